/*
 * Reads a level's binary layer records into shared static fields and moves the camera to follow
 * the hero. The fields cover the background sprite and fill colour, tile sheets and tile grids,
 * the hero's start point, enemy mob lists and object mob groups. parseLayerRecord handles one
 * record at a given offset and returns the offset after it, so a caller chains calls record by
 * record. Records share state: the tile case reads boundRight and boundBottom as the last
 * background record left them. Quest item definitions come from their own pack file, and
 * applyQuestFlags later moves marker mobs onto unmarked source mobs.
 */
package com.belromex.game.latale.large;
import java.lang.reflect.Array;

/**
 * All state is static, so every method reads and writes the same map, mob and camera fields.
 */
public final class GameScreen {
    /**
     * Dead-zone camera: it moves only when the hero leaves the margin box, then is clamped to the
     * min/max limits. Example: cameraX2 100, left margin 40, hero at 120 (below 140) gives 80; if
     * minCameraX is 90, the result is 90. Horizontal scrolling needs cameraFollow, but vertical
     * scrolling always runs.
     */
    private static void updateCamera() {
        // Starting from the current position leaves the camera still while the hero stays inside
        // the margins.
        int nextCameraX = cameraX2;
        int nextCameraY = cameraY2;

        // 处理横向卷轴
        if (cameraFollow) {
            if (player.posX < cameraX2 + cameraLeftMargin) {
                nextCameraX = player.posX - cameraLeftMargin;
            } else if (player.posX > cameraX2 + cameraRightMargin) {
                nextCameraX = player.posX - cameraRightMargin;
            }

            // 防止左右滚动超出边界
            if (nextCameraX < minCameraX) {
                nextCameraX = minCameraX;
            } else if (nextCameraX > maxCameraX) {
                nextCameraX = maxCameraX;
            }

            cameraX2 = nextCameraX;
        }

        // 处理纵向卷轴
        if (player.posY < cameraY2 + cameraTopMargin) {
            nextCameraY = player.posY - cameraTopMargin;
        } else if (player.posY > cameraY2 + cameraBottomMargin) {
            nextCameraY = player.posY - cameraBottomMargin;
        }

        if (nextCameraY < minCameraY) {
            nextCameraY = minCameraY;
        } else if (nextCameraY > maxCameraY) {
            nextCameraY = maxCameraY;
        }

        cameraY2 = nextCameraY;
    }

    /**
     * Copies exactly ten entries, hintState[1..10], into lineStarts, so lineStarts needs at least
     * ten slots whatever the text length. Returns hintState[0] as wrapText left it.
     */
    static int readSequence(String text, int[] lineStarts, int width) {
        wrapText(text, width, viewTop);

        for (int line = 0; line < 10; ++line) {
            lineStarts[line] = hintState[line + 1];
        }

        return hintState[0];
    }

    /**
     * Same as readSequenceStride with the text laid out from viewTop.
     */
    static int readSequenceStep(String text, int[] lineStarts, int width, int areaSize, int itemSize) {
        return readSequenceStride(text, lineStarts, width, areaSize, itemSize, viewTop);
    }

    /**
     * Splits wrapped lines into pages and stores the hintState entry for each page's first line.
     * Entries go two per line, hence the stride of perPage*2. Example: areaSize 100, itemSize 16
     * gives perPage 6; total 14 gives lastPage 13/6 = 2, copying hintState[1], [13] and [25].
     * Returns the last page index, not the page count. itemSize must not exceed areaSize, or
     * perPage is 0 and the division throws.
     */
    static int readSequenceStride(String text, int[] lineStarts, int width, int areaSize, int itemSize, int top) {
        int line = 0;
        wrapText(text, width, top);
        short total = hintState[0];
        int perPage = areaSize / itemSize;
        // A total of 0 still yields 0 here, because Java integer division truncates -1/perPage
        // toward zero, so one entry is copied.
        int lastPage = (total - 1) / perPage;

        for (; line <= lastPage; ++line) {
            lineStarts[line] = hintState[line * perPage * 2 + 1];
        }

        return lastPage;
    }

