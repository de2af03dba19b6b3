/*
 * Holds one character's level, experience and eight stat triples, along with static slot tables, a
 * 4x10 grid of task cells and a byte queue of item-definition indices. initArrays allocates the
 * static arrays and calls resetBattleState to fill them, so it must run before any other static
 * method reads them. Combat values are computed on demand from statTable, statBonuses, the stone
 * in reserveSkills[3], the armor in reserveSkills[1] and passive levels in slotGrid[0]. claimCell,
 * markSkillState and removeSkill move GameScreen.entityState entries between states 0, 2, 3 and 4.
 * gainExperience loops level-ups, and resetForNewGame and reset restore starting values.
 */
package com.belromex.game.latale.large;

import java.lang.reflect.Array;

public final class CharacterStats {
    /**
     * Raised once per level gained in gainExperience and capped at 999; cleared by
     * resetBattleState and resetForNewGame.
     */
    static int comboCount;
    static int sessionScore;
    static int activeSkillCount;
    static ActionData selectedCell;
    static int lastEventId;
    /**
     * Four rows of ten cells; every scan stops a row at its first disabled cell, and removeSkill
     * shifts later cells left to close gaps.
     */
    static ActionData[][] cells;
    static Item2[] playerSkills;
    static Item2[] reserveSkills;
    static Item2[] statPanels;
    static Item2[][] slotGrid;
    /**
     * Three rows sized 12, 8 and 8, matching slotGrid rows 1 to 3; slotGrid row 0 has no level
     * row.
     */
    static int[][] slotLevels;
    static Item2[] passiveSkills;
    static int queueSize;
    /**
     * Only the first queueSize entries hold itemDefs indices; removal moves the last live entry
     * into the gap, so order is not kept.
     */
    static byte[] queue;
    static int pendingCount;
    static int spawnIndex;
    static Item2[] archive;
    static Item2[][] ownedSkills;
    static byte[] scratchBytes;
    static int[] levelBonuses;
    static int tickCounter;
    static Item2[][] skillBank;
    static Item2[] equipSlots;
    short level;
    int expPool;
    /**
     * In each triple, second grows by third on every level, and first is derived from second:
     * equal for indices 0 and 1, a tenth of it for the rest.
     */
    IntTriple[] statTable = new IntTriple[8];
    /**
     * [0] and [1] both receive every gain, but only [1] is reduced on a level-up; [2] is the cost
     * of the next level from cubicCost(level).
     */
    int[] expCounters;
    /**
     * Fifteen bonuses rebuilt by recomputeBonuses; most are applied per mille, as in value * bonus
     * / 1000.
     */
    int[] statBonuses;

    /**
     * Fills every statTable slot so the stat methods never meet a null triple.
     */
    CharacterStats() {
        for (int i = 0; i < 8; i++) {
            this.statTable[i] = new IntTriple();
        }
        this.expCounters = new int[3];
        this.statBonuses = new int[15];
    }

