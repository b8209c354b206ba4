/*
 * Binds Assess_Bean orders awaiting review to rows with a product image, type icon, name, time,
 * count and total, and a button that opens Assess_Activity for that item. getView reuses rows
 * through a Holder on the view's tag, then rebinds every field and attaches a new click listener
 * for the current position. The listener captures the row's bean, so the Intent carries that
 * item's id, full image URL and product name, plus a flag of "1".
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.activity.Assess_Activity;
import com.cyvotec.pl.bean.Assess_Bean;

import java.util.List;

// 待评价Adapter

public class WaitAssess_Adapter extends BaseAdapter {
	private List<Assess_Bean> list;
	private Context context;
	private LayoutInflater inflater;

	public List<Assess_Bean> getList() {
		return list;
	}

	public void setList(List<Assess_Bean> list) {
		this.list = list;
	}

	public WaitAssess_Adapter(List<Assess_Bean> list, Context context) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Lookups, including the review button, run only when a new row is inflated; recycled rows
		// reuse the stored Holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_waitassess, null);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
			holder.tv_productname = (TextView) convertView.findViewById(R.id.tv_productname);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_productnumber = (TextView) convertView.findViewById(R.id.tv_productnumber);
			holder.tv_producttotal = (TextView) convertView.findViewById(R.id.tv_producttotal);
			holder.btn_assess = (Button) convertView.findViewById(R.id.btn_assess);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Declared final so the anonymous click listener below can capture it. Each bind installs
		// a fresh listener, replacing the one a recycled row held for its previous position, so a
		// tap always reviews the item currently shown.
		final Assess_Bean bean = list.get(position);
		// The image file name is appended to the covers path and center-cropped to 160x160.
		Picasso.with(context).load("http://203.0.113.10/attachment/covers/" + bean.getImgurl()).resize(160, 160).centerCrop().placeholder(R.drawable.loading)
				.error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_product);
		// 判断商品类型  根据类型显示ImageView图标

		if (bean.getType().equals("0")) {
			// Type "0" selects the jing icon, "1" the pin icon, and any other value the freeshop
			// icon. All three branches set a background, so a recycled row never keeps a stale
			// icon; a null type throws on equals.
			holder.iv_type.setBackgroundResource(R.drawable.jing);
		} else if (bean.getType().equals("1")) {
			holder.iv_type.setBackgroundResource(R.drawable.pin);
		} else {
			holder.iv_type.setBackgroundResource(R.drawable.freeshop);
		}
		holder.tv_productname.setText(bean.getProductname());
		holder.tv_time.setText(bean.getTime());
		holder.tv_productnumber.setText(bean.getCount());
		holder.tv_producttotal.setText(bean.getTotal());
		holder.btn_assess.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Intent is built from the adapter's Context, so the review screen starts in
				// whatever task that Context belongs to.
				Intent intent=new Intent(context, Assess_Activity.class);
				intent.putExtra("id", bean.getId());
				// The full URL is rebuilt from the same covers path as the list image, so the
				// review screen receives a complete address rather than just the file name.
				intent.putExtra("imgurl", "http://203.0.113.10/attachment/covers/" + bean.getImgurl());
				intent.putExtra("title", bean.getProductname());
				// The flag is sent as the string "1", so the receiver must read it as a String
				// extra, not an int.
				intent.putExtra("flag", "1");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder {
		ImageView iv_type, iv_product;
		TextView tv_productname, tv_time, tv_productnumber, tv_producttotal;
		Button btn_assess;

	}
}
