/*
 * Shows a grid of eight categories built from two parallel arrays of labels and icons. Tapping a
 * cell maps its position to a category id, stores that id under "pcatid" in shared preferences and
 * opens PinGou_Activity with the same id as the "catid" extra.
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
import com.cyvotec.pl.activity.PinGou_Activity;
import com.cyvotec.pl.view.MyGridView;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Pin_Fragment extends Fragment {
	private MyGridView gv_pin;
	private View v;
	/**
	 * The labels, the icons in img and the switch cases in onItemClick all share one index order.
	 * The loop runs over type.length, so img must be at least as long.
	 */
	private String[] type = {"美食","电影","酒店","旅行","休闲","KTV","收藏","其它"};
	private int[] img = {R.drawable.ms,R.drawable.dy,R.drawable.jd,
			R.drawable.lx,R.drawable.xx,R.drawable.ktv,R.drawable.sc,
			R.drawable.qt};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_pin, null);
		init();
		return  v;
	}
	
	public void init(){
		gv_pin = (MyGridView) v.findViewById(R.id.gv_pin);
		
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		for(int i=0; i <type.length ; i++){
			 Map<String, Object> map = new HashMap<String, Object>();
			 map.put("type", type[i]);
			 map.put("img", img[i]);
			 list.add(map);
		}
		// SimpleAdapter binds "type" to the text view and the int drawable in "img" to the image
		// view, matched by position in the two arrays.
		SimpleAdapter sadapter= new SimpleAdapter(getActivity(), list, R.layout.item_gvtab, new String[]{"type","img"}, new int[]{R.id.tv_gvtab,R.id.iv_gvtab});
		gv_pin.setAdapter(sadapter);
		
		gv_pin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position outside 0 to 7 leaves catid empty, and the empty string is still
				// stored and sent.
				String catid = "";
				switch(position){
				case 0:
					catid = "3845";//美食
					break;
				case 1:
					catid = "3846";//电影
					break;
				case 2:
					catid = "3847";//酒店
					break;
				case 3:
					catid = "3848";//旅游
					break;
				case 4:
					catid = "3849";//休闲
					break;
				case 5:
					catid = "3850";//ktv
					break;
				case 6:
					catid = "3851";//收藏
					break;
				case 7:
					catid = "3852";//其他
					break;
				}
				
				SharedPreferencesutlis.put(getActivity(), "pcatid", catid);
				
				Intent intent = new Intent(getActivity(), PinGou_Activity.class);
				intent.putExtra("catid", catid);
				startActivity(intent);
				
			}
		});
	}
}
