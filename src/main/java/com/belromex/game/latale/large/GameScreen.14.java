/*
 * Runs one stage of the game: it holds the loaded stage and the play session in static fields,
 * advances them one frame at a time and frees the stage again. updateFrame first handles a pending
 * pause and two toggle keys. It then either pans a free camera, or runs a full play frame: timers,
 * camera, player, companion, layers, actors, the enemy projectile list with its damage, effects,
 * events, area timers and low-health chatter. unloadStage frees what a stage loaded, in an order
 * the shared arrays need, and keeps the shared resources, menu and companion objects for the next
 * stage.
 */
package com.belromex.game.latale.large;

/**
 * Nearly all state is static and shared by both methods; an instance only carries returnMapId and
 * the active flag.
 */
public final class GameScreen {
    public static int dungeonTicks;
    public static Stat[] stats;
    public static int saveSlot;
    static short layerCount;
    static short regionCode;
    static short projectileCount;
    /**
     * Two effect chains, index 0 and 1, each reached from its head; unloadStage frees chain 1
     * before chain 0.
     */
    static Effect[] effectLists;
    /**
     * Head of the doubly linked enemy projectile list; projectileTail and projectileCount are kept
     * in step whenever a shot is unlinked in updateFrame.
     */
    static Effect projectileHead;
    static Effect projectileTail;
    static short eventTimer;
    public static int state;
    static short[][] backgroundTiles;
    static short[][] backgroundAttrs;
    /**
     * Indexed [group][0 or 1][k]; only backgroundSpriteCount groups are freed, and every element
     * of both inner arrays must be non-null when that happens.
     */
    static Sprite[][][] backgroundSprites;
    public static int backgroundRows;
    /**
     * In free-camera mode the player's x is kept in [mapLeft, mapRight - 1] and y in [mapTop,
     * mapBottom - 1]; kind-6 projectiles also die outside 0..mapRight.
     */
    public static int mapRight;
    public static int mapBottom;
    /**
     * Projectiles whose x lies more than 50 outside the span cameraX..cameraX + screenWidth are
     * dropped.
     */
    public static int cameraX;
    public static int mapLeft;
    public static int mapTop;
    static short[] tileIds;
    static short[] tileXs;
    static short[] tileYs;
    static short animationCount;
    static Animation[] animations;
    static int[] layerIds;
    static short[] layerScrollX;
    static short[] layerScrollY;
    static short[] layerDepths;
    /**
     * One type code per layer; it picks the cleanup branch in unloadStage and the work done by
     * updateLayer each frame.
     */
    static int[] layerTypes;
    static Sprite backSprite;
    static Sprite frontSprite;
    static short backgroundSpriteCount;
    static int invincibleTimer;
    /**
     * On maps 97 to 99 this counts down to the stage-ending check; otherwise, while an item is
     * active, it counts down that item's time and removes it below zero.
     */
    static int areaTimer;
    static byte[] mapBytes;
    static short blinkTimer;
    static int mapId;
    static int stageResult;
    static int enemiesAlive;
    static short[] staticGroupCounts;
    static Effect[][] staticGroups;
    static int dropsAlive;
    static short[] objectGroupCounts;
    static Effect[][] objectGroups;
    static Animation portraitAnim;
    static boolean paused;
    static ActiveItem activeItem;
    public static Companion companion;
    public static boolean freeCamera;
    static Menu menu;
    static DataRecord[] monsterTypes;
    static boolean timerHeld;
    static int cutscene;
    /**
     * While above zero with freezeMode 0, every play frame stops right after the timers; see
     * updateFrame.
     */
    static int freezeTimer;
    static int freezeMode;
    static Party party;
    public static Actor player;
    public static Actor resources;
    public static int subState;
    static DataRecord[] itemTypes;
    public static int score;
    public static int gold;
    public static int level;
    public static int screenWidth;
    public static int frameCount;
    public static boolean initialized = false;
    public static boolean loading = false;
    public static boolean soundEnabled = true;
    static short[] counters = new short[3];
    /**
     * Row and column into Party.slots of the active item whose duration drives areaTimer.
     */
    static int[] itemSlot = new int[2];
    public static boolean pauseRequested = false;
    private int returnMapId;
    boolean active = false;

