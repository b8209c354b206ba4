/*
 * Binds a list of Assess_Bean records to the rows of an adapter view that lists reviews already
 * written. Each row layout is inflated only once. Its child views are found and kept in a Holder
 * stored as the row's tag, and later getView calls for a recycled row just refill that holder from
 * the bean at the requested position. Picasso loads the product picture from the covers path with
 * the bean's image name appended, the type code picks a badge, and the progress string becomes the
 * star rating.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.Assess_Bean;

import java.util.List;

// 已评价的Adapter
public class AlreadyAssess_Adapter extends BaseAdapter
{
	/**
	 * Count, item and row lookups all read this list directly. setList only swaps the reference,
	 * so the adapter view shows the new data once the caller calls notifyDataSetChanged.
	 */
	private List<Assess_Bean> list;
	private LayoutInflater inflater;
	private Context context;
	
	public AlreadyAssess_Adapter(List<Assess_Bean> list, Context context)
	{
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public List<Assess_Bean> getList()
	{
		return list;
	}
	public void setList(List<Assess_Bean> list)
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
		
		// A null convertView means no row is free for reuse, so the layout is inflated and its
		// children looked up once. Otherwise the Holder tagged onto the view below is cast back.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_alreadyassess, null);
			holder.iv_alreadytype = (ImageView) convertView.findViewById(R.id.iv_alreadytype);
			holder.iv_alreadyproduct = (ImageView) convertView.findViewById(R.id.iv_alreadyproduct);
			holder.tv_alreadystorename = (TextView) convertView.findViewById(R.id.tv_alreadystorename);
			holder.tv_alreadytime = (TextView) convertView.findViewById(R.id.tv_alreadytime);
			holder.tv_alreadyproductname = (TextView) convertView.findViewById(R.id.tv_alreadyproductname);
			holder.tv_alreadyassesscontent = (TextView) convertView.findViewById(R.id.tv_alreadyassesscontent);
			holder.tv_alreadyproductnumber = (TextView) convertView.findViewById(R.id.tv_alreadyproductnumber);
			holder.tv_alreadyproducttotal = (TextView) convertView.findViewById(R.id.tv_alreadyproducttotal);
			holder.btn_share = (Button) convertView.findViewById(R.id.btn_share);
			holder.rb_assess = (RatingBar) convertView.findViewById(R.id.rb_assess);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		Assess_Bean bean = list.get(position);
		
		// Picasso shows the loading drawable until the 160 by 160 center-cropped image arrives,
		// and the launcher icon if the load fails. Loading into the same ImageView replaces a
		// request still pending from the row's earlier position.
		Picasso.with(context)
		.load("http://203.0.113.10/attachment/covers/"+bean.getImgurl())
		.resize(160, 160)
		.centerCrop()
		.placeholder(R.drawable.loading)
		.error(com.example.scrollerpicker.R.drawable.ic_launcher)
		.into(holder.iv_alreadyproduct);
		
		// getType must be non-null. "0" and "1" pick their own badges, and any other value, empty
		// included, falls to the last one. Every branch sets a background, so a recycled row never
		// keeps the old badge.
		if (bean.getType().equals("0"))
		{
			holder.iv_alreadytype.setBackgroundResource(R.drawable.jing);
		}
		else if (bean.getType().equals("1"))
		{
			holder.iv_alreadytype.setBackgroundResource(R.drawable.pin);
		}
		else 
		{
			holder.iv_alreadytype.setBackgroundResource(R.drawable.freeshop);
		}
		
		holder.tv_alreadystorename.setText(bean.getStorename());
		holder.tv_alreadytime.setText(bean.getTime());
		holder.tv_alreadyproductname.setText(bean.getProductname());
		holder.tv_alreadyassesscontent.setText(bean.getAssesscontent());
		holder.tv_alreadyassesscontent.setText(bean.getAssesscontent());
		holder.tv_alreadyproductnumber.setText(bean.getCount());
		// The progress string must be numeric: "3.5" gives 3.5 stars, while null or text such as
		// "abc" throws while the row is bound.
		holder.rb_assess.setRating(Float.parseFloat(bean.getProgress()));
		holder.tv_alreadyproducttotal.setText(bean.getTotal());
		
		return convertView;
	}
	
	class Holder
	{
		ImageView iv_alreadyproduct,iv_alreadytype;
		TextView tv_alreadystorename,tv_alreadytime,tv_alreadyproductname,tv_alreadyassesscontent,tv_alreadyproductnumber,tv_alreadyproducttotal;
		Button btn_share;
		RatingBar  rb_assess;
	}

}
