package com.belromex.game.latale.small;

public final class GameScreen {

    // start/end index pairs filled by wrapText(), lineBreaks[0] holds the line count
    static short[] lineBreaks;
    static short groupCount;
    static short slotCount;
    static short bonusCount;
    static short mapFlag;
    static short fadeTimer;
    static short armorId;
    static Monster[] markerHeads;
    static Monster backgroundSprite;
    static Monster activeSprite;
    static short bossSpawnCount;
    public static int screenWidth;
    public static int cameraX;
    public static int cameraY;
    public static int cameraMinX;
    public static int cameraMaxX;
    public static int cameraMinY;
    public static int cameraMaxY;
    public static int scrollMarginLeft;
    public static int scrollMarginRight;
    public static int scrollMarginTop;
    public static int scrollMarginBottom;
    static short actionCode;
    static short currentLevel;
    static short[] markerModes;
    static short[] markerIds;
    static SpriteSet actions[];
    static short animationFrames[];
    static int messageDelay;
    static int selectedIndex;
    static int messageScroll;
    static int sceneId;
    static short groupSizes[];
    static Monster actorGrid[][];
    static boolean paused;
    static boolean followEnabled;
    static boolean dirty;
    static BattleCell activeDialog;
    public static int sceneState;
    public static PlayerController camera;
    public static PlayerState cacheSet;
    static MenuScreen gameState;
    static Item2 armItems[];
    static Item2 shieldItems[];
    static Item2 questTable[];
    static Item2 npcTable[];
    static Item2 foodItems[];
    static Item2 mopItems[];
    static Item2 etcItems[];
    static String messageText;
    static byte cellFlags[][];
    static int contactFlag;
    static int confirmCount;
    static int dragX;
    static int cellsPerRow;
    static int eventCount;
    static String currentText;
    static String currentText2;
    static String hintText;
    static int animFrame;
    static int messageColumn;
    static int messageLine;
    static PlayerStats inventory;
    public static PlayerController player;
    static int hudPosY;
    static int hudOffset;
    static int buffTimers2[][];
    static String messages[];
    static int hintActive;
    static int hintTimer;
    static int hintDuration;
    static int menuCount;
    static int counters[];
    static short frameTimers[];
    static Item2 craftSlots[];
    static Item2 tasks[];
    static short taskCount;
    static byte taskStates[];
    static byte taskRemaining[];
    static BitmapImage2 banner;
    static BitmapImage2 cursorImage;
    public static int sceneEvent;
    private static byte keyBuffer[];
    public static int viewWidth;
    public static int viewHeight;
    public static Graphics3 canvas;
    public static boolean enabled;
    public static String itemNames[];
    public static boolean debugMode = false;
    public static boolean cheatsEnabled = false;
    static short keyStates[] = new short[4];
    static short groupStates[] = new short[12];
    static short pairSlots[] = new short[2];
    static Monster actorPool[] = new Monster[2];
    static short spawnFlags[] = new short[3];

    public static int palettes[][] = new int[2][];
    public static int textColor = 0;
    public static int godModeColor = 1;
    public static int fontCount = 2;

    public static BitmapFont fonts[] = new BitmapFont[2];
    static final byte charSpacing[] = {4, 4, 4};

    ApkUpdater view;


