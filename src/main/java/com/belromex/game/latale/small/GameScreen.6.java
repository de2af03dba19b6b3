package com.belromex.game.latale.small;

/**
 * Game screen: message and banner drawing, the battle HUD, dialog buttons and game state switching.
 */
public final class GameScreen {

    public static int cameraX;
    public static Sprite[] sprites;
    public static int frameIndex;
    public static int bossHeight;
    public static int cursorY;
    static short[] flags;
    public static int screenWidth;
    static short[][] tileFlags;
    static short[] shortData;
    static short shortValue;
    static Asset[] assets;
    static int[] intData;
    static String currentItemName;
    static int confirmCount;
    static int eventSlot;
    public static int screenHeight2;
    static int battleRound;
    static boolean paused;
    public static int centerX2;
    static MenuScreen gameState;
    static byte[] cellFlags;
    static byte[][] eventCells;
    static int contactFlag;
    static int eventTimer;
    static int eventCursor;
    static int dragX;
    static int cellsPerRow;
    static int eventCount;
    static String currentText2;
    static PlayerStats inventory;
    public static Player player;
    public static int centerY2;
    static int hudOffset;
    static int activeBuffs;
    static int[][] buffTimers2;
    static String[] messages;
    static String currentMessage;
    static int hintActive;
    static int hintTimer;
    static int hintDuration;
    static int menuCount;
    static int[] counters;
    static int messageMode;
    static int hintPhase;
    static short[] frameTimers;
    static boolean dialogActive;
    public static int menuX;
    public static boolean inputLocked;
    static Item[] craftSlots;
    static Item[] itemDefs2;
    static EnemyDef cursorImage;
    public static int SCREEN_WIDTH;
    public static int bottomY;
    public static Graphics3 canvas;
    public static int frameCount;
    public static int gameState2;
    public static int intValue;
    public static boolean flag;
    public static int hpBarWidth;
    public static int lastUpdateMs;
    public static int mapGrid;
    public static String[] itemNames;
    public static boolean audioEnabled = true;
    static short[] shortBuffer = new short[3];
    static int[] cursorPos = new int[2];
    public static int textColor = 0;
    public static int fontCount = 2;
    public static BitmapFont[] fonts = new BitmapFont[2];
    static boolean cancelPending = false;
    static boolean confirmPending = false;

