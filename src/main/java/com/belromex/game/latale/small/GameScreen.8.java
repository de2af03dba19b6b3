package com.belromex.game.latale.small;

public final class GameScreen {
    public static Animator[] sprites;
    public static int screenWidth;
    static short[][] mapTiles;
    static short[][] tileFlags;
    static BitmapImage2[][][] tileImages;
    public static int screenWidth2;
    public static int screenHeight;
    public static int cameraX2;
    public static int cameraY2;
    public static int cameraOffset;
    static short musicId;
    static short[] itemIcons;
    static SpriteSet[] actions;
    static int[] itemIds;
    static short[] spriteIds;
    static int bgParam;
    static BitmapImage2 foregroundImage;
    static BitmapImage2 backgroundImage;
    static int anchorX;
    static int cameraY3;
    static int fadeAlpha;
    static int hotspotY;
    static short musicId2;
    static short soundId;
    static short shopIndex;
    static short menuIndex;
    static int battleState;
    static int subState;
    static int actionCode;
    static int attackCount;
    static int selectedIndex;
    static int counter;
    static int choiceCount;
    static int cacheCount;
    static int dialogLines;
    static int choiceIndex;
    static int idleTimer;
    static int loadSlot;
    static int hitCount;
    static int loadIndex;
    static short comboCounter;
    static int currentStage;
    static int nextMapId;
    static int hitIndex;
    static short[] layerSizes;
    static Monster[][] layerObjects;
    static short[] groupSizes;
    static Monster[][] actorGrid;
    static SpriteSet bgmPlayer;
    static boolean dirty;
    static BattleCell activeDialog;
    public static PlayerState cacheSet;
    static MenuScreen gameState;
    static byte[] dialogBytes;
    static byte[] loadBuffer;
    static String[] dialogTexts;
    static String currentText;
    static BitmapImage2 currentImage;
    static boolean musicLoaded;
    static int contactFlag;
    static int animFrame;
    static int animLoops;
    static int animDelay;
    static PlayerStats inventory;
    public static PlayerController player;
    static int activeBuffs;
    static int[][] buffTimers2;
    static Item2[] itemDefs2;
    static BitmapImage2 banner;
    static BitmapImage2 cursorImage;
    public static int centerX3;
    private static int resourceId;
    public static int designHeight;
    public static int bottomY;
    public static int viewWidth;
    public static int viewHeight;
    public static CanvasPainter canvas;
    static GameScreen instance;
    public static boolean paused3;
    public static String[] itemNames;
    public static boolean optionEnabled = false;
    static byte[] saveData = new byte[64];
    static int[] scrollOffsets = new int[3];
    static short[] shortBuffer = new short[3];
    static int[] cursorPos = new int[2];
    static int[] layerSlots = new int[3];
    static int[] objectSlots = new int[13];
    public static boolean debugMode = false;
    public static boolean hasRanking = false;
    public static int textColor = 0;

    public static void releaseEffects() {
        // Slot 156 guards the whole group: when it is set, slots 158 to 161 must be set too,
        // because they are disposed without a check.
        if (sprites[156] != null) {
            sprites[156].dispose();
            sprites[158].dispose();
            sprites[159].dispose();
            sprites[160].dispose();
            sprites[161].dispose();
            sprites[156] = null;
            sprites[157] = null;
            sprites[158] = null;
            sprites[159] = null;
            sprites[160] = null;
            sprites[161] = null;
        }
    }

