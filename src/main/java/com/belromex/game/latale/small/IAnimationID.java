/*
 * Defines package-private named int constants, grouped by name prefix such as ANM_MENUX_,
 * ANM_MENUX2_, ANM_SMALL_, ANM_UI1_, ANM_UI2_ and ANM_HERO_. Every interface field is implicitly
 * public static final, and these are compile-time constants. Java therefore copies their values
 * into each class that reads them, so those classes must be recompiled after any value here
 * changes. Numbering starts over in most groups, so a value only means something together with the
 * group its prefix names.
 */
package com.belromex.game.latale.small;

interface IAnimationID {
  /**
   * Within ANM_MENUX_ each value from 0 to 134 is used exactly once, but declarations are not in
   * numeric order, so search the whole file before giving a new constant a number.
   */
  int ANM_MENUX_STRTUS = 0;
  int ANM_MENUX_EQUIP = 1;
  int ANM_MENUX_ITEM = 2;
  int ANM_MENUX_QUEST = 3;
  int ANM_MENUX_SKILL = 4;
  int ANM_MENUX_PET = 5;
  int ANM_MENUX_OPTION = 6;
  /**
   * NUMBER00 to NUMBER09 are consecutive (7 to 16), so the constant for digit d is
   * ANM_MENUX_NUMBER00 + d; for d = 3 that is 7 + 3 = 10, ANM_MENUX_NUMBER03.
   */
  int ANM_MENUX_NUMBER00 = 7;
  int ANM_MENUX_NUMBER01 = 8;
  int ANM_MENUX_NUMBER02 = 9;
  int ANM_MENUX_NUMBER03 = 10;
  int ANM_MENUX_NUMBER04 = 11;
  int ANM_MENUX_NUMBER05 = 12;
  int ANM_MENUX_NUMBER06 = 13;
  int ANM_MENUX_NUMBER07 = 14;
  int ANM_MENUX_NUMBER08 = 15;
  int ANM_MENUX_NUMBER09 = 16;
  int ANM_MENUX_MARK = 21;
  int ANM_MENUX_USE = 22;
  int ANM_MENUX_DESTROY = 23;
  int ANM_MENUX_BUY = 24;
  int ANM_MENUX_INFO = 25;
  int ANM_MENUX_SALE = 26;
  int ANM_MENUX_REPLACE = 27;
    int ANM_MENUX_POPUP01 = 28;
  int ANM_MENUX_RETURN = 29;
  int ANM_MENUX_ITEM_ = 30;
  int ANM_MENUX_SELECT = 31;
  int ANM_MENUX_QUEST_BEILUOSI = 32;
  int ANM_MENUX_QUEST_YILAIYASI = 33;
  int ANM_MENUX_QUEST_LONGQING = 34;
  int ANM_MENUX_QUEST_JINGLING = 35;
  int ANM_MENUX_OPTION_01 = 36;
  int ANM_MENUX_OPTION_02 = 37;
  int ANM_MENUX_OPTION_03 = 38;
  int ANM_MENUX_OPTION_04 = 39;
  int ANM_MENUX_OPTION_05 = 40;
  int ANM_MENUX_OPTION_06 = 41;
  int ANM_MENUX_PET01 = 42;
  int ANM_MENUX_PET02 = 43;
  int ANM_MENUX_PET03 = 44;
  int ANM_MENUX_PET04 = 45;
  int ANM_MENUX_SKILL01 = 46;
  int ANM_MENUX_SKILL02 = 47;
  int ANM_MENUX_SKILL03 = 48;
  int ANM_MENUX_SKILL04 = 49;
  int ANM_MENUX_NMGV = 56;
  int ANM_MENUX_ADDTION = 59;
  int ANM_MENUX_END = 87;
  int ANM_MENUX_REGISTER = 89;
  int ANM_MENUX_ID01 = 90;
  int ANM_MENUX_ID02 = 91;
  int ANM_MENUX_ID03 = 92;
  int ANM_MENUX_DIY = 93;
  int ANM_MENUX_SELECT01 = 111;
  int ANM_MENUX_BACK = 108;
  int ANM_MENUX_FAIR = 113;
  int ANM_MENUX_TITLE_SHOP01 = 122;
  int ANM_MENUX_TITLE_OPTION01 = 123;
  int ANM_MENUX_TITLE_STRTUS01 = 124;
  int ANM_MENUX_TITLE_EQUIP01 = 125;
  int ANM_MENUX_TITLE_ITEM01 = 126;
  int ANM_MENUX_TITLE_QUSET01 = 127;
  int ANM_MENUX_TITLE_SKILL01 = 128;
  int ANM_MENUX_GIFT_02 = 131;
  int ANM_MENUX_POPUP_MENU = 83;
    /**
     * ANM_BUTTON_ restarts at 0, the same value as ANM_MENUX_STRTUS, so a bare number can't be
     * traced back to one constant.
     */
    int ANM_BUTTON_R01 = 0;
    int ANM_BUTTON_R02 = 1;
    int ANM_BUTTON_L01 = 2;
    int ANM_BUTTON_L02 = 3;
    /**
     * ANM_SMALL_ sub-groups overlap too: DISCOVER and LOGIN_REGISTER are both 0, and UI2_HP,
     * LOGIN_LOGIN02 and TICKET_260 are all 2.
     */
    int ANM_SMALL_DISCOVER = 0;
    int ANM_SMALL_LOGIN_REGISTER = 0;
    int ANM_SMALL_LOGIN_LOGIN01 = 1;
    int ANM_SMALL_LOGIN_LOGIN02 = 2;
    int ANM_SMALL_LOGIN_SKIP = 3;
    int ANM_SMALL_LOGIN_QUAN = 4;
    int ANM_SMALL_TICKET_390 = 1;
    int ANM_SMALL_TICKET_260 = 2;
    int ANM_SMALL_TICKET_110 = 3;
    int ANM_SMALL_TICKET_01 = 4;
    int ANM_SMALL_TICKET_02 = 5;
    int ANM_SMALL_UI2_HP = 2;
    int ANM_SMALL_UI2_MP = 3;
    int ANM_SMALL_UI2_XP = 4;
    int ANM_SMALL_UI2_ATTACK = 5;
    int ANM_SMALL_UI2_TALK = 6;
    int ANM_SMALL_UI2_ZHUUI = 0;
    int ANM_SMALL_UI2_UIDI = 1;
    int ANM_SMALL_UI2_MAKE = 7;
    int ANM_SMALL_UI2_MAP = 8;
    int ANM_SMALL_UI2_CHEST = 9;
    int ANM_SMALL_UI2_SKIP = 10;
    int ANM_MENUX2_MONEY01 = 0;
    int ANM_MENUX2_MAP01 = 1;
    int ANM_MENUX2_SHOPP = 2;
    /**
     * ANM_SMALL_UI2_000 to 009 run 11 to 20 in order, so digit d maps to 11 + d.
     */
    int ANM_SMALL_UI2_000 = 11;
    int ANM_SMALL_UI2_001 = 12;
    int ANM_SMALL_UI2_002 = 13;
    int ANM_SMALL_UI2_003 = 14;
    int ANM_SMALL_UI2_004 = 15;
    int ANM_SMALL_UI2_005 = 16;
    int ANM_SMALL_UI2_006 = 17;
    int ANM_SMALL_UI2_007 = 18;
    int ANM_SMALL_UI2_008 = 19;
    int ANM_SMALL_UI2_009 = 20;
    int ANM_SMALL_UI2_SKILL_BG = 21;
    int ANM_TEACHING_GIRL = 0;
    int ANM_HERO_NULL = 151;
    int ANM_HERO_LADDER_DOWN01 = 32;
    int ANM_HERO_LADDER_DOWN02 = 33;
    int ANM_HERO_LADDER_STOP = 30;
    int ANM_HERO_LADDER_UP = 31;
    int ANM_HERO_STANDUP = 20;
    int ANM_HERO_SIT = 16;
    int ANM_HERO_SLEEP = 172;
    int ANM_HERO_SITTED = 18;
    /**
     * ANM_FXJ_ 1 to 8 name eight directions counter-clockwise from RIGHT, so k steps on from RIGHT
     * is 1 + k (UP is 1 + 2 = 3). ANM_FXJ_01 at 0 lies outside that run.
     */
    int ANM_FXJ_01 = 0;
    int ANM_FXJ_RIGHT = 1;
    int ANM_FXJ_UPPER_RIGHT = 2;
    int ANM_FXJ_UP = 3;
    int ANM_FXJ_UPPER_LEFT = 4;
    int ANM_FXJ_LEFT = 5;
    int ANM_FXJ_BUTTOM_LEFT = 6;
    int ANM_FXJ_DOWN = 7;
    int ANM_FXJ_BUTTOM_RIGHT = 8;
    int ANM_EFFECT2_EFFECT2 = 0;
    /**
     * ANM_LOGIN_ numbers differ from ANM_SMALL_LOGIN_: SKIP is 5 here but 3 there, so the two sets
     * can't be swapped.
     */
    int ANM_LOGIN_REGISTER = 0;
    int ANM_LOGIN_LOGIN = 1;
    int ANM_LOGIN_LOGIN01 = 2;
    int ANM_LOGIN_LOGIN02 = 3;
    int ANM_LOGIN_QUAN = 4;
    int ANM_LOGIN_SKIP = 5;
    int ANM_MENUX_EXPLAIN = 85;
    int ANM_MENUX_SAVE = 86;
    int ANM_MENUX_ARROWHEAD = 88;
    int ANM_MENUX_MUSIC01 = 79;
    int ANM_MENUX_MUSIC02 = 80;
    int ANM_MENUX_MUSIC03 = 81;
    int ANM_MENUX_MUSIC05 = 82;
    int ANM_MENUX_ENCHANT = 77;
    int ANM_MENUX_POPUP_SHOP01 = 84;
    int ANM_MENUX_POPUP_SHOP = 78;
    int ANM_MENUX_KNAPSACK = 75;
    int ANM_MENUX_SHOP_MATERIAL = 109;
    int ANM_MENUX_TICKET = 110;
    int ANM_MENUX_SKILL_PASSIVENESS = 66;
    int ANM_MENUX_SHOP_PET = 64;
    int ANM_MENUX_SIGN03 = 19;
    int ANM_MENUX_SHOP = 74;
    int ANM_MENUX_ICON_01 = 71;
    int ANM_MENUX_ICON_02 = 72;
    int ANM_MENUX_ICON_03 = 73;
    int ANM_MENUX_BANK = 112;
    int ANM_MENUX_TITLE_STRUS = 114;
    int ANM_MENUX_TITLE_PET = 115;
    int ANM_MENUX_SETTING_UP_OFF = 54;
    int ANM_MENUX_POPT = 132;
    int ANM_MENUX_LOOKUP = 133;
    int ANM_MENUX_GIFT_01 = 130;
    int ANM_MENUX_BOY = 94;
    int ANM_MENUX_HLEP_EXPLAIN = 96;
    int ANM_MENUX_SHOP_ARMOR = 61;
    int ANM_MENUX_SHOP_FOOD = 62;
    int ANM_MENUX_SHOP_ORE = 63;
    int ANM_MENUX_SHOP_GIFT = 65;
    int ANM_MENUX_SIGN01 = 17;
    int ANM_MENUX_SIGN02 = 18;
    int ANM_MENUX_SIGN04 = 20;
    int ANM_MENUX_SETTING_UP = 53;
    int ANM_MENUX_UGGRADE = 76;
    int ANM_MENUX_POINT = 58;
    int ANM_MENUX_SHOP_WEAPON = 60;
    int ANM_MENUX_POPTC = 134;
    int ANM_MENUX_TITLE_PET01 = 129;
    int ANM_MENUX_DUSTBIN_SELECT = 52;
    int ANM_MENUX_OK = 51;
    int ANM_MENUX_DUSTBIN = 50;
    int ANM_MENUX_SETTING_UP_ON = 55;
    int ANM_MENUX_GIRL = 95;
    int ANM_MENUX_SKILL_FISTS = 67;
    int ANM_MENUX_SKILL_SPEAR = 69;
    int ANM_MENUX_POPUP_SHOP_F = 70;
    int ANM_MENUX_TITLE_SKILL = 120;
    int ANM_MENUX_TITLE_OPTION = 119;
    int ANM_MENUX_TITLE_QUSET = 117;
    int ANM_MENUX_TITLE_ITEM = 118;
    int ANM_MENUX_NMGV_GOODS = 57;
    int ANM_MENUX_UP = 106;
    int ANM_MENUX_DOWN = 107;
    int ANM_MENUX_TEACHING = 105;
    int ANM_MENUX_TITLE_EQUIP = 116;
    int ANM_MENUX_SKILL_BOTH_HANDS = 68;
    int ANM_MENUX_TITLE_SHOP = 121;
    /**
     * Declared from 08 down, but ANM_MENUX_01 to 08 still map to 97 to 104, so ANM_MENUX_0n is 97
     * + (n - 1); for n = 5 that is 97 + 4 = 101.
     */
    int ANM_MENUX_08 = 104;
    int ANM_MENUX_07 = 103;
    int ANM_MENUX_06 = 102;
    int ANM_MENUX_05 = 101;
    int ANM_MENUX_04 = 100;
    int ANM_MENUX_03 = 99;
    int ANM_MENUX_02 = 98;
    int ANM_MENUX_01 = 97;
    /**
     * ANM_MENUX2_ covers 0 to 21 with each number used once, with 0 to 2 declared earlier and the
     * rest out of order.
     */
    int ANM_MENUX2_XUAN = 16;
    int ANM_MENUX2_DQ001 = 3;
    int ANM_MENUX2_DIANQUAN01 = 4;
    int ANM_MENUX2_DIANQUAN02 = 5;
    int ANM_MENUX2_DIANQUAN03 = 6;
    int ANM_MENUX2_QUEDING = 21;
    int ANM_MENUX2_TANSUO = 7;
    int ANM_MENUX2_JIXUYOUXI = 9;
    int ANM_MENUX2_TOUXIANG = 8;
    int ANM_MENUX2_XUANZHONG = 15;
    int ANM_MENUX2_YUAN = 17;
    int ANM_MENUX2_ZHUCAIDAN = 12;
    int ANM_MENUX2_YOUXICHUCUN = 13;
    int ANM_MENUX2_YOUXIJIESHU = 14;
    int ANM_MENUX2_YOUXISHUOMING = 10;
    int ANM_MENUX2_SHEZHI = 11;
    int ANM_MENUX2_SHOPICON = 18;
    int ANM_MENUX2_SHIYONG = 19;
  int ANM_MENUX2_SHIWAN = 20;
    int ANM_JIAOXUE02_WALK01 = 0;
    int ANM_JIAOXUE02_STAND01 = 1;
    int ANM_JIAOXUE02_CSSS = 2;
    int ANM_JIAOXUE02_CSD = 3;
    int ANM_TOTORO_TOTORO = 0;
    int ANM_TOTORO_LOADING1 = 1;
    int ANM_TOTORO_LOADING2 = 2;
    /**
     * MOUDLE_MENU_NUM_0 to 9 are 439 to 448, with PERCENT next at 449, so digit d is 439 + d; for
     * d = 7 that is 446.
     */
    int MOUDLE_MENU_NUM_0 = 439;
    int MOUDLE_MENU_NUM_1 = 440;
    int MOUDLE_MENU_NUM_2 = 441;
    int MOUDLE_MENU_NUM_3 = 442;
    int MOUDLE_MENU_NUM_4 = 443;
    int MOUDLE_MENU_NUM_5 = 444;
    int MOUDLE_MENU_NUM_6 = 445;
    int MOUDLE_MENU_NUM_7 = 446;
    int MOUDLE_MENU_NUM_8 = 447;
    int MOUDLE_MENU_NUM_9 = 448;
    int MOUDLE_MENU_NUM_PERCENT = 449;
    /**
     * GOLD_COIN, CHARGE, the boxes and TITLE_ entries fill 6 to 16, the same numbers as
     * ANM_SMALL_UI2_ entries such as MAP at 8.
     */
    int ANM_SMALL_RED_BOX = 8;
    int ANM_SMALL_BLUE_BOX = 9;
    int ANM_SMALL_GOLD_COIN = 6;
    int ANM_SMALL_CHARGE = 7;
    int ANM_SMALL_TITLE_WEAPON = 10;
  int ANM_SMALL_TITLE_DEFENSE = 11;
  int ANM_SMALL_TITLE_MERTERIALS = 12;
  int ANM_SMALL_TITLE_JEWELRY = 13;
  int ANM_SMALL_TITLE_OTHERS = 14;
  int ANM_SMALL_TITLE_GIFTS = 15;
  int ANM_SMALL_TITLE_DRUGS = 16;
  /**
   * ANM_UI1_ runs 0 to 28 without gaps. In each numbered pair (YES1/YES2, DUI3/DUI4, NOO1/NOO2 and
   * the rest), the second is the first plus one.
   */
  int ANM_UI1_NEWGAME = 0;
  int ANM_UI1_QUITGAME = 1;
  int ANM_UI1_SETTING = 2;
  int ANM_UI1_ABOUT = 3;
  int ANM_UI1_POINTER = 4;
  int ANM_UI1_YES1 = 5;
  int ANM_UI1_YES2 = 6;
  int ANM_UI1_NO1 = 7;
  int ANM_UI1_NO2 = 8;
  int ANM_UI1_DUI1 = 9;
  int ANM_UI1_DUI2 = 10;
  int ANM_UI1_CUO1 = 11;
  int ANM_UI1_CUO2 = 12;
  int ANM_UI1_MUSIC = 13;
  int ANM_UI1_DUI3 = 14;
  int ANM_UI1_DUI4 = 15;
  int ANM_UI1_CUO3 = 16;
  int ANM_UI1_CUO4 = 17;
  int ANM_UI1_NODH = 18;
  int ANM_UI1_YESS1 = 19;
  int ANM_UI1_YESS2 = 20;
  int ANM_UI1_NOO1 = 21;
  int ANM_UI1_NOO2 = 22;
  int ANM_UI1_CHECK = 23;
  int ANM_UI1_CHECKING = 24;
  int ANM_UI1_DOWNLOADING = 25;
  int ANM_UI1_NOFIND = 26;
  int ANM_UI1_FAIL = 27;
  int ANM_UI1_NONET = 28;
  /**
   * ANM_UI2_ runs 0 to 52 without gaps. NUMBER0 to NUMBER9 are 39 to 48, so digit d is 39 + d; for
   * d = 5 that is 44.
   */
  int ANM_UI2_NORMAL = 0;
  int ANM_UI2_UP = 1;
  int ANM_UI2_TOPRIGHT = 2;
  int ANM_UI2_TOPLEFT = 3;
  int ANM_UI2_RIGHT = 4;
  int ANM_UI2_LEFT = 5;
  int ANM_UI2_DOWN = 6;
  int ANM_UI2_ATTACK1 = 7;
  int ANM_UI2_ATTACK2 = 8;
  int ANM_UI2_MAGIC1 = 9;
  int ANM_UI2_MAGIC2 = 10;
  int ANM_UI2_HEROUI01 = 11;
  int ANM_UI2_BEIJING11 = 12;
  int ANM_UI2_GETBEAT = 13;
  int ANM_UI2_BACK = 14;
  int ANM_UI2_BLOOD01 = 15;
  int ANM_UI2_BLOOD02 = 16;
  int ANM_UI2_MAGIC = 17;
  int ANM_UI2_HAND1 = 18;
  int ANM_UI2_HAND2 = 19;
  int ANM_UI2_TALK1 = 20;
  int ANM_UI2_TALK2 = 21;
  int ANM_UI2_UPX = 22;
  int ANM_UI2_LEFTX = 23;
  int ANM_UI2_RIGHTX = 24;
  int ANM_UI2_DOWNX = 25;
  int ANM_UI2_NORMAL2 = 26;
  int ANM_UI2_OKOK1 = 27;
  int ANM_UI2_OKOK2 = 28;
  int ANM_UI2_RETURN = 29;
  int ANM_UI2_RETURN2 = 30;
  int ANM_UI2_ANNIUX = 31;
  int ANM_UI2_ZHISHI1 = 32;
  int ANM_UI2_ZHISHI2 = 33;
  int ANM_UI2_EXP = 34;
  int ANM_UI2_XING00 = 35;
  int ANM_UI2_XING01 = 36;
  int ANM_UI2_JING00 = 37;
  int ANM_UI2_JING01 = 38;
  int ANM_UI2_NUMBER0 = 39;
  int ANM_UI2_NUMBER1 = 40;
  int ANM_UI2_NUMBER2 = 41;
  int ANM_UI2_NUMBER3 = 42;
  int ANM_UI2_NUMBER4 = 43;
  int ANM_UI2_NUMBER5 = 44;
  int ANM_UI2_NUMBER6 = 45;
  int ANM_UI2_NUMBER7 = 46;
  int ANM_UI2_NUMBER8 = 47;
  int ANM_UI2_NUMBER9 = 48;
  int ANM_UI2_MAP001 = 49;
  int ANM_UI2_SKIP01 = 50;
  int ANM_UI2_SANJIAO00 = 51;
  int ANM_UI2_SANJIAO01 = 52;
}
