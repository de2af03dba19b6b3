package com.belromex.game.latale.small;

public final class GameMenu {

    String title;
    int count;
    int phase;
    int cursor;
    int slot;
    Sprite bodySprite;
    int bodyIndex;
    String[] labels;
    String[] labels2;
    int spriteIndex;
    int originX;
    int originY;
    int page;

    private static int ANCHOR_START = 0;

    int frames2;
    /**
     * Index 0 and 1 hold the cursor offset within the layout, 2 the cursor sprite frame, 3 its
     * animation frame, and 4 the layout base index for the cursor.
     */
    int[] animState;
    int cursor2;
    int p;
    boolean redraw;
    int mode;

    boolean active = false;

    int subState;

    public String version = "SKT_1.0.012(0520_000)";

    int index;

    int flag;

    int[][] frames;
    String message = null;

    Layout layout;
    Sprite background;

    int[] blockImages;
    int maxIndex;
    private int lastDrawnRow;

    /**
     * This draws the screen for the current mode. Cursor and highlight placement come from cursor,
     * cursor2, page and phase.
     */
    final void drawScreen() {
        // Mode 15 hands the whole screen to Overlay and draws nothing else.
        if (this.mode == 15) {
            Overlay.render(GameCanvas.canvas);
        } else {
            // Modes 12 and 16 to 19 are full-screen dialogs. They skip the header sprite and the
            // panel frame, and the same set is excluded again further down.
            if (this.mode != 12 && this.mode != 16 && this.mode != 17 && this.mode != 18 && this.mode != 19) {
                // The header sprite is advanced once per draw, so its animation rate follows the
                // draw rate.
                Overlay.sprites[9].draw(GameCanvas.canvas, GameCanvas.centerX2 - 23, 0);
                Overlay.sprites[9].update();
            }
            Layout layout = this.layout;
            Sprite sprite = this.background;
            int spriteIndex = this.spriteIndex;
            int x = this.originX;
            int y = this.originY;
            int row = this.mode;
            // This holds per-page offsets added to the layout base in mode 3. Pages 2 and 3 share
            // 21, so page must be 0 to 3.
            int[] pageOffsets = {0, 9, 21, 21};
            int[] values = new int[5];
            // layout rows above 6 share one entry
            if (row > 6) {
                row = 7;
            }
            if (this.mode != 12 && this.mode != 16 && this.mode != 17 && this.mode != 18 && this.mode != 19) {
                GameCanvas.drawSprite(sprite, spriteIndex, layout.frameIds[row][0], x, y);
            }
            if (this.mode >= 2 && this.mode <= 5) {
                // Modes 2 to 5 also draw a tab frame right after the panel frame, chosen by page.
                GameCanvas.drawSprite(sprite, spriteIndex, layout.frameIds[row][0] + this.page + 1, 0, x, y);
            }
            switch (this.mode) {
                case 0:
                    {
                        GameCanvas.drawStatusBackground(x - 77, y - 41);
                        if (GameCanvas.pet.sprite != null) {
                            GameCanvas.drawSprite(sprite, spriteIndex, 91, 0, x, y);
                        }
                        drawNumber(x + 24, y - 60, GameCanvas.player.stats[0].value, 1);
                        drawValue(x + 41, y - 60, GameCanvas.player.maxHp(), 0);
                        drawNumber(x + 24, y - 44, GameCanvas.player.stats[1].value, 1);
                        drawNumber(x + 41, y - 44, GameCanvas.player.maxMp(), 0);
                        // The experience share is kept in permille so one decimal can be shown.
                        // exp[2] must be non-zero, and exp[1] * 1000 must fit in an int. For
                        // example, 345 of 1200 gives 287, drawn as 28 and 7.
                        int expPermille = GameCanvas.player.exp[1] * 1000 / GameCanvas.player.exp[2];
                        drawNumber(x + 37, y - 28, expPermille % 10, 0);
                        drawNumber(x + 26, y - 28, expPermille / 10, 1);
                        drawNumber(x + 13, y - 12, GameCanvas.player.exp[1], 1);
                        drawNumber(x + 30, y - 12, GameCanvas.player.exp[2], 0);
                        drawNumber(x - 40, y + 12, GameCanvas.player.attribute(2) / 10, 0);
                        drawNumber(x + 37, y + 12, GameCanvas.player.attribute(4) / 10, 0);
                        drawNumber(x - 40, y + 29, GameCanvas.player.attribute(3) / 10, 0);
                        drawNumber(x + 37, y + 29, GameCanvas.player.attribute(5) / 10, 0);
                        int progress = GameCanvas.player.progress();
                        int progressLimit = GameCanvas.player.progressLimit();
                        // When progress has reached the limit, limit + 1 is shown. A limit of 10
                        // with progress 12 therefore shows 11.
                        drawValue(x + 5, y + 55, progress >= progressLimit ? progressLimit + 1 : progress, 1);
                        drawValue(x + 21, y + 55, progressLimit, 0);
                        drawValue(x - 40, y + 72, GameCanvas.player.money(), 0);
                        int points = GameCanvas.player.points();
                        // Negative points are shown as 0.
                        drawNumber(x + 44, y + 72, points < 0 ? 0 : points, 1);
                        break;
                    }
                case 1:
                    {
                        Util.clearInts(values, 20);
                        int left = x + 2;
                        int top = y + 2;
                        for (int slotIndex = 0; slotIndex < Item.iconCount; slotIndex++) {
                            if (Item.iconValues[slotIndex] > 0) {
                                GameCanvas.drawImage(Item.icons[slotIndex], layout.positions[slotIndex + 8][0] + left,
                                        layout.positions[slotIndex + 8][1] + top, ANCHOR_START);
                            }
                        }
                        if (phase > 0) {
                            renderDescription(cursor, 0, x - 75, y + 58, 0, 0, true);
                        }
                        values[0] = GameCanvas.player.baseStats[13] / 10 + Item.bonus(4);
                        values[1] = GameCanvas.player.baseStats[12] / 10;
                        values[2] = GameCanvas.player.baseStats[11] / 10 + Item.bonus(3);
                        values[3] = GameCanvas.player.baseStats[8];
                        values[4] = GameCanvas.player.baseStats[9] / 10;
                        // values[0] and values[2] are capped at 95 before any class bonus is
                        // added.
                        if (values[0] > 95) {
                            values[0] = 95;
                        }
                        if (values[2] > 95) {
                            values[2] = 95;
                        }
                        // Class 1 adds count - 2 to values[2], so a count of 2 adds nothing and 5
                        // adds 3. The result is kept between 5 and 95. Class 3 does the same to
                        // values[1] with statSlots[0][2].
                        if (GameCanvas.hero.jobClass == 1) {
                            if (GameData.statSlots[0][0].count > 1) {
                                values[2] += GameData.statSlots[0][0].count - 2;
                                if (values[2] < 5) {
                                    values[2] = 5;
                                } else if (values[2] > 95) {
                                    values[2] = 95;
                                }
                            }
                        } else if (GameCanvas.hero.jobClass == 3 && GameData.statSlots[0][2].count > 1) {
                            values[1] += GameData.statSlots[0][2].count - 2;
                            if (values[1] < 5) {
                                values[1] = 5;
                            } else if (values[1] > 95) {
                                values[1] = 95;
                            }
                        }
                        // This bonus is applied after the class adjustment. It caps at 95 but has
                        // no lower bound.
                        if (GameData.unitSlots[1].id >= 60 && GameData.unitSlots[1].id < 70) {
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
                        // The last value is shown offset by 100. For example, baseStats[9] of 250
                        // gives 25, drawn as 125.
                        drawNumber(valueX, valueY + 68, values[4] + 100, 1);
                        if (phase != 0) {
                            GameCanvas.drawSprite(sprite, spriteIndex, 14, 0, x, y);
                            drawString(labels2[46], x - 70, y + 84, ANCHOR_START);
                            GameCanvas.drawSprite(sprite, spriteIndex, 72, 0, x + 44, y + 85);
                            drawString(labels2[47], x + 55, y + 84, ANCHOR_START);
                        }
                        break;
                    }
                case 2:
                    {
                        int gridLeft = layout.positions[2][0] + x + 2;
                        int gridTop = layout.positions[2][1] + y + 2;
                        int pageStart;
                        // Each grid page holds 24 slots, 6 columns by 4 rows.
                        if (cursor < 24) {
                            pageStart = 0;
                        } else {
                            pageStart = 24;
                        }
                        int barHeight = 0;
                        for (int slotIndex = 0; slotIndex < Item.iconCount; slotIndex++) {
                            if (Item.iconValues[slotIndex] > 0) {
                                // The grid has 6 columns, with cells 24 px wide and 23 px high.
                                // Slot 7 lands at column 1, row 1, which is +24, +23.
                                int iconX = gridLeft + slotIndex % 6 * 24;
                                int iconY = gridTop + slotIndex / 6 * 23;
                                GameCanvas.drawImage(Item.icons[slotIndex], iconX, iconY, ANCHOR_START);
                                if (this.page != 0) {
                                    drawCount(iconX + 12, iconY + 10,
                                            GameData.gridSlots[this.page][(cursor < 24 ? 0 : 24) + slotIndex].count, 0);
                                }
                                if (this.page == 1) {
                                    int remaining = 0;
                                    if (GameData.gridSlots[1][pageStart + slotIndex].type == 5) {
                                        int foodId = GameData.gridSlots[1][pageStart + slotIndex].id;
                                        int buffId = GameCanvas.foodItems[foodId].buffId;
                                        if (GameCanvas.buffTimers2[buffId][1] > 0) {
                                            remaining = GameCanvas.buffTimers2[buffId][1];
                                            // A food buff timer fills an 18 px bar per 1000 units.
                                            // For example, 500 remaining gives a 9 px bar.
                                            barHeight = remaining * 18 / 1000;
                                        }
                                    } else if (GameData.gridSlots[1][pageStart + slotIndex].type == 4
                                            && (GameData.gridSlots[1][pageStart + slotIndex].id < 30
                                                    || GameData.gridSlots[1][pageStart + slotIndex].id == 42)
                                            && GameData.nextId > 0) {
                                        remaining = GameData.nextId;
                                        // This countdown fills the same 18 px bar per 60 units.
                                        // For example, 30 gives 9 px.
                                        barHeight = remaining * 18 / 60;
                                    } else if (GameData.gridSlots[1][pageStart + slotIndex].type == 4
                                            && GameData.gridSlots[1][pageStart + slotIndex].id >= 30
                                            && GameData.gridSlots[1][pageStart + slotIndex].id <= 32
                                            && GameCanvas.currentStage >= 102 && GameCanvas.currentStage <= 111) {
                                        // In stages 102 to 111, items 30 to 32 are always fully
                                        // covered.
                                        barHeight = 18;
                                        remaining = 18;
                                    }
                                    if (remaining > 0) {
                                        GameCanvas.drawOverlay(iconX - 1, iconY - 1, 18, barHeight, 2);
                                    }
                                }
                            }
                        }
                        // cursor is an absolute slot index here, 0 to 47, while the icon loop
                        // above adds pageStart to a page-relative index.
                        if (GameData.gridSlots[this.page][cursor].count > 0 && phase > 0) {
                            GameCanvas.canvas.setColor(0, 0, 0);
                            GameCanvas.drawSprite(sprite, spriteIndex, 72, 0, x + 44, y + 85);
                            drawString(labels2[47], x + 55, y + 84, ANCHOR_START);
                            // The extra button is hidden while slot is positive, when subState is
                            // above 1, or for type 4 id 46.
                            if (slot <= 0 && subState <= 1 && (GameData.gridSlots[this.page][cursor].type != 4
                                    || GameData.gridSlots[this.page][cursor].id != 46)) {
                                GameCanvas.drawSprite(sprite, spriteIndex, 92, 0, x - 10, y + 92);
                                drawString(labels2[341], x - 5, y + 84, ANCHOR_START);
                            }
                            int itemType = GameData.gridSlots[this.page][cursor].type;
                            int itemId = GameData.gridSlots[this.page][cursor].id;
                            int actionLabel = 0;
                            // Types up to 3 use label 48, types 4 and 5 use 50, and type 11 uses
                            // 52 or 54 by id. Type 11 with an id below 12 gets 0, and then no
                            // action button is drawn.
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
                            // This overrides the type 4 default of 50 for ids 34 to 41 and for id
                            // 45.
                            if (itemType == 4) {
                                if (itemId >= 34 && itemId <= 41) {
                                    actionLabel = 49;
                                } else if (itemId == 45) {
                                    actionLabel = 14;
                                }
                            }
                            // No action is offered for type 4 ids 43 and 46, or for label 50 when
                            // jobClass is 0.
                            if (actionLabel != 0 && (itemType != 4 || itemId != 43 && itemId != 46)
                                    && (GameCanvas.hero.jobClass != 0 || actionLabel != 50)) {
                                if (subState <= 1 || GameData.gridSlots[this.page][cursor].type < 3) {
                                    GameCanvas.drawSprite(sprite, spriteIndex, 14, 0, x, y);
                                }
                                if (slot > 0) {
                                    // slot 200 selects label 49, and any other positive slot
                                    // selects 52.
                                    int labelIndex = slot != 200 ? 52 : 49;
                                    drawString(labels2[labelIndex], x - 70, y + 84, ANCHOR_START);
                                } else if (subState > 1) {
                                    if (GameData.gridSlots[this.page][cursor].type < 3) {
                                        drawString(labels2[54], x - 70, y + 84, ANCHOR_START);
                                    }
                                } else {
                                    drawString(labels2[actionLabel], x - 70, y + 84, ANCHOR_START);
                                }
                            }
                            renderDescription(itemType, itemId, x - 76, y + 63, 0, 1, true);
                        }
                        if (slot > 0 || subState > 1) {
                            GameCanvas.drawSprite(sprite, spriteIndex, 107, 0, x, y);
                        }
                        drawNumber(x + 34, y + 47, GameData.tempCount, 1);
                        break;
                    }
                case 3:
                    {
                        int page = this.page;
                        // This is the first layout position for each page's icons. Pages 2 and 3
                        // share 37, so page must be 0 to 3.
                        int firstSlot = (new int[]{16, 25, 37, 37})[page];
                        int left = x + 4;
                        int top = y + 4;
                        drawNumber(x + 60, y + 31, GameData.tickCount, 1);
                        for (int slotIndex = 0; slotIndex < Item.iconCount; slotIndex++) {
                            // Page 0 takes the backing frame 20 px into the icons[24] image, and
                            // other pages take it from 0.
                            int frameOffset = this.page == 0 ? 20 : 0;
                            int iconX = left + layout.positions[firstSlot + slotIndex][0];
                            int iconY = top + layout.positions[firstSlot + slotIndex][1];
                            boolean usable = isUsable(this.page, slotIndex);
                            GameCanvas.drawImageRegion(Item.icons[24], iconX - 2, iconY - 2, 20, 20, frameOffset, ANCHOR_START);
                            GameCanvas.drawImage(Item.icons[slotIndex], iconX, iconY, ANCHOR_START);
                            // An iconValues entry of 1 means present with no extra count. Only
                            // values above 1 show a count, equal to the value minus 1. A value of
                            // exactly 1 that is not usable gets the dim overlay.
                            if (Item.iconValues[slotIndex] > 1) {
                                int extra = Item.iconValues[slotIndex] - 1;
                                drawCount(iconX + 13, iconY + 11, extra, 1);
                            }
                            if (!usable && Item.iconValues[slotIndex] == 1) {
                                GameCanvas.drawOverlay(iconX - 2, iconY - 2, 20, 20, 3);
                            }
                        }
                        if (phase == 1) {
                            renderDescription(this.page, cursor, x - 76, y + 48, 0, 2, true);
                        }
                        if (phase != 0) {
                            GameCanvas.drawSprite(sprite, spriteIndex, 72, 0, x + 44, y + 85);
                            drawString(labels2[47], x + 55, y + 84, ANCHOR_START);
                            if (this.page != 0 && Item.iconValues[cursor] > 1) {
                                GameCanvas.drawSprite(sprite, spriteIndex, 14, 0, x, y);
                                drawString(labels2[50], x - 70, y + 84, ANCHOR_START);
                            }
                        }
                        break;
                    }
                case 4:
                    if (phase != 0) {
                        GameCanvas.drawSprite(sprite, spriteIndex, 14, 0, x, y);
                        GameCanvas.drawText(labels2[51], x - 70, y + 84, ANCHOR_START, GameCanvas.textColor, 0);
                        GameCanvas.drawSprite(sprite, spriteIndex, 72, 0, x + 44, y + 85);
                        GameCanvas.drawText(labels2[47], x + 55, y + 84, ANCHOR_START, GameCanvas.textColor, 0);
                    }
                    break;
                case 5:
                    {
                        if (GameCanvas.pet.sprite != null) {
                            GameCanvas.drawSprite(sprite, spriteIndex, 90, 0, x, y);
                            GameCanvas.drawSprite(sprite, spriteIndex, 90, 0, x, y + 16);
                            GameCanvas.drawSprite(sprite, spriteIndex, 90, 0, x, y + 33);
                        }
                        // Math.abs shows only the magnitude, so a negative sum of attribute and
                        // bonus is drawn as positive.
                        drawNumber(x - 13, y - 42, Math.abs(GameCanvas.pet.attributes[0].value / 10 + GameCanvas.pet.bonus(0)), 1);
                        drawNumber(x - 13, y - 26, Math.abs(GameCanvas.pet.attributes[1].value / 10 + GameCanvas.pet.bonus(1)), 1);
                        drawNumber(x - 13, y - 9, Math.abs(GameCanvas.pet.attributes[2].value / 10 + GameCanvas.pet.bonus(2)), 1);
                        int ratio;
                        // A zero divisor shows 0 rather than dividing. Otherwise the value is
                        // permille, so 45 of 200 gives 225, drawn as 22 and 5.
                        if (GameCanvas.pet.experience[0] == 0) {
                            ratio = 0;
                        } else {
                            ratio = GameCanvas.pet.experience[1] * 1000 / GameCanvas.pet.experience[0];
                        }
                        drawNumber(x - 24, y + 8, ratio / 10, 1);
                        drawNumber(x - 13, y + 8, ratio % 10, 0);
                        drawNumber(x + 60, y + 8, GameCanvas.pet.level, 0);
                        // Each page has two consecutive labels. Page 1 uses 160 and 161.
                        drawString(labels2[(this.page << 1) + 158], x - 73, y + 55, ANCHOR_START);
                        drawString(labels2[(this.page << 1) + 159], x - 73, y + 55 + 16, ANCHOR_START);
                        // Page 2 moves the rank column 12 px to the left.
                        int rankX = x + 34 - (this.page == 2 ? 12 : 0);
                        int rankY = y + 55;
                        int rank = GameCanvas.pet.ranks[this.page];
                        GameCanvas.currentText2 = "" + rank;
                        int digits = Util.digitCount(rank);
                        // Numbers are right-aligned at rankX at 6 px per digit. Rank 12 has 2
                        // digits and starts 12 px to the left.
                        drawString(GameCanvas.currentText2, rankX - digits * 6, rankY, ANCHOR_START);
                        int nextRank = GameCanvas.pet.ranks[this.page] + 1;
                        GameCanvas.currentText2 = "" + nextRank;
                        int nextDigits = Util.digitCount(nextRank);
                        drawString(GameCanvas.currentText2, rankX - nextDigits * 6, rankY + 16, ANCHOR_START);
                        drawString(labels2[63], rankX + 2, rankY, ANCHOR_START);
                        drawString(labels2[63], rankX + 2, rankY + 16, ANCHOR_START);
                        if (GameCanvas.pet.sprite != null) {
                            int[] rankOffsets = {-31, -7, 17, 41};
                            drawString(GameCanvas.debugText = GameCanvas.getText(8,
                                    GameCanvas.petNameIds[GameCanvas.pet.kind - 1], 0, 0), x - 80, y - 71, ANCHOR_START);
                            for (int rankIndex = 0; rankIndex < 4; rankIndex++) {
                                // The rank of the selected page is drawn 3 px lower.
                                drawCount(x + rankOffsets[rankIndex], (this.page == rankIndex ? 3 : 0) + (y + 38),
                                        GameCanvas.pet.ranks[rankIndex], 1);
                            }
                            short action = GameCanvas.pet.sprite.actionFrames[GameCanvas.pet.action][0];
                            // The frame cycles with the global frame counter. frameCounts[action]
                            // must be greater than zero.
                            int frame = GameCanvas.frameCounter % GameCanvas.pet.sprite.frameCounts[action];
                            GameCanvas.drawSprite(GameCanvas.pet.sprite, GameCanvas.pet.spriteIndex, action, frame, x + 47, y);
                        }
                        break;
                    }
                case 6:
                    break;
                case 12:
                    // Mode 12 returns here, so no cursor, highlight or tab is drawn over the
                    // dialog.
                    if (phase == 0) {
                        GameCanvas.drawMenuOverlay();
                        return;
                    }
                    GameCanvas.drawDialog();
                    return;
                case 14:
                    {
                        int gridLeft = layout.positions[2][0] + x + 2;
                        int gridTop = layout.positions[2][1] + y + 2;
                        for (int slotIndex = 0; slotIndex < Item.iconCount; slotIndex++) {
                            int iconX = slotIndex % 6 * 24 + gridLeft;
                            int iconY = slotIndex / 6 * 23 + gridTop;
                            GameCanvas.drawImage(Item.icons[slotIndex], iconX, iconY, ANCHOR_START);
                        }
                        drawNumber(x + 34, y + 47, GameData.tempCount, 1);
                        // Entries of Item.iconValues from index 24 on are read as indices into
                        // gridSlots[0] for the item under the cursor. The iconCount check keeps
                        // the cursor column inside the drawn icons.
                        int column = cursor % 24;
                        if (Item.iconCount > column) {
                            int[] iconValues = Item.iconValues;
                            column += 24;
                            int itemIndex = iconValues[column];
                            if (GameData.gridSlots[0][itemIndex].count > 0) {
                                GameCanvas.canvas.setColor(0, 0, 0);
                                GameCanvas.drawSprite(sprite, spriteIndex, 72, 0, x + 44, y + 85);
                                drawString(labels2[47], x + 55, y + 84, ANCHOR_START);
                                GameCanvas.drawSprite(sprite, spriteIndex, 14, 0, x, y);
                                drawString(labels2[48], x - 70, y + 84, ANCHOR_START);
                                renderDescription(GameData.gridSlots[0][itemIndex].type, GameData.gridSlots[0][itemIndex].id,
                                        x - 76, y + 63, 0, 1, true);
                            }
                        }
                        break;
                    }
                case 16:
                    {
                        // From here on, x and y hold the screen centre. The rest of the method
                        // uses them, but its drawing excludes modes 16 to 19.
                        x = GameCanvas.centerX2;
                        int buttonY = GameCanvas.centerY2;
                        Overlay.canvas = GameCanvas.canvas;
                        if (GameCanvas.hasRanking) {
                            Overlay.drawFrame(x, buttonY, 236);
                            Overlay.drawButton("\u8d2d\u4e70", x - 118, buttonY + 67);
                            // buttonY is moved so that the second button shares the first one's
                            // row.
                            buttonY += 67;
                            Overlay.drawButton("\u8bd5\u73a9", x + 71, buttonY);
                            int textY = GameCanvas.centerY2 - 77;
                            GameCanvas.wrapText(MainActivity.resources.getString(com.belromex.game.latale.R.string.QQ_CHARGE), 230);
                            GameCanvas.drawTextBox(MainActivity.resources.getString(com.belromex.game.latale.R.string.QQ_CHARGE),
                                    x - 105, textY, 16, ANCHOR_START, GameCanvas.textColor, 0);
                            y = GameCanvas.centerY2 + 10;
                            // At most 5 rank icons are drawn, 20 px apart, stopping at the first
                            // null.
                            for (int rankRow = 0; rankRow < 5 && Overlay.detailIcons[rankRow] != null; rankRow++) {
                                GameCanvas.drawImageOn(GameCanvas.canvas, Overlay.detailIcons[rankRow], GameCanvas.centerX2 - 103,
                                        rankRow * 20 + y - 3);
                            }
                            Overlay.drawLines(Overlay.message, GameCanvas.centerX2 - 78, y);
                            break;
                        }
                        Overlay.drawFrame(x, buttonY, 236);
                        Overlay.drawButton("\u5145\u503c", x - 118, buttonY + 67);
                        buttonY += 67;
                        Overlay.drawButton("\u8bd5\u73a9", x + 71, buttonY);
                        y = GameCanvas.centerY2 - 77;
                        GameCanvas.wrapText(MainActivity.resources.getString(com.belromex.game.latale.R.string.NORMAL_CHARGE), 230);
                        GameCanvas.drawTextBox(MainActivity.resources.getString(com.belromex.game.latale.R.string.NORMAL_CHARGE),
                                x - 105, y, 16, ANCHOR_START, GameCanvas.textColor, 0);
                        break;
                    }
                case 17:
                    x = GameCanvas.centerX2;
                    y = GameCanvas.centerY2;
                    Overlay.canvas = GameCanvas.canvas;
                    Overlay.drawFrame(x, y, 236);
                    Overlay.drawButton("\u786e\u5b9a", x - 118, y + 67);
                    Overlay.drawButton("\u8bd5\u73a9", x + 71, y + 67);
                    GameCanvas.wrapText(GameCanvas.gameState.message, 230);
                    GameCanvas.drawTextBox(GameCanvas.gameState.message, x - 110, y - 77, 28, ANCHOR_START, GameCanvas.textColor, 0);
                    break;
                case 18:
                    x = GameCanvas.centerX2;
                    y = GameCanvas.centerY2;
                    Overlay.canvas = GameCanvas.canvas;
                    Overlay.drawFrame(x, y, 236);
                    GameCanvas.wrapText(GameCanvas.gameState.message, 230);
                    GameCanvas.drawTextBox(GameCanvas.gameState.message, x - 110, y - 77, 28, ANCHOR_START, GameCanvas.textColor, 0);
                    break;
                case 19:
                    x = GameCanvas.centerX2;
                    y = GameCanvas.centerY2;
                    Overlay.canvas = GameCanvas.canvas;
                    Overlay.drawFrame(x, y, 236);
                    Overlay.drawButton("\u8fd4\u56de", x + 71, y + 67);
                    GameCanvas.wrapText(GameCanvas.gameState.message, 230);
                    GameCanvas.drawTextBox(GameCanvas.gameState.message, x - 110, y - 77, 28, ANCHOR_START, GameCanvas.textColor, 0);
                    break;
                default:
                    break;
            }
            int highlightOffset = 0;
            int offsetX;
            int offsetY;
            if (phase > 0) {
                switch (this.mode) {
                    case 1:
                        {
                            int position = this.animState[4] + cursor;
                            this.animState[0] = layout.positions[position][0];
                            this.animState[1] = layout.positions[position][1];
                            offsetY = 0;
                            offsetX = 0;
                            break;
                        }
                    case 2:
                    case 14:
                        if (phase < 2) {
                            offsetX = cursor % 6 * 24;
                            offsetY = cursor / 6 * 23;
                            // Cursor values 24 to 47 address the second grid page, so the row
                            // offset is pulled back by 4 rows of 23 px (92). Cursor 30 gives
                            // column 0, row 5, so 115 - 92 = 23, the second row of that page.
                            if (cursor > 23) {
                                highlightOffset = 57;
                                offsetY -= 92;
                            }
                            break;
                        }
                        if (phase == 4) {
                            int position = this.cursor2 + 59;
                            this.animState[0] = layout.positions[position][0];
                            this.animState[1] = layout.positions[position][1];
                            offsetY = 0;
                            offsetX = 0;
                            break;
                        }
                        offsetY = 0;
                        offsetX = 0;
                        break;
                    case 3:
                        if (phase < 2) {
                            // animState[4] is set here to the layout base for the current page and
                            // is read on the next line. Mode 1 reads animState[4] without setting
                            // it, so there it must already hold a base index.
                            this.animState[4] = layout.frameIds[this.mode][6] + pageOffsets[this.page];
                            int position = this.animState[4] + cursor;
                            this.animState[0] = layout.positions[position][0];
                            this.animState[1] = layout.positions[position][1];
                            offsetY = 0;
                            offsetX = 0;
                            break;
                        }
                        if (phase == 4) {
                            int position = this.cursor2 + 59;
                            this.animState[0] = layout.positions[position][0];
                            this.animState[1] = layout.positions[position][1];
                            offsetY = 0;
                            offsetX = 0;
                            break;
                        }
                        offsetY = 0;
                        offsetX = 0;
                        break;
                    case 4:
                        // Mode 4 rows are 19 px apart with 5 per page. Cursor 7 is row 2, which is
                        // 38 px down.
                        offsetY = cursor % 5 * 19 + 0;
                        offsetX = 0;
                        break;
                    case 5:
                        offsetY = 0;
                        offsetX = 0;
                        break;
                    case 6:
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
            // A zero in column 5 means this layout row has no highlight frame.
            if (layout.frameIds[row][5] != 0) {
                switch (this.mode) {
                    case 2:
                        if (phase < 2 && cursor > 23) {
                            highlightOffset = 57;
                        }
                        break;
                    case 4:
                        // The second page of mode 4 moves the highlight down 63 px.
                        if (cursor >= 5) {
                            highlightOffset = 63;
                        }
                        break;
                    default:
                        break;
                }
                if (this.mode != 16 && this.mode != 17 && this.mode != 18 && this.mode != 19) {
                    GameCanvas.drawSprite(sprite, spriteIndex, layout.frameIds[row][5], 0, x, highlightOffset + y);
                }
            }
            if (phase < 2) {
                // animState[3] is used as a frame index, and the clamp is written back to the
                // field so later frames start from 0 or more.
                if (this.animState[3] < 0) {
                    this.animState[3] = 0;
                }
                if (this.mode != 16 && this.mode != 17 && this.mode != 18 && this.mode != 19) {
                    GameCanvas.drawSprite(sprite, spriteIndex, this.animState[2], this.animState[3],
                            this.animState[0] + x + offsetX, this.animState[1] + y + offsetY);
                }
            }
            if (this.mode == 6) {
                GameCanvas.drawSprite(sprite, spriteIndex, 37, 0, x, y);
            }
            switch (this.mode) {
                case 4:
                    {
                        int end;
                        int entry;
                        // Mode 4 shows five entries per page. A cursor below 5 lists entries 0 to
                        // 4, otherwise 5 to 9. The loop stops at the first entry that is not
                        // present, and rowCount places the drawn rows 19 px apart.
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
                            // itemDefs2.
                            Item item = GameCanvas.itemDefs2[GameData.battleGrid[this.page][entry].itemId];
                            // Only the cursor row is highlighted, and only when phase is not 0.
                            int highlight = entry != cursor ? 0 : phase == 0 ? 0 : 5;
                            if (!GameData.battleGrid[this.page][entry].present) {
                                break;
                            }
                            offsetY = y + rowCount * 19;
                            int itemId = GameData.battleGrid[this.page][entry].itemId;
                            if (GameCanvas.itemDefs2[itemId].category != 11) {
                                GameCanvas.drawSprite(sprite, spriteIndex, GameCanvas.inBuffer[itemId] < 4 ? 27 : 28, 0, x, offsetY + 1);
                            } else {
                                int frame = GameCanvas.inBuffer[itemId] < 4 ? 18 : 19;
                                GameCanvas.drawSprite(GameCanvas.camera.sprite, 0, frame, 0, x, offsetY);
                            }
                            GameCanvas.drawText(item.name, x - 54, offsetY - 26, ANCHOR_START, GameCanvas.textColor, highlight);
                            rowCount++;
                        }
                        // With slot 13, the tab and dialog are drawn and the method returns early.
                        // The phase panels and the cursor sprite below are skipped.
                        if (slot == 13) {
                            GameCanvas.drawSprite(sprite, spriteIndex, 55, 0, x + this.mode * 11 + (phase == 6 ? 1 : 0), y);
                            GameCanvas.drawSprite(sprite, spriteIndex, 56, 0, x, y);
                            GameCanvas.drawDialog();
                            return;
                        }
                        break;
                    }
                default:
                    break;
            }
            if (phase == 0) {
                // In phase 0, the tab frame follows animState[2] by mode + 1.
                GameCanvas.drawSprite(sprite, spriteIndex, this.animState[2] + this.mode + 1, 0, x, y);
            } else if (phase > 1) {
                // The tab is moved 11 px per layout row, with row 7 placed as row 2. Phase 6 adds
                // 1 px.
                GameCanvas.drawSprite(sprite, spriteIndex, 55, 0, x + (row == 7 ? 2 : row) * 11 + (phase == 6 ? 1 : 0), y);
                GameCanvas.drawSprite(sprite, spriteIndex, 56, 0, x, y);
                if (phase == 2) {
                    GameCanvas.drawSprite(sprite, spriteIndex, 39, 0, x, y);
                    for (int unit = 0; unit < 4; unit++) {
                        if (GameData.reserveUnits[unit].count != 0) {
                            int iconX = x + 2 + layout.positions[unit + 52][0];
                            // All four unit icons share the y of position 52.
                            int iconY = y + 2 + layout.positions[52][1];
                            GameCanvas.drawImage(Item.icons[unit + 40], iconX, iconY, ANCHOR_START);
                            // A count is shown only for unit 2, and only while slot is 4 or less.
                            if (unit == 2 && slot <= 4) {
                                iconX += 12;
                                iconY += 10;
                                drawCount(iconX, iconY, GameData.reserveUnits[2].count, 0);
                            }
                        }
                    }
                    if (slot == 3 || slot == 4) {
                        int textWidth = GameCanvas.measureText(
                                GameCanvas.currentText2 = "" + GameData.inventory[cursor].progress * 100 / 2000);
                        GameCanvas.canvas.setColor(140, 97, 99);
                        drawString(GameCanvas.currentText2, x + 10 - textWidth, y + 9, ANCHOR_START);
                    }
                    GameCanvas.canvas.setColor(0, 0, 0);
                    // Below 4, two buttons are drawn, with the left one omitted for slot 1. Above
                    // 4, only the right button is drawn with label 185. Slot 4 draws neither.
                    if (slot < 4) {
                        if (slot != 1) {
                            GameCanvas.drawSprite(sprite, spriteIndex, 71, 0, x - 77, y + 52);
                            drawString(labels2[52], x - 64, y + 52, ANCHOR_START);
                        }
                        GameCanvas.drawSprite(sprite, spriteIndex, 72, 0, x + 39, y + 52);
                        drawString(labels2[53], x + 50, y + 52, ANCHOR_START);
                    } else if (slot > 4) {
                        GameCanvas.drawSprite(sprite, spriteIndex, 72, 0, x + 39, y + 52);
                        drawString(labels2[185], x + 50, y + 52, ANCHOR_START);
                    }
                    if (slot >= 3) {
                        if (slot > 3) {
                            if (slot == 7) {
                                GameCanvas.canvas.setColor(255, 0, 0);
                            } else {
                                GameCanvas.canvas.setColor(0, 0, 0);
                            }
                            // Slots 4 to 7 map to labels 141 to 144, centred on x. Slot 7 is drawn
                            // in red.
                            int textWidth = GameCanvas.measureText(labels2[slot - 4 + 141]);
                            drawString(labels2[slot - 4 + 141], x - (textWidth >> 1), y + 28, ANCHOR_START);
                        }
                        GameCanvas.drawImage(Item.icons[43], x + 2 + layout.positions[55][0], y + 2 + layout.positions[52][1], ANCHOR_START);
                        // The icon is dimmed except for slots 5 and 7.
                        if (slot != 5 && slot != 7) {
                            GameCanvas.drawOverlay(x + 2 + layout.positions[55][0], y + 2 + layout.positions[56][1], 16, 16, 3);
                        }
                    }
                } else if (phase == 3) {
                    GameCanvas.drawSprite(sprite, spriteIndex, 40, 0, x, y);
                    if (subState != 4) {
                        for (int unit = 0; unit < 3; unit++) {
                            if (GameData.reserveUnits[unit].count != 0) {
                                GameCanvas.drawImage(Item.icons[unit + 40], x + 2 + layout.positions[unit + 56][0],
                                        y + 2 + layout.positions[56][1], ANCHOR_START);
                            }
                        }
                    }
                    GameCanvas.canvas.setColor(0, 0, 0);
                    if (subState < 3) {
                        if (subState != 1) {
                            GameCanvas.drawSprite(sprite, spriteIndex, 71, 0, x - 77, y + 52);
                            drawString(labels2[54], x - 64, y + 52, ANCHOR_START);
                        }
                        GameCanvas.drawSprite(sprite, spriteIndex, 72, 0, x + 39, y + 52);
                        drawString(labels2[53], x + 50, y + 52, ANCHOR_START);
                    } else if (subState > 3) {
                        GameCanvas.drawSprite(sprite, spriteIndex, 72, 0, x + 39, y + 52);
                        drawString(labels2[185], x + 50, y + 52, ANCHOR_START);
                    }
                    if (subState == 2 || subState == 3) {
                        int textWidth = GameCanvas.measureText(
                                GameCanvas.currentText2 = "" + GameData.inventory[cursor].progress * 100 / 2000);
                        GameCanvas.canvas.setColor(140, 97, 99);
                        drawString(GameCanvas.currentText2, x + 10 - textWidth, y + 9, ANCHOR_START);
                    }
                    if (subState >= 2) {
                        if (subState >= 3) {
                            GameCanvas.canvas.setColor(255, 255, 255);
                            // subStates 3 and up map to labels from 137, centred on x.
                            int textWidth = GameCanvas.measureText(labels2[subState - 3 + 137]);
                            drawString(labels2[subState - 3 + 137], x - (textWidth >> 1), y + 28, ANCHOR_START);
                        }
                        GameCanvas.drawImage(Item.icons[42], x + 2 + layout.positions[58][0], y + 2 + layout.positions[56][1], ANCHOR_START);
                        if (subState != 4) {
                            GameCanvas.drawOverlay(x + 2 + layout.positions[58][0], y + 2 + layout.positions[56][1], 16, 16, 3);
                        }
                    }
                } else if (phase == 4) {
                    GameCanvas.drawSprite(sprite, spriteIndex, 42, 0, x, y);
                    // Each cursor2 page covers five extra slots, and its icons start at 25 +
                    // cursor2 * 5.
                    int firstExtra = this.cursor2 * 5;
                    for (int extra = 0; extra < 5; extra++) {
                        if (GameData.extraSlots[firstExtra + extra].id != 0) {
                            GameCanvas.drawImageRegion(Item.icons[24], x + 2 + layout.positions[extra + 62][0],
                                    y + 2 + layout.positions[62][1], 20, 20, 20, ANCHOR_START);
                            GameCanvas.drawImage(Item.icons[firstExtra + 25 + extra], x + 4 + layout.positions[extra + 62][0],
                                    y + 4 + layout.positions[62][1], ANCHOR_START);
                        }
                    }
                    GameCanvas.drawImageRegion(Item.icons[24], x + 2 + layout.positions[subState + 62][0],
                            y + 2 + layout.positions[62][1], 20, 20, 20, ANCHOR_START);
                    // Draw mode 3 applies only to the marker icon. It is set to 8 right after it,
                    // before the cursor sprite, so the order of these calls matters.
                    GameCanvas.setDrawMode(3);
                    GameCanvas.drawImageRegion(Item.icons[40], x + 4 + layout.positions[subState + 62][0],
                            y + 4 + layout.positions[62][1], 16, 16, 0, ANCHOR_START | 0);
                    GameCanvas.setDrawMode(8);
                    GameCanvas.drawSprite(sprite, spriteIndex, 1, this.animState[3], x + layout.positions[subState + 62][0],
                            y + layout.positions[62][1]);
                    GameCanvas.drawText(labels2[55], x - 66, y + 62, ANCHOR_START, GameCanvas.textColor, 1);
                    drawString(labels2[this.cursor2 + 66], x - 70, y + 40, ANCHOR_START);
                } else if (phase == 5) {
                    GameCanvas.drawSprite(sprite, spriteIndex, 4, 0, x, y);
                    GameCanvas.drawSprite(sprite, spriteIndex, 5, 0, x, y);
                    drawConfirmPanel(x, y);
                } else if (phase == 6) {
                    GameCanvas.drawSprite(sprite, spriteIndex, 38, 0, x, y);
                    drawOptionPanel(slot);
                } else if (phase >= 211) {
                    drawRecruitPanel();
                }
                // The cursor sprite is drawn last, on top of the panel, but only for phases 2 to
                // 4.
                if (phase < 5) {
                    GameCanvas.drawSprite(sprite, spriteIndex, this.animState[2], this.animState[3],
                            x + this.animState[0] + offsetX, this.animState[1] + y + offsetY);
                }
            }
        }
    }
}
