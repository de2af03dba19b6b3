package com.belromex.game.latale.small;

public final class GameScreen {

    public static Animator[] sprites;
    static Monster backgroundSprite;
    public static int screenWidth;
    public static int screenWidth2;
    public static int screenHeight;
    public static int cameraX2;
    public static int cameraY2;
    static SpriteSet[] actions;
    static short[]  spriteIds;
    static short[]  groupSizes;
    static Monster[][] actorGrid;
    public static int centerX2;
    public static PlayerController camera;
    static MenuScreen gameState;
    static Item2[] animTables;

    static int contactFlag;

    static PlayerStats inventory;
    public static PlayerController player;
    static Item2[] itemDefs;
    static Item2[] itemDefs2;
    public static int viewWidth;
    public static int viewHeight;
    public static CanvasPainter canvas;
    public static boolean paused3;
    public static int hpBarWidth;
    static short[] shortBuffer = new short[3];
    public static int textColor = 0;

    /**
     * This field holds the step of updateLoading.
     */
    private int dragDeltaX;
    /**
     * This field holds the page of updateIntro.
     */
    private int dragDeltaY;
    private long lastTapTime;
    /**
     * This field holds the frame-sequence index of updateIntro.
     */
    private int lastTapY;
    ApkUpdater view;

    static void drawMapPanel() {
        SpriteSet mapSprites = camera.itemSprite;
        byte[] mapData = camera.worldMapData;
        int[] markerIds = itemDefs2[PlayerStats.battleGrid[gameState.page][gameState.cursor].itemIndex].markerIds;
        // Subtraction binds tighter than the shift, so this centres the 160 px panel. For example,
        // screenWidth2 240 gives 40.
        int panelX = screenWidth2 - 160 >> 1;
        // For example, screenHeight 320 gives 95 + 9 = 104.
        int panelY = (screenHeight - 130 >> 1) + 9;
        int[] markerXs = new int[6];
        int[] markerYs = new int[6];
        // Map bytes 0 and 1 hold the column and row counts. Cells follow row by row from index 2,
        // so cell (col, row) is at 2 + col + row * columns. The cursor cell must be nonzero,
        // because its value is read as a one-based index into itemDefs.
        int titleIndex = mapData[gameState.flag + 2 + gameState.active3 * mapData[0]] - 1;
        int canScrollUp = 0;
        int canScrollDown = 0;
        gameState.actionDone = true;
        int footerHeight;
        // Phase 13 lifts the panel 8 px and adds a 13 px footer that shows the marker sprite with
        // a label.
        if (gameState.phase == 13) {
            panelY -= 8;
            footerHeight = 13;
        } else {
            footerHeight = 0;
        }
        int frameStyle = gameState.mode == 12 ? 1 : 4;
        GameDataFiles.drawSpriteScaled(canvas, panelX, panelY, 160, 130, 0, 0, 0, frameStyle);
        canvas.setRgb(48, 85, 173);
        int borderX = panelX - 2;
        canvas.drawRect(borderX, panelY - 24, 164, 24);
        canvas.drawRect(borderX, panelY + 130, 164, footerHeight + 5);
        canvas.drawRect(panelX - 5, panelY - 21, 5, footerHeight + 153);
        canvas.drawRect(panelX + 160, panelY - 21, 5, footerHeight + 153);
        if (gameState.phase == 13) {
            drawImage(gameState.labels2[232], panelX + 22, panelY + 130 + 3, 0);
            drawSpriteFrame(gameState.background, 7, 29, 0, panelX + 10, panelY + 130 + 16);
        }

        canvas.setRgb(255, 255, 255);
        canvas.drawRect(panelX + 2, panelY - 21, 156, 18);
        canvas.drawRect(panelX, panelY - 19, 2, 14);
        canvas.drawRect(panelX + 160 - 2, panelY - 19, 2, 14);
        String title = itemDefs[titleIndex].name;
        int titleX = panelX + 80 - (measureTextWidth(title, textColor) >> 1);
        int titleY = panelY - 17;
        int color = textColor;
        if (title != null) {
            drawColoredText(canvas, title, title.length(), titleX, titleY, 0, color, 0);
        }

        drawSpriteFrame(mapSprites, 7, 6, 0, panelX + 160 - 16, panelY - 18);
        drawSpriteFrame(mapSprites, 7, 15, 0, panelX + 4, panelY - 20);
        // This limits the map cells to the 160 by 130 panel. The full-view clip is restored at the
        // end of the method.
        canvas.clipRect(panelX, panelY, 160, 130);

        // Scroll the map horizontally so the cursor stays inside the panel
        int maxScrollX = mapData[0] * 14 - 80;
        int cursorX = gameState.flag * 14;
        int canScrollLeft;
        int canScrollRight;
        // The panel is 160 px wide and cells are 14 px, so 80 is the half-width. Near the left end
        // the grid is pinned 13 px in. Near the right end the last column ends at the panel edge.
        // Otherwise the cursor column is drawn at panelX + 80. For example, 20 columns give
        // maxScrollX 200, and cursor column 10 (cursorX 140) shifts the grid left by 60.
        if (cursorX < 80) {
            panelX += 13;
            canScrollLeft = 0;
            canScrollRight = 1;
        } else if (cursorX > maxScrollX) {
            canScrollRight = 0;
            canScrollLeft = 1;
            panelX = panelX - maxScrollX + 80;
        } else {
            canScrollRight = 1;
            canScrollLeft = 1;
            panelX -= cursorX - 80;
        }

        // Same vertically
        int maxScrollY = mapData[1] * 14 - 65;
        int cursorY = gameState.active3 * 14;
        int originY;
        // The panel is 130 px tall, so 65 is the half-height, and the same three cases apply
        // vertically.
        if (cursorY < 65) {
            canScrollDown = 1;
            originY = panelY + 13;
        } else if (cursorY > maxScrollY) {
            canScrollUp = 1;
            originY = panelY - maxScrollY + 65;
        } else {
            canScrollDown = 1;
            canScrollUp = 1;
            originY = panelY - (cursorY - 65);
        }

        // Cells start at index 2, after the two dimension bytes. Both loops are do-while and run
        // once even for a zero dimension, so the map needs at least one column and one row.
        int cell = 2;
        // Bit 0 of subState alternates the cursor frame every tick. subState cycles from 0 to 15
        // and also selects the arrow frames.
        int blink = gameState.subState & 1;
        int cellY = originY;
        int cursorFrame = 0;
        int markerCount = 0;
        int row = 0;
        do {
            int cellX = panelX;
            int col = 0;
            do {
                if (mapData[cell] != 0) {
                    // tile is the same byte as mapData[cell]. markerIds is a list of up to six
                    // ids, ending early at a zero. Only room cells are checked, and only in phase
                    // 13. markerXs and markerYs have room for six matches.
                    if (gameState.phase == 13 && (col & 1) == 0 && (row & 1) == 0) {
                        byte tile = mapData[col + 2 + mapData[0] * row];
                        for (int m = 0; m < 6 && markerIds[m] != 0; m++) {
                            if (tile == markerIds[m]) {
                                markerXs[markerCount] = cellX;
                                markerYs[markerCount] = cellY;
                                markerCount++;
                                break;
                            }
                        }
                    }
                    // The cursor cell is skipped here and drawn after the loop, so it sits above
                    // its neighbours and can blink. Its frame is the room frame plus one (value 2
                    // gives 16 or 17, value 23 gives 18 or 19), except the default pair 25 and 24.
                    // If the cursor lies on a zero cell, frame 0 is drawn.
                    if (col == gameState.flag && row == gameState.active3) {
                        if (mapData[cell] == 2) {
                            cursorFrame = 17;
                        } else if (mapData[cell] == 23) {
                            cursorFrame = 19;
                        } else if (mapData[cell] == 61) {
                            cursorFrame = 21;
                        } else if (mapData[cell] == 68) {
                            cursorFrame = 23;
                        } else {
                            cursorFrame = 24;
                        }
                    } else if ((col & 1) == 0 && (row & 1) == 0) {
                        drawSpriteFrame(mapSprites, 7, mapData[cell] == 2 ? 16
                                : mapData[cell] == 23 ? 18 : mapData[cell] == 61 ? 20 : mapData[cell] == 68 ? 22 : 25, 0, cellX, cellY);
                    } else if (mapData[cell] == 3) {
                        drawSpriteFrame(mapSprites, 7, 29, 0, cellX, cellY + 14);
                        drawSpriteFrame(mapSprites, 7, 27, 0, cellX, cellY);
                    } else {
                        drawSpriteFrame(mapSprites, 7, mapData[cell] + 26, 0, cellX, cellY);
                    }
                }
                cellX += 14;
                cell++;
                col++;
            } while (col < mapData[0]);
            cellY += 14;
            row++;
        } while (row < mapData[1]);

        // Markers are drawn after the cursor, so they cover it.
        drawSpriteFrame(mapSprites, 7, cursorFrame, blink, panelX + gameState.flag * 14, originY + gameState.active3 * 14);
        for (int m = 0; m < markerCount; m++) {
            drawSpriteFrame(gameState.background, 7, 29, 0, markerXs[m], markerYs[m]);
        }

        // Scrolling moved panelX and panelY, so the arrows recompute the unscrolled origin. The
        // phase 13 shift repeats the one applied to panelY.
        int arrowX = screenWidth2 - 160 >> 1;
        int arrowY = (screenHeight - 130 >> 1) + 9;
        if (gameState.mode != 12) {
            arrowY += 33;
        }
        if (gameState.phase == 13) {
            arrowY -= 8;
        }
        if (canScrollLeft != 0) {
            drawSpriteFrame(mapSprites, 7, 11, gameState.subState, arrowX, arrowY + 65);
        }
        if (canScrollRight != 0) {
            drawSpriteFrame(mapSprites, 7, 12, gameState.subState, arrowX + 160 - 1, arrowY + 65);
        }
        if (canScrollUp != 0) {
            drawSpriteFrame(mapSprites, 7, 13, gameState.subState, arrowX + 80, arrowY);
        }
        if (canScrollDown != 0) {
            drawSpriteFrame(mapSprites, 7, 14, gameState.subState, arrowX + 80, arrowY + 130 - 1);
        }

        if (++gameState.subState > 15) {
            gameState.subState = 0;
        }

        canvas.clipRect(0, 0, viewWidth, viewHeight);
    }

