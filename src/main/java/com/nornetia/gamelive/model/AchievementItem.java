package com.nornetia.gamelive.model;

/**
 * AchievementItem：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class AchievementItem {

	private String appId;
	private String badgeText;
	private String body;
	private String iconUrl;
	private String id;
	private String intro;
	private String method;
	private String name;
	private String sid;
	private String token;
	private String unlockFlag;

	public String getAppId() {
		return appId;
	}

	public String getBadgeText() {
		return badgeText;
	}

	public String getBody() {
		return body;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getId() {
		return id;
	}

	public String getIntro() {
		return intro;
	}

	public String getMethod() {
		return method;
	}

	public String getName() {
		return name;
	}

	public String getSid() {
		return sid;
	}

	public String getToken() {
		return token;
	}

	public String getUnlockFlag() {
		return unlockFlag;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setBadgeText(String badgeText) {
		this.badgeText = badgeText;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUnlockFlag(String unlockFlag) {
		this.unlockFlag = unlockFlag;
	}
}
