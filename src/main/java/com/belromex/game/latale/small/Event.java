/*
 * Holds one event: its type code, a number and the raw data bytes it carries.
 */
package com.belromex.game.latale.small;

public class Event {
	
	/** 事件的类型 */	
	int m_nType;
	
	int m_nNum;
	
	/** 事件传输的数据内容 */
	byte[] data;
}
