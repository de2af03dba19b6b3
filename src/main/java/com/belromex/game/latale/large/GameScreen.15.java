/*
 * Draws the map view each frame, updates the entities of each map layer, draws the event timers
 * and loads the two bitmap fonts. renderMap clips to the view and draws the layers below
 * firstEntityIndex. It then checks the tile under the hero, draws the companion held in
 * playerState and then the hero, and draws the remaining layers, overlays, messages, clock and
 * message box on top. updateEntity dispatches a layer command to a per-type update. Its NPC case
 * writes the same hint-message state as renderMap, through messageLines, dropCount, dropTimer and
 * dropLimit. All state lives in static fields shared by these methods, so calls need no instance.
 */
package com.belromex.game.latale.large;

import java.io.InputStream;

public final class GameScreen {
    public static int centerX;
    /**
     * Read by drawClock as a count of seconds for the right-hand mm:ss timer during events 103 to
     * 111; for example 125 is drawn as 02:05.
     */
    public static int gold;
    /**
     * Read by drawClock as seconds for the left-hand timer of the same event range, drawn with
     * palette 1.
     */
    public static int frameCount;
    public static int selectedIndex2;
    public static int state;
    static short activeCount;
    static short firstEntityIndex;
    public static int screenWidth;
    public static int mapWidth2;
    public static int mapHeight2;
    public static int respawnOffset;
    public static int cameraX2;
    public static int cameraY2;
    static short[] actionTypes;
    static short[] actionArgs;
    static SpriteAtlas[] animations;
    static short[] actorSlots;
    static int[] activeIds;
    static String currentName;
    static int encounterRate;
    static Texture activeSprite;
    public static int screenHeight;
    static int subState2;
    static int battleLock;
    static int chainTimeout;
    static int pauseFlag;
    static int currentEvent;
    static int activeCount2;
    static int enemyCount;
    static short[] animCountTable;
    static Mob[][] animGroups;
    static boolean flashActive;
    static GameTask activeTask;
    public static int loadStep;
    public static PlayerState playerState;
    static BattleMenu textTable;
    static Item2[] actorTypes;
    static boolean cutsceneActive;
    static String nameText;
    static String infoText;
    static int messageX;
    static int messageY;
    static int messageIcon;
    static CharacterStats inventory;
    public static HeroController player;
    public static HeroController heroData;
    public static int frameTicks;
    static String[] messageLines;
    /**
     * dropCount, dropTimer and dropLimit gate the hint line in messageLines[0]. A writer replaces
     * it only when dropCount is 0 or dropLimit is above 31. Every writer then resets dropTimer to
     * 0 and dropLimit to 31, so a hint stays alive while its trigger keeps firing.
     */
    static int dropCount;
    static int dropTimer;
    static int dropLimit;
    /**
     * Index 10 is the 30-tick cycle counter of the restoring tile in renderMap.
     */
    static int[] counters;
    static int messageOffsetY;
    static int messageScroll;
    static Item2[] itemTable;
    static Item2[] itemDefs;
    static Texture clockSprite;
    static int baseX;
    public static int mpBarWidth;
    public static int expBarWidth;
    public static int previousState;
    public static int viewWidth;
    public static int viewWidth2;
    public static int viewHeight;
    public static BitmapPainter graphics;
    static GameScreen instance;
    public static int cameraX;
    public static int animFrame;
    public static int animFrame2;
    public static int cameraX3;
    public static int animTick;
    public static String[] dialogTexts;
    public static int selectedIndex;
    public static boolean running = true;
    public static boolean debugMode = false;
    public static boolean loadingFlag = false;
    /**
     * Three horizontal scroll positions moved by case 1 of updateEntity: entry 0 wraps by the
     * background width, while entries 1 and 2 respawn ahead of the camera.
     */
    static int[] groupOffsets = new int[3];
    static short[] scrollSpeeds = new short[3];
    /**
     * Row and column into CharacterStats.cells; drawClock reads the item in that cell while a task
     * is active.
     */
    static int[] cursorPos = new int[2];
    public static boolean godMode = false;
    static boolean npcTriggered = false;
    static boolean playerInRange = false;
    /**
     * Used both as font indices for text drawing and by loadResource, where TAB_BAG is the first
     * slot and TAB_EVENT bounds the loadable slots (2, matching fonts and resourceNames).
     */
    public static int TAB_BAG = 0;
    public static int TAB_NUMBERS = 1;
    public static int TAB_EVENT = 2;
    public static BitmapFont[] fonts = new BitmapFont[2];
    public static final String[] resourceNames = {"FL12", "FL24"};
    /**
     * loadResource writes each slot's font size plus 2 here.
     */
    static byte[] resourceChecksums = new byte[3];
    static boolean hitNpc = false;
    static boolean hitFlag = false;

