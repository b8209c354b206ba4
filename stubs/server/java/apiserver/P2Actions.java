// Stand-in for the app's PHP API server (not the real one): the group-buy (拼购) and super group-buy actions.
package apiserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Group buys: a ping's view, its groups (团) and comments, the sliders; super group-buys: list, view,
 * detail page and publishing a demand. Groups are seeded from "tuans"; a ping order paid without a
 * tuan_id opens a group whose id is that order's orderid, one paid with a tuan_id joins that group.
 */
class P2Actions implements ApiServer.Area {
    private final ApiServer s;
    private final Map<String, JSONObject> tuans = new LinkedHashMap<String, JSONObject>();   // id -> tuan

    P2Actions(ApiServer server) throws Exception {
        s = server;
        long now = System.currentTimeMillis() / 1000;
        JSONArray a = s.data.optJSONArray("tuans");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject t = new JSONObject(a.getJSONObject(i).toString());
            long end = now + t.optLong("hours_left") * 3600;   // seeded groups end some hours after the start
            t.put("end_time", String.valueOf(end));
            t.put("dateline", String.valueOf(end - 24 * 3600));
            t.put("status", t.optString("status", "0"));
            tuans.put(t.getString("id"), t);
        }
    }

    @Override
    public ApiServer.Reply handle(String action, ApiServer.Request req) throws Exception {
        JSONObject u = s.loggedIn(req.session);
        switch (action) {
        case "ping_view": {
            JSONObject p = s.item("pings", req.param("id"));
            if (p == null) return ApiServer.fail("36", "商品不存在");
            JSONObject ping = new JSONObject(p.toString());
            if (u != null) ping.put("isfav", isFav(u, "1", p.getString("id")) ? "1" : "0");   // 未登录时没有 isfav
            return ApiServer.data(new JSONObject().put("ping", ping));
        }
        case "ping_slider":
            return ApiServer.data(s.data.optJSONArray("ping_slider"));
        case "ping_my_tuan": {
            JSONObject t = tuan(req.param("tuan_id"));
            if (t == null) return ApiServer.fail("1", "团号不存在");
            JSONObject tuan = new JSONObject(t.toString());
            tuan.remove("members");
            tuan.remove("hours_left");
            tuan.put("num_joined", String.valueOf(t.getJSONArray("members").length()));
            JSONObject members = new JSONObject();
            for (int i = 0; i < t.getJSONArray("members").length(); i++) {
                String id = t.getJSONArray("members").getString(i);
                JSONObject m = person(id);
                members.put(id, new JSONObject().put("nickname", m.optString("nickname")).put("avatar", m.optString("avatar")));
            }
            return ApiServer.data(new JSONObject().put("tuan", tuan).put("members", members));
        }
        case "ping_finish": {
            if (u == null) return ApiServer.fail("10", "请先登录");
            JSONObject t = tuan(req.param("tuan_id"));
            if (t == null) return ApiServer.fail("1", "团号不存在");
            boolean due = Long.parseLong(t.getString("end_time")) <= System.currentTimeMillis() / 1000;
            if (!due && !t.getString("userid").equals(u.optString("id"))) return ApiServer.fail("1", "只有团长可以提前开团");
            t.put("status", "1");
            return ApiServer.ok("拼团成功");
        }
        case "ping_share": {   // the page a shared ping link opens
            JSONObject p = s.item("pings", req.param("id"));
            if (p == null) return ApiServer.notFound();
            return ApiServer.html("<h3>" + p.optString("title") + "</h3><p>" + p.optString("description") + "</p><p>单人团￥"
                    + p.optString("price") + "，最低￥" + p.optString("price_low") + "</p>");
        }
        case "comment_list": {   // type 0 竞购 (晒单), 1 拼购
            JSONArray all = new JSONArray();
            JSONArray c = s.data.optJSONArray("comments");
            for (int i = 0; c != null && i < c.length(); i++) {
                JSONObject o = c.getJSONObject(i);
                if (o.optString("type").equals(req.param("type")) && o.optString("product_id").equals(req.param("product_id"))) all.put(o);
            }
            JSONArray comments = ApiServer.page(all, req, true);
            if (comments.length() == 0) return ApiServer.ok("暂无评价");   // no "data": nothing to show
            JSONArray out = new JSONArray();
            JSONObject nicks = new JSONObject();
            for (int i = 0; i < comments.length(); i++) {
                JSONObject o = new JSONObject(comments.getJSONObject(i).toString());
                JSONObject m = person(o.getString("userid"));
                o.put("avatar", m.optString("avatar"));
                nicks.put(o.getString("userid"), new JSONObject().put("nickname", m.optString("nickname")));
                out.put(o);
            }
            return ApiServer.data(new JSONObject().put("comments", out).put("nicks", nicks));
        }
        case "super_slider":
            return ApiServer.data(s.data.optJSONArray("super_slider"));
        case "super_list": {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject o : supers()) {
                if (req.param("catid").isEmpty() || o.optString("catid").equals(req.param("catid"))) found.add(o);
            }
            final String sortby = req.param("sortby");
            final double lat = parse(req.param("lat")), lng = parse(req.param("lng"));
            found.sort((x, y) -> {
                if (sortby.equals("comment_num")) return y.optInt("comment_num") - x.optInt("comment_num");
                if (sortby.equals("near")) return Double.compare(far(x, lat, lng), far(y, lat, lng));
                return y.optString("create_time").compareTo(x.optString("create_time"));   // 最新在前
            });
            JSONArray d = new JSONArray();
            for (JSONObject o : found) {
                JSONObject r = new JSONObject();
                for (String k : new String[] {"id", "title", "cover_img", "lat", "lng", "description", "price", "price_low"}) r.put(k, o.optString(k));
                d.put(r);
            }
            return ApiServer.data(ApiServer.page(d, req, false));
        }
        case "super_view": {
            JSONObject o = s.item("supers", req.param("id"));
            if (o == null) return ApiServer.fail("36", "商家不存在");
            JSONObject sup = new JSONObject().put("title", o.optString("title")).put("imgs", o.optJSONArray("imgs"));
            return ApiServer.data(new JSONObject().put("super", sup).put("shop", o.getJSONObject("shop")));
        }
        case "super_detail": {   // the shop's page, shown in a WebView
            JSONObject o = s.item("supers", req.param("id"));
            return o == null ? ApiServer.notFound() : ApiServer.html(o.optString("detail"));
        }
        case "super_add": {   // 发布超级团购 (a demand), kept on the user's "supers"
            if (u == null) return ApiServer.fail("10", "请先登录");
            JSONObject o = new JSONObject();
            for (String k : new String[] {"catid", "province", "city", "area", "contact", "mobile", "require_time", "description"}) {
                if (req.param(k).isEmpty()) return ApiServer.fail("1", "请填写完整信息");
                o.put(k, req.param(k));
            }
            o.put("create_time", ApiServer.now());
            ApiServer.list(u, "supers").put(o);
            return ApiServer.ok("发布成功");
        }
        default:
            return null;
        }
    }

    /** A group by id, with the groups opened or joined by paid ping orders brought in first; null if none. */
    JSONObject tuan(String id) throws Exception {
        for (JSONObject u : s.users) {
            JSONArray orders = u.optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                if (!o.optString("kind").equals("ping") || !o.optString("status").equals("1")) continue;
                String tid = o.optString("tuan_id", o.optString("orderid"));
                JSONObject t = tuans.get(tid);
                if (t == null && !o.has("tuan_id")) {   // 开团
                    long now = System.currentTimeMillis() / 1000;
                    t = new JSONObject().put("id", tid).put("ping_id", o.optString("item_id")).put("userid", u.optString("id"))
                            .put("dateline", String.valueOf(now)).put("end_time", String.valueOf(now + 24 * 3600))
                            .put("status", "0").put("members", new JSONArray());
                    tuans.put(tid, t);
                }
                if (t != null && !has(t.getJSONArray("members"), u.optString("id"))) t.getJSONArray("members").put(u.optString("id"));
            }
        }
        return tuans.get(id);
    }

    private static boolean has(JSONArray a, String v) {
        for (int i = 0; i < a.length(); i++) if (a.optString(i).equals(v)) return true;
        return false;
    }

    /** An app user or a seeded buyer ("buyers"): nickname and avatar. */
    private JSONObject person(String id) {
        JSONObject u = s.userById(id);
        if (u != null) return u;
        JSONObject b = s.data.optJSONObject("buyers");
        return b != null && b.optJSONObject(id) != null ? b.optJSONObject(id) : new JSONObject();
    }

    private static boolean isFav(JSONObject u, String type, String id) {
        JSONArray favs = u.optJSONArray("favs");
        for (int i = 0; favs != null && i < favs.length(); i++) {
            JSONObject f = favs.optJSONObject(i);
            if (f != null && f.optString("type").equals(type) && f.optString("id").equals(id)) return true;
        }
        return false;
    }

    private List<JSONObject> supers() throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray a = s.data.optJSONArray("supers");
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.getJSONObject(i));
        return list;
    }

    private static double parse(String v) {
        try { return Double.parseDouble(v); } catch (NumberFormatException e) { return 0; }
    }

    /** Squared distance in degrees: enough to order shops by nearness. */
    private static double far(JSONObject o, double lat, double lng) {
        double a = parse(o.optString("lat")) - lat, b = parse(o.optString("lng")) - lng;
        return a * a + b * b;
    }
}
