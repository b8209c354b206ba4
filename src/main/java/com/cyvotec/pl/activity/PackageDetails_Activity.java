/*
 * Shows the items of one package, identified by the id in the starting intent, through
 * PackageDetailsAdapter. The intent's flag chooses which endpoint is queried. Each product is
 * joined with its shop, taken from a shops object keyed by shop id, and with a distance computed
 * from the activity's lat and lng and the shop's coordinates. The back row finishes the activity.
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
import com.cyvotec.pl.adapter.PackageDetailsAdapter;
import com.cyvotec.pl.bean.PackageDetails_Bean;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageDetails_Activity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_packageback;
	private ListView lv_packagedetails;
	private PackageDetailsAdapter adapter;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_packagedetails);
		init();
	}
	public void init(){
		ll_packageback = (LinearLayout) findViewById(R.id.ll_packageback);
		lv_packagedetails = (ListView) findViewById(R.id.lv_packagedetails);
		ll_packageback.setOnClickListener(this);
		// The adapter starts empty, and the response later replaces its list with setList.
		List<PackageDetails_Bean> list = new ArrayList<PackageDetails_Bean>();
		adapter = new PackageDetailsAdapter(list, this);
		lv_packagedetails.setAdapter(adapter);
		// Progress is shown before the network check, so the offline branch has to dismiss it
		// itself.
		showProgress(this);
		if(isNetworkAvailable(this)){
			getPackageDetails();
		}else{
			dissmissProgress();
			Toast.makeText(this , "当前无网络可使用，请连接网络" , Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 获取套餐详情
	 */
	public void getPackageDetails(){
		String url ;
		String id = getIntent().getStringExtra("id");	//套餐id
		
		String flag = getIntent().getStringExtra("flag");
		// Flag "2" selects ping_setmeal and "3" selects free_setmeal; a missing flag or any other
		// value falls back to bid_setmeal. The null checks come first, so a missing extra does not
		// throw.
		if(flag != null && flag.equals("2")){
			url = "https://203.0.113.10/api.php?a=ping_setmeal";
		}else if(flag != null && flag.equals("3")){
			url = "https://203.0.113.10/api.php?a=free_setmeal";
		}else{
			url = "https://203.0.113.10/api.php?a=bid_setmeal";
		}
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					List<PackageDetails_Bean> list = new ArrayList<PackageDetails_Bean>();
					JSONObject json = new JSONObject(responseInfo.result);
					JSONObject data = json.getJSONObject("data");
					// shops is an object keyed by shop id, not an array, and each product's
					// shop_id selects its entry.
					JSONObject shop = data.getJSONObject("shops");
					JSONArray pdts = data.getJSONArray("pdts");
					for(int i = 0; i < pdts.length(); i++){
						PackageDetails_Bean bean = new PackageDetails_Bean();
						JSONObject jsonObject = pdts.getJSONObject(i);
						String name = jsonObject.getString("name");
						String shop_id = jsonObject.getString("shop_id");
						String shop_name = shop.getJSONObject(shop_id).getString("shop_name");
						String address = shop.getJSONObject(shop_id).getString("address");
						String tel = shop.getJSONObject(shop_id).getString("tel");
						
						String shopLat = shop.getJSONObject(shop_id).getString("lat");
						String shopLng = shop.getJSONObject(shop_id).getString("lng");
						// The shop coordinates arrive as strings. A non-numeric value throws
						// NumberFormatException, which is caught together with JSONException
						// below, and in that case none of the products are shown.
						double distance = distance(lat, lng, Double.parseDouble(shopLat),
								Double.parseDouble(shopLng));
						bean.setName(name);
						bean.setShopname(shop_name);
						bean.setDistance(distance);
						bean.setAddress(address);
						bean.setTel(tel);
						list.add(bean);
					}
					// The parsed list replaces the adapter's contents instead of being appended,
					// so each load shows exactly one package.
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(PackageDetails_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_packageback:
			finish();
			break;
		}
	}
}
