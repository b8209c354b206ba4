/*
 * Holds one bid participation record as four String fields with plain accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 竞购参与记录: 用户名、头像、参与人次、参与时间
 */
public class JoinRecord_Bean {

	private String username;
	private String url;
	/**
	 * joinno is a count stored as a String, so totals across records need parsing first.
	 */
	private String joinno;
	private String time;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getJoinno() {
		return joinno;
	}

	public void setJoinno(String joinno) {
		this.joinno = joinno;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
