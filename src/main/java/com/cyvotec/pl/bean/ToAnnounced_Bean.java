/*
 * Plain holder for one past draw, set and read field by field with no checks; every value is kept
 * as text.
 */
package com.cyvotec.pl.bean;

/**
 * 往期揭晓: 期号、揭晓时间、中奖者、参与人次、幸运号码、头像
 */
public class ToAnnounced_Bean {

	private String id;
	private String time;
	/**
	 * Kept beside winner so a row can carry both the winner's id and the name to show.
	 */
	private String userid;
	private String winner;
	private String joinno;
	private String luckyno;
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getWinner() {
		return winner;
	}

	public void setWinner(String winner) {
		this.winner = winner;
	}

	public String getJoinno() {
		return joinno;
	}

	public void setJoinno(String joinno) {
		this.joinno = joinno;
	}

	public String getLuckyno() {
		return luckyno;
	}

	public void setLuckyno(String luckyno) {
		this.luckyno = luckyno;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