    /**
     * Nothing is null-checked for resources, menu, companion or the layer arrays when layerCount
     * is above zero, so this must only run after a stage was loaded. The layer loop runs before
     * objectGroups and staticGroups are nulled because its branches index those arrays. The layer
     * metadata is nulled only after the loop because the loop reads layerTypes.
     */
    private static void unloadStage() {
        int index = 0;
        if (mapBytes != null) {
            mapBytes = null;
        }
        if (portraitAnim != null) {
            portraitAnim.release();
            portraitAnim = null;
        }
        if (effectLists != null) {
            // releaseHead returns the new head, so each chain is freed one node at a time until it
            // is empty.
            while (effectLists[1] != null) {
                effectLists[1] = Effect.releaseHead(effectLists[1], 1);
            }
            while (effectLists[0] != null) {
                effectLists[0] = Effect.releaseHead(effectLists[0], 0);
            }
            effectLists = null;
        }
        // Layers are freed last to first. Type 1 owns the two sprites, type 3 the tile rows and
        // background sprites, type 15 the player, types 2, 4 and 16 the static groups, and every
        // other type the object groups.
        for (int layer = layerCount - 1; layer >= 0; layer--) {
            int type = layerTypes[layer];
            if (type == 1) {
                if (frontSprite != null) {
                    frontSprite.free();
                    frontSprite = null;
                }
                if (backSprite != null) {
                    backSprite.free();
                    backSprite = null;
                }
            } else if (type == 3) {
                for (int row = backgroundRows - 1; row >= 0; row--) {
                    backgroundTiles[row] = null;
                    backgroundAttrs[row] = null;
                }
                backgroundTiles = null;
                backgroundAttrs = null;
                // backgroundSprites is only touched when the count is non-zero, so a stage without
                // background sprite groups leaves it as it is.
                if (backgroundSpriteCount != 0) {
                    for (int group = backgroundSpriteCount - 1; group >= 0; group--) {
                        for (int k = 0; k < backgroundSprites[group][0].length; k++) {
                            backgroundSprites[group][0][k].free();
                            backgroundSprites[group][0][k] = null;
                        }
                        backgroundSprites[group][0] = null;
                        for (int k = 0; k < backgroundSprites[group][1].length; k++) {
                            backgroundSprites[group][1][k].free();
                            backgroundSprites[group][1][k] = null;
                        }
                        backgroundSprites[group][1] = null;
                    }
                    backgroundSprites = null;
                }
            } else if (type == 15) {
                if (player != null) {
                    player = null;
                }
            } else if (type != 2 && type != 4 && type != 16) {
                for (int group = 0; group < objectGroups.length; group++) {
                    if (objectGroups[group] != null) {
                        objectGroups[group] = null;
                    }
                }
            } else {
                for (int group = 0; group < staticGroups.length; group++) {
                    if (staticGroups[group] != null) {
                        staticGroups[group] = null;
                    }
                }
            }
        }
        if (objectGroups != null) {
            objectGroups = null;
            objectGroupCounts = null;
        }
        if (staticGroups != null) {
            staticGroups = null;
            staticGroupCounts = null;
        }
        if (player != null) {
            player = null;
        }
        layerTypes = null;
        layerIds = null;
        layerScrollX = null;
        layerScrollY = null;
        layerDepths = null;
        if (animations != null) {
            for (int k = animationCount - 1; k >= 0; k--) {
                if (animations[k] != null) {
                    animations[k].release();
                    animations[k] = null;
                }
            }
            animations = null;
        }
        tileIds = null;
        tileXs = null;
        tileYs = null;
        // The shared resource actor, menu and companion are not nulled; only the animations they
        // loaded are released, so they can be refilled for the next stage.
        Actor shared = resources;
        shared.bodyAnim.release();
        shared.effectAnim.release();
        shared.weaponAnim.release();
        shared.extraAnim.release();
        shared.commonAnim.release();
        for (; index < shared.partAnims.length; index++) {
            shared.partAnims[index].release();
        }
        menu.release();
        Companion pet = companion;
        if (pet.animation != null) {
            pet.animation.release();
        }
        // The cache is cleared last, after every animation and sprite above has been released.
        ResourceCache.clear();
    }

