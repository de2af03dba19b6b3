package com.nornetia.gamelive.model;

/**
 * Achievement：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class Achievement {

	private String achid;
	private String icon;
	private String intro;
	private String name;
	private String needpoints;

	public String getAchid() {
		return achid;
	}

	public String getIcon() {
		return icon;
	}

	public String getIntro() {
		return intro;
	}

	public String getName() {
		return name;
	}

	public String getNeedpoints() {
		return needpoints;
	}

	public void setAchid(String achid) {
		this.achid = achid;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNeedpoints(String needpoints) {
		this.needpoints = needpoints;
	}
}
