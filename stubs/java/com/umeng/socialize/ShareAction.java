// Stand-in for Umeng social's ShareAction (sharing to other apps can't be had here): share() logs what
// it was handed (tag "ShareAction") and answers "cancelled" to its listener; open() stands for the share
// board: it logs the platforms it offers and shares to the first, which answers "cancelled".
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private static final String TAG = "ShareAction";
	private SHARE_MEDIA platform;
	private UMShareListener listener;
	private UMImage media;
	private String title;
	private String text;
	private String targetUrl;
	private SHARE_MEDIA[] displayList;

	/**
	 * The activity is dropped; Umeng's ShareAction keeps it to start the share.
	 */
	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		this.displayList = list;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public void share() {
		Log.i(TAG, "share " + platform + " title=" + title + " text=" + text + " url=" + targetUrl
				+ " media=" + media + ": cancelled");
		if (listener != null) {
			// Called at once inside share(), unlike Umeng, which answers later.
			listener.onCancel(platform);
		}
	}

	public void open() {
		// the board's first platform stands for the one picked, which then answers "cancelled"
		if (platform == null && displayList != null && displayList.length > 0) {
			platform = displayList[0];
		}
		Log.i(TAG, "share board " + java.util.Arrays.toString(displayList) + ": " + platform);
		share();
	}
}
