/*
 * Plain data holder for a free-shop item. It has seven String fields with getter/setter pairs and
 * does no validation or conversion. Prices and totals therefore stay as text until a caller parses
 * them.
 */
package com.cyvotec.pl.bean;

public class FreeShop_Bean {

     private String freeurl;
     private String freename;
     private String freecontent;
     /**
      * Stored as text exactly as given; no numeric format is enforced here.
      */
     private String oldprice;
     private String total;
     private String id;
     private String freeold;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFreeurl() {
		return freeurl;
	}
	public void setFreeurl(String freeurl) {
		this.freeurl = freeurl;
	}
	public String getFreename() {
		return freename;
	}
	public void setFreename(String freename) {
		this.freename = freename;
	}
	public String getFreecontent() {
		return freecontent;
	}
	public void setFreecontent(String freecontent) {
		this.freecontent = freecontent;
	}
	public String getOldprice() {
		return oldprice;
	}
	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getFreeold() {
		return freeold;
	}
	public void setFreeold(String freeold) {
		this.freeold = freeold;
	}
	
}
