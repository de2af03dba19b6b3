package com.belromex.game.latale.small;

/**
 * 屏幕与资源定义
 */
public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms,
		 IGameState, IKey, ISound, IMenu, StringID, INet ,IAnimationID{

	/**
	 * The interfaces this class implements make their constants usable here without qualification.
	 * A field declared in this class with the same name hides the interface one, and a name
	 * declared in two of those interfaces only compiles when qualified. LCDW and LCDH are not
	 * final and hold 0 until something assigns them, so any size or offset worked out from them
	 * before that comes out as 0.
	 */
	public static int LCDW = 0;
	public static int LCDH = 0;
	/**
	 * These default to 0. The _HALF pair is not computed from the full sizes here, so all four
	 * must be assigned together to stay consistent.
	 */
	public static int SCREEN_WIDTH;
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
	static boolean isShowAchievement; // 成就弹出窗口
	static boolean bFillRect;
	static boolean bScript;
	static boolean bScriptMiss;
	static boolean bScriptScroll;

	/**
	 * Every field here is static, so each of these references is one value shared by the whole
	 * program. Each is null until assigned.
	 */
	public static Event m_pEvent;
	public static Hero m_pHero;
	public static Network m_pNetwork;
	public static Pet m_pPet;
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
	static short[] nLayerMobObj; // 怪物特效精灵层 - 怪物攻击带AI动态精
	static short nLayerHero; // 角色精灵层
	static short[] nLayerMapObj; // 地图上物品特效精灵层
	static int map_LayerType_Index;
	static int mob_LayerType_Index;
	static int nBossLayer; // BossLayer
	static int nBossChild; // BossCall
	static int nBossChildCall; // BossCall
	static int nLockedPortalIndex;// portal选中的序号

	static String m_pStrTemp;
	static Menu m_pMenu;
	static Status m_pStatus;

	public static final int LOADING_GAMELOGO_POS_Y = 50; //游戏logo位置
	/**
	 * At 0.70 a logo 200 pixels wide scales to 140.
	 */
	public static final float LOADING_GAMELOGO_SCALE = 0.70f; //游戏logo缩放值

}
