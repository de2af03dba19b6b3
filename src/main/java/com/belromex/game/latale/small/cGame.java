package com.belromex.game.latale.small;

import javax.microedition.lcdui.Image;

/**
 * Every field is static, so all cGame instances share one set of state. A field prefixed with a
 * class name, such as CLayerBack_ or CScript_, groups its state under that name. Constants from
 * the implemented interfaces can be used here without qualification.
 */
public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms,
		IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {
	private static final int BUTTON_MARK_W = 16;

	private static final int BUTTON_MARK_H = 16;

	private static final int FONT_BIG_SIZE = 24;

	private static final int FONT_SMALL_SIZE = 12;

	public static final int GAMELOGOLOADING_STARTFRAME = 1;


	/**
	 * 遥杆 纵坐标偏移
	 */
	public static final int GK_DIRECTION_POS_Y_OFFSET = 0;

	/**
	 * 遥杆 左上箭头坐标
	 */
	public static final int GK_DIRECTION_UPLEFT_POS_X = 0;

	/**
	 * Every arrow Y adds GK_DIRECTION_POS_Y_OFFSET, so changing that one constant moves the whole
	 * pad together; at 0 the upper-left arrow sits at y 260.
	 */
	public static final int GK_DIRECTION_UPLEFT_POS_Y = 260 + GK_DIRECTION_POS_Y_OFFSET;

	/**
	 * 遥杆 上箭头坐标
	 */
	public static final int GK_DIRECTION_UP_POS_X = 45;

	public static final int GK_DIRECTION_UP_POS_Y = 180 + GK_DIRECTION_POS_Y_OFFSET;

	/**
	 * 遥杆 右上箭头坐标
	 */
	public static final int GK_DIRECTION_UPRIGHT_POS_X = 100;

	public static final int GK_DIRECTION_UPRIGHT_POS_Y = 260 + GK_DIRECTION_POS_Y_OFFSET;

	/**
	 * 遥杆 对 ^箭头坐标
	 */
	public static final int GK_DIRECTION_UPX_POS_Y = 260 + GK_DIRECTION_POS_Y_OFFSET;

	/**
	 * 遥杆 左箭头坐标
	 */
	public static final int GK_DIRECTION_LEFT_POS_X = 0;

	public static final int GK_DIRECTION_LEFT_POS_Y = 340 + GK_DIRECTION_POS_Y_OFFSET;

	/**
	 * 遥杆 右箭头坐标
	 */
	public static final int GK_DIRECTION_RIGHT_POS_X = 100;

	public static final int GK_DIRECTION_RIGHT_POS_Y = 340 + GK_DIRECTION_POS_Y_OFFSET;

	/**
	 * 遥杆 下箭头坐标
	 */
	public static final int GK_DIRECTION_DOWN_POS_X = 45;

	public static final int GK_DIRECTION_DOWN_POS_Y = 410 + GK_DIRECTION_POS_Y_OFFSET;


	/**
	 * 游戏中 遥杆 纵坐标偏移
	 */
	public static final int BUTTON_OFFSET_Y = 0;

	/**
	 * 游戏中 遥杆 左上
	 */
	public static final int BUTTON_UPLEFT_X = 0;

	/**
	 * Hit boxes are x, y, w, h, and every Y adds BUTTON_OFFSET_Y. Some boxes overlap. UP (y 315 to
	 * 385) and DOWN (y 380 to 480) share y 380 to 385 for x 68 to 136. UP and UPRIGHT share x 134
	 * to 136 for y 315 to 349. A touch in those bands goes to whichever box is tested first. At x
	 * 0 to 68, y 315 to 350 lies in no box.
	 */
	public static final int BUTTON_UPLEFT_Y = 240 + BUTTON_OFFSET_Y;

	public static final int BUTTON_UPLEFT_W = 110;

	public static final int BUTTON_UPLEFT_H = 75;

	/**
	 * 游戏中 遥杆 上
	 */
	public static final int BUTTON_UP_X = 68;

	public static final int BUTTON_UP_Y = 315 + BUTTON_OFFSET_Y;

	public static final int BUTTON_UP_W = 68;

	public static final int BUTTON_UP_H = 70;

	/**
	 * 游戏中 遥杆 右上
	 */
	public static final int BUTTON_UPRIGHT_X = 134;

	public static final int BUTTON_UPRIGHT_Y = 240 + BUTTON_OFFSET_Y;

	public static final int BUTTON_UPRIGHT_W = 109;

	public static final int BUTTON_UPRIGHT_H = 109;

	/**
	 * 游戏中 遥杆 左
	 */
	public static final int BUTTON_LEFT_X = 0;

	public static final int BUTTON_LEFT_Y = 350 + BUTTON_OFFSET_Y;

	public static final int BUTTON_LEFT_W = 68;

	public static final int BUTTON_LEFT_H = 132;

	/**
	 * 游戏中 遥杆 右
	 */
	public static final int BUTTON_RIGHT_X = 134;

	public static final int BUTTON_RIGHT_Y = 350 + BUTTON_OFFSET_Y;

	public static final int BUTTON_RIGHT_W = 109;

	public static final int BUTTON_RIGHT_H = 132;

	/**
	 * 游戏中 遥杆 下
	 */
	public static final int BUTTON_DOWN_X = 68;

	public static final int BUTTON_DOWN_Y = 380 + BUTTON_OFFSET_Y;

	public static final int BUTTON_DOWN_W = 68;

	public static final int BUTTON_DOWN_H = 100;

	/**
	 * 游戏中 状态
	 */
	public static final int BUTTON_IGM_STATUS = 0;

	/**
	 * 游戏中 任务
	 */
	public static final int BUTTON_IGM_QUEST = 4;

	/**
	 * 游戏中 道具
	 */
	public static final int BUTTON_IGM_ITEM = 2;

	/**
	 * 游戏中 技能
	 */
	public static final int BUTTON_IGM_SKILL = 3;

	/**
	 * 游戏中 宠物
	 */
	public static final int BUTTON_IGM_PET = 5;

	/**
	 * 游戏中 设置
	 */
	public static final int BUTTON_IGM_OPTION = 6;

	/**
	 * The top menu IDs fill 0 to 7, with BUTTON_IGM_EQUIP = 1 declared further down. By value the
	 * order is status, equip, item, skill, quest, pet, option, back, which differs from the
	 * declaration order.
	 */
	public static final int BUTTON_IGM_BACK = 7;

	private static final int BUTTON_ARC_W = 40;

	private static final int BUTTON_ARC_H = 40;

	private static final int ARC_KEY_SIDE = 4;

	private static final int INFO_BG_W = 166;

	private static final int INFO_BG_H = 128;

	private static final int INFO_BG_SIDE = 4;

	private static final int INTERVAL_TMIE = 1500;


	/**
	 * 装备界面 按钮
	 */
	public static final int BUTTON_IGM_EQUIP = 1;// 装备

	/**
	 * Equipment slots take 8 to 14 in the order head, jacket, pants, shoes, weapons, first
	 * jewelry, second jewelry.
	 */
	public static final int BUTTON_IGM_EQUIP_HEAD = 8;// 头盔

	public static final int BUTTON_IGM_EQUIP_JACKET = 9;// 上衣

	public static final int BUTTON_IGM_EQUIP_PANTS = 10;// 裤子

	public static final int BUTTON_IGM_EQUIP_SHOES = 11;// 鞋子

	public static final int BUTTON_IGM_EQUIP_WEAPONS = 12;// 武器

	public static final int BUTTON_IGM_EQUIP_JEWELRY1 = 13;// 饰品一

	public static final int BUTTON_IGM_EQUIP_JEWELRY2 = 14;// 饰品二


	public static final int BUTTON_IGM_EQUIP_INFO_CHANGE = 15;

	public static final int BUTTON_IGM_EQUIP_INFO_BACK = 16;

	/**
	 * 道具界面 按钮
	 */
	public static final int BUTTON_IGM_ITEM_SCROLL = 44;

	public static final int BUTTON_IGM_ITEM_INFO_USE = 45;

	public static final int BUTTON_IGM_ITEM_INFO_DESTROY = 46;

	public static final int BUTTON_IGM_ITEM_EQUIP = 17;// 装备

	public static final int BUTTON_IGM_ITEM_METERIALS = 18;// 材料

	public static final int BUTTON_IGM_ITEM_OTHERS = 19;// 其他

	/**
	 * Slots 1 to 24 run 20 to 43 with no gaps, so slot n is BUTTON_IGM_ITEM_1 + n - 1; slot 24 is
	 * 20 + 23 = 43. BUTTON_IGM_ITEM_SCROLL takes the next value, 44.
	 */
	public static final int BUTTON_IGM_ITEM_1 = 20;// 道具格1

	public static final int BUTTON_IGM_ITEM_2 = 21;// 道具格2

	public static final int BUTTON_IGM_ITEM_3 = 22;// 道具格3

	public static final int BUTTON_IGM_ITEM_4 = 23;// 道具格4

	public static final int BUTTON_IGM_ITEM_5 = 24;// 道具格5

	public static final int BUTTON_IGM_ITEM_6 = 25;// 道具格6

	public static final int BUTTON_IGM_ITEM_7 = 26;// 道具格7

	public static final int BUTTON_IGM_ITEM_8 = 27;// 道具格8

	public static final int BUTTON_IGM_ITEM_9 = 28;// 道具格9

	public static final int BUTTON_IGM_ITEM_10 = 29;// 道具格10

	public static final int BUTTON_IGM_ITEM_11 = 30;// 道具格11

	public static final int BUTTON_IGM_ITEM_12 = 31;// 道具格12

	public static final int BUTTON_IGM_ITEM_13 = 32;// 道具格13

	public static final int BUTTON_IGM_ITEM_14 = 33;// 道具格14

	public static final int BUTTON_IGM_ITEM_15 = 34;// 道具格15

	public static final int BUTTON_IGM_ITEM_16 = 35;// 道具格16

	public static final int BUTTON_IGM_ITEM_17 = 36;// 道具格17

	public static final int BUTTON_IGM_ITEM_18 = 37;// 道具格18

	public static final int BUTTON_IGM_ITEM_19 = 38;// 道具格19

	public static final int BUTTON_IGM_ITEM_20 = 39;// 道具格20

	public static final int BUTTON_IGM_ITEM_21 = 40;// 道具格21

	public static final int BUTTON_IGM_ITEM_22 = 41;// 道具格22

	public static final int BUTTON_IGM_ITEM_23 = 42;// 道具格23

	public static final int BUTTON_IGM_ITEM_24 = 43;// 道具格24

	/**
	 * 技能界面 按钮
	 */
	public static final int BUTTON_IGM_SKILL_1 = 47;

	/**
	 * Skill buttons continue from BUTTON_IGM_SKILL_1 (47) without gaps up to 58, so the n-th is
	 * BUTTON_IGM_SKILL_1 + n - 1.
	 */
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

	/**
	 * 任务界面 按钮
	 */
	public static final int BUTTON_IGM_TASK_BLS = 59;// 冰狼森

	public static final int BUTTON_IGM_TASK_YLYS = 60;// 殷灵要塞

	public static final int BUTTON_IGM_TASK_LQ = 61;// 裂谷

	public static final int BUTTON_IGM_TASK_JL = 62;// 极灵

	/**
	 * Quest buttons 1 to 5 are 63 to 67 in order, so quest n is BUTTON_IGM_TASK_Q1 + n - 1.
	 */
	public static final int BUTTON_IGM_TASK_Q1 = 63;// 任务1

	public static final int BUTTON_IGM_TASK_Q2 = 64;// 任务2

	public static final int BUTTON_IGM_TASK_Q3 = 65;// 任务3

	public static final int BUTTON_IGM_TASK_Q4 = 66;// 任务4

	public static final int BUTTON_IGM_TASK_Q5 = 67;// 任务5

	public static final int BUTTON_IGM_TASK_INFO_MAP = 68;

	/**
	 * 宠物界面 按钮
	 */
	public static final int BUTTON_IGM_PET_ATTACK = 69;// 攻击

	public static final int BUTTON_IGM_PET_DEFEND = 70;// 防御

	public static final int BUTTON_IGM_PET_XP = 71;// 经验

	public static final int BUTTON_IGM_PET_HP = 72;// hp


	/**
	 * 设置界面 按钮
	 */
	public static final int BUTTON_IGM_OPTION_CONTINUE = 73;// 继续游戏

	public static final int BUTTON_IGM_OPTION_INFO = 74;// 游戏资料

	public static final int BUTTON_IGM_OPTION_SETTING = 75;// 声音震动设置

	public static final int BUTTON_IGM_OPTION_MAINMENU = 76;// 新版本主菜单

	public static final int BUTTON_IGM_OPTION_SAVE = 77;// 保存游戏进度

	public static final int BUTTON_IGM_OPTION_QUIT = 78;// 结束游戏

	public static final int BUTTON_IGM_SKILL_INFO_ADD_POINT = 79;// 技能info加点按钮

	public static final int BUTTON_IGM_SKILL_INFO_1 = 80;

	/**
	 * Skill info buttons 1 to 5 run 80 to 84 without gaps.
	 */
	public static final int BUTTON_IGM_SKILL_INFO_2 = 81;

	public static final int BUTTON_IGM_SKILL_INFO_3 = 82;

	public static final int BUTTON_IGM_SKILL_INFO_4 = 83;

	public static final int BUTTON_IGM_SKILL_INFO_5 = 84;

	public static final int BUTTON_IGM_SKILL_DEFEND = 85;

	public static final int BUTTON_IGM_SKILL_FIST = 86;

	public static final int BUTTON_IGM_SKILL_HANDS = 87;

	public static final int BUTTON_IGM_SKILL_LANCE = 88;

	public static final int BUTTON_IGM_HELP_1 = 89;// 游戏资料1

	/**
	 * Help pages 1 to 7 run 89 to 95 without gaps, so page n is BUTTON_IGM_HELP_1 + n - 1.
	 */
	public static final int BUTTON_IGM_HELP_2 = 90;

	public static final int BUTTON_IGM_HELP_3 = 91;

	public static final int BUTTON_IGM_HELP_4 = 92;

	public static final int BUTTON_IGM_HELP_5 = 93;

	public static final int BUTTON_IGM_HELP_6 = 94;

	public static final int BUTTON_IGM_HELP_7 = 95;

	/**
	 * Each setting has an even OFF value with ON = OFF + 1 (96 and 97, 98 and 99, 100 and 101), so
	 * one of a pair is reached from the other by adding or removing 1.
	 */
	public static final int BUTTON_IGM_SETTING_MUSIC_OFF = 96;// 声音关

	public static final int BUTTON_IGM_SETTING_MUSIC_ON = 97;// 声音开

	public static final int BUTTON_IGM_SETTING_SFX_OFF = 98;

	public static final int BUTTON_IGM_SETTING_SFX_ON = 99;

	public static final int BUTTON_IGM_SETTING_SHAKE_OFF = 100;

	public static final int BUTTON_IGM_SETTING_SHAKE_ON = 101;

	public static final int BUTTON_IGM_SETTING_VOLUME = 102;// 声音调节

	public static final int BUTTON_IGM_YES = 103;

	public static final int BUTTON_IGM_NO = 104;

	public static final int BUTTON_IGM_HELP_LEFT = 105;

	public static final int BUTTON_IGM_HELP_RIGHT = 106;

	/**
	 * Left buttons are 107 to 110 and right buttons 111 to 114, so each RIGHTn equals LEFTn + 4.
	 */
	public static final int BUTTON_IGM_HERO_LEFT1 = 107;

	public static final int BUTTON_IGM_HERO_LEFT2 = 108;

	public static final int BUTTON_IGM_HERO_LEFT3 = 109;

	public static final int BUTTON_IGM_HERO_LEFT4 = 110;

	public static final int BUTTON_IGM_HERO_RIGHT1 = 111;

	public static final int BUTTON_IGM_HERO_RIGHT2 = 112;

	public static final int BUTTON_IGM_HERO_RIGHT3 = 113;

	public static final int BUTTON_IGM_HERO_RIGHT4 = 114;

	public static final int BUTTON_IGM_PET_ADD_POINT = 147;

	/**
	 * 登陆界面
	 * */
	public static final int BUTTON_IGM_LOGIN1 = 115;// 英雄序列!!下同

	public static final int BUTTON_IGM_LOGIN2 = 116;

	/**
	 * 商店界面 按钮
	 */
	public static final int BUTTON_IGM_SHOP = 117;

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

	public static final int BUTTON_IGM_SHOP_UP = 128;

	public static final int BUTTON_IGM_SHOP_DOWN = 129;

	public static final int BUTTON_IGM_SHOP_YES = 130;

	public static final int BUTTON_IGM_NUMBER_ADD = 131;

	public static final int BUTTON_IGM_NUMBER_REDUCE = 132;

	public static final int BUTTON_IGM_SHOP_ONLINE_GIFTS = 134;

	public static final int BUTTON_IGM_SHOP_UPDATE_GIFTS = 133;

	public static final int BUTTON_IGM_SHOP_GIFTS_1 = 135;

	/**
	 * Gift buttons 1 to 3 are 135 to 137 in order.
	 */
	public static final int BUTTON_IGM_SHOP_GIFTS_2 = 136;

	public static final int BUTTON_IGM_SHOP_GIFTS_3 = 137;

	public static final int BUTTON_IGM_SHOP_RECHARGE = 138;

	public static final int BUTTON_IGM_SHOP_BACK = 139;

	public static final int BUTTON_IGM_UP = 140;

	public static final int BUTTON_IGM_DOWN = 141;

	/**
	 * Same value as BUTTON_IGM_DOWN (141). A switch over button IDs cannot hold a separate case
	 * for each, and any test against one also matches the other.
	 */
	public static final int BUTTON_IGM_MAGGICE_SELECT = 141;

	public static final int BUTTON_IGM_MAGGICE_OK = 142;

	public static final int BUTTON_IGM_MAGGICE_BACK = 143;

	public static final int BUTTON_IGM_STRENGTHEN_SELECT = 144;

	public static final int BUTTON_IGM_STRENGTHEN_OK = 145;

	public static final int BUTTON_IGM_STRENGTHEN_BACK = 146;

	/**
	 * Not next to BUTTON_IGM_SHOP_ITEM1 to ITEM4 (124 to 127), so an index taken as id -
	 * BUTTON_IGM_SHOP_ITEM1 gives 24 here, not 4.
	 */
	public static final int BUTTON_IGM_SHOP_ITEM5 = 148;

	/**
	 * 新版本分布栏窗口
	 * */
	public static final int BUTTON_NEW_VERSION_BACK = 149;

	public static final int BUTTON_TENCENT_GAME_CENTER = 150;// 腾讯游戏中心

	public static final int BUTTON_TENCENT_ACHIEVEMENT = 151;// 腾讯游戏成就

	public static final int BUTTON_QQ_SMS_YES = 152;// QQ充值按钮

	public static final int BUTTON_QQ_SMS_NO = 153;// QQ礼包按钮

	public static final int BUTTON_MORE_GAMES = 154;// 更多游戏中心

	/**
	 * Button IDs 0 through 155 are all in use, with 141 given twice, so the next free ID is 156.
	 * Declaration order does not follow value order: BUTTON_IGM_PET_ADD_POINT is 147, and
	 * BUTTON_IGM_SHOP_UPDATE_GIFTS (133) is declared after BUTTON_IGM_SHOP_ONLINE_GIFTS (134).
	 */
	public static final int BUTTON_GAME_LIVE = 155;

	public static final int DIRECTION_TRIANGLE_H = 32;

	public static final int DIRECTION_TRIANGLE_W = 32;

	/**
	 * Plain 260 with no offset added, so it stays equal to GK_DIRECTION_UPX_POS_Y only while
	 * GK_DIRECTION_POS_Y_OFFSET is 0.
	 */
	public static final int BUTTON_UPX_Y = 260;

	/**
	 * 游戏区域宽
	 */
	public static int GAME_WIDTH = 0;

	/**
	 * 游戏区域高
	 */
	public static int GAME_HEIGHT = 0;

	/**
	 * Starts at 0 like GAME_HEIGHT and is not derived from it here; it holds half the height only
	 * after something assigns it, e.g. 240 for a height of 480.
	 */
	public static int GAME_HEIGHT_HALF = 0;

	/**
	 * Also 0 until assigned; it does not follow GAME_WIDTH on its own.
	 */
	public static int GAME_WIDTH_HALF = 0;

	public final static int GAMELOGOLOADING_MAXFRAME = 10;

	/**
	 * 遥杆 提示偏移 x
	 */
	public static final int GAME_DIRECTION_POS_X = 5;

	/**
	 * 遥杆 提示偏移 y
	 */
	public static final int GAME_DIRECTION_POS_Y = 215;

	/**
	 * SCRIPT 选择框 高
	 */
	public static final int GK_SCRIPT_SELECT_H = 85;


	/**
	 * 菜单 按钮偏移 x
	 */
	public static final int GK_MENU_POS_X_OFFSET = 0;

	/**
	 * 菜单 按钮偏移 y
	 */
	public static final int GK_MENU_POS_Y_OFFSET = 0;

	/**
	 * 菜单 NO y
	 */
	public static final int GK_MENU_NO_POS_Y = 220;

	/**
	 * 菜单 OK y
	 */
	public static final int GK_MENU_OK_POS_Y = 285;

	/**
	 * 菜单 YES y
	 */
	public static final int GK_MENU_YES_POS_Y = 220;

	/**
	 * SCRIPT 选择框 起始横坐标
	 */
	public static final int GK_SCRIPT_SELECT_POS_X = 0;

	/**
	 * SCRIPT #位置纵坐标偏移量
	 */
	public static final int GK_SCRIPT_POUND_POS_Y = 0;

	/**
	 * 信息 界面 返回 按钮 x偏移
	 */
	public static final int GK_IGM_BACK_OFFSET_X = 45;

	/**
	 * 信息 界面 返回 按钮 y偏移
	 */
	public static final int GK_IGM_BACK_OFFSET_Y = 45;

	/**
	 * 信息 界面 OK 按钮 x偏移
	 */
	public static final int GK_IGM_OK_OFFSET_X = 45;

	/**
	 * 信息 界面 OK 按钮 y偏移
	 */
	public static final int GK_IGM_OK_OFFSET_Y = 45;

	/**
	 * ATaleStateNet 界面 NO y偏移
	 */
	public static final int GK_MENU1_NO_POS_Y = 310;

	/**
	 * ATaleStateNet 界面 YES y偏移
	 */
	public static final int GK_MENU1_YES_POS_Y = 310;

	public static final int IGM_LEFT_X = 0;

	public static final int IGM_LEFT_Y = 224;

	public static final int IGM_RIGHT_X = 100;

	public static final int IGM_RIGHT_Y = 224;

	public static final int IGM_UP_X = 45;

	public static final int IGM_UP_Y = 140;

	public static final int IGM_DOWN_X = 45;

	public static final int IGM_DOWN_Y = 310;

	public static final int IGM_IMAGE_DIRECTION_X = 93;

	public static final int IGM_IMAGE_DIRECTION_Y = 220;

	public static final int IGM_OFFSET_Y = 70;

	/** 设置按钮的第三个按键: */
	public static final int GK_IGM_BUTTON_LEFT_ARROW_X = 683;

	public static final int GK_IGM_BUTTON_LEFT_ARROW_Y = 73;

	/** 此处是星，也就是SKILL界面 */
	public static final int GK_IGM_BUTTON_STAR_X = 238;

	public static final int GK_IGM_BUTTON_STAR_Y = 228;

	/** 设置左边虚拟按钮的第二个 */

	public static final int GK_IGM_BUTTON_RIGHT_ARROW_X = 246;

	public static final int GK_IGM_BUTTON_RIGHT_ARROW_Y = 73;

	/** 此处是设置界面的按钮 */
	public static final int GK_IGM_BUTTON_POUND_X = 238;

	public static final int GK_IGM_BUTTON_POUND_Y = 297;

	/** 属性界面OK键 */
	public static final int GK_IGM_BUTTON_ZERO_X = 238;

	public static final int GK_IGM_BUTTON_ZERO_Y = 159;

	public static final int GK_IGM_ICON_POUND_X = 209;

	public static final int GK_IGM_ICON_POUND_Y = 326;

	public static final int GK_IGM_ICON_STAR_X = 209;

	public static final int GK_IGM_ICON_STAR_Y = 257;

	public static final int GK_IGM_ICON_ZERO_X = 209;

	public static final int GK_IGM_ICON_ZERO_Y = 188;

	/**
	 * Guide states count 0 to 12 with no gaps. The UI steps come before the IGM steps, and
	 * GUIDE_STATE_END holds the largest value.
	 */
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

	// sprite effect
	static int CEffectScreen_nType;

	static int CEffectScreen_nParam;

	static int CEffectScreen_nCount;

	static int CEffectScreen_nW;

	static int CEffectScreen_nH;

	static int CEffectScreen_nPause;

	static byte[][] CEffectScreen_pRect;

	// class CLayerBack
	static Image CLayerBack_pImg;

	static int CLayerBack_nH1;

	static int CLayerBack_nH2;

	static int CLayerBack_nY;

	static int CLayerBack_nY1;

	static int CLayerBack_nY2;

	static byte[] CLayerBack_pPal;

	static short CLayerBack_nPalInfo;

	static short CLayerBack_nR;

	static short CLayerBack_nG;

	static short CLayerBack_nB;

	static int CLayerBack_nTimer;

	static Image CLayerBack_pImgBG;

	static String CLayerBack_pStr;

	static int CLayerBack_nQuest;

	// class CLayerTile
	static Image[][][] CLayerTile_pImg;

	static short[][] CLayerTile_nImg;

	static short[][] CLayerTile_nAttr;

	static short CLayerTile_nTile;

	// class CLayerUI
	static int CLayerUI_nCount[];

	static int[][] CLayerUI_nBuf;

	static int CLayerUI_nBufNum;

	static Image CLayerUI_pImg;

	static Image CLayerUI_pImgFace;

	static int CLayerUI_nX;

	static int CLayerUI_nY;

	static String CLayerUI_pStr;

	static String CLayerUI_pString[];

	static int CLayerUI_nStr;

	static int CLayerUI_nStrIndex;

	/**
	 * Two fields share this one declaration; both are static ints starting at 0.
	 */
	static int CLayerUI_nStrCount, CLayerUI_nStrItem;

	static short[] CLayerUI_nItemColor;

	static int CLayerUI_nMonHP1;

	static int CLayerUI_nMonHP2;

	static int[] CLayerSprite_pPal;

	static short[] CLayerSprite_nSpr;

	static short[] CLayerSprite_nSprFile;

	static int[] CLayer_nLayerType;

	// class CPortal
	static short CPortal_nMap[];

	static short CPortal_nAttr[];

	static short CPortal_nPortal[];

	// class CScript
	static Image CScript_pImg;

	static byte[] CScript_pQuestState;

	static byte[] CScript_pQuestArray;

	static short CScript_nQuest;

	static short[] CLayerSprite_index;

}