    /**
     * These actors launch the player. They idle on anim 9, show anim 10 on the tick of a bounce,
     * then anim 11 until its cycle ends, and then return to 9. Nothing updates while player.state
     * is 13.
     */
    private static void updateActorsInRow(int rowIndex) {
        int slot = objectSlot(rowIndex);
        short count = groupSizes[slot];
        Monster[] actors = actorGrid[slot];
        if (player.state != 13) {
            for (int n = 0; n < count; n++) {
                Monster actor = actors[n];
                if (Monster.inMapBounds(actor.x - cameraX2, actor.y - cameraY2)) {
                    PlayerController target = player;
                    short spriteId = spriteIds[actor.kind];
                    SpriteSet spriteSet = actions[spriteId];
                    int playerX = target.posX;
                    int playerRow = target.posY >> 4;
                    // frame wraps to 0 once it reaches the frame count of the current animation.
                    if (spriteSet.groupCounts[actor.animId] <= ++actor.frame) {
                        actor.frame = 0;
                    }

                    if (actor.animId == 9) {
                        // Player falling onto the actor bounces upward
                        if (target.prevCheckpointY < target.posY && playerRow == actor.y >> 4 && playerX >= actor.x - 11 && playerX <= actor.x + 11) {
                            if (target.checkpointX != target.posX) {
                                target.phase = 7;
                            } else {
                                target.phase = 0;
                            }

                            actor.setAnimId(10);
                            target.onGround = true;
                            target.gliding = true;
                            target.jumpVelocity = 24;
                            target.setState(target.phase != 0 ? 2 : 0);
                            target.hitTarget = null;
                            // A flags value of 0 launches at 19; otherwise flags is the launch
                            // speed.
                            if (actor.flags == 0) {
                                target.jumpVelocity = 19;
                            } else {
                                target.jumpVelocity = actor.flags;
                            }

                            // The player is lifted by the launch speed at once.
                            target.posY = target.posY - target.jumpVelocity;
                            SoundEffects.scheduleEffect(22);
                        }
                    } else if (actor.animId == 10) {
                        // Anim 10 lasts exactly one tick.
                        actor.setAnimId(11);
                    } else if (actor.animId == 11 && actor.frame == 0) {
                        actor.setAnimId(9);
                    }
                }
            }
        }
    }

