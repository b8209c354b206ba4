/*
 * FrameLayout holding a ViewPager and a centred row of dots. setImageUris rebuilds one image and
 * one dot per URI and starts a Handler timer. turnPage advances the page and reposts itself, and
 * the page listener keeps the highlighted dot in step. The timer is stopped when a new list is set
 * and when the view is detached from its window.
 */
package com.cyvotec.pl.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：显示给的网络图片，自动翻页，到最后一张回到第一张，下面有圆点
 */
public class SlideShowView extends FrameLayout {

	private static final int INTERVAL = 4000; // 翻页间隔

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<View> dots = new ArrayList<View>();
	private Handler handler = new Handler();

	// 自动翻页
	private Runnable turnPage = new Runnable() {

		@Override
		public void run() {
			int count = imageViews.size();
			if (count > 1) {
				// The modulo wraps the last page back to 0; for example, with 3 images page 2 goes
				// to 0.
				int next = (viewPager.getCurrentItem() + 1) % count;
				// The move back to page 0 is made without animation, so the pager does not visibly
				// slide back across every page.
				viewPager.setCurrentItem(next, next != 0);
			}
			// Reposts whatever the page count, so the timer keeps running until it is removed.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		dotLayout = new LinearLayout(context);
		dotLayout.setOrientation(LinearLayout.HORIZONTAL);
		int pad = dp(6);
		dotLayout.setPadding(pad, pad, pad, pad);
		addView(dotLayout, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/**
	 * 设置要轮播的图片地址，并开始轮播
	 */
	public void setImageUris(List<String> uris) {
		// Cancels the running timer first so a second call does not leave two timers turning
		// pages.
		handler.removeCallbacks(turnPage);
		imageViews.clear();
		dots.clear();
		dotLayout.removeAllViews();
		for (String uri : uris) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Picasso loads each image asynchronously, so pages may show empty at first.
			Picasso.with(getContext()).load(uri).into(imageView);
			imageViews.add(imageView);

			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
			lp.leftMargin = lp.rightMargin = dp(3);
			dotLayout.addView(dot, lp);
			dots.add(dot);
		}
		// A fresh adapter over the rebuilt list makes the pager show the new images.
		viewPager.setAdapter(new ViewListPagerAdapter(imageViews));
		selectDot(0);
		// With zero or one image the timer is not started.
		if (imageViews.size() > 1) {
			handler.postDelayed(turnPage, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Nothing here restarts the timer when the view is attached again; only setImageUris does.
		handler.removeCallbacks(turnPage);
	}

	// 当前页的圆点为白色，其余为灰色
	private void selectDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? Color.WHITE : 0x88888888);
			dots.get(i).setBackgroundDrawable(d);
		}
	}

	private int dp(int value) {
		// Converts dp to pixels, rounded to the nearest whole pixel; for example 6 dp at density
		// 1.5 gives 9.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
