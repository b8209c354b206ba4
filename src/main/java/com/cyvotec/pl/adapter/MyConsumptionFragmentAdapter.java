/*
 * Supplies pages for a consumption ViewPager: position 0 builds MyUnuserConsumption_Fragment and
 * every other position builds MyUserConsumption_Fragment. The page count and titles both come from
 * the constructor, so mnumfragment must not exceed mtitles.length, or getPageTitle throws
 * ArrayIndexOutOfBoundsException.
 */
package com.cyvotec.pl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvotec.pl.fragment.MyUnuserConsumption_Fragment;
import com.cyvotec.pl.fragment.MyUserConsumption_Fragment;

public class MyConsumptionFragmentAdapter extends FragmentStatePagerAdapter{
	private String[] titles;
	private int numfragment;
	public MyConsumptionFragmentAdapter(FragmentManager fm,String[] mtitles, int mnumfragment) {
		super(fm);
		titles = mtitles;
		numfragment = mnumfragment;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentStatePagerAdapter calls getItem only when it needs a fresh instance, so a new
		// fragment is built on every call.
		Fragment fragment;
		if(position == 0){
			fragment = new MyUnuserConsumption_Fragment();
		}else{
			fragment = new MyUserConsumption_Fragment();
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
