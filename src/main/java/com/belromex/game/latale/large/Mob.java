/*
 * Keeps game actors and short-lived sprites as nodes of doubly linked lists held in GameScreen
 * statics: one list runs from firstActor to lastActor, and each slot has its own list from
 * actorHeads to cursorActors, with a node count in iconSlots. The static methods append nodes,
 * unlink them and spawn the digit and effect sprites that show damage. resolveAttacks works out
 * the player's damage on a batch of struck mobs, while tryAttackPlayer and canHitPlayer test hits
 * in the two directions against the player's current animation frame. chooseAction, setState,
 * moveOnPath and slideX drive each mob's behaviour, movement and animation. All of them share the
 * player, inventory, map and random state through GameScreen, CharacterStats and DataFileManager,
 * so results depend on the order in which the caller runs them within a tick.
 */
package com.belromex.game.latale.large;

/**
 * One node type serves both enemies and transient sprites such as damage digits, so several fields
 * only mean something for one of these uses.
 */
public final class Mob {
    /**
     * Atlas that supplies this node's frames; digits use the player's eyeSprites, and hit effects
     * use effectSprites or cardSprites.
     */
    SpriteAtlas anim;
    /**
     * Palette index: spawnQueued stores its palette argument here, while spawnAnim copies the
     * atlas's currentPalette.
     */
    int animBase;
    /**
     * List links: the head has a null prev and the tail a null next, and the spawn methods and
     * removeNode keep both directions in step.
     */
    Mob next;
    Mob prev;
    int counter;
    int x;
    int y;
    /**
     * chooseAction resets this to 0 when a type 58 mob picks animation 6 from beyond attack range.
     */
    int cooldown;
    int spawnY;
    int sightRange;
    int timer;
    /**
     * Lowered by resolveAttacks and set to exactly 0 on a kill; chooseAction reads it as a
     * percentage of the type's maxHp.
     */
    int hp;
    /**
     * Index into GameScreen.actorSlots, which in turn selects the animations entry read by
     * setAnimFromTable and setState.
     */
    int dataIndex;
    /**
     * Even base id plus 1 when facingLeft; code that needs the base strips the low bit with & 254.
     * Ids above 200 log an error but are still stored.
     */
    int animId;
    /**
     * Reset to 0 whenever animId changes; the spawn methods then store the caller's frame, which
     * drawNumber and the hit effects pass as -1.
     */
    int frame;
    /**
     * setState and chooseAction keep only the low four bits on a state change, so bits 0 to 3
     * survive as per-type counters while 32 marks some attacks and must be set after that mask;
     * tryAttackPlayer gives type 74 half again as much damage while bit 8 is set.
     */
    int flags;
    /**
     * For mobs this indexes GameScreen.actorTypes; for queued sprites it holds the monsterId
     * argument, such as the digit position codes 16 to 23 in drawNumber or 3 for hit effects.
     */
    int type;
    /**
     * Written by setState, which rejects some values during scripts, and directly by chooseAction,
     * which uses 4 for special moves and 5 for attacks.
     */
    int state;
    /**
     * Set to 1 by resolveAttacks on a critical hit; no code here clears it.
     */
    int critical;
    /**
     * Row of the sequenceSteps table that setAnimFromTable reads.
     */
    int variant;
    /**
     * Cleared by state and animation changes; moveOnPath and slideX set it to 254 when a wall tile
     * stops the mob.
     */
    int wait;
    /**
     * Adds 1 to animId and picks the direction that DataFileManager.addOrSubtract applies when the
     * mob moves.
     */
    boolean facingLeft;
    int aux;

    Mob() {
    }

    /**
     * Unlinks a node from slot list `slot` and returns its successor, so a caller walking the list
     * can continue from the returned node. The slot's count is lowered first, before any link is
     * touched.
     */
    static Mob removeNode(Mob mob, int slot) {
        Mob prev = mob.prev;
        Mob next = mob.next;
        GameScreen.iconSlots[slot]--;
        // A node with no prev is the head, so the successor becomes the new head; otherwise the
        // predecessor is linked past the node.
        if (prev == null) {
            if (next != null) {
                next.prev = null;
            } else {
                next = null;
            }
            GameScreen.actorHeads[slot] = next;
        } else {
            if (next != null) {
                next.prev = prev;
            } else {
                next = null;
            }
            prev.next = next;
        }
        // Keeps the tail pointer valid: with no successor the predecessor becomes the tail (null
        // when the list is now empty), and a successor with no further node is the tail itself.
        if (next == null) {
            if (prev == null) {
                GameScreen.cursorActors[slot] = null;
            } else {
                GameScreen.cursorActors[slot] = prev;
            }
        } else if (next.next == null) {
            GameScreen.cursorActors[slot] = next;
        }
        return next;
    }

    /**
     * Shows a number as one sprite per digit in slot list 0, centred on (cx, cy) with a small
     * random offset. Numbers above 0 are drawn 50 pixels higher. Critical hits use palette 3,
     * digit frames 10 to 19 and wider spacing. A number of 0 or less shows nothing unless
     * colorType is 15, which spawns frame 32 instead.
     */
    static void drawNumber(int colorType, int cx, int cy, int number, boolean isCritical) {
        SpriteAtlas mobImage = GameScreen.player.eyeSprites;
        // The x jitter uses bit 2 of the random value for the direction and bits 0 and 1 for a
        // shift of 0 to 3. The y jitter reuses the low bits of the shifted x for a shift of 0, 2,
        // 4 or 6.
        int rnd = DataFileManager.nextRandom();
        int tx = DataFileManager.addOrSubtract((rnd & 4) != 0, cx, rnd & 3);
        int ty = DataFileManager.addOrSubtract((tx & 4) != 0, cy, (tx & 3) << 1);
        if (number > 0) {
            int imageColor;

            // Palette 1 is used only for colorType 13; 12 and every other value use palette 0.
            if (colorType == 12) {
                imageColor = 0;
            } else if (colorType == 13) {
                imageColor = 1;
            } else {
                imageColor = 0;
            }
            ty -= 50;
            // The type codes passed for each digit tell the digits apart: 17, 19, 20 and 18 for
            // four digits, 21, 23 and 22 for three, 19 and 20 for two, and 23 for one.
            if (isCritical) {
                // Example for 1234 critical: highDigit 1 gives frame 11 at tx-60, which leaves
                // 234; then frame 12 at tx-20, leaving 34; then frame 13 at tx+20 and frame 14 at
                // tx+60.
                if (number > 999) {
                    int highDigit = number / 1000;
                    spawnQueued(mobImage, 3, highDigit + 10, -1, 17, tx - 60, ty, 0);
                    number -= highDigit * 1000;
                    int nextDigit = number / 100;
                    spawnQueued(mobImage, 3, nextDigit + 10, -1, 19, tx - 20, ty, 0);
                    number -= nextDigit * 100;
                    spawnQueued(mobImage, 3, number / 10 + 10, -1, 20, tx + 20, ty, 0);
                    spawnQueued(mobImage, 3, number % 10 + 10, -1, 18, tx + 60, ty, 0);
                } else if (number > 99) {
                    int highDigit = number / 100;
                    spawnQueued(mobImage, 3, highDigit + 10, -1, 21, tx - 40, ty, 0);
                    number -= highDigit * 100;
                    int nextDigit = number / 10;
                    spawnQueued(mobImage, 3, nextDigit + 10, -1, 23, tx, ty, 0);
                    spawnQueued(mobImage, 3, number % 10 + 10, -1, 22, tx + 40, ty, 0);
                } else if (number > 9) {
                    spawnQueued(mobImage, 3, number / 10 + 10, -1, 19, tx - 20, ty, 0);
                    spawnQueued(mobImage, 3, number % 10 + 10, -1, 20, tx + 20, ty, 0);
                } else {
                    number &= 255;
                    spawnQueued(mobImage, 3, number + 10, -1, 23, tx, ty, 0);
                }
            } else {
                // Normal digits use frames 0 to 9 and 30-pixel spacing, so 57 becomes frame 5 at
                // tx-15 and frame 7 at tx+15.
                if (number > 999) {
                    int highDigit = number / 1000;
                    spawnQueued(mobImage, imageColor, highDigit + 0, -1, 17, tx - 45, ty, 0);
                    number -= highDigit * 1000;
                    int nextDigit = number / 100;
                    spawnQueued(mobImage, imageColor, nextDigit + 0, -1, 19, tx - 15, ty, 0);
                    number -= nextDigit * 100;
                    spawnQueued(mobImage, imageColor, number / 10 + 0, -1, 20, tx + 15, ty, 0);
                    spawnQueued(mobImage, imageColor, number % 10 + 0, -1, 18, tx + 45, ty, 0);
                } else if (number > 99) {
                    int highDigit = number / 100;
                    spawnQueued(mobImage, imageColor, highDigit + 0, -1, 21, tx - 30, ty, 0);
                    number -= highDigit * 100;
                    int nextDigit = number / 10;
                    spawnQueued(mobImage, imageColor, nextDigit + 0, -1, 23, tx, ty, 0);
                    spawnQueued(mobImage, imageColor, number % 10 + 0, -1, 22, tx + 30, ty, 0);
                } else if (number > 9) {
                    spawnQueued(mobImage, imageColor, number / 10 + 0, -1, 19, tx - 15, ty, 0);
                    spawnQueued(mobImage, imageColor, number % 10 + 0, -1, 20, tx + 15, ty, 0);
                } else {
                    number &= 255;
                    spawnQueued(mobImage, imageColor, number + 0, -1, 23, tx, ty, 0);
                }
            }
        } else if (colorType == 15) {
            spawnQueued(mobImage, 0, 32, -1, 16, tx, ty - 60, 0);
        }
    }

