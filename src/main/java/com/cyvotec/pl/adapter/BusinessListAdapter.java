/*
 * Binds BusinessList_Bean entries to store rows showing picture, name, distance, star score,
 * review count and address. Child views are looked up once per inflated row, kept in a Holder in
 * the view tag, and refilled from the bean at each position.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.BusinessList_Bean;

import java.util.List;

public class BusinessListAdapter extends BaseAdapter
{
	/**
	 * setList replaces this reference, and the adapter view redraws from it after
	 * notifyDataSetChanged.
	 */
	private List<BusinessList_Bean> list;
	private LayoutInflater inflater;
	private Context context;
	public BusinessListAdapter(List<BusinessList_Bean> list, Context context)
	{
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	public List<BusinessList_Bean> getList()
	{
		return list;
	}
	public void setList(List<BusinessList_Bean> list)
	{
		this.list = list;
	}
	@Override
	public int getCount()
	{
		return list.size();
	}
	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		// convertView is null only when no row is free for reuse. In that case the layout is
		// inflated and a new Holder is tagged onto it.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_businesslist, null);
			holder.iv_business = (ImageView) convertView.findViewById(R.id.iv_business);
			holder.tv_businessname = (TextView) convertView.findViewById(R.id.tv_businessname);
			holder.tv_businessdistance = (TextView) convertView.findViewById(R.id.tv_businessdistance);
			holder.rb_businessscore = (RatingBar) convertView.findViewById(R.id.rb_businessscore);
			holder.tv_assesscount = (TextView) convertView.findViewById(R.id.tv_assesscount);
			holder.tv_businessaddress = (TextView) convertView.findViewById(R.id.tv_businessaddress);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		BusinessList_Bean bean = list.get(position);
		
		// The picture name from the bean is appended to the covers path. Picasso crops the image
		// to 160 by 160 and replaces any load still pending on the reused ImageView.
		Picasso.with(context)
		.load("http://203.0.113.10/attachment/covers/"+bean.getBusinessurl())
		.resize(160, 160)
		.centerCrop()
		.placeholder(R.drawable.loading)
		.error(com.example.scrollerpicker.R.drawable.ic_launcher)
		.into(holder.iv_business);
		
		holder.tv_businessname.setText(bean.getBusinessname());
		holder.tv_businessdistance.setText(bean.getDistance());
		// The score goes straight to the RatingBar, which shows it within the bar's own star count
		// and step size.
		holder.rb_businessscore.setRating(bean.getScore());
		// The review count gets the suffix 评价, so 12 shows as 12评价.
		holder.tv_assesscount.setText(bean.getAssesscount()+"评价");
		holder.tv_businessaddress.setText(bean.getAddress());
		
		return convertView;
	}
	
	class Holder
	{
		ImageView iv_business;
		TextView tv_businessname,tv_businessdistance,tv_assesscount,tv_businessaddress;
		RatingBar rb_businessscore;
		
	}

}
