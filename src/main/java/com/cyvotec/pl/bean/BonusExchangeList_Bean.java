/*
 * Carries one row of a bonus exchange or balance record as four String fields with plain
 * accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 红利兑换记录 / 余额收支记录的一行
 */
public class BonusExchangeList_Bean {

	private String title;
	private String cover_img;
	private String bonus;
	/**
	 * The exchange time is kept exactly as set; no date parsing or format check happens here.
	 */
	private String exchange_time;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCover_img() {
		return cover_img;
	}
	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}
	public String getBonus() {
		return bonus;
	}
	public void setBonus(String bonus) {
		this.bonus = bonus;
	}
	public String getExchange_time() {
		return exchange_time;
	}
	public void setExchange_time(String exchange_time) {
		this.exchange_time = exchange_time;
	}
}