    static BitmapImage2 loadTile(String path, int paletteIndex) {
        int width, height;
        BitmapImage2 result;

        GameDataFiles.loadResource(path);
        if(GameDataFiles.resourceBusy) {
            int temp = GameDataFiles.readUnsignedShort();
            width  = GameDataFiles.readUnsignedShort();
            height = GameDataFiles.readUnsignedShort();

            int pixCount = width * height;
            byte pixBuffer[] = new byte[pixCount];
            GameDataFiles.readFully(pixBuffer, pixCount);

            // fill transparent pixels of the listed tiles from the pixels at offset 144
            if(path.indexOf("016_tile.bm") != -1 && paletteIndex == 1) {

                byte bytes[] = {5, 6, 15, 16, 25, 26, 35, 36, 29, 50, 55, 56, 57, 58, 59, 60};

                for(int i = 0; i < 16; i++) {
                    // Each listed entry is a tile column 16 pixels wide. For example, entry 5
                    // patches columns 80 to 95 of the first 16 rows, taking pixels from columns
                    // 144 to 159 of the same rows, and only where the pixel is 0.
                    int pOffest = bytes[i] << 4;
                    int sourcePixelPos = 0;

                    for(int j = 0; j < 16; j++) {
                        int sourcePos2 = sourcePixelPos + 144;
                        for(int k = 0; k < 16; k++) {
                            if(pixBuffer[sourcePixelPos + pOffest + k] == 0) {
                                pixBuffer[sourcePixelPos + pOffest + k] = pixBuffer[sourcePos2 + k];
                            }
                        }
                        sourcePixelPos += width;
                    }
                }
            }

            int color[];

            // A nonzero high nibble in the header word means the file carries its own palettes,
            // with the low nibble giving their count. Otherwise one of the shared palettes is
            // used.
            if((temp & 0xf0) != 0) {
                int numPalettes = GameDataFiles.readUnsignedShort();
                int paletteCount;
                int paletteSize;
                int usedSize;
                int paletteBytesToRead;

                if(paletteIndex == 0) {
                    paletteCount = temp & 0xf;
                    paletteBytesToRead = 0;
                } else {
                    // skip the palettes before the requested one
                    paletteCount = 1;
                    // numPalettes is the entry count of one palette, and each entry takes 3 bytes.
                    // With 16 entries and paletteIndex 3, 96 bytes are skipped and 48 are read.
                    // Index 0 instead reads all the palettes the header lists.
                    paletteBytesToRead = (paletteIndex - 1) * numPalettes * 3;
                }
                paletteSize = (numPalettes * 2 * paletteCount);
                usedSize = (paletteCount * numPalettes * 3);
                byte paletteData[] = new byte[usedSize];
                GameDataFiles.skipBytes(paletteBytesToRead);
                GameDataFiles.readFully(paletteData, usedSize);
                color = new int[paletteSize / 2];
                decodeColors(color, paletteData, numPalettes);
            } else {
                // Indices 7 and up fold back by 7. Because palettes is created with two rows, only
                // 0, 1, 7 and 8 reach a palette. cheatsEnabled overrides the result with palette
                // 0.
                if(paletteIndex >= 7) {
                    paletteIndex -= 7;
                }
                if(cheatsEnabled) {
                    paletteIndex = 0;
                }
                color = palettes[paletteIndex];
            }

            int fin[] = new int[pixCount];
            for(int i = 0; i < pixCount; i++) {
                temp = color[pixBuffer[i] & 0xff];
                // Entries equal to 0xFFFF00FF are skipped and left as 0, which is fully
                // transparent in ARGB. Pixel bytes are read unsigned, so the palette must cover
                // every index the image uses.
                if(temp != -65281) {
                    fin[i] = temp;
                }
            }
            result = BitmapImage2.createFromPixels(fin, width, height);
        } else {
            // Returns null when GameDataFiles.resourceBusy is false after the load.
            result = null;
        }
        return result;
    }

