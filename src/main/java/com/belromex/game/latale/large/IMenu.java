/*
 * Defines the integer codes for menu events, shop actions, in-game popups and game-state events,
 * plus text metrics and item, skill and info-window layout values for the in-game menus. Several
 * groups reuse the same numbers: the popup codes 0 to 19 overlap the menu codes 0 to 10 and the
 * help codes. A code therefore only has meaning together with the group it was taken from. All
 * fields are compile-time constants inlined into the classes that read them.
 */
package com.belromex.game.latale.large;

interface IMenu {
	// DATA constants ==============================================================
	public static final int EV_MENU_NEW					= 0;
	public static final int EV_MENU_CONTINUE			= 1;	
	public static final int EV_MENU_HELP				= 2;	
	public static final int EV_MENU_OPTION				= 3;
	public static final int EV_MENU_EXIT				= 4;
	public static final int EV_MENU_MAIN				= 5;
	public static final int EV_MENU_SAVE				= 6;
	public static final int EV_MENU_EXIT_SAVE			= 7;	
	public static final int EV_MENU_001					= 8;
	public static final int EV_MENU_002					= 9;
	public static final int EV_MENU_004					= 10;


	/**
	 * The help codes chain from EV_MENU_004, so HELP1 is 11 and each next code adds 1, up to
	 * HELP13 at 23. HELP22 is HELP1 + 13 = 24, one past HELP13. NODATA (25) and SAVEFINISH (26)
	 * continue from HELP22, so changing EV_MENU_004 shifts all of them together.
	 */
	public static final int EV_MENU_HELP1				= EV_MENU_004 + 1;
	public static final int EV_MENU_HELP2				= EV_MENU_HELP1 + 1;
	public static final int EV_MENU_HELP22				= EV_MENU_HELP1 + 13;
	public static final int EV_MENU_HELP3				= EV_MENU_HELP2 + 1;
	public static final int EV_MENU_HELP4				= EV_MENU_HELP3 + 1;
	public static final int EV_MENU_HELP5				= EV_MENU_HELP4 + 1;
	public static final int EV_MENU_HELP6				= EV_MENU_HELP5 + 1;
	public static final int EV_MENU_HELP7				= EV_MENU_HELP6 + 1;
	public static final int EV_MENU_HELP8				= EV_MENU_HELP7 + 1;
	public static final int EV_MENU_HELP9				= EV_MENU_HELP8 + 1;
	public static final int EV_MENU_HELP10				= EV_MENU_HELP9 + 1;
	public static final int EV_MENU_HELP11				= EV_MENU_HELP10 + 1;
	public static final int EV_MENU_HELP12				= EV_MENU_HELP11 + 1;
	public static final int EV_MENU_HELP13				= EV_MENU_HELP12 + 1;

	public static final int EV_MENU_LOGIN_GAME_LIVE		= 1000;
			
	/**
	 * CAUTION (29) and HERO (40) are plain literals rather than chained values, so they do not
	 * move when the chained codes shift.
	 */
	public static final int EV_MENU_CAUTION				= 29;
	public static final int EV_MENU_NODATA				= EV_MENU_HELP22 + 1;
	public static final int EV_MENU_SAVEFINISH			= EV_MENU_NODATA + 1;
	public static final int EV_MENU_HERO				= 40;

	/**
	 * The network codes are offsets from 60 and fill 61 to 67 as GAMEZONE, GIFT, EV_MENU_,
	 * GUILDNAME, RANK, DOTSELECT, ABOUT; this numeric order differs from the declaration order.
	 * The rank codes build on EV_MENU_MYRANK = 50 and end with COUPON at 53.
	 */
	public static final int EV_MENU_NETWORK				= 60;
	public static final int EV_MENU_ABOUT				= EV_MENU_NETWORK + 7;
	public static final int EV_MENU_GAMEZONE				= EV_MENU_NETWORK + 1;
	public static final int EV_MENU_GIFT				= EV_MENU_NETWORK + 2;
	public static final int EV_MENU_				= EV_MENU_NETWORK + 3;
	public static final int EV_MENU_DOTSELECT			= EV_MENU_NETWORK + 6;
	public static final int EV_MENU_GUILDNAME				= EV_MENU_NETWORK + 4;
	public static final int EV_MENU_RANK				= EV_MENU_NETWORK + 5;
	public static final int EV_MENU_MYRANK				= 50;
	public static final int EV_MENU_DOTRANK				= EV_MENU_MYRANK + 1;
	public static final int EV_MENU_GUILDRANK			= EV_MENU_MYRANK + 2;
	public static final int EV_MENU_COUPON				= EV_MENU_MYRANK + 3;

	
	
	
	//SHOP ----------------------------------------------------------------------------
	public static final int EV_STORE_SELL			= 20;
	/**
	 * The store codes 20 to 23 equal EV_MENU_HELP10 to EV_MENU_HELP13. One switch cannot list both
	 * groups as case labels, because Java rejects duplicate constant labels.
	 */
	public static final int EV_STORE_BUY			= 21;
	public static final int EV_STORE_KEEP			= 22;
	public static final int EV_STORE_TAKE			= 23;
			
	/**
	 * The popup codes run without gaps from STATUS at 0 to CHARGE_RESULT at 19.
	 */
	public static final int EV_POPUP_STATUS			= 0;
	public static final int EV_POPUP_EQUIP			= 1;
	public static final int EV_POPUP_ITEM			= 2;
	public static final int EV_POPUP_QUEST			= 3;
	public static final int EV_POPUP_SKILL			= 4;
	public static final int EV_POPUP_PET			= 5;
	public static final int EV_POPUP_OPTION			= 6;
	
