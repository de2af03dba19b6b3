/*
 * Holds integer ids that pick one animation out of a loaded set, grouped by name prefix such as
 * TOTORO, FXJ, LOGIN, HERO, UI1, UI2, MENUX and MENUX2. Numbering restarts in most groups, so one
 * value names different animations in different groups: 0 is ANM_TOTORO_TOTORO, ANM_FXJ_01,
 * ANM_LOGIN_REGISTER and ANM_UI1_NEWGAME at once. A caller must therefore pair an id with the set
 * it belongs to. The interface is package-private and its fields are implicitly public, static and
 * final, so only this package can name it and the values are compiled into each class that reads
 * them.
 */
package com.belromex.game.latale.large;

interface IAnimationID {

	/**
	 * The TOTORO ids are consecutive from 0 to 2, so any other value names no entry in this group.
	 */
	public static final int ANM_TOTORO_TOTORO = 0;// 靠着龙猫眼睛闪动

	public static final int ANM_TOTORO_LOADING1 = 1;// loading龙猫闪电

	public static final int ANM_TOTORO_LOADING2 = 2;// loading龙猫下雨

	/**
	 * FXJ ids 1 to 8 step through the eight directions counterclockwise in 45-degree turns
	 * starting at right, so an id is 1 plus the number of turns from right; up is two turns,
	 * giving 1 + 2 = 3, and bottom right is seven turns, giving 8. Value 0, ANM_FXJ_01, lies
	 * outside that ring.
	 */
	public static final int ANM_FXJ_01 = 0;
	public static final int ANM_FXJ_RIGHT = 1;
	public static final int ANM_FXJ_UPPER_RIGHT = 2;
	public static final int ANM_FXJ_UP = 3;
	public static final int ANM_FXJ_UPPER_LEFT = 4;
	public static final int ANM_FXJ_LEFT = 5;
	public static final int ANM_FXJ_BUTTOM_LEFT = 6;
	public static final int ANM_FXJ_DOWN = 7;
	public static final int ANM_FXJ_BUTTOM_RIGHT = 8;

	/**
	 * LOGIN ids run from 0 to 5 with no gaps, so 6 is one past the last.
	 */
	public static final int ANM_LOGIN_REGISTER = 0;
	public static final int ANM_LOGIN_LOGIN = 1;
	public static final int ANM_LOGIN_LOGIN01 = 2;
	public static final int ANM_LOGIN_LOGIN02 = 3;
	public static final int ANM_LOGIN_QUAN = 4;
	public static final int ANM_LOGIN_SKIP = 5;

	/**
	 * HERO ids are sparse and not declared in value order: SIT 16, SITTED 18 and STANDUP 20 skip
	 * 17 and 19, the four ladder ids fill 30 to 33, and NULL and SLEEP sit far out at 151 and 172.
	 * No range check or offset arithmetic covers this group as a whole.
	 */
	public static final int ANM_HERO_STANDUP = 20;
	public static final int ANM_HERO_SIT = 16;
	public static final int ANM_HERO_SITTED = 18;
	public static final int ANM_HERO_LADDER_STOP = 30;
	public static final int ANM_HERO_LADDER_UP = 31;
	public static final int ANM_HERO_LADDER_DOWN01 = 32;
	public static final int ANM_HERO_LADDER_DOWN02 = 33;

	public static final int ANM_HERO_NULL = 151;

	public static final int ANM_HERO_SLEEP = 172;

	public static final int ANM_TEACHING_GIRL = 0;

