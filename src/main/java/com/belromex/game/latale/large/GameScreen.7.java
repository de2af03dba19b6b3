/*
 * Static state and helpers for the game screen. It places script-granted items into the tabbed
 * inventory and measures and draws bitmap-font text with escape codes. It also switches screen
 * states, resetting per-state byte buffers and opening shop screens, loads scripts, looks up map
 * tiles and releases loaded resources. The helpers share static fields: the fonts, painter and
 * strings must be set before any text helper runs. activeTask and cursorPos together track the one
 * timed inventory cell.
 */
package com.belromex.game.latale.large;

public final class GameScreen {
    public static SpriteAnimator[] animators;
    /**
     * Read at index 0 right after wrapText; drawTip treats a value of 1 as a single wrapped line.
     */
    static short[] lineInfo;
    public static int screenWidth;
    /**
     * Indexed [row][column]; only the low 6 bits of each entry are returned as the tile value.
     */
    static short[][] tileMap;
    public static int mapColumns;
    public static int mapRows;
    static int mapId;
    static int placedColumn;
    static int placedRow;
    /**
     * Set to ten times the time limit of a newly placed timed item.
     */
    static int chainTimeout;
    static int currentEvent;
    /**
     * The inventory cell holding the timed item; cursorPos holds the same cell's tab and slot.
     */
    static ItemSlot activeTask;
    public static int screenCenterX;
    static TextData menuData;
    static boolean scriptLoaded;
    static boolean scriptFlag;
    static byte[][] stateBuffers;
    static int stateId;
    static int stateCounter;
    static int stateIndex;
    static int stateParam;
    static int bufferSize;
    static int bufferCount;
    static String tipText;
    public static int screenHeight;
    static boolean showAltTip;
    static Item2[] itemDefs;
    /**
     * Written by drawTextRange with the measured width of the last drawn range.
     */
    static int lastTextWidth;
    static Texture backgroundTexture;
    static Texture overlayTexture;
    public static int stateValue;
    private static int messageOffset;
    public static BitmapPainter painter;
    public static Texture[] textures;
    public static int paramValue;
    public static String[] strings;
    public static boolean stateFlag = false;
    static short[] counters = new short[3];
    /**
     * Holds [tab, slot] of the active timed cell, also used by drawTip to find the item name.
     */
    static int[] cursorPos = new int[2];
    public static int defaultFont = 0;
    public static int noticeFont = 1;
    public static int fontCount = 2;
    /**
     * Indexed by defaultFont (0) or noticeFont (1); text helpers clamp any font argument into
     * 0..fontCount-1.
     */
    public static BitmapFont[] fonts = new BitmapFont[2];
    // width of a space for each font
    static final byte[] SPACE_WIDTHS = {4, 4, 4};

