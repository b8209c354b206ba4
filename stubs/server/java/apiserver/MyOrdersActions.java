// Stand-in for the app's PHP API server (not the real one): the member's own bids, group buys and refunds,
// all read from the orders that ApiServer.order() records.
package apiserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import apiserver.ApiServer.Reply;
import apiserver.ApiServer.Request;

/**
 * bid_my_list, bid_num, bid_num_get, ping_order_list, ping_refund, refund_list.
 *
 * A bid's periods (期), their numbers and winners are BidActions' (BidActions.Qi): a row of mine is a period that
 * one of my paid bid orders joined.
 *
 * A group (团) of a ping is GroupBuyActions.Tuan, the one rule of groups. Refunding an order of an ended group asks for
 * its redeem code (兑换码, the order's "code"); a refunded order gets status "2" and leaves its group.
 */
class MyOrdersActions implements ApiServer.Area {

	private final ApiServer s;

	MyOrdersActions(ApiServer s) throws Exception {
		this.s = s;
		// seeded refunds, by user id
		JSONObject seed = s.data.optJSONObject("refunds");
		for (Iterator<String> it = seed == null ? null : seed.keys(); it != null && it.hasNext(); ) {
			String userid = it.next();
			JSONObject u = s.userById(userid);
			JSONArray logs = seed.getJSONArray(userid);
			for (int i = 0; u != null && i < logs.length(); i++) ApiServer.list(u, "refunds").put(logs.getJSONObject(i));
		}
	}

