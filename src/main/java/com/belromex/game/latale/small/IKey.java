/*
 * Defines integer constants for input handling; the interface has no access modifier, so only code
 * in this package can name it. The KEY_ values are single bits or unions of bits, so several keys
 * can share one int and be tested with bitwise AND. The AVK_ values are small consecutive codes,
 * and each code n lines up with bit 1 << n in the KEY_ masks. The TOUCH_SCREEN_TYPE_ values are
 * consecutive ids rather than bit flags.
 */
package com.belromex.game.latale.small;

interface IKey {
    /**
     * Zero sets no bits, so a mask equal to KEY_NONE holds none of the KEY_ flags below.
     */
    public final static int KEY_NONE   = 0;
    public final static int KEY_DOUBLE_PRESSED_FRAME = 16;
    /**
     * Each digit key occupies one bit, 0x1 for KEY_0 up to 0x200 for KEY_9, so each equals 1 <<
     * AVK_n of the same digit; for example AVK_5 is 5, and 1 << 5 is 0x20, which is KEY_5.
     */
    public final static int KEY_0      = 0x1;
    public final static int KEY_1      = 0x2;
    public final static int KEY_2      = 0x4;
    public final static int KEY_3      = 0x8;

    public final static int KEY_4      = 0x10;   //Left
    public final static int KEY_5      = 0x20;
    public final static int KEY_6      = 0x40;   //Right
    public final static int KEY_7      = 0x80;  	//商店

    public final static int KEY_8      = 0x100;
    public final static int KEY_9      = 0x200;
    public final static int KEY_STAR   = 0x400;
    public final static int KEY_POUND  = 0x800;

    public final static int KEY_POWER  = 0x1000;	
    /**
     * KEY_SEND and KEY_END are declared out of numeric order, but the shift rule still holds:
     * AVK_END is 0xD and 1 << 13 is 0x2000, while AVK_SEND is 0xE and 1 << 14 is 0x4000.
     */
    public final static int KEY_SEND   = 0x4000;
    public final static int KEY_END    = 0x2000;
    public final static int KEY_CLR    = 0x8000;

    /**
     * KEY_SELECT includes KEY_5's bit 0x20, so a mask holding KEY_SELECT also passes a nonzero AND
     * test against KEY_5, and a mask holding only KEY_5 passes one against KEY_SELECT; its own
     * bit, 0x100000, equals 1 << AVK_SELECT.
     */
    public final static int KEY_SELECT = 0x100000|KEY_5;	//Enter
    /**
     * SOFT1 through SIDEDOWN follow the same rule: AVK_SOFT1 is 0x15, and 1 << 21 is 0x200000.
     */
    public final static int KEY_SOFT1  = 0x200000;
    public final static int KEY_SOFT2  = 0x400000;
    public final static int KEY_ETC    = 0x800000;
    public final static int KEY_SIDEUP = 0x1000000;
    public final static int KEY_SIDEDOWN = 0x2000000;
    /**
     * This is bit 27, one above KEY_CHEAT's bit 26; neither has an AVK_ code, and both sit above
     * the highest AVK-matched bit, 0x2000000 for KEY_SIDEDOWN.
     */
    public final static int KEY_SELECTSTAGE = 0x8000000;

    /**
     * Codes run without gaps from 0x0 to 0x19; the bits that codes 0x10 to 0x13 select appear only
     * inside KEY_UP, KEY_DOWN, KEY_LEFT and KEY_RIGHT below.
     */
    public final static int AVK_0      = 0x0;
    public final static int AVK_1      = 0x1;
    public final static int AVK_2      = 0x2;
    public final static int AVK_3      = 0x3;
    public final static int AVK_4      = 0x4;
    public final static int AVK_5      = 0x5;
    public final static int AVK_6      = 0x6;
    public final static int AVK_7      = 0x7;
    public final static int AVK_8      = 0x8;
    public final static int AVK_9      = 0x9;
    public final static int AVK_STAR   = 0xA;
    public final static int AVK_POUND  = 0xB;
    public final static int AVK_POWER  = 0xC;

    public final static int AVK_SEND   = 0xE;
    public final static int AVK_END    = 0xD;
    public final static int AVK_CLR    = 0xF;//取消

    public final static int AVK_UP     = 0x10;
    public final static int AVK_DOWN   = 0x11;
    public final static int AVK_LEFT   = 0x12;
    public final static int AVK_RIGHT  = 0x13;
    public final static int AVK_SELECT = 0x14;
    public final static int AVK_SOFT1  = 0x15;
    public final static int AVK_SOFT2  = 0x16;
    public final static int AVK_ETC    = 0x17;
    public final static int AVK_SIDEUP = 0x18;
    public final static int AVK_SIDEDOWN = 0x19;
    
