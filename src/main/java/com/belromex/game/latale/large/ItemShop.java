/*
 * Runs an in-game item shop whose state lives entirely in static fields. init must run first: it
 * builds the sprites and the button layouts, creates pageIndex and icons, and leaves sprites 19–23
 * for initExtraSprites. loadItems then fills the six-tab item table and opens a tab. Each frame,
 * draw paints the current tab's four-row page plus the overlay chosen by screenState, and
 * handleInput turns released actor ids into tab changes, paging, item selection and purchases.
 * purchaseItem covers tabs 0–4 and buyItem covers the tab-5 modes; both check gold in
 * CharacterStats.lastEventId or call GameStatistics.spendBalance, then set message, save through
 * DataFileManager and open the result overlay.
 */
package com.belromex.game.latale.large;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belromex.game.latale.R;

public final class ItemShop {
    /**
     * Overlay selector: 0 is the list, 1 item detail, 2 result message, 3 tab-5 mode confirmation
     * and 4 the extra confirmation for mapped slot 3. Only setScreen assigns it, which keeps it in
     * step with the engine screen id.
     */
    private static int screenState;
    public static String message;
    /**
     * Set by setScreen on entering the detail view: true for tabs 3 and 4, where draw then skips
     * the filled highlight box.
     */
    private static boolean hideFrame;
    private static int pageStart = 0;
    private static int currentTab = 0;
    /**
     * Cached from the painter passed to the latest draw call, so it is only valid during drawing.
     */
    private static BitmapPainter canvasGraphics;
    /**
     * Indexed by tab. Row 0 is a 60-entry copy of the first armor items, rows 1–3 refer to
     * GameScreen's own arrays, and row 4 is built by loadItems. Row 5 is never assigned, because
     * tab 5 shows mode buttons instead of a list.
     */
    public static Item2[][] itemTable;
    private static int textColor = 0;
    private static int fontStyle = 1;
    private static int pageLimit = 17;
    /**
     * Has 24 slots: init fills 0–18 and initExtraSprites fills 19–23, which only tabs 4 and 5 and
     * the mode confirmation draw.
     */
    public static SpriteAnimator[] sprites;
    private static Resources resources = MainActivity.s_Resources;
    /**
     * Tab-5 mode 0–2. It indexes buyPriceTable, sprites[20 + mode] and dialogTexts[36 + mode], and
     * is passed to Item2.commitPurchase.
     */
    public static int selectedMode;
    public static int selectedTab;
    public static int selectedSlot;
    /**
     * Gold prices for tab-5 modes 0 and 1. buyItem reads this table only when selectedSlot is 1 or
     * 2, which handleInput sets for exactly those two modes.
     */
    private static int[] buyPriceTable = { 100000, 200000, 0 };
    /**
     * Item2 type of the selected tab, taken from categoryIds, e.g. 3 for tab 2 and 12 for tab 5.
     */
    public static int selectedCategory;
    public static int selectedItemId;
    private static Item2 currentItem;
    private static Texture currentIcon;
    public static Texture[] icons;
    /**
     * Unit price shown and charged in the detail view. itemCount wraps within 1–99 through the
     * plus and minus buttons.
     */
    public static int itemPrice;
    public static int itemCount;
    /**
     * 0 means success and 100 means too little gold. purchaseItem can leave -1 as its initial
     * value. Other codes come from GameStatistics.spendBalance and are mapped to dialog texts.
     */
    private static int buyResult;
    /**
     * Current page for each of the six tabs. It is kept across tab switches, so returning to a tab
     * reopens the same page.
     */
    public static int[] pageIndex;
    /**
     * Up to five result icons drawn in order until the first null. They are cleared when the
     * result overlay is closed.
     */
    public static Texture[] resultItems = new Texture[5];
    public static boolean hasResults;

    /**
     * Disposes every non-null sprite and recycles the page icons and currentIcon. itemTable only
     * loses its reference, so the shared GameScreen arrays stay intact. init and loadItems must
     * run again before the next draw.
     */
    public static void release() {
        int i;
        if (itemTable != null) {
            itemTable = null;
        }
        if (sprites != null) {
            for (i = 0; i < sprites.length; ++i) {
                if (sprites[i] != null) {
                    sprites[i].dispose();
                    sprites[i] = null;
                }
            }
            sprites = null;
        }
        if (icons != null) {
            for (i = 0; i < icons.length; ++i) {
                if (icons[i] != null) {
                    icons[i].recycle();
                    icons[i] = null;
                }
            }
            icons = null;
        }
        if (currentIcon != null) {
            currentIcon.recycle();
            currentIcon = null;
        }
        pageIndex = null;
    }

    /**
     * Tabs 0–4 reload the icons for their remembered page. Tab 5 has no list, so it only switches
     * the overlay back to the list screen.
     */
    public static void selectTab(int tab) {
        currentTab = tab;
        if ((currentTab == 0) || (currentTab == 1) || (currentTab == 2)
                || (currentTab == 3) || (currentTab == 4)) {
            loadPage(pageIndex[currentTab]);
        }
        setScreen(0);
    }

    /**
     * row is the page number, so the item index is page * 4 + slot; for example, page 2 with row
     * button 1 gives item 9. A press on an empty row of the last partial page is ignored.
     * currentIcon refers to the already loaded page texture instead of loading a new one.
     */
    public static void selectItem(int tab, int row, int slot) {
        selectedCategory = categoryIds[tab];
        int itemIndex = row * 4 + slot;
        if (itemIndex < itemTable[tab].length) {
            selectedTab = tab;
            selectedSlot = itemIndex;
            currentItem = itemTable[tab][itemIndex];
            if (tab == 4) {
                // Tab 4 items are identified by sprite id, so indexes 0 and 1 both become 47, and
                // 2–11 become the portion ids 30–38 and 41.
                selectedItemId = itemSpriteIds[itemIndex];
            } else {
                selectedItemId = itemIndex;
            }
            currentIcon = icons[slot];
            itemCount = 1;
            itemPrice = currentItem.price;
            setScreen(1);
        }
    }

