/*
 * Keeps page views that the pager destroys and passes one back to getView as convertView when a
 * new page is created, the way list adapters reuse rows. Subclasses still supply getCount and must
 * accept any recycled view, because the pool is not split by position or kind.
 */
package com.cyvotec.pl.imagepager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 回收页面View的PagerAdapter，子类像BaseAdapter一样实现getView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private List<View> recycled = new ArrayList<View>(); // 移除后可复用的页面

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Takes views from the end of the pool, so the view recycled last is reused first; the
		// pool is empty on first use, so getView then receives null.
		View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// The view has just left the container, so it is free to be added again on a later
		// instantiateItem.
		recycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// 数据变了时页面重新生成（用回收的View）
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, and
		// those rebuilds draw on the pool.
		return POSITION_NONE;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);
}
