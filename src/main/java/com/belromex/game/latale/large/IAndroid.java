/*
 * Build switches and fixed paths: rendering and frame-rate options, feature toggles, locations
 * under the app's private files directory, and debug flags, which are all off.
 */
package com.belromex.game.latale.large;

interface IAndroid {
	public static final boolean useSetAntiAlias = true,
			useScreenBuffer = false, useSleepInsteadOfYield = true;

	public static final boolean useBloodEffect = false, useHeroGhost = false,
			isLandscale = true;
	public static final String
		PROTOCOL_FILE = "file:",
		APP_PATH = "/data/data/com.belromex.game.latale/files/",
		PROTOCOL_HTTP = "http:",
		PROTOCOL_SOCKET = "socket:",
		ANIMATION_PATH =  APP_PATH +"animation/",
		MAP_PATH = APP_PATH + "map/";
		
		
	
	/**
	 * Unlike ANIMATION_PATH and MAP_PATH, this path carries the file: protocol prefix in front of
	 * APP_PATH.
	 */
	public static final String WORLD_PATH = PROTOCOL_FILE+ APP_PATH+"world";
	public static final boolean IS_RECOMMENDED = true;
	public static final boolean IS_QQ_CHARGE = false;
	public static final boolean IS_GL_MOREGAME = false;
	/**
	 * 62 is 1000 divided by FPSLimiter's 16, rounded down.
	 */
	public static final int DT_FPSLimiter = 62;
	public static final int FPSLimiter = 16;
	public static final boolean NotCacheItemIcon = true;
	public static final boolean NotCacheFlipModule = true;
	public static final boolean DbgEnchant = false;
	public static final boolean DbgDamage = false;
	public static final boolean DbgDrawFPSDetail = false;
	public static final boolean DbgDrawFPS = false;
	public static final boolean DbgDrawMem = false;
	public static final boolean DbgCashItem = false;
	public static final boolean DbgGoToGame = false;
	public static final boolean DbgDrawTouchRect = false;
	public static final boolean DbgMaxItem = false;
	public static final boolean DbgMaxSP = false;
	public static final boolean DbgFastQuest = false;
	public static final boolean DbgNoHurt = false;
	public static final boolean DbgDotTest = false;
	public static final boolean DbgSkipLogin = false;
	public static final boolean DbgMaxEXP = false;
	public static final boolean ClearAccount = false;

}
