// Stand-in for the app's PHP API server (not the real one): the "my" page's actions: goods and shop favourites, consumption tickets.
package apiserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;

import org.json.JSONArray;
import org.json.JSONObject;

/** fav_add, fav_del, fav_list (goods favourites), fav_slist (shop favourites), ticket_list, ticket_qrcode. */
class CollectionActions implements ApiServer.Area {
    /** The fav type the app sends: 0 bid, 1 ping, 2 free, and the seed list of each. */
    private static final String[] FAV_LISTS = {"bids", "pings", "frees"};

    private final ApiServer s;

    CollectionActions(ApiServer s) {
        this.s = s;
    }

    @Override
    public ApiServer.Reply handle(String action, ApiServer.Request req) throws Exception {
        switch (action) {
        case "fav_add": case "fav_del": case "fav_list": case "fav_slist": case "ticket_list": case "ticket_qrcode":
            break;
        default:
            return null;
        }
        JSONObject u = s.loggedIn(req.session);
        if (u == null) return ApiServer.fail("10", "请先登录");
        JSONArray favs = ApiServer.list(u, "favs");
        switch (action) {
        case "fav_add": {
            String type = req.param("type"), id = req.param("product_id");
            if (product(type, id) == null) return ApiServer.fail("36", "商品不存在");
            if (favIndex(favs, type, id) < 0) favs.put(new JSONObject().put("type", type).put("id", id));
            return ApiServer.ok("收藏成功");
        }
        case "fav_del": {
            int i = favIndex(favs, req.param("type"), req.param("product_id"));
            if (i < 0) return ApiServer.fail("36", "未收藏该商品");
            favs.remove(i);
            return ApiServer.ok("取消收藏");
        }
        case "fav_list": {
            JSONArray all = new JSONArray();
            for (int i = 0; i < favs.length(); i++) {
                JSONObject f = favs.getJSONObject(i);
                JSONObject p = product(f.getString("type"), f.getString("id"));
                // 商品收藏只列竞购(0)和拼购(1), 列表只认这两类; 免费店的收藏只在其详情页显示
                if (p == null || f.getString("type").equals("2")) continue;
                JSONObject shop = s.item("shops", p.optString("shop_id"));
                JSONObject o = new JSONObject();
                o.put("type", f.getString("type"));
                o.put("product_id", f.getString("id"));
                o.put("product_name", p.optString("title"));
                o.put("description", p.optString("description"));
                o.put("cover_img", p.optString("cover_img"));
                // 竞购按每份的价格: 十元竞购 10, 其余 1
                o.put("price", p.optString("price", p.optString("type").equals("十元竞购") ? "10" : "1"));
                o.put("lat", coord(p, shop, "lat"));
                o.put("lng", coord(p, shop, "lng"));
                all.put(o);
            }
            return ApiServer.data(ApiServer.page(all, req, true));
        }
        case "fav_slist": {
            JSONArray ids = ApiServer.list(u, "shop_favs"), all = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject shop = s.item("shops", String.valueOf(ids.get(i)));
                if (shop == null) continue;
                JSONObject o = new JSONObject();
                o.put("shop_id", shop.optString("id"));
                for (String k : new String[] {"shop_name", "address", "logo"}) o.put(k, shop.optString(k));
                o.put("lat", coord(shop, null, "lat"));
                o.put("lng", coord(shop, null, "lng"));
                o.put("star", shop.optString("star", "0"));
                o.put("comment_num", shop.optString("comment_num", "0"));
                all.put(o);
            }
            return ApiServer.data(ApiServer.page(all, req, true));
        }
        case "ticket_list": {
            // flag 0 未消费, 1 已消费, 2 已消费未评价 (评价过的券带 star)
            String flag = req.param("flag");
            JSONArray tickets = tickets(s, u), all = new JSONArray();
            JSONObject products = new JSONObject();
            for (int i = 0; i < tickets.length(); i++) {
                JSONObject t = tickets.getJSONObject(i);
                boolean used = t.optString("flag").equals("1");
                if (flag.equals("2") ? !used || t.has("star") : !t.optString("flag").equals(flag)) continue;
                all.put(t);
            }
            JSONArray pageOf = ApiServer.page(all, req, true);
            for (int i = 0; i < pageOf.length(); i++) {
                JSONObject t = pageOf.getJSONObject(i);
                if (!t.optString("sku_id").equals("0")) products.put(t.optString("sku_id"), new JSONObject().put("cover_img", t.optString("cover_img")));
            }
            return ApiServer.data(new JSONObject().put("data", pageOf).put("products", products));
        }
        default: {   // ticket_qrcode: the ticket's code as a QR image
            JSONObject t = ApiServer.byId(tickets(s, u), req.param("id"));
            if (t == null) return ApiServer.fail("36", "消费券不存在");
            BitMatrix m = new QRCodeWriter().encode(t.optString("code"), BarcodeFormat.QR_CODE, 150, 150);
            BufferedImage img = new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 150; y++) for (int x = 0; x < 150; x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            return new ApiServer.Reply("image/png", ApiServer.png(img));
        }
        }
    }

    /** The number of unused tickets (member_info's count_xf: tickets(), count_zk: the user's "discount_tickets"). */
    static String unused(JSONArray tickets) {
        int n = 0;
        for (int i = 0; tickets != null && i < tickets.length(); i++) if (tickets.optJSONObject(i).optString("flag").equals("0")) n++;
        return String.valueOf(n);
    }

    private JSONObject product(String type, String id) {
        int t = "012".indexOf(type);
        return type.length() != 1 || t < 0 ? null : s.item(FAV_LISTS[t], id);
    }

    /** Whether the user (none when logged out) keeps this goods favourite: the detail screens' isfav. */
    static boolean isFav(JSONObject u, String type, String id) {
        JSONArray favs = u == null ? null : u.optJSONArray("favs");
        return favs != null && favIndex(favs, type, id) >= 0;
    }

    private static int favIndex(JSONArray favs, String type, String id) {
        for (int i = 0; i < favs.length(); i++) {
            JSONObject f = favs.optJSONObject(i);
            if (f.optString("type").equals(type) && f.optString("id").equals(id)) return i;
        }
        return -1;
    }

    /**
     * The user's consumption tickets: the seeded "tickets", then one unused ticket per paid order of an ended group
     * (GroupBuyActions.Tuan gives its redeem code), for the ping's name, prices, count and dates; a refund takes it away.
     */
    static JSONArray tickets(ApiServer s, JSONObject u) throws Exception {
        JSONArray all = new JSONArray(), seeded = ApiServer.list(u, "tickets");
        for (int i = 0; i < seeded.length(); i++) all.put(seeded.get(i));
        for (JSONObject o : MyOrdersActions.orders(u, "ping", "1")) {
            GroupBuyActions.Tuan t = GroupBuyActions.tuan(s, o.optString("tuan_id", o.optString("orderid")));
            if (t == null || !o.has("code")) continue;   // its group goes on
            JSONObject ticket = new JSONObject().put("id", "p" + o.optString("orderid")).put("type", "1").put("flag", "0");
            ticket.put("product_name", o.optString("title")).put("code", o.optString("code"));
            ticket.put("sku_id", t.ping.optString("id")).put("cover_img", t.ping.optString("cover_img"));
            ticket.put("price_shop", t.ping.optString("price")).put("price_me", o.optString("total_fee")).put("num", o.optString("num"));
            ticket.put("create_time", o.optString("create_time")).put("dateline", String.valueOf(t.end + 30 * 86400));   // 团结束后30天内有效
            all.put(ticket);
        }
        return all;
    }

    /** An item's coordinate, else its shop's, else 0 (the app parses it as a number). */
    private static String coord(JSONObject o, JSONObject shop, String key) {
        String v = o.optString(key);
        if (v.isEmpty() && shop != null) v = shop.optString(key);
        return v.isEmpty() ? "0" : v;
    }
}
