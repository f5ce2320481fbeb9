// Stand-in for the growth (attribution) server: "rover.asaReport" records each report it receives, in the
// order received, in the state's "growth" list.
package stub.backend;

import com.alibaba.fastjson.JSONArray;

final class GrowthActions {
    private GrowthActions() {
    }

    static void register() {
        BackendServer.action("rover.asaReport", body -> {
            ((JSONArray) BackendServer.state().computeIfAbsent("growth", k -> new JSONArray())).add(body);
            return null;
        });
    }
}
