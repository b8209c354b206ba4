// Stand-in for the app's PHP API server (not the real one): the party, free shop and hotel actions.
package apiserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parties (派对: a wish list of goods that friends pay for with gifts), the free shop (免费店) and the
 * hotel list. Parties, their goods, the free items and the hotels come from data.json ("parties",
 * "party_pdts", "frees", "hotels", and "party_sliders", "free_sliders", "room_sliders"); gifts are the
 * seeded "party_gifts" of guests plus every paid party order (ApiServer.order) of the users.
 */
class PartyActions implements ApiServer.Area {
	private static final Pattern PDT = Pattern.compile("pdts\\[(\\w+)\\]");
	private final ApiServer s;

	PartyActions(ApiServer s) {
		this.s = s;
	}

	@Override
	public ApiServer.Reply handle(String action, ApiServer.Request req) throws Exception {
		switch (action) {
		case "party_slider":
			return ApiServer.data(seed("party_sliders"));
		case "free_slider":
			return ApiServer.data(seed("free_sliders"));
		case "room_slider":
			return ApiServer.data(seed("room_sliders"));
		case "party_list": {
			List<JSONObject> parties = sorted(list(seed("parties")), req, "create_time", true);
			JSONArray out = new JSONArray();
			for (JSONObject p : parties) {
				JSONObject o = pick(p, "id", "title", "description", "total_fee", "money_get");
				o.put("avatar", avatar(p.optString("userid")));
				out.put(o);
			}
			return ApiServer.data(new JSONObject().put("parties", ApiServer.page(out, req, false)));
		}
		case "party_view": {
			JSONObject p = s.item("parties", req.param("id"));
			if (p == null) return ApiServer.fail("1", "派对不存在");
			JSONObject party = pick(p, "id", "title", "description", "total_fee", "money_get", "create_time");
			party.put("avatar", avatar(p.optString("userid")));
			JSONObject pdts = new JSONObject();
			JSONObject wanted = p.optJSONObject("pdts");
			for (String id : wanted == null ? new ArrayList<String>() : new ArrayList<String>(wanted.keySet())) {
				JSONObject g = s.item("party_pdts", id);
				if (g != null) pdts.put(id, pick(g, "title", "price", "cover_img"));
			}
			return ApiServer.data(new JSONObject().put("party", party).put("pdts", pdts));
		}
		case "party_top_gift": {
			// newest first; total_fee is what the app shows as the number of gifts ("送出的3个果汁")
			List<JSONObject> gifts = gifts(req.param("id"));
			JSONArray tops = new JSONArray();
			JSONObject nicks = new JSONObject();
			for (int i = gifts.size() - 1; i >= 0; i--) {
				JSONObject g = gifts.get(i);
				tops.put(new JSONObject().put("userid", g.getString("userid")).put("gift_type", g.getString("gift_type"))
						.put("total_fee", g.getString("num")).put("dateline", g.getString("dateline")));
				nicks.put(g.getString("userid"), new JSONObject().put("nickname", g.getString("nickname")));
			}
			return ApiServer.data(new JSONObject().put("tops", tops).put("nicks", nicks));
		}
		case "party_top_money": {
			// each giver's total, most first; no data when nobody gave yet
			Map<String, JSONObject> by = new LinkedHashMap<String, JSONObject>();
			for (JSONObject g : gifts(req.param("id"))) {
				JSONObject t = by.get(g.getString("userid"));
				if (t == null) by.put(g.getString("userid"), t = new JSONObject(g.toString()).put("money", "0"));
				t.put("money", new BigDecimal(t.getString("money")).add(new BigDecimal(g.getString("money"))).toPlainString());
			}
			if (by.isEmpty()) return ApiServer.json(ApiServer.result("0", "").put("data", JSONObject.NULL));
			List<JSONObject> all = new ArrayList<JSONObject>(by.values());
			all.sort(Comparator.comparing((JSONObject t) -> new BigDecimal(t.optString("money"))).reversed());
			JSONArray tops = new JSONArray();
			JSONObject nicks = new JSONObject();
			for (int i = 0; i < all.size() && i < 3; i++) {
				JSONObject t = all.get(i);
				tops.put(new JSONObject().put("userid", t.getString("userid")).put("money", t.getString("money")).put("avatar", t.getString("avatar")));
				nicks.put(t.getString("userid"), new JSONObject().put("nickname", t.getString("nickname")));
			}
			return ApiServer.data(new JSONObject().put("tops", tops).put("nicks", nicks));
		}
		case "party_pdt_list": {
			JSONArray out = new JSONArray();
			for (JSONObject g : list(seed("party_pdts"))) {
				if (g.optString("title").contains(req.param("kw")) || g.optString("description").contains(req.param("kw"))) {
					out.put(pick(g, "id", "title", "description", "price", "cover_img"));
				}
			}
			return ApiServer.data(ApiServer.page(out, req, false));
		}
		case "party_add": {
			JSONObject u = s.loggedIn(req.session);
			if (u == null) return ApiServer.fail("10", "请先登录");
			if (req.param("title").isEmpty() || req.param("description").isEmpty()) return ApiServer.fail("1", "请填写主题和内容");
			JSONObject pdts = new JSONObject();
			BigDecimal total = BigDecimal.ZERO;
			for (String key : req.params.keySet()) {
				Matcher m = PDT.matcher(key);
				JSONObject g = m.matches() ? s.item("party_pdts", m.group(1)) : null;
				int num = g == null ? 0 : Integer.parseInt("0" + req.param(key).replaceAll("\\D", ""));
				if (num <= 0) continue;
				pdts.put(g.getString("id"), String.valueOf(num));
				total = total.add(new BigDecimal(g.getString("price")).multiply(new BigDecimal(num)));
			}
			if (pdts.length() == 0) return ApiServer.fail("1", "请选择商品");
			JSONArray parties = seed("parties");
			int max = 0;
			for (JSONObject p : list(parties)) max = Math.max(max, p.optInt("id"));
			JSONObject p = new JSONObject();
			p.put("id", String.valueOf(max + 1));
			p.put("userid", u.getString("id"));
			p.put("title", req.param("title"));
			p.put("description", req.param("description"));
			p.put("total_fee", total.setScale(0, BigDecimal.ROUND_UP).toPlainString());
			p.put("money_get", "0");
			p.put("create_time", ApiServer.now());
			p.put("lat", req.param("lat"));
			p.put("lng", req.param("lng"));
			p.put("pdts", pdts);
			parties.put(p);
			return ApiServer.json(ApiServer.result("0", "发布成功").put("data", new JSONObject().put("id", p.getString("id"))));
		}
		case "party_share": {
			// the page a shared party link opens
			JSONObject p = s.item("parties", req.param("id"));
			if (p == null) return ApiServer.notFound();
			return ApiServer.html("<h3>" + p.optString("title") + "</h3><p>" + p.optString("description") + "</p><p>party号 "
					+ p.optString("id") + ": 已筹得￥" + p.optString("money_get") + " / 共计" + p.optString("total_fee") + "元</p>");
		}
		case "free_list": {
			List<JSONObject> frees = new ArrayList<JSONObject>();
			for (JSONObject f : list(seed("frees"))) {
				if (req.param("catid").isEmpty() || req.param("catid").equals(f.optString("catid"))) frees.add(f);
			}
			String by = req.param("sortby");
			if (by.equals("num_used")) frees.sort(Comparator.comparing((JSONObject f) -> f.optInt("num_used")).reversed());
			else if (by.equals("publish_time") || by.equals("near")) frees = sorted(frees, req, "publish_time", true);
			JSONArray out = new JSONArray();
			for (JSONObject f : frees) out.put(pick(f, "id", "title", "description", "price", "cover_img", "num_total", "num_used"));
			return ApiServer.data(ApiServer.page(out, req, false));
		}
		case "free_view": {
			JSONObject f = s.item("frees", req.param("id"));
			if (f == null) return ApiServer.fail("36", "商品不存在");
			JSONObject free = pick(f, "id", "title", "description", "price", "cover_img", "num_total", "num_used",
					"tip_expire", "tip_time", "tip_yy", "tip_zg");
			free.put("imgs", f.optJSONArray("imgs") == null ? new JSONArray() : f.getJSONArray("imgs"));
			free.put("isfav", CollectionActions.isFav(s.loggedIn(req.session), "2", f.getString("id")) ? "1" : "0");
			return ApiServer.data(new JSONObject().put("free", free));
		}
		case "free_share": {
			// the page a shared free item opens (userid: who shared it)
			JSONObject f = s.item("frees", req.param("id"));
			if (f == null) return ApiServer.notFound();
			JSONObject by = s.userById(req.param("userid"));
			return ApiServer.html((by == null ? "" : "<p>" + by.optString("nickname") + " 邀请你免费领取</p>") + "<h3>"
					+ f.optString("title") + "</h3><p>" + f.optString("description") + "</p><p>原价￥" + f.optString("price")
					+ ", 剩余" + (f.optInt("num_total") - f.optInt("num_used")) + "份</p>");
		}
		case "shop_room_list": {
			List<JSONObject> hotels = list(seed("hotels"));
			String by = req.param("sortby");
			if (by.equals("star")) hotels.sort(Comparator.comparing((JSONObject h) -> h.optDouble("star")).reversed());
			else if (by.equals("price")) hotels.sort(Comparator.comparing((JSONObject h) -> h.optDouble("price")));
			else hotels = sorted(hotels, req, "dateline", true);
			JSONArray out = new JSONArray();
			for (JSONObject h : hotels) out.put(pick(h, "id", "shop_name", "star", "cover_img", "address", "tel", "price"));
			return ApiServer.data(ApiServer.page(out, req, false));
		}
		default:
			return null;
		}
	}

