package com.nornetia.gamelive.model;

/**
 * Avatar：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class Avatar {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
