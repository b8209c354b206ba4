/*
 * Holds one party list entry as six String fields, set and read through plain accessors with no
 * conversion.
 */
package com.cyvotec.pl.bean;

/**
 * 派对列表的一项: 头像文件名, 主题, 内容, 共计 ("300元"), 还需 ("还需200/").
 */
public class HappyParty_Bean {

	private String id;
	private String url;
	private String name;
	private String content;
	/**
	 * total and alsoneed are display text kept exactly as set, not bare numbers; no amount is
	 * derived from them in this class.
	 */
	private String total;
	private String alsoneed;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getAlsoneed() {
		return alsoneed;
	}
	public void setAlsoneed(String alsoneed) {
		this.alsoneed = alsoneed;
	}
}
