package com.nornetia.gamelive.model;

/**
 * Leaderboard：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class Leaderboard {

	private String icon;
	private String name;
	private String rankconfigid;

	public String getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public String getRankconfigid() {
		return rankconfigid;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRankconfigid(String rankconfigid) {
		this.rankconfigid = rankconfigid;
	}
}