    /**
     * The button rectangles that follow each new Screen(id) use the same actor ids that
     * handleInput polls. Their ids and positions match what draw paints, e.g. list rows 124–127
     * start at centerY - 66 and are 57 px apart.
     */
    public static void init(SpriteData spriteData) {
        pageIndex = new int[6];
        icons = new Texture[4];
        sprites = new SpriteAnimator[24];
        sprites[0] = new SpriteAnimator(spriteData, 60);
        sprites[1] = new SpriteAnimator(spriteData, 61);
        sprites[2] = new SpriteAnimator(spriteData, 62);
        sprites[3] = new SpriteAnimator(spriteData, 63);
        sprites[4] = new SpriteAnimator(spriteData, 64);
        sprites[5] = new SpriteAnimator(spriteData, 65);
        if (sprites[6] == null) {
            sprites[6] = new SpriteAnimator(spriteData, 106);
        }
        if (sprites[7] == null) {
            sprites[7] = new SpriteAnimator(spriteData, 107);
        }
        sprites[8] = new SpriteAnimator(spriteData, 78);
        sprites[9] = new SpriteAnimator(spriteData, 109);
        sprites[10] = new SpriteAnimator(spriteData, 110);
        sprites[11] = new SpriteAnimator(spriteData, 24);
        sprites[12] = new SpriteAnimator(spriteData, 29);
        sprites[13] = new SpriteAnimator(spriteData, 30);
        sprites[14] = new SpriteAnimator(spriteData, 108);
        sprites[15] = new SpriteAnimator(spriteData, 130, true, false);
        sprites[16] = new SpriteAnimator(spriteData, 131, true, false);
        sprites[17] = new SpriteAnimator(spriteData, 132);
        sprites[18] = new SpriteAnimator(spriteData, 134);
        // Screen 30 is the list layout for tabs 0–4: exit 139, the six tab buttons 118–123, four
        // row buttons, page arrows 128 and 129, and button 138.
        new Screen(30);
        Actor[] actors = new Actor[14];
        actors[0] = new Actor(139, GameScreen.centerX + 289,
                GameScreen.centerY + 164, 77, 77);
        actors[1] = new Actor(118, GameScreen.centerX - 306, GameScreen.centerY
                - 112, 101, 48);
        actors[2] = new Actor(119, GameScreen.centerX - 306, GameScreen.centerY
                - 63, 101, 48);
        actors[3] = new Actor(120, GameScreen.centerX - 306, GameScreen.centerY
                - 10, 101, 48);
        actors[4] = new Actor(121, GameScreen.centerX - 306, GameScreen.centerY
                + 44, 101, 48);
        actors[5] = new Actor(122, GameScreen.centerX - 306, GameScreen.centerY
                + 92, 101, 48);
        actors[6] = new Actor(123, GameScreen.centerX - 306, GameScreen.centerY
                + 141, 101, 48);
        actors[7] = new Actor(124, GameScreen.centerX - 200, GameScreen.centerY
                - 66, 425, 51);
        actors[8] = new Actor(125, GameScreen.centerX - 200, GameScreen.centerY
                - 66 + 57, 425, 51);
        actors[9] = new Actor(126, GameScreen.centerX - 200, GameScreen.centerY
                - 66 + 114, 425, 51);
        actors[10] = new Actor(127, GameScreen.centerX - 200, GameScreen.centerY
                - 66 + 171, 425, 51);
        actors[11] = new Actor(128, GameScreen.centerX + 321,
                GameScreen.centerY - 19, 70, 70);
        actors[12] = new Actor(129, GameScreen.centerX + 321,
                GameScreen.centerY + 81, 70, 70);
        actors[13] = new Actor(138, GameScreen.centerX + 116,
                GameScreen.centerY - 183, 173, 66);
        // Screen 32 is the tab-5 layout: the same exit and tab buttons plus the reward button 133,
        // button 134 and mode buttons 135–137.
        new Screen(32);
        Actor[] actors1 = new Actor[13];
        actors1[0] = new Actor(139, GameScreen.centerX + 289,
                GameScreen.centerY + 164, 77, 77);
        actors1[1] = new Actor(118, GameScreen.centerX - 306, GameScreen.centerY
                - 112, 101, 48);
        actors1[2] = new Actor(119, GameScreen.centerX - 306, GameScreen.centerY
                - 63, 101, 48);
        actors1[3] = new Actor(120, GameScreen.centerX - 306, GameScreen.centerY
                - 10, 101, 48);
        actors1[4] = new Actor(121, GameScreen.centerX - 306, GameScreen.centerY
                + 44, 101, 48);
        actors1[5] = new Actor(122, GameScreen.centerX - 306, GameScreen.centerY
                + 92, 101, 48);
        actors1[6] = new Actor(123, GameScreen.centerX - 306, GameScreen.centerY
                + 141, 101, 48);
        actors1[7] = new Actor(133, GameScreen.centerX - 196, GameScreen.centerY
                - 119, 211, 72);
        actors1[8] = new Actor(134, GameScreen.centerX + 63, GameScreen.centerY
                - 119, 211, 72);
        actors1[9] = new Actor(135, GameScreen.centerX - 165, GameScreen.centerY
                + 105, 130, 63);
        actors1[10] = new Actor(136, GameScreen.centerX + 35, GameScreen.centerY
                + 105, 130, 63);
        actors1[11] = new Actor(137, GameScreen.centerX - 62, GameScreen.centerY
                + 34, 130, 63);
        actors1[12] = new Actor(138, GameScreen.centerX + 116,
                GameScreen.centerY - 183, 173, 66);
        // Screen 31 is the detail view for tabs 0–2, with only confirm 103 and cancel 104.
        new Screen(31);
        Actor[] actors2 = new Actor[2];
        actors2[0] = new Actor(103, GameScreen.centerX - 212,
                GameScreen.centerY + 142, 108, 50);
        actors2[1] = new Actor(104, GameScreen.centerX + 117,
                GameScreen.centerY + 142, 108, 50);
        // Screen 56 holds confirm and cancel for screenStates 3 and 4.
        new Screen(56);
        Actor[] actors3 = new Actor[2];
        actors3[0] = new Actor(103, GameScreen.centerX - 172,
                GameScreen.centerY + 82, 108, 50);
        actors3[1] = new Actor(104, GameScreen.centerX + 62,
                GameScreen.centerY + 82, 108, 50);
        // Screens 39 and 50 each hold the close button 130 at the spot where draw paints
        // sprites[14] for the plain and icon result layouts.
        new Screen(39);
        Actor[] actors4 = new Actor[1];
        actors4[0] = new Actor(130, GameScreen.centerX + 152,
                GameScreen.centerY + 30, 108, 50);
        new Screen(50);
        Actor[] actors5 = new Actor[1];
        actors5[0] = new Actor(130, GameScreen.centerX + 200,
                GameScreen.centerY + 100, 108, 50);
        // Screen 49 is the detail view for tabs 3 and 4. It adds the count buttons 131 (minus) and
        // 132 (plus), so only those tabs can change the quantity.
        new Screen(49);
        Actor[] actors6 = new Actor[4];
        actors6[0] = new Actor(103, GameScreen.centerX - 212,
                GameScreen.centerY + 142, 108, 50);
        actors6[1] = new Actor(104, GameScreen.centerX + 117,
                GameScreen.centerY + 142, 108, 50);
        actors6[2] = new Actor(131, GameScreen.centerX + 8,
                GameScreen.centerY - 110, 47, 47);
        actors6[3] = new Actor(132, GameScreen.centerX + 168,
                GameScreen.centerY - 109, 47, 47);
        new Screen(60);
        Actor[] actors7 = new Actor[1];
        actors7[0] = new Actor(7, GameScreen.centerX + 200,
                GameScreen.centerY + 100, 77, 77);
    }

