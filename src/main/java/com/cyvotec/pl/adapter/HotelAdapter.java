/*
 * Renders Hotel_Bean entries as item_hotel rows with a cover image, name, phone, address and
 * starting price. The star value appears both as text and on a RatingBar. Picasso loads the cover
 * from a covers path plus the bean's url at 160 by 160. The nested Holer class caches child views
 * in each row's tag, so recycled rows skip the id lookups.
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
import com.cyvotec.pl.bean.Hotel_Bean;

import java.util.List;

public class HotelAdapter extends BaseAdapter {

	private List<Hotel_Bean> list;
	private Context context;
	private LayoutInflater inflater;
	
	public HotelAdapter(List<Hotel_Bean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public List<Hotel_Bean> getList() {
		return list;
	}

	/**
	 * Callers must invoke notifyDataSetChanged after swapping the list for rows to be redrawn.
	 */
	public void setList(List<Hotel_Bean> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holer holder=null;
		// Only a fresh row is inflated and has its seven child views found. A recycled row
		// supplies its Holer from the tag.
		if (convertView==null) {
			holder=new Holer();
			convertView = inflater.inflate(R.layout.item_hotel, null);  
			
			holder.iv_hotel=(ImageView)convertView.findViewById(R.id.iv_hotel);
			holder.tv_hotelname=(TextView)convertView.findViewById(R.id.tv_hotelname);
			holder.rb_hotel=(RatingBar)convertView.findViewById(R.id.rb_hotel);
			holder.tv_hotelphone=(TextView)convertView.findViewById(R.id.tv_hotelphone);
			holder.tv_hoteladdress=(TextView)convertView.findViewById(R.id.tv_hoteladdress);
			holder.tv_hotelprice=(TextView)convertView.findViewById(R.id.tv_hotelprice);
			holder.tv_star=(TextView)convertView.findViewById(R.id.tv_star);
			
			convertView.setTag(holder);
		}else{
			holder=(Holer)convertView.getTag();
		}
		
		Hotel_Bean bean = list.get(position);
		Picasso.with(context).load("http://203.0.113.1/attachment/covers/"+bean.getUrl()).resize(160, 160).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_hotel);
		holder.tv_hotelname.setText(bean.getName());
		holder.tv_hotelphone.setText(bean.getPhone());
		holder.tv_hoteladdress.setText(bean.getAdress());
		// The price is framed by a currency sign and a fixed suffix, so a price of 199 shows as
		// "￥199起".
		holder.tv_hotelprice.setText("￥"+bean.getPrice()+"起");
		holder.tv_star.setText(bean.getStart());
		// The same star string feeds both the label and the bar, so "4.5" shows "4.5" and sets 4.5
		// on the bar. A value that is not a number makes parseFloat throw NumberFormatException,
		// and the row is not returned.
		holder.rb_hotel.setRating(Float.parseFloat(bean.getStart()));
		
		return convertView;
	}
	
	class Holer{
		ImageView iv_hotel;
		TextView tv_hotelname;
		RatingBar rb_hotel;
		TextView tv_hotelphone;
		TextView tv_hoteladdress;		
		TextView tv_hotelprice;
		TextView tv_star;
	
		
	}

}