    private static boolean loadStage(String fileName) {
        // Every per-stage counter is reset before the file is read, so a missing file still leaves
        // this state cleared and returns false.
        gameState.reset();
        subState = 0;
        idleTimer = 0;
        choiceIndex = 0;
        dialogLines = 0;
        choiceCount = 0;
        cacheCount = 0;
        counter = 0;
        attackCount = 0;
        actionCode = 0;
        loadSlot = -1;
        if (currentImage != null) {
            currentImage.recycle();
            currentImage = null;
        }
        currentText = null;
        musicLoaded = false;
        loadIndex = 0;
        hitCount = 0;
        byte[] data = GameDataFiles.readResourceBytes(fileName);
        boolean loaded;
        if (data == null) {
            loadBuffer = null;
            dialogBytes = null;
            loaded = false;
        } else {
            // The last four bytes of the file hold the length of the leading byte block, which is
            // copied out first. The text table follows it, starting at that offset.
            int length = GameDataFiles.readInt32(data, data.length - 4);
            // loadBuffer and dialogBytes refer to the same array, so a write through either one is
            // seen by both.
            loadBuffer = dialogBytes = new byte[length];
            int offset = 0;
            for (int i = 0; i < length; i++) {
                loadBuffer[i] = dialogBytes[i] = GameDataFiles.readByte(data, offset);
                offset++;
            }
            int count = GameDataFiles.readInt32(data, offset);
            // cacheCount takes the raw count even when it is zero or negative; in that case
            // dialogTexts becomes null.
            cacheCount = count;
            offset += 4;
            if (count > 0) {
                dialogTexts = new String[count];
                for (int i = 0; i < count; i++) {
                    short byteLength = GameDataFiles.readShort(data, offset);
                    int start = offset + 2;
                    String[] texts = dialogTexts;
                    String text;
                    // A zero length gives a null entry rather than an empty string, so readers of
                    // dialogTexts must check for null.
                    if (data != null && byteLength != 0) {
                        // two bytes per char, low byte first
                        char[] chars = new char[byteLength >> 1];
                        int pos = start;
                        for (int c = 0; c < byteLength >> 1; c++) {
                            int next = pos + 1;
                            int low = data[pos] & 0xff;
                            pos = next + 1;
                            // The high byte is masked with 0xff00 because a negative byte would
                            // otherwise sign-extend into the upper bits. Bytes 0x41 then 0x00 give
                            // 'A'.
                            chars[c] = (char) (data[next] << 8 & 0xff00 | low);
                        }
                        text = new String(chars, 0, byteLength >> 1);
                    } else {
                        text = null;
                    }
                    texts[i] = text;
                    offset = start + byteLength;
                }
            } else {
                dialogTexts = null;
            }
            loaded = true;
        }
        return loaded;
    }

    public static void initSeed() {
        // The result lies in 0 to 33.
        resourceId = GameDataFiles.randomBelow(34);
    }

