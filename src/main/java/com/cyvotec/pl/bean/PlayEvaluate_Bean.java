/*
 * Holds one activity review as six String fields with plain accessors and no validation.
 */
package com.cyvotec.pl.bean;

/**
 * 活动的一条评价: 评价人头像、谁评价谁、星级(十分制)、内容和时间
 */
public class PlayEvaluate_Bean {

	private String avatar;
	/**
	 * fromevaluate and toevaluate are set separately; nothing checks that they differ.
	 */
	private String fromevaluate;
	private String toevaluate;
	/**
	 * star is a String on a ten-point scale, so halve the parsed value for a five-star bar: "7"
	 * gives 3.5.
	 */
	private String star;
	private String message;
	private String create_time;
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getFromevaluate() {
		return fromevaluate;
	}
	public void setFromevaluate(String fromevaluate) {
		this.fromevaluate = fromevaluate;
	}
	public String getToevaluate() {
		return toevaluate;
	}
	public void setToevaluate(String toevaluate) {
		this.toevaluate = toevaluate;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
