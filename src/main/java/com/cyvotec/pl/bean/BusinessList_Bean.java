/*
 * Holds one merchant list entry; every field is set and read through plain accessors with no
 * validation.
 */
package com.cyvotec.pl.bean;

/**
 * 商家列表的一项
 */
public class BusinessList_Bean {
	private String id;
	private String businessurl;
	private String businessname;
	/**
	 * score is the only numeric field here, a float that defaults to 0 when never set, so an unset
	 * score looks the same as a real zero.
	 */
	private float score;
	/**
	 * assesscount and distance stay Strings, so any counting or sorting by them needs parsing
	 * first.
	 */
	private String assesscount;
	private String address;
	private String distance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBusinessurl() {
		return businessurl;
	}

	public void setBusinessurl(String businessurl) {
		this.businessurl = businessurl;
	}

	public String getBusinessname() {
		return businessname;
	}

	public void setBusinessname(String businessname) {
		this.businessname = businessname;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getAssesscount() {
		return assesscount;
	}

	public void setAssesscount(String assesscount) {
		this.assesscount = assesscount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
