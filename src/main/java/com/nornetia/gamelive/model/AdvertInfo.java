package com.nornetia.gamelive.model;

/**
 * AdvertInfo：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class AdvertInfo {

	private String gameid;
	private String imageUrl;
	private String link;
	private String url;

	public String getGameId() {
		return gameid;
	}

	public String getGameid() {
		return gameid;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLink() {
		return link;
	}

	public String getUrl() {
		return url;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
