/*
 * Runs the per-tick behaviour of map actors and the world-map view. Each updater turns an index
 * into a layer through getLayerSlot, takes that layer's Mob array and live count from animGroups
 * and animCountTable, and handles only mobs that Mob.inBounds accepts after subtracting
 * cameraX2/cameraY2. A mob's behaviour is a state machine on Mob.state: wait acts as a timer, and
 * frame is advanced and wrapped against the sprite's elementCounts. updateCamera2 and handleInput
 * share textTable as the map view, reading the grid and event positions from
 * heroData.worldMapData. All state is held in static fields.
 */
package com.belromex.game.latale.large;

public final class GameScreen {
    /**
     * Upper bound on how many slotTypes entries updateSwitches searches.
     */
    static short maxShieldLevel;
    /**
     * updateActors writes the shooter's type into this actor's flags right after calling
     * Mob.spawnAnim.
     */
    static Mob lastActor;
    public static int screenWidth;
    public static int mapWidth;
    public static int mapHeight;
    /**
     * Subtracted from mob world coordinates to get screen-relative positions for Mob.inBounds and
     * for the respawn visibility test.
     */
    public static int cameraX2;
    public static int cameraY2;
    /**
     * Looked up through actorSlots[mob.dataIndex]; elementCounts[animId] is the frame count used
     * to wrap and clamp mob frames.
     */
    static SpriteAtlas[] animations;
    /**
     * Maps a mob's dataIndex to its entry in animations.
     */
    static short[] actorSlots;
    /**
     * One-based; updateCamera2 reads cursor pair number currentEvent-1, stored after the map grid.
     */
    static int currentEvent;
    /**
     * Layer whose mob 0 is moved and set to state 4 when bonusCount runs out.
     */
    static int bossIndex;
    /**
     * In a dying layer, mobs with an index below this count down bonusCount and only refill HP
     * while parked, instead of returning to their spawn point.
     */
    static int activeLimit;
    /**
     * Decremented when a mob below activeLimit starts dying; reaching zero triggers the mob 0 of
     * bossIndex.
     */
    static int bonusCount;
    /**
     * Number of live entries in each animGroups row; the loops stop at this rather than at the
     * array length.
     */
    static short[] animCountTable;
    static Mob[][] animGroups;
    static boolean paused;
    /**
     * World-map view: listSize and count2 are scroll offsets, flag and hoverIndex are the cursor
     * cell, and mode picks scrolling (0) or cursor moves (1).
     */
    static BattleMenu textTable;
    /**
     * Indexed by Mob.type, giving ranges, per-frame offset tables, hit frames, HP and delays.
     */
    static Item2[] actorTypes;
    public static HeroController player;
    public static HeroController heroData;
    public static int selectedIndex2;
    public static int cameraX3;
    public static int viewWidth2;
    public static int viewHeight;
    static GameScreen instance;
    public static int previousState;
    public static int state;
    /**
     * Group code of each layer, searched by updateSwitches up to maxShieldLevel.
     */
    static short[] slotTypes = new short[12];
    static short[] baSlots = new short[3];
    /**
     * Set when a switch fires so updateSwitches stops after the first toggle in a call.
     */
    static boolean rowToggled = false;

