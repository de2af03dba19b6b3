/*
 * Collects the integer codes shared by the layer and object code: stat and item indices, icon and
 * tile geometry, tile attributes, hero actions and object states, slot indices for map-object and
 * mob-object records, draw-layer ids, effect types and weapon types. Most groups are dense runs
 * starting at 0 or 1, and different groups reuse the same numbers, so a value only has meaning
 * together with the group it belongs to. Nothing is computed at run time; TILE_HALF, ICON_SIZE,
 * MAX_ICON and ARM_TYPE_ROOT are derived from other constants at compile time.
 */
package com.belromex.game.latale.large;

interface ILayer {

	public static final int LAYER_UI_HEIGHT = 0;
	
	/**
	 * HP through DEF form an 8-entry run, 0 to 7, which NUM_STAT counts. These numbers differ from
	 * the STAT_ codes below, where STR is 0 rather than 2, so an index from one run must not be
	 * used with the other.
	 */
	public static final int HP = 0;
	public static final int SP = 1;
	
	public static final int STR = 2;
	public static final int PHY = 3;
	public static final int MG = 4;
	public static final int LUK = 5;
	public static final int ATT = 6;
	public static final int DEF = 7;
	/**
	 * MAX_STAT, 15, matches the count of the STAT_ codes 0 to 14, not this 8-entry run.
	 */
	public static final int MAX_STAT = 15;
	
	/**
	 * Category codes take 0 to 8 and 10 to 12, leaving 9 unused; ITEM_ETC, 11, is declared first
	 * but falls between ITEM_MOB and ITEM_NEW.
	 */
	public static final int ITEM_ETC = 11;
	public static final int ITEM_ARM = 0;
	public static final int ITEM_SHIELD = 1;
	public static final int ITEM_SPECIAL = 2;
	public static final int ITEM_STONE = 3;
	public static final int ITEM_PORTION = 4;
	public static final int ITEM_FOOD = 5;
	public static final int ITEM_SKILL = 6;
	public static final int ITEM_NPC = 7;
	public static final int ITEM_MONSTER = 8;
	public static final int ITEM_MOB = 10;
	public static final int ITEM_NEW = 12;	//new 탭
	
	/**
	 * ELY and EXP (20 and 21) and the ITEM_TYPE_ run (25 to 33) stay clear of the category codes 0
	 * to 12.
	 */
	public static final int ITEM_ELY = 20;
	public static final int ITEM_EXP = 21;
	
	public static final int ITEM_TYPE_NUM1 = 25;
	public static final int ITEM_TYPE_NUM2 = 26;
	public static final int ITEM_TYPE_NUM3 = 27;
	public static final int ITEM_TYPE_NUM4 = 28;
	public static final int ITEM_TYPE_ARM = 29;
	public static final int ITEM_TYPE_SHIELD = 30;
	public static final int ITEM_TYPE_STONE = 31;
	public static final int ITEM_TYPE_PORTION = 32;
	public static final int ITEM_TYPE_MOB = 33;
	
	public static final int ITEM_ENDURE = 2000;
	public static final int ITEM_ENDURE_MAX = 2000;
	public static final int MAX_ITEM_BUY = 99;
	
	/**
	 * STAT_ codes run 0 to 14 with no gaps but not in declaration order: STAT_LUK, 1, is declared
	 * before STAT_STR, 0.
	 */
	public static final int STAT_LUK = 1;
	public static final int STAT_STR = 0;
	public static final int STAT_MAG = 2;
	public static final int STAT_PHY = 3;
	public static final int STAT_HP = 4;
	public static final int STAT_SP = 5;
	public static final int STAT_MINDMG = 6;
	public static final int STAT_MAXDMG = 7;
	public static final int STAT_SPEED = 8;
	public static final int STAT_ELY = 9;
	public static final int STAT_DECDMG = 10;
	public static final int STAT_CRT = 11;
	public static final int STAT_HIT = 12;
	public static final int STAT_AVD = 13;
	public static final int STAT_DEF = 14;
	
	public static final int NUM_STAT = 8;
	public static final int MAX_ITEM = 250;
			
	public static final int ICON_WIDTH = 53;
	public static final int ICON_HEIGHT = 53;
	public static final int ICON_BG_WIDTH = 53;
	public static final int ICON_BG_HEIGHT = 53;
	
