/*
 * Shows the user's 精购 records as three swipeable pages titled All, In progress and Drawn. A
 * sliding tab strip is linked to the pager, with tabs sized evenly, colored by R.color.chengse and
 * drawn from a custom tab layout. The back row closes the activity.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.MyJGFragmentAdapter;
import com.cyvotec.pl.view.SlidingTabLayout;
import com.cyvotec.pl.xutil.BaseActivity;

/**
 * 我的精购
 */
public class MyJingGou_Activity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout ll_myjgback;
	private SlidingTabLayout tab_myjg;
	private ViewPager vp_jg;
	private String[] titles = {"全部", "进行中", "已开奖"};
	/**
	 * Page count passed with titles to the adapter. It equals titles.length (3) here, so both must
	 * change together.
	 */
	private int numfragment = 3;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myjg);
		init();
	}
	
	public void init() {
		ll_myjgback = (LinearLayout) findViewById(R.id.ll_myjgback);
		vp_jg = (ViewPager) findViewById(R.id.vp_jg);
		tab_myjg = (SlidingTabLayout) findViewById(R.id.tab_myjg);
		MyJGFragmentAdapter adapter = new MyJGFragmentAdapter(getSupportFragmentManager(), titles, numfragment);
		vp_jg.setAdapter(adapter);
		tab_myjg.setDistributeEvenly(true);
		tab_myjg.setSelectedIndicatorColors(getResources().getColor(R.color.chengse));
		tab_myjg.setCustomTabView(R.layout.tab_assess, R.id.tv_tab);
		// Linked last, once the pager has its adapter and every tab style option is set.
		tab_myjg.setViewPager(vp_jg);
		
		ll_myjgback.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.ll_myjgback:
				finish();
				break;
		}
	}
}