	/**
	 * UI1 ids cover 0 to 28 once each.
	 */
	public static final int ANM_UI1_NEWGAME = 0;
	public static final int ANM_UI1_QUITGAME = 1;
	public static final int ANM_UI1_SETTING = 2;
	public static final int ANM_UI1_ABOUT = 3;
	public static final int ANM_UI1_POINTER = 4;
	/**
	 * Many names come in consecutive pairs, such as YES1 5 and YES2 6, NO1 7 and NO2 8, DUI1 9 and
	 * DUI2 10, and CUO1 11 and CUO2 12, so the second of a pair is the first plus one.
	 */
	public static final int ANM_UI1_YES1 = 5;
	public static final int ANM_UI1_YES2 = 6;
	public static final int ANM_UI1_NO1 = 7;
	public static final int ANM_UI1_NO2 = 8;
	public static final int ANM_UI1_DUI1 = 9;
	public static final int ANM_UI1_DUI2 = 10;
	public static final int ANM_UI1_CUO1 = 11;
	public static final int ANM_UI1_CUO2 = 12;
	public static final int ANM_UI1_MUSIC = 13;
	/**
	 * DUI3, DUI4, CUO3 and CUO4 carry the pairing on at 14 to 17, between MUSIC 13 and NODH 18.
	 */
	public static final int ANM_UI1_DUI3 = 14;
	public static final int ANM_UI1_DUI4 = 15;
	public static final int ANM_UI1_CUO3 = 16;
	public static final int ANM_UI1_CUO4 = 17;
	public static final int ANM_UI1_NODH = 18;
	public static final int ANM_UI1_YESS1 = 19;
	public static final int ANM_UI1_YESS2 = 20;
	public static final int ANM_UI1_NOO1 = 21;
	public static final int ANM_UI1_NOO2 = 22;
	public static final int ANM_UI1_CHECK = 23;
	public static final int ANM_UI1_CHECKING = 24;
	public static final int ANM_UI1_DOWNLOADING = 25;
	public static final int ANM_UI1_NOFIND = 26;
	public static final int ANM_UI1_FAIL = 27;
	public static final int ANM_UI1_NONET = 28;

	/**
	 * UI2 ids cover 0 to 52 once each, but declaration order is not value order: UPX 22 is
	 * declared after LEFTX 23, and EXP 34 comes last although it falls between ZHISHI2 33 and
	 * XING00 35.
	 */
	public static final int ANM_UI2_NORMAL = 0;
	/**
	 * These six movement ids follow no rotation: UP 1, TOPRIGHT 2, TOPLEFT 3, RIGHT 4, LEFT 5,
	 * DOWN 6. This differs from the FXJ ring, and there are no bottom-left or bottom-right ids
	 * here.
	 */
	public static final int ANM_UI2_UP = 1;
	public static final int ANM_UI2_TOPRIGHT = 2;
	public static final int ANM_UI2_TOPLEFT = 3;
	public static final int ANM_UI2_RIGHT = 4;
	public static final int ANM_UI2_LEFT = 5;
	public static final int ANM_UI2_DOWN = 6;
	public static final int ANM_UI2_ATTACK1 = 7;
	public static final int ANM_UI2_ATTACK2 = 8;
	public static final int ANM_UI2_MAGIC1 = 9;
	public static final int ANM_UI2_MAGIC2 = 10;
	public static final int ANM_UI2_HEROUI01 = 11;
	public static final int ANM_UI2_BEIJING11 = 12;
	public static final int ANM_UI2_GETBEAT = 13;
	public static final int ANM_UI2_BACK = 14;
	public static final int ANM_UI2_BLOOD01 = 15;
	public static final int ANM_UI2_BLOOD02 = 16;
	public static final int ANM_UI2_MAGIC = 17;
	public static final int ANM_UI2_HAND1 = 18;
	public static final int ANM_UI2_HAND2 = 19;
	public static final int ANM_UI2_TALK1 = 20;
	public static final int ANM_UI2_TALK2 = 21;
	/**
	 * The X-suffixed direction ids use yet another order by value: UP 22, LEFT 23, RIGHT 24, DOWN
	 * 25.
	 */
	public static final int ANM_UI2_LEFTX = 23;
	public static final int ANM_UI2_UPX = 22;
	public static final int ANM_UI2_RIGHTX = 24;
	public static final int ANM_UI2_DOWNX = 25;
	public static final int ANM_UI2_NORMAL2 = 26;
	public static final int ANM_UI2_OKOK1 = 27;
	public static final int ANM_UI2_OKOK2 = 28;
	public static final int ANM_UI2_RETURN = 29;
	public static final int ANM_UI2_RETURN2 = 30;
	public static final int ANM_UI2_ANNIUX = 31;
	public static final int ANM_UI2_ZHISHI1 = 32;
	public static final int ANM_UI2_ZHISHI2 = 33;
	public static final int ANM_UI2_XING00 = 35;
	public static final int ANM_UI2_XING01 = 36;
	public static final int ANM_UI2_JING00 = 37;
	public static final int ANM_UI2_JING01 = 38;
	/**
	 * Digit ids are consecutive from 39, so the id for digit d is ANM_UI2_NUMBER0 + d; for 7 that
	 * is 39 + 7 = 46, which is ANM_UI2_NUMBER7.
	 */
	public static final int ANM_UI2_NUMBER0 = 39;
	public static final int ANM_UI2_NUMBER1 = 40;
	public static final int ANM_UI2_NUMBER2 = 41;
	public static final int ANM_UI2_NUMBER3 = 42;
	public static final int ANM_UI2_NUMBER4 = 43;
	public static final int ANM_UI2_NUMBER5 = 44;
	public static final int ANM_UI2_NUMBER6 = 45;
	public static final int ANM_UI2_NUMBER7 = 46;
	public static final int ANM_UI2_NUMBER8 = 47;
	public static final int ANM_UI2_NUMBER9 = 48;
	public static final int ANM_UI2_MAP001 = 49;
	public static final int ANM_UI2_SKIP01 = 50;
	public static final int ANM_UI2_SANJIAO00 = 51;
	public static final int ANM_UI2_SANJIAO01 = 52;
	public static final int ANM_UI2_EXP = 34;

