/*
 * Runs a shop screen with six tabs: tabs 0–4 page through item lists five rows at a time, and tab
 * 5 shows fixed offers and level-based gold packs. All state is static and shared: init builds the
 * animators, page indexes and icon slots, and load then builds the item tables and picks the
 * starting tab, so init must run before load. handleInput turns action ids into tab switches,
 * paging, row selection and purchase steps. render draws the current tab and an overlay chosen by
 * state. buySelected, loadOrder, refreshList and claimReward carry out purchases and leave their
 * outcome in message, which state 2 displays.
 */
package com.belromex.game.latale.small;

import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belromex.game.latale.R;

public final class ShopScreen
{

    /**
     * Sixteen animators that init cuts from one sprite set; render draws indexes 10–15 down the
     * tab column and uses the others for balance, offer and header art.
     */
    public static Animator sprites[];
    /**
     * One row array per tab; load fills rows 0–4 and leaves row 5 null, and every list path is
     * guarded to tabs 0–4, so row 5 is never read.
     */
    public static Item itemTable[][];

    /**
     * Read once, when the class is initialised, from MainActivity.resources, so it holds whatever
     * that field held at that moment.
     */
    private static Resources resources = MainActivity.resources;
    /**
     * Five icon slots, one per visible row; loadPage refills them for the current page, and
     * selectItem copies the chosen row's slot into selectedIcon.
     */
    public static BitmapImage2 icons[];
    /**
     * Icons of the items granted by loadOrder or refreshList; render shows them in state 2 while
     * listReady holds, up to the first null slot.
     */
    public static BitmapImage2 detailIcons[] = new BitmapImage2[5];
    /**
     * Overlay mode: 0 is the list, 1 the quantity dialog, 2 the result message, 3 the offer
     * confirmation and 4 a second confirmation; setMode keeps it in step with the controller
     * screen.
     */
    private static int state;
    private static boolean wideLayout;
    /**
     * Tab shown, 0 to 5; tabs 3 and 4 sit in swapped positions in the tab column (see rowOffset in
     * render).
     */
    private static int currentTab = 0;
    private static int unusedCount = 0;
    /**
     * True once a list of granted items is built; it picks screen 50 over 39 in setMode and the
     * icon-list layout in render, and action 130 clears it.
     */
    public static boolean listReady;
    /**
     * Refreshed from GameScreen.centerX2 and centerY2 on every render call, so it only matches the
     * screen after the first frame.
     */
    public static int centerX;
    public static int centerY;
    /**
     * Which tab-5 offer is open (0, 1 or 2), or -1 after selectTab; it indexes costLimits, picks
     * the art and text in state 3, and is passed to Item2.getCashItem.
     */
    public static int subIndex;
    private static int textGravity = 0;
    /**
     * Flat row index in itemTable[tabIndex] (page * 5 + row); for tab-5 offers it is set to
     * subIndex + 1, so discountType can recognise offer 2 as slot 3.
     */
    public static int slotIndex;
    public static CanvasPainter canvas;
    /**
     * Null until the first successful selectItem; render guards the state-1 dialog body on it.
     */
    private static Item selectedItem;
    private static BitmapImage2 selectedIcon;
    /**
     * Current page per tab, all 0 after init; paging wraps at both ends.
     */
    public static int pageIndexes[];
    private static int defaultMode = 1;
    private static int titleGravity = 17;
    private static int rowOffset = 0;
    /**
     * Item id passed to Item2 calls: the flat row index, except on tab 4 where it is mapped
     * through ITEM_IDS.
     */
    public static int itemId;
    /**
     * Between 1 and 99 while the dialog is open; the plus and minus actions wrap at the ends.
     */
    public static int quantity;
    public static int unitPrice;
    public static int tabIndex;
    public static String message;
    /**
     * Gold deducted by loadOrder for tab-5 offers 0 and 1, indexed by subIndex.
     */
    private static int costLimits[] = {
        100000, 200000, 0
    };
    /**
     * Outcome code of the last purchase: 0 succeeds, 100 means not enough gold in
     * PlayerStats.tempCount, and other values come from Bulletin.saveBalance.
     */
    private static int purchaseResult;
    /**
     * CATEGORY_IDS entry of the selected tab, written by selectItem before its bounds check.
     */
    public static int category;
    /**
     * Gold for each tab-5 level pack; the pack index is the player level divided by 10, so levels
     * 0–89 reach the nine entries.
     */
    public static final int GOLD_PACKS[] = {
        100, 1000, 5000, 10000, 20000, 40000, 80000, 140000, 220000
    };
    /**
     * Price per pack, passed to inventory.advanceTurn and shown in the message, where the shown
     * figure is doubled when Item2.isUseDoubleEXP is set.
     */
    public static final int GOLD_PRICES[] = {
        100, 200, 800, 1800, 4500, 10000, 20000, 40000, 65000
    };
    /**
     * Maps a tab-4 row to an item id: rows 0 and 1 are both 47, and rows 2–11 follow the npcTable
     * indices load copies (30–38, then 41).
     */
    public static final int ITEM_IDS[] = {
        47, 47, 30, 31, 32, 33, 34, 35, 36, 37,
        38, 41
    };
    /**
     * Category id per tab; tab 2 uses 3, tab 3 uses 11, tab 4 uses 4 and tab 5 uses 12, which
     * decides storage kind and special cases in buySelected.
     */
    public static final int CATEGORY_IDS[] = {
        0, 1, 3, 11, 4, 12
    };

    public static void load()
    {
        // Six rows to match the tab count; row 5 is never assigned.
        itemTable = new Item[6][];
        itemTable[0] = new Item[60];
        // Copies the first 60 arm items, so GameScreen.armItems must hold at least 60 entries or
        // arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(GameScreen.armItems, 0, itemTable[0], 0, 60);
        // Rows 1–3 share the GameScreen arrays rather than copying them, so changes to those
        // entries show up here as well.
        itemTable[1] = GameScreen.shieldItems;
        itemTable[2] = GameScreen.questTable;
        itemTable[3] = GameScreen.etcItems;
        itemTable[4] = new Item[ITEM_IDS.length];
        int n = 2;
        // n starts at 2 because rows 0 and 1 are built by hand below; skipping 39, 40, 42 and 43
        // keeps ten of the fourteen indices, filling rows 2–11 in the same order as
        // ITEM_IDS[2..11].
        for(int i = 30; i < 44; i++)
            if(i != 39 && i != 40 && i != 42 && i != 43)
            {
                itemTable[4][n] = GameScreen.npcTable[i];
                n++;
            }

        // Two hand-built rows of type 1 priced 20; m_nType 1 sends discounted purchases of them
        // through Bulletin.saveBalance in buySelected.
        itemTable[4][0] = new Item();
        itemTable[4][0].m_nType = 1;
        itemTable[4][0].m_nNum = 0;
        itemTable[4][0].m_nPrice = 20;
        itemTable[4][0].name = GameScreen.itemNames[2497];
        itemTable[4][0].help = GameScreen.itemNames[2498];
        itemTable[4][1] = new Item();
        itemTable[4][1].m_nType = 1;
        itemTable[4][1].m_nNum = 0;
        itemTable[4][1].m_nPrice = 20;
        itemTable[4][1].name = GameScreen.itemNames[2499];
        itemTable[4][1].help = GameScreen.itemNames[2500];
        LoginManager.onTick();
        // Opens on tab 4 when GameScreen.hasUnlock is set and on the fixed-offer tab 5 otherwise;
        // handleInput clears hasUnlock on one exit path.
        if(GameScreen.hasUnlock)
            selectTab(4);
        else
            selectTab(5);
    }

    public static void selectTab(int i)
    {
        // Drops any open offer, so render state 3 and loadOrder do not reuse a previous subIndex.
        subIndex = -1;
        currentTab = i;
        // Only list tabs reload icons; tab 5 keeps whatever icons the last list page left.
        if(currentTab == 0 || currentTab == 1 || currentTab == 2 || currentTab == 3 || currentTab == 4)
            loadPage(pageIndexes[currentTab]);
        // Always returns to the list overlay, so switching tabs closes any dialog.
        setMode(0);
    }