    public static void draw(BitmapPainter graphics) {
        canvasGraphics = graphics;
        // A pending login step opens the result overlay before the tab is drawn: steps 2 and 5
        // show dialogTexts[9] and step 4 shows dialogTexts[6]. The step is advanced first.
        if ((LoginScreen.step == 2) || (LoginScreen.step == 5)) {
            LoginScreen.advanceStep();
            message = GameScreen.dialogTexts[9];
            setScreen(2);
        } else if (LoginScreen.step == 4) {
            LoginScreen.advanceStep();
            message = GameScreen.dialogTexts[6];
            setScreen(2);
        }
        int invSize;
        // Every tab draws its own background. Tabs 0–3 show gold from lastEventId next to
        // GameScreen.sprites[164]. Tabs 4 and 5 instead show LoginScreen.loadBalance() next to the
        // animated sprites[19], which restarts sequence 3 once after each submit.
        switch (currentTab) {
            case 0:
                sprites[0]
                        .draw(canvasGraphics, GameScreen.centerX, GameScreen.centerY);
                GameScreen.sprites[164].draw(canvasGraphics,
                        GameScreen.centerX - 125, GameScreen.centerY - 151);
                BattleMenu.drawCell(GameScreen.centerX - 51, GameScreen.centerY - 141,
                        CharacterStats.lastEventId, 0);
                break;
            case 1:
                sprites[1]
                        .draw(canvasGraphics, GameScreen.centerX, GameScreen.centerY);
                GameScreen.sprites[164].draw(canvasGraphics,
                        GameScreen.centerX - 125, GameScreen.centerY - 151);
                BattleMenu.drawCell(GameScreen.centerX - 51, GameScreen.centerY - 141,
                        CharacterStats.lastEventId, 0);
                break;
            case 2:
                sprites[2]
                        .draw(canvasGraphics, GameScreen.centerX, GameScreen.centerY);
                GameScreen.sprites[164].draw(canvasGraphics,
                        GameScreen.centerX - 125, GameScreen.centerY - 151);
                BattleMenu.drawCell(GameScreen.centerX - 51, GameScreen.centerY - 141,
                        CharacterStats.lastEventId, 0);
                break;
            case 3:
                sprites[9]
                        .draw(canvasGraphics, GameScreen.centerX, GameScreen.centerY);
                GameScreen.sprites[164].draw(canvasGraphics,
                        GameScreen.centerX - 125, GameScreen.centerY - 151);
                BattleMenu.drawCell(GameScreen.centerX - 51, GameScreen.centerY - 141,
                        CharacterStats.lastEventId, 0);
                break;
            case 4:
                sprites[3]
                        .draw(canvasGraphics, GameScreen.centerX, GameScreen.centerY);
                if (LoginScreen.submitted) {
                    LoginScreen.submitted = false;
                    sprites[19].setSequence(3);
                }
                sprites[19].draw(canvasGraphics, GameScreen.centerX - 125,
                        GameScreen.centerY - 151);
                sprites[19].update();
                BattleMenu.drawCell(GameScreen.centerX - 46, GameScreen.centerY - 141,
                        LoginScreen.loadBalance(), 0);
                break;
            // Tab 5 also animates sprites[15] and the three mode buttons 20–22 at the positions of
            // actors 135–137, with the static sprites[23] drawn over the centre.
            case 5:
                sprites[4]
                        .draw(canvasGraphics, GameScreen.centerX, GameScreen.centerY);
                sprites[15].draw(canvasGraphics,
                        GameScreen.centerX - 210, GameScreen.centerY - 120);
                sprites[15].update();
                sprites[23].draw(canvasGraphics, GameScreen.centerX,
                        GameScreen.centerY);
                sprites[20].draw(canvasGraphics,
                        GameScreen.centerX - 100, GameScreen.centerY + 104);
                sprites[20].update();
                sprites[21].draw(canvasGraphics,
                        GameScreen.centerX + 100, GameScreen.centerY + 104);
                sprites[21].update();
                sprites[22].draw(canvasGraphics, GameScreen.centerX,
                        GameScreen.centerY + 10);
                sprites[22].update();
                if (LoginScreen.submitted) {
                    LoginScreen.submitted = false;
                    sprites[19].setSequence(3);
                }
                sprites[19].draw(canvasGraphics, GameScreen.centerX - 125,
                        GameScreen.centerY - 151);
                sprites[19].update();
                BattleMenu.drawCell(GameScreen.centerX - 46, GameScreen.centerY - 141,
                        LoginScreen.loadBalance(), 0);
                break;
        }
        sprites[5].draw(canvasGraphics, GameScreen.centerX + 206,
                GameScreen.centerY - 183);
        if ((currentTab == 0) || (currentTab == 1) || (currentTab == 2)
                || (currentTab == 3) || (currentTab == 4)) {
            sprites[6].draw(canvasGraphics, GameScreen.centerX + 321,
                    GameScreen.centerY - 19);
            sprites[7].draw(canvasGraphics, GameScreen.centerX + 321,
                    GameScreen.centerY + 81);
            // Draws up to four rows of the current page and stops at the end of the table. Each
            // row is 57 px below the previous one, matching the hit areas of actors 124–127.
            int startX = GameScreen.centerX;
            int startY = GameScreen.centerY;
            int start = pageIndex[currentTab] * 4;
            for (invSize = 0; invSize < 4; ++invSize) {
                int index = invSize + start;
                if (index >= itemTable[currentTab].length)
                    break;
                GameScreen.graphics.setColor(15840376);
                GameScreen.graphics.fillRect(startX - 200,
                        startY - 66 + invSize * 57, 463, 52);
                Item2 item = itemTable[currentTab][index];
                // mapSlot is given the absolute item index, not the row. For example, tab 4 page 1
                // row 1 is index 5, which maps to code 2, so the price column shows bonusPrice(2)
                // = 200 with a different suffix instead of item.price.
                int slot = mapSlot(currentTab, invSize + start);
                GameScreen.drawBitmap(icons[invSize], startX - 192,
                        startY - 72 + invSize * 57, 0);
                GameScreen.drawTextBlock("" + item.name, startX - 192 + 52,
                        startY - 52 + invSize * 57, textColor,
                        GameScreen.secondFont, 0);
                // Tabs 2 and 4 have no rank column.
                if ((currentTab != 4) && (currentTab != 2)) {
                    GameScreen.drawTextBlock("" + item.rank, startX + 8,
                            startY - 52 + invSize * 57, textColor,
                            GameScreen.secondFont, 0);
                }
                if (slot <= 0) {
                    GameScreen.drawTextBlock(item.price + "\ufffd\ufffd\ufffd", startX + 112,
                            startY - 52 + invSize * 57, textColor,
                            GameScreen.secondFont, 0);
                } else {
                    GameScreen.drawTextBlock(
                            new StringBuilder().append(bonusPrice(slot))
                                    .append("\ufffd\ufffd\u022f").toString(),
                            startX + 112, startY - 52 + invSize * 57,
                            textColor, GameScreen.secondFont, 0);
                }
            }
        }
        // Detail overlay. The unit price, count and total come from bonusPrice for mapped items
        // and from itemPrice for the rest; for example, itemPrice 150 and count 3 show a total of
        // 450. The mapped layout shifts two of the cells left.
        if (screenState == 1) {
            GameScreen.drawFrame(0, 0, GameScreen.screenWidth,
                    GameScreen.screenHeight, 5);
            int x = GameScreen.centerX;
            int y = GameScreen.centerY;
            sprites[8].draw(canvasGraphics, x, y);
            if (!hideFrame) {
                GameScreen.fillRect(x + 13, y - 108, 190, 38, -1065340);
            }
            x = GameScreen.centerX;
            y = GameScreen.centerY;
            if (currentItem != null) {
                GameScreen.drawIcon(currentIcon, x - 108, y - 121, 3);
                GameScreen.drawTextBlock(currentItem.name, x - 31, y - 168,
                        textColor, GameScreen.secondFont, 0);
                GameScreen.drawTextBlock(resources.getString(R.string.Memu0076)
                        + currentItem.level, x - 176, y + 10, textColor,
                        GameScreen.secondFont, 0);
                GameScreen.wrapText(currentItem.description, 354,
                        GameScreen.secondFont);
                GameScreen.drawTextLine(currentItem.description, x - 176,
                        y + 32, 26, textColor, GameScreen.secondFont, 0);
                // invSize is reused here to hold the mapped slot code of the selected item.
                invSize = mapSlot(selectedTab, selectedSlot);
                if (invSize > 0) {
                    BattleMenu.drawCell(x - 78 - 10, y - 42, bonusPrice(invSize), 1);
                    BattleMenu.drawCell(x + 120, y - 102, itemCount, 1);
                    BattleMenu.drawCell(x + 191 - 23, y - 37,
                            bonusPrice(invSize) * itemCount, 1);
                } else {
                    BattleMenu.drawCell(x - 78, y - 42, itemPrice, 1);
                    BattleMenu.drawCell(x + 120, y - 102, itemCount, 1);
                    BattleMenu.drawCell(x + 191, y - 37, itemPrice * itemCount, 1);
                }
            }
            sprites[11].draw(canvasGraphics, GameScreen.centerX - 212,
                    GameScreen.centerY + 142);
            sprites[12].draw(canvasGraphics, GameScreen.centerX + 117,
                    GameScreen.centerY + 142);
            BattleMenu.drawCell(GameScreen.centerX + 65, GameScreen.centerY + 105,
                    CharacterStats.lastEventId, 0);
        } else if (screenState == 2) {
            int index;
            int startX = GameScreen.centerX;
            int startY = GameScreen.centerY;
            GameScreen.drawFrame(0, 0, GameScreen.screenWidth,
                    GameScreen.screenHeight, 5);
            int offset = 0;
            if (hasResults) {
                sprites[17].draw(canvasGraphics, startX, startY);
                sprites[14].draw(canvasGraphics, startX + 200, startY + 100);
                index = startY - 90;
                for (int i = 0; i < 5; ++i) {
                    if (resultItems[i] == null)
                        break;
                    GameScreen.drawImage(canvasGraphics, resultItems[i],
                            startX - 160, i * 40 + index - 13);
                    ++offset;
                }
                GameScreen.wrapText(message, 283, GameScreen.secondFont);
                GameScreen.drawTextLine(message, startX - 100, index, 40, 0,
                        GameScreen.secondFont, 0);
                if (!Item2.noStock) {
                    GameScreen.wrapText(GameScreen.dialogTexts[24], 283,
                            GameScreen.secondFont);
                    GameScreen.drawTextLine(GameScreen.dialogTexts[24],
                            startX, index + offset * 40, 26, 0x01,
                            GameScreen.secondFont, 2);
                }
            } else {
                sprites[13].draw(canvasGraphics, startX, startY);
                sprites[14].draw(canvasGraphics, startX + 152, startY + 30);
                GameScreen.wrapText(message, 283, GameScreen.secondFont);
                GameScreen.drawTextLine(message, startX, startY - 10, 26, 3,
                        GameScreen.secondFont, 0);
            }
        } else if (screenState == 3) {
            sprites[18]
                    .draw(canvasGraphics, GameScreen.centerX, GameScreen.centerY);
            sprites[selectedMode + 20].draw(canvasGraphics,
                    GameScreen.centerX, GameScreen.centerY - 120);
            GameScreen.wrapText(GameScreen.dialogTexts[selectedMode + 36], 354,
                    GameScreen.secondFont);
            GameScreen.drawTextLine(GameScreen.dialogTexts[selectedMode + 36],
                    GameScreen.centerX, GameScreen.centerY - 10, 26, 3,
                    GameScreen.secondFont, 0);
        } else if (screenState == 4) {
            GameScreen.drawFrame(0, 0, GameScreen.screenWidth,
                    GameScreen.screenHeight, 5);
            sprites[18]
                    .draw(canvasGraphics, GameScreen.centerX, GameScreen.centerY);
            GameScreen.wrapText(GameScreen.dialogTexts[2501], 354,
                    GameScreen.secondFont);
            GameScreen.drawTextLine(GameScreen.dialogTexts[2501],
                    GameScreen.centerX, GameScreen.centerY - 10, 26, 3,
                    GameScreen.secondFont, 0);
        }
    }

