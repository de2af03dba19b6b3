/*
 * Holds numeric constants for map layers, tiles, items, stats, effects and object states, plus
 * index constants for map-object and mob-object slots. Several groups are chained so that each
 * value is the previous one plus one, and inserting a member shifts every later value and the
 * closing nMax. Values are distinct only within their own prefix: ITEM_TYPE_ARM and
 * TILE_ATTR_RIGHTSLAN3 are both 29, for example, so a number must be read together with its group.
 */
package com.belromex.game.latale.small;

interface ILayer {
    public final static int MAX_ICON = 44;
    public final static int MAX_STAT = 15;
    public final static int MAX_ITEM = 250;
    public final static int MAX_ITEM_BUY = 99;

    // Item Type
    public final static int ITEM_ARM = 0;
    public final static int ITEM_SHIELD = 1;
    public final static int ITEM_SPECIAL = 2;
    public final static int ITEM_STONE = 3;
    public final static int ITEM_PORTION = 4;
    public final static int ITEM_FOOD = 5;
    public final static int ITEM_SKILL = 6;
    public final static int ITEM_NPC = 7;
    public final static int ITEM_MONSTER = 8;
    public final static int ITEM_MOB = 10;
    public final static int ITEM_ETC = 11;
    public final static int ITEM_NEW = 12;

    public final static int ITEM_ELY = 20;
    public final static int ITEM_EXP = 21;

    // 道具界面的图标参数
    public final static int ICON_WIDTH = 53;
    public final static int ICON_HEIGHT = 53;
    public final static int ICON_BG_WIDTH = 53;
    public final static int ICON_BG_HEIGHT = 53;
    public final static int ICON_SIZE = 256; // 一个RAW文件包含多少ICON
    
    /**
     * TILE_W and TILE_H are 1 << TILE_SHIFT, or 16, and TILE_HALF is 1 << 3, or 8. A right shift
     * by TILE_SHIFT divides a non-negative coordinate by 16 (37 >> 4 = 2), and a left shift
     * multiplies back (2 << 4 = 32). Changing TILE_SHIFT resizes all three together.
     */
    public final static int TILE_SHIFT = 4;
    public final static int TILE_H = (1 << TILE_SHIFT);
    public final static int TILE_W = (1 << TILE_SHIFT);
    public final static int TILE_HALF = (1 << (TILE_SHIFT - 1));

    /**
     * Each index is the previous plus one, giving nSpr 0 through nY 4 and nMax 5, one past the
     * last slot; a slot inserted before nMax moves every later index and nMax.
     */
    public final static int CLayerMapObj_nSpr = 0;
    public final static int CLayerMapObj_nAni = CLayerMapObj_nSpr + 1;
    public final static int CLayerMapObj_nFrame = CLayerMapObj_nAni + 1;
    public final static int CLayerMapObj_nX = CLayerMapObj_nFrame + 1;
    public final static int CLayerMapObj_nY = CLayerMapObj_nX + 1;
    public final static int CLayerMapObj_nMax = CLayerMapObj_nY + 1;

    // Hero Action
    public final static int ACTION_STAND = 0;
    public final static int ACTION_RUN = 1;
    public final static int ACTION_ATTACK = 2;
    public final static int ACTION_DAMAGE = 3;
    public final static int ACTION_DEAD = 4;
    public final static int ACTION_JUMP = 5;
    public final static int ACTION_EFFECT = 6;

	/**
	 * The chain starts at 1, so no layer takes 0; each following id is the previous plus one,
	 * reaching 19 for LAYER_MOBOBJ12, and inserting a layer renumbers all that follow it.
	 */
	public final static int LAYER_BACKGROUND = 1;
	public final static int LAYER_MAPOBJ1 = LAYER_BACKGROUND + 1;
	public final static int LAYER_TILE = LAYER_MAPOBJ1 + 1;
	public final static int LAYER_MAPOBJ2 = LAYER_TILE + 1;
	public final static int LAYER_NPC = LAYER_MAPOBJ2 + 1;
	public final static int LAYER_SWITCH = LAYER_NPC + 1;
	public final static int LAYER_BOARD = LAYER_SWITCH + 1;
	public final static int LAYER_JUMP = LAYER_BOARD + 1;
	public final static int LAYER_PORTAL = LAYER_JUMP + 1;
	public final static int LAYER_UBUNTU= LAYER_PORTAL + 1;
	public final static int LAYER_MOBOBJ = LAYER_UBUNTU + 1;
	public final static int LAYER_FLY = LAYER_MOBOBJ + 1;
	public final static int LAYER_BOSS = LAYER_FLY + 1;	
	public final static int LAYER_MOBOBJ9 = LAYER_BOSS+1;
	public final static int LAYER_HERO = LAYER_MOBOBJ9 +1;
	public final static int LAYER_MAPOBJ3 = LAYER_HERO +1;
	public final static int LAYER_DRILL = LAYER_MAPOBJ3 +1;
	public final static int LAYER_FIRE = LAYER_DRILL +1;	
	public final static int LAYER_MOBOBJ12 = LAYER_FIRE + 1;
	/**
	 * This is not part of the chain above; its 0 is set on its own.
	 */
	public final static int LAYER_UI_HEIGHT = 0;

