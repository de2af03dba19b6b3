package com.belromex.game.latale.large;

/**
 * Nearly all game state is kept in static fields, so any value not reset by hand carries over from
 * one state, map or session to the next. The implemented interfaces make their constants usable
 * here without qualification.
 */
public class cGame implements IDef, IASprite, IScript, ILayer, 
IHero, IRms, IGameState,
IKey, ISound, IMenu, StringID, INet, IAnimationID
{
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
	/** 主角 */
	public static Hero s_hero;//主角
	public static Graphics s_g;//画笔
	public static boolean gameLogoLoadHasDone = false; 
	public static boolean  isPublicPal0 = false;
	/** 游戏记录 */
	private static byte[] s_mapRecord;
	/**
	 * Java zero-fills this, so all 64 option slots start at 0. An index of 64 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static byte[] m_nOption = new byte[64];
	//--------------------------------------------------------------------------------GRAPHICS
	public static AnimationPlayer s_Sprite[];//动画角色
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
	static boolean bDungeon;
	static boolean bFillRect;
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
	static Menu m_pMenu;
	public static Network m_pNetwork;
	public static int[] m_pPalBody;
	public static int[] m_pPalHead;
	public static Pet m_pPet;
	static Status m_pStatus;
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
	public static int nLCDBX1;
	public static int nLCDBX2;
	public static int nLCDBY1;
	public static int nLCDBY2;
	public static int nLCDH;
	public static int nLCDMX1;
	public static int nLCDMX2;
	public static int nLCDMY1;
	public static int nLCDMY2;
	public static int nLCDW;
	public static int nLCDX;
	public static int nLCDY;
	static short nLayer;
	static short nLayerHero;
	static short nLayerMap;
	static short[] nLayerMapObj;
	static short nLayerMob;
	static short[] nLayerMobObj;
	static short nLayerPortal;
	static int nLockedPortalIndex;
	public static int nMainTimer;
	public static int nMainTimer2;
	static int nMapCurr;
	public static int nMapH;
	static int nMapLayer;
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
	public static TButton optionVolume;
	static cActor pArm;
	static cActor pArmLast;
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
	static cActor pLockedPortal;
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
	static cActor[] pLastEffect = new cActor[2];
	static short[] CLayerTile_nTileSet = new short[4];
	/**
	 * Only the outer array of length 4 is allocated. Each row stays null until it is assigned.
	 */
	static short[][] CLayerTile_pPal = new short[4][];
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
	static boolean isCreateEffect = false;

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
	private int iIndex;
	private long logoTime;
	private int nStageSelect;
	private int newVersionState;
	private TButton s_buttonGameLive;
	private Image s_imgGameLive;
	private int s_subState;
	private TScreen screenNewVersion;
	boolean isClick = false;
	boolean script_dialog_drawIcon = false;
	
}
