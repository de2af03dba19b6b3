/*
 * Acts as the game's global store, keeping shared state in static fields, and provides loading,
 * startup and drawing helpers. runPhase is called with successive step indices to build that
 * state: strings, fonts, item tables, the HUD bitmaps and the screen grid. loadBitmap reads one
 * bitmap from the DataFileManager stream, in a fixed field order, and maps its palette indices to
 * ARGB colors. wrapText must run before drawWrappedText, because it leaves line boundaries in
 * hintState for that method to read. updateTaskMarkers and applyTaskEvent both read and update the
 * shared entityState and entityVisible tables, which are indexed by item definition.
 */
package com.belromex.game.latale.large;
import java.lang.reflect.Array;

public final class GameCore {
    public static int gameState;
    /**
     * Filled by wrapText and read by drawWrappedText: slot 0 holds the line count, then each line
     * takes a start index and an exclusive end index, so 50 slots hold at most 24 lines.
     */
    static short[] hintState;
    /**
     * Number of groupTypes, animGroups and animCountTable entries that updateTaskMarkers scans.
     */
    static short activeCount;
    static short groupCount;
    static short groupIndex;
    static short groupOffset;
    static short frameFlags;
    static short effectTimer;
    /**
     * Index 1 is the head of the marker chain that updateTaskMarkers walks through next when reset
     * is true.
     */
    static Mob[] actorHeads;
    static Mob playerActor;
    static Mob targetActor;
    public static int viewWidth;
    static short sceneFlags;
    static short[] sceneTable;
    static SpriteAtlas[] animations;
    static short[] itemTable;
    static int subState2;
    static int chainTimeout;
    static int hitCount;
    static int currentEvent;
    static short[] animCountTable;
    static Mob[][] animGroups;
    static boolean showPlayerCount;
    static boolean doubleCount;
    static ActionData activeTask;
    public static int screenLeft;
    public static PlayerState playerState;
    static GameScene textTable;
    static Item2[] armorItems;
    static Item2[] shieldItems;
    static Item2[] stoneItems;
    static Item2[] portionItems;
    static Item2[] foodItems;
    static Item2[] mopItems;
    static Item2[] etcItems;
    static String currentText;
    /**
     * Sized in runPhase as bufferCount rows by bufferSize columns, one byte per 30-pixel screen
     * cell.
     */
    static byte[][] fillLevels;
    static int currentScript;
    static int scriptDelay;
    static int gridCols;
    static int bufferSize;
    static int bufferCount;
    static String currentText2;
    static String pendingText;
    static String extraText;
    static int messageX;
    static int messageY;
    static int messageOffset;
    static CharacterStats inventory;
    public static HeroController heroData;
    public static int screenTop;
    static int[][] buffTimers;
    static String[] messageLines;
    static int listTop;
    static int listCursor;
    static int listScroll;
    static int dropIndex;
    static int[] counters;
    static short[] messageCodes;
    static Item2[] bmpItems;
    static Item2[] itemDefs;
    static short itemDefCount;
    /**
     * Per item definition state; the task code tests the values 0, 3, 4 and 5, and applyTaskEvent
     * writes it from event data.
     */
    static byte[] entityState;
    static byte[] entityVisible;
    static Texture clockSprite;
    static Texture faceBitmap;
    static int uiOffsetX;
    static int baseX;
    public static int elapsedTime;
    private static byte[] scratchBuffer;
    public static int viewWidth2;
    public static int viewHeight;
    public static BitmapPainter graphics;
    public static int phase;
    public static String[] dialogTexts;
    public static int tickCount;
    public static boolean shutdownRequested = false;
    /**
     * When true, loadBitmap uses palettes[0] for every bitmap that has no embedded palette.
     */
    public static boolean singlePalette = false;
    static short[] layerOffsets = new short[4];
    static short[] groupTypes = new short[12];
    static short[] markerPair = new short[2];
    static Mob[] cursorActors = new Mob[2];
    static short[] statusValues = new short[3];
    /**
     * Shared palettes that loadBitmap uses when a bitmap file carries no palette of its own.
     */
    public static int[][] palettes = new int[2][];
    public static int defaultFont = 0;
    public static int secondFont = 1;
    public static int fontCount = 2;
    public static BitmapFont[] fonts = new BitmapFont[2];
    /**
     * Advance in pixels for space-like characters, indexed by the font type given to wrapText.
     */
    static final byte[] spaceWidths = {4, 4, 4};

