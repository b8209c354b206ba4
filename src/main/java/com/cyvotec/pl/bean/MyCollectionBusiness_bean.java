/*
 * Holds one merchant from the user's collection as eight String fields with plain accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 收藏的商家
 */
public class MyCollectionBusiness_bean {
	private String id; // 商家id
	/**
	 * The name is spelled bussinessname, so its accessors are getBussinessname and
	 * setBussinessname, unlike the spelling in BusinessList_Bean.
	 */
	private String bussinessname; // 商家名称
	private String address; // 地址
	private String imageurl; // logo
	/**
	 * To turn progress into stars, parse it and divide by ten as a floating-point value: "35"
	 * gives 3.5, while integer division would drop the half.
	 */
	private String progress; // 星级 (十倍: 45 为4.5星)
	private String assessnumber; // 评价数
	private String distance; // 距离
	private String content; // 简介
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBussinessname() {
		return bussinessname;
	}
	public void setBussinessname(String bussinessname) {
		this.bussinessname = bussinessname;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public String getAssessnumber() {
		return assessnumber;
	}
	public void setAssessnumber(String assessnumber) {
		this.assessnumber = assessnumber;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