    // Item Type
    public final static int ITEM_TYPE_ARM = 29;
    public final static int ITEM_TYPE_NUM1 = 25;
    public final static int ITEM_TYPE_NUM2 = 26;
    public final static int ITEM_TYPE_NUM3 = 27;
    public final static int ITEM_TYPE_NUM4 = 28;
     
    public final static int ITEM_TYPE_SHIELD = 30;
    public final static int ITEM_TYPE_STONE = 31;
    public final static int ITEM_TYPE_PORTION = 32;
    public final static int ITEM_TYPE_MOB = 33;

    public final static int QUEST_ICON_READY = 34;
    public final static int QUEST_ICON_COMPLETE = 35;
    public final static int QUEST_ICON_NONE = 36;
    
	public final static int SCREEN_EFFECT_RECT = 30;	//画屏幕特效的矩形
	public final static int SCREEN_EFFECT_PARAM = 17;	//屏幕特效携带的参数

	/**
	 * Each OUT/IN pair takes an even value and the next odd one: FADEOUT 100 and FADEIN 101,
	 * CENTER_OUT 106 and CENTER_IN 107, RANDOM_OUT 108 and RANDOM_IN 109. All twelve values from
	 * 100 to 111 are used once.
	 */
	public final static int EFFECT_SCREEN_FADEOUT = 100;
	public final static int EFFECT_SCREEN_FADEIN = 101;
	public final static int EFFECT_SCREEN_CURTAIN_L = 102;
	public final static int EFFECT_SCREEN_CURTAIN_R = 103;
	public final static int EFFECT_SCREEN_CURTAIN_U = 104;
	public final static int EFFECT_SCREEN_CURTAIN_D = 105;
	public final static int EFFECT_SCREEN_CENTER_OUT = 106;	//从中心盖住,彻底黑
	public final static int EFFECT_SCREEN_CENTER_IN = 107;
	public final static int EFFECT_SCREEN_RANDOM_OUT = 108;
	public final static int EFFECT_SCREEN_RANDOM_IN = 109;
	public final static int EFFECT_SCREEN_SKILL_HIGH = 110;	//人物高级技能释放时黑屏
	public final static int EFFECT_SCREEN_SKILL_LOW = 111;
	
	public final static int SKILL_POINT_OFFSET_X = 12;
	public final static int SKILL_POINT_OFFSET_Y = 10;

    // MAP LINE
    public final static int MAP_LINE_UP = 4;
    public final static int MAP_LINE_MIDDLE = 8;
    public final static int MAP_LINE_DOWN = 13;

	/**
	 * HP to DEF are indices 0 to 7, and NUM_STAT, 8, is their count. The STAT_ group below orders
	 * similar names differently (STR is 2 here but STAT_STR is 0), so an index from one group
	 * cannot stand in for the other.
	 */
	public final static int HP = 0;      
	public final static int SP = 1;
	public final static int STR = 2;
    public final static int PHY = 3; //physical attack
    public final static int MG = 4; //magical attack
    public final static int LUK = 5;
    public final static int ATT = 6; //command attack
    public final static int DEF = 7;
    
    /**
     * STAT_ indices run 0 to 14, fifteen in all, which matches MAX_STAT.
     */
    public final static int STAT_STR = 0;      
	public final static int STAT_LUK = 1;
	public final static int STAT_MAG = 2;
    public final static int STAT_PHY = 3; 
	public final static int STAT_HP = 4;      
	public final static int STAT_SP = 5;	
	
	public final static int STAT_MINDMG = 6;	
	public final static int STAT_MAXDMG = 7;
	public final static int STAT_SPEED = 8;	
	public final static int STAT_ELY = 9;	
    public final static int STAT_DECDMG = 10;      
	public final static int STAT_CRT = 11;	
	public final static int STAT_HIT = 12;	
	public final static int STAT_AVD = 13;	
    public final static int STAT_DEF = 14;    
    
    public final static int NUM_STAT = 8;

