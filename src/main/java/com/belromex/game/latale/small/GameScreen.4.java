package com.belromex.game.latale.small;

public final class GameScreen {
    static short[] flags;
    static short objectSectionStart;
    static Monster backgroundSprite;
    static short currentLevel;
    public static int designHeight;
    static short layerCount;
    static short[][] mapTiles;
    static short[][] tileFlags;
    static BitmapImage2[][][] tileImages;
    public static int mapWidth;
    public static int mapHeight;
    public static int mapHeight2;
    static short[] extraIds;
    static SpriteSet[] actions;
    static short[] spriteIds;
    static short[] animationFrames;
    static int[] damageTable2;
    static String currentItemName;
    static int bgShift;
    static int anchorX;
    static int bgParam;
    static BitmapImage2 backgroundImage;
    static BitmapImage2 foregroundImage;
    static int bgY;
    static int cameraY3;
    static int fadeAlpha;
    static int hotspotY;
    static short musicId2;
    static short soundId;
    static short shopIndex;
    static short menuIndex;
    static int currentStage;
    static int actorCount;
    static int hitIndex;
    static short[] cursorOffsets;
    static Monster[][] layerObjects;
    static int actorIndex2;
    static int linkGroupIdx;
    static int linkGroupCount;
    static short[] groupSizes;
    static Monster[][] actorGrid;
    public static int centerX2;
    static int cursorOffsetX;
    static int cursorOffsetY;
    static MenuScreen gameState;
    static Item2[] animTables;
    public static PlayerController player;
    static Item2[] itemDefs;
    static Item2[] itemDefs2;
    static short itemCount2;
    static byte[] inBuffer;
    static byte[] itemCounts2;
    public static int currentStage2;
    public static String[] itemNames;
    public static boolean assistant_load2 = false;
    static byte[] saveData = new byte[64];
    static short[] keyStates = new short[4];
    static short[] actorCodes = new short[12];
    static short[] layerIds = new short[4];
    static short[] shortBuffer = new short[3];
    static int[] attrTable = new int[3];
    static int[] objectSlots = new int[13];
    public static int textColor = 0;

