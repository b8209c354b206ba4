/*
 * Test helper that makes a bid due at once.
 */
package apiserver;

/** Bid tests: a full period's three minutes pass at once, so it is drawn the next time it is asked for. */
public class BidDraw {

	public static void due(ApiServer server, String bidId) throws Exception {
		// Sets the bid's qi_dateline to one second before now, in Unix seconds.
		server.item("bids", bidId).put("qi_dateline", String.valueOf(System.currentTimeMillis() / 1000 - 1));
	}
}
