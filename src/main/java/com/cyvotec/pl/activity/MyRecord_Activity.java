/*
 * A menu of the user's record categories. Each row opens its own record activity, and the back row
 * closes this screen. One click listener, this activity, serves all seven views, and onClick tells
 * them apart by view id.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.xutil.BaseActivity;

public class MyRecord_Activity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll_recordback;
	/**
	 * The six rows that each open a record screen. Every one has this activity as its click
	 * listener.
	 */
	private RelativeLayout rl_myjg,rl_mypg,rl_myplay,rl_mysupertg,rl_myfreeshop,rl_myparty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrecord);
		init();
	}
	
	public void init() {
		ll_recordback = (LinearLayout) findViewById(R.id.ll_recordback);
		rl_myjg = (RelativeLayout) findViewById(R.id.rl_myjg);
		rl_mypg = (RelativeLayout) findViewById(R.id.rl_mypg);
		rl_myplay = (RelativeLayout) findViewById(R.id.rl_myplay);
		rl_mysupertg = (RelativeLayout) findViewById(R.id.rl_mysupertg);
		rl_myfreeshop = (RelativeLayout) findViewById(R.id.rl_myfreeshop);
		rl_myparty = (RelativeLayout) findViewById(R.id.rl_myparty);
		
		ll_recordback.setOnClickListener(this);
		rl_myjg.setOnClickListener(this);
		rl_mypg.setOnClickListener(this);
		rl_myplay.setOnClickListener(this);
		rl_mysupertg.setOnClickListener(this);
		rl_myfreeshop.setOnClickListener(this);
		rl_myparty.setOnClickListener(this);
	}
	
	/**
	 * Each row passes this activity and a target class to BaseActivity's intent helper. An id with
	 * no case does nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_recordback:
				finish();
				break;
			case R.id.rl_myjg: //我的精购
				intent(MyRecord_Activity.this,MyJingGou_Activity.class);
				break;
			case R.id.rl_mypg: //我的拼购
				intent(MyRecord_Activity.this,MyPinGou_Activity.class);
				break;
			// rl_mysupertg opens MySuperTG_Activity, while rl_myparty below opens
			// MyParty_Activity.
			case R.id.rl_mysupertg: //我的优惠券
				intent(MyRecord_Activity.this,MySuperTG_Activity.class);
				break;
			case R.id.rl_myplay: //我的玩购
				intent(MyRecord_Activity.this,MyPlay_Activity.class);
				break;
			case R.id.rl_myfreeshop: //我的0元购
				intent(MyRecord_Activity.this,MyFreeShop_Activity.class);
				break;
			case R.id.rl_myparty: //我的优惠券
				intent(MyRecord_Activity.this,MyParty_Activity.class);
				break;
		}
	}
}
