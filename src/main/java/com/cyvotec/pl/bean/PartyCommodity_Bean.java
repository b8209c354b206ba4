/*
 * Holds one party wish item as three String fields with plain accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 派对心愿商品: 名称, 价格, 封面文件名.
 */
public class PartyCommodity_Bean {

	private String title;
	private String price;
	/**
	 * coverimg has no underscore, unlike cover_img in PartyCommoditySearch_Bean, so the accessor
	 * names differ between the two.
	 */
	private String coverimg;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCoverimg() {
		return coverimg;
	}
	public void setCoverimg(String coverimg) {
		this.coverimg = coverimg;
	}
}
