/*
 * Holds one quick group-buy product, mixing double prices with String text fields, all behind
 * plain accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 快速拼购列表里的一件拼购商品
 */
public class KLPG_Bean {

	private String id;
	private String spname;
	private String spcontent;
	/**
	 * spprice and minprice are doubles that default to 0.0 when unset, while oldprice stays a
	 * String, so comparing them needs a parse step.
	 */
	private double spprice;
	private double minprice;
	private String oldprice;
	/**
	 * spurl is stored as set; no URL check is done.
	 */
	private String spurl;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSpname() {
		return spname;
	}
	public void setSpname(String spname) {
		this.spname = spname;
	}
	public String getSpcontent() {
		return spcontent;
	}
	public void setSpcontent(String spcontent) {
		this.spcontent = spcontent;
	}
	public double getSpprice() {
		return spprice;
	}
	public void setSpprice(double spprice) {
		this.spprice = spprice;
	}
	public double getMinprice() {
		return minprice;
	}
	public void setMinprice(double minprice) {
		this.minprice = minprice;
	}
	public String getOldprice() {
		return oldprice;
	}
	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}
	public String getSpurl() {
		return spurl;
	}
	public void setSpurl(String spurl) {
		this.spurl = spurl;
	}
}