    /**
     * Reads one record: a type byte, then a payload whose layout depends on the type. Returns the
     * offset just past the payload. The type is also stored in activeIds[index].
     */
    private static int parseLayerRecord(byte[] data, int pos, int index) {
        // Indexed by actionBits for type-17 mobs whose animId is 1, so only actionBits 0 to 2 are
        // covered.
        byte[] waitTable = {0, 10, 5};
        short type = DataFileManager.readByteAsShort(data, pos);
        activeIds[index] = type;
        int cursor = pos + 1;

        // When textTable.hidden is set, records above type 4 read no payload, and 0 is returned
        // instead of an offset.
        if (textTable.hidden && type > 4) {
            backgroundFlag = (short) index;
            cursor = 0;
        } else {
            // Only the first record of type 15 or more sets backgroundFlag, while it is still 0.
            // Type 15 stores the index plus one: index 3 gives 4 for type 15 but 3 for type 16.
            if (type >= 15 && backgroundFlag == 0) {
                backgroundFlag = (short) index;

                if (type == 15) {
                    ++backgroundFlag;
                }
            }

            switch (type) {
                // Background payload, 6 bytes: id byte, offset short, then red, green and blue
                // bytes.
                case 1: {
                    // 背景图层
                    currentName = itemTable[currentEvent - 1].descText;
                    // itemTable is indexed by currentEvent - 1, so currentEvent must be at least 1
                    // here.
                    encounterCounter = 0;
                    if (currentEvent < 121) {
                        encounterRate = 50;
                    } else {
                        encounterRate = 0;
                    }

                    int bgId = DataFileManager.readByteAsShort(data, cursor);
                    int afterId = cursor + 1;
                    int prevBgId;

                    // Ids 255 and 8 load no sprite; then prevBgId equals the id itself rather than
                    // id - 1.
                    if (bgId != 255 && bgId != 8) {
                        int attempt = 1;

                        // 加载失败时依次尝试编号更小的背景
                        while (true) {
                            // Each failed load retries with the next lower id and a higher attempt
                            // number. The loop stops on success or once id 0 has been tried, when
                            // prevBgId becomes -1.
                            prevBgId = bgId - 1;
                            String name = DataFileManager.formatIndex(bgId) + "_bg.bm";
                            // loadingFlag is true only for the span of each loadBitmap call.
                            loadingFlag = true;
                            int nextAttempt = attempt + 1;
                            activeSprite = loadBitmap(name, attempt);
                            loadingFlag = false;

                            if (activeSprite != null || prevBgId < 0) {
                                break;
                            }

                            attempt = nextAttempt;
                            bgId = prevBgId;
                        }
                    } else {
                        activeSprite = null;
                        prevBgId = bgId;
                    }

                    bgLayerB = null;
                    // overlayId is the last id tried, or the raw id for 255 and 8. Example: id 3
                    // loads, giving prevBgId 2 and overlayId 3, so overlayAlpha is 11. If every
                    // load fails, overlayId is 0 and overlayAlpha is 9. Ids 6 and up load no
                    // overlay.
                    int overlayId = prevBgId + 1;

                    if (overlayId < 6) {
                        if (overlayId == 5) {
                            overlayAlpha = 10;
                        } else if (overlayId != 2 && overlayId != 3) {
                            overlayAlpha = 9;
                        } else {
                            overlayAlpha = 11;
                        }

                        // The overlay is always the same file; only the second loadBitmap
                        // argument, overlayAlpha + 1, changes.
                        bgLayerB = loadBitmap("100_bg.bm", overlayAlpha + 1);
                    }

                    backgroundOffset = DataFileManager.readShort(data, afterId);
                    int colorPos = afterId + 2;
                    fillRed = DataFileManager.readByteAsShort(data, colorPos);
                    ++colorPos;
                    fillGreen = DataFileManager.readByteAsShort(data, colorPos);
                    ++colorPos;
                    fillBlue = DataFileManager.readByteAsShort(data, colorPos);
                    cursor = colorPos + 1;
                    // Resetting these before the checks below keeps values from an earlier
                    // background record from leaking into this level.
                    pendingState = 0;
                    boundTop = 0;

                    if (backgroundOffset > 0) {
                        boundTop = backgroundOffset;
                    } else if (prevBgId == 8) {
                        boundTop = mapHeight2;
                    }

                    // If the sprite ends above the map bottom, boundRight holds its bottom edge
                    // and boundBottom the strip left below it. Example: offset 0, height 200,
                    // mapHeight2 320 gives boundRight 200 and boundBottom 120. In every other case
                    // both are 0.
                    if (activeSprite != null && backgroundOffset + activeSprite.getHeight() < mapHeight2) {
                        boundRight = backgroundOffset + activeSprite.getHeight();
                        boundBottom = mapHeight2 - boundRight;
                        break;
                    }

                    boundBottom = 0;
                    boundRight = 0;
                    break;
                }
                case 2:
                case 4:
                // Enemy layer: a count byte, then 6 bytes per mob (dataIndex byte, anim byte, x
                // short, y short). Each such record takes the next enemyCount slot, and
                // layerOffsets allows four slots.
                case 16: {
                    if (type == 4) {
                        layerIndex = enemyCount;
                    }

                    int layer = enemyCount;
                    enemyCount = layer + 1;
                    layerOffsets[layer] = (short) type;
                    short count = DataFileManager.readByteAsShort(data, cursor);
                    enemyTypes[layer] = count;
                    ++cursor;
                    Mob[] mobs = new Mob[count];
                    enemyLists[layer] = mobs;
                    // lifeBonus counts these records, so each layer type stores the running number
                    // its latest record received.
                    int group = lifeBonus;

                    switch (type) {
                        case 2:
                            layerGroupIds[0] = group;
                            break;
                        case 4:
                            layerGroupIds[1] = group;
                            break;
                        case 16:
                            layerGroupIds[2] = group;
                            break;
                        default:
                            break;
                    }

                    ++lifeBonus;

                    for (int n = 0; n < count; ++n) {
                        mobs[n] = new Mob();
                        mobs[n].dataIndex = DataFileManager.readByteAsShort(data, cursor);
                        ++cursor;
                        Mob mob = mobs[n];
                        short anim = DataFileManager.readByteAsShort(data, cursor);

                        // An oversized anim is only logged; the value is still assigned.
                        if (anim > 200) {
                            DebugLog.error("anm is too larger ... error");
                        }

                        if (mob.animId != anim) {
                            mob.animId = anim;
                            mob.frame = 0;
                        }

                        ++cursor;
                        mobs[n].x = DataFileManager.readShort(data, cursor);
                        cursor += 2;
                        mobs[n].y = DataFileManager.readShort(data, cursor);
                        cursor += 2;
                        mobs[n].frame = 0;
                    }

                    // In event 102, mobs from index 24 on whose bit (n - 24) in configBytes[50] is
                    // clear move to the next animation. Example: bits 101 keep mobs 24 and 26
                    // unchanged but advance mob 25.
                    if (currentEvent == 102) {
                        for (int n = 24; n < count; ++n) {
                            if (((1 << (n - 24)) & configBytes[50]) == 0) {
                                Mob mob = mobs[n];
                                int anim = mobs[n].animId + 1;

                                if (anim > 200) {
                                    DebugLog.error("anm is too larger ... error");
                                }

                                if (mob.animId != anim) {
                                    mob.animId = anim;
                                    mob.frame = 0;
                                }
                            }
                        }
                    }

                    break;
                }
                // Tile payload: four sheet id bytes, then two bytes per cell (tile id, flags) in
                // row-major order, mapHeight rows of mapWidth cells.
                case 3: {
                    // 图块图层
                    int slot = 0;
                    layerGroupCount = 0;

                    for (; slot < 4; ++slot) {
                        tileLayerIds[slot] = DataFileManager.readByteAsShort(data, cursor);
                        ++cursor;

                        // 255 marks an unused sheet slot. The loader below reads the first
                        // layerGroupCount ids, so used ids are expected to come before any 255
                        // entry.
                        if (tileLayerIds[slot] != 255) {
                            ++layerGroupCount;
                        }
                    }

                    layerTiles = new Texture[layerGroupCount][][];
                    int layer = 0;

                    while (layer < layerGroupCount) {
                        int tileId = tileLayerIds[layer];
                        int attempt = 1;

                        while (true) {
                            int prevTileId = tileId - 1;
                            String name = DataFileManager.formatIndex(tileId) + "_tile.bm";
                            loadingFlag = true;
                            int nextAttempt = attempt + 1;
                            Texture sheet = loadBitmap(name, attempt);
                            loadingFlag = false;

                            if (sheet != null) {
                                // Each layer gets two rows of 16x16 tiles cut from the top row of
                                // the sheet: row 0 with transform 0 and row 1 with transform 2. A
                                // sheet 160 pixels wide yields 10 tiles per row.
                                int[] tileDims = new int[2];
                                tileDims[0] = 2;
                                int tileCount = tileDims[1] = sheet.getWidth() / 16;
                                layerTiles[layer] = (Texture[][]) Array.newInstance(Texture.class, tileDims);

                                for (int tile = 0; tile < tileCount; ++tile) {
                                    layerTiles[layer][0][tile] = Texture.cropRotated(sheet, tile * 16, 0, 16, 16, 0);
                                    layerTiles[layer][1][tile] = Texture.cropRotated(sheet, tile * 16, 0, 16, 16, 2);
                                }

                                // The sheet is recycled once its tiles are cropped, so only the
                                // cropped textures stay alive.
                                sheet.recycle();

                                if (layerTiles[layer] == null) {
                                    String warning = "WARRING ***LAYER_TILE*** CLayerTile_pImg[" + layer
                                            + "] == null, Need load next!";
                                    DebugLog.pause();
                                }

                                ++layer;
                                break;
                            }

                            tileId = prevTileId;
                            attempt = nextAttempt;
                        }
                    }

                    int[] idDims = {mapHeight, mapWidth};
                    tileIds = (short[][]) Array.newInstance(short.class, idDims);
                    int[] flagDims = {mapHeight, mapWidth};
                    tileFlags = (short[][]) Array.newInstance(short.class, flagDims);

                    for (int row = 0; row < mapHeight; ++row) {
                        int col = 0;

                        while (col < mapWidth) {
                            tileIds[row][col] = DataFileManager.readByteAsShort(data, cursor);
                            ++cursor;
                            tileFlags[row][col] = DataFileManager.readByteAsShort(data, cursor);
                            ++col;
                            ++cursor;
                        }
                    }

                    // 检查背景下方的图块行是否为空
                    if (boundBottom != 0) {
                        // boundRight is in pixels; shifting by 4 turns it into a 16-pixel tile
                        // row, so 200 starts at row 12. The scan stops at the first row that
                        // contains a 255 cell.
                        for (int row = boundRight >> 4; row < mapHeight; ++row) {
                            int col;

                            for (col = 0; col < mapWidth && tileIds[row][col] != 255; ++col) {
                            }

                            if (col != mapWidth) {
                                break;
                            }

                            if (col == mapWidth && row == mapHeight) {
                                boundBottom = 0;
                                boundRight = 0;
                            }
                        }
                    }

                    break;
                }
                case 15: {
                    // 玩家初始位置
                    if (player == null) {
                        player = new HeroController();
                    }

                    short anim = DataFileManager.readByteAsShort(data, cursor);
                    ++cursor;
                    HeroController hero = player;

                    if (hero.animId != anim) {
                        hero.animId = anim;
                        hero.frameTick = 0;
                    }

                    player.running = false;
                    player.startY = 0;
                    player.startX = 0;
                    player.posX = 0;
                    player.posY = 0;

                    // The animation byte just read decides the layout. 255 means no coordinates
                    // follow, and the hero stays at 0,0, for a 2-byte payload. Otherwise startX
                    // and startY shorts follow, 6 bytes in all.
                    if (player.animId != 255) {
                        player.startX = DataFileManager.readShort(data, cursor);
                        cursor += 2;
                        player.startY = DataFileManager.readShort(data, cursor);
                        cursor += 2;
                        player.posX = player.startX;
                        player.posY = player.startY;
                    }

                    break;
                }
                // Object group: each record takes the next activeCount2 slot, and slotTypes holds
                // twelve. A count byte follows, then 8 bytes per mob: dataIndex, anim, x short, y
                // short, actionBits, type.
                default: {
                    int slot = activeCount2;
                    activeCount2 = slot + 1;
                    slotTypes[slot] = (short) type;
                    int objIndex = objectSlot;

                    // Maps the record type to its fixed position in layerIndexMap and stores
                    // objectSlot there. Example: type 9 goes to position 10 and type 17 to
                    // position 4. Unknown types are logged and still get a slot.
                    switch (type) {
                        case 5:
                            layerIndexMap[0] = objIndex;
                            break;
                        case 6:
                            layerIndexMap[1] = objIndex;
                            break;
                        case 7:
                            layerIndexMap[2] = objIndex;
                            break;
                        case 8:
                            layerIndexMap[3] = objIndex;
                            break;
                        case 9:
                            layerIndexMap[10] = objIndex;
                            break;
                        case 10:
                            layerIndexMap[7] = objIndex;
                            break;
                        case 11:
                            layerIndexMap[6] = objIndex;
                            break;
                        case 12:
                            layerIndexMap[8] = objIndex;
                            break;
                        case 13:
                            layerIndexMap[9] = objIndex;
                            break;
                        case 14:
                            layerIndexMap[11] = objIndex;
                            break;
                        case 17:
                            layerIndexMap[4] = objIndex;
                            break;
                        case 18:
                            layerIndexMap[5] = objIndex;
                            break;
                        case 19:
                            layerIndexMap[12] = objIndex;
                            break;
                        default:
                            DebugLog.error("" + (int) type);
                            break;
                    }

                    ++objectSlot;
                    int roll = DataFileManager.randomInt(100);
                    short count = DataFileManager.readByteAsShort(data, cursor);
                    animCountTable[slot] = count;
                    Mob[] mobs = new Mob[count];
                    animGroups[slot] = mobs;
                    ++cursor;

                    for (int n = 0; n < count; ++n) {
                        mobs[n] = new Mob();
                        mobs[n].dataIndex = DataFileManager.readByteAsShort(data, cursor);
                        ++cursor;
                        Mob mob = mobs[n];
                        short anim = DataFileManager.readByteAsShort(data, cursor);

                        if (anim > 200) {
                            DebugLog.error("anm is too larger ... error");
                        }

                        if (mob.animId != anim) {
                            mob.animId = anim;
                            mob.frame = 0;
                        }

                        ++cursor;
                        mobs[n].x = DataFileManager.readShort(data, cursor);
                        cursor += 2;
                        mobs[n].y = DataFileManager.readShort(data, cursor);
                        cursor += 2;
                        // prev and spawnX keep the file coordinates as read, before any later step
                        // changes x or y.
                        mobs[n].prev = mobs[n].x;
                        mobs[n].spawnX = mobs[n].y;
                        mobs[n].actionBits = DataFileManager.readByteAsShort(data, cursor);
                        ++cursor;
                        mobs[n].type = DataFileManager.readByteAsShort(data, cursor);
                        ++cursor;
                        mobs[n].state = 0;
                        mobs[n].frame = 0;
                        mobs[n].animBase = 0;
                        mobs[n].variant = 0;
                        mobs[n].wait = 0;
                        mobs[n].facingLeft = false;
                        mobs[n].sightRange = 128;

                        // Mobs placed below the map's pixel height start in state 100.
                        if (mobs[n].y > mapHeight2) {
                            mobs[n].state = 100;
                        }

                        // For types 10 to 13, the type byte is stored one above the actorTypes
                        // index, so it is lowered by one; 0 stays 0. animBase then comes from that
                        // actor's baseHp.
                        if (type >= 10 && type <= 13) {
                            if (mobs[n].type > 0) {
                                --mobs[n].type;
                            }

                            mobs[n].frame = -1;
                            mobs[n].wait = 253;
                            mobs[n].animBase = actorTypes[mobs[n].type].baseHp;

                            // actionBits 128 on types 11 and 12 puts the mob in state 8 at x -100
                            // and clears the bits.
                            if (mobs[n].actionBits == 128 && (type == 11 || type == 12)) {
                                mobs[n].state = 8;
                                mobs[n].x = -100;
                                mobs[n].actionBits = 0;
                            }

                            if (type == 12) {
                                mobs[n].wait = 254;
                            } else {
                                // spawnX is copied from y again after moveOnPath, so it holds y as
                                // moveOnPath leaves it.
                                mobs[n].moveOnPath();
                                mobs[n].spawnX = mobs[n].y;

                                if (type == 13) {
                                    // activeCount2 already points past this record, so minus one
                                    // is the current slot.
                                    bossIndex = (short) (activeCount2 - 1);

                                    if (mobs[n].type == 50) {
                                        activeLimit = 4;
                                    } else if (mobs[n].type == 58) {
                                        activeLimit = 12;
                                    }
                                } else if (roll == 1 && currentEvent > 1) {
                                    roll = 0;
                                }
                            }

                            // The animation's offset from the first step of the actor's current
                            // sequence sets the facing: offset 0 faces right, any other value
                            // faces left.
                            int dataIndex = mobs[n].dataIndex;
                            short atlasSlot = actorSlots[dataIndex];
                            SpriteAtlas atlas = animations[atlasSlot];
                            short seqIndex = actorStates[dataIndex];
                            short firstFrame = atlas.sequenceSteps[seqIndex][0];
                            mobs[n].facingLeft = mobs[n].animId - firstFrame != 0;

                            // 动画编号与当前序列不符时查找匹配的序列
                            if (mobs[n].animId - firstFrame > 1) {
                                int seq = 0;

                                while (seq < atlas.sequenceCount) {
                                    int start = atlas.sequenceSteps[seq][0];

                                    // The ++start only changes the local copy used for the second
                                    // test; the atlas is untouched.
                                    if (mobs[n].animId != start && mobs[n].animId != ++start) {
                                        ++seq;
                                        continue;
                                    }

                                    actorStates[dataIndex] = (short) (seq & 0xff);
                                    mobs[n].variant = actorStates[dataIndex];
                                    short seqStart = atlas.sequenceSteps[actorStates[dataIndex]][0];
                                    mobs[n].facingLeft = mobs[n].animId - seqStart != 0;
                                    break;
                                }
                            } else {
                                mobs[n].variant = actorStates[dataIndex];
                            }
                        } else if (type == 9) {
                            lastNpcIndex = (short) (activeCount2 - 1);
                            // entryExtras is indexed by mob position within this record. When the
                            // mob's own tile attribute is 0 and the map continues below, the tile
                            // 16 pixels lower is checked, and its value is adopted only when it is
                            // 51.
                            entryExtras[n] = (short) getTileAttr(mobs[n].x, mobs[n].y);
                            int below = 0;

                            if (entryExtras[n] == 0 && mobs[n].y + 16 < mapHeight2) {
                                below = getTileAttr(mobs[n].x, mobs[n].y + 16);

                                if (below == 51) {
                                    entryExtras[n] = (short) (below & 0xff);
                                }
                            }

                            if (entryExtras[n] == 51) {
                                // findSlotIndex(5) is used as an index into animGroups, and only
                                // its first mob is read or changed.
                                int group = findSlotIndex(5);

                                // A zero entry for this group's first mob, taken at its type minus
                                // 67, copies the attribute of the tile 16 pixels to the left onto
                                // the flagged tile. It then sets the marker's animation to 7 and
                                // the group mob's type to 78. Otherwise that mob is moved to x
                                // -100.
                                if (CharacterStats.scratchBytes[animGroups[group][0].type - 67] == 0) {
                                    CharacterStats.tickCounter = animGroups[group][0].type - 67;

                                    if (below == 0) {
                                        setTileFlags(mobs[n].x, mobs[n].y, getTileAttr(mobs[n].x - 16, mobs[n].y));
                                    } else {
                                        setTileFlags(mobs[n].x, mobs[n].y + 16, getTileAttr(mobs[n].x - 16, mobs[n].y + 16));
                                    }

                                    Mob marker = mobs[n];

                                    if (marker.animId != 7) {
                                        marker.animId = 7;
                                        marker.frame = 0;
                                    }

                                    animGroups[group][0].type = 78;
                                } else {
                                    animGroups[group][0].x = -100;
                                }
                            }
                        }

                        // Sight range follows the actor's level: 30 or less gives 0, 31 to 40
                        // gives 1, anything higher gives 2. Example: level 35 gives 1. The listed
                        // actor numbers (type + 1) are set to 128 whatever their level.
                        if (type >= 11 && type <= 13) {
                            int level = actorTypes[mobs[n].type].level;

                            if (level <= 30) {
                                mobs[n].sightRange = 0;
                            } else if (level <= 40) {
                                mobs[n].sightRange = 1;
                            } else {
                                mobs[n].sightRange = 2;
                            }

                            int actorNo = mobs[n].type + 1;

                            if (actorNo >= 77 && actorNo <= 79) {
                                mobs[n].sightRange = 128;
                            } else if (actorNo == 18 || actorNo == 25 || actorNo == 31 || actorNo >= 54 && actorNo <= 56
                                    || actorNo == 83 || actorNo == 84) {
                                mobs[n].sightRange = 128;
                            }
                        } else if (type == 5 && mobs[n].type + 1 < 67) {
                            mobs[n].sightRange = 0;
                        }

                        int kind = mobs[n].type;

                        // Type-7 kinds 20 to 29 and 40 to 59 face left. Kinds 50 to 59 also get
                        // the two low animation bits set, so anim 8 becomes 11.
                        if (type == 7) {
                            if (kind >= 20 && kind < 30 || kind >= 40 && kind < 60) {
                                mobs[n].facingLeft = true;

                                if (kind >= 50) {
                                    Mob target = mobs[n];
                                    int animFlags = mobs[n].animId | 3;

                                    if (animFlags > 200) {
                                        DebugLog.error("anm is too larger ... error");
                                    }

                                    if (target.animId != animFlags) {
                                        target.animId = animFlags;
                                        target.frame = 0;
                                    }
                                }
                            }
                        } else if (type == 17) {
                            // For kinds 120 to 129 the bits only choose the facing and are then
                            // cleared, so a following waitTable lookup uses index 0.
                            if (kind >= 120 && kind < 130) {
                                mobs[n].facingLeft = mobs[n].actionBits == 0;
                                mobs[n].actionBits = 0;
                            }

                            if (mobs[n].animId == 1) {
                                mobs[n].wait = waitTable[mobs[n].actionBits];
                            }
                        }
                    }

                    break;
                }
            }
        }

        return cursor;
    }

