package com.nornetia.gamelive.model;

/**
 * Lbsuser：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class Lbsuser {

	private String nickname;
	private String userid;

	public String getNickname() {
		return nickname;
	}

	public String getUserid() {
		return userid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
