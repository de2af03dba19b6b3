/*
 * Defines int constants for the hero: box ids, state codes, module offsets, palette counts and a
 * head style count. State codes run 0 to 8 and 10 to 25, leaving 9 unused. The box ids COL_BODY 7,
 * COL_HEAD 8 and HERO_BOX 9 reuse values from the state range, so a 7 means HERO_MINING or
 * COL_BODY depending on which set it is read against.
 */
package com.belromex.game.latale.large;

interface IHero {
	public static final int COL_HEAD = 8;
	public static final int COL_BODY = 7;
	// 腕点
	public static final int HERO_BOX = 9;
	// 状态定义
	public static final int HERO_STAND = 0;
	public static final int HERO_STOP = 1;
	public static final int HERO_RUN = 2;
	public static final int HERO_FALL = 3;
	public static final int HERO_BOARD = 4;
	public static final int HERO_LADDER = 5;
	public static final int HERO_ATTACK = 6;
	public static final int HERO_MINING = 7;
	public static final int HERO_DIGGING = 8;
	
	public static final int HERO_SWITCH = 10;
	public static final int HERO_SIT = 11;
	public static final int HERO_DAMAGE = 12;
	public static final int HERO_DEAD = 13;
	public static final int HERO_PORTAL = 14;
	/**
	 * Skill states are consecutive, so HERO_SKILLn equals HERO_SKILL + n; HERO_SKILL3 is 15 + 3 =
	 * 18.
	 */
	public static final int HERO_SKILL = 15;
	public static final int HERO_SKILL1 = 16;
	public static final int HERO_SKILL2 = 17;
	public static final int HERO_SKILL3 = 18;
	public static final int HERO_SKILL4 = 19;
	public static final int HERO_SKILL5 = 20;
	public static final int HERO_SKILL6 = 21;
	public static final int HERO_SKILL7 = 22;
	public static final int HERO_UP = 23;
	public static final int HERO_DEADPOPUP = 24;
	public static final int HERO_SLEEP = 25;

	// 各模块 OFFSET定义
	public static final int  OFFSET_HEAD = 241;
	/**
	 * The two module offsets are 8 apart, 249 minus 241.
	 */
	public static final int  OFFSET_BODY = 249;

	// 主角各部分 调色板
	public static final int MAX_PAL_HEAD = 7;
	public static final int MAX_PAL_BODY = 3;

	public static final int  MAX_HEAD_STYLE = 5;
}