    /**
     * Appends a new node to the main actor list and raises activeSlotCount. The node takes the
     * atlas's current palette, the given animation and frame, and the position.
     */
    static void spawnAnim(SpriteAtlas mobPic, int animId, int frame, int monsterId, int mobX, int mobY) {
        Mob newMob = new Mob();
        Mob head = GameScreen.firstActor;
        GameScreen.activeSlotCount++;
        newMob.anim = mobPic;
        newMob.animBase = mobPic.currentPalette;
        newMob.type = monsterId;
        if (animId > 200) {
            DebugLog.error("anm is too larger ... error");
        }
        // A new node starts with animId 0, so this only stores the id; the frame reset is then
        // overwritten by the frame argument.
        if (newMob.animId != animId) {
            newMob.animId = animId;
            newMob.frame = 0;
        }
        newMob.frame = frame;
        newMob.wait = 0;
        newMob.x = mobX;
        newMob.y = mobY;
        newMob.next = null;
        newMob.prev = null;
        // When the head has no successor it is also the tail and gets the node directly; otherwise
        // the node goes after lastActor, which must already point at the real tail.
        if (head != null) {
            if (head.next == null) {
                head.next = newMob;
                newMob.prev = head;
            } else {
                Mob tail = GameScreen.lastActor;
                tail.next = newMob;
                newMob.prev = tail;
            }
        } else {
            GameScreen.firstActor = newMob;
        }
        GameScreen.lastActor = newMob;
    }

    /**
     * Works like spawnAnim, but appends to slot list `slot` with an explicit palette, resets
     * state, and raises iconSlots[slot] to match the decrement in removeNode.
     */
    static void spawnQueued(SpriteAtlas mobPic, int palette, int animId, int frame, int monsterId, int mobX, int mobY, int slot) {
        Mob newSpecial = new Mob();
        Mob head = GameScreen.actorHeads[slot];
        GameScreen.iconSlots[slot]++;
        newSpecial.anim = mobPic;
        newSpecial.animBase = palette;
        newSpecial.type = monsterId;
        if (animId > 200) {
            DebugLog.error("anm is too larger ... error");
        }
        if (newSpecial.animId != animId) {
            newSpecial.animId = animId;
            newSpecial.frame = 0;
        }
        newSpecial.frame = frame;
        newSpecial.state = 0;
        newSpecial.wait = 0;
        newSpecial.x = mobX;
        newSpecial.y = mobY;
        newSpecial.next = null;
        newSpecial.prev = null;
        // Type 2 nodes are moved 10 pixels along the player's moveDir when they appear.
        if (newSpecial.type == 2) {
            newSpecial.x = DataFileManager.addOrSubtract(GameScreen.player.moveDir, newSpecial.x, 10);
        }
        // The head case mirrors spawnAnim, with cursorActors[slot] serving as the tail pointer.
        if (head != null) {
            if (head.next == null) {
                head.next = newSpecial;
                newSpecial.prev = head;
            } else {
                Mob tail = GameScreen.cursorActors[slot];
                tail.next = newSpecial;
                newSpecial.prev = tail;
            }
        } else {
            GameScreen.actorHeads[slot] = newSpecial;
        }
        GameScreen.cursorActors[slot] = newSpecial;
    }

