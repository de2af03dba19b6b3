/*
 * Runs both the title screen and the in-game menu. It loads layout tables, sprites and label
 * strings, turns key presses into changes on a set of int fields, and draws whatever those fields
 * select. updateMenu and drawFrame are the title-screen pair and are keyed by state. update2 and
 * drawScreen are the in-game pair and are keyed by mode, phase, slot and subState. updateDealInput
 * and updateTradeInput, with render and paint, serve the item exchange screens chosen by
 * GameScreen.actionCode. The input methods change these fields and the shared PlayerStats and
 * Item2 tables, and the matching draw method reads the same fields on the next frame, so the
 * constructor and loadMenuAssets must have run before any draw or setFrame call.
 */
package com.belromex.game.latale.small;

import android.os.Vibrator;
import android.content.Context;
import android.content.Intent;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.ui.home.HomeActivity;
import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;

/**
 * One instance holds all menu state. Many int fields take a different meaning on each screen, so
 * before reusing one for something new, check every method that writes it for the screen in
 * question.
 */
public final class MenuScreen {

    public static BitmapImage2 panelImage;
    public static BitmapImage2 iconImage;
    public static BitmapImage2 cursorImage;
    public static String statusText;

    String title;
    boolean actionDone;
    boolean hasCostInfo;
    /**
     * When nonzero, drawPanel runs one step of the key-sequence check on the text-117 panel and
     * then clears it back to 0. Each nonzero value therefore allows exactly one step to be tested.
     */
    int hoverIndex;
    /**
     * Key mask that drawPanel expects to be down at the next step of the sequence. Step 0 waits
     * for KEY_SEND. After that, if the expected mask is not down at a check, keyStep, keyMask and
     * cancelled all reset.
     */
    int keyMask;
    /**
     * Position in the key sequence. 0 means idle, 1 to 10 are the steps in progress, and any value
     * above 10 resets everything at the next check.
     */
    int keyStep;
    /**
     * Flipped at step 10 of the key sequence. While it is true, drawPanel prints the version field
     * one line below the five-line list on the text-117 panel.
     */
    boolean cancelled;
    /**
     * Copied into lastDrawnRow and then cleared by resetSelection.
     */
    public int menuMode;

    /**
     * The four look indices edited by handleInput are bodyIndex (0 to 1), headIndex (0 to 4),
     * colorIndex (0 to 6) and paletteIndex (0 to 2). Each wraps at both ends, and all four are
     * written to saveData[5] through saveData[8] when the look is confirmed.
     */
    int bodyIndex;
    int headIndex;
    int partIndex;
    int colorIndex;
    boolean redrawPending;

    // 成员变量
    private int lastDrawnRow;
    /**
     * The in-game tab or sub-screen. Values 0 to 6 are the tabs, 12 the map, 14 the equipment
     * picker, 15 the shop, and 16 to 19 the purchase dialogs. renderDescription and
     * drawItemPreview also read it to choose which item table to use.
     */
    int mode;
    /**
     * In-game sub-state. 0 is the tab bar and 1 is inside a tab. 2 is the flow started by
     * beginEnhance and 3 the flow started by beginSocketing. 4 is quick-slot assignment, 5 the
     * detail panel and 6 the option panels. 211 and above belong to the sub-menu opened by item
     * 45. The exchange screens reuse this field with their own numbering.
     */
    int phase;
    /**
     * Selected cell. Bag grids use 0 to 47, shown in halves of 24 cells. The exchange screens use
     * 128 for the amount field, and the title screen uses it as the row in its lists.
     */
    int cursor;
    /**
     * Secondary sub-state. In phase 6 it is the frames row of the open panel. In the upgrade flow
     * it is the step: 1 picking, 3 ready, 4 animating, 5 success, 6 failure, 7 no material. 200
     * means a target is being picked for item 41, and 13 means the quest map is open.
     */
    int slot;
    /**
     * Second cursor for sub-panels: the quick-slot row in phase 4, the option row in phase 6, and
     * the list row in the 211 sub-menu.
     */
    int cursor2;
    /**
     * Overloaded counter. It holds the help page (0 or 1), the socketing step, the chosen quantity
     * on the exchange screens, the message kind in their phase 4, and the equip slot saved while
     * details are open from mode 14.
     */
    int subState;
    /**
     * Page shown in the detail panel. It is also the yes/no choice (or 255 for the notice) in
     * sub-menu phases 212 to 214, and the equip slot being replaced while mode is 14.
     */
    int index;
    /**
     * Bag, tree or quest page for the current tab. On title state 40, drawFrame also uses it as a
     * frame counter from 0 to 3.
     */
    int page;
    /**
     * X position where renderDescription draws the scroll thumb of a multi-page description.
     */
    int frames2;
    int count;
    int flag;
    int active3;
    /**
     * Cursor animation record. [0] and [1] are the offsets, [2] the sprite group, [3] the frame
     * (-1 restarts at frame 0), [4] the layout row base that drawScreen adds the cursor to, and
     * [5] the frame counter for the 50-frame result animations.
     */
    int[] animState;

    /**
     * Saved copy of animState, written by backupAnimState and read by restoreAnimState when a
     * sub-panel closes. On the title screen it is instead a second animated sprite, placed by
     * setCursorData with isAnimSet true.
     */
    int[] bodyParts;

    private boolean pendingRedraw = false;

    /**
     * Set to true on GameScreen.gameState when the purchase prompt reopens the menu straight into
     * the shop.
     */
    boolean active = false;
    /**
     * Message shown by the purchase dialogs in modes 17 to 19. update2 fills it from the result of
     * the charge call.
     */
    String message = null;
    private static int ANCHOR_CENTER = 1;
    private static int anchorHCenterTop = 17;
    /**
	 * Drives the item menus for action codes 50 and 52 (updateDealInput) and 51 and 53
	 * (updateTradeInput). phase picks the state: 1 is the grid, 2 the quantity picker, 4 a
	 * message or amount entry, 5 the detail panel and 6 the not-enough-money notice. Several fields
	 * change meaning by state. subState is the chosen quantity in state 2 and the message kind in state 4.
	 * menuFrame is the target slot in trade state 2 but a blink toggle in state 4.
	 */
    private static int ANCHOR_START = 0;

    /**
     * Text that drawPanel prints when the key sequence has turned on cancelled.
     */
    public String version = "SKT_1.0.012(0520_000)";
    private boolean active2 = true;
    private boolean showHint = false;
    private boolean paused = false;
    private boolean confirmShown = false;
    private int[] offsetsX = new int[]{-215, -285, -215, -144, -285, -215, -144, -215};
    private int[] offsetsY = new int[]{-91, 12, -27, -28, 12, 41, 39, 106};
    /**
     * Row count of frames, read in the constructor. renderDescription later overwrites it with the
     * page count of the wrapped text, so after any description is drawn it no longer holds the
     * frames row count.
     */
    int pageCount;
    /**
     * Panel rows from menusub.scd, 12 values each. [0] line count, [1] and [2] per-line x and y
     * step (and [2] the line height), [3] first text id (negative values get 256 added), [4] and
     * [5] text offset, [6] title label, [7] to [10] optional caption, [11] flag for showing the
     * page counter.
     */
    int[][] frames;
    boolean busy;
    /**
     * Sprites from menusub_small, holding the panel frames and the title-screen cursor groups
     * whose lengths drawPanel and drawFrame read from groupCounts.
     */
    SpriteSet bodySprite;
    /**
     * Three strips of 5x7 digit glyphs from count0_small.bm. drawNumber's last argument picks
     * which strip to use.
     */
    BitmapImage2[] countSprites;
    /**
     * Strings from the tip table. labels2, declared below, holds the menutxt table, which every
     * screen here indexes by fixed ids.
     */
    String[] labels;
    // 菜单文本
    String[] labels2;
    /** Running state and input handling for the menu and its sub-screens. */
    // 精灵图集
    SpriteSet background;
    /** 精灵图编号 */
    int spriteIndex;
    /** 布局数据 */
    RenderCache layout;
    /** 菜单绘制原点坐标（屏幕相对坐标） */
    int originX;
    int originY;
    /**
     * Last page index of the wrapped text in the open panel, where 0 means one page. updateMenu
     * and processInput briefly hold a row index in it before overwriting it with the line count.
     */
    int maxIndex;
    /** 文本分段位置 */
    int[] blockImages;

    /**
     * Reads the panel table, loads the sub-menu sprites, digit strips and both string tables, then
     * resets the state fields. background stays null until loadMenuAssets runs, and the layout
     * tables that setFrame reads are loaded there too.
     */
    MenuScreen() {
        int j = 0;
        int k = 0;
        // Byte 0 of the file is the row count, and 12 values per row follow, read one at a time
        // through the running index k.
        byte abyte0[] = GameDataFiles.readResourceBytes("menusub.scd");
        // first value is the row count, followed by 12 values per row
        pageCount = GameDataFiles.readByte(abyte0, k++);
        frames = new int[pageCount][];
        for (int i = 0; i < pageCount; i++) {
            frames[i] = new int[12];
            for (j = 0; j < 12; j++) {
                frames[i][j] = GameDataFiles.readByte(abyte0, k++);
            }
        }
        busy = false;
        bodySprite = GameScreen.loadMapData("menusub_small");
        countSprites = new BitmapImage2[3];
        countSprites[0] = GameScreen.loadTile("count0_small.bm", 0);
        countSprites[1] = GameScreen.loadTile("count0_small.bm", 1);
        countSprites[2] = GameScreen.loadTile("count0_small.bm", 2);
        labels = GameScreen.loadStringArray("tip");
        labels2 = GameScreen.loadStringArray("menutxt");
        background = null;
        spriteIndex = 8;
        layout = new RenderCache(this);
        originX = GameScreen.bottomY;
        originY = GameScreen.designCenterY;
        maxIndex = 0;
        // gfx and blockImages are one shared 10-entry array. Line-break offsets that updateMenu
        // writes through gfx are therefore the same ones drawPanel later reads through
        // blockImages.
        gfx = blockImages = new int[10];
        // Sets animState and bodyParts to fresh arrays and zeroes the state fields.
        reset();
    }