    static void drawLayers(int layer) {
        switch (layer) {
            case 1:
                if (!dirty) {
                    int width = screenWidth2;
                    if (backgroundImage == null) {
                        // The colour triple 255, 0, 255 means no fill bands. Otherwise two bands
                        // are drawn, at anchorX and cameraY3, with heights fadeAlpha and hotspotY.
                        if (musicId2 != 255 || soundId != 0 || shopIndex != 255) {
                            canvas.setRgb(musicId2, soundId, shopIndex);
                            int top;
                            int bottom;
                            // Stages 25 and 111 scroll vertically with cameraY2 instead of
                            // cameraOffset; the same rule is repeated for the foreground.
                            if (currentStage != 25 && currentStage != 111) {
                                top = anchorX - cameraOffset;
                                bottom = cameraY3 - cameraOffset;
                            } else {
                                top = anchorX - cameraY2;
                                bottom = cameraY3 - cameraY2;
                            }
                            int topHeight = fadeAlpha;
                            canvas.drawRect(0, top, width, topHeight);
                            int bottomHeight = hotspotY;
                            canvas.drawRect(0, bottom, width, bottomHeight);
                        }
                    } else {
                        int baseY;
                        if (currentStage != 25 && currentStage != 111) {
                            baseY = bgParam - cameraOffset;
                        } else {
                            baseY = bgParam - cameraY2;
                        }
                        short menu = menuIndex;
                        int y = baseY - 421;
                        // tile the background upwards in 421 pixel rows
                        while (baseY >= 0) {
                            if (y < designHeight) {
                                int x = 0;
                                do {
                                    canvas.drawImage(backgroundImage, x, y, 0);
                                    x += 10;
                                } while (x < centerX3);
                            }
                            baseY = y;
                            y -= 421;
                        }
                    }
                    BitmapImage2 img = foregroundImage;
                    if (img != null) {
                        int imageWidth = img.getWidth();
                        img.getHeight();
                        // The foreground scrolls at a quarter of the camera speed. Java's % keeps
                        // the sign, so x lies between -imageWidth and imageWidth. For example,
                        // offset 0, cameraX2 400 and width 240 give x = -100.
                        int x = (scrollOffsets[0] - (cameraX2 >> 2)) % imageWidth;
                        int y;
                        if (currentStage != 25 && currentStage != 111) {
                            y = bgParam - cameraOffset;
                        } else {
                            y = bgParam - cameraY2;
                        }
                        if (comboCounter > 0) {
                            short shakeX = comboCounter;
                            // The shake tables have six entries, so comboCounter must stay below
                            // 6; index 0 is never used because of the check above.
                            x += (new int[]{-2, 2, -1, -1, 2, -1})[shakeX];
                            short shakeY = comboCounter;
                            y += (new int[]{1, 1, -2, 2, -1, 0})[shakeY];
                        }
                        do {
                            canvas.drawImage(img, x, y, 0);
                            x += imageWidth;
                        } while (x < centerX3);
                    }
                    break;
                }
                // While dirty is set, the whole screen is filled black instead.
                canvas.setRgb(0, 0, 0);
                canvas.drawRect(0, 0, screenWidth2, screenHeight);
                break;
            case 2:
            case 4:
            case 16:
                {
                    int camX = cameraX2;
                    int camY = cameraY2;
                    int slot;
                    switch (layer) {
                        case 2:
                            slot = layerSlots[0];
                            break;
                        case 4:
                            slot = layerSlots[1];
                            break;
                        case 16:
                            slot = layerSlots[2];
                            break;
                        default:
                            slot = layerSlots[0];
                            break;
                    }
                    short count = layerSizes[slot];
                    Monster[] monsters = layerObjects[slot];
                    // Slot 1 scrolls exactly with the camera. Other slots subtract scrollOffsets[1
                    // << (slot >> 1)], so slot 0 uses index 1 and slots 2 and 3 use index 2. Only
                    // slots 0 to 3 stay inside the three-entry array.
                    int offsetX = slot != 1 ? camX - scrollOffsets[1 << (slot >> 1)] : camX;
                    for (int i = 0; i < count; i++) {
                        Monster m = monsters[i];
                        int baseX = m.x - offsetX;
                        int baseY = m.y - camY;
                        if (Monster.inMapBounds(baseX, baseY)) {
                            short spriteId = spriteIds[m.kind];
                            SpriteSet sprite = actions[spriteId];
                            // Frames advance only while idleTimer is 0, and they wrap to 0 on
                            // reaching the group's frame count.
                            if (idleTimer == 0 && sprite.groupCounts[m.animId] <= ++m.frame) {
                                m.frame = 0;
                            }
                            int paletteIndex = itemIds[spriteId];
                            // Palette values 7 to 13 map to 0 to 6. A result is applied only up to
                            // paletteCount inclusive; otherwise the sprite keeps its previous
                            // palette.
                            if (paletteIndex > 6) {
                                paletteIndex -= 7;
                            }
                            if (paletteIndex >= 0 && paletteIndex <= sprite.paletteCount) {
                                sprite.paletteIndex = paletteIndex;
                            }
                            int animId = m.animId;
                            int frame = m.frame;
                            sprite.drawFrame(canvas, animId, frame, baseX, baseY);
                        }
                    }
                    // The status icon is drawn over the layer whose slot equals hitIndex; on the
                    // tile layer that means hitIndex 255.
                    if (hitIndex == slot) {
                        drawStatusIcon();
                    }
                    break;
                }
            case 3:
                {
                    int col = cameraX2 + 1 >> 4;
                    int row = cameraY2 + 1 >> 4;
                    // Tiles are 16 pixels. startX is zero or negative so the first partly visible
                    // column is covered. For example, cameraX2 39 gives col 2 and startX -8.
                    int startX = (col << 4) - (cameraX2 + 1);
                    int y = (row << 4) - (cameraY2 + 1);
                    int right = screenWidth2;
                    int bottom = screenHeight;
                    if (comboCounter > 0) {
                        int[] shakeX = {-2, 2, -1, -1, 2, -1};
                        int[] shakeY = {1, 1, -2, 2, -1, 0};
                        startX += shakeX[comboCounter];
                        y += shakeY[comboCounter];
                        // The right and bottom limits shift with the shake so the grid still
                        // reaches the screen edges.
                        right += shakeX[comboCounter];
                        bottom += shakeY[comboCounter];
                    }
                    do {
                        int x = startX;
                        int c = col;
                        do {
                            // A value of 255 marks an empty cell, and nothing is drawn there.
                            if (mapTiles[row][c] != 255) {
                                int tileSet = tileFlags[row][c] >> 6;
                                int tile = mapTiles[row][c] & 0x7f;
                                // Bit 7 of the tile value selects the variant: 0 gives variant 0,
                                // anything set above it gives variant 1. The low 7 bits index the
                                // image, and tileFlags >> 6 picks the tile set.
                                int variant = 1 << (mapTiles[row][c] >> 7) == 1 ? 0 : 1;
                                canvas.drawImage(tileImages[tileSet][variant][tile], x, y, 0);
                            }
                            x += 16;
                            c++;
                        } while (x < right);
                        y += 16;
                        row++;
                        // Rows past the bottom of the map repeat the last row. Columns are not
                        // clamped, so each row must be wide enough to reach the right edge.
                        if (row >= mapTiles.length - 1) {
                            row = mapTiles.length - 1;
                        }
                    } while (y < bottom);
                    if (hitIndex == 255) {
                        drawStatusIcon();
                    }
                    break;
                }
            case 15:
                break;
            default:
                {
                    if (layer == 5) {
                        int group = objectSlot(layer);
                        short count = groupSizes[group];
                        Monster[] monsters = actorGrid[group];
                        for (int i = 0; i < count; i++) {
                            Monster m = monsters[i];
                            PlayerController owner = player;
                            int baseX = m.x - cameraX2;
                            int baseY = m.y - cameraY2;
                            if (Monster.inMapBounds(baseX, baseY)) {
                                short spriteId = spriteIds[m.kind];
                                SpriteSet sprite = actions[spriteId];
                                if (m.type < 67) {
                                    SpriteSet shadow = owner.itemSprite;
                                    // The shadow sprite set belongs to the player and is shared,
                                    // so its palette is reset to 0 before each use.
                                    if (shadow.paletteCount >= 0) {
                                        shadow.paletteIndex = 0;
                                    }
                                    SpriteSet itemSprite = owner.itemSprite;
                                    int spare = m.spare;
                                    itemSprite.drawFrame(canvas, spare, 0, baseX, baseY);
                                }
                                int paletteIndex = itemIds[m.kind];
                                if (paletteIndex > 6) {
                                    paletteIndex -= 7;
                                }
                                if (paletteIndex >= 0 && paletteIndex <= sprite.paletteCount) {
                                    sprite.paletteIndex = paletteIndex;
                                }
                                int animId = m.animId;
                                int frame = m.frame;
                                sprite.drawFrame(canvas, animId, frame, baseX, baseY);
                                if (m.type > 200 && m.type < 210) {
                                    // Types 201 to 209 map to itemNames 54 to 62, and the name is
                                    // drawn 16 pixels above the sprite.
                                    String itemName = itemNames[m.type + 54 - 201];
                                    wrapText(itemName, 162, textColor);
                                    baseY -= 16;
                                    int color = textColor;
                                    drawWrappedText(canvas, itemName, baseX, baseY, 16, 1, color, 0);
                                }
                            }
                        }
                        break;
                    }
                    if (layer == 13) {
                        int group = objectSlot(layer);
                        short count = groupSizes[group];
                        Monster[] monsters = actorGrid[group];
                        for (int i = 0; i < count; i++) {
                            Monster m = monsters[i];
                            PlayerController owner = player;
                            int baseX = m.x - cameraX2;
                            int baseY = m.y - cameraY2;
                            if (Monster.inMapBounds(baseX, baseY)) {
                                short spriteId = spriteIds[m.kind];
                                SpriteSet sprite = actions[spriteId];
                                if (m.spare < 128) {
                                    SpriteSet shadow = owner.itemSprite;
                                    if (shadow.paletteCount >= 0) {
                                        shadow.paletteIndex = 0;
                                    }
                                    SpriteSet itemSprite = owner.itemSprite;
                                    int spare = m.spare;
                                    itemSprite.drawFrame(canvas, spare, 0, baseX, baseY);
                                }
                                if (m.type == 50 && m.animId < 18) {
                                    int paletteIndex = itemIds[m.kind];
                                    if (paletteIndex > 6) {
                                        paletteIndex -= 7;
                                    }
                                    if (paletteIndex >= 0 && paletteIndex <= sprite.paletteCount) {
                                        sprite.paletteIndex = paletteIndex;
                                    }
                                    int animId = m.animId;
                                    int frame = m.frame;
                                    sprite.drawFrame(canvas, animId, frame, baseX, baseY);
                                } else {
                                    int paletteIndex = itemIds[m.kind];
                                    if (paletteIndex > 6) {
                                        paletteIndex -= 7;
                                    }
                                    if (paletteIndex >= 0 && paletteIndex <= sprite.paletteCount) {
                                        sprite.paletteIndex = paletteIndex;
                                    }
                                    int animId = m.animId;
                                    int frame = m.frame;
                                    sprite.drawFrame(canvas, animId, frame, baseX, baseY);
                                }
                            }
                        }
                        break;
                    }
                    int group = objectSlot(layer);
                    short count = groupSizes[group];
                    Monster[] monsters = actorGrid[group];
                    for (int i = 0; i < count; i++) {
                        Monster m = monsters[i];
                        PlayerController owner = player;
                        int baseX = m.x - cameraX2;
                        int baseY = m.y - cameraY2;
                        if (Monster.inMapBounds(baseX, baseY)) {
                            short spriteId = spriteIds[m.kind];
                            SpriteSet sprite = actions[spriteId];
                            // Shadows are skipped for spare values of 128 or more and for state
                            // 14.
                            if (m.spare < 128 && m.state != 14) {
                                SpriteSet shadow = owner.itemSprite;
                                if (shadow.paletteCount >= 0) {
                                    shadow.paletteIndex = 0;
                                }
                                SpriteSet itemSprite = owner.itemSprite;
                                int spare = m.spare;
                                itemSprite.drawFrame(canvas, spare, 0, baseX, baseY);
                            }
                            int paletteIndex = itemIds[m.kind];
                            if (paletteIndex > 6) {
                                paletteIndex -= 7;
                            }
                            if (paletteIndex >= 0 && paletteIndex <= sprite.paletteCount) {
                                sprite.paletteIndex = paletteIndex;
                            }
                            int animId = m.animId;
                            int frame = m.frame;
                            sprite.drawFrame(canvas, animId, frame, baseX, baseY);
                        }
                    }
                    break;
                }
        }
    }

