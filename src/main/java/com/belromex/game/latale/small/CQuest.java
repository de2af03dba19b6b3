/*
 * Groups quest counters and a flag; init resets every field to zero or false before reuse.
 */
package com.belromex.game.latale.small;

public class CQuest {
    int m_nIndex;
    int m_nNum;
    int m_nQuestType;
    int m_nQuestTime;
    boolean m_bQuest;
    int m_nQuestNum;
    int m_nType;

    void init() {
        m_nQuestTime = m_nQuestNum = m_nQuestType = m_nType = m_nIndex = m_nNum = 0;
        m_bQuest = false;
    }
}
