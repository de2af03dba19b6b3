/*
 * Holds the fixed pixel coordinates, sizes and counts for the splash screen, blur effect,
 * main-menu panel, option toggles, yes/no dialogs, loading display, game logo and four moving
 * figures. As interface fields they are implicitly public static final compile-time constants, so
 * Java copies each value into every class that reads it, and a class built against an old value
 * keeps that value until it is rebuilt. The interface has no public modifier, so only types in
 * this package can implement or reference it.
 */
package com.belromex.game.latale.small;

interface IMainMenuDef {

	public static final int SPLASH_MAP_WIDTH = 1600;
	public static final int SPLASH_MAP_HEIGHT = 960;
	/**
	 * Each splash tile is half the map in each direction: 1600 / 2 = 800 wide and 960 / 2 = 480
	 * high. Four such tiles laid 2 by 2 cover exactly 1600 by 960, which matches
	 * SPLASH_MAP_TILE_NUM.
	 */
	public static final int SPLASH_TILE_WIDTH = SPLASH_MAP_WIDTH / 2;
	public static final int SPLASH_TILE_HEIGHT = SPLASH_MAP_HEIGHT / 2;
	public static final int SPLASH_MAP_TILE_NUM = 4;

	// blur effect
	public static final int BLUR_MAP_X = 149;
	public static final int BLUR_MAP_Y = 76;
	/**
	 * The three blur values halve at each step (40, 20, 10), and BLUR_EFFECT_NUM equals the number
	 * of them.
	 */
	public static final int BLUR_EFFECT_VALUE1 = 40;
	public static final int BLUR_EFFECT_VALUE2 = 20;
	public static final int BLUR_EFFECT_VALUE3 = 10;
	public static final int BLUR_EFFECT_NUM = 3;
	public static final int BLUR_AREA_X = 842;
	public static final int BLUR_AREA_Y = 842;
	public static final int BLUR_AREA_W = 1169;
	public static final int BLUR_AREA_H = 576;

	// main menu option
	public static final int MENU_PANEL_INSCREEN_PX = 205; // 320 - 115
	public static final int MENU_PANEL_INSCREEN_PY = 344;
	/**
	 * The on-screen and off-screen panel positions share Y 344 and differ only in X, 205 against
	 * -180, a horizontal distance of 385 pixels.
	 */
	public static final int MENU_PANEL_OUTSCREEN_PX = -180;
	public static final int MENU_PANEL_OUTSCREEN_PY = 344;
	public static final int BUTTON_MOREGAME_X_OFFSET = 143;
	public static final int BUTTON_MOREGAME_Y_OFFSET = 77;
	public static final int MAINMENU_OPTION_NUMBER = 3;
	public static final int MAINMENU_OPTION_ROW_NUM = 4;
	public static final int MAINMENU_OPTION_OFFSET_Y = 85;

	/**
	 * In each yes/no toggle pair the NO button sits 80 pixels right of YES (185 to 265) at the
	 * same Y.
	 */
	public static final int BUTTON_MUSIC_YES_X = 185;
	public static final int BUTTON_MUSIC_YES_Y = 188; // 69 * 640/320 + 50
	public static final int BUTTON_MUSIC_NO_X = 265;
	public static final int BUTTON_MUSIC_NO_Y = 188;

	public static final int BUTTON_SENSOR_YES_X = 185;
	public static final int BUTTON_SENSOR_YES_Y = 290;
	public static final int BUTTON_SENSOR_NO_X = 265;
	public static final int BUTTON_SENSOR_NO_Y = 290;

	public static final int BUTTON_SFX_YES_X = 185;
	public static final int BUTTON_SFX_YES_Y = 250;
	public static final int BUTTON_SFX_NO_X = 265;
	public static final int BUTTON_SFX_NO_Y = 250;
	public static final int BUTTON_SHAKE_YES_X = 185;
	public static final int BUTTON_SHAKE_YES_Y = 373;
	public static final int BUTTON_SHAKE_NO_X = 265;
	public static final int BUTTON_SHAKE_NO_Y = 373;
	/**
	 * Cursors sit 30 pixels left of their buttons (155 against 185, 235 against 265). The music,
	 * SFX and shake cursors also sit 8 pixels higher, for example 188 - 8 = 180, while the sensor
	 * cursor shares its button's Y of 290.
	 */
	public static final int CURSOR_MUSIC_YES_X = 155;
	public static final int CURSOR_MUSIC_YES_Y = 180; // 69 * 640/320 + 50 - 8
	public static final int CURSOR_MUSIC_NO_X = 235;
	public static final int CURSOR_MUSIC_NO_Y = 180;
	public static final int CURSOR_SENSOR_YES_X = 155;
	public static final int CURSOR_SENSOR_YES_Y = 290;
	public static final int CURSOR_SENSOR_NO_X = 235;
	public static final int CURSOR_SENSOR_NO_Y = 290;
	public static final int CURSOR_SFX_YES_X = 155;
	public static final int CURSOR_SFX_YES_Y = 242;
	public static final int CURSOR_SFX_NO_X = 235;
	public static final int CURSOR_SFX_NO_Y = 242;

