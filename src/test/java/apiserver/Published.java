package apiserver;

import org.json.JSONObject;

/** Test helper: what another part's screen publishes, kept in the server as its action keeps it. */
public class Published {

	/** A party the user published (PartyOrderList_Activity's party_add): in the parties, with its userid. */
	public static void party(ApiServer s, String userid, String title, String description) throws Exception {
		JSONObject p = new JSONObject();
		p.put("id", String.valueOf(s.data.getJSONArray("parties").length() + 1));
		p.put("userid", userid);
		p.put("title", title);
		p.put("description", description);
		p.put("total_fee", "500");
		p.put("money_get", "0");
		p.put("create_time", ApiServer.now());
		s.data.getJSONArray("parties").put(p);
	}
}
