/*
 * Shows the user's saved items in two pages, commodities and businesses, inside a ViewPager with a
 * tappable header. The header's text and underline colours mark the current page. onCreate must
 * call init before initPager, because init looks up the header views and loads the two colours
 * that change() uses. The page can change in two ways: tapping a header item calls change and
 * setCurrentItem, and swiping fires onPageSelected, which calls change. Either way exactly one
 * header item ends up highlighted.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.MyCollectionFragmentAdapter;
import com.cyvotec.pl.fragment.MyCollectionBusiness_Fragment;
import com.cyvotec.pl.fragment.MyCollectionCommodity_Fragment;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: MyCollection_Activity
 * @Description: 我的收藏页面
 * 
 */
public class MyCollection_Activity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_collectionback, ll_commodity, ll_business;
	private ViewPager vp_mycollection;
	private TextView tv_commodity, tv_commoditynumber, tv_commodityline,
			tv_business, tv_businessnumber, tv_businessline;
	// 选中的颜色
	private int color;
	// 没选中的颜色
	private int uncolor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollection);
		init();
		initPager();

	}

	public void init() {

		ll_collectionback = (LinearLayout) findViewById(R.id.ll_collectionback);
		tv_commodity = (TextView) findViewById(R.id.tv_commodity);
		tv_commoditynumber = (TextView) findViewById(R.id.tv_commoditynumber);
		tv_commodityline = (TextView) findViewById(R.id.tv_commodityline);
		tv_business = (TextView) findViewById(R.id.tv_business);
		tv_businessnumber = (TextView) findViewById(R.id.tv_businessnumber);
		tv_businessline = (TextView) findViewById(R.id.tv_businessline);
		ll_commodity = (LinearLayout) findViewById(R.id.ll_commodity);
		ll_business = (LinearLayout) findViewById(R.id.ll_business);
		vp_mycollection = (ViewPager) findViewById(R.id.vp_mycollection);
		ll_collectionback.setOnClickListener(this);
		ll_commodity.setOnClickListener(this);
		ll_business.setOnClickListener(this);
		// The colours must be loaded before the initial change(0) call below, or the first
		// highlight would be painted transparent.
		color = MyCollection_Activity.this.getResources().getColor(
				R.color.chengse);
		uncolor = MyCollection_Activity.this.getResources().getColor(
				R.color.qianhui);
		// 第一次显示的效果
		change(0);

	}

	/**
	 * 
	 * @Title: initPager
	 * @Description: 初始化ViewPager
	 * @return void 返回类型
	 */
	public void initPager() {
		// The order of this list sets the page indexes: commodities at 0 and businesses at 1,
		// matching the cases in change.
		List<Fragment> list = new ArrayList<Fragment>();
		MyCollectionCommodity_Fragment cf = new MyCollectionCommodity_Fragment();
		MyCollectionBusiness_Fragment bf = new MyCollectionBusiness_Fragment();
		list.add(cf);
		list.add(bf);
		FragmentManager manager = getSupportFragmentManager();
		MyCollectionFragmentAdapter adapter = new MyCollectionFragmentAdapter(
				manager, list);
		vp_mycollection.setAdapter(adapter);
		vp_mycollection
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Only page selection matters here; the scroll callbacks are left empty.
						change(position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	/**
	 * 
	 * @Title: clearFocus
	 * @Description: 清除所有选中的文字下划线颜色
	 * @return void 返回类型
	 */
	public void clearFocus() {
		// Resets all six header views to the unselected colour, so change only has to paint the
		// chosen side.
		tv_commodity.setTextColor(uncolor);
		tv_commoditynumber.setTextColor(uncolor);
		tv_commodityline.setBackgroundColor(uncolor);
		tv_business.setTextColor(uncolor);
		tv_businessnumber.setTextColor(uncolor);
		tv_businessline.setBackgroundColor(uncolor);
	}

	/**
	 * 
	 * @Title: change
	 * @Description: 根据当前位置修改颜色
	 * @param position 当前页位置
	 * @return void 返回类型
	 */
	public void change(int position) {
		clearFocus();
		// Any position other than 0 or 1 leaves both sides unselected after clearFocus.
		switch (position) {
		// 第一页
		case 0:
			tv_commodity.setTextColor(color);
			tv_commoditynumber.setTextColor(color);
			tv_commodityline.setBackgroundColor(color);
			break;
		// 第二页
		case 1:
			tv_business.setTextColor(color);
			tv_businessnumber.setTextColor(color);
			tv_businessline.setBackgroundColor(color);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.ll_collectionback:
			finish();
			break;
		//商品
		case R.id.ll_commodity:
			change(0);
			// If the page actually changes, setCurrentItem also fires onPageSelected, which calls
			// change with the same position again; repeating the call gives the same colours.
			vp_mycollection.setCurrentItem(0);
			break;
		//商家
		case R.id.ll_business:
			change(1);
			vp_mycollection.setCurrentItem(1);
			break;
		default:
			break;
		}
		
	}

}
