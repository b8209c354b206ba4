/*
 * Shows the user's discount vouchers in two tabs, pending and expired, by binding a ViewPager to a
 * SlidingTabLayout header. init sets the fragment adapter on the pager first, then spreads the
 * tabs evenly, sets the indicator colour and tab layout, and binds the strip to the pager last.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.MyDiscountFragmentAdapter;
import com.cyvotec.pl.view.SlidingTabLayout;
import com.cyvotec.pl.xutil.BaseActivity;

/**
 * 
 * @ClassName: MyDiscount_Activity
 * @Description: 我的抵扣券页面
 * 
 */
public class MyDiscount_Activity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_mydiscountback;
	/** SlidingTabLayout **/
	private SlidingTabLayout tab_mydiscount;
	private ViewPager vp_mydiscount;
	/**
	 * Index 0 is the pending tab and index 1 the expired tab. The titles and numfragment are
	 * passed to MyDiscountFragmentAdapter together.
	 */
	private String[] titles = { "待使用", "已失效" };
	private int numfragment = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydiscount);
		init();

	}

	/**
	 * 
	 * @Title: init
	 * @Description: 初始化控件
	 * @return void 返回类型
	 */
	public void init() {
		ll_mydiscountback = (LinearLayout) findViewById(R.id.ll_mydiscountback);
		tab_mydiscount = (SlidingTabLayout) findViewById(R.id.tab_mydiscount);
		vp_mydiscount = (ViewPager) findViewById(R.id.vp_mydiscount);
		// viewpager加载adapter
		MyDiscountFragmentAdapter madapter = new MyDiscountFragmentAdapter(
				getSupportFragmentManager(), titles, numfragment);
		vp_mydiscount.setAdapter(madapter);
		// 让tab使用等分
		tab_mydiscount.setDistributeEvenly(true);
		// 设置tab下面的指示器的颜色为橙色
		tab_mydiscount.setSelectedIndicatorColors(getResources().getColor(R.color.chengse));
		// customTabView
		tab_mydiscount.setCustomTabView(R.layout.tab_assess, R.id.tv_tab);
		// load viewpager into tablayout
		tab_mydiscount.setViewPager(vp_mydiscount);
		// Bound after the tabs are set up; its only job is the back action handled in onClick.
		ll_mydiscountback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mydiscountback:
			finish();
			break;

		default:
			break;
		}

	}

}
