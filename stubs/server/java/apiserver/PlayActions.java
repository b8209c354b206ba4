// Stand-in for the app's PHP API server (not the real one): play-together (约玩) and assessment actions.
package apiserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import apiserver.ApiServer.Reply;
import apiserver.ApiServer.Request;

/**
 * Activities (the seed's "acts", listed by ApiServer's act_list): their slides, detail, publishing, joining,
 * the publisher's choice of joiners, stopping, comments between those who played together; the recommended
 * shops (HomeActions' "shops"); comments on the user's used consumption tickets (CollectionActions' "tickets" on the user).
 */
class PlayActions implements ApiServer.Area {

    private final ApiServer s;
    private final List<JSONObject> comments = new ArrayList<JSONObject>();   // {id, aid, from_uid, to_uid, star (tenths), message, create_time}

    PlayActions(ApiServer s) throws Exception {
        this.s = s;
        JSONArray u = s.data.optJSONArray("act_users");   // people who publish and join activities
        for (int i = 0; u != null && i < u.length(); i++) s.users.add(u.getJSONObject(i));
        add(comments, s.data.optJSONArray("act_comments"));
    }

    private static void add(List<JSONObject> to, JSONArray a) throws Exception {
        for (int i = 0; a != null && i < a.length(); i++) to.add(a.getJSONObject(i));
    }

