/*
 * Holds one quest's state (active flag, type, target count, completed count and time); init zeroes
 * every field.
 */
package com.belromex.game.latale.large;

public class CQuest {
	boolean m_bQuest;
	int m_nQuestNum;  //任务完成的数量 结束时使用
	int m_nQuestTime; //完成任务的 时间 
	int m_nQuestType; //当前这个任务的类型
	int m_nType;
	int m_nIndex;
	int m_nNum; //需要完成的数量

	void init() {
		m_nQuestTime = 0;
		m_bQuest = false;
		m_nQuestNum = 0;
		m_nQuestType = 0;
		m_nType = 0;
		m_nIndex = 0;
		m_nNum = 0;
	}
}
