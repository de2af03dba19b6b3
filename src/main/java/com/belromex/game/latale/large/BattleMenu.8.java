package com.belromex.game.latale.large;

public final class BattleMenu {
    private static int ANCHOR_DEFAULT = 17;

    boolean            active;
    public int         cursor;

    // ── Appearance plane ──
    int                bodyType;
    int                faceType;
    int                styleIndex;
    int                colorIndex;
    boolean            appearanceChanged;

    // ── Sub-state fields ──
    private int        savedCursor;
    int                menuMode;
    int                phase;
    int                selectedItem;
    int                column;
    int                row;
    int                popupType;
    int                tabIndex;
    int                bagIndex;
    int                scrollX;
    int                scrollY;
    int[]              actionRow;
    int[]              savedActionRow;

    // ── Resources ──
    AnimationPlayer    effectPlayer;
    Texture[]          digitTextures;
    String[]           labels;
    AnimationPlayer    popupPlayer;

    // ── Layout data (loaded from menupopup.scd) ──
    GridState          layout;
    int                listTop;
    int                listSize;

    // 返回 true 表示不能装备
    private boolean handleEquip() {
        // Only items of grade below 3 may be equipped. Any other grade plays sound 21 and returns
        // true, meaning the item was rejected.
        if (GameData.bags[bagIndex][selectedItem].grade < 3) {
            int count = 0;
            // Scans the item's 15 stat values. A fourth nonzero value outside the class's own
            // slot, or a value of exactly 10 in that slot, sets status 8, which rejects the item
            // with message 136.
            for (int i1 = 0; i1 < 15; i1++) {
                int slot = GameCanvas.classInfo[GameData.characters[0].classId - 21].slotIndex;
                if (GameData.itemStats[selectedItem].values[i1] != 0) {
                    if (slot != i1) {
                        if (++count >= 4) {
                            GameCanvas.status = 8;
                        }
                    } else if (GameData.itemStats[selectedItem].values[slot] == 10) {
                        GameCanvas.status = 8;
                    }
                }
                if (GameCanvas.status == 8) {
                    GameCanvas.showMessage(136, false);
                    Audio.play(21);
                    return true;
                }
            }
            Storage.equip(GameData.characters[1], GameData.bags[bagIndex][selectedItem]);
            GameData.characters[1].itemIndex = selectedItem;
            // Slot 41 must be set first because slot 42 copies it. selectedItem % 24 picks the
            // icon within a page of 24, so item 30 uses icon 6.
            Item.iconTable[41] = Item.iconTable[selectedItem % 24];
            Item.iconTable[42] = Item.iconTable[41];
            // phase becomes 3 before loadActionRow, so the phase-0 override there leaves
            // actionRow[0] alone. popupType 2 loads action row 58.
            phase = 3;
            row = 0;
            column = 0;
            popupType = 2;
            loadActionRow(popupType + 56);
            Input.signal(44);
            return false;
        }
        Audio.play(21);
        return true;
    }

    /**
     * Returns false when none of these keys is down. Modes 2, 4 and 3 keep the cursor in
     * savedCursor and start again at 0. Key 3 opens mode 4 and key 4 opens mode 3.
     */
    private boolean handleMenuKeys() {
        if (Input.pressed(0)) {
            Input.signal(6);
            menuMode = 0;
        } else if (Input.pressed(1)) {
            Input.signal(7);
            menuMode = 1;
        } else if (Input.pressed(2)) {
            Input.signal(9);
            menuMode = 2;
            savedCursor = cursor;
            cursor = 0;
        } else if (Input.pressed(3)) {
            Input.signal(11);
            menuMode = 4;
            savedCursor = cursor;
            cursor = 0;
        } else if (Input.pressed(4)) {
            Input.signal(13);
            menuMode = 3;
            savedCursor = cursor;
            cursor = 0;
        } else if (Input.pressed(5)) {
            Input.signal(15);
            menuMode = 5;
        } else if (Input.pressed(6)) {
            Input.signal(16);
            menuMode = 6;
        } else if (Input.pressed(117)) {
            menuMode = 15;
            QuickMenu.open();
        } else
            return false;
        return true;
    }

