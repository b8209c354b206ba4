/*
 * Shows the user's consumption vouchers in two tabs, unused and used, by binding a ViewPager to a
 * SlidingTabLayout header. init builds the fragment adapter from the titles and the page count,
 * sets it on the pager, styles the tab strip, and binds the strip to the pager as its last step
 * before the back button listener.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.MyConsumptionFragmentAdapter;
import com.cyvotec.pl.view.SlidingTabLayout;
import com.cyvotec.pl.xutil.BaseActivity;

/**
 * 
 * @ClassName: MyConsumption_Activity
 * @Description: 我的消费券页面
 * 
 */
public class MyConsumption_Activity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_consumptionback;
	/**SlidingTabLayout**/
	private SlidingTabLayout tab_myconsumption;
	private ViewPager vp_myconsumption;
	/**
	 * Index 0 is the unused tab and index 1 the used tab. The titles and numfragment are passed to
	 * MyConsumptionFragmentAdapter together.
	 */
	private String[] titles = { "未使用", "已使用" };
	private int numfragment = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumption);
		init();

	}

	/**
	 * 
	 * @Title: init
	 * @Description: 实例化控件
	 * @return void 返回类型
	 */
	public void init() {
		ll_consumptionback = (LinearLayout) findViewById(R.id.ll_consumptionback);
		tab_myconsumption = (SlidingTabLayout) findViewById(R.id.tab_myconsumption);
		vp_myconsumption = (ViewPager) findViewById(R.id.vp_myconsumption);
		// The pager gets its adapter first, and the tab strip is bound to the pager only after it
		// has been styled.
		MyConsumptionFragmentAdapter madapter = new MyConsumptionFragmentAdapter(
				getSupportFragmentManager() , titles,
				numfragment);
		//viewpager加载adapter
		vp_myconsumption.setAdapter(madapter);
		//让tab使用等分
		tab_myconsumption.setDistributeEvenly(true);
		//设置tab下面的指示器的颜色为橙色
		tab_myconsumption.setSelectedIndicatorColors(getResources().getColor(R.color.chengse));
		//customTabView
		tab_myconsumption.setCustomTabView(R.layout.tab_assess, R.id.tv_tab);
		//load viewpager into tablayout
		tab_myconsumption.setViewPager(vp_myconsumption);
		ll_consumptionback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.ll_consumptionback:
			// The back button is the only click this screen handles.
			finish();
			break;
		default:
			break;
		}

	}
}
