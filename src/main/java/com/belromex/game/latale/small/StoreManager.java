/*
 * Runs the in-game shop: it builds per-tab item lists from the game's item tables, draws them
 * either as a sprite-based large layout (drawShop) or as a rectangle-drawn small layout
 * (drawSmallShop, used by paint), and turns touch-key releases into tab changes, paging, purchase
 * popups and payments. All state is static: s_SubState is the open tab, curPage holds the page of
 * each tab, popupMenuState is the overlay, and switchMenuState keeps the TSystem screen, whose
 * buttons updateShop polls by id, in step with the overlay. A purchase goes from a row key through
 * updateCurItem, which fills curItem, price and quantity, to the detail popup and then to pay or
 * updateCashItem, which check Ely locally or call ServerManager, add items through Item, set
 * popupMSG and save. loadShop (with loadShop2) or loadSmallShop must run before init and before
 * paint or update, since only they allocate curPage, the icon array and the sprites.
 */
package com.belromex.game.latale.small;

import android.content.res.Resources;

import com.belromex.game.latale.R;

/**
 * Every member is static, so shop state lives in class fields and carries over between visits
 * until destroy or the next load and init calls overwrite it.
 */
public class StoreManager implements IAnimationID, ILayer, IMenu, IKey, IDef {

    // items' page no.
    public static int[] curPage;
    /**
     * Index passed to the Item and ServerManager calls for the selected item; updateCurItem sets
     * it to the list index, except on the ITEM_PORTION tab where it is looked up in
     * ITEM_PORTION_INDEX.
     */
    public static int curItemIndex;
    /**
     * Per-unit cost used in the local Ely check and deduction; updateItemPrice copies it from
     * curItem.m_nPrice, and two of the gift keys set it to 200 directly.
     */
    public static int curItemUnitPrice;
    /**
     * Quantity chosen in the detail popup, reset to 1 by updateCurItem and kept within 1..99 by
     * the wrapping increment and decrement keys in updateShop.
     */
    public static int curItemPurchaseNum;
    /**
     * Item-type code of the selected item, a value from ITEM_TYPE rather than a tab index; pay
     * uses it to pick the inventory category and to spot exchange and ITEM_NEW purchases.
     */
    public static int curItemType;
    /**
     * Which of the three paid gift offers is selected (0, 1 or 2); it indexes giftPrice, chooses
     * the ticket sprite and picks cGame.s_Text[36 + index]. changeSubState resets it to -1.
     */
    public static int cashItemIndex;

    /**
     * Maps a row on the ITEM_PORTION tab to an item index: rows 0 and 1 both map to 47
     * (ITEM_PROTION_EXCHANGECASH), rows 2..11 to the entries copied by initItem, e.g. row 4 gives
     * 32. Its length, 12, is also the length of that tab's list.
     */
    public static final int ITEM_PORTION_INDEX[] = { 47, 47, 30, 31, 32, 33, 34, 35, 36, 37, 38, 41 };
    public static String s_QQSMSMessage;
    // items
    public static Item s_item[][];
    // cur selected item
    public static int s_selectType;
    /**
     * Together with s_selectType, the tab and absolute list index of the item in the detail popup;
     * getGoodsID reads this pair to decide whether a purchase is priced in tickets or in Ely. The
     * gift keys set the pair to ITEM_NEW with index 1, 2 or 3.
     */
    public static int s_selectIndex;
    public static final String URL_CONFIG_FUNCTION = "function";
    /**
     * Icons for the PAGE_ITEM_NUM rows of the current page, indexed by row, not by item;
     * loadIconImages refills them on every tab or page change.
     */
    public static Image m_pImgIcon[];
    // Cash Item Image
    public static Image cashItemImage[] = new Image[5];
    /**
     * Animation players indexed by the SPRITE_MENUX_* constants after loadShop and loadShop2, or
     * by the SPRITE_SMALL_* constants after loadSmallShop; the two index sets overlap, so the
     * drawing method must match the loader that ran.
     */
    public static AnimationPlayer s_Sprite[];

    /**
     * Graphics for the current frame, stored by paint so every draw helper can use it without a
     * parameter.
     */
    public static Graphics s_g;

    /**
     * Text of the message popup; pay, updateCashItem, updateGift and the login checks in paint
     * overwrite it before switching to POPUP_MENU_MESSAGE.
     */
    public static String popupMSG;
    /**
     * When true the message popup lists reward icons from cashItemImage and uses screen 50 instead
     * of 39; closing the message with key 130 clears it.
     */
    public static boolean isCashItem;

    /**
     * Item-type code for each tab, indexed by ITEM_ARM..ITEM_NEW; the ITEM_ETC tab (3) uses type
     * 11 and ITEM_NEW (5) uses 12. Its length sizes s_item.
     */
    public static final int ITEM_TYPE[] = { 0, 1, 3, 11, 4, 12 };
    /**
     * Ely credited per unit of price when the exchange row is bought: price 20 and quantity 3 give
     * 20 * 3 * 5000 = 300000 Ely.
     */
    public static final int ITEM_CASH_EXCHANGE_RATE = 5000;
    public static final int ITEM_ARM = 0;
    public static final int ITEM_SHIELD = 1;
    public static final int ITEM_STONE = 2;
    public static final int ITEM_ETC = 3;
    public static final int ITEM_PORTION = 4;
    public static final int ITEM_NEW = 5;
    /**
     * Tab count; curPage has one entry per tab, and ITEM_MAX - 1 is ITEM_NEW, whose type code pay
     * treats as a non-inventory purchase.
     */
    public static final int ITEM_MAX = 6;
    /**
     * Only the first 60 entries of cGame.pItemArm are copied into the weapon tab.
     */
    public static final int ITEM_ARM_MAX = 60;

    // new item type
    public static final int ITEM_NEW_CASH01 = 0;
    public static final int ITEM_NEW_CASH02 = 1;
    public static final int ITEM_NEW_CASH03 = 2;
    public static final int ITEM_NEW_EXCHANGE = 3;
    public static final int ITEM_NEW_GIFT = 4;
    public static final int ITEM_NEW_PC_GIFT = 5;
    public static final int ITEM_NEW_BOX1 = 0;
    public static final int ITEM_NEW_BOX2 = 1;
    public static final int ITEM_NEW_BOX3 = 2;
    public static final int ITEM_NEW_MAX = 6;

    // page num
    public static final int PAGE_ITEM_NUM = 5;
    /**
     * These small-layout offsets are relative to the screen centre held in s_dx and s_dy.
     */
    public static final int ITEM_TITLE_BG_X = -72;
    public static final int ITEM_TITLE_BG_Y = -71;
    public static final int ITEM_TITLE_NAME_X = 0;
    public static final int ITEM_TITLE_NAME_Y = 0;
    public static final int ITEM_TITLE_LEVEL_X = 0;
    public static final int ITEM_TITLE_LEVEL_Y = 0;
    public static final int ITEM_TITLE_MONEY_X = 0;
    public static final int ITEM_TITLE_MONEY_Y = 0;
    /**
     * Up arrow position; the down arrow is drawn 32 + 65 = 97 pixels lower at the same x.
     */
    public static final int ARROW_UP_X = 169;
    public static final int ARROW_UP_Y = -60;
    /**
     * Balance icon position; the balance number is drawn 55 pixels (Ely) or 60 pixels (account
     * balance) to its right.
     */
    public static final int MONEY_ICON_X = -107;
    public static final int MONEY_ICON_Y = -124;
    // total title num: 6
    private static int titleIndex = 0;
    /**
     * Vertical step between the six tab titles; title row t is drawn at SMALL_TITLE_Y + t * 36, so
     * row 5 sits at -81 + 180 = 99 below centre.
     */
    public static final int SMALL_TITLE_SPACE = 36;
    public static final int SMALL_TITLE_X = -176;
    public static final int SMALL_TITLE_Y = -81;
    public static final int SMALL_ITEM_OFFSET_W = 24;
    public static final int SMALL_ITEM_OFFSET_H = 5;
    /**
     * SMALL_ITEM_OFFSET_H plus SMALL_ITEM_H gives the 33-pixel row pitch of drawSmallItem, the
     * same step used between the row keys in loadSmallShop.
     */
    public static final int SMALL_ITEM_H = 28;
    private static final int SMALL_ITEM_X = -89;
    private static final int SMALL_ITEM_Y = -25;
    /**
     * Gap from a row's icon to its name text.
     */
    private static final int IMAGE_AND_STR_SPACE = 52;

    /**
     * Each small-layout panel is filled with the border colour, then refilled inset by its SIDE on
     * every edge, leaving a border SIDE pixels wide.
     */
    private static final int SMALL_SHOP_BG_SIDE = 4;
    private static final int SMALL_SHOP_BG_W = 411;
    private static final int SMALL_SHOP_BG_H = 268;
    private static final int SMALL_SHOP_INFO_BG_SIDE = 4;
    private static final int SMALL_SHOP_INFO_BG_W = 236;
    private static final int SMALL_SHOP_INFO_BG_H = 220;
    private static final int SMALL_SHOP_MESSAGE_BG_SIDE = 4;
    private static final int SMALL_SHOP_MESSAGE_BG_W = 236;
    private static final int SMALL_SHOP_MESSAGE_BG_H = 220;
    private static final int SELECT_TITLE_BG_SIDE = 4;
    private static final int SELECT_TITLE_BG_W = 87;
    private static final int SELECT_TITLE_BG_H = 40;
    private static final int SELECT_CONTENT_BG_W = 264;
    private static final int SELECT_CONTENT_BG_H = 220;

    // store billboard
    public static final int CASH_ITEM_MAX = 5;
    /**
     * Distance above the screen centre of the first reward line in the cash-item message.
     */
    public static final int POPUP_CASHITEM_OFFSET_Y = 60;
    public static final int POPUP_CASHITEM_IMAGE_OFFSET_X = 103;
    public static final int POPUP_CASHITEM_IMAGE_OFFSET_Y = 3;
    public static final int POPUP_CASHITEM_STRING_OFFSET_X = 78;
    public static final int POPUP_MESSAGE_WIDTH = 230;
    public static final int POPUP_CASHMESSAGE_WIDTH = 236;
    public static final int POPUP_DETIAL_WIDTH = 205;

    public static final int MESSAGE_STRING_OFFSET_Y = 10;
    public static final int MESSAGE_BG_ITEM_OFFSET_X = 152;
    public static final int MESSAGE_BG_CASHITEM_OFFSET_X = 200;
    public static final int MESSAGE_BG_ITEM_OFFSET_Y = 30;
    public static final int MESSAGE_BG_CASHITEM_OFFSET_Y = 100;

    public static final int CASHITEM_TITLE_WIDTH = 400;
    public static final int CASHITEM_TITLE_OFFSET_X = 5;
    public static final int CASHITEM_TITLE_OFFSET_Y = 210;
    /**
     * Item index of the exchange row; pay treats ITEM_PORTION purchases with this index as an Ely
     * exchange rather than an inventory item, and iconImageLoad uses this index and the next one
     * for rows 0 and 1.
     */
    public static final int ITEM_PROTION_EXCHANGECASH = 47;
    /**
     * Buying the item with this index also grants the same quantity of the item at
     * ITEM_PROTION_INDEX_GIFT in pay; buyLataleTicket uses the same pair as literals.
     */
    public static final int ITEM_PROTION_INDEX_TICKET = 33;
    public static final int ITEM_PROTION_INDEX_GIFT = 38;
    public static final int ITEM_PROTION_REMOVE1 = 33;
    public static final int ITEM_PROTION_REMOVE2 = 40;
    public static final int ITEM_PROTION_REMOVE3 = 45;
    public static final int ITEM_PROTION_REMOVE4 = 46;
    public static final int ITEM_PROTION_SKIP = 30;

    // state
    public static final int STATE_INIT = -1;
    public static final int STATE_MENU = 0;
    public static final int STATE_INFOMATION = 1;
    public static final int STATE_CHARGE = 2;
    // menu state
    public static final int POPUP_MENU_NOTHING = 0;
    /**
     * Overlay states held in popupMenuState; switchMenuState maps each to a TSystem screen id.
     */
    public static final int POPUP_MENU_DETAIL = 1;
    public static final int POPUP_MENU_MESSAGE = 2;
    public static final int POPUP_MENU_MESSAGE_CASHITEM = 3;
    public static final int POPUP_MENU_MESSAGE_GIFT = 4;
    public static final int POPUP_MENU_MESSAGE_QQ_PRESMS = 5;
    public static final int POPUP_MENU_MESSAGE_QQ_SMSBUY = 6;
    public static final int POPUP_MENU_MESSAGE_QQ_BUYING = 7;

    private static int s_State = 0;
    /**
     * Current tab, one of ITEM_ARM..ITEM_NEW; it indexes s_item, curPage and ITEM_TYPE.
     */
    private static int s_SubState = 0;
    /**
     * Screen centre captured at the start of drawSmallShop; every small-layout position is an
     * offset from it.
     */
    public static int s_dx, s_dy;
    /**
     * True while the detail popup offers quantity keys (ITEM_ETC and ITEM_PORTION); drawShop
     * paints over the quantity area when it is false.
     */
    private static boolean s_drawArrow = false;

    // sprite
    public static final int SPRITE_MENUX_SHOP_WEAPON = 0;
    public static final int SPRITE_MENUX_SHOP_ARMOR = 1;
    public static final int SPRITE_MENUX_SHOP_FOOD = 2;
    public static final int SPRITE_MENUX_SHOP_ORE = 3;
    public static final int SPRITE_MENUX_SHOP_PET = 4;
    public static final int SPRITE_MENUX_SHOP_GIFT = 5;
    public static final int SPRITE_MENUX_DOWN = 7;
    public static final int SPRITE_MENUX_UP = 6;
    public static final int SPRITE_MENUX_POPUP_SHOP = 8;
    public static final int SPRITE_MENUX_SHOP_MATERIAL = 9;
    public static final int SPRITE_MENUX_TICKET = 10;
    public static final int SPRITE_MENUX_BUY = 11;
    public static final int SPRITE_MENUX_RETURN = 12;
    public static final int SPRITE_MENUX_ITEM_POPUP = 13;
    public static final int SPRITE_MENUX_BACK = 14;
    public static final int SPRITE_MENUX_GIFT_01 = 15;
    public static final int SPRITE_MENUX_GIFT_02 = 16;
    public static final int SPRITE_MENUX_POPT = 17;
    public static final int SPRITE_MENUX_POPTC = 18;
    public static final int SPRITE_MENUX2_DQ001 = 19;
    public static final int SPRITE_MENUX2_DIANQUAN01 = 20;
    public static final int SPRITE_MENUX2_DIANQUAN02 = 21;
    public static final int SPRITE_MENUX2_DIANQUAN03 = 22;
    public static final int SPRITE_MENUX2_TANSUO = 23;
    /**
     * Size of s_Sprite for the large layout; loadShop fills indexes 0..18 and loadShop2 fills
     * 19..23.
     */
    public static final int SPRITE_MAX = 24;
    // small store
    public static final int SPRITE_SMALL_DISCOVER = 0;
    public static final int SPRITE_SMALL_TICKET_390 = 1;
    public static final int SPRITE_SMALL_TICKET_260 = 2;
    public static final int SPRITE_SMALL_TICKET_110 = 3;
    public static final int SPRITE_SMALL_TICKET = 4;
    public static final int SPRITE_SMALL_TICKET_02 = 5;
    public static final int SPRITE_SMALL_GOLD_ICON = 6;
    public static final int SPRITE_SMALL_CHARGE = 7;
    public static final int SPRITE_SMALL_RED_BOX = 8;
    public static final int SPRITE_SMALL_BLUE_BOX = 9;
    public static final int SPRITE_SMALL_TITLE_WEAPON = 10;
    public static final int SPRITE_SMALL_TITLE_DEFENSE = 11;
    public static final int SPRITE_SMALL_TITLE_MERTERIALS = 12;
    public static final int SPRITE_SMALL_TITLE_JEWELRY = 13;
    public static final int SPRITE_SMALL_TITLE_OTHERS = 14;
    public static final int SPRITE_SMALL_TITLE_GIFTS = 15;
    /**
     * Size of s_Sprite for the small layout; loadSmallShop fills all 16 entries.
     */
    public static final int SPRITE_SMALL_MAX = 16;

