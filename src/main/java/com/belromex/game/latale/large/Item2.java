package com.belromex.game.latale.large;

/**
 * The renamed set's item record and static item API (twin of Item): one class for bag slots,
 * equipment, table records (items, skills, monsters, NPCs, maps, quests) and the icon cache.
 */
public class Item2 {

    /** Icon slots: 0..23 the open bag page, 24 a fixed icon, 25..39 the hotkeys (twin of m_pImgIcon). */
    static Texture[] icons;
    /** [icon file][icon] (twin of itemIcon). */
    static Texture[][] textureSets = new Texture[12][];
    /** 48 entries: 24 counts, then 24 source slots (twin of m_nItemNum). */
    static int[] counts;
    /** Number of icons on the open page (twin of m_nIcon). */
    static int listCount;
    /** The last cash purchase found room (twin of hasSpace). */
    static boolean noStock;
    /** Double experience is active (twin of isUseDoubleEXP). */
    static boolean doubleGain;

    int kind;       // 道具种类
    int index;      // 道具类型
    int slot;       // 武器攻击类型/宝石所加的部位/双刀左右标识
    int points;     // 武器耐久
    int rank;       // 道具要求等级
    int count;      // 道具数量
    String name;
    String description;
    String npcName; // 店铺信息
    String nameText;
    int[] statMins;
    int[] statMaxs;
    int[] resistances;
    int subCount;
    int rewardA;
    int rewardB;
    int hpRecover;
    int mpRecover;
    int subKind;
    int stat1;
    int stat2;
    int stat3;
    int dropRate;
    int optionCost;
    int skillCost;
    int price;
    int typeA;
    int typeB;
    int kindFlag;
    Item2 effectA;
    Item2 rewardItem;
    int[] statArray;
    int[][] levels;
    int[] optionValues;
    Item2[] subItems;
    int attackMin;
    int attackMax;
    int defense;
    int timeLimit;

    int basePower;
    int closeRange;
    byte[] hitFrames;
    byte[] attackFrames;
    int evasion;
    int musicId;
    int critRate;
    int reduction;
    int attackDelay;
    int attackRange;
    int reward;
    int maxHp;
    int halfWidth;
    int height;
    int accuracy;
    int level;
    int capturable;
    byte[] idleFrames;
    int[] values = new int[15];

    /**
     * Clears only the slot fields and the 15 stats. Other members keep their values.
     */
    void reset() {
        this.kind = 0;
        this.index = 0;
        this.count = 0;
        this.slot = 0;
        this.points = 0;
        this.rank = 0;
        DataFileManager.clearInts(this.values, 4 * 15);
    }

    void setItem(int nType, int nIndex, int nNum, int nPrt) {
        this.kind = nType;
        this.index = nIndex;
        this.count = nNum;
        this.slot = nPrt;
    }

    /**
     * Returns {tab, slot, count that still fits}. Types 0-3 go to tab 0 and never stack (count 1),
     * 4-6 go to tab 1, and the rest go to tab 2. A full tab gives tab 10, slot 48, count 0.
     */
    int[] getNextCell(int nPos, int nNum) {
        int i;
        int j;
        int[] temp = new int[3];
        if (this.kind < 4) {
            j = 0;
            nNum = 1;
        } else if (this.kind < 7) {
            j = 1;
        } else {
            j = 2;
        }
        for (i = 0; i < 48; i++) {
            Item2 pItem = CharacterStats.ownedSkills[j][i];
            if (pItem.kind == this.kind && pItem.index == this.index && pItem.count > 0) {
                if (j != 0) {
                    nPos = i;
                    nNum = 250 - pItem.count;
                    if (nNum > 99) {
                        nNum = 99;
                    }
                    break;
                }
            } else if (pItem.count < 1) {
                nPos = i;
                nNum = 1;
                if (j != 0) {
                    nNum = 99;
                }
                break;
            }
        }
        if (i == 48) {
            j = 10;
            nPos = 48;
            nNum = 0;
        }
        temp[0] = j;
        temp[1] = nPos;
        temp[2] = nNum;
        return temp;
    }

    /**
     * Icon 24 is a fixed icon loaded here; counts has 48 entries: 24 counts and then 24 source slots.
     */
    static void initItems() {
        listCount = 0;
        CharacterStats.activeSkillCount = 0; // 使用恢复药水的消耗时间
        counts = new int[48];
        icons = new Texture[44];
        icons[24] = Texture.loadFromPath("icon061.png");
    }

