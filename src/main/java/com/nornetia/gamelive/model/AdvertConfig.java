package com.nornetia.gamelive.model;

/**
 * AdvertConfig：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class AdvertConfig {

	private String direction;
	private String duration;
	private String interval;

	public String getDirection() {
		return direction;
	}

	public String getDuration() {
		return duration;
	}

	public String getInterval() {
		return interval;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}
}
