/*
 * Holds one group member's avatar reference as a single String.
 */
package com.cyvotec.pl.bean;

/**
 * 拼团里一位团员(头像)
 */
public class PinTuan_Bean {

	private String headurl;
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
}