    /**
     * 释放动画
     */
    final void updateWidgets() {
        // The null checks let this run before loadResources has created the players.
        if (popupPlayer != null) {
            popupPlayer.release();
        }
        if (effectPlayer != null) {
            effectPlayer.release();
        }
    }

    /**
     * Fills the 6-slot action row: three values from the layout table, slot 3 set to -1, and slot
     * 4 holding the row that was loaded. reset() must have allocated actionRow first.
     */
    final void loadActionRow(int index) {
        actionRow[0] = layout.actions[index][0];
        actionRow[1] = layout.actions[index][1];
        actionRow[2] = layout.actions[index][2];
        actionRow[3] = -1;
        actionRow[4] = index;
        // In phase 0 the first value comes from the menu mode instead, so mode 2 gives 22.
        if (phase == 0) {
            actionRow[0] = menuMode * 11;
        }
    }

    /**
     * 更新子菜单窗口
     *
     */
    final void updateIcons(int menuId, int slotIndex) {
        int group = 3;
        int start = 0;

        if (menuMode == 14) {
            // 侧边菜单
            if (tabIndex != 1 && tabIndex != 4) {
                if (tabIndex != 3) {
                    group = 1;
                }
            } else {
                group = 0;
            }
            Item.listCount = Item.countItems(GameData.bags[0], group, slotIndex);
        } else {
            Item.listCount = 0;
            Item[] items;
            switch (menuMode) {
                case 1:
                    Item.listCount = 8;
                    items = GameData.equipment;
                    break;
                case 2:
                case 20:
                case 22:
                    Item.listCount = 24;
                    items = GameData.bags[menuId];
                    // Rounds down to the start of the 24-slot page holding slotIndex, so slot 30
                    // shows from 24.
                    start = slotIndex / 24 * 24;
                    break;
                case 4:
                    // Set 0 holds 9 entries, set 1 holds 12, and every other set holds 8.
                    Item.listCount = ((menuId == 0) ? 9 : (menuId == 1) ? 12 : 8) & 0xFF;
                    items = GameData.sets[menuId];
                    break;
                case 21:
                    // Shop slots from 24 on show no list.
                    if (slotIndex < 24) {
                        Item.listCount = GameCanvas.shops[GameCanvas.shopIndex].itemCount;
                        items = GameCanvas.shops[GameCanvas.shopIndex].items;
                        break;
                    }
                    Item.listCount = 0;
                    items = null;
                    break;
                case 23:
                    Item.listCount = 24;
                    items = GameData.warehouse[menuId];
                    start = slotIndex / 24 * 24;
                    break;
                default:
                    items = null;
                    break;
            }
            // A zero count skips showItems, so items may be null here.
            if (Item.listCount != 0) {
                Item.showItems(items, start, Item.listCount);
            }
        }
    }

    /**
     * Draws up to three digits, right-aligned, with no leading zeros. Each digit is cut 10 px wide
     * from the strip at digit * 10 and placed 8 px apart. For 345, the 3 comes from x 30 and is
     * drawn at x-16, the 4 from x 40 at x-8, and the 5 from x 50 at x.
     */
    final void drawNumber(int x, int y, int value, int frame) {
        Texture tex = digitTextures[frame];
        int hundreds = value / 100;
        if (value > 99) {
            GameCanvas.drawRegion(tex, x - 16, y, 10, 14, hundreds * 10, 0);
        }
        if (value > 9) {
            GameCanvas.drawRegion(tex, x - 8, y, 10, 14, (value - hundreds * 100) / 10 * 10, 0);
        }
        GameCanvas.drawRegion(tex, x, y, 10, 14, value % 10 * 10, 0);
    }

