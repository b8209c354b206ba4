/*
 * Shows the search results for one keyword and one category, both passed in by the launching
 * Intent. init binds an empty list to the ListView adapter. If a network is available, it then
 * shows progress and calls search, which sends a GET with the keyword and parses the reply into
 * beans appended to that shared list. Each category ("bid", "ping", "act") has its own endpoint
 * and its own JSON shape, so the same type string picks both the URL and the parsing branch. The
 * back bar finishes the activity.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.SearchResultAdapter;
import com.cyvotec.pl.bean.SearchResult_Bean;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult_Activity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_searchresultback;
	private ListView lv_searchresult;

	private SearchResultAdapter adapter;

	/**
	 * Backing list owned by this activity and shared with the adapter; search only appends to it,
	 * so the adapter must be notified after each batch.
	 */
	private List<SearchResult_Bean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchresult);

		init();
	}

	public void init() {
		ll_searchresultback = (LinearLayout) findViewById(R.id.ll_searchresultback);

		lv_searchresult = (ListView) findViewById(R.id.lv_searchresult);

		list = new ArrayList<SearchResult_Bean>();
		// The adapter must be set before search runs, because results are added to this same list
		// instance when the response arrives.
		adapter = new SearchResultAdapter(list, this);
		lv_searchresult.setAdapter(adapter);

		// Without a network no request is sent, so the list stays empty and only a toast is shown.
		if (isNetworkAvailable(SearchResult_Activity.this)) {
			showProgress(SearchResult_Activity.this);
			search();
		} else {
			Toast.makeText(SearchResult_Activity.this, "当前无网络可使用，请连接网络",
					Toast.LENGTH_LONG).show();
		}

		ll_searchresultback.setOnClickListener(this);
	}

	public void search() {
		// Both extras come from Search_Activity: note is the trimmed keyword and type is one of
		// "bid", "ping" or "act".
		String note = getIntent().getStringExtra("note");
		// type is final because the callback below reads it again to choose how to parse the
		// reply.
		final String type = getIntent().getStringExtra("type");

		String url = "";

		if (type.equals("bid")) {
			url = "https://203.0.113.10/api.php?a=bid_list";
		} else if (type.equals("ping")) {
			url = "https://203.0.113.10/api.php?a=ping_list";

		} else if (type.equals("act")) {
			url = "https://203.0.113.10/api.php?a=act_list";
		}

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The keyword goes in the query string as kw for every category.
		params.addQueryStringParameter("kw", note);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The progress shown in init is dismissed first, on success as on failure.
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					JSONArray rows;
					if (type.equals("bid")) {
						// For "bid", data is a flat array of rows.
						rows = json.getJSONArray("data");
						for (int i = 0; i < rows.length(); i++) {
							SearchResult_Bean bean = new SearchResult_Bean();
							JSONObject obj = rows.getJSONObject(i);
							String title = obj.getString("title");
							String num_total = obj.getString("num_total");
							String qi_num_joined = obj
									.getString("qi_num_joined");
							String cover_img = obj.getString("cover_img");
							String qi_progress = obj.getString("qi_progress");

							bean.setType("bid");
							bean.setTitle(title);
							bean.setTotal(num_total);
							bean.setCoverimg(cover_img);
							bean.setProgress(qi_progress);

							// The remaining count is total minus joined, parsed as integers; for
							// num_total "100" and qi_num_joined "37" the bean gets surplus "63".
							int sy = Integer.parseInt(num_total)
									- Integer.parseInt(qi_num_joined);

							bean.setSurplus(sy + "");

							list.add(bean);
						}
					} else if (type.equals("ping")) {
						// For "ping", data is again a flat array; price and price_low become the
						// bean's max and min price.
						rows = json.getJSONArray("data");
						for (int i = 0; i < rows.length(); i++) {
							SearchResult_Bean bean = new SearchResult_Bean();
							JSONObject obj = rows.getJSONObject(i);
							String title = obj.getString("title");
							String description = obj.getString("description");
							String price = obj.getString("price");
							String price_low = obj.getString("price_low");
							String cover_img = obj.getString("cover_img");

							bean.setType("ping");
							bean.setTitle(title);
							bean.setContent(description);
							bean.setMaxprice(price);
							bean.setMinprice(price_low);
							bean.setCoverimg(cover_img);

							list.add(bean);
						}
					} else if (type.equals("act")) {
						// For "act", data is an object: rows sit under acts, and nicknames sit in
						// a separate nicks object keyed by user id.
						JSONObject data = json.getJSONObject("data");
						rows = data.getJSONArray("acts");
						for (int i = 0; i < rows.length(); i++) {
							SearchResult_Bean bean = new SearchResult_Bean();
							JSONObject obj = rows.getJSONObject(i);
							String userid = obj.getString("userid");
							String avatar = obj.getString("avatar");
							String content = obj.getString("content");
							String address = obj.getString("address");
							String lat1 = obj.getString("lat");
							String lng1 = obj.getString("lng");
							String publish_time = obj.getString("publish_time");

							JSONObject nicks = data.getJSONObject("nicks");

							// A row whose userid has no entry in nicks throws JSONException, which
							// ends the loop at that row.
							String nickname = nicks.getJSONObject(userid)
									.getString("nickname");
							bean.setType("act");
							bean.setCoverimg(avatar);
							bean.setContent(content);
							bean.setAddress(address);
							// Distance is measured from lat and lng, which are inherited from
							// BaseActivity, to the row's coordinates parsed from strings.
							double distance = distance(lat, lng,
									Double.parseDouble(lat1),
									Double.parseDouble(lng1));
							bean.setDistance(distance + "");
							// publish_time is multiplied by 1000 before getDateToString formats
							// it; "60" is passed as 60000.
							bean.setPublishtime(getDateToString(Long
									.parseLong(publish_time) * 1000));
							bean.setName(nickname);
							list.add(bean);
						}
					}
					// One notify after the whole loop refreshes the list once per response.
					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
					// Rows parsed before the bad one are already in the list.
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				// On failure nothing is added; the list keeps whatever it held.
				Toast.makeText(SearchResult_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_searchresultback:
			finish();
			break;

		default:
			break;
		}
	}
}
