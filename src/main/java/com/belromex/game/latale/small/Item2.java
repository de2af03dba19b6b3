package com.belromex.game.latale.small;

/**
 * The renamed set's item icons: the same logic as Item's icon cache, over BitmapImage2 and the
 * renamed set's slot tables (PlayerStats, MenuScreen, GameScreen.saveData).
 */
final class Item2 {
    /**
     * Page icon cache: 0..23 the visible bag page, 24 a fixed image, 25..39 the fifteen hotkeys.
     */
    static BitmapImage2[] icons = new BitmapImage2[44];
    /**
     * 0..23 counts shown on the page; 24..47 the bag slot behind each, filled by filterItems.
     */
    static int[] counts = new int[48];
    /**
     * Number of icons on the current page.
     */
    static int listCount;
    static boolean isUseDoubleEXP;
    static boolean hasSpace;
    static boolean isShowQQAchi;
    /**
     * Tile sheets indexed by item type 0..11; types 7..9 have no sheet.
     */
    static BitmapImage2[][] images = new BitmapImage2[12][];
    /**
     * Composed stone icons, 4 groups of 11.
     */
    static BitmapImage2[] stoneIcons = new BitmapImage2[44];

    private Item2() {}

    static void initItems() {
        listCount = 0;
        counts = new int[48];
        icons = new BitmapImage2[44];
        // Slot 24 is loaded once here and kept by clearAll.
        icons[24] = BitmapImage2.loadFromPath("icon061.png");
    }

    static void clearAll() {
        listCount = 0;
        GameDataFiles.clearInts(counts, counts.length * 4);
        for (int i = 0; i < 44; i++) {
            if (i != 24) {
                icons[i] = null;
            }
        }
        // Skill entries with count 2 count as learned, since icon loading treats > 1 as learned.
        for (int i = 1; i < 4; i++) {
            for (int j = 0; j < PlayerStats.stageSlots[i].length; j++) {
                PlayerStats.stageSlots[i][j].m_nNum = 2;
            }
        }
        // Default weapon in slot 1, copied to slot 4 which mirrors the weapon.
        PlayerStats.unitSlots[1].m_nType = 0;
        PlayerStats.unitSlots[1].m_nIndex = 0;
        PlayerStats.unitSlots[1].m_nNum = 1;
        GameDataFiles.copyUnitBytes(PlayerStats.unitSlots[4], PlayerStats.unitSlots[1]);
        PlayerStats.baseStats[1].m_nEndure = 1000;
        PlayerStats.baseStats[4].m_nEndure = PlayerStats.baseStats[1].m_nEndure;
    }

    /**
     * Returns the cached icon, loading its tile on first use.
     */
    static BitmapImage2 loadIcon(int k, int j) {
        BitmapImage2 img = null;
        if (k != 3) {
            if (images[k] == null || images[k][j] == null) {
                loadTile(k, j);
            }
            img = images[k][j];
        } else {
            if (stoneIcons[j] == null) {
                // a stone icon is drawn from two tiles of the stone strip
                int index1 = j / 11 + 11;
                int index2 = j % 11;
                if (images[k] == null || images[k][index1] == null) {
                    loadTile(k, index1);
                }
                if (images[k] == null || images[k][index2] == null) {
                    loadTile(k, index2);
                }
                int tileSize = images[k][index1].getWidth();
                BitmapImage2 temp = BitmapImage2.createArgb4444(tileSize, tileSize);
                CanvasPainter g = temp.createCanvas();
                g.drawImage(images[k][index1], 0, 0, 0);
                // Drawn second so the index2 tile sits over the index1 background.
                g.drawImage(images[k][index2], 0, 0, 0);
                stoneIcons[j] = temp;
                g.release();
            }
            img = stoneIcons[j];
        }
        return img;
    }

    /**
     * Loads one tile; the array is sized from the sheet on first use. Only types 0..6, 10 and 11
     * have a sheet.
     */
    private static void loadTile(int k, int j) {
        BitmapImage2 sheet = BitmapImage2.loadFromPath("icon" + (k < 10 ? "0" : "") + k + "0_small.png");
        // Tiles are square: height is the tile size.
        int tileLength = sheet.getHeight();
        if (images[k] == null) {
            images[k] = new BitmapImage2[sheet.getWidth() / tileLength];
        }
        images[k][j] = BitmapImage2.cropTransformed(sheet, j * tileLength, 0, tileLength, tileLength, 0);
        sheet.recycle();
    }

