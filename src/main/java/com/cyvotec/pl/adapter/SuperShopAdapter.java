/*
 * Binds SuperShop_Bean items to rows showing a 160x160 cover image, name, distance, description,
 * current price and a struck-through former price. getView inflates the row layout only when no
 * recycled view is passed in. It keeps the looked-up child views in a Holder on the view's tag, so
 * later binds just overwrite the texts. getList and setList expose the backing list. setList swaps
 * the reference but does not call notifyDataSetChanged, so the caller must do that to redraw.
 */
package com.cyvotec.pl.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.SuperShop_Bean;

import java.util.List;

public class SuperShopAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<SuperShop_Bean>list;
	public List<SuperShop_Bean> getList() {
		return list;
	}
	/**
	 * Replaces the list reference only; getCount and getView read the new list on their next call.
	 */
	public void setList(List<SuperShop_Bean> list) {
		this.list = list;
	}
	public SuperShopAdapter(Context context ,List<SuperShop_Bean>list){
		this.context=context;
		this.list=list;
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
		if(convertView==null){
			holder=new Holder();
			convertView=inflater.inflate(R.layout.item_supertg, null);
			holder.iv_supertg=(ImageView) convertView.findViewById(R.id.iv_supertg);
			holder.tv_supertgname=(TextView) convertView.findViewById(R.id.tv_supertgname);
			holder.tv_supertgdistance=(TextView) convertView.findViewById(R.id.tv_supertgdistance);
			holder.tv_description=(TextView) convertView.findViewById(R.id.tv_description);
			holder.tv_superprice=(TextView) convertView.findViewById(R.id.tv_superprice);
			holder.tv_superoldprice=(TextView) convertView.findViewById(R.id.tv_superoldprice);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		SuperShop_Bean bean=list.get(position);
		Picasso.with(context)
    	.load("http://203.0.113.10/attachment/covers/"+bean.getUrl())
    	.resize(160,160)
    	.centerCrop()
    	.placeholder(R.drawable.loading)
    	.error(com.example.scrollerpicker.R.drawable.ic_launcher)
    	.into(holder.iv_supertg);
		holder.tv_supertgname.setText(bean.getName());
		// Distance is shown as the bean gives it, with no unit added here.
		holder.tv_supertgdistance.setText(bean.getDistance());
		holder.tv_description.setText(bean.getDescription());
		// Prices get a yuan-sign prefix, and the old price is also labelled as the store price,
		// e.g. 58 shows as 门市价:￥58.
		holder.tv_superprice.setText("￥"+bean.getPrice());
		holder.tv_superoldprice.setText("门市价:￥"+bean.getOldprice());
		// Draws a line through the former price. It is applied on every bind, so a recycled row
		// simply has the same flag set again.
		holder.tv_superoldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		return convertView;
	}

	class Holder{
		ImageView iv_supertg;
		TextView tv_supertgname,tv_supertgdistance,tv_description,tv_superprice,tv_superoldprice;
	}
}