    static String itemLabel(int type, Item2 item, int index, int state) {
        String result = "";
        // A negative type is replaced by a type chosen from state, with state 10 mapping to type
        // 9. States without a case leave type negative, which yields an empty string, as does any
        // other unlisted type, type 2 included.
        if(type < 0) {
            switch(state) {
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
            }
        }
        switch(type) {

            case 0:
            result = armItems[index].name;
            break;

            case 1:
            result = shieldItems[index].name;
            break;

            case 3:
            result = questTable[index].name;
            break;

            case 4:
            result = npcTable[index].name;
            break;

            case 5:
            result = foodItems[index].name;
            break;

            case 6:
            result = craftSlots[index].name;
            break;

            case 7:
            result = craftSlots[index].description;
            break;

            case 8:
            // Only type 8 reads item, and it also leaves the amount text in currentText. When
            // paused, the shared total is shown; when dirty, the amount is doubled.
            String temp = item.name + gameState.strings[82];
            String s1;
            if(paused) {
                s1 = cacheSet.total + "";
                if(cacheSet.total > 99);
                else if(cacheSet.total > 9);
            } else if(!dirty) {
                s1 = item.amount + "";
                if(item.amount > 99);
                else { int dummy = item.amount; }
            } else {
                s1 = (item.amount << 1) + "";
            }
            currentText = s1;
            result = temp + currentText;
            break;

            case 9:
            result = mopItems[index].name;
            break;

            case 11:
            result = etcItems[index].name;
            break;

            case 20:
            result = gameState.strings[215] + index;
            break;

            case 21:
            result = gameState.strings[216] + index;
            break;
        }
        return result;
    }

    static void runPhase(int phase) {
        switch(phase) {

            // Any phase without its own case, including 0, only collects garbage.
            default:
            GameDataFiles.collectGarbage();
            break;

            case 1:
            ApkUpdater.checkForUpdate();
            Bulletin.reportLogin(0);
            if(Bulletin.shouldShowHelp()) {
                Bulletin.reportActivation();
            }
            BulletinRequest request = new BulletinRequest("http://203.0.113.10/latale/bulletin/latest");
            // The request runs on its own thread, so this phase does not wait for it.
            new Thread(request).start();
            break;

            case 2:
            itemNames = new String[2513];
            for(int i = 0; i < 2513; i++) {
                // item name strings are consecutive resources starting at this id
                itemNames[i] = MainActivity.resources.getString(2131230969 + i);
            }
            break;

            case 3:
            BitmapFont.init();
            loadFont(textColor);
            loadFont(godModeColor);
            break;

            case 4:
            GameDataFiles.seedRandom(System.currentTimeMillis());
            initWorld();

            initInterface();
            PlayerStats.initArrays();
            inventory.init();
            Item2.initItems();
            currentText = null;
            currentText2 = null;
            hintText = null;
            animFrame = 0;
            camera = new PlayerController();
            camera.loadResources();
            cacheSet = new PlayerState();
            initStep1();
            initStep2();
            initStep3();
            initStep4();
            initStep5();
            initStep6();
            initStep7();
            initStep8();
            initStep9();
            initStep10();
            initStep11();
            initStep12();
            initStep13();
            initStep14();
            initStep15();
            banner = loadSprite("ui.bm");
            // Subtraction binds before the shift, so this is half of the spare width. For example,
            // a 320-wide view and a 200-wide banner give 60.
            hudPosY = viewWidth - banner.getWidth() >> 1;
            hudOffset = 0;
            menuCount = 0;
            hintDuration = 0;
            hintTimer = 0;
            hintActive = 0;
            frameTimers = new short[10];
            counters = new int[11];
            messages = new String[10];

            cursorImage = loadTile("ui_face00.bm", 8);
            buffTimers2 = new int[6][2];
            dragX        = 0;
            confirmCount  = 0;
            confirmCount   = 0;
            contactFlag = 0;
            int offsetX = screenWidth % 30;
            int div = screenWidth / 30;
            // Cell counts round up so that a partial 30-pixel cell is covered. A width of 500
            // gives 17 columns, while 480 gives 16. cellFlags is indexed [row][column].
            cellsPerRow = offsetX != 0 ? div + 1 : div;
            offsetX = viewHeight % 30;
            div = viewHeight / 30;
            eventCount = offsetX != 0 ? div + 1 : div;

            cellFlags = new byte[eventCount][cellsPerRow];
            activeDialog = null;
            selectedIndex = 0;
            // gameState is created only here, so showMessage and itemLabel types 8, 20 and 21 need
            // this phase to have run first.
            gameState = new MenuScreen();
            PlayerStats.cursorX = 0;
            PlayerStats.cursorY = 255;
            PlayerStats.saveBuffer = new byte[11];
            gameState.loadMenuAssets(true);
            keyBuffer = GameDataFiles.readSettingsFile();
            // Without a stored settings file, a zeroed 150-byte buffer is used.
            if(keyBuffer == null) {
                keyBuffer = new byte[150];
            }
            break;

            case 5:
            break;

            case 10:
            debugMode = true;
            break;
        }
    }