    /**
     * Entry 24 is skipped so the fixed icon from initItems survives a reset.
     */
    static void clearItems() {
        listCount = 0;
        DataFileManager.clearInts(counts, 48 * 4);
        for (int i = 0; i < 44; i++) {
            if (i != 24) {
                icons[i] = null;
            }
        }
        for (int i = 1; i < 4; i++) {
            for (int j = 0; j < CharacterStats.slotGrid[i].length; j++) {
                CharacterStats.slotGrid[i][j].count = 2;
            }
        }
        CharacterStats.reserveSkills[1].kind = 0;
        CharacterStats.reserveSkills[1].index = 0;
        CharacterStats.reserveSkills[1].count = 1;
        DataFileManager.copyTileInfo(CharacterStats.reserveSkills[4], CharacterStats.reserveSkills[1]);
        CharacterStats.playerSkills[1].points = 1000;
        CharacterStats.playerSkills[4].points = CharacterStats.playerSkills[1].points;
    }

    /**
     * Shows a pickup notice: up to 3 are kept from index 1, the oldest dropped when full.
     */
    static void showNotice(int nIndex, int nType) {
        if (GameScreen.viewWidth >= 240 && GameScreen.currentEvent < 121) {
            if (GameScreen.dropIndex == 3) {
                for (int i = 1; i < GameScreen.dropIndex; i++) {
                    GameScreen.messageLines[i] = GameScreen.messageLines[i + 1];
                    GameScreen.counters[i] = GameScreen.counters[i + 1];
                    GameScreen.levels[i] = GameScreen.levels[i + 1];
                }
                GameScreen.dropIndex--;
            }
            GameScreen.currentName = null;
            if (GameScreen.inventory.statTable[0].first != 0) {
                GameScreen.currentName = GameScreen.getText(-1, null, nIndex, nType);
                GameScreen.messageLines[++GameScreen.dropIndex] = GameScreen.textTable.labels[89] + GameScreen.currentName;
                if (nType <= 3) {
                    GameScreen.levels[GameScreen.dropIndex] = 1;
                } else if (nType <= 5) {
                    GameScreen.levels[GameScreen.dropIndex] = 2;
                } else {
                    GameScreen.levels[GameScreen.dropIndex] = 0;
                }
                if (nType == 4 && nIndex == 45) {
                    GameScreen.levels[GameScreen.dropIndex] = 3;
                }
                GameScreen.counters[GameScreen.dropIndex] = 35;
            } else {
                GameScreen.messageLines[++GameScreen.dropIndex] = GameScreen.textTable.labels[nIndex];
                GameScreen.counters[GameScreen.dropIndex] = 50;
            }
        }
    }