    private static void updateMessages() {
        int o = hudOffset;
        int[] ms = new int[]{12, 8, 8};
        // Message scrolling
        if (hintActive != 0) {
            int mx = (messageMode >= 0) ? hintPhase : 0;
            if (!paused) hintDuration++;
            // Each queued message lasts 45 ticks. hintDuration does not advance while paused, so
            // the message holds still.
            if (hintDuration <= 45) {
                int off = 0, so = 18;
                // Only the last queued message scrolls out. From tick 31 to 45 the band height
                // shrinks as 18 minus (ticks past 31), so at tick 45 it is 18-14=4 pixels.
                if (hintDuration >= 31 && hintTimer == hintActive - 1) {
                    off = hintDuration - 31;
                    so = 18 - off;
                }
                int ch = measureTextWidth(currentMessage = messages[hintTimer], textColor);
                int y = o - off;
                GameDataFiles.drawSpriteScaled(canvas, 0, 0, SCREEN_WIDTH, so, 0, 0, 0, 5);
                // The current message scrolls up while the next one comes in
                if (hintTimer != hintActive - 1 && hintDuration >= 31) {
                    y = hintDuration - 31 + y;
                }
                if (currentMessage != null) {
                    drawColoredText(canvas, currentMessage, currentMessage.length(), SCREEN_WIDTH - 42 - ch, y + 6, 0, textColor, 1);
                }
                if (messageMode == -100) {
                    String extra = messages[9];
                    if (extra != null) {
                        drawColoredText(canvas, extra, extra.length(), 50, y + 1, 0, textColor, 1);
                    }
                    o = hudOffset;
                }
                if (hintTimer != hintActive - 1 && hintDuration >= 31) {
                    // This runs only when hintTimer is not the last index, so hintTimer+1 stays
                    // below hintActive.
                    ch = measureTextWidth(currentMessage = messages[hintTimer + 1], textColor) - 5;
                    if (currentMessage != null) {
                        drawColoredText(canvas, currentMessage, currentMessage.length(), SCREEN_WIDTH - 42 - ch, y + 14 + 1, 0, textColor, 1);
                    }
                }
            }
            // Message animation complete, advance to next
            if (hintDuration == 45) {
                hintDuration = 0;
                // After the last message both the index and the count drop to 0, which switches
                // this whole block off until new messages are queued.
                if (++hintTimer >= hintActive) {
                    hintTimer = hintActive = 0;
                }
                messageMode = 0;
                // Slot 9 carries the extra line drawn only in mode -100, so it is cleared together
                // with the mode.
                messages[9] = null;
            }
        }
        // === Banner text ===
        if (gameState.bannerText != null && cellFlags == null && (contactFlag < 100 || contactFlag > 109)) {
            // The banner moves left 2 pixels per cameraX. s is the text's right end minus 5, so it
            // turns negative once the text has fully left the screen.
            int X = SCREEN_WIDTH - 30 - (cameraX << 1);
            int s = measureTextWidth(gameState.bannerText, textColor)
                    + X - 5;
            if (s >= 0) {
                GameDataFiles.drawSpriteScaled(canvas, 0, 22, SCREEN_WIDTH, 17, 0, 0, 0, 3);
                String banner = gameState.bannerText;
                if (banner != null) {
                    drawColoredText(canvas, banner, banner.length(), X, 26, 0, textColor, 1);
                }
            } else {
                // After the text is gone the band shrinks by half the overshoot, e.g. s=-10 gives
                // 17-5=12. At s=-36 fh goes below 0 and the banner text is dropped.
                int fh = 17 - (GameDataFiles.abs(s) >> 1);
                if (fh < 0) {
                    fh = 0;
                    gameState.bannerText = null;
                }
                GameDataFiles.drawSpriteScaled(canvas, 0, 22, SCREEN_WIDTH, fh, 0, 0, 0, 3);
            }
            o = hudOffset;
        }
        // === Message log, drawn with an outline ===
        int m = menuCount;
        int mi = 1, t = 0;
        // Log entries live in slots 1..menuCount, and all of them are drawn this frame even if
        // some expire. Slot 1 sits lowest, e.g. with 3 entries slots 1, 2, 3 are drawn at y 68,
        // 54, 40.
        while (m > 0) {
            // Each entry counts down once per frame. t records the slot after the expiring one,
            // and only while entries remain.
            if (--counters[mi] == 0 && --menuCount > 0) {
                t = mi + 1;
            }
            int y = 40 + ((m - 1) * 14);
            String line = messages[mi];
            if (line != null) {
                // Four copies offset one pixel left, right, up and down, then the centre copy with
                // colour index 6, produce the outline.
                drawColoredText(canvas, line, line.length(), 4, y, 0, textColor, 0);
                drawColoredText(canvas, line, line.length(), 6, y, 0, textColor, 0);
                drawColoredText(canvas, line, line.length(), 5, y - 1, 0, textColor, 0);
                drawColoredText(canvas, line, line.length(), 5, y + 1, 0, textColor, 0);
                drawColoredText(canvas, line, line.length(), 5, y, 0, textColor, 6);
            }
            mi++;
            m--;
        }
        // Advance message queue to fill the freed slot
        if (t != 0) {
            int i = 0;
            // Copies the remaining menuCount entries, starting at slot t, down to slot 1. When
            // every entry has expired menuCount is 0 and nothing moves.
            while (i < menuCount) {
                messages[i + 1] = messages[t + i];
                counters[i + 1] = counters[t + i];
                frameTimers[i + 1] = frameTimers[t + i];
                i++;
            }
        }
        // Cooldowns and buffs freeze while paused or while an event is running.
        if (!paused && contactFlag == 0) {
            int i, j;
            // === Slot cooldowns ===
            for (i = 0; i < 3; i++)
                for (j = 0; j < ms[i]; j++)
                    if (PlayerStats.slotCounts[i][j] != 0)
                        PlayerStats.slotCounts[i][j]--;
            if (PlayerStats.nextId > 0) {
                PlayerStats.nextId--;
            }
            // Buff timers: on expiry clamp the stats back to their limits
            i = 0;
            while (i < 6) {
                if (buffTimers2[i][1] > 0) {
                    if (--buffTimers2[i][1] == 0) {
                        // When a buff runs out, the current attack and defense values are clamped
                        // to what calcAttack() and calcDefense() return now. This keeps the HUD
                        // bars at or below full width.
                        buffTimers2[i][0] = 0;
                        if (inventory.statSlots[0].value > inventory.calcAttack()) {
                            inventory.statSlots[0].value = inventory.calcAttack();
                        }
                        if (inventory.statSlots[1].value > inventory.calcDefense()) {
                            inventory.statSlots[1].value = inventory.calcDefense();
                        }
                        activeBuffs--;
                    }
                }
                i++;
            }
        }
        // === Current item name display ===
        if (confirmCount > 0) {
            if (--confirmCount == 0) {
                // eventSlot is one-based, and 0 means no pending item. A pending item with status
                // 0 outside 90..100 replaces the text and keeps the box up for another 50 frames.
                if (eventSlot > 0) {
                    int etmp = eventSlot - 1;
                    if (itemDefs2[etmp].status == 0 && (etmp < 90 || etmp > 100)) {
                        currentItemName = gameState.labels2[301]
                                + itemDefs2[etmp].name + gameState.labels2[131];
                        confirmCount = 50;
                        eventSlot = 0;
                    }
                }
            }
            drawTextBox(gameState.background, gameState.spriteIndex,
                    86, 0, bottomY, 35);
            drawTextRect(currentItemName, bottomY, 44, 1,
                    textColor, 1);
            // While an event runs the decrement is undone, so the name box stays up without
            // counting down.
            if (contactFlag != 0) confirmCount++;
        }
    }

