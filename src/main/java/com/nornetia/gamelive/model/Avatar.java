package com.nornetia.gamelive.model;

/**
 * Avatar：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class Avatar {

	private String avatarid;
	private String url;

	public String getAvatarid() {
		return avatarid;
	}

	public String getUrl() {
		return url;
	}

	public void setAvatarid(String avatarid) {
		this.avatarid = avatarid;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
