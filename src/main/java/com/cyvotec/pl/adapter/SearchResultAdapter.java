/*
 * Supplies rows for a mixed search result list, choosing one of three row layouts from the bean's
 * type string and filling it from SearchResult_Bean fields. The caller passes in the list and a
 * Context. getCount, getItem and getItemId read that list directly, so a row's id is its list
 * index. getView inflates a new row on every call and loads the cover image through Picasso into
 * that layout's image view. The text views then show title, distance, prices, head counts or
 * address, depending on the branch.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.SearchResult_Bean;
import com.cyvotec.pl.view.RoundImageView;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter{
	/**
	 * Held by reference rather than copied, so changes the caller makes to this list appear once
	 * the list view queries the adapter again.
	 */
	private List<SearchResult_Bean> list;
	private Context context;
	private LayoutInflater inflater;
	public SearchResultAdapter(List<SearchResult_Bean> list,Context context){
		this.list=list;
		this.context=context;
		inflater=LayoutInflater.from(context);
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
		SearchResult_Bean bean=list.get(position);
		String type=bean.getType();
		// Matching is exact and case-sensitive, and type must be non-null because equals is called
		// on it. A bean whose type is not "ping", "bid" or "act" matches no branch, so the
		// convertView that was passed in is returned unchanged.
		if(type.equals("ping")){
			// A fresh row is inflated instead of reusing convertView, because a recycled view may
			// hold either of the other two layouts.
			convertView=inflater.inflate(R.layout.item_likepin, null);
			ImageView iv_likep=(ImageView) convertView.findViewById(R.id.iv_likep);
			TextView tv_likepname=(TextView) convertView.findViewById(R.id.tv_likepname);
			TextView tv_pdistance=(TextView) convertView.findViewById(R.id.tv_pdistance);
			TextView tv_likepcontent=(TextView) convertView.findViewById(R.id.tv_likepcontent);
			TextView tv_minprice=(TextView) convertView.findViewById(R.id.tv_minprice);
			TextView tv_maxprice=(TextView) convertView.findViewById(R.id.tv_maxprice);
			// The bean's cover file name is appended to the fixed covers path. Picasso shows the
			// loading drawable until the 210x140 center-cropped image arrives, and the fallback
			// icon if the load fails.
			Picasso.with(context)
        	.load("http://203.0.113.10/attachment/covers/"+bean.getCoverimg())
        	.resize(210,140)
        	.centerCrop()
        	.placeholder(R.drawable.loading)
        	.error(com.example.scrollerpicker.R.drawable.ic_launcher)
        	.into(iv_likep);
			tv_likepname.setText(bean.getTitle());
			// Distance is shown in its string form with a km suffix, e.g. 1.5 becomes "1.5km".
			tv_pdistance.setText(bean.getDistance()+"km");
			tv_likepcontent.setText(bean.getContent());
			// Both prices get a yuan-sign label: the first reads "lowest" and the second
			// "single-person group".
			tv_minprice.setText("最低￥"+bean.getMinprice());
			tv_maxprice.setText("单人团￥"+bean.getMaxprice());
		}else if(type.equals("bid")){
			convertView=inflater.inflate(R.layout.item_likejing, null);
			ImageView iv_likej=(ImageView) convertView.findViewById(R.id.iv_likej);
			TextView tv_likejname=(TextView) convertView.findViewById(R.id.tv_likejname);
			TextView tv_jdistance=(TextView) convertView.findViewById(R.id.tv_jdistance);
			TextView tv_liketotal=(TextView) convertView.findViewById(R.id.tv_liketotal);
			TextView tv_likesy=(TextView) convertView.findViewById(R.id.tv_likesy);
			TextView tv_likeprogress=(TextView) convertView.findViewById(R.id.tv_likeprogress);
			ProgressBar pb_like=(ProgressBar) convertView.findViewById(R.id.pb_like);
			Picasso.with(context)
        	.load("http://203.0.113.10/attachment/covers/"+bean.getCoverimg())
        	.resize(210,140)
        	.centerCrop()
        	.placeholder(R.drawable.loading)
        	.error(com.example.scrollerpicker.R.drawable.ic_launcher)
        	.into(iv_likej);
			tv_likejname.setText(bean.getTitle());
			tv_jdistance.setText(bean.getDistance()+"km");
			tv_liketotal.setText("总人数:"+bean.getTotal());
			tv_likesy.setText("余:"+bean.getSurplus());
			tv_likeprogress.setText(bean.getProgress()+"%");
			// The same progress string drives both the percent label and the bar. It must parse as
			// a whole number: "40" gives a 40% label and bar value 40, while "40.5" makes
			// Integer.parseInt throw NumberFormatException.
			pb_like.setProgress(Integer.parseInt(bean.getProgress()));
		}else if(type.equals("act")){
			convertView=inflater.inflate(R.layout.item_zxyy, null);
			// This view is passed to Picasso's into, which takes an ImageView, so RoundImageView
			// is an ImageView subclass.
			RoundImageView iv_head=(RoundImageView) convertView.findViewById(R.id.iv_head);
			TextView tv_yyname=(TextView) convertView.findViewById(R.id.tv_yyname);
			TextView tv_yytime=(TextView) convertView.findViewById(R.id.tv_yytime);
			TextView tv_yycontent=(TextView) convertView.findViewById(R.id.tv_yycontent);
			TextView tv_yyaddress=(TextView) convertView.findViewById(R.id.tv_yyaddress);
			TextView tv_yyjl=(TextView) convertView.findViewById(R.id.tv_yyjl);
			Picasso.with(context)
        	.load("http://203.0.113.10/attachment/covers/"+bean.getCoverimg())
        	.resize(210,140)
        	.centerCrop()
        	.placeholder(R.drawable.loading)
        	.error(com.example.scrollerpicker.R.drawable.ic_launcher)
        	.into(iv_head);
			// Unlike the other two branches, this one shows a name and publish time instead of a
			// title, and an address instead of prices.
			tv_yytime.setText(bean.getPublishtime());
			tv_yyname.setText(bean.getName());
			tv_yycontent.setText(bean.getContent());
			tv_yyaddress.setText(bean.getAddress());
			tv_yyjl.setText(bean.getDistance()+"km");
		}
		return convertView;
	}

}
