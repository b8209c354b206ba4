/*
 * Shows JoinRecord_Bean entries in item_joinrecord rows with a round avatar, user name, join
 * number and time. It keeps no holder and has no setter, so every call reads the list given to the
 * constructor.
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
import com.cyvotec.pl.bean.JoinRecord_Bean;
import com.cyvotec.pl.view.RoundImageView;

import java.util.List;

public class JoinRecordAdapter extends BaseAdapter {

	private List<JoinRecord_Bean> list;
	private Context context;
	private LayoutInflater inflater;
	
	
	public JoinRecordAdapter(List<JoinRecord_Bean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
		// The position serves as the id, so ids are not stable across changes to the list.
		return position;
	}



	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		
		// Each call inflates a new row and ignores the view passed in. The four child views are
		// therefore looked up again for every row drawn, and no tag is set.
		convertview=inflater.inflate(R.layout.item_joinrecord, null);
		
		RoundImageView iv_headimg=(RoundImageView)convertview.findViewById(R.id.iv_headimg);
		TextView tv_username=(TextView)convertview.findViewById(R.id.tv_username);
		TextView tv_joinno=(TextView)convertview.findViewById(R.id.tv_joinno);
		TextView tv_winningtime=(TextView)convertview.findViewById(R.id.tv_winningtime);
		
		JoinRecord_Bean bean = list.get(position);
		
		// The avatar URL is taken whole from the bean and scaled to 70 by 70 with centre crop.
		Picasso.with(context).load(bean.getUrl()).resize(70, 70).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(iv_headimg);
		tv_username.setText(bean.getUsername());
		tv_joinno.setText(bean.getJoinno());
		tv_winningtime.setText(bean.getTime());
		
		
		return convertview;
	}
	

}
