/*
 * Shows a grid of hot search keywords that the server returns for one category, picked at random,
 * and opens search results for a tapped keyword. onAttach must run before onCreateView, because
 * init uses the host activity for the network check and the progress dialog. randomSearch stores
 * the chosen type and then calls searchHot, whose callback parses keywords into the list shared
 * with the adapter. A tap may record the keyword in the search history and then starts
 * SearchResult_Activity. The change button empties the list and fetches keywords for a new random
 * type.
 */
package com.cyvotec.pl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.activity.SearchResult_Activity;
import com.cyvotec.pl.adapter.HotSearchAdapter;
import com.cyvotec.pl.bean.Historynotes_Bean;
import com.cyvotec.pl.db.HistorySearchService;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排浪热搜
 * 
 */
public class HotSearch_Fragment extends Fragment {

	/**
	 * Host activity, set in onAttach; supplies the network check and the progress dialog that the
	 * request callbacks close.
	 */
	private BaseActivity mactivity;
	private GridView gv_hotsearch;
	private HotSearchAdapter adapter;
	/**
	 * One list shared by three parts: the adapter is built on it, searchHot appends to it, and the
	 * change button clears it.
	 */
	private List<Historynotes_Bean> list;
	private View v;
	/**
	 * Category last chosen by randomSearch, one of "bid", "ping" or "act", sent as the type query
	 * parameter.
	 */
	private String type;
	private Button btn_change;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init runs here because it looks up views inside v and needs mactivity, which onAttach
		// has already set.
		v = inflater.inflate(R.layout.fragment_hot, null);
		init();
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity is not a BaseActivity.
		mactivity = (BaseActivity) activity;
	}

	/**
	 * 初始化数据
	 */
	public void init() {
		gv_hotsearch = (GridView) v.findViewById(R.id.gv_hotsearch);
		list = new ArrayList<Historynotes_Bean>();
		adapter = new HotSearchAdapter(getActivity(), list);
		gv_hotsearch.setAdapter(adapter);
		// The progress dialog is shown only when a request is sent, and its answer or failure closes it.
		if (mactivity.isNetworkAvailable(getActivity())) {
			mactivity.showProgress(getActivity());
			randomSearch();
		} else {
			Toast.makeText(getActivity(), "当前无网络可使用，请连接网络",
					Toast.LENGTH_LONG).show();
		}
		gv_hotsearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position indexes the adapter's list, so the bean matches the tapped
				// cell.
				Historynotes_Bean notes = adapter.getList().get(arg2);
				String note = notes.getNotes();
				String type = notes.getType();
				HistorySearchService service = new HistorySearchService(
						getActivity());
				// The keyword is inserted into history only when this lookup returns text
				// different from it.
				String selectnote = service.selectSingle(notes);
				if (selectnote != note && !(selectnote.equals(note))) {
					service.insert(notes);
				}
				Intent intent = new Intent(getActivity(),
						SearchResult_Activity.class);
				// Passes the keyword together with the category it was fetched under.
				intent.putExtra("note", note);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});

		btn_change = (Button) v.findViewById(R.id.btn_change);
		btn_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Emptying the list first makes the next response replace the grid instead of
				// adding to it.
				list.clear();
				randomSearch();
			}
		});
	}

	/**
	 * 搜索接口
	 */
	public void searchHot() {
		String url = "https://203.0.113.10/api.php?a=search_hot";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		// The type this request asks for, kept for its own response.
		final String type = this.type;
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				mactivity.dissmissProgress();
				Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mactivity.dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// A missing "data" array or "kw" key throws JSONException, which is caught
					// below and only printed.
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						Historynotes_Bean bean = new Historynotes_Bean();
						JSONObject obj = data.getJSONObject(i);
						String kw = obj.getString("kw");
						bean.setNotes(kw);
						// Uses the type this request was sent with, even if the field has changed
						// since.
						bean.setType(type);
						list.add(bean);
					}
					// The adapter gets back the same list object it already holds.
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 随机获取一个搜索类型，获取搜索记录
	 */
	public void randomSearch() {
		String[] search = { "bid", "ping", "act" };
		// Math.random() is in [0,1), so the product truncates to 0, 1 or 2 with equal chance; for
		// example, 0.72 * 3 = 2.16 gives 2 and selects "act".
		int random = (int) (Math.random() * 3);
		type = search[random];
		Log.e("random", type);
		// searchHot reads the type field just set, so it must be assigned before this call.
		searchHot();
	}
}
