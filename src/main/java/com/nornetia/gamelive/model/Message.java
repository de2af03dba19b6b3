package com.nornetia.gamelive.model;

/**
 * Message：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class Message {

	private String avatarUrl;
	private String content;
	private String data_id;
	private String messageid;
	private String sendTime;
	private String senderId;
	private String senderName;
	private String type;
	private String unread;

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getContent() {
		return content;
	}

	public String getData_id() {
		return data_id;
	}

	public String getMessageid() {
		return messageid;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getType() {
		return type;
	}

	public String getUnread() {
		return unread;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setData_id(String data_id) {
		this.data_id = data_id;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}
}
