/*
 * Holds one message with its type and the ids of whatever it points to, all as String fields with
 * plain accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 消息: 类型及其对应的竞购、拼购、派对、活动编号
 */
public class News_Bean {
	private String id;
	private String title;
	private String msg;
	private String time;
	/**
	 * Only the id fields that match type are expected to be filled; the rest may stay null, so
	 * read only what the type calls for.
	 */
	private String type;
	/**
	 * bid_id pairs with qi_id, and pin_id with tuan_id, which mirrors the pin_id and tuan_id pair
	 * in MyPG_Bean.
	 */
	private String bid_id;
	private String qi_id;
	private String pin_id;
	private String tuan_id;
	private String party_id;
	private String act_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBid_id() {
		return bid_id;
	}

	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}

	public String getQi_id() {
		return qi_id;
	}

	public void setQi_id(String qi_id) {
		this.qi_id = qi_id;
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

	public String getParty_id() {
		return party_id;
	}

	public void setParty_id(String party_id) {
		this.party_id = party_id;
	}

	public String getAct_id() {
		return act_id;
	}

	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}
}
