package com.belromex.game.latale.large;

import android.content.res.Resources;

import com.belromex.game.latale.R;

/**
 * 购买面板管理类
 */
public class StoreManager implements IAnimationID, ILayer, IMenu, IKey, IDef {

    /**
     * Graphics stored by paint for drawShop and its helpers; it is null until paint has run once.
     */
    private static Graphics s_g;

    // //////////////////////////////////////////////////

    public static final int STATE_INIT = -1; //初始化

    /**
     * drawShop also compares s_SubState with this value, where 0 matches the ITEM_ARM tab.
     */
    public static final int STATE_MENU = 0; //菜单

    public static final int STATE_INFOMATION = 1; //详细信息

    public static final int STATE_CHARGE = 2; //充值

    /**
     * Maps a category slot to the item type code used by Item and ServerManager, e.g. ITEM_ETC (3)
     * gives 11 and ITEM_NEW (5) gives 12; loadIconImages and updateCurItem read it.
     */
    public final static int[] ITEM_TYPE = new int[]{0, 1, 3, 11, 4, 12};

    /**
     * Category slots 0 to 4 index s_item and curPage and select tabs through changeSubState.
     */
    public final static int ITEM_ARM = 0;

    public final static int ITEM_SHIELD = 1;

    public final static int ITEM_STONE = 2;

    public final static int ITEM_ETC = 3;

    public final static int ITEM_PORTION = 4;

    public final static int ITEM_PROTION_REMOVE1 = 33;

    /**
     * initItem skips potion table index 40 by this constant.
     */
    public final static int ITEM_PROTION_REMOVE2 = 40;

    public final static int ITEM_PROTION_REMOVE3 = 45;

    public final static int ITEM_PROTION_REMOVE4 = 46;

    /**
     * First potion table index copied by initItem; ITEM_PORTION_INDEX maps list positions 2 to 4
     * onto 30 to 32.
     */
    public final static int ITEM_PROTION_SKIP = 30;

    /**
     * pay and buyLataleTicket also grant potion ITEM_PROTION_INDEX_GIFT (38) when this ticket
     * index is bought.
     */
    public final static int ITEM_PROTION_INDEX_TICKET = 33;

    public final static int ITEM_PROTION_INDEX_GIFT = 38;

    /**
     * pay treats type 4 with this index as the Ely exchange item, which needs no inventory space.
     */
    public final static int ITEM_PROTION_EXCHANGECASH = 47;

    /**
     * Tab with the gift panel; initItem builds no s_item list for it, so drawShop shows no rows
     * and no paging there.
     */
    public final static int ITEM_NEW = 5;

    /**
     * Values of ITEM_NEW_* that drawShop and switchMenuState compare with s_SubState; 3 and 4
     * coincide with the ITEM_ETC and ITEM_PORTION tabs.
     */
    public final static int ITEM_NEW_BOX1 = 0;

    public final static int ITEM_NEW_BOX2 = 1;

    public final static int ITEM_NEW_BOX3 = 2;

    public final static int ITEM_NEW_EXCHANGE = 3;

    public final static int ITEM_NEW_GIFT = 4;

    public final static int ITEM_NEW_PC_GIFT = 5;

    /**
     * Indexes into s_Sprite; drawShop also uses the first six as case labels against the tab
     * number in s_SubState.
     */
    public final static int SPRITE_MENUX_SHOP_WEAPON = 0;// 武器

    public final static int SPRITE_MENUX_SHOP_ARMOR = 1;// 防具

    public final static int SPRITE_MENUX_SHOP_FOOD = 2;// 料理

    public final static int SPRITE_MENUX_SHOP_ORE = 3;// 原料

    public final static int SPRITE_MENUX_SHOP_PET = 4;

    public final static int SPRITE_MENUX_SHOP_GIFT = 5;

    public final static int SPRITE_MENUX_DOWN = 7;//按钮

    public final static int SPRITE_MENUX_UP = 6;//按钮

    public final static int SPRITE_MENUX_ITEM_POPUP = 13;

    public final static int SPRITE_MENUX_POPUP_SHOP = 8;

    public final static int SPRITE_MENUX_SHOP_MATERIAL = 9;

    public final static int SPRITE_MENUX_TICKET = 10;

    public final static int SPRITE_MENUX_BUY = 11;

    public final static int SPRITE_MENUX_RETURN = 12;

    public final static int SPRITE_MENUX_BACK = 14;

    public final static int SPRITE_MENUX_GIFT_01 = 15;

    public final static int SPRITE_MENUX_GIFT_02 = 16;

    public final static int SPRITE_MENUX_POPT = 17;// 弹出确认信息

    public final static int SPRITE_MENUX_POPTC = 18;// 充值界面确认信息

    public final static int SPRITE_MENUX_DQ001 = 19;// 美元符号

    public final static int SPRITE_MENUX2_DIANQUAN01 = 20;// 点卷1

    public final static int SPRITE_MENUX2_DIANQUAN02 = 21;// 点卷2

    public final static int SPRITE_MENUX2_DIANQUAN03 = 22;// 点卷3

    public final static int SPRITE_MENUX2_TANSUO = 23;// 探索之旅

    /**
     * Size of s_Sprite: loadShop fills slots 0 to 18 and loadShop2 fills slots 19 to 23.
     */
    public final static int SPRITE_MAX = 24;

    public static AnimationPlayer[] s_Sprite;

    /**
     * Item lists indexed [category][list position], built by initItem; slot ITEM_NEW stays null.
     */
    public static Item s_item[][];

    /**
     * Current page per category, created zeroed by loadShop; page p shows list positions p*4 to
     * p*4+3.
     */
    public static int[] curPage;

    /**
     * Number of result slots in cashItemImage and of hotkey slots (15 to 19) read after a
     * cash-item grant.
     */
    public static final int CASH_ITEM_MAX = 5;

    /**
     * Chooses the icon-list layout of the message popup (screen 50) over the plain one (screen
     * 39). It is set after a gift grant and cleared when button 130 closes the message. pay
     * declares a local variable with the same name, which leaves this field unchanged.
     */
    public static boolean isCashItem;

    public static final int ITEM_MAX = 6;

    public static final int ITEM_NEW_MAX = 6;

    /**
     * Rows per page; it also sizes m_pImgIcon and matches row buttons 124 to 127.
     */
    public static final int PAGE_ITEM_NUM = 4;

    /**
     * Type code (from ITEM_TYPE) of the selected item, read by pay for location, space and server
     * calls.
     */
    public static int curItemType;

    /**
     * Index of the selected item in the game tables; for potions it is translated through
     * ITEM_PORTION_INDEX.
     */
    public static int curItemIndex;

    /**
     * Quantity in the detail popup; updateCurItem resets it to 1, and buttons 131/132 keep it in
     * 1..99 by wrapping.
     */
    public static int curItemPurchaseNum;

    public static int curItemUnitPrice;

    /**
     * Chosen gift box, 0 to 2. It picks sprite cashItemIndex+20, text cashItemIndex+36 and a
     * giftPrice entry, and it is passed to Item.Item_getCashItem.
     */
    public static int cashItemIndex;

    /**
     * Category and list position of the selection; getGoodsID decides from these whether the item
     * is a billing goods.
     */
    public static int s_selectType;

    public static int s_selectIndex;

    private static Item curItem;

    private static int s_State = 0;

    /**
     * Current tab; updateShop, drawShop and switchMenuState branch on it.
     */
    private static int s_SubState = 0;

    /**
     * One of the POPUP_MENU_* values. switchMenuState sets it, and drawShop and updateShop select
     * the popup drawing and button handling from it.
     */
    private static int popupMenuState;

    /**
     * Icon of the selected row, taken from m_pImgIcon by updateCurItem and drawn at double scale
     * in the detail popup.
     */
    private static Image curImgIcon;

    /**
     * True when the detail popup uses screen 49 with quantity arrows; when false, drawShop covers
     * the arrow area.
     */
    private static boolean s_drawArrow;

    /**
     * Text of the next message popup, set by pay, updateCashItem, updateGift, gotoCharge and
     * paint.
     */
    public static String popupMSG;

    /**
     * Icons of the four visible rows, reloaded for each page by loadIconImages.
     */
    public static Image m_pImgIcon[];

    /**
     * Icons of granted cash items, filled from slot 0 upward; drawShop stops at the first null
     * entry.
     */
    public static Image[] cashItemImage = new Image[CASH_ITEM_MAX];

    /**
     * Ely credited per unit of price by the exchange item, e.g. unit price 20 and quantity 2 give
     * 20*2*5000 = 200000 Ely.
     */
    public static final int ITEM_CASH_EXCHANGE_RATE = 5000;

    /**
     * Number of weapons copied from cGame.pItemArm into the weapon list.
     */
    public static final int ITEM_ARM_MAX = 60;

