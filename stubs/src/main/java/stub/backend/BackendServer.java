// Stand-in for the app's backend (gateway actions, config centre, files fetched by URL): a small HTTP server
// on 127.0.0.1 run in-process, with in-memory state seeded from /backend/seed.json. start() sets the one
// networking setting, the system property rover.backend.url, so that every request of the app comes here.
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BackendServer {
    public static final String URL_PROPERTY = "rover.backend.url";
    private static final Map<String, Action> ACTIONS = new ConcurrentHashMap<>();
    private static JSONObject state;
    private static String url;

    private BackendServer() {
    }

    /** Starts the server once (later calls give the same URL) and points the app at it. */
    public static synchronized String start() {
        if (url == null) {
            ConfigActions.register();
            RoverActions.register();
            PayActions.register();
            WalletActions.register();
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", BackendServer::serve);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                url = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(URL_PROPERTY, url);
        return url;
    }

    public static synchronized JSONObject state() {
        if (state == null) {
            state = JSON.parseObject(new String(read("/backend/seed.json"), StandardCharsets.UTF_8));
        }
        return state;
    }

    public static void action(String name, Action handler) {
        ACTIONS.put(name, handler);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestHeaders().getFirst("X-Action");
        byte[] reply;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod()) && name != null) {
            JSONObject body;
            try (InputStream in = exchange.getRequestBody()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
            }
            reply = JSON.toJSONBytes(answer(name, body));
        } else {
            String path = exchange.getRequestURI().getPath();
            reply = path.contains("..") ? null : read("/backend/files" + path);
            type = URLConnection.guessContentTypeFromName(path);
            if (reply == null) {
                status = 404;
                reply = new byte[0];
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static JSONObject answer(String name, JSONObject body) {
        JSONObject reply = new JSONObject(true);
        Action handler = ACTIONS.get(name);
        if (handler == null) {
            reply.put("code", 404);
            reply.put("msg", "unknown action: " + name);
            return reply;
        }
        try {
            Object data;
            synchronized (state()) {
                data = handler.handle(body);
            }
            reply.put("code", 0);
            reply.put("msg", "ok");
            reply.put("data", data);
        } catch (BackendError e) {
            reply.put("code", e.code);
            reply.put("msg", e.getMessage());
        } catch (RuntimeException e) {
            reply.put("code", 500);
            reply.put("msg", String.valueOf(e));
        }
        return reply;
    }

    private static byte[] read(String resource) {
        try (InputStream in = BackendServer.class.getResourceAsStream(resource)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
