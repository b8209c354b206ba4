/*
 * Plain data holder for one refund entry: name, state, cover image, count, original price, refund
 * amount, time and a flag. Each field is a String with a getter and setter, and no checks or
 * conversions are done. Numbers and times reach callers in whatever text form they were set.
 */
package com.cyvotec.pl.bean;

public class MyRefund_Bean {

	private String refundname;
	/**
	 * Any string is accepted; the set of allowed states is not checked here.
	 */
	private String refundstade;
	private String coverimg;
	private String count;
	private String oldprice;
	private String refundmoney;
	private String refundtime;
	/**
	 * Holds whatever string the caller sets; its meaning comes from the code that reads it.
	 */
	private String flag;
	public String getRefundname() {
		return refundname;
	}
	public void setRefundname(String refundname) {
		this.refundname = refundname;
	}
	public String getRefundstade() {
		return refundstade;
	}
	public void setRefundstade(String refundstade) {
		this.refundstade = refundstade;
	}
	public String getCoverimg() {
		return coverimg;
	}
	public void setCoverimg(String coverimg) {
		this.coverimg = coverimg;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getOldprice() {
		return oldprice;
	}
	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}
	public String getRefundmoney() {
		return refundmoney;
	}
	public void setRefundmoney(String refundmoney) {
		this.refundmoney = refundmoney;
	}
	public String getRefundtime() {
		return refundtime;
	}
	public void setRefundtime(String refundtime) {
		this.refundtime = refundtime;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
}
