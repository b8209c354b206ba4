/*
 * Builds a row of tabs from a ViewPager's adapter titles and keeps it in step with the pager.
 * setViewPager installs a page listener and fills the TabStrip. From then on, tab clicks call
 * setCurrentItem, and the listener's callbacks feed two things: TabStrip.onPageChanged, which
 * redraws the indicator, and scrollToTab, which scrolls this view. setCustomTabView and
 * setDistributeEvenly only affect tabs built by a later setViewPager call, while indicator colors
 * apply at once.
 */
package com.cyvotec.pl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager上面的标签栏：点标签切换页面，滑动页面时下面的指示条跟着移动
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private int tabViewLayoutId; // 自定义标签布局
	private int tabViewTextViewId; // 自定义标签里显示标题的TextView
	private boolean distributeEvenly; // 标签是否等分宽度
	private ViewPager viewPager;
	/**
	 * Last state from onPageScrollStateChanged; onPageSelected reads it to decide whether it must
	 * move the indicator itself.
	 */
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;
	private final TabStrip tabStrip;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the strip to at least this view's width, which lets evenly
		// distributed tabs share the full width.
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	/**
	 * 指示条颜色，多个颜色时按标签位置轮流使用
	 */
	public void setSelectedIndicatorColors(int... colors) {
		// The array is kept as given; an empty array makes TabStrip.onDraw draw no indicator.
		tabStrip.colors = colors;
		tabStrip.invalidate();
	}

	public void setCustomTabView(int layoutResId, int textViewId) {
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = textViewId;
	}

	/**
	 * 关联ViewPager（先给ViewPager设好adapter）
	 */
	public void setViewPager(ViewPager viewPager) {
		// Old tabs are dropped first so that calling this again does not add a second set.
		tabStrip.removeAllViews();
		this.viewPager = viewPager;
		if (viewPager != null) {
			// This replaces any listener set on the pager before.
			viewPager.setOnPageChangeListener(new InternalPageChangeListener());
			populateTabStrip();
		}
	}

	// 按adapter的标题生成标签
	private void populateTabStrip() {
		// The pager must already have an adapter, since its count and titles are read here.
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView;
			TextView titleView;
			if (tabViewLayoutId != 0) {
				// Inflated with the strip as parent but not attached, so the root gets
				// LinearLayout.LayoutParams that the even-width branch can cast.
				tabView = LayoutInflater.from(getContext()).inflate(
						tabViewLayoutId, tabStrip, false);
				titleView = (TextView) tabView.findViewById(tabViewTextViewId);
			} else {
				titleView = new TextView(getContext());
				titleView.setGravity(Gravity.CENTER);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				int pad = dp(16);
				titleView.setPadding(pad, dp(12), pad, dp(12));
				// LinearLayout params are set by hand for the same cast below, with the height
				// filling the strip.
				titleView.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				tabView = titleView;
			}
			if (distributeEvenly) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView
						.getLayoutParams();
				// Width 0 with weight 1 splits the strip's width equally among all tabs.
				lp.width = 0;
				lp.weight = 1;
			}
			titleView.setText(adapter.getPageTitle(i));
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabView.setSelected(i == viewPager.getCurrentItem());
			tabStrip.addView(tabView);
		}
		// Places the indicator under the current page before any scroll callback arrives.
		tabStrip.onPageChanged(viewPager.getCurrentItem(), 0);
	}

	// 滚动标签栏，让当前标签露出来
	private void scrollToTab(int tabIndex, float offset) {
		View tab = tabStrip.getChildAt(tabIndex);
		if (tab == null) {
			return;
		}
		// Example at density 2: a tab at left 300 px, 120 px wide, with offset 0.5 gives 300 + 60
		// - 48 = 312.
		int target = tab.getLeft() + (int) (offset * tab.getWidth());
		// The 24 dp margin leaves part of the previous tab in view; only the first tab at rest
		// scrolls to exactly its left edge.
		if (tabIndex > 0 || offset > 0) {
			target -= dp(24);
		}
		scrollTo(target, 0);
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: at density 1.5, dp(3) is (int) 5.0 = 5 rather than 4.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			tabStrip.onPageChanged(position, positionOffset);
			scrollToTab(position, positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			// While a drag or settle is under way, onPageScrolled already moves the indicator; at
			// rest this call sets it directly.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.onPageChanged(position, 0);
				scrollToTab(position, 0);
			}
			// Selected state is updated in every scroll state, so tab views can style the current
			// page.
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
				tabStrip.getChildAt(i).setSelected(i == position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
		}
	}

	/**
	 * 放标签的一行，底部画指示条
	 */
	private static class TabStrip extends LinearLayout {

		private int[] colors = { 0xFF33B5E5 };
		private int selectedPosition;
		private float selectionOffset;
		private final int thickness;
		private final Paint paint = new Paint();

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw unless this flag is cleared, and the indicator is drawn
			// there.
			setWillNotDraw(false);
			setOrientation(HORIZONTAL);
			thickness = (int) (3 * getResources().getDisplayMetrics().density + 0.5f);
		}

		void onPageChanged(int position, float offset) {
			selectedPosition = position;
			selectionOffset = offset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			View selected = getChildAt(selectedPosition);
			if (selected == null || colors.length == 0) {
				return;
			}
			float left = selected.getLeft();
			float right = selected.getRight();
			// 滑动中：指示条在当前和下一个标签之间
			View next = getChildAt(selectedPosition + 1);
			// Example: current tab spans 0 to 100, next spans 100 to 250, offset 0.4 gives left 40
			// and right 100 + 0.4 * 150 = 160.
			if (selectionOffset > 0 && next != null) {
				left += selectionOffset * (next.getLeft() - left);
				right += selectionOffset * (next.getRight() - right);
			}
			// Colors cycle by tab index: with two colors, tab 3 uses colors[1].
			paint.setColor(colors[selectedPosition % colors.length]);
			int height = getHeight();
			// The bar sits on the strip's bottom edge, thickness pixels high.
			canvas.drawRect(left, height - thickness, right, height, paint);
		}
	}
}