    static final void fillArea(int width, int height) {
        GameDataFiles.fillRect(canvas, 0, 0, width, height, 0, 3);
    }

    static final void paintAt(int x, int y, int value) {
        GameDataFiles.drawAt(canvas, x, y, value);
    }

    static final void fillShade(int x, int y, int width, int height, int mode) {
        GameDataFiles.fillRectRgb(canvas, x, y, width, height, 0, 0, 0, mode);
    }

    static void showMessage(int textId, boolean openDialog) {
        messageText = gameState.strings[textId];
        messageDelay = 8;
        messageScroll = 0;
        // The scroll and line state restart from the top for the new text. openDialog also starts
        // event 201 and switches to state 9.
        messageLine = 0;
        messageColumn = 0;
        if(openDialog) {
            startEvent(201, 0);
            switchState(9);
        }
    }

    static void drawAllFrames(SpriteSet sprites, int palette, int animation, int x, int y) {
        int frame = 0;
        short frameCount = sprites.frameCounts[animation];
        // The do-while draws frame 0 even when the frame count is 0.
        do {
            if(sprites != null) {
                int index;
                // Palettes above 6 fold back by 7. An index outside 0 to lastPalette keeps the
                // sprite's current palette.
                if(palette > 6) {
                    index = palette - 7;
                } else {
                    index = palette;
                }
                if(index >= 0 && index <= sprites.lastPalette) {
                    sprites.palette = index;
                }
                sprites.drawFrame(canvas, animation, frame, x, y);
            }
        } while(++frame < frameCount);
    }

    static final void drawSpriteFrame(SpriteSet sprites, int palette, int animation, int frame, int x, int y) {
        if(sprites != null) {
            // Uses the same palette folding and range check as drawAllFrames.
            if(palette > 6) {
                palette -= 7;
            }
            if(palette >= 0 && palette <= sprites.lastPalette) {
                sprites.palette = palette;
            }
            sprites.drawFrame(canvas, animation, frame, x, y);
        }
    }

    static final void paintImageOn(Graphics3 g, BitmapImage2 image, int x, int y) {
        g.drawImage(image, x, y, 0);
    }

    static void drawWrappedText(Graphics3 g, String text, int x, int y, int lineHeight, int anchor, int font, int color) {
        // Uses the lineBreaks left by the latest wrapText call, so that call must have been made
        // on this same text. Only one layout is held at a time.
        if(lineBreaks == null) {
            DebugLog.print("you must wraptext before drawCharLines");
        } else {
            short lineCount = lineBreaks[0];
            // An out-of-range font index is clamped only for setting the colour.
            int fontIndex = font < 0 ? 0 : font < fontCount ? font : fontCount - 1;
            fonts[fontIndex].setColor(color);
            for(int line = 0; line < lineCount; line++) {
                drawSubstring(g, text, lineBreaks[line * 2 + 1], lineBreaks[line * 2 + 2], x, y + lineHeight * line, anchor, font);
            }
        }
    }

    static final void paintImage(BitmapImage2 image, int x, int y, int anchor) {
        canvas.drawImage(image, x, y, anchor);
    }

    static final void paintRegion(BitmapImage2 image, int x, int y, int width, int height, int srcX, int transform) {
        canvas.drawRegion(image, srcX, 0, width, height, transform, x, y);
    }