    private static void setMode(int i)
    {
        state = i;
        // Screen ids here match the touch-region sets built in init; 63 is kept for states 5 and
        // 6, and any state outside 0–3 that is not 5 or 6 maps to 0.
        int j = 63;
        if(state == 0)
        {
            if(currentTab == 5)
                j = 32;
            else
                j = 30;
        } else
        if(state == 1)
        {
            // Tabs 3 and 4 get screen 49, which adds the quantity minus and plus regions beside
            // the arrows render draws for those tabs.
            if(currentTab == 4 || currentTab == 3)
            {
                wideLayout = true;
                j = 49;
            } else
            {
                wideLayout = false;
                j = 31;
            }
        } else
        if(state == 2)
            j = !listReady ? 39 : 50;
        else
        if(state == 3)
            j = 56;
        else
        if(state != 5 && state != 6)
            j = 0;
        GameController.switchScreen(j);
    }

    public static void selectItem(int i, int j, int k)
    {
        // Set before the bounds check below, so an empty row still updates category even though
        // nothing else changes.
        category = CATEGORY_IDS[i];

        // Flat index into the tab's table; page 2, row 3 gives 2 * 5 + 3 = 13.
        int l = j * 5 + k;
        // A row past the end of the table is ignored and the previous selection stays as it was.
        if(l < itemTable[i].length)
        {
            tabIndex = i;
            slotIndex = l;
            selectedItem = itemTable[i][l];
            // Tab 4 rows map through ITEM_IDS, so row 5 becomes item 33; other tabs use the flat
            // row index as the id.
            if(i == 4)
                itemId = ITEM_IDS[l];
            else
                itemId = l;
           // The row's icon slot was filled by loadPage for the same page, because page and row
           // come from pageIndexes[currentTab].
           selectedIcon = icons[k];
           int j1 = selectedItem.m_nPrice;
           // Each new selection starts at quantity 1 with the row's own price, then opens the
           // quantity dialog.
           quantity = 1;
           unitPrice = selectedItem.m_nPrice;
           setMode(1);
        }
    }

    public static void handleInput()
    {
        // Action 139 leaves the shop; the target depends on whether gameState is active and on
        // hasUnlock.
        if(GameController.isSpecialAction(139))
        {
            if(!GameScreen.gameState.active)
            {
                GameScreen.gameState.mode = 0;
                GameScreen.gameState.reset();
                GameScreen.gameState.setFrame(0);
                GameScreen.gameState.actionDone = true;
                GameScreen.gameState.phase = 0;
                GameController.switchScreen(4);
            } else
            if(GameScreen.hasUnlock)
            {
                GameScreen.paused = false;
                GameScreen.gameState.slot = 0;
                GameScreen.gameState.subState = 0;
                GameScreen.switchState(9);

                // Cleared so the next load opens on tab 5 instead of tab 4.
                GameScreen.hasUnlock = false;
            } else
            {
                GameScreen.paused = false;
                GameScreen.gameState.slot = 0;
                GameScreen.gameState.subState = 0;
                GameScreen.switchState(6);
            }
        } else
        if(GameController.isSpecialAction(118))
            selectTab(0);
        else
        if(GameController.isSpecialAction(119))
            selectTab(1);
        else
        if(GameController.isSpecialAction(120))
            selectTab(2);
        else
        if(GameController.isSpecialAction(121))
            selectTab(4);
        else
        if(GameController.isSpecialAction(122))
            selectTab(3);
        else
        if(GameController.isSpecialAction(123))
            selectTab(5);
        else
        if(GameController.isSpecialAction(138))
            checkNetwork();
        else
        {
            if(currentTab == 5)
            {
                if(GameController.isSpecialAction(133))
                {
                    // Pack index is level / 10; level 37 gives index 3, adding 10000 gold at price
                    // 1800. The index must be at least saveData[63], which stores the last claimed
                    // index plus one, so each index pays out at most once and indices below a
                    // claimed one are closed.
                    int i = GameScreen.inventory.level / 10;
                    if(i < GOLD_PACKS.length && i > GameScreen.saveData[63] - 1)
                    {
                        PlayerStats.tempCount += GOLD_PACKS[i];
                        message = GameScreen.itemNames[30] + "\\2" + 
                            GOLD_PACKS[i] + "\\0" + GameScreen.itemNames[31] + 
                            "\\2" + (Item2.isUseDoubleEXP ? 2 : 1) * GOLD_PRICES[i] + "\\0";
                        GameScreen.inventory.advanceTurn(GOLD_PRICES[i]);
                        // Stored as claimed index + 1; the largest value is 9, which fits in a
                        // byte.
                        GameScreen.saveData[63] = (byte)(i + 1);
                        // Persists the claim at once so it survives a restart.
                        GameDataFiles.saveConfig();
                    } else
                    {
                        message = GameScreen.itemNames[33];
                    }
                    // Shows the grant or refusal message; returning stops the state checks below
                    // from reacting to the same frame.
                    setMode(2);
                    return;
                }
                if(GameController.isSpecialAction(134))
                {
                    return;
                }
                // Each offer sets subIndex, opens state 3, then sets slotIndex to subIndex + 1;
                // offer 2 becomes slot 3, which discountType marks with type 4, so loadOrder
                // charges it through Bulletin.saveBalance and unitPrice is left alone for it.
                if(GameController.isSpecialAction(135)) {
                    subIndex = 0;
                    slotIndex = 0;
                    setMode(3);
                    tabIndex = 5;
                    slotIndex = 1;
                    unitPrice = 200;
                    return;
                }
                if(GameController.isSpecialAction(136)) {
                    subIndex = 1;
                    slotIndex = 1;
                    setMode(3);
                    tabIndex = 5;
                    slotIndex = 2;
                    unitPrice = 200;
                    return;
                }
                if(GameController.isSpecialAction(137)) {
                    subIndex = 2;
                    slotIndex = 2;
                    setMode(3);
                    tabIndex = 5;
                    slotIndex = 3;
                    return;
                }
            } else
            if(currentTab == 0 || currentTab == 1 || currentTab == 2 || currentTab == 3 || currentTab == 4)
            {
                // Previous page with wrap-around: the last page index is ceil(length / 5) - 1, so
                // a 12-row table has pages 0–2 and page 0 steps back to 2.
                if(GameController.isSpecialAction(128))
                {
                    pageIndexes[currentTab]--;
                    int j = ShopScreen.itemTable[currentTab].length % 5 == 0 ? ShopScreen.itemTable[currentTab].length / 5 - 1 : ShopScreen.itemTable[currentTab].length / 5;
                    if(pageIndexes[currentTab] < 0)
                        pageIndexes[currentTab] = j;
                    loadPage(pageIndexes[currentTab]);
                    return;
                }
                if(GameController.isSpecialAction(129))
                {
                    nextPage();
                    return;
                }
                // Actions 124–127 and 148 select rows 0–4 of the current page; selectItem ignores
                // rows past the table end.
                if(GameController.isSpecialAction(124))
                {
                    selectItem(currentTab, pageIndexes[currentTab], 0);
                    return;
                }
                if(GameController.isSpecialAction(125))
                {
                    selectItem(currentTab, pageIndexes[currentTab], 1);
                    return;
                }
                if(GameController.isSpecialAction(126))
                {
                    selectItem(currentTab, pageIndexes[currentTab], 2);
                    return;
                }
                if(GameController.isSpecialAction(127))
                {
                    selectItem(currentTab, pageIndexes[currentTab], 3);
                    return;
                }
                if(GameController.isSpecialAction(148))
                {
                    selectItem(currentTab, pageIndexes[currentTab], 4);
                    return;
                }
            }
            // The overlay checks below run on any tab once none of the tab-specific actions above
            // has fired.
            if(state == 1)
            {
                if(GameController.isSpecialAction(104))
                {
                    setMode(0);
                } else
                if(GameController.isSpecialAction(103))
                {
                    // Discount type 3 first asks for a second confirmation in state 4; every other
                    // case, discounted or not, buys at once.
                    int k = discountType(tabIndex, slotIndex);
                    if(k > 0)
                    {
                        if(k == 3)
                        {
                            GameController.switchScreen(56);
                            setMode(4);
                        } else
                        {
                            // Handler messages 9 and 10 bracket every purchase call, both here and
                            // in state 4 and in loadOrder.
                            MainActivity.instance.handler.sendEmptyMessage(9);
                            buySelected();
                            MainActivity.instance.handler.sendEmptyMessage(10);
                            setMode(2);
                        }
                    } else
                    {
                        MainActivity.instance.handler.sendEmptyMessage(9);
                        buySelected();
                        MainActivity.instance.handler.sendEmptyMessage(10);
                        setMode(2);
                    }
                } else
                if(GameController.isSpecialAction(132))
                {
                    // Quantity wraps: 99 + 1 becomes 1 and 1 - 1 becomes 99.
                    quantity++;
                    if(quantity > 99)
                        quantity = 1;
                } else
                if(GameController.isSpecialAction(131))
                {
                    quantity--;
                    if(quantity <= 0)
                        quantity = 99;
                }
            } else
            if(state == 2)
            {
                // Closing the result returns to the list and drops the granted-item icons and
                // listReady, so the next result starts without the old list.
                if(GameController.isSpecialAction(130))
                {
                    setMode(0);
                    for(int l = 0; l < 5; l++)
                        if(detailIcons[l] != null)
                            detailIcons[l] = null;

                    listReady = false;
                }
            } else
            if(state == 3)
            {
                // Confirming an offer runs loadOrder, which always ends in state 2; going back
                // returns to the list.
                if(GameController.isSpecialAction(103)) {
                    loadOrder();
                }
                else if(GameController.isSpecialAction(104))
                    setMode(0);
            } else
            if(state == 4)
            {
                if(GameController.isSpecialAction(103))
                {
                    MainActivity.instance.handler.sendEmptyMessage(9);
                    buySelected();
                    MainActivity.instance.handler.sendEmptyMessage(10);
                    setMode(2);
                } else
                if(GameController.isSpecialAction(104))
                {
                    setMode(0);
                }
            }
        }
    }

