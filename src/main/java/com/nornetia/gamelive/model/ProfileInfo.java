package com.nornetia.gamelive.model;

/**
 * ProfileInfo：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class ProfileInfo {

	private String avatarType;
	private String avatarUrl;
	private String firstValue;
	private String inviteCount;
	private String messageCount;
	private String mood;
	private String newMessageCount;
	private String newNoticeCount;
	private String newRequestCount;
	private String nickname;
	private String nicknameChanged;
	private String noticeCount;
	private String pushCount;
	private String requestCount;
	private String secondValue;
	private String thirdValue;
	private String userId;

	public String getAvatarType() {
		return avatarType;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getFirstValue() {
		return firstValue;
	}

	public String getInviteCount() {
		return inviteCount;
	}

	public String getMessageCount() {
		return messageCount;
	}

	public String getMood() {
		return mood;
	}

	public String getNewMessageCount() {
		return newMessageCount;
	}

	public String getNewNoticeCount() {
		return newNoticeCount;
	}

	public String getNewRequestCount() {
		return newRequestCount;
	}

	public String getNickname() {
		return nickname;
	}

	public String getNicknameChanged() {
		return nicknameChanged;
	}

	public String getNoticeCount() {
		return noticeCount;
	}

	public String getPushCount() {
		return pushCount;
	}

	public String getRequestCount() {
		return requestCount;
	}

	public String getSecondValue() {
		return secondValue;
	}

	public String getThirdValue() {
		return thirdValue;
	}

	public String getUserId() {
		return userId;
	}

	public void setAvatarType(String avatarType) {
		this.avatarType = avatarType;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setFirstValue(String firstValue) {
		this.firstValue = firstValue;
	}

	public void setInviteCount(String inviteCount) {
		this.inviteCount = inviteCount;
	}

	public void setMessageCount(String messageCount) {
		this.messageCount = messageCount;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public void setNewMessageCount(String newMessageCount) {
		this.newMessageCount = newMessageCount;
	}

	public void setNewNoticeCount(String newNoticeCount) {
		this.newNoticeCount = newNoticeCount;
	}

	public void setNewRequestCount(String newRequestCount) {
		this.newRequestCount = newRequestCount;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setNicknameChanged(String nicknameChanged) {
		this.nicknameChanged = nicknameChanged;
	}

	public void setNoticeCount(String noticeCount) {
		this.noticeCount = noticeCount;
	}

	public void setPushCount(String pushCount) {
		this.pushCount = pushCount;
	}

	public void setRequestCount(String requestCount) {
		this.requestCount = requestCount;
	}

	public void setSecondValue(String secondValue) {
		this.secondValue = secondValue;
	}

	public void setThirdValue(String thirdValue) {
		this.thirdValue = thirdValue;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
