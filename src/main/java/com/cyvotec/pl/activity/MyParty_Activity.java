/*
 * Shows two swipeable pages titled Unused and Used, under a sliding tab strip linked to the pager.
 * The tabs are sized evenly, use R.color.chengse for the selected indicator and draw each tab from
 * a custom tab layout. The back row finishes the activity.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.MyPartyFragmentAdapter;
import com.cyvotec.pl.view.SlidingTabLayout;
import com.cyvotec.pl.xutil.BaseActivity;

/**
 * 我的优惠券
 */

public class MyParty_Activity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout ll_mypartyback;
	private SlidingTabLayout tab_myparty;
	private ViewPager vp_myparty;
	private String[] titles = {"未使用","已使用"};
	/**
	 * Page count given with titles to MyPartyFragmentAdapter. It matches titles.length (2), so
	 * both must change together.
	 */
	private int numfragment = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myparty);
		init();
	}
	
	public void init() {
		
		ll_mypartyback = (LinearLayout) findViewById(R.id.ll_mypartyback);
		tab_myparty = (SlidingTabLayout) findViewById(R.id.tab_myparty);
		vp_myparty = (ViewPager) findViewById(R.id.vp_myparty);
		
		MyPartyFragmentAdapter adapter = new MyPartyFragmentAdapter(getSupportFragmentManager(), titles,numfragment);
		vp_myparty.setAdapter(adapter);
		tab_myparty.setDistributeEvenly(true);
		tab_myparty.setSelectedIndicatorColors(getResources().getColor(R.color.chengse));
		tab_myparty.setCustomTabView(R.layout.tab_assess,R.id.tv_tab);
		// Linked last, after the adapter is attached and all tab style calls are made.
		tab_myparty.setViewPager(vp_myparty);
		
		ll_mypartyback.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.ll_mypartyback:
				finish();
				break;
		}
	}
}
