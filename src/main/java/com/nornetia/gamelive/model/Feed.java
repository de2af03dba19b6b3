package com.nornetia.gamelive.model;

/**
 * Feed：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class Feed {

	private String content;
	private String createTime;
	private String customcontent;
	private String icon;
	private String title;
	private String userId;

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCustomcontent() {
		return customcontent;
	}

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getUserId() {
		return userId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCustomcontent(String customcontent) {
		this.customcontent = customcontent;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