    final void reset() {
        // Allocates new arrays, so any earlier backupStats copy is lost.
        actionRow = new int[6];
        savedActionRow = new int[6];
        popupType = 0;
        row = 0;
        column = 0;
        selectedItem = 0;
        phase = 0;
        menuMode = 0;
        bagIndex = 0;
    }

    final void backupStats() {
        for (int i = 0; i < 6; i++)
            savedActionRow[i] = actionRow[i];
    }

    final void restoreStats() {
        for (int i = 0; i < 6; i++)
            actionRow[i] = savedActionRow[i];
        // Slot 3 always comes back as -1, the same as in loadActionRow.
        actionRow[3] = -1;
    }

    final void loadResources() {
        // reset must come first. It allocates actionRow and zeroes phase and menuMode, so
        // loadActionRow(0) below writes 0 into actionRow[0]. layout is not created here and must
        // already exist.
        reset();
        popupPlayer = GameCanvas.loadAnimation("menupopup");
        Storage.open("menupopup.scd");
        int size = Storage.length();
        byte[] data = new byte[size];
        Storage.read(data, size);

        int pos = 0;
        // The header is four bytes: grid rows, grid columns, value count and action count. The
        // grid, the values and three entries per action follow.
        layout.gridRows = Storage.readByte(data, pos++);
        layout.gridCols = Storage.readByte(data, pos++);
        layout.valueCount = Storage.readByte(data, pos++);
        layout.actionCount = Storage.readByte(data, pos++);

        layout.grid = new int[layout.gridRows][];
        for (int i = 0; i < layout.gridRows; i++) {
            layout.grid[i] = new int[layout.gridCols];
            for (int j1 = 0; j1 < layout.gridCols; j1++)
                layout.grid[i][j1] = Storage.readShort(data, pos++);
        }
        layout.values = new int[layout.valueCount];
        for (int i = 0; i < layout.valueCount; i++) {
            layout.values[i] = Storage.readByte(data, pos++);
        }
        layout.actions = new int[layout.actionCount][];
        for (int i = 0; i < layout.actionCount; i++) {
            layout.actions[i] = new int[3];
            for (int j1 = 0; j1 < 3; j1++)
                layout.actions[i][j1] = Storage.readShort(data, pos++);
        }

        loadActionRow(0);
        // The face image index is body * 5 + face, so body 1 with face 2 loads ui_face07.bm.
        String s = "ui_face0" + ((GameCanvas.saveData[5] * 5) + GameCanvas.saveData[6]) + ".bm";
        // The old face image is disposed before the new one replaces it.
        if (GameCanvas.faceImage != null) {
            GameCanvas.faceImage.dispose();
            GameCanvas.faceImage = null;
        }
        GameCanvas.faceImage = GameCanvas.loadImage(s, 8);
        Storage.open("head.act");
        int i = Storage.length();
        byte[] b = new byte[i];
        Storage.read(b, i);
        // Each frame takes 3 bytes. A 30-byte file gives 10 frames, and any leftover bytes are
        // ignored.
        int j1 = i / 3;
        GameCanvas.headFrames = new int[j1];
        GameCanvas.unpackFrames(GameCanvas.headFrames, b, j1);
        Storage.close();
        Storage.open("body.act");
        i = Storage.length();
        b = new byte[i];
        Storage.read(b, i);
        j1 = i / 3;
        GameCanvas.bodyFrames = new int[j1];
        GameCanvas.unpackFrames(GameCanvas.bodyFrames, b, j1);
        Storage.close();
    }

    public final void loadAppearance() {
        bodyType = GameCanvas.saveData[5];
        faceType = GameCanvas.saveData[6];
        styleIndex = GameCanvas.saveData[7];
        colorIndex = GameCanvas.saveData[8];
    }