    /**
     * Uses the same 283 px wrap width and 40 px line spacing as the result overlay's message.
     */
    public static final void drawText(String text, int x, int y) {
        GameScreen.wrapText(text, 283, GameScreen.secondFont);
        GameScreen.drawTextLine(text, x, y, 40, 0, GameScreen.secondFont, 0);
    }

    /**
     * Maps a tab and absolute item index to a bonus code: in tab 4, index 0 gives 1, index 5 gives
     * 2 and index 1 gives 3; in tab 5, index 3 gives 4; anything else gives -1. A positive code
     * switches price display and payment to the bonus path, and code 3 adds the extra confirmation
     * and refreshOwnedItems.
     */
    private static int mapSlot(int tab, int slot) {
        int result = -1;
        if (tab == 4) {
            switch (slot) {
            case 0: {
                result = 1;
                break;
            }
            case 5: {
                result = 2;
                break;
            }
            case 1:
                result = 3;
                break;
            }
        } else if (tab == 5) {
            switch (slot) {
            case 3:
                result = 4;
                break;
            }
        }
        return result;
    }

    /**
     * Needs init to have run first, because selectTab at the end loads icons into the icons array
     * and reads pageIndex.
     */
    public static void loadItems() {
        itemTable = new Item2[6][];
        itemTable[0] = new Item2[60];
        System.arraycopy(GameScreen.armorItems, 0, itemTable[0], 0, 60);
        itemTable[1] = GameScreen.shieldItems;
        itemTable[2] = GameScreen.stoneItems;
        itemTable[3] = GameScreen.etcItems;
        itemTable[4] = new Item2[itemSpriteIds.length];
        // Fills tab-4 slots 2–11 from portion items 30–43, skipping 39, 40, 42 and 43. That leaves
        // 30–38 and 41, ten entries that match itemSpriteIds[2..11] exactly.
        int slot = 2;
        for (int i = 30; i < 44; ++i) {
            if ((i == 39) || (i == 40) || (i == 42) || (i == 43))
                continue;
            itemTable[4][slot] = GameScreen.portionItems[i];
            slot++;
        }
        // Slots 0 and 1 are built here rather than taken from a source array. Both cost 20 and
        // take their name and description from dialog texts, and selectItem gives both the item id
        // 47.
        itemTable[4][0] = new Item2();
        itemTable[4][0].quality = 1;
        itemTable[4][0].slot = 0;
        itemTable[4][0].price = 20;
        itemTable[4][0].name = GameScreen.dialogTexts[15];
        itemTable[4][0].description = GameScreen.dialogTexts[16];

        itemTable[4][1] = new Item2();
        itemTable[4][1].quality = 1;
        itemTable[4][1].slot = 0;
        itemTable[4][1].price = 20;
        itemTable[4][1].name = GameScreen.dialogTexts[2499];
        itemTable[4][1].description = GameScreen.dialogTexts[2500];

        // canEnterSubMapGroup opens tab 4, otherwise tab 5. selectTab also switches to the list screen.
        LoginScreen.onStart();
        if (GameScreen.canEnterSubMapGroup) {
            selectTab(4);
        } else {
            selectTab(5);
        }
    }