    /**
     * Reads a 1-based item number at scriptBytes[index] and places that item in the first free
     * slot of a tab chosen from currentEvent. Type 11 items first push the tab's contents down one
     * slot. A timed item is placed only when no timed task is active. updateTaskMarkers runs
     * whenever a free slot exists, even if nothing was placed. If the tab is full, nothing
     * happens.
     */
    private static void placeItemFromScript(byte[] scriptBytes, int index) {
        // the item is already in the inventory
        for (int tab = 0; tab < 4; tab++) {
            // The scan stops at the first unused slot, so only the leading run of used cells in
            // each tab is compared.
            for (int slot = 0; slot < 10 && Inventory.cells[tab][slot].used; slot++) {
                if (Inventory.cells[tab][slot].itemIndex == scriptBytes[index] - 1) {
                    return;
                }
            }
        }
        int targetTab;
        if (currentEvent < 10) {
            targetTab = 0;
        } else if (currentEvent < 30) {
            targetTab = 1;
        } else if (currentEvent < 65) {
            targetTab = 2;
        } else {
            targetTab = 3;
        }
        // Specific events override the range-based tab; for example, currentEvent 41 first gets
        // tab 2 (below 65) but is forced to tab 1 here.
        if (currentEvent == 47 || currentEvent >= 39 && currentEvent <= 44 || currentEvent >= 69 && currentEvent <= 72) {
            targetTab = 1;
        }
        // && binds tighter than ||, so event 67 always uses tab 2 and event 68 does only on map
        // 74.
        if (currentEvent == 67 || currentEvent == 68 && mapId == 74) {
            targetTab = 2;
        }
        if (itemDefs[scriptBytes[index] - 1].type == 11) {
            // shift the tab down by one slot to make room at the front
            for (int shiftSlot = 9; shiftSlot > 0; shiftSlot--) {
                // Each slot's contents move one index higher, so when the timed cell is about to
                // move, activeTask and cursorPos follow it to the higher slot; slot 9's contents
                // are overwritten first and lost.
                if (Inventory.cells[targetTab][shiftSlot - 1] == activeTask) {
                    cursorPos[0] = targetTab;
                    cursorPos[1] = shiftSlot;
                    activeTask = Inventory.cells[targetTab][shiftSlot];
                }
                Utils.copyItemSlot(Inventory.cells[targetTab][shiftSlot], Inventory.cells[targetTab][shiftSlot - 1]);
            }
            // Clearing slot 0 makes it the first unused slot, so the placement loop below puts the
            // type 11 item at the front.
            Inventory.cells[targetTab][0].clear();
        }
        for (int slot = 0; slot < 10; slot++) {
            if (!Inventory.cells[targetTab][slot].used) {
                // A timed item (nonzero timeLimit) is skipped while another timed task is active,
                // leaving the free slot empty.
                if (itemDefs[scriptBytes[index] - 1].timeLimit == 0 || activeTask == null) {
                    placedColumn = targetTab;
                    placedRow = slot;
                    Inventory.cells[targetTab][slot].used = true;
                    int itemIndex = scriptBytes[index] - 1;
                    Inventory.cells[targetTab][slot].itemIndex = itemIndex;
                    Inventory.cells[targetTab][slot].notifyType = itemDefs[itemIndex].notifyType;
                    Inventory.cells[targetTab][slot].timeLimit = itemDefs[itemIndex].timeLimit;
                    if (Inventory.cells[targetTab][slot].timeLimit != 0) {
                        cursorPos[0] = targetTab;
                        cursorPos[1] = slot;
                        activeTask = Inventory.cells[targetTab][slot];
                        // For example, a timeLimit of 30 gives a chainTimeout of 300.
                        chainTimeout = Inventory.cells[targetTab][slot].timeLimit * 10;
                    }
                    Inventory.cells[targetTab][slot].primary = itemDefs[itemIndex].stats.primary;
                    Inventory.cells[targetTab][slot].secondary = itemDefs[itemIndex].stats.secondary;
                    Inventory.cells[targetTab][slot].tertiary = itemDefs[itemIndex].stats.tertiary;
                    if (Inventory.cells[targetTab][slot].notifyType == 1) {
                        // Items flagged with notifyType 1 are appended to Inventory.queue as a
                        // byte item index.
                        Inventory.queue[Inventory.queueSize++] = (byte) Inventory.cells[targetTab][slot].itemIndex;
                    }
                    Inventory.selectedCell = Inventory.cells[targetTab][slot];
                }
                updateTaskMarkers(true);
                break;
            }
        }
    }

    /**
     * Builds a String array from consecutive entries of the global strings table. The count comes
     * from the first short of name.bin. Names containing "menutxt" start at the Memu0000 resource
     * with a fixed count of 454; all other names start at Tip01.
     */
    static String[] loadStrings(String name) {
        int i = 0;
        // The .bin file is read even for menu texts, whose count is then replaced by 454.
        short count = Utils.readShort(Utils.readFile(name + ".bin"), 0);
        int firstId;
        if (name.indexOf("menutxt") != -1) {
            firstId = com.belromex.game.latale.R.string.Memu0000;
            count = 454;
        } else {
            firstId = com.belromex.game.latale.R.string.Tip01;
        }
        String[] result = new String[count];
        for (; i < count; i++) {
            // resource ids are offset from the first string resource
            result[i] = strings[firstId + i - 2131230969];
        }
        return result;
    }

    static final int measureText(String text) {
        return measureTextWidth(text, defaultFont);
    }

