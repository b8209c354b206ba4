/*
 * Lists a store's goods, each from a MyCollectionCommodity_bean, with a type badge, image, name,
 * description, price and former store price. Unlike the other adapters it ignores convertView and
 * inflates a fresh row on every getView call, so no state carries over from an earlier position.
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
import com.cyvotec.pl.bean.MyCollectionCommodity_bean;

import java.util.List;

public class BusinessCommodityAdapter extends BaseAdapter
{
	private List<MyCollectionCommodity_bean> list;
	private LayoutInflater inflater;
	private Context context;
	
	public BusinessCommodityAdapter(List<MyCollectionCommodity_bean> list, Context context)
	{
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public List<MyCollectionCommodity_bean> getList()
	{
		return list;
	}
	public void setList(List<MyCollectionCommodity_bean> list)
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
		// Inflating on every call means each row starts from the layout's defaults and finds its
		// children again each time.
		View view = inflater.inflate(R.layout.item_businesscommodity, null);
		ImageView iv_businesscommoditytype = (ImageView) view.findViewById(R.id.iv_businesscommoditytype);
		ImageView iv_businesscommodity = (ImageView) view.findViewById(R.id.iv_businesscommodity);
		TextView tv_businesscommodityname = (TextView) view.findViewById(R.id.tv_businesscommodityname);
		TextView tv_businesscommoditycontent= (TextView) view.findViewById(R.id.tv_businesscommoditycontent);
		TextView tv_businessprice = (TextView) view.findViewById(R.id.tv_businessprice);
		TextView tv_businessoldprice = (TextView) view.findViewById(R.id.tv_businessoldprice);
		
		MyCollectionCommodity_bean bean = list.get(position);
		
		// getCommoditytype must be non-null. "pin", "bid" and "free" each pick a badge, and any
		// other value leaves the badge as the layout defines it. That holds here because the row
		// is never reused.
		String flag = bean.getCommoditytype();
		if (flag.equals("pin"))
		{
			iv_businesscommoditytype.setBackgroundResource(R.drawable.type_purchase);
		}
		else if (flag.equals("bid"))
		{
			iv_businesscommoditytype.setBackgroundResource(R.drawable.type_yy);
		}
		else if (flag.equals("free"))
		{
			iv_businesscommoditytype.setBackgroundResource(R.drawable.type_free);
		}
		
		// Here the bean holds a full image URL, which is passed straight to Picasso and cropped to
		// 120 by 120.
		Picasso.with(context)
		.load(bean.getImageurl())
		.resize(120, 120)
		.centerCrop()
		.placeholder(R.drawable.loading)
		.error(com.example.scrollerpicker.R.drawable.ic_launcher)
		.into(iv_businesscommodity);
		
		tv_businesscommodityname.setText(bean.getCommodityname());
		tv_businesscommoditycontent.setText(bean.getCommoditycontent());
		tv_businessprice.setText(bean.getPrice());
		// Prefixes the old price with the store-price label and yuan sign, so "88" shows as
		// 门市价：￥88.
		tv_businessoldprice.setText("门市价：￥"+bean.getOldprice());
		
		return view;
	}

}