	@Override
	public Reply handle(String action, Request req) throws Exception {
		switch (action) {
		case "bid_my_list": {
			JSONObject u = s.loggedIn(req.session);
			if (u == null) return ApiServer.fail("10", "请先登录");
			// one row per period (期) I joined, newest first; its id is an order of mine in it
			JSONArray rows = new JSONArray();
			Map<String, BidActions.Qi> qiOf = new LinkedHashMap<String, BidActions.Qi>();
			String filter = req.param("filter");
			List<JSONObject> mine = orders(u, "bid", "1");
			for (int i = mine.size() - 1; i >= 0; i--) {
				BidActions.Qi q = periodOf(mine.get(i));
				if (q == null || qiOf.containsKey(q.id)) continue;
				qiOf.put(q.id, q);
				if (filter.equals("cmp") && !q.flag.equals("2") || filter.equals("uncmp") && q.flag.equals("2")) continue;
				JSONObject row = new JSONObject();
				row.put("id", mine.get(i).getString("orderid"));
				row.put("qi_id", q.id);
				row.put("bid_id", q.bid.optString("id"));
				row.put("bid_title", q.bid.optString("title"));
				rows.put(row);
			}
			rows = ApiServer.page(rows, req, false);
			JSONObject qis = new JSONObject(), bids = new JSONObject(), nicks = new JSONObject();
			for (int i = 0; i < rows.length(); i++) {
				BidActions.Qi q = qiOf.get(rows.getJSONObject(i).getString("qi_id"));
				JSONObject o = new JSONObject();
				o.put("userid", q.winner);
				o.put("num_total", String.valueOf(q.total));
				o.put("num_joined", String.valueOf(q.joined));
				o.put("num_join", String.valueOf(q.numbers(u.optString("id")).length()));
				o.put("num", q.lucky);
				o.put("flag", q.flag);
				o.put("progress", String.valueOf(q.total == 0 ? 0 : q.joined * 100 / q.total));
				o.put("dateline", q.dateline);
				qis.put(q.id, o);
				bids.put(q.bid.optString("id"), new JSONObject().put("cover_img", q.bid.optString("cover_img")));
				if (!q.winner.equals("0")) BidActions.nick(s, nicks, q.winner);
			}
			JSONObject d = new JSONObject();
			d.put("my_qis", rows);
			d.put("qis", qis);
			d.put("bids", bids);
			d.put("nicks", nicks);
			return ApiServer.data(d);
		}
		case "bid_num": {   // my numbers in the period of the row's id (an order of mine)
			JSONObject u = s.loggedIn(req.session);
			if (u == null) return ApiServer.fail("10", "请先登录");
			for (JSONObject o : orders(u, "bid", "1")) {
				if (!o.optString("orderid").equals(req.param("id"))) continue;
				BidActions.Qi q = periodOf(o);
				if (q != null) return ApiServer.data(q.numbers(u.optString("id")));
			}
			return ApiServer.fail("36", "记录不存在");
		}
		case "bid_num_get": {   // type me: my numbers in the period; winner: the winner's
			BidActions.Qi q = BidActions.period(s, req.param("qi_id"));
			if (q == null) return ApiServer.fail("36", "期号不存在");
			if (req.param("type").equals("winner")) return ApiServer.data(q.numbers(q.winner));
			JSONObject u = s.loggedIn(req.session);
			if (u == null) return ApiServer.fail("10", "请先登录");
			return ApiServer.data(q.numbers(u.optString("id")));
		}
		case "ping_order_list": {   // tuan_status 0: groups going on, 1: ended
			JSONObject u = s.loggedIn(req.session);
			if (u == null) return ApiServer.fail("10", "请先登录");
			JSONArray rows = new JSONArray();
			Map<String, GroupBuyActions.Tuan> tuanOf = new LinkedHashMap<String, GroupBuyActions.Tuan>();
			List<JSONObject> mine = orders(u, "ping", "1");
			for (int i = mine.size() - 1; i >= 0; i--) {
				JSONObject o = mine.get(i);
				GroupBuyActions.Tuan t = GroupBuyActions.tuan(s, o.optString("tuan_id", o.optString("orderid")));
				if (t == null) continue;
				if (!req.param("tuan_status").isEmpty() && !req.param("tuan_status").equals(t.status)) continue;
				JSONObject row = new JSONObject();
				row.put("orderid", o.getString("orderid"));
				row.put("tuan_id", t.id);
				row.put("ping_id", t.ping.optString("id"));
				row.put("tuan_status", t.status);
				rows.put(row);
				tuanOf.put(t.id, t);
			}
			rows = ApiServer.page(rows, req, false);
			JSONObject pings = new JSONObject(), tuans = new JSONObject();
			for (int i = 0; i < rows.length(); i++) {
				GroupBuyActions.Tuan t = tuanOf.get(rows.getJSONObject(i).getString("tuan_id"));
				JSONObject o = new JSONObject();
				o.put("userid", t.userid);
				o.put("dateline", String.valueOf(t.dateline));
				o.put("end_time", String.valueOf(t.end));
				o.put("num_joined", String.valueOf(t.members.size()));
				tuans.put(t.id, o);
				JSONObject p = new JSONObject();
				for (String k : new String[] {"title", "cover_img", "description", "price", "price_low"}) p.put(k, t.ping.optString(k));
				p.put("max_num_per", t.ping.optString("max_num_per"));
				pings.put(t.ping.optString("id"), p);
			}
			JSONObject d = new JSONObject();
			d.put("orders", rows);
			d.put("tuan", tuans);
			d.put("ping", pings);
			return ApiServer.data(d);
		}
		case "ping_refund": {
			JSONObject u = s.loggedIn(req.session);
			if (u == null) return ApiServer.fail("10", "请先登录");
			JSONObject o = null;
			for (JSONObject x : orders(u, "ping", null)) if (x.optString("orderid").equals(req.param("orderid"))) o = x;
			if (o == null) return ApiServer.fail("49", "订单不存在");
			if (!o.optString("status").equals("1")) return ApiServer.fail("49", o.optString("status").equals("2") ? "该订单已退款" : "订单未支付");
			GroupBuyActions.Tuan t = GroupBuyActions.tuan(s, o.optString("tuan_id", o.optString("orderid")));
			if (t != null && t.status.equals("1") && !req.param("code").equals(o.optString("code"))) return ApiServer.fail("49", "兑换码错误");
			BigDecimal money = new BigDecimal(o.optString("total_fee"));
			int num = Math.max(1, o.optInt("num"));
			o.put("status", "2");
			u.put("credit", ApiServer.yuan(ApiServer.money(u).add(money)));
			ApiServer.record(u, money, o.optString("title") + " 退款", "0");
			JSONObject ping = s.item("pings", o.optString("item_id"));
			if (ping != null) ping.put("stock", String.valueOf(ping.optInt("stock") + num));
			JSONObject log = new JSONObject();
			log.put("type", "1");   // 0 处理中, 1 已退款, 2 拒绝退款
			log.put("product_id", o.optString("item_id"));
			log.put("product_name", o.optString("title"));
			log.put("price_me", money.divide(new BigDecimal(num), 2, BigDecimal.ROUND_HALF_UP).toPlainString());
			log.put("num", String.valueOf(num));
			log.put("dateline", String.valueOf(System.currentTimeMillis() / 1000));
			log.put("refund_money", money.toPlainString());
			ApiServer.list(u, "refunds").put(log);
			return ApiServer.ok("退款成功");
		}
		case "refund_list": {
			JSONObject u = s.loggedIn(req.session);
			if (u == null) return ApiServer.fail("10", "请先登录");
			JSONArray logs = ApiServer.page(ApiServer.list(u, "refunds"), req, true);
			JSONObject pings = new JSONObject();
			for (int i = 0; i < logs.length(); i++) {
				JSONObject p = s.item("pings", logs.getJSONObject(i).optString("product_id"));
				pings.put(logs.getJSONObject(i).optString("product_id"), new JSONObject().put("cover_img", p == null ? "" : p.optString("cover_img")));
			}
			return ApiServer.data(new JSONObject().put("logs", logs).put("pings", pings));
		}
		default:
			return null;
		}
	}

	/** The user's orders of a kind with this status (any when null), oldest first. */
	static List<JSONObject> orders(JSONObject u, String kind, String status) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = ApiServer.list(u, "orders");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			if (o.optString("kind").equals(kind) && (status == null || o.optString("status").equals(status))) out.add(o);
		}
		return out;
	}

	/** Seconds of an order's create_time (yyyy-MM-dd HH:mm). */
	static long seconds(String time) {
		try {
			return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
		} catch (java.text.ParseException e) {
			return System.currentTimeMillis() / 1000;
		}
	}

	/** The period (BidActions' rule) that a paid bid order of mine joined, or null. */
	private BidActions.Qi periodOf(JSONObject order) throws Exception {
		JSONObject bid = s.item("bids", order.optString("item_id"));
		if (bid == null) return null;
		for (BidActions.Qi q : BidActions.periods(s, bid)) if (q.has(order.optString("orderid"))) return q;
		return null;
	}
}