	/**
	 * Each button side takes two consecutive values: R at 0 and 1, L at 2 and 3.
	 */
	public static final int ANM_BUTTON_R01 = 0;
	public static final int ANM_BUTTON_R02 = 1;
	public static final int ANM_BUTTON_L01 = 2;
	public static final int ANM_BUTTON_L02 = 3;

	public static final int ANM_JIAOXUE02_WALK01 = 0;
	public static final int ANM_JIAOXUE02_STAND01 = 1;
	public static final int ANM_JIAOXUE02_CSSS = 2;
	public static final int ANM_JIAOXUE02_CSD = 3;

	public static final int ANM_EFFECT2_EFFECT2 = 0;

	/**
	 * MENUX2 ids are declared alphabetically, not by value; sorted, they cover 0 to 22 once each,
	 * from MONEY01 at 0 to CHONGZ at 22.
	 */
	public static final int ANM_MENUX2_CHONGZ = 22;
	public static final int ANM_MENUX2_DIANQUAN01 = 4;
	public static final int ANM_MENUX2_DIANQUAN02 = 5;
	public static final int ANM_MENUX2_DIANQUAN03 = 6;
	public static final int ANM_MENUX2_DQ001 = 3;
	public static final int ANM_MENUX2_JIXUYOUXI = 9;
	public static final int ANM_MENUX2_MAP01 = 1;
	public static final int ANM_MENUX2_MONEY01 = 0;
	public static final int ANM_MENUX2_QUEDING = 21;
	public static final int ANM_MENUX2_SHEZHI = 11;
	public static final int ANM_MENUX2_SHOPICON = 18;
	public static final int ANM_MENUX2_SHOPP = 2;
	public static final int ANM_MENUX2_SHIWAN = 20;
	public static final int ANM_MENUX2_SHIYONG = 19;
	public static final int ANM_MENUX2_TANSUO = 7;
	public static final int ANM_MENUX2_TOUXIANG = 8;
	public static final int ANM_MENUX2_XUAN = 16;
	public static final int ANM_MENUX2_XUANZHONG = 15;
	public static final int ANM_MENUX2_YOUXICHUCUN = 13;
	public static final int ANM_MENUX2_YOUXIJIESHU = 14;
	public static final int ANM_MENUX2_YOUXISHUOMING = 10;
	public static final int ANM_MENUX2_YUAN = 17;
	public static final int ANM_MENUX2_ZHUCAIDAN = 12;
	/**
	 * The ANM_MENUX ids spread over the rest of this interface cover every value from 0 to 134
	 * with no repeats, but they are scattered across topical blocks. Check the whole list before
	 * adding one; the next unused value above the range is 135.
	 */
	public static final int ANM_MENUX_STRTUS = 0;
	public static final int ANM_MENUX_EQUIP = 1;
	public static final int ANM_MENUX_QUEST = 3;
	public static final int ANM_MENUX_SKILL = 4;
	public static final int ANM_MENUX_PET = 5;
	/**
	 * SHOP 74 and ADDTION 59 sit far from the block 0 to 6 that the other top-level entries fill:
	 * STRTUS 0, EQUIP 1, ITEM 2, QUEST 3, SKILL 4, PET 5, OPTION 6.
	 */
	public static final int ANM_MENUX_SHOP = 74;
	public static final int ANM_MENUX_ADDTION = 59;
	public static final int ANM_MENUX_OPTION = 6;
	public static final int ANM_MENUX_ITEM = 2;