    /** Updates the HUD sprite frames and bar widths. */
    private static void updateHud() {
        int i;
        // Direction pad frame from the pressed keys
        if (GameController.isActionPressed(65540)) {
            i = 3;
        } else if (GameController.isActionPressed(131328)) {
            i = 7;
        } else if (GameController.isActionPressed(262160)) {
            i = 5;
        } else if (GameController.isActionPressed(524352)) {
            i = 1;
        } else if (GameController.isActionPressed(2)) {
            i = 4;
        } else if (GameController.isActionPressed(8)) {
            i = 2;
        } else {
            i = 0;
        }
        sprites[29].setFrame(i);
        if (cancelPending && (GameController.isKeyDown(1048608)
                || sprites[9].getFrame() != 18 && sprites[9].getFrame() != 19)) {
            i = 7;
        } else if (cancelPending) {
            i = 7;
        } else if (confirmPending && (GameController.isKeyDown(1048608)
                || sprites[9].getFrame() != 20 && sprites[9].getFrame() != 21)) {
            // The confirm frame shows for one update because the flag is cleared here. This method
            // never clears cancelPending, so frame 7 persists.
            i = 6;
            confirmPending = false;
        } else if (confirmPending) {
            i = 6;
            confirmPending = false;
        } else {
            GameController.isKeyDown(1048608);
            i = 5;
        }
        sprites[9].setFrame(i);
        // The bars are scaled to pixel widths, 0..65 for the first two and 0..51 for mapGrid. For
        // example, 40 of 80 gives 32. A zero divisor throws ArithmeticException.
        hpBarWidth = inventory.statSlots[0].value * 65
                / inventory.calcAttack();
        lastUpdateMs = inventory.statSlots[1].value * 65
                / inventory.calcDefense();
        mapGrid = inventory.timers[1] * 51
                / inventory.timers[2];
        // Sprite 27 plays once. When it finishes, stats are reported and input is released.
        if (inputLocked) {
            sprites[27].advance();
            if (sprites[27].finished) {
                MainActivity.reportStats();
                inputLocked = false;
            }
        }
    }