    /**
     * Layer order matters: layers before firstEntityIndex go under the hero and the rest over it,
     * so changing firstEntityIndex moves layers across the hero.
     */
    private static void renderMap() {
        HeroController hc = player;
        boolean isHiding = false;
        // Anim 84 flashes on ticks 6 and 9 and anim 90 on tick 8. The flag survives the tick-6
        // flash so that anim 84 flashes twice, and it is cleared at tick 0 of any other anim.
        if (flashActive) {
            if (hc.frameTick == 0) {
                if (hc.animId != 84 && hc.animId != 90) {
                    flashActive = false;
                }
            } else if ((hc.animId == 84 && (hc.frameTick == 6 || hc.frameTick == 9)) || (hc.animId == 90 && hc.frameTick == 8)) {
                isHiding = true;
                if (hc.frameTick != 6) {
                    flashActive = false;
                }
            }
            // A flash frame replaces the whole map draw for this frame.
            if (isHiding) {
                // white flash frame
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                return;
            }
        }

        int gw = viewWidth2;
        int gh = viewHeight;

        graphics.setClip(0, 0, gw, gh);
        // These counts start at zero each frame before any layer is drawn.
        activeCount2 = 0;
        enemyCount = 0;

        int i, j;
        for (i = 0; i < firstEntityIndex; i++) {
            drawLayer(activeIds[i]);
            // Layer id 9 also draws actor group 1 at its depth and is where the tile under the
            // hero is checked.
            if (activeIds[i] == 9) {
                drawActors(1);

                // The row must lie inside the map before getTileAttr is asked for it.
                if (hc.posY >= 0 && hc.posY < mapHeight2) {
                    j = getTileAttr(hc.posX, hc.posY);
                    if (j == 54) {
                        // this tile slowly restores HP and SP
                        if ((counters[10] & 8) != 0) {
                            Mob.spawnQueued(hc.effectSprites, 7, DataFileManager.randomInt(6) + 6, 0, 1, hc.posX, hc.posY, 0);
                        }
                        // The pre-increment reaches 30 once every 30 frames. With calcMaxHp 200
                        // and current value 180, the value gains 200*30/100+10 = 70 and is capped
                        // to 200.
                        if (++counters[10] > 29) {
                            counters[10] = 0;
                            inventory.statTable[0].value += (inventory.calcMaxHp() * 30) / 100 + 10;
                            if (inventory.statTable[0].value > inventory.calcMaxHp()) {
                                inventory.statTable[0].value = inventory.calcMaxHp();
                            }
                            // statTable[1] gains 30 percent of calcDefense plus 10 and is capped
                            // at calcDefense.
                            inventory.statTable[1].value += (inventory.calcDefense() * 30) / 100 + 10;
                            if (inventory.statTable[1].value > inventory.calcDefense()) {
                                inventory.statTable[1].value = inventory.calcDefense();
                            }
                        }
                        if (dropCount == 0 || dropLimit > 31) {
                            messageLines[0] = DataFileManager.substringFrom(textTable.labels[227], 0);
                            dropCount = 1;
                            messageScroll = 0;
                        }
                        // These fields are refreshed on every frame the hero stays on the tile,
                        // which keeps the message from expiring.
                        messageLines[9] = null;
                        dropTimer = 0;
                        dropLimit = 31;
                    } else if (!hc.grounded && ((j >= 50 && j <= 58) || (j >= 61 && j <= 63))) {
                        // info tiles show a hint text
                        if (dropCount == 0 || dropLimit > 31) {
                            // Tiles 50 to 52 map to labels 223 to 225.
                            if (j < 55 && j != 53) {
                                messageLines[0] = DataFileManager.substringFrom(textTable.labels[j - 50 + 223], 0);
                            } else {
                                int sn;
                                if (j == 53) {
                                    // Item chosen by hero x; for example posX 208 gives
                                    // (208-112)/48+102 = 104.
                                    sn = (hc.posX - 112) / 48 + 102;
                                } else if (j >= 61 && j <= 63) {
                                    // 61 to 63 read actionTypes[1] to [3], while 55 to 58 read
                                    // actionTypes[0] to [3], so tiles 56 and 61 name the same
                                    // item.
                                    sn = actionTypes[j - 61 + 1] - 1;
                                } else {
                                    sn = actionTypes[j - 55] - 1;
                                }
                                messageLines[0] = textTable.labels[190] + itemTable[sn].name;
                            }
                            dropCount = 1;
                            messageScroll = 0;
                        }
                        messageLines[9] = null;
                        dropTimer = 0;
                        dropLimit = 31;
                    }
                }
            }
        }

        PlayerState ps = playerState;
        HeroController _s = heroData;
        BattleMenu m = textTable;
        // The companion is drawn only with an atlas, a positive attackMode and a positive
        // speedLevel, which doubles as its world x, with lastY as its y.
        if (ps.atlas != null && ps.attackMode > 0 && ps.speedLevel > 0) {
            int x1 = ps.speedLevel - cameraX2;
            int y1 = ps.lastY - cameraY2;
            if (ps.subState < 128) {
                drawActor(player.itemSprites, 7, ps.subState, 0, x1, y1);
            }
            // When dirty is set, the next sequence element is drawn instead.
            drawActor(ps.atlas, ps.maxColors, ps.dirty ? ps.seqLength + 1 : ps.seqLength, ps.slotIndex, x1, y1);
            // attackMode is 1-based into actorTypes, and its x value lifts the overhead element
            // above the body.
            y1 -= actorTypes[ps.attackMode - 1].x;
            if (ps.frameTimer <= 10) {
                drawActor(_s.buffSprite, _s.buffSprite.currentPalette, 32, ps.queueCount, x1, y1);
            } else {
                // Speech bubble, centred on the companion: a text width of 40 gives tw 50 and hw
                // 25, so an 18-pixel-high box spans x1-25 to x1+25 above y1.
                int lineH = 18;
                int tw = measureText(m.labels[ps.stepCount]) + 10;
                int hw = tw >> 1;

                DataFileManager.drawAlphaPartEx(graphics, x1 - hw, y1 - lineH, tw, lineH, 0, 0, 0, 5);
                graphics.setColor(255, 255, 255);
                graphics.drawLine(x1 - hw, y1 - lineH + 1, x1 + hw, y1 - lineH + 1);
                graphics.drawLine(x1 - hw, y1 - 2, x1 + hw, y1 - 2);
                drawActor(_s.buffSprite, _s.buffSprite.currentPalette, 35, 0, x1 - hw + 1, y1);
                drawActor(_s.buffSprite, _s.buffSprite.currentPalette, 36, 0, x1 + hw - 1, y1);
                // The pointer element is 34 when the companion is left of the player and 33
                // otherwise.
                drawActor(_s.buffSprite, _s.buffSprite.currentPalette, (ps.speedLevel < player.posX ? 34 : 33), 0, x1, y1);
                drawTextBlock(m.labels[ps.stepCount], x1, y1 - 12 - 2, 1, TAB_BAG, 2);
            }
        }

        HeroController s = player;
        if (s.baseSprites.paletteCount > 0) {
            s.baseSprites.currentPalette = 1;
        }

        SpriteAtlas sab = s.baseSprites;
        // Running picks the animation id right after animId.
        i = s.animId + (s.running ? 1 : 0);
        j = s.frameTick;
        int cx = s.posX - cameraX2;
        int cy = s.posY - cameraY2;

        sab.drawElement(graphics, i, j, cx, cy);
        // Tile 41 under an airborne hero adds an effect frame: element 17, or element 4 during
        // events 62 to 64.
        if (!s.grounded && s.posY > 0 && getTileAttr(s.posX, s.posY) == 41) {
            int de = 17;
            if (currentEvent >= 62 && currentEvent <= 64)
                de = 4;
            SpriteAtlas eBa = s.effectSprites;
            if (eBa.paletteCount >= 0) {
                eBa.currentPalette = 0;
            }
            eBa = s.effectSprites;
            i = de;
            j = 0;
            cx = s.posX - cameraX2;
            cy = s.posY - cameraY2;
            eBa.drawFrame(graphics, i, j, cx, cy);
        }
        for (i = firstEntityIndex; i < activeCount; i++) {
            drawLayer(activeIds[i]);
        }
        drawOverlays();
        drawActors(0);
        gw = viewWidth2;
        gh = viewHeight;

        graphics.setClip(0, 0, gw, gh);
        // Messages advance only while pauseFlag is 0, but they are still drawn.
        if (pauseFlag == 0) {
            updateMessages();
        }

        drawClock();

        int x = textTable.originX;
        int y = textTable.originY;
        // A positive messageX shows nameText for as long as it stays positive. Otherwise messageY
        // counts down frames showing label messageIcon, and messageIcon is reset when the count
        // hits 0; for example 3 shows it for three frames.
        if (messageX > 0) {
            drawMessageBox(nameText, x, y);
        } else if (messageY > 0) {
            drawMessageBox(textTable.labels[messageIcon], x, y);
            if (--messageY == 0) {
                messageIcon = 0;
            }
        }
        drawAnimation();
        if (godMode) {
            String add = "GOD MODE";
            int c = TAB_NUMBERS;
            // The string length is passed where drawLabel takes a width.
            int tw = add.length();
            int tx = 10;
            int ty = 10;
            drawLabel(graphics, add, tw, tx, ty, 0, c, 2);
        }
    }