	/**
	 * ICON_SIZE is 16*16 = 256 and is not derived from the 53-pixel ICON_WIDTH and ICON_HEIGHT
	 * above.
	 */
	public static final int ICON_SIZE = 16*16;
	
	public static final int QUEST_ICON_READY = 34;
	public static final int QUEST_ICON_COMPLETE = 35;
	public static final int QUEST_ICON_NONE = 36;

	public static final int SKILL_POINT_OFFSET_X = 35;
	public static final int SKILL_POINT_OFFSET_Y = 30;

	public static final int SCREEN_EFFECT_RECT = 30;
	public static final int SCREEN_EFFECT_PARAM = 17;
	
	public static final int MAX_ICON = 4*11;
	
	public static final int NPC_SCRIPT = 50;
	
	/**
	 * The bounds form a box 200 wide (-100 to 100) and 140 tall (-50 to 90), reaching 40 further
	 * toward BOUND_DOWN than toward BOUND_UP.
	 */
	public static final int BOUND_LEFT = -100;
	public static final int BOUND_RIGHT = 100;
	public static final int BOUND_UP = -50;
	public static final int BOUND_DOWN = 90;
	
	public static final int MAP_LINE_UP = 4;
	public static final int MAP_LINE_MIDDLE = 8;
	public static final int MAP_LINE_DOWN = 13;
	
	//tile
	public static final int TILE_SHIFT = 4;
	public static final int TILE_W = 16;
	public static final int TILE_H = 16;
	/**
	 * TILE_HALF is 16 >> 1 = 8 and follows TILE_W automatically, unlike TILE_SHIFT.
	 */
	public static final int TILE_HALF = TILE_W>>1;
	
	/**
	 * Attribute codes are scattered from 0 to 63, each used once. Free values include 2, 3, 12 to
	 * 17, 31 to 39, 43, 44, 48, 49 and 59, and a new attribute must avoid the taken ones to stay
	 * distinguishable.
	 */
	public static final int TILE_ATTR_NONE = 0;
	public static final int TILE_ATTR_LADDER = 1;
	public static final int TILE_ATTR_TICK = 4;
	public static final int TILE_ATTR_HMOVE = 5;
	public static final int TILE_ATTR_VMOVE = 6;
	public static final int TILE_ATTR_HIDE = 7;
	public static final int TILE_ATTR_DOWN = 8;
	public static final int TILE_ATTR_BREAK = 9;
	public static final int TILE_ATTR_STOP = 10;
	public static final int TILE_ATTR_DRILLH = 11;
	public static final int TILE_ATTR_DOTGATE = 53;
	public static final int TILE_ATTR_DOTWARP = 52;
	public static final int TILE_ATTR_GATE = 50;
	public static final int TILE_ATTR_LOAD = 20;
	public static final int TILE_ATTR_LOAD_UP = 22;
	public static final int TILE_ATTR_LOAD_DOWN = 21;
	public static final int TILE_ATTR_WARP = 51;
	
	
	public static final int TILE_ATTR_LAND_TOP = 18;
	public static final int TILE_ATTR_LAND_BOTTOM = 19;
	
	/**
	 * Left slants take 23, 24, 27 and 28 and right slants take 25, 26, 29 and 30, interleaved in
	 * pairs, so a numeric range such as 23 to 26 covers both directions.
	 */
	public static final int TILE_ATTR_LEFTSLANT1 = 23;
	public static final int TILE_ATTR_LEFTSLANT2 = 24;
	public static final int TILE_ATTR_LEFTSLANT3 = 27;
	public static final int TILE_ATTR_LEFTSLANT4 = 28;
	
	public static final int TILE_ATTR_RIGHTSLANT1 = 25;
	public static final int TILE_ATTR_RIGHTSLANT2 = 26;
	public static final int TILE_ATTR_RIGHTSLAN3 = 29;
	public static final int TILE_ATTR_RIGHTSLAN4 = 30;
	
	public static final int TILE_ATTR_DAMAGE = 40;
	public static final int TILE_ATTR_SWITCH = 45;
	public static final int TILE_ATTR_JUMP = 46;
	public static final int TILE_ATTR_DRILLV = 47;
	
	public static final int TILE_ATTR_SLOW = 41;
	public static final int TILE_ATTR_SLIDE = 42;
	
	public static final int TILE_ATTR_PORTAL1 = 55;
	public static final int TILE_ATTR_PORTAL2 = 56;
	public static final int TILE_ATTR_PORTAL3 = 57;
	public static final int TILE_ATTR_PORTAL4 = 58;
	
