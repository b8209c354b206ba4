/*
 * Supplies the pages of a ViewPager. Position 0 builds MyPlayPublish_Fragment and every other
 * position builds MyPlayInvited_Fragment, while the titles and page count are set at construction.
 */
package com.cyvotec.pl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvotec.pl.fragment.MyPlayInvited_Fragment;
import com.cyvotec.pl.fragment.MyPlayPublish_Fragment;

public class MyPlayFragmentAdapter extends FragmentStatePagerAdapter {

	private String[] titles;
	private int numfragment;
	public MyPlayFragmentAdapter(FragmentManager fm,String[] titles,int numfragment) {
		super(fm);
		this.titles=titles;
		this.numfragment=numfragment;
	}

	/**
	 * Each call returns a new fragment. FragmentStatePagerAdapter calls this when it needs to
	 * create a page and restores any saved state afterwards.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (position == 0) {

			fragment = new MyPlayPublish_Fragment();

		} else {

			fragment = new MyPlayInvited_Fragment();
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