    /**
     * Each glyph adds its font width plus 2 pixels of spacing. Space, ^, |, ~ and $ add the font's
     * SPACE_WIDTHS entry. A backslash skips itself and the next character and adds nothing. For
     * example, "a b" with a glyph width of 5 for both letters in font 0 gives 7 + 4 + 7 = 18.
     */
    private static int measureTextWidth(String text, int font) {
        int i = 0;
        int length = text.length();
        if (font < 0) {
            font = 0;
        } else if (font >= fontCount) {
            font = fontCount - 1;
        }
        int width = 0;
        for (; i < length; i++) {
            char charAt = text.charAt(i);
            if (charAt == '\\') {
                // skip the escape code
                i++;
            } else if (charAt != ' ' && charAt != '^' && charAt != '|' && charAt != '~' && charAt != '$') {
                width += fonts[font].getCharWidth(charAt) + 2;
            } else {
                width += SPACE_WIDTHS[font];
            }
        }
        return width;
    }

    /**
     * backgroundTexture is released without a null check, so it must be loaded; the overlay and
     * menu textures are optional. The menuData.textures array itself is kept with its entries
     * nulled.
     */
    static void releaseTextures() {
        backgroundTexture.release();
        backgroundTexture = null;
        if (overlayTexture != null) {
            overlayTexture.release();
            overlayTexture = null;
        }
        if (menuData.textures != null) {
            int length = menuData.textures.length;
            for (int i = 0; i < length; i++) {
                menuData.textures[i].release();
                menuData.textures[i] = null;
            }
        }
    }

    /**
     * level * 31 is masked to a byte; level 8 gives 248, while level 9 gives 279 & 0xff = 23, so
     * levels above 8 wrap around.
     */
    static final void setFade(int level) {
        painter.setAlpha(level * 31 & 0xff);
    }

    /**
     * Resets the state counters, then prepares buffers by id range: ids up to 101 start the
     * counter at 16; 102–105 clear buffer 0 and set its first byte to 3; 106–109 clear all
     * bufferCount buffers. Higher ids touch no buffers. Ids of 200 and above, except 201, request
     * a menu redraw, and some ids open a shop.
     */
    static void enterState(int id, int param) {
        int i = 0;
        stateId = id;
        stateIndex = -1;
        stateCounter = 0;
        stateParam = param;
        if (id <= 101) {
            stateCounter = 16;
        } else if (id <= 105) {
            Utils.clearBytes(stateBuffers[0], bufferSize * 1);
            stateBuffers[0][0] = 3;
        } else if (id <= 109) {
            for (; i < bufferCount; i++) {
                Utils.clearBytes(stateBuffers[i], bufferSize * 1);
            }
        }
        if (id >= 200 && id != 201) {
            menuData.needsRedraw = true;
        }
        if (id == 203) {
            // 208 lies inside the 205–210 range below, but this earlier branch gives it shop 46
            // instead of 2.
            ItemShop.show(5);
        } else if (id == 208) {
            ItemShop.show(46);
        } else if (id == 200 || id >= 205 && id <= 210) {
            ItemShop.show(2);
        }
    }

    /**
     * Picks a script file from the id, loads it and enters state 7 on success or state 6 on
     * failure. With an active follower whose id is not 255, a non-NPC request is replaced by the
     * follower's NPC script (followerId + 67). Non-NPC ids below 121 with no follower fail without
     * loading.
     */
    private static void startScript(int scriptId, boolean npc) {
        String fileName;
        if (npc) {
            fileName = "npc_" + Utils.padNumber(scriptId) + ".scd";
        } else if (Inventory.followerCount > 0 && Inventory.followerId != 255) {
            scriptId = Inventory.followerId + 67;
            fileName = "npc_" + Utils.padNumber(scriptId) + ".scd";
        } else {
            if (scriptId < 121) {
                String message = "no this script   " + scriptId;
                DebugLog.trace();
                scriptLoaded = false;
                changeState(6);
                return;
            }
            fileName = Utils.padNumber(scriptId) + ".scd";
        }
        if (loadScript(fileName)) {
            scriptLoaded = true;
            scriptFlag = false;
            // scriptId may already be replaced by the follower id, so mapId then becomes
            // followerId + 66.
            mapId = scriptId - 1;
            if (currentEvent == 1) {
                Inventory.notifyEvent(2, 7, mapId + 1, 0);
            }
            changeState(7);
            menuData.needsRedraw = true;
        } else {
            scriptLoaded = false;
            changeState(6);
        }
    }