     /**
      * Runs one tick of enemy AI for the layer chosen by index. It covers idle and walking wander
      * (0, 1), chasing (2, 3), close attack with cooldown (5), a fall with growing vertical speed
      * (6), pushback and re-engage (7), death, parking and respawn (8), and an accelerating fling
      * off screen (14). Attack candidates are gathered during the loop and resolved once at the
      * end.
      */
     private static void updateActors(int index) {
         int itemCount = getLayerSlot(index);
         short spriteCount = GameScreen.animCountTable[itemCount];
         Mob mobs[] = GameScreen.animGroups[itemCount];
         // Indices of mobs that canHitPlayer accepts, passed with attackerCount to
         // Mob.resolveAttacks after the loop; this test runs before the bounds check, so
         // off-screen mobs are collected too.
         int attackerCount = 0;
         int canAttackCol[] = new int[10];
         for (int mobIndex = 0; mobIndex < spriteCount; mobIndex++) {
             if (mobs[mobIndex].canHitPlayer(attackerCount)) {
                 canAttackCol[attackerCount++] = mobIndex;
             }
             Mob mobItem = mobs[mobIndex];
             // Only mobs near the camera animate, think or move; the rest keep their frame and
             // timers.
             if (Mob.inBounds(mobItem.x - cameraX2, mobItem.y - cameraY2)) {
                 HeroController player = GameScreen.player;
                 Item2 type = GameScreen.actorTypes[mobItem.type];
                 short spriteId = GameScreen.actorSlots[mobItem.dataIndex];
                 SpriteAtlas sprite = GameScreen.animations[spriteId];
                 int rand = 0;
                 // The frame advances before any state logic, so the later "frame == 0" tests mean
                 // the animation has just looped.
                 if (sprite.elementCounts[mobItem.animId] <= ++mobItem.frame) {
                     mobItem.frame = 0;
                 }
                 if (mobItem.state <= 1) {
                     // wait counts up to 254 and is then held at 253, so the idle decision is
                     // retried every tick until the animation loops to frame 0.
                     if (++mobItem.wait >= 254) {
                         mobItem.wait--;
                         if (mobItem.frame == 0) {
                             rand = DataFileManager.randomInt(1000);
                             // Probes the tile idleFrames[0] ahead of the mob.
                             int aheadX = DataFileManager.addOrSubtract(mobItem.facingLeft, mobItem.x, type.idleFrames[0]);
                             int tileAttr = GameScreen.getTileAttr(aheadX, mobItem.y);
                             // Tile attribute 0 or 10 ahead with rand above 200 sends the mob to
                             // the reversing branch; any other tile, or a low roll, goes to the
                             // weighted choice.
                             if (tileAttr != 0 && tileAttr != 10 || rand <= 200) {
                                 // randX of 0 to 63 jitters the thresholds; for rand 150, randX is
                                 // 22, 150 is not below 78 but is below 278, so the mob turns
                                 // around.
                                 int randX = rand & 0x3f;
                                 if (rand < 100 - randX) {
                                     mobItem.setState(0);
                                     // Reloads wait to 250 to 254, so the next decision comes a
                                     // few ticks later; rand 7 gives 252, which reaches 254 two
                                     // ticks later.
                                     mobItem.wait = 254 - rand % 5;
                                 } else if (rand < 300 - randX) {
                                     mobItem.facingLeft = !mobItem.facingLeft;
                                     // The low bit of animId holds facing, so clearing it and
                                     // adding the facing bit picks the mirrored clip; animId 7
                                     // turning to not facingLeft becomes 6.
                                     int animBaseId = mobItem.animId & 0xfe;
                                     int newAnimId = animBaseId + (mobItem.facingLeft ? 1 : 0);
                                     if (newAnimId > 200) {
                                         DebugLog.error("anm is too larger ... error");
                                     }
                                     if (mobItem.animId != newAnimId) {
                                         mobItem.animId = newAnimId;
                                         mobItem.frame = 0;
                                     }
                                 } else {
                                     mobItem.setState(1);
                                     mobItem.wait = 254 - rand % 5;
                                 }
                             } else {// 反向
                                 mobItem.facingLeft = !mobItem.facingLeft;
                                 int animBaseId = mobItem.animId & 0xfe;
                                 int newAnimId = animBaseId + (mobItem.facingLeft ? 1 : 0);
                                 if (newAnimId > 200) {
                                     DebugLog.error("anm is too larger ... error");
                                 }
                                 if (mobItem.animId != newAnimId) {
                                     mobItem.animId = newAnimId;
                                     mobItem.frame = 0;
                                 }
                                 // This branch always has rand above 200, so rolls above 400 also
                                 // start walking after the turn.
                                 if (rand > 400) {
                                     mobItem.setState(1);
                                     mobItem.wait = 254 - rand % 5;
                                 }
                             }
                         }
                     }
                     // Aggro is checked only on a loop frame, and only if the player's 16-unit row
                     // is within one of the mob's. Inside attackRange the mob turns so facingLeft
                     // equals whether the player is further right, then attacks if within
                     // closeRange or chases otherwise.
                     if (DataFileManager.absValue((player.posY >> 4) - (mobItem.y >> 4)) < 2 &&
                             mobItem.frame == 0) {
                         int dist = DataFileManager.absValue(player.posX - mobItem.x);
                         if (dist < type.attackRange) {
                             mobItem.facingLeft = player.posX > mobItem.x;
                             if (dist < type.closeRange) {
                                 mobItem.setState(5);
                             } else {
                                 mobItem.setState(2);
                             }
                         }
                     }
                 } else if (mobItem.state == 2 || mobItem.state == 3) {
                     int chaseFlag = -1;// 不能攻击
                     // The chase continues only while the player stays within one row and is
                     // within 300, and the type has attackRange 0, the player is inside it, or
                     // hitFlag is 3 from a pushback.
                     if (DataFileManager.absValue((player.posY >> 4) - (mobItem.y >> 4)) < 2) {
                         int dist = DataFileManager.absValue(player.posX - mobItem.x);
                         mobItem.facingLeft = player.posX > mobItem.x;// 面向玩家
                         int animBaseId = mobItem.animId & 0xfe;
                         int newAnimId = animBaseId + (mobItem.facingLeft ? 1 : 0);
                         if (newAnimId > 200) {
                             DebugLog.error("anm is too larger ... error");
                         }
                         if (mobItem.animId != newAnimId) {
                             mobItem.animId = newAnimId;
                             mobItem.frame = 0;
                         }
                         if (dist < type.closeRange) {
                             mobItem.setState(5);
                             chaseFlag = 0;
                         } else if (dist <= 300 && (type.attackRange == 0 || dist <= type.attackRange || mobItem.hitFlag == 3)) {
                             chaseFlag = 0;
                         }
                     }
                     // Giving up picks stand or walk at even odds, reloads the decision delay and
                     // clears hitFlag, so later chases are limited by range again.
                     if (chaseFlag < 0) {
                         int walkState = 0;
                         rand = DataFileManager.randomInt(1000);
                         if (rand > 500) {
                             walkState = 1;
                         }
                         mobItem.setState(0 + walkState);// 站立或行走
                         mobItem.wait = 254 - rand % 5;
                         mobItem.hitFlag = 0;
                     }
                 }
                 switch (mobItem.state) {
                     case 1:
                     case 2:
                     case 3:
                         // Walking and chasing step by the type's per-frame offset in idleFrames,
                         // then moveOnPath.
                         mobItem.slideX(type.idleFrames[mobItem.frame]);
                         mobItem.moveOnPath();
                         break;
                     case 5:// 近身攻击
                         // Bit 0x80 marks the cooldown after a swing. The mob faces the player and
                         // shows table animation 0 until wait climbs to 254, then swings again if
                         // close, wanders if out of attackRange without hitFlag 3, or chases.
                         if ((mobItem.actionBits & 0x80) == 128) {
                             mobItem.facingLeft = player.posX > mobItem.x;// 面向玩家
                             mobItem.setAnimFromTable(0);
                             int animBaseId = mobItem.animId;
                             int newAnimId = animBaseId + (mobItem.facingLeft ? 1 : 0);
                             if (newAnimId > 200) {
                                 DebugLog.error("anm is too larger ... error");
                             }
                             if (mobItem.animId != newAnimId) {
                                 mobItem.animId = newAnimId;
                                 mobItem.frame = 0;
                             }
                             if (++mobItem.wait >= 254) {
                                 int dist = DataFileManager.absValue(player.posX - mobItem.x);
                                 int distY = DataFileManager.absValue((player.posY >> 4) - (mobItem.y >> 4));
                                 int roll = DataFileManager.randomInt(1000);
                                 if (distY < 2 && dist < type.closeRange) {
                                     mobItem.setState(5);
                                 } else if (dist >= type.attackRange && mobItem.hitFlag != 3) {
                                     mobItem.facingLeft = (roll & 1) != 0;// 随机朝向
                                     int walkState = 0;
                                     if (roll > 500) {
                                         walkState = 1;
                                     }
                                     mobItem.setState(0 + walkState);// 站立或行走
                                     mobItem.wait = 254 - roll % 5;
                                 } else {
                                     mobItem.setState(2);
                                     mobItem.wait = 254 - roll % 5;
                                 }
                             }
                             break;
                         } else {
                             // Without bit 0x20 the mob lunges by attackFrames[frame]; with it the
                             // mob stays in place.
                             if ((mobItem.actionBits & 0x20) != 32) {
                                 mobItem.slideX(type.attackFrames[mobItem.frame]);
                             }
                             // On the first tick of a swing, types 6 and 49 fire a shot 15 ahead
                             // and set 0x40 so the frame-based melee hit below is skipped; types
                             // 39 and 41 queue a spawn instead.
                             if (mobItem.frame == 0 && mobItem.wait == 0) {
                                 switch (mobItem.type) {
                                     case 6:
                                     case 49:
                                         mobItem.actionBits |= 0x40;
                                         int shotX = DataFileManager.addOrSubtract(mobItem.facingLeft, mobItem.x, 15);
                                         int base = mobItem.animBase;
                                         Mob.spawnAnim(sprite, mobItem.animId + 6, -1, 1, shotX, mobItem.y);
                                         lastActor.flags = mobItem.type;
                                         break;
                                     case 39:
                                     case 41:
                                         Mob.spawnQueued(sprite, mobItem.animBase, mobItem.animId + 6, -1, 3, mobItem.x, mobItem.y, 0);
                                         break;
                                 }
                             }
                             // frame and wait both rise by one per tick during a swing, so this
                             // becomes true once frame wraps to 0 while wait keeps counting, which
                             // ends the swing.
                             if (mobItem.frame < mobItem.wait++) {
                                 int dist = DataFileManager.absValue(player.posX - mobItem.x);
                                 // Clears the 0x20, 0x40 and 0x80 bits from the finished swing
                                 // before choosing what comes next.
                                 mobItem.actionBits &= 0xf;
                                 if (dist < type.attackRange || dist < type.closeRange || mobItem.hitFlag == 3) {
                                     mobItem.setAnimFromTable(0);
                                     int animBaseId = mobItem.animId;
                                     int newAnimId = animBaseId + (mobItem.facingLeft ? 1 : 0);
                                     if (newAnimId > 200) {
                                         DebugLog.error("anm is too larger ... error");
                                     }
                                     if (mobItem.animId != newAnimId) {
                                         mobItem.animId = newAnimId;
                                         mobItem.frame = 0;
                                     }
                                     mobItem.frame = 0;
                                     mobItem.actionBits |= 0x80;
                                 } else {
                                     int walkState = 0;
                                     if (DataFileManager.randomInt(1000) > 500) {
                                         walkState = 1;
                                     }
                                     mobItem.setState(0 + walkState);// 站立或行走
                                 }
                                 // The cooldown lasts attackDelay ticks because the 0x80 phase
                                 // counts wait up to 254; attackDelay 20 gives wait 234 and 20
                                 // ticks.
                                 mobItem.wait = 254 - type.attackDelay;
                             } else if ((mobItem.actionBits & 0x20) == 32) {
                                 // Mobs with bit 0x20 deal damage on frames 13 to 15 instead of
                                 // using the hitFrames bitmask.
                                 if (mobItem.frame >= 13 && mobItem.frame <= 15) {
                                     mobItem.tryAttackPlayer(type);
                                 }
                             } else if ((mobItem.actionBits & 0x40) != 64 && DataFileManager.testBit(type.hitFrames, mobItem.frame)) {
                                 mobItem.tryAttackPlayer(type);
                             }
                         }
                         mobItem.moveOnPath();
                         break;
                     case 6:
                         // Holds the last frame once the clip has run out.
                         if (mobItem.frame >= GameScreen.animations[GameScreen.actorSlots[mobItem.dataIndex]].elementCounts[mobItem.animId]) {
                             mobItem.frame--;
                         }
                         mobItem.x = DataFileManager.addOrSubtract(mobItem.facingLeft, mobItem.x, 3);
                         // Vertical speed is wait, growing by 2 per tick up to 29, so y advances
                         // 0, 2, 4 and so on until the cap.
                         mobItem.y += mobItem.wait;
                         mobItem.wait += 2;
                         if (mobItem.wait > 29) {
                             mobItem.wait = 29;
                         }
                         break;
                     case 7:
                         // Pushback uses a negative step, the reverse of the forward step used
                         // elsewhere: 1 per tick normally, and 2 or 3 when hitFlag is set,
                         // depending on whether bodyWidth is under 24.
                         if (mobItem.hitFlag != 0) {
                             if (type.bodyWidth < 24) {
                                 mobItem.x = DataFileManager.addOrSubtract(mobItem.facingLeft, mobItem.x, -2);
                             } else {
                                 mobItem.x = DataFileManager.addOrSubtract(mobItem.facingLeft, mobItem.x, -3);
                             }
                         } else {
                             mobItem.x = DataFileManager.addOrSubtract(mobItem.facingLeft, mobItem.x, -1);
                         }
                         int delta = mobItem.frame;
                         mobItem.moveOnPath();
                         // wait counts pushback ticks. Once it reaches the clip length, frame
                         // stays on the last frame for three more ticks, then the mob re-engages.
                         if (sprite.elementCounts[mobItem.animId] <= mobItem.wait) {
                             mobItem.wait++;
                             mobItem.frame = sprite.elementCounts[mobItem.animId] - 1;
                             if (mobItem.wait < sprite.elementCounts[mobItem.animId] + 3) {
                                 break;
                             }
                             if (DataFileManager.absValue((player.posY >> 4) - (mobItem.y >> 4)) >= 2) {
                                 mobItem.setState(0);
                                 // rand is still 0 on this path, so wait becomes exactly 254.
                                 mobItem.wait = 254 - rand % 5;
                                 mobItem.hitFlag = 0;
                                 break;
                             }
                             int dist = DataFileManager.absValue(player.posX - mobItem.x);
                             mobItem.facingLeft = player.posX > mobItem.x;
                             if (dist < type.closeRange) {
                                 mobItem.setState(5);
                             } else {
                                 mobItem.setState(3);
                             }
                             // hitFlag 3 lets the following chase or attack ignore attackRange
                             // until the mob gives up.
                             mobItem.hitFlag = 3;
                             break;
                         }
                         mobItem.wait++;
                         break;
                     case 8:
                         mobItem.wait++;
                         // A negative x means the mob is parked off the map. After more than 250
                         // ticks, mobs below activeLimit only refill HP. Others return to their
                         // spawn point only when it lies more than 30 outside the view. wait goes
                         // back to 254, so the check repeats every tick.
                         if (mobItem.x < 0) {
                             if (mobItem.wait > 250) {
                                 if (mobIndex < activeLimit) {
                                     mobItem.hp = type.maxHp;
                                     mobItem.x = -100;
                                     mobItem.actionBits = 0;
                                 } else {
                                     // 出生点在屏幕外时才复活
                                     int dx = mobItem.spawnX - cameraX2;
                                     if (dx < -30 || dx > viewWidth2 + 30 || mobItem.spawnY - cameraY2 < -30 || mobItem.spawnY - cameraY2 >= viewHeight + 30) {
                                         mobItem.setState(0);
                                         mobItem.x = mobItem.spawnX;
                                         mobItem.y = mobItem.spawnY;
                                         mobItem.hp = type.maxHp;
                                     }
                                 }
                                 mobItem.wait = 254;
                             }
                             break;
                         }
                         // When a mob below activeLimit is on frame 0 of this state, bonusCount
                         // drops. If it is zero after that, or already was zero, mob 0 of
                         // bossIndex moves to this mob's position, enters state 4 and plays
                         // animation 20 plus its facing bit.
                         if (mobIndex < activeLimit && mobItem.frame == 0) {
                             if (bonusCount > 0) {
                                 bonusCount--;
                             }
                             if (bonusCount == 0) {
                                 mobItem.frame = 0;
                                 mobItem.wait = 2;
                                 animGroups[bossIndex][0].state = 4;
                                 Mob boss = animGroups[bossIndex][0];
                                 int bossAnimId = 0;
                                 if (animGroups[bossIndex][0].facingLeft) {
                                     bossAnimId = 1;
                                 }
                                 bossAnimId += 20;
                                 if (bossAnimId > 200) {
                                     DebugLog.error("anm is too larger ... error");
                                 }
                                 if (boss.animId != bossAnimId) {
                                     boss.animId = bossAnimId;
                                     boss.frame = 0;
                                 }
                                 animGroups[bossIndex][0].x = mobItem.x;
                                 animGroups[bossIndex][0].y = mobItem.y;
                                 boss = animGroups[bossIndex][0];
                                 animGroups[bossIndex][0].frame = 0;
                                 boss.wait = 0;
                             }
                         }
                         // After the first tick, a return to frame 0 parks the mob at x -100, and
                         // the negative-x branch above handles it from then on.
                         if (mobItem.wait > 1 && mobItem.frame == 0) {
                             mobItem.x = -100;
                             mobItem.hitFlag = 0;
                             break;
                         }
                         if (mobItem.frame == 5) {
                             SoundManager2.queueSound(3);
                         }
                         break;
                     case 14:
                         if (mobItem.frame >= GameScreen.animations[GameScreen.actorSlots[mobItem.dataIndex]].elementCounts[mobItem.animId]) {
                             mobItem.frame--;
                         }
                         // The pushback step grows with wait: wait 0, 1, 2 gives steps of 0, 8 and
                         // 16 against facing. Once more than 30 outside the view, the mob is
                         // parked in state 8.
                         mobItem.x = DataFileManager.addOrSubtract(mobItem.facingLeft, mobItem.x, -(mobItem.wait++ << 3));
                         int dx = mobItem.x - cameraX2;
                         if (dx < -30 || dx > viewWidth2 + 30) {
                             mobItem.setState(8);
                             mobItem.x = -100;
                         }
                         break;
                 }
                 // Dying, parked and flung mobs (states 8 and above) do not alert others.
                 if (mobItem.state < 8) {
                     mobItem.alertNearby();
                 }
             }
         }
         // Runs after every mob has moved, using the candidates gathered in the loop.
         Mob.resolveAttacks(mobs, canAttackCol, attackerCount);
     }