	/*****************************************************************************/
	// menu 1
	// quest
	public static final int ANM_MENUX_BOY = 94;// 男
	public static final int ANM_MENUX_GIRL = 95;// 女
	public static final int ANM_MENUX_DIY = 93;// DIY
	public static final int ANM_MENUX_HLEP_EXPLAIN = 96;// 帮助说明
	public static final int ANM_MENUX_MARK = 21;
	public static final int ANM_MENUX_LOOKUP = 133;// 点击查看
	public static final int ANM_MENUX_DESTROY = 23;
	public static final int ANM_MENUX_DUSTBIN = 50;
	public static final int ANM_MENUX_DUSTBIN_SELECT = 52;
	public static final int ANM_MENUX_USE = 22;// 使用

	// skill
	public static final int ANM_MENUX_SKILL_PASSIVENESS = 66;// 被动技能
	/**
	 * The four skill-type ids run consecutively from 66 to 69.
	 */
	public static final int ANM_MENUX_SKILL_FISTS = 67;// 拳技
	public static final int ANM_MENUX_SKILL_BOTH_HANDS = 68;// 拳双手技
	public static final int ANM_MENUX_SKILL_SPEAR = 69;// 长枪技能

	// shop
	public static final int ANM_MENUX_POPUP_SHOP_F = 70;// 弹出菜单
	/**
	 * Shop category ids are consecutive from 60 to 65, so category index i from 0 to 5 maps to
	 * ANM_MENUX_SHOP_WEAPON + i; 3 gives 63, which is ANM_MENUX_SHOP_ORE.
	 */
	public static final int ANM_MENUX_SHOP_WEAPON = 60;
	public static final int ANM_MENUX_SHOP_ARMOR = 61;
	public static final int ANM_MENUX_SHOP_FOOD = 62;
	public static final int ANM_MENUX_SHOP_ORE = 63;
	public static final int ANM_MENUX_SHOP_PET = 64;
	public static final int ANM_MENUX_SHOP_GIFT = 65;

	// addtion

	public static final int ANM_MENUX_NMGV = 56;
	public static final int ANM_MENUX_NMGV_GOODS = 57;
	public static final int ANM_MENUX_POINT = 58;
	public static final int ANM_MENUX_POPT = 132;// tips
	public static final int ANM_MENUX_POPTC = 134;

	// option
	public static final int ANM_MENUX_OPTION_01 = 36;
	public static final int ANM_MENUX_OPTION_02 = 37;
	public static final int ANM_MENUX_OPTION_03 = 38;
	public static final int ANM_MENUX_OPTION_04 = 39;
	public static final int ANM_MENUX_OPTION_05 = 40;
	public static final int ANM_MENUX_OPTION_06 = 41;
	// --- 分界线 ---
	// 装备
	public static final int ANM_MENUX_ARROWHEAD = 88;
	// --- 分界线 ---
	// 宠物