    private static int discountType(int i, int j)
    {
        // Returns -1 for plain gold items; tab 4 rows 0, 1 and 5 give types 1, 3 and 2, and tab 5
        // slot 3 gives type 4. The row indices are flat, not per page.
        int k = -1;
        if(i == 4)
            switch(j)
            {
            case 0: // '\0'
                k = 1;
                break;

            case 1: // '\001'
                k = 3;
                break;

            case 5: // '\005'
                k = 2;
                break;
            }
        else
        if(i == 5)
            switch(j)
            {
            case 3: // '\003'
                k = 4;
                break;
            }
        return k;
    }

    private static int discountRate(int i)
    {
        // Maps a discount type to its shown cost: types 1–3 cost 200 and type 4 costs 600; any
        // other value gives -1.
        int j = -1;
        switch(i)
        {
        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
            j = 200;
            break;

        case 4: // '\004'
            j = 600;
            break;
        }
        return j;
    }

    public static void init()
    {
        // Six entries, one per tab, so tab 5 also has a page index though it is never paged.
        pageIndexes = new int[6];
        icons = new BitmapImage2[5];
        sprites = new Animator[16];
        // All sixteen animators read from one sprite set; the extra boolean arguments differ per
        // index.
        SpriteSet2 spr = new SpriteSet2("meanux2_small.anm");
        sprites[0] = new Animator(spr, 0);
        sprites[1] = new Animator(spr, 1, true, false);
        sprites[2] = new Animator(spr, 2, true, false);
        sprites[3] = new Animator(spr, 3, true, false);
        sprites[4] = new Animator(spr, 4);
        sprites[5] = new Animator(spr, 5, false, true);
        sprites[6] = new Animator(spr, 6);
        sprites[7] = new Animator(spr, 7);
        sprites[8] = new Animator(spr, 8, true, false);
        sprites[9] = new Animator(spr, 9, true, false);
        sprites[10] = new Animator(spr, 10);
        sprites[11] = new Animator(spr, 11);
        sprites[12] = new Animator(spr, 12);
        sprites[13] = new Animator(spr, 13);
        sprites[14] = new Animator(spr, 14);
        sprites[15] = new Animator(spr, 15);
        GameSprite map[];
        // Each new Screen(id) is followed by GameSprite entries whose first argument is an action
        // id checked in handleInput, then offsets from the screen centre and a width and height.
        new Screen(30);
        map = (new GameSprite[] {
                new GameSprite(139, GameScreen.centerX2 + 182, GameScreen.centerY2 + 105, 59, 57), new GameSprite(118, GameScreen.centerX2 - 178, GameScreen.centerY2 - 88, 82, 39), new GameSprite(119, GameScreen.centerX2 - 178, GameScreen.centerY2 - 50, 82, 39), new GameSprite(120, GameScreen.centerX2 - 178, GameScreen.centerY2 - 14, 82, 39), new GameSprite(121, GameScreen.centerX2 - 178, GameScreen.centerY2 + 24, 82, 39), new GameSprite(122, GameScreen.centerX2 - 178, GameScreen.centerY2 + 60, 82, 39), new GameSprite(123, GameScreen.centerX2 - 178, GameScreen.centerY2 + 96, 82, 39), new GameSprite(124, GameScreen.centerX2 - 93, GameScreen.centerY2 - 39, 256, 29), new GameSprite(125, GameScreen.centerX2 - 93, GameScreen.centerY2 - 39 + 33, 256, 29), new GameSprite(126, GameScreen.centerX2 - 93, GameScreen.centerY2 - 39 + 66, 256, 29), new GameSprite(127, GameScreen.centerX2 - 93, GameScreen.centerY2 - 39 + 99, 256, 29), new GameSprite(148, GameScreen.centerX2 - 93, GameScreen.centerY2 - 39 + 132, 256, 29), new GameSprite(128, GameScreen.centerX2 + 165, GameScreen.centerY2 - 66, 77, 45), new GameSprite(129, GameScreen.centerX2 + 165, GameScreen.centerY2 + 31, 77, 45), new GameSprite(138, GameScreen.centerX2 + 90, GameScreen.centerY2 - 136, 107, 46)
        });
        // The tab-5 set swaps the row and paging regions for offer regions 133–137.
        new Screen(32);
        map = (new GameSprite[] {
                new GameSprite(139, GameScreen.centerX2 + 182, GameScreen.centerY2 + 105, 59, 57), new GameSprite(118, GameScreen.centerX2 - 178, GameScreen.centerY2 - 88, 82, 39), new GameSprite(119, GameScreen.centerX2 - 178, GameScreen.centerY2 - 50, 82, 39), new GameSprite(120, GameScreen.centerX2 - 178, GameScreen.centerY2 - 14, 82, 39), new GameSprite(121, GameScreen.centerX2 - 178, GameScreen.centerY2 + 24, 82, 39), new GameSprite(122, GameScreen.centerX2 - 178, GameScreen.centerY2 + 60, 82, 39), new GameSprite(123, GameScreen.centerX2 - 178, GameScreen.centerY2 + 96, 82, 39), new GameSprite(133, GameScreen.centerX2 - 87, GameScreen.centerY2 - 88, 125, 55), new GameSprite(134, GameScreen.centerX2 + 38, GameScreen.centerY2 - 88, 127, 54), new GameSprite(135, GameScreen.centerX2 - 89, GameScreen.centerY2 + 76, 110, 58), new GameSprite(136, GameScreen.centerX2 + 43, GameScreen.centerY2 + 76, 110, 58), new GameSprite(137, GameScreen.centerX2 - 22, GameScreen.centerY2 + 8, 141, 66), new GameSprite(138, GameScreen.centerX2 + 90, GameScreen.centerY2 - 136, 107, 46)
        });
        new Screen(31);
        map = (new GameSprite[] {
                new GameSprite(103, GameScreen.centerX2 - 126, GameScreen.centerY2 + 103, 67, 36), new GameSprite(104, GameScreen.centerX2 + 62, GameScreen.centerY2 + 103, 67, 36)
        });
        // Same two buttons as screen 31 but 21 pixels higher, matching where render draws them in
        // states 3 and 4.
        new Screen(56);
        map = (new GameSprite[] {
                new GameSprite(103, GameScreen.centerX2 - 126, GameScreen.centerY2 + 103 - 21, 67, 36), new GameSprite(104, GameScreen.centerX2 + 62, GameScreen.centerY2 + 103 - 21, 67, 36)
        });
        new Screen(39);
        map = new GameSprite[] {
                new GameSprite(130, GameScreen.centerX2 + 62, GameScreen.centerY2 + 84, 67, 36)
        };
        new Screen(50);
        map = new GameSprite[] {
                new GameSprite(130, GameScreen.centerX2 - 126, GameScreen.centerY2 + 84, 67, 36)
        };
        // Adds the minus (131) and plus (132) quantity regions, placed over the arrow triangles
        // render draws at centerX - 11 and centerX + 80.
        new Screen(49);
        map = (new GameSprite[] {
                new GameSprite(103, GameScreen.centerX2 - 126, GameScreen.centerY2 + 103, 67, 36), new GameSprite(104, GameScreen.centerX2 + 62, GameScreen.centerY2 + 103, 67, 36), new GameSprite(131, GameScreen.centerX2 - 26, GameScreen.centerY2 - 73, 41, 41), new GameSprite(132, GameScreen.centerX2 + 71, GameScreen.centerY2 - 73, 41, 41)
        });
        new Screen(63);
        map = (new GameSprite[] {
                new GameSprite(152, GameScreen.centerX2 - 126, GameScreen.centerY2 + 103 - 21, 67, 36), new GameSprite(153, GameScreen.centerX2 + 62, GameScreen.centerY2 + 103 - 21, 67, 36)
        });
        // Sets up tab 0 with its icons; load later switches to tab 4 or 5.
        currentTab = 0;
        loadPage(pageIndexes[currentTab]);
        setMode(0);
    }

