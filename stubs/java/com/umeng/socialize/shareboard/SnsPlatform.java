// Stand-in for Umeng social's SnsPlatform (sharing can't be had here): one platform on the share board.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
