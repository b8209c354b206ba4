/*
 * Holds one entry of a party donor ranking as four String fields with plain accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 派对土豪榜的一名: 名次 ("0" 起), 昵称, 头像文件名, 送出的金额.
 */
public class PartyTops_Bean {

	/**
	 * top counts from zero, so a displayed rank is the parsed value plus one: "0" shows as first.
	 */
	private String top;
	private String nickname;
	private String avatar;
	private String money;
	public String getTop() {
		return top;
	}
	public void setTop(String top) {
		this.top = top;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
