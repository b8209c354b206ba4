/*
 * ImageView that clips its drawing to the largest circle centred in the view, with the image
 * center-cropped so the circle is filled.
 */
package com.cyvotec.pl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：按中心裁剪，只画圆内部分
 */
public class RoundImageView extends ImageView {
	private final Path path = new Path();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after super reads the attributes, so a scaleType given in the layout is overridden.
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		// The radius is half the shorter side, so a 100 x 60 view draws a circle 60 px across in
		// its centre.
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