    /**
     * Fills lineBreaks as [count, start1, end1, start2, end2, ...]. The shared 50-entry array
     * holds at most 24 lines, and more throws. Text must not end with a lone backslash, because
     * the escape reads the next character. maxWidth must exceed the widest character plus its
     * spacing, or that character keeps breaking onto a fresh line.
     */
    static void wrapText(String text, int maxWidth, int font) {
        if(lineBreaks == null) {
            lineBreaks = new short[50];
        }
        int pos = 1;
        int length = text.length();
        int lineStart = 0;
        int lineWidth = 0;
        for(int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            if(ch == '\n') {
                lineBreaks[pos++] = (short) lineStart;
                lineBreaks[pos++] = (short) i;
                lineStart = i + 1;
                lineWidth = 0;
            } else if(ch == '\\') {
                // escaped "\n" also breaks the line
                i++;
                if(text.charAt(i) == 'n') {
                    lineBreaks[pos++] = (short) lineStart;
                    lineBreaks[pos++] = (short) i;
                    lineStart = i + 1;
                    lineWidth = 0;
                }
            } else {
                if(ch != ' ' && ch != '^' && ch != '|' && ch != '~' && ch != '$') {
                    // A visible character costs its glyph width plus 2. Space and ^ | ~ $ cost the
                    // fixed charSpacing entry, which is 4 for every font.
                    lineWidth += fonts[font].charWidth(ch) + 2;
                } else {
                    lineWidth += charSpacing[font];
                }
                if(lineWidth > maxWidth) {
                    // break before this character and measure it again on the next line
                    lineBreaks[pos++] = (short) lineStart;
                    lineBreaks[pos++] = (short) i;
                    lineWidth = 0;
                    lineStart = i--;
                }
            }
        }
        lineBreaks[pos++] = (short) lineStart;
        lineBreaks[pos] = (short) length;
        // With n lines the last end index sits at 2n, so (2n + 1) / 2 gives n. For example,
        // "ab\ncd" yields the pairs (0,2) and (3,5), leaves pos at 4 and stores a count of 2.
        // Empty text still yields one line, (0,0).
        lineBreaks[0] = (short) ((pos + 1) / 2);
    }

    static final void paintText(String text, int x, int y, int anchor) {
        // textColor is passed as the font index here, with style 1.
        int font = textColor;
        if(text != null) {
            drawString(canvas, text, text.length(), x, y, anchor, font, 1);
        }
    }

    static final void paintTextStyled(String text, int x, int y, int anchor, int font, int style) {
        if(text != null) {
            drawString(canvas, text, text.length(), x, y, anchor, font, style);
        }
    }

    static void paintWrappedText(String text, int x, int y, int lineHeight, int anchor, int font, int color) {
        drawWrappedText(canvas, text, x, y, lineHeight, anchor, font, color);
    }

