/*
 * Shows two swipeable pages titled My posts and My accepted invitations, under a sliding tab strip
 * linked to the pager. The tabs are sized evenly, highlighted with R.color.chengse and drawn from
 * a custom tab layout. The back row closes the activity.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.MyPlayFragmentAdapter;
import com.cyvotec.pl.view.SlidingTabLayout;
import com.cyvotec.pl.xutil.BaseActivity;

/**
 * 玩购
 */
public class MyPlay_Activity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout ll_myplayback;
	private SlidingTabLayout tab_myplay;
	private ViewPager vp_myplay;
	private String[] titles = {"我的发布","我的应邀"};
	/**
	 * Page count passed with titles to MyPlayFragmentAdapter. It equals titles.length (2), so both
	 * must change in step.
	 */
	private int numfragment = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myplay);
		init();
	}
	
	public void init() {
		
		ll_myplayback = (LinearLayout) findViewById(R.id.ll_myplayback);
		tab_myplay = (SlidingTabLayout) findViewById(R.id.tab_myplay);
		vp_myplay = (ViewPager) findViewById(R.id.vp_myplay);
		
		MyPlayFragmentAdapter adapter = new MyPlayFragmentAdapter(getSupportFragmentManager(), titles,numfragment);
		vp_myplay.setAdapter(adapter);
		tab_myplay.setDistributeEvenly(true);
		tab_myplay.setSelectedIndicatorColors(getResources().getColor(R.color.chengse));
		tab_myplay.setCustomTabView(R.layout.tab_assess,R.id.tv_tab);
		// Linked only after the adapter is attached and every tab style option is set.
		tab_myplay.setViewPager(vp_myplay);
		
		ll_myplayback.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.ll_myplayback:
				finish();
				break;
		}
	}
}
