package com.belromex.game.latale.small;

public final class GameScreen {
    public static int charCount;
    public static int bossHeight;
    static Monster[] actorChain;
    static Monster activeSprite;
    public static int screenWidth;
    public static int cameraX2;
    public static int cameraY2;
    static short musicId;
    static short[] itemCounts;
    static short[] animationFrames;
    static short[] buffTimers;
    static int actionCode;
    static int attackCount;
    static int selectedIndex;
    static int counter;
    static int currentStage;
    static int nextMapId;
    static Monster cursorSprite;
    static boolean paused;
    static boolean paused2;
    static BattleCell activeDialog;
    public static int centerX2;
    public static PlayerController camera;
    public static PlayerState cacheSet;
    static MenuScreen gameState;
    static String currentText;
    static boolean attackSuppressed;
    static byte[][] cellFlags;
    static int contactFlag;
    static int confirmCount;
    static int eventSlot;
    static int dragX;
    static int cellsPerRow;
    static int eventCount;
    public static PlayerController player;
    static int activeBuffs;
    static Item2[] itemDefs2;
    public static int designHeight;
    public static int viewWidth;
    public static int viewHeight;
    static byte[] saveData = new byte[64];
    public static boolean hasSound = true;
    public static boolean hasSaved = false;
    static Monster[] actorPool = new Monster[2];
    static short[] shortBuffer = new short[3];
    static boolean effectPending = false;
    boolean hasFocus = false;