    /**
     * Sets screenState and switches the engine to the matching layout: list 0 goes to 32 for tab 5
     * and to 30 otherwise, detail 1 goes to 49 for tabs 3 and 4 and to 31 otherwise, result 2 goes
     * to 50 or 39 depending on hasResults, and mode confirmation 3 goes to 56.
     */
    private static void setScreen(int screen) {
        screenState = screen;
        int newScreen = 0;
        if (screenState == 0) {
            newScreen = (currentTab == 5) ? 32 : 30;
        } else if (screenState == 1) {
            if ((currentTab != 4) && (currentTab != 3)) {
                hideFrame = false;
                newScreen = 31;
            } else {
                hideFrame = true;
                newScreen = 49;
            }
        } else if (screenState == 2) {
            newScreen = hasResults ? 50 : 39;
        } else if (screenState == 3) {
            newScreen = 56;
        }
        GameEngine.switchScreen(newScreen);
    }

    /**
     * Must run after init has created the sprites array, and before draw shows tab 4 or 5 or the
     * mode confirmation, since those index slots 19–23.
     */
    public static void initExtraSprites(SpriteData loader) {
        sprites[19] = new SpriteAnimator(loader, 3, false, true);
        sprites[20] = new SpriteAnimator(loader, 4, true, false);
        sprites[21] = new SpriteAnimator(loader, 5, true, false);
        sprites[22] = new SpriteAnimator(loader, 6, true, false);
        sprites[23] = new SpriteAnimator(loader, 7);
    }

    /**
     * Maps a tab index to its Item2 type. selectItem uses it for selectedCategory, loadPage uses
     * it for icons, and buyItem uses the tab-5 entry 12.
     */
    public static final int[] categoryIds = { 0, 1, 3, 11, 4, 12 };
    /**
     * Item ids for tab 4 by list index. Indexes 2–11 match the portion items that loadItems
     * copies.
     */
    public static final int[] itemSpriteIds = { 47, 47, 30, 31, 32, 33, 34,
            35, 36, 37, 38, 41 };

