/*
 * Binds a list of FreeShop_Bean items to item_freeshop rows for a list widget. Each row shows a
 * cover image, name, content, a struck-through old price, a total and a sold count. Picasso loads
 * the cover from a covers path joined with the bean's image name. A Holder kept as the row's tag
 * caches the child views, so lookups by id happen only when a row is first inflated.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.FreeShop_Bean;

import java.util.List;

public class FreeShopAdapter extends BaseAdapter {

	private List<FreeShop_Bean> list;
	private Context context;
	private LayoutInflater  inflater;
	
	
	public FreeShopAdapter(List<FreeShop_Bean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}


	public List<FreeShop_Bean> getList() {
		return list;
	}


	/**
	 * Replaces only the backing list; the widget shows the new data only after the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setList(List<FreeShop_Bean> list) {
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
		Holder holder =null;
		// A null convertView means no recycled row is available. One is inflated, its child views
		// are looked up once and kept in a Holder set as the tag. Otherwise the Holder from the
		// earlier inflation is read back.
		if (convertView==null) {
			holder=new Holder();
			convertView=inflater.inflate(R.layout.item_freeshop, null);
			
			holder.iv_freeshop=(ImageView)convertView.findViewById(R.id.iv_freeshop);
			holder.tv_freename=(TextView)convertView.findViewById(R.id.tv_freename);
			holder.tv_freecontent=(TextView)convertView.findViewById(R.id.tv_freecontent);				
			holder.tv_oldprice=(TextView)convertView.findViewById(R.id.tv_oldprice);
			holder.tv_freetotal=(TextView)convertView.findViewById(R.id.tv_freetotal);
			holder.tv_freesold=(TextView)convertView.findViewById(R.id.tv_freesold);
			
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		
		FreeShop_Bean bean = list.get(position);
		Picasso.with(context).load("http://203.0.113.1/attachment/covers/"+bean.getFreeurl()).resize(360, 240).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_freeshop);
		holder.tv_freename.setText(bean.getFreename());
		holder.tv_freecontent.setText(bean.getFreecontent());	
		holder.tv_oldprice.setText(bean.getOldprice()+"");
		// setFlags replaces every paint flag, so anti-aliasing is passed together with the
		// strike-through. Setting them on each bind leaves a recycled row in the same state.
		holder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);//中划线
		holder.tv_freetotal.setText("总"+bean.getTotal());
		holder.tv_freesold.setText("已售"+bean.getFreeold());
		return convertView;
	}
	
	
	class Holder{
		ImageView iv_freeshop;
		TextView tv_freename;
		TextView tv_freecontent;		
		TextView tv_oldprice;
		TextView tv_freetotal;
		TextView tv_freesold;
		
	}

}
