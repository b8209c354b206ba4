/*
 * Holds one consumption voucher as eight String fields that are written and read through plain
 * accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 消费券
 */
public class Consumption_Bean {
	private String id; // 券id
	private String cname; // 商品名称
	private String price; // 消费价格
	private String url; // 图片地址
	private String term; // 有效期
	private String code; // 到店消费码
	/**
	 * flag is text, so compare it with equals rather than ==; null means it was never set.
	 */
	private String flag; // 0未消费 1已消费
	/**
	 * Nothing in this class ties use_time to flag; both are set independently and either may be
	 * null.
	 */
	private String use_time; // 消费时间
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getUse_time() {
		return use_time;
	}
	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}
}
