/*
 * Holds the details of one package, with distance as a double and the other fields as Strings,
 * behind plain accessors.
 */
package com.cyvotec.pl.bean;

/**
 * 套餐详情: 商品名、店名、距离(千米)、地址、电话
 */
public class PackageDetails_Bean {

	private String name;
	private String shopname;
	/**
	 * distance defaults to 0.0 when unset; format it before showing it, since Java prints 1.5 as
	 * "1.5" but 2 as "2.0".
	 */
	private double distance;
	private String address;
	private String tel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
