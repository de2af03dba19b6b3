package com.belromex.game.latale.small;

import com.belromex.game.latale.R;

public final class GameScreen {
    public static int stageTimer;
    public static int stageCounter;
    public static int stageCombo;
    public static int stageRecord;
    public static Animator[] sprites;
    static short[] flags;
    static short slotCount;
    static short bonusCount;
    static short bossSpawnCount;
    static short groupTypeCount;
    static short animState;
    static short effectIndex;
    static Monster[] actorChain;
    static Monster activeSprite;
    static Monster backgroundSprite;
    static short currentLevel;
    public static int screenWidth;
    static short[][] tileFlags;
    public static int mapWidth;
    public static int mapHeight;
    public static int mapPixelWidth;
    public static int mapHeight2;
    public static int viewportWidth;
    public static int viewportHeight;
    public static int cameraX;
    public static int cameraY;
    public static int minScrollX;
    public static int maxScrollX;
    public static int minScrollY;
    public static int maxScrollY;
    public static int deadZoneLeft;
    public static int deadZoneRight;
    public static int deadZoneTop;
    public static int deadZoneBottom;
    public static int clipRight;
    public static int clipBottom;
    public static int pendingX;
    public static int pendingY;
    static short itemEntryCount;
    static short[] itemIcons;
    static short[] itemCounts;
    static short[] extraIds;
    static short groupCount;
    static SpriteSet[] actions;
    static int[] itemIds;
    static short[] spriteIds;
    static short[] animationFrames;
    static short[] buffTimers;
    static int[] damageTable;
    static int battleRound;
    static int actionCode;
    static int freeSlotRow;
    static int freeSlotCol;
    static int selectedIndex;
    static int counter;
    static short stageState;
    static int currentStage;
    static int loadedStage;
    static int actorCount;
    static int hitIndex;
    static short[] cursorOffsets;
    static Monster[][] layerObjects;
    static int actorIndex2;
    static int activeSlot;
    static int activeGroup;
    static int activeCount;
    static int activeCount2;
    static short[] groupSizes;
    static Monster[][] actorGrid;
    static Monster cursorSprite;
    static Monster borderSprite;
    static SpriteSet bgmPlayer;
    static boolean paused;
    static boolean followEnabled;
    static boolean dirty;
    static boolean cameraLocked;
    static boolean eventStarted;
    static boolean eventFinished;
    static BattleCell activeDialog;
    public static int centerX;
    public static PlayerController camera;
    public static PlayerState cacheSet;
    static int cursorOffsetX;
    static int cursorOffsetY;
    static MenuScreen gameState;
    static String currentText;
    static boolean scriptRunning;
    static boolean scriptWaiting;
    static int animFrame;
    static int animLoops;
    static int animDelay;
    public static PlayerController player;
    public static int centerY;
    static String[] messages;
    static int hintActive;
    static int hintStep;
    static int hintDuration;
    static int hintTimer;
    static int[] counters;
    static Item2[] stageInfos;
    static Item2[] itemDefs;
    static int lastTextWidth;
    static BitmapImage2 banner;
    static BitmapImage2 cursorImage;
    public static int viewWidth;
    private static int resourceId;
    public static int viewHeight;
    public static int screenHeight;
    public static int panelWidth;
    public static int tickCount;
    public static CanvasPainter canvas;
    public static BitmapImage2[] uiSprites;
    static GameScreen instance;
    public static int frameCount;
    public static int gameMode;
    public static int cursorSlot;
    public static boolean suspended;
    public static int hpBarWidth;
    public static String[] itemNames;
    public static boolean debugMode = false;
    static byte[] saveData = new byte[64];
    static short[] keyStates = new short[4];
    static short[] recordIds = new short[12];
    static short[] animSlots = new short[2];
    static int[] hpBars = new int[3];
    static short[] shortBuffer = new short[3];
    static int[] cursorPos = new int[2];
    public static int textColor = 0;
    public static int fontCount = 2;
    public static BitmapFont[] fonts = new BitmapFont[2];
    static final byte[] charSpacing = {4, 4, 4};
    SceneView view;

