/*
 * Pie chart drawn in the largest square that fits inside the padding. Callers chain setProportion
 * and setColor, then call draw to repaint, and each slice i uses proportions[i] and colors[i].
 */
package com.cyvotec.pl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扇形图（饼图）：按给的比例画扇形，从正上方顺时针
 */
public class SectorGraphView extends View {

	private float[] proportions = new float[0]; // 每块占的比例，合计为1
	private int[] colors = new int[0]; // 每块的颜色
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public SectorGraphView(Context context) {
		super(context);
	}

	public SectorGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each value is multiplied by 360 in onDraw, so values summing to more than 1 overlap and
	 * values summing to less leave a gap.
	 */
	public SectorGraphView setProportion(float... proportions) {
		this.proportions = proportions;
		return this;
	}

	public SectorGraphView setColor(int... colors) {
		this.colors = colors;
		return this;
	}

	// 重画
	public void draw() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float d = Math.min(w, h);
		float left = getPaddingLeft() + (w - d) / 2f;
		float top = getPaddingTop() + (h - d) / 2f;
		oval.set(left, top, left + d, top + d);
		float start = -90;
		// Stops at the shorter of the two arrays, so a slice without a colour is not drawn.
		for (int i = 0; i < proportions.length && i < colors.length; i++) {
			// Example: proportions 0.25 and 0.75 give sweeps of 90 and 270. The first runs from
			// -90 (top) to 0 (right), and the second closes the circle.
			float sweep = 360 * proportions[i];
			paint.setColor(colors[i]);
			// useCenter true joins each arc to the centre, making wedges rather than ring
			// segments.
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
	}
}