    /**
     * Adds to the first stack of the same type and index, capped at 250. Returns 255 when added,
     * 254 at the cap, or the tab when there is no match, so the caller can fall back to addItem.
     */
    static int stackItem(int tab, int itemType, int itemIndex, int itemNum) {
        Item2 pItem;
        int result = tab;
        for (int i = 0; i < 48; i++) {
            pItem = CharacterStats.ownedSkills[tab][i];
            if (pItem.kind == itemType && pItem.index == itemIndex) {
                if (pItem.count >= 250) {
                    pItem.count = 250;
                    if (!GameScreen.scriptLoaded) {
                        GameScreen.showMessage(174, true); // 道具已达上限！
                    }
                    result = 254;
                    break;
                } else {
                    pItem.count += itemNum;
                    if (pItem.count > 250) {
                        pItem.count = 250;
                        if (!GameScreen.scriptLoaded) {
                            GameScreen.showMessage(174, true); // 道具已达上限！
                        }
                        result = 254;
                        break;
                    } else {
                        showNotice(itemIndex, itemType);
                        if (itemType == 4 && itemIndex == 46) {
                            CharacterStats.spawnIndex += 1;
                        }
                        CharacterStats.claimCell(1, pItem.kind, pItem.index, pItem.count);
                        result = 255;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Puts the item in the first empty slot of the tab; returns the slot, or 48 when the tab is
     * full (after rolling extra attributes the loop index is reused, as in Item_AddNew).
     */
    static int addItem(int tab, int itemType, int itemIndex, int itemNum) {
        Item2 pItem;
        int i;
        for (i = 0; i < 48; i++) {
            pItem = CharacterStats.ownedSkills[tab][i];
            if (pItem.count == 0) {
                pItem.setItem(itemType, itemIndex, itemNum, 0);
                if (GameScreen.currentEvent != 1) {
                    showNotice(itemIndex, itemType);
                }
                if (GameScreen.scriptLoaded) {
                    if (itemType <= 3) {
                        CharacterStats.archive[i].points = 1000 + DataFileManager.randomInt(1001);
                    } else if (itemType == 4 && itemIndex == 46) {
                        CharacterStats.spawnIndex++;
                        CharacterStats.claimCell(1, 4, 46, 1);
                    }
                } else {
                    CharacterStats.claimCell(1, itemType, itemIndex, itemNum);
                    if (itemType <= 3) {
                        CharacterStats.archive[i].points = 1500 + DataFileManager.randomInt(501);
                    }
                    if (itemType < 3) {
                        int nCount;
                        Item2 pItemEquip = CharacterStats.archive[i];
                        int nLv10 = 0;
                        int nLv20 = 0;
                        if (itemType == 0) {
                            nLv10 = GameScreen.armorItems[itemIndex].rank / 20;
                            nLv20 = GameScreen.armorItems[itemIndex].rank / 10;
                        } else if (itemType == 1) {
                            nLv10 = GameScreen.shieldItems[itemIndex].rank / 20;
                            nLv20 = GameScreen.shieldItems[itemIndex].rank / 10;
                        }
                        if (nLv10 < 1) {
                            nLv10 = 1;
                        } else if (nLv10 > 10) {
                            nLv10 = 10;
                        }
                        if (nLv20 < 1) {
                            nLv20 = 1;
                        } else if (nLv20 > 10) {
                            nLv20 = 10;
                        }
                        // 4 extra attributes for 5% of rolls, 3 for 10%, 2 for 10%, 1 for 30%, else 0.
                        int nRate = DataFileManager.randomInt(10000);
                        if (nRate >= 9500) {
                            nCount = 4;
                        } else if (nRate >= 8500) {
                            nCount = 3;
                        } else if (nRate >= 7500) {
                            nCount = 2;
                        } else if (nRate >= 4500) {
                            nCount = 1;
                        } else {
                            nCount = 0;
                        }
                        // 此循环沿用格子序号变量，返回值随之改变
                        for (i = 0; i < nCount; i++) {
                            int nPrefix = DataFileManager.nextRandom() & 0xe;
                            if (nPrefix == 8) {
                                int nRand = DataFileManager.nextRandom() & 0xe;
                                if ((nRand & 1) == 0) {
                                    nPrefix = nRand % 8;
                                } else {
                                    nPrefix = nRand % 6 + 9;
                                }
                            }
                            pItemEquip.values[nPrefix] = 1;
                            int nProb = DataFileManager.randomInt(10000);
                            if (nProb < 100) {
                                pItemEquip.values[nPrefix] += (nProb % 5);
                            } else if (nProb < 1000) {
                                pItemEquip.values[nPrefix] += (nProb & 3);
                            }
                        }
                    }
                }
                break;
            }
        }
        return i;
    }

    /**
     * Checks the count limit: 255 when it fits, 254 when the item is not in the tab, else the
     * count over 250 (the stack is set to 250).
     */
    static int purchase(int tab, int nType, int nIdx, int nNum) {
        int i = 255;
        int j;
        Item2 pItem;
        for (j = 0; j < 48; j++) {
            pItem = CharacterStats.ownedSkills[tab][j];
            if (pItem.kind == nType && pItem.index == nIdx) {
                i = 255;
                if (pItem.count + nNum > 250) {
                    pItem.count = 250;
                    i = pItem.count + nNum - 250;
                }
                break;
            }
        }
        if (j == 48) {
            i = 254;
        }
        return i;
    }

    /** Whether the given item is the ticket (type 4, index 33) and tab 1 holds one. */
    static boolean isOwned(int type, int index) {
        return type == 4 && index == 33 && isReady();
    }

    /** Whether tab 1 holds the ticket (type 4, index 33). */
    static boolean isReady() {
        boolean isTicket = false;
        for (int j = 0; j < 48; j++) {
            Item2 pItem = CharacterStats.ownedSkills[1][j];
            if (pItem.kind == 4 && pItem.index == 33) {
                isTicket = true;
            }
        }
        return isTicket;
    }

    /** Whether the tab has an empty slot. */
    static boolean hasFreeSlot(int tab) {
        for (int i = 0; i < 48; i++) {
            if (CharacterStats.ownedSkills[tab][i].count == 0) {
                return true;
            }
        }
        return false;
    }

    static int rollBonus(int nType) {
        return GameScreen.buffTimers[nType][0];
    }
}