    static void drawHud(int x, int y) {
        BitmapImage2 imgSymbol5 = banner;
        canvas.drawImageRegion(imgSymbol5, 196, 49, 44, 12, 0, x + 2, y + 26);
        int skillshow = player.chapter;
        // Chapter 0 shows no icon. Chapter n uses the 15-pixel cell at column (n - 1) * 15.
        if (skillshow != 0) {
            skillshow--;
            canvas.drawImageRegion(imgSymbol5, skillshow * 15, 46, 15, 15, 0, x, y + 23);
        }
        short value = inventory.level;
        int shortNum = x + 28;
        int shortNum2 = y + 29;
        int divisor;
        if (value > 99999999) {
            divisor = 100000000;
        } else if (value > 9999999) {
            divisor = 10000000;
        } else if (value > 999999) {
            divisor = 1000000;
        } else if (value > 99999) {
            divisor = 100000;
        } else if (value > 9999) {
            divisor = 10000;
        } else if (value > 999) {
            divisor = 1000;
        } else if (value > 99) {
            divisor = 100;
        } else if (value > 9) {
            divisor = 10;
        } else {
            divisor = 1;
        }
        int remaining = value;
        // draw the level digit by digit from the highest place
        do {
            // Digits are drawn from the highest place down. Each glyph is 5 pixels wide starting
            // at source x 183 and is placed 6 pixels apart. Level 47 uses divisor 10, drawing '4'
            // from x 203 and then '7' from x 218.
            int beDivide = remaining / divisor;
            canvas.drawImageRegion(imgSymbol5, beDivide * 5 + 183, 40, 5, 7, 0, shortNum, shortNum2);
            remaining -= beDivide * divisor;
            divisor /= 10;
            shortNum += 6;
        } while (divisor > 0);
        BitmapImage2 imgHeadBg = cursorImage;
        // The head image is placed so that its bottom edge sits at y + 26.
        int headW = y + 26 - cursorImage.getHeight();
        canvas.drawImage(imgHeadBg, x, headW, 0);
    }

