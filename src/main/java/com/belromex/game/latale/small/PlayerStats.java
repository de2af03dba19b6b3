/*
 * Holds the player's stat growth and derived combat values, plus the static equipment, storage,
 * skill and tracked-entry tables shared with GameScreen. initArrays allocates the static arrays
 * once and calls resetAll, which fills them with new objects and replaces GameScreen.inventory
 * with a fresh instance; reset later reinitialises the same arrays in place for a restart.
 * calcAttack, calcDefense, calcStat, calcAgility and calcDodge combine statSlots with the items in
 * unitSlots, the option totals in bonuses, the skill levels in stageSlots[0] and the pet's stats.
 * battleGrid holds CQuest entries that findUnit, updateSlot and removeUnit update together with
 * the state bytes in GameScreen.inBuffer and the queuedIds list.
 */
package com.belromex.game.latale.small;

import java.lang.reflect.Array;

public final class PlayerStats {
    /**
     * Four rows of 10 CQuest entries, each row kept packed from the left: scans stop at the first
     * entry whose m_bQuest is false, and removeUnit shifts later entries left.
     */
    static CQuest[][] battleGrid;
    static CQuest selected;
    static int auxCounter, cursorX, cursorY, nextId, queuedCount, slotCount, tempCount, tickCount;
    static Item[] baseStats, extraSlots, reserveUnits, spareItems, storedOptions, unitSlots;
    /**
     * gridSlots is three storages of 48 items; stageSlots has rows of 9, 12, 8 and 8 skill
     * entries, matching rowLength.
     */
    static Item[][] gridSlots, spareGrid, stageSlots;
    /**
     * queuedIds holds up to 20 entry numbers, which index GameScreen.questItems and inBuffer; only
     * the first queuedCount are valid.
     */
    static byte[] queuedIds, saveBuffer;
    static int[] bonusValues;
    /**
     * slotCounts has one row for each of stageSlots rows 1 to 3 (12, 8 and 8 ints); stageSlots row
     * 0 has no counts.
     */
    static int[][] slotCounts;

    int accumulated;
    /**
     * bonuses holds 15 option totals, mostly applied per mille (value * bonus / 1000); timers[0]
     * is total gain, timers[1] progress toward the next level and timers[2] the threshold for it.
     */
    int[] bonuses, timers;
    short level;
    /**
     * Each Triplet keeps depth as growth per level, height as the accumulated base, and width as
     * the current value (height for stats 0 and 1, height / 10 for the others).
     */
    Triplet[] statSlots;

    PlayerStats() {
        // All stat values stay zero until init is called.
        statSlots = new Triplet[8];
        for (int i = 0; i < 8; i++) {
            statSlots[i] = new Triplet();
        }
        timers = new int[3];
        bonuses = new int[15];
    }

    // Rows of the skill grid hold 9, 12, 8 and 8 entries.
    static int rowLength(int row) {
        if (row == 0) {
            return 9;
        }
        return row == 1 ? 12 : 8;
    }

