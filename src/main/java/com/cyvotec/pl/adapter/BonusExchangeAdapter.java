/*
 * Shows the user's bonus exchange history, one BonusExchangeList_Bean per row with cover image,
 * title, points spent and exchange time. Rows are recycled with a Holder in the view tag. The list
 * is fixed at construction, since this adapter has no setter for it.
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
import com.cyvotec.pl.bean.BonusExchangeList_Bean;

import java.util.List;

public class BonusExchangeAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Count, item and row lookups read this list directly, so items added to it later appear once
	 * notifyDataSetChanged is called.
	 */
	private List<BonusExchangeList_Bean> list;
	
	public BonusExchangeAdapter(List<BonusExchangeList_Bean> list, Context context)
	{
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
		// Child views are found once per inflated row and kept in the Holder, so a reused
		// convertView must carry that tag.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_bonusexchangelist, null);
			holder.iv_bonuscommodity = (ImageView) convertView.findViewById(R.id.iv_bonuscommodity);
			holder.tv_bonuscommoditytitle = (TextView) convertView.findViewById(R.id. tv_bonuscommoditytitle);
			holder.tv_bonusnum = (TextView) convertView.findViewById(R.id.tv_bonusnum);
			holder.tv_exchangetime = (TextView) convertView.findViewById(R.id.tv_exchangetime);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		BonusExchangeList_Bean bean = list.get(position);
		
		// The cover image comes from the covers path plus the bean's cover name, cropped to 120 by
		// 120, with loading and fallback drawables.
		Picasso.with(context)
		.load("http://203.0.113.10/attachment/covers/"+bean.getCover_img())
		.resize(120, 120)
		.centerCrop()
		.placeholder(R.drawable.loading)
		.error(com.example.scrollerpicker.R.drawable.ic_launcher)
		.into(holder.iv_bonuscommodity);
		
		holder.tv_bonuscommoditytitle.setText(bean.getTitle());
		holder.tv_bonusnum.setText(bean.getBonus());
		holder.tv_exchangetime.setText(bean.getExchange_time());
		
		return convertView;
	}
	
	class Holder
	{
		ImageView iv_bonuscommodity;
		TextView tv_bonuscommoditytitle,tv_bonusnum,tv_exchangetime;
	}

}
