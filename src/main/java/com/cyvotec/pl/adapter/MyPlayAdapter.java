/*
 * Binds MyPlay_Bean records to item_myplay rows with a round avatar, a name, a time, content and a
 * status image. The status image is picked from two string codes on the bean, state and flag.
 * getCount, getItem and getView read the list from the constructor or setList directly. After
 * setList the caller must call notifyDataSetChanged. Recycled rows reuse a Holder stored in the
 * view's tag.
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
import com.cyvotec.pl.bean.MyPlay_Bean;
import com.cyvotec.pl.view.RoundImageView;

import java.util.List;

public class MyPlayAdapter extends BaseAdapter {

	private List<MyPlay_Bean> list = null;
	private LayoutInflater inflater;
	private Context context;

	public MyPlayAdapter(List<MyPlay_Bean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<MyPlay_Bean> getList() {
		return list;
	}

	public void setList(List<MyPlay_Bean> list) {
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
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_myplay, null);
			holder.iv_myhead = (RoundImageView) convertView
					.findViewById(R.id.iv_myhead);
			holder.tv_playusername = (TextView) convertView
					.findViewById(R.id.tv_playusername);
			holder.tv_playtime = (TextView) convertView
					.findViewById(R.id.tv_playtime);
			holder.tv_playcontent = (TextView) convertView
					.findViewById(R.id.tv_playcontent);
			holder.iv_state = (ImageView) convertView
					.findViewById(R.id.iv_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MyPlay_Bean bean = list.get(position);
		
		String  state=bean.getState();
		String flag=bean.getFlag();
		
		// getUrl() is loaded as a complete address with no base path added. It is scaled to
		// 120x120 and centre-cropped into the RoundImageView, showing the loading drawable while
		// waiting and the launcher icon on error.
		Picasso.with(context).load(bean.getUrl()).resize(120,120).centerCrop()
		.placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher)
		.into(holder.iv_myhead);

		// When state is set: flag "0" with state "0" shows myplayauditing, with "1" shows
		// myplaying, and with any other state shows myplaynopass. Any flag other than "0" shows
		// myplayend. When state is null, flag alone decides: "0" shows myplaying, "1" shows
		// myplayinvited and anything else shows myplayrefuse. flag must be non-null in both paths.
		if(state!=null){
			if(flag.equals("0")){
				if(state.equals("0")){
					holder.iv_state.setBackgroundResource(R.drawable.myplayauditing);
				}else if(state.equals("1")){
					holder.iv_state.setBackgroundResource(R.drawable.myplaying);	
				}else {
					holder.iv_state.setBackgroundResource(R.drawable.myplaynopass);	
				}
			}else{
				holder.iv_state.setBackgroundResource(R.drawable.myplayend);
			}
		}else{
			if(flag.equals("0")){
				holder.iv_state.setBackgroundResource(R.drawable.myplaying);
			}else if(flag.equals("1")){
				holder.iv_state.setBackgroundResource(R.drawable.myplayinvited);
			}else{
				holder.iv_state.setBackgroundResource(R.drawable.myplayrefuse);
			}
		}
		holder.tv_playusername.setText(bean.getName());
		holder.tv_playtime.setText(bean.getTime());
		holder.tv_playcontent.setText(bean.getPlaycontent());

		
		return convertView;
	}

	/**
	 * Caches the avatar, three text views and the status image of one row.
	 */
	class Holder {
		RoundImageView iv_myhead;
		TextView tv_playusername;
		TextView tv_playtime;
		TextView tv_playcontent;
		ImageView iv_state;

	}

}
