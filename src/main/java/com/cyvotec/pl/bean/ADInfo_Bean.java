/*
 * Holds one banner ad: the image to show plus the type and id used when it is tapped.
 */
package com.cyvotec.pl.bean;

/**
 * 轮播广告
 */
public class ADInfo_Bean {

	private String id; // 跳转用的id（typeval）
	private String type; // 广告类型
	private String url; // 图片地址

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
