package com.nornetia.gamelive.achievement.cache;

/**
 * 积分数据
 */
public final class ScoreEntry {

	/**
	 * 排行榜唯一标识
	 */
	public String id;

	/**
	 * 积分值
	 */
	public String value;

}
