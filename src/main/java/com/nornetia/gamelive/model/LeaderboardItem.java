package com.nornetia.gamelive.model;

/**
 * LeaderboardItem：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class LeaderboardItem {

	private String iconUrl;
	private String id;
	private String name;
	private String picUrl;

	public String getIconUrl() {
		return iconUrl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