	public static final int EV_POPUP_UPGRADE		= 7;
	public static final int EV_POPUP_ENCHANT		= 8;
	public static final int EV_POPUP_HOTKEY			= 9;
	public static final int EV_POPUP_INFO			= 10;
	
	public static final int EV_POPUP_MAP			= 11;
	public static final int EV_POPUP_MINIMAP		= 12;
	public static final int EV_POPUP_WORLDMAP		= 13;
	public static final int EV_POPUP_CHANGE			= 14;
	public static final int EV_POPUP_SHOPS			= 15;
	public static final int EV_POPUP_CHARGE			= 16;
	public static final int EV_POPUP_CHARGE_INFO_SHOW		= 17;
	public static final int EV_POPUP_CHARGING		= 18;
	public static final int EV_POPUP_CHARGE_RESULT		= 19;
	
	

	/**
	 * The state codes start at 200, above every other code here except EV_MENU_LOGIN_GAME_LIVE
	 * (1000). No constant takes 204, so TUTORIAL is 205.
	 */
	public static final int EV_STATE_DEAD			= 200;
	public static final int EV_STATE_SAVE			= 201;
	public static final int EV_STATE_QUESTLIST		= 202;
	public static final int EV_STATE_WARPLIST		= 203;
	public static final int EV_STATE_TUTORIAL		= 205;
	public static final int EV_STATE_WARPSAVE		= 206;
	
	public static final int EV_STATE_PET			= 207;
	public static final int EV_STATE_REVIVAL		= 208;
	public static final int EV_STATE_SKILLPOINT		= 209;
	public static final int EV_STATE_TRASH			= 210;	
	public static final int EV_STATE_BOXOPEN		= 211;	
	public static final int EV_STATE_KEY1			= 212;
	public static final int EV_STATE_KEY2			= 213;
	public static final int EV_STATE_KEY3			= 214;
	public static final int EV_STATE_NETWORK		= 215;
	public static final int EV_STATE_ITEMGET		= 216;
	public static final int EV_STATE_COUPON			= 217;
	public static final int EV_STATE_FULLSLOT		= 218;
		
	// other popup info --------------------------------------------------------
	public static final int STRING_LINE_HEIGHT		= 26;
	/**
	 * The line metrics derive from STRING_LINE_HEIGHT (26): STRING_LINE_HEIGHT1 is 30,
	 * FONT_BIG_HEIGHT is 26, and SHOP_GOOD_INFO_HEIGHT below is 26 * 3 + 4 = 82. Changing that one
	 * value resizes all three.
	 */
	public static final int STRING_LINE_HEIGHT1		= STRING_LINE_HEIGHT + 4;
	public static final int FONT_BIG_HEIGHT			= STRING_LINE_HEIGHT;
	public static final int FONT_BIG_HEIGHT1		= 40;
	public static final int LINE_GAP1				= 26;
	public static final int LINE_GAP2				= 18;
	public static final int LINE_GAP3				= 14;
	public static final int SHOP_GOOD_INFO_WIDTH	= 360;
	public static final int SHOP_GOOD_INFO_HEIGHT	= STRING_LINE_HEIGHT * 3 + 4;
	public static final int STRING_GETLINE_WIDTH	= 498;
	public static final int STRING_GETLINE_HEIGHT	= 184;
	public static final int SKILL_POINT_X			= 450;
	public static final int SKILL_POINT_Y			= 363;

	//ITEM ---------------------------------------------------------------------
	public static final int ITEM_W					= 52;
	/**
	 * Items and skills both use a square 52 x 52 px slot, but each has its own offset values.
	 */
	public static final int ITEM_H					= 52;
	public static final int ITEM_OFFSET_W			= 24;
	public static final int ITEM_OFFSET_H			= 5;

	public static final int SKILL_ITEM_W			= 52;
	public static final int SKILL_ITEM_H			= 52;
	public static final int SKILL_ITEM_OFFSET_W		= 71;
	public static final int SKILL_ITEM_OFFSET_H		= 4;
	public static final int SKILL_ITEM_X			= 192;
	public static final int SKILL_ITEM_Y			= 175;

	public static final int IGM_ITEM_START_X		= 164;
	public static final int IGM_ITEM_START_Y		= 170;

	public static final int INFOW_WIDTH				= 152;
	public static final int INFOW_HEIGHT			= 126;
	public static final int ITEM_CURSOR_TOP_X		= 628;
	public static final int ITEM_CURSOR_TOP_Y		= 172;
	public static final int ITEM_CURSOR_ITEM_INFO_TOP_X	= 672;
	public static final int ITEM_CURSOR_ITEM_INFO_TOP_Y	= 142;

	public static final int ITEM_CURSOR_EQUIPMENT_INFO_TOP_X	= 672;
	public static final int ITEM_CURSOR_EQUIPMENT_INFO_TOP_Y	= 142;

	public static final int ITEM_CURSOR_SKILL_TOP_X		= 672;
	public static final int ITEM_CURSOR_SKILL_TOP_Y		= 112;
	
	
	public static final int IGM_INFO_WIDTH		= 270;
	public static final int IGM_INFO_HEIGHT		= 126;

	public static final int IGM_ELY_X			= 627;
	public static final int IGM_ELY_Y			= 392;
	
	public static final int SUCCESS_RATE_OFFSET_X	= 10;
	public static final int SUCCESS_RATE_OFFSET_Y	= 9;

	public static final int SCROLL_BAR_HEIGHT	= 172;

	public static final float HERO_FACE_SCALE	= 2.f;
} // interface : end
