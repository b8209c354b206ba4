/*
 * Holds one super group-buy request the user submitted, as seven String fields with plain
 * accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 我的超级团购需求 一条
 */
public class MySuperTG_Bean {

	private String type;
	private String supertgaddress;
	private String contact;
	/**
	 * The accessors keep the spelling telphone; because the number is stored as text, leading
	 * zeros and plus signs survive.
	 */
	private String telphone;
	private String demand;
	/**
	 * supertgtime and demandtime are two distinct times kept as text; nothing here orders or
	 * validates them.
	 */
	private String supertgtime;
	private String demandtime;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSupertgaddress() {
		return supertgaddress;
	}

	public void setSupertgaddress(String supertgaddress) {
		this.supertgaddress = supertgaddress;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getDemand() {
		return demand;
	}

	public void setDemand(String demand) {
		this.demand = demand;
	}

	public String getSupertgtime() {
		return supertgtime;
	}

	public void setSupertgtime(String supertgtime) {
		this.supertgtime = supertgtime;
	}

	public String getDemandtime() {
		return demandtime;
	}

	public void setDemandtime(String demandtime) {
		this.demandtime = demandtime;
	}
}
