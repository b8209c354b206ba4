/*
 * Plain data holder for one shop listing: id, coordinates, a hot marker, image URL, name,
 * description, address and distance. Every field is a String with a getter and setter, and nothing
 * is parsed or validated. Callers must convert coordinates and distance themselves before doing
 * any arithmetic.
 */
package com.cyvotec.pl.bean;

public class TJSJ_Bean {
     
	private String id;
	/**
	 * Latitude and longitude are kept as text and must be parsed before any distance calculation.
	 */
	private String lat;
	private String lng;
	private String ishot;
	private String sjurl;
	private String sjname;
	private String sjcontent;
	private String sjaddress;
	/**
	 * Stored as text, so no unit or format is attached to it.
	 */
	private String sjdistance;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getIshot() {
		return ishot;
	}
	public void setIshot(String ishot) {
		this.ishot = ishot;
	}
	public String getSjurl() {
		return sjurl;
	}
	public void setSjurl(String sjurl) {
		this.sjurl = sjurl;
	}
	public String getSjname() {
		return sjname;
	}
	public void setSjname(String sjname) {
		this.sjname = sjname;
	}
	public String getSjcontent() {
		return sjcontent;
	}
	public void setSjcontent(String sjcontent) {
		this.sjcontent = sjcontent;
	}
	public String getSjaddress() {
		return sjaddress;
	}
	public void setSjaddress(String sjaddress) {
		this.sjaddress = sjaddress;
	}
	public String getSjdistance() {
		return sjdistance;
	}
	public void setSjdistance(String sjdistance) {
		this.sjdistance = sjdistance;
	}
}