    static void refreshActors() {
        updateTaskMarkers(false);
    }

    /**
     * Ticks the contact hazards of a layer. Their types must be 76 to 78, because type minus 76
     * indexes speeds and level. Wandering works as in updateActors, but with a 240 to 254 reload
     * and no tile probe, and a turn also reloads the timer. A player in state 15 or below on the
     * mob's row or one row above it is sent to state 23 when closer than level; type 77, for
     * example, walks 2 per tick and triggers within 14.
     */
    private static void updateFloaters(int index) {
        int layer = getLayerSlot(index);
        short count = GameScreen.animCountTable[layer];
        Mob mobs[] = GameScreen.animGroups[layer];
        for (int n = 0; n < count; n++) {
            Mob mobItem = mobs[n];
            if (Mob.inBounds(mobItem.x - cameraX2, mobItem.y - cameraY2)) {
                HeroController player = GameScreen.player;
                short spriteId = GameScreen.actorSlots[mobItem.dataIndex];
                SpriteAtlas sprite = GameScreen.animations[spriteId];
                Item2 types[] = GameScreen.actorTypes;
                int typeId = mobItem.type;
                // 按类型(从76起)取移动速度和触碰距离
                int speeds[] = {1, 2, 3};
                int level[] = {8, 14, 17};
                if (sprite.elementCounts[mobItem.animId] <= ++mobItem.frame) {
                    mobItem.frame = 0;
                }
                if (mobItem.state <= 1) {
                    if (++mobItem.wait >= 254) {
                        mobItem.wait--;
                        if (mobItem.frame == 0) {
                            int rand = DataFileManager.randomInt(1000);
                            if (rand < 100) {
                                mobItem.setState(0);
                                mobItem.wait = 254 - rand % 15;
                            } else if (rand < 300) {
                                mobItem.facingLeft = !mobItem.facingLeft;
                                int animBaseId = mobItem.animId & 0xfe;
                                int newAnimId = animBaseId + (mobItem.facingLeft ? 1 : 0);
                                if (newAnimId > 200) {
                                    DebugLog.error("anm is too larger ... error");
                                }
                                if (mobItem.animId != newAnimId) {
                                    mobItem.animId = newAnimId;
                                    mobItem.frame = 0;
                                }
                                mobItem.wait = 254 - rand % 15;
                            } else {
                                mobItem.setState(1);
                                mobItem.wait = 254 - rand % 15;
                            }
                        }
                    }
                }
                if (player.state <= 15) {
                    int row = player.posY >> 4;
                    if (row == mobItem.y >> 4 || ++row == mobItem.y >> 4) {
                        int dist = DataFileManager.absValue(player.posX - mobItem.x);
                        if (dist < level[mobItem.type - 76]) {
                            player.changeState(23);
                        }
                    }
                }
                switch (mobItem.state) {
                    case 1:
                        mobItem.x = DataFileManager.addOrSubtract(mobItem.facingLeft, mobItem.x, speeds[mobItem.type - 76]);
                        mobItem.moveOnPath();
                        break;
                }
            }
        }
    }