    /**
     * Applies one player attack to each mob named by the first hitCount entries of indices. For
     * each mob it rolls damage between a minimum and maximum power, applies skill and combo
     * modifiers, rolls a critical hit, lowers hp or handles the kill with rewards, and spawns the
     * damage number and hit effects. Sound and the message refresh come only from the first hit.
     */
    static void resolveAttacks(Mob[] mobs, int[] indices, int hitCount) {
        // This is not reset inside the loop, so once a guarded mob type clears it, later kills in
        // the same call give no rewards.
        int rewardable = 1;
        HeroController heroController = GameScreen.player;
        // Each struck mob adds to lastTick, which is capped at 99, and any hit sets actionTimeout
        // to 10.
        if (hitCount > 0) {
            heroController.lastTick += hitCount;
            if (heroController.lastTick > 99) {
                heroController.lastTick = 99;
            }
            heroController.actionTimeout = 10;
        }
        for (int hitIndex = 0; hitIndex < hitCount; ++hitIndex) {
            Mob mob3 = mobs[indices[hitIndex]];
            Item2 item2 = GameScreen.actorTypes[mob3.type];
            CharacterStats characterStats = GameScreen.inventory;
            // reduction is a reduction in hundredths of a percent. With 2000, a 25 percent passive
            // cut gives 1500, which doubles in battle to 3000, so a minimum of 100 becomes 7000 *
            // 100 / 10000 = 70.
            int hitChance = item2.reduction;
            if (CharacterStats.slotGrid[0][7].count > 1) {
                hitChance -= GameScreen.passiveSkillItems[7].values[CharacterStats.slotGrid[0][7].count - 2] * hitChance / 100;
            }
            if (GameScreen.battleActive || GameScreen.configBytes[28] > 0) {
                hitChance <<= 1;
            }
            int minDamage = (10000 - hitChance) * characterStats.calcSkillPower(characterStats.level) / 10000;
            // The maximum uses the same reduction with magic power in place of skill power. Both
            // values come from the character level.
            int hitChance2 = item2.reduction;
            if (CharacterStats.slotGrid[0][7].count > 1) {
                hitChance2 -= GameScreen.passiveSkillItems[7].values[CharacterStats.slotGrid[0][7].count - 2] * hitChance2 / 100;
            }
            if (GameScreen.battleActive || GameScreen.configBytes[28] > 0) {
                hitChance2 <<= 1;
            }
            // The +1 makes the spread inclusive of the maximum; a range of 0 or less is forced to
            // 1 so that randomInt always gets a positive bound.
            int damageRange = (10000 - hitChance2) * characterStats.calcMagicPower(characterStats.level) / 10000 + 1 - minDamage;
            if (damageRange <= 0) {
                damageRange = 1;
            }
            // Example: minDamage 80 and damageRange 21 give an attack power from 80 up to 100.
            int attackPower = minDamage + DataFileManager.randomInt(damageRange);
            // Passive slot 4 adds a percentage. Because - binds tighter than <<, reserve skills 80
            // to 89 add twice the step between the first two level values.
            if (CharacterStats.slotGrid[0][4].count > 1) {
                int bonus = GameScreen.passiveSkillItems[4].values[CharacterStats.slotGrid[0][4].count - 2];
                if (CharacterStats.reserveSkills[1].index >= 80 && CharacterStats.reserveSkills[1].index < 90) {
                    bonus += GameScreen.passiveSkillItems[4].values[1] - GameScreen.passiveSkillItems[4].values[0] << 1;
                }
                attackPower = bonus * attackPower / 100 + attackPower;
            }
            // Combo attacks of 32 and above lose a share by their offset within the zone's group
            // of three. Example: zone 2 with comboIndex 35 gives offset 0 and a 20 percent cut, so
            // 200 becomes 160. For any zone other than 1, 2 or 3 the raw offset is used as the
            // percentage.
            if (heroController.comboIndex >= 32) {
                int reduction = heroController.comboIndex - ((heroController.zone - 1) * 3 + 32);
                if (heroController.zone == 1) {
                    if (reduction == 0) {
                        reduction = 30;
                    } else if (reduction == 1) {
                        reduction = 15;
                    } else {
                        reduction = 0;
                    }
                } else if (heroController.zone == 2) {
                    if (reduction == 0) {
                        reduction = 20;
                    } else if (reduction == 1) {
                        reduction = 10;
                    } else {
                        reduction = 0;
                    }
                } else if (heroController.zone == 3) {
                    if (reduction == 0) {
                        reduction = 12;
                    } else if (reduction == 1) {
                        reduction = 6;
                    } else {
                        reduction = 0;
                    }
                }
                attackPower -= reduction * attackPower / 100;
            } else if (heroController.comboIndex != 255) {
                // skill damage: percentage multiplier, then flat bonus
                int skillIndex = heroController.comboIndex - 4;
                // Combo indices below 32, other than 255, are skills whose tables start at
                // comboIndex 4; column 1 of the level row is a percentage multiplier.
                int multiplier = GameScreen.activeSkillItems[skillIndex].levels[heroController.skillLevel][1];
                // Reserve skills from 60 up raise particular skills by the step between levels 0
                // and 1, doubled for skills 8, 20, 24 and 25.
                if (CharacterStats.reserveSkills[1].index >= 60) {
                    if (heroController.zone == 1) {
                        if (skillIndex == 8) {
                            multiplier += GameScreen.activeSkillItems[skillIndex].levels[1][1] - GameScreen.activeSkillItems[skillIndex].levels[0][1] << 1;
                        } else if (skillIndex == 9) {
                            multiplier += GameScreen.activeSkillItems[skillIndex].levels[1][1] - GameScreen.activeSkillItems[skillIndex].levels[0][1];
                        }
                    } else if (heroController.zone == 3) {
                        if (skillIndex == 20 || skillIndex == 24 || skillIndex == 25) {
                            multiplier += GameScreen.activeSkillItems[skillIndex].levels[1][1] - GameScreen.activeSkillItems[skillIndex].levels[0][1] << 1;
                        } else if (skillIndex == 21) {
                            multiplier += GameScreen.activeSkillItems[skillIndex].levels[1][1] - GameScreen.activeSkillItems[skillIndex].levels[0][1];
                        }
                    }
                }
                // Subtracting 100 and adding back the base turns a percentage into a multiplier:
                // 150 applied to 100 gives 50 + 100 = 150.
                multiplier -= 100;
                int scaled = multiplier * attackPower / 100 + attackPower;
                // Column 2 of the same row is a flat amount, boosted by the same reserve rules and
                // added after the percentage.
                int flatBonus = GameScreen.activeSkillItems[skillIndex].levels[heroController.skillLevel][2];
                if (CharacterStats.reserveSkills[1].index >= 60) {
                    if (heroController.zone == 1) {
                        if (skillIndex == 8) {
                            flatBonus += GameScreen.activeSkillItems[skillIndex].levels[1][2] - GameScreen.activeSkillItems[skillIndex].levels[0][2] << 1;
                        } else if (skillIndex == 9) {
                            flatBonus += GameScreen.activeSkillItems[skillIndex].levels[1][2] - GameScreen.activeSkillItems[skillIndex].levels[0][2];
                        }
                    } else if (heroController.zone == 3) {
                        if (skillIndex == 20 || skillIndex == 24 || skillIndex == 25) {
                            flatBonus += GameScreen.activeSkillItems[skillIndex].levels[1][2] - GameScreen.activeSkillItems[skillIndex].levels[0][2] << 1;
                        } else if (skillIndex == 21) {
                            flatBonus += GameScreen.activeSkillItems[skillIndex].levels[1][2] - GameScreen.activeSkillItems[skillIndex].levels[0][2];
                        }
                    }
                }
                attackPower = flatBonus + scaled;
            }
            CharacterStats characterStats2 = GameScreen.inventory;
            // roll is discarded but advances the random sequence
            DataFileManager.randomInt(100);
            // In battle the mob's level counts double, which lowers the level-difference part of
            // the crit chance.
            int mobLevel = item2.level;
            if (GameScreen.battleActive) {
                mobLevel <<= 1;
            }
            // Stat 2 adds one point per 16 and stat 5 one point per 8.
            int attrBonus = (characterStats2.getStatValue(2) >> 4) + (characterStats2.getStatValue(5) >> 3);
            // The level difference binds before >> 2, so it is divided by 4 with rounding toward
            // negative infinity; for example a difference of -5 gives -2.
            int critChance = (characterStats2.level - mobLevel >> 2) + attrBonus + characterStats2.statBonuses[11] / 10 + Item2.rollBonus(3);
            // In zone 1, passive slot 0 scales the chance, and a further (count - 1) percent is
            // added even when the count is 1 or less.
            if (heroController.zone == 1) {
                if (CharacterStats.slotGrid[0][0].count > 1) {
                    critChance += GameScreen.passiveSkillItems[0].values[CharacterStats.slotGrid[0][0].count - 2] * critChance / 100;
                }
                critChance += (CharacterStats.slotGrid[0][0].count - 1) * critChance / 100;
            }
            if (CharacterStats.slotGrid[0][8].count > 1) {
                critChance += GameScreen.passiveSkillItems[8].values[CharacterStats.slotGrid[0][8].count - 2] * critChance / 100;
            }
            if (CharacterStats.reserveSkills[1].index >= 60 && CharacterStats.reserveSkills[1].index < 70) {
                critChance += GameScreen.armorItems[CharacterStats.reserveSkills[1].index].resistances[1];
            }
            // The chance is held between 5 and 95, so no hit is ever certain to be or not to be
            // critical.
            if (critChance < 5) {
                critChance = 5;
            } else if (critChance > 95) {
                critChance = 95;
            }
            boolean crit;
            if (critChance > DataFileManager.randomInt(100)) {
                crit = true;
            } else {
                crit = false;
            }
            // Masking off the low bit compares the base animation whatever the facing. A combo of
            // 32 or above can be critical only while the player's animation is 158, 164 or 170.
            if (crit) {
                int heroAnim = heroController.animId & 254;
                if (heroAnim != 158 && heroAnim != 164 && heroAnim != 170 && heroController.comboIndex >= 32) {
                    crit = false;
                } else {
                    // A critical hit doubles the damage; reserve skills 60 to 69 then add a flat
                    // amount and passive slot 5 a percentage.
                    attackPower *= 2;
                    if (CharacterStats.reserveSkills[1].index >= 60 && CharacterStats.reserveSkills[1].index < 70) {
                        attackPower += GameScreen.armorItems[CharacterStats.reserveSkills[1].index].resistances[2];
                    }
                    mob3.critical = 1;
                    // Critical hits move the mob 12 pixels by addOrSubtract on its facing, except
                    // for types 57 and 59 to 61.
                    if (mob3.type != 57 && (mob3.type < 59 || mob3.type > 61)) {
                        mob3.x = DataFileManager.addOrSubtract(mob3.facingLeft, mob3.x, -12);
                    }
                    if (CharacterStats.slotGrid[0][5].count > 1) {
                        int bonus = GameScreen.passiveSkillItems[5].values[CharacterStats.slotGrid[0][5].count - 2];
                        if (CharacterStats.reserveSkills[1].index >= 80 && CharacterStats.reserveSkills[1].index < 90) {
                            bonus += GameScreen.passiveSkillItems[5].values[1] - GameScreen.passiveSkillItems[5].values[0];
                        }
                        attackPower += bonus * attackPower / 100;
                        crit = true;
                    } else {
                        crit = true;
                    }
                }
            }
            // Damage equal to hp kills. The killed mob either becomes a capture target or is put
            // into state 8.
            if (mob3.hp <= attackPower) {
                mob3.hp = 0;
                // Capture needs a positive idleTime, a capturable type and a roll under 10. It
                // stores the mob in playerState.config and switches the game to state 9 with a
                // script delay of 10.
                if (GameScreen.playerState.idleTime > 0 && item2.capturable == 1 && DataFileManager.randomInt(100) < 10) {
                    GameScreen.playerState.config = mob3;
                    GameScreen.enterState(207, 0);
                    GameScreen.switchState(9);
                    GameScreen.scriptDelay = 10;
                } else {
                    mob3.setState(8);
                }
                // Types 48 and 53 to 55 give no reward when their list index is below activeLimit.
                if ((mob3.type == 48 || mob3.type >= 53 && mob3.type <= 55) && indices[hitIndex] < GameScreen.activeLimit) {
                    rewardable = 0;
                }
                // Rewards apply only past stage 1: lastEventId grows by the type's reward, loot
                // drops, and experience is granted.
                if (GameScreen.currentStage > 1 && rewardable != 0) {
                    CharacterStats.lastEventId += item2.reward;
                    if (CharacterStats.reserveSkills[1].index >= 70 && CharacterStats.reserveSkills[1].index < 80) {
                        CharacterStats.lastEventId += GameScreen.armorItems[CharacterStats.reserveSkills[1].index].resistances[5];
                    }
                    Item2.dropLoot(mob3, mob3.type);
                    int levelDiff = GameScreen.inventory.level - item2.level;
                    // The cut depends on the player level minus the mob level. Example: player 15
                    // and mob 10 give a difference of 5, a 20 percent cut and 80 percent of
                    // quadraticCost(10). A difference of -5 gives -40, which is 140 percent, and
                    // any difference of -10 or less gives 180 percent.
                    int experience = (100 - (levelDiff > 9 ? 90
                            : levelDiff > 6 ? 50 : levelDiff > 3 ? 20 : levelDiff > 0 ? 10 : levelDiff == 0 ? 0 : levelDiff > -10 ? levelDiff * 8 : -80))
                            * DataFileManager.quadraticCost(item2.level) / 100;
                    // When gainExperience returns true, the camera is locked, sprite 27 restarts
                    // and two effect sprites appear at the player, the second 14 pixels higher.
                    if (GameScreen.inventory.gainExperience(experience)) {
                        GameScreen.cameraLocked2 = true;
                        GameScreen.sprites[27].setSequence(0);
                        spawnQueued(heroController.effectSprites, 7, 2, -1, 3, heroController.subObjectPos, heroController.subObjectId, 0);
                        spawnQueued(heroController.effectSprites, 7, 3, -1, 3, heroController.subObjectPos, heroController.subObjectId - 14, 0);
                    }
                }
                // claimCell runs for every kill, whatever the stage or reward outcome.
                CharacterStats.claimCell(3, 9, mob3.type, 0);
            } else {
                mob3.hp -= attackPower;
            }
            // The message, sound and vibration are driven by the first struck mob only, so a
            // multi-hit does not repeat them.
            if (hitIndex == 0) {
                mob3.setDamageEffect(item2);
                if (heroController.animId >= 154) {
                    SoundManager2.queueSound(heroController.zone + 10);
                }
                if (crit || heroController.animId < 154) {
                    SoundManager2.vibrateIndex = 2;
                    SoundManager2.vibrateTimer = 2;
                }
            }
            // The damage number starts 20 pixels above the mob and shifts by 12 horizontally and 4
            // vertically toward one of four random corners.
            int rx = mob3.x;
            int ry = mob3.y - 20;
            int corner = DataFileManager.randomInt(4);
            if (corner == 0) {
                rx -= 12;
                ry -= 4;
            } else if (corner == 1) {
                rx += 12;
                ry -= 4;
            } else if (corner == 2) {
                rx -= 12;
                ry += 4;
            } else {
                rx += 12;
                ry += 4;
            }
            drawNumber(12, rx, ry, attackPower, crit);
            // Critical hits add card frame 34 over the mob; normal hits add one of effect frames
            // 13 to 16 at the number's point. A kill adds card frame 33 as well.
            if (crit) {
                spawnQueued(heroController.cardSprites, 7, 34, -1, 3, mob3.x, mob3.y - 20, 0);
            } else {
                spawnQueued(heroController.effectSprites, 7, DataFileManager.randomInt(4) + 13, -1, 3, rx, ry, 0);
            }
            if (mob3.hp == 0) {
                spawnQueued(heroController.cardSprites, 7, 33, -1, 3, mob3.x, mob3.y - 20, 0);
            }
        }
    }

