/*
 * Holds one gift that can be bought with bonus points, as six String fields set and read through
 * plain accessors with no checks or conversion.
 */
package com.cyvotec.pl.bean;

/**
 * 红利兑换的礼品
 */
public class BonusCommodityList_Bean {

	private String id;
	private String title;
	private String cover_img;
	/**
	 * The bonus cost is kept as text, so callers must parse it before any arithmetic; it stays
	 * null until set.
	 */
	private String bonus;
	private String total;
	/**
	 * Nothing here links surplus to total, so a surplus larger than total is accepted as set.
	 */
	private String surplus;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getSurplus() {
		return surplus;
	}
	public void setSurplus(String surplus) {
		this.surplus = surplus;
	}
}
