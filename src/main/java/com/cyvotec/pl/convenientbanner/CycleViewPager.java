/*
 * Builds its own view tree in onCreateView: a ViewPager filling a FrameLayout, with a row of dots
 * at the bottom right. setData, setWheel, setTime and setIndicatorCenter therefore work only after
 * the view exists. setData takes the page views and the ads, draws one dot per ad and maps each
 * page to an ad through realIndex. In cycle mode the caller supplies two more views than ads and
 * the pager starts on page 1. Both the wheel runnable and the page listener jump silently between
 * the padding pages and their real twins, so the loop looks endless.
 */
package com.cyvotec.pl.convenientbanner;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvotec.pl.bean.ADInfo_Bean;
import com.cyvotec.pl.view.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环轮播广告（布局里的fragment，调用方用getFragmentManager()取得）
 * 循环时views的第一张是最后一张广告，最后一张是第一张广告，比infos多两个
 */
public class CycleViewPager extends Fragment {

	private ViewPager viewPager;
	private LinearLayout indicatorLayout; // 圆点
	private List<View> dots = new ArrayList<View>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ADInfo_Bean> infos = new ArrayList<ADInfo_Bean>();
	private ImageCycleViewListener listener;
	private boolean isCycle; // 是否循环
	private boolean isWheel; // 是否自动轮播
	private int time = 5000; // 轮播间隔
	private boolean isDragging; // 手指拖动中不自动翻页
	private CycleViewPagerHandler handler;

	// 自动翻到下一张
	private Runnable wheel = new Runnable() {

		@Override
		public void run() {
			int count = imageViews.size();
			// The runnable reposts itself on every run, even when it turns no page, so it keeps
			// ticking until setWheel(false) or onDestroy removes it. A tick that comes while the
			// user drags, or with a single page, is simply skipped.
			if (isWheel && !isDragging && count > 1) {
				int current = viewPager.getCurrentItem();
				int next = current + 1;
				// Example with 3 ads and 5 views: on page 4, the copy of ad 0, the pager jumps to
				// page 1 without animation and then animates to page 2. Without cycling, passing
				// the last view animates back to page 0.
				if (isCycle && current >= count - 1) {
					// 在末尾的第一张上，先无动画跳回真正的第一张
					viewPager.setCurrentItem(1, false);
					next = 2;
				} else if (!isCycle && next >= count) {
					next = 0;
				}
				viewPager.setCurrentItem(next, true);
			}
			handler.postDelayed(this, time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Context context = getActivity();
		// setWheel and setTime post through this handler, so they must not run before
		// onCreateView.
		handler = new CycleViewPagerHandler(context);
		FrameLayout root = new FrameLayout(context);
		viewPager = new ViewPager(context);
		root.addView(viewPager, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		int pad = dp(8);
		indicatorLayout.setPadding(pad, pad, pad, pad);
		root.addView(indicatorLayout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Removes the self-reposting wheel so it stops when the fragment is destroyed.
			handler.removeCallbacks(wheel);
		}
	}

	/**
	 * 是否循环，在setData之前调用
	 */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	/**
	 * 设置轮播的图片、对应的广告和点击监听
	 */
	public void setData(List<ImageView> views, List<ADInfo_Bean> list,
			ImageCycleViewListener listener) {
		this.imageViews = views;
		this.infos = list;
		this.listener = listener;

		// 每个广告一个圆点
		dots.clear();
		indicatorLayout.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			View dot = new View(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
			lp.leftMargin = lp.rightMargin = dp(3);
			indicatorLayout.addView(dot, lp);
			dots.add(dot);
		}

		// 点击图片回调对应的广告
		for (int i = 0; i < imageViews.size(); i++) {
			// Keeps the page index and turns it into an ad index only at click time, so the two
			// padding pages report the ad they copy.
			final int position = i;
			imageViews.get(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (CycleViewPager.this.listener != null && !infos.isEmpty()) {
						int index = realIndex(position);
						CycleViewPager.this.listener.onImageClick(infos.get(index), index, v);
					}
				}
			});
		}

		viewPager.setAdapter(new ViewListPagerAdapter(imageViews));
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// isCycle is read here, which is why setCycle has to come first. Page 1 is the first real
		// ad when cycling, and with a single view there is no padding, so the pager starts on page
		// 0.
		viewPager.setCurrentItem(isCycle && imageViews.size() > 1 ? 1 : 0, false);
		// Lights ad 0's dot directly rather than relying on the page listener for this first jump.
		selectDot(0);
	}

	/**
	 * 是否自动轮播
	 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Removing before posting keeps repeated calls from stacking two copies of the runnable.
		handler.removeCallbacks(wheel);
		if (isWheel) {
			handler.postDelayed(wheel, time);
		}
	}

	/**
	 * 轮播间隔（毫秒）
	 */
	public void setTime(int time) {
		// When wheeling, the new interval applies from now; otherwise it takes effect at the next
		// setWheel(true).
		this.time = time;
		if (isWheel) {
			handler.removeCallbacks(wheel);
			handler.postDelayed(wheel, time);
		}
	}

	/**
	 * 圆点居中显示（默认在右下）
	 */
	public void setIndicatorCenter() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout
				.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicatorLayout.setLayoutParams(lp);
	}

	// 页面位置对应的广告位置
	private int realIndex(int position) {
		// With n ads and cycling, page p shows ad (p - 1 + n) % n. For n = 3, page 0 gives 2,
		// pages 1 to 3 give 0 to 2, and page 4 gives 0. Adding n keeps the dividend non-negative
		// for page 0. Without cycling, or with no ads, the page index is returned unchanged.
		int n = infos.size();
		if (!isCycle || n == 0) {
			return position;
		}
		return (position - 1 + n) % n;
	}

	// 当前广告的圆点为白色
	private void selectDot(int index) {
		for (int i = 0; i < dots.size(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == index ? Color.WHITE : 0x88888888);
			dots.get(i).setBackgroundDrawable(d);
		}
	}

	private int dp(int value) {
		// Converts dp to pixels, rounded to the nearest whole pixel; for example 7 dp at density
		// 1.5 gives 11.
		return (int) (value * getActivity().getResources().getDisplayMetrics().density + 0.5f);
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			selectDot(realIndex(position));
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The wheel runnable reads this flag to skip turning the page while a finger is on the
			// pager.
			isDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
			// 停在两头的补位图上时，无动画跳到对应的真图
			int count = imageViews.size();
			// Needs at least three views. With 5 views, page 0 jumps to 3, the last real ad, and
			// page 4 jumps to 1. Waiting for IDLE lets the swipe finish before the silent jump.
			if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && count > 2) {
				int current = viewPager.getCurrentItem();
				if (current == 0) {
					viewPager.setCurrentItem(count - 2, false);
				} else if (current == count - 1) {
					viewPager.setCurrentItem(1, false);
				}
			}
		}
	}

	/**
	 * 广告点击监听
	 */
	public interface ImageCycleViewListener {

		/**
		 * postion is the ad index from realIndex, not the pager page.
		 */
		public void onImageClick(ADInfo_Bean info, int postion, View imageView);
	}
}
