package com.nornetia.gamelive.model;

/**
 * FriendGameInfo：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class FriendGameInfo {

	private String avatarUrl;
	private String direction;
	private String distance;
	private String gender;
	private String level;
	private String nickname;
	private String userId;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getDirection() {
		return direction;
	}

	public String getDistance() {
		return distance;
	}

	public String getGender() {
		return gender;
	}

	public String getLevel() {
		return level;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserId() {
		return userId;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