    /**
     * Here facingRight acts as a switch. When it is set, the actor goes from 0 to 1 to 12, with 1
     * ending when its frame wraps. When it is cleared, the actor goes from 12 to 1 to 0.
     */
    private static void updateWanderersInRow(int rowIndex) {
        int slot = objectSlot(rowIndex);
        short count = groupSizes[slot];
        Monster[] actors = actorGrid[slot];

        for (int n = 0; n < count; n++) {
            Monster actor = actors[n];
            if (Monster.inMapBounds(actor.x - cameraX2, actor.y - cameraY2)) {
                PlayerController target = player;
                short spriteId = spriteIds[actor.kind];
                actor.animBank = actions[spriteId];
                if (actor.animBank.groupCounts[actor.animId] <= ++actor.frame) {
                    actor.frame = 0;
                }

                if (!actor.facingRight) {
                    if (actor.animId == 12) {
                        actor.setAnimId(1);
                        actor.frame = 1;
                    } else if (actor.animId == 1) {
                        // While the switch is cleared, anim 1 takes its frame from turnTimer and
                        // changes to 0 once that frame reaches 0. flags is then reused as a tick
                        // counter.
                        actor.frame = 1 - ++actor.turnTimer;
                        if (actor.frame == 0) {
                            actor.setAnimId(0);
                            actor.flags = 0;
                        }
                    }

                    // Damages the player standing on the same tile every few ticks
                    if (actor.animId == 0 && target.state < 12 && actor.y >> 4 == target.posY >> 4 && actor.x >> 4 == target.posX >> 4 && ++actor.flags > 2) {
                        // flags only counts ticks spent on the player's tile, so damage lands on
                        // every third counted tick.
                        actor.flags = 0;
                        // Damage is twice calcAttack / 100 plus 1, so it is never below 1. For
                        // example, an attack of 150 gives 4.
                        target.takeDamage((inventory.calcAttack() << 1) / 100 + 1, false, false);
                    }
                } else if (actor.animId == 0) {
                    actor.setAnimId(1);
                } else if (actor.animId == 1 && actor.frame == 0) {
                    actor.setAnimId(12);
                }
            }
        }
    }

