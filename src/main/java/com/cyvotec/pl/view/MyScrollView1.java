/*
 * While a finger is down, every touch event reports the current scrollY straight to the listener.
 * Lifting the finger hands over to a Handler polling loop that keeps reporting through the fling.
 * lastScrollY is shared by both paths: the touch path records the latest position so the first
 * poll can tell whether the view is still moving.
 */
package com.cyvotec.pl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义带滚动监听的ScrollView
 * 手指抬起后由 Handler 每 5 ms 检查一次 scrollY ，直到不再滚动；若 onScrollListener 不为空，则通过 onScroll 回调告诉监听者 scrollY 。
*/
public class MyScrollView1 extends ScrollView {

	private OnScrollListener onScrollListener;
	private int lastScrollY;

	public MyScrollView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyScrollView1(Context context) {
		super(context, null);
	}

	public MyScrollView1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Created without a Looper, so it posts to the thread that builds the view. Each message
	 * re-queues itself only while scrollY has changed, and the settled value is still reported
	 * once before the loop stops.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			int scrollY = MyScrollView1.this.getScrollY();

			// 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}

		};

	};

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			lastScrollY=this.getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// 手指离开时候启动超时检测
			handler.sendMessageDelayed(handler.obtainMessage(), 20);

			// 0.02秒延时
			break;
		}

		return super.onTouchEvent(ev);
	}

	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}

}
