/*
 * Runs the per-frame logic for groups of map actors and draws two framed map overlays. Each update
 * method maps a layer type to a group through getLayerSlot. It advances every mob's animation
 * frame, wrapping at the atlas element count, and then applies type-specific behaviour against the
 * one shared player: platforms carry or drop the hero, hazards damage him and springs launch him.
 * Both draw methods centre a framed panel using respawnOffset and jumpHeight, clip to its interior
 * and restore the full-view clip at the end. All state is static and shared, so the map, tables
 * and player must be loaded before any of these run.
 */
package com.belromex.game.latale.large;

public final class GameScreen {
    public static int mode;
    /**
     * Tile grids indexed [row][col]; the low six bits of a tileFlags entry are the tile attribute
     * that the movement and drawing code tests.
     */
    static short[][]      tileIds;
    static short[][]      tileFlags;
    /**
     * Map size in tiles: the minimap draws 2 px per tile and clamps its column and row counts to
     * these values.
     */
    public static int mapWidth;
    public static int mapHeight;
    public static int respawnOffset;
    public static int jumpHeight;
    /**
     * Subtracted from mob positions before Mob.inBounds, so off-view mobs are skipped by the
     * collision and trigger updates.
     */
    public static int cameraX;
    public static int cameraY;
    /**
     * Reached through actorSlots[mob.dataIndex]; elementCounts[animId] gives the frame count used
     * to wrap mob.frame.
     */
    static SpriteAtlas[]  animations;
    static short[]        actorSlots;
    static int            currentEvent;
    /**
     * animCountTable[slot] is the number of live mobs read from animGroups[slot]; entries past
     * that count are never visited.
     */
    static short[]        animCountTable;
    static Mob[][]        animGroups;
    public static int state;
    static BattleMenu     textTable;
    static CharacterStats inventory;
    public static HeroController player;
    public static HeroController heroData;
    public static int subState;
    static ItemEntry[]    itemTable;
    static ItemEntry[]    itemDefs;
    public static int ticks;
    public static int viewWidth2;
    public static int viewHeight;
    public static BitmapPainter graphics;
    public static int step;
    public static int selection;
    static short[] scratchShorts = new short[3];
    public static int textColor = 0;


