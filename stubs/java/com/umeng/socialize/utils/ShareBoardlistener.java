// Stand-in for Umeng social's ShareBoardlistener (sharing can't be had here): a click on the share board.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
	void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