    /**
     * Horizontal bounds are symmetric at 100 either side of zero, while the vertical range is not:
     * it runs from -50 to 90, 140 in total.
     */
    public final static int BOUND_RIGHT = 100;
    public final static int BOUND_LEFT = -100;
	public final static int BOUND_UP = -50;
    public final static int BOUND_DOWN = 90;

    public final static int ITEM_ENDURE =  2000; // 装备的耐久度,守护型NPC的体力
    /**
     * Aliases ITEM_ENDURE, so both are 2000 and change together.
     */
    public final static int ITEM_ENDURE_MAX = ITEM_ENDURE; // 装备的最大耐久度,守护型NPC的最大体力
	/**
	 * TILE_ATTR_ values are declared in several blocks across this interface. Taken together they
	 * are all distinct, ranging from 0 to 63 with gaps such as 2, 3, 12 to 17 and 59, so a new
	 * attribute must be checked against every block.
	 */
	public final static int TILE_ATTR_NONE = 0;
	public final static int TILE_ATTR_LADDER = 1;
	public final static int TILE_ATTR_STOP = 10;
	public final static int TILE_ATTR_HIDE = 7;
	public final static int TILE_ATTR_HMOVE = 5;
	public final static int TILE_ATTR_VMOVE = 6;
	public final static int TILE_ATTR_DOWN = 8;
	public final static int TILE_ATTR_DRILLH = 11;
	public final static int TILE_ATTR_DRILLV = 47;
	
	public final static int TILE_ATTR_LAND_TOP = 18;
	public final static int TILE_ATTR_LAND_BOTTOM = 19;
	public final static int TILE_ATTR_LOAD = 20;
	public final static int TILE_ATTR_LOAD_DOWN = 21;
	public final static int TILE_ATTR_LOAD_UP = 22;
	public final static int TILE_ATTR_BREAK = 9;

	public final static int TILE_ATTR_DAMAGE = 40;
	public final static int TILE_ATTR_SLOW = 41;
	public final static int TILE_ATTR_SLIDE = 42;
	public final static int TILE_ATTR_SWITCH = 45;
	public final static int TILE_ATTR_JUMP = 46;

	public final static int TILE_ATTR_TICK = 4;
	public final static int TILE_ATTR_LOADHIDDEN = 60;
	/**
	 * PORTALX1 to PORTALX3 are 61 to 63, set as offsets from TILE_ATTR_LOADHIDDEN, so changing
	 * LOADHIDDEN moves all three.
	 */
	public final static int TILE_ATTR_PORTALX1 = TILE_ATTR_LOADHIDDEN+1;
	public final static int TILE_ATTR_PORTALX2 = TILE_ATTR_LOADHIDDEN+2;
	public final static int TILE_ATTR_PORTALX3 = TILE_ATTR_LOADHIDDEN+3;
	/**
	 * The eight slant attributes take 23 to 30 in pairs: left 23 and 24, right 25 and 26, left 27
	 * and 28, right 29 and 30.
	 */
	public final static int TILE_ATTR_LEFTSLANT1 = 23;
	public final static int TILE_ATTR_LEFTSLANT2 = 24;
	public final static int TILE_ATTR_RIGHTSLANT1 = 25;
	public final static int TILE_ATTR_RIGHTSLANT2 = 26;
	public final static int TILE_ATTR_LEFTSLANT3 = 27;
	public final static int TILE_ATTR_LEFTSLANT4 = 28;
	public final static int TILE_ATTR_RIGHTSLAN3 = 29;
	public final static int TILE_ATTR_RIGHTSLAN4 = 30;

	/**
	 * EFFECT_COMBO_ values 8 to 11 fill the gap between EFFECT_TYPE_ 0 to 7 and 12 to 24, so the
	 * two groups together use each number from 0 to 24 once.
	 */
	public final static int EFFECT_COMBO_COMBO = 8;
	public final static int EFFECT_COMBO_BAR = 9;
	public final static int EFFECT_COMBO_NUM1 = 10;
	public final static int EFFECT_COMBO_NUM2 = 11;
	public final static int EFFECT_TYPE_BUF = 0;
	public final static int EFFECT_TYPE_HERO = 1;
	public final static int EFFECT_TYPE_DUST = 2;
	public final static int EFFECT_TYPE_ONCE = 3;
	public final static int EFFECT_TYPE_NAME = 4;
	public final static int EFFECT_TYPE_MINING = 5;
	public final static int EFFECT_TYPE_SPECIAL = 6;
	public final static int EFFECT_TYPE_SKILL = 7;
	public final static int EFFECT_TYPE_MISS = 15;
	public final static int EFFECT_TYPE_CRITICAL = 16;
	public final static int EFFECT_TYPE_COMBO = 14;
	public final static int EFFECT_TYPE_DAMAGE1 = 12;
	public final static int EFFECT_TYPE_DAMAGE2 = 13;
	public final static int EFFECT_TYPE_COMBOL3 = 17;
	public final static int EFFECT_TYPE_COMBOR3 = 18;
	public final static int EFFECT_TYPE_COMBOL2 = 19;
	public final static int EFFECT_TYPE_COMBOR2 = 20;
	public final static int EFFECT_TYPE_COMBOL1 = 21;
	public final static int EFFECT_TYPE_COMBOR1 = 22;
	public final static int EFFECT_TYPE_COMBOC = 23;
	public final static int EFFECT_TYPE_DUNGEON = 24;
		
