// Stand-in for the app's backend: one gateway action, registered with BackendServer.action(name, handler).
package stub.backend;

import com.alibaba.fastjson.JSONObject;

public interface Action {
    /** Does the action's work on BackendServer.state() and returns the reply's data. */
    Object handle(JSONObject body) throws BackendError;
}
