/*
 * Holds one product, either from the user's collection or from a merchant's detail page, as nine
 * String fields with plain accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 收藏的商品, 也是商家详情里的商品
 */
public class MyCollectionCommodity_bean {
	private String id; // 商品id
	/**
	 * The same field carries two different code sets depending on where the bean was filled, so
	 * readers must know its source; a numeric code never equals a word code, so checking the wrong
	 * set just fails to match.
	 */
	private String commoditytype; // 类型: 收藏里 0竞购 1拼购 2免费店; 商家详情里 bid/pin/free
	private String commodityname; // 名称
	private String commoditycontent; // 描述
	private String imageurl; // 图片
	/**
	 * price and oldprice are Strings, so a saving has to be computed after parsing: "80" against
	 * "100" gives 20.
	 */
	private String price; // 价格
	private String oldprice; // 原价
	private String storename; // 店名
	private String distance; // 距离
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCommoditytype() {
		return commoditytype;
	}
	public void setCommoditytype(String commoditytype) {
		this.commoditytype = commoditytype;
	}
	public String getCommodityname() {
		return commodityname;
	}
	public void setCommodityname(String commodityname) {
		this.commodityname = commodityname;
	}
	public String getCommoditycontent() {
		return commoditycontent;
	}
	public void setCommoditycontent(String commoditycontent) {
		this.commoditycontent = commoditycontent;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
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
	public String getStorename() {
		return storename;
	}
	public void setStorename(String storename) {
		this.storename = storename;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
}
