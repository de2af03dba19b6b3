package com.belromex.game.latale.small;

public final class GameWorld {
    static short groupCount;
    static Monster backgroundSprite;
    public static int value;
    public static int mapWidth;
    public static int mapHeight;
    public static int cameraX;
    public static int cameraY;
    static SpriteSet[] sprites;
    static short[] spriteIndices;
    static int groupSize;
    static int summonedCount;
    static short[] monsterCounts;
    static Monster[][] monsterGroups;
    public static int count;
    static Item2[] animTables;
    static boolean damageDisabled;
    static PlayerStats inventory;
    public static PlayerController player;
    public static int screenWidth;
    public static int screenHeight;
    static short[] groupIds = new short[12];
    static short[] shortValues = new short[3];

    /**
     * This updates one group for one tick. Attackers are gathered across the whole group, then
     * handed to monstersAttack at the end.
     */
    private static void updateMonsters(int groupId) {
        int kind;
        int groupIndex = indexOfGroup(groupId);
        short monsterCount = monsterCounts[groupIndex];
        Monster[] monsters = monsterGroups[groupIndex];
        int attackerCount = 0;
        // This holds at most ten indices. canAttack is given the running count, and that is the
        // only limit on how many get stored.
        int[] attackers = new int[10];
        boolean attackAllowed = true;
        for (int i = 0; i < monsterCount; i++) {
            int monsterKind = monsters[i].kind;
            // Clearing the low bit removes the facing direction, since animation is always base
            // plus 1 when facing right. Example: 15 and 14 both give base 14.
            int baseAnim = monsters[i].animation & 0xfe;
            // once one of these monsters is in a special attack, the rest of the group stops attacking
            if (monsters[i].kind == 50) {
                if (baseAnim >= 12)
                    attackAllowed = false;
            } else if (monsters[i].kind == 58) {
                if (baseAnim == 6)
                    attackAllowed = false;
            } else if (monsters[i].kind == 74) {
                if (baseAnim == 12)
                    attackAllowed = false;
            } else if (monsters[i].kind == 75
                    && (baseAnim == 14 || baseAnim == 16 || baseAnim == 24))
                attackAllowed = false;
            // Only monsters after the one in a special attack are held back. Earlier monsters in
            // the loop stay in attackers.
            if (attackAllowed) {
                if (monsters[i].canAttack(attackerCount)) {
                    attackers[attackerCount] = i;
                    attackerCount++;
                }
            }
            // Only monsters near the camera animate or change state. Off-screen ones keep their
            // state but can still be picked as attackers above.
            if (Monster.isOnScreen(monsters[i].x - cameraX, monsters[i].y - cameraY)) {
                PlayerController hero = player;
                // spriteId indexes spriteIndices, which gives the position in sprites.
                SpriteSet sprite = sprites[spriteIndices[monsters[i].spriteId]];
                int previousX = monsters[i].x;
                Item2 animTable = animTables[monsters[i].kind];
                int animation = monsters[i].animation;
                kind = monsters[i].kind;
                // Kind 79 runs kind 75's behaviour from here on. The table lookup above and the
                // attack gate still use its own kind, so a 79 never blocks the group's attacks.
                if (kind == 79)
                    kind = 75;
                // The frame advances before the state switch and wraps to 0 at the animation
                // length. Every "frame == N" test below therefore sees the frame that will be
                // drawn this tick.
                if (sprite.frameCounts[monsters[i].animation] <= ++monsters[i].frame) {
                    monsters[i].frame = 0;
                }
                switch (monsters[i].state) {
                    case 1:
                        // There is no break, so walking falls through into the idle logic. A
                        // walking monster moves by the current frame's speed, then runs the same
                        // decision timer and attack check.
                        monsters[i].x = GameDataFiles.addOrSubtract(monsters[i].facingRight, monsters[i].x,
                                animTable.speeds[monsters[i].frame]);
                    case 0:
                        // Idle and walk decisions wait for timer to reach 254. Stepping back to
                        // 253 makes the check fire again on the next tick, so a decision is only
                        // taken on a tick where frame is 0, at the start of an animation loop.
                        if (++monsters[i].timer >= 254) {
                            monsters[i].timer--;
                            if (monsters[i].frame == 0) {
                                // The roll is 0..999 and jitter is its low six bits (0..63).
                                // Example: roll 150 with jitter 22 fails the stand check (150 >=
                                // 78) but passes the turn check (150 < 278), so the monster turns.
                                int roll = GameDataFiles.randomBelow(1000);
                                int jitter = roll & 0x3f;
                                if (roll < 100 - jitter) {
                                    monsters[i].setState(0);
                                    monsters[i].timer = 254 - roll % 5;
                                } else if (roll < 300 - jitter) {
                                    monsters[i].facingRight = !monsters[i].facingRight;
                                    int baseAnimation = monsters[i].animation & 0xfe;
                                    int newAnimation = baseAnimation + (monsters[i].facingRight ? 1 : 0);
                                    // An animation above 200 is only logged. The value is still
                                    // applied.
                                    if (newAnimation > 200)
                                        Log2.error("anm is too larger ... error");
                                    if (monsters[i].animation != newAnimation) {
                                        monsters[i].animation = newAnimation;
                                        monsters[i].frame = 0;
                                    }
                                    monsters[i].timer = 254 - roll % 5;
                                } else {
                                    monsters[i].setState(1);
                                    // Walking lasts longer than standing or turning. Example: roll
                                    // 523 gives timer 231, so the next decision comes 23 ticks
                                    // later. Standing and turning wait at most 4 ticks.
                                    monsters[i].timer = 254 - roll % 50;
                                }
                            }
                        }
                        monsters[i].tryAttack(animTable);
                        break;
                    case 2:
                        byte step = animTable.speeds[monsters[i].frame];
                        monsters[i].x = GameDataFiles.addOrSubtract(monsters[i].facingRight, monsters[i].x, step);
                        // The hero must be within one 16 px row of the monster.
                        if (GameDataFiles.absValue((hero.y >> 4) - (monsters[i].y >> 4)) < 2) {
                            // The 20 px margin lets the chase end in an attack slightly before the
                            // normal range.
                            if (GameDataFiles.absValue(hero.x - monsters[i].x) < animTable.attackRange + 20) {
                                monsters[i].tryAttack(animTable);
                            } else if (hero.state != 1) {
                                int nextState;
                                if (GameDataFiles.randomBelow(1000) > 500)
                                    nextState = 1;
                                else
                                    nextState = 0;
                                monsters[i].setState(nextState);
                                if (kind == 58)
                                    monsters[i].tryAttack(animTable);
                            }
                        }
                        break;
                    case 4:
                        int baseAnimation = monsters[i].animation & 0xfe;
                        // frame falls behind the tick count once it wraps back to 0. That marks
                        // the end of the current attack animation.
                        if (monsters[i].frame < monsters[i].timer++) {
                            if (kind == 22) {
                                monsters[i].tryAttack(animTable);
                            } else if (kind == 75 && baseAnimation == 14) {
                                monsters[i].state = 6;
                                // This moves the monster far left of the map. The solid-tile push
                                // below only runs for positive x, and state 6 puts it beside the
                                // hero again later.
                                monsters[i].x -= 10000;
                                monsters[i].timer = 0;
                            } else if (kind == 50 && baseAnimation == 12) {
                                if (monsters[i].animation != 14) {
                                    monsters[i].animation = 14;
                                    monsters[i].frame = 0;
                                }
                                monsters[i].state = 6;
                                monsters[i].timer = 0;
                            } else if (kind == 50 && baseAnimation == 18) {
                                int slot;
                                // This finds the group with id 11. The slot becomes -1 when there
                                // is none.
                                for (slot = 0; slot < groupCount; slot++)
                                    if (groupIds[slot] == 11)
                                        break;
                                if (slot >= groupCount)
                                    slot = -1;
                                if (slot >= 0) {
                                    // There is one offset per summoned monster, so groupSize must
                                    // not exceed four here.
                                    int[] offsets = {-67, -25, 23, 70};
                                    for (int j = 0; j < groupSize; j++) {
                                        monsterGroups[slot][j].setState(0);
                                        monsterGroups[slot][j].x = monsters[i].x + offsets[j];
                                        monsterGroups[slot][j].y = monsters[i].y;
                                        monsterGroups[slot][j].homeX = monsterGroups[slot][j].x;
                                        monsterGroups[slot][j].homeY = monsterGroups[slot][j].y;
                                        monsterGroups[slot][j].timer = 254;
                                        // Each summoned monster steps one 16 px tile toward the
                                        // caster until the tile flags reach 20. The left pair
                                        // moves right and the right pair moves left.
                                        while (20 > getTileFlags(monsterGroups[slot][j].x, monsterGroups[slot][j].y)) {
                                            if (j < 2)
                                                monsterGroups[slot][j].x += 16;
                                            else
                                                monsterGroups[slot][j].x -= 16;
                                        }
                                        // The clamp runs after the tile search, so it keeps x
                                        // within 20 px of the map edges even if that lands on a
                                        // lower-flag tile.
                                        if (monsterGroups[slot][j].x < 20) {
                                            monsterGroups[slot][j].x = 20;
                                        } else if (monsterGroups[slot][j].x > mapWidth - 20) {
                                            monsterGroups[slot][j].x = mapWidth - 20;
                                        }
                                    }
                                    // This sets the count to four rather than adding to it, unlike
                                    // the single summon below, which increments it.
                                    summonedCount = 4;
                                }
                                monsters[i].state = 6;
                                monsters[i].x -= 10000;
                            } else if (kind == 58 && baseAnimation == 8) {
                                GameDataFiles.randomBelow(1000);
                                monsters[i].setState(2);
                                monsters[i].timer = 254;
                            } else {
                                int nextState;
                                if (GameDataFiles.randomBelow(1000) > 500)
                                    nextState = 1;
                                else
                                    nextState = 0;
                                monsters[i].setState(nextState);
                            }
                        } else if (kind == 22) {
                            // Frame 9 of kind 22's attack grabs the hero. It places the hero 50 px
                            // in front and 10 px above, then marks the hero captured with no
                            // target.
                            if (monsters[i].frame == 9) {
                                if (monsters[i].facingRight)
                                    hero.x = monsters[i].x + 50;
                                else
                                    hero.x = monsters[i].x - 50;
                                hero.y = monsters[i].y - 10;
                                // The hero steps back 16 px at a time toward the monster's side
                                // until the tile flags reach 20.
                                while (getTileFlags(hero.x, hero.y) < 20)
                                    hero.x += monsters[i].facingRight ? -16 : 16;
                                hero.setAction(0);
                                hero.setState(5);
                                hero.captured = true;
                                hero.moveTimer = 0;
                                hero.target = null;
                                SoundEffects.scheduleEffect(106);
                            }
                        } else if (kind == 38) {
                            if (baseAnimation == 18 && monsters[i].frame == 9) {
                                int effectX = monsters[i].x - 18;
                                int mode = monsters[i].attackMode;
                                int effectAnimation = monsters[i].facingRight ? 1 : 0;
                                effectAnimation += 20;
                                Monster.spawnEffect(sprite, effectAnimation, -1, 6, effectX, monsters[i].y);
                                backgroundSprite.sourceKind = monsters[i].kind;
                            } else if (baseAnimation == 22 && monsters[i].frame == 11) {
                                int effectX = monsters[i].x - 18;
                                int mode = monsters[i].attackMode;
                                int effectAnimation = monsters[i].facingRight ? 1 : 0;
                                effectAnimation += 24;
                                Monster.spawnEffect(sprite, effectAnimation, -1, 6, effectX, monsters[i].y);
                                backgroundSprite.sourceKind = monsters[i].kind;
                            }
                        } else if (kind == 58) {
                            if (baseAnimation == 6) {
                                if (monsters[i].frame == 7) {
                                    int slot;
                                    for (slot = 0; slot < groupCount; slot++) {
                                        if (groupIds[slot] == 12)
                                            break;
                                    }
                                    if (slot >= groupCount)
                                        slot = -1;
                                    if (slot >= 0) {
                                        for (int j = 0; j < groupSize; j++) {
                                            // Only a monster in state 8 can be reused. The break
                                            // limits each cast to one summon, and frame 7 lasts a
                                            // single tick.
                                            if (monsterGroups[slot][j].state == 8) {
                                                summonedCount++;
                                                monsterGroups[slot][j].x = monsters[i].x
                                                        + (monsters[i].facingRight ? 60 : -60);
                                                monsterGroups[slot][j].y = monsters[i].y - 50;
                                                monsterGroups[slot][j].timer = 254;
                                                // On tile flag 10 the summon snaps to 2 px left of
                                                // its tile's boundary. Example: x 135 becomes 128 -
                                                // 2 = 126. Below 16 it goes to 18 instead, so x
                                                // stays positive.
                                                if (getTileFlags(monsterGroups[slot][j].x, monsterGroups[slot][j].y) == 10) {
                                                    if (monsterGroups[slot][j].x < 16)
                                                        monsterGroups[slot][j].x = 18;
                                                    else
                                                        monsterGroups[slot][j].x = (monsterGroups[slot][j].x & 0xfff0) - 2;
                                                }
                                                monsterGroups[slot][j].setState(0);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else if (baseAnimation == 8) {
                                if (monsters[i].frame == 5
                                        && !hero.captured
                                        && GameDataFiles.absValue((monsters[i].x >> 4) - (hero.x >> 4)) < 90) {
                                    hero.setAction(1);
                                    int mode = monsters[i].attackMode;
                                    Monster.spawnEffect(sprite, 10, -1, 7, hero.x, hero.y);
                                    backgroundSprite.sourceKind = kind & 0xff;
                                }
                            }
                        } else if (kind == 74) {
                            if (baseAnimation == 12) {
                                if (monsters[i].frame == 7) {
                                    // Frame 7 sets flag 8 and switches to attack mode 3 for the
                                    // rest of the move.
                                    monsters[i].flags |= 8;
                                    monsters[i].attackMode = 3;
                                }
                            } else if (baseAnimation == 14) {
                                if (monsters[i].frame == 4
                                        || monsters[i].frame == 6
                                        || monsters[i].frame == 7)
                                    monsters[i].applyAttack(animTable);
                            } else if (baseAnimation == 16) {
                                if (monsters[i].frame == 1) {
                                    int mode = monsters[i].attackMode;
                                    Monster.spawnEffect(sprite, 18, 0, 3, monsters[i].x, monsters[i].y);
                                    backgroundSprite.sourceKind = kind & 0xff;
                                }
                            }
                        } else if (kind == 75) {
                            if (baseAnimation == 14) {
                                if (monsters[i].frame >= 7 && monsters[i].frame <= 9)
                                    monsters[i].applyAttack(animTable);
                            } else if (baseAnimation == 18) {
                                if (monsters[i].frame == 3
                                        || monsters[i].frame == 5
                                        || monsters[i].frame == 7) {
                                    int effectX = monsters[i].x - 18;
                                    int mode = monsters[i].attackMode;
                                    int effectAnimation = monsters[i].facingRight ? 1 : 0;
                                    effectAnimation = 20 + effectAnimation;
                                    Monster.spawnEffect(sprite, effectAnimation, -1, 6, effectX, monsters[i].y);
                                    backgroundSprite.sourceKind = monsters[i].kind;
                                }
                            } else if (baseAnimation == 22) {
                                if (monsters[i].frame >= 13 && monsters[i].frame <= 15) {
                                    monsters[i].applyAttack(animTable);
                                }
                            } else if (baseAnimation == 26) {
                                if (monsters[i].frame == 3) {
                                    int mode = monsters[i].attackMode;
                                    int effectAnimation = monsters[i].facingRight ? 1 : 0;
                                    effectAnimation = 28 + effectAnimation;
                                    Monster.spawnEffect(sprite, effectAnimation, -1, 2, monsters[i].x, monsters[i].y);
                                    backgroundSprite.sourceKind = monsters[i].kind;
                                }
                            }
                        }
                        break;
                    case 5:
                        // Flag 0x80 marks a monster that has finished its hit reaction. Without
                        // it, the reaction animation plays out first.
                        if ((monsters[i].flags & 0x80) == 128) {
                            monsters[i].facingRight = hero.x > monsters[i].x;
                            int baseAnim5 = monsters[i].animation & 0xfe;
                            int newAnimation = baseAnim5 + (monsters[i].facingRight ? 1 : 0);
                            if (newAnimation > 200)
                                Log2.error("anm is too larger ... error");
                            if (monsters[i].animation != newAnimation) {
                                monsters[i].animation = newAnimation;
                                monsters[i].frame = 0;
                            }
                            if (++monsters[i].timer >= 254) {
                                monsters[i].timer--;
                                int distance = GameDataFiles.absValue(hero.x - monsters[i].x);
                                int roll = GameDataFiles.randomBelow(1000);
                                if (distance < animTable.attackRange) {
                                    monsters[i].setState(2);
                                    monsters[i].timer = 254 - roll % 5;
                                } else {
                                    // The low bit of the roll picks a random facing.
                                    monsters[i].facingRight = (roll & 1) != 0;
                                    int nextState;
                                    if (roll > 500)
                                        nextState = 1;
                                    else
                                        nextState = 0;
                                    monsters[i].setState(nextState);
                                    monsters[i].timer = 254;
                                }
                            }
                        } else {
                            if ((monsters[i].flags & 0x20) != 32) {
                                // Flag 0x20 turns off the per-frame vertical offset from the
                                // table.
                                monsters[i].shiftY(animTable.frameOffsets[monsters[i].frame]);
                            }
                            if (monsters[i].frame < monsters[i].timer++) {
                                monsters[i].setSubState(0);
                                int newAnimation = monsters[i].animation;
                                newAnimation += (monsters[i].facingRight ? 1 : 0);
                                if (newAnimation > 200)
                                    Log2.error("anm is too larger ... error");
                                if (monsters[i].animation != newAnimation) {
                                    monsters[i].animation = newAnimation;
                                    monsters[i].frame = 0;
                                }
                                monsters[i].frame = 0;
                                monsters[i].flags |= 0x80;
                                // The next decision comes recoverTime ticks later. Example:
                                // recoverTime 30 gives timer 224, which reaches 254 after 30
                                // ticks.
                                monsters[i].timer = 254 - animTable.recoverTime;
                            } else {
                                if ((monsters[i].flags & 0x20) == 32) {
                                    if (kind == 22 || kind == 38) {
                                        if (monsters[i].frame >= 3 && monsters[i].frame <= 5) {
                                            monsters[i].applyAttack(animTable);
                                        }
                                    } else if (kind == 58) {
                                        int frameIndex = monsters[i].frame;
                                        // These are vertical offsets for frames 0 to 7. A later
                                        // frame would throw ArrayIndexOutOfBoundsException.
                                        int offset = (new int[]{11, 0, 0, 0, 17, 10, 12, 25})[frameIndex];
                                        monsters[i].shiftY(offset);
                                        if (monsters[i].frame == 4 || monsters[i].frame == 5)
                                            monsters[i].applyAttack(animTable);
                                    }
                                } else if (GameDataFiles.testBit(animTable.hitFrames, monsters[i].frame)) {
                                    monsters[i].applyAttack(animTable);
                                }
                            }
                        }
                        break;
                    case 6:
                        baseAnimation = monsters[i].animation & 0xfe;
                        if (kind == 75) {
                            if (baseAnimation == 14) {
                                // After 20 ticks it has a roughly even chance each tick to
                                // reappear. Stepping the timer back retries on the next tick.
                                if (++monsters[i].timer > 20) {
                                    if (GameDataFiles.randomBelow(100) > 50) {
                                        int newAnimation = monsters[i].facingRight ? 1 : 0;
                                        newAnimation += 16;
                                        if (newAnimation > 200)
                                            Log2.error("anm is too larger ... error");
                                        if (monsters[i].animation != newAnimation) {
                                            monsters[i].animation = newAnimation;
                                            monsters[i].frame = 0;
                                        }
                                        monsters[i].timer = 0;
                                        monsters[i].frame = 0;
                                        // It reappears 40 px from the hero, on the side toward the
                                        // map's middle, so it stays inside the map.
                                        if (hero.x < mapWidth >> 1)
                                            monsters[i].x = hero.x + 40;
                                        else
                                            monsters[i].x = hero.x - 40;
                                    } else
                                        monsters[i].timer--;
                                }
                            } else if (monsters[i].frame < monsters[i].timer++)
                                monsters[i].setState(0);
                        } else if (kind == 50 && baseAnimation == 14) {
                            // Kind 50 holds this pose for 60 ticks, then returns to state 4 with
                            // animation 16.
                            if (++monsters[i].timer > 60) {
                                monsters[i].state = 4;
                                int newAnimation = monsters[i].facingRight ? 1 : 0;
                                newAnimation += 16;
                                if (newAnimation > 200)
                                    Log2.error("anm is too larger ... error");
                                if (monsters[i].animation != newAnimation) {
                                    monsters[i].animation = newAnimation;
                                    monsters[i].frame = 0;
                                }
                                monsters[i].timer = 0;
                                monsters[i].frame = 0;
                            } else if (!damageDisabled) {
                                boolean inRange = false;
                                // The hero is hit when in the same 16 px row, within 50 px on
                                // either side, and in a hero state below 12.
                                if ((hero.y >> 4) == monsters[i].y >> 4
                                        && (hero.x <= monsters[i].x
                                        && hero.x >= monsters[i].x - 50
                                        || hero.x >= monsters[i].x
                                        && hero.x <= monsters[i].x + 50)
                                        && hero.state < 12)
                                    inRange = true;
                                if (inRange) {
                                    // Damage is taken from the amount in inventory slot 0. Damage
                                    // larger than that amount empties it and uses action 13
                                    // instead of 12. Damage of zero or less only shows a 0.
                                    int damage = inventory.damageFrom(animTable);
                                    if (damage > 0) {
                                        if (inventory.slots[0].amount < damage) {
                                            hero.setAction(13);
                                            inventory.slots[0].amount = 0;
                                        } else {
                                            hero.setAction(12);
                                            inventory.slots[0].amount -= damage;
                                        }
                                        Monster.showNumber(13, hero.x, hero.y, damage, false);
                                        Monster.spawnHitEffect(hero.effectLayer, 7,
                                                GameDataFiles.randomBelow(4) + 13, -1, 3, hero.x,
                                                hero.y - 16, 0);
                                    } else {
                                        Monster.showNumber(15, hero.x, hero.y, 0, false);
                                    }
                                }
                            }
                        }
                        break;
                    case 7:
                        if (monsters[i].knockback != 0) {
                            // Knockback slides 2 px per tick for tables smaller than 24 and 3 px
                            // for larger ones. Without knockback the slide is 1 px.
                            if (animTable.size < 24)
                                monsters[i].x = GameDataFiles.addOrSubtract(monsters[i].facingRight, monsters[i].x, -2);
                            else
                                monsters[i].x = GameDataFiles.addOrSubtract(monsters[i].facingRight, monsters[i].x, -3);
                        } else
                            monsters[i].x = GameDataFiles.addOrSubtract(monsters[i].facingRight, monsters[i].x, -1);
                        int previousFrame = monsters[i].frame;
                        monsters[i].stepKnockback();
                        // The last frame is held for one extra tick after the animation ends.
                        // Example: with 6 frames, the state changes when timer reaches 7. It then
                        // goes to 8 at zero hp, otherwise 2.
                        if (sprite.frameCounts[monsters[i].animation] <= monsters[i].timer) {
                            monsters[i].timer++;
                            monsters[i].frame = sprite.frameCounts[monsters[i].animation] - 1;
                            if (monsters[i].timer >= 1 + sprite.frameCounts[monsters[i].animation]) {
                                monsters[i].knockback = 0;
                                monsters[i].setState(monsters[i].hp == 0 ? 8 : 2);
                            }
                        } else {
                            monsters[i].timer++;
                        }
                        break;
                    case 8:
                        // A negative x marks a monster that has been removed. Only kind 79 ever
                        // comes back.
                        if (monsters[i].x < 0) {
                            // only kind 79 respawns at its home position once that is off screen
                            if (monsters[i].kind == 79 && ++monsters[i].timer > 250) {
                                // Respawn waits until the home point is at least 30 px outside the
                                // screen. Until then the timer stays high, so this check repeats
                                // every tick.
                                int homeScreenX = monsters[i].homeX - cameraX;
                                if (homeScreenX < -30 || homeScreenX > screenWidth + 30
                                        || monsters[i].homeY - cameraY < -30
                                        || monsters[i].homeY - cameraY >= screenHeight + 30) {
                                    monsters[i].setState(0);
                                    monsters[i].x = monsters[i].homeX;
                                    monsters[i].y = monsters[i].homeY;
                                    monsters[i].hp = animTable.maxHp;
                                }
                                monsters[i].timer = 254;
                            }
                        } else if (monsters[i].frame < monsters[i].timer++) {
                            // When the death animation ends, the monster is parked at -100, which
                            // the negative-x branch above picks up.
                            monsters[i].x = -100;
                        } else if (monsters[i].frame == 5) {
                            SoundEffects.scheduleEffect(3);
                        }
                        break;
                    default:
                        break;
                }
                // push the monster out of solid tiles, back towards its home side
                if (monsters[i].x > 0 && monsters[i].y < mapHeight)
                    for (int tile = getTileFlags(monsters[i].x, monsters[i].y); tile > 0
                            && tile < 18; tile = getTileFlags(monsters[i].x, monsters[i].y))
                        if (monsters[i].homeX > monsters[i].x) {
                            monsters[i].x += 16;
                            monsters[i].x = (monsters[i].x & 0xfff0) + 3;
                        } else {
                            monsters[i].x -= 16;
                            monsters[i].x = (monsters[i].x & 0xfff0) + 13;
                        }
                monsters[i].finishUpdate();
            }
        }
        Monster.monstersAttack(monsters, attackers, attackerCount);
    }

}
