/*
 * Holds one group-buy product review as five String fields with plain accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 拼购商品的一条评价: 用户名、头像、时间、星级(十分制)、内容
 */
public class PurchaseEvaluation_Bean {

	private String username;
	private String headurl;
	private String evaluatetime;
	/**
	 * num holds the rating as text; halving the parsed value maps it to five stars, so "9" gives
	 * 4.5.
	 */
	private String num;
	private String evaluatecontent;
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
	public String getEvaluatetime() {
		return evaluatetime;
	}
	public void setEvaluatetime(String evaluatetime) {
		this.evaluatetime = evaluatetime;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getEvaluatecontent() {
		return evaluatecontent;
	}
	public void setEvaluatecontent(String evaluatecontent) {
		this.evaluatecontent = evaluatecontent;
	}
}