	/** A seeded list of this part (made if missing, so added parties are kept in it). */
	private JSONArray seed(String key) throws Exception {
		if (s.data.optJSONArray(key) == null) s.data.put(key, new JSONArray());
		return s.data.getJSONArray(key);
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) l.add(a.optJSONObject(i));
		return l;
	}

	/** Nearest to the request's lat/lng first when sortby is "near", else newest first by the time field. */
	private static List<JSONObject> sorted(List<JSONObject> l, ApiServer.Request req, String timeField, boolean newest) {
		if (req.param("sortby").equals("near")) {
			double lat = num(req.param("lat")), lng = num(req.param("lng"));
			l.sort(Comparator.comparing((JSONObject o) -> ApiServer.far(o, lat, lng)));
		} else {
			l.sort(Comparator.comparing((JSONObject o) -> o.optString(timeField)));
			if (newest) java.util.Collections.reverse(l);
		}
		return l;
	}

	private static double num(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JSONObject pick(JSONObject from, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) o.put(k, from.optString(k));
		return o;
	}

	private String avatar(String userid) {
		JSONObject u = s.userById(userid);
		return u == null ? "" : u.optString("avatar");
	}

	/** A party's gifts, oldest first: {userid, nickname, avatar, gift_type, num, money, dateline (seconds)}. */
	private List<JSONObject> gifts(String partyId) throws Exception {
		List<JSONObject> gifts = new ArrayList<JSONObject>();
		for (JSONObject g : list(seed("party_gifts"))) {
			if (g.optString("party_id").equals(partyId)) gifts.add(g);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (JSONObject u : s.users) {
			JSONArray orders = u.optJSONArray("orders");
			for (int i = 0; orders != null && i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				if (!o.optString("kind").equals("party") || !o.optString("item_id").equals(partyId) || !o.optString("status").equals("1")) continue;
				JSONObject g = new JSONObject();
				g.put("userid", u.optString("id"));
				g.put("nickname", u.optString("nickname"));
				g.put("avatar", u.optString("avatar"));
				g.put("gift_type", o.optString("title"));
				g.put("num", o.optString("num"));
				g.put("money", new BigDecimal(o.optString("total_fee")).stripTrailingZeros().toPlainString());
				g.put("dateline", String.valueOf(format.parse(o.optString("create_time")).getTime() / 1000));
				gifts.add(g);
			}
		}
		gifts.sort(Comparator.comparing((JSONObject g) -> Long.parseLong(g.optString("dateline"))));
		return gifts;
	}
}