	public static final int ANM_MENUX_PET01 = 42;
	/**
	 * Pet ids 01 to 04 take 42 to 45, so pet n is 41 + n.
	 */
	public static final int ANM_MENUX_PET02 = 43;
	public static final int ANM_MENUX_PET03 = 44;
	public static final int ANM_MENUX_PET04 = 45;
	// --- 分界线 ---
	// 任务
	public static final int ANM_MENUX_QUEST_JINGLING = 35;
	/**
	 * Quest ids fall against declaration order: JINGLING is 35 and BEILUOSI is 32.
	 */
	public static final int ANM_MENUX_QUEST_LONGQING = 34;
	public static final int ANM_MENUX_QUEST_YILAIYASI = 33;
	public static final int ANM_MENUX_QUEST_BEILUOSI = 32;
	// 技能
	public static final int ANM_MENUX_SKILL01 = 46;
	/**
	 * Skill ids 01 to 04 take 46 to 49, so skill n is 45 + n.
	 */
	public static final int ANM_MENUX_SKILL02 = 47;
	public static final int ANM_MENUX_SKILL03 = 48;
	public static final int ANM_MENUX_SKILL04 = 49;

	// --- 分界线

	public static final int ANM_MENUX_REGISTER = 89;


	// 背包
	public static final int ANM_MENUX_ICON_01 = 71;
	/**
	 * Icon ids 01 to 03 take 71 to 73.
	 */
	public static final int ANM_MENUX_ICON_02 = 72;
	public static final int ANM_MENUX_ICON_03 = 73;

	public static final int ANM_MENUX_KNAPSACK = 75;
	// 升级
	public static final int ANM_MENUX_UGGRADE = 76;
	// 强化
	public static final int ANM_MENUX_ENCHANT = 77;
	// 弹出 商店
	public static final int ANM_MENUX_POPUP_SHOP = 78;
	/**
	 * The music ids fill 79 to 82, and MUSIC05 takes 82 directly after MUSIC03 at 81, so the digit
	 * in the name is not an offset from MUSIC01.
	 */
	public static final int ANM_MENUX_MUSIC01 = 79;
	public static final int ANM_MENUX_MUSIC02 = 80;
	public static final int ANM_MENUX_MUSIC03 = 81;
	public static final int ANM_MENUX_MUSIC05 = 82;
	// 弹出 菜单
	public static final int ANM_MENUX_POPUP_MENU = 83;
	// 弹出 商店
	public static final int ANM_MENUX_POPUP_SHOP01 = 84;

	// 积分说明
	public static final int ANM_MENUX_EXPLAIN = 85;
	// 存档
	public static final int ANM_MENUX_SAVE = 86;
	public static final int ANM_MENUX_END = 87;
	/**
	 * ID01 to ID03 take 90 to 92, between REGISTER 89 and DIY 93.
	 */
	public static final int ANM_MENUX_ID01 = 90;
	public static final int ANM_MENUX_ID02 = 91;
	public static final int ANM_MENUX_ID03 = 92;

	/**
	 * Sign ids 01 to 04 are consecutive, 17 to 20.
	 */
	public static final int ANM_MENUX_SIGN01 = 17;
	public static final int ANM_MENUX_SIGN02 = 18;
	public static final int ANM_MENUX_SIGN03 = 19;
	public static final int ANM_MENUX_SIGN04 = 20;
	/**
	 * Digit ids are consecutive from 7, so digit d maps to ANM_MENUX_NUMBER00 + d; 4 gives 11.
	 */
	public static final int ANM_MENUX_NUMBER00 = 7;
	public static final int ANM_MENUX_NUMBER01 = 8;
	public static final int ANM_MENUX_NUMBER02 = 9;
	public static final int ANM_MENUX_NUMBER03 = 10;
	public static final int ANM_MENUX_NUMBER04 = 11;
	public static final int ANM_MENUX_NUMBER05 = 12;
	public static final int ANM_MENUX_NUMBER06 = 13;
	public static final int ANM_MENUX_NUMBER07 = 14;
	public static final int ANM_MENUX_NUMBER08 = 15;
	public static final int ANM_MENUX_NUMBER09 = 16;
	// 云
	public static final int ANM_MENUX_POPUP01 = 28;
	// 物品是否替换 ok
	public static final int ANM_MENUX_REPLACE = 27;// 替换
	// 返回
	public static final int ANM_MENUX_RETURN = 29;
	// 出售
	public static final int ANM_MENUX_SALE = 26;