    private static void drawBattleHud() {
        int i, slotx = screenWidth - 47;
        if (audioEnabled) {
            for (i = 0; i < 5; i++)
                sprites[i + 4].draw(canvas, menuX, (i * 48) + 42);
        }
        // === Quick slots of the current chapter ===
        int ch = player.chapter - 1;
        int ci5 = ch * 5;
        int ei = ci5 + 25;
        for (i = 0; i < 5; i++) {
            int sly = (4 - i) * 48;
            if (player.chapter != 0) {
                if (PlayerStats.extraSlots[ci5 + i].type == 0) {
                    // The continue also skips the state-1 overlay for that slot.
                    continue;
                }
                EnemyDef no = Item.icons[ei + i];
                canvas.drawImage(no, slotx, sly + 42, 3);
                // Types 4 and 5 show the stack count of the item they point at in gridSlots[1].
                if (PlayerStats.extraSlots[ci5 + i].type == 5
                        || PlayerStats.extraSlots[ci5 + i].type == 4) {
                    Item ii = PlayerStats.gridSlots[1][PlayerStats.extraSlots[ci5 + i].itemIndex];
                    gameState.drawNumber(slotx + 6, sly + 42 + 6, ii.count, 0);
                }
                if (PlayerStats.extraSlots[ci5 + i].type == 6) {
                    MenuScreen.drawCooldownArc(slotx, sly + 42, ch + 1, i, true);
                } else {
                    MenuScreen.drawCooldownArc(slotx, sly + 42, ch + 1, i, false);
                }
            }
            if (player.state == 1) {
                GameDataFiles.drawSpriteScaled(canvas, slotx + sly, 60, 18, 18, 0, 0, 0, 3);
            }
        }
        sprites[29].draw(canvas, 5, 215);
        sprites[9].draw(canvas, screenWidth - 92, screenHeight2 - 56);
        sprites[10].draw(canvas, centerX2, screenHeight2 - 24);
        canvas.drawImage(cursorImage, centerX2 + 4, screenHeight2 - 24 - 2, 3);
        sprites[11].draw(canvas, centerX2, screenHeight2 - 24);
        // === Bars clipped to the current values ===
        canvas.clipRect(centerX2 - 97 - hpBarWidth, 0,
                screenWidth, screenHeight2);
        sprites[13].draw(canvas, centerX2 - 97, centerY2 + 131);
        canvas.clipRect(0, 0, centerX2 + 31 + lastUpdateMs, screenHeight2);
        sprites[14].draw(canvas, centerX2 + 31, centerY2 + 131);
        canvas.clipRect(0, 0, centerX2 + 18 + mapGrid, centerY2 + 150);
        sprites[23].draw(canvas, centerX2 + 18, centerY2 + 150);
        // Restores the full-screen clip so later drawing is not cut to the last bar.
        canvas.clipRect(0, 0, screenWidth, screenHeight2);
        // === Level digits ===
        i = inventory.level;
        // Digit frames start at 11, e.g. level 57 uses frame 18 for the ones digit and frame 16
        // for the tens, drawn 2 pixels right and left of centre.
        if (i < 10) {
            sprites[24].setFrame(i + 11);
            sprites[24].draw(canvas, centerX2 - 27, centerY2 + 148);
        } else if (i < 100) {
            int l = (i % 10), m = i / 10;
            sprites[24].setFrame(l + 11);
            sprites[24].draw(canvas, centerX2 - 27 + 2, centerY2 + 148);
            sprites[25].setFrame(m + 11);
            sprites[25].draw(canvas, centerX2 - 27 - 2, centerY2 + 148);
        } else {
            // For three digits, 123 splits into t=1, l=2 and m=3. Ones, tens and hundreds go 4
            // pixels apart, from right to left.
            int t = i / 100;
            i -= t * 100;
            int l = i / 10, m = i % 10;
            sprites[24].setFrame(m + 11);
            sprites[24].draw(canvas, centerX2 - 27 + 4, centerY2 + 148);
            sprites[25].setFrame(l + 11);
            sprites[25].draw(canvas, centerX2 - 27, centerY2 + 148);
            sprites[26].setFrame(t + 11);
            sprites[26].draw(canvas, centerX2 - 27 - 4, centerY2 + 148);
        }
        if (inputLocked) {
            sprites[27].draw(canvas, centerX2, screenHeight2 - 24);
        }
        sprites[15].draw(canvas, centerX2 - 221, centerY2 - 123);
    }

