// Stand-in for the app's PHP API server (not the real one): the main screen's, home page's, messages' and shops' actions.
package apiserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** index_slider, index_king, msg_count, msg_list, msg_read, shop_list, shop_view, shop_products, fav_sadd, fav_sdel. */
class HomeActions implements ApiServer.Area {
    private final ApiServer s;

    HomeActions(ApiServer s) {
        this.s = s;
    }

    @Override
    public ApiServer.Reply handle(String action, ApiServer.Request req) throws Exception {
        JSONObject u = s.loggedIn(req.session);
        switch (action) {
        case "index_slider":   // 首页轮播: {typeval, type, img}
            return ApiServer.data(s.data.optJSONArray("index_slider"));
        case "index_king": {   // 金牌商家, 按编号作键
            JSONObject d = new JSONObject();
            for (JSONObject shop : shops()) {
                if (!shop.optString("king").equals("1")) continue;
                d.put(shop.getString("id"), pick(shop, "id", "shop_name", "lat", "lng", "logo", "star"));
            }
            return ApiServer.data(d);
        }
        case "msg_count": {   // 首页每次都问, 未登录也是: 没有未读消息
            if (u == null) return ApiServer.data(new JSONObject().put("num", "0"));
            int n = 0;
            for (JSONObject m : msgs(u)) if (!m.optString("isread").equals("1")) n++;
            return ApiServer.data(new JSONObject().put("num", String.valueOf(n)));
        }
        case "msg_list": {
            if (u == null) return ApiServer.fail("10", "请先登录");
            JSONArray all = new JSONArray();
            for (JSONObject m : msgs(u)) all.put(pick(m, "id", "title", "message", "extras", "create_time"));
            return ApiServer.data(ApiServer.page(all, req, true));
        }
        case "msg_read": {
            if (u == null) return ApiServer.fail("10", "请先登录");
            for (JSONObject m : msgs(u)) {
                if (m.getString("id").equals(req.param("id"))) {
                    m.put("isread", "1");
                    return ApiServer.ok("");
                }
            }
            return ApiServer.fail("36", "消息不存在");
        }
        case "shop_list":
            return ApiServer.data(ApiServer.page(shopList(req), req, false));
        case "shop_view": {
            JSONObject shop = s.item("shops", req.param("id"));
            if (shop == null) return ApiServer.fail("36", "商家不存在");
            JSONObject d = pick(shop, "id", "shop_name", "address", "sell_num", "star", "comment_num", "tel", "lat", "lng",
                    "geohash", "imgs");
            // 登录后才有 isfav: 没有时点收藏去登录
            if (u != null) d.put("isfav", indexOf(favs(u), shop.getString("id")) >= 0 ? "1" : "0");
            return ApiServer.data(d);
        }
        case "shop_products": {
            JSONObject shop = s.item("shops", req.param("id"));
            if (shop == null) return ApiServer.fail("36", "商家不存在");
            return ApiServer.data(shop.optJSONArray("products") == null ? new JSONArray() : shop.getJSONArray("products"));
        }
        case "fav_sadd":
        case "fav_sdel": {
            if (u == null) return ApiServer.fail("10", "请先登录");
            String id = req.param("id");
            if (s.item("shops", id) == null) return ApiServer.fail("36", "商家不存在");
            JSONArray favs = favs(u);
            int at = indexOf(favs, id);
            if (action.equals("fav_sadd")) {
                if (at < 0) favs.put(id);
                return ApiServer.ok("收藏成功");
            }
            if (at >= 0) favs.remove(at);
            return ApiServer.ok("已取消收藏");
        }
        default:
            return null;
        }
    }

    /** 商家列表: 按分类 (catid) 和区域 (hash, 同一片的附近商家) 筛选, 按 sortby 排序; 有 lat/lng 时带距离 */
    private JSONArray shopList(ApiServer.Request req) throws Exception {
        String catid = req.param("catid"), hash = req.param("hash"), sortby = req.param("sortby");
        boolean located = !req.param("lat").isEmpty() && !req.param("lng").isEmpty();
        double lat = located ? Double.parseDouble(req.param("lat")) : 0, lng = located ? Double.parseDouble(req.param("lng")) : 0;
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject shop : shops()) {
            if (!catid.isEmpty() && !shop.optString("catid").equals(catid)) continue;
            String g = shop.optString("geohash");
            if (!hash.isEmpty() && (g.equals(hash) || !g.startsWith(hash.substring(0, Math.min(4, hash.length()))))) continue;
            JSONObject o = pick(shop, "id", "logo", "shop_name", "star", "comment_num", "address", "lat", "lng");
            double km = km(lat, lng, shop.getDouble("lat"), shop.getDouble("lng"));
            o.put("distance", located ? String.format("%.1fkm", km) : "");
            o.put("km", km);
            o.put("create_time", shop.optString("create_time"));
            found.add(o);
        }
        Comparator<JSONObject> order;
        if (sortby.equals("near")) order = Comparator.comparingDouble(o -> o.optDouble("km"));
        else if (sortby.equals("last_publish")) order = Comparator.comparing((JSONObject o) -> o.optString("create_time")).reversed();
        else if (sortby.equals("comment_num")) order = Comparator.comparingInt((JSONObject o) -> o.optInt("comment_num")).reversed();
        else order = Comparator.comparingInt((JSONObject o) -> o.optInt("star")).reversed();
        found.sort(order);
        JSONArray out = new JSONArray();
        for (JSONObject o : found) {
            o.remove("km");
            o.remove("create_time");
            out.put(o);
        }
        return out;
    }

    private List<JSONObject> shops() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray a = s.data.optJSONArray("shops");
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.optJSONObject(i));
        return list;
    }

    /** The user's messages, oldest first. */
    private List<JSONObject> msgs(JSONObject u) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray a = s.data.optJSONArray("msgs");
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i).optString("userid").equals(u.optString("id"))) list.add(a.optJSONObject(i));
        }
        return list;
    }

    /** The user's favourite shops: ids. */
    private static JSONArray favs(JSONObject u) throws Exception {
        return ApiServer.list(u, "shop_favs");
    }

    private static int indexOf(JSONArray a, String id) {
        for (int i = 0; i < a.length(); i++) if (a.optString(i).equals(id)) return i;
        return -1;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, from.opt(k) == null ? "" : from.get(k));
        return o;
    }

    /** km between two points */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1) - Math.toRadians(lat2), b = Math.toRadians(lng1) - Math.toRadians(lng2);
        return 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2))) * 6378.137;
    }
}