    // Maps a key index to its input bit mask.
    private static int keyCodeFor(int index) {
        // Indices 0 to 15 give 1 << index, for example 3 gives 8. Indices 16 to 20 give the
        // combined masks that updateFrame passes to Input.isHeld: 16 is the free-camera up mask,
        // 17 down, 18 left, 19 right. Index 23 and any index outside 0..25 fall to the default and
        // come back unchanged.
        switch (index) {
            case 0:
                index = 1;
                break;
            case 1:
                index = 2;
                break;
            case 2:
                index = 4;
                break;
            case 3:
                index = 8;
                break;
            case 4:
                index = 16;
                break;
            case 5:
                index = 32;
                break;
            case 6:
                index = 64;
                break;
            case 7:
                index = 128;
                break;
            case 8:
                index = 256;
                break;
            case 9:
                index = 512;
                break;
            case 10:
                index = 1024;
                break;
            case 11:
                index = 2048;
                break;
            case 12:
                index = 4096;
                break;
            case 13:
                index = 8192;
                break;
            case 14:
                index = 16384;
                break;
            case 15:
                index = 32768;
                break;
            case 16:
                index = 65540;
                break;
            case 17:
                index = 131328;
                break;
            case 18:
                index = 262160;
                break;
            case 19:
                index = 524352;
                break;
            case 20:
                index = 1048608;
                break;
            case 21:
                index = 2097152;
                break;
            case 22:
                index = 4194304;
                break;
            case 24:
                index = 16777216;
                break;
            case 25:
                index = 33554432;
                break;
            default:
                break;
        }
        return index;
    }

