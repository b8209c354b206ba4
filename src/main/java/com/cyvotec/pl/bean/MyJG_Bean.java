/*
 * Holds one bid round the user joined, including its draw result, as thirteen String fields with
 * plain accessors and no link between them.
 */
package com.cyvotec.pl.bean;

/**
 * 我的竞购: 我参与的一期竞购
 */
public class MyJG_Bean {

	private String id;// 参与记录id, 查竞购号用
	private String no;// 期号
	private String bid_id;// 竞购商品id
	private String shopname;// 商品名称
	private String shopurl;// 封面图
	/**
	 * total, surplus and progress are independent Strings; nothing here recomputes progress from
	 * the other two, so a caller that changes one must keep the others consistent itself.
	 */
	private String total;// 总需人次
	private String surplus;// 剩余人次
	private String progress;// 进度(百分比)
	private String joinno;// 我的参与人次
	/**
	 * flag is text, so compare it with equals; winner, code and time are set independently, and
	 * nothing here checks that they are filled only for a drawn round.
	 */
	private String flag;// 0 进行中, 1 等待揭晓, 2 已揭晓
	private String winner;// 中奖者昵称
	private String code;// 幸运号码
	private String time;// 揭晓时间
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getBid_id() {
		return bid_id;
	}
	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getShopurl() {
		return shopurl;
	}
	public void setShopurl(String shopurl) {
		this.shopurl = shopurl;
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
	public String getJoinno() {
		return joinno;
	}
	public void setJoinno(String joinno) {
		this.joinno = joinno;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getWinner() {
		return winner;
	}
	public void setWinner(String winner) {
		this.winner = winner;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