    @Override
    public Reply handle(String action, Request req) throws Exception {
        JSONObject me = s.loggedIn(req.session);
        String myId = me == null ? null : me.optString("id");
        switch (action) {
        case "act_slider": {
            JSONArray d = new JSONArray();
            JSONArray a = s.data.optJSONArray("act_slides");
            for (int i = 0; a != null && i < a.length(); i++) d.put(a.get(i));
            return ApiServer.data(d);
        }
        case "act_view": {
            JSONObject act = act(s, req.param("id"));
            if (act == null) return ApiServer.fail("36", "活动不存在");
            JSONObject owner = s.userById(act.getString("userid"));
            JSONObject mine = myId == null ? null : join(act.getString("id"), myId);
            boolean self = act.getString("userid").equals(myId);
            boolean agreed = mine != null && mine.optString("flag").equals("1");
            JSONObject a = new JSONObject();
            for (String k : new String[] {"id", "userid", "content", "address", "begin_time", "num", "gender", "paytype", "flag"}) {
                a.put(k, act.optString(k));
            }
            a.put("weixin", self || agreed ? act.optString("weixin") : "");   // 约玩成功之后可见
            a.put("avatar", owner == null ? "" : owner.optString("avatar"));
            JSONObject shop = s.item("shops", act.optString("shopid"));
            JSONObject d = new JSONObject();
            d.put("act", a);
            d.put("user", person(owner));
            d.put("shop", new JSONObject().put("shop_name", shop == null ? "" : shop.optString("shop_name")));
            // the app reads a present is_self as "the publisher", a present is_join as "someone else, logged in"
            if (self) d.put("is_self", true);
            else if (me != null) {
                d.put("is_join", mine != null);
                if (mine != null) d.put("is_checked", agreed);   // false: waiting or refused
            }
            return ApiServer.data(d);
        }
        case "act_add": {
            if (me == null) return ApiServer.fail("10", "请先登录");
            if (req.param("content").isEmpty()) return ApiServer.fail("1", "请填写活动内容");
            if (!req.param("begin_time").matches("[1-9]\\d*")) return ApiServer.fail("1", "请选择活动时间");
            if (req.param("address").isEmpty()) return ApiServer.fail("1", "请填写活动地点");
            if (!req.param("num").matches("[1-9]\\d*")) return ApiServer.fail("1", "请填写人数");
            if (req.param("weixin").isEmpty()) return ApiServer.fail("1", "请填写微信号");
            JSONObject shop = req.param("shopid").isEmpty() ? null : s.item("shops", req.param("shopid"));
            if (!req.param("shopid").isEmpty() && shop == null) return ApiServer.fail("36", "商家不存在");
            JSONObject act = new JSONObject();
            act.put("id", String.valueOf(nextId(s.items.get("act"))));
            act.put("userid", myId);
            for (String k : new String[] {"content", "address", "begin_time", "num", "weixin", "shopid"}) act.put(k, req.param(k));
            act.put("gender", req.param("gender").matches("[012]") ? req.param("gender") : "2");
            act.put("paytype", req.param("paytype").matches("[012]") ? req.param("paytype") : "0");
            // 地点: 选了商家在商家处, 否则在发布人所在处
            act.put("lat", shop != null ? shop.optString("lat", "0") : number(req.param("lat")));
            act.put("lng", shop != null ? shop.optString("lng", "0") : number(req.param("lng")));
            act.put("publish_time", String.valueOf(System.currentTimeMillis() / 1000));
            act.put("flag", "0");
            s.items.get("act").add(act);
            s.data.getJSONArray("acts").put(act);
            JSONObject r = ApiServer.result("0", "发布成功");
            r.put("data", new JSONObject().put("id", act.getString("id")));
            return ApiServer.json(r);
        }
        case "act_join": {
            if (me == null) return ApiServer.fail("10", "请先登录");
            JSONObject act = act(s, req.param("aid"));
            if (act == null) return ApiServer.fail("33", "活动不存在");
            if (act.getString("userid").equals(myId)) return ApiServer.fail("20", "不可参与自己的活动");
            if (act.optString("flag").equals("1")) return ApiServer.fail("33", "活动已结束");
            if (join(act.getString("id"), myId) != null) return ApiServer.fail("33", "您已应邀");
            JSONObject j = new JSONObject();
            j.put("id", String.valueOf(nextId(joins(s))));
            j.put("aid", act.getString("id"));
            j.put("userid", myId);
            j.put("flag", "0");
            j.put("create_time", ApiServer.now());
            s.data.getJSONArray("act_joins").put(j);
            return ApiServer.ok("应邀成功");
        }
        case "act_join_list": {
            JSONObject list = new JSONObject(), nicks = new JSONObject();
            for (JSONObject j : joins(s)) {
                if (!j.optString("aid").equals(req.param("aid"))) continue;
                JSONObject u = s.userById(j.getString("userid"));
                JSONObject o = new JSONObject();
                for (String k : new String[] {"id", "userid", "flag"}) o.put(k, j.optString(k));
                o.put("avatar", u == null ? "" : u.optString("avatar"));
                list.put(j.getString("id"), o);
                nicks.put(j.getString("userid"), new JSONObject().put("nickname", u == null ? "" : u.optString("nickname")));
            }
            return ApiServer.data(new JSONObject().put("data", list).put("nicks", nicks));
        }
        case "act_joiner": {
            if (me == null) return ApiServer.fail("10", "请先登录");
            JSONObject u = s.userById(req.param("jid"));
            if (u == null) return ApiServer.fail("36", "用户不存在");
            JSONObject d = person(u);
            d.put("birthday", u.optString("birthday"));
            d.put("avatar", u.optString("avatar"));
            return ApiServer.data(d);
        }
        case "act_join_check": {
            if (me == null) return ApiServer.fail("10", "请先登录");
            JSONObject j = null;
            for (JSONObject o : joins(s)) if (o.optString("id").equals(req.param("joinid"))) j = o;
            JSONObject act = j == null ? null : act(s, j.getString("aid"));
            if (act == null || !act.getString("userid").equals(myId)) return ApiServer.fail("33", "只有发布人可以选择应邀的人");
            if (act.optString("flag").equals("1")) return ApiServer.fail("33", "活动已结束");
            String flag = req.param("flag");
            if (!flag.equals("1") && !flag.equals("2")) return ApiServer.fail("33", "参数错误");
            if (flag.equals("1") && !j.optString("flag").equals("1") && agreed(act.getString("id")) >= act.optInt("num")) {
                return ApiServer.fail("33", "人数已满");
            }
            j.put("flag", flag);
            return ApiServer.ok(flag.equals("1") ? "已同意" : "已拒绝");
        }
        case "act_stop": {
            if (me == null) return ApiServer.fail("10", "请先登录");
            JSONObject act = act(s, req.param("aid"));
            if (act == null || !act.getString("userid").equals(myId)) return ApiServer.fail("33", "只有发布人可以结束活动");
            if (act.optString("flag").equals("1")) return ApiServer.fail("33", "活动已结束");
            act.put("flag", "1");
            return ApiServer.ok("活动已结束");
        }
        case "act_comment": {
            if (me == null) return ApiServer.fail("10", "请先登录");
            JSONObject act = act(s, req.param("aid"));
            if (act == null) return ApiServer.fail("48", "活动不存在");
            if (!req.param("star").matches("[1-5]0")) return ApiServer.fail("48", "请选择评分");
            if (!act.optString("flag").equals("1")) return ApiServer.fail("48", "活动结束后才能评价");
            String to = req.param("to_uid"), owner = act.getString("userid"), aid = act.getString("id");
            // 发布人和被同意的人之间互相评价
            boolean together = owner.equals(myId) ? isAgreed(aid, to) : owner.equals(to) && isAgreed(aid, myId);
            if (!together) return ApiServer.fail("48", "只能评价一起玩的人");
            for (JSONObject c : comments) {
                if (c.optString("aid").equals(aid) && c.optString("from_uid").equals(myId) && c.optString("to_uid").equals(to)) {
                    return ApiServer.fail("48", "您已评价过了");
                }
            }
            JSONObject c = new JSONObject();
            c.put("id", String.valueOf(nextId(comments)));
            c.put("aid", aid);
            c.put("from_uid", myId);
            c.put("to_uid", to);
            c.put("star", req.param("star"));
            c.put("message", req.param("message"));
            c.put("create_time", ApiServer.now());
            comments.add(c);
            return ApiServer.ok("评价成功");
        }
        case "act_comment_list": {
            JSONObject list = new JSONObject(), nicks = new JSONObject();
            for (JSONObject c : comments) {
                if (!c.optString("aid").equals(req.param("aid"))) continue;
                JSONObject from = s.userById(c.getString("from_uid"));
                JSONObject o = new JSONObject();
                for (String k : new String[] {"from_uid", "to_uid", "star", "message", "create_time"}) o.put(k, c.optString(k));
                o.put("from_avatar", from == null ? "" : from.optString("avatar"));
                list.put(c.getString("id"), o);
                for (String uid : new String[] {c.getString("from_uid"), c.getString("to_uid")}) {
                    JSONObject u = s.userById(uid);
                    nicks.put(uid, new JSONObject().put("nickname", u == null ? "" : u.optString("nickname")));
                }
            }
            if (list.length() == 0) return ApiServer.ok("");   // no "data": the app hides the comments
            return ApiServer.data(new JSONObject().put("comments", list).put("nicks", nicks));
        }
        case "hot_shop": {
            JSONArray hot = new JSONArray(), rest = new JSONArray();
            JSONArray a = s.data.optJSONArray("shops");
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject sh = a.getJSONObject(i), o = new JSONObject();
                for (String k : new String[] {"id", "shop_name", "address", "logo", "intro"}) o.put(k, sh.optString(k));
                o.put("lat", sh.optString("lat", "0"));
                o.put("lng", sh.optString("lng", "0"));
                o.put("ishot", sh.optString("ishot", "0"));
                (o.getString("ishot").equals("1") ? hot : rest).put(o);
            }
            for (int i = 0; i < rest.length(); i++) hot.put(rest.get(i));   // 热门的在前
            return ApiServer.data(hot);
        }
        case "ticket_comment": {
            if (me == null) return ApiServer.fail("10", "请先登录");
            JSONObject t = ApiServer.byId(ApiServer.list(me, "tickets"), req.param("id"));
            if (t == null) return ApiServer.fail("36", "消费券不存在");
            if (!t.optString("flag").equals("1")) return ApiServer.fail("48", "消费后才能评价");
            if (!t.optString("star").isEmpty()) return ApiServer.fail("48", "您已评价过了");
            if (!req.param("star").matches("[1-5]0")) return ApiServer.fail("48", "请选择评分");
            t.put("star", req.param("star"));
            t.put("message", req.param("message"));
            t.put("comment_time", ApiServer.now());
            return ApiServer.ok("评价成功");
        }
        case "ticket_comment_list": {
            if (me == null) return ApiServer.fail("10", "请先登录");
            JSONArray all = new JSONArray();
            JSONArray tickets = ApiServer.list(me, "tickets");
            for (int i = 0; i < tickets.length(); i++) {
                JSONObject t = tickets.getJSONObject(i);
                if (t.optString("star").isEmpty()) continue;
                JSONObject o = new JSONObject();
                o.put("id", t.optString("id"));
                o.put("type", t.optString("type", "0"));
                o.put("product_name", t.optString("product_name"));
                o.put("cover_img", t.optString("cover_img"));
                o.put("price_me", t.optString("price_me", t.optString("price_shop")));
                o.put("num", t.optString("num", "1"));
                o.put("create_time", t.optString("comment_time"));
                // 评分按星显示: "40" 为 4 星
                o.put("star", new BigDecimal(t.getString("star")).movePointLeft(1).stripTrailingZeros().toPlainString());
                all.put(o);
            }
            return ApiServer.data(new JSONObject().put("data", ApiServer.page(all, req, true)));
        }
        default:
            return null;
        }
    }

    /**
     * act_list (约玩列表): by the activity's state (flag 0 going on, 1 ended), whom it invites (gender 0 men, 1 women: those
     * for either too; 2 anyone), the publisher's age from their birthday (age 1 under 25, 2 25 to 34, 3 35 and over) and
     * marital status; sorted (sortby publish_time newest first, near from lat/lng, cxval the publisher's 诚信值 as the detail
     * shows it, by adesc) and paged, 10 a page. None of these sent (the search): all, in their order.
     */
    static List<JSONObject> browse(ApiServer s, Request req, List<JSONObject> found) throws Exception {
        String flag = req.param("flag"), gender = req.param("gender"), age = req.param("age"), marital = req.param("marital_status");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject a : found) {
            JSONObject by = s.userById(a.getString("userid"));
            if (by == null) by = new JSONObject();
            if (!flag.isEmpty() && !a.optString("flag", "0").equals(flag)) continue;
            if ((gender.equals("0") || gender.equals("1")) && !a.optString("gender").equals(gender) && !a.optString("gender").equals("2")) continue;
            if (!marital.isEmpty() && !by.optString("marital_status").equals(marital)) continue;
            if (age.matches("[123]")) {
                int years = years(by.optString("birthday"));
                if (years < 0 || (age.equals("1") ? years >= 25 : age.equals("2") ? years < 25 || years >= 35 : years < 35)) continue;
            }
            out.add(a);
        }
        final double lat = ApiServer.number(req.param("lat")), lng = ApiServer.number(req.param("lng"));
        switch (req.param("sortby")) {
        case "publish_time": out.sort((x, y) -> Long.compare(y.optLong("publish_time"), x.optLong("publish_time"))); break;
        case "near": out.sort((x, y) -> Double.compare(ApiServer.far(x, lat, lng), ApiServer.far(y, lat, lng))); break;
        case "cxval": {
            final int sign = req.param("adesc").equals("desc") ? -1 : 1;
            Map<JSONObject, Integer> cxval = new IdentityHashMap<JSONObject, Integer>();
            for (JSONObject a : out) cxval.put(a, Integer.parseInt(person(s.userById(a.getString("userid"))).getString("cxval")));
            out.sort((x, y) -> sign * (cxval.get(x) - cxval.get(y)));
            break;
        }
        }
        return ApiServer.page(out, req);
    }

    /** Whole years since a birthday (yyyy-MM-dd), -1 when there is none. */
    private static int years(String birthday) {
        try {
            return java.time.Period.between(java.time.LocalDate.parse(birthday), java.time.LocalDate.now()).getYears();
        } catch (java.time.format.DateTimeParseException e) {
            return -1;
        }
    }

    /** An activity by id, or null. */
    static JSONObject act(ApiServer s, String id) {
        for (JSONObject a : s.items.get("act")) if (a.optString("id").equals(id)) return a;
        return null;
    }

    /** Everyone's joins, kept in the seed's "act_joins" (MyListsActions' act_my_join lists a user's own): {id, aid, userid, flag (0 pending, 1 agreed, 2 refused), create_time} */
    static List<JSONObject> joins(ApiServer s) throws Exception {
        if (s.data.optJSONArray("act_joins") == null) s.data.put("act_joins", new JSONArray());
        List<JSONObject> l = new ArrayList<JSONObject>();
        add(l, s.data.getJSONArray("act_joins"));
        return l;
    }

    private JSONObject join(String aid, String userid) throws Exception {
        for (JSONObject j : joins(s)) if (j.optString("aid").equals(aid) && j.optString("userid").equals(userid)) return j;
        return null;
    }

    private boolean isAgreed(String aid, String userid) throws Exception {
        JSONObject j = join(aid, userid);
        return j != null && j.optString("flag").equals("1");
    }

    private int agreed(String aid) throws Exception {
        int n = 0;
        for (JSONObject j : joins(s)) if (j.optString("aid").equals(aid) && j.optString("flag").equals("1")) n++;
        return n;
    }

    /** A person as the activity screens show them. */
    private static JSONObject person(JSONObject u) throws Exception {
        JSONObject d = new JSONObject();
        d.put("userid", u == null ? "" : u.optString("id"));
        for (String k : new String[] {"nickname", "gender", "province", "city", "area", "intro", "marital_status", "hobby"}) {
            d.put(k, u == null ? "" : u.optString(k));
        }
        d.put("cxval", u == null ? "0" : u.optString("cxval", "100"));   // 诚信值
        return d;
    }

    private static int nextId(List<JSONObject> list) {
        int max = 0;
        for (JSONObject o : list) {
            try { max = Math.max(max, Integer.parseInt(o.optString("id"))); } catch (NumberFormatException e) { /* skip */ }
        }
        return max + 1;
    }

    private static String number(String v) {
        try { Double.parseDouble(v); return v; } catch (NumberFormatException e) { return "0"; }
    }
}