    /**
     * Marks the seven mob types that chooseAction handles in their own branches; setDamageEffect
     * always uses text 0 for them.
     */
    static final boolean isTypeFlagged(int type) {
        return type == 22 || type == 38 || type == 50 || type == 58 || type == 74 || type == 75 || type == 79;
    }

    /**
     * Accepts points up to 100 pixels past the left edge and 50 past the top, bounded by the cull
     * limits on the other sides.
     */
    static final boolean inBounds(int x, int y) {
        return x >= -100 && x <= GameScreen.cullRightX && y >= -50 && y <= GameScreen.cullRightY;
    }

    /**
     * True when no cutscene is running, the player is not in state 6 with an animation below 154,
     * the player is on the same 16-pixel row, and the player is within range pixels on either side
     * (ends included). Example: x 100 and range 40 accept player positions from 60 to 140.
     */
    static boolean isPlayerInRange(int x, int y, int range) {
        HeroController localPlayer = GameScreen.player;
        return !GameScreen.cutsceneActive && (localPlayer.state != 6 || localPlayer.animId >= 154) && localPlayer.subObjectId >> 4 == y >> 4 && (localPlayer.subObjectPos <= x && localPlayer.subObjectPos >= x - range || localPlayer.subObjectPos >= x && localPlayer.subObjectPos <= x + range);
    }

    /**
     * Refreshes the top message line for this mob's type and resets the drop counters. The text
     * index comes from the low four bits of flags; types 50 and 58 keep counters in those bits in
     * chooseAction, and every flagged type reads text 0 instead.
     */
    private void setDamageEffect(Item2 item2) {
        // The second assignment overwrites the first, so messageScroll ends up holding maxHp.
        GameScreen.messageScroll = this.hp;
        GameScreen.messageScroll = item2.maxHp;
        int rnd = this.flags & 15;
        int textIndex = isTypeFlagged(this.type) ? 0 : rnd;
        GameScreen.messageLines[0] = GameScreen.getText(8, item2, textIndex, 0);
        GameScreen.dropCount = 1;
        GameScreen.dropTimer = 0;
        GameScreen.dropLimit = 0;
    }

    /**
     * Keeps x at least 18 pixels inside each map edge.
     */
    final void clampX() {
        if (this.x < 18) {
            this.x = 18;
        } else if (this.x > GameScreen.mapWidth2 - 18) {
            this.x = GameScreen.mapWidth2 - 18;
        }
    }

