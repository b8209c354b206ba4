/*
 * Builds a center-cropped ImageView and hands the URL to Picasso, which fills it in
 * asynchronously, so the view comes back before its image has loaded.
 */
package com.cyvotec.pl.convenientbanner;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 生成轮播用的ImageView
 */
public class ViewFactory {

	// 加载网络图片的ImageView
	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Picasso.with(context).load(url).into(imageView);
		return imageView;
	}
}