    /**
     * This matches drawBattleHud except for the clips on the first and third bars.
     */
    private static void drawBattleHudMirrored() {
        int i, slotx = screenWidth - 47;
        if (audioEnabled) {
            for (i = 0; i < 5; i++)
                sprites[i + 4].draw(canvas, menuX, (i * 48) + 42);
        }
        // === Quick slots of the current chapter ===
        int ch = player.chapter - 1;
        int ci5 = ch * 5;
        int ei = ci5 + 25;
        for (i = 0; i < 5; i++) {
            int sly = (4 - i) * 48;
            if (player.chapter != 0) {
                if (PlayerStats.extraSlots[ci5 + i].type == 0) {
                    continue;
                }
                EnemyDef no = Item.icons[ei + i];
                canvas.drawImage(no, slotx, sly + 42, 3);
                if (PlayerStats.extraSlots[ci5 + i].type == 5
                        || PlayerStats.extraSlots[ci5 + i].type == 4) {
                    Item ii = PlayerStats.gridSlots[1][PlayerStats.extraSlots[ci5 + i].itemIndex];
                    gameState.drawNumber(slotx + 6, sly + 42 + 6, ii.count, 0);
                }
                if (PlayerStats.extraSlots[ci5 + i].type == 6) {
                    MenuScreen.drawCooldownArc(slotx, sly + 42, ch + 1, i, true);
                } else {
                    MenuScreen.drawCooldownArc(slotx, sly + 42, ch + 1, i, false);
                }
            }
            if (player.state == 1) {
                GameDataFiles.drawSpriteScaled(canvas, slotx + sly, 60, 18, 18, 0, 0, 0, 3);
            }
        }
        sprites[29].draw(canvas, 5, 215);
        sprites[9].draw(canvas, screenWidth - 92, screenHeight2 - 56);
        sprites[10].draw(canvas, centerX2, screenHeight2 - 24);
        canvas.drawImage(cursorImage, centerX2 + 4, screenHeight2 - 24 - 2, 3);
        sprites[11].draw(canvas, centerX2, screenHeight2 - 24);
        // === Bars clipped to the current values ===
        canvas.clipRect(centerX2 - 97 + 65
                - hpBarWidth, 0, screenWidth, screenHeight2);
        sprites[13].draw(canvas, centerX2 - 97, centerY2 + 131);
        canvas.clipRect(0, 0, centerX2 + 31 + lastUpdateMs, screenHeight2);
        sprites[14].draw(canvas, centerX2 + 31, centerY2 + 131);
        // Unlike drawBattleHud, this clip spans the full screen height.
        canvas.clipRect(0, 0, centerX2 + 18 + mapGrid, screenHeight2);
        sprites[23].draw(canvas, centerX2 + 18, centerY2 + 150);
        canvas.clipRect(0, 0, screenWidth, screenHeight2);
        // === Level digits ===
        i = inventory.level;
        if (i < 10) {
            sprites[24].setFrame(i + 11);
            sprites[24].draw(canvas, centerX2 - 27, centerY2 + 148);
        } else if (i < 100) {
            int l = (i % 10), m = i / 10;
            sprites[24].setFrame(l + 11);
            sprites[24].draw(canvas, centerX2 - 27 + 2, centerY2 + 148);
            sprites[25].setFrame(m + 11);
            sprites[25].draw(canvas, centerX2 - 27 - 2, centerY2 + 148);
        } else {
            int t = i / 100;
            i -= t * 100;
            int l = i / 10, m = i % 10;
            sprites[24].setFrame(m + 11);
            sprites[24].draw(canvas, centerX2 - 27 + 4, centerY2 + 148);
            sprites[25].setFrame(l + 11);
            sprites[25].draw(canvas, centerX2 - 27, centerY2 + 148);
            sprites[26].setFrame(t + 11);
            sprites[26].draw(canvas, centerX2 - 27 - 4, centerY2 + 148);
        }
        if (inputLocked) {
            sprites[27].draw(canvas, centerX2, screenHeight2 - 24);
        }
        sprites[15].draw(canvas, centerX2 - 221, centerY2 - 123);
    }