    /**
     * Resolves this mob's attack on the player. It returns early during cutscenes, during the
     * player's own attack frames facing this mob, or when the mob is out of reach. Otherwise it
     * rolls the player's dodge and applies damage, doubled on the type's critical rate, or shows
     * the failure marker.
     */
    final void tryAttackPlayer(Item2 item2) {
        HeroController heroController = GameScreen.player;
        if (GameScreen.cutsceneActive) {
            return;
        }
        // In state 6 an animation below 154 always blocks the attack. Above that, the player's
        // active frames block it only on the side selected by moveDir.
        if (heroController.state == 6) {
            if (heroController.animId < 154) {
                return;
            }
            // Bit n of the mask marks frame n as active. The frame before and the frame after the
            // current one are both tested, and the next frame only while it is within the
            // animation's element count.
            int hitMask = DataFileManager.readIntAtStart(heroController.comboFlags[heroController.comboIndex]);
            int current = heroController.animFrame > 0 && (hitMask >> heroController.animFrame - 1 & 1) != 0 ? 255 : 0;
            int nextTick = heroController.animFrame + 1;
            SpriteAtlas bodySprite = heroController.skillSheet;
            int animIndex = (heroController.moveDir ? 1 : 0) + heroController.animId;
            // the player is in an active attack frame on this mob's side
            if ((nextTick < (bodySprite.elementCounts[animIndex] & 255) && (hitMask >> nextTick & 1) != 0 ? 255 : current) == 255
                    && (!heroController.moveDir ? this.x <= heroController.subObjectPos : this.x >= heroController.subObjectPos)) {
                return;
            }
        }
        // The base animation, with the facing bit removed, picks the reach for the special types
        // below.
        int baseAnim = this.animId & 254;
        // Rows are 16 pixels tall. The mob may be on the player's row or one row below, and in
        // player state 5 the difference is made absolute so one row above also counts.
        int rowDiff = (this.y >> 4) - (heroController.subObjectId >> 4);
        if (heroController.state == 5) {
            rowDiff = DataFileManager.absValue(rowDiff);
        }
        // Player states above 11 can't be hit.
        if (heroController.state > 11 || rowDiff != 0 && rowDiff != 1) {
            return;
        }
        // Types 22, 38 and 58 have fixed long reaches, and types 75 and 79 have fixed reaches for
        // animations 14 and 22. All others reach 12 pixels past their half width.
        int reach;
        if (this.type == 22) {
            reach = 122;
        } else if (this.type == 38) {
            reach = 122;
        } else if (this.type == 58) {
            reach = 130;
        } else if (this.type == 75 || this.type == 79) {
            if (baseAnim == 14) {
                reach = 62;
            } else if (baseAnim == 22) {
                reach = 72;
            } else {
                reach = 12 + item2.halfWidth;
            }
        } else {
            reach = 12 + item2.halfWidth;
        }
        int backReach = reach;
        // Type 75 in animation 22 hits on one side only, chosen by facingLeft, by zeroing one of
        // the two reaches.
        if (this.type == 75 && baseAnim == 22) {
            if (this.facingLeft) {
                backReach = 0;
            } else {
                backReach = reach;
                reach = 0;
            }
        }
        // The player's position is checked against the mob's x with separate back and front
        // reaches.
        if (!DataFileManager.inRange(heroController.subObjectPos, this.x, backReach, reach)) {
            return;
        }
        // frontX is the mob's edge on its facing side, half a width from its centre.
        int frontX = DataFileManager.addOrSubtract(this.facingLeft, this.x, item2.halfWidth);
        CharacterStats characterStats = GameScreen.inventory;
        // Accuracy doubles under configBytes[28] and doubles again in battle, where the mob's
        // level also doubles.
        int accuracy = item2.accuracy;
        if (GameScreen.configBytes[28] > 0) {
            accuracy <<= 1;
        }
        int mobLevel = item2.level;
        if (GameScreen.battleActive) {
            accuracy <<= 1;
            mobLevel <<= 1;
        }
        // Stat 3 adds one point per 16, stat 5 one per 8, and bonus 13 one per 10. Accuracy
        // subtracts, and half the level difference adds.
        int dodge = (characterStats.getStatValue(3) >> 4) + (characterStats.getStatValue(5) >> 3) + characterStats.statBonuses[13] / 10 - accuracy + (characterStats.level - mobLevel >> 1);
        // rollBonus(4) scales the dodge by that percentage: dodge 20 with a bonus of 10 gives 22.
        int dodgeChance = dodge + Item2.rollBonus(4) * dodge / 100;
        if (dodgeChance < 5) {
            dodgeChance = 5;
        } else if (dodgeChance > 95) {
            dodgeChance = 95;
        }
        if (dodgeChance < 5) {
            dodgeChance = 5;
        } else if (dodgeChance > 95) {
            dodgeChance = 95;
        }
        // The hit lands when the roll exceeds the dodge chance; with 22, rolls above 22 hit.
        boolean bl = dodgeChance < DataFileManager.randomInt(100);
        if (bl) {
            // When the player stands past frontX on the mob's facing side, the player's moveDir is
            // set opposite to the mob's facing.
            if (this.facingLeft && heroController.subObjectPos < frontX) {
                heroController.moveDir = !this.facingLeft;
            } else if (!this.facingLeft && heroController.subObjectPos > frontX) {
                heroController.moveDir = !this.facingLeft;
            }
            // Types 22, 38, 75 and 79 in animation 14, and type 74 with flag bit 8, deal half
            // again as much: 40 becomes 60.
            int damage = characterStats.calcDamage(item2);
            if (this.type == 22 || this.type == 38) {
                if (baseAnim == 14) {
                    damage += damage >> 1;
                }
            } else if (this.type == 74) {
                if ((this.flags & 8) == 8) {
                    damage += damage >> 1;
                }
            } else if (this.type == 75 || this.type == 79) {
                if (baseAnim == 14) {
                    damage += damage >> 1;
                }
            }
            // critRate is compared against a roll out of 10000, so a rate of 5 gives a threshold
            // of 500.
            if (DataFileManager.randomInt(10000) < item2.critRate * 100) {
                heroController.applyDamage(damage << 1, true, true);
            } else {
                heroController.applyDamage(damage, true, false);
            }
        } else {
            // A dodge shows the colorType 15 marker at the player.
            drawNumber(15, heroController.subObjectPos, heroController.subObjectId, 0, false);
        }
    }

    /**
     * Keeps the mob on the ground as it walks. It probes the mob's own tile row, then the rows 16
     * pixels above and below, for a slope tile and sets y on that slope. When nothing holds it up,
     * it turns the mob and pulls it back to a column edge. Finally it adjusts for the tile under
     * the new position.
     */
    final void moveOnPath() {
        // Heights for flat tiles 20 to 22 within their 16-pixel row.
        int[] slopeOffsets = new int[]{8, 13, 4};
        int[] probeOffsets = new int[]{0, -16, 16};
        int probe = 0;
        boolean blocked;
        while (true) {
            int probeX = this.x;
            int probeY = this.y + probeOffsets[probe];
            int tile = GameScreen.tileAt(probeX, probeY);
            if (tile >= 23 && tile <= 30) {
                int slope = tile - 23;
                int baseX = GameScreen.alignOffset(slope, probeX);
                int baseY = GameScreen.alignToTile(slope, probeY);
                // Slopes 0 to 3 climb 1 pixel per 2, and slopes 4 to 7 climb 1 per pixel. Bit 1
                // picks whether y rises or falls with x. Example: slope 2 at 10 pixels past baseX
                // gives baseY + 5.
                int shift = 1 - (slope >> 2);
                if ((slope & 2) == 2) {
                    this.y = (this.x - baseX >> shift) + baseY;
                } else {
                    this.y = baseY - (this.x - baseX >> shift);
                }
                blocked = false;
                break;
            }
            // A non-slope tile of 20 or more in the mob's own row counts as ground, so the rows
            // above and below are not probed.
            if (tile >= 20 && probe == 0) {
                blocked = false;
                break;
            }
            if (++probe >= 3) {
                blocked = true;
                break;
            }
        }
        // A mob in state 7 keeps its facing, but is still moved back to the column edge.
        if (blocked) {
            if (this.state != 7) {
                this.facingLeft = !this.facingLeft;
                int turned = (this.animId & 254) + (this.facingLeft ? 1 : 0);
                if (turned > 200) {
                    DebugLog.error("anm is too larger ... error");
                }
                if (this.animId != turned) {
                    this.animId = turned;
                    this.frame = 0;
                }
            }
            // Example: x 37 facing left after the turn becomes (53 & 0xfff0) + 2 = 50; facing
            // right it becomes 32 - 2 = 30.
            if (this.facingLeft) {
                this.x = (this.x + 16 & 0xfff0) + 2;
            } else {
                this.x = (this.x & 0xfff0) - 2;
            }
        }
        // Tiles 0 and 10 stop the mob on the grid and set wait to 254, the same stop that slideX
        // uses.
        int ground = GameScreen.tileAt(this.x, this.y);
        if (ground == 0 || ground == 10) {
            this.x = GameScreen.snapToGrid(this.x, this.facingLeft);
            this.wait = 254;
        }
        // Flat tiles 20 to 22 put y at the row top plus 8, 13 or 4.
        if (ground >= 20 && ground <= 22) {
            int rowTop = this.y & 0xfff0;
            ground -= 20;
            this.y = slopeOffsets[ground] + rowTop;
        } else if (ground > 30) {
            this.y = GameScreen.findGroundTile(this.x, this.y);
        }
    }

    /**
     * Changes the animation and restarts the frame only when the id differs, but always clears
     * wait.
     */
    final void setAnim(int animId) {
        if (animId > 200) {
            DebugLog.error("anm is too larger ... error");
        }
        if (this.animId != animId) {
            this.animId = animId;
            this.frame = 0;
        }
        this.wait = 0;
    }

