package com.belromex.game.latale.small;

public final class MenuScreen {

    public static BitmapImage2 headerFont;
    public static BitmapImage2 footerFont;
    public static BitmapImage2 liveButton;
    private static int ANCHOR_START = 0;
    private static int ANCHOR_CENTER = 1;
    boolean actionDone;
    int hoverIndex;
    int keyMask;
    int keyStep;
    boolean cancelled;
    int mode;
    int phase;
    int cursor;
    int slot;
    int cursor2;
    int subState;
    int index;
    int page;
    int[] animState;
    int[] bodyParts;
    boolean active = false;
    public String version = "SKT_1.0.012(0520_000)";
    int[][] frames;
    boolean titleHidden;
    SpriteSet bodySprite;
    BitmapImage2[] images;
    String[] labels2;
    SpriteSet digitSprite;
    int spriteIndex;
    CellLayout layout;
    int originX;
    int originY;
    int maxIndex;
    int[] blockImages;

    /**
     * Draws a cooldown sweep over a hotkey cell, and only when that cell's source has time left.
     * The sweep runs from 0 to 360, where 360 is a full circle. palIndex must be 1 to 3 to stay
     * inside indexBase. The cell index is (palIndex - 1) * 5 + codeIndex, so palIndex 2 and
     * codeIndex 3 give 8.
     */
    static void drawCooldownArc(int centerX, int centerY, int palIndex, int codeIndex, boolean extended) {
        int radius = 360;
        int[] indexBase = {0, 0, 12, 20};
        boolean active = false;
        int effectiveIndex = (palIndex - 1) * 5 + codeIndex;
        if (extended) {
            if (ItemSlots.slotCounts[ItemSlots.extraSlots[effectiveIndex].row - 1][ItemSlots.extraSlots[effectiveIndex].col] != 0) {
                Item2 item = ItemSlots.stageSlots[palIndex - 1 + 1][ItemSlots.extraSlots[effectiveIndex].col];
                // The table row is item.level - 2, so the item must be at level 2 or higher. The
                // value read here must be nonzero because it divides the count below.
                int code = GameCanvas.skillAItems[indexBase[palIndex] + ItemSlots.extraSlots[effectiveIndex].col].table[item.level - 2][3];
                // Remaining count scaled to degrees: a count of 30 against a code of 60 gives 180.
                radius = ItemSlots.slotCounts[ItemSlots.extraSlots[effectiveIndex].row - 1][ItemSlots.extraSlots[effectiveIndex].col] * 360 / code;
                active = true;
            }
        } else if (ItemSlots.gridSlots[ItemSlots.extraSlots[effectiveIndex].row][ItemSlots.extraSlots[effectiveIndex].col].type == 4) {
            int id = ItemSlots.gridSlots[ItemSlots.extraSlots[effectiveIndex].row][ItemSlots.extraSlots[effectiveIndex].col].id;
            if (id != 30) {
                // nextId is read as a 60-step timer, so 30 gives 180.
                radius = ItemSlots.nextId * 360 / 60;
                active = true;
            }
            // In stages 102 to 111, ids 30 to 32 get a fixed sweep of 19. This overrides the value
            // above.
            if (GameCanvas.currentStage >= 102 && GameCanvas.currentStage <= 111) {
                if (id >= 30 && id <= 32) {
                    radius = 19;
                    active = true;
                }
            }
        } else if (ItemSlots.gridSlots[ItemSlots.extraSlots[effectiveIndex].row][ItemSlots.extraSlots[effectiveIndex].col].type == 5) {
            int id = ItemSlots.gridSlots[ItemSlots.extraSlots[effectiveIndex].row][ItemSlots.extraSlots[effectiveIndex].col].id;
            int code = GameCanvas.foodItems[id].cooldownId;
            if (GameCanvas.buffTimers2[code][1] > 0) {
                // The timer counts out of 1000, so 500 gives 180.
                radius = GameCanvas.buffTimers2[code][1] * 360 / 1000;
                active = true;
            }
        }
        if (active) {
            GameCanvas.drawAt(centerX, centerY, radius);
        }
    }

