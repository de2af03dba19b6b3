/*
 * Holds the shared integer codes for input and screen routing: logical key masks, the raw client
 * button codes, and touch-screen ids. The logical keys are single bits, so several can be OR'ed
 * into one pressed-keys mask. The direction and select keys also carry a digit key's bit. The raw
 * codes and screen ids are plain sequential ordinals, not bits. The interface has no access
 * modifier, so only classes in this package see it, and every field is implicitly public static
 * final.
 */
package com.belromex.game.latale.large;

interface IKey {
	
	//逻辑按键
	public static final int KEY_NONE = 0;
	/**
	 * KEY_0 through KEY_CLR are 1<<0 through 1<<15, one bit each. A mask such as KEY_1|KEY_3 (2|8
	 * = 10) records two keys at once, and (mask & KEY_3) != 0 tests one of them.
	 */
	public static final int KEY_0 = 1;
	public static final int KEY_1 = 2;
	public static final int KEY_2 = 4;
	public static final int KEY_3 = 8;
	public static final int KEY_4 = 16;
	public static final int KEY_5 = 32;
	public static final int KEY_6 = 64;
	public static final int KEY_7 = 128;
	public static final int KEY_8 = 256;
	public static final int KEY_9 = 512;
	public static final int KEY_STAR = 1024;
	public static final int KEY_POUND = 2048;
	public static final int KEY_POWER = 4096;
	public static final int KEY_END = 8192;
	public static final int KEY_SEND = 16384;
	public static final int KEY_CLR = 32768;
	/**
	 * Each arrow key adds a digit bit to its own: KEY_UP is 65536|KEY_2 = 65540, DOWN adds KEY_8,
	 * LEFT adds KEY_4, RIGHT adds KEY_6 and SELECT adds KEY_5. So (mask & KEY_UP) != 0 is already
	 * true when only KEY_2 (4) is set, while (mask & KEY_UP) == KEY_UP needs both bits; choose the
	 * test to match the intent.
	 */
	public static final int KEY_UP = 65536+4;
	public static final int KEY_DOWN = 131072+256;
	public static final int KEY_LEFT = 262144+16;
	public static final int KEY_RIGHT = 524288+64;
	public static final int KEY_SELECT = 1048576+32;
	/**
	 * Bits 21 to 27 follow with no digit bit mixed in; KEY_CHEAT is bit 26 and KEY_SELECTSTAGE is
	 * bit 27, declared out of bit order.
	 */
	public static final int KEY_SOFT1 = 2097152;
	public static final int KEY_SOFT2 = 4194304;
	public static final int KEY_ETC = 8388608;
	public static final int KEY_CHEAT = 67108864;
	public static final int KEY_SIDEUP = 16777216;
	public static final int KEY_SIDEDOWN = 33554432;
	
	public static final int KEY_SELECTSTAGE = 134217728;
	/**
	 * KEY_SHOP has no bit of its own: 129 = KEY_7|KEY_0, so a nonzero-AND test against it matches
	 * whenever either of those two bits is set.
	 */
	public static final int KEY_SHOP = 129;
	
	//동시에 눌렸을 경우를 위한 더블키 상태
	public static final int KEY_DOUBLE_PRESSED_FRAME = 16;
	
	/**
	 * KEY_MOVE is 262160|524352 = 786512, which also holds the KEY_4 and KEY_6 bits, so a
	 * nonzero-AND test against it fires on digit 4 or 6 alone.
	 */
	public static final int KEY_MOVE = KEY_LEFT | KEY_RIGHT;
	/**
	 * KEY_DIRECTION likewise spans bits 16 to 19 plus the KEY_2, KEY_4, KEY_6 and KEY_8 bits.
	 */
	public static final int KEY_DIRECTION = KEY_UP | KEY_DOWN | KEY_LEFT | KEY_RIGHT;