    public static void nextPage()
    {
        pageIndexes[currentTab]++;
        int i;
        // Last valid page index: a 60-row table gives 11 and a 12-row table gives 2; going past it
        // wraps to page 0.
        i=itemTable[currentTab].length % 5 == 0 ? itemTable[currentTab].length / 5 - 1 : itemTable[currentTab].length / 5;
        if(pageIndexes[currentTab] > i)
            pageIndexes[currentTab] = 0;
        loadPage(pageIndexes[currentTab]);
    }

    private static void loadPage(int i)
    {
        // j is the flat index of the page's first row, e.g. page 3 starts at row 15.
        int j = i * 5;
        int k = CATEGORY_IDS[currentTab];
        for(int l = 0; l < 5; l++)
        {
            int i1 = l + j;
            // For category 4, flat rows 0 and 1 load icons 47 and 48, and later rows use ITEM_IDS;
            // rows past ITEM_IDS are skipped and keep the old icon, which drawItemRows never
            // reaches because it stops at the table length.
            if(k == 4)
            {
               if(i1 == 0)
                    i1 = 47;
                else if(i1 == 1)
                    i1 = 48;
                else
                {
                    if(i1 >= ITEM_IDS.length)
                        continue;
                    i1 = ITEM_IDS[i1];
                }
            }
            // Other categories load when Item2.images has no table for the category yet or the id
            // fits in it; category 3 loads only ids below 44. Skipped slots keep their previous
            // icon.
            if((k != 3 && (Item2.images[k] == null || i1 < Item2.images[k].length)) || (k == 3 && i1 < 44))
                icons[l] = Item2.loadIcon(k, i1);
        }

    }

    private static void drawItemRows(int i, int j, int k)
    {
        // k is the page's first flat row; the loop stops at the table end, so the last page of a
        // 12-row table draws only rows 10 and 11.
        for(int l = 0; l < 5 && l + k < ShopScreen.itemTable[currentTab].length; l++)
        {
            GameScreen.canvas.setRgb(238, 255, 213);
            GameScreen.canvas.drawRect(i - 89 - 4, j - 37 + l * 33, 256, 28);
            Item item = ShopScreen.itemTable[currentTab][l + k];
            // Discount rows show the discountRate figure with one suffix and plain rows show
            // m_nPrice with another; both draw in the right-hand column.
            int i1 = discountType(currentTab, l + k);
            GameScreen.paintImage(icons[l], i - 89, j - 29 + l * 33, 0);
            GameScreen.paintTextStyled((new StringBuilder()).append("").append(item.name).toString(), i - 89 + 52, j - 25 + l * 33, textGravity, GameScreen.textColor, 0);
            // Tabs 2 and 4 omit the middle column, matching render, which draws no middle header
            // for those tabs.
            if(currentTab != 4 && currentTab != 2)
                GameScreen.paintTextStyled((new StringBuilder()).append("").append(item.m_nNum).toString(), i + 38, j - 25 + l * 33, textGravity, GameScreen.textColor, 0);
            if(i1 > 0)
                GameScreen.paintTextStyled((new StringBuilder()).append("").append(discountRate(i1)).append("\u70B9\u5238").toString(), i + 92, j - 25 + l * 33, textGravity, GameScreen.textColor, 0);
            else
                GameScreen.paintTextStyled((new StringBuilder()).append("").append(item.m_nPrice).append("\u91D1\u5E01").toString(), i + 92, j - 25 + l * 33, textGravity, GameScreen.textColor, 0);
        }

    }

