/*
 * Serves the caller-built fragments for the collection pager, one page per list entry.
 */
package com.cyvotec.pl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的收藏: 商品、商家两页
 */
public class MyCollectionFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public MyCollectionFragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// The fragments come ready-made from the list. This adapter never creates them.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