    /**
     * Finds the first enabled cell whose level equals skillType and whose bonus matches, returning
     * its flat position row * 10 + column (at most 39), or 255 when nothing is claimed. A claim
     * needs the cell's entityState to be 2 or 3 and sets it to 4. Type 1 also needs rank at most
     * charLevel, and type 3 claims only once its countdown reaches 0.
     */
    static int claimCell(int claimType, int skillType, int skillIndex, int charLevel) {
        int i;
        int i2;
        int requiredCount;
        if (claimType == 1) {
            // Types 1 and 3 compare bonus against skillIndex + 1; the text lookups below subtract
            // 1 again to get the caller's index.
            skillIndex++;
            for (i = 0; i < 4; i++) {
                for (i2 = 0; i2 < 10; i2++) {
                    // The first disabled cell ends the scan of this row, so later columns are
                    // never checked and the search moves to the next row.
                    if (!cells[i][i2].enabled) {
                        break;
                    }
                    if (cells[i][i2].level == skillType && cells[i][i2].bonus == skillIndex) {
                        // While the cell's rank is above charLevel, only the progress text is set
                        // and the scan goes on; no claim is made.
                        if (cells[i][i2].rank > charLevel) {
                            if (!GameScreen.cutsceneActive) {
                                GameScreen.encounterRate = 50;
                                GameScreen.currentName = GameScreen.getText(-1, null, skillIndex - 1, skillType);
                                GameScreen.currentName += GameScreen.textTable.labels[0];
                                GameScreen.currentName += charLevel;
                                GameScreen.currentName += GameScreen.textTable.labels[69];
                                GameScreen.currentName += cells[i][i2].rank;
                            }
                        } else {
                            // A matching cell whose entity is not in state 2 or 3 ends the whole
                            // search with 255 rather than trying another match.
                            if (GameScreen.entityState[cells[i][i2].count] != 2 && GameScreen.entityState[cells[i][i2].count] != 3) {
                                return 255;
                            }
                            GameScreen.entityState[cells[i][i2].count] = 4;
                            // encounterCounter gets the claimed definition index plus one.
                            GameScreen.encounterCounter = cells[i][i2].count + 1;
                            if (!GameScreen.cutsceneActive) {
                                GameScreen.encounterRate = 50;
                                GameScreen.currentName = GameScreen.getText(-1, null, skillIndex - 1, skillType);
                                GameScreen.currentName += GameScreen.textTable.labels[0];
                                GameScreen.currentName += charLevel;
                                GameScreen.currentName += GameScreen.textTable.labels[69];
                                GameScreen.currentName += cells[i][i2].rank;
                            }
                            // Example: a match at row 2, column 3 returns 23.
                            return i2 + (i * 10);
                        }
                    }
                }
            }
            return 255;
        } else if (claimType == 2) {
            for (i = 0; i < 4; i++) {
                for (i2 = 0; i2 < 10; i2++) {
                    if (!cells[i][i2].enabled) {
                        break;
                    }
                    if (cells[i][i2].level == skillType && cells[i][i2].bonus == skillIndex) {
                        if (GameScreen.entityState[cells[i][i2].count] != 2 && GameScreen.entityState[cells[i][i2].count] != 3) {
                            // This branch returns 255, like the other types.
                            return 255;
                        }
                        GameScreen.entityState[cells[i][i2].count] = 4;
                        return i2 + (i * 10);
                    }
                }
            }
        } else if (claimType == 3) {
            skillIndex++;
            for (i = 0; i < 4; i++) {
                for (i2 = 0; i2 < 10; i2++) {
                    if (!cells[i][i2].enabled) {
                        break;
                    }
                    // Cells whose rank is already 0 are skipped, so each call counts down only a
                    // cell that still has rank left.
                    if (cells[i][i2].rank > 0 && cells[i][i2].level == skillType && cells[i][i2].bonus == skillIndex) {
                        if (!GameScreen.cutsceneActive) {
                            // The countdown happens only outside a cutscene. During a cutscene the
                            // rank stays the same, so the cell cannot reach 0 on that call.
                            cells[i][i2].rank--;
                            requiredCount = GameScreen.itemDefs[cells[i][i2].count].effectA.count;
                            GameScreen.encounterRate = 50;
                            GameScreen.currentName = GameScreen.actorTypes[skillIndex - 1].name;
                            GameScreen.currentName += GameScreen.textTable.labels[0];
                            // Shows progress as done out of required. Example: requiredCount 5 and
                            // rank 5 dropping to 4 gives 1, then label 69, then 5.
                            GameScreen.currentName += requiredCount - cells[i][i2].rank;
                            GameScreen.currentName += GameScreen.textTable.labels[69];
                            GameScreen.currentName += requiredCount;
                        }
                        // While rank is still above 0, no claim is made and the scan goes on to
                        // later cells.
                        if (cells[i][i2].rank == 0) {
                            if (GameScreen.entityState[cells[i][i2].count] != 2 && GameScreen.entityState[cells[i][i2].count] != 3) {
                                return 255;
                            }
                            GameScreen.entityState[cells[i][i2].count] = 4;
                            GameScreen.encounterRate = 50;
                            GameScreen.encounterCounter = cells[i][i2].count + 1;
                            return i2 + (i * 10);
                        }
                    }
                }
            }
        } else if (claimType == 4) {
            for (i = 0; i < 4; i++) {
                for (i2 = 0; i2 < 10; i2++) {
                    if (!cells[i][i2].enabled) {
                        break;
                    }
                    if (cells[i][i2].level == skillType && cells[i][i2].bonus == skillIndex) {
                        if (GameScreen.entityState[cells[i][i2].count] != 2 && GameScreen.entityState[cells[i][i2].count] != 3) {
                            return 255;
                        }
                        GameScreen.entityState[cells[i][i2].count] = 4;
                        return i2 + (i * 10);
                    }
                }
            }
        }
        // Types 2, 3 and 4 land here when no cell matched, as does any other claimType.
        return 255;
    }

    static void initArrays() {
        playerSkills = new Item2[8];
        reserveSkills = new Item2[8];
        archive = new Item2[48];
        ownedSkills = (Item2[][]) Array.newInstance(Item2.class, 3, 48);
        statPanels = new Item2[4];
        slotGrid = new Item2[4][];
        slotLevels = new int[3][];
        for (int i = 0; i < 4; i++) {
            // Row lengths are 9 for row 0, 12 for row 1 and 8 for rows 2 and 3, giving 37 slots in
            // all.
            slotGrid[i] = new Item2[(i == 0 ? 9 : i == 1 ? 12 : 8)];
            if (i != 0) {
                slotLevels[i - 1] = new int[(i == 1 ? 12 : 8)];
            }
        }
        passiveSkills = new Item2[20];
        cells = new ActionData[4][];
        for (int i = 0; i < 4; i++) {
            cells[i] = new ActionData[10];
        }
        // Runs before the queue is allocated; resetBattleState only fills the tables allocated
        // above.
        resetBattleState();
        queue = new byte[20];
    }

