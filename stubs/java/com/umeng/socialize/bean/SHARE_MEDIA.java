// Stand-in for Umeng social's SHARE_MEDIA (the SDK can't be had here): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
