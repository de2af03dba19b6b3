package com.belromex.game.latale.large;

import com.nornetia.gamelive.GameLive;
import com.belromex.game.latale.R;
import java.io.InputStream;
import java.lang.reflect.Array;
import android.content.Intent;
import com.nornetia.gamelive.ui.home.HomeActivity;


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
    /**
     * These start at 0. Every centre-relative position below is computed from them when
     * loadButtonIGM runs, so they must be set first. With the defaults, the first header button
     * would be placed at x = -104, y = -187.
     */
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


    /**
     * Grid for the tile effects, indexed [row][column], with nH rows and nW columns. A 0 marks an
     * open cell and a 1 a covered one.
     */
    //-----------------------------------------------------恢复用数据-------------------------------------------------------
    static byte[][] CEffectScreen_pRect = null;
    static int CEffectScreen_nType = 0;
    static int CEffectScreen_nW = 0;
    static int CEffectScreen_nH = 0;
    static int CEffectScreen_nParam = 0;
    static int CEffectScreen_nCount = 0;
    // 效果层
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
    // Text
    //
    static int CLayerUI_nStr = 0;
    // Text
    //
    static int CLayerUI_nMonHP1 = 0;
    static int CLayerUI_nMonHP2 = 0;
    static int CLayerUI_nStrItem = 0;
    // Text
    //
    static int CLayerUI_nStrIndex = 0;
    static int[] CLayerUI_nCount = null;
    static short[] CLayerUI_nItemColor = null;
    // Text
    //
    static int CLayerUI_nStrCount = 0;
    static int CLayerBack_nQuest = 0;
    static int CLayerBack_nTimer = 0;
    // 背景大图片
    static Image CLayerBack_pImgBG = null;
    // 平铺背景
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
	/*
	* Nearly all game state is kept in static fields, so any value not reset by hand carries over from
	* one state, map or session to the next. The implemented interfaces make their constants usable
	* here without qualification.
	*/

	public static int currentVolumeX;
	/**
	 * Stays null until an instance is stored here; reading it earlier gives null.
	 */
	static  cGame	s_cGame_instance = null;
	public static final int k_iFont_Space_Width = 2;
	/** 技能释放点位置(X) */
	public static int			s_skillPosX;
	/** 响应一次按键 */
	public static boolean			s_skillKeyIsEffect = true;
	// Hero Object
	/** 主角 */
	public static Hero s_hero;//主角
	public static Graphics s_g;//画笔
	public static boolean gameLogoLoadHasDone = false; 
	public static boolean  isPublicPal0 = false;
	/** 游戏记录 */
	private static byte[] s_mapRecord;
	/**
	 * Index 4 is passed to Util_setSpeed, and index 28 gates the quest-101 reset at script 126.
	 */
	/**
	 * Entries are signed bytes that default to 0. Index 2 feeds currentVolumeX in loadButtonIGM.
	 */
	/**
	 * Java zero-fills this, so all 64 option slots start at 0. An index of 64 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static byte[] m_nOption = new byte[64];
	//--------------------------------------------------------------------------------GRAPHICS
	public static AnimationPlayer s_Sprite[];//动画角色
	// Hero Object
	/** 主角 */
	public static Hero m_pHero;//主角
	/** 当前状态机 */
	public static int s_stateCurrent;
	/** 下一个状态机 */
	public static int s_stateNext;
	/** 是否退出当前状态机状态 */
	public static boolean s_stateExitCurrent = false;
	/** 是否进入下一个状态机状态 */
	public static boolean s_stateEnterNext = false;
	/** 上一个状态机 */
	public static int 		s_stateLast;
	public static int s_currentFrame;
	//--------------------------------------------------------------------------------SOUND AND MUSIC 
	public static boolean s_isLevelUp = false;
	//--------------------------------------------------------------------------------LOGO AND TESTING
	Animation animTotoro;
	/**
	 * SPRITE_* values are array indices, not an ordered list. Some are declared out of numeric
	 * order (60-63, 96-100, 124-126 and 135-155 sit away from their neighbours), and 29, 90-95,
	 * 168 and 169 are unused. Check the whole block before picking a value, or two sprites will
	 * share a slot.
	 */
	public static final int SPRITE_TOTORO									= 0;
	public static final int SPRITE_TOTORO_LOADING1							= 1;//Loading(滚动条)
	public static final int SPRITE_TOTORO_LOADING2							= 2;
	public static final int SPRITE_UI2_DIRECTION							= 3;
	public static final int SPRITE_UI2_SKILL1								= 4;
	public static final int SPRITE_UI2_SKILL2								= 5;
	public static final int SPRITE_UI2_SKILL3								= 6;
	public static final int SPRITE_UI2_SKILL4								= 7;
	public static final int SPRITE_UI2_SKILL5								= 8;
	public static final int SPRITE_UI2_ATTACH								= 9;
	public static final int SPRITE_UI2_PORTRAIT_BG							= 10;//头像底色
	public static final int SPRITE_UI2_PORTRAIT								= 11;//头像
	public static final int SPRITE_UI2_BG									= 12;
	public static final int SPRITE_UI2_HP									= 13;//蓝条
	public static final int SPRITE_UI2_SP									= 14;//绿条
	public static final int SPRITE_UI2_MAP									= 15;
	public static final int SPRITE_UI2_IGM_DIRECTION						= 16;
	public static final int SPRITE_UI2_IGM_BACK								= 17;
	public static final int SPRITE_UI2_IGM_OK								= 18;
	public static final int SPRITE_UI2_IGM_ZHISHI1							= 19;
	public static final int SPRITE_UI2_IGM_ZHISHI2							= 20;
	public static final int SPRITE_UI2_IGM_XING								= 21;
	public static final int SPRITE_UI2_IGM_JING								= 22;
	public static final int SPRITE_UI2_XP									= 23;
	public static final int SPRITE_UI2_LV1									= 24;
	public static final int SPRITE_UI2_LV2									= 25;
	public static final int SPRITE_UI2_LV3									= 26;
	public static final int SPRITE_LEVELUP_EFFECT							= 27;
	public static final int SPRITE_UI2_IGM_ZERO					 			= 28;
	/** 主角 */
	public static final int SPRITE_MENUX_STRTUS								= 30;//主角
	/** 主角装备栏 */
	public static final int SPRITE_MENUX_EQUIP								= 31;//装备
	/** 主角背包栏 */
	public static final int SPRITE_MENUX_ITEM								= 32;//物品
	/** 主角护身符栏 */
	public static final int SPRITE_MENUX_QUEST								= 33;//护符
	/** 主角技能栏 */
	public static final int SPRITE_MENUX_SKILL								= 34;//技能
	/** 宠物 */
	public static final int SPRITE_MENUX_PET								= 35;//宠物
	/** 选项界面 */
	public static final int SPRITE_MENUX_OPTION								= 36;//选项界面
	/**
	 * The ten digit ids are consecutive, so digit d maps to SPRITE_MENUX_NUMBER00 + d, for example
	 * 7 maps to 37 + 7 = 44. Renumbering any of them breaks that mapping.
	 */
	public static final int SPRITE_MENUX_NUMBER00							= 37;//0
	public static final int SPRITE_MENUX_NUMBER01							= 38;//1
	public static final int SPRITE_MENUX_NUMBER02							= 39;//2
	public static final int SPRITE_MENUX_NUMBER03							= 40;//3
	public static final int SPRITE_MENUX_NUMBER04							= 41;//4
	public static final int SPRITE_MENUX_NUMBER05							= 42;//5
	public static final int SPRITE_MENUX_NUMBER06							= 43;//6
	public static final int SPRITE_MENUX_NUMBER07							= 44;//7
	public static final int SPRITE_MENUX_NUMBER08							= 45;//8
	public static final int SPRITE_MENUX_NUMBER09							= 46;//9
	public static final int SPRITE_MENUX_SIGN01								= 47;//加号
	public static final int SPRITE_MENUX_SIGN02								= 48;//冒号
	public static final int SPRITE_MENUX_SIGN03								= 49;//除号
	public static final int SPRITE_MENUX_SIGN04								= 50;//*号
	public static final int SPRITE_MENUX_MARK								= 51;//扣除
	public static final int SPRITE_MENUX_USE								= 52;//使用
	public static final int SPRITE_MENUX_DESTROY							= 53;//销毁
	public static final int SPRITE_MENUX_BUY								= 54;//购买
	public static final int SPRITE_MENUX_INFO								= 55;//信息
	public static final int SPRITE_MENUX_SALE								= 56;//销售 
	public static final int SPRITE_MENUX_REPLACE							= 57;//替换
	public static final int SPRITE_MENUX_POPUP01							= 58;//医药
	/** 返回键 */
	public static final int SPRITE_MENUX_RETURN								= 59;
	/**
	 * 64 and 65 follow the group 60-63, which is declared further down.
	 */
	public static final int SPRITE_MENUX_QUEST_LONGQING						= 64;
	public static final int SPRITE_MENUX_QUEST_JINGLING						= 65;
	public static final int SPRITE_MENUX_OPTION_01							= 66;
	public static final int SPRITE_MENUX_OPTION_02							= 67;
	public static final int SPRITE_MENUX_OPTION_03							= 68;
	public static final int SPRITE_MENUX_OPTION_04							= 69;
	public static final int SPRITE_MENUX_OPTION_05							= 70;
	public static final int SPRITE_MENUX_OPTION_06							= 71;
	public static final int SPRITE_MENUX_PET01								= 72;
	public static final int SPRITE_MENUX_PET02								= 73;
	public static final int SPRITE_MENUX_PET03								= 74;
	public static final int SPRITE_MENUX_PET04								= 75;
	public static final int SPRITE_MENUX_SKILL01							= 76;
	public static final int SPRITE_MENUX_SKILL02							= 77;
	public static final int SPRITE_MENUX_SKILL03							= 78;
	public static final int SPRITE_MENUX_SKILL04							= 79;
	/** 购物丢弃 */
	public static final int SPRITE_MENUX_DUSTBIN							= 80;
	public static final int SPRITE_MENUX_OK									= 81;
	public static final int SPRITE_MENUX_DUSTBIN_SELECT						= 82;
	public static final int SPRITE_MENUX_SETTING_UP							= 83;
	public static final int SPRITE_MENUX_SETTING_UP_OFF						= 84;
	public static final int SPRITE_MENUX_SETTING_UP_ON						= 85;
	public static final int SPRITE_MENUX_NMGV								= 86;
	public static final int SPRITE_MENUX_NMGV_GOODS							= 87;
	public static final int SPRITE_MENUX_POINT								= 88;//		dian 
	public static final int SPRITE_MENUX_ADDTION							= 89;//		jia
	/**
	 * These fill ids 60-63 between SPRITE_MENUX_RETURN (59) and SPRITE_MENUX_QUEST_LONGQING (64).
	 * Note that BEILUOSI is 62 and YILAIYASI is 63.
	 */
	public static final int SPRITE_MENUX_ITEM_								= 60;
	public static final int SPRITE_MENUX_SELECT								= 61;
	public static final int SPRITE_MENUX_QUEST_YILAIYASI					= 63;
	public static final int SPRITE_MENUX_QUEST_BEILUOSI						= 62;
	////////////////////////////////////////////////////////////////////
	public static final int SPRITE_MENUX_ICON_01					= 101;
	public static final int SPRITE_MENUX_ICON_02					= 102;
	public static final int SPRITE_MENUX_ICON_03					= 103;
	public static final int SPRITE_MENUX_SHOP					= 104;//shop
	public static final int SPRITE_MENUX_KNAPSACK					= 105;//knapsack
	public static final int SPRITE_MENUX_UGGRADE					= 106;//uggrade
	public static final int SPRITE_MENUX_ENCHANT					= 107;
	public static final int SPRITE_MENUX_POPUP_SHOP					= 108;
	public static final int SPRITE_MENUX_MUSIC01					= 109;
	public static final int SPRITE_MENUX_MUSIC02					= 110;
	public static final int SPRITE_MENUX_MUSIC03					= 111;
	/**
	 * The name skips 04, but the value does not; MUSIC01 to MUSIC05 occupy 109-112 with no gap.
	 */
	public static final int SPRITE_MENUX_MUSIC05					= 112;
	public static final int SPRITE_MENUX_POPUP_MENU					= 113;

	public static final int SPRITE_MENUX_POPUP_SHOP01					= 114;
	public static final int SPRITE_MENUX_EXPLAIN					= 115;//explain
	public static final int SPRITE_MENUX_SAVE					= 116;//save
	public static final int SPRITE_MENUX_END					= 117;
	public static final int SPRITE_MENUX_ARROWHEAD					= 118;

	public static final int SPRITE_MENUX_REGISTER					= 119;
	public static final int SPRITE_MENUX_ID01					= 120;// sign up 
	public static final int SPRITE_MENUX_ID02					= 121;
	public static final int SPRITE_MENUX_ID03					= 122;
	/**
	 * 100 sits between SPRITE_MENUX_SKILL_SPEAR (99) and SPRITE_MENUX_ICON_01 (101), even though
	 * it is declared here.
	 */
	public static final int SPRITE_MENUX_POPUP_SHOP_F					= 100;

	public static final int SPRITE_MENUX_DIY					= 123;
	/**
	 * 124, 125 and 126 are listed in reverse order.
	 */
	public static final int SPRITE_MENUX_HLEP_EXPLAIN					= 126;
	public static final int SPRITE_MENUX_GIRL					= 125;
	public static final int SPRITE_MENUX_BOY					= 124;

	public static final int SPRITE_MENUX_01					= 127;
	public static final int SPRITE_MENUX_02					= 128;
	public static final int SPRITE_MENUX_03					= 129;
	public static final int SPRITE_MENUX_04					= 130;
	public static final int SPRITE_MENUX_05					= 131;
	public static final int SPRITE_MENUX_06					= 132;
	public static final int SPRITE_MENUX_07					= 133;
	public static final int SPRITE_MENUX_08					= 134;

	public static final int SPRITE_MENUX_BACK					= 138;

	/**
	 * The title ids 140-155 are not declared in numeric order.
	 */
	public static final int SPRITE_MENUX_TITLE_OPTION			= 145;
	public static final int SPRITE_MENUX_TITLE_ITEM				= 144;
	public static final int SPRITE_MENUX_TITLE_QUSET			= 143;
	public static final int SPRITE_MENUX_TITLE_EQUIP			= 142;
	public static final int SPRITE_MENUX_TITLE_PET				= 141;
	public static final int SPRITE_MENUX_TITLE_STRUS			= 140;
	public static final int SPRITE_MENUX_TITLE_SHOP				= 147;//shop 
	public static final int SPRITE_MENUX_TITLE_SHOP01			= 148;
	public static final int SPRITE_MENUX_TITLE_SKILL			= 146;
	public static final int SPRITE_MENUX_TITLE_EQUIP01			= 151;
	public static final int SPRITE_MENUX_TITLE_ITEM01			= 152;
	public static final int SPRITE_MENUX_TITLE_QUSET01			= 153;
	public static final int SPRITE_MENUX_TITLE_SKILL01			= 154;
	public static final int SPRITE_MENUX_TITLE_PET01			= 155;
	public static final int SPRITE_MENUX_BANK					= 139;
	public static final int SPRITE_MENUX_DOWN					= 137;
	public static final int SPRITE_MENUX_UP					= 136;
	public static final int SPRITE_MENUX_TEACHING					= 135;
	public static final int SPRITE_MENUX_TITLE_OPTION01			= 149;

	public static final int SPRITE_MENUX_TITLE_STRTUS01			= 150;
	////////////////////////////////////////////////////////////////////


	public static final int SPRITE_MENUX_SKILL_PASSIVENESS			= 96;//shandjian
	public static final int SPRITE_MENUX_SKILL_FISTS				= 97;//quan
	public static final int SPRITE_MENUX_SKILL_BOTH_HANDS			= 98;//bushuang
	public static final int SPRITE_MENUX_SKILL_SPEAR				= 99;//barjian

	/**
	 * 156-161 are declared out of order.
	 */
	public static final int SPRITE_LOGIN_SKIP				= 161;
	public static final int SPRITE_LOGIN_LOGIN				= 157;
	public static final int SPRITE_LOGIN_LOGIN01				= 158;
	public static final int SPRITE_LOGIN_LOGIN02				= 159;
	public static final int SPRITE_LOGIN_REGISTER				= 156;
	public static final int SPRITE_LOGIN_QUAN				= 160;


	public static final int SPRITE_TEACHING_GIRL				= 162;
	public static final int SPRITE_MENUX_SELECT01				= 163;




	public static final int SPRITE_MENUX2_MONEY01				= 164;
	public static final int SPRITE_MENUX2_MAP01				= 165;
	public static final int SPRITE_MENUX2_SHOPP				= 166;
	public static final int SPRITE_MENUX2_TOUXIANG				= 167;

	/**
	 * 168 and 169 are unused; this group starts at 170.
	 */
	public static final int SPRITE_SHEZHI				= 171;
	public static final int SPRITE_YOUXISHUOMING				= 170;
	public static final int SPRITE_ZHUCAIDAN				= 172;
	public static final int SPRITE_YOUXICHUCUN				= 173;
	public static final int SPRITE_YOUXIJIESHU				= 174;
	public static final int SPRITE_MENUX2_XUANZHONG				= 175;
	public static final int SPRITE_MENUX2_XUAN				= 176;
	public static final int SPRITE_MENUX2_YUAN				= 177;
	public static final int SPRITE_MENUX2_SHOPICON				= 178;
	public static final int SPRITE_MENUX2_SHIYONG				= 179;
	public static final int SPRITE_MENUX2_SHIWAN				= 180;
	public static final int SPRITE_MENUX2_QUEDING				= 181;
	/**
	 * This is the highest sprite id, 182. SPRITE_MAX sizes the sprite arrays and must stay at
	 * least one above the largest id, so it is 183 now. A new id of 183 or more also needs
	 * SPRITE_MAX raised.
	 */
	public static final int SPRITE_MENUX_CHONGZHI				= 182;
	
	/** 精灵数据数组最大数 */
	public static final int	SPRITE_MAX = 183;

	public static final int TEXT_MAX = 2513;
	public static final int TOUCH_ATTACK_KEY_H = 100;
	public static final int TOUCH_ATTACK_KEY_W = 100;
	public static final int TOUCH_GAME_KEY_H = 80;
	public static final int TOUCH_GAME_KEY_W = 100;
	public static final int TOUCH_MENU_KEY_H = 90;
	public static final int TOUCH_MENU_KEY_W = 90;
	public static final int TOUCH_SKILL_KEY_H = 65;
	public static final int TOUCH_SKILL_KEY_W = 65;
	public static final int UI2_ATTACK_POS_X = 92;
	public static final int UI2_ATTACK_POS_Y = 56;
	public static final int UI2_BLOOD_LEN = 134;
	public static final int UI2_DIRECTION_POS_X = 93;
	public static final int UI2_DIRECTION_POS_Y = 330;
	public static final int UI2_EXP_LEN = 100;
	/**
	 * The HP and SP offsets are mirror values, -70 and 70. Change them together if the layout
	 * should stay symmetric.
	 */
	public static final int UI2_HP_POS_X = -70;
	public static final int UI2_IGM_BACK_OFFSET_X = 80;
	public static final int UI2_IGM_BACK_OFFSET_Y = 270;
	public static final int UI2_IGM_LEFT_ARROW_X = 648;
	public static final int UI2_IGM_LEFT_ARROW_Y = 111;
	public static final int UI2_IGM_OK_OFFSET_X = 80;
	public static final int UI2_IGM_OK_OFFSET_Y = 170;
	public static final int UI2_IGM_RIGHT_ARROW_X = 207;
	public static final int UI2_IGM_RIGHT_ARROW_Y = 111;
	public static final int UI2_IGM_X = 20;
	public static final int UI2_IGM_Y = 20;
	public static final int UI2_LV_NUM_LEN = 8;
	public static final int UI2_LV_NUM_SPACE = 1;
	public static final int UI2_LV_POS_X = -46;
	public static final int UI2_LV_POS_Y = -11;
	public static final int UI2_MAP_POS_X = 37;
	public static final int UI2_MAP_POS_Y = 57;
	public static final int UI2_PORTRAIT_POS_Y = 40;
	/**
	 * This is a float multiplier, not a pixel count. At 1.5F, a 40-pixel-wide image becomes 60.
	 */
	public static final float UI2_PORTRAIT_SCALE = 1.5F;
	public static final int UI2_SKILL1_POS_X1 = -38;
	public static final int UI2_SKILL1_POS_X2 = 47;
	public static final int UI2_SKILL1_POS_Y = 42;
	public static final int UI2_SKILL_DIS_Y = 75;
	public static final int UI2_SP_POS_X = 70;
	public static final int UI2_XP_POS_X = 28;
	public static final int UI_ITEM_MESSAGE_POS_X = 5;
	public static final int UI_ITEM_MESSAGE_POS_Y = 80;
	public static final int UI_SCRIPT_BACK_OFFSET_X = 155;
	public static final int UI_SCRIPT_OK_OFFSET_X = 155;
	public static final int UI_SCROLL_BG_H = 18;
	public static final int UI_TIP_BG_POS_Y = 24;
	public static final int UI_TITLE_BG_POS_Y = 35;
	public static final int UI_TITLE_STRING_POS_Y = 44;

	/**
	 * Statics without an initializer start at 0, false or null. Being static, they keep their last
	 * value across states unless code resets them.
	 */
	static int _last_text_len;
	static short[] _warpTextInfo;
	// ---------------------------------------------------------------------
	// 菜单
	static boolean bDungeon;
	static boolean bFillRect;
	//-- MOB_NPC
	static boolean bNearMob;
	static boolean bNearMobMessage;
	static boolean bPopup;
	static boolean bScript;
	static boolean bScriptMiss;
	static boolean bScriptScroll;
	static boolean bScroll;
	static boolean isShowAchievement;
	static int m_nCountMsg;
	static int m_nCountMsg2;
	static int m_nStrMsg;
	public static Event m_pEvent;
	// MENU
	static Menu m_pMenu;
	public static Network m_pNetwork;
	public static int[] m_pPalBody;
	public static int[] m_pPalHead;
	public static Pet m_pPet;
	static Status m_pStatus;
	// GAME
	static String m_pStr;
	static String m_pStrMsg;
	static String m_pStrTemp;
	static int map_LayerType_Index;
	static int mob_LayerType_Index;
	static short nArm;
	public static int nBX;
	public static int nBY;
	static int nBossChild;
	static int nBossChildCall;
	static int nBossLayer;
	public static int nDotTimer;
	public static int nDotTimerBest;
	public static int nDungeonX;
	public static int nDungeonY;
	static int nFaceNum;
	static short nKeyCount;
	// ///////////////////////////////////////////////////////////////////////////////////////
	// // 变量
	public static int nLCDBX1;
	// ///////////////////////////////////////////////////////////////////////////////////////
	// // 变量
	public static int nLCDBX2;
	// ///////////////////////////////////////////////////////////////////////////////////////
	// // 变量
	public static int nLCDBY1;
	// ///////////////////////////////////////////////////////////////////////////////////////
	// // 变量
	public static int nLCDBY2;
	// ///////////////////////////////////////////////////////////////////////////////////////
	// // 变量
	public static int nLCDH;
	public static int nLCDMX1;
	public static int nLCDMX2;
	public static int nLCDMY1;
	public static int nLCDMY2;
	// ///////////////////////////////////////////////////////////////////////////////////////
	// // 变量
	public static int nLCDW;
	// ///////////////////////////////////////////////////////////////////////////////////////
	// // 变量
	// pixel
	public static int nLCDX;
	// ///////////////////////////////////////////////////////////////////////////////////////
	// // 变量
	// pixel
	// Layer Info
	public static int nLCDY;
	static short nLayer;
	static short nLayerHero;
	static short nLayerMap;
	static short[] nLayerMapObj;
	static short nLayerMob;
	/**
	 * Per-layer object counts; each count bounds the matching row of pLayerMobObj.
	 */
	static short[] nLayerMobObj;
	static short nLayerPortal;
	static int nLockedPortalIndex;
	public static int nMainTimer;
	public static int nMainTimer2;
	// ///////////////////////////////////////////////////////////////////////////////////////
	// // 关卡处理
	static int nMapCurr;
	public static int nMapH;
	// ///////////////////////////////////////////////////////////////////////////////////////
	// // 关卡处理
	static int nMapLayer;
	// ///////////////////////////////////////////////////////////////////////////////////////
	// // 关卡处理
	static int nMapNext;
	static int nMapObjIndex;
	public static int nMapW;
	static int nMobObjIndex;
	static short nPortal;
	static short nPortalNext;
	static int nQuestIndex;
	static int nQuestMap;
	static int nQuestOffset;
	static int nQuestTimer;
	static int nScript;
	static int nScriptBack;
	static int nScriptCode;
	// ///////////////////////////////////////////////////////////////////////////////////////
	// // 关卡处理
	static int nScriptCount;
	static short nScriptDx;
	static short nScriptDy;
	static int nScriptLCDCnt;
	static int nScriptLCDState;
	static int nScriptMenu;
	static int nScriptOffset;
	static int nScriptQuest;
	static int nScriptState;
	static int nScriptStr;
	static int nScriptStrLine;
	static int nScriptStrMaxLines;
	static int nScriptStrName;
	static int nScriptStrPage;
	static short nSkillEffect;
	public static int nSleep;
	static short nSpr;
	static int nStr;
	static int nStrCount;
	static int nStrOffset;
	static int nTemp;
	public static int nTileH;
	public static int nTileW;
	public static TButton nextPageEquipmentInfo;
	public static TButton nextPageItem;
	public static TButton nextPageItemInfo;
	public static TButton nextPageSkillInfo;
	public static TButton nextPageTask;
	public static TButton nextPageTaskInfo;
	/**
	 * Set by loadButtonIGM to the id-102 entry of the option layout. It stays null until that
	 * method has run.
	 */
	public static TButton optionVolume;
	/**
	 * Head of a singly linked list through pNextObj.
	 */
	static cActor pArm;
	static cActor pArmLast;
	/**
	 * Heads of the effect lists; index 0 and 1 are processed by the matching Object_ProcEffect
	 * method.
	 */
	static cActor[] pEffect;
	static Image pImgFace;
	// item
	static Item[] pItemArm;
	static Item[] pItemEtc;
	static Item[] pItemFood;
	static Item[] pItemMob;
	static Item[] pItemPortion;
	static Item[] pItemShield;
	static Item[] pItemSpecial;
	static Item[] pItemStone;
	static cActor[][] pLayerMapObj;
	static cActor[][] pLayerMobObj;
	// 锁住的
	static cActor pLockedPortal;
	// ITEM
	static Item[] pMap;
	static Item[] pMonster;
	static Item[] pNPC;
	static Item[] pPuzzle;
	static Item[] pQuest;
	static CQuest pQuestTimer;
	static byte[] pScriptBackup;
	static byte[] pScriptData;
	static String pScriptStr;
	static String[] pScriptString;
	static Item[] pSkillA;
	static ASprite pSkillName;
	static Item[] pSkillP;
	static cActor pSpecialMob;
	static ASprite[] pSpr;
	static ASprite[] pSprBox;
	public static String[] s_Text;
	public static int s_UI_Exp_len;
	public static int s_UI_HP_len;
	public static int s_UI_SP_len;
	private static int s_dx;
	private static int s_dy;
	public static Image[] s_image;
	public static int s_loadingCurrentStep;
	public static boolean s_moveHero;
	private static int tipIndex;
	public static boolean s_GoToGame = true;
	public static boolean s_isContinueGame = false;
	/**
	 * These arrays have fixed lengths. An index past the length, such as 4 in nLayerMapType or 3
	 * in nScrollX, throws ArrayIndexOutOfBoundsException.
	 */
	static short[] nLayerMapType = new short[4];
	static short[] nLayerMobType = new short[12];
	static short[] nEffect = new short[2];
	// LAYER - Effect
	static cActor[] pLastEffect = new cActor[2];
	static short[] CLayerTile_nTileSet = new short[4];
	/**
	 * Only the outer array of length 4 is allocated. Each row stays null until it is assigned.
	 */
	static short[][] CLayerTile_pPal = new short[4][];
	// LAYER - BG Parrallax
	static int[] nScrollX = new int[3];
	static short[] nDX = new short[3];
	static int[] nQuestTimerIndex = new int[2];
	/**
	 * Two rows are allocated, both null, so m_pPal[0] and m_pPal[1] must be set before use.
	 */
	public static int[][] m_pPal = new int[2][];
	static int[] map_LayerType = new int[3];
	static int[] mob_LayerType = new int[13];
	public static boolean s_isGODmode = false;
	public static boolean isShowCharge = false;
	public static boolean isBuyTicket = false;
	static boolean isGoScript = false;
	static boolean isCurrentNpc = false;
	static boolean isSwitchActivate = false;
	/**
	 * Set by effects during Object_ProcEffect0 or Object_ProcEffect1 and cleared at the start of
	 * each of those passes.
	 */
	static boolean isCreateEffect = false;

// SmallFont
/**
 * These are not final. PIC_FONTS is computed once when the class initializes: SMALL 0, BIG 1,
 * count 2. Changing them later does not resize s_picFonts.
 */
public static int PIC_FONT_SMALL = 0;
public static int PIC_FONT_BIG = PIC_FONT_SMALL + 1;
public static int PIC_FONTS = PIC_FONT_BIG + 1;
/**
 * The entries are null until fonts are loaded into them.
 */
public static PicFont[] s_picFonts = new PicFont[PIC_FONTS];
/**
 * The position of each file name must match the font index: "FL12" at PIC_FONT_SMALL (0) and
 * "FL24" at PIC_FONT_BIG (1). Add entries in the same order as the indices.
 */
public static final String[] PIC_FONTS_FILENAME = 
	{
		"FL12",
		"FL24",
	};
/**
 * Each of these holds three entries, one per font size, matching the three fixed widths in
 * CHAR_W_FIX_SC.
 */
static byte [] CHAR_H_SC = new byte [3];
static byte[] CHAR_BTM_EX_H_SC = new byte[3];
static byte[] CHAR_H = new byte[3];
static byte[] CHAR_BTM_EX_H = new byte[3];
static boolean s_isSetClipText = false;
static final int[] k_iLetterDistance = {1, 1, 0, 0, 0, 0};
	/**
	 * Full-width and ASCII forms of the same sign, such as '！' and '!' or '：' and ':', are
	 * different chars. A char comparison matches only the forms listed here, so both forms are
	 * kept.
	 */
	public static final char	CHAR_SIGNS[] =
	{
		'！', '。', '％', '？', '：', 
		'，', '、', '.', '!', ':'
	};
	/** 大中小三种字的固定宽度 */
	static final byte CHAR_W_FIX_SC[] = { 4, 4, 4 };
	static boolean s_ui2_switch = false;
	static boolean s_ui2_talk = false;
	
	
	//--------------------------------------------------------------------------------游戏引擎变量
	GameInstaller download;
	private TButton buttonNewVersionBack;
	private long guideShowTime;
	private int guideState;
	private int guideSubState;
	private int guideX;
	private int guideY;
	/**
	 * Scratch value used only by the menu 14 drawing and overwritten on each use.
	 */
	private int iIndex;
	private long logoTime;
	/**
	 * Kept within 1..199 by Layer_RunStageSelect.
	 */
	private int nStageSelect;
	private int newVersionState;
	private TButton s_buttonGameLive;
	private Image s_imgGameLive;
	private int s_subState;
	private TScreen screenNewVersion;
	boolean isClick = false;
	/**
	 * Set by command 7 once a page is fully typed, and cleared while typing continues.
	 */
	boolean script_dialog_drawIcon = false;
    // Core game state dispatch (update and paint), the old menu and its buttons,
    // the new-version download flow and the guide sequence.

    /**
     * Derives every size from the display size; the game area is half the screen on each axis. For
     * example, a 1280x720 display gives SCREEN_WIDTH_HALF 640, GAME_WIDTH 640 and GAME_WIDTH_HALF
     * 320. The last instance constructed becomes s_cGame_instance.
     */
    protected cGame() {
        SCREEN_WIDTH = MainActivity.screenWidth;
        SCREEN_HEIGHT = MainActivity.screenHeight;
        SCREEN_WIDTH_HALF = SCREEN_WIDTH >> 1;
        SCREEN_HEIGHT_HALF = SCREEN_HEIGHT >> 1;
        GAME_WIDTH = SCREEN_WIDTH_HALF;
        GAME_HEIGHT = SCREEN_HEIGHT_HALF;
        GAME_WIDTH_HALF = GAME_WIDTH >> 1;
        GAME_HEIGHT_HALF = GAME_HEIGHT >> 1;
        LCDW = GAME_WIDTH;
        LCDH = GAME_HEIGHT;
        s_cGame_instance = this;
    }

    /**
     * A pending state switch is applied at the start of a frame, before keys are read and before
     * either update runs, so the new state's handlers see a whole frame from its beginning.
     */
    public void update() {
        if (s_stateExitCurrent) {
            s_stateExitCurrent = false;
            // The previous state is kept because state 12 reads s_stateLast to decide whether it
            // was opened over state 8.
            s_stateLast = s_stateCurrent;
            s_stateCurrent = s_stateNext;
            s_stateNext = -1;
            // The frame counter restarts on every state change, so per-state timing counts from
            // zero.
            CanvasView.s_currentFrame = 0;
            if (s_stateCurrent == 6) {
                TSystem.setCurScreen(1);
            } else if (s_stateCurrent == 7) {
                TSystem.setCurScreen(3);
            }
        }
        // Keys are read once, before level_update and game_update, so both act on the same key
        // snapshot in this frame.
        TSystem.updateKey();
        level_update();
        game_update();
    }

    private void level_update() {
        switch (s_stateCurrent) {
            case 6:
                Layer_Run();
                return;
            case 7:
                Layer_RunScript();
                return;
            case 8:
                m_pMenu.Popup_Proc();
                return;
            case 9:
                Layer_NewRunScreen();
                return;
            case 10:
                Layer_RunStageSelect();
                return;
            default:
                return;
        }
    }

    /**
     * s_g is set here because the static draw helpers draw through s_g rather than taking a
     * Graphics argument.
     */
    void level_paint(Graphics g) {
        s_g = g;
        switch (s_stateCurrent) {
            case 6:
                Layer_Paint();
                return;
            case 7:
                Layer_PaintScript();
                return;
            case 8:
                Layer_Popup();
                return;
            case 9:
                Layer_PaintScreen();
                return;
            case 10:
                Layer_PaintStageSelect();
                return;
            case 11:
                m_pMenu.Menu_drawMap();
                return;
            case 12:
                // In state 12 the map is drawn only when the state was not entered from 8 and
                // AccountManager.s_State is non-zero.
                if (s_stateLast != 8 && AccountManager.s_State != 0) {
                    m_pMenu.Menu_drawMap();
                    return;
                }
                return;
            case 13:
                Layer_Paint();
                return;
            default:
                return;
        }
    }

    public void startGame_oldMenu() {
        switchState(5);
        game_init();
    }

    private void game_update() {
        switch (s_stateCurrent) {
            case 5:
                Loading_Update();
                return;
            case 7:
                // In state 7 the in-game UI is updated only for script code 20 or codes 50 and
                // above.
                if (nScriptCode == 20 || nScriptCode >= 50) {
                    updateIGM_UI();
                    return;
                }
                return;
            case 8:
                updateIGM();
                return;
            case 11:
                m_pMenu.updateSelectHero();
                return;
            case 12:
                AccountManager.update();
                return;
            case 13:
                updateGuide();
                return;
            default:
                return;
        }
    }

    /**
     * Draws a 222x113 panel around the given centre: an outer fill, a fill inset by 4 px, then a
     * white body starting 32 px below the inner top, which leaves a 32 px title band. The two item
     * boxes span dx-88..dx-29 and dx+29..dx+88, so they sit symmetric about the centre.
     */
    public static void drawMenu_DialogBG(int center_dx, int center_dy) {
        s_g.setColor(49, 76, 98);
        s_g.fillRect(center_dx - 111, center_dy - 57, 222, 113);
        s_g.setColor(255, 202, 115);
        s_g.fillRect((center_dx - 111) + 4, (center_dy - 57) + 4, 214, 105);
        s_g.setColor(255, 255, 255);
        s_g.fillRect((center_dx - 111) + 4, (center_dy - 57) + 4 + 32, 214, 68);
        drawMenu_DialogItemBG(center_dx - 88, center_dy + 9);
        drawMenu_DialogItemBG(center_dx + 29, center_dy + 9);
    }

    /**
     * Draws a 59x20 box with a 4 px border, leaving a 51x12 inner fill.
     */
    public static void drawMenu_DialogItemBG(int leftTop_dx, int leftTop_dy) {
        s_g.setColor(255, 202, 115);
        s_g.fillRect(leftTop_dx, leftTop_dy, 59, 20);
        s_g.setColor(255, 218, 148);
        s_g.fillRect(leftTop_dx + 4, leftTop_dy + 4, 51, 12);
    }

    /**
     * All positions are offsets from the screen centre or edges, so the layout follows the display
     * size. For example, buttons[0] spans s_dx-129..s_dx-20 and buttons[1] spans
     * s_dx+19..s_dx+128.
     */
    public static void loadButtonOldMenu() {
        s_dx = SCREEN_WIDTH_HALF;
        s_dy = SCREEN_HEIGHT_HALF;
        new TScreen(57);
        TButton[] buttons = new TButton[2];
        buttons[0] = new TButton(103, (s_dx - 43) - 86, s_dy, 109, 49);
        buttons[1] = new TButton(104, s_dx + 19, s_dy, 109, 49);
        new TScreen(58);
        TButton[] btnArray = new TButton[1];
        btnArray[0] = new TButton(103, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        new TScreen(59);
        TButton[] btnArray2 = new TButton[9];
        btnArray2[0] = new TButton(262160, (SCREEN_WIDTH_HALF - 119) - 120, SCREEN_HEIGHT_HALF + 18, 37, 68);
        btnArray2[1] = new TButton(524352, (SCREEN_WIDTH_HALF - 82) - 86, SCREEN_HEIGHT_HALF + 18, 41, 68);
        btnArray2[2] = new TButton(65540, (SCREEN_WIDTH_HALF - 82) - 124, SCREEN_HEIGHT_HALF - 34, 41, 68);
        btnArray2[3] = new TButton(131328, (SCREEN_WIDTH_HALF - 82) - 124, SCREEN_HEIGHT_HALF + 71, 41, 68);
        btnArray2[4] = new TButton(1048608, SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF, 56, 56);
        btnArray2[5] = new TButton(32768, SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF - 68, 56, 56);
        // This button sits flush with the top-right corner: x = SCREEN_WIDTH - 119 with width 119.
        btnArray2[6] = new TButton(16384, SCREEN_WIDTH - 119, 0, 119, 47);
        // Slot 7 is filled only on channel 12; on other channels it stays null.
        if (ChannelManager.isChannel(12)) {
            btnArray2[7] = new TButton(154, 0, 0, 130, 66);
        }
        btnArray2[8] = new TButton(155, SCREEN_WIDTH_HALF - 149, 9, 76, 71);
        if (ChannelManager.isChannel(12)) {
            new TScreen(67);
            TButton[] btnArray3 = new TButton[1];
            btnArray3[0] = new TButton(32768, SCREEN_WIDTH_HALF + 175, SCREEN_HEIGHT_HALF + 97, 56, 56);
        }
    }

    void game_paint(Graphics g) {
        s_g = g;
        switch (s_stateCurrent) {
            case 5:
                Loading_Draw();
                break;
            case 6:
                Layer_PaintBuf();
                drawNewUI();
                Effect.Effect_drawBloodLost();
                break;
            case 7:
            case 8:
            case 9:
                drawIGM();
                break;
            case 11:
                m_pMenu.drawSelectHero();
                break;
            case 12:
                // When the account screen is opened from state 8, the store is repainted
                // underneath and dimmed by a full-screen translucent fill before the account UI is
                // drawn.
                if (s_stateLast == 8) {
                    StoreManager.paint(s_g);
                    fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, -1324873720);
                }
                AccountManager.paint(s_g);
                break;
            case 13:
                drawGuide();
                break;
        }
        // Debug output is drawn last so it sits on top in every state.
        Debug.DrawDebugInfo(s_g);
        TSystem.debug(s_g.canvas);
    }

    /**
     * The back button starts hidden. It is shown only once the check or download reaches a result
     * state (2, 4 or 5).
     */
    public void initNewVersion() {
        this.screenNewVersion = new TScreen(62);
        this.buttonNewVersionBack = new TButton(149, SCREEN_WIDTH_HALF - 40, SCREEN_HEIGHT_HALF + 50, 80, 36);
        TSystem.setCurScreen(62);
        TSystem.setBtnHide(149);
    }

    /**
     * This is a version-check state machine. State 0 starts a check thread. State 1 waits for
     * installerVersionCode: 2 starts a download (3), 1 means up to date (4), and 0 means the
     * connection failed (2). State 3 waits for 4 (to 6) or 5 (download failed). Any other code
     * leaves the state unchanged, so it is polled again next frame. State 6 has no handler and
     * stays as it is.
     */
    private void updateNewVersion() {
        switch (this.newVersionState) {
            case 0:
                this.download = new GameInstaller();
                this.download.switchState(0);
                this.download.start();
                this.newVersionState = 1;
                return;
            case 1:
                // The check thread is joined before the download thread starts, so two installers
                // never run at the same time. If the join is interrupted, the download starts
                // anyway.
                if (GameInstaller.installerVersionCode == 2) {
                    this.newVersionState = 3;
                    if (this.download.isAlive()) {
                        try {
                            this.download.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    this.download = null;
                    this.download = new GameInstaller();
                    this.download.switchState(1);
                    this.download.start();
                    return;
                } else if (GameInstaller.installerVersionCode == 1) {
                    this.newVersionState = 4;
                    TSystem.setBtnShow(149);
                    return;
                } else if (GameInstaller.installerVersionCode == 0) {
                    this.newVersionState = 2;
                    TSystem.setBtnShow(149);
                    return;
                } else {
                    return;
                }
            case 2:
            case 4:
            case 5:
                // The flow can be left by the on-screen button 149 or by the physical key.
                // Resetting to state 0 makes the next entry start a fresh check.
                if (TSystem.IsTouchKeyRelease(149) || TSystem.IsPhysicsKeyRelease(1048608)) {
                    resetNewVersion();
                    switchState(4);
                    TSystem.setCurScreen(59);
                    return;
                }
                return;
            case 3:
                if (GameInstaller.installerVersionCode == 4) {
                    this.newVersionState = 6;
                    return;
                } else if (GameInstaller.installerVersionCode == 5) {
                    this.newVersionState = 5;
                    TSystem.setBtnShow(149);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    private void drawNewVersion() {
        m_pMenu.Menu_drawMap();
        switch (this.newVersionState) {
            case 1:
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("查找中...", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF, 0, PIC_FONT_SMALL, 0);
                return;
            case 2:
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("连接失败", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF, 0, PIC_FONT_SMALL, 0);
                drawMenu_DialogItemBG(SCREEN_WIDTH_HALF - 30, SCREEN_HEIGHT_HALF + 58);
                drawString("确定", SCREEN_WIDTH_HALF - 13, SCREEN_HEIGHT_HALF + 63, 0, PIC_FONT_SMALL, 0);
                return;
            case 3:
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("下载中...", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF - 22, 0, PIC_FONT_SMALL, 0);
                // This is an integer percentage that truncates. For example, 3,500,000 of
                // 7,000,000 bytes gives 50.
                int current = (GameInstaller.hasDownloadSize * 100) / GameInstaller.apk_size;
                String num = current + " %";
                // Outline the percentage by drawing it offset in four directions, then on top in another color
                drawString(num, SCREEN_WIDTH_HALF - 1, SCREEN_HEIGHT_HALF + 15, 1, PIC_FONT_BIG, 0);
                drawString(num, SCREEN_WIDTH_HALF + 1, SCREEN_HEIGHT_HALF + 15, 1, PIC_FONT_BIG, 0);
                drawString(num, SCREEN_WIDTH_HALF, (SCREEN_HEIGHT_HALF + 15) - 1, 1, PIC_FONT_BIG, 0);
                drawString(num, SCREEN_WIDTH_HALF, (SCREEN_HEIGHT_HALF + 15) + 1, 1, PIC_FONT_BIG, 0);
                drawString(num, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 15, 1, PIC_FONT_BIG, 6);
                return;
            case 4:
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("已是最新版本", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF, 0, PIC_FONT_SMALL, 0);
                drawMenu_DialogItemBG(SCREEN_WIDTH_HALF - 30, SCREEN_HEIGHT_HALF + 58);
                drawString("确定", SCREEN_WIDTH_HALF - 13, SCREEN_HEIGHT_HALF + 63, 0, PIC_FONT_SMALL, 0);
                return;
            case 5:
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("下载失败", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF, 0, PIC_FONT_SMALL, 0);
                drawMenu_DialogItemBG(SCREEN_WIDTH_HALF - 30, SCREEN_HEIGHT_HALF + 58);
                drawString("确定", SCREEN_WIDTH_HALF - 13, SCREEN_HEIGHT_HALF + 63, 0, PIC_FONT_SMALL, 0);
                return;
            default:
                return;
        }
    }

    private void resetNewVersion() {
        this.newVersionState = 0;
    }

    /**
     * Draws a 166x128 box centred on (dx, dy) with a 4 px black border around a white body.
     */
    private static void drawInfoBg(int dx, int dy) {
        int halfW = 83;
        int halfH = 64;
        s_g.setColor(0, 0, 0);
        s_g.fillRect(dx - halfW, dy - halfH, 166, 128);
        s_g.setColor(255, 255, 255);
        s_g.fillRect((dx - halfW) + 4, (dy - halfH) + 4, 158, 120);
    }

    /**
     * This is a tutorial driven by releases of touch button 103, with each release advancing
     * guideState from 0 to 12. Steps 0 to 2 loop a sprite: whenever its animation ends,
     * guideSubState picks the next action and then wraps.
     */
    void updateGuide() {
        switch (this.guideState) {
            case 0:
                s_Sprite[29].update();
                if (s_Sprite[29].isEnd()) {
                    switch (this.guideSubState) {
                        case 0:
                            s_Sprite[29].setAction(4);
                            break;
                        case 1:
                            s_Sprite[29].setAction(3);
                            break;
                        case 2:
                            s_Sprite[29].setAction(2);
                            break;
                        case 3:
                            s_Sprite[29].setAction(1);
                            break;
                        case 4:
                            s_Sprite[29].setAction(7);
                            break;
                        case 5:
                            s_Sprite[29].setAction(5);
                            break;
                    }
                    // guideSubState runs 0..5 and wraps, so the actions cycle 4, 3, 2, 1, 7, 5.
                    this.guideSubState++;
                    if (this.guideSubState > 5) {
                        this.guideSubState = 0;
                    }
                }
                if (TSystem.IsTouchKeyRelease(103)) {
                    this.guideState = 1;
                    // Step 1 starts at sub-state 1, so the first action queued after the current
                    // one ends is 1. Action 0 only plays after the first wrap.
                    this.guideSubState = 1;
                    s_Sprite[29].setAction(5);
                    return;
                }
                return;
            case 1:
                s_Sprite[168].update();
                if (s_Sprite[168].isEnd()) {
                    switch (this.guideSubState) {
                        case 0:
                            s_Sprite[168].setAction(0);
                            s_Sprite[29].setAction(5);
                            break;
                        case 1:
                            s_Sprite[168].setAction(1);
                            break;
                        case 2:
                            s_Sprite[168].setAction(2);
                            s_Sprite[29].setAction(7);
                            s_Sprite[27].setAction(0);
                            break;
                        case 3:
                            s_Sprite[168].setAction(3);
                            s_Sprite[29].setAction(0);
                            break;
                    }
                    this.guideSubState++;
                    if (this.guideSubState > 3) {
                        this.guideSubState = 0;
                    }
                }
                if (TSystem.IsTouchKeyRelease(103)) {
                    s_Sprite[29].setAction(0);
                    // Sprite 168 is destroyed and nulled when leaving step 1, so it must be loaded
                    // again before step 1 can run a second time.
                    s_Sprite[168].destroy();
                    s_Sprite[168] = null;
                    this.guideState = 2;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 2:
                s_Sprite[9].update();
                if (s_Sprite[9].isEnd()) {
                    switch (this.guideSubState) {
                        case 0:
                            s_Sprite[9].setAction(8);
                            break;
                        case 1:
                            s_Sprite[9].setAction(19);
                            break;
                        case 2:
                            s_Sprite[9].setAction(21);
                            break;
                    }
                    this.guideSubState++;
                    if (this.guideSubState > 2) {
                        this.guideSubState = 0;
                    }
                }
                if (TSystem.IsTouchKeyRelease(103)) {
                    s_Sprite[9].setAction(7);
                    this.guideState = 3;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 3:
                // Sprites 4 to 8 each loop action 10 whenever their current animation ends.
                for (int i = 0; i < 5; i++) {
                    s_Sprite[i + 4].update();
                    if (s_Sprite[i + 4].isEnd()) {
                        s_Sprite[i + 4].setAction(10);
                    }
                }
                if (TSystem.IsTouchKeyRelease(103)) {
                    s_Sprite[4].setAction(9);
                    // Sprite 27's play mode is on only during step 4 and is switched off when
                    // leaving it.
                    s_Sprite[27].setPlayMode(true);
                    this.guideState = 4;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 4:
                if (TSystem.IsTouchKeyRelease(103)) {
                    s_Sprite[27].setPlayMode(false);
                    this.guideState = 5;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 5:
                if (TSystem.IsTouchKeyRelease(103)) {
                    this.guideState = 6;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 6:
                if (TSystem.IsTouchKeyRelease(103)) {
                    this.guideState = 7;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 7:
                if (TSystem.IsTouchKeyRelease(103)) {
                    this.guideState = 8;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 8:
                if (TSystem.IsTouchKeyRelease(103)) {
                    this.guideState = 9;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 9:
                if (TSystem.IsTouchKeyRelease(103)) {
                    this.guideState = 10;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 10:
                if (TSystem.IsTouchKeyRelease(103)) {
                    this.guideState = 11;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 11:
                if (TSystem.IsTouchKeyRelease(103)) {
                    this.guideState = 12;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 12:
                if (TSystem.IsTouchKeyRelease(103)) {
                    // Resetting to step 0 makes the next showing of the guide start from the
                    // beginning. The guide's show time is recorded and its extra sprite is
                    // released after switching to state 6.
                    this.guideState = 0;
                    this.guideSubState = 0;
                    int i = Util.getRandom(4) << 1;
                    Layer_setEffectScreen(0, 0);
                    switchState(6);
                    this.guideSubState = 0;
                    this.guideShowTime = System.currentTimeMillis();
                    releaseGuideRes();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The null check makes repeated calls harmless.
     */
    void releaseGuideRes() {
        if (s_Sprite[162] != null) {
            s_Sprite[162].destroy();
            s_Sprite[162] = null;
        }
    }

    /**
     * Only queues the change. The state loop applies s_stateNext after the current state sees
     * s_stateExitCurrent.
     */
    static void switchState_new(int state) {
        Debug.plog("INFO: ***switchState***. new s_gameState: \"" + state + "\" old s_gameState: \"" + s_stateCurrent
                + "\"");
        s_stateNext = state;
        s_stateExitCurrent = true;
    }

    /**
     * Applies the change at once. It keeps the old state in s_stateLast and restarts CanvasView's
     * frame counter.
     */
    static void switchState(int state) {
        Debug.plog("INFO: ***switchState***. new s_gameState: \"" + state + "\" old s_gameState: \"" + s_stateCurrent
                + "\"");
        s_stateLast = s_stateCurrent;
        s_stateCurrent = state;
        CanvasView.s_currentFrame = 0;
        if (state == 6) {
            TSystem.setCurScreen(1);
        } else if (state == 7) {
            TSystem.setCurScreen(3);
        }
    }

    void drawGuide() {
        int x = SCREEN_WIDTH_HALF;
        int y = SCREEN_HEIGHT_HALF;
        drawNewUI();
        fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
        guideX = x;
        guideY = y;
        switch (guideState) {
            case 0:
                s_Sprite[29].draw(s_g, 20, 318, (byte) 0);
                break;
            case 1:
                // 02 and 003 are octal literals, equal to 2 and 3.
                if (guideSubState == 02 || guideSubState == 003) {
                    s_Sprite[27].draw(s_g, x - 331, y + 212, (byte) 0);
                    s_Sprite[27].update();
                    s_Sprite[29].draw(s_g, 20, 318, (byte) 0);
                    s_Sprite[29].update();
                }
                s_Sprite[168].draw(s_g, x, y + 98, (byte) 0);
                break;
            case 2:
                s_Sprite[9].draw(s_g, SCREEN_WIDTH - 92, SCREEN_HEIGHT - 56, (byte) 0);
                break;
            case 3:
                if (s_skillKeyIsEffect) {
                    for (int i = 0; i < 5; i++) {
                        s_Sprite[4 + i].draw(s_g, SCREEN_WIDTH - 47, 42 + i * 75, (byte) 0);
                    }
                }
                break;
            case 4:
                s_Sprite[27].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 40, (byte) 0);
                s_Sprite[27].update();
                s_Sprite[167].draw(s_g, x, y + 199, (byte) 0);
                break;
            case 5:
                s_Sprite[30].draw(s_g, x, y, (byte) 0);
                // States 5 to 11 dim a second time, over their full-screen sprite, so the hint
                // sprites drawn after it stay undimmed.
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[140].draw(s_g, x - 238, y - 161, (byte) 0);
                s_Sprite[150].draw(s_g, x - 238 + 166, y - 161 + 6, (byte) 0);
                break;
            case 6:
                s_Sprite[31].draw(s_g, x, y, (byte) 0);
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[142].draw(s_g, x - 238, y - 161, (byte) 0);
                s_Sprite[151].draw(s_g, x, y - 186, (byte) 0);
                break;
            case 7:
                s_Sprite[32].draw(s_g, x, y, (byte) 0);
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[144].draw(s_g, x - 238, y - 161, (byte) 0);
                s_Sprite[152].draw(s_g, x + 76, y - 153, (byte) 0);
                break;
            case 8:
                s_Sprite[33].draw(s_g, x, y, (byte) 0);
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[143].draw(s_g, x - 238, y - 161, (byte) 0);
                s_Sprite[153].draw(s_g, x + 149, y - 187, (byte) 0);
                break;
            case 9:
                s_Sprite[34].draw(s_g, x, y, (byte) 0);
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[146].draw(s_g, x - 238, y - 161, (byte) 0);
                s_Sprite[154].draw(s_g, x + 221, y - 154, (byte) 0);
                break;
            case 10:
                s_Sprite[35].draw(s_g, x, y, (byte) 0);
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[141].draw(s_g, x - 238, y - 161, (byte) 0);
                s_Sprite[155].draw(s_g, x + 298, y - 184, (byte) 0);
                break;
            case 11:
                s_Sprite[36].draw(s_g, x, y, (byte) 0);
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[145].draw(s_g, x - 238, y - 161, (byte) 0);
                s_Sprite[149].draw(s_g, x + 332, y - 97, (byte) 0);
                break;
        }
        // Each state's text id is the base id plus guideState. State 1 raises the panel and text
        // by 168 pixels (107 + 61). State 0 shifts them 80 pixels right.
        if (guideState == 1) {
            s_Sprite[162].draw(s_g, x, y + 44 - 107 - 61, (byte) 0);
            drawGuideString(2131231010 + guideState, x - 116, y - 31 - 107 - 61);
            s_Sprite[81].draw(s_g, x + 143, y + 150, (byte) 0);
            s_Sprite[81].update();
        } else if (guideState == 0) {
            s_Sprite[162].draw(s_g, x + 80, y + 44, (byte) 0);
            s_Sprite[81].draw(s_g, x + 143, y + 150, (byte) 0);
            s_Sprite[81].update();
            drawGuideString(2131231010 + guideState, x - 116 + 80, y - 31);
        } else {
            s_Sprite[162].draw(s_g, x, y + 44, (byte) 0);
            s_Sprite[81].draw(s_g, x + 143, y + 150, (byte) 0);
            s_Sprite[81].update();
            drawGuideString(2131231010 + guideState, x - 116, y - 31);
        }
    }

    void drawGuideString(int strID, int x, int y) {
        Util.drawStringLines(Util.getString(strID), x, y, 330,
                1);
    }

    void game_init() {
        s_loadingCurrentStep = 0;
        // Centers the 734-pixel-wide loading bar, e.g. (800 - 734) >> 1 = 33 on an 800-wide
        // screen.
        LOADING_BAR_OFFSET_X = ((SCREEN_WIDTH - 734) >> 1);
        LOADING_BAR_OFFSET_Y = SCREEN_HEIGHT - 80;
        Effect.Effect_init();
    }

    static void game_destroy() {
        // CLayerUI_pImg is not null-checked and must be loaded; the face image is optional. Every
        // slot of m_pImgCount must be non-null.
        CLayerUI_pImg.destroy();
        CLayerUI_pImg = null;

        if (CLayerUI_pImgFace != null) {
            CLayerUI_pImgFace.destroy();
            CLayerUI_pImgFace = null;
        }

        if (cGame.m_pMenu.m_pImgCount != null) {
            for (int i = 0, len = cGame.m_pMenu.m_pImgCount.length; i < len; i++) {
                cGame.m_pMenu.m_pImgCount[i].destroy();
                cGame.m_pMenu.m_pImgCount[i] = null;
            }
        }
    }

    static void level_destroy() {
        // Only s_image[0] is released. s_image itself must be non-null here, unlike s_Sprite,
        // which is checked.
        int i;
        for (i = 0; i < 1; i++) {
            if (s_image[i] != null) {
                s_image[i].destroy();
                s_image[i] = null;
            }
        }
        s_image = null;

        if (s_Sprite != null) {
            // Releases the first 183 sprite slots only.
            for (i = 0; i < 183; i++) {
                if (s_Sprite[i] != null) {
                    s_Sprite[i].destroy();
                    s_Sprite[i] = null;
                }
            }
        }
        s_Sprite = null;

        Item.clearItemIconCache();
        for (i = 0; i < Item.m_pImgIcon.length; i++) {
            if (Item.m_pImgIcon[i] != null) {
                Item.m_pImgIcon[i].destroy();
                Item.m_pImgIcon[i] = null;
            }
        }

        Effect.Effect_destroy();
        StoreManager.destroy();
        Layer_Release();

        Util.Gc();
    }

    /**
     * @param s_currentFrame loading step to run
     */
    void gameLogoLoading(int s_currentFrame) {
        // Runs one step per call. Steps without a case, such as 6 to 9, only collect garbage, and
        // step 10 marks loading as done.
        switch (s_currentFrame) {
            case 1:
                if (ServerManager.isFirstLog()) {
                    ServerManager.sendMessage_Activate();//activate
                }

                ServerManager.sendMessage_Log(0);
                ServerManager.getMessage_AD();
                break;
            case 2:
                s_Text = new String[2513];
                for (int i = 0; i < 2513; i++) {
                    // Relies on the 2513 text resources having consecutive ids starting at
                    // R.string.start.
                    s_Text[i] = MainActivity.s_Resources.getString(R.string.start + i);
                }
                break;
            case 3:
                // The font pool is created before either font is loaded.
                PicFont.initFontPool();
                LoadPicFonts(PIC_FONT_SMALL);
                LoadPicFonts(PIC_FONT_BIG);
                break;
            case 4:
                initApp();
                break;
            case 5:
                break;
            case 10:
                gameLogoLoadHasDone = true;
                break;
            default:
                Util.Gc();
                break;
        }
    }

    static Image Image_createImage(String name) {
        return Image_createImagePal(name, 0);
    }

    static Image Image_createImagePal(String name, int nPal) {
        Util.Pack_Open(name);
        if (!Util.is_file_exist) {
            return null;
        }
        int img_palInfo = Util.Pack_Read16();
        int img_width = Util.Pack_Read16();
        int img_height = Util.Pack_Read16();
        int img_size = img_width * img_height;
        // Header layout: three 16-bit values (palette info, width, height), then width*height
        // one-byte palette indices. Whatever follows the pixels is read only when the palette-info
        // high nibble is set.
        byte[] img_data = new byte[img_size];
        Util.Pack_ReadFully(img_data, 0, img_size);
        if (name.indexOf("016_tile.bm") != -1) {
            // The tile fill runs only for palette 1 of a file whose name contains "016_tile.bm".
            // It runs before the palette lookup, so the copied indices get colored like any other
            // pixel. It touches only the top 16 pixel rows. The highest listed tile, 60, covers x
            // = 960..975, so the image must be at least 976 pixels wide.
            if (nPal == 1) {
                // Fill empty pixels of the listed 16x16 tiles from the tile at x = 144
                byte[] index = {5, 6, 15, 16, 25, 26, 35, 36, 29, 50, 55, 56, 57, 58, 59, 60};
                int m, skip, n;
                int k, i1, j;
                for (k = 0; k < 16; k++) {
                    // Tile number to pixel column: tile 5 starts at x = 80, tile 60 at x = 960.
                    n = index[k] << 4;
                    skip = 0;
                    for (i1 = 0; i1 < 16; i1++) {
                        m = skip + 48 * 3;
                        for (j = 0; j < 16; j++) {
                            if (img_data[skip + n + j] == 0) img_data[skip + n + j] = img_data[m + j];
                        }
                        skip += img_width;
                    }
                }
            }
        }

        int[] img_palData;
        if ((img_palInfo & 0xf0) != 0) {
            int img_palColor = Util.Pack_Read16();
            int rVal;
            int skip;
            // nPal 0 reads every embedded palette (count in the low nibble of palette info). nPal
            // 1 and up skips the earlier palettes and reads one. Example: 256 colors and nPal 3
            // skips 2*256*3 = 1536 bytes, then reads 768.
            if (nPal == 0) {
                rVal = img_palInfo & 0x0f;
                skip = 0;
            } else {
                rVal = 1;
                skip = (nPal - 1) * img_palColor * 3;
            }
            // Both sizes give img_palColor * rVal entries: three bytes per color on disk, one int
            // per color after LoadPaletteData.
            int size = img_palColor * 2 * rVal;
            int paldatasize = img_palColor * rVal * 3;
            byte[] pal_data = new byte[paldatasize];
            Util.Pack_Skip(skip);
            Util.Pack_ReadFully(pal_data, 0, paldatasize);
            img_palData = new int[size / 2];
            LoadPaletteData(img_palData, pal_data, img_palColor);
        } else {
            // Indices 7 and up reuse the shared palettes from 0 (7 gives 0, 8 gives 1), and
            // isPublicPal0 forces palette 0. m_pPal holds two entries, so the result must be 0 or
            // 1.
            int i1 = (nPal >= 7) ? nPal - 7 : nPal;
            int i2 = (isPublicPal0) ? 0 : i1;
            img_palData = m_pPal[i2];
        }
        int[] img_rgb_data = new int[img_size];
        for (int i1 = 0; i1 < img_width * img_height; i1++) {
            // Masking makes the byte an unsigned 0..255 index. The palette must have an entry for
            // every index the image uses.
            int index = img_data[i1] & 0xff;
            int color = img_palData[index];
            // Entries equal to 0xffff00ff are skipped and stay 0, which the alpha-enabled
            // createRGBImage shows as transparent.
            if (color != 0xffff00ff) {
                img_rgb_data[i1] = color;
            }
        }
        return Image.createRGBImage(img_rgb_data, img_width, img_height, true);
    }

    /**
     * Returns only the raw index bytes, with the 6-byte header dropped and no palette applied.
     */
    static byte[] DecodeImageData(String name) {
        Util.Pack_Open(name);
        if (!Util.is_file_exist) {
            return null;
        }
        Util.Pack_Read16(); // palette info, not needed here
        int img_width = Util.Pack_Read16();
        int img_height = Util.Pack_Read16();
        int img_size = img_width * img_height;
        byte[] img_data = new byte[img_size];
        Util.Pack_ReadFully(img_data, 0, img_size);
        return img_data;
    }

    /**
     * data must start with the 6-byte header. Copies a w by h region that begins skip bytes after
     * the header, stepping one source row of img_width bytes per output row. Example: img_width
     * 100 and skip 250 start the region at x = 50, y = 2. Only shared palette 0 is used.
     */
    static Image Image_copyImageData(byte[] data, int w, int h, int skip) {
        int offset = 0;
        int[] img_palData = null;
        Image img = null;

        int nPal = 0;
        int img_palInfo;
        img_palInfo = Util.File_readShort(data, offset);
        offset += 2;

        int img_width;
        img_width = Util.File_readShort(data, offset);
        offset += 2;

        Util.File_readShort(data, offset); // height
        offset += 2;

        if ((img_palInfo & 0xf0) != 0) {
            Debug.error("we don't have this function!~");
        } else {
            img_palData = m_pPal[nPal];
        }
        int[] img_rgb_data = new int[w * h];
        offset += skip;

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int index = Util.File_readunsignedbyte(data, (offset + j)); //1 byte
                int color = img_palData[index];
                if (color != 0xffff00ff) {
                    img_rgb_data[i * w + j] = color;
                }
            }

            offset += img_width;
        }
        img = Image.createRGBImage(img_rgb_data, w, h, true);
        return img;
    }

    static Image Image_copyImageData2(byte[] data, int w, int h, int skip) {
        int offset = 0;
        int[] img_palData = null;
        Image img = null;

        int nPal = 0;
        int img_palInfo;
        img_palInfo = Util.File_readShort(data, offset);
        offset += 2;

        int img_width;
        img_width = Util.File_readShort(data, offset);
        offset += 2;

        Util.File_readShort(data, offset); // height
        offset += 2;

        if ((img_palInfo & 0xf0) != 0) {
            Debug.error("we don't have this function!~");
        } else {
            img_palData = m_pPal[nPal];
        }
        int[] img_rgb_data = new int[w * h];
        offset += skip;

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int index = Util.File_readunsignedbyte(data, (offset + j)); //1 byte
                // Unlike Image_copyImageData, index 0 is transparent whatever its palette color,
                // and 0xffff00ff is drawn as a normal color.
                if (index != 0) {
                    int color = img_palData[index];
                    img_rgb_data[i * w + j] = color;
                }
            }

            offset += img_width;
        }
        img = Image.createRGBImage(img_rgb_data, w, h, true);
        return img;
    }

    private void initOption() {
        byte[] data = Util.Util_FileLoad(0);
        Status.m_nSaveItem = new int[3];
        Status.m_pSaveItemStat = new Item[48];
        for (int i = 0; i < 48; i++)
            Status.m_pSaveItemStat[i] = new Item();
        Status.m_pSaveItem = new Item[3][];
        for (int j = 0; j < 3; j++) {
            Status.m_pSaveItem[j] = new Item[48];
            for (int k = 0; k < 48; k++)
                Status.m_pSaveItem[j][k] = new Item();
        }
        Status.m_nSaveEly = 0;
        // temp.dat left over: delete save files 0.dat to 8.dat and temp.dat, then reload from
        // 00.dat if present.
        if (Util.Util_isFileExist("temp.dat")) {
            for (int i1 = 0; i1 < 9; i1++) {
                String _filename = i1 + ".dat";
                if (Util.Util_isFileExist(_filename))
                    Util.Util_delFile(_filename);
            }
            Util.Util_delFile("temp.dat");
            if (Util.Util_isFileExist("00.dat")) {
                data = Util.Util_FileLoad(240);
            }
        }
        // A value of 0xff at option byte 10 discards 7.dat. Defaults write -1 there, which is the
        // same byte.
        if ((data != null) && ((data[10] & 0xff) == 0xff)
                && Util.Util_isFileExist("7.dat")) {
            Util.Util_delFile("7.dat");
        }

        if (!Util.Util_isFileExist("4.dat")) {
            Util.Util_SaveDotData(0, 0);
        }

        if (!Util.Util_isFileExist("5.dat")) {
            Util.Util_FileSave(5, m_nOption, 1);
        }
        if ((data != null) && (!Util.Util_isFileExist("temp.dat"))) {
            // Save data must hold at least 64 bytes.
            Util.memcpy(m_nOption, data, 64);
            Util.Util_LoadGameData(true);
        } else {
            Util.memset(m_nOption, (byte) 0, 64);
            // Default options; the volume from byte 2 is 3 * 25 = 75.
            m_nOption[0] = 1;
            m_nOption[1] = 1;
            m_nOption[2] = 3;
            m_nOption[3] = 1;
            m_nOption[4] = 2;
            m_nOption[10] = -1;
            Util.Util_FileSave(0, m_nOption, 64);
        }
        SoundPlayer.Sound_setVolume(m_nOption[2] * 25);
        Util.Util_setSpeed(m_nOption[4]);
    }

    private void initApp() {
        // initOption must run before the palettes and game data load, because it may delete or
        // rewrite the save files they read.
        Util.Math_RandSetSeed(System.currentTimeMillis());
        initOption();
        LoadPalette();
        Status.Status_New();
        cGame.m_pStatus.Status_InitHeroStatus();
        Item.Item_new();

        m_pStr = null;
        m_pStrMsg = null;
        m_pStrTemp = null;
        m_nCountMsg = 0;

        m_pHero = new Hero();
        m_pHero.Hero_LoadHero();
        m_pPet = new Pet();
        Script_LoadScriptData();
        Layer_InitUI();
        Layer_InitEffectScreen();
        pQuestTimer = null;
        nQuestTimer = 0;
        m_pMenu = new Menu();
        Status.m_nMemorium = 0;
        Status.m_nWarpIndex = 0xff;
        Status.m_nWarpActive = new byte[0x0b];
        m_pMenu.Menu_Change();
        s_mapRecord = Util.Util_LoadNewMap();
        if (s_mapRecord == null) {
            // With no saved map record, falls back to 0x96 (150) zero bytes.
            s_mapRecord = new byte[0x96];
        }
    }
	/**
	 * Reads pal00.act and pal01.act. Each holds 256 entries of 3 bytes, 768 bytes in all, and is
	 * turned into one int per entry.
	 */
	private static void LoadPalette() {
		byte[][] paldata = new byte[2][];

		int i;
		for(i = 0; i < 2; i++) {
			Util.Pack_Open("pal0" + i + ".act");

			int maxEntry = 256 * 3;
			paldata[i] = new byte[maxEntry];
			Util.Pack_ReadFully(paldata[i], 0, maxEntry);

			int size = maxEntry / 3;
			m_pPal[i] = new int[size];
			cGame.LoadPaletteData(m_pPal[i], paldata[i], size);
		}
	}

	public static void loadLoginRes() {
		if(s_Sprite == null) {
			// 183 slots covers the highest index filled during loading, 182 in step 14. The same
			// null check appears in step 0 and step 10, so any of them can create the array first.
			s_Sprite = new AnimationPlayer[183];
		}

		Animation ani = new Animation("login.anm");
		s_Sprite[156] = new AnimationPlayer(ani, 0);
		s_Sprite[157] = new AnimationPlayer(ani, 1);
		s_Sprite[158] = new AnimationPlayer(ani, 2);
		s_Sprite[159] = new AnimationPlayer(ani, 3);
		s_Sprite[160] = new AnimationPlayer(ani, 4, true, false);
		s_Sprite[161] = new AnimationPlayer(ani, 5);
	}

	public static void releaseLoginRes() {
		// Only slot 156 is tested. Slots 156 to 161 are always set and cleared together, so one
		// slot stands for all six.
		if(s_Sprite[156] != null) {
			s_Sprite[156].destroy();
			s_Sprite[157].destroy();
			s_Sprite[158].destroy();
			s_Sprite[159].destroy();
			s_Sprite[160].destroy();
			s_Sprite[161].destroy();

			s_Sprite[156] = null;
			s_Sprite[157] = null;
			s_Sprite[158] = null;
			s_Sprite[159] = null;
			s_Sprite[160] = null;
			s_Sprite[161] = null;
		}
	}

	public void loadGameButton() {
		new TScreen(1);
		final TButton[] tButton = new TButton[17];
		tButton[0] = new TButton(2, 0, 240, 90, 132);
		tButton[1] = new TButton(8, 150, 240, 93, 132);
		tButton[2] = new TButton(262160, 0, 372, 90, 108);
		tButton[3] = new TButton(524352, 150, 372, 93, 108);
		tButton[4] = new TButton(65540, 90, 240, 60, 146);
		tButton[5] = new TButton(131328, 90, 410, 60, 70);

		tButton[6] = new TButton(1048608, cGame.SCREEN_WIDTH - 92 - 50, cGame.SCREEN_HEIGHT - 56 - 50, 100, 100);
		tButton[7] = new TButton(32768, (cGame.SCREEN_WIDTH - 90)>>1, cGame.SCREEN_HEIGHT - 40- 45, 90, 90);

		//技能列表
		tButton[8] = new TButton(2048, cGame.SCREEN_WIDTH - 47 - 32, 10, 65, 65);
		tButton[9] = new TButton(1, cGame.SCREEN_WIDTH - 47 - 32, 85, 65, 65);
		tButton[10] = new TButton(1024, cGame.SCREEN_WIDTH - 47 - 32, 160, 65, 65);
		tButton[11] = new TButton(512, cGame.SCREEN_WIDTH - 47 - 32, 235, 65, 65);
		tButton[12] = new TButton(128, cGame.SCREEN_WIDTH - 47 - 32, 310, 65, 65);
		// Records an x position 32 pixels right of the skill buttons' left edge.
		s_skillPosX = cGame.SCREEN_WIDTH - 47;

		tButton[13] = new TButton(2097152, 5, 25, 65, 65);
		tButton[16] = new TButton(129, 80, 25, 65, 65);
		//GAMELIVE
		s_buttonGameLive =new TButton(257);
		s_imgGameLive = Image.createImage("gamelive.png");
		s_buttonGameLive.bindingImage(s_imgGameLive,10,87);

	}

	/**
	 * Draws sprites 0 to 2, so it depends on step 0 having created them.
	 */
	private void Loading_Draw() {

		setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0);

		// Bar fill in pixels out of 734 over 50 steps. For example, step 0 gives 14, step 24 gives
		// 367 and step 49 gives 734. Step 50 would give 748, so the clamp keeps it at the full
		// width.
		int progress = (s_loadingCurrentStep + 1) * 734 / 50;

		if(progress > 734) {
			progress = 734;
		}
		//提示
		if(s_loadingCurrentStep>2) {
			tipDrawInLoading(s_g);
		}

		s_Sprite[0].draw(s_g, LOADING_BAR_OFFSET_X + progress, LOADING_BAR_OFFSET_Y - 20, (byte) 0);
		s_Sprite[0].update();

		s_Sprite[1].draw(s_g, SCREEN_WIDTH_HALF, LOADING_BAR_OFFSET_Y, (byte) 0);
		s_Sprite[1].update();
		// Clipping to the filled width shows only the left part of the full bar sprite, so it
		// reveals the bar instead of scaling it.
		setClip(0, 0, LOADING_BAR_OFFSET_X + progress, SCREEN_HEIGHT);
		s_Sprite[2].draw(s_g, SCREEN_WIDTH_HALF, LOADING_BAR_OFFSET_Y, (byte) 0);
		setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	/**
	 * Picks the tip shown for this loading pass. It is called in step 2, before any tip is drawn.
	 */
	public static void tip_init() {
		tipIndex = Util.getRandom(34);
	}
	public static void tipDrawInLoading(Graphics g) {
		String str = null;
		// A non-empty server title replaces the random tip, with the server content drawn 50
		// pixels below the title.
		if(ServerManager.s_message_AD_Title!=null && !ServerManager.s_message_AD_Title.equals("")){
			str = ServerManager.s_message_AD_Title;
			Wraptext(str, cGame.SCREEN_WIDTH - 200, PIC_FONT_BIG);
			Graphics_drawCharLines(g, str, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF - 150, 40, 1, PIC_FONT_BIG, 0X02);
			str = ServerManager.s_message_AD_Content;
			Wraptext(str, cGame.SCREEN_WIDTH - 200, PIC_FONT_BIG);
			Graphics_drawCharLines(g, str, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF - 100, 40, 1, PIC_FONT_BIG, 0X04);
		}else{
			// Tips are a block of s_Text entries starting at 2458, offset by the random tipIndex.
			str = s_Text[tipIndex + 2458];
			Wraptext(str, cGame.SCREEN_WIDTH - 200, PIC_FONT_BIG);
			Graphics_drawCharLines(g, str, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF - 100, 40, 1, PIC_FONT_BIG, 0X01);
		}
	}

	/**
	 * Runs one loading step per call and then advances s_loadingCurrentStep. Cases must stay
	 * idempotent where they may be reached again, which is why the array and image allocations
	 * check for null first.
	 */
	private void Loading_Update() {
		Debug.plog(" ***loading***  "+s_loadingCurrentStep);
		switch(s_loadingCurrentStep) {
		case 0:

			if(s_Sprite == null) {
				s_Sprite = new AnimationPlayer[183];
			}

			Animation ani = new Animation("totoro.anm");


			s_Sprite[0] 		= new AnimationPlayer(ani, 0    	, true, false);
			s_Sprite[1] = new AnimationPlayer(ani, 1, true, false);
			s_Sprite[2] = new AnimationPlayer(ani, 2	);

			break;
		case 1:
			break;
		case 2:
			tip_init();
			if(s_isContinueGame){
				Hero.Hero_ChangePalHead(m_nOption[7]);
				Hero.Hero_ChangePalBody(m_nOption[8]);
				Hero.Hero_ChangeBody(m_nOption[5]);
				// Head sprites are numbered five per body. For example, body 2 with head option 3
				// gives head 13.
				Hero.Hero_ChangeHead(m_nOption[5] * 5 + m_nOption[6]);
			}else{
				Menu.GameStateInit();
			}
			break;
		case 3:
			break;
		case 4:
		break;
		case 5:
			if(Item.itemIcon == null) {
				Item.itemIcon = new Image[12][];
			}
			break;
		case 7:
			break;
		case 8:
			loadGameButton();
			new TScreen(2);
			final TButton[] tContinue = {new TButton(262160, cGame.SCREEN_WIDTH_HALF -50 - 100, 220,100,80),
						new TButton(524352, cGame.SCREEN_WIDTH_HALF + 50, 220,100,80)
					};
			new TScreen(46);
			final TButton[] tBuySkill = {new TButton(262160, cGame.SCREEN_WIDTH_HALF -50 - 100, 310,100,80),
						new TButton(524352, cGame.SCREEN_WIDTH_HALF + 50, 310,100,80)
					};
			new TScreen(3);
			final TButton[] tInfoattr = {new TButton(2048, cGame.SCREEN_WIDTH - 100, 0,100,80),
					new TButton(1048608, 0, cGame.SCREEN_HEIGHT - 85,cGame.SCREEN_WIDTH,85)
				};
			loadButtonIGM();
			new TScreen(5);
			final TButton[] tIGM = {
					new TButton(262160,			  	0,  224,	100 ,80),
		    		new TButton(524352,		100, 	224,	100 ,80),
					new TButton(65540, 		45, 140,	100 ,80),
					new TButton(131328,		45, 310,	100 ,80),
					new TButton(32768,  		cGame.SCREEN_WIDTH - 155 -45,  	 cGame.SCREEN_HEIGHT - 270 -45,	100 ,100),
					new TButton(1048608,		cGame.SCREEN_WIDTH - 155 -45, cGame.SCREEN_HEIGHT - 170   -45,		100 ,100)
				};
			break;
		case 9:
			break;
		case 10:
			// The same null check as step 0, so this step does not depend on s_Sprite already
			// existing.
			if(s_Sprite == null) {
				s_Sprite = new AnimationPlayer[183];
			}
			Animation ani1 = new Animation("ui2.anm");
			s_Sprite[3]			= new AnimationPlayer(ani1, 0);

			// Slots 4 to 8 each get their own player on the same animation 9.
			for(int i = 0; i < 5; i ++) {
				s_Sprite[i + 4]	= new AnimationPlayer(ani1, 9);
			}

			s_Sprite[9]			= new AnimationPlayer(ani1, 7);
			s_Sprite[10]		= new AnimationPlayer(ani1, 12);
			s_Sprite[11]	= new AnimationPlayer(ani1, 11);
			s_Sprite[12]			= new AnimationPlayer(ani1, 14);
			s_Sprite[13]		= new AnimationPlayer(ani1, 15, true, false);
			s_Sprite[14]				= new AnimationPlayer(ani1, 17);
			s_Sprite[16] = new AnimationPlayer(ani1, 26);
			s_Sprite[17] = new AnimationPlayer(ani1, 29);
			s_Sprite[18] = new AnimationPlayer(ani1, 27);
			s_Sprite[19] = new AnimationPlayer(ani1, 32, true, false);
			s_Sprite[20] = new AnimationPlayer(ani1, 33, true, false);
			s_Sprite[28] = new AnimationPlayer(ani1, 51);
			s_Sprite[28] = new AnimationPlayer(ani1, 52);
			s_Sprite[21] = new AnimationPlayer(ani1, 35);
			s_Sprite[22] = new AnimationPlayer(ani1, 37);
			s_Sprite[23] = new AnimationPlayer(ani1, 34);
			s_Sprite[24] = new AnimationPlayer(ani1, 39);
			s_Sprite[25] = new AnimationPlayer(ani1, 39);
			s_Sprite[26] = new AnimationPlayer(ani1, 39);
			s_Sprite[15] = new AnimationPlayer(ani1, 49);

			Animation efAni = new Animation("effect2.anm");
			s_Sprite[27] 	= new AnimationPlayer(efAni, 0);

			Animation fxjAni = new Animation("fangxiangjian.anm");

			s_Sprite[29] = new AnimationPlayer(fxjAni, 0);
			break;

		case 11:
			if(s_image == null) {
				// Only one slot is allocated, for the HP icon loaded next.
				s_image = new Image[1];
			}
			s_image[0] = Image.createImage("iconHP.png");

		break;
		case 12:
			Animation oAni = new Animation("menux.anm");

			s_Sprite[30] = new AnimationPlayer(oAni, 0);
			s_Sprite[31] = new AnimationPlayer(oAni, 1);
			s_Sprite[32] = new AnimationPlayer(oAni, 2);
			s_Sprite[33] = new AnimationPlayer(oAni, 3);
			s_Sprite[34] = new AnimationPlayer(oAni, 4);
			s_Sprite[35] = new AnimationPlayer(oAni, 5);
			s_Sprite[36] = new AnimationPlayer(oAni, 6);
			s_Sprite[37] = new AnimationPlayer(oAni, 7);
			s_Sprite[38] = new AnimationPlayer(oAni, 8);
			s_Sprite[39] = new AnimationPlayer(oAni, 9);
			s_Sprite[40] = new AnimationPlayer(oAni, 10);
			s_Sprite[41] = new AnimationPlayer(oAni, 11);
			s_Sprite[42] = new AnimationPlayer(oAni, 12);
			s_Sprite[43] = new AnimationPlayer(oAni, 13);
			s_Sprite[44] = new AnimationPlayer(oAni, 14);
			s_Sprite[45] = new AnimationPlayer(oAni, 15);
			s_Sprite[46] = new AnimationPlayer(oAni, 16);
			s_Sprite[46] = new AnimationPlayer(oAni, 16);
			s_Sprite[47] = new AnimationPlayer(oAni, 17);
			s_Sprite[48] = new AnimationPlayer(oAni, 18);
			s_Sprite[49] = new AnimationPlayer(oAni, 19);
			s_Sprite[50] = new AnimationPlayer(oAni, 20);
			s_Sprite[51] = new AnimationPlayer(oAni, 21);
			s_Sprite[52] = new AnimationPlayer(oAni, 22);
			s_Sprite[53] = new AnimationPlayer(oAni, 23);
			s_Sprite[54] = new AnimationPlayer(oAni, 24);
			s_Sprite[55] = new AnimationPlayer(oAni, 25);
			s_Sprite[56] = new AnimationPlayer(oAni, 26);
			s_Sprite[57] = new AnimationPlayer(oAni, 27);
			s_Sprite[58] = new AnimationPlayer(oAni, 28);
			s_Sprite[59] = new AnimationPlayer(oAni, 29);
			s_Sprite[60] = new AnimationPlayer(oAni, 30);
			s_Sprite[61] = new AnimationPlayer(oAni, 31);
			s_Sprite[62] = new AnimationPlayer(oAni, 32);
			s_Sprite[63] = new AnimationPlayer(oAni, 33);
			s_Sprite[64] = new AnimationPlayer(oAni, 34);
			s_Sprite[65] = new AnimationPlayer(oAni, 35);
			s_Sprite[66] = new AnimationPlayer(oAni, 36);
			s_Sprite[67] = new AnimationPlayer(oAni, 37);
			s_Sprite[68] = new AnimationPlayer(oAni, 38);
			s_Sprite[69] = new AnimationPlayer(oAni, 39);
			s_Sprite[70] = new AnimationPlayer(oAni, 40);
			s_Sprite[71] = new AnimationPlayer(oAni, 41);
			s_Sprite[72] = new AnimationPlayer(oAni, 42);
			s_Sprite[73] = new AnimationPlayer(oAni, 43);
			s_Sprite[74] = new AnimationPlayer(oAni, 44);
			s_Sprite[75] = new AnimationPlayer(oAni, 45);
			s_Sprite[76] = new AnimationPlayer(oAni, 46);
			s_Sprite[77] = new AnimationPlayer(oAni, 47);
			s_Sprite[78] = new AnimationPlayer(oAni, 48);
			s_Sprite[79] = new AnimationPlayer(oAni, 49);
			s_Sprite[80] = new AnimationPlayer(oAni, 50);
			s_Sprite[81] = new AnimationPlayer(oAni, 51, true, false);
			s_Sprite[82] = new AnimationPlayer(oAni, 52);
			s_Sprite[83] = new AnimationPlayer(oAni, 53);
			s_Sprite[84] = new AnimationPlayer(oAni, 54);
			s_Sprite[85] = new AnimationPlayer(oAni, 55);
			s_Sprite[86] = new AnimationPlayer(oAni, 56);
			s_Sprite[87] = new AnimationPlayer(oAni, 57);
			s_Sprite[88] = new AnimationPlayer(oAni, 58);
			s_Sprite[89] = new AnimationPlayer(oAni, 59);
			s_Sprite[96] = new AnimationPlayer(oAni, 66);
			s_Sprite[97] = new AnimationPlayer(oAni, 67);
			s_Sprite[98] = new AnimationPlayer(oAni, 68);
			s_Sprite[99] = new AnimationPlayer(oAni, 69);
			s_Sprite[100] = new AnimationPlayer(oAni, 70);
			s_Sprite[101] = new AnimationPlayer(oAni, 71);
			s_Sprite[102] = new AnimationPlayer(oAni, 72);
			s_Sprite[103] = new AnimationPlayer(oAni, 73);
			s_Sprite[104] = new AnimationPlayer(oAni, 74);
			s_Sprite[105] = new AnimationPlayer(oAni, 75);
			s_Sprite[106] = new AnimationPlayer(oAni, 76);
			s_Sprite[107] = new AnimationPlayer(oAni, 77);
			s_Sprite[108] = new AnimationPlayer(oAni, 78);
			s_Sprite[109] = new AnimationPlayer(oAni, 79);
			s_Sprite[110] = new AnimationPlayer(oAni, 80);
			s_Sprite[111] = new AnimationPlayer(oAni, 81);
			s_Sprite[112] = new AnimationPlayer(oAni, 82);
			s_Sprite[113] = new AnimationPlayer(oAni, 83);
			s_Sprite[114] = new AnimationPlayer(oAni, 84);
			s_Sprite[115] = new AnimationPlayer(oAni, 85);
			s_Sprite[116] = new AnimationPlayer(oAni, 86);
			s_Sprite[117] = new AnimationPlayer(oAni, 87);
			s_Sprite[118] = new AnimationPlayer(oAni, 88, true, false);
			s_Sprite[119] = new AnimationPlayer(oAni, 89);
			s_Sprite[120] = new AnimationPlayer(oAni, 90);
			s_Sprite[121] = new AnimationPlayer(oAni, 91);
			s_Sprite[122] = new AnimationPlayer(oAni, 92);
			s_Sprite[123] = new AnimationPlayer(oAni, 93);
			s_Sprite[124] = new AnimationPlayer(oAni, 94);
			s_Sprite[125] = new AnimationPlayer(oAni, 95);
			s_Sprite[126] = new AnimationPlayer(oAni, 96);
			s_Sprite[127] = new AnimationPlayer(oAni, 97);
			s_Sprite[136] = new AnimationPlayer(oAni, 106);
			s_Sprite[137] = new AnimationPlayer(oAni, 107);
			s_Sprite[138] = new AnimationPlayer(oAni, 108);
			s_Sprite[163] = new AnimationPlayer(oAni, 111, true, false);
			s_Sprite[139] = new AnimationPlayer(oAni, 112);
			s_Sprite[140] = new AnimationPlayer(oAni, 114);
			s_Sprite[141] = new AnimationPlayer(oAni, 115);
			s_Sprite[142] = new AnimationPlayer(oAni, 116);
			s_Sprite[143] = new AnimationPlayer(oAni, 117);
			s_Sprite[144] = new AnimationPlayer(oAni, 118);
			s_Sprite[145] = new AnimationPlayer(oAni, 119);
			s_Sprite[146] = new AnimationPlayer(oAni, 120);
			s_Sprite[147] = new AnimationPlayer(oAni, 121);
			s_Sprite[148] = new AnimationPlayer(oAni, 122);
			s_Sprite[149] = new AnimationPlayer(oAni, 123);
			s_Sprite[150] = new AnimationPlayer(oAni, 124);
			s_Sprite[151] = new AnimationPlayer(oAni, 125);
			s_Sprite[152] = new AnimationPlayer(oAni, 126);
			s_Sprite[153] = new AnimationPlayer(oAni, 127);
			s_Sprite[154] = new AnimationPlayer(oAni, 128);
			s_Sprite[155] = new AnimationPlayer(oAni, 129);
			// The shop takes the same menux animation instead of loading it again.
			StoreManager.loadShop(oAni);
			break;

		case 13:
			Animation ani2 = new Animation("teaching.anm");
			s_Sprite[162]    = new AnimationPlayer(ani2, 0);
			break;

		case 14:

			Animation oAni2 = new Animation("menux2.anm");
			s_Sprite[164] = new AnimationPlayer(oAni2, 0);
			s_Sprite[165] = new AnimationPlayer(oAni2, 1);
			s_Sprite[166]= new AnimationPlayer(oAni2, 2,true,false);
			s_Sprite[167]= new AnimationPlayer(oAni2, 8);
			s_Sprite[169]= new AnimationPlayer(oAni2, 9);
			s_Sprite[170]= new AnimationPlayer(oAni2, 10);
			s_Sprite[171]= new AnimationPlayer(oAni2, 11);
			s_Sprite[172]= new AnimationPlayer(oAni2, 12);
			s_Sprite[173]= new AnimationPlayer(oAni2, 13);
			s_Sprite[174]= new AnimationPlayer(oAni2, 14);
			s_Sprite[175]= new AnimationPlayer(oAni2, 15);
			s_Sprite[176]= new AnimationPlayer(oAni2, 16);
			s_Sprite[177]= new AnimationPlayer(oAni2, 17);
			s_Sprite[178]= new AnimationPlayer(oAni2, 18, true, false);
			s_Sprite[179]= new AnimationPlayer(oAni2, 19);
			s_Sprite[180]= new AnimationPlayer(oAni2, 20);
			s_Sprite[181]= new AnimationPlayer(oAni2, 21);
			s_Sprite[182]= new AnimationPlayer(oAni2, 22);
			StoreManager.loadShop2(oAni2);
			break;

		case 15:

			Animation ani3 = new Animation("jiaoxue02.anm");
			s_Sprite[168]    = new AnimationPlayer(ani3, 0);

		break;
		// The last real step switches the menu to the game before the counter reaches 50 and the
		// loading sprites are released.
		case 49:
			m_pMenu.Menu_ChangeToGame();
			break;
		// Steps with no case of their own (6 and 16 to 48) only run Util.Gc, which spreads the
		// loading over 50 frames.
		default:
			Util.Gc();
			break;
		}
		s_loadingCurrentStep++;

		//停留在步骤2直到logo加载完成
		if(!gameLogoLoadHasDone && s_loadingCurrentStep == 2) {
			s_loadingCurrentStep--;
		}

		// After step 49 the loop ends. The loading bar sprites in slots 0 to 2 are released
		// because only Loading_Draw uses them. Nothing here resets the counter for a later loading
		// pass.
		if(s_loadingCurrentStep >= 50) {
			///释放Loading的资源
			for(int i = 0; i < 3; i ++) {
				s_Sprite[i].destroy();
				s_Sprite[i]= null;
			}
			AccountManager.isCallFromMenu=false;
			if(s_isContinueGame){
				
				// A continued game with an active GameLive login skips the account step: it drops
				// the login sprites and goes straight to state 9. The early return also skips the
				// nDX[0] assignment below.
				if(GameLive.isLogin())
				{
					releaseLoginRes();
					switchState(9);
					
					return;
				}
				
				AccountManager.init();
				nDX[0] = 2;
				switchState(12);

			}
			else
			{			
				// A new game goes to hero selection in state 11 and screen 28. A continued game
				// without a GameLive login goes to account handling in state 12.
				nDX[0]=2;
				m_pMenu.loadSelectHero();
				switchState(11);
				TSystem.setCurScreen(28);
			}
		}
	}

    /*------------------------------------------------------
     * 将调色板的数据转换成int形。 每个element均为24位RGB颜色 不是32位的 也就是不包含alpha
     * 预处理 转换 调用后 dst_data 包含 24位 颜色 但是每个1int 包含8位alpha 所以最终是32位 int
    --------------------------------------------------------*/
    static void LoadPaletteData(int[] dst_data, byte[] src_data, int size) {
        // src_data holds packed r, g, b triples, so it needs 3 * size bytes. Each byte is masked
        // to undo sign extension and the result is made opaque: 0x12, 0x34, 0x56 becomes
        // 0xFF123456.
        for (int i = 0, index = 0; i < size; i++) {
            byte r = src_data[index++];
            byte g = src_data[index++];
            byte b = src_data[index++];
            dst_data[i] = 0xFF000000
                    | ((0x0000FF & r) << 16)
                    | ((0x0000FF & g) << 8)
                    | ((0x0000FF & b));
        }
    }

    /*------------------------------------------------------
     * 	加载sprite
    --------------------------------------------------------*/
    public static ASprite Sprite_load(String sprName) {
        return Sprite_load(sprName, 1, false, false);
    }

    public static ASprite Sprite_load(String sprName, int mode, boolean isBuildCache, boolean isFree) {
        ASprite sprt;
        byte file_data[];
        sprt = new ASprite();
        if ((file_data = Util.Pack_ReadData(sprName + ".msd")) != null) {
            // 加载数据
            sprt.Load(file_data);
            if (isBuildCache) {
                int m = mode;
                // -1 表示为所有调色板创建 cache
                if (m == -1) {
                    // i = m = 0 clears the -1 before setting one bit per palette, so 3 palettes
                    // give 7.
                    for (int i = m = 0; i < sprt.img_palNum; i++) {
                        m |= (1 << i);
                    }
                }
                // mode is a palette bit mask, lowest bit first, so mode 5 builds caches for
                // palettes 0 and 2. It is only read when isBuildCache is true, and isFree only
                // takes effect after caches were built.
                for (int i = 0; (m >> i) != 0; i++) {
                    if (((m >> i) & 1) != 0) {
                        // 创建 cache 数据
                        sprt.BuildCacheImages(i);
                    }
                }
                if (isFree) {
                    sprt.FreeCacheData();
                }
            }
        } else {
            // A missing .msd file yields null, so callers must check the result.
            sprt = null;
        }
        return sprt;
    }

    /**
     * 读取文字资源
     */
    static String[] String_Load(String fileName) {
        int len = 0;
        byte[] byteIn = null;
        String[] strBuff = null;

        byteIn = Util.Pack_ReadData(fileName + ".bin");
        len = Util.File_readShort(byteIn, 0);
        int index = 0;
        index += 2;

        // The file supplies only the leading count. The text itself comes from s_Text, which must
        // be filled first. For menu text the count is fixed at 454 and the file's count is
        // ignored.
        if (fileName.indexOf("menutxt") != -1) {
            index = R.string.Memu0000;
            len = 454;
        } else {
            index = R.string.Tip01;
        }

        strBuff = new String[len];
        for (int i = 0; i < len; i++) {
            // 资源 id 换算为 s_Text 中的下标
            strBuff[i] = s_Text[index + i - R.string.start];
        }
        return strBuff;
    }

    //扩展方法------------------------------------------------------------
    static final void setClip(int x, int y, int w, int h) {
        s_g.setClip(x, y, w, h);
    }

    static final void setClipNormal() {
        setClip(0, 0, LCDW, LCDH);
    }

    static final void fillRect(int x, int y, int w, int h) {
        s_g.fillRect(x, y, w, h);
    }

    static final void fillRect(int x, int y, int w, int h, int rgb) {
        fillRect(s_g, x, y, w, h, rgb);
    }

    static final void fillRect(Graphics g, int x, int y, int w, int h, int rgb) {
        g.setColor(rgb);
        g.fillRect(x, y, w, h);
    }

    static final void drawRect(int x, int y, int w, int h) {
        s_g.drawRect(x, y, w, h);
    }

    static final void setColor(int rgb) {
        s_g.setColor(rgb);
    }

    static final void setColor(int r, int g, int b) {
        s_g.setColor(r, g, b);
    }

    static final void fillRectAlpha(int x, int y, int w, int h, int aColor) {
        Util.fillRectAlpha(s_g, x, y, w, h, aColor);
    }

    static final void fillRectAlpha(int x, int y, int w, int h, int rgb, int a) {
        Util.fillRectAlpha(s_g, x, y, w, h, rgb, a);
    }

    static final void fillRectAlpha(int x, int y, int w, int h, int r, int g, int b, int a) {
        Util.fillRectAlpha(s_g, x, y, w, h, r, g, b, a);
    }

    static final void fillCircleAlpha(int x, int y, int r, int red, int green, int blue, int alpha) {
        Util.fillCircleAlpha(s_g, x, y, r, red, green, blue, alpha);
    }

    static final void fillArcAlpha(int x, int y, int r, int a, int red, int green, int blue, int alpha) {
        Util.fillArcAlpha(s_g, x, y, r, a, red, green, blue, alpha);
    }

    /**
     * Scales level by 31 and keeps the low 8 bits. Levels 0 to 8 give 0 to 248, while 9 wraps to
     * 23.
     */
    static final void setAlpha(int level) {
        level &= 255;
        level *= 31;
        level &= 255;
        s_g.setAlpha(level);
    }

    /**
     * Uses the same level scaling as setAlpha(int).
     */
    static final void setAlpha(int level, int aColor) {
        level &= 255;
        level *= 31;
        level &= 255;
        s_g.setAColor(level, aColor);
    }

    static final void drawImage(Image i, int x, int y, int anchor) {
        drawImage(s_g, i, x, y, anchor);
    }

    static final void drawImage(Graphics g, Image i, int x, int y, int anchor) {
        g.drawImage(i, x, y, anchor);
    }

    static final void drawScale(Image srcImg, int dstCenterX, int dstCenterY, int nWidth, float rate) {
        s_g.drawScale(srcImg, dstCenterX, dstCenterY, nWidth, rate);
    }

    static final void drawRegion(Image image, int x_dest, int y_dest, int width, int height, int x_src, int y_src, int trans) {
        // Callers pass the destination first, but the Graphics call takes source coordinates
        // first. The anchor is always 0.
        s_g.drawRegion(image, x_src, y_src, width, height, trans, x_dest, y_dest, 0);
    }

    static final void drawLine(int x1, int y1, int x2, int y2) {
        s_g.drawLine(x1, y1, x2, y2);
    }

    static void Sprite_drawSpriteFullFrame(ASprite spr, int pal, int act, int mx, int my) {
        int nCnt = spr._CSprAni_m_nCnt[act]; //帧数
        int nFrame = 0;
        // The do-while draws frame 0 even if the action reports no frames. All frames are drawn at
        // the same position.
        do {
            //绘制 act 动作的第 nFrame 帧
            Sprite_drawSprite(spr, pal, act, nFrame, mx, my);
        } while (++nFrame < nCnt);
    }

    static final void Sprite_drawSpriteScale(ASprite spr, int nAction, int nFrame, int mx, int my, int nEnlarge) {
        Sprite_drawSprite(spr, nAction, nFrame, mx, my);
    }

    static final void Sprite_drawSprite(ASprite spr, int pal, int nAction, int nFrame, int mx, int my) {
        // A null sprite is skipped here, unlike in the overload without a palette.
        if (spr != null) {
            spr.setCurrentSpritePal(pal);
            spr.drawSprite(s_g, nAction, nFrame, mx, my);
        }
    }

    static final void Sprite_drawSprite(ASprite spr, int nAction, int nFrame, int mx, int my) {
        spr.drawSprite(s_g, nAction, nFrame, mx, my);
    }

    static final void Sprite_drawSpriteHero(ASprite spr, int nAction, int nFrame, int mx, int my) {
        spr.drawSpriteHero(s_g, nAction, nFrame, mx, my);
    }

    /**
     * 释放精灵缓存
     */
    static final void Sprite_free(ASprite sprt) {
        // AND 不需要释放资源 
    }

    /**
     * 图象反转
     */
    static int DecodeTransform(int wipiTransform) {
        // Maps the single flag values 1, 2, 4 and 8 to 0, 2, 1 and 3. Any other value, including
        // combined flags, gives 0.
        int temp = 0;
        switch (wipiTransform) {
            case 1:
                temp = 0;
                break;
            case 2:
                temp = 2;
                break;
            case 4:
                temp = 1;
                break;
            case 8:
                temp = 3;
                break;
        }
        return temp;
    }

    //---------------------------------------------------------------------------------
    // UTF8  UNICODE 编码转换 3个字节的中文 和1个字节的英文
    // UTF8, UNICODE 编码转换 函数 
    //---------------------------------------------------------------------------------
    static String Text_FromUTF8(byte[] International_tx, int offset, int nSize) {
        // Every character consumes at least one byte, so nSize chars is always enough room.
        char International_tx_b2[] = new char[nSize];
        char ch;
        int index = 0;
        for (int i = offset, end = offset + nSize; i < end;) {
            if ((International_tx[i] & 0x80) == 0) {
                International_tx_b2[index++] = (char) International_tx[i++];
            } else if (((International_tx[i] & 0xE0) == 0xE0) && (i + 2 < end) && ((International_tx[i + 1] & 0xC0) == 0x80) && ((International_tx[i + 2] & 0xC0) == 0x80)) {
                ch = (char) (((International_tx[i++] & 0x0f) << 12)
                        | ((International_tx[i++] & 0x3f) << 6)
                        | ((International_tx[i++] & 0x3f)));
                International_tx_b2[index++] = ch;
            } else if (((International_tx[i] & 0xC0) == 0xC0) && (i + 1 < end) && (International_tx[i + 1] & 0xC0) == 0x80) {
                ch = (char) (((International_tx[i++] & 0x1f) << 6)
                        | (International_tx[i++] & 0x3f));
                International_tx_b2[index++] = ch;
            } else {
                return "";
            }
        }
        return new String(International_tx_b2, 0, index);
    }

    static String Text_FromUNICODE(byte[] International_tx, int offset, int nSize) {
        // Bytes are little-endian UTF-16, low byte first, so 2D 4E gives 0x4E2D. nSize is a byte
        // count, and an odd last byte is ignored.
        char International_tx_b2[] = new char[nSize >> 1];
        char ch;
        for (int i = offset, index = 0; index < nSize >> 1; index++) {
            // The low byte is masked so that sign extension of a negative byte cannot fill the
            // high bits.
            ch = (char) ((International_tx[i++] & 0x00ff) | ((International_tx[i++] << 8) & 0xff00));
            International_tx_b2[index] = ch;
        }
        return new String(International_tx_b2, 0, nSize >> 1);
    }

    static String String_new(byte[] ptr, int start, int len) {
        String pStr;
        // Returns null for a null array or a zero length.
        if ((ptr != null) && (len != 0)) {
            pStr = Text_FromUNICODE(ptr, start, len);
        } else {
            pStr = null;
        }
        return pStr;
    }

    static final int String_getWidth(String pStr, int nFont) {
        return getImageStringLen(pStr, nFont);
    }

    static final int String_getWidth(String pStr) {
        return getImageStringLen(pStr, PIC_FONT_SMALL);
    }

    static int String_getPage(String pStr, int[] offsets, int start, int nSize, int poi, int maxLine) {
        return String_getPage(pStr, offsets, start, nSize, poi, maxLine, PIC_FONT_SMALL);
    }

    static int String_getPage(String pStr, int[] offsets, int start, int nSize, int poi, int maxLine, int nFont) {
        Wraptext(pStr, nSize, nFont);
        int m_pp = _warpTextInfo[0];
        int pctPages = (poi / maxLine);
        int n = ((m_pp - 1) / pctPages);
        for (int i = 0; i <= n; i++) {
            offsets[i] = _warpTextInfo[1 + i * pctPages * 2];
        }
        return n;
    }

    static int String_getLine(String pStr, int[] offsets, int start, int nSize, int poi, int maxLine) {
        Wraptext(pStr, nSize);
        // Copies the start and end of the first five lines, so offsets needs 10 slots. The return
        // value is the line count.
        for (int i = 0; i < 10; i++) {
            offsets[i] = _warpTextInfo[1 + i];
        }
        return _warpTextInfo[0];

    }

    static final void drawString(String pStr, int x, int y, int anchor) {
        drawString(pStr, x, y, anchor, PIC_FONT_SMALL, 1);
    }

    static final void drawString(String pStr, int x, int y, int anchor, int fontSize, int aColor) {
        if (pStr != null) {
            drawText(s_g, pStr, 0, pStr.length(), x, y, anchor, fontSize, aColor);
        }
    }

    static final void Graphics_drawString(String pStr, int x, int y, int anchor) {
        // Does not wrap first, so it draws from whatever the last Wraptext call left in
        // _warpTextInfo.
        Graphics_drawCharLines(pStr, x, y, 16, anchor, PIC_FONT_SMALL, 1);
    }

    static final void Graphics_drawStringLines(String pStr, int x, int y, int lineF, int anchor) {
        Wraptext(pStr, LCDW - 24);
        Graphics_drawCharLines(pStr, x, y, lineF, anchor, PIC_FONT_SMALL, 1);
    }

    static final void Graphics_drawCharLines(String text, int x, int y, int lineF, int nCount) {
        // Only the first nCount characters are wrapped and drawn, always with anchor 0.
        String str = text.substring(0, nCount);
        Wraptext(str, LCDW - 24);
        Graphics_drawCharLines(str, x, y, lineF, 0, PIC_FONT_SMALL, 1);
    }

    static void Graphics_drawCharLines(String text, int x, int y, int lineF, int anchor, int nFont, int aColor) {
        Graphics_drawCharLines(s_g, text, x, y, lineF, anchor, nFont, aColor);
    }

    static void Graphics_drawCharLines(Graphics g, String text, int x, int y, int lineF, int anchor, int nFont, int aColor) {
        if (_warpTextInfo == null) {
            Debug.error("you must wraptext before drawCharLines");
        } else {
            int lines = _warpTextInfo[0];
            int nFontIndex = getPicFonts(nFont);
            // The colour is set once and applies to every line drawn below.
            s_picFonts[nFontIndex].setColor(aColor);

            for (int i = 0; i < lines; i++) {
                int start = _warpTextInfo[1 + i * 2];
                int nCount = _warpTextInfo[1 + i * 2 + 1];
                drawText(g, text, start, nCount, x, y + (lineF * i), anchor, nFont);
            }
        }
    }

    static final void Wraptext(String ptr, int nSize) {
        Wraptext(ptr, nSize, PIC_FONT_SMALL);
    }

    // _warpTextInfo[0] 为行数, 之后每行依次存放起始和结束位置
    static void Wraptext(String ptr, int nSize, int nFont) {
        // Fills the shared _warpTextInfo buffer, which Graphics_drawCharLines, String_getPage and
        // String_getLine read later, so any other wrap in between replaces the result. Each line
        // takes a start and an end index, and with 50 shorts at most 24 lines fit.
        if (_warpTextInfo == null) {
            _warpTextInfo = new short[50];
        }
        int lines = 1;
        int nEnd = ptr.length();
        int current = 0;
        int linePtr;
        int np = current;

        for (linePtr = current; linePtr < nEnd; linePtr++) {
            char ch = ptr.charAt(linePtr);
            if (ch == '\n') {
                _warpTextInfo[lines++] = (short) current;
                _warpTextInfo[lines++] = (short) (linePtr);
                current = linePtr + 1;
                np = 0;
            } else if (ch == '\\') {
                // A backslash followed by 'n' breaks the line like a newline. A backslash followed
                // by anything else skips both characters without adding width.
                if (ptr.charAt(++linePtr) == 'n') {
                    _warpTextInfo[lines++] = (short) current;
                    _warpTextInfo[lines++] = (short) (linePtr);
                    current = linePtr + 1;
                    np = 0;
                }
            } else {
                int charWidth;
                // Normal glyphs add their width plus 2 pixels of spacing. Space and the marker
                // characters ^ | ~ $ add only the fixed per-font width, so nFont must index
                // CHAR_W_FIX_SC (0 to 2).
                if ((ch != ' ') && (ch != '^') && (ch != '|') && (ch != '~') && (ch != '$')) {
                    charWidth = (s_picFonts[nFont].charWidth(ch));
                    np += charWidth + 2;
                } else {
                    charWidth = CHAR_W_FIX_SC[nFont];
                    np += charWidth;
                }
                // The overflowing character closes the line before it. Stepping linePtr back makes
                // the loop measure that character again as the first one of the next line.
                if (np > nSize) {
                    _warpTextInfo[lines++] = (short) current;
                    _warpTextInfo[lines++] = (short) (linePtr);
                    current = linePtr;
                    linePtr--;
                    np = 0;
                }
            }
        }
        _warpTextInfo[lines++] = (short) current;
        _warpTextInfo[lines++] = (short) nEnd;
        // lines ends at 1 + 2 * count, so halving it gives the count. For "ab", a newline, then
        // "cd", the pairs are (0,2) and (3,5), lines is 5 and the count is 2.
        _warpTextInfo[0] = (short) (lines / 2);
    }

    static String getString(int sortid, Item item, int id, int mode) {
        String str = "";
        // A negative sortid is replaced according to mode, and mode 10 selects the mob items (9).
        // Other modes leave sortid negative, and any unlisted sortid returns an empty string.
        if (sortid < 0) {
            switch (mode) {
                case 0:
                    sortid = 0;
                    break;
                case 1:
                    sortid = 1;
                    break;
                case 2:
                    sortid = 2;
                    break;
                case 3:
                    sortid = 3;
                    break;
                case 4:
                    sortid = 4;
                    break;
                case 5:
                    sortid = 5;
                    break;
                case 10:
                    sortid = 9;
                    break;
                case 11:
                    sortid = 11;
                    break;
                case 20:
                    sortid = 20;
                    break;
                case 21:
                    sortid = 21;
                    break;
            }
        }
        switch (sortid) {
            case 0:
                str = pItemArm[id].name;
                break;
            case 1:
                str = pItemShield[id].name;
                break;
            case 3:
                str = pItemStone[id].name;
                break;
            case 4:
                str = pItemPortion[id].name;
                break;
            case 5:
                str = pItemFood[id].name;
                break;
            case 6:
                str = pNPC[id].name;
                break;
            case 7:
                str = pNPC[id].store;
                break;
            case 8:
                {
                    // Uses item rather than id, and overwrites the shared m_pStr. The level shown
                    // is the pet's in a popup and is doubled in a dungeon.
                    str = item.name;
                    str = str + m_pMenu.m_pStr[82];

                    if (bPopup) {
                        m_pStr = "" + m_pPet.nLevel;
                    } else {
                        if (!bDungeon) {
                            m_pStr = "" + item.nLevel;
                        } else {
                            m_pStr = "" + (item.nLevel << 1);
                        }
                    }
                    str = str + m_pStr;
                    break;
                }
            case 9:
                str = pItemMob[id].name;
                break;
            case 11:
                str = pItemEtc[id].name;
                break;
            case 20:
                str = m_pMenu.m_pStr[215] + id;
                break;
            case 21:
                str = m_pMenu.m_pStr[216] + id;
                break;
        }
        return str;
    }


    private void Layer_InitEffectScreen() {
        int n;

        CEffectScreen_nPause = 0;
        CEffectScreen_nParam = 0;
        CEffectScreen_nParam = 0;
        CEffectScreen_nType = 0;

        // init rect
        int i = SCREEN_WIDTH % 30;
        // The effect grid uses 30-pixel cells and rounds up, so a width of 240 gives 8 columns and
        // 250 gives 9. Width comes from SCREEN_WIDTH, height from LCDH.
        n = SCREEN_WIDTH / 30;
        if (i != 0) {
            n += 1;
        }
        CEffectScreen_nW = n;

        i = LCDH % 30;
        n = LCDH / 30;
        if (i != 0) {
            n += 1;
        }
        CEffectScreen_nH = n;
        CEffectScreen_pRect = new byte[CEffectScreen_nH][CEffectScreen_nW];
    }

    // 随机读取 map
    void Layer_LoadRandomMap() {
        // Picks one of eight fixed map ids. A result outside 0 to 7 would be passed to
        // Layer_LoadLayer unchanged.
        int n = Util.getRandom(8);
        switch (n) {
            case 0:
                n = 19;
                break;
            case 1:
                n = 25;
                break;
            case 2:
                n = 41;
                break;
            case 3:
                n = 71;
                break;
            case 4:
                n = 77;
                break;
            case 5:
                n = 91;
                break;
            case 6:
                n = 98;
                break;
            case 7:
                n = 57;
                break;
        }

        Layer_LoadLayer(n);
    }

	static void Layer_LoadLayer(int nMap) {
		int i, j, k, offset;
		int nIndex;
		byte[] data;

		int[] _CLayerSprite_pPal = new int[30];
		for (i = 0; i < 30; i++) {
			_CLayerSprite_pPal[i] = -1;
		}
		short[] _CLayerSprite_nSpr = new short[30];
		short[] _CLayerSprite_index = new short[30];
		short[] _CLayerSprite_nSprFile = new short[30];
		short[] _nSpr = new short[30];

		nSkillEffect = 255;
		nKeyCount = 0;
		nScriptCode = 0;
		nScriptCount = 0;
		if (nMap == 2 || nMap == 23 || nMap == 61 || nMap == 68) {
			// Option 27 is rewritten, and all 64 option bytes saved, only when it changes.
			if (m_nOption[27] != nMap) {
				m_nOption[27] = (byte) (nMap & 0xFF);
				Util.Util_FileSave(0, m_nOption, 64);
			}
		}
		m_nCountMsg2 = 0;
		m_nCountMsg = 0;
		Layer_InitLayer();
		// Must run before nMapCurr is overwritten below.
		if (nMapCurr == 1 && nMap == 2) {
			TutorialItemInit();
		}
		nMapNext = nMap;
		nMapCurr = nMap;

		// load layer

		String mapName = Util.stringFormat(nMap);

		data = Util.Pack_ReadData(mapName +".mgd");
		offset = 0;
		nLayerHero = 0;
		
		// The header is read in file order: layer count, map-object layer count, mob layer count,
		// portal count with a map/portal byte pair each, then the sprite count. Reordering these
		// reads shifts every later offset.
		nLayer = Util.File_readunsignedbyte(data, offset);
		offset++;
		nLayerMap = Util.File_readunsignedbyte(data, offset);
		offset++;
		nLayerMob = Util.File_readunsignedbyte(data, offset);
		offset++;
		// The counts 8 and 24 equal these arrays' sizes in bytes (4 and 12 shorts).
		Util.memset(nLayerMapType, 0, 8);
		Util.memset(nLayerMobType, 0, 24);
		nPortal = Util.File_readunsignedbyte(data, offset);
		offset++;
		if (nPortal != 0) {
			CPortal_nMap = new short[nPortal];
			CPortal_nPortal = new short[nPortal];
			CPortal_nAttr = new short[nPortal];
			for (i = 0; i < nPortal; i++) {
				CPortal_nMap[i] = Util.File_readunsignedbyte(data, offset);
				offset++;
				CPortal_nPortal[i] = Util.File_readunsignedbyte(data, offset);
				offset++;
			}

		}
		// 读取精灵
		nSpr = Util.File_readunsignedbyte(data, offset);
		offset++;
		if (nSpr != 0) {
			pSpr = new ASprite[nSpr];
			int[] paletteMask = new int[nSpr];
			for (i = 0; i < nSpr; i++) {
				k = -1;
				// Raw byte plus one. Raw 254 or 255 gives j of 255 or more, so the slot gets no
				// sprite and its entry is marked 255.
				j = Util.File_readunsignedbyte(data, offset) + 1;
				offset++;
				_nSpr[i] = 255;
				pSpr[i] = null;
				if (j < 255) {
					int skip;
					int n;
					// Tries file j-1, then j-2 and so on until a load succeeds or an earlier slot
					// already holds that file. k counts the steps back and becomes the palette
					// index. Raw 5 tries file 5 with k 0, then file 4 with k 1.
					do {
						j--;
						k++;
						String layerStrName = Util.stringFormat(j);

						// Check same sprite action
						for (skip = 0; skip < i; skip++) {
							// j set to 255 marks a match. Loaded file numbers never reach 255
							// because j starts at 254 or less.
							if (_nSpr[skip] == j) {
								j = 255;
								break;
							}
						}
						if (j == 255) {
							_nSpr[i] = 255;
							// A shared slot keeps pSpr[i] null. Palette bit k goes on the earlier
							// slot so that slot builds this palette's cache too.
							n = _nSpr[skip];
							paletteMask[skip] |= 1 << k;
							break;
						}
						pSpr[i] = Sprite_load(layerStrName);
						_nSpr[i] = (short) j;
						n = j;
						paletteMask[i] = 1 << k;
					} while (pSpr[i] == null);

					// 作为一个二次取地址的索引
					if (pSpr[i] == null) {
						_CLayerSprite_nSpr[i] = (short) skip;
					} else {
						_CLayerSprite_nSpr[i] = (short) i;
					}
					// Sprites without palette data use fixed palette 8 below file 110, otherwise
					// palette 7, with index 0.
					if (pSpr[_CLayerSprite_nSpr[i]].img_palData == null) {
						if (_nSpr[_CLayerSprite_nSpr[i]] < 110){
							_CLayerSprite_pPal[i] = 8;
							paletteMask[i] = 1 << 8;
						}else {
							_CLayerSprite_pPal[i] = 7;
							paletteMask[i] = 1 << 7;
						}
						_CLayerSprite_index[i] = 0;
					} else {
						if (pSpr[i] != null) {
						}
						_CLayerSprite_pPal[i] = k;
						_CLayerSprite_index[i] = (short) k;
					}
					_CLayerSprite_nSprFile[i] = (short) (n & 0xFF);
				} else {
					_CLayerSprite_nSpr[i] = 255;
				}
			}

			for (i = 0; i < nSpr; i++) {
				if (pSpr[i] != null) {
					int n = 0;
					// Builds one cache per set palette bit. Mask 0b101 builds palettes 0 and 2. An
					// exception is printed so the remaining palettes still build, and the raw data
					// is freed afterwards.
					while (paletteMask[i] >> n != 0) {
						if (((paletteMask[i] >> n) & 1) != 0) {
							try {
								pSpr[i].BuildCacheImages(n);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						n++;
					}
					pSpr[i].FreeCacheData();
				}
			}
			CLayerSprite_pPal = new int[nSpr];
			CLayerSprite_nSpr = new short[nSpr];
			CLayerSprite_index = new short[nSpr];
			CLayerSprite_nSprFile = new short[nSpr];
			for (i = 0; i < nSpr; i++) {
				// Slots marked 255 keep the default 0 in the final arrays.
				if (_CLayerSprite_nSpr[i] != 255) {
					CLayerSprite_nSpr[i] = _CLayerSprite_nSpr[i];
					CLayerSprite_pPal[i] = _CLayerSprite_pPal[i];
					CLayerSprite_index[i] = _CLayerSprite_index[i];
					CLayerSprite_nSprFile[i] = _CLayerSprite_nSprFile[i];
				}
			}
		}
		// ///////////////////////////////////////// 读取各层
		// ///////////////////////////////////////////////////////////////////////////////
		nTileW = Util.File_readShort(data, offset);
		offset += 2;
		nTileH = Util.File_readShort(data, offset);
		offset += 2;
		// tiles are 16 pixels wide and high
		nMapW = nTileW << 4;
		nMapH = nTileH << 4;

		for (i = 0; i < 3; i++) {
			nDX[i] = 0;
			nScrollX[i] = 0;
		}
		if ((nTileW & 1) != 0) {
			nDX[0] = 1;
			nDX[1] = 7;
			nDX[2] = 14;
		}

		CLayer_nLayerType = new int[nLayer];

		int t = offset;

		if (s_hero == null) {
			s_hero = new Hero();
			s_hero.Hero_initHero();
		}

		nMapLayer = 255;
		if (nLayerMap == 0) {
			nLayerMapObj = null;
			pLayerMapObj = null;
		} else {
			nLayerMapObj = new short[nLayerMap];
			pLayerMapObj = new cActor[nLayerMap][];
		}
		if (nLayerMob == 0) {
			nLayerMobObj = null;
			pLayerMobObj = null;
		} else {
			nLayerMobObj = new short[nLayerMob];
			pLayerMobObj = new cActor[nLayerMob][];
		}
		pSpecialMob = null;
		Status.m_nWarpIndex = 255;
		pLockedPortal = null;
		nLockedPortalIndex = 255;
		nBossChildCall = 0;
		nBossChild = 0;
		nBossLayer = 0;

		nLCDW = GAME_WIDTH;
		nLCDH = GAME_HEIGHT;
		
		if (m_pMenu.m_bMainMenu) {
			nLCDH = GAME_HEIGHT;
		}
		nLCDY = 0;
		nLCDX = 0;
		nLCDBX2 = nMapW - 1 - nLCDW;
		nLCDBY1 = 0;
		nLCDBX1 = 0;
		// Clamped so a map shorter than the screen stays at 0. A 10-tile map is 160 px high, and
		// on a 320 px screen the bound would be -161.
		nLCDBY2 = nMapH - 1 - nLCDH;
		if (nLCDBY2 < 0) {
			nLCDBY2 = 0;
		}
		nLCDMX1 = nLCDW >> 1;
		nLCDMX2 = nLCDW >> 1;
		// Vertical band 16 px high around mid-screen plus an offset. On a 320 px screen narrower
		// than 240, map 1 gives 182 to 198.
		int n = nLCDH >> 1;
		if (nLCDW < 240) {
			if (nMap == 1) {
				nIndex = 30;
			} else {
				nIndex = 0;
			}
			nLCDMY1 = n + nIndex - 8;
			nLCDMY2 = n + nIndex + 8;
		} else if (nLCDW > 300) {
			if (nMap == 1) {
				nIndex = 20;
			} else {
				nIndex = 0;
			}
			nLCDMY1 = n + nIndex - 8;
			nLCDMY2 = n + nIndex + 8;
		} else {
			nLCDMY1 = n + 20 - 8;
			nLCDMY2 = n + 20 + 8;
		}
		nBX = nLCDW + 100;
		nBY = nLCDH + 90;
		Layer_InitLayerIndex();
		// install layers until one fails (returns 0)
		for (nIndex = 0; (nIndex < nLayer && (t = Layer_InstallLayer(data, t, nIndex)) != 0); nIndex++) {
			;
		}
		// Not all layers were installed. The camera starts at the bottom on a random side and
		// drifts by nDX, and the return skips effect, UI, pet, music and timer setup.
		if (nIndex < nLayer) {
			if (Util.getRandom(2) == 0) {
				nLCDX = 0;
				nLCDY = nLCDBY2;
				nDX[0] = 2;
				nDX[1] = 0;
			} else {
				nLCDX = nLCDBX2;
				nLCDY = nLCDBY2;

				nDX[0] = -2;
				nDX[1] = 0;
			}
			return;
		}
		// No layer set a hero layer, so it defaults to the layer count.
		if (nLayerHero == 0) {
			nLayerHero = nLayer;
		}
		Layer_InitLayerIndex();
		Util.memset(nEffect, 0, 4);
		pEffect = new cActor[2];
		for (i = 0; i < 2; i++) {
			pEffect[i] = null;
		}
		nArm = 0;
		pArmLast = null;
		pArm = null;
		if (pSpecialMob != null) {
			cActor.Object_createEffect(m_pHero.pSprBuf, m_pHero.pSprBuf._currentPal, (pSpecialMob.nAttr & 0xF) + 18, -1, 6, pSpecialMob.nX,
					pSpecialMob.nY - 30, 0);
			if ((pSpecialMob.nAttr & 0xF) == 3) {
				pSpecialMob.nY += 30;
			}
		}
		CLayerUI_nStrItem = 0;
		CLayerUI_nStrCount = 0;
		CLayerUI_nStrIndex = 0;
		CLayerUI_nStr = 0;
		Util.memset(CLayerUI_nCount, 0, 40);
		for (i = 0; i < 10; i++) {
			CLayerUI_pString[i] = null;
		}
		if (nMap < 121) {
			m_pPet.nStrCount = 0;
			if (m_pPet.nType > 0) {
				m_pPet.Pet_LoadPetSprite();
				m_pPet.Pet_setState(0);
				m_pPet.nX = 10000;
				m_pPet.nY = 0;
			}
		} else {
			// From map 121 on the pet is released instead of placed.
			m_pPet.Pet_Release();
		}
		Map_setLCDPos();
		if (SoundPlayer.m_nNextSnd != 27) {
			// Map numbers are 1-based in pMap.
			SoundPlayer.Sound_BGM(pMap[nMapCurr - 1].nBGM);
		}
		bDungeon = false;
		nDungeonX = nDungeonY = 0;
		nDotTimer = nDotTimerBest = 0;
		nMainTimer2 = nMainTimer = 0;
		if (nMap >= 103 && nMap <= 111) {
			// Maps 103 to 111 map to saved timer slots 0 to 8. A non-positive result counts as no
			// best time.
			nDotTimerBest = Util.Util_LoadDotData(nMap - 103);
			if (nDotTimerBest <= 0) {
				nDotTimerBest = 0;
			}
		}

		if (nMap > 1 && nMap < 121) {
			n = Util.getRandom(34);
			// A roll of 31 becomes 30, so tip 31 is never chosen.
			if (n == 31) {
				n = 30;
			}
			m_pMenu.m_pTip = m_pMenu.m_pStrTip[n];
		} else {
			m_pMenu.m_pTip = null;
		}
	}

	static void Layer_ReleaseLayer(int nIndex) {
		int nType = CLayer_nLayerType[nIndex];
		int i;
		if (nType == 1) {
			if (CLayerBack_pImgBG != null) {
				CLayerBack_pImgBG.destroy();
				CLayerBack_pImgBG = null;
			}
			if (CLayerBack_pImg != null) {
				CLayerBack_pImg.destroy();
				CLayerBack_pImg = null;
			}
		} else if (nType == 3) {
			for (i = nTileH - 1; i >= 0; i--) {
				CLayerTile_nImg[i] = null;
				CLayerTile_nAttr[i] = null;
			}
			CLayerTile_nImg = null;
			CLayerTile_nAttr = null;
			if (CLayerTile_nTile != 0) {
				for (i = CLayerTile_nTile - 1; i >= 0; i--) {
					// Each tile entry holds two image sets, [0] and [1], and both are destroyed.
					for (int j = 0; j < CLayerTile_pImg[i][0].length; j++) {
						CLayerTile_pImg[i][0][j].destroy();
						CLayerTile_pImg[i][0][j] = null;
					}
					CLayerTile_pImg[i][0] = null;
					for (int j = 0; j < CLayerTile_pImg[i][1].length; j++) {
						CLayerTile_pImg[i][1][j].destroy();
						CLayerTile_pImg[i][1][j] = null;
					}
					CLayerTile_pImg[i][1] = null;
				}
				CLayerTile_pImg = null;
			}
		} else if (nType == 15) {
			if (s_hero != null) {
				s_hero = null;
			}
		} else if (nType == 2 || nType == 4 || nType == 16) {
			for (i = 0; i < pLayerMapObj.length; i++) {
				if (pLayerMapObj[i] != null) {
					pLayerMapObj[i] = null;
				}
			}
		} else {
			// Every layer type not handled above clears the mob object rows.
			for (i = 0; i < pLayerMobObj.length; i++) {
				if (pLayerMobObj[i] != null) {
					pLayerMobObj[i] = null;
				}
			}
		}
	}

	static void Layer_Release() {
		int i;
		if (pScriptData != null) {
			pScriptData = null;
		}
		if (pSkillName != null) {
			pSkillName.destroy();
			pSkillName = null;
		}
		if (pEffect != null) {
			// Object_ReleaseEffect returns the next list head, and the loop ends when the head is
			// null.
			while (pEffect[1] != null) {
				pEffect[1] = cActor.Object_ReleaseEffect(pEffect[1], 1);
			}
			while (pEffect[0] != null) {
				pEffect[0] = cActor.Object_ReleaseEffect(pEffect[0], 0);
			}
			pEffect = null;
		}
		// Layers are released in reverse install order.
		for (i = nLayer - 1; i >= 0; i--) {
			Layer_ReleaseLayer(i);
		}
		if (pLayerMobObj != null) {
			pLayerMobObj = null;
			nLayerMobObj = null;
		}
		if (pLayerMapObj != null) {
			pLayerMapObj = null;
			nLayerMapObj = null;
		}
		if (s_hero != null) {
			s_hero = null;
		}
		CLayer_nLayerType = null;
		CLayerSprite_pPal = null;
		CLayerSprite_nSpr = null;
		CLayerSprite_index = null;
		CLayerSprite_nSprFile = null;
		if (pSpr != null) {
			for (i = nSpr - 1; i >= 0; i--) {
				if (pSpr[i] != null) {
					pSpr[i].destroy();
					pSpr[i] = null;
				}
			}
			pSpr = null;
		}
		CPortal_nMap = null;
		CPortal_nPortal = null;
		CPortal_nAttr = null;
		m_pHero.destroy();
		m_pMenu.Menu_Release();
		m_pPet.destroy();
		PicFont.destroy();
	}

	static int getLayerIndex(int nType) {
		int i = -1;
		// Returns the first layer whose mob type matches, or -1 when none does.
		for (i = 0; i < nLayer; i++) {
			if (nLayerMobType[i] == nType) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Reads one layer record starting at nOff, whose first byte is the layer type, and returns the
	 * offset just past it so the caller can read the next record.
	 */
	static int Layer_InstallLayer(byte[] data, int nOff, int nLay)
    {
        byte nCount[] = new byte[3];
        nCount[0] = 0;
        nCount[1] = 10;
        nCount[2] = 5;
        CLayer_nLayerType[nLay] = Util.File_readunsignedbyte(data, nOff++);
        // In the main menu the first type above 4 ends the reading: its index becomes the hero
        // layer and 0 is returned instead of an offset.
        if(m_pMenu.m_bMainMenu && CLayer_nLayerType[nLay]> 4)
        {
            nLayerHero = (short)nLay;
            nOff = 0;
        } else
        {
            // Zero means no hero layer yet, so only the first layer of type 15 or above is taken.
            // A type 15 layer is the hero record itself, and the stored index is moved one past
            // it.
            if(CLayer_nLayerType[nLay]>= 15 && nLayerHero == 0)
            {
                nLayerHero = (short)nLay;
                if(CLayer_nLayerType[nLay]== 15)
                    nLayerHero++;
            }
            switch(CLayer_nLayerType[nLay])
            {
            case 1: // '\001'
                CLayerBack_pStr = pMap[nMapCurr - 1].name;
                CLayerBack_nQuest = 0;
                // Map numbers are 1-based, as pMap is read at nMapCurr - 1. Maps 121 and above
                // start with a zero timer.
                if(nMapCurr < 121)
                    CLayerBack_nTimer = 50;
                else
                    CLayerBack_nTimer = 0;
                int nID = Util.File_readunsignedbyte(data, nOff++);
                int nPal = 1;
                // Ids 255 and 8 mean no background image. Otherwise the requested id is tried
                // first, then each lower id down to 0, with palette 1, 2, 3 and so on per attempt.
                if(nID != 255 && nID != 8)
                {
                    // try lower-numbered backgrounds until one loads
                    do
                    {
                        String pStr = Util.stringFormat(nID--) + "_bg.bm";
                        // The flag is raised only around the load and cleared right after, so
                        // later loads see it false.
                        isPublicPal0 = true;
                        CLayerBack_pImg = Image_createImagePal(pStr, nPal++);
                        isPublicPal0 = false;
                        if(CLayerBack_pImg != null)
                            break;
                    } while(nID >= 0);
                } else
                {
                    CLayerBack_pImg = null;
                }
                CLayerBack_pImgBG = null;
                // After the fallback loop nID sits one below the id that loaded, so adding 1
                // recovers it: a request for 4 that loads at once leaves nID 3 and nBgIndex 4. If
                // nothing loads the index is 0. Ids 255 and 8 never enter the loop and give 256
                // and 9, so no second backdrop is made for them.
                int nBgIndex = nID + 1;
                // Background ids 0 to 5 also get the shared 100_bg.bm backdrop: id 5 uses palette
                // info 10, ids 2 and 3 use 11, the rest 9. The load palette is one more than that.
                if(nBgIndex < 6)
                {
                    if(nBgIndex == 5)
                        CLayerBack_nPalInfo = 10;
                    else
                    if(nBgIndex == 2 || nBgIndex == 3)
                        CLayerBack_nPalInfo = 11;
                    else
                        CLayerBack_nPalInfo = 9;
                    String pStr = "100_bg.bm";
                    CLayerBack_pImgBG = Image_createImagePal(pStr, CLayerBack_nPalInfo + 1);
                }
                // The record continues with a 2-byte top Y and three colour bytes.
                CLayerBack_nY = Util.File_readShort(data, nOff);
                nOff += 2;
                CLayerBack_nR = Util.File_readunsignedbyte(data, nOff++);
                CLayerBack_nG = Util.File_readunsignedbyte(data, nOff++);
                CLayerBack_nB = Util.File_readunsignedbyte(data, nOff++);
                CLayerBack_nY1 = 0;
                CLayerBack_nH1 = 0;
                // The band above the image is nY tall. With id 8 and no positive Y the band spans
                // the whole map.
                if(CLayerBack_nY > 0)
                    CLayerBack_nH1 = CLayerBack_nY;
                else
                if(nID == 8)
                    CLayerBack_nH1 = nMapH;
                // The band below runs from the image bottom to the map bottom: nY 40, image height
                // 120 and map height 240 give nY2 160 and nH2 80. Without an image, or when the
                // image reaches the map bottom, there is no lower band.
                if(CLayerBack_pImg != null && CLayerBack_nY + CLayerBack_pImg.getHeight() < nMapH)
                {
                    CLayerBack_nY2 = CLayerBack_nY + CLayerBack_pImg.getHeight();
                    CLayerBack_nH2 = nMapH - CLayerBack_nY2;
                } else
                {
                    CLayerBack_nH2 = 0;
                    CLayerBack_nY2 = 0;
                }
                break;

            case 2: // '\002'
            case 4: // '\004'
            case 16: // '\020'
                // nMapLayer keeps the slot of the type 4 layer, which must be taken before
                // nMapObjIndex advances.
                if(CLayer_nLayerType[nLay] == 4)
                    nMapLayer = nMapObjIndex;
                int nMapIdx = nMapObjIndex++;
                nLayerMapType[nMapIdx] = (short)CLayer_nLayerType[nLay];
                nLayerMapObj[nMapIdx] = Util.File_readunsignedbyte(data, nOff++);
                pLayerMapObj[nMapIdx] = new cActor[nLayerMapObj[nMapIdx]];
                setLayer_MapObj_Index(CLayer_nLayerType[nLay], map_LayerType_Index);
                
                map_LayerType_Index = map_LayerType_Index + 1;
                // Each map object is 6 bytes: sprite, animation, 2-byte X, 2-byte Y.
                for(int i = 0; i < nLayerMapObj[nMapIdx]; i++)
                {
                    pLayerMapObj[nMapIdx][i] = new cActor();
                    pLayerMapObj[nMapIdx][i].nSpr = Util.File_readunsignedbyte(data, nOff++);
                    pLayerMapObj[nMapIdx][i].Object_setAni(Util.File_readunsignedbyte(data, nOff++));
                    pLayerMapObj[nMapIdx][i].nX = Util.File_readShort(data, nOff);
                    nOff += 2;
                    pLayerMapObj[nMapIdx][i].nY = Util.File_readShort(data, nOff);
                    nOff += 2;
                    pLayerMapObj[nMapIdx][i].nFrame = 0;
                }

                // On map 102, objects from index 24 on are tied to bits of m_nOption[50]: object
                // 24 to bit 0, object 26 to bit 2. A clear bit advances that object's animation by
                // one.
                if(nMapCurr == 102)
                {
                    for(int m = 24; m < nLayerMapObj[nMapIdx]; m++)
                    {
                        int v = 1 << m - 24;
                        if((m_nOption[50] & v) == 0)
                            pLayerMapObj[nMapIdx][m].Object_setAni(pLayerMapObj[nMapIdx][m].nAni + 1);
                    }

                }
                break;

            case 3: // '\003'
                CLayerTile_nTile = 0;

                for(int j = 0; j < 4; j++)
                {
                    CLayerTile_nTileSet[j] = Util.File_readunsignedbyte(data, nOff++);
                    if(CLayerTile_nTileSet[j] != 255)
                        CLayerTile_nTile++;
                }

                CLayerTile_pImg = new Image[CLayerTile_nTile][][];
                // Only the first nTile entries of the tile set table are read, so unused (255)
                // entries have to come after the used ones.
                for(int j = 0; j < CLayerTile_nTile; j++)
                {
                    int nIndex = 1;
                    int nSet = CLayerTile_nTileSet[j];
                    // try lower-numbered tile sets until one loads
					while(true)
					{
                        // As with the background, each failed load falls back to the next lower
                        // set id while the palette index advances by one.
                        String pStr = Util.stringFormat(nSet--) + "_tile.bm";
                        isPublicPal0 = true;
                        Image pImg = Image_createImagePal(pStr, nIndex++);
                        isPublicPal0 = false;
                        if(pImg != null)
                        {
                            // The strip is cut into 16-pixel tiles, so a 160-pixel-wide strip
                            // yields 10. Row 0 holds the tiles as drawn, and row 1 holds the same
                            // tiles cut with transform 2.
                            int l = pImg.getWidth() >> 4;
                            CLayerTile_pImg[j] = new Image[2][l];
                            for(int k = 0; k < l; k++)
                            {
                                CLayerTile_pImg[j][0][k] = Image.createImage(pImg, k << 4, 0, 16, 16, 0);
                                CLayerTile_pImg[j][1][k] = Image.createImage(pImg, k << 4, 0, 16, 16, 2);
                            }
                            pImg.destroy();
                            if(CLayerTile_pImg[j] == null)
                                Debug.plog("WARRING ***LAYER_TILE*** CLayerTile_pImg[" + j + "] == null, Need load next!");
                            break;
                        }
	                }

                }

                // The grid needs nTileW and nTileH set before this layer. Each cell is two bytes,
                // image then attribute, read row by row.
                CLayerTile_nImg = new short[nTileH][nTileW];
                CLayerTile_nAttr = new short[nTileH][nTileW];
                for(int j = 0; j < nTileH; j++)
                {
                    for(int x = 0; x < nTileW; x++)
                    {
                        CLayerTile_nImg[j][x] = Util.File_readunsignedbyte(data, nOff++);
                        CLayerTile_nAttr[j][x] = Util.File_readunsignedbyte(data, nOff++);
                    }

                }

                // This reads the lower band set by the background layer, so that layer must be
                // installed before the tile layer.
                if(CLayerBack_nH2 == 0)
                    break;
                for(int j = CLayerBack_nY2 >> 4; j < nTileH; j++)
                {
                    int x;
                    for(x = 0; x < nTileW && CLayerTile_nImg[j][x] != 255; x++)
                    {
                    }

                    if(x != nTileW)
                        break;
                    if(x == nTileW && j == nTileH)
                    {
                        CLayerBack_nH2 = 0;
                        CLayerBack_nY2 = 0;
                    }
                }

                break;

            case 15: // '\017'
                if(s_hero == null)
                    s_hero = new Hero();
                s_hero.Hero_setAni(Util.File_readunsignedbyte(data, nOff++));
                s_hero.bFlip = false;
                // Position is reset first so a hero with animation 255 does not keep the previous
                // map's position. Such a record has no coordinates and is only one byte long.
                s_hero.nOldX = s_hero.nOldY = 0;
                s_hero.Hero_setPos(s_hero.nOldX, s_hero.nOldY);
                if(s_hero.nAni != 255)
                {
                    s_hero.nOldX = Util.File_readShort(data, nOff);
                    nOff += 2;
                    s_hero.nOldY = Util.File_readShort(data, nOff);
                    nOff += 2;
                    s_hero.Hero_setPos(s_hero.nOldX, s_hero.nOldY);
                }
                break;

            default:
                int nMobIdx = nMobObjIndex++;
                nLayerMobType[nMobIdx] = (short)CLayer_nLayerType[nLay];
                setLayer_mobObj_index(CLayer_nLayerType[nLay], mob_LayerType_Index);
                mob_LayerType_Index++;
                int nRand = Util.getRandom(100);
                nLayerMobObj[nMobIdx] = Util.File_readunsignedbyte(data, nOff++);
                pLayerMobObj[nMobIdx] = new cActor[nLayerMobObj[nMobIdx]];
                // Each mob object is 8 bytes: sprite, animation, 2-byte X, 2-byte Y, attribute and
                // type.
                for(int i = 0; i < nLayerMobObj[nMobIdx]; i++)
                {
                    pLayerMobObj[nMobIdx][i] = new cActor();
                    pLayerMobObj[nMobIdx][i].nSpr = Util.File_readunsignedbyte(data, nOff++);
                    pLayerMobObj[nMobIdx][i].Object_setAni(Util.File_readunsignedbyte(data, nOff++));
                    pLayerMobObj[nMobIdx][i].nX = Util.File_readShort(data, nOff);
                    nOff += 2;
                    pLayerMobObj[nMobIdx][i].nY = Util.File_readShort(data, nOff);
                    nOff += 2;
                    pLayerMobObj[nMobIdx][i].nOldX = pLayerMobObj[nMobIdx][i].nX;
                    pLayerMobObj[nMobIdx][i].nOldY = pLayerMobObj[nMobIdx][i].nY;
                    pLayerMobObj[nMobIdx][i].nAttr = Util.File_readunsignedbyte(data, nOff++);
                    pLayerMobObj[nMobIdx][i].nType = Util.File_readunsignedbyte(data, nOff++);
                    pLayerMobObj[nMobIdx][i].nState = 0;
                    pLayerMobObj[nMobIdx][i].nFrame = 0;
                    pLayerMobObj[nMobIdx][i].nHP = 0;
                    pLayerMobObj[nMobIdx][i].nIndex = 0;
                    pLayerMobObj[nMobIdx][i].nCount = 0;
                    pLayerMobObj[nMobIdx][i].bFlip = false;
                    pLayerMobObj[nMobIdx][i].nShadow = 128;
                    if(pLayerMobObj[nMobIdx][i].nY > nMapH)
                        pLayerMobObj[nMobIdx][i].nState = 100;
                    if(CLayer_nLayerType[nLay]>= 10 && CLayer_nLayerType[nLay] <= 13)
                    {
                        // Monster types are one-based in the data and used as zero-based pMonster
                        // indices; 0 stays 0.
                        if(pLayerMobObj[nMobIdx][i].nType > 0)
                            pLayerMobObj[nMobIdx][i].nType--;
                        pLayerMobObj[nMobIdx][i].nFrame = -1;
                        pLayerMobObj[nMobIdx][i].nCount = 253;
                        pLayerMobObj[nMobIdx][i].nHP = pMonster[pLayerMobObj[nMobIdx][i].nType].nHP;
                        // Attribute 128 on a type 11 or 12 layer parks the monster off-screen at x
                        // -100 in state 8.
                        if(pLayerMobObj[nMobIdx][i].nAttr == 128 && (CLayer_nLayerType[nLay] == 11 || CLayer_nLayerType[nLay] == 12))
                        {
                            pLayerMobObj[nMobIdx][i].nState = 8;
                            pLayerMobObj[nMobIdx][i].nX = -100;
                            pLayerMobObj[nMobIdx][i].nAttr = 0;
                        }
                        // Type 12 monsters keep their position and get count 254. Other monsters
                        // are moved by Object_setLandPos, and nOldY follows so the move is not
                        // read as motion.
                        if(CLayer_nLayerType[nLay] == 12)
                        {
                            pLayerMobObj[nMobIdx][i].nCount = 254;
                        } else
                        {
                            pLayerMobObj[nMobIdx][i].Object_setLandPos();
                            pLayerMobObj[nMobIdx][i].nOldY = pLayerMobObj[nMobIdx][i].nY;
                            if(CLayer_nLayerType[nLay] == 13)
                            {
                                nBossLayer = (short)(nMobObjIndex - 1);
                                if(pLayerMobObj[nMobIdx][i].nType == 50)
                                {
                                    nBossChild = 4;
                                } else
                                if(pLayerMobObj[nMobIdx][i].nType == 58)
                                    nBossChild = 12;
                            } else
                            if(nRand == 1 && nMapCurr > 1)
                                nRand = 0;
                        }
                        int mobObj_SprID = pLayerMobObj[nMobIdx][i].nSpr;
                        int layerSpr_ID = CLayerSprite_nSpr[mobObj_SprID];
                        ASprite _pSpr = pSpr[layerSpr_ID];
                        int layerSpr_index = CLayerSprite_index[mobObj_SprID];
                        short _nAni = _pSpr.m_Act[layerSpr_index][0];
                        // The object's animation is either the first animation of its action set
                        // or the one after it. Matching the first means unflipped, anything else
                        // flipped: with a set starting at 10, animation 11 gives a flipped object.
                        pLayerMobObj[nMobIdx][i].bFlip = pLayerMobObj[nMobIdx][i].nAni - _nAni != 0;
                        // An animation more than one past the base belongs to another action set,
                        // so every set is searched for one whose base or base + 1 matches.
                        if(pLayerMobObj[nMobIdx][i].nAni - _nAni > 1)
                        {
                            for(int n = 0; n < _pSpr.m_nSprSetCnt; n++)
                            {
                                _nAni = _pSpr.m_Act[n][0];
                                if(pLayerMobObj[nMobIdx][i].nAni != _nAni && pLayerMobObj[nMobIdx][i].nAni != _nAni + 1)
                                    continue;
                                // The found set is written back per sprite id, so later objects
                                // sharing this sprite start from it.
                                CLayerSprite_index[mobObj_SprID] = (short)(n & 255);
                                pLayerMobObj[nMobIdx][i].nIndex = CLayerSprite_index[mobObj_SprID];
                                _nAni = _pSpr.m_Act[CLayerSprite_index[mobObj_SprID]][0];
                                pLayerMobObj[nMobIdx][i].bFlip = pLayerMobObj[nMobIdx][i].nAni - _nAni != 0;
                                break;
                            }

                        } else
                        {
                            pLayerMobObj[nMobIdx][i].nIndex = CLayerSprite_index[mobObj_SprID];
                        }
                    } else
                    if(CLayer_nLayerType[nLay] == 9)
                    {
                        nLayerPortal = (short)(nMobObjIndex - 1);
                        CPortal_nAttr[i] = (short)Map_getTileAttr(pLayerMobObj[nMobIdx][i].nX, pLayerMobObj[nMobIdx][i].nY);
                        int nBtmAttr = 0;
                        // A portal tile with attribute 0 takes the attribute of the tile 16 pixels
                        // below, but only when that tile is inside the map and its attribute is
                        // 51.
                        if(CPortal_nAttr[i] == 0 && pLayerMobObj[nMobIdx][i].nY + 16 < nMapH)
                        {
                            nBtmAttr = Map_getTileAttr(pLayerMobObj[nMobIdx][i].nX, pLayerMobObj[nMobIdx][i].nY + 16);
                            if(nBtmAttr == 51)
                                CPortal_nAttr[i] = (short)(nBtmAttr & 255);
                        }
                        // For an attribute 51 portal, the first object of the layer from
                        // getLayerIndex(5) selects a warp entry by its type minus 67. If that warp
                        // is inactive, the portal tile copies the attribute of its left neighbour;
                        // when the 51 came from the tile below, that tile is changed instead. The
                        // portal then switches to animation 7 and the object's type becomes 78.
                        // Otherwise the object moves off-screen.
                        if(CPortal_nAttr[i] == 51)
                        {
                            int nObj = getLayerIndex(5);
                            if(Status.m_nWarpActive[pLayerMobObj[nObj][0].nType - 67] == 0)
                            {
                                Status.m_nWarpIndex = pLayerMobObj[nObj][0].nType - 67;
                                if(nBtmAttr == 0)
                                    Map_setTileAttr(pLayerMobObj[nMobIdx][i].nX, pLayerMobObj[nMobIdx][i].nY, Map_getTileAttr(pLayerMobObj[nMobIdx][i].nX - 16, pLayerMobObj[nMobIdx][i].nY));
                                else
                                    Map_setTileAttr(pLayerMobObj[nMobIdx][i].nX, pLayerMobObj[nMobIdx][i].nY + 16, Map_getTileAttr(pLayerMobObj[nMobIdx][i].nX - 16, pLayerMobObj[nMobIdx][i].nY + 16));
                                pLayerMobObj[nMobIdx][i].Object_setAni(7);
                                pLayerMobObj[nObj][0].nType = 78;
                            } else
                            {
                                pLayerMobObj[nObj][0].nX = -100;
                            }
                        }
                    }
                    // Monster shadow follows nHalf: up to 30 gives 0, up to 40 gives 1, and above
                    // that 2. nType + 1 is the type byte as read, and the listed ids keep the
                    // default 128.
                    if(CLayer_nLayerType[nLay]>= 11 && CLayer_nLayerType[nLay] <= 13)
                    {
                        int nHp = pMonster[pLayerMobObj[nMobIdx][i].nType].nHalf;
                        if(nHp <= 30)
                            pLayerMobObj[nMobIdx][i].nShadow = 0;
                        else
                        if(nHp <= 40)
                            pLayerMobObj[nMobIdx][i].nShadow = 1;
                        else
                            pLayerMobObj[nMobIdx][i].nShadow = 2;
                        nHp = pLayerMobObj[nMobIdx][i].nType + 1;
                        if(nHp >= 77 && nHp <= 79)
                            pLayerMobObj[nMobIdx][i].nShadow = 128;
                        else
                        if(nHp == 18 || nHp == 25 || nHp == 31 || nHp >= 54 && nHp <= 56 || nHp == 83 || nHp == 84)
                            pLayerMobObj[nMobIdx][i].nShadow = 128;
                    } else
                    if(CLayer_nLayerType[nLay] == 5)
                    {
                        int nHp = pLayerMobObj[nMobIdx][i].nType + 1;
                        if(nHp < 67)
                            pLayerMobObj[nMobIdx][i].nShadow = 0;
                    }
                    int nType = pLayerMobObj[nMobIdx][i].nType;
                    if(CLayer_nLayerType[nLay] == 7)
                    {
                        if(nType >= 20 && nType < 30 || nType >= 40 && nType < 60)
                        {
                            pLayerMobObj[nMobIdx][i].bFlip = true;
                            // OR with 3 sets the low two bits, so animation 8 becomes 11.
                            if(nType >= 50)
                                pLayerMobObj[nMobIdx][i].Object_setAni(pLayerMobObj[nMobIdx][i].nAni | 3);
                        }
                    } else
                    if(CLayer_nLayerType[nLay] == 17)
                    {
                        // Types 120 to 129 are flipped when their attribute is 0, and the
                        // attribute is then cleared, so their count below comes from entry 0.
                        if(nType >= 120 && nType < 130)
                        {
                            pLayerMobObj[nMobIdx][i].bFlip = pLayerMobObj[nMobIdx][i].nAttr == 0;
                            pLayerMobObj[nMobIdx][i].nAttr = 0;
                        }
                        // nCount holds 0, 10 and 5 by attribute, so only attributes 0 to 2 index
                        // it.
                        if(pLayerMobObj[nMobIdx][i].nAni == 1)
                            pLayerMobObj[nMobIdx][i].nCount = nCount[pLayerMobObj[nMobIdx][i].nAttr];
                    }
                }

                break;
            }
        }
        return nOff;
    }
	static void setLayer_MapObj_Index(int nMapLayer,int nIndex)
    {
        switch(nMapLayer)
        {
        case 2: // '\002'
            map_LayerType[0] = nIndex;
            break;

        case 4: // '\004'
            map_LayerType[1] = nIndex;
            break;

        case 16: // '\020'
            map_LayerType[2] = nIndex;
            break;
        }
    }
	/**
	 * Types other than 2, 4 and 16 fall back to the slot of type 2.
	 */
	static int getLayer_MapObj_Index(int nMapLayer)
    {
        int index = 0;
        switch(nMapLayer)
        {
        case 2: // '\002'
            index = map_LayerType[0];
            break;

        case 4: // '\004'
            index = map_LayerType[1];
            break;

        case 16: // '\020'
            index = map_LayerType[2];
            break;

        default:
            index = map_LayerType[0];
            break;
        }
        return index;
    }
	/**
	 * Mob layer types 10 and 11 go to entries 7 and 6. getLayer_MobObj_Index must use the same
	 * mapping. Unknown types are logged and not recorded.
	 */
	static void setLayer_mobObj_index(int nMobObjLayer,int nIndex)
    {
        switch(nMobObjLayer)
        {
        default:
            Debug.error("" + nMobObjLayer);
            break;

        case 14: // '\016'
            mob_LayerType[11] = nIndex;
            break;

        case 17: // '\021'
            mob_LayerType[4] = nIndex;
            break;

        case 5: // '\005'
            mob_LayerType[0] = nIndex;
            break;

        case 6: // '\006'
            mob_LayerType[1] = nIndex;
            break;

        case 7: // '\007'
            mob_LayerType[2] = nIndex;
            break;

        case 8: // '\b'
            mob_LayerType[3] = nIndex;
            break;

        case 18: // '\022'
            mob_LayerType[5] = nIndex;
            break;

        case 10: // '\n'
            mob_LayerType[7] = nIndex;
            break;

        case 11: // '\013'
            mob_LayerType[6] = nIndex;
            break;

        case 12: // '\f'
            mob_LayerType[8] = nIndex;
            break;

        case 13: // '\r'
            mob_LayerType[9] = nIndex;
            break;

        case 9: // '\t'
            mob_LayerType[10] = nIndex;
            break;

        case 19: // '\023'
            mob_LayerType[12] = nIndex;
            break;
        }
    }
	/**
	 * Unknown types fall back to the entry of type 5.
	 */
	static int getLayer_MobObj_Index(int nMobObjLayer)
    {
        int index = 0;
        switch(nMobObjLayer)
        {
        case 9: // '\t'
            index = mob_LayerType[10];
            break;

        case 17: // '\021'
            index = mob_LayerType[4];
            break;

        case 5: // '\005'
            index = mob_LayerType[0];
            break;

        case 6: // '\006'
            index = mob_LayerType[1];
            break;

        case 7: // '\007'
            index = mob_LayerType[2];
            break;

        case 8: // '\b'
            index = mob_LayerType[3];
            break;

        case 18: // '\022'
            index = mob_LayerType[5];
            break;

        case 10: // '\n'
            index = mob_LayerType[7];
            break;

        case 11: // '\013'
            index = mob_LayerType[6];
            break;

        case 12: // '\f'
            index = mob_LayerType[8];
            break;

        case 13: // '\r'
            index = mob_LayerType[9];
            break;

        case 14: // '\016'
            index = mob_LayerType[11];
            break;

        case 19: // '\023'
            index = mob_LayerType[12];
            break;

        default:
            index = mob_LayerType[0];
            break;
        }
        return index;
    }
    // Layer updates and painting, combo and quest timers, the on-screen timer display, and the message popup.

    static void Layer_InitLayer()
    {
        nLayer = 0;
        nLayerPortal = 0xFF;
        nPortal = 0;
        nSpr = 0;
        pSpr = null;
        nLayerMapObj = null;
        pLayerMapObj = null;
        nLayerMobObj = null;
        pLayerMobObj = null;
        bNearMob = false;
        bNearMobMessage = false;
        s_hero = null;
        nTileH = 0;
        nTileW = 0;
        nMapH = 0;
        nMapW = 0;
        bPopup = false;
        bScroll = true;
        // The skill name sprite is destroyed before its reference is dropped, so reinitialising
        // the layer does not keep the old one.
        if (pSkillName != null)
        {
            pSkillName.destroy();
            pSkillName = null;
        }
        bDungeon = false;
        nDungeonY = 0;
        nDungeonX = 0;
        bFillRect = false;
        nSkillEffect = 0xFF;
        map_LayerType_Index = 0;
        mob_LayerType_Index = 0;
    }

    static void TutorialItemInit()
    {
        Status.m_pEquip[1].m_nEndure = 1000;
        // Slot 1's stats are cleared before it is copied into slot 4, so slot 4 receives the
        // zeroed stats and the endurance of 1000.
        Util.memset(Status.m_pEquip[1].m_nStat, 0, 60);
        Util.memcpyItemEquipToItemEquip(Status.m_pEquip[4], Status.m_pEquip[1]);
        Item equipIndexItem = Status.m_pEquipItem[1];
        Status.m_pEquipItem[4].m_nIndex = 0;
        equipIndexItem.m_nIndex = 0;
        Item equipNumItem = Status.m_pEquipItem[1];
        Status.m_pEquipItem[4].m_nNum = 1;
        equipNumItem.m_nNum = 1;
        Item itemEquip = Status.m_pItemEquip[0];
        Status.m_pItemEquip[1].m_nEndure = 1000;
        itemEquip.m_nEndure = 1000;
        Util.memset(Status.m_pItemEquip[0].m_nStat, 0, 60);
        Util.memset(Status.m_pItemEquip[1].m_nStat, 0, 60);
        Status.m_pItem[0][0].m_nIndex = 20;
        Status.m_pItem[0][1].m_nIndex = 40;
        Item firstItem = Status.m_pItem[0][0];
        Status.m_pItem[0][1].m_nNum = 1;
        firstItem.m_nNum = 1;
        int i = 0;
        // Item list 2 is cleared from the start up to its first empty slot (count 0 or less), at
        // most 24 entries.
        while (i < 24)
        {
            if (Status.m_pItem[2][i].m_nNum <= 0)
            {
                break;
            }
            Status.m_pItem[2][i].init();
            i++;
        }
        i = 0;
        while (i < 4)
        {
            int j = 0;
            while (j < Status.getSkillNum(i))
            {
                Status.m_pSkill[i][j].m_nNum = 1;
                j++;
            }
            i++;
        }
        for (i = 0; i < 16; i++)
        {
            Status.m_pHotKey[i].init();
        }

        // Icons 25-39 are dropped and the lower entries are kept.
        for (i = 25; i < 40; i++)
        {
            if (Item.m_pImgIcon[i] != null)
            {
                Item.m_pImgIcon[i] = null;
            }
        }

    }

    static void Layer_InitLayerIndex()
    {
        nMapObjIndex = 0;
        nMobObjIndex = 0;
    }

    void Layer_Run()
    {
        Boolean b = isShowCharge;
        // Opening the charge menu does not end the frame. The rest of Layer_Run still runs after
        // switchState(8).
        if (b) // open the charge menu
        {
            this.bPopup = true;
            m_pMenu.bRefresh = true;
            m_pMenu.Menu_InitParam();
            m_pMenu.Menu_setCursor(0);
            m_pMenu.nMenu1 = 16;
            MainActivity.menuShown = true;
            TSystem.setCurScreen(64);
            switchState(8);
        } else
        {
            MainActivity.menuShown = false;
        }

        if ( TSystem.IsKeyRelease(0x04000000) )
        {
            s_moveHero = !s_moveHero;
        }
        else if ( TSystem.IsKeyRelease(0x08000000))
        {
            // The current map is kept as the starting choice for stage select.
            nStageSelect = nMapCurr;
            switchState(10);
        }

        if (s_moveHero)
        {
            if (TSystem.IsKeyHoldRelease(0x40010))
            {
                s_hero.Hero_setPosX(s_hero.nX-20);
            }
            else if (TSystem.IsKeyHoldRelease(0x80040))
            {
                s_hero.Hero_setPosX(s_hero.nX+20);
            }
            else if (TSystem.IsKeyHoldRelease(0x10004))
            {
                s_hero.Hero_setPosY(s_hero.nY-20);
            }
            else if (TSystem.IsKeyHoldRelease(0x20100))
            {
                s_hero.Hero_setPosY(s_hero.nY+20);
            }
            // In free-move mode the hero moves 20 pixels per key. Its position is clamped to
            // nLCDBX1..nMapW-1 and nLCDBY1..nMapH-1.
            if (s_hero.nX < nLCDBX1)
            {
                s_hero.Hero_setPosX(nLCDBX1);
            }
            else if (s_hero.nX >= nMapW)
            {
                s_hero.Hero_setPosX(nMapW-1);
            }
            if (s_hero.nY < nLCDBY1)
            {
                s_hero.Hero_setPosY(nLCDBY1);
            }
            else if (s_hero.nY >= nMapH)
            {
                s_hero.Hero_setPosY(nMapH-1);
            }
            Map_setLCDPos();
        }
        else
        {
            int nSkillEffectType = this.nSkillEffect & 15;
            if (cGame.CEffectScreen_nType == 0)
            {
                nMainTimer++;
                // Masking with 0x7fffffff keeps the frame counter non-negative when it wraps.
                // Checks like (nMainTimer & 127) == 127 depend on that. The counter only advances
                // while no screen effect is running.
                nMainTimer = nMainTimer & 0x7fffffff;
            }
            if (nKeyCount > 0)
            {
                nKeyCount--;
            }
            else
            {
                // This keeps nKeyCount from going below 0.
                nKeyCount = 0;
            }
            if (m_nCountMsg > 0)
            {
                m_nCountMsg--;
                // The message closes when its count runs out. A key press also closes it, but only
                // once fewer than 30 ticks remain, so a held key cannot dismiss it at once. Both
                // counts are cleared together.
                if (m_nCountMsg == 0 || (TSystem.IsAnyKeyPressed() && m_nCountMsg < 30))
                {
                    cGame.m_nCountMsg2 = 0;
                    m_nCountMsg = 0;
                }
                // While a timed message is up and no second count is running, the rest of the
                // frame is skipped, so the world is paused. The frame on which the message is
                // dismissed is also skipped, because m_nCountMsg2 was just cleared.
                if (m_nCountMsg2 == 0)
                {
                    return;
                }
            }

            // The script offset only decays while no script is running.
            if (nScriptOffset > 0 && !cGame.bScript)
            {
                nScriptOffset--;
            }

            Map_setLCDPos();
            s_hero.Hero_KeyProc();
            m_pPet.Pet_Proc();
            s_hero.Hero_Proc();
            // State 14 with nCount past 7 ends the warp. The hero is put back to state 0 and
            // animation 151, and layer, object and timer processing are skipped for that frame.
            if (s_hero.nState == 14 && s_hero.nCount > 7)
            {
                s_hero.Hero_setState(0);
                s_hero.Hero_setAni(151);
            }
            else
            {
                // Both the update and paint passes start the map and mob object indices at zero
                // before walking the layers.
                cGame.Layer_InitLayerIndex();
                int iLayer = 0;
                while (iLayer < nLayer)
                {
                    layerUpdate(CLayer_nLayerType[iLayer]);
                    iLayer++;
                }
                Object_CheckMining();
                Object_ProcArm();
                Object_ProcEffect1();
                Object_ProcEffect0();
                Layer_ProcCombo();
                Layer_ProcTimer();
                Layer_ProcBuf();
                SoundPlayer.Sound_NextSoundPlay();
                // Once HP falls below a fifth of the total (under 100 for a total of 500), the pet
                // comments once every 128 main-timer ticks. This only happens when no popup or
                // screen effect is showing.
                if (!cGame.bPopup && cGame.CEffectScreen_nType == 0 && m_pStatus.m_pStat[0].cStat < m_pStatus.getTotalHP() / 5)
                {
                    if ((cGame.nMainTimer & 127) == 127)
                    {
                        m_pPet.Pet_setStr(274 + Util.getRandom(4), true);
                        return;
                    }
                }

            }
        }

    }

    void Layer_Paint()
    {
        Hero pHero = cGame.s_hero;
        boolean bFill = false;
        // The screen flash is tied to hero animations 84 and 90. Animation 84 flashes on frames 6
        // and 9, and animation 90 on frame 8. Frame 6 leaves bFillRect set so the second flash on
        // frame 9 can still happen. Any other flash frame clears it. Back on frame 0 with another
        // animation, the flag is dropped unused.
        if (cGame.bFillRect)
        {
            if (pHero.nFrame == 0)
            {
                if (pHero.nAni != 84 && pHero.nAni != 90)
                {
                    cGame.bFillRect = false;
                }
            }
            else if ((pHero.nAni == 84 && (pHero.nFrame == 6 || pHero.nFrame == 9)) || (pHero.nAni == 90 && pHero.nFrame == 8))
            {
                bFill = true;
                if (pHero.nFrame != 6)
                {
                    cGame.bFillRect = false;
                }
            }
            if (bFill)
            {
                cGame.setColor(255, 255, 255);
                cGame.fillRect(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
                // A flash frame paints only white, with no map, hero or UI.
                return;
            }
        }
        cGame.setClip(0, 0, cGame.LCDW, cGame.LCDH + 0);
        cGame.Layer_InitLayerIndex();
        int iLayer = 0;
        // Layers below nLayerHero are painted before the pet and hero, the rest after them. This
        // puts the hero between layers, so nLayerHero must not exceed nLayer.
        while (iLayer < nLayerHero)
        {
            layerPaint(CLayer_nLayerType[iLayer]);
            if (CLayer_nLayerType[iLayer] == 9)
            {
                Object_drawEffect(1);
                // The nY range check keeps Map_getTileAttr within the map rows.
                if (pHero.nY >= 0 && pHero.nY < cGame.nMapH)
                {
                    int nMapAttr = Map_getTileAttr(pHero.nX, pHero.nY);
                    // Tile 54 restores the hero. CLayerUI_nCount[10] runs 0..29. An effect is
                    // spawned while bit 3 is set (ticks 8-15 and 24-29). Each time the counter
                    // wraps, HP and SP each rise by 30% of their total plus 10, clamped to the
                    // total. For example, a total HP of 200 gives +70.
                    if (nMapAttr == 54)
                    {
                        if ((CLayerUI_nCount[10] & 8) != 0)
                        {
                            cActor.Object_createEffect(pHero.pSprEffect, 7, Util.getRandom(6) + 6, 0, 1, pHero.nX, pHero.nY, 0);
                        }
                        cGame.CLayerUI_nCount[10]++;
                        if (cGame.CLayerUI_nCount[10] > 29)
                        {
                            cGame.CLayerUI_nCount[10] = 0;
                            Status status = cGame.m_pStatus;
                            status.m_pStat[0].cStat += status.getTotalHP() * 30 / 100 + 10;
                            if (cGame.m_pStatus.m_pStat[0].cStat > cGame.m_pStatus.getTotalHP())
                            {
                                cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
                            }
                            status = cGame.m_pStatus;
                            status.m_pStat[1].cStat += status.getTotalSP() * 30 / 100 + 10;
                            if (cGame.m_pStatus.m_pStat[1].cStat > cGame.m_pStatus.getTotalSP())
                            {
                                cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
                            }
                        }
                        // A new label is only written when none is shown or the previous one has
                        // aged past 31. Setting the count back to 31 below keeps the label up
                        // while the hero stands on the tile.
                        if (cGame.CLayerUI_nStr == 0 || cGame.CLayerUI_nStrCount > 31)
                        {
                            String str = cGame.m_pMenu.m_pStr[227];
                            cGame.CLayerUI_pString[0] =  Util.String_copy(cGame.CLayerUI_pString[0], str, 0, 0);
                            cGame.CLayerUI_nStr = 1;
                            cGame.CLayerUI_nMonHP2 = 0;
                        }
                        cGame.CLayerUI_pString[9] = null;
                        cGame.CLayerUI_nStrIndex = 0;
                        cGame.CLayerUI_nStrCount = 31;
                    }
                    else if (!pHero.bJump && ((nMapAttr >= 50 && nMapAttr <= 58) || (nMapAttr >= 61 && nMapAttr <= 63)))
                    {
                        if (cGame.CLayerUI_nStr == 0 || cGame.CLayerUI_nStrCount > 31)
                        {
                            // Attributes 50, 51 and 52 map directly to strings 223, 224 and 225.
                            // Attribute 53 and the portal attributes fall through to a map name
                            // instead.
                            if ((nMapAttr < 55) && (nMapAttr != 53))
                            {
                                int nIndex = nMapAttr - 50;
                                String str = cGame.m_pMenu.m_pStr[222 + 1 + nIndex];
                                cGame.CLayerUI_pString[0] = Util.String_copy(cGame.CLayerUI_pString[0], str, 0, 0);
                            }
                            else
                            {
                               int nIndex;
                                if (nMapAttr == 53)
                                {
                                    // The map index comes from the hero's x position in 48-pixel
                                    // steps from x 112. For example, x = 208 gives (208 - 112) /
                                    // 48 + 102 = 104.
                                    nIndex = (pHero.nX - 112) / 48 + 102;
                                }
                                else if (nMapAttr >= 61 && nMapAttr <= 63)
                                {
                                    // Attributes 61-63 read CPortal_nMap[1..3] and attributes
                                    // 55-58 read CPortal_nMap[0..3]. The stored map numbers start
                                    // at 1, hence the -1 before indexing pMap.
                                    nIndex = 0 + (nMapAttr - 61) + 1;
                                    nIndex = cGame.CPortal_nMap[nIndex] - 1;
                                }
                                else
                                {
                                    nIndex = nMapAttr - 55;
                                    nIndex = cGame.CPortal_nMap[nIndex] - 1;
                                }
                                String nMapName = pMap[nIndex].name;
                                cGame.CLayerUI_pString[0] = new StringBuilder(m_pMenu.m_pStr[190]).append(nMapName).toString();
                            }
                            cGame.CLayerUI_nStr = 1;
                            cGame.CLayerUI_nMonHP2 = 0;
                        }
                        cGame.CLayerUI_pString[9] = null;
                        cGame.CLayerUI_nStrIndex = 0;
                        cGame.CLayerUI_nStrCount = 31;
                    }
                }
            }
            iLayer++;
        }
        cGame.m_pPet.Pet_Paint();
        cGame.s_hero.Hero_Paint();
        iLayer = cGame.nLayerHero;
        while (iLayer < cGame.nLayer)
        {
            layerPaint(CLayer_nLayerType[iLayer]);
            iLayer++;
        }
        Object_drawArm();
        Object_drawEffect(0);
        cGame.setClipNormal();
        if (nScriptBack == 0)
        {
            Layer_drawUI();
        }
        Layer_drawTimer();
        Layer_drawMessage();
        drawSkillEffect();
        if (s_isGODmode) {
            drawText("GOD MODE", 10, 10, 0x00, cGame.PIC_FONT_BIG, 2);
        }
    }

    void Layer_ProcCombo()
    {
        Hero pHero = cGame.s_hero;
        // The combo count is kept while its timer runs and reset to 0 once the timer has run out.
        if (pHero.nComboTimer > 0)
        {
            pHero.nComboTimer--;
        }
        else
        {
            pHero.nCombo = 0;
        }
    }

    void Layer_ProcTimer()
    {
        Hero pLayerHero = s_hero;
        // On maps 97-99, nQuestTimer counts down only while no popup or screen effect is active.
        // At 1, popup 118 is shown. At 0, the hero is sent to map 2 through portal 56 and put into
        // state 14. The nState < 12 check stops the warp from firing again while the timer stays
        // clamped at 0.
        if (nMapCurr >= 97 && nMapCurr <= 99)
        {
            if (!bPopup && CEffectScreen_nType == 0)
            {
                if (nQuestTimer == 1)
                {
                    Layer_setPopupMessage(118, true);
                }
                else if (nQuestTimer == 0 && pLayerHero.nState < 12)
                {
                    nMapNext = 2;
                    nPortalNext = 56;
                    pLayerHero.Hero_setState(14);
                    cActor.Object_createEffect(pLayerHero.pSprEffect, 7, 12, -1, 1, pLayerHero.nX, pLayerHero.nY, 0);
                    SoundPlayer.Sound_setNextSound(27);
                }
                nQuestTimer--;
                if (nQuestTimer < 0)
                {
                    nQuestTimer = 0;
                }
            }
        }
        else if (nMapCurr >= 102 && nMapCurr <= 111)
        {
            // On maps 102-111 the dot timer counts up instead and is capped at 9999.
            if (!bPopup && CEffectScreen_nType == 0)
            {
                nDotTimer++;
                if (nDotTimer > 9999)
                {
                    nDotTimer = 9999;
                }
            }
        }
        else if (pQuestTimer != null)
        {
            int n = nQuestTimerIndex[0];
            int i = nQuestTimerIndex[1];
            n = Status.m_pQuest[n][i].m_nQuestNum;
            // A quest timer still at its full value (m_nTimeLimit * 10) has not started. It waits
            // until the hero is on one of the quest's maps. The map list holds up to 6 entries,
            // and a 0 ends it early, in which case counting does not begin. Once the timer has
            // ticked, the map check no longer applies.
            if (nQuestTimer == pQuest[n].m_nTimeLimit * 10)
            {
                i = 0;
                do
                {
                    if (i >= 6)
                    {
                        break;
                    }
                    if (pQuest[n].m_nMap[i] == nMapCurr)
                    {
                        break;
                    }
                    if (pQuest[n].m_nMap[i] == 0)
                    {
                        return;
                    }
                    i++;
                }
                while (true);
            }
            nQuestTimer--;
            // When the timer runs out, the quest is removed through Status_deleteQuest.
            if (nQuestTimer < 0)
            {
                nQuestTimer = 0;
                Status.Status_deleteQuest(pQuestTimer.m_nQuestNum);
            }
        }
    }

    void Layer_drawTimer()
    {
        int i;
        int n;
        int nn;
        int nYY;
        Hero pHero = m_pHero;
        ASprite pSpr = pHero.pSprBuf;
        int pal = 0;
        int ww = m_pMenu.menuX;
        if (nMapCurr >= 102 && nMapCurr <= 111)
        {
            // Map 102 shows no timer. The other dot maps draw the current time on the right and
            // the best time 58 pixels to the left, over black boxes with a 3-pixel divider.
            if (nMapCurr != 102)
            {
                nn = nDotTimer;
                int nX = LCDW - 115;
                int nY = CLayerUI_nY + 9;
                drawRegion(CLayerUI_pImg, nX + 55, nY, 1, 29, CLayerUI_pImg.getWidth() - 2, 9, 0);
                drawRegion(CLayerUI_pImg, nX + 56, nY, 1, 29, CLayerUI_pImg.getWidth() - 2, 9, 0);
                drawRegion(CLayerUI_pImg, nX + 57, nY, 1, 29, CLayerUI_pImg.getWidth() - 2, 9, 0);
                setColor(0, 0, 0);
                i = 0;
                while (i < 2)
                {
                    fillRect(i * 58 + nX, nY, 55 - i, 29);
                    fillRect(i * 58 + nX - 1, nY + 1, 1, 27);
                    fillRect(i * 58 + nX + (55 - i), nY + 1, 1, 27);
                    i++;
                }
                ww = nX + 63;
                nY += 7;
                // Digits are drawn as minutes then seconds, with sprite action 10 as the
                // separator. For example, nDotTimer = 125 shows 02:05.
                n = nn / 60;
                Sprite_drawSprite(pSpr, pal, n / 10, 0, ww, nY);
                Sprite_drawSprite(pSpr, pal, n % 10, 0, ww + 12, nY);
                nYY = nn % 60;
                Sprite_drawSprite(pSpr, pal, nYY / 10, 0, ww + 31, nY);
                Sprite_drawSprite(pSpr, pal, nYY % 10, 0, ww + 43, nY);
                Sprite_drawSprite(pSpr, pal, 10, 0, ww + 22, nY + 1);
                Sprite_drawSprite(pSpr, pal, 38, 0, ww - 4, nY - 4);
                ww -= 58;
                n = nDotTimerBest / 60;
                pal = 1;
                Sprite_drawSprite(pSpr, pal, n / 10, 0, ww, nY);
                Sprite_drawSprite(pSpr, pal, n % 10, 0, ww + 12, nY);
                nYY = nDotTimerBest % 60;
                Sprite_drawSprite(pSpr, pal, nYY / 10, 0, ww + 31, nY);
                Sprite_drawSprite(pSpr, pal, nYY % 10, 0, ww + 43, nY);
                Sprite_drawSprite(pSpr, pal, 10, 0, ww + 22, nY + 1);
                Sprite_drawSprite(pSpr, pal, 37, 0, ww - 4, nY - 4);
            }
        }
        else
        {
            if (nMapCurr >= 97 && nMapCurr <= 99)
            {
                // On maps 97-99 the raw nQuestTimer is shown as seconds. Quest timers use ten
                // ticks per shown second. For example, m_nTimeLimit = 60 starts at 600 and shows
                // 01:00.
                n = nQuestTimer;
            }
            else
            {
                if (pQuestTimer == null)
                {
                    return;
                }
                int nI = nQuestTimerIndex[0];
                i = nQuestTimerIndex[1];
                nI = Status.m_pQuest[nI][i].m_nQuestNum;
                // This repeats the start check from Layer_ProcTimer, so a quest timer that has not
                // started is not drawn at all.
                if (nQuestTimer == pQuest[nI].m_nTimeLimit * 10)
                {
                    i = 0;
                    do
                    {
                        if (i >= 6)
                        {
                            break;
                        }
                        if (pQuest[nI].m_nMap[i] == nMapCurr)
                        {
                            break;
                        }
                        if (pQuest[nI].m_nMap[i] == 0)
                        {
                            return;
                        }
                        i++;
                    }
                    while (true);
                }
                n = nQuestTimer / 10;
            }
            if (n >= 0)
            {
                // Under 100 seconds the timer switches to palette 1.
                if (n < 100)
                {
                    pal = 1;
                }
                Sprite_drawSprite(pSpr, pal, 11, 0, ww, 0);
                Sprite_drawSprite(pSpr, pal, 10, 0, ww, 1);
                nn = n / 60;
                Sprite_drawSprite(pSpr, pal, nn / 10, 0, ww - 22, 0);
                Sprite_drawSprite(pSpr, pal, nn % 10, 0, ww - 10, 0);
                nYY = n % 60;
                Sprite_drawSprite(pSpr, pal, nYY / 10, 0, ww + 9, 0);
                Sprite_drawSprite(pSpr, pal, nYY % 10, 0, ww + 21, 0);
            }
        }
    }

    void Layer_drawMessage()
    {
        int ww = m_pMenu.menuX;
        int hh = m_pMenu.menuY;
        // A message in m_pStrMsg takes priority over the string-id message. m_nCountMsg2 is
        // counted down here during painting, not in Layer_Run. When it ends, m_nStrMsg is reset to
        // 0.
        if (m_nCountMsg > 0)
        {
            Layer_PaintMessagePopup(m_pStrMsg, ww, hh);
        }
        else if (m_nCountMsg2 > 0)
        {
            Layer_PaintMessagePopup(m_pMenu.m_pStr[m_nStrMsg], ww, hh);
            m_nCountMsg2--;
            if (m_nCountMsg2 == 0)
            {
                m_nStrMsg = 0;
            }
        }
    }

    void drawSkillEffect() {
        if (nSkillEffect == 255) {
            return;
        }
        int i;
        int j;
        int k;
        int px;
        int py;
        int dx;
        int dy;
        int nx;
        int ny;
        setClip(0, 0, nLCDW, nLCDH);

        // Screen position of the hero, lifted 20 pixels so the effect is centred above the feet.
        nx = s_hero.nX - nLCDX;
        ny = s_hero.nY - nLCDY - 20;
        // The low nibble drives the line burst. It is drawn only for values 0 to 7, and the alpha
        // fades 4, 3, 2, 1 over the first four frames, then holds at 1.
        i = (nSkillEffect & 0x000f);
        if (0 <= i && i < 8) {
            if (i < 4) {
                setAlpha(4 - i);
            } else {
                setAlpha(1);
            }
            setColor(126, 208, 250);
            for (j = 0; j < 7; j++) {
                k = j * 10;
                // Each of the 7 rays uses 10 entries of pSkillEffectPos. The first pair is a start
                // point, scaled by 3. The end point is the pair at offset 0, 2, 4 or 6, or at 8
                // from frame 4 on. For example, frame 2 reads entries j*10+4 and j*10+5.
                px = m_pHero.pSkillEffectPos[k + 0];
                py = m_pHero.pSkillEffectPos[k + 1];
                if (i < 4) {
                    k = i << 1;
                } else {
                    k = 8;
                }
                dx = nx + m_pHero.pSkillEffectPos[j * 10 + k + 0];
                dy = ny + m_pHero.pSkillEffectPos[j * 10 + k + 1];

                if ((j == 0) && (j == 3) && (j == 5)) {
                    drawLine(px * 3 + nx, py * 3 + ny, dx, dy);
                    drawLine(px * 3 + nx + 1, py * 3 + ny, dx + 1, dy);
                } else {
                    drawLine(px * 3 + nx, py * 3 + ny, dx, dy);
                    drawLine(px * 3 + nx, py * 3 + ny + 1, dx, dy + 1);
                    drawLine(px * 3 + nx, py * 3 + ny + 2, dx, dy + 2);
                }
            }
        }
        // The counter runs in two phases. Values 0 to 8 play the opening, and 9 ends it as 255.
        // Values 16 to 22 fall to the else branch, where masking with 0x000f gives 0 to 6, and 23
        // ends it.
        i = (nSkillEffect & 0x001f);
        if (0 <= i && i < 15) {
            if (i < 3) {
                Sprite_drawSprite(m_pHero.pSprSkillEffect[0], 7, 0, i, nx, ny);
            } else if (i == 3) {
                Sprite_drawSprite(m_pHero.pSprSkillEffect[1], 7, 0, 0, nx, ny);
            } else if (i < 6) {
                Sprite_drawSprite(m_pHero.pSprSkillEffect[2], 7, 0, i - 4, nx, ny);
            } else if (i < 8) {
                i -= 6;

                // After i -= 6, i is 0 or 1, so the 12 x and y offsets start at 94/106 or 70/82.
                px = (1 - i) * 24 + 70;
                py = (1 - i) * 24 + 82;
                for (j = 0; j < 12; j++) {
                    Sprite_drawSprite(m_pHero.pSprSkillEffect[3], 7, i, j, nx + m_pHero.pSkillEffectPos[px + j], ny + m_pHero.pSkillEffectPos[py + j]);
                }
            }
            nSkillEffect++;
            if (nSkillEffect > 8) {
                nSkillEffect = 255;
            }
        } else if (0 <= i && i < 31) {
            i &= 0x000f;
            if (i < 2) {
                // The second phase mirrors the first: i of 0 reads 70/82 with frame 1, and i of 1
                // reads 94/106 with frame 0.
                px = i * 24 + 70;
                py = i * 24 + 82;
                for (j = 0; j < 12; j++) {

                    Sprite_drawSprite(m_pHero.pSprSkillEffect[3], 7, 1 - i, j, nx + m_pHero.pSkillEffectPos[px + j], ny + m_pHero.pSkillEffectPos[py + j]);
                }
            } else if (i < 4) {
                Sprite_drawSprite(m_pHero.pSprSkillEffect[2], 7, 1, i - 2, nx, ny);
            } else if (i == 4) {
                Sprite_drawSprite(m_pHero.pSprSkillEffect[1], 7, 0, i - 4, nx, ny);
            } else if (i == 5) {
                Sprite_drawSprite(m_pHero.pSprSkillEffect[0], 7, 1, i - 5, nx, ny);
            }
            nSkillEffect++;
            if (nSkillEffect > 22) {
                nSkillEffect = 255;

            }
        }
        setClipNormal();
    }

    static void Layer_ChangeLayerState() {
        byte j;
        String strMap;

        int i = 0;

        int warpIndex;
        boolean bFlip = s_hero.bFlip;
        Hero pLayerHero = s_hero;

        boolean bPGet = false;
        strMap = "stage" + nMapNext + ".msd";
        // A portal of 255 means return on revive. It enters at portal 55, and bPGet triggers the
        // revive and save below.
        if (nPortalNext == 255) {
            j = (byte) nMapCurr;
            nPortalNext = 55;
            // Only the low 8 bits of nMapCurr survive. For example, 300 becomes 44.
            nMapCurr = j & 0xff;
            bPGet = true;
        }

        // This keeps the map being left, because later tests compare it with nMapNext.
        int jj = nMapCurr;
        int nPortal = nPortalNext;
        // A changed map reloads the layers. Map 102 always reloads, even when re-entered.
        if ((nMapCurr != nMapNext) || (nMapCurr == 102)) {
            m_pMenu.Menu_setCursor(0);
            Layer_Release();
            Layer_LoadLayer(nMapNext);
            if (bPGet) {
                m_pStatus.Status_InitRevive();
                bFlip = pLayerHero.bFlip;
            }

            Layer_CheckPortalActive();

            // Going from map 1 to map 2 clears all quests and warp flags, sets option 10, places
            // the hero at y 232, and saves.
            if ((nMapNext == 2) && (jj == 1)) {
                for (i = 0; i < 48 && Status.m_pItem[1][i].m_nNum != 0; i++) {
                }
                for (int k = 0; k < 4; k++) {
                    for (int l = 0; l < 10; l++) {
                        Status.m_pQuest[k][l].init();
                    }
                }
                Status.m_pQuestLast = null;
                m_nOption[10] = 2;
                for (i = 0; i < 11; i++) {
                    Status.m_nWarpActive[i] = 0;
                }
                Util.Util_FileSave(0, m_nOption, 64);
                pLayerHero.nY = 232;
                Util.Util_SaveGameData();
            }

            if (bPGet) {
                Util.Util_SaveData();
            }
        } else if (nMapCurr == 1) {
            i = getLayerIndex(5);
            nLayerMobObj[i] = 5;
        }

        Status.Status_checkQuestComplete(4, 12, nMapNext, 0);

        CreateQuesteIcon();

        Item.Item_LoadSkillIconImage();
        if (pLayerHero.nClass > 0) {
            if (pSkillName != null) {
                pSkillName.destroy();
                pSkillName = null;
            }
            if (nMapCurr < 121) {
                if (!m_pMenu.bStage) {
                    i = pLayerHero.nClass - 1;
                } else {
                    i = nTemp - 1;
                }
            } else {
                i = 0;
            }
            pSkillName = Sprite_load("skill_name" + i);
        }

        // An HP of 0 means the hero died. The penalty is 5% of exp and of Ely, using integer
        // division: exp 1000 drops to 950, but exp 19 loses nothing.
        if (m_pStatus.m_pStat[0].cStat == 0) {
            Layer_setPopupMessage2(246, 7 * 5 + 5);


            i = (m_pStatus.m_nExp[1] * 5) / 100;
            i = m_pStatus.m_nExp[1] - i;
            if (i < 0) {
                m_pStatus.m_nExp[1] = 0;
            } else {
                m_pStatus.m_nExp[1] = i;
            }

            i = Status.m_nEly - (Status.m_nEly * 5) / 100;
            if (i < 0) {
                Status.m_nEly = 0;
            } else {
                Status.m_nEly = i;
            }

            // Reviving clears every buff and refills HP and SP before positioning.
            CLayerUI_nBufNum = 0;
            for (i = 0; i < 6; i++) {
                Util.memset(CLayerUI_nBuf[i], 0, 8);
            }
            m_pStatus.m_pStat[0].cStat = m_pStatus.getTotalHP();
            m_pStatus.m_pStat[1].cStat = m_pStatus.getTotalSP();
            m_pPet.nBuf = 0;
            s_hero.Hero_InitPos(bFlip, nPortal);

            Util.Util_SaveData();
        } else {
            s_hero.Hero_InitPos(bFlip, nPortal);
        }

        if (CLayerUI_nBufNum > 0) {
            cActor.Object_createEffect(pLayerHero.pSprEffect, 7, 7, -1, 0, 60, 234, 0);
        }

        // Staying on the same map skips the screen transition, unless effect 100 is pending.
        if ((jj == nMapNext) && (nMapCurr != 102)) {
            if (CEffectScreen_nType == 100) {
                i = 101;
                Layer_setEffectScreen(i, 0);
                switchState(9);
            } else {
                switchState(6);
            }
        } else {

            // This forces the effect type to odd, so 4 becomes 5 and 5 stays 5. It also drops bits
            // above 16.
            i = (CEffectScreen_nType & 0xfffe) + 1;
            Layer_setEffectScreen(i, 0);
            switchState(9);
            if (pQuestTimer != null) {
                i = nQuestTimerIndex[0];
                warpIndex = nQuestTimerIndex[1];
                i = Status.m_pQuest[i][warpIndex].m_nQuestNum;
                // If the timed quest timer still equals its full limit (limit*10 ticks) and this
                // map is one of the quest's six maps, the popup is shown and the ticket check is
                // skipped.
                if (nQuestTimer == (pQuest[i].m_nTimeLimit) * 10) {
                    boolean bq = false;
                    for (warpIndex = 0; warpIndex < 6; warpIndex++) {
                        if (pQuest[i].m_nMap[warpIndex] == nMapCurr) {
                            bq = true;
                            break;
                        }
                    }

                    if (bq) {
                        Layer_setPopupMessage2(233, 50);
                        return;
                    }
                }
            }


        }

        // Maps 1 to 4 and 121 never ask for a ticket. Elsewhere, a balance of at least 200 offers
        // the purchase popup with three item names and icons.
        if (nMapNext != 1
                && nMapNext != 2
                && nMapNext != 3
                && nMapNext != 4
                && nMapNext != 121) {
            isShowCharge = false;
            if (!Item.checkTicketExist()) {
                isShowCharge = true;
                isBuyTicket = false;
                if ((AccountManager.getBalance() >= 200)) {
                    isBuyTicket = true;
                    StoreManager.popupMSG = "";
                    StoreManager.popupMSG += getString(-1, null, 31, 0) + "\n";
                    StoreManager.popupMSG += getString(-1, null, 40, 4) + "\n";
                    StoreManager.popupMSG += getString(-1, null, 42, 4) + "\n";
                    StoreManager.cashItemImage[0] = Item.Item_LoadIconImage(0, 31);
                    StoreManager.cashItemImage[1] = Item.Item_LoadIconImage(4, 40);
                    StoreManager.cashItemImage[2] = Item.Item_LoadIconImage(4, 42);
                } else {
                    isBuyTicket = false;
                }
            }
        }

    }

    static void Layer_CheckPortalActive() {

        int k = nLayerPortal;
        for (int i = 0; i < nLayerMobObj[k]; i++) {
            pLayerMobObj[k][i].CheckPortalActive(i);
        }
    }

    static void Layer_LoadScript(int nNum, boolean bNPC) {

        String strMap;
        if (bNPC) {
            strMap = Util.stringFormat(nNum);
            strMap = "npc_" + strMap + ".scd";
        } else {
            // While a memorium warp is active, the warp script replaces the requested one. For
            // example, warp index 3 loads npc script 70.
            if ((Status.m_nMemorium > 0) && (Status.m_nWarpIndex != 255)) {
                nNum = Status.m_nWarpIndex + 67;
                strMap = Util.stringFormat(nNum);
                strMap = "npc_" + strMap + ".scd";
            } else {
                // Map scripts exist only from 121 up. Lower numbers return straight to state 6.
                if (nNum < 121) {
                    Debug.plog("no this script   " + nNum);
                    bScript = false;
                    switchState(6);
                    return;
                }
                strMap = Util.stringFormat(nNum);
                strMap = strMap + ".scd";
            }
        }

        if (Script_LoadScript(strMap)) {
            bScript = true;
            bScriptMiss = false;
            // nScript is stored zero-based.
            nScript = nNum - 1;

            if (nMapCurr == 1) {
                Status.Status_checkQuestComplete(2, 7, nScript + 1, 0);
            }
            switchState(7);

            m_pMenu.bRefresh = true;

        } else {
            bScript = false;
            switchState(6);
        }
    }

    void Layer_ReleaseScript() {
        int i;

        nScriptLCDCnt = 0;
        nScriptLCDState = 0;
        // Images and strings are released only while script data is held.
        if (pScriptData != null) {
            if (CScript_pImg != null) {
                CScript_pImg.destroy();
                CScript_pImg = null;
            }
            if (pImgFace != null) {
                pImgFace.destroy();
                pImgFace = null;
            }
            if (pScriptString != null) {
                for (i = nStr - 1; i >= 0; i--) {
                    pScriptString[i] = null;
                }
                pScriptString = null;
            }
            pScriptData = null;
        }
    }

    void Layer_EndScript() {
        bScript = false;
        nScriptCode = 0;
        // The script read position restarts at 10.
        nScriptOffset = 10;

        Layer_ReleaseScript();
        if (nMapCurr < 121) {
            switchState(6);
        } else {
            // Leaving script map 121 continues as a move from map 1 to map 2, which runs the
            // first-entry reset in Layer_ChangeLayerState.
            if (nMapCurr == 121) {
                nMapCurr = 1;
                nMapNext = 2;
            }
            Layer_ChangeLayerState();
        }
    }

    void Layer_RunScript() {
        int key = 0;
        key = Script_Proc();
        TSystem.clearAllKey();
        // The key returned by the script becomes the only key released this frame.
        TSystem.m_nKeyRelease = key;
        // While the script scrolls, the camera is left where the script put it.
        if (!bScriptScroll) {
            Map_setLCDPos();
        }

        if (bPopup) {
            m_pMenu.Popup_Proc();
        } else if (nScriptBack == 0) {

            s_hero.Hero_KeyProc();
            s_hero.Hero_Proc();
            // Hero state 14 ends after 7 frames. That frame skips layer updates and sound.
            if (s_hero.nState == 14
                    && s_hero.nCount > 7) {
                s_hero.Hero_setState(0);
                return;
            }
            Layer_InitLayerIndex();
            for (int i = 0; i < nLayer; i++) {
                layerUpdate(CLayer_nLayerType[i]);
            }
            Object_CheckMining();
            Object_ProcEffect1();
            Object_ProcEffect0();
            Layer_ProcBuf();
        }


        SoundPlayer.Sound_NextSoundPlay();

    }

    void Layer_ProcBuf() {

    }

    void Layer_PaintBuf() {

        int i, j, dx, dy;
        int nCount = 0;
        int h, w;

        i = nMapCurr;
        // Buff icons are hidden on maps 102 to 111 and from 121 on.
        if (((i < 102) || (i > 111))
                && (i < 121)) {
            // Icons are square cells of the sheet's height, and icon i sits at source x i*w.
            h = s_image[nCount].getHeight();
            w = h;
            dx = 1;
            dy = 1;
            j = 0;
            for (i = 0; i < 7; i++) {
                if (i == (6)) {
                    if (Item.isUseDoubleEXP) {

                        drawRegion(s_image[nCount], (w + 1) * j + dx, dy, w, h, i * w, 0, 0);
                    }
                } else if (CLayerUI_nBuf[i][1] > 0) {

                    // Active buffs are packed left with a 1-pixel gap. With h 12, the third shown
                    // icon is drawn at x 27.
                    drawRegion(s_image[nCount], (w + 1) * j + dx, dy, w, h, i * w, 0, 0);
                    j++;
                }
            }
        }
    }

	void Layer_PaintScript() {
		int tx = 0;
		int x = m_pMenu.menuX;
		int y = m_pMenu.menuY;
		int i;
		boolean bFace = false;
		// A count of 65535 means nothing is drawn this frame: no layer, popup or effect.
		if (nStrCount == 65535) {
			return;
		}
		if (bPopup) {
			Layer_Popup();
		} else {
			if (nScriptCode < 50 && nScriptBack == 0) {
				Layer_Paint();
				if (nScriptCode == 8) {
					Layer_PaintMessagePopup(pScriptString[nStrOffset], x, y);
				}
			} else {
				if (m_pMenu.bRefresh) {
					Layer_Paint();
					if (nScriptCode < 50) {
						// Dim everything above the 45-pixel dialog box.
						fillRectAlpha(0, 0, LCDW, LCDH - 45, 0, 3);
					}
				}
				if (nScriptBack != 0
						&& (nScriptCode < 50 || m_pMenu.bRefresh)) {
					y = LCDH - 45;
					fillRect(0, y, LCDW, 45, 0);
					i = 10;
					do {
						Sprite_drawSprite(m_pMenu.m_pSprMain, 103, 0, i, LCDH);
						i += 8;
					} while (i < LCDW - 10);
					Sprite_drawSprite(m_pMenu.m_pSprMain, 101, 0, 0, LCDH);
					Sprite_drawSprite(m_pMenu.m_pSprMain, 102, 0, LCDW, LCDH);
					if (nScriptStrName == -2) {
						drawImage(CLayerUI_pImgFace, 0,
								y - CLayerUI_pImgFace.getHeight(), 0);
					} else {
						if (pImgFace != null) {
							if (nFaceNum > 66) {
								final int w = pImgFace.getWidth();
								int h = pImgFace.getHeight();
								bFace = true;
								x = LCDW - w;
								y -= h;
								// wavy face: each 3-pixel strip is shifted sideways
								for (i = 0; i < h; i += 3) {
									// Each 3-pixel strip is one step further along an 18-step
									// cycle. For example, with nMainTimer2 = 0 the strip at i = 6
									// has phase 2, so its offset is 1.
									final int nWave = (nMainTimer2 + i / 3)
											% 18;
									switch (nWave) {
									case 0:
									case 8:
									case 9:
									case 17:
										tx = 0;
										break;
									case 1:
									case 2:
									case 6:
									case 7:
									case 10:
									case 11:
									case 15:
									case 16:
										tx = 1;
										break;
									case 3:
									case 4:
									case 5:
									case 12:
									case 13:
									case 14:
										tx = 2;
										break;
									}
									// Phases 0 to 8 pass the offset through Util.INV and phases 9
									// to 17 use it as is, so each half of the cycle sways to the
									// opposite side.
									if (nWave < 9) {
										tx = Util.INV(tx);
									}
									drawRegion(pImgFace, x + tx, y + i, w,
											(i == (h - 1) ? 1 : 3), 0, i, 0);
								}
								// Reset x and y so the name tag and text below use the dialog box
								// origin, not the face position.
								x = m_pMenu.menuX;
								y = LCDH - 45;
								// Advance the wave once per paint and wrap at 18, matching the
								// modulo above.
								if (++nMainTimer2 >= 18) {
									nMainTimer2 = 0;
								}
							} else {
								drawImage(pImgFace, LCDW - pImgFace.getWidth(),
										y - pImgFace.getHeight(), 0);
							}
						}
						if (nScriptStrName >= 0) {
							final int w = String_getWidth(pNPC[nScriptStrName].name) - 4;
							setColor(0, 0, 0);
							fillRect(0, y - 18, w + 14, 18);
							i = 7;
							do {
								Sprite_drawSprite(m_pMenu.m_pSprMain, 106, 0,
										i, y + 1);
								i += 5;
							} while (i < w + 7);
							Sprite_drawSprite(m_pMenu.m_pSprMain, 104, 0, 0,
									y + 1);
							Sprite_drawSprite(m_pMenu.m_pSprMain, 105, 0,
									w + 14, y + 1);
							drawString(pNPC[nScriptStrName].name, (w >> 1) + 8,
									y - 13, 1);
						}
					}
					if (pScriptStr != null) {
						x = 12;
						y = LCDH - 36;
						setClip(x, y - 4, LCDW - 24, 32);
						// Each page is two 16-pixel lines, so the text moves up 32 pixels per page
						// and the clip shows only the current page.
						Graphics_drawCharLines(pScriptStr, x, y - 32
								* nScriptStrLine, 16, nStrCount);
						setClipNormal();
						if (script_dialog_drawIcon) {
							final int nAni = nScriptStrPage == nScriptStrLine ? 84
									: 83;
							if (++m_pMenu.nMenu7 >= m_pMenu.m_pSprMain
									.Sprite_getFrameCount(nAni)) {
								m_pMenu.nMenu7 = 0;
							}
							Sprite_drawSprite(m_pMenu.m_pSprMain, nAni,
									m_pMenu.nMenu7, LCDW - 14, LCDH - 4);
						}
					}
					// While nScriptCount > 0 for codes 20 and 9, this return also skips the choice
					// menu, the bRefresh reset, the code 11 effects and setClipNormal.
					if ((nScriptCode == 20 || nScriptCode == 9)
							&& nScriptCount > 0) {
						return;
					}
					if (nScriptMenu != 0 && nScriptCode < 50) {
						x = nLCDW >> 1;
						y = nLCDH >> 1;
						// Sprite 97 frames four choices and 99 any other count; the next sprite is
						// the cursor, moved 14 pixels per nMenu6.
						i = (nScriptMenu == 4) ? 97 : 99;
						Sprite_drawSprite(m_pMenu.m_pSprMain, i, 0, x, y);
						Sprite_drawSprite(m_pMenu.m_pSprMain, i + 1, 0, x,
								m_pMenu.nMenu6 * 14 + y);
						if (nScriptMenu == 2) {
							y += 13;
						}
						x -= 13;
						y -= 25;
						for (i = 0; i < nScriptMenu; i++) {
							if (nScriptCode == 9) {
								drawString(pScriptString[nStrOffset + i], x, y
										+ i * 14, 0);
							} else if (nScriptCode == 20) {
								drawString(m_pMenu.m_pStr[nStrOffset + i], x, y
										+ i * 14, 0);
							}
						}
					}
				}
				// While the wavy face is drawn, bRefresh stays set so the layer under the moving
				// face is repainted every frame.
				if (m_pMenu.bRefresh && !bFace) {
					m_pMenu.bRefresh = false;
				}
			}
			if (nScriptCode == 11) {
				if (nScriptState <= 11) {
					y = 0;
					if (nScriptState == 10) {
						x = nScriptCount;
					} else if (nScriptState == 11) {
						x = LCDW - nScriptCount;
					}
					// Bands 78 pixels tall, each made of two 39-pixel halves coming from opposite
					// sides. The width grows with nScriptCount in state 10 and shrinks in state
					// 11.
					do {
						fillRectAlpha(LCDW - x, y, x, 39, 0, 2);
						fillRectAlpha(0, y + 39, x, 39, 0, 2);
						y += 78;
					} while (y < LCDH);
				} else if (nScriptState <= 13) {
					int alpha;
					if (nScriptState == 12) {
						alpha = 8 - nScriptCount;
					} else {
						alpha = nScriptCount;
					}
					fillRectAlpha(0, 0, LCDW, LCDH, 0, alpha);
				} else if (nScriptState == 14) {
					int alpha = 0;
					// Timeline: counts 6 to 11 raise alpha 0 to 5, 12 to 17 hold 6, and 18 to 23
					// lower it 5 to 0 (count 20 gives 3). At 24 or more nothing is drawn.
					if (nScriptCount >= 6) {
						if (nScriptCount < 12) {
							alpha = nScriptCount - 6;
						} else if (nScriptCount < 18) {
							alpha = 6;
						} else if (nScriptCount < 24) {
							alpha = 23 - nScriptCount;
						}
					}
					if (alpha != 0) {
						// At full alpha the overlay switches to white on even counts, which makes
						// it flash.
						if (alpha == 6 && (nScriptCount & 1) == 0) {
							fillRectAlpha(0, 0, LCDW, LCDH, 0xffffff, alpha);
						} else {
							fillRectAlpha(0, 0, LCDW, LCDH, 0, alpha);
						}
					}
					x = m_pMenu.nMenu1 - nLCDX;
					y = m_pMenu.nMenu2 - nLCDY;
					if (nScriptCount < 6) {
						pSpr[0].setCurrentSpritePal(7);
						// Repeat the sprite every 30 pixels upward until it passes the top edge.
						do {
							Sprite_drawSprite(pSpr[0], 15, nScriptCount, x, y);
							y -= 30;
						} while (y >= 0);
					} else if (nScriptCount >= 12 && nScriptCount < 18
							&& CScript_pImg != null) {
						x -= CScript_pImg.getWidth() >> 1;
						y -= CScript_pImg.getHeight();
						drawImage(CScript_pImg, x, y, 0);
					}
				}
			}
			setClipNormal();
			if ((((nScript >= 66 && nScript <= 77) || (nScript >= 120 && nScript <= 125)) && !((nScript >= 66
					&& nScript <= 77 && nScriptDx < 0)))
					&& (nScriptCode != 11 || nScriptState != 13)
					&& nScriptCode != 19 && nScriptCode != 8) {
				setClip(LCDW - 59, 0, 59, 19);
				drawImage(CLayerUI_pImg, LCDW - 99 - 59, -48, 0);
				setClipNormal();
			}
		}
		
	}
	
	
	
	void Layer_Popup() {
		if (m_pMenu.bRefresh) {
			Layer_Paint();
			// The dim overlay is drawn once per refresh. Clearing bRefresh stops it from stacking
			// on later frames.
			Util.fillRectAlpha(s_g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
			m_pMenu.bRefresh = false;
		}
		Layer_ProcBuf();
		m_pMenu.Popup_drawMenuPopup();
		if (nScriptCode == 8) {
			Layer_PaintMessagePopup(pScriptStr, m_pMenu.menuX,
					m_pMenu.menuY + 18);
		}
	}
	
	static void Layer_PaintMessagePopup(final String pStr, int x, int y) {
		y -= 16;
		int n, i;
		// This is a reference comparison, so only the exact string object in m_pStr[128] gets the
		// outlined translucent box. An equal but separate string gets the sprite frame.
		if (pStr != m_pMenu.m_pStr[128]) {
			Sprite_drawSpriteFullFrame(m_pMenu.m_pSprMain, m_pMenu.m_pPal,
					58, x, y);
			setColor(0, 0, 0);
		} else {
			fillRectAlpha(x - 80, y - 34, 160, 35, 0, 0, 0, 2);
			setColor(0xff, 0xff, 0xff);
			fillRect(x - 78, y - 32, 156, 1);
			fillRect(x - 78, y - 2, 156, 1);
			fillRect(x - 78, y - 32, 1, 31);
			fillRect(x + 77, y - 32, 1, 31);
		}
		// Also a reference test: only m_pStr[233] shows the quest name, looked up through
		// nQuestTimerIndex, above the text.
		if (pStr == m_pMenu.m_pStr[233]) {
			n = nQuestTimerIndex[0];
			i = nQuestTimerIndex[1];
			n = Status.m_pQuest[n][i].m_nQuestNum;
			y -= 28;
			drawString(pQuest[n].name, x, y, 1, PIC_FONT_SMALL, 2);
			drawString(pStr, x, y + 13, 1, PIC_FONT_SMALL, 2);
		} else {
			y -= 28;
			m_pStr = pStr;
			Wraptext(m_pStr, 162);
			// Text that wraps to a single line is moved down 8 pixels.
			if (_warpTextInfo[0] == 1)
			y += 8;
			if(isShowAchievement){
				   String tStr = s_Text[2503];
				   Wraptext(tStr, 162);
				   Graphics_drawCharLines(tStr, x, _warpTextInfo[0] == 1? y + 8:y, 16, 1, PIC_FONT_SMALL, 0);
			}else{
			Graphics_drawCharLines(m_pStr, x, y, 16, 1, PIC_FONT_SMALL, 0);
			}
		}
	}
	
static void Layer_NewPaintMessagePopup(final String pStr, int x, int y) {
		
		y -= 16;
		int n, i;
		if (pStr != m_pMenu.m_pStr[128]) {
			s_Sprite[60].draw(s_g,SCREEN_WIDTH_HALF,SCREEN_HEIGHT_HALF, (byte) 0);
		} else {
			fillRectAlpha(x - 80, y - 34, 160, 35, 0, 0, 0, 2);
			setColor(0xff, 0xff, 0xff);
			fillRect(x - 78, y - 32, 156, 1);
			fillRect(x - 78, y - 2, 156, 1);
			fillRect(x - 78, y - 32, 1, 31);
			fillRect(x + 77, y - 32, 1, 31);
		}
		if (pStr == m_pMenu.m_pStr[233]) {
			n = nQuestTimerIndex[0];
			i = nQuestTimerIndex[1];
			n = Status.m_pQuest[n][i].m_nQuestNum;
			y -= 28;
			drawString(pQuest[n].name, x, y, 1, PIC_FONT_BIG, 2);
			drawString(pStr, x, y + 13, 1, PIC_FONT_BIG, 2);
			
		} else {
			m_pStr = pStr;
			Wraptext(m_pStr, 270, PIC_FONT_BIG);
			Graphics_drawCharLines(m_pStr, x, y, 26, 1, PIC_FONT_BIG, 0);
		}
	}
	
	static void Layer_setPopupMessage(final int nStr, final boolean bChange)
	{
		pScriptStr = m_pMenu.m_pStr[nStr];
		nScriptCode = 8;
		nScriptCount = 0;
		m_nStrMsg = 0;
		m_nCountMsg2 = 0;
		if (bChange) {
			Layer_setEffectScreen(201, 0);
			switchState(9);
		}
	}
	/**
	 * This only stores the message and count. Unlike Layer_setPopupMessage, it leaves nScriptCode
	 * unchanged.
	 */
	static void Layer_setPopupMessage2(final int nStr, final int nCount)
	{
		m_nCountMsg = 0;
		m_nCountMsg2 = nCount;
		m_nStrMsg = nStr;
	}
	
	void Layer_RunScreen() {
		// Types below 200 block key and touch input while the layer runs. The flag is always
		// cleared afterwards.
		if (CEffectScreen_nType < 200) {
			TSystem.s_forbid_key_touch = true;
		}
		if (CEffectScreen_nType != 205 && CEffectScreen_nType != 207
				&& CEffectScreen_nType != 200) {
			Layer_Run();
		}
		Layer_RunScreenEffect();
		TSystem.s_forbid_key_touch = false;
	}
	
	void Layer_NewRunScreen() {
		if (CEffectScreen_nType < 200) {
			TSystem.s_forbid_key_touch = true;
		}
		if (CEffectScreen_nType != 205 && CEffectScreen_nType != 207
				&& CEffectScreen_nType != 200) {
			Layer_Run();
		}
		Layer_NewRunScreenEffect();
		TSystem.s_forbid_key_touch = false;
	}
	
	void Layer_PaintScreen() {
		// Types 200 and above, except 201, repaint the layer only when bRefresh is set.
		if (CEffectScreen_nType < 200
				|| CEffectScreen_nType == 201
				|| (CEffectScreen_nType >= 200 && m_pMenu.bRefresh)) {
			Layer_Paint();
			if (CEffectScreen_nType == 209 || CEffectScreen_nType == 210) {
				m_pMenu.Popup_drawMenuPopup();
			}
		}
		Layer_PaintScreenEffect();
		if (nScriptCode == 8) {
			Layer_PaintMessagePopup(pScriptStr, m_pMenu.menuX,
					m_pMenu.menuY + 18);
		}
	}
	// The members below hold the screen-effect handling and the
	// key-driven state changes that follow from it.
	
	/**
	 * Runs one frame of the current screen effect. Types up to 109 are timed transitions that set
	 * nResult04 when they end; types 200 and up are prompts driven by key releases. Even
	 * transition types end in a layer change, odd ones end by loading the map script.
	 */
	void Layer_RunScreenEffect() {
		int i, j, n, nResult04;

		nResult04 = 0;
		CEffectScreen_nCount++;
		if (CEffectScreen_nType <= 101) {
			// The second increment makes these types advance two steps per frame.
			CEffectScreen_nCount++;
			if (CEffectScreen_nPause != 0) {
				// Odd types jump straight to at least nPause. Even types stop at nPause and end
				// there.
				if ((CEffectScreen_nType & 1) != 0) {
					if (CEffectScreen_nCount < CEffectScreen_nPause) {
						CEffectScreen_nCount = CEffectScreen_nPause;
					}
				}
				else if (CEffectScreen_nCount > CEffectScreen_nPause) {
					CEffectScreen_nCount = CEffectScreen_nPause;
					nResult04 = 1;
				}
			}
			if (CEffectScreen_nCount > CEffectScreen_nParam) {
				nResult04 = 1;
			}
		}
		else if (CEffectScreen_nType <= 105) {
			int nScale = 39;
			if (CEffectScreen_nType < 104) {
				// Types 102 and 103 sweep across the width, 104 and 105 down the height. With LCDW
				// 240 the sweep covers the screen at count 7, because 7 * 39 = 273.
				if ((CEffectScreen_nCount * nScale) >= LCDW)
					nResult04 = 1;
			}
			else if ((CEffectScreen_nCount * nScale) >= LCDH)
				nResult04 = 1;
			
			// After the sweep is full, the effect holds until nParam has been raised to 14, so 14
			// more frames from zero.
			if ((nResult04 != 0) && (++CEffectScreen_nParam < 14)) {
				nResult04 = 0;
			}
		}
		else if (CEffectScreen_nType <= 107) {
			if (CEffectScreen_nCount == 0) {
				CEffectScreen_pRect[0][0] = 1;
			}
			else {
				// Fills the nW by nH grid in diagonals. It finds the first empty cell along row 0,
				// then down the last column, and marks the down-left diagonal from there.
				i = 0;
				j = 0;
				for (; i < CEffectScreen_nW; i++) {
					if (CEffectScreen_pRect[0][i] == 0)
						break;
				}
				if (i == CEffectScreen_nW) {
					j++;
					i--;
					for (; j < CEffectScreen_nH; j++) {
						if (CEffectScreen_pRect[j][i] == 0)
							break;
					}
				}
				if (j == CEffectScreen_nH) {
					// Once the grid is full, the effect ends on the ninth further frame.
					if (++CEffectScreen_nParam > 8)
						nResult04 = 1;
				}
				else if (i < CEffectScreen_nW) {
					CEffectScreen_pRect[j][i] = 1;
					i--;
					for (j++; i >= 0; i--) {
						if (j >= CEffectScreen_nH)
							break;
						CEffectScreen_pRect[j++][i] = 1;
					}
				}
			}
		}
		else if (CEffectScreen_nType <= 109) {
			int n2, nX, nY;
			
			n2 = 0;
			for (j = 0; j < CEffectScreen_nH; j++) {
				// Clearing the sign bit keeps both modulo results non-negative.
				n = Util.Util_getRandom() & 0x7FFFFFFF;
				nX = n % CEffectScreen_nW;
				nY = n % CEffectScreen_nH;
				for (i = 0; i < CEffectScreen_nW; i++) {
					if (CEffectScreen_pRect[nY][nX] != 0) {
						if (++nX >= CEffectScreen_nW)
							nX = 0;
						continue;
					}
					// Up to three random empty cells are marked per frame. Setting j to -1
					// restarts the row scan for the next cell.
					CEffectScreen_pRect[nY][nX] = 1;
					n2++;
					if (n2 > 2)
						nResult04 = 1;
					else
						j = -1;
					break;
				}
				if (nResult04 != 0)
					break;
				if (++nY >= CEffectScreen_nH)
					nY = 0;
			}
			if (nResult04 == 0) {
				if (CEffectScreen_nCount > 6)
					nResult04 = 1;
			}
			else {
				// Three cells were marked, so the effect goes on and the idle count restarts. Once
				// fewer than three are found, it ends when the count passes 6.
				nResult04 = 0;
				CEffectScreen_nCount = 0;
			}
		}
		else if (CEffectScreen_nType == 200) {
			if (nScriptCode == 8) {
				// A key only dismisses the message after 5 frames. Without a key it clears on its
				// own after 40.
				if (((TSystem.IsAnyKeyPressed() != false) && (nScriptCount > 5)) || (++nScriptCount > 40)) {
					nScriptCode = 0;
					pScriptStr = null;
					m_pMenu.bRefresh = true;
				}
			}
			else if ((TSystem.IsKeyRelease(KEY_DOWN) != false) || (TSystem.IsKeyRelease(KEY_UP) != false)) {
				// Either key toggles the choice between 0 and 1.
				CEffectScreen_nParam = (CEffectScreen_nParam + 1) & 1;
			}
			else if (TSystem.IsKeyRelease(KEY_SELECT) != false) {
				if (CEffectScreen_nParam == 0) {
					if ((nMapCurr >= 97) && (nMapCurr <= 99)) {
						nQuestTimer = 0;
						pQuestTimer = null;
					}
					
					nMapCurr = 200;
					if (m_nOption[28] == 0) {
						// Takes the highest quest slot whose repeat value is 11. If none matches,
						// i ends at -1.
						for (i = 3; (i >= 0) && (pQuest[Status.m_pQuest[i][0].m_nQuestNum].m_nRepeat != 11); i--) {
						}
						if (i >= 0) {
							// Slot to map: 0 to 2, 1 to 23, 2 to 61, 3 to 68. The type 202 branch
							// maps these back and must stay in step.
							if (i == 0) {
								m_nOption[27] = 2;
							}
							else if (i == 1) {
								m_nOption[27] = 23;
							}
							else if (i == 2) {
								m_nOption[27] = 61;
							}
							else if (i == 3) {
								m_nOption[27] = 68;
							}
						}
						else {
							m_nOption[27] = 2;
						}
					}
					if(m_nOption[27]==0){
						nMapNext = 2;
					}else{
						nMapNext = m_nOption[27];
					}
					nPortalNext = 55;
					Layer_setEffectScreen(100, 0);
					// Assigned after the call, so the new effect starts counting from 6.
					CEffectScreen_nCount = 6;
				}
				else {
					// Searches the 48 slots of item page 1 for type 4, index 43. Reaching 48 means
					// none was found, and a message is shown instead.
					for (i = 0; (i < 48) && ((Status.m_pItem[1][i].m_nType != 4) || (Status.m_pItem[1][i].m_nIndex != 43)); i++) {
					}
					if (i == 48) {
						Layer_setPopupMessage(231, false);
					}
					else {
						Item.Item_usePortion(1,i);
						s_hero.Hero_setState(0);
						Layer_setEffectScreen(101, 0);
						CEffectScreen_nCount = 2;
						Util.Util_SaveData();
					}
				}
			}
		}
		else if (CEffectScreen_nType == 201) {
			if (nScriptCode == 8) {
				if (((TSystem.IsAnyKeyPressed() != false) && (nScriptCount > 5)) || (++nScriptCount > 40)) {
					nScriptCode = 0;
					pScriptStr = null;
					Layer_setEffectScreen(0, 0);
					switchState(6);
				}
			}
			else if ((TSystem.IsKeyRelease(KEY_DOWN) != false) || (TSystem.IsKeyRelease(KEY_UP) != false)) {
				CEffectScreen_nParam = (CEffectScreen_nParam + 1) & 1;
			}
			else if (TSystem.IsKeyRelease(KEY_SELECT) != false) {
				if (CEffectScreen_nParam == 0) {
					Util.Util_SaveData();
					Layer_setPopupMessage(32, false);
				}
			}
			else if (TSystem.IsKeyRelease(32768) != false) {
				Layer_setEffectScreen(0, 0);
				switchState(6);
			}
		}
		else if (CEffectScreen_nType == 206) {
			if (nScriptCode == 8) {
				if (((TSystem.IsAnyKeyPressed() != false) && (nScriptCount > 5)) || (++nScriptCount > 40)) {
					nScriptCode = 0;
					pScriptStr = null;
					Layer_setEffectScreen(0, 0);
					switchState(6);
				}
			}else{
				isClick = false;
				if (TSystem.IsKeyRelease(KEY_LEFT) != false) {
					isClick = true;
					CEffectScreen_nParam = 0;
				}
				else if (TSystem.IsKeyRelease(KEY_RIGHT) != false) {
					isClick = true;
					CEffectScreen_nParam = 1;
				}
				if(isClick){
					isClick = false;
					if(CEffectScreen_nParam==0){
						checkWarpState(nMapCurr);
						Util.Util_SaveGameData();
						Layer_setPopupMessage(32,false);
					}else{
						Layer_setEffectScreen(0, 0);
						switchState(6);
					}
				}else if (TSystem.IsKeyRelease(32768) != false) {
					Layer_setEffectScreen(0, 0);
					switchState(6);
				}
			}
		}
		else if (CEffectScreen_nType == 203) {
			if (TSystem.IsKeyRelease(KEY_UP) != false) {
				// The warp choice wraps within 0 to 10.
				if (--CEffectScreen_nParam < 0) {
					CEffectScreen_nParam = 10;
				}
			}
			else if (TSystem.IsKeyRelease(KEY_DOWN) != false) {
				if (++CEffectScreen_nParam > 10) {
					CEffectScreen_nParam = 0;
				}
			}
			else if (TSystem.IsKeyRelease(KEY_SELECT) != false) {
				if (Status.m_nWarpActive[CEffectScreen_nParam] == 1) {
					// An item is spent only when nPause is 0.
					if (CEffectScreen_nPause == 0) {
						for (i = 0; i < 48; i++) {
							if ((Status.m_pItem[1][i].m_nIndex == 30) && (--Status.m_pItem[1][i].m_nNum == 0)) {
								Item.Item_sortItem(1,i);
								break;
							}
						}
					}
					// Adding an even value keeps the type odd, so the transition ends by loading a
					// script.
					CEffectScreen_nType = 103 + (Util.getRandom(4) << 1);
					CEffectScreen_nPause = 0;
					n = getWarpMapCode(CEffectScreen_nParam);
					nMapCurr = 0;
					// Only the low 8 bits of the warp code are the map.
					nMapNext = n & 255;
					nPortalNext = 51;
					Layer_ChangeLayerState();
					SoundPlayer.Sound_setNextSound(27);
					// Returns before the end-of-effect reset would clear the new transition.
					return;
				}
			}
			else if (TSystem.IsKeyRelease(32768) != false) {
				Layer_setEffectScreen(0, 0);
				if (bPopup) {
					switchState(8);
				}
				else {
					switchState(6);
				}
			}
		}
		else if (CEffectScreen_nType == 205) {
			isClick = false;
			if (TSystem.IsKeyRelease(KEY_LEFT) != false) {
				CEffectScreen_nParam = 0;
				isClick = true;
			}
			else if (TSystem.IsKeyRelease(KEY_RIGHT) != false) {
				CEffectScreen_nParam = 1;
				isClick = true;
			}
			if(isClick){
				isClick = false;
				if (CEffectScreen_nParam == 0) {
					Layer_setEffectScreen(0, 0);
					switchState(6);
				}
				else {
					nMapNext = 121;
					nPortalNext = 55;
					i = Util.getRandom(4) << 1;
					// 102 plus an even value gives an even type, so this transition ends in a
					// layer change.
					Layer_setEffectScreen(102 + i, 0);
					switchState(9);
				}
			}
			return;
		}
		else if (CEffectScreen_nType == 202) {
			if ((TSystem.IsKeyRelease(KEY_DOWN) != false) || (TSystem.IsKeyRelease(KEY_UP) != false)) {
				CEffectScreen_nParam = (CEffectScreen_nParam + 1) & 1;
			}
			else if (TSystem.IsKeyRelease(KEY_SELECT) != false) {
				bPopup = true;
				m_pMenu.bRefresh = true;
				m_pMenu.Menu_InitParam();
				if (CEffectScreen_nParam == 0) {
					m_pMenu.nMenu1 = 3;
				}
				else
					m_pMenu.nMenu1 = 5;
				m_pMenu.Menu_setCursor(0);
				// Cleared so the release that confirmed here is no longer pending when Popup_Proc
				// runs.
				TSystem.clearAllKey();
				m_pMenu.Popup_Proc();
				m_pMenu.key13 = 0;
				if (CEffectScreen_nParam == 0) {
					if (m_nOption[28] == 0) {
						for (i = 3; i >= 0; i--) {
							if (pQuest[Status.m_pQuest[i][0].m_nQuestNum].m_nRepeat == 11) {
								m_pMenu.key13 = i;
								break;
							}
						}
					}
					else
						i = -1;
					if (i < 0) {
						if (m_nOption[27] == 2) {
							m_pMenu.key13 = 0;
						}
						else if (m_nOption[27] == 23) {
							m_pMenu.key13 = 1;
						}
						else if (m_nOption[27] == 61) {
							m_pMenu.key13 = 2;
						}
						else if (m_nOption[27] == 68) {
							m_pMenu.key13 = 3;
						}
						else
							m_pMenu.key13 = 0;
					}
				}
				switchState(8);
				Layer_setEffectScreen(0, 0);
			}
			else if (TSystem.IsKeyRelease(4227072) != false) {
				Layer_setEffectScreen(0, 0);
				switchState(6);
			}
		}
		else if (CEffectScreen_nType == 207) {
			// Values 10 to 19 are a wait of ten frames that ignores input. The choice returns to 0
			// at 20.
			if(CEffectScreen_nParam>=10){
				if(++CEffectScreen_nParam==20)
					CEffectScreen_nParam = 0;
				return;
			}
			isClick = false;
			if (TSystem.IsKeyRelease(KEY_LEFT) != false) {
				isClick = true;
				CEffectScreen_nParam = 0;
			}
			else if (TSystem.IsKeyRelease(KEY_RIGHT) != false) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if(isClick){
				isClick = false;
				// The mob state is set before the pet change, and the reference is dropped only
				// afterwards.
				m_pPet.pMob.Object_setState(8);
				if (CEffectScreen_nParam == 0) {
					m_pPet.Pet_ChangePet();
				}
				Layer_setEffectScreen(0, 0);
				switchState(6);
				m_pPet.pMob = null;
			}
			return;
		}
		else if (CEffectScreen_nType == 208) {
			isClick = false;
			if (TSystem.IsKeyRelease(KEY_LEFT) != false) {
				isClick = true;
				CEffectScreen_nParam = 0;
			}
			else if (TSystem.IsKeyRelease(KEY_RIGHT) != false) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if(isClick){
				if (CEffectScreen_nParam == 0) {
					// The scan stops at the first empty slot.
					for (i = 0; (i < 48) && (Status.m_pItem[1][i].m_nNum != 0); i++) {
						if ((Status.m_pItem[1][i].m_nType == 4) && (Status.m_pItem[1][i].m_nIndex == 44)) {
							Item.Item_sortItem(1,i);
							SoundPlayer.Sound_setNextSound(6);
							break;
						}
					}
					// Option 28 is capped at 5.
					if(m_nOption[28]<5)
						m_nOption[28]++;
					nMapNext = 2;
					nPortalNext = 0xFF;
					i = Util.getRandom(4) << 1;
					Layer_setEffectScreen(102 + i, 0);
					switchState(9);
					SoundPlayer.Sound_setNextSound(6);
					return;
				}
				else {
					Layer_setEffectScreen(0, 0);
					switchState(6);
				}
			}
			return;
		}
		else if (CEffectScreen_nType == 209) {
			isClick = false;
			if (TSystem.IsKeyRelease(KEY_LEFT) != false) {
				isClick = true;
				CEffectScreen_nParam = 0;
			}
			else if (TSystem.IsKeyRelease(KEY_RIGHT) != false) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if(isClick){
				isClick = false;
				if (CEffectScreen_nParam != 0) {
					if (CEffectScreen_nParam == 1) {
						// Restore the backed-up skill points
						Status.m_nSkillPoint = Status.m_nSkillPointBackup;
						for (i = 0; i < 4; i++) {
							for (j=0; j < Status.getSkillNum(i); j++) {
								Status.m_pSkill[i][j].m_nNum = Status.m_pSkill[i][j].m_nPrt;
							}
						}
						// Copies the restored values of the skill tab in key13 into the shown item
						// list.
						j = m_pMenu.key13;
						for (i = 0; i < Status.getSkillNum(j); i++) {
							Item.m_nItemNum[i] = Status.m_pSkill[j][i].m_nNum;
						}
						for (i = 0; i < 15; i++) {
							// Clears hotkeys bound to skills whose count is back to 1, together
							// with their cached icons.
							if ((Status.m_pHotKey[i].m_nType == 6) && ((Status.m_pSkill[Status.m_pHotKey[i].m_nIndex][Status.m_pHotKey[i].m_nNum].m_nNum == 1))) {
								Status.m_pHotKey[i].init();
								if (Item.m_pImgIcon[i + 25] != null) {
									Item.m_pImgIcon[i + 25] = null;
								}
							}
						}
					}
				}
				m_pMenu.nMenu2--;
				m_pMenu.Menu_setCursor(0);
				m_pMenu.nCursor[3] = 0;
				m_pMenu.bRefresh = true;
				TSystem.setCurScreen(4);
				Layer_setEffectScreen(0, 0);
				switchState(8);
			}
			return;
		}
		else if (CEffectScreen_nType == 210) {
			isClick = false;
			if (TSystem.IsKeyRelease(KEY_LEFT) != false) {
				isClick = true;
				CEffectScreen_nParam = 0;
			}
			else if (TSystem.IsKeyRelease(KEY_RIGHT) != false) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if(isClick){
				isClick = false;
				if (CEffectScreen_nParam == 0) {
					Status.Status_checkQuestItem(m_pMenu.key13, m_pMenu.nMenu3, 0);
					Item.Item_sortItem(m_pMenu.key13, m_pMenu.nMenu3);
				}
				TSystem.setCurScreen(4);
				Layer_setEffectScreen(0, 0);
				switchState(8);
			}
			return;
		}
		if (nResult04 != 0) {
			if ((CEffectScreen_nType & 1) == 0) {
				// When the hero is in state 24 with a pause set, prompt 200 opens with pause 10
				// instead of changing layers.
				if (s_hero.nState == 24) {
					if (CEffectScreen_nPause == 0) {
						s_hero.Hero_setState(0);
						Layer_ChangeLayerState();
					}
					else {
						Layer_setEffectScreen(200, 0x0A);
						TSystem.setCurScreen(5);
					}
				}
				else {
					if (bScript) {
						bScript = false;
						nScriptCode = 0;
						nScriptOffset = 0x0A;
						Layer_ReleaseScript();
						// Map 121 ends by moving to map 1 with map 2 next.
						if (nMapCurr == 121) {
							nMapCurr = 1;
							nMapNext = 2;
						}
					}
					Layer_ChangeLayerState();
				}
			}
			else {
				if (nMapCurr == 1) {
					Layer_setEffectScreen(205, 0);
				}else {
					if (nScriptCode == 8) {
						nScriptCount = 30;
						Layer_setEffectScreen(201, 0);
						// Returns before the reset so the values for prompt 201 stay as set.
						return;
					}
					CEffectScreen_nType = 0;
					Layer_LoadScript(nMapCurr, false);
				}
			}
			
			// These are cleared on every finished transition that has not returned early.
			CEffectScreen_nPause = 0;
			CEffectScreen_nParam = 0;
			CEffectScreen_nCount = 0;
		}//end nResult04
	}
    // The members below hold the effect-screen
    // handling, which runs per-frame effect types and reacts to key input.

    /**
     * Advances the current screen effect by one frame. Types up to 109 are timed transitions. Even
     * types finish by changing the layer; odd types finish by loading the current map's script or
     * opening prompt 205. Types from 200 up are prompts driven by key releases.
     */
    void Layer_NewRunScreenEffect() {
        int nNext = 0;
        CEffectScreen_nCount++;
        if (CEffectScreen_nType <= 101) {
            // Fades get a second step here, so they advance two counts per frame.
            CEffectScreen_nCount += 1;
            if (CEffectScreen_nPause != 0)
                if ((CEffectScreen_nType & 1) != 0) {
                    if (CEffectScreen_nCount < CEffectScreen_nPause)
                        CEffectScreen_nCount = CEffectScreen_nPause;
                } else if (CEffectScreen_nCount > CEffectScreen_nPause) {
                    CEffectScreen_nCount = CEffectScreen_nPause;
                    nNext = 1;
                }
            if (CEffectScreen_nCount > CEffectScreen_nParam)
                nNext = 1;
        } else if (CEffectScreen_nType <= 105) {
            // Sweeps move 39 pixels per count. With an LCDW of 240 the screen is covered at count
            // 7, since 6 × 39 is only 234.
            int k = 39;
            if (CEffectScreen_nType < 104) {
                if (CEffectScreen_nCount * k >= LCDW)
                    nNext = 1;
            } else if (CEffectScreen_nCount * k >= LCDH)
                nNext = 1;
            if (nNext != 0) {
                // Once the screen is covered, the sweep holds for further frames and finishes only
                // when nParam reaches 14.
                if (++CEffectScreen_nParam < 14)
                    nNext = 0;
            }
        } else if (CEffectScreen_nType <= 107) {
            // The count was already raised above, so this seed runs only when it entered at -1.
            if (CEffectScreen_nCount == 0) {
                CEffectScreen_pRect[0][0] = 1;
            } else {
                int i;
                int j;
                // Finds the first open column in the top row. If the whole row is covered, the
                // walk continues down the last column instead. That cell starts the next
                // anti-diagonal.
                for (i = 0, j = 0; i < CEffectScreen_nW;) {
                    if (CEffectScreen_pRect[0][i] != 0) {
                        i++;
                        continue;
                    }
                    break;
                }

                if (i == CEffectScreen_nW) {
                    j++;
                    for (i--; j < CEffectScreen_nH;)
                        if (CEffectScreen_pRect[j][i] == 0)
                            break;
                        else
                            j++;

                }
                // Every diagonal is covered; wait out more than 8 further frames before finishing.
                if (j == CEffectScreen_nH) {
                    if (++CEffectScreen_nParam > 8)
                        nNext = 1;
                } else if (i < CEffectScreen_nW) {
                    // Covers one anti-diagonal per frame, going down and to the left. On a 3×2
                    // grid the frames cover (0,0), then (0,1),(1,0), then (0,2),(1,1), then (1,2).
                    CEffectScreen_pRect[j][i] = 1;
                    j++;
                    for (i--; i >= 0 && j < CEffectScreen_nH;) {
                        CEffectScreen_pRect[j][i] = 1;
                        j++;
                        i--;
                    }

                }
            }
        } else if (CEffectScreen_nType <= 109) {
            int count = 0;
            for (int row = 0; row < CEffectScreen_nH; row++) {
                // Clearing the sign bit keeps the remainders below non-negative.
                int i = Util.Util_getRandom() & Integer.MAX_VALUE;
                int x = i % CEffectScreen_nW;
                int y = i % CEffectScreen_nH;
                // Probes along the row, wrapping at nW, until an open cell turns up.
                for (int tries = 0; tries < CEffectScreen_nW; tries++)
                    if (CEffectScreen_pRect[y][x] == 0) {
                        CEffectScreen_pRect[y][x] = 1;
                        count++;
                        // Here nNext only flags that three cells were covered this frame. It is
                        // cleared below so the frame does not finish.
                        if (count > 2) {
                            nNext = 1;
                            break;
                        }
                        // Restarts the row scan to place the next cell.
                        row = -1;
                        break;
                    } else {
                        x++;
                        if (x >= CEffectScreen_nW)
                            x = 0;
                    }

                if (nNext != 0)
                    break;
                y++;
                if (y >= CEffectScreen_nH)
                    ;
            }

            // The count is reset whenever a frame covers three cells. The dissolve therefore
            // finishes after more than 6 frames in a row that each found fewer.
            if (nNext == 0) {
                if (CEffectScreen_nCount > 6)
                    nNext = 1;
            } else {
                nNext = 0;
                CEffectScreen_nCount = 0;
            }
        } else if (CEffectScreen_nType == 200) {
            if (nScriptCode == 8) {
                // While a message is showing, a key closes it only after more than 5 frames, and
                // it closes by itself after 40.
                if ((TSystem.IsAnyKeyPressed() && nScriptCount > 5) || ++nScriptCount > 40) {
                    nScriptCode = 0;
                    pScriptStr = null;
                    m_pMenu.bRefresh = true;
                }
                return;
            }
            // Either key flips the choice between 0 and 1; + binds tighter than &.
            if (TSystem.IsKeyRelease(KEY_DOWN) || TSystem.IsKeyRelease(KEY_UP))
                CEffectScreen_nParam = CEffectScreen_nParam + 1 & 1;
            else if (TSystem.IsKeyRelease(KEY_SELECT))
                if (CEffectScreen_nParam == 0) {
                    if (nMapCurr >= 97 && nMapCurr <= 99) {
                        nQuestTimer = 0;
                        pQuestTimer = null;
                    }
                    nMapCurr = 200;
                    if (m_nOption[28] == 0) {
                        int k;
                        // Searches quest slots from 3 down for one whose quest has repeat value
                        // 11, and that slot picks the map. Type 202 holds the reverse of this
                        // table, so the two must change together.
                        for (k = 3; k >= 0 && pQuest[Status.m_pQuest[k][0].m_nQuestNum].m_nRepeat != 11; k--)
                            ;
                        if (k >= 0) {
                            if (k == 0)
                                m_nOption[27] = 2;
                            else if (k == 1)
                                m_nOption[27] = 23;
                            else if (k == 2)
                                m_nOption[27] = 61;
                            else if (k == 3)
                                m_nOption[27] = 68;
                        } else {
                            m_nOption[27] = 2;
                        }
                    }
                    // A stored map of 0 falls back to map 2.
                    if (m_nOption[27] == 0)
                        nMapNext = 2;
                    else
                        nMapNext = m_nOption[27];
                    nPortalNext = 55;
                    Layer_setEffectScreen(100, 0);
                    // Starts the fade at count 6 rather than 0, which shortens it.
                    CEffectScreen_nCount = 6;
                } else {
                    int i;
                    // Looks for item type 4, index 43 among the 48 slots of bag 1; ending at 48
                    // means none was found.
                    for (i = 0; i < 48 && (Status.m_pItem[1][i].m_nType != 4 || Status.m_pItem[1][i].m_nIndex != 43); i++)
                        ;
                    if (i == 48) {
                        Layer_setPopupMessage(231, false);
                    } else {
                        Item.Item_usePortion(1, i);
                        s_hero.Hero_setState(0);
                        Layer_setEffectScreen(101, 0);
                        CEffectScreen_nCount = 2;
                        Util.Util_SaveData();
                    }
                }
        } else if (CEffectScreen_nType == 201) {
            if (nScriptCode == 8) {
                if ((TSystem.IsAnyKeyPressed() && nScriptCount > 5) || ++nScriptCount > 40) {
                    nScriptCode = 0;
                    pScriptStr = null;
                    Layer_setEffectScreen(0, 0);
                    switchState(6);
                }
                return;
            }
            if (TSystem.IsKeyRelease(KEY_DOWN) || TSystem.IsKeyRelease(KEY_UP)) {
                CEffectScreen_nParam = CEffectScreen_nParam + 1 & 1;
            } else if (TSystem.IsKeyRelease(KEY_SELECT)) {
                if (CEffectScreen_nParam == 0) {
                    Util.Util_SaveData();
                    Layer_setPopupMessage(32, false);
                }
            } else if (TSystem.IsKeyRelease(32768)) {
                Layer_setEffectScreen(0, 0);
                switchState(6);
            }
        } else if (CEffectScreen_nType == 206) {
            if (nScriptCode == 8) {
                if ((TSystem.IsAnyKeyPressed() && nScriptCount > 5) || ++nScriptCount > 40) {
                    nScriptCode = 0;
                    pScriptStr = null;
                    Layer_setEffectScreen(0, 0);
                    switchState(6);
                }
                return;
            }
            isClick = false;

            if (TSystem.IsKeyRelease(KEY_LEFT)) {
                isClick = true;
                CEffectScreen_nParam = 0;
            } else if (TSystem.IsKeyRelease(KEY_RIGHT)) {
                isClick = true;
                CEffectScreen_nParam = 1;
            }

            if (isClick) {
                if (CEffectScreen_nParam == 0) {
                    checkWarpState(nMapCurr);
                    Util.Util_SaveGameData();
                    Layer_setPopupMessage(32, false);
                } else {
                    Layer_setEffectScreen(0, 0);
                    switchState(6);
                }

            } else if (TSystem.IsKeyRelease(32768)) {
                Layer_setEffectScreen(0, 0);
                switchState(6);
            }

        } else if (CEffectScreen_nType == 203) {
            if (TSystem.IsKeyRelease(KEY_UP)) {
                // The warp choice wraps over 11 entries, 0 to 10.
                if (--CEffectScreen_nParam < 0)
                    CEffectScreen_nParam = 10;
            } else if (TSystem.IsKeyRelease(KEY_DOWN)) {
                if (++CEffectScreen_nParam > 10)
                    CEffectScreen_nParam = 0;
            } else if (TSystem.IsKeyRelease(KEY_SELECT)) {
                if (Status.m_nWarpActive[CEffectScreen_nParam] == 1) {
                    int i;
                    // With no pause set, one item of index 30 is consumed. The bag is re-sorted
                    // only when that stack reaches 0.
                    if (CEffectScreen_nPause == 0)
                        for (i = 0; i < 48; i++)
                            if (Status.m_pItem[1][i].m_nIndex == 30 && --Status.m_pItem[1][i].m_nNum == 0) {
                                Item.Item_sortItem(1, i);
                                break;
                            }
                    // Picks an odd sweep, diagonal or dissolve type, so the layer change leads
                    // into the new map's script. For getRandom(4) in 0..3 this gives 103, 105, 107
                    // or 109.
                    CEffectScreen_nType = (Util.getRandom(4) << 1) + 103;
                    CEffectScreen_nPause = 0;
                    i = getWarpMapCode(CEffectScreen_nParam);
                    nMapCurr = 0;
                    // Only the low byte of the warp code is the map.
                    nMapNext = i & 255;
                    nPortalNext = 51;
                    Layer_ChangeLayerState();
                    SoundPlayer.Sound_setNextSound(27);
                    return;
                }
            } else if (TSystem.IsKeyRelease(32768)) {
                Layer_setEffectScreen(0, 0);
                if (bPopup) {
                    switchState(8);
                    m_pMenu.isDrawEasyButton = false;
                    TSystem.setCurScreen(10);
                } else {
                    switchState(6);
                }
            }
        } else if (CEffectScreen_nType == 205) {
            isClick = false;
            if (TSystem.IsKeyRelease(KEY_LEFT)) {
                CEffectScreen_nParam = 0;
                isClick = true;
            } else if (TSystem.IsKeyRelease(KEY_RIGHT)) {
                CEffectScreen_nParam = 1;
                isClick = true;
            }
            if (isClick) {
                isClick = false;
                if (CEffectScreen_nParam == 0) {
                    Layer_setEffectScreen(0, 0);
                    switchState(13);
                    TSystem.setCurScreen(43);
                    guideSubState = 0;
                    guideShowTime = System.currentTimeMillis();
                } else {
                    // Sprite 168 is freed and its slot cleared before the guide resources are
                    // released.
                    if (s_Sprite[168] != null) {
                        s_Sprite[168].destroy();
                        s_Sprite[168] = null;
                    }
                    releaseGuideRes();
                    nMapNext = 121;
                    nPortalNext = 55;
                    int i = Util.getRandom(4) << 1;
                    // An even transition, so it ends by changing the layer toward map 121.
                    Layer_setEffectScreen(102 + i, 0);
                    switchState(9);
                }
            }
        } else if (CEffectScreen_nType == 202) {
            if (TSystem.IsKeyRelease(KEY_DOWN) || TSystem.IsKeyRelease(KEY_UP))
                CEffectScreen_nParam = CEffectScreen_nParam + 1 & 1;
            else if (TSystem.IsKeyRelease(KEY_SELECT)) {
                bPopup = true;
                m_pMenu.bRefresh = true;
                m_pMenu.Menu_InitParam();
                if (CEffectScreen_nParam == 0)
                    m_pMenu.nMenu1 = 3;
                else
                    m_pMenu.nMenu1 = 5;
                m_pMenu.Menu_setCursor(0);
                TSystem.clearAllKey();
                m_pMenu.Popup_Proc();
                m_pMenu.key13 = 0;
                int i;
                if (CEffectScreen_nParam == 0) {
                    if (m_nOption[28] == 0) {
                        for (i = 3; i >= 0; i--) {
                            if (pQuest[Status.m_pQuest[i][0].m_nQuestNum].m_nRepeat != 11)
                                continue;
                            m_pMenu.key13 = i;
                            break;
                        }

                    } else {
                        // Marks that no quest matched, so the stored map decides the slot below.
                        // When the loop above finds nothing, i also ends at -1.
                        i = -1;
                    }
                    if (i < 0) {
                        if (m_nOption[27] == 2)
                            m_pMenu.key13 = 0;
                        else if (m_nOption[27] == 23)
                            m_pMenu.key13 = 1;
                        else if (m_nOption[27] == 61)
                            m_pMenu.key13 = 2;
                        else if (m_nOption[27] == 68)
                            m_pMenu.key13 = 3;
                        else
                            m_pMenu.key13 = 0;
                    }
                }
                switchState(8);
                TSystem.setCurScreen(6);
                Layer_setEffectScreen(0, 0);
            } else if (TSystem.IsKeyRelease(4227072)) {
                Layer_setEffectScreen(0, 0);
                switchState(6);
            }
        } else if (CEffectScreen_nType == 207) {
            // Values 10 to 19 act as a 10-frame cooldown, after which input is read again.
            if (CEffectScreen_nParam >= 10) {
                if (++CEffectScreen_nParam == 20)
                    CEffectScreen_nParam = 0;
                return;
            }

            isClick = false;
            if (TSystem.IsKeyRelease(KEY_LEFT)) {
                isClick = true;
                CEffectScreen_nParam = 0;
            } else if (TSystem.IsKeyRelease(KEY_RIGHT)) {
                isClick = true;
                CEffectScreen_nParam = 1;
            }

            if (isClick) {
                // pMob is set to state 8 and goes through the pet change before it is cleared.
                m_pPet.pMob.Object_setState(8);
                if (CEffectScreen_nParam == 0)
                    m_pPet.Pet_ChangePet();
                Layer_setEffectScreen(0, 0);
                switchState(6);
                m_pPet.pMob = null;
            }
        } else if (CEffectScreen_nType == 208) {
            isClick = false;
            if (TSystem.IsKeyRelease(KEY_LEFT)) {
                CEffectScreen_nParam = 0;
                isClick = true;
            } else if (TSystem.IsKeyRelease(KEY_RIGHT)) {
                CEffectScreen_nParam = 1;
                isClick = true;
            }

            if (isClick) {
                if (CEffectScreen_nParam == 0) {
                    // The scan stops at the first empty slot, so items after a gap are not found.
                    for (int i = 0; i < 48 && Status.m_pItem[1][i].m_nNum != 0; i++) {
                        if (Status.m_pItem[1][i].m_nType == 4 && Status.m_pItem[1][i].m_nIndex == 44) {
                            Item.Item_sortItem(1, i);
                            SoundPlayer.Sound_setNextSound(6);
                            break;
                        }
                    }

                    // The counter stops at 5.
                    if (m_nOption[28] < 5) {
                        m_nOption[28]++;
                    }
                    nMapNext = 2;
                    nPortalNext = 255;
                    Layer_setEffectScreen((Util.getRandom(4) << 1) + 102, 0);
                    switchState(9);

                    SoundPlayer.Sound_setNextSound(6);
                } else {
                    Layer_setEffectScreen(0, 0);
                    switchState(6);
                }
            }
        } else if (CEffectScreen_nType == 209) {
            isClick = false;
            if (TSystem.IsKeyRelease(KEY_LEFT)) {
                isClick = true;
                CEffectScreen_nParam = 0;
            } else if (TSystem.IsKeyRelease(KEY_RIGHT)) {
                isClick = true;
                CEffectScreen_nParam = 1;
            }

            if (isClick) {
                if (CEffectScreen_nParam == 0) {//cancel
                } else if (CEffectScreen_nParam == 1) { // yes
                    // Undoes pending skill changes across all 4 trees: points come from the backup
                    // and each level from m_nPrt.
                    Status.m_nSkillPoint = Status.m_nSkillPointBackup;
                    int i, k;
                    for (i = 0; i < 4; i++) {
                        for (k = 0; k < Status.getSkillNum(i); k++) {
                            Status.m_pSkill[i][k].m_nNum = Status.m_pSkill[i][k].m_nPrt;
                        }

                    }
                    k = m_pMenu.key13;
                    for (i = 0; i < Status.getSkillNum(k); i++) {
                        Item.m_nItemNum[i] = Status.m_pSkill[k][i].m_nNum;
                    }

                    // The 15 hotkey slots map to icons 25 to 39. A skill hotkey whose skill is
                    // back at level 1 is cleared along with its icon.
                    for (i = 0; i < 15; i++) {
                        if (Status.m_pHotKey[i].m_nType == 6 && Status.m_pSkill[Status.m_pHotKey[i].m_nIndex][Status.m_pHotKey[i].m_nNum].m_nNum == 1) {
                            Status.m_pHotKey[i].init();
                            if (Item.m_pImgIcon[i + 25] != null) {
                                Item.m_pImgIcon[i + 25] = null;
                            }
                        }
                    }
                }

                m_pMenu.nMenu2--;
                m_pMenu.Menu_setCursor(0);
                m_pMenu.nCursor[3] = 0;
                m_pMenu.bRefresh = true;

                Layer_setEffectScreen(0, 0);
                switchState(8);
                TSystem.setCurScreen(6);
            }
        } else if (CEffectScreen_nType == 210) {
            isClick = false;
            if (TSystem.IsKeyRelease(KEY_LEFT)) {
                isClick = true;
                CEffectScreen_nParam = 0;
                m_pMenu.scrollCurrent = m_pMenu.getPreviousScroll();
                // Restores the previous scroll page; each page offsets the icons by 24.
                m_pMenu.Popup_IconChange(m_pMenu.key13, m_pMenu.scrollCurrent * 24);
            } else if (TSystem.IsKeyRelease(KEY_RIGHT)) {
                isClick = true;
                CEffectScreen_nParam = 1;
            }
            if (isClick) {
                isClick = false;
                if (CEffectScreen_nParam == 0) {
                    Status.Status_checkQuestItem(m_pMenu.key13, m_pMenu.nMenu3, 0);
                    Item.Item_sortItem(m_pMenu.key13, m_pMenu.nMenu3);
                    m_pMenu.nMenu2 = 0;
                    m_pMenu.nMenu5 = 0;
                    m_pMenu.nMenu7 = 0;
                    m_pMenu.Menu_restoreCursor();
                    TSystem.setCurScreen(9);
                } else if (CEffectScreen_nParam == 1) {
                    m_pMenu.nMenu2 = 5;
                    m_pMenu.nMenu7 = 0;
                    m_pMenu.Menu_backupCursor();
                    m_pMenu.isDrawEasyButton = true;
                    TSystem.setCurScreen(54);
                }
                Layer_setEffectScreen(0, 0);
                switchState(8);
            }
        }
        if (nNext != 0) {
            if ((CEffectScreen_nType & 1) == 0) {
                // A hero in state 24 either resets and changes layer, or, when a pause is set,
                // gets prompt 200 with pause 10.
                if (s_hero.nState == 24) {
                    if (CEffectScreen_nPause == 0) {
                        s_hero.Hero_setState(0);
                        Layer_ChangeLayerState();
                    } else {
                        Layer_setEffectScreen(200, 10);
                        TSystem.setCurScreen(5);
                    }
                } else {
                    if (bScript) {
                        bScript = false;
                        nScriptCode = 0;
                        nScriptOffset = 10;
                        Layer_ReleaseScript();
                        // Leaving the script on map 121 sends play to map 2, with map 1 as the
                        // current map.
                        if (nMapCurr == 121) {
                            nMapCurr = 1;
                            nMapNext = 2;
                        }
                    }
                    Layer_ChangeLayerState();
                }
            } else if (nMapCurr == 1) {
                Layer_setEffectScreen(205, 0);
            } else {
                if (nScriptCode == 8) {
                    // Starting at 30 leaves 11 frames before type 201 closes the message by
                    // itself.
                    nScriptCount = 30;
                    Layer_setEffectScreen(201, 0);
                    // Returning here skips the resets below.
                    return;
                }

                CEffectScreen_nType = 0;
                Layer_LoadScript(nMapCurr, false);
            }
            // These resets also apply to any effect set just above, including its pause.
            CEffectScreen_nPause = 0;
            CEffectScreen_nParam = 0;
            CEffectScreen_nCount = 0;
        }
    }

	/** Paint Screen Effect */
	void Layer_PaintScreenEffect() {
		// Effect types by range: up to 0x65 fade, 0x66-0x67 horizontal scroll, 0x68-0x69 vertical
		// scroll, 0x6a-0x6b egg cells, 0x6c-0x6d wipe, 0xc8 and up menu boxes. In each pair the
		// even type darkens the screen and the odd type starts black and clears. Type 0xc9 paints
		// nothing.
		int k, i, n;
		ASprite pSpr;
		int pPal;
		int x, y;

		pSpr = m_pMenu.m_pSprMain;
		pPal = m_pMenu.m_pPal;

		i = 0;
		k = 0;
		// -- Paint
		if (CEffectScreen_nType == 0xc9)
			return;

		setClip(0, 0, LCDW, LCDH);

		//-- Paint Effect
		//-- Fade In/Out Paint
		if (CEffectScreen_nType <= 0x65) {
			// -- Calc Tran
			if (CEffectScreen_nType == 0x64)
				n = CEffectScreen_nCount >> 1;
			else
				n = (CEffectScreen_nParam - CEffectScreen_nCount) >> 1;
			// -- limit
			if (n > 8)
				n = 8;
			else if (n < 0)
				n = 0;
			fillRectAlpha(0, 0, LCDW, LCDH, 0, 0, 0, n);
		}
		// Scroll X
		else if (CEffectScreen_nType <= 0x67) {
			// Columns are 39 px wide. Each column's value grows by 3 per frame, and when it
			// reaches 9 the next column is seeded with 3, so columns start three frames apart.
			// Alpha is value/4 capped at 8, and the value is capped at 39.
			int d = 0x27;
			for (i = 0; i < CEffectScreen_nW; i++) {
				// -- calc X
				x = d * i;
				if (CEffectScreen_nType == 0x67)
					x = LCDW - (x + d);
				// -- init
				k = CEffectScreen_pRect[0][i];
				if (k != 0) {
					// -- calc alpha
					n = CEffectScreen_pRect[0][i] >> 2;
					if (n > 8)
						n = 8;
					// -- close
					if ((CEffectScreen_nType & 1) != 0) {
						// Odd types invert both alpha and width, so a strip narrows as it fades:
						// at value 12 it is 27 px wide at alpha 5.
						n = 8 - n;
						k = (0x27 - k);
					}
					// -- fill
					fillRectAlpha(x, 0, k, LCDH, 0, 0, 0, n);

					// -- update
					CEffectScreen_pRect[0][i] += 3;
					if (CEffectScreen_pRect[0][i] == 9 && i < (CEffectScreen_nW - 1))
						CEffectScreen_pRect[0][i + 1] = 3;
					else if (CEffectScreen_pRect[0][i] > 0x27)
						CEffectScreen_pRect[0][i] = 0x27;
				} else {
					if ((CEffectScreen_nType & 1) != 0) {
						setColor(0, 0, 0);
						fillRect(x, 0, d, LCDH);
					}
				}
			}
		}
		// Scroll Y
		else if (CEffectScreen_nType <= 0x69) {
			int d = 0x27;
			for (i = 0; i < CEffectScreen_nH; i++) {
				// -- calc Y
				y = d * i;
				if (CEffectScreen_nType == 0x69)
					y = LCDH - (y + d);
				// -- init
				k = CEffectScreen_pRect[0][i];
				if (k != 0) {
					// -- calc alpha
					n = CEffectScreen_pRect[0][i] >> 2;
					if (n > 8)
						n = 8;
					// -- close
					if ((CEffectScreen_nType & 1) != 0) {
						n = 8 - n;
						k = (0x27 - k);
					}
					// -- fill
					fillRectAlpha(0, y, LCDW, k, 0, 0, 0, n);

					// -- update
					CEffectScreen_pRect[0][i] += 3;
					if (CEffectScreen_pRect[0][i] == 9 && i < CEffectScreen_nW)
						CEffectScreen_pRect[0][i + 1] = 3;
					else if (CEffectScreen_pRect[0][i] > 0x27)
						CEffectScreen_pRect[0][i] = 0x27;
				} else {
					if ((CEffectScreen_nType & 1) != 0) {
						setColor(0, 0, 0);
						fillRect(0, y, LCDW, d);
					}
				}
			}
		}
		// Egg Anim
		else if (CEffectScreen_nType <= 0x6b) {
			// -- init
			x = y = 0;
			// Cells are 30x30. Odd types step by -30 from the bottom-right cell, so the grid is
			// filled in reverse screen order.
			n = 0x1e;
			// -- close ?
			if ((CEffectScreen_nType & 1) != 0) {
				n = -n;
				x = LCDW + n;
				y = LCDH + n;
			}
			// -- paint
			for (i = 0; i < CEffectScreen_nH; i++) {
				x = 0;
				if ((CEffectScreen_nType & 1) != 0)
					x = LCDW + n;
				// Cell values climb by one per frame to 9. Alpha is value-1 for 0x6a and 9-value
				// for 0x6b, both within 0..8.
				for (int y1 = 0; y1 < CEffectScreen_nW; y1++) {
					// -- paint
					if (CEffectScreen_pRect[i][y1] != 0) {
						// -- alpha
						if (CEffectScreen_nType == 0x6b)
							k = 9 - CEffectScreen_pRect[i][y1];
						else
							k = CEffectScreen_pRect[i][y1] - 1;
						// -- fill
						fillRectAlpha(x, y, 30, 30, 0, 0, 0, k);
						// -- update
						if (++CEffectScreen_pRect[i][y1] > 9)
							CEffectScreen_pRect[i][y1] = 9;
					} else {
						if (CEffectScreen_nType == 0x6b) {
							setColor(0, 0, 0);
							fillRect(x, y, 30, 30);
						}
					}
					x += n;
				}
				y += n;
			}

		}
		// WIPE
		else if (CEffectScreen_nType <= 0x6d) {
			// Wipe cells are 30x30. Values climb by 4 to a cap of 17, giving alpha (value-1)/2: 1,
			// 5, 9, 13, 17 map to 0, 2, 4, 6, 8, inverted for 0x6d.
			y = x = 0;
			for (i = 0; i < CEffectScreen_nH; i++) {
				x = 0;
				for (n = 0; n < CEffectScreen_nW; n++) {
					if (CEffectScreen_pRect[i][n] != 0) {
						// -- alpha
						k = (CEffectScreen_pRect[i][n] - 1) >> 1;
						if ((CEffectScreen_nType & 1) != 0)
							k = 8 - k;
						// -- fill
						fillRectAlpha(x, y, 30, 30, 0, 0, 0, k);
						// -- update
						CEffectScreen_pRect[i][n] += 4;
						if (CEffectScreen_pRect[i][n] > 17)
							CEffectScreen_pRect[i][n] = 17;
					} else {
						if (CEffectScreen_nType == 0x6d) {
							setColor(0, 0, 0);
							fillRect(x, y, 30, 30);
						}
					}
					x += 30;
				}
				y += 30;
			}
		}

		// Effect with Menu
		x = m_pMenu.menuX;
		y = m_pMenu.menuY;
		// -- refresh
		if (CEffectScreen_nType >= 0xc8 && m_pMenu.bRefresh) {
			// bRefresh is cleared here, so the dimming runs only on the first frame after the box
			// is set.
			fillRectAlpha(0, 0, LCDW, LCDH, 0, 0, 0, 3);
			m_pMenu.bRefresh = false;
		}
		if (CEffectScreen_nType >= 0xc8) {
			// Frame 76 is the default box, and types 203 and 208 use frame 4. n is later reused
			// for the frame drawn on top at the end.
			n = 76;
			if (CEffectScreen_nType == 203)
				n = 4;
			else if (CEffectScreen_nType == 208)
				n = 4;

			//-- Draw box
			Sprite_drawSprite(pSpr, pPal, n, 0, x, y);

			int d = 0;
			// Types 200-202 are two-choice boxes: i and k are the string ids of the two lines and
			// d stays 0. Types 205-210 set d to a single message string id.
			if (CEffectScreen_nType == 200) {
				i = 192;
				k = 193;
				n = 78;
			} else if (CEffectScreen_nType == 201) {
				i = 194;
				k = 195;
				n = 81;
			} else if (CEffectScreen_nType == 202) {
				i = 202;
				k = 201;
				n = 82;

			} else if (CEffectScreen_nType == 203) // Teleport
			{
				// nParam 0..10 picks a warp slot. Slots 0-5 are on the first page and 6-10 on the
				// second, with k as the first slot and d as the row count. Example: nParam 8 is
				// page 1, highlight row 2 at y+36.
				if (CEffectScreen_nParam < 6)
					n = 0;
				else
					n = 1;

				//-- Chon
				Sprite_drawSprite(pSpr, pPal, 75, 0, x, y + (CEffectScreen_nParam % 6) * 18);

				//-- Mui ten trai phai
				Sprite_drawSprite(pSpr, pPal, 73, 0, x, y);
				Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);

				// Move Hand
				Sprite_drawSprite(pSpr, pPal, 6, 0, x, y + n * 63);
				if (CEffectScreen_nParam < 6)
					k = 0;
				else
					k = 6;

				if (CEffectScreen_nParam < 6)
					d = 6;
				else
					d = 5;

				//-- List Map
				for (i = 0; i < d; i++) {
					int pal;
					// Slots not set in Status.m_nWarpActive are drawn with palette 7 instead of 0.
					if (Status.m_nWarpActive[k + i] == 1)
						pal = 0;
					else
						pal = 7;

					m_pStr = m_pMenu.m_pStr[166] + getWarpMapName(k + i) + m_pMenu.m_pStr[167];
					drawString(m_pStr, x - 63, y - 42 + i * 18, 0, PIC_FONT_SMALL, pal);
				}
				n = 74;

			} else if (CEffectScreen_nType == 205) {
				d = 188;
				n = 85;
			} else if (CEffectScreen_nType == 206) {
				d = 196;
				n = 81;
			} else if (CEffectScreen_nType == 207) {
				d = 203;
				n = 82;
			} else if (CEffectScreen_nType == 208) {
				d = 253;
				n = 88;
			} else if (CEffectScreen_nType == 209) {
				d = 129;
				n = 89;
			} else if (CEffectScreen_nType == 210) {
				d = 342;
				n = 93;
			}

			if (d == 0) {
				// -- Draw Mui ten trai phai
				Sprite_drawSprite(pSpr, pPal, 77, 0, x, y - 1 + CEffectScreen_nParam * 18);
				// -- Draw Text Yes/No
				drawString(m_pMenu.m_pStr[i], x - 65, y - 10, 0, PIC_FONT_SMALL, 0);
				drawString(m_pMenu.m_pStr[k], x - 65, y + 8, 0, PIC_FONT_SMALL, 0);
			} else {
				if (CEffectScreen_nType == 208) {
					//-- Draw Buttons
					if (CEffectScreen_nParam < 10) {
						// Button frames are 79 + nParam, shown only while nParam is below 10.
						Sprite_drawSprite(pSpr, pPal, CEffectScreen_nParam + 79, 0, x, y + 41);
						drawString(m_pMenu.m_pStr[1], x - 44, y + 50, 1, PIC_FONT_SMALL, 0);
						drawString(m_pMenu.m_pStr[2], x + 44, y + 50, 1, PIC_FONT_SMALL, 0);
					}
					// -- Draw Text
					y -= 32;
					// Type 208 wraps its message to 150 px and draws it 32 px higher with 16 px
					// line spacing.
					Wraptext(m_pMenu.m_pStr[d], 150);
					Graphics_drawCharLines(m_pMenu.m_pStr[d], x - 70, y - 12, 16, 0, PIC_FONT_SMALL, 0);
				} else {

					if (CEffectScreen_nType != 203) {
						//-- Draw Buttons
						if (CEffectScreen_nParam < 10) {
							Sprite_drawSprite(pSpr, pPal, CEffectScreen_nParam + 79, 0, x, y);
							drawString(m_pMenu.m_pStr[1], x - 44, y + 9, 1, PIC_FONT_SMALL, 0);
							drawString(m_pMenu.m_pStr[2], x + 44, y + 9, 1, PIC_FONT_SMALL, 0);
						}
						// -- Draw Text
						drawString(m_pMenu.m_pStr[d], x - 65, y - 10, 0, PIC_FONT_SMALL, 0);
					}
				}
			}

			// Drawn last so the type's overlay frame sits over the text and buttons.
			Sprite_drawSprite(m_pMenu.m_pSprMain, m_pMenu.m_pPal, n, 0, x, y);
		}
	}

	/**
	 * Resets the counter to -1 and nParam to 0 before per-type setup. Fade types get nParam 16, so
	 * (16 - nCount)/2 starts at 8. Scroll types clear only row 0 and seed column 0 with 3 to start
	 * the wave, while egg and wipe clear all nH rows. Every menu type except 0xc9 requests one dim
	 * pass.
	 */
	static void Layer_setEffectScreen(int nType, int nPause) {
		CEffectScreen_nType = nType;
		CEffectScreen_nCount = -1;
		CEffectScreen_nParam = 0;
		CEffectScreen_nPause = nPause;

		// Type
		if (nType <= 0x65) {
			// Fade In/Out
			CEffectScreen_nParam = 0x10;
		} else if (nType <= 0x69) {
			// Scroll X/Y
			Util.memset(CEffectScreen_pRect[0], 0, CEffectScreen_nW * 1);
			CEffectScreen_pRect[0][0] = 3;
		} else if (nType <= 0x6d) {
			// Egg Anim / Wipe
			for (int i = 0; i < CEffectScreen_nH; i++)
				Util.memset(CEffectScreen_pRect[i], 0, CEffectScreen_nW * 1);
		}

		if (nType >= 0xc8 && nType != 0xc9) {
			m_pMenu.bRefresh = true;
		}

		if (nType == 203) {
			TSystem.setCurScreen(5);
		} else if (nType == 208) {
			TSystem.setCurScreen(46);
		} else if (nType == 200 || (nType >= 205 && nType <= 210)) {
			TSystem.setCurScreen(2);
		}
	}

	/**
	 * Maps warp slot 0..10 to a map code, and any other value is returned unchanged. Slot 2 gives
	 * map 23.
	 */
	int getWarpMapCode(int nIndex) {

		switch (nIndex) {
			case 0:
				nIndex = 2;
				break;

			case 1:
				nIndex = 5;
				break;

			case 2:
				nIndex = 23;
				break;

			case 3:
				nIndex = 18;
				break;

			case 4:
				nIndex = 61;
				break;

			case 5:
				nIndex = 41;
				break;

			case 6:
				nIndex = 52;
				break;

			case 7:
				nIndex = 70;
				break;

			case 8:
				nIndex = 68;
				break;

			case 9:
				nIndex = 79;
				break;

			case 10:
				nIndex = 93;
				break;
			default:
				break;
		}
		return nIndex;
	}

	/**
	 * Marks the first of the 11 warp slots whose map code equals nMap. Maps not in the table
	 * change nothing.
	 */
	void checkWarpState(int nMap) {
		int n = 11;
		for (int i = 0; i < n; i++) {
			if (nMap == getWarpMapCode(i)) {
				Status.m_nWarpActive[i] = 1;
				break;
			}
		}
	}

	/**
	 * Map codes are 1-based while pMap is 0-based, so slot 2 gives code 23 and reads pMap[22].
	 */
	String getWarpMapName(int nIndex) {
		return pMap[getWarpMapCode(nIndex) - 1].name;
	}

	/** Proc Layer Mob Null */
	void Object_ProcMobNull(int nLayerType) {
		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		for (int i = 0; i < nObj; i++)
			p[i].Object_ProcMobNull();
	}

	/** Proc Layer Map */
	void Object_ProcMap(int nLayerType) {
	}

	/** Proc Layer Mob Normal */
	void Object_ProcMob(int nLayerType) {
		// Hits are tested before each mob's own update and collected by index into 10 slots.
		// Damage objects for all hit mobs are created in one call after the loop.
		int i, nDmgMon, pDamage[];

		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		nDmgMon = 0;
		pDamage = new int[10];

		// -- proc
		for (i = 0; i < nObj; i++) {
			// -- check hit
			if (p[i].Object_CheckHeroAttack(nDmgMon))
				pDamage[nDmgMon++] = i;

			p[i].Object_ProcMob(i);
		}

		// -- Insert Damage
		cActor.Object_createObjectDamage(p, pDamage, nDmgMon);
	}

	/** Proc Layer Mob Dot */
	void Object_ProcMobDot(int nLayerType) {
		int i;

		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		// Dot Damage
		for (i = 0; i < nObj; i++)
			p[i].Object_ProcMobDot();
	}

	/** Proc Layer NPC */
	void Object_ProcNPC(int nLayerType) {
		int i;
		// 0xff marks no current NPC. If several NPCs raise isCurrentNpc, the last one wins.
		int nIDNPC = 0x00ff;

		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		for (i = 0; i < nObj; i++)
		{
			// -- Process
			p[i].Object_ProcNPC();

			// -- check status
			if (isCurrentNpc) {
				isCurrentNpc = false;
				nIDNPC = i;
			}

			// -- script started
			if (isGoScript) {
				// A started script ends the pass at once, skipping the remaining NPCs and the
				// label update below.
				isGoScript = false;
				return;
			}
		}

		//-- current NPC found ?
		if (nIDNPC != 255) {
			// - Load String NPC
			if (CLayerUI_nStr == 0 || CLayerUI_nStrCount > 0x1f) {
				// -- name npc
				CLayerUI_pString[0] = getString(6, null, p[nIDNPC].nType - 1, 0);
				m_pStrTemp = getString(7, null, p[nIDNPC].nType - 1, 0);
				CLayerBack_nTimer = 0;
				if (m_pStrTemp != null && m_pStrTemp.length() != 0) {
					// The subtitle timer is set only when string 7 is non-empty.
					CLayerBack_nTimer = 8;
					CLayerBack_pStr = m_pMenu.m_pStr[166] + m_pStrTemp + m_pMenu.m_pStr[167];
				}

				// -- Show
				CLayerUI_nStr = 1;
				CLayerUI_nMonHP1 = -100;
			}

			// Setting the count to 0x1f each frame keeps the next frame from reloading the strings
			// unless the count has since grown past it.
			CLayerUI_nStrIndex = 0;
			CLayerUI_nStrCount = 0x1f;

		}
	}

	/** Proc Layer Process Action */
	void Object_CheckMining() {
		// Only next states 7..9 start mining. Being near a mob cancels the request by clearing
		// nNextState.
		Hero pHero = s_hero;

		// check action
		if (pHero.nNextState < 7 || pHero.nNextState > 9) {
			return;
		}

		// -- cancel when near a mob
		if (bNearMob) {
			pHero.nNextState = 0;
			return;
		}

		int nType = pHero.nNextState - 7;
		pHero.Hero_setState(pHero.nNextState);
		// Mining kind 0..2 selects effect frame 27..29, e.g. next state 8 gives frame 28. The kind
		// is then stored in pLastEffect[0].
		cActor.Object_createEffect(m_pHero.pSprBuf, 0, nType + 27, -1, 5, pHero.nX, pHero.nY, 0);
		pLastEffect[0].nPrt = nType;

		// -- Sound
		if (pHero.nState == 8)
			SoundPlayer.Sound_setNextSound(4);
		else
			SoundPlayer.Sound_setNextSound(24);
	}

	/** Proc Layer Switch */
	void Object_ProcSwitch(int nLayerType) {
		int i;
		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		Hero pHero = s_hero;
		// Switches are checked only while the hero is in state 10, and at most one activates per
		// pass.
		if (pHero.nState != 10)
			return;

		for (i = 0; i < nObj; i++) {
			p[i].Object_ProcSwitch();
			// -- Activate
			if (isSwitchActivate) {
				isSwitchActivate = false;
				return;
			}
		}
	}

	/** Proc Layer Board */
	void Object_ProcBoard(int nLayerType) {
		int i;
		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		for (i = 0; i < nObj; i++)
			p[i].Object_ProcBoard();
	}

	/** Proc Layer Drill */
	void Object_ProcDrill(int nLayerType) {
		int i;
		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		for (i = 0; i < nObj; i++) {
			// -- Process
			p[i].Object_ProcDrill();
		}
	}

	/** Proc Layer JumpVia */
	void Object_ProcJump(int nLayerType) {
		int i;
		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		// Jump objects are skipped while the hero is in state 13.
		if (s_hero.nState == 13)
			return;

		for (i = 0; i < nObj; i++)
			p[i].Object_ProcJump();
	}

	/** Proc Layer Fire */
	void Object_ProcFire(int nLayerType) {
		int i;
		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		for (i = 0; i < nObj; i++)
			p[i].Object_ProcFire();
	}

	/** Proc Layer Ubuntu */
	void Object_ProcUbuntu(int nLayerType) {
		int i, nDmgMon, pDamage[];

		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		nDmgMon = 0;
		pDamage = new int[10];

		// -- Process
		for (i = 0; i < nObj; i++) {
			// -- Check Hit
			if (p[i].Object_CheckHeroAttack(nDmgMon))
				pDamage[nDmgMon++] = i;

			// -- Process
			p[i].Object_ProcUbuntu();
		}

		// -- Insert Damage
		cActor.Object_createObjectDamage(p, pDamage, nDmgMon);
	}

	/** Proc Layer Fly */
	void Object_ProcFly(int nLayerType) {
		int i, nDmgMon, pDamage[];
		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		nDmgMon = 0;
		pDamage = new int[10];

		for (i = 0; i < nObj; i++) {
			// -- Check Hit
			if (p[i].Object_CheckHeroAttack(nDmgMon))
				pDamage[nDmgMon++] = i;

			// -- Process
			p[i].Object_ProcFly(i);
		}

		// -- Insert Damage
		cActor.Object_createObjectDamage(p, pDamage, nDmgMon);
	}

	/** Proc Layer Boss */
	void Object_ProcBOSS(int nLayerType) {
		int i, k, nDmgMon, pDamage[];

		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		nDmgMon = 0;
		pDamage = new int[10];

		boolean bTest = true;
		for (i = 0; i < nObj; i++) {
			// -- Bypass
			nType = p[i].nType;
			// Clearing bit 0 lets paired animation ids share one test, e.g. 12 and 13 for type 74.
			// The listed boss animations suppress the hero's hit check.
			k = p[i].nAni & 0xfe;

			if (p[i].nType == 50) {
				if (k >= 12)
					bTest = false;
			} else if (p[i].nType == 58) {
				if (k == 6)
					bTest = false;
			} else if (p[i].nType == 74) {
				if (k == 12)
					bTest = false;
			} else if (p[i].nType == 75) {
				if (k == 14 || k == 16 || k == 24)
					bTest = false;
			}

			// -- Check Can Collision
			if (bTest && p[i].Object_CheckHeroAttack(nDmgMon))
				pDamage[nDmgMon++] = i;
			p[i].Object_ProcBOSS();
		}

		// - Paint Damage
		cActor.Object_createObjectDamage(p, pDamage, nDmgMon);
	}

	void Object_drawMapObject(int nLayerType) {
		int i;
		int _nLCDX = nLCDX, _nLCDY = nLCDY;

		int nType = getLayer_MapObj_Index(nLayerType);
		int nObj = nLayerMapObj[nType];
		cActor[] p = pLayerMapObj[nType];

		// -- Scroll X
		if (nType != 1) {
			// For parallax, layer 1 is drawn unshifted. Other layers subtract nScrollX[1 <<
			// (nType/2)], so layer 0 uses index 1 and layers 2 and 3 use index 2.
			i = 1 << (nType >> 1);
			_nLCDX -= nScrollX[i];
		}

		// -- Paint
		for (i = 0; i < nObj; i++)
			p[i].Object_drawMapObject(_nLCDX, _nLCDY);

		// -- Draw Skill Background
		if (nMapLayer == nType) {
			// The skill background is painted after the objects of the layer matching nMapLayer,
			// so it covers them.
			Map_drawSkillEffectBackground();
		}
	}

	void Object_drawMobObject(int nLayerType) {
		int i;

		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		// -- Paint
		for (i = 0; i < nObj; i++)
			p[i].Object_drawMobObject();
	}

	void Object_drawNPCObject(int nLayerType) {
		int i;

		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		// -- Paint NPC
		for (i = 0; i < nObj; i++)
			p[i].Object_drawNPCObject();
	}
    /*
    * Every Script_Load* method below reads a file that starts with an unsigned byte record count, so
    * each table holds at most 255 entries. Names and help texts come from s_Text rather than the
    * file; the file's length byte is used only to skip the stored characters.
    */


    void Object_drawBossObject(int nLayerType)
    {
        // The layer type is mapped to a mob-object slot first. Only the first nLayerMobObj[nType]
        // entries of that slot's array are drawn, so entries past the count are ignored.
        int nType = getLayer_MobObj_Index(nLayerType);
        int nObj = nLayerMobObj[nType];
        cActor p[] = cGame.pLayerMobObj[nType];
        for(int i = 0; i < nObj; i++)
            p[i].Object_drawBossObject();

    }

    void Object_ProcArm()
    {
        cActor p = cGame.pArm;
        // The pointer only moves on inside the loop. An arm that stops processing is released, and
        // the actor returned by Object_ReleaseArm is where the walk continues; stepping to
        // pNextObj of a released node would skip this hand-off.
        while(p != null)
            if(p.Object_ProcArm())
            {
                p = p.pNextObj;
            } else
            {
                p = cActor.Object_ReleaseArm(p);
            }
    }

    void Object_drawArm()
    {
        for(cActor p = cGame.pArm; p != null; p = p.pNextObj)
            p.Object_drawArm();

    }

    void Object_ProcEffect0()
    {
        Hero pHero = s_hero;
        cActor p = cGame.pEffect[0];
        // The flag is cleared before the pass so only requests made during this pass count.
        // However many effects set it, at most one extra effect is created afterwards, at the
        // hero's position.
        cGame.isCreateEffect = false;
        // Each actor's Object_ProcEffect0 returns the next actor to visit, which lets an effect
        // remove itself during the walk.
        for(; p != null; p = p.Object_ProcEffect0());
        if(cGame.isCreateEffect)
            cActor.Object_createEffect(pHero.pSprEffect, 7, Util.getRandom(6) + 6, 0, 3, pHero.nX, pHero.nY, 0);
    }

    void Object_ProcEffect1()
    {
        cActor p = cGame.pEffect[1];
        Hero pHero = s_hero;
        // Same protocol as Object_ProcEffect0, applied to effect list 1.
        cGame.isCreateEffect = false;
        for(; p != null; p = p.Object_ProcEffect1());
        if(cGame.isCreateEffect)
            cActor.Object_createEffect(pHero.pSprEffect, 7, Util.getRandom(6) + 6, 0, 3, pHero.nX, pHero.nY, 0);
    }

    void Object_drawEffect(int type)
    {
        cActor p = cGame.pEffect[type];
        for(; p != null; p = p.pNextObj)
            p.Object_drawEffect(type);

    }

    static void Script_LoadMonster()
    {
        byte data[] = Util.Pack_ReadData("item_j_monster.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pMonster = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pMonster[i] = new Item();
            int j = Util.File_readunsignedbyte(data, offset++);
            // The text index is the difference of two constants plus the record index, so record i
            // uses consecutive entries of s_Text. For i = 0 that is 2131232383 - 2131230969 =
            // 1414.
            p.name = cGame.s_Text[(R.string.Item_J_Monster_Name01 + i) - R.string.start];
            // Name characters take two bytes each in the file, so a length of 5 skips 10 bytes.
            offset += j << 1;
            p.nDelayAtt = Util.File_readunsignedbyte(data, offset++);
            p.nLevel = Util.File_readunsignedbyte(data, offset++);
            p.nEly = Util.File_readShort(data, offset);
            offset += 2;
            // The stored value is doubled after reading; a file value of 40 becomes 80.
            p.nEly <<= 1;
            p.nDetDist = Util.File_readunsignedbyte(data, offset++);
            p.nAttDist = Util.File_readunsignedbyte(data, offset++);
            p.nHalf = Util.File_readunsignedbyte(data, offset++);
            p.nAttFrame = new byte[2];
            p.nAttFrame[0] = Util.File_readbyte(data, offset++);
            p.nAttFrame[1] = Util.File_readbyte(data, offset++);
            p.nAttMove = new byte[11];
            for(j = 0; j < 11; j++)
            {
                p.nAttMove[j] = Util.File_readbyte(data, offset++);
            }

            p.nWalkMove = new byte[8];
            for(j = 0; j < 8; j++)
            {
                p.nWalkMove[j] = Util.File_readbyte(data, offset++);
            }

            p.nHP = Util.File_readunsignedShort(data, offset);
            offset += 2;
            // HP is stored at half scale; 300 in the file becomes 600.
            p.nHP *= 2;
            p.nAtt = Util.File_readShort(data, offset);
            offset += 2;
            p.nHeight = Util.File_readunsignedbyte(data, offset++);
            p.nDecDmg = Util.File_readShort(data, offset);
            offset += 2;
            p.nCri = Util.File_readunsignedbyte(data, offset++);
            p.nHit = Util.File_readunsignedbyte(data, offset++);
            // The byte must still be read to keep the offset aligned, but hit is always replaced
            // by level + 30. Level 12 gives 42.
            p.nHit = (short)(p.nLevel + 30);
            p.nAvoid = Util.File_readunsignedbyte(data, offset++);
            // Avoid always gets 5 added to the file value.
            p.nAvoid += 5;
            p.nTame = Util.File_readunsignedbyte(data, offset++);
        }

    }

    static void Script_LoadItemArm()
    {
        byte data[] = Util.Pack_ReadData("item_a_arm.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pItemArm = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pItemArm[i] = new Item();
            p.m_nType = Util.File_readunsignedbyte(data, offset++);
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(R.string.Item_A_Arm_Name01 + i) - R.string.start];
            offset += j << 1;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset++);
            p.m_nMinAtt = Util.File_readShort(data, offset);
            offset += 2;
            p.m_nMaxAtt = Util.File_readShort(data, offset);
            offset += 2;
            j = Util.File_readunsignedbyte(data, offset++);
            // A zero help length means no help text follows. help stays null and no text bytes are
            // skipped. Shield, stone and the other loaders always assign help, even for a zero
            // length.
            if(j == 0)
            {
                p.help = null;
                continue;
            }
            p.help = cGame.s_Text[(R.string.Item_A_Arm_Help01 + i) - R.string.start];
            offset += j << 1;
        }

    }

    static void Script_LoadItemShield()
    {
        byte data[] = Util.Pack_ReadData("item_b_shield.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pItemShield = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pItemShield[i] = new Item();
            p.m_nType = Util.File_readunsignedbyte(data, offset++);
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(R.string.Item_B_Shield_Name01 + i) - R.string.start];
            offset += j << 1;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset++);
            p.m_nDef = Util.File_readShort(data, offset);
            offset += 2;
            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(R.string.Item_B_Shield_Help01 + i) - R.string.start];
            offset += j << 1;
        }

    }

    static void Script_LoadItemSpecial1()
    {
        byte data[] = Util.Pack_ReadData("item_c_special.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        // This fills the arm items starting at index 60 and creates no new Item objects.
        // Script_LoadItemArm must run first, and pItemArm needs at least n + 60 entries.
        for(int i = 60; i < n + 60; i++)
        {
            Item p = cGame.pItemArm[i];
            // Skips the type byte.
            offset++;
            int j = Util.File_readunsignedbyte(data, offset++);
            // Skips the name bytes plus 9 bytes, which matches the price (4), level (1), min
            // attack (2) and max attack (2) of an arm record.
            offset += (j << 1) + 9;
            p.m_nUpdateSkillCode = new int[3];
            p.m_nUpdateSkillLv = new int[3];
            for(j = 0; j < 3; j++)
            {
                p.m_nUpdateSkillCode[j] = Util.File_readunsignedbyte(data, offset++);
                p.m_nUpdateSkillLv[j] = Util.File_readunsignedbyte(data, offset++);
            }

            p.m_nUpdateState = new int[7];
            for(j = 0; j < 7; j++)
            {
                p.m_nUpdateState[j] = Util.File_readunsignedbyte(data, offset++);
            }

        }

    }

    /**
     * Reads the same file as Script_LoadItemSpecial1, but into its own pItemSpecial array starting
     * at index 0.
     */
    static void Script_LoadItemSpecial()
    {
        byte data[] = Util.Pack_ReadData("item_c_special.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pItemSpecial = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pItemSpecial[i] = new Item();
            offset++;
            int j = Util.File_readunsignedbyte(data, offset++);
            // The name and the 9 fixed bytes are skipped here, so these items keep no name, price
            // or level from this file.
            offset += (j << 1) + 9;
            p.m_nUpdateSkillCode = new int[3];
            p.m_nUpdateSkillLv = new int[3];
            for(j = 0; j < 3; j++)
            {
                p.m_nUpdateSkillCode[j] = Util.File_readunsignedbyte(data, offset++);
                p.m_nUpdateSkillLv[j] = Util.File_readunsignedbyte(data, offset++);
            }

            p.m_nUpdateState = new int[7];
            for(j = 0; j < 7; j++)
            {
                p.m_nUpdateState[j] = Util.File_readunsignedbyte(data, offset++);
            }

        }

    }

    static void Script_LoadItemStone()
    {
        byte data[] = Util.Pack_ReadData("item_d_stone.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pItemStone = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pItemStone[i] = new Item();
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(R.string.Item_D_Stone_Name01 + i) - R.string.start];
            offset += j << 1;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset++);
            p.m_nStat = new int[6];
            // Always exactly six stat bytes per record. The layout is fixed, so a change in the
            // file breaks every later record.
            for(j = 0; j < 6; j++)
            {
                p.m_nStat[j] = Util.File_readunsignedbyte(data, offset++);
            }

            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(R.string.Item_D_Stone_Help01 + i) - R.string.start];
            offset += j << 1;
        }

    }

    static void Script_LoadItemPortion()
    {
        byte data[] = Util.Pack_ReadData("item_e_portion.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pItemPortion = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pItemPortion[i] = new Item();
            // Potion records start with the price, before the name, unlike arms and shields.
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            // Integer division rounds the price down: 100 becomes 33.
            p.m_nPrice /= 3;
            p.m_nHP = Util.File_readShort(data, offset);
            offset += 2;
            p.m_nSP = Util.File_readShort(data, offset);
            offset += 2;
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(R.string.Item_E_Portion_Name01 + i) - R.string.start];
            offset += j << 1;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset++);
            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(R.string.Item_E_Portion_Help01 + i) - R.string.start];
            offset += j << 1;
        }

    }

    static void Script_LoadItemFood()
    {
        byte data[] = Util.Pack_ReadData("item_f_food.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pItemFood = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pItemFood[i] = new Item();
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            p.m_nEffect = Util.File_readunsignedbyte(data, offset++);
            p.m_nTick = Util.File_readunsignedbyte(data, offset++);
            p.m_nTickValue = Util.File_readunsignedbyte(data, offset++);
            p.m_nTickDelay = Util.File_readShort(data, offset);
            offset += 2;
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(R.string.Item_F_Food_Name01 + i) - R.string.start];
            offset += j << 1;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset++);
            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(R.string.Item_F_Food_Help01 + i) - R.string.start];
            offset += j << 1;
        }

    }

    static void Script_LoadItemMob()
    {
        byte data[] = Util.Pack_ReadData("item_k_mop.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pItemMob = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pItemMob[i] = new Item();
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(R.string.Item_K_Mop_Name01 + i) - R.string.start];
            offset += j << 1;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(R.string.Item_K_Mop_Help01 + i) - R.string.start];
            offset += j << 1;
        }

    }

    static void Script_LoadItemETC()
    {
        byte data[] = Util.Pack_ReadData("item_l_etc.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pItemEtc = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pItemEtc[i] = new Item();
            p.m_nType = Util.File_readunsignedbyte(data, offset++);
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(R.string.Item_L_Etc_Name01 + i) - R.string.start];
            offset += j << 1;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset++);
            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(R.string.Item_L_Etc_Help01 + i) - R.string.start];
            offset += j << 1;
        }

    }

    static void Script_LoadItemPuzzle()
    {
        byte data[] = Util.Pack_ReadData("item_z_option.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pPuzzle = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pPuzzle[i] = new Item();
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(R.string.Item_Z_Option_Name01 + i) - R.string.start];
            offset += j << 1;
            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(R.string.Item_Z_Option_Help01 + i) - R.string.start];
            offset += j << 1;
            p.m_nStatType = Util.File_readunsignedbyte(data, offset++);
            p.m_nStatLevel = new int[10];
            for(j = 0; j < 10; j++)
            {
                p.m_nStatLevel[j] = Util.File_readunsignedbyte(data, offset++);
            }

        }

    }

    static void Script_LoadSkillPassive()
    {
        byte data[] = Util.Pack_ReadData("item_g_skill_p.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pSkillP = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pSkillP[i] = new Item();
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(R.string.Item_G_SkillP_Name01 + i) - R.string.start];
            offset += j << 1;
            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(R.string.Item_G_SkillP_Help01 + i) - R.string.start];
            offset += j << 1;
            p.m_nTypeStat = Util.File_readunsignedbyte(data, offset++);
            p.m_nStat = new int[10];
            for(j = 0; j < 10; j++)
            {
                p.m_nStat[j] = Util.File_readunsignedbyte(data, offset++);
            }

            // When the first level value is exactly 1, all ten values are tripled; 1, 2, 3 become
            // 3, 6, 9. Any other first value leaves the row as read.
            if(p.m_nStat[0] == 1)
            {
                for(j = 0; j < 10; j++)
                {
                    p.m_nStat[j] *= 3;
                }

            }
        }

    }

    static void Script_LoadSkillActive()
    {
        byte data[] = Util.Pack_ReadData("item_g_skill_a.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pSkillA = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pSkillA[i] = new Item();
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(R.string.Item_G_SkillA_Name01 + i) - R.string.start];
            offset += j << 1;
            j = Util.File_readunsignedbyte(data, offset++);
            p.help = cGame.s_Text[(R.string.Item_G_SkillA_Help01 + i) - R.string.start];
            offset += j << 1;
            p.m_nStat1 = new int[5][];
            // Five rows of four bytes each, read row by row: 20 bytes per skill.
            for(j = 0; j < 5; j++)
            {
                p.m_nStat1[j] = new int[4];
                for(int k = 0; k < 4; k++)
                {
                    p.m_nStat1[j][k] = Util.File_readunsignedbyte(data, offset++);
                }

            }

        }

    }

    static void Script_LoadNPCData()
    {
        byte data[] = Util.Pack_ReadData("item_h_npc.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pNPC = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pNPC[i] = new Item();
            int j = Util.File_readunsignedbyte(data, offset++);
            // The first text in an NPC record goes to store and the second to name.
            p.store = cGame.s_Text[(R.string.Item_H_Npc_Store01 + i) - R.string.start];
            offset += j << 1;
            j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(R.string.Item_H_Npc_Name01 + i) - R.string.start];
            offset += j << 1;
            p.m_nItem = Util.File_readunsignedbyte(data, offset++);
            // Each shop entry is two bytes: type, then index. Quantity is always set to 1 and
            // m_nPrt to 0. An NPC with a count of 0 gets a null m_pItem rather than an empty
            // array.
            if(p.m_nItem != 0)
            {
                p.m_pItem = new Item[p.m_nItem];
                for(j = 0; j < p.m_nItem; j++)
                {
                    p.m_pItem[j] = new Item();
                    p.m_pItem[j].m_nType = Util.File_readunsignedbyte(data, offset++);
                    p.m_pItem[j].m_nIndex = Util.File_readunsignedbyte(data, offset++);
                    p.m_pItem[j].m_nNum = 1;
                    p.m_pItem[j].m_nPrt = 0;
                }

                continue;
            }
            p.m_pItem = null;
        }

    }

    static void Script_LoadMapData()
    {
        byte data[] = Util.Pack_ReadData("item_m_map.scd");
        int offset = 0;
        int n = Util.File_readunsignedbyte(data, offset++);
        cGame.pMap = new Item[n];
        for(int i = 0; i < n; i++)
        {
            Item p = cGame.pMap[i] = new Item();
            int j = Util.File_readunsignedbyte(data, offset++);
            p.name = cGame.s_Text[(R.string.Item_M_Map_Name01 + i) - R.string.start];
            offset += j << 1;
            // One byte per map selects its background music.
            p.nBGM = Util.File_readunsignedbyte(data, offset++);
        }

    }

	/**
	 * Reads quest records from item_q_quest.scd. s_Text must already be loaded, since quest text
	 * is taken from it and not from the file. Every field read must advance offset by its exact
	 * size, or every later record is misread.
	 */
	static void Script_LoadQuestData() {
		int offset;
		int i;
		byte[] pData = Util.Pack_ReadData("item_q_quest.scd");
		offset = 0;
		CScript_nQuest = Util.File_readunsignedbyte(pData, offset);
		offset++;

		pQuest = new Item[CScript_nQuest];
		CScript_pQuestState = new byte[CScript_nQuest];
		for (i = 0; i < CScript_nQuest; i++) {
			CScript_pQuestState[i] = 0;
		}
		CScript_pQuestArray = new byte[CScript_nQuest];
		for (i = 0; i < CScript_nQuest; i++) {
			CScript_pQuestArray[i] = 0x0;
		}
		for (i = 0; i < CScript_nQuest; i++) {
			int j;
			pQuest[i] = new Item();
			pQuest[i].m_nStartNPC = Util.File_readunsignedbyte(pData, offset);
			offset++;
			pQuest[i].m_nFinishNPC = Util.File_readunsignedbyte(pData, offset);
			offset++;
			j = Util.File_readunsignedbyte(pData, offset);
			offset++;
			// the text comes from the string table; the inline text is skipped
			pQuest[i].map = s_Text[R.string.Item_Q_Quest_Map01 + i - R.string.start];
			// Inline text is counted in 2-byte units, so a length byte of 5 skips 10 bytes.
			offset += j << 1;

			pQuest[i].m_nLevel = Util.File_readunsignedbyte(pData, offset);
			offset++;
			pQuest[i].m_nRepeat = Util.File_readunsignedbyte(pData, offset);
			offset++;
			pQuest[i].m_nQuest = Util.File_readunsignedbyte(pData, offset);
			offset++;

			j = Util.File_readunsignedbyte(pData, offset);
			offset++;
			pQuest[i].name = s_Text[R.string.Item_Q_Quest_Name01 + i - R.string.start];
			offset += j << 1;
			j = Util.File_readunsignedbyte(pData, offset);
			offset++;
			pQuest[i].help = s_Text[R.string.Item_Q_Quest_Help01 + i - R.string.start];
			offset += j << 1;
			j = Util.File_readunsignedbyte(pData, offset);
			offset++;
			// A limit byte of 0 stays 0 and means untimed, 1 stays 1, and any other value is
			// scaled, so 3 becomes 300.
			if (j != 1) {
				pQuest[i].m_nTimeLimit = j * 100;
			} else {
				pQuest[i].m_nTimeLimit = j;
			}

			pQuest[i].m_nConditionItem = new Item();
			pQuest[i].m_nConditionItem.m_nType = Util.File_readunsignedbyte(
					pData, offset);
			offset++;
			pQuest[i].m_nConditionItem.m_nIndex = Util.File_readunsignedbyte(
					pData, offset);
			offset++;
			pQuest[i].m_nConditionItem.m_nNum = Util.File_readunsignedbyte(
					pData, offset);
			offset++;

			pQuest[i].m_nExp = Util.File_readInt(pData, offset);
			offset += 4;
			pQuest[i].m_nEly = Util.File_readInt(pData, offset);
			offset += 4;

			pQuest[i].m_nRewardItem = new Item();
			pQuest[i].m_nRewardItem.m_nType = Util.File_readunsignedbyte(
					pData, offset);
			offset++;
			pQuest[i].m_nRewardItem.m_nIndex = Util.File_readunsignedbyte(
					pData, offset);
			offset++;
			pQuest[i].m_nRewardItem.m_nNum = Util.File_readunsignedbyte(pData,
					offset);
			offset++;

			pQuest[i].m_nMap = new int[6];
			for (j = 0; j < 6; j++) {
				pQuest[i].m_nMap[j] = Util.File_readunsignedbyte(pData, offset);
				offset++;
			}
			// 0x7f (127) marks a quest with m_nRepeat 0; the completion code only counts down
			// values from 1 to 126.
			if (pQuest[i].m_nRepeat == 0) {
				CScript_pQuestArray[i] = (byte) 0X7f;
			} else {
				CScript_pQuestArray[i] = 1;
			}
		}
	}

	/**
	 * Quest data is loaded last, after the other tables.
	 */
	static void Script_LoadScriptData() {
		Script_LoadMonster();
		Script_LoadItemArm();
		Script_LoadItemShield();
		Script_LoadItemSpecial1();
		Script_LoadItemStone();
		Script_LoadItemPortion();
		Script_LoadItemFood();
		Script_LoadItemMob();
		Script_LoadItemETC();
		Script_LoadItemPuzzle();
		Script_LoadSkillPassive();
		Script_LoadSkillActive();
		Script_LoadNPCData();
		Script_LoadMapData();
		Script_LoadQuestData();
	}

	static void Script_releaseScriptData() {
		pMonster = null;
		pItemArm = null;
		pItemShield = null;
		pItemSpecial = null;
		pItemStone = null;
		pItemPortion = null;
		pItemFood = null;
		pItemMob = null;
		pItemEtc = null;
		pPuzzle = null;
		pSkillP = null;
		pSkillA = null;
		pNPC = null;
		pMap = null;
		pQuest = null;
	}

	// *****************************************************************************
	// * 函数名称:Script_LoadHeroData1
	// * 函数功能:载入人物数据1
	// * 参 数: 无
	// * 返回值 : 无
	// *****************************************************************************
	static void Script_LoadHeroData1() {
		int i, j;
		int offset;
		int nCount, nFrameCount, nFrameData;
		byte[] pData;
		pData = Util.Pack_ReadData("herodata1.scd");
		offset = 0;
		nCount = Util.File_readunsignedbyte(pData, offset);
		offset++;
		m_pHero.pAttFrame = new byte[nCount][];
		m_pHero.nAttFrame = new short[nCount];
		m_pHero.pAttRange = new short[nCount][];
		m_pHero.pAttDist = new byte[nCount][];
		for (i = 0; i < nCount; i++) {
			// Entries other than 21 with an index below 28 have a 4-byte frame mask; entry 21 and
			// entries from 28 on have 8 bytes.
			if (i != 21 && i < 28) {
				m_pHero.pAttFrame[i] = new byte[4];
				for (j = 0; j < 4; j++) {
					m_pHero.pAttFrame[i][j] = Util.File_readbyte(pData, offset);
					offset++;
				}
			} else {
				m_pHero.pAttFrame[i] = new byte[8];
				for (j = 0; j < 8; j++) {
					m_pHero.pAttFrame[i][j] = Util.File_readbyte(pData, offset);
					offset++;
				}
			}
			nFrameCount = Util.File_readunsignedbyte(pData, offset);
			offset++;
			m_pHero.pAttRange[i] = new short[nFrameCount];
			for (j = 0; j < nFrameCount; j++) {
				// Ranges are read unsigned (0..255). Distances on the next loop are read signed,
				// so they can be negative.
				m_pHero.pAttRange[i][j] = Util.File_readunsignedbyte(pData,
						offset);
				offset++;
			}
			m_pHero.pAttDist[i] = new byte[nFrameCount];
			for (j = 0; j < nFrameCount; j++) {
				m_pHero.pAttDist[i][j] = Util.File_readbyte(pData, offset);// byte,强制转换
				offset++;
			}
			// count the attack frames flagged in the frame bit mask
			nFrameData = Util.File_readInt(m_pHero.pAttFrame[i], 0);
			m_pHero.nAttFrame[i] = 0;
			for (j = 0; j < nFrameCount; j++) {
				if (((nFrameData >> j) & 1) != 0) {
					m_pHero.nAttFrame[i]++;
				}
			}
		}
	}

	/**
	 * Resets all script state, then loads the named script. Returns false if the file can't be
	 * read, leaving both script buffers null. File layout: script bytes, a 4-byte string count,
	 * then each string as a 2-byte length and its bytes.
	 */
	static boolean Script_LoadScript(String pScrp) {
		int i;
		int offset;
		byte[] pData;
		int nSize, nLen;

		m_pMenu.Menu_InitParam();
		nScriptState = 0;
		nScriptBack = 0;
		nFaceNum = 0;
		nStrCount = 0;
		nScriptMenu = 0;
		nStr = 0;
		nScriptCount = 0;
		nScriptOffset = 0;
		nScriptCode = 0;
		nScriptStrName = -1;
		if (pImgFace != null) {
			pImgFace.destroy();
			pImgFace = null;
		}
		pScriptStr = null;

		bScriptScroll = false;
		nScriptLCDState = 0;
		nScriptLCDCnt = 0;

		pData = Util.Pack_ReadData(pScrp);
		if (pData == null) {
			pScriptBackup = null;
			pScriptData = null;
		} else {
			// the script length is stored in the last 4 bytes of the file
			nSize = pData.length;
			nLen = Util.File_readInt(pData, nSize - 4);
			pScriptBackup = new byte[nLen];
			// Both names refer to the same array.
			pScriptData = pScriptBackup;
			offset = 0;
			for (i = 0; i < nLen; i++) {
				pScriptBackup[i] = Util.File_readbyte(pData, offset);
				offset++;
			}
			nLen = Util.File_readInt(pData, offset);
			offset += 4;
			// nStr holds the string count. pScriptString is null when the count is 0.
			nStr = nLen;
			if (nLen > 0) {
				pScriptString = new String[nLen];
				for (i = 0; i < nLen; i++) {
					nSize = Util.File_readShort(pData, offset);
					offset += 2;
					pScriptString[i] = String_new(pData, offset, nSize);
					offset += nSize;
				}
			} else {
				pScriptString = null;
			}
			return true;
		}

		return false;
	}

	// number of bytes left to skip for a script command
	static int Script_Skip(int nCmd, int nSkip) {
		if (nCmd == 13 || nCmd == 6) {
			return 8 - nSkip;
		} else if (nCmd == 22 || nCmd == 21) {
			return 5 - nSkip;
		} else if (nCmd == 15) {
			return 4 - nSkip;
		} else if (nCmd == 4 || nCmd == 7
				|| nCmd == 8 || nCmd == 9
				|| nCmd == 17) {
			return 3 - nSkip;
		} else if (nCmd == 19) {
			return 1 - nSkip;
		} else {
			return 2 - nSkip;
		}
	}

	// opens portals at the first two unused mob positions of the tutorial map
	void CreateTutorialPortal() {
		int i, j;
		int n, m;
		cActor pMob;
		cActor pPortal;

		// Layer 9 is used without checking it exists, so it must exist and hold two objects
		// whenever layer 6 exists. The scan of layer 6 starts at index 2.
		n = getLayerIndex(6);
		m = getLayerIndex(9);

		if (n >= 0) {
			j = 0;
			for (i = 2; i < nLayerMobObj[n]; i++) {
				pMob = pLayerMobObj[n][i];
				if (pMob.nAttr == 0) {
					j++;
					if (j == 1) {
						pMob.nAttr++;
						pPortal = pLayerMobObj[m][0];
						pPortal.Object_setAni(1);
						pPortal.nFrame = 0;
						pPortal.nX = pMob.nX;
						pPortal.nY = pMob.nY;

						Map_setTileAttr(pMob.nX, pMob.nY, 55);

						// If the first free slot is index 2, only one portal is placed and it
						// leads to map 2.
						if (i == 2) {
							CPortal_nMap[0] = 2;
							CPortal_nPortal[0] = 55;
							return;
						} else {
							CPortal_nMap[0] = 1;
							CPortal_nPortal[0] = 56;
						}
					} else if (j == 2) {
						pMob.nAttr++;
						pPortal = pLayerMobObj[m][1];
						pPortal.Object_setAni(1);
						pPortal.nType = 1;
						pPortal.nFrame = 0;
						pPortal.nX = pMob.nX;
						pPortal.nY = pMob.nY;

						Map_setTileAttr(pMob.nX, pMob.nY, 56);
						CPortal_nMap[1] = 1;
						CPortal_nPortal[1] = 56;

						break;
					}
				}
			}
		}
	}

	void Script_QuestStateChange(byte[] pBuf, int offset) {
		int i, j = 0;
		int n;
		CQuest pTask;

		// pBuf[offset] is a 1-based quest number; pBuf[offset + 1] is the new state.
		CScript_pQuestState[pBuf[offset + 0] - 1] = pBuf[offset + 1];

		Status.getQuestNum(pBuf[offset + 0] - 1);
		if (Status.m_pQuestLast != null) {
			if (pBuf[offset + 1] == 3) {
				if (Status.m_pQuestLast.m_nQuestType == 1) {
					pTask = Status.m_pQuestLast;

					// Condition types up to 5 use bag 1, others bag 2.
					if (pTask.m_nType <= 5) {
						j = 1;
					} else {
						j = 2;
					}
					for (i = 0; i < 48; i++) {
						// A bag is packed from the front, so the first slot with count 0 or less
						// ends the search.
						if (Status.m_pItem[j][i].m_nNum <= 0) {
							break;
						} else if ((Status.m_pItem[j][i].m_nType == pTask.m_nType)
								&& (Status.m_pItem[j][i].m_nIndex == pTask.m_nIndex - 1)) {
							Status.Status_checkQuestComplete(
									pTask.m_nQuestType,
									Status.m_pItem[j][i].m_nType,
									Status.m_pItem[j][i].m_nIndex,
									Status.m_pItem[j][i].m_nNum);
							break;
						}
					}
				}
			} else if (pBuf[offset + 1] == 5) {
				if (nMapCurr == 23
						|| nMapCurr == 68) {
					Layer_CheckPortalActive();
				}
				if (Status.m_pQuestLast.m_nQuestType == 1) {
					pTask = Status.m_pQuestLast;
					if (pTask.m_nType <= 5) {
						j = 1;
					} else {
						j = 2;
					}
					for (i = 0; i < 48; i++) {
						if (Status.m_pItem[j][i].m_nNum <= 0) {
							break;
						} else if ((Status.m_pItem[j][i].m_nType == pTask.m_nType)
								&& (Status.m_pItem[j][i].m_nIndex == pTask.m_nIndex - 1)) {
							Status.m_pItem[j][i].m_nNum -= pTask.m_nNum;
							// An emptied slot is re-sorted so the bag stays packed.
							if (Status.m_pItem[j][i].m_nNum == 0) {
								Item.Item_sortItem(j, i);
							}

							break;
						}
					}
				}

				n = CScript_pQuestArray[pBuf[offset] - 1];
				if ((n > 0) && (n < 127)) {
					CScript_pQuestArray[pBuf[offset] - 1]--;
				}

				if (CScript_pQuestArray[pBuf[offset] - 1] > 0) {
					CScript_pQuestArray[pBuf[offset] - 1] = 0;
				}
				Status.Status_deleteQuest((short) (pBuf[offset + 0] - 1));
				ServerManager.sendMessage_Task(pBuf[offset + 0] - 1);
			}
		}
	}

	void Script_QuestRegist(byte[] pBuf, int offset) {
		int i, j, k;

		// Quit if this quest is already registered. Each list is filled from the front, so the
		// first free slot ends its scan.
		for (i = 0; i < 4; i++) {
			for (j = 0; j < 10; j++) {
				if (Status.m_pQuest[i][j].m_bQuest) {
					if (Status.m_pQuest[i][j].m_nQuestNum == (pBuf[offset + 0] - 1)) {
						return;
					}
				} else {
					break;
				}
			}
		}

		// pick the quest list by the current map
		i = nMapCurr;
		// For example, map 15 gives list 1 and map 50 gives list 2, unless an override below
		// applies.
		if (i < 10) {
			i = 0;
		} else if (i < 30) {
			i = 1;
		} else if (i < 65) {
			i = 2;
		} else {
			i = 3;
		}

		if ((nMapCurr == 47)
				|| (nMapCurr >= 39)
				&& (nMapCurr <= 44)
				|| (nMapCurr >= 69)
				&& (nMapCurr <= 72)) {
			i = 1;
		}
		if ((nMapCurr == 67)
				|| (nMapCurr == 68)
				&& (nScript == 74)) {
			i = 2;
		}
		// Repeat value 11 puts the quest in slot 0: entries move up one slot and the tenth is
		// overwritten.
		if (pQuest[pBuf[offset + 0] - 1].m_nRepeat == 11) {
			// shift the list down to free the first slot
			for (j = 10 - 1; j > 0; j--) {
				// Contents are copied between fixed slot objects, so the timer reference must
				// follow its data to the new slot.
				if (Status.m_pQuest[i][j - 1] == pQuestTimer) {
					nQuestTimerIndex[0] = i;
					nQuestTimerIndex[1] = j;
					pQuestTimer = Status.m_pQuest[i][j];
				}
				Util.memcpyCQuestToCQuest(Status.m_pQuest[i][j],
						Status.m_pQuest[i][j - 1]);
			}
			Status.m_pQuest[i][0].init();
		}
		for (j = 0; j < 10; j++) {
			if (!Status.m_pQuest[i][j].m_bQuest) {
				// A timed quest is registered only when no timer is running. Otherwise no slot is
				// filled, but the icon is still refreshed.
				if ((pQuest[(pBuf[offset + 0] - 1)].m_nTimeLimit == 0)
						|| (pQuestTimer == null)) {
					Status.m_pQuestLast = Status.m_pQuest[i][j];
					Status.m_pQuest[i][j].m_bQuest = true;
					k = pBuf[offset + 0] - 1;

					nQuestMap = i;
					nQuestIndex = j;
					Status.m_pQuest[i][j].m_nQuestNum = k;

					Status.m_pQuest[i][j].m_nQuestType = pQuest[k].m_nQuest;
					Status.m_pQuest[i][j].m_nQuestTime = pQuest[k].m_nTimeLimit;
					if (Status.m_pQuest[i][j].m_nQuestTime != 0) {
						nQuestTimerIndex[0] = i;
						nQuestTimerIndex[1] = j;
						pQuestTimer = Status.m_pQuest[i][j];
						// A limit of 300 gives a countdown of 3000.
						nQuestTimer = Status.m_pQuest[i][j].m_nQuestTime * 10;
					}
					Status.m_pQuest[i][j].m_nType = pQuest[k].m_nConditionItem.m_nType;
					Status.m_pQuest[i][j].m_nIndex = pQuest[k].m_nConditionItem.m_nIndex;
					Status.m_pQuest[i][j].m_nNum = pQuest[k].m_nConditionItem.m_nNum;

					if (Status.m_pQuest[i][j].m_nQuestType == 1) {
						// Type 1 quests are also recorded in m_nGetQuestIndex.
						Status.m_nGetQuestIndex[Status.m_nGetQuest++] = (byte) Status.m_pQuest[i][j].m_nQuestNum;
					}
				}
				checkQuestIcon(true);
				break;
			}
		}
	}

	/**
	 * 任务对应的成就ID
	 * 
	 * @param taskID
	 * @return 成就ID，无对应时返回 -1
	 */
	private int getQQAchIDinTask(int taskID) {
		// Returns -1 for tasks without a linked achievement. The achievement IDs run from 80 to 93
		// in task order.
		int ID = -1;
		// qq java 处理任务成就关联
		switch (taskID) {
		case 4: {
			ID = 80;
			break;
		}
		case 9: {
			ID = 81;
			break;
		}
		case 15: {
			ID = 82;
			break;
		}
		case 25: {
			ID = 83;
			break;
		}
		case 33: {
			ID = 84;
			break;
		}
		case 39: {
			ID = 85;
			break;
		}
		case 56: {
			ID = 86;
			break;
		}
		case 61: {
			ID = 87;
			break;
		}
		case 74: {
			ID = 88;
			break;
		}
		case 77: {
			ID = 89;
			break;
		}
		case 83: {
			ID = 90;
			break;
		}
		case 87: {
			ID = 91;
			break;
		}
		case 101: {
			ID = 92;
			break;
		}
		case 102: {
			ID = 93;
			break;
		}
		default:
			break;
		}
		return ID;
	}

    /**
     * Runs the scene script for one frame, starting at nScriptOffset in pScriptData. Returns a key
     * code for the hero, which is 0 unless command 15 or 16 produced one. When nScriptState is 0
     * the next byte is read as a new command; any other value means the command in nScriptCode is
     * still running and resumes without re-reading.
     */
    int Script_Proc() {
        int x=0;
        int i = 0;
        int tAchiID=-1;
        int key = 0;
        int dy;
        boolean bLoop;
        int offset = 0;
        // In script 61, nKeyCount counts down once per call and stops at 0.
        if (nScript == 61)
        {
            if (nKeyCount > 0) {
                nKeyCount--;
            } else {
                nKeyCount = 0;
            }
        }
        // The skip key works in scripts 120 to 125 at any time. In scripts 66 to 77 it works only
        // while nScriptDx is not negative, so it is ignored during a scroll with negative dx.
        if (TSystem.IsKeyRelease(0x800) && ((nScript >= 66 && nScript <= 77) || (nScript >= 120 && nScript <= 125)))
        {
            bLoop = false;
            if ((nScript >= 120 && nScript <= 125)
                    || nScriptDx >= 0
                    ) {
                bLoop = true;
            }
            // There is no skip while effect state 13 runs, at the script end (19), or during a
            // popup message (8).
            if ((nScriptCode != 11 || nScriptState != 13) && nScriptCode != 19 && bLoop && nScriptCode != 8)
            {
                // Skip the scene: apply the pending quest, item and memorium commands up to its end
                while ((pScriptData[offset] != 11 || pScriptData[offset + 1] != 4) && pScriptData[offset] != 19)
                {
                    // The scan starts at offset 0, the head of the script, not at nScriptOffset.
                    // Quest state changes already executed are met again, so they are applied only
                    // when the stored state differs; registrations are repeated.
                    if (pScriptData[offset] == 4){
                        if (CScript_pQuestState[pScriptData[offset + 1] - 1] != pScriptData[offset + 2]) {
                            Script_QuestStateChange(pScriptData, offset + 1);
                        }
                    } else if (pScriptData[offset] == 5){
                        Script_QuestRegist(pScriptData, offset + 1);
                    } else if (pScriptData[offset] == 6)
                    {
                        // While skipping, item grants are dropped except on map 121, where item
                        // type 4 index 46 is added unless it already sits in the first slot of tab
                        // 1.
                        if (nMapCurr == 121)
                        {
                            if (Status.m_pItem[1][0].m_nType != 4 || Status.m_pItem[1][0].m_nIndex != 46)
                            {
                                x = Item.Item_AddNew(1, 4, 46, 1, 0);
                            }
                        }
                    } else if (pScriptData[offset] == 11){
                        // Command 11 with argument 5 becomes effect state 14. This repeats what
                        // that effect does at its frame 18, so the scene's result holds even
                        // though its animation is skipped.
                        if(pScriptData[offset + 1] == 5){
                            if (Status.m_nMemorium > 0)
                            {
                                x = getLayerIndex(9);
                                // Only the first object in layer 9 with animation 7 is reset to
                                // animation 0 and has its tile set to attribute 51.
                                for (i = 0; i < nLayerMobObj[x]; i++) {
                                    if (pLayerMobObj[x][i].nAni != 7) {
                                        continue;
                                    }
                                    pLayerMobObj[x][i].Object_setAni(0);
                                    dy = pLayerMobObj[x][i].nY;
                                    // On maps 61 and 68 the tile is taken 16 pixels below the
                                    // object's nY.
                                    if (nMapCurr == 61 || nMapCurr == 68)
                                    {
                                        dy += 16;
                                    }
                                    Map_setTileAttr(pLayerMobObj[x][i].nX, dy, 51);
                                    break;
                                }
                                x = getLayerIndex(5);
                                // x = -100 moves object 0 of layer 5 off screen.
                                pLayerMobObj[x][0].nX = -100;
                                // Status.m_nMemorium drops by one, and the tab-1 count of type 4
                                // index 46 is decremented; a slot reaching zero triggers
                                // Item_sortItem on tab 1.
                                for (Status.m_nMemorium--, i = 0; i < 48; i++) {
                                    if (Status.m_pItem[1][i].m_nType == 4 && Status.m_pItem[1][i].m_nIndex == 46
                                            && --Status.m_pItem[1][i].m_nNum == 0)
                                    {
                                        Item.Item_sortItem(1, i);
                                        break;
                                    }
                                }
                                checkWarpState(nMapCurr);
                            }
                        }
                    }                    
                    // Script_Skip gives the length of the command at offset. nScriptOffset is only
                    // scratch here and is overwritten after the scan.
                    nScriptOffset = Script_Skip(pScriptData[offset], 0);
                    offset += nScriptOffset;
                    // In scripts below 121, a scroll with negative dx stops the scan while
                    // nScriptLCDState is 1, so that scroll still runs and counts nScriptLCDCnt
                    // down.
                    if (pScriptData[offset] == 22 && nScript < 121)
                    {
                        x = pScriptData[offset + 1];
                        if (x < 0) {
                            if (nScriptLCDState == 1) {
                                break;
                            }
                        }
                    }
                }
                // The dialog text, face and scene image are released before execution resumes.
                nScriptBack = nFaceNum = nStrCount = 0;
                nScriptStrName = -1;
                pScriptStr = null;
                if (CScript_pImg != null){
                    CScript_pImg.destroy();
                    CScript_pImg = null;
                }
                if (pImgFace != null)
                {
                    pImgFace.destroy();
                    pImgFace = null;
                }
                nScriptState = 0;
                // Execution resumes at the command the scan stopped on: 11 with argument 4, 19, or
                // the scroll found above.
                nScriptOffset = offset;
            }
        }
        boolean LOOP_MARK =false;
        // LOOP_MARK true lets the next command run in the same frame; left false, the script waits
        // for the next call. Commands 2, 13, 14, 15, 16 and 21 never set it, so each costs at
        // least one frame.
        do
        {
            LOOP_MARK =false;            
            offset = nScriptOffset;
            if (nScriptState == 0)
            {             
                // Only a fresh command reads its opcode; offset then points at its first argument.
                nScriptCode = pScriptData[offset++];
            }
            switch (nScriptCode)
            {
                case 1:
                    //1 Quest Check
                    if (nScriptState == 0)
                    {
                        // Quest numbers in the data are 1-based, while nScriptQuest is the 0-based
                        // index into the state and array tables.
                        nScriptQuest = pScriptData[offset++] - 1;
                        x = nScriptQuest;
                        // bScriptMiss is set by the first quest block whose state is below 4.
                        // Every later quest block is skipped while it stays set, so at most one
                        // such block runs.
                        if (!bScriptMiss)
                        {
                            if (CScript_pQuestState[x] < 4)
                            {
                                bScriptMiss = true;
                            }
                        } else
                        {
                            nScriptState = 1;
                        }
                        // The block is also skipped when the hero's level is below the quest's
                        // m_nLevel or CScript_pQuestArray holds 0 for it.
                        if (pQuest[x].m_nLevel > m_pStatus.m_nLevel || CScript_pQuestArray[x] == 0)
                        {
                            nScriptState = 1;
                        }
                        nScriptOffset += Script_Skip(nScriptCode, 0);
                    } else
                    {
                        // In skip mode each following command is stepped over by its length until
                        // a 2 comes up. That 2 is then read as a normal command.
                        if (pScriptData[offset] != 2)
                        {
                            nScriptState = 1;
                            nScriptOffset += Script_Skip(pScriptData[offset], 0);
                        } else
                        {
                            nScriptState = 0;
                        }
                    }
                    LOOP_MARK =true;
                    break;
                // Ends a quest block and resets nScriptQuest to 0, so a later 3, 8 or 9 refers to
                // quest 0 until another 1. The next command waits a frame.
                case 2: //2 Quest State: none
                    nScriptQuest = 0;
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    break;
                case 3: //3 Quest State: state
                    if (nScriptState == 0)
                    {
                        // The branch is skipped when the quest state differs from the argument, or
                        // when a quest timer runs and this quest has a time limit.
                        if (CScript_pQuestState[nScriptQuest] != pScriptData[offset])
                        {
                            nScriptState = 1;
                        } else if (pQuestTimer != null && pQuest[nScriptQuest].m_nTimeLimit != 0)
                        {
                            nScriptState = 1;
                        }
                        nScriptOffset += Script_Skip(nScriptCode, 0);
                    } else
                    {
                        if (pScriptData[offset] == 2)
                        {
                            nScriptState = 0;
                        } else
                        {
                            // While skipping, another 3 whose state matches reopens the branch
                            // after that command, like an else-if. A 2 ends the skipping and is
                            // itself executed.
                            if (pScriptData[offset] == 3 && CScript_pQuestState[nScriptQuest] == pScriptData[offset + 1])
                            {
                                nScriptState = 0;
                            }
                            nScriptOffset += Script_Skip(pScriptData[offset], 0);
                        }
                    }
                    LOOP_MARK =true;
                    break;
                case 4: //4 Quest : state change
                    Script_QuestStateChange(pScriptData, offset);
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    LOOP_MARK =true;
                    break;
                case 5: // Script_QuestRegist
                    Script_QuestRegist(pScriptData, offset);
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    LOOP_MARK =true;
                    break;
                case 6: //6 Item / Ely / EXP: type, index, count
                    // The first argument selects 0 item, 1 Ely, 2 EXP. For items, type 3 or less
                    // goes to tab 0, 4 and 5 to tab 1, and higher types to tab 2. Tab 0 never
                    // tries Item_AddExist.
                    if (pScriptData[offset] == 0)
                    {
                        offset++;
                        if (pScriptData[offset] <= 3)
                        {
                            x = 0;
                        } else if (pScriptData[offset] <= 5)
                        {
                            x = 1;
                        } else {
                            x = 2;
                        }
                        if (x != 0)
                        {
                            x = Item.Item_AddExist(x, pScriptData[offset], pScriptData[offset + 1], pScriptData[offset + 2]);
                        }
                        if (x < 48)
                        {
                            x = Item.Item_AddNew(x, pScriptData[offset], pScriptData[offset + 1], pScriptData[offset + 2], 0);
                        }
                        // A result of 48 or 254 shows string 106 after the item name, plays sound
                        // 21 and ends the script. The break leaves the switch before nScriptOffset
                        // advances.
                        if (x == 48 || x == 254)
                        {
                            Item.Item_setGetItemName(pScriptData[offset + 1], pScriptData[offset]);
                            CLayerUI_pString[CLayerUI_nStrItem] += cGame.m_pMenu.m_pStr[106];
                            Layer_setPopupMessage2(174, 40);
                            SoundPlayer.Sound_setNextSound(21);
                            Layer_EndScript();
                            LOOP_MARK =false;
                            break;
                        }
                    } else if (pScriptData[offset] == 1)
                    {
                        // For Ely and EXP the amount is an int read three bytes past the type
                        // byte.
                        offset += 3;
                        Status.m_nEly += Util.File_readInt(pScriptData, offset);
                        Item.Item_setGetItemName(Util.File_readInt(pScriptData, offset), 20);
                    } else if (pScriptData[offset] == 2) {
                        offset += 3;
                        // When Status_getExp returns true, the level-up flag is set, sprite 27
                        // restarts, and two effects play at the hero, the second 14 pixels higher.
                        if (m_pStatus.Status_getExp(Util.File_readInt(pScriptData, offset)))
                        {
                            Hero pHero = s_hero;
                            s_isLevelUp = true;
                            s_Sprite[27].setAction(0);
                            cActor.Object_createEffect(m_pHero.pSprEffect, 7, 2, -1, 3, pHero.nX, pHero.nY, 0);
                            cActor.Object_createEffect(m_pHero.pSprEffect, 7, 3, -1, 3, pHero.nX, pHero.nY - 14, 0);
                        }
                        x = Util.File_readInt(pScriptData, offset);
                        // Item.isUseDoubleEXP doubles only the displayed figure; Status_getExp
                        // above receives the raw amount.
                        Item.Item_setGetItemName((Item.isUseDoubleEXP ? 2 : 1) * x, 21);
                    }
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    LOOP_MARK =true;
                    break;
                case 7: //7 Dialog: name, text
                    if (nScriptState == 0)
                    {
                        x = pScriptData[offset++];
                        // A face equal to nFaceNum keeps the loaded image. Values of 67 and up
                        // collapse to 67. From 61 a five-entry table applies, so 62 gives 6.
                        // Values 48 to 60 cycle through 45, 46 and 47, so 50 gives (2 % 3) + 45 =
                        // 47.
                        if (x != 255 && x != nFaceNum)
                        {
                            nFaceNum = x;
                            if (x >= 67)
                            {
                                nFaceNum = 67;
                            } else if (x >= 61)
                            {
                                int nFace[] = new int[5];
                                nFace[0] = 1;
                                nFace[1] = 6;
                                nFace[2] = 5;
                                nFace[3] = 9;
                                nFace[4] = 7;
                                nFaceNum = nFace[x - 61];
                            } else if (x >= 48)
                            {
                                nFaceNum = (x - 48) % 3 + 45;
                            }
                            // If no formatted number is returned, no face image is loaded.
                            if (Util.stringFormat(nFaceNum) != null)
                            {

                                String string = "npc_face" + Util.stringFormat(nFaceNum) + ".bm";
                                pImgFace = Image_createImagePal(string, 1);
                            } else {
                                pImgFace = null;
                            }
                        }
                        nScriptStr = pScriptData[offset++];
                        pScriptStr = pScriptString[nScriptStr];
                        // The text is wrapped to LCDW - 24 and its line offsets are left in
                        // m_pMenu.nOffset. A page holds two lines, so 5 lines give nScriptStrPage
                        // 2 as the last page index.
                        nScriptStrMaxLines = String_getLine(pScriptStr, cGame.m_pMenu.nOffset, 0, LCDW - 24, 32, 16);
                        nScriptStrPage = (nScriptStrMaxLines - 1) / 2;
                        nScriptStrLine = 0;
                        // The name index comes from the raw byte x, not from the mapped face.
                        nScriptStrName = x - 1;
                        nScriptState = 1;
                        nStrCount = 1;
                        nScriptBack = 59;
                        nScriptOffset += Script_Skip(nScriptCode, 0);
                        cGame.m_pMenu.bRefresh = true;
                        TSystem.setCurScreen(3);
                    } else
                    {
                        if (nScriptStrPage != 0)
                        {
                            int nLen = nScriptStrLine * 4 + 4;
                            if ((nLen >> 1) > nScriptStrMaxLines)
                            {
                                x = nLen - 1;
                                x = cGame.m_pMenu.nOffset[x - 2];
                            } else
                            {
                                x = nLen - 1;
                                x = cGame.m_pMenu.nOffset[x];
                            }
                            // x becomes the number of characters from the text start to the page
                            // end, which is the limit for the typing effect.
                            x -= cGame.m_pMenu.nOffset[0];
                        } else
                        {
                            x = pScriptStr.length();
                        }
                        // One character appears per frame; confirm before the end shows the whole
                        // page at once.
                        nStrCount++;
                        if (nStrCount > x)
                        {
                            nStrCount = x;
                            script_dialog_drawIcon = true;
                            // Confirm turns the page. On the last page, confirm, or a following
                            // question (9) or menu (20), ends the dialog.
                            if (nScriptStrPage != nScriptStrLine)
                            {
                                if (TSystem.IsKeyRelease(0x100020)) {
                                    nScriptStrLine++;
                                }
                            } else if (TSystem.IsKeyRelease(0x100020) || pScriptData[offset] == 9 || pScriptData[offset] == 20)
                            {
                                offset = nScriptOffset;
                                // Before a question or menu, the text and face are kept so they
                                // show alongside the choices.
                                if (pScriptData[offset] != 9 && pScriptData[offset] != 20)
                                {
                                    nScriptBack = nFaceNum = nStrCount = 0;
                                    nScriptStrName = -1;
                                    pScriptStr = null;
                                    if (pImgFace != null)
                                    {
                                        pImgFace.destroy();
                                        pImgFace = null;
                                    }
                                }
                                nScriptState = 0;
                                LOOP_MARK =true;
                            }
                        } else
                        {
                            if (TSystem.IsKeyRelease(0x100020)) {
                                nStrCount = x;
                            }
                            script_dialog_drawIcon = false;
                        }
                    }
                    break;
                case 8: //8 PopupMessage
                    if (nScriptState == 0)
                    {
                        nScriptState = 1;
                        // The pre-increment steps over one argument byte before the string index.
                        nStrOffset = pScriptData[++offset];
                        pScriptStr = pScriptString[nStrOffset];
                        nStrCount = pScriptStr.length();
                        nScriptOffset += Script_Skip(nScriptCode, 0);
                        nScriptCount = 0;
                        // Quest state 4 or more plays sound 28 and reports the quest's achievement
                        // if getQQAchIDinTask finds one; states 0 and 3 play sound 25.
                        if (CScript_pQuestState[nScriptQuest] >= 4) {
                            SoundPlayer.Sound_setNextSound(28);
                            tAchiID = getQQAchIDinTask(nScriptQuest);
                            if (tAchiID >= 0) {
                                MainActivity.queueUnlock(tAchiID);
                            }
                        } else if (CScript_pQuestState[nScriptQuest] == 0 || CScript_pQuestState[nScriptQuest] == 3)
                        {
                            SoundPlayer.Sound_setNextSound(25);
                        }
                        TSystem.setCurScreen(1);
                    } else
                    {
                        // With an achievement, isShowAchievement is raised after 15 frames and
                        // keys count only after 25, so a press cannot close the popup earlier.
                        // Without one, any key or more than 50 frames ends it.
                        if (CScript_pQuestState[nScriptQuest] >= 4 && getQQAchIDinTask(nScriptQuest) >= 0) {
                            nScriptCount++;
                            if (nScriptCount > 15) {
                                isShowAchievement = true;
                                if (nScriptCount > 25) {
                                    if (TSystem.IsAnyKeyPressed() || ++nScriptCount > 50) {
                                        nScriptState = 0;
                                        pScriptStr = null;
                                        TSystem.clearAllKey();
                                        LOOP_MARK =true;
                                        isShowAchievement = false;
                                    }
                                }
                            }
                        } else if (TSystem.IsAnyKeyPressed() || ++nScriptCount > 50)
                        {
                            nScriptState = 0;
                            pScriptStr = null;
                            TSystem.clearAllKey();
                            LOOP_MARK =true;
                        }
                    }
                    break;
                case 9: //9 Dialog: Question
                	
                    if (nScriptState == 0)
                    {
                        nScriptState = 1;
                        // A question has two answers in m_pMenu.nMenu6, toggled by (n + 1) & 1.
                        nScriptMenu = 2;
                        nStrOffset = pScriptData[offset];
                        Menu m_pMenu = cGame.m_pMenu;

                        cGame.m_pMenu.nMenu6 = 0;
                        m_pMenu.nMenu5 = 0;
                        // Only the opcode is consumed now; Script_Skip(nScriptCode, 1) steps over
                        // the rest when an answer is given.
                        nScriptOffset++;
                        // Input is ignored for 10 frames, so the key that closed the dialog cannot
                        // also answer.
                        nScriptCount = 10;
                        break;
                    }                    
                    if (nScriptCount > 0)
                    {
                        nScriptCount--;
                        return key;
                    }
                    if (TSystem.IsKeyRelease(0x10004)  || TSystem.IsKeyRelease(0x20100))
                    {
                        cGame.m_pMenu.nMenu6 = (cGame.m_pMenu.nMenu6 + 1) & 1;
                    }  else if (TSystem.IsKeyRelease(0x100020)){
                        nScriptState = 0;
                        nStrOffset = 0;
                        nScriptMenu = 0;
                        nScriptOffset += Script_Skip(nScriptCode, 1);
                        nScriptBack = nFaceNum = nStrCount = 0;
                        pScriptStr = null;
                        
                        if (pImgFace != null)
                        {
                            pImgFace.destroy();
                            pImgFace = null;
                        }                                                
                        // Answer 0 sets the quest state to 2 and checks completion at once. Any
                        // other answer sets state 1.
                        if (cGame.m_pMenu.nMenu6 == 0)
                        {                           
                            CScript_pQuestState[nScriptQuest] = 2;
                            Item quest = pQuest[nScriptQuest];
                            if (quest.m_nQuest == 0)
                            {
                                // count the quest's condition item in the inventory
                                for (i = 0; i < 3; i++) {
                                    for (x = 0; x < 48; x++) {
                                        if (Status.m_pItem[i][x].m_nType == quest.m_nConditionItem.m_nType
                                                && Status.m_pItem[i][x].m_nIndex == quest.m_nConditionItem.m_nIndex) {
                                            x = Status.m_pItem[i][x].m_nNum;
                                            // Setting i = 10 ends the outer loop as well, and x
                                            // then holds the item count instead of a slot index.
                                            i = 10;
                                            break;
                                        }
                                    }
                                }
                                if (i == 4 && x == 48)
                                {
                                    x = 0;
                                }
                            } else
                            {
                                // Quests with a nonzero m_nQuest are checked with a count of 0.
                                x = 0;
                            }
                            Status.Status_checkQuestComplete(quest.m_nQuest, quest.m_nConditionItem.m_nType, quest.m_nConditionItem.m_nIndex, x);
                        } else
                        {
                            CScript_pQuestState[nScriptQuest] = 1;
                        }
                        LOOP_MARK =true;
                    }  else if (TSystem.IsKeyRelease(32768)){
                        nScriptState = 0;
                        nStrOffset = 0;
                        nScriptMenu = 0;
                        nScriptOffset += Script_Skip(nScriptCode, 1);
                        nScriptBack = nFaceNum = nStrCount = 0;
                        pScriptStr = null;

                        if (pImgFace != null)
                        {
                            pImgFace.destroy();
                            pImgFace = null;
                        }
                        CScript_pQuestState[nScriptQuest] = 1;
                        LOOP_MARK =true;
                    }                                  
                    TSystem.setCurScreen(5);
                    break;
                case 10:
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    LOOP_MARK =true;
                    break;
                case 11: //11 Screen effect: state
                    if (nScriptState == 0)
                    {
                        // The state is the argument + 9. Arguments 1 and 2 give 10 and 11, a wipe
                        // moving 39 pixels per frame until past LCDW + 39. Arguments 3 and 4 give
                        // 12 and 13, lasting 8 frames. Argument 5 gives 14.
                        nScriptState = pScriptData[offset] - 1 + 10;
                        nScriptCount = 0;
                        nStrCount = 0;
                        nScriptOffset += Script_Skip(nScriptCode, 0);
                    } else if (nScriptState <= 11)
                    {
                        nScriptCount += 39;
                        if (nScriptCount > LCDW + 39)
                        {
                            LOOP_MARK =true;
                        }
                    } else if (nScriptState <= 13)
                    {
                        nScriptCount++;
                        if (nScriptCount > 8)
                        {
                            LOOP_MARK =true;
                        }
                    } else if (nScriptState == 14)
                    {
                        // State 14 runs 24 frames. Frame 1 stores the layer-9 animation-7 object's
                        // position in nMenu1 and nMenu2. Frames 12 to 17 show thunder00 to
                        // thunder05 with vibration. Frame 18 applies the same changes as the skip
                        // path.
                        nScriptCount++;
                        if (nScriptCount > 24)
                        {
                            LOOP_MARK =true;
                        }
                        if (nScriptCount == 1)
                        {
                            x = getLayerIndex(9);
                            for (i = 0; i < nLayerMobObj[x]; i++)
                            {
                                if (pLayerMobObj[x][i].nAni == 7)
                                {
                                    cGame.m_pMenu.nMenu1 = pLayerMobObj[x][i].nX;
                                    cGame.m_pMenu.nMenu2 = pLayerMobObj[x][i].nY;
                                    break;
                                }
                            }
                        } else if (nScriptCount >= 12 && nScriptCount <= 18)
                        {
                            // The previous image is released before the next one loads; at frame
                            // 18 none is left.
                            if (CScript_pImg != null)
                            {
                                CScript_pImg.destroy();
                                CScript_pImg = null;
                            }
                            if (nScriptCount == 18)
                            {
                                x = getLayerIndex(9);
                                for (i = 0; i < nLayerMobObj[x]; i++)
                                {
                                    if (pLayerMobObj[x][i].nAni == 7)
                                    {
                                        pLayerMobObj[x][i].Object_setAni(0);
                                        dy = pLayerMobObj[x][i].nY;
                                        if (nMapCurr == 61 || nMapCurr == 68)
                                        {
                                            dy += 16;
                                        }
                                        Map_setTileAttr(pLayerMobObj[x][i].nX, dy, 51);
                                        break;
                                    }
                                }
                                x = getLayerIndex(5);
                                pLayerMobObj[x][0].nX = -100;
                                for (Status.m_nMemorium--, i = 0; i < 48; i++) {
                                    if (Status.m_pItem[1][i].m_nType == 4 && Status.m_pItem[1][i].m_nIndex == 46
                                            && --Status.m_pItem[1][i].m_nNum == 0)
                                    {
                                        Item.Item_sortItem(1, i);
                                        break;
                                    }
                                }
                                checkWarpState(nMapCurr);
                            } else
                            {
                                int temp = nScriptCount - 12;
                                String string1 = "thunder0" + temp + ".bm";
                                CScript_pImg = Image_createImage(string1);
                                SoundPlayer.Sound_setNextVibrate(3);
                            }
                        }
                    }
                    
                    // When the effect finishes, the state is reset and the speed is restored from
                    // m_nOption[4].
                    if (LOOP_MARK )
                    {
                        nScriptState = 0;
                        nScriptCount = 0;
                        Util.Util_setSpeed(m_nOption[4]);
                    }
                    break;
                case 12://12 Counter: frames
                    if (nScriptState == 0)
                    {
                        // The frame count is a signed byte; values over 127 read negative, and the
                        // wait ends on the next frame.
                        nScriptCount = pScriptData[offset++];
                        nScriptState = 1;
                        nScriptOffset += Script_Skip(nScriptCode, 0);
                    } else
                    {
                        if (--nScriptCount <= 0)
                        {
                            nScriptCount = 0;
                            nScriptState = 0;
                            LOOP_MARK =true;
                        }
                    }
                    break;
                case 13://13 Animation Object(NPC): sprite, ani, direction, x, y
                    x = pScriptData[offset];
                    // The effect type is the animation byte + 50, which command 14 matches by
                    // adding 50 to its argument.
                    cActor.Object_createEffect(pSpr[CLayerSprite_nSpr[x]], CLayerSprite_pPal[x], pScriptData[offset + 2], -1, pScriptData[offset + 1] + 50, Util.File_readShort(pScriptData, offset + 3), Util.File_readShort(pScriptData, offset + 5), 1);
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    break;
                case 14://14 Animation Object(NPC) Remove: type
                    // Only the first effect with a matching type, in the list starting at
                    // pEffect[1], is released.
                    cActor pObj = pEffect[1];
                    x = pScriptData[offset] + 50;
                    do {
                        if (pObj.nType == x)
                        {
                            cActor.Object_ReleaseEffect(pObj, 1);
                            pObj = null;
                        } else
                        {
                            pObj = pObj.pNextObj;
                            continue;
                        }
                    } while (pObj != null);
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    break;
                case 15://15 Walk Hero To: x
                    if (nScriptState == 0)
                    {
                        nScriptState = 1;
                        // Both nScriptOffset and offset now point at the 2-byte target x, so later
                        // frames read it without refetching.
                        nScriptOffset += 2;
                        offset++;
                    }
                    int nPosition = Util.File_readShort(pScriptData, offset);
                    x = s_hero.nX - nPosition;
                    // The walk stops within 4 pixels of the target. Until then, key code 19 is
                    // returned while the hero's nX is smaller than the target, and 18 otherwise.
                    if (Util.ABS(x) < 4)
                    {
                        nScriptState = 0;
                        nScriptOffset += Script_Skip(nScriptCode, 2);
                        break;
                    }
                    if (x < 0)
                    {
                        key = getKeyCode(19);
                        break;
                    }
                    {
                        key = getKeyCode(18);
                        break;
                    }
                case 16://16 Simulating Key Input: keys
                    if (nScriptState == 0)
                    {
                        // The key applies for this frame only. The state stays 0, so the next
                        // frame reads the next command.
                        key = pScriptData[offset++];
                        key = getKeyCode(key);
                        nScriptOffset += Script_Skip(nScriptCode, 0);
                    }
                    break;
                case 17:
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    LOOP_MARK =true;
                    break;
                case 18:
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    LOOP_MARK =true;
                    break;
                case 19://19 Script End
                    checkQuestIcon(true);
                    if (nMapCurr == 1)
                    {
                        if (nScript == 64)
                        {
                            x = getLayerIndex(5);
                            pLayerMobObj[x][4].nType = 66;
                        }
                        // nTemp keeps CreateTutorialPortal from running twice for the same script
                        // on map 1. Scripts 61 and 63 also need quest state 5.
                        if (nScript != nTemp)
                        {
                            if (nScript == 60 || nScript == 64)
                            {
                                nTemp = nScript;
                                CreateTutorialPortal();
                            } else if ((nScript == 61 || nScript == 63) && CScript_pQuestState[nScriptQuest] == 5)
                            {
                                nTemp = nScript;
                                CreateTutorialPortal();
                            }
                        }
                    }
                    // Scripts 68, 70, 74 and 76 also set nMapCurr to 255. Those, and scripts 121
                    // to 126, set nPortalNext to 55.
                    if (nScript == 68)
                    {
                        nMapCurr = 255;
                        nMapNext = 122;
                    } else if (nScript == 70)
                    {
                        nMapCurr = 255;
                        nMapNext = 123;
                    } else if (nScript == 74)
                    {
                        nMapCurr = 255;
                        nMapNext = 125;
                    } else if (nScript == 76)
                    {
                        nMapCurr = 255;
                        nMapNext = 127;
                    } else if (nScript == 121)
                    {
                        nMapNext = 23;
                    } else if (nScript == 122)
                    {
                        nMapNext = 124;
                    } else if (nScript == 123)
                    {
                        nMapNext = 61;
                    } else if (nScript == 124)
                    {
                        nMapNext = 126;
                    } else if (nScript == 125)
                    {
                        nMapNext = 68;
                    } else if (nScript == 126)
                    {
                        nMapNext = 68;
                        // Script 126 resets quest 101 only when m_nOption[28] is 0.
                        if (m_nOption[28] == 0)
                        {
                            CScript_pQuestState[101] = 0;
                            CScript_pQuestArray[101] = 1;
                        }
                    }
                    if (nMapCurr == 255 || (nScript >= 121 && nScript <= 126))
                    {
                        nPortalNext = 55;
                    }
                    Layer_EndScript();
                    break;
                case 20://20 Menu
                    if (nScriptState == 0)
                    {
                        nScriptState = 1;
                        nScriptQuest = pScriptData[offset];
                        // Argument 0 gives a two-entry menu with strings from 70; argument 1 gives
                        // four entries from 73; other values give four entries from 78.
                        // nScriptQuest holds the raw argument.
                        if (pScriptData[offset] == 0)
                        {
                            nStrOffset = 70;
                            nScriptMenu = 2;
                        } else if (pScriptData[offset] == 1)
                        {
                            nStrOffset = 73;
                            nScriptMenu = 4;
                        } else {
                            nStrOffset = 78;
                            nScriptMenu = 4;
                        }
                        Menu m_pMenu = cGame.m_pMenu;
                        cGame.m_pMenu.nMenu7 = 0;
                        m_pMenu.nMenu6 = 0;
                        nScriptCount = 10;
                        TSystem.setCurScreen(5);
                        break;
                    }
                    if (nScriptState == 1) {
                        if (nScriptCount > 0)
                        {
                            nScriptCount--;
                            return key;
                        }
                        // Both keys wrap the cursor within nScriptMenu entries.
                        if ( TSystem.IsKeyRelease(0x10004))
                        {
                            if (--cGame.m_pMenu.nMenu6 < 0)
                            {
                                cGame.m_pMenu.nMenu6 = nScriptMenu - 1;
                            }
                            break;
                        } else if (TSystem.IsKeyRelease(0x20100)) {
                            if (++cGame.m_pMenu.nMenu6 >= nScriptMenu)
                            {
                                cGame.m_pMenu.nMenu6 = 0;
                            }
                            break;
                        } else if (TSystem.IsKeyRelease(32768))
                        {
                            nScriptBack = 0;
                            if (nStrOffset == 78)
                            {
                            }
                            if (cGame.m_pMenu.nMenu7 > 0)
                            {
                                checkQuestIcon(true);
                            }
                            Layer_EndScript();
                            break;
                        }
                        if ( TSystem.IsKeyRelease(0x100020))
                        {
                            cGame.m_pMenu.resetScroll();
                            // In a two-entry menu the second entry is mapped to 3, so it exits
                            // like the cancel key.
                            if (nScriptMenu == 2 && cGame.m_pMenu.nMenu6 == 1)
                            {
                                cGame.m_pMenu.nMenu6 = 3;
                            }
                            if (cGame.m_pMenu.nMenu6 == 0)
                            {
                                
                                cGame.m_pMenu.nMenu7++;                                

                                nScriptState = 0;
                                nScriptOffset += Script_Skip(nScriptCode, 0);
                                nScriptMenu = 0;
                                // Entry 0 continues the script after the menu and reports
                                // completion with 2, 7 and nScript + 1.
                                Status.Status_checkQuestComplete(2, 7, nScript + 1, 0);
                            } else if (cGame.m_pMenu.nMenu6 == 1)
                            {
                                // Entries 1 and 2 switch nScriptCode to 50 to 53 while
                                // nScriptState stays 1, so later frames go straight to those
                                // handlers. Menu 73 pairs entry 1 with 51 and entry 2 with 50;
                                // menu 78 pairs them with 52 and 53.
                                if (nStrOffset == 73)
                                {
                                    nScriptCode = 51;
                                    cGame.m_pMenu.nMenu1 = 21;
                                    TSystem.setCurScreen(52);
                                } else
                                {
                                    nScriptCode = 52;
                                    cGame.m_pMenu.nMenu1 = 22;
                                    TSystem.setCurScreen(33);
                                }
                                cGame.m_pMenu.bRefresh = true;
                                cGame.m_pMenu.nMenu2 = 1;
                                Menu m_pMenu = cGame.m_pMenu;
                                Menu menu3 = cGame.m_pMenu;
                                cGame.m_pMenu.key13 = 0;
                                menu3.nMenu6 = 0;
                                m_pMenu.nMenu3 = 0;
                                cGame.m_pMenu.Menu_setCursor(2);
                                cGame.m_pMenu.Popup_IconChange(0, 0);
                            } else if (cGame.m_pMenu.nMenu6 == 2)
                            {
                                if (nStrOffset == 73)
                                {
                                    nScriptCode = 50;
                                    cGame.m_pMenu.nMenu1 = 20;
                                    TSystem.setCurScreen(33);
                                } else
                                {
                                    nScriptCode = 53;
                                    cGame.m_pMenu.nMenu1 = 23;
                                    TSystem.setCurScreen(51);
                                }
                                cGame.m_pMenu.bRefresh = true;
                                cGame.m_pMenu.nMenu2 = 1;
                                Menu m_pMenu = cGame.m_pMenu;
                                Menu menu = cGame.m_pMenu;
                                cGame.m_pMenu.key13 = 0;
                                menu.nMenu6 = 0;
                                m_pMenu.nMenu3 = 0;
                                cGame.m_pMenu.Menu_setCursor(2);
                                cGame.m_pMenu.Popup_IconChange(0, 0);
                            } else if (cGame.m_pMenu.nMenu6 == 3) {
                                nScriptBack = 0;
                                if (nStrOffset == 78)
                                {
                                }
                                if (cGame.m_pMenu.nMenu7 > 0)
                                {
                                    checkQuestIcon(true);
                                }
                                Layer_EndScript();
                                break;
                            }
                            // Clearing keys stops the confirm from reaching the next command in
                            // this frame.
                            TSystem.clearAllKey();
                            LOOP_MARK =true;
                        }
                    }
                    break;
                case 21://21 Teleport: x, y
                    s_hero.nX = Util.File_readShort(pScriptData, offset);
                    s_hero.nY = Util.File_readShort(pScriptData, offset + 2);
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    break;
                case 22://22 Scroll Map: dx, dy, width, height
                    if (nScriptState == 0)
                    {
                        nScriptState = 1;
                        nScriptCount = 0;
                        nScriptOffset++;
                        // dx and dy are signed per-frame steps subtracted from the nLCDM bounds.
                        // Each axis moves only while nScriptCount is below its own frame count;
                        // for example, dx 4 over 10 frames shifts 40 pixels.
                        nScriptDx = pScriptData[offset];
                        nScriptDy = pScriptData[offset + 1];
                        // Scrolls work in pairs. The first sets nScriptLCDState 1 and, in scripts
                        // 66 to 77, counts nScriptLCDCnt up each frame. The second sets state 2,
                        // counts it down, and ends early once it drops below 0.
                        if (nScriptLCDState == 0)
                        {
                            nScriptLCDState = 1;
                            nScriptLCDCnt = 0;
                        } else if (nScriptLCDState == 1)
                        {
                            nScriptLCDState = 2;
                        }
                    }
                    // The scroll is done once both frame counts are reached. The skip uses 1
                    // because the opcode was already consumed.
                    if (nScriptCount >= pScriptData[offset + 2] && nScriptCount >= pScriptData[offset + 3])
                    {
                        nScriptState = 0;
                        nScriptOffset += Script_Skip(nScriptCode, 1);
                        if (nScriptLCDState == 2)
                        {
                            nScriptLCDState = 0;
                            nScriptLCDCnt = 0;
                        }
                        break;
                    }
                    if (nScript >= 66 && nScript <= 77)
                    {
                        if (nScriptLCDState == 1)
                        {
                            nScriptLCDCnt++;
                        } else if (nScriptLCDState == 2)
                        {
                            nScriptLCDCnt--;
                        }
                    }
                    if (nScriptLCDCnt >= 0)
                    {
                        if (nScriptCount < pScriptData[offset + 2])
                        {
                            nLCDMX1 -= nScriptDx;
                            nLCDMX2 -= nScriptDx;
                        }
                        if (nScriptCount < pScriptData[offset + 3])
                        {
                            nLCDMY1 -= nScriptDy;
                            nLCDMY2 -= nScriptDy;
                        }
                    } else {
                        nScriptState = 0;
                        nScriptOffset += Script_Skip(nScriptCode, 1);
                        if (nScriptLCDState == 2) {
                            nScriptLCDState = 0;
                            nScriptLCDCnt = 0;
                        }
                    }
                    nScriptCount++;
                    break;
                case 23://23 IF
                    // A nonzero argument restarts the script from offset 0; zero continues with
                    // the next command.
                    if (pScriptData[offset] != 0) 
                    {
                        nScriptOffset = 0;
                    }else{
                        nScriptOffset += Script_Skip(nScriptCode, 0);
                    }
                    LOOP_MARK =true;
                    break;
                case 24://24 Restart script
                    nScriptOffset = 0;
                    LOOP_MARK =true;
                    break;
                case 50:
                    // The popup handler's result decides whether the loop continues this frame;
                    // keys are cleared either way.
                    LOOP_MARK = cGame.m_pMenu.Popup_procSelling();
                    TSystem.clearAllKey();
                    break;
                case 51:
                    LOOP_MARK = cGame.m_pMenu.Popup_procBuying();
                    TSystem.clearAllKey();
                    break;
                case 52:
                    LOOP_MARK = cGame.m_pMenu.Popup_procSelling();
                    TSystem.clearAllKey();
                    break;
                case 53:
                    LOOP_MARK = cGame.m_pMenu.Popup_procBuying();
                    TSystem.clearAllKey();
                    break;
            }
        }
        while (LOOP_MARK );

        return key;
    }

    // Maps a key index to its bit mask; any other value is returned unchanged.
    int getKeyCode(int i) {
        switch (i) {
            case 0:
                return 1 << 0;
            case 1:
                return 1 << 1;
            case 2:
                return 1 << 2;
            case 3:
                return 1 << 3;
            case 4:
                return 1 << 4;
            case 5:
                return 1 << 5;
            case 6:
                return 1 << 6;
            case 7:
                return 1 << 7;
            case 8:
                return 1 << 8;
            case 9:
                return 1 << 9;
            case 10:
                return 1 << 10;
            case 11:
                return 1 << 11;
            case 12:
                return 1 << 12;
            case 13:
                return 1 << 13;
            case 14:
                return 1 << 14;
            case 15:
                return 1 << 15;
            case 16:
                // Indices 16 to 20 also set a lower key bit. Index 16, for example, gives 0x10004
                // (65540), which is the mask Map_keyProcMiniMap tests for up. Index 23 has no case
                // and comes back as 23.
                return 1 << 16 | 1 << 2;
            case 17:
                return 1 << 17 | 1 << 8;

            case 18:
                return 1 << 18 | 1 << 4;
            case 19:
                return 1 << 19 | 1 << 6;
            case 20:
                return 1 << 20 | 1 << 5;
            case 21:
                return 1 << 21;
            case 22:
                return 1 << 22;
            case 24:
                return 1 << 24;
            case 25:
                return 1 << 25;
        }
        return i;
    }

    static void CreateQuesteIcon() {
        checkQuestIcon(false);
    }

    /**
     * Finds the first layer of type 5 and gives each of its objects one bubble effect. When bClear
     * is false, new bubbles are created. Otherwise the existing chain from pEffect[1] is walked,
     * one link per object. That walk relies on the chain holding exactly one effect per object, in
     * object order. Types: 36 is waiting or no icon, 34 is the start bubble (ani 3), 35 is the
     * finish bubble (ani 2).
     */
    static void checkQuestIcon(boolean bClear) {
        int i, j, k;
        cActor pObj;
        cActor pNext = null;
        for (i = 0; i < nLayer; i++) {
            if (nLayerMobType[i] == 5) {
                // A first object with nType of 100 or more means this layer gets no quest icons at
                // all.
                if (pLayerMobObj[i][0].nType >= 100) {
                    return;
                }
                break;
            }
        }

        if (i != nLayer) {

            for (j = 0; j < nLayerMobObj[i]; j++) {
                pObj = pLayerMobObj[i][j];
                if (!bClear) {
                    cActor.Object_createEffect(pSpr[0], 7, 4, -1, 36, pObj.nX, pObj.nY, 1);
                    // The bubble just created is read back from pLastEffect[1]. 255 in nCount and
                    // nPrt marks it as not yet tied to any quest.
                    pNext = pLastEffect[1];
                    pNext.nCount = 255;
                    pNext.nPrt = 255;

                } else {
                    if (j == 0) {
                        pNext = pEffect[1];
                    } else {
                        pNext = pNext.pNextObj;
                    }
                }

                if (pNext.nType == 36) {
                    for (k = 0; k < CScript_nQuest; k++) {

                        if (pObj.nType == pQuest[k].m_nFinishNPC) {

                            // 如果是完成任务状态
                            if (CScript_pQuestState[k] == 4) {
                                pNext.nType = 35;
                                pNext.Object_setAni(2);
                                // This packs the layer above the low four bits and the object
                                // below them: i=3, j=5 gives 53. A j above 15 would spill into the
                                // layer bits.
                                pNext.nPrt = (i << 4) | j;
                                pNext.nCount = k;
                                break;
                            } else if (pQuest[k].m_nQuest == 2) { // 物品任务
                                if (CScript_pQuestState[k] == 3) {
                                    pNext.nType = 35;
                                    pNext.Object_setAni(2);
                                    pNext.nPrt = (i << 4) | j;
                                    pNext.nCount = k;
                                }
                                // 失败状态
                                if (CScript_pQuestState[k] == 5) {
                                } else
                                    break;
                            } else {
                                // For other quest kinds, state 3 records the quest index but
                                // leaves the bubble as type 36 with no icon.
                                if (CScript_pQuestState[k] == 3) {
                                    pNext.nCount = k;
                                    break;
                                }
                            }

                        }

                        // 任务未开始
                        if (pObj.nType == pQuest[k].m_nStartNPC && pQuest[k].m_nLevel <= m_pStatus.m_nLevel) {
                            // A start bubble needs a nonzero quest array entry and enough hero
                            // level, and the quest must not be started (state 0).
                            if (CScript_pQuestArray[k] != 0) {
                                if (CScript_pQuestState[k] == 0) {

                                    // 有任务时间限制并且任务时间限制器不为空时，不显示气泡图标，只显示倒计时
                                    if ((pQuest[k].m_nTimeLimit != 0) && (pQuestTimer != null)) {
                                        break;
                                    } else {
                                        // 第一层气泡
                                        pNext.nType = 34;
                                        pNext.Object_setAni(3);
                                        pNext.nPrt = (i << 4) | j;
                                        pNext.nCount = k;
                                        break;
                                    }

                                } else if (CScript_pQuestState[k] == 3 || CScript_pQuestState[k] == 4) {
                                    // 接到任务
                                    break;
                                }
                            }
                        }
                    }
                } else if (pNext.nType == 34) {
                    // 加入等待进度
                    if (pQuestTimer != null && pQuest[pNext.nCount].m_nTimeLimit != 0) {

                        pNext.nType = 36;
                        pNext.Object_setAni(4);
                        pNext.nCount = 0;
                        pNext.nFrame = 0;
                    }
                } else if (pNext.nType == 35) {
                    // A finish bubble for a timed quest reverts to the countdown once the quest
                    // state reaches 4 or more.
                    if ((pQuest[pNext.nCount].m_nTimeLimit > 0) && (CScript_pQuestState[pNext.nCount] >= 4)) {

                        pNext.nType = 36;
                        pNext.Object_setAni(4);
                        pNext.nCount = 0;
                        pNext.nFrame = 0;
                    }
                }

            }
        }
    }

    void layerUpdate(int nLayerType) {
        switch (nLayerType) {
            case 1:
                Map_ProcBackground();
                break;
            case 2:
            case 4:
            case 16:
                Object_ProcMap(nLayerType);
                break;
            case 3:
                Map_ProcTile();
                break;
            case 15:
                break;
            case 5:
                Object_ProcNPC(nLayerType);
                break;
            case 6:
                Object_ProcSwitch(nLayerType);
                break;
            case 7:
                Object_ProcBoard(nLayerType);
                break;
            case 8:
                Object_ProcJump(nLayerType);
                break;
            case 10:
                Object_ProcUbuntu(nLayerType);
                break;
            case 11:
                if (nMapCurr >= 102 && nMapCurr <= 111) {
                    Object_ProcMobDot(nLayerType);
                } else
                    Object_ProcMob(nLayerType);
                break;
            case 12:
                Object_ProcFly(nLayerType);
                break;
            case 13:
                Object_ProcBOSS(nLayerType);
                break;
            case 17:
                Object_ProcDrill(nLayerType);
                break;
            case 18:
                Object_ProcFire(nLayerType);
                break;
            default:
                Object_ProcMobNull(nLayerType);
                break;
        }

    }

    void layerPaint(int nLayerType) {
        switch (nLayerType) {
            case 1:
                Map_drawBackground();
                break;
            case 5:
                Object_drawNPCObject(nLayerType);
                break;
            case 2:
            case 16:
            case 4:
                Object_drawMapObject(nLayerType);
                break;
            case 15:
                break;
            case 3:
                Map_drawTile();
                break;
            case 13:
                Object_drawBossObject(nLayerType);
                break;
            default:
                Object_drawMobObject(nLayerType);
                break;
        }
    }

    static void Map_setTileAttr(int x, int y, int nAttr) {
        // Bits 6 and 7 hold the tile image bank and are kept. Only the low six attribute bits are
        // replaced, so nAttr must fit in 0x3f.
        CLayerTile_nAttr[y >> 4][x >> 4] &= 0xc0;
        CLayerTile_nAttr[y >> 4][x >> 4] |= nAttr;
    }

    static int Map_setStopPos(int nAttr, boolean bSign) {
        int offx;
        if (bSign) {
            // This snaps to 16-pixel tiles: with 37, true gives 32-2=30 and false gives 48+2=50,
            // two pixels outside the tile edge.
            offx = (nAttr & 0xfff0) - 2;
        } else {
            offx = ((nAttr + 16) & 0xfff0) + 2;

        }
        return offx;
    }

    static int Map_getTileAttr(int x, int y) {
        int bx, by;
        if ((x < 0) || (y < 0))
            return 0;
        bx = x >> 4;
        by = y >> 4;

        if ((bx >= nTileW) || (by >= nTileH))
            return 0;
        // Only the low six bits are returned. Positions left of, above or past the map read as 0.
        return CLayerTile_nAttr[by][bx] & 0x3f;
    }

    static int Map_getBaseTileX(int f, int x) {
        short[] baseX = { 0, 16, 16, 0 };
        short[] offsetX = { 0, 0, 0, 0, 8, -8, -8, 8 };
        // f selects the corner. The low two bits pick the base column, and f 4 to 7 also shift by
        // half a tile. f must be 0 to 7, or offsetX throws. Example: f=4, x=37 gives 32+8=40.
        return ((x + baseX[f & 3]) & 0xfff0) + offsetX[f];
    }

    static int Map_getBaseTileY(int f, int y) {
        short[] baseY = { 16, 0, 16, 0 };
        return ((y + baseY[f & 3]) & 0xfff0);
    }

    static int Map_getLandPosY(int bx, int by) {
        int x, y, dx;
        short TILE_TABLE_HEIGHT[] = { 8, 13, 4 };
        x = bx;
        dx = -16;
        // search left of the start first, then right of it
        for (;;) {
            x += dx;
            if (by < 0)
                y = 0xfe;
            else if (by >= nMapH)
                y = 0;
            else
                y = Map_getTileAttr(x, by);

            if (y >= 20 && y <= 22) {
                // Slopes 20, 21 and 22 land 8, 13 and 4 pixels into the tile row, and attribute 60
                // lands at 8. Those are also the default.
                return (by & 0xfff0) + TILE_TABLE_HEIGHT[y & 3];
            }
            if (y == 60) {
                return (by & 0xfff0) + TILE_TABLE_HEIGHT[0];
            }
            if (y >= 20) {
                continue;
            }
            if (dx > 0) {
                break;
            }
            x = bx;
            dx = 16;
        }
        return (by & 0xfff0) + TILE_TABLE_HEIGHT[0];
    }

    static void Map_setLCDPos() {
        int x = nLCDX;
        int y = nLCDY;
        if (bScroll) {

            // The camera moves only when the hero leaves the dead zone [nLCDMX1, nLCDMX2]. The
            // result is then clamped to the scroll bounds, and horizontal scrolling happens only
            // when bScroll is set.
            if (s_hero.nX < nLCDX + nLCDMX1)
                x = s_hero.nX - nLCDMX1;
            else if (s_hero.nX > nLCDX + nLCDMX2)
                x = s_hero.nX - nLCDMX2;
            if (x < nLCDBX1) {
                nLCDX = nLCDBX1;
            } else if (x > nLCDBX2) {
                nLCDX = nLCDBX2;
            } else {
                nLCDX = x;
            }
        }

        if (s_hero.nY < nLCDY + nLCDMY1)
            y = s_hero.nY - nLCDMY1;
        else if (s_hero.nY > nLCDY + nLCDMY2)
            y = s_hero.nY - nLCDMY2;
        if (y < nLCDBY1) {
            nLCDY = nLCDBY1;
        } else if (y > nLCDBY2) {
            nLCDY = nLCDBY2;
        } else {
            nLCDY = y;
        }

    }

    void Map_ProcBackground() {
        Image pImg = CLayerBack_pImg;
        int width;
        if (pImg != null) {
            width = pImg.getWidth();
            // Layers 1 and 2 advance only while layer 0 has a positive speed. Once a layer is
            // wholly past the left of the view, it restarts at the right edge.
            if (nDX[0] > 0) {
                if ((nScrollX[0] -= nDX[0]) <= -width) {
                    nScrollX[0] += width;
                }
                if ((nScrollX[1] -= nDX[1]) + nMapW <= nLCDX)
                    nScrollX[1] = nLCDX + nLCDW;
                if ((nScrollX[2] -= nDX[2]) + nMapW <= nLCDX)
                    nScrollX[2] = nLCDX + nLCDW;
            }
        }
    }

    void Map_ProcTile() {
    }

    void Map_drawBackgroundImage() {
        Image pImg = CLayerBack_pImg;
        if (pImg != null) {
            int width, sx, sy;
            width = pImg.getWidth();
            sy = pImg.getHeight();

            // The background moves at a quarter of the camera speed. Java's % can return a
            // negative value, so the do-while may start left of the screen and always draws at
            // least once.
            sx = (nScrollX[0] - (nLCDX >> 2)) % width;
            if (nMapCurr == 25 || nMapCurr == 111) {
                // Maps 25 and 111 follow the camera vertically. All others anchor to nLCDBY2, so
                // their background stays fixed vertically.
                sy = CLayerBack_nY - nLCDY;
            } else {
                sy = CLayerBack_nY - nLCDBY2;
            }
            if (nKeyCount > 0) {
                // Shake offsets apply only for nKeyCount 1 to 5. A value of 6 or more throws.
                sx += (new int[] { -2, 2, -1, -1, 2, -1 })[nKeyCount];
                sy += (new int[] { 1, 1, -2, 2, -1, 0 })[nKeyCount];
            }
            do {
                s_g.drawImage(pImg, sx, sy, 0);
                sx += width;
            } while (sx < (GAME_WIDTH));

        }
    }

    void Map_drawFillRect() {
        int sy, ch, cw, x, y;
        short i;

        cw = nLCDW;
        if (CLayerBack_pImgBG == null) {
            // The colour 255,0,255 turns the two fill bands off.
            if ((CLayerBack_nR != (short) 0xff) || (CLayerBack_nG != 0) || (CLayerBack_nB != (short) 0xff)) {
                int sy2;

                s_g.setColor(CLayerBack_nR, CLayerBack_nG, CLayerBack_nB);
                if (nMapCurr == 25 || nMapCurr == 111) {
                    sy = CLayerBack_nY1 - nLCDY;
                    sy2 = CLayerBack_nY2 - nLCDY;
                } else {
                    sy = CLayerBack_nY1 - nLCDBY2;
                    sy2 = CLayerBack_nY2 - nLCDBY2;
                }
                s_g.fillRect(0, sy, cw, CLayerBack_nH1);
                s_g.fillRect(0, sy2, cw, CLayerBack_nH2);
            }
        } else {
            if (nMapCurr == 25 || nMapCurr == 111) {
                sy = CLayerBack_nY - nLCDY;
            } else {
                sy = CLayerBack_nY - nLCDBY2;
            }
            ch = sy;
            i = CLayerBack_nPalInfo;
            // tile the background image upwards in 421-pixel rows
            for (y = ch - 421; ch >= 0; y -= 421) {
                if (y < GAME_HEIGHT) {
                    x = 0;
                    do {
                        s_g.drawImage(CLayerBack_pImgBG, x, y, 0);
                        x += 10;
                    } while (x < GAME_WIDTH);
                }
                i--;
                ch = y;
            }

        }
    }

    void Map_drawBackground() {
        if (bDungeon) {
            s_g.setColor(0, 0, 0);
            s_g.fillRect(0, 0, nLCDW, nLCDH);
        } else {

            Map_drawFillRect();
            Map_drawBackgroundImage();

        }
    }

    void Map_drawSkillEffectBackground() {
        // Only the low five bits count. 0-3 give black at level 4, 4 gives black at level 3, and
        // 5-6 give white at level 3. From 15 to 30, the low four bits pick the same way: 20 gives
        // 4 and so black at level 3. 7-14, 15 and 31 draw nothing.
        short nSkID = (short) (nSkillEffect & 0x1f);
        if (nSkID < 15) {
            if (nSkID < 4) {
                fillRectAlpha(0, 0, LCDW, LCDH, 0x0, 0x0, 0x0, 4);
            } else if (nSkID == 4) {
                fillRectAlpha(0, 0, LCDW, LCDH, 0x0, 0x0, 0x0, 3);
            } else if (nSkID < 7) {
                fillRectAlpha(0, 0, LCDW, LCDH, 0xFF, 0xFF, 0xFF, 3);
            }

        } else if (nSkID < 31) {
            nSkID &= 0xf;
            if (nSkID < 4) {
                fillRectAlpha(0, 0, LCDW, LCDH, 0x0, 0x0, 0x0, 4);
            } else if (nSkID < 6) {
                fillRectAlpha(0, 0, LCDW, LCDH, 0x0, 0x0, 0x0, 3);
            } else if (nSkID == 6) {
                fillRectAlpha(0, 0, LCDW, LCDH, 0xFF, 0xFF, 0xFF, 3);
            }
        }

    }

    void Map_drawTile() {
        int sx, startBx, bx, by;
        int id, id2, tw, fl;
        int tx, ty, anchor;
        int w, h;

        bx = ((nLCDX) + 1) >> 4;
        by = ((nLCDY) + 1) >> 4;
        // This is the pixel offset of the first tile: nLCDX=37 gives bx=2, tx=32-38=-6.
        tx = (bx << 4) - ((nLCDX) + 1);
        ty = (by << 4) - ((nLCDY) + 1);
        sx = (tx);
        startBx = bx;
        w = nLCDW;
        h = nLCDH;

        if (nKeyCount > 0) {
            sx += (new int[] { -2, 2, -1, -1, 2, -1 })[nKeyCount];
            ty += (new int[] { 1, 1, -2, 2, -1, 0 })[nKeyCount];
            w += (new int[] { -2, 2, -1, -1, 2, -1 })[nKeyCount];
            h += (new int[] { 1, 1, -2, 2, -1, 0 })[nKeyCount];
        }
        do {
            tx = sx;
            bx = startBx;
            do {
                // 255 marks an empty cell. Bit 7 picks the flipped image set, and the attribute's
                // top two bits pick the bank.
                if (CLayerTile_nImg[by][bx] != 255) {
                    id = (short) (CLayerTile_nImg[by][bx] & 0x7f);
                    id2 = (CLayerTile_nAttr[by][bx] >> 6);
                    fl = (CLayerTile_nImg[by][bx] >> 7);
                    tw = 0;
                    anchor = (1 << fl);

                    if (anchor == 1) {
                        tw = 0;
                    } else {
                        tw = 1;
                    }
                    s_g.drawImage(CLayerTile_pImg[id2][tw][id], tx, ty, 0);
                }
                bx++;
                tx += 16;
            } while (tx < w);
            by++;
            // Rows past the map repeat the last row instead of reading out of bounds. Columns are
            // not clamped.
            if (by >= CLayerTile_nImg.length - 1) {
                by = (CLayerTile_nImg.length - 1);
            }
            ty += 16;
        } while (ty < h);

        if (nMapLayer == 255) {
            Map_drawSkillEffectBackground();
        }
    }

    static void Map_initMiniMap() {
        // The mini map shows 80 by 40 tiles centred on the hero.
        m_pMenu.miniX = (s_hero.nX >> 4) - 40;
        m_pMenu.miniY = (s_hero.nY >> 4) - 20;
        if (m_pMenu.miniX < 0) {
            m_pMenu.miniX = 0;
        } else if (m_pMenu.miniX > nTileW - 80) {
            m_pMenu.miniX = nTileW - 80;
        }

        if (m_pMenu.miniY < 0) {
            m_pMenu.miniY = 0;
        } else if (m_pMenu.miniY > nTileH - 40) {
            m_pMenu.miniY = nTileH - 40;
        }
        // On maps smaller than 80 or 40 tiles, the upper clamp goes negative, so 0 is applied
        // again.
        if (m_pMenu.miniX < 0)
            m_pMenu.miniX = 0;
        if (m_pMenu.miniY < 0)
            m_pMenu.miniY = 0;

        // The world map data holds width and height in bytes 0 and 1, then the w*h grid, then an
        // x,y pair per map starting with map 1. With w=10, h=8 and map 3, n is 80+2+4=86.
        int n = m_pHero.pWorldMap[0] * m_pHero.pWorldMap[1] + 2 + ((nMapCurr - 1) << 1);
        m_pMenu.worldX = m_pHero.pWorldMap[n];
        m_pMenu.worldY = m_pHero.pWorldMap[n + 1];

    }

    static void Map_keyProcMiniMap() {
        if (m_pMenu.nMenu1 == 12 && m_pMenu.nMenu4 != 13) {
            // 32768 is 1<<15, and 1048608 is 1<<20|1<<5, the mask for key index 20.
            if (TSystem.IsKeyRelease(32768)) {
                bPopup = false;
                switchState(6);
            } else if (TSystem.IsKeyRelease(KEY_SELECT)) {
                m_pMenu.bRefresh = true;
                // This parses as (nMenu2+1)&1 and toggles between the mini map and the world map.
                m_pMenu.nMenu2 = m_pMenu.nMenu2 + 1 & 1;
                m_pMenu.nMenu6 = 0;
            }
        } else {
            if (TSystem.IsKeyRelease(32768)) {
                m_pMenu.nMenu1 = 3;
                m_pMenu.nMenu6 = 0;
                m_pMenu.nMenu4 = 0;
                TSystem.setCurScreen(14);
                return;
            }
        }

        if (m_pMenu.nMenu2 == 0) {
            // MiniMap
            if (TSystem.IsKeyHoldRelease(KEY_LEFT)) {
                m_pMenu.miniX -= 3;
                if (m_pMenu.miniX < 0)
                    m_pMenu.miniX = 0;
            } else if (TSystem.IsKeyHoldRelease(KEY_RIGHT)) {
                // Maps narrower than 80 tiles, or shorter than 40, cannot scroll that way. The
                // method returns.
                if (nTileW < 80)
                    return;
                m_pMenu.miniX += 3;
                if (m_pMenu.miniX > nTileW - 80)
                    m_pMenu.miniX = nTileW - 80;
            } else if (TSystem.IsKeyHoldRelease(KEY_UP)) {
                m_pMenu.miniY -= 3;
                if (m_pMenu.miniY < 0)
                    m_pMenu.miniY = 0;
            } else if (TSystem.IsKeyHoldRelease(KEY_DOWN)) {
                if (nTileH < 40)
                    return;
                m_pMenu.miniY += 3;
                if (m_pMenu.miniY > nTileH - 40)
                    m_pMenu.miniY = nTileH - 40;
            }
        } else {
            // Scroll WorldMap
            byte[] pData = m_pHero.pWorldMap;
            int i = 2;
            int w = m_pHero.pWorldMap[0];
            int h = m_pHero.pWorldMap[1];
            int ox = m_pMenu.worldX;
            int oy = m_pMenu.worldY;
            // The grid starts at byte 2. Cells valued 2 join nodes horizontally and 1 vertically.
            // Nodes sit two cells apart, so each move steps by 2.
            i = oy * w;
            if (TSystem.IsKeyRelease(KEY_LEFT)) {
                if (ox > 1) {

                    if (pData[2 + ox - 1 + i] == 2 && pData[2 + ox - 2 + i] != 0) {
                        m_pMenu.worldX -= 2;
                    }
                }
            } else if (TSystem.IsKeyRelease(KEY_RIGHT)) {
                if (ox < w - 2) {
                    if (pData[2 + ox + 1 + i] == 2) {
                        m_pMenu.worldX += 2;
                    }
                }
            } else if (TSystem.IsKeyRelease(KEY_UP)) {
                if (oy > 1) {
                    if (pData[2 + ox + i - w] == 1) {
                        m_pMenu.worldY -= 2;
                    }
                }
            } else if (TSystem.IsKeyRelease(KEY_DOWN)) {
                if (oy < h - 2) {
                    if (pData[2 + ox + i + w] == 1 && pData[2 + ox + i + w * 2] != 0) {
                        m_pMenu.worldY += 2;
                    }

                }
            }
        }
    }
	
	static void Map_drawMiniMap()
	{
		ASprite pSpr = m_pHero.pSprShadow;
		int hx = 0;
		int hy = 0;
		
		int pPal = 7;
		
		int w = 160;
		int h = 80;
		
		int x = (nLCDW - w) >> 1;
		int y = ((nLCDH - h) >> 1) + 9;
		
		boolean bHero = false;
		
		// Each tile is a 2x2 pixel dot, so the 160x80 window shows 80x40 tiles. A map 30 tiles
		// high gives oh = 60, so the window shrinks to 60 and moves down by 10.
		int oh = nTileH << 1;
		if(oh < h){
			h = oh;
			y += (80 - oh) >> 1;
		}
		
		setColor(0x30, 0x55, 0xAD);
		fillRect(x, y, w, h);
		
		setColor(0x30, 0x55, 0xAD);
		fillRect(x - 2, y - 24, 164, 24);
		fillRect(x - 2, y + h, 164, 5);
		
		fillRect(x - 5, y - 21, 5, h + 23);
		fillRect(x + w, y - 21, 5, h + 23);
		
		setColor(0xFF, 0xFF, 0xFF);
		fillRect(x +2, y - 21, 156, 18);
		fillRect(x, y - 19, 2, 14);
		fillRect(x + w - 2, y - 19, 2, 14);
		
		// nMapCurr is one-based.
		String pStr = pMap[nMapCurr-1].name;
		int ox = String_getWidth(pStr);
		drawString(pStr, x + (80 - (ox>>1)),y-18, 0, PIC_FONT_SMALL, 0);
		
		Sprite_drawSprite(pSpr, pPal, 6, 0, x + 160 - 16, y - 18);
		Sprite_drawSprite(pSpr, pPal, 15, 0, x + 4, y - 20);
		
		setClip(x - 1, y - 1, 162, h + 2);
		
		// Narrowing happens only after the title bar is drawn, so the bar keeps its full 164 px
		// width.
		int ow = nTileW << 1;
		if(ow < w){
			w = ow;
			x += (160 - ow) >> 1;
		}
				
		ox = x;
		ow = w;
		int i = ow >> 1;
		
		int oy = y;
		oh = h;
		int i1 = oh >> 1;
		
		
		setColor(0, 0, 0);
		fillRect(ox - 1, oy - 1, ow + 2, oh + 2);
		
		
		
		int nAttr;
		int nAttrBak = 0;
		
		// The end tile is exclusive and clamped to the map size. The do-while loops read at least
		// one tile, so miniX and miniY must lie inside the map.
		w = m_pMenu.miniX + 80;
		h = m_pMenu.miniY + 40;
		
		if(w > nTileW)
			w = nTileW;
		
		if(h > nTileH)
			h = nTileH;
		
		
		int sx, sy;
		sy = m_pMenu.miniY;
		do{			
			x = ox;
			sx = m_pMenu.miniX;
			do{
				nAttr = CLayerTile_nAttr[sy][sx];
				nAttr &= 0x3f;
				// A tile with no image is still dotted when its attribute is in 20..59, unless the
				// tile read just before had attribute 60. nAttrBak is not reset at row ends.
				// Attribute 19 is never dotted.
				if(CLayerTile_nImg[sy][sx] != 255
					|| (
							!(nAttr < 20 || nAttr >= 60 )
						&& nAttrBak != 60
						)
				){
					if(nAttr >= 20){
						setColor(0xFC, 0xB0, 0x02);
					}else{
						setColor(81, 77, 95);
					}
					if(nAttr != 19)
						fillRect(x, y, 2, 2);
				}
				nAttrBak = nAttr;
				x+=2;
			}while(++sx < w);
			y+=2;
		}while(++sy < h);		
		
		
		
		// A second pass draws the markers over all dots, so tiles drawn later cannot cover them.
		sy = m_pMenu.miniY;
		y = oy;
		do{			
			x = ox;
			sx = m_pMenu.miniX;
			do{
				
				nAttr = CLayerTile_nAttr[sy][sx];
				nAttr &= 0x3f;
				if(nAttr == 51)
				{
					Sprite_drawSprite(pSpr, pPal, 7, 0, x, y + 1);
				}else 
				if(nAttr >= 55
						&& nAttr <= 58
				)
				{
					Sprite_drawSprite(pSpr, pPal, 10, 0, x, y + 1);
				}
				
				// Hero position is shifted by 4 to get tile indices, so there are 16 units per
				// tile.
				if(sx == (s_hero.nX >> 4) 
					&& sy == (s_hero.nY >> 4))
				{
					bHero = true;
					hx = x;
					hy = y + 1;
				}
				
				x+=2;
			}while(++sx < w);
			y+=2;
		}while(++sy < h);
		
		// The hero is drawn last so no marker covers it.
		if(bHero)
			Sprite_drawSprite(pSpr, pPal, 9, 0, hx, hy + 1);
		
		// Arrows appear only where more map lies past the 80x40 view.
		if(m_pMenu.miniX > 0) {
			Sprite_drawSprite(pSpr, pPal, 11, m_pMenu.nMenu6, ox, oy + (oh >> 1));
		}
		if(m_pMenu.miniX < nTileW - 80) {
			Sprite_drawSprite(pSpr, pPal, 12, m_pMenu.nMenu6, ox + ow, oy + (oh >> 1));
		}
		if(m_pMenu.miniY > 0) {
			Sprite_drawSprite(pSpr, pPal, 13, m_pMenu.nMenu6, ox + (ow >> 1), oy);
		}
		if(m_pMenu.miniY< nTileH - 40) {
			Sprite_drawSprite(pSpr, pPal, 14, m_pMenu.nMenu6, ox + (ow >> 1), oy + oh);
		}		
		
		// The shared animation counter cycles 0..15 and feeds the arrow frames.
		if(++m_pMenu.nMenu6 > 15) {
			m_pMenu.nMenu6 = 0;
		}
		
		setClipNormal();
	}
	
	static void Map_drawWorldMap()
	{
		ASprite pSpr = m_pHero.pSprShadow;
		int pPal = 7;
		
		byte[] pData = m_pHero.pWorldMap;
		
		int[] nMap = pQuest[Status.m_pQuest[m_pMenu.key13][m_pMenu.nMenu3].m_nQuestNum].m_nMap;
			
		int w = 160;
		int h = 130;
		
		int x = (nLCDW - w) >> 1;
		int y = ((nLCDH - h) >> 1) + 9;
		
		int[] qx = new int[6];
		int[] qy = new int[6];
		int nq = 0;	
		
		// World map data holds the width at [0] and the height at [1], then one byte per cell row
		// by row from index 2. Map numbers stored there are one-based, hence the decrement below.
		int nCurrMap = pData[(m_pMenu.worldX + 2) + m_pMenu.worldY * pData[0]];
		
		nCurrMap -= 1;
		
		boolean bLeft = false;
		boolean bRight = false;
		
		boolean bUp = false;
		boolean bDown = false;
		
		m_pMenu.bRefresh = true;
		
		
		int n = 0;
		
		int nAni = 0;
		
		// With nMenu4 at 13 the frame grows by 13 px below for a text line and marker, and moves
		// up 8 px.
		if(m_pMenu.nMenu4 == 13){
			y -= 8;
			n = 13;
		}
		
		int alpha;
		
		if(m_pMenu.nMenu1 == 12){
			alpha = 1;
		}else{
			alpha = 4;
		}
				
		fillRectAlpha(x, y, w, h, 0, 0, 0, alpha);
		
		setColor(0x30, 0x55, 0xAD);
		fillRect(x - 2, y - 24, 164, 24);
		fillRect(x - 2, y + h, 164, n + 5);
		
		fillRect(x - 5, y - 21, 5, h + n + 23);
		fillRect(x + w, y - 21, 5, h + n + 23);
		
		if(m_pMenu.nMenu4 == 13){
			drawString(m_pMenu.m_pStr[232], x + 22, y + h + 3, 0);
			Sprite_drawSprite(m_pMenu.m_pSprMain, pPal, 29, 0, x + 10, y + h + 16);
		}
		
		
		setColor(0xFF, 0xFF, 0xFF);
		fillRect(x +2, y - 21, 156, 18);
		fillRect(x, y - 19, 2, 14);
		fillRect(x + w - 2, y - 19, 2, 14);
		
		
		String pStr = pMap[nCurrMap].name;
		
		int skip = String_getWidth(pStr);
		
		drawString(pStr, x + (80 - (skip>>1)), y-17, 0, PIC_FONT_SMALL, 0);
		
		Sprite_drawSprite(pSpr, pPal, 6, 0, x + 160 - 16, y - 18);
		Sprite_drawSprite(pSpr, pPal, 15, 0, x + 4, y - 20);
		
		setClip(x, y, w, h);
		
		
		int ox = x;
		int oy = y;
		
		
		// The view keeps the cursor 80 px from the left and 65 px from the top, and stops
		// scrolling near an edge. A map 20 cells wide gives i = 280 - 80 = 200, so cursor columns
		// 0..5 pin the left edge and 15 on pin the right edge.
		int i = (pData[0] * 14) - 80;
		int j = w >> 1;
		x = m_pMenu.worldX * 14;
		
		if(x < j) {
			x = ox + 13;
			bRight = true;
		}else if(x > i) {
			x = ox - i + 80;
			bLeft = true;
		}else {
			x = ox - (x - 80);
			bRight = true;
			// In the middle both arrows are shown, since more map lies on each side.
			bLeft = bRight;
		}
		
		
		
		i = (pData[1] * 14) - 65;
		j = h >> 1;
		y = m_pMenu.worldY * 14;
		
		if(y < j) {
			y = oy + 13;
			bDown = true;
		}else if(y > i) {
			y = oy - i + 65;
			bUp = true;
		}else {
			y = oy - (y - 65);
			bDown = true;
			bUp = bDown;
		}
		
		// From here ox and oy hold the scrolled position of cell (0,0), not the frame corner. The
		// frame corner is recomputed before the arrows are drawn.
		ox = x;
		oy = y;
		
		skip = 2;
		
		j = 0;
		int nFrame = m_pMenu.nMenu6 & 1;
		do
		{			
			
			i = 0;
			x = ox;
			do
			{
				
				
					
				if(pData[skip] != 0)
				{
					
					// Quest targets are matched only on even cells. nMap lists up to six map codes
					// and ends at the first zero.
					if(m_pMenu.nMenu4 == 13
						&& (i & 1) == 0
						&& (j & 1) == 0
					){
						int nMapCode = pData[(i + 2) + (pData[0] * j)];
						for(int k = 0; k < 6; k++){
							if(nMap[k] == 0){
								break;
							}
							if(nMapCode == nMap[k]){
								qx[nq] = x;
								qy[nq] = y;
								nq++;
								break;
							}
						}						
					}
					
					
					// The cursor cell only picks its animation here. It is drawn after the loop so
					// it lies above every cell.
					if(i == m_pMenu.worldX
						&&	j == m_pMenu.worldY	
					) /* 인물아이콘*/
					{
						if(pData[skip] == 2){
							nAni = 17;
						}else if(pData[skip] == 23){
							nAni = 19;
						}else if(pData[skip] == 61){
							nAni = 21;
						}else if(pData[skip] == 68){
							nAni = 23;
						}else{
							nAni = 24;
						}
					}else
					if((i & 1) == 0
						&&	(j & 1) == 0
					) /* 도시 타일 아이콘 */
					{
						
					
						// Cells with even column and row are towns; the other cells are path tiles
						// between them.
						if(pData[skip] == 2){
							n = 16;
						}else
						if(pData[skip] == 23){
							n = 18;
						}else
						if(pData[skip] == 61){
							n = 20;
						}else
						if(pData[skip] == 68){
							n = 22;
						}else{
							n = 25;
						}
						Sprite_drawSprite(pSpr, pPal, n, 0, x, y);
					}else
					/* 맵 타일 아이콘 */
					if(pData[skip]	== 3)
					{
						Sprite_drawSprite(pSpr, pPal, 29, 0, x, y + 14);
						Sprite_drawSprite(pSpr, pPal, 27, 0, x, y);
					}
					else
					{
						// Other path codes map to sprite frames offset by 26.
						Sprite_drawSprite(pSpr, pPal, pData[skip] + 26, 0, x, y);
					}
					
				}
					
				x += 14;
				skip++;
			}
			while(++i < pData[0]);
			y+=14;
		}while(++j < pData[1]);
		
		Sprite_drawSprite(pSpr, pPal, nAni, nFrame, ox + (m_pMenu.worldX * 14), oy + (m_pMenu.worldY * 14));
		
		for(i = 0; i<nq; i++)
		{	
			Sprite_drawSprite(m_pMenu.m_pSprMain, pPal, 29, 0, qx[i] , qy[i]);
		}
		
		// Reset to the fixed frame corner, because the arrows follow the window and not the
		// scrolled grid.
		x = (nLCDW - w) >> 1;
		y = ((nLCDH - h) >> 1) + 9;
		
		if(m_pMenu.nMenu1 != 12) {
			y += 33;
		}
		if(m_pMenu.nMenu4 == 13){
			y -= 8;
		}
		
		
		if(bLeft)
			Sprite_drawSprite(pSpr, pPal, 11, m_pMenu.nMenu6, x, y + 65);
		
		if(bRight)
			Sprite_drawSprite(pSpr, pPal, 12, m_pMenu.nMenu6, x + w - 1, y + 65);
		
		if(bUp)
			Sprite_drawSprite(pSpr, pPal, 13, m_pMenu.nMenu6, x + 80, y);
		
		if(bDown)
			Sprite_drawSprite(pSpr, pPal, 14, m_pMenu.nMenu6, x + 80, y + h - 1);
		
		
		if(++m_pMenu.nMenu6 > 15) {
			m_pMenu.nMenu6 = 0;
		}
		
		setClipNormal();
	}
	
	
	private static void LoadPicFonts(int iFont) {
		// The index is relative to the smallest font, and it also indexes PIC_FONTS_FILENAME and
		// CHAR_H_SC.
		int i = iFont - PIC_FONT_SMALL;
		if(PIC_FONTS > i){
			InputStream is = null;
			try {
				is = Util.GetResourceAsStream(PIC_FONTS_FILENAME[i]);
				s_picFonts[i] = new PicFont();
				s_picFonts[i].load(is);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}
		}
		
		// Line height is glyph size plus 2 px of spacing, the same as drawText uses.
		CHAR_H_SC[i] = (byte)(s_picFonts[cGame.getPicFonts(i)].fontSize() + 2);
	}

	/**
	 * An out-of-range font id is clamped to the nearest valid one, e.g. -1 becomes 0.
	 */
	public static final int getPicFonts(int fontId) {
		if (fontId < 0)
			fontId = 0;
		else if (fontId >= cGame.PIC_FONTS)
			fontId = cGame.PIC_FONTS - 1;

		return fontId;
	}
	
	static final byte getCHAR_H(int font) {
		
		
		return CHAR_H_SC[font];
	}
	
	private static final void drawText(String str, int x, int y, int anchor, int font, int pal) {
		drawText(s_g, str, 0, str.length(), x, y, anchor, font, pal);
	}
	
	public static void drawText(Graphics g, String str, int start, int end, int x, int y, int anchor, int font, int pal) {
		int iFont = getPicFonts(font);

		s_picFonts[iFont].setColor(pal);

		drawText(g, str, start, end, x, y, anchor, font);
	}
	public static void drawText(Graphics g, String str, int start, int end, int x, int y, int anchor, int font) {
		int iFont = getPicFonts(font);
		
		int fontH = s_picFonts[iFont].fontSize() + 2;

		int str_h = fontH;
		int str_m_h = fontH - 1;

		int str_w = getImageStringLen_sc(str.substring(start, end), iFont);
		
		_last_text_len = str_w;
		
		// anchor bits: 8 right, 1 horizontal centre, 0x20 bottom, 2 vertical centre
		if ((anchor & 8) != 0)
			x -= str_w;
		else if ((anchor & 1) != 0)
			x -= str_w >> 1;

		if ((anchor & 0x20) != 0)
			y -= str_h;
		else if ((anchor & 2) != 0)
			y -= str_m_h >> 1;

		for (int i = start; i < end; i++) {
			char ch = str.charAt(i);

			if (ch == '\n') {
				// line breaks are not drawn
			} else if (ch == '\\') {
				// A backslash takes the next character as a palette digit 0..7 and consumes it.
				// Any other value leaves the colour unchanged.
				int setpal = str.charAt(++i) - '0';
				if (setpal < 8)
					s_picFonts[iFont].setColor(setpal);
			} else if (ch == ' ') {
				x += CHAR_W_FIX_SC[iFont];
			} else {
				s_picFonts[iFont].drawChar(g, ch, x, y);
				x += s_picFonts[iFont].charWidth(ch) + 2;
			}

		}

	}

	private static int getCharOffset_sc(char ch) {
		int index = 0;
		index = s_picFonts[0].charIndex(ch);
		return index;
	}

	/**
	 * 이미지폰트의 문자열 길이를 구한다.
	 */
	private static int getImageStringLen_sc(String str, int type) {
		int len = 0;

		int strlen = str.length();

		int iFont = getPicFonts(type);

		for (int i = 0; i < strlen; i++) {

			char ch = str.charAt(i);

			// Measurement must follow drawText's spacing: escapes take no width, and each glyph
			// adds a 2 px gap.
			if (ch == '\\') {
				i++;
			} else if (ch == ' ' || ch == '^' || ch == '|' || ch == '~' || ch == '$') {
				int charWidth = CHAR_W_FIX_SC[iFont];
				len += charWidth;
			} else {
				len += s_picFonts[iFont].charWidth(ch) + 2;
			}

		}

		return len;
	}

	private static final int getFrameWidth_sc(int font, char ch) {
		int iFont = getPicFonts(font);

		return s_picFonts[iFont].charWidth(ch);
	}
	
	private static final int getImageStringLen(String str, int type) {
		return getImageStringLen_sc(str,  type);
	}
	
	
	void Layer_InitUI()
	{

		CLayerUI_pImg = Image_createImage("ui.bm");
		// The UI image is centred horizontally on LCDW.
		CLayerUI_nX = (LCDW - CLayerUI_pImg.getWidth()) >> 1;
		CLayerUI_nY = 0;
		
		
		
		CLayerUI_nStrItem = 0;
		CLayerUI_nStrCount = 0;
		CLayerUI_nStrIndex = 0;
		CLayerUI_nStr = 0;
		
		CLayerUI_nItemColor = new short[10];

		CLayerUI_nCount = new int[11];
		CLayerUI_pString = new String[10];
		
		CLayerUI_pImgFace = Image_createImagePal("ui_face00.bm", 8);
		
		int[] is = {6, 2};
		// Same as new int[6][2].
		CLayerUI_nBuf = (int[][])Array.newInstance(int.class, is);
	}
	
	static void drawNumberUI(Image pImg, int x, int y, int num, int nArray)
	{
		final int NHEIGHT = 7;
		final int NW = 6;
		int dx = NW;
		int sx = 183;
		int sy = 40;
		
		int n;
		int dec;	
		
		// Finds the digit count and the top power of ten. For example, 345 gives n = 3 and dec =
		// 100.
		if(num > 99999999){
			n = 9;
			dec = 100000000;
		}else if(num > 9999999) {
			n = 8;
			dec = 10000000;
		}else if(num > 999999){
			n = 7;
			dec = 1000000;
		}else if(num > 99999){
			n = 6;
			dec = 100000;
		}else if(num > 9999){
			n = 5;
			dec = 10000;
		}else if(num > 999){
			n = 4;
			dec = 1000;
		}else if(num > 99){
			n = 3;
			dec = 100;
		}else if(num > 9){
			n = 2;
			dec = 10;
		}else{
			n = 1;
			dec = 1;
		}
		
		// nArray 1 puts the last digit at x, and 2 centres the digits. With 345 and mode 1, x
		// moves left by 12.
		if(nArray == 1) {
			x -= (n-1) * (dx);
		}else if(nArray == 2) {
			x -= ((n-1) * dx) >> 1;
		}
		
		int num2;
		do
		{
			num2 = num / dec;			
			// Digit glyphs are 5 px wide and lie side by side from x 183 in the image. Each digit
			// advances 6 px.
			drawRegion(pImg, x, y, NW - 1, NHEIGHT, sx + (num2 * (NW - 1)), sy, 0);
			num -= (num2 * dec);
			dec /= 10;
			x += dx;
			
		}while(dec > 0);
		
	}
	
	
	static void Layer_drawUIFace(int x, int y, boolean bLevel)
	{
		
		Image pImg = CLayerUI_pImg;
		
		
				
		if(bLevel) {
			drawRegion(pImg, x + 2, y + 26, 44, 12, 196, 49, 0);
		}
		
		
		int n = s_hero.nClass;
		// Class 0 has no icon; class n uses the 15 px column n-1.
		if(n != 0)
			drawRegion(pImg, x, y + 23, 15, 15, (n - 1) * 15, 46, 0);
		
		n = m_pStatus.m_nLevel;
		drawNumberUI(pImg, x + 28, y + 29, n, 0);
		
		pImg = CLayerUI_pImgFace;
		
		// The face image's bottom edge is placed at y + 26.
		drawImage(pImg, x, y + 26 - CLayerUI_pImgFace.getHeight(), 0);
		
	}
	
	
	void Layer_drawUI1(boolean bView)
	{
		
		int x = 0;
		int y = CLayerUI_nY;
		
		Image pImg = CLayerUI_pImg;
		
		int dx = nLCDW - pImg.getWidth();
		int tx  = 49;
		// The middle strip is tiled in 37 px pieces. The end caps drawn next cover any overhang.
		do
		{
			drawRegion(pImg, tx, y, 37, 0, 49, 0, 0);
			tx += 37;
		}while(tx < nLCDW - 123);
		
		drawRegion(pImg, x, y, 49, 0, 0, 0, 0); //왼쪽 시작 부분
		drawRegion(pImg, nLCDW - 123, y, 123, 0, 117, 0, 0); //오른쪽 끝 부분
		
		
		int i, j, m, n;
		
		
		if(bView)
		{
			j = 114;
			// The monster HP bar is up to 114 px long and is drawn leftwards from tx. For example,
			// 30 of 60 HP gives 57 px.
			m = j * (CLayerUI_nMonHP1) / CLayerUI_nMonHP2;
			
			
			if(m != 0)
			{
				tx = x + dx + 237;
				int ty = y + 3; 
				drawRegion(pImg, tx, ty, 1, 3, 72, 46, 0);
				
				
				for(i = 1; i < m - 2; i++)
					drawRegion(pImg, tx - i, ty, 1, 3, 71, 46, 0);
				
				i = 5;
				
				if(i > m)
					i = m;
				
				if(i != 0)
					drawRegion(pImg, tx - m, ty, i, 3, 45, 46, 0);
			}
			
		}
		
		
		
		
		// hp
		
		x += 48;
		y += 8;
		
		// Bars are dx + 70 px long at full value, and always full in stage mode. With dx + 70 =
		// 140 and 50 of 100 HP, m is 70.
		m = dx + 70;
		
		if(m_pMenu.bStage)
		{
			n = m;
		}else{
			n = m_pStatus.m_pStat[0].cStat;
			m = n * m / m_pStatus.getTotalHP();
		}
		
		
		// Each bar is a 1 px left cap, 1 px body columns and a right cap of up to 6 px, shortened
		// for very short bars.
		if(m != 0)
		{
			j = 0;
			
			i = j * 23;
			
			
			
			drawRegion(pImg, x, y, 1, 6, i, 0, 0);
			
			for(i = 1; i < m - 2; i++)
				drawRegion(pImg, i + 48, y, 1, 6, 1, 0, 0);
			
			i = 6;
			
			if(i > m)
				i = m;
			
			if(i != 0)
				drawRegion(pImg, (m + 49 - i), y, i, 6, 23 - i, 0, 0);
		}
		
		
		// sp
		
		m = dx + 70;
		
		
		
		if(m_pMenu.bStage)
		{
			n = m;
		}else{
			n = m_pStatus.m_pStat[1].cStat;
			m = n * m / m_pStatus.getTotalSP();
		}
		
		y += 11;
		
		
		if(m != 0)
		{
			drawRegion(pImg, x, y, 1, 6, 92, 0, 0);
			
			for(i = 1; i < m - 2; i++)
				drawRegion(pImg, i + 48, y, 1, 6, 93, 0, 0);
			
			i = 6;
			
			if(i > m)
				i = m;
			
			if(i != 0)
				drawRegion(pImg, (m + 49 - i), y, i, 6, 115 - i, 0, 0);
		}
		
		
		// exp 
		
		m = dx + 70;
		
		
		
		if(m_pMenu.bStage)
		{
			n = m;
		}else{
			n = m_pStatus.m_nExp[1];
			m = n * m / m_pStatus.m_nExp[2];
		}
		
		
		y += 11;
		
		
		
		if(m != 0)
		{
			drawRegion(pImg, x, y, 1, 6, 115, 0, 0);
			
			for(i = 1; i < m - 2; i++)
				drawRegion(pImg, i + 48, y, 1, 6, 116, 0, 0);
			
			i = 6;
			
			if(i > m)
				i = m;
			
			if(i != 0)
				drawRegion(pImg, (m + 49 - i), y, i, 6, 138 - i, 0, 0);
		}
		
		x =  50;
		
		
		y = 0;
		
		y += CLayerUI_nY;
		
		
		y += 5;
		drawRegion(pImg, x, y, 15, 7, 138, 0, 0);
		y += 11;
		drawRegion(pImg, x, y, 15, 7, 153, 0, 0);
		y += 11;
		drawRegion(pImg, x, y, 15, 7, 168, 0, 0);
		
		
		
		// The skill point notice blinks: it shows for 8 of every 16 ticks.
		if(Status.m_nSkillPoint != 0 && ((nMainTimer & 0xf) < 8))
			drawRegion(pImg, 51, y - 35, 42, 9, 49, 52, 0);
		
	}
    /*
    * 主游戏类
    */
    void Layer_drawUI() {
        int i, j, k, m, x, y, w, h;
        int[] nSkillNum = new int[]{
                12, 8, 8};
        // Banner cycle: each string shows for 45 frames, and from frame 31 it scrolls up by one
        // pixel per frame for the last 14.
        if (CLayerUI_nStr != 0) {
            if (CLayerUI_nMonHP1 >= 0 && CLayerUI_nMonHP2 > 0) {
            }
            // While a popup is open the counter is held, so the banner freezes instead of
            // advancing.
            if (!bPopup) {
                CLayerUI_nStrCount++;
            }
            if (CLayerUI_nStrCount <= 45) {
                i = 0;
                m = 18;
                // Only the last string shrinks the band: its height m goes from 18 at frame 31
                // down to 4 at frame 45.
                if (CLayerUI_nStrCount >= 31 && CLayerUI_nStrIndex == CLayerUI_nStr - 1) {
                    i = CLayerUI_nStrCount - 31;
                    m -= i;
                }
                CLayerUI_pStr = CLayerUI_pString[CLayerUI_nStrIndex];
                w = String_getWidth(CLayerUI_pStr, PIC_FONT_SMALL);
                j = CLayerUI_nY - i;
                fillRectAlpha(0, 0, GAME_WIDTH, m, 0, 0, 0, 5);
                // For any string but the last, it scrolls down out of view while the next string
                // enters below it.
                if (CLayerUI_nStrIndex != CLayerUI_nStr - 1 && CLayerUI_nStrCount >= 31) {
                    j += CLayerUI_nStrCount - 31;
                }
                drawString(CLayerUI_pStr, GAME_WIDTH - 65 - w, j + 6, 0, PIC_FONT_SMALL, 1);
                if (CLayerUI_nMonHP1 == -100) {
                    x = 50;
                    y = j + 1;
                    drawString(CLayerUI_pString[9], x, y, 0, PIC_FONT_SMALL, 1);

                    y = CLayerUI_nY;
                }
                if (CLayerUI_nStrIndex != CLayerUI_nStr - 1 && CLayerUI_nStrCount >= 31) {
                    CLayerUI_pStr = CLayerUI_pString[CLayerUI_nStrIndex + 1];
                    w = String_getWidth(CLayerUI_pStr);
                    w -= 5;
                    drawString(CLayerUI_pStr, GAME_WIDTH - 65 - w, j + 14 + 1, 0, PIC_FONT_SMALL, 1);
                }
            }

            // At frame 45 the next string starts; past the last one, both index and count drop to
            // 0, which hides the banner.
            if (CLayerUI_nStrCount == 45) {
                CLayerUI_nStrCount = 0;
                if (++CLayerUI_nStrIndex >= CLayerUI_nStr) {
                    CLayerUI_nStrIndex = CLayerUI_nStr = 0;
                }

                // Slot 9 carries an extra line drawn only when nMonHP1 is -100, so it is cleared
                // with each string change.
                CLayerUI_nMonHP1 = 0;
                CLayerUI_pString[9] = null;
            }


        }

        // The tip ticker shows only when no script runs and the screen effect is outside 100..109.
        if (m_pMenu.m_pTip != null && pScriptData == null && (CEffectScreen_nType < 100 || CEffectScreen_nType > 109)) {
            h = 17;
            w = GAME_WIDTH;
            // The tip starts 30 px left of the right edge and moves 2 px per main-timer tick.
            i = w - 30;
            i -= nMainTimer << 1;
            // j is the tip's right edge; once it goes negative the text is off screen.
            j = i + String_getWidth(m_pMenu.m_pTip) - 5;
            if (j >= 0) {
                fillRectAlpha(0, 22, GAME_WIDTH, h, 0, 0, 0, 3);
                drawString(m_pMenu.m_pTip, i, 26, 0, PIC_FONT_SMALL, 1);
            } else {
                // After that the band shrinks by half the overshoot; with h = 17, an overshoot of
                // 34 px gives 0 and ends the tip.
                k = h - (Util.ABS(j) >> 1);
                if (k < 0) {
                    k = 0;
                    m_pMenu.m_pTip = null;
                }

                fillRectAlpha(0, 22, GAME_WIDTH, k, 0, 0, 0, 3);
            }
            y = CLayerUI_nY;
        }

        j = 0;
        k = 1;
        // Item notices fill slots 1..nStrItem; i counts down, so slot 1 is drawn lowest at y = 80
        // + (nStrItem - 1) * 14.
        for (i = CLayerUI_nStrItem; i > 0; i--, k++) {
            if (--CLayerUI_nCount[k] == 0) {
                CLayerUI_nStrItem--;
                // j is only set when notices remain; if the last one expires, nothing needs
                // shifting.
                if (CLayerUI_nStrItem > 0) {
                    j = k + 1;
                }
            }


            m = 5;
            y = 80 + (i - 1) * 14;
            // Four copies offset by one pixel form an outline, then the text is drawn on top in
            // colour 6.
            drawString(CLayerUI_pString[k], 4, y, 0, PIC_FONT_SMALL, 0);
            drawString(CLayerUI_pString[k], 6, y, 0, PIC_FONT_SMALL, 0);
            drawString(CLayerUI_pString[k], m, y - 1, 0, PIC_FONT_SMALL, 0);
            drawString(CLayerUI_pString[k], m, y + 1, 0, PIC_FONT_SMALL, 0);
            drawString(CLayerUI_pString[k], m, y, 0, PIC_FONT_SMALL, 6);
        }

        // Entries from j onward are copied down to start at slot 1, and everything before j is
        // dropped. This keeps the list in expiry order with slot 1 expiring first.
        if (j != 0) {
            for (m = 0; m < CLayerUI_nStrItem; m++) {
                CLayerUI_pString[m + 1] = CLayerUI_pString[j + m];
                CLayerUI_nCount[m + 1] = CLayerUI_nCount[j + m];
                CLayerUI_nItemColor[m + 1] = CLayerUI_nItemColor[j + m];
            }
        }

        // Cooldowns and buffs only tick while no popup or screen effect is active, so they pause
        // during those.
        if (!bPopup && CEffectScreen_nType == 0) {
            // Each of the three skill rows has 12, 8 and 8 cooldown slots (nSkillNum).
            for (i = 0; i < 3; i++) {
                for (j = 0; j < nSkillNum[i]; j++) {
                    if (Status.m_pSkillCoolTime[i][j] != 0) {
                        Status.m_pSkillCoolTime[i][j]--;
                    }
                }
            }

            if (Status.m_nPortionCoolTime > 0) {
                Status.m_nPortionCoolTime--;
            }

            i = 0;
            for (; i < 6; i++) {
                // Each of the 6 buff slots holds an id in [0] and frames left in [1]; 0 frames
                // means the slot is empty.
                if (CLayerUI_nBuf[i][1] > 0) {
                    if (--CLayerUI_nBuf[i][1] == 0) {
                        CLayerUI_nBuf[i][0] = 0;
                        // A buff ending can lower the HP/SP totals, so current values are clamped
                        // to the new totals.
                        if (m_pStatus.m_pStat[0].cStat > m_pStatus.getTotalHP()) {
                            m_pStatus.m_pStat[0].cStat = m_pStatus.getTotalHP();
                        }

                        if (m_pStatus.m_pStat[1].cStat > m_pStatus.getTotalSP()) {
                            m_pStatus.m_pStat[1].cStat = m_pStatus.getTotalSP();
                        }

                        CLayerUI_nBufNum--;
                    }
                }
            }
        }

        if (CLayerBack_nTimer > 0) {
            i = CLayerBack_nTimer - 1;
            // nQuest is 1-based; 0 means no quest is waiting.
            if (--CLayerBack_nTimer == 0 && CLayerBack_nQuest > 0) {
                j = CLayerBack_nQuest - 1;
                // Quests with a time limit, and indexes 90..100, get no follow-up message.
                if (pQuest[j].m_nTimeLimit == 0 && (j < 90 || j > 100)) {
                    CLayerBack_pStr = m_pMenu.m_pStr[301] + pQuest[j].name + m_pMenu.m_pStr[131];
                    // The follow-up message runs for 50 frames and clears the pending quest so it
                    // shows only once.
                    CLayerBack_nTimer = 50;
                    CLayerBack_nQuest = 0;
                }
            }

            Sprite_drawSprite(m_pMenu.m_pSprMain, m_pMenu.m_pPal, 86, 0, GAME_WIDTH_HALF, 35);
            drawString(CLayerBack_pStr, GAME_WIDTH_HALF, 44, 1, PIC_FONT_SMALL, 1);
            // The decrement above is undone while a screen effect runs, so the timer pauses.
            if (CEffectScreen_nType != 0) {
                CLayerBack_nTimer++;
            }
        }

    }

    void updateNewUI() {
        int i;
        // A release of touch key 257 opens the GameLive home, or starts the account flow in state
        // 12. The rest of the UI update is skipped that frame.
        if (TSystem.IsTouchKeyRelease(257)) {
            if(GameLive.isLogin()) {
                MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
            } else {
                AccountManager.init();
                AccountManager.isCallFromMenu = false;
                switchState(12);
            }
        } else {

            updateGameDircetion();
            s_Sprite[9].update();
            int anm;
            // A new face animation is picked only once the current one ends. s_ui2_switch stays
            // set, but s_ui2_talk lasts for a single pick.
            if (s_Sprite[9].isEnd()) {
                if (s_ui2_switch && (TSystem.IsKeyRelease(KEY_SELECT) || s_Sprite[9].getActionIdx() != 18 && s_Sprite[9].getActionIdx() != 19)) {
                    anm = 19;
                } else if (s_ui2_switch) {
                    anm = 18;
                } else if (s_ui2_talk && (TSystem.IsKeyRelease(KEY_SELECT) || s_Sprite[9].getActionIdx() != 20 && s_Sprite[9].getActionIdx() != 21)) {
                    anm = 21;
                    s_ui2_talk = false;
                } else if (s_ui2_talk) {
                    anm = 20;
                    s_ui2_talk = false;
                } else if (TSystem.IsKeyRelease(KEY_SELECT)) {
                    anm = 8;
                } else {
                    anm = 7;
                }
                s_Sprite[9].setAction(anm);
            }
            if (s_skillKeyIsEffect) {
                // Skill buttons use sprites 4..8, one key mask each; the pressed animation 10 is
                // chosen only when the previous animation has ended.
                for (i = 0; i < 5; i++) {
                    s_Sprite[i + 4].update();
                    if (!s_Sprite[i + 4].isEnd()) {
                        continue;
                    }
                    boolean iskeypressed = false;
                    switch (i) {
                        case 0:
                            iskeypressed = TSystem.IsKeyRelease(2048);
                            break;
                        case 1:
                            iskeypressed = TSystem.IsKeyRelease(1);
                            break;
                        case 2:
                            iskeypressed = TSystem.IsKeyRelease(1024);
                            break;
                        case 3:
                            iskeypressed = TSystem.IsKeyRelease(512);
                            break;
                        case 4:
                            iskeypressed = TSystem.IsKeyRelease(128);
                            break;
                        default:
                            break;
                    }
                    if (iskeypressed) {
                        anm = 10;
                    } else {
                        anm = 9;
                    }
                    s_Sprite[i + 4].setAction(anm);
                }
            }
            s_Sprite[11].update();
            if (s_Sprite[11].getActionIdx() == 13 && s_Sprite[11].isEnd()) {
                s_Sprite[11].setAction(11);
            }

            s_Sprite[13].update();
            // The HP and SP bars are 134 px wide, e.g. 50 of 200 HP gives 33 px; the totals must
            // be non-zero.
            s_UI_HP_len = m_pStatus.m_pStat[0].cStat * 134 / m_pStatus.getTotalHP();
            s_UI_SP_len = m_pStatus.m_pStat[1].cStat * 134 / m_pStatus.getTotalSP();

            // Experience is a 0..100 width, e.g. 30 of 120 gives 25; m_nExp[2] must be non-zero.
            s_UI_Exp_len = m_pStatus.m_nExp[1] * 100 / m_pStatus.m_nExp[2];
            // Below one third of total HP the gauge switches to animation 16.
            if (m_pStatus.m_pStat[0].cStat < m_pStatus.getTotalHP() / 3) {
                s_Sprite[13].setAction(16, false);
            } else {
                s_Sprite[13].setAction(15, false);
            }
            if (s_isLevelUp) {
                s_Sprite[27].update();
                // The score is submitted once the level-up animation finishes, and the flag is
                // cleared so it happens only once.
                if (s_Sprite[27].isEnd()) {
                    MainActivity.reportStartup();
                    s_isLevelUp = false;
                }
            }
        }

    }

    void drawNewUI() {
        //newUI
        updateNewUI();
        int x, y;
        if (s_skillKeyIsEffect) {
            for (int i = 0; i < 5; i++) {
                s_Sprite[i + 4].draw(s_g, s_skillPosX, (i) * 75 + 42, (byte) 0);
            }
        }
        int i, j, k, classIdx;
        // nClass is 1-based with 5 hotkeys per class; the icons for that class start at index 25 +
        // classIdx * 5.
        classIdx = s_hero.nClass - 1;
        k = classIdx * 5;
        j = k + 25;
        x = SCREEN_WIDTH - 47;
        y = 42;
        int dx = 0;
        for (i = 0; i < 5; i++) {
            // Slot 0 is drawn lowest, 300 px below slot 4.
            dx = (4 - i) * 75;
            // Class 0 has no hotkeys, so k and j, which would be negative, are never used.
            if (s_hero.nClass != 0) {
                if (Status.m_pHotKey[k + i].m_nType == 0) {
                    continue;
                }
                drawImage(Item.m_pImgIcon[j + i], x, y + dx, 3);
                // Types 4 and 5 show the stack count of the linked item in m_pItem[1].
                if (Status.m_pHotKey[k + i].m_nType == 5 || Status.m_pHotKey[k + i].m_nType == 4) {
                    Item p = Status.m_pItem[1][Status.m_pHotKey[k + i].m_nNum];
                    m_pMenu.drawNumberMini(x + 17, y + dx + 17, p.m_nNum, 0);
                }
                if (Status.m_pHotKey[k + i].m_nType == 6) {
                    Menu.Popup_drawCoolTime(x, y + dx, classIdx + 1, i, true);
                } else {
                    Menu.Popup_drawCoolTime(x, y + dx, classIdx + 1, i, false);
                }
            }
            if (s_hero.nState == 1) {
                fillRectAlpha(x + dx, 60, 18, 18, 0, 0, 0, 3);
            }
        }

        drawGameDirection();
        s_Sprite[9].draw(s_g, SCREEN_WIDTH - 92, SCREEN_HEIGHT - 56, (byte) 0);//face

        s_Sprite[10].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 40, (byte) 0);//box


        drawScale(CLayerUI_pImgFace, SCREEN_WIDTH_HALF + 4, SCREEN_HEIGHT - 40 - 2, 3, 1.5f);

        s_Sprite[11].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 40, (byte) 0);//界面
        s_Sprite[12].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 40, (byte) 0);//界面

        // The HP bar is revealed from the centre leftwards by s_UI_HP_len px, starting 70 px left
        // of the centre.
        setClip(SCREEN_WIDTH_HALF - 70 - s_UI_HP_len, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        s_Sprite[13].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 40, (byte) 0);//界面
        // SP and experience are revealed rightwards, SP from 70 px and experience from 28 px right
        // of the centre.
        setClip(0, 0, SCREEN_WIDTH_HALF + 70 + s_UI_SP_len, SCREEN_HEIGHT);
        s_Sprite[14].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 40, (byte) 0);//界面
        setClip(0, 0, SCREEN_WIDTH_HALF + 28 + s_UI_Exp_len, SCREEN_HEIGHT);
        s_Sprite[23].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 40, (byte) 0);//界面

        // The clip must be reset before the remaining sprites are drawn.
        setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        // Digit sprites use action 39 + digit; one to three digits are laid out 8 px apart around
        // SCREEN_WIDTH_HALF - 46.
        int lvX3, lvX2, lvX1, lvNum = m_pStatus.m_nLevel;
        if (lvNum < 10) {
            s_Sprite[24].setAction(lvNum + 39);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 46, SCREEN_HEIGHT - 11, (byte) 0);//level
        } else if (lvNum < 100) {
            lvX1 = lvNum % 10;
            lvX2 = lvNum / 10;
            s_Sprite[24].setAction(lvX1 + 39);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 46 + 4, SCREEN_HEIGHT - 11, (byte) 0);//level
            s_Sprite[25].setAction(lvX2 + 39);
            s_Sprite[25].draw(s_g, SCREEN_WIDTH_HALF - 46 - 4, SCREEN_HEIGHT - 11, (byte) 0);//level
        } else {
            lvX3 = lvNum / 100;
            lvNum = lvNum % 100;
            lvX2 = lvNum / 10;
            lvX1 = lvNum % 10;
            s_Sprite[24].setAction(lvX1 + 39);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 46 + 8, SCREEN_HEIGHT - 11, (byte) 0);//level
            s_Sprite[25].setAction(lvX2 + 39);
            s_Sprite[25].draw(s_g, SCREEN_WIDTH_HALF - 46, SCREEN_HEIGHT - 11, (byte) 0);//level
            s_Sprite[26].setAction(lvX3 + 39);
            s_Sprite[26].draw(s_g, SCREEN_WIDTH_HALF - 46 - 8, SCREEN_HEIGHT - 11, (byte) 0);//level
        }

        if (s_isLevelUp) {
            s_Sprite[27].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 40, (byte) 0);//界面
        }

        s_Sprite[15].draw(s_g, 37, 57, (byte) 0);//排名按钮

        // This sprite is drawn before it is updated, so it shows last frame's animation step.
        s_Sprite[178].draw(s_g, 112, 57, (byte) 0);//排名按钮
        s_Sprite[178].update();

        if (s_buttonGameLive != null) {
            s_buttonGameLive.paint(s_g);
        }
    }

    void drawGameDirection() {
        s_Sprite[29].draw(s_g, 20, 318, (byte) 0);
    }

    void updateGameDircetion() {
        // The first held mask wins, so the order of these checks sets the direction priority.
        if (TSystem.IsKeyHold(KEY_UP)) {
            s_Sprite[29].setAction(3);
        } else if (TSystem.IsKeyHold(KEY_DOWN)) {
            s_Sprite[29].setAction(7);
        } else if (TSystem.IsKeyHold(KEY_LEFT)) {
            s_Sprite[29].setAction(5);
        } else if (TSystem.IsKeyHold(KEY_RIGHT)) {
            s_Sprite[29].setAction(1);
        } else if (TSystem.IsKeyHold(2)) {
            s_Sprite[29].setAction(4);
        } else if (TSystem.IsKeyHold(8)) {
            s_Sprite[29].setAction(2);
        } else {
            s_Sprite[29].setAction(0);
        }
    }

    void updateIGM_UI() {
        //menu
        if (TSystem.IsKeyRelease(KEY_UP)) {
            s_Sprite[16].setAction(22);
        } else if (s_Sprite[16].isEnd()) {
            s_Sprite[16].setAction(26);
        }
        //menu
        if (TSystem.IsKeyRelease(KEY_DOWN)) {
            s_Sprite[16].setAction(25);
        } else if (s_Sprite[16].isEnd()) {
            s_Sprite[16].setAction(26);
        }
        //menu
        if (TSystem.IsKeyRelease(KEY_LEFT)) {
            s_Sprite[16].setAction(23);
        } else if (s_Sprite[16].isEnd()) {
            s_Sprite[16].setAction(26);
        }
        //menu
        if (TSystem.IsKeyRelease(KEY_RIGHT)) {
            s_Sprite[16].setAction(24);
        } else if (s_Sprite[16].isEnd()) {
            s_Sprite[16].setAction(26);
        }
        s_Sprite[16].update();


        if (TSystem.IsKeyRelease(32768)) {
            s_Sprite[17].setAction(30);
        } else if (s_Sprite[17].isEnd()) {
            s_Sprite[17].setAction(29);
        }
        s_Sprite[17].update();

        if (TSystem.IsKeyRelease(KEY_SELECT)) {
            s_Sprite[18].setAction(28);
        } else if (s_Sprite[18].isEnd()) {
            s_Sprite[18].setAction(27);
        }
        s_Sprite[18].update();

        if (TSystem.IsKeyRelease(2048)) {
            s_Sprite[21].setAction(36);
        } else if (s_Sprite[21].isEnd()) {
            s_Sprite[21].setAction(35);
        }
        s_Sprite[21].update();
        if (TSystem.IsKeyRelease(1024)) {
            s_Sprite[22].setAction(38);
        } else if (s_Sprite[22].isEnd()) {
            s_Sprite[22].setAction(37);
        }
        s_Sprite[22].update();


        if (TSystem.IsKeyRelease(1)) {
            s_Sprite[28].setAction(52);
        } else if (s_Sprite[28].isEnd()) {
            s_Sprite[28].setAction(51);
        }
        s_Sprite[28].update();

    }

    void drawIGM() {

        if (s_stateCurrent == 8) {
            m_pMenu.Popup_NewDrawMenuPopup();
            if (nScriptCode == 8) {
                Layer_NewPaintMessagePopup(pScriptStr, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF);
            }

        } else if (s_stateCurrent == 7) {

            // Script codes 50 and up dim the whole screen before the shop popup; 50 and 52 show
            // selling, 51 and 53 buying.
            if (nScriptCode >= 50) {
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xB1080808);
                if (nScriptCode == 50)
                    m_pMenu.Popup_NewDrawSelling();
                else if (nScriptCode == 51) {
                    m_pMenu.Popup_NewDrawBuying();
                } else if (nScriptCode == 52) {
                    m_pMenu.Popup_NewDrawSelling();
                } else if (nScriptCode == 53) {
                    m_pMenu.Popup_NewDrawBuying();
                }
            }
            if (nScriptCode == 8) {
                drawNewUI();
            } else if (nScriptCode == 9 || nScriptCode == 20) {
                drawScriptUI();
            }

        } else if (s_stateCurrent == 9) {
            if (CEffectScreen_nType == 201) {
                drawNewUI();
            } else if (CEffectScreen_nType == 203) {
                drawScriptUI();
            } else if (CEffectScreen_nType == 200) {
                drawScriptUI();
            }
        }
    }

    // Builds the button layouts for the menu screens.
    void loadButtonIGM() {
        int i;
        int j;
        TScreen newCrystalLayout = new TScreen(6);
        // The first nine entries (ids 0 to 6, 117 and 7) recur with identical positions at the
        // start of the create-character, UIC_LIF, quest, create-city, help and IGM layouts. Moving
        // one means editing every copy. Slot order is not id order: slot 3 holds id 4 and slot 4
        // holds id 3.
        TButton[] buttonIGMPlayCrystal = new TButton[] {
            new TButton(0, SCREEN_WIDTH_HALF - 104, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(1, SCREEN_WIDTH_HALF - 32, SCREEN_HEIGHT_HALF - 221, 66, 68),
            new TButton(2, SCREEN_WIDTH_HALF + 44, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(4, SCREEN_WIDTH_HALF + 118, SCREEN_HEIGHT_HALF - 217, 66, 68),
            new TButton(3, SCREEN_WIDTH_HALF + 189, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(5, SCREEN_WIDTH_HALF + 265, SCREEN_HEIGHT_HALF - 218, 66, 68),
            new TButton(6, SCREEN_WIDTH_HALF + 300, SCREEN_HEIGHT_HALF - 131, 66, 68),
            new TButton(117, SCREEN_WIDTH_HALF - 407, SCREEN_HEIGHT_HALF - 149, 95, 83),
            new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77),
        };

        TScreen newCreateCharLayout = new TScreen(7);

        TButton[] buttonCreateChar = new TButton[] {
        		new TButton(0, SCREEN_WIDTH_HALF - 104, SCREEN_HEIGHT_HALF - 187, 66, 68),
                new TButton(1, SCREEN_WIDTH_HALF - 32, SCREEN_HEIGHT_HALF - 221, 66, 68),
                new TButton(2, SCREEN_WIDTH_HALF + 44, SCREEN_HEIGHT_HALF - 187, 66, 68),
                new TButton(4, SCREEN_WIDTH_HALF + 118, SCREEN_HEIGHT_HALF - 217, 66, 68),
                new TButton(3, SCREEN_WIDTH_HALF + 189, SCREEN_HEIGHT_HALF - 187, 66, 68),
                new TButton(5, SCREEN_WIDTH_HALF + 265, SCREEN_HEIGHT_HALF - 218, 66, 68),
                new TButton(6, SCREEN_WIDTH_HALF + 300, SCREEN_HEIGHT_HALF - 131, 66, 68),
                new TButton(117, SCREEN_WIDTH_HALF - 407, SCREEN_HEIGHT_HALF - 149, 95, 83),
                new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77),
                
                new TButton(8, SCREEN_WIDTH_HALF - 212, SCREEN_HEIGHT_HALF - 93, 62, 66),
                new TButton(9, SCREEN_WIDTH_HALF - 212, SCREEN_HEIGHT_HALF - 27, 62, 66),
                new TButton(10, SCREEN_WIDTH_HALF - 212, SCREEN_HEIGHT_HALF + 40, 62, 66),
                new TButton(11, SCREEN_WIDTH_HALF - 212, SCREEN_HEIGHT_HALF + 107, 62, 66),
                new TButton(12, SCREEN_WIDTH_HALF - 285, SCREEN_HEIGHT_HALF + 10, 62, 66),
                new TButton(13, SCREEN_WIDTH_HALF - 142, SCREEN_HEIGHT_HALF - 29, 62, 66),
                new TButton(14, SCREEN_WIDTH_HALF - 142, SCREEN_HEIGHT_HALF + 41, 62, 66)
        };

        TScreen newUICLIF = new TScreen(9);
        TButton[] buttonUIC_LIF = new TButton[38];

        buttonUIC_LIF[0] = new TButton(0, SCREEN_WIDTH_HALF - 104, SCREEN_HEIGHT_HALF - 187, 66, 68);
        buttonUIC_LIF[1] = new TButton(1, SCREEN_WIDTH_HALF - 32, SCREEN_HEIGHT_HALF - 221, 66, 68);
        buttonUIC_LIF[2] = new TButton(2, SCREEN_WIDTH_HALF + 44, SCREEN_HEIGHT_HALF - 187, 66, 68);
        buttonUIC_LIF[3] = new TButton(4, SCREEN_WIDTH_HALF + 118, SCREEN_HEIGHT_HALF - 217, 66, 68);
        buttonUIC_LIF[4] = new TButton(3, SCREEN_WIDTH_HALF + 189, SCREEN_HEIGHT_HALF - 187, 66, 68);
        buttonUIC_LIF[5] = new TButton(5, SCREEN_WIDTH_HALF + 265, SCREEN_HEIGHT_HALF - 218, 66, 68);
        buttonUIC_LIF[6] = new TButton(6, SCREEN_WIDTH_HALF + 300, SCREEN_HEIGHT_HALF - 131, 66, 68);
        buttonUIC_LIF[7] = new TButton(117, SCREEN_WIDTH_HALF - 407, SCREEN_HEIGHT_HALF - 149, 95, 83);
        buttonUIC_LIF[8] = new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77);
        buttonUIC_LIF[9] = new TButton(17, SCREEN_WIDTH_HALF - 247, SCREEN_HEIGHT_HALF - 109, 116, 33);
        buttonUIC_LIF[10] = new TButton(18, SCREEN_WIDTH_HALF - 108, SCREEN_HEIGHT_HALF - 109, 116, 33);
        buttonUIC_LIF[11] = new TButton(19, SCREEN_WIDTH_HALF + 30, SCREEN_HEIGHT_HALF - 109, 116, 33);

        // Fills slots 12 to 35 with a 4-row by 6-column grid using ids 20 to 43, a 76-pixel column
        // step and a 57-pixel row step. For example, i = 1, j = 2 writes slot 20 with id 28 at
        // (half - 114, half - 16). The last cell, slot 35, gets id 43 at (half + 114, half + 98).
        // The slot offset 12 must equal the number of fixed entries before the grid, or the grid
        // overwrites them.
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 6; j++) {
                buttonUIC_LIF[i * 6 + j + 12] = new TButton(i * 6 + j + 20, SCREEN_WIDTH_HALF - 266 + j * 76, SCREEN_HEIGHT_HALF - 73 + i * 57, 52, 52);
            }
        }

        buttonUIC_LIF[36] = new TButton(140, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF - 42, 63, 63);
        buttonUIC_LIF[37] = new TButton(141, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF + 39, 63, 63);

        TScreen newComonShopLayout = new TScreen(54);
        // The five entries with ids 80 to 84 are anchored to the right edge at x = SCREEN_WIDTH -
        // 79, not to the screen centre. Their y values are fixed at 10, 85, 160, 235 and 310, in
        // 75-pixel steps from the top. The same column appears in the skill-info layout.
        TButton[] buttonCommonShop = {
            new TButton(45, SCREEN_WIDTH_HALF - 245, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(46, SCREEN_WIDTH_HALF - 54, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(7, SCREEN_WIDTH_HALF + 119, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(140, SCREEN_WIDTH_HALF - 360, SCREEN_HEIGHT_HALF - 44, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF - 360, SCREEN_HEIGHT_HALF + 40, 63, 63),
            new TButton(80, SCREEN_WIDTH - 47 - 32, 10, 65, 65),
            new TButton(81, SCREEN_WIDTH - 47 - 32, 85, 65, 65),
            new TButton(82, SCREEN_WIDTH - 47 - 32, 160, 65, 65),
            new TButton(83, SCREEN_WIDTH - 47 - 32, 235, 65, 65),
            new TButton(84, SCREEN_WIDTH - 47 - 32, 310, 65, 65)
        };

        TScreen newBuySkillLayout = new TScreen(10);
        // Same five entries, in the same order and positions, as the first five of
        // buttonCommonShop.
        TButton[] buttonBuySkill = {
            new TButton(45, SCREEN_WIDTH_HALF - 245, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(46, SCREEN_WIDTH_HALF - 54, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(7, SCREEN_WIDTH_HALF + 119, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(140, SCREEN_WIDTH_HALF - 360, SCREEN_HEIGHT_HALF - 44, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF - 360, SCREEN_HEIGHT_HALF + 40, 63, 63)
        };

        TScreen NewQuestsLayout = new TScreen(11);
        TButton[] btnQuest = new TButton[29];
             
        btnQuest[0] = new TButton(0, SCREEN_WIDTH_HALF - 104, SCREEN_HEIGHT_HALF - 187, 66, 68);
        btnQuest[1] = new TButton(1, SCREEN_WIDTH_HALF - 32, SCREEN_HEIGHT_HALF - 221, 66, 68);
        btnQuest[2] = new TButton(2, SCREEN_WIDTH_HALF + 44, SCREEN_HEIGHT_HALF - 187, 66, 68);
        btnQuest[3] = new TButton(4, SCREEN_WIDTH_HALF + 118, SCREEN_HEIGHT_HALF - 217, 66, 68);
        btnQuest[4] = new TButton(3, SCREEN_WIDTH_HALF + 189, SCREEN_HEIGHT_HALF - 187, 66, 68);
        btnQuest[5] = new TButton(5, SCREEN_WIDTH_HALF + 265, SCREEN_HEIGHT_HALF - 218, 66, 68);
        btnQuest[6] = new TButton(6, SCREEN_WIDTH_HALF + 300, SCREEN_HEIGHT_HALF - 131, 66, 68);
        btnQuest[7] = new TButton(117, SCREEN_WIDTH_HALF - 407, SCREEN_HEIGHT_HALF - 149, 95, 83);
        btnQuest[8] = new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77);

        // A 3-row by 4-column grid written to slots 13 to 24 with ids 47 to 58, 123 pixels between
        // columns and 56 between rows. Cell i = 2, j = 3 is slot 24, id 58, at (half + 131, half +
        // 44).
        for (i = 0; i < 3; i++) {
            for (j = 0; j < 4; j++) {
                btnQuest[i * 4 + j + 13] = new TButton(i * 4 + j + 47, SCREEN_WIDTH_HALF - 238 + j * 123, SCREEN_HEIGHT_HALF - 68 + i * 56, 52, 52);
            }
        }

        // Unlike the rest of this layout, these four use absolute screen coordinates. They do not
        // shift with SCREEN_WIDTH_HALF or SCREEN_HEIGHT_HALF.
        btnQuest[25] = new TButton(85, 130, 131, 112, 31);
        btnQuest[26] = new TButton(86, 269, 133, 112, 31);
        btnQuest[27] = new TButton(87, 410, 129, 136, 36);
        btnQuest[28] = new TButton(88, 576, 130, 112, 32);


        TScreen newSkillUpgradeLayout = new TScreen(12);
        TButton[] buttonSkillUpgrade = new TButton[9];
        buttonSkillUpgrade[0] = new TButton(79, SCREEN_WIDTH_HALF - 268, SCREEN_HEIGHT_HALF + 152, 118, 53);
        buttonSkillUpgrade[1] = new TButton(7, SCREEN_WIDTH_HALF + 160, SCREEN_HEIGHT_HALF + 152, 118, 53);
        buttonSkillUpgrade[2] = new TButton(140, SCREEN_WIDTH_HALF - 360, SCREEN_HEIGHT_HALF - 44, 63, 63);
        buttonSkillUpgrade[3] = new TButton(141, SCREEN_WIDTH_HALF - 360, SCREEN_HEIGHT_HALF + 40, 63, 63);

        TScreen NewSkillInfoLayout = new TScreen(55);
        TButton[] buttonSkillInfo = {
            new TButton(79, SCREEN_WIDTH_HALF - 268, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(7, SCREEN_WIDTH_HALF + 160, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(140, SCREEN_WIDTH_HALF - 360, SCREEN_HEIGHT_HALF - 44, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF - 360, SCREEN_HEIGHT_HALF + 40, 63, 63),
            new TButton(80, SCREEN_WIDTH - 47 - 32, 10, 65, 65),
            new TButton(81, SCREEN_WIDTH - 47 - 32, 85, 65, 65),
            new TButton(82, SCREEN_WIDTH - 47 - 32, 160, 65, 65),
            new TButton(83, SCREEN_WIDTH - 47 - 32, 235, 65, 65),
            new TButton(84, SCREEN_WIDTH - 47 - 32, 310, 65, 65)
        };

        TScreen newCreateCity = new TScreen(13);
        TButton[] buttonCreateCity = {
        	new TButton(0, SCREEN_WIDTH_HALF - 104, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(1, SCREEN_WIDTH_HALF - 32, SCREEN_HEIGHT_HALF - 221, 66, 68),
            new TButton(2, SCREEN_WIDTH_HALF + 44, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(4, SCREEN_WIDTH_HALF + 118, SCREEN_HEIGHT_HALF - 217, 66, 68),
            new TButton(3, SCREEN_WIDTH_HALF + 189, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(5, SCREEN_WIDTH_HALF + 265, SCREEN_HEIGHT_HALF - 218, 66, 68),
            new TButton(6, SCREEN_WIDTH_HALF + 300, SCREEN_HEIGHT_HALF - 131, 66, 68),
            new TButton(117, SCREEN_WIDTH_HALF - 407, SCREEN_HEIGHT_HALF - 149, 95, 83),
            new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77),
            
            new TButton(59, SCREEN_WIDTH_HALF - 282, SCREEN_HEIGHT_HALF - 109, 98, 58),
            new TButton(60, SCREEN_WIDTH_HALF - 157, SCREEN_HEIGHT_HALF - 109, 128, 62),
            new TButton(61, SCREEN_WIDTH_HALF - 6, SCREEN_HEIGHT_HALF - 109, 80, 61),
            new TButton(62, SCREEN_WIDTH_HALF + 92, SCREEN_HEIGHT_HALF - 109, 78, 62),
            new TButton(140, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF - 42, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF + 39, 63, 63),
            new TButton(63, SCREEN_WIDTH_HALF - 287, SCREEN_HEIGHT_HALF - 38, 452, 42),
            new TButton(64, SCREEN_WIDTH_HALF - 287, SCREEN_HEIGHT_HALF + 6, 452, 42),
            new TButton(65, SCREEN_WIDTH_HALF - 287, SCREEN_HEIGHT_HALF + 49, 452, 42),
            new TButton(66, SCREEN_WIDTH_HALF - 287, SCREEN_HEIGHT_HALF + 92, 452, 42),
            new TButton(67, SCREEN_WIDTH_HALF - 287, SCREEN_HEIGHT_HALF + 136, 452, 42),
        };

        TScreen newIGMOption = new TScreen(14);
        TButton[] buttonIGM_Option = {
        	new TButton(68, SCREEN_WIDTH_HALF - 245, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(7, SCREEN_WIDTH_HALF + 119, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(140, SCREEN_WIDTH_HALF + 320, SCREEN_HEIGHT_HALF - 44, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF + 320, SCREEN_HEIGHT_HALF + 40, 63, 63)
            
        };

        TScreen newIGMHelp = new TScreen(15);
        TButton[] buttonIGM_Help = {
        	new TButton(0, SCREEN_WIDTH_HALF - 104, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(1, SCREEN_WIDTH_HALF - 32, SCREEN_HEIGHT_HALF - 221, 66, 68),
            new TButton(2, SCREEN_WIDTH_HALF + 44, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(4, SCREEN_WIDTH_HALF + 118, SCREEN_HEIGHT_HALF - 217, 66, 68),
            new TButton(3, SCREEN_WIDTH_HALF + 189, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(5, SCREEN_WIDTH_HALF + 265, SCREEN_HEIGHT_HALF - 218, 66, 68),
            new TButton(6, SCREEN_WIDTH_HALF + 300, SCREEN_HEIGHT_HALF - 131, 66, 68),
            new TButton(117, SCREEN_WIDTH_HALF - 407, SCREEN_HEIGHT_HALF - 149, 95, 83),
            new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77),
            new TButton(69, SCREEN_WIDTH_HALF - 257, SCREEN_HEIGHT_HALF + 43, 74, 74),
            new TButton(70, SCREEN_WIDTH_HALF - 142, SCREEN_HEIGHT_HALF + 43, 74, 74),
            new TButton(71, SCREEN_WIDTH_HALF - 29, SCREEN_HEIGHT_HALF + 43, 74, 74),
            new TButton(72, SCREEN_WIDTH_HALF + 86, SCREEN_HEIGHT_HALF + 43, 74, 74),
            new TButton(147, SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF + 65, 108, 53)
        };

        TScreen NewIGMLayout = new TScreen(16);
        TButton[] buttonIGM = {
            new TButton(0, SCREEN_WIDTH_HALF - 104, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(1, SCREEN_WIDTH_HALF - 32, SCREEN_HEIGHT_HALF - 221, 66, 68),
            new TButton(2, SCREEN_WIDTH_HALF + 44, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(4, SCREEN_WIDTH_HALF + 118, SCREEN_HEIGHT_HALF - 217, 66, 68),
            new TButton(3, SCREEN_WIDTH_HALF + 189, SCREEN_HEIGHT_HALF - 187, 66, 68),
            new TButton(5, SCREEN_WIDTH_HALF + 265, SCREEN_HEIGHT_HALF - 218, 66, 68),
            new TButton(6, SCREEN_WIDTH_HALF + 300, SCREEN_HEIGHT_HALF - 131, 66, 68),
            new TButton(117, SCREEN_WIDTH_HALF - 407, SCREEN_HEIGHT_HALF - 149, 95, 83),
            new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77),
            new TButton(73, SCREEN_WIDTH_HALF - 257, SCREEN_HEIGHT_HALF - 90, 191, 68),
            new TButton(74, SCREEN_WIDTH_HALF - 257, SCREEN_HEIGHT_HALF, 191, 68),
            new TButton(75, SCREEN_WIDTH_HALF - 257, SCREEN_HEIGHT_HALF + 90, 191, 68),
            new TButton(76, SCREEN_WIDTH_HALF + 70, SCREEN_HEIGHT_HALF - 90, 191, 68),
            new TButton(77, SCREEN_WIDTH_HALF + 70, SCREEN_HEIGHT_HALF, 191, 68),
            new TButton(78, SCREEN_WIDTH_HALF + 70, SCREEN_HEIGHT_HALF + 90, 191, 68)
        };

        TScreen newIGMMsn = new TScreen(17);
        TButton[] buttonIGM_Msn = new TButton[28];
             
        buttonIGM_Msn[0] = new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77);
        // Same 6-column grid and ids 20 to 43 as buttonUIC_LIF, but shifted to start at slot 1.
        // Cell (i, j) goes to slot i * 6 + j + 1, so slot 1 holds id 20 and slot 24 holds id 43.
        // Rows start at half - 83.
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 6; j++) {
                buttonIGM_Msn[i * 6 + j + 1] = new TButton(i * 6 + j + 20, SCREEN_WIDTH_HALF - 266 + j * 76, SCREEN_HEIGHT_HALF - 83 + i * 57, 52, 52);
            }
        }
        buttonIGM_Msn[26] = new TButton(140, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF - 42, 63, 63);
        buttonIGM_Msn[27] = new TButton(141, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF + 39, 63, 63);

        TScreen newSkillSys_Lif = new TScreen(18);
        TButton[] buttonSkillSys_Lif = {
            new TButton(45, SCREEN_WIDTH_HALF - 245, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(7, SCREEN_WIDTH_HALF + 119, SCREEN_HEIGHT_HALF + 152, 118, 53),
            new TButton(140, SCREEN_WIDTH_HALF + 320, SCREEN_HEIGHT_HALF - 44, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF + 320, SCREEN_HEIGHT_HALF + 40, 63, 63)
        };

        TScreen NewNetLayout = new TScreen(21);
        TButton[] buttonNet = {
            new TButton(7, SCREEN_WIDTH_HALF + 213, SCREEN_HEIGHT_HALF + 115, 77, 77),
            new TButton(89, SCREEN_WIDTH_HALF - 96, SCREEN_HEIGHT_HALF - 90, 123, 28),
            new TButton(90, SCREEN_WIDTH_HALF - 96, SCREEN_HEIGHT_HALF - 55, 123, 28),
            new TButton(91, SCREEN_WIDTH_HALF - 96, SCREEN_HEIGHT_HALF - 22, 123, 28),
            new TButton(92, SCREEN_WIDTH_HALF - 96, SCREEN_HEIGHT_HALF + 10, 165, 29),
            new TButton(93, SCREEN_WIDTH_HALF - 96, SCREEN_HEIGHT_HALF + 43, 165, 29),
            new TButton(94, SCREEN_WIDTH_HALF - 96, SCREEN_HEIGHT_HALF + 77, 123, 28),
            new TButton(95, SCREEN_WIDTH_HALF - 96, SCREEN_HEIGHT_HALF + 110, 123, 28),
            new TButton(105, SCREEN_WIDTH_HALF + 154, SCREEN_HEIGHT_HALF - 42, 63, 63),
            new TButton(106, SCREEN_WIDTH_HALF + 154, SCREEN_HEIGHT_HALF + 39, 63, 63)
        };       

        TScreen newOptionLayout = new TScreen(22);
        TButton[] buttonOption = {
        	new TButton(7, SCREEN_WIDTH_HALF + 206, SCREEN_HEIGHT_HALF + 112, 77, 77),
            new TButton(96, SCREEN_WIDTH_HALF - 25, SCREEN_HEIGHT_HALF - 71, 90, 39),
            new TButton(97, SCREEN_WIDTH_HALF + 68, SCREEN_HEIGHT_HALF - 71, 90, 39),
            new TButton(98, SCREEN_WIDTH_HALF - 24, SCREEN_HEIGHT_HALF - 17, 90, 39),
            new TButton(99, SCREEN_WIDTH_HALF + 68, SCREEN_HEIGHT_HALF - 17, 90, 39),
            new TButton(100, SCREEN_WIDTH_HALF - 24, SCREEN_HEIGHT_HALF + 88, 90, 39),
            new TButton(101, SCREEN_WIDTH_HALF + 68, SCREEN_HEIGHT_HALF + 88, 90, 39),
            new TButton(102, SCREEN_WIDTH_HALF - 88, SCREEN_HEIGHT_HALF + 26, 320, 50)
        };

        // Publishes the eighth entry of buttonOption (id 102) through a static. Reordering or
        // inserting entries in that literal changes which button this field refers to.
        optionVolume = buttonOption[7];
        // Turns option byte 2 into an absolute x position, 35 pixels per step from 408. A stored 0
        // gives 408 and 3 gives 513. Unlike the slider button it goes with, this value is not
        // offset by SCREEN_WIDTH_HALF. m_nOption must be loaded before this call, or the default 0
        // is used. The byte is signed, so a stored value above 127 reads as negative and gives an
        // x left of 408.
        currentVolumeX = m_nOption[2] * 35 + 408;

        TScreen newCredit = new TScreen(23);
        TButton[] buttonCredit = {
            new TButton(103, SCREEN_WIDTH_HALF - 194, SCREEN_HEIGHT_HALF + 62, 109, 50),
            new TButton(104, SCREEN_WIDTH_HALF + 97, SCREEN_HEIGHT_HALF + 62, 109, 50)
        };

        TScreen newUICRule = new TScreen(24);
        // Same two entries and positions as buttonCredit and buttonUICInfo.
        TButton[] buttonUICRule = {
            new TButton(103, SCREEN_WIDTH_HALF - 194, SCREEN_HEIGHT_HALF + 62, 109, 50),
            new TButton(104, SCREEN_WIDTH_HALF + 97, SCREEN_HEIGHT_HALF + 62, 109, 50)
        };

        TScreen newInputText = new TScreen(25);
        TButton[] buttonInputText = {
            new TButton(7, SCREEN_WIDTH_HALF + 213, SCREEN_HEIGHT_HALF + 115, 77, 77)
        };

        TScreen newUICInfo = new TScreen(26);
        TButton[] buttonUICInfo = {
            new TButton(103, SCREEN_WIDTH_HALF - 194, SCREEN_HEIGHT_HALF + 62, 109, 50),
            new TButton(104, SCREEN_WIDTH_HALF + 97, SCREEN_HEIGHT_HALF + 62, 109, 50)
        };

        TScreen newMsgText = new TScreen(27);
        // Absolute position (370, 271), independent of the screen-size fields.
        TButton[] buttonMsgText = {
            new TButton(103, 370, 271, 109, 50)
        };

        TScreen newSelectMap = new TScreen(28);
        // Two columns of four: ids 107 to 110 at half - 134 and ids 111 to 114 at half + 21. The
        // row offsets -123, -61, 0 and +64 are not evenly spaced, so the rows cannot become a
        // single loop step without moving buttons.
        TButton[] buttonSelectMap = {
            new TButton(107, SCREEN_WIDTH_HALF - 134, SCREEN_HEIGHT_HALF - 123, 58, 58),
            new TButton(108, SCREEN_WIDTH_HALF - 134, SCREEN_HEIGHT_HALF - 61, 58, 58),
            new TButton(109, SCREEN_WIDTH_HALF - 134, SCREEN_HEIGHT_HALF, 58, 58),
            new TButton(110, SCREEN_WIDTH_HALF - 134, SCREEN_HEIGHT_HALF + 64, 58, 58),
            new TButton(111, SCREEN_WIDTH_HALF + 21, SCREEN_HEIGHT_HALF - 123, 58, 58),
            new TButton(112, SCREEN_WIDTH_HALF + 21, SCREEN_HEIGHT_HALF - 61, 58, 58),
            new TButton(113, SCREEN_WIDTH_HALF + 21, SCREEN_HEIGHT_HALF, 58, 58),
            new TButton(114, SCREEN_WIDTH_HALF + 21, SCREEN_HEIGHT_HALF + 64, 58, 58),
            new TButton(103, SCREEN_WIDTH_HALF + 234, SCREEN_HEIGHT_HALF + 66, 80, 80)
        };

        TScreen newUICSkill = new TScreen(52);
        TButton[] buttonUICSkill = new TButton[27];
        
        buttonUICSkill[0] = new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77);
        // Grid into slots 1 to 24, with rows starting at half - 100. The bottom row (i = 3) sits
        // at half + 71. The entries at slots 25 and 26 follow directly after the last cell.
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 6; j++) {
                buttonUICSkill[i * 6 + j + 1] = new TButton(i * 6 + j + 20, SCREEN_WIDTH_HALF - 266 + j * 76, SCREEN_HEIGHT_HALF - 100 + i * 57, 52, 52);
            }
        }
        buttonUICSkill[25] = new TButton(140, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF - 42, 63, 63);
        buttonUICSkill[26] = new TButton(141, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF + 39, 63, 63);

        TScreen newUICLif = new TScreen(33);
        TButton[] buttonUICLif = new TButton[30];
        
        buttonUICLif[0] = new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77);
        buttonUICLif[1] = new TButton(17, SCREEN_WIDTH_HALF - 247, SCREEN_HEIGHT_HALF - 114, 116, 33);
        buttonUICLif[2] = new TButton(18, SCREEN_WIDTH_HALF - 108, SCREEN_HEIGHT_HALF - 114, 116, 33);
        buttonUICLif[3] = new TButton(19, SCREEN_WIDTH_HALF + 30, SCREEN_HEIGHT_HALF - 114, 116, 33);

        // Grid into slots 4 to 27, after the three entries with ids 17 to 19. Rows start at half -
        // 76, which is 38 pixels from the half - 114 used by those three.
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 6; j++) {
                buttonUICLif[i * 6 + j + 4] = new TButton(i * 6 + j + 20, SCREEN_WIDTH_HALF - 266 + j * 76, SCREEN_HEIGHT_HALF - 76 + i * 57, 52, 52);
            }
        }
        buttonUICLif[28] = new TButton(140, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF - 42, 63, 63);
        buttonUICLif[29] = new TButton(141, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF + 39, 63, 63);

        TScreen newUICStatus = new TScreen(34);
        TButton[] buttonUICStatus = new TButton[5];
        buttonUICStatus[0] = new TButton(45, SCREEN_WIDTH_HALF - 240, SCREEN_HEIGHT_HALF + 146, 118, 53);
        buttonUICStatus[1] = new TButton(7, SCREEN_WIDTH_HALF + 137, SCREEN_HEIGHT_HALF + 146, 118, 53);
        buttonUICStatus[3] = new TButton(140, SCREEN_WIDTH_HALF + 320, SCREEN_HEIGHT_HALF - 44, 63, 63);
        buttonUICStatus[4] = new TButton(141, SCREEN_WIDTH_HALF + 320, SCREEN_HEIGHT_HALF + 40, 63, 63);

        TScreen newUicCStatus = new TScreen(35);
        TButton[] buttonUICCStatus = {
            new TButton(103, SCREEN_WIDTH_HALF + 70, SCREEN_HEIGHT_HALF + 10, 118, 53)
        };

        TScreen newUICQuest = new TScreen(51);
        TButton[] buttonUICQuest = new TButton[27];
        
        buttonUICQuest[0] = new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77);
        // Identical in slots, ids and positions to the buttonUICSkill grid. A change to one is not
        // reflected in the other.
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 6; j++) {
                buttonUICQuest[i * 6 + j + 1] = new TButton(i * 6 + j + 20, SCREEN_WIDTH_HALF - 266 + j * 76, SCREEN_HEIGHT_HALF - 100 + i * 57, 52, 52);
            }
        }
        buttonUICQuest[25] = new TButton(140, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF - 42, 63, 63);
        buttonUICQuest[26] = new TButton(141, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF + 39, 63, 63);

        TScreen newUICSysLif = new TScreen(36);
        TButton[] buttonUICSysLif = new TButton[30];
        
        buttonUICSysLif[0] = new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77);
        // The same three entries as in buttonUICLif, but at half - 109 instead of half - 114.
        buttonUICSysLif[1] = new TButton(17, SCREEN_WIDTH_HALF - 247, SCREEN_HEIGHT_HALF - 109, 116, 33);
        buttonUICSysLif[2] = new TButton(18, SCREEN_WIDTH_HALF - 108, SCREEN_HEIGHT_HALF - 109, 116, 33);
        buttonUICSysLif[3] = new TButton(19, SCREEN_WIDTH_HALF + 30, SCREEN_HEIGHT_HALF - 109, 116, 33);
        // Grid rows start at half - 100, only 9 pixels from the half - 109 of the three entries
        // above. In buttonUICLif that gap is 38.
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 6; j++) {
                buttonUICSysLif[i * 6 + j + 4] = new TButton(i * 6 + j + 20, SCREEN_WIDTH_HALF - 266 + j * 76, SCREEN_HEIGHT_HALF - 100 + i * 57, 52, 52);
            }
        }
        buttonUICSysLif[28] = new TButton(140, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF - 42, 63, 63);
        buttonUICSysLif[29] = new TButton(141, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF + 39, 63, 63);

        TScreen newUICSysNet = new TScreen(37);
        TButton[] buttonUICSysNet = {
            new TButton(45, SCREEN_WIDTH_HALF - 240, SCREEN_HEIGHT_HALF + 146, 118, 53),
            new TButton(7, SCREEN_WIDTH_HALF + 137, SCREEN_HEIGHT_HALF + 146, 118, 53),
            new TButton(140, SCREEN_WIDTH_HALF + 320, SCREEN_HEIGHT_HALF - 44, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF + 320, SCREEN_HEIGHT_HALF + 40, 63, 63)
        };

        TScreen newUICMulCStatus = new TScreen(38);
        TButton[] buttonUICMulCStatus = {
            new TButton(103, SCREEN_WIDTH_HALF + 70, SCREEN_HEIGHT_HALF + 10, 118, 53)
        };

        TScreen newUICMulOption = new TScreen(40);
        TButton[] buttonUICMulOption = {
            new TButton(130, SCREEN_WIDTH_HALF - 220, SCREEN_HEIGHT_HALF + 142, 118, 53),
            new TButton(7, SCREEN_WIDTH_HALF + 121, SCREEN_HEIGHT_HALF + 142, 118, 53),
            new TButton(132, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF - 111, 52, 46),
            new TButton(131, SCREEN_WIDTH_HALF + 164, SCREEN_HEIGHT_HALF - 111, 52, 46),
            new TButton(140, SCREEN_WIDTH_HALF + 243, SCREEN_HEIGHT_HALF - 44, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF + 243, SCREEN_HEIGHT_HALF + 40, 63, 63)
        };

        TScreen newUICMulConfirm = new TScreen(41);
        TButton[] buttonUICMulConfirm = {
            new TButton(103, SCREEN_WIDTH_HALF + 59, SCREEN_HEIGHT_HALF + 22, 118, 53)
        };

        TScreen newUICMulOptoinOk = new TScreen(42);
        // Matches buttonUICMulOption entry for entry. Edits to one layout have to be repeated in
        // the other.
        TButton[] buttonUICMulOptoinOk = {
            new TButton(130, SCREEN_WIDTH_HALF - 220, SCREEN_HEIGHT_HALF + 142, 118, 53),
            new TButton(7, SCREEN_WIDTH_HALF + 121, SCREEN_HEIGHT_HALF + 142, 118, 53),
            new TButton(132, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF - 111, 52, 46),
            new TButton(131, SCREEN_WIDTH_HALF + 164, SCREEN_HEIGHT_HALF - 111, 52, 46),
            new TButton(140, SCREEN_WIDTH_HALF + 243, SCREEN_HEIGHT_HALF - 44, 63, 63),
            new TButton(141, SCREEN_WIDTH_HALF + 243, SCREEN_HEIGHT_HALF + 40, 63, 63)
        };

        TScreen newUICMulOptionKeyUse = new TScreen(43);
        TButton[] buttonUICMulOptionKeyUse = {
            new TButton(103, SCREEN_WIDTH_HALF + 143, SCREEN_HEIGHT_HALF + 150, 80, 50)
        };

        TScreen newUICMulSendMsn = new TScreen(44);
        TButton[] buttonUICMulSendMsn = {
        	new TButton(141, SCREEN_WIDTH_HALF - 41, SCREEN_HEIGHT_HALF - 53, 52, 52),
            new TButton(142, SCREEN_WIDTH_HALF + 187, SCREEN_HEIGHT_HALF + 27, 70, 44),
            new TButton(143, SCREEN_WIDTH_HALF + 187, SCREEN_HEIGHT_HALF + 100, 72, 72)
        };

        TScreen newUICMulSendVerify = new TScreen(45);
        TButton[] buttonUICMulSendVerify = {
            new TButton(143, SCREEN_WIDTH_HALF + 187, SCREEN_HEIGHT_HALF + 100, 52, 52)
        };

        TScreen newUICMulAccptMsn = new TScreen(47);
        TButton[] buttonUICMulAccptMsn = {
            new TButton(144, SCREEN_WIDTH_HALF - 116, SCREEN_HEIGHT_HALF - 47, 52, 52),
            new TButton(145, SCREEN_WIDTH_HALF + 187, SCREEN_HEIGHT_HALF + 24, 70, 44),
            new TButton(146, SCREEN_WIDTH_HALF + 187, SCREEN_HEIGHT_HALF + 100, 72, 72)
        };

        TScreen newUICMulAccptVerify = new TScreen(48);
        TButton[] buttonUICMulAccptVerify = {
            new TButton(146, SCREEN_WIDTH_HALF + 187, SCREEN_HEIGHT_HALF + 100, 72, 72)
        };

        TScreen newUICQuestMul = new TScreen(53);
        TButton[] buttonUICQuestMul = new TButton[27];
        
        buttonUICQuestMul[0] = new TButton(7, SCREEN_WIDTH_HALF + 289, SCREEN_HEIGHT_HALF + 165, 77, 77);
        // Rows start at half - 73, as in buttonUIC_LIF, rather than the half - 100 used by
        // buttonUICSkill and buttonUICQuest.
        for (i = 0; i < 4; i++) {
            for (j = 0; j < 6; j++) {
                buttonUICQuestMul[i * 6 + j + 1] = new TButton(i * 6 + j + 20, SCREEN_WIDTH_HALF - 266 + j * 76, SCREEN_HEIGHT_HALF - 73 + i * 57, 52, 52);
            }
        }
        buttonUICQuestMul[25] = new TButton(140, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF - 42, 63, 63);
        buttonUICQuestMul[26] = new TButton(141, SCREEN_WIDTH_HALF + 184, SCREEN_HEIGHT_HALF + 39, 63, 63);

        TScreen NewDelCharLayout = new TScreen(64);
        TButton[] buttonDeleteChar = {
            new TButton(103, SCREEN_WIDTH_HALF - 195, SCREEN_HEIGHT_HALF + 149, 107, 51),
            new TButton(104, SCREEN_WIDTH_HALF + 92, SCREEN_HEIGHT_HALF + 149, 107, 51)
        };

        TScreen NewTopLayout = new TScreen(65);
        // Same two entries and positions as buttonDeleteChar.
        TButton[] buttonTop = {
            new TButton(103, SCREEN_WIDTH_HALF - 195, SCREEN_HEIGHT_HALF + 149, 107, 51),
            new TButton(104, SCREEN_WIDTH_HALF + 92, SCREEN_HEIGHT_HALF + 149, 107, 51)
        };

        TScreen newUICTopResult = new TScreen(66);
        TButton[] buttonUICTopResult = {
            new TButton(104, SCREEN_WIDTH_HALF + 271, SCREEN_HEIGHT_HALF + 117, 77, 77)
        };

    }

    void drawIGM_ITEM() {
        s_Sprite[32].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF, (byte) 0);
    }

    void drawIGM_SKILL() {
        s_Sprite[34].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF, (byte) 0);
    }

    void drawIGM_QUEST() {
        s_Sprite[33].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF, (byte) 0);
    }

    void drawIGM_PET() {
        s_Sprite[35].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF, (byte) 0);
    }

    void drawIGM_OPTION() {
        s_Sprite[36].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF, (byte) 0);
    }

    void updateIGM() {
        if (s_stateCurrent == 8)
            m_pMenu.Popup_NewProc();
    }

    void updateIGM_Status() {
    }

    /**
     * Touch keys 8..14 map to equipment slots 0, 2, 5, 7, 1, 3 and 6. No touch key selects slot 4.
     */
    void updateIGM_EQUIP() {
        boolean isTouch = false;
        if (TSystem.IsTouchKeyRelease(8)) {
            m_pMenu.nMenu3 = 0;
            isTouch = true;
        } else if (TSystem.IsTouchKeyRelease(9)) {
            m_pMenu.nMenu3 = 2;
            isTouch = true;
        } else if (TSystem.IsTouchKeyRelease(10)) {
            m_pMenu.nMenu3 = 5;
            isTouch = true;
        } else if (TSystem.IsTouchKeyRelease(11)) {
            m_pMenu.nMenu3 = 7;
            isTouch = true;
        } else if (TSystem.IsTouchKeyRelease(12)) {
            m_pMenu.nMenu3 = 1;
            isTouch = true;
        } else if (TSystem.IsTouchKeyRelease(13)) {
            m_pMenu.nMenu3 = 3;
            isTouch = true;
        } else if (TSystem.IsTouchKeyRelease(14)) {
            m_pMenu.nMenu3 = 6;
            isTouch = true;
        }
        // An occupied slot opens the detail view and saves the cursor before computing the
        // description page count. An empty slot switches to menu 14 to pick an item for that slot.
        if (isTouch)
            if (Status.m_pEquipItem[m_pMenu.nMenu3].m_nNum > 0) {
                m_pMenu.nMenu2 = 5;
                m_pMenu.nMenu7 = 0;
                m_pMenu.Menu_backupCursor();
                m_pMenu.nScroll = String_getPage(m_pMenu.m_pStr[m_pMenu.m_pMenuOpt[m_pMenu.nMenu4][3]], m_pMenu.nOffset, 0, 152, 126, 14);
            } else {
                m_pMenu.nMenu1 = 14;
                // This must run before nMenu3 is reset, because nMenu3 still holds the touched
                // slot that nMenu7 needs to keep.
                m_pMenu.nMenu7 = m_pMenu.nMenu3;
                m_pMenu.nMenu3 = 0;
                m_pMenu.Menu_setCursor(m_pMenu.m_pPopup.pMainMenu[7][6]);
                m_pMenu.bRefresh = true;
                m_pMenu.Popup_IconChange(m_pMenu.key13, m_pMenu.nMenu7);
            }
    }

    /**
     * Each state chooses its overlay differently: state 8 by menu, state 9 by effect type, and
     * state 7 by script code. Any other state draws no overlay.
     */
    void drawIGM_UI() {
        if (s_stateCurrent == 8) {
            drawIGMButton();
        } else if (s_stateCurrent == 9) {
            if (CEffectScreen_nType == 201) {
                drawNewUI();
            } else if (CEffectScreen_nType == 203 || CEffectScreen_nType == 200)
                drawScriptUI();
        } else if (s_stateCurrent == 7) {
            if (nScriptCode == 20 || nScriptCode >= 50) {
                drawScriptUI();
            } else if (nScriptCode == 8) {
                drawNewUI();
            } else if (nScriptCode == 9)
                drawScriptUI();
        }
    }

    /**
     * Buttons whose x position is derived from SCREEN_WIDTH stay anchored to the right edge.
     * Sprites 21 and 22 appear only when the selected slot holds something.
     */
    public static void drawScriptUI() {
        Item pItem2, pItem;
        switch (m_pMenu.nMenu1) {
            case 20:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                s_Sprite[19].draw(s_g, SCREEN_WIDTH - 648, 111, (byte) 0);
                // The animation advances once for each draw call, so it only moves while this menu
                // is on screen.
                s_Sprite[19].update();
                s_Sprite[20].draw(s_g, SCREEN_WIDTH - 207, 111, (byte) 0);
                s_Sprite[20].update();
                if (Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nNum > 0) {
                    s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                    s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                }
                break;
            case 21:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                // Checks the cursor against the NPC's item count before indexing, because the NPC
                // list can be shorter than the cursor range.
                if (m_pMenu.nMenu3 < pNPC[nScript].m_nItem) {
                    pItem2 = pNPC[nScript].m_pItem[m_pMenu.nMenu3];
                    if (pItem2.m_nNum > 0) {
                        s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                        s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                    }
                }
                break;
            case 22:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                s_Sprite[19].draw(s_g, SCREEN_WIDTH - 648, 111, (byte) 0);
                s_Sprite[19].update();
                s_Sprite[20].draw(s_g, SCREEN_WIDTH - 207, 111, (byte) 0);
                s_Sprite[20].update();
                if (Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nNum > 0) {
                    s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                    s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                }
                break;
            case 23:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                // Reads the saved-item list rather than the carried items, even though the layout
                // is the same as cases 20 and 22.
                pItem = Status.m_pSaveItem[m_pMenu.key13][m_pMenu.nMenu3];
                if (pItem.m_nNum > 0) {
                    s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                    s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                }
                break;
            default:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 155, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 155, SCREEN_HEIGHT - 170, (byte) 0);
                break;
        }
    }

    private void drawIGMButton() {
        switch (m_pMenu.nMenu1) {
            case 0:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                break;
            case 1:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                if (m_pMenu.nMenu2 != 0) {
                    s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                    if (Status.m_pEquipItem[m_pMenu.nMenu3].m_nNum > 0)
                        s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                }
                break;
            case 2:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                s_Sprite[19].draw(s_g, SCREEN_WIDTH - 648, 111, (byte) 0);
                s_Sprite[19].update();
                s_Sprite[20].draw(s_g, SCREEN_WIDTH - 207, 111, (byte) 0);
                s_Sprite[20].update();
                if (Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nNum > 0 && m_pMenu.nMenu2 > 0) {
                    s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                    // Sprite 28 is skipped when nMenu4 or nMenu6 is past its limit, and for the
                    // item with type 4 and index 46.
                    if (m_pMenu.nMenu4 <= 0 && m_pMenu.nMenu6 <= 1 && (Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nType != 4 || Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nIndex != 46))
                        s_Sprite[28].draw(s_g, SCREEN_WIDTH - 188, 209, (byte) 0);
                    s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                }
                break;
            case 3:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                s_Sprite[19].draw(s_g, SCREEN_WIDTH - 648, 111, (byte) 0);
                s_Sprite[19].update();
                s_Sprite[20].draw(s_g, SCREEN_WIDTH - 207, 111, (byte) 0);
                s_Sprite[20].update();
                if (Status.m_pQuest[m_pMenu.key13][m_pMenu.nMenu3].m_bQuest && m_pMenu.nMenu2 != 0) {
                    s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                    s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                }
                break;
            case 4:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                s_Sprite[19].draw(s_g, SCREEN_WIDTH - 648, 111, (byte) 0);
                s_Sprite[19].update();
                s_Sprite[20].draw(s_g, SCREEN_WIDTH - 207, 111, (byte) 0);
                s_Sprite[20].update();
                // Sprite 22 needs key13 to be non-zero and more than one entry in m_nItemNum for
                // the cursor. Sprite 21 is always drawn.
                if (m_pMenu.key13 != 0 && Item.m_nItemNum[m_pMenu.nMenu3] > 1)
                    s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                break;
            case 5:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                s_Sprite[19].draw(s_g, SCREEN_WIDTH - 648, 111, (byte) 0);
                s_Sprite[19].update();
                s_Sprite[20].draw(s_g, SCREEN_WIDTH - 207, 111, (byte) 0);
                s_Sprite[20].update();
                break;
            case 6:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                break;
            case 14:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                // The cursor wraps every 24 entries and reads the second block of 24 in
                // m_nItemNum. For example, cursor 30 gives index 6, which reads m_nItemNum[30].
                // The lookup is skipped when m_nIcon is not above that index.
                iIndex = m_pMenu.nMenu3 % 24;
                if (Item.m_nIcon > iIndex) {
                    iIndex = Item.m_nItemNum[iIndex + 24];
                    if (Status.m_pItem[0][iIndex].m_nNum > 0) {
                        s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                        s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                    }
                }
                break;
            case 20:
                s_Sprite[28].draw(s_g, SCREEN_WIDTH - 188, 209, (byte) 0);
                s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                s_Sprite[19].draw(s_g, SCREEN_WIDTH - 648, 111, (byte) 0);
                s_Sprite[19].update();
                s_Sprite[20].draw(s_g, SCREEN_WIDTH - 207, 111, (byte) 0);
                s_Sprite[20].update();
                break;
            // Cases 21 and 23 draw the same three buttons as case 20, but without the animated
            // sprites 19 and 20.
            case 21:
            case 23:
                s_Sprite[28].draw(s_g, SCREEN_WIDTH - 188, 209, (byte) 0);
                s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                break;
            case 22:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                s_Sprite[19].draw(s_g, SCREEN_WIDTH - 648, 111, (byte) 0);
                s_Sprite[19].update();
                s_Sprite[20].draw(s_g, SCREEN_WIDTH - 207, 111, (byte) 0);
                s_Sprite[20].update();
                break;
        }
    }


    void Layer_RunStageSelect() {
        Status.m_nSkillPoint = 999;
        Status.m_nEly = 999999;
        String str;
        // Debug stage selector. Skill points and Ely are overwritten with fixed values on every
        // frame this runs, so spending them here has no lasting effect. Only the first matching
        // released key in the if-chain is handled each frame.
        if (TSystem.IsKeyRelease(50364416)) {
            switchState(6);
        } else if (TSystem.IsKeyRelease(2)) {
            // Decrement, then clamp so the level never drops below 1; the level stays within
            // 1..250.
            if (--m_pStatus.m_nLevel <= 1)
                m_pStatus.m_nLevel = 1;
        } else if (TSystem.IsKeyRelease(8)) {
            if (++m_pStatus.m_nLevel > 250)
                m_pStatus.m_nLevel = 250;
        } else if (TSystem.IsKeyRelease(128)) {
            m_pStatus.m_nLevel -= 10;
            if (m_pStatus.m_nLevel < 1)
                m_pStatus.m_nLevel = 1;
        } else if (TSystem.IsKeyRelease(512)) {
            m_pStatus.m_nLevel += 10;
            if (m_pStatus.m_nLevel > 250)
                m_pStatus.m_nLevel = 250;
        } else if (TSystem.IsKeyRelease(KEY_LEFT)) {
            // Single steps wrap around the 1..199 range, e.g. 1 - 1 goes to 199 and 199 + 1 goes
            // back to 1.
            if (--nStageSelect < 1) {
                nStageSelect = 199;
            }
        } else if (TSystem.IsKeyRelease(KEY_RIGHT)) {
            if (++nStageSelect > 199) {
                nStageSelect = 1;
            }
        } else if (TSystem.IsKeyRelease(KEY_UP)) {
            // Steps of ten clamp at the ends instead of wrapping, e.g. 195 + 10 becomes 199.
            nStageSelect += 10;
            if (nStageSelect > 199) {
                nStageSelect = 199;
            }
        } else if (TSystem.IsKeyRelease(KEY_DOWN)) {
            nStageSelect -= 10;
            if (nStageSelect < 1) {
                nStageSelect = 1;
            }
        } else if (TSystem.IsKeyRelease(KEY_SELECT)) {
            // Picking the current map does not reload it; it just switches to state 6.
            if (nStageSelect != nMapCurr) {
                str = Util.stringFormat(nStageSelect) + ".mgd";
                // The map changes only if a resource named from the formatted stage number plus
                // ".mgd" exists. Otherwise the key is ignored.
                if (Util.Util_isResExist(str)) {
                    nMapNext = nStageSelect;
                    nPortalNext = 55;
                    // The screen effect type is always even and starts at 102. For example, a
                    // random value of 2 gives 106.
                    CEffectScreen_nType = (Util.getRandom(4) << 1) + 102;
                    Layer_ChangeLayerState();
                }
            } else {
                switchState(6);
            }
        }
        // Re-applies the upper bound after whichever branch ran.
        if (nStageSelect > 199)
            nStageSelect = 199;
    }

    void Layer_PaintStageSelect() {
        setColor(0, 0, 0);
        fillRect(0, 0, LCDW, LCDH);
        int color;
        m_pStrTemp = "level: " + (int) m_pStatus.m_nLevel;
        drawString(m_pStrTemp, (LCDW >> 1) - 6, (LCDH >> 1) - 10, 0);
        // Uses the same resource check as the selector, so the map number is drawn in colour 7
        // when no file exists and in colour 1 when it does.
        String str = Util.stringFormat(nStageSelect) + ".mgd";
        if (!Util.Util_isResExist(str)) {
            color = 7;
        } else {
            color = 1;
        }
        m_pStrTemp = "map: " + nStageSelect;
        drawString(m_pStrTemp, (LCDW >> 1) - 6, (LCDH >> 1) + 10, 0, PIC_FONT_SMALL, color);
    }
} //Class