    /**
     * Reads a count byte, then one variable-length record per item. Item texts come from
     * dialogTexts at fixed bases plus the item index. The length bytes in the file only tell how
     * far to skip, two bytes per unit of length.
     */
    private static void loadQuestItems() {
        byte[] data = DataFileManager.readPackFile("item_q_quest.scd");
        short count = DataFileManager.readByteAsShort(data, 0);
        itemDefCount = count;
        itemDefs = new Item2[count];
        entityState = new byte[count];

        for (int i = 0; i < count; ++i) {
            entityState[i] = 0;
        }

        entityVisible = new byte[count];

        for (int i = 0; i < count; ++i) {
            entityVisible[i] = 0;
        }

        int pos = 1;

        for (int index = 0; index < count; ++index) {
            Item2 item = new Item2();
            itemDefs[index] = item;
            item.typeA = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            item.typeB = DataFileManager.readByteAsShort(data, pos);
            ++pos;

            short nameLength = DataFileManager.readByteAsShort(data, pos);
            item.nameText = dialogTexts[2131232819 + index - 2131230969];
            pos += 1 + (nameLength << 1);
            item.rate = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            item.kindFlag = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            item.subKind = DataFileManager.readByteAsShort(data, pos);
            ++pos;

            short descLength = DataFileManager.readByteAsShort(data, pos);
            item.descText = dialogTexts[2131232921 + index - 2131230969];
            pos += 1 + (descLength << 1);

            short detailLength = DataFileManager.readByteAsShort(data, pos);
            item.detailText = dialogTexts[2131233024 + index - 2131230969];
            pos += 1 + (detailLength << 1);

            short priceUnit = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            // A price byte of 1 stays 1; any other value is multiplied by 100, so 5 gives 500 and
            // 0 gives 0.
            if (priceUnit != 1) {
                item.price = priceUnit * 100;
            } else {
                item.price = priceUnit;
            }

            item.effectA = new Item2();
            item.effectA.power = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            item.effectA.defense = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            item.effectA.speed = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            // The two reward values are 4-byte little-endian integers, unlike the single-byte
            // fields around them.
            item.rewardA = DataFileManager.readIntLE(data, pos);
            pos += 4;
            item.rewardB = DataFileManager.readIntLE(data, pos);
            pos += 4;
            item.effectB = new Item2();
            item.effectB.power = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            item.effectB.defense = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            item.effectB.speed = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            item.statArray = new int[6];

            for (int stat = 0; stat < 6; ++stat) {
                item.statArray[stat] = DataFileManager.readByteAsShort(data, pos);
                ++pos;
            }

            // kindFlag 0 marks the item with 127 in entityVisible; every other kind gets 1.
            if (item.kindFlag == 0) {
                entityVisible[index] = 127;
            } else {
                entityVisible[index] = 1;
            }
        }
    }