    /**
     * Checks the exit button, the tab buttons and button 138 first, then the buttons of the
     * current tab, then the overlay buttons. Each list or tab-5 button returns early, so it never
     * also triggers an overlay action. Button 121 opens tab 4 and button 122 opens tab 3.
     */
    public static void handleInput() {
        if (GameEngine.isActorReleasing(139)) {
            // If textTable is not ready, exit goes to screen 6. Otherwise the game state becomes 9
            // when canEnterSubMapGroup was set (the flag is then cleared), or 6.
            if (!GameScreen.textTable.busy3) {
                GameScreen.textTable.menuType = 0;
                GameEngine.switchScreen(6);
            } else if (GameScreen.canEnterSubMapGroup) {
                GameScreen.paused = false;
                GameScreen.textTable.frame = 0;
                GameScreen.textTable.slot = 0;
                GameScreen.switchState(9);
                GameScreen.canEnterSubMapGroup = false;
            } else {
                GameScreen.paused = false;
                GameScreen.textTable.frame = 0;
                GameScreen.textTable.slot = 0;
                GameScreen.switchState(6);
            }
        } else if (GameEngine.isActorReleasing(118)) {
            selectTab(0);
        } else if (GameEngine.isActorReleasing(119)) {
            selectTab(1);
        } else if (GameEngine.isActorReleasing(120)) {
            selectTab(2);
        } else if (GameEngine.isActorReleasing(121)) {
            selectTab(4);
        } else if (GameEngine.isActorReleasing(122)) {
            selectTab(3);
        } else if (GameEngine.isActorReleasing(123)) {
            selectTab(5);
        } else if (GameEngine.isActorReleasing(138)) {
            checkNetwork();
        } else {
            // Level reward: the tier is level / 10, and configBytes[63] stores the last claimed
            // tier + 1. A tier pays only if it is above every claimed tier; for example, level 25
            // gives tier 2, and with configBytes[63] = 2 it pays 5000 gold and 800 experience and
            // stores 3. Tier 9 and above get dialogTexts[33].
            if (currentTab == 5) {
                if (GameEngine.isActorReleasing(133)) {
                    int index = GameScreen.inventory.level / 10;
                    if ((index < goldCosts.length)
                            && (index > GameScreen.configBytes[63] - 1)) {
                        CharacterStats.lastEventId += goldCosts[index];
                        message = new StringBuilder()
                                .append(GameScreen.dialogTexts[30]).append("\\2")
                                .append(goldCosts[index]).append("\\0")
                                .append(GameScreen.dialogTexts[31]).append("\\2")
                                .append(((Item2.doubleGain) ? 2
                                        * tokenCosts[index] : tokenCosts[index]))
                                .append("\\0").toString();
                        GameScreen.inventory.gainExperience(tokenCosts[index]);
                        GameScreen.configBytes[63] = ((byte) (index + 1));
                        DataFileManager.saveMainState();
                    } else {
                        message = GameScreen.dialogTexts[33];
                    }
                    setScreen(2);
                    return;
                } else if (GameEngine.isActorReleasing(134)) {
                    return;
                } else if (GameEngine.isActorReleasing(135)) {
                    selectedMode = 0;
                    selectedSlot = 0;
                    setScreen(3);
                    selectedTab = 5;
                    selectedSlot = 1;
                    itemPrice = 200;
                    return;
                } else if (GameEngine.isActorReleasing(136)) {
                    selectedMode = 1;
                    selectedSlot = 1;
                    setScreen(3);
                    selectedTab = 5;
                    selectedSlot = 2;
                    itemPrice = 200;
                    return;
                } else if (GameEngine.isActorReleasing(137)) {
                    selectedMode = 2;
                    selectedSlot = 2;
                    setScreen(3);
                    selectedTab = 5;
                    selectedSlot = 3;
                    return;
                }
            } else if ((currentTab == 0) || (currentTab == 1) || (currentTab == 2)
                    || (currentTab == 3) || (currentTab == 4)) {
                // Previous page, wrapping from 0 to the last page. The last page is length / 4
                // minus one when length divides evenly; for example, 60 items give page 14 and 10
                // items give page 2.
                if (GameEngine.isActorReleasing(128)) {
                    --pageIndex[currentTab];
                    int maxPage = (itemTable[currentTab].length % 4 == 0) ? itemTable[currentTab].length / 4 - 1
                            : itemTable[currentTab].length / 4;
                    if (pageIndex[currentTab] < 0) {
                        pageIndex[currentTab] = maxPage;
                    }
                    loadPage(pageIndex[currentTab]);
                    return;
                } else if (GameEngine.isActorReleasing(129)) {
                    nextPage();
                    return;
                } else if (GameEngine.isActorReleasing(124)) {
                    selectItem(currentTab, pageIndex[currentTab], 0);
                    return;
                } else if (GameEngine.isActorReleasing(125)) {
                    selectItem(currentTab, pageIndex[currentTab], 1);
                    return;
                } else if (GameEngine.isActorReleasing(126)) {
                    selectItem(currentTab, pageIndex[currentTab], 2);
                    return;
                } else if (GameEngine.isActorReleasing(127)) {
                    selectItem(currentTab, pageIndex[currentTab], 3);
                    return;
                }
            }
            if (screenState == 1) {
                // Confirm sends mapped code 3 to the extra confirmation first. Every other
                // purchase runs purchaseItem between handler messages 9 and 10, then opens the
                // result overlay with the message it set.
                if (GameEngine.isActorReleasing(104)) {
                    setScreen(0);
                } else if (GameEngine.isActorReleasing(103)) {
                    if (mapSlot(selectedTab, selectedSlot) > 0) {
                        if (mapSlot(selectedTab, selectedSlot) == 3) {
                            GameEngine.switchScreen(56);
                            setScreen(4);
                        } else {
                            MainActivity.instance.handler.sendEmptyMessage(9);
                            purchaseItem();
                            MainActivity.instance.handler.sendEmptyMessage(10);
                            setScreen(2);
                        }
                    } else {
                        MainActivity.instance.handler.sendEmptyMessage(9);
                        purchaseItem();
                        MainActivity.instance.handler.sendEmptyMessage(10);
                        setScreen(2);
                    }
                } else if (GameEngine.isActorReleasing(132)) {
                    // The quantity wraps from 99 back to 1 and from 1 down to 99.
                    ++itemCount;
                    if (itemCount > 99)
                        itemCount = 1;
                } else if (GameEngine.isActorReleasing(131)) {
                    --itemCount;
                    if (itemCount <= 0)
                        itemCount = 99;
                }
            } else if (screenState == 2) {
                // Closing the result overlay clears the icons and hasResults, so the next result
                // starts empty and picks the plain layout unless a purchase fills it again.
                if (GameEngine.isActorReleasing(130)) {
                    setScreen(0);
                    for (int i = 0; i < 5; ++i) {
                        if (resultItems[i] != null) {
                            resultItems[i] = null;
                        }
                    }
                    hasResults = false;
                }
            } else if (screenState == 3) {
                if (GameEngine.isActorReleasing(103)) {
                    buyItem();
                } else if (GameEngine.isActorReleasing(104)) {
                    setScreen(0);
                }
            } else if (screenState == 4) {
                if (GameEngine.isActorReleasing(103)) {
                    MainActivity.instance.handler.sendEmptyMessage(9);
                    purchaseItem();
                    MainActivity.instance.handler.sendEmptyMessage(10);
                    setScreen(2);
                } else if (GameEngine.isActorReleasing(104)) {
                    setScreen(0);
                }
            }
        }
    }

