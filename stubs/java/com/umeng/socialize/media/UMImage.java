// Stand-in for Umeng social's UMImage (the SDK can't be had here): an image to share, from a resource or a web address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String image;

	public UMImage(Context context, int resId) {
		this.image = "image#" + Integer.toHexString(resId);
	}

	public UMImage(Context context, String url) {
		this.image = url;
	}

	@Override
	public String toString() {
		return image;
	}
}
