/*
 * Holds build flags and shared numbers in a public interface. All are compile-time constants, so
 * classes reading them get copies and need recompiling after any change here.
 */
package com.belromex.game.latale.small;

public interface IDef {
   boolean is_debug = false;
   boolean isNoServer = false;
   boolean isSixDirection = false;
   boolean isQQVersion = false;
   boolean is_CheckSDCard = false;
   boolean useSystemGc = true;
   int VER = 0;
   int IMAGE_BUFF = 0;
   boolean isNewIGM = false;
   boolean isGameLive = true;
   int MAXPAL = 2;
   int SPLASH_BLACK_COLOR = -1324873720;
   int COLOR_BLACK = 0;
   int COLOR_LOGO_BG = 10873087;
   int SHORT_SIZE = 2;
   int SIZE_BYTE = 1;
   int SIZE_INT = 4;
   int SIZE_SHORT = 2;
   int SYSTEM_DELAY = 62;
   int MAX_SPR_COUNT = 1;
   int MAX_WRAP_TEXT_INFO = 50;
   int IMAGE_COUNT = 4;
   int SPRITE_LOGO = 0;
   int GAME_LOGO_TIME = 80;
   int NEXT_LINE_HEIGHT = 16;
   int MAIN_LCD = 0;
   int IMAGE_LOGO1 = 1;
   int IMAGE_LOGO2 = 2;
   int IMAGE_LOGO3 = 3;
   /**
    * FONT_IMG_MAX equals the count of colour indexes 0 to 7, so it can size an array indexed by
    * them.
    */
   int FONT_IMG_BLACK = 0;
   int FONT_IMG_WHITE = 1;
   int FONT_IMG_RED = 2;
   int FONT_IMG_ORANGE = 3;
   int FONT_IMG_YELLOW = 4;
   int FONT_IMG_GREEN = 5;
   int FONT_IMG_BLUE = 6;
   int FONT_IMG_GRAY = 7;
   int FONT_IMG_MAX = 8;
   int LEFT = 4;
   int RIGHT = 8;
   int TOP = 16;
   int BOTTOM = 32;
   /**
    * Alignment values are distinct powers of two, so they combine by OR: TOP | LEFT = 16 + 4 = 20.
    */
   int HCENTER = 1;
   int VCENTER = 2;
}