	public static final int TILE_ATTR_PORTALX1 = 61;
	public static final int TILE_ATTR_PORTALX2 = 62;
	public static final int TILE_ATTR_PORTALX3 = 63;
	
	public static final int TILE_ATTR_LOADHIDDEN = 60;
	public static final int TILE_ATTR_HEAL = 54;
			
	/**
	 * Hero actions (0 to 6) and object states (0 to 14) reuse the same small numbers, so
	 * ACTION_ATTACK and OBJECT_CHASE are both 2.
	 */
	public static final int ACTION_STAND = 0;
	public static final int ACTION_RUN = 1;
	public static final int ACTION_ATTACK = 2;
	public static final int ACTION_DAMAGE = 3;
	public static final int ACTION_DEAD = 4;
	public static final int ACTION_JUMP = 5;
	public static final int ACTION_EFFECT = 6;
	
	public static final int OBJECT_STAND = 0;
	public static final int OBJECT_RUN = 1;
	public static final int OBJECT_CHASE = 2;
	public static final int OBJECT_CHASE2 = 3;
	public static final int OBJECT_ATTACKDELAY = 4;
	public static final int OBJECT_ATTACK = 5;
	public static final int OBJECT_FALL = 6;
	public static final int OBJECT_DAMAGE = 7;
	public static final int OBJECT_DEAD = 8;
	public static final int OBJECT_REBIRTH = 9;
	public static final int OBJECT_SKILL1 = 10;
	public static final int OBJECT_SKILL2 = 11;
	public static final int OBJECT_SKILL3 = 12;
	public static final int OBJECT_ETC = 13;
	public static final int OBJECT_PUSHOUT = 14;
	/**
	 * OBJECT_HIDE, 100, sits far outside the 0 to 14 run of the other states.
	 */
	public static final int OBJECT_HIDE = 100;
	
	/**
	 * These are slot indices for a map-object record: 0 to 4 name the slots and nMax, 5, is their
	 * count. A new slot therefore goes at 5, with nMax raised to 6.
	 */
	public static final int CLayerMapObj_nSpr = 0;
	public static final int CLayerMapObj_nAni = 1;
	public static final int CLayerMapObj_nFrame = 2;
	public static final int CLayerMapObj_nX = 3;
	public static final int CLayerMapObj_nY = 4;
	public static final int CLayerMapObj_nMax = 5;
	
	/**
	 * Mob-object records follow the same rule, with slots 0 to 15 and nMax, 16, as their count.
	 * These indices overlap the map-object ones, so each set belongs only with its own record
	 * type.
	 */
	public static final int CLayerMobObj_nX = 0;
	public static final int CLayerMobObj_nY = 1;
	public static final int CLayerMobObj_nOldX = 2;
	public static final int CLayerMobObj_nOldY = 3;
	public static final int CLayerMobObj_nHP = 4;
	public static final int CLayerMobObj_nSpr = 5;
	public static final int CLayerMobObj_nAni = 6;
	public static final int CLayerMobObj_nFrame = 7;
	public static final int CLayerMobObj_nAttr = 8;
	public static final int CLayerMobObj_nType = 9;
	public static final int CLayerMobObj_nState = 10;
	public static final int CLayerMobObj_nState2 = 11;
	public static final int CLayerMobObj_nIndex = 12;
	public static final int CLayerMobObj_nCount = 13;
	public static final int CLayerMobObj_bFlip = 14;
	public static final int CLayerMobObj_nShadow = 15;	
	public static final int CLayerMobObj_nMax = 16;
	
	/**
	 * Draw-layer ids run 1 to 19 with no gaps and no 0.
	 */
	public static final int LAYER_BACKGROUND = 1;
	public static final int LAYER_MAPOBJ1 = 2;
	public static final int LAYER_TILE = 3;
	public static final int LAYER_MAPOBJ2 = 4;
	public static final int LAYER_NPC = 5;
	public static final int LAYER_SWITCH = 6;
	public static final int LAYER_BOARD = 7;
	public static final int LAYER_JUMP = 8;
	public static final int LAYER_PORTAL = 9;
	public static final int LAYER_UBUNTU = 10;
	public static final int LAYER_MOBOBJ = 11;
	public static final int LAYER_FLY = 12;
	public static final int LAYER_BOSS = 13;
	public static final int LAYER_MOBOBJ9 = 14;
	public static final int LAYER_HERO = 15;
	public static final int LAYER_MAPOBJ3 = 16;
	public static final int LAYER_DRILL = 17;
	public static final int LAYER_FIRE = 18;
	public static final int LAYER_MOBOBJ12 = 19;
	
