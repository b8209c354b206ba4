/*
 * Shows hot-search keywords in grid cells, one Historynotes_Bean's notes per cell. getList and
 * setList expose the shared list reference, so callers can read or replace it but must notify
 * afterwards.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.Historynotes_Bean;

import java.util.List;

/**
 * 热搜关键字的格子
 */
public class HotSearchAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<Historynotes_Bean> list;

	/**
	 * Returns the same list object, not a copy, so edits through it change what the adapter shows.
	 */
	public List<Historynotes_Bean> getList() {
		return list;
	}

	public void setList(List<Historynotes_Bean> list) {
		this.list = list;
	}

	/**
	 * Unlike HistorySearchAdapter, the context comes first here.
	 */
	public HotSearchAdapter(Context context,List<Historynotes_Bean> list){
		this.context=context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if(convertView==null){
			holder=new Holder();
			convertView=inflater.inflate(R.layout.item_hotsearch, null);
			holder.tv_hotword=(TextView) convertView.findViewById(R.id.tv_hotword);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		holder.tv_hotword.setText(list.get(position).getNotes());
		return convertView;
	}

	class Holder{
		private TextView tv_hotword;
	}
}
