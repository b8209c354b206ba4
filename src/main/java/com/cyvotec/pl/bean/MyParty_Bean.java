/*
 * Holds one party the user published or backed, as four String fields with plain accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 我的派对 (发布的/支持的) 一条
 */
public class MyParty_Bean {

	private String title;
	private String content;
	private String time;
	/**
	 * state is text with no codes defined in this class; compare it with equals.
	 */
	private String state;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