    /**
     * Draws the sub-menu opened by item 45. Phase 211 is a three-row list, 212 to 214 is one
     * entry's confirmation, and 215 to 216 is the request and its outcome. Every string comes from
     * labels2 by fixed ids, and positions are offsets from the panel origin.
     */
    private void drawMenuPanel() {
        final int j = this.originX;
        final int k = this.originY;
        // Phase 211 draws the list frame with the highlight bar moved down 18 px per row of
        // cursor2.
        if (this.phase == 211) {
            GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 95, 0, j, k);
            GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 77, 0, j + 5, k + 4 + this.cursor2 * 18);
            // title drawn four times offset by one pixel as an outline, then once in the text color
            GameScreen.canvas.setRgb(255, 255, 255);
            String s = this.labels2[352];
            int i1 = -57;
            GameScreen.paintTextStyled(s, j - 76 - 1, k + i1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.paintTextStyled(this.labels2[352], j - 76 + 1, k + i1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.paintTextStyled(this.labels2[352], j - 76, k + i1 - 1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.paintTextStyled(this.labels2[352], j - 76, k + i1 + 1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.canvas.setRgb(146, 97, 86);
            GameScreen.paintTextStyled(this.labels2[352], j - 76, k + i1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.canvas.setRgb(123, 85, 74);
            GameScreen.paintTextStyled(this.labels2[353], j - 76, k + i1 + 24, ANCHOR_START, GameScreen.textColor, 0);

            // Three rows of two labels, 18 px apart: ids 354 to 356 at x-31 and ids 357 to 359 at
            // x-17.
            for (int i = 0; i < 3; i++) {
                GameScreen.paintTextStyled(labels2[i + 354], j - 31, k + i * 18 + -5, ANCHOR_START, GameScreen.textColor, 0);
                GameScreen.paintTextStyled(labels2[i + 357], j - 17, k + i * 18 + -5, ANCHOR_START, GameScreen.textColor, 0);
            }
        } else if (this.phase <= 214) {
            GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 96, 0, j, k);
            int i1 = this.phase - 212;
            GameScreen.canvas.setRgb(255, 255, 255);
            String s = this.labels2[i1 + 357];
            int i = -67;
            GameScreen.paintTextStyled(s, j - 76 - 1, k + i, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.paintTextStyled(this.labels2[i1 + 357], j - 76 + 1, k + i, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.paintTextStyled(this.labels2[i1 + 357], j - 76, k + i - 1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.paintTextStyled(this.labels2[i1 + 357], j - 76, k + i + 1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.canvas.setRgb(146, 97, 86);
            GameScreen.paintTextStyled(this.labels2[i1 + 357], j - 76, k + i, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.canvas.setRgb(123, 85, 74);
            int j1;
            // index below 240 is the yes/no choice. updateSubMenu sets 255 instead when the
            // checked slot holds stock in all three bags, and then only the notice text below is
            // drawn.
            if (this.index < 240) {
                // Frame 79 or 80, chosen by index, highlights yes or no under the question.
                GameScreen.drawSpriteFrame(this.background, this.spriteIndex, this.index + 79, 0, j, k + 55);
                // blockImages receives the line break offsets of the wrapped text
                j1 = GameScreen.readStageValues(this.labels2[i1 + 360], this.blockImages, 172);
                // j1 wrapped lines are drawn. Each one is cut from blockImages[k1] to
                // blockImages[k1+1] and placed 15 px below the previous one.
                for (int k1 = 0; k1 < j1; k1++) {
                    GameScreen.textBuffer = GameDataFiles.substringLength(this.labels2[i1 + 360],
                            this.blockImages[k1],
                            (this.blockImages[k1 + 1] - this.blockImages[k1]));
                    GameScreen.paintTextStyled(GameScreen.textBuffer, j, ((k - 47) + k1 * 15), ANCHOR_CENTER,
                            GameScreen.textColor, 0);
                }

                GameScreen.paintTextStyled(this.labels2[363], j, k + 44, ANCHOR_CENTER, GameScreen.textColor, 0);
                GameScreen.paintTextStyled(this.labels2[2], j + 44, k + 63, ANCHOR_CENTER, GameScreen.textColor, 0);
                // Label 1 gets "*" appended before it is drawn on the left button.
                GameScreen.textBuffer = GameDataFiles.substringFrom(this.labels2[1], 0);
                GameScreen.textBuffer = GameDataFiles.appendText(GameScreen.textBuffer, "*");
                GameScreen.paintTextStyled(GameScreen.textBuffer, j - 45, k + 63, ANCHOR_CENTER, GameScreen.textColor, 0);
            } else if (this.index == 255) {
                // The notice starts label 119 at offset 2*i1+1, which is 3 for phase 213, and then
                // label 120 is appended.
                GameScreen.textBuffer = GameDataFiles.substringFrom(GameDataFiles.substringFrom(this.labels2[119], 0),
                        (i1 << 1) + 1);
                GameScreen.textBuffer = GameDataFiles.concat(GameScreen.textBuffer, this.labels2[120]);
                // The notice is clipped to a 153x100 box starting at the text origin, and
                // drawBackground closes the clipped block.
                GameScreen.canvas.clipRect(j - 74, k - 39, 153, 100);
                GameScreen.paintTextStyled(GameScreen.textBuffer, j - 74, k - 39, ANCHOR_START, GameScreen.textColor, 0);
                GameScreen.drawBackground();
            }
        } else if (phase == 215 || phase == 216) {
            GameScreen.drawSpriteFrame(background, spriteIndex, 95, 0, j, k);
            GameScreen.drawSpriteFrame(background, spriteIndex, 108, 0, j, k);
            GameScreen.canvas.setRgb(255, 255, 255);
            int labelBase = 357;
            GameScreen.paintTextStyled(labels2[labelBase + GameScreen.resourceLoader.offsetZ], (j - 76) - 1, k - 57, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.paintTextStyled(labels2[labelBase + GameScreen.resourceLoader.offsetZ], (j - 76) + 1, k - 57, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.paintTextStyled(labels2[labelBase + GameScreen.resourceLoader.offsetZ], j - 76, (k - 57) - 1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.paintTextStyled(labels2[labelBase + GameScreen.resourceLoader.offsetZ], j - 76, (k - 57) + 1, ANCHOR_START, GameScreen.textColor, 0);
            GameScreen.canvas.setRgb(146, 97, 86);
            GameScreen.paintTextStyled(labels2[labelBase + GameScreen.resourceLoader.offsetZ], j - 76, k - 57, ANCHOR_START, GameScreen.textColor, 0);
            // Nothing below the title is drawn until resourceLoader.offsetX is 5, the same value
            // updateSubMenu waits for before it moves from 215 to 216.
            if (GameScreen.resourceLoader.offsetX == 5) {
                GameScreen.canvas.clipRect(j - 74, k - 37, 153, 100);
                // On a zero offsetY result, entries 0 and 1 list 2*offsetZ+1 items from
                // extraSlots[15] onward, so 1 line for entry 0 and 3 for entry 1. Other entries
                // print label 364 and data byte 5 instead.
                if (phase == 216 && GameScreen.resourceLoader.offsetY == 0) {
                    if (GameScreen.resourceLoader.offsetZ < 2) {
                        int j1 = (GameScreen.resourceLoader.offsetZ << 1) + 1;
                        for (int k1 = 0; k1 < j1; k1++) {
                            GameScreen.textBuffer = GameDataFiles.substringFrom(labels2[288], 0);
                            // Type 0 takes its name from armItems, type 4 from npcTable and type
                            // 11 from etcItems. Any other type leaves just label 288 before the
                            // suffix labels.
                            if (PlayerStats.extraSlots[k1 + 15].m_nType == 0) {
                                GameScreen.textBuffer = GameDataFiles.concat(GameScreen.textBuffer,
                                        GameScreen.armItems[PlayerStats.extraSlots[k1 + 15].m_nIndex].name);
                            } else if (PlayerStats.extraSlots[k1 + 15].m_nType == 4) {
                                GameScreen.textBuffer = GameDataFiles.concat(GameScreen.textBuffer,
                                        GameScreen.npcTable[PlayerStats.extraSlots[k1 + 15].m_nIndex].name);
                            } else if (PlayerStats.extraSlots[k1 + 15].m_nType == 11) {
                                GameScreen.textBuffer = GameDataFiles.concat(GameScreen.textBuffer,
                                        GameScreen.etcItems[PlayerStats.extraSlots[k1 + 15].m_nIndex].name);
                            }
                            GameScreen.textBuffer = GameDataFiles.concat(GameScreen.textBuffer, labels2[287]);
                            GameScreen.textBuffer = GameDataFiles.concat(GameScreen.textBuffer, labels2[89]);
                            GameScreen.paintTextStyled(GameScreen.textBuffer, j - 74, (k - 17) + k1 * 15,
                                    ANCHOR_START, GameScreen.textColor, 0);
                        }

                    } else {
                        GameScreen.paintText(labels2[364], j - 74, k + 3, ANCHOR_START);
                        GameScreen.textBuffer = GameDataFiles.substringFrom(labels2[288], 0);
                        GameScreen.textBuffer = "" + ((int) GameScreen.resourceLoader.data.bytes[5]);
                        GameScreen.textBuffer = GameDataFiles.concat(GameScreen.textBuffer, labels2[287]);
                        GameScreen.textBuffer = GameDataFiles.concat(GameScreen.textBuffer, labels2[89]);
                        GameScreen.paintTextStyled(GameScreen.textBuffer, j - 74, k - 17, ANCHOR_START, GameScreen.textColor,
                                0);
                    }
                } else {
                    // A nonzero offsetY is used directly as a labels2 index for the message.
                    GameScreen.paintTextStyled(labels2[GameScreen.resourceLoader.offsetY], j - 74, k - 37, ANCHOR_START,
                            GameScreen.textColor, 0);
                }
                GameScreen.drawBackground();
            }
        }
    }
   public static BitmapImage2 headerFont;
   public static BitmapImage2 footerFont;
   boolean needsRedraw;
   /**
    * Top of the track that renderDescription moves its scroll thumb along.
    */
   int scrollBarY;

   // Builds the title (brief) or the detail text of an item, skill or quest and draws it.
   private void renderDescription(int category, int itemIndex, int x, int y, int slotIndex, int source, boolean brief) {
      // category is the item type and itemIndex its id. source 0 is an equipment slot number, 1 an
      // item, 2 a skill and 3 a quest. The result is built in GameScreen.currentText2 and drawn at
      // x, y.
      String[] labels = this.labels2;
      // Start of each skill category inside skillAItems. For example, category 2 with itemIndex 3
      // reads skillAItems[15]. Category 0 uses skillPItems instead, so its offset only matters in
      // the prerequisite line.
      int[] skillOffsets = new int[]{0, 0, 12, 20};
      boolean fromEquipped = false;
      int cursorIndex = this.cursor;
      // In mode 14 the options row comes from Item2.counts[24 + cursor%24], the same cursor-to-bag
      // mapping that drawItemPreview and drawScreen use.
      if(this.mode == 14) {
         slotIndex = Item2.counts[cursorIndex % 24 + 24];
         cursorIndex = slotIndex;
      }

      // Source 0 is an equipped slot: resolve it to the item it holds.
      if(source == 0) {
         // An empty equipment slot returns before anything is drawn, including the title.
         if(PlayerStats.unitSlots[category].m_nNum == 0) {
            return;
         }

         source = 1;
         fromEquipped = true;
         itemIndex = PlayerStats.unitSlots[category].m_nIndex;
         // Slot numbers are remapped to item categories. Slots 1 and 4 become category 0, slot 3
         // stays 3, and slots 0, 2, 5, 6 and 7 become 1.
         if(category == 0) {
            category = 1;
         } else if(category != 1 && category != 4) {
            if(category == 2) {
               category = 1;
            } else if(category == 3) {
               category = 3;
            } else if(category == 5) {
               category = 1;
            } else if(category == 6) {
               category = 1;
            } else if(category == 7) {
               category = 1;
            }
         } else {
            category = 0;
         }
      }

      // Option stats come from baseStats in mode 1 and for equipment lookups, from spareItems in
      // mode 23, and otherwise from storedOptions, which runs parallel to the bag cells.
      Item[] items;
      if(this.mode == 1) {
         items = PlayerStats.baseStats;
      } else if(this.mode == 23) {
         items = PlayerStats.spareItems;
      } else if(fromEquipped) {
         items = PlayerStats.baseStats;
      } else {
         items = PlayerStats.storedOptions;
      }

      if(source == 1) {
         if(category == 0) {
            Item item = GameScreen.armItems[itemIndex];
            if(brief) {
               int optionCount;
               if(GameScreen.actionCode != 51) {
                  optionCount = 0;

                  // Counts nonzero options, capped at 4, to pick prefix label 249 to 252; two
                  // options give label 250. With actionCode 51 the count stays 0 and the bare name
                  // is used.
                  for(int option = 0; option < 15; ++option) {
                     if(items[cursorIndex].m_nStat[option] != 0 && ++optionCount > 4) {
                        optionCount = 4;
                     }
                  }
               } else {
                  optionCount = 0;
               }

               if(optionCount > 0) {
                  GameScreen.currentText2 = GameDataFiles.substringFrom(labels[248 + optionCount], 0);
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, item.name);
               } else {
                  GameScreen.currentText2 = GameDataFiles.substringFrom(item.name, 0);
               }

               // Items with help text get labels 166 and 59, the required level and label 167
               // appended to the title.
               if(item.help != null) {
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[166]);
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[59]);
                  GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, item.m_nLevel);
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[167]);
               }
            } else if(item.help != null) {
               GameScreen.currentText2 = GameDataFiles.substringFrom(item.help, 0);
            } else if(itemIndex < 70) {
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[401]);
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[405]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, GameScreen.armItems[itemIndex].m_nUpdateState[1]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[90]);
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[406]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, GameScreen.armItems[itemIndex].m_nUpdateState[2]);
            } else if(itemIndex < 80) {
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[409]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, GameScreen.armItems[itemIndex].m_nUpdateState[5]);
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[410]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, GameScreen.armItems[itemIndex].m_nUpdateState[6]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[90]);
            } else if(itemIndex < 90) {
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[402]);
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[411]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, GameScreen.armItems[itemIndex].m_nUpdateState[0]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[90]);
            } else if(itemIndex < 100) {
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[411]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, GameScreen.armItems[itemIndex].m_nUpdateState[0]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[90]);
            } else if(itemIndex < 110) {
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[403]);
            } else {
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[404]);
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[407]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, GameScreen.armItems[itemIndex].m_nUpdateState[3]);
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[408]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, GameScreen.armItems[itemIndex].m_nUpdateState[4]);
            }

            // The detail adds the attack range, then the level of items[slotIndex] (left out for
            // code 51), then the required level, each on its own line.
            if(!brief) {
               if(GameScreen.currentText2.length() != 0) {
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[85]);
               }

               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[60]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, item.m_nMinAtt);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[24]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, item.m_nMaxAtt);
               if(GameScreen.actionCode != 51) {
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[86]);
                  GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, items[slotIndex].m_nLevel);
               }

               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[87]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, item.m_nLevel);
               // Option lines are left out when the code-51 screen is showing its detail panel
               // (phase 5).
               if(GameScreen.actionCode != 51 || this.phase != 5) {
                  int shown = 0;

                  for(int option = 0; option < 15; ++option) {
                     int optionLevel = items[cursorIndex].m_nStat[option];
                     if(optionLevel != 0) {
                        ++shown;
                        if(shown == 1) {
                           GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        } else {
                           GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        }

                        GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[option + 297]);
                        GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[option + 91]);
                        // m_nStatLevel starts at option level 1, so optionLevel 1 reads entry 0.
                        int amount = GameScreen.optionItems[option].m_nStatLevel[optionLevel - 1];
                        // The first four options are stored in whole units, the rest in tenths.
                        if(option < 4) {
                           amount *= 10;
                        }

                        // Prints the whole part, then label 12 and the tenths digit only when it
                        // is nonzero. A stored 125 prints 12 and 5, while option 2 storing 7
                        // becomes 70 and prints 7 alone.
                        GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, amount / 10);
                        int fraction = amount % 10;
                        if(fraction != 0) {
                           GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[12]);
                           GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, fraction);
                        }

                        GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[90]);
                     }
                  }
               }
            }
         } else if(category == 1) {
            // Same layout as category 0 but with defence in place of attack. Here the level suffix
            // is added to the title whether or not help text exists.
            Item item = GameScreen.shieldItems[itemIndex];
            if(brief) {
               int optionCount;
               if(GameScreen.actionCode != 51) {
                  optionCount = 0;

                  for(int option = 0; option < 15; ++option) {
                     if(items[cursorIndex].m_nStat[option] != 0 && ++optionCount > 4) {
                        optionCount = 4;
                     }
                  }
               } else {
                  optionCount = 0;
               }

               if(optionCount > 0) {
                  GameScreen.currentText2 = GameDataFiles.substringFrom(labels[248 + optionCount], 0);
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, item.name);
               } else {
                  GameScreen.currentText2 = GameDataFiles.substringFrom(item.name, 0);
               }

               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[166]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[59]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, item.m_nLevel);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[167]);
            } else {
               GameScreen.currentText2 = GameDataFiles.substringFrom(item.help, 0);
            }

            if(!brief) {
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[85]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[105]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, item.m_nDef);
               if(GameScreen.actionCode != 51) {
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[86]);
                  GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, items[slotIndex].m_nLevel);
               }

               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[87]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, item.m_nLevel);
               if(GameScreen.actionCode != 51 || this.phase != 5) {
                  int shown = 0;

                  for(int option = 0; option < 15; ++option) {
                     int optionLevel = items[cursorIndex].m_nStat[option];
                     if(optionLevel != 0) {
                        ++shown;
                        if(shown == 1) {
                           GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        } else {
                           GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                        }

                        GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[option + 297]);
                        GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[option + 91]);
                        int amount = GameScreen.optionItems[option].m_nStatLevel[optionLevel - 1];
                        if(option < 4) {
                           amount *= 10;
                        }

                        GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, amount / 10);
                        int fraction = amount % 10;
                        if(fraction != 0) {
                           GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[12]);
                           GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, fraction % 10);
                        }

                        GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[90]);
                     }
                  }
               }
            }
         } else if(category == 3) {
            // The detail lists up to six nonzero bonuses from m_nStat[0] to m_nStat[5], each named
            // through bonusLabels. Bonuses 2 and up also get label 63 after the value.
            Item item = GameScreen.questTable[itemIndex];
            if(brief) {
               GameScreen.currentText2 = GameDataFiles.substringFrom(item.name, 0);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[166]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[59]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, item.m_nLevel);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[167]);
            } else {
               GameScreen.currentText2 = GameDataFiles.substringFrom(item.help, 0);
            }

            if(!brief) {
               int[] bonusLabels = new int[]{95, 96, 91, 94, 93, 92};
               if(GameScreen.actionCode != 51) {
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[85]);
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[86]);
                  GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, items[slotIndex].m_nLevel);
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               } else {
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[85]);
               }

               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[85]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[87]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, item.m_nLevel);

               for(int bonus = 0; bonus < 6; ++bonus) {
                  int amount = item.m_nStat[bonus];
                  if(amount != 0) {
                     if(bonus == 0) {
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                     } else {
                        GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                     }

                     GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[bonusLabels[bonus]]);
                     GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, amount);
                     if(bonus > 1) {
                        GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[63]);
                     }
                  }
               }
            }
         } else if(category == 4) {
            // HP and SP recovery lines appear only when nonzero, and label 85 separates them from
            // the help text only when at least one of them exists.
            Item item = GameScreen.npcTable[itemIndex];
            if(brief) {
               GameScreen.currentText2 = GameDataFiles.substringFrom(item.name, 0);
            } else {
               GameScreen.currentText2 = GameDataFiles.substringFrom(item.help, 0);
            }

            if(!brief) {
               if(item.m_nHP != 0 || item.m_nSP != 0) {
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[85]);
               }

               if(item.m_nHP != 0) {
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[301]);
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[95]);
                  GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, item.m_nHP);
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               }

               if(item.m_nSP != 0) {
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[302]);
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[96]);
                  GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, item.m_nSP);
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               }
            }
         } else if(category == 5) {
            // The effect line is label 238 + m_nEffect followed by m_nSP. Effects above 1 also get
            // label 244.
            Item item = GameScreen.foodItems[itemIndex];
            if(brief) {
               GameScreen.currentText2 = GameDataFiles.substringFrom(item.name, 0);
            } else {
               GameScreen.currentText2 = GameDataFiles.substringFrom(item.help, 0);
            }

            if(!brief) {
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[85]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[238 + item.m_nEffect]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, item.m_nSP);
               if(item.m_nEffect > 1) {
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[244]);
               }
            }
         } else if(category == 10) {
            // Category 10 shows only the name or the help text.
            if(brief) {
               GameScreen.currentText2 = GameDataFiles.substringFrom(GameScreen.mopItems[itemIndex].name, 0);
            } else {
               GameScreen.currentText2 = GameDataFiles.substringFrom(GameScreen.mopItems[itemIndex].help, 0);
            }
         } else if(category == 11) {
            Item item = GameScreen.etcItems[itemIndex];
            if(brief) {
               GameScreen.currentText2 = GameDataFiles.substringFrom(item.name, 0);
            } else {
               GameScreen.currentText2 = GameDataFiles.substringFrom(item.help, 0);
            }
         }
      } else if(source == 2) {
         if(brief) {
            if(category == 0) {
               GameScreen.currentText2 = GameDataFiles.substringFrom(GameScreen.skillPItems[itemIndex].name, 0);
               // Outside the detail panel the title also shows the value from computeSlotValue
               // between labels 166 and 167, and for chained entries the previous entry's name
               // after label 148.
               if(this.phase != 5) {
                  int level = PlayerStats.stageSlots[category][this.cursor].m_nNum;
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[166]);
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[87]);
                  int slotValue = computeSlotValue(category, itemIndex);
                  GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, slotValue);
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[167]);
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                  // In tree 0, entries 4, 5, 7 and 8 name entry itemIndex-1 as the one before
                  // them.
                  if(itemIndex > 2 && itemIndex != 3 && itemIndex != 6) {
                     GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[148]);
                     GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, GameScreen.skillPItems[itemIndex - 1].name);
                  }
               }
            } else {
               GameScreen.currentText2 = GameDataFiles.substringFrom(GameScreen.skillAItems[skillOffsets[category] + itemIndex].name, 0);
               if(this.phase != 5) {
                  int level = PlayerStats.stageSlots[category][this.cursor].m_nNum;
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[166]);
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[87]);
                  int slotValue = computeSlotValue(category, itemIndex);
                  GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, slotValue);
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[167]);
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                  // In the other trees, every entry whose position within its group of four is not
                  // 0 names the entry before it.
                  if((itemIndex & 3) != 0) {
                     GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[148]);
                     GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, GameScreen.skillAItems[itemIndex - 1 + skillOffsets[category]].name);
                  }
               }
            }
         } else if(category == 0) {
            GameScreen.currentText2 = GameDataFiles.substringFrom(GameScreen.skillPItems[itemIndex].help, 0);
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[85]);
            int type = GameScreen.skillPItems[itemIndex].m_nTypeStat;
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[298 + type]);
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[204 + type]);
            int current;
            if(PlayerStats.stageSlots[0][itemIndex].m_nNum == 1) {
               current = 0;
            } else {
               current = GameScreen.skillPItems[itemIndex].m_nStat[PlayerStats.stageSlots[0][itemIndex].m_nNum - 2];
            }

            GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, current);
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[90]);
            // m_nNum 11 gives index 9 and no next line. m_nNum 1 gives -1, so the next value shown
            // is m_nStat[0].
            if(PlayerStats.stageSlots[0][itemIndex].m_nNum - 2 < 9) {
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               int next = GameScreen.skillPItems[itemIndex].m_nStat[PlayerStats.stageSlots[0][itemIndex].m_nNum - 2 + 1];
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, GameScreen.itemNames[68]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, next);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[90]);
            }

            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[287]);
            GameScreen.currentText2 = GameScreen.currentText2 + "\n";
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[87]);
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[64]);
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[0]);
            int slotValue = computeSlotValue(category, itemIndex);
            GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, slotValue);
            GameScreen.currentText2 = GameScreen.currentText2 + "\n";
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, GameScreen.itemNames[65]);
            GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, 10);
            // Entries above 2 that are not multiples of 3 (4, 5, 7 and 8) list the previous entry
            // with a fixed count of 10.
            if(itemIndex > 2 && itemIndex % 3 != 0) {
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[236]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[166]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, GameScreen.skillPItems[itemIndex - 1 + skillOffsets[category]].name);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[167]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[0]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, 10);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[237]);
            }
         } else {
            // level is the m_nStat1 row. It is 0 for both m_nNum 1 and 2, and m_nNum-2 above that.
            int level;
            if(PlayerStats.stageSlots[category][itemIndex].m_nNum == 1) {
               level = 0;
            } else {
               level = PlayerStats.stageSlots[category][itemIndex].m_nNum - 2;
            }

            GameScreen.currentText2 = GameDataFiles.substringFrom(GameScreen.skillAItems[skillOffsets[category] + itemIndex].help, 0);
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[85]);
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[298]);
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[211]);
            GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, GameScreen.skillAItems[skillOffsets[category] + itemIndex].m_nStat1[level][0]);
            GameScreen.currentText2 = GameScreen.currentText2 + "\n";
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[299]);
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[212]);
            int current;
            if(PlayerStats.stageSlots[category][itemIndex].m_nNum == 1) {
               current = 0;
            } else {
               current = GameScreen.skillAItems[skillOffsets[category] + itemIndex].m_nStat1[level][1];
            }

            GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, current);
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[90]);
            int cost = GameScreen.skillAItems[skillOffsets[category] + itemIndex].m_nStat1[level][2];
            if(PlayerStats.stageSlots[category][itemIndex].m_nNum != 1) {
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[0]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[58]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, cost);
            }

            // Preview of the next level.
            if(level < 4) {
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, GameScreen.itemNames[64]);
               int row;
               // row -1 for m_nNum 1 makes the preview read row 0, the same row the current line
               // shows. m_nNum 2 previews row 1.
               if(PlayerStats.stageSlots[category][itemIndex].m_nNum == 1) {
                  row = -1;
               } else {
                  row = level;
               }

               int nextValue = GameScreen.skillAItems[skillOffsets[category] + itemIndex].m_nStat1[row + 1][1];
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, nextValue);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[90]);
               int nextCost = GameScreen.skillAItems[skillOffsets[category] + itemIndex].m_nStat1[row + 1][2];
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[0]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[58]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, nextCost);
            }

            GameScreen.currentText2 = GameScreen.currentText2 + "\n";
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[300]);
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[213]);
            int duration = GameScreen.skillAItems[skillOffsets[category] + itemIndex].m_nStat1[level][3];
            GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, duration);
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[287]);
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[85]);
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[87]);
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[64]);
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[0]);
            int slotValue = computeSlotValue(category, itemIndex);
            GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, slotValue);
            GameScreen.currentText2 = GameScreen.currentText2 + "\n";
            GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, GameScreen.itemNames[65]);
            GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, 5);
            // Entries not at the start of a group of four list the previous entry with a fixed
            // count of 5.
            if(itemIndex % 4 != 0) {
               GameScreen.currentText2 = GameScreen.currentText2 + "\n";
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[236]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[166]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, GameScreen.skillAItems[itemIndex - 1 + skillOffsets[category]].name);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[167]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[0]);
               GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, 5);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[237]);
            }
         }
      } else if(source == 3) {
         // The quest entry lives in battleGrid[page][row]. Its quest number selects the definition
         // in questItems and the reward item from it.
         CQuest quest = PlayerStats.battleGrid[category][itemIndex];
         Item questDef = GameScreen.questItems[quest.m_nQuestNum];
         Item reward = questDef.m_nRewardItem;
         if(brief) {
            GameScreen.currentText2 = GameDataFiles.substringFrom(GameScreen.questItems[quest.m_nQuestNum].name, 0);
         } else {
            GameScreen.currentText2 = GameDataFiles.substringFrom(GameScreen.questItems[quest.m_nQuestNum].help, 0);
            // Type 1 quests count how many of the target item the bags hold. Types below 10 search
            // bag 1, others bag 2, over 48 cells. table is reused to hold the found count.
            if(quest.m_nQuestType == 1) {
               // Quest target ids are stored one higher than the index itemLabel takes. textBuffer
               // serves as scratch for each piece appended.
               GameScreen.textBuffer = GameScreen.itemLabel(-1, null, quest.m_nIndex - 1, quest.m_nType);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[85]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, GameScreen.textBuffer);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[64]);
               int table;
               if(quest.m_nType < 10) {
                  table = 1;
               } else {
                  table = 2;
               }

               int record;
               int count = 0;

               for(record = 0; record < 48; ++record) {
                  if(PlayerStats.gridSlots[table][record].m_nType == quest.m_nType && PlayerStats.gridSlots[table][record].m_nIndex == quest.m_nIndex - 1) {
                     table = PlayerStats.gridSlots[table][record].m_nNum;
                     count = table;
                     break;
                  }
               }

               int progress;
               // record 48 means the search ended without a match, so progress is 0.
               if(record == 48) {
                  progress = 0;
               } else {
                  progress = table;
               }

               // Prints found count, label 69, label 288 once progress reaches the goal, then the
               // goal.
               GameScreen.textBuffer = "" + count;
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, GameScreen.textBuffer);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[69]);
               int goalValue = GameScreen.questItems[quest.m_nQuestNum].m_nConditionItem.m_nNum;
               if(progress >= goalValue) {
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[288]);
               }

               GameScreen.textBuffer = "" + goalValue;
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, GameScreen.textBuffer);
            } else if(quest.m_nQuestType != 2) {
               // Type 3 quests print the monster name and the goal minus the remaining m_nNum as
               // the count done. With a goal of 10 and 4 left, it prints 6, label 69 and then 10.
               // m_nNum 0 adds label 288.
               if(quest.m_nQuestType == 3) {
                  Item target = GameScreen.monsterItems[quest.m_nIndex - 1];
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[85]);
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, target.name);
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[64]);
                  GameScreen.textBuffer = "" + (GameScreen.questItems[quest.m_nQuestNum].m_nConditionItem.m_nNum - quest.m_nNum);
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, GameScreen.textBuffer);
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[69]);
                  if(quest.m_nNum == 0) {
                     GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[288]);
                  }

                  GameScreen.textBuffer = "" + GameScreen.questItems[quest.m_nQuestNum].m_nConditionItem.m_nNum;
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, GameScreen.textBuffer);
               } else {
                  int goalType = quest.m_nQuestType;
               }
            }

            // The reward block appears when experience, money or an item is set, and it lists each
            // nonzero one on its own line.
            if(questDef.m_nExp != 0 || questDef.m_nEly != 0 || reward.m_nNum != 0) {
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[312]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[85]);
               GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[88]);
               if(questDef.m_nExp != 0) {
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[37]);
                  GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, questDef.m_nExp);
               }

               if(questDef.m_nEly != 0) {
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[38]);
                  GameScreen.currentText2 = GameDataFiles.concatInt(GameScreen.currentText2, questDef.m_nEly);
               }

               if(reward.m_nNum != 0) {
                  GameScreen.currentText2 = GameScreen.currentText2 + "\n";
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, labels[39]);
                  // Reward item ids are also stored one higher, hence m_nIndex - 1.
                  GameScreen.textBuffer = GameScreen.itemLabel(reward.m_nType, null, reward.m_nIndex - 1, 0);
                  GameScreen.currentText2 = GameDataFiles.concat(GameScreen.currentText2, GameScreen.textBuffer);
               }
            }
         }
      }

      // Brief titles wrap at width 160 with 14 px lines. The detail wraps at 140 inside a 140x108
      // clip with 16 px lines.
      if(brief) {
         // Category 0 entries from 60 up get marker frame 110 behind them and move down 3 px.
         if(category == 0 && itemIndex >= 60) {
            y += 3;
            GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 110, 0, x - 4, y - 8);
         }

         // pageCount is replaced here with the wrapped page count, which is how update2 and the
         // input methods bound index.
         this.pageCount = GameScreen.readStageSpaced(GameScreen.currentText2, this.blockImages, 160, 108, 16);
         GameScreen.paintWrappedText(GameScreen.currentText2, x, y, 14, ANCHOR_START, GameScreen.textColor, 0);
      } else {
         this.pageCount = GameScreen.readStageSpaced(GameScreen.currentText2, this.blockImages, 140, 108, 16);
         GameScreen.canvas.clipRect(x, y - 5, 140, 108);
         int textY = y;
         // Scroll the text by whole pages when it does not fit.
         if(this.pageCount != 0) {
            // Scrolling is by whole pages of 108 px, so page 2 starts 216 px above y.
            textY = y - this.index * 108;
         }

         GameScreen.paintWrappedText(GameScreen.currentText2, x, textY, 16, ANCHOR_START, GameScreen.textColor, 0);
         GameScreen.drawBackground();
         if(this.pageCount != 0) {
            // The thumb sits index*63/pageCount below scrollBarY at x frames2. Page 1 of 3 is 21
            // px down.
            int barY = this.scrollBarY;
            int offset = this.index * 63;
            int pages = this.pageCount;
            GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 6, 0, this.frames2, barY + offset / pages);
         }
      }
   }
    public static BitmapImage2 liveButton;
    /**
     * When true, drawPanel leaves out the title bar.
     */
    boolean titleHidden;
    BitmapImage2[] images;
    SpriteSet digitSprite;

    /**
     * Draws a cooldown sweep for quick slot codeIndex of bar palIndex, passing an angle from 0 to
     * 360 to paintAt. extended selects a skill slot, whose remaining count in slotCounts is scaled
     * by the skill's duration m_nStat1[level][3]. A duration of 40 with 10 left gives 10*360/40 =
     * 90. Nothing is drawn when no branch sets active.
     */
    static void drawCooldownArc(int centerX, int centerY, int palIndex, int codeIndex, boolean extended) {
        int radius = 360;
        int[] indexBase = {0, 0, 12, 20};
        boolean active = false;
        // Quick slots are rows of five, so bar 2 slot 3 is extraSlots[8].
        int effectiveIndex = (palIndex - 1) * 5 + codeIndex;
        if (extended) {
            if (PlayerStats.slotCounts[PlayerStats.extraSlots[effectiveIndex].m_nIndex - 1][PlayerStats.extraSlots[effectiveIndex].m_nNum] != 0) {
                Item item = PlayerStats.stageSlots[palIndex - 1 + 1][PlayerStats.extraSlots[effectiveIndex].m_nNum];
                int code = GameScreen.skillAItems[indexBase[palIndex] + PlayerStats.extraSlots[effectiveIndex].m_nNum].m_nStat1[item.m_nNum - 2][3];
                radius = PlayerStats.slotCounts[PlayerStats.extraSlots[effectiveIndex].m_nIndex - 1][PlayerStats.extraSlots[effectiveIndex].m_nNum] * 360 / code;
                active = true;
            }
        } else if (PlayerStats.gridSlots[PlayerStats.extraSlots[effectiveIndex].m_nIndex][PlayerStats.extraSlots[effectiveIndex].m_nNum].m_nType == 4) {
            int id = PlayerStats.gridSlots[PlayerStats.extraSlots[effectiveIndex].m_nIndex][PlayerStats.extraSlots[effectiveIndex].m_nNum].m_nIndex;
            // Type 4 items other than 30 share nextId out of 60, so 30 gives 180.
            if (id != 30) {
                radius = PlayerStats.nextId * 360 / 60;
                active = true;
            }
            // In stages 102 to 111, items 30 to 32 get the fixed value 19.
            if (GameScreen.currentStage >= 102 && GameScreen.currentStage <= 111) {
                if (id >= 30 && id <= 32) {
                    radius = 19;
                    active = true;
                }
            }
        } else if (PlayerStats.gridSlots[PlayerStats.extraSlots[effectiveIndex].m_nIndex][PlayerStats.extraSlots[effectiveIndex].m_nNum].m_nType == 5) {
            int id = PlayerStats.gridSlots[PlayerStats.extraSlots[effectiveIndex].m_nIndex][PlayerStats.extraSlots[effectiveIndex].m_nNum].m_nIndex;
            int code = GameScreen.foodItems[id].m_nEffect;
            // Foods use the remaining time of their buff out of 1000, so 500 gives 180.
            if (GameScreen.buffTimers2[code][1] > 0) {
                radius = GameScreen.buffTimers2[code][1] * 360 / 1000;
                active = true;
            }
        }
        if (active) {
            GameScreen.paintAt(centerX, centerY, radius);
        }
    }

    /**
     * Thin wrapper where the third int goes to paintTextStyled's anchor argument. Every caller
     * here passes ANCHOR_START.
     */
    private static void drawText(String text, int x, int y, int width) {
        GameScreen.paintTextStyled(text, x, y, width, GameScreen.textColor, 0);
    }

    /**
     * Runs confirm on the bag cell under the cursor. action is the item type, itemId its index and
     * pressCount its stock. Types 0 to 3 are worn, 4 and 5 are used or sent to quick-slot
     * assignment, and 11 starts the upgrade or socketing flow. Returns true when an item use
     * switched state or was refused with message 121, and sets consumed for message 127. update2
     * returns as soon as it gets true.
     */
    private boolean handleKey(int action, int itemId, int pressCount) {
        boolean consumed = false;
        if (pressCount > 0) {
            // At chapter 0, types 4 and 5 do nothing.
            if (!(GameScreen.player.chapter == 0 && (action == 5 || action == 4))) {
                if (action <= 3) {
                    Item2.wear(action, page, cursor);
                } else if (action <= 5) {
                    // Items 34 to 40 are used at once, without the key check below.
                    if (action == 4 && itemId >= 34 && itemId <= 40) {
                        Item2.usePortion(page, cursor);
                        actionDone = true;
                    } else if (action == 4 && itemId == 41) {
                        cursor2 = 0;
                        subState = 0;
                        slot = 200;
                        PlayerStats.extraSlots[15].m_nType = action & 255;
                        PlayerStats.extraSlots[15].m_nIndex = page;
                        PlayerStats.extraSlots[15].m_nNum = cursor;
                        page = 0;
                        cursor = 0;
                        for (int i = 0; i < 6; i++) {
                            bodyParts[i] = animState[i];
                        }
                        setFrame(layout.tileRows[2][6]);
                        loadItemList(page, cursor);
                    } else if (action == 4 && itemId == 45) {
                        phase = 211;
                        index = 0;
                        cursor2 = 0;
                        for (int i = 0; i < 6; i++) {
                            bodyParts[i] = animState[i];
                        }
                    } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                        if (action == 4) {
                            if (action == 4 && itemId == 43) {
                                ;
                            } else {
                                if (GameScreen.activeDialog != null && action == 4 && (itemId == 31 || itemId == 32)) {
                                    SoundEffects.scheduleEffect(21);
                                    GameScreen.showMessage(121, false);
                                    return true;
                                }
                                Item2.usePortion(page, cursor);
                                if (action == 4 && (itemId == 31 || itemId == 32) && (GameScreen.currentStage < 102 || GameScreen.currentStage > 111)) {
                                    GameScreen.paused = false;
                                    GameScreen.switchState(6);
                                    return true;
                                }
                            }
                        } else if (action == 5) {
                            Item2.useFood(page, cursor);
                        }
                        actionDone = true;
                    } else {
                        int cellId = PlayerStats.gridSlots[page][cursor].m_nIndex;
                        if (action == 4 && (cellId == 43 || cellId == 46)) {
                            SoundEffects.scheduleEffect(21);
                        } else if (GameScreen.player.chapter != 0) {
                            phase = 4;
                            slot = 0;
                            cursor2 = GameScreen.player.chapter == 0 ? 0 : GameScreen.player.chapter - 1;
                            subState = 0;
                            for (int i = 0; i < 6; i++) {
                                bodyParts[i] = animState[i];
                            }
                            setFrame(cursor2 + 59);
                            PlayerStats.extraSlots[15].m_nType = action & 255;
                            PlayerStats.extraSlots[15].m_nIndex = page;
                            PlayerStats.extraSlots[15].m_nNum = cursor;
                            // Icon slot 40 carries the held item's icon through the swap in phase
                            // 4.
                            Item2.icons[40] = Item2.icons[cursor % 24];
                        }
                    }
                } else if (action == 11) {
                    if (GameScreen.currentStage >= 102 && GameScreen.currentStage <= 111) {
                        GameScreen.showMessage(127, false);
                        consumed = true;
                    } else {
                        if (itemId >= 21) {
                            Util.memcpyCItemToCItem(PlayerStats.reserveUnits[0], PlayerStats.gridSlots[page][cursor]);
                            PlayerStats.reserveUnits[0].m_nPrt = cursor;
                            phase = 3;
                            cursor2 = 0;
                            slot = 0;
                            subState = 1;
                            for (int i = 0; i < 6; i++) {
                                bodyParts[i] = animState[i];
                            }
                            setFrame(subState + 56);
                            itemId = -1;
                        } else if (itemId >= 12) {
                            Util.memcpyCItemToCItem(PlayerStats.reserveUnits[0], PlayerStats.gridSlots[page][cursor]);
                            PlayerStats.reserveUnits[0].m_nPrt = cursor;
                            phase = 2;
                            cursor2 = 0;
                            subState = 0;
                            slot = 1;
                            for (int i = 0; i < 6; i++) {
                                bodyParts[i] = animState[i];
                            }
                            setFrame(slot + 52);
                            itemId = -1;
                        }

                        // itemId -1 marks that a flow started. The other three reserve units and
                        // icons 41 to 43 are cleared so no earlier attempt shows through.
                        if (itemId < 0) {

                            PlayerStats.reserveUnits[1].init();
                            PlayerStats.reserveUnits[2].init();
                            PlayerStats.reserveUnits[3].init();

                            Item2.icons[40] = Item2.icons[cursor % 24];

                            if (Item2.icons[41] != null) {
                                Item2.icons[41] = null;
                            }
                            if (Item2.icons[42] != null) {
                                Item2.icons[42] = null;
                            }
                            if (Item2.icons[43] != null) {
                                Item2.icons[43] = null;
                            }
                        }
                    }
                }
            }
        }
        return consumed;
    }

    /**
     * Draws one text panel from frames[panelType]: an optional caption, the title bar, the body
     * lines or one page of wrapped text, the cursor, and the page counter. drawFrame calls it with
     * state-10 and drawScreen with slot.
     */
    private void drawPanel(int panelType) {
        SpriteSet spriteSet = bodySprite;
        int shadowLevel = spriteIndex;
        int[] panelRow = frames[panelType];
        int lineIndex = 0;
        int drawX = originX;
        int drawY = originY - 34;
        // State 11 with no saved stage (saveData[10] is -1) draws row 25 instead.
        if (state == 11 && GameScreen.saveData[10] == -1) {
            panelRow = frames[25];
        }
        // Panel 2 switches to row 28 on its second page, that is when subState is nonzero.
        switch (panelType) {
            case 2:
                if (subState != 0) {
                    panelRow = frames[28];
                }
                break;
            case 12:
                if (subState != 0) {
                    panelRow = frames[12];
                }
                break;
            default:
                break;
        }
        GameScreen.canvas.clipRect(drawX - 76, drawY - 40, 152, 154);
        GameScreen.canvas.setRgb(125, 85, 77);
        // A caption is drawn only when [7] is 1, with the text from [8] at offsets [9] and [10].
        if (panelRow[7] != 0 && panelRow[7] == 1) {
            GameScreen.wrapText(labels2[panelRow[8]], 142, GameScreen.textColor);
            GameScreen.paintWrappedText(labels2[panelRow[8]], drawX + panelRow[9], drawY + panelRow[10], 18, 0, GameScreen.textColor, 0);
        }
        // The title bar is drawn only in gameState2 8 with titleHidden false, and only for panels
        // 2 and up.
        if (GameScreen.gameState2 == 8 && !titleHidden && panelType >= (titleHidden ? 4 : 2)) {
            GameScreen.drawSpriteFrame(spriteSet, shadowLevel, 4, 0, drawX, drawY);
            if (panelType == 29) {
                GameScreen.paintTextStyled(labels2[447], drawX - 55, drawY - 32, ANCHOR_START, GameScreen.textColor, 0);
            } else {
                GameScreen.paintTextStyled(labels2[panelRow[6]], drawX - 55, drawY - 32, ANCHOR_START, GameScreen.textColor, 0);
            }
        }
        int textId;
        // Panel 29 uses text 446 with a wider clip. Other panels take frames[][3], read as
        // unsigned, so a stored -10 means 246.
        if (panelType == 29) {
            GameScreen.canvas.clipRect(drawX - 76, drawY - 40, 155, 154);
            textId = 446;
        } else {
            textId = panelRow[3];
            if (textId < 0) {
                textId += 256;
            }
        }
        // Multi-page text (maxIndex nonzero) is drawn from the break offset of page subState in
        // blockImages, which updateMenu filled through gfx.
        if (maxIndex != 0) {
            String backup = GameScreen.currentText2;
            GameScreen.currentText2 = GameDataFiles.substringFrom(labels2[textId], blockImages[subState]);
            GameScreen.drawCenteredText(GameScreen.currentText2, 152);
            GameScreen.paintWrappedText(GameScreen.currentText2, drawX + panelRow[4], drawY + panelRow[5] + (panelRow[2] * lineIndex), panelRow[2], ANCHOR_START, GameScreen.textColor, 0);
        } else {
            String text;
            if (textId == 117 || textId == 118) {
                GameScreen.canvas.setRgb(255, 255, 255);
            }
            for (lineIndex = 0; lineIndex < panelRow[0]; lineIndex++) {
                if (panelType == 2 && subState == 1 && lineIndex == 6) {
                    GameScreen.drawCenteredText(labels2[447], 152);
                    GameScreen.paintWrappedText(labels2[447], drawX + panelRow[4] + (panelRow[1] * lineIndex), 0 + drawY + panelRow[5] + (panelRow[2] * lineIndex), panelRow[2], ANCHOR_START, GameScreen.textColor, 0);
                } else {
                    text = labels2[textId + lineIndex];
                    // Panel 22 with autoLogin set appends two stored account lines, using
                    // itemNames[11] and itemNames[12] as their labels.
                    if (panelType == 22 && LoginManager.autoLogin) {
                        text += "\n" + GameScreen.itemNames[11] + LoginManager.username + "\n" + GameScreen.itemNames[12] + LoginManager.password;
                    }
                    GameScreen.drawCenteredText(text, 152);
                    GameScreen.paintWrappedText(text, drawX + panelRow[4] + (panelRow[1] * lineIndex), 0 + drawY + panelRow[5] + (panelRow[2] * lineIndex), panelRow[2], ANCHOR_START, GameScreen.textColor, 0);
                }
            }
            // The text-117 panel adds five centred lines from labels 314 to 318, 18 px apart.
            if (textId == 117) {
                GameScreen.canvas.setRgb(125, 85, 77);
                int row;
                for (row = 0; row < 5; row++) {
                    GameScreen.paintTextStyled(labels2[row + 314], drawX, 0 + drawY + 7 + (row * 18), ANCHOR_CENTER, GameScreen.textColor, 0);
                }
                // A key sequence toggles showing the version string below the list.
                if (hoverIndex != 0) {
                    if (keyStep > 10) {
                        keyStep = 0;
                        keyMask = 0;
                        cancelled = false;
                    } else if (keyStep > 0) {
                        if (GameController.isKeyDown(keyMask)) {
                            if (keyStep == 1) {
                                keyMask = 2;
                            } else if (keyStep == 2) {
                                keyMask = 2;
                            } else if (keyStep == 3) {
                                keyMask = 2;
                            } else if (keyStep == 4) {
                                keyMask = 65540;
                            } else if (keyStep == 5) {
                                keyMask = 65540;
                            } else if (keyStep == 6) {
                                keyMask = 131328;
                            } else if (keyStep == 7) {
                                keyMask = 131328;
                            } else if (keyStep == 8) {
                                keyMask = 16384;
                            } else if (keyStep == 9) {
                                keyMask = 16384;
                            } else if (keyStep == 10) {
                                cancelled = !cancelled;
                            }
                            keyStep++;
                        } else {
                            keyStep = 0;
                            keyMask = 0;
                            cancelled = false;
                        }
                    } else if (keyStep == 0 && GameController.isKeyDown(IKey.KEY_SEND)) {
                        keyStep++;
                        keyMask = 16384;
                    }
                    hoverIndex = 0;
                }
                if (cancelled) {
                    GameScreen.canvas.setRgb(0, 0, 0);
                    GameScreen.textBuffer = version;
                    // row is 5 after the list loop, so the version sits one line below the list.
                    GameScreen.paintTextStyled(GameScreen.textBuffer, drawX, 0 + drawY + 7 + (row * 18), ANCHOR_CENTER, GameScreen.textColor, 0);
                }
            }
        }
        GameScreen.drawBackground();
        if (panelType == 12) {
            int temp = subState;
        }
        // Advances the cursor frame. At the end of the group it wraps to frame 0, and groups 0 and
        // 1 move on to 2 and 3.
        animState[3]++;
        if (animState[3] >= spriteSet.groupCounts[animState[2]]) {
            animState[3] = 0;
            if (animState[2] < 2) {
                animState[2] = animState[2] + 2;
            }
        }

        // Panels below 11 draw the cursor cursor2 steps along the row's step. Panel 3 also shows
        // the four settings from saveData.
        if (panelType < 11) {
            if (panelType == 3) {
                // Volume 1 to 4 picks frames 13 to 16. Each toggle shows frame 12 when 0 and frame
                // 11 when 1.
                GameScreen.drawSpriteFrame(spriteSet, shadowLevel, GameScreen.saveData[2] + 12, 0, drawX, 0 + drawY + 2 + 40);
                GameScreen.drawSpriteFrame(spriteSet, shadowLevel, (1 - GameScreen.saveData[0]) + 11, 0, drawX, 0 + drawY + 2 + 0);
                GameScreen.drawSpriteFrame(spriteSet, shadowLevel, (1 - GameScreen.saveData[1]) + 11, 0, drawX, 0 + drawY + 2 + 20);
                GameScreen.drawSpriteFrame(spriteSet, shadowLevel, (1 - GameScreen.saveData[3]) + 11, 0, drawX, 0 + drawY + 2 + 60 + 0);
            }
            GameScreen.drawSpriteFrame(spriteSet, shadowLevel, animState[2], animState[3], drawX + animState[0] + (cursor2 * panelRow[1]), 0 + drawY + animState[1] + (cursor2 * panelRow[2]));
        }
        // When [11] is nonzero the page number subState+1 is drawn in the corner.
        if (panelRow[11] == 0) {
            GameScreen.drawSpriteFrame(spriteSet, shadowLevel, 5, 0, drawX, drawY);
        } else {
            GameScreen.drawSpriteFrame(spriteSet, shadowLevel, 6, 0, drawX, drawY);
            GameScreen.currentText2 = "" + (subState + 1);
            GameScreen.canvas.setRgb(0, 0, 0);
            GameScreen.paintTextStyled(GameScreen.currentText2, drawX + 51, drawY - 32, ANCHOR_START, GameScreen.textColor, 0);
        }
    }

    /**
     * Loads face image number group*5+index, so group 1 index 2 loads face 7. The previous image
     * is recycled first.
     */
    private static void loadFaceImage(int group, int index) {
        String file = "ui_face0" + (group * 5 + index) + ".bm";
        if (GameScreen.cursorImage != null) {
            GameScreen.cursorImage.recycle();
            GameScreen.cursorImage = null;
        }
        GameScreen.cursorImage = GameScreen.loadTile(file, 8);
    }

    /**
     * Draws number with the 7 px digit frames 439 to 448 of background. power is the digit count.
     * Align 1 shifts left by (power-1)*7 so the last digit lands at x, and align 2 shifts by half
     * that. 345 with align 1 starts at x-14.
     */
    private void drawNumber2(int x, int y, int number, int align) {
        int power = 9;
        int divisor;

        if (number > 99999999) {
            divisor = 100000000;
        } else if (number > 9999999) {
            power = 8;
            divisor = 10000000;
        } else if (number > 999999) {
            power = 7;
            divisor = 1000000;
        } else if (number > 99999) {
            power = 6;
            divisor = 100000;
        } else if (number > 9999) {
            power = 5;
            divisor = 10000;
        } else if (number > 999) {
            power = 4;
            divisor = 1000;
        } else if (number > 99) {
            power = 3;
            divisor = 100;
        } else if (number > 9) {
            divisor = 10;
            power = 2;
        } else {
            divisor = 1;
            power = 1;
        }
        if (align == 1) {
            x -= ((power - 1) * 7);
        } else if (align == 2) {
            x -= ((power - 1) * 7) >> 1;
        }
        // Peels off the top digit and divides the divisor by 10 until it reaches 0. Inner zeros
        // are still drawn, so 1005 prints four digits.
        do {
            final int digit = (number / divisor);
            background.drawCachedPart(GameScreen.canvas, digit + 439, 0, 0, x, y);
            number -= (digit * divisor);
            divisor /= 10;
            x += 7;
        } while (divisor > 0);
    }

    /**
     * Writes position, group and frame into animState, or into bodyParts when isAnimSet is true.
     * Entry 4 is set to 0 in both cases. A frame of -1 makes the next increment land on frame 0.
     */
    private void setCursorData(int cursorX, int cursorY, int palIndex, int frameIndex, boolean isAnimSet) {
        if (!isAnimSet) {
            animState[0] = cursorX;
            animState[1] = cursorY;
            animState[2] = palIndex;
            animState[3] = frameIndex;
            animState[4] = 0;
        } else {
            bodyParts[0] = cursorX;
            bodyParts[1] = cursorY;
            bodyParts[2] = palIndex;
            bodyParts[3] = frameIndex;
            bodyParts[4] = 0;
        }
    }

    /**
     * Returns the value that canPlace compares with inventory.level and that the skill text
     * prints. It is a base from base0 (tree 0) or base1 (other trees) plus m_nNum-1. Tree 0
     * entries below 3 cap the added part at 9. Tree 1 entry 2 with m_nNum 3 gives 25+2 = 27.
     */
    private static int computeSlotValue(int mode, int pageIndex) {
        byte[] base0 = {1, 1, 1, 10, 20, 30, 15, 25, 35};
        byte[] base1 = {5, 15, 25, 35, 5, 15, 25, 35, 5, 15, 25, 35};
        int cap = PlayerStats.stageSlots[mode][pageIndex].m_nNum - 1;
        if (mode == 0) {
            if (pageIndex < 3) {
                if (cap > 9) {
                    cap = 9;
                }
                return base0[pageIndex] + cap;
            }
            return base0[pageIndex] + cap;
        } else {
            return base1[pageIndex] + cap;
        }
    }

    private void drawNumberAt(int x, int y, int value, int align) {
        drawNumber2(x, y, value, align);
    }

    /**
     * Clears progress for a new game. The stage marker becomes -1, the counters and save buffer
     * are zeroed and the header is written, and then the player tables, inventory, quest counts
     * and look return to defaults.
     */
    static void resetGame() {
        GameScreen.saveData[10] = -1;
        GameScreen.saveData[9] = 1;
        GameScreen.saveData[5] = 0;
        GameScreen.saveData[6] = 0;
        GameScreen.saveData[7] = 0;
        GameScreen.saveData[8] = 0;
        for (int i = 0; i < 11; i++) {
            PlayerStats.saveBuffer[i] = 0;
        }
        PlayerStats.cursorX = 0;
        GameScreen.saveData[27] = 0;
        GameScreen.saveData[28] = 0;
        GameScreen.saveData[63] = 0;
        // The header is written before the in-memory tables are reset.
        GameDataFiles.saveDataFile(0, GameScreen.saveData, 64);

        PlayerStats.resetAll();
        GameScreen.inventory.init();
        Item2.clearAll();
        GameDataFiles.clearBytes(GameScreen.inBuffer, GameScreen.itemCount2);
        GameDataFiles.clearBytes(GameScreen.itemCounts2, GameScreen.itemCount2);
        // Quests with m_nRepeat 0 get count 127, and the rest get 1.
        for (int i = 0; i < GameScreen.itemCount2; i++) {
            if (GameScreen.questItems[i].m_nRepeat == 0) {
                GameScreen.itemCounts2[i] = 127;
            } else {
                GameScreen.itemCounts2[i] = 1;
            }
        }
        PlayerStats.queuedCount = 0;
        GameDataFiles.clearBytes(PlayerStats.queuedIds, 20);
        GameScreen.activeDialog = null;
        GameScreen.selectedIndex = 0;
        GameScreen.cursorPos[1] = 0;
        GameScreen.cursorPos[0] = 0;
        PlayerController.loadEffectPalette(0);
        PlayerController.loadPaletteBlock7(0);
        PlayerController.loadSpriteFile("255_body0.bm", 0);
        PlayerController.loadSpriteFile("255_head0.bm", 0);
        GameScreen.pet.reset();
        GameScreen.pet.encodeSave();
    }

    /**
     * Decides whether a skill point may go into entry pageIndex of tree mode. In stage 1
     * everything is allowed. Otherwise the computeSlotValue result must not exceed
     * inventory.level.
     */
    private static boolean canPlace(int mode, int pageIndex) {
        boolean allowed = true;
        if (GameScreen.currentStage != 1) {
            int value = computeSlotValue(mode, pageIndex);
            if (mode == 0) {
                if (pageIndex < 3) {
                    allowed = value <= GameScreen.inventory.level;
                } else {
                    // Chained tree-0 entries also need the previous entry at 11, counting from
                    // Item2.counts. Entries 3 and 6 start chains and need only the level.
                    if (value <= GameScreen.inventory.level && ((pageIndex == 3 || pageIndex == 6 || Item2.counts[pageIndex - 1] >= 11))) {
                        return true;
                    }
                    return false;
                }
            } else {
                // In other trees an entry needs the previous one at 6, unless it sits at a
                // multiple of 4. Entry 5 with entry 4 at 6 passes if the level allows.
                if (value <= GameScreen.inventory.level && (pageIndex % 4 == 0 || Item2.counts[pageIndex - 1] >= 6)) {
                    return true;
                }
                return false;
            }
        }
        return allowed;
    }

    /**
     * Returns m_nPrice from the table for item category mode. Selling pays a fifth of it, and
     * buying charges it in full.
     */
    private static int getEntryLevel(int mode, int index) {
        if (mode == 0) {
            mode = GameScreen.armItems[index].m_nPrice;
        } else if (mode == 1) {
            mode = GameScreen.shieldItems[index].m_nPrice;
        } else if (mode == 3) {
            mode = GameScreen.questTable[index].m_nPrice;
        } else if (mode == 4) {
            mode = GameScreen.npcTable[index].m_nPrice;
        } else if (mode == 5) {
            mode = GameScreen.foodItems[index].m_nPrice;
        } else if (mode == 10) {
            mode = GameScreen.mopItems[index].m_nPrice;
        } else if (mode == 11) {
            mode = GameScreen.etcItems[index].m_nPrice;
        }
        return mode;
    }

    /**
     * Fills the phase-5 detail panel. It reads the type and id from the list the current mode
     * shows, then calls renderDescription twice: once for the brief title and once for the
     * scrolling detail. kind tells renderDescription the source: 1 is an item, 2 a skill (type is
     * the tree page), 3 a quest (type is the quest page).
     */
    private void drawItemPreview(int x, int y) {
        int type = 0;
        int id = 0;
        int kind = 0;
        switch (mode) {
            case 1:
                kind = 1;
                type = PlayerStats.unitSlots[cursor].m_nType;
                id = PlayerStats.unitSlots[cursor].m_nIndex;
                break;
            case 2:
                kind = 1;
                type = PlayerStats.gridSlots[page][cursor].m_nType;
                id = PlayerStats.gridSlots[page][cursor].m_nIndex;
                break;
            case 3:
                kind = 2;
                type = page;
                id = cursor;
                break;
            case 4:
                kind = 3;
                type = page;
                id = cursor;
                break;
            case 14: {
                kind = 1;
                // Mode 14 lists filtered bag-0 entries, so the bag cell comes from Item2.counts[24
                // + column].
                int gridIndex = Item2.counts[cursor % 24 + 24];
                type = PlayerStats.gridSlots[0][gridIndex].m_nType;
                id = PlayerStats.gridSlots[0][gridIndex].m_nIndex;
                break;
            }
            case 20:
                kind = 1;
                type = PlayerStats.gridSlots[page][cursor].m_nType;
                id = PlayerStats.gridSlots[page][cursor].m_nIndex;
                break;
            case 21:
                kind = 1;
                type = GameScreen.npcItems[GameScreen.battleRound].m_pItem[cursor].m_nType;
                id = GameScreen.npcItems[GameScreen.battleRound].m_pItem[cursor].m_nIndex;
                break;
            case 22:
                kind = 1;
                type = PlayerStats.gridSlots[page][cursor].m_nType;
                id = PlayerStats.gridSlots[page][cursor].m_nIndex;
                break;
            case 23:
                kind = 1;
                type = PlayerStats.spareGrid[0][cursor].m_nType;
                id = PlayerStats.spareGrid[0][cursor].m_nIndex;
                break;
            default:
                break;
        }
        // The title sits at the top left of the panel, and the detail starts 22 px lower.
        int x2 = x - 74;
        int y2 = y - 67;
        renderDescription(type, id, x2, y2, 0, kind, true);
        x2 = x - 72;
        y2 = y - 45;
        renderDescription(type, id, x2, y2, cursor, kind, false);
    }

    /**
     * Redraws each bonus layer, then scrolls the title backdrop camera.
     */
    static void updateEntities() {
        GameScreen.actorCount = 0;
        GameScreen.actorIndex2 = 0;
        for (int i = 0; i < GameScreen.bonusCount; i++) {
            GameScreen.instance.drawLayers(GameScreen.damageTable[i]);
        }
        // The camera scrolls by scrollSpeeds[0] each call. It reverses direction when clamped to
        // the range from minScrollX to maxScrollX. With a minimum of 0, a position of 3 and a step
        // of -5 clamp to 0, and the step becomes 5.
        GameScreen.cameraX2 += GameScreen.scrollSpeeds[0];
        if (GameScreen.cameraX2 < GameScreen.minScrollX) {
            GameScreen.cameraX2 = GameScreen.minScrollX;
            GameScreen.scrollSpeeds[0] = (short) (-GameScreen.scrollSpeeds[0]);
        } else if (GameScreen.cameraX2 > GameScreen.maxScrollX) {
            GameScreen.cameraX2 = GameScreen.maxScrollX;
            GameScreen.scrollSpeeds[0] = (short) (-GameScreen.scrollSpeeds[0]);
        }
    }

    /**
     * Loads more.png into headerFont.
     */
    public static void loadMoreImage() {
        headerFont = BitmapImage2.loadFromPath("more.png");
    }

    /**
     * Loads updateGame.png into footerFont.
     */
    public static void loadUpdateImage() {
        footerFont = BitmapImage2.loadFromPath("updateGame.png");

    }

    /**
     * Loads gamelive.png into liveButton, which drawFrame shows on the title list when it is set.
     */
    public static void loadLiveImage() {
        liveButton = BitmapImage2.loadFromPath("gamelive.png");
    }

    /**
     * Copies the cursor into bodyParts before a sub-panel moves it, so that restoreAnimState can
     * put it back.
     */
    private void backupAnimState() {
        for (int i = 0; i < 6; i++) {
            bodyParts[i] = animState[i];
        }
    }

    /**
     * Frame -1 makes the restored cursor start its animation again from frame 0.
     */
    private void restoreAnimState() {
        for (int i = 0; i < 6; i++) {
            animState[i] = bodyParts[i];
        }
        animState[3] = -1;
    }

    /**
     * Handles input in phase 6, keyed by slot. 2 is the help index, 3 settings, 4 exit, 5 back to
     * title, 6 save, 11 to 29 help pages, and 26 the saved notice.
     */
    private void processInput() {
        // Select on a panel below 11 (other than the help index and settings) closes it when the
        // second choice (cursor2 1) is highlighted or key 2 is also down.
        if (slot < 11
            && slot != 2
            && slot != 3
            && GameController.isKeyDown(IKey.KEY_SELECT)
            && (cursor2 == 1 || GameController.isKeyDown(IKey.KEY_2))) {
            phase = 1;
            cursor2 = 0;
            restoreAnimState();
            return;
        }
        switch (slot) {
            case 2: {
                if (GameController.isKeyDown(IKey.KEY_UP)) {
                    if (subState == 0) {
                        if (--cursor2 < 0) {
                            cursor2 = 6;
                        }
                    } else if (--cursor2 < 0) {
                        cursor2 = 6;
                    }
                    setFrame(49);
                } else if (GameController.isKeyDown(IKey.KEY_DOWN)) {
                    if (subState == 0) {
                        if (++cursor2 > 6) {
                            cursor2 = 0;
                        }
                    } else if (++cursor2 > 6) {
                        cursor2 = 0;
                    }
                    setFrame(49);
                } else if (GameController.isKeyDown(IKey.KEY_MOVE)) {
                    subState = (subState + 1) & 1;
                    cursor2 = 0;
                    setFrame(49);
                } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                    // On the second page the last row opens panel 29. Other rows open panel 11 +
                    // cursor2 + 7*page, so page 1 row 2 opens 20. maxIndex then gets the page
                    // count, and index keeps the help page that update2 restores on back.
                    if (subState == 1 && cursor2 == 6) {
                        slot = 29;
                        maxIndex = GameScreen.readStageSpaced(labels2[446], blockImages, 155, 126, frames[slot][2]);
                    } else {
                        maxIndex = cursor2 + subState * 7;
                        slot = maxIndex + 11;
                        maxIndex = GameScreen.readStageSpaced(labels2[frames[slot][3]], blockImages, 152, 126, frames[slot][2]);
                    }
                    index = subState;
                    subState = 0;
                    if (GameScreen.saveData[0] == 0) {
                        SoundEffects.scheduleEffect(26);
                    }
                }
                break;
            }
            case 3: {
                if (GameController.isKeyDown(IKey.KEY_UP)) {
                    if (--cursor2 < 0) {
                        cursor2 = 3;
                    }
                    setFrame(50);
                } else if (GameController.isKeyDown(IKey.KEY_DOWN)) {
                    if (++cursor2 > 3) {
                        cursor2 = 0;
                    }
                    setFrame(50);
                } else if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                    // Setting rows: 0 toggles sound, 1 toggles effects and plays a preview, 2 is
                    // the volume (1 to 4, stepping down here and wrapping to 4), 3 toggles
                    // vibration and buzzes 200 ms when it is turned on.
                    if (cursor2 == 0) {
                        GameScreen.saveData[0] = (byte) ((GameScreen.saveData[0] + 1) & 1);
                        if (GameScreen.saveData[0] == 1) {
                            SoundEffects.playEffect(SoundEffects.muted);
                        } else {
                            SoundManager.stopAll();
                        }
                    } else if (cursor2 == 1) {
                        GameScreen.saveData[1] = (byte) ((GameScreen.saveData[1] + 1) & 1);
                        if (GameScreen.saveData[0] == 0) {
                            SoundEffects.playSound(5);
                        }
                    } else if (cursor2 == 2) {
                        if (--GameScreen.saveData[2] == 0) {
                            GameScreen.saveData[2] = 4;
                        }
                        // Volume step n becomes n*25 for both music and effects, so step 3 sets
                        // 75.
                        SoundManager.setBgmVolume(SoundEffects.soundEnabled = GameScreen.saveData[2] * 25);
                        SoundManager.setFxVolume(SoundEffects.soundEnabled);
                    } else if (cursor2 == 3) {
                        GameScreen.saveData[3] = (byte) ((GameScreen.saveData[3] + 1) & 1);
                        if (GameScreen.saveData[3] == 1) {
                            if (GameScreen.saveData[3] != 0) {
                                ((Vibrator) MainActivity.instance.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
                            }
                        }
                    } else if (cursor2 == 4) {
                        if (--GameScreen.saveData[4] < 0) {
                            GameScreen.saveData[4] = 3;
                        }
                    }
                } else if (GameController.isKeyDown(1572960)) {
                    if (cursor2 == 0) {
                        GameScreen.saveData[0] = (byte) ((GameScreen.saveData[0] + 1) & 1);
                        if (GameScreen.saveData[0] == 1) {
                            SoundEffects.playEffect(SoundEffects.muted);
                        } else {
                            SoundManager.stopAll();
                        }
                    } else if (cursor2 == 1) {
                        GameScreen.saveData[1] = (byte) ((GameScreen.saveData[1] + 1) & 1);
                        if (GameScreen.saveData[0] == 0) {
                            SoundEffects.playSound(5);
                        }
                    } else if (cursor2 == 2) {
                        if (++GameScreen.saveData[2] > 4) {
                            GameScreen.saveData[2] = 1;
                        }
                        SoundManager.setBgmVolume(SoundEffects.soundEnabled = GameScreen.saveData[2] * 25);
                        SoundManager.setFxVolume(SoundEffects.soundEnabled);
                    } else if (cursor2 == 3) {
                        GameScreen.saveData[3] = (byte) ((GameScreen.saveData[3] + 1) & 1);
                        if (GameScreen.saveData[3] == 1) {
                            if (GameScreen.saveData[3] != 0) {
                                ((Vibrator) MainActivity.instance.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
                            }
                        }
                    }
                }
                break;
            }
            case 4: {
                if (GameController.isKeyDown(IKey.KEY_MOVE)) {
                    cursor2 = (cursor2 + 1) & 1;
                    setFrame(51);
                } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                    // Unloads resources and exits the app.
                    GameScreen.unloadAll();
                    MainActivity.setActive(false);
                    MainActivity.instance.exitGame();
                }
                break;
            }
            case 5: {
                if (GameController.isKeyDown(IKey.KEY_MOVE)) {
                    cursor2 = (cursor2 + 1) & 1;
                    setFrame(51);
                } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                    // Returns to the title screen: reloads title assets, resets the menu, and
                    // restarts the backdrop scroll at speed 2 from camera y 160.
                    SoundManager.stopAll();
                    loadMenuAssets(true);
                    initMainMenu();
                    GameScreen.instance.loadSkill();
                    GameScreen.scrollSpeeds[0] = 2;
                    GameScreen.cameraY2 = 160;
                    SoundEffects.playEffect(1);
                    GameController.resetInput();
                }
                break;
            }
            case 6: {
                if (GameController.isKeyDown(IKey.KEY_MOVE)) {
                    cursor2 = (cursor2 + 1) & 1;
                    setFrame(51);
                } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                    // Saves, then shows panel 26 until select returns to the tab.
                    GameDataFiles.saveConfig();
                    slot = 26;
                    subState = 0;
                    cursor2 = 0;
                }
                break;
            }
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 29: {
                // Help pages switch between their two text pages.
                if (GameController.isKeyDown(IKey.KEY_MOVE)) {
                    subState = (subState + 1) & 1;
                }
                break;
            }
            case 26: {
                if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                    phase = 1;
                    subState = 0;
                    cursor2 = 0;
                    restoreAnimState();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Input for the sub-menu opened by item 45. Phase 211 is a three-row list, and select opens
     * phase 212 to 214 for the row. There, move toggles yes/no unless index is 255, back returns
     * to 211, and yes stores the entry in resourceLoader.offsetZ and goes to 215. 215 waits for
     * offsetX 5, and 216 and 217 wait for back.
     */
    private void updateSubMenu() {
        if (phase == 211) {
            if (GameController.isKeyDown(IKey.KEY_UP)) {
                if (--cursor2 < 0) {
                    cursor2 = 2;
                }
            } else if (GameController.isKeyDown(IKey.KEY_DOWN)) {
                if (++cursor2 > 2) {
                    cursor2 = 0;
                }
            } else if (GameController.isKeyDown(IKey.KEY_CLR)) {
                phase = 1;
                index = 0;
                cursor2 = 0;
                restoreAnimState();
            } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                phase = cursor2 + 212;
                index = 0;
                if (cursor2 < 2) {
                    // Entries 0 and 1 check cell 47 or 45. When all three bags hold stock there,
                    // index becomes 255 and only the notice is shown.
                    int i2 = 47 - (cursor2 << 1);
                    if (PlayerStats.gridSlots[0][i2].m_nNum != 0
                        && PlayerStats.gridSlots[1][i2].m_nNum != 0
                        && PlayerStats.gridSlots[2][i2].m_nNum != 0) {
                        index = 255;
                    }
                }
            }
        } else {
            if (phase <= 214) {
                if (GameController.isKeyDown(IKey.KEY_MOVE)) {
                    if (index < 240) {
                        index = (index + 1) & 1;
                    }
                } else if (GameController.isKeyDown(IKey.KEY_CLR)) {
                    phase = 211;
                    index = 0;
                } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                    // Yes (index 0) parks the cursor beside the result panel before the request
                    // starts.
                    if (index == 0) {
                        setCursorData(originX - 20, originY + 46, 0, -1, false);
                        GameScreen.resourceLoader.offsetZ = phase - 212;
                        phase = 215;
                    } else {
                        phase = 211;
                    }
                }
                return;
            }
            if (phase == 215) {
                if (GameController.isKeyDown(IKey.KEY_CLR)) {
                    phase = GameScreen.resourceLoader.offsetZ + 212;
                    index = 0;
                } else if (GameScreen.resourceLoader.offsetX == 5) {
                    phase = 216;
                    // On a zero first result byte, entries 0 and 1 grant their item. Then one item
                    // 45 is taken from bag 1 at the cursor (the cell is sorted out when it
                    // empties), and the config is saved.
                    if (GameScreen.resourceLoader.data.bytes[0] == 0) {
                        if (GameScreen.resourceLoader.offsetZ < 2) {
                            Item2.getCashItem(GameScreen.resourceLoader.offsetZ);
                        }
                        if (--PlayerStats.gridSlots[1][cursor].m_nNum == 0) {
                            Item2.sortItem(1, cursor);
                        }
                        GameDataFiles.saveConfig();
                    }
                }
            } else if (phase == 216 || phase == 217) {
                if (!GameController.isKeyDown(IKey.KEY_CLR)) {
                    return;
                }
                phase = 1;
                index = 0;
                cursor2 = 0;
                restoreAnimState();
            }
        }
    }

    /**
     * Second step of the upgrade flow (slot above 0). The bag item under the cursor becomes the
     * target in reserveUnits[1] and is checked against the stone in reserveUnits[0]. A match looks
     * for material and moves to slot 3 (ready) or slot 7 (none). Returns false once the flow moved
     * on, and true when the item was refused.
     */
    private boolean beginEnhance() {
        boolean failed = true;
        Item[] materials = GameScreen.etcItems;
        GameDataFiles.copyUnitBytes(PlayerStats.reserveUnits[1], PlayerStats.gridSlots[page][cursor]);
        PlayerStats.reserveUnits[1].m_nPrt = (short) cursor;
        int grade;
        int amount;
        // Weapons: the stone index minus 12 must equal the weapon group id/20, with ids from 60
        // folded down first. Id 85 is group 1 and matches stone 13.
        if (PlayerStats.reserveUnits[1].m_nType == 0) {
            int id = PlayerStats.reserveUnits[1].m_nIndex;
            int group;
            if (id < 60) {
                group = id / 20;
            } else {
                id -= 60;
                group = id / 20;
            }
            if (PlayerStats.reserveUnits[0].m_nIndex - 12 == group) {
                grade = GameScreen.armItems[PlayerStats.reserveUnits[1].m_nIndex].m_nLevel;
                amount = 0;
            } else {
                GameScreen.actionCode = 8;
                grade = 0;
                amount = 0;
            }
        } else if (PlayerStats.reserveUnits[1].m_nType == 1) {
            // Armour: the stone index minus 15 picks a kind, and the armour index mod 7 must be
            // one of the values that kind accepts. Kind 1 accepts 1 and 2.
            int kind = PlayerStats.reserveUnits[0].m_nIndex - 15;
            amount = PlayerStats.reserveUnits[1].m_nIndex % 7;
            if (kind == 0 && amount == 6 || kind == 1 && (amount == 1 || amount == 2) || kind == 2 && amount == 5 || kind == 3 && amount == 0
                    || kind == 4 && (amount == 3 || amount == 4)) {
                grade = GameScreen.shieldItems[PlayerStats.reserveUnits[1].m_nIndex].m_nLevel;
            } else {
                GameScreen.actionCode = 8;
                grade = 0;
            }
        } else {
            // Type 3 items need stone 20. Other types play the error sound and are refused.
            if (PlayerStats.reserveUnits[1].m_nType != 3) {
                SoundEffects.scheduleEffect(21);
                return failed;
            }
            if (PlayerStats.reserveUnits[0].m_nIndex == 20) {
                grade = GameScreen.questTable[PlayerStats.reserveUnits[1].m_nIndex].m_nLevel;
                amount = 0;
            } else {
                GameScreen.actionCode = 8;
                grade = 0;
                amount = 0;
            }
        }
        // result code 8 marks an item that does not fit the chosen stone
        if (GameScreen.actionCode == 8) {
            PlayerStats.reserveUnits[1].init();
            GameScreen.showMessage(145, false);
            SoundEffects.scheduleEffect(21);
        } else {
            // When Item_CheckStrengthen returns true, the target is cleared and message 140 is
            // shown.
            if (!PlayerStats.reserveUnits[1].Item_CheckStrengthen()) {
                Item2.icons[41] = Item2.icons[cursor % 24];
                phase = 2;
                cursor2 = 0;
                subState = 0;
                slot = 2;
                setFrame(slot + 52);
                // Material needed: 5 for weapons, 1 for armour index 0 or 5, 3 for other armour,
                // and 1 for type 3.
                if (PlayerStats.reserveUnits[1].m_nType == 0) {
                    amount = 5;
                } else if (PlayerStats.reserveUnits[1].m_nType == 1) {
                    if (PlayerStats.reserveUnits[1].m_nIndex != 0 && PlayerStats.reserveUnits[1].m_nIndex != 5) {
                        amount = 3;
                    } else {
                        amount = 1;
                    }
                } else if (PlayerStats.reserveUnits[1].m_nType == 3) {
                    amount = 1;
                }
                // pick the lowest-grade material that still covers the item's grade
                int found = 255;
                for (int n = 0; n < 48; n++) {
                    int materialId = PlayerStats.gridSlots[2][n].m_nIndex;
                    // Stacks with enough pieces qualify when they are etc items below id 12 whose
                    // level covers the grade or is 200. The scan stops at the first empty cell.
                    if (PlayerStats.gridSlots[2][n].m_nNum >= amount) {
                        if (PlayerStats.gridSlots[2][n].m_nType == 11 && materialId < 12
                                && (grade <= materials[materialId].m_nLevel || materials[materialId].m_nLevel == 200)) {
                            if (found == 255) {
                                found = n;
                            } else if (materials[PlayerStats.gridSlots[2][n].m_nIndex].m_nLevel < materials[PlayerStats.gridSlots[2][found].m_nIndex].m_nLevel) {
                                found = n;
                            }
                        }
                    } else if (PlayerStats.gridSlots[2][n].m_nNum == 0) {
                        break;
                    }
                }
                // 255 means nothing qualified, which gives slot 7 and screen 48.
                if (found == 255) {
                    slot = 7;
                    GameController.switchScreen(48);
                } else {
                    // reserveUnits[2] records the material id, the amount and the bag-2 position
                    // so that the result step can remove them.
                    PlayerStats.reserveUnits[2].m_nType = PlayerStats.gridSlots[2][found].m_nType;
                    PlayerStats.reserveUnits[2].m_nIndex = PlayerStats.gridSlots[2][found].m_nIndex;
                    PlayerStats.reserveUnits[2].m_nNum = (short) (amount & 0xff);
                    PlayerStats.reserveUnits[2].m_nPrt = (short) (found & 0xff);
                    Item2.icons[42] = Item2.loadIcon(11, PlayerStats.reserveUnits[2].m_nIndex);
                    Item2.icons[43] = Item2.icons[41];
                    slot = 3;
                    setFrame(slot + 52);
                    GameController.switchScreen(47);
                }
                return false;
            }
            PlayerStats.reserveUnits[1].init();
            GameScreen.showMessage(140, false);
            SoundEffects.scheduleEffect(21);
        }
        return failed;
    }

    /**
     * Second step of socketing (subState above 0). Items of type below 3 take the stone when they
     * hold fewer than four other options and the stone's own option is not already at 10. Accepted
     * items are copied into reserveUnits[1] and the flow moves to phase 3 subState 2. Returns true
     * when refused.
     */
    private boolean beginSocketing() {
        if (PlayerStats.gridSlots[page][cursor].m_nType < 3) {
            int used = 0;
            // The option the stone adds is optionItems[stone index - 21].m_nQuest.
            for (int n = 0; n < 15; n++) {
                int target = GameScreen.optionItems[PlayerStats.reserveUnits[0].m_nIndex - 21].m_nQuest;
                if (PlayerStats.baseStats[cursor].m_nStat[n] != 0) {
                    if (target != n) {
                        if (++used >= 4) {
                            GameScreen.actionCode = 8;
                        }
                    } else if (PlayerStats.baseStats[cursor].m_nStat[target] == 10) {
                        GameScreen.actionCode = 8;
                    }
                }
                if (GameScreen.actionCode == 8) {
                    GameScreen.showMessage(136, false);
                    SoundEffects.scheduleEffect(21);
                    return true;
                }
            }
            GameDataFiles.copyUnitBytes(PlayerStats.reserveUnits[1], PlayerStats.gridSlots[page][cursor]);
            PlayerStats.reserveUnits[1].m_nPrt = (short) cursor;
            Item2.icons[41] = Item2.icons[cursor % 24];
            Item2.icons[42] = Item2.icons[41];
            phase = 3;
            cursor2 = 0;
            slot = 0;
            subState = 2;
            setFrame(subState + 56);
            GameController.switchScreen(44);
            return false;
        }
        SoundEffects.scheduleEffect(21);
        return true;
    }

    /**
     * Releases both sprite sets when they are loaded.
     */
    final void release() {
        if (this.background != null) {
            this.background.release();
        }
        if (this.bodySprite != null) {
            this.bodySprite.release();
        }
    }

    /**
     * Sets the cursor start from layout.tileCols[frameIndex] (x, y and group), sets frame -1, and
     * keeps frameIndex in entry 4 as the base that drawScreen adds cursor to. Requires the popup
     * layout from loadMenuAssets(false).
     */
    final void setFrame(int frameIndex) {
        animState[0] = layout.tileCols[frameIndex][0];
        animState[1] = layout.tileCols[frameIndex][1];
        animState[2] = layout.tileCols[frameIndex][2];
        animState[3] = -1;
        animState[4] = frameIndex;
        // In phase 0 the x becomes mode*11, placing the cursor on the current tab.
        if (phase == 0) {
            animState[0] = mode * 11;
        }
    }

    /**
     * Fills Item2's visible list (icons and counts) for the current mode. Grid modes load the half
     * of 24 that holds position, so position 30 loads cells 24 to 47.
     */
    final void loadItemList(int tab, int position) {
        int filter = 3;
        int start = 0;
        // Mode 14 filters bag 0 by the slot being replaced. Slots 1 and 4 use filter 0, slot 3
        // filter 3, and the others filter 1.
        if (mode == 14) {
            if (this.index != 1 && this.index != 4) {
                if (this.index != 3) {
                    filter = 1;
                }
            } else {
                filter = 0;
            }
            Item2.listCount = Item2.filterItems(PlayerStats.gridSlots[0], filter, position);
        } else {
            Item2.listCount = 0;
            Item[] items;
            switch (mode) {
                case 1:
                    Item2.listCount = 8;
                    items = PlayerStats.unitSlots;
                    break;
                case 2:
                case 20:
                case 22:
                    Item2.listCount = 24;
                    items = PlayerStats.gridSlots[tab];
                    start = position / 24 * 24;
                    break;
                case 3:
                    // Tree sizes: 9 entries on tab 0, 12 on tab 1 and 8 on the others.
                    Item2.listCount = (tab == 0 ? 9 : tab == 1 ? 12 : 8) & 0xff;
                    items = PlayerStats.stageSlots[tab];
                    break;
                case 21:
                    // NPC stock is listed only for positions below 24.
                    if (position < 24) {
                        Item2.listCount = GameScreen.npcItems[GameScreen.battleRound].m_nItem;
                        items = GameScreen.npcItems[GameScreen.battleRound].m_pItem;
                        break;
                    }
                    Item2.listCount = 0;
                    items = null;
                    break;
                case 23:
                    Item2.listCount = 24;
                    items = PlayerStats.spareGrid[tab];
                    start = position / 24 * 24;
                    break;
                default:
                    items = null;
                    break;
            }
            if (Item2.listCount != 0) {
                Item2.loadList(items, start, Item2.listCount);
            }
        }
    }

    /**
     * Draws up to three digits from a strip of 5x7 glyphs so the ones digit starts at x. 123 draws
     * 1 at x-8, 2 at x-4 and 3 at x.
     */
    final void drawNumber(int x, int y, int value, int spriteSlot) {
        BitmapImage2 digits = countSprites[spriteSlot];
        int hundreds = value / 100;
        if (value > 99) {
            GameScreen.paintRegion(digits, x - 8, y, 5, 7, hundreds * 5, 0);
        }
        if (value > 9) {
            GameScreen.paintRegion(digits, x - 4, y, 5, 7, (value - hundreds * 100) / 10 * 5, 0);
        }
        GameScreen.paintRegion(digits, x, y, 5, 7, value % 10 * 5, 0);
    }

    /**
     * true loads the title: the menumain sprites (a variant under config flag 12) and two color
     * tables. false loads the popup sprites, the layout tables from menupopup.scd and the face
     * image. reset runs first, so any open menu state is lost.
     */
    final void loadMenuAssets(boolean mainMenu) {
        reset();
        int i;
        byte[] data;
        if (mainMenu) {
            spriteIndex = 8;
            String imageName = Config2.hasFlag(12) ? "menumain_small1" : "menumain_small";
            if (this.background != null) {
                this.background.release();
                this.background = null;
            }
            this.background = GameScreen.loadMapData(imageName);

            GameDataFiles.loadResource("head.act");
            i = GameDataFiles.availableBytes();
            data = new byte[i];
            GameDataFiles.readFully(data, i);
            // Three bytes per entry, so 96 bytes give 32 entries.
            i /= 3;
            GameScreen.stageScores = new int[i];
            GameScreen.decodeColors(GameScreen.stageScores, data, i);
            GameDataFiles.closeResource();

            GameDataFiles.loadResource("body.act");
            i = GameDataFiles.availableBytes();
            data = new byte[i];
            GameDataFiles.readFully(data, i);
            i /= 3;
            GameScreen.stageTimes = new int[i];
            GameScreen.decodeColors(GameScreen.stageTimes, data, i);
            GameDataFiles.closeResource();
        } else {
            spriteIndex = 7;
            if (this.background != null) {
                this.background.release();
                this.background = null;
            }
            this.background = GameScreen.loadMapData("menupopup_small");

            GameDataFiles.loadResource("menupopup.scd");
            i = GameDataFiles.availableBytes();
            data = new byte[i];
            GameDataFiles.readFully(data, i);
            int index = 0;
            // The header holds four unsigned counts: tileRows rows, values per row, entries in
            // sizes, and tileCols rows. The three tables follow in that order.
            layout.count = GameDataFiles.readUnsignedByteAsShort(data, index++);
            layout.capacity = GameDataFiles.readUnsignedByteAsShort(data, index++);
            layout.offset = GameDataFiles.readUnsignedByteAsShort(data, index++);
            layout.level = GameDataFiles.readUnsignedByteAsShort(data, index++);
            layout.tileRows = new int[layout.count][];
            for (int j = 0; j < layout.count; j++) {
                layout.tileRows[j] = new int[layout.capacity];
                for (int k = 0; k < layout.capacity; k++) {
                    layout.tileRows[j][k] = GameDataFiles.readByte(data, index++);
                }
            }

            layout.sizes = new int[layout.offset];
            for (int j = 0; j < layout.offset; j++) {
                layout.sizes[j] = GameDataFiles.readUnsignedByteAsShort(data, index++);
            }

            layout.tileCols = new int[layout.level][];
            for (int j = 0; j < layout.level; j++) {
                layout.tileCols[j] = new int[3];
                for (int k = 0; k < 3; k++) {
                    layout.tileCols[j][k] = GameDataFiles.readByte(data, index++);
                }
            }

            // setFrame reads tileCols, so it can only run after the table is loaded.
            setFrame(0);

            // The face number is saveData[5]*5 + saveData[6], the same formula as loadFaceImage.
            String faceName = new StringBuilder("ui_face0").append((GameScreen.saveData[5] * 5) + GameScreen.saveData[6]).append(".bm").toString();
            if (GameScreen.cursorImage != null) {
                GameScreen.cursorImage.recycle();
                GameScreen.cursorImage = null;
            }
            GameScreen.cursorImage = GameScreen.loadTile(faceName, 8);
        }
    }

    /**
     * Zeroes the cursor and state fields and replaces animState and bodyParts with fresh arrays,
     * so a cursor saved by backupAnimState is dropped.
     */
    final void reset() {
        animState = new int[6];
        bodyParts = new int[6];
        subState = 0;
        cursor2 = 0;
        slot = 0;
        cursor = 0;
        phase = 0;
        mode = 0;
        page = 0;
        state = 0;
        returnState = 0;
    }

    /**
     * Entry to the title list. The cursor goes to row 1 (23 px down) when 7.dat exists and a stage
     * is saved, and to row 0 otherwise. Then the second sprite and backdrop scroll are set, and
     * GameScreen switches to state 4.
     */
    final void initMainMenu() {
        reset();
        boolean hasSaved = GameDataFiles.fileExists("7.dat") && GameScreen.saveData[10] != -1;
        GameScreen.hasSaved = hasSaved;
        if (hasSaved) {
            setCursorData(originX, (originY - 35) + 23, 0, -1, false);
            cursor = 1;
        } else {
            setCursorData(originX, (originY - 35) + 0, 0, -1, false);
        }
        setCursorData(originX, originY, 2, -1, true);
        GameScreen.scrollSpeeds[0] = 2;
        GameScreen.switchState(4);
        GameController.switchScreen(59);
    }

    /**
     * Starts play from the menu. It clears sounds and buffs, restores the pet from data file 2,
     * loads the popup assets and the saved stage, reloads progress and quests for a saved game,
     * clamps attack and defence, writes the header, and starts one of events 103, 105, 107 or 109.
     */
    final void loadGameState() {
        int i;
        int offset;
        byte stageId;
        int limit;
        PlayerState playerState;

        PlayerStats.nextId = 0;
        SoundManager.stopAll();
        SoundEffects.pendingEffect = -1;
        SoundEffects.delayTicks = -1;
        SoundEffects.vibrateCountdown = -1;
        for (i = 0; i < 6; i++) {
            GameDataFiles.clearInts(GameScreen.buffTimers2[i], 8);
        }
        GameScreen.activeBuffs = 0;
        GameScreen.pet.reset();
        playerState = GameScreen.pet;
        byte[] bytes = GameDataFiles.readDataFile(2);
        // Pet record layout: seven unsigned bytes, four bonus bytes from offset 7, the equipped
        // ints from 11, then three ints for each of four stats.
        if (!(bytes == null || bytes[0] <= 0)) {
            playerState.hitbox = GameDataFiles.readUnsignedByteAsShort(bytes, 0);
            playerState.direction = GameDataFiles.readUnsignedByteAsShort(bytes, 1);
            playerState.frame = GameDataFiles.readUnsignedByteAsShort(bytes, 2);
            playerState.state = GameDataFiles.readUnsignedByteAsShort(bytes, 3);
            playerState.mode = GameDataFiles.readUnsignedByteAsShort(bytes, 4);
            playerState.saveSlot = GameDataFiles.readUnsignedByteAsShort(bytes, 5);
            playerState.paletteSlot = GameDataFiles.readUnsignedByteAsShort(bytes, 6);
            offset = 7;
            for (int n = 0; n < 4; n++) {
                playerState.bonuses[n] = GameDataFiles.readUnsignedByteAsShort(bytes, offset);
                offset++;
            }
            offset = GameDataFiles.readInts(playerState.equipped, bytes, 11);
            for (int n = 0; n < 4; n++) {
                playerState.stats[n].width = GameDataFiles.readInt32(bytes, offset);
                offset += 4;
                playerState.stats[n].height = GameDataFiles.readInt32(bytes, offset);
                offset += 4;
                playerState.stats[n].depth = GameDataFiles.readInt32(bytes, offset);
                offset += 4;
            }
        }
        byte[] saveBytes = GameScreen.saveData;
        GameDataFiles.doNothing();
        loadMenuAssets(false);
        if (GameScreen.hasSaved) {
            GameDataFiles.loadStatusBytes();
        }
        // A stored -1 or 0 both start stage 1.
        stageId = GameScreen.saveData[10] == -1 ? 1 : GameScreen.saveData[10];
        if (stageId == 0) {
            stageId = 1;
        }
        GameScreen.loadStage(stageId);
        PlayerStats.queuedCount = 0;
        GameDataFiles.clearBytes(PlayerStats.queuedIds, 20);
        // Stage 1 starts at chapter 1. Later stages take the chapter from unitSlots[1] as (index
        // mod 60)/20 + 1, so 85 gives 2, or from saveData[9] when the slot is empty.
        if (stageId == 1) {
            GameScreen.player.chapter = 1;
            PlayerController.loadArmSprite(0);
            GameScreen.player.setState(25);
        } else if (stageId != 1) {
            GameDataFiles.loadProgress(false);
            GameScreen.updateTraps();
            // On stage 25 with the player above y 360, the actor in column 2 of row currentLevel
            // is set to animation 4.
            if (GameScreen.currentStage == 25 && GameScreen.player.posY < 360) {
                limit = GameScreen.currentLevel;
                GameScreen.setTileFlag(GameScreen.actorGrid[limit][2].x, GameScreen.actorGrid[limit][2].y, 20);
                if (GameScreen.actorGrid[limit][2].animId != 4) {
                    GameScreen.actorGrid[limit][2].animId = 4;
                    GameScreen.actorGrid[limit][2].frame = 0;
                }
            }
            if (PlayerStats.unitSlots[1].m_nNum > 0) {
                GameScreen.player.chapter = ((PlayerStats.unitSlots[1].m_nIndex % 60) / 20) + 1;
            } else {
                GameScreen.player.chapter = GameScreen.saveData[9];
            }
            int slotType = PlayerStats.unitSlots[1].m_nType;
            PlayerController.loadArmSprite(PlayerStats.unitSlots[1].m_nIndex);
        }
        GameScreen.refreshView();
        GameScreen.player.checkPortalEntry(GameScreen.player.facingRight, 55);
        if (GameScreen.hasSaved) {
            GameDataFiles.loadPlayerData();
            PlayerStats.queuedCount = 0;
            // Type-1 quests in the four quest rows are queued again, and each row stops at its
            // first empty entry.
            for (limit = 0; limit < 4; limit++) {
                int column = 0;
                while (column < 10 && PlayerStats.battleGrid[limit][column].m_bQuest) {
                    if (PlayerStats.battleGrid[limit][column].m_nQuestType == 1) {
                        PlayerStats.queuedIds[PlayerStats.queuedCount] = (byte) PlayerStats.battleGrid[limit][column].m_nQuestNum;
                        PlayerStats.queuedCount++;
                    }
                    column++;
                }
            }
        }
        // Current attack and defence are clamped to their computed maxima. Stage 1 fills them to
        // the maximum.
        if (GameScreen.inventory.statSlots[0].width > GameScreen.inventory.calcAttack()) {
            GameScreen.inventory.statSlots[0].width = GameScreen.inventory.calcAttack();
        }
        if (GameScreen.inventory.statSlots[1].width > GameScreen.inventory.calcDefense()) {
            GameScreen.inventory.statSlots[1].width = GameScreen.inventory.calcDefense();
        }
        if (GameScreen.currentStage == 1) {
            GameScreen.inventory.statSlots[0].width = GameScreen.inventory.calcAttack();
            GameScreen.inventory.statSlots[1].width = GameScreen.inventory.calcDefense();
        }

        GameDataFiles.saveDataFile(0, GameScreen.saveData, 64);

        Item2.refresh();
        // For chapters above 0, the skill name sprites for chapter-1 replace any loaded set.
        if (GameScreen.player.chapter > 0) {
            if (GameScreen.bgmPlayer != null) {
                GameScreen.bgmPlayer.release();
                GameScreen.bgmPlayer = null;
            }
            GameScreen.bgmPlayer = GameScreen.loadMapData("skill_name" + (GameScreen.player.chapter - 1));
        }

        GameScreen.startEvent((GameDataFiles.randomBelow(4) << 1) + 103, 0);
    }
  public static String messageText;
  int tick;
  /**
   * Title-screen state. Below 10 is the main list. 10, 11, 14 and 17 are prompts, 12 the help
   * index, 13 settings, 21 to 39 help pages, 40 character creation, 50 to 53 record views, 60 to
   * 67 the extra lists and message, and 1000 the login screen.
   */
  int state;
  /**
   * Row the main list returns to, stored plus 3, so row 2 is kept as 5. drawFrame also draws it as
   * the background frame group.
   */
  int returnState;
  int option;
  int offset;
  /**
   * Help-index page to restore when a help page closes.
   */
  int savedPage;
  int mark;
  /**
   * Look chosen in state 40: [0] body 0 to 1, [1] head 0 to 4, [2] color 0 to 6, [3] palette 0 to
   * 2.
   */
  int[] avatar;
  SpriteSet sprites;
  String[] names;
  String[] menuTexts;
  int textLines;
  int[] gfx;

  /**
   * Per-frame title input, keyed by state. It moves cursor, changes state and sets update, which
   * resets the second sprite at the end.
   */
  final void updateMenu() {
    int choice = 3;
    boolean update = false;
    int x = this.originX;
    int y = this.originY;
    // stageTimer counts frames and is masked so it stays non-negative after overflow.
    GameScreen.stageTimer = GameScreen.stageTimer + 1 & 0x7fffffff;
    if (this.state == 1000) {
        LoginManager.handleState();
    } else if (this.state < 10) {
        // main title menu
        if (GameController.isKeyDown(0x4000)) {
            // A dedicated key opens an external list activity with the flags shown.
            Intent intent = new Intent(MainActivity.instance, PublicSoftWareListActivity.class);
            intent.addFlags(800000256);
            MainActivity.instance.startActivity(intent);
        }
        // Special action 155 opens the home activity when already logged in. Otherwise it loads
        // the login screen, marks its listener ready and switches to state 1000.
        if (GameController.isSpecialAction(155)) {
            if (GameLive.isLogin()) {
                MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
                return;
            }
            GameScreen.loadLoginAnimations();
            LoginManager.loadAccount();
            LoginManager.listenerReady = true;
            this.state = 1000;
            return;
        }
        // With flag 12, special action 154 posts message 11 to the main handler.
        if (Config2.hasFlag(12) && GameController.isSpecialAction(154)) {
            MainActivity.instance.handler.sendEmptyMessage(11);
            return;
        }
        if (!GameController.isKeyDown(0x8000)) {
            if (GameController.isKeyDown(0x10004)) {  // UP
                // The list has six rows with flag 12 and five without. Without the flag, row 4 is
                // treated as row 5 on confirm.
                if (Config2.hasFlag(12)) {
                    if (--cursor < 0) {
                        cursor = 5;
                    }
                } else if (--cursor < 0) {
                    cursor = 4;
                }
                int top = y - 35;
                setCursorData(x, cursor * 23 + top, 0, -1, false);
                update = true;
            } else if (GameController.isKeyDown(0x20100)) {  // DOWN
                if (Config2.hasFlag(12)) {
                    if (++cursor > 5) {
                        cursor = 0;
                    }
                } else if (++cursor > 4) {
                    cursor = 0;
                }
                int top = y - 35;
                setCursorData(x, cursor * 23 + top, 0, -1, false);
                update = true;
            } else if (GameController.isKeyDown(0x100020)) {  // CONFIRM
                if (!Config2.hasFlag(12) && cursor == 4) {
                    cursor = 5;
                }
                // The panel text comes from frames[cursor][3], wrapped into gfx at 152 px. Its
                // page count goes to maxIndex.
                int textIndex = frames[cursor][3];
                if (textIndex < 0) {
                    textIndex += 256;
                }
                maxIndex = GameScreen.readStageSpaced(labels2[textIndex], gfx, 152, 126, 14);
                int saveFlag;
                // choice + 10 becomes the next state. Rows 0 and 1 go to 10 or 11 when a save
                // exists. Row 0 without one goes straight to creation (40). Row 2 goes to 12 and
                // row 3 to 13. Row 5 (or row 4 without flag 12) sets choice 4, the exit prompt.
                // Row 4 with flag 12 sets choice 7, handled below.
                if (cursor != 0 && cursor != 1) {
                    if (cursor == 2) {
                        setCursorData(-5, -2, 0, -1, false);
                        saveFlag = 0;
                        choice = 2;
                    } else if (cursor == 3) {
                        setCursorData(0, 2, 1, -1, false);
                        saveFlag = 0;
                    } else if (cursor == 4) {
                        setCursorData(-20, 62, 0, -1, false);
                        choice = 7;
                        saveFlag = 0;
                    } else {
                        if (cursor == 5) {
                            textIndex = 4;
                            setCursorData(-20, 62, 0, -1, false);
                        }
                        choice = textIndex;
                        saveFlag = 0;
                    }
                } else if (GameScreen.settings[10] != -1) {
                    // a saved game exists
                    saveFlag = 255;
                    choice = cursor;
                    setCursorData(-20, 76, 0, -1, false);
                } else if (cursor == 0) {
                    // no saved game: go straight to character creation
                    cursor = 10;
                    setCursorData(x, y + 6, 14, 0, false);
                    avatar = new int[24];
                    loadFaceImage(0, 0);
                    choice = 30;
                    saveFlag = 0;
                } else {
                    maxIndex = GameScreen.readStageSpaced(labels2[23], gfx, 152, 126, 14);
                    choice = cursor;
                    setCursorData(-20, 76, 0, -1, false);
                    saveFlag = 0;
                }

                this.state = choice + 10;
                // Back subtracts 3 again to land on the same row.
                returnState = cursor + 3;
                subState = 0;
                option = 0;
                cursor = 0;
                // State 40 and the message states handle the second sprite themselves.
                if (this.state < 40) {
                    update = true;
                }

                // Two-button prompts start on the right button: cursor 1 at x 72-20 = 52.
                if (choice == 0) {
                    if (saveFlag != 0) {
                        cursor = 1;
                        setCursorData(cursor * 72 - 20, 76, 0, -1, false);
                    }
                } else if (choice == 4) {
                    cursor = 1;
                    setCursorData(cursor * 72 - 20, 62, 0, -1, false);
                } else if (choice == 7) {
                    if (!Config2.hasFlag(12)) {
                        this.state = 60;
                    } else {
                        this.state = 67;
                        GameScreen.wrapText(messageText = GameScreen.itemNames[69].replace("X.X.X", MainActivity.packageInfo.versionName), GameScreen.centerX2 + (GameScreen.centerX2 >> 1), GameScreen.textColor);
                        GameController.switchScreen(67);
                    }
                    setCursorData(x, y - 35, 0, -1, false);
                    update = true;
                }

                if (GameScreen.settings[0] == 0) {
                    SoundEffects.scheduleEffect(26);
                }
            }
        }
    } else if (this.state < 20) {
        boolean back = false;
        if (this.state == 10) {
            // State 10, new game over a save. The left button starts character creation with the
            // default look, and the right goes back.
            if (GameController.isKeyDown(0xC0050)) {
                cursor = cursor + 1 & 1;
                setCursorData(cursor * 72 - 20, 76, 0, -1, false);
                update = true;
            } else if (GameController.isKeyDown(0x100020)) {
                if (cursor == 0) {
                    // start a new adventure
                    GameScreen.hasSaved = false;
                    setCursorData(x, y + 6, 14, 0, false);
                    avatar = new int[24];
                    PlayerController.loadEffectPalette(0);
                    PlayerController.loadPaletteBlock7(0);
                    PlayerController.loadSpriteFile("255_body0.bm", 0);
                    PlayerController.loadSpriteFile("255_head0.bm", 0);
                    loadFaceImage(avatar[0], avatar[1]);
                    this.state = 40;
                    returnState = 13;
                    option = 0;
                    cursor = 0;
                } else {
                    back = true;
                }
            }
        } else if (this.state == 11) {
            // State 11. The left button continues the save, or opens creation when nothing is
            // saved. The right goes back.
            if (GameController.isKeyDown(0xC0050)) {
                cursor = cursor + 1 & 1;
                setCursorData(cursor * 72 - 20, 76, 0, -1, false);
                update = true;
            } else if (GameController.isKeyDown(0x100020)) {
                if (cursor == 0) {
                    if (GameScreen.hasSaved) {
                        GameScreen.enterScreen();
                    } else {
                        // nothing saved yet: open character creation
                        setCursorData(x, y + 6, 14, 0, false);
                        avatar = new int[24];
                        PlayerController.loadEffectPalette(0);
                        PlayerController.loadPaletteBlock7(0);
                        PlayerController.loadSpriteFile("255_body0.bm", 0);
                        PlayerController.loadSpriteFile("255_head0.bm", 0);
                        loadFaceImage(avatar[0], avatar[1]);
                        this.state = 40;
                        returnState = 13;
                        option = 0;
                        cursor = 0;
                    }
                } else {
                    back = true;
                }
            }
        } else if (this.state == 12) {
            // Help index: two pages of seven rows, toggled with left or right.
            if (GameController.isKeyDown(0x10004)) {  // UP
                if (subState == 0) {
                    if (--cursor < 0) {
                        cursor = 6;
                    }
                } else if (--cursor < 0) {
                    cursor = 6;
                }
                setCursorData(-5, cursor * 18 - 2, 0, -1, false);
                update = true;
            } else if (GameController.isKeyDown(0x20100)) {  // DOWN
                if (subState == 0) {
                    if (++cursor > 6) {
                        cursor = 0;
                    }
                } else if (++cursor > 6) {
                    cursor = 0;
                }
                setCursorData(-5, cursor * 18 - 2, 0, -1, false);
                update = true;
            } else if (GameController.isKeyDown(0xC0050)) {  // LEFT/RIGHT
                subState = subState + 1 & 1;
                cursor = 0;
                setCursorData(-5, cursor * 18 - 2, 0, -1, false);
            } else if (GameController.isKeyDown(0x100020)) {  // CONFIRM
                if (subState == 1 && cursor == 6) {
                    this.state = 39;
                    maxIndex = GameScreen.readStageSpaced(labels2[446], gfx, 155, 126, frames[29][2]);
                } else {
                    // maxIndex is used here as a temporary row index: index = cursor + subState * 7,
                    // state = index + 21 and frames row = index + 11. For example, page 1 with
                    // cursor 3 gives index 10, state 31 and row 21. Only after this is it
                    // overwritten with the line count.
                    maxIndex = cursor + subState * 7;
                    this.state = maxIndex + 21;
                    maxIndex += 11;
                    maxIndex = GameScreen.readStageSpaced(labels2[frames[maxIndex][3]], gfx, 152, 126, frames[maxIndex][2]);
                }
                // savedPage keeps the help page so that back from a help page returns to it.
                this.savedPage = subState;
                subState = 0;
                if (GameScreen.settings[0] == 0) {
                    SoundEffects.scheduleEffect(26);
                }
            }
        } else if (this.state != 13) {
            // State 17 goes back on the right button. State 14 exits the app on the left and goes
            // back on the right.
            if (this.state == 17) {
                if (GameController.isKeyDown(0xC0050)) {
                    cursor = cursor + 1 & 1;
                    setCursorData(cursor * 72 - 20, 62, 0, -1, false);
                    update = true;
                } else if (GameController.isKeyDown(0x100020) && cursor != 0) {
                    back = true;
                }
            } else if (this.state == 14) {
                // exit confirmation
                if (GameController.isKeyDown(0xC0050)) {
                    cursor = cursor + 1 & 1;
                    setCursorData(cursor * 72 - 20, 62, 0, -1, false);
                    update = true;
                } else if (GameController.isKeyDown(0x100020)) {
                    if (cursor == 0) {
                        GameScreen.unloadAll();
                        MainActivity.setActive(false);
                        MainActivity.instance.exitGame();
                    } else {
                        back = true;
                    }
                }
            }
        } else if (GameController.isKeyDown(0x10004)) {  // settings: UP
            if (--cursor < 0) {
                cursor = 4;
            }
            setCursorData(0, cursor * 20 + 2, 1, -1, false);
            update = true;
        } else if (GameController.isKeyDown(0x20100)) {  // settings: DOWN
            if (++cursor > 4) {
                cursor = 0;
            }
            setCursorData(0, cursor * 20 + 2, 1, -1, false);
            update = true;
        } else if (GameController.isKeyDown(0x40010)) {  // settings: LEFT
            if (cursor == 0) {
                GameScreen.settings[0] = (byte) (GameScreen.settings[0] + 1 & 1);
                if (GameScreen.settings[0] == 1) {
                    SoundEffects.playEffect(SoundEffects.muted);
                } else {
                    SoundManager.stopAll();
                }
            } else if (cursor == 1) {
                GameScreen.settings[1] = (byte) (GameScreen.settings[1] + 1 & 1);
                if (GameScreen.settings[0] == 0) {
                    SoundEffects.playSound(5);
                }
            } else if (cursor == 2) {
                // volume
                if (--GameScreen.settings[2] == 0) {
                    GameScreen.settings[2] = 4;
                }
                SoundManager.setBgmVolume(SoundEffects.soundEnabled = GameScreen.settings[2] * 25);
                SoundManager.setFxVolume(SoundEffects.soundEnabled);
                // The effect preview plays only when sound is on (settings[0] not 1) and effects
                // are enabled.
                if (GameScreen.settings[0] != 1 && GameScreen.settings[1] == 1) {
                    SoundEffects.playSound(5);
                }
            } else if (cursor == 3) {
                // vibration
                GameScreen.settings[3] = (byte) (GameScreen.settings[3] + 1 & 1);
                if (GameScreen.settings[3] == 1) {
                    if (GameScreen.settings[3] != 0) {
                        ((Vibrator) MainActivity.instance.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
                    }
                }
            } else if (cursor == 4) {
                // frame rate
                if (--GameScreen.settings[4] < 0) {
                    GameScreen.settings[4] = 3;
                }
                GameDataFiles.doNothing();
            }
        } else if (GameController.isKeyDown(0x180060)) {  // settings: RIGHT / CONFIRM
            if (cursor == 0) {
                GameScreen.settings[0] = (byte) (GameScreen.settings[0] + 1 & 1);
                if (GameScreen.settings[0] == 1) {
                    SoundEffects.playEffect(SoundEffects.muted);
                } else {
                    SoundManager.stopAll();
                }
            } else if (cursor == 1) {
                GameScreen.settings[1] = (byte) (GameScreen.settings[1] + 1 & 1);
                if (GameScreen.settings[0] == 0) {
                    SoundEffects.playSound(5);
                }
            } else if (cursor == 2) {
                if (++GameScreen.settings[2] > 4) {
                    GameScreen.settings[2] = 1;
                }
                SoundManager.setBgmVolume(SoundEffects.soundEnabled = GameScreen.settings[2] * 25);
                SoundManager.setFxVolume(SoundEffects.soundEnabled);
                if (GameScreen.settings[0] != 1 && GameScreen.settings[1] == 1) {
                    SoundEffects.playSound(5);
                }
            } else if (cursor == 3) {
                GameScreen.settings[3] = (byte) (GameScreen.settings[3] + 1 & 1);
                if (GameScreen.settings[3] == 1) {
                    if (GameScreen.settings[3] != 0) {
                        ((Vibrator) MainActivity.instance.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
                    }
                }
            } else if (cursor == 4) {
                if (++GameScreen.settings[4] > 3) {
                    GameScreen.settings[4] = 0;
                }
                GameDataFiles.doNothing();
            }
        }

        // return to the main menu
        if (GameController.isKeyDown(0x8000) || back) {
            // Settings are written to file only when leaving state 13.
            if (this.state == 13) {
                GameDataFiles.saveDataFile(0, GameScreen.settings, 64);
            }
            // Without flag 12, returnState 8 (row 5) maps back to row 4, since that list has one
            // row fewer.
            if (!Config2.hasFlag(12) && returnState == 8) {
                this.state = returnState - 4;
            } else {
                this.state = returnState - 3;
            }
            returnState = 0;
            cursor = this.state;
            setCursorData(this.originX, this.originY - 35 + cursor * 23, 0, -1, false);
            update = true;
        }
    } else if (this.state < 40) {
        // Help pages (states 21 to 39) switch between their two text pages.
        switch (this.state - 10) {
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 29:
                if (GameController.isKeyDown(0xC0050)) {
                    subState = subState + 1 & 1;
                }
                break;
            default:
                break;
        }
        // Back returns to the help index on the saved page. Row savedPage*26+2 is frames row 2 or
        // 28, the same pair drawPanel uses for panel 2.
        if (GameController.isKeyDown(0x8000)) {
            this.state = 12;
            subState = this.savedPage;
            maxIndex = subState * 26 + 2;
            maxIndex = GameScreen.readStageSpaced(labels2[frames[maxIndex][3]], gfx, 152, 126, 14);
            setCursorData(-5, cursor * 18 - 2, 0, -1, false);
            update = true;
        }
    } else if (this.state < 50) {
        if (this.state == 40) {
            // character creation
            boolean reloadFace = false;
            // Back leaves creation for row 0 of the main list.
            if (GameController.isKeyDown(0x8000)) {
                cursor = 0;
                returnState = 0;
                this.state = 0;
                setCursorData(x, cursor * 23 + (y - 35), 0, -1, false);
                update = true;
            } else if (GameController.isKeyDown(0x10004)) {  // UP
                if (--cursor < 0) {
                    cursor = 3;
                }
                setCursorData(x, y + 6 + cursor * 18, 14, 0, false);
            } else if (GameController.isKeyDown(0x20100)) {  // DOWN
                if (++cursor > 3) {
                    cursor = 0;
                }
                setCursorData(x, y + 6 + cursor * 18, 14, 0, false);
            } else if (GameController.isKeyDown(0x40010)) {  // LEFT
                if (cursor == 0) {
                    // Body has two values, so both directions toggle it. The head file is
                    // body*5+head, so body 1 head 2 loads head file 7.
                    avatar[0] = avatar[0] + 1 & 1;
                    PlayerController.loadSpriteFile("255_body" + avatar[0] + ".bm", 0);
                    PlayerController.loadSpriteFile("255_head" + (avatar[0] * 5 + avatar[1]) + ".bm", 0);
                    reloadFace = true;
                } else if (cursor == 1) {
                    if (--avatar[1] < 0) {
                        avatar[1] = 4;
                    }
                    PlayerController.loadSpriteFile("255_head" + (avatar[0] * 5 + avatar[1]) + ".bm", 0);
                    reloadFace = true;
                } else if (cursor == 2) {
                    if (--avatar[2] < 0) {
                        avatar[2] = 6;
                    }
                    PlayerController.loadEffectPalette(avatar[2]);
                    reloadFace = true;
                } else {
                    if (--avatar[3] < 0) {
                        avatar[3] = 2;
                    }
                    PlayerController.loadPaletteBlock7(avatar[3]);
                    reloadFace = true;
                }
            } else if (GameController.isKeyDown(0x80040)) {  // RIGHT
                if (cursor == 0) {
                    avatar[0] = avatar[0] + 1 & 1;
                    PlayerController.loadSpriteFile("255_body" + avatar[0] + ".bm", 0);
                    PlayerController.loadSpriteFile("255_head" + (avatar[0] * 5 + avatar[1]) + ".bm", 0);
                    reloadFace = true;
                } else if (cursor == 1) {
                    if (++avatar[1] > 4) {
                        avatar[1] = 0;
                    }
                    PlayerController.loadSpriteFile("255_head" + (avatar[0] * 5 + avatar[1]) + ".bm", 0);
                    reloadFace = true;
                } else if (cursor == 2) {
                    if (++avatar[2] > 6) {
                        avatar[2] = 0;
                    }
                    PlayerController.loadEffectPalette(avatar[2]);
                    reloadFace = true;
                } else {
                    if (++avatar[3] > 2) {
                        avatar[3] = 0;
                    }
                    PlayerController.loadPaletteBlock7(avatar[3]);
                    reloadFace = true;
                }
            } else if (GameController.isKeyDown(0x100020)) {  // CONFIRM: store the look and start
                GameScreen.settings[5] = (byte) avatar[0];
                GameScreen.settings[6] = (byte) avatar[1];
                GameScreen.settings[7] = (byte) avatar[2];
                GameScreen.settings[8] = (byte) avatar[3];
                // The look is saved before enterScreen leaves the title.
                GameDataFiles.saveDataFile(0, GameScreen.settings, 64);
                GameScreen.enterScreen();
            }

            if (reloadFace) {
                loadFaceImage(avatar[0], avatar[1]);
            }
        }
    } else if (this.state == 53) {
        // State 53: back returns to state 60 with row 1 highlighted.
        GameController.isKeyDown(0x100020);
        if (GameController.isKeyDown(0x8000)) {
            this.state = 60;
            returnState = 7;
            cursor = 1;
            setCursorData(x, cursor * 23 + (y - 35), 0, -1, false);
            update = true;
        }
    } else if (this.state < 60) {
        GameController.isKeyDown(0x100020);
        // States 50 to 52: back returns to list 65 with the cursor on row state-50.
        if (GameController.isKeyDown(0x8000)) {
            cursor = this.state - 50;
            this.state = 65;
            setCursorData(this.originX, y - 35 + cursor * 23, 0, -1, false);
            returnState = 9;
            option = 0;
            update = true;
        }
    } else if (this.state < 70) {
        // State 60 is a two-row list. Row 0 opens 65. Row 1 opens record view 53 with cursor set
        // to 3, so returnState becomes 9 for row 0 and 12 for row 1.
        switch (this.state) {
            case 60:
                if (GameController.isKeyDown(0x10004)) {  // UP
                    if (--cursor < 0) {
                        cursor = 1;
                    }
                    int top = y - 35;
                    setCursorData(x, cursor * 23 + top, 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x20100)) {  // DOWN
                    if (++cursor > 1) {
                        cursor = 0;
                    }
                    int top = y - 35;
                    setCursorData(x, cursor * 23 + top, 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x8000)) {
                    this.state = returnState - 3;
                    returnState = 0;
                    cursor = this.state;
                    setCursorData(this.originX, this.originY - 35 + cursor * 23, 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x100020)) {
                    if (cursor == 0) {
                        this.state = 65;
                        setCursorData(this.originX, this.originY - 35, 0, -1, false);
                    } else if (cursor == 1) {
                        this.state = 53;
                        cursor = 3;
                        option = 0;
                        setCursorData(this.originX - 20, this.originY + 46, 0, -1, false);
                    }
                    returnState = cursor + 9;
                    cursor = 0;
                    update = true;
                }
                break;
            case 65:
                if (GameController.isKeyDown(0x10004)) {  // UP
                    if (--cursor < 0) {
                        cursor = 1;
                    }
                    int top = y - 35;
                    setCursorData(x, cursor * 23 + top, 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x20100)) {  // DOWN
                    if (++cursor > 1) {
                        cursor = 0;
                    }
                    int top = y - 35;
                    setCursorData(x, cursor * 23 + top, 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x8000)) {
                    this.state = 60;
                    returnState = 7;
                    cursor = 0;
                    setCursorData(x, cursor * 23 + (y - 35), 0, -1, false);
                    update = true;
                    break;
                }
                // State 65: row 0 opens record view 50, and row 1 opens the item list 66. Both set
                // returnState 12.
                if (GameController.isKeyDown(0x100020)) {
                    if (cursor != 1) {
                        this.state = cursor + 50;
                        setCursorData(this.originX - 20, this.originY + 46, 0, -1, false);
                    } else if (cursor == 1) {
                        this.state = 66;
                        setCursorData(x, y - 11, 0, -1, false);
                    }
                    returnState = 12;
                    option = 0;
                    cursor = 0;
                    update = true;
                }
                break;
            case 66:
                // State 66: left or right toggles option between 0 and 1, and rows wrap over 0 to
                // 4-option, that is five rows or four. Confirm opens record view 51.
                if (GameController.isKeyDown(0xC0050)) {
                    cursor = 0;
                    option = option + 1 & 1;
                    setCursorData(x, cursor * 20 + (y - 11), 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x10004)) {  // UP
                    if (--cursor < 0) {
                        cursor = 4 - option;
                    }
                    int top = y - 11;
                    setCursorData(x, cursor * 20 + top, 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x20100)) {  // DOWN
                    if (++cursor > 4 - option) {
                        cursor = 0;
                    }
                    int top = y - 11;
                    setCursorData(x, cursor * 20 + top, 0, -1, false);
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x8000)) {
                    this.state = 65;
                    cursor = 1;
                    setCursorData(this.originX, y - 35 + cursor * 23, 0, -1, false);
                    returnState = 9;
                    option = 0;
                    update = true;
                    break;
                }
                if (GameController.isKeyDown(0x100020)) {
                    this.state = 51;
                    option = 0;
                    cursor = 0;
                    setCursorData(this.originX - 20, this.originY + 46, 0, -1, false);
                }
                break;
            case 67:
                // Back from the message returns to the main list and switches back to screen 59.
                if (GameController.isKeyDown(0x8000)) {
                    this.state = returnState - 3;
                    returnState = 0;
                    cursor = this.state;
                    setCursorData(this.originX, this.originY - 35 + cursor * 23, 0, -1, false);
                    GameController.switchScreen(59);
                    update = true;
                }
                break;
            default:
                break;
        }
    }

    // After any cursor move the second sprite returns to the panel origin with group 2.
    if (update) {
        setCursorData(x, y, 2, -1, true);
    }

    SoundEffects.update();
  }

	private static int defaultAnchor = 0;

	private static int centerAnchor = 17;
    int paletteIndex;
    boolean appearanceChanged;
    int panelGroup;
    int selectedIndex;
    int timer;
    int step;
    int[] uiAnim;
    int[] avatarState;
    String text = null;
    private boolean enabled = true;
    int[][] grid;
    SpriteSet uiSprites;
    String[] texts;
    SpriteSet panelSprites;
    int spriteVariant;
	int panelX;
	int panelY;

	/**
	 * Look editor driven by special actions. 107 and 111 change body, 108 and 112 head, 109 and
	 * 113 color, 110 and 114 palette, each wrapping. 103 saves the look, disposes sprite 123,
	 * stops the scroll, saves, and switches to state 9.
	 */
	final void handleInput() {
		if (GameController.isSpecialAction(107)) {
			bodyIndex--;
			if (bodyIndex < 0) {
				bodyIndex = 1;
			}
			appearanceChanged = true;
		} else if (GameController.isSpecialAction(111)) {
			bodyIndex++;
			if (bodyIndex > 1) {
				bodyIndex = 0;
			}
			appearanceChanged = true;
		} else if (GameController.isSpecialAction(108)) {
			headIndex--;
			if (headIndex < 0) {
				headIndex = 4;
			}
			appearanceChanged = true;
		} else if (GameController.isSpecialAction(112)) {
			headIndex++;
			if (headIndex > 4) {
				headIndex = 0;
			}
			appearanceChanged = true;
		} else if (GameController.isSpecialAction(109)) {
			colorIndex--;
			if (colorIndex < 0) {
				colorIndex = 6;
			}
			appearanceChanged = true;
		} else if (GameController.isSpecialAction(113)) {
			colorIndex++;
			if (colorIndex > 6) {
				colorIndex = 0;
			}
			appearanceChanged = true;
		} else if (GameController.isSpecialAction(110)) {
			paletteIndex--;
			if (paletteIndex < 0) {
				paletteIndex = 2;
			}
			appearanceChanged = true;
		} else if (GameController.isSpecialAction(114)) {
			paletteIndex++;
			if (paletteIndex > 2) {
				paletteIndex = 0;
			}
			appearanceChanged = true;
		} else if (GameController.isSpecialAction(103)) {
			GameScreen.saveData[5] = (byte) bodyIndex;
			GameScreen.saveData[6] = (byte) headIndex;
			GameScreen.saveData[7] = (byte) colorIndex;
			GameScreen.saveData[8] = (byte) paletteIndex;
			GameScreen.sprites[123].dispose();
			GameScreen.scrollSpeeds[0] = 0;
			GameScreen.cameraY2 = 0;
			GameDataFiles.saveDataFile(0, GameScreen.saveData, 64);
			GameDataFiles.saveConfig();
			GameScreen.switchState(9);
		}
		// Once appearanceChanged is set, the body, head, both palettes and the face image are all
		// reloaded.
		if (appearanceChanged) {
			PlayerController.loadSpriteFile("255_body" + bodyIndex + ".bm", 0);
			PlayerController.loadSpriteFile("255_head" + (bodyIndex * 5 + headIndex) + ".bm", 0);
			PlayerController.loadEffectPalette(colorIndex);
			PlayerController.loadPaletteBlock7(paletteIndex);
			loadFaceImage(bodyIndex, headIndex);
		}

	}

	/**
	 * 画人物
	 */
	final void drawLabels() {
		// Draws the look editor: sprite 123 at the centre, the face image, animated sprite 81,
		// body sprite 125 or 124, and the head, color and palette counters shown from 1 (for
		// example 3/5).
		GameScreen.sprites[123].draw(GameScreen.canvas, GameScreen.centerX2, GameScreen.centerY2);
		GameScreen.drawImage2(GameScreen.cursorImage, GameScreen.centerX2 + 172, GameScreen.centerY2 - 19, 3);
		GameScreen.sprites[81].draw(GameScreen.canvas, GameScreen.centerX2 + 242, GameScreen.centerY2 + 81);
		GameScreen.sprites[81].advance();
		if (bodyIndex == 0) {
			GameScreen.sprites[125].draw(GameScreen.canvas, GameScreen.centerX2 - 37, GameScreen.centerY2 - 105);
		} else {
			GameScreen.sprites[124].draw(GameScreen.canvas, GameScreen.centerX2 - 37, GameScreen.centerY2 - 105);
		}
		GameScreen.paintTextStyled(headIndex + 1 + "/5", GameScreen.centerX2 - 26, GameScreen.centerY2 - 37, centerAnchor, GameScreen.textColor, 0);

		GameScreen.paintTextStyled(colorIndex + 1 + "/7", GameScreen.centerX2 - 26, GameScreen.centerY2 + 21, centerAnchor, GameScreen.textColor, 0);

		GameScreen.paintTextStyled(paletteIndex + 1 + "/3", GameScreen.centerX2 - 26, GameScreen.centerY2 + 82, centerAnchor, GameScreen.textColor, 0);
	}

	/**
	 * Title drawing keyed by state, the counterpart of updateMenu. It clears the view, scrolls the
	 * backdrop, draws background frame returnState, then the state's own screen, and last the
	 * second sprite held in bodyParts.
	 */
	final void drawFrame() {
		SpriteSet bgSprite = background;
		int variant = spriteIndex;
		int x = originX;
		int y = originY;

		GameScreen.canvas.drawRect(0, 0, GameScreen.viewWidth, GameScreen.viewHeight);

		updateEntities();

		int group = returnState;

		// With flag 12, state 67 draws a full-screen message instead of this frame.
		if (!Config2.hasFlag(12) || state != 67) {
			GameScreen.drawSpriteFrame(bgSprite, variant, group, 0, x, y + 6);
		}
		if(this.state == 1000)
		{
			GameDataFiles.drawBackdrop(GameScreen.canvas, GameScreen.screenWidth, GameScreen.screenHeight2);
			LoginManager.draw(GameScreen.canvas);
		}else{
			if (this.state < 10) {
				if (liveButton != null) {
					GameScreen.canvas.drawImage(liveButton,GameScreen.centerX2-149, 10, 0);
				}
				// Same cursor animation as drawPanel: wrap at the end of the group, and move
				// groups 0 and 1 to 2 and 3.
				animState[3]++;
				if (animState[3] >= bodySprite.groupCounts[animState[2]]) {
					animState[3] = 0;
					if (animState[2] < 2) {
						animState[2] += 2;
					}
				}


				GameScreen.drawSpriteFrame(bodySprite,spriteIndex,animState[2],animState[3],animState[0],animState[1]);
			} else if (state < 40) {

				drawPanel(state - 10);
			} else if (state == 40) {
				int left = x + 11;

				if (++page > 3) {
					page = 0;
				}
				GameScreen.canvas.drawImage(GameScreen.cursorImage, left - 4, y - 56, centerAnchor);
				GameScreen.canvas.setRgb(158, 60, 147);
				GameScreen.paintTextStyled(labels2[83], left - 69, y - 67, defaultAnchor, GameScreen.textColor, 0);
				GameScreen.drawSpriteFrame(background, spriteIndex, animState[2], animState[3], animState[0], animState[1]);
				int valueX = left + 23;
				int rowY = y + 11;
				// Four rows. The left column is label 26+row. The value is centred at valueX: body
				// is label 30+avatar[0], and the rest are shown as n/5, n/7 and n/3.
				for (int row = 0; row < 4; row++) {
					if (row == cursor) {
						GameScreen.canvas.setRgb(255, 255, 255);
					} else {
						GameScreen.canvas.setRgb(97, 107, 27);
					}
					GameScreen.paintTextStyled(labels2[row + 26], left - 58, rowY, defaultAnchor, GameScreen.textColor, 0);
					if (row == 0) {
						int p = avatar[0] + 30;
						GameScreen.currentText2 = labels2[p];
					} else if (row == 1) {
						GameScreen.currentText2 = avatar[1] + 1 + "/" + 5;
					} else if (row == 2) {
						GameScreen.currentText2 = avatar[2] + 1 + "/" + 7;
					} else {
						GameScreen.currentText2 = avatar[3] + 1 + "/" + 3;
					}

					int width = GameScreen.measureText(GameScreen.currentText2);
					GameScreen.paintTextStyled(GameScreen.currentText2, valueX - (width >> 1), rowY, defaultAnchor, GameScreen.textColor, 0);
					rowY += 18;

				}
			} else if (this.state == 53) {
				// Record view 53 shows six rows per page from soundManager.data, 96 bytes per page
				// and 16 per row as four groups of four digit characters. Character value minus 48
				// gives the digit.
				GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 29, 0, x, y + 6);
				GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 27, 0, x, y + 4);

				if (GameScreen.resourceLoader.offsetX != 5) {
					TileRef resourceLoader = GameScreen.resourceLoader;
				} else {
					GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 31, 0, x, y + 4);
					GameScreen.canvas.setRgb(0, 0, 0);
					int k = GameScreen.measureText(GameScreen.textBuffer = "" + (page + 1));
					GameScreen.paintTextStyled(GameScreen.textBuffer, x + 63 - k, y - 66, defaultAnchor, GameScreen.textColor, 0);
					// Total pages are saveData[52]/6 + 1, so 13 records give 3.
					GameScreen.paintTextStyled(GameScreen.textBuffer = "" + (GameScreen.saveData[52] / 6 + 1), x + 53, y - 66, defaultAnchor, GameScreen.textColor, 0);
					GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 32, 0, x, y + 4 + selectedIndex * 18);
					byte[] loc = new byte[GameScreen.soundManager.data.length - page * 96];

					int idx = 0;

					for (; idx < loc.length; ++idx) {
						loc[idx] = GameScreen.soundManager.data[page * 96 + idx];
					}

					idx = 0;

					int offset = 0;
					int dx = 0;

					for (int i1 = 0; i1 < 6; ++i1) {
						GameScreen.drawSpriteFrame(this.background, this.spriteIndex, selectedIndex == i1 ? 33 : 34, 0, x, y + 4 + i1 * 18);
						// Rows at or past saveData[52] are left blank.
						if (GameScreen.saveData[52] > 0 && page * 6 + i1 < GameScreen.saveData[52]) {
							if (selectedIndex == i1) {
								GameScreen.canvas.setRgb(255, 255, 255);
							} else {
								GameScreen.canvas.setRgb(129, 129, 129);
							}

							for (idx = 0; idx < 4; ++idx) {
								// dx is 6*idx, one 6 px column per digit.
								dx = idx + idx + idx + idx + idx + idx;
								GameScreen.paintText("" + (loc[idx + offset] - 48), x - 56 + dx, y - 33 + i1 * 18 + 1, defaultAnchor);
								GameScreen.paintText("" + (loc[idx + offset + 4] - 48), x - 26 + dx, y - 33 + i1 * 18 + 1, defaultAnchor);
								GameScreen.paintText("" + (loc[idx + offset + 8] - 48), x + 4 + dx, y - 33 + i1 * 18 + 1, defaultAnchor);
								GameScreen.paintText("" + (loc[idx + offset + 12] - 48), x + 34 + dx, y - 33 + i1 * 18 + 1, defaultAnchor);
							}

							offset += 16;
						}
					}
				}

				GameScreen.drawSpriteFrame(bodySprite, this.spriteIndex, GameScreen.resourceLoader.offsetX == 5 ? 6 : 5, 0, x, y - 34);
			} else if (this.state < 60) {
				// Record views 50 to 52 show a header and four rows from resourceLoader.data once
				// resourceLoader.offsetX is 5. State 52 shows only the page number.
				int kind = this.state - 50;
				GameScreen.drawSpriteFrame(this.background, this.spriteIndex, kind + 24, 0, x, y + 6);
				GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 27, 0, x, y + 4);

				if (GameScreen.resourceLoader.offsetX != 5) {
					TileRef resourceLoader = GameScreen.resourceLoader;
				} else {
					GameScreen.drawSpriteFrame(this.background, this.spriteIndex, kind + 20, 0, x, y + 4);
					GameScreen.textBuffer = "" + (page + 1);
					GameScreen.canvas.setRgb(0, 0, 0);
					GameScreen.paintTextStyled(GameScreen.textBuffer, x + 51, y - 66, defaultAnchor, GameScreen.textColor, 0);
					if (state != 52) {
						byte[] s1 = new byte[GameScreen.resourceLoader.data.bytes.length - 1];

						int k = 0;

						for (; k < s1.length; ++k) {
							s1[k] = GameScreen.soundManager.data[k + 1];
						}

						GameScreen.canvas.setRgb(51, 21, 97);
						// The first int after byte 0 is printed in the footer. The second is shown
						// digit by digit for state 50, or otherwise as the two halves of its last
						// four digits, so 123456 shows 34 and 56.
						GameScreen.paintTextStyled(GameScreen.textBuffer = "" + GameDataFiles.readIntAt(s1, 0), x - 41, y + 63, defaultAnchor, GameScreen.textColor, 0);
						k = GameDataFiles.readIntAt(s1, 4);
						if (state == 50) {
							int pos = 0;
							String digits = "" + k;

							// draws digits until the first '0'
							while (true) {
								if (pos < 10 && pos < digits.length() && digits.charAt(pos) != 48) {
									GameScreen.paintText("" + (digits.charAt(pos) - 48), x + 18 + pos * 6,
											y + 63 + 1, defaultAnchor);
									++pos;
									continue;
								}
								break;
							}
						} else {
							int m = k % 10000;
							GameScreen.paintTextStyled(GameScreen.textBuffer = "" + m / 100, x + 31, y + 63, defaultAnchor, GameScreen.textColor, 0);
							GameScreen.paintTextStyled(GameScreen.textBuffer = "" + m % 100, x + 46, y + 63, defaultAnchor, GameScreen.textColor, 0);
						}

						byte[] source = GameScreen.resourceLoader.data.bytes;
						// Each page holds four 12-byte rows starting at byte 9, so page 1 starts
						// at 57.
						int offset = page * 4 * 12 + 9;
						s1 = new byte[source.length - offset];
						System.arraycopy(source, offset, s1, 0, s1.length);
						offset = 0;

						for (int row = 0; row < 4; offset += 12) {
							GameScreen.canvas.setRgb(22, 74, 144);
							k = row + 1 + page * 4;
							GameScreen.paintTextStyled(GameScreen.textBuffer = "" + k, x - 36, y + -50 + row * 25, defaultAnchor, GameScreen.textColor, 0);
							k = GameDataFiles.readIntAt(s1, 8);
							if (state == 50) {
								String digits = "" + k;

								for (int col = 0; col < 10 && col < digits.length(); ++col) {
									if (digits.charAt(col) == 48) {
										break;
									}

									GameScreen.paintText("" + (digits.charAt(col) - 48), x + 18 + col * 6,
											y + -50 + row * 25 + 1, defaultAnchor);
								}
							} else {
								int difference = k % 10000;

								GameScreen.paintTextStyled(GameScreen.textBuffer = "" + difference / 100, x + 35, y + row * 25 + -50, defaultAnchor, GameScreen.textColor, 0);
								GameScreen.paintTextStyled(GameScreen.textBuffer = "" + difference % 100, x + 50, y + -50 + row * 25, defaultAnchor, GameScreen.textColor, 0);
							}

							GameScreen.canvas.setRgb(56, 138, 27);

							for (int col = 0; col < 4; ++col) {
								// Digits come from bytes 3 to 6 or 4 to 7 depending on byte 7, and
								// zero bytes print 0.
								k = GameDataFiles.readIntAt(s1, 0);
								if (col != 3 || s1[7] != 0 || k == 0) {
									GameScreen.textBuffer = "x";
									GameScreen.paintTextStyled("x", col * 6 + (x - 29), row * 25 + (y + -38), defaultAnchor, GameScreen.textColor, 0);
								}

								GameScreen.paintTextStyled(GameScreen.textBuffer = ""
										+ (s1[7] == 0 ? (s1[col + 3] == 0 ? 0 : s1[col + 3] - 48) :
										(s1[col + 4] == 0 ? 0 : s1[col + 4] - 48)), col * 6 + (x + 5), row * 25 + (y + -38), defaultAnchor, GameScreen.textColor, 0);
							}

							// The cut is 12 bytes per row, so the four rows read from relative
							// bytes 0, 12, 24 and 36 of the page data.
							k = 12;
							byte[] rest = new byte[s1.length - k];
							System.arraycopy(s1, k, rest, 0, rest.length);
							s1 = rest;
							++row;
						}
					}
				}
				GameScreen.drawSpriteFrame(bodySprite, this.spriteIndex, GameScreen.resourceLoader.offsetX == 5 ? 6 : 5, 0, x, y - 34);
			} else if (state < 70) {
				GameScreen.canvas.setRgb(125, 85, 77);
				// States 60 to 67 draw frame 27 first, except state 60, and state 67 with flag 12.
				if (!Config2.hasFlag(12)) {
					if (this.state != 60) {
						GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 27, 0, x, y + 4);
					}
				} else if (this.state != 67) {
					GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 27, 0, x, y + 4);
				}

				int highlight = 0;
				switch (state) {
					case 60:
						highlight = 0;

						break;
					case 64:
						highlight = 0;

						break;
					case 65:
						// State 65 draws its list clipped to a 112x46 box.
						GameScreen.canvas.drawRect(x - 56, y - 46, 112, 46);
						GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 17, 0, x, y + 4);
						GameScreen.drawBackground();
						highlight = 0;

						break;
					case 66:
						GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 25, 0, x, y + 6);
						GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 27, 0, x, y + 4);
						GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 23, 0, x, y + 10);

						// Each page lists up to five items from mapItems[102 + page * 5], one
						// fewer per page: page 0 shows 102 to 106, and page 1 shows 107 to 110.
						for (int k2 = 0; k2 < 5 - page; ++k2) {
							GameScreen.drawSpriteFrame(this.background, this.spriteIndex, 27, 0, x + 10, y + 53 + k2 * 20);
							GameScreen.paintTextStyled(GameScreen.mapItems[k2 + 102 + page * 5].name, x - 38, y - 17 + k2 * 20, defaultAnchor, GameScreen.textColor, 0);
						}

						GameScreen.textBuffer = "" + (page + 1);
						GameScreen.canvas.setRgb(0, 0, 0);
						GameScreen.paintTextStyled(GameScreen.textBuffer, x + 51, y - 66, defaultAnchor, GameScreen.textColor, 0);
						// highlight 255 makes the corner frame 6 instead of 5, the same switch the
						// record views use.
						highlight = 255;

						break;
					case 67:
						// State 67 fills the screen and wraps messageText from one eighth of the
						// width.
						GameScreen.fillArea(GameScreen.screenWidth, GameScreen.screenHeight2);
						int textX = GameScreen.screenWidth>>3;
						GameScreen.drawWrappedText(GameScreen.canvas,messageText, textX,20,14, 4, GameScreen.textColor, 1);
						highlight = 0;

						break;
				}

				animState[3]++;
				if (animState[3] >= bodySprite.groupCounts[animState[2]]) {
					animState[3] = 0;
					if (animState[2] < 2) {
						animState[2] += 2;
					}

				}

				if (Config2.hasFlag(12)) {
					if (state != 67) {
						GameScreen.drawSpriteFrame(bodySprite, spriteIndex, animState[2], animState[3], animState[0], animState[1] + 0);
						GameScreen.drawSpriteFrame(bodySprite, this.spriteIndex, highlight != 255 ? 5 : 6, 0, x, y - 34);
					}
				} else {
					GameScreen.drawSpriteFrame(bodySprite, spriteIndex, animState[2], animState[3], animState[0], animState[1] + 0);
					GameScreen.drawSpriteFrame(bodySprite, this.spriteIndex, highlight != 255 ? 5 : 6, 0, x, y - 34);
				}
			}


				// Below 20 and from 60 up, the second sprite in bodyParts also animates, and at
				// the end of a cycle group 2 drops back to 1.
				if (this.state < 20 || this.state >= 60) {
					bodyParts[3]++;
					if (bodyParts[3] >= this.background.groupCounts[bodyParts[2]]) {
						bodyParts[3] = 0;
						if (bodyParts[2] == 2) {
							bodyParts[2]--;
						}
					}

					if (!Config2.hasFlag(12) || this.state != 67) {
						GameScreen.drawSpriteFrame(bgSprite, variant, bodyParts[2], bodyParts[3], bodyParts[0], bodyParts[1]);
					}
				}
		}




	}
    boolean pendingRefresh;

    /** Per-frame input handling for the menu and the sub-screen selected by {@link #mode}. */
    final void update2() {
        RenderCache g = layout;
        SpriteSet s = background;
        // While actionCode 8 shows a message, input is ignored. It clears after 50 frames, or
        // earlier once the special key is held and the counter passed 10.
        if (GameScreen.actionCode == 8) {
            if (GameController.isSpecialHeld() && GameScreen.counter > 10 || ++GameScreen.counter > 50) { GameScreen.actionCode = 0; GameScreen.currentText = null; }
        } else {
            if (phase >= 211 && GameController.isKeyDown(10)) GameController.releaseScreens();
            GameScreen.stageCounter = GameScreen.stageCounter + 1 & 0x7fffffff;
            // Outside phase 4 of modes 2 and 3, keys 1 and 3 turn pages. In that phase 4 they move
            // cursor2 over the three quick-slot rows.
            if ((mode != 2 && mode != 3) || phase != 4) {
                // The map (mode 12) and the quest map (slot 13) update the player and return
                // before any menu input.
                if (mode == 12 || mode == 4 && slot == 13) { GameScreen.updatePlayer(); SoundEffects.update(); return; }
                if (mode >= 2 && mode <= 5 && phase != 5 && slot == 0 && subState == 0) {
                    // Page counts come from tileRows[mode][2]. Turning a page resets the cursor
                    // and reloads the list.
                    if (GameController.isKeyDown(IKey.KEY_1))      { cursor = 0; --page;    if (page < 0)    page = g.tileRows[mode][2] - 1; loadItemList(page, cursor); }
                    else if (GameController.isKeyDown(IKey.KEY_3)) { cursor = 0; ++page;    if (page >= g.tileRows[mode][2]) page = 0;       loadItemList(page, cursor); }
                    else if (GameController.isKeyDown(IKey.KEY_SELECT) && mode == 5 && GameScreen.pet.mode > 0
                          && GameScreen.pet.bonuses[page] < 99) { --GameScreen.pet.mode; ++GameScreen.pet.bonuses[page]; }
                }
            } else {
                // In mode 5, select spends one pet.mode point on the bonus for this page, up to
                // 99.
                if      (GameController.isKeyDown(IKey.KEY_1)) { --cursor2; if (cursor2 < 0) cursor2 = 2; }
                else if (GameController.isKeyDown(IKey.KEY_3)) { ++cursor2; if (cursor2 > 2) cursor2 = 0; }
            }

            // Phase 0 is the tab bar. Action 117 opens the shop from here and from phases 1 and 5.
            if (phase == 0) {
                if (GameController.isSpecialAction(117)) { mode = 15; phase = 1; ShopScreen.load(); }
                else if (GameController.isKeyDown(IKey.KEY_CLR)) { GameScreen.paused = false; if (GameScreen.dialogBytes == null) GameScreen.switchState(6);
                    // Closing the menu reloads the chapter's skill name sprites.
                    if (GameScreen.player.chapter > 0) { if (GameScreen.bgmPlayer != null) { GameScreen.bgmPlayer.release(); GameScreen.bgmPlayer = null; } GameScreen.bgmPlayer = GameScreen.loadMapData("skill_name" + (GameScreen.player.chapter - 1)); } }
                else if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                    // Previous tab
                    if (--mode < 0) mode = g.offset - 1 - 1;
                    // Tabs wrap over g.offset-1 entries, the third count of the layout header, so
                    // Left from tab 0 goes to g.offset-2.
                    setFrame(0); page = 0; cursor = 0; actionDone = true;
                    // The quest tab opens on the last quest row whose first entry has m_nRepeat
                    // 11, or else on a row chosen by saveData[27]. The skill tab opens on the
                    // player's chapter.
                    if (mode == 4) {
                        int row;
                        for (row = 3; row >= 0; row--)
                            if (GameScreen.questItems[PlayerStats.battleGrid[row][0].m_nQuestNum].m_nRepeat == 11) { page = row; break; }
                        if (row < 0) { if (GameScreen.saveData[27]==2) page=0; else if (GameScreen.saveData[27]==23) page=1; else if (GameScreen.saveData[27]==61) page=2; else if (GameScreen.saveData[27]==68) page=3; else page=0; }
                    } else if (mode == 3) page = GameScreen.player.chapter;
                    loadItemList(page, cursor);
                }
                else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                    // Next tab
                    if (++mode >= g.offset - 1) mode = 0;
                    setFrame(0); page = 0; cursor = 0; actionDone = true;
                    if (mode == 4) {
                        int row;
                        for (row = 3; row >= 0; row--)
                            if (GameScreen.questItems[PlayerStats.battleGrid[row][0].m_nQuestNum].m_nRepeat == 11) { page = row; break; }
                        if (row < 0) { if (GameScreen.saveData[27]==2) page=0; else if (GameScreen.saveData[27]==23) page=1; else if (GameScreen.saveData[27]==61) page=2; else if (GameScreen.saveData[27]==68) page=3; else page=0; }
                    } else if (mode == 3) page = GameScreen.player.chapter;
                    loadItemList(page, cursor);
                }
                else if (GameController.isKeyDown(1179936)) {
                    // Enter the tab's sub-screen
                    if (g.tileRows[mode][6] == 0) { /* no sub-screen, do nothing */ }
                    else if (mode != 4 || (mode == 4 && PlayerStats.battleGrid[page][0].m_bQuest)) {
                        // Entering a tab goes to phase 1 with the cursor at the tab's layout row
                        // tileRows[mode][6]. The quest tab needs an entry on the page.
                        maxIndex = 0; ++phase; subState = 0; cursor = 0;
                        setFrame(g.tileRows[mode][6]);
                        // The skill tab copies each count into m_nPrt and tickCount into
                        // auxCounter when it is entered.
                        if (mode == 3) {
                            PlayerStats.auxCounter = PlayerStats.tickCount;
                            for (int row = 0; row < 4; row++)
                                for (int col = 0; col < PlayerStats.rowLength(row); col++)
                                    PlayerStats.stageSlots[row][col].m_nPrt = PlayerStats.stageSlots[row][col].m_nNum;
                        }
                    }
                }
            }
            else if (phase == 1) {
                if (GameController.isSpecialAction(117)) { mode = 15; phase = 1; ShopScreen.load(); }
                // Back returns to the tab bar. Mode 14 handles back itself below.
                if (mode != 14 && GameController.isKeyDown(IKey.KEY_CLR)) {
                    // Leave the sub-screen
                    if (mode != 14) {
                        --phase; cursor = 0; setFrame(0);
                        loadItemList(page, cursor);
                        // Leaving the bag drops an unfinished flow's slot and subState. Options
                        // reset both.
                        if (mode == 2)      { if (slot != 0 || subState != 0) { subState = 0; slot = 0; } }
                        else if (mode == 6) { subState = 0; slot = 0; }
                    }
                }
                else {
                    switch (mode) {

                    case 1:
                        // Equipment has eight slots. 0 and 7 are the top and bottom, with rows 1
                        // to 3 and 4 to 6 between them. Up from 5 gives 2, down from 2 gives 5,
                        // and down from 5 gives 7. Confirm opens mode 14 to replace the slot, and
                        // # opens details for a filled slot.
                        if      (GameController.isKeyDown(IKey.KEY_LEFT)) { if (cursor == 1 || cursor == 4) cursor += 2; else if (!(cursor == 0 || cursor == 7)) --cursor; }
                        else if (GameController.isKeyDown(IKey.KEY_RIGHT)) { if (cursor == 3 || cursor == 6) cursor -= 2; else if (!(cursor == 0 || cursor == 7)) ++cursor; }
                        else if (GameController.isKeyDown(IKey.KEY_UP))  { if (cursor > 6) cursor -= 2; else if (cursor > 3) cursor -= 3; else if (cursor > 0) cursor = 0; else cursor = 7; }
                        else if (GameController.isKeyDown(IKey.KEY_DOWN) || GameController.isKeyDown(IKey.KEY_DOWN)) { if (cursor > 0)  cursor += (cursor < 4) ? 3 : (cursor < 7) ? 7-cursor+0 : -cursor; else cursor += 2; }
                        else if (GameController.isKeyDown(1049632)) { mode = 14; index = cursor; cursor = 0; setFrame(g.tileRows[7][6]); actionDone = true; loadItemList(page, index); }
                        else if (GameController.isKeyDown(IKey.KEY_POUND) && PlayerStats.unitSlots[cursor].m_nNum > 0) { phase = 5; index = 0; backupAnimState(); maxIndex = GameScreen.readStageSpaced(labels2[frames[slot][3]], blockImages, 152, 126, 14); }
                        break;

                    case 2: {
                        // Bag grid: six columns and 48 cells. Moving up or down reloads the list
                        // when the cursor lands in or wraps to a different half.
                        int cellKind = PlayerStats.gridSlots[page][cursor].m_nType, stock = PlayerStats.gridSlots[page][cursor].m_nNum, tier=PlayerStats.gridSlots[page][cursor].m_nIndex;
                        if      (GameController.isKeyDown(IKey.KEY_LEFT)) { if (cursor % 6==0) cursor += 5; else --cursor; if (cursor<0) cursor=47; }
                        else if (GameController.isKeyDown(IKey.KEY_RIGHT)) { if (cursor % 6==5) cursor -= 5; else ++cursor; if (cursor>47) cursor=0; }
                        else if (GameController.isKeyDown(IKey.KEY_UP))  { cursor -= 6; if (cursor<0) { cursor+=48; loadItemList(page, cursor);} else if (cursor<24) loadItemList(page, cursor); }
                        else if (GameController.isKeyDown(IKey.KEY_DOWN) || GameController.isKeyDown(IKey.KEY_DOWN)) { cursor += 6; if (cursor>47) { cursor-=48; loadItemList(page, cursor);} else if (cursor>=24) loadItemList(page, cursor); }
                        else if (GameController.isKeyDown(IKey.KEY_0)) {
                            // Key 0 starts event 210 on a stocked cell that is not item 4/46,
                            // unless a flow is running. Item 33 shows a stage name instead.
                            if (slot <= 0 && subState <= 1
                                    && (PlayerStats.gridSlots[page][cursor].m_nType != 4 || PlayerStats.gridSlots[page][cursor].m_nIndex != 46)
                                    && stock > 0) {
                                if (PlayerStats.gridSlots[page][cursor].m_nType == 4 && PlayerStats.gridSlots[page][cursor].m_nIndex == 33) {
                                    GameScreen.setStageName(GameScreen.itemNames[2510]);
                                    break;
                                }
                                GameScreen.startEvent(210, 0);
                                GameScreen.switchState(9);
                            }
                        }
                        else if (GameController.isKeyDown(1049632)) {
                            // Slot 200 applies the held item 41 to the chosen bag-0 item. Its
                            // storedOptions m_nEndure becomes 2000, and one item is taken from bag
                            // 1 at the position saved in extraSlots[15].
                            if (slot == 200) {
                                if (PlayerStats.gridSlots[0][cursor].m_nNum > 0) {
                                    PlayerStats.storedOptions[cursor].m_nEndure = 2000;
                                    if (--PlayerStats.gridSlots[1][PlayerStats.extraSlots[15].m_nNum].m_nNum == 0)
                                        Item2.sortItem(1, PlayerStats.extraSlots[15].m_nNum);
                                    slot = 0; GameScreen.showMessage(122, false); break;
                                }
                                SoundEffects.scheduleEffect(21);
                                return;
                            }
                            // Confirm dispatches by flow: slot above 0 continues an upgrade,
                            // subState above 0 continues socketing, and otherwise handleKey runs.
                            // A true result returns before the animation and sound update at the
                            // end.
                            if (slot > 0 ? beginEnhance() : subState > 0 ? beginSocketing() : handleKey(cellKind, tier, stock)) return;
                        }
                        else if (GameController.isKeyDown(IKey.KEY_POUND)) {
                            // # opens details for a stocked cell.
                            if (stock > 0) { phase = 5; index = 0; backupAnimState(); }
                        }
                        break;
                    }

                    case 3:

                        // * starts quick-slot assignment for a learned skill (count above 1)
                        // outside page 0. The entry is stored as type 6 in extraSlots[15].
                        if (GameController.isKeyDown(IKey.KEY_STAR)) {
                            if (page != 0 && Item2.counts[cursor] > 1) {
                                phase = 4; slot = 0;
                                cursor2 = (page == 0) ? 0 : page - 1;
                                subState = 0;
                                backupAnimState();

                                setFrame(cursor2 + 59);
                                PlayerStats.extraSlots[15].m_nType = 6; PlayerStats.extraSlots[15].m_nIndex = page; PlayerStats.extraSlots[15].m_nNum = cursor;
                                Item2.icons[40] = Item2.icons[cursor];
                            }
                        } else if (GameController.isKeyDown(IKey.KEY_POUND) && PlayerStats.stageSlots[page][cursor].m_nNum > 0) {
                            phase = 5; index = 0; backupAnimState();
                        }
                        if (page == 0) {
                            // Page 0 holds nine cells in three columns of three. The wrap rules
                            // move between the columns.
                            if      (GameController.isKeyDown(IKey.KEY_LEFT)) { if (cursor<2) cursor = 5; else if (cursor==2) cursor = 8; else if (cursor==3) cursor = 0; else if (cursor==6) cursor = 2; else --cursor; }
                            else if (GameController.isKeyDown(IKey.KEY_RIGHT)) { if (cursor<2) cursor = 3; else if (cursor==2) cursor = 6; else if (cursor==5) cursor = 0; else if (cursor==8) cursor = 2; else ++cursor; }
                            else if (GameController.isKeyDown(IKey.KEY_UP))  { if (cursor>5) cursor -= 3; else if (cursor>2) cursor += 3; else cursor = (cursor+5)%3; }
                            else if (GameController.isKeyDown(IKey.KEY_DOWN) || GameController.isKeyDown(IKey.KEY_DOWN)) { if (cursor>5) cursor -= 3; else if (cursor>2) cursor += 3; else cursor = (cursor+4)%3; }
                            else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                                // Select spends a point when points remain, canPlace allows it and
                                // the count is below 11. Item2.counts keeps the displayed count in
                                // step.
                                if (PlayerStats.tickCount > 0  && canPlace(page,cursor) && PlayerStats.stageSlots[page][cursor].m_nNum<11) { PlayerStats.stageSlots[page][cursor].m_nNum++; Item2.counts[cursor]++; PlayerStats.tickCount--; }
                            }
                        } else if (page == 1) {
                            // Page 1 has 12 cells in rows of four. Up subtracts 4 and down adds 4
                            // modulo 12, so up from 1 gives 9.
                            if      (GameController.isKeyDown(IKey.KEY_LEFT)) { if ((cursor&3)==0) cursor += 3; else --cursor; }
                            else if (GameController.isKeyDown(IKey.KEY_RIGHT)) { if ((cursor&3)==3) cursor -= 3; else ++cursor; }
                            else if (GameController.isKeyDown(IKey.KEY_UP))  { cursor = (cursor+20)%12; }
                            else if (GameController.isKeyDown(IKey.KEY_DOWN) || GameController.isKeyDown(IKey.KEY_DOWN)) { cursor = (cursor+16)%12; }
                            else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                                if (PlayerStats.tickCount > 0 && canPlace(page,cursor) && PlayerStats.stageSlots[page][cursor].m_nNum<6) {
                                    PlayerStats.stageSlots[page][cursor].m_nNum++; Item2.counts[cursor]++; PlayerStats.tickCount--;
                                    // A skill's first point (count 2) also goes into the first
                                    // free quick slot of row page-1, and its icon is shown when
                                    // that row is the current chapter's.
                                    if (PlayerStats.stageSlots[page][cursor].m_nNum==2) {
                                        int base=(page-1)*5;
                                        for (int k=0;k<5;++k) { int slotIndex=base+k; if (PlayerStats.extraSlots[slotIndex].m_nIndex==0) { PlayerStats.extraSlots[slotIndex].m_nType=6; PlayerStats.extraSlots[slotIndex].m_nIndex=page; PlayerStats.extraSlots[slotIndex].m_nNum=cursor; if (GameScreen.player.chapter==page) { Item2.icons[slotIndex+25]=Item2.icons[cursor]; actionDone=true; } break; } }
                                    }
                                }
                            }
                        } else {
                            // Other pages have eight cells in two rows of four, and up or down
                            // switch rows.
                            if      (GameController.isKeyDown(IKey.KEY_LEFT)) { if ((cursor&3)==0) cursor += 3; else --cursor; }
                            else if (GameController.isKeyDown(IKey.KEY_RIGHT)) { if ((cursor&3)==3) cursor -= 3; else ++cursor; }
                            else if (GameController.isKeyDown(IKey.KEY_UP))  { cursor = (cursor+4)%8; }
                            else if (GameController.isKeyDown(IKey.KEY_DOWN) || GameController.isKeyDown(IKey.KEY_DOWN)) { cursor = (cursor+12)%8; }
                            else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                                if (PlayerStats.tickCount > 0 && canPlace(page,cursor) && PlayerStats.stageSlots[page][cursor].m_nNum<6) {
                                    PlayerStats.stageSlots[page][cursor].m_nNum++; Item2.counts[cursor]++; PlayerStats.tickCount--;
                                    if (PlayerStats.stageSlots[page][cursor].m_nNum==2) {
                                        int base=(page-1)*5;
                                        for (int k=0;k<5;++k) { int slotIndex=base+k; if (PlayerStats.extraSlots[slotIndex].m_nIndex==0) { PlayerStats.extraSlots[slotIndex].m_nType=6; PlayerStats.extraSlots[slotIndex].m_nIndex=page; PlayerStats.extraSlots[slotIndex].m_nNum=cursor; if (GameScreen.player.chapter==page) { Item2.icons[slotIndex+25]=Item2.icons[cursor]; actionDone=true; } break; } }
                                    }
                                }
                            }
                        }
                        break;

                    case 4: {
                        // Up and down wrap over ten entries but stay in place when the new entry
                        // is empty. * opens the quest map (slot 13), and the other key opens
                        // details.
                        if      (GameController.isKeyDown(IKey.KEY_UP))  { int prevCursor = cursor; cursor = (--cursor >= 0) ? cursor : 9; if (!PlayerStats.battleGrid[page][cursor].m_bQuest) cursor = prevCursor; }
                        else if (GameController.isKeyDown(IKey.KEY_DOWN) || GameController.isKeyDown(IKey.KEY_DOWN)) { int prevCursor = cursor; cursor = (++cursor <= 9) ? cursor : 0; if (!PlayerStats.battleGrid[page][cursor].m_bQuest) cursor = prevCursor; }
                        else if (GameController.isKeyDown(IKey.KEY_STAR))   { if (PlayerStats.battleGrid[page][cursor].m_bQuest) { slot = 13; GameScreen.updateCamera2(); } }
                        else if (GameController.isKeyDown(1050656)) { if (PlayerStats.battleGrid[page][cursor].m_bQuest) { phase = 5; index = 0; backupAnimState(); } }
                        break;
                    }

                    case 6:
                        // Options: row 0 opens the external list activity, and rows 1 to 5 open
                        // panels 2, 3, 5, 6 and 4 in phase 6.
                        if (GameController.isKeyDown(IKey.KEY_UP)) { if (--cursor < 0) cursor = 5; setFrame(g.tileRows[mode][6]); }
                        else if (GameController.isKeyDown(IKey.KEY_DOWN)) { if (++cursor > 5) cursor = 0; setFrame(g.tileRows[mode][6]); }
                        else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                            if (cursor == 0) {
                                Intent i = new Intent(MainActivity.instance, PublicSoftWareListActivity.class);
                                i.addFlags(800000256); MainActivity.instance.startActivity(i);
                            } else if (cursor > 0) {
                                int[] pages = { 2, 3, 5, 6, 4 };
                                // Save (panel 6) is refused in stage 1 with message 187, and in
                                // stages 102 to 111 with message 230.
                                if ((GameScreen.currentStage==1 || (GameScreen.currentStage>=102 && GameScreen.currentStage<=111)) && pages[cursor-1]==6) {
                                    GameScreen.showMessage(GameScreen.currentStage==1 ? 187 : 230, false); return;
                                }
                                phase = 6; slot = pages[cursor-1]; backupAnimState();
                                bodyParts[2] = 2;
                                if      (slot==2) { setFrame(49); subState=0; }
                                else if (slot==3)   setFrame(50);
                                else                setFrame(51);
                                // The exit prompt starts on the second choice.
                                if (slot==4) cursor2 = 1;
                                if (GameScreen.saveData[0]==0) SoundEffects.scheduleEffect(26);
                            }
                        }
                        break;

                    case 14: {
                        // Equipment picker. The list holds filtered bag-0 entries, and
                        // Item2.counts[24+column] maps a column to its bag cell.
                        int cellKind = PlayerStats.gridSlots[page][cursor].m_nType, stock = PlayerStats.gridSlots[page][cursor].m_nNum,tier=PlayerStats.gridSlots[page][cursor].m_nIndex;
                        if      (GameController.isKeyDown(IKey.KEY_LEFT)) { if (cursor % 6==0) cursor += 5; else --cursor; if (cursor<0) cursor=47; }
                        else if (GameController.isKeyDown(IKey.KEY_RIGHT)) { if (cursor % 6==5) cursor -= 5; else ++cursor; if (cursor>47) cursor=0; }
                        else if (GameController.isKeyDown(IKey.KEY_UP))  { cursor -= 6; if (cursor<0) { cursor+=48; loadItemList(page, index);} else if (cursor<24) loadItemList(page, index); }
                        else if (GameController.isKeyDown(IKey.KEY_DOWN)) { cursor += 6; if (cursor>47) { cursor-=48; loadItemList(page, index);} else if (cursor>=24) loadItemList(page, index); }
                        else if (GameController.isKeyDown(1049632)) {
                            int pos = cursor % 24;
                            if (pos < Item2.listCount) {
                                pos += 24;
                                int unitIdx = Item2.counts[pos];
                                if (PlayerStats.gridSlots[0][unitIdx].m_nNum > 0) {
                                    // Slots 1 and 4 take type 0, slot 3 takes type 3, and the
                                    // others take type 1. A matching item that Item2.wear accepts
                                    // returns to mode 1 on that slot.
                                    int side = (index==1||index==4) ? 0 : (index==3) ? 3 : 1;
                                    if (PlayerStats.gridSlots[0][unitIdx].m_nType==side && Item2.wear(side, 0, unitIdx)) {
                                        mode = 1; cursor = index; index = 0; setFrame(g.tileRows[mode][6]); actionDone = true; loadItemList(page, cursor);
                                    }
                                }
                            }
                        }
                        else if (GameController.isKeyDown(IKey.KEY_POUND)) { if (cursor % 24 < Item2.listCount) { phase = 5; subState = index; index = 0; backupAnimState(); } }
                        else if (GameController.isKeyDown(IKey.KEY_CLR)) { mode = 1; cursor = index; index = 0; setFrame(g.tileRows[mode][6]); actionDone = true; loadItemList(page, cursor); }
                        break;
                    }

                    case 15:
                        ShopScreen.handleInput();
                        break;

                    case 16:
                        // Purchase prompt. 103 buys, or reopens the menu on the shop without
                        // ranking, and 104 closes it.
                        if (GameController.isSpecialAction(103)) {
                            if (GameScreen.hasRanking) {
                                int rc = Bulletin.saveBalance(4, 1);
                                // Result 0 claims the reward. The listed negative codes, 100, -1
                                // and any other value each pick a different itemNames message, and
                                // then mode 19 shows it.
                                if (rc == 0) {
                                    ShopScreen.claimReward();
                                    GameScreen.gameState.message = MainActivity.resources.getString(com.belromex.game.latale.R.string.QQ_SMS_SUCCESS_MSG);
                                } else if (rc == -106112 || rc == -106113 || rc == -106114) {
                                    GameScreen.gameState.message = GameScreen.itemNames[25];
                                } else if (rc == 100) {
                                    GameScreen.gameState.message = GameScreen.itemNames[27];
                                } else if (rc == -1) {
                                    GameScreen.gameState.message = GameScreen.itemNames[21];
                                } else {
                                    GameScreen.gameState.message = GameScreen.itemNames[26];
                                }
                                GameScreen.gameState.mode = 19; GameController.switchScreen(66);
                            } else {
                                // Without ranking, the game menu is reset and reopened straight
                                // onto shop tab 4, item 1.
                                GameScreen.paused = true; GameScreen.gameState.actionDone = true; GameScreen.gameState.reset();
                                GameScreen.gameState.setFrame(0); GameController.releaseScreens(); GameScreen.gameState.update2();
                                if (GameScreen.dialogBytes == null) {
                                    GameScreen.switchState(8); GameController.switchScreen(4); mode = 15; GameScreen.gameState.active = true;
                                    phase = 1; ShopScreen.load(); ShopScreen.selectTab(4);
                                    if (ShopScreen.pageIndexes[4] == 0) ShopScreen.nextPage();
                                    ShopScreen.selectItem(4, 1, 0);
                                }
                                GameScreen.stageCounter = 0; ShopScreen.checkNetwork();
                            }
                        } else if (GameController.isSpecialAction(104)) {
                            GameScreen.paused = false; slot = 0; subState = 0; GameScreen.switchState(9); GameScreen.hasUnlock = false;
                        }
                        break;

                    case 17:
                        // Confirm starts the charge and shows the sending message as mode 18. 104
                        // closes.
                        if (GameController.isSpecialAction(103)) { MainActivity.SMSCharge(); GameScreen.gameState.mode = 18; GameScreen.gameState.message = MainActivity.resources.getString(com.belromex.game.latale.R.string.QQ_SMS_SEND_MSG); }
                        else if (GameController.isSpecialAction(104)) { GameScreen.paused = false; slot = 0; subState = 0; GameScreen.switchState(9); GameScreen.hasUnlock = false; }
                        break;

                    case 19:
                        if (GameController.isSpecialAction(104)) { GameScreen.paused = false; slot = 0; subState = 0; GameScreen.switchState(9); GameScreen.hasUnlock = false; }
                        break;
                    }
                }
            }
            else if (GameController.isKeyDown(IKey.KEY_CLR) && phase < 211) {
                // Back key outside the tab and category phases
                if (mode == 14) { phase = 1; index = subState; subState = 0; return; }
                // Closing a help page restores its index page. Closing settings saves them.
                if (phase == 6) {
                    if (slot >= 11 && slot <= 22) subState = index;
                    else if (slot == 3) GameDataFiles.saveDataFile(0, GameScreen.saveData, 64);
                }
                // Details close back to phase 1 with the cursor restored.
                if (phase == 5) { phase = 1; index = 0; cursor2 = 0; restoreAnimState(); }
                else if (slot >= 11 && slot != 26) {
                    if (slot == 23 || slot == 29) subState = 1;
                    slot = 2; maxIndex = 0; setFrame(49);
                } else {
                    // Cancelling an unfinished flow clears all four reserve units and reloads the
                    // list.
                    if (phase != 5 && phase != 6 && (subState > 0 || slot > 0)) {
                        subState = 0; slot = 0; cursor = 0;
                        for (int k = 0; k < 4; k++) PlayerStats.reserveUnits[k].init();
                        loadItemList(page, cursor);
                    }
                    phase = 1; subState = 0; cursor2 = 0; restoreAnimState();
                }
            }
            else if (phase == 2) {
                // Upgrade flow. Slot 4 plays a 50-frame animation, then rolls the result.
                if (slot == 4) {
                    if (++animState[5] > 50) {
                        int roll = GameDataFiles.randomBelow(100);
                        animState[2] = 0; animState[3] = -1;
                        // The threshold is m_nEndure*100/2000 when endure is at least 400, and 20
                        // otherwise, so endure 1000 gives 50. luck runs to 100, or to 50 when
                        // cameraX & 3 is 3. luck at or above the threshold fails, and stage 1
                        // cannot fail.
                        int cost = PlayerStats.storedOptions[cursor].m_nEndure >= 400
                                 ? PlayerStats.storedOptions[cursor].m_nEndure * 100 / 2000 : 20;
                        int luck = (GameScreen.cameraX & 3) == 3 ? GameDataFiles.randomBelow(50) : GameDataFiles.randomBelow(100);
                        if (luck >= cost && GameScreen.currentStage != 1) {
                            slot = 6;
                            // On failure, a roll above 30 also removes the target.
                            if (roll > 30) Item2.sortItem(0, PlayerStats.reserveUnits[1].m_nPrt);
                        } else if (Item2.strengthenUpgrade(PlayerStats.reserveUnits[0], PlayerStats.reserveUnits[1])) {
                            slot = 5;
                            // Weapon ids from 60 are grouped by tens for the new icon, so 85
                            // becomes 62.
                            int tier= PlayerStats.gridSlots[0][PlayerStats.reserveUnits[1].m_nPrt].m_nIndex;
                            if (PlayerStats.reserveUnits[1].m_nType==0&&tier>=60) {
                                tier-=60;
                                tier=tier/10+60;
                            }
                            Item2.icons[43] = Item2.loadIcon(PlayerStats.reserveUnits[1].m_nType, tier);
                            Item2.icons[PlayerStats.reserveUnits[0].m_nPrt%24] = Item2.icons[43];
                        } else slot = 6;
                        // Each attempt takes 10 percent off endure, rounding down, so 1000 becomes
                        // 900.
                        PlayerStats.storedOptions[cursor].m_nEndure -= PlayerStats.storedOptions[cursor].m_nEndure * 10 / 100;
                        if (PlayerStats.storedOptions[cursor].m_nEndure < 0) PlayerStats.storedOptions[cursor].m_nEndure = 0;
                        // One stone leaves bag 2. If its stack empties and sat before the
                        // material, the material's saved position moves down by one before the
                        // material amount is taken.
                        cursor = PlayerStats.reserveUnits[0].m_nPrt;
                        if (PlayerStats.gridSlots[2][cursor].m_nNum == 1) { if (cursor < PlayerStats.reserveUnits[2].m_nPrt) PlayerStats.reserveUnits[2].m_nPrt--; Item2.sortItem(2, cursor); }
                        else PlayerStats.gridSlots[2][cursor].m_nNum--;
                        PlayerStats.reserveUnits[0].init();
                        cursor = PlayerStats.reserveUnits[2].m_nPrt;
                        if (PlayerStats.gridSlots[2][cursor].m_nNum == PlayerStats.reserveUnits[2].m_nNum)
                             Item2.sortItem(2, cursor); else PlayerStats.gridSlots[2][cursor].m_nNum -= PlayerStats.reserveUnits[2].m_nNum;
                        PlayerStats.reserveUnits[2].init();
                        if (Item2.icons[40] != null) Item2.icons[40] = null;
                        if (Item2.icons[41] != null) Item2.icons[41] = null;
                        if (Item2.icons[42] != null) Item2.icons[42] = null;
                        // A failed upgrade shows message 126 when the item was removed, and 125
                        // otherwise.
                        if (slot != 5) {
                            if (roll > 30) { if (Item2.icons[43] != null) Item2.icons[43] = null; GameScreen.showMessage(126, false); }
                            else GameScreen.showMessage(125, false);
                        }
                        if (GameScreen.currentStage != 1) GameDataFiles.saveConfig();
                    }
                } else if (slot != 4) {
                    // In slot 3, confirm starts the animation (slot 4). The other key ends the
                    // screen and, after a result, clears the flow.
                    if (GameController.isKeyDown(1049632) && slot == 3) {
                        slot = 4; animState[2] = 41; animState[3] = -1; animState[5] = 0; if (GameScreen.saveData[1] != 0) { SoundEffects.scheduleEffect(24); SoundEffects.mute(); } GameController.releaseScreens();
                    }
                    if (GameController.isKeyDown(1050656)) {
                        page = 0; phase = 1; subState = cursor; cursor2 = 0; cursor = 0; restoreAnimState(); loadItemList(page, cursor);
                        if (slot >= 5) { subState=0; slot=0; if(Item2.icons[41]!=null) Item2.icons[41]=null; if(Item2.icons[43]!=null) Item2.icons[43]=null; }
                    }
                }
            }
            else if (phase == 3) {
                // Socketing result. Same roll and endure cost as the upgrade, with success as
                // subState 4 and failure as 5.
                if (subState == 3) {
                    if (++animState[5] > 50) {
                        int roll = GameDataFiles.randomBelow(100);
                        animState[2] = 0; animState[3] = -1;
                        int cost = PlayerStats.storedOptions[cursor].m_nEndure >= 400
                                 ? PlayerStats.storedOptions[cursor].m_nEndure * 100 / 2000 : 20;
                        int luck = (GameScreen.cameraX & 3) == 3 ? GameDataFiles.randomBelow(50) : GameDataFiles.randomBelow(100);
                        if (luck >= cost && GameScreen.currentStage != 1) {
                            subState = 5;
                            if (roll > 30) Item2.sortItem(0, PlayerStats.reserveUnits[1].m_nPrt);
                        } else {
                            subState = 4; Item2.enchantUpgrade(PlayerStats.reserveUnits[0], PlayerStats.reserveUnits[1]);
                        }
                        PlayerStats.storedOptions[cursor].m_nEndure -= PlayerStats.storedOptions[cursor].m_nEndure * 10 / 100;
                        if (PlayerStats.storedOptions[cursor].m_nEndure < 0) PlayerStats.storedOptions[cursor].m_nEndure = 0;
                        cursor = PlayerStats.reserveUnits[0].m_nPrt;
                        if (PlayerStats.gridSlots[2][cursor].m_nNum == 1) Item2.sortItem(2, cursor);
                        else PlayerStats.gridSlots[2][cursor].m_nNum--;
                        if (Item2.icons[40] != null) Item2.icons[40] = null;
                        if (Item2.icons[41] != null) Item2.icons[41] = null;
                        // Failed socketing shows message 124 when the item was removed, and 123
                        // otherwise.
                        if (subState != 4) {
                            if (roll > 30) { if (Item2.icons[42] != null) Item2.icons[42] = null; GameScreen.showMessage(124, false); }
                            else GameScreen.showMessage(123, false);
                        }
                        if (GameScreen.currentStage != 1) GameDataFiles.saveConfig();
                    }
                } else if (subState != 3) {
                    if (GameController.isKeyDown(1049632) && subState == 2) {
                        subState = 3; animState[2] = 41; animState[3] = -1; animState[5] = 0;
                        if (GameScreen.saveData[1] != 0) { SoundEffects.scheduleEffect(24); SoundEffects.mute(); }
                        GameController.releaseScreens();
                    }
                    // Leaving sets subState 2 so the bag stays in socket-target mode, unless a
                    // result was shown.
                    if (GameController.isKeyDown(1050656)) {
                        int prevSub = subState;
                        page = 0; phase = 1; cursor2 = 0; cursor = 0; subState = 2;
                        restoreAnimState(); loadItemList(page, cursor);
                        if (prevSub >= 4) { subState=0; slot=0; if(Item2.icons[41]!=null) Item2.icons[41]=null; if(Item2.icons[42]!=null) Item2.icons[42]=null; }
                    }
                }
            }
            else if (phase == 4) {
                // subState picks slot 0 to 4 in quick-slot row cursor2.
                if      (GameController.isKeyDown(IKey.KEY_LEFT)) { if (--subState < 0) subState = 4; }
                else if (GameController.isKeyDown(IKey.KEY_RIGHT)) { if (++subState > 4) subState = 0; }
                else if (GameController.isKeyDown(1049632)) {
                    Item vi = new Item();
                    // Skills may only go to their own row: type 6 needs index (its tree) equal to
                    // cursor2+1.
                    boolean canSwap = (mode != 2 && mode == 3)
                                   ? (PlayerStats.extraSlots[15].m_nType != 6 || PlayerStats.extraSlots[15].m_nIndex == cursor2 + 1)
                                   : true;
                    // Any copy of the held entry already in the row is cleared first. Then the
                    // held entry and the chosen slot swap, along with icon 40 and slot icon
                    // 25+index.
                    if (canSwap) {
                        int base = cursor2 * 5;
                        // Drop an existing copy of the held entry from this row
                        for (int k = 0; k < 5; ++k) {
                            if (PlayerStats.extraSlots[base+k].m_nType == PlayerStats.extraSlots[15].m_nType
                             && PlayerStats.extraSlots[base+k].m_nIndex == PlayerStats.extraSlots[15].m_nIndex
                             && PlayerStats.extraSlots[base+k].m_nNum == PlayerStats.extraSlots[15].m_nNum) {
                                PlayerStats.extraSlots[base+k].init();
                                if (Item2.icons[base+25+k] != null) Item2.icons[k+base+25] = null;
                                break;
                            }
                        }
                        int target = subState + base;
                        GameDataFiles.copyUnitBytes(vi, PlayerStats.extraSlots[target]);
                        GameDataFiles.copyUnitBytes(PlayerStats.extraSlots[target], PlayerStats.extraSlots[15]);
                        GameDataFiles.copyUnitBytes(PlayerStats.extraSlots[15], vi);
                        BitmapImage2 tmp = Item2.icons[target+25]; Item2.icons[target+25]=Item2.icons[40]; Item2.icons[40]=tmp; actionDone=true;
                    }
                }
            }
            else if (phase == 5) {
                if (GameController.isSpecialAction(117)) { mode = 15; phase = 1; ShopScreen.load(); }
                else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                    // Closing details from mode 14 returns to the picker with its slot restored
                    // into index.
                    if (mode == 14) { phase = 1; index = subState; subState = 0; return; }
                    if (slot >= 11) { slot = 2; maxIndex = 0; setFrame(49); }
                    else { phase = 1; cursor2 = 0; restoreAnimState(); }
                }
                else {
                    // Up and down wrap over pages 0 to maxIndex.
                    if (maxIndex != 0) {
                        if (GameController.isKeyDown(IKey.KEY_UP)) { if (--index < 0) index = maxIndex; }
                        else if (GameController.isKeyDown(IKey.KEY_DOWN)) { if (++index > maxIndex) index = 0; }
                    }
                }
            }
            else if (phase == 6) {
                processInput();
            }
            else if (phase >= 211) {
                updateSubMenu();
            }

            // Advance the frame animation
            if (phase <= 4 && ++animState[3] >= s.frameDurations[animState[2]]) {
                animState[3] = 0;
                // Group 2 moves on to group 3 once its frames are done.
                if (animState[2] == 2) ++animState[2];
            }
            SoundEffects.update();
        }
    }
    int actionProgress;
    // 128 为金额输入项
    int itemCursor;
    int menuFrame;
    /**
     * Amount typed into the amount field, or on the buy screen the count the bag can take
     * according to isGetItem.
     */
    int tradeTarget;
    int cursorPage;
    int cursorFrame;
    int cursorFrameIndex;

    public final boolean updateDealInput() {
        boolean finished = false;
        // n is the raw key bitmask used for digit entry. MainActivity.pressedKeys takes its place
        // when nonzero. The method returns true only when back leaves the screen.
        int n = GameController.specialKey;
        if (MainActivity.pressedKeys != 0) {
            n = MainActivity.pressedKeys;
        }
        // 物品列表
        if (phase == 1) {
            if (GameController.isKeyDown(IKey.KEY_CLR)) {
                // The subState written before switching depends on which code is left: 2 after code
                // 50, 1 after code 52.
                if (GameScreen.actionCode == 50) {
                    this.subState = 2;
                    this.mode = 0;
                    GameController.switchScreen(5);
                } else if (GameScreen.actionCode == 52) {
                    this.subState = 1;
                    this.mode = 0;
                    GameController.switchScreen(5);
                }
                GameScreen.actionCode = 20;
                this.maxIndex = 0;
                this.actionDone = true;
                finished = true;
                // 上一页
            } else if (GameController.isKeyDown(IKey.KEY_1)) {
                // Three bags, wrapping in both directions.
                page = (page - 1) < 0 ? 2 : page - 1;
                cursor = 0;
                loadItemList(page, cursor);
                // 下一页
            } else if (GameController.isKeyDown(IKey.KEY_3)) {
                page++;
                page = page > 2 ? 0 : page;
                cursor = 0;
                loadItemList(page, cursor);
                // 向左
            } else if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                // The amount field (cursor 128) ignores left and right.
                if (cursor != 128) {
                    // 行首移到行尾
                    if (cursor % 6 == 0) {
                        cursor += 5;
                    } else {
                        if ((--cursor) < 0) {
                            cursor = 47;
                        }
                    }
                }
                // 向右
            } else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                if (cursor != 128) {
                    if (cursor % 6 == 5) {
                        cursor -= 5;
                    } else {
                        if ((++cursor) > 47) {
                            cursor = 0;
                        }
                    }
                }
                // 向上
            } else if (GameController.isKeyDown(IKey.KEY_UP)) {
                // On code 52 the amount field sits between the last row and the first. Up from the
                // top row or down from the bottom reaches it, and leaving it goes to cell 42 or
                // cell 0. Code 50 wraps the grid instead.
                if (cursor == 128) {
                    cursor = 42;
                    loadItemList(page, cursor);
                } else {
                    cursor -= 6;
                }
                if (cursor < 0) {
                    if (GameScreen.actionCode == 50) {
                        cursor += 48;
                    } else if (GameScreen.actionCode == 52) {
                        cursor = 128;
                    }
                    loadItemList(page, 47);
                } else {
                    if (cursor < 24) {
                        loadItemList(page, cursor);
                    }
                }
                // 向下
            } else if (GameController.isKeyDown(IKey.KEY_DOWN)) {
                if (cursor == 128) {
                    cursor = 0;
                    loadItemList(page, cursor);
                } else {
                    cursor += 6;
                }
                if (cursor == 128) {
                    cursor -= 49;
                    loadItemList(page, cursor);
                } else if (cursor > 47) {
                    if (GameScreen.actionCode == 50) {
                        cursor -= 48;
                        loadItemList(page, cursor);
                    } else if (GameScreen.actionCode == 52) {
                        cursor = 128;
                    }
                } else {
                    if (cursor >= 24) {
                        loadItemList(page, cursor);
                    }
                }
                // 确定
            } else if (GameController.isKeyDown(1049632)) {
                // 种类4、编号46的物品只播放提示音
                if (PlayerStats.gridSlots[page][cursor].m_nType == 4 && PlayerStats.gridSlots[page][cursor].m_nIndex == 46) {
                    SoundEffects.scheduleEffect(21);
                } else {
                    // Code 50 (sell) opens the quantity picker at 1 for a stocked cell.
                    if (GameScreen.actionCode == 50) {
                        if (PlayerStats.gridSlots[page][cursor].m_nNum > 0) {
                            phase = 2;
                            this.subState = 1;
                        }
                    } else if (GameScreen.actionCode == 52) {
                        // Confirming on the amount field opens amount entry at 0 with the prompt
                        // message (subState 1).
                        if (cursor == 128) {
                            // Code 52 deposit. Confirm on the amount field opens amount entry.
                            phase = 4;
                            this.tradeTarget = 0;
                            this.subState = 1;
                        } else {
                            if (PlayerStats.gridSlots[page][cursor].m_nNum > 0) {
                                phase = 4;
                                // 目标位置：255 已满，240 新位置
                                int i;
                                // Equipment (types below 4) uses a new storage cell. Stackables
                                // search storage for the same type and id up to the stored count.
                                // 240 means a new cell, and 255 means storage is full.
                                if (PlayerStats.gridSlots[page][cursor].m_nType >= 4) {
                                    int found = 255;
                                    for (i = 0; i <= PlayerStats.bonusValues[0]; i++) {
                                        if (PlayerStats.gridSlots[page][cursor].m_nType == PlayerStats.spareGrid[0][i].m_nType && PlayerStats.gridSlots[page][cursor].m_nIndex == PlayerStats.spareGrid[0][i].m_nIndex) {
                                            found = i;
                                            break;
                                        }
                                    }
                                    if (i == 49) {
                                        i = 255;
                                    } else if (found == 255) {
                                        i = 240;
                                    }
                                } else {
                                    i = 0;
                                }
                                // bonusValues[0] is the stored count and is capped at 48. Reaching
                                // it shows the no-room message (subState 0) and moves nothing.
                                if (PlayerStats.bonusValues[0] >= 48 || i == 255) {
                                    // The count is clamped to 48 and the no-room message is shown.
                                    PlayerStats.bonusValues[0] = 48;
                                    this.subState = 0;
                                } else {
                                    this.subState = 2;
                                    // Equipment copies its option stats and the cell into the next
                                    // storage index, and then the count grows.
                                    if (PlayerStats.gridSlots[page][cursor].m_nType < 4) {
                                        GameDataFiles.copyUnitStats(PlayerStats.spareItems[PlayerStats.bonusValues[0]++], PlayerStats.storedOptions[cursor]);
                                        GameDataFiles.copyUnitBytes(PlayerStats.spareGrid[0][PlayerStats.bonusValues[0] - 1], PlayerStats.gridSlots[page][cursor]);
                                    } else if (i == 240) {
                                        PlayerStats.updateSlot(page, cursor, 0);
                                        GameDataFiles.copyUnitBytes(PlayerStats.spareGrid[0][PlayerStats.bonusValues[0]++], PlayerStats.gridSlots[page][cursor]);
                                    } else {
                                        // 堆叠上限 250
                                        if ((PlayerStats.spareGrid[0][i].m_nNum + PlayerStats.gridSlots[page][cursor].m_nNum) > 250) {
                                            // Stacks cap at 250. With 200 stored and 80 deposited,
                                            // 50 move and 30 stay in the bag, and no sort runs.
                                            PlayerStats.updateSlot(page, cursor, (250 - PlayerStats.spareGrid[0][i].m_nNum));
                                            PlayerStats.gridSlots[page][cursor].m_nNum -= (250 - PlayerStats.spareGrid[0][i].m_nNum);
                                            PlayerStats.spareGrid[0][i].m_nNum = 250;
                                            return finished;
                                        } else {
                                            PlayerStats.updateSlot(page, cursor, 0);
                                            PlayerStats.spareGrid[0][i].m_nNum += PlayerStats.gridSlots[page][cursor].m_nNum;
                                        }
                                    }
                                    // The bag cell is removed and sorted after a full move.
                                    Item2.sortItem(page, cursor);
                                    this.actionDone = true;
                                }
                            }
                        }
                    }
                }
                // 查看详情
            } else if (GameController.isKeyDown(IKey.KEY_POUND)) {
                // # opens details except on the amount field.
                if (!(GameScreen.actionCode == 52 && cursor == 128) && PlayerStats.gridSlots[page][cursor].m_nNum > 0) {
                    phase = 5;
                    this.index = 0;
                }
            }
            // 数量选择
        } else if (phase == 2) {
            // Item2.counts and Item2.icons hold only the loaded half, so they are indexed by
            // cursor % 24, while gridSlots uses the full index.
            int selectedItemKind = PlayerStats.gridSlots[page][cursor].m_nType;
            int selectedVar = PlayerStats.gridSlots[page][cursor].m_nIndex;
            // Example: cell 30 uses Item2.counts[6] for its count.
            int actualIdx = cursor % 24;
            if (GameController.isKeyDown(IKey.KEY_CLR)) {
                this.maxIndex = 0;
                this.phase = 1;
                this.actionDone = true;
            } else if (GameController.isKeyDown(IKey.KEY_UP)) {
                // Quantity moves by 10 with up and down, or by 1 with left and right, between 1
                // and the stack. Left below 1 wraps to the stack, and right past it wraps to 1.
                this.subState += 10;
                if (this.subState > Item2.counts[actualIdx]) {
                    this.subState = Item2.counts[actualIdx];
                }
            } else if (GameController.isKeyDown(IKey.KEY_DOWN)) {
                this.subState -= 10;
                if (this.subState <= 0) {
                    this.subState = 1;
                }
            } else if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                this.subState--;
                if (this.subState <= 0) {
                    this.subState = Item2.counts[actualIdx];
                }
            } else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                this.subState++;
                if (this.subState > Item2.counts[actualIdx]) {
                    this.subState = 1;
                }
            } else if (GameController.isKeyDown(1049632)) {
                // Etc items above 11 pay 1000 each, and others pay a fifth of the price. 3 of
                // price 250 pay 150.
                if (selectedItemKind == 11 && selectedVar > 11) {
                    PlayerStats.tempCount += this.subState * 1000;
                } else {
                    int money = PlayerStats.tempCount;
                    int price = getEntryLevel(selectedItemKind, selectedVar);
                    PlayerStats.tempCount = money + this.subState * (price / 5);
                }
                // Selling the whole stack clears and sorts the cell. Otherwise the count drops in
                // both the list and the cell.
                if (this.subState == PlayerStats.gridSlots[page][cursor].m_nNum) {
                    PlayerStats.updateSlot(page, cursor, 0);
                    Item2.sortItem(page, cursor);
                    loadItemList(page, cursor);
                } else {
                    PlayerStats.updateSlot(page, cursor, this.subState);
                    Item2.counts[actualIdx] -= this.subState;
                    PlayerStats.gridSlots[page][cursor].m_nNum = Item2.counts[actualIdx];
                }
                this.phase = 1;
                this.actionDone = true;
                SoundEffects.scheduleEffect(8);
            }
            // 结果提示 / 金额输入
        } else if (phase == 4) {
            // A digit key arrives as one bit in n, from 1 to 512. The loop finds the bit position,
            // so n=8 gives 3. It is appended to the amount, so 12 then 3 gives 123, accepted only
            // while it does not exceed tempCount.
            if (n > 0 && n <= 512) {
                if (cursor == 128) {
                    int i = -1;
                    do {
                        n >>= 1;
                        i++;
                    } while (n > 0);
                    // 已有数字时左移一位
                    if (this.tradeTarget != 0) {
                        i += (this.tradeTarget * 10);
                    }

                    if (i <= PlayerStats.tempCount) {
                        this.tradeTarget = i;
                    } else {
                        SoundEffects.scheduleEffect(21);
                    }
                }
            } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                // Confirming a positive amount in prompt subState moves it from tempCount into
                // slotCount and shows the result message (subState 3). Any other confirm returns to
                // the grid with the amount and blink reset.
                if (cursor == 128) {
                    if (subState == 1 && this.tradeTarget > 0) {
                        subState = 3;
                        PlayerStats.slotCount += this.tradeTarget;
                        PlayerStats.tempCount -= this.tradeTarget;
                    } else {
                        phase = 1;

                        subState = 0;
                        this.tradeTarget = 0;
                        this.menuFrame = 0;
                    }

                } else {
                    phase = 1;

                    subState = 0;
                    this.tradeTarget = 0;
                    this.menuFrame = 0;
                }

            } else if (GameController.isKeyDown(IKey.KEY_CLR)) {
                // Back deletes the last digit, so 123 becomes 12. With no amount, it leaves amount
                // entry.
                if (cursor == 128 && tradeTarget > 0) {
                    this.tradeTarget /= 10;
                } else {
                    phase = 1;

                    subState = 0;
                    this.tradeTarget = 0;
                    this.menuFrame = 0;
                }
            }
            // 详情面板
        } else if (phase == 5) {
            // This key set closes details.
            if (GameController.isKeyDown(1081376)) {
                this.subState = 0;
                this.maxIndex = 0;
                this.phase = 1;
                this.actionDone = true;
            } else if (GameController.isKeyDown(IKey.KEY_UP)) {
                this.index--;
                if (this.index < 0) {
                    this.index = this.maxIndex;
                }
            } else if (GameController.isKeyDown(IKey.KEY_DOWN)) {
                this.index++;
                if (this.index > this.maxIndex) {
                    this.index = 0;
                }
            }
        }

        return finished;
    }

    /**
     * Same phases as updateDealInput, for code 51 (buy from the NPC stock) and code 53 (take back
     * from storage). Returns true only when back leaves.
     */
    final boolean updateTradeInput() {
        boolean finished = false;
        int n = GameController.specialKey;
        if (MainActivity.pressedKeys != 0) {
            n = MainActivity.pressedKeys;
        }
        if (phase == 1) {
            if (GameController.isKeyDown(IKey.KEY_CLR)) {
                if (GameScreen.actionCode == 51) {
                    this.subState = 1;
                    this.mode = 0;
                    GameController.switchScreen(5);
                } else if (GameScreen.actionCode == 53) {
                    this.subState = 2;
                    this.mode = 0;
                    GameController.switchScreen(5);
                }
                GameScreen.actionCode = 20;
                this.maxIndex = 0;
                this.actionDone = true;
                finished = true;
                // 向左
            } else if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                // Cursor 128 ignores left and right here too.
                if (cursor != 128) {
                    // 行首移到行尾
                    if (cursor % 6 == 0) {
                        cursor += 5;
                    } else {
                        if ((--cursor) < 0) {
                            cursor = 47;
                        }
                    }
                }
                // 向右
            } else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                if (cursor != 128) {
                    if (cursor % 6 == 5) {
                        cursor -= 5;
                    } else {
                        if ((++cursor) > 47) {
                            cursor = 0;
                        }
                    }
                }
                // 向上
            } else if (GameController.isKeyDown(IKey.KEY_UP)) {
                if (cursor == 128) {
                    cursor = 42;
                    loadItemList(page, cursor);
                } else {
                    cursor -= 6;
                }
                if (cursor < 0) {
                    // Both codes wrap the grid on up and down.
                    if (GameScreen.actionCode == 51 || GameScreen.actionCode == 53) {
                        cursor += 48;
                    }
                    loadItemList(page, 47);
                } else {
                    if (cursor < 24) {
                        loadItemList(page, cursor);
                    }
                }
                // 向下
            } else if (GameController.isKeyDown(IKey.KEY_DOWN)) {
                if (cursor == 128) {
                    cursor = 0;
                    loadItemList(page, cursor);
                } else {
                    cursor += 6;
                }
                if (cursor == 128) {
                    cursor -= 49;
                    loadItemList(page, cursor);
                } else if (cursor > 47) {
                    if (GameScreen.actionCode == 51 || GameScreen.actionCode == 53) {
                        cursor -= 48;
                        loadItemList(page, cursor);
                    }
                } else {
                    if (cursor >= 24) {
                        loadItemList(page, cursor);
                    }
                }
                // 查看详情
            } else if (GameController.isKeyDown(IKey.KEY_POUND)) {
                // Details need a real entry: within the NPC list length for code 51, or a stocked
                // storage cell for code 53.
                if (GameScreen.actionCode == 51) {
                    if ((GameScreen.npcItems[GameScreen.battleRound].m_nItem > cursor)) {
                        phase = 5;
                        this.index = 0;
                    }
                } else if (GameScreen.actionCode == 53 && PlayerStats.spareGrid[0][cursor].m_nNum > 0) {
                    phase = 5;
                    this.index = 0;
                }
                // 确定
            } else if (GameController.isKeyDown(1049632)) {
                if (GameScreen.actionCode == 51) {
                    if (cursor < GameScreen.npcItems[GameScreen.battleRound].m_nItem) {
                        this.phase = 2;
                        this.subState = 1;
                        // Buying opens the quantity picker at 1.
                        Item itemInfo = GameScreen.npcItems[GameScreen.battleRound].m_pItem[cursor];
                        // 计算放入背包的页、格子和可容纳数量
                        int[] result = Item2.isGetItem(itemInfo, menuFrame, this.tradeTarget);
                        this.page = result[0];
                        this.menuFrame = result[1];
                        this.tradeTarget = result[2];
                        // If nothing fits, subState 0 is kept, and any key then returns.
                        if (this.tradeTarget == 0) {
                            this.subState = 0;
                        }
                    }
                } else if (GameScreen.actionCode == 53) {
                    // Confirm on the amount field opens withdrawal entry, bounded by slotCount.
                    if (cursor == 128) {
                        phase = 4;
                        this.tradeTarget = 0;
                        this.subState = 1;
                    } else {
                        if (PlayerStats.spareGrid[0][cursor].m_nNum > 0) {
                            Item itemInfo = PlayerStats.spareGrid[0][cursor];
                            // Equipment goes to the first empty bag-0 cell together with its
                            // options. With no empty cell, the no-room message is shown.
                            if (itemInfo.m_nType < 4) {
                                int i = 0;
                                // 找空位
                                for (; i < 48; i++) {
                                    if (PlayerStats.gridSlots[0][i].m_nNum == 0) {
                                        GameDataFiles.copyUnitBytes(PlayerStats.gridSlots[0][i], PlayerStats.spareGrid[0][cursor]);
                                        GameDataFiles.copyUnitStats(PlayerStats.storedOptions[i], PlayerStats.spareItems[cursor]);
                                        break;
                                    }
                                }
                                this.phase = 4;
                                if (i == 48) {
                                    this.subState = 0;
                                    return finished;
                                }
                                this.subState = 2;
                                Item2.sortItemSave(page, cursor);
                                return finished;
                            }
                            // Stackables go to bag 1 (types below 8) or bag 2. They merge into a
                            // matching stack up to 250, or go into the first empty cell. A stack
                            // already at 250 counts as no room. A merge that overflows fills the
                            // stack and leaves the rest in storage.
                            int i = itemInfo.m_nType < 8 ? 1 : 2;
                            int quantity = 0;
                            int j = 0;
                            while (j < 48) {
                                // 相同物品已达 250 时视为已满
                                if (PlayerStats.gridSlots[i][j].m_nType == itemInfo.m_nType && PlayerStats.gridSlots[i][j].m_nIndex == itemInfo.m_nIndex) {
                                    if (PlayerStats.gridSlots[i][j].m_nNum == 250) {
                                        quantity = 0;
                                        j = 48;
                                        break;
                                    } else {
                                        quantity = PlayerStats.gridSlots[i][j].m_nNum + itemInfo.m_nNum;
                                        if (quantity <= 250) {
                                            PlayerStats.gridSlots[i][j].m_nNum += itemInfo.m_nNum;
                                            break;
                                        } else {
                                            PlayerStats.gridSlots[i][j].m_nNum = 250;
                                            itemInfo.m_nNum = quantity - 250;
                                            break;
                                        }
                                    }
                                } else {
                                    // 空位
                                    if (PlayerStats.gridSlots[i][j].m_nNum == 0) {
                                        quantity = 0;
                                        break;
                                    }
                                }
                                j++;
                            }
                            this.phase = 4;
                            if (j == 48) {
                                this.subState = 0;
                                return finished;
                            }
                            if (j < 48) {
                                if (quantity == 0) {
                                    GameDataFiles.copyUnitBytes(PlayerStats.gridSlots[i][j], PlayerStats.spareGrid[0][cursor]);
                                    this.subState = 2;
                                    Item2.sortItemSave(page, cursor);
                                    PlayerStats.updateSlot(i, j, 0);
                                } else {
                                    if (quantity <= 250) {
                                        this.subState = 2;
                                        Item2.sortItemSave(page, cursor);
                                        PlayerStats.updateSlot(i, j, 0);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (GameController.isKeyDown(IKey.KEY_POUND)) {
                if (PlayerStats.spareGrid[0][cursor].m_nNum > 0) {
                    phase = 5;
                    this.index = 0;
                }
            }
            // 数量选择
        } else if (phase == 2) {
            int selectedItemKind = GameScreen.npcItems[GameScreen.battleRound].m_pItem[cursor].m_nType;
            int selectedVar = GameScreen.npcItems[GameScreen.battleRound].m_pItem[cursor].m_nIndex;
            // 没有可容纳数量时任意键返回
            if ((this.tradeTarget == 0) && (n != 0)) {
                this.subState = 0;
                this.maxIndex = 0;
                this.phase = 1;
                this.actionDone = true;
            } else {
                if (GameController.isKeyDown(IKey.KEY_CLR)) {
                    this.subState = 0;
                    this.maxIndex = 0;
                    this.phase = 1;
                    this.actionDone = true;
                } else if (GameController.isKeyDown(IKey.KEY_UP)) {
                    // Quantity is bounded by tradeTarget, the count that fits.
                    this.subState += 10;
                    if (this.subState > this.tradeTarget) {
                        this.subState = this.tradeTarget;
                    }
                } else if (GameController.isKeyDown(IKey.KEY_DOWN)) {
                    this.subState -= 10;
                    if (this.subState <= 0) {
                        if (this.tradeTarget == 0) {
                            this.subState = 0;
                        } else {
                            this.subState = 1;
                        }
                    }
                } else if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                    this.subState--;
                    if (this.subState <= 0) {
                        this.subState = this.tradeTarget;
                    }
                } else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                    this.subState++;
                    if (this.subState > this.tradeTarget) {
                        if (this.tradeTarget == 0) {
                            this.subState = 0;
                        } else {
                            this.subState = 1;
                        }
                    }
                } else if (GameController.isKeyDown(1049632)) {
                    // Buying costs subState times the full price. Not enough money goes to phase
                    // 6. On success the bag cell gets the item with the new total (existing pieces
                    // added on pages above 0) and endure 1000.
                    if (PlayerStats.tempCount >= (this.subState * getEntryLevel(selectedItemKind, selectedVar))) {
                        if (this.page < 3 && this.tradeTarget > 0) {
                            PlayerStats.tempCount -= (this.subState * getEntryLevel(selectedItemKind, selectedVar));
                            this.phase = 1;
                            this.actionDone = true;
                            if (!(this.page == 0 || PlayerStats.gridSlots[this.page][menuFrame].m_nNum <= 0)) {
                                this.subState += PlayerStats.gridSlots[this.page][menuFrame].m_nNum;
                            }

                            Item target = PlayerStats.gridSlots[this.page][menuFrame];
                            target.m_nType = selectedItemKind;
                            target.m_nIndex = selectedVar;
                            target.m_nNum = this.subState;
                            target.m_nTimeLimit = 0;
                            PlayerStats.storedOptions[menuFrame].m_nEndure = 1000;

                            SoundEffects.scheduleEffect(8);
                        }
                    } else {
                        this.phase = 6;
                        SoundEffects.scheduleEffect(21);
                    }
                }
            }

            // 结果提示 / 金额输入
        } else if (phase == 4) {
            // Same digit entry as the deposit screen, bounded by slotCount.
            if (((n > 0) && (n <= 512))) {
                if (cursor == 128) {
                    int i = -1;
                    do {
                        n >>= 1;
                        i++;
                    } while (n > 0);
                    // 已有数字时左移一位
                    if (this.tradeTarget != 0) {
                        i += (this.tradeTarget * 10);
                    }

                    if (i <= PlayerStats.slotCount) {
                        this.tradeTarget = i;
                    } else {
                        SoundEffects.scheduleEffect(21);
                    }
                }
            } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                if (cursor == 128) {
                    // Confirming a positive amount moves it from slotCount back to tempCount and
                    // shows message 3.
                    if (subState == 1 && this.tradeTarget > 0) {
                        subState = 3;
                        PlayerStats.tempCount += this.tradeTarget;
                        PlayerStats.slotCount -= this.tradeTarget;
                    } else {
                        phase = 1;

                        subState = 0;
                        this.tradeTarget = 0;
                        this.menuFrame = 0;
                    }
                } else {
                    phase = 1;

                    subState = 0;
                    this.tradeTarget = 0;
                    this.menuFrame = 0;
                }

            } else if (GameController.isKeyDown(IKey.KEY_CLR)) {
                if (cursor == 128 && this.tradeTarget > 0) {
                    this.tradeTarget /= 10;
                } else {
                    phase = 1;

                    subState = 0;
                    this.tradeTarget = 0;
                    this.menuFrame = 0;
                }
            }
            // 详情面板
        } else if (phase == 5) {
            if (GameController.isKeyDown(1081376)) {
                this.subState = 0;
                this.maxIndex = 0;
                this.phase = 1;
                this.actionDone = true;
            } else if (GameController.isKeyDown(IKey.KEY_UP)) {
                this.index--;
                if (this.index < 0) {
                    this.index = this.maxIndex;
                }
            } else if (GameController.isKeyDown(IKey.KEY_DOWN)) {
                this.index++;
                if (this.index > this.maxIndex) {
                    this.index = 0;
                }
            }
            // 金额不足提示，任意键返回数量选择
        } else if (phase == 6) {
            // Any key returns from the not-enough-money notice.
            if (n != 0) {
                phase = 2;
            }
        }

        return finished;
    }

    /**
     * Draws the code 50 and 52 sell and deposit screens, the counterpart of updateDealInput, by
     * phase.
     */
    final void render() {

        int spriteIdx;
        RenderCache l;

        l = layout;
        spriteIdx = spriteIndex;
        SpriteSet s = background;
        GameScreen.drawAllFrames(s, spriteIdx, 45, this.originX, this.originY);
        // 选中金额输入项
        if (GameScreen.actionCode == 52 && cursor == 128) {
            GameScreen.drawSpriteFrame(s, spriteIdx, 70, 0, this.originX, this.originY);
        }
        GameScreen.paintTextStyled(this.labels2[47], this.originX + 55, this.originY + 84, ANCHOR_START, GameScreen.textColor, 0);

        // Action hints are hidden on item 4/46. Code 50 shows the sell label, and code 52 shows a
        // frame instead.
        if (!(PlayerStats.gridSlots[page][cursor].m_nType == 4 && PlayerStats.gridSlots[page][cursor].m_nIndex == 46)) {
            GameScreen.drawSpriteFrame(s, spriteIdx, 71, 0, this.originX - 82, this.originY + 84);
            if (GameScreen.actionCode == 50) {
                GameScreen.paintTextStyled(this.labels2[56], this.originX - 70, this.originY + 84, ANCHOR_START, GameScreen.textColor, 0);
            } else {
                GameScreen.drawSpriteFrame(s, spriteIdx, 65, 0, this.originX - 5, this.originY);
            }
        }

        // Frame 13 marks which half of the bag is shown, drawn 57 px lower for cells 24 and up.
        GameScreen.drawSpriteFrame(s, spriteIdx, 13, 0, this.originX, this.originY + (cursor < 24 ? 0 : 57));
        if (phase == 1) {
            GameScreen.drawSpriteFrame(s, spriteIdx, page + 10, 0, this.originX, this.originY);
            // Money is right-aligned at x+34.
            drawNumber2(this.originX + 34, this.originY + 47, PlayerStats.tempCount, 1);
            // 物品格子
            int gridX = (l.tileCols[2][0] + this.originX) + 2;
            int gridY = (l.tileCols[2][1] + this.originY) + 2;
            for (int i = 0; i < Item2.listCount; i++) {
                if (Item2.counts[i] > 0) {
                    int x = gridX + ((i % 6) * 24);
                    int y = gridY + ((i / 6) * 23);
                    GameScreen.paintImage(Item2.icons[i], x, y, ANCHOR_START);

                    // Bag 0 (equipment) shows no counts.
                    if (page != 0) {
                        x += 12;
                        y += 10;
                        // 数量
                        drawNumber(x, y, Item2.counts[i], 0);
                    }
                }
            }
            if (!(GameScreen.actionCode == 52 && cursor == 128)) {
                int i = (cursor % 6) * 24;
                int j = (cursor / 6) * 23;
                // Cells 24 to 47 draw over the same four rows as 0 to 23: four rows of 23 px make
                // 92.
                if (cursor > 23) {
                    j = j - 92;
                }
                // 光标动画下一帧
                this.animState[3]++;
                if (this.animState[3] >= s.groupCounts[this.animState[2]]) {
                    this.animState[3] = 0;
                }
                GameScreen.drawSpriteFrame(s, spriteIdx, this.animState[2], this.animState[3], this.animState[0] + this.originX + i, this.animState[1] + this.originY + j);
                // 黑色
                GameScreen.canvas.setRgb(0, 0, 0);

                // The brief title of the cell under the cursor is drawn below the grid.
                if (PlayerStats.gridSlots[page][cursor].m_nNum > 0) {
                    renderDescription(PlayerStats.gridSlots[page][cursor].m_nType, PlayerStats.gridSlots[page][cursor].m_nIndex, this.originX - 76, this.originY + 63, 0, 1, true);
                }
            }
        } else if (phase == 2) {
            GameScreen.drawSpriteFrame(s, spriteIdx, 57, 0, this.originX, this.originY);
            GameScreen.drawSpriteFrame(s, spriteIdx, 46, 0, this.originX, this.originY);
            // Quantity is centred (align 2), and the sale value is right-aligned using the same
            // formula as the confirm step.
            drawNumber2(this.originX + 20, this.originY - 27, this.subState, 2);

            int selectedItemKind = PlayerStats.gridSlots[page][cursor].m_nType;
            int selectedVar = PlayerStats.gridSlots[page][cursor].m_nIndex;
            if (selectedItemKind == 11 && selectedVar > 11) {
                drawNumber2(this.originX + 40, this.originY + 8, this.subState * 1000, 1);

            } else {
                drawNumber2(this.originX + 40, this.originY + 8, this.subState * (getEntryLevel(selectedItemKind, selectedVar) / 5), 1);
            }

            GameScreen.drawImage2(Item2.icons[cursor % 24], this.originX - 68, this.originY - 25, ANCHOR_START);
            GameScreen.canvas.setRgb(0, 0, 0);

            GameScreen.textBuffer = GameScreen.itemLabel(-1, null, selectedVar, selectedItemKind);
            GameScreen.paintTextStyled(GameScreen.textBuffer, this.originX - 70, this.originY + 29, ANCHOR_START, GameScreen.textColor, 0);
            // 重设颜色
            GameScreen.canvas.setRgb(0, 0, 0);
            GameScreen.paintTextStyled(this.labels2[56], this.originX - 65, this.originY + 53, ANCHOR_START, GameScreen.textColor, 0);
        } else if (phase == 4) {
            GameScreen.drawSpriteFrame(s, spriteIdx, page + 10, 0, this.originX, this.originY);

            drawNumber2(this.originX + 34, this.originY + 47, PlayerStats.tempCount, 1);
            // 物品格子
            int gridX = (l.tileCols[2][0] + this.originX) + 2;
            int gridY = (l.tileCols[2][1] + this.originY) + 2;
            for (int i = 0; i < Item2.listCount; i++) {
                if (Item2.counts[i] > 0) {
                    int x = gridX + ((i % 6) * 24);
                    int y = gridY + ((i / 6) * 23);
                    GameScreen.paintImage(Item2.icons[i], x, y, ANCHOR_START);

                    if (page != 0) {
                        x += 12;
                        y += 10;
                        drawNumber(x, y, Item2.counts[i], 0);
                    }
                }
            }
            // 提示框
            GameScreen.drawSpriteFrame(s, spriteIdx, 57, 0, this.originX, this.originY);

            GameScreen.drawSpriteFrame(s, spriteIdx, 58, 0, this.originX, this.originY);

            GameScreen.drawSpriteFrame(s, spriteIdx, 63, 0, this.originX, this.originY);

            // subState picks the message: 0 no room, 1 the amount prompt, 2 moved, 3 amount
            // deposited.
            if (this.subState == 0) {
                GameScreen.paintTextStyled(this.labels2[174], this.originX, this.originY - 22, ANCHOR_CENTER, GameScreen.textColor, 0);
            } else if (this.subState == 1) {
                GameScreen.paintTextStyled(this.labels2[176], this.originX, this.originY - 28, ANCHOR_CENTER, GameScreen.textColor, 0);
                // 输入框
                GameScreen.drawSpriteFrame(s, spriteIdx, 67, 0, this.originX, this.originY - 2);
                drawNumber2(this.originX + 44, this.originY - 13, this.tradeTarget, 1);
                // menuFrame toggles every frame to blink the input cursor.
                this.menuFrame++;
                this.menuFrame &= 1;
                // 闪烁光标
                GameScreen.drawSpriteFrame(s, spriteIdx, 66, this.menuFrame, 50 + this.originX, this.originY - 3);
            } else if (this.subState == 2) {
                GameScreen.paintTextStyled(this.labels2[178], this.originX, this.originY - 20, ANCHOR_CENTER, GameScreen.textColor, 0);
            } else if (this.subState == 3) {
                GameScreen.paintTextStyled(this.labels2[181], this.originX, this.originY - 20, ANCHOR_CENTER, GameScreen.textColor, 0);
            }
        } else if (phase == 5) {
            GameScreen.drawSpriteFrame(s, spriteIdx, 57, 0, this.originX, this.originY);

            GameScreen.drawSpriteFrame(s, spriteIdx, 4, 0, this.originX, this.originY);
            GameScreen.drawSpriteFrame(s, spriteIdx, 5, 0, this.originX, this.originY);

            drawItemPreview(this.originX, this.originY);
        }
    }

    /**
     * Moves menuMode into lastDrawnRow and clears it.
     */
    public final void resetSelection() {
        this.lastDrawnRow = this.menuMode;
        this.menuMode = 0;
    }
	/**
	 * 菜单界面类
	 */

	public static String sharedText;


	// ====== 函数 paint ======
	/**
	 * 绘制当前菜单界面
	 * 根据 phase 绘制不同的内容
	 */
	final void paint() {
		RenderCache layout = this.layout;
		SpriteSet background = this.background;
		int spriteIndex = this.spriteIndex;
		int originX = this.originX;
		int originY = this.originY;

		// Counterpart of updateTradeInput for codes 51 and 53. The frame and the amount field
		// highlight depend on the code.
		if (GameScreen.actionCode == 51) {
			GameScreen.drawAllFrames(background, spriteIndex, 43, originX, originY);
			GameScreen.canvas.setRgb(0, 0, 0);
			GameScreen.paintTextStyled(labels2[57], originX - 70, originY + 84, ANCHOR_START, GameScreen.textColor, 0);
		} else if (GameScreen.actionCode == 53) {
			GameScreen.drawAllFrames(background, spriteIndex, 68, originX, originY);
			if (GameScreen.actionCode == 53 && cursor == 128) {
				GameScreen.drawSpriteFrame(background, spriteIndex, 69, 0, originX, originY);
			}
			GameScreen.drawSpriteFrame(background, spriteIndex, 64, 0, originX - 5, originY);
		}

		GameScreen.paintTextStyled(labels2[47], originX + 55, originY + 84, ANCHOR_START, GameScreen.textColor, 0);

		GameScreen.drawSpriteFrame(background, spriteIndex, 13, 0, originX, originY + (cursor < 24 ? 0 : 57));

		// ===== phase==1 =====
		if (phase == 1) {
			// Money is shown at the top of the panel.
			drawNumber2(originX + 52, originY - 68, PlayerStats.tempCount, 1);

			// 物品格子起点
			int baseX = layout.tileCols[2][0] + originX + 2;
			int baseY = layout.tileCols[2][1] + originY + 2;

			// 绘制物品栏物品（每行 6 格）
			int slotOffset = cursor < 24 ? 0 : 24;
			for (int i = 0; i < Item2.listCount; i++) {
				if (Item2.counts[i] > 0) {
					int drawX = baseX + i % 6 * 24;
					int drawY = baseY + i / 6 * 23;
					GameScreen.paintImage(Item2.icons[i], drawX, drawY, ANCHOR_START);

					// 类型值 >= 4 时显示数字
					if (GameScreen.actionCode == 53 && PlayerStats.spareGrid[0][i + slotOffset].m_nType >= 4) {
						int numX = drawX + 12;
						int numY = drawY + 10;
						drawNumber(numX, numY, PlayerStats.spareGrid[0][i + slotOffset].m_nNum, 0);
					}
				}
			}

			// 绘制光标（带动画帧）
			if (GameScreen.actionCode != 53 || cursor != 128) {
				int cursorBaseX = cursor % 6 * 24;
				int cursorBaseY = cursor / 6 * 23;
				// 索引 24 起的格子与前 24 格共用同一区域，光标上移 92
				if (cursor > 23) {
					cursorBaseY -= 92;
				}

				// 动画帧循环
				if (++animState[3] >= background.groupCounts[animState[2]]) {
					animState[3] = 0;
				}
				GameScreen.drawSpriteFrame(background, spriteIndex, animState[2], animState[3], animState[0] + originX + cursorBaseX, animState[1] + originY + cursorBaseY);

				// 绘制物品描述（当选中有效物品时）
				if (Item2.listCount > cursor % 24) {
					GameScreen.canvas.setRgb(0, 0, 0);
					Item item;
					// Code 53 reads the storage cell, and code 51 reads the NPC stock entry at the
					// cursor.
					if (GameScreen.actionCode == 53) {
						item = PlayerStats.spareGrid[page][cursor];
					} else if (cursor < GameScreen.npcItems[GameScreen.battleRound].m_nItem) {
						item = GameScreen.npcItems[GameScreen.battleRound].m_pItem[cursor];
					} else {
						item = null;
					}

					int itemE = item.m_nType;
					int itemF = item.m_nIndex;

					if (item.m_nNum > 0) {
						renderDescription(itemE, itemF, originX - 76, originY + 63, 0, 1, true);
					}

					// 数值
					if (GameScreen.actionCode == 51) {
						// Code 51 shows the unit price below the grid.
						drawNumber2(originX + 34, originY + 47, getEntryLevel(itemE, itemF), 1);
					}
				}
			}
		}

		// ===== phase==2 / phase==6 =====
		else if (phase == 2 || phase == 6) {
			drawNumber2(originX + 52, originY - 68, PlayerStats.tempCount, 1);

			// 背景框
			GameScreen.drawSpriteFrame(background, spriteIndex, 57, 0, originX, originY);

			int itemY = originY + 10;
			GameScreen.drawSpriteFrame(background, spriteIndex, 44, 0, originX, itemY);

			// 数值
			drawNumber2(originX + 20, itemY - 27, subState, 2);

			// 物品详情
			int itemType = GameScreen.npcItems[GameScreen.battleRound].m_pItem[cursor].m_nType;
			int itemQuality = GameScreen.npcItems[GameScreen.battleRound].m_pItem[cursor].m_nIndex;
			// The total cost is subState times the full price, matching the deduction on confirm.
			drawNumber2(originX + 40, itemY + 8, subState * getEntryLevel(itemType, itemQuality), 1);

			// 绘制物品预览图
			GameScreen.drawImage2(Item2.icons[cursor % 24], originX - 68, itemY - 25, ANCHOR_START);
			// 绘制物品描述
			renderDescription(itemType, itemQuality, originX - 70, itemY + 29, 0, 1, true);
			GameScreen.canvas.setRgb(0, 0, 0);
			GameScreen.paintTextStyled(labels2[57], originX - 65, itemY + 53, ANCHOR_START, GameScreen.textColor, 0);

			// 绘制提示文字
			if (cursor2 == 0) {
				// The hint is shown when cursor2 is 0. Phase 6 adds the not-enough-money label 184
				// at the same spot.
				GameScreen.drawLabel(labels2[175], originX, itemY + 18);
			}
			if (phase == 6) {
				GameScreen.drawLabel(labels2[184], originX, itemY + 18);
			}
		}

		// ===== phase==4 =====
		else if (phase == 4) {
			drawNumber2(originX + 52, originY - 68, PlayerStats.tempCount, 1);

			// 背包格子
			int baseX = layout.tileCols[2][0] + originX + 2;
			int baseY = layout.tileCols[2][1] + originY + 2;
			for (int i = 0; i < Item2.listCount; i++) {
				if (Item2.counts[i] > 0) {
					int drawX = baseX + i % 6 * 24;
					int drawY = baseY + i / 6 * 23;
					GameScreen.paintImage(Item2.icons[i], drawX, drawY, ANCHOR_START);

					// page != 0 时显示数字
					if (page != 0) {
						int numX = drawX + 12;
						int numY = drawY + 10;
						drawNumber(numX, numY, Item2.counts[i], 0);
					}
				}
			}

			// 背景框
			GameScreen.drawSpriteFrame(background, spriteIndex, 57, 0, originX, originY);
			GameScreen.drawSpriteFrame(background, spriteIndex, 58, 0, originX, originY);
			GameScreen.drawSpriteFrame(background, spriteIndex, 63, 0, originX, originY);

			// 按子状态显示预设文字
			GameScreen.canvas.setRgb(0, 0, 0);
			if (subState == 0) {
				GameScreen.readStageValues(labels2[175], blockImages, 162);
				String s = GameDataFiles.substringLength(labels2[175], blockImages[0], blockImages[1] - blockImages[0]);
				GameScreen.currentText2 = s;
				GameScreen.paintTextStyled(GameScreen.currentText2, originX, originY - 28, ANCHOR_CENTER, GameScreen.textColor, 0);
				s = GameDataFiles.substringLength(labels2[175], blockImages[1], blockImages[2] - blockImages[1]);
				GameScreen.currentText2 = s;
				GameScreen.paintTextStyled(GameScreen.currentText2, originX, originY - 15, ANCHOR_CENTER, GameScreen.textColor, 0);
			}
			else if (subState == 1) {
				GameScreen.paintTextStyled(labels2[177], originX, originY - 28, ANCHOR_CENTER, GameScreen.textColor, 0);
				GameScreen.drawSpriteFrame(background, spriteIndex, 67, 0, originX, originY - 2);
				drawNumber2(originX + 44, originY - 13, tradeTarget, 1);
				// The input cursor blinks by toggling menuFrame each frame.
				menuFrame = menuFrame + 1 & 1;
				GameScreen.drawSpriteFrame(background, spriteIndex, 66, menuFrame, originX + 50, originY - 3);
			}
			else if (subState == 2) {
				GameScreen.paintTextStyled(labels2[182], originX, originY - 22, ANCHOR_CENTER, GameScreen.textColor, 0);
			}
			else if (subState == 3) {
				GameScreen.paintTextStyled(labels2[183], originX, originY - 22, ANCHOR_CENTER, GameScreen.textColor, 0);
			}
		}

		// ===== phase==5 =====
		else if (phase == 5) {
			// 背景框
			GameScreen.drawSpriteFrame(background, spriteIndex, 57, 0, originX, originY);
			GameScreen.drawSpriteFrame(background, spriteIndex, 4, 0, originX, originY);
			GameScreen.drawSpriteFrame(background, spriteIndex, 5, 0, originX, originY);
			// 绘制物品预览
			drawItemPreview(originX, originY);
		}
	}
    int p;
    boolean redraw;

    /**
     * In-game menu drawing, the counterpart of update2. The shop (mode 15) draws itself. Otherwise
     * this draws the tab frame, the tab's content, the cursor and highlight, and then the overlay
     * for phases above 1.
     */
    final void drawScreen() {
        if (this.mode == 15) {
            ShopScreen.render(GameScreen.canvas);
        } else {
            // The header sprite is drawn above every mode except the map and the purchase dialogs.
            if (this.mode != 12 && this.mode != 16 && this.mode != 17 && this.mode != 18 && this.mode != 19) {
                ShopScreen.sprites[9].draw(GameScreen.canvas, GameScreen.centerX2 - 23, 0);
                ShopScreen.sprites[9].update();
            }
            RenderCache layout = this.layout;
            SpriteSet sprite = this.background;
            int spriteIndex = this.spriteIndex;
            int x = this.originX;
            int y = this.originY;
            int row = this.mode;
            // Layout row offsets of each skill page: page 1 starts 9 rows after page 0, and pages
            // 2 and 3 start 12 rows later.
            int[] pageOffsets = {0, 9, 21, 21};
            int[] values = new int[5];
            // layout rows above 6 share one entry
            if (row > 6) {
                row = 7;
            }
            if (this.mode != 12 && this.mode != 16 && this.mode != 17 && this.mode != 18 && this.mode != 19) {
                GameScreen.drawAllFrames(sprite, spriteIndex, layout.tileRows[row][0], x, y);
            }
            // Tabs 2 to 5 also draw the page tab frame tileRows[row][0] + page + 1.
            if (this.mode >= 2 && this.mode <= 5) {
                GameScreen.drawSpriteFrame(sprite, spriteIndex, layout.tileRows[row][0] + this.page + 1, 0, x, y);
            }
            switch (this.mode) {
                case 0:
                    {
                        GameScreen.drawHud(x - 77, y - 41);
                        if (GameScreen.pet.sprites != null) {
                            GameScreen.drawSpriteFrame(sprite, spriteIndex, 91, 0, x, y);
                        }
                        // Current and maximum attack, then defence, each pair meeting at x+24 and
                        // x+41.
                        drawNumber(x + 24, y - 60, GameScreen.inventory.statSlots[0].width, 1);
                        drawNumberAt(x + 41, y - 60, GameScreen.inventory.calcAttack(), 0);
                        drawNumber(x + 24, y - 44, GameScreen.inventory.statSlots[1].width, 1);
                        drawNumber(x + 41, y - 44, GameScreen.inventory.calcDefense(), 0);
                        // expPermille = timers[1]*1000/timers[2]. 345 out of 1000 gives 345, drawn
                        // as 34 and 5.
                        int expPermille = GameScreen.inventory.timers[1] * 1000 / GameScreen.inventory.timers[2];
                        drawNumber(x + 37, y - 28, expPermille % 10, 0);
                        drawNumber(x + 26, y - 28, expPermille / 10, 1);
                        drawNumber(x + 13, y - 12, GameScreen.inventory.timers[1], 1);
                        drawNumber(x + 30, y - 12, GameScreen.inventory.timers[2], 0);
                        // Stats 2 to 5 are stored in tenths and shown as whole numbers.
                        drawNumber(x - 40, y + 12, GameScreen.inventory.getStat(2) / 10, 0);
                        drawNumber(x + 37, y + 12, GameScreen.inventory.getStat(4) / 10, 0);
                        drawNumber(x - 40, y + 29, GameScreen.inventory.getStat(3) / 10, 0);
                        drawNumber(x + 37, y + 29, GameScreen.inventory.getStat(5) / 10, 0);
                        int progress = GameScreen.inventory.magicA();
                        int progressLimit = GameScreen.inventory.magicB();
                        // Progress shows limit+1 once it reaches the limit.
                        drawNumberAt(x + 5, y + 55, progress >= progressLimit ? progressLimit + 1 : progress, 1);
                        drawNumberAt(x + 21, y + 55, progressLimit, 0);
                        drawNumberAt(x - 40, y + 72, PlayerStats.tempCount, 0);
                        int points = PlayerStats.tickCount;
                        // Negative skill points show as 0.
                        drawNumber(x + 44, y + 72, points < 0 ? 0 : points, 1);
                        break;
                    }
                case 1:
                    {
                        GameDataFiles.clearInts(values, 20);
                        int left = x + 2;
                        int top = y + 2;
                        // Equipment icons are drawn at tileCols[8+slot].
                        for (int slotIndex = 0; slotIndex < Item2.listCount; slotIndex++) {
                            if (Item2.counts[slotIndex] > 0) {
                                GameScreen.paintImage(Item2.icons[slotIndex], layout.tileCols[slotIndex + 8][0] + left,
                                        layout.tileCols[slotIndex + 8][1] + top, ANCHOR_START);
                            }
                        }
                        if (phase > 0) {
                            renderDescription(cursor, 0, x - 75, y + 58, 0, 0, true);
                        }
                        // Bonuses are shown in whole units. values[0] and values[2] add
                        // Item2.bonusPercent and are capped at 95.
                        values[0] = GameScreen.inventory.bonuses[13] / 10 + Item2.bonusPercent(4);
                        values[1] = GameScreen.inventory.bonuses[12] / 10;
                        values[2] = GameScreen.inventory.bonuses[11] / 10 + Item2.bonusPercent(3);
                        values[3] = GameScreen.inventory.bonuses[8];
                        values[4] = GameScreen.inventory.bonuses[9] / 10;
                        if (values[0] > 95) {
                            values[0] = 95;
                        }
                        if (values[2] > 95) {
                            values[2] = 95;
                        }
                        // Class 1 adds count - 2 to values[2], so a count of 2 adds nothing and 5
                        // adds 3. The result is kept between 5 and 95. Class 3 does the same to
                        // values[1] with stageSlots[0][2].
                        if (GameScreen.player.chapter == 1) {
                            if (PlayerStats.stageSlots[0][0].m_nNum > 1) {
                                values[2] += PlayerStats.stageSlots[0][0].m_nNum - 2;
                                if (values[2] < 5) {
                                    values[2] = 5;
                                } else if (values[2] > 95) {
                                    values[2] = 95;
                                }
                            }
                        } else if (GameScreen.player.chapter == 3 && PlayerStats.stageSlots[0][2].m_nNum > 1) {
                            values[1] += PlayerStats.stageSlots[0][2].m_nNum - 2;
                            if (values[1] < 5) {
                                values[1] = 5;
                            } else if (values[1] > 95) {
                                values[1] = 95;
                            }
                        }
                        // Weapons 60 to 69 in unitSlots[1] add 2 to values[2], again capped at 95.
                        if (PlayerStats.unitSlots[1].m_nIndex >= 60 && PlayerStats.unitSlots[1].m_nIndex < 70) {
                            values[2] += 2;
                            if (values[2] > 95) {
                                values[2] = 95;
                            }
                        }
                        int valueX = x + 54;
                        int valueY = y - 36;
                        drawNumber(valueX, valueY + 0, values[0], 1);
                        drawNumber(valueX, valueY + 17, values[1], 1);
                        drawNumber(valueX, valueY + 34, values[2], 1);
                        drawNumber(valueX, valueY + 51, values[3], 1);
                        // values[4] is shown plus 100.
                        drawNumber(valueX, valueY + 68, values[4] + 100, 1);
                        if (phase != 0) {
                            GameScreen.drawSpriteFrame(sprite, spriteIndex, 14, 0, x, y);
                            drawText(labels2[46], x - 70, y + 84, ANCHOR_START);
                            GameScreen.drawSpriteFrame(sprite, spriteIndex, 72, 0, x + 44, y + 85);
                            drawText(labels2[47], x + 55, y + 84, ANCHOR_START);
                        }
                        break;
                    }
                case 2:
                    {
                        int gridLeft = layout.tileCols[2][0] + x + 2;
                        int gridTop = layout.tileCols[2][1] + y + 2;
                        int pageStart;
                        if (cursor < 24) {
                            pageStart = 0;
                        } else {
                            pageStart = 24;
                        }
                        int barHeight = 0;
                        for (int slotIndex = 0; slotIndex < Item2.listCount; slotIndex++) {
                            if (Item2.counts[slotIndex] > 0) {
                                int iconX = gridLeft + slotIndex % 6 * 24;
                                int iconY = gridTop + slotIndex / 6 * 23;
                                GameScreen.paintImage(Item2.icons[slotIndex], iconX, iconY, ANCHOR_START);
                                if (this.page != 0) {
                                    // On pages above 0 the count comes from the grid cell in the
                                    // shown half.
                                    drawNumber(iconX + 12, iconY + 10,
                                            PlayerStats.gridSlots[this.page][(cursor < 24 ? 0 : 24) + slotIndex].m_nNum, 0);
                                }
                                // Bag 1 shades cells still cooling down with a bar up to 18 px
                                // tall. Foods use their buff timer (500 gives 9). Type-4 items
                                // below 30, or 42, use nextId out of 60. Items 30 to 32 are fully
                                // shaded in stages 102 to 111.
                                if (this.page == 1) {
                                    int remaining = 0;
                                    if (PlayerStats.gridSlots[1][pageStart + slotIndex].m_nType == 5) {
                                        int foodId = PlayerStats.gridSlots[1][pageStart + slotIndex].m_nIndex;
                                        int buffId = GameScreen.foodItems[foodId].m_nEffect;
                                        if (GameScreen.buffTimers2[buffId][1] > 0) {
                                            remaining = GameScreen.buffTimers2[buffId][1];
                                            barHeight = remaining * 18 / 1000;
                                        }
                                    } else if (PlayerStats.gridSlots[1][pageStart + slotIndex].m_nType == 4
                                            && (PlayerStats.gridSlots[1][pageStart + slotIndex].m_nIndex < 30
                                                    || PlayerStats.gridSlots[1][pageStart + slotIndex].m_nIndex == 42)
                                            && PlayerStats.nextId > 0) {
                                        remaining = PlayerStats.nextId;
                                        barHeight = remaining * 18 / 60;
                                    } else if (PlayerStats.gridSlots[1][pageStart + slotIndex].m_nType == 4
                                            && PlayerStats.gridSlots[1][pageStart + slotIndex].m_nIndex >= 30
                                            && PlayerStats.gridSlots[1][pageStart + slotIndex].m_nIndex <= 32
                                            && GameScreen.currentStage >= 102 && GameScreen.currentStage <= 111) {
                                        barHeight = 18;
                                        remaining = 18;
                                    }
                                    if (remaining > 0) {
                                        GameScreen.fillShade(iconX - 1, iconY - 1, 18, barHeight, 2);
                                    }
                                }
                            }
                        }
                        if (PlayerStats.gridSlots[this.page][cursor].m_nNum > 0 && phase > 0) {
                            GameScreen.canvas.setRgb(0, 0, 0);
                            GameScreen.drawSpriteFrame(sprite, spriteIndex, 72, 0, x + 44, y + 85);
                            drawText(labels2[47], x + 55, y + 84, ANCHOR_START);
                            // The key-0 hint appears on a stocked cell that is not item 4/46 when
                            // no flow is running.
                            if (slot <= 0 && subState <= 1 && (PlayerStats.gridSlots[this.page][cursor].m_nType != 4
                                    || PlayerStats.gridSlots[this.page][cursor].m_nIndex != 46)) {
                                GameScreen.drawSpriteFrame(sprite, spriteIndex, 92, 0, x - 10, y + 92);
                                drawText(labels2[341], x - 5, y + 84, ANCHOR_START);
                            }
                            int itemType = PlayerStats.gridSlots[this.page][cursor].m_nType;
                            int itemId = PlayerStats.gridSlots[this.page][cursor].m_nIndex;
                            // Action label by type: 48 for equipment, 50 for types 4 and 5, 52 for
                            // stones 12 to 20 and 54 for stones 21 and up. Type-4 ids 34 to 41 use
                            // 49, and 45 uses 14.
                            int actionLabel = 0;
                            if (itemType <= 3) {
                                actionLabel = 48;
                            } else if (itemType <= 5) {
                                actionLabel = 50;
                            } else if (itemType == 11) {
                                if (itemId >= 21) {
                                    actionLabel = 54;
                                } else if (itemId >= 12) {
                                    actionLabel = 52;
                                }
                            }
                            if (itemType == 4) {
                                if (itemId >= 34 && itemId <= 41) {
                                    actionLabel = 49;
                                } else if (itemId == 45) {
                                    actionLabel = 14;
                                }
                            }
                            // Items 43 and 46 show no action, and neither does label 50 at chapter
                            // 0.
                            if (actionLabel != 0 && (itemType != 4 || itemId != 43 && itemId != 46)
                                    && (GameScreen.player.chapter != 0 || actionLabel != 50)) {
                                if (subState <= 1 || PlayerStats.gridSlots[this.page][cursor].m_nType < 3) {
                                    GameScreen.drawSpriteFrame(sprite, spriteIndex, 14, 0, x, y);
                                }
                                // During a flow the label shows 52, or 49 in slot 200, or 54 for
                                // socketing on equipment.
                                if (slot > 0) {
                                    int labelIndex = slot != 200 ? 52 : 49;
                                    drawText(labels2[labelIndex], x - 70, y + 84, ANCHOR_START);
                                } else if (subState > 1) {
                                    if (PlayerStats.gridSlots[this.page][cursor].m_nType < 3) {
                                        drawText(labels2[54], x - 70, y + 84, ANCHOR_START);
                                    }
                                } else {
                                    drawText(labels2[actionLabel], x - 70, y + 84, ANCHOR_START);
                                }
                            }
                            renderDescription(itemType, itemId, x - 76, y + 63, 0, 1, true);
                        }
                        // Frame 107 marks that a flow is active.
                        if (slot > 0 || subState > 1) {
                            GameScreen.drawSpriteFrame(sprite, spriteIndex, 107, 0, x, y);
                        }
                        drawNumber(x + 34, y + 47, PlayerStats.tempCount, 1);
                        break;
                    }
                case 3:
                    {
                        int page = this.page;
                        // Layout row of each page's first cell.
                        int firstSlot = (new int[]{16, 25, 37, 37})[page];
                        int left = x + 4;
                        int top = y + 4;
                        drawNumber(x + 60, y + 31, PlayerStats.tickCount, 1);
                        for (int slotIndex = 0; slotIndex < Item2.listCount; slotIndex++) {
                            int frameOffset = this.page == 0 ? 20 : 0;
                            int iconX = left + layout.tileCols[firstSlot + slotIndex][0];
                            int iconY = top + layout.tileCols[firstSlot + slotIndex][1];
                            boolean usable = canPlace(this.page, slotIndex);
                            // Each icon sits on a region of icon 24, taken at x offset 20 on page
                            // 0 and 0 elsewhere.
                            GameScreen.paintRegion(Item2.icons[24], iconX - 2, iconY - 2, 20, 20, frameOffset, ANCHOR_START);
                            GameScreen.paintImage(Item2.icons[slotIndex], iconX, iconY, ANCHOR_START);
                            // A count above 1 is shown as count-1, the skill level.
                            if (Item2.counts[slotIndex] > 1) {
                                int extra = Item2.counts[slotIndex] - 1;
                                drawNumber(iconX + 13, iconY + 11, extra, 1);
                            }
                            // Unlearned cells that canPlace rejects are shaded.
                            if (!usable && Item2.counts[slotIndex] == 1) {
                                GameScreen.fillShade(iconX - 2, iconY - 2, 20, 20, 3);
                            }
                        }
                        if (phase == 1) {
                            renderDescription(this.page, cursor, x - 76, y + 48, 0, 2, true);
                        }
                        if (phase != 0) {
                            GameScreen.drawSpriteFrame(sprite, spriteIndex, 72, 0, x + 44, y + 85);
                            drawText(labels2[47], x + 55, y + 84, ANCHOR_START);
                            // Skills from page 1 up with a level show the quick-slot action label.
                            if (this.page != 0 && Item2.counts[cursor] > 1) {
                                GameScreen.drawSpriteFrame(sprite, spriteIndex, 14, 0, x, y);
                                drawText(labels2[50], x - 70, y + 84, ANCHOR_START);
                            }
                        }
                        break;
                    }
                case 4:
                    if (phase != 0) {
                        GameScreen.drawSpriteFrame(sprite, spriteIndex, 14, 0, x, y);
                        GameScreen.paintTextStyled(labels2[51], x - 70, y + 84, ANCHOR_START, GameScreen.textColor, 0);
                        GameScreen.drawSpriteFrame(sprite, spriteIndex, 72, 0, x + 44, y + 85);
                        GameScreen.paintTextStyled(labels2[47], x + 55, y + 84, ANCHOR_START, GameScreen.textColor, 0);
                    }
                    break;
                case 5:
                    {
                        if (GameScreen.pet.sprites != null) {
                            GameScreen.drawSpriteFrame(sprite, spriteIndex, 90, 0, x, y);
                            GameScreen.drawSpriteFrame(sprite, spriteIndex, 90, 0, x, y + 16);
                            GameScreen.drawSpriteFrame(sprite, spriteIndex, 90, 0, x, y + 33);
                        }
                        // Pet stats are shown as stored width/10 plus the scaled stat.
                        drawNumber(x - 13, y - 42, Math.abs(GameScreen.pet.stats[0].width / 10 + GameScreen.pet.getScaledStat(0)), 1);
                        drawNumber(x - 13, y - 26, Math.abs(GameScreen.pet.stats[1].width / 10 + GameScreen.pet.getScaledStat(1)), 1);
                        drawNumber(x - 13, y - 9, Math.abs(GameScreen.pet.stats[2].width / 10 + GameScreen.pet.getScaledStat(2)), 1);
                        int ratio;
                        // ratio = equipped[1]*1000/equipped[0], so 50 out of 200 gives 250, shown
                        // as 25 and 0.
                        if (GameScreen.pet.equipped[0] == 0) {
                            ratio = 0;
                        } else {
                            ratio = GameScreen.pet.equipped[1] * 1000 / GameScreen.pet.equipped[0];
                        }
                        drawNumber(x - 24, y + 8, ratio / 10, 1);
                        drawNumber(x - 13, y + 8, ratio % 10, 0);
                        drawNumber(x + 60, y + 8, GameScreen.pet.level, 0);
                        // Each page shows labels 158+2*page and 159+2*page with the current and
                        // next bonus beside them, so page 1 uses 160 and 161.
                        drawText(labels2[(this.page << 1) + 158], x - 73, y + 55, ANCHOR_START);
                        drawText(labels2[(this.page << 1) + 159], x - 73, y + 55 + 16, ANCHOR_START);
                        int rankX = x + 34 - (this.page == 2 ? 12 : 0);
                        int rankY = y + 55;
                        int rank = GameScreen.pet.bonuses[this.page];
                        GameScreen.currentText2 = "" + rank;
                        int digits = Util.ARRNUM(rank);
                        drawText(GameScreen.currentText2, rankX - digits * 6, rankY, ANCHOR_START);
                        int nextRank = GameScreen.pet.bonuses[this.page] + 1;
                        GameScreen.currentText2 = "" + nextRank;
                        int nextDigits = Util.ARRNUM(nextRank);
                        drawText(GameScreen.currentText2, rankX - nextDigits * 6, rankY + 16, ANCHOR_START);
                        drawText(labels2[63], rankX + 2, rankY, ANCHOR_START);
                        drawText(labels2[63], rankX + 2, rankY + 16, ANCHOR_START);
                        if (GameScreen.pet.sprites != null) {
                            int[] rankOffsets = {-31, -7, 17, 41};
                            drawText(GameScreen.textBuffer = GameScreen.itemLabel(8,
                                    GameScreen.monsterItems[GameScreen.pet.hitbox - 1], 0, 0), x - 80, y - 71, ANCHOR_START);
                            for (int rankIndex = 0; rankIndex < 4; rankIndex++) {
                                drawNumber(x + rankOffsets[rankIndex], (this.page == rankIndex ? 3 : 0) + (y + 38),
                                        GameScreen.pet.bonuses[rankIndex], 1);
                            }
                            // The pet animation frame is stageCounter modulo the length of its
                            // current group.
                            short action = GameScreen.pet.sprites.frameTable[GameScreen.pet.frame][0];
                            int frame = GameScreen.stageCounter % GameScreen.pet.sprites.groupCounts[action];
                            GameScreen.drawSpriteFrame(GameScreen.pet.sprites, GameScreen.pet.stateIndex, action, frame, x + 47, y);
                        }
                        break;
                    }
                case 6:
                    break;
                // The map draws the world in phase 0 and the map panel otherwise. Both return
                // before the cursor code below.
                case 12:
                    if (phase == 0) {
                        GameScreen.renderWorld();
                        return;
                    }
                    GameScreen.drawMapPanel();
                    return;
                case 14:
                    {
                        int gridLeft = layout.tileCols[2][0] + x + 2;
                        int gridTop = layout.tileCols[2][1] + y + 2;
                        for (int slotIndex = 0; slotIndex < Item2.listCount; slotIndex++) {
                            int iconX = slotIndex % 6 * 24 + gridLeft;
                            int iconY = slotIndex / 6 * 23 + gridTop;
                            GameScreen.paintImage(Item2.icons[slotIndex], iconX, iconY, ANCHOR_START);
                        }
                        drawNumber(x + 34, y + 47, PlayerStats.tempCount, 1);
                        // Entries of Item2.counts from index 24 on are read as indices into
                        // gridSlots[0] for the item under the cursor. The iconCount check keeps
                        // the cursor column inside the drawn icons.
                        int column = cursor % 24;
                        if (Item2.listCount > column) {
                            int[] iconValues = Item2.counts;
                            column += 24;
                            int itemIndex = iconValues[column];
                            if (PlayerStats.gridSlots[0][itemIndex].m_nNum > 0) {
                                GameScreen.canvas.setRgb(0, 0, 0);
                                GameScreen.drawSpriteFrame(sprite, spriteIndex, 72, 0, x + 44, y + 85);
                                drawText(labels2[47], x + 55, y + 84, ANCHOR_START);
                                GameScreen.drawSpriteFrame(sprite, spriteIndex, 14, 0, x, y);
                                drawText(labels2[48], x - 70, y + 84, ANCHOR_START);
                                renderDescription(PlayerStats.gridSlots[0][itemIndex].m_nType, PlayerStats.gridSlots[0][itemIndex].m_nIndex,
                                        x - 76, y + 63, 0, 1, true);
                            }
                        }
                        break;
                    }
                // Purchase prompt with two buttons labelled by escaped literals. With ranking, up
                // to five detail icons are drawn beside the shop message, stopping at the first
                // null icon.
                case 16:
                    {
                        x = GameScreen.centerX2;
                        int buttonY = GameScreen.centerY2;
                        ShopScreen.canvas = GameScreen.canvas;
                        if (GameScreen.hasRanking) {
                            ShopScreen.drawFrame(x, buttonY, 236);
                            ShopScreen.drawButton("\u8d2d\u4e70", x - 118, buttonY + 67);
                            buttonY += 67;
                            ShopScreen.drawButton("\u8bd5\u73a9", x + 71, buttonY);
                            int textY = GameScreen.centerY2 - 77;
                            GameScreen.wrapText(MainActivity.resources.getString(com.belromex.game.latale.R.string.QQ_CHARGE), 230, GameScreen.textColor);
                            GameScreen.paintWrappedText(MainActivity.resources.getString(com.belromex.game.latale.R.string.QQ_CHARGE),
                                    x - 105, textY, 16, ANCHOR_START, GameScreen.textColor, 0);
                            y = GameScreen.centerY2 + 10;
                            for (int rankRow = 0; rankRow < 5 && ShopScreen.detailIcons[rankRow] != null; rankRow++) {
                                GameScreen.paintImageOn(GameScreen.canvas, ShopScreen.detailIcons[rankRow], GameScreen.centerX2 - 103,
                                        rankRow * 20 + y - 3);
                            }
                            GameScreen.wrapText(ShopScreen.message, 230, GameScreen.textColor);
                            GameScreen.paintWrappedText(ShopScreen.message, GameScreen.centerX2 - 78, y, 20, 0, GameScreen.textColor, 0);
                            break;
                        }
                        ShopScreen.drawFrame(x, buttonY, 236);
                        ShopScreen.drawButton("\u5145\u503c", x - 118, buttonY + 67);
                        buttonY += 67;
                        ShopScreen.drawButton("\u8bd5\u73a9", x + 71, buttonY);
                        y = GameScreen.centerY2 - 77;
                        GameScreen.wrapText(MainActivity.resources.getString(com.belromex.game.latale.R.string.NORMAL_CHARGE), 230, GameScreen.textColor);
                        GameScreen.paintWrappedText(MainActivity.resources.getString(com.belromex.game.latale.R.string.NORMAL_CHARGE),
                                x - 105, y, 16, ANCHOR_START, GameScreen.textColor, 0);
                        break;
                    }
                // Modes 17 to 19 show gameState.message in a frame. 17 has two buttons, 18 none,
                // and 19 one.
                case 17:
                    x = GameScreen.centerX2;
                    y = GameScreen.centerY2;
                    ShopScreen.canvas = GameScreen.canvas;
                    ShopScreen.drawFrame(x, y, 236);
                    ShopScreen.drawButton("\u786e\u5b9a", x - 118, y + 67);
                    ShopScreen.drawButton("\u8bd5\u73a9", x + 71, y + 67);
                    GameScreen.wrapText(GameScreen.gameState.message, 230, GameScreen.textColor);
                    GameScreen.paintWrappedText(GameScreen.gameState.message, x - 110, y - 77, 28, ANCHOR_START, GameScreen.textColor, 0);
                    break;
                case 18:
                    x = GameScreen.centerX2;
                    y = GameScreen.centerY2;
                    ShopScreen.canvas = GameScreen.canvas;
                    ShopScreen.drawFrame(x, y, 236);
                    GameScreen.wrapText(GameScreen.gameState.message, 230, GameScreen.textColor);
                    GameScreen.paintWrappedText(GameScreen.gameState.message, x - 110, y - 77, 28, ANCHOR_START, GameScreen.textColor, 0);
                    break;
                case 19:
                    x = GameScreen.centerX2;
                    y = GameScreen.centerY2;
                    ShopScreen.canvas = GameScreen.canvas;
                    ShopScreen.drawFrame(x, y, 236);
                    ShopScreen.drawButton("\u8fd4\u56de", x + 71, y + 67);
                    GameScreen.wrapText(GameScreen.gameState.message, 230, GameScreen.textColor);
                    GameScreen.paintWrappedText(GameScreen.gameState.message, x - 110, y - 77, 28, ANCHOR_START, GameScreen.textColor, 0);
                    break;
                default:
                    break;
            }
            int highlightOffset = 0;
            int offsetX;
            int offsetY;
            // From phase 1 the cursor offset depends on the mode. Grid modes use 24x23 cells and
            // lift the second half 92 px. Modes 1 and 3 place the cursor at
            // layout.tileCols[animState[4] + cursor].
            if (phase > 0) {
                switch (this.mode) {
                    case 1:
                        {
                            int position = this.animState[4] + cursor;
                            this.animState[0] = layout.tileCols[position][0];
                            this.animState[1] = layout.tileCols[position][1];
                            offsetY = 0;
                            offsetX = 0;
                            break;
                        }
                    case 2:
                    case 14:
                        if (phase < 2) {
                            offsetX = cursor % 6 * 24;
                            offsetY = cursor / 6 * 23;
                            if (cursor > 23) {
                                highlightOffset = 57;
                                offsetY -= 92;
                            }
                            break;
                        }
                        // In quick-slot assignment the cursor sits on row cursor2 of the slot rows
                        // (layout 59 on).
                        if (phase == 4) {
                            int position = this.cursor2 + 59;
                            this.animState[0] = layout.tileCols[position][0];
                            this.animState[1] = layout.tileCols[position][1];
                            offsetY = 0;
                            offsetX = 0;
                            break;
                        }
                        offsetY = 0;
                        offsetX = 0;
                        break;
                    case 3:
                        if (phase < 2) {
                            // The skill page base is tileRows[3][6] plus pageOffsets, so page 1
                            // cell 2 uses row base+11.
                            this.animState[4] = layout.tileRows[this.mode][6] + pageOffsets[this.page];
                            int position = this.animState[4] + cursor;
                            this.animState[0] = layout.tileCols[position][0];
                            this.animState[1] = layout.tileCols[position][1];
                            offsetY = 0;
                            offsetX = 0;
                            break;
                        }
                        if (phase == 4) {
                            int position = this.cursor2 + 59;
                            this.animState[0] = layout.tileCols[position][0];
                            this.animState[1] = layout.tileCols[position][1];
                            offsetY = 0;
                            offsetX = 0;
                            break;
                        }
                        offsetY = 0;
                        offsetX = 0;
                        break;
                    case 4:
                        // Quest rows are 19 px apart, five per screen.
                        offsetY = cursor % 5 * 19 + 0;
                        offsetX = 0;
                        break;
                    case 5:
                        offsetY = 0;
                        offsetX = 0;
                        break;
                    case 6:
                        // Option rows are 21 px apart.
                        offsetY = cursor * 21 + 0;
                        offsetX = 0;
                        break;
                    default:
                        offsetY = 0;
                        offsetX = 0;
                        break;
                }
            } else {
                offsetY = 0;
                offsetX = 0;
            }
            // Highlight frame tileRows[row][5] moves 57 px down for the bag's second half, and 63
            // px for quests 5 to 9.
            if (layout.tileRows[row][5] != 0) {
                switch (this.mode) {
                    case 2:
                        if (phase < 2 && cursor > 23) {
                            highlightOffset = 57;
                        }
                        break;
                    case 4:
                        if (cursor >= 5) {
                            highlightOffset = 63;
                        }
                        break;
                    default:
                        break;
                }
                if (this.mode != 16 && this.mode != 17 && this.mode != 18 && this.mode != 19) {
                    GameScreen.drawSpriteFrame(sprite, spriteIndex, layout.tileRows[row][5], 0, x, highlightOffset + y);
                }
            }
            if (phase < 2) {
                // A frame of -1 from setFrame is drawn as frame 0.
                if (this.animState[3] < 0) {
                    this.animState[3] = 0;
                }
                if (this.mode != 16 && this.mode != 17 && this.mode != 18 && this.mode != 19) {
                    GameScreen.drawSpriteFrame(sprite, spriteIndex, this.animState[2], this.animState[3],
                            this.animState[0] + x + offsetX, this.animState[1] + y + offsetY);
                }
            }
            if (this.mode == 6) {
                GameScreen.drawSpriteFrame(sprite, spriteIndex, 37, 0, x, y);
            }
            switch (this.mode) {
                case 4:
                    {
                        int end;
                        int entry;
                        // The quest list shows entries 0 to 4 or 5 to 9, depending on which half
                        // holds the cursor, and stops at the first empty entry.
                        if (cursor < 5) {
                            end = 5;
                            entry = 0;
                        } else {
                            end = 10;
                            entry = 5;
                        }
                        int rowCount = 0;
                        for (; entry < end; entry++) {
                            // The item definition is looked up before the present check, so even
                            // an entry that is not present must hold an itemId that indexes
                            // questItems.
                            Item item = GameScreen.questItems[PlayerStats.battleGrid[this.page][entry].m_nQuestNum];
                            int highlight = entry != cursor ? 0 : phase == 0 ? 0 : 5;
                            if (!PlayerStats.battleGrid[this.page][entry].m_bQuest) {
                                break;
                            }
                            offsetY = y + rowCount * 19;
                            int itemId = PlayerStats.battleGrid[this.page][entry].m_nQuestNum;
                            // inBuffer below 4 picks the first of each frame pair. Quests with
                            // m_nRepeat 11 use the camera's item sprites instead.
                            if (GameScreen.questItems[itemId].m_nRepeat != 11) {
                                GameScreen.drawSpriteFrame(sprite, spriteIndex, GameScreen.inBuffer[itemId] < 4 ? 27 : 28, 0, x, offsetY + 1);
                            } else {
                                int frame = GameScreen.inBuffer[itemId] < 4 ? 18 : 19;
                                GameScreen.drawSpriteFrame(GameScreen.camera.itemSprite, 0, frame, 0, x, offsetY);
                            }
                            GameScreen.paintTextStyled(item.name, x - 54, offsetY - 26, ANCHOR_START, GameScreen.textColor, highlight);
                            rowCount++;
                        }
                        // With the quest map open, the tab marker and the map panel are drawn and
                        // nothing else.
                        if (slot == 13) {
                            GameScreen.drawSpriteFrame(sprite, spriteIndex, 55, 0, x + this.mode * 11 + (phase == 6 ? 1 : 0), y);
                            GameScreen.drawSpriteFrame(sprite, spriteIndex, 56, 0, x, y);
                            GameScreen.drawMapPanel();
                            return;
                        }
                        break;
                    }
                default:
                    break;
            }
            // Phase 0 draws the tab frame animState[2] + mode + 1.
            if (phase == 0) {
                GameScreen.drawSpriteFrame(sprite, spriteIndex, this.animState[2] + this.mode + 1, 0, x, y);
            } else if (phase > 1) {
                // Phases above 1 mark the active tab, 11 px per tab (row 7 uses position 2), one
                // px further in phase 6.
                GameScreen.drawSpriteFrame(sprite, spriteIndex, 55, 0, x + (row == 7 ? 2 : row) * 11 + (phase == 6 ? 1 : 0), y);
                GameScreen.drawSpriteFrame(sprite, spriteIndex, 56, 0, x, y);
                if (phase == 2) {
                    GameScreen.drawSpriteFrame(sprite, spriteIndex, 39, 0, x, y);
                    // Up to four reserve units are drawn at tileCols[52] to [55]. The material
                    // (unit 2) shows its amount until the result.
                    for (int unit = 0; unit < 4; unit++) {
                        if (PlayerStats.reserveUnits[unit].m_nNum != 0) {
                            int iconX = x + 2 + layout.tileCols[unit + 52][0];
                            int iconY = y + 2 + layout.tileCols[52][1];
                            GameScreen.paintImage(Item2.icons[unit + 40], iconX, iconY, ANCHOR_START);
                            if (unit == 2 && slot <= 4) {
                                iconX += 12;
                                iconY += 10;
                                drawNumber(iconX, iconY, PlayerStats.reserveUnits[2].m_nNum, 0);
                            }
                        }
                    }
                    // Shows endure*100/2000, the same threshold the roll uses, so endure 1000
                    // shows 50.
                    if (slot == 3 || slot == 4) {
                        int textWidth = GameScreen.measureText(
                                GameScreen.currentText2 = "" + PlayerStats.storedOptions[cursor].m_nEndure * 100 / 2000);
                        GameScreen.canvas.setRgb(140, 97, 99);
                        drawText(GameScreen.currentText2, x + 10 - textWidth, y + 9, ANCHOR_START);
                    }
                    GameScreen.canvas.setRgb(0, 0, 0);
                    // Before the animation, both buttons are shown (the left one is hidden in slot
                    // 1). After a result, only the close button is shown.
                    if (slot < 4) {
                        if (slot != 1) {
                            GameScreen.drawSpriteFrame(sprite, spriteIndex, 71, 0, x - 77, y + 52);
                            drawText(labels2[52], x - 64, y + 52, ANCHOR_START);
                        }
                        GameScreen.drawSpriteFrame(sprite, spriteIndex, 72, 0, x + 39, y + 52);
                        drawText(labels2[53], x + 50, y + 52, ANCHOR_START);
                    } else if (slot > 4) {
                        GameScreen.drawSpriteFrame(sprite, spriteIndex, 72, 0, x + 39, y + 52);
                        drawText(labels2[185], x + 50, y + 52, ANCHOR_START);
                    }
                    if (slot >= 3) {
                        if (slot > 3) {
                            if (slot == 7) {
                                GameScreen.canvas.setRgb(255, 0, 0);
                            } else {
                                GameScreen.canvas.setRgb(0, 0, 0);
                            }
                            // The result text is label 141 + slot - 4, so slot 5 uses 142. Slot 7
                            // is drawn in red.
                            int textWidth = GameScreen.measureText(labels2[slot - 4 + 141]);
                            drawText(labels2[slot - 4 + 141], x - (textWidth >> 1), y + 28, ANCHOR_START);
                        }
                        GameScreen.paintImage(Item2.icons[43], x + 2 + layout.tileCols[55][0], y + 2 + layout.tileCols[52][1], ANCHOR_START);
                        // The result icon is shaded except after success (5) and no-material (7).
                        if (slot != 5 && slot != 7) {
                            GameScreen.fillShade(x + 2 + layout.tileCols[55][0], y + 2 + layout.tileCols[56][1], 16, 16, 3);
                        }
                    }
                } else if (phase == 3) {
                    GameScreen.drawSpriteFrame(sprite, spriteIndex, 40, 0, x, y);
                    // Socketing shows its reserve units until success replaces them.
                    if (subState != 4) {
                        for (int unit = 0; unit < 3; unit++) {
                            if (PlayerStats.reserveUnits[unit].m_nNum != 0) {
                                GameScreen.paintImage(Item2.icons[unit + 40], x + 2 + layout.tileCols[unit + 56][0],
                                        y + 2 + layout.tileCols[56][1], ANCHOR_START);
                            }
                        }
                    }
                    GameScreen.canvas.setRgb(0, 0, 0);
                    if (subState < 3) {
                        if (subState != 1) {
                            GameScreen.drawSpriteFrame(sprite, spriteIndex, 71, 0, x - 77, y + 52);
                            drawText(labels2[54], x - 64, y + 52, ANCHOR_START);
                        }
                        GameScreen.drawSpriteFrame(sprite, spriteIndex, 72, 0, x + 39, y + 52);
                        drawText(labels2[53], x + 50, y + 52, ANCHOR_START);
                    } else if (subState > 3) {
                        GameScreen.drawSpriteFrame(sprite, spriteIndex, 72, 0, x + 39, y + 52);
                        drawText(labels2[185], x + 50, y + 52, ANCHOR_START);
                    }
                    if (subState == 2 || subState == 3) {
                        int textWidth = GameScreen.measureText(
                                GameScreen.currentText2 = "" + PlayerStats.storedOptions[cursor].m_nEndure * 100 / 2000);
                        GameScreen.canvas.setRgb(140, 97, 99);
                        drawText(GameScreen.currentText2, x + 10 - textWidth, y + 9, ANCHOR_START);
                    }
                    // The result text is label 137 + subState - 3. Icon 42 is shaded unless
                    // subState is 4 (success).
                    if (subState >= 2) {
                        if (subState >= 3) {
                            GameScreen.canvas.setRgb(255, 255, 255);
                            int textWidth = GameScreen.measureText(labels2[subState - 3 + 137]);
                            drawText(labels2[subState - 3 + 137], x - (textWidth >> 1), y + 28, ANCHOR_START);
                        }
                        GameScreen.paintImage(Item2.icons[42], x + 2 + layout.tileCols[58][0], y + 2 + layout.tileCols[56][1], ANCHOR_START);
                        if (subState != 4) {
                            GameScreen.fillShade(x + 2 + layout.tileCols[58][0], y + 2 + layout.tileCols[56][1], 16, 16, 3);
                        }
                    }
                } else if (phase == 4) {
                    GameScreen.drawSpriteFrame(sprite, spriteIndex, 42, 0, x, y);
                    // Filled quick slots of row cursor2 are drawn at tileCols[62] to [66].
                    int firstExtra = this.cursor2 * 5;
                    for (int extra = 0; extra < 5; extra++) {
                        if (PlayerStats.extraSlots[firstExtra + extra].m_nIndex != 0) {
                            GameScreen.paintRegion(Item2.icons[24], x + 2 + layout.tileCols[extra + 62][0],
                                    y + 2 + layout.tileCols[62][1], 20, 20, 20, ANCHOR_START);
                            GameScreen.paintImage(Item2.icons[firstExtra + 25 + extra], x + 4 + layout.tileCols[extra + 62][0],
                                    y + 4 + layout.tileCols[62][1], ANCHOR_START);
                        }
                    }
                    GameScreen.paintRegion(Item2.icons[24], x + 2 + layout.tileCols[subState + 62][0],
                            y + 2 + layout.tileCols[62][1], 20, 20, 20, ANCHOR_START);
                    // The held icon 40 is drawn over slot subState between sendCode(3) and
                    // sendCode(8).
                    GameScreen.sendCode(3);
                    GameScreen.paintRegion(Item2.icons[40], x + 4 + layout.tileCols[subState + 62][0],
                            y + 4 + layout.tileCols[62][1], 16, 16, 0, ANCHOR_START | 0);
                    GameScreen.sendCode(8);
                    GameScreen.drawSpriteFrame(sprite, spriteIndex, 1, this.animState[3], x + layout.tileCols[subState + 62][0],
                            y + layout.tileCols[62][1]);
                    GameScreen.paintTextStyled(labels2[55], x - 66, y + 62, ANCHOR_START, GameScreen.textColor, 1);
                    // The row name is label 66 + cursor2.
                    drawText(labels2[this.cursor2 + 66], x - 70, y + 40, ANCHOR_START);
                } else if (phase == 5) {
                    GameScreen.drawSpriteFrame(sprite, spriteIndex, 4, 0, x, y);
                    GameScreen.drawSpriteFrame(sprite, spriteIndex, 5, 0, x, y);
                    drawItemPreview(x, y);
                } else if (phase == 6) {
                    // Phase 6 draws frame 38 and then the panel for slot.
                    GameScreen.drawSpriteFrame(sprite, spriteIndex, 38, 0, x, y);
                    drawPanel(slot);
                } else if (phase >= 211) {
                    drawMenuPanel();
                }
                // Phases below 5 draw the cursor again on top of the overlay.
                if (phase < 5) {
                    GameScreen.drawSpriteFrame(sprite, spriteIndex, this.animState[2], this.animState[3],
                            x + this.animState[0] + offsetX, this.animState[1] + y + offsetY);
                }
            }
        }
    }}
