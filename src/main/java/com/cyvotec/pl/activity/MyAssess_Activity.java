/*
 * Shows assessments in two tabs named by titles: a ViewPager backed by AssessFragmentAdapter, with
 * a SlidingTabLayout header linked to it, and a back row that closes the screen.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.AssessFragmentAdapter;
import com.cyvotec.pl.view.SlidingTabLayout;
import com.cyvotec.pl.xutil.BaseActivity;

public class MyAssess_Activity extends BaseActivity implements View.OnClickListener{

	private SlidingTabLayout tab_assess;
	private ViewPager        vp_assess;
	private LinearLayout      ll_assessback;
	private String[] titles = new String[]{"待评价","已评价"};
	/**
	 * Page count passed to the adapter; it matches the length of titles, and the two should change
	 * together.
	 */
	private int numfragment = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		init();
	}
	public void init(){
		tab_assess = (SlidingTabLayout) findViewById(R.id.tab_assess);
		vp_assess = (ViewPager) findViewById(R.id.vp_assess);
		ll_assessback = (LinearLayout) findViewById(R.id.ll_assessback);
      
		AssessFragmentAdapter adapter = new AssessFragmentAdapter(getSupportFragmentManager(), titles, numfragment);
		vp_assess.setAdapter(adapter);
		
		// Tabs share the width equally, the selection indicator uses the chengse colour, and each
		// tab is inflated from tab_assess with its text in tv_tab.
		tab_assess.setDistributeEvenly(true);//均分布
        tab_assess.setSelectedIndicatorColors(getResources().getColor(R.color.chengse));
        tab_assess.setCustomTabView(R.layout.tab_assess, R.id.tv_tab);
		// Called last, once the pager has its adapter and the tab options are set.
		tab_assess.setViewPager(vp_assess);
		
		ll_assessback.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_assessback:
			finish();
			break;

		default:
			break;
		}
	}

	
}