    private static void drawDialogButtons() {
        // Every mode draws the same back and confirm buttons. Modes 20 and 22 add the gauge and
        // frame, and the highlight and cursor appear only when the selected cell holds at least
        // one item.
        switch (gameState.mode) {
            case 20:
                drawHud2(centerX2 - 185, centerY2 + 52);
                drawSelectionMarker(centerX2 + 208, centerY2 - 40);
                drawColoredText(canvas, "返回", "返回".length(), centerX2 + 208 - 12,
                        (centerY2 - 40) - 6, 0, textColor, 1);
                drawSelectionMarker(centerX2 + 208, centerY2 + 25);
                drawColoredText(canvas, "确定", "确定".length(), centerX2 + 208 - 12,
                        (centerY2 + 25) - 6, 0, textColor, 1);
                drawGauge(centerX2 - 32 - 124, (centerY2 - 93) - 16);
                drawFrame(centerX2 + 124, (centerY2 - 93) - 16);
                if (PlayerStats.gridSlots[gameState.page][gameState.cursor].count > 0) {
                    drawHighlight(centerX2 + 150, (centerY2 + 106) + 20);
                    drawCursor(centerX2 + 150, (centerY2 + 54) + 10);
                }
                break;
            case 21:
                drawHud2(centerX2 - 185, centerY2 + 52);
                drawSelectionMarker(centerX2 + 208, centerY2 - 40);
                drawColoredText(canvas, "返回", "返回".length(), centerX2 + 208 - 12,
                        (centerY2 - 40) - 6, 0, textColor, 1);
                drawSelectionMarker(centerX2 + 208, centerY2 + 25);
                drawColoredText(canvas, "确定", "确定".length(), centerX2 + 208 - 12,
                        (centerY2 + 25) - 6, 0, textColor, 1);
                // The slotCount check must come first so that slots[cursor] is never read out of
                // range.
                if (gameState.cursor < craftSlots[battleRound].slotCount
                        && craftSlots[battleRound].slots[gameState.cursor].count > 0) {
                    drawHighlight(centerX2 + 150, (centerY2 + 106) + 20);
                    drawCursor(centerX2 + 150, (centerY2 + 54) + 10);
                }
                break;
            case 22:
                drawHud2(centerX2 - 185, centerY2 + 52);
                drawSelectionMarker(centerX2 + 208, centerY2 - 40);
                drawColoredText(canvas, "返回", "返回".length(), centerX2 + 208 - 12,
                        (centerY2 - 40) - 6, 0, textColor, 1);
                drawSelectionMarker(centerX2 + 208, centerY2 + 25);
                drawColoredText(canvas, "确定", "确定".length(), centerX2 + 208 - 12,
                        (centerY2 + 25) - 6, 0, textColor, 1);
                drawGauge(centerX2 - 32 - 124, (centerY2 - 93) - 16);
                drawFrame(centerX2 + 124, (centerY2 - 93) - 16);
                if (PlayerStats.gridSlots[gameState.page][gameState.cursor].count > 0) {
                    drawHighlight(centerX2 + 150, (centerY2 + 106) + 20);
                    drawCursor(centerX2 + 150, (centerY2 + 54) + 10);
                }
                break;
            case 23:
                drawHud2(centerX2 - 185, centerY2 + 52);
                drawSelectionMarker(centerX2 + 208, centerY2 - 40);
                drawColoredText(canvas, "返回", "返回".length(), centerX2 + 208 - 12,
                        (centerY2 - 40) - 6, 0, textColor, 1);
                drawSelectionMarker(centerX2 + 208, centerY2 + 25);
                drawColoredText(canvas, "确定", "确定".length(), centerX2 + 208 - 12,
                        (centerY2 + 25) - 6, 0, textColor, 1);
                if (PlayerStats.pieceGrid[gameState.page][gameState.cursor].count > 0) {
                    drawHighlight(centerX2 + 150, (centerY2 + 106) + 20);
                    drawCursor(centerX2 + 150, (centerY2 + 54) + 10);
                }
                break;
            default:
                drawHud2(centerX2 - 185, centerY2 + 52);
                drawSelectionMarker(centerX2 + 208, centerY2 - 40);
                drawColoredText(canvas, "返回", "返回".length(), centerX2 + 208 - 12,
                        (centerY2 - 40) - 6, 0, textColor, 1);
                drawSelectionMarker(centerX2 + 208, centerY2 + 25);
                drawColoredText(canvas, "确定", "确定".length(), centerX2 + 208 - 12,
                        (centerY2 + 25) - 6, 0, textColor, 1);
                break;
        }
    }

