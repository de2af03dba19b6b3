package com.nornetia.gamelive.model;

/**
 * GalleryItem：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class GalleryItem {

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
