/*
 * Supplies the two review pages to a pager: position 0 gets a new WaitAssess_Fragment and every
 * other position a new AlreadyAssess_Fragment, with the page count and titles taken from the
 * constructor.
 */
package com.cyvotec.pl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cyvotec.pl.fragment.AlreadyAssess_Fragment;
import com.cyvotec.pl.fragment.WaitAssess_Fragment;

/**
 * 评价页面  
 *
 */
public class AssessFragmentAdapter extends FragmentStatePagerAdapter
{
	private String[] titles;
	private int numfragment;
	
	public AssessFragmentAdapter(FragmentManager fm,String[] mtitles, int mnumfragment)
	{
		super(fm);
		this.titles = mtitles;
		this.numfragment = mnumfragment;
	}
	
	@Override
	public Fragment getItem(int position)
	{
		Fragment fragment = null;
		if (position==0)
		{
			fragment = new WaitAssess_Fragment();
		}
		else
		{
			fragment = new AlreadyAssess_Fragment();
		}
		return fragment;
	}
	@Override
	public String getPageTitle(int position)
	{
		// titles needs at least numfragment entries, or a title lookup runs past its end.
		return titles[position];
	}
	@Override
	public int getCount()
	{
		return numfragment;
	}

}
