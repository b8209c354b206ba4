/*
 * Binds MySuperTG_Bean records to item_mysupertg rows made of seven text fields. The list from the
 * constructor or setList is the backing data read by getCount, getItem and getView. After setList
 * the caller must call notifyDataSetChanged to redraw. Recycled rows reuse a Holder kept in the
 * view's tag, so the views are looked up only once per inflated row.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.MySuperTG_Bean;

import java.util.List;

public class MySuperTGAdapter extends BaseAdapter {

	private List<MySuperTG_Bean> list = null;
	private LayoutInflater Inflater;
	private Context context;

	public MySuperTGAdapter(List<MySuperTG_Bean> list, Context context) {
		this.list = list;
		this.context = context;
		Inflater = LayoutInflater.from(context);
	}

	public List<MySuperTG_Bean> getList() {
		return list;
	}

	/**
	 * Replaces the reference only; the list is not copied.
	 */
	public void setList(List<MySuperTG_Bean> list) {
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
		Holder holder = null;
		// Inflating and looking up views happens only for new rows. A recycled row returns the
		// Holder that was stored by setTag.
		if (convertView == null) {
			holder = new Holder();
			convertView = Inflater.inflate(R.layout.item_mysupertg, null);
			holder.tv_supertgdemand = (TextView) convertView
					.findViewById(R.id.tv_supertgdemand);
			holder.tv_supertgtype = (TextView) convertView
					.findViewById(R.id.tv_supertgtype);
			holder.tv_contact = (TextView) convertView
					.findViewById(R.id.tv_contact);
			holder.tv_telphone = (TextView) convertView
					.findViewById(R.id.tv_telphone);
			holder.tv_demandtime = (TextView) convertView
					.findViewById(R.id.tv_demandtime);
			holder.tv_supertgaddress = (TextView) convertView
					.findViewById(R.id.tv_supertgaddress);
			holder.tv_supertgtime = (TextView) convertView
					.findViewById(R.id.tv_supertgtime);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Each getter feeds one TextView with no label or formatting, so the text appears exactly
		// as the bean returns it.
		MySuperTG_Bean bean = list.get(position);
		holder.tv_supertgdemand.setText(bean.getDemand());
		holder.tv_supertgtype.setText(bean.getType());
		holder.tv_contact.setText(bean.getContact());
		holder.tv_telphone.setText(bean.getTelphone());
		holder.tv_demandtime.setText(bean.getDemandtime());
		holder.tv_supertgaddress.setText(bean.getSupertgaddress());
		holder.tv_supertgtime.setText(bean.getSupertgtime());

		return convertView;
	}

	/**
	 * Holds the seven text views of a row so that recycled rows skip findViewById.
	 */
	class Holder { // 用户需求 需求分类 联系人姓名 联系人电话 需求时间 服务地点 成交时间
		TextView tv_supertgdemand;
		TextView tv_supertgtype;
		TextView tv_contact;
		TextView tv_telphone;
		TextView tv_demandtime;
		TextView tv_supertgaddress;
		TextView tv_supertgtime;

	}
}