    /**
     * With a nonempty Notice title, the title is drawn at screenHeight - 150 and the body at
     * screenHeight - 100. Otherwise a fixed message from strings is drawn at the lower position.
     * Each string is wrapped to screenWidth - 200 with the notice font right before it is drawn.
     */
    public static void drawNotice(BitmapPainter g) {
        if (Notice.title != null && !Notice.title.equals("")) {
            String title = Notice.title;
            wrapText(title, screenWidth - 200, noticeFont);
            drawWrappedText(g, title, screenCenterX, screenHeight - 150, 40, 1, noticeFont, 2);
            String text = Notice.text;
            wrapText(text, screenWidth - 200, noticeFont);
            drawWrappedText(g, text, screenCenterX, screenHeight - 100, 40, 1, noticeFont, 4);
        } else {
            String message = strings[messageOffset + 2458];
            wrapText(message, screenWidth - 200, noticeFont);
            drawWrappedText(g, message, screenCenterX, screenHeight - 100, 40, 1, noticeFont, 1);
        }
    }

    /**
     * Draws characters start..end-1 from an anchor point. Anchor bit 8 right-aligns and bit 1
     * centres horizontally; bit 0x20 puts the text above y and bit 2 centres it vertically. For
     * example, a width of 40 with anchor 1 shifts x left by 20. Newlines are skipped, and a
     * backslash followed by a digit below 8 sets the font's render level.
     */
    private static void drawTextRange(BitmapPainter g, String text, int start, int end, int x, int y, int anchor, int font) {
        if (font < 0) {
            font = 0;
        } else if (font >= fontCount) {
            font = fontCount - 1;
        }
        int lineHeight = fonts[font].getFontSize() + 2;
        int innerHeight = lineHeight - 1;
        int width = measureTextWidth(text.substring(start, end), font);
        lastTextWidth = width;
        if ((anchor & 8) != 0) {
            x -= width;
        } else if ((anchor & 1) != 0) {
            x -= width >> 1;
        }
        if ((anchor & 0x20) != 0) {
            y -= lineHeight;
        } else if ((anchor & 2) != 0) {
            y -= innerHeight >> 1;
        }
        for (; start < end; start++) {
            char charAt = text.charAt(start);
            if (charAt != '\n') {
                if (charAt == '\\') {
                    // "\n" followed by a digit selects the colour level
                    start++;
                    // The digit's character code minus '0'; for example, '3' gives level 3.
                    int level = text.charAt(start) - 48;
                    if (level < 8) {
                        fonts[font].setRenderLevel(level);
                    }
                } else if (charAt == ' ') {
                    x += SPACE_WIDTHS[font];
                } else {
                    fonts[font].drawChar(g, charAt, x, y);
                    x += fonts[font].getCharWidth(charAt) + 2;
                }
            }
        }
    }

    /**
     * Draws a tip box around (x, y - 16). The style is chosen by comparing the text by reference
     * with menuData.texts entries, so only those exact String objects match. texts[128] gets a
     * translucent 160x35 box with a white 1-pixel border; any other text gets frame 58 with black
     * text.
     */
    private static void drawTip(String text, int x, int y) {
        int top = y - 16;
        if (text != menuData.texts[128]) {
            drawFrame(menuData.frameName, menuData.frameData, 58, x, top);
            painter.setRgb(0, 0, 0);
        } else {
            Utils.drawAlphaPartEx(painter, x - 80, top - 34, 160, 35, 0, 0, 0, 2);
            painter.setRgb(255, 255, 255);
            int left = x - 78;
            painter.fillRect(left, top - 32, 156, 1);
            painter.fillRect(left, top - 2, 156, 1);
            int frameTop = top - 32;
            painter.fillRect(left, frameTop, 1, 31);
            painter.fillRect(x + 77, frameTop, 1, 31);
        }
        // For this text, the name of the item at cursorPos is drawn first and the text 13 pixels
        // below it, unwrapped.
        if (text == menuData.texts[233]) {
            int tab = cursorPos[0];
            int slot = cursorPos[1];
            int itemIndex = Inventory.cells[tab][slot].itemIndex;
            int lineY = top - 28;
            String itemName = itemDefs[itemIndex].name;
            int nameFont = defaultFont;
            if (itemName != null) {
                drawLabel(painter, itemName, itemName.length(), x, lineY, 1, nameFont, 2);
            }
            lineY += 13;
            int textFont = defaultFont;
            if (text != null) {
                drawLabel(painter, text, text.length(), x, lineY, 1, textFont, 2);
            }
        } else {
            int lineY = top - 28;
            // tipText keeps the requested text even when the alternative string is drawn instead.
            tipText = text;
            wrapText(text, 162, defaultFont);
            // A single wrapped line is moved down 8 pixels to sit in the middle of the two-line
            // box.
            if (lineInfo[0] == 1) {
                lineY += 8;
            }
            if (showAltTip) {
                String altText = strings[2503];
                wrapText(altText, 162, defaultFont);
                int altY = lineInfo[0] == 1 ? lineY + 8 : lineY;
                int altFont = defaultFont;
                drawWrappedText(painter, altText, x, altY, 16, 1, altFont, 0);
            } else {
                String currentTip = tipText;
                int tipFont = defaultFont;
                drawWrappedText(painter, currentTip, x, lineY, 16, 1, tipFont, 0);
            }
        }
    }