    private static void loadItemTable() {
        short itemCount;
        byte[] data = GameDataFiles.readResourceBytes("item_m_map.scd");
        int pos = 0;
        itemCount = GameDataFiles.readUnsignedByteAsShort(data, pos);
        pos++;
        itemDefs = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            itemDefs[i] = new Item2();
            short itemNameLen = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            // the inline name is skipped; the text comes from the string table
            itemDefs[i].name = itemNames[2131232692 + i - 2131230969];
            // Names are stored as two bytes per character and skipped here.
            pos += itemNameLen * 2;
            itemDefs[i].value = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
        }
    }

    private static void loadQuestTable() {
        short itemCount;
        byte[] data = GameDataFiles.readResourceBytes("item_q_quest.scd");
        int pos = 0;
        itemCount = GameDataFiles.readUnsignedByteAsShort(data, pos);
        pos++;
        itemCount2 = itemCount;
        itemDefs2 = new Item2[itemCount];
        inBuffer = new byte[itemCount];
        for (int i = 0; i < itemCount; i++) {
            inBuffer[i] = 0;
        }
        itemCounts2 = new byte[itemCount];
        for (int i = 0; i < itemCount; i++) {
            itemCounts2[i] = 0;
        }
        for (int i = 0; i < itemCount; i++) {
            itemDefs2[i] = new Item2();

            // Record layout: kind, subKind, description, level, slotType, slotIndex, name, icon,
            // cost, primary (3 bytes), statA and statB (4 bytes each), secondary (3 bytes), then 6
            // params.
            itemDefs2[i].kind = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            itemDefs2[i].subKind = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            short descLen = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            // Descriptions, names and icons come from itemNames at 1850 + i, 1952 + i and 2055 +
            // i.
            itemDefs2[i].description = itemNames[2131232819 + i - 2131230969];
            pos += descLen * 2;
            itemDefs2[i].level = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            itemDefs2[i].slotType = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            itemDefs2[i].slotIndex = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            short nameLen = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            itemDefs2[i].name = itemNames[2131232921 + i - 2131230969];
            pos += nameLen * 2;
            short iconLen = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            itemDefs2[i].iconName = itemNames[2131233024 + i - 2131230969];
            pos += iconLen * 2;
            short costRaw = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            // A raw cost of 1 stays 1. Any other value is scaled, so 5 becomes 500 and 0 stays 0.
            if (costRaw != 1) {
                itemDefs2[i].cost = costRaw * 100;
            } else {
                itemDefs2[i].cost = costRaw;
            }
            itemDefs2[i].primary = new Item2();
            itemDefs2[i].primary.id = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            itemDefs2[i].primary.count = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            itemDefs2[i].primary.extra = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            itemDefs2[i].statA = GameDataFiles.readInt32(data, pos);
            pos += 4;
            itemDefs2[i].statB = GameDataFiles.readInt32(data, pos);
            pos += 4;
            itemDefs2[i].secondary = new Item2();
            itemDefs2[i].secondary.id = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            itemDefs2[i].secondary.count = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            itemDefs2[i].secondary.extra = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            itemDefs2[i].params = new int[6];
            for (int i2 = 0; i2 < 6; i2++) {
                itemDefs2[i].params[i2] = GameDataFiles.readUnsignedByteAsShort(data, pos);
                pos++;
            }
            // slotType 0 starts at a count of 127. Any other slotType starts at 1.
            if (itemDefs2[i].slotType == 0) {
                itemCounts2[i] = Byte.MAX_VALUE;
            } else {
                itemCounts2[i] = 1;
            }
        }
    }

    static int readStageValues(String name, int[] out, int index) {
        wrapText(name, index, textColor);

        for (int i = 0; i < 10; i++) {
            // out needs at least 10 entries. flags[0] is returned separately.
            out[i] = flags[1 + i];
        }
        return flags[0];
    }

    static int readStageSpaced(String name, int[] out, int index, int span, int step) {
        wrapText(name, index, textColor);
        short count = flags[0];
        int stride = span / step;
        // Returns the last index written, not a count. For example, span 100 and step 10 give
        // stride 10, and count 25 gives last 2, filling out[0..2] from flags[1], flags[21] and
        // flags[41]. A count of 0 still gives last 0 and writes out[0]. If span is below step,
        // stride is 0 and the division throws.
        int last = (count - 1) / stride;
        for (int i = 0; i <= last; i++) {
            out[i] = flags[1 + i * stride * 2];
        }
        return last;
    }

    // Reads one map section; returns the offset after it, or 0 when parsing stops here.
    private static int parseSection(byte[] data, int pos, int sectionIndex) {
        byte[] TU = {0, 10, 5};
        int[] DAMAGE = damageTable2;
        short sectionType = GameDataFiles.readUnsignedByteAsShort(data, pos);
        DAMAGE[sectionIndex] = sectionType;
        pos++;
        // While gameState.busy, the first section with type above 4 stops the parse. Its index
        // goes to objectSectionStart and 0 is returned, so nothing after it is read.
        if (gameState.busy && sectionType > 4) {
            objectSectionStart = (short) sectionIndex;
            pos = 0;
        } else {
            // objectSectionStart is set only while it is still 0, so the first section of type 15
            // or above wins. For type 15 it points one past that section.
            if (sectionType >= 15 && objectSectionStart == 0) {
                objectSectionStart = (short) sectionIndex;
                if (sectionType == 15) {
                    objectSectionStart++;
                }
            }
            switch (sectionType) {
                case 1:
                    currentItemName = GameScreen.itemDefs[currentStage - 1].name;
                    anchorX = 0;
                    if (currentStage < 121) {
                        bgShift = 50;
                    } else {
                        bgShift = 0;
                    }
                    int backgroundLayerId = GameDataFiles.readUnsignedByteAsShort(data, pos);
                    pos++;
                    int prevLayerId;
                    if (backgroundLayerId != 255 && backgroundLayerId != 8) {
                        int attempt = 0;
                        // fall back to lower-numbered backgrounds until one loads
                        while (true) {
                            // prevLayerId is taken before the load, so after a successful load it
                            // is one below the loaded id. The loop ends with backgroundImage null
                            // once id 0 has also failed, because prevLayerId is then -1.
                            prevLayerId = backgroundLayerId - 1;

                            String bgname = GameDataFiles.formatIndex3(backgroundLayerId) + "_bg.bm";
                            assistant_load2 = true;
                            attempt++;
                            backgroundImage = loadTile(bgname, attempt);
                            assistant_load2 = false;
                            if (backgroundImage != null || prevLayerId < 0) {
                                break;
                            }
                            backgroundLayerId = prevLayerId;
                        }
                    } else {
                        backgroundImage = null;
                        prevLayerId = backgroundLayerId;
                    }
                    foregroundImage = null;
                    // prevLayerId + 1 is the id of the background that loaded. In the no-image
                    // case it is 256 or 9, so no foreground is loaded. If every fallback failed it
                    // is 0, which gives menuIndex 9. Id 5 gives 10, ids 2 and 3 give 11, and any
                    // other id below 6 gives 9.
                    if ((prevLayerId + 1) < 6) {
                        if ((prevLayerId + 1) == 5) {
                            menuIndex = 10;
                        } else if ((prevLayerId + 1) != 2 && (prevLayerId + 1) != 3) {
                            menuIndex = 9;
                        } else {
                            menuIndex = 11;
                        }
                        foregroundImage = loadTile("100_bg.bm", menuIndex + 1);
                    }
                    bgParam = GameDataFiles.readShort(data, pos);
                    pos += 2;
                    musicId2 = GameDataFiles.readUnsignedByteAsShort(data, pos);
                    pos++;
                    soundId = GameDataFiles.readUnsignedByteAsShort(data, pos);
                    pos++;
                    shopIndex = GameDataFiles.readUnsignedByteAsShort(data, pos);
                    pos++;
                    bgY = 0;
                    fadeAlpha = 0;
                    // A positive bgParam takes priority. Otherwise background id 8 fades over the
                    // whole map height.
                    if (bgParam > 0) {
                        fadeAlpha = bgParam;
                    } else if (prevLayerId == 8) {
                        fadeAlpha = mapHeight2;
                    }
                    // The area below the background's bottom edge becomes the hotspot. For
                    // example, bgParam 40, a height of 200 and mapHeight2 320 give cameraY3 240
                    // and hotspotY 80. With no image, or an image that reaches the map bottom,
                    // both are 0.
                    if (backgroundImage == null || bgParam + backgroundImage.getHeight() >= mapHeight2) {
                        hotspotY = 0;
                        cameraY3 = 0;
                    } else {
                        cameraY3 = bgParam + backgroundImage.getHeight();
                        hotspotY = mapHeight2 - cameraY3;
                    }
                    break;
                case 3:
                    layerCount = 0;
                    // Only layerIds[0] to layerIds[layerCount - 1] are loaded, so used ids have to
                    // come before any 255 entries.
                    for (int i = 0; i < 4; i++) {
                        layerIds[i] = GameDataFiles.readUnsignedByteAsShort(data, pos);
                        pos++;
                        if (layerIds[i] != 255) {
                            layerCount++;
                        }

                    }
                    tileImages = new BitmapImage2[layerCount][][];
                    for (int i = 0; i < layerCount; ++i) {
                        int tileId = layerIds[i];
                        int attempt = 0;
                        // fall back to lower-numbered tile sets until one loads
                        while (true) {
                            int id = tileId;
                            tileId--;

                            String tilename = GameDataFiles.formatIndex3(id) + "_tile.bm";
                            assistant_load2 = true;
                            attempt++;
                            BitmapImage2 pTmpImg = loadTile(tilename, attempt);
                            assistant_load2 = false;
                            if (pTmpImg != null) {
                                // A tile set is a horizontal strip of 16x16 tiles. For example, a
                                // width of 320 gives 20 tiles. Row 0 holds the crops with
                                // transform 0 and row 1 the same tiles with transform 2.
                                tileImages[i] = new BitmapImage2[2][pTmpImg.getWidth() / 16];
                                for (int j = 0; j < tileImages[i][0].length; ++j) {
                                    tileImages[i][0][j] = BitmapImage2.cropTransformed(pTmpImg, j * 16, 0, 16, 16, 0);
                                    tileImages[i][1][j] = BitmapImage2.cropTransformed(pTmpImg, j * 16, 0, 16, 16, 2);
                                }
                                // The source strip is recycled once cropped, so only the crops
                                // stay usable.
                                pTmpImg.recycle();

                                if (tileImages[i] == null) {
                                    String strTem = "WARRING ***LAYER_TILE*** CLayerTile_pImg[" + i + "] == null, Need load next!";
                                    Log2.release();
                                }
                                break;
                            }
                        }
                    }
                    // Two bytes per cell, row by row: a tile index, then a flag. mapWidth and
                    // mapHeight must be set before this section is read.
                    mapTiles = new short[mapHeight][mapWidth];
                    tileFlags = new short[mapHeight][mapWidth];
                    for (int i = 0; i < mapHeight; i++) {
                        for (int j = 0; j < mapWidth; j++) {
                            mapTiles[i][j] = GameDataFiles.readUnsignedByteAsShort(data, pos);
                            pos++;
                            tileFlags[i][j] = GameDataFiles.readUnsignedByteAsShort(data, pos);
                            pos++;
                        }
                    }
                    if (hotspotY != 0) {
                        // Scans from the tile row at cameraY3 (16-pixel rows, so 240 gives row 15)
                        // and stops at the first row that holds a tile other than 255.
                        for (int i = cameraY3 >> 4; i < mapHeight; i++) {
                            int j = 0;
                            while (true) {
                                if (j < mapWidth) {
                                    if (mapTiles[i][j] != 255) {
                                        break;
                                    }
                                    j++;
                                } else {
                                    break;
                                }
                            }
                            if (j != mapWidth) {
                                break;
                            } else if (j == mapWidth && i == mapHeight) {
                                hotspotY = 0;
                                cameraY3 = 0;
                            }
                        }
                    }
                    return pos;
                case 15:
                    // The player object is reused across maps. animFrame restarts only when the
                    // animation id changes.
                    if (player == null)
                        player = new PlayerController();
                    short playerAnimId = GameDataFiles.readUnsignedByteAsShort(data, pos);
                    pos++;
                    if (player.animId != playerAnimId) {
                        player.animId = playerAnimId;
                        player.animFrame = 0;
                    }
                    player.facingRight = false;
                    player.checkpointX = (player.checkpointY = 0);
                    player.posX = (player.posY = 0);
                    // An animId of 255 means no position follows. The player stays at 0,0 and the
                    // body is just one byte.
                    if (player.animId != 255) {
                        player.checkpointX = GameDataFiles.readShort(data, pos);
                        pos += 2;
                        player.checkpointY = GameDataFiles.readShort(data, pos);
                        pos += 2;
                        player.posX = player.checkpointX;
                        player.posY = player.checkpointY;
                    }

                    return pos;
                case 2:
                case 4:
                case 16:
                    if (sectionType == 4) {
                        hitIndex = actorCount;
                    }
                    // keyStates holds 4 entries, so at most four groups of types 2, 4 and 16 fit.
                    keyStates[actorCount++] = sectionType;
                    cursorOffsets[actorCount - 1] = GameDataFiles.readUnsignedByteAsShort(data, pos);
                    pos++;
                    layerObjects[actorCount - 1] = new Monster[cursorOffsets[actorCount - 1]];
                    switch (sectionType) {
                        case 2:
                            // attrTable keeps, per type, the value cursorOffsetX had when that
                            // group was read.
                            attrTable[0] = cursorOffsetX;
                            break;
                        case 4:
                            attrTable[1] = cursorOffsetX;
                            break;
                        case 16:
                            attrTable[2] = cursorOffsetX;
                            break;
                    }
                    cursorOffsetX++;
                    // Each record is 6 bytes: kind, animation, then x and y as two bytes each.
                    for (int i = 0; i < cursorOffsets[actorCount - 1]; i++) {
                        layerObjects[actorCount - 1][i] = new Monster();
                        layerObjects[actorCount - 1][i].kind = GameDataFiles.readUnsignedByteAsShort(data, pos);
                        pos++;
                        short animId3 = GameDataFiles.readUnsignedByteAsShort(data, pos);
                        // An animation id above 200 is only logged and is still stored.
                        if (animId3 > 200) {
                            Log2.error("anm is too larger ... error");
                        }
                        if (layerObjects[actorCount - 1][i].animId != animId3) {
                            layerObjects[actorCount - 1][i].animId = animId3;
                            layerObjects[actorCount - 1][i].frame = 0;
                        }
                        pos++;
                        layerObjects[actorCount - 1][i].x = GameDataFiles.readShort(data, pos);
                        pos += 2;
                        layerObjects[actorCount - 1][i].y = GameDataFiles.readShort(data, pos);
                        pos += 2;
                        layerObjects[actorCount - 1][i].frame = 0;
                    }
                    if (currentStage == 102) {
                        // objects from index 24 on advance their animation unless their bit is set in saveData[50]
                        for (int i = 24; i < cursorOffsets[actorCount - 1]; i++) {
                            // Only bits 0 to 7 of the byte can be tested. For example, object 26
                            // tests mask 4.
                            if (((1 << (i - 24)) & saveData[50]) == 0) {
                                int animId4 = layerObjects[actorCount - 1][i].animId + 1;
                                if (animId4 > 200) {
                                    Log2.error("anm is too larger ... error");
                                }
                                if (layerObjects[actorCount - 1][i].animId != animId4) {
                                    layerObjects[actorCount - 1][i].animId = animId4;
                                    layerObjects[actorCount - 1][i].frame = 0;
                                }
                            }
                        }
                        return pos;
                    }
                    return pos;
                default:
                    // actorCodes holds 12 entries. A type with no slot is logged and its group is
                    // still parsed.
                    actorCodes[actorIndex2++] = sectionType;
                    switch (sectionType) {
                        case 5:
                            objectSlots[0] = cursorOffsetY;
                            break;
                        case 6:
                            objectSlots[1] = cursorOffsetY;
                            break;
                        case 7:
                            objectSlots[2] = cursorOffsetY;
                            break;
                        case 8:
                            objectSlots[3] = cursorOffsetY;
                            break;
                        case 17:
                            objectSlots[4] = cursorOffsetY;
                            break;
                        case 18:
                            objectSlots[5] = cursorOffsetY;
                            break;
                        case 11:
                            objectSlots[6] = cursorOffsetY;
                            break;
                        case 10:
                            objectSlots[7] = cursorOffsetY;
                            break;
                        case 12:
                            objectSlots[8] = cursorOffsetY;
                            break;
                        case 13:
                            objectSlots[9] = cursorOffsetY;
                            break;
                        case 9:
                            objectSlots[10] = cursorOffsetY;
                            break;
                        case 14:
                            objectSlots[11] = cursorOffsetY;
                            break;
                        case 19:
                            objectSlots[12] = cursorOffsetY;
                            break;
                        default:
                            Log2.error("" + sectionType);
                            break;
                    }
                    cursorOffsetY++;
                    // One roll is drawn per group, before its records are read.
                    int roll = GameDataFiles.randomBelow(100);
                    groupSizes[actorIndex2 - 1] = GameDataFiles.readUnsignedByteAsShort(data, pos);
                    actorGrid[actorIndex2 - 1] = new Monster[groupSizes[actorIndex2 - 1]];
                    pos++;
                    // Each record is 8 bytes: kind, animation, x, y, flags and type.
                    for (int i = 0; i < groupSizes[actorIndex2 - 1]; i++) {
                        actorGrid[actorIndex2 - 1][i] = new Monster();
                        actorGrid[actorIndex2 - 1][i].kind = GameDataFiles.readUnsignedByteAsShort(data, pos);
                        pos++;
                        short mode = GameDataFiles.readUnsignedByteAsShort(data, pos);
                        if (mode > 200) {
                            Log2.error("anm is too larger ... error");
                        }
                        if (actorGrid[actorIndex2 - 1][i].animId != mode) {
                            actorGrid[actorIndex2 - 1][i].animId = mode;
                            actorGrid[actorIndex2 - 1][i].frame = 0;
                        }
                        pos++;
                        actorGrid[actorIndex2 - 1][i].x = GameDataFiles.readShort(data, pos);
                        pos += 2;
                        actorGrid[actorIndex2 - 1][i].y = GameDataFiles.readShort(data, pos);
                        pos += 2;
                        // height and stepCount keep the spawn x and y.
                        actorGrid[actorIndex2 - 1][i].height = actorGrid[actorIndex2 - 1][i].x;
                        actorGrid[actorIndex2 - 1][i].stepCount = actorGrid[actorIndex2 - 1][i].y;
                        actorGrid[actorIndex2 - 1][i].flags = GameDataFiles.readUnsignedByteAsShort(data, pos);
                        pos++;
                        actorGrid[actorIndex2 - 1][i].type = GameDataFiles.readUnsignedByteAsShort(data, pos);
                        pos++;
                        actorGrid[actorIndex2 - 1][i].state = 0;
                        actorGrid[actorIndex2 - 1][i].frame = 0;
                        actorGrid[actorIndex2 - 1][i].hp = 0;
                        actorGrid[actorIndex2 - 1][i].dir = 0;
                        actorGrid[actorIndex2 - 1][i].turnTimer = 0;
                        actorGrid[actorIndex2 - 1][i].facingRight = false;
                        actorGrid[actorIndex2 - 1][i].spare = 128;
                        // An actor spawned below the map bottom starts in state 100.
                        if (actorGrid[actorIndex2 - 1][i].y > mapHeight2) {
                            actorGrid[actorIndex2 - 1][i].state = 100;
                        }
                        // Types 10 to 13 store a one-based type, which is lowered to index
                        // animTables. A type of 0 stays 0.
                        if (sectionType >= 10 && sectionType <= 13) {
                            if (actorGrid[actorIndex2 - 1][i].type > 0) {
                                actorGrid[actorIndex2 - 1][i].type--;
                            }
                            actorGrid[actorIndex2 - 1][i].frame = -1;
                            actorGrid[actorIndex2 - 1][i].turnTimer = 253;
                            actorGrid[actorIndex2 - 1][i].hp = animTables[actorGrid[actorIndex2 - 1][i].type].hp;
                            // Flag 128 on types 11 and 12 parks the actor in state 8 at x -100 and
                            // clears the flag.
                            if (actorGrid[actorIndex2 - 1][i].flags == 128 && (sectionType == 11 || sectionType == 12)) {
                                actorGrid[actorIndex2 - 1][i].state = 8;
                                actorGrid[actorIndex2 - 1][i].x = -100;
                                actorGrid[actorIndex2 - 1][i].flags = 0;
                            }
                            if (sectionType == 12) {
                                actorGrid[actorIndex2 - 1][i].turnTimer = 254;
                            } else {
                                actorGrid[actorIndex2 - 1][i].followWallTurn();
                                // stepCount is read again from y after followWallTurn, so it
                                // matches the y that call leaves.
                                actorGrid[actorIndex2 - 1][i].stepCount = actorGrid[actorIndex2 - 1][i].y;
                                if (sectionType == 13) {
                                    linkGroupIdx = (short) (actorIndex2 - 1);
                                    // Only types 50 and 58 set linkGroupCount. Any other type
                                    // leaves the previous value.
                                    if (actorGrid[actorIndex2 - 1][i].type == 50) {
                                        linkGroupCount = 4;
                                    } else if (actorGrid[actorIndex2 - 1][i].type == 58) {
                                        linkGroupCount = 12;
                                    }
                                } else if (roll == 1 && currentStage > 1) {
                                    roll = 0;
                                }
                            }
                            short actionIndex = spriteIds[actorGrid[actorIndex2 - 1][i].kind];
                            // The actor faces right when its animId differs from the first frame
                            // of the frame set currently chosen for its kind.
                            if (actorGrid[actorIndex2 - 1][i].animId - actions[actionIndex].frameTable[animationFrames[actorGrid[actorIndex2 - 1][i].kind]][0] != 0) {
                                actorGrid[actorIndex2 - 1][i].facingRight = true;
                            } else {
                                actorGrid[actorIndex2 - 1][i].facingRight = false;
                            }
                            // An offset above 1 means the animation belongs to another frame set.
                            // If the offset is negative, dir simply keeps the current set.
                            if (actorGrid[actorIndex2 - 1][i].animId - actions[actionIndex].frameTable[animationFrames[actorGrid[actorIndex2 - 1][i].kind]][0] > 1) {
                                // find the frame set whose first frame (or the one after it) matches the animation
                                for (int j = 0; j < actions[actionIndex].frameSetCount; j++) {
                                    if (actorGrid[actorIndex2 - 1][i].animId == actions[actionIndex].frameTable[j][0] || actorGrid[actorIndex2 - 1][i].animId == actions[actionIndex].frameTable[j][0] + 1) {
                                        animationFrames[actorGrid[actorIndex2 - 1][i].kind] = (short) (j & 0xff);
                                        actorGrid[actorIndex2 - 1][i].dir = animationFrames[actorGrid[actorIndex2 - 1][i].kind];
                                        if (actorGrid[actorIndex2 - 1][i].animId - actions[actionIndex].frameTable[animationFrames[actorGrid[actorIndex2 - 1][i].kind]][0] != 0) {
                                            actorGrid[actorIndex2 - 1][i].facingRight = true;
                                        } else {
                                            actorGrid[actorIndex2 - 1][i].facingRight = false;
                                        }
                                        break;
                                    }
                                }
                            } else {
                                actorGrid[actorIndex2 - 1][i].dir = animationFrames[actorGrid[actorIndex2 - 1][i].kind];
                            }
                        } else if (sectionType == 9) {
                            currentLevel = (short) (actorIndex2 - 1);
                            extraIds[i] = (short) getTileFlags(actorGrid[actorIndex2 - 1][i].x, actorGrid[actorIndex2 - 1][i].y);
                            int belowFlags = 0;
                            // If the actor's own tile has flag 0, the tile 16 pixels below is
                            // checked, but only inside the map. It is used only when its flag is
                            // 51.
                            if (extraIds[i] == 0 && actorGrid[actorIndex2 - 1][i].y + 16 < mapHeight2) {
                                belowFlags = getTileFlags(actorGrid[actorIndex2 - 1][i].x, actorGrid[actorIndex2 - 1][i].y + 16);
                                if (belowFlags == 51) {
                                    extraIds[i] = (short) (belowFlags & 0xff);
                                }
                            }
                            if (extraIds[i] == 51) {
                                // The first actor of the group returned by findRecordIndex(5)
                                // selects a saveBuffer entry by its type minus 67. For example,
                                // type 70 selects entry 3.
                                int saveRow = findRecordIndex(5);
                                if (PlayerStats.saveBuffer[actorGrid[saveRow][0].type - 67] == 0) {
                                    PlayerStats.cursorY = actorGrid[saveRow][0].type - 67;
                                    // The flag copied from the tile 16 pixels to the left goes
                                    // into whichever tile held the 51, on the actor's row or the
                                    // row below.
                                    if (belowFlags == 0) {
                                        int tileFlags1 = getTileFlags(actorGrid[actorIndex2 - 1][i].x - 16, actorGrid[actorIndex2 - 1][i].y);
                                        setTileFlag(actorGrid[actorIndex2 - 1][i].x, actorGrid[actorIndex2 - 1][i].y, tileFlags1);
                                    } else {
                                        int tileFlags2 = getTileFlags(actorGrid[actorIndex2 - 1][i].x - 16, actorGrid[actorIndex2 - 1][i].y + 16);
                                        setTileFlag(actorGrid[actorIndex2 - 1][i].x, actorGrid[actorIndex2 - 1][i].y + 16, tileFlags2);
                                    }
                                    if (actorGrid[actorIndex2 - 1][i].animId != 7) {
                                        actorGrid[actorIndex2 - 1][i].animId = 7;
                                        actorGrid[actorIndex2 - 1][i].frame = 0;
                                    }
                                    // When the entry is nonzero, the looked-up actor is moved
                                    // off-screen to x -100 instead.
                                    actorGrid[saveRow][0].type = 78;
                                } else {
                                    actorGrid[saveRow][0].x = -100;
                                }
                            }
                        }
                        if (sectionType >= 11 && sectionType <= 13) {
                            // Rank up to 30 gives spare 0, 31 to 40 gives 1, and anything higher
                            // gives 2. The listed one-based ids then override this with 128.
                            int typeVal = animTables[actorGrid[actorIndex2 - 1][i].type].rank;
                            if (typeVal <= 30) {
                                actorGrid[actorIndex2 - 1][i].spare = 0;
                            } else if (typeVal <= 40) {
                                actorGrid[actorIndex2 - 1][i].spare = 1;
                            } else {
                                actorGrid[actorIndex2 - 1][i].spare = 2;
                            }
                            int monsterId = actorGrid[actorIndex2 - 1][i].type + 1;
                            if (monsterId >= 77 && monsterId <= 79) {
                                actorGrid[actorIndex2 - 1][i].spare = 128;
                            } else if (monsterId == 18 || monsterId == 25 || monsterId == 31 || (monsterId >= 54 && monsterId <= 56) || monsterId == 83 || monsterId == 84) {
                                actorGrid[actorIndex2 - 1][i].spare = 128;
                            }
                        } else if (sectionType == 5) {
                            // A type 5 actor keeps spare 128 only when its type is 66 or above.
                            if (actorGrid[actorIndex2 - 1][i].type + 1 < 67) {
                                actorGrid[actorIndex2 - 1][i].spare = 0;
                            }
                        }
                        int nextAction = actorGrid[actorIndex2 - 1][i].type;
                        if (sectionType == 7) {
                            if ((nextAction >= 20 && nextAction < 30) || (nextAction >= 40 && nextAction < 60)) {
                                actorGrid[actorIndex2 - 1][i].facingRight = true;
                                // Types 50 to 59 also set the two low bits of animId. For example,
                                // 8 becomes 11.
                                if (nextAction >= 50) {
                                    int animId2 = actorGrid[actorIndex2 - 1][i].animId | 3;
                                    if (animId2 > 200) {
                                        Log2.error("anm is too larger ... error");
                                    }
                                    if (actorGrid[actorIndex2 - 1][i].animId != animId2) {
                                        actorGrid[actorIndex2 - 1][i].animId = animId2;
                                        actorGrid[actorIndex2 - 1][i].frame = 0;
                                    }
                                }
                            }
                        } else if (sectionType == 17) {
                            if (nextAction >= 120 && nextAction < 130) {
                                // For types 120 to 129, a flags value of 0 means facing right. The
                                // flags are cleared afterwards.
                                actorGrid[actorIndex2 - 1][i].facingRight = actorGrid[actorIndex2 - 1][i].flags == 0;
                                actorGrid[actorIndex2 - 1][i].flags = 0;
                            }
                            if (actorGrid[actorIndex2 - 1][i].animId == 1) {
                                // flags has to be 0, 1 or 2 here. TU maps these to turnTimer 0, 10
                                // and 5.
                                actorGrid[actorIndex2 - 1][i].turnTimer = TU[actorGrid[actorIndex2 - 1][i].flags];
                            }
                        }
                    }
                    break;
            }
        }
        return pos;
    }

    public static SpriteSet loadMapData(String monName) {
        SpriteSet entity = new SpriteSet();
        byte[] rawData = GameDataFiles.readResourceBytes(monName + ".msd");
        // Returns null when the .msd resource yields no data.
        if (rawData != null) {
            entity.load(rawData);
        } else {
            entity = null;
        }
        return entity;
    }
}
