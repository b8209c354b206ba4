/*
 * Supplies pages for a discount ViewPager: position 0 builds MyDiscountUnuser_Fragment and every
 * other position builds MyDiscountUser_Fragment. The count and titles come from the constructor,
 * so mnumfragment must not exceed mtitles.length, or getPageTitle throws
 * ArrayIndexOutOfBoundsException.
 */
package com.cyvotec.pl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvotec.pl.fragment.MyDiscountUnuser_Fragment;
import com.cyvotec.pl.fragment.MyDiscountUser_Fragment;

public class MyDiscountFragmentAdapter extends FragmentStatePagerAdapter{
	private String[] titles;
	private int numfragment;
	public MyDiscountFragmentAdapter(FragmentManager fm,String[] mtitles, int mnumfragment) {
		super(fm);
		titles = mtitles;
		numfragment = mnumfragment;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built on each call because the state pager requests one only when a
		// page needs a fresh instance.
		Fragment fragment;
		if(position == 0){
			fragment = new MyDiscountUnuser_Fragment();
		}else{
			fragment = new MyDiscountUser_Fragment();
		}
		return fragment;
	}
	
	@Override
	public String getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return numfragment;
	}
}