    /**
     * Works on the first group in state 5. It does nothing when there is no such group, or when
     * that group's first actor has kind 100 or more. Kind 36 is the idle marker. Kind 34 is set at
     * a task's startNpc while the task is in state 0. Kind 35 is set at its finishNpc in state 4,
     * or in state 3 for kind-2 tasks. target keeps the task index.
     */
    static void updateTaskMarkers(boolean useChain) {
        int group = 0;
        while(group < groupCount) {
            if(groupStates[group] != 5) {
                group++;
                continue;
            }
            if(actorGrid[group][0].kind >= 100) {
                return;
            }
            break;
        }
        if(group != groupCount) {
            Monster marker = null;
            for(int i = 0; i < groupSizes[group]; i++) {
                Monster npc = actorGrid[group][i];
                // Without the chain, a fresh marker is spawned on every NPC tile and its target
                // and owner are set to 255. With the chain, the existing markers from
                // markerHeads[1] are walked in order, so the chain must be at least as long as the
                // group.
                if(!useChain) {
                    Monster.spawn(actions[0], 7, 4, -1, 36, npc.tileX, npc.tileY, 1);
                    marker = actorPool[1];
                    marker.target = 255;
                    marker.owner = 255;
                } else if(i == 0) {
                    marker = markerHeads[1];
                } else {
                    marker = marker.next;
                }
                if(marker.kind == 36) {
                    for(int task = 0; task < taskCount; task++) {
                        if(npc.kind == tasks[task].finishNpc) {
                            if(taskStates[task] == 4) {
                                marker.kind = 35;
                                // Animation and frame are reset only when the animation actually
                                // changes, so calling this every tick does not restart the marker
                                // animation.
                                if(marker.animation != 2) {
                                    marker.animation = 2;
                                    marker.animFrame = 0;
                                }
                                // Packs the group into the high bits and the NPC index into the
                                // low four bits, so i must stay below 16. For example, group 2 and
                                // NPC 3 give 35.
                                marker.owner = group << 4 | i;
                                marker.target = task;
                                break;
                            }
                            if(tasks[task].kind == 2) {
                                if(taskStates[task] == 3) {
                                    marker.kind = 35;
                                    if(marker.animation != 2) {
                                        marker.animation = 2;
                                        marker.animFrame = 0;
                                    }
                                    marker.owner = group << 4 | i;
                                    marker.target = task;
                                }
                                // For kind-2 tasks, only state 5 lets the scan go on to the start
                                // check and to later tasks of this NPC.
                                if(taskStates[task] != 5) {
                                    break;
                                }
                            } else if(taskStates[task] == 3) {
                                marker.target = task;
                                break;
                            }
                        }
                        if(npc.kind == tasks[task].startNpc && tasks[task].minLevel <= inventory.level && taskRemaining[task] != 0) {
                            if(taskStates[task] == 0) {
                                // A flagged task is not offered while a dialog is open. The
                                // kind-34 branch below returns such a marker to idle under the
                                // same condition.
                                if(tasks[task].flags != 0 && activeDialog != null) {
                                    break;
                                }
                                marker.kind = 34;
                                if(marker.animation != 3) {
                                    marker.animation = 3;
                                    marker.animFrame = 0;
                                }
                                marker.owner = group << 4 | i;
                                marker.target = task;
                                break;
                            }
                            if(taskStates[task] == 3 || taskStates[task] == 4) {
                                break;
                            }
                        }
                    }
                } else if(marker.kind == 34) {
                    if(activeDialog != null && tasks[marker.target].flags != 0) {
                        marker.kind = 36;
                        if(marker.animation != 4) {
                            marker.animation = 4;
                            marker.animFrame = 0;
                        }
                        marker.target = 0;
                        marker.animFrame = 0;
                    }
                } else if(marker.kind == 35 && tasks[marker.target].flags > 0 && taskStates[marker.target] >= 4) {
                    marker.kind = 36;
                    if(marker.animation != 4) {
                        marker.animation = 4;
                        marker.animFrame = 0;
                    }
                    marker.target = 0;
                    marker.animFrame = 0;
                }
            }
        }
    }

