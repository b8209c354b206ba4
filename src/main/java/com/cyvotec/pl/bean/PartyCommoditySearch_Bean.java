/*
 * Holds one party product that can be picked into a list, with a quantity and a selection flag
 * beside its descriptive Strings.
 */
package com.cyvotec.pl.bean;

/**
 * 派对可选商品, 也是清单里的一项: 数量 count 和是否勾选.
 */
public class PartyCommoditySearch_Bean {

	private String id;
	private String title;
	private String content;
	private String price;
	private String cover_img;
	/**
	 * count is a String, so a line total needs parsing both values: count "3" at price "20" gives
	 * 60.
	 */
	private String count;
	/**
	 * ischecked defaults to false, so a new item starts unselected; its getter is named
	 * isIschecked.
	 */
	private boolean ischecked;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCover_img() {
		return cover_img;
	}
	public void setCover_img(String cover_img) {
		this.cover_img = cover_img;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public boolean isIschecked() {
		return ischecked;
	}
	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
}
