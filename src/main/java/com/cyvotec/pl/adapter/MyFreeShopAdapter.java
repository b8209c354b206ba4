/*
 * Binds MyFreeShop_Bean orders into a ListView of item_myfreeshop rows, showing a cover image,
 * name, content and time. getView reuses recycled rows through the Holder tag, then loads the
 * cover with Picasso from a fixed covers base URL plus the bean's cover path. The list from the
 * constructor or setList backs every count, item and view call.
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
import com.cyvotec.pl.bean.MyFreeShop_Bean;

import java.util.List;

/**
 * 我的包邮订单
 *
 */
public class MyFreeShopAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Backing rows; this must be non-null, because getCount calls size() on it.
	 */
	private List<MyFreeShop_Bean> list;
	
	public MyFreeShopAdapter(List<MyFreeShop_Bean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<MyFreeShop_Bean> getList() {
		return list;
	}

	/**
	 * Replaces only the reference without notifying, so the owner calls notifyDataSetChanged to
	 * refresh the list.
	 */
	public void setList(List<MyFreeShop_Bean> list) {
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
		Holder holder;
		// Row views are looked up once per inflated row and then reused through the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_myfreeshop, null);
			holder.iv_myfreeshop = (ImageView) convertView.findViewById(R.id.iv_myfreeshop);
			holder.tv_freeshopname = (TextView) convertView.findViewById(R.id.tv_freeshopname);
			holder.tv_freeshopcontent = (TextView) convertView.findViewById(R.id.tv_freeshopcontent);
			holder.tv_freeshoptime = (TextView) convertView.findViewById(R.id.tv_freeshoptime);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		MyFreeShop_Bean bean = list.get(position);
		// A request is resized to 160x160 and center-cropped, with the loading placeholder and the
		// launcher icon on error; binding a new request to the same ImageView replaces the earlier
		// one.
		Picasso.with(context).load("http://203.0.113.10/attachment/covers/"+bean.getCover_img()).resize(160, 160).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_myfreeshop);
		holder.tv_freeshopname.setText(bean.getName());
		holder.tv_freeshopcontent.setText(bean.getContent());
		holder.tv_freeshoptime.setText(bean.getTime());
		return convertView;
	}
	
	/**
	 * Holds the four child views of one order row.
	 */
	class Holder{
		ImageView iv_myfreeshop;
		TextView tv_freeshopname;
		TextView tv_freeshopcontent;
		TextView tv_freeshoptime;
	}

}
