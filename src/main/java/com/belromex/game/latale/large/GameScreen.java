/*
 * Holds the game's screen-wide state in static fields that all the code shares, and draws and
 * tears down parts of a scene. The protected constructor must run before anything reads the screen
 * sizes: it copies the screen size from MainActivity, derives the half and quarter sizes used for
 * clipping, and records itself as the single instance. drawAnimation advances a hero effect one
 * tick per call through menuState. resetStage calls releaseResources to free map-bound images and
 * labels, then picks the next state or stage from currentEvent, and updateScene redraws the map
 * only when the text panel is marked dirty.
 */
package com.belromex.game.latale.large;

public final class GameScreen {
    public static int animFrame;
    public static int animTimer;
    public static int animSpeed;
    public static Entity[] entities;
    public static int entityCount;
    public static int keyPressed;
    public static int keyHeld;
    static short[] keyMap;
    static short cursorX;
    static short cursorY;
    static short cursorIndex;
    static short cursorMax;
    /**
     * Tick counter for drawAnimation; 255 means no animation is running, and drawAnimation itself
     * sets it back to 255 when a sequence ends.
     */
    static short menuState;
    static short menuTimer;
    static Mob[] mobs;
    static Mob targetMob;
    static Mob focusMob;
    static short scrollX;
    static short scrollY;
    /**
     * Set only by the constructor from MainActivity, together with screenHeight.
     */
    public static int screenWidth;
    static short[][] tileGrid;
    static short[][] objectGrid;
    static GameImage[][][] tileImages;
    public static int mapX;
    public static int mapY;
    public static int mapCols;
    public static int mapRows;
    /**
     * Used by drawAnimation as the clip width, with jumpHeight as the clip height, while the
     * effect is drawn.
     */
    public static int respawnOffset;
    public static int jumpHeight;
    /**
     * Subtracted from the player position in drawAnimation to turn world coordinates into screen
     * coordinates.
     */
    public static int cameraX2;
    public static int cameraY2;
    public static int cameraMinX;
    public static int cameraMinY;
    public static int cameraMaxX;
    public static int cameraMaxY;
    public static int scrollSpeedX;
    public static int scrollSpeedY;
    public static int shakeX;
    public static int shakeY;
    public static int shakeTimer;
    public static int fadeLevel;
    public static int fadeSpeed;
    public static int fadeColor;
    static short selectedSlot;
    static short[] slotItems;
    static short[] slotCounts;
    static short[] slotLevels;
    static short slotCount;
    static ActionData[] actions;
    static int[] layerGroupIds;
    static short[] itemIds;
    static short[] itemCounts;
    static short[] itemFlags;
    static int[] layerIndexMap;
    static String titleText;
    static int titleX;
    static int titleY;
    static int titleTimer;
    static GameImage titleImage;
    static GameImage backgroundImage;
    static int stageId;
    static int stageType;
    static int stageTimer;
    static int stageFlags;
    static short hpValue;
    static short hpMax;
    static short mpValue;
    static short mpMax;
    static short expValue;
    public static int screenHeight;
    static int dialogIndex;
    static int dialogCount;
    static int subState2;
    static int battleLock;
    static int dialogX;
    static int dialogY;
    static int dialogWidth;
    static int dialogHeight;
    static int textIndex;
    static int textCount;
    /**
     * Upper bound used when releaseResources clears menuLabels from the last entry down, so it
     * must not exceed that array's length.
     */
    static int stringCount;
    static int lineIndex;
    static int lineCount;
    static int pageIndex;
    static int pageCount;
    static int charIndex;
    static int charTimer;
    static int menuIndex;
    static int menuCount;
    static int menuTop;
    static int pickupCount;
    static int shakeMode;
    static short storyFlag;
    static short storyStep;
    /**
     * Serves as the marker that map-bound resources are loaded: releaseResources frees anything
     * only while it is non-null, then nulls it so a second call does nothing.
     */
    static byte[] mapData;
    static short eventFlag;
    static int currentEvent;
    static int attackPhase;
    static int eventStep;
    static int eventTimer;
    static short[] eventArgs;
    static Mob[][] mobGroups;
    static int groupIndex;
    static int groupCount;
    static int spawnX;
    static int spawnY;
    static int spawnTimer;
    static short[] spawnIds;
    static Mob[][] spawnGroups;
    static Mob leaderMob;
    static Mob bossMob;
    static ActionData activeTask;
    static boolean soundOn;
    static boolean vibrationOn;
    static boolean paused;
    static boolean loading;
    static boolean dialogOpen;
    static boolean menuOpen;
    static Effect currentEffect;
    static int effectTimer;
    public static int centerX;
    public static Controller controller;
    public static ResourceSet resources;
    static int saveSlot;
    static int saveCount;
    public static boolean soundEnabled;
    static TextPanel textTable;
    static TextLine[] titleLines;
    static TextLine[] menuLines;
    static TextLine[] helpLines;
    static TextLine[] aboutLines;
    static TextLine[] storyLines;
    static TextLine[] tipLines;
    static TextLine[] itemLines;
    static TextLine[] skillLines;
    static TextLine[] questLines;
    static TextLine[] shopLines;
    static byte[] textData;
    static String[] menuLabels;
    static String currentText;
    static GameImage faceImage;
    static boolean textWaiting;
    static boolean cutsceneActive;
    static boolean textSkipped;
    static byte[][] textBlocks;
    static int textX;
    static int textY;
    static int textWidth;
    static int textHeight;
    static int textColor;
    static int textSpeed;
    static String speakerName;
    static String promptText;
    static String hintText;
    static int hintX;
    static int hintY;
    static int hintTimer;
    public static int[] paletteIndexes;
    public static int[] paletteOffsets;
    static Archive archive;
    public static Hero player;
    public static Hero heroData;
    public static int selectedIndex2;
    static int rankIndex;
    static int[][] rankScores;
    static String[] rankNames;
    static String rankTitle;
    static int scoreValue;
    static int scoreBest;
    static int scoreBonus;
    static int scoreTimer;
    static int[] comboCounts;
    static int comboIndex;
    static int comboTimer;
    static short[] unlockFlags;
    static boolean unlockShown;
    public static int gameMode;
    public static boolean demoMode;
    public static SaveRecord currentRecord;
    public static int recordIndex;
    static TextLine[] systemLines;
    static TextLine[] battleLines;
    static TextLine[] rewardLines;
    static TextLine[] endingLines;
    static GameImage portrait;
    static short portraitId;
    static byte[] portraitData;
    static byte[] faceData;
    static int fontIndex;
    static GameImage frameImage;
    static GameImage cursorImage;
    static int cursorFrame;
    static int cursorTimer;
    public static int viewWidth;
    private static int effectId;
    private static byte[] scratchBuffer;
    public static int viewTop;
    public static int clipX;
    public static int cameraX3;
    /**
     * drawAnimation restores the clip to viewWidth2 by viewHeight when it finishes.
     */
    public static int viewWidth2;
    public static int viewHeight;
    public static Painter graphics;
    public static GameImage[] images;
    /**
     * Assigned in the constructor, so it points at the most recently built screen.
     */
    static GameScreen instance;
    public static int tickCount;
    public static int frameTick;
    public static int lastKey;
    public static boolean running;
    public static int tickDelay;
    public static int frameRate;
    public static int loopCount;
    public static String[] messages;
    public static int levelIndex;
    public static boolean drawEnabled = true;
    public static boolean touchDown = false;
    public static boolean touchMoved = false;
    static byte[] workBuffer = new byte[64];
    public static boolean firstRun = true;
    public static boolean restarting = false;
    static short[] layerOffsets = new short[4];
    static short[] slotTypes = new short[12];
    static short[] iconSlots = new short[2];
    static Mob[] cursorActors = new Mob[2];
    static short[] tileLayerIds = new short[4];
    static short[][] tileRows = new short[4][];
    static int[] groupOffsets = new int[3];
    static short[] sideSlots = new short[3];
    static int[] cursorPos = new int[2];
    public static int[][] keyTables = new int[2][];
    static int[] layerGroupIds2 = new int[3];
    static int[] layerIndexMap2 = new int[13];
    public static boolean musicOn = false;
    public static boolean effectsOn = false;
    public static boolean autoSave = false;
    static boolean showHelp = false;
    static boolean showMap = false;
    static boolean showStatus = false;
    static boolean showQuest = false;
    public static int slotZero = 0;
    public static int slotOne = 1;
    public static int slotTwo = 2;
    public static FontFace[] fonts = new FontFace[2];
    public static final String[] FONT_NAMES = {"FL12", "FL24"};
    static byte[] shadeColor = new byte[3];
    static byte[] edgeColor = new byte[3];
    static byte[] fillColor = new byte[3];
    static byte[] textColorBytes = new byte[3];
    static boolean shadowOn = false;
    static final int[] DEFAULT_OPTIONS = {1, 1, 0, 0, 0, 0};
    /**
     * Full-width exclamation mark, ideographic full stop, full-width percent, question mark,
     * colon, comma and ideographic comma, followed by their ASCII counterparts.
     */
    public static final char[] PUNCTUATION = {'\uff01', '\u3002', '\uff05', '\uff1f', '\uff1a', '\uff0c', '\u3001', '.', '!',
            ':'};
    static final byte[] BORDER_SIZES = {4, 4, 4};
    static boolean fontLoaded = false;
    static boolean textLoaded = false;
    private int anchorX;
    private long lastTick;
    private int anchorY;
    private int buttonGroup;
    private int debugCursor;
    private SaveRecord record;
    private GameImage image;
    private int selection;
    boolean hovering;
    boolean cursorVisible;