    /**
     * Maps a potion list position to a potion table index: positions 0 and 1 give 47, and
     * positions 2 to 11 give 30, 31, 32, 33 to 37, 38 and 41. These are the same ten indices that
     * initItem copies, in the same order.
     */
    public final static int[] ITEM_PORTION_INDEX = {ITEM_PROTION_EXCHANGECASH, ITEM_PROTION_EXCHANGECASH,
            ITEM_PROTION_SKIP, ITEM_PROTION_SKIP + 1, ITEM_PROTION_SKIP + 2, ITEM_PROTION_INDEX_TICKET,
            ITEM_PROTION_INDEX_TICKET + 1, ITEM_PROTION_INDEX_TICKET + 2, ITEM_PROTION_INDEX_TICKET + 3,
            ITEM_PROTION_INDEX_TICKET + 4, ITEM_PROTION_INDEX_GIFT, 41};

    public static final String URL_CONFIG_FUNCTION = "function";

    /**
     * Popup states; switchMenuState selects screen 30 (32 on ITEM_NEW) for NOTHING, 31 or 49 for
     * DETAIL, 39 or 50 for MESSAGE, and 56 for both confirm popups.
     */
    public final static int POPUP_MENU_NOTHING = 0;

    public final static int POPUP_MENU_DETAIL = 1;

    public final static int POPUP_MENU_MESSAGE = 2;

    public final static int POPUP_MENU_MESSAGE_CASHITEM = 3;

    public final static int POPUP_MENU_MESSAGE_GIFT = 4;

    /**
     * Values assigned to cashItemIndex by gift buttons 135, 136 and 137.
     */
    public static final int ITEM_NEW_CASH01 = 0;

    public static final int ITEM_NEW_CASH02 = 1;

    public static final int ITEM_NEW_CASH03 = 2;

    /**
     * Pixel offsets from the screen centre and wrap widths used when drawing the popups.
     */
    public static final int MESSAGE_STRING_OFFSET_Y = 10;

    public static final int POPUP_MESSAGE_WIDTH = 283;

    public final static int CASHITEM_TITLE_OFFSET_X = 5;

    public final static int CASHITEM_TITLE_OFFSET_Y = 210;

    public final static int CASHITEM_TITLE_WIDTH = 400;

    /**
     * Offsets of the OK sprite in the plain and cash-item message layouts; they match the
     * positions of button 130 on screens 39 and 50.
     */
    public final static int MESSAGE_BG_ITEM_OFFSET_X = 152;

    public final static int MESSAGE_BG_CASHITEM_OFFSET_X = 200;

    public final static int MESSAGE_BG_ITEM_OFFSET_Y = 30;

    public final static int MESSAGE_BG_CASHITEM_OFFSET_Y = 100;

    public final static int POPUP_CASHMESSAGE_WIDTH = 354;

    public final static int POPUP_DETIAL_WIDTH = 354;

    public final static int POPUP_CASHITEM_OFFSET_Y = 90;

    public final static int POPUP_CASHITEM_IMAGE_OFFSET_X = 160;

    public final static int POPUP_CASHITEM_IMAGE_OFFSET_Y = 13;

    public final static int POPUP_CASHITEM_STRING_OFFSET_X = 100;

    /**
     * Anchor values passed to drawString; the shown code uses only NONE.
     */
    private static int NONE = 0;

    private static int HCENTER = 1;

    private static int HMIRROR = 17;

    /**
     * Read once when the class initializes, so MainActivity.s_Resources must already be set by
     * then; drawCurItemDetail reads label strings from it.
     */
    private static Resources resources = MainActivity.s_Resources;

    /**
     * Releases sprites and icons and drops the lists and pages. After this, loadShop must run
     * again before drawing. cashItemImage and curItem keep their values.
     */
    public static void destroy() {
        // Some lists are the same arrays as cGame's tables, so only this reference is dropped and
        // nothing inside is destroyed.
        if (s_item != null) {
            s_item = null;
        }
        if (s_Sprite != null) {
            for (int i = 0; i < s_Sprite.length; i++) {
                if (s_Sprite[i] != null) {
                    s_Sprite[i].destroy();
                    s_Sprite[i] = null;
                }
            }
            s_Sprite = null;
        }
        if (m_pImgIcon != null) {
            for (int i = 0; i < m_pImgIcon.length; i++) {
                if (m_pImgIcon[i] != null) {
                    m_pImgIcon[i].destroy();
                    m_pImgIcon[i] = null;
                }
            }
            m_pImgIcon = null;
        }

        if (curImgIcon != null) {
            curImgIcon.destroy();
            curImgIcon = null;
        }
        curPage = null;

    }

    /**
     * Builds s_item from cGame's item tables. Weapons are copied into a 60-slot array. Shields,
     * stones and etc. reuse cGame's arrays directly. Potions get a 12-slot list whose first two
     * slots are built here.
     */
    private static void initItem() {

        s_item = new Item[ITEM_MAX][];
        s_item[ITEM_ARM] = new Item[ITEM_ARM_MAX];
        // Copies the first 60 weapon references into the store's own array; the Item objects
        // themselves remain shared.
        System.arraycopy(cGame.pItemArm, 0, s_item[ITEM_ARM], 0, ITEM_ARM_MAX);

        s_item[ITEM_SHIELD] = cGame.pItemShield;
        s_item[ITEM_STONE] = cGame.pItemStone;
        s_item[ITEM_ETC] = cGame.pItemEtc;

        s_item[ITEM_PORTION] = new Item[ITEM_PORTION_INDEX.length];

        int count = 2; //序号2是第一个可用于购买的道具
        // Walks potion indices 30 to 43, skipping 39, 40, 42 and 43. This yields ten items for
        // positions 2 to 11, in the same order as ITEM_PORTION_INDEX.
        for (int i = ITEM_PROTION_SKIP; i < ITEM_PROTION_INDEX_TICKET + 11; i++) {
            if ((i != 39) && (i != ITEM_PROTION_REMOVE2) && (i != 42 && i != 43)) {
                s_item[ITEM_PORTION][count] = cGame.pItemPortion[i];
                count++;
            }
        }

        // Synthetic entries, each priced 20 with fee type 1 and text from s_Text. getGoodsID maps
        // position 0 to goods 1 and position 1 to goods 3, so both are billed through goods
        // prices.
        s_item[ITEM_PORTION][0] = new Item();
        s_item[ITEM_PORTION][0].server_feeType = 1;
        s_item[ITEM_PORTION][0].m_nIndex = 0;
        s_item[ITEM_PORTION][0].m_nPrice = 20;
        s_item[ITEM_PORTION][0].name = cGame.s_Text[15];
        s_item[ITEM_PORTION][0].help = cGame.s_Text[16];

        s_item[ITEM_PORTION][1] = new Item();
        s_item[ITEM_PORTION][1].server_feeType = 1;
        s_item[ITEM_PORTION][1].m_nIndex = 0;
        s_item[ITEM_PORTION][1].m_nPrice = 20;
        s_item[ITEM_PORTION][1].name = cGame.s_Text[2499];
        s_item[ITEM_PORTION][1].help = cGame.s_Text[2500];

    }

    /**
     * Requires loadShop to have run, because changeSubState reads curPage and fills m_pImgIcon. It
     * starts on the potion tab when cGame.isShowCharge is set, and on the gift tab otherwise.
     */
    public static void init() {
        initItem();
        AccountManager.queryBalance();
        if (cGame.isShowCharge) {
            changeSubState(ITEM_PORTION);
        } else {
            changeSubState(ITEM_NEW);
        }

    }

    public static void update() {
        updateShop();
    }

    /**
     * Before drawing, it checks AccountManager.is_login: codes 2 and 5 show text 9, and code 4
     * shows text 6. Resetting the login state to 0 makes each message appear once.
     */
    public static void paint(Graphics g) {
        s_g = g;

        if (AccountManager.is_login == 2
                || AccountManager.is_login == 5) {
            AccountManager.setLoginState(0, null);
            popupMSG = cGame.s_Text[9];
            switchMenuState(POPUP_MENU_MESSAGE);
        } else if (AccountManager.is_login == 4) {
            AccountManager.setLoginState(0, null);
            popupMSG = cGame.s_Text[6];
            switchMenuState(POPUP_MENU_MESSAGE);
        }
        drawShop();
    }

    private static void debug(String str) {
        Debug.debug(str);
    }



    /**
     * Shows text 9 in a message popup when DeviceManager reports no network; otherwise it posts
     * message 7 to MainActivity's handler and changes no store state.
     */
    public static void gotoCharge() {
        if (!DeviceManager.checkNetWorkStatus()) {//判断网络状态
            popupMSG = cGame.s_Text[9];
            switchMenuState(POPUP_MENU_MESSAGE);
            return;
        }
        //打开充值界面
        MainActivity.instance.handler.sendEmptyMessage(7);

    }