    /**
     * Loads the four icons of a page using the tab's Item2 type. For type 4, indexes 0 and 1
     * become ids 47 and 48 and the rest go through itemSpriteIds; indexes past the list leave that
     * icon slot untouched. Other types load when no texture set exists or the id is inside it, and
     * type 3 loads only ids below 44.
     */
    private static void loadPage(int page) {
        int start = page * 4;
        int tab = categoryIds[currentTab];
        for (int i = 0; i < 4; ++i) {
            int itemIndex = i + start;
            if (tab == 4) {
                if (itemIndex == 0) {
                    itemIndex = 47;
                } else if (itemIndex == 1) {
                    itemIndex = 48;
                } else if (itemIndex < itemSpriteIds.length) {
                    itemIndex = itemSpriteIds[itemIndex];
                } else {
                    continue;
                }
            }
            if (((tab != 3) && ((Item2.textureSets[tab] == null) || (itemIndex < Item2.textureSets[tab].length)))
                    || ((tab == 3) && (itemIndex < 44))) {
                icons[i] = Item2.loadIcon(tab, itemIndex);
            }
        }
    }

    /**
     * Price for a mapped slot code: codes 1–3 cost 200 and code 4 costs 600. Unmapped codes give
     * -1, but callers only ask for positive codes.
     */
    private static int bonusPrice(int c) {
        switch (c) {
        case 1:
        case 2:
        case 3:
            return 200;
        case 4:
            return 600;
        default:
            return -1;
        }
    }

