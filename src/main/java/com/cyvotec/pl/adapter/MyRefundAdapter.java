/*
 * Binds MyRefund_Bean records to item_myrefund rows that show a cover image, a name, a refund
 * status, a purchase count, a price, a refund amount and a time. The list from the constructor or
 * setList is read directly by every data method, and after setList the caller must call
 * notifyDataSetChanged. Rows are recycled through a Holder kept in the view's tag, and each bind
 * overwrites the reused views with the current record.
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
import com.cyvotec.pl.bean.MyRefund_Bean;

import java.util.List;

/**
 * 我的退款adapter
 * 
 */
public class MyRefundAdapter extends BaseAdapter {

	private List<MyRefund_Bean> list = null;
	private LayoutInflater inflater;
	private Context context;

	public MyRefundAdapter(List<MyRefund_Bean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<MyRefund_Bean> getList() {
		return list;
	}

	public void setList(List<MyRefund_Bean> list) {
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
		// A new row is inflated and its views looked up only when there is no recycled view to
		// reuse.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_myrefund, null);
			holder.iv_refund = (ImageView) convertView
					.findViewById(R.id.iv_refund);
			holder.tv_refund_name = (TextView) convertView
					.findViewById(R.id.tv_refund_name);
			holder.tv_refund_state = (TextView) convertView
					.findViewById(R.id.tv_refund_state);
			holder.tv_purchasecount = (TextView) convertView
					.findViewById(R.id.tv_purchasecount);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_refundmoney = (TextView) convertView
					.findViewById(R.id.tv_refundmoney);
			holder.tv_refundtime = (TextView) convertView
					.findViewById(R.id.tv_refundtime);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MyRefund_Bean bean = list.get(position);
		// getCoverimg() is a file name appended to a fixed cover base path. The image is scaled to
		// 120x120 and centre-cropped, with the loading drawable shown meanwhile and the launcher
		// icon on error.
		Picasso.with(context)
				.load("http://203.0.113.1/attachment/covers/" + bean.getCoverimg()).resize(120, 120)
				.centerCrop().placeholder(R.drawable.loading)
				.error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_refund);
		holder.tv_refund_name.setText(bean.getRefundname());
		// Flag "0" shows a processing message, "1" shows refunded and "2" shows refund refused.
		// Any other value leaves the status text unchanged. getFlag() must be non-null because
		// equals is called on it.
		if(bean.getFlag().equals("0")){
			holder.tv_refund_state.setText("正在处理中");
		}else if(bean.getFlag().equals("1")){
			holder.tv_refund_state.setText("已退款");
		}else if(bean.getFlag().equals("2")){
			holder.tv_refund_state.setText("拒绝退款");
		}
		// Count, original price and refund amount are concatenated onto Chinese labels as
		// returned, so a refund of 12.5 shows as the label followed by ￥12.5.
		holder.tv_purchasecount.setText("购买数量"+bean.getCount());
		holder.tv_price.setText("平台售价：￥"+bean.getOldprice());
		holder.tv_refundmoney.setText("退款金额：￥"+bean.getRefundmoney());
		holder.tv_refundtime.setText(bean.getRefundtime());
		return convertView;
	}

	/**
	 * Caches the seven child views of one row for reuse when the row is recycled.
	 */
	class Holder {

		ImageView iv_refund;
		TextView tv_refund_name; // 退款名称
		TextView tv_refund_state; // 退款状态
		TextView tv_purchasecount; // 购买数量
		TextView tv_price;
		TextView tv_refundmoney; // 退款金额
		TextView tv_refundtime; // 退款时间
	}
}
