/*
 * Holds one bid product round as nine String fields with plain accessors and no derived values.
 */
package com.cyvotec.pl.bean;

/**
 * 竞购商品: 总需、总人次(cjrs)、已参与人次(syrs)、封面、进度、专区
 */
public class RMJG_Bean {

	private String id;
	/**
	 * qi_id is kept apart from id; as in News_Bean's bid_id and qi_id pair, both are needed to
	 * point at one round.
	 */
	private String qi_id;
	private String title;
	/**
	 * total, cjrs and syrs are independent Strings; nothing here derives one from another, so
	 * progress must be set alongside them by the caller.
	 */
	private String total;
	private String cjrs;
	private String syrs;
	private String imgurl;
	private String progress;
	/**
	 * type is kept as text, and this class defines none of its values.
	 */
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQi_id() {
		return qi_id;
	}

	public void setQi_id(String qi_id) {
		this.qi_id = qi_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getCjrs() {
		return cjrs;
	}

	public void setCjrs(String cjrs) {
		this.cjrs = cjrs;
	}

	public String getSyrs() {
		return syrs;
	}

	public void setSyrs(String syrs) {
		this.syrs = syrs;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