    public static void render(CanvasPainter g2)
    {
        canvas = g2;
        int i = GameScreen.centerX2;
        int j = GameScreen.centerY2;
        // While LoginManager.step is 2, 5 or 4, each frame calls requestLogin again and shows
        // message 9 or 6 in the result overlay.
        if(LoginManager.step == 2 || LoginManager.step == 5)
        {
            LoginManager.requestLogin();
            message = GameScreen.itemNames[9];
            setMode(2);
        } else
        if(LoginManager.step == 4)
        {
            LoginManager.requestLogin();
            message = GameScreen.itemNames[6];
            setMode(2);
        }
        centerX = GameScreen.centerX2;
        centerY = GameScreen.centerY2;
        i = centerX;
        j = centerY;
        // Draws the outer frame, all six tab sprites, then a translucent black layer over them, so
        // only the active tab redrawn below shows at full strength.
        g2.setRgb(205, 242, 90);
        g2.drawRect(i - 205, j - 134, 411, 268);
        g2.setRgb(0, 0, 0);
        g2.drawRect((i - 205) + 4, (j - 134) + 4, 403, 260);
        sprites[10].draw(g2, centerX - 176, centerY - 81);
        sprites[11].draw(g2, centerX - 176, (centerY - 81) + 36);
        sprites[13].draw(g2, centerX - 176, (centerY - 81) + 72);
        sprites[14].draw(g2, centerX - 176, (centerY - 81) + 108);
        sprites[12].draw(g2, centerX - 176, (centerY - 81) + 144);
        sprites[15].draw(g2, centerX - 176, (centerY - 81) + 180);
        g2.setArgb(98, 0, 0, 0);
        g2.drawRect((i - 205) + 4, (j - 134) + 4, 403, 260);
        // Row of the active tab in the tab column; tabs 3 and 4 swap places, and any other value
        // leaves rowOffset as it was.
        switch(currentTab)
        {
        default:
            break;

        case 0: // '\0'
            rowOffset = 0;
            break;

        case 1: // '\001'
            rowOffset = 1;
            break;

        case 2: // '\002'
            rowOffset = 2;
            break;

        case 4: // '\004'
            rowOffset = 3;
            break;

        case 3: // '\003'
            rowOffset = 4;
            break;

        case 5: // '\005'
            rowOffset = 5;
            break;
        }
        int k = centerX - 180;
        // Top of the highlighted tab box: rows are 36 pixels apart, so tab 4 (row 3) sits at
        // centerY - 89 + 108.
        int l = (centerY - 89) + rowOffset * 36;
        centerX = GameScreen.centerX2;
        centerY = GameScreen.centerY2;
        g2.setRgb(123, 153, 49);
        g2.drawRect(k, l, 87, 40);
        g2.setRgb(213, 246, 98);
        g2.drawRect(k + 4, l + 4, 79, 32);
        g2.setRgb(123, 153, 49);
        g2.drawRect((k + 87) - 4, centerY - 89, 264, 220);
        g2.setRgb(213, 246, 98);
        g2.drawRect(k + 87, (centerY - 89) + 4, 256, 212);
        g2.setRgb(213, 246, 98);
        // A 4-pixel strip in the panel colour joins the highlighted tab box to the list panel.
        g2.drawRect((k + 87) - 4, l + 4, 4, 32);
        int i2;
        int k2;
        // Each case redraws its tab sprite above the shade and shows a balance: tabs 0–3 show
        // PlayerStats.tempCount, and tabs 4 and 5 show LoginManager.loadBalance.
        switch(currentTab)
        {

        case 0: // '\0'
            sprites[10].draw(g2, centerX - 176, centerY - 81);
            sprites[6].draw(g2, centerX - 107, centerY - 124);
            GameScreen.paintTextStyled((new StringBuilder()).append(PlayerStats.tempCount).append("").toString(), (centerX - 107) + 55, (centerY - 124) + 7, textGravity, GameScreen.godModeColor, 1);
            i2 = centerX - 72;
            k2 = centerY - 71;
            g2.setRgb(123, 153, 49);
            g2.drawRoundRect(i2, k2, 228, 30);
            GameScreen.paintTextStyled("\u540D\u79F0", centerX - 61, centerY - 56, textGravity, GameScreen.textColor, 1);
            GameScreen.paintTextStyled("\u7B49\u7EA7", centerX + 26, centerY - 56, textGravity, GameScreen.textColor, 1);
            GameScreen.paintTextStyled("\u91D1\u5E01", centerX + 106, centerY - 56, textGravity, GameScreen.textColor, 1);
            GameScreen.drawReturnText(centerX + 206, centerY + 131);
            break;

        case 1: // '\001'
            sprites[11].draw(g2, centerX - 176, (centerY - 81) + 36);
            sprites[6].draw(g2, centerX - 107, centerY - 124);
            GameScreen.paintTextStyled((new StringBuilder()).append(PlayerStats.tempCount).append("").toString(), (centerX - 107) + 55, (centerY - 124) + 7, textGravity, GameScreen.godModeColor, 1);
            i2 = centerX - 72;
            k2 = centerY - 71;
            g2.setRgb(123, 153, 49);
            g2.drawRoundRect(i2, k2, 228, 30);
            GameScreen.paintTextStyled("\u540D\u79F0", centerX - 61, centerY - 56, textGravity, GameScreen.textColor, 1);
            GameScreen.paintTextStyled("\u7B49\u7EA7", centerX + 26, centerY - 56, textGravity, GameScreen.textColor, 1);
            GameScreen.paintTextStyled("\u91D1\u5E01", centerX + 106, centerY - 56, textGravity, GameScreen.textColor, 1);
            GameScreen.drawReturnText(centerX + 206, centerY + 131);
            break;

        case 4: // '\004'
            sprites[14].draw(g2, centerX - 176, (centerY - 81) + 108);
            // When LoginManager.ready is set, the balance animation jumps to frame 5 and the flag
            // is cleared, so each signal restarts the animation once.
            if(LoginManager.ready)
            {
                LoginManager.ready = false;
                sprites[5].setFrame(5);
            }
            sprites[5].draw(g2, centerX - 107, centerY - 124);
            sprites[5].advance();
            GameScreen.paintTextStyled((new StringBuilder()).append(LoginManager.loadBalance()).append("").toString(), (centerX - 107) + 60, (centerY - 124) + 7, textGravity, GameScreen.godModeColor, 1);
            i2 = centerX - 72;
            k2 = centerY - 71;
            g2.setRgb(123, 153, 49);
            g2.drawRoundRect(i2, k2, 228, 30);
            GameScreen.paintTextStyled("\u540D\u79F0", centerX - 61, centerY - 56, textGravity, GameScreen.textColor, 1);
            GameScreen.drawReturnText(centerX + 206, centerY + 131);
            break;

        case 2: // '\002'
            sprites[13].draw(g2, centerX - 176, (centerY - 81) + 72);
            sprites[6].draw(g2, centerX - 107, centerY - 124);
            GameScreen.paintTextStyled((new StringBuilder()).append(PlayerStats.tempCount).append("").toString(), (centerX - 107) + 55, (centerY - 124) + 7, textGravity, GameScreen.godModeColor, 1);
            i2 = centerX - 72;
            k2 = centerY - 71;
            g2.setRgb(123, 153, 49);
            g2.drawRoundRect(i2, k2, 228, 30);
            GameScreen.paintTextStyled("\u540D\u79F0", centerX - 61, centerY - 56, textGravity, GameScreen.textColor, 1);
            GameScreen.paintTextStyled("\u91D1\u5E01", centerX + 106, centerY - 56, textGravity, GameScreen.textColor, 1);
            GameScreen.drawReturnText(centerX + 206, centerY + 131);
            break;

        case 3: // '\003'
            sprites[12].draw(g2, centerX - 176, (centerY - 81) + 144);
            sprites[6].draw(g2, centerX - 107, centerY - 124);
            GameScreen.paintTextStyled((new StringBuilder()).append(PlayerStats.tempCount).append("").toString(), (centerX - 107) + 55, (centerY - 124) + 7, textGravity, GameScreen.godModeColor, 1);
            i2 = centerX - 72;
            k2 = centerY - 71;
            g2.setRgb(123, 153, 49);
            g2.drawRoundRect(i2, k2, 228, 30);
            GameScreen.paintTextStyled("\u540D\u79F0", centerX - 61, centerY - 56, textGravity, GameScreen.textColor, 1);
            GameScreen.paintTextStyled("\u7B49\u7EA7", centerX + 26, centerY - 56, textGravity, GameScreen.textColor, 1);
            GameScreen.paintTextStyled("\u91D1\u5E01", centerX + 106, centerY - 56, textGravity, GameScreen.textColor, 1);
            GameScreen.drawReturnText(centerX + 206, centerY + 131);
            break;

        case 5: // '\005'
            sprites[15].draw(g2, centerX - 176, (centerY - 81) + 180);
            g2.setRgb(123, 153, 49);
            g2.drawRoundRect(centerX - 84, centerY - 66, 243, 30);
            sprites[8].draw(g2, centerX - 85, centerY - 85);
            sprites[8].advance();
            GameScreen.paintTextStyled("\u5347\u7EA7\u793C\u5305", centerX - 31, centerY - 57, textGravity, GameScreen.textColor, 1);
            i2 = centerX - 87;
            k2 = centerY - 20;
            g2.setRgb(233, 255, 214);
            g2.drawRoundRect(i2, k2, 246, 144);
            // The offer art sits under the touch regions built in init: sprites[3] under region
            // 135, sprites[2] under 136 and sprites[1] under 137, the same pairing state 3 uses by
            // subIndex.
            sprites[0].draw(g2, centerX - 32, centerY - 31);
            sprites[1].draw(g2, centerX - 21, centerY + 10);
            sprites[1].advance();
            sprites[2].draw(g2, centerX + 45, centerY + 81);
            sprites[2].advance();
            sprites[3].draw(g2, centerX - 89, centerY + 81);
            sprites[3].advance();
            if(LoginManager.ready)
            {
                LoginManager.ready = false;
                sprites[5].setFrame(5);
            }
            sprites[5].draw(g2, centerX - 107, centerY - 124);
            sprites[5].advance();
            GameScreen.paintTextStyled((new StringBuilder()).append(LoginManager.loadBalance()).append("").toString(), (centerX - 107) + 60, (centerY - 124) + 7, textGravity, GameScreen.godModeColor, 1);
            GameScreen.drawReturnText(centerX + 206, centerY + 131);
            break;
        }
        sprites[7].draw(g2, centerX + 93, centerY - 130);
        // List tabs draw the paging buttons and the current page, starting at flat row pageIndexes
        // * 5.
        if((currentTab == 0 || currentTab == 1 || currentTab == 2 || currentTab == 3 || currentTab == 4))
        {
            GameScreen.drawButton(centerX + 169, centerY - 60);
            GameScreen.drawPanel(centerX + 169, centerY - 60 + 32 + 65);
            drawItemRows(centerX, centerY, pageIndexes[currentTab] * 5);
        }
        // Quantity dialog over a shaded screen; totals are the unit figure times quantity, so a
        // unitPrice of 150 with quantity 3 shows 450.
        if(state == 1)
        {
            GameScreen.fillShade(0, 0, GameScreen.screenWidth, GameScreen.screenHeight2, 5);
            i2 = centerX;
            k2 = centerY;
            g2.setRgb(205, 242, 90);
            g2.drawRect(i2 - 118, k2 - 110, 236, 220);
            g2.setRgb(255, 255, 255);
            g2.drawRect(i2 - 118 + 4, (k2 - 110) + 4, 228, 212);
            g2.setRgb(123, 153, 49);
            g2.drawRect(i2 - 103, k2 - 100, 208, 104);
            g2.setRgb(205, 242, 90);
            g2.drawRect((i2 - 103) + 4, (k2 - 100) + 4, 200, 96);
            g2.setRgb(123, 153, 49);
            g2.drawRect(i2 - 103, k2 - 100, 66, 63);
            g2.setRgb(238, 255, 213);
            g2.drawRect(i2 - 37, k2 - 96, 134, 18);
            g2.setRgb(238, 255, 213);
            g2.drawRect(i2 - 15, k2 - 60, 112, 18);
            g2.setRgb(238, 255, 213);
            g2.drawRect(i2 - 15, k2 - 20, 112, 18);
            g2.setRgb(238, 255, 213);
            g2.drawRect(i2 - 94, k2 - 20, 56, 18);
            GameScreen.paintTextStyled("\u6570\u91CF:", i2 - 14, k2 - 73, textGravity, GameScreen.textColor, 0);
            GameScreen.paintTextStyled("\u603B\u989D:", i2 - 14, k2 - 35, textGravity, GameScreen.textColor, 0);
            GameScreen.paintTextStyled("\u5355\u4EF7:", i2 - 92, k2 - 35, textGravity, GameScreen.textColor, 0);
            g2.setRgb(205, 242, 90);
            g2.drawRect(i2 - 103, k2 + 4, 208, 18);
            i2 = centerX;
            k2 = centerY;
            if(selectedItem != null) {
                GameScreen.drawImage2(selectedIcon, i2 - 70, k2 - 71, 3);
                GameScreen.paintTextStyled(selectedItem.name, i2 - 31, (k2 - 98) + 5, textGravity, GameScreen.textColor, 0);
                GameScreen.paintTextStyled(resources.getString(R.string.Memu0076) + (selectedItem.m_nNum), i2 - 100, k2 + 27, textGravity, GameScreen.textColor, 0);
                GameScreen.wrapText(selectedItem.help, 205, GameScreen.textColor);
                GameScreen.paintWrappedText(selectedItem.help, i2 - 100, k2 + 44, 14, textGravity, GameScreen.textColor, 0);
                int i1 = discountType(tabIndex, slotIndex);
                // Discounted items show the discountRate figure as unit and total, while plain
                // items use unitPrice, so the dialog matches the column drawItemRows showed.
                if(i1 > 0)
                {
                    GameScreen.paintTextStyled((new StringBuilder()).append("").append(discountRate(i1)).append("\u70B9\u5238").toString(), i2 - 91, k2 - 16, textGravity, GameScreen.textColor, 0);
                    GameScreen.paintTextStyled((new StringBuilder()).append("").append(quantity).toString(), i2 + 33, k2 - 56, textGravity, GameScreen.textColor, 0);
                    GameScreen.paintTextStyled((new StringBuilder()).append("").append(discountRate(i1) * quantity).toString(), i2 - 7, k2 - 16, textGravity, GameScreen.textColor, 0);
                } else
                {
                    GameScreen.paintTextStyled((new StringBuilder()).append("").append(unitPrice).toString(), i2 - 91, k2 - 16, textGravity, GameScreen.textColor, 0);
                    GameScreen.paintTextStyled((new StringBuilder()).append("").append(quantity).toString(), i2 + 33, k2 - 56, textGravity, GameScreen.textColor, 0);
                    GameScreen.paintTextStyled((new StringBuilder()).append("").append(unitPrice * quantity).toString(), i2 - 7, k2 - 16, textGravity, GameScreen.textColor, 0);
                }
            }
            // Arrow triangles appear only on tabs 3 and 4, the tabs setMode gives the wide screen
            // with quantity regions.
            if(currentTab == 3 || currentTab == 4)
            {
                i2 = centerX - 11;
                k2 = centerY - 58;
                g2.setRgb(213, 246, 98);
                g2.drawTriangle(i2, k2 + 8, i2 + 16, k2, i2 + 16, k2 + 16);
                g2.setRgb(123, 153, 49);
                g2.drawTriangle(i2 + 2, k2 + 8, (i2 + 16) - 1, k2 + 2, (i2 + 16) - 1, (k2 + 16) - 2);
                i2 = centerX + 80;
                k2 = centerY - 58;
                g2.setRgb(213, 246, 98);
                g2.drawTriangle(i2, k2, i2, k2 + 16, i2 + 16, k2 + 8);
                g2.setRgb(123, 153, 49);
                g2.drawTriangle(i2 + 1, k2 + 2, i2 + 1, (k2 + 16) - 2, (i2 + 16) - 2, k2 + 8);
            }

            GameScreen.paintTextStyled((new StringBuilder()).append("\u91D1\u5E01: ").append(PlayerStats.tempCount).toString(), centerX - 92, centerY + 8, textGravity, GameScreen.textColor, 0);
            drawButton("\u8D2D\u4E70", centerX - 118, centerY + 110);
            drawButton("\u8FD4\u56DE", centerX + 71, centerY + 110);
        } else
        if(state == 2)
        {
            GameScreen.fillShade(0, 0, GameScreen.screenWidth, GameScreen.screenHeight2, 5);
            // With an item list, icons are drawn on 18-pixel rows from the first slot up to the
            // first null, and l ends as the count of icons drawn.
            if(listReady)
            {
                drawFrame(centerX, centerY, 236);
                drawButton("\u786E\u5B9A", centerX - 118, centerY + 110 - 21);
                i2 = centerY - 60;
                l = 0;
                for(; l < 5 && detailIcons[l] != null; l++) {
                    GameScreen.paintImageOn(g2, detailIcons[l], centerX - 103, l * 18 + i2 - 3);
                }

                String text = message;
                int i1 = centerX - 78;
                int k1 = i2;
                int l1 = 230;
                int i5 = GameScreen.textColor;
                GameScreen.wrapText(text, l1, i5);
                i2 = 18;
                int i4 = 0;
                i5 = GameScreen.textColor;
                GameScreen.paintWrappedText(text, i1, k1, i2, i4, i5, 0);
                if(!Item2.hasSpace)
                {
                    String hint = GameScreen.itemNames[24];
                    i1 = centerX;
                    l1 = 230;
                    i5 = GameScreen.textColor;
                    GameScreen.wrapText(hint, l1, i5);
                    // Places the hint from itemNames[24] under the last icon row, l rows of 18
                    // pixels below the list top.
                    int i3 = k1 + l * 18;
                    i2 = 18;
                    i4 = 1;
                    i5 = GameScreen.textColor;
                    GameScreen.paintWrappedText(hint, i1, i3, i2, i4, i5, 2);
                }
            } else
            {
                drawFrame(centerX, centerY, 236);
                String text = message;
                int i1 = centerX;
                int k1 = centerY - 10;
                int l1 = 230;
                int i5 = GameScreen.textColor;
                GameScreen.wrapText(text, l1, i5);
                i2 = 18;
                int i4 = 3;
                i5 = GameScreen.textColor;
                GameScreen.paintWrappedText(text, i1, k1, i2, i4, i5, 0);
                drawButton("\u8FD4\u56DE", centerX + 71, centerY + 110 - 19);
            }
        } else
        if(state == 3)
        {
            GameScreen.fillShade(0, 0, GameScreen.screenWidth, GameScreen.screenHeight2, 5);
            drawFrame(centerX, centerY, 240);
            // Art follows subIndex with the same sprite pairing as the tab-5 page; the text comes
            // from itemNames[36 + subIndex].
            if(subIndex == 0) {
                sprites[3].draw(g2, centerX - 54, centerY - 72);
                sprites[3].advance();
            }
            else if(subIndex == 1) {
                sprites[2].draw(g2, centerX - 52, centerY - 79);
                sprites[2].advance();
            }
            else {
                sprites[1].draw(g2, centerX - 68, centerY - 83);
                sprites[1].advance();
            }

            int i1 = centerX;
            int k1 = centerY - 10;
            int l1 = 236;
            int i5 = GameScreen.textColor;
            GameScreen.wrapText(GameScreen.itemNames[subIndex + 36], l1, i5);
            int i3 = 18;
            int i4 = 3;
            i5 = GameScreen.textColor;
            GameScreen.paintWrappedText(GameScreen.itemNames[subIndex + 36], i1, k1, i3, i4, i5, 0);
            drawButton("\u786E\u5B9A", centerX - 118, centerY + 110 - 21);
            drawButton("\u8FD4\u56DE", centerX + 71, centerY + 110 - 21);
        }
        else if(state == 4)
        {
            // Second confirmation for discount type 3, with text itemNames[2501] on 26-pixel
            // lines.
            GameScreen.fillShade(0, 0, GameScreen.screenWidth, GameScreen.screenHeight2, 5);
            drawFrame(centerX, centerY, 240);
            int i1 = GameScreen.centerX2;
            int k1 = GameScreen.centerY2 - 10;
            int l1 = 236;
            int i5 = GameScreen.textColor;
            GameScreen.wrapText(GameScreen.itemNames[2501], l1, i5);
            int i3 = 26;
            int i4 = 3;
            i5 = GameScreen.textColor;
            GameScreen.paintWrappedText(GameScreen.itemNames[2501], i1, k1, i3, i4, i5, 0);
            drawButton("\u786E\u5B9A", centerX - 118, centerY + 110 - 21);
            drawButton("\u8FD4\u56DE", centerX + 71, centerY + 110 - 21);
        }
        else if(state == 4)
        {
            GameScreen.fillShade(0, 0, GameScreen.screenWidth, GameScreen.screenHeight2, 5);
            drawFrame(centerX, centerY, 240);
            int i1 = centerX;
            int k1 = centerY - 10;
            int l1 = 236;
            int i5 = GameScreen.textColor;
            GameScreen.wrapText(GameScreen.itemNames[2501], l1, i5);
            int i3 = 18;
            int i4 = 3;
            i5 = GameScreen.textColor;
            GameScreen.paintWrappedText(GameScreen.itemNames[2501], i1, k1, i3, i4, i5, 0);
            drawButton("\u786E\u5B9A", centerX - 118, centerY + 110 - 21);
            drawButton("\u8FD4\u56DE", centerX + 71, centerY + 110 - 21);
        }
    }