    private static void handleTaskUpdate(byte[] packet, int offset) {
        int bag = 1;
        int slot = 0;
        // packet[offset] is a 1-based task id and packet[offset + 1] is the new state. The state
        // is stored before the grid lookup, so it changes even when no active grid entry matches.
        // Bytes are signed, so ids must lie between 1 and 127.
        taskStates[packet[offset] - 1] = packet[offset + 1];
        int taskId = packet[offset] - 1;
        PlayerStats.currentTask = null;
        search:
        for(int row = 0; row < 4; row++) {
            for(int col = 0; col < 10; col++) {
                if(PlayerStats.taskGrid[row][col].active && PlayerStats.taskGrid[row][col].taskId == taskId) {
                    PlayerStats.currentTask = PlayerStats.taskGrid[row][col];
                    break search;
                }
            }
        }
        if(PlayerStats.currentTask != null) {
            if(packet[offset + 1] == 3) {
                if(PlayerStats.currentTask.kind == 1) {
                    BattleCell task = PlayerStats.currentTask;
                    if(task.category > 5) {
                        // Categories above 5 are kept in bag 2, the rest in bag 1.
                        bag = 2;
                    }
                    // Bag slots are packed, so the scan stops at the first empty slot. The task's
                    // itemId is one higher than the matching bag itemId.
                    for(; slot < 48 && PlayerStats.bags[bag][slot].count > 0; slot++) {
                        if(PlayerStats.bags[bag][slot].category == task.category && PlayerStats.bags[bag][slot].itemId == task.itemId - 1) {
                            PlayerStats.consumeItem(task.kind, PlayerStats.bags[bag][slot].category, PlayerStats.bags[bag][slot].itemId, PlayerStats.bags[bag][slot].count);
                            return;
                        }
                    }
                    return;
                }
            } else if(packet[offset + 1] == 5) {
                // Scenes 23 and 68 close their dialog when a task reaches state 5.
                if(sceneId == 23 || sceneId == 68) {
                    closeDialog();
                }
                if(PlayerStats.currentTask.kind == 1) {
                    BattleCell task = PlayerStats.currentTask;
                    if(task.category > 5) {
                        bag = 2;
                    }
                    for(int i = 0; i < 48 && PlayerStats.bags[bag][i].count > 0; i++) {
                        if(PlayerStats.bags[bag][i].category == task.category && PlayerStats.bags[bag][i].itemId == task.itemId - 1) {
                            // The stack is reduced by the task's count, and the slot is removed
                            // only when the count reaches exactly zero.
                            PlayerStats.bags[bag][i].count -= task.count;
                            if(PlayerStats.bags[bag][i].count == 0) {
                                Item2.removeSlot(bag, i);
                            }
                            break;
                        }
                    }
                }
                byte remaining = taskRemaining[packet[offset] - 1];
                // A value of 127 is never decremented; only values from 1 to 126 count down.
                if(remaining > 0 && remaining < 127) {
                    taskRemaining[packet[offset] - 1]--;
                }
                if(taskRemaining[packet[offset] - 1] > 0) {
                    taskRemaining[packet[offset] - 1] = 0;
                }
                PlayerStats.completeTask((short) (packet[offset] - 1));
                String url = "http://203.0.113.10/latale/stat/user-activity?account=&taskId=" + (packet[offset] - 1);
                ActivityReport report = new ActivityReport(url);
                new Thread(report).start();
            }
        }
    }

    // converts 3-byte RGB entries into opaque ARGB colors
    static void decodeColors(int[] colors, byte[] data, int count) {
        int pos = 0;
        for(int i = 0; i < count; i++) {
            byte red = data[pos++];
            byte green = data[pos++];
            byte blue = data[pos++];
            // For example, the bytes 0x12, 0x34, 0x56 give 0xFF123456. data must hold 3 × count
            // bytes.
            colors[i] = (green & 0xff) << 8 | ((red & 0xff) << 16 | 0xff000000) | blue & 0xff;
        }
    }