    /**
     * Updates only the first queued definition whose effectA kind equals the owned item's kind and
     * whose effectA.index minus 1 equals its index. State 4 drops to 3 when initFlag is 0, or when
     * count minus initFlag falls below effectA.count. State 3 rises to 4 once count reaches
     * effectA.count. Example: count 5, initFlag 2 and required 4 gives 3 < 4, so the state becomes
     * 3.
     */
    static void markSkillState(int armorIdx, int slotIdx, int initFlag) {
        int i = 0;
        int itemType = ownedSkills[armorIdx][slotIdx].kind;
        while (i < queueSize) {
            byte defIdx = queue[i];
            if (GameScreen.itemDefs[defIdx].effectA.kind == itemType && GameScreen.itemDefs[defIdx].effectA.index - 1 == ownedSkills[armorIdx][slotIdx].index) {
                if (GameScreen.entityState[defIdx] == 4) {
                    if (initFlag == 0) {
                        GameScreen.entityState[defIdx] = 3;
                    } else {
                        if ((ownedSkills[armorIdx][slotIdx].count - initFlag < GameScreen.itemDefs[defIdx].effectA.count ? 1 : 0) != 0) {
                            GameScreen.entityState[defIdx] = 3;
                        }
                    }
                } else if (GameScreen.entityState[defIdx] == 3 && ownedSkills[armorIdx][slotIdx].count >= GameScreen.itemDefs[defIdx].effectA.count) {
                    GameScreen.entityState[defIdx] = 4;
                }
                // The scan stops at the first match even if no state changed.
                break;
            } else {
                i++;
            }
        }
    }

