/*
 * Builds rows for Like_Bean items, with the layout chosen by the bean's type string. Type "1"
 * gives a row with minimum, single and struck-through old prices. Type "0" gives a row with a
 * headcount, remainder and progress bar. Both load a cover from a covers path plus the bean's url
 * at 210 by 140 and show name and distance. No holder is used: each call inflates a fresh layout
 * for the current item's type, so a recycled row of the other type is never rebound.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.Like_Bean;

import java.util.List;

public class LikeYou_Adapter extends BaseAdapter {

   private List<Like_Bean> list;
   private Context context;
   private LayoutInflater inflater;
   
   
	public LikeYou_Adapter(List<Like_Bean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		
		this.inflater = LayoutInflater.from(context);
	}



	public List<Like_Bean> getList() {
		return list;
	}



	public void setList(List<Like_Bean> list) {
		// The widget reflects a replaced list only after notifyDataSetChanged is called.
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
		
		// The position doubles as the id, so ids are not tied to items.
		return position;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is read before anything is inflated because it decides which layout to use. A
		// null type throws NullPointerException at equals.
		Like_Bean bean = list.get(position);
		String type=bean.getType();
		// Matches are exact string comparisons, so values such as " 1" or "01" match neither
		// branch.
		if (type.equals("1")) {
			
			convertView=inflater.inflate(R.layout.item_likepin, null);
			
			ImageView iv_likep=(ImageView)convertView.findViewById(R.id.iv_likep);
			TextView tv_likepname=(TextView)convertView.findViewById(R.id.tv_likepname);
			TextView tv_pdistance=(TextView)convertView.findViewById(R.id.tv_pdistance);
			TextView tv_likepcontent=(TextView)convertView.findViewById(R.id.tv_likepcontent);
			TextView tv_minprice=(TextView)convertView.findViewById(R.id.tv_minprice);
			TextView tv_maxprice=(TextView)convertView.findViewById(R.id.tv_maxprice);
			TextView tv_oldprice=(TextView)convertView.findViewById(R.id.tv_oldprice);
			

			Picasso.with(context).load("http://203.0.113.1/attachment/covers/"+bean.getUrl()).resize(210, 140).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(iv_likep);
			tv_likepname.setText(bean.getCname());
			// Distance is shown with "km" appended, so 2.3 gives "2.3km".
			tv_pdistance.setText(bean.getDistance()+"km");
			tv_likepcontent.setText(bean.getContent());
			tv_minprice.setText("最低￥"+bean.getMinprice());
			tv_maxprice.setText("单人团￥"+bean.getMaxprice());
			tv_oldprice.setText("￥"+bean.getOldprice());
			// setFlags replaces every paint flag, so only strike-through remains on this
			// TextView's paint.
			tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
		}else if (type.equals("0")) {
			
			convertView=inflater.inflate(R.layout.item_likejing, null);
			
			ImageView iv_likej=(ImageView)convertView.findViewById(R.id.iv_likej);
			TextView tv_likejname=(TextView)convertView.findViewById(R.id.tv_likejname);
			TextView tv_jdistance=(TextView)convertView.findViewById(R.id.tv_jdistance);
			TextView tv_liketotal=(TextView)convertView.findViewById(R.id.tv_liketotal);
			TextView tv_likesy=(TextView)convertView.findViewById(R.id.tv_likesy);
			TextView tv_likeprogress=(TextView)convertView.findViewById(R.id.tv_likeprogress);
			ProgressBar pb_like=(ProgressBar)convertView.findViewById(R.id.pb_like);
		

			Picasso.with(context).load("http://203.0.113.1/attachment/covers/"+bean.getUrl()).resize(210, 140).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(iv_likej);
			tv_likejname.setText(bean.getCname());
			tv_jdistance.setText(bean.getDistance()+"km");
			tv_liketotal.setText("总人数:"+bean.getTotal());
			tv_likesy.setText("余:"+bean.getSyrs());
			tv_likeprogress.setText(bean.getProgress()+"%");
			// Progress is shown as a percentage and parsed to an int for the bar, so "40" shows
			// "40%" and sets 40. A non-integer string such as "40.5" makes parseInt throw
			// NumberFormatException.
			pb_like.setProgress(Integer.parseInt(bean.getProgress()));
			
		}
		
		
		// When the type matches neither branch, nothing is inflated and the convertView passed in
		// is returned as it came. That view may be null or a recycled row.
		return convertView;
	}
	
	
}