    private static void drawText(String text, int x, int y, int width) {
        GameCanvas.drawTextRect(text, x, y, width, GameCanvas.textColor, 0);
    }

    /**
     * Acts only when pressCount is positive. Returns true only on the paths that return early or
     * start scene 127. Other handled actions set actionDone or change phase and still return
     * false.
     */
    private boolean handleKey(int action, int itemId, int pressCount) {
        boolean consumed = false;
        if (pressCount > 0) {
            // In chapter 0, actions 4 and 5 are ignored entirely.
            if (!(GameCanvas.player.chapter == 0 && (action == 5 || action == 4))) {
                if (action <= 3) {
                    Item2.selectCell(action, page, cursor);
                } else if (action <= 5) {
                    if (action == 4 && itemId >= 34 && itemId <= 40) {
                        Item2.openCell(page, cursor);
                        actionDone = true;
                    } else if (action == 4 && itemId == 41) {
                        cursor2 = 0;
                        subState = 0;
                        slot = 200;
                        // The originating page and cursor are stored in extraSlots[15] before both
                        // are reset to 0. Reordering these lines would lose the origin cell.
                        ItemSlots.extraSlots[15].type = action & 255;
                        ItemSlots.extraSlots[15].row = page;
                        ItemSlots.extraSlots[15].col = cursor;
                        page = 0;
                        cursor = 0;
                        // Saves the live cursor animation so it can be put back when this sub-menu
                        // closes.
                        for (int i = 0; i < 6; i++) {
                            bodyParts[i] = animState[i];
                        }
                        setFrame(layout.values[2][6]);
                        drawItemList(page, cursor);
                    } else if (action == 4 && itemId == 45) {
                        phase = 211;
                        index = 0;
                        cursor2 = 0;
                        for (int i = 0; i < 6; i++) {
                            bodyParts[i] = animState[i];
                        }
                    } else if (Input.isKeyDown(1048608)) {
                        if (action == 4) {
                            if (action == 4 && itemId == 43) {
                                // Item 43 opens nothing but still falls through to set actionDone.
                                ;
                            } else {
                                // With a dialog open, items 31 and 32 play an effect and start
                                // scene 121 instead of opening the cell.
                                if (GameCanvas.activeDialog != null && action == 4 && (itemId == 31 || itemId == 32)) {
                                    Effects.scheduleEffect(21);
                                    GameCanvas.beginScene(121, false);
                                    return true;
                                }
                                Item2.openCell(page, cursor);
                                // Outside stages 102 to 111, opening 31 or 32 unpauses and
                                // switches to state 6. It returns before actionDone is set.
                                if (action == 4 && (itemId == 31 || itemId == 32) && (GameCanvas.currentStage < 102 || GameCanvas.currentStage > 111)) {
                                    GameCanvas.paused = false;
                                    GameCanvas.switchState(6);
                                    return true;
                                }
                            }
                        } else if (action == 5) {
                            Item2.closeCell(page, cursor);
                        }
                        actionDone = true;
                    } else {
                        int cellId = ItemSlots.gridSlots[page][cursor].id;
                        if (action == 4 && (cellId == 43 || cellId == 46)) {
                            Effects.scheduleEffect(21);
                        } else if (GameCanvas.player.chapter != 0) {
                            phase = 4;
                            slot = 0;
                            // This branch requires a nonzero chapter, so cursor2 is always chapter
                            // - 1 here.
                            cursor2 = GameCanvas.player.chapter == 0 ? 0 : GameCanvas.player.chapter - 1;
                            subState = 0;
                            for (int i = 0; i < 6; i++) {
                                bodyParts[i] = animState[i];
                            }
                            setFrame(cursor2 + 59);
                            ItemSlots.extraSlots[15].type = action & 255;
                            ItemSlots.extraSlots[15].row = page;
                            ItemSlots.extraSlots[15].col = cursor;
                            // cursor % 24 folds the cursor into the 24 cells of one page, so
                            // cursor 30 maps to cell 6.
                            Item2.cells[40] = Item2.cells[cursor % 24];
                        }
                    }
                } else if (action == 11) {
                    // Inside stages 102 to 111, action 11 only starts scene 127, and this is the
                    // only path that reports the key as consumed.
                    if (GameCanvas.currentStage >= 102 && GameCanvas.currentStage <= 111) {
                        GameCanvas.beginScene(127, false);
                        consumed = true;
                    } else {
                        // Ids 21 and up enter phase 3, and ids 12 to 20 enter phase 2. Lower ids
                        // change nothing.
                        if (itemId >= 21) {
                            Util.copyUnitDisplay(ItemSlots.reserveUnits[0], ItemSlots.gridSlots[page][cursor]);
                            ItemSlots.reserveUnits[0].ownerSlot = cursor;
                            phase = 3;
                            cursor2 = 0;
                            slot = 0;
                            subState = 1;
                            for (int i = 0; i < 6; i++) {
                                bodyParts[i] = animState[i];
                            }
                            setFrame(subState + 56);
                            // -1 flags that a unit was copied, so the shared reserve slots and
                            // cells 41 to 43 get cleared below.
                            itemId = -1;
                        } else if (itemId >= 12) {
                            Util.copyUnitDisplay(ItemSlots.reserveUnits[0], ItemSlots.gridSlots[page][cursor]);
                            ItemSlots.reserveUnits[0].ownerSlot = cursor;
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

                        if (itemId < 0) {

                            ItemSlots.reserveUnits[1].clear();
                            ItemSlots.reserveUnits[2].clear();
                            ItemSlots.reserveUnits[3].clear();

                            Item2.cells[40] = Item2.cells[cursor % 24];

                            if (Item2.cells[41] != null) {
                                Item2.cells[41] = null;
                            }
                            if (Item2.cells[42] != null) {
                                Item2.cells[42] = null;
                            }
                            if (Item2.cells[43] != null) {
                                Item2.cells[43] = null;
                            }
                        }
                    }
                }
            }
        }
        return consumed;
    }

    /**
     * Draws one menu panel from the frames row for panelType. The row gives the line count, x and
     * y line steps, the text id, the text offset, the title label, an optional header label and a
     * page-number flag.
     */
    private void drawPanel(int panelType) {
        SpriteSet spriteSet = bodySprite;
        int shadowLevel = spriteIndex;
        int[] panelRow = frames[panelType];
        int lineIndex = 0;
        int drawX = originX;
        int drawY = originY - 34;
        // Mode 11 swaps in row 25 while saveData[10] is -1, which is the value resetGame writes.
        if (mode == 11 && GameCanvas.saveData[10] == -1) {
            panelRow = frames[25];
        }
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
        // The clip is 152 wide and centred on drawX, with 76 on each side.
        GameCanvas.canvas.clipRect(drawX - 76, drawY - 40, 152, 154);
        GameCanvas.canvas.setRgb(125, 85, 77);
        if (panelRow[7] != 0 && panelRow[7] == 1) {
            GameCanvas.wrapText(labels2[panelRow[8]], 142, GameCanvas.textColor);
            GameCanvas.drawTextScaled(labels2[panelRow[8]], drawX + panelRow[9], drawY + panelRow[10], 18, 0, GameCanvas.textColor, 0);
        }
        // titleHidden must be false to get here, so the threshold is always panelType 2.
        if (GameCanvas.gameState2 == 8 && !titleHidden && panelType >= (titleHidden ? 4 : 2)) {
            GameCanvas.drawSpriteFrame(spriteSet, shadowLevel, 4, 0, drawX, drawY);
            if (panelType == 29) {
                GameCanvas.drawTextRect(labels2[447], drawX - 55, drawY - 32, ANCHOR_START, GameCanvas.textColor, 0);
            } else {
                GameCanvas.drawTextRect(labels2[panelRow[6]], drawX - 55, drawY - 32, ANCHOR_START, GameCanvas.textColor, 0);
            }
        }
        int textId;
        if (panelType == 29) {
            GameCanvas.canvas.clipRect(drawX - 76, drawY - 40, 155, 154);
            textId = 446;
        } else {
            textId = panelRow[3];
            // Negative ids wrap by 256, so -10 becomes 246.
            if (textId < 0) {
                textId += 256;
            }
        }
        // When maxIndex is set, a single text is drawn, starting at the offset held for the
        // current subState. lineIndex is 0 here, so no line step is added.
        if (maxIndex != 0) {
            String backup = GameCanvas.currentText2;
            GameCanvas.currentText2 = Util.substringFrom(labels2[textId], blockImages[subState]);
            GameCanvas.drawCenteredText(GameCanvas.currentText2, 152);
            GameCanvas.drawTextScaled(GameCanvas.currentText2, drawX + panelRow[4], drawY + panelRow[5] + (panelRow[2] * lineIndex), panelRow[2], ANCHOR_START, GameCanvas.textColor, 0);
        } else {
            String text;
            if (textId == 117 || textId == 118) {
                GameCanvas.canvas.setRgb(255, 255, 255);
            }
            for (lineIndex = 0; lineIndex < panelRow[0]; lineIndex++) {
                if (panelType == 2 && subState == 1 && lineIndex == 6) {
                    GameCanvas.drawCenteredText(labels2[447], 152);
                    GameCanvas.drawTextScaled(labels2[447], drawX + panelRow[4] + (panelRow[1] * lineIndex), 0 + drawY + panelRow[5] + (panelRow[2] * lineIndex), panelRow[2], ANCHOR_START, GameCanvas.textColor, 0);
                } else {
                    text = labels2[textId + lineIndex];
                    // With auto-login on, the login panel text gets two more lines for the stored
                    // username and password.
                    if (panelType == 22 && Account.autoLogin) {
                        text += "\n" + GameCanvas.itemNames[11] + Account.username + "\n" + GameCanvas.itemNames[12] + Account.password;
                    }
                    GameCanvas.drawCenteredText(text, 152);
                    GameCanvas.drawTextScaled(text, drawX + panelRow[4] + (panelRow[1] * lineIndex), 0 + drawY + panelRow[5] + (panelRow[2] * lineIndex), panelRow[2], ANCHOR_START, GameCanvas.textColor, 0);
                }
            }
            if (textId == 117) {
                GameCanvas.canvas.setRgb(125, 85, 77);
                int row;
                // Five labels, 314 to 318, are drawn 18 px apart, starting 7 px below drawY.
                for (row = 0; row < 5; row++) {
                    GameCanvas.drawTextRect(labels2[row + 314], drawX, 0 + drawY + 7 + (row * 18), ANCHOR_CENTER, GameCanvas.textColor, 0);
                }
                // A key sequence toggles showing the version string below the list.
                if (hoverIndex != 0) {
                    // keyStep advances once per call while the expected mask is held, and any miss
                    // resets it. Step 10 toggles the flag. The next counted call, at step 11,
                    // resets everything, including the flag.
                    if (keyStep > 10) {
                        keyStep = 0;
                        keyMask = 0;
                        cancelled = false;
                    } else if (keyStep > 0) {
                        if (Input.isKeyDown(keyMask)) {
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
                    } else if (keyStep == 0 && Input.isKeyDown(16384)) {
                        keyStep++;
                        keyMask = 16384;
                    }
                    // The sequence only advances on calls where hoverIndex was set beforehand,
                    // because it is cleared here each time.
                    hoverIndex = 0;
                }
                if (cancelled) {
                    GameCanvas.canvas.setRgb(0, 0, 0);
                    GameCanvas.debugText = version;
                    // row is 5 after the loop, so the version lands on the sixth line, 7 + 5 * 18
                    // = 97 px below drawY.
                    GameCanvas.drawTextRect(GameCanvas.debugText, drawX, 0 + drawY + 7 + (row * 18), ANCHOR_CENTER, GameCanvas.textColor, 0);
                }
            }
        }
        GameCanvas.drawBackground();
        if (panelType == 12) {
            int temp = subState;
        }
        // The frame advances on every draw. At the end of a group, groups 0 and 1 move on to 2 and
        // 3, and higher groups loop.
        animState[3]++;
        if (animState[3] >= spriteSet.groupCounts[animState[2]]) {
            animState[3] = 0;
            if (animState[2] < 2) {
                animState[2] = animState[2] + 2;
            }
        }

        if (panelType < 11) {
            if (panelType == 3) {
                GameCanvas.drawSpriteFrame(spriteSet, shadowLevel, GameCanvas.saveData[2] + 12, 0, drawX, 0 + drawY + 2 + 40);
                // A flag of 0 picks frame 12 and a flag of 1 picks frame 11.
                GameCanvas.drawSpriteFrame(spriteSet, shadowLevel, (1 - GameCanvas.saveData[0]) + 11, 0, drawX, 0 + drawY + 2 + 0);
                GameCanvas.drawSpriteFrame(spriteSet, shadowLevel, (1 - GameCanvas.saveData[1]) + 11, 0, drawX, 0 + drawY + 2 + 20);
                GameCanvas.drawSpriteFrame(spriteSet, shadowLevel, (1 - GameCanvas.saveData[3]) + 11, 0, drawX, 0 + drawY + 2 + 60 + 0);
            }
            // The cursor moves by cursor2 steps of the row's x and y line spacing.
            GameCanvas.drawSpriteFrame(spriteSet, shadowLevel, animState[2], animState[3], drawX + animState[0] + (cursor2 * panelRow[1]), 0 + drawY + animState[1] + (cursor2 * panelRow[2]));
        }
        // A nonzero flag shows the page number as subState + 1.
        if (panelRow[11] == 0) {
            GameCanvas.drawSpriteFrame(spriteSet, shadowLevel, 5, 0, drawX, drawY);
        } else {
            GameCanvas.drawSpriteFrame(spriteSet, shadowLevel, 6, 0, drawX, drawY);
            GameCanvas.currentText2 = "" + (subState + 1);
            GameCanvas.canvas.setRgb(0, 0, 0);
            GameCanvas.drawTextRect(GameCanvas.currentText2, drawX + 51, drawY - 32, ANCHOR_START, GameCanvas.textColor, 0);
        }
    }

    /**
     * Group 1 and index 2 load "ui_face07.bm", while group 2 and index 0 give "ui_face010.bm". The
     * previous image is recycled before its reference is replaced.
     */
    private static void loadFaceImage(int group, int index) {
        String file = "ui_face0" + (group * 5 + index) + ".bm";
        if (GameCanvas.cursorImage != null) {
            GameCanvas.cursorImage.recycle();
            GameCanvas.cursorImage = null;
        }
        GameCanvas.cursorImage = GameCanvas.loadTile(file, 8);
    }

    /**
     * power is the digit count and digits are 7 px apart. Align 1 ends the number at x and align 2
     * centres it. For 345 with align 1, x moves 14 px left.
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
        do {
            final int digit = (number / divisor);
            // Digit glyphs start at frame 439.
            digitSprite.drawDigit(GameCanvas.canvas, digit + 439, 0, 0, x, y);
            number -= (digit * divisor);
            divisor /= 10;
            x += 7;
        } while (divisor > 0);
    }

    /**
     * isAnimSet picks the saved copy instead of the live state. Entry 5 is left unchanged either
     * way.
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
     * Returns base plus level - 1. In mode 0, the first three pages cap the added level at 9, so
     * level 15 on page 0 gives 10. Mode 1, page 2, level 4 gives 28. mode 0 accepts pages 0 to 8,
     * and other modes accept 0 to 11.
     */
    private static int computeSlotValue(int mode, int pageIndex) {
        byte[] base0 = {1, 1, 1, 10, 20, 30, 15, 25, 35};
        byte[] base1 = {5, 15, 25, 35, 5, 15, 25, 35, 5, 15, 25, 35};
        int cap = ItemSlots.stageSlots[mode][pageIndex].level - 1;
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
     * Save slots are written to file 0 before the rest of the in-memory state is cleared. The
     * saved state is therefore fixed even if a later reset step fails.
     */
    static void resetGame() {
        GameCanvas.saveData[10] = -1;
        GameCanvas.saveData[9] = 1;
        GameCanvas.saveData[5] = 0;
        GameCanvas.saveData[6] = 0;
        GameCanvas.saveData[7] = 0;
        GameCanvas.saveData[8] = 0;
        for (int i = 0; i < 11; i++) {
            ItemSlots.saveBuffer[i] = 0;
        }
        ItemSlots.cursorX = 0;
        GameCanvas.saveData[27] = 0;
        GameCanvas.saveData[28] = 0;
        GameCanvas.saveData[63] = 0;
        Util.saveDataFile(0, GameCanvas.saveData, 64);

        ItemSlots.resetAll();
        GameCanvas.inventory.init();
        Item2.clearAll();
        Util.clearBytes(GameCanvas.inBuffer, GameCanvas.itemCount2);
        Util.clearBytes(GameCanvas.itemCounts2, GameCanvas.itemCount2);
        for (int i = 0; i < GameCanvas.itemCount2; i++) {
            // Group 0 items start at 127, and all others start at 1.
            if (GameCanvas.itemDefs2[i].group == 0) {
                GameCanvas.itemCounts2[i] = 127;
            } else {
                GameCanvas.itemCounts2[i] = 1;
            }
        }
        ItemSlots.queuedCount = 0;
        Util.clearBytes(ItemSlots.queuedIds, 20);
        GameCanvas.activeDialog = null;
        GameCanvas.selectedIndex = 0;
        GameCanvas.cursorPos[1] = 0;
        GameCanvas.cursorPos[0] = 0;
        SpriteLoader.loadEffectPalette(0);
        SpriteLoader.loadPaletteBlock7(0);
        SpriteLoader.loadSpriteFile("255_body0.bm", 0);
        SpriteLoader.loadSpriteFile("255_head0.bm", 0);
        GameCanvas.cacheSet.release();
        GameCanvas.cacheSet.clear();
    }

    /**
     * Stage 1 allows every page. Elsewhere, the computed value must not exceed the inventory
     * level.
     */
    private static boolean canPlace(int mode, int pageIndex) {
        boolean allowed = true;
        if (GameCanvas.currentStage != 1) {
            int value = computeSlotValue(mode, pageIndex);
            if (mode == 0) {
                if (pageIndex < 3) {
                    allowed = value <= GameCanvas.inventory.level;
                } else {
                    // In mode 0, pages 3 and 6 open on level alone. Other pages from 4 on also
                    // need at least 11 on the previous page.
                    if (value <= GameCanvas.inventory.level && ((pageIndex == 3 || pageIndex == 6 || Item2.counts[pageIndex - 1] >= 11))) {
                        return true;
                    }
                    return false;
                }
            } else {
                // In other modes, pages at multiples of 4 open on level alone. The rest need at
                // least 6 on the previous page.
                if (value <= GameCanvas.inventory.level && (pageIndex % 4 == 0 || Item2.counts[pageIndex - 1] >= 6)) {
                    return true;
                }
                return false;
            }
        }
        return allowed;
    }

    /**
     * mode is reused for the result. Modes without a table, such as 2 or 6 to 9, are returned
     * unchanged.
     */
    private static int getEntryLevel(int mode, int index) {
        if (mode == 0) {
            mode = GameCanvas.armItems[index].code;
        } else if (mode == 1) {
            mode = GameCanvas.shieldItems[index].code;
        } else if (mode == 3) {
            mode = GameCanvas.questTable[index].code;
        } else if (mode == 4) {
            mode = GameCanvas.npcTable[index].code;
        } else if (mode == 5) {
            mode = GameCanvas.foodItems[index].code;
        } else if (mode == 10) {
            mode = GameCanvas.mopItems[index].code;
        } else if (mode == 11) {
            mode = GameCanvas.etcItems[index].code;
        }
        return mode;
    }

    /**
     * Modes not listed leave type, id and kind at 0. The header is drawn at an offset of (-74,
     * -67) and the body at (-72, -45) with the cursor.
     */
    private void drawItemPreview(int x, int y) {
        int type = 0;
        int id = 0;
        int kind = 0;
        switch (mode) {
            case 1:
                kind = 1;
                type = ItemSlots.unitSlots[cursor].type;
                id = ItemSlots.unitSlots[cursor].id;
                break;
            case 2:
                kind = 1;
                type = ItemSlots.gridSlots[page][cursor].type;
                id = ItemSlots.gridSlots[page][cursor].id;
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
                int gridIndex = Item2.counts[cursor % 24 + 24];
                type = ItemSlots.gridSlots[0][gridIndex].type;
                id = ItemSlots.gridSlots[0][gridIndex].id;
                break;
            }
            case 20:
                kind = 1;
                type = ItemSlots.gridSlots[page][cursor].type;
                id = ItemSlots.gridSlots[page][cursor].id;
                break;
            case 21:
                kind = 1;
                type = GameCanvas.craftSlots[GameCanvas.battleRound].entries[cursor].type;
                id = GameCanvas.craftSlots[GameCanvas.battleRound].entries[cursor].id;
                break;
            case 22:
                kind = 1;
                type = ItemSlots.gridSlots[page][cursor].type;
                id = ItemSlots.gridSlots[page][cursor].id;
                break;
            case 23:
                kind = 1;
                type = ItemSlots.pieceGrid[0][cursor].type;
                id = ItemSlots.pieceGrid[0][cursor].id;
                break;
            default:
                break;
        }
        int x2 = x - 74;
        int y2 = y - 67;
        renderDescription(type, id, x2, y2, 0, kind, true);
        x2 = x - 72;
        y2 = y - 45;
        renderDescription(type, id, x2, y2, cursor, kind, false);
    }

    static void updateEntities() {
        GameCanvas.actorCount = 0;
        GameCanvas.actorIndex2 = 0;
        for (int i = 0; i < GameCanvas.bonusCount; i++) {
            GameCanvas.instance.drawLayers(GameCanvas.damageTable[i]);
        }
        // The camera scrolls by shortBuffer[0] each call. It reverses direction when clamped to
        // the range from itemCount to maxScrollX. With a minimum of 0, a position of 3 and a step
        // of -5 clamp to 0, and the step becomes 5.
        GameCanvas.cameraX2 += GameCanvas.shortBuffer[0];
        if (GameCanvas.cameraX2 < GameCanvas.itemCount) {
            GameCanvas.cameraX2 = GameCanvas.itemCount;
            GameCanvas.shortBuffer[0] = (short) (-GameCanvas.shortBuffer[0]);
        } else if (GameCanvas.cameraX2 > GameCanvas.maxScrollX) {
            GameCanvas.cameraX2 = GameCanvas.maxScrollX;
            GameCanvas.shortBuffer[0] = (short) (-GameCanvas.shortBuffer[0]);
        }
    }

    public static void loadMoreImage() {
        headerFont = BitmapImage2.loadFromPath("more.png");
    }

    public static void loadUpdateImage() {
        footerFont = BitmapImage2.loadFromPath("updateGame.png");

    }

    public static void loadLiveImage() {
        liveButton = BitmapImage2.loadFromPath("gamelive.png");
    }

    private void backupAnimState() {
        for (int i = 0; i < 6; i++) {
            bodyParts[i] = animState[i];
        }
    }

    private void restoreAnimState() {
        for (int i = 0; i < 6; i++) {
            animState[i] = bodyParts[i];
        }
        // -1 makes drawPanel's increment start the restored animation at frame 0.
        animState[3] = -1;
    }
}