    private static void placeMarkers() {
        int sourceGroup = -1;
        for(int i = 0; i < groupCount; i++) {
            if(groupStates[i] == 6) {
                sourceGroup = i;
                break;
            }
        }
        int markerGroup = -1;
        for(int i = 0; i < groupCount; i++) {
            if(groupStates[i] == 9) {
                markerGroup = i;
                break;
            }
        }
        if(sourceGroup >= 0) {
            int found = 0;
            // Entries 0 and 1 of the source group are never used as spots. The first two spots
            // with useCount 0 receive the two markers and are counted as used, so later calls skip
            // them. With only one free spot, the second marker stays where it was.
            for(int i = 2; i < groupSizes[sourceGroup]; i++) {
                Monster spot = actorGrid[sourceGroup][i];
                if(spot.useCount == 0) {
                    if(++found == 1) {
                        spot.useCount++;
                        // A state-9 group must exist whenever a free spot is found, since
                        // markerGroup would otherwise be -1 and the index would be out of range.
                        Monster marker = actorGrid[markerGroup][0];
                        if(marker.animation != 1) {
                            marker.animation = 1;
                            marker.animFrame = 0;
                        }
                        marker.animFrame = 0;
                        marker.tileX = spot.tileX;
                        marker.tileY = spot.tileY;
                        setTileFlag(spot.tileX, spot.tileY, 55);
                        // Only the last spot of the group gives the first marker mode 2 and id 55.
                        // Earlier spots give mode 1 and id 56.
                        if(i == groupSizes[sourceGroup] - 1) {
                            markerModes[0] = 2;
                            markerIds[0] = 55;
                        } else {
                            markerModes[0] = 1;
                            markerIds[0] = 56;
                        }
                    } else if(found == 2) {
                        spot.useCount++;
                        Monster marker = actorGrid[markerGroup][1];
                        if(marker.animation != 1) {
                            marker.animation = 1;
                            marker.animFrame = 0;
                        }
                        marker.kind = 1;
                        marker.animFrame = 0;
                        marker.tileX = spot.tileX;
                        marker.tileY = spot.tileY;
                        setTileFlag(spot.tileX, spot.tileY, 56);
                        markerModes[1] = 1;
                        markerIds[1] = 56;
                        return;
                    }
                }
            }
        }
    }

    // keeps the player inside the scroll margins, clamped to the camera bounds
    private static void updateCamera() {
        int newX = cameraX;
        int newY = cameraY;
        if(followEnabled) {
            // The camera moves only far enough to put the player back on the margin. For example,
            // camera 100, left margin 40 and player at 120 give 80. Horizontal tracking needs
            // followEnabled, while vertical tracking always runs.
            if(player.posX < cameraX + scrollMarginLeft) {
                newX = player.posX - scrollMarginLeft;
            } else if(player.posX > cameraX + scrollMarginRight) {
                newX = player.posX - scrollMarginRight;
            }
            if(newX < cameraMinX) {
                newX = cameraMinX;
            } else if(newX > cameraMaxX) {
                newX = cameraMaxX;
            }
            cameraX = newX;
        }
        if(player.posY < cameraY + scrollMarginTop) {
            newY = player.posY - scrollMarginTop;
        } else if(player.posY > cameraY + scrollMarginBottom) {
            newY = player.posY - scrollMarginBottom;
        }
        if(newY < cameraMinY) {
            newY = cameraMinY;
        } else if(newY > cameraMaxY) {
            newY = cameraMaxY;
        }
        cameraY = newY;
    }

    // screen flash effect driven by the low bits of fadeTimer
    private static void drawFade() {
        // The pattern repeats every 32 ticks. Ticks 0–3 and 16–19 draw black with mode 4, ticks 4,
        // 20 and 21 draw black with mode 3, and ticks 5, 6 and 22 draw white with mode 3. All
        // other ticks draw nothing.
        int phase = fadeTimer & 0x1f;
        if(phase < 15) {
            if(phase < 4) {
                GameDataFiles.fillRectRgb(canvas, 0, 0, viewWidth, viewHeight, 0, 0, 0, 4);
            } else if(phase == 4) {
                GameDataFiles.fillRectRgb(canvas, 0, 0, viewWidth, viewHeight, 0, 0, 0, 3);
            } else if(phase < 7) {
                GameDataFiles.fillRectRgb(canvas, 0, 0, viewWidth, viewHeight, 255, 255, 255, 3);
            }
        } else if(phase < 31) {
            int step = phase & 0xf;
            if(step < 4) {
                GameDataFiles.fillRectRgb(canvas, 0, 0, viewWidth, viewHeight, 0, 0, 0, 4);
            } else if(step < 6) {
                GameDataFiles.fillRectRgb(canvas, 0, 0, viewWidth, viewHeight, 0, 0, 0, 3);
            } else if(step == 6) {
                GameDataFiles.fillRectRgb(canvas, 0, 0, viewWidth, viewHeight, 255, 255, 255, 3);
            }
        }
    }
}
