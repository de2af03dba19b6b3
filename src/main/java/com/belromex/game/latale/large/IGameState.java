/*
 * Lists the game's top-level states as int ids from 0 to 14 with no gaps or repeats, so a switch
 * can cover every state and 15 is the next free value. The interface is package-private, so only
 * this package can name these states.
 */
package com.belromex.game.latale.large;

interface IGameState {
	public static final int GAMESTATE_INIT = 0;
	public static final int GAMESTATE_LOGO = 1;
	public static final int GAMESTATE_ASKSOUND = 2;
	public static final int GAMESTATE_PRESSANYKEY = 3;
	public static final int GAMESTATE_MENU = 4;
	public static final int GAMESTATE_LOADING = 5;
	public static final int GAMESTATE_LAYER = 6;
	public static final int GAMESTATE_LAYERSCRIPT = 7;
	public static final int GAMESTATE_POPUP = 8;
	public static final int GAMESTATE_LAYER_SCREEN = 9;
	public static final int GAMESTATE_LAYER_SELECTSTAGE = 10;
	public static final int GAMESTATE_MENU_HERO = 11;
	public static final int GAMESTATE_LOGIN = 12;
	public static final int GAMESTATE_GUIDE=13;
	public static final int GAMESTATE_NEW_VERSION=14;
}
