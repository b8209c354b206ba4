/*
 * Holds one voucher row for the to-review and reviewed lists, with every value kept as a string.
 * Numeric values such as count and total are not parsed here, so callers must convert them. The
 * type codes are not interpreted here either; they are simply passed through.
 */
package com.cyvotec.pl.bean;

/**
 * 待评价/已评价的一张消费券: 类型(0竞购 1拼购 其他免费店)、商品、图片、数量、总价、时间和星级
 */
public class Assess_Bean {

	private String id;
	private String type;
	private String productname;
	private String imgurl;
	private String count;
	private String total;
	private String time;
	private String progress;
	private String storename;
	private String assesscontent;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public String getStorename() {
		return storename;
	}
	public void setStorename(String storename) {
		this.storename = storename;
	}
	public String getAssesscontent() {
		return assesscontent;
	}
	public void setAssesscontent(String assesscontent) {
		this.assesscontent = assesscontent;
	}
}
