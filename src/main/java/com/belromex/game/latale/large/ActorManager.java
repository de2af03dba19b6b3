/*
 * Runs the per-tick behaviour, drawing and palette setup for the game's mobs, with all shared
 * state held in static fields: atlases, per-slot mob groups, camera and map size, and the player.
 * updateActors2 takes one layer's mob group, moves each visible mob through an integer state
 * machine keyed by its type and pose, and gathers the mobs allowed to hit the player. It then
 * hands those indices to Mob.resolveAttacks. drawActors walks a linked list of mobs for a layer
 * and draws the visible ones with a palette chosen from animBase. loadPalettes fills animPalettes
 * from two resources, and getSpawnIndex maps a fixed set of ids to spawn indices.
 */
package com.belromex.game.latale.large;

public final class ActorManager {
    /**
     * Atlas 11 is switched to sequence 13 whenever a type 50 mob in state 6 deals contact damage
     * to the player.
     */
    public static SpriteAnimator[] aniLoads;
    /**
     * Upper bound for the baSlots searches that find the group whose entry is 11 or 12.
     */
    static short slotCount;
    /**
     * Heads of per-layer linked lists that are chained through Mob.next and walked by drawActors.
     */
    static Mob[] actorHeads;
    /**
     * Read right after each Mob.spawnAnim call here, where its sourceType is set to the spawning
     * mob's type.
     */
    static Mob lastActor;
    public static int state;
    /**
     * Map width in world units; type 50 minions are clamped into 20..mapWidth2-20, and type 75
     * reappears on a side chosen by its half.
     */
    public static int mapWidth2;
    public static int mapHeight2;
    /**
     * Camera origin; screen position is world position minus these values, as in mob.x - cameraX2.
     */
    public static int cameraX2;
    public static int cameraY2;
    /**
     * Indexed through actorSlots[mob.dataIndex] to get the atlas whose elementCounts bound each
     * mob's frame counter.
     */
    static SpriteAtlas[] animations;
    static short[] actorSlots;
    /**
     * Number of entries walked in a minion group when minions are placed or revived.
     */
    static int activeCount;
    /**
     * Set to 4 when type 50 places its minions, and raised by one for each minion a type 58 mob
     * revives.
     */
    static int bonusCount;
    static short[] animCountTable;
    /**
     * Mob arrays per slot; animCountTable gives how many entries of each array are live.
     */
    static Mob[][] animGroups;
    /**
     * Per-type data indexed by mob.type: movement offsets, attack range, hit frames, idle wait and
     * max HP.
     */
    static Item2[] actorTypes;
    /**
     * When true, the contact damage of a type 50 mob in state 6 is skipped.
     */
    static boolean isCutscene;
    /**
     * statTable[0].value is the value reduced by contact damage and clamped at 0.
     */
    static CharacterStats playerStats;
    public static HeroController player;
    public static int stage;
    public static int selectedIndex;
    public static int screenWidth;
    public static int screenHeight;
    public static BitmapPainter graphics;
    public static int counter;
    public static String[] texts;
    public static boolean enabled = false;
    /**
     * Slot markers searched linearly up to slotCount; the first slot holding 11 or 12 picks the
     * minion group.
     */
    static short[] baSlots = new short[12];
    static short[] extraSlots = new short[3];
    /**
     * Two 256-entry tables filled by loadPalettes.
     */
    public static int[][] animPalettes = new int[2][];