    static int alignTile(int i, boolean b) {
        // Snaps to 16-pixel tile edges; the 0xfff0 mask also drops bits above 16. For i=37, true
        // gives 32-2=30 (start of this tile minus 2) and false gives 48+2=50 (start of the next
        // tile plus 2).
        return (b ? (i & 0xfff0) - 2 : (i + 16 & 0xfff0) + 2);
    }

    public static void enterScreen() {
        switchState(5);
        frameIndex = 0;
        // This is (screenWidth-400)/2, since the subtraction binds before the shift. For example,
        // 480 gives 40.
        bossHeight = screenWidth - 400 >> 1;
        cursorY = screenHeight2 - 80;
        Background.init();
    }

    static void switchState(int s) {
        String msg = "INFO: ***switchState***. new s_gameState: \"" + s
                + "\" old s_gameState: \"" + gameState2 + "\"";
        Log2.release();
        // The previous state is kept in frameCount before the new one is stored.
        frameCount = gameState2;
        gameState2 = s;
        CanvasView.viewWidth = 0;
        // Only states 6 and 7 also switch the controller screen.
        if (s == 6) {
            GameController.switchScreen(1);
        } else if (s == 7) {
            GameController.switchScreen(3);
        }
    }

    static void startEvent(int eventId, int drag) {
        int i = 0;
        contactFlag = eventId;
        eventCursor = -1;
        eventTimer = 0;
        dragX = drag;
        // Ids up to 101 only set the timer. Ids 102..105 clear row 0 and mark its first cell with
        // 3, and ids 106..109 clear all eventCount rows.
        if (eventId <= 101) {
            eventTimer = 16;
        } else if (eventId <= 105) {
            GameDataFiles.clearBytes(eventCells[0], cellsPerRow * 1);
            eventCells[0][0] = 3;
        } else if (eventId <= 109) {
            for (; i < eventCount; i++)
                GameDataFiles.clearBytes(eventCells[i], cellsPerRow * 1);
        }
        // Any id of 200 or more except 201 marks the action as done.
        if (eventId >= 200 && eventId != 201) gameState.actionDone = true;
        // 208 is tested before the 205..210 range, so it goes to screen 46, not 2.
        if (eventId == 203) GameController.switchScreen(5);
        else if (eventId == 208) GameController.switchScreen(46);
        else if (eventId == 200 || (eventId >= 205 && eventId <= 210)) {
            GameController.switchScreen(2);
        }
    }

