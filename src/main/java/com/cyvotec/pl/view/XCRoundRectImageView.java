/*
 * Draws its image cropped to fill the view and clipped to a rounded rectangle with an 8 dp corner
 * radius.
 */
package com.cyvotec.pl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按中心裁剪，只画圆角矩形内部分
 */
public class XCRoundRectImageView extends ImageView {
	private final Path path = new Path();
	private final float radius; // 圆角半径

	public XCRoundRectImageView(Context context) {
		this(context, null);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 2 the radius is 16 px.
		radius = 8 * context.getResources().getDisplayMetrics().density;
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw so it follows the view's current size.
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		// Clipping before super.onDraw cuts the image itself at the corners.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