    /**
     * Layer numbers without a case fall back to objectSlots[0].
     */
    private static int objectSlot(int type) {
        int slot;
        switch (type) {
            case 5:
                slot = objectSlots[0];
                break;
            case 6:
                slot = objectSlots[1];
                break;
            case 7:
                slot = objectSlots[2];
                break;
            case 8:
                slot = objectSlots[3];
                break;
            case 9:
                slot = objectSlots[10];
                break;
            case 10:
                slot = objectSlots[7];
                break;
            case 11:
                slot = objectSlots[6];
                break;
            case 12:
                slot = objectSlots[8];
                break;
            case 13:
                slot = objectSlots[9];
                break;
            case 14:
                slot = objectSlots[11];
                break;
            case 17:
                slot = objectSlots[4];
                break;
            case 18:
                slot = objectSlots[5];
                break;
            case 19:
                slot = objectSlots[12];
                break;
            default:
                slot = objectSlots[0];
                break;
        }
        return slot;
    }

    static final void drawBackground() {
        int width = viewWidth;
        int height = viewHeight;
        canvas.clipRect(0, 0, width, height);
    }

    public static void drawButton(int drawXa, int drawYa) {
        canvas.setRgb(213, 246, 98);
        // The lighter triangle is drawn first, and the darker one inset by 4 pixels on top of it,
        // which leaves a light rim around the darker shape.
        canvas.drawTriangle(drawXa + 16, drawYa, drawXa, drawYa + 32, drawXa + 32, drawYa + 32);
        canvas.setRgb(123, 153, 49);
        canvas.drawTriangle(drawXa + 16, drawYa + 4, drawXa + 4, drawYa + 32 - 2, drawXa + 32 - 4, drawYa + 32 - 2);
    }

