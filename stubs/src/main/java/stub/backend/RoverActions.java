// Stand-in for the rover gateway actions of the backend: real work on the "rover" part of the seed.
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Seed "rover": points (operation points), maps (topic maps with their contents, tracks and marker
 * styles), labels per city, recruitment per position, mapConfig. Each user's wish-list map is made
 * on first use under "userMaps" (id "xy_" + userId) and holds what the user collected.
 */
final class RoverActions {
    private RoverActions() {
    }

    static void register() {
        BackendServer.action("rover.searchKeyWords", b -> page(search(b, null), b));
        BackendServer.action("rover.queryTabTopics", b -> page(search(b, b.getString("tabGuid")), b));
        BackendServer.action("rover.ding", RoverActions::ding);
        BackendServer.action("rover.cancelDing", b -> {
            JSONArray contents = userMap(b).getJSONArray("contents");
            if (!contents.removeIf(c -> ((JSONObject) c).getString("objectId").equals(b.getString("objectId")))) {
                throw new BackendError(404, "not collected: " + b.getString("objectId"));
            }
            return null;
        });
        BackendServer.action("rover.reportAction", b -> {
            JSONObject map = find("maps", b.getString("objectId"));
            map.put("viewNum", map.getIntValue("viewNum") + 1);
            return null;
        });
        BackendServer.action("rover.queryRecruitment", b -> {
            JSONArray list = rover().getJSONObject("recruitment").getJSONArray(b.getString("position"));
            if (list == null) throw new BackendError(404, "unknown position: " + b.getString("position"));
            return new JSONObject().fluentPut("detailList", list);
        });
        BackendServer.action("rover.queryOperationPoint", b -> point(find("points", b.getString("guid")), b.getString("mapId")));
        BackendServer.action("rover.queryOptionByGuids", b -> {
            JSONArray out = new JSONArray();
            for (Object guid : b.getJSONArray("guidList")) {
                JSONArray labels = rover().getJSONObject("labels").getJSONArray((String) guid);
                if (labels == null) throw new BackendError(404, "unknown city: " + guid);
                out.add(new JSONObject().fluentPut("guid", guid).fluentPut("labelList", labels));
            }
            return new JSONObject().fluentPut("dataList", out);
        });
        BackendServer.action("rover.searchMap", RoverActions::searchMap);
        BackendServer.action("rover.mapConfig", b -> rover().getJSONObject("mapConfig"));
        BackendServer.action("rover.userInfo", b -> {
            JSONObject map = userMap(b);
            JSONObject byType = new JSONObject();
            for (Object c : map.getJSONArray("contents")) {
                String type = ((JSONObject) c).getString("objectType");
                byType.put(type, byType.getIntValue(type) + 1);
            }
            return new JSONObject().fluentPut("userId", b.getString("userId")).fluentPut("xinYuanData", new JSONObject()
                    .fluentPut("guid", map.getString("guid")).fluentPut("aliasName", map.getString("name"))
                    .fluentPut("totalNumber", map.getJSONArray("contents").size())
                    .fluentPut("locationCount", byType.getIntValue("1")).fluentPut("countByType", byType));
        });
        BackendServer.action("rover.mapDetail", b -> {
            JSONObject map = anyMap(b.getString("mapId"));
            JSONObject detail = new JSONObject();
            for (String key : new String[]{"name", "description", "coverUrl", "lat", "lon", "scaleNum", "mapType"}) {
                detail.put(key, map.get(key));
            }
            return detail.fluentPut("mapId", map.getString("guid")).fluentPut("pointList", content(map, b.getString("userId")))
                    .fluentPut("dingObjectInfo", ding(null, map.getString("guid"), b.getString("userId")));
        });
        BackendServer.action("rover.mapContent", b -> {
            List<Object> items = content(anyMap(b.getString("mapId")), b.getString("userId"));
            return new JSONObject().fluentPut("data", b.get("pageNum") == null ? items : slice(items, b));
        });
        BackendServer.action("rover.markerStyle", b -> new JSONObject().fluentPut("map", anyMap(b.getString("mapId")).getJSONObject("styles")));
        BackendServer.action("rover.trackList", b -> new JSONObject().fluentPut("data", anyMap(b.getString("mapId")).getJSONArray("tracks")));
        BackendServer.action("rover.updateLocation", b -> {
            rover().getJSONObject("locations").put(user(b), new JSONObject().fluentPut("lat", b.get("lat")).fluentPut("lon", b.get("lon")));
            return null;
        });
        BackendServer.action("rover.asaReport", b -> {
            rover().getJSONArray("reports").add(b);
            return null;
        });
    }

