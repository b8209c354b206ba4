/*
 * Binds KLPG_Bean items to item_pingou rows with a cover image, title, content, a single-person
 * price, a minimum price and a struck-through old price. The constructor takes the context first,
 * unlike the other adapters here. Picasso loads the cover from a covers path plus the bean's spurl
 * at 600 by 400 with centre crop. Child views are cached in a Holder stored as the row's tag.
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
import com.cyvotec.pl.bean.KLPG_Bean;

import java.util.List;

public class KSpgAdapter extends BaseAdapter{
	private List<KLPG_Bean> list;
	private Context context;
	private LayoutInflater inflater;
	public KSpgAdapter(Context context, List<KLPG_Bean> list) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	public List<KLPG_Bean> getList() {
		return list;
	}
	/**
	 * The list is only replaced; notifyDataSetChanged must be called for the widget to show it.
	 */
	public void setList(List<KLPG_Bean> list) {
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
		
		// Ids are positions, so they change when items are inserted or removed before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder =null;
		// Inflation and the six id lookups run only for a new row. A recycled row gets its Holder
		// back from the tag.
		if (convertView==null) {
			 holder=new Holder();
			convertView=inflater.inflate(R.layout.item_pingou, null);
			holder.iv_pgsp=(ImageView)convertView.findViewById(R.id.iv_pgsp);
			holder.tv_sptitle=(TextView)convertView.findViewById(R.id.tv_sptitle);
			holder.tv_spcontent=(TextView)convertView.findViewById(R.id.tv_spcontent);
			holder.tv_spprice=(TextView)convertView.findViewById(R.id.tv_spprice);
			holder.tv_kt=(TextView)convertView.findViewById(R.id.tv_kt);
			holder.tv_oldprice=(TextView)convertView.findViewById(R.id.tv_oldprice);
			

			convertView.setTag(holder);
		}else {
			holder=(Holder)convertView.getTag();
		}
		
		KLPG_Bean klpg = list.get(position);
		Picasso.with(context).load("http://203.0.113.1/attachment/covers/"+klpg.getSpurl()).resize(600, 400).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_pgsp);
		holder.tv_sptitle.setText(klpg.getSpname());
		holder.tv_spcontent.setText(klpg.getSpcontent());
		// Both price lines join a fixed label, a space and a currency sign before the value, so a
		// price of 30 gives "单人团 ￥30".
		holder.tv_spprice.setText("单人团"+" ￥"+klpg.getSpprice());
		holder.tv_kt.setText("最低"+" ￥"+klpg.getMinprice());
		holder.tv_oldprice.setText("￥"+klpg.getOldprice());
		// Only the strike-through flag is passed, and setFlags replaces every paint flag. Other
		// flags on this TextView's paint, such as anti-aliasing, are cleared.
		holder.tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		return convertView;
	}
	
	
	class Holder {
		private ImageView iv_pgsp;
		private TextView tv_sptitle;
		private TextView tv_spcontent;
		private TextView tv_spprice;
		private TextView tv_kt;
		private TextView tv_oldprice;
	}

}