    /**
     * Indices 0 to 10 map to the stage numbers that markStageCleared compares with; any other
     * index is returned unchanged.
     */
    private static int tileOffsetFor(int index) {
        switch (index) {
            case 0:
                index = 2;
                break;
            case 1:
                index = 5;
                break;
            case 2:
                index = 23;
                break;
            case 3:
                index = 18;
                break;
            case 4:
                index = 61;
                break;
            case 5:
                index = 41;
                break;
            case 6:
                index = 52;
                break;
            case 7:
                index = 70;
                break;
            case 8:
                index = 68;
                break;
            case 9:
                index = 79;
                break;
            case 10:
                index = 93;
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * Picks one of eight fixed stages, each equally likely.
     */
    static void loadSkill() {
        int stage = GameDataFiles.randomBelow(8);
        switch (stage) {
            case 0:
                stage = 19;
                break;
            case 1:
                stage = 25;
                break;
            case 2:
                stage = 41;
                break;
            case 3:
                stage = 71;
                break;
            case 4:
                stage = 77;
                break;
            case 5:
                stage = 91;
                break;
            case 6:
                stage = 98;
                break;
            case 7:
                stage = 57;
                break;
            default:
                break;
        }
        loadMap(stage);
    }

    public static void drawPanel(int drawXa, int drawYa) {
        canvas.setRgb(213, 246, 98);
        canvas.drawTriangle(drawXa, drawYa, drawXa + 16, drawYa + 32, drawXa + 32, drawYa);
        canvas.setRgb(123, 153, 49);
        canvas.drawTriangle(drawXa + 4, drawYa + 2, drawXa + 16, drawYa + 32 - 4, drawXa + 32 - 4, drawYa + 2);
    }

    static void enterStage() {
        boolean hasItem = player.hasItem;
        PlayerController current = player;
        String fileName = "stage" + nextMapId + ".msd";
        int reloaded;
        // A musicId of 255 means nothing has been loaded yet. It is replaced with 55, and the
        // entry is treated as a fresh start, which resets the inventory and saves the config.
        if (musicId == 255) {
            int stage = currentStage;
            musicId = 55;
            currentStage = stage & 0xff;
            reloaded = 1;
        } else {
            reloaded = 0;
        }
        int targetStage = nextMapId;
        int previousStage = currentStage;
        // Captured before any map load, so checkPortalEntry receives the value from before the
        // stage change.
        short savedMusicId = musicId;
        // Stage 102 always reloads, even when re-entered. Any other stage keeps its loaded data
        // when the target map is the same.
        if (currentStage == nextMapId && currentStage != 102) {
            if (currentStage == 1) {
                int group = objectGroupIndex(5);
                groupSizes[group] = 5;
            }
        } else {
            gameState.setFrame(0);
            releaseResources();
            loadMap(nextMapId);
            if (reloaded != 0) {
                inventory.reset();
                hasItem = current.hasItem;
            }
            updateTraps();
            // Moving from map 1 to map 2 clears the 4 by 10 battle grid and the 11 stage-clear
            // flags, writes 2 to saveData[10], and places the player at y 232 before saving.
            if (nextMapId == 2 && previousStage == 1) {
                for (int i = 0; i < 48 && PlayerStats.itemGrid[1][i].itemId != 0; i++) {}
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 10; j++) {
                        PlayerStats.battleGrid[i][j].clear();
                    }
                }
                PlayerStats.selected = null;
                saveData[10] = 2;
                for (int i = 0; i < 11; i++) {
                    PlayerStats.saveBuffer[i] = 0;
                }
                GameDataFiles.saveDataFile(0, saveData, 64);
                current.posY = 232;
                GameDataFiles.saveProgress();
            }
            if (reloaded != 0) {
                GameDataFiles.saveConfig();
            }
        }
        PlayerStats.findUnit(4, 12, nextMapId, 0);
        refreshView();
        Item2.refresh();
        if (current.chapter > 0) {
            if (bgmPlayer != null) {
                bgmPlayer.release();
                bgmPlayer = null;
            }
            // Stages 121 and above always use skill name 0. Otherwise the index is battleState - 1
            // when hasCostInfo is set, or chapter - 1 when it is not.
            bgmPlayer = loadMapData("skill_name" + (currentStage < 121 ? !gameState.hasCostInfo ? current.chapter - 1 : battleState - 1 : 0));
        }
        if (inventory.statSlots[0].value == 0) {
            // the player died: respawn with a 5% penalty
            animFrame = 0;
            animLoops = 40;
            animDelay = 246;
            // Integer division rounds the penalty down. For example, 250 loses 12 and keeps 238,
            // and gold 1000 becomes 950.
            int penalty = inventory.timers[1] * 5 / 100;
            int rest = inventory.timers[1] - penalty;
            if (rest < 0) {
                inventory.timers[1] = 0;
            } else {
                inventory.timers[1] = rest;
            }
            int gold = PlayerStats.gold - PlayerStats.gold * 5 / 100;
            if (gold < 0) {
                PlayerStats.gold = 0;
            } else {
                PlayerStats.gold = gold;
            }
            // Buffs are cleared before attack and defence are recomputed into the two stat slots.
            activeBuffs = 0;
            for (int i = 0; i < 6; i++) {
                GameDataFiles.clearInts(buffTimers2[i], 8);
            }
            inventory.statSlots[0].value = inventory.calcAttack();
            inventory.statSlots[1].value = inventory.calcDefense();
            cacheSet.kills = 0;
            player.checkPortalEntry(hasItem, savedMusicId);
            GameDataFiles.saveConfig();
        } else {
            player.checkPortalEntry(hasItem, savedMusicId);
        }
        if (activeBuffs > 0) {
            Monster.enqueueEffectSlot(current.effectSprite, 7, 7, -1, 0, 60, 234, 0);
        }
        if (previousStage == nextMapId && currentStage != 102) {
            if (contactFlag == 100) {
                startEvent(101, 0);
                switchState(9);
            } else {
                switchState(6);
            }
        } else {
            // The low bit is forced on, so the event id is always odd: contactFlag 100 gives 101,
            // and 7 stays 7.
            startEvent((contactFlag & 0xfffe) + 1, 0);
            switchState(9);
            if (activeDialog != null) {
                int gridX = cursorPos[0];
                int gridY = cursorPos[1];
                int itemIndex = PlayerStats.battleGrid[gridX][gridY].itemIndex;
                if (selectedIndex == itemDefs2[itemIndex].requiredCount * 10) {
                    for (int i = 0; i < 6; i++) {
                        if (itemDefs2[itemIndex].stageIds[i] == currentStage) {
                            animFrame = 0;
                            animLoops = 50;
                            animDelay = 233;
                            // Returning here skips the ranking check below.
                            return;
                        }
                    }
                }
            }
        }
        // Maps 1 to 4 and 121 never reach the ranking offer.
        if (nextMapId != 1 && nextMapId != 2 && nextMapId != 3 && nextMapId != 4 && nextMapId != 121) {
            debugMode = false;
            if (!Item2.hasRecord()) {
                debugMode = true;
                hasRanking = false;
                // The offer needs at least 200 points. The message is rebuilt from empty, with one
                // line per entry and in the same order as the entries.
                if (LoginManager.getPoints() >= 200) {
                    hasRanking = true;
                    ShopScreen.message = "";
                    ShopScreen.message = ShopScreen.message + itemLabel(-1, null, 31, 0) + "\n";
                    ShopScreen.message = ShopScreen.message + itemLabel(-1, null, 40, 4) + "\n";
                    ShopScreen.message = ShopScreen.message + itemLabel(-1, null, 42, 4) + "\n";
                    ShopScreen.entries[0] = Item2.lookup(0, 31);
                    ShopScreen.entries[1] = Item2.lookup(4, 40);
                    ShopScreen.entries[2] = Item2.lookup(4, 42);
                } else {
                    hasRanking = false;
                }
            }
        }
    }

    /**
     * A stage not in the list sets no flag, and only the first match is marked.
     */
    private static void markStageCleared(int stage) {
        for (int i = 0; i < 11; i++) {
            if (stage == tileOffsetFor(i)) {
                PlayerStats.saveBuffer[i] = 1;
                break;
            }
        }
    }

    public static void drawReturnText(int drawXa, int drawYa) {
        drawSelectionMarker(drawXa, drawYa);
        int color = textColor;
        drawColoredText(canvas, "返回", "返回".length(), drawXa - 12, drawYa - 6, 0, color, 1);
    }
}