    static void setTileFlag(int x, int y, int i) {
        // Converts pixel coordinates to 16-pixel tiles, e.g. x=35, y=70 selects tileFlags[4][2].
        // Only the 0xc0 bits survive; every other bit is cleared before i is ORed in. An i that
        // sets 0x40 or 0x80 adds to the kept bits rather than replacing them.
        tileFlags[y >> 4][x >> 4] &= 0xc0;
        tileFlags[y >> 4][x >> 4] |= i;
    }

    public static void drawColoredText(Graphics3 g, String s, int length, int x, int y, int color, int font, int align) {
        // The font index is clamped to 0..fontCount-1 before the colour index is set, e.g. font 5
        // with 2 fonts uses font 1.
        int fi = (font < 0) ? 0 : ((font < fontCount) ? font : (fontCount - 1));
        fonts[fi].setColorIndex(align);
        drawTextLine(g, s, 0, length, x, y, color, font);
    }

    static final void drawImage2(EnemyDef img, int x, int y, int anchor) {
        canvas.drawImageDirect(img, x, y, anchor);
    }

    static final void drawCenteredText(String s, int cy) {
        wrapText(s, cy, textColor);
    }

    static void drawLabel(String t1, int cx, int bottomY) {
        int labelY = bottomY - 16;
        // These are identity comparisons, so the branches match only when the caller passes the
        // very String object held in labels2, not merely equal text.
        if (t1 != gameState.labels2[128]) {
            drawTextBox(gameState.background, gameState.spriteIndex,
                    58, cx, labelY);
            canvas.setRgb(0, 0, 0);
        } else {
            GameDataFiles.drawSpriteScaled(canvas, cx - 80, labelY - 34,
                    160, 35,
                    0, 0, 0, 2);
            canvas.setRgb(255, 255, 255);
            canvas.drawRect(cx - 78, labelY - 32, 156, 1);
            canvas.drawRect(cx - 78, labelY - 2, 156, 1);
            canvas.drawRect(cx - 78, labelY - 32, 1, 31);
            canvas.drawRect(cx + 77, labelY - 32, 1, 31);
        }
        if (t1 == gameState.labels2[233]) {
            // For this label, the item at cursorPos in battleGrid is named first, and the label
            // goes 13 pixels below it.
            int it = PlayerStats.battleGrid[cursorPos[0]][cursorPos[1]].itemId;
            int y = labelY - 28;
            String name = itemDefs2[it].name;
            if (name != null) {
                drawColoredText(canvas, name, name.length(), cx, y, 1, textColor, 2);
            }
            y += 13;
            if (t1 != null) {
                drawColoredText(canvas, t1, t1.length(), cx, y, 1, textColor, 2);
            }
        } else {
            int y = labelY - 28;
            currentText2 = t1;
            wrapText(t1, 162, textColor);
            // When flags[0] is 1 the text moves down 8 pixels.
            if (flags[0] == 1) y += 8;
            if (dialogActive) {
                String dt = itemNames[2503];
                wrapText(dt, 162, textColor);
                int dy = flags[0] == 1 ? y + 8 : y;
                drawWrappedText(canvas, dt, cx, dy, 16, 1, textColor, 0);
            } else {
                drawWrappedText(canvas, currentText2, cx, y, 16, 1, textColor, 0);
            }
        }
    }

}