    /**
     * Ely reward per ten-level tier, indexed by level / 10; a level-34 character gets giftCash[3]
     * = 10000. The nine tiers cover levels 0..89.
     */
    public static final int giftCash[] = { 100, 1000, 5000, 10000, 20000,
            40000, 80000, 140000, 220000 };
    /**
     * Experience reward per tier, indexed like giftCash; updateGift shows it doubled while
     * Item.isUseDoubleEXP is set.
     */
    public static final int giftExp[] = { 100, 200, 800, 1800, 4500, 10000,
            20000, 40000, 65000 };

    /**
     * Overlay drawn above the tab, one of the POPUP_MENU_* values; change it through
     * switchMenuState so the TSystem screen follows.
     */
    private static int popupMenuState;

    /**
     * Anchor value passed to the drawString helpers; NONE is the one used in this class.
     */
    private static int NONE = 0;
    private static int HCENTER = 1;
    private static int HMIRROR = 17;

    /**
     * Read once when the class initialises, so MainActivity.resources must already be set by
     * then.
     */
    private static Resources resources = MainActivity.resources;

    /**
     * Item in the detail popup, set by updateCurItem; both detail drawers draw nothing while it is
     * null.
     */
    private static Item curItem;
    /**
     * Icon of the selected row, taken from m_pImgIcon and drawn at double scale in the detail
     * popup.
     */
    private static Image curImgIcon;
    /**
     * Ely cost of the gift offers paid through updateCashItem's local branch, indexed by
     * cashItemIndex: 100000 for offer 0 and 200000 for offer 1.
     */
    private static int giftPrice[] = { 100000, 200000, 0 };

    /**
     * Result code of the last purchase: 0 success, 100 not enough Ely, -1 the starting value of
     * pay's goods-id branch, other values from ServerManager.sendMessage_Pay. pay and
     * updateCashItem share it.
     */
    private static int feedback;