    /**
     * Derives every view size from the screen size by halving. For example, a 480 by 800 screen
     * gives centerX and viewWidth 240, selectedIndex2 and viewTop 400, clipX 120 and cameraX3 200;
     * viewWidth2 and viewHeight then copy the half sizes.
     */
    protected GameScreen() {
        this.hovering = false;
        this.cursorVisible = false;
        screenWidth = MainActivity.screenWidth;
        screenHeight = MainActivity.screenHeight;
        centerX = screenWidth >> 1;
        selectedIndex2 = screenHeight >> 1;
        viewWidth = centerX;
        viewTop = selectedIndex2;
        clipX = viewWidth >> 1;
        cameraX3 = viewTop >> 1;
        viewWidth2 = viewWidth;
        viewHeight = viewTop;
        instance = this;
    }

    /**
     * Draws one frame of the hero effect and advances menuState by one. Ticks 0 to 8 play a
     * forward sequence and ticks 16 to 22 play a reverse one, so the effect starts when other code
     * sets menuState to 0 or 16.
     */
    private static void drawAnimation() {
        int offsetY;
        int x22;
        int menuTick = menuState;
        if (menuTick != 255) {
            int i;
            int j;
            graphics.setClip(0, 0, respawnOffset, jumpHeight);
            // The effect is anchored 20 pixels above the player's screen position.
            int ox = player.posX - cameraX2;
            int oy = (player.posY - cameraY2) - 20;
            // On the first eight ticks of each half, streaks are drawn with alpha (4 - tick) * 31
            // for ticks 0 to 3 and a floor of 31 after that. For example, tick 0 gives 124 and
            // tick 2 gives 62.
            int v0 = menuTick & 15;
            if (v0 < 8) {
                if (v0 < 4) {
                    offsetY = 4 - v0;
                } else {
                    offsetY = 1;
                }
                j = ((offsetY * 31) & 255) >> 0;
                graphics.setAlpha(j);
                graphics.setRgb(126, 208, 250);
                for (i = 0; i < 7; i++) {
                    // Each of the seven streaks takes ten entries in heroData.points: a start
                    // point scaled by 3, and an end point chosen two entries further on per tick,
                    // capped at index 8.
                    int v1 = i * 10;
                    int x0 = heroData.points[v1 + 0];
                    int y0 = heroData.points[v1 + 1];
                    if (v0 < 4) {
                        x22 = v0 << 1;
                    } else {
                        x22 = 8;
                    }
                    int lx = heroData.points[(i * 10) + x22] + ox;
                    int ly = heroData.points[((i * 10) + 1) + x22] + oy;
                    if (i == 0 && i == 3 && i == 5) {
                        graphics.drawLine((x0 * 3) + ox, (y0 * 3) + oy, lx, ly);
                        graphics.drawLine(((x0 * 3) + ox) + 1, (y0 * 3) + oy, lx + 1, ly);
                    } else {
                        graphics.drawLine((x0 * 3) + ox, (y0 * 3) + oy, lx, ly);
                        graphics.drawLine((x0 * 3) + ox, ((y0 * 3) + oy) + 1, lx, ly + 1);
                        graphics.drawLine((x0 * 3) + ox, ((y0 * 3) + oy) + 2, lx, ly + 2);
                    }
                }
            }
            // Forward half: ticks 0 to 2 show frames[0], tick 3 shows frames[1], ticks 4 and 5
            // show frames[2], and ticks 6 and 7 scatter twelve frames[3] pieces.
            int v2 = menuTick & 31;
            if (v2 < 15) {
                if (v2 < 3) {
                    drawActor(heroData.frames[0], 7, 0, v2, ox, oy);
                } else if (v2 == 3) {
                    drawActor(heroData.frames[1], 7, 0, 0, ox, oy);
                } else if (v2 < 6) {
                    drawActor(heroData.frames[2], 7, 0, v2 - 4, ox, oy);
                } else if (v2 < 8) {
                    int i2 = v2 - 6;
                    // Piece offsets come from two 24-entry blocks of heroData.points. For example,
                    // tick 6 (i2 = 0) reads x offsets from 94 and y offsets from 106, and tick 7
                    // reads them from 70 and 82.
                    int y23 = ((1 - i2) * 24) + 70;
                    int y3 = ((1 - i2) * 24) + 82;
                    for (j = 0; j < 12; j++) {
                        drawActor(heroData.frames[3], 7, i2, j, heroData.points[y23 + j] + ox, heroData.points[y3 + j] + oy);
                    }
                }
                menuState = (short) (menuState + 1);
                // Tick 8 draws nothing and only ends the sequence: menuState goes from 8 to 9,
                // which is over the limit, so it is set to 255.
                if (menuState > 8) {
                    menuState = (short) 255;
                }
            } else if (v2 < 31) {
                int v4 = v2 & 15;
                if (v4 < 2) {
                    int y24 = (v4 * 24) + 70;
                    int y32 = (v4 * 24) + 82;
                    for (j = 0; j < 12; j++) {
                        drawActor(heroData.frames[3], 7, 1 - v4, j, heroData.points[y24 + j] + ox, heroData.points[y32 + j] + oy);
                    }
                } else if (v4 < 4) {
                    drawActor(heroData.frames[2], 7, 1, v4 - 2, ox, oy);
                } else if (v4 == 4) {
                    drawActor(heroData.frames[1], 7, 0, v4 - 4, ox, oy);
                } else if (v4 == 5) {
                    drawActor(heroData.frames[0], 7, 1, v4 - 5, ox, oy);
                }
                menuState = (short) (menuState + 1);
                if (menuState > 22) {
                    menuState = (short) 255;
                }
            }
            // Restores the normal half-screen clip so later drawing is not limited to the effect's
            // clip.
            graphics.setClip(0, 0, viewWidth2, viewHeight);
        }
    }

