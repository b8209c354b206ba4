// Stand-in for the app's PHP API server (not the real one): the group-buy (拼购) and super group-buy actions.
package apiserver;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Group buys: a ping's view, its groups (团, see Tuan) and comments, the sliders; super group-buys: list, view,
 * detail page and publishing a demand.
 */
class GroupBuyActions implements ApiServer.Area {
    static final long TUAN_HOURS = 24;
    private final ApiServer s;

    GroupBuyActions(ApiServer server) throws Exception {
        s = server;
        long now = System.currentTimeMillis() / 1000;
        JSONArray a = s.data.optJSONArray("tuans");
        for (int i = 0; a != null && i < a.length(); i++) {   // seeded groups end some hours after the start
            JSONObject t = a.getJSONObject(i);
            t.put("dateline", String.valueOf(now + (t.optLong("hours_left") - TUAN_HOURS) * 3600));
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
            if (u != null) ping.put("isfav", CollectionActions.isFav(u, "1", p.getString("id")) ? "1" : "0");   // 未登录时没有 isfav
            return ApiServer.data(new JSONObject().put("ping", ping));
        }
        case "ping_slider":
            return ApiServer.data(s.data.optJSONArray("ping_slider"));
        case "ping_my_tuan": {
            Tuan t = tuan(s, req.param("tuan_id"));
            if (t == null) return ApiServer.fail("1", "团号不存在");
            JSONObject tuan = new JSONObject().put("id", t.id).put("ping_id", t.ping.optString("id")).put("userid", t.userid)
                    .put("dateline", String.valueOf(t.dateline)).put("end_time", String.valueOf(t.end))
                    .put("status", t.status).put("num_joined", String.valueOf(t.members.size()));
            JSONObject members = new JSONObject();
            for (String id : t.members) {
                JSONObject m = person(id);
                members.put(id, new JSONObject().put("nickname", m.optString("nickname")).put("avatar", m.optString("avatar")));
            }
            return ApiServer.data(new JSONObject().put("tuan", tuan).put("members", members));
        }
        case "ping_finish": {   // 团长提前结束, or anyone once the time is up
            if (u == null) return ApiServer.fail("10", "请先登录");
            Tuan t = tuan(s, req.param("tuan_id"));
            if (t == null) return ApiServer.fail("1", "团号不存在");
            if (t.status.equals("0")) {
                if (t.starter == null || !t.userid.equals(u.optString("id"))) return ApiServer.fail("1", "只有团长可以提前开团");
                t.starter.put("tuan_status", "1");
                tuan(s, t.id);   // ended: its orders get their redeem codes
            }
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
            final double lat = ApiServer.number(req.param("lat")), lng = ApiServer.number(req.param("lng"));
            found.sort((x, y) -> {
                if (sortby.equals("comment_num")) return y.optInt("comment_num") - x.optInt("comment_num");
                if (sortby.equals("near")) return Double.compare(ApiServer.far(x, lat, lng), ApiServer.far(y, lat, lng));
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

    /**
     * A group (团) of a ping, the one rule for all group answers (also MyOrdersActions' my group-buys and refunds): seeded in
     * "tuans" (its members seeded buyers), or opened by a paid ping order without tuan_id, its id that order's
     * orderid. Paid ping orders with its tuan_id join it; a refunded one leaves it. It ends TUAN_HOURS after its
     * start, when max_num_per members are in, or when its starter finishes it early (the starter's order then says
     * "tuan_status": "1"). The paid orders of an ended group get their redeem codes (兑换码) in "code".
     */
    static class Tuan {
        String id, userid, status;
        JSONObject ping, starter;   // starter: the starter's order, none for a seeded group
        long dateline, end;
        final List<String> members = new ArrayList<String>();   // user (or seeded buyer) ids
    }

    /** The group with this id as it stands now; null if there is none. */
    static Tuan tuan(ApiServer s, String id) throws Exception {
        Tuan t = new Tuan();
        t.id = id;
        JSONObject seed = s.item("tuans", id);
        List<JSONObject> paid = new ArrayList<JSONObject>();
        Map<JSONObject, String> owner = new IdentityHashMap<JSONObject, String>();   // order -> its member
        for (JSONObject u : s.users) {
            JSONArray a = u.optJSONArray("orders");
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                if (!o.optString("kind").equals("ping")) continue;
                if (seed == null && !o.has("tuan_id") && o.optString("orderid").equals(id) && !o.optString("status").equals("0")) {
                    t.starter = o;
                    t.userid = u.optString("id");
                }
                if (o.optString("status").equals("1") && o.optString("tuan_id", o.optString("orderid")).equals(id)) {
                    paid.add(o);
                    owner.put(o, u.optString("id"));
                }
            }
        }
        if (seed == null && t.starter == null) return null;
        paid.sort((x, y) -> Integer.parseInt(x.optString("orderid")) - Integer.parseInt(y.optString("orderid")));
        String pingId = seed != null ? seed.optString("ping_id") : t.starter.optString("item_id");
        JSONObject p = s.item("pings", pingId);
        t.ping = p != null ? p : new JSONObject().put("id", pingId);
        if (seed != null) {
            t.userid = seed.optString("userid");
            t.dateline = seed.optLong("dateline");
            for (int i = 0; i < seed.getJSONArray("members").length(); i++) t.members.add(seed.getJSONArray("members").getString(i));
        } else {
            t.dateline = MyOrdersActions.seconds(t.starter.optString("create_time"));
        }
        for (JSONObject o : paid) if (!t.members.contains(owner.get(o))) t.members.add(owner.get(o));
        t.end = t.dateline + TUAN_HOURS * 3600;
        boolean finished = t.starter != null && t.starter.optString("tuan_status").equals("1");
        boolean ended = finished || t.members.size() >= t.ping.optInt("max_num_per", 10) || System.currentTimeMillis() / 1000 >= t.end;
        t.status = ended ? "1" : "0";
        for (JSONObject o : paid) if (ended && !o.has("code")) o.put("code", s.digits(8));
        return t;
    }

    /**
     * ping_list by category (catid, with its children), sorted (sortby: publish_time newest first, num_joined the most
     * members first, price by adesc, near from lat/lng) and paged, 10 a page.
     */
    static List<JSONObject> browse(ApiServer s, ApiServer.Request req, List<JSONObject> found) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : found) if (BidActions.inCategory(s, req.param("catid"), p.optString("catid"))) out.add(p);
        final double lat = ApiServer.number(req.param("lat")), lng = ApiServer.number(req.param("lng"));
        final int sign = req.param("adesc").equals("desc") ? -1 : 1;
        switch (req.param("sortby")) {
        case "publish_time": out.sort((x, y) -> Long.compare(y.optLong("publish_time"), x.optLong("publish_time"))); break;
        case "price": out.sort((x, y) -> sign * Double.compare(ApiServer.number(x.optString("price")), ApiServer.number(y.optString("price")))); break;
        case "near": out.sort((x, y) -> Double.compare(ApiServer.far(x, lat, lng), ApiServer.far(y, lat, lng))); break;
        case "num_joined": {
            Map<JSONObject, Integer> joined = new IdentityHashMap<JSONObject, Integer>();
            for (JSONObject p : out) joined.put(p, joined(s, p.optString("id")));
            out.sort((x, y) -> joined.get(y) - joined.get(x));
            break;
        }
        }
        return ApiServer.page(out, req);
    }

    /** 人气: the members of all the ping's groups, seeded or opened by paid orders. */
    static int joined(ApiServer s, String pingId) throws Exception {
        List<String> ids = new ArrayList<String>();
        JSONArray a = s.data.optJSONArray("tuans");
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.getJSONObject(i).optString("ping_id").equals(pingId)) ids.add(a.getJSONObject(i).optString("id"));
        }
        for (JSONObject u : s.users) {
            JSONArray orders = u.optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                if (o.optString("kind").equals("ping") && o.optString("item_id").equals(pingId) && !o.has("tuan_id")) ids.add(o.optString("orderid"));
            }
        }
        int n = 0;
        for (String id : ids) {
            Tuan t = tuan(s, id);
            if (t != null) n += t.members.size();
        }
        return n;
    }

    /** Whether a group can still be joined. */
    static boolean open(ApiServer s, String id) throws Exception {
        Tuan t = tuan(s, id);
        return t != null && t.status.equals("0");
    }

    /** An app user or a seeded buyer ("buyers"): nickname and avatar. */
    private JSONObject person(String id) {
        JSONObject u = s.userById(id);
        if (u != null) return u;
        JSONObject b = s.data.optJSONObject("buyers");
        return b != null && b.optJSONObject(id) != null ? b.optJSONObject(id) : new JSONObject();
    }

    private List<JSONObject> supers() throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray a = s.data.optJSONArray("supers");
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.getJSONObject(i));
        return list;
    }
}
