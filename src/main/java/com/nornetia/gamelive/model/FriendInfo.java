package com.nornetia.gamelive.model;

/**
 * FriendInfo：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class FriendInfo {

	private String avatar;
	private String ext;
	private String id;
	private String level;
	private String nick;
	private String onlineFlag;
	private String sid;
	private String uid;
	private String userId;

	public String getAvatar() {
		return avatar;
	}

	public String getExt() {
		return ext;
	}

	public String getId() {
		return id;
	}

	public String getLevel() {
		return level;
	}

	public String getNick() {
		return nick;
	}

	public String getOnlineFlag() {
		return onlineFlag;
	}

	public String getSid() {
		return sid;
	}

	public String getUid() {
		return uid;
	}

	public String getUserId() {
		return userId;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setOnlineFlag(String onlineFlag) {
		this.onlineFlag = onlineFlag;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
