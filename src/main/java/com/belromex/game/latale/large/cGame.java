package com.belromex.game.latale.large;

import javax.microedition.lcdui.Image;

/**
 * Shared constants and static state for the game. Implementing these interfaces lets this class
 * use their constants without a prefix.
 */
public class cGame
        implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet,
        IAnimationID {
    public static final int GAME_DIRECTION_POS_X = 20;
    public static final int GAME_DIRECTION_POS_Y = 318;
    //------------------------------
    public static final int LOADING_STEP_0 = 0;
    public static final int LOADING_STEP_1 = 1;
    public static final int LOADING_STEP_2 = 2;
    public static final int LOADING_STEP_3 = 3;
    public static final int LOADING_STEP_4 = 4;
    public static final int LOADING_COUNT = 50;
    public static final int LOADING_PET = 7;
    public static final int LOADINT_TOUCH = 8;
    public static final int LOADINT_STRING = 9;
    public static final int LOADINT_SPRITE = 10;
    public static final int LOADINT_IMAGE = 11;
    public static final int LOADINT_SPRITE_IGM = 12;
    public static final int LOADINT_SPRITE_LOGIN = 13;
    public static final int LOADINT_MENUX2 = 14;
    public static final int LOADINT_JIAOXUE02 = 15;
    /**
     * This id is 5 and sits out of order among the 7 to 15 group, so the ids cannot be treated as
     * one contiguous run.
     */
    public static final int LOADINT_IGM_ICON = 5;
    public static final int LOADING_GAMEPLAY_LEVEL = 49;
    /**
     * Negative, so the sprite is drawn 20 pixels higher, since lcdui y grows downward.
     */
    public static final int LOADING_TOTORO_POS_Y_OFFSET = -20;
    public static final int GAMELOGOLOADING_STARTFRAME = 1;
    public static final int GAMELOGOLOADING_MAXFRAME = 10;
    // logo 显示时间（毫秒）
    private static final long LOGO_TIME = 4000L;
    private static final int INTERVAL_TMIE = 1500;
    public static final int SECOND_PER_MINUTE = 60;
    //进度条
    public static final int LOADING_BAR_WIDTH = 734;
    public static final int LOADING_BAR_HEIGHT = 14;
    public static int LOADING_BAR_OFFSET_X = 0;
    public static int LOADING_BAR_OFFSET_Y = 0;
    public static final int LOADING_GAMELOGO_POS_Y = 50;    //游戏logo位置
    public static final float LOADING_GAMELOGO_SCALE = 0.7f;

    // 画面的宽高
    public static int LCDW = 0, LCDH = 0;
    // 绘图的宽高
    public static int GAME_WIDTH = 0, GAME_HEIGHT = 0;
    // 计算画面左较坐标用
    public static int GAME_WIDTH_HALF = 0, GAME_HEIGHT_HALF = 0;

    /**
     * These have no initializer and default to 0, like the fields above.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    //包括字体像素的偏移
    public static final int Pic_Font_H_OFF = 2;

    public static int SCREEN_WIDTH_HALF;
    public static int SCREEN_HEIGHT_HALF;
    //-----------------------  IGM界面左右箭头位置-----------------------。
    public static final int IGM_IMAGE_DIRECTION_X = 93;
    public static final int IGM_IMAGE_DIRECTION_Y = 220;
    //上下左右间距
    public static final int IGM_OFFSET_Y = 70;
    //----------------------------------UI 位置------------------------------------

    public static final int GK_IGM_ICON_POUND_X = 188;
    public static final int GK_IGM_ICON_POUND_Y = 429;

    public static final int GK_IGM_ICON_STAR_X = 188;
    public static final int GK_IGM_ICON_STAR_Y = 319;

    public static final int GK_IGM_ICON_ZERO_X = 188;
    public static final int GK_IGM_ICON_ZERO_Y = 209;

    public static final int GK_IGM_BUTTON_POUND_X = 238;
    public static final int GK_IGM_BUTTON_POUND_Y = 379;

    public static final int GK_IGM_BUTTON_STAR_X = 238;
    public static final int GK_IGM_BUTTON_STAR_Y = 269;

    public static final int GK_IGM_BUTTON_ZERO_X = 238;
    public static final int GK_IGM_BUTTON_ZERO_Y = 159;

    public static final int GK_IGM_BUTTON_LEFT_ARROW_X = 683;
    public static final int GK_IGM_BUTTON_LEFT_ARROW_Y = 73;

    public static final int GK_IGM_BUTTON_RIGHT_ARROW_X = 246;
    public static final int GK_IGM_BUTTON_RIGHT_ARROW_Y = 73;

    //IGM
    public static final int IGM_RIGHT_X = 100;
    public static final int IGM_RIGHT_Y = 224;

    public static final int IGM_LEFT_X = 0;
    public static final int IGM_LEFT_Y = 224;
    //游戏OK NO位置
    public static final int GK_MENU1_YES_POS_Y = 310;
    public static final int GK_MENU1_NO_POS_Y = 310;
    //IGM
    public static final int IGM_UP_X = 45;
    public static final int IGM_UP_Y = 140;

    public static final int IGM_DOWN_X = 45;
    public static final int IGM_DOWN_Y = 310;
    public static final int GK_DIRECTION_POS_Y_OFFSET = 0;

    public static final int GK_IGM_OK_OFFSET_X = 45;
    public static final int GK_IGM_OK_OFFSET_Y = 45;

    public static final int GK_IGM_BACK_OFFSET_X = 45;
    public static final int GK_IGM_BACK_OFFSET_Y = 45;

    /**
     * Map slots are marked with NEWMAP_NEW (0) or NEWMAP_VISITED (1).
     */
    public static final int MAX_MAP = 150;
    public static final int NEWMAP_NEW = 0;
    public static final int NEWMAP_VISITED = 1;
    public static final int NORMAL_ITEM_NUM = 60;
    /**
     * The top-level IGM tabs run 0 to 7 in order, with BACK last.
     */
    public static final int BUTTON_IGM_STATUS = 0;
    public static final int BUTTON_IGM_EQUIP = 1;
    public static final int BUTTON_IGM_ITEM = 2;
    public static final int BUTTON_IGM_SKILL = 3;
    public static final int BUTTON_IGM_QUEST = 4;
    public static final int BUTTON_IGM_PET = 5;
    public static final int BUTTON_IGM_OPTION = 6;
    public static final int BUTTON_IGM_BACK = 7;


    /**
     * The twelve skill slots are contiguous: SKILL_n = 46 + n, e.g. SKILL_12 = 58.
     */
    public static final int BUTTON_IGM_SKILL_1 = 47;
    public static final int BUTTON_IGM_SKILL_2 = 48;
    public static final int BUTTON_IGM_SKILL_3 = 49;
    public static final int BUTTON_IGM_SKILL_4 = 50;
    public static final int BUTTON_IGM_SKILL_5 = 51;
    public static final int BUTTON_IGM_SKILL_6 = 52;
    public static final int BUTTON_IGM_SKILL_7 = 53;
    public static final int BUTTON_IGM_SKILL_8 = 54;
    public static final int BUTTON_IGM_SKILL_9 = 55;
    public static final int BUTTON_IGM_SKILL_10 = 56;
    public static final int BUTTON_IGM_SKILL_11 = 57;
    public static final int BUTTON_IGM_SKILL_12 = 58;


    //任务
    public static final int BUTTON_IGM_TASK_BLS = 59;
    public static final int BUTTON_IGM_TASK_YLYS = 60;
    public static final int BUTTON_IGM_TASK_LQ = 61;
    public static final int BUTTON_IGM_TASK_JL = 62;
    public static final int BUTTON_IGM_TASK_Q1 = 63;
    public static final int BUTTON_IGM_TASK_Q2 = 64;
    public static final int BUTTON_IGM_TASK_Q3 = 65;
    public static final int BUTTON_IGM_TASK_Q4 = 66;
    public static final int BUTTON_IGM_TASK_Q5 = 67;
    public static final int BUTTON_IGM_TASK_INFO_MAP = 68;

    //宠物
    public static final int BUTTON_IGM_PET_ATTACK = 69;
    public static final int BUTTON_IGM_PET_DEFEND = 70;
    public static final int BUTTON_IGM_PET_XP = 71;
    public static final int BUTTON_IGM_PET_HP = 72;

    //IGM SETTING
    public static final int BUTTON_IGM_SETTING_MUSIC_OFF = 96;
    public static final int BUTTON_IGM_SETTING_MUSIC_ON = 97;
    public static final int BUTTON_IGM_SETTING_SFX_OFF = 98;
    public static final int BUTTON_IGM_SETTING_SFX_ON = 99;
    public static final int BUTTON_IGM_SETTING_SHAKE_OFF = 100;
    public static final int BUTTON_IGM_SETTING_SHAKE_ON = 101;
    public static final int BUTTON_IGM_SETTING_VOLUME = 102;
    public static final int BUTTON_IGM_YES = 103;
    public static final int BUTTON_IGM_NO = 104;

    // 坐骑
    public static final int BUTTON_IGM_PET_ADD_POINT = 147;

    //商店
    public static final int BUTTON_IGM_SHOP = 117;
    /**
     * The shop ids are not contiguous. ITEM5 is 148, not 128; 128 is SHOP_UP, so no slot id can be
     * computed from ITEM1.
     */
    public static final int BUTTON_IGM_SHOP_WEAPONS = 118;
    public static final int BUTTON_IGM_SHOP_ARMOR = 119;
    public static final int BUTTON_IGM_SHOP_JEWELRY = 120;
    public static final int BUTTON_IGM_SHOP_OTHER = 121;
    public static final int BUTTON_IGM_SHOP_MATERIALS = 122;
    public static final int BUTTON_IGM_SHOP_GIFTS = 123;
    public static final int BUTTON_IGM_SHOP_ITEM1 = 124;
    public static final int BUTTON_IGM_SHOP_ITEM2 = 125;
    public static final int BUTTON_IGM_SHOP_ITEM3 = 126;
    public static final int BUTTON_IGM_SHOP_ITEM4 = 127;
    public static final int BUTTON_IGM_SHOP_ITEM5 = 148;
    public static final int BUTTON_IGM_SHOP_UP = 128;
    public static final int BUTTON_IGM_SHOP_DOWN = 129;
    public static final int BUTTON_IGM_SHOP_YES = 130;


    public static final int BUTTON_IGM_NUMBER_ADD = 131;
    public static final int BUTTON_IGM_NUMBER_REDUCE = 132;

    public static final int BUTTON_IGM_UP = 140;
    public static final int BUTTON_IGM_DOWN = 141;

    public static final int BUTTON_IGM_MAGGICE_SELECT = 141;
    public static final int BUTTON_IGM_MAGGICE_OK = 142;
    public static final int BUTTON_IGM_MAGGICE_BACK = 143;

    public static final int BUTTON_IGM_SHOP_UPDATE_GIFTS = 133;
    public static final int BUTTON_IGM_SHOP_ONLINE_GIFTS = 134;
    public static final int BUTTON_IGM_SHOP_GIFTS_1 = 135;
    public static final int BUTTON_IGM_SHOP_GIFTS_2 = 136;
    public static final int BUTTON_IGM_SHOP_GIFTS_3 = 137;
    public static final int BUTTON_IGM_SHOP_RECHARGE = 138;
    public static final int BUTTON_IGM_SHOP_BACK = 139;


    public static final int BUTTON_IGM_STRENGTHEN_SELECT = 144;
    public static final int BUTTON_IGM_STRENGTHEN_OK = 145;
    public static final int BUTTON_IGM_STRENGTHEN_BACK = 146;

    //装备
    public static final int BUTTON_IGM_EQUIP_HEAD = 8;
    public static final int BUTTON_IGM_EQUIP_JACKET = 9;
    public static final int BUTTON_IGM_EQUIP_PANTS = 10;
    public static final int BUTTON_IGM_EQUIP_SHOES = 11;
    public static final int BUTTON_IGM_EQUIP_WEAPONS = 12;

    public static final int BUTTON_IGM_EQUIP_JEWELRY1 = 13;
    public static final int BUTTON_IGM_EQUIP_JEWELRY2 = 14;
    public static final int BUTTON_IGM_EQUIP_INFO_CHANGE = 15;
    public static final int BUTTON_IGM_EQUIP_INFO_BACK = 16;


    //背包
    public static final int BUTTON_IGM_ITEM_EQUIP = 17;
    public static final int BUTTON_IGM_ITEM_METERIALS = 18;
    public static final int BUTTON_IGM_ITEM_OTHERS = 19;

    /**
     * The 24 bag slots are contiguous: ITEM_n = 19 + n, e.g. ITEM_1 = 20 and ITEM_24 = 43. SCROLL
     * comes right after at 44.
     */
    public static final int BUTTON_IGM_ITEM_1 = 20;
    public static final int BUTTON_IGM_ITEM_2 = 21;
    public static final int BUTTON_IGM_ITEM_3 = 22;
    public static final int BUTTON_IGM_ITEM_4 = 23;
    public static final int BUTTON_IGM_ITEM_5 = 24;
    public static final int BUTTON_IGM_ITEM_6 = 25;
    public static final int BUTTON_IGM_ITEM_7 = 26;
    public static final int BUTTON_IGM_ITEM_8 = 27;
    public static final int BUTTON_IGM_ITEM_9 = 28;
    public static final int BUTTON_IGM_ITEM_10 = 29;
    public static final int BUTTON_IGM_ITEM_11 = 30;
    public static final int BUTTON_IGM_ITEM_12 = 31;
    public static final int BUTTON_IGM_ITEM_13 = 32;
    public static final int BUTTON_IGM_ITEM_14 = 33;
    public static final int BUTTON_IGM_ITEM_15 = 34;
    public static final int BUTTON_IGM_ITEM_16 = 35;
    public static final int BUTTON_IGM_ITEM_17 = 36;
    public static final int BUTTON_IGM_ITEM_18 = 37;
    public static final int BUTTON_IGM_ITEM_19 = 38;
    public static final int BUTTON_IGM_ITEM_20 = 39;
    public static final int BUTTON_IGM_ITEM_21 = 40;
    public static final int BUTTON_IGM_ITEM_22 = 41;
    public static final int BUTTON_IGM_ITEM_23 = 42;
    public static final int BUTTON_IGM_ITEM_24 = 43;
    public static final int BUTTON_IGM_ITEM_SCROLL = 44;
    public static final int BUTTON_IGM_ITEM_INFO_USE = 45;
    public static final int BUTTON_IGM_ITEM_INFO_DESTROY = 46;

    //技能
    public static final int BUTTON_IGM_SKILL_FIST = 86;
    public static final int BUTTON_IGM_SKILL_DEFEND = 85;
    public static final int BUTTON_IGM_SKILL_INFO_1 = 80;
    public static final int BUTTON_IGM_SKILL_INFO_2 = 81;
    public static final int BUTTON_IGM_SKILL_INFO_3 = 82;
    public static final int BUTTON_IGM_SKILL_INFO_4 = 83;
    public static final int BUTTON_IGM_SKILL_INFO_5 = 84;
    public static final int BUTTON_IGM_SKILL_INFO_ADD_POINT = 79;
    public static final int BUTTON_IGM_SKILL_HANDS = 87;
    public static final int BUTTON_IGM_SKILL_LANCE = 88;

    //选项
    public static final int BUTTON_IGM_OPTION_CONTINUE = 73;
    public static final int BUTTON_IGM_OPTION_INFO = 74;
    public static final int BUTTON_IGM_OPTION_SETTING = 75;
    public static final int BUTTON_IGM_OPTION_MAINMENU = 76;
    public static final int BUTTON_IGM_OPTION_SAVE = 77;
    public static final int BUTTON_IGM_OPTION_QUIT = 78;

    //帮助
    public static final int BUTTON_IGM_HELP_1 = 89;
    public static final int BUTTON_IGM_HELP_2 = 90;
    public static final int BUTTON_IGM_HELP_3 = 91;
    public static final int BUTTON_IGM_HELP_4 = 92;
    public static final int BUTTON_IGM_HELP_5 = 93;
    public static final int BUTTON_IGM_HELP_6 = 94;
    public static final int BUTTON_IGM_HELP_7 = 95;

    public static final int BUTTON_IGM_HELP_LEFT = 105;
    public static final int BUTTON_IGM_HELP_RIGHT = 106;

    //左右角色切换
    public static final int BUTTON_IGM_HERO_LEFT1 = 107;
    public static final int BUTTON_IGM_HERO_LEFT2 = 108;
    public static final int BUTTON_IGM_HERO_LEFT3 = 109;
    public static final int BUTTON_IGM_HERO_LEFT4 = 110;
    public static final int BUTTON_IGM_HERO_RIGHT1 = 111;
    public static final int BUTTON_IGM_HERO_RIGHT2 = 112;
    public static final int BUTTON_IGM_HERO_RIGHT3 = 113;
    public static final int BUTTON_IGM_HERO_RIGHT4 = 114;


    public static final int BUTTON_IGM_LOGIN1 = 115;
    public static final int BUTTON_IGM_LOGIN2 = 116;

    //新版本更新
    public static final int BUTTON_NEW_VERSION_BACK = 149;
    /**
     * The update screen states are 0 to 6. SUCCESSED (6) is the last.
     */
    private static final int NEW_VERSION_STATE_INIT = 0;
    private static final int NEW_VERSION_STATE_SEARCH = 1;
    private static final int NEW_VERSION_STATE_CONNECT_FAIL = 2;
    private static final int NEW_VERSION_STATE_LOADING = 3;
    private static final int NEW_VERSION_STATE_NOT_FIND = 4;
    private static final int NEW_VERSION_STATE_DOWNLOAD_FAIL = 5;
    private static final int NEW_VERSION_STATE_SUCCESSED = 6;

    // 新手引导步骤
    private static final int GUIDE_STATE_UI_DIRECTION = 0;
    private static final int GUIDE_STATE_UI_TRANSLATE_DOOR = 1;
    private static final int GUIDE_STATE_UI_CLICK_BUTTON = 2;
    private static final int GUIDE_STATE_UI_SKILL_BUTTON = 3;
    private static final int GUIDE_STATE_IGM_CALL = 4;
    private static final int GUIDE_STATE_IGM_STATE = 5;
    private static final int GUIDE_STATE_IGM_EQUIP = 6;
    private static final int GUIDE_STATE_IGM_ITEM = 7;
    private static final int GUIDE_STATE_IGM_QUEST = 8;
    private static final int GUIDE_STATE_IGM_SKILL = 9;
    private static final int GUIDE_STATE_IGM_PET = 10;
    private static final int GUIDE_STATE_IGM_OPTION = 11;
    private static final int GUIDE_STATE_END = 12;

    /**
     * Each skill row is laid out with the name 80 and the background 100 pixels below its base y.
     */
    public static final int SKILL_MAX = 5;
    public static final int SKILL_NAME_OFFSET_Y = 80;
    public static final int SKILL_BG_OFFSET_Y = 100;
    public static final int GK_MENU_OK_POS_Y = 285;
    public static final int GK_MENU_NO_POS_Y = 220;
    public static final int GK_MENU_YES_POS_Y = 220;
    //--------------------目录选项位置-----------------------
    public static final int GK_SCRIPT_POUND_POS_Y = 0;
    //目录每一个选项高度
    public static final int GK_SCRIPT_SELECT_H = 85;
    public static final int GK_SCRIPT_SELECT_POS_X = 0;
    // 菜单左右边距
    public static final int GK_MENU_POS_X_OFFSET = 0;
    public static final int GK_MENU_POS_Y_OFFSET = 0;
    public static final int BUTTON_MORE_GAMES = 154;
    public static final int BUTTON_QQ_SMS_YES = 152;
    public static final int BUTTON_QQ_SMS_NO = 153;
    public static final int BUTTON_TENCENT_GAME_CENTER = 150;
    public static final int BUTTON_TENCENT_ACHIEVEMENT = 151;
    public static final int BUTTON_GAME_LIVE = 155;
    public static final int SPRITE_FANG_XIANG_JIAN = 29;
    public static final int SPRITE_JIAOXUE02 = 168;
    public static final int SPRITE_JIXUYOUXI = 169;
    /**
     * The pad buttons form a cross: up and down at x 45, left at x 0 and right at x 100. The
     * diagonal row sits at y 260, between up (180) and left/right (340).
     */
    public static final int GK_DIRECTION_UP_POS_X = 45;
    public static final int GK_DIRECTION_UP_POS_Y = 180;
    //移动
    public static final int GK_DIRECTION_DOWN_POS_X = 45;
    public static final int GK_DIRECTION_DOWN_POS_Y = 410;
    public static final int GK_DIRECTION_LEFT_POS_X = 0;
    public static final int GK_DIRECTION_LEFT_POS_Y = 340;
    public static final int GK_DIRECTION_RIGHT_POS_X = 100;
    public static final int GK_DIRECTION_RIGHT_POS_Y = 340;
    public static final int GK_DIRECTION_UPX_POS_Y = 260;
    public static final int GK_DIRECTION_UPLEFT_POS_X = 0;
    public static final int GK_DIRECTION_UPLEFT_POS_Y = 260;
    public static final int GK_DIRECTION_UPRIGHT_POS_X = 100;
    public static final int GK_DIRECTION_UPRIGHT_POS_Y = 260;


    // 移动区域
    // 左上
    public static final int BUTTON_UPLEFT_X = 0;
    public static final int BUTTON_UPLEFT_Y = 240;
    public static final int BUTTON_UPLEFT_W = 90;
    public static final int BUTTON_UPLEFT_H = 132;
    // 上
    public static final int BUTTON_UP_X = 90;
    public static final int BUTTON_UP_Y = 240;
    public static final int BUTTON_UP_W = 60;
    public static final int BUTTON_UP_H = 146;
    // 右上
    public static final int BUTTON_UPRIGHT_X = 150;
    public static final int BUTTON_UPRIGHT_Y = 240;
    public static final int BUTTON_UPRIGHT_W = 93;
    public static final int BUTTON_UPRIGHT_H = 132;
    // 左
    public static final int BUTTON_LEFT_X = 0;
    public static final int BUTTON_LEFT_Y = 372;
    public static final int BUTTON_LEFT_W = 90;
    public static final int BUTTON_LEFT_H = 108;
    // 右
    public static final int BUTTON_RIGHT_X = 150;
    public static final int BUTTON_RIGHT_Y = 372;
    public static final int BUTTON_RIGHT_W = 93;
    public static final int BUTTON_RIGHT_H = 108;
    // 下
    public static final int BUTTON_DOWN_X = 90;
    public static final int BUTTON_DOWN_Y = 410;
    public static final int BUTTON_DOWN_W = 60;
    public static final int BUTTON_DOWN_H = 70;
    // 偏移坐标用
    public static final int BUTTON_OFFSET_Y = 0;
    //-----------------------  提示框类型-----------------------。
    public static final int OLD_DIALOG_SIDE = 4;
    public static final int OLD_DIALOG_W = 222;
    public static final int OLD_DIALOG_H = 113;
    // 信息框背景尺寸
    private static final int INFO_BG_SIDE = 4;
    private static final int INFO_BG_W = 166;
    private static final int INFO_BG_H = 128;


    //-----------------------------------------------------恢复用数据-------------------------------------------------------
    static byte[][] CEffectScreen_pRect = null;
    static int CEffectScreen_nType = 0;
    static int CEffectScreen_nW = 0;
    static int CEffectScreen_nH = 0;
    static int CEffectScreen_nParam = 0;
    static int CEffectScreen_nCount = 0;
    static int CEffectScreen_nPause = 0;
    static int[] CLayer_nLayerType = null;
    static short CLayerTile_nTile = 0;
    static short[][] CLayerTile_nImg = null;
    static short[][] CLayerTile_nAttr = null;
    static Image[][][] CLayerTile_pImg = null;
    static short[] CLayerSprite_nSpr = null;
    static short[] CLayerSprite_nSprFile = null;
    static short[] CLayerSprite_index = null;
    static int[] CLayerSprite_pPal = null;
    static int[][] CLayerUI_nBuf = null;
    static String[] CLayerUI_pString = null;
    static int CLayerUI_nBufNum = 0;
    static Image CLayerUI_pImg = null;
    static Image CLayerUI_pImgFace = null;
    static int CLayerUI_nX = 0;
    static int CLayerUI_nY = 0;
    static String CLayerUI_pStr = null;
    static int CLayerUI_nStr = 0;
    static int CLayerUI_nMonHP1 = 0;
    static int CLayerUI_nMonHP2 = 0;
    static int CLayerUI_nStrItem = 0;
    static int CLayerUI_nStrIndex = 0;
    static int[] CLayerUI_nCount = null;
    static short[] CLayerUI_nItemColor = null;
    static int CLayerUI_nStrCount = 0;
    static int CLayerBack_nQuest = 0;
    static int CLayerBack_nTimer = 0;
    static Image CLayerBack_pImgBG = null;
    static Image CLayerBack_pImg = null;
    static short CLayerBack_nPalInfo = 0;
    static byte[] CLayerBack_pPal = null;
    static short CLayerBack_nR = 0;
    static short CLayerBack_nG = 0;
    static short CLayerBack_nB = 0;
    static int CLayerBack_nH1 = 0;
    static int CLayerBack_nH2 = 0;
    static int CLayerBack_nY = 0;
    static int CLayerBack_nY1 = 0;
    static int CLayerBack_nY2 = 0;
    static String CLayerBack_pStr = null;
    /**
     * These two have no initializer. As static fields they default to null, the same as the
     * explicit nulls around them.
     */
    static byte[] CScript_pQuestArray;
    static byte[] CScript_pQuestState;
    static Image CScript_pImg = null;
    static short CScript_nQuest = 0;
    static short[] CPortal_nAttr = null;
    static short[] CPortal_nMap = null;
    static short[] CPortal_nPortal = null;

} //Class
