/*
 * Shows the people who joined an activity, each PerSon_Bean as a row with avatar, name and a
 * status mark. Rows are recycled with a Holer object kept in the view tag. The status drawable is
 * chosen from the bean's flag on every bind.
 */
package com.cyvotec.pl.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.bean.PerSon_Bean;

import java.util.List;

public class ChoosePlayAdapter extends BaseAdapter
{
	private List<PerSon_Bean> list;
	private LayoutInflater inflater;
	private Context context;

	@SuppressLint("UseSparseArrays")
	public ChoosePlayAdapter(List<PerSon_Bean> list, Context context)
	{
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public List<PerSon_Bean> getList()
	{
		return list;
	}
	public void setList(List<PerSon_Bean> list)
	{
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holer holder;
		
		// The layout is inflated and its three child views looked up only for a new row. A reused
		// row brings its Holer back through the tag.
		if (convertView == null)
		{
			holder = new Holer();
			convertView = inflater.inflate(R.layout.item_chooseplay, null);
			
			holder.iv_myhead = (ImageView) convertView.findViewById(R.id.iv_myhead);
			holder.iv_choosetrue = (ImageView) convertView.findViewById(R.id.iv_choosetrue);
			holder.tv_playername = (TextView) convertView.findViewById(R.id.tv_playername);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holer) convertView.getTag();
		}
		
		PerSon_Bean bean = list.get(position);
		
		// getFlag must be non-null. "1" shows the agree mark, "2" the refuse mark and anything
		// else the review mark, so every bind overwrites a recycled row's status.
		if (bean.getFlag().equals("1"))
		{
			holder.iv_choosetrue.setBackgroundResource(R.drawable.play_agree);
		}
		else if (bean.getFlag().equals("2"))
		{
			holder.iv_choosetrue.setBackgroundResource(R.drawable.play_refuse);
		}
		else
		{
			holder.iv_choosetrue.setBackgroundResource(R.drawable.play_review);
		}
		
		// The avatar URL comes whole from the bean and is cropped to 70 by 70, with the loading
		// drawable meanwhile and the launcher icon on failure.
		Picasso.with(context)
		.load(bean.getUrl())
		.resize(70, 70)
		.centerCrop()
		.placeholder(R.drawable.loading)
		.error(com.example.scrollerpicker.R.drawable.ic_launcher)
		.into(holder.iv_myhead);
		
		holder.tv_playername.setText(bean.getName());
		
		return convertView;
	}
	
	class Holer
	{
		ImageView iv_myhead,iv_choosetrue;
		TextView tv_playername;
	}

}
