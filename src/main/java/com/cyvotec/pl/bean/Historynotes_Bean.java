/*
 * Holds one saved search entry for the search history, with plain accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 一条搜索记录: 关键字、搜索类型(bid/ping/act)和数据库里的 _id
 */
public class Historynotes_Bean {

	/**
	 * id is an int, so a record that was never given one reports 0 rather than null.
	 */
	private int id;
	private String notes;
	private String type;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
