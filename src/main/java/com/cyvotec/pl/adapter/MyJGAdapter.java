/*
 * Binds MyJG_Bean rows into a ListView with two row layouts chosen by the bean flag. Flags "0" and
 * "1" use item_myjg with a NoHolder and a progress bar, and any other flag uses item_myjgannounced
 * with a Holder that shows the winner, code and time. getItemViewType and getViewTypeCount make
 * the ListView recycle rows only within the same type, which lets getView cast a recycled row's
 * tag to the holder of that type. Each row's tv_see carries its position as its tag, and clicks on
 * it go through this adapter's onClick to the MyCallBack given at construction.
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
import com.cyvotec.pl.bean.MyJG_Bean;

import java.util.List;

/**
 * 我的夺宝
 */
public class MyJGAdapter extends BaseAdapter implements View.OnClickListener{
	private List<MyJG_Bean> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Must equal the number of distinct values getItemViewType returns (0, 1 and 2), because the
	 * ListView sizes its recycle pools by it.
	 */
	private static final int TYPE_COUNT = 3;
	private static final int TYPE_NOANNOUNCED = 0;
	private static final int TYPE_WAITANNOUNCED = 1;
	private static final int TYPE_ANNOUNCED = 2;
	/**
	 * Receives every tv_see click; it must be non-null, or onClick throws.
	 */
	private MyCallBack mcallback;

	/**
	 * The owner implements this interface; click receives the tapped tv_see, whose tag holds the
	 * row position as an Integer.
	 */
	public interface MyCallBack{
		public void click(View v);
	}
	
