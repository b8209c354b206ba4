/*
 * Shared helpers for screens that extend it: a reusable progress dialog, a connectivity check,
 * starting screens and the dialer, date formatting and a great-circle distance. lat and lng are
 * static, so every screen reads and writes the same location.
 */
package com.cyvotec.pl.xutil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description 所有界面的基类: 进度框、网络判断、跳转、时间格式与距离
 */
public class BaseActivity extends FragmentActivity {
	/** 当前定位的纬度、经度 (未定位时为0) */
	public static double lat;
	public static double lng;
	/**
	 * Created on the first showProgress call and reused after, so it stays bound to the context
	 * given in that first call.
	 */
	private ProgressDialog progressDialog;

	/** 显示加载框 */
	public void showProgress(Context context) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("加载中...");
			// Cancelable, so the back key can close it without dissmissProgress.
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}

	/** 关闭加载框 */
	public void dissmissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 判断网络是否可用 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No manager and no active network both count as unavailable.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 跳转界面 */
	public void intent(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** 拨号: 打开拨号界面, 号码已填好 */
	public void dial(String tel) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user places the call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	/** 毫秒 转 "yyyy-MM-dd HH:mm" */
	public String getDate(long time) {
		// A new formatter on each call, in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** 毫秒 转 "yyyy-MM-dd" */
	public String getDateToString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/** 当前时间 "MM-dd HH:mm" (刷新时间) */
	public String SimpleTime() {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
	}

	/** 两点间的距离(千米, 调用处都按 km 显示) */
	public double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6378137;
		double a = Math.toRadians(lat1) - Math.toRadians(lat2);
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula: s is the central angle between the points in radians.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.pow(Math.sin(b / 2), 2)));
		// Example: points 0.01 degrees apart in latitude on the same longitude give s ≈
		// 0.00017453, and 0.00017453 × 6378137 / 1000 ≈ 1.113.
		return s * r / 1000;
	}
}
