package com.belromex.game.latale.large;

/**
 * Draws the menu tab chosen by currentTabIndex, then the tab marker, the cursor and the dialog for
 * the current dialogState.
 */
public final class BattleMenu {
    // Anchor flag passed to every icon and text call of the menu pages.
    private static int drawAnchor = 0;
    String statusText;
    public int pageIndex;
    public boolean quickSlotsVisible;
    private boolean tabFlashActive;
    int currentTabIndex;
    int dialogState;
    int selectedIndex;
    int dialogType;
    int slotGroup;
    int dialogMode;
    int menuType;
    int auxIndex;
    int auxCount;
    int[] cursor;
    private boolean awaitingTargetSelection = false;
    /**
     * The first of the four skill page buttons starts pressed.
     */
    private boolean firstButtonDown = true;
    private boolean secondButtonDown = false;
    private boolean thirdButtonDown = false;
    private boolean fourthButtonDown = false;
    /**
     * Screen offsets for the eight item slots on tab 1, indexed by icon index. They pair with
     * slotOffsetsY.
     */
    private int[] slotOffsetsX = {-215, -285, -215, -144, -285, -215, -144, -215};
    private int[] slotOffsetsY = {-91, 12, -27, -28, 12, 41, 39, 106};
    AnimData[] slotIcons;
    String[] labels;
    String[] menuTexts;
    SpriteAtlas menuAtlas;
    int menuPalette;
    GridState entryRecords;
    int originX;
    int originY;
    int pageInfoMode;

