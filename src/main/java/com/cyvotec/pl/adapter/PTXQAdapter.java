/*
 * Shows the avatars of group-buy members in grid cells. For each position, the member's getHeadurl
 * is appended to a fixed attachment path. Picasso loads that image resized and centre-cropped to
 * 100×100, shows the loading drawable meanwhile, and falls back to a launcher icon from another
 * module's resources. Picasso cancels any earlier request for the same ImageView, so a recycled
 * cell never receives a stale avatar.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.PinTuan_Bean;
import com.cyvotec.pl.view.RoundImageView;

import java.util.List;

/**
 * 拼团详情里参团成员的头像格子
 */
public class PTXQAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<PinTuan_Bean> list;

	public PTXQAdapter(Context context,List<PinTuan_Bean> list){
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
			convertView=inflater.inflate(R.layout.item_ptxq, null);
			// The holder keeps the RoundImageView so rebinding only starts a new image load.
			holder.iv_pthead=(RoundImageView) convertView.findViewById(R.id.iv_pthead);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		//头像
		Picasso.with(context)
		.load("http://203.0.113.10/attachment/avatar/"+list.get(position).getHeadurl())
		.resize(100,100)
		.centerCrop()
		.placeholder(R.drawable.loading)
		.error(com.example.scrollerpicker.R.drawable.ic_launcher)
		.into(holder.iv_pthead);
		return convertView;
	}

	class Holder{
		private RoundImageView iv_pthead;
	}
}