    /**
     * Updates all Mob actors on a given layer
     */
    private static void updateActors2(int layer) {
        // getLayerSlot turns the layer into the slot that indexes both animCountTable and
        // animGroups.
        int slot = getLayerSlot(layer);
        short count = animCountTable[slot];
        Mob[] arrmobs = animGroups[slot];
        int hitCount = 0;
        // Collects indices into arrmobs of mobs that may hit the player; they go to
        // Mob.resolveAttacks after the loop, which runs even when none were collected.
        int[] hitIndices = new int[10];
        int canHit = 1;
        for (int index = 0; index < count; index++) {
            // The low bit of animId is the facing bit (pose plus 1 when facingLeft), so masking
            // with 0xfe gives the pose; animId 15 gives pose 14.
            int basePose = arrmobs[index].animId & 0xfe;
            // once a mob in one of these poses is seen, no later mob may hit the player this tick
            if (arrmobs[index].type == 50 ? basePose >= 12
                    : arrmobs[index].type == 58 ? basePose == 6
                    : arrmobs[index].type == 74 ? basePose == 12
                    : arrmobs[index].type == 75 && (basePose == 14 || basePose == 16 || basePose == 24)) {
                canHit = 0;
            }
            // Runs for every mob, on screen or not, before the visibility test; once canHit is
            // cleared it stays cleared for the rest of this tick.
            if (canHit != 0 && arrmobs[index].canHitPlayer(hitCount)) {
                hitIndices[hitCount] = index;
                hitCount++;
            }
            Mob mob = arrmobs[index];
            // Only mobs inside the view bounds are animated, moved or pushed out of tiles;
            // off-screen mobs keep their state unchanged.
            if (Mob.inBounds(mob.x - cameraX2, mob.y - cameraY2)) {
                HeroController hero = player;
                short atlasIndex = actorSlots[mob.dataIndex];
                SpriteAtlas aniLoad = animations[atlasIndex];
                Item2 item = actorTypes[mob.type];
                int kind = mob.type;
                // type 79 behaves like type 75
                if (kind == 79) {
                    kind = 75;
                }
                // Advances the frame and wraps to 0 when it reaches the element count of the
                // current animation; with 8 elements, frame 7 becomes 8 and resets to 0.
                if (aniLoad.elementCounts[mob.animId] <= ++mob.frame) {
                    mob.frame = 0;
                }
                switch (mob.state) {
                    // No break here, so a walking mob moves by the per-frame offset and then also
                    // runs the idle timer and chooseAction below.
                    case 1:
                        mob.x = DataFileManager.addOrSubtract(mob.facingLeft, mob.x,
                                item.frameSequence[mob.frame]);
                    case 0:
                        // wait climbs to 254 and is then held at 253, so once it is reached a new
                        // choice is tried every tick, but only when the animation is at frame 0.
                        if (++mob.wait >= 254) {
                            mob.wait--;
                            if (mob.frame == 0) {
                                // bias is the low six bits of roll (0..63) and shifts the
                                // thresholds. Roll 40 gives bias 40 and 40 < 60, so the mob idles.
                                // Roll 250 gives bias 58 and 250 >= 242, so it walks.
                                int roll = DataFileManager.randomInt(1000);
                                int bias = roll & 0x3f;
                                if (roll < 100 - bias) {
                                    mob.setState(0);
                                    // Setting wait to 254 - k delays the next choice by about k
                                    // ticks; roll % 5 gives up to 4 ticks, and the walk branch's
                                    // roll % 50 up to 49.
                                    mob.wait = 254 - roll % 5;
                                } else if (roll < 300 - bias) {
                                    mob.facingLeft = !mob.facingLeft;
                                    int n = mob.animId & 0xfe;
                                    n += (mob.facingLeft ? 1 : 0);
                                    if (n > 200) {
                                        DebugLog.error("anm is too larger ... error");
                                    }
                                    // The frame resets only when the animation id really changes,
                                    // so turning to the same facing does not restart the
                                    // animation.
                                    if (mob.animId != n) {
                                        mob.animId = n;
                                        mob.frame = 0;
                                    }
                                    mob.wait = 254 - roll % 5;
                                } else {
                                    mob.setState(1);
                                    mob.wait = 254 - roll % 50;
                                }
                            }
                        }
                        // Called every tick for idle and walking mobs, after the timer logic, so
                        // it sees any state just set.
                        mob.chooseAction(item);
                        break;
                    // Chase state: moves by the per-frame offset, then reacts only when the hero's
                    // and mob's y values differ by less than 2 after dividing by 16.
                    case 2: {
                        byte by6 = item.frameSequence[mob.frame];
                        mob.x = DataFileManager.addOrSubtract(mob.facingLeft, mob.x, by6);
                        if (DataFileManager.absValue((hero.subObjectId >> 4) - (mob.y >> 4)) < 2) {
                            // Inside attackRange plus 20 px horizontally the mob picks an action.
                            // Otherwise, unless the hero is in state 1, it drops back to a random
                            // idle or walk state, and type 58 also picks an action.
                            if (DataFileManager.absValue(hero.subObjectPos - mob.x) < item.attackRange + 20) {
                                mob.chooseAction(item);
                                break;
                            }
                            if (hero.state != 1) {
                                int dir = DataFileManager.randomInt(1000) > 500 ? 1 : 0;
                                dir += 0;
                                mob.setState(dir);
                                if (kind == 58) {
                                    mob.chooseAction(item);
                                }
                            }
                        }
                        break;
                    }
                    // Action state: the test below fires when the frame falls below the tick
                    // counter. If wait started at 0, that happens on the tick the animation wraps
                    // to frame 0, so the branch after it handles the end of the action.
                    case 4: {
                        int pose = mob.animId & 0xfe;
                        if (mob.frame < mob.wait++) {
                            if (kind == 22) {
                                mob.chooseAction(item);
                                break;
                            }
                            // Type 75 ends pose 14 by moving 10000 to the left, which sends x
                            // negative and skips it for tile pushing. State 6 later brings it back
                            // beside the hero.
                            if (kind == 75 && pose == 14) {
                                mob.state = 6;
                                mob.x -= 10000;
                                mob.wait = 0;
                                break;
                            }
                            // Type 50 goes from pose 12 into animation 14 in state 6, where it
                            // deals contact damage for 60 ticks.
                            if (kind == 50 && pose == 12) {
                                if (mob.animId != 14) {
                                    mob.animId = 14;
                                    mob.frame = 0;
                                }
                                mob.state = 6;
                                mob.wait = 0;
                                break;
                            }
                            // Type 50 pose 18 places up to four minions from the group marked 11
                            // at offsets -67, -25, 23 and 70 around itself. It then hides itself
                            // in state 6.
                            if (kind == 50 && pose == 18) {
                                int group = -1;
                                for (int s = 0; s < slotCount; ++s) {
                                    if (baSlots[s] != 11)
                                        continue;
                                    group = s;
                                    break;
                                }
                                if (group >= 0) {
                                    int[] arn = new int[] { -67, -25, 23, 70 };
                                    for (int n = 0; n < activeCount; ++n) {
                                        animGroups[group][n].setState(0);
                                        animGroups[group][n].x = mob.x + arn[n];
                                        animGroups[group][n].y = mob.y;
                                        // cooldown and spawnX keep the placed x and y before the
                                        // tile walk below. They later steer tile push-out and the
                                        // type 79 respawn point.
                                        animGroups[group][n].cooldown = animGroups[group][n].x;
                                        animGroups[group][n].spawnX = animGroups[group][n].y;
                                        animGroups[group][n].wait = 254;
                                        // Steps the minion 16 px at a time while getTileAttr
                                        // reports below 20: right for the first two minions and
                                        // left for the others.
                                        while (20 > getTileAttr(animGroups[group][n].x,
                                                animGroups[group][n].y)) {
                                            if (n < 2) {
                                                animGroups[group][n].x += 16;
                                                continue;
                                            }
                                            animGroups[group][n].x -= 16;
                                        }
                                        if (animGroups[group][n].x < 20) {
                                            animGroups[group][n].x = 20;
                                        } else if (animGroups[group][n].x > mapWidth2 - 20) {
                                            animGroups[group][n].x = mapWidth2 - 20;
                                        }
                                    }
                                    bonusCount = 4;
                                }
                                mob.state = 6;
                                mob.x -= 10000;
                                break;
                            }
                            // The randomInt result is discarded; the mob goes straight back to
                            // chase with wait at 254.
                            if (kind == 58 && pose == 8) {
                                DataFileManager.randomInt(1000);
                                mob.setState(2);
                                mob.wait = 254;
                                break;
                            }
                            // Any other finished action returns to idle (0) or walk (1), each with
                            // about even odds.
                            int dir = DataFileManager.randomInt(1000) > 500 ? 1 : 0;
                            dir += 0;
                            mob.setState(dir);
                            break;
                        }
                        // The branches below run while the action is still playing and fire
                        // effects on specific pose and frame pairs.
                        if (kind == 22) {
                            if (mob.frame == 9) {
                                // throw the player beside the mob, clear of walls
                                if (mob.facingLeft) {
                                    // The hero is placed 50 px on the mob's facing side and 10 px
                                    // up. The loop then steps it 16 px back toward the mob while
                                    // the tile attribute is below 20, and its state, action,
                                    // vertical speed and target are reset.
                                    hero.subObjectPos = mob.x + 50;
                                } else {
                                    hero.subObjectPos = mob.x - 50;
                                }
                                hero.subObjectId = mob.y - 10;
                                while (getTileAttr(hero.subObjectPos, hero.subObjectId) < 20) {
                                    hero.subObjectPos += mob.facingLeft ? -16 : 16;
                                }
                                hero.changeState(0);
                                hero.setAction(5);
                                hero.airTime = true;
                                hero.verticalSpeed = 0;
                                hero.platform = null;
                                SoundManager2.queueSound(106);
                            }
                            break;
                        }
                        // Type 38 spawns effect animation 20 or 24, plus 1 when facing left, 18 px
                        // left of the mob at frame 9 of pose 18 or frame 11 of pose 22.
                        if (kind == 38) {
                            if (pose == 18 && mob.frame == 9) {
                                int effectX = mob.x - 18;
                                int n9 = mob.facingLeft ? 1 : 0;
                                n9 += 20;
                                Mob.spawnAnim(aniLoad, n9, -1, 6, effectX, mob.y);
                                lastActor.sourceType = mob.type;
                                break;
                            }
                            if (pose == 22 && mob.frame == 11) {
                                int effectX = mob.x - 18;
                                int n9 = mob.facingLeft ? 1 : 0;
                                n9 += 24;
                                Mob.spawnAnim(aniLoad, n9, -1, 6, effectX, mob.y);
                                lastActor.sourceType = mob.type;
                            }
                            break;
                        }
                        if (kind == 58) {
                            if (pose == 6) {
                                if (mob.frame == 7) {
                                    int group = -1;
                                    // Looks for the minion group whose baSlots entry is 12.
                                    for (int s = 0; s < slotCount; ++s) {
                                        if (baSlots[s] != 12)
                                            continue;
                                        group = s;
                                        break;
                                    }
                                    if (group >= 0) {
                                        // revive the first dead minion in front of the mob
                                        for (int n = 0; n < activeCount; ++n) {
                                            // State 8 marks a dead minion; the break means each
                                            // cast revives at most one.
                                            if (animGroups[group][n].state == 8) {
                                                bonusCount++;
                                                Mob minion = animGroups[group][n];
                                                minion.x = (mob.facingLeft ? 60 : -60) + mob.x;
                                                animGroups[group][n].y = mob.y - 50;
                                                animGroups[group][n].wait = 254;
                                                // A landing tile with attribute 10 moves the minion.
                                                // Below x 16 it goes to 18; otherwise it snaps 2 px
                                                // left of its tile's left edge, so x 135 becomes 128
                                                // - 2 = 126.
                                                if (getTileAttr(animGroups[group][n].x,
                                                        animGroups[group][n].y) == 10) {
                                                    if (animGroups[group][n].x < 16) {
                                                        animGroups[group][n].x = 18;
                                                    } else {
                                                        animGroups[group][n].x = (animGroups[group][n].x & 0xfff0) - 2;
                                                    }
                                                }
                                                animGroups[group][n].setState(0);
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            // At frame 5 of pose 8, an airborne hero whose x is within 90
                            // sixteen-pixel columns of the mob is put into state 1, and effect 10
                            // spawns on it.
                            if (pose == 8 && mob.frame == 5 && !hero.airTime
                                    && DataFileManager.absValue((mob.x >> 4) - (hero.subObjectPos >> 4)) < 90) {
                                hero.changeState(1);
                                Mob.spawnAnim(aniLoad, 10, -1, 7, hero.subObjectPos, hero.subObjectId);
                                lastActor.sourceType = kind & 0xff;
                            }
                            break;
                        }
                        if (kind == 74) {
                            // At frame 7 of pose 12, flag bit 8 is set and animBase becomes 3,
                            // which drawActors uses to choose the palette.
                            if (pose == 12) {
                                if (mob.frame == 7) {
                                    mob.flags |= 8;
                                    mob.animBase = 3;
                                }
                                break;
                            }
                            if (pose == 14) {
                                if (mob.frame != 4 && mob.frame != 6 && mob.frame != 7) {
                                    break;
                                }
                                mob.tryAttackPlayer(item);
                                break;
                            }
                            if (pose == 16 && mob.frame == 1) {
                                Mob.spawnAnim(aniLoad, 18, 0, 3, mob.x, mob.y);
                                lastActor.sourceType = kind & 0xff;
                            }
                            break;
                        }
                        // Also covers type 79, remapped to 75 above. Poses 14 and 22 attack on
                        // frames 7-9 and 13-15, pose 18 spawns effect 20/21 on frames 3, 5 and 7,
                        // and pose 26 spawns effect 28/29 on frame 3.
                        if (kind == 75) {
                            if (pose == 14) {
                                if (mob.frame >= 7 && mob.frame <= 9) {
                                    mob.tryAttackPlayer(item);
                                }
                                break;
                            }
                            if (pose == 18) {
                                if (mob.frame != 3 && mob.frame != 5 && mob.frame != 7) {
                                    break;
                                }
                                int effectX = mob.x - 18;
                                int n9 = mob.facingLeft ? 1 : 0;
                                n9 += 20;
                                Mob.spawnAnim(aniLoad, n9, -1, 6, effectX, mob.y);
                                lastActor.sourceType = mob.type;
                                break;
                            }
                            if (pose == 22) {
                                if (mob.frame >= 13 && mob.frame <= 15) {
                                    mob.tryAttackPlayer(item);
                                }
                                break;
                            }
                            if (pose == 26 && mob.frame == 3) {
                                int n9 = mob.facingLeft ? 1 : 0;
                                n9 += 28;
                                Mob.spawnAnim(aniLoad, n9, -1, 2, mob.x, mob.y);
                                lastActor.sourceType = mob.type;
                            }
                        }
                        break;
                    }
                    // Two phases chosen by flag 0x80. When it is set, the mob turns so facingLeft
                    // is true when the hero is to its right. Once wait reaches 254 it chases if
                    // within attackRange, or else picks a random facing and idles or walks.
                    case 5:
                        if ((mob.flags & 0x80) == 128) {
                            mob.facingLeft = hero.subObjectPos > mob.x;
                            int n = mob.animId & 0xfe;
                            n += (mob.facingLeft ? 1 : 0);
                            if (n > 200) {
                                DebugLog.error("anm is too larger ... error");
                            }
                            if (mob.animId != n) {
                                mob.animId = n;
                                mob.frame = 0;
                            }
                            if (++mob.wait >= 254) {
                                mob.wait--;
                                int distance = DataFileManager.absValue(hero.subObjectPos - mob.x);
                                int roll = DataFileManager.randomInt(1000);
                                if (distance < item.attackRange) {
                                    mob.setState(2);
                                    mob.wait = 254 - roll % 5;
                                    break;
                                }
                                mob.facingLeft = (roll & 1) != 0;
                                int dir = roll > 500 ? 1 : 0;
                                dir += 0;
                                mob.setState(dir);
                                mob.wait = 254;
                            }
                            break;
                        }
                        // When 0x80 is clear, the mob slides by the type's per-frame distance
                        // unless flag 0x20 selects the special moves below.
                        if ((mob.flags & 0x20) != 32) {
                            mob.slideX(item.frameDurations[mob.frame]);
                        }
                        // When the animation wraps, table animation 0 is set with the facing bit
                        // added, 0x80 is raised and wait becomes 254 - idleWait. The facing phase
                        // therefore waits about idleWait ticks before its next choice.
                        if (mob.frame < mob.wait++) {
                            mob.setAnimFromTable(0);
                            int n9 = mob.animId;
                            n9 += (mob.facingLeft ? 1 : 0);
                            if (n9 > 200) {
                                DebugLog.error("anm is too larger ... error");
                            }
                            if (mob.animId != n9) {
                                mob.animId = n9;
                                mob.frame = 0;
                            }
                            mob.frame = 0;
                            mob.flags |= 0x80;
                            mob.wait = 254 - item.idleWait;
                            break;
                        }
                        // With 0x20 set, type 58 slides by its own 8-entry table and hits on
                        // frames 4-5, types 22 and 38 hit on frames 3-5, and other types do
                        // nothing.
                        if ((mob.flags & 0x20) == 32) {
                            if (kind != 22 && kind != 38) {
                                if (kind == 58) {
                                    int frame = mob.frame;
                                    mob.slideX(new int[] { 11, 0, 0, 0, 17, 10, 12, 25 }[frame]);
                                    if (mob.frame != 4 && mob.frame != 5) {
                                        break;
                                    }
                                    mob.tryAttackPlayer(item);
                                }
                                break;
                            }
                            if (mob.frame >= 3 && mob.frame <= 5) {
                                mob.tryAttackPlayer(item);
                            }
                            break;
                        }
                        // Without 0x20, the hit frames come from the bits of item.flagTable
                        // indexed by frame.
                        if (DataFileManager.testBit(item.flagTable, mob.frame)) {
                            mob.tryAttackPlayer(item);
                        }
                        break;
                    case 6: {
                        int pose = mob.animId & 0xfe;
                        // Hidden type 75 waits over 20 ticks, then has a 49 in 100 chance each
                        // tick to return, since randomInt(100) > 50. On a miss, wait-- holds it at
                        // the threshold. It returns in pose 16, 40 px from the hero on the side
                        // toward the map centre.
                        if (kind == 75) {
                            if (pose == 14) {
                                if (++mob.wait > 20) {
                                    if (DataFileManager.randomInt(100) > 50) {
                                        int n = mob.facingLeft ? 1 : 0;
                                        n += 16;
                                        if (n > 200) {
                                            DebugLog.error("anm is too larger ... error");
                                        }
                                        if (mob.animId != n) {
                                            mob.animId = n;
                                            mob.frame = 0;
                                        }
                                        mob.wait = 0;
                                        mob.frame = 0;
                                        // reappear on the side of the player facing the map centre
                                        if (hero.subObjectPos < mapWidth2 >> 1) {
                                            mob.x = hero.subObjectPos + 2 * 20;
                                            break;
                                        }
                                        mob.x = hero.subObjectPos - 2 * 20;
                                        break;
                                    }
                                    mob.wait--;
                                }
                                break;
                            }
                            // Type 75 in any other pose returns to idle when its animation wraps.
                            if (mob.frame < mob.wait++) {
                                mob.setState(0);
                            }
                            break;
                        }
                        // Type 50 stays in pose 14 for 60 ticks, then goes to state 4 with pose
                        // 16. Since no pose 16 case handles it there, that action ends in a random
                        // idle or walk state.
                        if (kind == 50 && pose == 14) {
                            if (++mob.wait > 60) {
                                mob.state = 4;
                                int n = mob.facingLeft ? 1 : 0;
                                n += 16;
                                if (n > 200) {
                                    DebugLog.error("anm is too larger ... error");
                                }
                                if (mob.animId != n) {
                                    mob.animId = n;
                                    mob.frame = 0;
                                }
                                mob.wait = 0;
                                mob.frame = 0;
                                break;
                            }
                            if (!isCutscene) {
                                int hit = 0;
                                // A hit needs the same 16 px row, the hero no more than 50 px
                                // either side of the mob, and a hero state below 12. The states 12
                                // and 13 set here therefore keep it from being hit again every
                                // tick.
                                if (hero.subObjectId >> 4 == mob.y >> 4
                                        && (hero.subObjectPos <= mob.x && hero.subObjectPos >= mob.x - 50
                                                || hero.subObjectPos >= mob.x && hero.subObjectPos <= mob.x + 2 * 25)
                                        && hero.state < 12) {
                                    hit = 255;
                                }
                                if (hit == 255) {
                                    int damage = playerStats.calcDamage(item);
                                    if (damage > 0) {
                                        // Damage above the remaining value zeroes it and uses
                                        // state 13; otherwise it is subtracted and state 12 is
                                        // used. With 30 left and damage 45, the value becomes 0
                                        // and the state 13.
                                        if (playerStats.statTable[0].first < damage) {
                                            hero.changeState(13);
                                            playerStats.statTable[0].first = 0;
                                        } else {
                                            hero.changeState(12);
                                            playerStats.statTable[0].first -= damage;
                                        }
                                        aniLoads[11].setSequence(13);
                                        Mob.drawNumber(13, hero.subObjectPos, hero.subObjectId, damage, false);
                                        Mob.spawnQueued(hero.effectSprites, 7, DataFileManager.randomInt(4) + 13, -1, 3,
                                                hero.subObjectPos, hero.subObjectId - 16, 0);
                                        break;
                                    }
                                    // Damage of 0 or below only shows a 0 with number style 15.
                                    Mob.drawNumber(15, hero.subObjectPos, hero.subObjectId, 0, false);
                                }
                            }
                        }
                        break;
                    }
                    // Knockback: moves 1 px back when speed is 0, otherwise 2 or 3 px depending on
                    // whether bodyWidth is under 24, then clamps x.
                    case 7: {
                        if (mob.speed != 0) {
                            mob.x = item.bodyWidth < 24
                                    ? DataFileManager.addOrSubtract(mob.facingLeft, mob.x, -2)
                                    : DataFileManager.addOrSubtract(mob.facingLeft, mob.x, -3);
                        } else {
                            mob.x = DataFileManager.addOrSubtract(mob.facingLeft, mob.x, -1);
                        }
                        mob.clampX();
                        // Once wait reaches the element count, the frame is held on the last
                        // element. With 6 elements, wait 6 becomes 7, the frame stays at 5 and 7
                        // >= 7 ends it: state 2 if hp is nonzero, else state 8.
                        if (aniLoad.elementCounts[mob.animId] <= mob.wait) {
                            ++mob.wait;
                            mob.frame = aniLoad.elementCounts[mob.animId] - 1;
                            if (mob.wait >= aniLoad.elementCounts[mob.animId] + 1) {
                                mob.speed = 0;
                                mob.setState(mob.hp != 0 ? 2 : 8);
                            }
                            break;
                        }
                        ++mob.wait;
                        break;
                    }
                    case 8:
                        // Negative x marks a removed mob; only type 79 comes back.
                        if (mob.x < 0) {
                            // type 79 respawns at its origin once that point is off screen
                            if (mob.type == 79 && ++mob.wait > 250) {
                                int screenX = mob.cooldown - cameraX2;
                                if (screenX < -30 || screenX > screenWidth + 30
                                        || mob.spawnX - cameraY2 < -30
                                        || mob.spawnX - cameraY2 >= screenHeight + 30) {
                                    mob.setState(0);
                                    mob.x = mob.cooldown;
                                    mob.y = mob.spawnX;
                                    mob.hp = item.maxHp;
                                }
                                mob.wait = 254;
                            }
                            break;
                        }
                        // The death animation ends when it wraps and then parks the mob at x -100.
                        // Sound 3 is queued on frame 5.
                        if (mob.frame < mob.wait++) {
                            mob.x = -100;
                            break;
                        }
                        if (mob.frame == 5) {
                            SoundManager2.queueSound(3);
                        }
                        break;
                    default:
                        break;
                }
                // push the mob out of solid tiles
                if (mob.x > 0 && mob.y < mapHeight2) {
                    for (int tile = getTileAttr(mob.x, mob.y); tile > 0 && tile < 18; tile = getTileAttr(mob.x, mob.y)) {
                        if (mob.cooldown > mob.x) {
                            mob.x += 16;
                            mob.x = (mob.x & 0xfff0) + 3;
                        } else {
                            mob.x -= 16;
                            mob.x = (mob.x & 0xfff0) + 13;
                        }
                    }
                }
                // Runs for every visible mob after its state step and push-out.
                mob.moveOnPath();
            }
        }
        Mob.resolveAttacks(arrmobs, hitIndices, hitCount);
    }

    /**
     * Loads pal00.act and pal01.act. readFully takes no resource name, so it depends on the
     * loadResource call just before it. Each 768-byte table gives 256 entries, 3 bytes per entry.
     */
    private static void loadPalettes() {
        byte[][] arrarrby = new byte[2][];
        int n = 0;
        while (n < 2) {
            DataFileManager.loadResource("pal0" + n + ".act");
            arrarrby[n] = new byte[768];
            DataFileManager.readFully(arrarrby[n], 768);
            animPalettes[n] = new int[256];
            decodePalette(animPalettes[n], arrarrby[n], 256);
            ++n;
        }
    }

    /**
     * Draws the list for layer n in link order, so later mobs in the chain are drawn over earlier
     * ones.
     */
    private static void drawActors(int n) {
        Mob mob = actorHeads[n];
        while (mob != null) {
            int n2 = mob.x - cameraX2;
            int n3 = mob.y - cameraY2;
            if (Mob.inBounds(n2, n3)) {
                // A negative frame is clamped to 0 before drawing so the frame index stays valid.
                if (mob.frame < 0) {
                    mob.frame = 0;
                }
                SpriteAtlas aniLoad = mob.anim;
                int n4 = mob.animBase;
                // animBase values above 6 map down by 7, so 9 selects palette 2. The palette is
                // set on the shared atlas and stays set for later mobs whose animBase is out of
                // range.
                if (n4 > 6) {
                    n4 -= 7;
                }
                if (n4 >= 0 && n4 <= aniLoad.paletteCount) {
                    aniLoad.currentPalette = n4;
                }
                if (n == 1 && mob.type == 99) {
                    mob.anim.drawFrame(graphics, mob.animId, mob.frame, n2, n3);
                } else {
                    mob.anim.drawFrame(graphics, mob.animId, mob.frame, n2, n3);
                }
            }
            mob = mob.next;
        }
    }

    /**
     * Maps 14 fixed ids to spawn indices 80..93; any other id gives -1, which callers must check
     * before using the value as an index.
     */
    private static int getSpawnIndex(int aIndex) {
        switch (aIndex) {
            case 4: {
                return 80;
            }
            case 25: {
                return 83;
            }
            case 9: {
                return 81;
            }
            case 39: {
                return 85;
            }
            case 33: {
                return 84;
            }
            case 15: {
                return 82;
            }
            case 83: {
                return 90;
            }
            case 87: {
                return 91;
            }
            case 74: {
                return 88;
            }
            case 56: {
                return 86;
            }
            case 77: {
                return 89;
            }
            case 61: {
                return 87;
            }
            case 101: {
                return 92;
            }
            case 102: {
                return 93;
            }
        }
        return -1;
    }
}
