/*
 * Holds one merchant for a horizontal home-page row as five String fields with plain accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 金牌商家 (首页横排)
 */
public class GoldMerchant_bean {
	private String id;
	private String mname;
	private String logourl;
	private String distance;
	/**
	 * score is a String here, unlike the float score in BusinessList_Bean, so moving a value
	 * between the two beans needs a conversion.
	 */
	private String score;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getLogourl() {
		return logourl;
	}

	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
