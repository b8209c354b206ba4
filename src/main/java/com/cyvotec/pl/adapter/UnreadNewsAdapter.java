/*
 * Binds News_Bean messages to rows showing a title, message, time and type icon. No images are
 * loaded from the network here; the icon is picked from two local drawables by comparing the
 * bean's type. Child views are looked up once per inflated row and kept in a Holder on the view's
 * tag for recycled rows.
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
import com.cyvotec.pl.bean.News_Bean;

import java.util.List;

public class UnreadNewsAdapter extends BaseAdapter{
	private List<News_Bean> list;
	private Context context;
	private LayoutInflater inflater;
	
	public List<News_Bean> getList() {
		return list;
	}

	public void setList(List<News_Bean> list) {
		this.list = list;
	}

	public UnreadNewsAdapter(List<News_Bean> list,Context context){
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
		Holder holder=null;
		// Only a new row inflates item_news and does the four lookups; a recycled row reuses its
		// Holder.
		if(convertView==null){
			holder=new Holder();
			convertView=inflater.inflate(R.layout.item_news, null);
			holder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_msg=(TextView) convertView.findViewById(R.id.tv_msg);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_newstype=(ImageView) convertView.findViewById(R.id.iv_newstype);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		News_Bean bean=list.get(position);
		holder.tv_title.setText(bean.getTitle());
		holder.tv_msg.setText(bean.getMsg());
		// The three texts are overwritten on every bind, so a recycled row shows nothing from its
		// previous message.
		holder.tv_time.setText(bean.getTime());
		// 判断消息类型，根据类型显示ImageView图标
		if(bean.getType().equals("party")){
			// Only the exact type "party" gets the activity icon; any other value gets the
			// card-coupon icon, and a null type throws when equals is called. Both branches set a
			// background, so a recycled row never keeps its old icon.
			holder.iv_newstype.setBackgroundResource(R.drawable.activity);
		}else{
			holder.iv_newstype.setBackgroundResource(R.drawable.cardcoupons);
		}
		
		return convertView;
	}

	class Holder{
		TextView tv_title,tv_msg,tv_time;
		ImageView iv_newstype;
	}
}
