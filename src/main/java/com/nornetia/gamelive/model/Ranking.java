package com.nornetia.gamelive.model;

/**
 * Ranking：字段名即接口json的键，由json/ReflectUtil按setter填入
 */
public class Ranking {

	private String avatar;
	private String nickname;
	private String points;
	private String rank;
	private String score;
	private String sex;
	private String userid;

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPoints() {
		return points;
	}

	public String getRank() {
		return rank;
	}

	public String getScore() {
		return score;
	}

	public String getSex() {
		return sex;
	}

	public String getUserid() {
		return userid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