    /**
     * Switches to a new state: it clears frame and wait, drops the flags above the low four bits,
     * and takes the state's animation column from the sequence table. It then adds the facing bit
     * to the animation id. States without a case keep their current animation and only gain the
     * facing offset.
     */
    final void setState(int newState) {
        HeroController heroController = GameScreen.player;
        // While currentScript is 100 or more, states 1, 2 and 5 are refused and nothing changes.
        if (GameScreen.currentScript >= 100 && (newState == 1 || newState == 2 || newState == 5)) {
            return;
        }
        int oldState = this.state;
        this.state = newState;
        this.frame = 0;
        this.wait = 0;
        this.flags &= 0xf;
        switch (newState) {
            case 0: {
                this.setAnimFromTable(0);
                break;
            }
            case 1:
            case 2:
            case 3: {
                this.setAnimFromTable(1);
                break;
            }
            case 5: {
                // facingLeft is set true when the player's x is greater than the mob's.
                this.facingLeft = heroController.subObjectPos > this.x;
                this.setAnimFromTable(2);
                // Types 30, 68, 69, 71 and 72 use the animation two ids on with about a 30 percent
                // chance; all but type 30 also set flag 32.
                if ((this.type == 30 || this.type == 68 || this.type == 69 || this.type == 71 || this.type == 72)
                        && DataFileManager.randomInt(100) > 70) {
                    int anim = this.animId + 2;
                    if (anim > 200) {
                        DebugLog.error("anm is too larger ... error");
                    }
                    if (this.animId != anim) {
                        this.animId = anim;
                        this.frame = 0;
                    }
                    if (this.type != 30) {
                        this.flags |= 32;
                    }
                }
                this.setDamageEffect(GameScreen.actorTypes[this.type]);
                break;
            }
            case 6: {
                // Entering state 6 from state 7 reverses the facing and clamps the frame. It
                // returns before the facing offset, so animId stays unchanged.
                if (oldState != 7) {
                    this.setAnimFromTable(5);
                    break;
                }
                this.facingLeft = !this.facingLeft;
                int frameCount = GameScreen.animations[GameScreen.actorSlots[this.dataIndex]].elementCounts[this.animId];
                if (this.frame >= frameCount) {
                    this.frame = frameCount - 1;
                }
                return;
            }
            case 7: {
                this.facingLeft = !heroController.moveDir;
                this.setAnimFromTable(3);
                break;
            }
            case 8: {
                this.setAnimFromTable(4);
                break;
            }
            case 14: {
                this.facingLeft = !heroController.moveDir;
                this.setAnimFromTable(3);
                break;
            }
            default:
                break;
        }
        // Example: table id 10 while facing left gives 11.
        int directed = this.animId + (this.facingLeft ? 1 : 0);
        if (directed > 200) {
            DebugLog.error("anm is too larger ... error");
        }
        if (this.animId != directed) {
            this.animId = directed;
            this.frame = 0;
        }
    }

    /**
     * Moves x by distance along the facing, checking each 16-pixel column it crosses. A tile of 0
     * or 10 stops the mob on the grid with wait 254; otherwise x moves the full distance.
     */
    final void slideX(int distance) {
        int new_x = this.x;
        int count = DataFileManager.addOrSubtract(this.facingLeft, new_x, distance);
        int stepDistance = this.x;
        // count is the number of column boundaries between the start and the target. Example: a
        // move from 40 to 80 crosses from column 2 to column 5, so count is 3.
        count = DataFileManager.absValue((count >> 4) - (stepDistance >> 4));
        stepDistance = new_x;
        int remaining = distance;
        // Each pass advances the probe by 16, or by what is left of the distance; for 40 to 80 the
        // probes are 56, 72 and 80.
        while (true) {
            new_x = count - 1;
            if (count > 0) {
                if (remaining > 16) {
                    stepDistance = DataFileManager.addOrSubtract(this.facingLeft, stepDistance, 16);
                    remaining -= 16;
                } else {
                    stepDistance = DataFileManager.addOrSubtract(this.facingLeft, stepDistance, remaining);
                }
                int tile = GameScreen.tileAt(stepDistance, this.y);
                if (tile != 10 && tile != 0) {
                    count = new_x;
                    continue;
                }
                // The first blocking tile ends the move at a grid edge next to it, and the rest of
                // the distance is dropped.
                this.x = GameScreen.snapToGrid(stepDistance, this.facingLeft);
                this.wait = 254;
                break;
            }
            this.x = DataFileManager.addOrSubtract(this.facingLeft, this.x, distance);
            break;
        }
    }

    /**
     * Sets the animation to column n of the row for this mob's variant in its slot's sequence
     * table. Column 4 is used for state 8 and column 3 for states 7 and 14.
     */
    final void setAnimFromTable(int n) {
        int slot = GameScreen.actorSlots[this.dataIndex];
        short s = GameScreen.animations[slot].sequenceSteps[this.variant][n];
        if (s > 200) {
            DebugLog.error("anm is too larger ... error");
        }
        if (this.animId != s) {
            this.animId = s;
            this.frame = 0;
        }
    }

    /**
     * Tests whether the player's current attack frame hits this mob, for attempt number `attempt`.
     * It returns true only when the hit lands and the mob enters state 7. A miss or an exhausted
     * attempt count shows the failure marker and returns false.
     */
    final boolean canHitPlayer(int attempt) {
        boolean bl = false;
        HeroController heroController = GameScreen.player;
        Item2 item2 = GameScreen.actorTypes[this.type];
        int maxAttempts = 3;
        // Only a player in state 6 can hit, and only mobs in states up to 5. A mob in state 7 can
        // be hit again only while the player's animation is below 154, and those animations also
        // allow 10 attempts instead of 3.
        if (heroController.state == 6 && (this.state <= 5 || this.state == 7 && heroController.animId < 154)) {
            if (heroController.animId < 154) {
                maxAttempts = 10;
            }
            // Unlike tryAttackPlayer, this tests only the current frame's bit.
            if ((DataFileManager.readIntAtStart(heroController.comboFlags[heroController.comboIndex]) >> heroController.animFrame & 1) != 0) {
                // The player and mob rows may differ by at most one in either direction.
                int rowDiff = (heroController.subObjectId >> 4) - (this.y >> 4);
                if (rowDiff >= -1 && rowDiff <= 1) {
                    // comboTable gives the forward reach for this combo and frame; backReach is
                    // how far the attack also extends behind the player.
                    int reach = heroController.comboTable[heroController.comboIndex][heroController.animFrame];
                    int backReach;
                    // Combos other than 21 and 28 to 31 hit forward only. Combo 28 also hits
                    // behind through frame 10, combo 30 during frames 10 to 13, and combo 31
                    // except on frames 2 and 8.
                    if (heroController.comboIndex != 21 && (heroController.comboIndex < 28 || heroController.comboIndex > 31)) {
                        // Combo 12 reaches 320 pixels, cut back to the edge of the camera view on
                        // the side the player faces.
                        if (heroController.comboIndex == 12) {
                            reach = 320;
                            if (heroController.moveDir) {
                                if (heroController.subObjectPos + 320 >= GameScreen.cameraX2 + GameScreen.viewWidth2) {
                                    reach = GameScreen.cameraX2 + GameScreen.viewWidth2 - heroController.subObjectPos;
                                }
                            } else if (heroController.subObjectPos - 320 < GameScreen.cameraX2) {
                                reach = heroController.subObjectPos - GameScreen.cameraX2;
                            }
                        }
                        backReach = 0;
                    } else if (heroController.comboIndex == 28) {
                        if (heroController.animFrame > 10) {
                            backReach = 0;
                        } else {
                            backReach = reach;
                        }
                    } else if (heroController.comboIndex == 30) {
                        if (heroController.animFrame < 10 || heroController.animFrame > 13) {
                            backReach = 0;
                        } else {
                            backReach = reach;
                        }
                    } else if (heroController.comboIndex == 31 && (heroController.animFrame == 2 || heroController.animFrame == 8)) {
                        backReach = 0;
                    } else {
                        backReach = reach;
                    }
                    // 4095 marks an overlap between the attack span and this mob
                    if (heroController.moveDir) {
                        // The spans overlap when the attack's back and front edges straddle the
                        // mob's box of halfWidth on each side.
                        if (heroController.subObjectPos - backReach < this.x + item2.halfWidth && heroController.subObjectPos + reach > this.x - item2.halfWidth) {
                            reach = 4095;
                        }
                    } else if (backReach + heroController.subObjectPos > this.x - item2.halfWidth && heroController.subObjectPos - reach < this.x + item2.halfWidth) {
                        reach = 4095;
                    }
                    // An overlap with attempts left rolls evasion; an overlap after the attempts
                    // run out only shows the marker.
                    if (reach == 4095) {
                        if (attempt < maxAttempts) {
                            CharacterStats characterStats = GameScreen.inventory;
                            int evasion = item2.evasion;
                            if (GameScreen.configBytes[28] > 0) {
                                evasion <<= 1;
                            }
                            int evadeChance;
                            // Outside battle, the chance is evasion minus bonus 12 plus twice the
                            // level gap. Example: evasion 10, bonus 4, mob level 12 and player
                            // level 10 give 10. In battle, evasion and the mob level are doubled
                            // first.
                            if (!GameScreen.battleActive) {
                                evadeChance = evasion - characterStats.statBonuses[12] + (item2.level - characterStats.level << 1);
                            } else {
                                evadeChance = (evasion << 1) - characterStats.statBonuses[12] + ((item2.level << 1) - characterStats.level << 1);
                            }
                            if (evadeChance < 5) {
                                evadeChance = 5;
                            } else if (evadeChance > 95) {
                                evadeChance = 95;
                            }
                            // The hit lands when the roll is above the clamped chance.
                            if (evadeChance < DataFileManager.randomInt(100)) {
                                this.setState(7);
                                return true;
                            }
                        }
                        drawNumber(15, this.x, this.y, 0, false);
                    }
                }
            }
        }
        // A hit returns from inside the check above, so every other path reaches this with false.
        return bl;
    }