    /**
     * This draws two concentric rings of 40 and 36 px. The inner ring is inset by 2 on each side,
     * so both share the same centre.
     */
    private static void drawSelectionMarker(int centerX, int centerY) {
        canvas.setRgb(213, 246, 98);
        canvas.drawOval(centerX - 20, centerY - 20, 40, 40);
        canvas.setRgb(123, 153, 49);
        canvas.drawOval(centerX - 20 + 2, centerY - 20 + 2, 36, 36);
    }

    /**
     * dragDeltaX holds the step. Step 0 starts the check thread, 1 polls it, 3 polls the second
     * pass, and 2, 4 and 5 wait for confirmation. Step 6 has no case.
     */
    private void updateLoading() {
        switch(this.dragDeltaX) {
            case 0:
                this.view = new ApkUpdater();
                this.view.setMode(0);
                this.view.start();
                this.dragDeltaX = 1;
                return;
            case 1:
                // Status 2 starts a second thread in mode 1. The first thread is joined first,
                // which blocks this caller until it ends.
                if(ApkUpdater.status == 2) {
                    this.dragDeltaX = 3;
                    if(this.view.isAlive()) {
                        try {
                            this.view.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    this.view = null;
                    this.view = new ApkUpdater();
                    this.view.setMode(1);
                    this.view.start();
                    return;
                }

                if(ApkUpdater.status == 1) {
                    this.dragDeltaX = 4;
                    GameController.setScreenState(149);
                    return;
                }

                if(ApkUpdater.status == 0) {
                    this.dragDeltaX = 2;
                    GameController.setScreenState(149);
                    return;
                }
                break;
            case 2:
            case 4:
            case 5:
                // This waits for action 149 or the key. It then resets to step 0, so the next
                // visit checks again.
                if(!GameController.isSpecialAction(149) && !GameController.isKeyActive(1048608)) {
                    return;
                }

                this.dragDeltaX = 0;
                switchState(4);
                GameController.switchScreen(59);
                return;
            case 3:
                if(ApkUpdater.status == 4) {
                    this.dragDeltaX = 6;
                    return;
                }

                if(ApkUpdater.status == 5) {
                    this.dragDeltaX = 5;
                    GameController.setScreenState(149);
                    return;
                }
                break;
            default:
                break;
        }

    }

    /**
     * cooldown is read as the home x and stepCount as the home y. An x of -100 parks a monster off
     * the map. States run as follows: 0 watches the player, 5 attacks, 6 leaves, 13 waits hidden,
     * 1 reappears, 7 and 14 recover from a hit, and 8 dies and later respawns.
     */
    private static void updateMonstersInRow(int rowIndex) {
        int slot = objectSlot(rowIndex);
        short count = groupSizes[slot];
        Monster[] monsters = actorGrid[slot];
        int shooterCount = 0;
        // These are the indices of monsters that fire this tick. tryShoot receives the current
        // count and runs even for monsters outside the view. All shooters fire together after the
        // loop.
        int[] shooters = new int[10];

        for (int n = 0; n < count; n++) {
            if (monsters[n].tryShoot(shooterCount)) {
                shooters[shooterCount] = n;
                shooterCount++;
            }

            Monster monster = monsters[n];
            if (Monster.inMapBounds(monster.x - cameraX2, monster.y - cameraY2)) {
                PlayerController target = player;
                short spriteId = spriteIds[monster.kind];
                monster.animBank = actions[spriteId];
                Item2 info = animTables[monster.type];
                monster.spare = 0;
                if (monster.animBank.groupCounts[monster.animId] <= ++monster.frame) {
                    monster.frame = 0;
                }

                // Facing is taken from the player every tick. The block at the end of the loop
                // turns it into the low bit of animId.
                monster.facingRight = target.posX > monster.x;
                switch (monster.state) {
                    case 0: {
                        int rowDistance = GameDataFiles.absValue((target.posY >> 4) - (monster.y >> 4));
                        if (rowDistance <= 3) {
                            int distance = GameDataFiles.absValue(target.posX - monster.x);
                            // Inside chaseRange the monster stays in state 0. Outside it, or more
                            // than 3 rows (48 px) away, it switches to state 6.
                            if (distance < info.chaseRange && contactFlag == 0) {
                                if (rowDistance == 0 && distance < info.attackRange) {
                                    // Bit 0x80 of flags marks the attack cooldown
                                    if ((monster.flags & 0x80) == 128 && ++monster.turnTimer >= 254) {
                                        monster.flags &= 0x7f;
                                        monster.turnTimer = 0;
                                    }

                                    if ((monster.flags & 0x80) != 128) {
                                        monster.setState(5);
                                        Monster.enqueueEffect(monster.animBank, monster.animId + 2, -1, 0, monster.x, monster.y);
                                        backgroundSprite.slot = monster.type;
                                    }
                                }
                                break;
                            }

                            monster.setState(0);
                            monster.state = 6;
                            int anim = monster.animId + 4;
                            // Values over 200 are only logged; the animation is still set.
                            if (anim > 200) {
                                Log2.error("anm is too larger ... error");
                            }

                            if (monster.animId != anim) {
                                monster.animId = anim;
                                monster.frame = 0;
                            }
                            break;
                        }

                        monster.setState(0);
                        monster.state = 6;
                        int anim = monster.animId + 4;
                        if (anim > 200) {
                            Log2.error("anm is too larger ... error");
                        }

                        if (monster.animId != anim) {
                            monster.animId = anim;
                            monster.frame = 0;
                        }
                        break;
                    }
                    case 1:
                        // Frame and turnTimer both rise by one per tick, so frame falls below the
                        // counter only after the animation wraps to 0. This ends the state after
                        // one cycle.
                        if (monster.frame < monster.turnTimer++) {
                            monster.setState(0);
                        }
                        break;
                    case 5:
                        if (monster.frame < monster.turnTimer++) {
                            monster.setState(0);
                            monster.flags |= 0x80;
                            // After an attack, turnTimer starts at 254 - attackDelay, so the 0x80
                            // cooldown clears after attackDelay more ticks spent in attack range.
                            // For example, attackDelay 30 starts the counter at 224.
                            monster.turnTimer = 254 - info.attackDelay;
                        }
                        break;
                    case 6:
                        if (monster.frame < monster.turnTimer++) {
                            monster.state = 13;
                            // The monster is parked off the map. State 13 then waits for the
                            // player near its home x.
                            monster.x = -100;
                        }
                        break;
                    case 7:
                    case 14:
                        if (monster.frame < monster.turnTimer++) {
                            monster.crit = 0;
                            if (monster.hp == 0) {
                                monster.setState(8);
                                break;
                            }

                            monster.setState(0);
                        }
                        break;
                    case 8:
                        // An x below 0 means the death animation has finished and the monster is
                        // parked.
                        if (monster.x < 0) {
                            // Respawn at the home position once it is off screen
                            if (++monster.turnTimer > 250) {
                                int offsetX = monster.cooldown - cameraX2;
                                // The monster respawns only when its home point is more than 30 px
                                // outside the view, so it never appears in sight.
                                if (offsetX < -30 || offsetX > viewWidth + 30 || monster.stepCount - cameraY2 < -30 || monster.stepCount - cameraY2 >= viewHeight + 30) {
                                    monster.setState(0);
                                    monster.x = monster.cooldown;
                                    monster.hp = info.maxHp;
                                }

                                // Setting 254 makes the next tick pass the 250 test again, so the
                                // check repeats every tick until the respawn succeeds.
                                monster.turnTimer = 254;
                            }
                            break;
                        }

                        if (monster.frame < monster.turnTimer++) {
                            monster.x = -100;
                            break;
                        }

                        // The death sound plays on frame 5 of the death animation.
                        if (monster.frame == 5) {
                            SoundEffects.scheduleEffect(3);
                        }
                        break;
                    case 13:
                        if (GameDataFiles.absValue((target.posY >> 4) - (monster.y >> 4)) == 0 && contactFlag == 0 && GameDataFiles.absValue(target.posX - monster.cooldown) < info.chaseRange) {
                            monster.setState(1);
                            int anim = monster.animId + 2;
                            if (anim > 200) {
                                Log2.error("anm is too larger ... error");
                            }

                            if (monster.animId != anim) {
                                monster.animId = anim;
                                monster.frame = 0;
                            }

                            monster.x = monster.cooldown;
                        }
                        break;
                    default:
                        break;
                }

                if (monster.state != 5) {
                    // Animations come in pairs: even ids face left and odd ids face right. For
                    // example, animId 7 facing left becomes 6. State 5 keeps the facing its attack
                    // started with.
                    int baseAnim = monster.animId & 0xfe;
                    int anim = (monster.facingRight ? 1 : 0) + baseAnim;
                    if (anim > 200) {
                        Log2.error("anm is too larger ... error");
                    }

                    if (monster.animId != anim) {
                        monster.animId = anim;
                        monster.frame = 0;
                    }
                }
            }
        }

        // Shooters fire only after every monster in the row has moved.
        Monster.monstersAttack(monsters, shooters, shooterCount);
    }

    /**
     * This adds an inner pair of rings, 16 and 12 px, on top of the selection marker.
     */
    private static void drawHighlight(int centerX, int centerY) {
        drawSelectionMarker(centerX, centerY);
        canvas.setRgb(255, 255, 255);
        canvas.drawOval(centerX - 8, centerY - 8, 16, 16);
        canvas.setRgb(123, 153, 49);
        canvas.drawOval(centerX - 8 + 2, centerY - 8 + 2, 12, 12);
    }

    /**
     * dragDeltaY is the intro page, from 0 to 12. lastTapY indexes a frame sequence that advances
     * each time the current animator finishes and wraps around. Action 103 moves to the next page
     * and resets the index.
     */
    private void updateIntro() {
        switch(this.dragDeltaY) {
            case 0:
                sprites[29].advance();
                if(sprites[29].finished) {
                    // Page 0 plays the frames 4, 3, 2, 1, 7, 5 and then repeats.
                    switch(this.lastTapY) {
                        case 0:
                            sprites[29].setFrame(4);
                            break;
                        case 1:
                            sprites[29].setFrame(3);
                            break;
                        case 2:
                            sprites[29].setFrame(2);
                            break;
                        case 3:
                            sprites[29].setFrame(1);
                            break;
                        case 4:
                            sprites[29].setFrame(7);
                            break;
                        case 5:
                            sprites[29].setFrame(5);
                            break;
                        default:
                            break;
                    }

                    ++this.lastTapY;
                    if(this.lastTapY > 5) {
                        this.lastTapY = 0;
                    }
                }

                if(GameController.isSpecialAction(103)) {
                    this.dragDeltaY = 1;
                    // Page 1 starts at index 1 with sprites[29] on frame 5, the state its step 0
                    // would set.
                    this.lastTapY = 1;
                    sprites[29].setFrame(5);
                }
                break;
            case 1:
                sprites[168].advance();
                if(sprites[168].finished) {
                    switch(this.lastTapY) {
                        case 0:
                            sprites[168].setFrame(0);
                            sprites[29].setFrame(5);
                            break;
                        case 1:
                            sprites[168].setFrame(1);
                            break;
                        case 2:
                            sprites[168].setFrame(2);
                            sprites[29].setFrame(7);
                            sprites[27].setFrame(0);
                            break;
                        case 3:
                            sprites[168].setFrame(3);
                            sprites[29].setFrame(0);
                            break;
                        default:
                            break;
                    }

                    ++this.lastTapY;
                    if(this.lastTapY > 3) {
                        this.lastTapY = 0;
                    }
                }

                if(GameController.isSpecialAction(103)) {
                    sprites[29].setFrame(0);
                    // sprites[168] is disposed and nulled here, so page 1 cannot run again until
                    // it is loaded again.
                    sprites[168].dispose();
                    sprites[168] = null;
                    this.dragDeltaY = 2;
                    this.lastTapY = 0;
                }
                break;
            case 2:
                sprites[9].advance();
                if(sprites[9].finished) {
                    switch(this.lastTapY) {
                        case 0:
                            sprites[9].setFrame(8);
                            break;
                        case 1:
                            sprites[9].setFrame(19);
                            break;
                        case 2:
                            sprites[9].setFrame(21);
                            break;
                        default:
                            break;
                    }

                    ++this.lastTapY;
                    if(this.lastTapY > 2) {
                        this.lastTapY = 0;
                    }
                }

                if(GameController.isSpecialAction(103)) {
                    sprites[9].setFrame(7);
                    this.dragDeltaY = 3;
                    this.lastTapY = 0;
                }
                break;
            case 3:
                // Animators 4 to 8 hold frame 10 once they finish.
                for(int i = 0; i < 5; i++) {
                    sprites[i + 4].advance();
                    if(sprites[i + 4].finished) {
                        sprites[i + 4].setFrame(10);
                    }
                }

                if(GameController.isSpecialAction(103)) {
                    sprites[4].setFrame(9);
                    // sprites[27] loops only during page 4.
                    sprites[27].loop = true;
                    this.dragDeltaY = 4;
                    this.lastTapY = 0;
                }
                break;
            case 4:
                if(GameController.isSpecialAction(103)) {
                    sprites[27].loop = false;
                    this.dragDeltaY = 5;
                    this.lastTapY = 0;
                }
                break;
            case 5:
                if(GameController.isSpecialAction(103)) {
                    this.dragDeltaY = 6;
                    this.lastTapY = 0;
                }
                break;
            case 6:
                if(GameController.isSpecialAction(103)) {
                    this.dragDeltaY = 7;
                    this.lastTapY = 0;
                }
                break;
            case 7:
                if(GameController.isSpecialAction(103)) {
                    this.dragDeltaY = 8;
                    this.lastTapY = 0;
                }
                break;
            case 8:
                if(GameController.isSpecialAction(103)) {
                    this.dragDeltaY = 9;
                    this.lastTapY = 0;
                }
                break;
            case 9:
                if(GameController.isSpecialAction(103)) {
                    this.dragDeltaY = 10;
                    this.lastTapY = 0;
                }
                break;
            case 10:
                if(GameController.isSpecialAction(103)) {
                    this.dragDeltaY = 11;
                    this.lastTapY = 0;
                }
                break;
            case 11:
                if(GameController.isSpecialAction(103)) {
                    this.dragDeltaY = 12;
                    this.lastTapY = 0;
                }
                break;
            case 12:
                if(GameController.isSpecialAction(103)) {
                    // Page 12 ends the intro. It returns to page 0, starts event 0 and records the
                    // time in lastTapTime.
                    this.dragDeltaY = 0;
                    this.lastTapY = 0;
                    GameDataFiles.randomBelow(4);
                    startEvent(0, 0);
                    switchState(6);
                    this.lastTapY = 0;
                    this.lastTapTime = System.currentTimeMillis();
                    // sprites[162] may already be null.
                    if(sprites[162] != null) {
                        sprites[162].dispose();
                        sprites[162] = null;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * This adds a white triangle 16 px wide inside the selection marker.
     */
    private static void drawTargetMarker(int centerX, int centerY) {
        drawSelectionMarker(centerX, centerY);
        canvas.setRgb(255, 255, 255);
        canvas.drawTriangle(centerX, centerY - 8, centerX - 8, centerY + 8, centerX + 8, centerY + 8);
    }
}
