/*
 * Holds one person signed up for an activity as five String fields with plain accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 报名参加活动的一个人: 报名id、用户id、状态(0待审核 1同意 2拒绝)、头像地址和昵称
 */
public class PerSon_Bean {

	private String id;
	/**
	 * id and userid are both Strings that name different records, so mixing them up in a call is
	 * not caught here.
	 */
	private String userid;
	/**
	 * flag is text, so compare its codes with equals.
	 */
	private String flag;
	private String url;
	private String name;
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
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
