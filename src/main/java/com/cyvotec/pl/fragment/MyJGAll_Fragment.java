/*
 * Shows the signed-in user's bid entries as a paged list that can be pulled down to reload or
 * pulled up to load the next page. getBidList requests the page held in the shared page field. It
 * joins each entry with lookup tables from the same response, then either replaces or extends the
 * list the adapter shows. onResume and pull-down reset page to 1, while pull-up increments it
 * before fetching. The adapter calls back into click, which opens a popup and then fills it with
 * the numbers fetched for that entry.
 */
package com.cyvotec.pl.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.umeng.socialize.utils.Log;
import com.cyvotec.pl.activity.JingGouXQ_Activity;
import com.cyvotec.pl.activity.Login_Activity;
import com.cyvotec.pl.activity.MyJGXQ_Activity;
import com.cyvotec.pl.adapter.BidNoAdapter;
import com.cyvotec.pl.adapter.MyJGAdapter;
import com.cyvotec.pl.bean.MyJG_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 类描述:	我的竞购
 */
public class MyJGAll_Fragment extends Fragment
		implements MyJGAdapter.MyCallBack {
	/**
	 * Root view inflated in onCreateView, where init looks up its widgets; popBidNo later replaces
	 * it with the popup's root.
	 */
	private View v;//窗口布局对象
	/**
	 * Set in onAttach, which runs before onCreateView, so init can already use it for the progress
	 * dialog and the network check.
	 */
	private BaseActivity mactivity;//主活动对象

	private MyListView lv_myjg;//我的竞购ListView
	private MyJGAdapter adapter;//我的竞购适配器
	/**
	 * Numbers shown in the popup; each popBidNo call recreates it empty and getBidNo fills it.
	 */
	private List<String> bidno;
	private BidNoAdapter bidnoadapter;
	private PopupWindow popbidno;
	/**
	 * Backing list shared with the adapter; page 1 responses clear it and later pages append to
	 * it.
	 */
	private ArrayList<MyJG_Bean> list;//不同状态的商品列表

	private TextView tv_see;//弹出号码框的锚点控件
	/**
	 * Overwritten with each parsed entry's id during getBidList; click reads ids from list
	 * instead.
	 */
	private String id;

	/**
	 * Next page to request; reset to 1 on resume and pull-down, incremented on pull-up.
	 */
	private int page = 1;//页码
	private PullToRefreshScrollView sv_myjg;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_myjgongoing, null);
		init();


		return v;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Resetting to 1 makes the fetch replace the list rather than append, so returning from a
		// detail screen reloads the first page.
		page = 1;
		getBidList();
	}
	/**
	 *取得主活动对象
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = (BaseActivity) activity;
	}

	/**
	 * 初始化
	 */
	public void init() {
		//初始化控件
		lv_myjg = (MyListView) v.findViewById(R.id.lv_myjg);
		sv_myjg = (PullToRefreshScrollView) v.findViewById(R.id.sv_myjg);
		list = new ArrayList<MyJG_Bean>();
		adapter = new MyJGAdapter(list, getActivity(), this);
		lv_myjg.setAdapter(adapter);
		lv_myjg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long rowId) {
				// Entries with flag "0" store the bid id in preferences under jg_id and open
				// JingGouXQ_Activity. Any other flag passes both ids as extras to MyJGXQ_Activity.
				String qi_id=adapter.getList().get(position).getNo();
				String id = adapter.getList().get(position).getBid_id();
				if (adapter.getList().get(position).getFlag().equals("0")) {
					SharedPreferencesutlis.put(getActivity(), "jg_id", id);
					Intent intent = new Intent(getActivity(), JingGouXQ_Activity.class);
					intent.putExtra("qi_id", qi_id);
					startActivity(intent);
				}else {
					Intent intent = new Intent(getActivity(), MyJGXQ_Activity.class);
					intent.putExtra("qi_id", qi_id);
					intent.putExtra("id", id);
					startActivity(intent);
				}
			}
		});
		//判断是否有网络
		mactivity.showProgress(mactivity);
		// The progress dialog is shown before this check so that both paths close it: getBidList's
		// callbacks on success or failure, or the else branch directly.
		if (mactivity.isNetworkAvailable(getActivity())) {
			getBidList();
		}else {
			mactivity.dissmissProgress();
			Toast.makeText(getActivity(), "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}

		// The (true, false) proxy labels the pull-down header, and the (false, true) proxy labels
		// the pull-up footer.
		sv_myjg.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");
		sv_myjg.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");
		sv_myjg.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放立即刷新");
		sv_myjg.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		sv_myjg.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		sv_myjg.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放立即加载");
		// Both directions run GetDataTask, which waits and then sets page and refetches.
		sv_myjg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask(true).execute();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask(false).execute();
			}
		});
	}

	/**
	 * 获取列表
	 */
	public void getBidList() {
		String url = "https://203.0.113.10/api.php?a=bid_my_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The persisted cookies sent with this request identify the user to the server.
		params.addQueryStringParameter("page", page + "");
		PersistentCookieStore cookieStore = new PersistentCookieStore(getActivity());
		http.configCookieStore(cookieStore);
		http.configCurrentHttpCacheExpiry(500);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					mactivity.dissmissProgress();
					//0.创建解析数据后存放的集合
					List<MyJG_Bean> list = new ArrayList<MyJG_Bean>();
					//1.手动解析
					//1.1外层的{}
					JSONObject jobj = new JSONObject(responseInfo.result);
					// Error "10" shows the login dialog, but parsing continues. If data is then
					// absent, getJSONObject throws and the catch leaves the shown list unchanged.
					String error = jobj.getString("error");
					if (error.equals("10")) {
						//提示用户是否跳转到登录页面
						LoginDialog();
					}
					// data holds my_qis, the user's entries, plus qis, bids and nicks objects
					// keyed by qi_id, bid_id and userid, which each entry is joined against.
					JSONObject json = jobj.getJSONObject("data");
					//1.2data
					JSONArray array = json.getJSONArray("my_qis");
					//1.3.0各个表
					JSONObject qis = json.getJSONObject("qis");
					JSONObject bids = json.getJSONObject("bids");
					JSONObject nicks = json.getJSONObject("nicks");
					//1.3遍历
					for(int i=0;i<array.length();i++){
						//1.4.1每件商品详情
						JSONObject obj = array.getJSONObject(i);
						//2.存储每件商品的各个信息
						MyJG_Bean bean = new MyJG_Bean();
						//2.1.id
						id = obj.getString("id");
						String qi_id = obj.getString("qi_id");
						String bid_title = obj.getString("bid_title");
						String bid_id = obj.getString("bid_id");
						//2.2.winner
						String userid = qis.getJSONObject(qi_id).getString("userid");
						//2.3.total
						String num_total = qis.getJSONObject(qi_id).getString("num_total");
						//2.4.num_joined
						String num_joined = qis.getJSONObject(qi_id).getString("num_joined");
						String num_join = qis.getJSONObject(qi_id).getString("num_join");
						String luckynum = qis.getJSONObject(qi_id).getString("num");
						//2.5.flag
						String flag = qis.getJSONObject(qi_id).getString("flag");
						//2.6.progress
						String progress = qis.getJSONObject(qi_id).getString("progress");
						//2.7.dateline
						String dateline = qis.getJSONObject(qi_id).getString("dateline");
						//2.8.imgurl
						String imgurl = bids.getJSONObject(bid_id).getString("cover_img");
						//2.9.nickname
						if(!userid.equals("0")){
							//2.9.1用户id
							String nickname = nicks.getJSONObject(userid).getString("nickname");
							bean.setWinner(nickname);
						}
						//封装
						bean.setTotal(num_total);
						// Remaining count is total minus joined; for example, num_total "100" and
						// num_joined "37" give surplus "63".
						int surplus = Integer.parseInt(num_total) - Integer.parseInt(num_joined);
						bean.setId(id);
						bean.setCode(luckynum);
						bean.setBid_id(bid_id);
						bean.setSurplus(surplus+"");
						bean.setProgress(progress);
						bean.setFlag(flag);
						bean.setNo(qi_id);
						bean.setShopname(bid_title);
						bean.setJoinno(num_join);
						bean.setShopurl(imgurl);
						//时间戳转成时间
						bean.setTime(mactivity.getDate(Long.parseLong(dateline)*1000));
						list.add(bean);
					}
					// The old entries are cleared only after the whole response has parsed, so a
					// malformed page 1 keeps the current list on screen.
					if (page==1) {
						MyJGAll_Fragment.this.list.clear();
					}
					MyJGAll_Fragment.this.list.addAll(list);
					// The adapter receives the same list object it already holds, then is redrawn.
					adapter.setList(MyJGAll_Fragment.this.list);
					//刷新适配器
					adapter.notifyDataSetChanged();



				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				mactivity.dissmissProgress();
				Toast.makeText(mactivity, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取竞购号码
	 */
	public void getBidNo(String id) {
		// Data is read as a flat array of strings, each appended to bidno. This must run after
		// popBidNo has created bidno and bidnoadapter, and click keeps that order.
		String url = "https://203.0.113.10/api.php?a=bid_num";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		PersistentCookieStore cookieStore = new PersistentCookieStore(getActivity());
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					JSONArray array = obj.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						String no = array.getString(i);
						bidno.add(no);
					}
					//刷新adapter
					bidnoadapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// On failure the popup stays open with an empty grid.
			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});

	}

	/**
	 * 竞购号码弹出框
	 */
	public void popBidNo() {
		// Each call builds a new popup and an empty number list, so numbers from a previously
		// tapped entry never carry over.
		v = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_bidno, null);
		popbidno = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popbidno.showAtLocation(v, Gravity.CENTER,  0, 0);
		GridView gv_bidno = (GridView) v.findViewById(R.id.gv_bidno);
		TextView tv_submit = (TextView) v.findViewById(R.id.tv_submit);
		//初始化集合
		bidno = new ArrayList<String>();
		//设置适配器
		bidnoadapter = new BidNoAdapter(bidno, getActivity());
		gv_bidno.setAdapter(bidnoadapter);
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The submit button only closes the popup; nothing is sent.
				popbidno.dismiss();
			}
		});
		/** 设置外部可点击 */
		popbidno.setOutsideTouchable(true);
		/** 设置可以获取焦点 */
		popbidno.setFocusable(true);
		/** 更新屏幕状态 */
		popbidno.update();
		/** 实例化一个透明的ColorDrawable */
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		/** 设置背景 */
		popbidno.setBackgroundDrawable(dw);
		/** 显示弹窗*/
		popbidno.showAsDropDown(tv_see);
	}

	/**
	 * 提示用户跳转到是否去登录的界面
	 */
	@SuppressLint("NewApi")
	public void LoginDialog() {
		// 创建提示框
		AlertDialog.Builder builder = new AlertDialog.Builder(mactivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		// Confirm opens Login_Activity through the activity's intent helper; cancel only closes
		// the dialog and leaves the current list as it is.
		builder.setMessage("您还未登录，请登录后查看记录");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mactivity.intent(mactivity, Login_Activity.class);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//隐藏对话框
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void click(View v) {
		// Called from MyJGAdapter with a row view whose tag must be an Integer row position, which
		// indexes list to find the entry id. tv_see is stored first because popBidNo anchors the
		// popup to it.
		tv_see = (TextView) v.findViewById(R.id.tv_see);
		String id = list.get((Integer)v.getTag()).getId();
		popBidNo();
		getBidNo(id);
	}
	/**
	 * Sleeps two seconds off the main thread, then on the main thread sets page, calls getBidList
	 * and ends the refresh indicator. Because getBidList is asynchronous, the indicator stops when
	 * the request starts, not when it returns.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isPullDown = true;

		public GetDataTask(boolean isPullDown) {
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// An interrupt just ends the wait early; the fetch still runs in onPostExecute.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				/* Ignore */
			}
			return null;
		}


		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (isPullDown) {
				page = 1;
				getBidList();
			} else {
				// For example, after page 1 has loaded, one pull-up requests page 2 and appends
				// its entries below those already shown.
				page++;
				getBidList();
			}
			sv_myjg.onRefreshComplete();
		}
	}

}
