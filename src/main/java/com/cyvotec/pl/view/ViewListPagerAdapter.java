/*
 * Serves a fixed list of prebuilt views as pages, adding each to the pager when it is needed and
 * removing it when the pager lets it go. The list is read live, so a change in its size needs
 * notifyDataSetChanged.
 */
package com.cyvotec.pl.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 一页一个现成的 View (轮播图用)
 */
public class ViewListPagerAdapter extends PagerAdapter {
	private final List<? extends View> views;

	public ViewListPagerAdapter(List<? extends View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent, so it must not be attached elsewhere when its page is
		// created.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
