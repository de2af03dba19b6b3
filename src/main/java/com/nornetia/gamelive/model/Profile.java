package com.nornetia.gamelive.model;

/**
 * Profile：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class Profile {

	private String avatar;
	private String commonFriendCount;
	private String friendCount;
	private String friendinvitenum;
	private String gameCount;
	private String icon;
	private String iconVersion;
	private String level;
	private String mood;
	private String msgcount;
	private String nickname;
	private String points;
	private String sex;
	private String sysnoticenum;
	private String userid;

	public String getAvatar() {
		return avatar;
	}

	public String getCommonFriendCount() {
		return commonFriendCount;
	}

	public String getFriendCount() {
		return friendCount;
	}

	public String getFriendinvitenum() {
		return friendinvitenum;
	}

	public String getGameCount() {
		return gameCount;
	}

	public String getIcon() {
		return icon;
	}

	public String getIconVersion() {
		return iconVersion;
	}

	public String getLevel() {
		return level;
	}

	public String getMood() {
		return mood;
	}

	public String getMsgcount() {
		return msgcount;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPoints() {
		return points;
	}

	public String getSex() {
		return sex;
	}

	public String getSysnoticenum() {
		return sysnoticenum;
	}

	public String getUserId() {
		return userid;
	}

	public String getUserid() {
		return userid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCommonFriendCount(String commonFriendCount) {
		this.commonFriendCount = commonFriendCount;
	}

	public void setFriendCount(String friendCount) {
		this.friendCount = friendCount;
	}

	public void setFriendinvitenum(String friendinvitenum) {
		this.friendinvitenum = friendinvitenum;
	}

	public void setGameCount(String gameCount) {
		this.gameCount = gameCount;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIconVersion(String iconVersion) {
		this.iconVersion = iconVersion;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public void setMsgcount(String msgcount) {
		this.msgcount = msgcount;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSysnoticenum(String sysnoticenum) {
		this.sysnoticenum = sysnoticenum;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