    /**
     * Moving and timed platforms: a frame-wrap step, a landing test, a per-type movement rule,
     * then carrying or dropping the hero if he rides this mob.
     */
    private static void updateMonsters(int type) {
        int slot = getLayerSlot(type);
        short count = animCountTable[slot];
        Mob[] mobs = animGroups[slot];

        for (int i = 0; i < count; i++) {
            Mob mob = mobs[i];
            HeroController p = player;
            SpriteAtlas anim = animations[actorSlots[mob.dataIndex]];

            // The low two bits of animId act as a phase number for the timed platform types 50-59
            // and 90-99.
            int direction  = mob.animId & 0x03;
            int hitLeft    = 0;
            int hitRight   = 0;

            // The frame wraps to 0 once it reaches the animation's element count, and many timed
            // branches below act only on that wrap.
            if (anim.elementCounts[mob.animId] <= ++mob.frame) {
                mob.frame = 0;
            }

            // hero lands on top of the platform mob
            if (p.target != mob && p.verticalSpeed < 0
                    && (mob.animId == 0 || mob.animId == 4)) {
                // Only animIds 0 and 4 can be landed on, so every other animation phase is not
                // solid.
                int mobFootY = mob.y;
                // Vertical movers (30-49) test against where the mob will be after this frame's
                // move, snapping to a tile edge exactly as the move code below does.
                if (mob.type >= 30 && mob.type < 50) {
                    // The byte cast keeps only the low 8 bits of actionBits as a signed value, so
                    // it reads as a speed in either direction.
                    mob.actionBits = (byte) mob.actionBits;
                    mobFootY += mob.actionBits;
                    // Example: mobFootY 35 moving up gives (35+16)&0xFFF0 = 48; mobFootY 50 moving
                    // down gives (50&0xFFF0)-1 = 47.
                    if (getTileAttr(mob.x, mobFootY) != 6) {
                        mobFootY = mob.actionBits < 0
                                ? ((mobFootY + 16) & 0xFFF0)
                                : ((mobFootY & 0xFFF0) - 1);
                    }
                }
                // The hero's vertical path from startY to posY must cross the mob's top or touch
                // it exactly.
                if ((p.startY < mobFootY && p.posY > mobFootY) || p.startY == mobFootY || p.posY == mobFootY) {
                    // Half-width is 26 px for animIds below 4 and 18 px otherwise; for example,
                    // mob.x 100 spans 74 to 126.
                    int halfW = mob.animId < 4 ? 26 : 18;
                    int left  = mob.x - halfW;
                    int right = mob.x + halfW;
                    if ((p.startX < right && p.posX >= left)
                            || (p.startX <= right && p.posX > left)) {
                        p.posX = p.posX;
                        // Puts the hero on the mob's y and clears all vertical motion, so the next
                        // frames treat him as standing.
                        p.posY = mob.y;
                        p.verticalSpeed  = 0;
                        p.grounded  = false;
                        p.jumping = false;
                        p.airTime     = 0;
                        p.stepCount   = 0;
                        // A hero in state 6 keeps that state; any other state changes to 4.
                        if (p.state != 6) {
                            p.changeState(4);
                        }
                        // rangeStart and rangeEnd store the platform span the hero stands on;
                        // horizontal carrying shifts them below.
                        p.target    = mob;
                        p.rangeStart = left;
                        p.rangeEnd   = right;
                    }
                }
            }

            // platform behaviour by mob type (10 to 99)
            if (!mob.facingLeft) {
                if (mob.type >= 10) {
                    if (mob.type < 30) {
                        // hitLeft holds x before the move; the riding step uses it to shift the
                        // hero by the same dx.
                        if (p.target == mob) hitLeft = mob.x;
                        mob.actionBits = (byte) mob.actionBits;
                        mob.x += mob.actionBits;

                        // Leaving attribute-5 tiles snaps x back to the tile edge and reverses the
                        // speed; for example, x 49 moving +2 becomes 47 with speed -2.
                        if (getTileAttr(mob.x, mob.y) != 5) {
                            mob.x = mob.actionBits < 0
                                    ? ((mob.x + 16) & 0xFFF0)
                                    : ((mob.x & 0xFFF0) - 1);
                            mob.actionBits = -mob.actionBits;
                        }
                    } else if (mob.type < 50) {
                        // hitRight only marks that a vertical mover moved; the riding step then
                        // copies the new mob.y to the hero.
                        if (p.target == mob) hitRight = mob.y;
                        mob.actionBits = (byte) mob.actionBits;
                        mob.y += mob.actionBits;

                        // Vertical movers stay on attribute-6 tiles, snapping and reversing the
                        // same way as the horizontal ones.
                        if (getTileAttr(mob.x, mob.y) != 6) {
                            mob.y = mob.actionBits < 0
                                    ? ((mob.y + 16) & 0xFFF0)
                                    : ((mob.y & 0xFFF0) - 1);
                            mob.actionBits = -mob.actionBits;
                        }
                    } else if (mob.type < 60) {
                        // In phase 3 the mob steps to animId-1 at the end of a cycle, in phase 2
                        // to animId-2, and phase 1 sets facingLeft, which hands control to the
                        // branch further down.
                        if (direction == 3) {
                            if (mob.frame == 0) {
                                mob.setAnimId(mob.animId - 1);
                            }
                        } else if (direction == 2) {
                            if (mob.frame == 0) {
                                mob.setAnimId(mob.animId - 2);
                            }
                        } else if (direction == 1) {
                            mob.facingLeft = true;
                        }
                    } else if (mob.type < 70) {
                        // Types 60-69 sink 1 px per frame while ridden until the tile attribute is
                        // no longer 8, then snap to the last pixel of the tile row above.
                        if (p.target == mob) {
                            mob.y++;
                            if (getTileAttr(mob.x, mob.y) != 8) {
                                mob.y = (mob.y & 0xFFF0) - 1;
                            }
                            hitRight = mob.y;
                        } else {
                            // When not ridden the mob rises 3 px per frame but never above
                            // mob.spawnX.
                            mob.y -= 3;
                            if (mob.y < mob.spawnX) mob.y = mob.spawnX;
                        }
                    } else if (mob.type < 90) {
                        // Types 70-89: riding for more than 15 frames switches to animId 8, then 7
                        // after its cycle, then 6 once wait passes 100, then 4. Wait is not reset
                        // at 8, so animId 7 lasts from 16 to 101, about 85 frames.
                        if (mob.animId == 8) {
                            if (mob.frame == 0) mob.setAnimId(7);
                        } else if (mob.animId == 7) {
                            if (++mob.wait > 100) mob.setAnimId(6);
                        } else if (mob.animId == 6) {
                            if (mob.frame == 0) mob.setAnimId(4);
                        } else if (p.target == mob) {
                            if (++mob.wait > 15) mob.setAnimId(8);
                        } else {
                            mob.wait = 0;
                        }
                    } else if (mob.type < 100) {
                        // Types 90-99 cycle 0, 1, 3, 2 and back to 0 (or the same offsets from 4).
                        // Phases 0 and 3 are held for actionBits frames, and phases 1 and 2 last
                        // one animation cycle, so the mob is solid only while holding phase 0.
                        if (direction == 0) {
                            if (++mob.wait >= mob.actionBits) {
                                mob.setAnimId(mob.animId + 1);
                                mob.wait = 0;
                            }
                        } else if (direction == 1) {
                            if (mob.frame == 0) mob.setAnimId(mob.animId + 2);
                        } else if (direction == 2) {
                            if (mob.frame == 0) mob.setAnimId(mob.animId - 2);
                        } else if (direction == 3) {
                            if (++mob.wait >= mob.actionBits) {
                                mob.setAnimId(mob.animId - 1);
                                mob.wait = 0;
                            }
                        }
                    }
                }
            } else if (mob.type >= 50 && mob.type < 60) {
                // Mirror of the types 50-59 rule above while facingLeft: phase 0 moves straight to
                // animId+1, phase 1 moves to animId+2 after a cycle, and phase 2 clears
                // facingLeft.
                if (direction == 0) {
                    mob.setAnimId(mob.animId + 1);
                } else if (direction == 1) {
                    if (mob.frame == 0) mob.setAnimId(mob.animId + 2);
                } else if (direction == 2) {
                    mob.facingLeft = false;
                }
            }

            // hero is riding the moving mob
            if (p.target == mob) {
                // A rider on a solid phase is carried; example: hitLeft 100 and a new mob.x of 102
                // shift posX, rangeStart and rangeEnd by +2.
                if (mob.animId == 0 || mob.animId == 4) {
                    if (hitLeft != 0) {
                        int dx = mob.x - hitLeft;
                        p.posX  = p.posX + dx;
                        p.posY  = p.posY;
                        p.rangeStart += dx;
                        p.rangeEnd   += dx;
                    } else if (hitRight != 0) {
                        p.posX = p.posX;
                        p.posY = mob.y;
                    }
                } else {
                    // Any non-solid phase drops the rider through state 3 and clears airTime and
                    // stepCount.
                    p.changeState(3);
                    p.airTime     = 0;
                    p.stepCount   = 0;
                }
            }
        }
    }


