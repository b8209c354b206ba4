/*
 * Supplies the pages of a ViewPager. Position 0 builds MyPartyPublish_Fragment and every other
 * position builds MyPartySupport_Fragment, while the titles and page count are fixed at
 * construction.
 */
package com.cyvotec.pl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvotec.pl.fragment.MyPartyPublish_Fragment;
import com.cyvotec.pl.fragment.MyPartySupport_Fragment;

public class MyPartyFragmentAdapter extends FragmentStatePagerAdapter {
	

	private String[] titles;
	private int numfragment;
	public MyPartyFragmentAdapter(FragmentManager fm,
			String[] titles,int numfragment) {
		super(fm);
		this.titles=titles;
		this.numfragment=numfragment;
		
	}
	
	/**
	 * Each call returns a new instance. FragmentStatePagerAdapter calls this when it has to create
	 * a page and then restores any saved state into it.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (position == 0) {

			fragment = new MyPartyPublish_Fragment();

		} else {

			fragment = new MyPartySupport_Fragment();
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
