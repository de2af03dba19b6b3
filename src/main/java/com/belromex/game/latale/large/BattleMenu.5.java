package com.belromex.game.latale.large;

public final class BattleMenu {
    private static int anchor = 0;
    private static int ANCHOR_CENTER = 1;
    int pendingKey;
    int expectedKey;
    int keyStep;
    boolean showVersion;
    public int cursor;
    public boolean selectTarget;
    private int savedCursor;
    int screenId;
    int mode;
    int slot;
    int tab;
    int selection;
    int page;
    int frameCount;
    int level;
    int subState;
    /**
     * These hold offset x, offset y, animation and frame in [0] to [3]. All six are copied into
     * savedCursorAnim when a screen opens.
     */
    int[] cursorAnim;
    int[] savedCursorAnim;
    public String versionString = "SKT_1.0.012(0520_000)";
    /**
     * Row per menu number. See drawSlot for how the fields are read.
     */
    int[][] layouts;
    boolean compact;
    SpriteAtlas atlas;
    Widget[] widgets;
    String[] texts;
    int atlasIndex;
    DataTable dataTable;
    int baseX;
    int baseY;
    int typewriter;
    int[] typedLengths;

    /**
     * Handles a menu command. A non-positive amount does nothing, and types 4 and 5 are ignored
     * while the current item's type is 0. It returns true only when a type 11 command is diverted
     * to state 127.
     */
    private boolean handleCommand(int type, int code, int amount) {
        boolean handled = false;
        if (amount > 0 && (GameScreen.currentItem.type != 0 || type != 5 && type != 4)) {
            if (type <= 3) {
                mode = 5;
                frameCount = 0;
                // The six animation values and the cursor are copied before the cursor is reset.
                // This keeps the previous cursor state in savedCursorAnim and savedCursor. The
                // same copy comes before every screen switch in this method.
                for (int n = 0; n < 6; n++) {
                    savedCursorAnim[n] = cursorAnim[n];
                }
                savedCursor = cursor;
                cursor = 0;
                selectTarget = false;
                GameEngine.switchTo(10);
            } else if (type <= 5) {
                if (type == 4 && code >= 0 && code <= 29) {
                    mode = 5;
                    frameCount = 0;
                    for (int n = 0; n < 6; n++) {
                        savedCursorAnim[n] = cursorAnim[n];
                    }
                    savedCursor = cursor;
                    cursor = 0;
                    selectTarget = true;
                    GameEngine.switchTo(54);
                    tab = 0;
                    // This is a zero-based selection: an item type of 3 selects entry 2.
                    selection = GameScreen.currentItem.type == 0 ? 0 : GameScreen.currentItem.type - 1;
                    page = 0;
                    // Slot 15 records the command type, level and slot, masked to the low byte,
                    // for the screen opened next.
                    CharacterStats.autoScrollTimers[15].postSkillId = type & 0xff;
                    CharacterStats.autoScrollTimers[15].page = level;
                    CharacterStats.autoScrollTimers[15].index = slot;
                    ItemData.icons[40] = ItemData.icons[slot % 24];
                } else if (type == 4 && code >= 30 && code <= 33) {
                    mode = 5;
                    frameCount = 0;
                    for (int n = 0; n < 6; n++) {
                        savedCursorAnim[n] = cursorAnim[n];
                    }
                    savedCursor = cursor;
                    cursor = 0;
                    selectTarget = false;
                    GameEngine.switchTo(10);
                } else if (type == 4 && code >= 34 && code <= 41) {
                    mode = 5;
                    frameCount = 0;
                    for (int n = 0; n < 6; n++) {
                        savedCursorAnim[n] = cursorAnim[n];
                    }
                    savedCursor = cursor;
                    cursor = 0;
                    selectTarget = false;
                    GameEngine.switchTo(10);
                } else if (type == 4 && code == 41) {
                    mode = 5;
                    frameCount = 0;
                    for (int n = 0; n < 6; n++) {
                        savedCursorAnim[n] = cursorAnim[n];
                    }
                    savedCursor = cursor;
                    cursor = 0;
                    selectTarget = false;
                    GameEngine.switchTo(10);
                    selection = 0;
                    page = 0;
                    CharacterStats.autoScrollTimers[15].postSkillId = type & 0xff;
                    CharacterStats.autoScrollTimers[15].page = level;
                    CharacterStats.autoScrollTimers[15].index = slot;
                    level = 0;
                    slot = 0;
                    for (int n = 0; n < 6; n++) {
                        savedCursorAnim[n] = cursorAnim[n];
                    }
                    drawTheFool(dataTable.values[2][6]);
                    drawFixedColumn(level, slot);
                } else if (type == 4) {
                    if (code == 45) {
                        mode = 211;
                        frameCount = 0;
                        selection = 0;
                        for (int n = 0; n < 6; n++) {
                            savedCursorAnim[n] = cursorAnim[n];
                        }
                    } else if (code == 43) {
                        mode = 5;
                        frameCount = 0;
                        for (int n = 0; n < 6; n++) {
                            savedCursorAnim[n] = cursorAnim[n];
                        }
                        savedCursor = cursor;
                        cursor = 0;
                        selectTarget = false;
                        GameEngine.switchTo(10);
                    } else if (code == 42) {
                        mode = 5;
                        frameCount = 0;
                        for (int n = 0; n < 6; n++) {
                            savedCursorAnim[n] = cursorAnim[n];
                        }
                        savedCursor = cursor;
                        cursor = 0;
                        selectTarget = false;
                        GameEngine.switchTo(10);
                    }
                } else {
                    // Only type 5 reaches here, because every type 4 code is taken by one of the
                    // branches above.
                    int kind = CharacterStats.ownedSkills[level][slot].kind;
                    if (type == 4 && (kind == 43 || kind == 46)) {
                        Prompt.open(21);
                    } else if (GameScreen.currentItem.type != 0) {
                        mode = 5;
                        frameCount = 0;
                        for (int n = 0; n < 6; n++) {
                            savedCursorAnim[n] = cursorAnim[n];
                        }
                        savedCursor = cursor;
                        cursor = 0;
                        selectTarget = true;
                        GameEngine.switchTo(54);
                        tab = 0;
                        selection = GameScreen.currentItem.type == 0 ? 0 : GameScreen.currentItem.type - 1;
                        page = 0;
                        CharacterStats.autoScrollTimers[15].postSkillId = type & 0xff;
                        CharacterStats.autoScrollTimers[15].page = level;
                        CharacterStats.autoScrollTimers[15].index = slot;
                        ItemData.icons[40] = ItemData.icons[slot % 24];
                    }
                }
            } else if (type == 11) {
                if (GameScreen.stageId >= 102 && GameScreen.stageId <= 111) {
                    GameScreen.changeState(127, false);
                    handled = true;
                } else {
                    // Codes of 21 and up are tested before 12 and up. A code such as 25 therefore
                    // opens screen 44 and never screen 47.
                    if (code >= 21) {
                        DataFileManager.copyItemSlot(CharacterStats.statPanels[0], CharacterStats.ownedSkills[level][slot]);
                        CharacterStats.statPanels[0].slot = slot;
                        mode = 3;
                        selection = 0;
                        tab = 0;
                        page = 1;
                        for (int n = 0; n < 6; n++) {
                            savedCursorAnim[n] = cursorAnim[n];
                        }
                        // Page is 1 here, so this passes 57. The tab 1 branch below passes 53.
                        drawTheFool(page + 56);
                        // Setting code to -1 skips the 0 to 11 branch below and runs the panel and
                        // icon cleanup at the end instead.
                        code = -1;
                        GameEngine.switchTo(44);
                    } else if (code >= 12) {
                        DataFileManager.copyItemSlot(CharacterStats.statPanels[0], CharacterStats.ownedSkills[level][slot]);
                        CharacterStats.statPanels[0].slot = slot;
                        mode = 2;
                        selection = 0;
                        page = 0;
                        tab = 1;
                        for (int n = 0; n < 6; n++) {
                            savedCursorAnim[n] = cursorAnim[n];
                        }
                        drawTheFool(tab + 52);
                        // Setting code to -1 here also routes into the cleanup below, after screen
                        // 47 is opened.
                        code = -1;
                        GameEngine.switchTo(47);
                    }
                    if (code >= 0 && code < 12) {
                        mode = 5;
                        frameCount = 0;
                        for (int n = 0; n < 6; n++) {
                            savedCursorAnim[n] = cursorAnim[n];
                        }
                        savedCursor = cursor;
                        cursor = 0;
                        selectTarget = false;
                        GameEngine.switchTo(10);
                    }
                    // This is reached by a negative incoming code or by the -1 set above. It
                    // clears panels 1 to 3 and icons 41 to 43, and reloads icon 40 from the slot.
                    if (code < 0) {
                        CharacterStats.statPanels[1].clear();
                        CharacterStats.statPanels[2].clear();
                        CharacterStats.statPanels[3].clear();
                        // Slot 30 maps to icon 6, because 30 % 24 = 6.
                        ItemData.icons[40] = ItemData.icons[slot % 24];
                        if (ItemData.icons[41] != null) {
                            ItemData.icons[41] = null;
                        }
                        if (ItemData.icons[42] != null) {
                            ItemData.icons[42] = null;
                        }
                        if (ItemData.icons[43] != null) {
                            ItemData.icons[43] = null;
                        }
                    }
                }
            }
        }
        return handled;
    }