    /* Minimap panel showing the room layout around the current view */
    static void drawMinimap() {
        // Sprite sheet group 7 of this atlas supplies the panel icons, arrows and the hero dot.
        SpriteAtlas anim = heroData.itemSprites;
        // The panel is 160 px wide and at most 80 px tall, centred on the view, with 9 px added
        // below for the title bar.
        int mapX = (respawnOffset - 160) >> 1;
        int mapY = ((jumpHeight - 80) >> 1) + 9;
        // At 2 px per tile row a short map is centred vertically; example: mapHeight 30 gives 60
        // px, so mapY moves down 10.
        int panelH = mapHeight << 1;
        if (panelH < 80) {
            mapY += (80 - panelH) >> 1;
        } else {
            panelH = 80;
        }
        graphics.setRgb(48, 85, 173);
        graphics.fillRect(mapX, mapY, 160, panelH);

        // frame boxes
        graphics.setRgb(48, 85, 173);
        // The blue frame covers a 24 px title bar above the panel, a 5 px strip below it and 5 px
        // sides; the white boxes then form the label area inside the title bar.
        graphics.fillRect(mapX - 2,       mapY - 24, 164, 24);
        graphics.fillRect(mapX - 2,       mapY + panelH, 164, 5);
        graphics.fillRect(mapX - 5,       mapY - 21, 5, panelH + 23);
        graphics.fillRect(mapX + 160,     mapY - 21, 5, panelH + 23);
        graphics.setRgb(255, 255, 255);
        graphics.fillRect(mapX + 2,       mapY - 21, 156, 18);
        graphics.fillRect(mapX,           mapY - 19, 2, 14);
        graphics.fillRect(mapX + 160 - 2, mapY - 19, 2, 14);

        // room name label
        String roomName = itemTable[currentEvent - 1].name;
        // The room name is centred on the panel's midpoint, half its measured width to the left.
        int labelX = mapX + 80 - (measureTextWidth(roomName, textColor) >> 1);
        if (roomName != null) {
            drawLabel(graphics, roomName, roomName.length(), labelX, mapY - 18, 0, textColor, 0);
        }

        drawActorFrames(anim, 7, 6, 0,  mapX + 160 - 16, mapY - 18);
        drawActorFrames(anim, 7, 15, 0, mapX + 4,         mapY - 20);

        // clip to minimap interior
        graphics.setClip(mapX - 1, mapY - 1, 162, panelH + 2);

        // Narrow maps are centred horizontally the same way, at 2 px per tile column.
        int panelW = mapWidth << 1;
        if (panelW < 160) {
            mapX = ((160 - panelW) >> 1) + mapX;
        } else {
            panelW = 160;
        }

        graphics.setRgb(0, 0, 0); // minimap background
        graphics.fillRect(mapX - 1, mapY - 1, panelW + 2, panelH + 2);

        // listSize and count2 are the top-left tile of an 80 x 40 tile window, which fills 160 x
        // 80 px; the window is clamped to the map size.
        int cols = textTable.listSize + 80;
        int rows = textTable.count2 + 40;
        if (cols > mapWidth)  cols = mapWidth;
        if (rows > mapHeight) rows = mapHeight;

        // tiles color
        int row = textTable.count2;
        int attr = 0;
        int curY = mapY;
        // Do-while loops draw at least one row and column even when the window is empty.
        do {
            int col = textTable.listSize;
            int prevAttr = attr;
            int curX = mapX;
            do {
                attr = tileFlags[row][col] & 0x3F;

                // A cell is drawn if it has a tile, or if its attribute is 20-59 and the previous
                // cell's attribute was not 60. At the start of each row, prevAttr holds the last
                // attribute of the row before.
                if (tileIds[row][col] != 255
                        || (attr >= 20 && attr < 60 && prevAttr != 60)) {
                    if (attr >= 20) {
                        graphics.setRgb(252, 176, 2);
                    } else {
                        graphics.setRgb(81, 77, 95);
                    }
                    // Attributes of 20 and up are drawn orange and lower ones grey; attribute 19
                    // is never filled.
                    if (attr != 19) graphics.fillRect(curX, curY, 2, 2);
                }
                prevAttr = attr;
                curX += 2;
                col++;
            } while (col < cols);
            curY += 2;
            ++row;
        } while (row < rows);

        // icons and hero position
        row = textTable.count2;
        curY = mapY;
        int heroX = 0, heroY = 0;
        boolean heroOnScreen = false;
        do {
            int col = textTable.listSize;
            int curX = mapX;
            do {
                // The second pass draws icons after all tile colours, so the colour pass cannot
                // cover them.
                attr = tileFlags[row][col] & 0x3F;
                if (attr == 0x33) {
                    drawActorFrames(anim, 7, 7, 0, curX, curY + 1);
                } else if (attr >= 0x37 && attr <= 0x3a) {
                    drawActorFrames(anim, 7, 10, 0, curX, curY + 1);
                }
                // The hero's cell comes from pixel position >> 4 (16 px tiles); the dot is drawn
                // only if that cell lies inside the window.
                if (col == (player.posX >> 4) && row == (player.posY >> 4)) {
                    heroOnScreen = true;
                    heroY = curY + 1;
                    heroX = curX;
                }
                curX += 2;
                col++;
            } while (col < cols);
            curY += 2;
            ++row;
        } while (row < rows);

        // hero position dot
        if (heroOnScreen) {
            drawActorFrames(anim, 7, 9, 0, heroX, heroY + 1);
        }

        // scroll arrows
        if (textTable.listSize > 0) {
            drawActorFrames(anim, 7, 11, textTable.slot, mapX, mapY + (panelH >> 1));
        }
        if (textTable.listSize < mapWidth - 80) {
            drawActorFrames(anim, 7, 12, textTable.slot, mapX + panelW, mapY + (panelH >> 1));
        }
        if (textTable.count2 > 0) {
            drawActorFrames(anim, 7, 13, textTable.slot, mapX + (panelW >> 1), mapY);
        }
        if (textTable.count2 < mapHeight - 40) {
            drawActorFrames(anim, 7, 14, textTable.slot, mapX + (panelW >> 1), mapY + panelH);
        }

        // slot runs 0-15 and is shared with drawMapPanel's arrows and cursor blink.
        if (++textTable.slot > 15) {
            textTable.slot = 0;
        }

        // Restores the full-view clip so later drawing is not limited to the panel.
        graphics.setClip(0, 0, viewWidth2, viewHeight);
    }