    /**
     * Finds the first type-6 slot (sources) and the first type-9 slot (markers) among the first
     * activeCount slots. It then puts up to two markers on source mobs whose actionBits are 0,
     * starting at source index 2. Each chosen source gets actionBits raised, a marker moved onto
     * it, and tile flags plus an action entry written.
     */
    private static void applyQuestFlags() {
        int sourceSlot = 0;

        while (true) {
            if (sourceSlot >= activeCount) {
                sourceSlot = -1;
                break;
            }

            if (slotTypes[sourceSlot] == 6) {
                break;
            }

            ++sourceSlot;
        }

        int markerSlot = 0;

        while (true) {
            if (markerSlot >= activeCount) {
                markerSlot = -1;
                break;
            }

            if (slotTypes[markerSlot] == 9) {
                break;
            }

            ++markerSlot;
        }

        if (sourceSlot >= 0) {
            int found = 0;

            for (int n = 2; n < animCountTable[sourceSlot]; ++n) {
                Mob source = animGroups[sourceSlot][n];

                if (source.actionBits == 0) {
                    if (++found == 1) {
                        ++source.actionBits;
                        Mob marker = animGroups[markerSlot][0];

                        if (marker.animId != 1) {
                            marker.animId = 1;
                            marker.frame = 0;
                        }

                        marker.frame = 0;
                        marker.x = source.x;
                        marker.y = source.y;
                        setTileFlags(source.x, source.y, 55);

                        // A first free source at index 2 ends the call with action (2, 55). Any
                        // other first match records (1, 56) and keeps scanning for a second free
                        // source.
                        if (n == 2) {
                            actionTypes[0] = 2;
                            actionArgs[0] = 55;
                            return;
                        }

                        actionTypes[0] = 1;
                        actionArgs[0] = 56;
                    } else if (found == 2) {
                        ++source.actionBits;
                        Mob marker = animGroups[markerSlot][1];

                        if (marker.animId != 1) {
                            marker.animId = 1;
                            marker.frame = 0;
                        }

                        marker.type = 1;
                        marker.frame = 0;
                        marker.x = source.x;
                        marker.y = source.y;
                        setTileFlags(source.x, source.y, 56);
                        actionTypes[1] = 1;
                        actionArgs[1] = 56;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Output of wrapText: [0] is the line total and the later entries are read two per line,
     * starting at index 1.
     */
    static short[] hintState;
    static short activeCount;
    static short backgroundFlag;
    static Mob lastActor;
    static short lastNpcIndex;
    static short firstEntityIndex;
    public static int selectedIndex2;
    /**
     * Indexed [row][column] in tiles, mapHeight by mapWidth; tileFlags uses the same shape.
     */
    static short[][] tileIds;
    static short[][] tileFlags;
    /**
     * Indexed [layer][transform row 0 or 1][tile], with one layer per non-255 sheet id.
     */
    static Texture[][][] layerTiles;
    static short[] actionTypes;
    static short[] actionArgs;
    static short[] entryExtras;
    static SpriteAtlas[] animations;
    static short[] actorSlots;
    static short[] actorStates;
    static int[] activeIds;
    static String currentName;
    static int encounterRate;
    static int encounterCounter;
    static int backgroundOffset;
    static Texture activeSprite;
    static Texture bgLayerB;
    static int pendingState;
    /**
     * Set by the background case: boundRight is the sprite's bottom edge in pixels and boundBottom
     * the map height left below it. Both are 0 when the sprite reaches the map bottom.
     */
    static int boundRight;
    static int boundTop;
    static int boundBottom;
    static short fillRed;
    static short fillGreen;
    static short fillBlue;
    static short overlayAlpha;
    static short layerGroupCount;
    static int currentEvent;
    /**
     * Next free enemy slot, raised once per enemy layer record.
     */
    static int enemyCount;
    static int layerIndex;
    static short[] enemyTypes;
    static Mob[][] enemyLists;
    /**
     * Next free object slot in slotTypes, animGroups and animCountTable.
     */
    static int activeCount2;
    static int bossIndex;
    static int activeLimit;
    static short[] animCountTable;
    static Mob[][] animGroups;
    static boolean cameraFollow;
    static int lifeBonus;
    static int objectSlot;
    static BattleMenu textTable;
    static Item2[] actorTypes;
    public static HeroController player;
    public static int textColor;
    static Item2[] itemTable;
    static Item2[] itemDefs;
    static short itemDefCount;
    static byte[] entityState;
    static byte[] entityVisible;
    public static int screenWidth;
    public static String[] dialogTexts;
    /**
     * True only while parseLayerRecord is inside a loadBitmap call.
     */
    public static boolean loadingFlag = false;
    static byte[] configBytes = new byte[64];
    static short[] layerOffsets = new short[4];
    static short[] slotTypes = new short[12];
    static short[] tileLayerIds = new short[4];
    static short[] baSlots = new short[3];
    static int[] layerGroupIds = new int[3];
    static int[] layerIndexMap = new int[13];
    public static int viewTop = 0;

    public static int mapWidth;
    public static int mapHeight;
    /**
     * Compared against pixel coordinates and sprite heights, while mapHeight counts tile rows.
     */
    public static int mapHeight2;
    public static int cameraX2;
    public static int cameraY2;

    public static int minCameraX;
    public static int maxCameraX;
    public static int minCameraY;
    public static int maxCameraY;

    public static int cameraLeftMargin;
    public static int cameraRightMargin;
    public static int cameraTopMargin;
    public static int cameraBottomMargin;

    /**
     * Reads "<name>.msd" from the pack and parses it into a new atlas. Returns null when the file
     * read yields no data.
     */
    public static SpriteAtlas loadMapData(String name) {
        SpriteAtlas atlas = new SpriteAtlas();
        byte[] data = DataFileManager.readPackFile(name + ".msd");

        if (data != null) {
            atlas.parse(data);
        } else {
            atlas = null;
        }

        return atlas;
    }
}
