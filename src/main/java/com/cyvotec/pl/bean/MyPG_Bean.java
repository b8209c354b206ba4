/*
 * Holds one of the user's group-buy orders together with its group, as fifteen String fields with
 * plain accessors and no cross-checks.
 */
package com.cyvotec.pl.bean;

/**
 * 我的拼购: 我的一个拼购订单和它的团
 */
public class MyPG_Bean {

	/**
	 * orderid names the order, while pin_id and tuan_id name the product and the group; all three
	 * are separate Strings and are easy to swap in a setter call.
	 */
	private String orderid;// 订单号
	private String pin_id;// 拼购商品id
	private String tuan_id;// 团id
	/**
	 * userid belongs to the group leader, not necessarily the current user, so comparing it with
	 * the signed-in id tells whether this user opened the group.
	 */
	private String userid;// 团长id
	private String state;// 0 拼团中, 1 已结束
	private String spellname;// 拼购名称
	private String spellcontent;// 拼购简介
	private String url;// 封面图
	/**
	 * spellmax and spelljoin are Strings, so free places come from parsing both: max "5" and join
	 * "3" leave 2.
	 */
	private String spellmax;// 最多参团人数
	private String spelljoin;// 参团人数
	/**
	 * The three money fields are plain text with no currency or rounding handled here.
	 */
	private String advancecharge;// 预付
	private String spellprice;// 拼购价
	private String alreadypreferential;// 最多优惠
	/**
	 * opentime and endtime are text, so any countdown to the close is computed by the caller after
	 * parsing them.
	 */
	private String opentime;// 开团时间
	private String endtime;// 截团时间
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getPin_id() {
		return pin_id;
	}
	public void setPin_id(String pin_id) {
		this.pin_id = pin_id;
	}
	public String getTuan_id() {
		return tuan_id;
	}
	public void setTuan_id(String tuan_id) {
		this.tuan_id = tuan_id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getSpellname() {
		return spellname;
	}
	public void setSpellname(String spellname) {
		this.spellname = spellname;
	}
	public String getSpellcontent() {
		return spellcontent;
	}
	public void setSpellcontent(String spellcontent) {
		this.spellcontent = spellcontent;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSpellmax() {
		return spellmax;
	}
	public void setSpellmax(String spellmax) {
		this.spellmax = spellmax;
	}
	public String getSpelljoin() {
		return spelljoin;
	}
	public void setSpelljoin(String spelljoin) {
		this.spelljoin = spelljoin;
	}
	public String getAdvancecharge() {
		return advancecharge;
	}
	public void setAdvancecharge(String advancecharge) {
		this.advancecharge = advancecharge;
	}
	public String getSpellprice() {
		return spellprice;
	}
	public void setSpellprice(String spellprice) {
		this.spellprice = spellprice;
	}
	public String getAlreadypreferential() {
		return alreadypreferential;
	}
	public void setAlreadypreferential(String alreadypreferential) {
		this.alreadypreferential = alreadypreferential;
	}
	public String getOpentime() {
		return opentime;
	}
	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
