package com.nornetia.gamelive.model;

/**
 * GameInfo：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class GameInfo {

	private String appId;
	private String description;
	private String gameName;
	private String icon;
	private String iconUrl;
	private String name;
	private String picUrl;
	private String shareMessage;
	private String userId;
	private String title;

	public String getAppId() {
		return appId;
	}

	public String getDescription() {
		return description;
	}

	public String getGameName() {
		return gameName;
	}

	public String getIcon() {
		return icon;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getShareMessage() {
		return shareMessage;
	}

	public String getTitle() {
		return title;
	}

	public String getUserId() {
		return userId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setShareMessage(String shareMessage) {
		this.shareMessage = shareMessage;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