	//실제 클라이언트 물리적 버튼 코드
	public static final int AVK_0 = 0 ;
	public static final int AVK_1 = 1 ;
	public static final int AVK_2 = 2 ;
	public static final int AVK_3 = 3 ;
	public static final int AVK_4 = 4 ;
	public static final int AVK_5 = 5 ;
	public static final int AVK_6 = 6 ;
	public static final int AVK_7 = 7 ;
	public static final int AVK_8 = 8 ;
	public static final int AVK_9 = 9 ;
	public static final int AVK_STAR = 10;
	public static final int AVK_POUND = 11;
	public static final int AVK_POWER = 12;
	public static final int AVK_END = 13;
	public static final int AVK_SEND = 14;
	public static final int AVK_CLR = 15;
	public static final int AVK_UP = 16;
	public static final int AVK_DOWN = 17;
	public static final int AVK_LEFT = 18;
	public static final int AVK_RIGHT = 19;
	public static final int AVK_SELECT = 20;
	public static final int AVK_SOFT1 = 21;
	public static final int AVK_SOFT2 = 22;
	public static final int AVK_ETC = 23;
	public static final int AVK_SIDEUP = 24;
	public static final int AVK_SIDEDOWN = 25;

	/**
	 * Screen ids are plain ordinals compared by equality, not bits. These first fields omit public
	 * but are public static final all the same, as every interface field is.
	 */
	static final int TOUCH_SCREEN_TYPE_MM = 0;
	static final int TOUCH_SCREEN_TYPE_GAME = 1;
	static final int TOUCH_SCREEN_TYPE_SELECTMENU = 2;
	static final int TOUCH_SCREEN_TYPE_SCRIPTDIALOG = 3;
	static final int TOUCH_SCREEN_TYPE_IGM = 4;
	static final int TOUCH_SCREEN_TYPE_SCRIPT_UI = 5;
	static final int TOUCH_SCREEN_TYPE_IGM_STATUS = 6;
	static final int TOUCH_SCREEN_TYPE_IGM_EQUIP = 7;
	static final int TOUCH_SCREEN_TYPE_IGM_EQUIP_INFO = 8;
	static final int TOUCH_SCREEN_TYPE_IGM_ITEM = 9;
	static final int TOUCH_SCREEN_TYPE_IGM_ITEM_INFO = 10;
	static final int TOUCH_SCREEN_TYPE_IGM_SKILL = 11;
	static final int TOUCH_SCREEN_TYPE_IGM_SKILL_INFO = 12;
	static final int TOUCH_SCREEN_TYPE_IGM_TASK = 13;
	static final int TOUCH_SCREEN_TYPE_IGM_TASK_INFO = 14;
	static final int TOUCH_SCREEN_TYPE_IGM_PET = 15;
	static final int TOUCH_SCREEN_TYPE_IGM_OPTION = 16;
	static final int TOUCH_SCREEN_TYPE_IGM_CHANGE = 17;
	static final int TOUCH_SCREEN_TYPE_IGM_CHANGE_INFO = 18;
	static final int TOUCH_SCREEN_TYPE_FIRSTLOGIN = 19;
	static final int TOUCH_SCREEN_TYPE_LOGIN = 20;

	static final int TOUCH_SCREEN_TYPE_IGM_HELP = 21;
	static final int TOUCH_SCREEN_TYPE_IGM_SETTING = 22;
	static final int TOUCH_SCREEN_TYPE_IGM_MAINMENU = 23;
	static final int TOUCH_SCREEN_TYPE_IGM_EXIT = 24;
	static final int TOUCH_SCREEN_TYPE_IGM_HELP_INFO = 25;
	static final int TOUCH_SCREEN_TYPE_IGM_SAVE = 26;
	static final int TOUCH_SCREEN_TYPE_IGM_SAVE_SUCCESS= 27;
	static final int TOUCH_SCREEN_TYPE_IGM_SELECT_HERO = 28;
	static final int TOUCH_SCREEN_TYPE_IGM_LOGIN = 29;
	
	//상점	
	static final int TOUCH_SCREEN_TYPE_IGM_SHOPS = 30;
	static final int TOUCH_SCREEN_TYPE_IGM_SHOP_ITEM_INFO = 31; //아이템
	static final int TOUCH_SCREEN_TYPE_IGM_SHOP_GIFTS = 32; //선물
	//아이템 팔기
	static final int TOUCH_SCREEN_TYPE_IGM_NPC_SELLING= 33;
	static final int TOUCH_SCREEN_TYPE_IGM_NPC_SELLING_INFO = 34;
	static final int TOUCH_SCREEN_TYPE_IGM_NPC_SELLING_INFO_CONFIRM = 35;
	//카드
	static final int TOUCH_SCREEN_TYPE_IGM_NPC_TAKE= 36;
	static final int TOUCH_SCREEN_TYPE_IGM_NPC_TAKE_INFO= 37;
	static final int TOUCH_SCREEN_TYPE_IGM_NPC_TAKE_INFO_CONFIRM= 38;
	
