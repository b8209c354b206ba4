// Stand-in for the app's PHP API server (not the real one): the bid (竞购) actions, with each bid's periods (期).
// A bid's current period is on the bid itself (qi_id, qi_num_joined, qi_flag 0 open / 1 counting down to the draw,
// qi_dateline, "joins": who joined with how many places, "first" being the first of their numbers); the periods
// already drawn are in its "qis", newest first, each with its joins. Paid bid orders (ApiServer.order) join the current
// period; a full period is drawn DRAW_SECONDS later and the next one opens. MyOrdersActions' my bids read the same periods (Qi).
package apiserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BidActions implements ApiServer.Area {
    static final int DRAW_SECONDS = 180;
    private final ApiServer s;

    BidActions(ApiServer s) { this.s = s; }

    @Override
    public ApiServer.Reply handle(String action, ApiServer.Request req) throws Exception {
        switch (action) {
        case "bid_view": return view(req);
        case "bid_qi": {
            JSONObject bid = s.item("bids", req.param("id"));
            if (bid == null) return ApiServer.fail("36", "商品不存在");
            settle(s, bid);
            JSONArray qis = ApiServer.page(bid.optJSONArray("qis") == null ? new JSONArray() : bid.getJSONArray("qis"), req, false);
            JSONArray out = new JSONArray();
            JSONObject nicks = new JSONObject();
            for (int i = 0; i < qis.length(); i++) {
                JSONObject q = qis.getJSONObject(i);
                out.put(new JSONObject().put("id", q.getString("id")).put("userid", q.getString("userid"))
                        .put("dateline", q.getString("dateline")).put("num_joined", q.getString("num_joined"))
                        .put("num", q.getString("num")).put("avatar", person(s, q.getString("userid")).optString("avatar")));
                nick(s, nicks, q.getString("userid"));
            }
            return ApiServer.data(new JSONObject().put("qis", out).put("nicks", nicks));
        }
        case "bid_share": {   // the page a shared bid link opens
            JSONObject bid = s.item("bids", req.param("id"));
            if (bid == null) return ApiServer.notFound();
            return ApiServer.html("<h3>" + bid.getString("title") + "</h3><p>快来跟我一起竞购吧~</p><img src=\"/attachment/covers/"
                    + bid.getString("cover_img") + "\">");
        }
        case "bid_setmeal": case "ping_setmeal": case "free_setmeal": {   // 套餐详情: the goods and the shops that serve them
            JSONArray meals = s.data.getJSONObject("setmeals").getJSONObject(action.substring(0, action.indexOf('_'))).optJSONArray(req.param("id"));
            JSONArray pdts = new JSONArray();
            JSONObject shops = new JSONObject();
            for (int i = 0; meals != null && i < meals.length(); i++) {
                JSONObject m = meals.getJSONObject(i);
                pdts.put(new JSONObject().put("name", m.getString("name")).put("shop_id", m.getString("shop_id")));
                JSONObject shop = new JSONObject();
                for (String k : new String[] {"shop_name", "address", "tel", "lat", "lng"}) shop.put(k, m.getString(k));
                shops.put(m.getString("shop_id"), shop);
            }
            return ApiServer.data(new JSONObject().put("shops", shops).put("pdts", pdts));
        }
        case "cats":
            return ApiServer.data(s.data.getJSONObject("cats"));
        case "bid_slider": case "vip_slider":
            return ApiServer.data(s.data.getJSONObject("sliders").getJSONArray(action));
        case "like_list": return likes(req);
        default:
            return null;
        }
    }

    /** A bid with one of its periods (qi_id, else the current one), its join records and the names they need. */
    private ApiServer.Reply view(ApiServer.Request req) throws Exception {
        JSONObject bid = s.item("bids", req.param("id"));
        if (bid == null) return ApiServer.fail("36", "商品不存在");
        List<Qi> all = periods(s, bid);
        Qi q = all.get(0);
        for (Qi p : all) if (p.id.equals(req.param("qi_id"))) q = p;
        JSONObject b = new JSONObject();
        for (String k : new String[] {"id", "title", "type", "total_fee", "num_total", "cover_img", "begin_time", "end_time", "use_tip", "tip"}) {
            b.put(k, bid.getString(k));
        }
        b.put("imgs", bid.getJSONArray("imgs"));
        JSONObject u = s.loggedIn(req.session);
        if (u != null) b.put("isfav", CollectionActions.isFav(u, "0", bid.getString("id")) ? "1" : "0");   // 未登录时没有 isfav
        b.put("qi_id", q.id).put("qi_num_joined", String.valueOf(q.joined)).put("qi_progress", String.valueOf(q.joined * 100 / Math.max(1, q.total)))
                .put("qi_flag", q.flag).put("qi_dateline", q.dateline);
        JSONObject qi = new JSONObject().put("id", q.id).put("flag", q.flag);
        JSONObject nicks = new JSONObject();
        if (q.flag.equals("2")) {
            qi.put("userid", q.winner).put("num_joined", q.winnerPlaces).put("num_join", q.winnerPlaces).put("dateline", q.dateline)
                    .put("num", q.lucky).put("avatar", person(s, q.winner).optString("avatar"));
            nick(s, nicks, q.winner);
        }
        JSONArray orders = new JSONArray();
        for (int i = q.joins.length() - 1; i >= 0; i--) {   // 最新的在前
            JSONObject j = q.joins.getJSONObject(i);
            orders.put(new JSONObject().put("userid", j.getString("userid")).put("num", j.getString("num"))
                    .put("dateline", j.getString("dateline")).put("avatar", person(s, j.getString("userid")).optString("avatar")));
            nick(s, nicks, j.getString("userid"));
        }
        return ApiServer.data(new JSONObject().put("bid", b).put("qi", qi).put("orders", orders).put("nicks", nicks));
    }

    /**
     * One period of a bid, as every bid screen shows it (the detail, the periods drawn, my bids and my numbers):
     * the current one (flag 0 open, 1 counting down) or one drawn (flag 2, with its winner and lucky number).
     * Its numbers are those of its joins, each from its "first" on.
     */
    static class Qi {
        final JSONObject bid;
        final String id, flag, dateline, winner, lucky, winnerPlaces;
        final JSONArray joins;
        final int total, joined;

        Qi(JSONObject bid, JSONObject drawn) throws Exception {
            this.bid = bid;
            total = Integer.parseInt(bid.getString("num_total"));
            if (drawn == null) {
                id = bid.getString("qi_id");
                flag = bid.getString("qi_flag");
                dateline = bid.getString("qi_dateline");
                joins = joins(bid);
                joined = taken(joins);
                winner = "0";
                lucky = "";
                winnerPlaces = "0";
            } else {
                id = drawn.getString("id");
                flag = "2";
                dateline = drawn.getString("dateline");
                joins = drawn.optJSONArray("joins") == null ? new JSONArray() : drawn.getJSONArray("joins");
                joined = total;
                winner = drawn.getString("userid");
                lucky = drawn.getString("num");
                winnerPlaces = drawn.getString("num_joined");
            }
        }

        /** The numbers a member holds in this period. */
        JSONArray numbers(String userid) throws Exception {
            JSONArray a = new JSONArray();
            for (int i = 0; i < joins.length(); i++) {
                JSONObject j = joins.getJSONObject(i);
                if (!j.getString("userid").equals(userid)) continue;
                long first = Long.parseLong(j.getString("first"));
                for (int k = 0; k < Integer.parseInt(j.getString("num")); k++) a.put(String.valueOf(first + k));
            }
            return a;
        }

        /** Whether this order joined this period. */
        boolean has(String orderid) {
            for (int i = 0; i < joins.length(); i++) if (joins.optJSONObject(i).optString("orderid").equals(orderid)) return true;
            return false;
        }
    }

    /** A bid's periods brought up to date: the current one first, then those drawn, newest first. */
    static List<Qi> periods(ApiServer s, JSONObject bid) throws Exception {
        settle(s, bid);
        List<Qi> out = new ArrayList<Qi>();
        out.add(new Qi(bid, null));
        for (int i = 0; bid.has("qis") && i < bid.getJSONArray("qis").length(); i++) out.add(new Qi(bid, bid.getJSONArray("qis").getJSONObject(i)));
        return out;
    }

    /** A period by its id (期号, unique over all bids), or null. */
    static Qi period(ApiServer s, String qiId) throws Exception {
        for (JSONObject b : s.items.get("bid")) {
            for (Qi q : periods(s, b)) if (q.id.equals(qiId)) return q;
        }
        return null;
    }

    /** 猜你喜欢: the bids still open and the pings, one of each in turn, 10 a page. */
    private ApiServer.Reply likes(ApiServer.Request req) throws Exception {
        List<JSONObject> bids = new ArrayList<JSONObject>();
        for (JSONObject b : s.items.get("bid")) {
            settle(s, b);
            if (b.getString("qi_flag").equals("0")) bids.add(b);
        }
        List<JSONObject> pings = s.items.get("ping");
        JSONArray all = new JSONArray();
        JSONObject bidMap = new JSONObject(), pingMap = new JSONObject();
        for (int i = 0; i < Math.max(bids.size(), pings.size()); i++) {
            if (i < bids.size()) {
                JSONObject b = bids.get(i), o = new JSONObject();
                for (String k : new String[] {"cover_img", "title", "num_total", "qi_num_joined", "lat", "lng"}) o.put(k, b.getString(k));
                o.put("qi_progress", String.valueOf(progress(b)));
                bidMap.put(b.getString("id"), o);
                all.put(new JSONObject().put("type", "0").put("id", b.getString("id")));
            }
            if (i < pings.size()) {
                JSONObject p = pings.get(i), o = new JSONObject();
                for (String k : new String[] {"title", "cover_img", "description", "price", "price_low"}) o.put(k, p.getString(k));
                o.put("price_original", p.optString("price_original", p.getString("price")));
                o.put("lat", p.optString("lat", "0"));   // 拼购没有位置时按 0
                o.put("lng", p.optString("lng", "0"));
                pingMap.put(p.getString("id"), o);
                all.put(new JSONObject().put("type", "1").put("id", p.getString("id")));
            }
        }
        return ApiServer.data(new JSONObject().put("data", ApiServer.page(all, req, false)).put("bids", bidMap).put("pings", pingMap));
    }

    /** bid_list by zone (type), category (catid, with its children), the VIP cards (is_card=1), sorted (sortby, adesc) and paged. */
    static List<JSONObject> browse(ApiServer s, ApiServer.Request req, List<JSONObject> found) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject b : found) {
            settle(s, b);
            if (!req.param("type").isEmpty() && !req.param("type").equals(b.optString("type"))) continue;
            if (req.param("is_card").equals("1") && !b.optString("is_card").equals("1")) continue;
            if (!inCategory(s, req.param("catid"), b.getString("catid"))) continue;
            out.add(b);
        }
        final double lat = ApiServer.number(req.param("lat")), lng = ApiServer.number(req.param("lng"));
        Comparator<JSONObject> order = null;
        switch (req.param("sortby")) {
        case "qi_progress": order = Comparator.comparingInt(b -> -progress(b)); break;
        case "publish_time": order = Comparator.comparingLong(b -> -Long.parseLong(b.optString("publish_time"))); break;
        case "total_fee": order = Comparator.comparingDouble(b -> ApiServer.number(b.optString("total_fee")) * (req.param("adesc").equals("asc") ? 1 : -1)); break;
        case "near": order = Comparator.comparingDouble(b -> Math.hypot(ApiServer.number(b.optString("lat")) - lat, ApiServer.number(b.optString("lng")) - lng)); break;
        }
        if (order != null) Collections.sort(out, order);
        return ApiServer.page(out, req);
    }

    /** Whether an item of this category is in the one asked for (none asked: all are), its children's items too. */
    static boolean inCategory(ApiServer s, String asked, String catid) throws Exception {
        JSONObject cat = s.data.getJSONObject("cats").optJSONObject(asked);
        return asked.isEmpty() || asked.equals(catid) || cat != null && cat.getJSONObject("children").has(catid);
    }

    /** Brings a bid's periods up to date: paid orders join the current period, a full one counts down, then is drawn. */
    static void settle(ApiServer s, JSONObject bid) throws Exception {
        JSONArray joins = joins(bid);
        List<String> seen = new ArrayList<String>();
        for (int i = 0; i < joins.length(); i++) seen.add(joins.getJSONObject(i).optString("orderid"));
        for (int q = 0; bid.has("qis") && q < bid.getJSONArray("qis").length(); q++) {
            JSONArray pj = bid.getJSONArray("qis").getJSONObject(q).optJSONArray("joins");
            for (int i = 0; pj != null && i < pj.length(); i++) seen.add(pj.getJSONObject(i).optString("orderid"));
        }
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject u : s.users) {
            JSONArray orders = u.optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                if (!o.optString("kind").equals("bid") || !o.optString("item_id").equals(bid.getString("id"))
                        || !o.optString("status").equals("1") || seen.contains(o.getString("orderid"))) continue;
                joins.put(new JSONObject().put("userid", u.getString("id")).put("num", o.getString("num"))
                        .put("dateline", String.valueOf(now)).put("first", String.valueOf(10000001 + taken(joins)))
                        .put("orderid", o.getString("orderid")));
            }
        }
        int total = Integer.parseInt(bid.getString("num_total"));
        if (bid.getString("qi_flag").equals("0") && taken(joins) >= total) {
            bid.put("qi_flag", "1");
            bid.put("qi_dateline", String.valueOf(now + DRAW_SECONDS));
        }
        if (bid.getString("qi_flag").equals("1") && Long.parseLong(bid.getString("qi_dateline")) <= now) {
            // 开奖: 各次参与时间之和除以总需取余, 加 10000001
            long sum = 0;
            for (int i = 0; i < joins.length(); i++) sum += Long.parseLong(joins.getJSONObject(i).getString("dateline"));
            long lucky = 10000001 + sum % total;
            JSONObject winner = joins.getJSONObject(0);
            for (int i = 0; i < joins.length(); i++) {
                if (Long.parseLong(joins.getJSONObject(i).getString("first")) <= lucky) winner = joins.getJSONObject(i);
            }
            int winnerNum = 0;
            for (int i = 0; i < joins.length(); i++) {
                if (joins.getJSONObject(i).getString("userid").equals(winner.getString("userid"))) winnerNum += Integer.parseInt(joins.getJSONObject(i).getString("num"));
            }
            JSONObject drawn = new JSONObject().put("id", bid.getString("qi_id")).put("userid", winner.getString("userid"))
                    .put("num_joined", String.valueOf(winnerNum)).put("num", String.valueOf(lucky))
                    .put("dateline", bid.getString("qi_dateline")).put("joins", joins);
            JSONArray qis = new JSONArray().put(drawn);
            for (int i = 0; bid.has("qis") && i < bid.getJSONArray("qis").length(); i++) qis.put(bid.getJSONArray("qis").get(i));
            bid.put("qis", qis);
            int next = 0;   // 期号全站递增
            for (JSONObject b : s.items.get("bid")) {
                next = Math.max(next, Integer.parseInt(b.getString("qi_id")));
                for (int i = 0; b.has("qis") && i < b.getJSONArray("qis").length(); i++) next = Math.max(next, Integer.parseInt(b.getJSONArray("qis").getJSONObject(i).getString("id")));
            }
            bid.put("qi_id", String.valueOf(next + 1));
            bid.put("qi_num_joined", "0");
            bid.put("qi_flag", "0");
            bid.put("qi_dateline", "0");
            bid.put("joins", new JSONArray());
        }
    }

    private static JSONArray joins(JSONObject bid) throws Exception {
        if (bid.optJSONArray("joins") == null) bid.put("joins", new JSONArray());
        return bid.getJSONArray("joins");
    }

    private static int taken(JSONArray joins) throws Exception {
        int n = 0;
        for (int i = 0; i < joins.length(); i++) n += Integer.parseInt(joins.getJSONObject(i).getString("num"));
        return n;
    }

    private static int progress(JSONObject bid) {
        int total = Integer.parseInt(bid.optString("num_total"));
        return total == 0 ? 0 : Integer.parseInt(bid.optString("qi_num_joined")) * 100 / total;
    }

    /** A member, else one of the seeded bidders who have no account here. */
    static JSONObject person(ApiServer s, String userid) throws Exception {
        JSONObject u = s.userById(userid);
        JSONObject b = s.data.getJSONObject("bidders").optJSONObject(userid);
        return u != null ? u : b != null ? b : new JSONObject();
    }

    static void nick(ApiServer s, JSONObject nicks, String userid) throws Exception {
        JSONObject p = person(s, userid);
        nicks.put(userid, new JSONObject().put("nickname", p.optString("nickname")).put("mobile", p.optString("mobile")));
    }
}
