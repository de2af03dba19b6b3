/*
 * Collects build switches and shared constants: alignment bit flags, byte sizes, font colour
 * indices, colours, resource indices and timing values. Every field is a compile-time constant, so
 * javac copies its value into each class that reads it. After changing one, recompile all users,
 * or they keep the old value.
 */
package com.belromex.game.latale.large;

public interface IDef {

	//是否是QQ版本
	public static final boolean isQQVersion = false;

	//是否是服务器运行状态
	public static final boolean isGameLive = true;

	//是否是无服务器版本
	public static final boolean isNoServer = false;

	public static final boolean useSystemGc = true;

	public static final boolean isNewIGM = true;
	
	//判断是六向还是八向
	public static final boolean isSixDirection = false;

	public static final boolean is_debug = false;

	public static final boolean is_CheckSDCard = false;

	public static final int MAX_SPR_COUNT = 1;

	/** 开始下一行的高度 */
	public static final int NEXT_LINE_HEIGHT = 16;

	/**VER,版本选择项**/
	public static final int VER = 0;

	/**
	 * The alignment values are distinct single bits, so they combine with |; HCENTER | TOP is 1 +
	 * 16 = 17, and one flag is tested with (anchor & LEFT) != 0.
	 */
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	/*********************** 不同动画和图片之间的合并和使用的宏 ******************************/
	public static final int SHORT_SIZE = 2;
	public static final int SIZE_BYTE = 1;
	public static final int SIZE_INT = 4;
	public static final int SIZE_SHORT = 2;
	public static final int MAXPAL = 2;// 最大调色板数

	/***************************** 颜色定义 **********************************/
	public static final int COLOR_BLACK = 0x000000;

	/***************************** 状态呈现的定义 **********************************/
	public static final int FONT_IMG_BLACK = 0;// 字体颜色 黑
	/**
	 * Colour indices run from 0 to 7 and FONT_IMG_MAX is one past the last, so it works as an
	 * array length or an exclusive loop bound.
	 */
	public static final int FONT_IMG_WHITE = 1;// 字体颜色 白
	public static final int FONT_IMG_RED = 2;// 字体颜色 红
	public static final int FONT_IMG_ORANGE = 3;// 字体颜色 橘黄
	public static final int FONT_IMG_YELLOW = 4;// 字体颜色 黄
	public static final int FONT_IMG_GREEN = 5;// 字体颜色 绿
	public static final int FONT_IMG_BLUE = 6;// 字体颜色 蓝
	public static final int FONT_IMG_GRAY = 7;// 字体颜色 灰
	public static final int FONT_IMG_MAX = 8;

	/*************************************************************/
	public static final int MAX_WRAP_TEXT_INFO = 50;

	/************************************** 资源id号 ******************************************************************/
	public static final int SPRITE_LOGO = 0;

	/*********************** 系统用资源 ******************************/
	// 字体透明带 splash

	public static final int SPLASH_BLACK_COLOR = 0xb1080808;
	/*********************** 图片定义 ******************************/
	public static final int IMAGE_COUNT = 1 ;
	// --------------------------------
	public static final int IMAGE_BUFF = 0;
	
	// Logo背景色
	public static final int COLOR_LOGO_BG = 0xA5E8FF;


	/**
	 * 1000 / 16 uses integer division and yields 62, not 62.5.
	 */
	public static final int SYSTEM_DELAY = 1000 / 16;// 系统时间

	public static final int GAME_LOGO_TIME = 80; // 游戏LOGO持续时间
	/** 游戏主屏幕句柄 */
	public static final int MAIN_LCD = 0;
}
