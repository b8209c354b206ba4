/*
 * Binds ToAnnounced_Bean entries to rows showing an issue number, announcement time, winner, user
 * ID, lucky number and join count, plus an avatar loaded through Picasso. Each row is created once
 * and reused through a Holder stored as the view tag, so getView only rebinds the image and text
 * for the new position. The backing list is shared by reference with the caller and can be swapped
 * through setList.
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
import com.cyvotec.pl.bean.ToAnnounced_Bean;

import java.util.List;

// 即将揭晓Adapter

public class ToAnnouncedAdapter extends BaseAdapter {
	private List<ToAnnounced_Bean> list;
	private Context context;
	private LayoutInflater inflater;

	public List<ToAnnounced_Bean> getList() {
		return list;
	}

	public void setList(List<ToAnnounced_Bean> list) {
		this.list = list;
	}

	public ToAnnouncedAdapter(List<ToAnnounced_Bean> list, Context context) {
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
		// Inflation and the six findViewById lookups happen only for a new row; recycled rows go
		// straight to the stored Holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_toannounced, null);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_stage = (TextView) convertView.findViewById(R.id.tv_stage);
			holder.tv_announcedtime = (TextView) convertView.findViewById(R.id.tv_announcedtime);
			holder.tv_announcedwinner = (TextView) convertView.findViewById(R.id.tv_announcedwinner);
			holder.tv_announcedid = (TextView) convertView.findViewById(R.id.tv_announcedid);
			holder.tv_luckyno = (TextView) convertView.findViewById(R.id.tv_luckyno);
			holder.tv_joinno = (TextView) convertView.findViewById(R.id.tv_joinno);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ToAnnounced_Bean bean = list.get(position);
		// The avatar file name is appended to the avatar path and center-cropped to 100x100, with
		// the loading drawable shown meanwhile and the fallback icon on failure.
		Picasso.with(context).load("http://203.0.113.10/attachment/avatar/" + bean.getUrl()).resize(100, 100).centerCrop().placeholder(R.drawable.loading)
				.error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_head);
		// The id is wrapped in an issue label, e.g. id 12 shows as 第12期, meaning issue 12.
		holder.tv_stage.setText("第" + bean.getId() + "期");
		// The time gets an "announcement time" label prefix.
		holder.tv_announcedtime.setText("揭晓时间：" + bean.getTime());
		holder.tv_announcedwinner.setText(bean.getWinner());
		// The user ID is followed by a note saying the ID is a unique, unchanging identifier, e.g.
		// 305 shows as 用户ID：305 followed by that note.
		holder.tv_announcedid.setText("用户ID：" + bean.getUserid() + "(唯一标识不变)");
		// The lucky number and join count get no label here, so any wording must come from the
		// layout or the bean value.
		holder.tv_luckyno.setText(bean.getLuckyno());
		holder.tv_joinno.setText(bean.getJoinno());

		return convertView;
	}

	class Holder {
		ImageView iv_head;
		TextView tv_stage, tv_announcedtime, tv_announcedwinner, tv_announcedid, tv_luckyno, tv_joinno;

	}

}
