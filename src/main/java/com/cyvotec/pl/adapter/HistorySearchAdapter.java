/*
 * Lists past search entries, showing each Historynotes_Bean's notes text in a recycled row. The
 * adapter shares the caller's list object: setList swaps it and clear empties it, and neither
 * notifies. Callers must call notifyDataSetChanged afterwards.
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
 * 搜索记录列表
 */
public class HistorySearchAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<Historynotes_Bean> list;

	/**
	 * This only replaces the reference. The view keeps its old rows until notifyDataSetChanged.
	 */
	public void setList(List<Historynotes_Bean> list) {
		this.list = list;
	}

	public HistorySearchAdapter(List<Historynotes_Bean> list,Context context){
		this.list=list;
		this.context=context;
		inflater=LayoutInflater.from(context);
	}

	/** 清空列表(不通知，调用方再 notifyDataSetChanged) */
	public void clear(){
		// Since the list is shared, this also empties the caller's own list object.
		list.clear();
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
			convertView=inflater.inflate(R.layout.item_historysearch, null);
			holder.tv_historynote=(TextView) convertView.findViewById(R.id.tv_historynote);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// Only getNotes is shown. Other bean data does not affect the row.
		holder.tv_historynote.setText(list.get(position).getNotes());
		return convertView;
	}

	class Holder{
		private TextView tv_historynote;
	}
}
