/*
 * Fills item_happyparty rows from HappyParty_Bean entries with an avatar image, name, content and
 * two further text fields. The avatar address is an avatar path joined with the bean's url. It is
 * fetched at 160 by 160 with centre crop, falling back to the default head drawable on error. A
 * Holder stored as each row's tag caches the child views between recycles.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.HappyParty_Bean;

import java.util.List;

public class HappyPartyAdapter extends BaseAdapter {

	private List<HappyParty_Bean> list;
	private Context context;
	private LayoutInflater inflater;
	
	public HappyPartyAdapter(List<HappyParty_Bean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	public List<HappyParty_Bean> getList() {
		return list;
	}

	/**
	 * The new list is shown only once notifyDataSetChanged follows.
	 */
	public void setList(List<HappyParty_Bean> list) {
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
		// Returning the position as the id means ids shift whenever items are added or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflation and id lookups happen only when no recycled row is passed in. Otherwise the
		// cached Holder is read from the tag, so each row is built once and then only rebound.
		if (convertView == null) {
			holder = new Holder();

			convertView = inflater.inflate(R.layout.item_happyparty, null);

			holder.iv_party = (ImageView) convertView.findViewById(R.id.iv_party);
			holder.tv_partyname = (TextView) convertView.findViewById(R.id.tv_partyname);
			holder.tv_partycontent = (TextView) convertView.findViewById(R.id.tv_partycontent);
			holder.tv_alsoneed = (TextView) convertView.findViewById(R.id.tv_alsoneed);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tv_sponsor = (TextView) convertView.findViewById(R.id.tv_sponsor);			

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		HappyParty_Bean bean = list.get(position);
		// NO_CACHE makes Picasso skip its disk cache and load through the network, so an avatar
		// replaced under the same file name is fetched again.
		Picasso.with(context).load("http://203.0.113.1/attachment/avatar/"+bean.getUrl()).resize(160,160).centerCrop().networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.loading).error(R.drawable.default_head).into(holder.iv_party);
		holder.tv_partyname.setText(bean.getName());
		holder.tv_partycontent.setText(bean.getContent());
		holder.tv_alsoneed.setText(bean.getAlsoneed());
		holder.tv_total.setText(bean.getTotal());

		return convertView;
	}

	class Holder {

		ImageView iv_party;
		TextView tv_partyname;
		TextView tv_partycontent;
		TextView tv_alsoneed;
		TextView tv_total;
		TextView tv_sponsor;
		
	}
}