	// 信息
	public static final int ANM_MENUX_INFO = 25;
	// 购买
	public static final int ANM_MENUX_BUY = 24;
	// ok
	public static final int ANM_MENUX_OK = 51;

	public static final int ANM_MENUX_ITEM_ = 30;
	public static final int ANM_MENUX_SELECT = 31;
	public static final int ANM_MENUX_SETTING_UP = 53;
	// 点击关闭
	public static final int ANM_MENUX_SETTING_UP_OFF = 54;
	// 点击打开
	public static final int ANM_MENUX_SETTING_UP_ON = 55;

	public static final int ANM_MENUX_SELECT01 = 111;
	// 卷
	public static final int ANM_MENUX_TICKET = 110;
	// 道具
	public static final int ANM_MENUX_SHOP_MATERIAL = 109;

	public static final int ANM_MENUX_BACK = 108;

	// 教学 下按钮
	public static final int ANM_MENUX_DOWN = 107;
	// 上按钮
	public static final int ANM_MENUX_UP = 106;
	// 教学
	public static final int ANM_MENUX_TEACHING = 105;
	/**
	 * These numbered ids rise against declaration order: ANM_MENUX_01 is 97 and ANM_MENUX_08 is
	 * 104, so entry n is 96 + n.
	 */
	public static final int ANM_MENUX_08 = 104;
	public static final int ANM_MENUX_07 = 103;
	public static final int ANM_MENUX_06 = 102;
	public static final int ANM_MENUX_05 = 101;
	public static final int ANM_MENUX_04 = 100;
	public static final int ANM_MENUX_03 = 99;
	public static final int ANM_MENUX_02 = 98;
	public static final int ANM_MENUX_01 = 97;
	// 领取
	public static final int ANM_MENUX_BANK = 112;

	public static final int ANM_MENUX_FAIR = 113;

	// 赠送

	public static final int ANM_MENUX_GIFT_01 = 130;
	public static final int ANM_MENUX_GIFT_02 = 131;




	/*****************************************************************************/

	// **********************************//

	public static final int ANM_MENUX_TITLE_STRUS = 114;// 未点击
	// 宠物
	public static final int ANM_MENUX_TITLE_PET = 115;// 点击
	public static final int ANM_MENUX_TITLE_PET01 = 129;

	public static final int ANM_MENUX_TITLE_EQUIP = 116;
	public static final int ANM_MENUX_TITLE_EQUIP01 = 125;

	public static final int ANM_MENUX_TITLE_QUSET = 117;
	public static final int ANM_MENUX_TITLE_QUSET01 = 127;

	public static final int ANM_MENUX_TITLE_ITEM = 118;
	public static final int ANM_MENUX_TITLE_ITEM01 = 126;

	public static final int ANM_MENUX_TITLE_OPTION = 119;
	public static final int ANM_MENUX_TITLE_OPTION01 = 123;

	public static final int ANM_MENUX_TITLE_SKILL = 120;
	public static final int ANM_MENUX_TITLE_SKILL01 = 128;

	public static final int ANM_MENUX_TITLE_SHOP = 121;
	public static final int ANM_MENUX_TITLE_SHOP01 = 122;

	public static final int ANM_MENUX_TITLE_STRTUS01 = 124;

	// **********************************//

	public static final int MOUDLE_MENU_NUM_0 = 439;
	public static final int MOUDLE_MENU_NUM_1 = 440;
	public static final int MOUDLE_MENU_NUM_2 = 441;
	public static final int MOUDLE_MENU_NUM_3 = 442;
	public static final int MOUDLE_MENU_NUM_4 = 443;
	public static final int MOUDLE_MENU_NUM_5 = 444;
	public static final int MOUDLE_MENU_NUM_6 = 445;
	public static final int MOUDLE_MENU_NUM_7 = 446;
	public static final int MOUDLE_MENU_NUM_8 = 447;
	public static final int MOUDLE_MENU_NUM_9 = 448;
	public static final int MOUDLE_MENU_NUM_PERCENT = 449;

	/*****************************************************************************/
}
