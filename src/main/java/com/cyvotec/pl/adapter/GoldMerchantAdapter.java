/*
 * Turns GoldMerchant_bean entries into item_goldmerchant rows showing a logo, merchant name,
 * distance and score. The logo URL comes whole from the bean rather than being joined to a path
 * prefix. Picasso scales it to 210 by 140 with centre crop. Rows are recycled through a Holder
 * kept in the view tag.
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
import com.cyvotec.pl.bean.GoldMerchant_bean;

import java.util.List;

public class GoldMerchantAdapter extends BaseAdapter {

	private List<GoldMerchant_bean> list;
	private Context context;
	private LayoutInflater inflater;

	public GoldMerchantAdapter(List<GoldMerchant_bean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public List<GoldMerchant_bean> getList() {
		return list;
	}

	/**
	 * A swapped list reaches the screen only after notifyDataSetChanged is called.
	 */
	public void setList(List<GoldMerchant_bean> list) {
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
		// Ids equal positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		// The first use of a row inflates the layout and caches its four child views in the
		// Holder. Recycled rows skip the id lookups by reading that Holder back from the tag.
		if (convertView == null) {
			holder = new Holder();

			convertView = inflater.inflate(R.layout.item_goldmerchant, null);

			holder.iv_merchant = (ImageView) convertView
					.findViewById(R.id.iv_merchant);
			holder.tv_merchant = (TextView) convertView
					.findViewById(R.id.tv_merchant);
			holder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.tv_score = (TextView) convertView
					.findViewById(R.id.tv_score);
		

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		GoldMerchant_bean bean = list.get(position);
		Picasso.with(context).load(bean.getLogourl()).resize(210, 140).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_merchant);
		holder.tv_merchant.setText(bean.getMname());
		// The score is shown with a fixed suffix appended, so a score of 8 displays as "8分".
		holder.tv_score.setText(bean.getScore()+"分");
		holder.tv_distance.setText(bean.getDistance());


		return convertView;
	}

	class Holder {

		ImageView iv_merchant;
		TextView tv_merchant;
		TextView tv_distance;
		TextView tv_score;

	}

}