    public static void drawTitle(CanvasPainter g) {
        // A missing or empty bulletin title falls back to a built-in string. Otherwise the
        // bulletin title and content are drawn 50 px apart.
        if (Bulletin.bulletinTitle == null || Bulletin.bulletinTitle.equals("")) {
            String text = itemNames[resourceId + 2458];
            wrapText(text, screenWidth - 32, textColor);
            drawWrappedText(g, text, centerX, centerY - 100, 40, 1, textColor, 1);
            return;
        }
        String title = Bulletin.bulletinTitle;
        wrapText(title, screenWidth - 32, textColor);
        drawWrappedText(g, title, centerX, centerY - 150, 40, 1, textColor, 2);
        String content = Bulletin.bulletinContent;
        wrapText(content, screenWidth - 32, textColor);
        drawWrappedText(g, content, centerX, centerY - 100, 40, 1, textColor, 4);
    }

    static final void drawLabel(String text, int x, int y, int align) {
        wrapText(text, panelWidth - 24, textColor);
        int font = textColor;
        drawWrappedText(canvas, text, x, y, 15, align, font, 1);
    }

    private static void placeItemFromSlot(byte[] data, int offset) {
        // data[offset] is a 1-based item index. Each row is checked only across its leading run of
        // occupied cells, and the item is not placed again if it is found there.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 10 && PlayerStats.battleGrid[row][col].occupied; col++) {
                if (PlayerStats.battleGrid[row][col].itemIndex == data[offset] - 1) {
                    return;
                }
            }
        }
        int row;
        // Rows follow stage tiers: below 10 is row 0, below 30 row 1, below 65 row 2, and the rest
        // row 3. The stage lists below override the tier.
        if (currentStage < 10) {
            row = 0;
        } else if (currentStage < 30) {
            row = 1;
        } else if (currentStage < 65) {
            row = 2;
        } else {
            row = 3;
        }
        if (currentStage == 47 || (currentStage >= 39 && currentStage <= 44) || (currentStage >= 69 && currentStage <= 72)) {
            row = 1;
        }
        if (currentStage == 67 || (currentStage == 68 && battleRound == 74)) {
            row = 2;
        }
        if (itemDefs[data[offset] - 1].type == 11) {
            // shift the row one cell to the right, keeping the active cell tracked
            for (int col = 9; col > 0; col--) {
                // Walking from column 9 down moves each cell exactly once. Column 9's old contents
                // are overwritten by column 8, and the tracked active cell and cursorPos follow
                // their cell one column to the right.
                if (PlayerStats.battleGrid[row][col - 1] == activeDialog) {
                    cursorPos[0] = row;
                    cursorPos[1] = col;
                    activeDialog = PlayerStats.battleGrid[row][col];
                }
                GameDataFiles.copyUnitDisplay(PlayerStats.battleGrid[row][col], PlayerStats.battleGrid[row][col - 1]);
            }
            PlayerStats.battleGrid[row][0].clear();
        }
        for (int col = 0; col < 10; col++) {
            if (!PlayerStats.battleGrid[row][col].occupied) {
                // A cell with a nonzero cooldown is filled only while no active cell exists.
                // Otherwise the loop still stops at the first empty cell and refreshes sprites
                // without placing anything. A full row places nothing and skips the refresh.
                if (itemDefs[data[offset] - 1].cooldown == 0 || activeDialog == null) {
                    freeSlotRow = row;
                    freeSlotCol = col;
                    PlayerStats.battleGrid[row][col].occupied = true;
                    int typeIndex = data[offset] - 1;
                    PlayerStats.battleGrid[row][col].itemIndex = typeIndex;
                    PlayerStats.battleGrid[row][col].category = itemDefs[typeIndex].category;
                    PlayerStats.battleGrid[row][col].cooldown = itemDefs[typeIndex].cooldown;
                    if (PlayerStats.battleGrid[row][col].cooldown != 0) {
                        cursorPos[0] = row;
                        cursorPos[1] = col;
                        activeDialog = PlayerStats.battleGrid[row][col];
                        // Example: cooldown 3 gives selectedIndex 30.
                        selectedIndex = PlayerStats.battleGrid[row][col].cooldown * 10;
                    }
                    PlayerStats.battleGrid[row][col].power = itemDefs[typeIndex].effect.power;
                    PlayerStats.battleGrid[row][col].range = itemDefs[typeIndex].effect.range;
                    PlayerStats.battleGrid[row][col].duration = itemDefs[typeIndex].effect.duration;
                    if (PlayerStats.battleGrid[row][col].category == 1) {
                        PlayerStats.queuedIds[PlayerStats.queuedCount++] = (byte) PlayerStats.battleGrid[row][col].itemIndex;
                    }
                    PlayerStats.selected = PlayerStats.battleGrid[row][col];
                }
                updateSprites(true);
                break;
            }
        }
    }

    static String[] loadStringArray(String name) {
        int firstId;
        short count = GameDataFiles.readShort(GameDataFiles.readResourceBytes(name + ".bin"), 0);
        // Only the first short of the .bin file is used, as the count; the strings come from
        // itemNames. Menu text ignores that count and always takes 454 entries.
        if (name.indexOf("menutxt") != -1) {
            firstId = R.string.Memu0000;
            count = 454;
        } else {
            firstId = R.string.Tip01;
        }
        String[] result = new String[count];
        for (int index = 0; index < count; index++) {
            result[index] = itemNames[firstId + index - 2131230969];
        }
        return result;
    }

    static int getTileFlags(int x, int y) {
        int flags = 0;
        if (!(x < 0 || y < 0)) {
            // Tiles are 16 px square. Negative or off-map coordinates read as 0, and only the low
            // six flag bits are returned. Example: (35, 20) reads row 1, column 2.
            int col = x >> 4;
            int row = y >> 4;
            if (col < mapWidth && row < mapHeight) {
                flags = tileFlags[row][col] & 63;
            }
        }
        return flags;
    }

    static final int measureText(String text) {
        return measureTextWidth(text, textColor);
    }

    private static int measureTextWidth(String text, int font) {
        int index = 0;
        int length = text.length();
        // Out-of-range font indexes are clamped to 0..fontCount-1 rather than rejected.
        if (font < 0) {
            font = 0;
        } else if (font >= fontCount) {
            font = fontCount - 1;
        }
        int width = 0;
        while (index < length) {
            char charAt = text.charAt(index);
            // A backslash and the color digit after it add no width. Space and the marker
            // characters add the font's fixed spacing, and other glyphs add their width plus 2.
            // Example: "\\3ab" measures width(a) + width(b) + 4.
            if (charAt == '\\') {
                index++;
            } else if (charAt == ' ' || charAt == '^' || charAt == '|' || charAt == '~' || charAt == '$') {
                width += charSpacing[font];
            } else {
                width += fonts[font].charWidth(charAt) + 2;
            }
            index++;
        }
        return width;
    }

    static void disposeSprites() {
        // banner is released unconditionally, so it must be set, and every countSprites entry must
        // be non-null.
        banner.release();
        banner = null;
        if (cursorImage != null) {
            cursorImage.release();
            cursorImage = null;
        }
        if (gameState.countSprites != null) {
            int length = gameState.countSprites.length;
            for (int i = 0; i < length; i++) {
                gameState.countSprites[i].release();
                gameState.countSprites[i] = null;
            }
        }
    }

    static final void sendCode(int code) {
        // Example: code 9 gives 279 & 255 = 23.
        canvas.setColor((code * 31) & 255);
    }

    private static void startScript(int scriptId, boolean isNpc) {
        String fileName;
        // NPC scripts and active quests load npc_ files, and a quest with cursorY set replaces the
        // id with cursorY + 67. Plain scripts need an id of at least 121; lower ids return to
        // state 6 without loading.
        if (isNpc) {
            fileName = "npc_" + GameDataFiles.formatIndex3(scriptId) + ".scd";
        } else if (PlayerStats.questState > 0 && PlayerStats.cursorY != 255) {
            scriptId = PlayerStats.cursorY + 67;
            fileName = "npc_" + GameDataFiles.formatIndex3(scriptId) + ".scd";
        } else {
            if (scriptId < 121) {
                String message = "no this script   " + scriptId;
                DebugLog.flush();
                scriptRunning = false;
                changeState(6);
                return;
            }
            fileName = GameDataFiles.formatIndex3(scriptId) + ".scd";
        }
        if (loadScript(fileName)) {
            scriptRunning = true;
            scriptWaiting = false;
            // battleRound holds the script id minus one.
            battleRound = scriptId - 1;
            if (currentStage == 1) {
                PlayerStats.recordEvent(2, 7, battleRound + 1, 0);
            }
            changeState(7);
            gameState.busy = true;
        } else {
            scriptRunning = false;
            changeState(6);
        }
    }

    private static void drawTextRange(CanvasPainter g, String text, int start, int end, int x, int y, int anchor, int font) {
        if (font < 0) {
            font = 0;
        } else if (font >= fontCount) {
            font = fontCount - 1;
        }
        int lineHeight = fonts[font].getHeight() + 2;
        int baseline = lineHeight - 1;
        int width = measureTextWidth(text.substring(start, end), font);
        lastTextWidth = width;
        // Anchor bits: 8 right-aligns and 1 centers horizontally, with 8 winding if both are set.
        // 0x20 moves the text up a full line and 2 moves it up half the baseline. The width of the
        // same substring is kept in lastTextWidth.
        if ((anchor & 8) != 0) {
            x -= width;
        } else if ((anchor & 1) != 0) {
            x -= width >> 1;
        }
        if ((anchor & 0x20) != 0) {
            y -= lineHeight;
        } else if ((anchor & 2) != 0) {
            y -= baseline >> 1;
        }
        for (; start < end; start++) {
            char charAt = text.charAt(start);
            if (charAt != '\n') {
                if (charAt == '\\') {
                    // a backslash is followed by a color digit
                    start++;
                    // The character after a backslash is a color digit. Values below 8 set the
                    // font color, and digits from '8' up are ignored.
                    int color = text.charAt(start) - 48;
                    if (color < 8) {
                        fonts[font].setColor(color);
                    }
                } else if (charAt == ' ') {
                    x += charSpacing[font];
                } else {
                    fonts[font].drawChar(g, charAt, x, y);
                    x += fonts[font].charWidth(charAt) + 2;
                }
            }
        }
    }

    static int mapDirection(int key) {
        // Keys 2, 4 and 8 map to directions 2, 1 and 3, and any other key gives 0.
        int result = 0;
        switch (key) {
            case 2:
                result = 2;
                break;
            case 4:
                result = 1;
                break;
            case 8:
                result = 3;
                break;
        }
        return result;
    }

    static int offsetPosition(int direction, int value) {
        // Directions 1 and 2 add 16 before & 65520 keeps only bits 4 to 15. The second table,
        // indexed by the full direction, then adds 0 for 0..3 and ±8 for 4..7, so direction must
        // be 0..7. Example: direction 5 with value 37 gives (37 + 16) & 65520 = 48, then 48 - 8 =
        // 40.
        return ((new short[]{0, 16, 16, 0})[direction & 3] + value & 65520) + (new short[]{0, 0, 0, 0, 8, -8, -8, 8})[direction];
    }

    static void unloadAll() {
        int index = 0;
        for (int i = 0; i < 4; i++) {
            if (uiSprites[i] != null) {
                uiSprites[i].release();
                uiSprites[i] = null;
            }
        }
        uiSprites = null;
        if (sprites != null) {
            // The sprite table is fixed at 190 slots, the same size loadLoginAnimations creates.
            for (int i = 0; i < 190; i++) {
                if (sprites[i] != null) {
                    sprites[i].release();
                    sprites[i] = null;
                }
            }
        }
        sprites = null;
        Item2.clearCache();
        for (; index < Item2.cache.length; index++) {
            if (Item2.cache[index] != null) {
                Item2.cache[index].release();
                Item2.cache[index] = null;
            }
        }
        Background.release();
        ShopScreen.release();
        releaseResources();
        // Garbage collection runs last, after every reference has been dropped.
        GameDataFiles.collectGarbage();
    }

    public static void loadLoginAnimations() {
        // The 190-slot table is created only once and reused; the login sprites fill slots
        // 156..161.
        if (sprites == null) {
            sprites = new Animator[190];
        }
        SpriteSet2 anim = new SpriteSet2("login_small.anm");
        sprites[156] = new Animator(anim, 0);
        sprites[158] = new Animator(anim, 1);
        sprites[159] = new Animator(anim, 2);
        sprites[161] = new Animator(anim, 3);
        sprites[160] = new Animator(anim, 4, true, false);
    }

    static void loadStage(int mapId) {
        int[] tempFlags = new int[30];
        for (int i = 0; i < 30; i++) {
            tempFlags[i] = -1;
        }
        short[] tempIndexA = new short[30];
        short[] tempIndexB = new short[30];
        short[] tempIndexC = new short[30];
        short[] tempIndexD = new short[30];
        animState = 255;
        stageState = 0;
        actionCode = 0;
        counter = 0;
        // Only these four maps are remembered in saveData[27], and the save file is rewritten only
        // when the stored map changes.
        if ((mapId == 2 || mapId == 23 || mapId == 61 || mapId == 68) && saveData[27] != mapId) {
            saveData[27] = (byte) (mapId & 255);
            GameDataFiles.saveDataFile(0, saveData, 64);
        }
        animLoops = 0;
        animFrame = 0;
        slotCount = 0;
        currentLevel = 255;
        itemEntryCount = 0;
        groupCount = 0;
        actions = null;
        cursorOffsets = null;
        layerObjects = null;
        groupSizes = null;
        actorGrid = null;
        eventStarted = false;
        eventFinished = false;
        player = null;
        mapHeight = 0;
        mapWidth = 0;
        mapHeight2 = 0;
        mapPixelWidth = 0;
        paused = false;
        followEnabled = true;
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
        dirty = false;
        pendingY = 0;
        pendingX = 0;
        cameraLocked = false;
        animState = 255;
        cursorOffsetX = 0;
        cursorOffsetY = 0;
        // Entering map 2 from stage 1 resets health, status timers, weapons, armor, bag, skill
        // counts and quest items. This must run before currentStage is overwritten below.
        if (currentStage == 1 && mapId == 2) {
            PlayerStats.characters[1].health = 1000;
            GameDataFiles.clearShorts(PlayerStats.characters[1].statusTimers, 60);
            GameDataFiles.copyUnitStats(PlayerStats.characters[4], PlayerStats.characters[1]);
            Item2 firstWeapon = PlayerStats.weapons[1];
            PlayerStats.weapons[4].value = 0;
            firstWeapon.value = 0;
            Item2 firstWeaponRef = PlayerStats.weapons[1];
            PlayerStats.weapons[4].count = 1;
            firstWeaponRef.count = 1;
            Item2 firstArmor = PlayerStats.armors[0];
            PlayerStats.armors[1].health = 1000;
            firstArmor.health = 1000;
            GameDataFiles.clearShorts(PlayerStats.armors[0].statusTimers, 60);
            GameDataFiles.clearShorts(PlayerStats.armors[1].statusTimers, 60);
            PlayerStats.inventory[0][0].value = 20;
            PlayerStats.inventory[0][1].value = 40;
            Item2 firstBagItem = PlayerStats.inventory[0][0];
            PlayerStats.inventory[0][1].count = 1;
            firstBagItem.count = 1;
            for (int i = 0; i < 24 && PlayerStats.inventory[2][i].count > 0; i++) {
                PlayerStats.inventory[2][i].reset();
            }
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < (i == 0 ? 9 : i == 1 ? 12 : 8); j++) {
                    PlayerStats.skills[i][j].count = 1;
                }
            }
            for (int i = 0; i < 16; i++) {
                PlayerStats.questItems[i].reset();
            }
            for (int i = 25; i < 40; i++) {
                if (Item2.cache[i] != null) {
                    Item2.cache[i] = null;
                }
            }
        }
        loadedStage = mapId;
        currentStage = mapId;
        byte[] mapData = GameDataFiles.readResourceBytes(GameDataFiles.formatIndex3(mapId) + ".mgd");
        bonusCount = 0;
        // Header bytes 0..3 hold the slot, boss spawn, group type and item entry counts. Next come
        // one (icon, count) pair per item entry, then the group count and one byte per group.
        slotCount = GameDataFiles.readUnsignedByteAsShort(mapData, 0);
        bossSpawnCount = GameDataFiles.readUnsignedByteAsShort(mapData, 1);
        groupTypeCount = GameDataFiles.readUnsignedByteAsShort(mapData, 2);
        GameDataFiles.clearShorts(keyStates, 8);
        GameDataFiles.clearShorts(recordIds, 24);
        itemEntryCount = GameDataFiles.readUnsignedByteAsShort(mapData, 3);
        int pos = 4;
        if (itemEntryCount != 0) {
            itemIcons = new short[itemEntryCount];
            itemCounts = new short[itemEntryCount];
            extraIds = new short[itemEntryCount];
            for (int i = 0; i < itemEntryCount; i++) {
                itemIcons[i] = GameDataFiles.readUnsignedByteAsShort(mapData, pos);
                pos++;
                itemCounts[i] = GameDataFiles.readUnsignedByteAsShort(mapData, pos);
                pos++;
            }
        }
        groupCount = GameDataFiles.readUnsignedByteAsShort(mapData, pos);
        pos++;
        if (groupCount != 0) {
            actions = new SpriteSet[groupCount];
            int[] tempFlags1 = new int[groupCount];
            for (int group = 0; group < groupCount; group++) {
                int variant = -1;
                int resId = GameDataFiles.readUnsignedByteAsShort(mapData, pos) + 1;
                pos++;
                tempIndexD[group] = 255;
                actions[group] = null;
                // Stored bytes 254 and 255 give a resId of 255 or more, and the group is marked
                // empty with index 255. Its entries in the per-group arrays below stay zero.
                if (resId < 255) {
                    int prev;
                    // try lower resource ids until one loads or an earlier group already uses it
                    do {
                        resId--;
                        variant++;
                        String fileName = GameDataFiles.formatIndex3(resId);
                        for (prev = 0; prev < group; prev++) {
                            if (tempIndexD[prev] == resId) {
                                resId = 255;
                                break;
                            }
                        }
                        if (resId == 255) {
                            tempIndexD[group] = 255;
                            resId = tempIndexD[prev];
                            tempFlags1[prev] |= 1 << variant;
                            break;
                        }
                        actions[group] = loadMapData(fileName);
                        tempIndexD[group] = (short) resId;
                        tempFlags1[group] = 1 << variant;
                    } while (actions[group] == null);
                    // A null set here means the id was shared, so the group points at the earlier
                    // group's index; otherwise it points at itself.
                    if (actions[group] == null) {
                        tempIndexA[group] = (short) prev;
                    } else {
                        tempIndexA[group] = (short) group;
                    }
                    // Raw action data is still present at this point, so null means the file had
                    // none. Such groups get a fixed variant, 8 or 7 depending on the resource id,
                    // with mask bit 8 or 7, instead of the probed variant.
                    if (actions[tempIndexA[group]].actionData == null) {
                        if (tempIndexD[tempIndexA[group]] < 110) {
                            tempFlags[group] = 8;
                            tempFlags1[group] = 256;
                        } else {
                            tempFlags[group] = 7;
                            tempFlags1[group] = 128;
                        }
                        tempIndexB[group] = 0;
                    } else {
                        SpriteSet[] groupActions = actions;
                        tempFlags[group] = variant;
                        tempIndexB[group] = (short) variant;
                    }
                    tempIndexC[group] = (short) (resId & 255);
                } else {
                    tempIndexA[group] = 255;
                }
            }
            // Actions load only after every group is scanned, because a later group that reuses an
            // earlier group's file adds bits to that earlier group's mask. Each set bit loads one
            // action, and a failing action is logged and skipped. The raw frame, module and action
            // data are dropped afterward.
            for (int group = 0; group < groupCount; group++) {
                if (actions[group] != null) {
                    for (int bit = 0; (tempFlags1[group] >> bit) != 0; bit++) {
                        if (((tempFlags1[group] >> bit) & 1) != 0) {
                            try {
                                actions[group].loadAction(bit);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    SpriteSet set = actions[group];
                    set.frameData = null;
                    set.moduleData = null;
                    set.actionData = null;
                }
            }
            itemIds = new int[groupCount];
            spriteIds = new short[groupCount];
            animationFrames = new short[groupCount];
            buffTimers = new short[groupCount];
            for (int group = 0; group < groupCount; group++) {
                if (tempIndexA[group] != 255) {
                    spriteIds[group] = tempIndexA[group];
                    itemIds[group] = tempFlags[group];
                    animationFrames[group] = tempIndexB[group];
                    buffTimers[group] = tempIndexC[group];
                }
            }
        }
        // After the groups come the map width and height as shorts, then the sections.
        mapWidth = GameDataFiles.readShort(mapData, pos);
        pos += 2;
        mapHeight = GameDataFiles.readShort(mapData, pos);
        int sectionPos = pos + 2;
        // Example: a map 40 tiles wide is 640 px wide.
        mapPixelWidth = mapWidth << 4;
        mapHeight2 = mapHeight << 4;
        for (int i = 0; i < 3; i++) {
            int[] bars = hpBars;
            shortBuffer[i] = 0;
            bars[i] = 0;
        }
        if ((mapWidth & 1) != 0) {
            shortBuffer[0] = 1;
            shortBuffer[1] = 7;
            shortBuffer[2] = 14;
        }
        damageTable = new int[slotCount];
        if (player == null) {
            player = new PlayerController();
            player.resetPlayer();
        }
        hitIndex = 255;
        if (bossSpawnCount == 0) {
            cursorOffsets = null;
            layerObjects = null;
        } else {
            cursorOffsets = new short[bossSpawnCount];
            layerObjects = new Monster[bossSpawnCount][];
        }
        if (groupTypeCount == 0) {
            groupSizes = null;
            actorGrid = null;
        } else {
            groupSizes = new short[groupTypeCount];
            actorGrid = new Monster[groupTypeCount][];
        }
        cursorSprite = null;
        PlayerStats.cursorY = 255;
        borderSprite = null;
        activeSlot = 255;
        activeCount2 = 0;
        activeCount = 0;
        activeGroup = 0;
        viewportWidth = viewWidth;
        viewportHeight = viewHeight;
        if (gameState.landscape) {
            viewportHeight = viewHeight;
        }
        cameraY = 0;
        cameraX = 0;
        maxScrollX = mapPixelWidth - 1 - viewportWidth;
        minScrollY = 0;
        minScrollX = 0;
        // Maps shorter than the viewport clamp maxScrollY to 0. Example: 160 px of map in a 200 px
        // view gives -41, which is stored as 0.
        if ((maxScrollY = mapHeight2 - 1 - viewportHeight) < 0) {
            maxScrollY = 0;
        }
        // The vertical dead zone is a 16 px band around mid-height. On map 1 it is pushed down 30
        // px for narrow viewports and 20 px for wide ones, and on every map by 20 px at widths
        // 240..300. Example: height 320 at width 260 gives 172..188.
        deadZoneLeft = viewportWidth >> 1;
        deadZoneRight = viewportWidth >> 1;
        int halfHeight = viewportHeight >> 1;
        if (viewportWidth < 240) {
            int extra;
            if (mapId == 1) {
                extra = 30;
            } else {
                extra = 0;
            }
            deadZoneTop = halfHeight + extra - 8;
            deadZoneBottom = extra + halfHeight + 8;
        } else if (viewportWidth > 300) {
            int extra;
            if (mapId == 1) {
                extra = 20;
            } else {
                extra = 0;
            }
            deadZoneTop = halfHeight + extra - 8;
            deadZoneBottom = extra + halfHeight + 8;
        } else {
            deadZoneTop = halfHeight + 20 - 8;
            deadZoneBottom = halfHeight + 20 + 8;
        }
        clipRight = viewportWidth + 100;
        clipBottom = viewportHeight + 90;
        actorCount = 0;
        actorIndex2 = 0;
        int section = 0;
        // parseSection returns the offset of the next section, or 0 to abort. On abort the camera
        // goes to a random bottom corner and the rest of the setup is skipped: actor chain, hints,
        // music, records and title.
        while (section < slotCount) {
            sectionPos = parseSection(mapData, sectionPos, section);
            if (sectionPos != 0) {
                section++;
                continue;
            }
            if (GameDataFiles.randomBelow(2) == 0) {
                cameraX = 0;
                cameraY = maxScrollY;
                shortBuffer[0] = 2;
                shortBuffer[1] = 0;
            } else {
                cameraX = maxScrollX;
                cameraY = maxScrollY;
                shortBuffer[0] = -2;
                shortBuffer[1] = 0;
            }
            return;
        }
        // If section parsing left bonusCount at 0, it defaults to the slot count.
        if (bonusCount == 0) {
            bonusCount = slotCount;
        }
        actorCount = 0;
        actorIndex2 = 0;
        GameDataFiles.clearShorts(animSlots, 4);
        actorChain = new Monster[2];
        for (int i = 0; i < 2; i++) {
            actorChain[i] = null;
        }
        effectIndex = 0;
        backgroundSprite = null;
        activeSprite = null;
        if (cursorSprite != null) {
            Monster.enqueueEffectSlot(camera.buffSprite, camera.buffSprite.paletteIndex, (cursorSprite.flags & 15) + 18, -1, 6, cursorSprite.x, cursorSprite.y - 30, 0);
            if ((cursorSprite.flags & 15) == 3) {
                cursorSprite.y += 30;
            }
        }
        hintTimer = 0;
        hintDuration = 0;
        hintStep = 0;
        hintActive = 0;
        GameDataFiles.clearInts(counters, 40);
        for (int i = 0; i < 10; i++) {
            messages[i] = null;
        }
        // Stage ids below 121 reset the cached player state; 121 and above only release its
        // sprites.
        if (mapId < 121) {
            PlayerState ps = cacheSet;
            ps.experience = 0;
            if (ps.hitbox > 0) {
                ps.reload();
                ps.setMoveType(0);
                ps.score = 10000;
                ps.lives = 0;
            }
        } else {
            PlayerState cacheSet1 = cacheSet;
            if (cacheSet1.sprites != null) {
                cacheSet1.sprites.release();
            }
            cacheSet1.sprites = null;
        }
        followCamera();
        if (SoundEffects.pendingEffect != 27 && gameMode != 1) {
            // stageInfos is indexed from stage id 1.
            SoundEffects.playEffect(stageInfos[currentStage - 1].bgmId);
        }
        dirty = false;
        pendingY = 0;
        pendingX = 0;
        stageRecord = 0;
        stageCombo = 0;
        stageCounter = 0;
        stageTimer = 0;
        // Maps 103..111 load their record from save slots 0..8, and a non-positive value counts as
        // no record.
        if (mapId >= 103 && mapId <= 111 && (stageRecord = GameDataFiles.loadSlotValue(mapId - 103)) <= 0) {
            stageRecord = 0;
        }
        if (mapId > 1 && mapId < 121) {
            int roll = GameDataFiles.randomBelow(34);
            // A roll of 31 shows label 30, so label 31 is never picked.
            int labelIndex = roll == 31 ? 30 : roll;
            gameState.title = gameState.labels[labelIndex];
        } else {
            gameState.title = null;
        }
    }

    static void setStageName(String text) {
        currentText = text;
        // Resets the animation counters so the new text starts over under action code 8.
        actionCode = 8;
        counter = 0;
        animDelay = 0;
        animLoops = 0;
    }

    static int findRecordIndex(int recordId) {
        int index;
        for (index = 0; index < slotCount; index++) {
            if (recordIds[index] == recordId) {
                // The first match wins, and -1 means none of the first slotCount record ids
                // matched.
                return index;
            }
        }
        index = -1;
        return index;
    }

    static int alignPosition(int direction, int value) {
        // Directions 0 and 2 add 16 before rounding down to a multiple of 16 (& 65520 keeps bits 4
        // to 15). Example: value 37 gives 48 for direction 0 and 32 for direction 1.
        return (new short[]{16, 0, 16, 0})[direction & 3] + value & 65520;
    }

    private static BitmapImage2 loadSprite(String name) {
        return loadTile(name, 0);
    }

    static int findLandingX(int x, int y) {
        short[] offsets = {8, 13, 4};
        int step = -16;
        int probeX = x;
        int result;
        // scan left, then right, for a tile that decides the landing height
        while (true) {
            probeX += step;
            int tile;
            if (y < 0) {
                tile = 254;
            } else if (y >= mapHeight2) {
                tile = 0;
            } else {
                tile = getTileFlags(probeX, y);
            }
            // Tile values are 0..63 after masking. Tiles 20..22 pick an offset by their low two
            // bits (20 gives 8, 21 gives 13, 22 gives 4), which is added to the top of the 16 px
            // tile row. Example: y 37 on tile 21 gives 32 + 13 = 45.
            if (tile >= 20 && tile <= 22) {
                result = offsets[tile & 3] + (y & 65520);
                return result;
            }
            if (tile == 60) {
                result = (y & 65520) + offsets[0];
                return result;
            }
            if (tile >= 20) {
                continue;
            }
            if (step > 0) {
                break;
            }
            step = 16;
            probeX = x;
        }
        result = (y & 65520) + offsets[0];
        return result;
    }
}
