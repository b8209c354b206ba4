/*
 * Shows a fixed grid of eight bidding categories, each a label with an icon, and opens
 * BidCommodity_Activity for the one tapped. The type and img arrays run in parallel: index i pairs
 * a label with its drawable and is also the click position. A switch turns that position into the
 * catid extra.
 */
package com.cyvotec.pl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.activity.BidCommodity_Activity;
import com.cyvotec.pl.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 竞价排浪
 * 
 */
public class Jing_Fragment extends Fragment {

	private View v;
	private MyGridView gv_jing;
	/**
	 * Must keep the same length and order as img, because init indexes img with positions from
	 * this array. A new category also needs a case in the click switch.
	 */
	private String[] type = { "美食", "电影", "酒店", "旅行", "休闲", "KTV", "收藏",
			"其它" };
	private int[] img = { R.drawable.ms, R.drawable.dy, R.drawable.jd,
			R.drawable.lx, R.drawable.xx, R.drawable.ktv, R.drawable.sc,
			R.drawable.qt };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_jing, null);
		init();
		return v;
	}

	/**
	 * 初始化数据
	 */
	public void init() {
		gv_jing = (MyGridView) v.findViewById(R.id.gv_jing);
		// Each map's "type" and "img" keys are bound by SimpleAdapter to tv_gvtab and iv_gvtab, in
		// that order.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < type.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", type[i]);
			map.put("img", img[i]);
			list.add(map);
		}
		SimpleAdapter sadapter = new SimpleAdapter(getActivity(), list,
				R.layout.item_gvtab, new String[] { "type", "img" },
				new int[] { R.id.tv_gvtab, R.id.iv_gvtab });
		gv_jing.setAdapter(sadapter);
		gv_jing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Stays empty if the position has no case below.
				String catid = "";
				switch (arg2) {
				case 0:
					catid = "3845";
					break;

				case 1:
					catid = "3846";
					break;

				case 2:
					catid = "3847";
					break;

				case 3:
					catid = "3848";
					break;

				case 4:
					catid = "3849";
					break;

				case 5:
					catid = "3850";
					break;

				case 6:
					catid = "3851";
					break;

				case 7:
					catid = "3852";
					break;
				}
				Intent intent = new Intent(getActivity(),
						BidCommodity_Activity.class);
				// For example, tapping the first cell, "美食", sends catid "3845".
				intent.putExtra("catid", catid);
				startActivity(intent);
			}
		});
	}

}
