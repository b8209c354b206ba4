/*
 * Hosts the app's four main tabs. Tapping a bottom item resets every icon and label through
 * ClearFoncous, highlights the chosen one and replaces the fragment in the fl container with one
 * of four instances built once in init. On a first visit, as judged by isFirstEnter, a message
 * posted to mHandler opens the city list after two seconds. When the inherited lat is still 0,
 * saved lat and lng strings are loaded first. A back press shows a toast, and a second press
 * within 2000 ms finishes the activity.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.citylist.CityList_Activity;
import com.cyvotec.pl.fragment.Business_Fragment;
import com.cyvotec.pl.fragment.HomePage_Fragment;
import com.cyvotec.pl.fragment.Merchants_Fragment;
import com.cyvotec.pl.fragment.My_Fragment;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

/**
 * @description 主页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout fl;
	private LinearLayout ll_sy, ll_sj, ll_fx, ll_my;
	private ImageView iv_sy, iv_sj, iv_merchants, iv_my;
	private TextView tv_sy, tv_sj, tv_merchants, tv_my;
	private HomePage_Fragment hf;
	private Business_Fragment bf;
	private Merchants_Fragment sf;
	private My_Fragment mf;
	private int txt_unselected;
	private int txt_selected;
	private long mExitTime;
	private static final String SP_NAME = "sp_name";
	private static final String KEY_FIRST = "first_activity";
	private static final int CITY = 1001;// 城市选择

	// 用于跳转
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 接受消息
			switch (msg.what) {
			case CITY:
				Intent mIntent = new Intent(MainActivity.this,
						CityList_Activity.class);
				MainActivity.this.startActivity(mIntent);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_main);
		// 未定位时取上次选的城市
		if (lat == 0) {
			lat = Double.parseDouble((String) SharedPreferencesutlis.get(this, "lat", "0"));
			lng = Double.parseDouble((String) SharedPreferencesutlis.get(this, "lng", "0"));
		}
		init();
		initView();
	}

	public void init() {
		fl = (FrameLayout) findViewById(R.id.fl);
		ll_sy = (LinearLayout) findViewById(R.id.ll_sy);
		ll_sj = (LinearLayout) findViewById(R.id.ll_sj);
		ll_fx = (LinearLayout) findViewById(R.id.ll_fx);
		ll_my = (LinearLayout) findViewById(R.id.ll_my);
		iv_sy = (ImageView) findViewById(R.id.iv_sy);
		iv_sj = (ImageView) findViewById(R.id.iv_sj);
		iv_merchants = (ImageView) findViewById(R.id.iv_merchants);
		iv_my = (ImageView) findViewById(R.id.iv_my);
		tv_sy = (TextView) findViewById(R.id.tv_sy);
		tv_sj = (TextView) findViewById(R.id.tv_sj);
		tv_merchants = (TextView) findViewById(R.id.tv_merchants);
		tv_my = (TextView) findViewById(R.id.tv_my);
		// Each fragment is created once and reused by every replace, so switching back to a tab
		// shows the same instance.
		hf = new HomePage_Fragment();
		bf = new Business_Fragment();
		sf = new Merchants_Fragment();
		mf = new My_Fragment();
		ll_sy.setOnClickListener(this);
		ll_sj.setOnClickListener(this);
		ll_fx.setOnClickListener(this);
		ll_my.setOnClickListener(this);
		txt_unselected = getResources().getColor(
				R.color.bar_txt);
		txt_selected = getResources().getColor(
				R.color.bar_selected);
		// Shows the home tab at startup; it must run after the views and colours above are set.
		ShouYe();
	}

	// 首次进入时延时跳转到城市选择
	public void initView() {
		boolean mFirst = isFirstEnter(this, this.getClass().getName());
		if (mFirst) {
			mHandler.sendEmptyMessageDelayed(CITY, 2000);
		}
	}

	/** 判断是否第一次启动 */
	@SuppressLint("WorldReadableFiles")
	private boolean isFirstEnter(Context context, String className) {
		// A null context or an empty class name counts as not first. Otherwise any stored
		// KEY_FIRST value other than "false", compared ignoring case, means a first visit, and
		// that includes the empty default. className is used only in this guard.
		if (context == null || className == null
				|| "".equalsIgnoreCase(className))
			return false;
		String mResultStr = context.getSharedPreferences(SP_NAME,
				Context.MODE_WORLD_READABLE).getString(KEY_FIRST, "");
		if (mResultStr.equalsIgnoreCase("false"))
			return false;
		else
			return true;
	}

	@Override
	public void onClick(View arg0) {
		// Clearing every tab first means each case only has to highlight its own item.
		ClearFoncous();
		switch (arg0.getId()) {
		case R.id.ll_sy:
			ShouYe();
			break;
		case R.id.ll_sj:
			iv_sj.setImageResource(R.drawable.sj_selected);
			tv_sj.setTextColor(txt_selected);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// replace runs even when this tab is already showing.
			ft.replace(R.id.fl, bf);// 添加fragment
			ft.commit();
			break;
		case R.id.ll_fx:
			iv_merchants.setImageResource(R.drawable.merchants_selected);
			tv_merchants.setTextColor(txt_selected);
			FragmentManager fm1 = getSupportFragmentManager();
			FragmentTransaction ft1 = fm1.beginTransaction();
			ft1.replace(R.id.fl, sf);// 添加fragment
			ft1.commit();
			break;
		case R.id.ll_my:
			iv_my.setImageResource(R.drawable.my_selected);
			tv_my.setTextColor(txt_selected);
			FragmentManager fm2 = getSupportFragmentManager();
			FragmentTransaction ft2 = fm2.beginTransaction();
			ft2.replace(R.id.fl, mf);// 添加fragment
			ft2.commit();
			break;
		}

	}

	/** 首页 **/
	public void ShouYe() {
		iv_sy.setImageResource(R.drawable.sy_selected);
		tv_sy.setTextColor(txt_selected);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fl, hf);// 添加fragment
		ft.commit();
	}

	/** 清除底部图标的颜色 **/
	public void ClearFoncous() {
		iv_sy.setImageResource(R.drawable.sy_unselected);
		iv_sj.setImageResource(R.drawable.sj_unselected);
		iv_merchants.setImageResource(R.drawable.merchants_unselected);
		iv_my.setImageResource(R.drawable.my_unselected);
		tv_sy.setTextColor(txt_unselected);
		tv_sj.setTextColor(txt_unselected);
		tv_merchants.setTextColor(txt_unselected);
		tv_my.setTextColor(txt_unselected);
	}
	
	/** 连续按下两次则退出APP **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			// mExitTime starts at 0, so the first press always shows the toast. Example: a press
			// at t, then one at t+1500 ms gives 1500, not above 2000, so finish runs. A second
			// press at t+2500 ms instead shows the toast again and restarts the timer.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出拍浪生活哦", Toast.LENGTH_SHORT)
						.show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes every back press, so the default handling never finishes the
			// activity directly.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
