/*
 * Supplies the banner pages of an ad pager. Each page is an ImageView that Picasso fills from an
 * ADInfo_Bean URL, and tapping it opens a screen chosen by the bean's type. With infinite looping
 * on, getCount reports Integer.MAX_VALUE and getPosition folds any pager position back onto the
 * list by modulo, so the pager can scroll forward without end.
 */
package com.cyvotec.pl.imagepager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.scrollerpicker.R;
import com.squareup.picasso.Picasso;
import com.cyvotec.pl.activity.FreeshopDetails_Activity;
import com.cyvotec.pl.activity.JingGouXQ_Activity;
import com.cyvotec.pl.activity.PartyDetails_Activity;
import com.cyvotec.pl.activity.PinGouXQ_Activity;
import com.cyvotec.pl.activity.SuperBusinessDetails_Activity;
import com.cyvotec.pl.activity.Vip_Activity;
import com.cyvotec.pl.bean.ADInfo_Bean;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<ADInfo_Bean> imageIdList;

	/**
	 * Captured once in the constructor; getPosition's modulo keeps using this length even if the
	 * list changes later.
	 */
	private int size;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, List<ADInfo_Bean> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.size = ListUtils.getSize(imageIdList);
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils
				.getSize(imageIdList);
	}

	/**
	 * get really position
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		// For example, with 3 ads and looping on, position 7 maps to 7 % 3 = 1, which is the
		// second ad.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		// A recycled view already carries its ViewHolder as its tag, so only a fresh view creates
		// a new ImageView.
		if (view == null) {
			holder = new ViewHolder();
			view = holder.imageView = new ImageView(context);
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Images are resized to 700x300 and center-cropped to fill the page; the loading drawable
		// shows until the download ends, and the launcher icon shows on error.
		Picasso.with(context)
				.load(imageIdList.get(getPosition(position)).getUrl())
				.resize(700, 300)
				.centerCrop()
				.placeholder(com.dratador.pailangshenghuo.R.drawable.loading)
				.error(R.drawable.ic_launcher)
				// Error Placeholder Image
				.into(holder.imageView);
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String type = imageIdList.get(getPosition(position)).getType();
				String id = imageIdList.get(getPosition(position)).getId();

				Intent i = null;
				
				// Types "bid" and "vip" pass the id through SharedPreferencesutlis under "jg_id"
				// rather than as an extra; "room", "url" and unknown types leave i null, so the
				// tap does nothing.
				if (type.equals("bid")) {
					
					SharedPreferencesutlis.put(context, "jg_id", id);
					i = new Intent(context, JingGouXQ_Activity.class);
					
				} else if (type.equals("ping")) {
					
					i = new Intent(context, PinGouXQ_Activity.class);
					i.putExtra("pg_id", id);
					
				} else if (type.equals("super")) {
					
					i = new Intent(context, SuperBusinessDetails_Activity.class);
					i.putExtra("id", id);
					
				} else if (type.equals("free")) {
					
					i = new Intent(context, FreeshopDetails_Activity.class);
					i.putExtra("id", id);
					
				} else if (type.equals("vip")) {
					
					SharedPreferencesutlis.put(context, "jg_id", id);
					i = new Intent(context, Vip_Activity.class);
					
				} else if (type.equals("room")) {
				
					
				} else if (type.equals("party")) {
				
					
					i = new Intent(context, PartyDetails_Activity.class);
					i.putExtra("id", id);
					
				} else if (type.equals("url")) {
					
					
					
				}
				// 没有对应页面的类型不跳转
				if (i != null) {
					context.startActivity(i);
				}
				
			}
		});

		return view;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		// Returns this so the call can be chained right after the constructor.
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	private static class ViewHolder {

		ImageView imageView;
	}

}