    /**
     * Runs one update step for a layer command: 2, 3, 4, 15 and 16 do nothing, and unlisted
     * commands fall to advanceAnimation.
     */
    private static void updateEntity(int cmd) {
        // 255 means no NPC was in range during this pass.
        int found = 255;
        int j, k, l;
        switch (cmd) {
            case 1: {
                Texture bg = activeSprite;
                if (bg != null) {
                    j = bg.getWidth();
                    // Scrolling runs only while the first speed is positive. Entry 0 wraps by the
                    // image width: with width 240 and speed 2, an offset that reaches -240 returns
                    // to 0.
                    if (scrollSpeeds[0] > 0) {
                        groupOffsets[0] -= scrollSpeeds[0];
                        if (groupOffsets[0] <= -j) {
                            groupOffsets[0] += j;
                        }
                        groupOffsets[1] -= scrollSpeeds[1];
                        if (groupOffsets[1] + mapWidth2 <= cameraX2) {
                            groupOffsets[1] = respawnOffset + cameraX2;
                        }
                        groupOffsets[2] -= scrollSpeeds[2];
                        if (groupOffsets[2] + mapWidth2 <= cameraX2) {
                            groupOffsets[2] = respawnOffset + cameraX2;
                        }
                    }
                }
                break;
            }
            case 2:
            case 3:
            case 4:
            case 15:
            case 16: {
                break;
            }
            case 5:// NPCs
                // k first picks the group slot and is later reused for the hero's row.
                k = getLayerSlot(cmd);
                short ac = animCountTable[k];
                Mob[] a2 = animGroups[k];
                for (int i2 = 0; i2 < ac; i2++) {
                    HeroController s = player;
                    Mob t = a2[i2];
                    // Only NPCs inside the view animate and react to the hero.
                    if (Mob.inBounds(t.x - cameraX2, t.y - cameraY2)) {
                        short res = actorSlots[t.dataIndex];
                        // The frame index loops back to 0 at the animation's element count.
                        if (animations[res].elementCounts[t.animId] <= ++t.frame) {
                            t.frame = 0;
                        }
                        // Rows are compared as y>>4 for both the NPC and the hero's startY.
                        j = t.y >> 4;
                        k = s.startY >> 4;
                        if (t.type < 100) {
                            l = getTileAttr(s.posX, s.posY);
                            // Even animation ids face right and odd ids face left; clearing or
                            // setting bit 0 turns the NPC, and the frame restarts only when the id
                            // changes.
                            if (!(s.grounded) && l >= 20) {
                                // turn towards the player
                                if (s.posX < t.x) {
                                    t.facingLeft = false;
                                    j = t.animId & 0xFE;
                                    if (j > 200) {
                                        DebugLog.error("anm is too larger ... error");
                                    }
                                    if (t.animId != j) {
                                        t.animId = j;
                                        t.frame = 0;
                                    }
                                } else {
                                    t.facingLeft = true;
                                    j = t.animId | 1;
                                    if (j > 200) {
                                        DebugLog.error("anm is too larger ... error");
                                    }
                                    if (t.animId != j) {
                                        t.animId = j;
                                        t.frame = 0;
                                    }
                                }
                                if (DataFileManager.inRange(s.posX, t.x, 13, 13) && DataFileManager.sameBlock(s.posY, t.y)) {
                                    playerInRange = true;
                                    hitFlag = true;
                                }
                                // Talking needs a key release, hero state below 12, the hero in
                                // range, stepCount 0, no cutscene and no battle lock. A script
                                // loads only if its npc_ resource exists, but npcTriggered is set
                                // either way.
                                if (GameEngine.isKeyReleased(1048608) && s.state < 12 && playerInRange && s.stepCount == 0 && !cutsceneActive && battleLock == 0) {
                                    if (!cutsceneActive && subState2 == 0) {
                                        if (DataFileManager.isResourceExist("npc_" + DataFileManager.formatIndex(t.type) + ".scd")) {
                                            SoundManager2.queueSound(-1);
                                            s.changeState(0);
                                            loadScript(t.type, true);
                                        }
                                    }
                                    npcTriggered = true;
                                }
                            }
                        } else if (t.type >= 210 && t.type <= 212) {
                            t.sightRange = 128;
                            if ((t.animId & 1) == 1) {
                                // After triggering, wait counts up until it exceeds the current
                                // frame, then the NPC is parked at x -100.
                                if (t.x > 0 && t.frame < t.wait++) {
                                    t.wait = 0;
                                    t.x = -100;
                                }
                            } else if (k == j && s.posX > t.x - 10 && s.posX < t.x + 10) {
                                if ((t.animId & 1) == 0) {
                                    if (s.state >= 7 && s.state <= 9) {
                                        // Hero states 7 to 9 trip the switch once tickCounter
                                        // reaches 32.
                                        if (s.tickCounter >= 32) {
                                            j = (t.animId & 0xFE) + 1;
                                            if (j > 200) {
                                                DebugLog.error("anm is too larger ... error");
                                            }
                                            if (t.animId != j) {
                                                t.animId = j;
                                                t.frame = 0;
                                            }
                                        }
                                    } else {
                                        if (s.state <= 2 || (s.state == 6 && s.frameTick == 0)) {
                                            hitNpc = true;
                                            if (GameEngine.isKeyReleased(1048608)) {
                                                // Types 210, 211 and 212 queue hero states 7, 8 and
                                                // 9.
                                                s.queuedState = t.type - 210 + 7;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // playerInRange is cleared per NPC, so found holds the last in-range NPC of
                    // the group.
                    if (playerInRange) {
                        playerInRange = false;
                        found = i2;
                    }
                    // Returning here skips the hint message for the frame a script started.
                    if (npcTriggered) {
                        npcTriggered = false;
                        return;
                    }
                }

                if (found != 255) {
                    if (dropCount == 0 || dropLimit > 31) {
                        messageLines[0] = getText(6, null, a2[found].type - 1, 0);
                        // When the NPC has non-empty info text, it is wrapped in labels 166 and
                        // 167 for currentName and encounterRate becomes 8.
                        if ((infoText = getText(7, null, a2[found].type - 1, 0)) != null
                                && infoText.length() != 0) {
                            encounterRate = 8;
                            currentName = textTable.labels[166]
                                    + infoText +
                                    textTable.labels[167];
                        } else {
                            encounterRate = 0;
                        }
                        dropCount = 1;
                        messageOffsetY = -100;
                    }
                    dropTimer = 0;
                    dropLimit = 31;
                }
                break;
            case 6:
                updateSwitches(cmd);
                break;
            case 7:
                updateMonsters(cmd);
                break;
            case 8:
                updateBossTriggers(cmd);
                break;
            case 10:
                moveEnemies(cmd);
                break;
            case 11: {
                // During events 102 to 111 this layer uses updateFloaters instead of updateActors.
                if (currentEvent >= 102 && currentEvent <= 111) {
                    updateFloaters(cmd);
                    break;
                }
                updateActors(cmd);
                break;
            }
            case 12:
                updateEnemyAi(cmd);
                break;
            case 13:
                updateActors2(cmd);
                break;
            case 17:
                updateEnemyCollisions(cmd);
                break;
            case 18:
                animateSprites(cmd);
                break;
            default:
                advanceAnimation(cmd);
                break;
        }
    }

    /**
     * Chooses which timer to draw from currentEvent: two panels for 103 to 111, none for 102, raw
     * chainTimeout for 97 to 99, and chainTimeout/10 while a task is active.
     */
    private static void drawClock() {
        int t = gold;
        int i, j, k, l;
        SpriteAtlas s = heroData.buffSprite;

        j = textTable.originX;

        if (currentEvent >= 102 && currentEvent <= 111) {
            if (currentEvent == 102) {
                return;
            }
            // Panels sit 115 pixels from the right edge; a view width of 320 puts them at x 205.
            j = viewWidth2 - 115;
            k = baseX + 9;

            Texture timeImg = clockSprite;
            graphics.drawImageRegion(timeImg, clockSprite.getWidth() - 2, 9, 1, 29, 0, j + 55, k);
            timeImg = clockSprite;
            graphics.drawImageRegion(timeImg, clockSprite.getWidth() - 2, 9, 1, 29, 0, j + 56, k);
            timeImg = clockSprite;
            graphics.drawImageRegion(timeImg, clockSprite.getWidth() - 2, 9, 1, 29, 0, j + 57, k);
            graphics.setColor(0, 0, 0);
            // Two black panels, 55 and 54 pixels wide, each with one-pixel side strips one pixel
            // shorter at both ends.
            for (i = 0; i < 2; i++) {
                graphics.fillRect(i * 58 + j, k, 55 - i, 29);
                graphics.fillRect(i * 58 + j - 1, k + 1, 1, 29 - 2);
                graphics.fillRect(i * 58 + j + (55 - i), k + 1, 1, 29 - 2);
            }
            j += 63;
            k += 7;

            // two timers drawn as mm:ss
            i = t / 60;
            l = 0;
            drawActor(s, l, i / 10, 0, j, k);
            drawActor(s, l, i % 10, 0, j + 12, k);
            i = t % 60;
            drawActor(s, l, i / 10, 0, j + 31, k);
            drawActor(s, l, i % 10, 0, j + 43, k);

            // Element 10 is the colon between minutes and seconds.
            drawActor(s, l, 10, 0, j + 22, k + 1);
            drawActor(s, l, 0x26, 0, j - 4, k - 4);
            j -= 58;

            i = frameCount / 60;
            l = 1;
            drawActor(s, l, i / 10, 0, j, k);
            drawActor(s, l, i % 10, 0, j + 12, k);
            i = frameCount % 60;
            drawActor(s, l, i / 10, 0, j + 31, k);
            drawActor(s, l, i % 10, 0, j + 43, k);

            drawActor(s, l, 10, 0, j + 22, k + 1);
            drawActor(s, l, 0x25, 0, j - 4, k - 4);
            return;
        } else if (currentEvent >= 97 && currentEvent <= 99) {
            i = chainTimeout;
            l = 0;
        } else if (activeTask != null) {
            k = cursorPos[0];
            l = cursorPos[1];
            k = CharacterStats.cells[k][l].itemIndex;
            // While chainTimeout still equals the full duration, the timer is shown only if
            // currentEvent is in the item's event list. The scan covers up to six entries and
            // stops early at a 0, which hides it.
            if (chainTimeout == itemDefs[k].duration * 10) {
                for (l = 0; l < 6 && itemDefs[k].eventIds[l] != currentEvent; l++) {
                    if (itemDefs[k].eventIds[l] == 0) {
                        return;
                    }
                }
            }
            l = 0;
            // For example, a chainTimeout of 905 gives i = 90, drawn as 01:30.
            i = chainTimeout / 10;
        } else {
            return;
        }

        // Negative values draw nothing; values under 100 switch to palette 1, so 99 shows 01:39 in
        // palette 1.
        if (i >= 0) {
            if (i < 100) {
                l = 1;
            }
            drawActor(s, l, 11, 0, j, 0);

            drawActor(s, l, 10, 0, j, 1);

            k = i / 60;
            drawActor(s, l, k / 10, 0, j - 22, 0);
            drawActor(s, l, k % 10, 0, j - 10, 0);

            k = i % 60;
            drawActor(s, l, k / 10, 0, j + 9, 0);
            drawActor(s, l, k % 10, 0, j + 12 + 9, 0);
        }
    }

    private static void loadResource(int resIndex) {
        // Slots count from TAB_BAG; only slots below TAB_EVENT are read from their resource.
        int slot = resIndex - TAB_BAG;
        if (TAB_EVENT > slot) {
            InputStream is = null;
            try
            {
                is = DataFileManager.openStream(resourceNames[slot]);
                // The buffer is sized from available() and filled by a single read before
                // BitmapFont parses it.
                byte[] data = new byte[is.available()];
                is.read(data);
                fonts[slot] = new BitmapFont();
                fonts[slot].load(data);
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // line height of the font, clamped to the loaded fonts
        resourceChecksums[slot] = (byte) ((fonts[slot < 0 ? 0 : slot < TAB_EVENT ? slot : TAB_EVENT - 1].getFontSize()) + 2);
    }
}