    private void updateState() {
        boolean transition = false;
        eventSlot++;
        // contactFlag 0 to 109 selects a transition effect. Flags 102/103 sweep across the width,
        // 104/105 down the height, 106/107 fill the grid diagonally and 108/109 fill it at random.
        // The parity is checked once the effect ends: even flags enter a stage, odd ones go back
        // to a script or a prompt.
        if (contactFlag <= 101) {
            // Up to 101 the slot advances twice per call, so confirmCount is reached in about half
            // as many frames.
            eventSlot++;
            if (dragX != 0) {
                // A non-zero dragX clamps the slot. An odd flag gets at least dragX; an even flag
                // stops at dragX and ends at once.
                if ((contactFlag & 1) != 0) {
                    if (eventSlot < dragX) {
                        eventSlot = dragX;
                    }
                } else if (eventSlot > dragX) {
                    eventSlot = dragX;
                    transition = true;
                }
            }
            if (eventSlot > confirmCount) {
                transition = true;
            }
        } else if (contactFlag <= 105) {
            if (contactFlag < 104) {
                // The edge is reached once eventSlot * 39 covers the view. With viewWidth 240 that
                // is slot 7, since 7 * 39 = 273.
                if (eventSlot * 39 >= viewWidth) {
                    transition = true;
                }
            } else {
                if (eventSlot * 39 >= viewHeight) {
                    transition = true;
                }
            }
            if (transition) {
                // After the edge is reached, the effect holds for frames. Counting from 0, it ends
                // on the 14th frame at the edge.
                confirmCount++;
                if (confirmCount < 14) {
                    transition = false;
                }
            }
        } else if (contactFlag <= 107) {
            // fills the cell grid diagonal by diagonal
            if (eventSlot == 0) {
                // This branch runs only when the slot was -1 before this call. With an empty grid
                // the branch below also marks just (0,0).
                cellFlags[0][0] = 1;
            } else {
                int col;
                // The next diagonal starts at the first empty cell of row 0. Once row 0 is full it
                // starts at the first empty cell of the last column.
                for (col = 0; col < cellsPerRow && cellFlags[0][col] != 0; col++) {
                }
                int row;
                if (col == cellsPerRow) {
                    col--;
                    for (row = 1; row < eventCount && cellFlags[row][col] != 0; row++) {
                    }
                } else {
                    row = 0;
                }
                // row equal to eventCount means the grid is full. The effect ends on the 9th frame
                // after that.
                if (row == eventCount) {
                    confirmCount++;
                    if (confirmCount > 8) {
                        transition = true;
                    }
                } else {
                    if (col < cellsPerRow) {
                        cellFlags[row][col] = 1;
                        row++;
                        col--;
                        // Each call marks one anti-diagonal, walking down and to the left until it
                        // leaves the grid.
                        while (col >= 0 && row < eventCount) {
                            cellFlags[row][col] = 1;
                            row++;
                            col--;
                        }
                    }
                }
            }
        } else if (contactFlag <= 109) {
            // fills random free cells of the grid
            int numPlaced = 0;
            int trial = 0;
            while (trial < eventCount && !transition) {
                // Masking the sign bit keeps rnd non-negative, so both remainders are valid
                // indices. The same rnd picks both the row and the column.
                int rnd = GameDataFiles.nextRandom() & Integer.MAX_VALUE;
                int trialCol = rnd % cellsPerRow;
                int trialRow = rnd % eventCount;
                // A taken cell moves the probe right, wrapping within the row, for at most
                // cellsPerRow cells.
                for (int attempt = 0; attempt < cellsPerRow; attempt++) {
                    if (cellFlags[trialRow][trialCol] != 0) {
                        trialCol++;
                        if (trialCol >= cellsPerRow) {
                            trialCol = 0;
                        }
                    } else {
                        cellFlags[trialRow][trialCol] = 1;
                        numPlaced++;
                        if (numPlaced > 2) {
                            transition = true;
                        } else {
                            // A successful placement sets trial to -1 so that trial++ brings it
                            // back to 0. The eventCount misses then start again.
                            trial = -1;
                        }
                        break;
                    }
                }
                trial++;
            }
            // The effect ends only after 7 frames in a row that fail to place 3 cells. Placing 3
            // cells resets eventSlot to 0 and cancels the transition.
            if (!transition) {
                if (eventSlot > 6) {
                    transition = true;
                }
            } else {
                eventSlot = 0;
                transition = false;
            }
        } else if (contactFlag == 200) {
            if (actionCode == 8) {
                // This is a timed wait. Keys are ignored while counter is 5 or less. After that a
                // held key ends the wait, and otherwise it ends when counter passes 40. Because of
                // short-circuiting, counter does not advance while a key is held.
                if ((!GameController.isAnyKeyHeld() || counter <= 5) && ++counter <= 40) {
                    return;
                }
                actionCode = 0;
                currentText = null;
                gameState.actionDone = true;
                return;
            }
            if (GameController.isKeyDown(131328) || GameController.isKeyDown(65540)) {
                // Either key mask toggles the two-way choice between 0 and 1.
                confirmCount = (confirmCount + 1) & 1;
            } else if (GameController.isKeyDown(1048608)) {
                if (confirmCount == 0) {
                    if (currentStage >= 97 && currentStage <= 99) {
                        selectedIndex = 0;
                        activeDialog = null;
                    }
                    currentStage = 200;
                    // While saveData[28] is 0, the map follows the highest battleGrid row whose
                    // first item has category 11. Rows 0 to 3 map to 2, 23, 61 and 68, and no
                    // match also gives 2. Handler 202 maps these four values back to pages 0 to 3,
                    // so both tables must change together.
                    if (saveData[28] == 0) {
                        int ti;
                        for (ti = 3; ti >= 0 && itemDefs2[PlayerStats.battleGrid[ti][0].defIndex].category != 11; ti--) {
                        }
                        if (ti < 0 || ti == 0) {
                            saveData[27] = 2;
                        } else if (ti == 1) {
                            saveData[27] = 23;
                        } else if (ti == 2) {
                            saveData[27] = 61;
                        } else {
                            saveData[27] = 68;
                        }
                    }
                    // A saved 0 falls back to map 2.
                    if (saveData[27] == 0) {
                        nextMapId = 2;
                    } else {
                        nextMapId = saveData[27];
                    }
                    musicId = 55;
                    startEvent(100, 0);
                    eventSlot = 6;
                } else {
                    int ie;
                    // Looks for an item of type 4 with id 43 among the 48 slots of row 1. If none
                    // is found, scene 231 is shown instead.
                    for (ie = 0; ie < 48 && (PlayerStats.gridSlots[1][ie].type != 4 || PlayerStats.gridSlots[1][ie].id != 43); ie++) {
                    }
                    if (ie == 48) {
                        beginScene(231, false);
                    } else {
                        Item2.useItem(1, ie);
                        player.setState(0);
                        startEvent(101, 0);
                        eventSlot = 2;
                        GameDataFiles.saveConfig();
                    }
                }
            }
            return;
        } else if (contactFlag == 201) {
            if (actionCode == 8) {
                if ((!GameController.isAnyKeyHeld() || counter <= 5) && ++counter <= 40) {
                    return;
                }
                actionCode = 0;
                currentText = null;
                startEvent(0, 0);
                switchState(6);
                return;
            }
            if (GameController.isKeyDown(131328) || GameController.isKeyDown(65540)) {
                confirmCount = (confirmCount + 1) & 1;
            } else if (GameController.isKeyDown(1048608)) {
                if (confirmCount == 0) {
                    GameDataFiles.saveConfig();
                    beginScene(32, false);
                }
            } else if (GameController.isKeyDown(32768)) {
                startEvent(0, 0);
                switchState(6);
            }
        } else if (contactFlag == 206) {
            if (actionCode == 8) {
                if ((!GameController.isAnyKeyHeld() || counter <= 5) && ++counter <= 40) {
                    return;
                }
                actionCode = 0;
                currentText = null;
                startEvent(0, 0);
                switchState(6);
                return;
            }
            hasFocus = false;
            if (GameController.isKeyDown(262160)) {
                hasFocus = true;
                confirmCount = 0;
            } else if (GameController.isKeyDown(524352)) {
                hasFocus = true;
                confirmCount = 1;
            }
            if (hasFocus) {
                hasFocus = false;
                if (confirmCount == 0) {
                    int cur = currentStage;
                    int i = 0;
                    while (true) {
                        if (i >= 11) {
                            break;
                        }
                        // Marks the saveBuffer entry whose tileOffsetFor index matches the current
                        // stage. If no index from 0 to 10 matches, nothing is marked but progress
                        // is still saved.
                        if (cur == tileOffsetFor(i)) {
                            PlayerStats.saveBuffer[i] = 1;
                            break;
                        }
                        i++;
                    }
                    GameDataFiles.saveProgress();
                    beginScene(32, false);
                } else {
                    startEvent(0, 0);
                    switchState(6);
                }
            } else if (GameController.isKeyDown(32768)) {
                startEvent(0, 0);
                switchState(6);
            }
        } else if (contactFlag == 203) {
            if (GameController.isKeyDown(65540)) {
                confirmCount--;
                if (confirmCount < 0) {
                    // The cursor wraps over indices 0 to 10. These are the same 11 entries as
                    // saveBuffer and tileOffsetFor use in handler 206.
                    confirmCount = 10;
                }
            } else if (GameController.isKeyDown(131328)) {
                confirmCount++;
                if (confirmCount > 10) {
                    confirmCount = 0;
                }
            } else if (GameController.isKeyDown(1048608)) {

                // Only entries marked 1 in saveBuffer can be chosen. Other entries ignore the
                // confirm key.
                if (PlayerStats.saveBuffer[confirmCount] == 1) {
                    if (dragX == 0) {
                        for (int i = 0; i < 48; i++) {
                            if (PlayerStats.gridSlots[1][i].id == 30) {
                                PlayerStats.gridSlots[1][i].count--;
                                if (PlayerStats.gridSlots[1][i].count == 0) {
                                    Item2.removeItem(1, i);
                                    break;
                                }
                            }
                        }
                    }
                    // 'g' is 103. For randomBelow results 0 to 3 this picks one of the odd flags
                    // 103, 105, 107 or 109, so the effect ends through the odd branch.
                    contactFlag = (GameDataFiles.randomBelow(4) << 1) + 'g';
                    dragX = 0;
                    int r = tileOffsetFor(confirmCount);

                    currentStage = 0;
                    // Only the low byte of the tile offset becomes the map id.
                    nextMapId = r & 255;
                    musicId = 51;
                    enterStage();
                    SoundEffects.scheduleEffect(27);
                    return;
                }
            } else if (GameController.isKeyDown(32768)) {
                startEvent(0, 0);
                if (paused) {
                    switchState(8);
                } else {
                    switchState(6);
                }
            }
        } else if (contactFlag == 205) {
            hasFocus = false;
            if (GameController.isKeyDown(262160)) {
                confirmCount = 0;
                hasFocus = true;
            } else if (GameController.isKeyDown(524352)) {
                confirmCount = 1;
                hasFocus = true;
            }
            if (hasFocus) {
                hasFocus = false;
                if (confirmCount == 0) {
                    startEvent(0, 0);
                    switchState(6);
                } else {
                    nextMapId = 121;
                    musicId = 55;
                    // 'f' is 102. For results 0 to 3 this picks one of the even flags 102, 104,
                    // 106 or 108, so the effect ends by entering a stage.
                    startEvent(GameDataFiles.randomBelow(4) * 2 + 'f', 0);
                    switchState(9);
                }
            }
        } else if (contactFlag == 202) {
            if (GameController.isKeyDown(131328) || GameController.isKeyDown(65540)) {
                confirmCount = (confirmCount + 1) & 1;
            } else if (GameController.isKeyDown(1048608)) {
                paused = true;
                gameState.actionDone = true;
                gameState.reset();
                if (confirmCount == 0) {
                    gameState.mode = 4;
                } else {
                    gameState.mode = 5;
                }
                gameState.setFrame(0);
                GameController.resetInput();
                gameState.update2();
                gameState.page = 0;
                if (confirmCount == 0) {
                    // ti stays -1 when saveData[28] is non-zero or no row matches. The page then
                    // comes from saveData[27], using the inverse of the table in handler 200.
                    int ti = -1;
                    if (saveData[28] == 0) {
                        for (ti = 3; ti >= 0; ti--) {
                            if (itemDefs2[PlayerStats.battleGrid[ti][0].defIndex].category == 11) {
                                gameState.page = ti;
                                break;
                            }
                        }
                    }
                    if (ti < 0) {
                        if (saveData[27] == 2) {
                            gameState.page = 0;
                        } else if (saveData[27] == 23) {
                            gameState.page = 1;
                        } else if (saveData[27] == 61) {
                            gameState.page = 2;
                        } else if (saveData[27] == 68) {
                            gameState.page = 3;
                        } else {
                            gameState.page = 0;
                        }
                    }
                }
                switchState(8);
                startEvent(0, 0);
            } else if (GameController.isKeyDown(4227072)) {
                startEvent(0, 0);
                switchState(6);
            }
        } else {
            if (contactFlag == 207) {
                // A confirmCount of 10 or more is a cooldown. It counts up to 20, wraps to 0 and
                // ignores input for those 10 frames.
                if (confirmCount >= 10) {
                    confirmCount++;
                    if (confirmCount == 20) {
                        confirmCount = 0;
                    }
                    return;
                }

                hasFocus = false;

                if (GameController.isKeyDown(262160)) {
                    hasFocus = true;
                    confirmCount = 0;
                } else if (GameController.isKeyDown(524352)) {
                    hasFocus = true;
                    confirmCount = 1;
                }
                if (hasFocus) {
                    hasFocus = false;
                    cacheSet.target.setMode(8);
                    if (confirmCount == 0) {
                        PlayerState playerState = cacheSet;
                        // Setup runs only when targetLevel is not already one above the target's
                        // level. Confirming the same target again skips it.
                        if (playerState.targetLevel - 1 != playerState.target.level) {
                            playerState.primaryValue = buffTimers[playerState.target.typeIndex];
                            playerState.secondaryValue = animationFrames[playerState.target.typeIndex];
                            playerState.targetLevel = playerState.target.level + 1;
                            playerState.currentSecondary = animationFrames[playerState.target.typeIndex];
                            playerState.elapsed = 0;
                            playerState.targetKind = playerState.target.kind;
                            playerState.originX = playerState.target.x;
                            playerState.originY = playerState.target.y;
                            playerState.step = 1;
                            playerState.offsetX = 0;
                            playerState.offsetY = 0;
                            playerState.playerOnRight = player.posX > playerState.target.x;
                            playerState.mode = 1;

                            GameDataFiles.clearInts(cacheSet.counters, 16);
                            GameDataFiles.clearShorts(cacheSet.marks, 12);
                            for (int idx = 0; idx < 4; idx++) {
                                Triplet stat = cacheSet.stats[idx];
                                stat.first = 0;
                                stat.second = 0;
                                stat.third = 0;

                                // Each stat gets its own roll. For example, rnd 13 gives stat 0 a
                                // third of 13 % 8 + 8 = 13 and a first of (13 % 4) * 10 + 40 = 50.
                                final int rnd = GameDataFiles.nextRandom();
                                if (idx == 0) {

                                    cacheSet.stats[0].third = rnd % 8 + 8;
                                    cacheSet.stats[0].first = (rnd % 4) * 10 + 40;
                                } else if (idx == 1) {

                                    cacheSet.stats[1].third = rnd % 7 + 4;
                                    cacheSet.stats[1].first = rnd % 11 + 11;
                                } else if (idx == 2) {

                                    cacheSet.stats[2].third = rnd % 6 + 5;
                                    cacheSet.stats[2].first = rnd % 21 + 30;
                                } else {

                                    cacheSet.stats[3].third = 0;
                                    cacheSet.stats[3].first = 1;
                                }
                            }
                            playerState.begin();
                        }
                        // Moves the target to x -100, the same parking value updateSprites uses to
                        // hide sprites.
                        playerState.target.x = -100;
                        playerState.timer = 0;
                    }
                    startEvent(0, 0);
                    switchState(6);
                    // The target is cleared last because setMode and the setup above still read
                    // it.
                    cacheSet.target = null;
                    return;
                }
            } else if (contactFlag == 208) {
                hasFocus = false;

                if (GameController.isKeyDown(262160)) {
                    hasFocus = true;
                    confirmCount = 0;
                } else if (GameController.isKeyDown(524352)) {
                    hasFocus = true;
                    confirmCount = 1;
                }
                if (hasFocus) {
                    if (confirmCount == 0) {
                        for (int ie = 0; ie < 48; ie++) {
                            // The scan stops at the first empty slot, so it relies on row 1 being
                            // filled from the front.
                            if (PlayerStats.gridSlots[1][ie].count == 0) {
                                break;
                            }
                            if (PlayerStats.gridSlots[1][ie].type == 4 && PlayerStats.gridSlots[1][ie].id == 44) {
                                Item2.removeItem(1, ie);
                                SoundEffects.scheduleEffect(6);
                                break;
                            }
                        }
                        // saveData[28] is capped at 5. Any non-zero value turns off the
                        // battleGrid-based map choice in handlers 200 and 202.
                        if (saveData[28] < 5) {
                            saveData[28]++;
                        }
                        nextMapId = 2;
                        musicId = (short) 255;
                        startEvent(GameDataFiles.randomBelow(4) * 2 + 'f', 0);
                        switchState(9);
                        SoundEffects.scheduleEffect(6);
                        return;
                    }
                    startEvent(0, 0);
                    switchState(6);
                    return;
                }
            } else if (contactFlag == 209) {
                hasFocus = false;
                if (GameController.isKeyDown(262160)) {
                    hasFocus = true;
                    confirmCount = 0;
                } else if (GameController.isKeyDown(524352)) {
                    hasFocus = true;
                    confirmCount = 1;
                }
                if (hasFocus) {
                    hasFocus = false;
                    if (confirmCount != 0) {
                        if (confirmCount == 1) {
                            PlayerStats.tickCount = PlayerStats.roundCount;
                            for (int i = 0; i < 4; i++) {
                                // Restores every stage slot. Row lengths are 9, 12, 8 and 8.
                                for (int j = 0; j < (i == 0 ? 9 : i == 1 ? 12 : 8); j++) {
                                    PlayerStats.stageSlots[i][j].value = PlayerStats.stageSlots[i][j].savedValue;
                                }
                            }
                            int party = gameState.page;
                            for (int i = 0; i < (party == 0 ? 9 : party == 1 ? 12 : 8); i++) {
                                Item2.slotValues[i] = PlayerStats.stageSlots[party][i].value;
                            }

                            // Extra slots of type 6 whose linked stage slot is 1 are cleared.
                            // Their icons sit at indices 25 to 39.
                            for (int i = 0; i < 15; i++) {
                                if (PlayerStats.extraSlots[i].type == 6) {
                                    if (PlayerStats.stageSlots[PlayerStats.extraSlots[i].group][PlayerStats.extraSlots[i].index].value == 1) {
                                        PlayerStats.extraSlots[i].clear();
                                        if (Item2.icons[i + 25] != null) {
                                            Item2.icons[i + 25] = null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Both choices step the menu phase back by one.
                    gameState.phase--;
                    gameState.setFrame(0);
                    gameState.animState[3] = 0;
                    gameState.actionDone = true;
                    GameController.switchScreen(4);
                    startEvent(0, 0);
                    switchState(8);
                    return;
                }
            } else if (contactFlag == 210) {
                hasFocus = false;

                if (GameController.isKeyDown(262160)) {
                    hasFocus = true;
                    confirmCount = 0;
                } else if (GameController.isKeyDown(524352)) {
                    hasFocus = true;
                    confirmCount = 1;
                }
                if (hasFocus) {
                    hasFocus = false;
                    if (confirmCount == 0) {
                        PlayerStats.updateSlot(gameState.page, gameState.cursor, 0);
                        Item2.removeItem(gameState.page, gameState.cursor);
                    }
                    GameController.switchScreen(4);
                    startEvent(0, 0);
                    switchState(8);
                }
            }
            return;
        }
        if (transition) {
            // Even flags finish by entering a stage, or by raising prompt 200 when dragX was set
            // while the player is in state 24. Odd flags go to prompt 205 on stage 1, and
            // otherwise go back to the stage script.
            if ((contactFlag & 1) == 0) {
                if (player.state == 24) {
                    if (dragX == 0) {
                        player.setState(0);
                        enterStage();
                    } else {
                        startEvent(200, 10);
                        GameController.switchScreen(5);
                    }
                } else {
                    if (attackSuppressed) {
                        attackSuppressed = false;
                        actionCode = 0;
                        attackCount = 10;
                        clearCaches();
                        if (currentStage == 121) {
                            currentStage = 1;
                            nextMapId = 2;
                        }
                    }
                    enterStage();
                }
            } else if (currentStage == 1) {
                startEvent(205, 0);
            } else {
                if (actionCode == 8) {
                    // With counter at 30, the 201 wait lasts about 10 frames, and keys are
                    // honoured at once because counter is already past 5. This return skips the
                    // resets below.
                    counter = 30;
                    startEvent(201, 0);
                    return;
                }
                contactFlag = 0;
                loadScript(currentStage, false);
            }
            // These run after startEvent, so the zeroes win over anything startEvent set.
            dragX = 0;
            confirmCount = 0;
            eventSlot = 0;
        }
    }

    private static void updateHero() {
        PlayerController hero = player;
        // Pending states 7 to 9 start an effect. While paused2 is set, the request is dropped
        // instead.
        if (hero.pendingState >= 7 && hero.pendingState <= 9) {
            if (paused2) {
                hero.pendingState = 0;
            } else {
                int offset = hero.pendingState - 7;
                hero.setState(hero.pendingState);
                Monster.enqueueEffectSlot(camera.buffSprite, 0, offset + 27, -1, 5, hero.posX, hero.posY, 0);
                // The offset is 0 to 2. updateSprites keeps a kind-5 sprite only while the hero's
                // state equals tag + 7.
                actorPool[0].tag = offset;
                if (hero.state == 8) {
                    SoundEffects.scheduleEffect(4);
                } else {
                    SoundEffects.scheduleEffect(24);
                }
            }
        }
    }

    private static void drawEffects() {
        Monster m = activeSprite;
        while (m != null) {
            // Converts to screen space. Sprites outside the map bounds are skipped.
            int dx = m.x - cameraX2;
            int dy = m.y - cameraY2;
            if (Monster.inMapBounds(dx, dy)) {
                drawSpriteFrame(m.animation, m.variant, m.animIndex, m.frame, dx, dy);
            }
            m = m.next;
        }
    }

    private static void updateSprites() {
        PlayerController hero = player;
        Monster mon = actorChain[0];
        effectPending = false;
        while (mon != null) {
            PlayerController heroNow = player;
            // A sprite whose animIndex is out of range is logged and removed. The continue then
            // processes the node that removeFromList returned.
            if (mon.animIndex >= mon.animation.frameCounts.length) {
                Log2.error("AAAAAAAAAAAAAA:" + mon.animIndex + "  >=  " + mon.animation.frameCounts.length + " " + mon.animation.resourceId + " //" + mon.animation.resourceName);
                mon = Monster.removeFromList(mon, 0);
                continue;
            }
            if (mon.animation.frameCounts[mon.animIndex] <= ++mon.frame) {
                mon.frame = 0;
            }
            if (mon.kind < 2) {
                mon.x = heroNow.posX;
                mon.y = heroNow.posY;
                // A kind-0 sprite turns into kind 3 once no buffs are active. Kind 3 then expires
                // like any one-shot sprite.
                if (mon.kind == 0 && activeBuffs == 0) {
                    mon.kind = 3;
                    mon.frame = 0;
                }
            } else if (mon.kind != 5) {
                if (mon.kind == 16) {
                    mon.y -= 2;
                } else if (mon.kind >= 17 && mon.frame > 0) {
                    int prevPoint = heroNow.comboSprite.getPointY(mon.animIndex, mon.frame - 1);
                    int curPoint = heroNow.comboSprite.getPointY(mon.animIndex, mon.frame);
                    mon.y -= 2;
                    if (prevPoint != curPoint) {
                        if (mon.kind <= 18) {
                            // Kinds pair up as 17/18, 19/20 and 21/22. phase is 0 for the even
                            // kind of each pair and sets the flag passed to addOrSubtract.
                            int phase = 18 - mon.kind;
                            if (prevPoint == 2) {
                                GameDataFiles.addOrSubtract(phase != 0, mon.x, 12);
                            } else if (prevPoint == 1) {
                                GameDataFiles.addOrSubtract(phase != 0, mon.x, 15);
                            }
                        } else if (mon.kind <= 20) {
                            int phase = 20 - mon.kind;
                            if (prevPoint == 2) {
                                GameDataFiles.addOrSubtract(phase != 0, mon.x, 4);
                            } else if (prevPoint == 1) {
                                GameDataFiles.addOrSubtract(phase != 0, mon.x, 5);
                            }
                        } else if (mon.kind <= 22) {
                            int phase = 22 - mon.kind;
                            if (prevPoint == 2) {
                                GameDataFiles.addOrSubtract(phase != 0, mon.x, 9);
                            } else if (prevPoint == 1) {
                                GameDataFiles.addOrSubtract(phase != 0, mon.x, 8);
                            }
                        }
                    }
                }
            }
            if (mon == null) {
                break;
            }
            if (mon.kind == 4) {
                // Kind 4 lives for 17 frames from timer 0, and only while the hero's animId
                // matches its tag.
                if (mon.timer++ <= 16 && mon.tag == heroNow.animId) {
                    mon = mon.next;
                } else {
                    mon = Monster.removeFromList(mon, 0);
                }
            } else if (mon.kind == 5) {
                if (heroNow.state != mon.tag + 7) {
                    mon = Monster.removeFromList(mon, 0);
                } else if (++mon.timer >= 32) {
                    Item2.grantItem(1, mon.tag + 210);
                    mon = Monster.removeFromList(mon, 0);
                } else {
                    mon = mon.next;
                }
            } else if (mon.kind == 6) {
                mon.x = cursorSprite.x;
                // The sprite is drawn 30 pixels above the cursor unless the low nibble of the
                // cursor flags is 3. When the cursor's life runs out, that nibble is cleared and
                // the high nibble kept.
                if ((cursorSprite.flags & 15) == 3) {
                    mon.y = cursorSprite.y;
                } else {
                    mon.y = cursorSprite.y - 30;
                }
                if (cursorSprite.life == 0) {
                    cursorSprite.flags &= 240;
                    mon = Monster.removeFromList(mon, 0);
                } else {
                    mon = mon.next;
                }
            } else if (mon.kind == 7) {
                mon.x = heroNow.posX;
                mon.y = heroNow.posY;
                if (mon.frame < mon.timer++) {
                    mon = Monster.removeFromList(mon, 0);
                } else {
                    mon = mon.next;
                }
            } else {
                if (mon.kind == 8 || mon.kind == 9) {
                    if (heroNow.attackTimer > 1) {
                        if (heroNow.attackCount == 10) {
                            mon.timer = 0;
                            mon.frame = 0;
                        }
                        // HUD sprites are pinned 50 pixels inside the right edge and 54 pixels
                        // below the top of the view. x -100 hides them.
                        mon.x = cameraX2 + viewWidth - 50;
                        mon.y = cameraY2 + 54;
                        if (mon.frame < mon.timer++) {
                            mon.x = -100;
                        }
                    } else {
                        mon.x = -100;
                    }
                    mon = mon.next;
                } else if (mon.kind == 10) {
                    if (heroNow.attackTimer > 1) {
                        if (heroNow.attackCount == 10) {
                            mon.timer = 0;
                            mon.frame = 0;
                        }
                        // Kind 10 shows the ones digit and kind 11 the tens digit, as animIndex 20
                        // to 29. For example, an attackTimer of 37 gives 27 and 23. The tens digit
                        // appears only from 10 upward.
                        int anim = heroNow.attackTimer % 10 + 20;
                        if (anim > 200) {
                            Log2.error("anm is too larger ... error");
                        }
                        if (mon.animIndex != anim) {
                            mon.animIndex = anim;
                            mon.frame = 0;
                        }

                        mon.x = cameraX2 + viewWidth - 50;

                        if (mon.frame < 2) {
                            mon.x -= 61;
                        } else if (mon.frame < 4) {
                            mon.x -= 63;
                        } else {
                            mon.x -= 68;
                        }

                        mon.y = cameraY2 + 54;
                        if (mon.frame < mon.timer++) {
                            mon.x = -100;
                        }
                    } else {
                        mon.x = -100;
                    }
                    mon = mon.next;
                } else if (mon.kind == 11) {
                    if (heroNow.attackTimer > 9) {
                        if (heroNow.attackCount == 10) {
                            mon.timer = 0;
                            mon.frame = 0;
                        }
                        int anim = heroNow.attackTimer / 10 + 20;
                        if (anim > 200) {
                            Log2.error("anm is too larger ... error");
                        }
                        if (mon.animIndex != anim) {
                            mon.animIndex = anim;
                            mon.frame = 0;
                        }

                        mon.x = cameraX2 + viewWidth - 50;

                        if (mon.frame < 2) {
                            mon.x -= 86;
                        } else if (mon.frame < 4) {
                            mon.x -= 82;
                        } else {
                            mon.x -= 78;
                        }

                        mon.y = cameraY2 + 54;
                        if (mon.frame < mon.timer++) {
                            mon.x = -100;
                        }
                    } else {
                        mon.x = -100;
                    }
                    mon = mon.next;
                } else {
                    if (mon.kind == 0 || mon.kind == 4) {
                        // Every 4th tick of a kind-0 sprite requests one shared effect. The timer
                        // wraps from 255 to 0.
                        if ((mon.timer & 3) == 0) {
                            effectPending = true;
                        }
                        if (++mon.timer == 255) {
                            mon.timer = 0;
                        }
                    } else if (mon.frame < mon.timer++) {
                        mon = Monster.removeFromList(mon, 0);
                        continue;
                    }
                    mon = mon.next;
                }
            }
        }
        // At most one effect is queued per frame, however many sprites requested it. The variant
        // is 6 to 11 for randomBelow results 0 to 5.
        if (effectPending) {
            Monster.enqueueEffectSlot(hero.effectSprite, 7, GameDataFiles.randomBelow(6) + 6, 0, 3, hero.posX, hero.posY, 0);
        }
    }
}
