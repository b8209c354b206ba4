// Stand-in for Umeng social's UMImage (the SDK can't be had here): an image to share, from a resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	@Override
	public String toString() {
		return "image#" + Integer.toHexString(resId);
	}
}
