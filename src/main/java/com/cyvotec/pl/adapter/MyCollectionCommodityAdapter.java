/*
 * Binds a list of MyCollectionCommodity_bean rows into a ListView, inflating one
 * item_mycollectioncommodity row per entry. getView reuses a recycled row through the Holder kept
 * in its tag. It then loads the cover image with Picasso from a fixed covers base URL plus the
 * bean's image path, picks a badge drawable from the commodity type, and copies the text fields.
 * The list given to the constructor or setList is the only data source, and getCount, getItem and
 * getView all read it directly.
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

public class MyCollectionCommodityAdapter extends BaseAdapter{
	/**
	 * Backing rows; this must be non-null, because getCount calls size() on it.
	 */
	private List<MyCollectionCommodity_bean> list;
	private LayoutInflater inflater;
	private Context context;

	public List<MyCollectionCommodity_bean> getList() {
		return list;
	}


	/**
	 * Swaps only the reference and does not notify observers, so the ListView shows the new rows
	 * only after the owner calls notifyDataSetChanged.
	 */
	public void setList(List<MyCollectionCommodity_bean> list) {
		this.list = list;
	}


	public MyCollectionCommodityAdapter(List<MyCollectionCommodity_bean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		// The position doubles as the id, so ids shift whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means there is no row to reuse, so a new row is inflated and its
		// child views are looked up once and cached in a Holder tag; reused rows skip every
		// findViewById call.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_mycollectioncommodity, null);
			holder.iv_collectioncommoditytype = (ImageView) convertView.findViewById(R.id.iv_collectioncommoditytype);
			holder.iv_collectioncommodity = (ImageView) convertView.findViewById(R.id.iv_collectioncommodity);
			holder.tv_collectionstorename = (TextView) convertView.findViewById(R.id.tv_collectionstorename);
			holder.tv_collectiondistance = (TextView) convertView.findViewById(R.id.tv_collectiondistance);
			holder.tv_collectioncommodityname = (TextView) convertView.findViewById(R.id.tv_collectioncommodityname);
			holder.tv_collectioncommoditycontent = (TextView) convertView.findViewById(R.id.tv_collectioncommoditycontent);
			holder.tv_collectionprice = (TextView) convertView.findViewById(R.id.tv_collectionprice);
			holder.tv_collectionoldprice = (TextView) convertView.findViewById(R.id.tv_collectionoldprice);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		MyCollectionCommodity_bean bean = list.get(position);
		// The image is resized to 160x160 and center-cropped. The loading drawable shows while
		// fetching and the launcher icon from the other R class shows on failure; Picasso drops
		// any earlier request bound to the same ImageView, so a recycled row does not receive a
		// stale image.
		Picasso.with(context).load("http://203.0.113.10/attachment/covers/"+bean.getImageurl()).resize(160, 160).centerCrop()
		.placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_collectioncommodity);
		
		// Type "0" and "1" select separate badges and any other value falls to freeshop. The type
		// must be non-null because equals is called on it, and every branch sets a background, so
		// a recycled row never keeps the previous badge.
		if(bean.getCommoditytype().equals("0")){
			holder.iv_collectioncommoditytype.setBackgroundResource(R.drawable.jing);
		}else if(bean.getCommoditytype().equals("1")){
			holder.iv_collectioncommoditytype.setBackgroundResource(R.drawable.pin);
		}else{
			holder.iv_collectioncommoditytype.setBackgroundResource(R.drawable.freeshop);
		}
		
		holder.tv_collectionstorename.setText(bean.getStorename());
		holder.tv_collectiondistance.setText(bean.getDistance());
		holder.tv_collectioncommodityname.setText(bean.getCommodityname());
		holder.tv_collectioncommoditycontent.setText(bean.getCommoditycontent());
		holder.tv_collectionprice.setText(bean.getPrice());
		holder.tv_collectionoldprice.setText(bean.getOldprice());
		
		return convertView;
	}

	/**
	 * Caches the row's child views so that rebinding a recycled row needs no lookups.
	 */
	class Holder {
		ImageView iv_collectioncommodity;
		ImageView iv_collectioncommoditytype;
		TextView tv_collectionstorename;
		TextView tv_collectiondistance;
		TextView tv_collectioncommodityname;
		TextView tv_collectioncommoditycontent;
		TextView tv_collectionprice;
		TextView tv_collectionoldprice;
	}
}
