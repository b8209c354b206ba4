/*
 * Lists the names from city in a ListView. A tap uses the row position to index the three parallel
 * arrays, saves the chosen coordinates both to preferences and to BaseActivity's static fields,
 * clears the first-run flag in its own preference file, then finishes with the city name as its
 * result.
 */
package com.cyvotec.pl.citylist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

/**
 * 城市选择: 选中的城市名以 resultCode 2 的 "name" 返回 (首页显示),
 * 城市中心的经纬度存为 "lat"/"lng" (未定位时按它算距离), 并记下已选过城市 (主页面不再自动打开本页)
 */
public class CityList_Activity extends BaseActivity {
	/**
	 * Its own preference file, separate from the store SharedPreferencesutlis writes lat and lng
	 * to.
	 */
	private static final String SP_NAME = "sp_name";
	private static final String KEY_FIRST = "first_activity";
	private LinearLayout ll_citylistback;
	private ListView lv_city;
	/** city, lat and lng are parallel arrays */
	private String[] city = { "北京", "上海", "广州", "深圳", "杭州", "南京", "成都",
			"武汉", "西安", "重庆" };
	/**
	 * Must keep the same length and order as city and lng, since one list position indexes all
	 * three; for example position 2 gives 23.13 and 113.26.
	 */
	private String[] lat = { "39.90", "31.23", "23.13", "22.54", "30.27",
			"32.06", "30.57", "30.59", "34.34", "29.56" };
	private String[] lng = { "116.40", "121.47", "113.26", "114.06", "120.15",
			"118.80", "104.07", "114.31", "108.94", "106.55" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citylist);
		ll_citylistback = (LinearLayout) findViewById(R.id.ll_citylistback);
		lv_city = (ListView) findViewById(R.id.lv_city);
		ll_citylistback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller RESULT_CANCELED and no name, so the
				// previous choice stays in place.
				finish();
			}
		});
		lv_city.setAdapter(new ArrayAdapter<String>(this, R.layout.item_city,
				R.id.tv_cityname, city));
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saved as strings so the choice survives a restart.
				SharedPreferencesutlis.put(CityList_Activity.this, "lat", lat[position]);
				SharedPreferencesutlis.put(CityList_Activity.this, "lng", lng[position]);
				// 选中的城市即当前位置
				BaseActivity.lat = Double.parseDouble(lat[position]);
				// Parsing the literal strings sets the static fields at once, so code that reads
				// BaseActivity.lat and lng sees the new city before this screen has closed.
				BaseActivity.lng = Double.parseDouble(lng[position]);
				// commit writes synchronously, so the flag is stored before the result reaches the
				// caller.
				getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
						.putString(KEY_FIRST, "false").commit();
				Intent intent = new Intent();
				intent.putExtra("name", city[position]);
				setResult(2, intent);
				finish();
			}
		});
	}
}
