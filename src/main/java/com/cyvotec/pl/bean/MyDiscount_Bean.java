/*
 * Holds one of the user's discount vouchers as five String fields with plain accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 我的抵用券 一张
 */
public class MyDiscount_Bean {

	private String id;
	private String cname;
	private String url;
	private String term;
	/**
	 * flag is text with no codes defined here, so compare it with equals, never ==.
	 */
	private String flag;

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

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