	public static final int CURSOR_SHAKE_YES_X = 155;
	public static final int CURSOR_SHAKE_YES_Y = 365;
	public static final int CURSOR_SHAKE_NO_X = 235;
	public static final int CURSOR_SHAKE_NO_Y = 365;

	/**
	 * The new-game, exit-game and new-version dialogs use identical yes/no points, X 97 and 218 at
	 * Y 372, which are 121 pixels apart. The matching cursor points below repeat the same values.
	 * Each is a separate constant, so moving one dialog's points here leaves the others unchanged.
	 */
	public static final int BUTTON_NEWGAME_YES_X = 97;
	public static final int BUTTON_NEWGAME_YES_Y = 372;
	public static final int BUTTON_NEWGAME_NO_X = 218;
	public static final int BUTTON_NEWGAME_NO_Y = 372;

	public static final int BUTTON_EXITGAME_YES_X = 97;
	public static final int BUTTON_EXITGAME_YES_Y = 372;
	public static final int BUTTON_EXITGAME_NO_X = 218;
	public static final int BUTTON_EXITGAME_NO_Y = 372;
	
	public static final int BUTTON_CHECK_NEWVERSION_YES_X = 97;
	public static final int BUTTON_CHECK_NEWVERSION_YES_Y = 372;
	public static final int BUTTON_CHECK_NEWVERSION_NO_X = 218;
	public static final int BUTTON_CHECK_NEWVERSION_NO_Y = 372;

	public static final int CURSOR_NEW_GAME_X1 = 97;
	public static final int CURSOR_NEW_GAME_Y1 = 372;
	public static final int CURSOR_NEW_GAME_X2 = 218;
	public static final int CURSOR_NEW_GAME_Y2 = 372;

	public static final int CURSOR_QUIT_GAME_X1 = 97;
	public static final int CURSOR_QUIT_GAME_Y1 = 372;
	public static final int CURSOR_QUIT_GAME_X2 = 218;
	public static final int CURSOR_QUIT_GAME_Y2 = 372;
	
	public static final int CURSOR_CHECK_NEWVERSION_X1 = 97;
	public static final int CURSOR_CHECK_NEWVERSION_Y1 = 372;
	public static final int CURSOR_CHECK_NEWVERSION_X2 = 218;
	public static final int CURSOR_CHECK_NEWVERSION_Y2 = 372;

	public static final int CURSOR_VOLUME_X = 98; // 40 *640/320 + 18
	public static final int CURSOR_VOLUME_Y = 303;
	public static final int BUTTON_VOLUME_BALL_Y = 321;
	public static final int BUTTON_VOLUME_TOUCHBOX_Y = 278;

	public static final int BUTTON_NEWVERSION_BACK_Y = 270;
	public static final int BUTTON_NEWVERSION_BACK_X_OFFSET = 50;
	//============================================Voice on
	public static final int BUTTON_SOUND_YES_X = -108;
	public static final int BUTTON_SOUND_YES_Y = 36;
	public static final int BUTTON_SOUND_NO_X = 15;
	public static final int BUTTON_SOUND_NO_Y = 36;
	
	public static final int CURSOR_ASK_SOUND_X1 = -108;
	public static final int CURSOR_ASK_SOUND_Y1 = 36;
	public static final int CURSOR_ASK_SOUND_X2 = 15;
	public static final int CURSOR_ASK_SOUND_Y2 = 36;
	//==============================================
	
	public static final int LOADING_NUM_Y = 315;
	public static final int LOADING_ANIM_Y = 290;
	/**
	 * Evaluated at compile time to 431 - 220 = 211.
	 */
	public static final int MOVE_BUTTON_OFFSET_X = 431 - 220; // 431 -
																// 220(moving
																// button
																// offset)
	public static final int IMAGE_MAINMENU_LEFTUP_Y = 0;
	public static final int IMAGE_MAINMENU_RIGHTUP_Y = 0;

	public static final int GAMELOGO_X = 20; // (640 - 600)/2
	public static final int GAMELOGO_Y = 10;
	public static final int GAMELOGO_SCALE = -100;
	public static final int GAMELOGO_CURRENT_X = 283;
	public static final int GAMELOGO_CURRENT_Y = 132;

	/**
	 * Each of the four figures has a start point and an end point. The fourth keeps X at 400 and
	 * changes only in Y, from -100 to 100, a distance of 200.
	 */
	public static final int GIRL1_START_X = 0;
	public static final int GIRL1_START_Y = 340;
	public static final int GIRL1_END_X = 138;
	public static final int GIRL1_END_Y = 103;

	public static final int GIRL2_START_X = 351;
	public static final int GIRL2_START_Y = 405;
	public static final int GIRL2_END_X = 294;
	public static final int GIRL2_END_Y = 233;

	public static final int GIRL3_START_X = 602;
	public static final int GIRL3_START_Y = 356;
	public static final int GIRL3_END_X = 446;
	public static final int GIRL3_END_Y = 224;

	public static final int GIRL4_START_X = 400;
	public static final int GIRL4_START_Y = -100;
	public static final int GIRL4_END_X = 400;
	public static final int GIRL4_END_Y = 100;
}
