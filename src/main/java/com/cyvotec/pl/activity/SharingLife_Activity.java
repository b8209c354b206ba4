/*
 * Shares a QR code image with a fixed text and link to WeChat, WeChat Moments, QQ or QQ Zone
 * through the Umeng ShareAction builder. init wires one click target per platform and builds the
 * image once. Each click builds and sends a new ShareAction for its platform, and the shared
 * listener only logs successful results.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dratador.pailangshenghuo.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;
import com.cyvotec.pl.xutil.BaseActivity;

public class SharingLife_Activity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_sharinglifesback;
	private LinearLayout ll_wechatshare;
	private LinearLayout ll_friendshare;
	private LinearLayout ll_qqshare;
	private LinearLayout ll_qqzoneshare;

	/**
	 * Shared by all four share actions rather than rebuilt per click.
	 */
	private UMImage image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharinglife);

		init();
	}

	public void init() {
		ll_sharinglifesback = (LinearLayout) findViewById(R.id.ll_sharinglifesback);
		ll_wechatshare = (LinearLayout) findViewById(R.id.ll_wechatshare);
		ll_friendshare = (LinearLayout) findViewById(R.id.ll_friendshare);
		ll_qqshare = (LinearLayout) findViewById(R.id.ll_qqshare);
		ll_qqzoneshare = (LinearLayout) findViewById(R.id.ll_qqzoneshare);

		ll_sharinglifesback.setOnClickListener(this);
		ll_wechatshare.setOnClickListener(this);
		ll_friendshare.setOnClickListener(this);
		ll_qqshare.setOnClickListener(this);
		ll_qqzoneshare.setOnClickListener(this);

		// Built from the qrcode drawable in this activity's context.
		image = new UMImage(SharingLife_Activity.this, R.drawable.qrcode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_sharinglifesback:
			finish();
			break;
		case R.id.ll_wechatshare:
			// Every case sets platform, callback, title, text, target URL and the image; only the
			// platform and title differ between cases.
			new ShareAction(SharingLife_Activity.this)
					.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
					.withMedia(image).withTitle("微信分享")
					.withText("扫描二维码下载拍浪生活").withMedia(image)
					.withTargetUrl("http://www.app.example/api.php?a=app_share").share();
			break;
		case R.id.ll_friendshare:
			new ShareAction(SharingLife_Activity.this)
					.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
					.setCallback(umShareListener).withTitle("微信朋友圈分享").withText("扫描二维码下载拍浪生活")
					.withTargetUrl("http://www.app.example/api.php?a=app_share")
					.withMedia(image).share();
			break;
		case R.id.ll_qqshare:
			new ShareAction(SharingLife_Activity.this)
					.setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
					.withTitle("QQ分享").withText("扫描二维码下载拍浪生活")
					.withTargetUrl("http://www.app.example/api.php?a=app_share")
					.withMedia(image).share();
			break;
		case R.id.ll_qqzoneshare:
			new ShareAction(SharingLife_Activity.this)
					.setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
					.withTitle("QQ空间分享").withText("扫描二维码下载拍浪生活")
					.withTargetUrl("http://www.app.example/api.php?a=app_share")
					.withMedia(image).share();
			break;

		default:
			break;
		}
	}

	/**
	 * Logs the platform when a share returns a result; errors and cancels are ignored, so the user
	 * sees no message for them.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Log.d("plat", "platform" + platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

}
