package com.belromex.game.latale.small;

import com.belromex.game.latale.R;
import java.lang.reflect.Array;
import java.io.InputStream;
import android.content.Intent;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.ui.home.HomeActivity;

/**
 * Every field is static, so all cGame instances share one set of state. A field prefixed with a
 * class name, such as CLayerBack_ or CScript_, groups its state under that name. Constants from
 * the implemented interfaces can be used here without qualification.
 *
 * 屏幕与资源定义
 *
 * Central game object: update() advances the state machine and runs per-state logic, level_paint()
 * and game_paint() draw by the same state numbers. The constructor stores the instance in
 * s_cGame_instance.
 *
 * Per-layer object processing and drawing, effect updates, and loading of item and monster data
 * from packed script files.
 *
 * Draws and updates the in-game HUD and menu buttons. All fields are static, so every instance
 * shares one screen, hero and sprite table.
 *
 * Drawing here reads only static shared state (m_pMenu, s_Sprite, s_g, Status), so all of it must
 * be set before any draw method runs.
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

	static int CEffectScreen_nCount; /**特效的状态*/

	static int CEffectScreen_nW; /**特效的宽度与高度*/

	static int CEffectScreen_nH;

	static int CEffectScreen_nPause; /**特效的持续多久*/

	static byte[][] CEffectScreen_pRect; /**特效的格子状态*/

	// class CLayerBack
	static Image CLayerBack_pImg;

	static int CLayerBack_nH1;

	static int CLayerBack_nH2;

	static int CLayerBack_nY;

	static int CLayerBack_nY1;

	static int CLayerBack_nY2;

	static byte[] CLayerBack_pPal;

	// LAYER_BACKGROUND
	static short CLayerBack_nPalInfo;

	static short CLayerBack_nR;

	static short CLayerBack_nG;

	static short CLayerBack_nB;

	static int CLayerBack_nTimer;

	static Image CLayerBack_pImgBG;

    static String CLayerBack_pStr = null;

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

	static Image CLayerUI_pImg; // 主UI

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

	/**
	 * The interfaces this class implements make their constants usable here without qualification.
	 * A field declared in this class with the same name hides the interface one, and a name
	 * declared in two of those interfaces only compiles when qualified. LCDW and LCDH are not
	 * final and hold 0 until something assigns them, so any size or offset worked out from them
	 * before that comes out as 0.
	 */
	public static int LCDW = 0; // 屏幕的宽、高 /**屏幕宽度与高度*/
	public static int LCDH = 0;
	/**
	 * These default to 0. The _HALF pair is not computed from the full sizes here, so all four
	 * must be assigned together to stay consistent.
	 */
	public static int SCREEN_WIDTH; // 屏幕的宽、高
	// 小屏幕定义
	public static int SCREEN_HEIGHT;
	public static int SCREEN_WIDTH_HALF;
	public static int SCREEN_HEIGHT_HALF;
	
	/************************************************************
	 * 网络读取相关
	 ************************************************************/
	public static final int NORMAL_ITEM_NUM = 60;
	public static final int MAX_MAP = 150;

	/************************************************************
	 * 新版本检查状态
	 ************************************************************/
	private static final int NEW_VERSION_STATE_INIT = 0;
	/**
	 * Seven distinct states numbered 0 to 6. A state variable holding any other value matches none
	 * of them.
	 */
	private static final int NEW_VERSION_STATE_SEARCH = 1;
	private static final int NEW_VERSION_STATE_CONNECT_FAIL = 2;
	private static final int NEW_VERSION_STATE_LOADING = 3;
	private static final int NEW_VERSION_STATE_NOT_FIND = 4;
	private static final int NEW_VERSION_STATE_DOWNLOAD_FAIL = 5;
	private static final int NEW_VERSION_STATE_SUCCESSED = 6;
	
	/************************************************************
	 * 加载界面相关
	 ************************************************************/
	public static final int LOADING_STEP_0 = 0;
	public static final int LOADING_STEP_1 = 1;
	public static final int LOADING_STEP_2 = 2;
	public static final int LOADING_STEP_3 = 3;
	public static final int LOADING_STEP_4 = 4; // 总进度
	// 进度条参数
	public static final int LOADING_BAR_WIDTH = 400;
	public static final int LOADING_BAR_HEIGHT = 12;
	/** X坐标偏移 */
	public static int LOADING_BAR_OFFSET_X;
	/** Y坐标基准 */
	public static int LOADING_BAR_OFFSET_Y;

	// 文字偏移
	public static final int LOADING_TOTORO_POS_Y_OFFSET = -20;
	public static final int LOADING_COUNT = 50;
	/**
	 * The loading values in this group are not consecutive: 5, 7, then 8 to 15, and 49 below. The
	 * values 6 and 16 to 48 carry no name here.
	 */
	public static final int LOADINT_IGM_ICON = 5;
	public static final int LOADING_PET = 7;
	
	public static final int LOADINT_TOUCH = 8;
	public static final int LOADINT_STRING = 9;
	public static final int LOADINT_SPRITE = 10;
	public static final int LOADINT_IMAGE = 11;
	public static final int LOADINT_SPRITE_IGM = 12;
	public static final int LOADINT_SPRITE_LOGIN = 13;
	public static final int LOADINT_MENUX2 = 14;
	//教学人物
	public static final int LOADINT_JIAOXUE02 = 15;
	/**
	 * Equals LOADING_COUNT minus one, the highest value in the range 0 to 49.
	 */
	public static final int LOADING_GAMEPLAY_LEVEL = 49;

	/************************************************************
	 * 定义中使用相关
	 ************************************************************/
	public final static int Pic_Font_H_OFF = 2;// 英文字符的间距
	/**
	 * Alias of Pic_Font_H_OFF, so both always hold 2 and change together.
	 */
	public final static int k_iFont_Space_Width = Pic_Font_H_OFF;

	/** 文字总数 */
	public static final int TEXT_MAX = 2513;

	/************************************************************
	 * 新地图类
	 ************************************************************/
	public static final int NEWMAP_NEW = 0;
	/**
	 * Only two states, 0 for a new map and 1 for one already visited.
	 */
	public static final int NEWMAP_VISITED = 1;
	
	/************************************************************
	 * 其他
	 ************************************************************/
	/** 每分钟的秒数 */
	public static final int SECOND_PER_MINUTE = 60;
	public static int nLCDW;
	public static int nLCDH;
	public static int nLCDBX1; // 地图显示坐标X1
	public static int nLCDBY1; // 地图显示坐标Y1
	public static int nLCDBX2; // 地图显示坐标X2
	public static int nLCDBY2; // 地图显示坐标Y2
	// 屏幕左上角点, 右下角点
	public static int nLCDMX1; // Mob显示坐标X1
	public static int nLCDMY1; // Mob显示坐标Y1
	public static int nLCDMX2; // Mob显示坐标X2
	public static int nLCDMY2; // Mob显示坐标Y2
	public static int nLCDX; // 屏幕左上角点X
	public static int nLCDY; // 屏幕左上角点Y
	public static int nBX; // 地图显示坐标中心点X
	public static int nBY; // 地图显示坐标中心点Y

	/**
	 * Static flags start out false until set.
	 */
	static boolean bScroll; // 滚屏
	static boolean bPopup; // 弹出物品名称
	static boolean bNearMob; // 可以接近怪物
	static boolean bNearMobMessage; // 可以接近怪物提示
    static boolean isShowAchievement = false; // 成就弹出窗口
	static boolean bFillRect = false;
	static boolean bScript; /**脚本状态与弹出状态*/
	static boolean bScriptMiss;
	static boolean bScriptScroll;

	/**
	 * Every field here is static, so each of these references is one value shared by the whole
	 * program. Each is null until assigned.
	 */
	public static Event m_pEvent;
	////////////////////////////////////////////////////////////////////////////
	//hero object
	////////////////////////////////////////////////////////////////////////////
	public static Hero m_pHero;
	public static Network m_pNetwork = new Network();
	public static Pet m_pPet; /**宠物对象*/
	public static int currentVolumeX;
	public static int[] m_pPalBody;
	public static int[] m_pPalHead;

	static int _last_text_len;
	static short[] _warpTextInfo;
	static int m_nCountMsg;
	static int m_nCountMsg2;
	static int m_nStrMsg;
	static String m_pStr;
	static String m_pStrMsg;
	static short nArm;
	static int nFaceNum;
	/**
	 * If counted up past 32767, this short wraps to -32768.
	 */
	static short nKeyCount;

	/************************************************************
	 * small_logo资源
	 ************************************************************/
	/** 托托罗图片 */
	public static final int SPRITE_TOTORO = 0;
	/**
	 * Derived from SPRITE_TOTORO, giving 1 and 2. The UI2 block starts at a fixed 3, so moving
	 * SPRITE_TOTORO or adding a frame here would overlap SPRITE_UI2_DIRECTION.
	 */
	public static final int SPRITE_TOTORO_LOADING1 = SPRITE_TOTORO + 1;
	public static final int SPRITE_TOTORO_LOADING2 = SPRITE_TOTORO + 2;

	/************************************************************
	 * UI2资源
	 ************************************************************/
	public static final int SPRITE_UI2_DIRECTION = 3; // 游戏方向按键
	public static final int SPRITE_UI2_SKILL1 = 4; // 技能1图标
	public static final int SPRITE_UI2_SKILL2 = 5;// 技能2图标
	public static final int SPRITE_UI2_SKILL3 = 6; // 技能3图标
	public static final int SPRITE_UI2_SKILL4 = 7; // 技能4图标
	public static final int SPRITE_UI2_SKILL5 = 8; // 技能5图标
	public static final int SPRITE_UI2_ATTACH = 9; // 攻击图标
	public static final int SPRITE_UI2_PORTRAIT_BG = 10; // 头像背景 和 "buff" "字样
	public static final int SPRITE_UI2_PORTRAIT = 11; // 头像
	public static final int SPRITE_UI2_BG = 12; // 血条及左上小地图背景
	public static final int SPRITE_UI2_HP = 13;// 血条
	public static final int SPRITE_UI2_SP = 14; // 左下蓝条
	public static final int SPRITE_UI2_MAP = 15; // 小地图
	public static final int SPRITE_UI2_IGM_DIRECTION = 16; // IGM方向按钮
	public static final int SPRITE_UI2_IGM_BACK = 17; // IGM返回按钮
	public static final int SPRITE_UI2_IGM_OK = 18; // IGM OK按钮
	public static final int SPRITE_UI2_IGM_ZHISHI1 = 19;// IGM 摇杆
	public static final int SPRITE_UI2_IGM_ZHISHI2 = 20;
	public static final int SPRITE_UI2_IGM_XING = 21;
	public static final int SPRITE_UI2_IGM_JING = 22;
	public static final int SPRITE_UI2_XP = 23;// 经验条
	public static final int SPRITE_UI2_LV1 = 24;// 左上角字母1
	public static final int SPRITE_UI2_LV2 = 25;// 左上角字母2
	public static final int SPRITE_UI2_LV3 = 26;// 左上角字母3

	/**
	 * These three continue the UI2 numbering at 27 to 29, and the MENUX block starts right after
	 * at 30.
	 */
	public static final int SPRITE_LEVELUP_EFFECT = 27; // 剑特效
	public static final int SPRITE_UI2_IGM_ZERO= 28; // 0024特效
	public static final int SPRITE_FANG_XIANG_JIAN = 29; // 方向剑

	/************************************************************
	 * MENUX资源
	 ************************************************************/
	public static final int SPRITE_MENUX_STRTUS = 30;
	public static final int SPRITE_MENUX_EQUIP = 31;
	public static final int SPRITE_MENUX_ITEM = 32;
	public static final int SPRITE_MENUX_QUEST = 33;
	public static final int SPRITE_MENUX_SKILL = 34;
	public static final int SPRITE_MENUX_PET = 35;
	public static final int SPRITE_MENUX_OPTION = 36;
	public static final int SPRITE_MENUX_NUMBER00 = 37;
	public static final int SPRITE_MENUX_NUMBER01 = 38;
	public static final int SPRITE_MENUX_NUMBER02 = 39;
	public static final int SPRITE_MENUX_NUMBER03 = 40;
	public static final int SPRITE_MENUX_NUMBER04 = 41;
	public static final int SPRITE_MENUX_NUMBER05 = 42;
	public static final int SPRITE_MENUX_NUMBER06 = 43;
	public static final int SPRITE_MENUX_NUMBER07 = 44;
	public static final int SPRITE_MENUX_NUMBER08 = 45;
	public static final int SPRITE_MENUX_NUMBER09 = 46;
	public static final int SPRITE_MENUX_SIGN01 = 47;
	public static final int SPRITE_MENUX_SIGN02 = 48;
	public static final int SPRITE_MENUX_SIGN03 = 49;
	public static final int SPRITE_MENUX_SIGN04 = 50;
	public static final int SPRITE_MENUX_MARK = 51;
	public static final int SPRITE_MENUX_USE = 52;
	public static final int SPRITE_MENUX_DESTROY = 53;
	public static final int SPRITE_MENUX_BUY = 54;
	public static final int SPRITE_MENUX_INFO = 55;
	public static final int SPRITE_MENUX_SALE = 56;
	public static final int SPRITE_MENUX_REPLACE = 57;
	public static final int SPRITE_MENUX_POPUP01 = 58;
	public static final int SPRITE_MENUX_RETURN = 59;
	public static final int SPRITE_MENUX_ITEM_ = 60;
	public static final int SPRITE_MENUX_SELECT = 61;
	public static final int SPRITE_MENUX_QUEST_BEILUOSI = 62;
	public static final int SPRITE_MENUX_QUEST_YILAIYASI = 63;
	public static final int SPRITE_MENUX_QUEST_LONGQING = 64;
	public static final int SPRITE_MENUX_QUEST_JINGLING = 65;
	public static final int SPRITE_MENUX_OPTION_01 = 66;
	public static final int SPRITE_MENUX_OPTION_02 = 67;
	public static final int SPRITE_MENUX_OPTION_03 = 68;
	public static final int SPRITE_MENUX_OPTION_04 = 69;
	public static final int SPRITE_MENUX_OPTION_05 = 70;
	public static final int SPRITE_MENUX_OPTION_06 = 71;
	public static final int SPRITE_MENUX_PET01 = 72;
	public static final int SPRITE_MENUX_PET02 = 73;
	public static final int SPRITE_MENUX_PET03 = 74;
	public static final int SPRITE_MENUX_PET04 = 75;
	public static final int SPRITE_MENUX_SKILL01 = 76;
	public static final int SPRITE_MENUX_SKILL02 = 77;
	public static final int SPRITE_MENUX_SKILL03 = 78;
	public static final int SPRITE_MENUX_SKILL04 = 79;
	public static final int SPRITE_MENUX_DUSTBIN = 80;
	public static final int SPRITE_MENUX_OK = 81;
	public static final int SPRITE_MENUX_DUSTBIN_SELECT = 82;
	public static final int SPRITE_MENUX_SETTING_UP = 83;
	public static final int SPRITE_MENUX_SETTING_UP_OFF = 84;
	public static final int SPRITE_MENUX_SETTING_UP_ON = 85;
	public static final int SPRITE_MENUX_NMGV = 86;
	public static final int SPRITE_MENUX_NMGV_GOODS = 87;
	public static final int SPRITE_MENUX_POINT = 88;
	public static final int SPRITE_MENUX_ADDTION = 89;
	/**
	 * Numbering jumps from 89 to 96 here, so 90 to 95 carry no name in this class.
	 */
	public static final int SPRITE_MENUX_SKILL_PASSIVENESS = 96;
	public static final int SPRITE_MENUX_SKILL_FISTS = 97;
	public static final int SPRITE_MENUX_SKILL_BOTH_HANDS = 98;
	public static final int SPRITE_MENUX_SKILL_SPEAR = 99;
	public static final int SPRITE_MENUX_POPUP_SHOP_F = 100;
	public static final int SPRITE_MENUX_ICON_01 = 101;
	public static final int SPRITE_MENUX_ICON_02 = 102;
	public static final int SPRITE_MENUX_ICON_03 = 103;
	public static final int SPRITE_MENUX_SHOP = 104;
	public static final int SPRITE_MENUX_KNAPSACK = 105;
	public static final int SPRITE_MENUX_UGGRADE = 106;
	public static final int SPRITE_MENUX_ENCHANT = 107;
	public static final int SPRITE_MENUX_POPUP_SHOP = 108;
	public static final int SPRITE_MENUX_MUSIC01 = 109;
	public static final int SPRITE_MENUX_MUSIC02 = 110;
	public static final int SPRITE_MENUX_MUSIC03 = 111;
	public static final int SPRITE_MENUX_MUSIC05 = 112;
	public static final int SPRITE_MENUX_POPUP_MENU = 113;
	public static final int SPRITE_MENUX_POPUP_SHOP01 = 114;
	public static final int SPRITE_MENUX_EXPLAIN = 115;
	public static final int SPRITE_MENUX_SAVE = 116;
	public static final int SPRITE_MENUX_END = 117;
	public static final int SPRITE_MENUX_ARROWHEAD = 118;
	public static final int SPRITE_MENUX_REGISTER = 119;
	public static final int SPRITE_MENUX_ID01 = 120;
	public static final int SPRITE_MENUX_ID02 = 121;
	public static final int SPRITE_MENUX_ID03 = 122;
	public static final int SPRITE_MENUX_DIY = 123;
	public static final int SPRITE_MENUX_BOY = 124;
	public static final int SPRITE_MENUX_GIRL = 125;
	public static final int SPRITE_MENUX_HLEP_EXPLAIN = 126;
	public static final int SPRITE_MENUX_01 = 127;
	public static final int SPRITE_MENUX_02 = 128;
	public static final int SPRITE_MENUX_03 = 129;
	public static final int SPRITE_MENUX_04 = 130;
	public static final int SPRITE_MENUX_05 = 131;
	public static final int SPRITE_MENUX_06 = 132;
	public static final int SPRITE_MENUX_07 = 133;
	public static final int SPRITE_MENUX_08 = 134;
	public static final int SPRITE_MENUX_TEACHING = 135;
	public static final int SPRITE_MENUX_UP = 136;
	public static final int SPRITE_MENUX_DOWN = 137;
	public static final int SPRITE_MENUX_BACK = 138;
	public static final int SPRITE_MENUX_BANK = 139;
	public static final int SPRITE_MENUX_TITLE_STRUS = 140;
	public static final int SPRITE_MENUX_TITLE_PET = 141;
	public static final int SPRITE_MENUX_TITLE_EQUIP = 142;
	public static final int SPRITE_MENUX_TITLE_QUSET = 143;
	public static final int SPRITE_MENUX_TITLE_ITEM = 144;
	public static final int SPRITE_MENUX_TITLE_OPTION = 145;
	public static final int SPRITE_MENUX_TITLE_SKILL = 146;
	public static final int SPRITE_MENUX_TITLE_SHOP = 147;
	public static final int SPRITE_MENUX_TITLE_SHOP01 = 148;
	public static final int SPRITE_MENUX_TITLE_OPTION01 = 149;
	public static final int SPRITE_MENUX_TITLE_STRTUS01 = 150;
	public static final int SPRITE_MENUX_TITLE_EQUIP01 = 151;
	public static final int SPRITE_MENUX_TITLE_ITEM01 = 152;
	public static final int SPRITE_MENUX_TITLE_QUSET01 = 153;
	public static final int SPRITE_MENUX_TITLE_SKILL01 = 154;
	public static final int SPRITE_MENUX_TITLE_PET01 = 155;

	/** 教学人物资源 **/
	//登陆界面
	public static final int SPRITE_TEACHING_GIRL = 162;        //教学触摸小女孩
	public static final int SPRITE_MENUX_SELECT01 = 163;       //选择角色

	public static final int SPRITE_MENUX2_MONEY01 = 164;       //金币缓冲效果
	public static final int SPRITE_MENUX2_MAP01 = 165;         //地图缓冲效果
	public static final int SPRITE_MENUX2_SHOPP = 166;         //商城缓冲效果
	public static final int SPRITE_MENUX2_TOUXIANG = 167;      //技能后面缓冲效果
	public static final int SPRITE_JIAOXUE02 = 168;            //伸手指
/** 登陆界面资源 **/
	public static final int SPRITE_LOGIN_REGISTER = 156; // 注册按钮
	public static final int SPRITE_LOGIN_LOGIN = 157; // 登陆按钮
	public static final int SPRITE_LOGIN_LOGIN01 = 158; // 背景
	public static final int SPRITE_LOGIN_LOGIN02 = 159; // 文字栏
	public static final int SPRITE_LOGIN_QUAN = 160; // 圈圈
	public static final int SPRITE_LOGIN_SKIP = 161; // 跳过
	public static final int SPRITE_JIXUYOUXI = 169; 		  //完成
	/** 提示界面资源 **/
	public static final int SPRITE_YOUXISHUOMING = 170; 		 //游戏说明
	public static final int SPRITE_SHEZHI = 171; 				  //设置
	public static final int SPRITE_ZHUCAIDAN = 172;
	public static final int SPRITE_YOUXICHUCUN = 173;
	/** 游戏结束**/
	public static final int SPRITE_YOUXIJIESHU = 174; 		   //游戏结束
	public static final int SPRITE_SMALL_SHOP_DISCOVER = 175;   //发现宝箱怪
	public static final int SPRITE_SMALL_SHOP_390 = 176;        //390元图片
	public static final int SPRITE_SMALL_SHOP_260 = 177;        //260元图片
	public static final int SPRITE_SMALL_SHOP_110 = 178;		//110元图片
	public static final int SPRITE_SMALL_SHOP_DIAN_QUAN = 179; 				   //点券图片
	public static final int SPRITE_SMALL_SHOP_CHARGE = 180; 				   //充值
	// 通用背景 商城
	public static final int SPRITE_SMALL_SHOP_RED_BOX = 181; 					   //玩家的红色金钱背景
	public static final int SPRITE_SMALL_SHOP_BLUE_BOX = 182;					   //玩家的蓝色体力背景
	// 商城界面
	public static final int SPRITE_SMALL_SHOP_TITLE_WEAPON = 183;				   //武器
	public static final int SPRITE_SMALL_SHOP_TITLE_DEFENSE = 184;               //防具
	public static final int SPRITE_SMALL_SHOP_TITLE_MATERIALS = 185;             //材料
	public static final int SPRITE_SMALL_SHOP_TITLE_JEWELRY = 186;					   //首饰
	public static final int SPRITE_SMALL_SHOP_TITLE_OTHERS = 187;				   //其它
	public static final int SPRITE_SMALL_SHOP_TITLE_GIFTS = 188;				   //礼包
	public static final int SPRITE_SMALL_SHOP_TITLE_DRUGS = 189;				   //药剂
	/** 精灵个数 */
	public static final int SPRITE_MAX = 190;
	private static final long LOGO_TIME = 4000L; // logo播放时间
	private static final int MARK_SIDE_SIZE = 4;
	private static final int LOADING_BAR_SIDE = 2;
	/**
	 * Float factor. At 1.5 an image 40 pixels wide scales to 60.
	 */
	public static final float UI2_PORTRAIT_SCALE = 1.5F; // 缩放级别
	public static final int UI2_PORTRAIT_POS_Y = 24;
	public static final int UI2_HP_POS_X = -97; // 血条x坐标
	public static final int UI2_LV_POS_X = -27; // 左上角数字x坐标
	public static final int UI2_SP_POS_X = 31; // 蓝色条x坐标
	public static final int UI2_XP_POS_X = 18; // 经验条x坐标
	public static final int UI2_LV_POS_Y = 148; // 左上角数字y坐标
	public static final int UI2_SKILL1_POS_X1 = -38;
	public static final int UI2_SKILL1_POS_X2 = 47; // 弹出式技能按钮x坐标
	public static final int UI2_SKILL1_POS_Y = 42; // 弹出式技能按钮y坐标
	public static final int UI2_SKILL_DIS_Y = 48; // 弹出式技能按钮技能间距
	public static final int UI2_ATTACK_POS_X = 92; // 攻击按钮x坐标
	public static final int UI2_ATTACK_POS_Y = 56; // 攻击按钮y坐标
	public static final int UI2_DIRECTION_POS_X = 93; // 方向按钮x坐标
	public static final int UI2_DIRECTION_POS_Y = 330; // 方向按钮y坐标
	public static final int UI2_BLOOD_LEN = 65; // 红蓝条长度
	public static final int UI2_EXP_LEN = 51; // 经验条长度
	public static final int UI2_MAP_POS_X = 26; // 地图x坐标
	public static final int UI2_MAP_POS_Y = 46; // 地图y坐标
	public static final int UI2_IGM_X = 20; // IGM
	public static final int UI2_IGM_Y = 20;
	public static final int UI2_IGM_BACK_OFFSET_X = 80; // 关闭按钮x偏移
	public static final int UI2_IGM_BACK_OFFSET_Y = 270; // 关闭按钮y偏移
	public static final int UI2_IGM_OK_OFFSET_X = 80; // OK按钮x偏移
	public static final int UI2_IGM_OK_OFFSET_Y = 170; // OK按钮y偏移
	public static final int UI2_LV_NUM_SPACE = 1;
	public static final int UI2_LV_NUM_LEN = 4;
	

	public static final int UI2_IGM_LEFT_ARROW_X = 648;
	public static final int UI2_IGM_LEFT_ARROW_Y = 111;

	public static final int UI2_IGM_RIGHT_ARROW_X = 207;
	public static final int UI2_IGM_RIGHT_ARROW_Y = 111;

	/** 最大技能数 */
	public static final int SKILL_MAX = 5;

	public static final int UI_TIP_BG_POS_Y = 24;
	public static final int UI_TITLE_BG_POS_Y = 35;
	public static final int UI_TITLE_STRING_POS_Y = 44;
	public static final int UI_SCROLL_BG_H = 18;

	public static final int UI_SCRIPT_OK_OFFSET_X = 155; // OK按钮
	public static final int UI_SCRIPT_BACK_OFFSET_X = 155; // 关闭按钮

	/* SKILL */
	public static final int SKILL_NAME_OFFSET_Y = 80; // 技能名字y坐标
	public static final int SKILL_BG_OFFSET_Y = 100; // 技能背景y坐标

	public static final int UI_ITEM_MESSAGE_POS_X = 5;
	public static final int UI_ITEM_MESSAGE_POS_Y = 40;

	public static final int TOUCH_MENU_KEY_W = 90;
	public static final int TOUCH_MENU_KEY_H = 90;

	public static final int TOUCH_GAME_KEY_W = 100;
	public static final int TOUCH_GAME_KEY_H = 80;

	public static final int TOUCH_SKILL_KEY_W = 42;
	public static final int TOUCH_SKILL_KEY_H = 42;

	public static final int TOUCH_ATTACK_KEY_W = 91;
	public static final int TOUCH_ATTACK_KEY_H = 59;

	public static final int TRIANGLE_KEY_SIDE = 4;

	static boolean bDungeon; // 进入副本

	public static int nDotTimer; // 定时近身提醒
	public static int nDotTimerBest; // 定时近身提醒
	public static int nDungeonX; // 副本中地图X
	public static int nDungeonY; // 副本中地图Y

	/************************************************************
	 * UI_Object相关
	 ************************************************************/
	public static final int OLD_DIALOG_W = 222; // 原对话框的宽度
	public static final int OLD_DIALOG_H = 113; // 原对话框的高度
	public static final int OLD_DIALOG_SIDE = 4; // 原对话框遮罩板长度

	/************************************************************
	 * 图层相关
	 ************************************************************/
	static short nLayer; // 屏幕显示上中下层：0 上层 1 中层 2 下层
	static short nLayerMap; // 地图层
	static short nLayerPortal; // 传送门层
	static short nLayerMob; // 怪物精灵层
	/**
	 * Both layer arrays are null until assigned.
	 */
	/**
     * This is the count per layer for pLayerMobObj. Processing and drawing visit only that many
     * entries.
     */
	static short[] nLayerMobObj; // 怪物特效精灵层 - 怪物攻击带AI动态精
	static short nLayerHero; // 角色精灵层
	/**
     * This holds the count of live entries per layer. Only the first count entries of the matching
     * row in pLayerMapObj are visited.
     */
	static short[] nLayerMapObj; // 地图上物品特效精灵层
	static int map_LayerType_Index=0;
	static int mob_LayerType_Index=0;
	static int nBossLayer; // BossLayer
	static int nBossChild; // BossCall
	static int nBossChildCall; // BossCall
	static int nLockedPortalIndex;// portal选中的序号

	static String m_pStrTemp;
	static Menu m_pMenu; /**菜单类*/
	static Status m_pStatus;

	public static final int LOADING_GAMELOGO_POS_Y = 50; //游戏logo位置
	/**
	 * At 0.70 a logo 200 pixels wide scales to 140.
	 */
	public static final float LOADING_GAMELOGO_SCALE = 0.70f; //游戏logo缩放值
    //logo
    public static boolean gameLogoLoadHasDone = false;
    public static int nMainTimer;
    public static int nMainTimer2; // 动态人像的帧计时
    public static int nMapH;
    public static int nMapW;
    static int nMapCurr;
    static int nMapLayer;
    static int nMapNext; /**地图*/
    static int nMapObjIndex;
    static int nMobObjIndex;
    static short nPortal;
    static short nPortalNext; /**下一个传送团的位置*/
    static int nQuestIndex;
    static int nQuestMap;
    static int nQuestOffset;
    static int nQuestTimer;
    static int nScript; //脚本编号
    static int nScriptBack;
    static int nScriptCode; /**脚本的状态*/
    static int nScriptCount;
    static short nScriptDx; //地图层xy位移
    static short nScriptDy;
    static int nScriptLCDCnt;
    static int nScriptLCDState;
    static int nScriptMenu;
    static int nScriptOffset;
    static int nScriptQuest; //任务编号
    static int nScriptState; //脚本状态
    static int nScriptStr; //对话剧情
    static int nScriptStrLine;
    static int nScriptStrMaxLines;
    static int nScriptStrName; //对话人
    static int nScriptStrPage;
    static short nSkillEffect;
    public static int nSleep;
    static short nSpr;
    static int nStr;
    static int nStrCount;
    static int nStrOffset;
    static int nTemp;
    public static int nTileH;
    //-----------------------------------------------------------------------------------------------
    // ----------------------------------------
    public static int nTileW;

    public static TButton nextPageEquipmentInfo;
    public static TButton nextPageItem;
    public static TButton nextPageItemInfo;
    public static TButton nextPageSkillInfo;
    public static TButton nextPageTask;
    public static TButton nextPageTaskInfo;
    public static TButton optionVolume;

    /**
     * Head of the linked list walked through pNextObj. A null value means the list is empty.
     */
    static cActor pArm;
    static cActor pArmLast;
    /**
     * Heads of the two effect lists, processed by Object_ProcEffect0 and Object_ProcEffect1 and
     * drawn by type.
     */
    static cActor[] pEffect;
    static Image pImgFace;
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
    static Item[] pMap;
    // item
    // Name and help texts are looked up in s_Text by string resource id relative to the first one.
    static Item[] pMonster;
    static Item[] pNPC;
    static Item[] pPuzzle;
    static Item[] pQuest; /**任务列表*/
    static CQuest pQuestTimer; /**任务计时器*/
    static byte[] pScriptData;
    static String pScriptStr; /**脚本读取的字符*/
    static String[] pScriptString;
    static Item[] pSkillA;
    static ASprite pSkillName;
    static Item[] pSkillP;
    static cActor pSpecialMob;
    static ASprite[] pSpr;

    static cActor pLockedPortal;
    static ASprite[] pSprBox;
    static byte[] pScriptBackup;
    public static Image[] s_image;
    public static int s_currentFrame;
    public static String s_Text[];

    public static int s_stateNext;
    public static int s_stateCurrent;
    public static int s_stateLast;
    public static boolean s_stateEnterNext;
    public static boolean s_stateExitCurrent;

    static cGame s_cGame_instance;
    public static Hero s_hero; /**英雄类*/
    /**
	 * Must be assigned before any draw call here, since every one draws through it.
	 */
    public static Graphics s_g;

    public static boolean s_isContinueGame = false;
    public static AnimationPlayer s_Sprite[];
    public static int s_loadingCurrentStep;

	public static boolean s_moveHero=false;
    /**
     * Starts true, so the skill effect sprites show until something clears this flag.
     */
    public static boolean s_skillKeyIsEffect = true;
	public static boolean s_isLevelUp = false;
    public static int s_skillPosX;
    private static int s_dx, s_dy;
    private static int tipIndex;

    /**
		 * When true, images without their own palette always use shared palette 0, whatever nPal
		 * asks for.
		 */
    public static boolean isPublicPal0 = false;
    /**
     * Holds 64 bytes because Util_FileSave writes exactly 64 bytes of it to slot 0 when the sound
     * choice is made.
     */
    // 存档数据
    static byte m_nOption[] = new byte[64]; /**选项*/

    public static boolean s_GoToGame = true;
    static short nLayerMapType[] = new short[4];
    static short nLayerMobType[] = new short[12];
    static short nEffect[] = new short[2];
    //////////////////////////////////////////
    static cActor pLastEffect[] = new cActor[2];
    static short CLayerTile_nTileSet[] = new short[4];
    static short CLayerTile_pPal[][] = new short[4][];
    static int nScrollX[] = new int[3];
    static short nDX[] = new short[3];
    private static byte[] s_mapRecord;

    static int nQuestTimerIndex[] = new int[2];
    /**
	     * Two shared 256-colour palettes filled by LoadPalette. Images without an embedded palette
	     * index into these.
	     */
    public static int m_pPal[][] = new int[2][];

    static int[] map_LayerType = new int[3];

    static int[] mob_LayerType = new int[13];

    public static boolean s_isGODmode = false;

    static boolean isGoScript = false;
    static boolean isCurrentNpc = false;
    static boolean isSwitchActivate = false;
    static boolean isCreateEffect = false;

    public static int s_UI_HP_len;
    public static int s_UI_SP_len;
    public static int s_UI_Exp_len;
    public static boolean isShowCharge = false; //是否显示收费状态
    public static boolean isBuyTicket = false; //是否购买时空票

    /**
     * Font indices are derived in order: small = 0, big = 1, PIC_FONTS = 2. This matches the two
     * names in PIC_FONTS_FILENAME, so a new font needs a new index and a new file name in the same
     * position.
     */
    public static int PIC_FONT_SMALL = 0; //小号字体
    public static int PIC_FONT_BIG = PIC_FONT_SMALL + 1; //正常字体
    /**
	 * Font ids run from 0 to PIC_FONT_BIG.
	 */
    public static int PIC_FONTS = PIC_FONT_BIG + 1;
    public static PicFont s_picFonts[] = new PicFont[PIC_FONTS];
    public static final String PIC_FONTS_FILENAME[] = {
            "FL12",
            "FL24",};

    static byte CHAR_H_SC[] = new byte[3];
    static byte CHAR_BTM_EX_H_SC[] = new byte[3];
    static byte CHAR_H[] = new byte[3];
    static byte CHAR_BTM_EX_H[] = new byte[3];
    static boolean s_isSetClipText = false;

    static final int k_iLetterDistance[] = {1, 1, 0, 0, 0, 0};

    public static final char[] CHAR_SIGNS = {
            '！', '。', '％', '？', '：',
            '，', '、', '.', '!', ':'};

    static final byte[] CHAR_W_FIX_SC = {4/*S*/, 4/*M*/, 4/*B*/};

    static boolean s_ui2_switch = false;
    static boolean s_ui2_talk = false;

    GameInstaller download;
    private Image s_imgGameLive;
    private int s_subState;
    private TButton s_buttonGameLive;
    private int newVersionState;
    /********************新版本更新********************/
    private TScreen screenNewVersion;
    private TButton buttonNewVersionBack;

    Animation animTotoro;
    private int guideState;
    private int guideSubState;
    /***************************************guide 新手指引******************************************/
    private int guideX;
    private int guideY;
    private long guideShowTime;
    private long logoTime;
    private int nStageSelect;

    protected cGame() {
        // Screen values follow the real display, while the GAME and LCD values below are fixed at
        // 480x320. With a 480x320 display both sets coincide; on any other display they differ.
        SCREEN_WIDTH = MainActivity.screenWidth;
        SCREEN_HEIGHT = MainActivity.screenHeight;
        SCREEN_WIDTH_HALF = (SCREEN_WIDTH >> 1);
        SCREEN_HEIGHT_HALF = (SCREEN_HEIGHT >> 1);

        GAME_WIDTH = 480;
        GAME_HEIGHT = 320;
        GAME_WIDTH_HALF = (GAME_WIDTH >> 1);
        GAME_HEIGHT_HALF = (GAME_HEIGHT >> 1);

        LCDW = GAME_WIDTH;
        LCDH = GAME_HEIGHT;
        s_cGame_instance = this;
    }

    /**
	 * Shared by the two-choice dialogs and cleared each frame before their keys are read.
	 */
    boolean isClick = false;

    public void update() {
        // A pending state change is applied at the start of the next update, before keys and logic
        // run. So a switch requested during this frame's logic only takes effect one update later.
        // s_stateLast keeps the state being left, which the state 12 drawing reads, and
        // s_stateNext is reset to -1 once used.
        if (s_stateExitCurrent) {
            s_stateExitCurrent = false;
            s_stateLast = s_stateCurrent;
            s_stateCurrent = s_stateNext;
            s_stateNext = -1;

            CanvasView.s_currentFrame = 0;
            if (s_stateCurrent == 6) {
                TSystem.setCurScreen(1);
            } else if (s_stateCurrent == 7) {
                TSystem.setCurScreen(3);
            }
        }
        // Keys are refreshed before both update passes so level_update and game_update see the
        // same touch state in one frame.
        TSystem.updateKey();
        level_update();
        game_update();
    }

    private void level_update() {
        switch (cGame.s_stateCurrent) {
            case 6:
                Layer_Run();
                break;

            case 7:
                Layer_RunScript();
                break;

            case 8:
                m_pMenu.Popup_Proc();
                break;

            case 9:
                Layer_RunScreen();
                break;

            case 10:
                Layer_RunStageSelect();
                break;
        }
    }

    boolean script_dialog_drawIcon = false; //是否绘制对话翻页图标

    void level_paint(Graphics g) {
        s_g = g;
        switch (s_stateCurrent) {
            case 3:
                m_pMenu.Menu_drawMap();
                flashColor++;
                // Cycles flashColor through 0..7, one step per paint, so the prompt text changes
                // colour every frame.
                flashColor = (flashColor >= 8) ? 0 : flashColor;
                // 12 * 3 = 36 pixels left of centre, which with the small font puts the prompt
                // roughly centred.
                drawString("点击屏幕继续", SCREEN_WIDTH_HALF - 12 * 3, SCREEN_HEIGHT - 24, 0, cGame.PIC_FONT_SMALL, flashColor);
                break;
            case 4:
                m_pMenu.Menu_Paint();
                break;
            case 6:
                Layer_Paint();
                break;
            case 7:
                Layer_PaintScript();
                break;
            case 8:
                Layer_Popup();
                break;
            case 9:
                Layer_PaintScreen();
                break;
            case 10:
                Layer_PaintStageSelect();
                break;
            case 11:
                m_pMenu.Menu_drawMap();
                break;
            case 12:
                // State 12 is drawn over the map only when it was not entered from state 8 and
                // AccountManager.s_State is not 0. Coming from 8, game_paint draws the store under
                // it instead.
                if (cGame.s_stateLast != 8 && AccountManager.s_State != 0) {
                    m_pMenu.Menu_drawMap();
                }
                break;
            case 13:
                Layer_Paint();
                break;
        }
    }

    private int flashColor = 0;

    /**
         * Scratch value for drawIGMButton case 14, always written there before it is read.
         */
    private int iIndex;

    public void startGame_oldMenu() {
        switchState(5);
        game_init();
    }

    private void game_update() {
        switch (s_stateCurrent) {
            case 0:
                if (!ValidateVersion.s_hasResource) {
                    ValidateVersion.update();
                    break;
                }
                // load game resources in the background while the logos are shown
                Thread loadGameThread = new Thread() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 11; i++) {
                            MainActivity.game.gameLogoLoading(i);
                        }
                    }
                };
                loadGameThread.start();
                // Slot 0 of s_image is never filled here; the logo states use slots 1 to 3 only.
                if (s_image == null) {
                    s_image = new Image[4];
                }
                if (ChannelManager.isChannel(12)) {
                    s_image[1] = Image.createImage("dxlogo.png");
                    s_image[2] = Image.createImage("logo2_small.png");
                    s_image[3] = Image.createImage("logo3.png");
                } else if (ChannelManager.isChannel(16)) {
                    s_image[1] = Image.createImage("logo2_small.png");
                    s_image[2] = Image.createImage("logo3.png");
                    s_image[3] = Image.createImage("ggg_logo.png");
                } else {
                    s_image[2] = Image.createImage("logo2_small.png");
                    s_image[3] = Image.createImage("logo3.png");
                    // Without a special channel, slots 1 and 2 hold the same image, so the first
                    // two 4-second phases show the same logo.
                    s_image[1] = s_image[2];
                }
                s_subState = 0;
                logoTime = System.currentTimeMillis();
                switchState(1);
                break;
            case 1://logo
                if (s_subState == 0) {
                    loadButtonOldMenu();
                    // Each logo phase lasts at least 4000 ms, timed from when the phase started.
                    if (System.currentTimeMillis() - logoTime >= 4000) {
                        s_subState = 1;
                        logoTime = System.currentTimeMillis();
                    }
                } else if (s_subState == 1) {
                    if (ChannelManager.isChannel(12)) {
                        Menu.initMoreGame();
                    }
                    Menu.initUpdateGame();
                    Menu.initGameLive();
                    if (System.currentTimeMillis() - logoTime >= 4000) {
                        s_subState = 2;
                        logoTime = System.currentTimeMillis();
                    }
                } else if (s_subState == 2 && gameLogoLoadHasDone) {
                    s_cGame_instance.Layer_LoadRandomMap();
                    if (System.currentTimeMillis() - logoTime >= 4000) {
                        logoTime = System.currentTimeMillis();
                        switchState(2);
                        TSystem.setCurScreen(57);
                    }
                }
                break;
            case 2://设置音效
                // 103 is the "yes" button and 104 the "no" button of screen 57. Both store option
                // bytes and volume 100, but only "yes" starts background music.
                if (TSystem.IsTouchKeyRelease(103)) {
                    m_nOption[0] = 1;
                    m_nOption[1] = 1;
                    m_nOption[2] = 4;
                    Util.Util_FileSave(0, m_nOption, 64);
                    SoundPlayer.Sound_setVolume(100);
                    SoundPlayer.Sound_BGM(1);
                    //切换界面
                    nDX[0] = 2;
                    // 160 equals GAME_HEIGHT_HALF.
                    nLCDY = 160;
                    switchState(3);
                    TSystem.setCurScreen(58);
                } else if (TSystem.IsTouchKeyRelease(104)) {
                    //保存音效
                    m_nOption[0] = 0;
                    m_nOption[1] = 0;
                    m_nOption[2] = 4;
                    Util.Util_FileSave(0, m_nOption, 64);
                    SoundPlayer.Sound_setVolume(100);
                    //切换界面
                    nDX[0] = 2;
                    nLCDY = 160;
                    switchState(3);
                    TSystem.setCurScreen(58);
                }
                break;
            case 3:
                if (TSystem.IsTouchKeyRelease(103)) {
                    //点击按钮继续游戏
                    m_pMenu.Menu_ChangeMenu();
                    if (GameInstaller.hasNewVersion) {
                        MainActivity.setToastText(R.string.pass04);
                        MainActivity.instance.handler.sendEmptyMessage(6);
                    }
                }
                break;
            case 4:
                m_pMenu.Menu_Proc();
                break;
            case 5:
                Loading_Update();
                break;
            case 6:
                updateUI();
                break;
            case 11:
                m_pMenu.updateSelectHero();
                break;
            case 12:
                AccountManager.update();
                break;
            case 13:
                updateGuide();
                break;
            case 14:
                updateNewVersion();
                break;
            default:
                break;
        }
    }


    public static void drawMenu_DialogBG(int center_dx, int center_dy) {
        s_g.setColor(49, 76, 98);
        // Outer box is 222x113, from 111 left to 111 right and 57 up to 56 down of the given
        // centre.
        s_g.fillRect(
                center_dx - 111,
                center_dy - 57,
                222,
                113
        );

        s_g.setColor(255, 202, 115);
        // Inset by 4 pixels on every side: 222 - 8 = 214 and 113 - 8 = 105.
        s_g.fillRect(
                center_dx - 111 + 4,
                center_dy - 57 + 4,
                214,
                105
        );

        s_g.setColor(255, 255, 255);
        // White panel starts 32 pixels below the inner top. With height 68 it ends at centre + 47,
        // leaving 5 pixels of the inner band showing below it.
        s_g.fillRect(
                center_dx - 111 + 4,
                center_dy - 57 + 4 + 32,
                214,
                68
        );

        // Two item slots under the "是" and "不是" labels drawn in game_paint state 2.
        drawMenu_DialogItemBG(
                center_dx - 88,
                center_dy + 9
        );

        drawMenu_DialogItemBG(
                center_dx + 29,
                center_dy + 9
        );

    }

    public static void drawMenu_DialogItemBG(int leftTop_dx, int leftTop_dy) {

        s_g.setColor(255, 202, 115);
        // Slot is 59x20 (71 - 12 by 22 - 2). The lighter inner fill is inset 4 pixels, giving
        // 51x12.
        s_g.fillRect(
                leftTop_dx,
                leftTop_dy,
                71 - 12,
                22 - 2
        );

        s_g.setColor(255, 218, 148);
        s_g.fillRect(
                leftTop_dx + 4,
                leftTop_dy + 4,
                71 - 12 - 8,
                22 - 2 - 8
        );
    }


    public static void loadButtonOldMenu() {
        s_dx = SCREEN_WIDTH_HALF;
        s_dy = SCREEN_HEIGHT_HALF;
        // The button arrays below are assigned but never read here, so whatever the TButton
        // constructors do after each new TScreen is what takes effect.
        new TScreen(57);
        TButton[] button = {
                new TButton(103, s_dx - 63 - 66, s_dy, 109, 49),
                new TButton(104, s_dx + 28 - 9, s_dy, 109, 49),
        };

        new TScreen(58);
        button = new TButton[]{
                new TButton(103, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT),
        };

        new TScreen(59);
        button = new TButton[9];
        button[0] = new TButton(262160, SCREEN_WIDTH_HALF - 239, SCREEN_HEIGHT_HALF + 18, 37, 68);
        button[1] = new TButton(524352, SCREEN_WIDTH_HALF - 168, SCREEN_HEIGHT_HALF + 18, 41, 68);
        button[2] = new TButton(65540, SCREEN_WIDTH_HALF - 206, SCREEN_HEIGHT_HALF - 34, 41, 68);
        button[3] = new TButton(131328, SCREEN_WIDTH_HALF - 206, SCREEN_HEIGHT_HALF + 71, 41, 68);
        button[4] = new TButton(1048608, SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF, 56, 56);
        button[5] = new TButton(32768, SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF - 68, 56, 56);
        // Same 119x47 top-right area where game_paint draws Menu.updateGame.
        button[6] = new TButton(16384, SCREEN_WIDTH - 119, 0, 119, 47);
        if (ChannelManager.isChannel(12)) {
            //初始设置界面的更多游戏按钮在左上角，所以需要增加区域
            button[7] = new TButton(154, 0, 0, 130, 66);
        }
        button[8] = new TButton(155, SCREEN_WIDTH_HALF - 149, 9, 76, 71);
        if (ChannelManager.isChannel(12)) {
            new TScreen(67);
            button = new TButton[]{
                    new TButton(32768, SCREEN_WIDTH_HALF + 175, SCREEN_HEIGHT_HALF + 18 + 79, 56, 56),
            };
        }

    }

    void game_paint(Graphics g) {

        s_g = g;
        switch (s_stateCurrent) {
            case 0:
                if (!ValidateVersion.s_hasResource) {
                    ValidateVersion.paint(g);
                }
                break;
            case 1://logo
                s_dx = SCREEN_WIDTH_HALF;
                s_dy = SCREEN_HEIGHT_HALF;
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                if (s_subState == 0) {
                    // Logos are drawn at the screen centre with anchor 3, over a white fill.
                    g.drawImage(s_image[1], s_dx, s_dy, 3);
                } else if (s_subState == 1) {
                    g.drawImage(s_image[2], s_dx, s_dy, 3);
                } else if (s_subState == 2) {
                    g.drawImage(s_image[3], s_dx, s_dy, 3);
                }
                break;
            case 2:
                s_dx = SCREEN_WIDTH_HALF;
                s_dy = SCREEN_HEIGHT_HALF;
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                drawMenu_DialogBG(s_dx, s_dy);
                drawString("设置", s_dx - 46 * 2, s_dy - 22 * 2, 0, PIC_FONT_SMALL, 0);
                drawString("是否打开声音？", s_dx - 44 * 2, s_dy - 8 * 2, 0, PIC_FONT_SMALL, 0);
                drawString("是", s_dx - 69, s_dy + 16, 0, PIC_FONT_SMALL, 0);
                drawString("不是", s_dx + 41, s_dy + 16, 0, PIC_FONT_SMALL, 0);
                break;
            case 4:
                if (ChannelManager.isChannel(12)) {
                    if (m_pMenu.nMenu1 == 67) {
                        // The 56x56 back button of screen 67 sits at centre + 175 horizontally, so
                        // + 28 puts the drawn icon at its centre. The same holds vertically at +
                        // 97 + 28.
                        drawBackButton(SCREEN_WIDTH_HALF + 175 + 28, SCREEN_HEIGHT_HALF + 97 + 28);
                    } else {
                        drawDirection(SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52);
                        // Buttons 4 and 5 of screen 59 start at centre + 180 and are 56 wide, so
                        // their middle is at + 208. Button 5 starts 68 above centre, so its middle
                        // is 40 above, which is 44 - 4.
                        drawBackButton(SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - (44 - 4));
                        drawOKButton(SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + (21 + 4));
                        if (m_pMenu.nMenu1 < 10) {
                            // Drawn at the top-left, over the 130x66 area of button 7 on channel
                            // 12.
                            g.drawImage(Menu.moreGame, 0, 0, 0);
                        }
                    }
                } else if (m_pMenu.nMenu1 != 1000) {
                    drawDirection(SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52);
                    drawBackButton(SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - (44 - 4));
                    drawOKButton(SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + (21 + 4));
                }
                g.drawImage(Menu.updateGame, SCREEN_WIDTH - 119, 0, 0);
                break;
            case 5:
                Loading_Draw();
                break;
            case 6:
                Layer_PaintBuf();
                drawSmallUI();
                Effect.Effect_drawBloodLost();
                break;

            case 13:
                drawGuide();
                break;

            case 7:
            case 8:
            case 9:
                drawIGM_UI();
                break;
            case 14:
                drawNewVersion();
                break;
            case 11:
                m_pMenu.drawSelectHero();
                break;
            case 12:
                if (s_stateLast == 8) {
                    StoreManager.paint(s_g);
                    // Darkens the store drawn underneath with a near-black 0xb1080808 fill before
                    // the account screen is painted on top.
                    fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                }
                AccountManager.paint(s_g);
                break;
        }
        Debug.DrawDebugInfo(s_g);

        TSystem.debug(s_g.canvas);
    }

    public void initNewVersion() {
        screenNewVersion = new TScreen(62);
        // The button is 80 wide at SCREEN_WIDTH_HALF-40, so it is centred. It stays hidden until a
        // result state shows it.
        buttonNewVersionBack = new TButton(149, SCREEN_WIDTH_HALF-40, SCREEN_HEIGHT_HALF+50, 80, 36);
        TSystem.setCurScreen(62);
        TSystem.setBtnHide(149);
    }

    private void updateNewVersion() {
        switch(newVersionState)
        {
            case 0:
                download = new GameInstaller();
                download.switchState(0);
                download.start();
                newVersionState = 1;
                break;
            case 1:
                // installerVersionCode is set by the installer thread and polled once per frame.
                // Any value other than 2, 1 or 0 leaves the state at 1, so polling continues.
                if(GameInstaller.installerVersionCode==2) {
                    newVersionState = 3;//开始下载
                    // The check thread is joined before a second GameInstaller starts, so the
                    // check and the download never run at the same time.
                    if(download.isAlive()){
                        try {
                            download.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    download = null;
                    download = new GameInstaller();
                    download.switchState(1);
                    download.start();
                    break;
                }
                else if(GameInstaller.installerVersionCode==1) {
                    newVersionState = 4;//已是最新版本
                    TSystem.setBtnShow(149);
                    break;
                }
                else if(GameInstaller.installerVersionCode==0) {
                    newVersionState = 2;//找不到
                    TSystem.setBtnShow(149);
                    break;
                }
                break;
            case 2://找不到 连接失败
            case 4://已是最新版本
            case 5://下载失败
                // Only states 2, 4 and 5 show button 149, so only they accept it. Resetting to 0
                // makes the next visit start a fresh check.
                if(TSystem.IsTouchKeyRelease(149) || TSystem.IsPhysicsKeyRelease(1048608)){
                    resetNewVersion();
                    switchState(4);
                    TSystem.setCurScreen(59);
                }
                break;
            case 3://开始下载
                // State 3 waits for code 4 or 5. State 6 has no exit in this method and draws
                // nothing in drawNewVersion.
                if(GameInstaller.installerVersionCode==4){
                    newVersionState = 6;//下载成功
                    break;
                }
                else if(GameInstaller.installerVersionCode==5){
                    newVersionState = 5;//下载失败
                    TSystem.setBtnShow(149);
                    break;
                }
        }
    }

    private void drawNewVersion() {
        m_pMenu.Menu_drawMap();
        switch(newVersionState) {
            case 0://查找更新
                break;
            case 1://查找中
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("查找中...", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF, 0, PIC_FONT_SMALL, 0);
                break;
            case 2://找不到 连接失败
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("连接失败", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF, 0, PIC_FONT_SMALL, 0);
                drawMenu_DialogItemBG(SCREEN_WIDTH_HALF - 30, SCREEN_HEIGHT_HALF + 58);
                drawString("确定", SCREEN_WIDTH_HALF - 13, SCREEN_HEIGHT_HALF + 63, 0, PIC_FONT_SMALL, 0);
                break;
            case 3://下载
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("下载中...", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF - 22, 0, PIC_FONT_SMALL, 0);

                // Integer percentage of the download; multiplying by 100 before dividing keeps it
                // from truncating to 0. For example, 512 of 2048 bytes gives 51200 / 2048 = 25 %.
                // apk_size must be nonzero whenever state 3 is drawn.
                String strSpare =  (GameInstaller.hasDownloadSize * 100 / GameInstaller.apk_size ) + " %";
                // Four copies shifted one pixel left, right, up and down, drawn under a final
                // centred copy, give the digits an outline.
                int x = SCREEN_WIDTH_HALF;
                int y = SCREEN_HEIGHT_HALF + 15;
                drawString(strSpare, x - 1, y, 1, PIC_FONT_BIG, 0);
                drawString(strSpare, x + 1, y, 1, PIC_FONT_BIG, 0);
                drawString(strSpare, x, y - 1, 1, PIC_FONT_BIG, 0);
                drawString(strSpare, x, y + 1, 1, PIC_FONT_BIG, 0);
                drawString(strSpare, x, y, 1, PIC_FONT_BIG, 6);

                break;
            case 4://已是最新版本
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("已是最新版本", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF, 0, PIC_FONT_SMALL, 0);
                drawMenu_DialogItemBG(SCREEN_WIDTH_HALF - 30, SCREEN_HEIGHT_HALF + 58);
                drawString("确定", SCREEN_WIDTH_HALF - 13, SCREEN_HEIGHT_HALF + 63, 0, PIC_FONT_SMALL, 0);
                break;
            case 5://下载失败
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("下载失败", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF, 0, PIC_FONT_SMALL, 0);
                drawMenu_DialogItemBG(SCREEN_WIDTH_HALF - 30, SCREEN_HEIGHT_HALF + 58);
                drawString("确定", SCREEN_WIDTH_HALF - 13, SCREEN_HEIGHT_HALF + 63, 0, PIC_FONT_SMALL, 0);
                break;
            case 6://下载成功
                break;
        }
    }

    private void resetNewVersion() {
        newVersionState = 0;
    }

    /**
     * dx, dy is the centre of a 166x128 black box. The white fill is inset by 4 on every side,
     * which leaves a 4-pixel black frame.
     */
    private static void drawInfoBg(int dx, int dy) {
        int halfW = 83;
        int halfH = 64;
        s_g.setColor(0, 0, 0);
        s_g.fillRect(dx - halfW, dy - halfH, 2 * halfW, 2 * halfH);
        s_g.setColor(255, 255, 255);
        s_g.fillRect(dx - halfW + 4, dy - halfH + 4, 2 * halfW - 8, 2 * halfH - 8);
    }
    /**
     * Each guideState is one page of the guide. A release of touch key 103 advances to the next
     * page and resets guideSubState. Within a page, guideSubState picks the next sprite action
     * each time the current animation ends.
     */
    void updateGuide(){
        switch(guideState){
            case 0:
                //开始
                s_Sprite[29].update();
                if(s_Sprite[29].isEnd()){
                    switch(guideSubState){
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
                    // The sub-state wraps after 5, so page 0 cycles through six actions in turn.
                    if((++guideSubState)>5){
                        guideSubState = 0;
                    }
                }
                if(TSystem.IsTouchKeyRelease(103)){
                    guideState = 1;
                    guideSubState = 1;
                    s_Sprite[29].setAction(5);
                }
                break;
            case 1:
                //触控介绍
                s_Sprite[168].update();
                if(s_Sprite[168].isEnd()){
                    switch(guideSubState){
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
                    if((++guideSubState)>3){
                        guideSubState = 0;
                    }
                }
                if(TSystem.IsTouchKeyRelease(103)){
                    s_Sprite[29].setAction(0);
                    // Sprite 168 is freed on leaving page 1. Only page 1 draws it, so page 1 must
                    // not be re-entered without reloading that sprite.
                    s_Sprite[168].destroy();
                    s_Sprite[168] = null;
                    guideState = 2;
                    guideSubState = 0;
                }
                break;
            case 2:
                //弹道箭
                s_Sprite[9].update();
                if(s_Sprite[9].isEnd()){
                    switch(guideSubState){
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
                    if((++guideSubState)>2){
                        guideSubState = 0;
                    }
                }
                if(TSystem.IsTouchKeyRelease(103)){
                    s_Sprite[9].setAction(7);
                    guideState = 3;
                    guideSubState = 0;
                }
                break;
            case 3:
                //技能
                for(int i = 0;i<5;i++){
                    s_Sprite[i+4].update();
                    if(s_Sprite[i+4].isEnd()){
                        s_Sprite[i+4].setAction(10);
                    }
                }
                if(TSystem.IsTouchKeyRelease(103)){
                    s_Sprite[4].setAction(9);
                    s_Sprite[27].setPlayMode(true);
                    guideState = 4;
                    guideSubState = 0;
                }
                break;
            case 4:
                //获取掉落
                if(TSystem.IsTouchKeyRelease(103)){
                    s_Sprite[27].setPlayMode(false);
                    guideState = 5;
                    guideSubState = 0;
                }
                break;
            case 5:
                //角色界面1
                if(TSystem.IsTouchKeyRelease(103)){
                    guideState = 6;
                    guideSubState = 0;
                }
                break;
            case 6:
                //角色界面2
                if(TSystem.IsTouchKeyRelease(103)){
                    guideState = 7;
                    guideSubState = 0;
                }
                break;
            case 7:
                //角色界面3
                if(TSystem.IsTouchKeyRelease(103)){
                    guideState = 8;
                    guideSubState = 0;
                }
                break;
            case 8:
                //角色界面4
                if(TSystem.IsTouchKeyRelease(103)){
                    guideState = 9;
                    guideSubState = 0;
                }
                break;
            case 9:
                //角色界面5
                if(TSystem.IsTouchKeyRelease(103)){
                    guideState = 10;
                    guideSubState = 0;
                }
                break;
            case 10:
                //行囊界面
                if(TSystem.IsTouchKeyRelease(103)){
                    guideState = 11;
                    guideSubState = 0;
                }
                break;
            case 11:
                //锻造界面
                if(TSystem.IsTouchKeyRelease(103)){
                    guideState = 12;
                    guideSubState = 0;
                }
                break;
            case 12:
                //结束
                if(TSystem.IsTouchKeyRelease(103)){
                    // After the last page the guide is reset to page 0 for the next showing.
                    // guideShowTime records when it closed, and sprite 162 is freed.
                    guideState = 0;
                    guideSubState = 0;
                    int index = Util.getRandom(4)<<1;
                    Layer_setEffectScreen(0, 0);
                    switchState(6);
                    guideSubState = 0;
                    guideShowTime = System.currentTimeMillis();
                    releaseGuideRes();
                }
                break;
        }
    }
    /**
     * This is null-checked, so a second call does nothing.
     */
    void releaseGuideRes(){
        if(s_Sprite[162]!=null){
            s_Sprite[162].destroy();
            s_Sprite[162] = null;
        }
    }

    void drawGuide(){
        drawNewUI();
        // The whole screen is dimmed over the game UI first. Pages 5 to 11 then draw their panel
        // and dim again, so only the sprites drawn afterwards stay undimmed.
        fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
        guideX = SCREEN_WIDTH_HALF;
        guideY = SCREEN_HEIGHT_HALF;
        switch(guideState){
            case 0:
                //开始
                //左下角手指
                s_Sprite[29].draw(s_g, 5, 215, (byte)0);
                break;
            case 1:
                //触控介绍
                if(guideSubState == 2 || guideSubState == 3){
                    // Sprites 27, 29 and 81 advance here in the draw pass, once per draw, rather
                    // than in updateGuide.
                    s_Sprite[27].draw(s_g, guideX-331, guideY+212, (byte)0);
                    s_Sprite[27].update();
                    s_Sprite[29].draw(s_g, 5, 215, (byte)0);
                    s_Sprite[29].update();
                }
                s_Sprite[168].draw(s_g, guideX, guideY+(20+70+8), (byte)0);
                break;
            case 2:
                //弹道箭
                s_Sprite[9].draw(s_g, SCREEN_WIDTH-92, SCREEN_HEIGHT-56, (byte)0);
                break;
            case 3:
                //技能
            	if(s_skillKeyIsEffect){
                    for(int i = 0;i<5;i++){
                        s_Sprite[i+4].draw(s_g, SCREEN_WIDTH-47, (i * 48) + 42, (byte)0);
                    }
                }
                break;
            case 4:
                //获取掉落
                s_Sprite[27].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT-24, (byte)0);
                s_Sprite[27].update();

                s_Sprite[167].draw(s_g, guideX, guideY+199, (byte)0);
                break;
            case 5:
                //角色界面1
                s_Sprite[30].draw(s_g, guideX, guideY, (byte)0);
                //半透黑
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[140].draw(s_g, guideX-238, guideY-161, (byte)0);
                s_Sprite[150].draw(s_g, guideX-72, guideY-155, (byte)0);
                break;
            case 6:
                //角色界面2
                s_Sprite[31].draw(s_g, guideX, guideY, (byte)0);
                //半透黑
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[142].draw(s_g, guideX-238, guideY-161, (byte)0);
                s_Sprite[151].draw(s_g, guideX, guideY-186, (byte)0);
                break;
            case 7:
                //角色界面3
                s_Sprite[32].draw(s_g, guideX, guideY, (byte)0);
                //半透黑
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[144].draw(s_g, guideX-238, guideY-161, (byte)0);
                s_Sprite[152].draw(s_g, guideX+76, guideY-153, (byte)0);
                break;
            case 8:
                //角色界面4
                s_Sprite[33].draw(s_g, guideX, guideY, (byte)0);
                //半透黑
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[143].draw(s_g, guideX-238, guideY-161, (byte)0);
                s_Sprite[153].draw(s_g, guideX+149, guideY-187, (byte)0);
                break;
            case 9:
                //角色界面5
                s_Sprite[34].draw(s_g, guideX, guideY, (byte)0);
                //半透黑
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[146].draw(s_g, guideX-238, guideY-161, (byte)0);
                s_Sprite[154].draw(s_g, guideX+221, guideY-154, (byte)0);
                break;
            case 10:
                //行囊界面
                s_Sprite[35].draw(s_g, guideX, guideY, (byte)0);
                //半透黑
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[141].draw(s_g, guideX-238, guideY-161, (byte)0);
                s_Sprite[155].draw(s_g, guideX+298, guideY-184, (byte)0);
                break;
            case 11:
                //锻造界面
                s_Sprite[36].draw(s_g, guideX, guideY, (byte)0);
                //半透黑
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[145].draw(s_g, guideX-238, guideY-161, (byte)0);
                s_Sprite[149].draw(s_g, guideX+332, guideY-97, (byte)0);
                break;
        }

        // Page 1 draws the text box 168 pixels higher (107+61) than the other pages. Page 0 draws
        // it 80 pixels to the right.
        if(guideState == 1)
        {
          s_Sprite[162].draw(s_g, guideX, guideY+44-107-61, (byte)0);
          // The text id is a base plus guideState, so page 3 reads 2131231013. The guide strings
          // must stay consecutive in page order.
          drawGuideString(2131231010+(guideState+0), guideX-116, guideY-31-107 - 61);
        	 
          s_Sprite[81].draw(s_g, guideX+143, guideY+150, (byte)0);
          s_Sprite[81].update();
        }
        else if(guideState == 0)
        {
          s_Sprite[162].draw(s_g, guideX+80, guideY+44, (byte)0);
          s_Sprite[81].draw(s_g, guideX+143, guideY+150, (byte)0);
          s_Sprite[81].update();
          drawGuideString(2131231010+(guideState+0), guideX-116+80, guideY-31);
       	}
        else
        {
           s_Sprite[162].draw(s_g, guideX, guideY+44, (byte)0);
           s_Sprite[81].draw(s_g, guideX+143, guideY+150, (byte)0);
           s_Sprite[81].update();
           drawGuideString(2131231010+(guideState+0), guideX-116, guideY-31);
       	}
    }
    
    void drawGuideString(int strID, int x, int y){
    	Util.drawStringLines(Util.getString(strID), x, y, 330, 1);
    }
    
    /********************************游戏初始化 释放****************************************/
	void game_init(){
		s_loadingCurrentStep = 0;
		// Subtraction binds tighter than the shift, so this is (SCREEN_WIDTH-400)/2 and centres a
		// 400-wide bar. For example, a width of 800 gives 200.
		LOADING_BAR_OFFSET_X = (SCREEN_WIDTH - 400 >> 1);
		LOADING_BAR_OFFSET_Y = (SCREEN_HEIGHT - 80);
		/**
		 * 战斗相关初始化
		 */
		Effect.Effect_init();
	}
	//释放游戏UI图片资源
	static void game_destroy(){

		// CLayerUI_pImg is not null-checked, so it must be loaded before this is called. Every
		// entry of m_pImgCount must also be non-null.
		CLayerUI_pImg.destroy();
		CLayerUI_pImg = null;

		if (CLayerUI_pImgFace != null) {
			CLayerUI_pImgFace.destroy();
			CLayerUI_pImgFace = null;
		}

		if (m_pMenu.m_pImgCount != null) {
			int len = m_pMenu.m_pImgCount.length;
			for (int i = 0; i < len; i++) {
				m_pMenu.m_pImgCount[i].destroy();
				m_pMenu.m_pImgCount[i] = null;
			}
		}

	}

	//正式游戏相关图片资源
	static void level_destroy() {

		int i = 0;
		// Only the first 4 images and the first 190 sprites are freed. s_image must be non-null
		// here. Both arrays are nulled afterwards, so they must be rebuilt before the next level
		// draws.
		for (i = 0; i < 4; i++) {
			if (s_image[i] != null) {
				s_image[i].destroy();
				s_image[i] = null;
			}
		}
		s_image = null;

		if (s_Sprite != null) {
			for (i = 0; i < 190; i++) {
				if(s_Sprite[i] != null){
					s_Sprite[i].destroy();
					s_Sprite[i] = null;
				}
			}
		}

		s_Sprite = null;

		//释放物品图标
		Item.clearItemIconCache();
		for (i = 0; i < Item.m_pImgIcon.length; i++) {
			if (Item.m_pImgIcon[i] != null) {
				Item.m_pImgIcon[i].destroy();
				Item.m_pImgIcon[i] = null;
			}
		}

		/**
		 * 战斗相关释放
		 */
		Effect.Effect_destroy();//特效
		StoreManager.destroy(); //资源管理器
		Layer_Release(); //层管理器
		Util.Gc();
	}
	   /************************logo加载********************************/
    void gameLogoLoading(int s_currentFrame){
        // This is called with a frame counter, and each numbered frame does one loading step to
        // spread the work. Frames 6 to 9 and any other number run a GC. Frame 10 marks loading as
        // done.
        switch(s_currentFrame){
            case 1:
                GameInstaller.firstLanunch();
                ServerManager.sendMessage_Log(0);//第一次进游戏
                // Activate is sent only on the first logged entry into the game.
                if(ServerManager.isFirstLog()){// 依据第一次进游戏来记Activate
                    ServerManager.sendMessage_Activate();
                }
                ServerManager.getMessage_AD();
                break;
            case 2:
                // 2513 strings are read from resource ids counting up from txt00001, so those ids
                // must be contiguous.
                s_Text = new String[2513];
                for (int i = 0; i < 2513; i++) {
                    s_Text[i] = MainActivity.resources.getString(R.string.start+i);
                }
                break;
            case 3:
                //内置图片字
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

	//new_state 取值在 个 game_state 之间
	static void switchState_new(int state)
	{
		// The state does not change here. This only stores s_stateNext and raises
		// s_stateExitCurrent for the main loop to act on.
		Debug.plog("INFO: ***switchState***. new s_gameState: \"" + state
				+ "\" old s_gameState: \"" + s_stateCurrent + "\"");
		s_stateNext = state;
		s_stateExitCurrent = true;
	}
		
		 /**
		  * Keeps the previous state in s_stateLast and restarts the frame counter, so the new
		  * state begins at frame 0.
		  */
		 static void switchState(int state) {
				Debug.plog("INFO: ***switchState***. new s_gameState: \"" + state + "\" old s_gameState: \"" + s_stateCurrent + "\"");
				s_stateLast = s_stateCurrent;
				s_stateCurrent = state;
				
				CanvasView.s_currentFrame = 0;
				
				if (state == 6) {
					TSystem.setCurScreen(1);
				}
				else if(state == 7)
				{
					TSystem.setCurScreen(3);
				}
				
		}
	
		
		static Image Image_createImage(String name)
		{
			return Image_createImagePal(name,0);
		}
		
		/**
		 * nPal 0 keeps every embedded palette; nPal n of 1 or more keeps only embedded palette
		 * n-1. Header, pixels and palette are read in that order, so the reads cannot be
		 * reordered.
		 */
		static Image Image_createImagePal(String name, int nPal)
		{
			Util.Pack_Open(name);
			if (!Util.is_file_exist)
			{
				return null;
			}

			int img_palInfo = Util.Pack_Read16();//读入颜色表信息(高4位非0表示有颜色表，低4位为颜色表数)
			int img_width = Util.Pack_Read16();//读入图片宽度
			int img_height = Util.Pack_Read16();//读入图片高度
			
			int img_size = img_width * img_height;
			byte img_data[] = new byte[img_size];
			Util.Pack_ReadFully(img_data, 0, img_size);
			// For this tile sheet under palette 1, index-0 pixels of the listed tiles in the top
			// 16 pixel rows are copied from the tile at x 144..159. Tile 5 covers x 80..95.
			if (name.indexOf("016_tile.bm") != -1 && nPal == 1)
			{
				// 用第9列图块的像素填补下列图块中索引为0的像素
				byte index[] = {5,6,15,16,25,26,35,36,29,50,55,56,57,58,59,60};
				int n;
				int m; 
				for(int k = 0; k < 16; k++)
				{
					n = index[k] << 4;

					for(int row = 0,skip = 0; row < 16; row++,skip += img_width)
					{
						m = skip + 144;
						for(int j = 0; j < 16; j++)
						{
							if(img_data[skip + n + j] == (byte)0)
								img_data[skip + n + j] = img_data[m + j];
						}
					}
				}
			}
			
	        int[] img_palData;
			// A nonzero high nibble means the palette follows the pixels. With 16 colours and 3
			// palettes, nPal 0 reads 144 bytes into 48 entries, and nPal 2 skips 48 bytes and
			// reads 16 entries.
			if ((img_palInfo & 0XF0) != 0)
			{
				int img_palColor = Util.Pack_Read16();//获取颜色表颜色数量
				int rVal;
				int skip;
				if (nPal == 0)
				{
					rVal = img_palInfo & 0X0F;
					skip = 0;
				}
				else
				{
					rVal = 1;
					skip = (nPal - 1) * img_palColor * 3;
				}
				int size = img_palColor * 2 * rVal;
				
				int paldatasize = img_palColor * rVal * 3;
				byte[] pal_data = new byte[paldatasize];
				Util.Pack_Skip(skip);
				Util.Pack_ReadFully(pal_data, 0, paldatasize);
				
				img_palData = new int[size >> 1];
				
				LoadPaletteData(img_palData,pal_data,img_palColor);
			}
			else
			{
				// Only two shared palettes exist, so nPal must be 0, 1, 7 or 8. Values 7 and 8 map
				// to 0 and 1.
				int palOffset = nPal >= 7 ? nPal - 7 : nPal;
				int palIndex = isPublicPal0 ? 0 : palOffset;
				img_palData = m_pPal[palIndex] ;
			}
			
			int[] img_rgb_data;
			img_rgb_data = new int[img_size];
			for(int pixel = 0; pixel < img_width * img_height; ++pixel)
			{
				// Every pixel index must be below the palette length, or the lookup throws.
				int index = (img_data[pixel]) & 0XFF; // 在使用byte的时候 要进行&0XFF操作，防止java数据范围不够溢出
				int color = img_palData[index];
				// Magenta marks a transparent pixel. It stays 0, which is fully transparent
				// because createRGBImage is told to use alpha.
				if(color != 0XFFFF00FF)
				{
					img_rgb_data[pixel] = color;
				}
			}
			
			Image img = Image.createRGBImage(img_rgb_data, img_width, img_height, true);
			
			return img;
		}
		
		/**
		 * Only the pixel bytes are returned. The 6-byte header and any palette are consumed and
		 * not returned.
		 */
		static byte[] DecodeImageData(String name)
		{
			Util.Pack_Open(name);
			if (!Util.is_file_exist)
			{
				return null;
			}

			int img_palInfo = Util.Pack_Read16();//读入颜色表信息(高4位非0表示有颜色表，低4位为颜色表选中值)
			int img_width = Util.Pack_Read16();//读入图片宽度
			int img_height = Util.Pack_Read16();//读入图片高度
			
			int img_size = img_width * img_height;
			byte img_data[] = new byte[img_size];
			Util.Pack_ReadFully(img_data, 0, img_size);
			
			return img_data;
		}
		
		/**
		 * Copies a w by h region out of a larger image. data starts with the 6-byte header, skip
		 * is the byte offset of the region's top-left pixel, and rows advance by the source width.
		 * Only shared palette 0 is used.
		 */
		static Image Image_copyImageData(byte[] data, int w, int h, int skip)
		{
			int offset = 0;
			
			int img_palInfo = Util.File_readShort(data, offset);//读入颜色表信息(高4位非0表示有颜色表，低4位为颜色表选中值)
			offset += 2;
			
			int img_width = Util.File_readShort(data, offset);//获取图片宽度
			offset += 2;
			
			int img_height = Util.File_readShort(data, offset);//获取图片高度
			offset += 2;
			
			int[] img_palData = null;
			
			int nPal = 0;
			if ((img_palInfo & 0XF0) != 0)
			{
				Debug.error("we don't have this function!~");
			}
			else
			{
				img_palData = m_pPal[nPal];
			}
			
			int[] img_rgb_data = new int[w * h];
			 
			offset = skip + 6;//跳过图片信息
			for(int row = 0; row < h; row++)
			{
				for(int j = 0; j < w; j++)//复制图片数据
				{
					int index = Util.File_readunsignedbyte(data, offset + j);
					int color = img_palData[index];
					if(color != 0XFFFF00FF)
					{
						img_rgb_data[row * w + j] = color;
					}
				}
				offset += img_width;
			}
			Image img = Image.createRGBImage(img_rgb_data, w, h, true);
			
			return img;
		}
		
	//透明色索引为0
		static Image Image_copyImageData2(byte[] data, int w, int h, int skip)
		{
			int offset = 0;
			
			int img_palInfo = Util.File_readShort(data, offset);//读入颜色表信息(高4位非0表示有颜色表，低4位为颜色表选中值)
			offset += 2;
			
			int img_width = Util.File_readShort(data, offset);//获取图片宽度
			offset += 2;
			
			int img_height = Util.File_readShort(data, offset);//获取图片高度
			offset += 2;
			
			int[] img_palData = null;
			
			int nPal = 0;
			if ((img_palInfo & 0XF0) != 0)
			{
				Debug.error("we don't have this function!~");
			}
			else
			{
				img_palData = m_pPal[nPal];
			}
			
			int[] img_rgb_data = new int[w * h];
			 
			offset = skip + 6;//跳过图片信息
			for(int row = 0; row < h; row++)
			{
				for(int j = 0; j < w; j++)//复制图片数据
				{
					int index = Util.File_readunsignedbyte(data, offset + j);
					if(index != (byte)0)
					{
						img_rgb_data[row * w + j] = img_palData[index];
					}
				}
				offset += img_width;
			}
			Image img = Image.createRGBImage(img_rgb_data, w, h, true);
			
			return img;
		}
		private void initOption()
		{
			byte[] data = Util.Util_FileLoad(0);
			Status.m_nSaveItem = new int[3];
			Status.m_pSaveItemStat = new Item[48];
			
			for(int i = 0; i < 48; i++)
				Status.m_pSaveItemStat[i] = new Item();
			
			Status.m_pSaveItem = new Item[3][];
			for(int i = 0; i < 3; i++)
			{
				Status.m_pSaveItem[i] = new Item[48];
				for(int j = 0; j < 48; j++)
				{
					Status.m_pSaveItem[i][j] = new Item();
				}
			}
			Status.m_nSaveEly = 0;
			// temp.dat causes files 0.dat to 8.dat and temp.dat to be deleted. Data from slot 240
			// replaces the option data if 00.dat exists.
			if(Util.Util_isFileExist("temp.dat"))
			{
				for(int i = 0; i < 9; i++)
				{
					String _filename = String.valueOf(i);
					_filename += ".dat";
					if(Util.Util_isFileExist(_filename))
					{
						Util.Util_delFile(_filename);
					}
				}
				Util.Util_delFile("temp.dat");
				if(Util.Util_isFileExist("00.dat"))
				{
					data = Util.Util_FileLoad(240);
				}
			}
			// Byte 10 equal to 0xFF, as in the defaults, deletes 7.dat.
			if(data != null && (data[10] & 0xff) == 0xff)
			{
				if(Util.Util_isFileExist("7.dat"))
				{
					Util.Util_delFile("7.dat");
				}
			}
			if(!Util.Util_isFileExist("4.dat"))
			{
				Util.Util_SaveDotData(0, 0);//存档点
			}
			if(!Util.Util_isFileExist("5.dat"))
			{
				Util.Util_FileSave(5, m_nOption, 0x1);
			}
			if(data != null && !Util.Util_isFileExist("temp.dat"))
			{
				Util.memcpy( m_nOption, data, 64);
				Util.Util_LoadGameData(true);
			}
			else
			{
				Util.memset( m_nOption, 0, 64);
				m_nOption[0] = 1;
				m_nOption[1] = 1;
				m_nOption[2] = 3;
				m_nOption[3] = 1;
				m_nOption[4] = 2;
		
				m_nOption[10] = -1;
				Util.Util_FileSave(0, m_nOption, 64);
			}
			// Volume is the option step times 25, so the default step 3 gives 75.
			SoundPlayer.Sound_setVolume(m_nOption[2]*25);
			Util.Util_setSpeed(m_nOption[4]);
			
		}
		
		private void initApp(){
			Util.Math_RandSetSeed(System.currentTimeMillis());
			
			initOption();
			
			// The shared palettes must be loaded before any image lacking its own palette is
			// created.
			LoadPalette();
		
			Status.Status_New();
			m_pStatus.Status_InitHeroStatus();
			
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
			Status.m_nWarpIndex = 0XFF;
			Status.m_nWarpActive = new byte[11];
			m_pMenu.Menu_Change(true);
			s_mapRecord = Util.Util_LoadNewMap();
			if (s_mapRecord==null) {
				// With no stored map record, an empty 150-byte record is used.
				s_mapRecord=new byte[150];
			}

	    } 
		
		/**
		 * Runs one step per call, and steps 0 to 49 make up the load. At 50 the login sprites are
		 * released and the state switches to 9.
		 */
		private void Loading_Update()
		{
			Debug.plog(" ***loading***  "+s_loadingCurrentStep);
			switch (s_loadingCurrentStep)
			{
				case 0://stop music
					Sound.stop();
				 if (s_Sprite == null) {
				            s_Sprite = new AnimationPlayer[190];
				      } 
					break;
				case 1:
					break;
				case 2:
					tip_init();
					if (s_isContinueGame)
					{
						Hero.Hero_ChangePalHead(m_nOption[7]);
						Hero.Hero_ChangePalBody(m_nOption[8]);
						Hero.Hero_ChangeBody(m_nOption[5]);
						// Five heads per body, so body 2 with head 3 gives head 13.
						Hero.Hero_ChangeHead(m_nOption[5] * 5 + m_nOption[6]) ;
					}
					else
					{
						Menu.GameStateInit();
					}
					
					break;
				case 3:
				
					break;
				case 4:
					
					break;
				case 5:		 
					if (Item.itemIcon == null) {
			   	        Item.itemIcon = new Image[12][];
					}
			    	
					break;
				case 7:
				
					break;
			
				case 8:

 		            loadGameButton();
		            
		            new TScreen(2);	             
		             TButton[] b_1 = 
		             {
		            	new TButton(262160, SCREEN_WIDTH_HALF - 109, SCREEN_HEIGHT_HALF, 99, 37),                                
		            	new TButton(524352, SCREEN_WIDTH_HALF + 10, SCREEN_HEIGHT_HALF, 99, 37)
		             };
		             new TScreen(46);
		             TButton[] b_2 = 
		             {
		            	new TButton(262160, SCREEN_WIDTH_HALF - 109, SCREEN_HEIGHT_HALF, 99, 37),                                
		            	new TButton(524352, SCREEN_WIDTH_HALF + 10, SCREEN_HEIGHT_HALF, 99, 37)
		             };
		             new TScreen(3);
		             TButton[] b_die_default = 
			            {
			                     new TButton(2048, SCREEN_WIDTH - 100, 0, 100, 80),
			          		   		new TButton( 0x100020, 0, SCREEN_HEIGHT -85, SCREEN_WIDTH, 85)
			            };
		             loadButtonIGM();
		             new TScreen(5);
		             TButton[] b_tran =
		             {            
		            	 new TButton(262160, SCREEN_WIDTH_HALF - 239, SCREEN_HEIGHT_HALF + 18, 37, 68),
						 new TButton(524352, SCREEN_WIDTH_HALF - 168, SCREEN_HEIGHT_HALF + 18, 41, 68),
						 new TButton(65540  , SCREEN_WIDTH_HALF - 206, SCREEN_HEIGHT_HALF - 34, 41, 68),
					     new TButton(131328  , SCREEN_WIDTH_HALF - 206, SCREEN_HEIGHT_HALF + 71, 41, 68),
					     new TButton( 0x100020, SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF, 56, 56),
					   	 new TButton(32768 ,SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF - 68, 56, 56),
		             };
		             break;
				case 9:
				
					break;
				case 10:{
					if (s_Sprite == null) {
						s_Sprite = new AnimationPlayer[190];
					} 
					Animation ani = new Animation("ui2_small.anm");
					for (int i = 0; i < 5; i++) {
						s_Sprite[4 + i] = new AnimationPlayer(ani, 21);
					}
					s_Sprite[9] = new AnimationPlayer(ani, 5);
					s_Sprite[10] = new AnimationPlayer(ani, 1);
					s_Sprite[11] = new AnimationPlayer(ani, 0);
					s_Sprite[12] = new AnimationPlayer(ani, 0);
					s_Sprite[13] = new AnimationPlayer(ani, 2);
					s_Sprite[14] = new AnimationPlayer(ani, 3);
					s_Sprite[23] = new AnimationPlayer(ani, 4);
					
					s_Sprite[24] = new AnimationPlayer(ani, 11);
					s_Sprite[25] = new AnimationPlayer(ani, 11);
					s_Sprite[26] = new AnimationPlayer(ani, 11);
					
					s_Sprite[15] = new AnimationPlayer(ani, 8);
					
					Animation ani1 = new Animation("effect2.anm");
					s_Sprite[27] = new AnimationPlayer(ani1, 0);	
					
					Animation ani2 = new Animation("fangxiangjian_small.anm");
					s_Sprite[29] = new AnimationPlayer(ani2, 0);
					break;
				}
				case 11:
					if (s_image == null) {
			    	       s_image = new Image[4];
					}        			       		
					s_image[0] = Image.createImage("iconHP.png");
				break;
				case 12:
					StoreManager.loadSmallShop();
					break;
				case 13:
					break;
				case 49:	
					m_pMenu.Menu_ChangeToGame(); 
					break;
				// Every step without its own case, such as 6 and 14 to 48, runs a garbage
				// collection, spreading that work across frames.
				default:
						Util.Gc();	
						
			}
			
			s_loadingCurrentStep++;
			
			// Until the logo has finished loading, the step is pulled back from 2 to 1. The empty
			// step 1 repeats, and step 2 waits.
			if(gameLogoLoadHasDone == false)
            {
				if(s_loadingCurrentStep == 2)
				{
					s_loadingCurrentStep--;
				}
				
            }
			
			if (s_loadingCurrentStep >= 50) 
			{		
				AccountManager.isCallFromMenu = false;
				releaseLoginRes();
				switchState(9);
			}
			
		}
		public static void  loadLoginRes(){
			if (s_Sprite == null) {
				s_Sprite = new AnimationPlayer[190];
			} 
			Animation ani = new Animation("login_small.anm");

			s_Sprite[156] = new AnimationPlayer(ani, 0);	
			s_Sprite[158] = new AnimationPlayer(ani, 1);	
			s_Sprite[159] = new AnimationPlayer(ani, 2);	
			s_Sprite[161] = new AnimationPlayer(ani, 3);	
			s_Sprite[160] = new AnimationPlayer(ani, 4 ,true,false);	
		}
		
		
		/**
		 * Only slot 156 is tested. Slots 158 to 161 are assumed to exist with it, as loadLoginRes
		 * creates them together.
		 */
		public static void  releaseLoginRes(){
			if(s_Sprite[156]!=null)
			{
				s_Sprite[156].destroy();
				s_Sprite[158] .destroy();
				s_Sprite[159] .destroy();
				s_Sprite[160] .destroy();
				s_Sprite[161] .destroy();
				s_Sprite[156]=null;
				s_Sprite[157]=null;
				s_Sprite[158]=null;
				s_Sprite[159] =null;
				s_Sprite[160] =null;
				s_Sprite[161] =null;
			}
		}

		
		public void loadGameButton(){
			 new TScreen(1);
             TButton[] b_second = 
             {
            	 new TButton(2, 0, SCREEN_HEIGHT_HALF , 54, 53),
            	 
                 new TButton(8, SCREEN_WIDTH_HALF - 165, SCREEN_HEIGHT_HALF + 9 , 55, 73),
                 new TButton(262160, 0, SCREEN_HEIGHT_HALF + 55, 36, 105),
                 new TButton(524352, SCREEN_WIDTH_HALF - 169, SCREEN_HEIGHT_HALF + 85, 58 , 75),
                 new TButton(65540, SCREEN_WIDTH_HALF - 204, SCREEN_HEIGHT_HALF + 56, 35 , 65),
                 new TButton(131328, SCREEN_WIDTH_HALF - 204, SCREEN_HEIGHT_HALF + 124, 35, 37),
					
                 new TButton( 0x100020, SCREEN_WIDTH_HALF + 147, SCREEN_HEIGHT_HALF + 100, 91, 59),
                 new TButton(32768, SCREEN_WIDTH_HALF - 39, SCREEN_HEIGHT_HALF + 108, 78, 54),
                 
                 new TButton(2048, SCREEN_WIDTH - 47 - 21,       21, 42, 42),
                 new TButton(1 , SCREEN_WIDTH - 47 - 21,    69, 42, 42),
                 new TButton(1024, SCREEN_WIDTH - 47 - 21,    117, 42, 42),
                 new TButton(512, SCREEN_WIDTH - 47 - 21, 165, 42, 42),
                 new TButton(128 , SCREEN_WIDTH - 47 - 21, 213, 42, 42),
             };
             s_skillPosX = SCREEN_WIDTH - 47;
             TButton item = new TButton(2097152, 5, 25, 42, 42);
		}
		private void Loading_Draw() {	
			setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0x00);	
			
			 // The bar is 400 pixels wide over 50 steps, so step 24 gives 200. The value is
			 // clamped to 400, and later to at least 1.
			 int progress = (s_loadingCurrentStep +1)* 400 / 50;
			 if (progress > 400) {
					progress = 400;
			 }
			 
			 // The tip is drawn only after step 2, because step 2 calls tip_init to choose
			 // tipIndex.
			 if( s_loadingCurrentStep > 2)
		     {
					tipDrawInLoading(s_g);
		     }
			 
			 int sideDx =   SCREEN_WIDTH_HALF - 201;
		     int sideDy =  SCREEN_HEIGHT_HALF + 117;
			 
			 
			 s_g.setColor(128, 184, 128);
			 s_g.fillRect(sideDx, sideDy, 404, 16);
			 
			 s_g.setColor(152, 152, 152);
			 s_g.fillRect(sideDx+2, sideDy+2, 400, 12);
			 
			 if (progress <= 0) {
				 progress = 1;
			 }
			 
			 s_g.setColor(213, 246, 98);
			 s_g.fillRect(sideDx+2, sideDy+2, progress, 12);
			 
			 drawString("加载中...", SCREEN_WIDTH_HALF-40, sideDy+2 + 12 +5, 0, PIC_FONT_SMALL, 1);

		}
	
		public static void tip_init(){
			tipIndex=Util.getRandom(34);
		}
		
		public static void tipDrawInLoading(Graphics g)
		{

			String str;
			
			int w=SCREEN_WIDTH-32;
			
			// A non-empty server title replaces the random tip with the server title and content.
			if (ServerManager.s_message_AD_Title != null && !ServerManager.s_message_AD_Title.equals(""))
			{
				str = ServerManager.s_message_AD_Title;
				Wraptext(str,w,PIC_FONT_SMALL);
			    Graphics_drawCharLines(g, str,  SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF-150, 40, 1,PIC_FONT_SMALL, 0x02);
				
				str = ServerManager.s_message_AD_Content;
				Wraptext(str,w,PIC_FONT_SMALL);
			    Graphics_drawCharLines(g, str,  SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF-100, 40, 1,PIC_FONT_SMALL, 0x04);
				
			}
			else
			{
				// Tip texts start at s_Text index 2458, and tipIndex selects one of them.
				str = s_Text[2458 + tipIndex];
				Wraptext(str,w,PIC_FONT_SMALL);
			    Graphics_drawCharLines(g, str,  SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF-100, 40, 1,PIC_FONT_SMALL, 0x01);
			}
		}
		
		private static void LoadPalette()
		{
	
			  byte[][] paldata=new byte[2][];
			for (int i = 0; i < 2; ++i )
			{
			
				  // Reads pal00.act and pal01.act. Each holds 768 bytes, 256 RGB triples, giving
				  // 256 colours.
				  Util.Pack_Open("pal0" + i + ".act");

				  paldata[i]=new byte[768];
			      Util.Pack_ReadFully(paldata[i] ,0, 768);

				 int size=256;
				 m_pPal[i] = new int[size] ;
				 LoadPaletteData(m_pPal[i],paldata[i],size);
			}
		}

    // Converts packed RGB byte triplets into opaque ARGB colors.
    static void LoadPaletteData(int[] dst_data, byte[] src_data, int size) {
        int index = 0;
        for (int i = 0; i < size; i++) {
            byte red = src_data[index++];
            byte green = src_data[index++];
            byte blue = src_data[index++];
            // Each palette entry takes three source bytes, so src_data must hold at least 3 * size
            // bytes. The & 0xff masks stop negative bytes from sign-extending into the other
            // channels. For example, the bytes 0xFF, 0x80, 0x00 become 0xFFFF8000.
            dst_data[i] = 0xff000000 | (red & 0xff) << 16 | (green & 0xff) << 8 | blue & 0xff;
        }
    }

    static void Sprite_free(ASprite aSprite) {
    }

    static int String_getPage(String str, int[] offset, int nMaxStrLen, int x, int y, int lineH, int nFollowType) {
        Wraptext(str, x, nFollowType);
        int nLineNum = y / lineH;
        int re = (_warpTextInfo[0] - 1) / nLineNum;
        for (int i = 0; i <= re; i++) {
            offset[i] = _warpTextInfo[((i * nLineNum) * 2) + 1];
        }
        return re;
    }

    static int String_getPage(String str, int[] offset, int nMaxStrLen, int x, int y, int lineH) {
        return String_getPage(str, offset, nMaxStrLen, x, y, lineH, PIC_FONT_SMALL);
    }

    private void Layer_InitEffectScreen() {
        CEffectScreen_nPause = 0;
        CEffectScreen_nParam = 0;
        CEffectScreen_nParam = 0;
        CEffectScreen_nType = 0;
        // Rounds up to whole 30-pixel cells. A width of 240 gives 8 columns and 250 gives 9. The
        // rectangle array is indexed [row][column].
        int mod = SCREEN_WIDTH % 30;
        int t = SCREEN_WIDTH / 30;
        if (mod != 0) {
            t++;
        }
        CEffectScreen_nW = t;
        int mod2 = LCDH % 30;
        int t2 = LCDH / 30;
        if (mod2 != 0) {
            t2++;
        }
        CEffectScreen_nH = t2;
        CEffectScreen_pRect = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{CEffectScreen_nH, CEffectScreen_nW});
    }

    static int DecodeTransform(int tranform) {
        // Maps only the single flags 1, 2, 4 and 8. Any other value, including combined flags,
        // gives 0.
        switch (tranform) {
            case 1:
                return 0;
            case 2:
                return 2;
            case 4:
                return 1;
            case 8:
                return 3;
            default:
                return 0;
        }
    }

    public static ASprite Sprite_load(String filename) {
        return Sprite_load(filename, 1, false, false);
    }

    public static ASprite Sprite_load(String filename, int paletteMask, boolean useCache, boolean freeCacheData) {
        ASprite img = new ASprite();
        byte[] data = Util.Pack_ReadData(filename + ".msd");
        if (data != null) {
            img.Load(data);
            if (useCache) {
                // A mask of -1 selects every palette the sprite has. Otherwise the loop stops
                // after the highest set bit, so mask 5 builds caches for palettes 0 and 2 only.
                if (paletteMask == -1) {
                    paletteMask = 0;
                    for (int i = 0; i < img.imgPalNum; i++) {
                        paletteMask |= 1 << i;
                    }
                }
                for (int i2 = 0; (paletteMask >> i2) != 0; i2++) {
                    if (((paletteMask >> i2) & 1) != 0) {
                        img.BuildCacheImages(i2);
                    }
                }
                if (freeCacheData) {
                    img.FreeCacheData();
                }
            }
        } else {
            // Returns null when the pack entry cannot be read.
            img = null;
        }
        return img;
    }

    static String[] String_Load(String fileName) {
        byte[] data = Util.Pack_ReadData(fileName + ".bin");
        int Offset = 0;
        int mun = Util.File_readShort(data, Offset);
        int Offset2 = Offset + 2;
        int start = 0;
        if (fileName.indexOf("menutxt") != -1) {
            start = R.string.Memu0000;
            // The file only supplies the count, and for menu text that count is overridden with a
            // fixed 454. The strings themselves come from s_Text, indexed by resource ID minus a
            // fixed base, so start through start + mun - 1 must fall inside s_Text.
            mun = 454;
        } else {
            start = R.string.Tip01;
        }
        String[] ts = new String[mun];
        for (int i = 0; i < mun; i++) {
            ts[i] = s_Text[(start + i) - R.string.start];
        }
        return ts;
    }

    static final void setClip(int x, int y, int w, int h) {
        s_g.setClip(x, y, w, h);
    }

    static final void setClipNormal() {
        setClip(0, 0, LCDW, LCDH);
    }

    static final void fillRect(int x, int y, int w, int h) {
        s_g.fillRect(x, y, w, h);
    }

    static final void fillRect(int x, int y, int w, int h, int color) {
        fillRect(s_g, x, y, w, h, color);
    }

    static final void fillRect(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    static final void drawRect(int x, int y, int w, int h) {
        s_g.drawRect(x, y, w, h);
    }

    static final void setColor(int color) {
        s_g.setColor(color);
    }

    static final void setColor(int r, int g, int b) {
        s_g.setColor(r, g, b);
    }

    static final void fillRectAlpha(int x, int y, int w, int h, int color) {
        Util.fillRectAlpha(s_g, x, y, w, h, color);
    }

    static final void fillRectAlpha(int x, int y, int w, int h, int color, int alpha) {
        Util.fillRectAlpha(s_g, x, y, w, h, color, alpha);
    }

    static final void fillRectAlpha(int x, int y, int w, int h, int r, int g, int b, int alpha) {
        Util.fillRectAlpha(s_g, x, y, w, h, r, g, b, alpha);
    }

    static final void fillCircleAlpha(int x, int y, int radius, int r, int g, int b, int alpha) {
        Util.fillCircleAlpha(s_g, x, y, radius, r, g, b, alpha);
    }

    static final void fillArcAlpha(int x, int y, int radius, int angle, int r, int g, int b, int alpha) {
        Util.fillArcAlpha(s_g, x, y, radius, angle, r, g, b, alpha);
    }

    static final void setAlpha(int alpha) {
        // Alpha is scaled by 31 and wrapped to a byte, so only 0 to 8 stay monotonic. A value of 8
        // gives 248, but 9 wraps to 23.
        s_g.setAlpha((alpha * 31) & 255);
    }

    static final void setAlpha(int alpha, int rgb) {
        s_g.setAColor((alpha * 31) & 255, rgb);
    }

    static final void drawImage(Image img, int x, int y, int anchor) {
        drawImage(s_g, img, x, y, anchor);
    }

    static final void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    static final void drawScale(Image image, int x, int y, int anchor, float scale) {
        s_g.drawScale(image, x, y, anchor, scale);
    }

    static final void drawRegion(Image src_image, int x, int y, int width, int height, int x_src, int y_src, int transform) {
        // Puts the arguments into Graphics.drawRegion order, with the source rectangle first, and
        // always uses anchor 0.
        s_g.drawRegion(src_image, x_src, y_src, width, height, transform, x, y, 0);
    }

    static final void drawLine(int x1, int y1, int x2, int y2) {
        s_g.drawLine(x1, y1, x2, y2);
    }

    static void Sprite_drawSpriteFullFrame(ASprite aSprite, int palette, int act, int x, int y) {
        int frame = 0;
        int frameNum = aSprite._CSprAni_m_nCnt[act];
        // All frames are drawn on top of each other at the same position. Because this is a
        // do-while, frame 0 is drawn even when the action has no frames.
        do {
            Sprite_drawSprite(aSprite, palette, act, frame, x, y);
            frame++;
        } while (frame < frameNum);
    }

    static final void Sprite_drawSpriteScale(ASprite aSprite, int act, int frame, int x, int y, int nEnlarge) {
        Sprite_drawSprite(aSprite, act, frame, x, y);
    }

    static final void Sprite_drawSprite(ASprite aSprite, int palette, int act, int frame, int x, int y) {
        if (aSprite != null) {
            aSprite.setCurrentSpritePal(palette);
            aSprite.drawSprite(s_g, act, frame, x, y);
        }
    }

    /**
     * Draws with whatever palette was last set on the sprite. Unlike the palette overload, it does
     * not check for a null sprite.
     */
    static final void Sprite_drawSprite(ASprite aSprite, int act, int frame, int x, int y) {
        aSprite.drawSprite(s_g, act, frame, x, y);
    }

    static final void Sprite_drawSpriteHero(ASprite aSprite, int act, int frame, int x, int y) {
        aSprite.drawSpriteHero(s_g, act, frame, x, y);
    }

    static String Text_FromUTF8(byte[] utf, int offset, int len) {
        int next = 0;
        // There is at most one char per input byte, so len chars is always enough.
        char[] chars = new char[len];
        int p = offset;
        int end = p + len;
        while (p < end) {
            if ((utf[p] & 128) == 0) {
                chars[next++] = (char) utf[p];
                p++;
            } else if ((utf[p] & 224) == 224 && p + 2 < end && (utf[p + 1] & 192) == 128 && (utf[p + 2] & 192) == 128) {
                chars[next++] = (char) (((utf[p] & 15) << 12) | ((utf[p + 1] & 63) << 6) | (utf[p + 2] & 63));
                p += 3;
            } else if ((utf[p] & 192) == 192 && p + 1 < end && (utf[p + 1] & 192) == 128) {
                chars[next++] = (char) (((utf[p] & 31) << 6) | (utf[p + 1] & 63));
                p += 2;
            } else {
                // malformed sequence
                return "";
            }
        }
        return new String(chars, 0, next);
    }

    static String Text_FromUNICODE(byte[] unicode, int offset, int len) {
        int next = offset;
        char[] chars = new char[(len >> 1)];
        for (int i = 0; i < (len >> 1); i++) {
            int next2 = next + 1;
            int low = unicode[next] & 255;
            int next3 = next2 + 1;
            // Each character is two bytes with the low byte first. For example, 0x41 0x00 gives
            // 'A'. An odd len drops the last byte.
            chars[i] = (char) (((unicode[next2] << 8) & 65280) | low);
            next = next3;
        }
        return new String(chars, 0, len >> 1);
    }

    static String String_new(byte[] pData, int offset, int nLen) {
        // Returns null for missing data or zero length, rather than an empty string.
        if (pData == null || nLen == 0) {
            return null;
        }
        return Text_FromUNICODE(pData, offset, nLen);
    }

    static final int String_getWidth(String str, int nFollowType) {
        return getImageStringLen(str, nFollowType);
    }

    static final int String_getWidth(String str) {
        return getImageStringLen(str, PIC_FONT_SMALL);
    }

    static int String_getLine(String str, int[] start, int words, int width, int height, int lineHeight) {
        Wraptext(str, width);
        // Copies the start/end pairs for the first five lines, so start must hold 10 entries.
        // Returns the line count.
        for (int i = 0; i < 10; i++) {
            start[i] = _warpTextInfo[1 + i];
        }
        return _warpTextInfo[0];
    }

    static final void drawString(String str, int x, int y, int anchor) {
        drawString(str, x, y, anchor, PIC_FONT_SMALL, 1);
    }

    static final void drawString(String str, int x, int y, int anchor, int ifollowtype, int type) {
        if (str != null) {
            drawText(s_g, str, 0, str.length(), x, y, anchor, ifollowtype, type);
        }
    }

    static final void Graphics_drawString(String str, int x, int y, int anchor) {
        // The line ranges come from the last Wraptext call, so str must be the string that was
        // wrapped last.
        Graphics_drawCharLines(str, x, y, 16, anchor, PIC_FONT_SMALL, 1);
    }

    static final void Graphics_drawStringLines(String str, int x, int y, int padding, int anchor) {
        Wraptext(str, LCDW - 24);
        Graphics_drawCharLines(str, x, y, padding, anchor, PIC_FONT_SMALL, 1);
    }

    static final void Graphics_drawCharLines(String str, int x, int y, int padding, int len) {
        // Only the first len characters are wrapped and drawn. A len longer than the string throws
        // StringIndexOutOfBoundsException.
        String str2 = str.substring(0, len);
        Wraptext(str2, LCDW - 24);
        Graphics_drawCharLines(str2, x, y, padding, 0, PIC_FONT_SMALL, 1);
    }

    static void Graphics_drawCharLines(String str, int x, int y, int padding, int anchor, int ifollowtype, int type) {
        Graphics_drawCharLines(s_g, str, x, y, padding, anchor, ifollowtype, type);
    }

    static void Graphics_drawCharLines(Graphics g, String str, int x, int y, int padding, int anchor, int ifollowtype, int type) {
        if (_warpTextInfo == null) {
            Debug.error("you must wraptext before drawCharLines");
            return;
        }
        int i = 0;
        int iLineNum = _warpTextInfo[0];
        int pfInx = getPicFonts(ifollowtype);
        PicFont s_picFont = s_picFonts[pfInx];
        s_picFont.setColor(type);
        // Line i is drawn at y + i * padding using its start/end pair from the wrap table.
        while (i < iLineNum) {
            drawText(g, str, _warpTextInfo[(i * 2) + 1], _warpTextInfo[(i * 2) + 1 + 1], x, y + (i * padding), anchor, ifollowtype);
            i++;
        }
    }

    static final void Wraptext(String str, int nMaxWidth) {
        Wraptext(str, nMaxWidth, PIC_FONT_SMALL);
    }

    // Fills _warpTextInfo: [0] holds the line count, followed by a start/end index pair per line.
    static void Wraptext(String str, int nMaxWidth, int nFollowType) {
        if (_warpTextInfo == null) {
            _warpTextInfo = new short[50];
        }
        int nLineSp = 1;
        int cStartIndex = 0;
        int nW = 0;
        int maxLineW = nMaxWidth;
        int nTxtLen = str.length();
        int i = 0;
        while (i < nTxtLen) {
            char nChar = str.charAt(i);
            if (nChar == 10) {
                // A newline ends the current line. The newline itself is excluded from the line's
                // range, the next line starts just after it, and the measured width resets.
                _warpTextInfo[nLineSp] = (short) cStartIndex;
                _warpTextInfo[nLineSp + 1] = (short) i;
                nLineSp = nLineSp + 2;
                cStartIndex = i + 1;
                nW = 0;
            } else if (nChar == '\\') {
                // A backslash and the character after it are never measured. Only a following 'n'
                // ends the line.
                i++;
                if (str.charAt(i) == 'n') {
                    _warpTextInfo[nLineSp] = (short) cStartIndex;
                    _warpTextInfo[nLineSp + 1] = (short) i;
                    nLineSp = nLineSp + 2;
                    cStartIndex = i + 1;
                    nW = 0;
                }
            } else {
                // These characters use the fixed per-font width from CHAR_W_FIX_SC, so nFollowType
                // must be 0 to 2. Every other character adds its glyph width plus 2 pixels of
                // spacing.
                if (nChar == ' ' || nChar == '^' || nChar == '|' || nChar == '~' || nChar == '$') {
                    nW += CHAR_W_FIX_SC[nFollowType];
                } else {
                    nW += s_picFonts[nFollowType].charWidth(nChar) + 2;
                }
                if (nW > maxLineW) {
                    _warpTextInfo[nLineSp] = (short) cStartIndex;
                    _warpTextInfo[nLineSp + 1] = (short) i;
                    // The character that overflowed becomes the first character of the new line.
                    // The i-- undoes the i++ below, so that character is measured again against
                    // the fresh line width.
                    cStartIndex = i;
                    i--;
                    nLineSp = nLineSp + 2;
                    nW = 0;
                }
            }
            i++;
        }
        _warpTextInfo[nLineSp] = (short) cStartIndex;
        _warpTextInfo[nLineSp + 1] = (short) nTxtLen;
        // nLineSp points at the last pair written, so the line count is (nLineSp + 2) / 2. One
        // line gives 3 / 2 = 1 and two lines give 5 / 2 = 2. The 50-entry table holds at most 24
        // line pairs.
        _warpTextInfo[0] = (short) ((nLineSp + 2) / 2);
    }

    static String getString(int nKind, Item pMon, int nAttr, int dir) {
        String pStr = "";
        if (nKind < 0) {
            // A negative kind is derived from dir, where dir 10 maps to kind 9. Any other dir
            // leaves the kind negative, and then the empty string is returned. Kind 2 and any kind
            // not listed below also return "".
            switch (dir) {
                case 0:
                    nKind = 0;
                    break;
                case 1:
                    nKind = 1;
                    break;
                case 2:
                    nKind = 2;
                    break;
                case 3:
                    nKind = 3;
                    break;
                case 4:
                    nKind = 4;
                    break;
                case 5:
                    nKind = 5;
                    break;
                case 10:
                    nKind = 9;
                    break;
                case 11:
                    nKind = 11;
                    break;
                case 20:
                    nKind = 20;
                    break;
                case 21:
                    nKind = 21;
                    break;
            }
        }
        switch (nKind) {
            case 0:
                pStr = pItemArm[nAttr].name;
                break;
            case 1:
                pStr = pItemShield[nAttr].name;
                break;
            case 3:
                pStr = pItemStone[nAttr].name;
                break;
            case 4:
                pStr = pItemPortion[nAttr].name;
                break;
            case 5:
                pStr = pItemFood[nAttr].name;
                break;
            case 6:
                pStr = pNPC[nAttr].name;
                break;
            case 7:
                pStr = pNPC[nAttr].store;
                break;
            case 8:
                pStr = pMon.name;
                pStr = pStr + m_pMenu.m_pStr[82];
                if (!bPopup) {
                    if (!bDungeon) {
                        m_pStr = pMon.nLevel + "";
                    } else {
                        // Inside a dungeon the displayed level is doubled, so level 15 shows as
                        // 30. In a popup, the pet's level is shown instead.
                        m_pStr = (pMon.nLevel << 1) + "";
                    }
                    if (pMon.nLevel > 99 || pMon.nLevel > 9) {
                    }
                } else {
                    m_pStr = m_pPet.nLevel + "";
                    if (m_pPet.nLevel > 99 || m_pPet.nLevel > 9) {
                    }
                }
                pStr = pStr + m_pStr;
                break;
            case 9:
                pStr = pItemMob[nAttr].name;
                break;
            case 11:
                pStr = pItemEtc[nAttr].name;
                break;
            case 20:
                pStr = m_pMenu.m_pStr[215] + nAttr;
                break;
            case 21:
                pStr = m_pMenu.m_pStr[216] + nAttr;
                break;
        }
        return pStr;
    }

    void Layer_LoadRandomMap() {
        // Each result from 0 to 7 maps to one of eight fixed layer IDs.
        int h = Util.getRandom(8);
        switch (h) {
            case 0:
                h = 19;
                break;
            case 1:
                h = 25;
                break;
            case 2:
                h = 41;
                break;
            case 3:
                h = 71;
                break;
            case 4:
                h = 77;
                break;
            case 5:
                h = 91;
                break;
            case 6:
                h = 98;
                break;
            case 7:
                h = 57;
                break;
        }
        Layer_LoadLayer(h);
    }


    static void Layer_LoadLayer(int nMap)
    {
        int k;
        int i, j, n;
        int[] _CLayerSprite_pPal = new int[30];
        for (k = 0; k < 30; ++k) {
            _CLayerSprite_pPal[k] = -1;
        }
        short[] _CLayerSprite_nSpr = new short[30];
        short[] _CLayerSprite_index = new short[30];
        short[] _CLayerSprite_nSprFile = new short[30];
        short[] _nSpr = new short[30];
        cGame.nSkillEffect = 255;
        cGame.nKeyCount = 0;
        cGame.nScriptCode = 0;
        cGame.nScriptCount = 0;
        if (nMap == 2 || nMap == 23 || nMap == 61 || nMap == 68) {
            // The option byte is written to storage only when it changes, so re-entering the same
            // one of these maps does no file write.
            if (cGame.m_nOption[27] != (byte) nMap) {
                cGame.m_nOption[27] = (byte) nMap;
                Util.Util_FileSave(0, cGame.m_nOption, 64);
            }
        }
        cGame.m_nCountMsg2 = 0;
        cGame.m_nCountMsg = 0;
        Layer_InitLayer();
        // This is checked before nMapCurr is overwritten below, so it fires only when stepping
        // from map 1 to map 2.
        if (cGame.nMapCurr == 1 && nMap == 2) {
            TutorialItemInit();
        }
        cGame.nMapNext = nMap;
        cGame.nMapCurr = nMap;
        String mapName = Util.stringFormat(nMap);
        byte[] data = Util.Pack_ReadData(mapName + ".mgd");
        int offset = 0;

        cGame.nLayerHero = 0;

        cGame.nLayer = Util.File_readunsignedbyte(data, offset);
        offset++;
        cGame.nLayerMap = Util.File_readunsignedbyte(data, offset);
        offset++;
        cGame.nLayerMob = Util.File_readunsignedbyte(data, offset);
        offset++;
        // These clear the type tables before the layers fill them. The byte sizes 8 and 24 are
        // twice the short-array lengths 4 and 12.
        Util.memset(cGame.nLayerMapType, 0, 8);
        Util.memset(cGame.nLayerMobType, 0, 24);
        cGame.nPortal = Util.File_readunsignedbyte(data, offset);
        offset++;
        if (cGame.nPortal != 0) {
            // Each portal record is two bytes, the target map then the target portal.
            // CPortal_nAttr is only allocated here.
            cGame.CPortal_nMap = new short[cGame.nPortal];
            cGame.CPortal_nPortal = new short[cGame.nPortal];
            cGame.CPortal_nAttr = new short[cGame.nPortal];
            for (k = 0; k < cGame.nPortal; k++) {
                cGame.CPortal_nMap[k] = Util.File_readunsignedbyte(data, offset);
                offset++;
                cGame.CPortal_nPortal[k] = Util.File_readunsignedbyte(data, offset);
                offset++;
            }
        }

        cGame.nSpr = Util.File_readunsignedbyte(data, offset);
        offset++;
        if (cGame.nSpr != 0) {
            cGame.pSpr = new ASprite[cGame.nSpr];
            int[] pPalLoaded = new int[cGame.nSpr];
            for (k = 0; k < cGame.nSpr; ++k) {
                j = -1;
                // A stored byte of 254 or 255 gives n of 255 or more, which means the slot has no
                // sprite and gets 255 in _CLayerSprite_nSpr. Any other byte is tried first as
                // sprite id byte+0, since the loop decrements before the first attempt.
                n = Util.File_readunsignedbyte(data, offset) + 1;
                offset++;

                _nSpr[k] = 255;
                cGame.pSpr[k] = null;
                if (n < 255) {
                    // Walk down the sprite ids until one loads or an earlier slot already holds it;
                    // each step down selects the next palette for that sprite.
                    do {
                        n--;
                        j++;
                        String layerStrName = Util.stringFormat(n);
                        i = 0;
                        while (i < k) {
                            if (_nSpr[i] == n) {
                                n = 255;
                                break;
                            }
                            i++;
                        }
                        if (n == 255) {
                            _nSpr[k] = 255;
                            n = _nSpr[i];
                            // The earlier slot i owns the sprite, so it also builds a cache for
                            // palette j. For example, if slot 0 loaded sprite 11 and slot 2 stores
                            // 12 but sprite 12 fails to load, slot 2 reaches id 11 at j=1. Slot 2
                            // then points at slot 0, and slot 0's mask becomes 1|2.
                            pPalLoaded[i] |= 1 << j;
                            break;
                        }
                        cGame.pSpr[k] = Sprite_load(layerStrName);
                        _nSpr[k] = (short) n;
                        // This overwrites the mask on every attempt, so only the bit of the
                        // attempt that loaded survives.
                        pPalLoaded[k] = 1 << j;
                    } while (cGame.pSpr[k] == null);
                    if (cGame.pSpr[k] == null) {
                        _CLayerSprite_nSpr[k] = (short) i;
                    } else {
                        _CLayerSprite_nSpr[k] = (short) k;
                    }
                    // A sprite without palette data uses fixed palette 8 (mask 256) for ids below
                    // 110 and palette 7 (mask 128) otherwise. This mask is set even when slot k
                    // points at another slot; the cache loop skips such slots because pSpr[k] is
                    // null.
                    if (cGame.pSpr[_CLayerSprite_nSpr[k]].imgPalData == null) {
                        if (_nSpr[_CLayerSprite_nSpr[k]] < 110) {
                            _CLayerSprite_pPal[k] = 8;
                            pPalLoaded[k] = 256;
                        } else {
                            _CLayerSprite_pPal[k] = 7;
                            pPalLoaded[k] = 128;
                        }
                        _CLayerSprite_index[k] = 0;
                    } else {
                        if (cGame.pSpr[k] != null) {
                        }
                        _CLayerSprite_pPal[k] = j;
                        _CLayerSprite_index[k] = (short) j;
                    }
                    _CLayerSprite_nSprFile[k] = (short) (n & 255);
                } else {
                    _CLayerSprite_nSpr[k] = 255;
                }
            }
            // Build the image cache for every palette bit set on each loaded sprite
            for (k = 0; k < cGame.nSpr; ++k) {

                if (cGame.pSpr[k] != null) {
                    j = 0;
                    // Every set bit is a palette index. A failure on one palette is printed and
                    // the remaining bits are still built.
                    while ((pPalLoaded[k] >> j) != 0) {
                        if (((pPalLoaded[k] >> j) & 1) != 0) {
                            try {
                                cGame.pSpr[k].BuildCacheImages(j);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        j++;
                    }
                    // This runs once per sprite, only after all of its palettes have been built.
                    cGame.pSpr[k].FreeCacheData();
                }
            }

            cGame.CLayerSprite_pPal = new int[cGame.nSpr];
            cGame.CLayerSprite_nSpr = new short[cGame.nSpr];
            cGame.CLayerSprite_index = new short[cGame.nSpr];
            cGame.CLayerSprite_nSprFile = new short[cGame.nSpr];
            for (k = 0; k < cGame.nSpr; ++k) {
                // Empty slots stay at the array default of 0 here, not 255.
                if (_CLayerSprite_nSpr[k] != 255) {
                    cGame.CLayerSprite_nSpr[k] = _CLayerSprite_nSpr[k];
                    cGame.CLayerSprite_pPal[k] = _CLayerSprite_pPal[k];
                    cGame.CLayerSprite_index[k] = _CLayerSprite_index[k];
                    cGame.CLayerSprite_nSprFile[k] = _CLayerSprite_nSprFile[k];
                }
            }
        }
        cGame.nTileW = Util.File_readShort(data, offset);
        offset += 2;
        cGame.nTileH = Util.File_readShort(data, offset);

        offset += 2;
        // Tiles are 16 pixels wide, so 40 tiles give a 640-pixel map.
        cGame.nMapW = cGame.nTileW << 4;
        cGame.nMapH = cGame.nTileH << 4;
        for (i = 0; i < 3; ++i) {
            cGame.nScrollX[i] = cGame.nDX[i] = 0;
        }
        // Maps with an odd tile width start with nonzero scroll offsets.
        if ((cGame.nTileW & 1) != 0) {
            cGame.nDX[0] = 1;
            cGame.nDX[1] = 7;
            cGame.nDX[2] = 14;
        }

        cGame.CLayer_nLayerType = new int[cGame.nLayer];
        // The hero survives map loads and is only rebuilt after Layer_Release or
        // Layer_ReleaseLayer on a type 15 layer has cleared it.
        if (cGame.s_hero == null) {
            cGame.s_hero = new Hero();
            s_hero.Hero_initHero();
        }

        cGame.nMapLayer = 255;
        if (cGame.nLayerMap == 0) {
            cGame.nLayerMapObj = null;
            cGame.pLayerMapObj = null;
        } else {
            cGame.nLayerMapObj = new short[cGame.nLayerMap];
            cGame.pLayerMapObj = new cActor[cGame.nLayerMap][];
        }
        if (cGame.nLayerMob == 0) {
            cGame.nLayerMobObj = null;
            cGame.pLayerMobObj = null;
        } else {
            cGame.nLayerMobObj = new short[cGame.nLayerMob];
            cGame.pLayerMobObj = new cActor[cGame.nLayerMob][];
        }

        cGame.pSpecialMob = null;
        Status.m_nWarpIndex = 255;
        cGame.pLockedPortal = null;
        cGame.nLockedPortalIndex = 255;
        cGame.nBossLayer = 0;
        cGame.nBossChild = 0;
        cGame.nBossChildCall = 0;


        cGame.nLCDW = GAME_WIDTH;
        cGame.nLCDH = GAME_HEIGHT;
        if (cGame.m_pMenu.m_bMainMenu) {
            cGame.nLCDH = GAME_HEIGHT;
        }
        cGame.nLCDY = cGame.nLCDX = 0;
        cGame.nLCDBX1 = cGame.nLCDBY1 = 0;
        cGame.nLCDBX2 = cGame.nMapW - 1 - cGame.nLCDW;
        // A map no taller than the screen gives a negative bound, which is clamped to 0. For
        // example, 320 - 1 - 320 = -1 becomes 0.
        cGame.nLCDBY2 = cGame.nMapH - 1 - cGame.nLCDH;
        if (cGame.nLCDBY2 < 0) {
            cGame.nLCDBY2 = 0;
        }
        cGame.nLCDMX1 = cGame.nLCDW >> 1;
        cGame.nLCDMX2 = cGame.nLCDW >> 1;
        // The vertical scroll dead zone is 16 pixels around half the screen height, shifted down
        // by j. With a height of 320 on a wide screen, map 2 gives 152..168 and map 1 gives
        // 172..188.
        n = cGame.nLCDH >> 1;

        if (cGame.nLCDW < 240) {
            if (nMap == 1) {
                j = 30;
            } else {
                j = 0;
            }
            cGame.nLCDMY1 = (n + j) - 8;
            cGame.nLCDMY2 = (n + j) + 8;
        } else {
            if (cGame.nLCDW > 300) {
                if (nMap == 1) {
                    j = 20;
                } else {
                    j = 0;
                }
                cGame.nLCDMY1 = (n + j) - 8;
                cGame.nLCDMY2 = (n + j) + 8;
            } else {
                // Screen widths from 240 to 300 always get the 20-pixel shift, whatever the map.
                cGame.nLCDMY1 = (n + 20) - 8;
                cGame.nLCDMY2 = (n + 20) + 8;
            }
        }


        cGame.nBX = cGame.nLCDW + 100;
        cGame.nBY = cGame.nLCDH + 90;

        Layer_InitLayerIndex();
        j = offset;
        for (k = 0; k < cGame.nLayer; k++) {
            // Layer_InstallLayer returns the offset of the next layer record, and 0 stops loading.
            j = Layer_InstallLayer(data, j, k);
            if (j == 0) {
                // Layer install stopped: place the view at a random bottom corner and scroll from there
                if (Util.getRandom(2) == 0) {
                    cGame.nLCDY = cGame.nLCDX = 0;
                    cGame.nLCDY = cGame.nLCDBY2;
                    cGame.nDX[0] = 1 + 1;
                    cGame.nDX[1] = 0;
                } else {
                    cGame.nLCDX = cGame.nLCDBX2;
                    cGame.nLCDY = cGame.nLCDBY2;
                    cGame.nDX[0] = -2;
                    cGame.nDX[1] = 0;
                }
                // Returning here skips everything below, so effects, arms, pet, BGM, timers and
                // the tip are not reset for this map.
                return;
            }
        }
        // If no layer set the hero layer during install, it defaults to one past the last layer.
        if (cGame.nLayerHero == 0) {
            cGame.nLayerHero = cGame.nLayer;
        }
        Layer_InitLayerIndex();
        Util.memset(cGame.nEffect, 0, 4);
        cGame.pEffect = new cActor[2];
        for (i = 0; i < 2; i++) {
            cGame.pEffect[i] = null;
        }
        cGame.nArm = 0;
        cGame.pArmLast = null;
        cGame.pArm = null;

        // pSpecialMob was cleared above, so only a layer installed in this call can set it. Its
        // low nibble picks an effect id from 18; nibble 3 gives effect 21 and also moves the mob
        // 30 pixels down.
        if (cGame.pSpecialMob != null) {
            n = (cGame.pSpecialMob.nAttr & 0xF) + 18;
            cActor.Object_createEffect(cGame.m_pHero.pSprBuf, cGame.m_pHero.pSprBuf.currentPalIndex, n, -1, 6, cGame.pSpecialMob.nX, cGame.pSpecialMob.nY - 30, 0);
            if ((cGame.pSpecialMob.nAttr & 0xF) == 3) {
                cGame.pSpecialMob.nY += 30;
            }
        }
        cGame.CLayerUI_nStrItem = 0;
        cGame.CLayerUI_nStrCount = 0;
        cGame.CLayerUI_nStrIndex = 0;
        cGame.CLayerUI_nStr = 0;
        Util.memset(cGame.CLayerUI_nCount, 0, 40);
        for (k = 0; k < 10; k++) {
            cGame.CLayerUI_pString[k] = null;
        }
        // Maps 121 and above run without a pet. On other maps a pet with a type is reloaded and
        // starts at x 10000.
        if (nMap < 121) {

            cGame.m_pPet.nStrCount = 0;
            if (cGame.m_pPet.nType > 0) {

                m_pPet.Pet_LoadPetSprite();
                m_pPet.Pet_setState(0);
                m_pPet.nX = 10000;
                m_pPet.nY = 0;
            }
        } else {
            m_pPet.Pet_Release();
        }
        Map_setLCDPos();
        if (SoundPlayer.m_nNextSnd != 27 && cGame.s_stateCurrent != 1) {
            // Map numbers start at 1, so map n reads its BGM from pMap[n - 1].
            SoundPlayer.Sound_BGM(cGame.pMap[cGame.nMapCurr - 1].nBGM);
        }
        cGame.bDungeon = false;
        cGame.nDungeonY = cGame.nDungeonX = 0;
        cGame.nDotTimerBest = cGame.nDotTimer = cGame.nMainTimer2 = cGame.nMainTimer = 0;
        if (nMap >= 103 && nMap <= 111) {
            // Maps 103..111 use best-time slots 0..8. A non-positive stored time counts as no
            // record.
            cGame.nDotTimerBest = Util.Util_LoadDotData(nMap - 103);
            if (cGame.nDotTimerBest <= 0) {
                cGame.nDotTimerBest = 0;
            }
        }
        if (nMap > 1 && nMap < 121) {
            n = Util.getRandom(34);
            // A roll of 31 shows tip 30 instead. Only maps 2..120 get a tip.
            if (n == 31) {
                n = 30;
            }
            cGame.m_pMenu.m_pTip = cGame.m_pMenu.m_pStrTip[n];
        } else {
            cGame.m_pMenu.m_pTip = null;
        }
    }

    /**
     * Releases the shared storage that layer k's type points at: 1 background images, 3 tile
     * tables and tile images, 15 the hero, 2, 4 and 16 map objects, and any other type mob
     * objects. This reads CLayer_nLayerType, so it must run before that array is cleared.
     */
    static void Layer_ReleaseLayer(int k) {
        int i;
        int nLayerType = cGame.CLayer_nLayerType[k];
        if (nLayerType == 1) {
            if (cGame.CLayerBack_pImgBG != null) {
                cGame.CLayerBack_pImgBG.destroy();
                cGame.CLayerBack_pImgBG = null;
            }
            if (cGame.CLayerBack_pImg != null) {
                cGame.CLayerBack_pImg.destroy();
                cGame.CLayerBack_pImg = null;
            }
        } else {
            if (nLayerType == 3) {
                for (i = cGame.nTileH - 1; i >= 0; i--) {
                    cGame.CLayerTile_nImg[i] = null;
                    cGame.CLayerTile_nAttr[i] = null;
                }
                cGame.CLayerTile_nImg = null;
                cGame.CLayerTile_nAttr = null;
                if (cGame.CLayerTile_nTile != 0) {
                    for (i = cGame.CLayerTile_nTile - 1; i >= 0; i--) {
                        int j;
                        // Each tile holds two image sets, [0] and [1], and both are destroyed.
                        for (j = 0; j < cGame.CLayerTile_pImg[i][0].length; j++) {
                            cGame.CLayerTile_pImg[i][0][j].destroy();
                            cGame.CLayerTile_pImg[i][0][j] = null;
                        }
                        cGame.CLayerTile_pImg[i][0] = null;
                        for (j = 0; j < cGame.CLayerTile_pImg[i][1].length; j++) {
                            cGame.CLayerTile_pImg[i][1][j].destroy();
                            cGame.CLayerTile_pImg[i][1][j] = null;
                        }
                        cGame.CLayerTile_pImg[i][1] = null;
                    }
                    cGame.CLayerTile_pImg = null;
                }
            } else {
                if (nLayerType == 15) {
                    if (cGame.s_hero != null) {
                        cGame.s_hero = null;
                    }
                } else {
                    if (nLayerType == 2 || nLayerType == 4 || nLayerType == 16) {
                        for (i = 0; i < cGame.pLayerMapObj.length; i++) {
                            if (cGame.pLayerMapObj[i] != null) {
                                cGame.pLayerMapObj[i] = null;
                            }
                        }
                    } else {
                        for (i = 0; i < cGame.pLayerMobObj.length; i++) {
                            if (cGame.pLayerMobObj[i] != null) {
                                cGame.pLayerMobObj[i] = null;
                            }
                        }
                    }
                }
            }
        }
    }

    static void Layer_Release() {
        int k;
        if (cGame.pScriptData != null) {
            cGame.pScriptData = null;
        }
        if (cGame.pSkillName != null) {
            cGame.pSkillName.destroy();
            cGame.pSkillName = null;
        }
        if (cGame.pEffect != null) {
            cActor p;
            // Object_ReleaseEffect returns the next effect in the list, so each list is drained
            // until it is empty.
            while (cGame.pEffect[1] != null) {
                p = cGame.pEffect[1];

                cGame.pEffect[1] = cActor.Object_ReleaseEffect(p, 1);
            }
            while (cGame.pEffect[0] != null) {
                p = cGame.pEffect[0];

                cGame.pEffect[0] = cActor.Object_ReleaseEffect(p, 0);
            }
            cGame.pEffect = null;
        }
        // Layers are released in reverse order while CLayer_nLayerType is still set. Sprites are
        // destroyed only after that.
        for (k = cGame.nLayer - 1; k >= 0; k--) {

            Layer_ReleaseLayer(k);
        }
        if (cGame.pLayerMobObj != null) {
            cGame.pLayerMobObj = null;
            cGame.nLayerMobObj = null;
        }
        if (cGame.pLayerMapObj != null) {
            cGame.pLayerMapObj = null;
            cGame.nLayerMapObj = null;
        }

        if (cGame.s_hero != null) {
            cGame.s_hero = null;
        }
        cGame.CLayer_nLayerType = null;
        cGame.CLayerSprite_pPal = null;
        cGame.CLayerSprite_nSpr = null;
        cGame.CLayerSprite_index = null;
        cGame.CLayerSprite_nSprFile = null;

        if (cGame.pSpr != null) {
            for (k = cGame.nSpr - 1; k >= 0; k--) {
                // Slots that point at another slot's sprite hold null, so each sprite is destroyed
                // once.
                if (cGame.pSpr[k] != null) {
                    cGame.pSpr[k].destroy();
                    cGame.pSpr[k] = null;
                }
            }
            cGame.pSpr = null;
        }
        cGame.CPortal_nMap = null;
        cGame.CPortal_nPortal = null;
        cGame.CPortal_nAttr = null;
        // The hero, menu, pet and font are destroyed whether or not a map was loaded.
        cGame.m_pHero.destroy();
        cGame.m_pMenu.Menu_Release();
        cGame.m_pPet.destroy();
        PicFont.destroy();
    }

    /**
     * Returns the first index below nLayer whose mob-layer type matches, or -1 if none does.
     * nLayer must not exceed 12, the length of nLayerMobType.
     */
    static int getLayerIndex(int nLayerType) {
        int layerIndex = -1;
        for (int i = 0; i < nLayer; i++) {
            if (cGame.nLayerMobType[i] == nLayerType) {
                layerIndex = i;
                break;
            }
        }
        return layerIndex;
    }

    static {
        m_nOption = new byte[64];
        nLayerMapType  = new short[4];
        nLayerMobType = new short[12];
        nEffect = new short[2];
        nScrollX = new int[3];
        nDX = new short[3];
    }
 
	/**
	 * Reads one layer record from nBuffer at nPos and returns the position just past it. Records
	 * must be read in file order, because each one starts where the previous one ended.
	 */
	static int Layer_InstallLayer(byte nBuffer[],int nPos, int nLayer) {
		byte nMobCount[]={0,10,5};
		int nType;
		int nCount;
		int nIndex;
		CLayer_nLayerType[nLayer]=nType=Util.File_readunsignedbyte(nBuffer,nPos++);		
		// On the main menu, loading stops at the first layer above type 4. That layer becomes the
		// hero layer, and 0 is returned instead of a buffer position.
		if((m_pMenu.m_bMainMenu)&&(nType>4)){
			nLayerHero=(short) nLayer;
			return 0;
		}
		// Only the first layer of type 15 or above is recorded, so nLayerHero must be 0 before a
		// map loads. For a hero layer (15), the index after it is stored.
		if((nType>=15)&&(nLayerHero==0)){
			nLayerHero=(short) nLayer;
			if(nType==15) nLayerHero++;
		}
		switch(nType){
			case 1: // background
				CLayerBack_pStr=pMap[nMapCurr-1].name;
				CLayerBack_nQuest=0;
				if(nMapCurr<121) CLayerBack_nTimer=50; else CLayerBack_nTimer=0;
				nIndex=1;
				nCount=Util.File_readunsignedbyte(nBuffer,nPos++);
				// 0xff and 8 mean no background image. Otherwise files are tried downward from
				// nCount, with the palette index rising by one on each try.
				if((nCount!=0xff)&&(nCount!=8)){
					// fall back to lower-numbered backgrounds until one loads
					do{
						String nString = Util.stringFormat(nCount--)+"_bg.bm";
						isPublicPal0=true;
						CLayerBack_pImg=Image_createImagePal(nString,nIndex++);
						isPublicPal0=false;
					}while((CLayerBack_pImg==null)&&(nCount>=0));
				}else{
					CLayerBack_pImg=null;
				}
				CLayerBack_pImgBG=null;
				// nIndex becomes the number of the file that loaded. For example, if 3_bg fails
				// and 2_bg loads, nCount is 1, nIndex is 2, palette 11 is picked, and 100_bg uses
				// palette 12. If nothing loads, nIndex is 0.
				nIndex=nCount+1;
				if(nIndex<6){
					if(nIndex==5) CLayerBack_nPalInfo=10;
					else if((nIndex==2)||(nIndex==3)) CLayerBack_nPalInfo=11;
					else CLayerBack_nPalInfo=9;
					
					String nString =  "100" + "_bg.bm";
					CLayerBack_pImgBG=Image_createImagePal(nString,CLayerBack_nPalInfo+1);
				}
				CLayerBack_nY=Util.File_readShort(nBuffer,nPos);
				nPos+=2;
				CLayerBack_nR=Util.File_readunsignedbyte(nBuffer,nPos++);
				CLayerBack_nG=Util.File_readunsignedbyte(nBuffer,nPos++);
				CLayerBack_nB=Util.File_readunsignedbyte(nBuffer,nPos++);
				CLayerBack_nY1=0;
				CLayerBack_nH1=0;
				if(CLayerBack_nY>0) CLayerBack_nH1=CLayerBack_nY;
				else{
					// With no positive offset, code 8 makes the top band cover the whole map
					// height.
					if(nCount==8) CLayerBack_nH1=nMapH;
				}
				// The lower band fills the space under the image. For example, nY 100, image
				// height 80 and nMapH 240 give nY2 180 and nH2 60.
				if ((CLayerBack_pImg == null)|| (CLayerBack_nY + CLayerBack_pImg.getHeight() >= nMapH)) {
					CLayerBack_nH2 = 0;
					CLayerBack_nY2 = 0;
				} else {
					CLayerBack_nY2 =CLayerBack_nY + CLayerBack_pImg.getHeight();
					CLayerBack_nH2 = nMapH - CLayerBack_nY2;
				}
				break;
			case 2:
			case 4:
			case 16: // map objects
				// Remembers which map-object slot holds the type 4 layer.
				if(nType==4) nMapLayer=nMapObjIndex;
				nIndex=nMapObjIndex++;
				nLayerMapType[nIndex]=(short) nType;
				int map_count = Util.File_readunsignedbyte(nBuffer, nPos);
				nLayerMapObj[nIndex] = (short) map_count;
				nPos += 1;
				cActor[] map_actors = new cActor[map_count];
				pLayerMapObj[nIndex] = map_actors;
				int mapObjIndex = map_LayerType_Index;
				setLayer_MapObj_Index(nType, mapObjIndex);
				map_LayerType_Index += 1;
				for (int i = 0; i < map_count; i++) {
					map_actors[i] = new cActor();
					map_actors[i].nSpr = Util.File_readunsignedbyte(nBuffer, nPos++);
					map_actors[i].Object_setAni(Util.File_readunsignedbyte(nBuffer, nPos++));
					map_actors[i].nX = Util.File_readShort(nBuffer, nPos);
					nPos += 2;
					map_actors[i].nY = Util.File_readShort(nBuffer, nPos);
					nPos += 2;
					map_actors[i].nFrame=0;
				}
				if(nMapCurr==102){
					// objects from index 24 on switch animation by the bits of option 50
					for (int i = 24; i < map_count; i++) {
						// Object 24 tests bit 0 of option 50, object 25 bit 1, and so on. A clear
						// bit selects the next animation.
						if((m_nOption[50]&(1<<(i-24)))==0){
							map_actors[i].Object_setAni(map_actors[i].nAni+1);
						}
					}
				}
				break;
			case 3: // tiles
				nIndex=0;
				CLayerTile_nTile=0;
				// Four tile-set bytes, where 0xff marks an unused set. Only the first
				// CLayerTile_nTile entries are loaded, so used sets must come before any 0xff.
				while(nIndex<4){
					CLayerTile_nTileSet[nIndex++]=Util.File_readunsignedbyte(nBuffer,nPos++);
					if (CLayerTile_nTileSet[nIndex-1]!=0xff) CLayerTile_nTile++;
				}
				CLayerTile_pImg=new Image[CLayerTile_nTile][][];
				nIndex=0;
				while(nIndex<CLayerTile_nTile){
					nCount=0;
					int nCount2 = CLayerTile_nTileSet[nIndex];
					while(true){
						String nString = Util.stringFormat(nCount2--)+"_tile.bm";
						isPublicPal0=true;
						Image img=Image_createImagePal(nString, ++nCount );
						isPublicPal0=false;
						if(img!=null){
							// The image is a strip of 16-pixel tiles, so a width of 160 gives 10
							// tiles. Row 0 holds the plain tiles and row 1 the mirrored copies.
							int n=img.getWidth()/16;
							CLayerTile_pImg[nIndex]=new Image[2][n];
							for(int j=0;j<n;j++){
								CLayerTile_pImg[nIndex][0][j]=Image.createImage(img,j*16,0,16,16,0);
								CLayerTile_pImg[nIndex][1][j]=Image.createImage(img,j*16,0,16,16,2);
							}
							img.destroy();
							if (CLayerTile_pImg[nIndex] == null) Debug.plog("WARRING ***LAYER_TILE*** CLayerTile_pImg[" + nIndex + "] == null, Need load next!");
							nIndex++;
							break;
						}
					}
				}
				// The grid is stored row by row, with two bytes per cell: image index, then
				// attribute.
				CLayerTile_nImg=new short[nTileH][nTileW];
				CLayerTile_nAttr=new short[nTileH][nTileW];
				nIndex=0;
				while(nIndex<nTileH){
					nCount=0;
					while(nCount<nTileW){
						CLayerTile_nImg[nIndex][nCount]=Util.File_readunsignedbyte(nBuffer,nPos++);
						CLayerTile_nAttr[nIndex][nCount]=Util.File_readunsignedbyte(nBuffer,nPos++);
						nCount++;
					}
					nIndex++;
				}
				if(CLayerBack_nH2!=0){
					// The scan starts at the tile row of nY2 (divided by 16) and stops at the
					// first row holding a tile.
					nCount=CLayerBack_nY2>>4;
					nIndex=nCount;
					while(nIndex<nTileH){
						for(nCount=0;(nCount<nTileW)&&(CLayerTile_nImg[nIndex][nCount]!=0xff);nCount++);
						if(nCount!=nTileW) break;
						if((nCount==nTileW)&&(nIndex==nTileH)){
							CLayerBack_nH2=0;
							CLayerBack_nY2=0;
						}
						nIndex++;
					}
				}
				break;
			case 15: // hero
				if(s_hero==null) s_hero=new Hero();
				int ani = Util.File_readunsignedbyte(nBuffer, nPos++);
				s_hero.Hero_setAni(ani);
				s_hero.bFlip=false;
				s_hero.nOldY=0;
				s_hero.nOldX=0;
				s_hero.Hero_setPos(0,0);
				// Animation 255 means no position follows, and the hero stays at 0,0.
				if(s_hero.nAni!=255){
					s_hero.nOldX=Util.File_readShort(nBuffer,nPos);
					nPos+=2;
					s_hero.nOldY=Util.File_readShort(nBuffer,nPos);
					nPos+=2;
					s_hero.Hero_setPos(s_hero.nOldX,s_hero.nOldY);
				}
				break;
			default: // mobs, portals and other actors
				nLayerMobType[nMobObjIndex++] = (short) nType;
				int mobObjIndex = mob_LayerType_Index;
				setLayer_mobObj_index(nType, mobObjIndex);
				mob_LayerType_Index += 1;
				int nRand = Util.getRandom(100);
				int temp_count = Util.File_readunsignedbyte(nBuffer, nPos);
				nLayerMobObj[nMobObjIndex - 1] = (short) temp_count;
				nPos += 1;
				pLayerMobObj[nMobObjIndex - 1] = new cActor[temp_count];
				cActor[] actors_temp = pLayerMobObj[nMobObjIndex - 1]; 
				for (int i = 0; i < temp_count; i++) {
					actors_temp[i] = new cActor();
					actors_temp[i].nSpr = Util.File_readunsignedbyte(nBuffer, nPos++);
					actors_temp[i].Object_setAni(Util.File_readunsignedbyte(nBuffer, nPos++));
					actors_temp[i].nX = Util.File_readShort(nBuffer, nPos);
					nPos += 2;
					actors_temp[i].nY = Util.File_readShort(nBuffer, nPos);
					nPos += 2;
					actors_temp[i].nOldX = actors_temp[i].nX;
					actors_temp[i].nOldY = actors_temp[i].nY;
					actors_temp[i].nAttr=Util.File_readunsignedbyte(nBuffer,nPos++);
					actors_temp[i].nType=Util.File_readunsignedbyte(nBuffer,nPos++);
					actors_temp[i].nState=0;
					actors_temp[i].nFrame=0;
					actors_temp[i].nHP=0;
					actors_temp[i].nIndex=0;
					actors_temp[i].nCount=0;
					actors_temp[i].bFlip=false;
					actors_temp[i].nShadow=128;
					
					// Actors placed below the map height start in state 100.
					if(actors_temp[i].nY>nMapH) actors_temp[i].nState=100;
					
					if((nType>=10)&&(nType<=13)){
						// The monster type is stored 1-based and becomes a pMonster index here.
						if(actors_temp[i].nType>0) actors_temp[i].nType--;
						actors_temp[i].nFrame=-1;
						actors_temp[i].nCount=0xfd;
						actors_temp[i].nHP=pMonster[actors_temp[i].nType].nHP;
						
						// Attribute 128 parks the monster off screen at x -100 in state 8.
						if((actors_temp[i].nAttr==128)&&((nType==11)||(nType==12))){
							actors_temp[i].nState=8;
							actors_temp[i].nX=-100;
							actors_temp[i].nAttr=0;
						}
						if(nType==12) actors_temp[i].nCount=0xfe;
						else{
							actors_temp[i].Object_setLandPos();
							actors_temp[i].nOldY = actors_temp[i].nY;
							
							if(nType==13){
								nBossLayer=(short) ((nMobObjIndex-1));
								if(actors_temp[i].nType==50) nBossChild=4;
								else if(actors_temp[i].nType==58) nBossChild=12;
							}else{
								if((nRand==1)&&nMapCurr>1){
									nRand=0;
								}
							}
						}
						int index = actors_temp[i].nSpr;
						int spr1 = CLayerSprite_nSpr[index];
						ASprite spr2 = pSpr[spr1];
						int n1 = CLayerSprite_index[index];
						short m = spr2.actions[n1][0];
						// The odd animation of a pair (m+1) means the actor faces the other way.
						actors_temp[i].bFlip = (actors_temp[i].nAni - m) != 0;
						if ((actors_temp[i].nAni - m) > 1) {
							// look up the sprite set that holds this animation
							for (int n = 0; n < spr2.m_nSprSetCnt; n++) {
								m = spr2.actions[n][0];
								if ((actors_temp[i].nAni == m)
										|| (actors_temp[i].nAni == m + 1)) {
									// This changes the sprite set for the whole sprite slot, so
									// later actors with the same nSpr start from it.
									CLayerSprite_index[index] = (short) (n & 255);
									actors_temp[i].nIndex = CLayerSprite_index[index];
									m = spr2.actions[CLayerSprite_index[index]][0];
									actors_temp[i].bFlip = (actors_temp[i].nAni - m) != 0;
									break;
								}
							}
						} else {
							actors_temp[i].nIndex = CLayerSprite_index[index];
						}
					} else if(nType==9){
						nLayerPortal=(short) (nMobObjIndex-1);
						// If the portal's own tile has no attribute, the tile below is used, but
						// only when it is 51.
						CPortal_nAttr[i]=(short) Map_getTileAttr(actors_temp[i].nX,actors_temp[i].nY);
						nCount=0;
						if((CPortal_nAttr[i]==0)&&(actors_temp[i].nY+16<nMapH)){
							nCount=Map_getTileAttr(actors_temp[i].nX,actors_temp[i].nY+16);
							if(nCount==51) CPortal_nAttr[i]=(short) (nCount&255);
						}
						if(CPortal_nAttr[i]==51){
							// The first actor of a type 5 layer picks the warp. That layer must
							// already be loaded, and its type minus 67 must be a valid index into
							// m_nWarpActive.
							nIndex=getLayerIndex(5);
							int mob = pLayerMobObj[nIndex][0].nType-67;
							if(Status.m_nWarpActive[mob]==0){
								Status.m_nWarpIndex=mob;
								// The portal tile takes the attribute of its left neighbour.
								if(nCount==0) Map_setTileAttr(actors_temp[i].nX,actors_temp[i].nY,Map_getTileAttr(actors_temp[i].nX-16,actors_temp[i].nY));
								else Map_setTileAttr(actors_temp[i].nX,actors_temp[i].nY+16,Map_getTileAttr(actors_temp[i].nX-16,actors_temp[i].nY+16));
								actors_temp[i].Object_setAni(7);
								pLayerMobObj[nIndex][0].nType=78;
							}else pLayerMobObj[nIndex][0].nX=-100;
						}
					}
					
					int n1;
					// Shadow size follows half width: up to 30 gives 0, up to 40 gives 1, anything
					// larger gives 2. The 1-based ids listed below get no shadow (128).
					if(nType>=11&&nType<=13){
						n1 = pMonster[actors_temp[i].nType].nHalf;
						// shadow size follows the monster's half width
						if (n1 <= 30)
							actors_temp[i].nShadow = 0;
						else if (n1 <= 40)
							actors_temp[i].nShadow = 1;
						else
							actors_temp[i].nShadow = 2;
						n1 = actors_temp[i].nType+1;
						if (((n1) >= 77)&&((n1) <= 79))
							actors_temp[i].nShadow = 128;
						
						else if (((n1) == 18)
								||((n1) == 25)
								||((n1) == 31)
								||(((n1) >= 54)&&((n1) <= 56))
								||((n1) == 83)
								||((n1) == 84))
							actors_temp[i].nShadow = 128;
					}
					else 
						if(nType==5){
						n1 = actors_temp[i].nType+1;
						if (n1 < 67)
							actors_temp[i].nShadow = 0;
					}
					n1 = actors_temp[i].nType;
					if(nType==7){
						if ((((n1) >= 20) && ((n1) < 30))
								|| (((n1) >= 40) && ((n1) < 60))) {
							actors_temp[i].bFlip = true;
							// Types 50 and above also switch to the last animation of their group
							// of four.
							if ((n1) >= 50)
								actors_temp[i].Object_setAni(actors_temp[i].nAni | 3);
						}
					} else 
						 if(nType==17){
							if(((n1) >= 120) && ((n1) < 130)) {
								actors_temp[i].bFlip = actors_temp[i].nAttr==0;
								actors_temp[i].nAttr=0;
							}
							// nMobCount has three entries, so attribute must be 0 to 2 here.
							if(actors_temp[i].nAni==1)actors_temp[i].nCount=nMobCount[actors_temp[i].nAttr];
						}
				}
				break;
		}
		return nPos;
	}
 
	/**
	 * Stores the map-object ordinal of layer types 2, 4 and 16 in slots 0, 1 and 2. Any other type
	 * is ignored.
	 */
	static void setLayer_MapObj_Index(int tip, int index) {

		switch (tip) {
		case 2:
			map_LayerType[0] = index;
			break;

		case 4:
			map_LayerType[1] = index;
			break;

		case 16:
			map_LayerType[2] = index;
			break;

		default:
			break;
		}
	}

    /**
     * Map object types 2, 4 and 16 read slots 0, 1 and 2; any other type falls back to slot 0.
     */
    static int getLayer_MapObj_Index(int mapobjtype){
    	int mapobj=0;
    	switch(mapobjtype){
		case 2:
			mapobj=map_LayerType[0];
			break;
		case 4:
			mapobj=map_LayerType[1];
			break;
		case 16:
			mapobj=map_LayerType[2];
			break;
			default:
				mapobj=map_LayerType[0];
				break;
    	}
    	return mapobj;
    }
	/**
	 * Mob types map to slots out of order (for example, 9 goes to slot 10 and 17 goes to slot 4),
	 * so this table must stay in step with getLayer_MobObj_Index. An unknown type is only logged
	 * and stores nothing.
	 */
	static void setLayer_mobObj_index(int mobobjtype,int value){
		switch(mobobjtype){
		case 5:
			mob_LayerType[0]=value;
			break;
		case 6:
			mob_LayerType[1]=value;
			break;
		case 7:
			mob_LayerType[2]=value;
			break;
		case 8:
			mob_LayerType[3]=value;
			break;
		case 9:
			mob_LayerType[10]=value;
			break;
		case 10:
			mob_LayerType[7]=value;
			break;
		case 11:
			mob_LayerType[6]=value;
			break;
		case 12:
			mob_LayerType[8]=value;
			break;
		case 13:
			mob_LayerType[9]=value;
			break;
		case 14:
			mob_LayerType[11]=value;
			break;
		case 17:
			mob_LayerType[4]=value;
			break;
		case 18:
			mob_LayerType[5]=value;
			break;
		case 19:
			mob_LayerType[12]=value;
			break;
		default:
			Debug.error(""+mobobjtype);
			break;
		}
	}
	/**
	 * An unknown type returns slot 0, not an error.
	 */
	static int getLayer_MobObj_Index(int mobobjtype){
		int index=0;
		switch(mobobjtype){
		case 5:
			index=mob_LayerType[0];
			break;
		case 6:
			index=mob_LayerType[1];
			break;
		case 7:
			index=mob_LayerType[2];
			break;
		case 8:
			index=mob_LayerType[3];
			break;
		case 9:
			index=mob_LayerType[10];
			break;
		case 10:
			index=mob_LayerType[7];
			break;
		case 11:
			index=mob_LayerType[6];
			break;
		case 12:
			index=mob_LayerType[8];
			break;
		case 13:
			index=mob_LayerType[9];
			break;
		case 14:
			index=mob_LayerType[11];
			break;
		case 17:
			index=mob_LayerType[4];
			break;
		case 18:
			index=mob_LayerType[5];
			break;
		case 19:
			index=mob_LayerType[12];
			break;
		default:
			index=mob_LayerType[0];
			break;
		}
		return index;
	}
	static void Layer_InitLayer() {
		nLayer = nPortal = nSpr = 0;
		nLayerPortal = 255;
		pSpr = null;
		nLayerMapObj = null;
		pLayerMapObj = null;
		nLayerMobObj = null;
		pLayerMobObj = null;

		bNearMob = bNearMobMessage = false;
		s_hero = null;
		nTileH = nTileW = 0;
		nMapH = nMapW = 0;

		bPopup = false;
		bScroll = true;
		if (pSkillName != null) {
			pSkillName.destroy();
			pSkillName = null;
		}
		bDungeon = false;
		nDungeonX = nDungeonY = 0;
		bFillRect = false;
		nSkillEffect = 0xff;
		map_LayerType_Index=0;
		mob_LayerType_Index=0;
	}

	static void TutorialItemInit() {
		Status.m_pEquip[1].m_nEndure = 1000;
		// Clears 10 * 6 = 60 stat entries.
		Util.memset(Status.m_pEquip[1].m_nStat, 0, 10 * 6);
		Util.memcpyItemEquipToItemEquip(Status.m_pEquip[4],
				Status.m_pEquip[1]);
		Status.m_pEquipItem[1].m_nIndex = Status.m_pEquipItem[4].m_nIndex = 0;
		Status.m_pEquipItem[1].m_nNum = Status.m_pEquipItem[4].m_nNum = 1;
		Status.m_pItemEquip[0].m_nEndure = Status.m_pItemEquip[1].m_nEndure = 1000;
		Util.memset(Status.m_pItemEquip[0].m_nStat, 0, 10 * 6);
		Util.memset(Status.m_pItemEquip[1].m_nStat, 0, 10 * 6);
		Status.m_pItem[0][0].m_nIndex = 20;
		Status.m_pItem[0][1].m_nIndex = 40;
		Status.m_pItem[0][0].m_nNum = Status.m_pItem[0][1].m_nNum = 1;
		// Stops at the first empty slot, so items after a gap are left as they are.
		for (int i = 0; i < 24; i++) {
			if (Status.m_pItem[2][i].m_nNum <= 0)
				break;
			Status.m_pItem[2][i].init();
		}

		for (int i = 0; i < 4; i++) {
			for (int j = 0, jj = Status.getSkillNum(i); j < jj; j++) {
				Status.m_pSkill[i][j].m_nNum = 1;
			}
		}
		for (int i = 0; i < 16; i++) {
			Status.m_pHotKey[i].init();
		}

		for (int i = 25; i < 40; i++) {
			if (Item.m_pImgIcon[i] != null) {
				Item.m_pImgIcon[i] = null;
			}
		}
	}

	static void Layer_InitLayerIndex() {
		nMapObjIndex = nMobObjIndex = 0;
	}

	void Layer_Run() {
		if(isShowCharge){
			bPopup=true;
			m_pMenu.bRefresh = true;
			m_pMenu.Menu_InitParam();
		    m_pMenu.Menu_setCursor(0);

		    m_pMenu.nMenu1 = 16;
		    MainActivity.isCharge = true;
		    TSystem.setCurScreen(64);
		    m_pMenu.nMenu2 = 1;
			switchState(8);
		}else{
			MainActivity.isCharge = false;
		}
		// The first key toggles free movement. The second key remembers the current map and
		// switches to state 10.
		if(TSystem.IsKeyRelease(67108864)){
			s_moveHero=!s_moveHero;
		}else if(TSystem.IsKeyRelease(134217728)){
			nStageSelect = nMapCurr;
			switchState(10);
		}
		if(s_moveHero){
			// free movement of the hero across the map
			if(TSystem.IsKeyHoldRelease(262160) ){
				s_hero.Hero_setPosX(s_hero.nX - 20);
			}else if(TSystem.IsKeyHoldRelease(524352) ){
				s_hero.Hero_setPosX(s_hero.nX + 20);
			}else if(TSystem.IsKeyHoldRelease(65540)){
				s_hero.Hero_setPosY(s_hero.nY - 20);
			}else if(TSystem.IsKeyHoldRelease(131328)){
				s_hero.Hero_setPosY(s_hero.nY + 20);
			}
			// Keeps the hero inside [nLCDBX1, nMapW-1] and [nLCDBY1, nMapH-1].
			if(s_hero.nX<nLCDBX1){
				s_hero.Hero_setPosX(nLCDBX1);
			}else if(s_hero.nX>=nMapW){
				s_hero.Hero_setPosX(nMapW-1);
			}
			if(s_hero.nY<nLCDBY1){
				s_hero.Hero_setPosY(nLCDBY1);
			}else if(s_hero.nY>=nMapH){
				s_hero.Hero_setPosY(nMapH-1);
			}
			Map_setLCDPos();
		}else{
			if (CEffectScreen_nType == 0)
				nMainTimer = (nMainTimer + 1) & 0x7FFFFFFF;
			if (nKeyCount > 0) {
				nKeyCount--;
			} else {
				nKeyCount = 0;
			}
	
			if (m_nCountMsg > 0) {
				m_nCountMsg--;
				if (m_nCountMsg == 0) {
					m_nCountMsg2 = 0;
				} else if (TSystem.IsAnyKeyPressed() && m_nCountMsg < 30) {
					m_nCountMsg2 = 0;
					m_nCountMsg = 0;
				}
				// While a message counts down with m_nCountMsg2 at zero, the rest of the frame is
				// skipped.
				if (m_nCountMsg2 == 0) {
					return;
				}
			}
	
			if (nScriptOffset > 0 && !bScript)
				nScriptOffset--;
	
			Map_setLCDPos();
			s_hero.Hero_KeyProc();
			m_pPet.Pet_Proc();//pet procs
			s_hero.Hero_Proc();
	
			// After state 14 has run for more than 7 frames, the hero is reset. Layers and objects
			// are not updated on that frame.
			if (s_hero.nState == 14 && s_hero.nCount > 7) {
				s_hero.Hero_setState(0);
				s_hero.Hero_setAni(151);
			} else {
				Layer_InitLayerIndex();
				for (int i = 0; i < nLayer; i++) {
					layerUpdate(CLayer_nLayerType[i]);
				}
				Object_CheckMining();
				Object_ProcArm();
				Object_ProcEffect1();
				Object_ProcEffect0();
				Layer_ProcCombo();
				Layer_ProcTimer();
				Layer_ProcBuf();
				SoundPlayer.Sound_NextSoundPlay();
	
				// Below a fifth of total HP (for example, under 100 of 500), the pet speaks once
				// every 128 frames.
				if (!bPopup && CEffectScreen_nType == 0 && m_pStatus.m_pStat[0].cStat < (m_pStatus.getTotalHP() / 5)) {
					if ((nMainTimer & 0x7f) == 127)
						m_pPet.Pet_setStr(Util.getRandom(4) + 274, true);
				}
			}
		}
	}

	void Layer_ProcCombo() {
		Hero pHero = s_hero;

		if (pHero.nComboTimer > 0)
			pHero.nComboTimer--;
		else
			pHero.nCombo = 0;
	}

	void Layer_ProcTimer() {
		Hero pLayerHero = cGame.s_hero;
		int n;
		Item pItem;

		// The timer is checked before it is decremented. A value of 1 shows the popup, and on the
		// next frame 0 sends the hero to map 2, portal 56.
		if (nMapCurr >= 97 && nMapCurr <= 99) {
			if (!bPopup && CEffectScreen_nType == 0) {
				if (nQuestTimer == 1)
				{
					Layer_setPopupMessage(118, true);
				} else if (nQuestTimer == 0 && pLayerHero.nState < 12) {
					nMapNext = 2;
					nPortalNext = 56;
					pLayerHero.Hero_setState(14);
					cActor.Object_createEffect(pLayerHero.pSprEffect, 7, 12, -1, 1, pLayerHero.nX, pLayerHero.nY, 0);

					SoundPlayer.Sound_setNextSound(27);
				}

				nQuestTimer--;
				if (nQuestTimer < 0)
					nQuestTimer = 0;
			}
		} else if (nMapCurr >= 102 && nMapCurr <= 111) {
			if (!bPopup && CEffectScreen_nType == 0) {
				nDotTimer++;
				// Capped at 9999 so the displayed count stays at four digits at most.
				if (nDotTimer > 9999) {
					nDotTimer = 9999;
				}
			}
		} else if (pQuestTimer != null) {
			int iType = nQuestTimerIndex[0], iIndex = nQuestTimerIndex[1];
			iIndex = Status.m_pQuest[iType][iIndex].m_nQuestNum;
			pItem = pQuest[iIndex];
			// A timer still at its full value (time limit * 10) has not started. A zero map entry
			// ends the list of up to 6 maps.
			if (nQuestTimer == pItem.m_nTimeLimit * 10) {
				// the timer only starts once the hero is on one of the quest maps
				for (n = 0; n < 6; n++) {
					if (pItem.m_nMap[n] == nMapCurr) {
						break;
					} else if (pItem.m_nMap[n] == 0) {
						return;
					}
				}
			}
			nQuestTimer--;
			if (nQuestTimer < 0) {
				nQuestTimer = 0;
				// At zero the timer stays at 0 and the quest is removed.
				Status.Status_deleteQuest(pQuestTimer.m_nQuestNum);
			}
		}
	}

	//------------------------------------------------------------------------------------------------
	//------------ Paint

	void Layer_Paint() {
		Hero pHero = s_hero;
		// White flash for animation 84 frames 6 and 9, and animation 90 frame 8. After frame 6 the
		// flag stays set for the second flash. Frame 0 of any other animation clears it. A flash
		// frame draws nothing else.
		if (bFillRect) {
			int frame = pHero.nFrame;

			boolean bRender = false;
			if (frame == 0) {
				if (pHero.nAni != 84
						&& pHero.nAni != 90) {
					bFillRect = false;
				}
			} else {
				if (pHero.nAni == 84 && (frame == 6 || frame == 9)
						|| pHero.nAni == 90 && frame == 8) {
					bRender = true;
					if(frame!=6){
						bFillRect=false;
					}
				}
			}

			if (bRender) {
				setColor(0xff, 0xff, 0xff);
				fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				return;
			}
		}
		setClip(0, 0, LCDW, LCDH + 0);

		cGame.Layer_InitLayerIndex();

		int n;

		// Layers below nLayerHero are painted under the pet and hero. The rest are painted over
		// them.
		for (int i = 0; i < nLayerHero; i++) {
			n = CLayer_nLayerType[i];

			layerPaint(n);
			if(n==9){
				Object_drawEffect(1);
				if (pHero.nY >= 0 && pHero.nY < nMapH) {
					n = cGame.Map_getTileAttr(pHero.nX, pHero.nY);
					// Tile 0x36 restores HP and SP every 30 frames by 10 + 30% of the total,
					// capped at the total. For example, total HP 200 gives +70. Sparkles appear
					// while bit 3 of the counter is set.
					if (n == 0x36) {
						if ((CLayerUI_nCount[10] & 0x8) != 0) {
							cActor.Object_createEffect(pHero.pSprEffect,
									7, Util.getRandom(6) + 6, 0, 1, pHero.nX,
									pHero.nY, 0);
						}
						CLayerUI_nCount[10]++;
						if (CLayerUI_nCount[10] > 29) {
							CLayerUI_nCount[10] = 0;
							m_pStatus.m_pStat[0].cStat += 10
									+ (m_pStatus.getTotalHP() * 30 / 100);
							if (m_pStatus.m_pStat[0].cStat > m_pStatus
									.getTotalHP()) {
								m_pStatus.m_pStat[0].cStat = m_pStatus
										.getTotalHP();
							}
							m_pStatus.m_pStat[1].cStat += 10
									+ (m_pStatus.getTotalSP() * 30 / 100);
							if (m_pStatus.m_pStat[1].cStat > m_pStatus
									.getTotalSP()) {
								m_pStatus.m_pStat[1].cStat = m_pStatus
										.getTotalSP();
							}
						}
						// The label is rebuilt only when none is shown or the count has passed 31.
						// Setting the count to 31 keeps it on screen without rebuilding it each
						// frame.
						if (CLayerUI_nStr == 0 || CLayerUI_nStrCount > 31) {
							CLayerUI_pString[0] = Util.String_copy(
									CLayerUI_pString[0], m_pMenu.m_pStr[227], 0,
									0);
							CLayerUI_nStr = 1;
							CLayerUI_nMonHP2 = 0;
						}
						CLayerUI_pString[9] = null;
						CLayerUI_nStrIndex = 0;
						CLayerUI_nStrCount = 31;
					} else if (!pHero.bJump
							&& ((n >= 0x32 && n <= 58) || (n >= 0x3d && n <= 63))) {
						String pString;
						if (CLayerUI_nStr == 0 || CLayerUI_nStrCount > 31) {
							// Tiles 50 to 54 (except 53) use string 223 + (n - 50). Tile 53 picks
							// a map from the x position; for example, nX = 208 gives map index
							// 104. Tiles 61 to 63 read CPortal_nMap[1..3], and tiles 55 to 58 read
							// CPortal_nMap[0..3], each minus 1.
							if (n < 55 && n != 53) {
								n -= 50;
								CLayerUI_pString[0] = Util.String_copy(
										CLayerUI_pString[0],
										m_pMenu.m_pStr[223 + n], 0, 0);
							} else {
								if (n == 53) {
									n = 102 + ((pHero.nX - 112) / 48);
								} else if (n >= 61 && n <= 63) {
									n -= 61;
									n++;
									n = cGame.CPortal_nMap[n] - 1;
								} else {
									n -= 55;
									n = cGame.CPortal_nMap[n] - 1;
								}
								pString = cGame.pMap[n].name;
								CLayerUI_pString[0] = m_pMenu.m_pStr[190]
										+ pString;
							}
							CLayerUI_nStr = 1;
							CLayerUI_nMonHP2 = 0;
						}

						CLayerUI_pString[9] = null;
						CLayerUI_nStrIndex = 0;
						CLayerUI_nStrCount = 31;
					}
				}
			}
		}
		m_pPet.Pet_Paint();
		s_hero.Hero_Paint();
		for (int i = nLayerHero; i < nLayer; i++) {
			n = CLayer_nLayerType[i];
			layerPaint(n);
		}

		Object_drawArm();
		Object_drawEffect(0);

		setClipNormal();
		if (nScriptBack == 0) {
			Layer_drawUI();
		}

		Layer_drawTimer();
		Layer_drawMessage();
		drawSkillEffect();
		if(s_isGODmode){
			drawText("GOD MODE", 10, 10, 0, PIC_FONT_BIG, 2);
		}
	}


	void Layer_drawTimer() {
		Hero pHero = m_pHero;
		ASprite pSpr = pHero.pSprBuf;
		int pPal = 0;
		int x = m_pMenu.menuX;
		int y;
		int nTimer;
		int n, i;
		// Maps 102 to 111 show the current and best dot timers as mm:ss; map 102 shows nothing.
		// Seconds split as 125 -> "02" and "05".
		if(nMapCurr >=102 && nMapCurr <=111) {
			if(nMapCurr != 102) {
				nTimer = nDotTimer;
				x = LCDW - 115;
				y = CLayerUI_nY + 9;
				drawRegion(CLayerUI_pImg, x+55, y, 1, 29, CLayerUI_pImg.getWidth()-2, 9, 0);
				drawRegion(CLayerUI_pImg, x+56, y, 1, 29, CLayerUI_pImg.getWidth()-2, 9, 0);
				drawRegion(CLayerUI_pImg, x+57, y, 1, 29, CLayerUI_pImg.getWidth()-2, 9, 0);
				setColor(0, 0, 0);
				for(i=0; i<2; i++) {
					fillRect(i*58+x, y, 55-i, 29);
					fillRect(i*58+x-1, y+1, 1, 27);
					fillRect(i*58+x+(55-i), y+1, 1, 27);
				}
				x = x + 63;
				y = y + 7;
				n = nTimer / 60;
				Sprite_drawSprite(pSpr, pPal, n/10, 0, x, y);
				Sprite_drawSprite(pSpr, pPal, n%10, 0, x+12, y);
				n = nTimer % 60;
				Sprite_drawSprite(pSpr, pPal, n/10, 0, x+31, y);
				Sprite_drawSprite(pSpr, pPal, n%10, 0, x+43, y);
				Sprite_drawSprite(pSpr, pPal, 10, 0, x+22, y+1);
				Sprite_drawSprite(pSpr, pPal, 38, 0, x-4, y-4);
				x -= 58;
				n = nDotTimerBest / 60;
				pPal = 1;
				Sprite_drawSprite(pSpr, pPal, n/10, 0, x, y);
				Sprite_drawSprite(pSpr, pPal, n%10, 0, x+12, y);
				n = nDotTimerBest % 60;
				Sprite_drawSprite(pSpr, pPal, n/10, 0, x+31, y);
				Sprite_drawSprite(pSpr, pPal, n%10, 0, x+43, y);
				Sprite_drawSprite(pSpr, pPal, 10, 0, x+22, y+1);
				Sprite_drawSprite(pSpr, pPal, 37, 0, x-4, y-4);
			}
		}
		else {
			if(nMapCurr >= 97  && nMapCurr <= 99) {
				nTimer = nQuestTimer;
			}
			else {
				// Quest timer is kept in tenths of a second, so nQuestTimer/10 is seconds.
				if(pQuestTimer == null) {
					return;
				}
				n = nQuestTimerIndex[0];
				i = nQuestTimerIndex[1];
				n = Status.m_pQuest[n][i].m_nQuestNum;
				// A timer still at its full limit has not started and is shown only on one of the
				// quest's up to six maps; a 0 entry ends that list.
				if(nQuestTimer == pQuest[n].m_nTimeLimit*10) {
					for(i=0; i<6; i++) {
						if(pQuest[n].m_nMap[i] == nMapCurr) {
							break;
						}
						if(pQuest[n].m_nMap[i] == 0) {
							return;
						}
					}
				}
				nTimer = nQuestTimer/10;
			}
			if(nTimer >= 0) {
				// Under 100 seconds the digits switch to palette 1; a negative timer draws
				// nothing.
				if(nTimer < 100) {
					pPal = 1;
				}
				Sprite_drawSprite(pSpr, pPal, 11, 0, x, 0);
				Sprite_drawSprite(pSpr, pPal, 10, 0, x, 1);
				n = nTimer/60;
				Sprite_drawSprite(pSpr, pPal, n/10, 0, x-22, 0);
				Sprite_drawSprite(pSpr, pPal, n%10, 0, x-10, 0);
				n = nTimer%60;
				Sprite_drawSprite(pSpr, pPal, n/10, 0, x+9, 0);
				Sprite_drawSprite(pSpr, pPal, n%10, 0, x+21, 0);
			}
		}
	}

	void Layer_drawMessage() {
		int x = m_pMenu.menuX;
		int y = m_pMenu.menuY;
		if(m_nCountMsg > 0) {
			Layer_PaintMessagePopup(m_pStrMsg , x, y);
		}
		else if(m_nCountMsg2 > 0) {
			Layer_PaintMessagePopup(m_pMenu.m_pStr[m_nStrMsg], x, y);
			// Only the second counter runs down here, and reaching zero clears the string index.
			if(--m_nCountMsg2==0) {
				m_nStrMsg = 0;
			}
		}
	}

	void drawSkillEffect() {
		// 255 means no effect. Values 0 to 8 play the first sequence and 16 to 22 the second; the
		// last value of each draws nothing and then resets to 255.
		if(nSkillEffect != 255) {
			setClip(0, 0, nLCDW, nLCDH);
			int x = s_hero.nX - nLCDX;
			int y = s_hero.nY - nLCDY - 20;
			int px, py, dx, dy;
			int i = nSkillEffect & 0x0f;
			int j, k;
			if(i < 8) {
				// Line alpha falls 4, 3, 2, 1 over frames 0 to 3, then stays at 1.
				setAlpha(i<4 ? 4-i : 1);
				setColor(126, 208, 250);
				for(j=0; j<7; ++j) {
					k = j * 10;
					// Each row of pSkillEffectPos holds 10 entries: a start point scaled by 3,
					// then end pairs at offset 2*i for frames below 4 and at offset 8 after. Frame
					// 2 reads entries j*10+4 and j*10+5.
					px = m_pHero.pSkillEffectPos[k + 0];
					py = m_pHero.pSkillEffectPos[k + 1];
					if(i < 4) {
						k = i << 1;
					}
					else {
						k = 8;
					}
					dx = x + m_pHero.pSkillEffectPos[j * 10 + k];
					dy = y + m_pHero.pSkillEffectPos[j * 10 + k + 1];
					if(j == 0 && j == 3 && j == 5) {
						drawLine(px * 3 + x, py * 3 + y, dx, dy);
						drawLine(px * 3 + x + 1, py * 3 + y, dx + 1, dy);
					}
					else {
						drawLine(px * 3 + x, py * 3 + y, dx, dy);
						drawLine(px * 3 + x, py * 3 + y + 1, dx, dy + 1);
						drawLine(px * 3 + x, py * 3 + y + 2, dx, dy + 2);
					}
				}
			}
			i = nSkillEffect & 0x1f;
			if(i < 15) {
				if(i < 3) {
					Sprite_drawSprite(m_pHero.pSprSkillEffect[0], 7, 0, i, x, y);
				}
				else if(i == 3) {
					Sprite_drawSprite(m_pHero.pSprSkillEffect[1], 7, 0, 0, x, y);
				}
				else if(i < 6) {
					Sprite_drawSprite(m_pHero.pSprSkillEffect[2], 7, 0, i - 4, x, y);
				}
				else if(i < 8) {
					i -= 6;
					// Frame 6 reads positions from 94 and 106, frame 7 from 70 and 82; the second
					// sequence walks them in reverse order.
					px = (1 - i) * 24 + 70;
					py = (1-i) * 24 + 82;
					for(j=0; j<12; ++j) {
						Sprite_drawSprite(m_pHero.pSprSkillEffect[3], 7, i, j, x + m_pHero.pSkillEffectPos[px + j], y + m_pHero.pSkillEffectPos[py + j]);
					}
				}
				if(++nSkillEffect > 8) {
					nSkillEffect = 255;
				}
			}
			else if(i < 31) {
				i &= 0x0f;
				if(i < 2) {
					px = i * 24 + 70;
					py = i * 24 + 82;
					for(j=0; j<12; ++j) {
						Sprite_drawSprite(m_pHero.pSprSkillEffect[3], 7, 1 - i, j, x + m_pHero.pSkillEffectPos[px + j], y + m_pHero.pSkillEffectPos[py + j]);
					}
				}
				else if(i < 4) {
					Sprite_drawSprite(m_pHero.pSprSkillEffect[2], 7, 1, i - 2, x, y);
				}
				else if(i == 4) {
					Sprite_drawSprite(m_pHero.pSprSkillEffect[1], 7, 0, i - 4, x, y);
				}
				else if(i == 5) {
					Sprite_drawSprite(m_pHero.pSprSkillEffect[0], 7, 1, i - 5, x, y);
				}
				if(++nSkillEffect > 22) {
					nSkillEffect = 255;
				}
			}
			setClipNormal();
		}
	}
	static void Layer_ChangeLayerState() {
		boolean bSave = false;
		boolean bFlip = s_hero.bFlip;
		Hero pLayerHero = s_hero;
		String s = "stage" + cGame.nMapNext +".msd";
		// 255 marks a respawn: enter by portal 55, keep only the low byte of the map and save
		// afterwards.
		if(nPortalNext == 255) {
			nPortalNext = 55;
			nMapCurr &= 0xff;
			bSave = true;
		}
		int nMapNext = cGame.nMapNext;
		int nMapPrev = nMapCurr;
		int nPortal = nPortalNext;
		// Staying on the same map, except 102, skips reloading.
		if(nMapCurr == cGame.nMapNext && nMapCurr != 102) {
			if(nMapCurr == 1) {
				int i = getLayerIndex(5);
				nLayerMobObj[i] = 5;
			}
		}
		else {
			m_pMenu.Menu_setCursor(0);
			Layer_Release();
			Layer_LoadLayer(cGame.nMapNext);
			if(bSave) {
				m_pStatus.Status_InitRevive();
				bFlip = pLayerHero.bFlip;
			}
			Layer_CheckPortalActive();
			// The first move from map 1 to map 2 resets quests, warp flags and option 10 before
			// saving.
			if(cGame.nMapNext == 2 && nMapPrev == 1) {
				int i;
				for(i=0; i<48; ++i) {
					if(Status.m_pItem[1][i].m_nNum == 0) break;
				}
				for(i=0; i<4; ++i) {
					for(int j=0; j<10; ++j) {
						Status.m_pQuest[i][j].init();
					}
				}
				Status.m_pQuestLast = null;
				m_nOption[10] = 2;
				for(i=0; i<11; ++i) {
					Status.m_nWarpActive[i] = 0;
				}
				Util.Util_FileSave(0, m_nOption, 64);
				pLayerHero.nY = 232;
				Util.Util_SaveGameData();
			}
			if(bSave) {
				Util.Util_SaveData();
			}
		}
		Status.Status_checkQuestComplete(4, 12, cGame.nMapNext, 0);
		CreateQuesteIcon();
		Item.Item_LoadSkillIconImage();
		if(pLayerHero.nClass > 0) {
			if(pSkillName != null) {
				pSkillName.destroy();
				pSkillName =  null;
			}
			int i;
			if(nMapCurr < 121) {
				if(!m_pMenu.bStage) {
					i = pLayerHero.nClass-1;
				}
				else {
					i = nTemp-1;
				}
			}
			else {
				i = 0;
			}
			pSkillName = Sprite_load("skill_name"+i);
		}
		int n;
		// Zero HP on arrival costs 5% of exp and ely, truncated: 1000 becomes 950, and under 20
		// nothing is lost. HP and SP are then refilled and buffs cleared.
		if(m_pStatus.m_pStat[0].cStat == 0) {
			Layer_setPopupMessage2(246, 5*8);
			int i = m_pStatus.m_nExp[1] * 5/100;
			n = m_pStatus.m_nExp[1] - i;
			if(n < 0) {
				m_pStatus.m_nExp[1] = 0;
			}
			else {
				m_pStatus.m_nExp[1] = n;
			}
			n = Status.m_nEly - Status.m_nEly * 5/100;
			if(n < 0) {
				Status.m_nEly = 0;
			}
			else {
				Status.m_nEly = n;
			}
			CLayerUI_nBufNum = 0;
			for(i=0; i<6; ++i) {
				Util.memset(CLayerUI_nBuf[i], 0, 8);
			}
			m_pStatus.m_pStat[0].cStat = m_pStatus.getTotalHP();
			m_pStatus.m_pStat[1].cStat = m_pStatus.getTotalSP();
			m_pPet.nBuf = 0;
			s_hero.Hero_InitPos(bFlip, nPortal);
			Util.Util_SaveData();
		}
		else {
			s_hero.Hero_InitPos(bFlip, nPortal);
		}
		if(CLayerUI_nBufNum > 0) {
			cActor.Object_createEffect(pLayerHero.pSprEffect, 7, 7, -1, 0, 60, 234, 0);
		}


		if(nMapPrev == cGame.nMapNext && nMapCurr != 102) {
			if(CEffectScreen_nType == 100) {
				Layer_setEffectScreen(101, 0);
				switchState(9);
			}
			else {
				switchState(6);
			}
		}
		else {
			// Forces an odd effect type: 100 and 101 both give 101.
			Layer_setEffectScreen((CEffectScreen_nType & 0xfffe) + 1, 0);
			switchState(9);
			if(pQuestTimer != null) {
				n = nQuestTimerIndex[0];
				int i = nQuestTimerIndex[1];
				n = Status.m_pQuest[n][i].m_nQuestNum;
				if(nQuestTimer == pQuest[n].m_nTimeLimit*10) {
					for(i=0; i<6; ++i) {
						if(pQuest[n].m_nMap[i] == nMapCurr) {
							Layer_setPopupMessage2(233, 50);
							// Returning here skips the ticket check below.
							return;
						}
					}
				}
			}
		}

		//检测进入地图是否需要收费
		if(cGame.nMapNext != 1 &&
				cGame.nMapNext != 2 &&
				cGame.nMapNext != 3 &&		//这些地图不需要收费
				cGame.nMapNext != 4 &&
				cGame.nMapNext != 121){
				isShowCharge = false;
				if(!Item.checkTicketExist()) {
					//如果无时空票
					isShowCharge = true;
					isBuyTicket = false;
					if(AccountManager.getBalance() >= 200) {
						//余额充足
						isBuyTicket = true;
						//提示
						StoreManager.popupMSG = "";
						StoreManager.popupMSG += cGame.getString(-1, null, 31, 0) + "\n";
						StoreManager.popupMSG += cGame.getString(-1, null, 40, 4) + "\n";
						StoreManager.popupMSG += cGame.getString(-1, null, 42, 4) + "\n";
						StoreManager.cashItemImage[0] = Item.Item_LoadIconImage(0, 0x1F);
						StoreManager.cashItemImage[1] = Item.Item_LoadIconImage(4, 0x28);
						StoreManager.cashItemImage[2] = Item.Item_LoadIconImage(4, 0x2A);
					}else{
						isBuyTicket = false;
					}
				}
			}

	}

	static void Layer_CheckPortalActive() {
		int n = nLayerPortal;
		for(int i=0; i<nLayerMobObj[n]; ++i) {
			pLayerMobObj[n][i].CheckPortalActive(i);
		}
	}

	static void Layer_LoadScript(int nNum, boolean bNPC) {
		String str;
		if(bNPC) {
			str = Util.stringFormat(nNum);
			str = "npc_" + str + ".scd";
		}
		else {
			// With a memorium and a warp set, the warp's NPC script (index + 67) replaces the map
			// script. Map scripts exist only from 121 up.
			if(Status.m_nMemorium > 0 && Status.m_nWarpIndex != 255) {
				nNum = Status.m_nWarpIndex + 67;
				str = Util.stringFormat(nNum);
				str = "npc_" + str + ".scd";
			}
			else if(nNum < 121) {
				Debug.plog("no this script   " + nNum);
				bScript = false;
				switchState(6);
				return;
			}
			else {
				str = Util.stringFormat(nNum);
				str = str + ".scd";
			}
		}
		if(Script_LoadScript(str)) {
			bScript = true;
			bScriptMiss = false;
			// Stored zero-based; quest checks use nScript+1.
			nScript = nNum - 1;
			if(nMapCurr == 1) {
				Status.Status_checkQuestComplete(2, 7, nScript+1, 0);
			}
			switchState(7);
			m_pMenu.bRefresh = true;
		}
		else {
			bScript = false;
			switchState(6);
		}
	}

	void Layer_ReleaseScript() {
		nScriptLCDCnt = 0;
		nScriptLCDState = 0;
		// Resources are released only while script data is loaded.
		if(pScriptData != null) {
			if(CScript_pImg != null) {
				CScript_pImg.destroy();
				CScript_pImg = null;
			}
			if(pImgFace != null) {
				pImgFace.destroy();
				pImgFace = null;
			}
			if(pScriptString != null) {
				for(int i=nStr-1; i>=0; --i) {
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
		nScriptOffset = 10;
		Layer_ReleaseScript();
		if(nMapCurr < 121) {
			switchState(6);
		}
		else {
			// Ending the map 121 script goes to map 2 as if from map 1, so the first-move reset
			// runs.
			if(nMapCurr == 121) {
				nMapCurr = 1;
				nMapNext = 2;
			}
			Layer_ChangeLayerState();
		}
	}

	void Layer_RunScript() {
		int key = Script_Proc();
		// Player keys are cleared so the hero only sees the key the script produced.
		TSystem.clearAllKey();
		TSystem.m_nKeyRelease = key;
		if(!bScriptScroll) {
			Map_setLCDPos();
		}
		if(bPopup) {
			m_pMenu.Popup_Proc();
		}
		else if(nScriptBack == 0) {
			s_hero.Hero_KeyProc();
			s_hero.Hero_Proc();
			if(s_hero.nState == 14 && s_hero.nCount > 7) {
				s_hero.Hero_setState(0);
				return;
			}
			Layer_InitLayerIndex();
			for(int i=0; i<nLayer; ++i) {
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
		int n = nMapCurr;
		// No buff icons on maps 102 to 111 or 121 and up.
		if((n >= 102 && n <= 111) || n >= 121) {
			return;
		}
		int dx = 1;
		int h = s_image[0].getHeight();
		int j = 0;
		int w = h;
		// Icons are square, cut from strip slot n, and active ones are packed left with a 1-pixel
		// gap; the double-exp icon goes after the last active buff.
		for(n=0; n<7; ++n) {
			if(n == 6) {
				if(Item.isUseDoubleEXP) {
					drawRegion(s_image[0], dx+j*(w+1), 1, w, h, n*w, 0, 0);
				}
			}
			else if(CLayerUI_nBuf[n][1] > 0) {
				drawRegion(s_image[0], dx+j*(w+1), 1, w, h, n*w, 0, 0);
				++j;
			}
		}
	}

    //绘制剧情对话框、选择框以及买卖弹窗
    void Layer_PaintScript() {
        int x = m_pMenu.menuX;
        int y = m_pMenu.menuY, ty;
        int i;
        boolean bRefresh = false;

        // A value of 0xffff in nStrCount turns the whole script layer off: no popup, dialog,
        // screen effect or corner UI is drawn.
        if (nStrCount == 0xffff) {
            return;
        }

        if (bPopup) {
            Layer_Popup();
            return;
        }

        // Codes below 50 with no dialog box repaint the layer every frame. Code 8 also draws the
        // message popup from pScriptString[nStrOffset].
        if ((nScriptCode < 50) && (nScriptBack == 0)) {
            Layer_Paint();
            if (nScriptCode == 8) {
                Layer_PaintMessagePopup(pScriptString[nStrOffset], x, y);
            }
        } else {
            // In this branch the layer is repainted and dimmed only on frames where bRefresh is
            // set. Codes 50 and up are shop popups.
            if (m_pMenu.bRefresh) {
                Layer_Paint();
                if (nScriptCode < 50) {
                    // This darkens everything above the 45-pixel dialog band at the bottom of the
                    // screen.
                    fillRectAlpha(0, 0, LCDW, LCDH - 45, 0x00, 0x03);
                }
            }
            if (nScriptBack != 0 && (nScriptCode < 50 || m_pMenu.bRefresh))
            {
                y = LCDH - 45;

                fillRect(0, y, LCDW, 45, 0x000000);//填充窗口

                //横线
                i = 10;
                // The do-while draws at least one tile. Tiles go every 8 px from x=10 until
                // LCDW-10; with LCDW 240 that gives i = 10..226, or 28 tiles.
                do {
                    Sprite_drawSprite(m_pMenu.m_pSprMain, 0x67, 0 , i, LCDH);
                    i += 8;
                } while (i < LCDW - 10);
                //左下方图片
                Sprite_drawSprite(m_pMenu.m_pSprMain, 0x65, 0 , 0, LCDH);
                //右下方图片
                Sprite_drawSprite(m_pMenu.m_pSprMain, 0x66, 0 , LCDW, LCDH);

                // A name of -2 shows the UI face image above the band, with no NPC face and no
                // name box.
                if (nScriptStrName == -2)
                {
                    drawImage(CLayerUI_pImgFace, 0, y - CLayerUI_pImgFace.getHeight(), 0);
                } else {
                    ty = 0;
                    if (pImgFace != null)//显示人像
                    {
                        if (nFaceNum > 66)//动态图
                        {
                            // An animated face keeps bRefresh true, so m_pMenu.bRefresh is not
                            // cleared further down and the layer is fully repainted every frame.
                            bRefresh = true;
                            int tx = LCDW - pImgFace.getWidth();
                            y -= pImgFace.getHeight();
                            // 每3行像素按波形左右偏移
                            for (i = 0; i < pImgFace.getHeight(); i += 3) {
                                ty = 0;
                                // The phase runs 0..17, so nearby 3-row strips get different
                                // offsets of 0, 1 or 2 px. Phases below 9 pass their offset
                                // through Util.INV.
                                int line = (nMainTimer2 + (i / 3)) % 18;
                                switch (line) {
                                    case 9:
                                    case 17:
                                    case 0:
                                        ty = 0;
                                        break;
                                    case 6:
                                    case 15:
                                    case 2:
                                    case 11:
                                    case 7:
                                    case 16:
                                    case 1:
                                    case 10:
                                        ty = 1;
                                        break;
                                    case 14:
                                    case 5:
                                    case 13:
                                    case 4:
                                    case 12:
                                    case 3:
                                        ty = 2;
                                        break;
                                }
                                if (line < 9) {
                                    ty = Util.INV(ty);
                                }
                                // Each strip is 3 rows tall, except that a strip starting on the
                                // last row is 1 row tall.
                                drawRegion(pImgFace, tx + ty, y + i, pImgFace.getWidth(), i != pImgFace.getHeight() - 1 ? 3 : 1, 0, i, 0);
                            }
                            // The face shifted y upward, so y is reset to the band top to keep the
                            // name box on the band and not above the face.
                            x = m_pMenu.menuX;
                            y = LCDH - 45;
                            // This is one step per paint, wrapping at 18 to match the phase range
                            // above.
                            nMainTimer2++;// 时间计数器
                            if (nMainTimer2 >= 18) {
                                nMainTimer2 = 0;
                            }
                        } else {
                            drawImage(pImgFace, LCDW - pImgFace.getWidth(), y - pImgFace.getHeight(), 0);
                        }
                    }

                    if (nScriptStrName >= 0)//对话人名框
                    {
                        int m;
                        // With a name 40 px wide, m is 36, the box is 50 wide and the text is
                        // centred at 26.
                        m = String_getWidth(pNPC[nScriptStrName].name) - 4;
                        setColor(0, 0, 0);
                        fillRect(0, y - 18, m + 14, 18);
                        int a = 7;
                        do {
                        	// Middle tiles go every 5 px from x=7 up to m+7, drawn at least once.
                        	Sprite_drawSprite(m_pMenu.m_pSprMain, 0x6A, 0 , a, y+1);//人名中间部分
                        	a += 5;
                        } while (a < m + 7);
                        Sprite_drawSprite(m_pMenu.m_pSprMain, 0x68, 0 , 0, y+1);//人名框左边框线
                        Sprite_drawSprite(m_pMenu.m_pSprMain, 0x69, 0 , m + 14, y+1);//人名框右边框线
                        drawString(pNPC[nScriptStrName].name, (m >> 1) + 8, y - 13, 1);
                    }
                }

                if (pScriptStr != null) {
                    x = 12;
                    y = LCDH - 36;
                    // The clip shows two 16-px lines. Each nScriptStrLine step scrolls the text up
                    // by 32 px, which is one page.
                    setClip(x, y - 4, LCDW - 24, 32);
                    Graphics_drawCharLines(pScriptStr, x, y - 32 * nScriptStrLine, 16, nStrCount);
                    setClipNormal();

                    if (script_dialog_drawIcon) {
                        // When nScriptStrPage equals nScriptStrLine, the icon uses frame set 0x54
                        // instead of 0x53.
                        if (nScriptStrPage == nScriptStrLine) {
                            ty = 0x54;
                        } else {
                            ty = 0x53;
                        }
                        // The icon frame counter wraps at the frame count of the chosen set.
                        m_pMenu.nMenu7++;
                        if (m_pMenu.nMenu7 >= m_pMenu.m_pSprMain.Sprite_getFrameCount(ty)) {
                            m_pMenu.nMenu7 = 0;
                        }
                        Sprite_drawSprite(m_pMenu.m_pSprMain, ty, m_pMenu.nMenu7 , LCDW - 14, LCDH - 4);
                    }
                }

                // This early return also skips the choice box, the shop popups, the bRefresh
                // reset, the 0x0B effects and the corner UI.
                if (((nScriptCode == 0x14) || (nScriptCode == 0x9)) && nScriptCount > 0) {
                    return;
                }
                //选择框
                if ((nScriptMenu != 0) && (nScriptCode < 50)) {
                    x = nLCDW >> 1;
                    y = nLCDH >> 1;
                    int tm;
                    // Four options use frame 0x61 and other counts use 0x63. The cursor frame
                    // (tm+1) moves 14 px for each nMenu6.
                    if (nScriptMenu == 4) {
                        tm = 0x61;
                    } else {
                        tm = 0x63;
                    }

                    Sprite_drawSprite(m_pMenu.m_pSprMain, tm, 0 , x, y);
                    Sprite_drawSprite(m_pMenu.m_pSprMain, tm + 1, 0 , x, y + m_pMenu.nMenu6 * 14);

                    // A two-option box is shifted 13 px down.
                    if (nScriptMenu == 2) {
                        y += 13;
                    }

                    x -= 13;
                    // Code 9 reads its options from pScriptString and code 0x14 reads them from
                    // m_pMenu.m_pStr.
                    for (i = 0; i < nScriptMenu; i++) {
                        if (nScriptCode == 9) {
                            drawString(pScriptString[nStrOffset + i], x, y - 25 + i * 14, 0);
                        } else if (nScriptCode == 0x14) {
                            drawString(m_pMenu.m_pStr[nStrOffset + i], x, y - 25 + i * 14, 0);
                        }
                    }
                }
            }
            if (nScriptCode >= 50) {
                if (m_pMenu.bRefresh) {
                    setClipNormal();
                    fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                }
                // Codes 50 and 52 draw the selling popup; codes 51 and 53 draw the buying popup.
                if (nScriptCode == 50) {
                    m_pMenu.Popup_drawSelling();
                } else if (nScriptCode == 51) {
                    m_pMenu.Popup_drawBuying();
                } else if (nScriptCode == 52) {
                    m_pMenu.Popup_drawSelling();
                } else if (nScriptCode == 53) {
                    m_pMenu.Popup_drawBuying();
                }
            }
            // bRefresh is cleared only when no animated face was drawn this frame.
            if (m_pMenu.bRefresh && !bRefresh) {
                m_pMenu.bRefresh = false;
            }
        }

        switch (nScriptCode) {
            case 0x0B:
                if (nScriptState <= 11) {
                    y = 0;
                    if (nScriptState == 10) {
                        x = nScriptCount;
                    } else if (nScriptState == 11) {
                        x = LCDW - nScriptCount;
                    }
                    // These are 78-px bands: a right-aligned strip on the top 39 rows and a
                    // left-aligned strip on the lower 39. State 10 widens them with nScriptCount
                    // and state 11 narrows them.
                    do {
                        fillRectAlpha(LCDW - x, y, x, 39, 0x00, 0x02);
                        fillRectAlpha(0, y + 39, x, 39, 0x00, 0x02);
                        y += 78;
                    } while (y < LCDH);

                } else if (nScriptState <= 13) {
                    // State 12 uses alpha level 8-nScriptCount and state 13 uses nScriptCount.
                    if (nScriptState == 12) {
                        y = 8 - nScriptCount;
                    } else {
                        y = nScriptCount;
                    }
                    fillRectAlpha(0, 0, LCDW, LCDH, 0x00, y);
                } else if (nScriptState == 14) {
                    // State 14 timeline: counts 0-5 give x 0, 6-11 give x 0..5, 12-17 give x 6,
                    // and 18-23 give x 5..0 (23-18=5).
                    x = 0;
                    if (nScriptCount >= 6) {
                        if (nScriptCount < 12) {
                            x = nScriptCount - 6;
                        } else if (nScriptCount < 18) {
                            x = 6;
                        } else if (nScriptCount < 24) {
                            x = 23 - nScriptCount;
                        }
                    }
                    if (x != 0) {
                        i = x;
                        // At full level, even counts fill white and odd counts fill black, which
                        // makes a flash.
                        if ((x == 6) && ((nScriptCount & 1) == 0)) {
                            fillRectAlpha(0, 0, LCDW, LCDH, 0xffffff, i);
                        } else {
                            fillRectAlpha(0, 0, LCDW, LCDH, 0x00, i);
                        }
                    }
                    x = m_pMenu.nMenu1 - nLCDX;
                    y = m_pMenu.nMenu2 - nLCDY;

                    if (nScriptCount < 6) {
                        pSpr[0].setCurrentSpritePal(7);
                        // Frame nScriptCount is repeated upward every 30 px until y drops below 0,
                        // always drawn at least once.
                        do {
                            Sprite_drawSprite(pSpr[0], 15, nScriptCount , x, y);
                            y -= 30;
                        } while (y >= 0);
                    } else if (nScriptCount >= 12 && nScriptCount < 18) {
                        if (CScript_pImg != null) {
                            x -= CScript_pImg.getWidth() >> 1;
                            y -= CScript_pImg.getHeight();
                            drawImage(CScript_pImg, x, y, 0);
                        }
                    }
                }
                break;
        }

        setClipNormal();
        //右上角的UI图片
        if (((nScript >= 0x42) && (nScript <= 0x4D) || (nScript >= 120) && (nScript <= 0x7d))
                && ((nScript < 0x42) || (nScript > 0x4D) || (nScriptDx >= 0))
                && ((nScriptCode != 0x0B) || (nScriptState != 0x0D))
                && (nScriptCode != 0x13)
                && (nScriptCode != 8)) {
            // Only a 59x19 window of CLayerUI_pImg is visible, selected by the negative offsets
            // below.
            setClip(LCDW - 59, 0, 59, 19);
            drawImage(CLayerUI_pImg, LCDW - 99 - 59, -48, 0);
            setClipNormal();
        }
    }

    void Layer_Popup() {
        if (m_pMenu.bRefresh) {
            Layer_Paint();
            // The dim overlay is drawn once per refresh, while Layer_ProcBuf and the popup run
            // every frame.
            Util.fillRectAlpha(s_g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
            m_pMenu.bRefresh = false;
        }
        Layer_ProcBuf();

        m_pMenu.Popup_drawMenuPopup();

        if (nScriptCode == 8)//跳出消息对话框时的下行显示部分
        {
        	Layer_PaintMessagePopup(pScriptStr, m_pMenu.menuX, m_pMenu.menuY + 18);
        }
    }

    static void Layer_PaintMessagePopup(String pStr, int x, int y) {
        int i = y - 16;
        // This compares references, so only that exact m_pStr entry gets the white frame. An equal
        // string from elsewhere takes the sprite branch.
        if (pStr == m_pMenu.m_pStr[128])
        {
            fillRectAlpha(x - 80, i - 34, 160, 35, 0x000000, 0x000000, 0x000000, 0x02);
            setColor(255, 255, 255);
            fillRect(x - 78, i - 32, 156, 1);
            fillRect(x - 78, i - 2, 156, 1);
            fillRect(x - 78, i - 32, 1, 31);
            fillRect(x + 77, i - 32, 1, 31);
        } else {
            Sprite_drawSpriteFullFrame(m_pMenu.m_pSprMain, m_pMenu.m_pPal, 0x3A, x, i);
            setColor(0, 0, 0);
        }

        if (pStr == m_pMenu.m_pStr[233])
        {
            // For entry 233 the current timed quest's name is drawn above the message.
            int n = Status.m_pQuest[nQuestTimerIndex[0]][nQuestTimerIndex[1]].m_nQuestNum;
            i -= 28;
            drawString(pQuest[n].name, x, i, 1, PIC_FONT_SMALL, 2);
            drawString(pStr, x, i + 13, 1, PIC_FONT_SMALL, 2);
        } else {
            i -= 28;
            m_pStr = pStr;
            Wraptext(m_pStr, 162);
            // When _warpTextInfo[0] is 1 after wrapping to 162 px, the text moves 8 px down.
            if (_warpTextInfo[0] == 1)//根据换行结果调整y
            {
                i += 8;
            }
            if (isShowAchievement) {
                // The achievement text replaces the message and is wrapped again at the same
                // width.
                String tStr = s_Text[2503];
                Wraptext(tStr, 162);
                Graphics_drawCharLines(tStr, x, _warpTextInfo[0] == 1 ? i + 8 : i, 16, 1, PIC_FONT_SMALL,0);
            } else {
                Graphics_drawCharLines(m_pStr, x, i, 16, 1, PIC_FONT_SMALL,0);
            }
        }
    }

    /**
     * This is the big-font variant: wrap width 270, 26-px line height, and a frame centred on the
     * screen whatever x and y are.
     */
    static void Layer_NewPaintMessagePopup(String pStr, int x, int y) {
        int i = y - 16;
        if (pStr == m_pMenu.m_pStr[128]) {
            fillRectAlpha(x - 80, i - 34, 160, 35, 0x000000, 0x000000, 0x000000, 0x02);
            setColor(255, 255, 255);
            fillRect(x - 78, i - 32, 156, 1);
            fillRect(x - 78, i - 2, 156, 1);
            fillRect(x - 78, i - 32, 1, 31);
            fillRect(x + 77, i - 32, 1, 31);
        } else {
            s_Sprite[60].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF, (byte) 0);
        }

        if (pStr == m_pMenu.m_pStr[233]) {
            int n = Status.m_pQuest[nQuestTimerIndex[0]][nQuestTimerIndex[1]].m_nQuestNum;
            i -= 28;
            drawString(pQuest[n].name, x, i, 1, PIC_FONT_BIG, 2);
            drawString(pStr, x, i + 13, 1, PIC_FONT_BIG, 2);
        } else {
            m_pStr = pStr;
            Wraptext(m_pStr, 270, PIC_FONT_BIG);
            Graphics_drawCharLines(m_pStr, x, i, 26, 1, PIC_FONT_BIG,0);
        }
    }

    //设置弹出消息
    static void Layer_setPopupMessage(int nStr, boolean bChange) {
        pScriptStr = m_pMenu.m_pStr[nStr];
        // Code 8 makes the paint methods draw pScriptStr as the message popup.
        nScriptCode = 0x08;
        nScriptCount = 0;
        
        m_nStrMsg = 0;
        m_nCountMsg2 = 0;

        // Only bChange starts effect 201 and switches to state 9.
        if (bChange) {
            Layer_setEffectScreen(201, 0);
            switchState(9);
        }
    }

    static void setPopupMessage(String str) {
        pScriptStr = str;
        nScriptCode = 0x08;
        nScriptCount = 0;
        
        m_nStrMsg = 0;
        m_nCountMsg2 = 0;
    }

    /**
     * This only stores values and does not touch pScriptStr or nScriptCode.
     */
    static void Layer_setPopupMessage2(int nStr, int nCount) {
        m_nCountMsg2 = nCount;
        m_nCountMsg = 0;
        m_nStrMsg = nStr;
    }

    void Layer_RunScreen() {

        if (CEffectScreen_nType < 200) {
            // Types below 200 block key and touch input while the layer and effect update. The
            // flag is always cleared at the end.
            TSystem.s_forbid_key_touch = true;
        }
        // These types still run their screen effect but freeze the layer.
        if ((cGame.CEffectScreen_nType == 207) || (cGame.CEffectScreen_nType == 205) || (cGame.CEffectScreen_nType == 200)) {
            ;// 这些效果类型不更新图层
        } else {
            Layer_Run();
        }
        Layer_RunScreenEffect();

        TSystem.s_forbid_key_touch = false;
    }

    void Layer_NewRunScreen() {

        if (CEffectScreen_nType < 200) {
            TSystem.s_forbid_key_touch = true;
        }
        if ((cGame.CEffectScreen_nType == 207) || (cGame.CEffectScreen_nType == 205) || (cGame.CEffectScreen_nType == 200)) {
            ;// 这些效果类型不更新图层
        } else {
            Layer_Run();
        }
        Layer_NewRunScreenEffect();

        TSystem.s_forbid_key_touch = false;
    }


    //绘制屏幕效果及弹出消息
    void Layer_PaintScreen() {
        // Types 200 and up, other than 201, repaint the layer only while bRefresh is set. This
        // method never clears bRefresh.
        if ((CEffectScreen_nType < 200) || (CEffectScreen_nType == 201) || ((CEffectScreen_nType >= 200) && (m_pMenu.bRefresh))) {
            Layer_Paint();
            if ((CEffectScreen_nType == 209) || (CEffectScreen_nType == 210)) {
                m_pMenu.Popup_drawMenuPopup();
            }
        }
        Layer_PaintScreenEffect();

        if (nScriptCode == 8)//跳出消息对话框时的下行显示部分
        {
            Layer_PaintMessagePopup(pScriptStr, m_pMenu.menuX, m_pMenu.menuY + 18);
        }
    }
	
	/**
	 * 屏幕特效的运行状态
	 */
	void Layer_RunScreenEffect(){
		int i, j, k, n, x, y;
		boolean bEnd;
		
		// Types up to 101 get a second increment below, so their count advances by two per frame.
		CEffectScreen_nCount++;
		bEnd = false;
		if( CEffectScreen_nType <= 101 ){
			CEffectScreen_nCount++;
			if( CEffectScreen_nPause != 0 ){
				// With a pause set, odd types jump the count up to the pause value, while even
				// types stop at the pause and end there.
				if( (CEffectScreen_nType & 1) != 0 ){
					if( CEffectScreen_nCount < CEffectScreen_nPause ) {
						CEffectScreen_nCount = CEffectScreen_nPause;
					}
				} else {
					if( CEffectScreen_nCount > CEffectScreen_nPause ) {
						CEffectScreen_nCount = CEffectScreen_nPause;
						bEnd = true;
					}
				}
			}
			if ( CEffectScreen_nCount > CEffectScreen_nParam ){
				bEnd = true;
			}
		} else if ( CEffectScreen_nType <= 105 ){
			// The band moves 39 pixels per step. Types 102 and 103 sweep the width, 104 and 105
			// the height. With LCDW 240 the sweep covers the screen at count 7, since 7 * 39 =
			// 273.
			k = 39;
			if( CEffectScreen_nType < 104 ){
				if( CEffectScreen_nCount * k >= LCDW ){
					bEnd = true;
				}
			} else {
				if( CEffectScreen_nCount * k >= LCDH ){
					bEnd = true;
				}
			}
			// After the screen is covered, nParam holds the effect for 13 more frames and ends it
			// on the 14th.
			if( bEnd ){
				if( ++CEffectScreen_nParam < 14 ){
					bEnd = false;
				}
			}
		} else if ( CEffectScreen_nType <= 107 ){
			if ( CEffectScreen_nCount == 0 ){
				CEffectScreen_pRect[0][0] = 1;
			} else {
				// Finds the first empty cell along the top row, then down the last column. It
				// fills a diagonal from there toward the lower left, one diagonal per frame.
				i = j = 0;
				for ( ; i < CEffectScreen_nW; i++ ) {
					if ( CEffectScreen_pRect[j][i] == 0 ) {
						break;
					}
				}
				if ( i == CEffectScreen_nW ) {
					j++;
					for ( i--; j < CEffectScreen_nH; j++) {
						if (CEffectScreen_pRect[j][i] == 0) {
							break;
						}
					}
				}
				// Top row and last column are full, so the grid is covered. It holds 8 more frames
				// and ends on the 9th.
				if ( j == CEffectScreen_nH ) {
					if( ++CEffectScreen_nParam > 8 ) bEnd = true;
				} else {
					if ( i < CEffectScreen_nW ) {
						CEffectScreen_pRect[j][i] = 1;
						j++;
						for ( i--; i >= 0 && j < CEffectScreen_nH; j++, i--){
							CEffectScreen_pRect[j][i] = 1;
						}
					}
				}
			}
		} else if ( CEffectScreen_nType <= 109 ){
			k = 0;
			for ( j = 0; j < CEffectScreen_nH; j++ ) {
				// The mask keeps n non-negative so both remainders are valid indices. x and y come
				// from the same random value.
				n = Util.Util_getRandom() & 0x7fffffff;
				x = n % CEffectScreen_nW;
				y = n % CEffectScreen_nH;
				// 从随机位置开始寻找还未填充的格子
				for ( i = 0; i < CEffectScreen_nW; ) {
					if (CEffectScreen_pRect[y][x] != 0) {
						x++;
						if ( x >= CEffectScreen_nW ) {
							x = 0;
						}
						i++;
						continue;
					}
					CEffectScreen_pRect[y][x] = 1;
					// Up to three empty cells are filled per frame. Setting j to -1 restarts the
					// row scan for the next cell.
					if ( ++k > 2 ) {
						bEnd = true;
					} else {
						j = -1;
					}
					break;
				}
				if ( bEnd ) {
					break;
				}
				y++;
				if ( y >= CEffectScreen_nH ) {
				}
			}
			if ( !bEnd ) {
				if ( CEffectScreen_nCount > 6 ) {
					bEnd = true;
				}
			} else {
				bEnd = false;
				CEffectScreen_nCount = 0;
			}
		} else if ( CEffectScreen_nType == 200 ){
			if ( nScriptCode == 8 ) {
				// Waits at least 6 frames for a key, or gives up after 41 frames.
				if ( (TSystem.IsAnyKeyPressed() && nScriptCount > 5) || 
						++nScriptCount > 40 ) {
					nScriptCode = 0;
					pScriptStr = null;
					m_pMenu.bRefresh = true;
				}
				return;
			}
			if ( TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(65540) ) {
				CEffectScreen_nParam ++;
				// Any of these keys toggles the choice between 0 and 1.
				CEffectScreen_nParam = CEffectScreen_nParam & 1;
			} else if ( TSystem.IsKeyRelease(1048608) ) {
				if ( CEffectScreen_nParam == 0 ) {
					if ( nMapCurr >= 97 && nMapCurr <= 99 ) {
						nQuestTimer = 0;
						pQuestTimer = null;
					}
					nMapCurr = 200;
					// Option 28 at zero picks the return map from the highest quest slot whose
					// quest has repeat value 11. Option 27 falls back to 2 if none match.
					if ( m_nOption[28] == 0 ) {
						for (i = 3; i >= 0; i--) {
							if (pQuest[Status.m_pQuest[i][0].m_nQuestNum].m_nRepeat == 11) {
								break;
							}							
						} 
						if ( i < 0 ) {
							m_nOption[27] = 2;
						} else {
							if (i == 0) {
								m_nOption[27] = 5 - 3;
							} else if (i == 1) {
								m_nOption[27] = 28 - 5;
							} else if (i == 2) {
								m_nOption[27] = 66 - 5;
							} else if ( i == 3 ) {
								m_nOption[27] = 73 - 5;
							}
						}
					}
					if ( m_nOption[27] == 0 ) {
						nMapNext = 2;
					} else {
						nMapNext = m_nOption[27];
					}
					nPortalNext = 55;
					Layer_setEffectScreen( 100, 0 );
					// Set after Layer_setEffectScreen so this starting count is the one the next
					// frame sees.
					CEffectScreen_nCount = 6;
				} else {
					for ( i = 0; i < 48; i++ ) {
						if ( Status.m_pItem[1][i].m_nType == 4 && 
								Status.m_pItem[1][i].m_nIndex == 43 ){
							break;
						}
					}
					// All 48 slots were searched without finding the item.
					if ( i == 48 ) {
						Layer_setPopupMessage( 231, false );
					} else {
						Item.Item_usePortion(1, i);
						s_hero.Hero_setState( 0 );
						Layer_setEffectScreen(101, 0);
						CEffectScreen_nCount = 2;
						Util.Util_SaveData();
					}
				}
			}
		} else if ( CEffectScreen_nType == 201 ) {
			if ( nScriptCode == 8 ) {
				if ((TSystem.IsAnyKeyPressed() && nScriptCount > 5) || ++nScriptCount > 40) {
					nScriptCode = 0;
					pScriptStr = null;
					Layer_setEffectScreen( 0, 0 );
					switchState( 6 ); 
				}
				return;
			}
			if ( TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(65540) ) {
				CEffectScreen_nParam ++;
				CEffectScreen_nParam = CEffectScreen_nParam & 1;
			} else if ( TSystem.IsKeyRelease(1048608) ) {
				if ( CEffectScreen_nParam == 0 ) {
					Util.Util_SaveData();
					Layer_setPopupMessage( 32, false);
				}
			} else if ( TSystem.IsKeyRelease(32768) ){
				Layer_setEffectScreen( 0, 0 );
				switchState(6);
			} 
		} else if ( CEffectScreen_nType == 206 ){
			if ( nScriptCode == 8 ) {
				if ((TSystem.IsAnyKeyPressed() && nScriptCount > 5) || ++nScriptCount > 40) {
					nScriptCode = 0;
					pScriptStr = null;
					Layer_setEffectScreen( 0, 0 );
					switchState( 6 );					
				}
				return;
			}
			isClick = false;
			if ( TSystem.IsKeyRelease(262160) ) {
				isClick = true;
				CEffectScreen_nParam = 0;
			} else if( TSystem.IsKeyRelease(524352) ) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if ( isClick ) {
				isClick = false;
				if ( CEffectScreen_nParam == 0 ) {
					checkWarpState( nMapCurr );
					Util.Util_SaveGameData();
					Layer_setPopupMessage( 32, false);
				} else {
					Layer_setEffectScreen( 0, 0 );
					switchState(6);
				}
			} else if ( TSystem.IsKeyRelease(32768) ){
				Layer_setEffectScreen( 0, 0 );
				switchState(6);
			} 
		} else if ( CEffectScreen_nType == 203 ) {
			if ( TSystem.IsKeyRelease( 65540 ) ) {
				CEffectScreen_nParam--;
				if ( CEffectScreen_nParam < 0 ) {
					CEffectScreen_nParam = 10;
				}
			} else if ( TSystem.IsKeyRelease( 131328 ) ) {
				CEffectScreen_nParam++;
				if ( CEffectScreen_nParam > 10 ) {
					CEffectScreen_nParam = 0;
				}
			} else if ( TSystem.IsKeyRelease( 1048608 ) ) {
				if ( Status.m_nWarpActive[CEffectScreen_nParam] == 1 ) {
					if ( CEffectScreen_nPause == 0 ) {
						for ( i = 0; i < 48; i++ ) {
							if (Status.m_pItem[1][i].m_nIndex == 30) {
								if (--Status.m_pItem[1][i].m_nNum == 0) {
									Item.Item_sortItem(1, i);
									break;
								}
							}
						}
					}
					// Adding an even value to 103 always gives an odd type, so this warp ends
					// through the odd branch below.
					CEffectScreen_nType = (Util.getRandom( 4 ) << 1) + 103;
					CEffectScreen_nPause = 0;
					n = getWarpMapCode( CEffectScreen_nParam );		
					nMapCurr = 0;
					// Only the low byte of the warp code is the map number.
					nMapNext = n & 0xFF;
					nPortalNext = 51;	
					Layer_ChangeLayerState();
					SoundPlayer.Sound_setNextSound(27);
					return;		
				}
			} else if ( TSystem.IsKeyRelease( 32768 ) ) {
				Layer_setEffectScreen( 0, 0 );
				if( bPopup ){
					switchState( 8 );	
				} else{
					switchState( 6 );
				}
			}
		} else if ( CEffectScreen_nType == 205 ) {
			isClick = false;
			if ( TSystem.IsKeyRelease( 262160 ) ) {
				CEffectScreen_nParam = 0;
				isClick = true;
			} else if ( TSystem.IsKeyRelease( 524352 ) ) {
				CEffectScreen_nParam = 1;
				isClick = true;
			} 
			if ( isClick ) {
				isClick = false;
				if( CEffectScreen_nParam == 0 ) {
					Layer_setEffectScreen( 0, 0 );
					switchState( 6 );
				} else {
					nMapNext = 121;
					nPortalNext = 55;
					i = Util.getRandom( 4 ) << 1;
					// 102 plus an even value gives an even type, so the transition ends with a
					// layer change.
					Layer_setEffectScreen( i + 102, 0 );
					switchState( 9 );
				}
				return;
			}
		} else if ( CEffectScreen_nType == 202 ) {
			if ( TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(65540) ) {
				CEffectScreen_nParam ++;
				CEffectScreen_nParam = CEffectScreen_nParam & 1;
			} else if ( TSystem.IsKeyRelease(1048608) ) {
				bPopup = true;
				m_pMenu.bRefresh = true;
				m_pMenu.Menu_InitParam();
				if( CEffectScreen_nParam == 0 ) {
					m_pMenu.nMenu1 = 4;
				} else {
					m_pMenu.nMenu1 = 5;
				}
				m_pMenu.Menu_setCursor( 0 );
				TSystem.clearAllKey();
				m_pMenu.Popup_Proc();
				m_pMenu.key13 = 0;
				if ( CEffectScreen_nParam == 0 ) {
					if ( m_nOption[28] == 0 ) {
						for (i = 3; i >= 0; i--) {
							if (pQuest[Status.m_pQuest[i][0].m_nQuestNum].m_nRepeat == 11) {
								m_pMenu.key13 = i;
								break;
							}
						} 
					} else {
						i = -1;
					}
					if ( i < 0 ) {
						if ( m_nOption[27] == 2 ) {
							m_pMenu.key13 = 0;
						} else if ( m_nOption[27] == 28 - 5 ) {
							m_pMenu.key13 = 1;
						} else if ( m_nOption[27] == 66 - 5 ) {
							m_pMenu.key13 = 2;
						} else if ( m_nOption[27] == 73 - 5) {
							m_pMenu.key13 = 3;
						} else {
							m_pMenu.key13 = 0;
						}
					}
				}
				switchState( 8 );
				Layer_setEffectScreen( 0, 0 );
			} else if ( TSystem.IsKeyRelease(4227072) ){
				Layer_setEffectScreen( 0, 0 );
				switchState(6);
			} 
		} else if ( CEffectScreen_nType == 207 ) {
			// nParam values 10 to 19 count a 10-frame wait before the choice is offered again.
			if ( CEffectScreen_nParam >= 10 ) {
				if ( ++CEffectScreen_nParam == 20 ) {
					CEffectScreen_nParam = 0;
				}
				return;
			}
			isClick = false;
			if ( TSystem.IsKeyRelease(262160) ) {
				isClick = true;
				CEffectScreen_nParam = 0;
			} else if ( TSystem.IsKeyRelease(524352) ) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if ( isClick ) {
				isClick = false;
				m_pPet.pMob.Object_setState( 8 );
				if ( CEffectScreen_nParam == 0 ) {
					m_pPet.Pet_ChangePet();
				}
				Layer_setEffectScreen( 0, 0 );
				switchState( 6 );
				// pMob is cleared only after its state is set and the pet change is done.
				m_pPet.pMob = null;
				return;
			}
		} else if ( CEffectScreen_nType == 208 ) {
			isClick = false;
			if ( TSystem.IsKeyRelease(262160) ) {
				isClick = true;
				CEffectScreen_nParam = 0;
			} else if ( TSystem.IsKeyRelease(524352) ) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if ( isClick ) {
				if ( CEffectScreen_nParam == 0 ) {
					for ( i = 0; i < 48; i++ ) {
						// A slot with zero count ends the search.
						if ( Status.m_pItem[1][i].m_nNum == 0 ) {
							break;
						}
						if (Status.m_pItem[1][i].m_nType == 4 && Status.m_pItem[1][i].m_nIndex == 44) {
							Item.Item_sortItem( 1, i );
							SoundPlayer.Sound_setNextSound(6);
							break;
						}
					}
					// Option 28 stops at 5.
					if ( m_nOption[28] < 5 ) {
						m_nOption[28]++;
					}
					nMapNext = 2;
					nPortalNext = 255;
					Layer_setEffectScreen((Util.getRandom(4) << 1) + 102, 0);
					switchState( 9 );
					SoundPlayer.Sound_setNextSound(6);
					return;
				}
				Layer_setEffectScreen( 0, 0 );
				switchState( 6 );
				return;
			}
		} else if ( CEffectScreen_nType == 209 ) {
			isClick = false;
			if ( TSystem.IsKeyRelease(262160) ) {
				isClick = true;
				CEffectScreen_nParam = 0;
			} else if ( TSystem.IsKeyRelease(524352) ) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if ( isClick ) {
				isClick = false;				
				if ( CEffectScreen_nParam == 1 ) {
					// Choosing 1 restores skill points and every skill level from their backups.
					Status.m_nSkillPoint = Status.m_nSkillPointBackup;
					for (i = 0; i < 4; i++) {
						for (j = 0; j < Status.getSkillNum(i); j++) {
							Status.m_pSkill[i][j].m_nNum = Status.m_pSkill[i][j].m_nPrt;
						}
					}
					
					j = m_pMenu.key13;
					for (i = 0; i < Status.getSkillNum(j); i++) {
						Item.m_nItemNum[i] = Status.m_pSkill[j][i].m_nNum;
					}
					for (i = 0; i < 15; i++) {
						// Hotkeys of type 6 whose skill is now at level 1 are cleared along with
						// their icon.
						if (Status.m_pHotKey[i].m_nType == 6 && Status.m_pSkill[Status.m_pHotKey[i].m_nIndex][Status.m_pHotKey[i].m_nNum].m_nNum == 1) {
							Status.m_pHotKey[i].init();
							if (Item.m_pImgIcon[25 + i] != null) {
								Item.m_pImgIcon[25 + i] = null;
							}
						}
					}
					
				} 	
				m_pMenu.nMenu2--;
				m_pMenu.Menu_setCursor( 0 );
				m_pMenu.nCursor[3] = 0;
				m_pMenu.bRefresh = true;
				TSystem.setCurScreen( 4 );
				Layer_setEffectScreen( 0, 0 );
				switchState( 8 );
				return;
			}
		} else if ( CEffectScreen_nType == 210 ) {
			isClick = false;
			if ( TSystem.IsKeyRelease(262160) ) {
				isClick = true;
				CEffectScreen_nParam = 0;
			} else if ( TSystem.IsKeyRelease(524352) ) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if ( isClick ) {
				isClick = false;
				if ( CEffectScreen_nParam == 0 ) {
					Status.Status_checkQuestItem(m_pMenu.key13, m_pMenu.nMenu3, 0);
					Item.Item_sortItem(m_pMenu.key13, m_pMenu.nMenu3);
				}
				TSystem.setCurScreen( 4 );
				Layer_setEffectScreen( 0, 0 );
				switchState( 8 );
			}
		}
		if( bEnd ) {
			if( (CEffectScreen_nType & 1) == 0 ) {
				// Hero state 24 with a pause set opens effect 200 instead of changing layer.
				if( s_hero.nState == 24 ) {
					if ( CEffectScreen_nPause == 0 ) {
						s_hero.Hero_setState(0);
						Layer_ChangeLayerState();
					} else {
						Layer_setEffectScreen(200, 10);
						TSystem.setCurScreen( 5 );
					}
				} else {
					if ( bScript ) {
						bScript = false;
						nScriptCode = 0;
						nScriptOffset = 10;
						Layer_ReleaseScript();
						if ( nMapCurr == 121 ) {
							nMapCurr = 1;
							nMapNext = 2;
						}
					}
					Layer_ChangeLayerState();
				}
			} else {
				if ( nMapCurr == 1 ) {
					Layer_setEffectScreen( 205, 0 );
				} else{
					if ( nScriptCode == 8 ) {
						nScriptCount = 30;
						// Returns before the reset below, so the count of 30 and the values
						// Layer_setEffectScreen set are kept.
						Layer_setEffectScreen( 201, 0 );
						return;
					}
					CEffectScreen_nType = 0;
					Layer_LoadScript(nMapCurr, false);                  
				}	
			}
			// Clears the counters so the next effect starts from zero.
			CEffectScreen_nPause = 0;
			CEffectScreen_nParam = 0;
			CEffectScreen_nCount = 0;
		}
	}
	
	void Layer_NewRunScreenEffect() {
	    int nNext = 0;  // 标记是否应该进行状态转换
	    // Types up to 101 add a second increment at 48, so nCount grows by 2 per frame.
	    CEffectScreen_nCount++; // 通用计数器递增

	    if (CEffectScreen_nType <= 101) {
	        CEffectScreen_nCount++; // 再次递增
	        // Odd types jump nCount up to at least nPause. Even types stop at nPause and finish
	        // there. For example, with nPause 10 an even type reaches 12, is clamped to 10, and
	        // ends.
	        if (CEffectScreen_nPause != 0) {
	            if ((CEffectScreen_nType & 1) != 0) { // 奇数类型
	                if (CEffectScreen_nCount < CEffectScreen_nPause) {
	                    CEffectScreen_nCount = CEffectScreen_nPause;
	                }
	            } else { // 偶数类型
	                if (CEffectScreen_nCount > CEffectScreen_nPause) {
	                    CEffectScreen_nCount = CEffectScreen_nPause;
	                    nNext = 1;
	                }
	            }
	        }
	        if (CEffectScreen_nCount > CEffectScreen_nParam) {
	            nNext = 1;
	        }

	    } else if (CEffectScreen_nType <= 105) {
	        // A sweep advances 39 pixels per count. With a width of 240 the edge is reached at
	        // count 7, since 7 * 39 = 273 while 6 * 39 = 234.
	        int i = 39;
	        if (CEffectScreen_nType < 104) { // 以屏幕宽度为界
	            if (CEffectScreen_nCount * i >= LCDW) nNext = 1;
	        } else { // 以屏幕高度为界 (104, 105)
	            if (CEffectScreen_nCount * i >= LCDH) nNext = 1;
	        }
	        // nCount is not reset here, so once the edge is reached nParam rises every frame;
	        // starting from 0 the effect ends 13 frames later, when nParam reaches 14.
	        if (nNext != 0) {
	            CEffectScreen_nParam++;
	            if (CEffectScreen_nParam < 14) {
	                nNext = 0;
	            }
	        }

	    } else if (CEffectScreen_nType <= 107) { // --- 按对角线逐步填充 ---
	        if (CEffectScreen_nCount == 0) {
	            CEffectScreen_pRect[0][0] = 1;
	        } else {
	            int i_loop = 0;
	            int j_loop = 0; 

	            // Find the first unfilled cell in row 0. If row 0 is full, continue down the last
	            // column. The anti-diagonal from that cell is then filled down and to the left.
	            for (i_loop = 0; i_loop < CEffectScreen_nW && CEffectScreen_pRect[0][i_loop] != 0; ++i_loop);

	            if (i_loop == CEffectScreen_nW) {
	                j_loop++;
	                i_loop--;
	                for (; j_loop < CEffectScreen_nH && CEffectScreen_pRect[j_loop][i_loop] != 0; ++j_loop);
	            }
	            

	            // Once the last column is full, nParam counts extra frames; the effect ends when
	            // it passes 8.
	            if (j_loop == CEffectScreen_nH) {
	                CEffectScreen_nParam++;
	                if (CEffectScreen_nParam > 8) {
	                    nNext = 1;
	                }
	            } else if (i_loop < CEffectScreen_nW) { 
	                CEffectScreen_pRect[j_loop][i_loop] = 1;
	                j_loop++;
	                i_loop--;
	                while (i_loop >= 0 && j_loop < CEffectScreen_nH) {
	                    CEffectScreen_pRect[j_loop][i_loop] = 1;
	                    j_loop++;
	                    i_loop--;
	                }
	            }
	        }

	    } else if (CEffectScreen_nType <= 109) { // --- 随机块效果 ---
	        int k_blockCount = 0;
	        int j_row = 0;
	        
	        for (; j_row < CEffectScreen_nH; ++j_row) {      
	            
	            // Clearing the sign bit keeps both remainders non-negative, so the indices stay
	            // inside the grid. The column and row come from the same random number.
	            int nRnd = Util.Util_getRandom() & 0x7FFFFFFF;
	            int i_col = nRnd % CEffectScreen_nW;
	            int r_row = nRnd % CEffectScreen_nH;

	            int current_col_scan = 0;
	            // This scans at most nW cells of the chosen row, wrapping at the right edge. A
	            // full row leaves the cell unfilled.
	            while (current_col_scan < CEffectScreen_nW) {
	                if (CEffectScreen_pRect[r_row][i_col] != 0) {
	                    // 如果当前位置已填充，尝试下一个位置
	                    i_col++;
	                    if (i_col >= CEffectScreen_nW) {
	                        i_col = 0;
	                    }
	                    current_col_scan++;
	                } else {
	                    CEffectScreen_pRect[r_row][i_col] = 1; // 填充
	                    k_blockCount++;
	                    // Up to three cells are filled per frame. The first two fills restart the
	                    // row loop, and the third ends the frame's work.
	                    if (k_blockCount > 2) {
	                        nNext = 1;
	                    } else {
	                        j_row = -1; // 重置外部循环 (j for-loop 会 ++j 变成 0)
	                    }
	                    break; // 跳出内部 while (current_col_scan < CEffectScreen_nW)
	                }
	            } // end while current_col_scan
	            
	            if (nNext != 0) {
	                break; // 跳出外部 for (j_row...)
	            }

	            r_row++;
	            if (r_row >= CEffectScreen_nH) {
	                
	            }
	        } // end for j_row

	        // Fewer than three fills this frame means the grid is nearly full. nCount is zeroed
	        // after every full frame, so the effect ends after 7 frames in a row without three
	        // fills.
	        if (nNext == 0) { 
	            if (CEffectScreen_nCount > 6) {
	                nNext = 1;
	            }
	        } else {
	            nNext = 0; 
	            CEffectScreen_nCount = 0; 
	        }

	    } else if (CEffectScreen_nType == 200) {
	        // While message 8 is shown, a key press closes it only after 5 frames, and it closes
	        // by itself once nScriptCount passes 40. Because of short-circuiting, the count does
	        // not advance on a frame where a key press closes it.
	        if (nScriptCode == 8) { 
	            if (TSystem.IsAnyKeyPressed() && nScriptCount > 5 || ++nScriptCount > 40) {
	                nScriptCode = 0;
	                pScriptStr = null;
	                m_pMenu.bRefresh = true;
	            }
	            return; // 直接返回
	        }

	        if (TSystem.IsKeyRelease(0x20100) || TSystem.IsKeyRelease(0x10004)) { 
	            // Either key toggles nParam between the two options, 0 and 1.
	            CEffectScreen_nParam = (CEffectScreen_nParam + 1) & 0x01;
	        } else if (TSystem.IsKeyRelease(0x100020)) { 
	            if (CEffectScreen_nParam == 0) { 
	                // Leaving maps 97 to 99 drops the quest timer.
	                if (nMapCurr >= 97 && nMapCurr <= 99) {
	                    nQuestTimer = 0;
	                    pQuestTimer = null;
	                }
	                nMapCurr = 200; 

	                // The highest quest slot (3 down to 0) whose quest has m_nRepeat 11 picks the
	                // return map. With none, map 2 is used.
	                if (m_nOption[28] == 0) { 
	                    int i = 3;
	                    while (i >= 0 && pQuest[Status.m_pQuest[i][0].m_nQuestNum].m_nRepeat != 11) {
	                        i--;
	                    }
	                    if (i >= 0) {
	                        if (i == 0) m_nOption[27] = 2;
	                        else if (i == 1) m_nOption[27] = 23;
	                        else if (i == 2) m_nOption[27] = 61;
	                        else if (i == 3) m_nOption[27] = 68;
	                    } else {
	                        m_nOption[27] = 2;
	                    }
	                }
	                if (m_nOption[27] == 0) nMapNext = 2;
	                else nMapNext = m_nOption[27];
	                nPortalNext = 55;
	                Layer_setEffectScreen(100, 0);
	                // Set after the call so the new effect starts from count 6.
	                CEffectScreen_nCount = 6;
	            } else { 
	                int i;
	                // This searches the 48 slots of bag 1 for the type 4, index 43 item. Without
	                // one, popup 231 is shown.
	                for(i=0; i<48; i++) {
	                    if(Status.m_pItem[1][i].m_nType==4 && Status.m_pItem[1][i].m_nIndex==43) break; 
	                }
	                if (i==48) Layer_setPopupMessage(231, false); 
	                else {
	                    Item.Item_usePortion(1, i); 
	                    s_hero.Hero_setState(0);
	                    Layer_setEffectScreen(101, 0); 
	                    CEffectScreen_nCount = 2;
	                    Util.Util_SaveData(); 
	                }
	            }
	        }

	    } else if (CEffectScreen_nType == 201) { 
	        if (nScriptCode == 8) { 
	            if (TSystem.IsAnyKeyPressed() && nScriptCount > 5 || ++nScriptCount > 40) {
	                nScriptCode = 0;
	                pScriptStr = null;
	                Layer_setEffectScreen(0, 0); 
	                switchState(6); 
	            }
	            return;
	        }

	        if (TSystem.IsKeyRelease(0x20100) || TSystem.IsKeyRelease(0x10004)) {
	            CEffectScreen_nParam = (CEffectScreen_nParam + 1) & 0x01;
	        } else if (TSystem.IsKeyRelease(0x100020)) {
	            if (CEffectScreen_nParam == 0) {
	                Util.Util_SaveData();
	                Layer_setPopupMessage(32, false); 
	            }
	        } else if (TSystem.IsKeyRelease(0x8000)) { 
	            Layer_setEffectScreen(0, 0);
	            switchState(6);
	        }
	    } else if (CEffectScreen_nType == 206) { 
	        if (nScriptCode == 8) {
	            if (TSystem.IsAnyKeyPressed() && nScriptCount > 5 || ++nScriptCount > 40) {
	                nScriptCode = 0;
	                pScriptStr = null;
	                Layer_setEffectScreen(0, 0); 
	                switchState(6);
	            }
	            return;
	        }

	        
	        
	        isClick = false;
	        if (TSystem.IsKeyRelease(0x40010)) { 
	            isClick = true;
	            CEffectScreen_nParam = 0;
	        } else if (TSystem.IsKeyRelease(0x80040)) { 
	            isClick = true;
	            CEffectScreen_nParam =1;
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
	        } else if (TSystem.IsKeyRelease(0x8000)) { 
	            Layer_setEffectScreen(0, 0);
	            switchState(6);
	        }
	        
	        
	    } else if (CEffectScreen_nType == 203) { 
	        if (TSystem.IsKeyRelease(0x10004)) {
	            --CEffectScreen_nParam;
	            // Warp points 0 to 10 are selected with wraparound.
	            if (CEffectScreen_nParam < 0) CEffectScreen_nParam = 10; 
	        } else if (TSystem.IsKeyRelease(0x20100)) {
	            ++CEffectScreen_nParam;
	            if (CEffectScreen_nParam > 10) CEffectScreen_nParam = 0; 
	        } else if (TSystem.IsKeyRelease(0x100020)) {
	            // Only active warp points can be used. When nPause is 0, one item 30 is consumed
	            // first.
	            if (Status.m_nWarpActive[CEffectScreen_nParam] == 1) { 
	                int i;
	                if (CEffectScreen_nPause == 0) { 
	                    for (i = 0; i < 48; i++) {
	                        if (Status.m_pItem[1][i].m_nIndex == 30 && --Status.m_pItem[1][i].m_nNum == 0) {
	                            Item.Item_sortItem(1, i);
	                            break;
	                        }
	                    }
	                }
	                // getRandom(4) << 1 gives 0, 2, 4 or 6, so the type is 103, 105, 107 or 109.
	                // All are odd, so when the wipe finishes the odd branch below loads the new
	                // map's script.
	                CEffectScreen_nType = (Util.getRandom(4) << 1) + 103; 
	                CEffectScreen_nPause = 0;
	                
	                // 根据选中的传送点(CEffectScreen_nParam)获取地图代码
	                int n = getWarpMapCode(CEffectScreen_nParam); 
	                nMapCurr = 0;
	                nMapNext = n & 0xFF; 
	                nPortalNext = 51; 
	                Layer_ChangeLayerState();
	                SoundPlayer.Sound_setNextSound(27);
	                return; 
	            }
	        } else if (TSystem.IsKeyRelease(0x8000)) { 
	            Layer_setEffectScreen(0, 0);
	            if (bPopup) { 
	                switchState(8); 
	                TSystem.setCurScreen(4); 
	            } else {
	                switchState(6); 
	            }
	        }

	    } else if (CEffectScreen_nType == 205) { // --- 引导页选项 ---
	        isClick = false;
	        if (TSystem.IsKeyRelease(0x40010)) { 
	            CEffectScreen_nParam = 0;
	            isClick = true;
	        } else if (TSystem.IsKeyRelease(0x80040)) { 
	            CEffectScreen_nParam = 1;
	            isClick = true;
	        }
	        // Nothing else happens until one of the two option keys is released.
	        if(isClick){
	        	isClick = false;
	        }
	        else{
	        	return;
	        }

	        if (CEffectScreen_nParam == 0) { 
	        	Layer_setEffectScreen(0, 0);
	        	switchState(13);
	        	TSystem.setCurScreen(43);
	            guideSubState = 0;
	            guideShowTime = System.currentTimeMillis();
	            return;
	        }
	        else{
	        	//release res for guide sprite
	        	if (s_Sprite[168] != null) {
	        	    s_Sprite[168].destroy();
	        	    s_Sprite[168] = null;
	        	}
	        	releaseGuideRes();
	            nMapNext = 121; 
	            nPortalNext = 55; 
	        	// 102 plus 0, 2, 4 or 6 gives an even wipe type (102 to 108), so its finish takes
	        	// the even branch and calls Layer_ChangeLayerState.
	        	int i = Util.getRandom(4) << 1;
	            Layer_setEffectScreen(i + 102, 0);
	            switchState(9);
	            return;
	        }

	        

	    }else if (CEffectScreen_nType == 202) { 
	        if (TSystem.IsKeyRelease(0x20100) || TSystem.IsKeyRelease(0x10004)) { 
	            CEffectScreen_nParam = (CEffectScreen_nParam + 1) & 0x01;
	        } else if (TSystem.IsKeyRelease(0x100020)) { 
	            bPopup = true; 
	            m_pMenu.bRefresh = true;
	            m_pMenu.Menu_InitParam();
	            if (CEffectScreen_nParam == 0) m_pMenu.nMenu1 = 4; 
	            else m_pMenu.nMenu1 = 5; 
	            m_pMenu.Menu_setCursor(0);
	            // Keys are cleared before Popup_Proc so the release just handled is not seen again
	            // inside the popup.
	            TSystem.clearAllKey(); 
	            m_pMenu.Popup_Proc(); 

	            m_pMenu.key13 = 0; 
	            if (CEffectScreen_nParam == 0) { 
	                int i;
	                if (m_nOption[28] == 0) { 
	                    for (i = 3; i >= 0; i--) {
	                        if (pQuest[Status.m_pQuest[i][0].m_nQuestNum].m_nRepeat == 11) {
	                            m_pMenu.key13 = i;
	                            break;
	                        } 
	                    } 
	                } else {
	                    i = -1;
	                }
	                if (i < 0) { 
	                    // This is the reverse of the slot-to-map table at 188: map 2, 23, 61, 68
	                    // give slot 0, 1, 2, 3.
	                    if (m_nOption[27] == 2) m_pMenu.key13 = 0;
	                    else if (m_nOption[27] == 23) m_pMenu.key13 = 1;
	                    else if (m_nOption[27] == 61) m_pMenu.key13 = 2;
	                    else if (m_nOption[27] == 68) m_pMenu.key13 = 3;
	                    else m_pMenu.key13 = 0;
	                }
	            }
	            switchState(8);
	            TSystem.setCurScreen(4); 
	            Layer_setEffectScreen(0, 0); 
	        } else if (TSystem.IsKeyRelease(0x408000)) { 
	            Layer_setEffectScreen(0, 0); 
	            switchState(6); 
	        }
	    } else if (CEffectScreen_nType == 207) { 
	        // Values 10 to 19 act as a delay: input is ignored until nParam wraps from 20 back to
	        // 0.
	        if (CEffectScreen_nParam >= 10) { 
	            CEffectScreen_nParam++; 
	            if (CEffectScreen_nParam == 20) CEffectScreen_nParam = 0; 
	            return; 
	        }
	        
	        isClick = false;
	        if (TSystem.IsKeyRelease(0x40010)) {
	            isClick = true;
	            CEffectScreen_nParam = 0; 
	        } else if (TSystem.IsKeyRelease(0x80040)) {
	            isClick = true;
	            CEffectScreen_nParam = 1; 
	        }

	        if (isClick) {
	            // The pet's mob must be told before pMob is cleared at 421.
	            m_pPet.pMob.Object_setState(8);
	            if (CEffectScreen_nParam == 0) { 
	                m_pPet.Pet_ChangePet();
	            }
	            Layer_setEffectScreen(0, 0);
	            switchState(6);
	            m_pPet.pMob = null;
	            return;
	        }

	    } else if (CEffectScreen_nType == 208) { 
	        isClick = false;
	        if (TSystem.IsKeyRelease(0x40010)) { 
	            isClick = true;
	            CEffectScreen_nParam = 0; 
	        } else if (TSystem.IsKeyRelease(0x80040)) { 
	            isClick = true;
	            CEffectScreen_nParam =1;
	        }
	        
	        if(isClick){
	        	if (CEffectScreen_nParam == 0) { 
		            for (int i = 0; i < 48; i++) { 
		                // Bag slots are packed, so the first empty slot ends the search.
		                if (Status.m_pItem[1][i].m_nNum == 0) break; 
		                if (Status.m_pItem[1][i].m_nType == 4 && Status.m_pItem[1][i].m_nIndex == 44) { 
		                    Item.Item_sortItem(1, i); 
		                    SoundPlayer.Sound_setNextSound(6);
		                    break; 
		                } 
		            }
		            // m_nOption[28] is capped at 5.
		            if (m_nOption[28] < 5) m_nOption[28]++; 
		            nMapNext = 2; 
		            nPortalNext = 255;
		            Layer_setEffectScreen((102 + (Util.getRandom(4) << 1)), 0); 
		            switchState(9); 
		            SoundPlayer.Sound_setNextSound(6);
		            return; 
		        } else { 
		            Layer_setEffectScreen(0, 0); 
		            switchState(6);
		        } 
	        }
	        else{
	        	return;
	        }
	          

	    } else if (CEffectScreen_nType == 209) { 
	    	isClick=false;
	    	if (TSystem.IsKeyRelease(0x40010)) {
	    		isClick = true;
	    		CEffectScreen_nParam = 0;
	    	}
	        else if(TSystem.IsKeyRelease(0x80040)) {
	        	isClick = true;
	        	CEffectScreen_nParam = 1;
	        }
	    	if(isClick){
	    		// This restores skill points and each skill's level from its backup, refreshes the
	    		// item counts for tab key13, and clears hotkeys pointing at a skill back at level
	    		// 1. Their icons are at 25 to 39 for hotkeys 0 to 14.
	    		if (CEffectScreen_nParam != 0 && CEffectScreen_nParam == 1) { 
	            	Status.m_nSkillPoint = Status.m_nSkillPointBackup;
	            	int i;
	                for (i = 0; i < 4 ; i++){
	                    for (int j = 0; j < Status.getSkillNum(i); j++) {
	                        Status.m_pSkill[i][j].m_nNum = Status.m_pSkill[i][j].m_nPrt;
	                    }
	                }
	                int j = m_pMenu.key13; 
	                for (i = 0; i < Status.getSkillNum(j); i++){
	                    Item.m_nItemNum[i] = Status.m_pSkill[j][i].m_nNum; 
	                }
	                for (i = 0; i < 15; i++)
	                    if (Status.m_pHotKey[i].m_nType == 6 && 
	                        Status.m_pSkill[Status.m_pHotKey[i].m_nIndex][Status.m_pHotKey[i].m_nNum].m_nNum == 1)
	                    {
	                        Status.m_pHotKey[i].init();
	                        if (Item.m_pImgIcon[(25 + i)]!= null) {
	                            Item.m_pImgIcon[(25 + i)] = null;
	                        }
	                    }		                
	            } 
	            m_pMenu.nMenu2--; 
	            m_pMenu.Menu_setCursor(0); 
	            m_pMenu.nCursor[3] = 0; 
	            m_pMenu.bRefresh = true;
	            Layer_setEffectScreen(0, 0); 
	            switchState(8);
	            TSystem.setCurScreen(4);
	            return;
	    	}else
	    		return;   
	       
	    } else if (CEffectScreen_nType == 210) { 
	        isClick =  false;
	    	if (TSystem.IsKeyRelease(0x40010)) {
	    		isClick= true;
	            CEffectScreen_nParam = 0;
	            m_pMenu.scrollCurrent = m_pMenu.getPreviousScroll();
	            m_pMenu.Popup_IconChange(m_pMenu.key13, m_pMenu.scrollCurrent * 24);
	        } else if (TSystem.IsKeyRelease(0x80040)) {
	        	isClick=true;
	            CEffectScreen_nParam = 1; 
	        }
	        
	        if(isClick){
	        	isClick = false; //Reset for next check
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

	    // --- 统一处理状态转换 ---
	    if (nNext != 0) { // 如果需要进行状态转换
	        // Even types restore the hero or change layer. Odd types either open prompt 205 on map
	        // 1 or load the map's script.
	        if ((CEffectScreen_nType & 1) == 0) { // 偶数类型
	            if (s_hero.nState == 24) { 
	                if (CEffectScreen_nPause == 0) {
	                    s_hero.Hero_setState(0);
	                    Layer_ChangeLayerState(); 
	                } else {
	                    // When the hero is in state 24 and a pause is set, dialog 200 is shown
	                    // instead of changing layer.
	                    Layer_setEffectScreen(200, 10); 
	                    TSystem.setCurScreen(5);
	                }
	            } else { 
	                if (bScript) { 
	                    bScript = false;
	                    nScriptCode = 0;
	                    nScriptOffset = 10; 
	                    Layer_ReleaseScript();
	                    if (nMapCurr == 121) { 
	                        nMapCurr = 1;     
	                        nMapNext = 2;
	                    }
	                }
	                Layer_ChangeLayerState(); 
	            }
	        } else { // 奇数类型
	            if (nMapCurr == 1) { 
	                Layer_setEffectScreen(205, 0); 
	            } else { 
	                if (nScriptCode == 8) {
	                    // Starting at 30, the message closes itself after 11 frames, or at once on
	                    // any key since 30 is above 5.
	                    nScriptCount = 30; 
	                    Layer_setEffectScreen(201, 0); 
	                    return; 
	                }
	                CEffectScreen_nType = 0; // 重置当前效果类型
	                Layer_LoadScript(nMapCurr, false); // 加载地图脚本
	            }
	        }
	        // This reset runs after any new effect was chosen above, so that effect starts with
	        // pause, param and count at zero; the arguments passed to Layer_setEffectScreen at 551
	        // and 569 do not survive it. Only the return at 574 skips it.
	        CEffectScreen_nPause = 0;
	        CEffectScreen_nParam = 0;
	        CEffectScreen_nCount = 0; 
	    }
	}

    /**
     * Arms a screen transition. nCount starts at -1. Fade types up to 101 run against a length of
     * 16. Types 102..105 clear the strip row and seed the first strip with 3. Types 106..109 clear
     * every tile row.
     */
    static void Layer_setEffectScreen(int nType, int nPause) {
        CEffectScreen_nType = nType;
        CEffectScreen_nCount = -1;
        CEffectScreen_nParam = 0;
        CEffectScreen_nPause = nPause;

        if (nType <= 101) {
            CEffectScreen_nParam = 16;
        } else if (nType <= 105) {
            Util.memset(CEffectScreen_pRect[0], 0, 1 * CEffectScreen_nW);
            CEffectScreen_pRect[0][0] = 3;
        } else if (nType <= 109) {
            for (int i = 0; i < CEffectScreen_nH; i++) {
                Util.memset(CEffectScreen_pRect[i], 0, 1 * CEffectScreen_nW);
            }
        }

        // Menu overlays from 200 up, except 201, ask for a one-time background dim.
        if ((nType >= 200) && (nType != 201)) {
            m_pMenu.bRefresh = true;
        }

        // Only 200, 203 and 205..210 switch the current screen. 201, 202 and 204 leave it as it
        // is.
        if (nType == 203) {
            TSystem.setCurScreen(5);
        } else if (nType == 208) {
            TSystem.setCurScreen(46);
        } else if ((nType == 200) || ((nType >= 205) && (nType <= 210))) {
            TSystem.setCurScreen(2);
        }
    }

    void Layer_PaintScreenEffect() {
        int n;
        int x, y, d;
        ASprite pSpr = m_pMenu.m_pSprMain;
        int pPal = m_pMenu.m_pPal;

        int i = 0, k = 0;

        // Type 201 draws nothing in this method.
        if (CEffectScreen_nType != 201) {

            // Resets the clip so the overlays can cover the whole LCD.
            setClip(0, 0, LCDW, LCDH);

            if (CEffectScreen_nType <= 101) {
                // Type 100 darkens as nCount grows. Type 101 lightens as nCount nears nParam. With
                // nParam 16, count 0 gives alpha 8 and count 16 gives alpha 0. Both are clamped to
                // 0..8.
                n = CEffectScreen_nType == 100 ? (CEffectScreen_nCount >> 1)
                        : ((CEffectScreen_nParam - CEffectScreen_nCount) >> 1);

                if (n > 8) {
                    n = 8;
                } else if (n < 0) {
                    n = 0;
                }
                fillRectAlpha(0, 0, LCDW, LCDH, 0, 0, 0, n);
            } else if (CEffectScreen_nType <= 103) {
                // Vertical strips are 39 px wide. Type 103 mirrors them from the right edge, so
                // with LCDW 240 strip 0 starts at x 201.
                d = 39;
                for (i = 0; i < CEffectScreen_nW; i++) {
                    x = i * d;
                    if (CEffectScreen_nType == 103) {
                        x = LCDW - (x + d);
                    }

                    k = CEffectScreen_pRect[0][i];

                    if (k != 0) {
                        // Each strip value grows by 3 per frame, and value >> 2 is its alpha,
                        // capped at 8. When a strip reaches 9, three frames after being seeded
                        // with 3, the next strip is seeded, so the effect runs as a wave. The
                        // value is capped at the strip width of 39.
                        n = CEffectScreen_pRect[0][i] >> 2;
                        if (n > 8) {
                            n = 8;
                        }

                        // Odd types invert both alpha and covered width, so strips open up instead
                        // of closing.
                        if ((CEffectScreen_nType & 1) != 0) {
                            n = 8 - n;
                            k = d - k;
                        }
                        fillRectAlpha(x, 0, k, LCDH, 0, 0, 0, n);

                        CEffectScreen_pRect[0][i] += 3;
                        if (CEffectScreen_pRect[0][i] == 9 && i < CEffectScreen_nW - 1) {
                            CEffectScreen_pRect[0][i + 1] = 3;
                        } else if (CEffectScreen_pRect[0][i] > d) {
                            CEffectScreen_pRect[0][i] = (byte) d;
                        }

                    } else {
                        // For odd types, strips the wave has not reached stay solid black. For
                        // even types they stay clear.
                        if ((CEffectScreen_nType & 1) != 0) {
                            setColor(0, 0, 0);
                            fillRect(x, 0, d, LCDH);
                        }
                    }
                }
            } else if (CEffectScreen_nType <= 105) {
                d = 39;

                for (i = 0; i < CEffectScreen_nH; i++) {
                    // Horizontal version of the strips, 39 px tall. Type 105 starts from the
                    // bottom edge.
                    y = i * d;
                    if (CEffectScreen_nType == 105) {
                        y = LCDH - (y + d);
                    }

                    k = CEffectScreen_pRect[0][i];

                    if (k != 0) {
                        n = CEffectScreen_pRect[0][i] >> 2;
                        if (n > 8) {
                            n = 8;
                        }

                        if ((CEffectScreen_nType & 1) != 0) {
                            n = 8 - n;
                            k = d - k;
                        }
                        fillRectAlpha(0, y, LCDW, k, 0, 0, 0, n);

                        CEffectScreen_pRect[0][i] += 3;
                        if (CEffectScreen_pRect[0][i] == 9 && i < CEffectScreen_nW) {
                            CEffectScreen_pRect[0][i + 1] = 3;
                        } else if (CEffectScreen_pRect[0][i] > d) {
                            CEffectScreen_pRect[0][i] = (byte) d;
                        }

                    } else {
                        if ((CEffectScreen_nType & 1) != 0) {
                            setColor(0, 0, 0);
                            fillRect(0, y, LCDW, d);
                        }
                    }
                }
            } else if (CEffectScreen_nType <= 107) {
                // 30x30 tiles. Odd types walk from the bottom-right corner with a step of -30,
                // starting at LCDW-30 and LCDH-30.
                x = 0;
                y = 0;
                d = 30;

                if ((CEffectScreen_nType & 1) != 0) {
                    d = -30;
                    y = LCDH + d;
                }

                for (i = 0; i < CEffectScreen_nH; i++) {
                    x = 0;
                    if ((CEffectScreen_nType & 1) != 0) {
                        x = LCDW + d;
                    }
                    for (n = 0; n < CEffectScreen_nW; n++) {
                        if (CEffectScreen_pRect[i][n] != 0) {
                            if (CEffectScreen_nType == 107) {
                                // Tile values run 1..9. Type 107 maps them to alpha 8..0 and type
                                // 106 to alpha 0..8.
                                k = 9 - CEffectScreen_pRect[i][n];
                            } else {
                                k = CEffectScreen_pRect[i][n] - 1;
                            }

                            fillRectAlpha(x, y, 30, 30, 0, 0, 0, k);
                            if (++CEffectScreen_pRect[i][n] > 9) {
                                CEffectScreen_pRect[i][n] = 9;
                            }
                        } else {
                            if (CEffectScreen_nType == 107) {
                                setColor(0, 0, 0);
                                fillRect(x, y, 30, 30);
                            }

                        }
                        x += d;
                    }

                    y += d;
                }

            } else if (CEffectScreen_nType <= 109) {
                x = 0;
                y = 0;

                for (i = 0; i < CEffectScreen_nH; i++) {
                    x = 0;
                    for (n = 0; n < CEffectScreen_nW; n++) {

                        if (CEffectScreen_pRect[i][n] != 0) {
                            // Values step by 4 and are capped at 17, so (v-1) >> 1 gives alpha 0,
                            // 2, 4, 6, 8. For example, 17 gives 8. Type 109 inverts this.
                            k = (CEffectScreen_pRect[i][n] - 1) >> 1;
                            if ((CEffectScreen_nType & 1) != 0) {
                                k = 8 - k;
                            }

                            fillRectAlpha(x, y, 30, 30, 0, 0, 0, k);
                            if ((CEffectScreen_pRect[i][n] += 4) > 17) {
                                CEffectScreen_pRect[i][n] = 17;
                            }
                        } else {
                            if (CEffectScreen_nType == 109) {
                                setColor(0, 0, 0);
                                fillRect(x, y, 30, 30);
                            }
                        }
                        x += 30;
                    }

                    y += 30;
                }
            }

            x = m_pMenu.menuX;
            y = m_pMenu.menuY;

            // The dim is drawn once at alpha 3 and then cleared, so later frames do not stack it.
            if (CEffectScreen_nType >= 200 && m_pMenu.bRefresh) {
                fillRectAlpha(0, 0, LCDW, LCDH, 0, 0, 0, 3);
				m_pMenu.bRefresh = false;
			}

			if( CEffectScreen_nType >= 200 )
			{
				// Frame 76 is the default panel. Types 203 and 208 use frame 4.
				n = 76;
				if( CEffectScreen_nType == 203 )
					n = 4;
				else if( CEffectScreen_nType == 208 )
					n = 4;
				Sprite_drawSprite( pSpr, pPal, n, 0, x, y );
				
				// d stays 0 for the two-line prompts, where i and k hold the string indices.
				// Otherwise d holds the single message index. Type 203 also sets d, so it never
				// takes the two-line layout.
				d = 0;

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
                } else if (CEffectScreen_nType == 203) {
                    // The 11 warp slots are split into two pages. nParam 0..5 shows slots 0..5,
                    // and 6 or more shows slots 6..10. The cursor row is nParam % 6, so nParam 8
                    // draws the cursor at y+36.
                    if (CEffectScreen_nParam < 6) {
                        n = 0;
                    } else {
                        n = 1;
                    }
                    Sprite_drawSprite(pSpr, pPal, 75, 0, x, y + CEffectScreen_nParam % 6 * 18);
                    Sprite_drawSprite(pSpr, pPal, 73, 0, x, y);

                    Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);
                    Sprite_drawSprite(pSpr, pPal, 6, 0, x, y + n * 63);

                    if (CEffectScreen_nParam < 6) {
                        k = 0;
                    } else {
                        k = 6;
                    }

                    if (CEffectScreen_nParam < 6) {
                        d = 6;
                    } else {
                        d = 5;
                    }

                    for (i = 0; i < d; i++) {
                        int pal;
                        // Activated warps use palette 0, the rest palette 7.
                        if (Status.m_nWarpActive[k + i] == 1) {
                            pal = 0;
                        } else {
                            pal = 7;
                        }

                        m_pStr = m_pMenu.m_pStr[166] + getWarpMapName(k + i) + m_pMenu.m_pStr[167];
                        drawString(m_pStr, x - 63, (y - 42) + i * 18, 0, PIC_FONT_SMALL, pal);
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
                    // The cursor moves 18 px per option.
                    Sprite_drawSprite(pSpr, pPal, 77, 0, x, y - 1 + CEffectScreen_nParam * 18);
                    drawString(m_pMenu.m_pStr[i], x - 65, y - 10, 0, PIC_FONT_SMALL, 0);
                    drawString(m_pMenu.m_pStr[k], x - 65, y + 8, 0, PIC_FONT_SMALL, 0);
                } else {
                    if (CEffectScreen_nType ==208){
						// nParam below 10 selects frame 79+nParam and shows strings 1 and 2. From
						// 10 up they are hidden.
						if( CEffectScreen_nParam < 10 )
						{
							Sprite_drawSprite( pSpr, pPal, CEffectScreen_nParam+79, 0, x, y+41 );
							drawString( m_pMenu.m_pStr[1], x-44, y+50, 1, PIC_FONT_SMALL, 0 );
							drawString( m_pMenu.m_pStr[2], x+44, y+50, 1, PIC_FONT_SMALL, 0 );
						}
						// Type 208 lifts the text by 32 px and wraps it to 150 px.
						y -= 32;
						Wraptext( m_pMenu.m_pStr[d], 150 );
						Graphics_drawCharLines( m_pMenu.m_pStr[d], x-70, y-12, 16, 0, PIC_FONT_SMALL, 0 );
					}else if( CEffectScreen_nType != 203 ) {
						if( CEffectScreen_nParam < 10 )
						{
							Sprite_drawSprite( pSpr, pPal, CEffectScreen_nParam+79, 0, x, y );
							drawString( m_pMenu.m_pStr[1], x-44, y+9, 1, PIC_FONT_SMALL, 0 );
							drawString( m_pMenu.m_pStr[2], x+44, y+9, 1, PIC_FONT_SMALL, 0 );
						}
						drawString( m_pMenu.m_pStr[d], x-65, y-10, 0, PIC_FONT_SMALL, 0 );
					}
				}
				
				// The final frame n is drawn over everything else.
				Sprite_drawSprite( m_pMenu.m_pSprMain, m_pMenu.m_pPal, n, 0, x, y );
			}
			
		}
    }

    // Maps a warp slot index to its map code; other values pass through unchanged.
    int getWarpMapCode( int nIndex ) {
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
        }
        return nIndex;
    }

    String getWarpMapName( int nIndex ) {
        // Map codes are 1-based, so code 2 reads pMap[1].
        return pMap[getWarpMapCode(nIndex) - 1].name;
    }

    void checkWarpState( int nMap ) {
        // 11 matches the slots 0..10 mapped by getWarpMapCode. Only the first slot whose code
        // matches is marked.
        int n = 11;
        for (int i = 0; i < n; i++) {
            if (nMap == getWarpMapCode(i)) {
                Status.m_nWarpActive[i] = 1;
                break;
            }
        }

    }
/////////////////////////////////////////////////////////////////////////////
    
    
    void Object_ProcMobNull(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        for (int i = 0; i < nObj; i++) {
            p[i].Object_ProcMobNull();
        }
    }

    void Object_ProcMap(int nLayerType) {
	}

    void Object_ProcMob(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        int nDmgMon = 0;
        int[] nDmg = new int[10];

        // The update clause runs after i++, so each actor is checked for a hero hit first and then
        // processed. nDmg holds 10 entries, and a pass with more than 10 hits would overflow it.
        for (int i = 0; i < nObj; i++, p[i - 1].Object_ProcMob(i - 1)) {
            if (p[i].Object_CheckHeroAttack(nDmgMon)) {
                nDmg[nDmgMon++] = i;
            }
        }
        // Damage is applied once, after every actor has been processed.
        cActor.Object_createObjectDamage(p, nDmg, nDmgMon);
    }

    void Object_ProcMobDot(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        for (int i = 0; i < nObj; i++) {
            p[i].Object_ProcMobDot();
        }
    }

    void Object_ProcNPC(int nLayerType) {
        // 255 means no NPC flagged itself this pass. If several flag themselves, the last one
        // wins.
        int n = 255;
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        for (int i = 0; i < nObj; ++i) {
            p[i].Object_ProcNPC();
            if (isCurrentNpc) {
                isCurrentNpc = false;
                n = i;
            }
            // A script start ends the pass. Later NPCs are skipped, and so is the dialog setup
            // below.
            if (isGoScript) {
                isGoScript = false;
                return;
            }
        }

        if (n != 255) {
            // The text is replaced only when no text is shown or nStrCount is above 31. The index
            // and count are reset either way.
            if (CLayerUI_nStr == 0 || CLayerUI_nStrCount > 31) {
                // String tables 6 and 7 are indexed by nType - 1, so NPC types are 1-based.
                CLayerUI_pString[0] = getString(6, null, (p[n].nType - 1), 0);

                m_pStrTemp = getString(7, null, (p[n].nType - 1), 0);
                // A null or empty second string turns the back-layer label off.
                if (m_pStrTemp != null && m_pStrTemp.length() != 0) {
                    CLayerBack_nTimer = 8;
                    CLayerBack_pStr = (m_pMenu.m_pStr[166] + m_pStrTemp) + m_pMenu.m_pStr[167];
                } else {
                    CLayerBack_nTimer = 0;
                }
                CLayerUI_nStr = 1;
                CLayerUI_nMonHP1 = -100;
            }
            CLayerUI_nStrIndex = 0;
            CLayerUI_nStrCount = 31;
        }
    }

    void Object_CheckMining() {
        Hero pHero = s_hero;

        // Only next states 7..9 start mining. A nearby mob cancels the request.
        if (pHero.nNextState < 7 || pHero.nNextState > 9) {
            return;
        }

        if (bNearMob) {
            pHero.nNextState = 0;
            return;
        }

        // nType 0..2 selects effect 27..29.
        int nType = pHero.nNextState - 7;

        pHero.Hero_setState(pHero.nNextState);

        cActor.Object_createEffect(m_pHero.pSprBuf, 0, 27 + nType, -1, 5, pHero.nX, pHero.nY, 0);

        // Tags pLastEffect[0] with the mining kind.
        pLastEffect[0].nPrt = nType;
        // nState is read after Hero_setState, so the sound follows the new state. State 8 plays
        // sound 4 and the others play 24.
        if (pHero.nState == 8) {
            SoundPlayer.Sound_setNextSound(4);
        } else {
            SoundPlayer.Sound_setNextSound(24);
        }
    }

    void Object_ProcSwitch(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        Hero pHero = s_hero;
        // Switches are only handled while the hero is in state 10. The first activation ends the
        // pass.
        if (pHero.nState == 10) {
            for (int i = 0; i < nObj; i++) {
                p[i].Object_ProcSwitch();
                if (isSwitchActivate) {
                    isSwitchActivate = false;
                    return;
                }
            }
        }
    }

    void Object_ProcBoard(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        // The body is empty because the update clause does the work on p[i-1]. Every actor from 0
        // to nObj-1 is processed once, in order.
        for (int i = 0; i < nObj; i++, p[i - 1].Object_ProcBoard()) {
        }
    }

    void Object_ProcDrill(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        for (int i = 0; i < nObj; i++, p[i - 1].Object_ProcDrill()) {
        }
    }

    void Object_ProcJump(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        // Jump objects are skipped while the hero is in state 13.
        if (s_hero.nState != 13) {
            for (int i = 0; i < nObj; i++, p[i - 1].Object_ProcJump()) {
            }
        }
    }

    void Object_ProcFire(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        for (int i = 0; i < nObj; i++, p[i - 1].Object_ProcFire()) {
        }
    }

    void Object_ProcUbuntu(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        int nDmgMon = 0;
        int[] nDmg = new int[10];

        // Same check-then-process order and 10-hit limit as Object_ProcMob.
        for (int i = 0; i < nObj; i++, p[i - 1].Object_ProcUbuntu()) {
            if (p[i].Object_CheckHeroAttack(nDmgMon)) {
                nDmg[nDmgMon++] = i;
            }
        }
        cActor.Object_createObjectDamage(p, nDmg, nDmgMon);
    }

    void Object_ProcFly(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        int nDmgMon = 0;
        int[] nDmg = new int[10];

        for (int i = 0; i < nObj; i++, p[i - 1].Object_ProcFly(i - 1)) {
            if (p[i].Object_CheckHeroAttack(nDmgMon)) {
                nDmg[nDmgMon++] = i;
            }
        }

        cActor.Object_createObjectDamage(p, nDmg, nDmgMon);
    }

    void Object_ProcBOSS(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);
        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        int nDmgMon = 0;
        int[] nDmg = new int[10];
        boolean bCollision = true;

        for (int i = 0; i < nObj; i++) {
            nType = p[i].nType;
            int nAni = p[i].nAni;
            // Clearing the low bit makes each even/odd pair of animation ids compare as one, so 13
            // is tested as 12 and 7 as 6.
            nAni = nAni & 0xFE;
            // certain boss animations cannot be hit
            if (p[i].nType == 50) {
                if (nAni >= 12) {
                    bCollision = false;
                }
            } else if (p[i].nType == 58) {
                if (nAni == 6) {
                    bCollision = false;
                }
            } else if (p[i].nType == 74) {
                if (nAni == 12) {
                    bCollision = false;
                }
            } else if (p[i].nType == 75) {
                if (nAni == 14 || nAni == 16 || nAni == 24) {
                    bCollision = false;
                }
            }

            // The hit test runs before this frame's Object_ProcBOSS, so it sees the state from the
            // previous step. nDmg has room for ten hit indices, and all damage is created together
            // after the loop.
            if (bCollision && p[i].Object_CheckHeroAttack(nDmgMon)) {
                nDmg[nDmgMon++] = i;
            }

            p[i].Object_ProcBOSS();
        }

        cActor.Object_createObjectDamage(p, nDmg, nDmgMon);
    }

    void Object_drawMapObject(int nLayerType) {
        // These are local copies, so the scroll offset for this layer does not change the shared
        // screen origin.
        int _nLCDX = nLCDX, _nLCDY = nLCDY;
        int nType = getLayer_MapObj_Index(nLayerType);
        int nObj = nLayerMapObj[nType];
        cActor[] p = pLayerMapObj[nType];

        if (nType != 1) {
            // Shifting then using the result as an index means layer 0 scrolls by nScrollX[1] and
            // layers 2 and 3 by nScrollX[2]. Layer 1 gets no horizontal offset, and any type above
            // 3 would index past the three-entry array.
            int i = 1 << (nType >> 1);
            _nLCDX -= nScrollX[i];
        }

        for (int i = 0; i < nObj; i++) {
            p[i].Object_drawMapObject(_nLCDX, _nLCDY);
        }

        // The skill effect background is drawn after this layer's map objects, so it appears above
        // them.
        if (nMapLayer == nType) {
            Map_drawSkillEffectBackground();
        }
    }

    void Object_drawMobObject(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);
        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        for (int i = 0; i < nObj; i++) {
            p[i].Object_drawMobObject();
        }
    }

    void Object_drawNPCObject(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);
        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        for (int i = 0; i < nObj; i++) {
            p[i].Object_drawNPCObject();
        }
    }

    void Object_drawBossObject(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);
        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        for (int i = 0; i < nObj; i++) {
            p[i].Object_drawBossObject();
        }
    }

    void Object_ProcArm() {
        cActor p = pArm;
        while (p != null) {
            boolean bNext = p.Object_ProcArm();

            if (bNext) {
                p = p.pNextObj;
            } else {
                // The release call returns the node to continue from, so the walk never follows
                // the link of a released node.
                p = cActor.Object_ReleaseArm(p);
            }
        }
    }

    void Object_drawArm() {
        cActor p = pArm;
        while (p != null) {
            p.Object_drawArm();

            p = p.pNextObj;
        }
    }

    void Object_ProcEffect0() {
        Hero pHero = s_hero;
        cActor p = pEffect[0];

        // This is reset before the walk so that only effects processed in this call can request
        // the follow-up effect.
        isCreateEffect = false;

        while (p != null) {
            // Each node's update returns the node to visit next.
            p = p.Object_ProcEffect0();
        }

        // At most one extra effect is spawned per call, at the hero's position, however many nodes
        // asked for it.
        if (isCreateEffect) {
            cActor.Object_createEffect(pHero.pSprEffect, 7,
                    Util.getRandom(6) + 6, 0, 3, pHero.nX, pHero.nY, 0);
        }
    }

    void Object_ProcEffect1() {
        cActor p = pEffect[1];
        Hero pHero = s_hero;

        isCreateEffect = false;

        while (p != null) {
            p = p.Object_ProcEffect1();
        }

        if (isCreateEffect) {
            cActor.Object_createEffect(pHero.pSprEffect, 7,
                    Util.getRandom(6) + 6, 0, 3, pHero.nX, pHero.nY, 0);
        }
    }

    void Object_drawEffect(int type) {
        cActor p = pEffect[type];

        while (p != null) {
            p.Object_drawEffect(type);

            p = p.pNextObj;
        }
    }

    static void Script_LoadMonster() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_j_monster.scd");
        offset = 0;
        // The count is one unsigned byte, so a file holds at most 255 records. Fields are read
        // strictly in file order, and reordering, adding or dropping a read shifts every later
        // record.
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pMonster = new Item[n];
        for (i = 0; i < n; i++) {
            pMonster[i] = p = new Item();

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            // Text ids are relative to R.string.start, the first id in s_Text, so monster 3 reads
            // s_Text[1414 + 3] = s_Text[1417]. Every loader below uses this scheme.
            p.name = s_Text[R.string.Item_J_Monster_Name01 + i - R.string.start];
            // The inline name bytes (two per character) are skipped because the name comes from
            // s_Text. Every later field depends on this skip to stay aligned.
            offset += j << 1;
            p.nDelayAtt = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.nLevel = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.nEly = Util.File_readShort(data, offset);
            offset += 2;
            // Stored values are halved in the file and doubled here, so 250 becomes 500. The same
            // applies to HP below.
            p.nEly <<= 1;
            p.nDetDist = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.nAttDist = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.nHalf = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.nAttFrame = new byte[2];
            p.nAttFrame[0] = Util.File_readbyte(data, offset);
            offset++;
            p.nAttFrame[1] = Util.File_readbyte(data, offset);
            offset++;
            p.nAttMove = new byte[11];
            for (j = 0; j < 11; j++) {
                p.nAttMove[j] = Util.File_readbyte(data, offset);
                offset++;
            }

            p.nWalkMove = new byte[8];
            for (j = 0; j < 8; j++) {
                p.nWalkMove[j] = Util.File_readbyte(data, offset);
                offset++;
            }
            p.nHP = Util.File_readunsignedShort(data, offset);
            offset += 2;
            p.nHP *= 2;

            p.nAtt = Util.File_readShort(data, offset);
            offset += 2;

            p.nHeight = Util.File_readunsignedbyte(data, offset);
            offset++;

            p.nDecDmg = Util.File_readShort(data, offset);
            offset += 2;

            p.nCri = Util.File_readunsignedbyte(data, offset);
            offset++;

            p.nHit = Util.File_readunsignedbyte(data, offset);
            offset++;
            // The stored hit byte is read only to keep the offset aligned. Hit is always 30 plus
            // the level, so level 10 gives 40.
            p.nHit = (short) (30 + p.nLevel);

            p.nAvoid = Util.File_readunsignedbyte(data, offset);
            offset++;
            // A flat 5 is added to the stored avoid, so 12 becomes 17.
            p.nAvoid += 5;

            p.nTame = Util.File_readunsignedbyte(data, offset);
            offset++;
        }
    }

    static void Script_LoadItemArm() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_a_arm.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pItemArm = new Item[n];
        for (i = 0; i < n; i++) {
            pItemArm[i] = p = new Item();

            p.m_nType = Util.File_readunsignedbyte(data, offset);
            offset++;
            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[R.string.Item_A_Arm_Name01 + i - R.string.start];
            offset += j << 1;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.m_nMinAtt = Util.File_readShort(data, offset);
            offset += 2;
            p.m_nMaxAtt = Util.File_readShort(data, offset);
            offset += 2;

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            // A zero-length help string leaves help null and skips nothing. Callers must handle a
            // null help for weapons.
            if (j == 0) {
                p.help = null;
            } else {
                p.help = s_Text[R.string.Item_A_Arm_Help01 + i - R.string.start];
                offset += j << 1;
            }
        }
    }

    static void Script_LoadItemShield() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_b_shield.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pItemShield = new Item[n];
        for (i = 0; i < n; i++) {
            pItemShield[i] = p = new Item();

            p.m_nType = Util.File_readunsignedbyte(data, offset);
            offset++;

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[R.string.Item_B_Shield_Name01 + i - R.string.start];
            offset += j << 1;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.m_nDef = Util.File_readShort(data, offset);
            offset += 2;

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            // Unlike weapons, help is assigned even when its length byte is 0.
            p.help = s_Text[R.string.Item_B_Shield_Help01 + i - R.string.start];
            offset += j << 1;
        }
    }

    static void Script_LoadItemSpecial1() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_c_special.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;

        // This reuses the special-item file layout but writes into pItemArm from index 60, so
        // Script_LoadItemArm must run first and pItemArm must hold at least 60 + n entries, or the
        // lookup throws.
        for (i = 60; i < 60 + n; i++) {
            p = pItemArm[i];

            // This skips the type byte, the name and the 4-byte price, then 5 bytes that are never
            // read. It must stay in step with Script_LoadItemSpecial, which reads the same layout.
            offset++;
            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            offset += j << 1;
            offset += 4;
            offset += 5;

            p.m_nUpdateSkillCode = new int[3];
            p.m_nUpdateSkillLv = new int[3];

            for (j = 0; j < 3; j++) {
                p.m_nUpdateSkillCode[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
                p.m_nUpdateSkillLv[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
            }

            p.m_nUpdateState = new int[7];
            for (j = 0; j < 7; j++) {
                p.m_nUpdateState[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
            }
        }
    }

    static void Script_LoadItemSpecial() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_c_special.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pItemSpecial = new Item[n];
        for (i = 0; i < n; i++) {
            pItemSpecial[i] = p = new Item();

            // No name, help or price is kept for these entries. Only skill and stat bonuses are
            // read.
            offset++;
            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            offset += j << 1;
            offset += 4;
            offset += 5;

            p.m_nUpdateSkillCode = new int[3];
            p.m_nUpdateSkillLv = new int[3];

            for (j = 0; j < 3; j++) {
                p.m_nUpdateSkillCode[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
                p.m_nUpdateSkillLv[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
            }

            p.m_nUpdateState = new int[7];
            for (j = 0; j < 7; j++) {
                p.m_nUpdateState[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
            }
        }
    }

    static void Script_LoadItemStone() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_d_stone.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pItemStone = new Item[n];

        for (i = 0; i < n; i++) {
            pItemStone[i] = p = new Item();

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[R.string.Item_D_Stone_Name01 + i - R.string.start];
            offset += j << 1;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset);
            offset++;

            p.m_nStat = new int[6];
            for (j = 0; j < 6; j++) {
                p.m_nStat[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
            }

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.help = s_Text[R.string.Item_D_Stone_Help01 + i - R.string.start];
            offset += j << 1;
        }
    }

    static void Script_LoadItemPortion() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_e_portion.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pItemPortion = new Item[n];
        for (i = 0; i < n; i++) {
            pItemPortion[i] = p = new Item();

            // In this file price, HP and SP come before the name, unlike the other item files.
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            // Integer division truncates, so a stored price of 100 becomes 33.
            p.m_nPrice /= 3;
            p.m_nHP = Util.File_readShort(data, offset);
            offset += 2;
            p.m_nSP = Util.File_readShort(data, offset);
            offset += 2;
            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[R.string.Item_E_Portion_Name01 + i - R.string.start];
            offset += j << 1;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset);
            offset++;

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.help = s_Text[R.string.Item_E_Portion_Help01 + i - R.string.start];
            offset += j << 1;
        }
    }

    static void Script_LoadItemFood() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_f_food.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pItemFood = new Item[n];
        for (i = 0; i < n; i++) {
            pItemFood[i] = p = new Item();

            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;
            p.m_nEffect = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.m_nTick = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.m_nTickValue = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.m_nTickDelay = Util.File_readShort(data, offset);
            offset += 2;
            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[R.string.Item_F_Food_Name01 + i - R.string.start];
            offset += j << 1;
            p.m_nLevel = Util.File_readunsignedbyte(data, offset);
            offset++;

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.help = s_Text[R.string.Item_F_Food_Help01 + i - R.string.start];
            offset += j << 1;
        }
    }

    static void Script_LoadItemMob() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_k_mop.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pItemMob = new Item[n];

        for (i = 0; i < n; i++) {
            pItemMob[i] = p = new Item();

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[R.string.Item_K_Mop_Name01 + i - R.string.start];

            offset += j << 1;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.help = s_Text[R.string.Item_K_Mop_Help01 + i - R.string.start];
            offset += j << 1;
        }
    }

    static void Script_LoadItemETC() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_l_etc.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pItemEtc = new Item[n];

        for (i = 0; i < n; i++) {
            pItemEtc[i] = p = new Item();

            p.m_nType = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.m_nPrice = Util.File_readInt(data, offset);
            offset += 4;

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[R.string.Item_L_Etc_Name01 + i - R.string.start];
            offset += j << 1;

            p.m_nLevel = Util.File_readunsignedbyte(data, offset);
            offset++;

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.help = s_Text[R.string.Item_L_Etc_Help01 + i - R.string.start];
            offset += j << 1;
        }
    }

    static void Script_LoadItemPuzzle() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_z_option.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pPuzzle = new Item[n];

        for (i = 0; i < n; i++) {
            pPuzzle[i] = p = new Item();

            // Name and help come before the stat type here.
            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[R.string.Item_Z_Option_Name01 + i - R.string.start];
            offset += j << 1;
            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.help = s_Text[R.string.Item_Z_Option_Help01 + i - R.string.start];
            offset += j << 1;
            p.m_nStatType = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.m_nStatLevel = new int[10];

            for (j = 0; j < 10; j++) {
                p.m_nStatLevel[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
            }
        }
    }

    static void Script_LoadSkillPassive() {
        int offset, n, i, j;
        Item p;

        byte[] data = Util.Pack_ReadData("item_g_skill_p.scd");
        offset = 0;
        n = Util.File_readunsignedbyte(data, offset);
        offset++;
        pSkillP = new Item[n];
        for (i = 0; i < n; i++) {
            pSkillP[i] = p = new Item();

            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.name = s_Text[R.string.Item_G_SkillP_Name01 + i - R.string.start];
            offset += j << 1;
            j = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.help = s_Text[R.string.Item_G_SkillP_Help01 + i - R.string.start];
            offset += j << 1;
            p.m_nTypeStat = Util.File_readunsignedbyte(data, offset);
            offset++;
            p.m_nStat = new int[10];

            for (j = 0; j < 10; j++) {
                p.m_nStat[j] = Util.File_readunsignedbyte(data, offset);
                offset++;
            }

            // A first level value of exactly 1 triples the whole table, so 1, 2, 3 become 3, 6, 9.
            // Any other first value leaves the table as stored.
            if (p.m_nStat[0] == 1) {
                for (j = 0; j < 10; j++) {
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
		for (int i = 0; i < n; i++)
		{
			cGame.pSkillA[i] = new Item();
			int j = Util.File_readunsignedbyte(data, offset++);
			// The text table index is the difference of the two constants plus i. The file's own
			// copy of the text is skipped by the line below.
			cGame.pSkillA[i].name = cGame.s_Text[R.string.Item_G_SkillA_Name01 + i - R.string.start];
			// Skips j two-byte units, so a length of 5 moves the offset by 10.
			offset += j << 1;
			j = Util.File_readunsignedbyte(data, offset++);
			cGame.pSkillA[i].help = cGame.s_Text[R.string.Item_G_SkillA_Help01 + i - R.string.start];
			offset += j << 1;
			cGame.pSkillA[i].m_nStat1 = new int[5][];
			for (j = 0; j < 5; j++)
			{
				cGame.pSkillA[i].m_nStat1[j] = new int[4];
				for (int k = 0; k < 4; k++)
					cGame.pSkillA[i].m_nStat1[j][k] = Util.File_readunsignedbyte(data, offset++);

			}
		}

	}

	static void Script_LoadNPCData()
	{
		byte data[] = Util.Pack_ReadData("item_h_npc.scd");
		int offset = 0;
		int n = Util.File_readunsignedbyte(data, offset++);
		cGame.pNPC = new Item[n];
		for (int i = 0; i < n; i++)
		{
			cGame.pNPC[i] = new Item();
			int j = Util.File_readunsignedbyte(data, offset++);
			cGame.pNPC[i].store = cGame.s_Text[R.string.Item_H_Npc_Store01 + i - R.string.start];
			offset += j << 1;
			j = Util.File_readunsignedbyte(data, offset++);
			cGame.pNPC[i].name = cGame.s_Text[R.string.Item_H_Npc_Name01 + i - R.string.start];
			offset += j << 1;
			cGame.pNPC[i].m_nItem = Util.File_readunsignedbyte(data, offset++);
			// A count of zero leaves m_pItem null rather than an empty array.
			if (cGame.pNPC[i].m_nItem != 0)
			{
				cGame.pNPC[i].m_pItem = new Item[cGame.pNPC[i].m_nItem];
				for (j = 0; j < cGame.pNPC[i].m_nItem; j++)
				{
					cGame.pNPC[i].m_pItem[j] = new Item();
					cGame.pNPC[i].m_pItem[j].m_nType = Util.File_readunsignedbyte(data, offset++);
					cGame.pNPC[i].m_pItem[j].m_nIndex = Util.File_readunsignedbyte(data, offset++);
					cGame.pNPC[i].m_pItem[j].m_nNum = 1;
					cGame.pNPC[i].m_pItem[j].m_nPrt = 0;
				}

			} else
			{
				cGame.pNPC[i].m_pItem = null;
			}
		}

	}

	static void Script_LoadMapData()
	{
		byte data[] = Util.Pack_ReadData("item_m_map.scd");
		int offset = 0;
		int n = Util.File_readunsignedbyte(data, offset++);
		cGame.pMap = new Item[n];
		for (int i = 0; i < n; i++)
		{
			cGame.pMap[i] = new Item();
			int j = Util.File_readunsignedbyte(data, offset++);
			cGame.pMap[i].name = cGame.s_Text[R.string.Item_M_Map_Name01 + i - R.string.start];
			offset += j << 1;
			cGame.pMap[i].nBGM = Util.File_readunsignedbyte(data, offset++);
		}

	}

	static void Script_LoadQuestData()
	{
		byte data[] = Util.Pack_ReadData("item_q_quest.scd");
		int offset = 0;
		// The count is one unsigned byte, so there are at most 255 quests.
		short n = Util.File_readunsignedbyte(data, offset++);
		CScript_nQuest = n;
		cGame.pQuest = new Item[n];
		CScript_pQuestState = new byte[n];
		for (int i = 0; i < n; i++)
			CScript_pQuestState[i] = 0;

		CScript_pQuestArray = new byte[n];
		for (int i = 0; i < n; i++)
			CScript_pQuestArray[i] = 0;

		for (int i = 0; i < n; i++)
		{
			cGame.pQuest[i] = new Item();
			cGame.pQuest[i].m_nStartNPC = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].m_nFinishNPC = Util.File_readunsignedbyte(data, offset++);
			int j = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].map = cGame.s_Text[R.string.Item_Q_Quest_Map01 + i - R.string.start];
			offset += j << 1;
			cGame.pQuest[i].m_nLevel = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].m_nRepeat = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].m_nQuest = Util.File_readunsignedbyte(data, offset++);
			j = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].name = cGame.s_Text[R.string.Item_Q_Quest_Name01 + i - R.string.start];
			offset += j << 1;
			j = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].help = cGame.s_Text[R.string.Item_Q_Quest_Help01 + i - R.string.start];
			offset += j << 1;
			j = Util.File_readunsignedbyte(data, offset++);
			// A stored 1 is kept as 1 and any other value is scaled by 100, so 3 gives 300 and 0
			// stays 0. A zero limit means the quest never starts the timer.
			if (j != 1)
				cGame.pQuest[i].m_nTimeLimit = j * 100;
			else
				cGame.pQuest[i].m_nTimeLimit = j;
			cGame.pQuest[i].m_nConditionItem = new Item();
			cGame.pQuest[i].m_nConditionItem.m_nType = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].m_nConditionItem.m_nIndex = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].m_nConditionItem.m_nNum = Util.File_readunsignedbyte(data, offset++);
			// Experience and ely are 4-byte ints, so the offset is advanced by 4 by hand.
			cGame.pQuest[i].m_nExp = Util.File_readInt(data, offset);
			offset += 4;
			cGame.pQuest[i].m_nEly = Util.File_readInt(data, offset);
			offset += 4;
			cGame.pQuest[i].m_nRewardItem = new Item();
			cGame.pQuest[i].m_nRewardItem.m_nType = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].m_nRewardItem.m_nIndex = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].m_nRewardItem.m_nNum = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].m_nMap = new int[6];
			for (j = 0; j < 6; j++)
				cGame.pQuest[i].m_nMap[j] = Util.File_readunsignedbyte(data, offset++);

			// Non-repeating quests get 127, which the decrement in Script_QuestStateChange never
			// lowers. Repeating ones start at 1.
			if (cGame.pQuest[i].m_nRepeat == 0)
				CScript_pQuestArray[i] = 127;
			else
				CScript_pQuestArray[i] = 1;
		}
	}

	/**
	 * Every loader reads names from s_Text, so s_Text must be filled before this runs.
	 */
	static void Script_LoadScriptData()
	{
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

	/**
	 * Only the tables are dropped. Quest state arrays and hero data are kept.
	 */
	static void Script_releaseScriptData()
	{
		cGame.pMonster = null;
		cGame.pItemArm = null;
		cGame.pItemShield = null;
		cGame.pItemSpecial = null;
		cGame.pItemStone = null;
		cGame.pItemPortion = null;
		cGame.pItemFood = null;
		cGame.pItemMob = null;
		cGame.pItemEtc = null;
		cGame.pPuzzle = null;
		cGame.pSkillP = null;
		cGame.pSkillA = null;
		cGame.pNPC = null;
		cGame.pMap = null;
		cGame.pQuest = null;
	}

	static void Script_LoadHeroData1()
	{
		byte data[] = Util.Pack_ReadData("herodata1.scd");
		int offset = 0;
		int n = Util.File_readunsignedbyte(data, offset++);
		cGame.m_pHero.pAttFrame = new byte[n][];
		cGame.m_pHero.nAttFrame = new short[n];
		cGame.m_pHero.pAttRange = new short[n][];
		cGame.m_pHero.pAttDist = new byte[n][];
		for (int i = 0; i < n; i++)
		{
			int j = 0;
			// Entries 21 and 28 onward carry 8 frame bytes; all others carry 4.
			if (i == 21 || i >= 28)
			{
				cGame.m_pHero.pAttFrame[i] = new byte[8];
				for (j = 0; j < 8; j++)
					cGame.m_pHero.pAttFrame[i][j] = Util.File_readbyte(data, offset++);

			} else
			{
				cGame.m_pHero.pAttFrame[i] = new byte[4];
				for (j = 0; j < 4; j++)
					cGame.m_pHero.pAttFrame[i][j] = Util.File_readbyte(data, offset++);

			}
			j = Util.File_readunsignedbyte(data, offset++);
			cGame.m_pHero.pAttRange[i] = new short[j];
			for (int k = 0; k < j; k++)
				cGame.m_pHero.pAttRange[i][k] = Util.File_readunsignedbyte(data, offset++);

			cGame.m_pHero.pAttDist[i] = new byte[j];
			for (int l = 0; l < j; l++)
				cGame.m_pHero.pAttDist[i][l] = Util.File_readbyte(data, offset++);

			// count the set bits of the frame mask
			int t = Util.File_readInt(cGame.m_pHero.pAttFrame[i], 0);
			cGame.m_pHero.nAttFrame[i] = 0;
			// Only the lowest j bits are counted, j being the range count. With t = 0b1011 and j =
			// 3 the result is 2.
			for (int bit = 0; bit < j; bit++)
				if ((t >> bit & 1) != 0)
					cGame.m_pHero.nAttFrame[i]++;

		}

	}

	static boolean Script_LoadScript(String pData)
	{
		boolean flag = false;

		cGame.m_pMenu.Menu_InitParam();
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
		// The previous face image is released before a new script is loaded.
		if (cGame.pImgFace != null)
		{
			cGame.pImgFace.destroy();
			cGame.pImgFace = null;
		}
		cGame.pScriptStr = null;
		bScriptScroll = false;
		nScriptLCDState = 0;
		nScriptLCDCnt = 0;
		byte data[] = Util.Pack_ReadData(pData);
		int offset = 0;
		// A missing pack leaves both buffers null and returns false, after the state above has
		// already been reset.
		if (data == null)
			cGame.pScriptBackup = cGame.pScriptData = null;
		else
		{
			int size = data.length;
			// The last 4 bytes of the pack give the script length n. The first n bytes are the
			// script, and the string table follows at offset n.
			int n = Util.File_readInt(data, size - 4);
			// Both fields share one array, so a change made through one is seen through the other.
			cGame.pScriptBackup = cGame.pScriptData = new byte[n];
			for (int i = 0; i < n; i++)
			{
				cGame.pScriptBackup[i] = cGame.pScriptData[i] = Util.File_readbyte(data, offset++);

			}
			cGame.nStr = Util.File_readInt(data, offset);
			offset += 4;
			if (cGame.nStr > 0)
			{
				// Each string is stored as a 2-byte length followed by that many bytes.
				cGame.pScriptString = new String[cGame.nStr];
				for (int i = 0; i < cGame.nStr; i++)
				{
					int length = Util.File_readShort(data, offset);
					offset += 2;
					cGame.pScriptString[i] = String_new(data, offset, length);
					offset += length;
				}

			} else
			{
				cGame.pScriptString = null;
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * Maps a command code to a fixed count and subtracts nSkip. Code 6 with nSkip 2 gives 8 - 2 =
	 * 6, and any unlisted code counts as 2.
	 */
	static int Script_Skip(int nCmd, int nSkip)
	{
		switch (nCmd)
		{
		case 4:
		case 7:
		case 8:
		case 9:
		case 17:
			nCmd = 3;
			break;

		default:
			switch (nCmd)
			{
			case 6:
			case 13:
				nCmd = 8;
				break;

			default:
				switch (nCmd)
				{
				case 21:
				case 22:
					nCmd = 5;
					break;

				default:
					if (nCmd == 15)
						nCmd = 4;
					else if (nCmd == 19)
						nCmd = 1;
					else
						nCmd = 2;
					break;
				}
				break;
			}
			break;
		}
		return nCmd - nSkip;
	}
	
	/**
	 * Task ids not listed give -1.
	 */
	private int getQQAchIDinTask(int taskID) {
		int achid = -1;
		switch(taskID){
		case 4:
			achid=80;
			break;
		case 9:
			achid=81;
			break;
		case 15:
			achid=82;
			break;
		case 25:
			achid=83;
			break;
		case 33:
			achid=84;
			break;
		case 39:
			achid=85;
			break;
		case 56:
			achid=86;
			break;
		case 61:
			achid=87;
			break;
		case 74:
			achid=88;
			break;
		case 77:
			achid=89;
			break;
		case 83:
			achid=90;
			break;
		case 87:
			achid=91;
			break;
		case 101:
			achid=92;
			break;
		case 102:
			achid=93;
			break;
		}
		return achid;
	}

	void CreateTutorialPortal()
	{
		int layer = getLayerIndex(6);
		int portalLayer = getLayerIndex(9);
		if (layer >= 0)
		{
			int found = 0;
			// Indexes 0 and 1 are not scanned. Raising nAttr keeps a chosen actor from being
			// picked again.
			for (int i = 2; i < nLayerMobObj[layer]; i++)
			{
				cActor actor = pLayerMobObj[layer][i];
				if (actor.nAttr != 0)
					continue;
				if (++found == 1)
				{
					actor.nAttr++;
					cActor portal = pLayerMobObj[portalLayer][0];
					portal.Object_setAni(1);
					portal.nFrame = 0;
					portal.nX = actor.nX;
					portal.nY = actor.nY;
					Map_setTileAttr(actor.nX, actor.nY, 55);
					// If the first free actor is the last in the layer, portal 0 leads to map 2,
					// portal 55; otherwise it leads to map 1, portal 56.
					if (i == nLayerMobObj[layer] - 1)
					{
						CPortal_nMap[0] = 2;
						CPortal_nPortal[0] = 55;
					} else
					{
						CPortal_nMap[0] = 1;
						CPortal_nPortal[0] = 56;
					}
				} else
				if (found == 2)
				{
					actor.nAttr++;
					cActor portal = pLayerMobObj[portalLayer][1];
					portal.Object_setAni(1);
					portal.nType = 1;
					portal.nFrame = 0;
					portal.nX = actor.nX;
					portal.nY = actor.nY;
					Map_setTileAttr(actor.nX, actor.nY, 56);
					CPortal_nMap[1] = 1;
					CPortal_nPortal[1] = 56;
					// Stops after the second free actor, so at most two portals are placed.
					return;
				}
			}
		}
	}

	void Script_QuestStateChange(byte data[], int offset)
	{
		// data[offset] is a 1-based quest number, and data[offset + 1] is the new state.
		CScript_pQuestState[data[offset] - 1] = data[offset + 1];
		Status.getQuestNum(data[offset] - 1);
		if (Status.m_pQuestLast == null)
			return;
		if (data[offset + 1] == 3)
		{
			if (Status.m_pQuestLast.m_nQuestType != 1)
				return;
			CQuest quest = Status.m_pQuestLast;
			int k;
			// Condition types up to 5 are looked up in bag 1, higher types in bag 2.
			if (quest.m_nType <= 5)
				k = 1;
			else
				k = 2;
			// Bags are packed, so the scan stops at the first empty slot. Quest item indexes are
			// 1-based, while bag indexes are 0-based.
			for (int j = 0; j < 48 && Status.m_pItem[k][j].m_nNum > 0; j++)
			{
				if (Status.m_pItem[k][j].m_nType != quest.m_nType || Status.m_pItem[k][j].m_nIndex != quest.m_nIndex - 1)
					continue;
				Status.Status_checkQuestComplete(quest.m_nQuestType, Status.m_pItem[k][j].m_nType, Status.m_pItem[k][j].m_nIndex, Status.m_pItem[k][j].m_nNum);
				break;
			}

		} else
		if (data[offset + 1] == 5)
		{
			if (nMapCurr == 23 || nMapCurr == 68)
				Layer_CheckPortalActive();
			if (Status.m_pQuestLast.m_nQuestType == 1)
			{
				CQuest quest = Status.m_pQuestLast;
				int k;
				if (quest.m_nType <= 5)
					k = 1;
				else
					k = 2;
				for (int j = 0; j < 48 && Status.m_pItem[k][j].m_nNum > 0; j++)
				{
					if (Status.m_pItem[k][j].m_nType != quest.m_nType || Status.m_pItem[k][j].m_nIndex != quest.m_nIndex - 1)
						continue;
					// Removes the required amount. A slot left at zero is sorted away so the bag
					// stays packed for the scans above.
					Status.m_pItem[k][j].m_nNum -= quest.m_nNum;
					if (Status.m_pItem[k][j].m_nNum == 0)
						Item.Item_sortItem(k, j);
					break;
				}

			}
			int n = CScript_pQuestArray[data[offset] - 1];
			if (n > 0 && n < 127)
				CScript_pQuestArray[data[offset] - 1]--;
			if (CScript_pQuestArray[data[offset] - 1] > 0)
				CScript_pQuestArray[data[offset] - 1] = 0;
			Status.Status_deleteQuest((short)(data[offset] - 1));
			ServerManager.sendMessage_Task(data[offset] - 1);
		}
	}

	void Script_QuestRegist(byte data[], int offset)
	{
		// A quest already present in any of the four lists is not registered again.
		for (int i = 0; i < 4; i++)
		{
			for (int k = 0; k < 10 && Status.m_pQuest[i][k].m_bQuest; k++)
				if (Status.m_pQuest[i][k].m_nQuestNum == data[offset] - 1)
					return;

		}

		int n = 0;
		// The list is chosen by current map range, and the map checks below override it.
		if (nMapCurr < 10)
			n = 0;
		else
		if (nMapCurr < 30)
			n = 1;
		else
		if (nMapCurr < 65)
			n = 2;
		else
			n = 3;
		if (nMapCurr == 47 || nMapCurr >= 39 && nMapCurr <= 44 || nMapCurr >= 69 && nMapCurr <= 72)
			n = 1;
		// && binds tighter than ||, so this is map 67, or map 68 only while script 74 runs.
		if (nMapCurr == 67 || nMapCurr == 68 && nScript == 74)
			n = 2;
		// Repeat value 11 pushes the list down one slot so the new quest lands in slot 0. The old
		// slot 9 content is overwritten. Copies move contents, not references, so pQuestTimer is
		// re-pointed to the slot its data moves into.
		if (cGame.pQuest[data[offset] - 1].m_nRepeat == 11)
		{
			// shift the quest list down by one slot, keeping the timer reference in step
			for (int i = 9; i > 0; i--)
			{
				if (Status.m_pQuest[n][i - 1] == cGame.pQuestTimer)
				{
					nQuestTimerIndex[0] = n;
					nQuestTimerIndex[1] = i;
					cGame.pQuestTimer = Status.m_pQuest[n][i];
				}
				Util.memcpyCQuestToCQuest(Status.m_pQuest[n][i], Status.m_pQuest[n][i - 1]);
			}

			Status.m_pQuest[n][0].init();
		}
		for (int i = 0; i < 10; i++)
			if (!Status.m_pQuest[n][i].m_bQuest)
			{
				// A timed quest is only registered while no other timer is running. Otherwise the
				// slot stays free, but the icon refresh and the break still happen.
				if (pQuest[data[offset] - 1].m_nTimeLimit == 0 || cGame.pQuestTimer == null)
				{
					nQuestMap = n;
					nQuestIndex = i;
					Status.m_pQuest[n][i].m_bQuest = true;
					int k = data[offset] - 1;
					Status.m_pQuest[n][i].m_nQuestNum = k;
					Status.m_pQuest[n][i].m_nQuestType = pQuest[k].m_nQuest;
					Status.m_pQuest[n][i].m_nQuestTime = pQuest[k].m_nTimeLimit;
					if (Status.m_pQuest[n][i].m_nQuestTime != 0)
					{
						nQuestTimerIndex[0] = n;
						nQuestTimerIndex[1] = i;
						cGame.pQuestTimer = Status.m_pQuest[n][i];
						// The timer counts ten ticks per unit of quest time: a limit of 300 gives
						// 3000.
						nQuestTimer = Status.m_pQuest[n][i].m_nQuestTime * 10;
					}
					Status.m_pQuest[n][i].m_nType = pQuest[k].m_nConditionItem.m_nType;
					Status.m_pQuest[n][i].m_nIndex = pQuest[k].m_nConditionItem.m_nIndex;
					Status.m_pQuest[n][i].m_nNum = pQuest[k].m_nConditionItem.m_nNum;
					if (Status.m_pQuest[n][i].m_nQuestType == 1)
						Status.m_nGetQuestIndex[Status.m_nGetQuest++] = (byte)Status.m_pQuest[n][i].m_nQuestNum;
					Status.m_pQuestLast = Status.m_pQuest[n][i];
				}
				checkQuestIcon(true);
				break;
			}

	}

	/**
	 * Runs the cut-scene script for one frame. With nScriptState 0 the byte at nScriptOffset is
	 * read as a new command. A nonzero state means the current command goes on, and then nIdx
	 * equals nScriptOffset. Commands that finish at once set bChange so the next one runs in the
	 * same frame; waiting commands leave it false. Returns a key code to feed to the hero, or 0.
	 */
	int Script_Proc() {
		int i, j;
		boolean bChange = false;
		int nShow;
		int keys = 0;
		int script_pos = 0;
		cActor pObj;
		int nStr;
		int nCnt;
		byte[] pData;

		// Script 61 counts nKeyCount down once per frame, never below 0.
		if( nScript == 61)
		{
	 
			if(nKeyCount > 0)
			{
				nKeyCount--;
			}
			else
			{
				nKeyCount = 0;		 
			}
		}

		// skip key: run through the rest of the scene, applying only quest, item and memorium commands
		if (TSystem.IsKeyRelease(2048)
				&& ((nScript >= 66 && nScript <= 77) || (nScript >= 120 && nScript <= 125)))
		{
			// Scripts 120–125 always skip, while 66–77 refuse during a scroll back (negative
			// nScriptDx). No skip happens during the type 4 cut-in (state 13), the end command or
			// a quest result.
			boolean bSkip = false;
			if (nScript >= 120 && nScript <= 125)
			{
				bSkip = true;
			}
			else if (nScriptDx >= 0)
			{
				bSkip = true;
			}
			if ((nScriptCode != 11 || nScriptState != 13) && nScriptCode != 19 && bSkip && nScriptCode != 8)
			{
				pData = pScriptData;
				// The scan restarts from offset 0 and replays only commands with lasting effects:
				// quest state changes, quest registrations, the item given on map 121 and a
				// memorium use. It stops at a type 4 cut-in or at the end command, so those still
				// play.
				while ((pData[script_pos] != 11 || pData[script_pos + 1] != 4) && pData[script_pos] != 19)
				{
					if (pData[script_pos] == 4)
					{
						if (CScript_pQuestState[pData[script_pos + 1] - 1] != pData[script_pos + 2])
						{
							Script_QuestStateChange(pData, script_pos + 1);
						}
					}
					else if (pData[script_pos] == 5)
					{
						Script_QuestRegist(pData, script_pos + 1);
					}
					else if (pData[script_pos] == 6)
					{
						// The type 4 index 46 item is given only when pocket 1's first slot
						// doesn't hold it, so replaying never doubles it.
						if (nMapCurr == 121
								&& (Status.m_pItem[1][0].m_nType != 4 || Status.m_pItem[1][0].m_nIndex != 46))
						{
							Item.Item_AddNew(1, 4, 46, 1, 0);
						}
					}
					else if (pData[script_pos] == 11 && pData[script_pos + 1] == 5 && Status.m_nMemorium > 0)
					{
						// Same memorium use as frame 18 of the type 4 cut-in; keep both in step.
						j = getLayerIndex( 9 );
						for( i=0;i<nLayerMobObj[j];i++ )
						{
							if( pLayerMobObj[j][i].nAni == 7 )
							{
								pLayerMobObj[j][i].Object_setAni(0);
								nShow = pLayerMobObj[j][i].nY;
								if( nMapCurr==61||nMapCurr==68 )
									nShow+= 16;
								Map_setTileAttr(pLayerMobObj[j][i].nX, nShow, 0x33);
								break;
							}
						}

						j = getLayerIndex( 5 );
						pLayerMobObj[j][0].nX = -100;
						Status.m_nMemorium--;
						for( i=0;i<48;i++ )
						{
							if(Status.m_pItem[1][i].m_nType==4
									&& Status.m_pItem[1][i].m_nIndex==46
									&& --Status.m_pItem[1][i].m_nNum==0)
							{
								Item.Item_sortItem(1,i);
								break;
							}
						}
						checkWarpState(nMapCurr);
					}
					nScriptOffset = Script_Skip(pData[script_pos], 0);
					script_pos += nScriptOffset;
					// A scroll with negative dx after a forward scroll (nScriptLCDState 1) ends
					// the skip. The camera still scrolls back, and nScriptLCDCnt limits that to
					// the frames actually scrolled forward.
					if (pData[script_pos] == 22 && nScript < 121)
					{
						// stop where the screen starts scrolling back
						if (pData[script_pos + 1] < 0 && nScriptLCDState == 1)
						{
							break;
						}
					}
				}
				// Clears the dialog state of an interrupted command 7, 9 or 20, whose own cleanup
				// the scan bypassed.
				nScriptBack = 0;
				nFaceNum = 0;
				nStrCount = 0;
				nScriptStrName = -1;
				pScriptStr = null;
				if (CScript_pImg != null)
				{
					CScript_pImg.destroy();
					CScript_pImg = null;
				}
				if (pImgFace != null)
				{
					pImgFace.destroy();
					pImgFace = null;
				}
				nScriptState = 0;
				nScriptOffset = script_pos;
			}
		}
		do
		{
			 
			bChange = false;
			pData = pScriptData;
			int nIdx = nScriptOffset;

			if (nScriptState == 0)
			{

				nScriptCode = pData[nIdx++];
			}

			switch (nScriptCode)
			{

				case 1:

					if(nScriptState == 0)
					{
						// Opens a quest block; quest numbers are stored 1-based. The first block
						// whose quest is below state 4 sets bScriptMiss, and every later block is
						// then skipped. A block is also skipped when the quest needs a higher
						// level or isn't enabled in CScript_pQuestArray.
						int nQuest = pData[nIdx++] - 1;
						nScriptQuest = nQuest;
						if(!bScriptMiss)
						{

							if(CScript_pQuestState[nQuest] < 4)
							{
								bScriptMiss = true;
							}
						}
						else
						{
							nScriptState = 1;
						}
						
						if(pQuest[nQuest].m_nLevel > m_pStatus.m_nLevel||CScript_pQuestArray[nQuest] == 0)
						{
							nScriptState = 1;
						}
						nScriptOffset += Script_Skip(nScriptCode,0);
					}
					else
					{
						// In skip mode every command is passed over until 2. The 2 is left unread
						// so case 2 runs next and clears nScriptQuest.
						if(pData[nIdx] != 2)
						{
							nScriptState = 1;
							nScriptOffset += Script_Skip(pData[nIdx],0);
						}
						else
							nScriptState = 0;
					}
					bChange = true;
					break;

				case 2:
					// No bChange here, so the frame's run stops after a quest block.
					nScriptQuest = 0;
					nScriptOffset += Script_Skip(nScriptCode,0);
					break;

				case 3:
					if(nScriptState == 0)
					{
						// A time-limited quest's branches are also skipped while pQuestTimer is
						// set.
						if(CScript_pQuestState[nScriptQuest] != pData[nIdx])
						{
							nScriptState = 1;
						}
						else if (pQuestTimer != null)
						{
							if (pQuest[nScriptQuest].m_nTimeLimit != 0)
								nScriptState = 1;
						}
						nScriptOffset += Script_Skip(nScriptCode,0);
					}
					else 
					{
						if (pData[nIdx] == 2)
							nScriptState = 0;
						else
						{
							// In skip mode a later 3 matching the state runs the code after its
							// own bytes, so consecutive 3s act as an else-if chain; 2 ends it.
							if (pData[nIdx] == 3
								&& CScript_pQuestState[nScriptQuest] == pData[nIdx+1])
							{
								nScriptState = 0;
							}
							nScriptOffset += Script_Skip(pData[nIdx],0);
						}
					}
					bChange = true;
					break;

				case 4:

					Script_QuestStateChange(pData,nIdx);
					nScriptOffset += Script_Skip(nScriptCode,0);
					bChange = true;
					break;

				case 5:
					Script_QuestRegist(pData,nIdx);
					nScriptOffset += Script_Skip(nScriptCode,0);
					bChange = true;
					break;

				case 6:

					if(pData[nIdx]== 0)
					{
						nIdx++;
						int nPocket;
						// Types up to 3 go to pocket 0, 4–5 to pocket 1, higher ones to pocket 2.
						if(pData[nIdx] <= 3)
						{
							nPocket = 0;
						}
						else if(pData[nIdx] <= 5)
						{
							nPocket = 1;
						}
						else
							nPocket = 2;
						if(nPocket != 0)
							nPocket = Item.Item_AddExist(nPocket,pData[nIdx],pData[nIdx+1],pData[nIdx + 2]);

						  if (nPocket < 48)
						  {
							  nPocket = Item.Item_AddNew(nPocket,pData[nIdx],pData[nIdx+1],pData[nIdx + 2], 0);
						  }


						 // Results 48 and 0xfe mean the item wasn't stored; the script ends with
						 // popup 174 and sound 21.
						 if(nPocket == 48 || nPocket == 0xfe)
						 {
							 Item.Item_setGetItemName(pData[nIdx + 1],pData[nIdx]);
							 CLayerUI_pString[CLayerUI_nStrItem] += (m_pMenu.m_pStr[106]);
							 Layer_setPopupMessage2(174,40);
							 SoundPlayer.Sound_setNextSound(21);
							 Layer_EndScript();
							 bChange = false;

							 break;
						 }
					}
					else if(pData[nIdx]== 1)
					{
						//取得ELY
						nIdx += 3;
						  Status.m_nEly +=  Util.File_readInt(pData, nIdx);
						  Item.Item_setGetItemName(Util.File_readInt(pData, nIdx),20);
					}
					
					else if(pData[nIdx]== 2)
					{
						nIdx += 3;
						// Status_getExp returns true on a level up. The shown amount doubles while
						// Item.isUseDoubleEXP is set.
						if(m_pStatus.Status_getExp( Util.File_readInt(pData, nIdx)))
						{
							Hero pHero = s_hero;
							s_isLevelUp = true;
		                    
		                    s_Sprite[27].setAction(0);
		                    cActor.Object_createEffect(m_pHero.pSprEffect,7,2,-1,3,pHero.nX,pHero.nY,0);
		                    cActor.Object_createEffect(m_pHero.pSprEffect,7,3,-1,3,pHero.nX,pHero.nY - 14,0);

						}
						 Item.Item_setGetItemName(Util.File_readInt(pData, nIdx) * (Item.isUseDoubleEXP?2:1),21);

					}
					
					nScriptOffset += Script_Skip(nScriptCode,0);
					bChange = true;
					break;

				case 7:

					if(nScriptState == 0)
					{
						//脚本对话框 白色框
						j = pData[nIdx++];
						if(j != 255  && j != nFaceNum)
						{
							nFaceNum = j;
							// Face numbers fold onto existing images. From 67 up they use 67, from
							// 61 the nFace table applies (63 -> 5), and 48–60 repeat 45–47, e.g.
							// 52 -> 45 + (4 % 3) = 46.
							if (nFaceNum >= 67)
							{
								nFaceNum = 67;
							}
							else if (nFaceNum >= 61)
							{
								int[] nFace = {1, 6, 5, 9, 7};
								nFaceNum = nFace[nFaceNum - 61];
							}
							else if (nFaceNum >= 48)
							{
								nFaceNum = ((nFaceNum - 48) % 3) + 45;
							}

							String mFaceFileName = "";
							if(Util.stringFormat(nFaceNum) != null)
							{
								mFaceFileName = "npc_face"+ Util.stringFormat(nFaceNum) + ".bm";
								pImgFace = Image_createImagePal(mFaceFileName,1);
							}
							else
								pImgFace = null;

						}
						nStr = pData[nIdx++];
						nScriptStr = nStr;
						pScriptStr = pScriptString[nStr];
						//参数:字符串|整形数组偏移|索引|显示的宽度|显示的高度|行距
						nScriptStrMaxLines = String_getLine(pScriptStr,m_pMenu.nOffset,0,LCDW - 24,32,16);
						// Two lines per page: 5 lines give (5-1)/2 = 2, so pages 0–2, with
						// nScriptStrLine as the current page.
						nScriptStrPage = (nScriptStrMaxLines - 1) /2;
						nScriptStrLine = 0;
						// Uses the raw face byte, not the folded number.
						nScriptStrName = j - 1;
						nScriptState = 1;
						nStrCount = 1;

		                nScriptBack = 59;

						nScriptOffset  += Script_Skip(nScriptCode,0);
		                m_pMenu.bRefresh = true;
						//脚本对话框
						TSystem.setCurScreen(3);

					}
					
					else // draw
					{
						//改变字符串显示范围
                        if(nScriptStrPage!=0)
                        {
                        	int nCntIdx;
                        	// nOffset holds 4 entries per page, and a last page with one line
                        	// takes its end 2 entries earlier. With 5 lines on page 2, (2*4+4)>>1
                        	// = 6 > 5, so index 9 replaces 11. Subtracting nOffset[0] gives a
                        	// character count.
                        	if((nScriptStrLine*4+4)>>1 > nScriptStrMaxLines)
                        	{
                        		nCntIdx = (nScriptStrLine*4 + 3) - 2;
                        	}
                        	else
                        	{
                        		nCntIdx = (nScriptStrLine*4 + 3);
                        	}
                        	nStr = m_pMenu.nOffset[nCntIdx] - m_pMenu.nOffset[0];
                        }
						else
						{
							nStr = pScriptStr.length();
						}
						
						// One more character shows each frame, and the confirm key reveals the
						// page at once. Once all are shown the key turns the page, or ends the
						// dialog on the last one.
						if((++nStrCount) > nStr)
						{
							nStrCount = nStr;
							this.script_dialog_drawIcon = true;
							if(nScriptStrPage==nScriptStrLine)
							{
								// On the last page a following choice (9) or shop (20) goes on
								// without a key, keeping face and text behind its box.
								if (TSystem.IsKeyRelease(1048608)
									||  pData[nIdx] == 9
									|| pData[nIdx] == 20)
								{
									// keep the dialog box open when the next command continues it
									nCnt = pScriptData[nScriptOffset];
									if(nCnt != 9 && nCnt != 20)
									{
										nScriptBack = 0;
										nFaceNum = 0;
										nStrCount = 0;
										nScriptStrName = -1;
										pScriptStr = null;
										if(pImgFace != null)
										{
											pImgFace.destroy();
											pImgFace = null;
										}
									}

									nScriptState = 0;
									bChange = true;
									break;
								}
							}
							else if(TSystem.IsKeyRelease(1048608))
								nScriptStrLine++;
							break;
						}
						//小到大的点击跳过
						else if(TSystem.IsKeyRelease(1048608) )
							nStrCount = nStr;
					
						this.script_dialog_drawIcon = false;
					}
					break;

				case 8:

					if(nScriptState == 0)
					{
						nScriptState = 1;
						nIdx++;
						nStrOffset = pData[nIdx];
						pScriptStr = pScriptString[nStrOffset];
						nStrCount = pScriptStr.length();
						nScriptOffset  += Script_Skip(nScriptCode,0);
						nScriptCount = 0;
						//结束 任务
						if(CScript_pQuestState[nScriptQuest] >= 4)
						{
							SoundPlayer.Sound_setNextSound(28);
							//achievement
							int tAchiID = getQQAchIDinTask(nScriptQuest);
							if(tAchiID >= 0){
								MainActivity.requestUnlock(tAchiID);
							}
						}
						else if(CScript_pQuestState[nScriptQuest] == 0 ||
								CScript_pQuestState[nScriptQuest] == 3)
							SoundPlayer.Sound_setNextSound(25);
						TSystem.setCurScreen(1);
					}
					else{
						if(CScript_pQuestState[nScriptQuest] >= 4 && getQQAchIDinTask(nScriptQuest) >= 0)
						{
							// show the achievement before the script goes on
							nScriptCount++;
							// The achievement shows from frame 16. From frame 26 a key ends it;
							// otherwise the counter steps twice per frame and passes 50 about 12
							// frames later.
							if(nScriptCount > 15)
							{
								isShowAchievement = true;
								if(nScriptCount > 25 && (TSystem.IsAnyKeyPressed() || (++nScriptCount) > 50))
								{
									nScriptState = 0;
									pScriptStr = null;
									TSystem.clearAllKey();
									bChange = true;
									isShowAchievement = false;
								}
							}
							break;
						}
						// Without an achievement any key ends the message, else frame 51 does.
						if(!(TSystem.IsAnyKeyPressed()) && !((++nScriptCount) > 50))
						{
							break;
						}
						nScriptState = 0;

						pScriptStr = null;
							TSystem.clearAllKey();
							bChange = true;
					}
				break;

				case 9:
					//弹出选择
					if (nScriptState == 0)
					{
						nScriptState = 1;
		                nScriptMenu = 2;
						nStrOffset = pData[nIdx];
						m_pMenu.nMenu6 = 0;
						m_pMenu.nMenu5 = 0;
						// As in commands 15 and 22, the second argument of Script_Skip matches the
						// bytes already added to nScriptOffset.
						nScriptOffset += 1;
						// Input is ignored for 10 frames after the box opens.
						nScriptCount = 10;
						break;
					}
					else
					{
						if (nScriptCount > 0)
						{
							nScriptCount--;
							break;
						}
						if (TSystem.IsKeyRelease(65540)
								|| TSystem.IsKeyRelease(131328)
								)
						{
							m_pMenu.nMenu6 = (m_pMenu.nMenu6 + 1) & 1;
						}
						else if (TSystem.IsKeyRelease(1048608))
						{
							nScriptState = 0;
							nStrOffset = 0;
							nScriptMenu = 0;
							nScriptOffset += Script_Skip(nScriptCode, 1);
							nScriptBack = 0;
							nFaceNum = 0;
							nStrCount = 0;
							pScriptStr = null;

							if (pImgFace != null)
							{
								pImgFace.destroy();
								pImgFace = null;
							}
							// Choice 0 accepts: quest state 2, and a collection quest is checked
							// against the count carried. Any other choice sets state 1.
							if (m_pMenu.nMenu6 == 0)
							{
								CScript_pQuestState[nScriptQuest] = 2;
								Item quest = pQuest[nScriptQuest];
								
								int itemCount = 0;
								if (quest.m_nQuest == 0)//判断是否是物品收集类任务
								{
									int itemType;
									for(itemType = 0; itemType < 3; itemType++){
										for(itemCount = 0; itemCount < 48; itemCount++){
											if(Status.m_pItem[itemType][itemCount].m_nType == quest.m_nConditionItem.m_nType &&
												Status.m_pItem[itemType][itemCount].m_nIndex == quest.m_nConditionItem.m_nIndex){
												itemCount = Status.m_pItem[itemType][itemCount].m_nNum;
												// itemType 10 ends the outer loop and becomes 11
												// after its increment. itemType 3 with itemCount 48
												// therefore only remains when no slot matched.
												itemType = 10;
												break;
											}
										}
									}
									// nothing found in any pocket
									if(itemType == 3 && itemCount == 48)
									{
										itemCount = 0;
									}
								}
								Status.Status_checkQuestComplete(quest.m_nQuest, quest.m_nConditionItem.m_nType, quest.m_nConditionItem.m_nIndex, itemCount);

							}
							else
								CScript_pQuestState[nScriptQuest] = 1;

							bChange = true;

						}
						else if(TSystem.IsKeyRelease(32768))
					//脚本对话框 否定选择
					{
						nScriptState = 0;
						nStrOffset = 0;
						nScriptMenu = 0;
						nScriptOffset += Script_Skip(nScriptCode, 1);
						nScriptBack = 0;
						nFaceNum = 0;
						nStrCount = 0;
						pScriptStr = null;

						if (pImgFace != null)
						{
							pImgFace.destroy();
							pImgFace = null;
						}
						CScript_pQuestState[nScriptQuest] = 1;
						bChange = true;
					}

				}
					// Runs on every frame of the command, the first included.
					TSystem.setCurScreen(5);
				break;

				case 10:
					nScriptOffset += Script_Skip(nScriptCode,0);bChange = true;
					break;

				case 11: // boss cut in
					if (nScriptState == 0)
					{
						// Parameter 1–5 selects states 10–14.
						nScriptState = pData[nIdx]-1+10;
						nScriptCount = 0;
						nStrCount = 0;
						nScriptOffset  += Script_Skip(nScriptCode,0);
					}
					else
					{
						if(nScriptState <= 11)
						{
							// Slides 39 pixels per frame until past LCDW + 39, e.g. 8 frames at
							// LCDW 240 (312 > 279).
							nScriptCount += 39;
							if(nScriptCount > LCDW+39)
								bChange = true;
						}
						else
						if(nScriptState <= 13)
						{
							nScriptCount++;
							if(nScriptCount > 8)
                            	bChange = true;
						}
						else if (nScriptState == 14)
						{
							if (++nScriptCount > 24)
								bChange = true;
							
							if( nScriptCount==1 )//first enter script,the first time
	                    	{
	                    		j = getLayerIndex( 9 );
	                    		for( i=0;i<nLayerMobObj[j];i++ )
	                    		{
	                    			if( pLayerMobObj[j][i].nAni == 7 )
	                    			{
	                    				m_pMenu.nMenu1 = pLayerMobObj[j][i].nX;
	                    				m_pMenu.nMenu2 = pLayerMobObj[j][i].nY;
	                    				break;
	                    			}
	                    		}
	                    	}
	                    	else if( nScriptCount>=12 && nScriptCount<=18 )
	                    	{
	                    		// Frames 12–17 free the previous image and load
	                    		// thunder00–thunder05 with vibration; frame 18 uses the memorium.
	                    		if(CScript_pImg!=null)
	                    		{
	    							CScript_pImg.destroy();
	    							CScript_pImg = null;
	    						}
	                    		if( nScriptCount==18 )//the end of the thunder
	                    		{
	                    			j = getLayerIndex( 9 );
		                    		for( i=0;i<nLayerMobObj[j];i++ )
		                    		{
		                    			if( pLayerMobObj[j][i].nAni == 7 )
		                    			{
		                    				pLayerMobObj[j][i].Object_setAni(0);
		    	                    		nShow = pLayerMobObj[j][i].nY;
		    	                    		if( nMapCurr==61||nMapCurr==68 )
		    	                    			nShow+= 16;
		    	                    		Map_setTileAttr(pLayerMobObj[j][i].nX, nShow, 0x33);
		                    				break;
		                    			}
		                    		}
		                    		
		                    		j = getLayerIndex( 5 );
		                    		pLayerMobObj[j][0].nX = -100;
		                    		Status.m_nMemorium--;
		                    		for( i=0;i<48;i++ )
		                    		{
		                    			if(Status.m_pItem[1][i].m_nType==4
		                    					&& Status.m_pItem[1][i].m_nIndex==46
		                    					&& --Status.m_pItem[1][i].m_nNum==0)
		                    			{
		                					Item.Item_sortItem(1,i);
		                    				break;
		                    			}
		                    		}
		                    		checkWarpState(nMapCurr);
	                    		}
	                    		else
	                    		{
	                    			int nFrame = nScriptCount-12;
                                	String str = "thunder0"+String.valueOf(nFrame)+".bm";
	                    			CScript_pImg = Image_createImage(str);
	                    			SoundPlayer.Sound_setNextVibrate(3);
	                    		}
	                    	}
						}
					}
					if (bChange)
					{
						nScriptState = 0;
						nScriptCount = 0;
						// Restores game speed from option 4 when any cut-in ends.
						Util.Util_setSpeed(m_nOption[4]);
					}
					break;

				case 12:
					if (nScriptState == 0)
					{
						// Waits this many frames; 0 or below ends after one.
						nScriptCount = pData[nIdx];
						nScriptState = 1;
						nScriptOffset += Script_Skip(nScriptCode,0);
						break;
					}
					if (--nScriptCount <= 0)
					{
						nScriptCount = 0;
						nScriptState = 0;
						bChange = true;
					}
					break;

				case 13:
					i = pData[nIdx];
					cActor.Object_createEffect(pSpr[CLayerSprite_nSpr[i]],CLayerSprite_pPal[i],pData[nIdx+2],-1,
							pData[nIdx+1] + 50,Util.File_readShort(pData, nIdx+3),Util.File_readShort(pData, nIdx+5),1);

					nScriptOffset  += Script_Skip(nScriptCode,0);
					break;

				case 14:
					

					pObj = pEffect[1];
					// Effects from command 13 carry parameter + 50 as type; only the first match
					// from pEffect[1] is released.
					j = 50 + pData[nIdx];
					do
					{
						 if (pObj.nType == j)
						 {
							 cActor.Object_ReleaseEffect(pObj,1);
		          			pObj = null;
						 }
						 else pObj = pObj.pNextObj;

					} while (pObj != null);

					nScriptOffset  += Script_Skip(nScriptCode,0);
					break;

				case 15:
					if(nScriptState == 0)
					{
						nScriptState=1;
						nScriptOffset+=2;
						nIdx++;
					}
					// Within 3 pixels counts as arrived; until then the left or right key is
					// returned each frame.
					j = Util.File_readShort(pData,nIdx);
					i = s_hero.nX - j;
					if(Util.ABS(i) < 4)
					{
						nScriptState = 0;
						nScriptOffset+=Script_Skip(nScriptCode, 2);
					}
					else
					if(i < 0)
					{
						keys = getKeyCode(19);
					}
					else
						keys = getKeyCode(18);
					break;

				case 16:
					if(nScriptState == 0)
					{
						keys = pData[nIdx];
						keys = getKeyCode(keys);
						nScriptOffset+=Script_Skip(nScriptCode, 0);
					}
					break;

				case 17:
					nScriptOffset+=Script_Skip(nScriptCode,0);
					bChange = true;
					break;

				case 18:
					nScriptOffset+=Script_Skip(nScriptCode,0);
					bChange = true;
					break;

				case 19:
					
					checkQuestIcon(true);
					
					if ( nMapCurr == 1 )
					{
						if( nScript == 64 )
						{
							j = getLayerIndex( 5 );
							pLayerMobObj[j][4].nType = 66;
						}
						// nTemp limits CreateTutorialPortal to once per script on map 1. Scripts
						// 61 and 63 need quest state 5.
						if(nScript != nTemp)//temp ==  last script
						{
							if( nScript==60||nScript==64 )
							{
								nTemp = nScript;
								CreateTutorialPortal();
							}
							else if( (nScript==61||nScript==63) && CScript_pQuestState[nScriptQuest]==5 )
							{
								nTemp = nScript;
								CreateTutorialPortal();
							}
						}
					}
					
					if( nScript==68 )
	        		{
	        			nMapCurr = 255;
	        			nMapNext = 122;
	        		}
					else if( nScript==70 )
					{
						nMapCurr = 255;
	        			nMapNext = 123;
					}
					else if( nScript==74 )
					{
						nMapCurr = 255;
	        			nMapNext = 125;
					}
					else if( nScript==76 )
					{
						nMapCurr = 255;
	        			nMapNext = 127;
					}
					else if( nScript==121 )
						nMapNext = 23;
					else if( nScript==122 )
					{
						nMapNext = 124;
					}
					else if( nScript==123 )
					{
						nMapNext = 61;
					}
					else if( nScript==124 )
					{
						nMapNext = 126;
					}
					else if( nScript==125 )
					{
						nMapNext = 68;
					}
					else if( nScript==126 )
					{
						nMapNext = 68;
						// With option 28 at 0, quest index 101 is re-enabled at state 0.
						if(m_nOption[28] == 0)
						{
							CScript_pQuestState[101] = 0;
							CScript_pQuestArray[101] = 1;
						}
					}
					
					if(nMapCurr == 255 || (nScript>=121&&nScript<=126))
						nPortalNext = 55;

					Layer_EndScript();
					bChange = false;
					break;
				case 20:
					//脚本对话框 买入
					if (nScriptState == 0)
					{
						nScriptState = 1;
		               	// nScriptQuest holds the shop kind here. Kind 0 gives 2 options with text
		               	// 70, kind 1 gives 4 with 73, others 4 with 78.
		               	nScriptQuest = pData[nIdx];
		               	if (pData[nIdx] == 0)
		                {
		                    nStrOffset = 70;
		                    nScriptMenu = 2;
		                }
		                else if (pData[nIdx] == 1)
		                {
		                    nStrOffset = 73;
		                    nScriptMenu = 4;
		                }
		                else
		                {
		                    nStrOffset = 78;
		                    nScriptMenu = 4;
		                }

						m_pMenu.nMenu7 = 0;
						m_pMenu.nMenu6 = 0;
						nScriptCount  = 10;

						TSystem.setCurScreen(5);

					}
					else
					{
						if (nScriptState != 1)
						{
							break;
						}
						if (nScriptCount > 0)
						{
							nScriptCount--;
							break;
						}
						if (TSystem.IsKeyRelease(65540))
						{
							// Up and down wrap within nScriptMenu options.
							m_pMenu.nMenu6 = m_pMenu.nMenu6 - 1;
							if (m_pMenu.nMenu6 < 0)
							{
								m_pMenu.nMenu6 = nScriptMenu - 1;
							}
						}else
						if (TSystem.IsKeyRelease(131328))
						{
							m_pMenu.nMenu6 = m_pMenu.nMenu6 + 1;
							if (m_pMenu.nMenu6 >= nScriptMenu)
							{
								m_pMenu.nMenu6 = 0;
							}
						}
						else if (TSystem.IsKeyRelease(32768))
						{
							nScriptBack = 0;
							if (nStrOffset == 78)
							{
							}
							if (m_pMenu.nMenu7 > 0)
								checkQuestIcon(true);
							Layer_EndScript();
							bChange = false;
							
						}
						else if (TSystem.IsKeyRelease(1048608))
						{
							m_pMenu.resetScroll();
							// In the 2-option menu the second entry means leave (3).
							if (nScriptMenu == 2 && m_pMenu.nMenu6 == 1)
							{
								m_pMenu.nMenu6 = 3;
							}
							// Option 0 continues the script, counts in nMenu7 and reports the
							// order for script nScript+1 to the quest check.
							if (m_pMenu.nMenu6 == 0)
							{
								m_pMenu.nMenu7 = m_pMenu.nMenu7 + 1;
								nScriptState = 0;
								nScriptOffset += Script_Skip(nScriptCode,0);
								nScriptMenu = 0;

								//取得订单任务的确认点击，授予任务
								Status.Status_checkQuestComplete(2, 7, nScript+1, 0);
							}
							else if (m_pMenu.nMenu6 == 1)
							{
								if (nStrOffset == 73)
								{
									// Options 1 and 2 swap the running command for a popup (50–53)
									// with nScriptState still 1. The popup then runs without
									// reading a new byte.
									nScriptCode = 51;
									m_pMenu.nMenu1 = 21;
									TSystem.setCurScreen(4);
								}
								else
								{
									nScriptCode = 52;
									m_pMenu.nMenu1 = 22;
									TSystem.setCurScreen(4);
								}
								m_pMenu.bRefresh = true;
								m_pMenu.nMenu2 = 1;
								m_pMenu.key13 = 0;
								m_pMenu.nMenu6 = 0;
								m_pMenu.nMenu3 = 0;
								m_pMenu.Menu_setCursor(2);

								m_pMenu.Popup_IconChange(0, 0);

							}
							else if (m_pMenu.nMenu6 == 2)
							{
								if (nStrOffset == 73)
								{
									nScriptCode = 50;
									m_pMenu.nMenu1 = 20;
									TSystem.setCurScreen(4);
								}
								else
								{
									nScriptCode = 53;
									m_pMenu.nMenu1 = 23;
									TSystem.setCurScreen(4);
								}
								m_pMenu.bRefresh = true;
								m_pMenu.nMenu2 = 1;
								m_pMenu.key13 = 0;
								m_pMenu.nMenu6 = 0;
								m_pMenu.nMenu3 = 0;
								m_pMenu.Menu_setCursor(2);

								m_pMenu.Popup_IconChange(0, 0);
							}
							else if (m_pMenu.nMenu6 == 3)
							{
								nScriptBack = 0;
								if (nStrOffset == 78)
								{
								}
								if (m_pMenu.nMenu7 > 0)
									checkQuestIcon(true);
								Layer_EndScript();
								break;
							}
							
							TSystem.clearAllKey();
							bChange = true;
						}

					}
					break;

				case 21:
					s_hero.nX = Util.File_readShort(pData, nIdx);
					s_hero.nY = Util.File_readShort(pData, nIdx + 2);
					nScriptOffset += Script_Skip(nScriptCode,0);
					break;

				case 22:
					// scroll the screen by (nScriptDx, nScriptDy) per frame
					if (nScriptState == 0)
					{
						nScriptState = 1;
						nScriptCount = 0;
						nScriptOffset++;
						// dx and dy are signed bytes. The next two bytes give horizontal and
						// vertical frame counts, and the command ends when both are reached.
						nScriptDx = (short) pData[nIdx];
						nScriptDy = (short) pData[nIdx + 1];
						// The first scroll sets state 1 and counts frames up, the next sets 2 and
						// counts down. It stops early once the count is below 0, so scrolling back
						// never exceeds the frames scrolled forward. Counting happens only in
						// scripts 66–77.
						if (nScriptLCDState == 0)
						{
							nScriptLCDState = 1;
							nScriptLCDCnt = 0;
						}
						else if (nScriptLCDState == 1)
						{
							nScriptLCDState = 2;
						}
					}
					if (nScriptCount >= pData[nIdx + 2] && nScriptCount >= pData[nIdx + 3])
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
						}
						else if (nScriptLCDState == 2)
						{
							nScriptLCDCnt--;
						}
					}
					if (nScriptLCDCnt >= 0)
					{
						if (nScriptCount < pData[nIdx + 2])
						{
							nLCDMX1 -= nScriptDx;
							nLCDMX2 -= nScriptDx;
						}
						if (nScriptCount < pData[nIdx + 3])
						{
							nLCDMY1 -= nScriptDy;
							nLCDMY2 -= nScriptDy;
						}
					}
					else
					{
						nScriptState = 0;
						nScriptOffset += Script_Skip(nScriptCode, 1);
						if (nScriptLCDState == 2)
						{
							nScriptLCDState = 0;
							nScriptLCDCnt = 0;
						}
					}
					nScriptCount++;
					break;

				case 23:
					//内容改变
					if(pData[nIdx++] != 0)
				        nScriptOffset = 0;
				          else
				          	nScriptOffset += Script_Skip(nScriptCode,0);

					bChange = true;
					break;

				case 24:
					nScriptOffset = 0;
					bChange = true;
					break;

				case 50:
					bChange = m_pMenu.Popup_procSelling();
					TSystem.clearAllKey();
					break;

				case 51:
					bChange = m_pMenu.Popup_procBuying();
					TSystem.clearAllKey();
					break;

				case 52:
					bChange = m_pMenu.Popup_procSelling();
					TSystem.clearAllKey();
					break;

				case 53:
					bChange = m_pMenu.Popup_procBuying();
					TSystem.clearAllKey();
					break;

				default:
					break;
			}
		} while (bChange);
		return keys;
	}

	/**
	 * Actions 0 to 15 map to 1 << action. Actions 16 to 20 map to values that are not a single
	 * bit, so a shift cannot replace this switch. Unlisted actions (23, negatives, above 25) come
	 * back unchanged.
	 */
	int getKeyCode(int action) {
		switch (action) {
		case 0:
			action = 1;
			break;
		case 1:
			action = 2;
			break;
		case 2:
			action = 4;
			break;
		case 3:
			action = 8;
			break;
		case 4:
			action = 16;
			break;
		case 5:
			action = 32;
			break;
		case 6:
			action = 64;
			break;
		case 7:
			action = 128;
			break;
		case 8:
			action = 256;
			break;
		case 9:
			action = 512;
			break;
		case 10:
			action = 1024;
			break;
		case 11:
			action = 2048;
			break;
		case 12:
			action = 4096;
			break;
		case 13:
			action = 8192;
			break;
		case 14:
			action = 16384;
			break;
		case 15:
			action = 32768;
			break;
		case 16:
			action = 65540;
			break;
		case 17:
			action = 131328;
			break;
		case 18:
			action = 262160;
			break;
		case 19:
			action = 524352;
			break;
		case 20:
			action = 1048608;
			break;
		case 21:
			action = 2097152;
			break;
		case 22:
			action = 4194304;
			break;
		case 24:
			action = 16777216;
			break;
		case 25:
			action = 33554432;
		}
		return action;
	}

	/**
	 * Builds one fresh quest-marker effect per NPC. Later refreshes pass true so the existing
	 * effects are reused instead.
	 */
	static void CreateQuesteIcon() {
		checkQuestIcon(false);
	}

	/**
	 * Only the first layer whose mob type is 5 is handled. If that layer's first object has nType
	 * 100 or more, no markers are touched. With isExist true, the effect chain from pEffect[1] is
	 * walked in step with the NPC index, so it must hold one effect per NPC in creation order.
	 */
	static void checkQuestIcon(boolean isExist) {
		cActor _pEffect = null;
		int layer;
		for (layer = 0; layer < nLayer; layer++) {
			if (nLayerMobType[layer] != 5) {
				continue;
			}
			if (pLayerMobObj[layer][0].nType >= 100) {
				return;
			}
			break;
		}
		if (layer != nLayer) {
			for (int i = 0; i < nLayerMobObj[layer]; i++) {
				cActor pObj = pLayerMobObj[layer][i];
				if (!isExist) {
					cActor.Object_createEffect(pSpr[0], 7, 4, -1, 36, pObj.nX,
							pObj.nY, 1);
					// Object_createEffect leaves the new effect in pLastEffect[1]. The 255 values
					// remain until a quest claims the marker.
					_pEffect = pLastEffect[1];
					_pEffect.nCount = 255;
					_pEffect.nPrt = 255;
				} else if (i == 0) {
					_pEffect = pEffect[1];
				} else {
					_pEffect = _pEffect.pNextObj;
				}
				if (_pEffect.nType == 36) {
					for (int j = 0; j < CScript_nQuest; j++) {
						if (pObj.nType == pQuest[j].m_nFinishNPC) {
							if (CScript_pQuestState[j] == 4) {
								_pEffect.nType = 35;
								_pEffect.Object_setAni(2);
								// Packs layer and NPC index into one value, e.g. layer 2, NPC 3
								// gives 35. NPC indices must stay below 16.
								_pEffect.nPrt = (layer << 4) | i;
								_pEffect.nCount = j;
								break;
							} else if (pQuest[j].m_nQuest == 2) {
								if (CScript_pQuestState[j] == 3) {
									_pEffect.nType = 35;
									_pEffect.Object_setAni(2);
									_pEffect.nPrt = (layer << 4) | i;
									_pEffect.nCount = j;
								}
								if (CScript_pQuestState[j] != 5) {
									break;
								}
							} else if (CScript_pQuestState[j] == 3) {
								_pEffect.nCount = j;
								break;
							}
						}
						if (pObj.nType == pQuest[j].m_nStartNPC) {
							if (pQuest[j].m_nLevel <= m_pStatus.m_nLevel
									&& CScript_pQuestArray[j] != 0) {
								if (CScript_pQuestState[j] == 0) {
									// a timed quest cannot be offered while another timer runs
									if (pQuest[j].m_nTimeLimit != 0
											&& pQuestTimer != null) {
										// While any timer runs, a timed quest gets no start
										// marker.
										break;
									}
									_pEffect.nType = 34;
									_pEffect.Object_setAni(3);
									_pEffect.nPrt = (layer << 4) | i;
									_pEffect.nCount = j;
									break;
								}
								if (CScript_pQuestState[j] == 3
										|| CScript_pQuestState[j] == 4) {
									break;
								}
							}
						}
					}
				} else if (_pEffect.nType == 34) {
					if (pQuestTimer == null
							|| pQuest[_pEffect.nCount].m_nTimeLimit == 0) {
						continue;
					}
					_pEffect.nType = 36;
					_pEffect.Object_setAni(4);
					_pEffect.nCount = 0;
					_pEffect.nFrame = 0;
				} else if (_pEffect.nType == 35
						&& pQuest[_pEffect.nCount].m_nTimeLimit > 0
						&& CScript_pQuestState[_pEffect.nCount] >= 4) {
					_pEffect.nType = 36;
					_pEffect.Object_setAni(4);
					_pEffect.nCount = 0;
					_pEffect.nFrame = 0;
				}
			}
		}
	}

	void layerUpdate(int _nLayerType) {
		switch (_nLayerType) {
		case 1:
			Map_ProcBackground();
			return;
		case 2:
		case 4:
		case 16:
			Object_ProcMap(_nLayerType);
			return;
		case 3:
			Map_ProcTile();
			return;
		case 15:
			return;
		default:
			switch (_nLayerType) {
			case 5:
				Object_ProcNPC(_nLayerType);
				break;
			case 6:
				Object_ProcSwitch(_nLayerType);
				break;
			case 7:
				Object_ProcBoard(_nLayerType);
				break;
			case 8:
				Object_ProcJump(_nLayerType);
				break;
			case 10:
				Object_ProcUbuntu(_nLayerType);
				break;
			case 11:
				// Maps 102 to 111 drive mob layers with the dot variant.
				if (nMapCurr < 102 || nMapCurr > 111) {
					Object_ProcMob(_nLayerType);
					break;
				} else {
					Object_ProcMobDot(_nLayerType);
					break;
				}
			case 12:
				Object_ProcFly(_nLayerType);
				break;
			case 13:
				Object_ProcBOSS(_nLayerType);
				break;
			case 17:
				Object_ProcDrill(_nLayerType);
				break;
			case 18:
				Object_ProcFire(_nLayerType);
				break;
			default:
				// Unlisted layer types, such as 9 and 14, fall through to the null handler.
				Object_ProcMobNull(_nLayerType);
				break;
			}
		}
	}

	void layerPaint(int _nLayerType) {
		switch (_nLayerType) {
		case 1:
			Map_drawBackground();
			return;
		case 2:
		case 4:
		case 16:
			Object_drawMapObject(_nLayerType);
			return;
		case 3:
			Map_drawTile();
			return;
		case 15:
			return;
		default:
			if (_nLayerType == 5) {
				Object_drawNPCObject(_nLayerType);
			} else if (_nLayerType == 13) {
				Object_drawBossObject(_nLayerType);
			} else {
				// Every layer type other than 5 and 13 is drawn as mobs.
				Object_drawMobObject(_nLayerType);
			}
		}
	}

	/**
	 * Keeps the top two bits, which Map_drawTile reads as the image set, and replaces the low six.
	 * nAttr must fit in 0x3F.
	 */
	static void Map_setTileAttr(int x, int y, int nAttr) {
		CLayerTile_nAttr[y >> 4][x >> 4] &= 192;
		CLayerTile_nAttr[y >> 4][x >> 4] |= nAttr;
	}

	/**
	 * Snaps to a tile edge with a 2 px margin. x=37 gives 30 when flipped, otherwise 50.
	 */
	static int Map_setStopPos(int x, boolean bFlip) {
		if (bFlip) {
			return (x & 0xfff0) - 2;
		} else {
			return (x + 16 & 0xfff0) + 2;
		}
	}

	/**
	 * Positions off the map read as attribute 0.
	 */
	static int Map_getTileAttr(int x, int y) {
		int i = 0;
		if (x >= 0 && y >= 0) {
			int tileX = x >> 4;
			int tileY = y >> 4;
			if (tileX < nTileW && tileY < nTileH) {
				i = 0x3f & CLayerTile_nAttr[tileY][tileX];
			}
		}
		return i;
	}

	/**
	 * index & 3 picks the snap offset, and the full index picks the nudge, so index must be 0 to
	 * 7. index 5, x=37 gives 48 - 8 = 40.
	 */
	static int Map_getBaseTileX(int index, int x) {
		return ((new short[] { 0, 16, 16, 0 }[index & 3] + x & 0xfff0) + (new short[] { 0,
				0, 0, 0, 8, -8, -8, 8 }[index]));
	}

	static int Map_getBaseTileY(int index, int y) {
		return (new short[] { 16, 0, 16, 0 }[index & 3] + y & 0xfff0);
	}

	/**
	 * Scans row oy in 16 px steps, first left and then right of ox. ox itself is never tested.
	 * Attributes 20 to 22 give row top plus 8, 13 or 4 (oy=37, type 21 gives 45). Attribute 60, or
	 * a below-20 tile on the right pass, gives row top plus 8. Rows below the map read as 0.
	 */
	static int Map_getLandPosY(int ox, int oy) {
		int x = ox;
		short[] dy = { 8, 13, 4 };
		short dx = -16;
		while (true) {
			x += dx;
			int nType;
			if (oy < 0) {
				nType = 254;
			} else if (oy >= nMapH) {
				nType = 0;
			} else {
				nType = Map_getTileAttr(x, oy);
			}
			if (nType >= 20 && nType <= 22) {
				return (oy & 0xfff0) + dy[nType & 3];
			} else if (nType == 60) {
				return (oy & 0xfff0) + dy[0];
			} else if (nType < 20) {
				// search left first, then right, then give up
				if (dx <= 0) {
					x = ox;
					dx = 16;
				} else {
					return (oy & 0xfff0) + dy[0];
				}
			}
		}
	}

	/**
	 * Moves the camera only when the hero leaves the MX/MY dead zone, then clamps it to the B
	 * bounds. Horizontal tracking happens only while bScroll is set.
	 */
	static void Map_setLCDPos() {
		int x = nLCDX;
		int y = nLCDY;
		if (bScroll) {
			if (s_hero.nX < nLCDX + nLCDMX1) {
				x = s_hero.nX - nLCDMX1;
			} else {
				if (s_hero.nX > nLCDX + nLCDMX2) {
					x = s_hero.nX - nLCDMX2;
				}
			}
			if (x < nLCDBX1) {
				x = nLCDBX1;
			} else {
				if (x > nLCDBX2) {
					x = nLCDBX2;
				}
			}
			nLCDX = x;
		}
		if (s_hero.nY < nLCDY + nLCDMY1) {
			y = s_hero.nY - nLCDMY1;
		} else {
			if (s_hero.nY > nLCDY + nLCDMY2) {
				y = s_hero.nY - nLCDMY2;
			}
		}
		if (y < nLCDBY1) {
			y = nLCDBY1;
		} else {
			if (y > nLCDBY2) {
				y = nLCDBY2;
			}
		}
		nLCDY = y;
	}

	void Map_ProcBackground() {
		if (CLayerBack_pImg != null) {
			int nBgW = CLayerBack_pImg.getWidth();
			if (nDX[0] > 0) {
				nScrollX[0] -= nDX[0];
				// Layer 0 wraps by one image width. Layers 1 and 2 restart at the view's right
				// edge once they have passed its left edge by nMapW. All three move only while
				// nDX[0] > 0.
				if (nScrollX[0] <= -nBgW) {
					nScrollX[0] += nBgW;
				}
				nScrollX[1] -= nDX[1];
				if (nScrollX[1] + nMapW <= nLCDX) {
					nScrollX[1] = nLCDX + nLCDW;
				}
				nScrollX[2] -= nDX[2];
				if (nScrollX[2] + nMapW <= nLCDX) {
					nScrollX[2] = nLCDX + nLCDW;
				}
			}
		}
	}

	void Map_ProcTile() {
	}

	void Map_drawBackgroundImage() {
		if (CLayerBack_pImg != null) {
			Image pImage = CLayerBack_pImg;
			int nDX = pImage.getWidth();
			pImage.getHeight();

			// Scrolls at a quarter of camera speed. Java's % keeps x between -nDX and nDX, and the
			// loop below always draws at least once.
			int x = (nScrollX[0] - (nLCDX >> 2)) % nDX;
			int y;
			// Maps 25 and 111 follow the camera vertically. The others stay pinned to the bottom
			// bound.
			if (nMapCurr == 25 || nMapCurr == 111) {
				y = CLayerBack_nY - nLCDY;
			} else {
				y = CLayerBack_nY - nLCDBY2;
			}
			if (nKeyCount > 0) {
				// nKeyCount indexes these 6-entry shake tables, so it must stay at 5 or below.
				x += new int[] { -2, 2, -1, -1, 2, -1 }[nKeyCount];
				y += new int[] { 1, 1, -2, 2, -1, 0 }[nKeyCount];
			}
			do {
				s_g.drawImage(pImage, x, y, 0);
				x += nDX;
			} while (x < GAME_WIDTH);
		}
	}

	void Map_drawFillRect() {
		Image pFillImg = null;
		int y, x, h;
		int w = nLCDW;
		int i, j;
		if (CLayerBack_pImgBG == null) {
			// The color 255,0,255 fills nothing.
			if (CLayerBack_nR == 255 && CLayerBack_nG == 0
					&& CLayerBack_nB == 255) {
			} else {
				s_g.setColor(CLayerBack_nR, CLayerBack_nG, CLayerBack_nB);
				if (nMapCurr == 25 || nMapCurr == 111) {
					i = CLayerBack_nY1 - nLCDY;
					j = CLayerBack_nY2 - nLCDY;
				} else {
					i = CLayerBack_nY1 - nLCDBY2;
					j = CLayerBack_nY2 - nLCDBY2;
				}
				h = CLayerBack_nH1;
				s_g.fillRect(0, i, w, h);

				h = CLayerBack_nH2;
				s_g.fillRect(0, j, w, h);
			}
		} else {
			pFillImg = CLayerBack_pImgBG;
			if (nMapCurr == 25 || nMapCurr == 111) {
				h = CLayerBack_nY - nLCDY;
			} else {
				h = CLayerBack_nY - nLCDBY2;
			}
			i = CLayerBack_nPalInfo;

			// Stacks 421 px strips upward until the previous strip's top goes above the screen.
			y = h - 421;
			do {
				i--;
				if (h < 0) {
					break;
				}
				if (y < GAME_HEIGHT) {
					x = 0;
					do {
						s_g.drawImage(pFillImg, x, y, 0);
						x += 10;
					} while (x < GAME_WIDTH);
				}
				h = y;
				y -= 421;
			} while (true);
		}

	}

	void Map_drawBackground() {
		if (!bDungeon) {
			Map_drawFillRect();
			Map_drawBackgroundImage();
		} else {
			s_g.setColor(0, 0, 0);
			s_g.fillRect(0, 0, nLCDW, nLCDH);
		}
	}

	void Map_drawSkillEffectBackground() {
		// Phases 0-3 and 16-19 darken at level 4, 4 and 20-21 at level 3, and 5-6 and 22 whiten.
		// Phase 31 and the others draw nothing.
		int i = nSkillEffect & 0x1f;
		if (i < 15) {
			if (i < 4) {
				fillRectAlpha(0, 0, LCDW, LCDH, 0, 0, 0, 4);
			} else if (i == 4) {
				fillRectAlpha(0, 0, LCDW, LCDH, 0, 0, 0, 3);
			} else if (i < 7) {
				fillRectAlpha(0, 0, LCDW, LCDH, 255, 255, 255, 3);
			}
		} else {
			if (i >= 31) {
				return;
			}
			i &= 15;
			if (i < 4) {
				fillRectAlpha(0, 0, LCDW, LCDH, 0, 0, 0, 4);
			} else if (i < 6) {
				fillRectAlpha(0, 0, LCDW, LCDH, 0, 0, 0, 3);
			} else if (i == 6) {
				fillRectAlpha(0, 0, LCDW, LCDH, 255, 255, 255, 3);
			}
		}
	}

	void Map_drawTile() {
		int x, ox, bx, sx;
		int y, sy, temp;
		int lcd_w, lcd_h;

		// The camera is offset by one pixel. nLCDX=36 gives start tile 2 drawn at x=-5.
		sx = (nLCDX + 1) >> 4;
		sy = (nLCDY + 1) >> 4;
		x = (sx << 4) - (nLCDX + 1);
		y = (sy << 4) - (nLCDY + 1);

		ox = x;
		bx = sx;
		lcd_w = nLCDW;
		lcd_h = nLCDH;

		if (nKeyCount > 0) {
			int[] dx = new int[] { -2, 2, -1, -1, 2, -1 };
			int[] dy = new int[] { 1, 1, -2, 2, -1, 0 };
			ox += dx[nKeyCount];
			y += dy[nKeyCount];
			lcd_w += dx[nKeyCount];
			lcd_h += dy[nKeyCount];
		}
		do {
			x = ox;
			sx = bx;
			do {
				// 255 marks an empty cell.
				if (CLayerTile_nImg[sy][sx] != 255) {
					// the top bit of the tile image selects the flipped set
					temp = 1 << (CLayerTile_nImg[sy][sx] >> 7);
					if (temp == 1) {
						temp = 0;
					} else {
						temp = 1;
					}

					s_g.drawImage(CLayerTile_pImg[(CLayerTile_nAttr[sy][sx] >> 6)][temp][(0x7f & CLayerTile_nImg[sy][sx])],
							x, y, 0);

				}
				x += 16;
				sx++;
			} while (x < lcd_w);
			y += 16;
			sy++;
			// Rows past the bottom repeat the last row.
			if (sy >= (CLayerTile_nImg.length - 1)) {
				sy = CLayerTile_nImg.length - 1;
			}
		} while (y < lcd_h);

		if (nMapLayer == 255) {
			Map_drawSkillEffectBackground();
		}
	}

	/**
	 * Centers an 80 by 40 tile window on the hero. The second clamp covers maps smaller than the
	 * window.
	 */
	static void Map_initMiniMap() {
		m_pMenu.miniX = (s_hero.nX >> 4) - 40;
		m_pMenu.miniY = (s_hero.nY >> 4) - 20;
		if (m_pMenu.miniX < 0) {
			m_pMenu.miniX = 0;
		} else if (m_pMenu.miniX > (nTileW - 80)) {
			m_pMenu.miniX = nTileW - 80;
		}
		if (m_pMenu.miniY < 0) {
			m_pMenu.miniY = 0;
		} else if (m_pMenu.miniY > (nTileH - 40)) {
			m_pMenu.miniY = nTileH - 40;
		}

		if (m_pMenu.miniX < 0) {
			m_pMenu.miniX = 0;
		}
		if (m_pMenu.miniY < 0) {
			m_pMenu.miniY = 0;
		}

		// Skips two leading entries plus a pWorldMap[0]*pWorldMap[1] block, then takes two entries
		// per map from map 1 upward. With 4*3 and map 2, n is 16.
		int n = (m_pHero.pWorldMap[0] * m_pHero.pWorldMap[1]) + 2
				+ ((nMapCurr - 1) << 1);
		m_pMenu.worldX = m_pHero.pWorldMap[n + 0];
		m_pMenu.worldY = m_pHero.pWorldMap[n + 1];
	}

	static void Map_keyProcMiniMap()
	{
		Menu pMenu = m_pMenu;

		if (pMenu.nMenu1 == 12 && pMenu.nMenu4 != 13)
		{
			if (!TSystem.IsTouchKeyRelease(117))
			{
				if (TSystem.IsKeyRelease(32768))
				{
					bPopup = false;
					switchState(6);
				}
				else if (TSystem.IsKeyRelease(1048608))
				{
					pMenu.bRefresh = true;
					// This flips nMenu2 between 0 and 1, switching between tile scrolling and
					// world-map stepping below, and restarts the arrow frame.
					pMenu.nMenu2 = (pMenu.nMenu2 + 1) & 1;
					pMenu.nMenu6 = 0;
				}
			}
		}
		else if (TSystem.IsKeyRelease(32768))
		{
			// This branch returns before any scroll handling.
			pMenu.nMenu1 = 4;
			pMenu.nMenu6 = 0;
			pMenu.nMenu4 = 0;
			TSystem.setCurScreen(14);
			return;
		}

		if (pMenu.nMenu2 == 0)
		{
			// Held keys scroll 3 tiles per frame, clamped at both edges.
			if (TSystem.IsKeyHoldRelease(262160))
			{
				pMenu.miniX  -= 3;
				if (pMenu.miniX < 0)
					pMenu.miniX = 0;
			}
			else if (TSystem.IsKeyHoldRelease(524352))
			{
				// The view is 80 tiles wide, so it scrolls right only on a map at least that wide.
				// For example, nTileW 100 lets miniX reach 20.
				if (nTileW >= 80) {
					pMenu.miniX  += 3;
					if (pMenu.miniX > nTileW - 80)
						pMenu.miniX = nTileW - 80;
				}
			}
			else if (TSystem.IsKeyHoldRelease(65540))
			{
				pMenu.miniY  -= 3;
				if (pMenu.miniY < 0)
					pMenu.miniY = 0;
			}
			else if (TSystem.IsKeyHoldRelease(131328))
			{
				if (nTileH >= 40) {
					pMenu.miniY += 3;
					if (pMenu.miniY > nTileH - 40)
						pMenu.miniY = nTileH - 40;
				}

			}
		}
		else
		{
			byte[] pData = m_pHero.pWorldMap;
			int w = m_pHero.pWorldMap[0];
			int h = m_pHero.pWorldMap[1];
			int x = pMenu.worldX;
			int y = pMenu.worldY;
			// The world map bytes hold the width at index 0 and the height at index 1, then the
			// cells row by row from index 2. For example, with w = 9, cell (3, 2) is at 2 + 3 + 18
			// = 23.
			int n = pMenu.worldY * w;

			if (TSystem.IsKeyRelease(262160))
			{
				// The cursor moves two cells at a time, so map nodes sit on even cells and links
				// on the odd cells between them. A horizontal step needs 2 in the link cell, and a
				// vertical step needs 1. Left and down also need a non-zero target cell.
				if (x > 1 && pData[2 + x - 1 + n] == 2 && pData[2 + x - 2 + n] != 0)
					pMenu.worldX -= 2;
			}
			else if (TSystem.IsKeyRelease(524352))
			{
				if (x < w - 2 && pData[2 + x + 1 + n] == 2)
					pMenu.worldX += 2;
			}
			else if (TSystem.IsKeyRelease(65540))
			{
				if (y > 1 && pData[2 + x + n - w] == 1)
					pMenu.worldY -= 2;
			}
			else if (TSystem.IsKeyRelease(131328))
			{
				if (y < h - 2 && pData[2 + x + n + w] == 1 && pData[2 + x + n + (w << 1)] != 0)
					pMenu.worldY += 2;
			}
		}
	}

	static void Map_drawMiniMap()
	{
		ASprite pSpr = m_pHero.pSprShadow;
		int pPal = 7;
		int nAttr;
		int nAttrBak = 0;
		int w = 160;
		int h = 80;
		int x, y;
		int sx, sy;
		int hx = 0, hy = 0;
		boolean bHero = false;
		x = (nLCDW - w) >> 1;
		y = ((nLCDH - h) >> 1) + 9;
		// Each tile is a 2x2 square, so 80x40 tiles fill 160x80. A shorter map shrinks the box and
		// centres it; for example, nTileH 30 gives h 60 and y moves down by 10.
		int oh = nTileH << 1;
		if (oh < h) {
			h = oh;
			y += (80 - oh) >> 1;
		}

		cGame.setColor(48, 85, 173);
		cGame.fillRect(x, y, w, h);
		cGame.setColor(48, 85, 173);
		cGame.fillRect(x - 2, y - 24, 164, 24);
		cGame.fillRect(x - 2, y + h, 164, 5);
		cGame.fillRect(x - 5, y - 21, 5, h+23);
		cGame.fillRect(x + w, y - 21, 5, h+23);
		cGame.setColor(255, 255, 255);
		cGame.fillRect(x + 2, y - 21, 156, 18);
		cGame.fillRect(x, y - 19, 2, 14);
		cGame.fillRect(x + w - 2, y - 19, 2, 14);
		String pStr = pMap[nMapCurr - 1].name;
		int ox;
		ox = String_getWidth(pStr);
		drawString(pStr, x + 80 - (ox >> 1), y - 18, 0, PIC_FONT_SMALL, 0);
		cGame.Sprite_drawSprite(pSpr, pPal, 6, 0, x + 160 - 16, y - 18);
		cGame.Sprite_drawSprite(pSpr, pPal, 15, 0, x + 4, y - 20);

		// The clip is set before the width narrows, so it spans the full 162 px frame.
		cGame.setClip(x - 1, y - 1, 162, h + 2);

		int ow = nTileW << 1;
		if (ow < w) {
			w = ow;
			x += ((160 - ow) >> 1);
		}

		ox = x;
		int oy = y;
		ow = w;
		int oi = ow >> 1;
		oh = h;
		int oj = oh >> 1;
		cGame.setColor(0, 0, 0);
		cGame.fillRect(ox - 1, oy - 1, ow + 2, oh + 2);
		// w and h are now the exclusive end tiles of the view, capped at the map size.
		w = m_pMenu.miniX + 80;
		h = m_pMenu.miniY + 40;
		if (w > nTileW)
			w = nTileW;
		if (h > nTileH)
			h = nTileH;

		for (sy = m_pMenu.miniY; sy < h; sy++, y += 2)
		{
			for (x = ox, sx = m_pMenu.miniX; sx < w; sx++, x += 2)
			{
				nAttr = CLayerTile_nAttr[sy][sx] & 0x3f;

				// A tile is filled if it has an image (not 255), or if its attribute is in 20..59
				// and the tile before was not 60. nAttrBak is not reset at each row start, so the
				// last tile of one row affects the first tile of the next. Attribute 19 is never
				// filled.
				if (CLayerTile_nImg[sy][sx] != 255 || ((nAttr >= 20 && nAttr < 60) && nAttrBak != 60))
				{
					if (nAttr >= 20)
						cGame.setColor(252, 176, 2);
					else
						cGame.setColor(81, 77, 95);
					if (nAttr != 19)
					cGame.fillRect(x, y, 2, 2);
				}

				nAttrBak = nAttr;
			}
		}

		y = oy;
		// This second pass draws the markers over every filled square. The hero position in pixels
		// >> 4 gives its tile; for example, nX 100 is tile 6.
		for (sy = m_pMenu.miniY; sy < h; sy++, y += 2)
		{
			for (x = ox, sx = m_pMenu.miniX; sx < w; sx++, x += 2)
			{
				nAttr = CLayerTile_nAttr[sy][sx] & 0x3f;

				if (nAttr == 51)
                    cGame.Sprite_drawSprite(pSpr, pPal, 7, 0, x, y + 1);
				else if (nAttr >= 55 && nAttr <= 58)
                    cGame.Sprite_drawSprite(pSpr, pPal, 10, 0, x, y + 1);

				if (sx == (s_hero.nX >> 4) && sy == (s_hero.nY >> 4))
				{
					bHero = true;
					hx = x;
					hy = y + 1;
				}
			}
		}

		// The hero is drawn last so no marker covers it.
		if (bHero)
                    cGame.Sprite_drawSprite(pSpr, pPal, 9, 0, hx, hy + 1);
		if (m_pMenu.miniX > 0)
                    cGame.Sprite_drawSprite(pSpr, pPal, 11, m_pMenu.nMenu6, ox, oy + (oh >> 1));
		if (m_pMenu.miniX < nTileW - 80)
                    cGame.Sprite_drawSprite(pSpr, pPal, 12, m_pMenu.nMenu6, ox + ow, oy + (oh >> 1));
		if (m_pMenu.miniY > 0)
                    cGame.Sprite_drawSprite(pSpr, pPal, 13, m_pMenu.nMenu6, ox + (ow >> 1), oy);
		if (m_pMenu.miniY < nTileH - 40)
                    cGame.Sprite_drawSprite(pSpr, pPal, 14, m_pMenu.nMenu6, ox + (ow >> 1), oy + oh);

		// nMenu6 cycles 0..15 and serves as the arrow animation frame.
		if (++m_pMenu.nMenu6 > 15)
			m_pMenu.nMenu6 = 0;

		cGame.setClipNormal();
	}

	static void Map_drawWorldMap()
	{
		ASprite pSpr = m_pHero.pSprShadow;
		int pPal = 7;
		int nAni = 0;
		byte[] pData = m_pHero.pWorldMap;
		int[] nMap = pQuest[(Status.m_pQuest[m_pMenu.key13][m_pMenu.nMenu3]).m_nQuestNum].m_nMap;
		int w, h;
		int x, y;
		int ox, oy;
		int[] qx = new int[6];
		int[] qy = new int[6];
		int nq = 0;
		int i, j, skip;
		int n = 0;
		// The cell value minus 1 indexes pMap.
		int nCurrMap = pData[2 + m_pMenu.worldX + m_pMenu.worldY * pData[0]] - 1;
		boolean bLeft = false;
		boolean bRight = false;
		boolean bUp = false;
		boolean bDown = false;
		m_pMenu.bRefresh = true;
		w = 160;
		h = 130;
		x = (nLCDW - w) >> 1;
		y = ((nLCDH - h) >> 1) + 9;
		if (m_pMenu.nMenu4 == 13)
		{
			y -= 8;
			n = 13;
		}

		int alpha = m_pMenu.nMenu1 == 12 ? 1 : 4;
		cGame.fillRectAlpha(x, y, w, h, 0, 0, 0, alpha);
		cGame.setColor(48, 85, 173);
		cGame.fillRect(x - 2, y - 24, 164, 24);
		cGame.fillRect(x - 2, y + h, 164, n + 5);
		cGame.fillRect(x - 5, y - 21, 5, n + 153);
		cGame.fillRect(x + w, y - 21, 5, n + 153);

		if (m_pMenu.nMenu4 == 13)
		{
			cGame.drawString(m_pMenu.m_pStr[232],x + 10 + 12, y + h + 3, 0);
			cGame.Sprite_drawSprite(m_pMenu.m_pSprMain, pPal, 29, 0, x + 10, y + h + 16);
		}

		cGame.setColor(255, 255, 255);
		cGame.fillRect(x + 2, y - 21, 156, 18);
		cGame.fillRect(x, y - 19, 2, 14);
		cGame.fillRect(x + w - 2, y - 19, 2, 14);
		String pStr = pMap[nCurrMap].name;
		cGame.drawString(pStr, x + 80 - (String_getWidth(pStr) >> 1), y - 19 + 2, 0, PIC_FONT_SMALL, 0);
		cGame.Sprite_drawSprite(pSpr, pPal, 6, 0, x + 160 - 16, y - 18);
		cGame.Sprite_drawSprite(pSpr, pPal, 15, 0, x + 4, y - 20);
		cGame.setClip(x, y, w, h);
		ox = x;
		oy = y;
		// Each cell is 14 px and the view is 160 wide. Near the left edge the map pins at an
		// offset of 13, and past i it pins to the right edge. Otherwise the cursor is centred at
		// 80 and arrows show on both sides. For example, with width 21, i = 214, and worldX 10
		// gives 140, so the cursor lands at ox + 80.
		i = pData[0] * 14 - 80;
		j = w >> 1;
		x = m_pMenu.worldX * 14;
		if (x < j)
		{
			x = ox + 13;
			bRight = true;
		}
		else if (x > i)
		{
			x = ox - i + 80;
			bLeft = true;
		}
		else
		{
			x = ox - (x - 80);
			bRight = true;
			bLeft = bRight;
		}

		// This is the same rule vertically, with half the height being 65.
		i = pData[1] * 14 - 65;
		j = h >> 1;
		y = m_pMenu.worldY * 14;
		if (y < j)
		{
			y = oy + 13;
			bDown = true;
		}
		else if (y > i)
		{
			y = oy - i + 65;
			bUp = true;
		}
		else
		{
			y = oy - (y - 65);
			bDown = true;
			bUp = bDown;
		}

		// origin of the scrolled map
		ox = x;
		oy = y;
		skip = 2;
		j = 0;
		// The cursor frame alternates between 0 and 1 on each draw.
		int nFrame = m_pMenu.nMenu6 & 1;
		do
		{
			i = 0;
			// skip is never reset per row, so it keeps walking the cells in order and always
			// equals 2 + i + j * width.
			for (x = ox; i < pData[0]; skip++, x += 14, i++)
			{
				if (pData[skip] != 0)
				{
					// In quest mode, node cells whose code is in nMap (at most 6 entries, ending
					// at a 0) get a marker. Each cell is recorded once.
					if (m_pMenu.nMenu4 == 13 && (i & 1) == 0 && (j & 1) == 0)
					{
						int nMapCode = pData[i + 2 + pData[0] * j];
						for (int k = 0; k < 6 && nMap[k] != 0; k++)
						{
							if (nMapCode == nMap[k])
							{
								qx[nq] = x;
								qy[nq] = y;
								nq++;
								break;
							}
						}
					}

					// The cursor cell picks the animated icon and even/even cells pick a node
					// icon. Link cells use sprite value + 26, and value 3 draws two sprites 14 px
					// apart.
					if (i == m_pMenu.worldX && j == m_pMenu.worldY)
					{
						if (pData[skip] == 2)
							nAni = 17;
						else if (pData[skip] == 23)
							nAni = 19;
						else if (pData[skip] == 61)
							nAni = 21;
						else if (pData[skip] == 68)
							nAni = 23;
						else
							nAni = 24;
					}
					else if ((i & 1) == 0 && (j & 1) == 0)
					{
						if (pData[skip] == 2)
							n = 16;
						else if (pData[skip] == 23)
							n = 18;
						else if (pData[skip] == 61)
							n = 20;
						else if (pData[skip] == 68)
							n = 22;
						else
							n = 25;

						cGame.Sprite_drawSprite(pSpr, pPal, n, 0, x, y);
					}
					else
					{
						if (pData[skip] == 3)
						{
							cGame.Sprite_drawSprite(pSpr, pPal, 29, 0, x, y + 14);
							cGame.Sprite_drawSprite(pSpr, pPal, 27, 0, x, y);
						}
						else
							cGame.Sprite_drawSprite(pSpr, pPal, pData[skip] + 26, 0, x, y);
					}
				}
			}

			y += 14;
		} while (++j < pData[1]);

		// The cursor is drawn after the grid and quest markers after the cursor, so each stays on
		// top.
		cGame.Sprite_drawSprite(pSpr, pPal, nAni, nFrame, ox + m_pMenu.worldX * 14, oy + m_pMenu.worldY * 14);

		for (i = 0; i < nq; i++)
                    cGame.Sprite_drawSprite(m_pMenu.m_pSprMain, pPal, 29, 0, qx[i], qy[i]);

		// The arrows use the box origin recomputed: it moves 33 down when nMenu1 is not 12 and 8
		// up in quest mode.
		x = (nLCDW - w) >> 1;
		y = ((nLCDH - h) >> 1) + 9;
		if (m_pMenu.nMenu1 != 12)
			y += 33;
		if (m_pMenu.nMenu4 == 13)
			y -= 8;
		if (bLeft)
                    cGame.Sprite_drawSprite(pSpr, pPal, 11, m_pMenu.nMenu6, x, y + 65);
		if (bRight)
                    cGame.Sprite_drawSprite(pSpr, pPal, 12, m_pMenu.nMenu6, x + w - 1, y + 65);
		if (bUp)
                    cGame.Sprite_drawSprite(pSpr, pPal, 13, m_pMenu.nMenu6, x + 80, y);
		if (bDown)
                    cGame.Sprite_drawSprite(pSpr, pPal, 14, m_pMenu.nMenu6, x + 80, y + h - 1);
		if (++m_pMenu.nMenu6 > 15)
			m_pMenu.nMenu6 = 0;
		cGame.setClipNormal();
	}

		private static void LoadPicFonts(int iFont) {
			// The index is taken relative to PIC_FONT_SMALL.
			iFont = iFont - PIC_FONT_SMALL;
			if (PIC_FONTS > iFont) {
				InputStream is = null;
				try {
					is = Util.GetResourceAsStream(PIC_FONTS_FILENAME[iFont]);
					s_picFonts[iFont] = new PicFont();
					s_picFonts[iFont].load(is);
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
			// The line height is the glyph size plus 2 px, stored per font for getCHAR_H.
			CHAR_H_SC[iFont] = (byte) (1 + 1 + s_picFonts[getPicFonts(iFont)].fontSize());
		}

		/**
		 * This clamps the id into 0..PIC_FONTS-1; for example, -1 becomes 0.
		 */
		public static final int getPicFonts(int fontId) {
			if (fontId < 0) {
				fontId = 0;
			} else if (fontId >= PIC_FONTS) {
				fontId = PIC_FONTS - 1;
			}
			return fontId;
		}

		static final byte getCHAR_H(int font)
		{
			return CHAR_H_SC[font];
		}

		
		private static final void drawText(String str, int x, int y, int anchor, int font, int pal)
		{
			drawText(s_g, str, 0, str.length(), x, y, anchor, font, pal);
		}

		public static void drawText(Graphics g, String str, int st, int end, int x, int y,
				int anchor, int font, int pal) {
			int iFont = getPicFonts(font);
			s_picFonts[iFont].setColor(pal);
			drawText(g, str, st, end, x, y, anchor, font);
		}

		public static void drawText(Graphics g, String str, int st, int end, int x, int y, int anchor,
				int font) {
			int iFont = getPicFonts(font);
			int str_h = 1 + 1 + s_picFonts[iFont].fontSize(), str_m_h = str_h - 1;
			// Only the st..end part is measured, and its width is kept in _last_text_len.
			int str_w = getImageStringLen_sc(str.substring(st, end), iFont);
			_last_text_len = str_w;

			// anchor bits: 8 right, 1 horizontal centre, 0x20 bottom, 2 vertical centre
			if ((anchor & 8) != 0) {
				x -= (str_w);
			} else if ((anchor & 1) != 0) {
				x -= (str_w >> 1);
			}
			if ((anchor & 0x20) != 0) {
				y -= (str_h);
			} else if ((anchor & 2) != 0) {
				// Vertical centring uses the height minus 1: a size of 10 gives str_h 12, so the
				// text moves up 5.
				y -= (str_m_h >> 1);
			}
			char ch = '\0';
			for (int i = st; i < end; i++) {
				ch = str.charAt(i);
				if (ch == '\n') {
					continue;
				} else if (ch == '\\') {
					// a backslash and a digit switch the palette
					i++;
					// The digit is read as its character minus '0'. Both characters are consumed,
					// but only values below 8 change the colour.
					int setPal = str.charAt(i) - 48;
					if (setPal < 8)
						s_picFonts[iFont].setColor(setPal);
					continue;
				} else if (ch == ' ') {
					// A space adds only its fixed width, with no 2 px gap.
					x += CHAR_W_FIX_SC[iFont];
					continue;
				} else {
					s_picFonts[iFont].drawChar(g, ch, x, y);
					// The advance is the glyph width plus 2 px, the same as getImageStringLen_sc,
					// so anchoring matches.
					x += 2 + s_picFonts[iFont].charWidth(ch);
				}
			}
		}

		private static int getCharOffset_sc(char ch) {
			// This always looks up font 0, whatever font is in use.
			return s_picFonts[0].charIndex(ch);
		}


		private static int getImageStringLen_sc(String str, int type) {
			int len = 0;
			int strlen = str.length();
			int iFont = getPicFonts(type);

			for (int i = 0; i < strlen; i++) {
				char ch = str.charAt(i);
				int charWidth;
				// A backslash and the character after it add no width.
				if (ch == '\\') {
					i++;
				} else if (ch == ' ' || ch == '^' || ch == '|' || ch == '~' || ch == '$') {
					charWidth = CHAR_W_FIX_SC[iFont];
					len += charWidth;
				} else {
					len += 2 + s_picFonts[iFont].charWidth(ch);
				}
			}

			return len;
		}

		private static final int getFrameWidth_sc(int font, char ch) {
			int iFont = getPicFonts(font);
			return s_picFonts[iFont].charWidth(ch);
		}

		private static final int getImageStringLen(String str, int type) {
			return getImageStringLen_sc(str, type);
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
		CLayerUI_nBuf = new int[is[0]][is[1]];
	}

	static void drawNumberUI(Image pImg, int x, int y, int num, int nArray) {
		int dx = 6;
		int sx = 183;
		int sy = 8 + 4 * 8;

		int n, dec;
		if (num > 99999999) {
			n = 9;
			dec = 100000000;
		} else if (num > 9999999) {
			n = 8;
			dec = 10000000;
		} else if (num > 999999) {
			n = 7;
			dec = 1000000;
		} else if (num > 99999) {
			n = 6;
			dec = 100000;
		} else if (num > 9999) {
			n = 5;
			dec = 10000;
		} else if (num > 999) {
			n = 4;
			dec = 1000;
		} else if (num > 99) {
			n = 3;
			dec = 100;
		} else if (num > 9) {
			n = 2;
			dec = 10;
		} else {
			n = 1;
			dec = 1;
		}
		// nArray 1 right-aligns the number at x and 2 centres it. For 345 with nArray 1: n = 3,
		// dec = 100, and x moves left by 12.
		if (nArray == 1) {
			x -= (n - 1) * dx;
		} else if (nArray == 2) {
			x -= ((n - 1) * dx) >> 1;
		}
		// digits are 5 pixels wide in the UI image, drawn 6 pixels apart
		do {
			// n is reused here as the current digit, which selects its 5-pixel cell.
			n = num / dec;
			drawRegion(pImg, x, y, 5, 7, sx + n * 5, sy, 0);
			num -= n * dec;
			dec /= 10;
			x += dx;
		} while (dec > 0);
	}

	static void Layer_drawUIFace(int x, int y, boolean bLevel) {
		Image pImg;
		int n;
		pImg = CLayerUI_pImg;
		if (bLevel) {
			drawRegion(pImg, x + 1 + 1, y + 26, 44, 12, 196, 49, 0);
		}
		n = s_hero.nClass;
		// Class 0 draws no icon; class n uses the cell at (n - 1) * 15.
		if (n != 0) {
			drawRegion(pImg, x, y + 26 - 3, 15, 15, (n - 1) * 15, 46, 0);
		}
		n = m_pStatus.m_nLevel;
		drawNumberUI(pImg, x + 28, y + 29, n, 0);
		
		pImg = CLayerUI_pImgFace;
		drawImage(pImg, x, y + 26 - CLayerUI_pImgFace.getHeight(), 0);
	}
	

	void Layer_drawUI1(boolean bView) {
		int tx, ty, m, h;
		Image pImg;

		int x = 0;
		int y = CLayerUI_nY;
		pImg = CLayerUI_pImg;
		// extra width of the screen beyond the UI image
		int dw = nLCDW - pImg.getWidth();

		final int dx1 = 37;
		final int dx2 = 123;
		final int dy = 42;
		tx = x + 49;
		// Tiles the middle strip in 37-pixel steps until it reaches the right cap at nLCDW - 123.
		// It always draws at least once.
		for (;;) {
			drawRegion(pImg, tx, y, dx1, 0, 49, 0, 0);

			tx += dx1;
			if (tx >= (nLCDW - dx2)) {
				break;
			}
		}

		// 血条
		drawRegion(pImg, x, y, 49, 0, 0, 0, 0);

		drawRegion(pImg, nLCDW - dx2, y, dx2, 0, 117, 0, 0);

		if (bView) {
			final int dx = 3;
			final int dy0 = 3;
			int dx0 = 114;
			int h0 = 5;

			m = CLayerUI_nMonHP1;
			// Needs CLayerUI_nMonHP2 non-zero. For 50 of 100 the bar is 57 of 114 pixels, drawn
			// leftward from dw + 237.
			m = (m * dx0) / CLayerUI_nMonHP2;
			if (m != 0) {
				tx = x + dw + 237;
				ty = y + dy0;

				drawRegion(pImg, tx, ty, 1, dx, 72, dy + 4, 0);

				for (int i = 1; i < (m - dx / 2 - 1); i++) {
					drawRegion(pImg, tx - i, ty, 1, dx, 71, dy + 4, 0);
				}
				h = h0;
				if (h > m) {
					h = m;
				}

				if (h != 0) {
					drawRegion(pImg, tx - m, ty, h, dx, 45, dy + 4, 0);
				}
			}
		}

		int dy5 = 6;
		final int dx0 = 70;

		tx = x + 48;
		ty = y + 5 + 3;

		// In a stage the bars stay full. Otherwise they scale by current/total, e.g. dw 0, 30 of
		// 60 HP gives 35 pixels, so the totals must be non-zero.
		m = dw + dx0;
		if (!m_pMenu.bStage) {
			m = m * m_pStatus.m_pStat[0].cStat/ m_pStatus.getTotalHP();
		}
		// A bar is a 1-pixel left cap, 1-pixel middle columns and an end cap up to 6 pixels wide,
		// trimmed for short bars.
		if (m != 0) {
			int i = 0;
			i *= 23;

			drawRegion(pImg, tx, ty, 1, dy5, i, 0, 0);
			for (i = 1; i < (m - 2); i++) {
				drawRegion(pImg, tx + i, ty, 1, dy5, 1, 0, 0);
			}
			h = 6;
			if (h > m) {
				h = m;
			}

			if (h != 0) {
				drawRegion(pImg, tx + 1 + m - h, ty, h, dy5, 23 - h, 0, 0);
			}
		}

		m = dw + dx0;
		if (!m_pMenu.bStage) {
			m = m * m_pStatus.m_pStat[1].cStat / m_pStatus.getTotalSP();
		}
		ty += 5 + 6;

		if (m != 0) {
			drawRegion(pImg, tx, ty, 1, dy5, 92, 0, 0);
			for (int i = 1; i < (m - 2); i++) {
				drawRegion(pImg, tx + i, ty, 1, dy5, 93, 0, 0);
			}

			h = 6;
			if (h > m) {
				h = m;
			}
			if (h != 0) {
				drawRegion(pImg, tx + 1 + m - h, ty, h, dy5, 115 - h, 0, 0);
			}
		}

		m = dw + dx0;
		if (!m_pMenu.bStage) {
			m = (m * m_pStatus.m_nExp[1]) / m_pStatus.m_nExp[2];
		}
		ty += 5 + 6;

		if (m != 0) {
			drawRegion(pImg, tx, ty, 1, dy5, 115, 0, 0);
			for (int i = 1; i < (m - 2); i++) {
				drawRegion(pImg, tx + i, ty, 1, dy5, 116, 0, 0);
			}
			h = 6;
			if (h > m) {
				h = m;
			}
			if (h != 0) {
				drawRegion(pImg, (tx + 1 + m) - h, ty, h, dy5, 138 - h, 0, 0);
			}
		}

		tx = x + 1 + 49;

		// 图标
		drawRegion(pImg, tx, y + 5, 15, 7, 138, 0, 0);
		drawRegion(pImg, tx, y + 5 + 5 + 6, 15, 7, 153, 0, 0);
		drawRegion(pImg, tx, y + 5 + 11 * 2, 15, 7, 168, 0, 0);

		// blinking notice while unspent skill points remain
		if (Status.m_nSkillPoint != 0 && ((nMainTimer & 0xF) < 8)) {
			// Shown 8 frames out of every 16.
			drawRegion(pImg, tx + 1, y - 8, 42, 9, 49, 52, 0);
		}
	}

	void Layer_drawUI() {
		int dy, m;
		int x = 0;

		dy = CLayerUI_nY;
		
		int nTimerQuest = 45 ;
		 int k;

		int index[] = { 12, 8, 8 };

		if (CLayerUI_nStr != 0) {

			if (CLayerUI_nMonHP1 >= 0 && (CLayerUI_nMonHP2 > 0)&&false) {

			} else {

				if (bPopup == false) {
					CLayerUI_nStrCount++;
				}

				// Each message shows for 45 frames, and the count is frozen while bPopup is set.
				// From frame 31 the last message's band shrinks from 18 to 4 pixels. An earlier
				// message instead slides down, with the next one drawn 14 pixels below it.
				if (CLayerUI_nStrCount <= nTimerQuest) {
					k = 0;
					m = 18;
					if ((CLayerUI_nStrCount >= 31)
							&& (CLayerUI_nStrIndex == CLayerUI_nStr - 1)) {
						k = CLayerUI_nStrCount  - 31;
						m = 18  - k ;
					}
					CLayerUI_pStr = CLayerUI_pString[CLayerUI_nStrIndex];
					int tx = String_getWidth(CLayerUI_pStr, PIC_FONT_SMALL);
					int ty = dy - k;

					fillRectAlpha(x, 0, GAME_WIDTH, m, 0, 0, 0, 5);

					if (CLayerUI_nStrIndex != CLayerUI_nStr - 1
							&& CLayerUI_nStrCount >= 31) {
						ty += (CLayerUI_nStrCount  - 31);
					}
					drawString(CLayerUI_pStr, GAME_WIDTH - 6 * 7 - tx, ty + 6,
							0, PIC_FONT_SMALL, 1);

					// CLayerUI_nMonHP1 == -100 shows the extra line in slot 9, so CLayerUI_pString
					// needs at least 10 entries.
					if (CLayerUI_nMonHP1 == -100) {
						dy = ty + 1;
						x = 50;
						
						drawString(CLayerUI_pString[9],x, dy, 0,PIC_FONT_SMALL, 1);
						dy = CLayerUI_nY;
					}

					if (CLayerUI_nStrIndex != CLayerUI_nStr - 1
							&& CLayerUI_nStrCount >= 31) {
						CLayerUI_pStr = CLayerUI_pString[CLayerUI_nStrIndex + 1];
						tx = String_getWidth(CLayerUI_pStr) - 5;
						ty += 7 * 2;
						drawString(CLayerUI_pStr, GAME_WIDTH - 6 * 7 - tx,
								ty + 1, 0, PIC_FONT_SMALL, 1);
					}

				}
				// After the last message, CLayerUI_nStr is zeroed, which stops the queue. Slot 9
				// and the -100 marker in CLayerUI_nMonHP1 are cleared after every message.
				if (CLayerUI_nStrCount == nTimerQuest) {
					CLayerUI_nStrCount = 0;
					if (++CLayerUI_nStrIndex >= CLayerUI_nStr) {
						CLayerUI_nStrIndex = 0;
						CLayerUI_nStr = 0;
					}
					CLayerUI_nMonHP1 = 0;
					CLayerUI_pString[9] = null;
				}
			}
		}

		if (m_pMenu.m_pTip != null && pScriptData == null) {
			if (CEffectScreen_nType < 100
					|| CEffectScreen_nType > 109)
			{
				// scrolling tip text; the band shrinks once the text has left the screen
				int tx = GAME_WIDTH - 30;
				int s = 2;
				tx -= nMainTimer * s;
				// m is the right end of the text. Once it is past the left edge, the band height
				// is 17 - |m|/2; for m = -10 that gives 12. The tip is dropped when this goes
				// negative, from m = -36 on.
				m = tx + String_getWidth(m_pMenu.m_pTip) - 5;
				if (m >= 0) {
					fillRectAlpha(0, 22, GAME_WIDTH, 17,
							0, 0, 0, 3);
					drawString(m_pMenu.m_pTip, tx, 26, 0,
							PIC_FONT_SMALL, 1);
				} else {
						k = 17 - (Util.ABS(m) >> 1);
						if (k < 0) {
							k = 0;
							m_pMenu.m_pTip = null;
						}
						fillRectAlpha(0, 22, GAME_WIDTH, k,
								0, 0, 0, 3);
				}
			}

			dy = CLayerUI_nY;
		}

		int i = 1;

		m = 0;
		// Slot k is drawn at row i, which counts down, so slot 1 sits lowest (y = 40 + (n-1)*14)
		// and the last slot at y = 40. CLayerUI_nStrItem shrinks inside the loop but i does not,
		// so every entry is still drawn this frame.
		for (i = CLayerUI_nStrItem, k = 1; i > 0; i--, k++) {
			if (--CLayerUI_nCount[k] == 0) {
				CLayerUI_nStrItem--;
				if (CLayerUI_nStrItem > 0) {
					m = k + 1;
				}
			}
			x = 5;
			int index2 = PIC_FONT_SMALL;
			int index3 = 0;

			// outlined item text
			dy = 40 + (i - 1) * 14;
			drawString(CLayerUI_pString[k], x - 1, dy, 0, index2, index3);
			drawString(CLayerUI_pString[k], x + 1, dy, 0, index2, index3);

			drawString(CLayerUI_pString[k], x, dy - 1, 0, index2, index3);
			drawString(CLayerUI_pString[k], x, dy + 1, 0, index2, index3);

			drawString(CLayerUI_pString[k], x, dy, 0, index2, 6);
		}
		// m is one past the last slot that expired. Slots from m onward move down to slot 1, so
		// this assumes slots expire in slot order.
		if (m != 0) {
			for (i = 0; i < CLayerUI_nStrItem; i++) {
				CLayerUI_pString[i + 1] = CLayerUI_pString[m + i];
				CLayerUI_nCount[i + 1] = CLayerUI_nCount[m + i];
				CLayerUI_nItemColor[i + 1] = CLayerUI_nItemColor[m + i];
			}
		}

		// Cooldowns and buff timers only run while no popup or screen effect is active. The skill
		// rows hold 12, 8 and 8 entries.
		if (!bPopup) {
			if (CEffectScreen_nType == 0) {
				for (i = 0; i < 3; i++) {
					for (int j = 0; j < index[i]; j++) {
						if (Status.m_pSkillCoolTime[i][j] != 0) {
							Status.m_pSkillCoolTime[i][j]--;
						}
					}
				}

				if (Status.m_nPortionCoolTime > 0) {
					Status.m_nPortionCoolTime--;
				}
				

				for (i = 0; i < 6; i++) {
					if (CLayerUI_nBuf[i][1] > 0) {
						if (--CLayerUI_nBuf[i][1] == 0) {

							CLayerUI_nBuf[i][0] = 0;
							// With the buff cleared, current HP and SP are cut back so they never
							// exceed the totals.
							if(m_pStatus.m_pStat[0].cStat > m_pStatus.getTotalHP())
								 m_pStatus.m_pStat[0].cStat  = m_pStatus.getTotalHP();
							if(m_pStatus.m_pStat[1].cStat > m_pStatus.getTotalSP())
								 m_pStatus.m_pStat[1].cStat  = m_pStatus.getTotalSP();
							CLayerUI_nBufNum--;

						}
					}
				}

			}
		}

		if (CLayerBack_nTimer > 0) {
			i = CLayerBack_nTimer - 1;
			// CLayerBack_nQuest holds the quest index plus one, so 0 means none. A quest without a
			// time limit and outside 90..100 queues a 50-frame banner when the current one ends.
			if (--CLayerBack_nTimer == 0 && CLayerBack_nQuest > 0) {
				int Quest = CLayerBack_nQuest - 1;
				if (pQuest[Quest].m_nTimeLimit == 0
						&& !(Quest >= 90 && Quest <= 100)) {
						CLayerBack_pStr = m_pMenu.m_pStr[301]+ pQuest[Quest].name + m_pMenu.m_pStr[131];
					CLayerBack_nTimer = 50;
					CLayerBack_nQuest = 0;

				}

			}
			Sprite_drawSprite(m_pMenu.m_pSprMain, m_pMenu.m_pPal, 86, 0, GAME_WIDTH_HALF, 35);
			drawString(CLayerBack_pStr, GAME_WIDTH_HALF,
					44, 1,PIC_FONT_SMALL, 1);

			// Undoes this frame's decrement, so the banner pauses while a screen effect runs.
			if (CEffectScreen_nType != 0) {
				CLayerBack_nTimer++;
			}

		}
	}

	void updateNewUI() {
		int t = 0;
		// While the touch key is released, the rest of the UI update is skipped for this frame.
		if (TSystem.IsTouchKeyRelease(257)) {
			if (GameLive.isLogin()) {
				MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
			} else {
				AccountManager.init();
				AccountManager.isCallFromMenu = false;
				switchState(12);
			}
		} else {
		updateGameDircetion();

		s_Sprite[9].update();
		
		// A new action is only chosen once the current animation has ended.
		if (s_Sprite[9].isEnd()) {
			
			if (s_ui2_switch && (TSystem.IsKeyRelease(1048608) || (s_Sprite[9].getActionIdx() != 18 && s_Sprite[9]
					.getActionIdx() != 19))) {
				t = 19;
			} else if (s_ui2_switch) {
				t = 18;
			}else if (s_ui2_talk && (TSystem.IsKeyRelease(1048608) || (s_Sprite[9].getActionIdx() != 20 && s_Sprite[9]
					.getActionIdx() != 21))) {
				t = 21;
				s_ui2_talk = false;
			} else if (s_ui2_talk) {
				t = 20;
				s_ui2_talk = false;
			} else {		
				if (TSystem.IsKeyRelease(1048608)) {
					t = 8;
				} else {
					t = 7;
				}
			}
			s_Sprite[9].setAction(t);
		}

		if (s_skillKeyIsEffect) {
			for (int i = 0; i < 5; i++) {
				s_Sprite[i + 4].update();

				if (s_Sprite[i + 4].isEnd()) {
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

					default: {

						break;
					}
					}

					if (iskeypressed) {
						t = 10;
					} else {
						t = 9;
					}

					s_Sprite[i + 4].setAction(t);

				}
			}
		}
		
		s_Sprite[11].update();
		if (s_Sprite[11].getActionIdx() == 13) {
			if (s_Sprite[11].isEnd()) {
				s_Sprite[11].setAction(11);
			}
		}

		s_Sprite[13].update();
		
		// HP and SP bars are 65 pixels and experience 51; 40 of 80 HP gives 32. The divisors must
		// be non-zero.
		s_UI_HP_len = ((m_pStatus.m_pStat[0].cStat)
				* 65 / (m_pStatus.getTotalHP()));
		s_UI_SP_len = ((m_pStatus.m_pStat[1].cStat)
				* 65 / (m_pStatus.getTotalSP()));
		s_UI_Exp_len = ((m_pStatus.m_nExp[1])
				* 51 / (m_pStatus.m_nExp[2]));
		
		

		// Below a third of total HP the warning animation plays.
		if (m_pStatus.m_pStat[0].cStat < (m_pStatus.getTotalHP() / 3)) {
			s_Sprite[13].setAction(16, false);

		} else {
			s_Sprite[13].setAction(15, false);
		}
		
		if (s_isLevelUp) {
			s_Sprite[27].update();

			// The score is submitted once, when the level-up animation finishes.
			if (s_Sprite[27].isEnd()) {
				MainActivity.submitScore();
				s_isLevelUp = false;
			}
		}

		}
	}

	void updateUI() {
		int t = 0;

		updateGameDircetion();

		// Unlike updateNewUI, this sets the action every call without waiting for the animation to
		// end.
		if (s_ui2_switch && (TSystem.IsKeyRelease(1048608) || (s_Sprite[9].getActionIdx() != 18 && s_Sprite[9]
				.getActionIdx() != 19))) {
			t = 7;
		} else if (s_ui2_switch) {
			t = 7;
		}else if (s_ui2_talk && (TSystem.IsKeyRelease(1048608) || (s_Sprite[9].getActionIdx() != 20 && s_Sprite[9]
				.getActionIdx() != 21))) {
			t = 6;
			s_ui2_talk = false;
		} else if (s_ui2_talk) {
			t = 6;
			s_ui2_talk = false;
		} else {		
			if (TSystem.IsKeyRelease(1048608)) {
				t = 5;
			} else {
				t = 5;
			}
		}

		s_Sprite[9].setAction(t);
		
		s_UI_HP_len = ((m_pStatus.m_pStat[0].cStat)
				* 65 / (m_pStatus.getTotalHP()));
		s_UI_SP_len = ((m_pStatus.m_pStat[1].cStat)
				* 65 / (m_pStatus.getTotalSP()));
		s_UI_Exp_len = ((m_pStatus.m_nExp[1])
				* 51 / (m_pStatus.m_nExp[2]));

		if (s_isLevelUp) {
			s_Sprite[27].update();

			if (s_Sprite[27].isEnd()) {
				MainActivity.submitScore();
				s_isLevelUp = false;
			}
		}
	
	}

    void drawNewUI() {
        if (s_skillKeyIsEffect) {
            for (int i = 0; i < 5; i++) {
                s_Sprite[4 + i].draw(s_g, s_skillPosX, 42 + i * 48, (byte) 0);
            }
        }
        int nClass = s_hero.nClass;
        // Hotkeys come in blocks of five per class: class 1 uses hotkeys 0-4 and icons 25-29,
        // class 2 uses hotkeys 5-9 and icons 30-34. Class 0 would give -5, which is why hotkey
        // lookups sit behind the nClass != 0 check.
        int nClassPos = (nClass - 1) * 5;
        int nClassPos2 = 25 + nClassPos;
        int nClassItemPos = SCREEN_WIDTH - 47;
        int nClassItemPos2 = 42;
        for (int i = 0; i < 5; i++) {
            // Slot 0 goes at the bottom (y 42 + 192 = 234) and slot 4 at the top (y 42). This is
            // the reverse of the effect sprites above, where sprite 4+i sits at 42 + i*48.
            int nKeyNumPos = (4 - i) * 48;
            if (s_hero.nClass != 0) {
                if (Status.m_pHotKey[i + nClassPos].m_nType == 0) {
                    // An empty hotkey slot skips the rest of the loop body, including the dimming
                    // for hero state 1.
                    continue;
                } else {
                    drawImage(Item.m_pImgIcon[nClassPos2 + i], nClassItemPos, nClassItemPos2 + nKeyNumPos, Graphics.HCENTER | Graphics.VCENTER);
                    if (Status.m_pHotKey[i + nClassPos].m_nType == 5 || Status.m_pHotKey[i + nClassPos].m_nType == 4) {
                        // Types 4 and 5 read a stack count from item page 1, so m_nNum must be a
                        // valid index there.
                        Item p = Status.m_pItem[1][Status.m_pHotKey[i + nClassPos].m_nNum];
                        m_pMenu.drawNumberMini(nClassItemPos + 6, (nClassItemPos2 + nKeyNumPos + 6), p.m_nNum, 0);
                    }
                    if (Status.m_pHotKey[i + nClassPos].m_nType == 6) {
                        Menu.Popup_drawCoolTime(nClassItemPos, nClassItemPos2 + nKeyNumPos, nClass, i, true);
                    } else {
                        Menu.Popup_drawCoolTime(nClassItemPos, nClassItemPos2 + nKeyNumPos, nClass, i, false);
                    }
                }
            }
            if (s_hero.nState == 1) {
                // Reached for every slot when nClass is 0, because the hotkey check is skipped in
                // that case.
                fillRectAlpha(nClassItemPos + nKeyNumPos, 60, 18, 18, 0, 0, 0, 3);
            }
        }
        drawGameDirection();
        s_Sprite[9].draw(s_g, SCREEN_WIDTH - 92, SCREEN_HEIGHT - 56, (byte) 0);
        s_Sprite[10].draw(s_g, SCREEN_WIDTH_HALF, (SCREEN_HEIGHT - 24), (byte) 0);
        drawImage(CLayerUI_pImgFace, SCREEN_WIDTH_HALF + 4, SCREEN_HEIGHT - 24 - 2, Graphics.HCENTER | Graphics.VCENTER);
        s_Sprite[11].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 24, (byte) 0);
        // The clip starts s_UI_HP_len pixels left of the HP bar anchor, so the bar shows that many
        // pixels leftward from the anchor. A length of 0 hides it.
        setClip(SCREEN_WIDTH_HALF - 97 - s_UI_HP_len, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        s_Sprite[13].draw(s_g, SCREEN_WIDTH_HALF - 97, SCREEN_HEIGHT_HALF + 131, (byte) 0);
        // The SP bar is revealed rightward: the clip ends s_UI_SP_len pixels past its anchor.
        setClip(0, 0, SCREEN_WIDTH_HALF + 31 + s_UI_SP_len, SCREEN_HEIGHT);
        s_Sprite[14].draw(s_g, SCREEN_WIDTH_HALF + 31, SCREEN_HEIGHT_HALF + 131, (byte) 0);
        setClip(0, 0, SCREEN_WIDTH_HALF + 18 + s_UI_Exp_len, SCREEN_HEIGHT_HALF + 150);
        s_Sprite[23].draw(s_g, SCREEN_WIDTH_HALF + 18, SCREEN_HEIGHT_HALF + 150, (byte) 0);
        // Restore the full clip. Without this, the level digits and everything drawn later would
        // be cut by the bar clip.
        setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        int nLev = m_pStatus.m_nLevel;
        // Each digit is drawn with action 11 + digit. Sprite 24 always shows the ones digit, 25
        // the tens and 26 the hundreds. Example: level 47 puts 7 at x-offset +2 and 4 at -2. Level
        // 123 puts 3 at +4, 2 at 0 and 1 at -4.
        if (nLev < 10) {
            s_Sprite[24].setAction(11 + nLev);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 27, SCREEN_HEIGHT_HALF + 148, (byte) 0);
        } else if (nLev < 100) {
            // In this branch nLev_First holds the tens digit. In the three-digit branch below it
            // holds the ones digit.
            int nLev_Second = nLev % 10;
            int nLev_First = nLev / 10;
            s_Sprite[24].setAction(11 + nLev_Second);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 27 + 2, SCREEN_HEIGHT_HALF + 148, (byte) 0);
            s_Sprite[25].setAction(11 + nLev_First);
            s_Sprite[25].draw(s_g, SCREEN_WIDTH_HALF - 27 - 2, SCREEN_HEIGHT_HALF + 148, (byte) 0);
        } else {
            // nLev / 100 stays a single digit only while the level is below 1000.
            int nLev_Third = nLev / 100;
            nLev %= 100;
            int nLev_Second = nLev / 10;
            int nLev_First = nLev % 10;
            s_Sprite[24].setAction(11 + nLev_First);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 27 + 4, SCREEN_HEIGHT_HALF + 148, (byte) 0);
            s_Sprite[25].setAction(11 + nLev_Second);
            s_Sprite[25].draw(s_g, SCREEN_WIDTH_HALF - 27, SCREEN_HEIGHT_HALF + 148, (byte) 0);
            s_Sprite[26].setAction(11 + nLev_Third);
            s_Sprite[26].draw(s_g, SCREEN_WIDTH_HALF - 27 - 4, SCREEN_HEIGHT_HALF + 148, (byte) 0);
        }
        if (s_isLevelUp) {
            s_Sprite[27].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 24, (byte) 0);
        }
        s_Sprite[15].draw(s_g, SCREEN_WIDTH_HALF - 221, SCREEN_HEIGHT_HALF - 123, (byte) 0);
    }

    /**
     * Same layout as drawNewUI, with two differences: the HP clip starts 65 pixels further right,
     * and the Exp clip runs to the full screen height.
     */
    void drawSmallUI() {
        if (s_skillKeyIsEffect) {
            for (int i = 0; i < 5; i++) {
                s_Sprite[4 + i].draw(s_g, s_skillPosX, 42 + i * 48, (byte) 0);
            }
        }
        int nClass = s_hero.nClass;
        int nClassPos = (nClass - 1) * 5;
        int nClassPos2 = 25 + nClassPos;
        int nClassItemPos = SCREEN_WIDTH - 47;
        int nClassItemPos2 = 42;
        for (int i = 0; i < 5; i++) {
            int nKeyNumPos = (4 - i) * 48;
            if (s_hero.nClass != 0) {
                if (Status.m_pHotKey[i + nClassPos].m_nType == 0) {
                    continue;
                } else {
                    drawImage(Item.m_pImgIcon[nClassPos2 + i], nClassItemPos, nClassItemPos2 + nKeyNumPos, Graphics.HCENTER | Graphics.VCENTER);
                    if (Status.m_pHotKey[i + nClassPos].m_nType == 5 || Status.m_pHotKey[i + nClassPos].m_nType == 4) {
                        Item p = Status.m_pItem[1][Status.m_pHotKey[i + nClassPos].m_nNum];
                        m_pMenu.drawNumberMini(nClassItemPos + 6, (nClassItemPos2 + nKeyNumPos + 6), p.m_nNum, 0);
                    }
                    if (Status.m_pHotKey[i + nClassPos].m_nType == 6) {
                        Menu.Popup_drawCoolTime(nClassItemPos, nClassItemPos2 + nKeyNumPos, nClass, i, true);
                    } else {
                        Menu.Popup_drawCoolTime(nClassItemPos, nClassItemPos2 + nKeyNumPos, nClass, i, false);
                    }
                }
            }
            if (s_hero.nState == 1) {
                fillRectAlpha(nClassItemPos + nKeyNumPos, 60, 18, 18, 0, 0, 0, 3);
            }
        }
        drawGameDirection();
        s_Sprite[9].draw(s_g, SCREEN_WIDTH - 92, SCREEN_HEIGHT - 56, (byte) 0);
        s_Sprite[10].draw(s_g, SCREEN_WIDTH_HALF, (SCREEN_HEIGHT - 24), (byte) 0);
        drawImage(CLayerUI_pImgFace, SCREEN_WIDTH_HALF + 4, SCREEN_HEIGHT - 24 - 2, Graphics.HCENTER | Graphics.VCENTER);
        s_Sprite[11].draw(s_g, SCREEN_WIDTH_HALF, (SCREEN_HEIGHT - 24), (byte) 0);
        setClip(SCREEN_WIDTH_HALF - 97 + 65 - s_UI_HP_len, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        s_Sprite[13].draw(s_g, SCREEN_WIDTH_HALF - 97, SCREEN_HEIGHT_HALF + 131, (byte) 0);
        setClip(0, 0, SCREEN_WIDTH_HALF + 31 + s_UI_SP_len, SCREEN_HEIGHT);
        s_Sprite[14].draw(s_g, SCREEN_WIDTH_HALF + 31, SCREEN_HEIGHT_HALF + 131, (byte) 0);
        setClip(0, 0, SCREEN_WIDTH_HALF + 18 + s_UI_Exp_len, SCREEN_HEIGHT);
        s_Sprite[23].draw(s_g, SCREEN_WIDTH_HALF + 18, SCREEN_HEIGHT_HALF + 150, (byte) 0);
        setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        int nLev = m_pStatus.m_nLevel;
        if (nLev < 10) {
            s_Sprite[24].setAction(11 + nLev);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 27, SCREEN_HEIGHT_HALF + 148, (byte) 0);
        } else if (nLev < 100) {
            int nLev_Second = nLev % 10;
            int nLev_First = nLev / 10;
            s_Sprite[24].setAction(11 + nLev_Second);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 27 + 2, SCREEN_HEIGHT_HALF + 148, (byte) 0);
            s_Sprite[25].setAction(11 + nLev_First);
            s_Sprite[25].draw(s_g, SCREEN_WIDTH_HALF - 27 - 2, SCREEN_HEIGHT_HALF + 148, (byte) 0);
        } else {
            int nLev_Third = nLev / 100;
            nLev %= 100;
            int nLev_Second = nLev / 10;
            int nLev_First = nLev % 10;
            s_Sprite[24].setAction(11 + nLev_First);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 27 + 4, SCREEN_HEIGHT_HALF + 148, (byte) 0);
            s_Sprite[25].setAction(11 + nLev_Second);
            s_Sprite[25].draw(s_g, SCREEN_WIDTH_HALF - 27, SCREEN_HEIGHT_HALF + 148, (byte) 0);
            s_Sprite[26].setAction(11 + nLev_Third);
            s_Sprite[26].draw(s_g, SCREEN_WIDTH_HALF - 27 - 4, SCREEN_HEIGHT_HALF + 148, (byte) 0);
        }
        if (s_isLevelUp) {
            s_Sprite[27].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 24, (byte) 0);
        }
        s_Sprite[15].draw(s_g, SCREEN_WIDTH_HALF - 221, SCREEN_HEIGHT_HALF - 123, (byte) 0);
    }

    void drawGameDirection() {
        s_Sprite[29].draw(s_g, 5, 215, (byte) 0);
    }

    void updateGameDircetion() {
        // Checked in this order, so when several keys are held the first match sets the arrow.
        // Action 0 is used when none are held.
        if (TSystem.IsKeyHold(65540)) {
            s_Sprite[29].setAction(3);
        } else if (TSystem.IsKeyHold(131328)) {
            s_Sprite[29].setAction(7);
        } else if (TSystem.IsKeyHold(262160)) {
            s_Sprite[29].setAction(5);
        } else if (TSystem.IsKeyHold(524352)) {
            s_Sprite[29].setAction(1);
        } else if (TSystem.IsKeyHold(2)) {
            s_Sprite[29].setAction(4);
        } else if (TSystem.IsKeyHold(8)) {
            s_Sprite[29].setAction(2);
        } else {
            s_Sprite[29].setAction(0);
        }
    }

    /**
     * Each button sprite switches to its pressed action on key release and back to its idle action
     * once that animation ends.
     */
    void updateIGM_UI() {
        // Four keys share sprite 16. If several are released in one frame, the last matching check
        // in this order decides the action. The sprite is updated once, after all four checks.
        if (TSystem.IsKeyRelease(65540)) {
            s_Sprite[16].setAction(22);
        } else if (s_Sprite[16].isEnd()) {
            s_Sprite[16].setAction(26);
        }
        if (TSystem.IsKeyRelease(131328)) {
            s_Sprite[16].setAction(25);
        } else if (s_Sprite[16].isEnd()) {
            s_Sprite[16].setAction(26);
        }
        if (TSystem.IsKeyRelease(262160)) {
            s_Sprite[16].setAction(23);
        } else if (s_Sprite[16].isEnd()) {
            s_Sprite[16].setAction(26);
        }
        if (TSystem.IsKeyRelease(524352)) {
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
        if (TSystem.IsKeyRelease(1048608)) {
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

    void loadButtonIGM() {
        // The arrays below are locals dropped on return, so anything that persists comes from the
        // TScreen and TButton constructors. Each screen is created before its buttons.
        new TScreen(4);
        TButton[] pBtnIGM = new TButton[13];
        pBtnIGM[0] = new TButton(262160, SCREEN_WIDTH_HALF - 239, SCREEN_HEIGHT_HALF + 18, 37, 68);
        pBtnIGM[1] = new TButton(524352, SCREEN_WIDTH_HALF - 168, SCREEN_HEIGHT_HALF + 18, 45, 68);
        pBtnIGM[2] = new TButton(65540, SCREEN_WIDTH_HALF - 210, SCREEN_HEIGHT_HALF - 34, 50, 68);
        pBtnIGM[3] = new TButton(131328, SCREEN_WIDTH_HALF - 210, SCREEN_HEIGHT_HALF + 71, 50, 68);
        pBtnIGM[4] = new TButton(1048608, SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF, 56, 56);
        pBtnIGM[5] = new TButton(32768, SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF - 68, 56, 56);
        // slot 6 is left empty
        pBtnIGM[7] = new TButton(2, SCREEN_WIDTH_HALF - 167, SCREEN_HEIGHT_HALF - 121, 56, 56);
        pBtnIGM[8] = new TButton(8, SCREEN_WIDTH_HALF + 111, SCREEN_HEIGHT_HALF - 121, 56, 56);
        pBtnIGM[9] = new TButton(1024, SCREEN_WIDTH_HALF + 123, SCREEN_HEIGHT_HALF + 36, 56, 56);
        pBtnIGM[10] = new TButton(2048, SCREEN_WIDTH_HALF + 123, SCREEN_HEIGHT_HALF + 100, 56, 56);
        pBtnIGM[11] = new TButton(1, SCREEN_WIDTH_HALF + 123, SCREEN_HEIGHT_HALF - 30, 56, 56);
        pBtnIGM[12] = new TButton(117, SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF - 159, 95, 83);
        new TScreen(64);
        TButton[] pBtnEx = new TButton[2];
        pBtnEx[0] = new TButton(103, SCREEN_WIDTH_HALF - 172, SCREEN_HEIGHT_HALF + 62, 108, 50);
        pBtnEx[1] = new TButton(104, SCREEN_WIDTH_HALF + 62, SCREEN_HEIGHT_HALF + 62, 108, 50);

        // Screens 64 and 65 get the same two buttons; screen 66 gets only the 104 button.
        new TScreen(65);
        pBtnEx = new TButton[2];
        pBtnEx[0] = new TButton(103, SCREEN_WIDTH_HALF - 172, SCREEN_HEIGHT_HALF + 62, 108, 50);
        pBtnEx[1] = new TButton(104, SCREEN_WIDTH_HALF + 62, SCREEN_HEIGHT_HALF + 62, 108, 50);

        new TScreen(66);
        pBtnEx = new TButton[1];
        pBtnEx[0] = new TButton(104, SCREEN_WIDTH_HALF + 62, SCREEN_HEIGHT_HALF + 62, 108, 50);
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

    void updateIGM_Status() {
    }

    void updateIGM_EQUIP() {
        boolean bOption = false;
        // Touch keys 8-14 map to equip slots out of order: 8→0, 9→2, 10→5, 11→7, 12→1, 13→3, 14→6.
        // Slot 4 is never chosen here.
        if (TSystem.IsTouchKeyRelease(8)) {
            m_pMenu.nMenu3 = 0;
            bOption = true;
        } else if (TSystem.IsTouchKeyRelease(9)) {
            m_pMenu.nMenu3 = 2;
            bOption = true;
        } else if (TSystem.IsTouchKeyRelease(10)) {
            m_pMenu.nMenu3 = 5;
            bOption = true;
        } else if (TSystem.IsTouchKeyRelease(11)) {
            m_pMenu.nMenu3 = 7;
            bOption = true;
        } else if (TSystem.IsTouchKeyRelease(12)) {
            m_pMenu.nMenu3 = 1;
            bOption = true;
        } else if (TSystem.IsTouchKeyRelease(13)) {
            m_pMenu.nMenu3 = 3;
            bOption = true;
        } else if (TSystem.IsTouchKeyRelease(14)) {
            m_pMenu.nMenu3 = 6;
            bOption = true;
        }

        if (bOption) {
            // An occupied slot opens its detail view, saving the cursor first and computing the
            // page count for the description text.
            if (Status.m_pEquipItem[m_pMenu.nMenu3].m_nNum > 0) {
                m_pMenu.nMenu2 = 5;
                m_pMenu.nMenu7 = 0;
                m_pMenu.Menu_backupCursor();
                m_pMenu.nScroll = String_getPage(m_pMenu.m_pStr[m_pMenu.m_pMenuOpt[m_pMenu.nMenu4][3]],
                        m_pMenu.nOffset, 0, 152, 126, 14);
            } else {
                m_pMenu.nMenu1 = 14;
                // The chosen slot must be copied to nMenu7 before nMenu3 is reset, because the
                // icon change below reads nMenu7.
                m_pMenu.nMenu7 = m_pMenu.nMenu3;
                m_pMenu.nMenu3 = 0;
                m_pMenu.Menu_setCursor(m_pMenu.m_pPopup.pMainMenu[7][6]);
                m_pMenu.bRefresh = true;
                m_pMenu.Popup_IconChange(m_pMenu.key13, m_pMenu.nMenu7);
            }
        }
    }

    /**
     * Picks the HUD style from the game state. States other than 7, 8 and 9 draw nothing here.
     */
    void drawIGM_UI() {
        if (s_stateCurrent == 8) {
            drawOLDIGMButton();
        } else if (s_stateCurrent == 9) {
            if (CEffectScreen_nType == 201) {
                drawNewUI();
            } else if (CEffectScreen_nType == 203 || CEffectScreen_nType == 200) {
                drawOldScriptUI();
            }
        } else if (s_stateCurrent == 7) {
            // Script code 20, any code of 50 or more, and code 9 use the old UI. Code 8 uses the
            // new UI. All other codes draw nothing.
            if (nScriptCode == 20 || nScriptCode >= 50) {
                drawOldScriptUI();
            } else {
                if (nScriptCode == 8) {
                    drawNewUI();
                } else if (nScriptCode == 9) {
                    drawOldScriptUI();
                }
            }
        }
    }
        
        
        
	/**
	 * Picks a layout from m_pMenu.nMenu1: 20 and 22 share one, 21 and 23 another, and every other
	 * value gets the basic window.
	 */
	public static void drawScriptUI(){
		switch(m_pMenu.nMenu1){
		case 20:				// 鑑定窗口雙頁面第一頁
		case 22:				// 合成窗口雙頁面第一頁
                    s_Sprite[16].draw(s_g,93,220,(byte)0);	// 底
                    s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
                    s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具
                    s_Sprite[19].draw(s_g, SCREEN_WIDTH-648,111,(byte)0);   //鑑定
                    // update() follows each draw, so these sprites advance one frame per call, and
                    // the frame shown is the one before the advance.
                    s_Sprite[19].update();
                    s_Sprite[20].draw(s_g, SCREEN_WIDTH-207,111,(byte)0);  //合成
                    s_Sprite[20].update();
                    // Close and confirm appear only when the item under the cursor has a count
                    // above zero. For 20 and 22 it comes from Status.m_pItem, for 21 from the NPC
                    // list, and for 23 from Status.m_pSaveItem.
                    if(Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nNum>0){
                        // Button column at SCREEN_WIDTH-209: sprite 28 at y 188, confirm at 257,
                        // close at 326.
                        s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);	// 关闭
                        s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);	// 确认

                    }
                    break;
		case 21:
		case 23:
                    s_Sprite[16].draw(s_g,93,220,(byte)0);	// 底
                    s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
                    s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具

                    if(m_pMenu.nMenu1==21){
                        // Bounds the cursor by the NPC's item count before m_pItem is indexed, so
                        // a cursor past the last entry shows no buttons.
                        if(m_pMenu.nMenu3<pNPC[nScript].m_nItem){
                            Item pItem=pNPC[nScript].m_pItem[m_pMenu.nMenu3];
                            if(pItem.m_nNum>0){
                                s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);	// 关闭
                                s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);	// 确认

                           }						
                        }
                    }
                    if(m_pMenu.nMenu1==23){
                        Item pItem=Status.m_pSaveItem[m_pMenu.key13][m_pMenu.nMenu3];
                        if(pItem.m_nNum>0){
                            s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);	// 关闭
                            s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);	// 确认

				}					
                    }
                    break;
		default:						// 基本窗口
                    s_Sprite[16].draw(s_g,93,220,(byte)0);	// 底
                    // The basic window puts the bag and selected-item panels 75 pixels further
                    // left than the other layouts, at 155 instead of 80 from the right edge.
                    s_Sprite[17].draw(s_g,SCREEN_WIDTH-155,SCREEN_HEIGHT-270,(byte)0);	// 背包
                    s_Sprite[18].draw(s_g,SCREEN_WIDTH-155,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具	
			break;
		}
    }
        /**
         * Same case split and count checks as drawScriptUI, with positions measured from the
         * screen centre and drawn through helper calls.
         */
        public static void drawOldScriptUI(){
            switch(m_pMenu.nMenu1){
                    case 20:
                    case 22:
                        drawDirection(SCREEN_WIDTH_HALF-185, SCREEN_HEIGHT_HALF+52);
                        drawBackButton(SCREEN_WIDTH_HALF+208, SCREEN_HEIGHT_HALF-40);
                        drawOKButton(SCREEN_WIDTH_HALF+208, SCREEN_HEIGHT_HALF+25);
                        drawItemDirection(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF-93);
                        if(Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nNum>0){
                            // Start button sits 126 pixels below centre and the rectangle button
                            // 64 below, the extra 20 and 10 added to the base offsets.
                            drawStartButton(SCREEN_WIDTH_HALF+150, SCREEN_HEIGHT_HALF+106	+20);
                            drawRectangleButton(SCREEN_WIDTH_HALF+150, SCREEN_HEIGHT_HALF+54+10);
                        }
                        break;
                    case 21:
                    case 23:
                        drawDirection(SCREEN_WIDTH_HALF-185, SCREEN_HEIGHT_HALF+52);
                        drawBackButton(SCREEN_WIDTH_HALF+208, SCREEN_HEIGHT_HALF-40);
                        drawOKButton(SCREEN_WIDTH_HALF+208, SCREEN_HEIGHT_HALF+25);
                        if(m_pMenu.nMenu1==21){
                            if(m_pMenu.nMenu3<pNPC[nScript].m_nItem){
                                Item pItem=pNPC[nScript].m_pItem[m_pMenu.nMenu3];
                                if(pItem.m_nNum>0){
                                    drawStartButton(SCREEN_WIDTH_HALF+150, SCREEN_HEIGHT_HALF+106	+20);
                                    drawRectangleButton(SCREEN_WIDTH_HALF+150, SCREEN_HEIGHT_HALF+54+10);
                                }	
                           }
                        }
                        if(m_pMenu.nMenu1==23){
                            Item pItem=Status.m_pSaveItem[m_pMenu.key13][m_pMenu.nMenu3];
                            if(pItem.m_nNum>0){
                                drawStartButton(SCREEN_WIDTH_HALF+150, SCREEN_HEIGHT_HALF+106	+20);
                                drawRectangleButton(SCREEN_WIDTH_HALF+150, SCREEN_HEIGHT_HALF+54+10);
                            }
                        }
                        break;
                    default:
                        drawDirection(SCREEN_WIDTH_HALF-185, SCREEN_HEIGHT_HALF+52);
                        drawBackButton(SCREEN_WIDTH_HALF+208, SCREEN_HEIGHT_HALF-40);
                        drawOKButton(SCREEN_WIDTH_HALF+208, SCREEN_HEIGHT_HALF+25);
                        break;
	
                }
        }
	/**
	 * Buttons for the in-game menu page in nMenu1. Values without a case draw nothing.
	 */
	private void drawIGMButton(){		
		switch(m_pMenu.nMenu1){
		case 0:		// 道具界面
			s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
			s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
			break;
		case 1:				// 装备
			s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
			s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
			s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具	

			// Confirm shows on any nonzero nMenu2, but close also needs the equipped item at the
			// cursor to have a count above zero.
			if(m_pMenu.nMenu2!=0){
                            s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);	// 确认
                            if(Status.m_pEquipItem[m_pMenu.nMenu3].m_nNum>0){
                                s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);	// 关闭按钮
                            }											
                        }
                        break;
                case 2:
			s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
			s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
			s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具		
			s_Sprite[19].draw(s_g, SCREEN_WIDTH-648,111,(byte)0);   //鑑定
                        s_Sprite[19].update();
                        s_Sprite[20].draw(s_g, SCREEN_WIDTH-207,111,(byte)0);  //合成
                        s_Sprite[20].update();

                        if(Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nNum>0 && m_pMenu.nMenu2>0){

                            s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);	// 确认
                            // Sprite 28 needs nMenu4 at most 0 and nMenu6 at most 1, and the item
                            // must not be type 4 with index 0x002E. Confirm and close still show
                            // for that item.
                            if((m_pMenu.nMenu4<=0) && m_pMenu.nMenu6<=1 && (Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nType != 4 || Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nIndex != 0x002E)){
                                s_Sprite[28].draw(s_g,SCREEN_WIDTH-209,188,(byte)0);
                            }

                            s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);	// 关闭按钮

                        }
                        break;
                case 3:
                        s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
                        s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
                        s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具			
                        s_Sprite[19].draw(s_g, SCREEN_WIDTH-648,111,(byte)0);   //鑑定
                        s_Sprite[19].update();
                        s_Sprite[20].draw(s_g, SCREEN_WIDTH-207,111,(byte)0);  //合成
                        s_Sprite[20].update();

                        // Confirm needs a nonzero key13 and an m_nItemNum entry above 1 at the
                        // cursor. Close is drawn either way.
                        if(m_pMenu.key13!=0 && Item.m_nItemNum[m_pMenu.nMenu3]>1){
                            s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);	// 确认
                        }

                        s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);					// 关闭按钮
                        break;
		case 4:
			s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
			s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
			s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具			
                        s_Sprite[19].draw(s_g, SCREEN_WIDTH-648,111,(byte)0);   //鑑定
                        s_Sprite[19].update();
                        s_Sprite[20].draw(s_g, SCREEN_WIDTH-207,111,(byte)0);  //合成
                        s_Sprite[20].update();

			// Buttons appear only for a quest with m_bQuest set, and only when nMenu2 is nonzero.
			if(Status.m_pQuest[m_pMenu.key13][m_pMenu.nMenu3].m_bQuest){
				if(m_pMenu.nMenu2!=0){
					s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);// 确认
					s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);// 关闭按钮
                                    }
				}
			break;
		case 5:
                        s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
			s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
			s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具			
                        s_Sprite[19].draw(s_g, SCREEN_WIDTH-648,111,(byte)0);   //鑑定
                        s_Sprite[19].update();
                        s_Sprite[20].draw(s_g, SCREEN_WIDTH-207,111,(byte)0);  //合成
                        s_Sprite[20].update();
                        break;
		case 6:				// System Window [Save / Load / Options / Go To Town / Exit Game / Return To Title]
			s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
			s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
			s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具
			break;
                case 14:			// 管理共享仓库
			s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
			s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
			s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具
			// Folds the cursor into a slot from 0 to 23, so cursor 30 gives slot 6. Buttons appear
			// only if that slot is below Item.m_nIcon.
			iIndex=(m_pMenu.nMenu3%24);
			if(Item.m_nIcon>iIndex){
				// iIndex changes meaning here, from slot to the value stored at
				// m_nItemNum[slot+24], and that value indexes row 0 of Status.m_pItem. Slot 6
				// reads m_nItemNum[30].
				iIndex=Item.m_nItemNum[iIndex+(24)];
				if(Status.m_pItem[0][iIndex].m_nNum>0){
                                        s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);	// 确认
					s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);	// 关闭
            			}
                        }
			break;
		// Cases 20, 21 and 23 draw no background or panels, only the buttons. Case 20 also
		// animates sprites 19 and 20.
		case 20:	// 鑑定窗口(關閉)
                                    s_Sprite[28].draw(s_g,SCREEN_WIDTH-209,188,(byte)0);
				s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);// 关闭选单
                            s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);

                        s_Sprite[19].draw(s_g, SCREEN_WIDTH-648,111,(byte)0);   //鑑定
                        s_Sprite[19].update();
                        s_Sprite[20].draw(s_g, SCREEN_WIDTH-207,111,(byte)0);  //合成
                        s_Sprite[20].update();
			break;
                case 21:            // 鑑定窗口(確認)
                case 23:
                                s_Sprite[28].draw(s_g,SCREEN_WIDTH-209,188,(byte)0);
				s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);// 关闭选单
                            s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);
				break;
                case 22:
                                s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
                                s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
                                s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具
                                s_Sprite[19].draw(s_g, SCREEN_WIDTH-648,111,(byte)0);   //鑑定
                                s_Sprite[19].update();
                                s_Sprite[20].draw(s_g, SCREEN_WIDTH-207,111,(byte)0);  //合成
                                s_Sprite[20].update();
				break;	
		}
	}
	/**
	 * Draws the on-screen key hints for the current menu page; a page number not listed draws
	 * nothing. The direction pad sits left of centre, with Back and OK stacked on the right.
	 */
	private void drawOLDIGMButton() {	
		switch ( m_pMenu.nMenu1 ) {
			case 0:
							drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
							drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
							drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );
							break;
			case 1:
							drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
							drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
							drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );

							if ( m_pMenu.nMenu2 != 0 ) {
								drawRectangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 50 + 4 + 6 );
								if ( Status.m_pEquipItem[ m_pMenu.nMenu3 ].m_nNum > 0 )
									drawStartButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 100 + 10 + 10 );
							}
							break;
			case 2:
							{
								drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
								drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
								drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );
								drawItemDirection( SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF - 93 );

								if ( ( Status.m_pItem[ m_pMenu.key13 ][ m_pMenu.nMenu3 ].m_nNum > 0 ) && ( m_pMenu.nMenu2 > 0 ) ) {
									drawRectangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 50 + 4 + 6 );
									// The triangle button is hidden when nMenu4 > 0, when nMenu6 >
									// 1, or for the item with type 4 and index 46; the rectangle
									// and start buttons still show.
									if ( ( m_pMenu.nMenu4 > 0 ) || ( ( m_pMenu.nMenu6 > 1 ) || ( ( Status.m_pItem[ m_pMenu.key13 ][ m_pMenu.nMenu3 ].m_nType == 4 ) && ( Status.m_pItem[ m_pMenu.key13 ][ m_pMenu.nMenu3 ].m_nIndex == 46 ) ) ) )
									{
									}
									else
									{
										drawTriangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF - 2 );
									}
									drawStartButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 100 + 10 + 10 );
								}
							}
							break;
			case 3:
							drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
							drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
							drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );
							drawItemDirection( SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF - 93 );
							if ( ( m_pMenu.key13 != 0 ) && ( Item.m_nItemNum[ m_pMenu.nMenu3 ] > 1 ) ) {
								drawRectangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 50 + 4 + 6 );
							}
							drawStartButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 100 + 10 + 10 );
							break;
			case 4:
							drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
							drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
							drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );
							drawItemDirection( SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF - 93 );
							if ( ( Status.m_pQuest[ m_pMenu.key13 ][ m_pMenu.nMenu3 ].m_bQuest != false ) && ( m_pMenu.nMenu2 != 0 ) ) {
								drawRectangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 50 + 4 + 6 );
								drawStartButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 100 + 10 + 10 );
							}
							break;
			case 5:
							drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
							drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
							drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );
							drawItemDirection( SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF - 93 );
							break;
			case 6:
			case 12:
							drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
							drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
							drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );
							break;
			case 14:
							{
								drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
								drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
								drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );
								// Keeps only the slot within a 24-entry page, then reads
								// m_nItemNum at slot + 24 only when that slot is below
								// Item.m_nIcon; e.g. nMenu3 = 30 gives slot 6 and reads
								// m_nItemNum[30]. iIndex then holds an item index into
								// Status.m_pItem[0].
								this.iIndex = m_pMenu.nMenu3 % 24;
								if ( Item.m_nIcon > this.iIndex ) {
									this.iIndex = Item.m_nItemNum[ this.iIndex + 24 ];
									if ( Status.m_pItem[ 0 ][ this.iIndex ].m_nNum > 0 ) {
										drawRectangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 50 + 4 + 6 );
										drawStartButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 100 + 10 + 10 );
									}
								}
								break;
							}
			case 20:
							drawTriangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF - 2 );
							drawStartButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 100 + 10 + 10 );
							drawRectangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 50 + 4 + 6 );
							drawItemDirection( SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF - 93 );
							break;
			case 21:
			case 23:
							drawTriangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF - 2 );
							drawStartButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 100 + 10 + 10 );
							drawRectangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 50 + 4 + 6 );
							break;
			case 22:
							drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
							drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
							drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );
							drawItemDirection( SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF - 93 );
							break;
		}
	}

	static public void setButtonBgColor() {
		s_g.setColor( 0x7B9931 );
	}

	static public void setButtonSideColor() {
		s_g.setColor( 0xD5F662 );
	}

	static public void setButtonContentColor() {
		s_g.setColor( 0xFFFFFF );
	}

	static public void drawUpTriangleKey( int dx, int dy ) {
		setButtonSideColor();
		// The side colour fills the full 32 px shape, then the background colour is drawn inset
		// over it, leaving a rim; e.g. the outer apex is at dy and the base at dy + 32, the inner
		// ones at dy + 4 and dy + 30.
		s_g.fillTriangle( dx + 16, dy, dx, dy + 32, dx + 32, dy + 32 );

		setButtonBgColor();
		s_g.fillTriangle( dx + 16, dy + 4, dx + 4, dy + 32 - 2, dx + 32 - 4, dy + 32 - 2 );
	}

	static public void drawDownTriangleKey( int dx, int dy ) {
		setButtonSideColor();
		s_g.fillTriangle( dx, dy, dx + 16, dy + 32, dx + 32, dy );

		setButtonBgColor();
		s_g.fillTriangle( dx + 4, dy + 2, dx + 16, dy + 32 - 4, dx + 32 - 4, dy + 2 );
	}

	static public void drawLeftTriangleKey( int dx, int dy ) {
		setButtonSideColor();
		s_g.fillTriangle( dx, dy + 16, dx + 32, dy, dx + 32, dy + 32 );

		setButtonBgColor();
		s_g.fillTriangle( dx + 4, dy + 16, dx + 32 - 2, dy + 4, dx + 32 - 2, dy + 32 - 4 );
	}

	static public void drawRightTriangleKey( int dx, int dy ) {
		setButtonSideColor();
		s_g.fillTriangle( dx, dy, dx, dy + 32, dx + 32, dy + 16 );

		setButtonBgColor();
		s_g.fillTriangle( dx + 2, dy + 4, dx + 2, dy + 32 - 4, dx + 32 - 4, dy + 16 );
	}

	static public void drawDirection( int dx, int dy ) {
		int space = 20;
		// Each 32 px key sits 20 px clear of the centre; e.g. the up key's top-left is (dx - 16,
		// dy - 52).
		drawUpTriangleKey( dx - 16, dy - 32 - space );
		drawDownTriangleKey( dx - 16, dy + space );

		drawLeftTriangleKey( dx - 32 - space, dy - 16 );
		drawRightTriangleKey( dx + space, dy - 16 );
	}

	static public void drawItemDirection( int dx, int dy ) {
		drawLeftTriangleKey( dx - 32 - 124, dy - 16 );
		drawRightTriangleKey( dx + 124, dy - 16 );
	}

	static public void drawButtonBG( int dx, int dy )  {
		setButtonSideColor();
		// A 40 px disc centred on (dx, dy), overdrawn by a 36 px disc, leaves a 2 px rim.
		s_g.fillArc( dx - 20, dy - 20, 40, 40, 0, 360 );

		setButtonBgColor();
		s_g.fillArc( dx - 20 + 2, dy - 20 + 2, 40 - 4, 40 - 4, 0, 360 );
	}

	static public void drawBackButton( int dx, int dy ) {
		drawButtonBG( dx, dy );
		drawString( "返回", dx - 12, dy - 6, 0, PIC_FONT_SMALL, 1 );
	}

	static public void drawOKButton( int dx, int dy ) {
		drawButtonBG( dx, dy );
		drawString( "确定", dx - 12, dy - 6, 0, PIC_FONT_SMALL, 1 );
	}

	static void drawStartButton( int dx, int dy ) {
		drawButtonBG( dx, dy );

		setButtonContentColor();
		s_g.fillArc( dx - 8, dy - 8, 16, 16, 0, 360 );

		setButtonBgColor();
		s_g.fillArc( dx - 8 + 2, dy - 8 + 2, 16 - 4, 16 - 4, 0, 360 );
	}

	static void drawTriangleButton( int dx, int dy ) {
		drawButtonBG( dx, dy );

		setButtonContentColor();
		s_g.fillTriangle( dx, dy - 8, dx - 8, dy + 8, dx + 8, dy + 8 );
	}

	static void drawRectangleButton( int dx, int dy ) {
		drawButtonBG( dx, dy );

		setButtonContentColor();
		s_g.fillRect( dx - 8, dy - 8, 16, 16 );

		setButtonBgColor();
		s_g.fillRect( dx - 8 + 2, dy - 8 + 2, 16 - 4, 16 - 4 );
	}

	void Layer_RunStageSelect() {
		// Both values are reset on every run of this screen, so spending them here has no lasting
		// effect.
		Status.m_nSkillPoint = 999;
		Status.m_nEly = 999999;

		if (TSystem.IsKeyRelease(50364416)) {
			switchState(6);
		} else if (TSystem.IsKeyRelease(2)) {
			// The level is kept within 1 to 250 by every key that changes it.
			--m_pStatus.m_nLevel;
			if (m_pStatus.m_nLevel <= 1)
				m_pStatus.m_nLevel = 1;

		} else if (TSystem.IsKeyRelease(8)) {
			++m_pStatus.m_nLevel;
			if (m_pStatus.m_nLevel > 250)
				m_pStatus.m_nLevel = 250;
		} else if (TSystem.IsKeyRelease(128)) {
			m_pStatus.m_nLevel -= 10;

			if (m_pStatus.m_nLevel < 1) {
				m_pStatus.m_nLevel = 1;

			}
		} else if (TSystem.IsKeyRelease(512)) {
			m_pStatus.m_nLevel += 10;

			if (m_pStatus.m_nLevel > 250) {
				m_pStatus.m_nLevel = 250;
			}
		} else if (TSystem.IsKeyRelease(262160)) {
			// A single step wraps round between 1 and 199, while the steps of 10 below clamp at
			// the ends instead.
			--nStageSelect;

			if (nStageSelect < 1)
				nStageSelect = 199;

		} else if (TSystem.IsKeyRelease(524352)) {
			++nStageSelect;

			if (nStageSelect > 199)
				nStageSelect = 1;

		} else if (TSystem.IsKeyRelease(65540)) {
			nStageSelect += 10;

			if (nStageSelect > 199)
				nStageSelect = 199;

		} else if (TSystem.IsKeyRelease(131328)) {
			nStageSelect -= 10;

			if (nStageSelect < 1)
				nStageSelect = 1;

		} else if (TSystem.IsKeyRelease(1048608)) {
			// Confirming the map already loaded leaves via state 6 instead of reloading it.
			if (nStageSelect != nMapCurr) {
				String pMapName = Util.stringFormat(nStageSelect);

				pMapName += ".mgd";
					
				// Confirming a stage whose "<n>.mgd" resource is absent does nothing at all.
				if (Util.Util_isResExist(pMapName)) {
					nMapNext = nStageSelect;
					nPortalNext = 55;

					// If getRandom(4) yields 0 to 3, the shift keeps the type even: 102, 104, 106
					// or 108.
					CEffectScreen_nType = (102 + (Util.getRandom(4) << 1));

					// nMapNext, nPortalNext and CEffectScreen_nType are all assigned before the
					// layer change begins.
					Layer_ChangeLayerState();

				}

			} else {
				switchState(6);
			}
		}
		// Whatever branch ran, nStageSelect leaves this method no higher than 199.
		if (nStageSelect > 199) {
			nStageSelect = 199;
		}
	}

	void Layer_PaintStageSelect() {
		setColor(0, 0, 0);

		fillRect(0, 0, LCDW, LCDH);

		m_pStrTemp = "level: " + (int) m_pStatus.m_nLevel;
		
		drawString(m_pStrTemp, (LCDW >> 1) - 6, (LCDH >> 1) - 10, 0);

		int nCol;

		String pMapName = Util.stringFormat(nStageSelect);

		pMapName += ".mgd";

		// Uses the same existence check as confirming, so colour 1 marks a map that will load and
		// colour 7 one that will not.
		if (!(Util.Util_isResExist(pMapName))) {
			nCol = 0x7;
		} else { 
			nCol = 0x1;
		}
		
		m_pStrTemp = "map: " + nStageSelect;
		
		drawString(m_pStrTemp, (LCDW >> 1) - 6, (LCDH >> 1) + 10, 0, PIC_FONT_SMALL, nCol);
	}}
