/*
 * Shows PackageDetails_Bean records as item_packagedetails rows with a shop name, an item name, an
 * address, a phone number and a distance. The list from the constructor or setList is read
 * directly by getCount, getItem and getView. getView inflates a new row and looks up its five
 * views on every call.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.PackageDetails_Bean;

import java.util.List;

public class PackageDetailsAdapter extends BaseAdapter {

	private List<PackageDetails_Bean> list;
	private LayoutInflater inflater;
	private Context context;

	public PackageDetailsAdapter(List<PackageDetails_Bean> list,
			Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the same list the adapter reads from, so changes made through it show after
	 * notifyDataSetChanged.
	 */
	public List<PackageDetails_Bean> getList() {
		return list;
	}

	public void setList(List<PackageDetails_Bean> list) {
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
		// convertView is ignored, so every call inflates a fresh row and no Holder or recycled
		// state is involved.
		View view = inflater.inflate(R.layout.item_packagedetails, null);
		// 店面名称
		TextView tv_storename = (TextView) view.findViewById(R.id.tv_storename);
		// 商品名称
		TextView tv_commodity = (TextView) view.findViewById(R.id.tv_commodity);
		// 地点
		TextView tv_place = (TextView) view.findViewById(R.id.tv_place);
		// 联系方式	
		TextView tv_telphone = (TextView) view.findViewById(R.id.tv_telphone);
		
		// This view shows the distance field with a unit appended below.
		TextView tv_storedistance=(TextView) view.findViewById(R.id.tv_storedistance);

		PackageDetails_Bean bean = list.get(position);
		tv_storename.setText(bean.getShopname());
		tv_commodity.setText(bean.getName());
		tv_place.setText(bean.getAddress());
		tv_telphone.setText(bean.getTel());
		// The unit is appended to whatever getDistance returns, so a distance of 1.5 displays as
		// 1.5km.
		tv_storedistance.setText(bean.getDistance()+"km");
		return view;
	}

}