    public static void drawFrame(int i, int j, int k)
    {
        // Half the width centres the frame on i; for k = 236 it spans i - 118 to i + 118, 180
        // pixels tall with a 4-pixel border.
        int l = k >> 1;
        canvas.setRgb(205, 242, 90);
        canvas.drawRect(i - l, j - 90, k, 180);
        canvas.setRgb(255, 255, 255);
        canvas.drawRect((i - l) + 4, (j - 90) + 4, k - 8, 172);
    }

    public static void drawButton(String s, int i, int j)
    {
        // Fixed 47 by 23 button with a 4-pixel inset; the label is offset 11 and 6 pixels from the
        // top-left corner.
        canvas.setRgb(123, 153, 49);
        canvas.drawRect(i, j, 47, 23);
        canvas.setRgb(213, 246, 98);
        canvas.drawRect(i + 4, j + 4, 39, 15);
        GameScreen.paintTextStyled(s, i + 11, j + 6, textGravity, GameScreen.textColor, 0);
    }

    public static final void drawMessage(String text, int x, int y)
    {
        // Wraps to a 230-pixel width and paints on 20-pixel lines.
        GameScreen.wrapText(text, 230, GameScreen.textColor);
        GameScreen.paintWrappedText(text, x, y, 20, 0, GameScreen.textColor, 0);
    }