	/**
	 * Screen effects start at 100, above the 0 to 24 EFFECT_TYPE_ run, and mostly come in out/in
	 * or directional pairs.
	 */
	public static final int EFFECT_SCREEN_FADEOUT = 100;
	public static final int EFFECT_SCREEN_FADEIN = 101;
	public static final int EFFECT_SCREEN_CURTAIN_L = 102;
	public static final int EFFECT_SCREEN_CURTAIN_R = 103;
	public static final int EFFECT_SCREEN_CURTAIN_U = 104;
	public static final int EFFECT_SCREEN_CURTAIN_D = 105;
	public static final int EFFECT_SCREEN_CENTER_OUT = 106;
	public static final int EFFECT_SCREEN_CENTER_IN = 107;	
	public static final int EFFECT_SCREEN_RANDOM_OUT = 108;
	public static final int EFFECT_SCREEN_RANDOM_IN = 109;
	public static final int EFFECT_SCREEN_SKILL_HIGH = 110;
	public static final int EFFECT_SCREEN_SKILL_LOW = 111;
	
	/**
	 * Effect types run 0 to 24 without gaps; the four EFFECT_COMBO_ names take 8 to 11 inside the
	 * same run rather than a separate range.
	 */
	public static final int EFFECT_TYPE_BUF = 0;
	public static final int EFFECT_TYPE_HERO = 1;
	public static final int EFFECT_TYPE_DUST = 2;
	public static final int EFFECT_TYPE_ONCE = 3;
	public static final int EFFECT_TYPE_NAME = 4;
	public static final int EFFECT_TYPE_MINING = 5;
	public static final int EFFECT_TYPE_SPECIAL = 6;
	public static final int EFFECT_TYPE_SKILL = 7;
	public static final int EFFECT_COMBO_COMBO = 8;
	public static final int EFFECT_COMBO_BAR = 9;
	public static final int EFFECT_COMBO_NUM1 = 10;
	public static final int EFFECT_COMBO_NUM2 = 11;
	public static final int EFFECT_TYPE_DAMAGE1 = 12;
	public static final int EFFECT_TYPE_DAMAGE2 = 13;
	public static final int EFFECT_TYPE_COMBO = 14;
	public static final int EFFECT_TYPE_MISS	= 15;
	public static final int EFFECT_TYPE_CRITICAL = 16;
	public static final int EFFECT_TYPE_COMBOL3 = 17;
	public static final int EFFECT_TYPE_COMBOR3 = 18;
	public static final int EFFECT_TYPE_COMBOL2 = 19;
	public static final int EFFECT_TYPE_COMBOR2 = 20;
	public static final int EFFECT_TYPE_COMBOL1 = 21;
	public static final int EFFECT_TYPE_COMBOR1 = 22;
	public static final int EFFECT_TYPE_COMBOC = 23;
	public static final int EFFECT_TYPE_DUNGEON = 24;
	
	/**
	 * Weapon types cover 0 to 8, each value once except 7, which ARM_TYPE_SHURIKEN and
	 * ARM_TYPE_ROOT share. A Java switch cannot list both as case labels, since duplicate constant
	 * labels do not compile.
	 */
	public static final int ARM_TYPE_UBUNTU = (0);
	public static final int ARM_TYPE_PHWUSHOE = (1);					//풍룡검

	public static final int ARM_TYPE_BOMB = (2);					//폭탄주머니먼지
	public static final int ARM_TYPE_BITE = (3);
	public static final int ARM_TYPE_HONEYBOW = (4);					//활

	public static final int ARM_TYPE_FIREBALL = (5);				//파월무무
	public static final int ARM_TYPE_SHURIKEN = (7);
	/**
	 * ARM_TYPE_SHURIKEN must stay declared above this line, because naming it here before its
	 * declaration would be an illegal forward reference.
	 */
	public static final int ARM_TYPE_ROOT = ARM_TYPE_SHURIKEN;				//수리검

	public static final int ARM_TYPE_FLAME = (6);

	public static final int ARM_TYPE_POISON = (8);					//독액
	
}