    /**
     * Returns null if the resource fails to load; otherwise it reads a header short, width and
     * height, then width*height palette indices, then an optional palette, and builds the texture
     * from the resulting ARGB pixels.
     */
    static Texture loadBitmap(String resName, int paletteIndex) {
        DataFileManager.loadResource(resName);
        Texture bm;
        if (!DataFileManager.loadSucceeded) {
            bm = null;
        } else {
            int header = DataFileManager.readShortStream();
            int width = DataFileManager.readShortStream();
            int height = DataFileManager.readShortStream();
            int pixelCount = width * height;
            byte[] pixelIndices = new byte[pixelCount];
            DataFileManager.readFully(pixelIndices, pixelCount);
            // fill transparent pixels of these tiles from the tile at column 144
            if (resName.indexOf("016_tile.bm") != -1 && paletteIndex == 1) {
                byte[] srcCols = {5, 6, 15, 16, 25, 26, 35, 36, 29, 50, 55, 56, 57, 58, 59, 60};
                for (int tile = 0; tile < 16; tile++) {
                    // Each listed value is a tile column, so shifting by 4 gives its x offset in
                    // pixels; for example 5 gives x = 80.
                    int row = srcCols[tile] << 4;
                    int pos = 0;
                    for (int row2 = 0; row2 < 16; row2++) {
                        int src = pos + 144;
                        for (int col = 0; col < 16; col++) {
                            // Only index 0 pixels are replaced, so pixels that are already drawn
                            // in these tiles stay as they are.
                            if (pixelIndices[pos + row + col] == 0) {
                                pixelIndices[pos + row + col] = pixelIndices[src + col];
                            }
                        }
                        pos += width;
                    }
                }
            }
            int[] paletteColors;
            // A nonzero high nibble of the header means the palette is embedded in the file, and
            // the low nibble gives how many palettes it holds.
            if ((header & 0xf0) != 0) {
                int numColors = DataFileManager.readShortStream();
                int numPalettes;
                int srcOffset;
                // Index 0 reads every palette from the start, while index n reads only palette
                // n-1, skipping the earlier ones; for example, with 16 colors and index 3, it
                // skips (3-1)*16*3 = 96 bytes.
                if (paletteIndex == 0) {
                    numPalettes = header & 0xf;
                    srcOffset = 0;
                } else {
                    numPalettes = 1;
                    srcOffset = (paletteIndex - 1) * numColors * 3;
                }
                // colorSlots / 2 equals numColors * numPalettes, which is the size of the color
                // array; decodePalette is given numColors as its count.
                int colorSlots = numColors * 2 * numPalettes;
                int byteCount = numPalettes * numColors * 3;
                byte[] paletteData = new byte[byteCount];
                DataFileManager.skipBytes(srcOffset);
                DataFileManager.readFully(paletteData, byteCount);
                paletteColors = new int[colorSlots / 2];
                decodePalette(paletteColors, paletteData, numColors);
            } else {
                // Indices 7 and above fold back by 7, so index 8 uses palettes[1]; singlePalette
                // forces palettes[0].
                int palette = paletteIndex >= 7 ? paletteIndex - 7 : paletteIndex;
                int chosen = singlePalette ? 0 : palette;
                paletteColors = palettes[chosen];
            }
            int[] rgb = new int[pixelCount];
            for (int i = 0; i < pixelCount; i++) {
                // The mask turns the signed byte into an index from 0 to 255.
                int color = paletteColors[pixelIndices[i] & 0xff];
                // Pixels whose palette entry equals -65281 keep the array default 0, which has
                // zero alpha.
                if (color != -65281) {
                    rgb[i] = color;
                }
            }
            bm = Texture.createFromPixels(rgb, width, height);
        }
        return bm;
    }

