/*
 * Plain data holder for one search hit, filled through its setters and read back through its
 * getters with no checks or conversion. Every field may be null until set, and type decides which
 * of the other fields the row uses.
 */
package com.cyvotec.pl.bean;

/**
 * 搜索结果的一行: type 为 bid、ping 或 act，各类型只用到其中一部分字段
 */
public class SearchResult_Bean {

	private String type;
	private String title;
	private String coverimg;
	/**
	 * Counts, progress, prices, distance and time are all kept as text exactly as given, so any
	 * parsing or formatting is left to whoever reads them.
	 */
	private String total;
	private String surplus;
	private String progress;
	private String content;
	private String maxprice;
	private String minprice;
	private String address;
	private String distance;
	private String publishtime;
	private String name;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCoverimg() {
		return coverimg;
	}
	public void setCoverimg(String coverimg) {
		this.coverimg = coverimg;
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
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMaxprice() {
		return maxprice;
	}
	public void setMaxprice(String maxprice) {
		this.maxprice = maxprice;
	}
	public String getMinprice() {
		return minprice;
	}
	public void setMinprice(String minprice) {
		this.minprice = minprice;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