    private static JSONObject rover() {
        return BackendServer.state().getJSONObject("rover");
    }

    private static JSONObject find(String kind, String guid) throws BackendError {
        for (Object o : rover().getJSONArray(kind)) {
            if (((JSONObject) o).getString("guid").equals(guid)) return (JSONObject) o;
        }
        throw new BackendError(404, "unknown " + kind + ": " + guid);
    }

    private static String user(JSONObject b) throws BackendError {
        String userId = b.getString("userId");
        if (userId == null || userId.isEmpty()) throw new BackendError(401, "not signed in");
        return userId;
    }

    /** The user's wish-list map, made on first use. */
    private static JSONObject userMap(JSONObject b) throws BackendError {
        String id = "xy_" + user(b);
        JSONObject maps = rover().getJSONObject("userMaps");
        if (!maps.containsKey(id)) {
            maps.put(id, new JSONObject().fluentPut("guid", id).fluentPut("name", "心愿单").fluentPut("mapType", 2)
                    .fluentPut("contents", new JSONArray()));
        }
        return maps.getJSONObject(id);
    }

    private static JSONObject anyMap(String mapId) throws BackendError {
        JSONObject own = rover().getJSONObject("userMaps").getJSONObject(mapId);
        return own != null ? own : find("maps", mapId);
    }

    /** Collect state of an object in a wish-list map (none when the map is not one). */
    private static JSONObject ding(String mapId, String objectId, String userId) {
        JSONObject map = rover().getJSONObject("userMaps").getJSONObject(mapId != null ? mapId : "xy_" + userId);
        boolean flag = map != null && map.getJSONArray("contents").stream()
                .anyMatch(c -> ((JSONObject) c).getString("objectId").equals(objectId));
        return new JSONObject().fluentPut("dingFlag", flag);
    }

    private static JSONObject point(JSONObject p, String mapId) {
        return ((JSONObject) p.clone()).fluentPut("dingObjectInfo", ding(mapId, p.getString("guid"), null));
    }

    private static JSONObject ding(JSONObject b) throws BackendError {
        String mapId = b.getString("mapId");
        JSONObject map = mapId != null && rover().getJSONObject("userMaps").containsKey(mapId)
                ? rover().getJSONObject("userMaps").getJSONObject(mapId) : userMap(b);
        JSONArray contents = map.getJSONArray("contents");
        for (Object o : b.getJSONArray("contents")) {
            JSONObject c = (JSONObject) o;
            String id = c.getString("objectId");
            if (c.getIntValue("objectType") == 11 ? rover().getJSONArray("maps").stream().noneMatch(m -> ((JSONObject) m).getString("guid").equals(id))
                    : c.getIntValue("objectType") == 1 && rover().getJSONArray("points").stream().noneMatch(m -> ((JSONObject) m).getString("guid").equals(id))) {
                throw new BackendError(404, "unknown object: " + id);
            }
            contents.removeIf(x -> ((JSONObject) x).getString("objectId").equals(id));
            contents.add(new JSONObject().fluentPut("objectId", id).fluentPut("objectType", c.getIntValue("objectType")).fluentPut("name", c.getString("name")));
        }
        return new JSONObject().fluentPut("mapId", map.getString("guid"));
    }

