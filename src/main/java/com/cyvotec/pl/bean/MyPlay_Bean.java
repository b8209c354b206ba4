/*
 * Holds one play activity the user published or was invited to, as nine String fields with plain
 * accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 我的玩吧 (发布的/应邀的) 一条
 */
public class MyPlay_Bean {

	private String id;
	/**
	 * id and aid are two separate identifiers, both Strings set independently, so swapping them in
	 * a setter call goes unnoticed.
	 */
	private String aid;
	private String url;
	private String name;
	private String address;
	private String playcontent;
	private String time;
	/**
	 * state and flag are two distinct text codes, neither defined here; compare each with equals
	 * and do not treat one as the other.
	 */
	private String state;
	private String flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPlaycontent() {
		return playcontent;
	}

	public void setPlaycontent(String playcontent) {
		this.playcontent = playcontent;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
