/*
 * Assigns one-byte codes to script commands. Each value is cast to byte and then widened back to
 * int. Every value here is at most 0x35, so the cast leaves it unchanged, but a value of 0x80 or
 * more would turn negative; for example, (byte) 0x80 is -128. Several names share a code, so a
 * comparison with one also matches the other, and Java will not accept both as case labels in one
 * switch.
 */
package com.belromex.game.latale.small;

interface IScript {
	/**
	 * SCRIPT_NONE and SCRIPT_COMMAND are both 0x00.
	 */
	public static final int SCRIPT_NONE = (byte) 0x00;
	/**
	 * SCRIPT_WAIT and SCRIPT_QUEST are both 0x01.
	 */
	public static final int SCRIPT_WAIT = (byte) 0x01;
	public static final int SCRIPT_QUEST = (byte) 0x01;
	public static final int SCRIPT_QUESTEND = (byte) 0x02;
	public static final int SCRIPT_STATE = (byte) 0x03;
	public static final int SCRIPT_CHANGE = (byte) 0x04;
	public static final int SCRIPT_REGIST = (byte) 0x05;
	public static final int SCRIPT_REWARD = (byte) 0x06;
	public static final int SCRIPT_DIALOG = (byte) 0x07;
	public static final int SCRIPT_MESSAGE = (byte) 0x08;
	public static final int SCRIPT_SELECTBOX = (byte) 0x09;
	/**
	 * Codes 0x0A to 0x0E each have two names: SOUND and EFFECT1, EFFECT and EFFECT2, DELAY and
	 * EFFECT3, NEW and EFFECT4, DELETE and EFFECT5.
	 */
	public static final int SCRIPT_EFFECT = (byte) 0x0B;
	public static final int SCRIPT_SOUND = (byte) 0x0A;
	public static final int SCRIPT_EFFECT1 = (byte) 0x0A;
	public static final int SCRIPT_EFFECT2 = (byte) 0x0B;
	public static final int SCRIPT_EFFECT3 = (byte) 0x0C;
	public static final int SCRIPT_EFFECT4 = (byte) 0x0D;
	public static final int SCRIPT_EFFECT5 = (byte) 0x0E;
	public static final int SCRIPT_DELAY = (byte) 0x0C;
	public static final int SCRIPT_NEW = (byte) 0x0D;
	public static final int SCRIPT_DELETE = (byte) 0x0E;
	public static final int SCRIPT_MOVE = (byte) 0x0F;
	/**
	 * Codes 0x10 to 0x18 are declared out of numeric order, with 0x16 and 0x17 listed ahead of
	 * 0x12.
	 */
	public static final int SCRIPT_LCDMOVE = (byte) 0x16;
	public static final int SCRIPT_KEY = (byte) 0x10;
	public static final int SCRIPT_MAPMOVE = (byte) 0x11;
	public static final int SCRIPT_STATEEND = (byte) 0x17;
	public static final int SCRIPT_SCENE = (byte) 0x12;
	public static final int SCRIPT_END = (byte) 0x13;
	public static final int SCRIPT_CONTINUE = (byte) 0x18;
	public static final int SCRIPT_HERO = (byte) 0x15;
	public static final int SCRIPT_STORE = (byte) 0x14;
	/**
	 * The store commands jump ahead to 0x32 through 0x35.
	 */
	public static final int SCRIPT_SELLING = (byte) 0x32;
	public static final int SCRIPT_BUYING = (byte) 0x33;
	public static final int SCRIPT_KEEP = (byte) 0x34;
	public static final int SCRIPT_TAKE = (byte) 0x35;
	
	public static final int SCRIPT_COMMAND = (byte) 0x00;

}