     /**
      * Centres the map view 40 columns left and 20 rows above the player's cell, clamped to the
      * map less an 80 by 40 view. The zero clamps are repeated after the upper clamps because a
      * map narrower than 80 or shorter than 40 makes the upper bound negative: width 60 turns 10
      * into -20, then 0.
      */
     static void updateCamera2() {
         GameScreen.textTable.listSize = (GameScreen.player.posX >> 4) - 40;
         GameScreen.textTable.count2 = (GameScreen.player.posY >> 4) - 20;
         if (GameScreen.textTable.listSize < 0) {
             GameScreen.textTable.listSize = 0;
         } else if (GameScreen.textTable.listSize > GameScreen.mapWidth - 80) {
             GameScreen.textTable.listSize = GameScreen.mapWidth - 80;
         }
         if (GameScreen.textTable.count2 < 0) {
             GameScreen.textTable.count2 = 0;
         } else if (GameScreen.textTable.count2 > GameScreen.mapHeight - 40) {
             GameScreen.textTable.count2 = GameScreen.mapHeight - 40;
         }
         if (GameScreen.textTable.listSize < 0) {
             GameScreen.textTable.listSize = 0;
         }
         if (GameScreen.textTable.count2 < 0) {
             GameScreen.textTable.count2 = 0;
         }
         // worldMapData holds width, height, a width*height grid from index 2, then one x,y pair
         // per event; width 10, height 8 and event 3 give 80+2+4 = 86, so the cursor is read from
         // bytes 86 and 87.
         int mapIndex = GameScreen.heroData.worldMapData[0] * GameScreen.heroData.worldMapData[1] + 2 + (GameScreen.currentEvent - 1 << 1);
         GameScreen.textTable.flag = GameScreen.heroData.worldMapData[mapIndex + 0];
         GameScreen.textTable.hoverIndex = GameScreen.heroData.worldMapData[mapIndex + 1];
     }

