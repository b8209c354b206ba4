/*
 * Supplies the pages of a ViewPager. Position 0 builds MyPGOnGoing_Fragment and every other
 * position builds MyPGEnd_Fragment, while the titles and page count are fixed at construction.
 */
package com.cyvotec.pl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvotec.pl.fragment.MyPGEnd_Fragment;
import com.cyvotec.pl.fragment.MyPGOnGoing_Fragment;

public class MyPGFragmentAdapter extends FragmentStatePagerAdapter {

	private String[] titles;
	private int numfragment;

	public MyPGFragmentAdapter(FragmentManager fm, String[] titles,
			int numfragment) {
		super(fm);
		this.titles = titles;
		this.numfragment = numfragment;
	}

	/**
	 * A new fragment is built on each call. FragmentStatePagerAdapter calls this when it needs to
	 * create a page and then restores any saved state into it.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (position == 0) {

			fragment = new MyPGOnGoing_Fragment();// 正在进行Fragment

		} else {

			fragment = new MyPGEnd_Fragment();// 已经结束Fragment
		}

		return fragment;
	}

	/**
	 * titles must have at least numfragment entries, or this throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public String getPageTitle(int position) {

		return titles[position];
	}

	@Override
	public int getCount() {

		return numfragment;
	}

}
