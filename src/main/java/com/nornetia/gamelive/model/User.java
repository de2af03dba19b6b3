package com.nornetia.gamelive.model;

/**
 * User：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class User {

	private String avatar;
	private String avatarType;
	private String avatarUrl;
	private String icon;
	private String iconName;
	private String iconUrl;
	private String isonline;
	private String level;
	private String name;
	private String nickname;
	private String online;
	private String points;
	private String sex;
	private String userid;

	public String getAvatar() {
		return avatar;
	}

	public String getAvatarType() {
		return avatarType;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getIcon() {
		return icon;
	}

	public String getIconName() {
		return iconName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getIsonline() {
		return isonline;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOnline() {
		return online;
	}

	public String getPoints() {
		return points;
	}

	public String getSex() {
		return sex;
	}

	public String getUserid() {
		return userid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setAvatarType(String avatarType) {
		this.avatarType = avatarType;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setIsonline(String isonline) {
		this.isonline = isonline;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
