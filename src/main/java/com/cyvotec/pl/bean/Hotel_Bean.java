/*
 * Holds one hotel list entry as seven String fields with plain accessors and no validation.
 */
package com.cyvotec.pl.bean;

/**
 * 酒店列表的一项: 店名, 星级 ("4.5"), 封面文件名, 地址, 电话, 起价.
 */
public class Hotel_Bean {

	private String id;
	private String name;
	/**
	 * start holds the star rating as text, so a value such as "3.5" must be parsed before it is
	 * compared or sorted.
	 */
	private String start;
	private String url;
	/**
	 * The field and its accessors are spelled adress; renaming it changes the getter and setter
	 * names that callers use.
	 */
	private String adress;
	private String phone;
	private String price;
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
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getAdress() {
		return adress;
	}
	public void setAdress(String adress) {
		this.adress = adress;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
