/*
 * Gathers integer codes for menus, popups, states and store actions, along with a float scale,
 * font heights, item and skill grid metrics, text box sizes and three array direction flags. The
 * code groups overlap: menu codes 0 to 26, popup codes 0 to 19 and store codes 20 to 23 reuse the
 * same numbers. A value therefore has meaning only together with the group it was taken from, and
 * Java rejects two equal constants as case labels in one switch. Like all interface fields, these
 * are compile-time constants copied into the classes that use them.
 */
package com.belromex.game.latale.small;

interface IMenu {

    /**
     * Menu codes skip 27 and 28, jump from 29 to 40, then use 50 to 53 and 60 to 67. EV_MENU_ sits
     * at 63, between EV_MENU_GIFT and EV_MENU_GUILDNAME, and EV_MENU_NETWORK at 60 is declared
     * after 61 and 62.
     */
    public static final int EV_MENU_NEW = 0;
    public static final int EV_MENU_CONTINUE = 1;
    public static final int EV_MENU_HELP = 2;
    public static final int EV_MENU_OPTION = 3;
    public static final int EV_MENU_EXIT = 4;
    public static final int EV_MENU_MAIN = 5;
    public static final int EV_MENU_SAVE = 6;
    public static final int EV_MENU_EXIT_SAVE = 7;
    public static final int EV_MENU_001 = 8;
    public static final int EV_MENU_002 = 9;
    public static final int EV_MENU_004 = 10;
    public static final int EV_MENU_HELP1 = 11;
    public static final int EV_MENU_HELP2 = 12;
    public static final int EV_MENU_HELP3 = 13;
    public static final int EV_MENU_HELP4 = 14;
    public static final int EV_MENU_HELP5 = 15;
    public static final int EV_MENU_HELP6 = 16;
    public static final int EV_MENU_HELP7 = 17;
    public static final int EV_MENU_HELP8 = 18;
    public static final int EV_MENU_HELP9 = 19;
    public static final int EV_MENU_HELP10 = 20;
    public static final int EV_MENU_HELP11 = 21;
    public static final int EV_MENU_HELP12 = 22;
    public static final int EV_MENU_HELP13 = 23;
    /**
     * EV_MENU_HELP22 takes 24, straight after EV_MENU_HELP13 at 23, so the numeric suffix does not
     * give the value.
     */
    public static final int EV_MENU_HELP22 = 24;
    public static final int EV_MENU_NODATA = 25;
    public static final int EV_MENU_SAVEFINISH = 26;
    public static final int EV_MENU_CAUTION = 29;
    public static final int EV_MENU_HERO = 40;
    public static final int EV_MENU_MYRANK = 50;
    public static final int EV_MENU_DOTRANK = 51;
    public static final int EV_MENU_GUILDRANK = 52;
    public static final int EV_MENU_COUPON = 53;
    public static final int EV_MENU_GAMEZONE = 61;
    public static final int EV_MENU_GIFT = 62;
    public static final int EV_MENU_NETWORK = 60;
    public static final int EV_MENU_GUILDNAME = 64;
    public static final int EV_MENU_RANK = 65;
    public static final int EV_MENU_ = 63;
    public static final int EV_MENU_DOTSELECT = 66;
    public static final int EV_MENU_ABOUT = 67;
    
    /**
     * At 1000, this lies above every other menu, popup, state or store code here, the highest of
     * which is 218.
     */
    public static final int EV_MENU_LOGIN_GAME_LIVE = 1000;
    
    public static final float HERO_FACE_SCALE = 2.0f;
    
    
    /**
     * Popup codes run without gaps from 0 to 19 and match EV_MENU_NEW through EV_MENU_HELP9 number
     * for number.
     */
    public static final int EV_POPUP_STATUS = 0;
    public static final int EV_POPUP_EQUIP = 1;
    public static final int EV_POPUP_ITEM  = 2;
    public static final int EV_POPUP_SKILL = 3;
    public static final int EV_POPUP_QUEST = 4;
    public static final int EV_POPUP_PET = 5;
    public static final int EV_POPUP_OPTION = 6;
    public static final int EV_POPUP_UPGRADE = 7;
    public static final int EV_POPUP_ENCHANT = 8;   
    public static final int EV_POPUP_HOTKEY = 9;       
    public static final int EV_POPUP_INFO = 10;   
    public static final int EV_POPUP_MAP = 11;   
    public static final int EV_POPUP_MINIMAP	= 12; 
    public static final int EV_POPUP_WORLDMAP = 13;
    public static final int EV_POPUP_CHANGE = 14;
    public static final int EV_POPUP_SHOPS = 15;
    public static final int EV_POPUP_CHARGE = 16;
    public static final int EV_POPUP_CHARGE_INFO_SHOW = 17;
    public static final int EV_POPUP_CHARGING = 18;
    public static final int EV_POPUP_CHARGE_RESULT = 19;        
                                                       
    
                                                       
