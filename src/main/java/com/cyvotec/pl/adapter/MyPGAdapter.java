/*
 * Shows a list of MyPG_Bean records as rows built from item_mypg, each with a cover image, several
 * labelled text fields and a button that opens ApplyRefund_Activity for that row. The list given
 * to the constructor or to setList is read directly by getCount, getItem and getView. setList only
 * swaps the reference, so the caller must call notifyDataSetChanged for the list to redraw.
 * getView reuses recycled rows through a Holder kept in the view's tag.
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
import com.cyvotec.pl.activity.ApplyRefund_Activity;
import com.cyvotec.pl.bean.MyPG_Bean;

import java.util.List;

public class MyPGAdapter extends BaseAdapter {

	private List<MyPG_Bean> list = null;
	private LayoutInflater inflater;
	private Context context;

	public MyPGAdapter(List<MyPG_Bean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<MyPG_Bean> getList() {
		return list;
	}

	public void setList(List<MyPG_Bean> list) {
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
		// The findViewById lookups run only when a new row is inflated. A recycled convertView
		// already carries its Holder in its tag, so both branches must agree on what the tag
		// holds.
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// Inflating with a null root means no parent layout parameters are applied to the
			// row's root view.
			convertView = inflater.inflate(R.layout.item_mypg, null);
			holder.tv_spellname = (TextView) convertView
					.findViewById(R.id.tv_spellname);
			holder.tv_spellcontent = (TextView) convertView
					.findViewById(R.id.tv_spellcontent);

			holder.spellmax = (TextView) convertView.findViewById(R.id.spellmax);
			holder.tv_spelljoin = (TextView) convertView
					.findViewById(R.id.tv_spelljoin);
			holder.tv_advancecharge = (TextView) convertView
					.findViewById(R.id.tv_advancecharge);
			holder.tv_alreadypreferential = (TextView) convertView
					.findViewById(R.id.tv_alreadypreferential);
			holder.tv_spellprice = (TextView) convertView
					.findViewById(R.id.tv_spellprice);
			holder.tv_openingtime = (TextView) convertView
					.findViewById(R.id.tv_openingtime);
			holder.tv_endtime = (TextView) convertView
					.findViewById(R.id.tv_endtime);
			holder.btn_myexchandecode = (Button) convertView
					.findViewById(R.id.btn_myexchandecode);
			holder.iv_spellname = (ImageView) convertView
					.findViewById(R.id.iv_spellname);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView
					.getTag();
		}
		// bean is final so the click listener can capture it. A new listener is set on every bind,
		// so a recycled button acts on the row it now shows, not the one it was created for.
		final MyPG_Bean bean = list.get(position);
		holder.btn_myexchandecode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Order id, advance charge, name, open time, cover image name and state go into
				// string-keyed extras, and the receiving activity has to read the same keys.
				Intent intent=new Intent(context,ApplyRefund_Activity.class);
				intent.putExtra("id", bean.getOrderid());
				intent.putExtra("refund", bean.getAdvancecharge());
				intent.putExtra("title",bean.getSpellname());
				intent.putExtra("time", bean.getOpentime());
				intent.putExtra("cover_img", bean.getUrl());
				intent.putExtra("state", bean.getState());
				context.startActivity(intent);
			}
		});
		
		// getUrl() holds only a file name, which is appended to a fixed cover base path. The image
		// is scaled to 160x160 and centre-cropped, the loading drawable shows while it loads, and
		// a launcher icon shows on error. Picasso cancels any earlier load into the same recycled
		// ImageView.
		Picasso.with(context).load("http://203.0.113.1/attachment/covers/"+bean.getUrl()).resize(160,160).centerCrop()
				.placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher)
				.into(holder.iv_spellname);
		holder.tv_spellname.setText(bean.getSpellname());
		holder.tv_spellcontent.setText(bean.getSpellcontent());
		// Values are concatenated onto Chinese labels exactly as the getters return them, so any
		// number formatting comes from the bean.
		holder.spellmax.setText("最多参团人数:"+bean.getSpellmax());
		holder.tv_spelljoin.setText("参与拼团人数:" + bean.getSpelljoin());
		holder.tv_advancecharge.setText("预付:￥" + bean.getAdvancecharge());
		holder.tv_alreadypreferential.setText("最多优惠:￥"
				+ bean.getAlreadypreferential());
		holder.tv_spellprice.setText(bean.getSpellprice());
		holder.tv_openingtime.setText("开始:" + bean.getOpentime());
		holder.tv_endtime.setText("结束:" + bean.getEndtime());
		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row is bound without searching its layout again.
	 * iv_spellname shows the cover image.
	 */
	class Holder {
		TextView tv_spellname; // 拼购名称
		TextView tv_spellcontent; // 拼购内容
		TextView spellmax; // 最多参团人数
		TextView tv_spelljoin; // 参与拼团人数
		TextView tv_advancecharge; // 预付
		TextView tv_alreadypreferential; // 最多优惠
		TextView tv_spellprice; // 拼购价格
		TextView tv_openingtime; // 开始时间
		TextView tv_endtime; // 结束时间
		Button btn_myexchandecode; // 申请退款
		ImageView iv_spellname;
	}
}