    /**
     * Picks this turn's action. Special moves put the mob in state 4, facing the player, with the
     * animation from nextAnim. Within closeRange it attacks in state 5; within attackRange it
     * turns and chases in state 2. maxHp must not be 0, since hpPercent divides by it.
     */
    final void chooseAction(Item2 item2) {
        HeroController heroController = GameScreen.player;
        // roll is reused by the type 50 branch and by the far-range tables, where its low two bits
        // pick an entry.
        int roll = DataFileManager.randomInt(100);
        int distance = DataFileManager.absValue(heroController.subObjectPos - this.x);
        // Integer percentage, so 45 hp of 100 gives 45 and any value below 1 percent gives 0.
        int hpPercent = this.hp * 100 / item2.maxHp;
        int nextAnim;
        // Type 50 takes roll from its own low two flag bits. Each special move bumps that count,
        // so the 50 percent and 30 percent moves each happen once in order.
        if (this.type == 50) {
            roll = this.flags & 3;
            if (hpPercent < 50 && roll == 0 || hpPercent < 30 && roll == 1) {
                this.flags++;
                nextAnim = 18;
            } else {
                nextAnim = 0;
            }
        } else if (this.type == 74) {
            // Type 74 uses animation 12 below 40 percent until flag bit 8 is set.
            if (hpPercent < 40 && (this.flags & 8) != 8) {
                nextAnim = 12;
            } else {
                nextAnim = 0;
            }
        } else if ((this.type == 75 || this.type == 79) && hpPercent < 10 && roll > 80) {
            // Example: maxHp 1000 and hp 90 (9 percent) with roll 81 or more sets hp back to 500.
            nextAnim = 24;
            this.hp = item2.maxHp >> 1;
        } else {
            nextAnim = 0;
        }
        // A special move starts at once, facing the player. Clearing flags above the low four bits
        // also drops any earlier 32 flag.
        if (nextAnim != 0) {
            this.facingLeft = heroController.subObjectPos > this.x;
            this.state = 4;
            int anim = nextAnim + (this.facingLeft ? 1 : 0);
            if (anim > 200) {
                DebugLog.error("anm is too larger ... error");
            }
            if (this.animId != anim) {
                this.animId = anim;
                this.frame = 0;
            }
            this.wait = 0;
            this.frame = 0;
            this.flags &= 0xf;
        } else if (distance < item2.attackRange) {
            // Within attackRange the mob turns toward the player but keeps its base animation.
            this.facingLeft = heroController.subObjectPos > this.x;
            int turned = (this.animId & 254) + (this.facingLeft ? 1 : 0);
            if (turned > 200) {
                DebugLog.error("anm is too larger ... error");
            }
            if (this.animId != turned) {
                this.animId = turned;
                this.frame = 0;
            }
            // Close range first picks boss special moves, then the type's normal attack, which
            // sets state 5 directly.
            if (distance < item2.closeRange) {
                boolean normalAttack;
                // Type 38 may pick animation 18 below 80 percent; the 22 check below 30 percent
                // comes second and overrides it.
                if (this.type == 38) {
                    if (hpPercent < 80 && DataFileManager.randomInt(100) < 30) {
                        nextAnim = 18;
                        normalAttack = false;
                    } else {
                        normalAttack = true;
                    }
                    if (hpPercent < 30 && DataFileManager.randomInt(100) < 30) {
                        nextAnim = 22;
                        normalAttack = false;
                    }
                } else if (this.type == 58 && hpPercent < 70 && GameScreen.bonusCount < GameScreen.activeLimit) {
                    // The summon chance grows as hp falls: hp 40 gives (60 / 10 << 1) + 30 = 42
                    // percent. It is tried only while bonusCount is below activeLimit.
                    int summonChance = ((100 - hpPercent) / 10 << 1) + 30;
                    if (DataFileManager.randomInt(100) < summonChance) {
                        nextAnim = 6;
                        normalAttack = false;
                    } else {
                        normalAttack = true;
                    }
                } else {
                    normalAttack = true;
                }
                // A special move replaces the normal attack and sets state 4 here; the nextAnim
                // block below applies the same values again.
                if (!normalAttack) {
                    this.facingLeft = heroController.subObjectPos > this.x;
                    this.state = 4;
                    int anim = (this.facingLeft ? 1 : 0) + nextAnim;
                    if (anim > 200) {
                        DebugLog.error("anm is too larger ... error");
                    }
                    if (this.animId != anim) {
                        this.animId = anim;
                        this.frame = 0;
                    }
                    this.wait = 0;
                    this.frame = 0;
                    this.flags &= 0xf;
                }
                // One roll serves the branches below; for types 22 and 38 its low bit also chooses
                // between animations 4 and 6.
                int attackRoll = DataFileManager.randomInt(100);
                if (this.type == 22) {
                    if (normalAttack) {
                        int[] thresholds = new int[]{40, 100};
                        this.state = 5;
                        this.wait = 0;
                        this.frame = 0;
                        this.flags &= 0xf;
                        // Above 80 percent the threshold is 100, which leaves only animations 4
                        // and 6. At 80 or below, 40 percent of rolls do so and the rest use
                        // animation 14 with flag 32.
                        if (attackRoll < thresholds[hpPercent > 80 ? 1 : 0]) {
                            if ((attackRoll & 1) != 0) {
                                int anim = (this.facingLeft ? 1 : 0) + 4;
                                if (anim > 200) {
                                    DebugLog.error("anm is too larger ... error");
                                }
                                if (this.animId != anim) {
                                    this.animId = anim;
                                    this.frame = 0;
                                }
                            } else {
                                int anim = (this.facingLeft ? 1 : 0) + 6;
                                if (anim > 200) {
                                    DebugLog.error("anm is too larger ... error");
                                }
                                if (this.animId != anim) {
                                    this.animId = anim;
                                    this.frame = 0;
                                }
                                this.flags |= 32;
                            }
                        } else {
                            int anim = (this.facingLeft ? 1 : 0) + 14;
                            if (anim > 200) {
                                DebugLog.error("anm is too larger ... error");
                            }
                            if (this.animId != anim) {
                                this.animId = anim;
                                this.frame = 0;
                            }
                            this.flags |= 32;
                        }
                    }
                } else if (this.type == 38) {
                    // Type 38 follows the same attack pattern as type 22.
                    if (normalAttack) {
                        int[] thresholds = new int[]{40, 100};
                        this.state = 5;
                        this.wait = 0;
                        this.frame = 0;
                        this.flags &= 0xf;
                        if (attackRoll < thresholds[hpPercent > 80 ? 1 : 0]) {
                            if ((attackRoll & 1) != 0) {
                                int anim = (this.facingLeft ? 1 : 0) + 4;
                                if (anim > 200) {
                                    DebugLog.error("anm is too larger ... error");
                                }
                                if (this.animId != anim) {
                                    this.animId = anim;
                                    this.frame = 0;
                                }
                            } else {
                                int anim = (this.facingLeft ? 1 : 0) + 6;
                                if (anim > 200) {
                                    DebugLog.error("anm is too larger ... error");
                                }
                                if (this.animId != anim) {
                                    this.animId = anim;
                                    this.frame = 0;
                                }
                                this.flags |= 32;
                            }
                        } else {
                            int anim = (this.facingLeft ? 1 : 0) + 14;
                            if (anim > 200) {
                                DebugLog.error("anm is too larger ... error");
                            }
                            if (this.animId != anim) {
                                this.animId = anim;
                                this.frame = 0;
                            }
                            this.flags |= 32;
                        }
                    }
                } else if (this.type == 50) {
                    // Bits 2 and 3 of flags hold type 50's stage; a new stage replaces the old one.
                    int stage = (this.flags & 15) >> 2;
                    // Example: flags 3 at 65 percent hp is stage 0, below 70, so flags become 1 <<
                    // 2 | 3 = 7 and animation 12 starts. Each stage fires once.
                    if (hpPercent < 70 && stage == 0 || hpPercent < 40 && stage == 1 || hpPercent < 10 && stage == 2) {
                        int oldFlags = this.flags;
                        stage++;
                        this.flags = stage << 2 | oldFlags & ~12;
                        nextAnim = 12;
                    } else if (normalAttack) {
                        this.state = 5;
                        this.wait = 0;
                        this.frame = 0;
                        this.flags &= 0xf;
                        int anim = (this.facingLeft ? 1 : 0) + 4;
                        if (anim > 200) {
                            DebugLog.error("anm is too larger ... error");
                        }
                        if (this.animId != anim) {
                            this.animId = anim;
                            this.frame = 0;
                        }
                    }
                } else if (this.type == 58) {
                    if (normalAttack) {
                        int[] thresholds = new int[]{30, 100};
                        this.state = 5;
                        this.wait = 0;
                        this.frame = 0;
                        this.flags &= 0xf;
                        // Above 30 percent hp this branch always uses animation 12; at 30 or
                        // below, 30 percent of rolls do so and the rest use 14 with flag 32.
                        if (attackRoll < thresholds[hpPercent > 30 ? 1 : 0]) {
                            int anim = (this.facingLeft ? 1 : 0) + 12;
                            if (anim > 200) {
                                DebugLog.error("anm is too larger ... error");
                            }
                            if (this.animId != anim) {
                                this.animId = anim;
                                this.frame = 0;
                            }
                        } else {
                            int anim = (this.facingLeft ? 1 : 0) + 14;
                            if (anim > 200) {
                                DebugLog.error("anm is too larger ... error");
                            }
                            if (this.animId != anim) {
                                this.animId = anim;
                                this.frame = 0;
                            }
                            this.flags |= 32;
                        }
                    }
                } else if (this.type == 74) {
                    // Type 74 uses animation 14 when hp is at most 80 and within 3 above a
                    // multiple of 20, such as 60 to 62 or 0 to 2.
                    if (hpPercent <= 80 && hpPercent % 20 < 3) {
                        nextAnim = 14;
                    } else if (normalAttack) {
                        // The roll's low bits pick the threshold. Roll 24 (low bits 0) is under 70
                        // and gives animation 16. Roll 41 (low bits 1) is not under 30 and gives
                        // the plain attack. Low bits 2 or 3 always give the plain attack.
                        if (attackRoll < (new int[]{70, 30, 0, 0})[attackRoll & 3]) {
                            nextAnim = 16;
                        } else {
                            this.state = 5;
                            this.wait = 0;
                            this.frame = 0;
                            this.flags &= 0xf;
                            int anim = (this.facingLeft ? 1 : 0) + 4;
                            if (anim > 200) {
                                DebugLog.error("anm is too larger ... error");
                            }
                            if (this.animId != anim) {
                                this.animId = anim;
                                this.frame = 0;
                            }
                        }
                    }
                } else if ((this.type == 75 || this.type == 79) && normalAttack) {
                    // State 5 is set first, but a roll of 60 or more, or the 20 percent check
                    // below 90 percent hp, turns this into special move 22 or 26 in state 4.
                    this.state = 5;
                    this.wait = 0;
                    this.frame = 0;
                    this.flags &= 0xf;
                    if (attackRoll < 60) {
                        int anim = (this.facingLeft ? 1 : 0) + 4;
                        if (anim > 200) {
                            DebugLog.error("anm is too larger ... error");
                        }
                        if (this.animId != anim) {
                            this.animId = anim;
                            this.frame = 0;
                        }
                    } else {
                        nextAnim = 22;
                    }
                    if (hpPercent < 90 && DataFileManager.randomInt(100) < 20) {
                        nextAnim = 26;
                    }
                }
                if (nextAnim != 0) {
                    this.state = 4;
                    int anim = nextAnim + (this.facingLeft ? 1 : 0);
                    if (anim > 200) {
                        DebugLog.error("anm is too larger ... error");
                    }
                    if (this.animId != anim) {
                        this.animId = anim;
                        this.frame = 0;
                    }
                    this.wait = 0;
                    this.frame = 0;
                    this.flags &= 0xf;
                }
                // The message refresh runs only when the plain attack starts from its first frame.
                if (this.state == 5 && this.frame == 0) {
                    this.setDamageEffect(GameScreen.actorTypes[this.type]);
                }
            } else if (this.state != 2) {
                // Between closeRange and attackRange the mob chases; state 2 is entered only once
                // so the chase animation is not restarted.
                this.setState(2);
            }
        } else {
            // Beyond attackRange only the boss types act, and they never call setState here. Other
            // mobs keep their current state.
            if (this.type == 22) {
                if (hpPercent < 70 && this.x > 70 && this.x < GameScreen.mapWidth2 - 70 && distance > 80) {
                    // Type 22 picks animation 16 only when it is at least 70 pixels from both map
                    // edges. The roll's low bits set the threshold: roll 40 (low bits 0) is under
                    // 70 and qualifies.
                    nextAnim = roll < (new int[]{70, 50, 25, 0})[roll & 3] ? 16 : nextAnim;
                }
            } else if (this.type == 38 && distance > 80) {
                // The roll's low bits pick a threshold for animation 18; hp below 80 that misses
                // it gives animation 22.
                if (hpPercent < (new int[]{50, 35, 20, 5})[roll & 3]) {
                    nextAnim = 18;
                } else if (hpPercent < 80) {
                    nextAnim = 22;
                }
            }
            if (this.type == 58) {
                if (hpPercent < 100) {
                    // Type 58 keeps the last hp decile it reacted to in the low four flag bits. At
                    // 45 percent, wanted is 5, so it reacts once per 10 percent lost.
                    int wanted = (100 - hpPercent) / 10;
                    if ((this.flags & 15) < wanted) {
                        // & binds before |, so the decile replaces only the low four bits.
                        this.flags = wanted | this.flags & 0xf0;
                        nextAnim = 8;
                    }
                    // The summon needs a random value whose low two bits are both set, hp below 70
                    // percent, room below activeLimit, and a draw up to 100 - hp that exceeds hp.
                    // At 30 percent that means randomInt(70) above 30.
                    if ((DataFileManager.randomInt(100) & 3) == 3 && hpPercent < 70 && GameScreen.bonusCount < GameScreen.activeLimit
                            && DataFileManager.randomInt(100 - hpPercent) > hpPercent) {
                        this.cooldown = 0;
                        nextAnim = 6;
                        // Lowering the stored decile lets the same decile trigger animation 8
                        // again later.
                        this.flags = this.flags & 0xf0 | (this.flags & 15) - 1;
                    }
                }
            } else if (this.type == 75 || this.type == 79) {
                // Between 81 and 129 pixels, types 75 and 79 have a 15 percent chance of animation
                // 18. Outside that band, a threshold picked by the roll's low bits gives animation
                // 14.
                if (distance > 80 && distance < 130) {
                    if (DataFileManager.randomInt(100) < 15) {
                        nextAnim = 18;
                    }
                } else {
                    int pick = roll & 3;
                    if (hpPercent < (new int[]{75, 35, 25, 0})[pick]) {
                        nextAnim = 14;
                        this.flags |= 32;
                    }
                }
            }
            // A far special move faces the player and enters state 4, just as the close-range
            // moves do.
            if (nextAnim != 0) {
                this.facingLeft = heroController.subObjectPos > this.x;
                this.state = 4;
                int anim = nextAnim + (this.facingLeft ? 1 : 0);
                if (anim > 200) {
                    DebugLog.error("anm is too larger ... error");
                }
                if (this.animId != anim) {
                    this.animId = anim;
                    this.frame = 0;
                }
                this.wait = 0;
                this.frame = 0;
                this.flags &= 0xf;
            }
        }
    }

    /**
     * Sets GameScreen.paused2 when a mob in state 8 or below has the player close by. Once set, it
     * is not cleared here.
     */
    final void alertNearby() {
        HeroController heroController = GameScreen.player;
        if (this.state <= 8) {
            if (GameScreen.paused2) return;
            // Close means less than 16 pixels vertically and less than 64 horizontally, both
            // measured as absolute differences.
            if (DataFileManager.absValue(heroController.subObjectId - this.y) < 16 && DataFileManager.absValue(heroController.subObjectPos - this.x) < 64) {
                GameScreen.paused2 = true;
            }
        }
    }
}