    /**
     * Records the popup state and selects the touch screen registered in loadShop, so only that
     * screen's buttons apply.
     */
    public static void switchMenuState(int newState) {
        int newScreen = 0;
        popupMenuState = newState;

        if (POPUP_MENU_NOTHING == popupMenuState) {
            if (s_SubState == ITEM_NEW) {
                newScreen = 32;
            } else {
                newScreen = 30;
            }
        } else if (POPUP_MENU_DETAIL == popupMenuState) {
            // ITEM_NEW_EXCHANGE and ITEM_NEW_GIFT equal the ITEM_ETC and ITEM_PORTION tabs, so
            // items on those two tabs open screen 49 with quantity arrows, e.g. a potion on tab 4.
            // Every other tab opens screen 31, where the quantity stays 1.
            if (s_SubState == ITEM_NEW_EXCHANGE || s_SubState == ITEM_NEW_GIFT) {
                s_drawArrow = true;
                newScreen = 49;
            } else {
                s_drawArrow = false;
                newScreen = 31;
            }
        } else if (POPUP_MENU_MESSAGE == popupMenuState) {
            // Both message screens have a single button 130 placed over the OK sprite of the
            // chosen layout.
            if (isCashItem) {
                newScreen = 50;
            } else {
                newScreen = 39;
            }
        } else if (POPUP_MENU_MESSAGE_CASHITEM == popupMenuState
                || POPUP_MENU_MESSAGE_GIFT == popupMenuState) {
            newScreen = 56;
        }

        TSystem.setCurScreen(newScreen);
    }

    /**
     * Creates curPage and m_pImgIcon, builds sprites 0 to 18 from the given animation, and
     * registers touch screens 30, 32, 31, 56, 39, 50, 49 and 60, each followed by its buttons.
     * Button ids are what updateShop polls, and screen ids are what switchMenuState selects.
     */
    public static void loadShop(Animation ani) {
        // A new zeroed array, so every tab reopens at page 0 after a reload.
        curPage = new int[ITEM_MAX];

        m_pImgIcon = new Image[PAGE_ITEM_NUM];

        //load shop sprite
        s_Sprite = new AnimationPlayer[SPRITE_MAX];
        s_Sprite[0] = new AnimationPlayer(ani, 60);
        s_Sprite[1] = new AnimationPlayer(ani, 61);
        s_Sprite[2] = new AnimationPlayer(ani, 62);
        s_Sprite[3] = new AnimationPlayer(ani, 63);
        s_Sprite[4] = new AnimationPlayer(ani, 64);
        s_Sprite[5] = new AnimationPlayer(ani, 65);
        // The array was just allocated, so both slots are null here and are always created.
        if (s_Sprite[SPRITE_MENUX_UP] == null) {
            s_Sprite[6] = new AnimationPlayer(ani, 106);
        }
        if (s_Sprite[SPRITE_MENUX_DOWN] == null) {
            s_Sprite[7] = new AnimationPlayer(ani, 107);
        }
        s_Sprite[8] = new AnimationPlayer(ani, 78);

        s_Sprite[9] = new AnimationPlayer(ani, 109);
        s_Sprite[10] = new AnimationPlayer(ani, 110);

        s_Sprite[11] = new AnimationPlayer(ani, 24);
        s_Sprite[12] = new AnimationPlayer(ani, 29);
        s_Sprite[13] = new AnimationPlayer(ani, 30);

        s_Sprite[14] = new AnimationPlayer(ani, 108);

        s_Sprite[15] = new AnimationPlayer(ani, 130, true, false);
        s_Sprite[16] = new AnimationPlayer(ani, 131, true, false);

        s_Sprite[17] = new AnimationPlayer(ani, 132);
        s_Sprite[18] = new AnimationPlayer(ani, 134);

        new TScreen(30);
        // Screen 30 (list tabs): 139 returns, 118 to 123 are the six tabs, 124 to 127 are rows 57
        // px apart matching drawItem's rows, 128/129 page up/down, and 138 opens charging.
        TButton[] btn = {new TButton(139, cGame.SCREEN_WIDTH_HALF + 289,
                cGame.SCREEN_HEIGHT_HALF + 164, 77, 77),
                new TButton(118, cGame.SCREEN_WIDTH_HALF - 304 - 2,
                        cGame.SCREEN_HEIGHT_HALF - 112, 101, 48),
                new TButton(119, cGame.SCREEN_WIDTH_HALF - 304 - 2,
                        cGame.SCREEN_HEIGHT_HALF - 63, 101, 48),
                new TButton(120, cGame.SCREEN_WIDTH_HALF - 304 - 2,
                        cGame.SCREEN_HEIGHT_HALF - 10, 101, 48),
                new TButton(121, cGame.SCREEN_WIDTH_HALF - 304 - 2,
                        cGame.SCREEN_HEIGHT_HALF + 44, 101, 48),
                new TButton(122, cGame.SCREEN_WIDTH_HALF - 304 - 2,
                        cGame.SCREEN_HEIGHT_HALF + 92, 101, 48),
                new TButton(123, cGame.SCREEN_WIDTH_HALF - 304 - 2,
                        cGame.SCREEN_HEIGHT_HALF + 141, 101, 48),
                new TButton(124, cGame.SCREEN_WIDTH_HALF - 200,
                        cGame.SCREEN_HEIGHT_HALF - 66, 425, 51),
                new TButton(125, cGame.SCREEN_WIDTH_HALF - 200,
                        cGame.SCREEN_HEIGHT_HALF - 66 + 1 * 57, 425, 51),
                new TButton(126, cGame.SCREEN_WIDTH_HALF - 200,
                        cGame.SCREEN_HEIGHT_HALF - 66 + 2 * 57, 425, 51),
                new TButton(127, cGame.SCREEN_WIDTH_HALF - 200,
                        cGame.SCREEN_HEIGHT_HALF - 66 + 3 * 57, 425, 51),
                new TButton(128, cGame.SCREEN_WIDTH_HALF + 321, cGame.SCREEN_HEIGHT_HALF - 19, 70, 70),
                new TButton(129, cGame.SCREEN_WIDTH_HALF + 321, cGame.SCREEN_HEIGHT_HALF + 81, 70, 70),
                new TButton(138, cGame.SCREEN_WIDTH_HALF + 116,
                        cGame.SCREEN_HEIGHT_HALF - 183, 173, 66),};

        new TScreen(32);
        // Screen 32 (gift tab) has the same return, tabs and charge buttons, plus 133 (level
        // gift), 134, and gift boxes 135 to 137.
        TButton[] btn3 = {new TButton(139, cGame.SCREEN_WIDTH_HALF + 289,
                cGame.SCREEN_HEIGHT_HALF + 164, 77, 77),
                new TButton(118, cGame.SCREEN_WIDTH_HALF - 304 - 2,
                        cGame.SCREEN_HEIGHT_HALF - 112, 101, 48),
                new TButton(119, cGame.SCREEN_WIDTH_HALF - 304 - 2,
                        cGame.SCREEN_HEIGHT_HALF - 63, 101, 48),
                new TButton(120, cGame.SCREEN_WIDTH_HALF - 304 - 2,
                        cGame.SCREEN_HEIGHT_HALF - 10, 101, 48),
                new TButton(121, cGame.SCREEN_WIDTH_HALF - 304 - 2,
                        cGame.SCREEN_HEIGHT_HALF + 44, 101, 48),
                new TButton(122, cGame.SCREEN_WIDTH_HALF - 304 - 2,
                        cGame.SCREEN_HEIGHT_HALF + 92, 101, 48),
                new TButton(123, cGame.SCREEN_WIDTH_HALF - 304 - 2,
                        cGame.SCREEN_HEIGHT_HALF + 141, 101, 48),
                new TButton(133, cGame.SCREEN_WIDTH_HALF - 196,
                        cGame.SCREEN_HEIGHT_HALF - 119, 211, 72),
                new TButton(134, cGame.SCREEN_WIDTH_HALF + 63,
                        cGame.SCREEN_HEIGHT_HALF - 119, 211, 72),
                new TButton(135, cGame.SCREEN_WIDTH_HALF - 165,
                        cGame.SCREEN_HEIGHT_HALF + 105, 130, 63),
                new TButton(136, cGame.SCREEN_WIDTH_HALF + 35,
                        cGame.SCREEN_HEIGHT_HALF + 105, 130, 63),
                new TButton(137, cGame.SCREEN_WIDTH_HALF - 62,
                        cGame.SCREEN_HEIGHT_HALF + 34, 130, 63),
                new TButton(138, cGame.SCREEN_WIDTH_HALF + 116,
                        cGame.SCREEN_HEIGHT_HALF - 183, 173, 66)};

        //ITEM DETAIL MENU
        new TScreen(31);
        // Detail popup without arrows: 103 buys and 104 goes back, placed over the BUY and RETURN
        // sprites drawn by drawShop.
        TButton[] btn1 = {
                new TButton(103, cGame.SCREEN_WIDTH_HALF - 212, cGame.SCREEN_HEIGHT_HALF + 142, 108, 50),
                new TButton(104, cGame.SCREEN_WIDTH_HALF + 117, cGame.SCREEN_HEIGHT_HALF + 142, 108, 50),};

        new TScreen(56);
        // Confirm popup shared by the gift-box and four-gift states: 103 confirms and 104 cancels.
        TButton[] btn11 = {
                new TButton(103, cGame.SCREEN_WIDTH_HALF - 172, cGame.SCREEN_HEIGHT_HALF + 82, 108, 50),
                new TButton(104, cGame.SCREEN_WIDTH_HALF + 62, cGame.SCREEN_HEIGHT_HALF + 82, 108, 50),

        };

        new TScreen(39);
        // Plain message popup; button 130 sits at the centre offset of MESSAGE_BG_ITEM_OFFSET_X/Y.
        TButton[] btn6 = {new TButton(130, cGame.SCREEN_WIDTH_HALF + 152, cGame.SCREEN_HEIGHT_HALF + 30,
                108, 50),

        };


        //消息框
        new TScreen(50);
        // Cash-item message popup; button 130 sits at the centre offset of
        // MESSAGE_BG_CASHITEM_OFFSET_X/Y.
        TButton[] btn5 = {new TButton(130, cGame.SCREEN_WIDTH_HALF + 200, cGame.SCREEN_HEIGHT_HALF + 100,
                108, 50),

        };

        new TScreen(49);
        // Detail popup with quantity controls: 131 decreases and 132 increases curItemPurchaseNum.
        TButton[] btn2 = {new TButton(103, cGame.SCREEN_WIDTH_HALF - 212, cGame.SCREEN_HEIGHT_HALF + 142, 108, 50),
                new TButton(104, cGame.SCREEN_WIDTH_HALF + 117, cGame.SCREEN_HEIGHT_HALF + 142, 108, 50),
                new TButton(131, cGame.SCREEN_WIDTH_HALF + 8, cGame.SCREEN_HEIGHT_HALF - 110, 47, 47),
                new TButton(132, cGame.SCREEN_WIDTH_HALF + 168, cGame.SCREEN_HEIGHT_HALF - 109, 47, 47),};


        new TScreen(60);
        TButton[] LataleWeb = {new TButton(7, cGame.SCREEN_WIDTH_HALF + 200, cGame.SCREEN_HEIGHT_HALF + 100,
                77, 77),

        };


    }