    public static void release()
    {
        // Disposes every animator and recycles every icon, then nulls the arrays, so init must run
        // again before render or loadPage.
        int i;
        int j;
        if(itemTable != null)
            itemTable = null;
        if(sprites != null)
        {
            for(i = 0; i < sprites.length; i++)
                if(sprites[i] != null)
                {
                    sprites[i].dispose();
                    sprites[i] = null;
                }

            sprites = null;
        }
        if(icons != null)
        {
            for(j = 0; j < icons.length; j++)
                if(icons[j] != null)
                {
                    icons[j].recycle();
                    icons[j] = null;
                }

            icons = null;
        }
        if(selectedIcon != null)
        {
            selectedIcon.recycle();
            selectedIcon = null;
        }
        pageIndexes = null;
    }

    public static void checkNetwork() {
        // Queries the active network; message 7 goes to the handler whether or not
        // getActiveNetworkInfo returns null.
        ConnectivityManager conMgr = (ConnectivityManager) MainActivity.instance.getSystemService("connectivity");
        NetworkInfo is = conMgr.getActiveNetworkInfo();
        if (is != null) {
            is.isAvailable();
        }
        MainActivity.instance.handler.sendEmptyMessage(7);
    }

    private static void buySelected()
    {
        // A non-positive quantity clears Log2 and returns without changing message.
        if(quantity <= 0)
        {
            Log2.clear();
            return;
        }
        int i = category;
        int j = itemId;
        boolean flag = false;
        // Gold-only purchases skip the inventory checks: category 12, or category 4 with item 47;
        // && binds tighter than ||.
        if(category == 12 || category == 4 && itemId == 47)
            flag = true;
        int k = 0;
        int l = 0;
        if(!flag)
        {
            // Storage kind from category: 0–3 give 0, 4–5 give 1, and larger values give 2, so tab
            // categories 0, 1 and 3 use 0, 4 uses 1 and 11 uses 2.
            if(i <= 3)
                k = 0;
            else
            if(i <= 5)
                k = 1;
            else
                k = 2;
            if(k != 0)
            {
                // checkExist results 254 and 255 let the purchase continue; any other value is put
                // into the message between itemNames 22 and 23 and stops the purchase.
                l = Item2.checkExist(k, i, j, quantity);
                if(l != 254 && l != 255)
                {
                    ShopScreen.message = (new StringBuilder()).append(GameScreen.itemNames[22]).append(l).append(GameScreen.itemNames[23]).toString();
                    return;
                }
            }
            // Kind 0, or a checkExist result of 255, must also pass checkNew and the ticket check
            // before anything is charged.
            if(k == 0 || l == 255)
            {
                if(!Item2.checkNew(k))
                {
                    ShopScreen.message = GameScreen.itemNames[24];
                    return;
                }
                if(Item2.checkTicketExist(category, itemId))
                {
                    ShopScreen.message = GameScreen.itemNames[2509];
                    return;
                }
            }
        }
        int i1 = discountType(tabIndex, slotIndex);
        boolean flag1x = false;
        if(i1 > 0)
        {
            purchaseResult = -1;
            // Discounted items of type 1 or category 4 are charged through Bulletin.saveBalance,
            // and flag1x keeps gold from being deducted as well; other discounted items fall back
            // to the gold check.
            if(selectedItem.m_nType == 1 || category == 4)
            {
                purchaseResult = Bulletin.saveBalance(category, quantity);
                flag1x = true;
            } else
            if(PlayerStats.tempCount >= quantity * unitPrice)
                purchaseResult = 0;
            else
                purchaseResult = 100;
        } else
        {
            purchaseResult = 0;
            // Plain items need PlayerStats.tempCount of at least quantity * unitPrice, e.g. 3 *
            // 150 = 450 gold.
            if(PlayerStats.tempCount >= quantity * unitPrice)
                purchaseResult = 0;
            else
                purchaseResult = 100;
        }
        if(purchaseResult == 0)
        {
            // Discount type 3 (tab 4 row 1) grants the gift list through refreshList, which shows
            // its own list instead of message 28.
            if(i1 > 0 && i1 == 3)
            {
                refreshList();
                return;
            }
            if(flag)
            {
                if(category == 4 && itemId == 47)
                    PlayerStats.tempCount += unitPrice * quantity * 5000;
            } else
            {
                int j1 = 0;
                // addExist runs first for kinds other than 0, and addNew runs when its result is
                // below 3; buying item 33 of category 4 also grants item 38 in the same count.
                if(k != 0)
                    j1 = Item2.addExist(k, i, j, quantity);
                if(j1 < 3)
                    j1 = Item2.addNew(k, i, j, quantity);
                if(i == 4 && j == 33)
                {
                    if(k != 0)
                        j1 = Item2.addExist(k, i, 38, quantity);
                    if(j1 < 3)
                        j1 = Item2.addNew(k, i, 38, quantity);
                }
                // Gold is taken only after the items are added, and not at all when saveBalance
                // charged the purchase.
                if(!flag1x)
                    PlayerStats.tempCount -= quantity * unitPrice;
                int k1 = quantity;
                // Reports the purchase with the device identifier from TelephonyManager, the
                // category, item id and count, on a new thread so the input path does not wait for
                // the request.
                String url="http://203.0.113.17/latale/stat/buy-record?account=&imei="+((TelephonyManager) MainActivity.instance.getSystemService("phone")).getDeviceId()+"&itemType="+i+"&itemIndex="+j+"&itemNum="+k1;
                new Thread(new HttpTask(url)).start();
            }
            ShopScreen.message = GameScreen.itemNames[28];
            GameDataFiles.saveConfig();
        } else
        if(purchaseResult == -106112 || purchaseResult == -106113 || purchaseResult == -106114)
        {
            ShopScreen.message = GameScreen.itemNames[25];
            Log2.clear();
        } else
        if(purchaseResult == 100)
        {
            ShopScreen.message = GameScreen.itemNames[27];
            Log2.clear();
        } else
        if(purchaseResult == -1)
            ShopScreen.message = GameScreen.itemNames[21];
        else
        {
            ShopScreen.message = GameScreen.itemNames[26];
            Log2.clear();
        }
    }