    static void clearCache() {
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                for (int j = 0; j < images[i].length; j++) {
                    if (images[i][j] != null) {
                        images[i][j].recycle();
                        images[i][j] = null;
                    }
                }
                images[i] = null;
            }
        }
        for (int i = 0; i < stoneIcons.length; i++) {
            if (stoneIcons[i] != null) {
                stoneIcons[i].recycle();
                stoneIcons[i] = null;
            }
        }
    }

    private static void setIcon(int fileIndex, int slot, int index) {
        icons[slot] = loadIcon(fileIndex, index);
    }

    /**
     * Page slot i shows items[start + i]; skill entries (type 6) are shown even with count 0.
     */
    static void loadList(Item[] items, int start, int count) {
        GameDataFiles.clearInts(counts, counts.length * 4);
        for (int i = 0; i < count; i++) {
            Item item = items[i + start];
            int fileID = item.m_nType;
            if (item.m_nNum > 0 || item.m_nType == 6) {
                counts[i] = item.m_nNum;
                int nIndex = item.m_nIndex;
                // Arm indexes from 60 share a tile per ten: 60 stays 60, 75 gives 61.
                if (fileID == 0 && nIndex >= 60) {
                    nIndex = (nIndex - 60) / 10 + 60;
                }
                if (fileID == 2 && nIndex > 5) {
                    nIndex = 5;
                }
                if (fileID == 11 && nIndex > 35) {
                    nIndex = 35;
                }
                setIcon(fileID, i, fileID != 3 ? nIndex : item.m_nIndex);
            }
        }
    }

    /**
     * Fills the current 24-icon page with items of one type and returns how many it shows.
     */
    static int filterItems(Item[] items, int type, int slot) {
        MenuScreen menu = GameScreen.gameState;
        int nCount = 0;
        GameDataFiles.clearInts(counts, counts.length * 4);
        // Below 8, slot is an equip slot whose equipped index%7 filters shields.
        if (slot < 8) {
            if (PlayerStats.unitSlots[slot].m_nNum > 0) {
                slot = PlayerStats.unitSlots[slot].m_nIndex % 7;
            }
        } else if (type == 1) {
            if (menu.index == 0) {
                slot = 6;
            } else if (menu.index == 2) {
                slot = 2 - GameScreen.saveData[5];
            } else if (menu.index == 5) {
                slot = 4 - GameScreen.saveData[5];
            } else if (menu.index == 6) {
                slot = 0;
            } else if (menu.index == 7) {
                slot = 5;
            }
        }
        for (int j = 0; j < 48; j++) {
            if (items[j].m_nType == type) {
                if (items[j].m_nNum <= 0) {
                    break;
                }
                if (type != 1 || items[j].m_nIndex % 7 == slot) {
                    // From cursor 24 on, the first 24 matches are skipped for the second page.
                    if (menu.cursor < 24 || nCount >= 24) {
                        int nIndex1 = nCount % 24;
                        counts[nIndex1] = items[j].m_nNum;
                        // Records which bag slot the page icon stands for.
                        counts[nIndex1 + 24] = j & 0xFF;
                        int k = items[j].m_nIndex;
                        if (type == 0 && k >= 60) {
                            k = (k - 60) / 10 + 60;
                        }
                        setIcon(type, nIndex1, k);
                    }
                    nCount++;
                    if (nCount >= 24 && menu.cursor < 24) {
                        break;
                    }
                }
            }
        }
        // Second page: only matches past 24 count.
        if (menu.cursor >= 24) {
            nCount = nCount <= 24 ? 0 : nCount - 24;
        }
        return nCount & 0xFF;
    }

    /**
     * Rebuilds the hotkey icons in slots 25..39.
     */
    static void refresh() {
        // Hotkey types that have an icon sheet; 6 is the skill sheet.
        int[] nSkillType = { 0, 1, 2, 3, 4, 5, 10, 11, 6 };
        for (int j = 0; j < 15; j++) {
            Item hotKey = PlayerStats.extraSlots[j];
            if (hotKey.m_nType == 0) {
                icons[j + 25] = null;
                continue;
            }
            int i;
            for (i = 0; i <= 8; i++) {
                if (hotKey.m_nType == nSkillType[i]) {
                    break;
                }
            }
            if (i < 9) {
                int nKey13 = hotKey.m_nIndex;
                int k = hotKey.m_nNum;
                int nIndex;
                if (hotKey.m_nType == 6) {
                    // Running totals of the per-class skill counts 9, 12, 8.
                    int[] nSkill = { 0, 9, 21, 29 };
                    // An unlearned skill clears its hotkey instead of showing an icon.
                    if (PlayerStats.stageSlots[nKey13][k].m_nNum > 1) {
                        nIndex = k + nSkill[nKey13];
                    } else {
                        nIndex = -1;
                        hotKey.init();
                    }
                } else {
                    // For item hotkeys m_nIndex holds the bag and m_nNum the slot.
                    nIndex = PlayerStats.gridSlots[nKey13][k].m_nIndex;
                }
                if (nIndex >= 0) {
                    setIcon(nSkillType[i], j + 25, nIndex);
                } else {
                    icons[j + 25] = null;
                }
            }
        }
    }

    /**
     * The running value of food buff nIndex (0 to 5).
     */
    static int bonusPercent(int nIndex) {
        return GameScreen.buffTimers2[nIndex][0];
    }

    /**
     * Adds one pickup line (at most three, the oldest dropped) below map 121 on wide screens.
     */
    static void addNameLine(int index, int type) {
        if (GameScreen.viewWidth >= 240 && GameScreen.currentStage < 121) {
            int p;
            if (GameScreen.menuCount == 3) {
                for (p = 1; p < GameScreen.menuCount; p++) {
                    GameScreen.messages[p] = GameScreen.messages[p + 1];
                    GameScreen.counters[p] = GameScreen.counters[p + 1];
                    GameScreen.frameTimers[p] = GameScreen.frameTimers[p + 1];
                }
                GameScreen.menuCount--;
            }
            if (GameScreen.inventory.statSlots[0].width != 0) {
                p = ++GameScreen.menuCount;
                GameScreen.messages[p] = GameScreen.gameState.labels2[89] + GameScreen.itemLabel(-1, null, index, type);
                // Colour 1 for equipment, 2 for types 4 and 5, 3 for use item 45.
                if (type <= 3) {
                    GameScreen.frameTimers[p] = 1;
                } else if (type <= 5) {
                    GameScreen.frameTimers[p] = 2;
                } else {
                    GameScreen.frameTimers[p] = 0;
                }
                if (type == 4 && index == 45) {
                    GameScreen.frameTimers[p] = 3;
                }
                GameScreen.counters[p] = 35;
            } else {
                p = ++GameScreen.menuCount;
                GameScreen.messages[p] = GameScreen.gameState.labels2[index];
                GameScreen.counters[p] = 50;
            }
        }
    }

    /**
     * Fills the first empty slot of the bag; 48 means none was empty. Equipment gets its
     * endurance and, outside scripts, up to four bonus stats.
     */
    static int addNew(int bag, int type, int index, int count) {
        int j = 0;
        while (j < 48) {
            Item item = PlayerStats.gridSlots[bag][j];
            if (item.m_nNum == 0) {
                item.Item_setItem(type, index, count, 0);
                if (GameScreen.currentStage != 1) {
                    addNameLine(index, type);
                }
                if (GameScreen.scriptRunning) {
                    if (type <= 3) {
                        PlayerStats.storedOptions[j].m_nEndure = GameDataFiles.randomBelow(1001) + 1000;
                    } else if (type == 4 && index == 46) {
                        PlayerStats.cursorX++;
                        PlayerStats.findUnit(1, 4, 46, 1);
                    }
                } else {
                    PlayerStats.findUnit(1, type, index, count);
                    if (type <= 3) {
                        PlayerStats.storedOptions[j].m_nEndure = GameDataFiles.randomBelow(501) + 1500;
                    }
                    if (type < 3) {
                        Item equip = PlayerStats.storedOptions[j];
                        int min = 0;
                        int max = 0;
                        if (type == 0) {
                            min = GameScreen.armItems[index].m_nLevel / 20;
                            max = GameScreen.armItems[index].m_nLevel / 10;
                        } else if (type == 1) {
                            min = GameScreen.shieldItems[index].m_nLevel / 20;
                            max = GameScreen.shieldItems[index].m_nLevel / 10;
                        }
                        min = min < 1 ? 1 : min > 10 ? 10 : min;
                        max = max < 1 ? 1 : max > 10 ? 10 : max;
                        // Bonus stat count: 5% four, 10% three, 10% two, 30% one, 45% none.
                        int roll = GameDataFiles.randomBelow(10000);
                        int level = roll >= 9500 ? 4 : roll >= 8500 ? 3 : roll >= 7500 ? 2 : roll >= 4500 ? 1 : 0;
                        for (int b = 0; b < level; b++) {
                            // An even stat slot 0..14; a repeated slot is reset to 1, not summed.
                            int stat = GameDataFiles.nextRandom() & 0xE;
                            if (stat == 8) {
                                stat = GameDataFiles.nextRandom() & 0xE;
                                stat = (stat & 0x1) == 0 ? stat % 8 : stat % 6 + 9;
                            }
                            equip.m_nStat[stat] = 1;
                            // 1% add 0..4, 9% add 0..3.
                            roll = GameDataFiles.randomBelow(10000);
                            if (roll < 100) {
                                equip.m_nStat[stat] += roll % 5;
                            } else if (roll < 1000) {
                                equip.m_nStat[stat] += roll & 0x3;
                            }
                        }
                    }
                }
                return j;
            }
            j++;
        }
        return j;
    }

    /**
     * Returns 255 when stacked, 254 when the stack is at 250, else bag so the caller adds a new
     * slot.
     */
    static int addExist(int bag, int type, int index, int count) {
        for (int j = 0; j < 48; j++) {
            Item item = PlayerStats.gridSlots[bag][j];
            if (item.m_nType == type && item.m_nIndex == index) {
                int result;
                if (item.m_nNum >= 250) {
                    item.m_nNum = 250;
                    if (!GameScreen.scriptRunning) {
                        GameScreen.showMessage(174, true);
                    }
                    result = 254;
                } else {
                    // Going past 250 keeps 250: 245 + 10 stores 250 and returns 254.
                    item.m_nNum += count;
                    if (item.m_nNum > 250) {
                        item.m_nNum = 250;
                        if (!GameScreen.scriptRunning) {
                            GameScreen.showMessage(174, true);
                        }
                        result = 254;
                    } else {
                        addNameLine(index, type);
                        if (type == 4 && index == 46) {
                            PlayerStats.cursorX++;
                        }
                        PlayerStats.findUnit(1, item.m_nType, item.m_nIndex, item.m_nNum);
                        result = 255;
                    }
                }
                return result;
            }
        }
        return bag;
    }

    /**
     * Removes slot index of the bag and keeps the visible page cache in step, except in menu mode
     * 20. Equipment also moves its per-slot stats, the last slot is reset and item hotkeys behind
     * the slot move up.
     */
    static void sortItem(int bag, int index) {
        for (int j = index; j < 47; j++) {
            GameDataFiles.copyUnitBytes(PlayerStats.gridSlots[bag][j], PlayerStats.gridSlots[bag][j + 1]);
        }
        if (bag == 0) {
            for (int j = index; j < 47; j++) {
                GameDataFiles.copyUnitStats(PlayerStats.storedOptions[j], PlayerStats.storedOptions[j + 1]);
            }
        }
        PlayerStats.gridSlots[bag][47].init();
        if (bag == 0) {
            PlayerStats.storedOptions[47].init();
        }
        if (GameScreen.gameState.mode != 20) {
            shiftPage(index);
        }
        counts[listCount] = 0;
        refillPage(PlayerStats.gridSlots[bag], index);
        if (bag == 1) {
            for (int i = 0; i < 15; i++) {
                Item hotKey = PlayerStats.extraSlots[i];
                if (hotKey.m_nType != 6) {
                    if (hotKey.m_nNum == index) {
                        icons[i + 25] = null;
                        hotKey.init();
                    } else if (hotKey.m_nNum > index) {
                        hotKey.m_nNum--;
                    }
                }
            }
        }
    }

    /**
     * The same removal for the storage bags, which hold one fewer item afterwards.
     */
    static void sortItemSave(int bag, int index) {
        for (int j = index; j < 47; j++) {
            GameDataFiles.copyUnitBytes(PlayerStats.spareGrid[bag][j], PlayerStats.spareGrid[bag][j + 1]);
        }
        if (bag == 0) {
            for (int j = index; j < 47; j++) {
                GameDataFiles.copyUnitStats(PlayerStats.spareItems[j], PlayerStats.spareItems[j + 1]);
            }
        }
        PlayerStats.spareGrid[bag][47].init();
        if (bag == 0) {
            PlayerStats.spareItems[47].init();
        }
        shiftPage(index);
        counts[listCount] = 0;
        refillPage(PlayerStats.spareGrid[bag], index);
        PlayerStats.bonusValues[0]--;
    }

    private static void shiftPage(int index) {
        if (listCount > 0) {
            listCount--;
            int k;
            for (k = index % 24; k < listCount; k++) {
                icons[k] = icons[k + 1];
                counts[k] = counts[k + 1];
            }
            if (k == 23) {
                icons[k] = null;
            }
        }
    }

    /**
     * A removal on page one pulls slot 24's item into slot 23; its icon is loaded there.
     */
    private static void refillPage(Item[] items, int index) {
        if (index < 24 && items[23].m_nNum > 0) {
            if (listCount < 24) {
                listCount++;
            }
            int k = items[23].m_nIndex;
            if (items[23].m_nType == 0 && k >= 60) {
                k = (k - 60) / 10 + 60;
            }
            icons[23] = loadIcon(items[23].m_nType, k);
            counts[23] = items[23].m_nNum;
        }
    }

    /**
     * Drops item 28 while an accepted quest still lacks this monster's item; otherwise 30% of
     * kills (every boss kill, except type 75) drop item 25, 26 or 27.
     */
    static void dropItem(Monster monster, int type) {
        int nItem = 0;
        for (int i = 0; i < PlayerStats.queuedCount; i++) {
            Item quest = GameScreen.questItems[PlayerStats.queuedIds[i]];
            if (quest.m_nConditionItem.m_nType == 10 && quest.m_nConditionItem.m_nIndex - 1 == type) {
                int j = 0;
                while (j < 48) {
                    Item slot = PlayerStats.gridSlots[2][j];
                    if (slot.m_nType == 10 && slot.m_nIndex == type) {
                        if (slot.m_nNum < quest.m_nConditionItem.m_nNum) {
                            nItem = 28;
                        }
                        break;
                    }
                    j++;
                }
                if (j == 48) {
                    nItem = 28;
                }
                break;
            }
        }
        if (nItem != 28) {
            int nRand;
            if (Monster.isRangedType(type)) {
                if (type == 75) {
                    return;
                }
                nRand = 100;
            } else {
                nRand = GameDataFiles.randomBelow(100);
            }
            if (nRand < 70) {
                return;
            }
            nItem = GameDataFiles.randomBelow(101);
            nItem = nItem < 55 ? 25 : nItem < 90 ? 26 : 27;
        }
        Monster.enqueueEffectSlot(GameScreen.player.itemSprite, 7, 3, -1, nItem, monster.x, monster.y, 1);
        GameScreen.actorPool[1].flags = type;
        // On tile attribute 10 the monster is moved to a 16-pixel column: x 37 gives 50 or 30.
        if (GameScreen.getTileFlags(monster.x, monster.y) == 10) {
            if (monster.x < monster.cooldown) {
                monster.x = (monster.x & 0xFFF0) + 18;
            } else {
                monster.x = (monster.x & 0xFFF0) - 2;
            }
        }
    }

    /**
     * Swaps bag slot index with the equip slot its type goes to; returns true when it was worn.
     * A refusal shows its message (218 while casting, 219 below the level, 220/221 for the other
     * side's part).
     */
    static boolean wear(int type, int bag, int index) {
        Item itemTemp = new Item();
        Item itemEquipTemp = new Item();
        int nLevel = GameScreen.inventory.level;
        // Map 1 lifts all level requirements.
        if (GameScreen.currentStage == 1) {
            nLevel = 255;
        }
        int slot = -1;
        int itemIndex = PlayerStats.gridSlots[bag][index].m_nIndex;
        int chapter = GameScreen.player.chapter;
        if (GameScreen.player.state == 6) {
            slot = -218;
        } else if (type == 0) {
            slot = nLevel < GameScreen.armItems[itemIndex].m_nLevel ? -219 : 1;
        } else if (type == 1) {
            Item shield = GameScreen.shieldItems[itemIndex];
            if (nLevel < shield.m_nLevel) {
                slot = -219;
            } else {
                // Shield types map to equip slots 6, 2, 5 and 7; other types go to slot 0.
                slot = shield.m_nType == 0 ? 6 : shield.m_nType == 1 ? 2 : shield.m_nType == 2 ? 5 : shield.m_nType == 3 ? 7 : 0;
                if (slot == 2 || slot == 5) {
                    // For slots 2 and 5 the index parity must match the body, else message 220 or
                    // 221.
                    itemIndex = itemIndex % 7 & 0x1;
                    if (GameScreen.saveData[5] != itemIndex) {
                        slot = -220 - itemIndex;
                    }
                }
            }
        } else if (type == 3) {
            slot = nLevel < GameScreen.questTable[itemIndex].m_nLevel ? -219 : 3;
        }
        if (slot < 0) {
            if (slot < -100) {
                GameScreen.showMessage(-slot, false);
            }
            SoundEffects.scheduleEffect(21);
            return false;
        }
        // Three-way swap: the bag slot receives whatever was equipped, possibly an empty entry.
        GameDataFiles.copyUnitBytes(itemTemp, PlayerStats.gridSlots[bag][index]);
        GameDataFiles.copyUnitBytes(PlayerStats.gridSlots[bag][index], PlayerStats.unitSlots[slot]);
        GameDataFiles.copyUnitBytes(PlayerStats.unitSlots[slot], itemTemp);
        GameDataFiles.copyUnitStats(itemEquipTemp, PlayerStats.storedOptions[index]);
        GameDataFiles.copyUnitStats(PlayerStats.storedOptions[index], PlayerStats.baseStats[slot]);
        GameDataFiles.copyUnitStats(PlayerStats.baseStats[slot], itemEquipTemp);
        // The weapon is mirrored into equip slot 4 as well.
        if (type == 0 || type == 2) {
            GameDataFiles.copyUnitBytes(PlayerStats.unitSlots[4], itemTemp);
            GameDataFiles.copyUnitStats(PlayerStats.baseStats[4], itemEquipTemp);
            // Chapter comes from index%60: 75 gives 15, chapter 1; 45 gives chapter 3.
            int group = itemTemp.m_nIndex % 60;
            if (group < 20) {
                GameScreen.player.chapter = 1;
            } else if (group < 40) {
                GameScreen.player.chapter = 2;
            } else if (group < 60) {
                GameScreen.player.chapter = 3;
            }
            GameScreen.player.changeClassAction();
            PlayerController.loadArmSprite(itemTemp.m_nIndex);
            GameScreen.player.attackCount = 0;
            GameScreen.gameState.actionDone = true;
        }
        // An empty entry came back, so the slot is closed up; otherwise only its icon is redrawn.
        if (PlayerStats.gridSlots[bag][index].m_nNum == 0) {
            sortItem(bag, index);
        } else {
            GameScreen.gameState.loadItemList(bag, index);
        }
        if (chapter != GameScreen.player.chapter) {
            refresh();
            GameScreen.gameState.actionDone = true;
        }
        SoundEffects.scheduleEffect(20);
        // Current values are clamped after the swap.
        PlayerStats inventory = GameScreen.inventory;
        if (inventory.statSlots[0].width > inventory.calcAttack()) {
            inventory.statSlots[0].width = inventory.calcAttack();
        }
        if (inventory.statSlots[1].width > inventory.calcDefense()) {
            inventory.statSlots[1].width = inventory.calcDefense();
        }
        inventory.recalcBonuses();
        return true;
    }

    /**
     * Raises the upgraded item one grade in its bag slot (stored in its m_nPrt); false at the top
     * grade.
     */
    static boolean strengthenUpgrade(Item material, Item item) {
        int step;
        if (item.m_nType == 0) {
            if (item.m_nIndex < 60) {
                // Arm indexes below 60 climb by alternating +10 and -9, up to index%20 == 19.
                step = item.m_nIndex % 20;
                if (step == 19) {
                    return false;
                }
                step = step < 10 ? 10 : -9;
            } else {
                if ((item.m_nIndex - 60) % 10 == 9) {
                    return false;
                }
                // Arms from 60 climb by 1 within their group of ten.
                step = 1;
            }
            PlayerStats.gridSlots[0][item.m_nPrt].m_nIndex += step;
        } else if (item.m_nType == 1) {
            if (item.m_nIndex >= 63) {
                return false;
            }
            // +7 keeps index%7, the shield's slot and parity.
            PlayerStats.gridSlots[0][item.m_nPrt].m_nIndex += 7;
        } else if (item.m_nType == 3) {
            if (item.m_nIndex % 11 == 10) {
                return false;
            }
            PlayerStats.gridSlots[0][item.m_nPrt].m_nIndex += 1;
        }
        // Other types report success without changing anything.
        return true;
    }

    /**
     * The option material (index 21 or more) raises its stat on the item's slot, up to 10.
     */
    static void enchantUpgrade(Item material, Item item) {
        Item option = GameScreen.optionItems[material.m_nIndex - 21];
        if (PlayerStats.storedOptions[item.m_nPrt].m_nStat[option.m_nStatType] < 10) {
            PlayerStats.storedOptions[item.m_nPrt].m_nStat[option.m_nStatType] += 1;
        }
    }

    /**
     * Where item would go: {bag, slot, room}. Equipment takes its own empty slot, use and etc
     * items stack up to 250 (99 at a time); a full bag gives {10, 48, 0}.
     */
    static int[] isGetItem(Item item, int tab, int pos) {
        int num = 0;
        if (item.m_nType < 4) {
            tab = 0;
            num = 1;
        } else if (item.m_nType < 7) {
            tab = 1;
        } else {
            tab = 2;
        }
        int i;
        for (i = 0; i < 48; i++) {
            Item slot = PlayerStats.gridSlots[tab][i];
            // The first empty slot wins when it comes before a matching stack.
            if (slot.m_nType != item.m_nType || slot.m_nIndex != item.m_nIndex || slot.m_nNum <= 0) {
                if (slot.m_nNum < 1) {
                    pos = i;
                    num = tab == 0 ? 1 : 99;
                    break;
                }
            } else if (tab != 0) {
                pos = i;
                // Room left on the stack, capped at 99.
                num = 250 - slot.m_nNum;
                if (num > 99) {
                    num = 99;
                }
                break;
            }
        }
        if (i == 48) {
            tab = 10;
            pos = 48;
            num = 0;
        }
        return new int[] {tab, pos, num};
    }

    static int getItemIndex(int nType, int mLv, int nLevel)
    {
        // nIndex2: first index in level range, nIndex1: end of range or range size
        int nIndex1 = 255;
        int nIndex2 = nIndex1;
        // Level window: mLv 25 gives diff 4, levels 21..29; mLv 45 gives diff 6 and the +20 raises the
        // top, levels 39..71.
        int diff = mLv / 10 + 2;
        if (diff > 6) {
            diff = 6;
        }
        int minLevel = mLv - diff;
        int maxLevel = mLv + diff;
        if (mLv > 40) {
            maxLevel += 20;
        }
        int nIndex = 0;
        Item[] pItem;
        if (nType == 0)
        {
            pItem = GameScreen.armItems;
            // One of six groups of ten arms is picked, then searched for the window.
            nIndex = GameDataFiles.randomBelow(6) * 10;
            for (int i = nIndex; i < nIndex + 10; i++) {
                if (nIndex2 == 255)
                {
                    if (pItem[i].m_nLevel >= minLevel) {
                        nIndex2 = i;
                    }
                }
                else if ((nIndex1 == 255) && (pItem[i].m_nLevel >= maxLevel))
                {
                    nIndex1 = i;
                    break;
                }
            }
            // Nothing in the group reaches minLevel: the group's last entry is returned.
            if (nIndex2 == 255)
            {
                nIndex = (nIndex + 10) - 1;

                return nIndex;
            }
            if (nIndex1 == 255) {
                nIndex1 = nIndex2 + 1;
            }
            // Picks uniformly from nIndex2 up to, not including, nIndex1; with no upper hit the first
            // match alone is used.
            nIndex = nIndex2 + GameDataFiles.randomBelow(nIndex1 - nIndex2);
            return nIndex;
        }
        else if (nType == 1)
        {
            pItem = GameScreen.shieldItems;
            for (int i = 0; i < 70; i++) {
                if (nIndex2 == 255)
                {
                    if (pItem[i].m_nLevel >= minLevel) {
                        nIndex2 = i;
                    }
                }
                else if ((nIndex1 == 255) && (pItem[i].m_nLevel >= maxLevel))
                {
                    nIndex1 = i;
                    break;
                }
            }
            if (nIndex2 == 255)
            {
                // Fallback gives 63..69.
                nIndex = GameDataFiles.randomBelow(7) + 63;
                return nIndex;
            }
            if (nIndex1 == 255) {
                nIndex1 = nIndex2 + 1;
            }
            nIndex = nIndex2 + GameDataFiles.randomBelow(nIndex1 - nIndex2);
            return nIndex;
        }
        else if (nType == 3)
        {
            pItem = GameScreen.questTable;
            // Stones come in four groups of eleven.
            nIndex = GameDataFiles.randomBelow(4) * 11;
            for (int i = nIndex; i < nIndex + 11; i++) {
                if (nIndex2 == 255)
                {
                    if (pItem[i].m_nLevel >= minLevel) {
                        nIndex2 = i;
                    }
                }
                else if ((nIndex1 == 255) && (pItem[i].m_nLevel >= maxLevel))
                {
                    nIndex1 = i;
                    break;
                }
            }
            if (nIndex2 == 255)
            {
                nIndex = (nIndex + 11) - 1;
                return nIndex;
            }
            if (nIndex1 == 255) {
                nIndex1 = nIndex2 + 1;
            }
            nIndex = nIndex2 + GameDataFiles.randomBelow(nIndex1 - nIndex2);
            return nIndex;
        }
        else if (nType == 4)
        {
            pItem = GameScreen.npcTable;
            // About 5% of potion drops are index 30 outright.
            if (GameDataFiles.randomBelow(1000) < 50) {
                return 30;
            }
            int i;
            for (i = 0; i < 30; i++) {
                if (nIndex2 == 255)
                {
                    if (pItem[i].m_nLevel >= minLevel) {
                        nIndex2 = i;
                    }
                }
                else
                {
                    if (pItem[i].m_nLevel > maxLevel) {
                        break;
                    }
                    // For potions and food nIndex1 is a count of matches, not an end index.
                    nIndex1 = i + 1 - nIndex2;
                }
            }
            if (nIndex2 == 255)
            {
                nIndex = GameDataFiles.randomBelow(3) + 27;
                return nIndex;
            }
            if (i == 30) {
                nIndex1 = i - nIndex2;
            }
        }
        else if (nType == 5)
        {
            pItem = GameScreen.foodItems;
            int i;
            for (i = 0; i < 8; i++) {
                if (nIndex2 == 255)
                {
                    if (pItem[i].m_nLevel >= minLevel)
                    {
                        // Food is six groups of eight; the group base is added to the match found in the first
                        // eight.
                        nIndex = GameDataFiles.randomBelow(6) * 8;
                        nIndex2 = i;
                    }
                }
                else
                {
                    if (pItem[i].m_nLevel > maxLevel) {
                        break;
                    }
                    nIndex1 = i + 1 - nIndex2;
                }
            }
            if (nIndex2 == 255)
            {
                // nIndex is still 0 here, so the result is always 7.
                nIndex = (nIndex + 8) - 1;

                return nIndex;
            }
            if (i == 8) {
                nIndex1 = i - nIndex2;
            }
        }
        else if (nType == 11)
        {
            pItem = GameScreen.etcItems;
            if (nLevel != 0)
            {
                // nLevel 12 gives 12..20, other bands 15 entries from nLevel.
                nIndex = GameDataFiles.randomBelow(nLevel == 12 ? 9 : 15) + nLevel;
                if (nIndex == 29)
                {
                    nIndex = nIndex - nLevel + GameDataFiles.randomBelow(15);
                    nIndex %= 15;
                    nIndex += nLevel;
                }
                return nIndex;
            }
            int rand = GameDataFiles.randomBelow(100);
            if ((GameScreen.currentStage >= 97) && (GameScreen.currentStage <= 99))
            {
                if (rand < 5) {
                    nIndex = rand & 0x1;
                } else {
                    nIndex = (rand & 0x3) + 8;
                }
                return nIndex;
            }
            if ((GameScreen.currentStage >= 102) && (GameScreen.currentStage <= 111) && (rand < 30))
            {
                nIndex = (rand & 0x1) + 10;
                return nIndex;
            }
            // Without a band, etc items start at 0 and the count is the first entries below maxLevel, at
            // least 1.
            nIndex2 = 0;
            int i;
            for (i = nLevel; (i < nLevel + 8) && 
                (pItem[i].m_nLevel < maxLevel); i++) {}
            nIndex1 = i;
            if (nIndex1 <= nIndex2) {
                nIndex1 = nIndex2 + 1;
            }
        }
        if ((nIndex2 != 255) && (nIndex1 == 255)) {
            nIndex1 = nIndex2 + 1;
        }
        // Types with no branch keep nIndex2 at 255 and return 0.
        if (nIndex2 == 255) {
            nIndex = 0;
        } else {
            nIndex += nIndex2 + GameDataFiles.randomBelow(nIndex1);
        }
        return nIndex;
    }

    static boolean getDropItem(int NUM, int nMobType)
    {
        boolean bGame = false;
        int i = 0;
        int nItem = 0;
        int nRand = 7100;
        int nPrt = 0;

        int nType = 0;
        int nIndex = 0;
        int nNum = 0;

        int[] nGet = new int[5];
        if (!GameScreen.paused) {
            bGame = true;
        }
        int rand = GameScreen.inventory.level / 10;
        if (rand > 10) {
            rand = 10;
        }
        rand *= 200;
        nRand -= rand;

        // Worked numbers: at level 35, rand = 600, nRand = 6500, so on a roll of 0..9999 a potion
        // needs < 7900, the first equipment type < 8300, the second < 8800 and a stone < 9300;
        // anything higher falls through to etc.
        int nAddRand = rand >> 1;
        int nAddRand2 = rand;
        int nType2;
        int nType1;
        if (GameDataFiles.randomBelow(100) < 30)
        {
            nType2 = 0;
            nType1 = 1;
        }
        else
        {
            nType2 = 1;
            nType1 = 0;
        }
        do
        {
            // nItem holds the package (0: equipment, 1: use, 2: etc)
            if (nMobType == 210)
            {
                nType = 11;
                nIndex = getItemIndex(nType, GameScreen.inventory.level, 0);

                nNum = 1;
                nPrt = 0;
                nItem = 2;
            }
            else if (nMobType == 211)
            {
                nType = 5;
                nIndex = getItemIndex(nType, GameScreen.inventory.level, 0);

                nNum = 1;
                nPrt = 0;
                nItem = 1;
            }
            else if (nMobType == 255)
            {
                nType = 4;
                nIndex = 45;
                nNum = 1;
                nPrt = 0;
                nItem = 1;
            }
            else if (NUM != 3)
            {
                int rand2;
                if (nMobType == 212) {
                    // Mob type 212 rolls exactly nRand, so it always lands in the potion band first.
                    rand2 = nRand;
                } else {
                    rand2 = GameDataFiles.randomBelow(10000);
                }
                nIndex = 0;
                while (true)
                {
                    // Each category is given at most once per call (nGet); a roll that lands in a used
                    // category is moved on and tried again.
                    if ((nGet[1] == 0) && (rand2 < nRand + 1400))
                    {
                        nType = 4;
                        nItem = 1;
                        nGet[1] = 1;
                        break;
                    }
                    if ((nGet[2] == 0) && (rand2 < nRand + 1800))
                    {
                        nType = nType2;
                        nItem = 0;
                        nGet[2] = 1;
                        break;
                    }
                    if ((nGet[3] == 0) && (rand2 < nRand + 2200 + nAddRand))
                    {
                        nType = nType1;
                        nItem = 0;
                        nGet[3] = 1;
                        break;
                    }
                    if ((nGet[4] == 0) && (rand2 < nRand + 2600 + nAddRand2))
                    {
                        nType = 3;
                        nItem = 0;
                        nGet[4] = 1;
                        break;
                    }
                    if (nGet[0] == 0)
                    {
                        nType = 11;
                        nItem = 2;
                        nGet[0] = 1;
                        // The roll's parity picks the etc band start, 12 or 21, passed to getItemIndex as
                        // nLevel.
                        if ((rand2 & 0x1) == 1) {
                            nPrt = 12;
                        } else {
                            nPrt = 21;
                        }
                        break;
                    }
                    // The first retry restarts just under nRand; later ones step up by 500 and go back to
                    // nRand - 1 past 10000.
                    int nIndex0 = nIndex + 1;
                    if (nIndex == 0)
                    {
                        rand2 = nRand - 1;
                    }
                    else
                    {
                        rand2 += 500;
                        if (rand2 > 10000) {
                            rand2 = nRand - 1;
                        }
                    }
                    // Returns only after all five categories are used, which ends the whole call.
                    if ((nGet[0] == 1) && (nGet[1] == 1) && (nGet[2] == 1) && (nGet[3] == 1) && (nGet[4] == 1)) {
                        return true;
                    }
                    nIndex = nIndex0;
                }
                nIndex = nMobType;
                nNum = 1;
                if (nType != 10) {
                    nIndex = getItemIndex(nType, GameScreen.monsterItems[nMobType].nLevel, nPrt);
                }
                nPrt = 0;
            }
            else
            {
                nType = 10;
                nIndex = nMobType;
                // Mob items set NUM to 2 or 0; the loop runs once either way, and with 2 a second,
                // ordinary drop follows.
                if (GameDataFiles.randomBelow(10000) < 3000) {
                    NUM = 2;
                } else {
                    NUM = 0;
                }
                nNum = 1;
                nPrt = 0;
                nItem = 2;
            }
            if (nItem != 0) {
                nItem = addExist(nItem, nType, nIndex, 1);
            }
            // Equipment (nItem 0) always goes to a new slot; for the other bags addExist returns
            // the bag number (< 3) only when nothing stacked.
            if (nItem < 3)
            {
                int sss = addNew(nItem, nType, nIndex, nNum);
                // 48 means the bag had no empty slot: the drop is lost and false is returned.
                if (sss == 48)
                {
                    int nLeft = NUM - i;
                    GameScreen.showMessage(174, bGame);
                    GameScreen.pet.level = GameDataFiles.randomBelow(4) + 320;
                    GameScreen.pet.experience = 40;
                    return false;
                }
            }
            i++;
        } while (i < NUM);
        return true;
    }

    static void usePortion(int nKey13, int nIndex)
    {
        PlayerController hero = GameScreen.player;

        // Skill counts per class, also used for icon offsets.
        int[] nSkill = { 9, 12, 8, 8 };

        boolean bGame = false;
        if (!GameScreen.paused) {
            bGame = true;
        }
        Item itemPortion = PlayerStats.gridSlots[nKey13][nIndex];

        Item nPortionType = GameScreen.npcTable[itemPortion.m_nIndex];
        // Index 46 can never be used here.
        if (itemPortion.m_nIndex == 46)
        {
            SoundEffects.scheduleEffect(21);
        }
        else if ((PlayerStats.nextId != 0) && ((nPortionType.m_nHP != 0) || (nPortionType.m_nSP != 0) || (itemPortion.m_nIndex == 42)))
        {
            // The cooldown blocks only HP/SP potions and index 42.
            SoundEffects.scheduleEffect(21);
        }
        else
        {
            int nGetType = itemPortion.m_nIndex;
            // Items 30..32 are blocked on maps 102..111.
            if ((nGetType >= 30) && (nGetType <= 32) && (GameScreen.currentStage >= 102) && (GameScreen.currentStage <= 111))
            {
                SoundEffects.scheduleEffect(21);
            }
            else if (itemPortion.m_nPrt > 0)
            {
                SoundEffects.scheduleEffect(21);
            }
            else
            {
                int nMenuByIcon;
                // Cooldown starts before the effect applies.
                if ((nPortionType.m_nHP != 0) || (nPortionType.m_nSP != 0) || (itemPortion.m_nIndex == 42)) {
                    PlayerStats.nextId = 60;
                }
                if ((nPortionType.m_nHP == 0) && (nPortionType.m_nSP == 0))
                {
                    // Index 30 and 44 return before the count is reduced or saved.
                    if (itemPortion.m_nIndex == 30)
                    {
                        GameScreen.startEvent(203, 0);
                        GameScreen.switchState(9);
                        return;
                    }
                    if ((itemPortion.m_nIndex == 31) || (itemPortion.m_nIndex == 32))
                    {
                        if (itemPortion.m_nIndex == 31)
                        {
                            GameScreen.nextMapId = 102;
                        }
                        else
                        {
                            GameScreen.nextMapId = 97;
                            GameScreen.selectedIndex = 5000;
                            GameScreen.activeDialog = null;
                        }
                        GameScreen.musicId = 55;
                        if ((GameScreen.nextMapId != 0) || (GameScreen.musicId != 0))
                        {
                            hero.setState(14);
                            if (!GameScreen.paused) {
                                Monster.enqueueEffectSlot(hero.effectSprite, 7, 12, -1, 3, hero.posX, hero.posY, 0);
                            }
                            SoundEffects.scheduleEffect(27);
                        }
                    }
                    else if ((itemPortion.m_nIndex >= 34) && (itemPortion.m_nIndex <= 37))
                    {
                        // Pet items need a pet; its skill stops at 99.
                        if (GameScreen.pet.sprites == null)
                        {
                            GameScreen.showMessage(365, bGame);
                            SoundEffects.scheduleEffect(21);
                            return;
                        }
                        GameScreen.pet.bonuses[(itemPortion.m_nIndex - 34)] += 1;
                        if (GameScreen.pet.bonuses[(itemPortion.m_nIndex - 34)] > 99) {
                            GameScreen.pet.bonuses[(itemPortion.m_nIndex - 34)] = 99;
                        }
                        GameScreen.showMessage(366 + itemPortion.m_nIndex - 34, bGame);
                    }
                    else if (itemPortion.m_nIndex == 38)
                    {
                        PlayerStats.auxCounter = PlayerStats.tickCount;

                        int j;
                        for (j = 0; j < 4; j++) {
                            for (int k = 0; k < nSkill[j]; k++) {
                                if (PlayerStats.stageSlots[j][k].m_nNum > 1)
                                {
                                    // Refunds levels above 1: a skill at 4 returns 3 points.
                                    PlayerStats.tickCount += PlayerStats.stageSlots[j][k].m_nNum - 1;

                                    PlayerStats.stageSlots[j][k].m_nNum = 1;
                                }
                            }
                        }
                        if (PlayerStats.auxCounter == PlayerStats.tickCount)
                        {
                            GameScreen.showMessage(371, bGame);
                            SoundEffects.scheduleEffect(21);
                            return;
                        }
                        // Skill hotkeys are cleared because every skill is back at 1.
                        for (j = 0; j < 15; j++) {
                            if (PlayerStats.extraSlots[j].m_nType == 6) {
                                PlayerStats.extraSlots[j].init();
                            }
                        }
                        refresh();
                        GameScreen.showMessage(370, bGame);
                    }
                    else if (itemPortion.m_nIndex == 39)
                    {
                        // Blocked from 998, so points stay below 1000.
                        if (PlayerStats.tickCount >= 998)
                        {
                            GameScreen.showMessage(374, bGame);
                            SoundEffects.scheduleEffect(21);
                            return;
                        }
                        PlayerStats.tickCount += 2;

                        GameScreen.showMessage(372, bGame);
                    }
                    else if (itemPortion.m_nIndex == 40)
                    {
                        isUseDoubleEXP = true;
                        GameScreen.paused = false;
                        GameScreen.switchState(6);
                    }
                    else if (itemPortion.m_nIndex == 42)
                    {
                        GameScreen.pet.kills = 300;
                        GameScreen.paused = false;
                        GameScreen.switchState(6);
                    }
                    else if (itemPortion.m_nIndex == 43)
                    {
                        GameScreen.inventory.statSlots[0].width = GameScreen.inventory.calcAttack();

                        GameScreen.inventory.statSlots[1].width = GameScreen.inventory.calcDefense();
                    }
                    else if (itemPortion.m_nIndex == 44)
                    {
                        // Blocked while equipment slot 41 holds an item.
                        if (PlayerStats.gridSlots[0][41].m_nNum > 0)
                        {
                            GameScreen.showMessage(254, bGame);
                            SoundEffects.scheduleEffect(21);
                        }
                        else
                        {
                            GameScreen.startEvent(208, 0);
                            GameScreen.switchState(9);
                        }
                        return;
                    }
                }
                else
                {
                    GameScreen.inventory.statSlots[0].width += nPortionType.m_nHP;
                    if (GameScreen.inventory.statSlots[0].width > GameScreen.inventory.calcAttack()) {
                        GameScreen.inventory.statSlots[0].width = GameScreen.inventory.calcAttack();
                    }
                    GameScreen.inventory.statSlots[1].width += nPortionType.m_nSP;
                    if (GameScreen.inventory.statSlots[1].width > GameScreen.inventory.calcDefense()) {
                        GameScreen.inventory.statSlots[1].width = GameScreen.inventory.calcDefense();
                    }
                    if (GameScreen.pet.experience == 0) {
                        GameScreen.pet.level = GameDataFiles.randomBelow(4) + 333;
                        GameScreen.pet.experience = 40;
                    }
                }
                // Consumed, and the slot closed up when empty.
                itemPortion.m_nNum -= 1;
                if (itemPortion.m_nNum == 0) {
                    sortItem(nKey13, nIndex);
                }
                // Saved right after use.
                GameDataFiles.saveProgress();
                if (((nGetType < 30) || (nGetType > 32)) && (nGetType != 44)) {
                    SoundEffects.scheduleEffect(6);
                }
                // -1 outside popups, 0 inside.
                nMenuByIcon = GameScreen.paused ? 0 : -1;
                if ((nGetType != 43) && (nGetType != 44)) {
                    Monster.enqueueEffectSlot(hero.effectSprite, 7, 2, nMenuByIcon, 1, hero.posX, hero.posY, 0);
                }
            }
        }
    }

    /**
      * One buff per effect; food is blocked while that effect's buff is active.
      */
    static void useFood(int nKey13, int nIndex)
    {
        PlayerController pHero = GameScreen.player;

        Item itemFood = PlayerStats.gridSlots[nKey13][nIndex];
        Item nFoodType = GameScreen.foodItems[itemFood.m_nIndex];

        int item_efect_item = nFoodType.m_nEffect;
        if (GameScreen.buffTimers2[item_efect_item][1] > 0) {
            SoundEffects.scheduleEffect(21);
        } else if (itemFood.m_nPrt > 0)
        {
            // A too-low level shows message 222 and, outside popups, switches state.
            if (GameScreen.inventory.level < nFoodType.m_nLevel)
            {
                GameScreen.showMessage(222, false);
                if (!GameScreen.paused)
                {
                    GameScreen.startEvent(201, 0);
                    GameScreen.switchState(9);
                }
            }
            SoundEffects.scheduleEffect(21);
        }
        else
        {
            GameScreen.buffTimers2[item_efect_item][0] = GameScreen.foodItems[itemFood.m_nIndex].m_nTickValue;

            GameScreen.buffTimers2[item_efect_item][1] = 1000;
            // The first active buff also creates the buff effect.
            if (GameScreen.activeBuffs == 0) {
                Monster.enqueueEffectSlot(pHero.effectSprite, 7, 7, -1, 0, 60, 234, 0);
            }
            GameScreen.activeBuffs += 1;
            itemFood.m_nNum -= 1;
            if (itemFood.m_nNum == 0) {
                sortItem(nKey13, nIndex);
            }
        }
    }

    static int checkExist(int key_type, int ltype, int index, int lvalue)
    {
        int recode = 255;
        int nCount = 48;
        int j = 0;
        while (j < nCount)
        {
            Item iii = PlayerStats.gridSlots[key_type][j];
            if ((iii.m_nType == ltype) && (iii.m_nIndex == index))
            {
                // The stack is set to 250 when it would overflow; 254 means no stack exists.
                if (iii.m_nNum + lvalue > 250)
                {
                    recode = iii.m_nNum + lvalue - 250;
                    iii.m_nNum = 250;
                }
                return recode;
            }
            j++;
        }
        recode = 254;
        return recode;
    }

    /**
      * Checks the use bag for item 4/33 only when the current item is that one.
      */
    static boolean checkTicketExist(int curType, int curIndex)
    {
        int key_type = 1;
        int ltype = 4;
        int index = 33;
        boolean ret = false;
        if ((curType == ltype) && (curIndex == index))
        {
            int nCount = 48;
            for (int j = 0; j < nCount; j++)
            {
                Item iii = PlayerStats.gridSlots[key_type][j];
                if ((iii.m_nType == ltype) && (iii.m_nIndex == index))
                {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    static boolean checkTicketExist()
    {
        int key_type = 1;
        int ltype = 4;
        int index = 33;
        boolean ret = false;
        int nCount = 48;
        for (int j = 0; j < nCount; j++)
        {
            Item iii = PlayerStats.gridSlots[key_type][j];
            if ((iii.m_nType == ltype) && (iii.m_nIndex == index))
            {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
      * True when the bag has an empty slot.
      */
    static boolean checkNew(int key_type)
    {
        boolean ret = false;
        int nCount = 48;
        for (int j = 0; j < nCount; j++)
        {
            Item iii = PlayerStats.gridSlots[key_type][j];
            if (iii.m_nNum == 0)
            {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
      * Arm indexes without an entry give -1 and no achievement.
      */
    private static int getQQAchiID(int armIndex)
    {
        int id = -1;
        switch (armIndex)
        {
        case 61: 
            id = 94;
            break;
        case 71: 
            id = 95;
            break;
        case 81: 
            id = 96;
            break;
        case 91: 
            id = 97;
            break;
        case 101: 
            id = 98;
            break;
        case 111: 
            id = 99;
        }
        return id;
    }

    static void getCashItem(int nIndex)
    {
        int[] itemTemp = new int[10];

        int nEtcIndex = 255;
        int nUseIndex = nEtcIndex;
        int nArmIndex = nEtcIndex;
        hasSpace = true;
        int j;
        // First empty slot of each bag, or 255 when the bag is full.
        for (j = 0; j < 48; j++)
        {
            if ((PlayerStats.gridSlots[0][j].m_nNum == 0) && (nArmIndex == 255)) {
                nArmIndex = j;
            }
            if ((PlayerStats.gridSlots[1][j].m_nNum == 0) && (nUseIndex == 255)) {
                nUseIndex = j;
            }
            if ((PlayerStats.gridSlots[2][j].m_nNum == 0) && (nEtcIndex == 255)) {
                nEtcIndex = j;
            }
        }
        // nIndex 0, 1, 2 give 1, 3, 5 draws; each result is copied to hotkey entry 15 + draw number.
        int nNum = (nIndex << 1) + 1;
        for (j = 0; j < 5; j++) {
            PlayerStats.extraSlots[(j + 15)].init();
        }
        for (j = 0; j < nNum; j++)
        {
            int rand2 = GameDataFiles.randomBelow(10000);
            // Roughly 5% of draws give a weapon, and only one per call (itemTemp[9]).
            if ((rand2 >= 500) || (itemTemp[9] != 0))
            {
                int n = rand2 % 9;
                // Each of the nine use/etc outcomes is given at most once per call; this scan ends only
                // while one of them is still unused.
                while (itemTemp[n] == 1) {
                    if (++n > 8) {
                        n = 0;
                    }
                }
                itemTemp[n] = 1;

                int k = GameDataFiles.randomBelow(100);
                if (n == 0) {
                    k = (k & 0x3) + 34;
                } else if (n == 1) {
                    k = 38;
                } else if (n == 2) {
                    k = 39;
                } else if (n == 3) {
                    k = 41;
                } else if (n == 4) {
                    k = 42;
                } else if (n == 5) {
                    k = 43;
                } else if (n == 6) {
                    k = 32;
                } else if (n == 7) {
                    k = k % 8 + 12;
                } else {
                    k = k % 15 + 21;
                    if (k == 29)
                    {
                        int nBits = rand2 >> 4;
                        if ((nBits & 0x1) == 0) {
                            k = nBits % 8 + 21;
                        } else {
                            k = nBits % 6 + 30;
                        }
                    }
                }
                if (n < 7)
                {
                    int l = 0;
                    // Walks the packed use bag up to its first empty slot, adding to a matching stack if one
                    // exists.
                    while ((l < 48) && (PlayerStats.gridSlots[1][l].m_nNum > 0))
                    {
                        if ((PlayerStats.gridSlots[1][l].m_nType == 4) && (PlayerStats.gridSlots[1][l].m_nIndex == k))
                        {
                            PlayerStats.gridSlots[1][l].m_nNum += 1;
                            // Outcomes 4 and 5 add 3 in all.
                            if ((n == 4) || (n == 5)) {
                                PlayerStats.gridSlots[1][l].m_nNum += 2;
                            }
                            if (PlayerStats.gridSlots[1][l].m_nNum > 250) {
                                PlayerStats.gridSlots[1][l].m_nNum = 250;
                            }
                            GameDataFiles.copyUnitBytes(PlayerStats.extraSlots[(j + 15)], PlayerStats.gridSlots[1][l]);
                            break;
                        }
                        l++;
                    }
                    if (nUseIndex >= 48)
                    {
                        hasSpace = false;
                    }
                    else if (l == nUseIndex)
                    {
                        // A new stack is made only when the walk reached the first empty slot, found before
                        // the draws.
                        int num = 1;
                        if ((n == 4) || (n == 5)) {
                            num = 3;
                        }
                        PlayerStats.gridSlots[1][nUseIndex].Item_setItem(4, k, num, 0);

                        GameDataFiles.copyUnitBytes(PlayerStats.extraSlots[(j + 15)], PlayerStats.gridSlots[1][nUseIndex]);
                        // The on-screen icon cache is updated only when the use bag page holding this slot is
                        // open.
                        if ((GameScreen.gameState.page == 1) && (nUseIndex / 24 == GameScreen.gameState.cursor / 24))
                        {
                            if (listCount < 24) {
                                listCount += 1;
                            }
                            int _index = nUseIndex % 24;
                            icons[_index] = loadIcon(PlayerStats.extraSlots[(j + 15)].m_nType, PlayerStats.extraSlots[(j + 15)].m_nIndex);

                            counts[_index] = PlayerStats.extraSlots[(j + 15)].m_nNum;
                        }
                        nUseIndex++;
                    }
                }
                else
                {
                    int l = 0;
                    while ((l < 48) && (PlayerStats.gridSlots[2][l].m_nNum > 0))
                    {
                        if ((PlayerStats.gridSlots[2][l].m_nType == 11) && (PlayerStats.gridSlots[2][l].m_nIndex == k))
                        {
                            PlayerStats.gridSlots[2][l].m_nNum += 1;
                            if (PlayerStats.gridSlots[2][l].m_nNum > 250) {
                                PlayerStats.gridSlots[2][l].m_nNum = 250;
                            }
                            GameDataFiles.copyUnitBytes(PlayerStats.extraSlots[(j + 15)], PlayerStats.gridSlots[2][l]);
                            break;
                        }
                        l++;
                    }
                    if (nEtcIndex >= 48)
                    {
                        hasSpace = false;
                    }
                    else if (l == nEtcIndex)
                    {
                        PlayerStats.gridSlots[2][nEtcIndex].Item_setItem(11, k, 1, 0);

                        GameDataFiles.copyUnitBytes(PlayerStats.extraSlots[(j + 15)], PlayerStats.gridSlots[2][nEtcIndex]);
                        nEtcIndex++;
                    }
                }
            }
            else if (nArmIndex == 255)
            {
                hasSpace = false;
            }
            else
            {
                itemTemp[9] = 1;

                // Gives arm indexes 60, 70 ... 110.
                int k = rand2 % 6 * 10 + 60;
                int achi_id = getQQAchiID(k);
                if (achi_id > 0)
                {
                    isShowQQAchi = true;
                    MainActivity.requestUnlock(achi_id);
                }
                PlayerStats.gridSlots[0][nArmIndex].Item_setItem(0, k, 1, 0);

                PlayerStats.storedOptions[nArmIndex].m_nEndure = (GameDataFiles.randomBelow(501) + 1500);

                GameDataFiles.copyUnitBytes(PlayerStats.extraSlots[(j + 15)], PlayerStats.gridSlots[0][nArmIndex]);
            }
        }
    }

    private static boolean setGiftItem(int packageID, int type, int index, int i)
    {
        boolean b = true;

        int ff = 0;

        boolean isSetted = false;
        // Walks the packed bag; stacks if found (cap 250), else fills the first empty slot.
        for (ff = 0; ff < 48; ff++) {
            if (PlayerStats.gridSlots[packageID][ff].m_nNum > 0)
            {
                if ((PlayerStats.gridSlots[packageID][ff].m_nType == type) && (PlayerStats.gridSlots[packageID][ff].m_nIndex == index))
                {
                    isSetted = true;
                    PlayerStats.gridSlots[packageID][ff].m_nNum += 1;
                    if (PlayerStats.gridSlots[packageID][ff].m_nNum > 250) {
                        PlayerStats.gridSlots[packageID][ff].m_nNum = 250;
                    }
                    GameDataFiles.copyUnitBytes(PlayerStats.extraSlots[(i + 15)], PlayerStats.gridSlots[packageID][ff]);
                    break;
                }
            }
            else {
                break;
            }
        }
        // False only when all 48 slots are full and none matched.
        if (ff >= 48)
        {
            b = false;
        }
        else if (!isSetted)
        {
            PlayerStats.gridSlots[packageID][ff].Item_setItem(type, index, 1, 0);
            GameDataFiles.copyUnitBytes(PlayerStats.extraSlots[(i + 15)], PlayerStats.gridSlots[packageID][ff]);
        }
        return b;
    }

    /**
      * True when there is an empty slot or a stack of the same item.
      */
    private static boolean isEmptyInPackage(int packageID, int type, int index)
    {
        boolean b = false;
        int i = 255;
        int ff = 0;
        for (ff = 0; ff < 48; ff++) {
            if ((PlayerStats.gridSlots[packageID][ff].m_nNum == 0) && (i == 255))
            {
                i = ff;
                b = true;
                break;
            }
        }
        if (i == 255) {
            for (ff = 0; ff < 48; ff++) {
                if ((PlayerStats.gridSlots[packageID][ff].m_nType == type) && (PlayerStats.gridSlots[packageID][ff].m_nIndex == index))
                {
                    b = true;
                    return b;
                }
            }
        }
        return b;
    }

    static void getGiftItem()
    {
        int nCount = 4;
        for (int j = 0; j < nCount; j++) {
            PlayerStats.extraSlots[(j + 15)].init();
        }
        boolean gift1 = setGiftItem(1, 4, 39, 0);
        boolean gift2 = setGiftItem(1, 4, 40, 1);
        boolean gift3 = setGiftItem(1, 4, 42, 2);
        boolean gift4 = setGiftItem(1, 4, 43, 3);
        // Items placed before a failure stay in the bag.
        if ((gift1) && (gift2) && (gift3) && (gift4)) {
            hasSpace = true;
        } else {
            hasSpace = false;
        }
    }
}
