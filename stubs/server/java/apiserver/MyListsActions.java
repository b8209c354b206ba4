// Stand-in for the app's PHP API server (not the real one): the user's own parties, plays, super group-buys, free shop items and discount tickets.
package apiserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * party_log, party_join, act_my_publish, act_my_join, super_my_list, free_my_list,
 * discount_ticket_list, discount_ticket_view, discount_ticket_use. All need a logged-in user.
 * Read from: the parties (userid: published by), the user's paid party orders (supported), the acts
 * (userid) and their joins (PlayActions' act_joins), the user's "supers" (super_add), "free_logs" [{fid,
 * create_time}] and "discount_tickets".
 */
class MyListsActions implements ApiServer.Area {
    private final ApiServer s;

    MyListsActions(ApiServer s) {
        this.s = s;
    }

    @Override
    public ApiServer.Reply handle(String action, ApiServer.Request req) throws Exception {
        switch (action) {
        case "party_log": case "party_join": case "act_my_publish": case "act_my_join": case "super_my_list":
        case "free_my_list": case "discount_ticket_list": case "discount_ticket_view": case "discount_ticket_use":
            break;
        default:
            return null;
        }
        JSONObject u = s.loggedIn(req.session);
        if (u == null) return ApiServer.fail("10", "请先登录");
        String me = u.optString("id");
        switch (action) {
        case "party_log": {   // 我发布的派对
            JSONArray mine = new JSONArray(), all = s.data.optJSONArray("parties");
            for (int i = 0; all != null && i < all.length(); i++) {
                if (all.getJSONObject(i).optString("userid").equals(me)) mine.put(party(all.getJSONObject(i)));
            }
            return ApiServer.data(ApiServer.page(mine, req, true));
        }
        case "party_join": {   // 我支持的派对: 已付款的派对订单 (送礼), 每个派对一次, 新的在前
            JSONArray ids = new JSONArray(), orders = ApiServer.list(u, "orders");
            java.util.Set<String> seen = new java.util.HashSet<String>();
            for (int i = orders.length() - 1; i >= 0; i--) {
                JSONObject o = orders.getJSONObject(i);
                if (!o.optString("kind").equals("party") || !o.optString("status").equals("1")) continue;
                if (s.item("parties", o.optString("item_id")) != null && seen.add(o.optString("item_id"))) ids.put(o.optString("item_id"));
            }
            JSONObject parties = new JSONObject();
            JSONArray page = ApiServer.page(ids, req, false);
            for (int i = 0; i < page.length(); i++) parties.put(page.getString(i), party(s.item("parties", page.getString(i))));
            return ApiServer.data(new JSONObject().put("parties", parties));
        }
        case "act_my_publish": {   // 我发布的玩吧
            JSONArray mine = new JSONArray();
            for (JSONObject a : s.items.get("act")) {
                if (!a.optString("userid").equals(me)) continue;
                JSONObject o = new JSONObject();
                for (String k : new String[] {"id", "content", "publish_time"}) o.put(k, a.optString(k));
                o.put("flag", a.optString("flag", "0"));       // 0 进行中, 1 已结束
                o.put("status", a.optString("status", "1"));   // 0 审核中, 1 通过, 2 未通过
                mine.put(o);
            }
            return ApiServer.data(ApiServer.page(mine, req, true));
        }
        case "act_my_join": {   // 我应邀的玩吧: flag 0 待确认, 1 已应邀, 2 被拒绝 (发布人的选择)
            JSONArray logs = new JSONArray();
            JSONObject acts = new JSONObject(), nicks = new JSONObject();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (JSONObject j : PlayActions.joins(s)) {
                if (!j.optString("userid").equals(me) || PlayActions.act(s, j.optString("aid")) == null) continue;
                String dateline = String.valueOf(format.parse(j.optString("create_time")).getTime() / 1000);
                logs.put(new JSONObject().put("aid", j.optString("aid")).put("flag", j.optString("flag")).put("dateline", dateline));
            }
            logs = ApiServer.page(logs, req, true);
            for (int i = 0; i < logs.length(); i++) {
                JSONObject a = PlayActions.act(s, logs.getJSONObject(i).optString("aid"));
                JSONObject by = s.userById(a.optString("userid"));
                JSONObject o = new JSONObject();
                for (String k : new String[] {"id", "userid", "address", "content"}) o.put(k, a.optString(k));
                o.put("avatar", by == null ? "" : by.optString("avatar"));
                acts.put(a.optString("id"), o);
                nicks.put(a.optString("userid"), new JSONObject().put("nickname", by == null ? "" : by.optString("nickname"))
                        .put("mobile", by == null ? "" : by.optString("mobile")));
            }
            return ApiServer.data(new JSONObject().put("logs", logs).put("acts", acts).put("nicks", nicks));
        }
        case "super_my_list":   // 我发布的超级团购需求
            return ApiServer.data(ApiServer.page(ApiServer.list(u, "supers"), req, true));
        case "free_my_list": {   // 我领到的免费商品: 商品信息取自免费店
            JSONArray logs = new JSONArray(), all = ApiServer.list(u, "free_logs");
            for (int i = 0; i < all.length(); i++) if (s.item("frees", all.getJSONObject(i).optString("fid")) != null) logs.put(all.get(i));
            logs = ApiServer.page(logs, req, true);
            JSONObject frees = new JSONObject();
            for (int i = 0; i < logs.length(); i++) {
                JSONObject f = s.item("frees", logs.getJSONObject(i).optString("fid")), o = new JSONObject();
                for (String k : new String[] {"title", "cover_img", "description", "publish_time"}) o.put(k, f.optString(k));
                frees.put(f.optString("id"), o);
            }
            return ApiServer.data(new JSONObject().put("logs", logs).put("frees", frees));
        }
        case "discount_ticket_list": {   // type 0 未使用, 1 已使用
            JSONArray list = new JSONArray(), all = ApiServer.list(u, "discount_tickets");
            for (int i = 0; i < all.length(); i++) {
                JSONObject t = all.getJSONObject(i);
                if (!t.optString("flag").equals(req.param("type"))) continue;
                JSONObject o = new JSONObject();
                for (String k : new String[] {"id", "shop_name", "shop_logo", "card_end"}) o.put(k, t.optString(k));
                list.put(o);
            }
            return ApiServer.data(ApiServer.page(list, req, false));
        }
        case "discount_ticket_view": {
            JSONObject t = ticket(u, req.param("id"));
            if (t == null) return ApiServer.fail("36", "抵用券不存在");
            JSONObject ticket = new JSONObject(), shop = new JSONObject();
            for (String k : new String[] {"shop_name", "shop_logo", "discount", "card_end", "flag"}) ticket.put(k, t.optString(k));
            // 商家: 取自商家列表, 没有时用券上记下的
            JSONObject from = s.item("shops", t.optString("shop_id"));
            for (String k : new String[] {"address", "tel", "star", "sell_num", "lat", "lng"}) {
                shop.put(k, from != null && from.has(k) ? from.optString(k) : t.optString(k));
            }
            return ApiServer.data(new JSONObject().put("ticket", ticket).put("shop", shop));
        }
        default: {   // discount_ticket_use
            JSONObject t = ticket(u, req.param("id"));
            if (t == null) return ApiServer.fail("36", "抵用券不存在");
            if (t.optString("flag").equals("1")) return ApiServer.fail("48", "该抵用券已使用");
            t.put("flag", "1");
            t.put("use_time", ApiServer.now());
            return ApiServer.ok("使用成功");
        }
        }
    }

    /** A party as the lists show it; flag 0 进行中, 1 已结束 (its own flag, else ended once the money is raised). */
    private static JSONObject party(JSONObject p) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[] {"title", "description", "create_time"}) o.put(k, p.optString(k));
        boolean raised = new BigDecimal(p.optString("money_get", "0")).compareTo(new BigDecimal(p.optString("total_fee", "0"))) >= 0;
        o.put("flag", p.optString("flag", raised ? "1" : "0"));
        return o;
    }

    private static JSONObject ticket(JSONObject u, String id) throws Exception {
        return ApiServer.byId(ApiServer.list(u, "discount_tickets"), id);
    }
}