    private static void loadOrder()
    {
        // Discounted offers are charged once through saveBalance with category CATEGORY_IDS[5],
        // which is 12, inside handler messages 9 and 10.
        if(discountType(tabIndex, slotIndex) > 0)
        {
            MainActivity.instance.handler.sendEmptyMessage(9);
            purchaseResult = Bulletin.saveBalance(CATEGORY_IDS[5], 1);
            MainActivity.instance.handler.sendEmptyMessage(10);
        } else
        {
            purchaseResult = 0;
            // Offers 0 and 1 take costLimits[subIndex] gold on the spot (100000 or 200000); other
            // non-discount cases only check unitPrice and take nothing.
            if(tabIndex == 5 && (slotIndex == 1 || slotIndex == 2)) {
                int cost = costLimits[subIndex];
                if (PlayerStats.tempCount >= cost) {
                    PlayerStats.tempCount -= cost;
                    purchaseResult = 0;
                } else {
                    purchaseResult = 100;
                }
            }
            else {
                if (PlayerStats.tempCount >= unitPrice * 1)
                    purchaseResult = 0;
                else
                    purchaseResult = 100;
            }
        }
        if(purchaseResult == 0)
        {
            // getCashItem fills PlayerStats.extraSlots from index 15; up to five entries are read,
            // stopping at the first one with type 0 and index 0.
            Item2.getCashItem(subIndex);
            message = "";
            for(int i = 0; i < 5; i++)
            {
                int cat = PlayerStats.extraSlots[i + 15].m_nType;
                int idx = PlayerStats.extraSlots[i + 15].m_nIndex;
                if(cat == 0 && idx == 0)
                    break;
                // Category 4 items 42 and 43 are labelled with a times-three suffix; every other
                // item gets a plain line.
                if(cat == 4 && (idx == 42 || idx == 43))
                    message = message + GameScreen.itemLabel(-1, null, idx, cat) + " X 3\n";
                else
                    message = message + GameScreen.itemLabel(-1, null, idx, cat) + "\n";
                if(cat == 0)
                {
                    // Category 0 ids of 60 and above map to an icon id by tens, so id 85 loads
                    // icon (85 - 60) / 10 + 60 = 62.
                    if(idx >= 60)
                        idx = (idx - 60) / 10 + 60;
                }
                detailIcons[i] = Item2.loadIcon(cat, idx);
            }

            listReady = true;
            GameDataFiles.saveConfig();
        } else
        if(purchaseResult == -106112 || purchaseResult == -106113 || purchaseResult == -106114)
        {
            message = GameScreen.itemNames[25];
            Log2.clear();
        } else
        if(purchaseResult == 100)
        {
            message = GameScreen.itemNames[27];
            Log2.clear();
        } else
        if(purchaseResult == -2)
        {
            message = GameScreen.itemNames[6];
            Log2.clear();
        } else
        if(purchaseResult == -1)
            message = GameScreen.itemNames[21];
        else
        {
            message = GameScreen.itemNames[26];
            Log2.clear();
        }
        // Every outcome, success or failure, ends in the result overlay.
        setMode(2);
    }

    private static void refreshList()
    {
        // Same listing as loadOrder but from Item2.getGiftItem, reading at most four slots, with
        // no quantity suffix and no icon id mapping.
        Item2.getGiftItem();
        message = "";
        for(int i = 0; i < 4; i++)
        {
            int j = PlayerStats.extraSlots[i + 15].m_nType;
            int k = PlayerStats.extraSlots[i + 15].m_nIndex;
            if(j == 0 && k == 0)
                break;
            message = message + GameScreen.itemLabel(-1, null, k, j) + "\n";
            detailIcons[i] = Item2.loadIcon(j, k);
        }

        listReady = true;
        GameDataFiles.saveConfig();
        setMode(2);
    }

    public static void claimReward()
    {
        // Checks room for item 33 of category 4 in storage kind 1, the same check buySelected runs
        // for a single tab-4 purchase.
        int i = Item2.checkExist(1, 4, 33, 1);
        if(i != 254 && i != 255)
        {
            message = GameScreen.itemNames[22] + i + GameScreen.itemNames[23];
        } else
        {
            if(i == 255)
            {
                if(!Item2.checkNew(1))
                {
                    message = GameScreen.itemNames[24];
                    return;
                }
                // This check reads the shared category and itemId fields from the last selection,
                // not the bundle items.
                if(Item2.checkTicketExist(category, itemId))
                {
                    message = GameScreen.itemNames[2509];
                    return;
                }
            }
            // Grants one each of items 33, 38, 40 and 42 of category 4 and item 31 of category 0,
            // each through addExist and then addNew when the result is below 3.
            int j10 = Item2.addExist(1, 4, 33, 1);
            if(j10 < 3)
                Item2.addNew(1, 4, 33, 1);

            int k10 = Item2.addExist(1, 4, 38, 1);
            if(k10 < 3)
                Item2.addNew(1, 4, 38, 1);

            int k11 = Item2.addExist(0, 0, 31, 1);
            if(k11 < 3)
                Item2.addNew(0, 0, 31, 1);

            int k12 = Item2.addExist(1, 4, 40, 1);
            if(k12 < 3)
                Item2.addNew(1, 4, 40, 1);

            int k13 = Item2.addExist(1, 4, 42, 1);
            if(k13 < 3)
                Item2.addNew(1, 4, 42, 1);

            // Success sets message 28 and saves; no path here changes state, so the message shows
            // only where the caller opens state 2.
            message = GameScreen.itemNames[28];
            GameDataFiles.saveConfig();
        }
    }
}
