package com.nornetia.gamelive.model;

/**
 * Notification：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class Notification {

	private String content;
	private String date;
	private String noticeid;
	private String senderAvatar;
	private String senderId;
	private String senderNickname;
	private String title;

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getNoticeid() {
		return noticeid;
	}

	public String getSenderAvatar() {
		return senderAvatar;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderNickname() {
		return senderNickname;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
	}

	public void setSenderAvatar(String senderAvatar) {
		this.senderAvatar = senderAvatar;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setSenderNickname(String senderNickname) {
		this.senderNickname = senderNickname;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
