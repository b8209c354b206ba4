/*
 * Feeds bid-number strings to a list or grid, one text cell per string. Recycled cells reuse the
 * TextView found once and stored in the view's tag.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratador.pailangshenghuo.R;

import java.util.List;

/**
 * 竞购号码的格子
 */
public class BidNoAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<String> list;

	public BidNoAdapter(List<String> list,Context context){
		// The caller's list is kept by reference, so later changes show up after
		// notifyDataSetChanged.
		this.list=list;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if(convertView==null){
			holder=new Holder();
			// Inflating with a null parent means the root's XML layout parameters are ignored.
			convertView=inflater.inflate(R.layout.item_bidno, null);
			holder.tv_bidno=(TextView) convertView.findViewById(R.id.tv_bidno);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		holder.tv_bidno.setText(list.get(position));
		return convertView;
	}

	class Holder{
		private TextView tv_bidno;
	}
}
