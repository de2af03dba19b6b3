package com.nornetia.gamelive.model;

/**
 * Auth：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class Auth {

	private String sid;
	private String userid;

	public String getSid() {
		return sid;
	}

	public String getUserid() {
		return userid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