    /**
     * Values 0 to 67 are each used exactly once across this list, with 12 and 30 declared out of
     * order further down, so the next free value is 68.
     */
    public final static int TOUCH_SCREEN_TYPE_MM=0;
    public final static int TOUCH_SCREEN_TYPE_GAME=1;
    public final static int TOUCH_SCREEN_TYPE_SELECTMENU=2;
    public final static int TOUCH_SCREEN_TYPE_SCRIPTDIALOG=3;
    public final static int TOUCH_SCREEN_TYPE_IGM=4;
    public final static int TOUCH_SCREEN_TYPE_SCRIPT_UI=5;  //弹出式UI的触摸屏
    public final static int TOUCH_SCREEN_TYPE_IGM_STATUS=6; //状态界面的触摸屏
    public final static int TOUCH_SCREEN_TYPE_IGM_EQUIP=7;  //装备界面的触摸屏
    public final static int TOUCH_SCREEN_TYPE_IGM_EQUIP_INFO=8;
    public final static int TOUCH_SCREEN_TYPE_IGM_ITEM=9;   //道具界面的触摸屏
    public final static int TOUCH_SCREEN_TYPE_IGM_ITEM_INFO=10;
    public final static int TOUCH_SCREEN_TYPE_IGM_SKILL=11;

    public final static int TOUCH_SCREEN_TYPE_IGM_TASK=13;  //任务界面的触摸屏
    public final static int TOUCH_SCREEN_TYPE_IGM_TASK_INFO=14; 
    public final static int TOUCH_SCREEN_TYPE_IGM_PET=15;   //宠物界面的触摸屏
    public final static int TOUCH_SCREEN_TYPE_IGM_OPTION=16;    //系统设置界面的触摸屏
 
    
    public final static int TOUCH_SCREEN_TYPE_IGM_CHANGE=17;    //交易界面的触摸屏
    public final static int TOUCH_SCREEN_TYPE_IGM_CHANGE_INFO=18;

    public final static int TOUCH_SCREEN_TYPE_FIRSTLOGIN=19;//用户激活界面
    public final static int TOUCH_SCREEN_TYPE_LOGIN=20;//远程登录界面
    public final static int TOUCH_SCREEN_TYPE_IGM_HELP=21;
    public final static int TOUCH_SCREEN_TYPE_IGM_SETTING=22;   //设置
    public final static int TOUCH_SCREEN_TYPE_IGM_MAINMENU=23;
    public final static int TOUCH_SCREEN_TYPE_IGM_EXIT=24;  //退出
    public final static int TOUCH_SCREEN_TYPE_IGM_HELP_INFO=25;
    public final static int TOUCH_SCREEN_TYPE_IGM_SAVE=26;  //保存
    public final static int TOUCH_SCREEN_TYPE_IGM_SAVE_SUCCESS=27;
    public final static int TOUCH_SCREEN_TYPE_IGM_SELECT_HERO=28;
    public final static int TOUCH_SCREEN_TYPE_IGM_LOGIN=29; //重新登录
    public final static int TOUCH_SCREEN_TYPE_IGM_SHOP_ITEM_INFO=31;
    public final static int TOUCH_SCREEN_TYPE_IGM_SHOP_GIFTS=32;    //商店礼物
    public final static int TOUCH_SCREEN_TYPE_IGM_SHOPS=30; //商店
    public final static int TOUCH_SCREEN_TYPE_IGM_NPC_SELLING=33;   //NPC销售
    public final static int TOUCH_SCREEN_TYPE_IGM_NPC_SELLING_INFO=34;
    public final static int TOUCH_SCREEN_TYPE_IGM_NPC_SELLING_INFO_CONFIRM=35;
    public final static int TOUCH_SCREEN_TYPE_IGM_NPC_TAKE=36;  //NPC取出
    public final static int TOUCH_SCREEN_TYPE_IGM_NPC_TAKE_INFO=37;
    public final static int TOUCH_SCREEN_TYPE_IGM_NPC_TAKE_INFO_CONFIRM=38;
    public final static int TOUCH_SCREEN_TYPE_IGM_SHOP_MESSAGE=39;  //商店消息
    public final static int TOUCH_SCREEN_TYPE_IGM_NPC_BUY=40;   //NPC采购
    public final static int TOUCH_SCREEN_TYPE_IGM_NPC_BUY_INFO_CONFIRM=41;
    public final static int TOUCH_SCREEN_TYPE_IGM_NPC_SELLING_GOOD=42; //NPC销售
    public final static int TOUCH_SCREEN_TYPE_GUIDE=43;  //游戏介绍
    public final static int TOUCH_SCREEN_TYPE_IGM_MAGGICE=44;
    public final static int TOUCH_SCREEN_TYPE_IGM_MAGGICE_RESULT=45;
    public final static int TOUCH_SCREEN_TYPE_SELECTMENU1=46;
    public final static int TOUCH_SCREEN_TYPE_IGM_STRENGTHEN=47;
    public final static int TOUCH_SCREEN_TYPE_IGM_STRENGTHEN_RESULT=48;
    public final static int TOUCH_SCREEN_TYPE_IGM_SHOP_ITEM_INFO_ADD=49;
    public final static int TOUCH_SCREEN_TYPE_IGM_SHOP_MESSAGE1=50;
    public final static int TOUCH_SCREEN_TYPE_IGM_NPC_BANK=51;  //银行选项
    public final static int TOUCH_SCREEN_TYPE_IGM_NPC_SHOP=52;
    public final static int TOUCH_SCREEN_TYPE_IGM_TREAT=53; // 治疗    
    public final static int TOUCH_SCREEN_TYPE_IGM_ITEM_INFO_EASY_BUTTON=54;//道具摘要
    public final static int TOUCH_SCREEN_TYPE_IGM_SKILL_INFO=12;
    public final static int TOUCH_SCREEN_TYPE_IGM_SKILL_INFO_EASY_BUTTON=55;//技能摘要
    public final static int TOUCH_SCREEN_TYPE_IGM_SHOP_CASHITEM_INFO=56;//在总店窗口点击相应道具出弹出道具属性窗口
    public final static int TOUCH_SCREEN_TYPE_OLDMENU_SOUND_OPTION=57; //声音配置选项
    public final static int TOUCH_SCREEN_TYPE_OLDMENU_PRESS_ANY_KEY=58;
    public final static int TOUCH_SCREEN_TYPE_OLDMENU_CONTROL=59; //控制选项
    
