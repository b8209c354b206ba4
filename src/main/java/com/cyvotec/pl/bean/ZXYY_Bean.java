/*
 * Plain holder for one nearby activity with no logic of its own; it carries the poster's id and
 * avatar beside the post so one object can fill a whole list row.
 */
package com.cyvotec.pl.bean;

/**
 * 约玩列表的一条活动: 发布人、内容、地址、距离(千米)和发布日期
 */
public class ZXYY_Bean {

	private String id;
	private String userid;
	private String username;
	private String headurl;
	private String content;
	private String address;
	/**
	 * Unlike the other beans, distance is a double, so it defaults to 0.0 rather than null and can
	 * be sorted or formatted directly.
	 */
	private double distance;
	private String time;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