     /**
      * Acts only while the player is in state 10. The first visible mob on the player's row within
      * 32 units flips its facing and steps animId by one. Its actionBits then pick a group code:
      * below 60 gives 7, 120 to 129 gives 17, 160 to 169 gives 18, anything else 0. Every mob in
      * the matching layer whose type equals actionBits flips facing too. rowToggled then ends the
      * call, so at most one switch fires per call.
      */
     private static void updateSwitches(int index) {
         int layer = getLayerSlot(index);
         short count = GameScreen.animCountTable[layer];
         Mob mobs[] = GameScreen.animGroups[layer];
         if (GameScreen.player.state != 10) {
             return;
         }
         for (int n = 0; n < count; n++) {
             Mob mobItem = mobs[n];
             if (Mob.inBounds(mobItem.x - cameraX2, mobItem.y - cameraY2)) {
                 HeroController player = GameScreen.player;
                 if (player.posY >> 4 == mobItem.y >> 4 && DataFileManager.absValue(player.posX - mobItem.x) < 32) {
                     mobItem.facingLeft = !mobItem.facingLeft;
                     if (mobItem.facingLeft) {
                         int newAnimId = mobItem.animId + 1;
                         if (newAnimId > 200) {
                             DebugLog.error("anm is too larger ... error");
                         }
                         if (mobItem.animId != newAnimId) {
                             mobItem.animId = newAnimId;
                             mobItem.frame = 0;
                         }
                     } else {
                         int newAnimId = mobItem.animId - 1;
                         if (newAnimId > 200) {
                             DebugLog.error("anm is too larger ... error");
                         }
                         if (mobItem.animId != newAnimId) {
                             mobItem.animId = newAnimId;
                             mobItem.frame = 0;
                         }
                     }
                     int actionId = mobItem.actionBits;
                     int group = 0;
                     if (actionId < 60) {
                         group = 7;
                     } else if (actionId >= 120 && actionId < 130) {
                         group = 17;
                     } else if (actionId >= 160 && actionId < 170) {
                         group = 18;
                     }
                     // 找不到对应分组时使用第0组
                     int index2 = 0;
                     // The first layer whose slotTypes entry matches the group is used, and the
                     // search covers only maxShieldLevel entries.
                     for (int k = 0; k < GameScreen.maxShieldLevel; k++) {
                         if (GameScreen.slotTypes[k] == group) {
                             index2 = k;
                             break;
                         }
                     }
                     short groupCount = GameScreen.animCountTable[index2];
                     Mob groupMobs[] = GameScreen.animGroups[index2];
                     for (int k = 0; k < groupCount; k++) {
                         if (groupMobs[k].type == actionId) {
                             groupMobs[k].facingLeft = !groupMobs[k].facingLeft;
                         }
                     }
                     rowToggled = true;
                 }
             }
             if (rowToggled) {
                 rowToggled = false;
                 return;
             }
         }
     }