	static final int TOUCH_SCREEN_TYPE_IGM_SHOP_MESSAGE= 39; //상점에서 메세지 포멧
	
	static final int TOUCH_SCREEN_TYPE_IGM_NPC_BUY= 40;  //상점 NPC
	static final int TOUCH_SCREEN_TYPE_IGM_NPC_BUY_INFO_CONFIRM= 41; //아이템 구매 확인

	static final int TOUCH_SCREEN_TYPE_IGM_NPC_SELLING_GOOD=42; //팔기 확인
	
	/**
	 * From here the ids are written in hex but continue the decimal run: 0x2b is 43, one past
	 * TOUCH_SCREEN_TYPE_IGM_NPC_SELLING_GOOD.
	 */
	public static final int TOUCH_SCREEN_TYPE_GUIDE = 0x2b; //설명서
	
	public static final int TOUCH_SCREEN_TYPE_IGM_MAGGICE = 0x2c; //강화석 넣기 방금 아이템 넣었는 상태 ABCD..
	public static final int TOUCH_SCREEN_TYPE_IGM_MAGGICE_RESULT = 0x2d; //강화석 넣기 결과
	
	public static final int TOUCH_SCREEN_TYPE_SELECTMENU1 = 0x2e;
	
	public static final int TOUCH_SCREEN_TYPE_IGM_STRENGTHEN = 0x2f;  //아이템 강화 확인창
	public static final int TOUCH_SCREEN_TYPE_IGM_STRENGTHEN_RESULT = 0x30;  //아이템 강화 결과 창
	
	public static final int TOUCH_SCREEN_TYPE_IGM_SHOP_ITEM_INFO_ADD = 0x31;	//상품 상세페이지 구입 갯수 선택 창.
	public static final int TOUCH_SCREEN_TYPE_IGM_SHOP_MESSAGE1 = 0x32;		//상점에서 메세지 포멧
	
	/**
	 * This is declared out of order: 0x35 (53) comes before 0x33 and 0x34. Still, ids 0 through
	 * 0x43 (67) are each used exactly once, so a new screen id should take 0x44 to keep equality
	 * checks unambiguous.
	 */
	public static final int TOUCH_SCREEN_TYPE_IGM_TREAT = 0x35;	//치료.
	public static final int TOUCH_SCREEN_TYPE_IGM_NPC_BANK = 0x33;	//은행.
	public static final int TOUCH_SCREEN_TYPE_IGM_NPC_SHOP = 0x34;	//상점
	
	public static final int TOUCH_SCREEN_TYPE_IGM_ITEM_INFO_EASY_BUTTON = 0x36;
	public static final int TOUCH_SCREEN_TYPE_IGM_SKILL_INFO_EASY_BUTTON = 0x37;
	
	public static final int TOUCH_SCREEN_TYPE_IGM_SHOP_CASHITEM_INFO = 0x38; //SHOP 캐쉬 아이템
	
	public static final int TOUCH_SCREEN_TYPE_OLDMENU_SOUND_OPTION = 0x39; 
	public static final int TOUCH_SCREEN_TYPE_OLDMENU_PRESS_ANY_KEY = 0x3A;
	public static final int TOUCH_SCREEN_TYPE_OLDMENU_CONTROL = 0x3B;
	public static final int TOUCH_SCREEN_TYPE_IGM_NPC_SHOP_MESSAGE = 0x3C;	//상점 메세지 포멧 
	
	public static final int TOUCH_SCREEN_TYPE_LOGIN_SECURITY = 0x3D; //로그인 보안번호
	public static final int TOUCH_SCREEN_TYPE_NEW_VESION = 0x3E; //검색중 새로운 버전 있다고 나오는 창
	public static final int TOUCH_SCREEN_TYPE_QQ_SMS = 0x3F;
	
	public static final int TOUCH_SCREEN_TYPE_CHARGE = 0x40; // 충전
	public static final int TOUCH_SCREEN_TYPE_CHARGE_INFO = 0x41;  //충전 상세 정보
	public static final int TOUCH_SCREEN_TYPE_CHARGE_RESULT = 0x42; // 충전 결과 

	public static final int TOUCH_SCREEN_TYPE_ABOUT = 0x43; // 정보

	/**
	 * This value lies outside both the raw code range 0 to 25 and the screen id range 0 to 67.
	 */
	public static final int BUTTON_GAME_LIVE_MOREGAME = 257;	
}