    public final static int TOUCH_SCREEN_TYPE_IGM_NPC_SHOP_MESSAGE=60;
    public final static int TOUCH_SCREEN_TYPE_LOGIN_SECURITY=61;
    public final static int TOUCH_SCREEN_TYPE_NEW_VESION=62;   //补丁
    public final static int TOUCH_SCREEN_TYPE_QQ_SMS=63;
    public final static int TOUCH_SCREEN_TYPE_CHARGE=64;
    public final static int TOUCH_SCREEN_TYPE_CHARGE_INFO=65;
    public final static int TOUCH_SCREEN_TYPE_CHARGE_RESULT=66;
    public final static int TOUCH_SCREEN_TYPE_ABOUT=67;   //致谢
    
    /**
     * 0x0101 is 257, outside the 0 to 67 range of the touch screen types.
     */
    public final static int BUTTON_GAME_LIVE_MOREGAME = 0x0101; //查看更多游戏
    
    /**
     * Bit 26 is used by no other KEY_ constant.
     */
    public final static int KEY_CHEAT = 0x4000000;
    /**
     * Because KEY_SHOP has two bits, a nonzero AND is already true when either key alone is held;
     * requiring both needs (mask & KEY_SHOP) == KEY_SHOP.
     */
    public final static int KEY_SHOP = KEY_0|KEY_7; // 表示在地图界面0+7的组合键，用来进入商店界面
    /**
     * Each direction joins a keypad digit with its own bit at 1 << AVK_LEFT and so on, so KEY_LEFT
     * is 0x10 | 0x40000 = 0x40010, and a nonzero AND against it matches either bit.
     */
    public final static int KEY_LEFT   = KEY_4|0x40000;
    public final static int KEY_RIGHT  = KEY_6|0x80000;
    public final static int KEY_UP     = KEY_2|0x10000;
    public final static int KEY_DOWN    = KEY_8|0x20000;
    public final static int KEY_MOVE   = (KEY_LEFT | KEY_RIGHT); //人物移动按键的组合
    /**
     * OR-ing KEY_MOVE 0xC0050 with KEY_UP 0x10004 and KEY_DOWN 0x20100 gives 0xF0154, so a nonzero
     * AND detects any digit or dedicated direction bit.
     */
    public final static int KEY_DIRECTION = (KEY_MOVE | KEY_UP | KEY_DOWN);
}
