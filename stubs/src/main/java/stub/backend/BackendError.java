// Stand-in for the app's backend: a refused action, answered as {code, msg}.
package stub.backend;

public class BackendError extends Exception {
    public final int code;

    public BackendError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
