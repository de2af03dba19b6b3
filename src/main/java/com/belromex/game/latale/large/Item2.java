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
    /** 是否显示QQ成就界面 */
    static boolean isShowQQAchi;
    static final int ITEM_STONE_MAX = 44;
    static Texture[] stoneIcons = new Texture[ITEM_STONE_MAX];
    static final int ITEM_STONE_NUM = 11;
    static final int ARM_TYPE_SOEAR = 3;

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
    /** Billed through the charge server when 1 (twin of server_feeType). */
    int quality;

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

    /**
     * Whether the item is strengthened to its top level (twin of Item_CheckStrengthen): type 0
     * below 60 tops out at position 19 of each 20, from 60 at the last of each 10; type 1 from 63;
     * a stone at the last of each 11.
     */
    boolean isFull() {
        int nIndex = index;
        if (kind == 0) {
            if (nIndex < 60) {
                return nIndex % 20 == 19;
            } else {
                return (nIndex - 60) % 10 == 9;
            }
        } else if (kind == 1) {
            return nIndex >= 63;
        } else if (kind == 3) {
            return nIndex % ITEM_STONE_NUM == (ITEM_STONE_NUM - 1);
        }
        return false;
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
        if (GameScreen.viewWidth >= 240 && GameScreen.currentStage < 121) {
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
     * full (after rolling extra attributes the loop index is reused, as in addItem).
     */
    static int addItem(int tab, int itemType, int itemIndex, int itemNum) {
        return addItem(tab, itemType, itemIndex, itemNum, 0);
    }

    static int addItem(int tab, int itemType, int itemIndex, int itemNum, int nPrt) {
        Item2 pItem;
        int i;
        for (i = 0; i < 48; i++) {
            pItem = CharacterStats.ownedSkills[tab][i];
            if (pItem.count == 0) {
                pItem.setItem(itemType, itemIndex, itemNum, nPrt);
                if (GameScreen.currentStage != 1) {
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
                                int nRand = DataFileManager.nextRandom() & 0xf;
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
                    i = pItem.count + nNum - 250;
                    pItem.count = 250;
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

    /**
     * Validates against pItem2 but upgrades the bag item CharacterStats.ownedSkills[0][pItem2.slot]; the
     * limits must match isFull. For a type 0 index below 60, positions 0-9 step +10
     * and 10-18 step -9, so a 20-wide row climbs 0, 10, 1, 11, … 9, 19 and stops at 19. Indices 60
     * and up step +1 to the last of each 10. Type 1 steps +7 until 63, and stones step +1 to the
     * last of each 11. Any other type returns true and changes nothing.
     */
    static boolean canSwapSlots(Item2 pItem1, Item2 pItem2)
    {
        Item2 pItem;
        int n = pItem1.index;
        if (pItem2.kind == 0)
        {
            if (pItem2.index < 60)
            {
                int flag = pItem2.index % 20;
                
                if (flag == 19)
                {
                    return false;
                }
                if (flag < 10)
                {
                    n = 10;
                }
                else
                {
                    n = -9;
                }
            }
            else
            {
                if ((pItem2.index - 60) % 10 == 9)
                {
                    return false;
                }
                n = 1;
            }

            pItem = CharacterStats.ownedSkills[0][pItem2.slot];
            pItem.index += n;

        }
        else if (pItem2.kind == 1)
        {
            if (pItem2.index >= 63)
            {
                return false;
            }

            pItem = CharacterStats.ownedSkills[0][pItem2.slot];
            pItem.index += 7;
        }
        else if (pItem2.kind == 3)
        {
            if (pItem2.index % ITEM_STONE_NUM == (ITEM_STONE_NUM - 1))
            {
                return false;
            }

            pItem = CharacterStats.ownedSkills[0][pItem2.slot];
            pItem.index++;
        }

        return true;
    }

    static void swapSlots(Item2 pItem1, Item2 pItem2) // 附魔命令
    {
        // pItem1's index must be 21 or more, since the puzzle table starts at 21.
        Item2 pItemPuzzle = GameScreen.optionItems[pItem1.index - 21];

        // The attribute only grows while below 10, so enchanting caps it at 10 and further uses
        // have no effect.
        if (CharacterStats.archive[pItem2.slot].values[pItemPuzzle.optionCost] < 10) // 如果被强化装备的属性值不超过10
        {
            CharacterStats.archive[pItem2.slot].values[pItemPuzzle.optionCost]++; // 给相应属性加上点数
        }
    }

    /**
     * Only tab 1 items can sit on hotkeys by slot number. Call this after shiftItem, so that
     * references follow the compacted slots.
     */
    static void refreshHotkey(int nKey13, int nIndex)
    {
        if (nKey13 != 1)
        {
            return;
        }

        for (int i = 0; i < 15; i++) // 遍历快捷键所有格子
        {
            // A skill hotkey's m_nNum is a skill column, not a bag slot, so it must not be
            // shifted.
            if (CharacterStats.passiveSkills[i].kind == 6)
            {
                continue;
            }

            if (CharacterStats.passiveSkills[i].count == nIndex) // 如果快捷键指向道具除去的那一格
            {
                if (icons[i + 25] != null)
                {
                    icons[i + 25] = null;
                }

                CharacterStats.passiveSkills[i].reset(); // 清空快捷键元素
            }
            else if (CharacterStats.passiveSkills[i].count > nIndex) // 如果指向除去道具那格之后的格子
            {
                CharacterStats.passiveSkills[i].count--;
            }

        }
    }

    /**
     * Closes the gap at nIndex so each tab's 48 slots stay packed from slot 0. Tab 0 also shifts
     * its per-slot equipment stats, keeping item and stats paired.
     */
    static void shiftItem(int nKey13, int nIndex) // 移动道具位置
    {
        int i;
        for (i = nIndex; i < 48 - 1; i++)
        // 后面的道具依次前移
        {
            DataFileManager.copyTileInfo(CharacterStats.ownedSkills[nKey13][i], CharacterStats.ownedSkills[nKey13][i + 1]);
        }

        if (nKey13 == 0)
        {
            for (i = nIndex; i < 48 - 1; i++)
            // 装备属性也依次前移
            {
                DataFileManager.copyTileData(CharacterStats.archive[i], CharacterStats.archive[i + 1]);
            }

        }

        // The last slot is cleared, or after shifting it would duplicate slot 47.
        CharacterStats.ownedSkills[nKey13][48 - 1].reset(); // 初始化道具
        if (nKey13 == 0)
        {
            CharacterStats.archive[48 - 1].reset(); // 初始化装备
        }

    }

    /**
     * After compaction the visible 24-icon page is shifted the same way. nIndex % 24 is the
     * position on the page.
     */
    static void removeItem(int nKey13, int nIndex) // 物品排序
    {
        int i;

        shiftItem(nKey13, nIndex);

        if (GameScreen.textTable.menuType != 20 && listCount > 0)
        {
            listCount--;
            for (i = nIndex % 24; i < listCount; i++)
            {
                icons[i] = icons[i + 1];
                counts[i] = counts[i + 1];
            }

            // If the loop ran to the last page position, that position would keep a copy of the
            // previous icon, so it is cleared.
            if (i == 23 && icons[i] != null)
            {
                icons[i] = null;
            }
        }

        // Clears the count just past the last shown icon.
        counts[listCount] = 0;
        // Removing from the first page pulls bag slot 24 into slot 23, so its icon is loaded into
        // the last page position.
        if (nIndex < 24 && CharacterStats.ownedSkills[nKey13][24 - 1].count > 0)
        { // 把第一页最后一个道具放入第一页末尾
            if (listCount < 24)
            {
                listCount++;
            }

            int nIconIndex = CharacterStats.ownedSkills[nKey13][24 - 1].index;
            if (CharacterStats.ownedSkills[nKey13][24 - 1].kind == 0 && nIconIndex >= 60)
            {
                nIconIndex = (60 + (nIconIndex - 60) / 10);
            }
            icons[24 - 1] = loadIcon(CharacterStats.ownedSkills[nKey13][24 - 1].kind,
                    nIconIndex);
            counts[24 - 1] = CharacterStats.ownedSkills[nKey13][24 - 1].count;
        }

        refreshHotkey(nKey13, nIndex); // 更新快捷键的道具
    }

    /**
     * Same compaction as removeItem, applied to the saved item lists. It also lowers the saved
     * item counter once per call.
     */
    static void removeSlot(int nKey13, int nIndex) // 数据排列
    {
        int i;

        for (i = nIndex; i < 48 - 1; i++)
        {
            DataFileManager.copyTileInfo(CharacterStats.skillBank[nKey13][i], CharacterStats.skillBank[nKey13][i + 1]);
        }

        if (nKey13 == 0)
        {
            for (i = nIndex; i < 48 - 1; i++)
            {
                DataFileManager.copyTileData(CharacterStats.equipSlots[i], CharacterStats.equipSlots[i + 1]);
            }

        }

        CharacterStats.skillBank[nKey13][48 - 1].reset(); // 最后一个格子用的道具

        if (nKey13 == 0)
        {
            CharacterStats.equipSlots[48 - 1].reset(); // 最后一个格子用的装备
        }

        if (listCount > 0)
        {
            listCount--;
            for (i = nIndex % 24; i < listCount; i++)
            { // 往前移动一个格子
                icons[i] = icons[i + 1];
                counts[i] = counts[i + 1];
            }

            if (i == 23 && icons[i] != null) // 最后一个图标为空
            {
                icons[i] = null;
            }
        }

        counts[listCount] = 0;

        if (nIndex < 24 && CharacterStats.skillBank[nKey13][24 - 1].count > 0) // 把第一页最后一个道具放入第一页末尾
        {
            if (listCount < 24) // 图标不到24
            {
                listCount++;
            }

            icons[24 - 1] = loadIcon(CharacterStats.skillBank[nKey13][24 - 1].kind,
                    CharacterStats.skillBank[nKey13][24 - 1].index);
            counts[24 - 1] = CharacterStats.skillBank[nKey13][24 - 1].count;
        }
        
        CharacterStats.levelBonuses[0]--;
    }

    /**
     * Icon layout in icons (ITEM_STONE_MAX = 44 entries): 0..23 are the current bag page, 24
     * is a fixed icon loaded only here, and 25..39 are the 15 hotkeys. counts has 48 entries:
     * 24 counts and then 24 source slots.
     */

    /**
     * Rebuilds the icons of all 15 hotkeys. A hotkey whose type is not in nType keeps its current
     * icon.
     */
    static void restoreShortcuts() // 加载技能图片
    {
        int i, j, k, nItem;
        int[] nType =
        { 0, 1, 2, 3, 4, 5, 10, 11, 6 };
        // Start column of each skill row in the skill icon file. The rows hold 9, 12, 8 and 8
        // skills, as in useItem, so the rows begin at 0, 9, 21 and 29.
        int[] nSkill =
        { 0, 9, 21, 29 };

        for (i = 0; i < 15; i++) // 15个快捷键
        {

            if (CharacterStats.passiveSkills[i].kind != 0) // 如果快捷键不为空
            {
                for (j = 0; j < 9 && CharacterStats.passiveSkills[i].kind != nType[j]; j++)
                {
                    continue;
                }

                if (j < 9)
                {
                    k = CharacterStats.passiveSkills[i].index;
                    nItem = CharacterStats.passiveSkills[i].count;
                    if (CharacterStats.passiveSkills[i].kind == 6) // 如果是技能
                    {
                        // Skills at level 1 or below lose their hotkey, and the hotkey icon is
                        // cleared.
                        if (CharacterStats.slotGrid[k][nItem].count > 1) // 如果该技能的等级>1，即小于2级的技能会被移除
                        {
                            nItem += nSkill[k]; // 该行技能在图标中的起始位置
                        }
                        else
                        {
                            nItem = -1;
                            CharacterStats.passiveSkills[i].reset();
                        }
                    }
                    else
                    {
                        nItem = CharacterStats.ownedSkills[k][nItem].index;
                    }

                    if (nItem >= 0)
                    {
                        loadPageIcon(nType[j], i + 25, nItem); // 把相应的图标画到快捷键格子里
                    }
                    else if (icons[i + 25] != null)
                    {
                        icons[i + 25] = null;
                    }
                }
            }
            else if (icons[i + 25] != null)
            {
                icons[i + 25] = null;
            }

        }
    }
    
    /**
     * 获取道具图标
     * @param nType 文件名称标识，（文件编号）,0-11，共12个文件
     * @param nIndex 该文件图标编号
     * @return 图标
     */
    static Texture loadIcon(int nType, int nIndex)
    {
        
        Texture img = null;
        
        // File index 3, equal to ARM_TYPE_SOEAR, is the stone icon file.
        if(nType != ARM_TYPE_SOEAR) //非石头
        {
            if(textureSets[nType] == null || textureSets[nType][nIndex] == null)
            {
                loadIconFrame(nType, nIndex);
            }
            img = textureSets[nType][nIndex];
        }
        else //石头
        {
            // A stone icon is two frames of file 3 drawn over each other. The base frame is nIndex
            // / 11 + 11 and the overlay is nIndex % 11. Stone 25 uses frames 13 and 3. The result
            // is cached per stone in stoneIcons, which holds 44 = 4 groups of 11.
            if(stoneIcons[nIndex] == null)
            {
                int index1 = nIndex / ITEM_STONE_NUM + ITEM_STONE_NUM;
                int index2 = nIndex % ITEM_STONE_NUM;
                
                if(textureSets[nType] == null || textureSets[nType][index1] == null)
                {
                    loadIconFrame(nType, index1);
                }
                
                if(textureSets[nType] == null || textureSets[nType][index2] == null)
                {
                    loadIconFrame(nType, index2);
                }
                
                // The composite is square and takes the base frame's width.
                int length = textureSets[nType][index1].getWidth();
                
                Texture baseImg = Texture.createArgb4444(length, length);
                
                BitmapPainter g = baseImg.getPainter();
                
                // 两层图标叠加成一个石头图标
                g.drawImage(textureSets[nType][index1], 0, 0, 0);
                g.drawImage(textureSets[nType][index2], 0, 0, 0);
                
                stoneIcons[nIndex] = baseImg;
                
                g.release();
            }
            
            img = stoneIcons[nIndex];
        }
        
        return img;
    }
    
    /**
     * 加载道具图标
     * @param nFileIndex 文件名称对应的编号
     * @param nIndex 道具在文件里面的索引
     */
    static void loadIconFrame(int nFileIndex, int nIndex)
    {
        String imgName = null;

        switch (nFileIndex)
        {
            case 0:
                imgName = "icon000.png";// 武器
                break;
                
            case 10:
                imgName = "icon100.png";// 怪物
                break;
                
            case 4:
                imgName = "icon040.png";// 药水
                break;
            case 6:
                imgName = "icon060.png";// 技能
                break;
                
            case 11:
                imgName = "icon110.png";// 其它
                break;
                
            case 1:
                imgName = "icon010.png";// 防具
                break;
                
            case 2:
                imgName = "icon020.png";// 特殊装备
                break;
                
            case 3:
                imgName = "icon030.png";// 石头
                break;
                
            case 5:
                imgName = "icon050.png";
                break;
            default:
                imgName = null;
                break;
        }

        Texture temp = Texture.loadFromPath(imgName);
        int iconSize = temp.getHeight();
        
        if (textureSets[nFileIndex] == null)
        {
            int num = temp.getWidth() / iconSize;
            
            textureSets[nFileIndex] = new Texture[num];
        }
        textureSets[nFileIndex][nIndex] = Texture.cropRotated(temp, nIndex * iconSize, 0, iconSize, iconSize, 0);
        temp.recycle();
    }
    
    /**
     * 清理道具图标缓存
     */
    static void clearCache()
    {
        for(int i=0; i < textureSets.length; i++)
        {
            if(textureSets[i] != null)
            {
                for(int j=0; j < textureSets[i].length; j++)
                {
                    if(textureSets[i][j] != null)
                    {
                        textureSets[i][j].recycle();
                        textureSets[i][j] = null;
                    }
                }
                textureSets[i] = null;
            }
        }
        
        for(int i=0; i < stoneIcons.length; i++)
        {
            if(stoneIcons[i] != null)
            {
                stoneIcons[i].recycle();
                stoneIcons[i] = null;
            }
        }
    }
    
    /**
     * 加载整个图标文件并切分成单个图标
     * @param imgName
     * @return
     */

    static void showItems(Item2[] pItem, int nStart, int nItemNum) // 加载道具图片
    {
        int i, fileID, nIndex;
        Item2 pEntity;

        DataFileManager.clearInts(counts, 48 * 4);
        // After this the loop bound nItemNum - nStart is the original count. i is therefore the
        // page position, and i + nStart is the bag slot.
        nItemNum += nStart; // 跟nStart合在一起组成总数量
        for (i = 0; i < nItemNum - nStart; i++) // 遍历道具
        {
            pEntity = pItem[i + nStart];
            fileID = pEntity.kind; // 文件索引
            // Skills are shown even at count 0.
            if (pEntity.count > 0 || pEntity.kind == 6) // 数量>0或者是技能
            {
                // 文件索引所对应道具的数量
                counts[i] = pEntity.count;
                if (fileID != 3) // 如果不是石头
                {
                    nIndex = pEntity.index;
                    // Weapons from index 60 share one icon per 10 upgrade steps. Index 75 uses
                    // icon 61.
                    if (fileID == 0 && nIndex >= 60)
                    {
                        nIndex = (60 + (nIndex - 60) / 10);
                    }

                    // File 2 has icons only up to 5, and file 11 only up to 35, so higher indices
                    // reuse the last one.
                    if (fileID == 2 && nIndex > 5)
                    {
                        nIndex = 5;
                    }

                    if (fileID == 11 && nIndex > 35)
                    {
                        nIndex = 35;
                    }

                    loadPageIcon(fileID, i, nIndex);
                }
                else // 是石头
                {
                    nIndex = pEntity.index;
                    loadStoneIcon(fileID, i, nIndex);
                }
            }
        }
    }

    static void loadPageIcon(int nFileIndex, int nItemIndex, int nIndex)
    {
        // The first load allocates the file's array and cuts the frame. The second check covers a
        // file already loaded without this frame.
        if (Item2.textureSets[nFileIndex] == null)
        {
            loadIconFrame(nFileIndex, nIndex);
        }

        if(Item2.textureSets[nFileIndex][nIndex] == null)
        {
            loadIconFrame(nFileIndex, nIndex);
        }
        icons[nItemIndex] = Item2.textureSets[nFileIndex][nIndex];
        
    }

    static void loadStoneIcon(int nFileIndex, int nItemIndex, int nIndex) // 单独加载宝石图片
    {
        icons[nItemIndex] = loadIcon(nFileIndex, nIndex);
    }

    /**
     * Fills one 24-icon page with items of type nKey10. counts[k] holds the count and
     * counts[k + 24] holds the bag slot it came from. It returns the number of icons on the
     * page. When nMenu3 is 24 or more, the cursor is on the second page, so the first 24 matches
     * are skipped; 30 matches then return 6.
     */
    static int countItems(Item2[] pItem, int nKey10, int nFileIndex) // 加载职业图标
    {
        int i, j = 0, k, nIndex;

        DataFileManager.clearInts(counts, 48 * 4);
        // Slots below 8 are equipment slots. An occupied one replaces the filter with its item's
        // index % 7.
        if (nFileIndex < 8) // 如果是装备栏格子
        {
            if (CharacterStats.reserveSkills[nFileIndex].count > 0)
            {
                nFileIndex = CharacterStats.reserveSkills[nFileIndex].index % 7;
            }
        }
        else if (nKey10 == 1)
        {
            if (GameScreen.textTable.fill == 0)
            {
                nFileIndex = 6;
            }
            else if (GameScreen.textTable.fill == 2)
            {
                nFileIndex = 2 - GameScreen.configBytes[5];
            }
            else if (GameScreen.textTable.fill == 5)
            {
                nFileIndex = 4 - GameScreen.configBytes[5];
            }
            else if (GameScreen.textTable.fill == 6)
            {
                nFileIndex = 0;
            }
            else if (GameScreen.textTable.fill == 7)
            {
                nFileIndex = 5;
            }
        }

        for (i = 0; i < 48; i++) // 遍历所有道具
        {
            if (pItem[i].kind == nKey10)
            {
                if (pItem[i].count > 0)
                {
                    if (nKey10 == 1) // 如果是防具
                    {
                        // Shields are filtered by index % 7. Filtered items do not count toward
                        // paging.
                        if (pItem[i].index % 7 != nFileIndex)
                        {
                            continue;
                        }
                    }

                    if (GameScreen.textTable.selectedIndex >= 24)
                    {
                        if (j < 24)
                        {
                            j++;
                            continue;
                        }
                    }
                    k = j % 24;
                    counts[k] = pItem[i].count;
                    counts[k + 24] = i & 0xff;
                    if (nKey10 != 3)// 如果不是宝石
                    {
                        nIndex = pItem[i].index;
                        if (nKey10 == 0 && nIndex >= 60)
                        {
                            nIndex = (60 + (nIndex - 60) / 10);
                        }

                        loadPageIcon(nKey10, k, nIndex);
                    }
                    else // 是宝石
                    {
                        nIndex = pItem[i].index;
                        loadStoneIcon(nKey10, k, nIndex);
                    }

                    j++;
                    if (j >= 24)
                    {
                        if (GameScreen.textTable.selectedIndex < 24)
                        {
                            break;
                        }
                    }
                }
                else
                // 道具数量为0
                {
                    // Items of one type are contiguous, so the first matching item with count 0
                    // ends the scan.
                    break;
                }
            }
        }

        if (GameScreen.textTable.selectedIndex >= 24)
        {
            if (j <= 24)
            {
                j = 0;
            }
            else
            {
                j -= 24;
            }
        }

        return ((j) & 0xff);
    }

    static boolean applyAction(int type, int fromTab, int fromIndex) // 穿装备
    {
        int n;
        BattleMenu pMenu = GameScreen.textTable;
        Item2 pItem = new Item2();
        Item2 pEquip = new Item2();
        int nLevel = GameScreen.inventory.level; // 英雄的等级
        int nClass = GameScreen.player.zone;
        int nIndex = CharacterStats.ownedSkills[fromTab][fromIndex].index;

        if (GameScreen.currentStage == 1) // 地图1中不限制等级
        {
            nLevel = 255;
        }
        
        n = -1;

        if (GameScreen.player.state == 6) // 判断是否技能状态
        {
            n = -218; // 技能状态中不可以变更装备
        }
        else
        {
            if (type == 0) // 武器类
            {
                Item2 pArm = GameScreen.armorItems[nIndex];
                if (nLevel < pArm.rank)
                {
                    n = -219; // 所属等级不符
                }
                else
                {
                    n = 1;
                }
            }
            else if (type == 1) // 防具类
            {
                Item2 pShield = GameScreen.shieldItems[nIndex];
                if (nLevel < pShield.rank)// 如果操作英雄等级低于防具限制等级
                {
                    n = -219; // 所属等级不符
                }
                else
                {
                    // Maps the shield's category to its equipment slot: 0 goes to 6, 1 to 2, 2 to
                    // 5, 3 to 7, and anything else to 0. From here on n is the equip slot. A
                    // negative n is a popup message id.
                    n = pShield.kind;
                    if(n == 0)
                    {
                        n = 6;
                    }
                    else if(n == 1)
                    {
                        n = 2;
                    }
                    else if(n == 2)
                    {
                        n = 5;
                    }
                    else if(n == 3)
                    {
                        n = 7;
                    }
                    else
                    {
                        n = 0;
                    }
                    if (n == 2 || n == 5) // 区分左右手的装备，需与当前选项一致
                    {
                        // In slots 2 and 5 the parity of (index % 7) decides the hand, and it must
                        // equal m_nOption[5]. A mismatch shows message 220 or 221.
                        nIndex = (nIndex % 7) & 1;
                        if (GameScreen.configBytes[5] != nIndex)
                        {
                            n = -220 - nIndex; // 装备的手不对
                        }
                    }
                }
            }
            else if (type == 3) // 宝石类
            {
                Item2 pStone = GameScreen.stoneItems[nIndex];
                if (nLevel < pStone.rank)
                {
                    n = -219; // 所属等级不符
                }
                else
                {
                    n = 3;
                }
            }
        }

        // Any type other than 0, 1 and 3 leaves n at -1. The wear fails with only the refusal
        // sound, because n < -100 is needed for a popup.
        if (n >= 0)
        { // 可以装备上
            // Swaps the bag slot with equip slot n through a temporary. Afterwards pItem holds the
            // newly worn item and the bag slot holds whatever was worn before, possibly an empty
            // item.
            DataFileManager.copyTileInfo(pItem, CharacterStats.ownedSkills[fromTab][fromIndex]);
            DataFileManager.copyTileInfo(CharacterStats.ownedSkills[fromTab][fromIndex], CharacterStats.reserveSkills[n]);
            DataFileManager.copyTileInfo(CharacterStats.reserveSkills[n], pItem);

            // The per-slot equipment stats are indexed by fromIndex alone. They are swapped with
            // m_pEquip[n] in the same way, so item and stats stay paired.
            DataFileManager.copyTileData(pEquip, CharacterStats.archive[fromIndex]);

            DataFileManager.copyTileData(CharacterStats.archive[fromIndex], CharacterStats.playerSkills[n]);
            DataFileManager.copyTileData(CharacterStats.playerSkills[n], pEquip);

            if (type == 0 || type == 2) // 更换武器
            {
                // Equip slot 4 mirrors the worn weapon, as in Item_Init.
                DataFileManager.copyTileInfo(CharacterStats.reserveSkills[4], pItem); // 把要装备的那把武器装进去
                DataFileManager.copyTileData(CharacterStats.playerSkills[4], pEquip);

                // The weapon row decides the class. Index 75 gives 75 % 60 = 15, which is class 1.
                // Rows 20-39 give class 2 and rows 40-59 class 3.
                n = pItem.index % 60;
                if (n < 20)
                {
                	GameScreen.player.zone = 1;
                }
                else if (n < 40)
                {
                	GameScreen.player.zone = 2;
                }
                else if (n < 60)
                {
                	GameScreen.player.zone = 3;
                }
                
                GameScreen.player.changeClassAction();
                
                HeroController.loadArmSprite(pItem.index);
                GameScreen.player.attackCooldown = 0;
                pMenu.dirty = true;
            }

            // Nothing was worn before, so the bag slot is now empty. It must be compacted, or
            // later scans that stop at the first empty slot would miss the items after it.
            if (CharacterStats.ownedSkills[fromTab][fromIndex].count == 0) // 如果装备的那个格子数量变为0
            {
                removeItem(fromTab, fromIndex); // 道具排列
            }
            else
            {
                pMenu.updateIcons(fromTab, fromIndex); // 替换成脱装备后的那个图标
            }

            // Skill hotkeys depend on the class, so their icons are rebuilt.
            if (nClass != GameScreen.player.zone)
            {
                restoreShortcuts(); // 职业变化后重新加载快捷键位置的图标
                
                GameScreen.textTable.dirty = true;
            }

            SoundManager2.queueSound(20);
            // HP and SP are capped to the totals before the equipment stats are recomputed.
            if (GameScreen.inventory.statTable[0].first > GameScreen.inventory.calcMaxHp()) // HP不能超过最大值
            {
                GameScreen.inventory.statTable[0].first = GameScreen.inventory.calcMaxHp();
            }

            if (GameScreen.inventory.statTable[1].first > GameScreen.inventory.getMaxMp()) // SP不能超过最大值
            {
                GameScreen.inventory.statTable[1].first = GameScreen.inventory.getMaxMp();
            }

            GameScreen.inventory.recomputeBonuses(); // 穿上装备后，加上相应属性值
            return true;
        }
        else
        {
            if (n < -100) // 显示提示消息
            {
                GameScreen.showMessage(-n, false);
            }

            SoundManager2.queueSound(21);
            return false;
        }
    }

    /**
     * 获取道具
     * @param NUM 掉落次数（为3时掉落怪物道具）
     * @param nMobType 
     * @return
     */
    static boolean giveItem(int NUM, int nMobType)
    {
        int i = 0;
        int r = 7100, nPrt2 = 0, n; // n 是nType对应的道具tab
        int nType1, nType2;
        int b1, b2;
        boolean bGame;
        boolean[] nGet = new boolean[5];
        
        if (!GameScreen.paused)
        {
            bGame = true;
        }
        else
        {
            bGame = false;
        }

        // Worse drop odds with level. Level 35 gives n = 600 and r = 6500. A roll below 7900 gives
        // a potion, below 8300 the first equipment type, below 9000 (adds b1 = 300) the second,
        // and below 9700 (adds b2 = 600) a stone. Anything higher gives an "other" item.
        n = GameScreen.inventory.level / 10;
        if (n > 10)
        {
            n = 10;
        }
        n *= 200;
        r -= n;
        b1 = n >> 1;
        b2 = n;
        
        if (DataFileManager.randomInt(100) < 30)
        {
            nType1 = 0;
            nType2 = 1;
        }
        else
        {
            nType1 = 1;
            nType2 = 0;
        }

        // Each pass adds one item. NUM counts the passes, and the five nGet flags make each drop
        // category (other, potion, two equipment rolls, stone) come out at most once per call.
        do
        {
            int nType, nNum, nIndex; // 道具种类 nIndex:道具类型

            if (nMobType == 210)
            {
                nType = 11;
                nNum = 1;
                nPrt2 = 0;
                n = 2;
                nIndex = getItemIndex(nType, GameScreen.inventory.level, 0);
            }
            else if (nMobType == 211)
            { 
                nType = 5;
                nNum = 1;
                nPrt2 = 0;
                n = 1;
                nIndex = getItemIndex(nType, GameScreen.inventory.level, 0);
            }
            else if (nMobType == 255)
            {
                nType = 4;
                nNum = 1;
                nPrt2 = 0;
                n = 1;
                nIndex = 45;
            }
            else if (NUM != 3)
            {
                int nRand;
                if (nMobType == 212)
                {
                    nRand = r;
                }
                else
                {
                    nRand = DataFileManager.randomInt(10000);
                }

                nIndex = 0;
                while (true)
                {
                    if (!nGet[1] && nRand < r + 1400)
                    {
                        //药水
                        nType = 4;
                        n = 1;
                        nGet[1] = true;
                        break;
                    }
                    else if (!nGet[2] && nRand < r + 1800)
                    {
                        //武器或防具
                        nType = nType1;
                        n = 0;
                        nGet[2] = true;
                        break;
                    }
                    else if (!nGet[3] && nRand < r + 2200 + b1)
                    {
                        //武器或防具
                        nType = nType2;
                        n = 0;
                        nGet[3] = true;
                        break;
                    }
                    else if (!nGet[4] && nRand < r + 2600 + b2)
                    {
                        //宝石
                        nType = 3;
                        n = 0;
                        nGet[4] = true;
                        break;
                    }
                    else if (nGet[0])
                    {
                        // 调整随机值后重新判断
                        if (nIndex == 0)
                        {
                            nRand = r - 1;
                        }
                        else
                        {
                            nRand += 500;
                            if (nRand > 10000)
                            {
                                nRand = r - 1;
                            }
                        }
                        if (nGet[0] && nGet[1] && nGet[2] && nGet[3] && nGet[4])
                        {
                            return true;
                        }
                        nIndex++;
                    }
                    else
                    {
                        //其它道具
                        nType = 11;
                        n = 2;
                        nGet[0] = true;
                        if ((nRand & 1) == 1)
                        {
                            nPrt2 = 12;
                        }
                        else
                        {
                            nPrt2 = 21;
                        }
                        break;
                    }
                }

                nIndex = nMobType;
                nNum = 1;
                if (nType != 10)
                {
                    nIndex = getItemIndex(nType, GameScreen.actorTypes[nMobType].level, nPrt2); // 确定是什么道具
                }

                nPrt2 = 0;
            }
            else
            {
                //怪物道具
                nType = 10;
                nNum = 1;
                nPrt2 = 0;
                n = 2;
                nIndex = nMobType;
                if (DataFileManager.randomInt(10000) < 3000)
                {
                    NUM = 2;
                }
                else
                {
                    NUM = 0;
                }
            }

            // Equipment tab 0 never stacks and goes straight to an empty slot. For other tabs,
            // stackItem returns the tab when no stack matches (below 3, so a new slot is used)
            // or 254/255 once handled.
            if (n != 0)
            {
                n = stackItem(n, nType, nIndex, 1);
            }

            if (n < 3)
            {
                int j = addItem(n, nType, nIndex, nNum, nPrt2);
                if (j == 48)
                {
                    NUM -= i;
                    GameScreen.showMessage(174, bGame);
                    GameScreen.playerState.stepCount = DataFileManager.randomInt(4) + 320; // 背包满！
                    GameScreen.playerState.frameTimer = 40;
                    return false;
                }
            }
            i++;
        } while (i < NUM);

        return true;
    }

    static void dropLoot(Mob pMob, int nMobType)
    {
        int i, j;
        int n;
        int nMass = 0;

        for (i = 0; i < CharacterStats.queueSize; i++)
        {
            n = CharacterStats.queue[i];
            // The quest's condition index is one more than the mob type. If the player holds fewer
            // than required, or none, the quest drop (28) is forced.
            if (GameScreen.itemDefs[n].effectA.kind == 10 && GameScreen.itemDefs[n].effectA.index - 1 == nMobType)
            {
                for (j = 0; j < 48; j++)
                {
                    if (CharacterStats.ownedSkills[2][j].kind == 10 && CharacterStats.ownedSkills[2][j].index == nMobType)
                    {
                        if (CharacterStats.ownedSkills[2][j].count < GameScreen.itemDefs[n].effectA.count)
                        {
                            nMass = 28;
                        }
                        break;
                    }
                }
                
                if (j == 48)
                {
                    nMass = 28;
                }
                break;
            }
        }

        if (nMass != 28) // 不需要任务道具时随机掉落
        {
            // Mob 75 never drops at random, because 0 fails the check below. Other bosses always
            // drop, and ordinary mobs drop on 30% of rolls.
            if (Mob.isTypeFlagged(nMobType))
            {
                if (nMobType == 75)
                {
                    nMass = 0;
                }
                else
                {
                    nMass = 100;
                }
            }
            else
            {
                nMass = DataFileManager.randomInt(100);
            }

            if (nMass < 70) //70%不掉落
            {
                return;
            }

            // The roll is 0..100. 0-54 gives 25, 55-89 gives 26, and 90-100 gives 27.
            nMass = DataFileManager.randomInt(101);
            if (nMass < 55)
            {
                nMass = 25;
            }
            else if (nMass < 90)
            {
                nMass = 26;
            }
            else
            {
                nMass = 27;
            }
        }

        Mob.spawnQueued(GameScreen.player.cardSprites, 7, 3, -1, nMass, pMob.x, pMob.y, 1);
        GameScreen.cursorActors[1].flags = nMobType;
        if (GameScreen.tileAt(pMob.x, pMob.y) == 10)
        {
            // Moves the mob out of a tile with attribute 10, by the 16-pixel tile edge (nX &
            // 0xfff0). Moving left places it 18 past the edge and otherwise 2 before it. nX 100
            // gives 114 or 94.
            pMob.x = (pMob.x < pMob.cooldown) ? ((pMob.x & 0xfff0) + 18) : ((pMob.x & 0xfff0) - 2);
        }
    }
    
    /**
     * 获取武器对应的QQ成就ID
     * @param armIndex
     * @return 成就ID，无对应时为-1
     */
    private static int getQQAchiID(int armIndex)
    {
        int result = -1;
        
        switch(armIndex)
        {
        case 61:
            result = 94;
            break;
            
        case 71:
            result = 95;
            break;
            
        case 81:
            result = 96;
            break;
            
        case 91:
            result = 97;
            break;
            
        case 101:
            result = 98;
            break;
            
        case 111:
            result = 99;
            break;
        }
        return result;
    }

    /**
     * 点卡道具商店
     * @param nIndex 道具商店中获取道具逻辑
     */
    static void commitPurchase(int nIndex)
    {
        int i, j, n, r, nCount, nItemId;
        boolean[] nItem = new boolean[10]; //已获得的道具类别
        
        int nEtcIndex = 255; //其他类道具第一个空格子
        int nUseIndex = nEtcIndex; //消费类道具第一个空格子
        int nArmIndex = nEtcIndex; //武器类道具第一个空格子
        
        noStock = true;
        

        // First empty slot in each tab, or 255. Scans for existing stacks later stop at the first
        // empty slot.
        for (i = 0; i < 48; i++)
        {
            if (CharacterStats.ownedSkills[0][i].count == 0 && nArmIndex == 255) //第一个空的武器类
            {
                nArmIndex = i;
            }
            if (CharacterStats.ownedSkills[1][i].count == 0 && nUseIndex == 255) //第一个空的消费类
            {
                nUseIndex = i;
            }
            if (CharacterStats.ownedSkills[2][i].count == 0 && nEtcIndex == 255) //第一个空的其他类
            {
                nEtcIndex = i;
            }
        }

        // Number of draws: nIndex 2 gives 5. Results are shown in hotkeys 15 onward.
        nCount = (nIndex << 1) + 1;

        for (i = 0; i < 5; i++)
        {
            CharacterStats.passiveSkills[i + 15].reset(); //快捷键初始化
        }
        
        for (i = 0; i < nCount; i++)
        {
            r = DataFileManager.randomInt(10000);

            // A weapon comes on 5% of draws, at most once per call. The index is one of 60, 70, …,
            // 110.
            if (r < 500 && nItem[9] == false)
            {
                if (nArmIndex == 255)
                {
                    noStock = false; //道具装备格子不足，无法获取道具
                }
                else {
	                nItem[9] = true;
	                nItemId = r % 6 * 10 + 60; //道具编号
	                int tAchiID = getQQAchiID(nItemId);
	                if (tAchiID > 0)
	                {
	                    isShowQQAchi = true;
	                    MainActivity.queueUnlock(tAchiID);
	                }
	                CharacterStats.ownedSkills[0][nArmIndex].setItem(0, nItemId, 1, 0); //设置道具
	                CharacterStats.archive[nArmIndex].points = DataFileManager.randomInt(501) + 1500; //该道具的耐久数值随机。
	                
	                //复制道具，并且显示在快捷键块
	                DataFileManager.copyTileInfo(CharacterStats.passiveSkills[i + 15], CharacterStats.ownedSkills[0][nArmIndex]);
                }
                continue;
            }

            // Each of the 9 categories is given at most once. A category already used moves on to
            // the next unused one, wrapping after 8.
            n = r % 9; //道具获取类别

            // 跳过已获得的类别
            while (nItem[n] == true)
            {
                if (++n > 8)
                {
                    n = 0;
                }
            }

            nItem[n] = true;
            int random = DataFileManager.randomInt(100);
            
            if (n == 0)
            {
                nItemId = (random & 3) + 34;
            }
            else if (n == 1)
            {
                nItemId = 38;
            }
            else if (n == 2)
            {
                nItemId = 39;
            }
            else if (n == 3)
            {
                nItemId = 41;
            }
            else if (n == 4)
            {
                nItemId = 42;
            }
            else if (n == 5)
            {
                nItemId = 43;
            }
            else if (n == 6)
            {
                nItemId = 32;
            }
            else if (n == 7)
            {
                nItemId = random % 8 + 12; //道具编号12-19
            }
            else
            {
                nItemId = random % 15 + 21; //道具编号21-35
                // 29 is never given from category 8. It is redrawn from r into 21-28 or 30-35.
                if (nItemId == 29)
                {
                    int nShift = r >> 4;
                    
                    if ((nShift & 1) == 0)
                    {
                        nItemId = nShift % 8 + 21; //道具编号21-28
                    }
                    else
                    {
                        nItemId = nShift % 6 + 30; //道具编号30-35
                    }
                }
            }

            if (n < 7) //消费类
            {
                for (j = 0; j < 48; j++)
                {
                    if (CharacterStats.ownedSkills[1][j].count <= 0)
                    {
                        break;
                    }
                    else if (CharacterStats.ownedSkills[1][j].kind != 4 || CharacterStats.ownedSkills[1][j].index != nItemId)
                    {
                        continue;
                    }
                    CharacterStats.ownedSkills[1][j].count++;
                    // Categories 4 and 5 give 3 at a time. Every other category gives 1.
                    if (n == 4 || n == 5)
                    {
                        CharacterStats.ownedSkills[1][j].count += 2;
                    }
                    
                    if (CharacterStats.ownedSkills[1][j].count > 250)
                    {
                        CharacterStats.ownedSkills[1][j].count = 250;
                    }

                    DataFileManager.copyTileInfo(CharacterStats.passiveSkills[i + 15], CharacterStats.ownedSkills[1][j]);
                    break;
                }

                if (nUseIndex >= 48) // 道具格子不足，无法获取道具
                {
                    noStock = false;
                    continue;
                }

                if (j == nUseIndex) // 全新的道具，添加格子
                {
                    j = (n == 4 || n == 5) ? 3 : 1;
                    CharacterStats.ownedSkills[1][nUseIndex].setItem(4, nItemId, j, 0);
                    DataFileManager.copyTileInfo(CharacterStats.passiveSkills[i + 15], CharacterStats.ownedSkills[1][nUseIndex]);

                    if (GameScreen.textTable.category == 1)
                    {
                        // The new slot's icon is drawn straight away only if it is on the bag page
                        // being viewed.
                        if (nUseIndex / 24 == GameScreen.textTable.selectedIndex / 24)
                        {
                            if (listCount < 24)
                            {
                                listCount++;
                            }
                            j = nUseIndex % 24;

                            icons[j] = loadIcon(CharacterStats.passiveSkills[i + 15].kind,
                            CharacterStats.passiveSkills[i + 15].index);

                            counts[j] = CharacterStats.passiveSkills[i + 15].count;
                        }
                    }
                    nUseIndex++; // 添加了新道具，下一个格子。
                    continue ;
                }
            }
            else
            { 
                // 其他类
                for (j = 0; j < 48; j++)
                {
                    if (CharacterStats.ownedSkills[2][j].count <= 0)
                    {
                        break;
                    }
                    else if (CharacterStats.ownedSkills[2][j].kind == 11 && CharacterStats.ownedSkills[2][j].index == nItemId)
                    {
                        CharacterStats.ownedSkills[2][j].count++;
                        if (CharacterStats.ownedSkills[2][j].count > 250)
                        {
                            CharacterStats.ownedSkills[2][j].count = 250;
                        }
                        DataFileManager.copyTileInfo(CharacterStats.passiveSkills[i + 15], CharacterStats.ownedSkills[2][j]);
                        break;
                    }
                }

                if (nEtcIndex >= 48)
                {
                    noStock = false; // 道具格子不足，无法获取道具
                }
                else if (j == nEtcIndex)
                {
                    CharacterStats.ownedSkills[2][nEtcIndex].setItem(11, nItemId, 1, 0);// 11类型的道具
                    DataFileManager.copyTileInfo(CharacterStats.passiveSkills[i + 15], CharacterStats.ownedSkills[2][nEtcIndex]);
                    nEtcIndex++;
                }
            }
        }
    }
    
    /**
     * Adds one to an existing stack or fills the first empty slot, and shows the result in hotkey
     * showIndex + 15. Returns false only when neither exists.
     */
    private static boolean setGiftItem(int packageID, int itemType, int itemIndex, int showIndex)
    {
        boolean resultSuccess = true;
        boolean isUpdate = false;
        int j = 0;
        
        for (; j < 48; j++)
        {
            if (CharacterStats.ownedSkills[packageID][j].count <= 0)
            {
                break;
            }
            else if (CharacterStats.ownedSkills[packageID][j].kind != itemType || CharacterStats.ownedSkills[packageID][j].index != itemIndex)
            {
                continue;
            }
            isUpdate = true;
            CharacterStats.ownedSkills[packageID][j].count++;
            
            if (CharacterStats.ownedSkills[packageID][j].count > 250)
            {
                CharacterStats.ownedSkills[packageID][j].count = 250;
            }

            DataFileManager.copyTileInfo(CharacterStats.passiveSkills[showIndex + 15], CharacterStats.ownedSkills[packageID][j]);
            break;
        }

        if (j >= 48)
        {
            resultSuccess = false;// 道具装备格子不足，无法获取道具
        }
        else if (!isUpdate)
        {
            CharacterStats.ownedSkills[packageID][j].setItem(itemType, itemIndex, 1, 0);
            DataFileManager.copyTileInfo(CharacterStats.passiveSkills[showIndex + 15], CharacterStats.ownedSkills[packageID][j]);
        }
        
        return resultSuccess;
    }
    
    /**
     * True if the tab has an empty slot, or, when it is full, if the item already has a stack
     * there.
     */
    private static boolean isEmptyInPackage(int packageID, int itemType, int itemIndex)
    {
        boolean isEmpty = false;
        int emptyIndex = 255;
        
        //获取空格子
        for(int i=0; i < 48; i++)
        {
            if(CharacterStats.ownedSkills[packageID][i].count == 0 && emptyIndex == 255)
            {
                emptyIndex = i;
                isEmpty = true;
                break;
            }
        }
        
        if(emptyIndex == 255)
        {
            for(int i=0; i < 48; i++)
            {
                if(CharacterStats.ownedSkills[packageID][i].kind == itemType && CharacterStats.ownedSkills[packageID][i].index == itemIndex)
                {
                    return true;
                }
            }
        }else{
            return isEmpty;
        }
        
        return isEmpty;
    }
    
    static void resetPurchases()
    {
        int i;
        int n;
        
        n = 4;
        
        for (i = 0; i < n; i++)
        {
            CharacterStats.passiveSkills[i + 15].reset();
        }
        
        boolean set1 = setGiftItem(1, 4, 39, 0);
        boolean set2 = setGiftItem(1, 4, 40, 1);
        boolean set3 = setGiftItem(1, 4, 42, 2);
        boolean set4 = setGiftItem(1, 4, 43, 3);
        
        if(set1 && set2 && set3 && set4)
        {
            noStock = true;
        }else{
            noStock = false;
        }
    }
    
    static void useItem(int nTab, int nNum) {
        int i, n, nIndex;
        Item2 pItem;
        Item2 pPortion;
        HeroController p = GameScreen.player;
        final int[] nSkill = {9, 12, 8, 8};
        final int EXP_ITEM_ID = 46;
        boolean bGame;

        if (!GameScreen.paused) {
            bGame = true;
        } else {
            bGame = false;
        }

        // 获取背包格子中的道具
        pItem = CharacterStats.ownedSkills[nTab][nNum];

        // 获取相应的药水
        pPortion = GameScreen.portionItems[pItem.index];
        // Item2 46 cannot be used from here, so only the refusal sound plays.
        if (pItem.index == EXP_ITEM_ID) {
            SoundManager2.queueSound(21);
        } else {
            nIndex = pItem.index;
            // While the cooldown runs, HP/SP potions and item 42 are refused. Using one starts a
            // 60-tick cooldown.
            if ((CharacterStats.activeSkillCount != 0)&&((pPortion.hpRecover != 0 || pPortion.mpRecover != 0 || pItem.index == 42))) {
                SoundManager2.queueSound(21);
            }
            else if ((nIndex >= 30 && nIndex <= 32) && (GameScreen.currentStage >= 102&& GameScreen.currentStage <= 111)) { //不能使用瞬间移动卷轴的地图
                SoundManager2.queueSound(21);
            }
            else if (pItem.slot > 0) {
                SoundManager2.queueSound(21);
            } else
            {
                // 有血才会有cool time
                if (pPortion.hpRecover != 0 || pPortion.mpRecover != 0 || pItem.index == 42) {
                    CharacterStats.activeSkillCount = 60;
                }

                // 没有 hp sp
                if (pPortion.hpRecover == 0 && pPortion.mpRecover == 0) {
                    // Items 30 and 44 leave through the state switch before the count is lowered,
                    // so they are not consumed here.
                    if (pItem.index == 30) {
                        GameScreen.enterState(203, 0);
                        GameScreen.switchState(9);
                        return;
                    } else if (pItem.index == 31 || pItem.index == 32) { // 传送卷轴
                        if (pItem.index == 31) {
                            GameScreen.nextStage = 102;
                        } else {
                             GameScreen.nextStage = 97;
                            GameScreen.areaTimer = 5000;
                            GameScreen.activeTask = null;
                        }
                        GameScreen.nextPortal = 55;

                        if (GameScreen.nextStage != 0 || GameScreen.nextPortal != 0) {
                            p.changeState(14);
                            if (!GameScreen.paused) {
                                Mob.spawnQueued(p.effectSprites, 7, 12, -1, 3, p.subObjectPos, p.subObjectId, 0);
                            }

                            SoundManager2.queueSound(27);
                        }
                    } else if (pItem.index >= 34 && pItem.index <= 37) { // 宠物技能
                        if (GameScreen.playerState.atlas == null) {
                            GameScreen.showMessage(365, bGame);
                            SoundManager2.queueSound(21);
                            return;
                        }

                        // Items 34..37 raise pet skills 0..3, each capped at 99. They need a pet
                        // sprite.
                        if ((++GameScreen.playerState.rates[pItem.index - 34]) > 99) {
                            GameScreen.playerState.rates[pItem.index - 34] = 99;
                        }
                        GameScreen.showMessage(366 + (pItem.index - 34), bGame);
                    } else if (pItem.index == 38) // 洗点卷
                    {
                        // All skills drop to level 1 and the levels above 1 are refunded as
                        // points. If nothing was refunded the scroll is refused and kept.
                        CharacterStats.sessionScore = CharacterStats.comboCount;

                        for (i = 0; i < 4; i++) {
                            for (n = 0; n < nSkill[i]; n++) {
                                if (CharacterStats.slotGrid[i][n].count > 1) {
                                    CharacterStats.comboCount += (CharacterStats.slotGrid[i][n].count - 1);
                                    CharacterStats.slotGrid[i][n].count = 1;
                                }
                            }
                        }

                        if (CharacterStats.sessionScore == CharacterStats.comboCount) {
                            GameScreen.showMessage(371, bGame);// 没有可返还的技能点数
                            SoundManager2.queueSound(21);
                            return;
                        }

                        // Level-1 skills may not stay on hotkeys, so every skill hotkey is
                        // cleared.
                        for (i = 0; i < 15; i++) {
                            if (CharacterStats.passiveSkills[i].kind == 6) {
                                CharacterStats.passiveSkills[i].reset();
                            }
                        }

                        restoreShortcuts();
                        GameScreen.showMessage(370, bGame);
                    } else if (pItem.index == 39) // 技能点数药水
                    {
                        // Refused from 998, so the total stays at most 999.
                        if (CharacterStats.comboCount >= 998) {
                            GameScreen.showMessage(374, bGame);
                            SoundManager2.queueSound(21);
                            return;
                        }
                        CharacterStats.comboCount += 2;
                        GameScreen.showMessage(372, bGame);
                    } else if (pItem.index == 40) // 双倍经验药水
                    {
                        Item2.doubleGain = true;
                        GameScreen.paused = false;
                        GameScreen.switchState(6);
                    } else if (pItem.index == 42)
                    {
                    	GameScreen.playerState.idleTime = 300;
                    	GameScreen.paused = false;
                        GameScreen.switchState(6);
                    } else if (pItem.index == 43)// 回满HP和SP
                    {
                        GameScreen.inventory.statTable[0].first = GameScreen.inventory.calcMaxHp();
                        GameScreen.inventory.statTable[1].first = GameScreen.inventory.getMaxMp();
                    } else if (pItem.index == 44)
                    {
	                     if(CharacterStats.ownedSkills[0][41].count>0)
	                     {
	                          GameScreen.showMessage(254, bGame);
	                          SoundManager2.queueSound(21);
	                          return;
	                     }
	                           
                        GameScreen.enterState(208, 0);
                        GameScreen.switchState(9);
                        return;
                    }
                } else {
                    GameScreen.inventory.statTable[0].first += pPortion.hpRecover;
                    if (GameScreen.inventory.statTable[0].first > GameScreen.inventory.calcMaxHp()) {
                        GameScreen.inventory.statTable[0].first = GameScreen.inventory.calcMaxHp();
                    }
                    // 加上药品的SP；
                    GameScreen.inventory.statTable[1].first += pPortion.mpRecover;
                    // 如果大于职业SP上限
                    if (GameScreen.inventory.statTable[1].first > GameScreen.inventory.getMaxMp()) {
                        GameScreen.inventory.statTable[1].first = GameScreen.inventory.getMaxMp();
                    }
                    if (GameScreen.playerState.frameTimer == 0) {
                    GameScreen.playerState.stepCount = 333 + DataFileManager.randomInt(4);
                    GameScreen.playerState.frameTimer = 40;
                }
                }

                // 使用一个portion，让它个数少一个
                if (--pItem.count == 0) {
                    removeItem(nTab, nNum);
                }

                // Saves after every use, so the lowered count and the effect are stored together.
                DataFileManager.saveMainState();

                if ((nIndex < 30 || nIndex > 32) && nIndex != 44) {
                    SoundManager2.queueSound(6);
                }

                if (GameScreen.paused) {
                    nNum = 0;
                } else {
                    nNum = -1;
                }

                if (nIndex != 43 && nIndex != 44) {
                    Mob.spawnQueued(p.effectSprites, 7, 2, nNum, 1, p.subObjectPos, p.subObjectId, 0);
                }
            }
        }
    }

    static void useSpecialItem(int nTab, int nNum) {
        int n;
        Item2 pItem;
        Item2 pFood;
        HeroController p = GameScreen.player;

        pItem = CharacterStats.ownedSkills[nTab][nNum];
        pFood = GameScreen.foodItems[pItem.index];
        
        n = pFood.stat1;

        // Only one buff per effect slot is active at a time. While it runs, more food of that
        // effect is refused.
        if (GameScreen.buffTimers[n][1] > 0) {
            SoundManager2.queueSound(21);
        } else if (pItem.slot > 0) {
            if (GameScreen.inventory.level < pFood.rank) {
                GameScreen.showMessage(222, false);// 等级不足
                if (!GameScreen.paused) {
                    GameScreen.enterState(201, 0);
                    GameScreen.switchState(9);
                }
            }

            SoundManager2.queueSound(21);
        } else {
            // Entry 0 is the buff duration from the food table, and entry 1 marks the buff active.
            GameScreen.buffTimers[n][0] = GameScreen.foodItems[pItem.index].stat3;
            GameScreen.buffTimers[n][1] = 1000;

            // The buff effect is created only for the first active buff, at a fixed screen
            // position (60, 234).
            if (GameScreen.flashTimer == 0) {
                Mob.spawnQueued(p.effectSprites, 7, 7, -1, 0, 80 - 20, 237 - 3, 0);
            }
            GameScreen.flashTimer++;

            if (--pItem.count == 0) {
                removeItem(nTab, nNum);
            }
        }
    }

    static int getItemIndex(int nType, int nLevel, int nPrt)
    {
        int i;
        int start = 255, end = 255, level, n;
        int minLevel, maxLevel;

        // Level window for the drop. nLevel 25 gives 25 - 4 to 25 + 4 (21..29). nLevel 50 is
        // capped at 6 and widened by 20, giving 44..76. Each table range is scanned as if sorted
        // by ascending level. start is the first entry at or above the minimum, and end
        // (exclusive) is the first at or above the maximum. 255 means "not found".
        level = nLevel / 10 + 2;
        if (level > 6)
        {
            level = 6;
        }

        minLevel = nLevel - level;

        if (nLevel > 40)
        {
            maxLevel = nLevel + level + 20;
        }
        else
        {
            maxLevel = nLevel + level;
        }

        n = 0;

        if (nType == 0)
        {
            Item2[] pItem = GameScreen.armorItems;

            // Weapons come in 6 groups of 10. One group is picked at random, and if no entry
            // reaches the minimum level the group's last entry is returned.
            n = DataFileManager.randomInt(6) * 10;
            i = n;

            for (; i < n + 10; i++)
            {
                if (start == 255)
                {
                    if (pItem[i].rank >= minLevel)
                    {
                        start = i;
                    }
                }
                else if (end == 255)
                {
                    if (pItem[i].rank >= maxLevel)
                    {
                        end = i;
                        break;
                    }
                }
            }

            if (start == 255)
            {
                return (n + 9);
            }

            if (end == 255)
            {
                end = start + 1;
            }

            return (start + DataFileManager.randomInt(end - start));
        }
        else if (nType == 1)
        {
            Item2[] pItem = GameScreen.shieldItems;

            for (i = 0; i < 70; i++)
            {
                if (start == 255)
                {
                    if (pItem[i].rank >= minLevel)
                    {
                        start = i;
                    }
                }
                else if (end == 255)
                {
                    if (pItem[i].rank >= maxLevel)
                    {
                        end = i;
                        break;
                    }
                }
            }

            if (start == 255)
            {
                // No shield reaches the minimum level, so one of the last seven shields (63..69)
                // is returned.
                return (DataFileManager.randomInt(7) + 63);
            }

            if (end == 255)
            {
                end = start + 1;
            }

            return (start + DataFileManager.randomInt(end - start));
        }
        else if (nType == 3)
        {
            Item2[] pItem = GameScreen.stoneItems;

            n = DataFileManager.randomInt(4) * ITEM_STONE_NUM;
            i = n;

            for (; i < n + ITEM_STONE_NUM; i++)
            {
                if (start == 255)
                {
                    if (pItem[i].rank >= minLevel)
                    {
                        start = i;
                    }
                }
                else if (end == 255)
                {
                    if (pItem[i].rank >= maxLevel)
                    {
                        end = i;
                        break;
                    }
                }
            }

            if (start == 255)
            {
                return (n + ITEM_STONE_NUM -1);
            }

            if (end == 255)
            {
                end = start + 1;
            }

            return (start + DataFileManager.randomInt(end - start));
        }
        else if (nType == 4)
        {
            Item2[] pItem = GameScreen.portionItems;

            // 5% of potion drops are index 30 whatever the level.
            if (DataFileManager.randomInt(1000) < 50)
            {
                return 30;
            }

            for (i = 0; i < 30; i++)
            {
                if (start == 255)
                {
                    if (pItem[i].rank >= minLevel)
                    {
                        start = i;
                    }
                }
                else
                {
                    if (pItem[i].rank > maxLevel)
                    {
                        break;
                    }
                    // Here end holds a count relative to start rather than an index, so the final
                    // return draws from start .. start + end - 1.
                    end = i + 1 - start;
                }
            }

            if (start == 255)
            {
                return (DataFileManager.randomInt(3) + 27);
            }

            if (i == 30)
            {
                end = i - start;
            }
        }
        else if (nType == 5)
        {
            Item2[] pItem = GameScreen.foodItems;

            for (i = 0; i < 8; i++)
            {
                if (start == 255)
                {
                    if (pItem[i].rank >= minLevel)
                    {
                        // The group offset, a multiple of 8 across 6 groups, is picked only when a
                        // matching entry is found. In the fallback below n is still 0, so it
                        // returns 7.
                        n = DataFileManager.randomInt(6) * 8;
                        start = i;
                    }
                }
                else
                {
                    if (pItem[i].rank > maxLevel)
                    {
                        break;
                    }
                    end = i + 1 - start;
                }
            }

            if (start == 255)
            {
                return (n + 7);
            }

            if (i == 8)
            {
                end = i - start;
            }
        }
        else if (nType == 11)
        {
            Item2[] pItem = GameScreen.etcItems;

            if (nPrt != 0)
            {
                // With nPrt 12 the range is 12..20. Otherwise it is nPrt..nPrt + 14, and a result
                // of 29 is redrawn inside the same 15-wide range.
                n = nPrt + DataFileManager.randomInt(((nPrt == 12) ? 9 : 15));
                if (n == 29)
                {
                    n -= nPrt;
                    n = (n + DataFileManager.randomInt(15)) % 15 + nPrt;
                }
                return n;
            }

            i = DataFileManager.randomInt(100);
            // Maps 97-99 give 0 or 1 on 5% of rolls and 8..11 otherwise. Maps 102-111 give 10 or
            // 11 on 30% of rolls.
            if (GameScreen.currentStage >= 97 && GameScreen.currentStage <= 99)
            {
                if (i < 5)
                {
                    return (i & 1);
                }
                return ((i & 3) + 8);
            }
            else if (GameScreen.currentStage >= 102 && GameScreen.currentStage <= 111 && i < 30)
            {
                return ((i & 1) + 10);
            }

            start = 0;
            for (i = nPrt; i < nPrt + 8; i++)
            {
                if (pItem[i].rank >= maxLevel)
                {
                    break;
                }
            }

            end = i;

            if (end <= start)
            {
                end = start + 1;
            }
        }

        if (start != 255 && end == 255)
        {
            end = 1;
        }

        if (start == 255)
        {
            return 0;
        }
        else
        {
            // end is an exclusive width here, so the result lies in n + start .. n + start + end -
            // 1. If start is 255 nothing matched, and the result is 0.
            return (n + start + DataFileManager.randomInt(end));
        }
    }
}