    /**
     * Each key pair steps one value and wraps it at both ends: body 0–1, face 0–4, style 0–6,
     * color 0–2.
     */
    final void handleInput() {
        if (Input.pressed(107)) {
            bodyType--;
            if (bodyType < 0) {
                bodyType = 1;
            }
            appearanceChanged = true;
        } else if (Input.pressed(111)) {
            bodyType++;
            if (bodyType > 1) {
                bodyType = 0;
            }
            appearanceChanged = true;
        } else if (Input.pressed(108)) {
            faceType--;
            if (faceType < 0) {
                faceType = 4;
            }
            appearanceChanged = true;
        } else if (Input.pressed(112)) {
            faceType++;
            if (faceType > 4) {
                faceType = 0;
            }
            appearanceChanged = true;
        } else if (Input.pressed(109)) {
            styleIndex--;
            if (styleIndex < 0) {
                styleIndex = 6;
            }
            appearanceChanged = true;
        } else if (Input.pressed(113)) {
            styleIndex++;
            if (styleIndex > 6) {
                styleIndex = 0;
            }
            appearanceChanged = true;
        } else if (Input.pressed(110)) {
            colorIndex--;
            if (colorIndex < 0) {
                colorIndex = 2;
            }
            appearanceChanged = true;
        } else if (Input.pressed(114)) {
            colorIndex++;
            if (colorIndex > 2) {
                colorIndex = 0;
            }
            appearanceChanged = true;
        } else if (Input.pressed(103)) {
            GameCanvas.saveData[5] = (byte) bodyType;
            GameCanvas.saveData[6] = (byte) faceType;
            GameCanvas.saveData[7] = (byte) styleIndex;
            GameCanvas.saveData[8] = (byte) colorIndex;
            GameCanvas.sprites[123].release();
            GameCanvas.counters[0] = 0;
            GameCanvas.timer = 0;
            Storage.saveRecord(0, GameCanvas.saveData, 64);
            Storage.flush();
            GameCanvas.changeState(9);
        }
        // While the flag is set, the preview and the face image are reloaded. The head index uses
        // the same body * 5 + face rule, giving 0–9.
        if (appearanceChanged) {
            Preview.loadImage(("255_body" + bodyType + ".bm"), 0);
            Preview.loadImage(("255_head" + (bodyType * 5 + faceType) + ".bm"), 0);
            Preview.setStyle(styleIndex);
            Preview.setColor(colorIndex);
            String s = "ui_face0" + (bodyType * 5 + faceType) + ".bm";
            if (GameCanvas.faceImage != null) {
                GameCanvas.faceImage.dispose();
                GameCanvas.faceImage = null;
            }
            GameCanvas.faceImage = GameCanvas.loadImage(s, 8);
        }
    }

    final void render() {
        GameCanvas.sprites[123].draw(GameCanvas.graphics, GameCanvas.centerX, GameCanvas.centerY);
        GameCanvas.drawImage(GameCanvas.faceImage, GameCanvas.centerX + 172, GameCanvas.centerY - 19, 3);
        GameCanvas.sprites[81].draw(GameCanvas.graphics, GameCanvas.centerX + 242, GameCanvas.centerY + 81);
        GameCanvas.sprites[81].update();
        // Sprite 125 shows body 0 and sprite 124 shows the other body.
        if (bodyType == 0)
            GameCanvas.sprites[125].draw(GameCanvas.graphics, GameCanvas.centerX - 37, GameCanvas.centerY - 105);
        else
            GameCanvas.sprites[124].draw(GameCanvas.graphics, GameCanvas.centerX - 37, GameCanvas.centerY - 105);
        // The counters are shown 1-based, so face 2 reads "3/5".
        GameCanvas.drawString((faceType + 1) + "/5", GameCanvas.centerX - 26, GameCanvas.centerY - 37, ANCHOR_DEFAULT, GameCanvas.font, 0);
        GameCanvas.drawString((styleIndex + 1) + "/7", GameCanvas.centerX - 26, GameCanvas.centerY + 21, ANCHOR_DEFAULT, GameCanvas.font, 0);
        GameCanvas.drawString((colorIndex + 1) + "/3", GameCanvas.centerX - 26, GameCanvas.centerY + 82, ANCHOR_DEFAULT, GameCanvas.font, 0);
    }
}