    /**
     * Fills sprite slots 19 to 23 from a second animation. It needs the array allocated by
     * loadShop and must run before tabs 4 or 5 are drawn, because those tabs draw these sprites.
     */
    public static void loadShop2(Animation ani) {

        s_Sprite[SPRITE_MENUX_DQ001] = new AnimationPlayer(ani, 3, false, true);

        s_Sprite[SPRITE_MENUX2_DIANQUAN01] = new AnimationPlayer(ani, 4, true, false);
        s_Sprite[SPRITE_MENUX2_DIANQUAN02] = new AnimationPlayer(ani, 5, true, false);
        s_Sprite[SPRITE_MENUX2_DIANQUAN03] = new AnimationPlayer(ani, 6, true, false);

        s_Sprite[SPRITE_MENUX2_TANSUO] = new AnimationPlayer(ani, 7);
    }

    /**
     * Draws the current tab's background and currency, the item rows for list tabs, and then the
     * open popup on top.
     */
    public static void drawShop() {
        // The case labels are sprite constants but match tab numbers: tab 3 (etc.) draws sprite 9,
        // tab 4 (potions) draws sprite 3, and tab 5 draws sprite 4 with the gift artwork.
        switch (s_SubState) {
            case SPRITE_MENUX_SHOP_WEAPON:
                s_Sprite[SPRITE_MENUX_SHOP_WEAPON].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                        cGame.SCREEN_HEIGHT_HALF, (byte) 0);
                cGame.s_Sprite[164].draw(s_g, cGame.SCREEN_WIDTH_HALF - 125, cGame.SCREEN_HEIGHT_HALF - 151, (byte) 0);

                // Tabs 0 to 3 show the Ely amount from Status; tabs 4 and 5 show AccountManager's
                // balance instead.
                Menu.drawNewNumber(cGame.SCREEN_WIDTH_HALF - 51, cGame.SCREEN_HEIGHT_HALF - 141, Status.m_nEly, 0);
                break;

            case SPRITE_MENUX_SHOP_ARMOR:
                s_Sprite[SPRITE_MENUX_SHOP_ARMOR].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                        cGame.SCREEN_HEIGHT_HALF, (byte) 0);
                cGame.s_Sprite[164].draw(s_g, cGame.SCREEN_WIDTH_HALF - 125, cGame.SCREEN_HEIGHT_HALF - 151, (byte) 0);

                Menu.drawNewNumber(cGame.SCREEN_WIDTH_HALF - 51, cGame.SCREEN_HEIGHT_HALF - 141, Status.m_nEly, 0);
                break;