    /**
     * Returns the matching entry's position as row * 10 + col, or a sentinel: 255 when nothing
     * completes or the entry's inBuffer state is not 2 or 3, and 2559 in mode 2 when the state
     * check fails. Modes 1 and 3 compare m_nIndex with index + 1; modes 2 and 4 compare it with
     * index directly. A completed match sets its state byte to 4. Example: a match at row 2,
     * column 3 returns 23.
     */
    static int findUnit(int mode, int type, int index, int amount) {
        if (mode == 1) {
            int target = index + 1;
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 10; col++) {
                    CQuest battleCell = battleGrid[row][col];
                    // break ends only the column loop, so the scan goes on with the next row;
                    // entries after the first empty one in a row are never examined.
                    if (!battleCell.m_bQuest) {
                        break;
                    } else if (battleCell.m_nType == type && battleCell.m_nIndex == target) {
                        // Mode 1 completes only when amount reaches the entry's required count
                        // m_nNum.
                        if (battleCell.m_nNum <= amount) {
                            byte state = GameScreen.inBuffer[battleCell.m_nQuestNum];
                            if (state != 2 && state != 3) {
                                return 255;
                            }
                            GameScreen.inBuffer[battleCell.m_nQuestNum] = 4;
                            GameScreen.bgShift = battleCell.m_nQuestNum + 1;
                            if (!GameScreen.scriptRunning) {
                                GameScreen.bgY = 50;
                                int labelIndex = target - 1;
                                // Builds currentItemName from the item label, the held amount and
                                // the required count, joined by labels2[0] and labels2[69].
                                GameScreen.currentItemName = GameScreen.itemLabel(-1, null, labelIndex, type);
                                GameScreen.currentItemName += GameScreen.gameState.labels2[0];
                                GameScreen.currentItemName += amount;
                                GameScreen.currentItemName += GameScreen.gameState.labels2[69];
                                GameScreen.currentItemName += battleCell.m_nNum;
                            }
                            return (row * 10) + col;
                        } else if (!GameScreen.scriptRunning) {
                            GameScreen.bgY = 50;
                            int labelIndex = target - 1;
                            GameScreen.currentItemName = GameScreen.itemLabel(-1, null, labelIndex, type);
                            GameScreen.currentItemName += GameScreen.gameState.labels2[0];
                            GameScreen.currentItemName += amount;
                            GameScreen.currentItemName += GameScreen.gameState.labels2[69];
                            GameScreen.currentItemName += battleCell.m_nNum;
                        }
                    }
                }
            }
        } else if (mode == 2) {
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 10; col++) {
                    CQuest battleCell2 = battleGrid[row][col];
                    if (!battleCell2.m_bQuest) {
                        break;
                    } else if (battleCell2.m_nType == type && battleCell2.m_nIndex == index) {
                        byte state2 = GameScreen.inBuffer[battleCell2.m_nQuestNum];
                        if (state2 != 2 && state2 != 3) {
                            return 2559;
                        }
                        GameScreen.inBuffer[battleCell2.m_nQuestNum] = 4;
                        return (row * 10) + col;
                    }
                }
            }
        } else if (mode == 3) {
            int target = index + 1;
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 10; col++) {
                    CQuest battleCell3 = battleGrid[row][col];
                    if (!battleCell3.m_bQuest) {
                        break;
                    } else if (battleCell3.m_nNum > 0 && battleCell3.m_nType == type && battleCell3.m_nIndex == target) {
                        if (!GameScreen.scriptRunning) {
                            // The count only drops when no script is running, so during a script
                            // the zero check below cannot be reached.
                            battleCell3.m_nNum--;
                            int required = GameScreen.questItems[battleCell3.m_nQuestNum].m_nConditionItem.m_nNum;
                            GameScreen.bgY = 50;
                            GameScreen.currentItemName = GameScreen.monsterItems[target - 1].name;
                            GameScreen.currentItemName += GameScreen.gameState.labels2[0];
                            // Shows progress as done out of required: with required 5 and 3 left
                            // after the decrement, the text shows 2 then 5.
                            GameScreen.currentItemName += required - battleCell3.m_nNum;
                            GameScreen.currentItemName += GameScreen.gameState.labels2[69];
                            GameScreen.currentItemName += required;
                        }
                        // Reaching zero completes the entry: its state becomes 4 and bgShift is
                        // set to its entry number plus one.
                        if (battleCell3.m_nNum == 0) {
                            byte state3 = GameScreen.inBuffer[battleCell3.m_nQuestNum];
                            if (state3 != 2 && state3 != 3) {
                                return 255;
                            }
                            GameScreen.inBuffer[battleCell3.m_nQuestNum] = 4;
                            GameScreen.bgY = 50;
                            GameScreen.bgShift = battleCell3.m_nQuestNum + 1;
                            return (row * 10) + col;
                        }
                    }
                }
            }
        } else if (mode == 4) {
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 10; col++) {
                    CQuest battleCell4 = battleGrid[row][col];
                    if (!battleCell4.m_bQuest) {
                        break;
                    } else if (battleCell4.m_nType == type && battleCell4.m_nIndex == index) {
                        byte state4 = GameScreen.inBuffer[battleCell4.m_nQuestNum];
                        if (state4 != 2 && state4 != 3) {
                            return 255;
                        }
                        GameScreen.inBuffer[battleCell4.m_nQuestNum] = 4;
                        return (row * 10) + col;
                    }
                }
            }
        }
        return 255;
    }

    /**
     * Must run before resetAll, which fills these arrays but does not allocate them; queuedIds is
     * allocated after resetAll and is not touched by it.
     */
    static void initArrays() {
        int length;
        baseStats = new Item[8];
        unitSlots = new Item[8];
        storedOptions = new Item[48];
        // Creates a rectangular 3 × 48 array of null references, filled later by resetAll.
        gridSlots = (Item[][]) Array.newInstance(Item.class, new int[]{3, 48});
        reserveUnits = new Item[4];
        stageSlots = new Item[4][];
        slotCounts = new int[3][];
        // Row lengths repeat rowLength: 9, 12, 8, 8; slotCounts index row - 1 covers rows 1 to 3
        // only.
        for (int row = 0; row < 4; row++) {
            if (row == 0) {
                length = 9;
            } else {
                length = row == 1 ? 12 : 8;
            }
            stageSlots[row] = new Item[length];
            if (row != 0) {
                if (row == 1) {
                    length = 12;
                } else {
                    length = 8;
                }
                slotCounts[row - 1] = new int[length];
            }
        }
        extraSlots = new Item[20];
        battleGrid = new CQuest[4][];
        for (int row = 0; row < 4; row++) {
            battleGrid[row] = new CQuest[10];
        }
        resetAll();
        queuedIds = new byte[20];
    }

    /**
     * Re-evaluates the first queued entry whose condition item matches the slot's type and index;
     * the condition index is one-based, hence the minus one. A state-4 entry falls back to 3 when
     * used is 0 or when m_nNum - used drops below the required count; a state-3 entry rises to 4
     * once the slot holds enough. Example: the slot holds 5, 4 are required and used is 2, so 3 <
     * 4 and state 4 becomes 3. Later matches are ignored because of the return.
     */
    static void updateSlot(int storage, int slot, int used) {
        int category = gridSlots[storage][slot].m_nType;
        for (int i = 0; i < queuedCount; i++) {
            byte id = queuedIds[i];
            if (GameScreen.questItems[id].m_nConditionItem.m_nType == category && GameScreen.questItems[id].m_nConditionItem.m_nIndex - 1 == gridSlots[storage][slot].m_nIndex) {
                if (GameScreen.inBuffer[id] == 4) {
                    if (used == 0) {
                        GameScreen.inBuffer[id] = 3;
                    } else if (gridSlots[storage][slot].m_nNum - used < GameScreen.questItems[id].m_nConditionItem.m_nNum) {
                        GameScreen.inBuffer[id] = 3;
                    }
                } else if (GameScreen.inBuffer[id] == 3 && gridSlots[storage][slot].m_nNum >= GameScreen.questItems[id].m_nConditionItem.m_nNum) {
                    GameScreen.inBuffer[id] = 4;
                }
                return;
            }
        }
    }

    /**
     * Requires the arrays from initArrays. Every slot gets a new object, and GameScreen.inventory
     * is replaced by a new PlayerStats whose stats stay zero until init.
     */
    static void resetAll() {
        int length;
        Item2.listCount = 0;
        nextId = 0;
        GameScreen.inventory = null;
        GameScreen.inventory = new PlayerStats();
        for (int i = 0; i < 8; i++) {
            baseStats[i] = new Item();
            unitSlots[i] = new Item();
        }
        for (int i = 0; i < 48; i++) {
            storedOptions[i] = new Item();
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 48; j++) {
                gridSlots[i][j] = new Item();
            }
        }
        // offset gives skill entries consecutive indices across rows: row 0 starts at 0, row 1 at
        // 9, row 2 at 21 and row 3 at 29.
        int offset = 0;
        for (int row = 0; row < 4; row++) {
            reserveUnits[row] = new Item();
            if (row != 0) {
                if (row == 1) {
                    length = 12;
                } else {
                    length = 8;
                }
                for (int col = 0; col < length; col++) {
                    slotCounts[row - 1][col] = 0;
                }
            }
            for (int col = 0; col < rowLength(row); col++) {
                stageSlots[row][col] = new Item();
                stageSlots[row][col].m_nType = 6;
                stageSlots[row][col].m_nIndex = col + offset;
                stageSlots[row][col].m_nNum = 1;
            }
            offset += rowLength(row);
        }
        for (int i = 0; i < 20; i++) {
            extraSlots[i] = new Item();
        }
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 10; col++) {
                battleGrid[row][col] = new CQuest();
            }
        }
        selected = null;
        GameScreen.activeDialog = null;
        GameScreen.selectedIndex = 0;
        // The new pet has sprites null, which getStat, calcStat and advanceTurn treat as having no
        // pet.
        GameScreen.pet = new PlayerState();
        GameScreen.pet.sprites = null;
        GameScreen.pet.dataRef = null;
        tempCount = 0;
        tickCount = 0;
    }

    /**
     * Handles only the first entry whose m_nQuestNum equals unitId. For a timed entry it clears
     * the dialog selection and, unless the state is 5, resets the state to 0 and builds a hint. It
     * then drops a matching queued id, shifts the row left and points the cursor at the row's
     * first remaining timed entry.
     */
    static void removeUnit(int unitId) {
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 10; col++) {
                if (battleGrid[row][col].m_nQuestNum == unitId) {
                    if (battleGrid[row][col].m_nQuestTime != 0) {
                        GameScreen.updateTaskMarkers(true);
                        GameScreen.cursorPos[0] = 0;
                        GameScreen.cursorPos[1] = 0;
                        GameScreen.activeDialog = null;
                        GameScreen.selectedIndex = 0;
                        if (GameScreen.inBuffer[battleGrid[row][col].m_nQuestNum] != 5) {
                            GameScreen.inBuffer[battleGrid[row][col].m_nQuestNum] = 0;
                            if (!GameScreen.scriptRunning) {
                                GameScreen.animFrame = 40;
                                GameScreen.hintText = GameScreen.gameState.labels2[288];
                                GameScreen.hintText += GameScreen.questItems[battleGrid[row][col].m_nQuestNum].name;
                                GameScreen.hintText += GameScreen.gameState.labels2[198];
                                GameScreen.hintText += GameScreen.gameState.labels2[199];
                            }
                        }
                    }
                    // Only entries with m_nQuestType 1 are queued, so only they are searched for
                    // in queuedIds.
                    if (battleGrid[row][col].m_nQuestType == 1) {
                        for (int i = 0; i < queuedCount; i++) {
                            byte id = queuedIds[i];
                            if (id == battleGrid[row][col].m_nQuestNum && GameScreen.questItems[id].m_nConditionItem.m_nType == battleGrid[row][col].m_nType && GameScreen.questItems[id].m_nConditionItem.m_nIndex == battleGrid[row][col].m_nIndex) {
                                // Moves the last queued id into the freed place, so removal keeps
                                // no order.
                                queuedIds[i] = queuedIds[queuedCount - 1];
                                queuedIds[queuedCount - 1] = 0;
                                queuedCount--;
                                break;
                            }
                        }
                    }
                    // After the loop last is 9, so the row's final column is reinitialised; this
                    // keeps the row packed, as findUnit's stop-at-empty scan expects.
                    int last = col;
                    for (; last < 9; last++) {
                        GameDataFiles.copyQuestEntry(battleGrid[row][last], battleGrid[row][last + 1]);
                    }
                    battleGrid[row][last].init();
                    // Columns 0 to 8 are checked, since column 9 was just cleared.
                    for (int i = 0; i < 9; i++) {
                        if (battleGrid[row][i].m_nQuestTime != 0) {
                            GameScreen.cursorPos[0] = row;
                            GameScreen.cursorPos[1] = i;
                            GameScreen.activeDialog = battleGrid[row][i];
                            break;
                        }
                    }
                    GameScreen.updateTaskMarkers(true);
                    return;
                }
            }
        }
    }

    /**
     * Scales item2.m_nNum by (150 - reduction) percent, where reduction is twice the level gap
     * plus calcDodge. Power doubles when saveData[28] > 0 and doubles again when dirty. Example:
     * power 100, level 10 against nLevel 8 gives 4, and dodge 26 gives reduction 30, so damage is
     * 100 * 120 / 100 = 120. Anything at or below zero, such as reduction over 150, returns 1.
     */
    final int calcDamage(Item item2) {
        int damage;
        int calcDodge = calcDodge();
        int reduction = ((this.level - item2.nLevel) << 1) + calcDodge;
        int power = item2.m_nNum;
        if (GameScreen.saveData[28] > 0) {
            power <<= 1;
        }
        if (!GameScreen.dirty) {
            damage = (power * (150 - reduction)) / 100;
        } else {
            damage = ((power << 1) * (150 - reduction)) / 100;
        }
        // Skill entry stageSlots[0][6] counts as learned above 1, and its m_nStat[level - 2] is a
        // percentage cut from the damage.
        if (stageSlots[0][6].m_nNum > 1) {
            damage -= (GameScreen.skillPItems[6].m_nStat[stageSlots[0][6].m_nNum - 2] * damage) / 100;
        }
        if (damage <= 0) {
            return 1;
        }
        return damage;
    }

    /**
     * Returns true when the player gained at least one level.
     */
    final boolean advanceTurn(int amount) {
        PlayerState playerState = GameScreen.pet;
        PlayerController player = GameScreen.player;
        // Applies percentage bonuses in turn: amount 200 with bonusPercent(5) of 10 gives 220,
        // then the pet's bonuses[3] percent, then doubling.
        int gained = amount + ((Item2.bonusPercent(5) * amount) / 100);
        if (playerState.sprites != null) {
            gained += (playerState.bonuses[3] * gained) / 100;
        }
        if (GameScreen.dirty || Item2.isUseDoubleEXP) {
            gained <<= 1;
        }
        this.timers[0] = this.timers[0] + gained;
        this.timers[1] = this.timers[1] + gained;
        if (playerState.sprites != null) {
            // The pet only gains while its direction value stays below the player's level.
            boolean aboveLevel = this.level > playerState.direction;
            if (aboveLevel) {
                playerState.equipped[1] = playerState.equipped[1] + gained;
                // Pet progress sits in equipped[1] against the threshold in equipped[0]; on
                // reaching it the threshold becomes half of cubicScore for the new direction, and
                // each of three stats grows by its depth.
                if (playerState.equipped[1] >= playerState.equipped[0]) {
                    playerState.direction++;
                    playerState.mode++;
                    playerState.equipped[1] = 0;
                    playerState.equipped[0] = GameDataFiles.cubicScore(playerState.direction) >> 1;
                    for (int i = 0; i < 3; i++) {
                        playerState.stats[i].width += playerState.stats[i].depth;
                    }
                    Monster.enqueueEffectSlot(player.effectSprite, 7, 2, -1, 3, playerState.score, playerState.lives, 0);
                    Monster.enqueueEffectSlot(player.effectSprite, 7, 3, -1, 3, playerState.score, playerState.lives - GameScreen.monsterItems[playerState.hitbox - 1].nHeight, 0);
                    playerState.level = GameDataFiles.randomBelow(6) + 267;
                    playerState.experience = 40;
                }
            }
        }
        boolean leveledUp = false;
        // Loops so one large gain can raise several levels. Example: progress 250 against
        // threshold 100 leaves 150, which is compared with the new threshold from cubicScore.
        if (this.timers[1] >= this.timers[2]) {
            playerState.level = GameDataFiles.randomBelow(4) + 260;
            playerState.experience = 40;
            while (this.timers[1] >= this.timers[2]) {
                this.level++;
                tickCount++;
                // tickCount is capped at 999.
                if (tickCount > 999) {
                    tickCount = 999;
                }
                this.accumulated += this.timers[2];
                if (this.timers[1] <= this.timers[2]) {
                    this.timers[1] = 0;
                } else {
                    this.timers[1] = this.timers[1] - this.timers[2];
                }
                this.timers[2] = GameDataFiles.cubicScore(this.level);
                for (int i = 0; i < 8; i++) {
                    Triplet triplet = this.statSlots[i];
                    triplet.height += triplet.depth;
                    if (i < 2) {
                        triplet.width = triplet.height;
                    } else {
                        triplet.width = triplet.height / 10;
                    }
                }
                // calcAttack and calcDefense read the updated heights, so they must follow the
                // growth loop.
                this.statSlots[0].width = calcAttack();
                this.statSlots[1].width = calcDefense();
                leveledUp = true;
            }
            // Sound effect 7 and the background HttpTask run once per call, carrying the final
            // level, however many levels were gained.
            SoundEffects.scheduleEffect(7);
            new Thread(new HttpTask("http://203.0.113.17/latale/stat/user-activity?account=&level=" + (int) this.level)).start();
        }
        return leveledUp;
    }

    /**
     * Without a pet this is just the stat's width. With a pet, index 2 gains bonusPercent(2)
     * percent, and every index adds pet.getScaledStat: slot 2 for index 3, slot 1 for index 7,
     * slot 0 otherwise.
     */
    final int getStat(int index) {
        int scaledIndex = 0;
        int value = this.statSlots[index].width;
        if (GameScreen.pet.sprites != null) {
            if (index == 2) {
                value += (this.statSlots[index].width * Item2.bonusPercent(2)) / 100;
            } else if (index == 3) {
                scaledIndex = 2;
            } else if (index == 7) {
                scaledIndex = 1;
            }
            value += GameScreen.pet.getScaledStat(scaledIndex);
        }
        return value;
    }

    /**
     * Sets depth to a base growth value plus a roll from randomBelow, and height to 11 × depth.
     * Example: stat 0 rolling 3 gives depth 15, height 165 and width 165; stat 2 rolling 2 gives
     * depth 30, height 330 and width 33.
     */
    public final void init() {
        int[] baseGrowth = {12, 10, 28, 18, 12, 15, 30, 11};
        int[] randomGrowth = {6, 6, 6, 6, 4, 3, 4, 3};
        this.level = 1;
        GameDataFiles.clearInts(this.bonuses, 60);
        this.timers[0] = 0;
        this.timers[1] = 0;
        this.timers[2] = GameDataFiles.cubicScore(1);
        this.accumulated = 0;
        for (int i = 0; i < 8; i++) {
            Triplet triplet = this.statSlots[i];
            triplet.depth = baseGrowth[i] + GameDataFiles.randomBelow(randomGrowth[i]);
            triplet.height = triplet.depth * 11;
            if (i < 2) {
                triplet.width = triplet.height;
            } else {
                triplet.width = triplet.height / 10;
            }
        }
    }

    /**
     * Option values come from the questTable entry of the item in unitSlots[3], and only while
     * that slot is occupied. Example with no options or pet: height 165, stat 4 height 132 (13)
     * and calcStat(3) / 10 of 20 give 2 * 13 + 5 * 20 + 165 = 291; bonuses[4] of 100 then adds 29.
     */
    final int calcAttack() {
        int option0;
        int option5;
        int option4;
        int base = this.statSlots[0].height;
        if (unitSlots[3].m_nNum > 0) {
            int[] options = GameScreen.questTable[unitSlots[3].m_nIndex].m_nStat;
            option0 = options[0];
            option5 = options[5];
            option4 = options[4];
        } else {
            option0 = 0;
            option5 = 0;
            option4 = 0;
        }
        int dexterityPart = option4 + (calcStat(3) / 10);
        int sum = ((option5 + (this.statSlots[4].height / 10)) << 1) + (dexterityPart * 5) + option0 + GameScreen.pet.getScaledStat(2) + base;
        int boosted = sum + ((this.bonuses[4] * sum) / 1000);
        int attack = boosted + Item2.bonusPercent(0);
        // Weapons with index 110 and above also add armItems' m_nUpdateState[3].
        if (unitSlots[1].m_nIndex >= 110) {
            return attack + GameScreen.armItems[unitSlots[1].m_nIndex].m_nUpdateState[3];
        }
        return attack;
    }

    /**
     * Adds the pet stat (slot 2 for index 0, slot 1 for index 7, slot 0 otherwise). Indices 2 to 5
     * take a per-mille factor from bonuses[0], [3], [2] and [1], plus one and ten times the
     * unitSlots[3] option. Example: base 300 and permille 101 give 300 + 30 = 330.
     */
    final int calcStat(int index) {
        int permille;
        int base = this.statSlots[index].height;
        if (GameScreen.pet.sprites != null) {
            int scaledStat = GameScreen.pet.getScaledStat(index == 0 ? 2 : index == 6 ? 0 : index == 7 ? 1 : 0);
            base += scaledStat;
        }
        if (index == 2) {
            permille = (this.bonuses[0] + 1) + (unitSlots[3].m_nNum > 0 ? GameScreen.questTable[unitSlots[3].m_nIndex].m_nStat[2] * 10 : 0);
        } else if (index == 3) {
            permille = (this.bonuses[3] + 1) + (unitSlots[3].m_nNum > 0 ? GameScreen.questTable[unitSlots[3].m_nIndex].m_nStat[3] * 10 : 0);
        } else if (index == 4) {
            permille = (this.bonuses[2] + 1) + (unitSlots[3].m_nNum > 0 ? GameScreen.questTable[unitSlots[3].m_nIndex].m_nStat[4] * 10 : 0);
        } else if (index == 5) {
            permille = (this.bonuses[1] + 1) + (unitSlots[3].m_nNum > 0 ? GameScreen.questTable[unitSlots[3].m_nIndex].m_nStat[5] * 10 : 0);
        } else {
            permille = 1;
        }
        if (index == 2) {
            // Index 2 also gains skill stageSlots[0][3] once above level 1, and weapons with index
            // 80 to 99 add m_nUpdateState[0] × 10.
            int withSkill = stageSlots[0][3].m_nNum > 1 ? permille + (GameScreen.skillPItems[3].m_nStat[stageSlots[0][3].m_nNum - 2] * 10) : permille;
            if (unitSlots[1].m_nIndex >= 80 && unitSlots[1].m_nIndex < 100) {
                withSkill += GameScreen.armItems[unitSlots[1].m_nIndex].m_nUpdateState[0] * 10;
            }
            permille = withSkill;
        }
        int value = base + ((base * permille) / 1000);
        if (index == 2) {
            value += (this.statSlots[index].width * Item2.bonusPercent(2)) / 10;
        }
        return value;
    }

    /**
     * Adds 3 × (option5 + stat 4 height / 10), option1 and stat 1 height, then applies bonuses[5]
     * per mille, bonusPercent(1), and m_nUpdateState[4] for weapons from index 110.
     */
    final int calcDefense() {
        int option5;
        int option1;
        int base = this.statSlots[1].height;
        if (unitSlots[3].m_nNum > 0) {
            option1 = GameScreen.questTable[unitSlots[3].m_nIndex].m_nStat[1];
            option5 = GameScreen.questTable[unitSlots[3].m_nIndex].m_nStat[5];
        } else {
            option5 = 0;
            option1 = 0;
        }
        int sum = ((option5 + (this.statSlots[4].height / 10)) * 3) + option1 + base;
        int boosted = sum + ((this.bonuses[5] * sum) / 1000);
        int defense = boosted + Item2.bonusPercent(1);
        if (unitSlots[1].m_nIndex >= 110) {
            return defense + GameScreen.armItems[unitSlots[1].m_nIndex].m_nUpdateState[4];
        }
        return defense;
    }

    /**
     * Uses the equipped weapon's minimum attack. Example: m_nMinAtt 10, stat 2 width 33, lvl 1 and
     * no skill give raw 4330, so 4 + 21 = 25 before the pet stat and bonuses[6].
     */
    final int calcMagic(int lvl) {
        int skillBonus;
        Item item2 = GameScreen.armItems[unitSlots[1].m_nIndex];
        // The skill bonus applies only in chapter 2 with skill stageSlots[0][1] above level 1.
        if (GameScreen.player.chapter != 2 || stageSlots[0][1].m_nNum <= 1) {
            skillBonus = 0;
        } else {
            skillBonus = GameScreen.skillPItems[1].m_nStat[stageSlots[0][1].m_nNum - 2];
        }
        int raw = (item2.m_nMinAtt * (this.statSlots[2].width + 400)) + (((skillBonus * item2.m_nMinAtt) * 200) / 10);
        int scaledStat = ((lvl << 2) + (raw / 200)) + GameScreen.pet.getScaledStat(0);
        return scaledStat + ((this.bonuses[6] * scaledStat) / 1000);
    }

    /**
     * Same as calcMagic, but uses the weapon's maximum attack and bonuses[7].
     */
    final int calcMagicAlt(int lvl) {
        int skillBonus;
        Item item2 = GameScreen.armItems[unitSlots[1].m_nIndex];
        if (GameScreen.player.chapter != 2 || stageSlots[0][1].m_nNum <= 1) {
            skillBonus = 0;
        } else {
            skillBonus = GameScreen.skillPItems[1].m_nStat[stageSlots[0][1].m_nNum - 2];
        }
        int raw = (item2.m_nMaxAtt * (this.statSlots[2].width + 400)) + (((skillBonus * item2.m_nMaxAtt) * 200) / 10);
        int scaledStat = ((lvl << 2) + (raw / 200)) + GameScreen.pet.getScaledStat(0);
        return scaledStat + ((this.bonuses[7] * scaledStat) / 1000);
    }

    /**
     * Rebuilds bonuses from the option rolls in baseStats for every occupied equipment slot except
     * slot 4. A roll r for option j adds optionItems[j].m_nStatLevel[r - 1], ten times over for j
     * below 4. Example: option 2 rolling 3 with a level value of 4 adds 40.
     */
    final void recalcBonuses() {
        int[] totals = new int[15];
        GameDataFiles.clearInts(this.bonuses, 60);
        // Totals 11 to 13 start at 50 and are then clamped to 50..950; bonuses[8] has a floor of
        // 100.
        totals[13] = 50;
        totals[12] = 50;
        totals[11] = 50;
        for (int i = 0; i < 8; i++) {
            if (unitSlots[i].m_nNum > 0 && i != 4) {
                Item item2 = baseStats[i];
                for (int j = 0; j < 15; j++) {
                    if (item2.m_nStat[j] > 0) {
                        if (j < 4) {
                            totals[j] = totals[j] + (GameScreen.optionItems[j].m_nStatLevel[item2.m_nStat[j] - 1] * 10);
                        } else {
                            totals[j] = totals[j] + GameScreen.optionItems[j].m_nStatLevel[item2.m_nStat[j] - 1];
                        }
                    }
                }
            }
        }
        for (int i = 0; i < 15; i++) {
            int[] current = this.bonuses;
            current[i] = current[i] + totals[i];
        }
        if (this.bonuses[13] < 50) {
            this.bonuses[13] = 50;
        } else if (this.bonuses[13] > 950) {
            this.bonuses[13] = 950;
        }
        if (this.bonuses[12] < 50) {
            this.bonuses[12] = 50;
        } else if (this.bonuses[12] > 950) {
            this.bonuses[12] = 950;
        }
        if (this.bonuses[11] < 50) {
            this.bonuses[11] = 50;
        } else if (this.bonuses[11] > 950) {
            this.bonuses[11] = 950;
        }
        if (this.bonuses[8] < 100) {
            this.bonuses[8] = 100;
        }
    }

    final int magicA() {
        return calcMagic(this.level);
    }

    final int magicB() {
        return calcMagicAlt(this.level);
    }

    /**
     * Sums shield defence from armour slots 0, 2, 5, 6 and 7 when occupied, adds calcStat(3) / 10,
     * applies bonuses[14] per mille, then adds pet stat slot 1.
     */
    final int calcAgility() {
        int armor = 0;
        int[] armorSlots = {0, 2, 5, 6, 7};
        for (int i = 0; i < 5; i++) {
            if (unitSlots[armorSlots[i]].m_nNum > 0) {
                armor += GameScreen.shieldItems[unitSlots[armorSlots[i]].m_nIndex].m_nDef;
            }
        }
        int calcStat = armor + (calcStat(3) / 10);
        int boosted = calcStat + ((this.bonuses[14] * calcStat) / 1000);
        return boosted + GameScreen.pet.getScaledStat(1);
    }

    /**
     * Integer formula that rises toward 40 as agility grows: agility 0 gives 100 - 100 - 60 = -60,
     * and agility 50 gives 100 - 25 - 60 = 15, plus bonuses[10] / 10.
     */
    final int calcDodge() {
        return 100 - (10000 / ((calcAgility() * 6) + 100)) + (this.bonuses[10] / 10) - 60;
    }

    /**
     * Restarts the character while keeping stat growth. It restores skill entries and clears
     * tracked entries, the queue and state bytes. Equipment moves into storage, the starter weapon
     * is re-equipped, each growth depth rises by half, and level and position return to the start.
     */
    final void reset() {
        PlayerController player = GameScreen.player;
        auxCounter = 0;
        tickCount = 0;
        for (int i = 0; i < 4; i++) {
            reserveUnits[i].init();
        }
        int offset = 0;
        for (int row = 0; row < 4; row++) {
            if (row != 0) {
                GameDataFiles.clearInts(slotCounts[row - 1], rowLength(row) * 4);
            }
            for (int col = 0; col < rowLength(row); col++) {
                stageSlots[row][col].m_nType = 6;
                stageSlots[row][col].m_nIndex = col + offset;
                stageSlots[row][col].m_nNum = 1;
            }
            offset += rowLength(row);
        }
        for (int i = 0; i < 15; i++) {
            // Only the first 15 extra slots holding type-6 entries are cleared, along with their
            // icons at offset 25.
            if (extraSlots[i].m_nType == 6) {
                extraSlots[i].init();
                if (Item2.icons[i + 25] != null) {
                    Item2.icons[i + 25] = null;
                }
            }
        }
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 10; col++) {
                battleGrid[row][col].init();
            }
        }
        selected = null;
        GameScreen.activeDialog = null;
        GameScreen.selectedIndex = 0;
        queuedCount = 0;
        GameDataFiles.clearBytes(queuedIds, 20);
        for (int i = 0; i < GameScreen.itemCount2; i++) {
            // Entries with m_nRepeat 0 get a count of 127 (Byte.MAX_VALUE), repeating ones a count
            // of 1.
            if (GameScreen.questItems[i].m_nRepeat == 0) {
                GameScreen.itemCounts2[i] = Byte.MAX_VALUE;
            } else {
                GameScreen.itemCounts2[i] = 1;
            }
        }
        GameDataFiles.clearBytes(GameScreen.inBuffer, GameScreen.itemCount2 * 1);
        // Entries 90 to 101 are forced to state 5 with count 0; removeUnit leaves state 5
        // unchanged.
        for (int i = 90; i < 102; i++) {
            GameScreen.inBuffer[i] = 5;
            GameScreen.itemCounts2[i] = 0;
        }
        int freeSlot = 0;
        while (freeSlot < 48 && gridSlots[0][freeSlot].m_nNum != 0) {
            freeSlot++;
        }
        // Equipped items other than slot 4 move into the empty slots of gridSlots[0], with their
        // option rolls in storedOptions, while empty slots remain.
        for (int i = 0; i < 8; i++) {
            if (i != 4 && unitSlots[i].m_nNum > 0) {
                while (freeSlot < 48 && gridSlots[0][freeSlot].m_nNum != 0) {
                    freeSlot++;
                }
                if (freeSlot < 48) {
                    GameDataFiles.copyUnitBytes(gridSlots[0][freeSlot], unitSlots[i]);
                    GameDataFiles.copyUnitStats(storedOptions[freeSlot], baseStats[i]);
                    freeSlot++;
                }
            }
        }
        for (int i = 0; i < 8; i++) {
            baseStats[i].init();
            unitSlots[i].init();
        }
        GameDataFiles.clearInts(this.bonuses, 60);
        GameScreen.player.chapter = 1;
        // Slot 1 gets a fresh item and slot 4 a copy of it; slot 4 is skipped both by
        // recalcBonuses and by the storage move above.
        unitSlots[1].Item_setItem(0, 0, 1, 0);
        GameDataFiles.copyUnitBytes(unitSlots[4], unitSlots[1]);
        PlayerController.loadArmSprite(0);
        for (int i = 0; i < 8; i++) {
            // Growth depth rises by half, rounded down: 15 becomes 22 and height becomes 242.
            this.statSlots[i].depth += this.statSlots[i].depth >> 1;
            this.statSlots[i].height = this.statSlots[i].depth * 11;
            if (i < 2) {
                this.statSlots[i].width = this.statSlots[i].height;
            } else {
                this.statSlots[i].width = this.statSlots[i].height / 10;
            }
        }
        this.statSlots[0].width = calcAttack();
        this.statSlots[1].width = calcDefense();
        this.level = 1;
        this.accumulated = 0;
        this.timers[0] = 0;
        this.timers[1] = 0;
        this.timers[2] = GameDataFiles.cubicScore(1);
        GameScreen.saveData[10] = 2;
        GameScreen.saveData[27] = 2;
        GameScreen.saveData[63] = 0;
        GameScreen.currentStage = 2;
        Item2.addNew(1, 4, 46, 1);
        // The checkpoint and the position are set to the same spawn point.
        player.checkpointX = 39;
        player.posX = 39;
        player.checkpointY = 231;
        player.posY = 231;
        player.facingRight = true;
        player.rangeMax = 0;
        player.rangeMin = 0;
        player.verticalSpeed = 0;
        player.waitTimer = 0;
        player.phase = 0;
    }
}
