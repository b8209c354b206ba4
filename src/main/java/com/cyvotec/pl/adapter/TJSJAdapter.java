/*
 * Binds TJSJ_Bean entries to rows of the item_zdmj layout, each showing a 100x100 cover image and
 * name, content, distance and address text. It uses the holder pattern: child views are found once
 * per inflated row, kept in a Holder on the row's tag, and reused when the list recycles the row.
 * The list reference can be replaced through setList, after which the caller must notify the list
 * view.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.TJSJ_Bean;

import java.util.List;

public class TJSJAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<TJSJ_Bean> list;
	
	public List<TJSJ_Bean> getList() {
		return list;
	}

	public void setList(List<TJSJ_Bean> list) {
		this.list = list;
	}

	public TJSJAdapter(Context context,List<TJSJ_Bean> list){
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
		// A new row is inflated only when the list has no view to recycle; otherwise its stored
		// Holder is reused.
		if(convertView==null){
			holder=new Holder();
			convertView=inflater.inflate(R.layout.item_zdmj, null);
			holder.iv_sj=(ImageView) convertView.findViewById(R.id.iv_sj);
			holder.tv_sjname=(TextView) convertView.findViewById(R.id.tv_sjname);
			holder.tv_sjcontent=(TextView) convertView.findViewById(R.id.tv_sjcontent);
			holder.tv_sjdistance=(TextView) convertView.findViewById(R.id.tv_sjdistance);
			holder.tv_sjaddress=(TextView) convertView.findViewById(R.id.tv_sjaddress);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		TJSJ_Bean bean=list.get(position);
		// The image file name comes from getSjurl and is appended to the covers path. The loading
		// drawable shows until the image arrives, and the fallback icon appears if the load fails.
		Picasso.with(context)
    	.load("http://203.0.113.10/attachment/covers/"+bean.getSjurl())
    	.resize(100,100)
    	.centerCrop()
    	.placeholder(R.drawable.loading)
    	.error(com.example.scrollerpicker.R.drawable.ic_launcher)
    	.into(holder.iv_sj);
		holder.tv_sjname.setText(bean.getSjname());
		holder.tv_sjcontent.setText(bean.getSjcontent());
		// Distance and address are passed through unchanged, with no unit or label added.
		holder.tv_sjdistance.setText(bean.getSjdistance());
		holder.tv_sjaddress.setText(bean.getSjaddress());
		return convertView;
	}

	class Holder{
		/**
		 * Although the fields are private, the enclosing adapter can still read and write them,
		 * because Java lets an outer class access a nested class's private members.
		 */
		private ImageView iv_sj;
		private TextView tv_sjname,tv_sjcontent,tv_sjdistance,tv_sjaddress;
	}
}
