/*
 * Supplies ViewPager pages for the JG lists: position 0 builds MyJGAll_Fragment, position 1 builds
 * MyJGWaitLottery_Fragment, and any higher position builds MyJGannounced_Fragment. The count and
 * titles come from the constructor, so mnumfragment must not exceed mtitles.length, or
 * getPageTitle throws ArrayIndexOutOfBoundsException.
 */
package com.cyvotec.pl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvotec.pl.fragment.MyJGAll_Fragment;
import com.cyvotec.pl.fragment.MyJGWaitLottery_Fragment;
import com.cyvotec.pl.fragment.MyJGannounced_Fragment;

public class MyJGFragmentAdapter extends FragmentStatePagerAdapter{

	private String[] titles;
	private int numfragment;
	public MyJGFragmentAdapter(FragmentManager fm,String[] mtitles, int mnumfragment) {
		super(fm);
		titles = mtitles;
		numfragment = mnumfragment;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is returned on every call, since the state pager asks only when a page
		// needs a fresh instance.
		Fragment fragment;
		if(position == 0){
			fragment = new MyJGAll_Fragment();
		}else if(position == 1){
			fragment = new MyJGWaitLottery_Fragment();
		}else{
			fragment = new MyJGannounced_Fragment();
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return numfragment;
	}
	
	@Override
	public String getPageTitle(int position) {
		return titles[position];
	}

}