    private void updateFrame() {
        // The menu opens in mode 16 with its first entry selected and the state switches to 8. The
        // rest of this frame still runs below.
        if (pauseRequested) {
            paused = true;
            menu.visible = true;
            menu.reset();
            menu.select(0);
            menu.mode = 16;
            MainActivity.menuShown = true;
            Input.clear(64);
            setState(8);
        } else {
            MainActivity.menuShown = false;
        }
        // The toggle key is checked first, so if both keys are pressed in one frame only the
        // toggle takes effect; the other key stores the current map in returnMapId before
        // switching to state 10.
        if (Input.isPressed(67108864)) {
            freeCamera = !freeCamera;
        } else if (Input.isPressed(134217728)) {
            returnMapId = mapId;
            setState(10);
        }
        // In free-camera mode the player actor is the camera target. It moves 20 units per frame
        // in one direction only, chosen in the order left, right, up, down, and no timers,
        // companion, enemies or projectiles advance.
        if (freeCamera) {
            if (Input.isHeld(262160)) {
                Actor actor = player;
                int newX = player.x - 20;
                int oldY = actor.y;
                actor.x = newX;
                actor.y = oldY;
            } else if (Input.isHeld(524352)) {
                Actor actor = player;
                int newX = player.x + 20;
                int oldY = actor.y;
                actor.x = newX;
                actor.y = oldY;
            } else if (Input.isHeld(65540)) {
                Actor actor = player;
                int newY = player.y - 20;
                actor.x = actor.x;
                actor.y = newY;
            } else if (Input.isHeld(131328)) {
                Actor actor = player;
                int newY = player.y + 20;
                actor.x = actor.x;
                actor.y = newY;
            }
            // keep the camera inside the map
            if (player.x < mapLeft) {
                Actor actor = player;
                int left = mapLeft;
                int oldY = actor.y;
                actor.x = left;
                actor.y = oldY;
            } else if (player.x >= mapRight) {
                Actor actor = player;
                int newX = mapRight - 1;
                int oldY = actor.y;
                actor.x = newX;
                actor.y = oldY;
            }
            if (player.y < mapTop) {
                Actor actor = player;
                int top = mapTop;
                actor.x = actor.x;
                actor.y = top;
            } else if (player.y >= mapBottom) {
                Actor actor = player;
                int newY = mapBottom - 1;
                actor.x = actor.x;
                actor.y = newY;
            }
            updateCamera();
        } else {
            short region = regionCode;
            if (cutscene == 0) {
                // Masking keeps the counter non-negative: 0x7fffffff + 1 wraps to
                // Integer.MIN_VALUE, and the mask turns that into 0. The counter stops during
                // cutscenes, which also pauses the periodic checks that read it.
                frameCount = frameCount + 1 & 0x7fffffff;
            }
            if (blinkTimer > 0) {
                blinkTimer--;
            } else {
                blinkTimer = 0;
            }
            if (freezeTimer > 0) {
                // Any key ends the freeze only once fewer than 30 frames remain; a timer of 45
                // ignores keys until it has dropped to 29. While freezeMode is 0 the frame returns
                // here, including the frame on which the freeze ends.
                if (--freezeTimer == 0 || Input.anyKey() && freezeTimer < 30) {
                    freezeMode = 0;
                    freezeTimer = 0;
                }
                if (freezeMode == 0) {
                    return;
                }
            }
            if (invincibleTimer > 0 && !timerHeld) {
                invincibleTimer--;
            }
            // The camera is updated before player.update and player.move, so it follows the
            // player's position from the previous frame.
            updateCamera();
            player.update();
            Companion pet = companion;
            // typeId is 1-based into monsterTypes; 0 or below means there is no companion and this
            // whole block is skipped.
            if (pet.typeId > 0) {
                DataRecord petData = monsterTypes[pet.typeId - 1];
                Actor hero = player;
                boolean playerRight;
                if (hero.x > pet.x) {
                    playerRight = true;
                } else {
                    playerRight = false;
                }
                if (pet.cooldown > 0) {
                    pet.cooldown--;
                }
                if (pet.animation != null) {
                    if (!paused && cutscene == 0) {
                        if (pet.messageTimer > 0) {
                            pet.messageTimer--;
                        } else {
                            pet.messageTimer = 0;
                        }
                    }
                    // Each frame counter wraps to 0 when it reaches the length of its action. The
                    // effect frame cycles through action 32 of the shared common animation.
                    if (pet.animation.actionLengths[pet.action] <= ++pet.frame) {
                        pet.frame = 0;
                    }
                    if (resources.commonAnim.actionLengths[32] <= ++pet.effectFrame) {
                        pet.effectFrame = 0;
                    }
                    // Distances are measured in 16-unit cells. With hero.x 160 and pet.x 96 the
                    // gap is 10 - 6 = 4 cells, which is more than 3, so an idle companion, state 0
                    // or 1, starts walking.
                    int distX = MathUtil.abs((hero.x >> 4) - (pet.x >> 4));
                    int distY = MathUtil.abs((hero.y >> 4) - (pet.y >> 4));
                    if (pet.state <= 1 && distX > 3) {
                        pet.setState(2);
                        pet.facingRight = playerRight;
                    }
                    // too far from the player: teleport to the player's position
                    if (pet.state != 9 && !hero.busy && hero.state < 15 && hero.mount == null && hero.state != 5
                            && (hero.state != 12 || hero.state == 5) && (distX > 6 || distY > 2)) {
                        // A teleport starts only if the companion is not already in state 9, the
                        // hero is not busy or mounted and has a low enough state, and the gap
                        // exceeds 6 cells across or 2 cells down. The target is the hero's
                        // position at this moment, not where the hero is when the teleport lands.
                        pet.targetX = hero.x;
                        pet.targetY = hero.y;
                        pet.setState(9);
                        pet.stateTime = 0;
                        Effect.spawn(resources.commonAnim, 7, 30, -1, 3, pet.x, pet.y, 0);
                        pet.messageId = 338;
                        pet.messageTimer = 40;
                        pet.messageTimer = 18;
                    }
                    switch (pet.state) {
                        case 0:
                            pet.facingRight = playerRight;
                            break;
                        // The companion walks 6 units per frame toward the player until it is
                        // close enough. The stop range grows with its size: above 50 gives 68,
                        // above 40 gives 58, otherwise 48, so a companion of size 45 stops within
                        // 58 units.
                        case 2:
                            {
                                byte[] frames = petData.frameData;
                                int frame = pet.frame;
                                pet.x = MathUtil.step(playerRight, pet.x, 6);
                                pet.facingRight = playerRight;
                                int range = petData.size > 50 ? 68 : petData.size > 40 ? 58 : 48;
                                if (MathUtil.abs(hero.x - pet.x) < range) {
                                    pet.setState(0);
                                }
                                break;
                            }
                        // The teleport takes 20 frames. At frame 8 the companion is moved to x
                        // -100, out of view, which also turns off ground snapping below because
                        // that needs x > 0. At frame 13 the arrival effect plays at the target,
                        // and at frame 20 it lands there and goes idle with message 339.
                        case 9:
                            if (++pet.stateTime == 8) {
                                pet.x = -100;
                                break;
                            }
                            if (pet.stateTime == 13) {
                                Effect.spawn(resources.commonAnim, 7, 30, -1, 3, pet.targetX, pet.targetY, 0);
                                break;
                            }
                            if (pet.stateTime == 20) {
                                pet.setState(0);
                                pet.stateTime = 0;
                                pet.x = pet.targetX;
                                pet.y = pet.targetY;
                                pet.messageId = 339;
                                pet.messageTimer = 40;
                                pet.messageTimer = 18;
                            }
                            break;
                        default:
                            break;
                    }
                    // snap the companion to the ground tile it stands on
                    if (pet.x > 0 && pet.y != 0) {
                        // Tile 18 sends the lookup one cell up and tile 19 one cell down, so the
                        // companion stays on the surface it is walking along.
                        int tile = tileAt(pet.x, pet.y);
                        int tileX = pet.x;
                        int tileY = pet.y;
                        if (tile == 18) {
                            tileY -= 16;
                            tile = tileAt(tileX, tileY);
                        } else if (tile == 19) {
                            tileY += 16;
                            tile = tileAt(tileX, tileY);
                        }
                        if (tile >= 20 && tile < 23) {
                            // tile & 3 picks the offset inside the 16-unit cell: tile 20 gives 8,
                            // 21 gives 13 and 22 gives 4, each added to the cell top (tileY &
                            // 0xfff0).
                            pet.y = (tileY & 0xfff0) + (new int[]{8, 13, 4})[tile & 3];
                        } else if (tile > 30) {
                            pet.y = groundY(tileX, tileY);
                        } else if (tile >= 23 && tile <= 30) {
                            // After subtracting 23, bit 2 picks the steepness: 0 to 3 shift by 1,
                            // so y changes half a unit per unit of x, while 4 to 7 shift by 0, one
                            // to one. Bit 1 picks the direction. Tile 25 becomes 2, so y = baseY +
                            // (x - baseX) / 2.
                            tile -= 23;
                            int baseX = slopeX(tile, tileX);
                            int baseY = slopeY(tile, tileY);
                            int shift = 1 - (tile >> 2);
                            if ((tile & 2) != 0) {
                                pet.y = baseY + (pet.x - baseX >> shift);
                            } else {
                                pet.y = baseY - (pet.x - baseX >> shift);
                            }
                        } else if (tile < 10 || tile == 10 || tile == 11) {
                            // Wall tiles push the companion just outside its cell. Facing right, x
                            // 100 becomes 96 - 2 = 94; facing left, x 100 becomes 112 + 2 = 114,
                            // the next cell start plus 2.
                            int wallX = pet.x;
                            int newX;
                            if (pet.facingRight) {
                                newX = (wallX & 0xfff0) - 2;
                            } else {
                                wallX += 16;
                                newX = (wallX & 0xfff0) + 2;
                            }
                            pet.x = newX;
                        }
                    }
                }
            }
            player.move();
            // After more than 7 frames in state 14 the player returns to state 0 with animation
            // 151. That frame skips layers, actors, projectiles, effects, events and the area
            // timers below.
            if (player.state == 14 && player.stateTime > 7) {
                player.setState(0);
                Actor actor = player;
                if (actor.anim != 151) {
                    actor.anim = 151;
                    actor.animFrame = 0;
                }
            } else {
                // Both counts are zeroed each frame before the layer and actor updates, so nothing
                // from the previous frame carries over.
                enemiesAlive = 0;
                dropsAlive = 0;
                for (int layer = 0; layer < layerCount; layer++) {
                    updateLayer(layerTypes[layer]);
                }
                updateActors();
                Effect shot = projectileHead;
                while (shot != null) {
                    Actor hero = player;
                    boolean movingRight;
                    if ((shot.action & 1) != 0) {
                        movingRight = true;
                    } else {
                        movingRight = false;
                    }
                    // The frame advances before the lifetime test and age increases during it. For
                    // kinds 0 to 3 a shot dies when its frame drops below its age. While both
                    // advance together this first happens when the frame wraps. With an action 6
                    // frames long, on the sixth tick the frame goes to 0 while age is 5.
                    if (shot.animation.actionLengths[shot.action] <= ++shot.frame) {
                        shot.frame = 0;
                    }
                    DataRecord owner = monsterTypes[shot.ownerType];
                    int alive = shot.frame < shot.age++ && shot.kind < 4 ? 0 : 1;
                    // Shots more than 50 units off either side of the screen are dropped whatever
                    // their kind.
                    int screenX = shot.x - cameraX;
                    if (screenX < -50 || screenX > screenWidth + 50) {
                        alive = 0;
                    }
                    int hit;
                    if (alive != 0) {
                        switch (shot.kind) {
                            // Kind 0 waits until frame 5 has passed and kind 1 until frame 2 has
                            // passed. They then fly 16 or 10 units per frame and vanish on the
                            // first hit within radius 15.
                            case 0:
                                if (shot.frame > 5) {
                                    shot.x = MathUtil.step(movingRight, shot.x, 16);
                                    if (Effect.hitsPlayer(shot.x, shot.y, 15)) {
                                        alive = 0;
                                        hit = 1;
                                        break;
                                    }
                                }
                                hit = 0;
                                break;
                            case 1:
                                if (shot.frame > 2) {
                                    shot.x = MathUtil.step(movingRight, shot.x, 10);
                                    if (Effect.hitsPlayer(shot.x, shot.y, 15)) {
                                        alive = 0;
                                        hit = 1;
                                        break;
                                    }
                                }
                                hit = 0;
                                break;
                            case 2:
                                // Kind 2 hits only on frames 14 and 15, only in the player's own
                                // 16-unit row and within 50 units across. Unlike the flying kinds
                                // it is not removed by the hit.
                                if (shot.frame != 14 && shot.frame != 15 || shot.y >> 4 != hero.y >> 4 || hero.x < shot.x - 50
                                        || hero.x > shot.x + 50) {
                                    hit = 0;
                                    break;
                                }
                                hit = 1;
                                break;
                            case 3:
                                // Kind 3 is pinned to the player every frame and hits on frames 4,
                                // 6 and 8, so one pass of its action can deal three hits.
                                shot.x = hero.x;
                                shot.y = hero.y;
                                if (shot.frame != 4 && shot.frame != 6 && shot.frame != 8) {
                                    hit = 0;
                                    break;
                                }
                                hit = 1;
                                break;
                            case 4:
                                // Kind 4 is not bound by the age rule; it flies 15 units per frame
                                // until it hits within radius 45 or leaves the screen margin.
                                shot.x = MathUtil.step(movingRight, shot.x, 15);
                                if (Effect.hitsPlayer(shot.x, shot.y, 45)) {
                                    alive = 0;
                                    hit = 1;
                                    break;
                                }
                                hit = 0;
                                break;
                            case 6:
                                {
                                    // Owner type 38 uses radius 30 up to action 21 and 45 above
                                    // it; every other owner uses 20. A shot marked dead here still
                                    // moves and can still hit on this same frame.
                                    int radius = shot.ownerType == 38 ? shot.action <= 21 ? 30 : 45 : 20;
                                    if (shot.ownerType == 38 && shot.action >= 24 ? shot.frame < shot.age : shot.x < 0 || shot.x > mapRight) {
                                        alive = 0;
                                    }
                                    shot.x = MathUtil.step(movingRight, shot.x, 15);
                                    if (Effect.hitsPlayer(shot.x, shot.y, radius)) {
                                        alive = 0;
                                        hit = 1;
                                        break;
                                    }
                                    hit = 0;
                                    break;
                                }
                            case 7:
                                // Action 10 switches to action 11 once age passes 80, on a frame
                                // where bit 2 of frameCount is set, and restarts its age. Any
                                // other action ends after age 4, and a player in state 1 is then
                                // put back to state 0.
                                if (shot.action == 10) {
                                    if ((frameCount >> 2 & 1) == 1 && shot.age > 80) {
                                        if (shot.action != 11) {
                                            shot.action = 11;
                                            shot.frame = 0;
                                        }
                                        shot.age = 0;
                                        shot.frame = 0;
                                        hit = 0;
                                        break;
                                    }
                                    hit = 0;
                                    break;
                                }
                                if (shot.age >= 4) {
                                    if (hero.state == 1) {
                                        hero.setState(0);
                                        alive = 0;
                                        hit = 0;
                                        break;
                                    }
                                    alive = 0;
                                    hit = 0;
                                    break;
                                }
                                hit = 0;
                                break;
                            case 8:
                                {
                                    // The two tables give the path of a kind-8 shot for ages 1 to
                                    // 5, indexed by age - 1. Age was already raised above, so a
                                    // shot starting at age 0 uses entry 0 on its first tick. Past
                                    // age 5 the shot ends.
                                    int[] stepX = {0, 33, 22, 15, 30, 0};
                                    int[] stepY = {0, 11, 26, 21, 10, 0};
                                    if (shot.age > 5) {
                                        alive = 0;
                                        hit = 0;
                                        break;
                                    }
                                    int step = shot.age - 1;
                                    shot.x = MathUtil.step((shot.action & 1) != 0, shot.x, stepX[step]);
                                    shot.y += stepY[step];
                                    if (Effect.hitsPlayer(shot.x, shot.y, 15)) {
                                        alive = 0;
                                        hit = 1;
                                        break;
                                    }
                                    hit = 0;
                                    break;
                                }
                            default:
                                hit = 0;
                                break;
                        }
                    } else {
                        hit = 0;
                    }
                    // Damage lands only while the player's state is 11 or lower. For owner kind
                    // 54, action 20 adds half (40 becomes 60) and action 24 takes 80 percent (40
                    // becomes 32). Kind 2 then replaces the damage with half the leader's baseHp,
                    // and kind 3 cuts it to 70 percent.
                    if (hit != 0 && hero.state <= 11) {
                        int damage = party.calcDamage(owner);
                        int shotAction = shot.action;
                        if (owner.kind == 54) {
                            if (shot.action == 20) {
                                damage += damage >> 1;
                            } else if (shot.action == 24) {
                                damage = damage * 80 / 100;
                            }
                        }
                        if (shot.kind == 2) {
                            damage = party.members[0].baseHp >> 1;
                        } else if (shot.kind == 3) {
                            damage = damage * 70 / 100;
                        }
                        // Only damage strictly above the remaining hp knocks the player down with
                        // state 13. With hp 30 and damage 30 the player enters state 12 and keeps
                        // running with hp 0.
                        if (party.members[0].hp < damage) {
                            hero.setState(13);
                            party.members[0].hp = 0;
                        } else {
                            hero.setState(12);
                            party.members[0].hp -= damage;
                        }
                        stats[11].record(13);
                        Effect.showDamage(13, hero.x, hero.y, damage, false);
                        Effect.spawn(hero.effectAnim, 7, MathUtil.random(4) + 13, -1, 3, hero.x, hero.y - 16, 0);
                    }
                    if (alive != 0) {
                        shot = shot.next;
                        continue;
                    }
                    // unlink the finished projectile from the list
                    projectileCount--;
                    // Unlinking leaves shot set to the following node, or null at the end, so the
                    // loop goes on from there without another step. The head is updated when the
                    // removed shot had no predecessor. The tail falls back to prev when nothing
                    // follows, or to null when the list is now empty.
                    Effect prev = shot.prev;
                    Effect next = shot.next;
                    shot = null;
                    if (prev == null) {
                        if (next != null) {
                            next.prev = null;
                            shot = next;
                        }
                        projectileHead = shot;
                    } else {
                        if (next != null) {
                            next.prev = prev;
                            shot = next;
                        }
                        prev.next = shot;
                    }
                    if (shot == null) {
                        if (prev == null) {
                            projectileTail = null;
                        } else {
                            projectileTail = prev;
                        }
                    } else if (next == null) {
                        projectileTail = shot;
                    }
                }
                updateEffects();
                updateEvents();
                Actor hero = player;
                if (hero.flashTimer > 0) {
                    hero.flashTimer--;
                } else {
                    hero.flash = 0;
                }
                Actor current = player;
                checkItem: {
                    // On maps 97 to 99 areaTimer counts down to the end of the stage. At 1 message
                    // 118 is shown; at 0, if the player's state is below 12, the stage ends with
                    // result 2 and the player enters state 14.
                    if (mapId >= 97 && mapId <= 99) {
                        if (!paused && cutscene == 0) {
                            if (areaTimer == 1) {
                                showMessage(118, true);
                            } else if (areaTimer == 0 && current.state < 12) {
                                stageResult = 2;
                                eventTimer = 56;
                                current.setState(14);
                                Effect.spawn(current.effectAnim, 7, 12, -1, 1, current.x, current.y, 0);
                                Audio.play(27);
                            }
                            if (--areaTimer < 0) {
                                areaTimer = 0;
                            }
                        }
                    } else if (mapId >= 102 && mapId <= 111) {
                        // The dungeon counter on maps 102 to 111 only runs outside pause and
                        // cutscenes, and it is capped at 9999.
                        if (!paused && cutscene == 0 && ++dungeonTicks > 9999) {
                            dungeonTicks = 9999;
                        }
                    } else if (activeItem != null) {
                        int row = itemSlot[0];
                        int col = itemSlot[1];
                        int item = Party.slots[row][col].itemIndex;
                        // While the timer still holds its full value, duration times 10, it starts
                        // counting only if the current map comes up in the item's first six map
                        // ids before a 0 entry. A list of six non-zero ids that do not match also
                        // lets it count. When the timer goes below zero the item is removed.
                        if (areaTimer == itemTypes[item].duration * 10) {
                            for (int k = 0; k < 6 && itemTypes[item].mapIds[k] != mapId; k++) {
                                if (itemTypes[item].mapIds[k] == 0) {
                                    break checkItem;
                                }
                            }
                        }
                        if (--areaTimer < 0) {
                            areaTimer = 0;
                            Party.removeItem(activeItem.id);
                        }
                    }
                }
                Audio.update();
                // low health: let the companion say something now and then
                if (!paused && cutscene == 0 && party.members[0].hp < party.maxHp() / 5 && (frameCount & 0x7f) == 127) {
                    // Below a fifth of the party's maximum hp, once every 128 frames (when
                    // frameCount & 0x7f is 127), a message from 274 upward, offset by
                    // MathUtil.random(4), is shown. Nothing is shown if the companion is already
                    // showing one.
                    Companion helper = companion;
                    int message = MathUtil.random(4) + 274;
                    if (helper.messageTimer == 0) {
                        helper.messageId = message;
                        helper.messageTimer = 40;
                    }
                }
            }
        }
    }
}