    /**
     * Resets the pickup and shake counters on every call, but frees the portrait, face image and
     * menu labels only once per loaded map, guarded by mapData.
     */
    private static void releaseResources() {
        pickupCount = 0;
        shakeMode = 0;
        if (mapData != null) {
            if (portrait != null) {
                portrait.recycle();
                portrait = null;
            }
            if (faceImage != null) {
                faceImage.recycle();
                faceImage = null;
            }
            if (menuLabels != null) {
                for (int i = stringCount - 1; i >= 0; i--) {
                    menuLabels[i] = null;
                }
                menuLabels = null;
            }
            mapData = null;
        }
    }

    /**
     * Clears cutscene and sub-state flags and sets battleLock to 10 before releasing map
     * resources, so the next state starts from a known state.
     */
    private static void resetStage() {
        cutsceneActive = false;
        subState2 = 0;
        battleLock = 10;
        releaseResources();
        // Events below 121 go to state 6 without loading a stage. Event 121 is turned into event
        // 1, attack phase 2 before loading, and later events load their own stage unchanged.
        if (currentEvent < 121) {
            switchState(6);
        } else {
            if (currentEvent == 121) {
                currentEvent = 1;
                attackPhase = 2;
            }
            loadStage();
        }
    }

    /**
     * The map render and screen fill are costly, so they run only after textTable is marked dirty,
     * and the flag is cleared so they happen once per change.
     */
    private static void updateScene() {
        if (textTable.dirty) {
            renderMap();
            DataFileManager.fillScreen(graphics, screenWidth, screenHeight);
            textTable.dirty = false;
        }
        // The panel is drawn on every call, on top of whatever background is already there.
        textTable.drawPanel();
        // In sub-state 8 a message box is drawn 18 pixels below the panel's origin.
        if (subState2 == 8) {
            drawMessageBox(currentText, textTable.originX, textTable.originY + 18);
        }
    }
}
