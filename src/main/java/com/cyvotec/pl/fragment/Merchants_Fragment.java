/*
 * Shows the merchant alliance screen by inflating a fixed layout, with no data loading or
 * listeners.
 */
package com.cyvotec.pl.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratador.pailangshenghuo.R;

/**
 * 商家联盟
 * 
 *
 */
public class Merchants_Fragment extends Fragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_merchants, null);
	}
	
	
}
