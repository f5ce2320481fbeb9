// Stand-in for the config centre: answers "config.query" with the namespaces seeded under config.<appCode>.
package stub.backend;

import com.alibaba.fastjson.JSONObject;

final class ConfigActions {
    private ConfigActions() {
    }

    static void register() {
        BackendServer.action("config.query", body -> {
            String appCode = body.getString("appCode");
            JSONObject namespaces = BackendServer.state().getJSONObject("config").getJSONObject(appCode);
            if (namespaces == null) {
                throw new BackendError(1001, "unknown app: " + appCode);
            }
            return namespaces;
        });
    }
}
