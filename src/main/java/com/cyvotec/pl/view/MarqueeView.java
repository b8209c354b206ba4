/*
 * ViewFlipper that shows one single-line text row at a time. Every INTERVAL the next row slides up
 * from below while the old one slides out at the top. startWithList replaces all rows and starts
 * flipping only when there is more than one.
 */
package com.cyvotec.pl.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 垂直滚动的公告：一行一行往上翻
 */
public class MarqueeView extends ViewFlipper {

	private static final int INTERVAL = 3000; // 每行停留时间
	private static final int DURATION = 500; // 翻动动画时间

	public MarqueeView(Context context) {
		this(context, null);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(INTERVAL);
		// 从下面进，从上面出
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(DURATION);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(DURATION);
		setInAnimation(in);
		setOutAnimation(out);
	}

	/**
	 * 显示这些文字并开始滚动
	 */
	public void startWithList(List<String> list) {
		// Stopping and clearing first lets the method be called again with a new list without
		// mixing in old rows.
		stopFlipping();
		removeAllViews();
		for (String text : list) {
			TextView tv = new TextView(getContext());
			tv.setText(text);
			tv.setSingleLine(true);
			// Long notices are cut with an ellipsis instead of wrapping, so every row keeps the
			// same height.
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			addView(tv, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// An empty list leaves nothing shown, and a single line stays still.
		if (list.size() > 1) {
			startFlipping();
		}
	}
}
