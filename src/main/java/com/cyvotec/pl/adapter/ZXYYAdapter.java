/*
 * Binds a list of ZXYY_Bean records to list rows. Each row shows a round avatar fetched over the
 * network with Picasso, plus name, time, content, address and a distance with a "km" suffix.
 * getCount, getItem and getView all read the one list field, so a list passed to setList only
 * appears after the owner calls notifyDataSetChanged. Rows are recycled, and a Holder kept in each
 * row's view tag caches its child views.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.ZXYY_Bean;
import com.cyvotec.pl.view.RoundImageView;

import java.util.List;

public class ZXYYAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Read on every getCount, getItem and getView call, so it must not be null while the adapter
	 * is attached.
	 */
	private List<ZXYY_Bean> list;

	
	public ZXYYAdapter(Context context, List<ZXYY_Bean> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}
	
	public List<ZXYY_Bean> getList() {
		return list;
	}

	public void setList(List<ZXYY_Bean> list) {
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
	
		// The position doubles as the id, so an id names a slot in the list, not a record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflation and the findViewById lookups happen only for a new row; a recycled row gets
		// its cached Holder back from the tag.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_zxyy, null);
			holder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_yyname = (TextView) convertView.findViewById(R.id.tv_yyname);
			holder.tv_yytime = (TextView) convertView.findViewById(R.id.tv_yytime);
			holder.tv_yycontent = (TextView) convertView.findViewById(R.id.tv_yycontent);
			holder.tv_yyaddress = (TextView) convertView.findViewById(R.id.tv_yyaddress);
			holder.tv_yyjl = (TextView) convertView.findViewById(R.id.tv_yyjl);
			convertView.setTag(holder);
		}
		else{
			holder = (Holder) convertView.getTag();
		}
		ZXYY_Bean bean = list.get(position);
		// The avatar URL is a fixed base path with headurl appended. The image is resized to
		// 120x120 and center-cropped, the loading drawable shows while it is fetched, and
		// default_head shows if the fetch fails.
		Picasso.with(context).load("http://203.0.113.10/attachment/avatar/"+bean.getHeadurl())
		.resize(120, 120).centerCrop()
		.placeholder(R.drawable.loading)
		.error(R.drawable.default_head)
		.into(holder.iv_head);
		holder.tv_yytime.setText(bean.getTime());
		holder.tv_yyname.setText(bean.getUsername());
		holder.tv_yycontent.setText(bean.getContent());
		holder.tv_yyaddress.setText(bean.getAddress());
		// String concatenation adds the unit, so a distance of "3.2" displays as "3.2km".
		holder.tv_yyjl.setText(bean.getDistance()+"km");
		return convertView;
	}
	class Holder{
		
		RoundImageView iv_head;
		TextView tv_yyname,tv_yytime,tv_yycontent,tv_yyaddress,tv_yyjl;
	}

	
}
