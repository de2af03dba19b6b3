package com.nornetia.gamelive.entity;

/**
 * NearbyUser：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class NearbyUser {

	private String distance;
	private String gameIconKey;
	private String gameIconUrl;
	private String gameId;
	private String iconKey;
	private String iconUrl;
	private String mapX;
	private String mapY;
	private String nickname;
	private String position;
	private String userId;
	private String userType;

	public String getDistance() {
		return distance;
	}

	public String getGameIconKey() {
		return gameIconKey;
	}

	public String getGameIconUrl() {
		return gameIconUrl;
	}

	public String getGameId() {
		return gameId;
	}

	public String getIconKey() {
		return iconKey;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getMapX() {
		return mapX;
	}

	public String getMapY() {
		return mapY;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPosition() {
		return position;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserType() {
		return userType;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setGameIconKey(String gameIconKey) {
		this.gameIconKey = gameIconKey;
	}

	public void setGameIconUrl(String gameIconUrl) {
		this.gameIconUrl = gameIconUrl;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setMapX(String mapX) {
		this.mapX = mapX;
	}

	public void setMapY(String mapY) {
		this.mapY = mapY;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
