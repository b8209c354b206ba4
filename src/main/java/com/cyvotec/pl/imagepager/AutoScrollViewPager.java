/*
 * ViewPager that turns its own pages on a Handler timer. startAutoScroll begins the cycle, and
 * each run of scrollTask advances one page and reposts itself until stopAutoScroll removes it.
 */
package com.cyvotec.pl.imagepager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动翻页的ViewPager
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500; // 翻页间隔（毫秒）
	private boolean isCycle = true; // 到最后一页后回到第一页
	private boolean isBorderAnimation = true; // 回到第一页时是否有滑动动画
	private Handler handler = new Handler();

	private Runnable scrollTask = new Runnable() {

		@Override
		public void run() {
			scrollOnce();
			// Reposts even when scrollOnce did nothing, so the timer keeps running until
			// stopAutoScroll is called.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		// Removing first means calling start twice still leaves only one pending task.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(scrollTask);
	}

	public void setInterval(long interval) {
		// The new value is used from the next post onward; a task already queued keeps its old
		// delay.
		this.interval = interval;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public void setBorderAnimation(boolean isBorderAnimation) {
		this.isBorderAnimation = isBorderAnimation;
	}

	// 翻到下一页
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count <= 1) {
			return;
		}
		// Example with 3 pages: from page 2, next is 3, which is not below count, so the pager
		// goes to page 0 when cycling (animated only if isBorderAnimation). Otherwise it stays on
		// the last page.
		int next = getCurrentItem() + 1;
		if (next < count) {
			setCurrentItem(next, true);
		} else if (isCycle) {
			setCurrentItem(0, isBorderAnimation);
		}
	}
}