    /** Topic maps (objectType 6) and points (1) matching city, tab, labels and keyword. */
    private static List<Object> search(JSONObject b, String tabGuid) {
        List<Object> out = new ArrayList<>();
        String keyword = b.getString("keyword"), city = b.getString("frontCityGuid"), mapId = b.getString("mapId");
        JSONArray labels = b.getJSONArray("labelIds"), types = b.getJSONArray("objectTypes");
        for (String kind : new String[]{"maps", "points"}) {
            int type = kind.equals("maps") ? 6 : 1;
            if (types != null && !types.contains(type) || tabGuid != null && type != 6) continue;
            for (Object o : rover().getJSONArray(kind)) {
                JSONObject it = (JSONObject) o;
                if (city != null && !city.equals(it.getString("cityGuid"))
                        || tabGuid != null && !tabGuid.equals(it.getString("tabGuid"))
                        || labels != null && labels.stream().noneMatch(it.getJSONArray("labels")::contains)
                        || keyword != null && !(it.getString("name") + it.getString("title")).contains(keyword)) continue;
                JSONObject hit = new JSONObject().fluentPut("objectId", it.getString("guid")).fluentPut("objectType", type);
                if (type == 1) {
                    out.add(hit.fluentPut("operationPoint", point(it, mapId)));
                } else {
                    out.add(hit.fluentPut("topic", ((JSONObject) it.clone()).fluentPut("topicName", it.getString("name"))
                            .fluentPut("dingObjectInfo", ding(mapId, it.getString("guid"), null))));
                }
            }
        }
        return out;
    }

    private static List<Object> slice(List<Object> all, JSONObject b) {
        int size = Math.max(1, b.getIntValue("pageSize")), from = (Math.max(1, b.getIntValue("pageNum")) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static JSONObject page(List<Object> all, JSONObject b) {
        int size = Math.max(1, b.getIntValue("pageSize"));
        return new JSONObject().fluentPut("data", slice(all, b)).fluentPut("total", all.size())
                .fluentPut("pageCount", (all.size() + size - 1) / size);
    }

    /** The map's contents as gallery items, with the user's collect state; a wish-list map lists what was collected. */
    private static List<Object> content(JSONObject map, String userId) throws BackendError {
        List<Object> out = new ArrayList<>();
        for (Object o : map.getJSONArray("contents")) {
            JSONObject c = o instanceof String ? new JSONObject().fluentPut("objectId", o).fluentPut("objectType", 1) : (JSONObject) o;
            JSONObject item = new JSONObject().fluentPut("guid", c.getString("objectId")).fluentPut("relId", c.getString("objectId"))
                    .fluentPut("contentType", c.getIntValue("objectType")).fluentPut("name", c.getString("name"));
            if (c.getIntValue("objectType") == 1) {
                JSONObject p = point(find("points", c.getString("objectId")), "xy_" + userId);
                item.fluentPut("name", p.getString("name")).fluentPut("title", p.getString("title")).fluentPut("lat", p.get("lat"))
                        .fluentPut("lon", p.get("lon")).fluentPut("operationPoint", p);
            } else if (c.getIntValue("objectType") == 11) {
                item.fluentPut("name", find("maps", c.getString("objectId")).getString("name"));
            }
            out.add(item);
        }
        return out;
    }

    /** Points and topic maps inside the box leftTop..rightBottom, by label or the user's collection. */
    private static JSONObject searchMap(JSONObject b) {
        JSONObject lt = b.getJSONObject("leftTop"), rb = b.getJSONObject("rightBottom");
        JSONArray labels = b.getJSONArray("labelIdList");
        String mapId = b.getString("mapId");
        JSONArray points = new JSONArray(), maps = new JSONArray();
        for (String kind : new String[]{"points", "maps"}) {
            for (Object o : rover().getJSONArray(kind)) {
                JSONObject it = (JSONObject) o;
                double lat = it.getDoubleValue("lat"), lon = it.getDoubleValue("lon");
                JSONObject ding = ding(mapId, it.getString("guid"), null);
                if (lt != null && rb != null && (lat > lt.getDoubleValue("lat") || lat < rb.getDoubleValue("lat")
                        || lon < lt.getDoubleValue("lon") || lon > rb.getDoubleValue("lon"))
                        || labels != null && labels.stream().noneMatch(it.getJSONArray("labels")::contains)
                        || b.getBooleanValue("queryCollect") && !ding.getBooleanValue("dingFlag")) continue;
                JSONObject item = ((JSONObject) it.clone()).fluentPut("dingObjectInfo", ding);
                if (kind.equals("maps")) maps.add(item.fluentPut("mapId", it.getString("guid"))); else points.add(item);
            }
        }
        return new JSONObject().fluentPut("operationPointSimpleList", points).fluentPut("userMapList", maps);
    }
}
