package com.nornetia.gamelive.model;

/**
 * FeedItem：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class FeedItem {

	private String icon;
	private String title;
	private String content;
	private String createTime;

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