    /**
     * fallbackType is only used when itemType is negative, and it maps to the same type except 10,
     * which becomes 9. Any unlisted fallback, and type 2, leaves no matching case below, so the
     * method returns the empty string.
     */
    static String getText(int itemType, Item2 item, int itemIndex, int fallbackType) {
        String name;
        int type = itemType;
        if (type < 0) {
            switch (fallbackType) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 2;
                    break;
                case 3:
                    type = 3;
                    break;
                case 4:
                    type = 4;
                    break;
                case 5:
                    type = 5;
                    break;
                case 10:
                    type = 9;
                    break;
                case 11:
                    type = 11;
                    break;
                case 20:
                    type = 20;
                    break;
                case 21:
                    type = 21;
                    break;
                default:
                    break;
            }
        }
        name = "";
        switch (type) {
            case 0:
                return armorItems[itemIndex].name;
            case 1:
                return shieldItems[itemIndex].name;
            case 3:
                return stoneItems[itemIndex].name;
            case 4:
                return portionItems[itemIndex].name;
            case 5:
                return foodItems[itemIndex].name;
            case 6:
                return bmpItems[itemIndex].name;
            case 7:
                return bmpItems[itemIndex].description;
            // Builds the name, label 82 and a count, and also stores the count in currentText2.
            // For example, item.count 7 with doubleCount shows 14, because of the left shift by
            // one.
            case 8: {
                name = item.name + textTable.labels[82];
                String countStr;
                // When showPlayerCount is set, the player's mainState is shown in place of the
                // item's count.
                if (showPlayerCount) {
                    countStr = "" + playerState.mainState;
                    if (playerState.mainState <= 99 && playerState.mainState <= 9) {
                    }
                } else {
                    countStr = !doubleCount ? "" + item.count : "" + (item.count << 1);
                    if (item.count <= 99) {
                        int shownCount = item.count;
                    }
                }
                currentText2 = countStr;
                return name + currentText2;
            }
            case 9:
                return mopItems[itemIndex].name;
            case 11:
                return etcItems[itemIndex].name;
            case 20:
                // Types 20 and 21 need no item table; they append the index number to a fixed
                // label, for example label 215 followed by "3".
                return textTable.labels[215] + itemIndex;
            case 21:
                return textTable.labels[216] + itemIndex;
            default:
                return name;
        }
    }

    /**
     * Runs one startup or shutdown step by index; any index that has no case calls gcAndSleep.
     */
    static void runPhase(int index) {
        switch (index) {
            case 1:
                if (GameStatistics.shouldShowHelp()) {
                    GameStatistics.reportActivation();
                }
                GameStatistics.reportLogin(0);
                // The bulletin request runs on its own thread, so this step does not wait for the
                // network.
                new Thread(new BulletinRequest("http://203.0.113.17/latale/bulletin/latest")).start();
                break;
            case 2:
                // Loads 2513 strings whose resource ids are consecutive, starting at a fixed base
                // id, into dialogTexts in the same order.
                dialogTexts = new String[2513];
                for (int i = 0; i < 2513; i++) {
                    dialogTexts[i] = MainActivity.s_Resources.getString(2131230969 + i);
                }
                break;
            case 3:
                // The font cache is set up before the two font slots are loaded.
                BitmapFont.initCache();
                loadResource(defaultFont);
                loadResource(secondFont);
                break;
            case 4:
                DataFileManager.seedRandom(System.currentTimeMillis());
                loadSaveData();
                loadPalettes();
                CharacterStats.initArrays();
                inventory.reset();
                Item2.initItems();
                currentText2 = null;
                pendingText = null;
                extraText = null;
                messageX = 0;
                heroData = new HeroController();
                heroData.loadAssets();
                playerState = new PlayerState();
                loadMonsterItems();
                loadArmorItems();
                loadShieldItems();
                loadSpecialItems();
                loadStoneItems();
                loadPortionItems();
                loadFoodItems();
                loadMopItems();
                loadBonusItems();
                loadOptionItems();
                loadPassiveSkills();
                loadActiveSkills();
                loadNpcItems();
                loadMapItems();
                loadQuestItems();
                clockSprite = loadSprite("ui.bm");
                // Centers the clock sprite horizontally; for example, viewWidth2 480 with a
                // 200-pixel sprite gives 140.
                uiOffsetX = (viewWidth2 - clockSprite.getWidth()) >> 1;
                baseX = 0;
                dropIndex = 0;
                listScroll = 0;
                listCursor = 0;
                listTop = 0;
                messageCodes = new short[10];
                counters = new int[11];
                messageLines = new String[10];
                // Palette index 8 folds to 1 in loadBitmap when the face file has no embedded
                // palette.
                faceBitmap = loadBitmap("ui_face00.bm", 8);
                // A 6 by 2 int array, the same as new int[6][2].
                buffTimers = (int[][]) Array.newInstance(Integer.TYPE, new int[]{6, 2});
                gridCols = 0;
                scriptDelay = 0;
                scriptDelay = 0;
                currentScript = 0;
                // Ceiling division by the 30-pixel cell size; for example, a width of 800 gives 26
                // full cells plus one partial cell, so 27.
                bufferSize = viewWidth % 30 != 0 ? (viewWidth / 30) + 1 : viewWidth / 30;
                bufferCount = viewHeight % 30 != 0 ? (viewHeight / 30) + 1 : viewHeight / 30;
                fillLevels = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{bufferCount, bufferSize});
                activeTask = null;
                chainTimeout = 0;
                textTable = new GameScene();
                CharacterStats.countHigh = 0;
                CharacterStats.countLow = 255;
                CharacterStats.scratchBytes = new byte[11];
                textTable.loadResources();
                // With no save backup, a zero-filled 150-byte buffer is used in its place.
                scratchBuffer = DataFileManager.readSaveBackup();
                if (scratchBuffer == null) {
                    scratchBuffer = new byte[150];
                }
                break;
            case 5:
                break;
            case 10:
                // Only sets the flag; other code acts on the shutdown request.
                shutdownRequested = true;
                break;
            default:
                DataFileManager.gcAndSleep();
                break;
        }
    }

    static final void drawBar(int x, int y) {
        // Fills a fixed 450 by 39 area in whatever color the painter currently has.
        graphics.fillRect(x, y, 450, 39);
    }

    static final void drawFrame(int paramInt1, int paramInt2, int paramInt3) {
        DataFileManager.drawFrame(graphics, paramInt1, paramInt2, paramInt3);
    }

    /**
     * The color stays set on the shared painter, so later fills that set no color will use it.
     */
    static final void fillRect(int x, int y, int w, int h, int color) {
        BitmapPainter g = graphics;
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /**
     * Selects the label as the current message and resets the message scroll and hit counters.
     * With startScriptFlag, it also starts script 201 and switches to state 9.
     */
    static void showMessage(int index, boolean startScriptFlag) {
        currentText = textTable.labels[index];
        subState2 = 8;
        hitCount = 0;
        messageOffset = 0;
        messageY = 0;
        if (startScriptFlag) {
            startScript(201, 0);
            switchState(9);
        }
    }

    /**
     * Draws every element of the frame in order. The do-while draws element 0 even if the frame's
     * count is 0.
     */
    static void drawActorFrames(SpriteAtlas mc, int paletteIndex, int frameIndex, int x, int y) {
        int element = 0;
        short elementCount = mc.elementCounts[frameIndex];
        do {
            if (mc != null) {
                int palette;
                // Indices above 6 fold back by 7, as in loadBitmap. An index outside
                // 0..paletteCount keeps the atlas's previous palette.
                if (paletteIndex > 6) {
                    palette = paletteIndex - 7;
                } else {
                    palette = paletteIndex;
                }
                if (palette >= 0 && palette <= mc.paletteCount) {
                    mc.currentPalette = palette;
                }
                mc.drawFrame(graphics, frameIndex, element, x, y);
            }
        } while (++element < elementCount);
    }

    /**
     * Like drawActorFrames, but draws only the single element actorFrame.
     */
    static final void drawActor(SpriteAtlas mc, int paletteIndex, int frameIndex, int actorFrame, int x, int y) {
        if (mc != null) {
            int palette = paletteIndex;
            if (palette > 6) {
                palette -= 7;
            }
            if (palette >= 0 && palette <= mc.paletteCount) {
                mc.currentPalette = palette;
            }
            mc.drawFrame(graphics, frameIndex, actorFrame, x, y);
        }
    }

    static final void drawImage(BitmapPainter g, Texture image, int x, int y) {
        g.drawImage(image, x, y, 0);
    }

    /**
     * Needs wrapText to have run on the same string first, since it draws only the index ranges
     * stored in hintState; each line is placed lineHeight pixels below the previous one.
     */
    static void drawWrappedText(BitmapPainter g, String str, int x, int y, int lineHeight, int color, int fontIndex, int renderLevel) {
        if (hintState == null) {
            DebugLog.error("you must wraptext before drawCharLines");
        } else {
            short lineCount = hintState[0];
            // Clamps the index into the valid font range; for example, 5 with fontCount 2 gives 1,
            // and -1 gives 0.
            int font = fontIndex < 0 ? 0 : fontIndex < fontCount ? fontIndex : fontCount - 1;
            fonts[font].setRenderLevel(renderLevel);
            for (int line = 0; line < lineCount; line++) {
                drawStyledText(g, str, hintState[line * 2 + 1], hintState[line * 2 + 1 + 1], x, y + lineHeight * line, color, fontIndex);
            }
        }
    }

    static final void drawBitmap(Texture bm, int x, int y, int anchor) {
        graphics.drawImage(bm, x, y, anchor);
    }

    static final void drawBitmapScaled(Texture bm, int x, int y, int w, int h, int sx, int sy) {
        graphics.drawImageRegion(bm, sx, 0, w, h, sy, x, y);
    }

    /**
     * Splits str into lines no wider than maxWidth. A line also ends at a newline character or at
     * a backslash followed by 'n'. Each character adds its font width plus 2, while space-like
     * characters add the fixed spaceWidths value.
     */
    static void wrapText(String str, int maxWidth, int fontType) {
        if (hintState == null) {
            hintState = new short[50];
        }
        // hintState[0] holds the line count, then start/end pairs per line
        int hintIndex = 1;
        int textLength = str.length();
        int lineStart = 0;
        int lineWidth = 0;
        for (int charIndex = 0; charIndex < textLength; charIndex++) {
            char ch = str.charAt(charIndex);
            if (ch == '\n') {
                hintState[hintIndex++] = (short) lineStart;
                hintState[hintIndex++] = (short) charIndex;
                lineStart = charIndex + 1;
                lineWidth = 0;
            } else if (ch == '\\') {
                // A backslash also consumes the character after it, so neither character adds any
                // width.
                charIndex++;
                if (str.charAt(charIndex) == 'n') {
                    hintState[hintIndex++] = (short) lineStart;
                    hintState[hintIndex++] = (short) charIndex;
                    lineStart = charIndex + 1;
                    lineWidth = 0;
                }
            } else {
                if (ch != ' ' && ch != '^' && ch != '|' && ch != '~' && ch != '$') {
                    lineWidth += fonts[fontType].getCharWidth(ch) + 2;
                } else {
                    lineWidth += spaceWidths[fontType];
                }
                // For example, with maxWidth 20 and 10 pixels per character, 'a' reaches 10 and
                // 'b' reaches 20; 'c' reaches 30, which closes the line as [0,2), and the next
                // line starts at 'c'.
                if (lineWidth > maxWidth) {
                    hintState[hintIndex++] = (short) lineStart;
                    hintState[hintIndex++] = (short) charIndex;
                    lineWidth = 0;
                    // the overflowing character is measured again on the next line
                    lineStart = charIndex--;
                }
            }
        }
        // The last line is always recorded, even if it is empty, so a string with no breaks gives
        // one line.
        hintState[hintIndex++] = (short) lineStart;
        hintState[hintIndex] = (short) textLength;
        // hintIndex points at the last end slot, so one line gives (2+1)/2 = 1 and two lines give
        // (4+1)/2 = 2.
        hintState[0] = (short) ((hintIndex + 1) / 2);
    }

    static final void drawText(String text, int x, int y, int color) {
        // Wraps with a 24-pixel margin, then draws with a 15-pixel line height and render level 1.
        wrapText(text, viewWidth2 - 24, defaultFont);
        int fontIndex = defaultFont;
        drawWrappedText(graphics, text, x, y, 15, color, fontIndex, 1);
    }

    static final void drawTextBlock(String str, int x, int y, int w, int h, int color) {
        if (str != null) {
            drawLabel(graphics, str, str.length(), x, y, w, h, color);
        }
    }

    static void drawTextLine(String text, int x, int y, int lineHeight, int color, int fontIndex, int renderLevel) {
        drawWrappedText(graphics, text, x, y, lineHeight, color, fontIndex, renderLevel);
    }

    /**
     * Finds the first group whose type is 5. It returns at once if that group's first mob type is
     * 100 or more, and does nothing if no group has type 5. It then updates one marker for each
     * mob in the group.
     */
    static void updateTaskMarkers(boolean reset) {
        int group = 0;
        while (group < activeCount) {
            if (groupTypes[group] != 5) {
                group++;
                continue;
            }
            if (animGroups[group][0].type >= 100) {
                return;
            }
            break;
        }
        if (group != activeCount) {
            Mob marker = null;
            for (int index = 0; index < animCountTable[group]; index++) {
                Mob current = animGroups[group][index];
                // Without reset, a new marker is spawned at each mob's position and read back from
                // cursorActors[1]. With reset, the existing markers are walked from actorHeads[1]
                // in the same order as the mobs.
                if (!reset) {
                    Mob.spawnQueued(animations[0], 7, 4, -1, 36, current.x, current.y, 1);
                    marker = cursorActors[1];
                    marker.wait = 255;
                    marker.flags = 255;
                } else if (index == 0) {
                    marker = actorHeads[1];
                } else {
                    marker = marker.next;
                }
                // An idle marker (type 36) scans the definitions for one whose spawnType or
                // trigger matches this mob, and stops at the first definition that decides its
                // state.
                if (marker.type == 36) {
                    for (int def = 0; def < itemDefCount; def++) {
                        if (current.type == itemDefs[def].spawnType) {
                            if (entityState[def] == 4) {
                                marker.type = 35;
                                if (marker.animId != 2) {
                                    marker.animId = 2;
                                    marker.frame = 0;
                                }
                                // Packs the group and mob index into one value; for example, group
                                // 2 and index 3 give 35. The index must stay below 16 for the two
                                // parts to stay apart.
                                marker.flags = group << 4 | index;
                                marker.wait = def;
                                break;
                            }
                            if (itemDefs[def].category == 2) {
                                if (entityState[def] == 3) {
                                    marker.type = 35;
                                    if (marker.animId != 2) {
                                        marker.animId = 2;
                                        marker.frame = 0;
                                    }
                                    marker.flags = group << 4 | index;
                                    marker.wait = def;
                                }
                                if (entityState[def] != 5) {
                                    break;
                                }
                            } else if (entityState[def] == 3) {
                                marker.wait = def;
                                break;
                            }
                        }
                        // A trigger match also needs the required level and a nonzero visibility.
                        // State 0 offers the task (type 34) unless the definition is linked and a
                        // task is already active.
                        if (current.type == itemDefs[def].trigger && itemDefs[def].requiredLevel <= inventory.level && entityVisible[def] != 0) {
                            if (entityState[def] == 0) {
                                if (itemDefs[def].linkId != 0 && activeTask != null) {
                                    break;
                                }
                                marker.type = 34;
                                if (marker.animId != 3) {
                                    marker.animId = 3;
                                    marker.frame = 0;
                                }
                                marker.flags = group << 4 | index;
                                marker.wait = def;
                                break;
                            }
                            if (entityState[def] == 3 || entityState[def] == 4) {
                                break;
                            }
                        }
                    }
                } else if (marker.type == 34) {
                    if (activeTask != null && itemDefs[marker.wait].linkId != 0) {
                        marker.type = 36;
                        if (marker.animId != 4) {
                            marker.animId = 4;
                            marker.frame = 0;
                        }
                        marker.wait = 0;
                        marker.frame = 0;
                    }
                } else if (marker.type == 35 && itemDefs[marker.wait].linkId > 0 && entityState[marker.wait] >= 4) {
                    marker.type = 36;
                    if (marker.animId != 4) {
                        marker.animId = 4;
                        marker.frame = 0;
                    }
                    marker.wait = 0;
                    marker.frame = 0;
                }
            }
        }
    }

    /**
     * data[idx] is a 1-based task id and data[idx+1] is its new state. The first enabled cell, out
     * of 4 by 10, whose slot matches the task is selected.
     */
    private static void applyTaskEvent(byte[] data, int idx) {
        int section = 1;
        int jj = 0;
        entityState[data[idx] - 1] = data[idx + 1];
        int taskSlot = data[idx] - 1;
        CharacterStats.selectedCell = null;
        search:
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 10; j++) {
                if (CharacterStats.cells[i][j].enabled && CharacterStats.cells[i][j].slot == taskSlot) {
                    CharacterStats.selectedCell = CharacterStats.cells[i][j];
                    break search;
                }
            }
        }
        if (CharacterStats.selectedCell != null) {
            if (data[idx + 1] == 3) {
                if (CharacterStats.selectedCell.kind == 1) {
                    ActionData cell = CharacterStats.selectedCell;
                    // Columns above 5 search section 2, and the rest search section 1. The scan
                    // stops at 48 entries or at the first entry with zero amount.
                    if (cell.col > 5) {
                        section = 2;
                    }
                    for (; jj < 48 && CharacterStats.ownedSkills[section][jj].amount > 0; jj++) {
                        // The owned entry matches when its row is one less than the cell's row.
                        if (CharacterStats.ownedSkills[section][jj].col == cell.col && CharacterStats.ownedSkills[section][jj].row == cell.row - 1) {
                            CharacterStats.claimCell(cell.kind, CharacterStats.ownedSkills[section][jj].col, CharacterStats.ownedSkills[section][jj].row, CharacterStats.ownedSkills[section][jj].amount);
                            return;
                        }
                    }
                    return;
                }
            } else if (data[idx + 1] == 5) {
                if (currentEvent == 23 || currentEvent == 68) {
                    updateLayerObjects();
                }
                if (CharacterStats.selectedCell.kind == 1) {
                    ActionData cell2 = CharacterStats.selectedCell;
                    if (cell2.col > 5) {
                        section = 2;
                    }
                    for (int k = 0; k < 48 && CharacterStats.ownedSkills[section][k].amount > 0; k++) {
                        if (CharacterStats.ownedSkills[section][k].col == cell2.col && CharacterStats.ownedSkills[section][k].row == cell2.row - 1) {
                            // Subtracts the cell's amount from the matching owned entry, and
                            // removes that slot once the amount reaches zero.
                            CharacterStats.ownedSkills[section][k].amount -= cell2.amount;
                            if (CharacterStats.ownedSkills[section][k].amount == 0) {
                                Item2.removeSlot(section, k);
                            }
                            break;
                        }
                    }
                }
                byte visible = entityVisible[data[idx] - 1];
                if (visible > 0 && visible < 127) {
                    entityVisible[data[idx] - 1]--;
                }
                if (entityVisible[data[idx] - 1] > 0) {
                    entityVisible[data[idx] - 1] = 0;
                }
                // Clears the task's slot, then reports the task id on a background thread so the
                // game loop does not wait.
                CharacterStats.clearSlot((short) (data[idx] - 1));
                String url = "http://203.0.113.17/latale/stat/user-activity?account=&taskId=" + (data[idx] - 1);
                HttpRequestTask request = new HttpRequestTask(url);
                new Thread(request).start();
            }
        }
    }

    // RGB byte triplets to opaque ARGB colors
    static void decodePalette(int[] dst, byte[] src, int count) {
        int si = 0;
        for (int i = 0; i < count; i++) {
            // The constant sets alpha to 0xFF; for example, bytes 0x12, 0x34 and 0x56 give
            // 0xFF123456. src must hold 3*count bytes.
            dst[i] = (((src[si] & 255) << 16) | -16777216) | ((src[si + 1] & 255) << 8);
            dst[i] = dst[i] | (src[si + 2] & 255);
            si += 3;
        }
    }

    /**
     * Uses the low 5 bits of frameFlags as a step from 0 to 31 and draws a full-screen overlay for
     * some steps. Steps 0-3 draw black with level 4, step 4 draws black with level 3, steps 5-6
     * draw white with level 3, and steps 7-14 draw nothing.
     */
    private static void drawStatusIcon() {
        int step = frameFlags & 0x1f;
        if (step < 15) {
            if (step < 4) {
                DataFileManager.drawAlphaPartEx(graphics, 0, 0, viewWidth2, viewHeight, 0, 0, 0, 4);
            } else if (step == 4) {
                DataFileManager.drawAlphaPartEx(graphics, 0, 0, viewWidth2, viewHeight, 0, 0, 0, 3);
            } else if (step < 7) {
                DataFileManager.drawAlphaPartEx(graphics, 0, 0, viewWidth2, viewHeight, 255, 255, 255, 3);
            }
        } else if (step < 31) {
            // Steps 15-30 repeat a 16-step pattern: step 20 gives 4, which draws black with level
            // 3. Steps 15 and 31 draw nothing.
            int subStep = step & 0xf;
            if (subStep < 4) {
                DataFileManager.drawAlphaPartEx(graphics, 0, 0, viewWidth2, viewHeight, 0, 0, 0, 4);
            } else if (subStep < 6) {
                DataFileManager.drawAlphaPartEx(graphics, 0, 0, viewWidth2, viewHeight, 0, 0, 0, 3);
            } else if (subStep == 6) {
                DataFileManager.drawAlphaPartEx(graphics, 0, 0, viewWidth2, viewHeight, 255, 255, 255, 3);
            }
        }
    }
}
