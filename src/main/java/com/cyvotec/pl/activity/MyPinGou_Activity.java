/*
 * Shows the user's 拼购 records as two swipeable pages titled In progress and Ended. A sliding tab
 * strip is tied to the pager, with tabs sized evenly, highlighted with R.color.chengse and built
 * from a custom tab layout. The back row finishes the activity.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.MyPGFragmentAdapter;
import com.cyvotec.pl.view.SlidingTabLayout;
import com.cyvotec.pl.xutil.BaseActivity;

/**
 * 我的拼购
 */
public class MyPinGou_Activity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout ll_mypgback;
	private SlidingTabLayout tab_mypg;
	private ViewPager vp_mypg;
	private String[] titles = {"进行中","已结束"};
	/**
	 * Page count handed to MyPGFragmentAdapter with titles. It equals titles.length (2), so both
	 * must be edited together.
	 */
	private int numfragment = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypg);
		init();
	}
	
	public void init(){
		
		ll_mypgback = (LinearLayout) findViewById(R.id.ll_mypgback);
		tab_mypg = (SlidingTabLayout) findViewById(R.id.tab_mypg);
		vp_mypg = (ViewPager) findViewById(R.id.vp_mypg);
		
		MyPGFragmentAdapter adapter = new MyPGFragmentAdapter(getSupportFragmentManager(),titles,numfragment);
		vp_mypg.setAdapter(adapter);
		tab_mypg.setDistributeEvenly(true);
		tab_mypg.setSelectedIndicatorColors(getResources().getColor(R.color.chengse));
		tab_mypg.setCustomTabView(R.layout.tab_assess,R.id.tv_tab);
		// Linked last, once the pager has its adapter and the tab styling is in place.
		tab_mypg.setViewPager(vp_mypg);
		
		ll_mypgback.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.ll_mypgback:
				finish();
				break;
		}
	}
}