     /**
      * Handles the world-map screen. Key mask 32768 leaves: it resumes and switches to state 6
      * when menuType is 12 and frame is not 13, and otherwise resets the menu to type 3 and
      * switches to screen 14, returning at once. In that menu, 1048608 toggles mode between
      * scrolling and cursor moves.
      */
     static void handleInput() {
         BattleMenu ptv = GameScreen.textTable;
         if (ptv.menuType == 12 && ptv.frame != 13) {
             if (GameEngine.isKeyReleased(32768)) {
                 GameScreen.paused = false;
                 GameScreen.switchState(6);
             } else if (GameEngine.isKeyReleased(1048608)) {
                 ptv.dirty = true;
                 ptv.mode += 1;
                 ptv.mode &= 1;
                 ptv.slot = 0;
             }
         } else if (GameEngine.isKeyReleased(32768)) {
             ptv.menuType = 3;
             ptv.slot = 0;
             ptv.frame = 0;
             GameEngine.switchScreen(14);
             return;
         }
         if (ptv.mode == 0) {
             // Held keys scroll 3 per tick, clamped to 0 and the map size less the 80 by 40 view;
             // scrolling right or down is allowed only on maps at least that large, so the upper
             // clamp never goes negative. For example, listSize 2 scrolled left becomes -1, then
             // 0.
             if (GameEngine.isKeyHeld(262160)) {
                 ptv.listSize -= 3;
                 if (ptv.listSize < 0) {
                     ptv.listSize = 0;
                 }
             } else if (GameEngine.isKeyHeld(524352)) {
                 if (GameScreen.mapWidth >= 80) {
                     ptv.listSize += 3;
                     if (ptv.listSize > GameScreen.mapWidth - 80) {
                         ptv.listSize = GameScreen.mapWidth - 80;
                     }
                 }
             } else if (GameEngine.isKeyHeld(65540)) {
                 ptv.count2 -= 3;
                 if (ptv.count2 < 0) {
                     ptv.count2 = 0;
                 }
             } else if (GameEngine.isKeyHeld(131328) && GameScreen.mapHeight >= 40) {
                 ptv.count2 += 3;
                 if (ptv.count2 > GameScreen.mapHeight - 40) {
                     ptv.count2 = GameScreen.mapHeight - 40;
                 }
             }
         } else {
             // Cursor moves go two cells per key release. The grid cell at 2 + x + y*width in
             // between must hold 2 for horizontal moves or 1 for vertical ones. Left and down also
             // need the target cell to be non-zero. With width 10 and cursor (4,2), a left move
             // checks index 25 for 2 and index 24 for non-zero.
             byte wmList[] = GameScreen.heroData.worldMapData;
             int pmdWidth = GameScreen.heroData.worldMapData[0];
             int pmdHeight = GameScreen.heroData.worldMapData[1];
             int pmsCurMapX = ptv.flag;
             int pmsCurMapY = ptv.hoverIndex;
             int rowOffset = ptv.hoverIndex * pmdWidth;
             if (GameEngine.isKeyReleased(262160)) {
                 if (pmsCurMapX > 1 && wmList[pmsCurMapX + 2 - 1 + rowOffset] == 2 && wmList[pmsCurMapX + 2 - 2 + rowOffset] != 0) {
                     ptv.flag -= 2;
                 }
             } else if (GameEngine.isKeyReleased(524352)) {
                 if (pmsCurMapX < pmdWidth - 2 && wmList[pmsCurMapX + 2 + 1 + rowOffset] == 2) {
                     ptv.flag += 2;
                 }
             } else if (GameEngine.isKeyReleased(65540)) {
                 if (pmsCurMapY > 1 && wmList[pmsCurMapX + 2 + rowOffset - pmdWidth] == 1) {
                     ptv.hoverIndex -= 2;
                 }
             } else if (GameEngine.isKeyReleased(131328)) {
                 // Besides the bounds check, a down move needs the cell below to hold 1 and the
                 // cell two rows down to be non-zero.
                 if (pmsCurMapY < pmdHeight - 2 && wmList[pmsCurMapX + 2 + rowOffset + pmdWidth] == 1 &&
                         wmList[pmsCurMapX + 2 + rowOffset + (pmdWidth << 1)] != 0) {
                     ptv.hoverIndex += 2;
                 }
             }
         }
     }


}
