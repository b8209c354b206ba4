/*
 * Lists consumption vouchers, one Consumption_Bean per row, with picture, name, validity term,
 * value and a used or unused style. Rows reuse a Holder kept in the view tag. Each bind loads the
 * picture, sets the three texts and then restyles the row from the bean's flag, so a recycled row
 * matches its new item.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.Consumption_Bean;

import java.util.List;

public class ConsumptionAdapter extends BaseAdapter
{
	/**
	 * Rows are built only from this list, and changes made through setList or to its contents show
	 * once notifyDataSetChanged is called.
	 */
	private List<Consumption_Bean> list;
	private Context context;
	private LayoutInflater inflater;
	
	public ConsumptionAdapter(List<Consumption_Bean> list, Context context)
	{
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public List<Consumption_Bean> getList()
	{
		return list;
	}
	public void setList(List<Consumption_Bean> list)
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
		// The first use of a row inflates the layout and stores the found views in a Holder. Later
		// binds cast the tag back.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_consumption, null);
			holder.iv_used = (ImageView) convertView.findViewById(R.id.iv_used);
			holder.iv_isuser = (ImageView) convertView.findViewById(R.id.iv_isuser);
			holder.iv_isuserright = (ImageView) convertView.findViewById(R.id.iv_isuserright);
			holder.tv_usedname = (TextView) convertView.findViewById(R.id.tv_usedname);
			holder.tv_term = (TextView) convertView.findViewById(R.id.tv_term);
			holder.tv_values = (TextView) convertView.findViewById(R.id.tv_values);
			holder.ll_isuser = (LinearLayout) convertView.findViewById(R.id.ll_isuser);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		
		Consumption_Bean bean = list.get(position);
		
		// The picture name is appended to the covers path and center-cropped to 100 by 100, with
		// placeholder and error drawables.
		Picasso.with(context)
		.load("http://203.0.113.10/attachment/covers/"+bean.getUrl())
		.resize(100, 100)
		.centerCrop()
		.placeholder(R.drawable.loading)
		.error(com.example.scrollerpicker.R.drawable.ic_launcher)
		.into(holder.iv_used);
		
		holder.tv_usedname.setText(bean.getCname());
		// Both texts get a fixed prefix: the term follows the 有效期 label, and a price of "20" shows
		// as ￥20.
		holder.tv_term.setText("有效期"+bean.getTerm());
		holder.tv_values.setText("￥"+bean.getPrice());
		
		// Flag must be non-null. "1" sets the used backgrounds; any other value puts back the layout's
		// unused ones, since a recycled row may still show a used item.
		if (bean.getFlag().equals("1"))
		{
			holder.ll_isuser.setBackgroundResource(R.drawable.consumption_gray);
			holder.iv_isuserright.setBackgroundResource(R.drawable.consumption_rightuser);
			holder.iv_isuser.setBackgroundResource(R.drawable.consumption_user);
		}
		else
		{
			holder.ll_isuser.setBackgroundResource(R.color.chengse);
			holder.iv_isuserright.setBackgroundResource(R.color.title_bg);
			// Resource id 0 clears the badge's background, so an unused item shows no used mark.
			holder.iv_isuser.setBackgroundResource(0);
		}
		
		return convertView;
	}
	
	class Holder
	{
		ImageView iv_used,iv_isuser,iv_isuserright;
		LinearLayout ll_isuser;
		TextView tv_usedname,tv_term,tv_values;
	}

}
