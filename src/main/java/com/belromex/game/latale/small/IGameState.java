/*
 * Defines int codes 0 to 14, one per game state with no gaps or repeats, visible only inside this
 * package.
 */
package com.belromex.game.latale.small;

interface IGameState {
   int GAMESTATE_INIT = 0;
   int GAMESTATE_LOGO = 1;
   int GAMESTATE_ASKSOUND = 2;
   int GAMESTATE_PRESSANYKEY = 3;
   int GAMESTATE_MENU = 4;
   int GAMESTATE_LOADING = 5;
   int GAMESTATE_LAYER = 6;
   int GAMESTATE_LAYERSCRIPT = 7;
   int GAMESTATE_POPUP = 8;
   int GAMESTATE_LAYER_SCREEN = 9;
   int GAMESTATE_LAYER_SELECTSTAGE = 10;
   int GAMESTATE_MENU_HERO = 11;
   int GAMESTATE_LOGIN = 12;
   int GAMESTATE_GUIDE = 13;
   int GAMESTATE_NEW_VERSION = 14;
}
