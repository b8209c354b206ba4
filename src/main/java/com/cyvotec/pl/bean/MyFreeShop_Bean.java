/*
 * Holds one entry of the user's zero-price purchases as four String fields with plain accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 我的0元购 一条
 */
public class MyFreeShop_Bean {

	private String cover_img;
	private String name;
	private String content;
	/**
	 * time is kept as text; no parsing or ordering happens here.
	 */
	private String time;

	public String getCover_img() {
		return cover_img;
	}

	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
