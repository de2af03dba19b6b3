package com.nornetia.gamelive.model;

/**
 * Status：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class Status {

	private String isonline;
	private String status;
	private String userid;

	public String getIsonline() {
		return isonline;
	}

	public String getStatus() {
		return status;
	}

	public String getUserid() {
		return userid;
	}

	public void setIsonline(String isonline) {
		this.isonline = isonline;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
