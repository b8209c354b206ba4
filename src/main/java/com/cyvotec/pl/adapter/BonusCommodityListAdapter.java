/*
 * Fills rows listing goods that can be bought with bonus points, one BonusCommodityList_Bean per
 * row. Rows are reused through a Holder kept in the view tag, so child views are looked up only
 * when a row is first inflated. Each bind then loads the cover image with Picasso and sets the
 * title, needed bonus, total and surplus texts.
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
import com.cyvotec.pl.bean.BonusCommodityList_Bean;

import java.util.List;

public class BonusCommodityListAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * A list swapped in through setList reaches the adapter view only after notifyDataSetChanged
	 * is called.
	 */
	private List<BonusCommodityList_Bean> list;
	
	public BonusCommodityListAdapter(List<BonusCommodityList_Bean> list, Context context)
	{
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public List<BonusCommodityList_Bean> getList()
	{
		return list;
	}
	public void setList(List<BonusCommodityList_Bean> list)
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
		// When no recycled view is passed, the item layout is inflated with a null parent and a
		// new Holder is tagged onto it. Otherwise the tag is cast back.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_bonuscommodity, null);
			holder.iv_bonuscommodity = (ImageView) convertView.findViewById(R.id.iv_bonuscommodity);
			holder.tv_bonuscommotidy_title = (TextView) convertView.findViewById(R.id.tv_bonuscommotidy_title);
			holder.tv_bonus_need = (TextView) convertView.findViewById(R.id.tv_bonus_need);
			holder.tv_bonus_total = (TextView) convertView.findViewById(R.id.tv_bonus_total);
			holder.tv_bonus_surplus = (TextView) convertView.findViewById(R.id.tv_bonus_surplus);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		BonusCommodityList_Bean bean = list.get(position);
		
		// The cover name is appended to the server's covers path, and the image is cropped to a
		// 400 by 240 box. The loading drawable shows meanwhile and the launcher icon appears on
		// failure.
		Picasso.with(context)
		.load("http://203.0.113.10/attachment/covers/"+bean.getCover_img())
		.resize(400, 240)
		.centerCrop()
		.placeholder(R.drawable.loading)
		.error(com.example.scrollerpicker.R.drawable.ic_launcher)
		.into(holder.iv_bonuscommodity);
		
		// All four texts are set on every bind, so a recycled row never keeps the text of its
		// earlier item.
		holder.tv_bonuscommotidy_title.setText(bean.getTitle());
		holder.tv_bonus_need.setText(bean.getBonus());
		holder.tv_bonus_total.setText(bean.getTotal());
		holder.tv_bonus_surplus.setText(bean.getSurplus());
		
		return convertView;
	}
	
	class Holder
	{
		ImageView iv_bonuscommodity;
		TextView tv_bonuscommotidy_title,tv_bonus_need,tv_bonus_total,tv_bonus_surplus;
	}

}