    /**
     * Hazard mobs that strike a nearby hero, plus a second kind that counts the hero's approaches;
     * only on-view mobs are updated, so off-view mobs also keep their animation frame.
     */
    private static void updateEnemyCollisions(int type) {
        int slot = getLayerSlot(type);
        short count = animCountTable[slot];
        Mob[] mobs = animGroups[slot];

        for (int i = 0; i < count; i++) {
            Mob m = mobs[i];
            if (!Mob.inBounds(m.x - cameraX, m.y - cameraY)) continue;

            HeroController p = player;
            SpriteAtlas anim = animations[actorSlots[m.dataIndex]];
            int pCol = p.posX >> 4;
            int pRow = p.posY >> 4;

            if (anim.elementCounts[m.animId] <= ++m.frame) {
                m.frame = 0;
            }

            // Hazards cycle through animIds 0-2; animId 1 becomes 2 at once.
            if (m.animId < 3) {
                // hurts the hero when close
                if (m.animId == 1) m.setAnimId(2);

                boolean playerClose;
                // "Close" means not facingLeft, within 2 tile rows and 3 tile columns, and above
                // the bottom of the mob's tile row; example: m.y 100 gives the limit
                // (100&0xFFF0)+16 = 112.
                if (!m.facingLeft
                        && DataFileManager.absValue(pRow - (m.y >> 4)) < 3
                        && DataFileManager.absValue(pCol - (m.x >> 4)) < 4
                        && p.posY < (m.y & 0xFFF0) + 16) {
                    playerClose = true;
                } else {
                    playerClose = false;
                }

                if (playerClose) {
                    // While close, animId 2 counts wait down and switches to 0 when wait is 0; any
                    // other animId switches to 2 with wait 20 at the end of its cycle.
                    if (m.animId == 2) {
                        if (m.wait == 0) m.setAnimId(0);
                        m.wait--;
                    } else {
                        if (m.frame == 0) { m.setAnimId(2); m.wait = 20; }
                    }
                    // Only frames 0-2 of animId 0 can hit, within 16 px horizontally and for hero
                    // states below 12.
                    if (p.state < 12 && m.animId == 0) {
                        if (m.frame < 3) {
                            if (p.posX > m.x - 16 && p.posX < m.x + 16 && m.actionBits == 0) {
                                // actionBits latches so that only one hit lands per strike cycle;
                                // frame 3 onward clears the latch.
                                m.actionBits = 1;
                                // Damage is 20% of stat 0's base plus 1; example: base 50 gives
                                // 50*20/100+1 = 11.
                                p.applyDamage(inventory.statTable[0].base * 20 / 100+1, false, false);
                            }
                        } else {
                            m.actionBits = 0;
                        }
                    }
                } else {
                    // When the hero is not close, the mob moves from animId 0 to 1 at the end of a
                    // cycle and wait resets.
                    if (m.animId == 0 && m.frame == 0) m.setAnimId(1);
                    m.wait = 0;
                }
            } else {
                // counts hero approaches from the facing side
                if (!m.facingLeft) {
                    int dx = pCol - (m.x >> 4);
                    int dy = pRow - (m.y >> 4);
                    int distX = DataFileManager.absValue(dx);
                    if (DataFileManager.absValue(dy) < 3 && distX < 6) {
                        if (m.animId < 5 ? p.posX < m.x : p.posX > m.x) {
                            m.type++;
                        }
                    }
                }
                // Even animIds step down by one at the end of their cycle; for example, 6 becomes
                // 5.
                if ((m.animId & 1) == 0 && m.frame == 0) m.setAnimId(m.animId - 1);
                m.wait = 0;
            }
        }
    }