	public MyJGAdapter(List<MyJG_Bean> list, Context context,MyCallBack mcallback) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mcallback = mcallback;
	}

	public List<MyJG_Bean> getList() {
		return list;
	}

	public void setList(List<MyJG_Bean> list) {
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
	public int getItemViewType(int position) {
		// The literal comes first in each equals call, so a null flag does not throw and falls
		// through to TYPE_ANNOUNCED. Example: flag "1" gives 1, and flag "2" or null gives 2.
		return "0".equals(list.get(position).getFlag())?TYPE_NOANNOUNCED:"1".equals(list.get(position).getFlag())?TYPE_WAITANNOUNCED:TYPE_ANNOUNCED;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoHolder noholder = null;//未揭晓和等待揭晓holder
		Holder holder = null;//已揭晓holder
		MyJG_Bean bean = list.get(position);
		// The type decides both which layout to inflate and which holder class the tag holds.
		int flag = getItemViewType(position);
		// Without a recycled row, a new one is inflated and its views are cached in the holder
		// that matches the type.
		if (convertView == null) {
			switch(flag){
			case TYPE_NOANNOUNCED:
				noholder = new NoHolder();
				convertView = inflater.inflate(R.layout.item_myjg, null);
				noholder.iv_commodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
				noholder.tv_spname = (TextView) convertView.findViewById(R.id.tv_spname);
				noholder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
				noholder.pb_jgxqjd = (ProgressBar) convertView.findViewById(R.id.pb_jgxqjd);
				noholder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
				noholder.tv_surplus = (TextView) convertView.findViewById(R.id.tv_surplus);
				noholder.tv_joinno = (TextView) convertView.findViewById(R.id.tv_joinno);
				noholder.tv_see = (TextView) convertView.findViewById(R.id.tv_see);
				convertView.setTag(noholder);
				break;
			// Uses the same layout and holder as the not-announced case; the two types differ only
			// in which recycle pool their rows go to.
			case TYPE_WAITANNOUNCED:
				noholder = new NoHolder();
				convertView = inflater.inflate(R.layout.item_myjg, null);
				noholder.iv_commodity = (ImageView) convertView.findViewById(R.id.iv_commodity);
				noholder.tv_spname = (TextView) convertView.findViewById(R.id.tv_spname);
				noholder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
				noholder.pb_jgxqjd = (ProgressBar) convertView.findViewById(R.id.pb_jgxqjd);
				noholder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
				noholder.tv_surplus = (TextView) convertView.findViewById(R.id.tv_surplus);
				noholder.tv_joinno = (TextView) convertView.findViewById(R.id.tv_joinno);
				noholder.tv_see = (TextView) convertView.findViewById(R.id.tv_see);
				convertView.setTag(noholder);
				break;
			case TYPE_ANNOUNCED:
				holder = new Holder();
				convertView = inflater.inflate(R.layout.item_myjgannounced, null);
				holder.iv_lottery = (ImageView) convertView.findViewById(R.id.iv_lottery);
				holder.tv_spnamelottery = (TextView) convertView.findViewById(R.id.tv_spnamelottery);
				holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
				holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
				holder.tv_winner = (TextView) convertView.findViewById(R.id.tv_winner);
				holder.tv_luckynumber = (TextView) convertView.findViewById(R.id.tv_luckynumber);
				holder.tv_lotterytime = (TextView) convertView.findViewById(R.id.tv_lotterytime);
				holder.tv_joinno = (TextView) convertView.findViewById(R.id.tv_joinno);
				holder.tv_see = (TextView) convertView.findViewById(R.id.tv_see);
				convertView.setTag(holder);
				break;
			}
		} else {
			// A recycled row comes from the pool for this same type, so its tag is always the
			// matching holder class.
			switch(flag){
			case TYPE_NOANNOUNCED:
				noholder = (NoHolder) convertView.getTag();
				break;
			case TYPE_WAITANNOUNCED:
				noholder = (NoHolder) convertView.getTag();
				break;
			case TYPE_ANNOUNCED:
				holder = (Holder) convertView.getTag();
				break;
			}
		}
		// Binding runs for both new and recycled rows, so every field is rewritten each time.
		switch(flag){
		case TYPE_NOANNOUNCED:
			Picasso.with(context).load("http://203.0.113.10/attachment/covers/"+bean.getShopurl()).resize(160, 160).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(noholder.iv_commodity);
			noholder.tv_spname.setText(bean.getShopname());
			// Shows the issue number after a literal 300 prefix, while the announced branch shows
			// the number without that prefix.
			noholder.tv_no.setText("期号：300"+bean.getNo());
			noholder.tv_total.setText("总需"+bean.getTotal());
			noholder.tv_surplus.setText("剩余"+bean.getSurplus());
			noholder.tv_joinno.setText(bean.getJoinno());
			// Progress must be a decimal integer string; null, empty or non-numeric text makes
			// parseInt throw NumberFormatException. Example: "45" sets the bar to 45.
			noholder.pb_jgxqjd.setProgress(Integer.parseInt(bean.getProgress()));
			// The adapter itself is the listener. The position tag is rewritten on every bind, so
			// a recycled row reports the position it shows now.
			noholder.tv_see.setOnClickListener(this);
			noholder.tv_see.setTag(position);
			break;
		case TYPE_WAITANNOUNCED:
			Picasso.with(context).load("http://203.0.113.10/attachment/covers/"+bean.getShopurl()).resize(160, 160).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(noholder.iv_commodity);
			noholder.tv_spname.setText(bean.getShopname());
			noholder.tv_no.setText("期号：300"+bean.getNo());
			noholder.tv_total.setText("总需"+bean.getTotal());
			noholder.tv_surplus.setText("剩余"+bean.getSurplus());
			noholder.tv_joinno.setText(bean.getJoinno());
			noholder.pb_jgxqjd.setProgress(Integer.parseInt(bean.getProgress()));
			noholder.tv_see.setOnClickListener(this);
			noholder.tv_see.setTag(position);
			break;
		case TYPE_ANNOUNCED:
			Picasso.with(context).load("http://203.0.113.10/attachment/covers/"+bean.getShopurl()).resize(160, 160).centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher).into(holder.iv_lottery);
			holder.tv_spnamelottery.setText(bean.getShopname());
			// The announced layout wraps the total in a label and a person-times suffix instead of
			// the short prefix used above.
			holder.tv_total.setText("总需："+bean.getTotal()+"人次");
			holder.tv_no.setText("期号："+bean.getNo());
			holder.tv_winner.setText(bean.getWinner());
			holder.tv_luckynumber.setText(bean.getCode());
			holder.tv_lotterytime.setText("揭晓时间："+bean.getTime());
			holder.tv_joinno.setText(bean.getJoinno());
			holder.tv_see.setOnClickListener(this);
			holder.tv_see.setTag(position);
			break;
		}
		return convertView;
	}

	/**
	 * Forwards the tapped view unchanged; the callback reads the Integer position tag to find the
	 * row.
	 */
	@Override
	public void onClick(View view) {
		mcallback.click(view);
	}
	
	/**
	 * Cached views shared by the not-announced and waiting-to-announce rows.
	 */
	class NoHolder{//未揭晓
		ImageView iv_commodity;
		TextView tv_spname;
		TextView tv_no;
		ProgressBar pb_jgxqjd;
		TextView tv_total;
		TextView tv_surplus;
		TextView tv_joinno;
		TextView tv_see;
	}
	
	/**
	 * Cached views for announced rows, including winner, lucky code and announce time.
	 */
	class Holder {//已揭晓
		ImageView iv_lottery;
		TextView tv_spnamelottery;
		TextView tv_total;
		TextView tv_no;
		TextView tv_winner;
		TextView tv_luckynumber;
		TextView tv_lotterytime;
		TextView tv_joinno;
		TextView tv_see;
	}
}