    /**
     * Releases the sprites and icons and drops the item lists and the page array. Afterwards a
     * load method and init must run again before paint or update, since drawing reads curPage,
     * s_Sprite and s_item.
     */
    public static void destroy() {
        int i;
        if (s_item != null)
            s_item = null;
        if (s_Sprite != null) {
            for (i = 0; i < s_Sprite.length; i++)
                if (s_Sprite[i] != null) {
                    s_Sprite[i].destroy();
                    s_Sprite[i] = null;
                }
            s_Sprite = null;
        }
        if (m_pImgIcon != null) {
            for (i = 0; i < m_pImgIcon.length; i++)
                if (m_pImgIcon[i] != null) {
                    m_pImgIcon[i].destroy();
                    m_pImgIcon[i] = null;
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
     * Builds s_item with one list per tab; ITEM_NEW stays null because that tab has no rows.
     * Weapons are copied, while the shield, stone and etc lists are the game's own arrays assigned
     * by reference, so their entries are shared with cGame. The ITEM_PORTION list is assembled
     * from selected potion entries plus two rows made here.
     */
    private static void initItem() {
        s_item = new Item[ITEM_TYPE.length][];
        // weapon
        s_item[ITEM_ARM] = new Item[ITEM_ARM_MAX];
        System.arraycopy(cGame.pItemArm, 0,
                s_item[ITEM_ARM], 0, ITEM_ARM_MAX);
        s_item[ITEM_SHIELD] = cGame.pItemShield;
        s_item[ITEM_STONE] = cGame.pItemStone;
        // other
        s_item[ITEM_ETC] = cGame.pItemEtc;
        // portion
        s_item[ITEM_PORTION] = new Item[ITEM_PORTION_INDEX.length];
        // Rows 0 and 1 are reserved for the two items built below, so copying starts at row 2.
        int index = 2;
        // Indexes 30..43 minus the four skipped ones leave 30..38 and 41, ten items filling rows
        // 2..11 and matching ITEM_PORTION_INDEX entries 2..11.
        for (int i = 30; i < 44; i++) {
            if (i == 39 || i == 40 || i == 42 || i == 43)
                continue;
            s_item[ITEM_PORTION][index] = cGame.pItemPortion[i];
            index++;
        }
        // special count portion
        s_item[ITEM_PORTION][0] = new Item();
        // Row 0 is built here rather than taken from cGame.pItemPortion; server_feeType 1 sends
        // its purchase to the ServerManager branch of pay, and its price 20 feeds the exchange
        // credit.
        s_item[ITEM_PORTION][0].name = cGame.s_Text[2497];
        s_item[ITEM_PORTION][0].help = cGame.s_Text[2498];
        s_item[ITEM_PORTION][0].server_feeType = 1;
        s_item[ITEM_PORTION][0].m_nIndex = 0;
        s_item[ITEM_PORTION][0].m_nPrice = 20;
        // Row 1 is a second built entry; getGoodsID gives it goods id 3, which routes its purchase
        // through the gift confirmation and updateCashItemFor4gift.
        s_item[ITEM_PORTION][1] = new Item();
        s_item[ITEM_PORTION][1].name = cGame.s_Text[2499];
        s_item[ITEM_PORTION][1].help = cGame.s_Text[2500];
        s_item[ITEM_PORTION][1].server_feeType = 1;
        s_item[ITEM_PORTION][1].m_nIndex = 0;
        s_item[ITEM_PORTION][1].m_nPrice = 20;
    }

    /**
     * Prepares a visit: rebuilds the item lists, asks AccountManager for the balance and opens the
     * ITEM_PORTION tab when cGame.isShowCharge is set, otherwise ITEM_NEW. changeSubState reads
     * curPage and fills m_pImgIcon, so loadShop or loadSmallShop must have run first.
     */
    public static void init() {
        initItem();
        AccountManager.queryBalance();
        if (cGame.isShowCharge)
            changeSubState(ITEM_PORTION);
        else
            changeSubState(ITEM_NEW);
    }

    /**
     * Per-frame input step; all touch handling is in updateShop.
     */
    public static void update() {
        updateShop();
    }

    /**
     * Per-frame draw of the small layout. Login results from AccountManager are checked first:
     * states 2 and 5 show text 9, state 4 shows text 6. Resetting the login state to 0 makes each
     * result open the message only once.
     */
    public static void paint(Graphics g) {
        s_g = g;
        if (AccountManager.is_login == 2 || AccountManager.is_login == 5) {
            AccountManager.setLoginState(0, null);
            popupMSG = cGame.s_Text[9];
            switchMenuState(POPUP_MENU_MESSAGE);
        } else if (AccountManager.is_login == 4) {
            AccountManager.setLoginState(0, null);
            popupMSG = cGame.s_Text[6];
            switchMenuState(POPUP_MENU_MESSAGE);
        }
        drawSmallShop();
    }

    private static void debug(String msg) {
        Debug.debug(msg);
    }

    /**
     * Starts recharging only when DeviceManager reports a network; otherwise text 9 is shown in a
     * message popup. The recharge itself begins when the activity's handler processes message 7,
     * not within this call.
     */
    public static void gotoCharge() {
        if (!DeviceManager.checkNetWorkStatus()) {
            popupMSG = cGame.s_Text[9];
            switchMenuState(POPUP_MENU_MESSAGE);
        } else {
            MainActivity.instance.handler.sendEmptyMessage(7);
        }
    }

    /**
     * Records the overlay state and sets the TSystem screen matching it and the tab: list 30 or
     * gift 32 with no overlay, detail 31 or 49, message 39 or 50, cash confirmation 56,
     * confirmation 63. States with no branch here, such as POPUP_MENU_MESSAGE_GIFT, set screen 0,
     * so callers set the screen themselves afterwards.
     */
    public static void switchMenuState(int state) {
        popupMenuState = state;
        int screen = 0;
        if (popupMenuState == POPUP_MENU_NOTHING) {
            if (s_SubState == ITEM_NEW)
                screen = 32;
            else
                screen = 30;
        } else if (popupMenuState == POPUP_MENU_DETAIL) {
            // Only ITEM_PORTION and ITEM_ETC get screen 49, whose extra keys 131 and 132 change
            // the quantity; screen 31 carries just buy and return.
            if (s_SubState != ITEM_PORTION
                    && s_SubState != ITEM_ETC) {
                s_drawArrow = false;
                screen = 31;
            } else {
                s_drawArrow = true;
                screen = 49;
            }
        } else if (popupMenuState == POPUP_MENU_MESSAGE) {
            // Both message screens carry key 130, placed differently to fit the two popup layouts.
            if (isCashItem)
                screen = 50;
            else
                screen = 39;
        } else if (popupMenuState == POPUP_MENU_MESSAGE_CASHITEM) {
            screen = 56;
        } else if (popupMenuState == POPUP_MENU_MESSAGE_QQ_PRESMS) {
            screen = 63;
        } else if (popupMenuState == POPUP_MENU_MESSAGE_QQ_SMSBUY) {
            screen = 63;
        } else if (popupMenuState == POPUP_MENU_MESSAGE_QQ_BUYING) {

        }

        TSystem.setCurScreen(screen);
    }

    /**
     * Creates the large layout: sprites 0..18 from ani and a key set for each TSystem screen. The
     * screen and key ids must match those used in switchMenuState and updateShop. loadShop2 must
     * follow to fill sprites 19..23, which drawShop reads on the ITEM_PORTION and ITEM_NEW tabs.
     */
    public static void loadShop(Animation ani) {
        // A fresh curPage starts every tab on page 0.
        curPage = new int[ITEM_MAX];
        m_pImgIcon = new Image[PAGE_ITEM_NUM];
        s_Sprite = new AnimationPlayer[SPRITE_MAX];
        s_Sprite[SPRITE_MENUX_SHOP_WEAPON] = new AnimationPlayer(ani, 60);
        s_Sprite[SPRITE_MENUX_SHOP_ARMOR] = new AnimationPlayer(ani, 61);
        s_Sprite[SPRITE_MENUX_SHOP_FOOD] = new AnimationPlayer(ani, 62);
        s_Sprite[SPRITE_MENUX_SHOP_ORE] = new AnimationPlayer(ani, 63);
        s_Sprite[SPRITE_MENUX_SHOP_PET] = new AnimationPlayer(ani, 64);
        s_Sprite[SPRITE_MENUX_SHOP_GIFT] = new AnimationPlayer(ani, 65);
        if (s_Sprite[SPRITE_MENUX_UP] == null) {
            s_Sprite[SPRITE_MENUX_UP] = new AnimationPlayer(ani, 106);
        }
        if (s_Sprite[SPRITE_MENUX_DOWN] == null) {
            s_Sprite[SPRITE_MENUX_DOWN] = new AnimationPlayer(ani, 107);
        }
        s_Sprite[SPRITE_MENUX_POPUP_SHOP] = new AnimationPlayer(ani, 78);
        s_Sprite[SPRITE_MENUX_SHOP_MATERIAL] = new AnimationPlayer(ani, 109);
        s_Sprite[SPRITE_MENUX_TICKET] = new AnimationPlayer(ani, 110);
        s_Sprite[SPRITE_MENUX_BUY] = new AnimationPlayer(ani, 24);
        s_Sprite[SPRITE_MENUX_RETURN] = new AnimationPlayer(ani, 29);
        s_Sprite[SPRITE_MENUX_ITEM_POPUP] = new AnimationPlayer(ani, 30);
        s_Sprite[SPRITE_MENUX_BACK] = new AnimationPlayer(ani, 108);
        s_Sprite[SPRITE_MENUX_GIFT_01] = new AnimationPlayer(ani, 130, true, false);
        s_Sprite[SPRITE_MENUX_GIFT_02] = new AnimationPlayer(ani, 131, true, false);
        s_Sprite[SPRITE_MENUX_POPT] = new AnimationPlayer(ani, 132);
        s_Sprite[SPRITE_MENUX_POPTC] = new AnimationPlayer(ani, 134);

        // item list screen
        new TScreen(30);
        // Tab keys 118..123, row keys 124..127, page keys 128 and 129, back 139 and charge 138. No
        // reference to the screens or key arrays is kept; updateShop finds these keys only by id
        // through TSystem.IsTouchKeyRelease.
        TButton[] listButtons = {
                new TButton(139, cGame.SCREEN_WIDTH_HALF + 289, cGame.SCREEN_HEIGHT_HALF + 164, 77, 77),
                new TButton(118, cGame.SCREEN_WIDTH_HALF - 306, cGame.SCREEN_HEIGHT_HALF - 112, 101, 48),
                new TButton(119, cGame.SCREEN_WIDTH_HALF - 306, cGame.SCREEN_HEIGHT_HALF - 63, 101, 48),
                new TButton(120, cGame.SCREEN_WIDTH_HALF - 306, cGame.SCREEN_HEIGHT_HALF - 10, 101, 48),
                new TButton(121, cGame.SCREEN_WIDTH_HALF - 306, cGame.SCREEN_HEIGHT_HALF + 44, 101, 48),
                new TButton(122, cGame.SCREEN_WIDTH_HALF - 306, cGame.SCREEN_HEIGHT_HALF + 92, 101, 48),
                new TButton(123, cGame.SCREEN_WIDTH_HALF - 306, cGame.SCREEN_HEIGHT_HALF + 141, 101, 48),
                new TButton(124, cGame.SCREEN_WIDTH_HALF - 200, cGame.SCREEN_HEIGHT_HALF - 66, 425, 51),
                new TButton(125, cGame.SCREEN_WIDTH_HALF - 200, cGame.SCREEN_HEIGHT_HALF - 66 + 57, 425, 51),
                new TButton(126, cGame.SCREEN_WIDTH_HALF - 200, cGame.SCREEN_HEIGHT_HALF - 66 + 114, 425, 51),
                new TButton(127, cGame.SCREEN_WIDTH_HALF - 200, cGame.SCREEN_HEIGHT_HALF - 66 + 171, 425, 51),
                new TButton(128, cGame.SCREEN_WIDTH_HALF + 321, cGame.SCREEN_HEIGHT_HALF - 19, 70, 70),
                new TButton(129, cGame.SCREEN_WIDTH_HALF + 321, cGame.SCREEN_HEIGHT_HALF + 81, 70, 70),
                new TButton(138, cGame.SCREEN_WIDTH_HALF + 206, cGame.SCREEN_HEIGHT_HALF - 183, 173, 66) };

        // gift screen
        new TScreen(32);
        // The gift screen shares the back, tab and charge keys and adds 133..137 for the gift
        // offers handled in updateShop.
        TButton[] giftButtons = {
                new TButton(139, cGame.SCREEN_WIDTH_HALF + 289, cGame.SCREEN_HEIGHT_HALF + 164, 77, 77),
                new TButton(118, cGame.SCREEN_WIDTH_HALF - 306, cGame.SCREEN_HEIGHT_HALF - 112, 101, 48),
                new TButton(119, cGame.SCREEN_WIDTH_HALF - 306, cGame.SCREEN_HEIGHT_HALF - 63, 101, 48),
                new TButton(120, cGame.SCREEN_WIDTH_HALF - 306, cGame.SCREEN_HEIGHT_HALF - 10, 101, 48),
                new TButton(121, cGame.SCREEN_WIDTH_HALF - 306, cGame.SCREEN_HEIGHT_HALF + 44, 101, 48),
                new TButton(122, cGame.SCREEN_WIDTH_HALF - 306, cGame.SCREEN_HEIGHT_HALF + 92, 101, 48),
                new TButton(123, cGame.SCREEN_WIDTH_HALF - 306, cGame.SCREEN_HEIGHT_HALF + 141, 101, 48),
                new TButton(133, cGame.SCREEN_WIDTH_HALF - 196, cGame.SCREEN_HEIGHT_HALF - 119, 211, 72),
                new TButton(134, cGame.SCREEN_WIDTH_HALF + 63, cGame.SCREEN_HEIGHT_HALF - 119, 211, 72),
                new TButton(135, cGame.SCREEN_WIDTH_HALF - 165, cGame.SCREEN_HEIGHT_HALF + 105, 130, 63),
                new TButton(136, cGame.SCREEN_WIDTH_HALF + 35, cGame.SCREEN_HEIGHT_HALF + 105, 130, 63),
                new TButton(137, cGame.SCREEN_WIDTH_HALF - 62, cGame.SCREEN_HEIGHT_HALF + 34, 130, 63),
                new TButton(138, cGame.SCREEN_WIDTH_HALF + 206, cGame.SCREEN_HEIGHT_HALF - 183, 173, 66) };

        // Detail screen: 103 buys and 104 returns.
        new TScreen(31);
        TButton[] detailButtons = {
                new TButton(103, cGame.SCREEN_WIDTH_HALF - 212, cGame.SCREEN_HEIGHT_HALF + 142, 108, 50),
                new TButton(104, cGame.SCREEN_WIDTH_HALF + 117, cGame.SCREEN_HEIGHT_HALF + 142, 108, 50) };

        new TScreen(56);
        TButton[] cashItemButtons = {
                new TButton(103, cGame.SCREEN_WIDTH_HALF - 172, cGame.SCREEN_HEIGHT_HALF + 82, 108, 50),
                new TButton(104, cGame.SCREEN_WIDTH_HALF + 62, cGame.SCREEN_HEIGHT_HALF + 82, 108, 50) };

        new TScreen(39);
        TButton[] messageButtons = {
                new TButton(130, cGame.SCREEN_WIDTH_HALF + 152, cGame.SCREEN_HEIGHT_HALF + 30, 108, 50) };

        new TScreen(50);
        TButton[] cashMessageButtons = {
                new TButton(130, cGame.SCREEN_WIDTH_HALF + 200, cGame.SCREEN_HEIGHT_HALF + 100, 108, 50) };

        // Same as screen 31 plus 131 and 132 for lowering and raising the quantity.
        new TScreen(49);
        TButton[] detailNumButtons = {
                new TButton(103, cGame.SCREEN_WIDTH_HALF - 212, cGame.SCREEN_HEIGHT_HALF + 142, 108, 50),
                new TButton(104, cGame.SCREEN_WIDTH_HALF + 117, cGame.SCREEN_HEIGHT_HALF + 142, 108, 50),
                new TButton(131, cGame.SCREEN_WIDTH_HALF + 8, cGame.SCREEN_HEIGHT_HALF - 110, 47, 47),
                new TButton(132, cGame.SCREEN_WIDTH_HALF + 168, cGame.SCREEN_HEIGHT_HALF - 109, 47, 47) };

        new TScreen(60);
        TButton[] backButtons = {
                new TButton(7, cGame.SCREEN_WIDTH_HALF + 200, cGame.SCREEN_HEIGHT_HALF + 100, 77, 77) };

        // Selected by switchMenuState for both QQ popup states.
        new TScreen(63);
        TButton[] confirmButtons = {
                new TButton(152, cGame.SCREEN_WIDTH_HALF - 212, cGame.SCREEN_HEIGHT_HALF + 142, 108, 50),
                new TButton(153, cGame.SCREEN_WIDTH_HALF + 117, cGame.SCREEN_HEIGHT_HALF + 142, 108, 50) };
    }

    /**
     * Adds the balance counter and gift-offer sprites from a second animation into indexes 19..23,
     * so s_Sprite must already be the array loadShop created.
     */
    public static void loadShop2(Animation ani) {
        s_Sprite[SPRITE_MENUX2_DQ001] = new AnimationPlayer(ani, 3, false, true);
        s_Sprite[SPRITE_MENUX2_DIANQUAN01] = new AnimationPlayer(ani, 4, true, false);
        s_Sprite[SPRITE_MENUX2_DIANQUAN02] = new AnimationPlayer(ani, 5, true, false);
        s_Sprite[SPRITE_MENUX2_DIANQUAN03] = new AnimationPlayer(ani, 6, true, false);
        s_Sprite[SPRITE_MENUX2_TANSUO] = new AnimationPlayer(ani, 7);
    }

    /**
     * Small-layout loader: the same screen ids and key ids as loadShop at smaller sizes, sprites
     * from meanux2_small.anm, then the weapon tab opens on page 0 with no overlay.
     */
    public static void loadSmallShop() {
        curPage = new int[ITEM_MAX];
        m_pImgIcon = new Image[PAGE_ITEM_NUM];
        s_Sprite = new AnimationPlayer[SPRITE_SMALL_MAX];
        Animation ani = new Animation("meanux2_small.anm");
        s_Sprite[SPRITE_SMALL_DISCOVER] = new AnimationPlayer(ani, 0);
        s_Sprite[SPRITE_SMALL_TICKET_390] = new AnimationPlayer(ani, 1, true, false);
        s_Sprite[SPRITE_SMALL_TICKET_260] = new AnimationPlayer(ani, 2, true, false);
        s_Sprite[SPRITE_SMALL_TICKET_110] = new AnimationPlayer(ani, 3, true, false);
        s_Sprite[SPRITE_SMALL_TICKET] = new AnimationPlayer(ani, 4);
        s_Sprite[SPRITE_SMALL_TICKET_02] = new AnimationPlayer(ani, 5, false, true);
        s_Sprite[SPRITE_SMALL_GOLD_ICON] = new AnimationPlayer(ani, 6);
        s_Sprite[SPRITE_SMALL_CHARGE] = new AnimationPlayer(ani, 7);
        s_Sprite[SPRITE_SMALL_RED_BOX] = new AnimationPlayer(ani, 8, true, false);
        s_Sprite[SPRITE_SMALL_BLUE_BOX] = new AnimationPlayer(ani, 9, true, false);
        s_Sprite[SPRITE_SMALL_TITLE_WEAPON] = new AnimationPlayer(ani, 10);
        s_Sprite[SPRITE_SMALL_TITLE_DEFENSE] = new AnimationPlayer(ani, 11);
        s_Sprite[SPRITE_SMALL_TITLE_MERTERIALS] = new AnimationPlayer(ani, 12);
        s_Sprite[SPRITE_SMALL_TITLE_JEWELRY] = new AnimationPlayer(ani, 13);
        s_Sprite[SPRITE_SMALL_TITLE_OTHERS] = new AnimationPlayer(ani, 14);
        s_Sprite[SPRITE_SMALL_TITLE_GIFTS] = new AnimationPlayer(ani, 15);

        // item list screen
        new TScreen(30);
        // Rows are 33 pixels apart to match drawSmallItem; this layout has a fifth row key, 148,
        // so all PAGE_ITEM_NUM rows are selectable.
        TButton[] listButtons = {
                new TButton(139, cGame.SCREEN_WIDTH_HALF + 182, cGame.SCREEN_HEIGHT_HALF + 105, 59, 57),
                new TButton(118, cGame.SCREEN_WIDTH_HALF - 178, cGame.SCREEN_HEIGHT_HALF - 88, 82, 39),
                new TButton(119, cGame.SCREEN_WIDTH_HALF - 178, cGame.SCREEN_HEIGHT_HALF - 50, 82, 39),
                new TButton(120, cGame.SCREEN_WIDTH_HALF - 178, cGame.SCREEN_HEIGHT_HALF - 14, 82, 39),
                new TButton(121, cGame.SCREEN_WIDTH_HALF - 178, cGame.SCREEN_HEIGHT_HALF + 24, 82, 39),
                new TButton(122, cGame.SCREEN_WIDTH_HALF - 178, cGame.SCREEN_HEIGHT_HALF + 60, 82, 39),
                new TButton(123, cGame.SCREEN_WIDTH_HALF - 178, cGame.SCREEN_HEIGHT_HALF + 96, 82, 39),
                new TButton(124, cGame.SCREEN_WIDTH_HALF - 93, cGame.SCREEN_HEIGHT_HALF - 39, 256, 29),
                new TButton(125, cGame.SCREEN_WIDTH_HALF - 93, cGame.SCREEN_HEIGHT_HALF - 39 + 33, 256, 29),
                new TButton(126, cGame.SCREEN_WIDTH_HALF - 93, cGame.SCREEN_HEIGHT_HALF - 39 + 66, 256, 29),
                new TButton(127, cGame.SCREEN_WIDTH_HALF - 93, cGame.SCREEN_HEIGHT_HALF - 39 + 99, 256, 29),
                new TButton(148, cGame.SCREEN_WIDTH_HALF - 93, cGame.SCREEN_HEIGHT_HALF - 39 + 132, 256, 29),
                new TButton(128, cGame.SCREEN_WIDTH_HALF + 165, cGame.SCREEN_HEIGHT_HALF - 66, 77, 45),
                new TButton(129, cGame.SCREEN_WIDTH_HALF + 165, cGame.SCREEN_HEIGHT_HALF + 31, 77, 45),
                new TButton(138, cGame.SCREEN_WIDTH_HALF + 90, cGame.SCREEN_HEIGHT_HALF - 136, 107, 46) };

        // gift screen
        new TScreen(32);
        TButton[] giftButtons = {
                new TButton(139, cGame.SCREEN_WIDTH_HALF + 182, cGame.SCREEN_HEIGHT_HALF + 105, 59, 57),
                new TButton(118, cGame.SCREEN_WIDTH_HALF - 178, cGame.SCREEN_HEIGHT_HALF - 88, 82, 39),
                new TButton(119, cGame.SCREEN_WIDTH_HALF - 178, cGame.SCREEN_HEIGHT_HALF - 50, 82, 39),
                new TButton(120, cGame.SCREEN_WIDTH_HALF - 178, cGame.SCREEN_HEIGHT_HALF - 14, 82, 39),
                new TButton(121, cGame.SCREEN_WIDTH_HALF - 178, cGame.SCREEN_HEIGHT_HALF + 24, 82, 39),
                new TButton(122, cGame.SCREEN_WIDTH_HALF - 178, cGame.SCREEN_HEIGHT_HALF + 60, 82, 39),
                new TButton(123, cGame.SCREEN_WIDTH_HALF - 178, cGame.SCREEN_HEIGHT_HALF + 96, 82, 39),
                new TButton(133, cGame.SCREEN_WIDTH_HALF - 87, cGame.SCREEN_HEIGHT_HALF - 88, 125, 55),
                new TButton(134, cGame.SCREEN_WIDTH_HALF + 38, cGame.SCREEN_HEIGHT_HALF - 88, 127, 54),
                new TButton(135, cGame.SCREEN_WIDTH_HALF - 89, cGame.SCREEN_HEIGHT_HALF + 76, 110, 58),
                new TButton(136, cGame.SCREEN_WIDTH_HALF + 43, cGame.SCREEN_HEIGHT_HALF + 76, 110, 58),
                new TButton(137, cGame.SCREEN_WIDTH_HALF - 22, cGame.SCREEN_HEIGHT_HALF + 8, 141, 66),
                new TButton(138, cGame.SCREEN_WIDTH_HALF + 90, cGame.SCREEN_HEIGHT_HALF - 136, 107, 46) };

        new TScreen(31);
        TButton[] detailButtons = {
                new TButton(103, cGame.SCREEN_WIDTH_HALF - 126, cGame.SCREEN_HEIGHT_HALF + 103, 67, 36),
                new TButton(104, cGame.SCREEN_WIDTH_HALF + 62, cGame.SCREEN_HEIGHT_HALF + 103, 67, 36) };

        new TScreen(56);
        TButton[] cashItemButtons = {
                new TButton(103, cGame.SCREEN_WIDTH_HALF - 126, cGame.SCREEN_HEIGHT_HALF + 103 - 21, 67, 36),
                new TButton(104, cGame.SCREEN_WIDTH_HALF + 62, cGame.SCREEN_HEIGHT_HALF + 103 - 21, 67, 36) };

        new TScreen(39);
        TButton[] messageButtons = {
                new TButton(130, cGame.SCREEN_WIDTH_HALF + 62, cGame.SCREEN_HEIGHT_HALF + 84, 67, 36) };

        new TScreen(50);
        TButton[] cashMessageButtons = {
                new TButton(130, cGame.SCREEN_WIDTH_HALF - 126, cGame.SCREEN_HEIGHT_HALF + 84, 67, 36) };

        // The 41-pixel quantity keys surround the 16-pixel triangles drawSmallShop draws at s_dx -
        // 11 and s_dx + 80, s_dy - 58.
        new TScreen(49);
        TButton[] detailNumButtons = {
                new TButton(103, cGame.SCREEN_WIDTH_HALF - 126, cGame.SCREEN_HEIGHT_HALF + 103, 67, 36),
                new TButton(104, cGame.SCREEN_WIDTH_HALF + 62, cGame.SCREEN_HEIGHT_HALF + 103, 67, 36),
                new TButton(131, cGame.SCREEN_WIDTH_HALF - 26, cGame.SCREEN_HEIGHT_HALF - 73, 41, 41),
                new TButton(132, cGame.SCREEN_WIDTH_HALF + 71, cGame.SCREEN_HEIGHT_HALF - 73, 41, 41) };

        new TScreen(63);
        TButton[] confirmButtons = {
                new TButton(152, cGame.SCREEN_WIDTH_HALF - 126, cGame.SCREEN_HEIGHT_HALF + 103 - 21, 67, 36),
                new TButton(153, cGame.SCREEN_WIDTH_HALF + 62, cGame.SCREEN_HEIGHT_HALF + 103 - 21, 67, 36) };

        // The tab is set directly rather than through changeSubState, so the next two calls load
        // the page icons and reset the overlay and screen themselves.
        s_SubState = ITEM_ARM;
        updateItem(curPage[s_SubState]);
        switchMenuState(POPUP_MENU_NOTHING);

    }

    /**
     * Draws the large layout: the tab background and balance, the page of rows for list tabs, then
     * any overlay on top. It uses SPRITE_MENUX_* indexes, so loadShop and loadShop2 must have run,
     * and s_g must already hold the frame's Graphics.
     */
    public static void drawShop() {

        // List tabs show the Ely balance; ITEM_PORTION and ITEM_NEW show
        // AccountManager.getBalance() beside an animated counter sprite.
        switch (s_SubState) {
        case ITEM_ARM:
            s_Sprite[SPRITE_MENUX_SHOP_WEAPON].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                    cGame.SCREEN_HEIGHT_HALF, (byte) 0);
            cGame.s_Sprite[164].draw(s_g, cGame.SCREEN_WIDTH_HALF
                    - 125, cGame.SCREEN_HEIGHT_HALF - 151, (byte) 0);
            Menu.drawNewNumber(cGame.SCREEN_WIDTH_HALF - 51,
                    cGame.SCREEN_HEIGHT_HALF - 141, Status.m_nEly, 0);
            break;
        case ITEM_SHIELD:
            s_Sprite[SPRITE_MENUX_SHOP_ARMOR].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                    cGame.SCREEN_HEIGHT_HALF, (byte) 0);
            cGame.s_Sprite[164].draw(s_g, cGame.SCREEN_WIDTH_HALF
                    - 125, cGame.SCREEN_HEIGHT_HALF - 151, (byte) 0);
            Menu.drawNewNumber(cGame.SCREEN_WIDTH_HALF - 51,
                    cGame.SCREEN_HEIGHT_HALF - 141, Status.m_nEly, 0);
            break;
        case ITEM_STONE:
            s_Sprite[SPRITE_MENUX_SHOP_FOOD].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                    cGame.SCREEN_HEIGHT_HALF, (byte) 0);
            cGame.s_Sprite[164].draw(s_g, cGame.SCREEN_WIDTH_HALF
                    - 125, cGame.SCREEN_HEIGHT_HALF - 151, (byte) 0);
            Menu.drawNewNumber(cGame.SCREEN_WIDTH_HALF - 51,
                    cGame.SCREEN_HEIGHT_HALF - 141, Status.m_nEly, 0);
            break;
        case ITEM_ETC:
            s_Sprite[SPRITE_MENUX_SHOP_MATERIAL].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                    cGame.SCREEN_HEIGHT_HALF, (byte) 0);
            cGame.s_Sprite[164].draw(s_g, cGame.SCREEN_WIDTH_HALF
                    - 125, cGame.SCREEN_HEIGHT_HALF - 151, (byte) 0);
            Menu.drawNewNumber(cGame.SCREEN_WIDTH_HALF - 51,
                    cGame.SCREEN_HEIGHT_HALF - 141, Status.m_nEly, 0);
            break;
        case ITEM_PORTION:
            s_Sprite[SPRITE_MENUX_SHOP_ORE].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                    cGame.SCREEN_HEIGHT_HALF, (byte) 0);
            // A balance change restarts the counter sprite's action 3 once; clearing
            // s_balanceHasChange stops it restarting every frame.
            if (AccountManager.s_balanceHasChange) {
                AccountManager.s_balanceHasChange = false;
                s_Sprite[SPRITE_MENUX2_DQ001].setAction(3);
            }
            s_Sprite[SPRITE_MENUX2_DQ001].draw(s_g, cGame.SCREEN_WIDTH_HALF - 125,
                    cGame.SCREEN_HEIGHT_HALF - 151, (byte) 0);
            s_Sprite[SPRITE_MENUX2_DQ001].update();
            Menu.drawNewNumber(cGame.SCREEN_WIDTH_HALF - 51 + 5,
                    cGame.SCREEN_HEIGHT_HALF - 141, AccountManager.getBalance(), 0);
            break;
        case ITEM_NEW:
            s_Sprite[SPRITE_MENUX_SHOP_PET].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                    cGame.SCREEN_HEIGHT_HALF, (byte) 0);
            s_Sprite[SPRITE_MENUX_GIFT_01].draw(s_g, cGame.SCREEN_WIDTH_HALF - 210,
                    cGame.SCREEN_HEIGHT_HALF - 120, (byte) 0);
            s_Sprite[SPRITE_MENUX_GIFT_01].update();
            s_Sprite[SPRITE_MENUX2_TANSUO].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                    cGame.SCREEN_HEIGHT_HALF, (byte) 0);
            s_Sprite[SPRITE_MENUX2_DIANQUAN01].draw(s_g, cGame.SCREEN_WIDTH_HALF
                    - 100, cGame.SCREEN_HEIGHT_HALF + 104, (byte) 0);
            s_Sprite[SPRITE_MENUX2_DIANQUAN01].update();
            s_Sprite[SPRITE_MENUX2_DIANQUAN02].draw(s_g, cGame.SCREEN_WIDTH_HALF
                    + 100, cGame.SCREEN_HEIGHT_HALF + 104, (byte) 0);
            s_Sprite[SPRITE_MENUX2_DIANQUAN02].update();
            s_Sprite[SPRITE_MENUX2_DIANQUAN03].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                    cGame.SCREEN_HEIGHT_HALF + 10, (byte) 0);
            s_Sprite[SPRITE_MENUX2_DIANQUAN03].update();

            if (AccountManager.s_balanceHasChange) {
                AccountManager.s_balanceHasChange = false;
                s_Sprite[SPRITE_MENUX2_DQ001].setAction(3);
            }
            s_Sprite[SPRITE_MENUX2_DQ001].draw(s_g, cGame.SCREEN_WIDTH_HALF - 125,
                    cGame.SCREEN_HEIGHT_HALF - 151, (byte) 0);
            s_Sprite[SPRITE_MENUX2_DQ001].update();
            Menu.drawNewNumber(cGame.SCREEN_WIDTH_HALF - 51 + 5,
                    cGame.SCREEN_HEIGHT_HALF - 141, AccountManager.getBalance(), 0);
            break;
        default:
            break;
        }

        // The charge sprite sits where key 138 lies on screens 30 and 32.
        s_Sprite[SPRITE_MENUX_SHOP_GIFT].draw(s_g,
                cGame.SCREEN_WIDTH_HALF + 206, cGame.SCREEN_HEIGHT_HALF - 183, (byte) 0);
        // Every tab except ITEM_NEW is a list tab with paging arrows and rows starting at page *
        // PAGE_ITEM_NUM, e.g. page 2 starts at item 10.
        if (s_SubState == ITEM_ARM
                || s_SubState == ITEM_SHIELD
                || s_SubState == ITEM_STONE
                || s_SubState == ITEM_ETC
                || s_SubState == ITEM_PORTION) {
            s_Sprite[SPRITE_MENUX_UP].draw(s_g, cGame.SCREEN_WIDTH_HALF + 321,
                    cGame.SCREEN_HEIGHT_HALF - 19, (byte) 0);
            s_Sprite[SPRITE_MENUX_DOWN].draw(s_g, cGame.SCREEN_WIDTH_HALF + 321,
                    cGame.SCREEN_HEIGHT_HALF + 81, (byte) 0);
            drawItem(cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF,
                    curPage[s_SubState] * PAGE_ITEM_NUM);
        }
        // info
        if (popupMenuState == POPUP_MENU_DETAIL) {
            // The dimming fill comes before the popup sprite so the popup stays at full
            // brightness.
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0, 0, 0, 5);
            s_Sprite[SPRITE_MENUX_POPUP_SHOP].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                    cGame.SCREEN_HEIGHT_HALF, (byte) 0);
            // Without quantity keys (screen 31), the quantity area of the popup sprite is covered
            // with a flat fill.
            if (!s_drawArrow)
                cGame.fillRect(cGame.SCREEN_WIDTH_HALF + 13, cGame.SCREEN_HEIGHT_HALF
                        - 108, 190, 38, 0xffefbe84);
            drawCurItemDetail(cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF);
            s_Sprite[SPRITE_MENUX_BUY].draw(s_g,
                    cGame.SCREEN_WIDTH_HALF - 212, cGame.SCREEN_HEIGHT_HALF + 142,
                    (byte) 0);
            s_Sprite[SPRITE_MENUX_RETURN].draw(s_g, cGame.SCREEN_WIDTH_HALF + 117,
                    cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
            Menu.drawNewNumber(cGame.SCREEN_WIDTH_HALF + 65, cGame.SCREEN_HEIGHT_HALF
                    + 105, Status.m_nEly, 0);
        }
        // message
        else if (popupMenuState == POPUP_MENU_MESSAGE) {
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0, 0, 0, 5);
            // Reward icons are stacked 40 pixels apart from dy; the loop stops at the first null,
            // which is why the message close handler nulls every slot.
            if (isCashItem) {
                s_Sprite[SPRITE_MENUX_POPT].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                        cGame.SCREEN_HEIGHT_HALF, (byte) 0);
                s_Sprite[SPRITE_MENUX_BACK].draw(s_g, cGame.SCREEN_WIDTH_HALF
                        + MESSAGE_BG_CASHITEM_OFFSET_X, cGame.SCREEN_HEIGHT_HALF
                        + MESSAGE_BG_CASHITEM_OFFSET_Y, (byte) 0);
                int dy = cGame.SCREEN_HEIGHT_HALF - POPUP_CASHITEM_OFFSET_Y;
                int itemCounter = 0;
                for (int i = 0; i < CASH_ITEM_MAX; i++) {
                    if (cashItemImage[i] == null)
                        break;
                    itemCounter++;
                    cGame.drawImage(s_g, cashItemImage[i], cGame.SCREEN_WIDTH_HALF
                            - POPUP_CASHITEM_IMAGE_OFFSET_X, i * 40 + dy
                            - POPUP_CASHITEM_IMAGE_OFFSET_Y, 0);
                }
                drawStringLines(popupMSG, cGame.SCREEN_WIDTH_HALF
                        - POPUP_CASHITEM_STRING_OFFSET_X, dy,
                        POPUP_MESSAGE_WIDTH, 40, 0);
                // When Item.hasSpace is false, text 24 is drawn below the last icon row, e.g. at
                // dy + 120 after three icons.
                if (!Item.hasSpace) {
                    drawStringLines(cGame.s_Text[24], cGame.SCREEN_WIDTH_HALF, dy
                            + itemCounter * 40,
                            POPUP_MESSAGE_WIDTH, 26, 1, 2);
                }
            } else {
                s_Sprite[SPRITE_MENUX_ITEM_POPUP].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                        cGame.SCREEN_HEIGHT_HALF, (byte) 0);
                s_Sprite[SPRITE_MENUX_BACK].draw(s_g, cGame.SCREEN_WIDTH_HALF
                        + MESSAGE_BG_ITEM_OFFSET_X, cGame.SCREEN_HEIGHT_HALF
                        + MESSAGE_BG_ITEM_OFFSET_Y, (byte) 0);
                drawStringLines(popupMSG, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF
                        - MESSAGE_STRING_OFFSET_Y, POPUP_MESSAGE_WIDTH,
                        26, 3);
            }
        } else if (popupMenuState == POPUP_MENU_MESSAGE_CASHITEM) {
            s_Sprite[SPRITE_MENUX_POPTC].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                    cGame.SCREEN_HEIGHT_HALF, (byte) 0);
            // cashItemIndex 0..2 picks sprites 20..22 and texts 36..38; it must be set before this
            // overlay opens, since changeSubState leaves it at -1.
            s_Sprite[SPRITE_MENUX2_DIANQUAN01 + cashItemIndex].draw(s_g,
                    cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF - 120, (byte) 0);
            String msg = cGame.s_Text[cashItemIndex + 36];
            drawStringLines(msg, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF
                    - MESSAGE_STRING_OFFSET_Y, POPUP_CASHMESSAGE_WIDTH,
                    26, 3);
        } else if (popupMenuState == POPUP_MENU_MESSAGE_GIFT) {
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0, 0, 0, 5);
            s_Sprite[SPRITE_MENUX_POPTC].draw(s_g, cGame.SCREEN_WIDTH_HALF,
                    cGame.SCREEN_HEIGHT_HALF, (byte) 0);
            String msg = cGame.s_Text[2501];
            drawStringLines(msg, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF
                    - MESSAGE_STRING_OFFSET_Y, POPUP_CASHMESSAGE_WIDTH,
                    26, 3);
        }
    }

    private static void setSideColor() {
        s_g.setColor(205, 242, 90);
    }

    private static void setContentColor() {
        s_g.setColor(0, 0, 0);
    }

    /**
     * Centres the 411 x 268 panel on (dx, dy): its top-left is (dx - 205, dy - 134), and the black
     * interior is 403 x 260 inside a 4-pixel border.
     */
    private static void drawSmallShopBg(int dx, int dy) {
        dx -= SMALL_SHOP_BG_W >> 1;
        dy -= SMALL_SHOP_BG_H >> 1;
        setSideColor();
        s_g.fillRect(dx, dy, SMALL_SHOP_BG_W, SMALL_SHOP_BG_H);
        setContentColor();
        s_g.fillRect(dx + SMALL_SHOP_BG_SIDE, dy + SMALL_SHOP_BG_SIDE,
                SMALL_SHOP_BG_W - (SMALL_SHOP_BG_SIDE << 1),
                SMALL_SHOP_BG_H - (SMALL_SHOP_BG_SIDE << 1));
    }

    private static void setTitleSideColor() {
        s_g.setColor(123, 153, 49);
    }

    private static void setTitleContentColor() {
        s_g.setColor(213, 246, 98);
    }

    /**
     * Draws the highlight of the selected tab at (dx, dy) joined to the content panel on its
     * right. It resets s_dx and s_dy to the screen centre, which places the panel at s_dy - 89.
     */
    private static void drawSelectTitleBg(int dx, int dy) {
        s_dx = cGame.SCREEN_WIDTH_HALF;
        s_dy = cGame.SCREEN_HEIGHT_HALF;
        setTitleSideColor();
        s_g.fillRect(dx, dy, SELECT_TITLE_BG_W, SELECT_TITLE_BG_H);
        setTitleContentColor();
        s_g.fillRect(dx + SELECT_TITLE_BG_SIDE, dy + SELECT_TITLE_BG_SIDE,
                SELECT_TITLE_BG_W - (SELECT_TITLE_BG_SIDE << 1),
                SELECT_TITLE_BG_H - (SELECT_TITLE_BG_SIDE << 1));
        // content bg
        setTitleSideColor();
        // The content panel starts SELECT_TITLE_BG_SIDE pixels left of the tab's right edge, so
        // their borders overlap.
        s_g.fillRect(dx + SELECT_TITLE_BG_W - SELECT_TITLE_BG_SIDE,
                s_dy - 89, SELECT_CONTENT_BG_W,
                SELECT_CONTENT_BG_H);
        setTitleContentColor();
        s_g.fillRect(dx + SELECT_TITLE_BG_W,
                s_dy - 89 + SELECT_TITLE_BG_SIDE,
                SELECT_CONTENT_BG_W - (SELECT_TITLE_BG_SIDE << 1),
                SELECT_CONTENT_BG_H - (SELECT_TITLE_BG_SIDE << 1));

        // erase the line
        setTitleContentColor();
        // Refilling that overlapping 4-pixel strip with the content colour removes the border
        // between tab and panel, so the tab opens into the panel; this must come after the panel
        // fills.
        s_g.fillRect(dx + SELECT_TITLE_BG_W - SELECT_TITLE_BG_SIDE, dy
                + SELECT_TITLE_BG_SIDE, SELECT_TITLE_BG_SIDE,
                SELECT_TITLE_BG_H - (SELECT_TITLE_BG_SIDE << 1));
    }

    /**
     * Lays a translucent black layer (alpha 98) over the panel interior; drawSmallShop paints it
     * after all six titles so the unselected ones look dimmed, then redraws the selected title
     * above it.
     */
    private static void drawSmallShopCoverBg(int dx, int dy) {
        dx -= SMALL_SHOP_BG_W >> 1;
        dy -= SMALL_SHOP_BG_H >> 1;
        // cover attribute bg
        s_g.setAColor(98, 0, 0, 0);
        s_g.fillRect(dx + SMALL_SHOP_BG_SIDE, dy + SMALL_SHOP_BG_SIDE,
                SMALL_SHOP_BG_W - (SMALL_SHOP_BG_SIDE << 1),
                SMALL_SHOP_BG_H - (SMALL_SHOP_BG_SIDE << 1));
    }

    private static void setItemTitleBGColor() {
        s_g.setColor(123, 153, 49);
    }

    /**
     * Rounded header bar behind the column labels of the list tabs.
     */
    private static void drawSmallItemTitleBg(int dx, int dy) {
        setItemTitleBGColor();
        s_g.fillRoundRect(dx, dy, 228, 30, 10, 10);
    }

    /**
     * Background of the small detail popup: a 236 x 220 bordered panel centred on (dx, dy) with a
     * header box, an icon box, light fields for name, quantity, total and unit price, and the
     * field labels. drawSmallCurItemDetail writes the values into these fields, so it must be
     * called after this.
     */
    private static void drawSmallShopInfoBg(int dx, int dy) {
        int left = dx - (SMALL_SHOP_INFO_BG_W >> 1);
        int top = dy - (SMALL_SHOP_INFO_BG_H >> 1);
        setSideColor();
        s_g.fillRect(left, top, SMALL_SHOP_INFO_BG_W, SMALL_SHOP_INFO_BG_H);
        // content
        s_g.setColor(255, 255, 255);
        s_g.fillRect(left + SMALL_SHOP_INFO_BG_SIDE, top
                + SMALL_SHOP_INFO_BG_SIDE, SMALL_SHOP_INFO_BG_W
                - (SMALL_SHOP_INFO_BG_SIDE << 1), SMALL_SHOP_INFO_BG_H
                - (SMALL_SHOP_INFO_BG_SIDE << 1));

        // title bar bg
        s_g.setColor(123, 153, 49);
        // The header box spans 208 x 104 from (dx - 103, dy - 100); the lighter fill inside leaves
        // a 4-pixel border.
        s_g.fillRect(dx - 103, dy - 100, 208, 104);
        s_g.setColor(205, 242, 90);
        s_g.fillRect(dx - 103 + SMALL_SHOP_INFO_BG_SIDE, dy - 100 + SMALL_SHOP_INFO_BG_SIDE,
                200, 96);
        // title item bg
        s_g.setColor(123, 153, 49);
        s_g.fillRect(dx - 103, dy - 100, 66, 63);
        // title
        s_g.setColor(238, 255, 213);
        s_g.fillRect(dx - 37, dy - 96, 134, 18);
        // count
        s_g.setColor(238, 255, 213);
        s_g.fillRect(dx - 15, dy - 60, 112, 18);
        // sum
        s_g.setColor(238, 255, 213);
        s_g.fillRect(dx - 15, dy - 20, 112, 18);
        // cost
        s_g.setColor(238, 255, 213);
        s_g.fillRect(dx - 94, dy - 20, 56, 18);

        // info text
        cGame.drawString("数量:", dx - 14, dy - 73, NONE,
                cGame.PIC_FONT_SMALL, 0);
        cGame.drawString("总额:", dx - 14, dy - 35, NONE,
                cGame.PIC_FONT_SMALL, 0);
        cGame.drawString("单价:", dx - 92, dy - 35, NONE,
                cGame.PIC_FONT_SMALL, 0);
        // A strip below the header carries the Ely line that drawSmallShop draws afterwards.
        s_g.setColor(205, 242, 90);
        s_g.fillRect(dx - 103, dy + 4, 208, 18);

    }

    /**
     * Draws a bordered white box of w x h centred on (x, y); w 236, h 180 and side 4 give a
     * top-left of (x - 118, y - 90) and a 228 x 172 interior.
     */
    public static void drawSmallMessageBg(int x, int y, int w, int h, int side) {
        x -= w >> 1;
        y -= h >> 1;

        setSideColor();
        s_g.fillRect(x, y, w, h);
        // content
        s_g.setColor(255, 255, 255);
        s_g.fillRect(x + side, y + side, w - (side << 1), h - (side << 1));
    }

    /**
     * Draws the small layout in layers: panel, all six tab titles, dimming cover, selected-tab
     * highlight with content panel, the selected title again, the tab contents, the charge sprite,
     * list rows with arrows, then at most one overlay. Reordering these steps changes what covers
     * what.
     */
    public static void drawSmallShop() {

        s_dx = cGame.SCREEN_WIDTH_HALF;
        s_dy = cGame.SCREEN_HEIGHT_HALF;
        // draw bg
        drawSmallShopBg(s_dx, s_dy);

        // draw title
        s_Sprite[SPRITE_SMALL_TITLE_WEAPON].draw(s_g, s_dx
                + SMALL_TITLE_X, s_dy + SMALL_TITLE_Y, (byte) 0);
        s_Sprite[SPRITE_SMALL_TITLE_DEFENSE].draw(s_g, s_dx
                + SMALL_TITLE_X, s_dy + SMALL_TITLE_Y + SMALL_TITLE_SPACE,
                (byte) 0);
        s_Sprite[SPRITE_SMALL_TITLE_JEWELRY].draw(s_g, s_dx
                + SMALL_TITLE_X, s_dy + SMALL_TITLE_Y + SMALL_TITLE_SPACE * 2,
                (byte) 0);
        s_Sprite[SPRITE_SMALL_TITLE_OTHERS].draw(s_g, s_dx
                + SMALL_TITLE_X, s_dy + SMALL_TITLE_Y + SMALL_TITLE_SPACE * 3,
                (byte) 0);
        s_Sprite[SPRITE_SMALL_TITLE_MERTERIALS].draw(s_g, s_dx
                + SMALL_TITLE_X, s_dy + SMALL_TITLE_Y + SMALL_TITLE_SPACE * 4,
                (byte) 0);
        s_Sprite[SPRITE_SMALL_TITLE_GIFTS].draw(s_g, s_dx
                + SMALL_TITLE_X, s_dy + SMALL_TITLE_Y + SMALL_TITLE_SPACE * 5,
                (byte) 0);

        // draw the attribute cover bg
        drawSmallShopCoverBg(s_dx, s_dy);

        // draw select title bar
        switch (s_SubState) {
        // Title rows are not in tab order: ITEM_PORTION is row 3 and ITEM_ETC row 4, matching keys
        // 121 and 122 in updateShop.
        case ITEM_ARM:
            titleIndex = 0;
            break;
        case ITEM_SHIELD:
            titleIndex = 1;
            break;
        case ITEM_STONE:
            titleIndex = 2;
            break;
        case ITEM_ETC:
            titleIndex = 4;
            break;
        case ITEM_PORTION:
            titleIndex = 3;
            break;
        case ITEM_NEW:
            titleIndex = 5;
            break;
        default:
            break;
        }
        // The highlight starts 4 pixels left of and 8 pixels above its title; for titleIndex 3 its
        // top is s_dy - 81 - 8 + 108 = s_dy + 19.
        drawSelectTitleBg(s_dx + SMALL_TITLE_X - SELECT_TITLE_BG_SIDE, s_dy
                + SMALL_TITLE_Y - 8 + titleIndex
                * SMALL_TITLE_SPACE);

        // Each tab redraws its own title over the highlight, then its balance and column headers;
        // the stone and ITEM_PORTION tabs omit the level header, as drawSmallItem omits their
        // level values.
        switch (s_SubState) {
        case ITEM_ARM:
            s_Sprite[SPRITE_SMALL_TITLE_WEAPON].draw(s_g, s_dx
                    + SMALL_TITLE_X, s_dy + SMALL_TITLE_Y, (byte) 0);
            s_Sprite[SPRITE_SMALL_GOLD_ICON].draw(s_g, s_dx
                    + MONEY_ICON_X, s_dy + MONEY_ICON_Y, (byte) 0);
            cGame.drawString("" + Status.m_nEly, s_dx + MONEY_ICON_X + 55,
                    s_dy + MONEY_ICON_Y + 7, NONE, cGame.PIC_FONT_BIG, 1);
            drawSmallItemTitleBg(s_dx + ITEM_TITLE_BG_X, s_dy
                    + ITEM_TITLE_BG_Y);
            cGame
                    .drawString("名称", s_dx + ITEM_TITLE_BG_X + 11,
                            s_dy + ITEM_TITLE_BG_Y + 15, NONE,
                            cGame.PIC_FONT_SMALL, 1);
            cGame
                    .drawString("等级", s_dx + ITEM_TITLE_BG_X + 98,
                            s_dy + ITEM_TITLE_BG_Y + 15, NONE,
                            cGame.PIC_FONT_SMALL, 1);
            cGame
                    .drawString("金币", s_dx + ITEM_TITLE_BG_X + 178,
                            s_dy + ITEM_TITLE_BG_Y + 15, NONE,
                            cGame.PIC_FONT_SMALL, 1);
            // draw back key
            cGame.drawBackButton(s_dx + 206, s_dy + 131);
            break;
        case ITEM_SHIELD:
            s_Sprite[SPRITE_SMALL_TITLE_DEFENSE].draw(s_g, s_dx
                    + SMALL_TITLE_X, s_dy + SMALL_TITLE_Y + SMALL_TITLE_SPACE,
                    (byte) 0);

            s_Sprite[SPRITE_SMALL_GOLD_ICON].draw(s_g, s_dx
                    + MONEY_ICON_X, s_dy + MONEY_ICON_Y, (byte) 0);
            cGame.drawString("" + Status.m_nEly, s_dx + MONEY_ICON_X + 55,
                    s_dy + MONEY_ICON_Y + 7, NONE, cGame.PIC_FONT_BIG, 1);
            drawSmallItemTitleBg(s_dx + ITEM_TITLE_BG_X, s_dy
                    + ITEM_TITLE_BG_Y);
            cGame
                    .drawString("名称", s_dx + ITEM_TITLE_BG_X + 11,
                            s_dy + ITEM_TITLE_BG_Y + 15, NONE,
                            cGame.PIC_FONT_SMALL, 1);
            cGame
                    .drawString("等级", s_dx + ITEM_TITLE_BG_X + 98,
                            s_dy + ITEM_TITLE_BG_Y + 15, NONE,
                            cGame.PIC_FONT_SMALL, 1);
            cGame
                    .drawString("金币", s_dx + ITEM_TITLE_BG_X + 178,
                            s_dy + ITEM_TITLE_BG_Y + 15, NONE,
                            cGame.PIC_FONT_SMALL, 1);
            // draw back key
            cGame.drawBackButton(s_dx + 206, s_dy + 131);
            break;
        case ITEM_STONE:
            s_Sprite[SPRITE_SMALL_TITLE_JEWELRY].draw(s_g, s_dx
                    + SMALL_TITLE_X, s_dy + SMALL_TITLE_Y + SMALL_TITLE_SPACE
                    * 2, (byte) 0);

            s_Sprite[SPRITE_SMALL_GOLD_ICON].draw(s_g, s_dx
                    + MONEY_ICON_X, s_dy + MONEY_ICON_Y, (byte) 0);
            cGame.drawString("" + Status.m_nEly, s_dx + MONEY_ICON_X + 55,
                    s_dy + MONEY_ICON_Y + 7, NONE, cGame.PIC_FONT_BIG, 1);
            drawSmallItemTitleBg(s_dx + ITEM_TITLE_BG_X, s_dy
                    + ITEM_TITLE_BG_Y);
            cGame
                    .drawString("名称", s_dx + ITEM_TITLE_BG_X + 11,
                            s_dy + ITEM_TITLE_BG_Y + 15, NONE,
                            cGame.PIC_FONT_SMALL, 1);
            cGame
                    .drawString("金币", s_dx + ITEM_TITLE_BG_X + 178,
                            s_dy + ITEM_TITLE_BG_Y + 15, NONE,
                            cGame.PIC_FONT_SMALL, 1);
            // draw back key
            cGame.drawBackButton(s_dx + 206, s_dy + 131);
            break;
        case ITEM_ETC:
            s_Sprite[SPRITE_SMALL_TITLE_MERTERIALS].draw(s_g, s_dx
                    + SMALL_TITLE_X, s_dy + SMALL_TITLE_Y + SMALL_TITLE_SPACE
                    * 4, (byte) 0);

            s_Sprite[SPRITE_SMALL_GOLD_ICON].draw(s_g, s_dx
                    + MONEY_ICON_X, s_dy + MONEY_ICON_Y, (byte) 0);
            cGame.drawString("" + Status.m_nEly, s_dx + MONEY_ICON_X + 55,
                    s_dy + MONEY_ICON_Y + 7, NONE, cGame.PIC_FONT_BIG, 1);
            drawSmallItemTitleBg(s_dx + ITEM_TITLE_BG_X, s_dy
                    + ITEM_TITLE_BG_Y);
            cGame
                    .drawString("名称", s_dx + ITEM_TITLE_BG_X + 11,
                            s_dy + ITEM_TITLE_BG_Y + 15, NONE,
                            cGame.PIC_FONT_SMALL, 1);
            cGame
                    .drawString("等级", s_dx + ITEM_TITLE_BG_X + 98,
                            s_dy + ITEM_TITLE_BG_Y + 15, NONE,
                            cGame.PIC_FONT_SMALL, 1);
            cGame
                    .drawString("金币", s_dx + ITEM_TITLE_BG_X + 178,
                            s_dy + ITEM_TITLE_BG_Y + 15, NONE,
                            cGame.PIC_FONT_SMALL, 1);
            // draw back key
            cGame.drawBackButton(s_dx + 206, s_dy + 131);
            break;
        case ITEM_PORTION:
            s_Sprite[SPRITE_SMALL_TITLE_OTHERS].draw(s_g, s_dx
                    + SMALL_TITLE_X, s_dy + SMALL_TITLE_Y + SMALL_TITLE_SPACE
                    * 3, (byte) 0);
            // Action 5 restarts the ticket counter once per balance change; clearing the flag
            // keeps it from restarting each frame.
            if (AccountManager.s_balanceHasChange) {
                AccountManager.s_balanceHasChange = false;
                s_Sprite[SPRITE_SMALL_TICKET_02].setAction(5);
            }
            s_Sprite[SPRITE_SMALL_TICKET_02].draw(s_g, s_dx
                    + MONEY_ICON_X, s_dy + MONEY_ICON_Y, (byte) 0);
            s_Sprite[SPRITE_SMALL_TICKET_02].update();
            cGame.drawString("" + AccountManager.getBalance(), s_dx + MONEY_ICON_X + 60,
                    s_dy + MONEY_ICON_Y + 7, NONE, cGame.PIC_FONT_BIG, 1);
            drawSmallItemTitleBg(s_dx + ITEM_TITLE_BG_X, s_dy
                    + ITEM_TITLE_BG_Y);
            cGame
                    .drawString("名称", s_dx + ITEM_TITLE_BG_X + 11,
                            s_dy + ITEM_TITLE_BG_Y + 15, NONE,
                            cGame.PIC_FONT_SMALL, 1);
            // draw back key
            cGame.drawBackButton(s_dx + 206, s_dy + 131);
            break;
        case ITEM_NEW:
            s_Sprite[SPRITE_SMALL_TITLE_GIFTS].draw(s_g, s_dx
                    + SMALL_TITLE_X, s_dy + SMALL_TITLE_Y + SMALL_TITLE_SPACE
                    * 5, (byte) 0);
            // ITEM_NEW has no rows; it shows the upgrade gift banner over key 133 and three ticket
            // offers drawn at s_dx - 89, s_dx + 45 and s_dx - 21, which line up with keys 135, 136
            // and 137 selecting cashItemIndex 0, 1 and 2.
            s_g.setColor(123, 153, 49);
            s_g.fillRoundRect(s_dx - 84, s_dy - 66, 243, 30, 10, 10);
            s_Sprite[SPRITE_SMALL_RED_BOX].draw(s_g, s_dx - 85, s_dy - 85, (byte) 0);
            s_Sprite[SPRITE_SMALL_RED_BOX].update();
            cGame
                    .drawString("升级礼包", s_dx - 31, s_dy - 57, NONE,
                            cGame.PIC_FONT_SMALL, 1);

            s_g.setColor(233, 255, 214);
            s_g.fillRoundRect(s_dx - 87, s_dy - 20, 246, 144, 10, 10);
            s_Sprite[SPRITE_SMALL_DISCOVER].draw(s_g, s_dx - 32, s_dy - 31, (byte) 0);
            s_Sprite[SPRITE_SMALL_TICKET_390].draw(s_g, s_dx - 21,
                    s_dy + 10, (byte) 0);
            s_Sprite[SPRITE_SMALL_TICKET_390].update();
            s_Sprite[SPRITE_SMALL_TICKET_260].draw(s_g, s_dx + 45,
                    s_dy + 81, (byte) 0);
            s_Sprite[SPRITE_SMALL_TICKET_260].update();
            s_Sprite[SPRITE_SMALL_TICKET_110].draw(s_g, s_dx - 89,
                    s_dy + 81, (byte) 0);
            s_Sprite[SPRITE_SMALL_TICKET_110].update();
            if (AccountManager.s_balanceHasChange) {
                AccountManager.s_balanceHasChange = false;
                s_Sprite[SPRITE_SMALL_TICKET_02].setAction(5);
            }
            s_Sprite[SPRITE_SMALL_TICKET_02].draw(s_g, s_dx + MONEY_ICON_X,
                    s_dy + MONEY_ICON_Y, (byte) 0);
            s_Sprite[SPRITE_SMALL_TICKET_02].update();
            cGame
                    .drawString("" + AccountManager.getBalance(), s_dx
                            + MONEY_ICON_X + 60, s_dy
                            + MONEY_ICON_Y + 7, NONE, cGame.PIC_FONT_BIG, 1);
            // draw back key
            cGame.drawBackButton(s_dx + 206, s_dy + 131);
            break;
        default:
            break;
        }

        // Drawn where key 138 lies on the small screens 30 and 32.
        s_Sprite[SPRITE_SMALL_CHARGE].draw(s_g, s_dx + 93, s_dy - 130, (byte) 0);

        // List tabs get the paging arrows over keys 128 and 129 and the rows of the current page.
        if (s_SubState == ITEM_ARM
                || s_SubState == ITEM_SHIELD
                || s_SubState == ITEM_STONE
                || s_SubState == ITEM_ETC
                || s_SubState == ITEM_PORTION) {
            cGame.drawUpTriangleKey(s_dx + ARROW_UP_X, s_dy
                    + ARROW_UP_Y);
            cGame.drawDownTriangleKey(s_dx + ARROW_UP_X,
                    s_dy + ARROW_UP_Y + 32 + 65);
            drawSmallItem(s_dx, s_dy, curPage[s_SubState] * PAGE_ITEM_NUM);
        }
        // small info
        if (popupMenuState == POPUP_MENU_DETAIL) {

            // Dim first, then the popup, so only the background darkens.
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0, 0, 0, 5);
            drawSmallShopInfoBg(s_dx, s_dy);
            drawSmallCurItemDetail(s_dx, s_dy);
            // Triangles appear only for the tabs whose detail screen 49 has quantity keys.
            if (s_SubState == ITEM_ETC
                    || s_SubState == ITEM_PORTION) {
                drawLeftTriangle(s_dx - 11, s_dy - 58, 16, 16, 2);
                drawRightTriangle(s_dx + 80, s_dy - 58, 16, 16, 2);
            }
            cGame.drawString("金币: " + Status.m_nEly, s_dx - 92,
                    s_dy + 8, NONE, cGame.PIC_FONT_SMALL, 0);
            drawButton("购买", s_dx - 118, s_dy + 110, 47, 23, 4);
            drawButton("返回", s_dx + 71, s_dy + 110, 47, 23, 4);
        }
        // small message
        else if (popupMenuState == POPUP_MENU_MESSAGE) {
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0, 0, 0, 5);
            // Cash message icons are 18 pixels apart here against 40 in drawShop; text 24 follows
            // the last icon row when Item.hasSpace is false.
            if (isCashItem) {
                drawSmallMessageBg(s_dx, s_dy, 236, 180, 4);
                drawButton("确定", s_dx - 118, s_dy + 110 - 21, 47, 23, 4);

                int dy = s_dy - POPUP_CASHITEM_OFFSET_Y;
                int itemCounter = 0;
                for (int i = 0; i < CASH_ITEM_MAX; i++) {
                    if (cashItemImage[i] == null)
                        break;
                    itemCounter++;
                    cGame.drawImage(s_g, cashItemImage[i], s_dx
                            - POPUP_CASHITEM_IMAGE_OFFSET_X, i * 18 + dy
                            - POPUP_CASHITEM_IMAGE_OFFSET_Y, 0);
                }
                drawStringLines(popupMSG, s_dx
                        - POPUP_CASHITEM_STRING_OFFSET_X, dy,
                        POPUP_MESSAGE_WIDTH, 18, 0);
                if (!Item.hasSpace) {
                    drawStringLines(cGame.s_Text[24], s_dx, dy
                            + itemCounter * 18, POPUP_MESSAGE_WIDTH,
                            18, 1, 2);
                }
            } else {
                drawSmallMessageBg(s_dx, s_dy, 236, 180, 4);
                drawStringLines(popupMSG,
                        s_dx, s_dy - MESSAGE_STRING_OFFSET_Y,
                        POPUP_MESSAGE_WIDTH, 18, 3);

                drawButton("返回", s_dx + 71, s_dy + 91, 47, 23, 4);
            }
        } else if (popupMenuState == POPUP_MENU_MESSAGE_CASHITEM) {

            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0, 0, 0, 5);
            drawSmallMessageBg(s_dx, s_dy, 240, 180, 4);
            // cashItemIndex picks the sprite: 0 the SPRITE_SMALL_TICKET_110, 1 the
            // SPRITE_SMALL_TICKET_260, any other value SPRITE_SMALL_TICKET_390; the text is
            // cGame.s_Text[36 + cashItemIndex].
            if (cashItemIndex == 0) {
                s_Sprite[SPRITE_SMALL_TICKET_110].draw(s_g, s_dx
                        - 54, s_dy - 72, (byte) 0);
                s_Sprite[SPRITE_SMALL_TICKET_110].update();
            } else if (cashItemIndex == 1) {
                s_Sprite[SPRITE_SMALL_TICKET_260].draw(s_g, s_dx
                        - 52, s_dy - 79, (byte) 0);
                s_Sprite[SPRITE_SMALL_TICKET_260].update();
            } else {
                s_Sprite[SPRITE_SMALL_TICKET_390].draw(s_g, s_dx
                        - 68, s_dy - 83, (byte) 0);
                s_Sprite[SPRITE_SMALL_TICKET_390].update();
            }
            String msg = cGame.s_Text[cashItemIndex + 36];
            drawStringLines(msg, s_dx, s_dy
                    - MESSAGE_STRING_OFFSET_Y, POPUP_CASHMESSAGE_WIDTH,
                    18, 3);

            drawButton("确定", s_dx - 118, s_dy + 110 - 21, 47, 23, 4);
            drawButton("返回", s_dx + 71, s_dy + 110 - 21, 47, 23, 4);
        } else if (popupMenuState == POPUP_MENU_MESSAGE_GIFT) {

            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0, 0, 0, 5);
            drawSmallMessageBg(s_dx, s_dy, 240, 180, 4);
            String msg = cGame.s_Text[2501];
            drawStringLines(msg, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF
                    - MESSAGE_STRING_OFFSET_Y, POPUP_CASHMESSAGE_WIDTH,
                    26, 3);
            drawButton("确定", s_dx - 118, s_dy + 110 - 21, 47, 23, 4);
            drawButton("返回", s_dx + 71, s_dy + 110 - 21, 47, 23, 4);
        } else if (popupMenuState == POPUP_MENU_MESSAGE_GIFT) {

            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0, 0, 0, 5);
            drawSmallMessageBg(s_dx, s_dy, 240, 180, 4);
            String msg = cGame.s_Text[2501];
            drawStringLines(msg, s_dx, s_dy
                    - MESSAGE_STRING_OFFSET_Y, POPUP_CASHMESSAGE_WIDTH,
                    18, 3);
            drawButton("确定", s_dx - 118, s_dy + 110 - 21, 47, 23, 4);
            drawButton("返回", s_dx + 71, s_dy + 110 - 21, 47, 23, 4);
        }

    }

    /**
     * Draws up to five rows of s_item[s_SubState] from index skip, 57 pixels apart, stopping at
     * the list end, so skip 10 on a 12-item list draws two rows. Row i uses icon m_pImgIcon[i],
     * loaded for the same page.
     */
    public static void drawItem(int x, int y, int skip) {
        for (int i = 0; i < PAGE_ITEM_NUM; i++) {
            if (i + skip >= s_item[s_SubState].length)
                break;
            cGame.s_g.setColor(0x00f1b478);
            cGame.s_g.fillRect(x - 200, y - 66 + i * 57, 463, 52);
            Item tempItem = s_item[s_SubState][i + skip];
            int tGoodsID = getGoodsID(s_SubState, i + skip);
            cGame.drawImage(m_pImgIcon[i], x - 192, y - 72 + i * 57, 0);
            drawString("" + tempItem.name, x - 192 + IMAGE_AND_STR_SPACE, y
                    - 52 + i * 57, NONE);

            // The level column stays blank for ITEM_PORTION and stone rows.
            if (s_SubState != ITEM_PORTION
                    && s_SubState != ITEM_STONE) {
                drawString("" + tempItem.m_nLevel, x + 8, y - 52 + i * 57, NONE);
            }
            // Rows with a goods id show the ticket price from getGoodsPrice; all others show
            // m_nPrice with the gold label.
            if (tGoodsID > 0) {
                drawString(getGoodsPrice(tGoodsID) + "点券", x + 112, y - 52
                        + i * 57, NONE);
            } else
                drawString(tempItem.m_nPrice + "金币", x + 112, y - 52
                        + i * 57, NONE);
        }
    }

    /**
     * Small-layout counterpart of drawItem with 33-pixel rows; row i's band top is dy - 37 + 33 *
     * i, so row 2 at dy + 29 lies over key 126, whose top is dy - 39 + 66 = dy + 27.
     */
    public static void drawSmallItem(int dx, int dy, int skip) {

        for (int i = 0; i < PAGE_ITEM_NUM; i++) {
            if (i + skip >= s_item[s_SubState].length)
                break;
            cGame.s_g.setColor(238, 255, 213);
            cGame.s_g.fillRect(dx + SMALL_ITEM_X - 4, dy - 37
                    + i * (SMALL_ITEM_OFFSET_H + SMALL_ITEM_H), 256, 28);
            Item tempItem = s_item[s_SubState][i + skip];
            int tGoodsID = getGoodsID(s_SubState, i + skip);
            cGame.drawImage(m_pImgIcon[i], dx + SMALL_ITEM_X, dy - 29
                    + i * (SMALL_ITEM_OFFSET_H + SMALL_ITEM_H), 0);
            cGame.drawString("" + tempItem.name, dx + SMALL_ITEM_X
                    + IMAGE_AND_STR_SPACE, dy + SMALL_ITEM_Y + i
                    * (SMALL_ITEM_OFFSET_H + SMALL_ITEM_H),
                    NONE, cGame.PIC_FONT_SMALL, 0);

            if (s_SubState != ITEM_PORTION
                    && s_SubState != ITEM_STONE) {
                cGame
                        .drawString("" + tempItem.m_nLevel, dx + 38,
                                dy + SMALL_ITEM_Y + i
                                        * (SMALL_ITEM_OFFSET_H + SMALL_ITEM_H),
                                NONE, cGame.PIC_FONT_SMALL, 0);
            }
            if (tGoodsID > 0) {
                cGame.drawString(getGoodsPrice(tGoodsID) + "点券", dx + 92,
                        dy + SMALL_ITEM_Y + i
                                * (SMALL_ITEM_OFFSET_H + SMALL_ITEM_H), NONE,
                        cGame.PIC_FONT_SMALL, 0);
            } else
                cGame.drawString(tempItem.m_nPrice + "金币", dx + 92,
                        dy + SMALL_ITEM_Y + i
                                * (SMALL_ITEM_OFFSET_H + SMALL_ITEM_H), NONE,
                        cGame.PIC_FONT_SMALL, 0);
        }
    }

    /**
     * Large detail values for curItem: double-scale icon, name, level, wrapped help text, unit
     * price, quantity and total. Goods-id items use getGoodsPrice for price and total, others
     * curItemUnitPrice; unit 1500 and quantity 3 show a total of 4500.
     */
    public static void drawCurItemDetail(int x, int y) {

        if (curItem != null) {
            cGame.drawScale(curImgIcon, x - 108, y - 121, 3, 2.0F);
            drawString(curItem.name, x - 31, y - 168, NONE);
            drawString(resources.getString(R.string.Memu0076) + curItem.m_nLevel,
                    x - 176, y + 10, NONE);
            drawStringLines(curItem.help, x - 176, y + 32, POPUP_DETIAL_WIDTH,
                    26, NONE);

            // The goods id comes from s_selectType and s_selectIndex, the pair stored by
            // updateCurItem, not from the row.
            int tGoodsID = getGoodsID(s_selectType, s_selectIndex);
            if (tGoodsID > 0) {
                Menu.drawNewNumber(x - 78 - 10, y - 42, getGoodsPrice(tGoodsID), 1);
                Menu.drawNewNumber(x + 120, y - 102, curItemPurchaseNum, 1);
                Menu.drawNewNumber(x + 191 - 23, y - 37, getGoodsPrice(tGoodsID)
                        * curItemPurchaseNum, 1);
            } else {
                Menu.drawNewNumber(x - 78, y - 42, curItemUnitPrice, 1);
                Menu.drawNewNumber(x + 120, y - 102, curItemPurchaseNum, 1);
                Menu.drawNewNumber(x + 191, y - 37, curItemUnitPrice
                        * curItemPurchaseNum, 1);
            }
        }
    }

    /**
     * Small-layout counterpart of drawCurItemDetail; the values land in the fields drawn by
     * drawSmallShopInfoBg.
     */
    public static void drawSmallCurItemDetail(int dx, int dy) {

        if (curItem != null) {
            cGame.drawScale(curImgIcon, dx - 70, dy - 71, 3, 2.0F);
            cGame.drawString(curItem.name, dx - 31, dy - 98 + 5, NONE,
                    cGame.PIC_FONT_SMALL, 0);
            drawString(resources.getString(R.string.Memu0076) + curItem.m_nLevel,
                    dx - 100, dy + 27, NONE);
            drawStringLines(curItem.help, dx - 100, dy + 44,
                    POPUP_DETIAL_WIDTH, 14, NONE);

            int tGoodsID = getGoodsID(s_selectType, s_selectIndex);
            if (tGoodsID > 0) {
                cGame.drawString(getGoodsPrice(tGoodsID) + "点券", dx - 91,
                        dy - 16, NONE, cGame.PIC_FONT_SMALL, 0);
                cGame.drawString("" + curItemPurchaseNum, dx + 33, dy - 56,
                        NONE, cGame.PIC_FONT_SMALL, 0);
                cGame.drawString("" + getGoodsPrice(tGoodsID) * curItemPurchaseNum,
                        dx - 7, dy - 16, NONE, cGame.PIC_FONT_SMALL, 0);
            } else {
                cGame.drawString("" + curItemUnitPrice, dx - 91, dy - 16,
                        NONE, cGame.PIC_FONT_SMALL, 0);
                cGame.drawString("" + curItemPurchaseNum, dx + 33, dy - 56,
                        NONE, cGame.PIC_FONT_SMALL, 0);
                cGame.drawString("" + curItemUnitPrice * curItemPurchaseNum,
                        dx - 7, dy - 16, NONE, cGame.PIC_FONT_SMALL, 0);
            }
        }
    }

    public static void setTriangleBgColor() {
        s_g.setColor(123, 153, 49);
    }

    public static void setTriangleSideColor() {
        s_g.setColor(213, 246, 98);
    }

    // w,h must be even
    public static void drawLeftTriangle(int x, int y, int w, int h, int side) {
        // With w = h = 16 and side 2 at (x, y), the outer triangle is (x, y+8), (x+16, y), (x+16,
        // y+16) and the inner one (x+2, y+8), (x+15, y+2), (x+15, y+14), leaving an edge in the
        // side colour.
        setTriangleSideColor();
        s_g.fillTriangle(x, y + (h >> 1), x + w, y, x + w, y + h);
        setTriangleBgColor();
        s_g.fillTriangle(x + side, y + (h >> 1), x + w - (side >> 1), y + side,
                x + w - (side >> 1), y + h - side);
    }

    // w,h must be even
    public static void drawRightTriangle(int x, int y, int w, int h, int side) {
        // Mirror of drawLeftTriangle, with the tip pointing right at (x + w, y + h / 2).
        setTriangleSideColor();
        s_g.fillTriangle(x, y, x, y + h, x + w, y + (h >> 1));
        setTriangleBgColor();
        s_g.fillTriangle(x + (side >> 1), y + side, x + (side >> 1),
                y + h - side, x + w - side, y + (h >> 1));
    }

    /**
     * Draws a bordered label with its text 11 pixels in and 6 pixels down; w 47, h 23 and side 4
     * give a 39 x 15 face. Input for it comes from the TButton keys made by the load methods.
     */
    public static void drawButton(String msg, int x, int y, int w, int h,
            int side) {
        setTriangleBgColor();
        s_g.fillRect(x, y, w, h);
        setTriangleSideColor();
        s_g.fillRect(x + side, y + side, w - (side << 1), h - (side << 1));
        cGame.drawString(msg, x + 11, y + 6, NONE, cGame.PIC_FONT_SMALL, 0);
    }

    /**
     * Draws in the small picture font with colour 0, passing the anchor through.
     */
    public static void drawString(String msg, int x, int y, int anchor) {
        cGame.drawString(msg, x, y, anchor, cGame.PIC_FONT_SMALL, 0);
    }

    /**
     * Handles one touch-key release per frame in a fixed priority: back, tab keys, charge, then
     * tab-specific keys (gift offers on ITEM_NEW, paging and rows on list tabs), which return at
     * once, then the keys of the open overlay.
     */
    public static void updateShop() {

        // back key
        if (TSystem.IsTouchKeyRelease(139)) {
            // Outside the in-game shop, back returns to menu screen 4 with the menu reset; from
            // the game shop it goes to game state 9 when the charge view was shown, clearing
            // isShowCharge, or to state 6 otherwise.
            if (cGame.m_pMenu.isFromGameShop == false) {
                cGame.m_pMenu.nMenu1 = 0;
                cGame.m_pMenu.Menu_InitParam();
                cGame.m_pMenu.Menu_setCursor(0);
                cGame.m_pMenu.bRefresh = true;
                cGame.m_pMenu.nMenu2 = 0;
                TSystem.setCurScreen(4);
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
            // gift sub state
            if (s_SubState == ITEM_NEW) {
                // Key 133 claims the upgrade gift at once and shows its result; key 134 is
                // consumed with no effect.
                if (TSystem.IsTouchKeyRelease(133)) {
                    updateGift();
                    switchMenuState(POPUP_MENU_MESSAGE);
                    return;
                } else if (TSystem.IsTouchKeyRelease(134)) {
                    // do nothing
                    return;
                } else if (TSystem.IsTouchKeyRelease(135)) {
                    // s_selectIndex is overwritten after the popup switch, so getGoodsID later
                    // sees 1, 2 and 3 for keys 135, 136 and 137. Indexes 1 and 2 have no goods id,
                    // so updateCashItem charges giftPrice in Ely; index 3 maps to goods id 4 and
                    // goes through ServerManager.
                    cashItemIndex = 0;
                    s_selectIndex = 0;
                    switchMenuState(POPUP_MENU_MESSAGE_CASHITEM);

                    s_selectType = ITEM_NEW;
                    s_selectIndex = 1;
                    curItemUnitPrice = 200;

                    return;
                } else if (TSystem.IsTouchKeyRelease(136)) {
                    cashItemIndex = 1;
                    s_selectIndex = 1;
                    switchMenuState(POPUP_MENU_MESSAGE_CASHITEM);

                    s_selectType = ITEM_NEW;
                    s_selectIndex = 2;
                    curItemUnitPrice = 200;
                    return;
                } else if (TSystem.IsTouchKeyRelease(137)) {
                    cashItemIndex = 2;
                    s_selectIndex = 2;
                    switchMenuState(POPUP_MENU_MESSAGE_CASHITEM);
                    s_selectType = ITEM_NEW;
                    s_selectIndex = 3;
                    return;
                }
            } else if (s_SubState == ITEM_ARM
                    || s_SubState == ITEM_SHIELD
                    || s_SubState == ITEM_STONE
                    || s_SubState == ITEM_ETC
                    || s_SubState == ITEM_PORTION) {
                // Row keys pass the row number; updateCurItem adds the page offset and ignores
                // rows past the list end.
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
                } else if (TSystem.IsTouchKeyRelease(148)) {
                    updateCurItem(s_SubState, curPage[s_SubState], 4);
                    return;
                }
            }
            // item detail
            if (popupMenuState == POPUP_MENU_DETAIL) {
                // Detail overlay keys: 104 closes, 103 buys, 131 and 132 change the quantity.
                if (TSystem.IsTouchKeyRelease(104)) {
                    switchMenuState(POPUP_MENU_NOTHING);
                } else if (TSystem.IsTouchKeyRelease(103)) {
                    int tGoodsID;
                    tGoodsID = getGoodsID(s_selectType, s_selectIndex);
                    if (tGoodsID > 0) {
                        // Goods id 3 (row 1 of ITEM_PORTION) asks for confirmation first;
                        // switchMenuState has no branch for POPUP_MENU_MESSAGE_GIFT and sets
                        // screen 0, so screen 56 is set right after to supply keys 103 and 104.
                        if (tGoodsID == 3) {
                            switchMenuState(POPUP_MENU_MESSAGE_GIFT);
                            TSystem.setCurScreen(56);
                        } else {
                            // pay runs between handler messages 9 and 10; it sets popupMSG on
                            // every path with a positive quantity, and the message overlay then
                            // shows it.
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
                    // The quantity wraps: 99 + 1 becomes 1 and 1 - 1 becomes 99.
                    curItemPurchaseNum++;
                    if (curItemPurchaseNum > 99)
                        curItemPurchaseNum = 1;
                } else if (TSystem.IsTouchKeyRelease(131)) {
                    curItemPurchaseNum--;
                    if (curItemPurchaseNum < 1)
                        curItemPurchaseNum = 99;
                }
            }
            // message
            else if (popupMenuState == POPUP_MENU_MESSAGE) {
                if (TSystem.IsTouchKeyRelease(130)) {
                    switchMenuState(POPUP_MENU_NOTHING);
                    // Dropping the reward icons makes the next cash message, whose loop stops at
                    // the first null, show only its own; clearing isCashItem gives the next
                    // message the plain layout.
                    for (int i = 0; i < CASH_ITEM_MAX; i++) {
                        if (cashItemImage[i] != null)
                            cashItemImage[i] = null;
                    }
                    isCashItem = false;
                }
            } else if (popupMenuState == POPUP_MENU_MESSAGE_CASHITEM) {
                // Key 103 confirms the selected gift offer; updateCashItem then opens the result
                // message.
                if (TSystem.IsTouchKeyRelease(103)) {
                    updateCashItem();
                }
                // return
                else if (TSystem.IsTouchKeyRelease(104)) {
                    switchMenuState(POPUP_MENU_NOTHING);
                }
            }
            // buy gift tip msg
            else if (popupMenuState == POPUP_MENU_MESSAGE_GIFT) {
                // Confirming goods id 3 runs the same pay sequence as a direct buy.
                if (TSystem.IsTouchKeyRelease(103)) {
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
     * Buys the gift offer chosen on ITEM_NEW. Goods id 4 is charged by
     * ServerManager.sendMessage_Pay with type 12, cashItemIndex and quantity 1; s_selectIndex 1
     * and 2 deduct giftPrice[cashItemIndex] Ely locally; any other selection only compares Ely
     * with curItemUnitPrice. On success the rewards are granted and listed with icons; each
     * failure code maps to its own text.
     */
    public static void updateCashItem() {
        int tGoodsID = getGoodsID(s_selectType, s_selectIndex);
        if (tGoodsID > 0) {
            MainActivity.instance.handler.sendEmptyMessage(9);
            feedback = ServerManager.sendMessage_Pay(
                    ITEM_TYPE[ITEM_NEW], cashItemIndex, 1);
            MainActivity.instance.handler.sendEmptyMessage(10);

        }
        else {
            feedback = 0;
            // upgrade gift
            if (s_selectType == ITEM_NEW
                    && (s_selectIndex == 1 || s_selectIndex == 2)) {
                // For cashItemIndex 1 the cost is 200000: with 250000 Ely the balance drops to
                // 50000 and feedback is 0; with 150000 nothing is deducted and feedback is 100.
                int costGolds = giftPrice[cashItemIndex];
                if (Status.m_nEly >= costGolds) {
                    Status.m_nEly -= costGolds;
                    feedback = 0;
                } else {
                    feedback = 100;
                }
            }
            else if (Status.m_nEly >= curItemUnitPrice * 1) {
                feedback = 0;
            } else {
                feedback = 100;
            }
        }
        if (feedback == 0) {
            // After Item_getCashItem, the loop reads hotkey slots 15..19 of Status.m_pHotKey to
            // name and picture the rewards; a slot with type 0 and index 0 ends the list, so at
            // most CASH_ITEM_MAX lines are built.
            Item.Item_getCashItem(cashItemIndex);
            popupMSG = "";
            for (int i = 0; i < CASH_ITEM_MAX; i++) {
                int nType = Status.m_pHotKey[i + 15].m_nType;
                int nIndex = Status.m_pHotKey[i + 15].m_nIndex;
                if (nType == 0 && nIndex == 0)
                    break;
                // Type 4 entries with index 42 or 43 are labelled as a stack of three.
                if (nType == 4 && (nIndex == 42 || nIndex == 43)) {
                    popupMSG = popupMSG
                            + cGame.getString(-1, null, nIndex, nType) + " X 3\n";
                } else
                    popupMSG = popupMSG
                            + cGame.getString(-1, null, nIndex, nType) + "\n";
                // Type-0 indexes from 60 up are folded before loading the icon, ten indexes per
                // icon: 60..69 use icon 60, and 75 becomes 60 + 15 / 10 = 61.
                if (nType == 0 && nIndex >= 60) {
                    nIndex = 60 + (nIndex - 60) / 10;
                }
                cashItemImage[i] = Item.Item_LoadIconImage(nType, nIndex);
            }
            // The icon layout is selected and data saved only on this success path.
            isCashItem = true;
            Util.Util_SaveData();
        }
        else if (feedback == -106112 || feedback == -106113
                || feedback == -106114) {
            // Server codes -106112..-106114 show text 25, 100 (failed local Ely check) text 27, -2
            // text 6, -1 text 21, and any other code text 26.
            popupMSG = cGame.s_Text[25];
            debug("余额不足！");
        } else if (feedback == 100) {
            popupMSG = cGame.s_Text[27];
            debug("余额不足！");
        } else if (feedback == -2) {
            popupMSG = cGame.s_Text[6];
            debug("未登录！");
        } else if (feedback == -1) {
            popupMSG = cGame.s_Text[21];
        } else {
            popupMSG = cGame.s_Text[26];
            debug("出错了！");

        }

        switchMenuState(POPUP_MENU_MESSAGE);
    }

    /**
     * Success step for goods id 3, reached from pay: Item.getGiftItem grants the items, then up to
     * four hotkey slots from 15 are listed with icons as in updateCashItem, without the stack
     * labels or index folding, and the message opens.
     */
    private static void updateCashItemFor4gift() {
        Item.getGiftItem();
        popupMSG = "";
        for (int i = 0; i < 4; i++) {
            int nType = Status.m_pHotKey[i + 15].m_nType;
            int nIndex = Status.m_pHotKey[i + 15].m_nIndex;
            if (nType == 0 && nIndex == 0)
                break;
            popupMSG = popupMSG + cGame.getString(-1, null, nIndex, nType) + "\n";
            cashItemImage[i] = Item.Item_LoadIconImage(nType, nIndex);
        }
        isCashItem = true;
        Util.Util_SaveData();
        switchMenuState(POPUP_MENU_MESSAGE);
    }

    /**
     * Changes tab: clears the gift selection to -1, loads the icons of the tab's remembered page
     * for list tabs and closes any overlay. ITEM_NEW has no rows, so no icons are loaded for it.
     */
    public static void changeSubState(int index) {
        cashItemIndex = -1;// invalid
        s_SubState = index;
        if (s_SubState == ITEM_ARM
                || s_SubState == ITEM_SHIELD
                || s_SubState == ITEM_STONE
                || s_SubState == ITEM_ETC
                || s_SubState == ITEM_PORTION) {
            updateItem(curPage[s_SubState]);
        }
        switchMenuState(POPUP_MENU_NOTHING);
    }

    /**
     * Loads the five row icons of the given page of the current tab; page 3 covers items 15..19.
     */
    public static void updateItem(int page) {
        loadIconImages(page * PAGE_ITEM_NUM, PAGE_ITEM_NUM);
    }

    /**
     * Opens the detail popup for row select on page of tab pageType. The index is page * 5 +
     * select, e.g. page 2 row 3 gives 13; on the 12-entry ITEM_PORTION list that is past the end,
     * so nothing changes except curItemType, which is set before the check.
     */
    public static void updateCurItem(int pageType, int page, int select) {
        curItemType = ITEM_TYPE[pageType];
        int index = page * PAGE_ITEM_NUM + select;
        if (index < s_item[pageType].length) {
            s_selectType = pageType;
            s_selectIndex = index;
            curItem = s_item[pageType][index];
            // ITEM_PORTION rows are translated through ITEM_PORTION_INDEX, e.g. row 4 to item 32;
            // other tabs use the list index as is.
            if (pageType == ITEM_PORTION) {
                curItemIndex = ITEM_PORTION_INDEX[index];
            } else
                curItemIndex = index;

            curImgIcon = m_pImgIcon[select];
            // Resets the quantity to 1 and the unit price to the item's own price.
            updateItemPrice(1, curItem.m_nPrice);
            switchMenuState(POPUP_MENU_DETAIL);
        }
    }

    /**
     * Returns the ticket-priced goods id for a tab and list index, or -1 for items priced in Ely.
     * Only ITEM_PORTION indexes 0, 1 and 5 (ids 1, 3 and 2) and ITEM_NEW index 3 (id 4) have one;
     * id 3 leads to the gift confirmation.
     */
    public static int getGoodsID(int pageType, int select) {
        int resultID = -1;
        if (pageType == ITEM_PORTION) {
            switch (select) {
            case 0:
                resultID = 1;
                break;
            case 1:
                resultID = 3;
                break;
            case 5:
                resultID = 2;
                break;
            default:
                break;
            }
        } else if (pageType == ITEM_NEW) {
            // gift
            switch (select) {
            case 3:
                resultID = 4;
                break;
            default:
                break;
            }
        }

        return resultID;

    }

    /**
     * Ticket price per goods id: 200 for ids 1..3, 600 for id 4, -1 for any other; callers check
     * the id is positive first.
     */
    public static int getGoodsPrice(int goodsID) {
        int resultPrice = -1;

        switch (goodsID) {
        case 1:
            resultPrice = 200;
            break;
        case 2:
            resultPrice = 200;
            break;
        case 3:
            resultPrice = 200;
            break;
        case 4:
            resultPrice = 600;
            break;
        default:
            break;
        }

        return resultPrice;
    }

    /**
     * Sets the quantity to num and the unit price from curItem.m_nPrice, so curItem must be set
     * before the call.
     */
    public static void updateItemPrice(int num, int price) {
        curItemPurchaseNum = num;
        curItemUnitPrice = curItem.m_nPrice;
    }

    /**
     * Moves one page back, wrapping from page 0 to the last. The last page is length / 5, minus
     * one when the length divides evenly: 60 weapons give pages 0..11, and the 12 ITEM_PORTION
     * rows give 0..2.
     */
    public static void previousPage() {
        curPage[s_SubState]--;
        int maxPage;
        if (s_item[s_SubState].length % PAGE_ITEM_NUM == 0)
            maxPage = s_item[s_SubState].length / PAGE_ITEM_NUM - 1;
        else
            maxPage = s_item[s_SubState].length / PAGE_ITEM_NUM;
        if (curPage[s_SubState] < 0)
            curPage[s_SubState] = maxPage;
        updateItem(curPage[s_SubState]);
    }

    /**
     * Moves one page forward, wrapping past the last page to 0 with the same last-page rule as
     * previousPage, then loads the new page's icons.
     */
    public static void nextPage() {
        curPage[s_SubState]++;
        int maxPage;
        if (s_item[s_SubState].length % PAGE_ITEM_NUM == 0)
            maxPage = s_item[s_SubState].length / PAGE_ITEM_NUM - 1;
        else
            maxPage = s_item[s_SubState].length / PAGE_ITEM_NUM;
        if (curPage[s_SubState] > maxPage)
            curPage[s_SubState] = 0;
        updateItem(curPage[s_SubState]);
    }

    /**
     * Loads icons for num rows starting at item skip, translating the tab to its item-type code
     * first; the row number, not the item index, picks the m_pImgIcon slot.
     */
    public static void loadIconImages(int skip, int num) {
        int type = ITEM_TYPE[s_SubState];
        for (int i = 0; i < num; i++) {
            iconImageLoad(type, i, i + skip);
        }
    }

    /**
     * Loads one icon into m_pImgIcon[select]. For type 4 (the ITEM_PORTION tab), rows 0 and 1 use
     * indexes 47 and 48, other rows go through ITEM_PORTION_INDEX, and rows from 12 on return
     * without loading. Type 3 (stone) loads only below index 44; other types load when
     * Item.itemIcon[type] is null or the index lies within it.
     */
    public static void iconImageLoad(int type, int select, int index) {
        if (type == ITEM_PORTION) {
            if (index == 0)
                index = ITEM_PROTION_EXCHANGECASH;
            else if (index == 1)
                index = ITEM_PROTION_EXCHANGECASH + 1;
            else if (index < ITEM_PORTION_INDEX.length)
                index = ITEM_PORTION_INDEX[index];
            else
                return;
        }

        if ((type != 3 &&
                (Item.itemIcon[type] == null || index < Item.itemIcon[type].length))
                || (type == 3 && index < 44)) {
            m_pImgIcon[select] = Item.Item_LoadIconImage(type, index);
        }
    }

    /**
     * Wraps pString to nMaxWidth in the small picture font and draws it with tDY pixels between
     * lines, in colour 0.
     */
    public final static void drawStringLines(String pString, int x, int y,
            int nMaxWidth, int tDY, int anchor) {
        drawStringLines(pString, x, y, nMaxWidth, tDY, anchor, 0);
    }

    private final static void drawStringLines(String pString, int x, int y,
            int nMaxWidth, int tDY, int anchor, int color) {
        // Wraptext runs on the string before each draw, so wrapping is computed on every call.
        cGame.Wraptext(pString, nMaxWidth, cGame.PIC_FONT_SMALL);
        cGame.Graphics_drawCharLines(pString, x, y, tDY, anchor, cGame.PIC_FONT_SMALL, color);
    }

    /**
     * Buys curItemPurchaseNum of the selected item and sets popupMSG with the outcome. Inventory
     * items are first checked for stack or slot room; the cost is then checked against Ely
     * locally, or charged through ServerManager for goods-id items marked server_feeType 1 or of
     * type 4; on success items are added, the exchange row credits Ely, and data is saved.
     */
    private static void pay() {
        if (curItemPurchaseNum <= 0)
            debug("数量不能为 0 ！");
        else {
            int n = 0;
            int m = 0;
            int nType = curItemType;
            int nIndex = curItemIndex;
            boolean isNotItem = false;

            // ITEM_NEW purchases (type 12) and the exchange row (ITEM_PORTION index 47) add
            // nothing to the inventory, so the room checks below are skipped for them.
            if (curItemType == ITEM_TYPE[ITEM_MAX - 1]
                    || (curItemType == ITEM_TYPE[ITEM_PORTION] && curItemIndex == ITEM_PROTION_EXCHANGECASH)) {
                // material and exchange Cash items
                isNotItem = true;
            }

            // This local flag, separate from the static isCashItem, marks a server-charged
            // purchase so no Ely is deducted afterwards.
            boolean isCashItem = false;
            // Inventory category n: types up to 3 (weapon, shield, stone) are 0, types 4 and 5 are
            // 1, higher types such as 11 are 2.
            if (!isNotItem) {
                // normal items
                if (nType <= 3) {
                    n = 0;
                } else if (nType <= 5) {
                    n = 1;
                } else {
                    n = 2;
                }

                if (n != 0) {
                    m = Item.Item_CheckExist(n, nType, nIndex,
                            curItemPurchaseNum);
                    // Item_CheckExist results other than 0xFE and 0xFF stop the purchase with a
                    // message built around the returned number.
                    if (m != 0xFE && m != 0xFF) {
                        popupMSG = cGame.s_Text[22] + m
                                + cGame.s_Text[23];
                        return;
                    }
                }

                // Category 0, or a 0xFF result, needs a free slot and no duplicate ticket; failing
                // either ends with text 24 or text 2509.
                if (n == 0 || m == 0xFF) {

                    if (!Item.Item_CheckNew(n)) {

                        popupMSG = cGame.s_Text[24];
                        return;
                    }

                    if (Item.checkTicketExist(curItemType, curItemIndex)) {
                        popupMSG = cGame.s_Text[2509];

                        return;
                    }

                }
            }
            int tGoodsID = getGoodsID(s_selectType, s_selectIndex);
            if (tGoodsID > 0) {
                feedback = -1;
                // Goods-id items are checked in Ely only when not marked server_feeType 1 and not
                // of type 4; every ITEM_PORTION goods-id item has type 4, so it goes to
                // ServerManager.
                if (curItem.server_feeType != 1 && curItemType != 4) {
                    if (Status.m_nEly >= curItemPurchaseNum * curItemUnitPrice) {
                        feedback = 0;
                    } else {
                        feedback = 100;
                    }
                } else {
                    isCashItem = true;
                    feedback = ServerManager.sendMessage_Pay(curItemType,
                            curItemIndex, curItemPurchaseNum);
                }
            } else {
                // Without a goods id the check is local: quantity 3 at unit 1500 needs at least
                // 4500 Ely, else feedback is 100.
                feedback = 0;
                if (Status.m_nEly >= curItemPurchaseNum * curItemUnitPrice) {
                    feedback = 0;
                } else {
                    feedback = 100;
                }
            }
            if (feedback == 0) {
                // Goods id 3 hands the grant to updateCashItemFor4gift, which also sets the
                // message.
                if (tGoodsID > 0 && tGoodsID == 3) {
                    updateCashItemFor4gift();
                } else {
                    if (isNotItem) {
                        if (curItemType == ITEM_TYPE[ITEM_PORTION]
                                && curItemIndex == ITEM_PROTION_EXCHANGECASH) {
                            // Exchange credit is unit price × quantity × ITEM_CASH_EXCHANGE_RATE;
                            // no Ely is deducted on this path.
                            Status.m_nEly += (curItemUnitPrice
                                    * curItemPurchaseNum * ITEM_CASH_EXCHANGE_RATE);
                        }
                    } else {
                        // add exist
                        if (n != 0) {
                            // Existing stacks are topped up first for categories other than 0; a
                            // result below 3 then adds a new entry.
                            m = Item.Item_AddExist(n, nType, nIndex,
                                    curItemPurchaseNum);
                        }
                        // add new
                        if (m < 3) {
                            m = Item.Item_AddNew(n, nType, nIndex,
                                    curItemPurchaseNum, 0);
                        }
                        // The item at ITEM_PROTION_INDEX_TICKET brings the same quantity of the
                        // item at ITEM_PROTION_INDEX_GIFT, added the same way.
                        if (nType == ITEM_TYPE[ITEM_PORTION]
                                && nIndex == ITEM_PROTION_INDEX_TICKET) {
                            if (n != 0) {
                                m = Item.Item_AddExist(n, nType,
                                        ITEM_PROTION_INDEX_GIFT, curItemPurchaseNum);
                            }
                            if (m < 3) {
                                Item.Item_AddNew(n, nType,
                                        ITEM_PROTION_INDEX_GIFT, curItemPurchaseNum, 0);
                            }
                        }
                        // Ely is deducted only for purchases checked locally.
                        if (!isCashItem) {
                            Status.m_nEly -= (curItemPurchaseNum * curItemUnitPrice);
                        }
                        // store normal items
                        ServerManager.sendMessage_RecordNormalItem(nType,
                                nIndex, curItemPurchaseNum);
                    }
                    // Every successful purchase except goods id 3 ends here with text 28 and a
                    // save.
                    popupMSG = cGame.s_Text[28];
                    Util.Util_SaveData();
                }
            } else if (feedback == -106112 || feedback == -106113
                    || feedback == -106114) {
                // Error codes map to texts as in updateCashItem, without its -2 case.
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
    }

    /**
     * Grants one item at ITEM_PROTION_INDEX_TICKET (type 4, category 1) without charging, using
     * the same room checks as pay, then one each of four companion items: type 4 index 38, type 0
     * index 31, and type 4 indexes 40 and 42. The message and save at the end are reached only
     * when the room checks pass.
     */
    public static void buyLataleTicket() {
        int n = 0;
        int m = 0;
        int nType = ITEM_TYPE[ITEM_PORTION];
        int nIndex = ITEM_PROTION_INDEX_TICKET;
        int nNum = 1;
        // Type 4 always falls in category 1 here, so the stack check below always runs.
        if (nType <= 5) {
            // normal items
            n = 1;
        }
        // check exist
        if (n != 0) {
            m = Item.Item_CheckExist(n, nType, nIndex, nNum);
            if (m != 0xFE && m != 0xFF) {
                popupMSG = cGame.s_Text[22] + m + cGame.s_Text[23];
                return;
            }
        }

        if (n == 0 || m == 0xFF) {
            if (!Item.Item_CheckNew(n)) {
                popupMSG = cGame.s_Text[24];
                return;
            }
            if (Item.checkTicketExist(curItemType, curItemIndex)) {
                popupMSG = cGame.s_Text[2509];
                return;
            }
        }
        // add exist
        if (n != 0) {
            // Same add order as pay: top up an existing stack, then add a new entry when the
            // result is below 3.
            m = Item.Item_AddExist(n, nType, nIndex, nNum);
        }
        // add new
        if (m < 3) {
            m = Item.Item_AddNew(n, nType, nIndex, nNum, 0);
        }
        // extra items that come with the ticket
        if (nType == 4 && nIndex == 33) {
            // Each companion item uses the same top-up-then-add pair; the type 0 item is passed
            // category 0.
            if (n != 0) {
                m = Item.Item_AddExist(n, nType, 38, 1);
            }
            if (m < 3) {
                m = Item.Item_AddNew(n, nType, 38, 1, 0);
            }
            if (n != 0) {
                m = Item.Item_AddExist(0, 0, 31, 1);
            }
            if (m < 3) {
                m = Item.Item_AddNew(0, 0, 31, 1, 0);
            }
            if (n != 0) {
                m = Item.Item_AddExist(1, 4, 40, 1);
            }
            if (m < 3) {
                m = Item.Item_AddNew(1, 4, 40, 1, 0);
            }
            if (n != 0) {
                m = Item.Item_AddExist(1, 4, 42, 1);
            }
            if (m < 3) {
                Item.Item_AddNew(1, 4, 42, 1, 0);
            }
        }

        // The message is set to text 28 and the data saved on every path that reaches here.
        popupMSG = cGame.s_Text[28];
        Util.Util_SaveData();

    }

    /**
     * Grants the upgrade gift for the player's ten-level tier once per tier. cGame.m_nOption[63]
     * holds the lowest tier still claimable; a tier below it, or one beyond the table, shows text
     * 33 instead.
     */
    private static void updateGift() {
        // The tier is the character level divided by 10, e.g. level 34 gives tier 3.
        int level = cGame.m_pStatus.m_nLevel / 10;
        // With m_nOption[63] = 4 (tier 3 already claimed), level 39 gives tier 3 and is refused,
        // while level 41 gives tier 4 and earns giftCash[4] = 20000 Ely.
        if (level >= giftCash.length || level <= cGame.m_nOption[63] - 1) {
            popupMSG = cGame.s_Text[33];

        } else {
            Status.m_nEly += giftCash[level];
            // The message embeds the Ely and experience amounts, each wrapped in backslash-2 and
            // backslash-0 markers; the experience figure shown is doubled while
            // Item.isUseDoubleEXP is set.
            popupMSG = cGame.s_Text[30] + "\\2" + giftCash[level]
                    + "\\0" + cGame.s_Text[31] + "\\2"
                    + ((Item.isUseDoubleEXP ? 2 : 1) * giftExp[level])
                    + "\\0";
            if (cGame.m_pStatus.Status_getExp(giftExp[level])) {
            }
            // Storing level + 1 blocks a second claim of this tier and of every lower tier; the
            // byte cast holds because level stays below 9 on this branch.
            cGame.m_nOption[63] = (byte) (level + 1);
            Util.Util_SaveData();
        }
    }
}
