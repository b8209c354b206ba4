/*
 * Binds MyParty_Bean records to item_myparty rows showing a title, content, time and a status
 * image. getCount, getItem and getView read the list reference from the constructor directly.
 * Recycled rows keep their child views in a Holder stored in the view's tag, so lookups happen
 * only once per inflated row.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.MyParty_Bean;

import java.util.List;

public class MyPartyAdapter extends BaseAdapter {

	private List<MyParty_Bean> list = null;
	private LayoutInflater inflater;
	private Context context;

	public MyPartyAdapter(List<MyParty_Bean> list, Context context) {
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
		// A null convertView means a fresh row, which is inflated and has its views looked up.
		// Otherwise the Holder saved by setTag is reused.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_myparty, null);
			holder.tv_mypartytitle = (TextView) convertView
					.findViewById(R.id.tv_mypartytitle);
			holder.tv_mypartycontent = (TextView) convertView
					.findViewById(R.id.tv_mypartycontent);
			holder.tv_mypartytime = (TextView) convertView
					.findViewById(R.id.tv_mypartytime);
			holder.iv_mypartystate = (ImageView) convertView
					.findViewById(R.id.iv_mypartystate);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MyParty_Bean bean = list.get(position);
		holder.tv_mypartytitle.setText(bean.getTitle());
		holder.tv_mypartycontent.setText(bean.getContent());
		holder.tv_mypartytime.setText(bean.getTime());
		// A state of "0" shows myplaying and any other value shows myplayend. Because equals is
		// called on it, getState() must not return null. Setting a background in both branches
		// also replaces whatever a recycled row showed before.
		if (bean.getState().equals("0")) {
			holder.iv_mypartystate.setBackgroundResource(R.drawable.myplaying);
		} else {
			holder.iv_mypartystate.setBackgroundResource(R.drawable.myplayend);
		}

		return convertView;
	}

	/**
	 * Caches the four child views of one row for reuse when the row is recycled.
	 */
	class Holder {
		TextView tv_mypartytitle;
		TextView tv_mypartycontent;
		TextView tv_mypartytime;
		ImageView iv_mypartystate;
	}
}