            case SPRITE_MENUX_SHOP_FOOD:
                s_Sprite[SPRITE_MENUX_SHOP_FOOD].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                        cGame.SCREEN_HEIGHT_HALF, (byte) 0);
                cGame.s_Sprite[164].draw(s_g, cGame.SCREEN_WIDTH_HALF - 125, cGame.SCREEN_HEIGHT_HALF - 151, (byte) 0);

                Menu.drawNewNumber(cGame.SCREEN_WIDTH_HALF - 51, cGame.SCREEN_HEIGHT_HALF - 141, Status.m_nEly, 0);
                break;

            case SPRITE_MENUX_SHOP_ORE:
                s_Sprite[SPRITE_MENUX_SHOP_MATERIAL].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                        cGame.SCREEN_HEIGHT_HALF, (byte) 0);
                cGame.s_Sprite[164].draw(s_g, cGame.SCREEN_WIDTH_HALF - 125, cGame.SCREEN_HEIGHT_HALF - 151, (byte) 0);

                Menu.drawNewNumber(cGame.SCREEN_WIDTH_HALF - 51, cGame.SCREEN_HEIGHT_HALF - 141, Status.m_nEly, 0);
                break;
            case SPRITE_MENUX_SHOP_PET:
                s_Sprite[SPRITE_MENUX_SHOP_ORE].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                        cGame.SCREEN_HEIGHT_HALF, (byte) 0);

                // The flag is consumed here, so the balance animation restarts once per balance
                // change.
                if (AccountManager.s_balanceHasChange) {
                    AccountManager.s_balanceHasChange = false;
                    s_Sprite[SPRITE_MENUX_DQ001].setAction(3);
                }

                s_Sprite[SPRITE_MENUX_DQ001].draw(s_g, cGame.SCREEN_WIDTH_HALF - 125, cGame.SCREEN_HEIGHT_HALF - 151, (byte) 0);
                s_Sprite[SPRITE_MENUX_DQ001].update();

                Menu.drawNewNumber(cGame.SCREEN_WIDTH_HALF - 46, cGame.SCREEN_HEIGHT_HALF - 141, AccountManager.getBalance(), 0);
                break;
            case SPRITE_MENUX_SHOP_GIFT:
                s_Sprite[SPRITE_MENUX_SHOP_PET].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                        cGame.SCREEN_HEIGHT_HALF, (byte) 0);

                // Each animated sprite is drawn and then advanced once per frame by update().
                s_Sprite[SPRITE_MENUX_GIFT_01].draw(s_g, cGame.SCREEN_WIDTH_HALF - 210, cGame.SCREEN_HEIGHT_HALF - 120, (byte) 0);
                s_Sprite[15].update();

                s_Sprite[SPRITE_MENUX2_TANSUO].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                        cGame.SCREEN_HEIGHT_HALF, (byte) 0);

                s_Sprite[SPRITE_MENUX2_DIANQUAN01].draw(s_g, cGame.SCREEN_WIDTH_HALF - 100, cGame.SCREEN_HEIGHT_HALF + 104, (byte) 0);
                s_Sprite[20].update();

                s_Sprite[SPRITE_MENUX2_DIANQUAN02].draw(s_g, cGame.SCREEN_WIDTH_HALF + 100,
                        cGame.SCREEN_HEIGHT_HALF + 104, (byte) 0);
                s_Sprite[21].update();

                s_Sprite[SPRITE_MENUX2_DIANQUAN03].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                        cGame.SCREEN_HEIGHT_HALF + 10, (byte) 0);
                s_Sprite[22].update();


                if (AccountManager.s_balanceHasChange) {
                    AccountManager.s_balanceHasChange = false;
                    s_Sprite[SPRITE_MENUX_DQ001].setAction(3);
                }

                s_Sprite[SPRITE_MENUX_DQ001].draw(s_g, cGame.SCREEN_WIDTH_HALF - 125, cGame.SCREEN_HEIGHT_HALF - 151, (byte) 0);
                s_Sprite[SPRITE_MENUX_DQ001].update();

                Menu.drawNewNumber(cGame.SCREEN_WIDTH_HALF - 46, cGame.SCREEN_HEIGHT_HALF - 141, AccountManager.getBalance(), 0);
                break;
            default:
                break;
        }

        // Drawn on every tab, near the charge button 138.
        s_Sprite[SPRITE_MENUX_SHOP_GIFT].draw(s_g, cGame.SCREEN_WIDTH_HALF + 206, cGame.SCREEN_HEIGHT_HALF - 183, (byte) 0);

        // True for tab values 0 to 4 and false only for ITEM_NEW (5), which has no s_item list to
        // page through.
        if (s_SubState == STATE_MENU
                || s_SubState == ITEM_NEW_EXCHANGE
                || s_SubState == ITEM_NEW_GIFT
                || s_SubState == ITEM_NEW_BOX1
                || s_SubState == ITEM_NEW_BOX2
                || s_SubState == ITEM_NEW_BOX3) {
            s_Sprite[SPRITE_MENUX_UP].draw(s_g, cGame.SCREEN_WIDTH_HALF + 321, cGame.SCREEN_HEIGHT_HALF - 19, (byte) 0);
            s_Sprite[SPRITE_MENUX_DOWN].draw(s_g, cGame.SCREEN_WIDTH_HALF + 321, cGame.SCREEN_HEIGHT_HALF + 81, (byte) 0);
            // The first row index is page times four, e.g. page 2 starts at position 8.
            drawItem(cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, curPage[s_SubState] * PAGE_ITEM_NUM);
        }

        // Popups are drawn after the tab so they cover it; fillRectAlpha dims the screen behind
        // them.
        if (POPUP_MENU_DETAIL == popupMenuState) {
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0, 0, 0, 5);
            s_Sprite[SPRITE_MENUX_POPUP_SHOP].draw(s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);
            // Covers the area where screen 49 places the quantity arrows, which screen 31 lacks.
            if (!s_drawArrow)
                cGame.fillRect(cGame.SCREEN_WIDTH_HALF + 13, cGame.SCREEN_HEIGHT_HALF - 108, 190, 38, 0xffefbe84);
            drawCurItemDetail(cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF);
            s_Sprite[SPRITE_MENUX_BUY].draw(s_g, cGame.SCREEN_WIDTH_HALF - 212, cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
            s_Sprite[SPRITE_MENUX_RETURN].draw(s_g, cGame.SCREEN_WIDTH_HALF + 117, cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
            Menu.drawNewNumber(cGame.SCREEN_WIDTH_HALF + 65, cGame.SCREEN_HEIGHT_HALF + 105, Status.m_nEly, 0);
        } else if (POPUP_MENU_MESSAGE == popupMenuState) {
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0, 0, 0, 5);
            if (isCashItem) {
                s_Sprite[SPRITE_MENUX_POPT].draw(s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);

                s_Sprite[SPRITE_MENUX_BACK].draw(s_g, cGame.SCREEN_WIDTH_HALF + MESSAGE_BG_CASHITEM_OFFSET_X,
                        cGame.SCREEN_HEIGHT_HALF + MESSAGE_BG_CASHITEM_OFFSET_Y, (byte) 0);
                int y = cGame.SCREEN_HEIGHT_HALF - POPUP_CASHITEM_OFFSET_Y;

                //绘制道具图标
                int count = 0;
                // Icons are stacked 40 px apart, and the message is drawn with a 40 px line height
                // so each text line sits beside its icon. count ends as the number of icons shown.
                for (int i = 0; i < CASH_ITEM_MAX; i++) {
                    if (cashItemImage[i] != null) {
                        count++;
                        cGame.drawImage(s_g, cashItemImage[i], cGame.SCREEN_WIDTH_HALF - POPUP_CASHITEM_IMAGE_OFFSET_X, y + i * 40 - POPUP_CASHITEM_IMAGE_OFFSET_Y, 0);
                    } else {
                        break;
                    }
                }
                drawStringLines(popupMSG, cGame.SCREEN_WIDTH_HALF - POPUP_CASHITEM_STRING_OFFSET_X, y, POPUP_MESSAGE_WIDTH, 40, 0);
                if (!Item.hasSpace) {
                    // Placed below the last icon, e.g. three icons put this line at y + 120.
                    drawStringLines(cGame.s_Text[24], cGame.SCREEN_WIDTH_HALF, y + count * 40, POPUP_MESSAGE_WIDTH, 26, 1, 2);
                }
            } else {

                s_Sprite[SPRITE_MENUX_ITEM_POPUP].draw(s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);
                s_Sprite[SPRITE_MENUX_BACK].draw(s_g, cGame.SCREEN_WIDTH_HALF + MESSAGE_BG_ITEM_OFFSET_X,
                        cGame.SCREEN_HEIGHT_HALF + MESSAGE_BG_ITEM_OFFSET_Y, (byte) 0);
                drawStringLines(popupMSG, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF - MESSAGE_STRING_OFFSET_Y, POPUP_MESSAGE_WIDTH, 26, 3);
            }
        } else if (POPUP_MENU_MESSAGE_CASHITEM == popupMenuState) {

            //背景
            int index = 0;
            s_Sprite[SPRITE_MENUX_POPTC].draw(s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);
            // cashItemIndex 0 to 2 selects box sprites 20 to 22 and description texts 36 to 38.
            s_Sprite[cashItemIndex + 20].draw(s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF - 120, (byte) 0);

            String showString = null;
            index = cashItemIndex + 36;
            showString = cGame.s_Text[index];

            drawStringLines(showString, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF - MESSAGE_STRING_OFFSET_Y, POPUP_CASHMESSAGE_WIDTH, 26, 3);

        } else if (POPUP_MENU_MESSAGE_GIFT == popupMenuState) {
            //背景 礼包界面
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0, 0, 0, 5);
            s_Sprite[SPRITE_MENUX_POPTC].draw(s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);

            String showString = null;
            int index = 2501;
            showString = cGame.s_Text[index];

            drawStringLines(showString, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF - MESSAGE_STRING_OFFSET_Y, POPUP_CASHMESSAGE_WIDTH, 26, 3);
        }



    }

    /**
     * Draws up to four rows starting at list position index, stopping at the end of the list, so
     * the last page can show fewer rows. Row i's icon comes from m_pImgIcon[i], loaded for the
     * same page.
     */
    public static void drawItem(int dx, int dy, int index) {
        for (int i = 0; i < PAGE_ITEM_NUM; i++) {
            if (i + index >= s_item[s_SubState].length)
                break;

            cGame.s_g.setColor(0xf1b478);
            cGame.s_g.fillRect(dx - 200, dy - 66 + i * 57, 463, 52);
            Item tempItem = s_item[s_SubState][i + index];

            int goodsID = getGoodsID(s_SubState, i + index);
            cGame.drawImage(m_pImgIcon[i], dx - 192, dy - 72 + i * 57, 0);
            drawString("" + tempItem.name, dx - 192 + 52, dy - 52 + i * 57, NONE);

            // Level is left out for potions and stones.
            if (s_SubState != ITEM_PORTION && s_SubState != ITEM_STONE) {
                drawString("" + tempItem.m_nLevel, dx + 8, dy - 52 + i * 57, NONE);
            }

            // Billing goods show their fixed goods price; all other items show their own m_nPrice.
            if (goodsID > 0) {
                drawString(getGoodsPrice(goodsID) + "\ufffd\ufffd\u022f", dx + 112, dy - 52 + i * 57, NONE);
            } else {
                drawString(tempItem.m_nPrice + "\ufffd\ufffd\ufffd", dx + 112, dy - 52 + i * 57, NONE);
            }


        }
    }


    /**
     * Needs curItem and curImgIcon from updateCurItem. The total is the unit price times the
     * quantity, e.g. goods price 200 with quantity 3 shows 600. For goods, the numbers are drawn
     * slightly further left.
     */
    public static void drawCurItemDetail(int dx, int dy) {
        if (curItem != null) {
            cGame.drawScale(curImgIcon, dx - 108, dy - 121, 3, 2.0F);
            drawString(curItem.name, dx - 31, dy - 168, NONE);

            drawString(resources.getString(R.string.Memu0076) + curItem.m_nLevel, dx - 176, dy + 10, NONE);
            drawStringLines(curItem.help, dx - 176, dy + 32, POPUP_DETIAL_WIDTH, 26, NONE);
            int goodsID = getGoodsID(s_selectType, s_selectIndex);

            if (goodsID > 0) {
                Menu.drawNewNumber(dx - 78 - 10, dy - 42, getGoodsPrice(goodsID), 1);
                Menu.drawNewNumber(dx + 120, dy - 102, curItemPurchaseNum, 1);
                Menu.drawNewNumber(dx + 191 - 23, dy - 37, getGoodsPrice(goodsID) * curItemPurchaseNum, 1);
            } else {
                Menu.drawNewNumber(dx - 78, dy - 42, curItemUnitPrice, 1);
                Menu.drawNewNumber(dx + 120, dy - 102, curItemPurchaseNum, 1);
                Menu.drawNewNumber(dx + 191, dy - 37, curItemUnitPrice * curItemPurchaseNum, 1);
            }
        }
    }

    /**
     * Draws with the big picture font; anc is passed through as the anchor.
     */
    public static void drawString(String str, int dx, int dy, int anc) {
        cGame.drawString(str, dx, dy, anc, cGame.PIC_FONT_BIG, 0);
    }

    /**
     * Polls released buttons once per frame, and only the first match in the else-if chain acts.
     * Tab, return and charge buttons come first, then tab-specific buttons, then the open popup's
     * buttons.
     */
    public static void updateShop() {

        if (TSystem.IsTouchKeyRelease(139)) {// 返回
            // Opened from the main menu, it returns to screen 6. Opened from the game shop, it
            // switches the game state to 9 when charging was shown (clearing that flag), and to 6
            // otherwise.
            if (!cGame.m_pMenu.isFromGameShop) {
                cGame.m_pMenu.nMenu1 = 0;
                TSystem.setCurScreen(6);
            } else {
                if (cGame.isShowCharge) {
                    cGame.bPopup = false;
                    cGame.m_pMenu.nMenu4 = 0;
                    cGame.m_pMenu.nMenu6 = 0;
                    cGame.switchState(9);
                    cGame.isShowCharge = false;
                } else {
                    cGame.bPopup = false;
                    cGame.m_pMenu.nMenu4 = 0;
                    cGame.m_pMenu.nMenu6 = 0;
                    cGame.switchState(6);
                }
            }
        } else if (TSystem.IsTouchKeyRelease(118)) {
            changeSubState(ITEM_ARM);
        } else if (TSystem.IsTouchKeyRelease(119)) {
            changeSubState(ITEM_SHIELD);
        } else if (TSystem.IsTouchKeyRelease(120)) {
            changeSubState(ITEM_STONE);
        } else if (TSystem.IsTouchKeyRelease(121)) {
            changeSubState(ITEM_PORTION);
        } else if (TSystem.IsTouchKeyRelease(122)) {
            changeSubState(ITEM_ETC);
        } else if (TSystem.IsTouchKeyRelease(123)) {
            changeSubState(ITEM_NEW);
        } else if (TSystem.IsTouchKeyRelease(138)) {
            gotoCharge();
        } else {
            if (s_SubState == ITEM_NEW) {
                if (TSystem.IsTouchKeyRelease(133)) {
                    // updateGift always leaves a message in popupMSG, so the message popup always
                    // opens.
                    updateGift();
                    switchMenuState(POPUP_MENU_MESSAGE);
                    return;
                } else if (TSystem.IsTouchKeyRelease(134)) {
                    return;
                } else if (TSystem.IsTouchKeyRelease(135)) {
                    //礼包1
                    cashItemIndex = ITEM_NEW_CASH01;
                    s_selectIndex = 0;
                    switchMenuState(POPUP_MENU_MESSAGE_CASHITEM);
                    s_selectType = 5;
                    s_selectIndex = 1;
                    curItemUnitPrice = 200;
                    return;
                } else if (TSystem.IsTouchKeyRelease(136)) {
                    cashItemIndex = ITEM_NEW_CASH02;
                    s_selectIndex = 1;
                    switchMenuState(POPUP_MENU_MESSAGE_CASHITEM);
                    s_selectType = 5;
                    s_selectIndex = 2;
                    curItemUnitPrice = 200;
                    return;
                } else if (TSystem.IsTouchKeyRelease(137)) {
                    cashItemIndex = ITEM_NEW_CASH03;
                    s_selectIndex = 2;
                    switchMenuState(POPUP_MENU_MESSAGE_CASHITEM);
                    s_selectType = 5;
                    s_selectIndex = 3;
                    return;
                }
            } else if (s_SubState == ITEM_ARM || s_SubState == ITEM_SHIELD || s_SubState == ITEM_STONE
                    || s_SubState == ITEM_ETC || s_SubState == ITEM_PORTION) {
                // List tabs page with 128/129 and select one of four rows with 124 to 127,
                // combined with the tab's current page.
                if (TSystem.IsTouchKeyRelease(128)) {
                    previousPage();
                    return;
                } else if (TSystem.IsTouchKeyRelease(129)) {
                    nextPage();
                    return;
                } else if (TSystem.IsTouchKeyRelease(124)) {
                    updateCurItem(s_SubState, curPage[s_SubState], 0);
                    return;
                } else if (TSystem.IsTouchKeyRelease(125)) {
                    updateCurItem(s_SubState, curPage[s_SubState], 1);
                    return;
                } else if (TSystem.IsTouchKeyRelease(126)) {
                    updateCurItem(s_SubState, curPage[s_SubState], 2);
                    return;
                } else if (TSystem.IsTouchKeyRelease(127)) {
                    updateCurItem(s_SubState, curPage[s_SubState], 3);
                    return;
                }
            }

            if (POPUP_MENU_DETAIL == popupMenuState) {
                if (TSystem.IsTouchKeyRelease(104)) {
                    switchMenuState(POPUP_MENU_NOTHING);
                } else if (TSystem.IsTouchKeyRelease(103)) {
                    // Goods 3 (potion position 1) first opens the four-gift confirm popup instead
                    // of paying. Every other purchase posts handler message 9, calls pay, posts
                    // message 10, and opens the message popup with pay's text.
                    int goodsID = getGoodsID(s_selectType, s_selectIndex);

                    if (goodsID > 0) {
                        if (goodsID == 3) {
                            TSystem.setCurScreen(56);
                            switchMenuState(POPUP_MENU_MESSAGE_GIFT);
                        } else {
                            MainActivity.instance.handler.sendEmptyMessage(9);
                            pay();

                            MainActivity.instance.handler.sendEmptyMessage(10);
                            switchMenuState(POPUP_MENU_MESSAGE);

                        }

                    } else {
                        MainActivity.instance.handler.sendEmptyMessage(9);
                        pay();

                        MainActivity.instance.handler.sendEmptyMessage(10);
                        switchMenuState(POPUP_MENU_MESSAGE);
                    }


                } else if (TSystem.IsTouchKeyRelease(132)) {
                    // Wraps 99 to 1 and 1 to 99, so the quantity never leaves 1..99.
                    curItemPurchaseNum++;
                    if (curItemPurchaseNum > 99)
                        curItemPurchaseNum = 1;
                } else if (TSystem.IsTouchKeyRelease(131)) {
                    curItemPurchaseNum--;
                    if (curItemPurchaseNum < 1)
                        curItemPurchaseNum = 99;
                }
            } else if (POPUP_MENU_MESSAGE == popupMenuState) {
                // Clears the granted icons and the cash layout flag, so the next message uses the
                // plain layout.
                if (TSystem.IsTouchKeyRelease(130)) {
                    switchMenuState(POPUP_MENU_NOTHING);
                    for (int i = 0; i < CASH_ITEM_MAX; i++) {
                        if (cashItemImage[i] != null) {
                            cashItemImage[i] = null;
                        }
                    }
                    isCashItem = false;
                }

            } else if (POPUP_MENU_MESSAGE_CASHITEM == popupMenuState) {
                if (TSystem.IsTouchKeyRelease(103)) {
                    updateCashItem();
                } else if (TSystem.IsTouchKeyRelease(104)) {
                    switchMenuState(POPUP_MENU_NOTHING);
                }
            } else if (POPUP_MENU_MESSAGE_GIFT == popupMenuState) {
                // pay sees goods 3 here, so on success it calls updateCashItemFor4gift, which
                // fills popupMSG.
                if (TSystem.IsTouchKeyRelease(103)) {
                    //购买道具
                    MainActivity.instance.handler.sendEmptyMessage(9);
                    pay();

                    MainActivity.instance.handler.sendEmptyMessage(10);
                    switchMenuState(POPUP_MENU_MESSAGE);
                } else if (TSystem.IsTouchKeyRelease(104)) {
                    switchMenuState(POPUP_MENU_NOTHING);
                }
            }
        }

    }

    private static void updateCashItemMessage() {

    }

    /**
     * Buys the chosen gift box, grants the items and fills popupMSG, then opens the message popup.
     * feedback 0 means success and 100 means too little Ely; -106112 to -106114, -2, -1 and any
     * other value map to texts 25, 6, 21 and 26.
     */
    private static void updateCashItem() {

        int goodsID = getGoodsID(s_selectType, s_selectIndex);
        if (goodsID > 0) {
            MainActivity.instance.handler.sendEmptyMessage(9);
            // Goods boxes are paid through ServerManager with type ITEM_TYPE[ITEM_NEW] (12) and
            // quantity 1; the returned code becomes feedback.
            feedback = ServerManager.sendMessage_Pay(ITEM_TYPE[ITEM_NEW],
                    cashItemIndex, 1);
            MainActivity.instance.handler.sendEmptyMessage(10);
        } else {
            feedback = 0;
            // Boxes with positions 1 and 2 are paid in Ely from giftPrice, deducted before the
            // grant. For example, box index 1 costs 200000, so 150000 Ely gives feedback 100 and
            // nothing is deducted.
            if (s_selectType == 5 && (s_selectIndex == 1 || s_selectIndex == 2)) {
                int price = giftPrice[cashItemIndex];
                if (Status.m_nEly >= price) {

                    Status.m_nEly -= price;
                    feedback = 0;
                } else {
                    feedback = 100;
                }
            } else {
                // This path only compares Ely with curItemUnitPrice.
                if (Status.m_nEly >= curItemUnitPrice * 1) {
                    feedback = 0;
                } else {
                    feedback = 100;
                }
            }

        }

        if (feedback == 0) {// 若购买成功
            Item.Item_getCashItem(cashItemIndex);
            popupMSG = "";
            // The granted items are read back from hotkey slots 15 to 19; the first empty (type 0,
            // index 0) slot ends the list.
            for (int i = 0; i < CASH_ITEM_MAX; i++) {
                int type = Status.m_pHotKey[i + 15].m_nType;
                int index = Status.m_pHotKey[i + 15].m_nIndex;
                if (type == 0 && index == 0) {
                    break;
                }
                // Type 4 items 42 and 43 are listed with " X 3".
                if (type == 4 && (index == 42 || index == 43)) {
                    popupMSG = popupMSG + cGame.getString(-1, null, index, type) + " X 3\n";
                } else {
                    popupMSG = popupMSG + cGame.getString(-1, null, index, type) + "\n";
                }

                //ARM WEAPON
                if (type == 0 && index >= 60) {
                    index = 60 + (index - 60) / 10;
                }
                cashItemImage[i] = Item.Item_LoadIconImage(type, index);

            }
            isCashItem = true;
            Util.Util_SaveData();
        } else if (feedback == -106112 || feedback == -106113 || feedback == -106114) {
            popupMSG = cGame.s_Text[25];
            debug("\ufffd\ufffd\uecbb\ufffd\u38e1");
        } else if (feedback == 100) {
            popupMSG = cGame.s_Text[27];
            debug("\ufffd\ufffd\uecbb\ufffd\u38e1");
        } else if (feedback == -2) {
            popupMSG = cGame.s_Text[6];
            debug("\ufffd\ufffd\uecbb\ufffd\u38e1");
        } else if (feedback == -1) {
            popupMSG = cGame.s_Text[21];

        } else {
            popupMSG = cGame.s_Text[26];
            debug("\ufffd\ufffd\ufffd\ufffd\ufffd\u02e3\ufffd");
        }

        switchMenuState(POPUP_MENU_MESSAGE);
    }

    /**
     * Grants the four-gift set through Item.getGiftItem and lists up to four results from hotkey
     * slots 15 to 18, like updateCashItem. It then saves and opens the cash-item message popup.
     */
    private static void updateCashItemFor4gift() {
        Item.getGiftItem();

        popupMSG = "";
        for (int i = 0; i < 4; i++) {
            int type = Status.m_pHotKey[i + 15].m_nType;
            int index = Status.m_pHotKey[i + 15].m_nIndex;
            if (type == 0 && index == 0) {
                break;
            }
            popupMSG = popupMSG + cGame.getString(-1, null, index, type) + "\n";
            cashItemImage[i] = Item.Item_LoadIconImage(type, index);
        }

        isCashItem = true;
        Util.Util_SaveData();
        switchMenuState(POPUP_MENU_MESSAGE);
    }

    /**
     * s_SubState is set first because both the icon reload and the screen choice in
     * switchMenuState depend on it. Any open popup is closed.
     */
    public static void changeSubState(int newState) {
        s_SubState = newState;
        if (s_SubState == ITEM_ARM || s_SubState == ITEM_SHIELD || s_SubState == ITEM_STONE
                || s_SubState == ITEM_ETC || s_SubState == ITEM_PORTION) {
            updateItem(curPage[s_SubState]);
        }

        switchMenuState(POPUP_MENU_NOTHING);
    }

    //依据页号更新物品
    public static void updateItem(int page) {
        // Loads the four icons starting at position page*4, e.g. page 3 loads positions 12 to 15.
        loadIconImages(page * PAGE_ITEM_NUM, PAGE_ITEM_NUM);
    }

    /**
     * Turns a row on a page into a selection, e.g. potions page 1 row 2 gives position 6, type 4
     * and table index ITEM_PORTION_INDEX[6] = 34. Rows past the list end on the last page open
     * nothing, though curItemType is already updated.
     */
    public static void updateCurItem(int itemType, int page, int index) {
        curItemType = ITEM_TYPE[itemType];
        int selectIndex = page * PAGE_ITEM_NUM + index;
        if (selectIndex < s_item[itemType].length) {
            s_selectType = itemType;
            s_selectIndex = selectIndex;
            curItem = s_item[itemType][selectIndex];
            if (itemType == ITEM_PORTION) {
                curItemIndex = ITEM_PORTION_INDEX[selectIndex];
            } else {
                curItemIndex = selectIndex;
            }

            // Reuses the icon already loaded for this row.
            curImgIcon = m_pImgIcon[index];
            updateItemPrice(1, curItem.m_nPrice);
            switchMenuState(POPUP_MENU_DETAIL);
        }
    }

    /**
     * Returns a positive goods id for items billed through goods prices, and -1 otherwise. Potion
     * positions 0, 1 and 5 give 1, 3 and 2, and gift position 3 gives 4.
     */
    public static int getGoodsID(int s_type, int s_index) {
        int goodsID = -1;
        if (s_type == ITEM_PORTION) {
            switch (s_index) {
                case 0:
                    goodsID = 1;
                    break;
                case 1:
                    goodsID = 3;
                    break;
                case 5:
                    goodsID = 2;
                    break;
                default:
                    break;
            }
        } else if (s_type == ITEM_NEW) {
            switch (s_index) {
                case 3:
                    goodsID = 4;
                    break;
                default:
                    break;
            }
        }

        return goodsID;
    }

    /**
     * Fixed goods prices: 200 for goods 1 to 3, 600 for goods 4, and -1 for any other id.
     */
    public static int getGoodsPrice(int goodID) {
        int price = -1;
        switch (goodID) {
            case 1:
                price = 200;
                break;
            case 2:
                price = 200;
                break;
            case 3:
                price = 200;
                break;
            case 4:
                price = 200 * 3;
                break;
        }

        return price;
    }

    /**
     * Sets the quantity to num and the unit price from curItem.m_nPrice, so curItem must already
     * be set.
     */
    public static void updateItemPrice(int num, int price) {
        curItemPurchaseNum = num;
        curItemUnitPrice = curItem.m_nPrice;
    }

    /**
     * The last page is ceil(length/4) - 1, e.g. 12 potions give 2 and 60 weapons give 14. Stepping
     * below 0 wraps to the last page.
     */
    public static void previousPage() {
        curPage[s_SubState]--;
        int maxPage;
        if ((s_item[s_SubState].length % PAGE_ITEM_NUM) == 0) {
            maxPage = s_item[s_SubState].length / PAGE_ITEM_NUM - 1;
        } else {
            maxPage = s_item[s_SubState].length / PAGE_ITEM_NUM;
        }
        if (curPage[s_SubState] < 0) {
            curPage[s_SubState] = maxPage;
        }
        updateItem(curPage[s_SubState]);
    }

    /**
     * Same last-page rule; stepping past it wraps to page 0.
     */
    public static void nextPage() {
        curPage[s_SubState]++;
        int maxPage;
        if ((s_item[s_SubState].length % PAGE_ITEM_NUM) == 0) {
            maxPage = s_item[s_SubState].length / PAGE_ITEM_NUM - 1;
        } else {
            maxPage = s_item[s_SubState].length / PAGE_ITEM_NUM;
        }
        if (curPage[s_SubState] > maxPage) {
            curPage[s_SubState] = 0;
        }
        updateItem(curPage[s_SubState]);
    }

    //加载道具图标(四个)
    public static void loadIconImages(int index, int count) {
        int fileIndex = ITEM_TYPE[s_SubState];
        for (int i = 0; i < count; i++) {
            iconImageLoad(fileIndex, i, index + i);
        }
    }

    /**
     * fileIndex is a type code. For potions (code 4), positions 0 and 1 load icons 47 and 48, and
     * later positions go through ITEM_PORTION_INDEX. Positions from 12 on return early and leave
     * that slot's old image, which drawItem does not draw.
     */
    public static void iconImageLoad(int fileIndex, int index, int skipIndex) {
        if (fileIndex == ITEM_PORTION) {
            if (skipIndex == 0) {
                skipIndex = ITEM_PROTION_EXCHANGECASH;
            } else if (skipIndex == 1) {
                skipIndex = ITEM_PROTION_EXCHANGECASH + 1;
            } else if (skipIndex >= ITEM_PORTION_INDEX.length) {
                return;
            } else {
                skipIndex = ITEM_PORTION_INDEX[skipIndex];
            }
        }

        // ITEM_ETC (3) here equals the stone tab's type code, so stones load only indices below
        // 44. Other types load when Item.itemIcon has no array for them or the index is within
        // that array.
        if (fileIndex != ITEM_ETC
                && (Item.itemIcon[fileIndex] == null || skipIndex < Item.itemIcon[fileIndex].length)
                || fileIndex == ITEM_ETC && skipIndex < 44) {
            m_pImgIcon[index] = Item.Item_LoadIconImage(fileIndex, skipIndex);
        }

    }

    public final static void drawStringLines(String str, int x, int y, int width, int cLineHeight, int anchor) {
        drawStringLines(str, x, y, width, cLineHeight, anchor, 0);
    }

    /**
     * Wraps the text to width with the big font, then draws it line by line; the six-argument form
     * passes 0 for the last argument.
     */
    private final static void drawStringLines(String str, int x, int y, int width, int cLineHeight, int anchor, int GFS) {
        cGame.Wraptext(str, width, cGame.PIC_FONT_BIG);
        cGame.Graphics_drawCharLines(str, x, y, cLineHeight, anchor, cGame.PIC_FONT_BIG, GFS);
    }


    /**
     * Result code of the last pay or updateCashItem call, read right after it is set.
     */
    private static int feedback;

    /**
     * Buys curItemPurchaseNum of the selected item. It checks inventory space, decides the result
     * through the server or an Ely comparison, then grants the items, deducts Ely and records the
     * purchase, leaving the outcome in popupMSG. The caller opens the message popup.
     */
    private static void pay() {

        if (curItemPurchaseNum <= 0) {
            debug("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa 0 \ufffd\ufffd");
            return;
        }


        int location = 0;
        int place = 0;

        int type = curItemType;
        int index = curItemIndex;
        // Type 12 and the Ely exchange item (type 4, index 47) skip the space checks and get no
        // inventory entry.
        boolean isNoSpaceItem = (curItemType == 0xC || (curItemType == 0x4 && curItemIndex == 0x2F));
        boolean isCashItem = false;

        if (!isNoSpaceItem) {
            //检查是否只是存在
            if (type <= 3) {
                location = 0;
            } else if (type <= 5) {
                location = 1;
            } else {
                location = 2;
            }

            if (location != 0) {
                // Any place other than 254 or 255 is reported as text 22 + place + text 23 and
                // stops the purchase. 255, like location 0, also requires a free slot from
                // Item_CheckNew.
                place = Item.Item_CheckExist(location, type, index, curItemPurchaseNum);
                if (place != 254
                        && place != 255) {
                    popupMSG = cGame.s_Text[22] + place + cGame.s_Text[23];
                    return;
                }
            }
            if (location == 0
                    || place == 255) {
                if (!Item.Item_CheckNew(location)) {
                    popupMSG = cGame.s_Text[24];
                    return;
                }
            }
        }

        int goodsID = getGoodsID(s_selectType, s_selectIndex);
        if (goodsID > 0) {
            //计费点购买
            feedback = -1;
            // Items with fee type 1 or the potion type are paid through ServerManager and mark the
            // local isCashItem, so no Ely is deducted later.
            if (curItem.server_feeType == 1 || curItemType == ITEM_PORTION) {
                isCashItem = true;
                // 道具计费点
                feedback = ServerManager.sendMessage_Pay(curItemType,
                        curItemIndex, curItemPurchaseNum);
            } else {
                //检查元宝是否够

                if (Status.m_nEly >= curItemPurchaseNum * curItemUnitPrice) {
                    feedback = 0;
                } else {
                    feedback = 100;
                }
            }
        } else {
            // Non-goods items need Ely of at least quantity times unit price, e.g. 3 at 150 need
            // 450.
            feedback = 0;
            if(Status.m_nEly < curItemPurchaseNum * curItemUnitPrice) {
                feedback = 100;
            } else {
                feedback = 0;
            }
        }
        // 若购买成功
        if (feedback == 0) {
            // Goods 3 grants the four-gift set and leaves the success text to
            // updateCashItemFor4gift.
            if (goodsID > 0 && goodsID == 3) {//激活4种商品
                updateCashItemFor4gift();
            } else {
                if (isNoSpaceItem) {
                    if (curItemType == ITEM_PORTION
                            && curItemIndex == ITEM_PROTION_EXCHANGECASH) {
                        // The exchange credits Ely instead of adding an item.
                        Status.m_nEly += curItemUnitPrice * curItemPurchaseNum
                                * ITEM_CASH_EXCHANGE_RATE;
                    }
                } else {

                    //叠加数量
                    if (location != 0) {
                        // Adds to an existing stack first, then adds a new entry when the returned
                        // place is below 3.
                        place = Item.Item_AddExist(location, type, index, curItemPurchaseNum);
                    }
                    //新添加
                    if (place < 3) {
                        place = Item.Item_AddNew(location, type, index, curItemPurchaseNum, 0);
                    }

                    // Buying the ticket also grants the same quantity of potion 38.
                    if (type == ITEM_PORTION && index == ITEM_PROTION_INDEX_TICKET) {
                        if (location != 0) {
                            place = Item.Item_AddExist(location, type, ITEM_PROTION_INDEX_GIFT, curItemPurchaseNum);
                        }
                        //新添加
                        if (place < 3) {
                            Item.Item_AddNew(location, type, ITEM_PROTION_INDEX_GIFT, curItemPurchaseNum, 0);
                        }
                    }

                    // Ely is deducted only when the purchase did not go through the server.
                    if (!isCashItem) {
                        Status.m_nEly -= curItemPurchaseNum * curItemUnitPrice;
                    }

                    //记录商店购买商品
                    ServerManager.sendMessage_RecordNormalItem(type, index, curItemPurchaseNum);
                }
                // Success text and save apply to every successful path except the four-gift one.
                popupMSG = cGame.s_Text[28];
                Util.Util_SaveData();
            }
        } else if ((feedback == -106112)
                || (feedback == -106113)
                || (feedback == -106114)) {
            popupMSG = cGame.s_Text[25];
            debug("\ufffd\ufffd\uecbb\ufffd\u38e1");
        } else if (feedback == 100) {
            popupMSG = cGame.s_Text[27];
            debug("ELY\ufffd\ufffd\ufffd\u38e1");
        } else if (feedback == -1) {
            popupMSG = cGame.s_Text[21];

        } else {
            popupMSG = cGame.s_Text[26];
            debug("\ufffd\ufffd\ufffd\ufffd\ufffd\u02e3\ufffd");
        }
    }

    /**
     * Grants one ticket (potion 33) without charging anything. It then adds potion 38, type 0
     * index 31 at location 0, and type 4 indices 40 and 42 at location 1, and saves.
     */
    public static void buyLataleTicket() {
        int location = 0;
        int place = 0;
        //检查是否只是存在

        int type = ITEM_PORTION;
        int index = ITEM_PROTION_INDEX_TICKET;
        int number = 1;

        // The type is fixed at 4, so location is always 1 and every AddExist below runs.
        if (type <= 5) {
            location = 1;
        }

        if (location != 0) {
            place = Item.Item_CheckExist(location, type, index, number);
            if (place != 254
                    && place != 255) {
                popupMSG = cGame.s_Text[22] + place + cGame.s_Text[23];
                return;
            }
        }
        if (location == 0
                || place == 255) {
            if (!Item.Item_CheckNew(location)) {
                popupMSG = cGame.s_Text[24];
                return;
            }
            //判断乐拉票是否存在
            boolean isExist = Item.checkTicketExist(curItemType, curItemIndex);
            if (isExist) {
                popupMSG = cGame.s_Text[2509];
                return;
            }
        }

        //叠加数量
        if (location != 0) {
            // Each grant below first tries to stack with AddExist and adds a new entry only when
            // the returned place is below 3.
            place = Item.Item_AddExist(location, type, index, number);
        }
        //新添加
        if (place < 3) {
            place = Item.Item_AddNew(location, type, index, number, 0);
        }

        if (type == ITEM_PORTION && index == ITEM_PROTION_INDEX_TICKET) {
            if (location != 0) {
                place = Item.Item_AddExist(location, type, ITEM_PROTION_INDEX_GIFT, 1);
            }
            //新添加
            if (place < 3) {
                place = Item.Item_AddNew(location, type, ITEM_PROTION_INDEX_GIFT, 1, 0);
            }


            if (location != 0) {
                place = Item.Item_AddExist(0, 0, 31, 1);
            }
            //新添加
            if (place < 3) {
                place = Item.Item_AddNew(0, 0, 31, 1, 0);
            }

            if (location != 0) {
                place = Item.Item_AddExist(1, 4, 40, 1);
            }
            //新添加
            if (place < 3) {
                place = Item.Item_AddNew(1, 4, 40, 1, 0);
            }

            if (location != 0) {
                place = Item.Item_AddExist(1, 4, 42, 1);
            }
            //新添加
            if (place < 3) {
                Item.Item_AddNew(1, 4, 42, 1, 0);
            }


        }

        popupMSG = cGame.s_Text[28];
        Util.Util_SaveData();
    }


    /**
     * Ely price per cashItemIndex; updateCashItem uses it only for the boxes at positions 1 and 2.
     */
    private static int[] giftPrice = new int[]{
            100000, 200000, 0
    };

    /**
     * Ely and experience rewards per level bracket of ten, e.g. level 37 gives bracket 3: 10000
     * Ely and 1800 experience. The nine entries cover levels 0 to 89.
     */
    public static final int[] giftCash = new int[]{
            100, 1000, 5000, 10000,
            20000, 40000, 80000, 140000, 220000
    };
    public static final int[] giftExp = new int[]{

            100, 200, 800, 1800,
            4500, 10000, 20000, 40000, 65000
    };

    /**
     * Grants the level-bracket gift at most once per bracket. cGame.m_nOption[63] holds the next
     * claimable bracket, so the gift is given when level/10 >= that value. For example, with
     * option 2 and level 25, bracket 2 is granted and the option becomes 3; at level 29 it shows
     * text 33. Claiming a bracket moves the option past any lower, unclaimed brackets.
     */
    private static void updateGift() {
        int level = cGame.m_pStatus.m_nLevel / 10;
        if (level < giftCash.length && level > cGame.m_nOption[63] - 1) {

            Status.m_nEly += giftCash[level];


            // The experience shown is doubled when Item.isUseDoubleEXP is set, while the call
            // below passes the base giftExp value.
            popupMSG = cGame.s_Text[30]
                    + "\\2" + giftCash[level] + "\\0"
                    + cGame.s_Text[31] + "\\2" + giftExp[level] * (Item.isUseDoubleEXP ? 2 : 1) + "\\0";



            //增加经验
            if (cGame.m_pStatus.Status_getExp(giftExp[level])) ;
            //保存
            cGame.m_nOption[63] = (byte) (level + 1);
            // Saves right after the option is raised, so the stored claim state matches the
            // granted reward.
            Util.Util_SaveData();
        } else {
            popupMSG = cGame.s_Text[33];
        }
    }


}
