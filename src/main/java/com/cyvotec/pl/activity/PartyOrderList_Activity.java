/*
 * Shows the party items picked on PartyCommodityList_Activity, lets the user check items and
 * change their counts, keeps a running total, and posts the checked items as a new party. The list
 * is the same object as the static PartyCommodityList_Activity.orderlist, and onRestart takes it
 * again each time the user comes back from that screen. Every checkbox or count change updates the
 * beans, refreshes the adapter, recomputes the total and rebuilds map, so map always matches the
 * checked rows. The confirm button opens a popup whose own button sends map, the title, the
 * description and the location in one POST.
 */
package com.cyvotec.pl.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.PartyOrderListAdapter;
import com.cyvotec.pl.bean.PartyCommoditySearch_Bean;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyOrderList_Activity extends BaseActivity implements OnClickListener{
	private LinearLayout ll_partylistback, ll_partysearch,ll_total;
	private PopupWindow popwindowparty;
	private ListView lv_orderlist;
	private TextView tv_totalmoney,tv_confirmcommodity;
	private CheckBox cb_allselect;
	private PartyOrderListAdapter adapter;
	/**
	 * Starts empty in init and is replaced by the shared order list in onRestart; every helper
	 * indexes it by adapter position.
	 */
	private List<PartyCommoditySearch_Bean> list;
	/**
	 * Request parameters keyed "pdts[id]" with the item count as the value; only getPid fills it,
	 * and releaseParty sends it unchanged.
	 */
	private Map<String,String> map;
	private View v;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partyorderlist);
		
		init();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// init hides the totals bar, and it appears only once a list has been attached here.
		ll_total.setVisibility(View.VISIBLE);
		// This is the same list object, not a copy, so check and count changes made here also show
		// on the other screen.
		list = PartyCommodityList_Activity.orderlist;
		adapter = new PartyOrderListAdapter(list, this);
		lv_orderlist.setAdapter(adapter);
		// One listener handles the add, subtract and check clicks and tells them apart by view id.
		adapter.setOnAddNum(listener);
		adapter.setOnSubNum(listener);
		adapter.setOnCheck(listener);
	}
	public void init() {
		map = new HashMap<>();
		ll_partylistback = (LinearLayout) findViewById(R.id.ll_partylistback);
		tv_totalmoney = (TextView) findViewById(R.id.tv_totalmoney);
		tv_confirmcommodity = (TextView) findViewById(R.id.tv_confirmcommodity);
		cb_allselect = (CheckBox) findViewById(R.id.cb_allselect);
		ll_partysearch = (LinearLayout) findViewById(R.id.ll_partysearch);
		ll_total = (LinearLayout) findViewById(R.id.ll_total);
		ll_total.setVisibility(View.GONE);
		lv_orderlist = (ListView) findViewById(R.id.lv_orderlist);
		list = new ArrayList<>();
		ll_partylistback.setOnClickListener(this);
		ll_partysearch.setOnClickListener(this);
		cb_allselect.setOnClickListener(this);
		tv_confirmcommodity.setOnClickListener(this);
	}
	/**
	 * Returns true for an empty list, because no item fails the check.
	 */
	private boolean isAllCheck() {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isIschecked() == false) {
				return false;
			}
		}

		return true;
	}
	/**
	 * Keeps map in step with the checked state. A checked item with id 7 and count 3 puts
	 * "pdts[7]" = "3", and an unchecked one removes its key, so no stale entries remain. Zero
	 * counts are not skipped.
	 */
	public void getPid() {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isIschecked() == true) {
				String pdts = "pdts[" + list.get(i).getId() + "]";
				String num = list.get(i).getCount();
				
				map.put(pdts,num);

			} else {
				map.remove("pdts[" + list.get(i).getId() + "]");
			}
		}

	}

	/**
	 * Counts the checked rows.
	 */
	public int totalCheckNumber() {
		int cnumber = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isIschecked() == true) {
				cnumber++;
			}
		}
		return cnumber;

	}

	/**
	 * Sums count times price over checked items only, with choose acting as a 0/1 factor. For
	 * example, a checked 2 x 12.5 plus an unchecked 4 x 3 gives 25. The count is parsed as a
	 * double and truncated to an int.
	 */
	public void calculate() {
		double totalpv = 0;
		for (int i = 0; i < list.size(); i++) {
			int count = Double.valueOf(list.get(i).getCount()).intValue();
			
			double itempv = Double.valueOf(list.get(i).getPrice());
			

			boolean check = list.get(i).isIschecked();
			int choose = 0;
			if (check == true) {
				choose = 1;

			}

			double item = count * choose * itempv;
			
			totalpv = totalpv + item;
		}
		// The pattern "0.##" drops trailing zeros, so 25.0 shows as "25" and 25.5 as "25.5".
		tv_totalmoney.setText(new DecimalFormat("0.##").format(totalpv));
	}

	/**
	 * 取消所有的选择
	 */
	private void uncheckAllItem() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIschecked(false);
		}
	}

	/**
	 * 选择所有的子项
	 * */
	public void checkAllItem() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIschecked(true);
		}
	}
	
	/**
	 * 发起聚会
	 */
	public void popwindowParty() {
		// A new view and popup are built on every confirm, so the text fields always start empty.
		v = LayoutInflater.from(PartyOrderList_Activity.this).inflate(
				R.layout.popwindow_partytheme, null);
		popwindowparty = new PopupWindow(v,
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		final EditText et_partytheme = (EditText) v.findViewById(R.id.et_partytheme);
		final EditText et_messagewaiting = (EditText) v.findViewById(R.id.et_messagewaiting);
		Button btn_partyconfirm = (Button) v.findViewById(R.id.btn_partyconfirm);
		btn_partyconfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String partytheme = et_partytheme.getText().toString();
				String partycontent = et_messagewaiting.getText().toString();
				// The progress indicator is shown before validation, and releaseParty dismisses it
				// on every path, including empty input.
				showProgress(PartyOrderList_Activity.this);
				releaseParty(partytheme, partycontent);
			}
		});
		//点击外部消失
		popwindowparty.setOutsideTouchable(true);
		//设置可以获得焦点
		popwindowparty.setFocusable(true);
		
		//更新popupWindow的状态
		popwindowparty.update();
		// Along with outside touch and focus, setting a background drawable lets the popup close
		// on an outside tap while its fields take keyboard input.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popwindowparty.setBackgroundDrawable(dw);
		popwindowparty.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				
		
		popwindowparty.setAnimationStyle(R.style.mypopwindow_anim_style);
		popwindowparty.showAtLocation(tv_confirmcommodity, Gravity.CENTER, 0, 0);
		
	}
	
	/**
	 * 开启临时聚会
	 */
	public void releaseParty(String title, String content) {
		String url = "https://203.0.113.10/api.php?a=party_add";

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Both fields must be non-empty; otherwise nothing is sent and a toast asks for them.
		if (!title.equals("") && !content.equals("")) {
			
		
		
		params.addBodyParameter("title", title);
		params.addBodyParameter("description", content);
		// lat and lng are inherited values, sent as text.
		params.addBodyParameter("lat", "" + lat);
		params.addBodyParameter("lng", "" + lng);
		// Each map entry becomes its own body parameter, so the server gets one pdts[id] field per
		// checked item.
		for (String key : map.keySet()) {
			params.addBodyParameter(key, map.get(key));
			Log.e(key, map.get(key));

		}

		// The persistent cookie store makes the request carry the saved session cookies.
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("party", responseInfo.result);
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Only an error value of "0" counts as success, which closes the popup and the
					// activity. Any other value, or JSON that cannot be parsed, leaves the popup
					// open with no message.
					if (object.getString("error").equals("0")) {
						Toast.makeText(PartyOrderList_Activity.this,
								"发布成功~", Toast.LENGTH_SHORT).show();
						popwindowparty.dismiss();
						finish();
					}
					

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only hides the progress indicator, and the popup stays open so
				// the user can try again.
				dissmissProgress();
			}
		});
		}else {
			dissmissProgress();
			Toast.makeText(PartyOrderList_Activity.this, "请填写主题和内容哦~", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.ll_partylistback:
			finish();
			break;
		case R.id.ll_partysearch:
			Intent intent = new Intent(PartyOrderList_Activity.this, PartyCommodityList_Activity.class);
			startActivity(intent);
			break;
		case R.id.cb_allselect:

			if (cb_allselect.isChecked()) {
				// 将所有选择为全部选择
				checkAllItem();

			} else {
				uncheckAllItem();
			}
			// The rows are refreshed first, then the total, then map, the same order the row
			// listener uses.
			adapter.notifyDataSetChanged();
			calculate();
			getPid();
			break;
		case R.id.tv_confirmcommodity:
			// map is non-empty only after getPid has run with at least one item checked, so a
			// fresh screen always shows the toast.
			if (map.size() > 0) {
				// 如果map中有东西，则开启临时聚会
				popwindowParty();
			}else {
				Toast.makeText(PartyOrderList_Activity.this, "请选择至少一个以上的商品哦~", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	
	protected OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each clickable row view is expected to carry its Integer position as a tag; clicks
			// without one are ignored.
			Object key = v.getTag();
			int id = v.getId();
			int number;
			switch (id) {
			case R.id.cb_select:
				if (key != null && key instanceof Integer) {
					int position = (Integer) key;
					boolean ischecked = list.get(position).isIschecked();
					if (ischecked == true) {
						ischecked = false;
					} else {
						ischecked = true;
					}
					list.get(position).setIschecked(ischecked);
					// Keeps the header checkbox in step, checked only when every row is checked.
					if (isAllCheck()) {
						cb_allselect.setChecked(true);
					} else
						cb_allselect.setChecked(false);
					adapter.notifyDataSetChanged();

					
					calculate();
					getPid();
				}
				break;

			case R.id.tv_reduce:
				if (key != null && key instanceof Integer) {
					int position = (Integer) key;
					number = Integer.parseInt(list.get(position).getCount());
					// Counting stops at zero, so counts never go negative, but a checked item with
					// a zero count still goes into map.
					if (number > 0) {
						number--;
						list.get(position).setCount(number + "");
						adapter.notifyDataSetChanged();
						calculate();
						getPid();
					}
				}
				break;
			case R.id.tv_add:
				if (key != null && key instanceof Integer) {
					int position = (Integer) key;
					number = Integer.parseInt(list.get(position).getCount());
					
					// Counts have no upper bound here.
					number++;
					list.get(position).setCount(number + "");
					adapter.notifyDataSetChanged();
					calculate();
					getPid();
				}
				break;
			}
		}

	};
}
