package apiserver;

import org.json.JSONArray;

/** Play tests: data that another part seeds (P5's "shops"), given here by the test itself. */
public class P4Seed {

	public static void put(ApiServer server, String key, String json) throws Exception {
		server.data.put(key, new JSONArray(json));
	}
}
