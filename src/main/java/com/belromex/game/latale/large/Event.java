/*
 * Plain holder for a type, a number and a byte payload, with no behavior.
 */
package com.belromex.game.latale.large;

public class Event 
{
	int  m_nType;
	int  m_nNum;
	byte[] data;
	
}
