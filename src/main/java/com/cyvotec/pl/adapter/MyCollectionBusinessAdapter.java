/*
 * Displays MyCollectionBusiness_bean entries in item_mycollectionbusiness rows with a cover image,
 * business name, distance, review count, description, address and a RatingBar. Picasso loads the
 * cover from a covers path plus the bean's imageurl at 160 by 160 with centre crop. The bar's
 * rating comes from the bean's progress string divided by ten. Child views are cached in a Holder
 * kept as each row's tag, so recycled rows are only rebound.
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
import com.cyvotec.pl.bean.MyCollectionBusiness_bean;

import java.util.List;

public class MyCollectionBusinessAdapter extends BaseAdapter {
  
	private List<MyCollectionBusiness_bean> list;
	private Context context;
	private LayoutInflater inflater;
	
	public MyCollectionBusinessAdapter(List<MyCollectionBusiness_bean> list,Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		
	}

	public List<MyCollectionBusiness_bean> getList() {
		return list;
	}

	/**
	 * Swapping the list does not redraw anything; notifyDataSetChanged must follow.
	 */
	public void setList(List<MyCollectionBusiness_bean> list) {
		this.list = list;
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
		// Ids equal positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		Holder holder = null;
		// A null convertview triggers inflation and one round of id lookups stored in a new
		// Holder. Otherwise the Holder set on the earlier inflation is read from the tag.
		if(convertview==null){
			holder = new Holder();
			convertview = inflater.inflate(R.layout.item_mycollectionbusiness, null);
			
			holder.iv_collectionbusiness=(ImageView)convertview.findViewById(R.id.iv_collectionbusiness);
			holder.tv_collectionbusinessname=(TextView)convertview.findViewById(R.id.tv_collectionbusinessname);
			holder.tv_businessdistance=(TextView)convertview.findViewById(R.id.tv_businessdistance);
			holder.tv_assessnumber=(TextView)convertview.findViewById(R.id.tv_assessnumber);
			holder.tv_collectionbusinesscontent=(TextView)convertview.findViewById(R.id.tv_collectionbusinesscontent);
			holder.tv_address=(TextView)convertview.findViewById(R.id.tv_address);
			holder.rb_business=(RatingBar)convertview.findViewById(R.id.rb_business);
			
			
			
			convertview.setTag(holder);
		}else{
			holder=(Holder)convertview.getTag();
		}
		 
		MyCollectionBusiness_bean bean = list.get(position);
		 
		// The cover is centre-cropped to a 160 by 160 square, with the loading drawable shown
		// until the fetch finishes.
		Picasso.with(context).load("http://203.0.113.1/attachment/covers/"+bean.getImageurl()).resize(160, 160).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_collectionbusiness);
		holder.tv_collectionbusinessname.setText(bean.getBussinessname());
		holder.tv_businessdistance.setText(bean.getDistance());
		holder.tv_assessnumber.setText(bean.getAssessnumber());
		holder.tv_collectionbusinesscontent.setText(bean.getContent());
		holder.tv_address.setText(bean.getAddress());		
		// The progress string is parsed as a float and divided by ten, so "45" sets a rating of
		// 4.5 and "7" sets 0.7. A non-numeric string makes parseFloat throw NumberFormatException.
		holder.rb_business.setRating((Float.parseFloat(bean.getProgress())/10));
		 
		return convertview;
	}
  
	class Holder {
		ImageView iv_collectionbusiness;
		TextView tv_collectionbusinessname;
		TextView tv_businessdistance;
		TextView tv_assessnumber;
		TextView tv_collectionbusinesscontent;
		RatingBar rb_business;
		TextView tv_address;

	}



}
