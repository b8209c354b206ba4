/*
 * Binds share entries from SunShare_Bean to rows showing an avatar, name, content and time.
 * getView uses the holder pattern. When a row view is first created, its child views are looked up
 * once and stored in a Holder set as the view's tag. Recycled views fetch that Holder back instead
 * of searching again. The avatar comes from the avatar folder on the image server, loaded through
 * Picasso.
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
import com.cyvotec.pl.bean.SunShare_Bean;

import java.util.List;

public class SunShareAdapter extends BaseAdapter{
	private List<SunShare_Bean> list;
	private Context context;
	private LayoutInflater inflater;
	
	public SunShareAdapter(List<SunShare_Bean> list,Context context){
		this.list=list;
		this.context=context;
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
		// A null convertView means no recycled row is available; a non-null one handed back by the
		// list carries the Holder tag set below.
		if(convertView==null){
			holder=new Holder();
			convertView=inflater.inflate(R.layout.item_sunshare, null);
			holder.iv_sharehead=(ImageView) convertView.findViewById(R.id.iv_sharehead);
			holder.tv_sunsharename=(TextView) convertView.findViewById(R.id.tv_sunsharename);
			holder.tv_sharecontent=(TextView) convertView.findViewById(R.id.tv_sharecontent);
			holder.tv_sharetime=(TextView) convertView.findViewById(R.id.tv_sharetime);
			convertView.setTag(holder);
		}else{
			// The cast depends on setTag having stored a Holder when this row was first inflated.
			holder=(Holder) convertView.getTag();
		}
		SunShare_Bean bean=list.get(position);
		// Unlike the cover adapters, this one uses the avatar path and a 100x100 square crop.
		Picasso.with(context)
    	.load("http://203.0.113.10/attachment/avatar/"+bean.getUrl())
    	.resize(100,100)
    	.centerCrop()
    	.placeholder(R.drawable.loading)
    	.error(com.example.scrollerpicker.R.drawable.ic_launcher)
    	.into(holder.iv_sharehead);
		holder.tv_sunsharename.setText(bean.getName());
		holder.tv_sharecontent.setText(bean.getContent());
		holder.tv_sharetime.setText(bean.getTime());
		return convertView;
	}

	class Holder{
		ImageView iv_sharehead;
		TextView tv_sunsharename,tv_sharecontent,tv_sharetime;
	}
}