    static void drawMapPanel() {
        SpriteAtlas anim = heroData.itemSprites;
        // mapData holds the column count at [0] and the row count at [1], followed by one byte per
        // cell in row-major order from index 2.
        byte[] mapData = heroData.worldMapData;

        // The selected cell's item leads to itemDefs.equipIds, a list of up to six ids that ends
        // at the first zero; it is used for the hint markers below.
        int startWeapon = CharacterStats.cells[textTable.category][textTable.selectedIndex].itemId;
        int[] equipIds = itemDefs[startWeapon].equipIds;
        int drawX = (respawnOffset - 160) >> 1;
        int drawY = ((jumpHeight - 130) >> 1) + 9;
        int[] hintX = new int[6];
        int[] hintY = new int[6];
        // The area name comes from the cell under the cursor (column flag, row hoverIndex), minus
        // one to index itemTable.
        int areaIndex = mapData[textTable.flag + 2 + textTable.hoverIndex * mapData[0]] - 1;

        int heightExtra = 0;
        boolean showUp = false, showDown = false;
        textTable.dirty = true;

        // Frame 13 moves the panel up 8 px and extends the bottom bar by 13 px to hold a hint
        // line.
        if (textTable.frame == 13) {
            drawY -= 8;
            heightExtra = 13;
        }

        int alphaArg = (textTable.menuType == 12) ? 1 : 4;
        DataFileManager.drawAlphaPartEx(graphics, drawX, drawY, 160, 130, 0, 0, 0, alphaArg);

        graphics.setRgb(48, 85, 173);
        graphics.fillRect(drawX - 2,   drawY - 24,  172 - 8, 24);
        graphics.fillRect(drawX - 2,   drawY + 130, 172 - 8, 5 + heightExtra);
        graphics.fillRect(drawX - 5,   drawY - 21,  5,       23 + 130 + heightExtra);
        graphics.fillRect(drawX + 160, drawY - 21,  5,       23 + 130 + heightExtra);

        if (textTable.frame == 13) {
            String mapHintText = textTable.labels[232];
            if (mapHintText != null) {
                drawLabel(graphics, mapHintText, mapHintText.length(),
                        drawX + 22, drawY + 130 + 3, 0, textColor, 1);
            }

            drawActorFrames(textTable.frameSet, 7, 29, 0,
                    drawX + 160 - 150, drawY + 130 + 16);
        }

        graphics.setRgb(255, 255, 255);
        graphics.fillRect(drawX + 2,       drawY - 21, 172 - 16, 18);
        graphics.fillRect(drawX,           drawY - 19, 2,        14);
        graphics.fillRect(drawX + 160 - 2, drawY - 19, 2,        14);
        String areaTitle = itemTable[areaIndex].name;
        int titleX = drawX + 80 - (measureTextWidth(areaTitle, textColor) >> 1);
        int titleY = drawY - 17;
        if (areaTitle != null) {
            drawLabel(graphics, areaTitle, areaTitle.length(), titleX, titleY, 0, textColor, 0);
        }
        drawActorFrames(anim, 7, 6, 0,  drawX + 160 - 16, drawY - 18);
        drawActorFrames(anim, 7, 15, 0, drawX + 4,        drawY - 20);
        graphics.setClip(drawX, drawY, 160, 130);

        // Map cells are 14 px. The view keeps the cursor 80 px from the left edge, clamped at both
        // ends; example: 20 columns give maxScrollX 200, and flag 10 (140 px) shifts drawX left by
        // 60.
        int maxScrollX = mapData[0] * 14 - 80;
        int heroMapX = textTable.flag * 14;
        boolean showLeft, showRight;

        // Near the left edge the map sits at a fixed 13 px inset and only the right arrow shows.
        if (heroMapX < 80) {
            drawX += 13;
            showLeft = false;
            showRight = true;
        } else if (heroMapX > maxScrollX) {
            showRight = false;
            showLeft = true;
            drawX = drawX - maxScrollX + 80;
        } else {
            showRight = showLeft = true;
            drawX -= heroMapX - 80;
        }

        // Vertical scrolling follows the same rule, with the cursor 65 px from the top.
        int maxScrollY = mapData[1] * 14 - 65;
        int heroMapY = textTable.hoverIndex * 14;
        int tilesY;

        if (heroMapY < 65) {
            showDown = true;
            tilesY = drawY + 13;
        } else if (heroMapY > maxScrollY) {
            showUp = true;
            tilesY = drawY - maxScrollY + 65;
        } else {
            showDown  = true;
            showUp = true;
            tilesY = drawY - (heroMapY - 65);
        }

        // tileOffset starts past the two size bytes and advances one cell at a time, matching col
        // and drawLocIdx.
        int tileOffset = 2;
        // The cursor alternates between frames 0 and 1 as slot changes.
        int blink = textTable.slot & 1;
        int rowY = tilesY;
        int cursorSprite = 0;
        int hintCount = 0;
        int drawLocIdx = 0;
        do {
            int rightX = drawX;
            int col   = 0;
            do {
                // Zero cells are empty and draw nothing.
                if (mapData[tileOffset] != 0) {
                    // mark cells that match the equipped item's list
                    if (textTable.frame == 13 && (col & 1) == 0 && (drawLocIdx & 1) == 0) {
                        // j: current item id in map data
                        byte j = mapData[col + 2 + mapData[0] * drawLocIdx];

                        // Each cell records at most one hint position; matching stops at the first
                        // equal id.
                        for (int k = 0; k < 6 && equipIds[k] != 0; k++) {
                            if (j == equipIds[k]) {
                                hintX[hintCount] = rightX;
                                hintY[hintCount] = rowY;
                                hintCount++;
                                break;
                            }
                        }
                    }

                    // The cursor cell is not drawn here; its sprite is chosen now and drawn over
                    // the grid after the loop.
                    if (col == textTable.flag && drawLocIdx == textTable.hoverIndex) {
                        if (mapData[tileOffset] == 2) {
                            cursorSprite = 17;
                        } else if (mapData[tileOffset] == 23) {
                            cursorSprite = 19;
                        } else if (mapData[tileOffset] == 61) {
                            cursorSprite = 21;
                        } else if (mapData[tileOffset] == 68) {
                            cursorSprite = 23;
                        } else {
                            cursorSprite = 24;
                        }
                    } else if ((col & 1) == 0 && (drawLocIdx & 1) == 0) {
                        int spriteId = mapData[tileOffset] == 2  ? 16
                                 : mapData[tileOffset] == 23 ? 18
                                 : mapData[tileOffset] == 61 ? 20
                                 : mapData[tileOffset] == 68 ? 22
                                 : 25;
                        drawActorFrames(anim, 7, spriteId, 0, rightX, rowY);
                    } else if (mapData[tileOffset] == 3) {
                        drawActorFrames(anim, 7, 29, 0, rightX, rowY + 14);
                        drawActorFrames(anim, 7, 27, 0, rightX, rowY);
                    } else {
                        drawActorFrames(anim, 7, mapData[tileOffset] + 26, 0, rightX, rowY);
                    }
                }
                rightX += 14;
                tileOffset++;
                col++;
            } while (col < mapData[0]);
            rowY += 14;
        } while (++drawLocIdx < mapData[1]);

        // selection cursor
        drawActorFrames(anim, 7, cursorSprite, blink,
                drawX + textTable.flag * 14, tilesY + textTable.hoverIndex * 14);

        // Hint markers are drawn after the grid and the cursor, so they appear on top.
        for (int hint = 0; hint < hintCount; hint++) {
            drawActorFrames(textTable.frameSet, 7, 29, 0, hintX[hint], hintY[hint]);
        }

        // The arrows are placed from the unscrolled panel origin, since drawX and tilesY were
        // moved by scrolling.
        int curX   = (respawnOffset - 160) >> 1;
        int curY   = ((jumpHeight - 130) >> 1) + 9;
        if (textTable.menuType != 12) {
            curY += 33;
        }
        if (textTable.frame == 13) {
            curY -= 8;
        }

        if (showLeft) {
            drawActorFrames(anim, 7, 11, textTable.slot, curX,           curY + 65);
        }
        if (showRight) {
            drawActorFrames(anim, 7, 12, textTable.slot, curX + 160 - 1, curY + 65);
        }
        if (showUp) {
            drawActorFrames(anim, 7, 13, textTable.slot, curX + (160 >> 1), curY);
        }
        if (showDown) {
            drawActorFrames(anim, 7, 14, textTable.slot, curX + (160 >> 1), curY + 130 - 1);
        }

        // Wraps the shared slot counter at 15, as in drawMinimap.
        if (++textTable.slot > 15) {
            textTable.slot = 0;
        }

        // Restores the full-view clip after the panel's clipped drawing.
        graphics.setClip(0, 0, viewWidth2, viewHeight);
    }