    /**
     * Shows dialogTexts[9] when there is no active network or it is unavailable. Handler message 7
     * is sent in both cases.
     */
    public static void checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) MainActivity.instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        boolean hasNetwork = (activeNetworkInfo != null && activeNetworkInfo
                .isAvailable());
        // 没有网络
        if (!hasNetwork) {
            message = GameScreen.dialogTexts[9];
            setScreen(2);
        }
        MainActivity.instance.handler.sendEmptyMessage(7);
    }

    /**
     * Rewards per 10-level tier, indexed by level / 10. There are nine tiers, so levels 0–89 can
     * claim.
     */
    public static final int[] goldCosts = { 100, 1000, 5000, 10000, 20000, 40000,
            80000, 140000, 220000 };
    public static final int[] tokenCosts = { 100, 200, 800, 1800, 4500, 10000, 20000,
            40000, 65000 };

    /**
     * Next page, wrapping past the last page to 0; for example, with 10 items page 2 becomes 3 and
     * then 0.
     */
    public static void nextPage() {
        ++pageIndex[currentTab];
        int maxPage = (itemTable[currentTab].length % 4 == 0) ? itemTable[currentTab].length / 4 - 1
                : itemTable[currentTab].length / 4;
        if (pageIndex[currentTab] > maxPage) {
            pageIndex[currentTab] = 0;
        }
        loadPage(pageIndex[currentTab]);
    }

    public static void useItem() {
        // Item2.purchase results 254 and 255 allow the grant; any other value is shown between
        // dialogTexts 22 and 23. Result 255 additionally needs a free bag-1 slot and requires that
        // the selected item is not already owned.
        int task = Item2.purchase(1, 4, 33, 1);
        if ((task == 254) || (task == 255)) {
            if (task == 255) {
                if (!Item2.hasFreeSlot(1)) {
                    message = GameScreen.dialogTexts[24];
                    return;
                }
                if (Item2.isOwned(selectedCategory, selectedItemId)) {
                    message = GameScreen.dialogTexts[2509];
                    return;
                }
            }
            // Grants one each of type-4 items 33, 38, 40 and 42 in bag 1 and type-0 item 31 in bag
            // 0. Each is added only when Item2.stackItem returns a value below 3 for it.
            if (Item2.stackItem(1, 4, 33, 1) < 3) {
                Item2.addItem(1, 4, 33, 1);
            }
            if (Item2.stackItem(1, 4, 38, 1) < 3) {
                Item2.addItem(1, 4, 38, 1);
            }
            if (Item2.stackItem(0, 0, 31, 1) < 3) {
                Item2.addItem(0, 0, 31, 1);
            }
            if (Item2.stackItem(1, 4, 40, 1) < 3) {
                Item2.addItem(1, 4, 40, 1);
            }
            if (Item2.stackItem(1, 4, 42, 1) < 3) {
                Item2.addItem(1, 4, 42, 1);
            }
            message = GameScreen.dialogTexts[24];
            DataFileManager.saveMainState();
        } else {
            message = GameScreen.dialogTexts[22] + task + GameScreen.dialogTexts[23];
        }
    }

    private static void buyItem() {
        // The mode is captured up front so that commitPurchase receives the mode that was
        // confirmed.
        int mode = selectedMode;
        // Mapped purchases (tab-5 mode 2) spend one unit of balance under type categoryIds[5] =
        // 12. Modes 0 and 1 deduct their buyPriceTable price from gold here. Any other selection
        // only compares gold with itemPrice, without deducting it.
        if (mapSlot(selectedTab, selectedSlot) > 0) {
            MainActivity.instance.handler.sendEmptyMessage(9);
            int type = categoryIds[5];
            buyResult = GameStatistics.spendBalance(type, 1);
            MainActivity.instance.handler.sendEmptyMessage(10);
        } else {
            buyResult = 0;
            if ((selectedTab == 5)
                    && ((selectedSlot == 1) || (selectedSlot == 2))) {
                int price = buyPriceTable[selectedMode];
                if (CharacterStats.lastEventId >= price) {
                    CharacterStats.lastEventId -= price;
                    buyResult = 0;
                } else {
                    buyResult = 100;
                }
            } else {
                if (CharacterStats.lastEventId >= itemPrice * 1) {
                    buyResult = 0;
                } else {
                    buyResult = 100;
                }
            }
        }
        // On success, reads up to five results from passiveSkills 15–19 and stops at the first
        // entry with kind 0 and index 0. Type-4 items 42 and 43 are labelled " X 3".
        if (buyResult == 0) {
            Item2.commitPurchase(mode);
            message = "";
            for (int i = 0; i < 5; ++i) {
                int type = CharacterStats.passiveSkills[i + 15].kind;
                int id = CharacterStats.passiveSkills[i + 15].index;
                if ((type == 0) && (id == 0))
                    break;
                if ((type == 4) && ((id == 42) || (id == 43))) {
                    message += GameScreen.getText(-1, null, id, type) + " X 3\n";
                } else {
                    message += GameScreen.getText(-1, null, id, type) + "\n";
                }
                // Type-0 ids from 60 up share one icon per ten ids: 60 + (id - 60) / 10, so 87
                // uses icon 62.
                int spriteId = id;
                if ((type == 0) && (spriteId >= 60)) {
                    spriteId -= 60;
                    spriteId = spriteId / 10 + 60;
                }
                resultItems[i] = Item2.loadIcon(type, spriteId);
            }
            hasResults = true;
            DataFileManager.saveMainState();
        } else if ((buyResult == -106112) || (buyResult == -106113)
                || (buyResult == -106114)) {
            message = GameScreen.dialogTexts[25];
            DebugLog.start();
        } else if (buyResult == 100) {
            message = GameScreen.dialogTexts[27];
            DebugLog.start();
        } else if (buyResult == -2) {
            message = GameScreen.dialogTexts[6];
            DebugLog.start();
        } else if (buyResult == -1) {
            message = GameScreen.dialogTexts[21];
        } else {
            message = GameScreen.dialogTexts[26];
            DebugLog.start();
        }
        setScreen(2);
    }

    /**
     * Used after a successful mapped-code-3 purchase. It lists up to four entries from
     * passiveSkills 15–18 with icons loaded by their raw id, saves, and opens the icon result
     * overlay.
     */
    private static void refreshOwnedItems() {
        Item2.resetPurchases();
        message = "";
        for (int i = 0; i < 4; ++i) {
            int type = CharacterStats.passiveSkills[i + 15].kind;
            int id = CharacterStats.passiveSkills[i + 15].index;
            if ((type == 0) && (id == 0))
                break;
            message += GameScreen.getText(-1, null, id, type) + "\n";
            resultItems[i] = Item2.loadIcon(type, id);
        }
        hasResults = true;
        DataFileManager.saveMainState();
        setScreen(2);
    }

    private static void purchaseItem() {
        // A count of zero or below buys nothing and sets no message.
        if (itemCount <= 0) {
            DebugLog.start();
        } else {
            int type = selectedCategory;
            int id = selectedItemId;
            int extra = 0;
            // Category 12 and category 4 item 47 (the two built tab-4 entries) skip the bag checks
            // entirely.
            if ((selectedCategory == 12)
                    || ((selectedCategory == 4) && (selectedItemId == 47))) {
                extra = 1;
            }
            int bagType;
            int cost;
            // Bag follows the type: types up to 3 use bag 0, 4–5 use bag 1 and higher types use
            // bag 2. For bags 1 and 2, Item2.purchase must return 254 or 255. A free slot is
            // required for bag 0 or when purchase returned 255.
            if (extra == 0) {
                if (type <= 3)
                    bagType = 0;
                else if (type <= 5) {
                    bagType = 1;
                } else {
                    bagType = 2;
                }
                if (bagType != 0) {
                    cost = Item2.purchase(bagType, type, id, itemCount);
                    if ((cost != 254) && (cost != 255)) {
                        message = GameScreen.dialogTexts[22] + cost + GameScreen.dialogTexts[23];
                        return;
                    }
                } else {
                    cost = 0;
                }
                if (((bagType == 0) || (cost == 255))
                        && !Item2.hasFreeSlot(bagType)) {
                    message = GameScreen.dialogTexts[24];
                    return;
                }
            } else {
                cost = 0;
                bagType = 0;
            }
            int bonus = mapSlot(selectedTab, selectedSlot);
            // 以余额支付时不再扣除金币
            int extraSlot = 0;
            // Mapped items of quality 1 or category 4 are paid from the balance through
            // spendBalance and are not charged gold later, which extraSlot records. Every other
            // purchase needs itemCount * itemPrice gold.
            if (bonus > 0) {
                buyResult = -1;
                if ((currentItem.quality == 1)
                        || (selectedCategory == 4)) {
                    extraSlot = 1;
                    buyResult = GameStatistics
                            .spendBalance(selectedCategory, itemCount);
                } else if (CharacterStats.lastEventId >= itemCount * itemPrice) {
                    buyResult = 0;
                } else {
                    buyResult = 100;
                }
            } else {
                buyResult = 0;
                if (CharacterStats.lastEventId >= itemCount * itemPrice) {
                    buyResult = 0;
                } else {
                    buyResult = 100;
                }
            }
            if (buyResult == 0) {
                // Mapped code 3 finishes in refreshOwnedItems, which sets its own message and
                // result screen.
                if ((bonus > 0) && (bonus == 3)) {
                    refreshOwnedItems();
                } else {
                    if (extra != 0) {
                        // Item 47 of category 4 converts to gold at 5000 per unit of price; for
                        // example, price 20 and count 2 add 200000.
                        if ((selectedCategory == 4)
                                && (selectedItemId == 47))
                            CharacterStats.lastEventId += itemPrice * itemCount
                                    * 5000;
                    } else {
                        // For bags 1 and 2, cost is replaced by the stackItem result. The item is
                        // added only when cost is below 3; otherwise cost is kept as the count.
                        // Buying type-4 item 33 also adds item 38 under the same rule.
                        if (bagType != 0) {
                            cost = Item2.stackItem(bagType, type, id,
                                    itemCount);
                        }
                        int count = (cost < 3) ? Item2.addItem(bagType, type,
                                id, itemCount) : cost;
                        if ((type == 4) && (id == 33)) {
                            int current = (bagType != 0) ? Item2.stackItem(
                                    bagType, type, 38, itemCount) : count;
                            if (current < 3) {
                                Item2.addItem(bagType, type, 38, itemCount);
                            }
                        }
                        if (extraSlot == 0) {
                            CharacterStats.lastEventId -= itemCount * itemPrice;
                        }
                        // Sends the item type, id, count and TelephonyManager device id in a URL
                        // to HttpRequestTask on a new thread, so the purchase does not wait on the
                        // network.
                        String url = "http://203.0.113.17/latale/stat/buy-record?account="
                                + "&imei="
                                + ((TelephonyManager) MainActivity.instance
                                        .getSystemService(Context.TELEPHONY_SERVICE))
                                        .getDeviceId()
                                + "&itemType="
                                + type
                                + "&itemIndex="
                                + id
                                + "&itemNum=" + itemCount;
                        HttpRequestTask task = new HttpRequestTask(url);
                        Thread thread = new Thread(task);
                        thread.start();
                    }
                    message = GameScreen.dialogTexts[28];
                    DataFileManager.saveMainState();
                }
            } else if ((buyResult == -106112) || (buyResult == -106113)
                    || (buyResult == -106114)) {
                message = GameScreen.dialogTexts[25];
                DebugLog.start();
            } else if (buyResult == 100) {
                message = GameScreen.dialogTexts[27];
                DebugLog.start();
            } else if (buyResult == -1) {
                message = GameScreen.dialogTexts[21];
            } else {
                message = GameScreen.dialogTexts[26];
                DebugLog.start();
            }
        }
    }
}
