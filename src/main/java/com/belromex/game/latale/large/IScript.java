/*
 * Defines the command codes for the script system: quest markers, conversation, effect and
 * movement commands at 0 to 24, and store actions at 50 to 53.
 */
package com.belromex.game.latale.large;

interface IScript {
	/**
	 * Interface fields are implicitly public, static and final, so these need no modifiers to be
	 * visible across the package.
	 */
	static final int SCRIPT_NONE		= 0;
	static final int SCRIPT_QUEST		= 1;
	static final int SCRIPT_QUESTEND	= 2;

	// conversation
	static final int SCRIPT_STATE		= 3;
	static final int SCRIPT_CHANGE		= 4;
	static final int SCRIPT_REGIST		= 5;
	static final int SCRIPT_REWARD		= 6;
	static final int SCRIPT_DIALOG		= 7;		
	static final int SCRIPT_MESSAGE		= 8;		
	static final int SCRIPT_SELECTBOX	= 9;		
	
	/**
	 * Codes 10 to 14 each carry two names, EFFECT1 to EFFECT5 and SOUND, EFFECT, DELAY, NEW,
	 * DELETE. Both names of a pair hold the same value, so a switch can use only one of them as a
	 * case label.
	 */
	static final int SCRIPT_EFFECT1		= 10;
	static final int SCRIPT_SOUND		= 10;
	static final int SCRIPT_EFFECT2		= 11;
	static final int SCRIPT_EFFECT		= 11;		
	static final int SCRIPT_EFFECT3		= 12;
	static final int SCRIPT_DELAY		= 12;
	static final int SCRIPT_EFFECT4		= 13;
	static final int SCRIPT_NEW			= 13;
	static final int SCRIPT_EFFECT5		= 14;
	static final int SCRIPT_DELETE		= 14;
	static final int SCRIPT_MOVE		= 15;
	static final int SCRIPT_KEY			= 16;
	
	static final int SCRIPT_MAPMOVE		= 17;
	
	static final int SCRIPT_SCENE		= 18;
	static final int SCRIPT_END			= 19;

	static final int SCRIPT_STORE		= 20;
	static final int SCRIPT_HERO		= 21;
	static final int SCRIPT_LCDMOVE		= 22;
	static final int SCRIPT_STATEEND	= 23;
	
	static final int SCRIPT_CONTINUE	= 24;
	
	
	
	static final int SCRIPT_SELLING		= 50;
	static final int SCRIPT_BUYING		= 51;
	static final int SCRIPT_KEEP		= 52;
	static final int SCRIPT_TAKE		= 53;
}  // interface : end