    /**
     * Maps key 2 to 2, 4 to 1 and 8 to 3; any other key, including combined bits, gives 0.
     */
    static int keyToIndex(int key) {
        int index = 0;
        switch (key) {
            case 2:
                index = 2;
                break;
            case 4:
                index = 1;
                break;
            case 8:
                index = 3;
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * Converts pixel coordinates to 16-pixel tiles; for example, (37, 20) reads column 2, row 1.
     * Negative or out-of-map positions return 0.
     */
    static int tileAt(int x, int y) {
        int tile = 0;
        if (x >= 0 && y >= 0) {
            int column = x >> 4;
            int row = y >> 4;
            if (column < mapColumns && row < mapRows) {
                tile = tileMap[row][column] & 0x3f;
            }
        }
        return tile;
    }

    private static Texture loadImage(String name) {
        return loadTexture(name, 0);
    }

    /**
     * Releases textures, all 183 animator slots, Item2 instances, pools and caches, then nulls the
     * arrays. textures is indexed without a null check, so it must be set.
     */
    static void releaseResources() {
        int i = 0;
        // Runs exactly once and only releases textures[0].
        for (int j = 0; j <= 0; j++) {
            if (textures[0] != null) {
                textures[0].release();
                textures[0] = null;
            }
        }
        textures = null;
        if (animators != null) {
            for (int j = 0; j < 183; j++) {
                if (animators[j] != null) {
                    animators[j].release();
                    animators[j] = null;
                }
            }
        }
        animators = null;
        Item2.clearCache();
        for (; i < Item2.instances.length; i++) {
            if (Item2.instances[i] != null) {
                Item2.instances[i].release();
                Item2.instances[i] = null;
            }
        }
        EffectPool.clear();
        ObjectPool.clear();
        releaseExtras();
        Utils.releaseCache();
    }

    /**
     * Adds 16 for directions whose low two bits are 1 or 2, truncates to a multiple of 16, then
     * adds an offset indexed by the raw direction, which must be 0–7. For example, direction 5 at
     * position 37 gives (16 + 37) & 0xfff0 = 48, and 48 - 8 = 40.
     */
    static int alignToTile(int direction, int position) {
        return ((new short[]{0, 16, 16, 0})[direction & 3] + position & 0xfff0) + (new short[]{0, 0, 0, 0, 8, -8, -8, 8})[direction];
    }

    /**
     * Creates the 183-slot animator array if needed and fills slots 156–161 from sequences 0–5 of
     * one shared login.anm SpriteData; slot 160 uses the constructor with two extra flags.
     */
    public static void loadLoginAnimations() {
        if (animators == null) {
            animators = new SpriteAnimator[183];
        }
        SpriteData data = new SpriteData("login.anm");
        animators[156] = new SpriteAnimator(data, 0);
        animators[157] = new SpriteAnimator(data, 1);
        animators[158] = new SpriteAnimator(data, 2);
        animators[159] = new SpriteAnimator(data, 3);
        animators[160] = new SpriteAnimator(data, 4, true, false);
        animators[161] = new SpriteAnimator(data, 5);
    }
}