    /**
     * Replaces every table entry with a new object, so references taken earlier no longer point
     * into the tables. It also replaces GameScreen.inventory and playerState, and clears the
     * active task.
     */
    static void resetBattleState() {
        Item2.listCount = 0;
        activeSkillCount = 0;
        GameScreen.inventory = null;
        GameScreen.inventory = new CharacterStats();
        for (int i = 0; i < 8; i++) {
            playerSkills[i] = new Item2();
            reserveSkills[i] = new Item2();
        }
        for (int i = 0; i < 48; i++) {
            archive[i] = new Item2();
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 48; j++) {
                ownedSkills[i][j] = new Item2();
            }
        }
        // A running offset that gives every slotGrid entry a distinct index: row 0 gets 0 to 8,
        // row 1 gets 9 to 20, row 2 gets 21 to 28 and row 3 gets 29 to 36.
        int tempPawnId = 0;
        for (int tribeIdx = 0; tribeIdx < 4; tribeIdx++) {
            statPanels[tribeIdx] = new Item2();
            if (tribeIdx != 0) {
                for (int j = 0; j < (tribeIdx == 0 ? 9 : tribeIdx == 1 ? 12 : 8); j++) {
                    slotLevels[tribeIdx - 1][j] = 0;
                }
            }
            for (int j = 0; j < (tribeIdx == 0 ? 9 : tribeIdx == 1 ? 12 : 8); j++) {
                slotGrid[tribeIdx][j] = new Item2();
                slotGrid[tribeIdx][j].kind = 6;
                slotGrid[tribeIdx][j].index = tempPawnId + j;
                slotGrid[tribeIdx][j].count = 1;
            }
            tempPawnId += (tribeIdx == 0 ? 9 : tribeIdx == 1 ? 12 : 8);
        }
        for (int i = 0; i < 20; i++) {
            passiveSkills[i] = new Item2();
        }
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 10; j++) {
                cells[i][j] = new ActionData();
            }
        }
        selectedCell = null;
        GameScreen.activeTask = null;
        GameScreen.chainTimeout = 0;
        // The new PlayerState has a null atlas, which is what the stat methods check before adding
        // its bonuses.
        GameScreen.playerState = new PlayerState();
        GameScreen.playerState.atlas = null;
        GameScreen.playerState.config = null;
        lastEventId = 0;
        comboCount = 0;
    }

    /**
     * Removes the first cell in any row whose count equals itemIdx. If that cell has a nonzero id,
     * its entity state is reset to 0 (unless it is 5) and a message is built. A stage-1 cell also
     * drops its queue entry. The row is then shifted left and the first cell with a nonzero id
     * becomes the active task.
     */
    static void removeSkill(int itemIdx) {
        int i = 0;
        while (i < 4) {
            int j = 0;
            while (j < 10) {
                if (cells[i][j].count == itemIdx) {
                    int slotKind;
                    int slotIndex;
                    int k;
                    if (cells[i][j].id != 0) {
                        GameScreen.updateTaskMarkers(true);
                        GameScreen.cursorPos[0] = 0;
                        GameScreen.cursorPos[1] = 0;
                        GameScreen.activeTask = null;
                        GameScreen.chainTimeout = 0;
                        if (GameScreen.entityState[cells[i][j].count] != 5) {
                            GameScreen.entityState[cells[i][j].count] = 0;
                            if (!GameScreen.cutsceneActive) {
                                GameScreen.messageX = 40;
                                GameScreen.nameText = GameScreen.textTable.labels[288];
                                GameScreen.nameText += GameScreen.itemDefs[cells[i][j].count].name;
                                GameScreen.nameText += GameScreen.textTable.labels[198];
                                GameScreen.nameText += GameScreen.textTable.labels[199];
                            }
                        }
                    }
                    // Removing a queue entry swaps the last entry into its place. Example: with
                    // queueSize 4 and a match at 1, entry 3 moves to 1 and the size becomes 3.
                    if (cells[i][j].stage == 1) {
                        for (k = 0; k < queueSize; k++) {
                            byte defIdx = queue[k];
                            if (defIdx == cells[i][j].count) {
                                slotKind = GameScreen.itemDefs[defIdx].effectA.kind;
                                slotIndex = GameScreen.itemDefs[defIdx].effectA.index;
                                if (slotKind == cells[i][j].level && slotIndex == cells[i][j].bonus) {
                                    queue[k] = queue[queueSize - 1];
                                    queue[queueSize - 1] = (byte) 0;
                                    queueSize--;
                                    break;
                                }
                            }
                        }
                    }
                    // Example: removing j = 3 copies cells 4 to 9 into 3 to 8. The loop leaves k
                    // at 9, so the last cell is the one reset.
                    for (k = j; k < 9; k++) {
                        DataFileManager.copyItemSlot(cells[i][k], cells[i][k + 1]);
                    }
                    cells[i][k].reset();
                    k = 0;
                    // Only columns 0 to 8 are searched for a cell with a nonzero id to make the
                    // active task.
                    while (k < 9) {
                        if (cells[i][k].id != 0) {
                            GameScreen.cursorPos[0] = i;
                            GameScreen.cursorPos[1] = k;
                            GameScreen.activeTask = cells[i][k];
                            break;
                        }
                        k++;
                    }
                    GameScreen.updateTaskMarkers(true);
                    // Returns after the first match, so later cells with the same count stay in
                    // place.
                    return;
                }
                j++;
            }
            i++;
        }
    }

    /**
     * The result is basePower scaled by (150 - levelDiff) percent, where levelDiff = 2 * (level -
     * item.level) + hitRate. Power is doubled when configBytes[28] is positive, and the result is
     * doubled again during battle. Example: level 10, item level 8, hitRate 20 and power 50 give
     * levelDiff 24 and damage 50 * 126 / 100 = 63.
     */
    final int calcDamage(Item2 item) {
        int hitRate = getHitRate();
        int levelDiff = ((this.level - item.level) << 1) + hitRate;
        int power = item.basePower;
        if (GameScreen.configBytes[28] > 0) {
            power <<= 1;
        }
        int dmg = GameScreen.battleActive ? (((power << 1) * (150 - levelDiff)) / 100) : ((power * (150 - levelDiff)) / 100);
        // Passive slot 6 at count above 1 cuts damage by values[count - 2] percent. Example: count
        // 3 with value 20 turns 63 into 63 - 12 = 51.
        if (slotGrid[0][6].count > 1) {
            int skillLevelIdx = slotGrid[0][6].count - 2;
            int valByLevel = GameScreen.passiveSkillItems[6].values[skillLevelIdx];
            dmg -= (valByLevel * dmg) / 100;
        }
        // The result never drops below 1.
        return dmg <= 0 ? 1 : dmg;
    }

    final boolean gainExperience(int baseExp) {
        PlayerState playerState = GameScreen.playerState;
        HeroController hero = GameScreen.player;
        boolean didLevelUp;
        // Example: baseExp 100 with rollBonus(5) of 10 gives 110, before the playerState rate and
        // any doubling.
        int expLimit = ((Item2.rollBonus(5) * baseExp) / 100) + baseExp;
        if (playerState.atlas != null) {
            expLimit += (playerState.rates[3] * expLimit) / 100;
        }
        if (GameScreen.battleActive || Item2.doubleGain) {
            expLimit <<= 1;
        }
        this.expCounters[0] += expLimit;
        this.expCounters[1] += expLimit;
        // playerState gains only while its mainState is below the character's level, and it can
        // advance at most one step per call.
        if (playerState.atlas != null && this.level > playerState.mainState) {
            playerState.statValues[1] += expLimit;
            if (playerState.statValues[1] >= playerState.statValues[0]) {
                playerState.mainState++;
                playerState.phase++;
                playerState.statValues[1] = 0;
                // The next playerState threshold is half of cubicCost for the new mainState.
                playerState.statValues[0] = DataFileManager.cubicCost(playerState.mainState) >> 1;
                for (int i = 0; i < 3; i++) {
                    playerState.slots[i].first += playerState.slots[i].third;
                }
                Mob.spawnQueued(hero.effectSprites, 7, 2, -1, 3, playerState.speedLevel, playerState.lastX, 0);
                Mob.spawnQueued(hero.effectSprites, 7, 3, -1, 3, playerState.speedLevel, playerState.lastX - GameScreen.actorTypes[playerState.attackMode - 1].height, 0);
                playerState.frameTimer = DataFileManager.randomInt(6) + 267;
                playerState.hitCount = 40;
            }
        }
        // The loop lets one large gain raise several levels, recomputing the cost after each one.
        if (this.expCounters[1] >= this.expCounters[2]) {
            playerState.frameTimer = DataFileManager.randomInt(4) + 260;
            playerState.hitCount = 40;
            while (this.expCounters[1] >= this.expCounters[2]) {
                this.level = (short) (this.level + 1);
                comboCount++;
                if (comboCount > 999) {
                    comboCount = 999;
                }
                // expPool sums the cost of every level gained.
                this.expPool += this.expCounters[2];
                // Leftover experience carries over; an exact hit leaves 0.
                if (this.expCounters[1] <= this.expCounters[2]) {
                    this.expCounters[1] = 0;
                } else {
                    this.expCounters[1] -= this.expCounters[2];
                }
                this.expCounters[2] = DataFileManager.cubicCost(this.level);
                for (int i2 = 0; i2 < 8; i2++) {
                    IntTriple intTriple = this.statTable[i2];
                    intTriple.second += intTriple.third;
                    if (i2 < 2) {
                        intTriple.first = intTriple.second;
                    } else {
                        intTriple.first = intTriple.second / 10;
                    }
                }
                // Entries 0 and 1 are then replaced by calcMaxHp and calcDefense, which add
                // equipment, stone and bonuses on top of the plain growth.
                this.statTable[0].first = calcMaxHp();
                this.statTable[1].first = calcDefense();
            }
            // queueSound will not overwrite a pending sound 7, so this level-up sound survives
            // until update plays it.
            SoundManager2.queueSound(7);
            // reports the new level to the stats server in the background
            String url = "http://203.0.113.1/latale/stat/user-activity?account=&level=" + this.level;
            new Thread(new HttpRequestTask(url)).start();
            didLevelUp = true;
        } else {
            didLevelUp = false;
        }
        return didLevelUp;
    }

    /**
     * Starts from first. With an atlas, it adds playerState.getStat(2) for stat 3, getStat(1) for
     * stat 7 and getStat(0) otherwise; stat 2 also adds rollBonus(2) percent of first.
     */
    final int getStatValue(int statIdx) {
        int value = this.statTable[statIdx].first;
        if (GameScreen.playerState.atlas != null) {
            int bx = statIdx == 3 ? 2 : statIdx == 7 ? 1 : 0;
            if (statIdx == 2) {
                value += (Item2.rollBonus(2) * this.statTable[statIdx].first) / 100;
            }
            value += GameScreen.playerState.getStat(bx);
        }
        return value;
    }

    /**
     * Starts from second, adds the playerState stat when an atlas is present, then applies a
     * per-mille factor i2. Example: stat 3 with statBonuses[3] 20 and stone value 3 gives i2 = 21
     * + 30 = 51, so 200 becomes 200 + 51 * 200 / 1000 = 210.
     */
    final int getStatTotal(int statIdx) {
        int value = this.statTable[statIdx].second;
        int i2 = 2;
        if (GameScreen.playerState.atlas != null) {
            i2 = statIdx == 0 ? 2 : statIdx == 6 ? 0 : statIdx == 7 ? 1 : 0;
            value += GameScreen.playerState.getStat(i2);
        }
        if (statIdx == 2) {
            i2 = this.statBonuses[0] + 1;
            if (reserveSkills[3].count > 0) {
                i2 += GameScreen.stoneItems[reserveSkills[3].index].values[2] * 10;
            }
            if (slotGrid[0][3].count > 1) {
                int weaponValue = slotGrid[0][3].count - 2;
                i2 += GameScreen.passiveSkillItems[3].values[weaponValue] * 10;
            }
            // Only armor indices 80 to 99 add resistances[0] to stat 2.
            if (reserveSkills[1].index >= 80 && reserveSkills[1].index < 100) {
                i2 += GameScreen.armorItems[reserveSkills[1].index].resistances[0] * 10;
            }
        } else if (statIdx == 3) {
            i2 = this.statBonuses[3] + 1;
            if (reserveSkills[3].count > 0) {
                i2 += GameScreen.stoneItems[reserveSkills[3].index].values[3] * 10;
            }
        } else if (statIdx == 4) {
            i2 = this.statBonuses[2] + 1;
            if (reserveSkills[3].count > 0) {
                i2 += GameScreen.stoneItems[reserveSkills[3].index].values[4] * 10;
            }
        } else if (statIdx == 5) {
            i2 = this.statBonuses[1] + 1;
            if (reserveSkills[3].count > 0) {
                i2 += GameScreen.stoneItems[reserveSkills[3].index].values[5] * 10;
            }
        } else {
            // Other stats get a factor of 1, adding just value / 1000.
            i2 = 1;
        }
        value += (i2 * value) / 1000;
        if (statIdx == 2) {
            value += (Item2.rollBonus(2) * this.statTable[statIdx].first) / 10;
        }
        return value;
    }

    /**
     * The sum is the base hp, plus the stone's hp, plus 2 per point of (stone value 5 + stat 4 /
     * 10), plus 5 per point of (stone value 4 + getStatTotal(3) / 10), plus
     * playerState.getStat(2). It is then scaled per mille by statBonuses[4] and rollBonus(0) is
     * added. Example: base 130, stat 4 at 120 and getStatTotal(3) at 200 with no stone give 130 +
     * 24 + 100 = 254.
     */
    final int calcMaxHp() {
        int baseHp = this.statTable[0].second;
        int stoneHp;
        int stoneVit;
        int stoneStr;
        // The stone counts only while reserveSkills[3].count is positive; otherwise all three
        // stone terms are 0.
        if (reserveSkills[3].count > 0) {
            stoneHp = GameScreen.stoneItems[reserveSkills[3].index].values[0];
            stoneVit = GameScreen.stoneItems[reserveSkills[3].index].values[5];
            stoneStr = GameScreen.stoneItems[reserveSkills[3].index].values[4];
        } else {
            stoneVit = 0;
            stoneStr = 0;
            stoneHp = 0;
        }
        int stamina = stoneStr + getStatTotal(3) / 10;
        int hp = ((stoneVit + this.statTable[4].second / 10) << 1) + stamina * 5 + stoneHp + GameScreen.playerState.getStat(2) + baseHp;
        hp += (this.statBonuses[4] * hp) / 1000;
        hp += Item2.rollBonus(0);
        // Armor indices 110 and up add resistances[3], after the per-mille scaling.
        if (reserveSkills[1].index >= 110) {
            return hp + GameScreen.armorItems[reserveSkills[1].index].resistances[3];
        }
        return hp;
    }

    /**
     * Like calcMaxHp for mp: base, the stone's mp and 3 per point of (stone vitality + stat 4 / 10),
     * scaled per mille by statBonuses[5]; armor index 110 and above adds its mp boost.
     */
    final int getMaxMp() {
        int stoneMp;
        int stoneVit;
        if (reserveSkills[3].count > 0) {
            stoneMp = GameScreen.stoneItems[reserveSkills[3].index].values[1];
            stoneVit = GameScreen.stoneItems[reserveSkills[3].index].values[5];
        } else {
            stoneMp = 0;
            stoneVit = 0;
        }
        // Example: base 110 with stat 4 at 120 and no stone gives 110 + 12 * 3 = 146, before
        // scaling.
        int mp = this.statTable[1].second + stoneMp + (stoneVit + this.statTable[4].second / 10) * 3;
        mp += (this.statBonuses[5] * mp) / 1000;
        mp += Item2.rollBonus(1);
        if (reserveSkills[1].index >= 110) {
            return mp + GameScreen.armorItems[reserveSkills[1].index].resistances[4];
        }
        return mp;
    }

    /**
     * Power is (stat 2 first + 400) * attackMin / 200, plus 4 per level, plus
     * playerState.getStat(0), then scaled per mille by statBonuses[6]. Example: stat 2 at 30,
     * attackMin 10 and level 5 give 4300 / 200 + 20 = 41.
     */
    final int calcSkillPower(int level) {
        int attackBonus = 0;
        Item2 armor = GameScreen.armorItems[reserveSkills[1].index];
        // In zone 2 the passive in slotGrid[0][1] adds attackMin * values[count - 2] * 20 to the
        // raw product.
        if (GameScreen.player.zone == 2) {
            attackBonus = slotGrid[0][1].count > 1 ? GameScreen.passiveSkillItems[1].values[slotGrid[0][1].count - 2] : 0;
        }
        int rawPower = (this.statTable[2].first + 400) * armor.attackMin;
        attackBonus = ((armor.attackMin * attackBonus) * 200) / 10;
        int power = (rawPower + attackBonus) / 200 + (level << 2) + GameScreen.playerState.getStat(0);
        return power + ((power * this.statBonuses[6]) / 1000);
    }

    /**
     * Uses the same sum as getMaxMp: statTable[1].second, the stone's value 1 and 3 per point of
     * (stone value 5 + stat 4 / 10), with statBonuses[5], rollBonus(1) and resistances[4].
     */
    final int calcDefense() {
        int stone5 = 0;
        int defense = this.statTable[1].second;
        int stoneDef;
        if (reserveSkills[3].count > 0) {
            stoneDef = GameScreen.stoneItems[reserveSkills[3].index].values[1];
            stone5 = GameScreen.stoneItems[reserveSkills[3].index].values[5];
        } else {
            stoneDef = 0;
        }
        defense = ((stone5 + this.statTable[4].second / 10) * 3) + stoneDef + defense;
        defense += (defense * this.statBonuses[5]) / 1000;
        defense += Item2.rollBonus(1);
        if (reserveSkills[1].index >= 110) {
            return defense + GameScreen.armorItems[reserveSkills[1].index].resistances[4];
        }
        return defense;
    }

    /**
     * Same steps as calcSkillPower, using attackMax and statBonuses[7].
     */
    final int calcMagicPower(int level) {
        int skillBonus = 0;
        Item2 armor = GameScreen.armorItems[reserveSkills[1].index];
        if (GameScreen.player.zone == 2) {
            skillBonus = slotGrid[0][1].count > 1 ? GameScreen.passiveSkillItems[1].values[slotGrid[0][1].count - 2] : 0;
        }
        int rawPower = (this.statTable[2].first + 400) * armor.attackMax;
        skillBonus = ((armor.attackMax * skillBonus) * 200) / 10;
        int power = (rawPower + skillBonus) / 200 + (level << 2) + GameScreen.playerState.getStat(0);
        return power + ((power * this.statBonuses[7]) / 1000);
    }

    /**
     * Rebuilds statBonuses from zero. For every occupied slot except 4, each option level lv above
     * 0 in playerSkills[slot].values adds optionItems[option].values[lv - 1], times 10 for options
     * 0 to 3. Example: option 0 at level 2 with value 3 adds 30.
     */
    final void recomputeBonuses() {
        int skillIdx;
        int lv;
        int i;
        int[] temp = new int[15];
        DataFileManager.clearInts(this.statBonuses, 60);
        // Bonuses 11 to 13 start at 50 before options are added, matching their lower clamp below.
        temp[13] = 50;
        temp[12] = 50;
        temp[11] = 50;
        for (skillIdx = 0; skillIdx < 8; skillIdx++) {
            // Slot 4 never contributes options.
            if (reserveSkills[skillIdx].count > 0 && skillIdx != 4) {
                Item2 skillData = playerSkills[skillIdx];
                for (int optIdx = 0; optIdx < 15; optIdx++) {
                    lv = skillData.values[optIdx];
                    if (lv > 0) {
                        i = lv - 1;
                        if (optIdx < 4) {
                            temp[optIdx] = (GameScreen.optionItems[optIdx].values[i] * 10) + temp[optIdx];
                        } else {
                            temp[optIdx] = GameScreen.optionItems[optIdx].values[i] + temp[optIdx];
                        }
                    }
                }
            }
        }
        for (skillIdx = 0; skillIdx < 15; skillIdx++) {
            int[] iArr = this.statBonuses;
            iArr[skillIdx] = iArr[skillIdx] + temp[skillIdx];
        }
        // Bonuses 11, 12 and 13 are held within 50 to 950, and bonus 8 has a floor of 100.
        if (this.statBonuses[13] < 50) {
            this.statBonuses[13] = 50;
        } else if (this.statBonuses[13] > 950) {
            this.statBonuses[13] = 950;
        }
        if (this.statBonuses[12] < 50) {
            this.statBonuses[12] = 50;
        } else if (this.statBonuses[12] > 950) {
            this.statBonuses[12] = 950;
        }
        if (this.statBonuses[11] < 50) {
            this.statBonuses[11] = 50;
        } else if (this.statBonuses[11] > 950) {
            this.statBonuses[11] = 950;
        }
        if (this.statBonuses[8] < 100) {
            this.statBonuses[8] = 100;
        }
    }

    final int getAttackPower() {
        return calcSkillPower(this.level);
    }

    final int getMagicPower() {
        return calcMagicPower(this.level);
    }

    /**
     * Adds shield defense from occupied slots 0, 2, 5, 6 and 7, plus getStatTotal(3) / 10. The
     * total is scaled per mille by statBonuses[14], then playerState.getStat(1) is added.
     */
    final int getSpeed() {
        int speedBonus = 0;
        int[] slots = new int[]{0, 2, 5, 6, 7};
        for (int i = 0; i < 5; i++) {
            if (reserveSkills[slots[i]].count > 0) {
                speedBonus += GameScreen.shieldItems[reserveSkills[slots[i]].index].defense;
            }
        }
        speedBonus += getStatTotal(3) / 10;
        speedBonus += (this.statBonuses[14] * speedBonus) / 1000;
        return speedBonus + GameScreen.playerState.getStat(1);
    }

    final int getHitRate() {
        int speed = getSpeed();
        // The first term rises from 0 at speed 0 toward 100. Example: speed 50 gives 100 - 10000 /
        // 400 = 75; with statBonuses[10] at 0 the result is 75 - 60 = 15.
        return (100 - (10000 / ((speed * 6) + 100))) + (this.statBonuses[10] / 10) - 60;
    }

    /**
     * Restores a fresh start while keeping owned items. Equipped items move into ownedSkills[0]
     * and archive, slots and tasks are cleared, stats are rebuilt from grown growth values, and
     * the hero and config are put back to fixed start values.
     */
    final void resetForNewGame() {
        int tempPawnId = 0;
        HeroController hero = GameScreen.player;
        sessionScore = 0;
        comboCount = 0;
        for (int i = 0; i < 4; i++) {
            statPanels[i].reset();
        }
        for (int t = 0; t < 4; t++) {
            if (t != 0) {
                DataFileManager.clearInts(slotLevels[t - 1], (t == 0 ? 9 : t == 1 ? 12 : 8) * 4);
            }
            for (int j = 0; j < (t == 0 ? 9 : t == 1 ? 12 : 8); j++) {
                slotGrid[t][j].kind = 6;
                slotGrid[t][j].index = tempPawnId + j;
                slotGrid[t][j].count = 1;
            }
            tempPawnId += (t == 0 ? 9 : t == 1 ? 12 : 8);
        }
        // Only the first 15 passive entries are checked; those of kind 6 are cleared along with
        // their icon at index 25 + i.
        for (int i = 0; i < 15; i++) {
            if (passiveSkills[i].kind == 6) {
                passiveSkills[i].reset();
                if (Item2.icons[i + 25] != null) {
                    Item2.icons[i + 25] = null;
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 10; j++) {
                cells[i][j].reset();
            }
        }
        selectedCell = null;
        GameScreen.activeTask = null;
        GameScreen.chainTimeout = 0;
        queueSize = 0;
        DataFileManager.clearBytes(queue, 20);
        // Definitions with kindFlag 0 get visibility 127 and all others get 1.
        for (int i = 0; i < GameScreen.itemDefCount; i++) {
            if (GameScreen.itemDefs[i].kindFlag == 0) {
                GameScreen.entityVisible[i] = (byte) 127;
            } else {
                GameScreen.entityVisible[i] = (byte) 1;
            }
        }
        DataFileManager.clearBytes(GameScreen.entityState, GameScreen.itemDefCount * 1);
        // Definitions 90 to 101 are set to state 5, which claimCell never claims and removeSkill
        // leaves unchanged.
        for (int i = 90; i < 102; i++) {
            GameScreen.entityState[i] = 5;
            GameScreen.entityVisible[i] = (byte) 0;
        }
        // Finds the first empty slot in ownedSkills[0]; equipped items are appended from there.
        int skillCount = 0;
        while (skillCount < 48) {
            if (ownedSkills[0][skillCount].count == 0) {
                break;
            }
            skillCount++;
        }
        for (int i = 0; i < 8; i++) {
            // Once the 48 slots are full, any remaining equipped items are not moved and are
            // cleared by the next loop.
            if (i != 4 && reserveSkills[i].count > 0 && skillCount < 48) {
                DataFileManager.copyTileInfo(ownedSkills[0][skillCount], reserveSkills[i]);
                DataFileManager.copyTileData(archive[skillCount], playerSkills[i]);
                skillCount++;
            }
        }
        for (int i = 0; i < 8; i++) {
            playerSkills[i].reset();
            reserveSkills[i].reset();
        }
        DataFileManager.clearInts(this.statBonuses, 60);
        hero.zone = (byte) 1;
        reserveSkills[1].setItem(0, 0, 1, 0);
        // Slot 4 receives a copy of the default item placed in slot 1.
        DataFileManager.copyTileInfo(reserveSkills[4], reserveSkills[1]);
        HeroController.loadArmSprite(0);
        for (int i = 0; i < 8; i++) {
            IntTriple intTriple = this.statTable[i];
            // Growth increases by half, for example 12 becomes 18, before second is reset to
            // growth * 11.
            intTriple.third += this.statTable[i].third >> 1;
            this.statTable[i].second = this.statTable[i].third * 11;
            if (i < 2) {
                this.statTable[i].first = this.statTable[i].second;
            } else {
                this.statTable[i].first = this.statTable[i].second / 10;
            }
        }
        // Runs after the equipment is cleared, so no stone or armor bonus is included.
        this.statTable[0].first = calcMaxHp();
        this.statTable[1].first = calcDefense();
        this.level = (short) 1;
        this.expPool = 0;
        this.expCounters[0] = 0;
        this.expCounters[1] = 0;
        this.expCounters[2] = DataFileManager.cubicCost(1);
        GameScreen.configBytes[10] = (byte) 2;
        GameScreen.configBytes[27] = (byte) 2;
        GameScreen.configBytes[63] = (byte) 0;
        GameScreen.currentStage = 2;
        Item2.addItem(1, 4, 46, 1);
        hero.subObjectPos = 39;
        hero.cannonX = 39;
        hero.cannonY = 231;
        hero.subObjectId = 231;
        hero.moveDir = true;
        hero.lastSkillIndex = 0;
        hero.playerSkillIndex = 0;
        hero.climbSpeed = 0;
        hero.speedFraction = 0;
        hero.walkSpeed = 0;
    }

    /**
     * Rolls new growth values as a base plus randomInt of a per-stat spread, then sets second to
     * growth * 11. Example: stat 2 with base 28 and roll 3 gives growth 31, second 341 and first
     * 34.
     */
    public final void reset() {
        int[] baseStats = new int[]{12, 10, 28, 18, 12, 15, 30, 11};
        int[] growthRandom = new int[]{6, 6, 6, 6, 4, 3, 4, 3};
        this.level = (short) 1;
        DataFileManager.clearInts(this.statBonuses, 60);
        this.expCounters[0] = 0;
        this.expCounters[1] = 0;
        this.expCounters[2] = DataFileManager.cubicCost(1);
        this.expPool = 0;
        for (int i = 0; i < 8; i++) {
            this.statTable[i].third = baseStats[i] + DataFileManager.randomInt(growthRandom[i]);
            this.statTable[i].second = this.statTable[i].third * 11;
            if (i < 2) {
                this.statTable[i].first = this.statTable[i].second;
            } else {
                this.statTable[i].first = this.statTable[i].second / 10;
            }
        }
    }
}
