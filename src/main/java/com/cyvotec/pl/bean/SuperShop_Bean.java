/*
 * Plain holder for one merchant row with no logic; all values stay null until their setters are
 * called.
 */
package com.cyvotec.pl.bean;

/**
 * 超级团购列表里的一家商家
 */
public class SuperShop_Bean {

	private String id;
	private String name;
	private String url;
	private String description;
	/**
	 * Current and old price are both strings, so comparing them or showing a discount needs
	 * parsing by the caller.
	 */
	private String price;
	private String oldprice;
	private String distance;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getOldprice() {
		return oldprice;
	}
	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
}