	public final static int TILE_ATTR_GATE = 50;
	public final static int TILE_ATTR_WARP = 51;
	public final static int TILE_ATTR_DOTWARP = 52;
	public final static int TILE_ATTR_DOTGATE = 53;

	/**
	 * Object states run 0 to 14 without gaps, while OBJECT_HIDE sits apart at 100.
	 */
	public final static int OBJECT_STAND = 0;
	public final static int OBJECT_RUN = 1;
	public final static int OBJECT_CHASE = 2;
	public final static int OBJECT_CHASE2 = 3;
	public final static int OBJECT_ATTACKDELAY = 4;
	public final static int OBJECT_ATTACK = 5;
	public final static int OBJECT_FALL = 6;
	public final static int OBJECT_DAMAGE = 7;
	public final static int OBJECT_DEAD = 8;
	public final static int OBJECT_REBIRTH = 9;
	public final static int OBJECT_SKILL1 = 10;
	public final static int OBJECT_SKILL2 = 11;
	public final static int OBJECT_SKILL3 = 12;
	public final static int OBJECT_ETC = 13;
	public final static int OBJECT_PUSHOUT = 14;
	public final static int OBJECT_HIDE = 100;

	public final static int TILE_ATTR_HEAL = 54;
	public final static int TILE_ATTR_PORTAL1 = 55;
	public final static int TILE_ATTR_PORTAL2 = 56;
	public final static int TILE_ATTR_PORTAL3 = 57;
	public final static int TILE_ATTR_PORTAL4 = 58;
	/**
	 * NPC_SCRIPT shares the value 50 with TILE_ATTR_GATE, so the two cannot be told apart by
	 * number alone.
	 */
	public final static int NPC_SCRIPT = 50;

// arm type---
	public final static int ARM_TYPE_UBUNTU = 0;
	public final static int ARM_TYPE_PHWUSHOE = 1;
	public final static int ARM_TYPE_BOMB = 2;
	public final static int ARM_TYPE_BITE = 3;
	public final static int ARM_TYPE_HONEYBOW = 4;	//弹弓
	public final static int ARM_TYPE_FIREBALL = 5;	//火球	
	public final static int ARM_TYPE_FLAME = 6;	//小火娘 
	public final static int ARM_TYPE_SHURIKEN = 7; // 飞镖
	public final static int ARM_TYPE_ROOT= 7; //树根
	public final static int ARM_TYPE_POISON= 8; //毒药
	
	
// cell object index...
	public final static int CLayerMobObj_nX = 0;
	public final static int CLayerMobObj_nY = CLayerMobObj_nX + 1;
	public final static int CLayerMobObj_nOldX = CLayerMobObj_nY + 1;
	public final static int CLayerMobObj_nOldY = CLayerMobObj_nOldX + 1;
	public final static int CLayerMobObj_nHP = CLayerMobObj_nOldY + 1;
	public final static int CLayerMobObj_nSpr = CLayerMobObj_nHP + 1;
	public final static int CLayerMobObj_nAni = CLayerMobObj_nSpr + 1;
	public final static int CLayerMobObj_nFrame = CLayerMobObj_nAni + 1;
	public final static int CLayerMobObj_nAttr = CLayerMobObj_nFrame + 1;
	public final static int CLayerMobObj_nType = CLayerMobObj_nAttr + 1;
	public final static int CLayerMobObj_nState = CLayerMobObj_nType + 1;
	public final static int CLayerMobObj_nState2 = CLayerMobObj_nState + 1;
	public final static int CLayerMobObj_nIndex = CLayerMobObj_nState2 + 1;
	public final static int CLayerMobObj_nCount = CLayerMobObj_nIndex + 1;
	public final static int CLayerMobObj_bFlip = CLayerMobObj_nCount + 1;
	public final static int CLayerMobObj_nShadow = CLayerMobObj_bFlip + 1;
	public final static int CLayerMobObj_nMax = CLayerMobObj_nShadow + 1;

}