    /**
     * State codes start at 200, above every menu, popup and store code except
     * EV_MENU_LOGIN_GAME_LIVE. The value 204 is not assigned.
     */
    public static final int EV_STATE_DEAD = 200;		   // for state
    public static final int EV_STATE_SAVE = 201;
    public static final int EV_STATE_QUESTLIST = 202;
    public static final int EV_STATE_WARPLIST = 203;
    public static final int EV_STATE_TUTORIAL = 205;
    public static final int EV_STATE_WARPSAVE = 206;    
    public static final int EV_STATE_PET = 207;
    public static final int EV_STATE_REVIVAL = 208;        
    public static final int EV_STATE_SKILLPOINT = 209;        
    public static final int EV_STATE_TRASH = 210;        
    public static final int EV_STATE_BOXOPEN = 211;        
    public static final int EV_STATE_KEY1 = 212;        
    public static final int EV_STATE_KEY2 = 213;        
    public static final int EV_STATE_KEY3 = 214;        
    public static final int EV_STATE_NETWORK = 215;        
    public static final int EV_STATE_ITEMGET = 216;        
    public static final int EV_STATE_COUPON = 217;        
    public static final int EV_STATE_FULLSLOT = 218;        
                                                        
       
    /**
     * Store codes 20 to 23 equal EV_MENU_HELP10 through EV_MENU_HELP13, so the two sets cannot be
     * case labels in the same switch.
     */
    public static final int EV_STORE_SELL  = 20;    
    public static final int EV_STORE_BUY   = 21;    
    public static final int EV_STORE_KEEP  = 22;    
    public static final int EV_STORE_TAKE   = 23;
    
        
                                        
    /**
     * FONT_BIG_HEIGHT, STRING_LINE_HEIGHT and LINE_GAP1 are all 26 but are separate constants, so
     * changing one leaves the others as they are.
     */
    public static final int FONT_BIG_HEIGHT = 26; 
    public static final int FONT_BIG_HEIGHT1 = 40;
    
    /**
     * Item cells are square at 52 by 52, the same size as skill cells. The item offsets (24 and 5)
     * differ from the skill offsets (71 and 4).
     */
    public static final int ITEM_OFFSET_W = 24;
    public static final int ITEM_OFFSET_H = 5;
    public static final int ITEM_W = 52;
    public static final int ITEM_H = 52;
    
    public static final int IGM_ITEM_START_X = 164;
    public static final int IGM_ITEM_START_Y = 170;
    
    
    public static final int IGM_INFO_WIDTH = 270;
    public static final int IGM_INFO_HEIGHT = 126;
    public static final int SKILL_POINT_X = 450;
    public static final int SKILL_POINT_Y = 363;
    
    public static final int ITEM_CURSOR_TOP_X = 628;
    public static final int ITEM_CURSOR_TOP_Y = 172;
    
    
    /**
     * The item-info and equipment-info cursor tops share the point 672, 142. The skill cursor top
     * has the same X but sits 30 pixels higher, at 112.
     */
    public static final int ITEM_CURSOR_ITEM_INFO_TOP_X = 672;
    public static final int ITEM_CURSOR_ITEM_INFO_TOP_Y = 142;
    
    public static final int ITEM_CURSOR_EQUIPMENT_INFO_TOP_X = 672;
    public static final int ITEM_CURSOR_EQUIPMENT_INFO_TOP_Y = 142;
    
    public static final int ITEM_CURSOR_SKILL_TOP_X = 672;
    public static final int ITEM_CURSOR_SKILL_TOP_Y = 112;
    
    
    public static final int SKILL_ITEM_X = 192;
    public static final int SKILL_ITEM_Y = 175;
    public static final int SKILL_ITEM_W = 52;
    public static final int SKILL_ITEM_H = 52;
    public static final int SKILL_ITEM_OFFSET_W = 71;
    public static final int SKILL_ITEM_OFFSET_H = 4;
       
    public static final int SCROLL_BAR_HEIGHT = 172;
    public static final int IGM_ELY_X = 627;
    public static final int IGM_ELY_Y = 392;
    
    /**
     * The line gaps shrink from 26 to 18 to 14.
     */
    public static final int LINE_GAP1 = 26;
    public static final int LINE_GAP2 = 18;
    public static final int LINE_GAP3 = 14;
    
    public static final int SUCCESS_RATE_OFFSET_X = 10;
    public static final int SUCCESS_RATE_OFFSET_Y = 9;
    
    
    public static final int SHOP_GOOD_INFO_WIDTH = 360;
    public static final int SHOP_GOOD_INFO_HEIGHT = 82;
    public static final int STRING_GETLINE_WIDTH = 498;
    public static final int STRING_GETLINE_HEIGHT = 184;
    public static final int STRING_LINE_HEIGHT = 26;                
    public static final int STRING_LINE_HEIGHT1 = 30;                
    
    public static final int INFOW_WIDTH = 152;
    public static final int INFOW_HEIGHT = 126;
    
    /**
     * The three direction flags are the distinct values 0, 1 and 2, so each can be tested on its
     * own.
     */
    public static final int ARRAY_FORWARD = 0;
    public static final int ARRAY_BACKWARD = 1;
    public static final int ARRAY_MIDDLE = 2;
    
}
