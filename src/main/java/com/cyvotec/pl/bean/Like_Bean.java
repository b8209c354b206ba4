/*
 * Holds one recommended item that can be either kind of product, so it carries the fields of both
 * and type says which apply.
 */
package com.cyvotec.pl.bean;

/**
 * 猜你喜欢: type 0 竞购, 1 拼购
 */
public class Like_Bean {

	private String id;
	/**
	 * type is text, so test "0" and "1" with equals; any other value matches neither kind.
	 */
	private String type;
	private String url;
	private String cname;
	private String distance;
	/**
	 * progress, total and syrs are Strings, so any percentage shown from them has to be worked out
	 * by the caller after parsing.
	 */
	private String progress;
	private String total;
	private String syrs;
	private String content;
	/**
	 * minprice and maxprice are doubles that default to 0.0, so a range of 0.0 to 0.0 may simply
	 * mean they were never set.
	 */
	private double minprice;
	private double maxprice;
	/**
	 * oldprice is a String, unlike the two double prices above, so it must be parsed to compare
	 * with them.
	 */
	private String oldprice;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getSyrs() {
		return syrs;
	}

	public void setSyrs(String syrs) {
		this.syrs = syrs;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public double getMinprice() {
		return minprice;
	}

	public void setMinprice(double minprice) {
		this.minprice = minprice;
	}

	public double getMaxprice() {
		return maxprice;
	}

	public void setMaxprice(double maxprice) {
		this.maxprice = maxprice;
	}

	public String getOldprice() {
		return oldprice;
	}

	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}
}