    /**
     * Draws one menu screen from its layout row. Layout rows are read as: [0] line count, [1] x
     * step, [2] y step or line height, [3] first text, [4]/[5] text offset, [6] title text, [7]
     * extra-text flag, [8] extra text, [9]/[10] its offset, [11] page indicator.
     */
    private void drawSlot(int menu) {
        SpriteAtlas atlas = this.atlas;
        int atlasIndex = this.atlasIndex;
        int[] layout = layouts[menu];
        int line = 0;
        int left = this.baseX;
        int top = baseY - 34;
        switch (menu) {
            case 2:
                {
                    int cx = GameScreen.centerX;
                    int cy = GameScreen.centerY;
                    GameScreen.images[115].draw(GameScreen.graphics, cx, cy);
                    GameScreen.images[136].draw(GameScreen.graphics, cx + 154, cy - 42);
                    GameScreen.images[137].draw(GameScreen.graphics, cx + 154, cy + 39);
                    GameScreen.images[138].draw(GameScreen.graphics, cx + 213, cy + 115);
                    int numberY = cy - 114;
                    // The page number is drawn right-aligned ending at cx + 153, and layout[11] is
                    // drawn left-aligned from cx + 193.
                    drawNumber2(cx + 153, numberY, this.page + 1, 1);
                    GameScreen.images[50].draw(GameScreen.graphics, cx + 173, numberY);
                    drawNumber2(cx + 193, numberY, layout[11], 0);
                    if (menu == 2 && this.page != 0) {
                        layout = layouts[28];
                    }
                    int firstText = layout[3];
                    for (int n = 0; n < layout[0]; n++) {
                        if (menu == 2 && this.page == 1 && n == 6) {
                            String text = texts[447];
                            int align = anchor;
                            GameScreen.wrapText(text, 270);
                            GameScreen.drawWrappedText(text, cx - 86, cy - 87 + n * 33, 33, align, GameScreen.textStyle, 0);
                        } else {
                            String text = texts[firstText + n];
                            int align = anchor;
                            GameScreen.wrapText(text, 270);
                            GameScreen.drawWrappedText(text, cx - 86, cy - 87 + n * 33, 33, align, GameScreen.textStyle, 0);
                        }
                    }
                    break;
                }
            case 3:
                {
                    int cx = GameScreen.centerX;
                    int cy = GameScreen.centerY;
                    GameScreen.images[83].draw(GameScreen.graphics, cx, cy);
                    GameScreen.images[138].draw(GameScreen.graphics, cx + 206, cy + 112);
                    // A config value of 1 shows image 85, and anything else shows image 84.
                    if (GameScreen.configBytes[0] == 1) {
                        GameScreen.images[85].draw(GameScreen.graphics, cx - 21, cy - 67);
                    } else {
                        GameScreen.images[84].draw(GameScreen.graphics, cx - 21, cy - 67);
                    }
                    if (GameScreen.configBytes[1] == 1) {
                        GameScreen.images[85].draw(GameScreen.graphics, cx - 21, cy - 15);
                    } else {
                        GameScreen.images[84].draw(GameScreen.graphics, cx - 21, cy - 15);
                    }
                    if (GameScreen.configBytes[3] == 1) {
                        GameScreen.images[85].draw(GameScreen.graphics, cx - 21, cy + 90);
                    } else {
                        GameScreen.images[84].draw(GameScreen.graphics, cx - 21, cy + 90);
                    }
                    // Values 1 to 4 pick images 109 to 112. Any other value draws nothing.
                    switch (GameScreen.configBytes[2]) {
                        case 1:
                            {
                                Sprite sprite = GameScreen.images[109];
                                Painter painter = GameScreen.graphics;
                                cx -= 21;
                                cy += 30;
                                sprite.draw(painter, cx, cy);
                                break;
                            }
                        case 2:
                            {
                                Sprite sprite = GameScreen.images[110];
                                Painter painter = GameScreen.graphics;
                                cx -= 21;
                                cy += 30;
                                sprite.draw(painter, cx, cy);
                                break;
                            }
                        case 3:
                            {
                                Sprite sprite = GameScreen.images[111];
                                Painter painter = GameScreen.graphics;
                                cx -= 21;
                                cy += 30;
                                sprite.draw(painter, cx, cy);
                                break;
                            }
                        case 4:
                            {
                                Sprite sprite = GameScreen.images[112];
                                Painter painter = GameScreen.graphics;
                                cx -= 21;
                                cy += 30;
                                sprite.draw(painter, cx, cy);
                                break;
                            }
                        default:
                            break;
                    }
                    break;
                }
            case 4:
                {
                    int cx = GameScreen.centerX;
                    int cy = GameScreen.centerY;
                    GameScreen.images[117].draw(GameScreen.graphics, cx, cy);
                    GameScreen.drawText(texts[layout[8]], cx, cy, 3, GameScreen.textStyle, 0);
                    break;
                }
            case 5:
                if (GameScreen.images != null) {
                    int cx = GameScreen.centerX;
                    int cy = GameScreen.centerY;
                    GameScreen.images[113].draw(GameScreen.graphics, cx, cy);
                    GameScreen.drawText(texts[layout[8]], cx, cy, 3, GameScreen.textStyle, 0);
                }
                break;
            case 6:
            case 7:
                {
                    int cx = GameScreen.centerX;
                    int cy = GameScreen.centerY;
                    GameScreen.images[116].draw(GameScreen.graphics, cx, cy);
                    GameScreen.drawText(texts[layout[8]], cx, cy, 3, GameScreen.textStyle, 0);
                    break;
                }
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 29:
                {
                    int cx = GameScreen.centerX;
                    int cy = GameScreen.centerY;
                    GameScreen.images[126].draw(GameScreen.graphics, cx, cy);
                    GameScreen.images[138].draw(GameScreen.graphics, cx + 213, cy + 115);
                    int bodyText;
                    // Menu 29 uses the fixed texts 447 and 446 instead of its layout row.
                    if (menu == 29) {
                        String title = texts[447];
                        cx -= 257;
                        GameScreen.drawText(title, cx, cy - 121, anchor, GameScreen.textStyle, 0);
                        bodyText = 446;
                    } else {
                        String title = texts[layout[6]];
                        cx -= 257;
                        GameScreen.drawText(title, cx, cy - 121, anchor, GameScreen.textStyle, 0);
                        bodyText = layout[3];
                    }
                    String body = texts[bodyText];
                    int align = anchor;
                    GameScreen.wrapText(body, 270);
                    GameScreen.drawWrappedText(body, cx, cy - 86, 26, align, GameScreen.textStyle, 0);
                    // The account lines start at cy, below the body text that begins at cy - 86.
                    if (menu == 22 && LoginScreen.autoLogin) {
                        String account = GameScreen.messages[11] + LoginScreen.username + "\n" + GameScreen.messages[12] + LoginScreen.password;
                        int accountAlign = anchor;
                        GameScreen.wrapText(account, 270);
                        GameScreen.drawWrappedText(account, cx, cy, 26, accountAlign, GameScreen.textStyle, 0);
                    }
                    break;
                }
            case 26:
                GameScreen.images[60].draw(GameScreen.graphics, GameScreen.centerX, GameScreen.centerY);
                GameScreen.drawText(texts[layout[6]], 350, 180, anchor, GameScreen.textStyle, 0);
                if (layout[7] == 1) {
                    GameScreen.drawText(texts[layout[8]], 370, 222, anchor, GameScreen.textStyle, 0);
                }
                GameScreen.images[59].draw(GameScreen.graphics, 370, 271);
                break;
            default:
                {
                    // On screen 11, a config byte 10 of -1 replaces the layout with row 25.
                    int[] shown = this.screenId == 11 && GameScreen.configBytes[10] == -1 ? layouts[25] : layout;
                    if (menu == 2) {
                        if (this.page != 0) {
                            shown = layouts[28];
                        }
                    } else if (menu == 12 && this.page != 0) {
                        shown = layouts[24];
                    }
                    if (shown[7] != 0 && shown[7] == 1) {
                        GameScreen.drawText(texts[shown[8]], shown[9] + left, shown[10] + top, anchor, GameScreen.textStyle, 0);
                    }
                    // compact is false inside this test, so the threshold is always 2.
                    if (!compact && menu >= (compact ? 4 : 2)) {
                        GameScreen.drawActor(atlas, atlasIndex, 4, 0, left, top);
                        if (menu == 29) {
                            GameScreen.drawText(texts[447], left - 55, top - 32, anchor, GameScreen.textStyle, 0);
                        } else {
                            GameScreen.drawText(texts[shown[6]], left - 55, top - 32, anchor, GameScreen.textStyle, 0);
                        }
                    }
                    int firstText;
                    if (menu == 29) {
                        GameScreen.graphics.setClip(left - 76, top - 40, 155, 154);
                        firstText = 446;
                    } else {
                        firstText = shown[3];
                        // The index is stored as a signed byte.
                        if (firstText < 0) {
                            // A stored -110 becomes index 146.
                            firstText += 256;
                        }
                    }
                    if (typewriter != 0) {
                        if (menu == 29) {
                            String previousText = GameScreen.currentText2;
                            GameScreen.currentText2 = DataFileManager.truncate(texts[firstText], typedLengths[this.page]);
                        } else {
                            String previousText = GameScreen.currentText2;
                            // On later pages the typed length is reduced by 8 per page. Page 2
                            // with 30 typed characters shows 14.
                            GameScreen.currentText2 = DataFileManager.truncate(texts[firstText], typedLengths[this.page] - this.page * 8);
                        }
                        String text = GameScreen.currentText2;
                        int x = shown[4] + left;
                        // Only the first text line is drawn while typing, because the line offset
                        // is multiplied by 0.
                        int y = shown[5] + top + shown[2] * 0;
                        int lineHeight = shown[2];
                        int align = anchor;
                        GameScreen.wrapText(text, 270);
                        GameScreen.drawWrappedText(text, x, y, lineHeight, align, GameScreen.textStyle, 0);
                    } else {
                        if (firstText == 117 || firstText == 118) {
                            GameScreen.graphics.setRgb(255, 255, 255);
                        }
                        for (; line < shown[0]; line++) {
                            if (menu == 2 && this.page == 1 && line == 6) {
                                String text = texts[447];
                                int x = shown[4] + left + shown[1] * line;
                                int y = top + 0 + shown[5] + shown[2] * line;
                                int lineHeight = shown[2];
                                int align = anchor;
                                GameScreen.wrapText(text, 270);
                                GameScreen.drawWrappedText(text, x, y, lineHeight, align, GameScreen.textStyle, 0);
                            } else {
                                String text = texts[firstText + line];
                                int x = shown[4] + left + shown[1] * line;
                                int y = top + 0 + shown[5] + shown[2] * line;
                                int lineHeight = shown[2];
                                int align = anchor;
                                GameScreen.wrapText(text, 270);
                                GameScreen.drawWrappedText(text, x, y, lineHeight, align, GameScreen.textStyle, 0);
                            }
                        }
                        if (firstText == 117) {
                            GameScreen.graphics.setRgb(125, 85, 77);
                            int row;
                            for (row = 0; row < 5; row++) {
                                // Texts 314 to 318 are drawn centred 18 px apart, starting at top
                                // + 7.
                                GameScreen.drawText(texts[row + 314], left, row * 18 + (top + 7), ANCHOR_CENTER, GameScreen.textStyle, 0);
                            }
                            // A hidden key sequence toggles the version string display.
                            if (pendingKey != 0) {
                                // After the toggle keyStep is 11, so the next key press resets the
                                // sequence and hides the version again.
                                if (keyStep > 10) {
                                    keyStep = 0;
                                    expectedKey = 0;
                                    showVersion = false;
                                } else if (keyStep > 0) {
                                    if (GameEngine.isKeyReleased(expectedKey)) {
                                        if (keyStep == 1) {
                                            expectedKey = 2;
                                        } else if (keyStep == 2) {
                                            expectedKey = 2;
                                        } else if (keyStep == 3) {
                                            expectedKey = 2;
                                        } else if (keyStep == 4) {
                                            expectedKey = 65540;
                                        } else if (keyStep == 5) {
                                            expectedKey = 65540;
                                        } else if (keyStep == 6) {
                                            expectedKey = 131328;
                                        } else if (keyStep == 7) {
                                            expectedKey = 131328;
                                        } else if (keyStep == 8) {
                                            expectedKey = 16384;
                                        } else if (keyStep == 9) {
                                            expectedKey = 16384;
                                        } else if (keyStep == 10) {
                                            showVersion = !showVersion;
                                        }
                                        keyStep++;
                                    } else {
                                        keyStep = 0;
                                        expectedKey = 0;
                                        showVersion = false;
                                    }
                                } else if (keyStep == 0 && GameEngine.isKeyReleased(16384)) {
                                    keyStep++;
                                    expectedKey = 16384;
                                }
                                pendingKey = 0;
                            }
                            if (showVersion) {
                                GameScreen.graphics.setRgb(0, 0, 0);
                                // row is 5 after the loop above, so the version sits one line
                                // below the five texts, at top + 97.
                                GameScreen.drawText(GameScreen.infoText = versionString, left, row * 18 + (top + 7), ANCHOR_CENTER, GameScreen.textStyle, 0);
                            }
                        }
                    }
                    // This restores the full-screen clip narrowed for menu 29, so it does not
                    // carry into later drawing.
                    GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                    if (menu == 12) {
                        int shownPage = this.page;
                    }
                    // This advances the cursor frame. When an animation ends, animations 0 and 1
                    // move on to 2 and 3, and animations 2 and up loop from frame 0. For example,
                    // animation 1 finishing continues as animation 3.
                    if (++cursorAnim[3] >= atlas.elementCounts[cursorAnim[2]]) {
                        cursorAnim[3] = 0;
                        if (cursorAnim[2] < 2) {
                            cursorAnim[2] += 2;
                        }
                    }
                    if (menu < 11) {
                        if (menu == 3) {
                            GameScreen.drawActor(atlas, atlasIndex, GameScreen.configBytes[2] + 12, 0, left, top + 0 + 2 + 40);
                            GameScreen.drawActor(atlas, atlasIndex, 1 - GameScreen.configBytes[0] + 11, 0, left, top + 0 + 2 + 0);
                            GameScreen.drawActor(atlas, atlasIndex, 1 - GameScreen.configBytes[1] + 11, 0, left, top + 0 + 2 + 20);
                            GameScreen.drawActor(atlas, atlasIndex, 1 - GameScreen.configBytes[3] + 11, 0, left, top + 0 + 2 + 60 + 0);
                        }
                        // The cursor moves by shown[1] horizontally and shown[2] vertically per
                        // selection. With shown[2] at 20, selection 2 sits 40 px lower.
                        GameScreen.drawActor(atlas, atlasIndex, cursorAnim[2], cursorAnim[3], cursorAnim[0] + left + selection * shown[1], top + 0 + cursorAnim[1] + selection * shown[2]);
                    }
                    // A layout with shown[11] of 0 gets frame 5 and no page number. Otherwise
                    // frame 6 is drawn with page + 1 at left + 51.
                    if (shown[11] == 0) {
                        GameScreen.drawActor(atlas, atlasIndex, 5, 0, left, top);
                        break;
                    }
                    GameScreen.drawActor(atlas, atlasIndex, 6, 0, left, top);
                    GameScreen.currentText2 = "" + (this.page + 1);
                    GameScreen.graphics.setRgb(0, 0, 0);
                    GameScreen.drawText(GameScreen.currentText2, left + 51, top - 32, anchor, GameScreen.textStyle, 0);
                    break;
                }
        }
    }