    /**
     * Spring mobs that launch the hero upward when he comes down onto them.
     */
    private static void updateBossTriggers(int type) {
        int slot = getLayerSlot(type);
        short count = animCountTable[slot];
        Mob[] mobs = animGroups[slot];

        // In hero state 13, nothing in this group updates, not even animation frames.
        if (player.state == 13) return;

        for (int i = 0; i < count; i++) {
            Mob m = mobs[i];
            if (!Mob.inBounds(m.x - cameraX, m.y - cameraY)) continue;

            HeroController p = player;
            SpriteAtlas anim = animations[actorSlots[m.dataIndex]];
            // pCol holds a pixel x, not a tile column, because the test below uses a pixel range
            // of ±11.
            int pCol = p.posX;
            int pRow = p.posY >> 4;

            if (anim.elementCounts[m.animId] <= ++m.frame) {
                m.frame = 0;
            }

            // animId 9 is the armed state. It fires only while the hero is falling (prevY < posY),
            // on the mob's tile row and within 11 px horizontally.
            if (m.animId == 9) {
                // hero steps on it and is launched upwards
                if (p.prevY < p.posY
                        && pRow == (m.y >> 4)
                        && pCol >= m.x - 11
                        && pCol <= m.x + 11) {
                    // A hero who moved horizontally gets stepCount 7 and state 2; otherwise he
                    // gets stepCount 0 and state 0.
                    p.stepCount = p.startX != p.posX ? 7 : 0;
                    m.setAnimId(10);
                    p.grounded  = true;
                    p.jumping = true;
                    p.verticalSpeed = 24;
                    p.changeState(p.stepCount != 0 ? 2 : 0);
                    p.target     = null;
                    // The launch speed is actionBits, or 19 when actionBits is zero, and the hero
                    // is raised at once; example: posY 200 becomes 181.
                    p.verticalSpeed = m.actionBits == 0 ? 19 : m.actionBits;
                    p.posY     = p.posY - p.verticalSpeed;
                    p.posX     = p.posX;
                    SoundManager2.queueSound(22);
                }
            } else if (m.animId == 10) {
                m.setAnimId(11);
            } else if (m.animId == 11) {
                if (m.frame == 0) {
                    m.setAnimId(9);
                }
            }
        }
    }
}
