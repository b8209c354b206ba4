/*
 * Plain holder for one shared post, set and read through getters and setters with no checks; url
 * is the avatar address and time is free text.
 */
package com.cyvotec.pl.bean;

/**
 * 一条晒单: 用户名、头像、内容、时间
 */
public class SunShare_Bean {

	private String name;
	private String url;
	private String content;
	private String time;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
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