    /**
     * Draws a non-negative number with one image per digit (images 37 to 46), 20 px apart. count
     * is the digit count and divisor is the place value of the leading digit. The do-while draws
     * at least one digit, so 0 appears as a single "0".
     */
    private static void drawNumber2(int x, int y, int number, int alignment) {
        int count = 9;
        int divisor;
        if (number > 99999999) {
            divisor = 100000000;
        } else if (number > 9999999) {
            count = 8;
            divisor = 10000000;
        } else if (number > 999999) {
            count = 7;
            divisor = 1000000;
        } else if (number > 99999) {
            count = 6;
            divisor = 100000;
        } else if (number > 9999) {
            count = 5;
            divisor = 10000;
        } else if (number > 999) {
            count = 4;
            divisor = 1000;
        } else if (number > 99) {
            count = 3;
            divisor = 100;
        } else if (number > 9) {
            divisor = 10;
            count = 2;
        } else {
            divisor = 1;
            count = 1;
        }
        // Alignment 1 puts the last digit at x, and alignment 2 centres the digits on x. For 345,
        // alignment 1 starts at x - 40 and alignment 2 at x - 20.
        if (alignment == 1) {
            x -= (count - 1) * 20;
        } else if (alignment == 2) {
            // The shift applies after the multiplication, so the whole span is halved.
            x -= (count - 1) * 20 >> 1;
        }
        do {
            int digit = number / divisor;
            GameScreen.images[digit + 37].draw(GameScreen.graphics, x, y);
            number -= digit * divisor;
            divisor /= 10;
            x += 20;
        } while (divisor > 0);
    }

