/*
 * Draws one dot per pager page and highlights the current one. setViewPager makes this view the
 * pager's page listener and forwards every event to the listener set through
 * setOnPageChangeListener. Page selection updates currentPage and redraws. Measuring and drawing
 * both read the page count from the adapter, so they show nothing until the adapter is set.
 */
package com.cyvotec.pl.imagepager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器：每页一个点，当前页的点为实心白色
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private final float radius; // 圆点半径
	private final Paint paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 3 dp to pixels; at density 2 the radius is 6 px.
		radius = 3 * getResources().getDisplayMetrics().density;
		paintNormal.setColor(0x88FFFFFF);
		paintSelected.setColor(Color.WHITE);
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This replaces any listener already on the pager, so other code must register through
		// this class's setOnPageChangeListener to still get page events.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Needs setViewPager first, since it uses viewPager directly.
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Redraws during scrolling only; the highlighted dot changes in onPageSelected.
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	// 页数
	private int getCount() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Matches the span onDraw uses: count dots of width 2r plus count - 1 gaps of 2r. With 3
		// pages and r = 6 this gives 36 + 24 + 1 = 61 px plus padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
				+ (count - 1) * radius * 2 + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		// 宽度尽量占满（页数会在数据到达后变化）
		setMeasuredDimension(getDefaultSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	/**
	 * getDefaultSize takes the full offered width for AT_MOST as well as EXACTLY, which is why the
	 * width fills the parent.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float step = radius * 4; // 圆心间距
		float total = (count - 1) * step;
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f
				- total / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// The modulo keeps the highlight in range if currentPage is at or beyond count.
		int current = currentPage % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(cx + i * step, cy, radius,
					i == current ? paintSelected : paintNormal);
		}
	}
}