    // Draws the open menu page, its tab marker and any dialog shown over it.
    final void paint() {
        GridState layout = this.entryRecords;
        SpriteAtlas atlas = this.menuAtlas;
        int palette = this.menuPalette;
        int originX = this.originX;
        int originY = this.originY;
        int tab = this.currentTabIndex;
        int[] cursorBase = {0, 9, 21, 21};
        int[] shown = new int[5];
        int layoutRow = tab > 6 ? 7 : tab;
        // Cleared only on the item page while a dialog is open. It stops the tab marker being
        // drawn over the alternate frame.
        int drawTabMarker = 1;
        int index;
        switch (this.currentTabIndex) {
            case 0:
                {
                    // Character status page.
                    originX = GameScreen.centerX;
                    originY = GameScreen.centerY;
                    GameScreen.sprites[30].draw(GameScreen.graphics, originX, originY);
                    drawCell(originX - 221, originY - 13, GameScreen.hero.level, 2);
                    GameScreen.drawBitmap(GameScreen.faceBitmap, originX - 220, originY - 75, 3);
                    if (GameScreen.playerState.atlas != null) {
                        GameScreen.drawActor(atlas, palette, 91, 0, 2, 3);
                    }
                    int hpY = originY - 104;
                    drawCell(originX + 127, hpY, GameScreen.hero.gauges[0].value, 1);
                    GameScreen.sprites[50].draw(GameScreen.graphics, originX + 144, hpY);
                    drawNumber2(originX + 164, hpY, GameScreen.hero.getMaxHp(), 0);
                    int mpY = hpY + 32;
                    drawCell(originX + 127, mpY, GameScreen.hero.gauges[1].value, 1);
                    GameScreen.sprites[50].draw(GameScreen.graphics, originX + 144, mpY);
                    drawCell(originX + 164, mpY, GameScreen.hero.getMaxMp(), 0);
                    int expY = mpY + 32;
                    // expValues[2] must not be zero, or this division throws. expValues[1] * 1000
                    // must also fit in an int. Example: 1234 of 5000 gives 246.
                    int expPermille = GameScreen.hero.expValues[1] * 1000 / GameScreen.hero.expValues[2];
                    // With 246, the last digit 6 is drawn at +127 and 246 / 10 = 24 is drawn at
                    // +153, on either side of sprite 49.
                    drawCell(originX + 127, expY, expPermille % 10, 1);
                    GameScreen.sprites[49].draw(GameScreen.graphics, originX + 144, expY);
                    drawCell(originX + 153, expY, expPermille / 10, 0);
                    // A value above 9 takes two digit cells, so sprite 48 moves 23 px right, from
                    // +178 to +201.
                    if (expPermille / 10 > 9) {
                        GameScreen.sprites[48].draw(GameScreen.graphics, originX + 201, expY);
                    } else {
                        GameScreen.sprites[48].draw(GameScreen.graphics, originX + 178, expY);
                    }
                    expY += 32;
                    drawCell(originX + 127 - 60, expY, GameScreen.hero.expValues[1], 1);
                    GameScreen.sprites[50].draw(GameScreen.graphics, originX + 144 - 60, expY);
                    drawCell(originX + 164 - 60, expY, GameScreen.hero.expValues[2], 0);
                    drawCell(originX - 191, originY + 36, GameScreen.hero.getStat(2) / 10, 0);
                    drawCell(originX + 53, originY + 36, GameScreen.hero.getStat(4) / 10, 0);
                    drawCell(originX - 191, originY + 68, GameScreen.hero.getStat(3) / 10, 0);
                    drawCell(originX + 53, originY + 68, GameScreen.hero.getStat(5) / 10, 0);
                    int rank = GameScreen.hero.getRank();
                    int maxRank = GameScreen.hero.getMaxRank();
                    // A rank at or past the maximum is shown as maxRank + 1. Example: a maximum of
                    // 10 shows 11.
                    if (rank >= maxRank) {
                        rank = maxRank + 1;
                    }
                    // Each digit is taken as 20 px wide. Example: rank 105 puts sprite 47 at +60
                    // and maxRank at +80.
                    int rankWidth = Integer.toString(rank).length() * 20;
                    drawNumber2(originX - 191, originY + 132, rank, 0);
                    GameScreen.sprites[47].draw(GameScreen.graphics, originX - 191 + rankWidth, originY + 132 - 4);
                    drawNumber2(rankWidth + 20 + (originX - 191), originY + 132, maxRank, 0);
                    drawNumber2(originX - 191, originY + 166, GameScreen.hero.getScore(), 0);
                    index = GameScreen.hero.getBonus();
                    // A negative bonus is shown as 0.
                    if (index < 0) {
                        index = 0;
                    }
                    drawCell(originX + 53, originY + 166, index, 0);
                    break;
                }
            case 1:
                originX = GameScreen.centerX;
                originY = GameScreen.centerY;
                GameScreen.sprites[31].draw(GameScreen.graphics, originX, originY);
                DataFileManager.resetValues(shown, 20);
                // iconCount must not exceed 8, the length of slotOffsetsX and slotOffsetsY.
                for (index = 0; index < Item2.iconCount; index++) {
                    if (Item2.counts[index] > 0) {
                        GameScreen.sprites[127].draw(GameScreen.graphics, slotOffsetsX[index] + originX, slotOffsetsY[index] + originY);
                        GameScreen.drawIcon(Item2.icons[index], slotOffsetsX[index] + originX + 2, slotOffsetsY[index] + originY + 3, drawAnchor);
                    }
                }
                shown[0] = GameScreen.hero.statValues[13] / 10 + Item2.bonus(4);
                shown[1] = GameScreen.hero.statValues[12] / 10;
                shown[2] = GameScreen.hero.statValues[11] / 10 + Item2.bonus(3);
                shown[3] = GameScreen.hero.statValues[8];
                shown[4] = GameScreen.hero.statValues[9] / 10;
                // Shown rates are kept between 5 and 95.
                if (shown[0] > 95) {
                    shown[0] = 95;
                }
                if (shown[2] > 95) {
                    shown[2] = 95;
                }
                if (GameScreen.heroClass.type == 1) {
                    if (CharacterStats.skills[0][0].amount > 1) {
                        // A skill amount of n above 1 adds n - 2. Example: amount 5 adds 3, and
                        // amount 2 adds nothing.
                        shown[2] += CharacterStats.skills[0][0].amount - 2;
                        if (shown[2] < 5) {
                            shown[2] = 5;
                        } else if (shown[2] > 95) {
                            shown[2] = 95;
                        }
                    }
                } else if (GameScreen.heroClass.type == 3 && CharacterStats.skills[0][2].amount > 1) {
                    shown[1] += CharacterStats.skills[0][2].amount - 2;
                    if (shown[1] < 5) {
                        shown[1] = 5;
                    } else if (shown[1] > 95) {
                        shown[1] = 95;
                    }
                }
                // Equipped items with ids 60 to 69 add 2 to the third rate, still capped at 95.
                if (CharacterStats.equipped[1].itemId >= 60 && CharacterStats.equipped[1].itemId < 70) {
                    shown[2] += 2;
                    if (shown[2] > 95) {
                        shown[2] = 95;
                    }
                }
                drawCell(originX + 170, originY - 55, shown[0], 1);
                GameScreen.sprites[48].draw(GameScreen.graphics, originX + 190, originY - 55);
                drawCell(originX + 170, originY - 18, shown[1], 1);
                GameScreen.sprites[48].draw(GameScreen.graphics, originX + 190, originY - 18);
                drawCell(originX + 170, originY + 20, shown[2], 1);
                GameScreen.sprites[48].draw(GameScreen.graphics, originX + 190, originY + 20);
                drawCell(originX + 170, originY + 57, shown[3], 1);
                GameScreen.sprites[48].draw(GameScreen.graphics, originX + 190, originY + 57);
                // The fifth value is shown with 100 added. Example: statValues[9] of 250 draws
                // 125.
                drawCell(originX + 170, originY + 93, shown[4] + 100, 1);
                GameScreen.sprites[48].draw(GameScreen.graphics, originX + 190, originY + 93);
                break;
            case 2:
                {
                    // Item grid page.
                    originX = GameScreen.centerX;
                    originY = GameScreen.centerY;
                    // The plain grid frame is used only with no dialog type, dialogMode at most 1
                    // and dialogState at most 1. Otherwise the alternate frame is drawn and the
                    // tab marker is suppressed.
                    if (dialogType <= 0 && this.dialogMode <= 1 && dialogState <= 1) {
                        GameScreen.sprites[32].draw(GameScreen.graphics, originX, originY);
                    } else {
                        GameScreen.sprites[104].draw(GameScreen.graphics, originX, originY);
                        GameScreen.sprites[144].draw(GameScreen.graphics, originX - 239, originY - 166);
                        drawTabMarker = 0;
                    }
                    GameScreen.sprites[136].draw(GameScreen.graphics, originX + 184, originY - 42);
                    GameScreen.sprites[137].draw(GameScreen.graphics, originX + 184, originY + 39);
                    // Page counter. It shows 1 or 2, then sprite 50, then the total of 2.
                    drawCell(originX + 210, originY - 98, pageIndex == 0 ? 1 : 2, 1);
                    GameScreen.sprites[50].draw(GameScreen.graphics, originX + 210 + 20, originY - 98);
                    drawCell(originX + 210 + 20 + 20, originY - 98, 2, 0);
                    if (dialogType <= 0 && this.dialogMode <= 1 && dialogState <= 1) {
                        if (this.menuType == 0) {
                            GameScreen.sprites[61].draw(GameScreen.graphics, originX - 271, originY - 116);
                        } else if (this.menuType == 1) {
                            GameScreen.sprites[61].draw(GameScreen.graphics, originX - 132, originY - 116);
                        } else if (this.menuType == 2) {
                            GameScreen.sprites[61].draw(GameScreen.graphics, originX + 6, originY - 116);
                        }
                    }
                    int gridX = originX - 267;
                    int gridY = originY - 73;
                    int pageOffset;
                    // The second page starts at entry 24 of the item list.
                    if (pageIndex == 0) {
                        pageOffset = 0;
                    } else {
                        pageOffset = 24;
                    }
                    for (int cell = 0; cell < 24; cell++) {
                        // The grid is 6 columns by 4 rows, at 76 by 57 px. Example: cell 13 is
                        // column 1, row 2, at gridX + 76, gridY + 114.
                        int cellX = cell % 6 * 76 + gridX;
                        int cellY = cell / 6 * 57 + gridY;
                        GameScreen.sprites[127].draw(GameScreen.graphics, cellX - 5, cellY - 5);
                    }
                    // Declared once for all cells. It is only drawn when remaining is positive,
                    // and every branch that sets remaining also sets the length.
                    int barLength = 0;
                    for (index = 0; index < Item2.iconCount; index++) {
                        if (Item2.counts[index] > 0) {
                            int cellX = gridX + index % 6 * 76;
                            int cellY = gridY + index / 6 * 57;
                            // Icon 24 is the cell background, so item icons must use indices 0 to
                            // 23 here.
                            GameScreen.drawIconRegion(Item2.icons[24], cellX - 4, cellY - 4, 53, 53, 0, drawAnchor);
                            GameScreen.drawIcon(Item2.icons[index], cellX - 4, cellY - 4, drawAnchor);
                            if (this.menuType != 0) {
                                // The amount index adds 24 on the second page, matching
                                // pageOffset.
                                drawNumber(cellX + 35, cellY + 30, CharacterStats.items[this.menuType][(pageIndex == 0 ? 0 : 24) + index].amount, 0);
                            }
                            if (this.menuType == 1) {
                                // Remaining time bar of an active buff item.
                                int remaining = 0;
                                if (CharacterStats.items[1][pageOffset + index].category == 5) {
                                    int itemId = CharacterStats.items[1][pageOffset + index].itemId;
                                    int buffIndex = GameScreen.foodItems[itemId].buffIndex;
                                    if (GameScreen.buffTimers[buffIndex][1] > 0) {
                                        remaining = GameScreen.buffTimers[buffIndex][1];
                                        // Buff timers count out of 1000 and are scaled to a 52 px
                                        // bar. Example: 500 gives 26.
                                        barLength = remaining * 52 / 1000;
                                    }
                                } else if (CharacterStats.items[1][pageOffset + index].category == 4 && (CharacterStats.items[1][pageOffset + index].itemId < 30 || CharacterStats.items[1][pageOffset + index].itemId == 42)
                                        && CharacterStats.buffTimer > 0) {
                                    remaining = CharacterStats.buffTimer;
                                    // buffTimer counts out of 60. Example: 30 gives 26 px.
                                    barLength = remaining * 52 / 60;
                                } else if (CharacterStats.items[1][pageOffset + index].category == 4 && CharacterStats.items[1][pageOffset + index].itemId >= 30 && CharacterStats.items[1][pageOffset + index].itemId <= 32
                                        && GameScreen.currentEvent >= 102 && GameScreen.currentEvent <= 111) {
                                    // During events 102 to 111, items 30 to 32 show a full bar.
                                    remaining = 52;
                                    barLength = 52;
                                }
                                if (remaining > 0) {
                                    GameScreen.drawFrame(cellX - 1, cellY - 1, 52, barLength - 6, 5);
                                }
                            }
                        }
                    }
                    // The tooltip needs a held item and an open dialog state. selectedIndex
                    // indexes items[menuType] directly, without the page offset used by the grid.
                    if (CharacterStats.items[this.menuType][selectedIndex].amount > 0 && dialogState > 0) {
                        int category = CharacterStats.items[this.menuType][selectedIndex].category;
                        int itemId = CharacterStats.items[this.menuType][selectedIndex].itemId;
                        index = 0;
                        if (category <= 3) {
                            index = 48;
                        } else if (category <= 5) {
                            index = 50;
                        } else if (category == 11) {
                            if (itemId >= 21) {
                                index = 54;
                            } else if (itemId >= 12) {
                                index = 52;
                            }
                        }
                        if (category == 4) {
                            if (itemId >= 34 && itemId <= 41) {
                                index = 49;
                            } else if (itemId == 45) {
                                index = 14;
                            }
                        }
                        drawTooltip(category, itemId, originX - 76, originY + 63, 0, 1, true);
                    }
                    GameScreen.sprites[164].draw(GameScreen.graphics, originX + 10, originY + 150);
                    drawCell(originX + 200, originY + 153, CharacterStats.money, 1);
                    break;
                }
            case 3:
                originX = GameScreen.centerX;
                originY = GameScreen.centerY;
                GameScreen.sprites[33].draw(GameScreen.graphics, originX, originY);
                GameScreen.sprites[136].draw(GameScreen.graphics, originX + 184, originY - 42);
                GameScreen.sprites[137].draw(GameScreen.graphics, originX + 184, originY + 39);
                if (this.menuType == 0) {
                    GameScreen.sprites[62].draw(GameScreen.graphics, originX - 311, originY - 120);
                    index = 0;
                    break;
                }
                if (this.menuType == 1) {
                    GameScreen.sprites[63].draw(GameScreen.graphics, originX - 186, originY - 123);
                    index = 0;
                    break;
                }
                if (this.menuType == 2) {
                    GameScreen.sprites[64].draw(GameScreen.graphics, originX - 32, originY - 123);
                    index = 0;
                    break;
                }
                if (this.menuType == 3) {
                    GameScreen.sprites[65].draw(GameScreen.graphics, originX + 67, originY - 127);
                    index = 0;
                    break;
                }
                index = 0;
                break;
            case 4:
                originX = GameScreen.centerX;
                originY = GameScreen.centerY;
                GameScreen.sprites[34].draw(GameScreen.graphics, originX, originY);
                if (this.menuType == 0) {
                    GameScreen.sprites[96].draw(GameScreen.graphics, originX, originY);
                    GameScreen.sprites[76].draw(GameScreen.graphics, originX - 323, originY - 120);
                } else if (this.menuType == 1) {
                    GameScreen.sprites[97].draw(GameScreen.graphics, originX, originY);
                    GameScreen.sprites[77].draw(GameScreen.graphics, originX - 186, originY - 120);
                } else if (this.menuType == 2) {
                    GameScreen.sprites[98].draw(GameScreen.graphics, originX, originY);
                    GameScreen.sprites[78].draw(GameScreen.graphics, originX - 47, originY - 120);
                } else if (this.menuType == 3) {
                    GameScreen.sprites[99].draw(GameScreen.graphics, originX, originY);
                    GameScreen.sprites[79].draw(GameScreen.graphics, originX + 122, originY - 120);
                }
                if (this.menuType == 0) {
                    int[] columnWidths = {16, 25, 37, 37};
                    int type = this.menuType;
                    int gridX = originX - 238;
                    int gridY = originY - 68;
                    drawCell(originX + 24, originY + 124, CharacterStats.upgradePoints, 1);
                    // First column holds three entries, the rest are laid out beside it.
                    for (int row = 0; row < 3; row++) {
                        int rowType = this.menuType;
                        int cellX = row % 1 * 123 + gridX;
                        int cellY = row / 1 * 56 + gridY;
                        boolean placeable = canPlace(this.menuType, row);
                        GameScreen.drawIcon(Item2.icons[row], cellX, cellY, drawAnchor);
                        if (Item2.counts[row] > 1) {
                            int level = Item2.counts[row] - 1;
                            int countType = this.menuType;
                            drawNumber(cellX + 35, cellY + 30, level, 1);
                        }
                        // Only entries with a count of exactly 1 that canPlace rejects get the
                        // frame. Counts above 1 show count - 1 as their level.
                        if (!placeable && Item2.counts[row] == 1) {
                            cellX -= 2;
                            cellY -= 2;
                            GameScreen.drawFrame(cellX, cellY, 20, 20, 3);
                        }
                    }
                    // Entries from 3 on start one column step (52 + 71 = 123 px) to the right of
                    // the first column.
                    int rightX = originX - 238 + 52 + 71;
                    int rightY = originY - 68;
                    for (index = 3; index < Item2.iconCount; index++) {
                        int rowType = this.menuType;
                        int cellX = index % 3 * 123 + rightX;
                        int cellY = index / 6 * 56 + rightY;
                        boolean placeable = canPlace(this.menuType, index);
                        GameScreen.drawIcon(Item2.icons[index], cellX, cellY, drawAnchor);
                        if (Item2.counts[index] > 1) {
                            int level = Item2.counts[index] - 1;
                            int countType = this.menuType;
                            drawNumber(cellX + 35, cellY + 30, level, 1);
                        }
                        if (!placeable && Item2.counts[index] == 1) {
                            cellX -= 2;
                            cellY -= 2;
                            GameScreen.drawFrame(cellX, cellY, 53, 53, 3);
                        }
                    }
                } else {
                    int[] columnWidths = {16, 25, 37, 37};
                    int type = this.menuType;
                    int gridX = originX - 238;
                    int gridY = originY - 68;
                    drawCell(originX + 24, originY + 124, CharacterStats.upgradePoints, 1);
                    for (index = 0; index < Item2.iconCount; index++) {
                        int rowType = this.menuType;
                        // Other types use a 4-column grid at 123 by 56 px. Example: entry 5 is
                        // column 1, row 1.
                        int cellX = index % 4 * 123 + gridX;
                        int cellY = index / 4 * 56 + gridY;
                        boolean placeable = canPlace(this.menuType, index);
                        GameScreen.drawIcon(Item2.icons[index], cellX, cellY, drawAnchor);
                        if (Item2.counts[index] > 1) {
                            int level = Item2.counts[index] - 1;
                            int countType = this.menuType;
                            drawNumber(cellX + 35, cellY + 30, level, 1);
                        }
                        if (!placeable && Item2.counts[index] == 1) {
                            cellX -= 2;
                            cellY -= 2;
                            GameScreen.drawFrame(cellX, cellY, 53, 53, 3);
                        }
                    }
                }
                // The tooltip shows only in dialog state 1.
                if (dialogState == 1) {
                    drawTooltip(this.menuType, selectedIndex, originX - 76, originY + 48, 0, 2, true);
                }
                break;
            case 5:
                {
                    // Skill page.
                    originX = GameScreen.centerX;
                    originY = GameScreen.centerY;
                    GameScreen.sprites[35].draw(GameScreen.graphics, originX, originY);
                    // A pressed button is drawn 6 px lower, at +49 instead of +43.
                    GameScreen.sprites[72].draw(GameScreen.graphics, originX - 257, firstButtonDown ? originY + 49 : originY + 43);
                    GameScreen.sprites[73].draw(GameScreen.graphics, originX - 257 + 114, secondButtonDown ? originY + 49 : originY + 43);
                    GameScreen.sprites[74].draw(GameScreen.graphics, originX - 257 + 228, thirdButtonDown ? originY + 49 : originY + 43);
                    GameScreen.sprites[75].draw(GameScreen.graphics, originX - 257 + 342, fourthButtonDown ? originY + 49 : originY + 43);
                    // Shown values are magnitudes, so a negative sum is drawn without its sign.
                    drawCell(originX - 106, originY - 88, Math.abs(GameScreen.playerState.stats[0].value / 10 + GameScreen.playerState.getStatBonus(0)), 0);
                    drawCell(originX - 106, originY - 56, Math.abs(GameScreen.playerState.stats[1].value / 10 + GameScreen.playerState.getStatBonus(1)), 0);
                    drawCell(originX - 106, originY - 23, Math.abs(GameScreen.playerState.stats[2].value / 10 + GameScreen.playerState.getStatBonus(2)), 0);
                    int ratio;
                    // A zero base is shown as 0 instead of dividing by zero.
                    if (GameScreen.playerState.ratioValues[0] == 0) {
                        ratio = 0;
                    } else {
                        // The ratio is in tenths of a percent. Example: 37 of 120 gives 308, drawn
                        // as 30 and 8 around sprite 49.
                        ratio = GameScreen.playerState.ratioValues[1] * 1000 / GameScreen.playerState.ratioValues[0];
                    }
                    drawCell(originX - 46, originY + 9, ratio / 10, 1);
                    GameScreen.sprites[49].draw(GameScreen.graphics, originX - 26, originY + 9);
                    drawCell(originX - 17, originY + 9, ratio % 10, 0);
                    GameScreen.sprites[48].draw(GameScreen.graphics, originX + 21, originY + 9);
                    GameScreen.sprites[88].draw(GameScreen.graphics, originX - 176, originY + 204);
                    drawCell(originX + 74, originY + 211, GameScreen.playerState.skillPoints, 1);
                    // Each type has two label lines at menuTexts 158 + 2 * menuType and 159 + 2 *
                    // menuType. Type 3 uses 164 and 165.
                    drawText(menuTexts[(this.menuType << 1) + 158], originX - 276, originY + 127, drawAnchor);
                    drawText(menuTexts[(this.menuType << 1) + 159], originX - 276, originY + 158, drawAnchor);
                    int textX = originX - 276;
                    int currentLevel = GameScreen.playerState.skillLevels[this.menuType];
                    GameScreen.numberText = "" + currentLevel;
                    int currentDigits = DataFileManager.digitCount(currentLevel);
                    // Text is taken as 26 px per character, and the level goes 10 px after its
                    // label. Example: a 4-character label puts it at textX + 114.
                    drawText(GameScreen.numberText, menuTexts[(this.menuType << 1) + 158].length() * 26 + textX + 10, originY + 127, drawAnchor);
                    // The suffix follows the level digits. Example: level 12 moves it another 52
                    // px.
                    drawText(menuTexts[63], currentDigits * 26 + (menuTexts[(this.menuType << 1) + 158].length() * 26 + textX + 10), originY + 128, drawAnchor);
                    int nextLevel = GameScreen.playerState.skillLevels[this.menuType] + 1;
                    GameScreen.numberText = "" + nextLevel;
                    index = DataFileManager.digitCount(nextLevel);
                    drawText(GameScreen.numberText, menuTexts[(this.menuType << 1) + 159].length() * 26 + textX + 10, originY + 158, drawAnchor);
                    drawText(menuTexts[63], textX + menuTexts[(this.menuType << 1) + 159].length() * 26 + 10 + index * 26, originY + 158, drawAnchor);
                    if (GameScreen.playerState.atlas != null) {
                        drawCell(originX + 161, originY + 7, GameScreen.playerState.level, 2);
                        int[] levelOffsetsX = {-204, -90, 27, 139};
                        for (int skill = 0; skill < 4; skill++) {
                            // The selected type's level is drawn 3 px lower than the others.
                            drawNumber(originX + levelOffsetsX[skill], (this.menuType == skill ? 3 : 0) + (originY + 96), GameScreen.playerState.skillLevels[skill], 1);
                        }
                        index = GameScreen.playerState.atlas.sequenceSteps[GameScreen.playerState.pose][0];
                        // The animation frame wraps by the element count of the pose's first
                        // sequence step. Example: animFrame 14 with 4 elements gives frame 2.
                        int frame = GameScreen.animFrame % GameScreen.playerState.atlas.elementCounts[index];
                        // fastMode is static and is set only around this one actor draw, so other
                        // atlas drawing keeps the normal mode.
                        SpriteAtlas.fastMode = true;
                        GameScreen.drawActor(GameScreen.playerState.atlas, GameScreen.playerState.palette, index, frame, originX + 168, originY - 16);
                        SpriteAtlas.fastMode = false;
                    }
                    if (GameScreen.playerState.skillPoints > 0) {
                        GameScreen.sprites[89].draw(GameScreen.graphics, originX + 180, originY + 65);
                    }
                    break;
                }
            case 6:
                if (!MainActivity.isAlive) {
                    // Nothing more is drawn, not even the tab marker, the overlay or dialogs.
                    return;
                }
                originX = GameScreen.centerX;
                originY = GameScreen.centerY;
                GameScreen.sprites[36].draw(GameScreen.graphics, originX, originY);
                GameScreen.sprites[169].draw(GameScreen.graphics, originX - 257, originY - 90);
                GameScreen.sprites[170].draw(GameScreen.graphics, originX - 257, originY);
                GameScreen.sprites[171].draw(GameScreen.graphics, originX - 257, originY + 90);
                GameScreen.sprites[172].draw(GameScreen.graphics, originX + 70, originY - 90);
                GameScreen.sprites[173].draw(GameScreen.graphics, originX + 70, originY);
                GameScreen.sprites[174].draw(GameScreen.graphics, originX + 70, originY + 90);
                index = 0;
                break;
            case 12:
                GameScreen.drawHud();
                // The HUD replaces the whole menu. The tab marker, overlays and dialogs are all
                // skipped.
                return;
            case 14:
                {
                    originX = GameScreen.centerX;
                    originY = GameScreen.centerY;
                    GameScreen.sprites[104].draw(GameScreen.graphics, originX, originY);
                    GameScreen.sprites[144].draw(GameScreen.graphics, originX - 239, originY - 166);
                    GameScreen.sprites[136].draw(GameScreen.graphics, originX + 184, originY - 42);
                    GameScreen.sprites[137].draw(GameScreen.graphics, originX + 184, originY + 39);
                    drawCell(originX + 230, originY - 98, pageIndex == 0 ? 1 : 2, 1);
                    GameScreen.sprites[50].draw(GameScreen.graphics, originX + 230 + 20, originY - 98);
                    drawCell(originX + 230 + 20 + 20, originY - 98, 2, 0);
                    int gridX = originX - 267;
                    int gridY = originY - 83;
                    int selected = selectedIndex;
                    for (index = 0; index < 24; index++) {
                        int cellX = index % 6 * 76 + gridX;
                        int cellY = index / 6 * 57 + gridY;
                        GameScreen.sprites[127].draw(GameScreen.graphics, cellX - 5, cellY - 5);
                        if (Item2.counts[index] > 0) {
                            GameScreen.drawIcon(Item2.icons[index], cellX, cellY, drawAnchor);
                        }
                    }
                    GameScreen.sprites[164].draw(GameScreen.graphics, originX + 10, originY + 150);
                    drawCell(originX + 200, originY + 153, CharacterStats.money, 1);
                    break;
                }
            case 15:
                ItemShop.draw(GameScreen.graphics);
                index = 0;
                break;
            case 16:
                {
                    // Charge page.
                    originX = GameScreen.centerX;
                    int baseY = GameScreen.centerY;
                    if (GameScreen.showHint) {
                        GameScreen.sprites[115].draw(GameScreen.graphics, originX, baseY);
                        GameScreen.sprites[54].draw(GameScreen.graphics, originX - 195, baseY + 149);
                        Sprite closeButton = GameScreen.sprites[180];
                        GameGraphics graphics = GameScreen.graphics;
                        baseY += 149;
                        closeButton.draw(graphics, originX + 92, baseY);
                        int textY = GameScreen.centerY - 80;
                        // The text is wrapped to 230 px before it is drawn, and both calls take
                        // the same string.
                        GameScreen.wrapText(MainActivity.appResources.getString(com.belromex.game.latale.R.string.QQ_CHARGE), 230);
                        GameScreen.drawWrappedText(MainActivity.appResources.getString(com.belromex.game.latale.R.string.QQ_CHARGE), originX - 195, textY, 28, drawAnchor,
                                GameScreen.textColor, 0);
                        originY = GameScreen.centerY + 10;
                        // Up to five result rows are drawn, 40 px apart, stopping at the first
                        // null.
                        for (int row = 0; row < 5 && ItemShop.resultItems[row] != null; row++) {
                            GameScreen.drawSprite(GameScreen.graphics, ItemShop.resultItems[row], GameScreen.centerX - 160, row * 40 + originY - 13);
                        }
                        ItemShop.drawMessage(ItemShop.message, GameScreen.centerX - 100, originY);
                        index = 0;
                        break;
                    }
                    GameScreen.sprites[115].draw(GameScreen.graphics, originX, baseY);
                    GameScreen.sprites[182].draw(GameScreen.graphics, originX - 195, baseY + 149);
                    Sprite closeButton = GameScreen.sprites[180];
                    GameGraphics graphics = GameScreen.graphics;
                    baseY += 149;
                    closeButton.draw(graphics, originX + 92, baseY);
                    originY = GameScreen.centerY - 80;
                    GameScreen.wrapText(MainActivity.appResources.getString(com.belromex.game.latale.R.string.NORMAL_CHARGE), 230);
                    GameScreen.drawWrappedText(MainActivity.appResources.getString(com.belromex.game.latale.R.string.NORMAL_CHARGE), originX - 195, originY, 28, drawAnchor,
                            GameScreen.textColor, 0);
                    index = 0;
                    break;
                }
            case 17:
                originX = GameScreen.centerX;
                originY = GameScreen.centerY;
                GameScreen.sprites[126].draw(GameScreen.graphics, originX, originY);
                GameScreen.sprites[181].draw(GameScreen.graphics, originX - 195, originY + 149);
                GameScreen.sprites[59].draw(GameScreen.graphics, originX + 92, originY + 149);
                GameScreen.wrapText(GameScreen.textTable.content, 230);
                GameScreen.drawWrappedText(GameScreen.textTable.content, originX - 195, originY - 83, 28, drawAnchor, GameScreen.textColor, 0);
                index = 0;
                break;
            case 18:
                originX = GameScreen.centerX;
                originY = GameScreen.centerY;
                GameScreen.sprites[126].draw(GameScreen.graphics, originX, originY);
                GameScreen.wrapText(GameScreen.textTable.content, 230);
                GameScreen.drawWrappedText(GameScreen.textTable.content, originX - 195, originY - 83, 28, drawAnchor, GameScreen.textColor, 0);
                index = 0;
                break;
            case 19:
                originX = GameScreen.centerX;
                originY = GameScreen.centerY;
                GameScreen.sprites[126].draw(GameScreen.graphics, originX, originY);
                GameScreen.sprites[138].draw(GameScreen.graphics, originX + 213 + 37, originY + 115);
                GameScreen.wrapText(GameScreen.textTable.content, 230);
                GameScreen.drawWrappedText(GameScreen.textTable.content, originX - 195, originY - 83, 28, drawAnchor, GameScreen.textColor, 0);
                index = 0;
                break;
            default:
                index = 0;
                break;
        }
        // Tab marker positions for tabs 0 to 6.
        int[] markerX = {-74, 1, 75, 149, 221, 296, 332};
        int[] markerY = {-155, -185, -155, -185, -155, -185, -98};
        if (this.currentTabIndex >= 0 && this.currentTabIndex <= 6 && drawTabMarker != 0) {
            GameScreen.sprites[175].draw(GameScreen.graphics, markerX[this.currentTabIndex] + originX, markerY[this.currentTabIndex] + originY);
            // The flash plays through once. update advances it each paint, and the flag clears
            // when it finishes.
            if (tabFlashActive) {
                GameScreen.sprites[176].draw(GameScreen.graphics, markerX[this.currentTabIndex] + originX, markerY[this.currentTabIndex] + originY);
                GameScreen.sprites[176].update();
                if (GameScreen.sprites[176].isFinished()) {
                    tabFlashActive = false;
                }
            }
        }
        // Overlay 166 is drawn and advanced on every tab except the shop, HUD, charge and text
        // tabs 17 and 19.
        if (this.currentTabIndex != 15 && this.currentTabIndex != 12 && this.currentTabIndex != 16 && this.currentTabIndex != 17 && this.currentTabIndex != 19) {
            GameScreen.sprites[166].draw(GameScreen.graphics, originX, originY);
            GameScreen.sprites[166].update();
        }
        // Moves the cursor to the selected entry.
        if (dialogState > 0) {
            switch (this.currentTabIndex) {
                case 1:
                    {
                        // Tab 1 reads cursor[4] as already set, without recomputing it here.
                        int slot = cursor[4] + selectedIndex;
                        cursor[0] = layout.secondaryGrid[slot][0];
                        cursor[1] = layout.secondaryGrid[slot][1];
                        break;
                    }
                case 2:
                case 14:
                    if (dialogState < 2) {
                        int selected = selectedIndex;
                        int selectedCopy = selectedIndex;
                        if (selectedIndex > 23) {}
                        break;
                    }
                    if (dialogState == 4) {
                        // Quick slot groups start at secondaryGrid row 59. slotGroup 2 reads row
                        // 61.
                        int slot = this.slotGroup + 59;
                        cursor[0] = layout.secondaryGrid[slot][0];
                        cursor[1] = layout.secondaryGrid[slot][1];
                    }
                    break;
                case 3:
                    {
                        int selected = selectedIndex;
                        break;
                    }
                case 4:
                    if (dialogState < 2) {
                        // On tab 4, cursor[4] is rebuilt each frame from the tab's layout row plus
                        // a base per menuType. Example: menuType 1 adds 9, so entry 2 reads
                        // secondaryGrid row primaryGrid[4][6] + 11.
                        cursor[4] = layout.primaryGrid[this.currentTabIndex][6] + cursorBase[this.menuType];
                        int slot = cursor[4] + selectedIndex;
                        cursor[0] = layout.secondaryGrid[slot][0];
                        cursor[1] = layout.secondaryGrid[slot][1];
                        break;
                    }
                    if (dialogState == 4) {
                        int slot = this.slotGroup + 59;
                        cursor[0] = layout.secondaryGrid[slot][0];
                        cursor[1] = layout.secondaryGrid[slot][1];
                    }
                    break;
                case 6:
                    {
                        int selected = selectedIndex;
                        break;
                    }
                default:
                    break;
            }
        }
        if (layout.primaryGrid[layoutRow][5] != 0) {
            int tabCopy = this.currentTabIndex;
        }
        if (dialogState < 2) {
            // A negative cursor frame is reset to 0 before it is drawn as an actor frame.
            if (cursor[3] < 0) {
                cursor[3] = 0;
            }
            if (this.currentTabIndex != 1) {
                int tabCopy = this.currentTabIndex;
            }
        }
        switch (this.currentTabIndex) {
            case 3:
                {
                    // List of five entries per page.
                    originX = GameScreen.centerX;
                    originY = GameScreen.centerY;
                    drawCell(originX + 210, originY - 98, pageIndex == 0 ? 1 : 2, 1);
                    GameScreen.sprites[50].draw(GameScreen.graphics, originX + 210 + 20, originY - 98);
                    drawCell(originX + 210 + 20 + 20, originY - 98, 2, 0);
                    int end;
                    // Five entries per page. A selectedIndex below 5 shows entries 0 to 4;
                    // otherwise entries 5 to 9 are shown.
                    if (selectedIndex < 5) {
                        end = 5;
                        index = 0;
                    } else {
                        end = 10;
                        index = 5;
                    }
                    int row = 0;
                    while (index < end) {
                        // This entry is read before the availability check below. The defId of the
                        // first unavailable entry must therefore still index itemDefs, or the
                        // lookup fails before the loop can stop.
                        Item2 def = GameScreen.itemDefs[CharacterStats.collection[this.menuType][index].defId];
                        // Style 5 marks only the selected row, and only while a dialog state is
                        // open.
                        int highlight = index != selectedIndex ? 0 : dialogState == 0 ? 0 : 5;
                        // The list ends at the first unavailable entry, so later available entries
                        // on the same page are not drawn.
                        if (!CharacterStats.collection[this.menuType][index].available) {
                            break;
                        }
                        // Rows are 43 px apart. Row 3 sits at originY - 26 + 129.
                        int rowY = originY - 26 + row * 43;
                        GameScreen.clearScreen();
                        GameScreen.drawRowBackground(originX - 287, rowY - 6);
                        int defId = CharacterStats.collection[this.menuType][index].defId;
                        if (GameScreen.itemDefs[defId].kind != 11) {
                            // entityState below 4 picks animation 27, or 18 for kind 11; otherwise
                            // 28 or 19 is used.
                            GameScreen.drawActor(atlas, palette, GameScreen.entityState[defId] < 4 ? 27 : 28, 0, originX - 207, rowY + 27);
                        } else {
                            int animation = GameScreen.entityState[defId] < 4 ? 18 : 19;
                            GameScreen.drawActor(GameScreen.petData.atlas, 0, animation, 0, originX - 270, rowY + 27);
                        }
                        GameScreen.drawStyledText(def.name, originX - 240, rowY, drawAnchor, GameScreen.textColor, highlight);
                        index++;
                        row++;
                    }
                    if (dialogType == 13) {
                        GameScreen.drawActor(atlas, palette, 55, 0, originX + this.currentTabIndex * 11 + (dialogState == 6 ? 1 : 0), originY);
                        GameScreen.drawActor(atlas, palette, 56, 0, originX, originY);
                        GameScreen.drawMapPanel();
                        // dialogType 13 shows the map panel and returns, so no dialog below is
                        // drawn.
                        return;
                    }
                    break;
                }
            default:
                break;
        }
        // Dialogs drawn over the dimmed page.
        if (dialogState != 0 && dialogState > 1) {
            GameScreen.drawFrame(0, 0, GameScreen.screenWidth, GameScreen.screenHeight, 5);
            if (dialogState == 2) {
                int dialogX = GameScreen.centerX;
                int dialogY = GameScreen.centerY;
                GameScreen.sprites[106].draw(GameScreen.graphics, dialogX, dialogY);
                // The title is drawn at half of centerY, above the panel centre.
                GameScreen.drawStyledText(GameScreen.dialogTexts[63], dialogX, dialogY >> 1, 1, GameScreen.textColor, 1);
                // Materials 0 to 3 use icons 40 to 43. Each is drawn only when its amount is not
                // 0.
                for (int material = 0; material < 4; material++) {
                    if (CharacterStats.materials[material].amount != 0) {
                        switch (material) {
                            case 0:
                                GameScreen.drawIcon(Item2.icons[material + 40], dialogX - 237, dialogY - 47, drawAnchor);
                                break;
                            case 1:
                                GameScreen.drawIcon(Item2.icons[material + 40], dialogX - 116, dialogY - 47, drawAnchor);
                                break;
                            case 2:
                                GameScreen.drawIcon(Item2.icons[material + 40], dialogX + 16, dialogY - 47, drawAnchor);
                                break;
                            case 3:
                                GameScreen.drawIcon(Item2.icons[material + 40], dialogX + 137, dialogY - 47, drawAnchor);
                                break;
                            default:
                                break;
                        }
                        if (material == 2 && dialogType <= 4) {
                            // Only material 2 shows its amount, and only for dialogType 4 or
                            // lower.
                            drawNumber(dialogX + 56, dialogY - 8, CharacterStats.materials[2].amount, 0);
                        }
                    }
                }
                if (dialogType == 3 || dialogType == 4) {
                    // Durability is shown as a percentage of 2000. Example: 1500 gives 75. The
                    // value passes through the shared numberText string before it is parsed.
                    GameScreen.measureText(GameScreen.numberText = "" + CharacterStats.gear[selectedIndex].durability * 100 / 2000);
                    GameScreen.graphics.setRgb(140, 97, 99);
                    drawCell(dialogX + 45, dialogY + 16, Integer.parseInt(GameScreen.numberText.trim()), 1);
                    GameScreen.sprites[48].draw(GameScreen.graphics, dialogX + 64, dialogY + 16);
                    if (dialogType == 3) {
                        GameScreen.sprites[81].draw(GameScreen.graphics, dialogX + 187, dialogY + 24);
                        GameScreen.sprites[81].update();
                    }
                }
                GameScreen.graphics.setRgb(0, 0, 0);
                if (dialogType < 4) {
                    if (dialogType == 1) {
                        drawText(GameScreen.etcItems[CharacterStats.materials[0].itemId].label, dialogX - 190, dialogY + 68, drawAnchor);
                    } else if (dialogType == 3) {
                        drawText(MainActivity.appResources.getString(com.belromex.game.latale.R.string.INGMemu04), dialogX - 190, dialogY + 68, drawAnchor);
                    }
                } else {
                    int typeCopy = dialogType;
                }
                GameScreen.sprites[138].draw(GameScreen.graphics, dialogX + 187, dialogY + 100);
                if (dialogType >= 3) {
                    if (dialogType > 3) {
                        // dialogType 4 and above maps to menuTexts from 141. Example: dialogType 5
                        // reads entry 142.
                        drawText(menuTexts[dialogType - 4 + 141], dialogX - 192, dialogY + 55, drawAnchor);
                    }
                    if (dialogType >= 5) {
                        AnimData icon = Item2.icons[43];
                        dialogX += 137;
                        GameScreen.drawIcon(icon, dialogX, dialogY - 47, drawAnchor);
                    }
                }
            } else if (dialogState == 3) {
                int dialogX = GameScreen.centerX;
                int dialogY = GameScreen.centerY;
                GameScreen.sprites[107].draw(GameScreen.graphics, dialogX, dialogY);
                if (this.dialogMode != 4) {
                    // Only materials 0 to 2 are shown here, and only when dialogMode is not 4.
                    for (index = 0; index < 3; index++) {
                        if (CharacterStats.materials[index].amount != 0) {
                            switch (index) {
                                case 0:
                                    GameScreen.drawIcon(Item2.icons[index + 40], dialogX - 159, dialogY - 53, drawAnchor);
                                    break;
                                case 1:
                                    GameScreen.drawIcon(Item2.icons[index + 40], dialogX - 41, dialogY - 53, drawAnchor);
                                    break;
                                case 2:
                                    GameScreen.drawIcon(Item2.icons[index + 40], dialogX + 75, dialogY - 53, drawAnchor);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                GameScreen.graphics.setRgb(0, 0, 0);
                if (this.dialogMode < 3) {
                    if (this.dialogMode == 1) {
                        String label = GameScreen.etcItems[CharacterStats.materials[0].itemId].label;
                        GameScreen.prepareText(label, 325, GameScreen.textColor);
                        GameScreen.drawWrappedText(label, dialogX - 190, dialogY + 53, 30, drawAnchor, GameScreen.textColor, 0);
                    } else if (this.dialogMode == 2) {
                        drawText(MainActivity.appResources.getString(com.belromex.game.latale.R.string.INGMemu02), dialogX - 190, dialogY + 68, drawAnchor);
                        GameScreen.sprites[81].draw(GameScreen.graphics, dialogX + 187, dialogY + 24);
                        GameScreen.sprites[81].update();
                    }
                } else {
                    int modeCopy = this.dialogMode;
                }
                GameScreen.sprites[138].draw(GameScreen.graphics, dialogX + 187, dialogY + 100);
                if (this.dialogMode == 2 || this.dialogMode == 3) {
                    index = GameScreen.measureText(GameScreen.numberText = "" + CharacterStats.gear[selectedIndex].durability * 100 / 2000);
                    drawCell(dialogX + 41, dialogY + 14, Integer.parseInt(GameScreen.numberText.trim()), 1);
                    GameScreen.sprites[48].draw(GameScreen.graphics, dialogX + 60, dialogY + 14);
                }
                if (this.dialogMode >= 2) {
                    if (this.dialogMode == 3) {
                        drawText(menuTexts[this.dialogMode - 3 + 137], dialogX - (index >> 1) - 59, dialogY + 68, drawAnchor);
                    }
                    if (this.dialogMode > 3) {
                        // For modes above 3, the width is measured from the text itself. Example:
                        // mode 4 reads menuTexts[138].
                        int width = GameScreen.measureText(menuTexts[this.dialogMode - 3 + 137]);
                        drawText(menuTexts[this.dialogMode - 3 + 137], dialogX - (width >> 1) - 59, dialogY + 68, drawAnchor);
                        GameScreen.drawIcon(Item2.icons[42], dialogX + 75, dialogY - 53, drawAnchor);
                    }
                }
            } else if (dialogState == 4) {
                // Quick slot picker.
                GameScreen.drawActor(atlas, palette, 42, 0, originX, originY);
                // Quick slots come in groups of five. slotGroup 1 covers slots 5 to 9 and icons 30
                // to 34, since the icon index is firstSlot + 25 + slot.
                int firstSlot = this.slotGroup * 5;
                for (int slot = 0; slot < 5; slot++) {
                    if (CharacterStats.quickSlots[firstSlot + slot].itemId != 0) {
                        // The x position comes from secondaryGrid rows 62 to 66, while every slot
                        // uses the y of row 62.
                        GameScreen.drawIconRegion(Item2.icons[24], originX + 2 + layout.secondaryGrid[slot + 62][0], originY + 2 + layout.secondaryGrid[62][1], 20, 20, 20, drawAnchor);
                        GameScreen.drawIcon(Item2.icons[firstSlot + 25 + slot], originX + 4 + layout.secondaryGrid[slot + 62][0], originY + 4 + layout.secondaryGrid[62][1], drawAnchor);
                    }
                }
                // dialogMode selects the highlighted slot here, so it must be 0 to 4 in this
                // state.
                GameScreen.drawIconRegion(Item2.icons[24], originX + 2 + layout.secondaryGrid[this.dialogMode + 62][0], originY + 2 + layout.secondaryGrid[62][1], 20, 20, 20, drawAnchor);
                // Draw mode 3 applies only to the marker icon. Mode 8 is set again straight after
                // it.
                GameScreen.setDrawMode(3);
                GameScreen.drawIconRegion(Item2.icons[40], originX + 4 + layout.secondaryGrid[this.dialogMode + 62][0], originY + 4 + layout.secondaryGrid[62][1], 16, 16, 0, drawAnchor | 0);
                GameScreen.setDrawMode(8);
                GameScreen.drawActor(atlas, palette, 1, cursor[3], originX + layout.secondaryGrid[this.dialogMode + 62][0], originY + layout.secondaryGrid[62][1]);
                GameScreen.drawStyledText(menuTexts[55], originX - 66, originY + 62, drawAnchor, GameScreen.highlightColor, 1);
                drawText(menuTexts[this.slotGroup + 66], originX - 70, originY + 40, drawAnchor);
            } else if (dialogState == 5) {
                int dialogX = GameScreen.centerX;
                int dialogY = GameScreen.centerY;
                GameScreen.sprites[58].draw(GameScreen.graphics, dialogX, dialogY);
                switch (this.currentTabIndex) {
                    case 1:
                        // These two buttons use fixed screen coordinates, not the dialog centre.
                        GameScreen.sprites[57].draw(GameScreen.graphics, 188, 430);
                        GameScreen.sprites[59].draw(GameScreen.graphics, 549, 429);
                        break;
                    case 2:
                        {
                            int category = CharacterStats.items[this.menuType][selectedIndex].category;
                            int itemId = CharacterStats.items[this.menuType][selectedIndex].itemId;
                            // The use button is hidden for category 11 ids 0 to 11, for category 4
                            // id 43, and while awaiting a target.
                            if ((category != 11 || itemId < 0 || itemId >= 12) && (category != 4 || itemId != 43) && !awaitingTargetSelection) {
                                GameScreen.sprites[52].draw(GameScreen.graphics, dialogX - 245, dialogY + 152);
                            }
                            if (dialogType <= 0 && this.dialogMode <= 1) {
                                GameScreen.sprites[53].draw(GameScreen.graphics, dialogX - 54, dialogY + 152);
                            }
                            GameScreen.sprites[59].draw(GameScreen.graphics, dialogX + 119, dialogY + 152);
                            if (quickSlotsVisible) {
                                drawQuickSlots();
                            }
                            break;
                        }
                    case 3:
                        GameScreen.sprites[165].draw(GameScreen.graphics, dialogX - 245, dialogY + 152);
                        GameScreen.sprites[59].draw(GameScreen.graphics, dialogX + 119, dialogY + 152);
                        break;
                    case 4:
                        if (CharacterStats.upgradePoints > 0 && canPlace(this.menuType, selectedIndex)) {
                            GameScreen.sprites[89].draw(GameScreen.graphics, dialogX - 268, dialogY + 152);
                        }
                        GameScreen.sprites[59].draw(GameScreen.graphics, dialogX + 160, dialogY + 152);
                        drawQuickSlots();
                        GameScreen.sprites[88].draw(GameScreen.graphics, dialogX - 160, dialogY + 153);
                        drawCell(dialogX + 46, dialogY + 158, CharacterStats.upgradePoints, 1);
                        GameScreen.drawIcon(Item2.icons[selectedIndex], dialogX - 257, dialogY - 122, drawAnchor);
                        drawNumber(dialogX - 221, dialogY - 91, Item2.counts[selectedIndex] - 1, 1);
                        break;
                    case 14:
                        GameScreen.sprites[57].draw(GameScreen.graphics, dialogX - 245, dialogY + 152);
                        GameScreen.sprites[59].draw(GameScreen.graphics, dialogX + 119, dialogY + 152);
                        break;
                    default:
                        break;
                }
                drawPanel(dialogX - 230, dialogY - 106);
                if (pageInfoMode != 0) {
                    // Tabs 2 and 4 put the page arrows 360 px left. Tabs 1, 3 and 14 put them 320
                    // px right. Other tabs show no counter.
                    if (this.currentTabIndex != 3 && this.currentTabIndex != 14 && this.currentTabIndex != 1) {
                        if (this.currentTabIndex == 4) {
                            drawCell(dialogX + 243, dialogY - 105, pageIndex == 0 ? 1 : 2, 1);
                            GameScreen.sprites[50].draw(GameScreen.graphics, dialogX + 243 + 20, dialogY - 105);
                            drawCell(dialogX + 243 + 20 + 20, dialogY - 105, 2, 0);
                            GameScreen.sprites[136].draw(GameScreen.graphics, dialogX - 360, dialogY - 44);
                            Sprite arrow = GameScreen.sprites[137];
                            GameGraphics graphics = GameScreen.graphics;
                            dialogX -= 360;
                            dialogY += 40;
                            arrow.draw(graphics, dialogX, dialogY);
                        } else if (this.currentTabIndex == 2) {
                            drawCell(dialogX + 243, dialogY - 105, pageIndex == 0 ? 1 : 2, 1);
                            GameScreen.sprites[50].draw(GameScreen.graphics, dialogX + 243 + 20, dialogY - 105);
                            drawCell(dialogX + 243 + 20 + 20, dialogY - 105, 2, 0);
                            GameScreen.sprites[136].draw(GameScreen.graphics, dialogX - 360, dialogY - 44);
                            Sprite arrow = GameScreen.sprites[137];
                            GameGraphics graphics = GameScreen.graphics;
                            dialogX -= 360;
                            dialogY += 40;
                            arrow.draw(graphics, dialogX, dialogY);
                        }
                    } else {
                        drawCell(dialogX + 243, dialogY - 105, pageIndex == 0 ? 1 : 2, 1);
                        GameScreen.sprites[50].draw(GameScreen.graphics, dialogX + 243 + 20, dialogY - 105);
                        drawCell(dialogX + 243 + 20 + 20, dialogY - 105, 2, 0);
                        GameScreen.sprites[136].draw(GameScreen.graphics, dialogX + 320, dialogY - 44);
                        Sprite arrow = GameScreen.sprites[137];
                        GameGraphics graphics = GameScreen.graphics;
                        dialogX += 320;
                        dialogY += 40;
                        arrow.draw(graphics, dialogX, dialogY);
                    }
                }
            } else if (dialogState == 6) {
                drawSlot(dialogType);
            } else if (dialogState >= 211) {
                drawStatePanel();
            }
            // Sprite 163 animates only for dialog states 2 to 4.
            if (dialogState < 5) {
                if (this.dialogMode == 1 || this.dialogMode == 2) {
                    GameScreen.sprites[163].draw(GameScreen.graphics, GameScreen.centerX - 41, GameScreen.centerY - 55);
                    GameScreen.sprites[163].update();
                }
                if (dialogType == 1 || dialogType == 3) {
                    GameScreen.sprites[163].draw(GameScreen.graphics, GameScreen.centerX - 118, GameScreen.centerY - 49);
                    GameScreen.sprites[163].update();
                }
            }
        }
    }
}
