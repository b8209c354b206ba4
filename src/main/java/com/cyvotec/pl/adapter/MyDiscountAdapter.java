/*
 * Binds MyDiscount_Bean rows into a discount-code ListView, using item_mydiscount rows with a
 * cached Holder. Each row loads the bean's own image URL with Picasso and shows the name and the
 * term after a fixed validity label. When the flag is "1", four backgrounds switch to the
 * used-state drawables. The list passed to the constructor or setList backs every count, item and
 * view call.
 */
package com.cyvotec.pl.adapter;

import android.annotation.SuppressLint;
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
import com.cyvotec.pl.bean.MyDiscount_Bean;

import java.util.List;

/**
 * 我的折扣码listview
 */
public class MyDiscountAdapter extends BaseAdapter{
	/**
	 * Backing rows; this must be non-null, because getCount calls size() on it.
	 */
	private List<MyDiscount_Bean> list;
	private LayoutInflater inflater;
	private Context context;
	
	public MyDiscountAdapter(List<MyDiscount_Bean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<MyDiscount_Bean> getList() {
		return list;
	}

	/**
	 * Replaces only the reference, so the owner must call notifyDataSetChanged before the ListView
	 * shows the new rows.
	 */
	public void setList(List<MyDiscount_Bean> list) {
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

	/**
	 * Suppresses the ResourceAsColor lint check for this method only.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates and caches child views only when no recycled row is offered; otherwise the
		// cached Holder is read back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_mydiscount, null);
			holder.iv_discountused = (ImageView) convertView.findViewById(R.id.iv_discountused);
			holder.iv_isuser = (ImageView) convertView.findViewById(R.id.iv_isuser);
			holder.iv_discountcenter = (ImageView) convertView.findViewById(R.id.iv_discountcenter);
			holder.iv_isuserright = (ImageView) convertView.findViewById(R.id.iv_isuserright);
			holder.tv_discountusedname = (TextView) convertView.findViewById(R.id.tv_discountusedname);
			holder.tv_discountterm = (TextView) convertView.findViewById(R.id.tv_discountterm);
			holder.ll_isuser = (LinearLayout) convertView.findViewById(R.id.ll_isuser);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		MyDiscount_Bean bean = list.get(position);
		// Unlike the cover-based adapters, this URL is used exactly as the bean holds it, at
		// 100x100 center-cropped, with the loading placeholder and the launcher icon on error.
		Picasso.with(context).load(bean.getUrl()).resize(100, 100).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_discountused);
		holder.tv_discountusedname.setText(bean.getCname());
		// The term is shown after the fixed label that means "valid until".
		holder.tv_discountterm.setText("有效期至："+bean.getTerm());
		// Only flag "1" changes backgrounds, and getFlag must be non-null because equals is called
		// on it; other values set nothing here, so a freshly inflated row keeps the layout's own
		// backgrounds.
		if(bean.getFlag().equals("1")){
			holder.ll_isuser.setBackgroundResource(R.drawable.consumption_gray);
			holder.iv_isuser.setBackgroundResource(R.drawable.consumption_user);
			holder.iv_discountcenter.setBackgroundResource(R.drawable.userdiscount_center);
			holder.iv_isuserright.setBackgroundResource(R.drawable.userdiscount_right);
		}
		return convertView;
	}

	/**
	 * Caches the image, text and layout views of one discount row.
	 */
	class Holder {
		ImageView iv_discountused;
		ImageView iv_isuser;
		ImageView iv_discountcenter;
		ImageView iv_isuserright;
		TextView tv_discountusedname;
		TextView tv_discountterm;
		LinearLayout ll_isuser;
	}
}
