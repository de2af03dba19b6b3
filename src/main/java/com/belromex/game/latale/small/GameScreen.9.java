package com.belromex.game.latale.small;

public final class GameScreen {

    static GameScreen instance = null;

    static int currentStage;

    static byte[] inBuffer;

    static short[] spriteIds;

    static Item2[] animTables;

    static byte[] saveData = new byte[64];
    static short currentLevel;

    static Monster[][] actorGrid;
    static SpriteSet[] actions;
    public static PlayerController player;
    public static PlayerController camera;
    static Monster backgroundSprite;
    static Monster borderSprite;
    static int activeSlot;
    public static CanvasPainter canvas;
    public static int viewWidth;
    public static int viewHeight;
    public static int screenWidth;
    public static int screenHeight;
    public static int mapWidth;
    public static int mapHeight;
    public static int cameraX2;
    public static int cameraY2;
    public static int frameCount;

    static boolean isZooming = false;

    static short[] groupTypes = new short[12];
    static short groupTypeCount;
    static short[] groupSizes;

    static int activeGroup;
    static int activeCount;
    static int activeCount2;

    static MenuScreen gameState;
    static short[] shortBuffer = new short[3];

    /**
     * Switches trap actors (type 10 and up) in the currentLevel group when inBuffer[type - 1]
     * crosses 5, only while saveData[28] is 0. animId 5 marks the tripped state, so each direction
     * runs once per change.
     */
    static void updateTraps() {
        short stage2 = currentLevel;

        for (int i = 0; i < groupSizes[stage2]; i++) {
            Monster m = actorGrid[stage2][i];

            if (m.type >= 10) {
                if (saveData[28] == 0) {
                    if (inBuffer[m.type - 1] < 5) {
                        if (m.animId != 5) {
                            if ((currentStage == 23) || (currentStage == 10)) {
                                // On stages 10 and 23 the actor writes its own tile flag, 60 + i
                                // (60 for the first member). Elsewhere the existing flag minus 55
                                // becomes activeSlot and the actor becomes borderSprite.
                                int ix = i - 1 + 61;

                                setTileFlag(m.x, m.y, ix);
                            } else {
                                activeSlot = getTileFlags(m.x, m.y) - 55;
                                borderSprite = m;
                            }

                            if (m.animId != 5) {
                                m.animId = 5;
                                m.frame = 0;
                            }
                        }
                    } else if (inBuffer[m.type - 1] == 5) {
                        if (m.animId == 5) {
                            if ((currentStage == 23) || (currentStage == 10)) {
                                // Undoing takes 5 off the flag, so 60 becomes 55.
                                int ix = getTileFlags(m.x, m.y) - 61 + 56;
                                setTileFlag(m.x, m.y, ix);
                            } else {
                                activeSlot = 255;
                                borderSprite = null;
                            }

                            if (m.animId != 1) {
                                m.animId = 1;
                                m.frame = 0;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only members inside the view around cameraX2 and cameraY2 advance. Frames wrap to 0 at the
     * animation's frame count.
     */
    private static void advanceFrames(int groupId) {
        int i = objectSlot(groupId);

        int groupSize = groupSizes[i];
        Monster[] group = actorGrid[i];

        for (int g = 0; g < groupSize; g++) {
            Monster m = group[g];
            if (Monster.inMapBounds(m.x - cameraX2, m.y - cameraY2)) {

                PlayerController pl = player;
                short gfx = spriteIds[m.kind];
                SpriteSet a = actions[gfx];
                if (a.groupCounts[m.animId] <= ++m.frame) {
                    m.frame = 0;
                }
            }
        }

    }

    /**
     * Two-tone panel 59 by 20 with a 4-pixel border, leaving a 51 by 12 inner area.
     */
    private static void drawPanel2(int x, int y) {
        canvas.setColor(255, 202, 115);
        canvas.fillRect(x, y, 59, 20);
        canvas.setColor(255, 218, 148);
        canvas.fillRect(x + 4, y + 4, 51, 12);
    }

    /**
     * Per entry: 4 motion bytes (8 for entry 21 and from entry 28 on), a length byte n, n unsigned
     * tile bytes, then n signed step bytes. Reads are strictly sequential, so their order must
     * match the file.
     */
    static void loadHeroData() {
        byte[] data = GameDataFiles.readResourceBytes("herodata1.scd");

        short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
        int pos = 1;
        camera.motionData = new byte[count][];
        camera.indexTable = new short[count];
        camera.tileGrid = new short[count][];
        camera.stepTable = new byte[count][];

        for (int i = 0; i < count; i++) {
            if ((i != 21) && (i < 28)) {
                camera.motionData[i] = new byte[4];
                for (int j = 0; j < 4; j++) {
                    camera.motionData[i][j] = GameDataFiles.readByte(data, pos++);
                }
            } else {
                camera.motionData[i] = new byte[8];
                for (int j = 0; j < 8; j++) {
                    camera.motionData[i][j] = GameDataFiles.readByte(data, pos++);
                }
            }

            short len2 = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            camera.tileGrid[i] = new short[len2];
            for (int j = 0; j < len2; j++) {
                camera.tileGrid[i][j] = GameDataFiles.readUnsignedByteAsShort(data, pos);
                pos++;
            }

            camera.stepTable[i] = new byte[len2];
            for (int j = 0; j < len2; j++) {
                camera.stepTable[i][j] = GameDataFiles.readByte(data, pos++);
            }

            // The first four motion bytes form the mask. Only its low n bits are counted; mask
            // 0b1011 with n = 3 gives 2.
            int v = GameDataFiles.readInt32(camera.motionData[i], 0);

            // count the set bits of the motion mask
            camera.indexTable[i] = 0;
            for (int j = 0; j < len2; j++) {
                if (((v >> j) & 0x1) != 0) {
                    camera.indexTable[i]++;
                }
            }

        }
    }

    private static void updateMonsters(int groupId) {
        int i = objectSlot(groupId);

        int groupSize = groupSizes[i];
        Monster[] group = actorGrid[i];

        int c0 = 0;

        int[] mon0 = new int[10];

        for (int g = 0; g < groupSize; g++) {
            // tryShoot runs for every member, on screen or not, before the bounds check. mon0
            // holds ten indices, so a group can queue at most ten shooters per call; they go to
            // monstersAttack after the loop.
            if (group[g].tryShoot(c0)) {
                mon0[c0] = g;
                c0++;
            }
            Monster m = group[g];
            if (Monster.inMapBounds(m.x - cameraX2, m.y - cameraY2)) {

                PlayerController pl = player;
                Item2 ax = animTables[m.type];
                short gfx = spriteIds[m.kind];
                SpriteSet a = actions[gfx];
                int ran = 0;
                if (a.groupCounts[m.animId] <= ++m.frame) {
                    m.frame = 0;
                }

                if (m.state <= 1) {
                    // The timer is held one below 254 until the animation is back at frame 0, so
                    // decisions happen only at a cycle boundary. Resetting to 254 - ran % 5 (250
                    // to 254) makes the next one due within a few ticks; ran 637 gives 252.
                    if (++m.turnTimer >= 254) {
                        m.turnTimer--;
                        if (m.frame == 0) {

                            ran = GameDataFiles.randomBelow(1000);

                            int x2 = m.x;

                            int nextX = GameDataFiles.addOrSubtract(m.facingRight, x2, ax.walkAnims[0]);

                            int eveID = getTileFlags(nextX, m.y);
                            // Tile flags 0 or 10 one walk step ahead count as a gap. With ran
                            // above 200 the monster turns back, and above 400 it also starts
                            // walking.
                            boolean hole = eveID == 0 || eveID == 10;

                            if (hole && (ran > 200)) {

                                m.facingRight = !m.facingRight;

                                // Animation ids come in pairs whose low bit is the facing.
                                // Clearing that bit and adding 1 for right turns 6 or 7 into 7
                                // when facing right.
                                int baseAnim = m.animId & 0xfe;
                                int anm1 = baseAnim + (m.facingRight ? 1 : 0);
                                if (anm1 > 200) {
                                    Log2.error("anm is too larger ... error");
                                }
                                if (m.animId != anm1) {
                                    m.animId = anm1;
                                    m.frame = 0;
                                }

                                if (ran > 400) {
                                    m.setState(1);
                                    m.turnTimer = 254 - ran % 5;
                                }

                            } else {

                                // Lowers both thresholds by 0 to 63 per roll. ran 150 gives v64 22
                                // and thresholds 78 and 278, so the monster turns.
                                int v64 = ran & 63;

                                if (ran < (100 - v64)) {
                                    m.setState(0);
                                    m.turnTimer = 254 - ran % 5;
                                } else if (ran < (300 - v64)) {

                                    m.facingRight = !m.facingRight;
                                    int baseAnim = m.animId & 0xfe;
                                    int anm = baseAnim + (m.facingRight ? 1 : 0);
                                    if (anm > 200) {
                                        Log2.error("anm is too larger ... error");
                                    }
                                    if (m.animId != anm) {
                                        m.animId = anm;
                                        m.frame = 0;
                                    }
                                } else {
                                    m.setState(1);
                                    m.turnTimer = 254 - ran % 5;
                                }
                            }
                        }
                    }

                    // Rows are posY >> 4, so the player must be within one row of the monster. The
                    // range test runs only on frame 0.
                    if (GameDataFiles.absValue((pl.posY >> 4) - (m.y >> 4)) < 2) {
                        if (m.frame == 0) {
                            int xd = GameDataFiles.absValue(pl.posX - m.x);
                            if (xd < ax.rangeFar) {
                                m.facingRight = pl.posX > m.x;
                                if (xd < ax.rangeNear) {
                                    m.setState(5);
                                } else {
                                    m.setState(2);
                                }
                            }
                        }
                    }

                } else if ((m.state == 2) || (m.state == 3)) {
                    int xd;

                    if (GameDataFiles.absValue((pl.posY >> 4) - (m.y >> 4)) < 2) {
                        xd = GameDataFiles.absValue(pl.posX - m.x);

                        m.facingRight = pl.posX > m.x;

                        int baseAnim = m.animId & 0xfe;
                        int anm = baseAnim + (m.facingRight ? 1 : 0);
                        if (anm > 200) {
                            Log2.error("anm is too larger ... error");
                        }
                        if (m.animId != anm) {
                            m.animId = anm;
                            m.frame = 0;
                        }
                        if (xd < ax.rangeNear) {
                            m.setState(5);
                        } else if ((xd > 300) || ((ax.rangeFar != 0) && (xd > ax.rangeFar) && (m.crit != 3))) {
                            xd = -1;
                        }

                    } else {
                        xd = -1;
                    }

                    // lost sight of the player: go back to wandering
                    if (xd < 0) {
                        ran = GameDataFiles.randomBelow(1000);

                        int ns = ran > 500 ? 1 : 0;
                        m.setState(0 + ns);
                        m.turnTimer = 254 - ran % 5;
                        m.crit = 0;
                    }
                }

                switch (m.state) {
                    case 1:
                    case 2:
                    case 3:
                        // walkAnims is indexed by frame, so it needs an entry for every frame of
                        // the walking animations.
                        m.walkForward(ax.walkAnims[m.frame]);

                        m.followWallTurn();
                        break;

                    case 5:
                        // 0x80 marks the pause after an attack. The monster faces the player and
                        // waits for turnTimer to reach 254 before it attacks again, chases or
                        // wanders.
                        if ((m.flags & 0x80) == 128) {
                            m.facingRight = pl.posX > m.x;
                            m.setAnimFromTable(0);
                            int anm1 = m.animId + (m.facingRight ? 1 : 0);
                            if (anm1 > 200) {
                                Log2.error("anm is too larger ... error");
                            }
                            if (m.animId != anm1) {
                                m.animId = anm1;
                                m.frame = 0;
                            }
                            if (++m.turnTimer >= 254) {
                                int xd = GameDataFiles.absValue(pl.posX - m.x);

                                int yd = GameDataFiles.absValue((pl.posY >> 4) - (m.y >> 4));
                                int ran0 = GameDataFiles.randomBelow(1000);

                                if ((yd < 2) && (xd < ax.rangeNear)) {
                                    m.setState(5);
                                } else {
                                    if ((xd >= ax.rangeFar) && (m.crit != 3)) {
                                        m.facingRight = (ran0 & 0x1) != 0;
                                        int ns = ran0 > 500 ? 1 : 0;
                                        m.setState(0 + ns);
                                        m.turnTimer = 254 - ran0 % 5;
                                    } else {
                                        m.setState(2);
                                        m.turnTimer = 254 - ran0 % 5;
                                    }
                                }

                            }

                        } else {

                            if ((m.flags & 0x20) != 32) {
                                m.walkForward(ax.groupCountsAlt[m.frame]);
                            }
                            // Projectiles are created only on the first tick of an attack cycle.
                            // Types 39 and 41 spawn one at once. Types 6 and 49 queue one 15 ahead
                            // and set 0x40, which skips the hit-frame test below for that cycle.
                            if ((m.frame == 0) && (m.turnTimer == 0)) {
                                int id = m.type;
                                if ((id == 39) || (id == 41)) {
                                    Monster.spawnEffect(a, m.slot, m.animId + 6, -1, 3, m.x, m.y, 0);
                                } else if ((id == 6) || (id == 49)) {
                                    m.flags |= 0x40;

                                    int x7 = m.x;
                                    int a3 = GameDataFiles.addOrSubtract(m.facingRight, x7, 15);
                                    int a2 = m.slot;

                                    int rot = m.animId + 6;

                                    Monster.enqueueEffect(a, rot, -1, 1, a3, m.y);
                                    backgroundSprite.sourceType = m.type;
                                }
                            }

                            // frame and turnTimer both advance by one per tick from the frame-0,
                            // turnTimer-0 start of an attack. frame only drops below the count
                            // once the attack animation wraps, so this ends one attack cycle.
                            if (m.frame < m.turnTimer++) {
                                int xd = GameDataFiles.absValue(pl.posX - m.x);
                                // Keeps only the low four flag bits, clearing 0x10 through 0x80,
                                // including the pause mark 0x80 and the projectile mark 0x40.
                                m.flags &= 15;
                                if ((xd >= ax.rangeFar) && (xd >= ax.rangeNear) && (m.crit != 3)) {
                                    int ns = GameDataFiles.randomBelow(1000) > 500 ? 1 : 0;
                                    m.setState(0 + ns);
                                } else {
                                    m.setAnimFromTable(0);
                                    int anm1 = m.animId + (m.facingRight ? 1 : 0);
                                    if (anm1 > 200) {
                                        Log2.error("anm is too larger ... error");
                                    }
                                    if (m.animId != anm1) {
                                        m.animId = anm1;
                                        m.frame = 0;
                                    }
                                    m.frame = 0;
                                    m.flags |= 0x80;
                                }

                                // Sets the pause length in ticks: with attackDelay 20 the timer
                                // starts at 234, and the 0x80 branch decides again after 20 ticks.
                                m.turnTimer = 254 - ax.attackDelay;
                            } else if ((m.flags & 0x20) == 32) {
                                // Attacks flagged 0x20 do not step forward and hit only on frames
                                // 13 to 15.
                                if ((m.frame >= 13) && (m.frame <= 15)) {

                                    m.attackIfInRange(ax);
                                }
                            } else if ((m.flags & 0x40) != 64) {
                                if (GameDataFiles.testBit(ax.hitFrames, m.frame)) {

                                    m.attackIfInRange(ax);
                                }
                            }

                            m.followWallTurn();
                        }

                        break;

                    case 6:
                        // Holds the last frame once the falling animation runs out.
                        if (m.frame >= actions[spriteIds[m.kind]].groupCounts[m.animId]) {
                            m.frame--;
                        }

                        m.x = GameDataFiles.addOrSubtract(m.facingRight, m.x, 3);
                        // turnTimer is the fall speed here: y grows by 0, 2, 4 and so on per tick,
                        // capped at 29.
                        m.y += m.turnTimer;
                        m.turnTimer += 2;
                        if (m.turnTimer > 29) {
                            m.turnTimer = 29;
                        }
                        break;

                    case 7:
                        if (m.crit != 0) {
                            // Knockback pushes against the facing. Bodies 24 wide and up move 3
                            // per tick, narrower ones 2, and any body 1 when crit is 0.
                            if (ax.bodyWidth < 24) {
                                m.x = GameDataFiles.addOrSubtract(m.facingRight, m.x, -2);
                            } else {
                                m.x = GameDataFiles.addOrSubtract(m.facingRight, m.x, -3);
                            }
                        } else {
                            m.x = GameDataFiles.addOrSubtract(m.facingRight, m.x, -1);
                        }
                        int last = m.frame;
                        m.followWallTurn();

                        // Past the animation length the last frame is held for three more ticks.
                        // Then the monster re-engages with crit 3 if the player is in its row
                        // band, else it goes idle.
                        if (a.groupCounts[m.animId] <= m.turnTimer) {
                            m.turnTimer++;
                            m.frame = a.groupCounts[m.animId] - 1;
                            if (m.turnTimer >= (a.groupCounts[m.animId] + 3)) {
                                if (GameDataFiles.absValue((pl.posY >> 4) - (m.y >> 4)) < 2) {
                                    int n = GameDataFiles.absValue(pl.posX - m.x);
                                    m.facingRight = pl.posX > m.x;
                                    if (n < ax.rangeNear) {
                                        m.setState(5);
                                    } else {
                                        m.setState(3);
                                    }
                                    m.crit = 3;
                                } else {
                                    m.setState(0);
                                    m.turnTimer = 254 - ran % 5;
                                    m.crit = 0;
                                }
                            }
                        } else {
                            m.turnTimer++;
                        }
                        break;

                    case 8:
                        m.turnTimer++;
                        // x below 0 means parked off the map by the x = -100 writes.
                        if (m.x < 0) {
                            if (m.turnTimer > 250) {
                                // Members from activeCount up respawn at home with full hp, but
                                // only while the home point lies more than 30 outside the view, so
                                // they never appear on screen.
                                if (g >= activeCount) {

                                    int px = m.homeX - cameraX2;

                                    if ((px < -30) || (px > (viewWidth + 30)) || ((m.homeY - cameraY2) < -30) || ((m
                                            .homeY - cameraY2) >= (viewHeight + 30))) {
                                        m.setState(0);
                                        m.x = m.homeX;
                                        m.y = m.homeY;
                                        m.hp = ax.maxHp;

                                    }

                                } else {

                                    m.hp = ax.maxHp;
                                    m.x = -100;
                                    m.flags = 0;
                                }
                                m.turnTimer = 254;
                            }
                        } else {
                            // Among the first activeCount members, a frame-0 tick of the death
                            // animation counts activeCount2 down. At zero the group's first
                            // member, actorGrid[activeGroup][0], appears in state 4 with animation
                            // 20 or 21 where this one fell.
                            if ((g < activeCount) && (m.frame == 0)) {
                                if (activeCount2 > 0) {
                                    activeCount2--;
                                }
                                if (activeCount2 == 0) {
                                    m.frame = 0;
                                    m.turnTimer = 2;
                                    int group0 = activeGroup;
                                    actorGrid[group0][0].state = 4;
                                    Monster leader = actorGrid[group0][0];
                                    int anm = 20 + (actorGrid[group0][0].facingRight ? 1 : 0);
                                    if (anm > 200) {
                                        Log2.error("anm is too larger ... error");
                                    }
                                    if (leader.animId != anm) {
                                        leader.animId = anm;
                                        leader.frame = 0;
                                    }

                                    actorGrid[group0][0].x = m.x;
                                    actorGrid[group0][0].y = m.y;

                                    Monster leader2 = actorGrid[group0][0];
                                    actorGrid[group0][0].frame = 0;
                                    leader2.turnTimer = 0;
                                }

                            }

                            // Once turnTimer is past 1 and the animation wraps, the body is parked
                            // at x = -100.
                            if ((m.turnTimer > 1) && (m.frame == 0)) {
                                m.x = -100;
                                m.crit = 0;

                            } else if (m.frame == 5) {
                                SoundEffects.scheduleEffect(3);
                            }
                        }

                        break;
                    case 14:
                        if (m.frame >= actions[spriteIds[m.kind]].groupCounts[m.animId]) {
                            m.frame--;
                        }
                        int xd2 = 0;
                        // The push grows by 8 per tick (0, 8, 16 and so on) against the facing.
                        // Leaving the view by more than 30 parks the monster in state 8.
                        m.x = GameDataFiles.addOrSubtract(m.facingRight, m.x, -(xd2 = m.turnTimer++ << 3));
                        xd2 = m.x - cameraX2;
                        boolean recover = (xd2 < -30) || (xd2 > (viewWidth + 30));
                        if (recover) {
                            m.setState(8);
                            m.x = -100;
                        }
                        break;

                    default:
                        break;
                }

                // alertPlayer is skipped for state 8 and above.
                if (m.state < 8) {
                    m.alertPlayer();
                }
            }
        }
        Monster.monstersAttack(group, mon0, c0);
    }

    /**
     * Window 166 by 128 centred on (x, y), with a 4-pixel black frame around a 158 by 120 white
     * area.
     */
    private static void drawWindow(int x, int y) {
        canvas.setColor(0, 0, 0);
        canvas.fillRect(x - 83, y - 64, 166, 128);
        canvas.setColor(255, 255, 255);
        canvas.fillRect((x - 83) + 4, (y - 64) + 4, 158, 120);
    }

    /**
     * Weight of type x minus y. Type 13 with y 3 gives 5, and unlisted types weigh 2.
     */
    private static int typeWeight(int x, int y) {
        int v = 4;

        if ((x == 13) || (x == 6)) {
            v = 8;
        } else if ((x == 22) || (x == 21)) {
            v = 5;
        } else if (x == 15) {
            v = 4;
        } else if ((x == 4) || (x == 7) || (x == 8) || (x == 9) || (x == 17)) {
            v = 3;
        } else if (x == 19) {
            v = 1;
        } else {
            v = 2;
        }

        return v - y;
    }

    static void refreshView() {
        updateSprites(false);

    }

    /**
     * Handles types 76 to 78 only, since va and vb are indexed by type - 76. Type 77 walks 2 per
     * tick and reaches the player within 14.
     */
    private static void updateSimpleSprites(int groupId) {
        int i = objectSlot(groupId);

        int groupSize = groupSizes[i];
        Monster[] group = actorGrid[i];

        for (int g = 0; g < groupSize; g++) {
            Monster m = group[g];
            if (Monster.inMapBounds(m.x - cameraX2, m.y - cameraY2)) {

                PlayerController pl = player;
                short gfx = spriteIds[m.kind];
                SpriteSet a = actions[gfx];
                Item2[] animTables1 = animTables;
                int type = m.type;

                int[] va = new int[]{1, 2, 3};
                int[] vb = new int[]{8, 14, 17};
                if (a.groupCounts[m.animId] <= ++m.frame) {
                    m.frame = 0;
                }

                if (m.state <= 1) {
                    if (++m.turnTimer >= 254) {
                        m.turnTimer--;
                        if (m.frame == 0) {
                            int ran = GameDataFiles.randomBelow(1000);
                            if (ran < 100) {
                                m.setState(0);
                                // The next decision comes within 14 ticks, since the reset is 254
                                // - ran % 15.
                                m.turnTimer = 254 - ran % 15;
                            } else if (ran < 300) {
                                m.facingRight = !m.facingRight;
                                int baseAnim = m.animId & 0xfe;
                                int newAnim = baseAnim + (m.facingRight ? 1 : 0);
                                if (newAnim > 200) {
                                    Log2.error("anm is too larger ... error");
                                }
                                if (m.animId != newAnim) {
                                    m.animId = newAnim;
                                    m.frame = 0;
                                }
                                m.turnTimer = 254 - ran % 15;
                            } else {
                                m.setState(1);

                                m.turnTimer = 254 - ran % 15;
                            }
                        }
                    }
                }

                // player on the same or the next tile row and close enough
                if (pl.state <= 15) {
                    int row = pl.posY >> 4;
                    // The sprite's row may equal the player's or lie one below it. This check runs
                    // in every state.
                    if ((row == (m.y >> 4)) || ((row + 1) == (m.y >> 4))) {
                        if (GameDataFiles.absValue(pl.posX - m.x) < vb[m.type - 76]) {
                            pl.setState(23);
                        }
                    }
                }

                switch (m.state) {
                    case 1:
                        m.x = GameDataFiles.addOrSubtract(m.facingRight, m.x, va[m.type - 76]);
                        m.followWallTurn();
                        break;

                    default:
                        break;
                }

            }
        }

    }

    static void updateCamera() {
        {

            // The window origin is in posX >> 4 units, offset by 40 and 20 to put the player
            // mid-window. posX 2000 gives 85.
            gameState.frames2 = (player.posX >> 4) - 40;
            gameState.count = (player.posY >> 4) - 20;
            if (gameState.frames2 < 0) {
                gameState.frames2 = 0;
            } else if (gameState.frames2 > (mapWidth - 80)) {
                gameState.frames2 = mapWidth - 80;
            }
            if (gameState.count < 0) {
                gameState.count = 0;
            } else if (gameState.count > (mapHeight - 40)) {
                gameState.count = mapHeight - 40;
            }

            // A map narrower than 80 or shorter than 40 makes the upper clamp negative, so the
            // origin is clamped to 0 again.
            if (gameState.frames2 < 0) {
                gameState.frames2 = 0;
            }
            if (gameState.count < 0) {
                gameState.count = 0;
            }
            // The first two entries multiply to the grid size. The grid is skipped with the two
            // leading entries, then two entries are read per stage from stage 1. A 10 by 8 grid at
            // stage 3 reads entries 86 and 87.
            int i = (camera.worldMapData[0] * camera.worldMapData[1]) + 2 + ((currentStage - 1) << 1);

            gameState.flag = camera.worldMapData[i + 0];
            gameState.active3 = camera.worldMapData[i + 1];

        }

    }

    private static void updateDoors(int groupId) {
        int i = objectSlot(groupId);

        int groupSize = groupSizes[i];
        Monster[] group = actorGrid[i];

        // Doors react only while the player is in state 10, on the same row and within 32
        // horizontally.
        if (player.state == 10) {
            for (int g = 0; g < groupSize; g++) {
                Monster m = group[g];
                if (Monster.inMapBounds(m.x - cameraX2, m.y - cameraY2)) {
                    PlayerController pl = player;
                    if (((pl.posY >> 4) == (m.y >> 4)) && (GameDataFiles.absValue(pl.posX - m.x) < 32)) {
                        m.facingRight = !m.facingRight;
                        if (m.facingRight) {
                            int rot = m.animId + 1;
                            if (rot > 200) {
                                Log2.error("anm is too larger ... error");
                            }
                            if (m.animId != rot) {
                                m.animId = rot;
                                m.frame = 0;
                            }
                        } else {
                            int rot = m.animId - 1;
                            if (rot > 200) {
                                Log2.error("anm is too larger ... error");
                            }
                            if (m.animId != rot) {
                                m.animId = rot;
                                m.frame = 0;
                            }
                        }

                        int rotref = m.flags;
                        // The door's flags pick the linked group type: below 60 gives 7, 120 to
                        // 129 gives 17, 160 to 169 gives 18, anything else 0.
                        int dg = rotref < 60 ? 7 : ((rotref >= 120) && (rotref < 130)) ? 17 : ((rotref >= 160) && (
                                rotref < 170)) ? 18 : 0;

                        int d = 0;
                        for (; d < groupTypeCount; d++) {
                            if (groupTypes[d] == dg) {
                                break;
                            }
                        }
                        // A group type not found in groupTypes falls back to group 0.
                        if (d == groupTypeCount) {
                            d = 0;
                        }

                        int sz = groupSizes[d];
                        Monster[] group2 = actorGrid[d];
                        // Every member of that group whose type equals the door's flags value
                        // flips facing.
                        for (int a = 0; a < sz; a++) {
                            if (group2[a].type == rotref) {
                                group2[a].facingRight = !group2[a].facingRight;
                            }
                        }
                        isZooming = true;
                    }
                }
                // isZooming marks that a door was toggled. It is reset before leaving, so at most
                // one door acts per call.
                if (isZooming) {
                    isZooming = false;

                    break;
                }
            }
        }

    }

    /**
     * Left-pointing triangle 32 tall with its tip at (x, y + 16). The darker inner one is inset by
     * 2 to 4 pixels.
     */
    private static void drawGauge(int x, int y) {
        canvas.setColor(213, 246, 98);
        canvas.fillTriangle(x, y + 16, x + 32, y, x + 32, y + 32);
        canvas.setColor(123, 153, 49);
        canvas.fillTriangle(x + 4, y + 16, (x + 32) - 2, y + 4, (x + 32) - 2, (y + 32) - 4);
    }

}