    /**
     * Stage 1 always allows placement. Elsewhere the cost must not exceed the money held. Type 0
     * needs grade 11 at levels of 3 and up, except levels 3 and 6. Other types need grade 6,
     * except at levels divisible by 4.
     */
    private static boolean canPlace(int type, int level) {
        boolean ok = true;
        if (GameScreen.stageId != 1) {
            int cost = computeOffset(type, level);
            // For type 0, grades is read only when level is at least 3, so level - 1 is at least
            // 2.
            if (type == 0 ? level < 3 ? cost > GameScreen.inventory.money : cost > GameScreen.inventory.money || level != 3 && level != 6 && ItemData.grades[level - 1] < 11
                    : cost > GameScreen.inventory.money || level % 4 != 0 && ItemData.grades[level - 1] < 6) {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Returns the level of the item at index in the list for that type. Any other type value is
     * returned unchanged.
     */
    private static int getUnitLevel(int type, int index) {
        if (type == 0) {
            type = GameScreen.armorItems[index].level;
        } else if (type == 1) {
            type = GameScreen.shieldItems[index].level;
        } else if (type == 3) {
            type = GameScreen.stoneItems[index].level;
        } else if (type == 4) {
            type = GameScreen.portionItems[index].level;
        } else if (type == 5) {
            type = GameScreen.foodItems[index].level;
        } else if (type == 10) {
            type = GameScreen.mopItems[index].level;
        } else if (type == 11) {
            type = GameScreen.etcItems[index].level;
        }
        return type;
    }
}
