/*
 * Holds the game's screen-wide state in static fields that all the code shares, and draws and
 * tears down parts of a scene. The protected constructor must run before anything reads the screen
 * sizes: it copies the screen size from MainActivity, derives the half and quarter sizes used for
 * clipping, and records itself as the single instance. drawAnimation advances a hero effect one
 * tick per call through menuState. resetStage calls releaseResources to free map-bound images and
 * labels, then picks the next state or stage from currentStage, and updateScene redraws the map
 * only when the text panel is marked dirty.
 */
package com.belromex.game.latale.large;

import java.lang.reflect.Array;
import android.content.Intent;
import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.ui.home.HomeActivity;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import android.graphics.Canvas;

public final class GameScreen {

	/**
	 * Wave phase for the shaking face portrait; paint steps it once per frame and keeps it in
	 * 0..17.
	 */
    public static int animFrame;
    public static int animTimer;
    public static int animSpeed;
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
	/**
	 * `mobs` and `mobCounts` share the row index that `mobLayer` returns, so each row's count is
	 * the number of live entries in that row.
	 */
    static Mob[] mobs;
    static Mob targetMob;
    static Mob focusMob;
    static short scrollX;
    static short scrollY;
    static short[][] tileGrid;
    static short[][] objectGrid;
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
	static int[] layerGroupIds = new int[13];
    static short[] itemIds;
    static short[] itemCounts;
    static short[] itemFlags;
    static int[] layerIndexMap = new int[13];
    static String titleText;
    static int titleX;
    static int titleY;
    static int titleTimer;
    static int stageId;
    static int stageType;
    static int stageTimer;
    static int stageFlags;
    static short hpValue;
    static short hpMax;
    static short mpValue;
    static short mpMax;
    static short expValue;
    static int dialogCount;
    static int dialogX;
    static int dialogY;
    static int dialogWidth;
    static int dialogHeight;
    static int textIndex;
    static int textCount;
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
    /**
     * updateActors only tests this for null: a type 34 actor moves to type 36 on a nonzero entity
     * state only while it is null.
     */
	/**
	 * The script bytes run in state 7. Commands are an opcode byte followed by arguments, and
	 * `commandLength` gives the step from one command to the next.
	 */
    static byte[] mapData;
    static short eventFlag;
    static int eventStep;
    static int eventTimer;
    static short[] eventArgs;
    static Mob[][] mobGroups;
    static int groupIndex;
    static int groupCount;
    static int spawnX;
    /** Block count DataFileManager sizes its block table from (16 ints per block). */
    static int blockCount;
    static int spawnY;
    static int spawnTimer;
    static short[] spawnIds;
    static Mob[][] spawnGroups;
    static Mob leaderMob;
    static Mob bossMob;
    /**
     * The inventory cell holding the timed item; cursorPos holds the same cell's tab and slot.
     */
    static ActionData activeTask;
    static boolean soundOn;
    static boolean vibrationOn;
    public static boolean loading = false;
    static boolean dialogOpen;
    static boolean menuOpen;
    static Mob currentEffect;
    static int effectTimer;
    public static int saveSlot;
    static int saveCount;
    public static boolean soundEnabled = true;
    /**
     * World-map view: mapViewCol and mapViewRow are scroll offsets, flag and hoverIndex are the cursor
     * cell, and mode picks scrolling (0) or cursor moves (1).
     */
	/**
	 * `menuType` selects the HUD layout, and `category` and `selectedIndex` pick the skill or shop
	 * entry that the HUD arrows depend on.
	 */
	/**
	 * Must be set before stage 49, which calls loadBattleData on it, and before the non-debug
	 * finish, which calls loadAppearance; a null here throws NullPointerException.
	 */
   static BattleMenu textTable;
    static byte[] textData;
    static String[] menuLabels;
    static String currentText;
    static Texture faceImage;
    static boolean textWaiting;
    static boolean cutsceneActive;
    static boolean textSkipped;
    static byte[][] textBlocks;
    static int textX;
    static int textY;
    static int textWidth;
    static int textHeight;
    public static int textColor = 0;
    static int textSpeed;
    static String speakerName;
    static String promptText;
    static String hintText;
    static int hintX;
    static int hintY;
    static int hintTimer;
    public static int[] paletteIndexes;
    public static int[] paletteOffsets;
   public static HeroController player;
   public static HeroController heroData;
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
    public static int recordIndex;
	static Texture portrait;
    static short portraitId;
    static byte[] portraitData;
    static byte[] faceData;
    static int fontIndex;
    static int cursorFrame;
    static int cursorTimer;
    public static int viewWidth;
    private static int effectId;
    private static byte[] scratchBuffer;
    public static int viewTop = 0;
    public static int clipX;
    public static int cameraX3;
    /**
     * drawAnimation restores the clip to viewWidth2 by viewHeight when it finishes.
     */
    public static int viewWidth2;
    public static int viewHeight;
    public static BitmapPainter graphics;
    /**
     * Assigned in the constructor, so it points at the most recently built screen.
     */
    static GameScreen instance;
    public static int tickCount;
    public static int frameTick;
    public static int lastKey;
    public static boolean running = true;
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
    /**
     * Cleared on every stage load and searched by findQIndex over its first activeCount entries.
     */
    /**
     * Group code of each layer, searched by updateSwitches up to maxShieldLevel.
     */
    static short[] slotTypes = new short[12];
    static short[] iconSlots = new short[2];
    static Mob[] cursorActors = new Mob[2];
    static short[] tileLayerIds = new short[4];
    static short[][] tileRows = new short[4][];
    /**
     * Three horizontal scroll positions moved by case 1 of updateEntity: entry 0 wraps by the
     * background width, while entries 1 and 2 respawn ahead of the camera.
     */
    static int[] groupOffsets = new int[3];
    static short[] sideSlots = new short[3];
    /**
     * Holds [tab, slot] of the active timed cell, also used by drawTip to find the item name.
     */
    /**
     * Row and column into CharacterStats.cells; drawClock reads the item in that cell while a task
     * is active.
     */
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
    /**
     * Indexed by defaultFont (0) or noticeFont (1); text helpers clamp any font argument into
     * 0..fontCount-1.
     */
    public static BitmapFont[] fonts = new BitmapFont[2];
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
   /**
    * Set with startCounter when menu 205 leaves to screen 43.
    */
    private long lastTick;
    private int anchorY;
    /**
     * Drawn last in processFrame when non-null, so it sits above every other HUD element.
     */
    private Actor buttonGroup;

	/**
	 * Map number shown by the debug state, which also checks that its ".mgd" resource exists.
	 */
    private int debugCursor;
    private Texture image;
    /**
     * Read only in state 13. It picks the sprite layout in the switch and also shifts the label
     * block below it.
     */
    public static int selection;
   /**
    * Menu scratch flag: true only on a call where one of the two choice keys was released, so the
    * choice is acted on once.
    */
   boolean hovering = false;

	/**
	 * When true, an animated prompt frame is drawn in the bottom-right corner of the text box.
	 */
	boolean cursorVisible = false;

    /**
     * Derives every view size from the screen size by halving. For example, a 480 by 800 screen
     * gives centerX and viewWidth 240, centerY and viewTop 400, clipX 120 and cameraX3 200;
     * viewWidth2 and viewHeight then copy the half sizes.
     */
    protected GameScreen() {
        this.hovering = false;
        this.cursorVisible = false;
        screenWidth = MainActivity.screenWidth;
        screenHeight = MainActivity.screenHeight;
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        viewWidth = centerX;
        viewTop = centerY;
        clipX = viewWidth >> 1;
        cameraX3 = viewTop >> 1;
        viewWidth2 = viewWidth;
        viewHeight = viewTop;
        instance = this;
    }

    /**
     * Draws one frame of the hero effect and advances effectTick by one. Ticks 0 to 8 play a
     * forward sequence and ticks 16 to 22 play a reverse one, so the effect starts when other code
     * sets effectTick to 0 or 16.
     */
    private static void drawAnimation() {
        int offsetY;
        int endOffset;
        int tick = effectTick;
        if (tick != 255) {
            int i;
            int j;
            graphics.setClip(0, 0, respawnOffset, jumpHeight);
            // The effect is anchored 20 pixels above the player's screen position.
            int ox = player.subObjectPos - cameraX2;
            int oy = (player.subObjectId - cameraY2) - 20;
            // On the first eight ticks of each half, streaks are drawn with alpha (4 - tick) * 31
            // for ticks 0 to 3 and a floor of 31 after that. For example, tick 0 gives 124 and
            // tick 2 gives 62.
            int v0 = tick & 15;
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
                    // Each of the seven streaks takes ten entries in heroData.skillEffectPos: a start
                    // point scaled by 3, and an end point chosen two entries further on per tick,
                    // capped at index 8.
                    int streakBase = i * 10;
                    int x0 = heroData.skillEffectPos[streakBase + 0];
                    int y0 = heroData.skillEffectPos[streakBase + 1];
                    if (v0 < 4) {
                        endOffset = v0 << 1;
                    } else {
                        endOffset = 8;
                    }
                    int lx = heroData.skillEffectPos[(i * 10) + endOffset] + ox;
                    int ly = heroData.skillEffectPos[((i * 10) + 1) + endOffset] + oy;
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
            int v2 = tick & 31;
            if (v2 < 15) {
                if (v2 < 3) {
                    drawActor(heroData.skillEffects[0], 7, 0, v2, ox, oy);
                } else if (v2 == 3) {
                    drawActor(heroData.skillEffects[1], 7, 0, 0, ox, oy);
                } else if (v2 < 6) {
                    drawActor(heroData.skillEffects[2], 7, 0, v2 - 4, ox, oy);
                } else if (v2 < 8) {
                    int i2 = v2 - 6;
                    // Piece offsets come from two 24-entry blocks of heroData.skillEffectPos. For example,
                    // tick 6 (i2 = 0) reads x offsets from 94 and y offsets from 106, and tick 7
                    // reads them from 70 and 82.
                    int xBase = ((1 - i2) * 24) + 70;
                    int yBase = ((1 - i2) * 24) + 82;
                    for (j = 0; j < 12; j++) {
                        drawActor(heroData.skillEffects[3], 7, i2, j, heroData.skillEffectPos[xBase + j] + ox, heroData.skillEffectPos[yBase + j] + oy);
                    }
                }
                effectTick = (short) (effectTick + 1);
                // Tick 8 draws nothing and only ends the sequence: effectTick goes from 8 to 9,
                // which is over the limit, so it is set to 255.
                if (effectTick > 8) {
                    effectTick = (short) 255;
                }
            } else if (v2 < 31) {
                int v4 = v2 & 15;
                if (v4 < 2) {
                    int xBase = (v4 * 24) + 70;
                    int yBase = (v4 * 24) + 82;
                    for (j = 0; j < 12; j++) {
                        drawActor(heroData.skillEffects[3], 7, 1 - v4, j, heroData.skillEffectPos[xBase + j] + ox, heroData.skillEffectPos[yBase + j] + oy);
                    }
                } else if (v4 < 4) {
                    drawActor(heroData.skillEffects[2], 7, 1, v4 - 2, ox, oy);
                } else if (v4 == 4) {
                    drawActor(heroData.skillEffects[1], 7, 0, v4 - 4, ox, oy);
                } else if (v4 == 5) {
                    drawActor(heroData.skillEffects[0], 7, 1, v4 - 5, ox, oy);
                }
                effectTick = (short) (effectTick + 1);
                if (effectTick > 22) {
                    effectTick = (short) 255;
                }
            }
            // Restores the normal half-screen clip so later drawing is not limited to the effect's
            // clip.
            graphics.setClip(0, 0, viewWidth2, viewHeight);
        }
    }

    /**
     * Resets the shake counter and shake mode on every call, but frees the portrait, face image and
     * menu labels only once per loaded map, guarded by mapData.
     */
    private static void releaseResources() {
        bulletCount = 0;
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
        if (currentStage < 121) {
            switchState(6);
        } else {
            if (currentStage == 121) {
                currentStage = 1;
                nextStage = 2;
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
            drawTip(currentText, textTable.originX, textTable.originY + 18);
        }
    }

/*
 * Runs one screen's per-call logic. A numbered script picks either a timed screen transition
 * (scripts up to 109, which count toward a limit, sweep across the view or fill a grid) or a
 * yes/no confirmation menu (200 to 210) that reads released keys and then hands off through
 * startScript, switchState and GameEngine.switchScreen. Progress lives in shared static counters
 * (gauge, scriptDelay, gridCols, fillLevels), so each call advances one step and a finished script
 * resets them. A separate pass walks the actor list to advance frames, place effects and unlink
 * expired actors, and drawActors renders the list from firstActor.
 */
   public static int buffTimer;
    /**
     * Indexed by fixed slots: processFrame touches 4–15, 23–27, 29 and 178, so the array needs at
     * least 179 entries.
     */
    /**
     * Indexed directly by number; drawTooltip reads slot 60, so this array must hold at least 61
     * entries before a tooltip is drawn.
     */

	/**
	 * Indexed by fixed ids: the HUD uses 16 to 22 and the tutorial uses 4 to 9, 27, 29, 162 and
	 * 168. A slot can be null once its sprite has been disposed.
	 */
	/**
	 * Holds 183 slots, indices 0 to 182. Stages 0 and 10 create the table if it is missing. Stages
	 * 12 to 15 write to it without that check, so they rely on an earlier stage having created it.
	 */
   public static SpriteAnimator[] sprites;
   public static int battleState;
    /**
     * Heads of Mob linked lists; updateActors walks only the list at index 1 and removes from it
     * with Mob.removeNode(node, 1).
     */
    /**
     * Index 1 is the head of the marker chain that updateTaskMarkers walks through next when reset
     * is true.
     */
    /**
     * Heads of per-layer linked lists that are chained through Mob.next and walked by drawActors.
     */
   static Mob[] actorHeads;
   static short[] actionArgs;
   static short[] actorStates;
   static short[] actorParams;
    /**
     * Set to ten times the time limit of a newly placed timed item.
     */
   static int chainTimeout;
   public static PlayerState playerState;
   /**
    * Transition grid of bufferCount rows by bufferSize columns, indexed [row][column]; a nonzero
    * cell is filled, and scripts 106 to 109 stop once every cell is set.
    */

	/**
	 * Per-cell progress counters for the wipe transitions, indexed [row][column]; a zero cell has
	 * not started yet, and paint advances every started cell.
	 */
    /**
     * Sized in runPhase as bufferCount rows by bufferSize columns, one byte per 30-pixel screen
     * cell.
     */
   static byte[][] fillLevels;
   /**
    * Selects the branch of updateState: 0 to 101 count to a limit, 102 to 105 sweep, 106 to 107
    * fill diagonally, 108 to 109 fill randomly, and 200 to 210 are menus.
    */

	/**
	 * Chooses the transition effect: up to 101 full-screen fades, 102-103 vertical strips, 104-105
	 * horizontal bands, 106-109 30-pixel tiles, 200 and up dialog panels; an odd value runs the
	 * effect in reverse.
	 */
   static int currentScript;
   /**
    * Meaning depends on the script: an upper limit for gauge up to 101, a count of extra calls
    * after a transition covers the view, and the highlighted option (0 or 1, or a 0 to 10 cursor
    * in 203) in menus.
    */

	/**
	 * Used as the fade length for script 101, and as the cursor row or choice frame for panels of
	 * 200 and up.
	 */
   static int scriptDelay;
   /**
    * Step counter of the running script, raised at the start of every updateState call and reset
    * to zero when a script finishes.
    */
   static int gauge;
   /**
    * Target gauge for scripts up to 101 and, when zero, a condition in script 203 and the finished
    * branch for consuming an item or reloading the stage.
    */
   static int gridCols;
   static int bufferSize;
   static int bufferCount;
    /**
     * Decremented once each time a buff's countdown reaches zero in updateMessages.
     */
   static int flashTimer;
   static Item2[] itemDefs;
   /**
    * Slots 27 and 28 are read and written here: 28 gates the automatic choice of slot 27 and is
    * capped at 5 in script 208.
    */
    /**
     * Persisted as save slot 0; byte 27 holds the last stage id from a fixed set of stages.
     */
	/**
	 * A 64-byte settings block. Byte 2 sets the volume in steps of 25, and byte 10 is written as
	 * -1 in the defaults.
	 */
	/**
	 * Only indices 5 to 8 are read here, in the debug branch of stage 2, to choose palettes and
	 * sprite sheets.
	 */
   static byte[] configBytes = new byte[64];
   public static boolean needsRedraw = true;
	/**
	 * Picks the stage 2 appearance path and the branch taken when loading finishes.
	 */
   public static boolean debugMode = false;
   static short[] slotValues = new short[3];
   /**
    * Set by updateAnimations when a type-0 actor reaches a wait value divisible by four; it
    * triggers one extra effect spawn at the end of that pass.
    */
    /**
     * Cleared at the start of each updateActors pass and checked at its end; if it is true then,
     * effect sprites are queued at the player's position.
     */
   static boolean hasPendingDraw = false;
    /**
     * Tested only in state 13 with selection 1, where the values 2 and 3 add two animated sprites.
     */
   private int startCounter;

   // Advances the running screen script; scripts above 200 are confirmation menus.
   private void updateState() {
      // Every call raises gauge here, so scripts up to 101, which raise it again below, advance by
      // two per call.
      ++gauge;
      boolean finished;
      // With a target in gridCols, odd scripts jump gauge straight to the target and then wait for
      // scriptDelay, while even scripts count up and finish once gauge passes it, clamped back to
      // it. Example: gridCols 10, even script, gauge 9 becomes 11 after both increments, is
      // clamped to 10 and finishes.
      if(currentScript <= 101) {
         ++gauge;
         if(gridCols != 0) {
            if((currentScript & 1) != 0) {
               if(gauge < gridCols) {
                  gauge = gridCols;
               }
               finished = false;
            } else if(gauge > gridCols) {
               gauge = gridCols;
               finished = true;
            } else {
               finished = false;
            }
         } else {
            finished = false;
         }

         // Passing scriptDelay ends the script whatever gridCols says, so with gridCols zero this
         // is the only way out.
         if(gauge > scriptDelay) {
            finished = true;
         }
      } else if(currentScript <= 105) {
         // Scripts 102 and 103 compare against viewWidth2 and 104 and 105 against viewHeight, with
         // each gauge step covering 39 pixels. Example: viewWidth2 240 is first covered at gauge
         // 7, since 7 * 39 = 273.
         if(currentScript < 104) {
            if(gauge * 39 >= viewWidth2) {
               finished = true;
            } else {
               finished = false;
            }
         } else if(gauge * 39 >= viewHeight) {
            finished = true;
         } else {
            finished = false;
         }

         // Once covered, the pre-increment holds the script open: with scriptDelay starting at 0,
         // the fourteenth covered call finishes.
         if(finished && ++scriptDelay < 14) {
            finished = false;
         }
      } else if(currentScript <= 107) {
         // diagonal fill of the transition grid
         if(gauge == 0) {
            // When gauge reads zero after the increment, only the top-left cell is seeded and the
            // fill starts on the next call.
            fillLevels[0][0] = 1;
            finished = false;
         } else {
            int column;
            // The first empty column of row 0 is where the next diagonal starts.
            for(column = 0; column < bufferSize && fillLevels[0][column] != 0; ++column) {
            }

            int row;
            // Once row 0 is full, the next diagonal starts in the last column at its first empty
            // row.
            if(column == bufferSize) {
               --column;
               for(row = 1; row < bufferCount && fillLevels[row][column] != 0; ++row) {
               }
            } else {
               row = 0;
            }

            // A full last column means the whole grid is covered, and scriptDelay then counts nine
            // more calls before finishing.
            if(row == bufferCount) {
               if(++scriptDelay > 8) {
                  finished = true;
               } else {
                  finished = false;
               }
            } else {
               if(column < bufferSize) {
                  // Fills one anti-diagonal down and to the left. Example: 3 rows, 4 columns, row
                  // 0 filled through column 1, so cells (0,2), (1,1) and (2,0) are set.
                  fillLevels[row][column] = 1;
                  ++row;
                  --column;
                  for(; column >= 0 && row < bufferCount; ++row, --column) {
                     fillLevels[row][column] = 1;
                  }
               }
               finished = false;
            }
         }
      } else if(currentScript <= 109) {
         // random fill of the transition grid
         finished = false;
         // Each call tries to fill three random empty cells; filled counts the successes.
         int filled = 0;
         for(int row = 0; row < bufferCount; ++row) {
            // Masking off the sign bit keeps both remainders non-negative. The same value picks
            // the column and the row.
            int random = Integer.MAX_VALUE & DataFileManager.nextRandom();
            int column = random % bufferSize;
            int targetRow = random % bufferCount;
            int tries = 0;
            // Linear probe along the chosen row, wrapping at bufferSize; a full row falls through
            // to the next outer iteration with a fresh random value.
            while(tries < bufferSize) {
               if(fillLevels[targetRow][column] != 0) {
                  ++column;
                  if(column >= bufferSize) {
                     column = 0;
                  }
                  ++tries;
                  continue;
               }

               fillLevels[targetRow][column] = 1;
               if(++filled > 2) {
                  finished = true;
               } else {
                  // Setting row to -1 restarts the outer loop at 0, so every success earns a full
                  // set of bufferCount new attempts.
                  row = -1;
               }
               break;
            }

            if(finished) {
               break;
            }
         }

         // Only calls that fill fewer than three cells let gauge grow, so the fill ends after
         // seven such calls in a row. A successful call resets gauge and keeps the script running.
         if(!finished) {
            if(gauge > 6) {
               finished = true;
            }
         } else {
            gauge = 0;
            finished = false;
         }
      } else if(currentScript == 200) {
         if(subState2 == 8) {
            // A shown message closes after more than five calls once GameEngine.isInputBlocked()
            // is true, or once hitCount passes 40. hitCount only increments on calls where the
            // first test fails.
            if(GameEngine.isInputBlocked() && hitCount > 5 || ++hitCount > 40) {
               subState2 = 0;
               currentText = null;
               textTable.dirty = true;
            }
            return;
         }

         if(GameEngine.isKeyReleased(IKey.KEY_DOWN) || GameEngine.isKeyReleased(IKey.KEY_UP)) {
            // Addition binds tighter than &, so this flips scriptDelay between 0 and 1 as the
            // highlighted option.
            scriptDelay = scriptDelay + 1 & 1;
            finished = false;
         } else if(GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
            if(scriptDelay == 0) {
               // Events 97 to 99 also drop the running task and its chain timeout before
               // currentStage is replaced with 200.
               if(currentStage >= 97 && currentStage <= 99) {
                  chainTimeout = 0;
                  activeTask = null;
               }

               currentStage = 200;
               // When configBytes[28] is zero, configBytes[27] comes from the highest cells slot
               // among 3 down to 1 whose item category is 11: slot 1 gives 23, slot 2 gives 61 and
               // slot 3 gives 68. Slot 0 or no match gives 2.
               if(configBytes[28] == 0) {
                  int slot;
                  for(slot = 3; slot >= 0 && itemDefs[CharacterStats.cells[slot][0].count].kindFlag != 11; --slot) {
                  }

                  if(slot >= 0 && slot != 0) {
                     if(slot == 1) {
                        configBytes[27] = 23;
                     } else if(slot == 2) {
                        configBytes[27] = 61;
                     } else {
                        configBytes[27] = 68;
                     }
                  } else {
                     configBytes[27] = 2;
                  }
               }

               // A zero configBytes[27] falls back to attack phase 2.
               if(configBytes[27] == 0) {
                  nextStage = 2;
               } else {
                  nextStage = configBytes[27];
               }

               nextPortal = 55;
               enterState(100, 0);
               gauge = 6;
               finished = false;
            } else {
               int index;
               // Searches the 48 entries of ownedSkills[1] for kind 4 with itemId 43; reaching 48
               // means none is owned, and message 231 is shown instead.
               for(index = 0; index < 48 && (CharacterStats.ownedSkills[1][index].kind != 4 || CharacterStats.ownedSkills[1][index].index != 43); ++index) {
               }

               if(index == 48) {
                  showMessage(231, false);
                  finished = false;
               } else {
                  // The found item is used, the player is reset to state 0, script 101 starts with
                  // gauge 2, and the main state is saved.
                  Item2.useItem(1, index);
                  player.changeState(0);
                  enterState(101, 0);
                  gauge = 2;
                  DataFileManager.saveMainState();
                  finished = false;
               }
            }
         } else {
            finished = false;
         }
      } else if(currentScript == 201) {
         if(subState2 == 8) {
            if(GameEngine.isInputBlocked() && hitCount > 5 || ++hitCount > 40) {
               subState2 = 0;
               currentText = null;
               enterState(0, 0);
               switchState(6);
            }
            return;
         }

         if(GameEngine.isKeyReleased(IKey.KEY_DOWN) || GameEngine.isKeyReleased(IKey.KEY_UP)) {
            scriptDelay = scriptDelay + 1 & 1;
            finished = false;
         } else if(GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
            // Only option 0 saves. Either option stays in this script, and message 32 follows a
            // save.
            if(scriptDelay == 0) {
               DataFileManager.saveMainState();
               showMessage(32, false);
            }
            finished = false;
         } else if(GameEngine.isKeyReleased(32768)) {
            enterState(0, 0);
            switchState(6);
            finished = false;
         } else {
            finished = false;
         }
      } else if(currentScript == 206) {
         if(subState2 == 8) {
            if(GameEngine.isInputBlocked() && hitCount > 5 || ++hitCount > 40) {
               subState2 = 0;
               currentText = null;
               enterState(0, 0);
               switchState(6);
            }
            return;
         }

         // hovering is cleared each call and set only when a choice key is released, which also
         // fixes the chosen option.
         hovering = false;
         if(GameEngine.isKeyReleased(IKey.KEY_LEFT)) {
            hovering = true;
            scriptDelay = 0;
         } else if(GameEngine.isKeyReleased(IKey.KEY_RIGHT)) {
            hovering = true;
            scriptDelay = 1;
         }

         if(hovering) {
            if(scriptDelay == 0) {
               int event = currentStage;
               // Marks in scratchBytes the index among 11 whose mapSpriteId equals currentStage;
               // an event with no match marks nothing, but the player state is still saved.
               for(int index = 0; index < 11; ++index) {
                  if(event == mapSpriteId(index)) {
                     CharacterStats.scratchBytes[index] = 1;
                     break;
                  }
               }

               DataFileManager.savePlayerState();
               showMessage(32, false);
               finished = false;
            } else {
               enterState(0, 0);
               switchState(6);
               finished = false;
            }
         } else if(GameEngine.isKeyReleased(32768)) {
            enterState(0, 0);
            switchState(6);
            finished = false;
         } else {
            finished = false;
         }
      } else if(currentScript == 203) {
         // scriptDelay is a cursor over entries 0 to 10 that wraps both ways; moving left from 0
         // goes to 10.
         if(GameEngine.isKeyReleased(IKey.KEY_UP)) {
            if(--scriptDelay < 0) {
               scriptDelay = 10;
            }
            finished = false;
         } else if(GameEngine.isKeyReleased(IKey.KEY_DOWN)) {
            if(++scriptDelay > 10) {
               scriptDelay = 0;
            }
            finished = false;
         } else if(GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
            // Only entries whose scratchBytes flag is 1 can be chosen; other entries ignore the
            // confirm key.
            if(CharacterStats.scratchBytes[scriptDelay] == 1) {
               // When gridCols is zero, every itemId-30 entry of ownedSkills[1] is decremented in
               // order until one reaches zero; that entry is removed and the loop stops.
               if(gridCols == 0) {
                  for(int index = 0; index < 48; ++index) {
                     if(CharacterStats.ownedSkills[1][index].index == 30 && --CharacterStats.ownedSkills[1][index].count == 0) {
                        Item2.removeItem(1, index);
                        break;
                     }
                  }
               }

               // Doubling a randomInt(4) result and adding 103 gives an odd script; for results 0
               // to 3 that is 103, 105, 107 or 109.
               currentScript = (DataFileManager.randomInt(4) << 1) + 103;
               gridCols = 0;
               int spriteId = mapSpriteId(scriptDelay);
               currentStage = 0;
               // Only the low eight bits of the mapped sprite id become nextStage.
               nextStage = spriteId & 255;
               nextPortal = 51;
               loadStage();
               SoundManager2.queueSound(27);
               return;
            }

            finished = false;
         } else if(GameEngine.isKeyReleased(32768)) {
            enterState(0, 0);
            // Cancelling from a paused battle menu returns to state 8 and screen 10 and clears the
            // menu's busy flag. Otherwise play resumes in state 6.
            if(paused) {
               switchState(8);
               textTable.busy = false;
               GameEngine.switchScreen(10);
               finished = false;
            } else {
               switchState(6);
               finished = false;
            }
         } else {
            finished = false;
         }
      } else if(currentScript == 205) {
         hovering = false;
         if(GameEngine.isKeyReleased(IKey.KEY_LEFT)) {
            scriptDelay = 0;
            hovering = true;
         } else if(GameEngine.isKeyReleased(IKey.KEY_RIGHT)) {
            scriptDelay = 1;
            hovering = true;
         }

         if(hovering) {
            hovering = false;
            // Option 0 leaves for state 13 and screen 43 and restarts the counters kept in
            // startCounter and lastTick.
            if(scriptDelay == 0) {
               enterState(0, 0);
               switchState(13);
               GameEngine.switchScreen(43);
               this.startCounter = 0;
               this.lastTick = System.currentTimeMillis();
               return;
            }

            // Sprites 168 and 162 are disposed and their slots nulled so the stale objects are not
            // drawn or disposed again.
            if(sprites[168] != null) {
               sprites[168].dispose();
               sprites[168] = null;
            }

            if(sprites[162] != null) {
               sprites[162].dispose();
               sprites[162] = null;
            }

            nextStage = 121;
            nextPortal = 55;
            // An even random offset from 102 starts one of the even transitions 102 to 108; state
            // 9 runs while it plays.
            enterState((DataFileManager.randomInt(4) << 1) + 102, 0);
            switchState(9);
            return;
         }

         finished = false;
      } else if(currentScript == 202) {
         if(GameEngine.isKeyReleased(IKey.KEY_DOWN) || GameEngine.isKeyReleased(IKey.KEY_UP)) {
            scriptDelay = scriptDelay + 1 & 1;
            finished = false;
         } else if(GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
            // Confirming pauses play and rebuilds the battle menu: option 0 opens menu type 3 and
            // option 1 type 5, both on screen 6.
            paused = true;
            textTable.dirty = true;
            textTable.reset();
            if(scriptDelay == 0) {
               textTable.menuType = 3;
            } else {
               textTable.menuType = 5;
            }

            textTable.loadActionRow(0);
            GameEngine.resetInput();
            BattleMenu.clearState();
            textTable.category = 0;
            if(scriptDelay == 0) {
               int slot;
               // For option 0 the category is the highest cells slot, 3 down to 0, holding a
               // category-11 item. When configBytes[28] is nonzero, slot is forced to -1 so the
               // mapping below decides.
               if(configBytes[28] == 0) {
                  for(slot = 3; slot >= 0; --slot) {
                     if(itemDefs[CharacterStats.cells[slot][0].count].kindFlag == 11) {
                        textTable.category = slot;
                        break;
                     }
                  }
               } else {
                  slot = -1;
               }

               if(slot < 0) {
                  // Maps the stored configBytes[27] back to a category: 23 to 1, 61 to 2, 68 to 3,
                  // and anything else to 0, mirroring the choice made in script 200.
                  if(configBytes[27] != 2) {
                     if(configBytes[27] == 23) {
                        textTable.category = 1;
                     } else if(configBytes[27] == 61) {
                        textTable.category = 2;
                     } else if(configBytes[27] == 68) {
                        textTable.category = 3;
                     } else {
                        textTable.category = 0;
                     }
                  } else {
                     textTable.category = 0;
                  }
               }
            }

            switchState(8);
            GameEngine.switchScreen(6);
            enterState(0, 0);
            finished = false;
         } else if(GameEngine.isKeyReleased(4227072)) {
            enterState(0, 0);
            switchState(6);
            finished = false;
         } else {
            finished = false;
         }
      } else {
         if(currentScript == 207) {
            // A scriptDelay of 10 or more is a cooldown: it counts 10 to 19, wraps to 0 and only
            // then accepts keys. Example: at 19 the next call sets 0.
            if(scriptDelay >= 10) {
               if(++scriptDelay == 20) {
                  scriptDelay = 0;
               }
               return;
            }

            hovering = false;
            if(GameEngine.isKeyReleased(IKey.KEY_LEFT)) {
               hovering = true;
               scriptDelay = 0;
            } else if(GameEngine.isKeyReleased(IKey.KEY_RIGHT)) {
               hovering = true;
               scriptDelay = 1;
            }

            if(hovering) {
               playerState.config.setState(8);
               if(scriptDelay == 0) {
                  PlayerState state = playerState;
                  // attackMode stores config.type plus one, so the state is rebuilt from config
                  // only when the type differs; otherwise only its position is reset below.
                  if(state.attackMode - 1 != state.config.type) {
                     state.dataId = actorParams[state.config.dataIndex];
                     state.paletteId = actorStates[state.config.dataIndex];
                     state.attackMode = state.config.type + 1;
                     state.sequenceIndex = actorStates[state.config.dataIndex];
                     state.moveMode = 0;
                     state.subState = state.config.sightRange;
                     state.speedLevel = state.config.x;
                     state.lastX = state.config.y;
                     state.mainState = 1;
                     state.seqLength = 0;
                     state.slotIndex = 0;
                     // dirty is true when the player stands to the right of the config's x
                     // position.
                     state.dirty = player.subObjectPos > state.config.x;
                     state.phase = 1;
                     DataFileManager.clearInts(playerState.rates, 16);
                     DataFileManager.clearInts(playerState.statValues, 12);

                     // Rerolls the four slots. For a non-negative random value, slot 0 gets third
                     // 8 to 15 and first 40, 50, 60 or 70; slot 1 gets third 4 to 10 and first 11
                     // to 21; slot 2 gets third 5 to 10 and first 30 to 50. Slot 3 is fixed at 0
                     // and 1. Example: 13 gives slot 0 a third of 13 and a first of 50.
                     for(int index = 0; index < 4; ++index) {
                        playerState.slots[index].first = 0;
                        playerState.slots[index].second = 0;
                        playerState.slots[index].third = 0;
                        int random = DataFileManager.nextRandom();
                        if(index == 0) {
                           playerState.slots[0].third = random % 8 + 8;
                           playerState.slots[0].first = random % 4 * 10 + 40;
                        } else if(index == 1) {
                           playerState.slots[1].third = random % 7 + 4;
                           playerState.slots[1].first = random % 11 + 11;
                        } else if(index == 2) {
                           playerState.slots[2].third = random % 6 + 5;
                           playerState.slots[2].first = random % 21 + 30;
                        } else {
                           playerState.slots[3].third = 0;
                           playerState.slots[3].first = 1;
                        }
                     }

                     state.load();
                  }

                  // Both options move the config to x -100 and clear idleTime.
                  state.config.x = -100;
                  state.idleTime = 0;
               }

               enterState(0, 0);
               switchState(6);
               // The config reference is dropped after leaving the menu, so later code must not
               // read playerState.config without a new one.
               playerState.config = null;
               return;
            }
         } else if(currentScript == 208) {
            hovering = false;
            if(GameEngine.isKeyReleased(IKey.KEY_LEFT)) {
               hovering = true;
               scriptDelay = 0;
            } else if(GameEngine.isKeyReleased(IKey.KEY_RIGHT)) {
               hovering = true;
               scriptDelay = 1;
            }

            if(hovering) {
               if(scriptDelay == 0) {
                  // Scans ownedSkills[1] up to its first empty entry (count 0), removing the first
                  // kind-4 item with itemId 44.
                  for(int index = 0; index < 48 && CharacterStats.ownedSkills[1][index].count != 0; ++index) {
                     if(CharacterStats.ownedSkills[1][index].kind == 4 && CharacterStats.ownedSkills[1][index].index == 44) {
                        Item2.removeItem(1, index);
                        SoundManager2.queueSound(6);
                        break;
                     }
                  }

                  // configBytes[28] is capped at 5.
                  if(configBytes[28] < 5) {
                     ++configBytes[28];
                  }

                  nextStage = 2;
                  nextPortal = 255;
                  enterState((DataFileManager.randomInt(4) << 1) + 102, 0);
                  switchState(9);
                  SoundManager2.queueSound(6);
                  return;
               }

               enterState(0, 0);
               switchState(6);
               return;
            }
         } else if(currentScript == 209) {
            hovering = false;
            if(GameEngine.isKeyReleased(IKey.KEY_LEFT)) {
               hovering = true;
               scriptDelay = 0;
            } else if(GameEngine.isKeyReleased(IKey.KEY_RIGHT)) {
               hovering = true;
               scriptDelay = 1;
            }

            if(hovering) {
               // Option 1 undoes the pending skill changes; option 0 keeps them. Both then step
               // the menu mode back and return to screen 6.
               if(scriptDelay != 0 && scriptDelay == 1) {
                  // restore the saved skill levels
                  CharacterStats.comboCount = CharacterStats.sessionScore;
                  // Rows of slotGrid hold 9, 12, 8 and 8 slots; each level is restored from
                  // savedLevel.
                  for(int row = 0; row < 4; ++row) {
                     for(int slot = 0; slot < (row == 0 ? 9 : row == 1 ? 12 : 8); ++slot) {
                        CharacterStats.slotGrid[row][slot].count = CharacterStats.slotGrid[row][slot].slot;
                     }
                  }

                  int category = textTable.category;
                  // Item2.slotLevels mirrors only the row of the open category.
                  for(int slot = 0; slot < (category == 0 ? 9 : category == 1 ? 12 : 8); ++slot) {
                     Item2.counts[slot] = CharacterStats.slotGrid[category][slot].count;
                  }

                  // Kind-6 passive skills whose grid cell is back at level 1 are reset, and their
                  // cached entry (offset 25 in Item2.cachedEntries) is dropped.
                  for(int index = 0; index < 15; ++index) {
                     if(CharacterStats.passiveSkills[index].kind == 6 && CharacterStats.slotGrid[CharacterStats.passiveSkills[index].index][CharacterStats.passiveSkills[index].count].count == 1) {
                        CharacterStats.passiveSkills[index].reset();
                        if(Item2.icons[index + 25] != null) {
                           Item2.icons[index + 25] = null;
                        }
                     }
                  }
               }

               --textTable.mode;
               textTable.loadActionRow(0);
               textTable.animState[3] = 0;
               textTable.dirty = true;
               enterState(0, 0);
               switchState(8);
               GameEngine.switchScreen(6);
               return;
            }
         } else if(currentScript == 210) {
            hovering = false;
            if(GameEngine.isKeyReleased(IKey.KEY_LEFT)) {
               hovering = true;
               scriptDelay = 0;
               // The first choice key restores the saved cursor and refreshes the icons at cursor
               // * 24 before the choice is applied.
               textTable.cursor = textTable.getSavedCursor();
               textTable.updateIcons(textTable.category, textTable.cursor * 24);
            } else if(GameEngine.isKeyReleased(IKey.KEY_RIGHT)) {
               hovering = true;
               scriptDelay = 1;
            }

            if(hovering) {
               hovering = false;
               // Option 0 marks the skill, removes the item, clears the menu counters, restores
               // stats and goes to screen 9. Option 1 switches to mode 5, backs up stats and opens
               // screen 54 while busy.
               if(scriptDelay == 0) {
                  CharacterStats.markSkillState(textTable.category, textTable.selectedIndex, 0);
                  Item2.removeItem(textTable.category, textTable.selectedIndex);
                  textTable.mode = 0;
                  textTable.count = 0;
                  textTable.fill = 0;
                  textTable.restoreStats();
                  GameEngine.switchScreen(9);
               } else if(scriptDelay == 1) {
                  textTable.mode = 5;
                  textTable.fill = 0;
                  textTable.backupStats();
                  textTable.busy = true;
                  GameEngine.switchScreen(54);
               }

               enterState(0, 0);
               switchState(8);
            }
         }

         // Menus never set finished; they leave only through their own startScript and switchState
         // calls.
         finished = false;
      }

      if(finished) {
         // Even scripts end by reloading the stage. With the player in state 24 and a nonzero
         // gridCols, menu 200 opens on screen 5 instead.
         if((currentScript & 1) == 0) {
            if(player.state == 24) {
               if(gridCols == 0) {
                  player.changeState(0);
                  loadStage();
               } else {
                  enterState(200, 10);
                  GameEngine.switchScreen(5);
               }
            } else {
               // Ending a cutscene clears its flags, sets battleLock to 10 and releases resources;
               // event 121 becomes event 1 with attack phase 2.
               if(cutsceneActive) {
                  cutsceneActive = false;
                  subState2 = 0;
                  battleLock = 10;
                  releaseResources();
                  if(currentStage == 121) {
                     currentStage = 1;
                     nextStage = 2;
                  }
               }

               loadStage();
            }
         } else if(currentStage == 1) {
            enterState(205, 0);
         } else {
            // A pending message opens menu 201 with hitCount at 30, so it closes after at most
            // eleven calls. This path returns before the counters below are reset.
            if(subState2 == 8) {
               hitCount = 30;
               enterState(201, 0);
               return;
            }

            currentScript = 0;
            startScript(currentStage, false);
         }

         // The counters are cleared after the next script is chosen, so that script starts from
         // zero.
         gridCols = 0;
         scriptDelay = 0;
         gauge = 0;
      }

   }

   /**
    * A queued state of 7 to 9 is applied once and discarded when paused2 is set. The offset 0 to 2
    * picks effect animation 27 to 29 and is stored in cursorActors[0].flags, using the same +7
    * offset that updateAnimations checks for type-5 actors. State 8 plays sound 4; the others play
    * sound 24.
    */
   private static void updateSelection() {
      HeroController hero = player;
      if(hero.queuedState >= 7 && hero.queuedState <= 9) {
         if(paused2) {
            hero.queuedState = 0;
         } else {
            int index = hero.queuedState - 7;
            hero.changeState(hero.queuedState);
            Mob.spawnQueued(heroData.npcSprites, 0, index + 27, -1, 5, hero.subObjectPos, hero.subObjectId, 0);
            cursorActors[0].flags = index;
            if(hero.state == 8) {
               SoundManager2.queueSound(4);
            } else {
               SoundManager2.queueSound(24);
            }
         }
      }

   }

   /**
    * Walks the list from firstActor, turning world coordinates into screen coordinates by
    * subtracting the camera, and draws only actors that Mob.inBounds accepts.
    */
   private static void drawActors() {
      Mob actor = firstActor;

      while(actor != null) {
         int screenX = actor.x - cameraX2;
         int screenY = actor.y - cameraY2;
         if(Mob.inBounds(screenX, screenY)) {
            drawActor(actor.anim, actor.animBase, actor.animId, actor.frame, screenX, screenY);
         }

         actor = actor.next;
      }

   }

   /**
    * Advances every actor from actorHeads[0] by one frame and applies its type's rule. Removal
    * continues with the node Mob.removeNode returns, so the walk never follows an unlinked actor's
    * next.
    */
   private static void updateAnimations() {
      HeroController hero = player;
      Mob actor = actorHeads[0];
      hasPendingDraw = false;

      while(actor != null) {
         HeroController owner = player;
         // An animId beyond the sprite's element table is logged and the actor is dropped before
         // its frame is read.
         if(actor.animId >= actor.anim.elementCounts.length) {
            DebugLog.error("AAAAAAAAAAAAAA:" + actor.animId + "  >=  " + actor.anim.elementCounts.length + " " + actor.anim.rowStride + " //" + actor.anim.imageHeight);
            actor = Mob.removeNode(actor, 0);
            continue;
         }

         // Frames wrap to 0 after the last element of the animation.
         if(actor.anim.elementCounts[actor.animId] <= ++actor.frame) {
            actor.frame = 0;
         }

         // Types 0 and 1 follow the player; type 0 becomes type 3 with frames restarted once
         // flashTimer reaches zero.
         if(actor.type < 2) {
            actor.x = owner.subObjectPos;
            actor.y = owner.subObjectId;
            if(actor.type == 0 && flashTimer == 0) {
               actor.type = 3;
               actor.frame = 0;
            }
         } else if(actor.type != 5) {
            if(actor.type == 16) {
               actor.y -= 2;
            } else if(actor.type >= 17 && actor.frame > 0) {
               int previous = owner.eyeSprites.getFrameMode(actor.animId, actor.frame - 1);
               int current = owner.eyeSprites.getFrameMode(actor.animId, actor.frame);
               actor.y -= 2;
               // When the sequence duration changes between frames, types 17 to 22 call
               // addOrSubtract in pairs: the first of each pair passes true, the second false,
               // with amounts 12 or 15, 4 or 5, and 9 or 8 depending on the previous duration.
               if(previous != current) {
                  if(actor.type <= 18) {
                     int side = 18 - actor.type;
                     if(previous == 2) {
                        actor.x = DataFileManager.addOrSubtract(side != 0, actor.x, 12);
                     } else if(previous == 1) {
                        actor.x = DataFileManager.addOrSubtract(side != 0, actor.x, 15);
                     }
                  } else if(actor.type <= 20) {
                     int side = 20 - actor.type;
                     if(previous == 2) {
                        actor.x = DataFileManager.addOrSubtract(side != 0, actor.x, 4);
                     } else if(previous == 1) {
                        actor.x = DataFileManager.addOrSubtract(side != 0, actor.x, 5);
                     }
                  } else if(actor.type <= 22) {
                     int side = 22 - actor.type;
                     if(previous == 2) {
                        actor.x = DataFileManager.addOrSubtract(side != 0, actor.x, 9);
                     } else if(previous == 1) {
                        actor.x = DataFileManager.addOrSubtract(side != 0, actor.x, 8);
                     }
                  }
               }
            }
         }

         if(actor != null) {
            if(actor.type == 4) {
               // Type 4 lasts while its post-incremented wait is at most 16, 17 calls in all, and
               // only while the player keeps the animation stored in flags.
               if(actor.wait++ <= 16 && actor.flags == owner.animId) {
                  actor = actor.next;
                  continue;
               }
               actor = Mob.removeNode(actor, 0);
               continue;
            }

            if(actor.type == 5) {
               // Type 5 lives only while the player stays in state flags + 7. After 32 calls it
               // gives item flags + 210 and is removed.
               if(owner.state != actor.flags + 7) {
                  actor = Mob.removeNode(actor, 0);
                  continue;
               }

               if(++actor.wait >= 32) {
                  Item2.giveItem(1, actor.flags + 210);
                  actor = Mob.removeNode(actor, 0);
                  continue;
               }

               actor = actor.next;
               continue;
            }

            // Type 6 tracks focusActor, 30 pixels above it unless the low four bits of actionBits
            // equal 3. When that actor's hp is 0, only bits 4 to 7 of actionBits are kept and the
            // marker is removed.
            if(actor.type == 6) {
               actor.x = focusActor.x;
               if((focusActor.flags & 15) == 3) {
                  actor.y = focusActor.y;
               } else {
                  actor.y = focusActor.y - 30;
               }

               if(focusActor.hp == 0) {
                  focusActor.flags &= 240;
                  actor = Mob.removeNode(actor, 0);
                  continue;
               }

               actor = actor.next;
               continue;
            }

            if(actor.type == 7) {
               actor.x = owner.subObjectPos;
               actor.y = owner.subObjectId;
               // Expires once the wait count before the increment passes the current frame.
               if(actor.frame < actor.wait++) {
                  actor = Mob.removeNode(actor, 0);
                  continue;
               }

               actor = actor.next;
               continue;
            }

            if(actor.type == 8 || actor.type == 9) {
               // Types 8 and 9 are pinned relative to the camera while idleTicks is above 1;
               // retryTicks at 10 restarts their timing. x -100 hides them without removing them.
               if(owner.lastTick > 1) {
                  if(owner.actionTimeout == 10) {
                     actor.wait = 0;
                     actor.frame = 0;
                  }

                  actor.x = cameraX2 + viewWidth2 - 50;
                  actor.y = cameraY2 + 54;
                  if(actor.frame < actor.wait++) {
                     actor.x = -100;
                  }
               } else {
                  actor.x = -100;
               }

               actor = actor.next;
               continue;
            }

            if(actor.type == 10) {
               // ones digit of the idle counter
               if(owner.lastTick > 1) {
                  if(owner.actionTimeout == 10) {
                     actor.wait = 0;
                     actor.frame = 0;
                  }

                  // Digit animations start at id 20. Example: idleTicks 37 shows animation 27 here
                  // and 23 in the tens branch.
                  int digitAnim = owner.lastTick % 10 + 20;
                  if(digitAnim > 200) {
                     DebugLog.error("anm is too larger ... error");
                  }

                  if(actor.animId != digitAnim) {
                     actor.animId = digitAnim;
                     actor.frame = 0;
                  }

                  actor.x = cameraX2 + viewWidth2 - 50;
                  // The x offset shifts with the frame so the ones digit lines up as it animates;
                  // the tens digit below does the same with its own offsets.
                  if(actor.frame < 2) {
                     actor.x -= 61;
                  } else if(actor.frame < 4) {
                     actor.x -= 63;
                  } else {
                     actor.x -= 68;
                  }

                  actor.y = cameraY2 + 54;
                  if(actor.frame < actor.wait++) {
                     actor.x = -100;
                  }
               } else {
                  actor.x = -100;
               }

               actor = actor.next;
               continue;
            }

            if(actor.type == 11) {
               // tens digit of the idle counter
               if(owner.lastTick > 9) {
                  if(owner.actionTimeout == 10) {
                     actor.wait = 0;
                     actor.frame = 0;
                  }

                  int digitAnim = owner.lastTick / 10 + 20;
                  if(digitAnim > 200) {
                     DebugLog.error("anm is too larger ... error");
                  }

                  if(actor.animId != digitAnim) {
                     actor.animId = digitAnim;
                     actor.frame = 0;
                  }

                  actor.x = cameraX2 + viewWidth2 - 50;
                  if(actor.frame < 2) {
                     actor.x -= 86;
                  } else if(actor.frame < 4) {
                     actor.x -= 82;
                  } else {
                     actor.x -= 78;
                  }

                  actor.y = cameraY2 + 54;
                  if(actor.frame < actor.wait++) {
                     actor.x = -100;
                  }
               } else {
                  actor.x = -100;
               }

               actor = actor.next;
               continue;
            }

            // Every remaining type except 0 expires once wait passes the frame; only type 0
            // continues below.
            if(actor.type != 0 && actor.type != 4) {
               if(actor.frame < actor.wait++) {
                  actor = Mob.removeNode(actor, 0);
                  continue;
               }

               actor = actor.next;
               continue;
            }

            // Type 0 requests an effect on every fourth wait value, and wait wraps to 0 at 255.
            if((actor.wait & 3) == 0) {
               hasPendingDraw = true;
            }

            if(++actor.wait == 255) {
               actor.wait = 0;
            }

            actor = actor.next;
            continue;
         }

         actor = null;
      }

      // At most one effect is spawned per pass at the player's position, however many type-0
      // actors asked for it.
      if(hasPendingDraw) {
         Mob.spawnQueued(hero.effectSprites, 7, DataFileManager.randomInt(6) + 6, 0, 3, hero.subObjectPos, hero.subObjectId, 0);
      }

   }

/*
 * Holds the game screen's shared static state and loads the item definition tables from pack files
 * into Item2 arrays, taking display strings from dialogTexts rather than from the file bytes.
 * updateActors walks the Mob list at actorHeads[1] once per call, steps each actor's animation
 * frame and runs a small state machine keyed on its type and animId; that machine may remove
 * nodes, change their type, move them toward the camera point, or call Item2.useItem and start
 * playerState timers. Each loader reads one file in order with a running offset, so every field
 * must be consumed in sequence. dialogTexts must be filled before any loader runs, and
 * loadArmorItems must run before loadSpecialItems, which writes into armorItems.
 */
    static short[] auxSlots = new short[3];
    /**
     * NPC item definitions.
     */
    static Item2[] bmpItems;
    /**
     * Map item definitions.
     */
    static Item2[] itemTable;
    /**
     * Entity state array, indexed by an actor's wait value.
     */
	/**
	 * Per-entity progress values, indexed by the script's 1-based entity number minus one. The
	 * script tests them against 0, 3 and 4, and writes 1 or 2 after a choice.
	 */
    /**
     * Per item definition state; the task code tests the values 0, 3, 4 and 5, and applyTaskEvent
     * writes it from event data.
     */
    static byte[] entityState;
    /**
     * String table; item names and descriptions are looked up by resource-id offset.
     */
    public static String[] dialogTexts;


    /**
     * Output of wrapText: [0] is the line total and the later entries are read two per line,
     * starting at index 1.
     */
    /**
     * Filled by wrapText and read by drawWrappedText: slot 0 holds the line count, then each line
     * takes a start index and an exclusive end index, so 50 slots hold at most 24 lines.
     */
    static short[] hintState;
    static short spawnSlot;
    /**
     * Compared against pixel coordinates and sprite heights, while mapHeight counts tile rows.
     */
    public static int mapHeight2;
    /**
     * Cleared to zero whenever updateActors removes a type 24 actor.
     */
    public static int attackX;
    public static int attackY;
    /**
     * Indexed by Mob.type, giving ranges, per-frame offset tables, hit frames, HP and delays.
     */
    /**
     * Per-type data indexed by mob.type: movement offsets, attack range, hit frames, idle wait and
     * max HP.
     */
    static Item2[] actorTypes;
    static Item2[] armorItems;
    static Item2[] shieldItems;
    static Item2[] stoneItems;
    static Item2[] portionItems;
    static Item2[] foodItems;
    static Item2[] mopItems;
    static Item2[] etcItems;
    static Item2[] optionItems;
    static Item2[] passiveSkillItems;
    static Item2[] activeSkillItems;
    static Item2[] npcInfoUnused;

    /**
     * Advances every actor in list 1 by one tick. The frame is stepped first, then one branch
     * chosen by type runs: 24 is a timed effect, 34 to 36 switch between animIds 2 and 4 following
     * entityState[wait], and other types below 50 fall onto tiles, react to the player's touch and
     * end by passing type - 25 and flags to Item2.giveItem. Types 50 and above only have their
     * frame stepped. Removal returns the node to visit next, so the loop never reads next from a
     * removed node.
     */
    private static void updateActors() {
        Mob actorNode = actorHeads[1];
        // Captured before the loop for the spawn after it; currentPlayer inside the loop reads the
        // same static field again on each pass.
        HeroController _player = GameScreen.player;
        GameScreen.hasPendingDraw = false;
        while (actorNode != null) {
            HeroController currentPlayer = GameScreen.player;
            // false means the node was removed and removed already holds the node to continue
            // with.
            boolean advance = true;
            PlayerState _playerState = GameScreen.playerState;
            Mob removed = null;
            // Wraps the frame to 0 once it reaches the animation's frame count; with
            // elementCounts[animId] 4, frame 3 becomes 4, 4 <= 4 holds, so it resets to 0.
            if (actorNode.anim.elementCounts[actorNode.animId] <= ++actorNode.frame) {
                actorNode.frame = 0;
            }
            if (actorNode.type == 24) {
                if (actorNode.animId == 25) {
                    // Compares the frame with wait before the increment, so the switch to animId
                    // 26 comes on the first tick where wait has passed the current frame; with a
                    // one-frame animation the frame stays 0 and it switches on the second tick.
                    if (actorNode.frame < actorNode.wait++) {
                        if (actorNode.animId != 26) {
                            actorNode.animId = 26;
                            actorNode.frame = 0;
                        }
                        actorNode.wait = 0;
                    }
                } else if (actorNode.animId == 26) {
                    // Counts ticks from the reset to 0 above; on the tick wait reaches 121 the
                    // actor is removed and the attack point is cleared.
                    actorNode.wait++;
                    if (actorNode.wait > 120) {
                        GameScreen.attackX = 0;
                        GameScreen.attackY = 0;
                        removed = Mob.removeNode(actorNode, 1);
                        advance = false;
                    }
                } else if (GameScreen.battleActive) {
                    GameScreen.attackX = 0;
                    GameScreen.attackY = 0;
                    removed = Mob.removeNode(actorNode, 1);
                    advance = false;
                }
            } else if (actorNode.type == 34) {
                // entityState is indexed by wait for types 34 and 35, so wait must be a valid
                // index into it.
                if (GameScreen.entityState[actorNode.wait] == 4) {
                    actorNode.type = 35;
                    if (actorNode.animId != 2) {
                        actorNode.animId = 2;
                        actorNode.frame = 0;
                    }
                } else if (GameScreen.entityState[actorNode.wait] != 0 && GameScreen.mapData == null) {
                    actorNode.type = 36;
                    if (actorNode.animId != 4) {
                        actorNode.animId = 4;
                        actorNode.frame = 0;
                    }
                    actorNode.frame = 0;
                }
            } else if (actorNode.type == 35) {
                if (GameScreen.entityState[actorNode.wait] > 4) {
                    actorNode.type = 36;
                    if (actorNode.animId != 4) {
                        actorNode.animId = 4;
                        actorNode.frame = 0;
                    }
                    actorNode.frame = 0;
                } else if (GameScreen.entityState[actorNode.wait] == 3) {
                    int i = 0;
                    // State 3 moves type 35 to 36 only when wait is found among the first
                    // queueSize entries of CharacterStats.queue; the first match ends the search,
                    // and no match leaves it at type 35.
                    for (; i < CharacterStats.queueSize; ++i) {
                        if (CharacterStats.queue[i] == actorNode.wait) {
                            actorNode.type = 36;
                            if (actorNode.animId != 4) {
                                actorNode.animId = 4;
                                actorNode.frame = 0;
                            }
                            actorNode.frame = 0;
                            break;
                        }
                    }
                }
            } else if (actorNode.type == 36) {
                // A wait of 255 is tested first, so such an actor never indexes entityState and
                // stays at type 36.
                if (actorNode.wait != 255 && GameScreen.entityState[actorNode.wait] == 4) {
                    actorNode.type = 35;
                    if (actorNode.animId != 2) {
                        actorNode.animId = 2;
                        actorNode.frame = 0;
                    }
                    actorNode.frame = 0;
                }
            } else if (actorNode.type < 50) {
                // Entity update
                if (actorNode.state == 0 && actorNode.y + 6 >= GameScreen.mapHeight2) {
                    // An actor still at rest (state 0) whose y is within 6 of mapHeight2 is
                    // removed, since the fall step below adds 6 per tick.
                    removed = Mob.removeNode(actorNode, 1);
                    advance = false;
                }
                if (advance && actorNode.state == 0) {
                    // The tile attribute under the actor decides how it settles: 18 lifts it to
                    // the centre of the row above, any other value below 20 lets it fall 6, and 20
                    // or more pulls it down to the centre of its own 16-pixel row.
                    int tileType = GameScreen.tileAt(actorNode.x, actorNode.y);
                    if (tileType == 18) {
                        // Example: y 37 gives (21 & 0xFFF0) + 8 = 24, the centre of the row above.
                        actorNode.y = (actorNode.y - 16 & 0xFFF0) + 8;
                    } else if (tileType < 20) {
                        actorNode.y += 6;
                    } else {
                        // Snap to the center of the current tile
                        int tileCenterY = (actorNode.y & 0xFFF0) + 8;
                        if (actorNode.y < tileCenterY) {
                            actorNode.y = tileCenterY;
                        }
                    }
                    if (actorNode.animId > 3) {
                        // Touch test: the player must be in the same 16-pixel row (y >> 4) and
                        // within 10 pixels of x on either side.
                        boolean hit = currentPlayer.subObjectId >> 4 == actorNode.y >> 4
                            && currentPlayer.subObjectPos >= actorNode.x - 10
                            && currentPlayer.subObjectPos <= actorNode.x + 10;
                        // For animIds below 30, the companion's position (speedLevel, lastX)
                        // passing the same test also counts as a touch.
                        if (actorNode.animId < 30
                            && _playerState.lastX >> 4 == actorNode.y >> 4
                            && _playerState.speedLevel >= actorNode.x - 10
                            && _playerState.speedLevel <= actorNode.x + 10) {
                            hit = true;
                        }
                        if (hit) {
                            // animIds 4 to 29 start the lift: animId 4, wait 1 and state 1, which
                            // the state block below already moves in this same pass.
                            if (actorNode.animId < 30) {
                                if (actorNode.animId != 4) {
                                    actorNode.animId = 4;
                                    actorNode.frame = 0;
                                }
                                actorNode.frame = 0;
                                actorNode.wait = 1;
                                actorNode.state = 1;
                            } else if (actorNode.animId < 32) {
                                Item2.giveItem(actorNode.type - 25, actorNode.flags);
                                int deathAnimDuration = DataFileManager.randomInt(4) + 255;
                                // stepCount and frameTimer are set only when frameTimer is 0, so a
                                // timer already running is not restarted by a second touch.
                                if (_playerState.frameTimer == 0) {
                                    _playerState.stepCount = deathAnimDuration;
                                    _playerState.frameTimer = 40;
                                }
                                if (actorNode.animId != 32) {
                                    actorNode.animId = 32;
                                    actorNode.frame = 0;
                                }
                                actorNode.wait = 0;
                                actorNode.frame = 0;
                            }
                        }
                    }
                    // animId 3 moves on to 4 once wait, taken before each increment, passes the
                    // current frame; wait and frame start over for the new animation.
                    if (actorNode.animId == 3) {
                        if (actorNode.frame < actorNode.wait++) {
                            int changeAnim = actorNode.animId + 1;
                            if (changeAnim > 200) {
                                DebugLog.error("anm is too larger ... error");
                            }
                            if (actorNode.animId != changeAnim) {
                                actorNode.animId = changeAnim;
                                actorNode.frame = 0;
                            }
                            actorNode.wait = 0;
                            actorNode.frame = 0;
                        }
                    } else if (actorNode.animId != 4 && actorNode.animId != 30) {
                        // animIds 5, 31 and 32 are end animations, removed once wait passes the
                        // frame; any other animId reaching here only keeps settling.
                        if ((actorNode.animId == 5 || actorNode.animId == 31 || actorNode.animId == 32)
                            && actorNode.frame < actorNode.wait++) {
                            removed = Mob.removeNode(actorNode, 1);
                            advance = false;
                        }
                    } else {
                        // animIds 4 and 30 wait animId + 60 ticks counted from 0: animId 4 moves
                        // to 5 on the tick wait reaches 65, animId 30 moves to 31 when it reaches
                        // 91.
                        actorNode.wait++;
                        if (actorNode.wait > actorNode.animId + 60) {
                            int changeAnim = actorNode.animId + 1;
                            if (changeAnim > 200) {
                                DebugLog.error("anm is too larger ... error");
                            }
                            if (actorNode.animId != changeAnim) {
                                actorNode.animId = changeAnim;
                                actorNode.frame = 0;
                            }
                            actorNode.wait = 0;
                            actorNode.frame = 0;
                        }
                    }
                }
                // Runs in the same pass as a touch that set state to 1 above, so the lift starts
                // with no one-tick delay.
                if (advance && actorNode.state != 0) {
                    if (actorNode.state == 1) {
                        // Shift binds looser than minus, so x closes 1/32 of the gap to cameraX2
                        // each tick; a gap of 320 moves it 10.
                        actorNode.x += cameraX2 - actorNode.x >> 5;
                        // Rises by 14 - 2 * wait: from wait 1 it climbs 12, 10, 8, 6, 4 and 2, 42
                        // pixels in all; on the wait 6 tick it switches to state 255, and the
                        // increment after the switch leaves wait at 1.
                        actorNode.y -= 14 - (actorNode.wait << 1);
                        if (12 == (actorNode.wait << 1)) {
                            actorNode.wait = 0;
                            actorNode.state = 255;
                        }
                        actorNode.wait++;
                    } else if (actorNode.state == 255) {
                        // Falls faster each tick, 2 * wait pixels (2, 4, 6 and so on), while x
                        // closes 1/8 of the gap to cameraX2.
                        actorNode.x += cameraX2 - actorNode.x >> 3;
                        actorNode.y += actorNode.wait << 1;
                        actorNode.wait++;
                        // Consumed once it drops 20 below cameraY2 + jumpHeight or lies more than
                        // 20 left of cameraX2; it gets the same giveItem call and timer start as
                        // the touch case, then the node is removed.
                        if (actorNode.y >= cameraY2 + jumpHeight + 20 || actorNode.x < cameraX2 - 20) {
                            Item2.giveItem(actorNode.type - 25, actorNode.flags);
                            int deathAnimDuration = DataFileManager.randomInt(4) + 255;
                            if (_playerState.frameTimer == 0) {
                                _playerState.stepCount = deathAnimDuration;
                                _playerState.frameTimer = 40;
                            }
                            removed = Mob.removeNode(actorNode, 1);
                            advance = false;
                        }
                    }
                }
            }
            // A removed node continues with the node returned by the removal
            if (advance) {
                actorNode = actorNode.next;
            } else {
                actorNode = removed;
            }
        }
        if (GameScreen.hasPendingDraw) {
            // Uses the player captured before the loop, passing randomInt(6) + 6 and the player's
            // position.
            Mob.spawnQueued(_player.effectSprites, 7, DataFileManager.randomInt(6) + 6, 0, 3, _player.subObjectPos, _player.subObjectId, 0);
        }
    }

    /**
     * Reads the monster table into actorTypes. Each record is a name length byte and that many
     * two-byte characters, which are skipped, then 39 bytes of fields, so a 5-character name makes
     * a 50-byte record. Several values change as read: value and duration are doubled, bonus gets
     * 5 added, and unlockLevel is replaced by level + 30.
     */
    private static void loadMonsterItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_j_monster.scd");
        // The first byte is the record count in every loader; offset then walks the file strictly
        // in field order, so adding or dropping one read shifts every later field.
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        actorTypes = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            actorTypes[i] = new Item2();
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            // Names come from dialogTexts rather than the file; the index is i plus the difference
            // of two constants, so consecutive records use consecutive strings.
            actorTypes[i].name = dialogTexts[R.string.Item_J_Monster_Name01 + i - R.string.start];
            offset += nameLen * 2;
            actorTypes[i].attackDelay = DataFileManager.readByteAsShort(data, offset);
            offset++;
            actorTypes[i].level = DataFileManager.readByteAsShort(data, offset);
            offset++;
            actorTypes[i].reward = DataFileManager.readShort(data, offset);
            offset += 2;
            actorTypes[i].reward <<= 1;
            actorTypes[i].attackRange = DataFileManager.readByteAsShort(data, offset);
            offset++;
            actorTypes[i].closeRange = DataFileManager.readByteAsShort(data, offset);
            offset++;
            actorTypes[i].halfWidth = DataFileManager.readByteAsShort(data, offset);
            offset++;
            actorTypes[i].hitFrames = new byte[2];
            for (int j = 0; j < 2; j++) {
                actorTypes[i].hitFrames[j] = DataFileManager.readUnsignedByte(data, offset);
                offset++;
            }
            actorTypes[i].attackFrames = new byte[11];
            for (int j = 0; j < 11; j++) {
                actorTypes[i].attackFrames[j] = DataFileManager.readUnsignedByte(data, offset);
                offset++;
            }
            actorTypes[i].idleFrames = new byte[8];
            for (int j = 0; j < 8; j++) {
                actorTypes[i].idleFrames[j] = DataFileManager.readUnsignedByte(data, offset);
                offset++;
            }
            actorTypes[i].maxHp = DataFileManager.readUnsignedShort(data, offset);
            offset += 2;
            actorTypes[i].maxHp *= 2;
            actorTypes[i].basePower = DataFileManager.readShort(data, offset);
            offset += 2;
            actorTypes[i].height = DataFileManager.readByteAsShort(data, offset);
            offset++;
            actorTypes[i].reduction = DataFileManager.readShort(data, offset);
            offset += 2;
            actorTypes[i].critRate = DataFileManager.readByteAsShort(data, offset);
            offset++;
            actorTypes[i].accuracy = DataFileManager.readByteAsShort(data, offset);
            offset++;
            // The byte read above only keeps offset in step; the value kept is level + 30, so
            // level 12 gives 42.
            actorTypes[i].accuracy = (short) (actorTypes[i].level + 30);
            actorTypes[i].evasion = DataFileManager.readByteAsShort(data, offset);
            offset++;
            actorTypes[i].evasion += 5;
            actorTypes[i].capturable = DataFileManager.readByteAsShort(data, offset);
            offset++;
        }
    }

    /**
     * Reads the armor table: itemType, name length and skipped name, a four-byte durability from
     * readIntLE, rank, minLevel and maxLevel as shorts, then the description. loadSpecialItems
     * later fills in entries from index 60 of this array.
     */
    private static void loadArmorItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_a_arm.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        armorItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            armorItems[i] = new Item2();
            armorItems[i].kind = DataFileManager.readByteAsShort(data, offset);
            offset++;
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            armorItems[i].name = dialogTexts[R.string.Item_A_Arm_Name01 + i - R.string.start];
            // Skips the length byte as well as the name, because offset was not advanced after
            // reading nameLen.
            offset += 1 + nameLen * 2;
            armorItems[i].price = DataFileManager.readIntLE(data, offset);
            offset += 4;
            armorItems[i].rank = DataFileManager.readByteAsShort(data, offset);
            offset++;
            armorItems[i].attackMin = DataFileManager.readShort(data, offset);
            offset += 2;
            armorItems[i].attackMax = DataFileManager.readShort(data, offset);
            offset += 2;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            // A zero description length leaves description null and skips no text; a nonzero one
            // takes the string from dialogTexts and skips the bytes.
            if (descLen == 0) {
                armorItems[i].description = null;
            } else {
                armorItems[i].description = dialogTexts[R.string.Item_A_Arm_Help01 + i - R.string.start];
                offset += descLen * 2;
            }
        }
    }

    /**
     * Reads the shield table: itemType, name, durability, rank and a short hitBonus, then the
     * description. Unlike armor, description is taken from dialogTexts even when descLen is 0.
     */
    private static void loadShieldItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_b_shield.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        shieldItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            shieldItems[i] = new Item2();
            shieldItems[i].kind = DataFileManager.readByteAsShort(data, offset);
            offset++;
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            shieldItems[i].name = dialogTexts[R.string.Item_B_Shield_Name01 + i - R.string.start];
            offset += 1 + nameLen * 2;
            shieldItems[i].price = DataFileManager.readIntLE(data, offset);
            offset += 4;
            shieldItems[i].rank = DataFileManager.readByteAsShort(data, offset);
            offset++;
            shieldItems[i].defense = DataFileManager.readShort(data, offset);
            offset += 2;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            shieldItems[i].description = dialogTexts[R.string.Item_B_Shield_Help01 + i - R.string.start];
            offset += descLen * 2;
        }
    }

    /**
     * Adds stat ranges and resistances to existing armorItems entries 60 to itemCount + 59 instead
     * of building a new array, so armorItems must already hold at least itemCount + 60 non-null
     * items. Each record is one skipped byte, a length byte, nine more skipped bytes and the
     * skipped text, then three min/max byte pairs and seven resistance bytes.
     */
    private static void loadSpecialItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_c_special.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        // Special items extend the armor table from index 60
        for (int i = 60; i < itemCount + 60; i++) {
            Item2 item = armorItems[i];
            offset++;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            // Skips the length byte, the nine fixed bytes after it and descLen two-byte
            // characters; descLen 10 moves offset on by 30.
            offset += 1 + 9 + descLen * 2;
            item.statMins = new int[3];
            item.statMaxs = new int[3];
            for (int j = 0; j < 3; j++) {
                item.statMins[j] = DataFileManager.readByteAsShort(data, offset);
                offset++;
                item.statMaxs[j] = DataFileManager.readByteAsShort(data, offset);
                offset++;
            }
            item.resistances = new int[7];
            for (int j = 0; j < 7; j++) {
                item.resistances[j] = DataFileManager.readByteAsShort(data, offset);
                offset++;
            }
        }
    }

    /**
     * Reads the stone table: name, durability, rank, six value bytes and a description, giving 1 +
     * 2 * nameLen + 4 + 1 + 6 + 1 + 2 * descLen bytes per record.
     */
    private static void loadStoneItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_d_stone.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        stoneItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            stoneItems[i] = new Item2();
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            stoneItems[i].name = dialogTexts[R.string.Item_D_Stone_Name01 + i - R.string.start];
            offset += nameLen * 2;
            stoneItems[i].price = DataFileManager.readIntLE(data, offset);
            offset += 4;
            stoneItems[i].rank = DataFileManager.readByteAsShort(data, offset);
            offset++;
            stoneItems[i].values = new int[6];
            for (int j = 0; j < 6; j++) {
                stoneItems[i].values[j] = DataFileManager.readByteAsShort(data, offset);
                offset++;
            }
            short descLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            stoneItems[i].description = dialogTexts[R.string.Item_D_Stone_Help01 + i - R.string.start];
            offset += descLen * 2;
        }
    }

    /**
     * Reads the portion table, whose records put the numbers first and the name after them:
     * durability, hpRecover, mpRecover, name, rank, description.
     */
    private static void loadPortionItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_e_portion.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        portionItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            portionItems[i] = new Item2();
            portionItems[i].price = DataFileManager.readIntLE(data, offset);
            offset += 4;
            // Integer division, so the stored durability is a third rounded down; 100 becomes 33.
            portionItems[i].price /= 3;
            portionItems[i].hpRecover = DataFileManager.readShort(data, offset);
            offset += 2;
            portionItems[i].mpRecover = DataFileManager.readShort(data, offset);
            offset += 2;
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            portionItems[i].name = dialogTexts[R.string.Item_E_Portion_Name01 + i - R.string.start];
            offset += 1 + nameLen * 2;
            portionItems[i].rank = DataFileManager.readByteAsShort(data, offset);
            offset++;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            portionItems[i].description = dialogTexts[R.string.Item_E_Portion_Help01 + i - R.string.start];
            offset += descLen * 2;
        }
    }

    /**
     * Reads the food table: durability, three stat bytes and a short dropRate, then name, rank and
     * description in the same pattern as portions.
     */
    private static void loadFoodItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_f_food.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        foodItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            foodItems[i] = new Item2();
            foodItems[i].price = DataFileManager.readIntLE(data, offset);
            offset += 4;
            foodItems[i].stat1 = DataFileManager.readByteAsShort(data, offset);
            offset++;
            foodItems[i].stat2 = DataFileManager.readByteAsShort(data, offset);
            offset++;
            foodItems[i].stat3 = DataFileManager.readByteAsShort(data, offset);
            offset++;
            foodItems[i].dropRate = DataFileManager.readShort(data, offset);
            offset += 2;
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            foodItems[i].name = dialogTexts[R.string.Item_F_Food_Name01 + i - R.string.start];
            offset += 1 + nameLen * 2;
            foodItems[i].rank = DataFileManager.readByteAsShort(data, offset);
            offset++;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            foodItems[i].description = dialogTexts[R.string.Item_F_Food_Help01 + i - R.string.start];
            offset += descLen * 2;
        }
    }

    /**
     * Reads the mop table: name, durability and description only, each string taken from
     * dialogTexts.
     */
    private static void loadMopItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_k_mop.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        mopItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            mopItems[i] = new Item2();
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            mopItems[i].name = dialogTexts[R.string.Item_K_Mop_Name01 + i - R.string.start];
            offset += nameLen * 2;
            mopItems[i].price = DataFileManager.readIntLE(data, offset);
            offset += 4;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            mopItems[i].description = dialogTexts[R.string.Item_K_Mop_Help01 + i - R.string.start];
            offset += descLen * 2;
        }
    }

    /**
     * Reads the etc table: itemType, durability, name, rank and description.
     */
    private static void loadEtcItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_l_etc.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        etcItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            etcItems[i] = new Item2();
            etcItems[i].kind = DataFileManager.readByteAsShort(data, offset);
            offset++;
            etcItems[i].price = DataFileManager.readIntLE(data, offset);
            offset += 4;
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            etcItems[i].name = dialogTexts[R.string.Item_L_Etc_Name01 + i - R.string.start];
            offset += 1 + nameLen * 2;
            etcItems[i].rank = DataFileManager.readByteAsShort(data, offset);
            offset++;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            etcItems[i].description = dialogTexts[R.string.Item_L_Etc_Help01 + i - R.string.start];
            offset += descLen * 2;
        }
    }

    /**
     * Reads the option table: name, description, an optionCost byte and ten optionValues bytes, so
     * a record is 1 + 2 * nameLen + 1 + 2 * descLen + 11 bytes.
     */
    private static void loadOptionItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_z_option.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        optionItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            optionItems[i] = new Item2();
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            optionItems[i].name = dialogTexts[R.string.Item_Z_Option_Name01 + i - R.string.start];
            offset += nameLen * 2;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            optionItems[i].description = dialogTexts[R.string.Item_Z_Option_Help01 + i - R.string.start];
            offset += 1 + descLen * 2;
            optionItems[i].optionCost = DataFileManager.readByteAsShort(data, offset);
            offset += 1;
            optionItems[i].optionValues = new int[10];
            for (int j = 0; j < 10; j++) {
                optionItems[i].optionValues[j] = DataFileManager.readByteAsShort(data, offset);
                offset++;
            }
        }
    }

    /**
     * Reads the passive skill table: name, description, a skillCost byte and ten value bytes per
     * record.
     */
    private static void loadPassiveSkills() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_g_skill_p.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        passiveSkillItems = new Item2[itemCount];
        offset++;
        for (int i = 0; i < itemCount; i++) {
            passiveSkillItems[i] = new Item2();
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            passiveSkillItems[i].name = dialogTexts[R.string.Item_G_SkillP_Name01 + i - R.string.start];
            offset += nameLen * 2;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            passiveSkillItems[i].description = dialogTexts[R.string.Item_G_SkillP_Help01 + i - R.string.start];
            offset += 1 + descLen * 2;
            passiveSkillItems[i].skillCost = DataFileManager.readByteAsShort(data, offset);
            offset++;
            passiveSkillItems[i].values = new int[10];
            for (int j = 0; j < 10; j++) {
                passiveSkillItems[i].values[j] = DataFileManager.readByteAsShort(data, offset);
                offset++;
            }
            // When the first value is 1, all ten are tripled, the first included, so values[0]
            // itself ends up 3; values 1, 5, 0 become 3, 15, 0.
            if (passiveSkillItems[i].values[0] == 1) {
                for (int j = 0; j < 10; j++) {
                    passiveSkillItems[i].values[j] *= 3;
                }
            }
        }
    }

    /**
     * Reads the active skill table: name and description, then five levels of four bytes each,
     * stored as levels[level][j] and read level by level, 20 bytes in all.
     */
    private static void loadActiveSkills() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_g_skill_a.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        activeSkillItems = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            activeSkillItems[i] = new Item2();
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            activeSkillItems[i].name = dialogTexts[R.string.Item_G_SkillA_Name01 + i - R.string.start];
            offset += nameLen * 2;
            short descLen = DataFileManager.readByteAsShort(data, offset);
            activeSkillItems[i].description = dialogTexts[R.string.Item_G_SkillA_Help01 + i - R.string.start];
            offset += 1 + descLen * 2;
            activeSkillItems[i].levels = new int[5][];
            for (int level = 0; level < 5; level++) {
                activeSkillItems[i].levels[level] = new int[4];
                for (int j = 0; j < 4; j++) {
                    activeSkillItems[i].levels[level][j] = DataFileManager.readByteAsShort(data, offset);
                    offset++;
                }
            }
        }
    }

    /**
     * Reads the NPC table into bmpItems. Each record has two strings, the first kept as npcName
     * and the second as name, then a count of sub-entries of two bytes each, itemType and subId.
     */
    private static void loadNpcItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_h_npc.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        bmpItems = new Item2[itemCount];
        offset++;
        for (int i = 0; i < itemCount; i++) {
            bmpItems[i] = new Item2();
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            bmpItems[i].npcName = dialogTexts[R.string.Item_H_Npc_Store01 + i - R.string.start];
            offset += nameLen * 2;
            short subLen = DataFileManager.readByteAsShort(data, offset);
            bmpItems[i].name = dialogTexts[R.string.Item_H_Npc_Name01 + i - R.string.start];
            offset += 1 + subLen * 2;
            bmpItems[i].subCount = DataFileManager.readByteAsShort(data, offset);
            offset++;
            // A zero count leaves subItems null rather than an empty array; each sub-entry starts
            // at subLevel 1 and subFlag 0, which are set here and not read from the file.
            if (bmpItems[i].subCount != 0) {
                bmpItems[i].subItems = new Item2[bmpItems[i].subCount];
                for (int j = 0; j < bmpItems[i].subCount; j++) {
                    bmpItems[i].subItems[j] = new Item2();
                    bmpItems[i].subItems[j].kind = DataFileManager.readByteAsShort(data, offset);
                    offset++;
                    bmpItems[i].subItems[j].index = DataFileManager.readByteAsShort(data, offset);
                    offset++;
                    bmpItems[i].subItems[j].count = 1;
                    bmpItems[i].subItems[j].slot = 0;
                }
            } else {
                bmpItems[i].subItems = null;
            }
        }
    }

    /**
     * Reads the map table: a name and a single mapId byte per record.
     */
    private static void loadMapItems() {
        int offset = 0;
        byte[] data = DataFileManager.readPackFile("item_m_map.scd");
        short itemCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        itemTable = new Item2[itemCount];
        for (int i = 0; i < itemCount; i++) {
            itemTable[i] = new Item2();
            short nameLen = DataFileManager.readByteAsShort(data, offset);
            offset++;
            itemTable[i].name = dialogTexts[R.string.Item_M_Map_Name01 + i - R.string.start];
            offset += nameLen * 2;
            itemTable[i].musicId = DataFileManager.readByteAsShort(data, offset);
            offset++;
        }
    }

/*
 * Reads a level's binary layer records into shared static fields and moves the camera to follow
 * the hero. The fields cover the background sprite and fill colour, tile sheets and tile grids,
 * the hero's start point, enemy mob lists and object mob groups. parseLayerRecord handles one
 * record at a given offset and returns the offset after it, so a caller chains calls record by
 * record. Records share state: the tile case reads boundRight and boundBottom as the last
 * background record left them. Quest item definitions come from their own pack file, and
 * applyQuestFlags later moves marker mobs onto unmarked source mobs.
 */

/**
 * All state is static, so every method reads and writes the same map, mob and camera fields.
 */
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
            if (player.subObjectPos < cameraX2 + cameraLeftMargin) {
                nextCameraX = player.subObjectPos - cameraLeftMargin;
            } else if (player.subObjectPos > cameraX2 + cameraRightMargin) {
                nextCameraX = player.subObjectPos - cameraRightMargin;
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
        if (player.subObjectId < cameraY2 + cameraTopMargin) {
            nextCameraY = player.subObjectId - cameraTopMargin;
        } else if (player.subObjectId > cameraY2 + cameraBottomMargin) {
            nextCameraY = player.subObjectId - cameraBottomMargin;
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
        wrapText(text, width, defaultFont);

        for (int line = 0; line < 10; ++line) {
            lineStarts[line] = hintState[line + 1];
        }

        return hintState[0];
    }

    /**
     * Same as readSequenceStride with the text wrapped in the default font.
     */
    static int readSequenceStep(String text, int[] lineStarts, int width, int areaSize, int itemSize) {
        return readSequenceStride(text, lineStarts, width, areaSize, itemSize, defaultFont);
    }

    /**
     * Splits wrapped lines into pages and stores the hintState entry for each page's first line.
     * Entries go two per line, hence the stride of perPage*2. Example: areaSize 100, itemSize 16
     * gives perPage 6; total 14 gives lastPage 13/6 = 2, copying hintState[1], [13] and [25].
     * Returns the last page index, not the page count. itemSize must not exceed areaSize, or
     * perPage is 0 and the division throws.
     */
    static int readSequenceStride(String text, int[] lineStarts, int width, int areaSize, int itemSize, int font) {
        int line = 0;
        wrapText(text, width, font);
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

        // When textTable.showFrames is set, records above type 4 read no payload, and 0 is returned
        // instead of an offset.
        if (textTable.showFrames && type > 4) {
            firstEntityIndex = (short) index;
            cursor = 0;
        } else {
            // Only the first record of type 15 or more sets firstEntityIndex, while it is still 0.
            // Type 15 stores the index plus one: index 3 gives 4 for type 15 but 3 for type 16.
            if (type >= 15 && firstEntityIndex == 0) {
                firstEntityIndex = (short) index;

                if (type == 15) {
                    ++firstEntityIndex;
                }
            }

            switch (type) {
                // Background payload, 6 bytes: id byte, offset short, then red, green and blue
                // bytes.
                case 1: {
                    // 背景图层
                    currentName = itemTable[currentStage - 1].name;
                    // itemTable is indexed by currentStage - 1, so currentStage must be at least 1
                    // here.
                    encounterCounter = 0;
                    if (currentStage < 121) {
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
                    layerOffsets[layer] = type;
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
                    if (currentStage == 102) {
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
                        hero.animFrame = 0;
                    }

                    player.moveDir = false;
                    player.cannonY = 0;
                    player.cannonX = 0;
                    player.subObjectPos = 0;
                    player.subObjectId = 0;

                    // The animation byte just read decides the layout. 255 means no coordinates
                    // follow, and the hero stays at 0,0, for a 2-byte payload. Otherwise startX
                    // and startY shorts follow, 6 bytes in all.
                    if (player.animId != 255) {
                        player.cannonX = DataFileManager.readShort(data, cursor);
                        cursor += 2;
                        player.cannonY = DataFileManager.readShort(data, cursor);
                        cursor += 2;
                        player.subObjectPos = player.cannonX;
                        player.subObjectId = player.cannonY;
                    }

                    break;
                }
                // Object group: each record takes the next objectGroupCount slot, and slotTypes holds
                // twelve. A count byte follows, then 8 bytes per mob: dataIndex, anim, x short, y
                // short, actionBits, type.
                default: {
                    int slot = objectGroupCount;
                    objectGroupCount = slot + 1;
                    slotTypes[slot] = type;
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
                        // cooldown and spawnY keep the file coordinates as read, before any later step
                        // changes x or y.
                        mobs[n].cooldown = mobs[n].x;
                        mobs[n].spawnY = mobs[n].y;
                        mobs[n].flags = DataFileManager.readByteAsShort(data, cursor);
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
                        // index, so it is lowered by one; 0 stays 0. hp then comes from that
                        // actor's maxHp.
                        if (type >= 10 && type <= 13) {
                            if (mobs[n].type > 0) {
                                --mobs[n].type;
                            }

                            mobs[n].frame = -1;
                            mobs[n].wait = 253;
                            mobs[n].hp = actorTypes[mobs[n].type].maxHp;

                            // actionBits 128 on types 11 and 12 puts the mob in state 8 at x -100
                            // and clears the bits.
                            if (mobs[n].flags == 128 && (type == 11 || type == 12)) {
                                mobs[n].state = 8;
                                mobs[n].x = -100;
                                mobs[n].flags = 0;
                            }

                            if (type == 12) {
                                mobs[n].wait = 254;
                            } else {
                                // spawnY is copied from y again after moveOnPath, so it holds y as
                                // moveOnPath leaves it.
                                mobs[n].moveOnPath();
                                mobs[n].spawnY = mobs[n].y;

                                if (type == 13) {
                                    // objectGroupCount already points past this record, so minus one
                                    // is the current slot.
                                    bossIndex = (short) (objectGroupCount - 1);

                                    if (mobs[n].type == 50) {
                                        activeLimit = 4;
                                    } else if (mobs[n].type == 58) {
                                        activeLimit = 12;
                                    }
                                } else if (roll == 1 && currentStage > 1) {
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
                            portalGroup = (short) (objectGroupCount - 1);
                            // entryExtras is indexed by mob position within this record. When the
                            // mob's own tile attribute is 0 and the map continues below, the tile
                            // 16 pixels lower is checked, and its value is adopted only when it is
                            // 51.
                            entryExtras[n] = (short) tileAt(mobs[n].x, mobs[n].y);
                            int below = 0;

                            if (entryExtras[n] == 0 && mobs[n].y + 16 < mapHeight2) {
                                below = tileAt(mobs[n].x, mobs[n].y + 16);

                                if (below == 51) {
                                    entryExtras[n] = (short) (below & 0xff);
                                }
                            }

                            if (entryExtras[n] == 51) {
                                // findSlotIndex(5) is used as an index into animGroups, and only
                                // its first mob is read or changed.
                                int group = findQIndex(5);

                                // A zero entry for this group's first mob, taken at its type minus
                                // 67, copies the attribute of the tile 16 pixels to the left onto
                                // the flagged tile. It then sets the marker's animation to 7 and
                                // the group mob's type to 78. Otherwise that mob is moved to x
                                // -100.
                                if (CharacterStats.scratchBytes[animGroups[group][0].type - 67] == 0) {
                                    CharacterStats.tickCounter = animGroups[group][0].type - 67;

                                    if (below == 0) {
                                        setTileFlags(mobs[n].x, mobs[n].y, tileAt(mobs[n].x - 16, mobs[n].y));
                                    } else {
                                        setTileFlags(mobs[n].x, mobs[n].y + 16, tileAt(mobs[n].x - 16, mobs[n].y + 16));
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
                                mobs[n].facingLeft = mobs[n].flags == 0;
                                mobs[n].flags = 0;
                            }

                            if (mobs[n].animId == 1) {
                                mobs[n].wait = waitTable[mobs[n].flags];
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
            item.nameText = dialogTexts[R.string.Item_Q_Quest_Map01 + index - R.string.start];
            pos += 1 + (nameLength << 1);
            item.rank = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            item.kindFlag = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            item.subKind = DataFileManager.readByteAsShort(data, pos);
            ++pos;

            short descLength = DataFileManager.readByteAsShort(data, pos);
            item.name = dialogTexts[R.string.Item_Q_Quest_Name01 + index - R.string.start];
            pos += 1 + (descLength << 1);

            short detailLength = DataFileManager.readByteAsShort(data, pos);
            item.description = dialogTexts[R.string.Item_Q_Quest_Help01 + index - R.string.start];
            pos += 1 + (detailLength << 1);

            short priceUnit = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            // A price byte of 1 stays 1; any other value is multiplied by 100, so 5 gives 500 and
            // 0 gives 0.
            if (priceUnit != 1) {
                item.timeLimit = priceUnit * 100;
            } else {
                item.timeLimit = priceUnit;
            }

            item.effectA = new Item2();
            item.effectA.kind = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            item.effectA.index = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            item.effectA.count = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            // The two reward values are 4-byte little-endian integers, unlike the single-byte
            // fields around them.
            item.rewardA = DataFileManager.readIntLE(data, pos);
            pos += 4;
            item.rewardB = DataFileManager.readIntLE(data, pos);
            pos += 4;
            item.rewardItem = new Item2();
            item.rewardItem.kind = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            item.rewardItem.index = DataFileManager.readByteAsShort(data, pos);
            ++pos;
            item.rewardItem.count = DataFileManager.readByteAsShort(data, pos);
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

                if (source.flags == 0) {
                    if (++found == 1) {
                        ++source.flags;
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
                        ++source.flags;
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
     * Indexed [row][column] in tiles, mapHeight by mapWidth; tileFlags uses the same shape.
     */
    /**
     * Tile grids indexed [row][col]; the low six bits of a tileFlags entry are the tile attribute
     * that the movement and drawing code tests.
     */
    static short[][] tileIds;
    static short[][] tileFlags;
    /**
     * Indexed [layer][transform row 0 or 1][tile], with one layer per non-255 sheet id.
     */
    static Texture[][][] layerTiles;
    static short[] actionTypes;
    static short[] entryExtras;
    /**
     * Looked up through actorSlots[mob.dataIndex]; elementCounts[animId] is the frame count used
     * to wrap and clamp mob frames.
     */
    /**
     * Reached through actorSlots[mob.dataIndex]; elementCounts[animId] gives the frame count used
     * to wrap mob.frame.
     */
    /**
     * Indexed through actorSlots[mob.dataIndex] to get the atlas whose elementCounts bound each
     * mob's frame counter.
     */
    static SpriteAtlas[] animations;
    /**
     * Maps a mob's dataIndex to its entry in animations.
     */
    static short[] actorSlots;
    static int[] activeIds;
    static String currentName;
    /**
     * Frames left to show the currentName notice; the notice frame and text are drawn only while
     * this is positive.
     */
    static int encounterRate;
    /**
     * One-based index into itemDefs, so 5 means itemDefs[4]; zero means nothing is pending.
     */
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
    static short[] enemyTypes;
    static Mob[][] enemyLists;
    /**
     * Number of live entries in each animGroups row; the loops stop at this rather than at the
     * array length.
     */
    /**
     * animCountTable[slot] is the number of live mobs read from animGroups[slot]; entries past
     * that count are never visited.
     */
    static short[] animCountTable;
    /**
     * Mob arrays per slot; animCountTable gives how many entries of each array are live.
     */
    static Mob[][] animGroups;
    static short itemDefCount;
    static byte[] entityVisible;
    /**
     * True only while parseLayerRecord is inside a loadBitmap call.
     */
    public static boolean loadingFlag = false;
    /**
     * Set to 1, 7, 14 when the map width in tiles is odd, and overwritten with a direction pair
     * when a layer fails to parse.
     */
	/**
	 * Slot 0 is set to 2 on every finishing path except the one that switches to state 9.
	 */
    /**
     * Slot markers searched linearly up to slotCount; the first slot holding 11 or 12 picks the
     * minion group.
     */
    static short[] baSlots = new short[3];

    /**
     * Map size in tiles: the minimap draws 2 px per tile and clamps its column and row counts to
     * these values.
     */
    public static int mapWidth;
    public static int mapHeight;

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

/*
 * Draws and advances the in-game HUD and text overlays each frame, sharing all state through
 * static fields. updateMessages plays a queue of top-banner lines, a scrolling label from
 * textTable and a stack of timed lines at the left. It also ticks skill cooldowns, buff timers and
 * a countdown for a name notice. processFrame either leaves the screen after a release check, or
 * picks sprite sequences from key input and recomputes the HP/MP/EXP bar widths. It then draws the
 * buttons, skill icons, clipped gauges and level digits. Both methods read the same sprites,
 * graphics and inventory, so these must be set before either runs.
 */
    static short[] eventActors;
    /**
     * While hitNpc is set, sprite 9 keeps choosing sequences 18/19; hitFlag is cleared after one
     * pick of 20 or 21.
     */
    static boolean hitNpc = false;
    static boolean hitFlag = false;
    static Texture faceBitmap;
    static int baseX;
    public static int centerY;
    /**
     * Shared text slots: banner lines are read from index dropTimer and dropTimer+1, stacked lines
     * from 1..dropIndex, and slot 9 holds an extra line shown with the banner.
     */
    static String[] messageLines;
    static int messageOffsetY;
    static int messageScroll;
    /**
     * Number of queued banner lines; zero means no banner is drawn and none of the banner logic
     * runs.
     */
    /**
     * dropCount, dropTimer and dropLimit gate the hint line in messageLines[0]. A writer replaces
     * it only when dropCount is 0 or dropLimit is above 31. Every writer then resets dropTimer to
     * 0 and dropLimit to 31, so a hint stays alive while its trigger keeps firing.
     */
    static int dropCount;
    /**
     * Number of stacked lines in messageLines[1..dropIndex]; each has its own countdown in
     * counters at the same index.
     */
    static int dropIndex;
    static int dropTimer;
    /**
     * Per-banner frame count from 0 to 45: full bar until 30, shrinking from 31, and the next line
     * taking over at 45.
     */
    static int dropLimit;
    static String currentLine;
    /**
     * Width in pixels used as a clip, 0 at empty and 134 at full HP; set each frame in
     * processFrame.
     */
    public static int hpBarWidth;
    public static int mpBarWidth;
    public static int expBarWidth;
    public static boolean cameraLocked2;
    /**
     * Index 10 is the 30-tick cycle counter of the restoring tile in renderMap.
     */
    static int[] counters;
    static short[] levels;
    public static int frameTicks;
    static CharacterStats inventory;
    public static int buttonX;
    /**
     * 各 BUFF 剩余持续时间
     */
    /**
     * Only draw's state 6 path reads this here. It tests element [slot][1] for slots 0 to 5, and a
     * value above zero shows that slot's icon, so each of those rows needs at least two elements.
     */
    static int[][] buffTimers;

    /**
     * Called once per frame; it both draws and mutates the counters, so calling it twice in a
     * frame advances every timer twice.
     */
    private static void updateMessages() {
        int offsetX = baseX;
        // Slot counts for the three rows of CharacterStats.slotLevels; they bound the cooldown
        // loop below.
        int[] skillIndices = {12, 8, 8};
        if (dropCount != 0) {
            if (!paused) {
                dropLimit++;
            }
            if (dropLimit <= 45) {
                int height;
                int inputXOffset;

                // Only a non-final line past frame 30 shrinks its bar: at dropLimit 35,
                // inputXOffset is 4 and height is 14.
                if (dropLimit < 31 || dropTimer != dropCount - 1) {
                    height = 18;
                    inputXOffset = 0;
                } else {
                    inputXOffset = dropLimit - 31;// 消息当前高度偏移
                    height = 18 - inputXOffset;
                }

                int arrowXInset = measureTextWidth(currentLine = messageLines[dropTimer], textColor);
                int baseYPosition = offsetX - inputXOffset;

                int viewWidthInt = viewWidth;
                DataFileManager.drawAlphaPartEx(graphics, 0, 0, viewWidthInt, height, 0, 0, 0, 5);
                if (!(dropTimer == dropCount - 1 || dropLimit < 31)) {// 若不是最后一条消息
                    baseYPosition += dropLimit - 31;// 消息当前高度偏移
                }
                if (currentLine != null) {
                    // Right-aligned: the x is viewWidth - 65 - text width, so the right end of the
                    // text stays fixed.
                    drawLabel(graphics, currentLine, currentLine.length(), viewWidth - 65 - arrowXInset, baseYPosition + 6, 0, textColor, 1);
                }
                // A messageOffsetY of -100 makes slot 9 appear as a second line at x 50 beside the
                // banner.
                if (messageOffsetY == -100) {
                    String extraLine = messageLines[9];
                    if (extraLine != null) {
                        drawLabel(graphics, extraLine, extraLine.length(), 50, baseYPosition + 1, 0, textColor, 1);
                    }
                }
                // During frames 31–45 of a non-final line, the following queued line is drawn 14
                // pixels lower, so the two overlap in the hand-off.
                if (dropTimer != dropCount - 1 && dropLimit >= 31) {// 若不是最后一条消息且消息已完整显示
                    int xfer = baseYPosition + 14;// 垂直方向偏移
                    currentLine = messageLines[dropTimer + 1];
                    int arrowXInset2 = measureTextWidth(currentLine, textColor) - 5;
                    if (currentLine != null) {
                        drawLabel(graphics, currentLine, currentLine.length(), viewWidth - 65 - arrowXInset2, xfer + 1, 0, textColor, 1);
                    }
                }
            }
            // At frame 45 the banner moves on; after the last line the queue is emptied by zeroing
            // dropCount. The slot-9 line is cleared after every line.
            if (dropLimit == 45) {
                dropLimit = 0;
                dropTimer++;
                if (dropTimer >= dropCount) {
                    dropTimer = 0;
                    dropCount = 0;
                }
                messageOffsetY = 0;
                messageLines[9] = null;
            }
        }
        // The scrolling label runs only while no mapData is loaded and currentScript is outside
        // 100–109.
        if (textTable.label != null && mapData == null && (currentScript < 100 || currentScript > 109)) {
            // The text moves left 2 pixels per frameTicks; length is its right edge minus 5 and
            // stays non-negative while any of it is on screen.
            int x3 = (viewWidth - 30) - (frameTicks << 1);
            int length = (x3 + measureTextWidth(textTable.label, textColor)) - 5;
            if (length >= 0) {
                int viewWidthInt = viewWidth;
                DataFileManager.drawAlphaPartEx(graphics, 0, 22, viewWidthInt, 17, 0, 0, 0, 3);
                String label = textTable.label;
                if (label != null) {
                    drawLabel(graphics, label, label.length(), x3, 22 + 4, 0, textColor, 1);
                }
            } else {
                // 文字滚出后逐渐收起背景条
                int abs = 17 - (DataFileManager.absValue(length) >> 1);
                // The bar shrinks by half the overshoot: length -10 gives height 12. At length -36
                // the result goes below zero, so the label is dropped.
                if (abs < 0) {
                    abs = 0;
                    textTable.label = null;
                }
                int viewWidthInt = viewWidth;
                DataFileManager.drawAlphaPartEx(graphics, 0, 22, viewWidthInt, abs, 0, 0, 0, 3);
            }
        }
        // Walks slots 1..dropIndex while emphasis counts down, so slot 1 is drawn lowest: with
        // three lines, slots 1–3 sit at y 108, 94 and 80.
        int emphasis = dropIndex;
        int count = 1;
        int shift = 0;
        while (emphasis > 0) {
            // 计时结束的消息被移除，记录其后消息的起始下标
            if (--counters[count] == 0 && --dropIndex > 0) {
                shift = count + 1;
            }
            int lineY = (emphasis - 1) * 14 + 80;
            String line = messageLines[count];
            if (line != null) {
                // Four copies at one-pixel offsets around (5, lineY) with last argument 0, then the
                // centre copy with 6 on top of them.
                drawLabel(graphics, line, line.length(), 4, lineY, 0, textColor, 0);
                drawLabel(graphics, line, line.length(), 6, lineY, 0, textColor, 0);
                drawLabel(graphics, line, line.length(), 5, lineY - 1, 0, textColor, 0);
                drawLabel(graphics, line, line.length(), 5, lineY + 1, 0, textColor, 0);
                drawLabel(graphics, line, line.length(), 5, lineY, 0, textColor, 6);
            }
            count++;
            emphasis--;
        }
        // Compacts the survivors down to slot 1. For example, with three lines where slot 1
        // expires, dropIndex becomes 2 and shift 2, so slots 2 and 3 move to 1 and 2.
        if (shift != 0) {
            for (int count2 = 0; count2 < dropIndex; count2++) {
                messageLines[count2 + 1] = messageLines[count2 + shift];
                counters[count2 + 1] = counters[count2 + shift];
                levels[count2 + 1] = levels[count2 + shift];
            }
        }
        // Cooldowns tick only outside scripts; each non-zero slot loses one per call and stops at
        // zero.
        if (!paused && currentScript == 0) {
            for (int group = 0; group < 3; group++) {
                for (int skill = 0; skill < skillIndices[group]; skill++) {
                    if (CharacterStats.slotLevels[group][skill] != 0) {
                        CharacterStats.slotLevels[group][skill]--;
                    }
                }
            }
            if (CharacterStats.activeSkillCount > 0) {
                CharacterStats.activeSkillCount--;
            }
            // Six buffs: [b][1] is the countdown and [b][0] is cleared when it reaches zero. HP
            // and MP are then clamped to getMaxHp and getMaxMp so they never stay above the new
            // maxima.
            for (int buff = 0; buff < 6; buff++) {
                if (buffTimers[buff][1] > 0) {
                    buffTimers[buff][1] = buffTimers[buff][1] - 1;
                    if (buffTimers[buff][1] == 0) {
                        buffTimers[buff][0] = 0;
                        if (inventory.statTable[0].first > inventory.calcMaxHp()) {
                            inventory.statTable[0].first = inventory.calcMaxHp();
                        }
                        if (inventory.statTable[1].first > inventory.getMaxMp()) {
                            inventory.statTable[1].first = inventory.getMaxMp();
                        }
                        flashTimer--;
                    }
                }
            }
        }
        if (encounterRate > 0) {
            int encounterRate2 = encounterRate;
            encounterRate = encounterRate2 - 1;
            if (encounterRate == 0 && encounterCounter > 0) {
                int encounter = encounterCounter - 1;
                // Only items of kind 0 outside indices 90–100 produce a notice. The text is built
                // as labels[301] + itemName + labels[131], and it shows for 50 frames; otherwise
                // the pending index is kept.
                if (itemDefs[encounter].kindFlag == 0 && (encounter < 90 || encounter > 100)) {
                    currentName = textTable.labels[301] + itemDefs[encounter].name + textTable.labels[131];
                    encounterRate = 50;
                    encounterCounter = 0;
                }
            }
            int clipX2 = clipX;
            // Draws the notice frame at (clipX, 35) and then the name over it at y 44.
            drawActor(textTable.frameSet, textTable.groupId, 86, 0, clipX2, 35);
            drawTextBlock(currentName, clipX2, 44, 1, textColor, 1);
            if (currentScript != 0) {
                encounterRate++;
            }
        }
    }

    /**
     * Runs once per frame and updates animation state before drawing. The draw half below the else
     * block runs even on the frame that leaves the screen.
     */
    private void processFrame() {
        boolean flash;
        int sequence;
        // On release of 257, HomeActivity is started when GameLive.isLogin() is true. Otherwise the account
        // is reloaded, autoEnter is turned off and the state switches to 12.
        if (GameEngine.isActorReleasing(257)) {
            if (GameLive.isLogin()) {
                MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
            }
            else {
                LoginScreen.loadAccount();
                LoginScreen.autoEnter = false;
                switchState(12);
            }
        }
        else {
            // The first matching key wins, so the combined codes are tested before 2 and 8; with
            // no key, sprite 29 falls back to sequence 0.
            if (GameEngine.isKeyPressed(IKey.KEY_UP)) {
                sprites[29].setSequence(3);
            } else if (GameEngine.isKeyPressed(IKey.KEY_DOWN)) {
                sprites[29].setSequence(7);
            } else if (GameEngine.isKeyPressed(IKey.KEY_LEFT)) {
                sprites[29].setSequence(5);
            } else if (GameEngine.isKeyPressed(IKey.KEY_RIGHT)) {
                sprites[29].setSequence(1);
            } else if (GameEngine.isKeyPressed(2)) {
                sprites[29].setSequence(4);
            } else if (GameEngine.isKeyPressed(8)) {
                sprites[29].setSequence(2);
            } else {
                sprites[29].setSequence(0);
            }
            sprites[9].update();
            // A new sequence is chosen only when the current one has finished, so a key change
            // shows only after the running animation ends.
            if (sprites[9].finished) {
                if (hitNpc && (GameEngine.isKeyReleased(IKey.KEY_SELECT) || !(sprites[9].getSequence() == 18 || sprites[9].getSequence() == 19))) {
                    sequence = 19;
                } else if (hitNpc) {
                    sequence = 18;
                } else if (hitFlag && (GameEngine.isKeyReleased(IKey.KEY_SELECT) || !(sprites[9].getSequence() == 20 || sprites[9].getSequence() == 21))) {
                    sequence = 21;
                    hitFlag = false;
                } else if (hitFlag) {
                    sequence = 20;
                    hitFlag = false;
                } else if (GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
                    sequence = 8;
                } else {
                    sequence = 7;
                }
                sprites[9].setSequence(sequence);
            }
            if (running) {
                // Button sprites 4–8 each restart on finishing: sequence 10 if their key was
                // released, else 9.
                for (int i = 0; i < 5; i++) {
                    sprites[i + 4].update();
                    if (sprites[i + 4].finished) {
                        switch (i) {
                            case 0:
                                flash = GameEngine.isKeyReleased(2048);
                                break;
                            case 1:
                                flash = GameEngine.isKeyReleased(1);
                                break;
                            case 2:
                                flash = GameEngine.isKeyReleased(1024);
                                break;
                            case 3:
                                flash = GameEngine.isKeyReleased(512);
                                break;
                            case 4:
                                flash = GameEngine.isKeyReleased(128);
                                break;
                            default:
                                flash = false;
                                break;
                        }
                        sprites[i + 4].setSequence(flash ? 10 : 9);
                    }
                }
            }
            sprites[11].update();
            // Sequence 13 plays once and then returns to the resting sequence 11.
            if (sprites[11].getSequence() == 13 && sprites[11].finished) {
                sprites[11].setSequence(11);
            }
            sprites[13].update();
            // These need non-zero getMaxHp, getMaxMp and exp[2]. Integer math truncates: HP 50 of
            // 200 gives 134*50/200 = 33 pixels.
            hpBarWidth = (inventory.statTable[0].first * 134) / inventory.calcMaxHp();
            mpBarWidth = (inventory.statTable[1].first * 134) / inventory.getMaxMp();
            expBarWidth = (inventory.expCounters[1] * 100) / inventory.expCounters[2];
            // Below a third of max HP, the HP gauge sprite switches to sequence 16.
            if (inventory.statTable[0].first < inventory.calcMaxHp() / 3) {
                sprites[13].changeSequence(16);
            } else {
                sprites[13].changeSequence(15);
            }
            if (cameraLocked2) {
                sprites[27].update();
                // sprite 27 plays through once; when done, reportStartup runs a single time, and
                // clearing the flag also stops its draw further down.
                if (sprites[27].finished) {
                    MainActivity.reportStartup();
                    cameraLocked2 = false;
                }
            }

        }
        if (running) {
            for (int i2 = 0; i2 < 5; i2++) {
                // The five buttons are stacked 75 pixels apart, starting at y 42.
                sprites[i2 + 4].draw(graphics, buttonX, (75*i2) + 42);
            }
        }

        // Zone z shows passive slots (z-1)*5 to (z-1)*5+4 with icons offset by 25: zone 2 uses
        // slots 5–9 and icons 30–34. Zone 0 skips this block.
        int page = player.zone -1;
        int firstSlot = page * 5;
        int firstIcon = firstSlot + 25;
        int x = (screenWidth-47);
        for (int i2 = 0; i2 < 5; i2++) {
            int slotOffset = (4-i2)*75;
            if (player.zone != 0) {
                // State 0 hides the slot; states 4 and 5 add the owned skill's grade; state 6
                // passes true to drawProgress.
                if (CharacterStats.passiveSkills[firstSlot + i2].kind == 0) {
                    continue;
                }
                Item2 item;
                Texture iconBitmap = Item2.icons[firstIcon + i2];
                int y = slotOffset + 42;
                graphics.drawImage(iconBitmap, x, y, 3);
                if (CharacterStats.passiveSkills[firstSlot + i2].kind == 5 || CharacterStats.passiveSkills[firstSlot + i2].kind == 4) {
                    item = CharacterStats.ownedSkills[1][CharacterStats.passiveSkills[firstSlot + i2].count];
                    textTable.drawNumber(x + 17, y + 17, item.count, 0);
                }

                if (CharacterStats.passiveSkills[firstSlot + i2].kind == 6) {
                    BattleMenu.drawProgress(x, y, page + 1, i2, true);
                } else {
                    BattleMenu.drawProgress(x, y, page + 1, i2, false);
                }
            }
            // With player.state 1, a dark 18×18 box is drawn for each slot at y 60.
            if (player.state == 1) {
                DataFileManager.drawAlphaPartEx(graphics, x + slotOffset, 60, 18, 18, 0, 0, 0, 3);
            }
        }
        sprites[29].draw(graphics, 20, 318);
        sprites[9].draw(graphics, screenWidth - 92, screenHeight - 56);
        sprites[10].draw(graphics, centerX, screenHeight - 40);
        graphics.drawImageScaled(faceBitmap,centerX +4, screenHeight-40-2,3, 1.5f);
        sprites[11].draw(graphics, centerX, screenHeight - 40);
        sprites[12].draw(graphics, centerX, screenHeight - 40);
        // The clips reveal part of each full gauge. HP grows leftward from centerX-70, while MP
        // and EXP grow rightward to centerX+70 and centerX+28. The last call restores the
        // full-screen clip.
        graphics.setClip(centerX - 70 - hpBarWidth, 0,screenWidth, screenHeight);
        sprites[13].draw(graphics, centerX, screenHeight - 40);//HP
        graphics.setClip(0, 0, centerX + 70 + mpBarWidth, screenHeight);
        sprites[14].draw(graphics, centerX, screenHeight - 40);//MP
        graphics.setClip(0,0,centerX + 28 + expBarWidth, screenHeight);
        sprites[23].draw(graphics, centerX, screenHeight - 40);// EXP
        graphics.setClip(0,0,screenWidth, screenHeight);
        // 等级数字，逐位绘制
        int i = inventory.level;
        // A digit d is shown as sequence 39+d. Sprite 24 always holds the ones digit, 25 the tens
        // and 26 the hundreds: level 47 puts sequence 46 at +4 and 43 at -4.
        if (i < 10) {

            SpriteAnimator item2 = sprites[24];
            i += 39;
            item2.setSequence(i);
            sprites[24].draw(graphics, centerX - 46, screenHeight - 11);
        } else if (i < 100) {
            int ones = i % 10;
            int tens = i / 10;
            sprites[24].setSequence(ones+39);
            sprites[24].draw(graphics, (centerX - 46) + 4 , screenHeight - 11);

            sprites[25].setSequence(tens+39);
            sprites[25].draw(graphics, (centerX - 46) - 4 , screenHeight - 11);

        } else {
            int hundreds = i / 100;
            int belowHundred = i % 100;
            int tens = belowHundred / 10;
            int ones = belowHundred % 10;
            sprites[24].setSequence(ones+39);
            sprites[24].draw(graphics, (centerX - 46) + 8 , screenHeight - 11);

            sprites[25].setSequence(tens+39);
            sprites[25].draw(graphics, (centerX - 46) , screenHeight - 11);

            sprites[26].setSequence(hundreds+39);
            sprites[26].draw(graphics, (centerX - 46) - 8 , screenHeight - 11);
        }
        if (cameraLocked2) {
            sprites[27].draw(graphics, centerX, screenHeight - 40);
        }
        sprites[15].draw(graphics, 30+7, 37+20);
        // Drawn before its update, so each frame shows the frame advanced on the previous call.
        sprites[178].draw(graphics, 30+82, 37+20);
        sprites[178].update();
        if (buttonGroup != null) {
            buttonGroup.draw(graphics);
        }
    }

/*
 * Holds the game's shared screen state in static fields, with small drawing helpers that every
 * screen uses. initButtonLayouts builds, for each numbered Screen, a list of Actor rectangles.
 * Most of these are offsets from centerX and centerY, so those values and screenWidth must be set
 * before it runs. switchState records the outgoing state and, for states 6 and 7, asks GameEngine
 * for a screen. The draw helpers all go through the shared painter and the fonts table.
 * drawTooltip combines them, choosing its frame and text layout by comparing the text by identity
 * against entries of battleMenu.labels.
 */
    public static int startScreen;
    /**
     * Set by resetView so that a 734-pixel-wide strip sits horizontally centred on the screen.
     */
    public static int hudX;
    public static int hudY;
    /**
     * Indexed as [row][column] of 16-pixel cells; setTileFlags turns pixel coordinates into cell
     * indices by shifting right by 4.
     */
    /**
     * Indexed [row][column]; only the low 6 bits of each entry are returned as the tile value.
     */
    static short[][] tileMap;
    static int storedValue;
    static int storedIndex;
    static BattleMenu battleMenu;
    /** The menu's network exchange (twin of cGame.m_pNetwork). */
    static Network menuCursor = new Network();
    static String wrappedText;
    public static Actor barActor;
    /**
     * Derived from options[2] in initButtonLayouts, so it holds the value from the last time the
     * layouts were built.
     */
    public static int barMarkerX;
    static Item2[] items;
    public static BitmapPainter painter;
    public static int gameState;
    public static int pendingValue;
    /**
     * Entry 2 feeds barMarkerX; because the entries are bytes, each one ranges from -128 to 127.
     */
    static byte[] options = new byte[64];
    static short[] shortValues = new short[3];
    /**
     * cursor[0] is the first index and cursor[1] the second index into Inventory.slots when
     * drawTooltip shows an item.
     */
    static int[] cursor = new int[2];
    public static int defaultFont = 0;
    public static int labelFont = 1;
    /**
     * Must equal fonts.length, because drawLabel clamps font indices to fontCount - 1 before
     * indexing fonts.
     */
    public static int fontCount = 2;

    /**
     * Each Actor receives a number followed by a position and a size. centerX, centerY,
     * screenWidth and options[2] are read here, so they must already hold their final values.
     */
    private static void initButtonLayouts() {
        new Screen(6);
        // The first nine actors, numbers 0–6, 117 and 7, repeat unchanged on screens 6, 7, 9, 11,
        // 13, 15 and 16, so moving one means editing every copy. Number 4 comes before number 3 in
        // the array order, so array index and number differ from index 3 on.
        Actor[] actors = { new Actor(0, centerX - 104, centerY - 187, 66, 68),
                new Actor(1, centerX - 32, centerY - 221, 66, 68),
                new Actor(2, centerX + 44, centerY - 187, 66, 68),
                new Actor(4, centerX + 118, centerY - 217, 66, 68),
                new Actor(3, centerX + 189, centerY - 187, 66, 68),
                new Actor(5, centerX + 265, centerY - 218, 66, 68),
                new Actor(6, centerX + 300, centerY - 131, 66, 68),
                new Actor(117, centerX - 407, centerY - 149, 95, 83),
                new Actor(7, centerX + 289, centerY + 165, 77, 77) };


        new Screen(7);
        // Adds numbers 8–14 in two columns at centerX - 212 and centerX - 142, with a step of
        // about 67 pixels, and number 12 placed out to the left at centerX - 285.
        Actor[] actors1 = { new Actor(0, centerX - 104, centerY - 187, 66, 68),
                new Actor(1, centerX - 32, centerY - 221, 66, 68),
                new Actor(2, centerX + 44, centerY - 187, 66, 68),
                new Actor(4, centerX + 118, centerY - 217, 66, 68),
                new Actor(3, centerX + 189, centerY - 187, 66, 68),
                new Actor(5, centerX + 265, centerY - 218, 66, 68),
                new Actor(6, centerX + 300, centerY - 131, 66, 68),
                new Actor(117, centerX - 407, centerY - 149, 95, 83),
                new Actor(7, centerX + 289, centerY + 165, 77, 77),
                new Actor(8, centerX - 212, centerY - 93, 62, 66),
                new Actor(9, centerX - 212, centerY - 27, 62, 66),
                new Actor(10, centerX - 212, centerY + 40, 62, 66),
                new Actor(11, centerX - 212, centerY + 107, 62, 66),
                new Actor(12, centerX - 285, centerY + 10, 62, 66),
                new Actor(13, centerX - 142, centerY - 29, 62, 66),
                new Actor(14, centerX - 142, centerY + 41, 62, 66) };


        new Screen(9);
        // The 38 slots are laid out as follows: 0–8 hold the shared header, 9–11 hold three
        // 116-wide tabs (numbers 17–19) spaced 139 pixels apart, 12–35 hold the grid, and 36–37
        // hold numbers 140 and 141.
        Actor[] actors2 = new Actor[38];
        actors2[0] = new Actor(0, centerX - 104, centerY - 187, 66, 68);
        actors2[1] = new Actor(1, centerX - 32, centerY - 221, 66, 68);
        actors2[2] = new Actor(2, centerX + 44, centerY - 187, 66, 68);
        actors2[3] = new Actor(4, centerX + 118, centerY - 217, 66, 68);
        actors2[4] = new Actor(3, centerX + 189, centerY - 187, 66, 68);
        actors2[5] = new Actor(5, centerX + 265, centerY - 218, 66, 68);
        actors2[6] = new Actor(6, centerX + 300, centerY - 131, 66, 68);
        actors2[7] = new Actor(117, centerX - 407, centerY - 149, 95, 83);
        actors2[8] = new Actor(7, centerX + 289, centerY + 165, 77, 77);
        actors2[9] = new Actor(17, centerX - 247, centerY - 109, 116, 33);
        actors2[10] = new Actor(18, centerX - 108, centerY - 109, 116, 33);
        actors2[11] = new Actor(19, centerX + 30, centerY - 109, 116, 33);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 6; ++col) {
                // The index and the number both come from row * 6 + col, offset by 12 and 20. For
                // example, row 1, col 2 gives index 20, number 28, x = centerX - 114 and y =
                // centerY - 16. The 76 by 57 pitch leaves 24-pixel and 5-pixel gaps between the
                // 52-pixel cells.
                actors2[row * 6 + col + 12] = new Actor(row * 6 + col + 20, (centerX - 266) + col * 76, (centerY - 73) + row * 57, 52, 52);
            }
        }

        actors2[36] = new Actor(140, centerX + 184, centerY - 42, 63, 63);
        actors2[37] = new Actor(141, centerX + 184, centerY + 39, 63, 63);

        new Screen(54);
        // Screens 54 and 55 add a column of numbers 80–84 at screenWidth - 79, which puts their
        // 65-pixel width 14 pixels in from the right edge, stepping down 75 pixels from y = 10.
        Actor[] actors3 = { new Actor(45, centerX - 245, centerY + 152, 118, 53),
                new Actor(46, centerX - 54, centerY + 152, 118, 53),
                new Actor(7, centerX + 119, centerY + 152, 118, 53),
                new Actor(140, centerX - 360, centerY - 44, 63, 63),
                new Actor(141, centerX - 360, centerY + 40, 63, 63),
                new Actor(80, screenWidth - 47 - 32, 10, 65, 65),
                new Actor(81, screenWidth - 47 - 32, 85, 65, 65),
                new Actor(82, screenWidth - 47 - 32, 160, 65, 65),
                new Actor(83, screenWidth - 47 - 32, 235, 65, 65),
                new Actor(84, screenWidth - 47 - 32, 310, 65, 65) };


        new Screen(10);
        Actor[] actors4 = { new Actor(45, centerX - 245, centerY + 152, 118, 53),
                new Actor(46, centerX - 54, centerY + 152, 118, 53),
                new Actor(7, centerX + 119, centerY + 152, 118, 53),
                new Actor(140, centerX - 360, centerY - 44, 63, 63),
                new Actor(141, centerX - 360, centerY + 40, 63, 63) };


        new Screen(11);
        Actor[] actors5 = new Actor[29];
        actors5[0] = new Actor(0, centerX - 104, centerY - 187, 66, 68);
        actors5[1] = new Actor(1, centerX - 32, centerY - 221, 66, 68);
        actors5[2] = new Actor(2, centerX + 44, centerY - 187, 66, 68);
        actors5[3] = new Actor(4, centerX + 118, centerY - 217, 66, 68);
        actors5[4] = new Actor(3, centerX + 189, centerY - 187, 66, 68);
        actors5[5] = new Actor(5, centerX + 265, centerY - 218, 66, 68);
        actors5[6] = new Actor(6, centerX + 300, centerY - 131, 66, 68);
        actors5[7] = new Actor(117, centerX - 407, centerY - 149, 95, 83);
        actors5[8] = new Actor(7, centerX + 289, centerY + 165, 77, 77);

        for(int row = 0; row < 3; ++row) {
            for(int col = 0; col < 4; ++col) {
                // This grid has 3 rows by 4 columns at a 123 by 56 pitch and fills indices 13–24
                // with numbers 47–58. For example, row 2, col 3 gives index 24, number 58, x =
                // centerX + 131 and y = centerY + 44.
                actors5[row * 4 + col + 13] = new Actor(row * 4 + col + 47, (centerX - 238) + col * 123, (centerY - 68) + row * 56, 52, 52);
            }
        }

        // These four use absolute coordinates, so unlike the rest of this screen they do not move
        // with centerX or centerY.
        actors5[25] = new Actor(85, 130, 131, 112, 31);
        actors5[26] = new Actor(86, 269, 133, 112, 31);
        actors5[27] = new Actor(87, 410, 129, 136, 36);
        actors5[28] = new Actor(88, 576, 130, 112, 32);
        new Screen(12);
        Actor[] actors6 = new Actor[9];
        actors6[0] = new Actor(79, centerX - 268, centerY + 152, 118, 53);
        actors6[1] = new Actor(7, centerX + 160, centerY + 152, 118, 53);
        actors6[2] = new Actor(140, centerX - 360, centerY - 44, 63, 63);
        actors6[3] = new Actor(141, centerX - 360, centerY + 40, 63, 63);

        new Screen(55);
        Actor[] actors7 = { new Actor(79, centerX - 268, centerY + 152, 118, 53),
                new Actor(7, centerX + 160, centerY + 152, 118, 53),
                new Actor(140, centerX - 360, centerY - 44, 63, 63),
                new Actor(141, centerX - 360, centerY + 40, 63, 63),
                new Actor(80, screenWidth - 47 - 32, 10, 65, 65),
                new Actor(81, screenWidth - 47 - 32, 85, 65, 65),
                new Actor(82, screenWidth - 47 - 32, 160, 65, 65),
                new Actor(83, screenWidth - 47 - 32, 235, 65, 65),
                new Actor(84, screenWidth - 47 - 32, 310, 65, 65) };


        new Screen(13);
        // Tabs 59–62 sit on one line at centerY - 109. Numbers 63–67 are 452-wide rows stepping
        // down about 43 pixels from centerY - 38.
        Actor[] actors8 = { new Actor(0, centerX - 104, centerY - 187, 66, 68),
                new Actor(1, centerX - 32, centerY - 221, 66, 68),
                new Actor(2, centerX + 44, centerY - 187, 66, 68),
                new Actor(4, centerX + 118, centerY - 217, 66, 68),
                new Actor(3, centerX + 189, centerY - 187, 66, 68),
                new Actor(5, centerX + 265, centerY - 218, 66, 68),
                new Actor(6, centerX + 300, centerY - 131, 66, 68),
                new Actor(117, centerX - 407, centerY - 149, 95, 83),
                new Actor(7, centerX + 289, centerY + 165, 77, 77),
                new Actor(59, centerX - 282, centerY - 109, 98, 58),
                new Actor(60, centerX - 157, centerY - 109, 128, 62),
                new Actor(61, centerX - 6, centerY - 109, 80, 61),
                new Actor(62, centerX + 92, centerY - 109, 78, 62),
                new Actor(140, centerX + 184, centerY - 42, 63, 63),
                new Actor(141, centerX + 184, centerY + 39, 63, 63),
                new Actor(63, centerX - 287, centerY - 38, 452, 42),
                new Actor(64, centerX - 287, centerY + 6, 452, 42),
                new Actor(65, centerX - 287, centerY + 49, 452, 42),
                new Actor(66, centerX - 287, centerY + 92, 452, 42),
                new Actor(67, centerX - 287, centerY + 136, 452, 42) };


        new Screen(14);
        Actor[] actors9 = { new Actor(68, centerX - 245, centerY + 152, 118, 53),
                new Actor(7, centerX + 119, centerY + 152, 118, 53),
                new Actor(140, centerX + 320, centerY - 44, 63, 63),
                new Actor(141, centerX + 320, centerY + 40, 63, 63) };


        new Screen(15);
        // Numbers 69–72 form one row of 74-pixel squares spaced 115 pixels apart, with number 147
        // beside them.
        Actor[] actors10 = { new Actor(0, centerX - 104, centerY - 187, 66, 68),
                new Actor(1, centerX - 32, centerY - 221, 66, 68),
                new Actor(2, centerX + 44, centerY - 187, 66, 68),
                new Actor(4, centerX + 118, centerY - 217, 66, 68),
                new Actor(3, centerX + 189, centerY - 187, 66, 68),
                new Actor(5, centerX + 265, centerY - 218, 66, 68),
                new Actor(6, centerX + 300, centerY - 131, 66, 68),
                new Actor(117, centerX - 407, centerY - 149, 95, 83),
                new Actor(7, centerX + 289, centerY + 165, 77, 77),
                new Actor(69, centerX - 257, centerY + 43, 74, 74),
                new Actor(70, centerX - 142, centerY + 43, 74, 74),
                new Actor(71, centerX - 29, centerY + 43, 74, 74),
                new Actor(72, centerX + 86, centerY + 43, 74, 74),
                new Actor(147, centerX + 180, centerY + 65, 108, 53) };


        new Screen(16);
        // Two columns of three 191-wide entries, 327 pixels apart horizontally and 90 pixels apart
        // vertically.
        Actor[] actors11 = { new Actor(0, centerX - 104, centerY - 187, 66, 68),
                new Actor(1, centerX - 32, centerY - 221, 66, 68),
                new Actor(2, centerX + 44, centerY - 187, 66, 68),
                new Actor(4, centerX + 118, centerY - 217, 66, 68),
                new Actor(3, centerX + 189, centerY - 187, 66, 68),
                new Actor(5, centerX + 265, centerY - 218, 66, 68),
                new Actor(6, centerX + 300, centerY - 131, 66, 68),
                new Actor(117, centerX - 407, centerY - 149, 95, 83),
                new Actor(7, centerX + 289, centerY + 165, 77, 77),
                new Actor(73, centerX - 257, centerY - 90, 191, 68),
                new Actor(74, centerX - 257, centerY, 191, 68),
                new Actor(75, centerX - 257, centerY + 90, 191, 68),
                new Actor(76, centerX + 70, centerY - 90, 191, 68),
                new Actor(77, centerX + 70, centerY, 191, 68),
                new Actor(78, centerX + 70, centerY + 90, 191, 68) };


        new Screen(17);
        Actor[] actors12 = new Actor[28];
        actors12[0] = new Actor(7, centerX + 289, centerY + 165, 77, 77);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 6; ++col) {
                // Same 4 by 6 grid and numbers 20–43 as screen 9, but stored from index 1 and
                // starting 10 pixels higher, at centerY - 83.
                actors12[row * 6 + col + 1] = new Actor(row * 6 + col + 20, (centerX - 266) + col * 76, (centerY - 83) + row * 57, 52, 52);
            }
        }

        actors12[26] = new Actor(140, centerX + 184, centerY - 42, 63, 63);
        actors12[27] = new Actor(141, centerX + 184, centerY + 39, 63, 63);
        new Screen(18);
        Actor[] actors13 = { new Actor(45, centerX - 245, centerY + 152, 118, 53),
                new Actor(7, centerX + 119, centerY + 152, 118, 53),
                new Actor(140, centerX + 320, centerY - 44, 63, 63),
                new Actor(141, centerX + 320, centerY + 40, 63, 63) };


        new Screen(21);
        // Numbers 89–95 stack at roughly 33-pixel steps from centerY - 90; numbers 92 and 93 are
        // wider (165) than the others (123).
        Actor[] actors14 = { new Actor(7, centerX + 213, centerY + 115, 77, 77),
                new Actor(89, centerX - 96, centerY - 90, 123, 28),
                new Actor(90, centerX - 96, centerY - 55, 123, 28),
                new Actor(91, centerX - 96, centerY - 22, 123, 28),
                new Actor(92, centerX - 96, centerY + 10, 165, 29),
                new Actor(93, centerX - 96, centerY + 43, 165, 29),
                new Actor(94, centerX - 96, centerY + 77, 123, 28),
                new Actor(95, centerX - 96, centerY + 110, 123, 28),
                new Actor(105, centerX + 154, centerY - 42, 63, 63),
                new Actor(106, centerX + 154, centerY + 39, 63, 63) };


        new Screen(22);
        Actor[] actors15 = { new Actor(7, centerX + 206, centerY + 112, 77, 77),
                new Actor(96, centerX - 25, centerY - 71, 90, 39),
                new Actor(97, centerX + 68, centerY - 71, 90, 39),
                new Actor(98, centerX - 24, centerY - 17, 90, 39),
                new Actor(99, centerX + 68, centerY - 17, 90, 39),
                new Actor(100, centerX - 24, centerY + 88, 90, 39),
                new Actor(101, centerX + 68, centerY + 88, 90, 39),
                new Actor(102, centerX - 88, centerY + 26, 320, 50) };

        // Keeps the 320-wide actor numbered 102 (index 7 of this screen) in a shared field, so
        // other code can reach it after this method returns.
        barActor = actors15[7];
        // Uses a 35-pixel step per unit of configBytes[2]; for example, configBytes[2] = 3 gives 408 + 105
        // = 513.
        barMarkerX = 408 + configBytes[2] * 35;
        new Screen(23);
        // Screens 23, 24 and 26 share this pair, numbers 103 and 104, placed 291 pixels apart on
        // the same line.
        Actor[] actors16 = { new Actor(103, centerX - 194, centerY + 62, 109, 50),
                new Actor(104, centerX + 97, centerY + 62, 109, 50) };


        new Screen(24);
        Actor[] actors17 = { new Actor(103, centerX - 194, centerY + 62, 109, 50),
                new Actor(104, centerX + 97, centerY + 62, 109, 50) };


        new Screen(25);
        Actor[] actors18 = new Actor[]{ new Actor(7, centerX + 213, centerY + 115, 77, 77) };

        new Screen(26);
        Actor[] actors19 = { new Actor(103, centerX - 194, centerY + 62, 109, 50),
                new Actor(104, centerX + 97, centerY + 62, 109, 50) };


        new Screen(27);
        // Absolute position, so it does not follow the screen centre.
        Actor[] actors20 = new Actor[] { new Actor(103, 370, 271, 109, 50) };
        new Screen(28);
        Actor[] actors21 = { new Actor(107, centerX - 134, centerY - 123, 58, 58),
                new Actor(108, centerX - 134, centerY - 61, 58, 58),
                new Actor(109, centerX - 134, centerY, 58, 58),
                new Actor(110, centerX - 134, centerY + 64, 58, 58),
                new Actor(111, centerX + 21, centerY - 123, 58, 58),
                new Actor(112, centerX + 21, centerY - 61, 58, 58),
                new Actor(113, centerX + 21, centerY, 58, 58),
                new Actor(114, centerX + 21, centerY + 64, 58, 58),
                new Actor(103, centerX + 234, centerY + 66, 80, 80) };


        new Screen(52);
        Actor[] actors22 = new Actor[27];
        actors22[0] = new Actor(7, centerX + 289, centerY + 165, 77, 77);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 6; ++col) {
                // Screens 52 and 51 use the same grid, indexed from 1 and starting at centerY -
                // 100.
                actors22[row * 6 + col + 1] = new Actor(row * 6 + col + 20, (centerX - 266) + col * 76, (centerY - 100) + row * 57, 52, 52);
            }
        }

        actors22[25] = new Actor(140, centerX + 184, centerY - 42, 63, 63);
        actors22[26] = new Actor(141, centerX + 184, centerY + 39, 63, 63);
        new Screen(33);
        Actor[] actors23 = new Actor[30];
        actors23[0] = new Actor(7, centerX + 289, centerY + 165, 77, 77);
        // Tabs sit 5 pixels higher here than on screen 9 (centerY - 114), and the grid below
        // starts at centerY - 76.
        actors23[1] = new Actor(17, centerX - 247, centerY - 114, 116, 33);
        actors23[2] = new Actor(18, centerX - 108, centerY - 114, 116, 33);
        actors23[3] = new Actor(19, centerX + 30, centerY - 114, 116, 33);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 6; ++col) {
                actors23[row * 6 + col + 4] = new Actor(row * 6 + col + 20, (centerX - 266) + col * 76, (centerY - 76) + row * 57, 52, 52);
            }
        }

        actors23[28] = new Actor(140, centerX + 184, centerY - 42, 63, 63);
        actors23[29] = new Actor(141, centerX + 184, centerY + 39, 63, 63);
        new Screen(34);
        Actor[] actors24 = new Actor[5];
        actors24[0] = new Actor(45, centerX - 240, centerY + 146, 118, 53);
        actors24[1] = new Actor(7, centerX + 137, centerY + 146, 118, 53);
        actors24[3] = new Actor(140, centerX + 320, centerY - 44, 63, 63);
        actors24[4] = new Actor(141, centerX + 320, centerY + 40, 63, 63);
        new Screen(35);
        Actor[] actors25 = new Actor[1];
        actors25[0] = new Actor(103, centerX + 70, centerY + 10, 118, 53);
        new Screen(51);
        Actor[] actors26 = new Actor[27];
        actors26[0] = new Actor(7, centerX + 289, centerY + 165, 77, 77);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 6; ++col) {
                actors26[row * 6 + col + 1] = new Actor(row * 6 + col + 20, (centerX - 266) + col * 76, (centerY - 100) + row * 57, 52, 52);
            }
        }

        actors26[25] = new Actor(140, centerX + 184, centerY - 42, 63, 63);
        actors26[26] = new Actor(141, centerX + 184, centerY + 39, 63, 63);
        new Screen(36);
        Actor[] actors27 = new Actor[30];
        actors27[0] = new Actor(7, centerX + 289, centerY + 165, 77, 77);
        actors27[1] = new Actor(17, centerX - 247, centerY - 109, 116, 33);
        actors27[2] = new Actor(18, centerX - 108, centerY - 109, 116, 33);
        actors27[3] = new Actor(19, centerX + 30, centerY - 109, 116, 33);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 6; ++col) {
                // This grid starts at centerY - 100 while its tabs stay at centerY - 109, so the
                // first grid row sits 9 pixels below the tab line.
                actors27[row * 6 + col + 4] = new Actor(row * 6 + col + 20, (centerX - 266) + col * 76, (centerY - 100) + row * 57, 52, 52);
            }
        }

        actors27[28] = new Actor(140, centerX + 184, centerY - 42, 63, 63);
        actors27[29] = new Actor(141, centerX + 184, centerY + 39, 63, 63);
        new Screen(37);
        Actor[] actors28 = { new Actor(45, centerX - 240, centerY + 146, 118, 53),
                new Actor(7, centerX + 137, centerY + 146, 118, 53),
                new Actor(140, centerX + 320, centerY - 44, 63, 63),
                new Actor(141, centerX + 320, centerY + 40, 63, 63) };
        new Screen(38);
        Actor[] actors29 = new Actor[]{ new Actor(103, centerX + 70, centerY + 10, 118, 53) };
        new Screen(40);
        // Screens 40 and 42 build identical lists.
        Actor[] actors30 = { new Actor(130, centerX - 220, centerY + 142, 118, 53),
                new Actor(7, centerX + 121, centerY + 142, 118, 53),
                new Actor(132, centerX, centerY - 111, 52, 46),
                new Actor(131, centerX + 164, centerY - 111, 52, 46),
                new Actor(140, centerX + 243, centerY - 44, 63, 63),
                new Actor(141, centerX + 243, centerY + 40, 63, 63) };


        new Screen(41);
        Actor[] actors31 = new Actor[]{ new Actor(103, centerX + 59, centerY + 22, 118, 53) };


        new Screen(42);
        Actor[] actors32 = { new Actor(130, centerX - 220, centerY + 142, 118, 53),
                new Actor(7, centerX + 121, centerY + 142, 118, 53),
                new Actor(132, centerX, centerY - 111, 52, 46),
                new Actor(131, centerX + 164, centerY - 111, 52, 46),
                new Actor(140, centerX + 243, centerY - 44, 63, 63),
                new Actor(141, centerX + 243, centerY + 40, 63, 63) };


        new Screen(43);
        Actor[] actors33 = new Actor[]{ new Actor(103, centerX + 143, centerY + 150, 80, 50) };


        new Screen(44);
        // Screens 44 and 47 each pair a small square with two buttons stacked on the right at
        // centerX + 187. Screens 45 and 48 keep only the lowest button of that pair.
        Actor[] actors34 = { new Actor(141, centerX - 41, centerY - 53, 52, 52),
                new Actor(142, centerX + 187, centerY + 27, 70, 44),
                new Actor(143, centerX + 187, centerY + 100, 72, 72) };


        new Screen(45);
        Actor[] actors35 = new Actor[]{ new Actor(143, centerX + 187, centerY + 100, 52, 52) };


        new Screen(47);
        Actor[] actors36 = { new Actor(144, centerX - 116, centerY - 47, 52, 52),
                new Actor(145, centerX + 187, centerY + 24, 70, 44),
                new Actor(146, centerX + 187, centerY + 100, 72, 72) };


        new Screen(48);
        Actor[] actors37 = new Actor[]{ new Actor(146, centerX + 187, centerY + 100, 72, 72) };


        new Screen(53);
        Actor[] actors38 = new Actor[27];
        actors38[0] = new Actor(7, centerX + 289, centerY + 165, 77, 77);

        for(int row = 0; row < 4; ++row) {
            for(int col = 0; col < 6; ++col) {
                // Same grid origin as screen 9 (centerY - 73), but stored from index 1.
                actors38[row * 6 + col + 1] = new Actor(row * 6 + col + 20, (centerX - 266) + col * 76, (centerY - 73) + row * 57, 52, 52);
            }
        }

        actors38[25] = new Actor(140, centerX + 184, centerY - 42, 63, 63);
        actors38[26] = new Actor(141, centerX + 184, centerY + 39, 63, 63);
        new Screen(64);
        // Screens 64 and 65 share this 107 by 51 pair; screen 66 keeps only number 104, as a
        // 77-pixel square.
        Actor[] actors39 = { new Actor(103, centerX - 195, centerY + 149, 107, 51),
                new Actor(104, centerX + 92, centerY + 149, 107, 51) };


        new Screen(65);
        Actor[] actors40 = { new Actor(103, centerX - 195, centerY + 149, 107, 51),
                new Actor(104, centerX + 92, centerY + 149, 107, 51) };


        new Screen(66);
        Actor[] actors41 = new Actor[] { new Actor(104, centerX + 271, centerY + 117, 77, 77) };

    }

    // Aligns a value to the 16-pixel grid, offset by 2 inward from the cell edge.
    static int snapToGrid(int value, boolean negative) {
        // Masking with 65520 (0xFFF0) clears the low 4 bits. For example, value 37 gives 32 - 2 =
        // 30 when negative is true, and (53 & 0xFFF0) + 2 = 50 when it is false. The mask also
        // clears every bit above bit 15, so only inputs from 0 to 65535 keep their magnitude.
        return negative ? (value & 65520) - 2 : (value + 16 & 65520) + 2;
    }

    static void resetView() {
        loadStep = 0;
        // Centres the 734-pixel strip; for example, screenWidth 854 gives (854 - 734) >> 1 = 60. A
        // screen narrower than 734 gives a negative x.
        hudX = screenWidth - 734 >> 1;
        // Places the strip's top 80 pixels above the bottom edge.
        hudY = screenHeight - 80;
        // Runs only after hudX and hudY are updated, so the effects see the new origin.
        Effect.Effect_init();
    }

    static void switchState(int state) {
        String message = "INFO: ***switchState***. new s_gameState: \"" + state + "\" old s_gameState: \"" + GameScreen.state + "\"";
        DebugLog.pause();
        // The old state must be saved before GameScreen.state is overwritten, or previousState would hold
        // the new value.
        previousState = GameScreen.state;
        GameScreen.state = state;
        // Zeroed on every switch, whatever the new state is.
        CanvasView.s_currentFrame = 0;
        // Only states 6 and 7 trigger a GameEngine screen change; every other state only updates
        // the fields above.
        if(state == 6) {
            GameEngine.switchScreen(1);
        } else if(state == 7) {
            GameEngine.switchScreen(3);
        }

    }

    static final void drawSprite(int x, int y) {
        // Passes the shared painter through, so painter must be set before this is called.
        DataFileManager.fillScreen(painter, x, y);
    }

    // Replaces the low bits of a 16x16 tile's entry, keeping its top two flag bits.
    static void setTileFlags(int x, int y, int flags) {
        // The mask 0xc0 keeps only bits 6 and 7 of the entry; every other bit, including bits 8
        // and up of the short, becomes zero. For example, pixel (37, 70) addresses tileFlags[4][2].
        tileFlags[y >> 4][x >> 4] &= 0xc0;
        // Bits are ORed in, so a flags value with bit 6 or 7 set adds to the kept bits rather than
        // clearing them.
        tileFlags[y >> 4][x >> 4] |= flags;
    }

    static final void drawFrame(int x, int y, int width, int height, int mode) {
        // The colour is fixed at 0, 0, 0 and only the mode varies; drawTooltip makes the same call
        // directly with mode 2.
        DataFileManager.drawAlphaPartEx(painter, x, y, width, height, 0, 0, 0, mode);
    }

    public static void drawLabel(BitmapPainter graphics, String text, int length, int x, int y, int anchor, int font, int style) {
        // Clamps into 0 to fontCount - 1 for the style lookup; for example, font 5 with fontCount
        // 2 uses fonts[1], and -1 uses fonts[0].
        int fontIndex = font < 0 ? 0 : (font < fontCount ? font : fontCount - 1);
        fonts[fontIndex].setRenderLevel(style);
        // drawString receives the font argument as passed, together with offset 0 and the given
        // length.
        drawString(graphics, text, 0, length, x, y, anchor, font);
    }

    /**
     * Draws str from start to end at x, y with font, clamped to the loaded fonts. Anchor bits: 8
     * right, 1 horizontal centre, 0x20 bottom, 2 vertical centre. A backslash takes the next
     * character as a colour digit 0 to 7; line breaks are not drawn. The width drawn is kept in
     * lastTextWidth.
     */
    static void drawString(BitmapPainter g, String str, int start, int end, int x, int y, int anchor, int font) {
        int fontIndex = font < 0 ? 0 : (font < fontCount ? font : fontCount - 1);
        int fontH = fonts[fontIndex].getFontSize() + 2;
        int width = measureTextWidth(str.substring(start, end), fontIndex);
        lastTextWidth = width;
        if ((anchor & 8) != 0) {
            x -= width;
        } else if ((anchor & 1) != 0) {
            x -= width >> 1;
        }
        if ((anchor & 0x20) != 0) {
            y -= fontH;
        } else if ((anchor & 2) != 0) {
            y -= (fontH - 1) >> 1;
        }
        for (int i = start; i < end; i++) {
            char ch = str.charAt(i);
            if (ch == '\\') {
                int level = str.charAt(++i) - '0';
                if (level < 8) {
                    fonts[fontIndex].setRenderLevel(level);
                }
            } else if (ch == ' ') {
                x += SPACE_WIDTHS[fontIndex];
            } else if (ch != '\n') {
                fonts[fontIndex].drawChar(g, ch, x, y);
                x += fonts[fontIndex].getCharWidth(ch) + 2;
            }
        }
    }

    static final void drawIcon(Texture image, int x, int y, int anchor) {
        // Always draws at twice the texture's size, using the shared painter.
        painter.drawImageScaled(image, x, y, anchor, 2.0F);
    }

    static final void drawText(String text, int x) {
        // x becomes wrapText's second argument, which drawTooltip fills with 270.
        wrapText(text, x, defaultFont);
    }

    // Labels are compared by identity against the shared label table.
    static void drawTooltip(String text, int x, int y) {
        // Every piece of the frame is placed relative to this line, 16 pixels above y.
        int top = y - 16;
        if(text != textTable.labels[128]) {
            // This branch ignores x and y and centres sprite 60 on the screen.
            sprites[60].draw(painter, centerX, centerY);
        } else {
            // Draws a 160 by 35 box horizontally centred on x, ending one pixel above top.
            DataFileManager.drawAlphaPartEx(painter, x - 80, top - 34, 160, 35, 0, 0, 0, 2);
            painter.setRgb(255, 255, 255);
            int left = x - 78;
            // Draws a one-pixel white outline 2 pixels inside the box. For example, with y = 200,
            // top is 184, the box spans rows 150 to 184, the horizontal lines sit at rows 152 and
            // 182, and the sides run at x - 78 and x + 77.
            painter.fillRect(left, top - 32, 156, 1);
            painter.fillRect(left, top - 2, 156, 1);
            int frameTop = top - 32;
            painter.fillRect(left, frameTop, 1, 31);
            painter.fillRect(x + 77, frameTop, 1, 31);
        }

        // A string that is equal to labels[233] but is a different object takes the else branch
        // instead.
        if(text == textTable.labels[233]) {
            int slotX = cursor[0];
            int slotY = cursor[1];
            // Follows cursor into CharacterStats.cells, then takes that cell's count (the quest index) into itemDefs;
            // both lookups must be in range.
            int itemIndex = CharacterStats.cells[slotX][slotY].count;
            // The first line sits 4 pixels below the frame's top line; the second line follows 13
            // pixels lower.
            int lineY = top - 28;
            String itemName = itemDefs[itemIndex].name;
            // A missing name skips only its own line; the text line is still drawn below.
            if(itemName != null) {
                drawLabel(painter, itemName, itemName.length(), x, lineY, 1, labelFont, 2);
            }

            lineY += 13;
            if(text != null) {
                drawLabel(painter, text, text.length(), x, lineY, 1, labelFont, 2);
            }
        } else {
            // Stores the text in the shared field before wrapping, then draws whatever that field
            // holds once wrapText returns, starting at x and top.
            wrappedText = text;
            wrapText(text, 270, labelFont);
            drawWrappedText(painter, wrappedText, x, top, 26, 1, labelFont, 0);
        }
    }

/*
 * Static state and helpers for the game screen. It places script-granted items into the tabbed
 * inventory and measures and draws bitmap-font text with escape codes. It also switches screen
 * states, resetting per-state byte buffers and opening shop screens, loads scripts, looks up map
 * tiles and releases loaded resources. The helpers share static fields: the fonts, painter and
 * strings must be set before any text helper runs. activeTask and cursorPos together track the one
 * timed inventory cell.
 */
    public static SpriteAnimator[] animators;
    /**
     * Read at index 0 right after wrapText; drawTip treats a value of 1 as a single wrapped line.
     */
    static short[] lineInfo;
    public static int mapColumns;
    static int mapId;
    static int placedColumn;
    static int placedRow;
    public static int screenCenterX;
    static BattleMenu menuData;
    static boolean scriptLoaded;
    static boolean scriptFlag;
    static byte[][] stateBuffers;
    static int stateId;
    static int stateCounter;
    static int stateIndex;
    static int stateParam;
    static String tipText;
    static boolean showAltTip;
    /**
     * Written by drawTextRange with the measured width of the last drawn range.
     */
    static int lastTextWidth;
    static Texture backgroundTexture;
    static Texture overlayTexture;
    public static int stateValue;
    static int messageOffset;
    public static Texture[] textures;
    public static int paramValue;
    public static String[] strings;
    public static boolean stateFlag = false;
    public static int noticeFont = 1;
    // width of a space for each font
    static final byte[] SPACE_WIDTHS = {4, 4, 4};

    /**
     * Reads a 1-based item number at scriptBytes[index] and places that item in the first free
     * slot of a tab chosen from currentStage. Type 11 items first push the tab's contents down one
     * slot. A timed item is placed only when no timed task is active. updateTaskMarkers runs
     * whenever a free slot exists, even if nothing was placed. If the tab is full, nothing
     * happens.
     */
    private static void placeItemFromScript(byte[] scriptBytes, int index) {
        // the quest is already registered
        for (int tab = 0; tab < 4; tab++) {
            // The scan stops at the first unused slot, so only the leading run of used cells in
            // each tab is compared.
            for (int slot = 0; slot < 10 && CharacterStats.cells[tab][slot].enabled; slot++) {
                if (CharacterStats.cells[tab][slot].count == scriptBytes[index] - 1) {
                    return;
                }
            }
        }
        int targetTab;
        if (currentStage < 10) {
            targetTab = 0;
        } else if (currentStage < 30) {
            targetTab = 1;
        } else if (currentStage < 65) {
            targetTab = 2;
        } else {
            targetTab = 3;
        }
        // Specific events override the range-based tab; for example, currentStage 41 first gets
        // tab 2 (below 65) but is forced to tab 1 here.
        if (currentStage == 47 || currentStage >= 39 && currentStage <= 44 || currentStage >= 69 && currentStage <= 72) {
            targetTab = 1;
        }
        // && binds tighter than ||, so event 67 always uses tab 2 and event 68 does only on map
        // 74.
        if (currentStage == 67 || currentStage == 68 && mapId == 74) {
            targetTab = 2;
        }
        if (itemDefs[scriptBytes[index] - 1].kind == 11) {
            // shift the tab down by one slot to make room at the front
            for (int shiftSlot = 9; shiftSlot > 0; shiftSlot--) {
                // Each slot's contents move one index higher, so when the timed cell is about to
                // move, activeTask and cursorPos follow it to the higher slot; slot 9's contents
                // are overwritten first and lost.
                if (CharacterStats.cells[targetTab][shiftSlot - 1] == activeTask) {
                    cursorPos[0] = targetTab;
                    cursorPos[1] = shiftSlot;
                    activeTask = CharacterStats.cells[targetTab][shiftSlot];
                }
                DataFileManager.copyItemSlot(CharacterStats.cells[targetTab][shiftSlot], CharacterStats.cells[targetTab][shiftSlot - 1]);
            }
            // Clearing slot 0 makes it the first unused slot, so the placement loop below puts the
            // type 11 item at the front.
            CharacterStats.cells[targetTab][0].reset();
        }
        for (int slot = 0; slot < 10; slot++) {
            if (!CharacterStats.cells[targetTab][slot].enabled) {
                // A timed item (nonzero timeLimit) is skipped while another timed task is active,
                // leaving the free slot empty.
                if (itemDefs[scriptBytes[index] - 1].timeLimit == 0 || activeTask == null) {
                    placedColumn = targetTab;
                    placedRow = slot;
                    CharacterStats.cells[targetTab][slot].enabled = true;
                    int itemIndex = scriptBytes[index] - 1;
                    CharacterStats.cells[targetTab][slot].count = itemIndex;
                    CharacterStats.cells[targetTab][slot].stage = itemDefs[itemIndex].subKind;
                    CharacterStats.cells[targetTab][slot].id = itemDefs[itemIndex].timeLimit;
                    if (CharacterStats.cells[targetTab][slot].id != 0) {
                        cursorPos[0] = targetTab;
                        cursorPos[1] = slot;
                        activeTask = CharacterStats.cells[targetTab][slot];
                        // For example, a timeLimit of 30 gives a chainTimeout of 300.
                        chainTimeout = CharacterStats.cells[targetTab][slot].id * 10;
                    }
                    CharacterStats.cells[targetTab][slot].level = itemDefs[itemIndex].effectA.kind;
                    CharacterStats.cells[targetTab][slot].bonus = itemDefs[itemIndex].effectA.index;
                    CharacterStats.cells[targetTab][slot].rank = itemDefs[itemIndex].effectA.count;
                    if (CharacterStats.cells[targetTab][slot].stage == 1) {
                        // Items flagged with stage 1 are appended to Inventory.queue as a
                        // byte item index.
                        CharacterStats.queue[CharacterStats.queueSize++] = (byte) CharacterStats.cells[targetTab][slot].count;
                    }
                    CharacterStats.selectedCell = CharacterStats.cells[targetTab][slot];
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
        short count = DataFileManager.readShort(DataFileManager.readPackFile(name + ".bin"), 0);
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
            result[i] = dialogTexts[firstId + i - R.string.start];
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
     * menu textures are optional. The textTable.textures array itself is kept with its entries
     * nulled.
     */
    static void releaseTextures() {
        backgroundTexture.recycle();
        backgroundTexture = null;
        if (overlayTexture != null) {
            overlayTexture.recycle();
            overlayTexture = null;
        }
        if (textTable.textures != null) {
            int length = textTable.textures.length;
            for (int i = 0; i < length; i++) {
                textTable.textures[i].recycle();
                textTable.textures[i] = null;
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
     * a menu redraw, and some ids switch the touch screen.
     */
    static void enterState(int id, int param) {
        int i = 0;
        currentScript = id;
        gauge = -1;
        scriptDelay = 0;
        gridCols = param;
        if (id <= 101) {
            scriptDelay = 16;
        } else if (id <= 105) {
            DataFileManager.clearBytes(fillLevels[0], bufferSize * 1);
            fillLevels[0][0] = 3;
        } else if (id <= 109) {
            for (; i < bufferCount; i++) {
                DataFileManager.clearBytes(fillLevels[i], bufferSize * 1);
            }
        }
        if (id >= 200 && id != 201) {
            textTable.dirty = true;
        }
        if (id == 203) {
            // 208 lies inside the 205–210 range below, but this earlier branch gives it screen 46
            // instead of 2.
            GameEngine.switchScreen(5);
        } else if (id == 208) {
            GameEngine.switchScreen(46);
        } else if (id == 200 || id >= 205 && id <= 210) {
            GameEngine.switchScreen(2);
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
            fileName = "npc_" + DataFileManager.formatIndex(scriptId) + ".scd";
        } else if (CharacterStats.spawnIndex > 0 && CharacterStats.tickCounter != 255) {
            scriptId = CharacterStats.tickCounter + 67;
            fileName = "npc_" + DataFileManager.formatIndex(scriptId) + ".scd";
        } else {
            if (scriptId < 121) {
                String message = "no this script   " + scriptId;
                Debug.plog(message);
                scriptLoaded = false;
                switchState(6);
                return;
            }
            fileName = DataFileManager.formatIndex(scriptId) + ".scd";
        }
        if (loadStageData(fileName)) {
            scriptLoaded = true;
            scriptFlag = false;
            // scriptId may already be replaced by the follower id, so mapId then becomes
            // followerId + 66.
            mapId = scriptId - 1;
            if (currentStage == 1) {
                CharacterStats.claimCell(2, 7, mapId + 1, 0);
            }
            switchState(7);
            textTable.dirty = true;
        } else {
            scriptLoaded = false;
            switchState(6);
        }
    }

    /**
     * With a nonempty server notice title, the title is drawn at screenHeight - 150 and the body at
     * screenHeight - 100. Otherwise a fixed message from strings is drawn at the lower position.
     * Each string is wrapped to screenWidth - 200 with the notice font right before it is drawn.
     */
    public static void drawNotice(BitmapPainter g) {
        if (GameStatistics.bulletinTitle != null && !GameStatistics.bulletinTitle.equals("")) {
            String title = GameStatistics.bulletinTitle;
            wrapText(title, screenWidth - 200, noticeFont);
            drawWrappedText(g, title, centerX, screenHeight - 150, 40, 1, noticeFont, 2);
            String text = GameStatistics.bulletinContent;
            wrapText(text, screenWidth - 200, noticeFont);
            drawWrappedText(g, text, centerX, screenHeight - 100, 40, 1, noticeFont, 4);
        } else {
            String message = dialogTexts[tipIndex + 2458];
            wrapText(message, screenWidth - 200, noticeFont);
            drawWrappedText(g, message, centerX, screenHeight - 100, 40, 1, noticeFont, 1);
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
     * with textTable.labels entries, so only those exact String objects match. texts[128] gets a
     * translucent 160x35 box with a white 1-pixel border; any other text gets frame 58 with black
     * text.
     */
    private static void drawTip(String text, int x, int y) {
        int top = y - 16;
        if (text != textTable.labels[128]) {
            drawActorFrames(textTable.frameSet, textTable.groupId, 58, x, top);
            painter.setRgb(0, 0, 0);
        } else {
            DataFileManager.drawAlphaPartEx(painter, x - 80, top - 34, 160, 35, 0, 0, 0, 2);
            painter.setRgb(255, 255, 255);
            int left = x - 78;
            painter.fillRect(left, top - 32, 156, 1);
            painter.fillRect(left, top - 2, 156, 1);
            int frameTop = top - 32;
            painter.fillRect(left, frameTop, 1, 31);
            painter.fillRect(x + 77, frameTop, 1, 31);
        }
        // For this text, the name of the quest at cursorPos is drawn first and the text 13 pixels
        // below it, unwrapped.
        if (text == textTable.labels[233]) {
            int tab = cursorPos[0];
            int slot = cursorPos[1];
            int itemIndex = CharacterStats.cells[tab][slot].count;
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
            if (hintState[0] == 1) {
                lineY += 8;
            }
            if (altTextMode) {
                String altText = dialogTexts[2503];
                wrapText(altText, 162, defaultFont);
                int altY = hintState[0] == 1 ? lineY + 8 : lineY;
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
            if (column < mapWidth && row < mapHeight) {
                tile = tileFlags[row][column] & 0x3f;
            }
        }
        return tile;
    }

    private static Texture loadImage(String name) {
        return loadBitmap(name, 0);
    }

    /**
     * Releases hudSprites, all 183 animator slots, Item2 instances, pools and caches, then nulls the
     * arrays. hudSprites is indexed without a null check, so it must be set.
     */
    static void releaseResources2() {
        int i = 0;
        // Runs exactly once and only releases hudSprites[0].
        for (int j = 0; j <= 0; j++) {
            if (hudSprites[0] != null) {
                hudSprites[0].recycle();
                hudSprites[0] = null;
            }
        }
        hudSprites = null;
        if (sprites != null) {
            for (int j = 0; j < 183; j++) {
                if (sprites[j] != null) {
                    sprites[j].dispose();
                    sprites[j] = null;
                }
            }
        }
        sprites = null;
        Item2.clearCache();
        for (; i < Item2.icons.length; i++) {
            if (Item2.icons[i] != null) {
                Item2.icons[i].recycle();
                Item2.icons[i] = null;
            }
        }
        Effect.Effect_destroy();
        ItemShop.release();
        unloadStage();
        DataFileManager.gcAndSleep();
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
        if (sprites == null) {
            sprites = new SpriteAnimator[183];
        }
        SpriteData data = new SpriteData("login.anm");
        sprites[156] = new SpriteAnimator(data, 0);
        sprites[157] = new SpriteAnimator(data, 1);
        sprites[158] = new SpriteAnimator(data, 2);
        sprites[159] = new SpriteAnimator(data, 3);
        sprites[160] = new SpriteAnimator(data, 4, true, false);
        sprites[161] = new SpriteAnimator(data, 5);
    }

/*
 * Loads a stage and keeps all of its state in static fields that the rest of the game shares.
 * loadStage reads the stage's .mgd pack file in order: a header of counts, the action entries, the
 * actor sprite atlases and their palettes, the map size and then each layer. It then sets the
 * camera bounds and resets messages, player physics, music and the hint text. loadStageData reads
 * a separate script file into mapData along with its UTF-16 menu labels. The helpers below it read
 * that loaded state, so loadStage must run before anything needs the map, layer or actor arrays.
 */
    /**
     * Read by drawClock as a count of seconds for the right-hand mm:ss timer during events 103 to
     * 111; for example 125 is drawn as 02:05.
     */
    public static int gold;
    /**
     * Read by drawClock as seconds for the left-hand timer of the same event range, drawn with
     * palette 1.
     */
    public static int frameCount;
	/**
	 * Counts stages 0 to 49. When it reaches 50 after a call, the finishing branch at the end of
	 * advanceLoad runs.
	 */
    public static int loadStep;
    /**
     * activeCount comes from header byte 0 and sets how many layers are parsed; dialogIndex and
     * maxShieldLevel come from bytes 1 and 2 and size the enemy and animation group tables.
     */
    /**
     * Upper bound on how many slotTypes entries updateSwitches searches.
     */
    /**
     * Number of groupTypes, animGroups and animCountTable entries that updateTaskMarkers scans.
     */
    static short activeCount, firstEntityIndex, dialogIndex, maxShieldLevel,
            effectTick, activeSlotCount;
    /**
     * updateActors writes the shooter's type into this actor's flags right after calling
     * Mob.spawnAnim.
     */
    /**
     * Read right after each Mob.spawnAnim call here, where its sourceType is set to the spawning
     * mob's type.
     */
    static Mob firstActor, lastActor;
    static short portalGroup, nextPortal;
    /**
     * Pixel sizes of the map, 16 pixels per tile; they are derived from mapWidth and mapHeight,
     * which count tiles.
     */
    /**
     * Map width in world units; type 50 minions are clamped into 20..mapWidth2-20, and type 75
     * reappears on a side chosen by its half.
     */
    public static int mapWidth2;
    public static int cullRightX;
    public static int cullRightY;
    static short entryCount;
    static short actorCount;
    static int[] actorFlags;
    /**
     * Upper bound used when releaseResources clears menuLabels from the last entry down, so it
     * must not exceed that array's length.
     */
	/**
	 * Script read cursor into `mapData`. The skip scan also borrows it briefly to hold a command
	 * length.
	 */
	/**
	 * Phase of the current command. 0 means the byte at the cursor is a new opcode, and any other
	 * value means the same command resumes on the next iteration or frame.
	 */
	/**
	 * Opcode of the command in progress. Values 50 to 53 are set only by opcode 20 to hand control
	 * to the menu handlers.
	 */
	/**
	 * Per-command frame counter, reused by each waiting opcode for its own timing.
	 */
    static int subState, subState2, battleLock, hitCount, itemCount,
            stringCount;
    static int bulletCount;
    static int animPaused;
    public static int selectedIndex;
    static short facing;
    /**
     * One-based; updateCamera2 reads cursor pair number currentStage-1, stored after the map grid.
     */
    static int currentStage, nextStage;
    /**
     * Next free enemy slot, raised once per enemy layer record.
     */
    static int enemyCount, layerIndex;
    /**
     * Next free object slot in slotTypes, animGroups and animCountTable.
     */
    /**
     * Layer whose mob 0 is moved and set to state 4 when bonusCount runs out.
     */
    /**
     * In a dying layer, mobs with an index below this count down bonusCount and only refill HP
     * while parked, instead of returning to their spawn point.
     */
    /**
     * Decremented when a mob below activeLimit starts dying; reaching zero triggers the mob 0 of
     * bossIndex.
     */
    /**
     * Set to 4 when type 50 places its minions, and raised by one for each minion a type 58 mob
     * revives.
     */
    static int objectGroupCount, hoverIndex, bossIndex, activeLimit, bonusCount;
    static Mob focusActor, hoveredEntity;
    static SpriteAtlas music;
    /**
     * While true, a type 24 actor whose animId is neither 25 nor 26 is removed on its next update.
     */
    /**
     * When true, the banner stops advancing and the cooldown and buff timers are not ticked.
     */
    static boolean paused, cameraFollow, battleActive, flashActive, paused2,
            cameraLocked;
    static int lifeBonus, objectSlot;
    static byte[] rawStageBytes;
    public static boolean initialized = false;
    static int messageX;
    static int messageY;
    static int messageCursor;
    static int messageCount;
    static int messageTimer;
    static int messageFlags;
    static int[] messageValues;
    public static int displayMode;
    public static int keyState;
    public static int stateTimer;
    public static String[] textLines;

    static void loadStage(int stageId) {
        // These scratch arrays are indexed by actor and sized for at most 30 actors. A flag of -1
        // marks an actor that never got a resolved atlas.
        int[] flags = new int[30];
        for (int i = 0; i < 30; i++) {
            flags[i] = -1;
        }
        short[] slots = new short[30];
        short[] states = new short[30];
        short[] params = new short[30];
        short[] ids = new short[30];
        effectTick = 255;
        facing = 0;
        subState2 = 0;
        hitCount = 0;
        // The stage id is written and slot 0 saved only when the stored byte differs, so reloading
        // the same stage does not rewrite the save.
        if ((stageId == 2 || stageId == 23 || stageId == 61 || stageId == 68)
                && configBytes[27] != stageId) {
            configBytes[27] = (byte) (stageId & 0xff);
            DataFileManager.saveSlot(0, configBytes, 64);
        }

        messageY = 0;
        messageX = 0;
        activeCount = 0;
        portalGroup = 255;
        entryCount = 0;
        actorCount = 0;
        animations = null;
        enemyTypes = null;
        enemyLists = null;
        animCountTable = null;
        animGroups = null;
        paused2 = false;
        cameraLocked = false;
        player = null;
        mapHeight = 0;
        mapWidth = 0;
        mapHeight2 = 0;
        mapWidth2 = 0;
        paused = false;
        cameraFollow = true;
        if (music != null) {
            music.release();
            music = null;
        }

        battleActive = false;
        attackY = 0;
        attackX = 0;
        flashActive = false;
        effectTick = 255;
        lifeBonus = 0;
        objectSlot = 0;
        // currentStage still holds the previous stage here, because it is reassigned only after
        // this block. The reset therefore runs only when moving from stage 1 into stage 2.
        if (currentStage == 1 && stageId == 2) {
            CharacterStats.playerSkills[1].points = 1000;
            DataFileManager.clearInts(CharacterStats.playerSkills[1].values, 60);
            DataFileManager.copyTileData(CharacterStats.playerSkills[4], CharacterStats.playerSkills[1]);
            CharacterStats.reserveSkills[1].index = CharacterStats.reserveSkills[4].index = 0;
            CharacterStats.reserveSkills[1].count = CharacterStats.reserveSkills[4].count = 1;
            CharacterStats.archive[0].points = CharacterStats.archive[1].points = 1000;
            DataFileManager.clearInts(CharacterStats.archive[0].values, 60);
            DataFileManager.clearInts(CharacterStats.archive[1].values, 60);
            CharacterStats.ownedSkills[0][0].index = 20;
            CharacterStats.ownedSkills[0][1].index = 40;
            CharacterStats.ownedSkills[0][0].count = CharacterStats.ownedSkills[0][1].count = 1;

            for (int i = 0; i < 24 && CharacterStats.ownedSkills[2][i].count > 0; i++) {
                CharacterStats.ownedSkills[2][i].reset();
            }

            // Each row of the slot grid has its own width
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < (row == 0 ? 9 : row == 1 ? 12 : 8); col++) {
                    CharacterStats.slotGrid[row][col].count = 1;
                }
            }

            for (int i = 0; i < 16; i++) {
                CharacterStats.passiveSkills[i].reset();
            }

            // Only instances 25 to 39 are dropped; lower entries are kept.
            for (int i = 25; i < 40; i++) {
                if (Item2.icons[i] != null) {
                    Item2.icons[i] = null;
                }
            }
        }

        // This must stay after the stage-2 reset check above, which depends on the old value of
        // currentStage.
        nextStage = stageId;
        currentStage = stageId;
        // Header layout as read below: byte 0 is the layer count, byte 1 the enemy group count,
        // byte 2 the animation group count and byte 3 the number of two-byte action entries, which
        // start at offset 4.
        byte[] data = DataFileManager.readPackFile(DataFileManager.formatIndex(stageId) + ".mgd");
        firstEntityIndex = 0;
        activeCount = DataFileManager.readByteAsShort(data, 0);
        dialogIndex = DataFileManager.readByteAsShort(data, 1);
        maxShieldLevel = DataFileManager.readByteAsShort(data, 2);
        DataFileManager.clearShorts(layerOffsets, 8);
        DataFileManager.clearShorts(slotTypes, 24);
        entryCount = DataFileManager.readByteAsShort(data, 3);
        int offset = 4;
        if (entryCount != 0) {
            actionTypes = new short[entryCount];
            actionArgs = new short[entryCount];
            entryExtras = new short[entryCount];

            for (int i = 0; i < entryCount; i++) {
                actionTypes[i] = DataFileManager.readByteAsShort(data, offset);
                offset++;
                actionArgs[i] = DataFileManager.readByteAsShort(data, offset);
                offset++;
            }
        }

        actorCount = DataFileManager.readByteAsShort(data, offset);
        offset++;
        if (actorCount != 0) {
            animations = new SpriteAtlas[actorCount];
            int[] paletteMasks = new int[actorCount];

            for (int i = 0; i < actorCount; i++) {
                int paletteIndex = -1;
                // The byte is stored as id minus one, so the first pass of the loop below tries
                // the byte value itself with palette 0. A byte of 254 or more gives resourceId 255
                // or more, which marks the actor empty with slot 255.
                int resourceId = DataFileManager.readByteAsShort(data, offset) + 1;
                offset++;
                ids[i] = 255;
                animations[i] = null;
                if (resourceId < 255) {
                    int j;
                    // Step back through resource ids until an atlas loads or one
                    // already loaded by an earlier actor is found and shared
                    do {
                        resourceId--;
                        paletteIndex++;
                        String name = DataFileManager.formatIndex(resourceId);
                        for (j = 0; j < i; j++) {
                            if (ids[j] == resourceId) {
                                resourceId = 255;
                                break;
                            }
                        }

                        if (resourceId == 255) {
                            ids[i] = 255;
                            // j is the earlier actor whose id matched, so resourceId gets back the
                            // real id for params and the shared slot.
                            resourceId = ids[j];
                            paletteMasks[j] |= 1 << paletteIndex;
                            break;
                        }

                        animations[i] = loadMapData(name);
                        ids[i] = (short) resourceId;
                        paletteMasks[i] = 1 << paletteIndex;
                    } while (animations[i] == null);

                    // animations[i] can only be null here after the break, which means the atlas
                    // belongs to actor j.
                    if (animations[i] == null) {
                        slots[i] = (short) j;
                    } else {
                        slots[i] = (short) i;
                    }

                    // This check must come before the palette loop below, because that loop clears
                    // palettes. An atlas with no palettes gets fixed flags and masks chosen by
                    // whether its id is below 110.
                    if (animations[slots[i]].palettes == null) {
                        if (ids[slots[i]] < 110) {
                            flags[i] = 8;
                            paletteMasks[i] = 256;
                        } else {
                            flags[i] = 7;
                            paletteMasks[i] = 128;
                        }

                        states[i] = 0;
                    } else {
                        flags[i] = paletteIndex;
                        states[i] = (short) paletteIndex;
                    }

                    params[i] = (short) (resourceId & 0xff);
                } else {
                    slots[i] = 255;
                }
            }

            for (int i = 0; i < actorCount; i++) {
                if (animations[i] != null) {
                    // Loads one palette for each set bit in the mask. Example: mask 5 loads
                    // palettes 0 and 2. A failure is printed and the remaining bits are still
                    // loaded.
                    for (int bit = 0; paletteMasks[i] >> bit != 0; bit++) {
                        if ((paletteMasks[i] >> bit & 1) != 0) {
                            try {
                                animations[i].loadPalette(bit);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Pixel, scratch and palette buffers are dropped only after every palette has
                    // loaded, since loading may need them.
                    SpriteAtlas atlas = animations[i];
                    atlas.pixels = null;
                    atlas.scratchBuffer = null;
                    atlas.palettes = null;
                }
            }

            actorFlags = new int[actorCount];
            actorSlots = new short[actorCount];
            actorStates = new short[actorCount];
            actorParams = new short[actorCount];

            for (int i = 0; i < actorCount; i++) {
                // Empty actors with slot 255 keep the zero defaults of the new arrays.
                if (slots[i] != 255) {
                    actorSlots[i] = slots[i];
                    actorFlags[i] = flags[i];
                    actorStates[i] = states[i];
                    actorParams[i] = params[i];
                }
            }
        }

        mapWidth = DataFileManager.readShort(data, offset);
        offset += 2;
        mapHeight = DataFileManager.readShort(data, offset);
        int layerOffset = offset + 2;
        // Example: a map 40 tiles wide is 640 pixels wide.
        mapWidth2 = mapWidth << 4;
        mapHeight2 = mapHeight << 4;
        for (int i = 0; i < 3; i++) {
            groupOffsets[i] = baSlots[i] = 0;
        }

        if ((mapWidth & 1) != 0) {
            baSlots[0] = 1;
            baSlots[1] = 7;
            baSlots[2] = 14;
        }

        activeIds = new int[activeCount];
        if (player == null) {
            (player = new HeroController()).resetState();
        }

        layerIndex = 255;
        if (dialogIndex == 0) {
            enemyTypes = null;
            enemyLists = null;
        } else {
            enemyTypes = new short[dialogIndex];
            enemyLists = new Mob[dialogIndex][];
        }

        if (maxShieldLevel == 0) {
            animCountTable = null;
            animGroups = null;
        } else {
            animCountTable = new short[maxShieldLevel];
            animGroups = new Mob[maxShieldLevel][];
        }

        focusActor = null;
        CharacterStats.tickCounter = 255;
        hoveredEntity = null;
        hoverIndex = 255;
        bonusCount = 0;
        activeLimit = 0;
        bossIndex = 0;
        respawnOffset = viewWidth;
        jumpHeight = viewTop;
        if (textTable.showFrames) {
            jumpHeight = viewTop;
        }

        cameraY2 = 0;
        cameraX2 = 0;
        // The camera range is the map size minus the view size (respawnOffset wide, jumpHeight
        // tall). Only the vertical maximum is clamped to 0 for maps shorter than the view.
        maxCameraX = mapWidth2 - 1 - respawnOffset;
        minCameraY = 0;
        minCameraX = 0;
        if ((maxCameraY = mapHeight2 - 1 - jumpHeight) < 0) {
            maxCameraY = 0;
        }

        // The horizontal margins are half the view width. The vertical dead zone runs 8 pixels
        // either side of half the view height plus a shift that depends on the width band.
        // Example: width 176 with height 240 on stage 1 gives margins 142 and 158.
        cameraLeftMargin = respawnOffset >> 1;
        cameraRightMargin = respawnOffset >> 1;
        int halfHeight = jumpHeight >> 1;
        if (respawnOffset < 240) {
            int shift;
            if (stageId == 1) {
                shift = 30;
            } else {
                shift = 0;
            }

            cameraTopMargin = halfHeight + shift - 8;
            cameraBottomMargin = shift + halfHeight + 8;
        } else if (respawnOffset > 300) {
            int shift;
            if (stageId == 1) {
                shift = 20;
            } else {
                shift = 0;
            }

            cameraTopMargin = halfHeight + shift - 8;
            cameraBottomMargin = shift + halfHeight + 8;
        } else {
            cameraTopMargin = halfHeight + 20 - 8;
            cameraBottomMargin = halfHeight + 20 + 8;
        }

        cullRightX = respawnOffset + 100;
        cullRightY = jumpHeight + 90;
        enemyCount = 0;
        objectGroupCount = 0;
        int layer = 0;
        // parseLayer returns the offset of the next layer, and a returned offset of 0 is treated
        // as a failure.
        while (layer < activeCount) {
            layerOffset = parseLayerRecord(data, layerOffset, layer);
            if (layerOffset != 0) {
                layer++;
                continue;
            }

            // A layer failed to parse: place the camera at a random edge and stop
            if (DataFileManager.randomInt(2) == 0) {
                cameraX2 = 0;
                cameraY2 = maxCameraY;
                baSlots[0] = 2;
                baSlots[1] = 0;
            } else {
                cameraX2 = maxCameraX;
                cameraY2 = maxCameraY;
                baSlots[0] = -2;
                baSlots[1] = 0;
            }
            return;
        }

        // parseLayer may have set firstEntityIndex. If it did not, it defaults to the layer count.
        if (firstEntityIndex == 0) {
            firstEntityIndex = activeCount;
        }

        enemyCount = 0;
        objectGroupCount = 0;
        DataFileManager.clearShorts(iconSlots, 4);
        actorHeads = new Mob[2];
        for (int i = 0; i < 2; i++) {
            actorHeads[i] = null;
        }
        activeSlotCount = 0;
        lastActor = null;
        firstActor = null;
        // focusActor was cleared before the layers were parsed, so only a layer can have set it.
        // An effect is spawned 30 pixels above it, chosen by the low four bits of actionBits plus
        // 18, and the actor is moved down 30 when those bits equal 3.
        if (focusActor != null) {
            Mob.spawnQueued(heroData.npcSprites, heroData.npcSprites.currentPalette,
                    (focusActor.flags & 0xf) + 18, -1, 6, focusActor.x,
                    focusActor.y - 30, 0);
            if ((focusActor.flags & 0xf) == 3) {
                focusActor.y += 30;
            }
        }

        dropIndex = 0;
        dropLimit = 0;
        dropTimer = 0;
        dropCount = 0;
        DataFileManager.clearInts(counters, 40);
        for (int i = 0; i < 10; i++) {
            messageLines[i] = null;
        }

        // For stages below 121 the companion's message timer is zeroed and, while it has a type,
        // its atlas is reloaded and it is parked at x 10000. Higher stages release its atlas.
        if (stageId < 121) {
            playerState.frameTimer = 0;
            if (playerState.attackMode > 0) {
                playerState.load();
                playerState.setMode(0);
                playerState.speedLevel = 10000;
                playerState.lastX = 0;
            }
        } else {
            if (playerState.atlas != null) {
                playerState.atlas.release();
            }
            playerState.atlas = null;
        }

        updateCamera();
        if (SoundManager2.pendingSound != 27) {
            // currentStage equals stageId here, so stage 1 uses itemTable entry 0.
            SoundManager2.playTrack(itemTable[currentStage - 1].musicId);
        }

        battleActive = false;
        attackY = 0;
        attackX = 0;
        frameCount = 0;
        gold = 0;
        animFrame = 0;
        frameTicks = 0;
        // Stages 103 to 111 read saved slot values 0 to 8 into frameCount, and negative or zero
        // results are set to 0.
        if (stageId >= 103 && stageId <= 111
                && (frameCount = DataFileManager.readSlotValue(stageId - 103)) <= 0) {
            frameCount = 0;
        }

        // Only stages 2 to 120 show a random hint; all others clear it.
        if (stageId > 1 && stageId < 121) {
            int hint = DataFileManager.randomInt(34);
            int hintIndex = hint == 31 ? 30 : hint;
            textTable.label = textTable.demo_menu2[hintIndex];
        } else {
            textTable.label = null;
        }
    }

    /**
     * Resets the script and dialogue state, then loads the file at path. It returns false and
     * nulls the script arrays when the file cannot be read.
     */
    private static boolean loadStageData(String path) {
        textTable.reset();
        subState = 0;
        animPaused = 0;
        faceId = 0;
        charIndex = 0;
        itemCount = 0;
        stringCount = 0;
        hitCount = 0;
        battleLock = 0;
        subState2 = 0;
        selectedIndex = -1;
        if (faceImage != null) {
            faceImage.recycle();
            faceImage = null;
        }

        currentText = null;
        initialized = false;
        shakeMode = 0;
        bulletCount = 0;
        byte[] bytes = DataFileManager.readPackFile(path);
        boolean loaded;
        if (bytes == null) {
            rawStageBytes = null;
            mapData = null;
            loaded = false;
        } else {
            // The script length is stored in the last four bytes
            int length = DataFileManager.readIntLE(bytes, bytes.length - 4);
            // rawStageBytes and mapData point to the same array, so a write through either name
            // changes both.
            rawStageBytes = mapData = new byte[length];
            int offset = 0;
            for (int i = 0; i < length; i++) {
                rawStageBytes[i] = mapData[i] = DataFileManager.readUnsignedByte(bytes, offset);
                offset++;
            }

            // The string table starts right after the script bytes: a four-byte count, then for
            // each label a two-byte byte length followed by that many bytes.
            int count = DataFileManager.readIntLE(bytes, offset);
            stringCount = count;
            offset += 4;
            if (count > 0) {
                menuLabels = new String[count];
                for (int i = 0; i < count; i++) {
                    short byteLength = DataFileManager.readShort(bytes, offset);
                    int start = offset + 2;
                    String label;
                    if (bytes != null && byteLength != 0) {
                        // Little-endian UTF-16 characters
                        char[] chars = new char[byteLength >> 1];
                        int pos = start;
                        for (int k = 0; k < byteLength >> 1; k++) {
                            int low = bytes[pos++] & 0xff;
                            chars[k] = (char) (bytes[pos++] << 8 & 0xff00 | low);
                        }

                        label = new String(chars, 0, byteLength >> 1);
                    } else {
                        // A zero length gives a null label, not an empty string.
                        label = null;
                    }

                    menuLabels[i] = label;
                    offset = start + byteLength;
                }
            } else {
                menuLabels = null;
            }

            loaded = true;
        }

        return loaded;
    }

    /**
     * Returns the first layer position whose slotType equals value, or -1 when there is none.
     */
    static int findQIndex(int value) {
        for (int i = 0; i < activeCount; i++) {
            if (slotTypes[i] == value) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Adds 16 for directions 0 and 2 and nothing for 1 and 3, after masking the direction to 0 to
     * 3. The sum is then rounded down to a multiple of 16 within the low 16 bits. Example:
     * direction 2 with value 37 gives 53, which becomes 48; direction 1 gives 32.
     */
    static int alignOffset(int direction, int value) {
        return (new short[]{16, 0, 16, 0})[direction & 3] + value & 0xfff0;
    }

    /**
     * Entries 156 to 161 are disposed as one group. Only 156 is tested, so it is assumed that the
     * other five are present whenever 156 is.
     */
    public static void releaseSprites2() {
        if (sprites != null && sprites[156] != null) {
            sprites[156].dispose();
            sprites[157].dispose();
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

    /**
     * Returns the floor height inside the 16-pixel row that contains y. Tiles 20, 21 and 22 give
     * offsets 8, 13 and 4, tile 60 gives 8, and any other result gives 8 by default. Example: y
     * 100 has row top 96, so finding tile 21 returns 109.
     */
    static int findGroundTile(int x, int y) {
        short[] offsets = {8, 13, 4};
        int step = -16;
        int probeX = x;
        // Probe left first, then right, until a ground tile decides the height
        while (true) {
            probeX += step;
            int tile;
            if (y < 0) {
                tile = 254;
            } else if (y >= mapHeight2) {
                // Below the map the tile is 0, so both passes stop after one probe each and the
                // default height is returned.
                tile = 0;
            } else {
                tile = tileAt(probeX, y);
            }

            if (tile >= 20 && tile <= 22) {
                return offsets[tile & 3] + (y & 0xfff0);
            }

            if (tile == 60) {
                return (y & 0xfff0) + offsets[0];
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

        return (y & 0xfff0) + offsets[0];
    }

    /**
     * Only stores a new random draw from randomInt(34) in effectId.
     */
    public static void readSelectedStage() {
        effectId = DataFileManager.randomInt(34);
    }

/*
 * Draws one numbered render layer per call and prepares a stage on entry, all through shared
 * static state. drawLayer paints the background fill and tiled backdrop, camera-offset mob groups,
 * the 16-pixel tile map, or object groups picked through getLayerSlot. loadStage reloads data only
 * when the target stage differs. It applies the death penalty when HP is zero, places the hero at
 * a portal, switches state and may set a message or shop offer. updateLayerObjects keeps object
 * animations and tile flags in step with entityState, and loadHeroData parses a packed table into
 * heroData. Every method dereferences graphics, player and the group tables, so these must be set
 * first.
 */
	static short sceneFlag;
	static int boundLeft;
	static int taskProgress;
	static short[] qCounts;
	static Mob[][] qMobs;
	static SpriteAtlas skillNameAtlas;
	static int lastMap;
	public static int stateArg;
	static int messageIcon;
	public static int stateTime;
	public static int originX;
	public static int originY;
	public static int clipWidth;
	public static int clipHeight;
	public static String[] npcNames;
	public static boolean suspended = false;
	static short[] qSlots = new short[3];
	static int[] actorLayerIds = new int[3];
	public static boolean canEnterSubMapGroup = false;
	public static boolean canEnterSubMap = false;
	public static int textStyle = 0;

	/**
	 * Layer 1 is the background: black over the whole area during battle, otherwise a fill or
	 * tiled backdrop plus a scrolling strip. Layers 2, 4 and 16 draw mob groups, layer 3 the tile
	 * map, and layer 15 nothing. All other layers draw object groups chosen by getLayerSlot.
	 */
	static void drawLayer(int layer){
		switch(layer){
		case 1: // 背景填充色与背景图
			if(!battleActive){
				int width=respawnOffset;
				if(bgLayerB==null){
					// The fill is skipped when the colour is exactly (255, 0, 255).
					if((fillRed!=255)||(fillGreen!=0)||(fillBlue!=255)){
						graphics.setRgb(fillRed, fillGreen, fillBlue);
						int fillDepth;
						int availableHeight;
						// Events 25 and 111 measure vertical positions from cameraY2; every other
						// event uses maxCameraY. The same choice repeats below.
						if(currentStage!=25&&currentStage!=111){
							fillDepth=pendingState-maxCameraY;
							availableHeight=boundRight-maxCameraY;
						}else{
							fillDepth=pendingState-cameraY2;
							availableHeight=boundRight-cameraY2;
						}
						// Two bands are drawn: height boundTop from fillDepth, and height
						// boundBottom from availableHeight.
						graphics.fillRect(0, fillDepth, width, boundTop);
						graphics.fillRect(0, availableHeight, width, boundBottom);
					}
				}else{
					int offset;
					if(currentStage!=25&&currentStage!=111){
						offset=backgroundOffset-maxCameraY;
					}else{
						offset=backgroundOffset-cameraY2;
					}
					short alpha=overlayAlpha;
					// Rows are drawn upward at 421-pixel steps while the previous position is not
					// negative. For example, offset 900 gives rows at 479, 58 and -363. Each row
					// repeats the image every 10 pixels across the width.
					int col=offset-421;
					// 从下往上按固定间隔平铺背景
					while(offset>=0){
						// Rows starting at or below screenHeight are skipped, but the stepping
						// still continues.
						if(col<screenHeight){
							int x=0;
							do{
								graphics.drawImage(bgLayerB, x, col, 0);
								x+=10;
							}while(x<screenWidth);
						}
						offset=col;
						col-=421;
					}
				}
				Texture sprite=activeSprite;
				if(sprite!=null){
					int spriteWidth=sprite.getWidth();
					sprite.getHeight();
					// The strip scrolls at a quarter of camera speed and wraps by its width.
					// Java's remainder can be negative, so the first copy may start left of the
					// edge. For example, width 100, groupOffsets[0] 0 and cameraX2 440 give -10,
					// then copies at 90, 190 and so on.
					int row=(groupOffsets[0]-(cameraX2>>2))%spriteWidth;
					int col;
					if(currentStage!=25&&currentStage!=111){
						col=backgroundOffset-maxCameraY;
					}else{
						col=backgroundOffset-cameraY2;
					}
					// A positive facing indexes six-entry shake tables, so it must stay below
					// 6. Layer 3 uses the same offsets.
					if(facing>0){
						row+=(new int[]{-2, 2, -1, -1, 2, -1})[facing];
						col+=(new int[]{1, 1, -2, 2, -1, 0})[facing];
					}
					do{
						graphics.drawImage(sprite, row, col, 0);
						row+=spriteWidth;
					}while(row<screenWidth);
				}
			}else{
				graphics.setRgb(0, 0, 0);
				graphics.fillRect(0, 0, respawnOffset, jumpHeight);
			}
			break;
		case 2:
		case 4:
		case 16:
			{
				int cmCX=cameraX2;
				int cmCY=cameraY2;
				int base;
				switch (layer) {
				case 2:
					base=layerGroupIds[0];
					break;
				case 4:
					base=layerGroupIds[1];
					break;
				case 16:
					base=layerGroupIds[2];
					break;
				default:
					base=layerGroupIds[0];
					break;
				}
				short size = enemyTypes[base];
				Mob[] list=enemyLists[base];
				// Group 1 scrolls with the camera directly; other groups subtract groupOffsets[1
				// << (base >> 1)]. That means entry 1 for base 0 and entry 2 for base 2 or 3.
				// groupOffsets has three entries, so base must stay below 4.
				int from=base!=1 ? cmCX-groupOffsets[1<<(base>>1)] : cmCX;
				for (int i = 0; i < size; i++) {
					Mob mob=list[i];
					int x=mob.x-from;
					int y=mob.y-cmCY;
					if(Mob.inBounds(x, y)){
						short ids=actorSlots[mob.dataIndex];
						SpriteAtlas animation = animations[ids];
						// Frames advance only while animPaused is 0, and wrap to 0 once they reach
						// the animation's element count.
						if(animPaused==0&&animation.elementCounts[mob.animId]<=++mob.frame)
							mob.frame=0;
						int palette = actorFlags[ids];
						// Values 7 to 13 fold onto 0 to 6. An out-of-range value leaves whatever
						// palette the shared atlas last had, so it carries over from the previous
						// mob drawn with it.
						if(palette>6) palette-=7; // 调色板索引超过6时回绕
						if(palette>=0&&palette<=animation.paletteCount)
							animation.currentPalette=palette;
						animation.drawFrame(graphics,mob.animId,mob.frame,x,y);
					}
				}
				// The status icon is drawn right after the group whose index equals layerIndex;
				// the tile layer draws it when layerIndex is 255.
				if(layerIndex==base){
					drawStatusIcon();
				}
				break;
			}
		case 3: // 地图瓦片
			{
				// Tiles are 16 pixels. The column and row are taken from the camera plus one, and
				// the offset is the non-positive shift into that tile. For example, cameraX2 39
				// gives startX 2 and offsetX -8.
				int startX=(cameraX2+1)>>4;
				int startY=(cameraY2+1)>>4;
				int offsetX=(startX<<4)-(cameraX2+1);
				int offsetY=(startY<<4)-(cameraY2+1);
				int drawWidth=respawnOffset;
				int drawHeight=jumpHeight;
				if(facing>0){
					int[] shakeX={-2, 2, -1, -1, 2, -1};
					int[] shakeY={1, 1, -2, 2, -1, 0};
					offsetX+=shakeX[facing];
					offsetY+=shakeY[facing];
					// The loop limits move with the shake so the whole area stays covered.
					drawWidth+=shakeX[facing];
					drawHeight+=shakeY[facing];
				}
				do{
					int x=offsetX;
					int col=startX;
					do{
						// 255 marks an empty cell. The low 7 bits index the tile, bit 7 selects
						// the flipped set, and tileFlags above bit 5 select the tile set.
						if(tileIds[startY][col]!=255){
							int set=tileFlags[startY][col] >> 6;
							int index=tileIds[startY][col] & 0x7f;
							// Shift binds tighter than ==, so flip is 0 for ids below 128 and 1
							// for ids 128 to 254.
							int flip=1 << (tileIds[startY][col] >> 7) ==1 ? 0 : 1;
							graphics.drawImage(layerTiles[set][flip][index], x, offsetY, 0);
						}
						x+=16;
						col++;
					}while(x<drawWidth);
					offsetY+=16;
					startY++;
					// The row index is held at the last map row, so drawing past the bottom
					// repeats that row instead of indexing outside the array.
					if(startY>= tileIds.length-1){
						startY = tileIds.length-1;
					}
				}while(offsetY<drawHeight);
				if(layerIndex==255){
					drawStatusIcon();
				}
				break;
			}
		case 15:
			break;
		default:
			{
				// Object layers do not advance frames here, and they index actorFlags by dataIndex
				// rather than by atlas id.
				if(layer==5){
					int slot = getLayerSlot(layer);
					short count = animCountTable[slot];
					Mob[] list=animGroups[slot];
					for(int i=0;i<count;i++){
						Mob mob=list[i];
						HeroController shadow = player;
						int x=mob.x-cameraX2;
						int y=mob.y-cameraY2;
						if(Mob.inBounds(x, y)){
							short ids=actorSlots[mob.dataIndex];
							SpriteAtlas animation=animations[ids];
							// Objects of type below 67 first get an underlay: frame sightRange of
							// the player's item atlas, drawn at palette 0.
							if(mob.type<67){
								SpriteAtlas items=shadow.cardSprites;
								if(items.paletteCount>=0)
									items.currentPalette=0;
								shadow.cardSprites.drawFrame(graphics,mob.sightRange,0,x,y);
							}
							int palette=actorFlags[mob.dataIndex];
							if(palette>6) palette-=7;
							if(palette>=0&&palette<=animation.paletteCount)
								animation.currentPalette=palette;
							animation.drawFrame(graphics,mob.animId,mob.frame,x,y);
							// NPC 头顶名字
							if(mob.type>200&&mob.type<210){
								String name=dialogTexts[mob.type+54-201];
								wrapText(name, 162, textStyle);
								y-=16;
								drawWrappedText(graphics, name, x, y, 16, 1, textStyle, 0);
							}
						}
					}
					break;
				}
				if(layer==13){
					int slot = getLayerSlot(layer);
					short count = animCountTable[slot];
					Mob[] list=animGroups[slot];
					for(int i=0;i<count;i++){
						Mob mob=list[i];
						HeroController shadow = player;
						int x=mob.x-cameraX2;
						int y=mob.y-cameraY2;
						if(Mob.inBounds(x, y)){
							short ids=actorSlots[mob.dataIndex];
							SpriteAtlas animation=animations[ids];
							// On layer 13 the underlay depends on sightRange below 128 rather than
							// on type.
							if(mob.sightRange<128){
								SpriteAtlas items=shadow.cardSprites;
								if(items.paletteCount>=0)
									items.currentPalette=0;
								shadow.cardSprites.drawFrame(graphics,mob.sightRange,0,x,y);
							}
							if(mob.type==50&&mob.animId<18){
								int palette=actorFlags[mob.dataIndex];
								if(palette>6) palette-=7;
								if(palette>=0&&palette<=animation.paletteCount)
									animation.currentPalette=palette;
								animation.drawFrame(graphics,mob.animId,mob.frame,x,y);
							}else{
								int palette=actorFlags[mob.dataIndex];
								if(palette>6) palette-=7;
								if(palette>=0&&palette<=animation.paletteCount)
									animation.currentPalette=palette;
								animation.drawFrame(graphics,mob.animId,mob.frame,x,y);
							}
						}
					}
					break;
				}
				// For the remaining layers the underlay needs sightRange below 128 and is also
				// skipped for mobs in state 14.
				int slot = getLayerSlot(layer);
				short count = animCountTable[slot];
				Mob[] list=animGroups[slot];
				for(int i=0;i<count;i++){
					Mob mob=list[i];
					HeroController shadow = player;
					int x=mob.x-cameraX2;
					int y=mob.y-cameraY2;
					if(Mob.inBounds(x, y)){
						short ids=actorSlots[mob.dataIndex];
						SpriteAtlas animation=animations[ids];
						if(mob.sightRange<128&&mob.state!=14){
							SpriteAtlas items=shadow.cardSprites;
							if(items.paletteCount>=0)
								items.currentPalette=0;
							shadow.cardSprites.drawFrame(graphics,mob.sightRange,0,x,y);
						}
						int palette=actorFlags[mob.dataIndex];
						if(palette>6) palette-=7;
						if(palette>=0&&palette<=animation.paletteCount)
							animation.currentPalette=palette;
						animation.drawFrame(graphics,mob.animId,mob.frame,x,y);
					}
				}
				break;
			}
		}
	}
	/**
	 * Maps layer numbers to layerGroupIds entries in a fixed, non-sequential order. Unlisted
	 * layers fall back to entry 0, the same as layer 5.
	 */
	private static int getLayerSlot(int layer) {
		int slot;
		switch (layer) {
		case 5:
			slot = layerIndexMap[0];
			break;
		case 6:
			slot = layerIndexMap[1];
			break;
		case 7:
			slot = layerIndexMap[2];
			break;
		case 8:
			slot = layerIndexMap[3];
			break;
		case 9:
			slot = layerIndexMap[10];
			break;
		case 10:
			slot = layerIndexMap[7];
			break;
		case 11:
			slot = layerIndexMap[6];
			break;
		case 12:
			slot = layerIndexMap[8];
			break;
		case 13:
			slot = layerIndexMap[9];
			break;
		case 14:
			slot = layerIndexMap[11];
			break;
		case 17:
			slot = layerIndexMap[4];
			break;
		case 18:
			slot = layerIndexMap[5];
			break;
		case 19:
			slot = layerIndexMap[12];
			break;
		default:
			slot = layerIndexMap[0];
			break;
		}
		return slot;
	}
	/**
	 * Returns a per-layer base minus offset. For example, layer 6 with offset 3 gives 8 - 3 = 5.
	 */
	private static int getAnimOffset(int layer, int offset) {
		int base=4;
		if(layer==13||layer==6)
			base=8;
		else if(layer==22||layer==21)
			base=5;
		else if(layer==15)
			base=4;
		else{
			if(layer==4||layer==7||layer==8||layer==9||layer==17)
				base=3;
			else if(layer==19)
				base=1;
			else
				base=2;
		}
		return base-offset;
	}

	static final void drawAtOrigin(){
		// Resets the clip to the full clip area starting at the origin.
		graphics.setClip(0, 0, clipWidth, clipHeight);
	}

	/**
	 * Maps indices 0 to 10 to fixed sprite ids; any other value comes back unchanged. markUnlocked
	 * searches this mapping in reverse.
	 */
	private static int mapSpriteId(int l) {
		switch (l) {
		case 0:
			l = 2;
			break;
		case 1:
			l = 5;
			break;
		case 2:
			l = 23;
			break;
		case 3:
			l = 18;
			break;
		case 4:
			l = 61;
			break;
		case 5:
			l = 41;
			break;
		case 6:
			l = 52;
			break;
		case 7:
			l = 70;
			break;
		case 8:
			l = 68;
			break;
		case 9:
			l = 79;
			break;
		case 10:
			l = 93;
			break;
		default:
			break;
		}
		return l;
	}
	static final void clearScreen() {
		// Only the current colour is set here; nothing is filled.
		graphics.setColor(15840376);
	}

	static void loadStage() {
		// nextStage is the stage being entered and currentStage the current one; moveDir and the
		// portal index decide where the hero is placed.
		boolean moveDir = player.moveDir;
		HeroController hero = player;
		String stageDataFile = "stage" + nextStage + ".msd";
		int resetHero;
		// A portal index of 255 marks a fresh start. It becomes 55, currentStage is cut to its low
		// byte, and resetHero makes the hero's stats reset and the game save after loading.
		if (nextPortal == 255) {
			int event = currentStage;
			nextPortal = 55;
			currentStage = event & 0xff;
			resetHero = 1;
		} else {
			resetHero = 0;
		}
		
		// These copies are taken before the reload, so later checks see the stage and portal from
		// before entry.
		int prevStage = currentStage;
		short prevPortal = nextPortal;
		
		// Re-entering the same stage (except 102) skips reloading; stage 1 then resets the count
		// of the group found through findQIndex(5) to 5.
		if (currentStage == nextStage && currentStage != 102) {
			if (currentStage == 1) {
				animCountTable[findQIndex(5)] = 5;
			}
		} else {
			textTable.loadActionRow(0);

			unloadStage();
			
			loadStage(nextStage);
			if (resetHero != 0) {
				inventory.resetForNewGame();
				moveDir = hero.moveDir;
			}
			updateLayerObjects();
			
			// Moving from stage 1 to stage 2 clears all 4 by 10 cells, the selection and the 11
			// scratch bytes. It then sets config byte 10 to 2, saves the 64 config bytes as record
			// 0, sets the start height to 232 and flushes.
			if (nextStage == 2 && prevStage == 1) {
				for (int i = 0; i < 48 && CharacterStats.ownedSkills[1][i].index != 0; i++) {}
				for (int i = 0; i < 4; i++)
					for (int i7 = 0; i7 < 10; i7++)
						CharacterStats.cells[i][i7].reset();
				CharacterStats.selectedCell = null;
				configBytes[10] = 2;
				for (int k = 0; k < 11; k++)
					CharacterStats.scratchBytes[k] = 0;
				DataFileManager.saveSlot(0, configBytes, 64);
				hero.cannonY = 232;
				DataFileManager.savePlayerState();
			}
			if (resetHero != 0)
				DataFileManager.saveMainState();
		}
		CharacterStats.claimCell(4, 12, nextStage, 0);
		refreshActors();
		Item2.restoreShortcuts();
		
		// The old skill-name atlas is released before loading the new one. The suffix is
		// zone - 1, or lastMap - 1 when arenaMode is set, and 0 from event 121 on. For
		// example, zone 3 loads skill_name2.
		if (hero.zone > 0) {
			if (music != null) {
				music.release();
				music = null;
			}
			music = loadMapData("skill_name"
					+ (currentStage < 121 ? !textTable.arenaMode ? hero.zone - 1
							: lastMap - 1 : 0));
		}
		// Zero HP means the hero died.
		if (inventory.statTable[0].first == 0) {
			
			messageX = 0;
			messageY = 40;
			messageIcon = 246;
			// 死亡扣除 5% 经验
			int hpPenalty = inventory.expCounters[1] * 5 / 100;
			int newHpExp = inventory.expCounters[1] - hpPenalty;
			if (newHpExp < 0)
				inventory.expCounters[1] = 0;
			else
				inventory.expCounters[1] = newHpExp;
			
			int newEXP = CharacterStats.lastEventId - CharacterStats.lastEventId * 5 / 100;
			if (newEXP < 0)
				CharacterStats.lastEventId = 0;
			else
				CharacterStats.lastEventId = newEXP;
			chainTimeout = 0;
			for (int i = 0; i < 6; i++)
				DataFileManager.clearInts(buffTimers[i], 8);
			// HP and the second stat are refilled, and buff timers and the chain are cleared
			// before the hero is placed and the game saved.
			inventory.statTable[0].first = inventory.calcMaxHp();
			inventory.statTable[1].first = inventory.calcDefense();
			playerState.idleTime = 0;
			player.enterPortal(moveDir, prevPortal);
			DataFileManager.saveMainState();
		} else {
			player.enterPortal(moveDir, prevPortal);
		}
		// Only a chain that survived, which a death always resets, spawns its effect here.
		if (chainTimeout > 0)
			Mob.spawnQueued(hero.effectSprites, 7, 7, -1, 0, 60,
					234, 0);
		// Same stage: script 100 moves on to 101 with state 9, anything else goes to state 6. New
		// stage: the script is rounded down to even and 1 added, so 100 and 101 both give 101.
		if (prevStage == nextStage && currentStage != 102) {
			if (currentScript == 100) {
				enterState(101, 0);
				switchState(9);
			} else {
				switchState(6);
			}
		} else {
			enterState((currentScript & 0xfffe) + 1, 0);
			switchState(9);
			
			// When the task's progress equals ten times the cursor item's required count and one
			// of its six stage ids matches the new event, a message is set. The method then
			// returns, skipping the sub-map check.
			if (activeTask != null) {
				int nx = cursorPos[0];
				int ny = cursorPos[1];
				int ItemNum = CharacterStats.cells[nx][ny].bonus;
				if (areaTimer == itemDefs[ItemNum].timeLimit * 10) {
					for (int i = 0; i < 6; i++)
						if (itemDefs[ItemNum].statArray[i] == currentStage) {
							messageX = 0;
							messageY = 50;
							messageIcon = 233;
							return;
						}
				}
			}
		}
		// Outside stages 1 to 4 and 121, both flags are reset. The group flag is set only while
		// Item2 is not ready. The sub-map flag also needs a balance of at least 200, which builds
		// a three-line shop message and three result items.
		if (nextStage != 1 && nextStage != 2 && nextStage != 3 && nextStage != 4 && nextStage != 121){
			canEnterSubMapGroup=false;
			if (!Item2.isReady()) {
				canEnterSubMapGroup = true;
				canEnterSubMap = false;
				if (LoginScreen.loadBalance() >= 200) {
					canEnterSubMap=true;
					ItemShop.message = "";
					ItemShop.message = ItemShop.message + getText(-1, null, 31, 0)+"\n";
					ItemShop.message = ItemShop.message + getText(-1, null, 40, 4)+"\n";
					ItemShop.message = ItemShop.message + getText(-1, null, 42, 4)+"\n";
					ItemShop.resultItems[0] = Item2.loadIcon(0, 31);
					ItemShop.resultItems[1] = Item2.loadIcon(4, 40);
					ItemShop.resultItems[2] = Item2.loadIcon(4, 42);
				}else{
					canEnterSubMap = false;
				}
			}
		}
	}

	/**
	 * Sets the scratch byte whose index maps to itemId, for example 61 sets index 4. Ids with no
	 * match change nothing.
	 */
	private static void markUnlocked(int itemId) {
		for (int index = 0; index < 11; index++) {
			if (itemId == mapSpriteId(index)) {
				CharacterStats.scratchBytes[index] = 1;
				break;
			}
		}
	}

	/**
	 * Walks the group chosen by portalGroup. Only objects of type 10 and up are handled, and
	 * only while config byte 28 is 0. Each object's state is read from entityState at type - 1.
	 */
	static void updateLayerObjects() {
		short layerId = portalGroup;
		for (int i = 0; i < animCountTable[layerId]; i++) {
			Mob mob = animGroups[layerId][i];
			if (mob.type >= 10 && (configBytes[28] == 0)) {
				// A state below 5 switches the object to animation 5 once. Events 23 and 10 write
				// tile flags (i - 1) + 61; other events record the hovered object and its tile
				// attribute minus 55.
				if (entityState[mob.type - 1] < 5) {
					if (mob.animId != 5) {
						if (currentStage != 23 && currentStage != 10) {
							hoverIndex = tileAt(mob.x, mob.y) - 55;
							hoveredEntity = mob;
						} else {
							int mapIdx = (i - 1) + 61;
							setTileFlags(mob.x, mob.y, mapIdx);
						}

						if (mob.animId != 5) {
							mob.animId = 5;
							mob.frame = 0;
						}
					}
				} else if (entityState[mob.type - 1] == 5 && mob.animId == 5) {
					if (currentStage != 23 && currentStage != 10) {
						hoverIndex = 255;
						hoveredEntity = null;
					} else {
						int mapIdx = tileAt(mob.x, mob.y) - 61 + 56;
						setTileFlags(mob.x, mob.y, mapIdx);
					}
					if (mob.animId != 1) {
						mob.animId = 1;
						mob.frame = 0;
					}
				}
			}
		}
	}
	/**
	 * Steps frames for on-screen objects of one layer, wrapping at the element count. Unlike the
	 * mob groups, it ignores animPaused.
	 */
	private static void advanceAnimation(int layer) {
		int slot = getLayerSlot(layer);
		short count = animCountTable[slot];
		Mob[] list=animGroups[slot];
		for (int i = 0; i < count; i++) {
			Mob mob = list[i];
			if (Mob.inBounds(mob.x - cameraX2, mob.y - cameraY2)) {
				short atlasId = actorSlots[mob.dataIndex];
				if (animations[atlasId].elementCounts[mob.animId] <= ++mob.frame)
					mob.frame = 0;
			}
		}
	}
	static void loadHeroData() {
		// The first byte is the record count. Each record holds mask bytes, a one-byte count n,
		// then n tile indices and n image offsets, read in that order.
		byte[] rawData = DataFileManager.readPackFile("herodata1.scd");
		short heroCount = DataFileManager.readByteAsShort(rawData, 0);
		int offset = 1;

		heroData.comboFlags = new byte[heroCount][];
		heroData.tileFlags = new short[heroCount];
		heroData.comboTable = new short[heroCount][];
		heroData.comboMoveOffsets = new byte[heroCount][];

		for (int i = 0; i < heroCount; i++) {
			// Record 21 and records from 28 on carry 8 mask bytes; the others carry 4.
			if (i != 21 && i < 28) {
				heroData.comboFlags[i] = new byte[4];
				for (int j = 0; j < 4; j++) {
					heroData.comboFlags[i][j] = DataFileManager.readUnsignedByte(rawData, offset++);
				}
			} else {
				heroData.comboFlags[i] = new byte[8];
				for (int j = 0; j < 8; j++) {
					heroData.comboFlags[i][j] = DataFileManager.readUnsignedByte(rawData, offset++);
				}
			}

			short srcCount = DataFileManager.readByteAsShort(rawData, offset++);
			heroData.comboTable[i] = new short[srcCount];
			for (int j = 0; j < srcCount; j++) {
				heroData.comboTable[i][j] = DataFileManager.readByteAsShort(rawData, offset++);
			}

			heroData.comboMoveOffsets[i] = new byte[srcCount];
			for (int j = 0; j < srcCount; j++) {
				heroData.comboMoveOffsets[i][j] = DataFileManager.readUnsignedByte(rawData, offset++);
			}

			// 统计掩码中置位的帧数
			int f = DataFileManager.readIntLE(heroData.comboFlags[i], 0);
			// The frame count is the number of set bits among the low n bits of the int read from
			// the first four mask bytes. For example, low byte 11 with n 4 gives bits 0, 1 and 3,
			// so 3 frames.
			heroData.tileFlags[i] = 0;
			int f_cursor = f;
			for (int j = 0; j < srcCount; j++) {
				if (((f_cursor >> j) & 1) != 0)
					heroData.tileFlags[i]++;
			}
		}
	}

/*
 * Runs the per-tick behaviour of map actors and the world-map view. Each updater turns an index
 * into a layer through getLayerSlot, takes that layer's Mob array and live count from animGroups
 * and animCountTable, and handles only mobs that Mob.inBounds accepts after subtracting
 * cameraX2/cameraY2. A mob's behaviour is a state machine on Mob.state: wait acts as a timer, and
 * frame is advanced and wrapped against the sprite's elementCounts. updateCamera2 and handleInput
 * share textTable as the map view, reading the grid and event positions from
 * heroData.worldMapData. All state is held in static fields.
 */
    /**
     * Set when a switch fires so updateSwitches stops after the first toggle in a call.
     */
    static boolean rowToggled = false;

     /**
      * Runs one tick of enemy AI for the layer chosen by index. It covers idle and walking wander
      * (0, 1), chasing (2, 3), close attack with cooldown (5), a fall with growing vertical speed
      * (6), pushback and re-engage (7), death, parking and respawn (8), and an accelerating fling
      * off screen (14). Attack candidates are gathered during the loop and resolved once at the
      * end.
      */
     private static void updateActors(int index) {
         int itemCount = getLayerSlot(index);
         short spriteCount = GameScreen.animCountTable[itemCount];
         Mob mobs[] = GameScreen.animGroups[itemCount];
         // Indices of mobs that canHitPlayer accepts, passed with attackerCount to
         // Mob.resolveAttacks after the loop; this test runs before the bounds check, so
         // off-screen mobs are collected too.
         int attackerCount = 0;
         int canAttackCol[] = new int[10];
         for (int mobIndex = 0; mobIndex < spriteCount; mobIndex++) {
             if (mobs[mobIndex].canHitPlayer(attackerCount)) {
                 canAttackCol[attackerCount++] = mobIndex;
             }
             Mob mobItem = mobs[mobIndex];
             // Only mobs near the camera animate, think or move; the rest keep their frame and
             // timers.
             if (Mob.inBounds(mobItem.x - cameraX2, mobItem.y - cameraY2)) {
                 HeroController player = GameScreen.player;
                 Item2 type = GameScreen.actorTypes[mobItem.type];
                 short spriteId = GameScreen.actorSlots[mobItem.dataIndex];
                 SpriteAtlas sprite = GameScreen.animations[spriteId];
                 int rand = 0;
                 // The frame advances before any state logic, so the later "frame == 0" tests mean
                 // the animation has just looped.
                 if (sprite.elementCounts[mobItem.animId] <= ++mobItem.frame) {
                     mobItem.frame = 0;
                 }
                 if (mobItem.state <= 1) {
                     // wait counts up to 254 and is then held at 253, so the idle decision is
                     // retried every tick until the animation loops to frame 0.
                     if (++mobItem.wait >= 254) {
                         mobItem.wait--;
                         if (mobItem.frame == 0) {
                             rand = DataFileManager.randomInt(1000);
                             // Probes the tile idleFrames[0] ahead of the mob.
                             int aheadX = DataFileManager.addOrSubtract(mobItem.facingLeft, mobItem.x, type.idleFrames[0]);
                             int tileAttr = GameScreen.tileAt(aheadX, mobItem.y);
                             // Tile attribute 0 or 10 ahead with rand above 200 sends the mob to
                             // the reversing branch; any other tile, or a low roll, goes to the
                             // weighted choice.
                             if (tileAttr != 0 && tileAttr != 10 || rand <= 200) {
                                 // randX of 0 to 63 jitters the thresholds; for rand 150, randX is
                                 // 22, 150 is not below 78 but is below 278, so the mob turns
                                 // around.
                                 int randX = rand & 0x3f;
                                 if (rand < 100 - randX) {
                                     mobItem.setState(0);
                                     // Reloads wait to 250 to 254, so the next decision comes a
                                     // few ticks later; rand 7 gives 252, which reaches 254 two
                                     // ticks later.
                                     mobItem.wait = 254 - rand % 5;
                                 } else if (rand < 300 - randX) {
                                     mobItem.facingLeft = !mobItem.facingLeft;
                                     // The low bit of animId holds facing, so clearing it and
                                     // adding the facing bit picks the mirrored clip; animId 7
                                     // turning to not facingLeft becomes 6.
                                     int animBaseId = mobItem.animId & 0xfe;
                                     int newAnimId = animBaseId + (mobItem.facingLeft ? 1 : 0);
                                     if (newAnimId > 200) {
                                         DebugLog.error("anm is too larger ... error");
                                     }
                                     if (mobItem.animId != newAnimId) {
                                         mobItem.animId = newAnimId;
                                         mobItem.frame = 0;
                                     }
                                 } else {
                                     mobItem.setState(1);
                                     mobItem.wait = 254 - rand % 5;
                                 }
                             } else {// 反向
                                 mobItem.facingLeft = !mobItem.facingLeft;
                                 int animBaseId = mobItem.animId & 0xfe;
                                 int newAnimId = animBaseId + (mobItem.facingLeft ? 1 : 0);
                                 if (newAnimId > 200) {
                                     DebugLog.error("anm is too larger ... error");
                                 }
                                 if (mobItem.animId != newAnimId) {
                                     mobItem.animId = newAnimId;
                                     mobItem.frame = 0;
                                 }
                                 // This branch always has rand above 200, so rolls above 400 also
                                 // start walking after the turn.
                                 if (rand > 400) {
                                     mobItem.setState(1);
                                     mobItem.wait = 254 - rand % 5;
                                 }
                             }
                         }
                     }
                     // Aggro is checked only on a loop frame, and only if the player's 16-unit row
                     // is within one of the mob's. Inside attackRange the mob turns so facingLeft
                     // equals whether the player is further right, then attacks if within
                     // closeRange or chases otherwise.
                     if (DataFileManager.absValue((player.subObjectId >> 4) - (mobItem.y >> 4)) < 2 &&
                             mobItem.frame == 0) {
                         int dist = DataFileManager.absValue(player.subObjectPos - mobItem.x);
                         if (dist < type.attackRange) {
                             mobItem.facingLeft = player.subObjectPos > mobItem.x;
                             if (dist < type.closeRange) {
                                 mobItem.setState(5);
                             } else {
                                 mobItem.setState(2);
                             }
                         }
                     }
                 } else if (mobItem.state == 2 || mobItem.state == 3) {
                     int chaseFlag = -1;// 不能攻击
                     // The chase continues only while the player stays within one row and is
                     // within 300, and the type has attackRange 0, the player is inside it, or
                     // hitFlag is 3 from a pushback.
                     if (DataFileManager.absValue((player.subObjectId >> 4) - (mobItem.y >> 4)) < 2) {
                         int dist = DataFileManager.absValue(player.subObjectPos - mobItem.x);
                         mobItem.facingLeft = player.subObjectPos > mobItem.x;// 面向玩家
                         int animBaseId = mobItem.animId & 0xfe;
                         int newAnimId = animBaseId + (mobItem.facingLeft ? 1 : 0);
                         if (newAnimId > 200) {
                             DebugLog.error("anm is too larger ... error");
                         }
                         if (mobItem.animId != newAnimId) {
                             mobItem.animId = newAnimId;
                             mobItem.frame = 0;
                         }
                         if (dist < type.closeRange) {
                             mobItem.setState(5);
                             chaseFlag = 0;
                         } else if (dist <= 300 && (type.attackRange == 0 || dist <= type.attackRange || mobItem.critical == 3)) {
                             chaseFlag = 0;
                         }
                     }
                     // Giving up picks stand or walk at even odds, reloads the decision delay and
                     // clears hitFlag, so later chases are limited by range again.
                     if (chaseFlag < 0) {
                         int walkState = 0;
                         rand = DataFileManager.randomInt(1000);
                         if (rand > 500) {
                             walkState = 1;
                         }
                         mobItem.setState(0 + walkState);// 站立或行走
                         mobItem.wait = 254 - rand % 5;
                         mobItem.critical = 0;
                     }
                 }
                 switch (mobItem.state) {
                     case 1:
                     case 2:
                     case 3:
                         // Walking and chasing step by the type's per-frame offset in idleFrames,
                         // then moveOnPath.
                         mobItem.slideX(type.idleFrames[mobItem.frame]);
                         mobItem.moveOnPath();
                         break;
                     case 5:// 近身攻击
                         // Bit 0x80 marks the cooldown after a swing. The mob faces the player and
                         // shows table animation 0 until wait climbs to 254, then swings again if
                         // close, wanders if out of attackRange without hitFlag 3, or chases.
                         if ((mobItem.flags & 0x80) == 128) {
                             mobItem.facingLeft = player.subObjectPos > mobItem.x;// 面向玩家
                             mobItem.setAnimFromTable(0);
                             int animBaseId = mobItem.animId;
                             int newAnimId = animBaseId + (mobItem.facingLeft ? 1 : 0);
                             if (newAnimId > 200) {
                                 DebugLog.error("anm is too larger ... error");
                             }
                             if (mobItem.animId != newAnimId) {
                                 mobItem.animId = newAnimId;
                                 mobItem.frame = 0;
                             }
                             if (++mobItem.wait >= 254) {
                                 int dist = DataFileManager.absValue(player.subObjectPos - mobItem.x);
                                 int distY = DataFileManager.absValue((player.subObjectId >> 4) - (mobItem.y >> 4));
                                 int roll = DataFileManager.randomInt(1000);
                                 if (distY < 2 && dist < type.closeRange) {
                                     mobItem.setState(5);
                                 } else if (dist >= type.attackRange && mobItem.critical != 3) {
                                     mobItem.facingLeft = (roll & 1) != 0;// 随机朝向
                                     int walkState = 0;
                                     if (roll > 500) {
                                         walkState = 1;
                                     }
                                     mobItem.setState(0 + walkState);// 站立或行走
                                     mobItem.wait = 254 - roll % 5;
                                 } else {
                                     mobItem.setState(2);
                                     mobItem.wait = 254 - roll % 5;
                                 }
                             }
                             break;
                         } else {
                             // Without bit 0x20 the mob lunges by attackFrames[frame]; with it the
                             // mob stays in place.
                             if ((mobItem.flags & 0x20) != 32) {
                                 mobItem.slideX(type.attackFrames[mobItem.frame]);
                             }
                             // On the first tick of a swing, types 6 and 49 fire a shot 15 ahead
                             // and set 0x40 so the frame-based melee hit below is skipped; types
                             // 39 and 41 queue a spawn instead.
                             if (mobItem.frame == 0 && mobItem.wait == 0) {
                                 switch (mobItem.type) {
                                     case 6:
                                     case 49:
                                         mobItem.flags |= 0x40;
                                         int shotX = DataFileManager.addOrSubtract(mobItem.facingLeft, mobItem.x, 15);
                                         int base = mobItem.animBase;
                                         Mob.spawnAnim(sprite, mobItem.animId + 6, -1, 1, shotX, mobItem.y);
                                         lastActor.flags = mobItem.type;
                                         break;
                                     case 39:
                                     case 41:
                                         Mob.spawnQueued(sprite, mobItem.animBase, mobItem.animId + 6, -1, 3, mobItem.x, mobItem.y, 0);
                                         break;
                                 }
                             }
                             // frame and wait both rise by one per tick during a swing, so this
                             // becomes true once frame wraps to 0 while wait keeps counting, which
                             // ends the swing.
                             if (mobItem.frame < mobItem.wait++) {
                                 int dist = DataFileManager.absValue(player.subObjectPos - mobItem.x);
                                 // Clears the 0x20, 0x40 and 0x80 bits from the finished swing
                                 // before choosing what comes next.
                                 mobItem.flags &= 0xf;
                                 if (dist < type.attackRange || dist < type.closeRange || mobItem.critical == 3) {
                                     mobItem.setAnimFromTable(0);
                                     int animBaseId = mobItem.animId;
                                     int newAnimId = animBaseId + (mobItem.facingLeft ? 1 : 0);
                                     if (newAnimId > 200) {
                                         DebugLog.error("anm is too larger ... error");
                                     }
                                     if (mobItem.animId != newAnimId) {
                                         mobItem.animId = newAnimId;
                                         mobItem.frame = 0;
                                     }
                                     mobItem.frame = 0;
                                     mobItem.flags |= 0x80;
                                 } else {
                                     int walkState = 0;
                                     if (DataFileManager.randomInt(1000) > 500) {
                                         walkState = 1;
                                     }
                                     mobItem.setState(0 + walkState);// 站立或行走
                                 }
                                 // The cooldown lasts attackDelay ticks because the 0x80 phase
                                 // counts wait up to 254; attackDelay 20 gives wait 234 and 20
                                 // ticks.
                                 mobItem.wait = 254 - type.attackDelay;
                             } else if ((mobItem.flags & 0x20) == 32) {
                                 // Mobs with bit 0x20 deal damage on frames 13 to 15 instead of
                                 // using the hitFrames bitmask.
                                 if (mobItem.frame >= 13 && mobItem.frame <= 15) {
                                     mobItem.tryAttackPlayer(type);
                                 }
                             } else if ((mobItem.flags & 0x40) != 64 && DataFileManager.testBit(type.hitFrames, mobItem.frame)) {
                                 mobItem.tryAttackPlayer(type);
                             }
                         }
                         mobItem.moveOnPath();
                         break;
                     case 6:
                         // Holds the last frame once the clip has run out.
                         if (mobItem.frame >= GameScreen.animations[GameScreen.actorSlots[mobItem.dataIndex]].elementCounts[mobItem.animId]) {
                             mobItem.frame--;
                         }
                         mobItem.x = DataFileManager.addOrSubtract(mobItem.facingLeft, mobItem.x, 3);
                         // Vertical speed is wait, growing by 2 per tick up to 29, so y advances
                         // 0, 2, 4 and so on until the cap.
                         mobItem.y += mobItem.wait;
                         mobItem.wait += 2;
                         if (mobItem.wait > 29) {
                             mobItem.wait = 29;
                         }
                         break;
                     case 7:
                         // Pushback uses a negative step, the reverse of the forward step used
                         // elsewhere: 1 per tick normally, and 2 or 3 when hitFlag is set,
                         // depending on whether bodyWidth is under 24.
                         if (mobItem.critical != 0) {
                             if (type.halfWidth < 24) {
                                 mobItem.x = DataFileManager.addOrSubtract(mobItem.facingLeft, mobItem.x, -2);
                             } else {
                                 mobItem.x = DataFileManager.addOrSubtract(mobItem.facingLeft, mobItem.x, -3);
                             }
                         } else {
                             mobItem.x = DataFileManager.addOrSubtract(mobItem.facingLeft, mobItem.x, -1);
                         }
                         int delta = mobItem.frame;
                         mobItem.moveOnPath();
                         // wait counts pushback ticks. Once it reaches the clip length, frame
                         // stays on the last frame for three more ticks, then the mob re-engages.
                         if (sprite.elementCounts[mobItem.animId] <= mobItem.wait) {
                             mobItem.wait++;
                             mobItem.frame = sprite.elementCounts[mobItem.animId] - 1;
                             if (mobItem.wait < sprite.elementCounts[mobItem.animId] + 3) {
                                 break;
                             }
                             if (DataFileManager.absValue((player.subObjectId >> 4) - (mobItem.y >> 4)) >= 2) {
                                 mobItem.setState(0);
                                 // rand is still 0 on this path, so wait becomes exactly 254.
                                 mobItem.wait = 254 - rand % 5;
                                 mobItem.critical = 0;
                                 break;
                             }
                             int dist = DataFileManager.absValue(player.subObjectPos - mobItem.x);
                             mobItem.facingLeft = player.subObjectPos > mobItem.x;
                             if (dist < type.closeRange) {
                                 mobItem.setState(5);
                             } else {
                                 mobItem.setState(3);
                             }
                             // hitFlag 3 lets the following chase or attack ignore attackRange
                             // until the mob gives up.
                             mobItem.critical = 3;
                             break;
                         }
                         mobItem.wait++;
                         break;
                     case 8:
                         mobItem.wait++;
                         // A negative x means the mob is parked off the map. After more than 250
                         // ticks, mobs below activeLimit only refill HP. Others return to their
                         // spawn point only when it lies more than 30 outside the view. wait goes
                         // back to 254, so the check repeats every tick.
                         if (mobItem.x < 0) {
                             if (mobItem.wait > 250) {
                                 if (mobIndex < activeLimit) {
                                     mobItem.hp = type.maxHp;
                                     mobItem.x = -100;
                                     mobItem.flags = 0;
                                 } else {
                                     // 出生点在屏幕外时才复活
                                     int dx = mobItem.cooldown - cameraX2;
                                     if (dx < -30 || dx > viewWidth2 + 30 || mobItem.spawnY - cameraY2 < -30 || mobItem.spawnY - cameraY2 >= viewHeight + 30) {
                                         mobItem.setState(0);
                                         mobItem.x = mobItem.cooldown;
                                         mobItem.y = mobItem.spawnY;
                                         mobItem.hp = type.maxHp;
                                     }
                                 }
                                 mobItem.wait = 254;
                             }
                             break;
                         }
                         // When a mob below activeLimit is on frame 0 of this state, bonusCount
                         // drops. If it is zero after that, or already was zero, mob 0 of
                         // bossIndex moves to this mob's position, enters state 4 and plays
                         // animation 20 plus its facing bit.
                         if (mobIndex < activeLimit && mobItem.frame == 0) {
                             if (bonusCount > 0) {
                                 bonusCount--;
                             }
                             if (bonusCount == 0) {
                                 mobItem.frame = 0;
                                 mobItem.wait = 2;
                                 animGroups[bossIndex][0].state = 4;
                                 Mob boss = animGroups[bossIndex][0];
                                 int bossAnimId = 0;
                                 if (animGroups[bossIndex][0].facingLeft) {
                                     bossAnimId = 1;
                                 }
                                 bossAnimId += 20;
                                 if (bossAnimId > 200) {
                                     DebugLog.error("anm is too larger ... error");
                                 }
                                 if (boss.animId != bossAnimId) {
                                     boss.animId = bossAnimId;
                                     boss.frame = 0;
                                 }
                                 animGroups[bossIndex][0].x = mobItem.x;
                                 animGroups[bossIndex][0].y = mobItem.y;
                                 boss = animGroups[bossIndex][0];
                                 animGroups[bossIndex][0].frame = 0;
                                 boss.wait = 0;
                             }
                         }
                         // After the first tick, a return to frame 0 parks the mob at x -100, and
                         // the negative-x branch above handles it from then on.
                         if (mobItem.wait > 1 && mobItem.frame == 0) {
                             mobItem.x = -100;
                             mobItem.critical = 0;
                             break;
                         }
                         if (mobItem.frame == 5) {
                             SoundManager2.queueSound(3);
                         }
                         break;
                     case 14:
                         if (mobItem.frame >= GameScreen.animations[GameScreen.actorSlots[mobItem.dataIndex]].elementCounts[mobItem.animId]) {
                             mobItem.frame--;
                         }
                         // The pushback step grows with wait: wait 0, 1, 2 gives steps of 0, 8 and
                         // 16 against facing. Once more than 30 outside the view, the mob is
                         // parked in state 8.
                         mobItem.x = DataFileManager.addOrSubtract(mobItem.facingLeft, mobItem.x, -(mobItem.wait++ << 3));
                         int dx = mobItem.x - cameraX2;
                         if (dx < -30 || dx > viewWidth2 + 30) {
                             mobItem.setState(8);
                             mobItem.x = -100;
                         }
                         break;
                 }
                 // Dying, parked and flung mobs (states 8 and above) do not alert others.
                 if (mobItem.state < 8) {
                     mobItem.alertNearby();
                 }
             }
         }
         // Runs after every mob has moved, using the candidates gathered in the loop.
         Mob.resolveAttacks(mobs, canAttackCol, attackerCount);
     }

    static void refreshActors() {
        updateTaskMarkers(false);
    }

    /**
     * Ticks the contact hazards of a layer. Their types must be 76 to 78, because type minus 76
     * indexes speeds and level. Wandering works as in updateActors, but with a 240 to 254 reload
     * and no tile probe, and a turn also reloads the timer. A player in state 15 or below on the
     * mob's row or one row above it is sent to state 23 when closer than level; type 77, for
     * example, walks 2 per tick and triggers within 14.
     */
    private static void updateFloaters(int index) {
        int layer = getLayerSlot(index);
        short count = GameScreen.animCountTable[layer];
        Mob mobs[] = GameScreen.animGroups[layer];
        for (int n = 0; n < count; n++) {
            Mob mobItem = mobs[n];
            if (Mob.inBounds(mobItem.x - cameraX2, mobItem.y - cameraY2)) {
                HeroController player = GameScreen.player;
                short spriteId = GameScreen.actorSlots[mobItem.dataIndex];
                SpriteAtlas sprite = GameScreen.animations[spriteId];
                Item2 types[] = GameScreen.actorTypes;
                int typeId = mobItem.type;
                // 按类型(从76起)取移动速度和触碰距离
                int speeds[] = {1, 2, 3};
                int level[] = {8, 14, 17};
                if (sprite.elementCounts[mobItem.animId] <= ++mobItem.frame) {
                    mobItem.frame = 0;
                }
                if (mobItem.state <= 1) {
                    if (++mobItem.wait >= 254) {
                        mobItem.wait--;
                        if (mobItem.frame == 0) {
                            int rand = DataFileManager.randomInt(1000);
                            if (rand < 100) {
                                mobItem.setState(0);
                                mobItem.wait = 254 - rand % 15;
                            } else if (rand < 300) {
                                mobItem.facingLeft = !mobItem.facingLeft;
                                int animBaseId = mobItem.animId & 0xfe;
                                int newAnimId = animBaseId + (mobItem.facingLeft ? 1 : 0);
                                if (newAnimId > 200) {
                                    DebugLog.error("anm is too larger ... error");
                                }
                                if (mobItem.animId != newAnimId) {
                                    mobItem.animId = newAnimId;
                                    mobItem.frame = 0;
                                }
                                mobItem.wait = 254 - rand % 15;
                            } else {
                                mobItem.setState(1);
                                mobItem.wait = 254 - rand % 15;
                            }
                        }
                    }
                }
                if (player.state <= 15) {
                    int row = player.subObjectId >> 4;
                    if (row == mobItem.y >> 4 || ++row == mobItem.y >> 4) {
                        int dist = DataFileManager.absValue(player.subObjectPos - mobItem.x);
                        if (dist < level[mobItem.type - 76]) {
                            player.changeState(23);
                        }
                    }
                }
                switch (mobItem.state) {
                    case 1:
                        mobItem.x = DataFileManager.addOrSubtract(mobItem.facingLeft, mobItem.x, speeds[mobItem.type - 76]);
                        mobItem.moveOnPath();
                        break;
                }
            }
        }
    }

     /**
      * Centres the map view 40 columns left and 20 rows above the player's cell, clamped to the
      * map less an 80 by 40 view. The zero clamps are repeated after the upper clamps because a
      * map narrower than 80 or shorter than 40 makes the upper bound negative: width 60 turns 10
      * into -20, then 0.
      */
     static void updateCamera2() {
         GameScreen.textTable.mapViewCol = (GameScreen.player.subObjectPos >> 4) - 40;
         GameScreen.textTable.mapViewRow = (GameScreen.player.subObjectId >> 4) - 20;
         if (GameScreen.textTable.mapViewCol < 0) {
             GameScreen.textTable.mapViewCol = 0;
         } else if (GameScreen.textTable.mapViewCol > GameScreen.mapWidth - 80) {
             GameScreen.textTable.mapViewCol = GameScreen.mapWidth - 80;
         }
         if (GameScreen.textTable.mapViewRow < 0) {
             GameScreen.textTable.mapViewRow = 0;
         } else if (GameScreen.textTable.mapViewRow > GameScreen.mapHeight - 40) {
             GameScreen.textTable.mapViewRow = GameScreen.mapHeight - 40;
         }
         if (GameScreen.textTable.mapViewCol < 0) {
             GameScreen.textTable.mapViewCol = 0;
         }
         if (GameScreen.textTable.mapViewRow < 0) {
             GameScreen.textTable.mapViewRow = 0;
         }
         // worldMapData holds width, height, a width*height grid from index 2, then one x,y pair
         // per event; width 10, height 8 and event 3 give 80+2+4 = 86, so the cursor is read from
         // bytes 86 and 87.
         int mapIndex = GameScreen.heroData.worldMapData[0] * GameScreen.heroData.worldMapData[1] + 2 + (GameScreen.currentStage - 1 << 1);
         GameScreen.textTable.flag = GameScreen.heroData.worldMapData[mapIndex + 0];
         GameScreen.textTable.hoverIndex = GameScreen.heroData.worldMapData[mapIndex + 1];
     }

     /**
      * Acts only while the player is in state 10. The first visible mob on the player's row within
      * 32 units flips its facing and steps animId by one. Its actionBits then pick a group code:
      * below 60 gives 7, 120 to 129 gives 17, 160 to 169 gives 18, anything else 0. Every mob in
      * the matching layer whose type equals actionBits flips facing too. rowToggled then ends the
      * call, so at most one switch fires per call.
      */
     private static void updateSwitches(int index) {
         int layer = getLayerSlot(index);
         short count = GameScreen.animCountTable[layer];
         Mob mobs[] = GameScreen.animGroups[layer];
         if (GameScreen.player.state != 10) {
             return;
         }
         for (int n = 0; n < count; n++) {
             Mob mobItem = mobs[n];
             if (Mob.inBounds(mobItem.x - cameraX2, mobItem.y - cameraY2)) {
                 HeroController player = GameScreen.player;
                 if (player.subObjectId >> 4 == mobItem.y >> 4 && DataFileManager.absValue(player.subObjectPos - mobItem.x) < 32) {
                     mobItem.facingLeft = !mobItem.facingLeft;
                     if (mobItem.facingLeft) {
                         int newAnimId = mobItem.animId + 1;
                         if (newAnimId > 200) {
                             DebugLog.error("anm is too larger ... error");
                         }
                         if (mobItem.animId != newAnimId) {
                             mobItem.animId = newAnimId;
                             mobItem.frame = 0;
                         }
                     } else {
                         int newAnimId = mobItem.animId - 1;
                         if (newAnimId > 200) {
                             DebugLog.error("anm is too larger ... error");
                         }
                         if (mobItem.animId != newAnimId) {
                             mobItem.animId = newAnimId;
                             mobItem.frame = 0;
                         }
                     }
                     int actionId = mobItem.flags;
                     int group = 0;
                     if (actionId < 60) {
                         group = 7;
                     } else if (actionId >= 120 && actionId < 130) {
                         group = 17;
                     } else if (actionId >= 160 && actionId < 170) {
                         group = 18;
                     }
                     // 找不到对应分组时使用第0组
                     int index2 = 0;
                     // The first layer whose slotTypes entry matches the group is used, and the
                     // search covers only maxShieldLevel entries.
                     for (int k = 0; k < GameScreen.maxShieldLevel; k++) {
                         if (GameScreen.slotTypes[k] == group) {
                             index2 = k;
                             break;
                         }
                     }
                     short groupCount = GameScreen.animCountTable[index2];
                     Mob groupMobs[] = GameScreen.animGroups[index2];
                     for (int k = 0; k < groupCount; k++) {
                         if (groupMobs[k].type == actionId) {
                             groupMobs[k].facingLeft = !groupMobs[k].facingLeft;
                         }
                     }
                     rowToggled = true;
                 }
             }
             if (rowToggled) {
                 rowToggled = false;
                 return;
             }
         }
     }

     /**
      * Handles the world-map screen. Key mask 32768 leaves: it resumes and switches to state 6
      * when menuType is 12 and frame is not 13, and otherwise resets the menu to type 3 and
      * switches to screen 14, returning at once. In that menu, 1048608 toggles mode between
      * scrolling and cursor moves.
      */
     static void handleInput() {
         BattleMenu ptv = GameScreen.textTable;
         if (ptv.menuType == 12 && ptv.frame != 13) {
             if (GameEngine.isKeyReleased(32768)) {
                 GameScreen.paused = false;
                 GameScreen.switchState(6);
             } else if (GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
                 ptv.dirty = true;
                 ptv.mode += 1;
                 ptv.mode &= 1;
                 ptv.slot = 0;
             }
         } else if (GameEngine.isKeyReleased(32768)) {
             ptv.menuType = 3;
             ptv.slot = 0;
             ptv.frame = 0;
             GameEngine.switchScreen(14);
             return;
         }
         if (ptv.mode == 0) {
             // Held keys scroll 3 per tick, clamped to 0 and the map size less the 80 by 40 view;
             // scrolling right or down is allowed only on maps at least that large, so the upper
             // clamp never goes negative. For example, mapViewCol 2 scrolled left becomes -1, then
             // 0.
             if (GameEngine.isKeyHeld(IKey.KEY_LEFT)) {
                 ptv.mapViewCol -= 3;
                 if (ptv.mapViewCol < 0) {
                     ptv.mapViewCol = 0;
                 }
             } else if (GameEngine.isKeyHeld(IKey.KEY_RIGHT)) {
                 if (GameScreen.mapWidth >= 80) {
                     ptv.mapViewCol += 3;
                     if (ptv.mapViewCol > GameScreen.mapWidth - 80) {
                         ptv.mapViewCol = GameScreen.mapWidth - 80;
                     }
                 }
             } else if (GameEngine.isKeyHeld(IKey.KEY_UP)) {
                 ptv.mapViewRow -= 3;
                 if (ptv.mapViewRow < 0) {
                     ptv.mapViewRow = 0;
                 }
             } else if (GameEngine.isKeyHeld(IKey.KEY_DOWN) && GameScreen.mapHeight >= 40) {
                 ptv.mapViewRow += 3;
                 if (ptv.mapViewRow > GameScreen.mapHeight - 40) {
                     ptv.mapViewRow = GameScreen.mapHeight - 40;
                 }
             }
         } else {
             // Cursor moves go two cells per key release. The grid cell at 2 + x + y*width in
             // between must hold 2 for horizontal moves or 1 for vertical ones. Left and down also
             // need the target cell to be non-zero. With width 10 and cursor (4,2), a left move
             // checks index 25 for 2 and index 24 for non-zero.
             byte wmList[] = GameScreen.heroData.worldMapData;
             int pmdWidth = GameScreen.heroData.worldMapData[0];
             int pmdHeight = GameScreen.heroData.worldMapData[1];
             int pmsCurMapX = ptv.flag;
             int pmsCurMapY = ptv.hoverIndex;
             int rowOffset = ptv.hoverIndex * pmdWidth;
             if (GameEngine.isKeyReleased(IKey.KEY_LEFT)) {
                 if (pmsCurMapX > 1 && wmList[pmsCurMapX + 2 - 1 + rowOffset] == 2 && wmList[pmsCurMapX + 2 - 2 + rowOffset] != 0) {
                     ptv.flag -= 2;
                 }
             } else if (GameEngine.isKeyReleased(IKey.KEY_RIGHT)) {
                 if (pmsCurMapX < pmdWidth - 2 && wmList[pmsCurMapX + 2 + 1 + rowOffset] == 2) {
                     ptv.flag += 2;
                 }
             } else if (GameEngine.isKeyReleased(IKey.KEY_UP)) {
                 if (pmsCurMapY > 1 && wmList[pmsCurMapX + 2 + rowOffset - pmdWidth] == 1) {
                     ptv.hoverIndex -= 2;
                 }
             } else if (GameEngine.isKeyReleased(IKey.KEY_DOWN)) {
                 // Besides the bounds check, a down move needs the cell below to hold 1 and the
                 // cell two rows down to be non-zero.
                 if (pmsCurMapY < pmdHeight - 2 && wmList[pmsCurMapX + 2 + rowOffset + pmdWidth] == 1 &&
                         wmList[pmsCurMapX + 2 + rowOffset + (pmdWidth << 1)] != 0) {
                     ptv.hoverIndex += 2;
                 }
             }
         }
     }

/*
 * Runs the per-frame logic for groups of map actors and draws two framed map overlays. Each update
 * method maps a layer type to a group through getLayerSlot. It advances every mob's animation
 * frame, wrapping at the atlas element count, and then applies type-specific behaviour against the
 * one shared player: platforms carry or drop the hero, hazards damage him and springs launch him.
 * Both draw methods centre a framed panel using respawnOffset and jumpHeight, clip to its interior
 * and restore the full-view clip at the end. All state is static and shared, so the map, tables
 * and player must be loaded before any of these run.
 */
    public static int mode;
    public static int ticks;
    public static int step;
    static short[] scratchShorts = new short[3];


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
            if (p.platform != mob && p.verticalSpeed < 0
                    && (mob.animId == 0 || mob.animId == 4)) {
                // Only animIds 0 and 4 can be landed on, so every other animation phase is not
                // solid.
                int mobFootY = mob.y;
                // Vertical movers (30-49) test against where the mob will be after this frame's
                // move, snapping to a tile edge exactly as the move code below does.
                if (mob.type >= 30 && mob.type < 50) {
                    // The byte cast keeps only the low 8 bits of actionBits as a signed value, so
                    // it reads as a speed in either direction.
                    mob.flags = (byte) mob.flags;
                    mobFootY += mob.flags;
                    // Example: mobFootY 35 moving up gives (35+16)&0xFFF0 = 48; mobFootY 50 moving
                    // down gives (50&0xFFF0)-1 = 47.
                    if (tileAt(mob.x, mobFootY) != 6) {
                        mobFootY = mob.flags < 0
                                ? ((mobFootY + 16) & 0xFFF0)
                                : ((mobFootY & 0xFFF0) - 1);
                    }
                }
                // The hero's vertical path from startY to posY must cross the mob's top or touch
                // it exactly.
                if ((p.cannonY < mobFootY && p.subObjectId > mobFootY) || p.cannonY == mobFootY || p.subObjectId == mobFootY) {
                    // Half-width is 26 px for animIds below 4 and 18 px otherwise; for example,
                    // mob.x 100 spans 74 to 126.
                    int halfW = mob.animId < 4 ? 26 : 18;
                    int left  = mob.x - halfW;
                    int right = mob.x + halfW;
                    if ((p.cannonX < right && p.subObjectPos >= left)
                            || (p.cannonX <= right && p.subObjectPos > left)) {
                        p.subObjectPos = p.subObjectPos;
                        // Puts the hero on the mob's y and clears all vertical motion, so the next
                        // frames treat him as standing.
                        p.subObjectId = mob.y;
                        p.verticalSpeed  = 0;
                        p.airTime  = false;
                        p.jumpStart = false;
                        p.speedFraction = 0;
                        p.walkSpeed   = 0;
                        // A hero in state 6 keeps that state; any other state changes to 4.
                        if (p.state != 6) {
                            p.changeState(4);
                        }
                        // rangeStart and rangeEnd store the platform span the hero stands on;
                        // horizontal carrying shifts them below.
                        p.platform    = mob;
                        p.playerSkillIndex = left;
                        p.lastSkillIndex   = right;
                    }
                }
            }

            // platform behaviour by mob type (10 to 99)
            if (!mob.facingLeft) {
                if (mob.type >= 10) {
                    if (mob.type < 30) {
                        // hitLeft holds x before the move; the riding step uses it to shift the
                        // hero by the same dx.
                        if (p.platform == mob) hitLeft = mob.x;
                        mob.flags = (byte) mob.flags;
                        mob.x += mob.flags;

                        // Leaving attribute-5 tiles snaps x back to the tile edge and reverses the
                        // speed; for example, x 49 moving +2 becomes 47 with speed -2.
                        if (tileAt(mob.x, mob.y) != 5) {
                            mob.x = mob.flags < 0
                                    ? ((mob.x + 16) & 0xFFF0)
                                    : ((mob.x & 0xFFF0) - 1);
                            mob.flags = -mob.flags;
                        }
                    } else if (mob.type < 50) {
                        // hitRight only marks that a vertical mover moved; the riding step then
                        // copies the new mob.y to the hero.
                        if (p.platform == mob) hitRight = mob.y;
                        mob.flags = (byte) mob.flags;
                        mob.y += mob.flags;

                        // Vertical movers stay on attribute-6 tiles, snapping and reversing the
                        // same way as the horizontal ones.
                        if (tileAt(mob.x, mob.y) != 6) {
                            mob.y = mob.flags < 0
                                    ? ((mob.y + 16) & 0xFFF0)
                                    : ((mob.y & 0xFFF0) - 1);
                            mob.flags = -mob.flags;
                        }
                    } else if (mob.type < 60) {
                        // In phase 3 the mob steps to animId-1 at the end of a cycle, in phase 2
                        // to animId-2, and phase 1 sets facingLeft, which hands control to the
                        // branch further down.
                        if (direction == 3) {
                            if (mob.frame == 0) {
                                mob.setAnim(mob.animId - 1);
                            }
                        } else if (direction == 2) {
                            if (mob.frame == 0) {
                                mob.setAnim(mob.animId - 2);
                            }
                        } else if (direction == 1) {
                            mob.facingLeft = true;
                        }
                    } else if (mob.type < 70) {
                        // Types 60-69 sink 1 px per frame while ridden until the tile attribute is
                        // no longer 8, then snap to the last pixel of the tile row above.
                        if (p.platform == mob) {
                            mob.y++;
                            if (tileAt(mob.x, mob.y) != 8) {
                                mob.y = (mob.y & 0xFFF0) - 1;
                            }
                            hitRight = mob.y;
                        } else {
                            // When not ridden the mob rises 3 px per frame but never above
                            // mob.spawnY.
                            mob.y -= 3;
                            if (mob.y < mob.spawnY) mob.y = mob.spawnY;
                        }
                    } else if (mob.type < 90) {
                        // Types 70-89: riding for more than 15 frames switches to animId 8, then 7
                        // after its cycle, then 6 once wait passes 100, then 4. Wait is not reset
                        // at 8, so animId 7 lasts from 16 to 101, about 85 frames.
                        if (mob.animId == 8) {
                            if (mob.frame == 0) mob.setAnim(7);
                        } else if (mob.animId == 7) {
                            if (++mob.wait > 100) mob.setAnim(6);
                        } else if (mob.animId == 6) {
                            if (mob.frame == 0) mob.setAnim(4);
                        } else if (p.platform == mob) {
                            if (++mob.wait > 15) mob.setAnim(8);
                        } else {
                            mob.wait = 0;
                        }
                    } else if (mob.type < 100) {
                        // Types 90-99 cycle 0, 1, 3, 2 and back to 0 (or the same offsets from 4).
                        // Phases 0 and 3 are held for actionBits frames, and phases 1 and 2 last
                        // one animation cycle, so the mob is solid only while holding phase 0.
                        if (direction == 0) {
                            if (++mob.wait >= mob.flags) {
                                mob.setAnim(mob.animId + 1);
                                mob.wait = 0;
                            }
                        } else if (direction == 1) {
                            if (mob.frame == 0) mob.setAnim(mob.animId + 2);
                        } else if (direction == 2) {
                            if (mob.frame == 0) mob.setAnim(mob.animId - 2);
                        } else if (direction == 3) {
                            if (++mob.wait >= mob.flags) {
                                mob.setAnim(mob.animId - 1);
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
                    mob.setAnim(mob.animId + 1);
                } else if (direction == 1) {
                    if (mob.frame == 0) mob.setAnim(mob.animId + 2);
                } else if (direction == 2) {
                    mob.facingLeft = false;
                }
            }

            // hero is riding the moving mob
            if (p.platform == mob) {
                // A rider on a solid phase is carried; example: hitLeft 100 and a new mob.x of 102
                // shift posX, rangeStart and rangeEnd by +2.
                if (mob.animId == 0 || mob.animId == 4) {
                    if (hitLeft != 0) {
                        int dx = mob.x - hitLeft;
                        p.subObjectPos  = p.subObjectPos + dx;
                        p.subObjectId  = p.subObjectId;
                        p.playerSkillIndex += dx;
                        p.lastSkillIndex   += dx;
                    } else if (hitRight != 0) {
                        p.subObjectPos = p.subObjectPos;
                        p.subObjectId = mob.y;
                    }
                } else {
                    // Any non-solid phase drops the rider through state 3 and clears airTime and
                    // stepCount.
                    p.changeState(3);
                    p.speedFraction = 0;
                    p.walkSpeed   = 0;
                }
            }
        }
    }


    /* Minimap panel showing the room layout around the current view */
    static void drawMinimap() {
        // Sprite sheet group 7 of this atlas supplies the panel icons, arrows and the hero dot.
        SpriteAtlas anim = heroData.cardSprites;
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
        String roomName = itemTable[currentStage - 1].name;
        // The room name is centred on the panel's midpoint, half its measured width to the left.
        int labelX = mapX + 80 - (measureTextWidth(roomName, textColor) >> 1);
        if (roomName != null) {
            drawLabel(graphics, roomName, roomName.length(), labelX, mapY - 18, 0, textColor, 0);
        }

        drawActor(anim, 7, 6, 0,  mapX + 160 - 16, mapY - 18);
        drawActor(anim, 7, 15, 0, mapX + 4,         mapY - 20);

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

        // mapViewCol and mapViewRow are the top-left tile of an 80 x 40 tile window, which fills 160 x
        // 80 px; the window is clamped to the map size.
        int cols = textTable.mapViewCol + 80;
        int rows = textTable.mapViewRow + 40;
        if (cols > mapWidth)  cols = mapWidth;
        if (rows > mapHeight) rows = mapHeight;

        // tiles color
        int row = textTable.mapViewRow;
        int attr = 0;
        int curY = mapY;
        // Do-while loops draw at least one row and column even when the window is empty.
        do {
            int col = textTable.mapViewCol;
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
        row = textTable.mapViewRow;
        curY = mapY;
        int heroX = 0, heroY = 0;
        boolean heroOnScreen = false;
        do {
            int col = textTable.mapViewCol;
            int curX = mapX;
            do {
                // The second pass draws icons after all tile colours, so the colour pass cannot
                // cover them.
                attr = tileFlags[row][col] & 0x3F;
                if (attr == 0x33) {
                    drawActor(anim, 7, 7, 0, curX, curY + 1);
                } else if (attr >= 0x37 && attr <= 0x3a) {
                    drawActor(anim, 7, 10, 0, curX, curY + 1);
                }
                // The hero's cell comes from pixel position >> 4 (16 px tiles); the dot is drawn
                // only if that cell lies inside the window.
                if (col == (player.subObjectPos >> 4) && row == (player.subObjectId >> 4)) {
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
            drawActor(anim, 7, 9, 0, heroX, heroY + 1);
        }

        // scroll arrows
        if (textTable.mapViewCol > 0) {
            drawActor(anim, 7, 11, textTable.slot, mapX, mapY + (panelH >> 1));
        }
        if (textTable.mapViewCol < mapWidth - 80) {
            drawActor(anim, 7, 12, textTable.slot, mapX + panelW, mapY + (panelH >> 1));
        }
        if (textTable.mapViewRow > 0) {
            drawActor(anim, 7, 13, textTable.slot, mapX + (panelW >> 1), mapY);
        }
        if (textTable.mapViewRow < mapHeight - 40) {
            drawActor(anim, 7, 14, textTable.slot, mapX + (panelW >> 1), mapY + panelH);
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
            if (!Mob.inBounds(m.x - cameraX2, m.y - cameraY2)) continue;

            HeroController p = player;
            SpriteAtlas anim = animations[actorSlots[m.dataIndex]];
            int pCol = p.subObjectPos >> 4;
            int pRow = p.subObjectId >> 4;

            if (anim.elementCounts[m.animId] <= ++m.frame) {
                m.frame = 0;
            }

            // Hazards cycle through animIds 0-2; animId 1 becomes 2 at once.
            if (m.animId < 3) {
                // hurts the hero when close
                if (m.animId == 1) m.setAnim(2);

                boolean playerClose;
                // "Close" means not facingLeft, within 2 tile rows and 3 tile columns, and above
                // the bottom of the mob's tile row; example: m.y 100 gives the limit
                // (100&0xFFF0)+16 = 112.
                if (!m.facingLeft
                        && DataFileManager.absValue(pRow - (m.y >> 4)) < 3
                        && DataFileManager.absValue(pCol - (m.x >> 4)) < 4
                        && p.subObjectId < (m.y & 0xFFF0) + 16) {
                    playerClose = true;
                } else {
                    playerClose = false;
                }

                if (playerClose) {
                    // While close, animId 2 counts wait down and switches to 0 when wait is 0; any
                    // other animId switches to 2 with wait 20 at the end of its cycle.
                    if (m.animId == 2) {
                        if (m.wait == 0) m.setAnim(0);
                        m.wait--;
                    } else {
                        if (m.frame == 0) { m.setAnim(2); m.wait = 20; }
                    }
                    // Only frames 0-2 of animId 0 can hit, within 16 px horizontally and for hero
                    // states below 12.
                    if (p.state < 12 && m.animId == 0) {
                        if (m.frame < 3) {
                            if (p.subObjectPos > m.x - 16 && p.subObjectPos < m.x + 16 && m.flags == 0) {
                                // actionBits latches so that only one hit lands per strike cycle;
                                // frame 3 onward clears the latch.
                                m.flags = 1;
                                // Damage is 20% of stat 0's base plus 1; example: base 50 gives
                                // 50*20/100+1 = 11.
                                p.applyDamage(inventory.statTable[0].second * 20 / 100+1, false, false);
                            }
                        } else {
                            m.flags = 0;
                        }
                    }
                } else {
                    // When the hero is not close, the mob moves from animId 0 to 1 at the end of a
                    // cycle and wait resets.
                    if (m.animId == 0 && m.frame == 0) m.setAnim(1);
                    m.wait = 0;
                }
            } else {
                // counts hero approaches from the facing side
                if (!m.facingLeft) {
                    int dx = pCol - (m.x >> 4);
                    int dy = pRow - (m.y >> 4);
                    int distX = DataFileManager.absValue(dx);
                    if (DataFileManager.absValue(dy) < 3 && distX < 6) {
                        if (m.animId < 5 ? p.subObjectPos < m.x : p.subObjectPos > m.x) {
                            m.type++;
                        }
                    }
                }
                // Even animIds step down by one at the end of their cycle; for example, 6 becomes
                // 5.
                if ((m.animId & 1) == 0 && m.frame == 0) m.setAnim(m.animId - 1);
                m.wait = 0;
            }
        }
    }


    static void drawMapPanel() {
        SpriteAtlas anim = heroData.cardSprites;
        // mapData holds the column count at [0] and the row count at [1], followed by one byte per
        // cell in row-major order from index 2.
        byte[] mapData = heroData.worldMapData;

        // The selected cell's item leads to itemDefs.statArray, a list of up to six ids that ends
        // at the first zero; it is used for the hint markers below.
        int startWeapon = CharacterStats.cells[textTable.category][textTable.selectedIndex].count;
        int[] equipIds = itemDefs[startWeapon].statArray;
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

            drawActor(textTable.frameSet, 7, 29, 0,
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
        drawActor(anim, 7, 6, 0,  drawX + 160 - 16, drawY - 18);
        drawActor(anim, 7, 15, 0, drawX + 4,        drawY - 20);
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
                        drawActor(anim, 7, spriteId, 0, rightX, rowY);
                    } else if (mapData[tileOffset] == 3) {
                        drawActor(anim, 7, 29, 0, rightX, rowY + 14);
                        drawActor(anim, 7, 27, 0, rightX, rowY);
                    } else {
                        drawActor(anim, 7, mapData[tileOffset] + 26, 0, rightX, rowY);
                    }
                }
                rightX += 14;
                tileOffset++;
                col++;
            } while (col < mapData[0]);
            rowY += 14;
        } while (++drawLocIdx < mapData[1]);

        // selection cursor
        drawActor(anim, 7, cursorSprite, blink,
                drawX + textTable.flag * 14, tilesY + textTable.hoverIndex * 14);

        // Hint markers are drawn after the grid and the cursor, so they appear on top.
        for (int hint = 0; hint < hintCount; hint++) {
            drawActor(textTable.frameSet, 7, 29, 0, hintX[hint], hintY[hint]);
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
            drawActor(anim, 7, 11, textTable.slot, curX,           curY + 65);
        }
        if (showRight) {
            drawActor(anim, 7, 12, textTable.slot, curX + 160 - 1, curY + 65);
        }
        if (showUp) {
            drawActor(anim, 7, 13, textTable.slot, curX + (160 >> 1), curY);
        }
        if (showDown) {
            drawActor(anim, 7, 14, textTable.slot, curX + (160 >> 1), curY + 130 - 1);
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
            if (!Mob.inBounds(m.x - cameraX2, m.y - cameraY2)) continue;

            HeroController p = player;
            SpriteAtlas anim = animations[actorSlots[m.dataIndex]];
            // pCol holds a pixel x, not a tile column, because the test below uses a pixel range
            // of ±11.
            int pCol = p.subObjectPos;
            int pRow = p.subObjectId >> 4;

            if (anim.elementCounts[m.animId] <= ++m.frame) {
                m.frame = 0;
            }

            // animId 9 is the armed state. It fires only while the hero is falling (prevY < posY),
            // on the mob's tile row and within 11 px horizontally.
            if (m.animId == 9) {
                // hero steps on it and is launched upwards
                if (p.olderY < p.subObjectId
                        && pRow == (m.y >> 4)
                        && pCol >= m.x - 11
                        && pCol <= m.x + 11) {
                    // A hero who moved horizontally gets stepCount 7 and state 2; otherwise he
                    // gets stepCount 0 and state 0.
                    p.walkSpeed = p.cannonX != p.subObjectPos ? 7 : 0;
                    m.setAnim(10);
                    p.airTime  = true;
                    p.jumpStart = true;
                    p.verticalSpeed = 24;
                    p.changeState(p.walkSpeed != 0 ? 2 : 0);
                    p.platform     = null;
                    // The launch speed is actionBits, or 19 when actionBits is zero, and the hero
                    // is raised at once; example: posY 200 becomes 181.
                    p.verticalSpeed = m.flags == 0 ? 19 : m.flags;
                    p.subObjectId     = p.subObjectId - p.verticalSpeed;
                    p.subObjectPos     = p.subObjectPos;
                    SoundManager2.queueSound(22);
                }
            } else if (m.animId == 10) {
                m.setAnim(11);
            } else if (m.animId == 11) {
                if (m.frame == 0) {
                    m.setAnim(9);
                }
            }
        }
    }

/*
 * Draws the HUD for the active menu, runs the per-frame behaviour of trap, turret and walking mobs
 * on one layer, steps through a key-driven tutorial, and loads saved settings. Nearly all state is
 * static and shared: the sprite table, animations, camera position, per-layer mob tables, the
 * player and the stats. Each mob updater resolves its layer once, walks that layer's mobs,
 * animates the ones on screen and runs a state machine on `mob.state`. The turret and walker
 * updaters collect removed indices during the loop and drop them only afterwards. `loadConfig`
 * rebuilds the `CharacterStats` storage before it reads the saved bytes into `configBytes` and
 * applies them.
 */
	/** The Constant LIFE_BACKGROUND_SPRITE_ID. */
	private static final int LIFE_BACKGROUND_SPRITE_ID = 16;

	/** The Constant PAUSE_SPRITE_ID. */
	private static final int PAUSE_SPRITE_ID = 17;

	/** The Constant MENU_SPRITE_ID. */
	private static final int MENU_SPRITE_ID = 18;

	/** The Constant LIFE_ICON_SPRITE_ID. */
	private static final int LIFE_ICON_SPRITE_ID = 19;

	/** The Constant LIFE_VALUE_SPRITE_ID. */
	private static final int LIFE_VALUE_SPRITE_ID = 20;

	/** The Constant POINTER_RIGHT_SPRITE_ID. */
	private static final int POINTER_RIGHT_SPRITE_ID = 21;

	/** The Constant POINTER_LEFT_SPRITE_ID. */
	private static final int POINTER_LEFT_SPRITE_ID = 22;
	/**
	 * Read right after each `Mob.spawnEffect` call to stamp `sourceType` with the spawning mob's
	 * `dataIndex`, so the updaters rely on it holding the effect that call just created.
	 */
	static Mob lastEffect;
	/**
	 * Maps a mob's `typeIndex` to an index into `animations`.
	 */
	static short[] animationIndices;
	/**
	 * Walking mobs whose layer index is below this value do not respawn at home, and their deaths
	 * count down `remainingMobs`.
	 */
	static int permanentMobCount;
	static int remainingMobs;
	static short[] mobCounts;
	public static int curState;
	/**
	 * Indexed by `mob.dataIndex`. It supplies sight and attack range, cooldown, max HP, speeds,
	 * weight and attack frames.
	 */
	static Item2[] mobData;
	/**
	 * While nonzero, turrets neither notice the hero nor reappear from hiding.
	 */
	static int safeTimer;
	static CharacterStats stats;
	public static int curPhase;
	static Item2[] shops;
	public static int curTick;
	private int tutorialStep;
	private long tutorialStartTime;
	private int tutorialFrame;

	/**
	 * Every layout draws the background, pause and menu sprites. Menus 20 and 22 also animate the
	 * life icon and value, drawing each one and then calling `update` so it advances once per HUD
	 * frame. The left and right pointers appear only when the selected entry has a positive count.
	 * Other menu types push pause and menu further left, to `screenWidth` minus 155 instead of
	 * minus 80. With a width of 800 that means x 645 instead of 720.
	 */
	public static void drawHud() {
		switch (textTable.menuType) {
			case 20 :

				GameScreen.sprites[GameScreen.LIFE_BACKGROUND_SPRITE_ID].draw(GameScreen.graphics, 97 - 4, 220);
				GameScreen.sprites[GameScreen.PAUSE_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 80, GameScreen.screenHeight - 270);
				GameScreen.sprites[GameScreen.MENU_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 80, GameScreen.screenHeight - 170);
				GameScreen.sprites[GameScreen.LIFE_ICON_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 648, 111);
				GameScreen.sprites[GameScreen.LIFE_ICON_SPRITE_ID].update();
				GameScreen.sprites[GameScreen.LIFE_VALUE_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 207, 111);
				GameScreen.sprites[GameScreen.LIFE_VALUE_SPRITE_ID].update();
				if (CharacterStats.ownedSkills[textTable.category][textTable.selectedIndex].count > 0) {
					GameScreen.sprites[GameScreen.POINTER_RIGHT_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 188, 429);
					GameScreen.sprites[GameScreen.POINTER_LEFT_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 188, 319);
				}
				break;
			case 21 :

				GameScreen.sprites[GameScreen.LIFE_BACKGROUND_SPRITE_ID].draw(GameScreen.graphics, 97 - 4, 220);
				GameScreen.sprites[GameScreen.PAUSE_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 80, GameScreen.screenHeight - 270);
				GameScreen.sprites[GameScreen.MENU_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 80, GameScreen.screenHeight - 170);
				// The `itemCount` test runs first, so `items` is never indexed past the shop's
				// item count.
				if (textTable.selectedIndex < GameScreen.bmpItems[GameScreen.mapId].subCount && GameScreen.bmpItems[GameScreen.mapId].subItems[textTable.selectedIndex].count > 0) {
					GameScreen.sprites[GameScreen.POINTER_RIGHT_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 188, 429);
					GameScreen.sprites[GameScreen.POINTER_LEFT_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 188, 319);
				}
				break;
			case 22 :

				GameScreen.sprites[GameScreen.LIFE_BACKGROUND_SPRITE_ID].draw(GameScreen.graphics, 97 - 4, 220);
				GameScreen.sprites[GameScreen.PAUSE_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 80, GameScreen.screenHeight - 270);
				GameScreen.sprites[GameScreen.MENU_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 80, GameScreen.screenHeight - 170);
				GameScreen.sprites[GameScreen.LIFE_ICON_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 648, 111);
				GameScreen.sprites[GameScreen.LIFE_ICON_SPRITE_ID].update();
				GameScreen.sprites[GameScreen.LIFE_VALUE_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 207, 111);
				GameScreen.sprites[GameScreen.LIFE_VALUE_SPRITE_ID].update();
				if (CharacterStats.ownedSkills[textTable.category][textTable.selectedIndex].count > 0) {
					GameScreen.sprites[GameScreen.POINTER_RIGHT_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 188, 429);
					GameScreen.sprites[GameScreen.POINTER_LEFT_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 188, 319);
				}
				break;
			case 23 :

				GameScreen.sprites[GameScreen.LIFE_BACKGROUND_SPRITE_ID].draw(GameScreen.graphics, 97 - 4, 220);
				GameScreen.sprites[GameScreen.PAUSE_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 80, GameScreen.screenHeight - 270);
				GameScreen.sprites[GameScreen.MENU_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 80, GameScreen.screenHeight - 170);
				if (CharacterStats.skillBank[textTable.category][textTable.selectedIndex].count > 0) {
					GameScreen.sprites[GameScreen.POINTER_RIGHT_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 188, 429);
					GameScreen.sprites[GameScreen.POINTER_LEFT_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 188, 319);
				}
				break;
			default :

				GameScreen.sprites[GameScreen.LIFE_BACKGROUND_SPRITE_ID].draw(GameScreen.graphics, 97 - 4, 220);
				GameScreen.sprites[GameScreen.PAUSE_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 155, GameScreen.screenHeight - 270);
				GameScreen.sprites[GameScreen.MENU_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 155, GameScreen.screenHeight - 170);
				break;
		}
	}

	/**
	 * Updates the trap mobs of a layer: they toggle between shown and hidden
	 * and hurt the hero when he stands on the same tile.
	 */
	private static void updateTrapMobs(int layer) {
		// The layer is resolved once, so the count and the array come from the same row.
		int index = findQIndex(layer);
		short count = animCountTable[index];
		Mob[] layerMobs = animGroups[index];
		for (int n = 0; n < count; n++) {
			Mob mob = layerMobs[n];
			// Off-screen traps are skipped entirely, so their frame, timer and hit counter stay
			// frozen until they come back into view.
			if (Mob.inBounds(mob.x - cameraX2, mob.y - cameraY2)) {
				HeroController hero = player;
				short animIndex = actorSlots[mob.dataIndex];
				// The frame wraps to 0 once it reaches the frame count of the current `animId`.
				// With 4 frames, frame 3 becomes 4 and resets to 0.
				if ((mob.anim = animations[animIndex]).elementCounts[mob.animId] <= ++mob.frame) {
					mob.frame = 0;
				}
				// `facingRight` acts as a direction flag for the cycle. When it is false the trap
				// runs from action 12 to 1 to 0, and when it is true it runs from 0 to 1 to 12.
				if (!mob.facingLeft) {
					if (mob.animId == 12) {
						mob.setAnim(1);
						mob.frame = 1;
					} else if (mob.animId == 1) {
						// The frame is derived from the timer as 1 minus the timer. With the timer
						// at 0 it becomes 1 and the frame becomes 0, so the trap drops to action 0
						// and the hit counter in `flags` is cleared.
						mob.frame = 1 - ++mob.wait;
						if (mob.frame == 0) {
							mob.setAnim(0);
							mob.flags = 0;
						}
					}
					// hero on the same tile for more than two frames takes damage
					if (mob.animId == 0 && hero.state < 12 && mob.y >> 4 == hero.subObjectId >> 4 && mob.x >> 4 == hero.subObjectPos >> 4 && ++mob.flags > 2) {
						mob.flags = 0;
						hero.applyDamage((inventory.calcMaxHp() << 1) / 100 + 1, false, false);
					}
				} else if (mob.animId == 0) {
					mob.setAnim(1);
				} else if (mob.animId == 1 && mob.frame == 0) {
					mob.setAnim(12);
				}
			}
		}
	}

	/**
	 * Steps through the tutorial screens; each key press advances one step.
	 */
	private void updateTutorial() {
		// Steps 0 to 2 loop an animation sequence. Each time the step's sprite finishes,
		// `startCounter` picks the next animation and then wraps around. Every step leaves on a
		// press of key code 103.
		switch (selection) {
			case 0 :
				sprites[29].update();
				if (sprites[29].isFinished()) {
					switch (startCounter) {
						case 0 :
							sprites[29].setSequence(4);
							break;
						case 1 :
							sprites[29].setSequence(3);
							break;
						case 2 :
							sprites[29].setSequence(2);
							break;
						case 3 :
							sprites[29].setSequence(1);
							break;
						case 4 :
							sprites[29].setSequence(7);
							break;
						case 5 :
							sprites[29].setSequence(5);
							break;
						default :
							break;
					}
					// The frame wraps after 5, so step 0 cycles through animations 4, 3, 2, 1, 7
					// and 5.
					startCounter++;
					if (startCounter > 5) {
						startCounter = 0;
					}
				}
				if (GameEngine.isActorReleasing(103)) {
					selection = 1;
					// `startCounter` starts at 1, so when sprite 168's first animation finishes,
					// case 1 sets its animation to 1.
					startCounter = 1;
					sprites[29].setSequence(5);
				}
				break;
			case 1 :
				sprites[168].update();
				if (sprites[168].isFinished()) {
					switch (startCounter) {
						case 0 :
							sprites[168].setSequence(0);
							sprites[29].setSequence(5);
							break;
						case 1 :
							sprites[168].setSequence(1);
							break;
						case 2 :
							sprites[168].setSequence(2);
							sprites[29].setSequence(7);
							sprites[27].setSequence(0);
							break;
						case 3 :
							sprites[168].setSequence(3);
							sprites[29].setSequence(0);
							break;
						default :
							break;
					}
					startCounter++;
					if (startCounter > 3) {
						startCounter = 0;
					}
				}
				if (GameEngine.isActorReleasing(103)) {
					sprites[29].setSequence(0);
					// Sprite 168 is released on leaving step 1, and no later step touches it.
					sprites[168].dispose();
					sprites[168] = null;
					selection = 2;
					startCounter = 0;
				}
				break;
			case 2 :
				sprites[9].update();
				if (sprites[9].isFinished()) {
					switch (startCounter) {
						case 0 :
							sprites[9].setSequence(8);
							break;
						case 1 :
							sprites[9].setSequence(19);
							break;
						case 2 :
							sprites[9].setSequence(21);
							break;
						default :
							break;
					}
					startCounter++;
					if (startCounter > 2) {
						startCounter = 0;
					}
				}
				if (GameEngine.isActorReleasing(103)) {
					sprites[9].setSequence(7);
					selection = 3;
					startCounter = 0;
				}
				break;
			case 3 :
				// Sprites 4 to 8 each loop animation 10 whenever their current animation finishes.
				for (int n = 0; n < 5; n++) {
					sprites[n + 4].update();
					if (sprites[n + 4].isFinished()) {
						sprites[n + 4].setSequence(10);
					}
				}
				if (GameEngine.isActorReleasing(103)) {
					sprites[4].setSequence(9);
					// Sprite 27 loops only during step 4 and stops looping again when step 4 is
					// left.
					sprites[27].looping = true;
					selection = 4;
					startCounter = 0;
				}
				break;
			case 4 :
				if (GameEngine.isActorReleasing(103)) {
					sprites[27].looping = false;
					selection = 5;
					startCounter = 0;
				}
				break;
			case 5 :
				// Steps 5 to 11 only wait for the key.
				if (GameEngine.isActorReleasing(103)) {
					selection = 6;
					startCounter = 0;
				}
				break;
			case 6 :
				if (GameEngine.isActorReleasing(103)) {
					selection = 7;
					startCounter = 0;
				}
				break;
			case 7 :
				if (GameEngine.isActorReleasing(103)) {
					selection = 8;
					startCounter = 0;
				}
				break;
			case 8 :
				if (GameEngine.isActorReleasing(103)) {
					selection = 9;
					startCounter = 0;
				}
				break;
			case 9 :
				if (GameEngine.isActorReleasing(103)) {
					selection = 10;
					startCounter = 0;
				}
				break;
			case 10 :
				if (GameEngine.isActorReleasing(103)) {
					selection = 11;
					startCounter = 0;
				}
				break;
			case 11 :
				if (GameEngine.isActorReleasing(103)) {
					selection = 12;
					startCounter = 0;
				}
				break;
			case 12 :
				// The final step resets the tutorial, switches to scene 0 and game state 6,
				// records the start time, and frees sprite 162 if it is still loaded.
				if (GameEngine.isActorReleasing(103)) {
					selection = 0;
					startCounter = 0;
					DataFileManager.randomInt(4);
					enterState(0, 0);
					switchState(6);
					startCounter = 0;
					lastTick = System.currentTimeMillis();
					if (sprites[162] != null) {
						sprites[162].dispose();
						sprites[162] = null;
					}
				}
				break;
			default :
				break;
		}
	}

	/**
	 * Updates the stationary mobs of a layer: they attack the hero when he comes
	 * close and hide when he leaves.
	 */
	private static void updateTurretMobs(int layer) {
		int index = findQIndex(layer);
		short count = animCountTable[index];
		Mob[] layerMobs = animGroups[index];
		// Indices that `canHitPlayer` reports are gathered here and hit by `Mob.resolveAttacks` after
		// the loop, so the loop indices stay valid while it runs.
		int removedCount = 0;
		int[] removed = new int[10];
		for (int n = 0; n < count; n++) {
			if (layerMobs[n].canHitPlayer(removedCount)) {
				removed[removedCount] = n;
				removedCount++;
			}
			Mob mob = layerMobs[n];
			if (Mob.inBounds(mob.x - cameraX2, mob.y - cameraY2)) {
				HeroController hero = player;
				short animIndex = actorSlots[mob.dataIndex];
				mob.anim = animations[animIndex];
				Item2 data = actorTypes[mob.type];
				// `sightRange` (its shadow) is zeroed every frame for on-screen turrets.
				mob.sightRange = 0;
				if (mob.anim.elementCounts[mob.animId] <= ++mob.frame) {
					mob.frame = 0;
				}
				// A turret turns toward the hero every frame, whatever its state.
				mob.facingLeft = hero.subObjectPos > mob.x;
				switch (mob.state) {
					case 0 : {
						// The turret stays up only while the hero is within 3 tile rows, inside
						// `sightRange` and `currentScript` is 0. With the hero at y 100 and the mob at
						// y 40, the rows are 6 and 2, a distance of 4, so the turret hides.
						int rowDistance = DataFileManager.absValue((hero.subObjectId >> 4) - (mob.y >> 4));
						if (rowDistance <= 3) {
							int distance = DataFileManager.absValue(hero.subObjectPos - mob.x);
							if (distance < data.attackRange && currentScript == 0) {
								if (rowDistance == 0 && distance < data.attackRange) {
									// 0x80 marks the cooldown after an attack
									if ((mob.flags & 0x80) == 128 && ++mob.wait >= 254) {
										mob.flags &= 0x7f;
										mob.wait = 0;
									}
									if ((mob.flags & 0x80) != 128) {
										mob.setState(5);
										SpriteAtlas animation = mob.anim;
										int variant = mob.variant;
										// The attack effect uses the animation two ids past the
										// current one, placed at the mob's position.
										Mob.spawnAnim(animation, mob.animId + 2, -1, 0, mob.x, mob.y);
										lastActor.flags = mob.type;
									}
								}
								break;
							}
						}
						// hero out of reach: hide
						mob.setState(0);
						mob.state = 6;
						int hideAnim = mob.animId + 4;
						if (hideAnim > 200) {
							DebugLog.error("anm is too larger ... error");
						}
						if (mob.animId != hideAnim) {
							mob.animId = hideAnim;
							mob.frame = 0;
						}
						break;
					}
					case 1 :
						// Timed states end on the first frame where the timer, before its
						// increment, exceeds the current frame.
						if (mob.frame < mob.wait++) {
							mob.setState(0);
						}
						break;
					case 5 :
						if (mob.frame < mob.wait++) {
							mob.setState(0);
							mob.flags |= 0x80;
							// The cooldown bit is set and the timer starts at 254 minus the
							// cooldown, which state 0 counts back up to 254.
							mob.wait = 254 - data.attackDelay;
						}
						break;
					case 6 :
						if (mob.frame < mob.wait++) {
							mob.state = 13;
							// An x of -100 parks the hidden turret off the map. State 13 checks
							// the hero against `cooldown` instead, because x no longer holds a real
							// position.
							mob.x = -100;
						}
						break;
					case 7 :
					case 14 :
						if (mob.frame < mob.wait++) {
							mob.critical = 0;
							if (mob.hp == 0) {
								mob.setState(8);
							} else {
								mob.setState(0);
							}
						}
						break;
					case 8 :
						if (mob.x < 0) {
							// dead: respawn at home once the home point is off screen
							if (++mob.wait > 250) {
								int homeOffset = mob.cooldown - cameraX2;
								if (homeOffset < -30 || homeOffset > viewWidth + 30 || mob.spawnY - cameraY2 < -30 || mob.spawnY - cameraY2 >= viewHeight + 30) {
									mob.setState(0);
									mob.x = mob.cooldown;
									mob.hp = data.maxHp;
								}
								mob.wait = 254;
							}
							break;
						}
						// When the death animation ends, x is parked at -100, which moves the mob
						// into the respawn branch above. Sound 3 plays on frame 5.
						if (mob.frame < mob.wait++) {
							mob.x = -100;
							break;
						}
						if (mob.frame == 5) {
							SoundManager2.queueSound(3);
						}
						break;
					case 13 :
						// A hidden turret reappears only when the hero is on its exact tile row
						// and within `sightRange` of its home point.
						if (DataFileManager.absValue((hero.subObjectId >> 4) - (mob.y >> 4)) == 0 && currentScript == 0 && DataFileManager.absValue(hero.subObjectPos - mob.cooldown) < data.attackRange) {
							mob.setState(1);
							int showAnim = mob.animId + 2;
							if (showAnim > 200) {
								DebugLog.error("anm is too larger ... error");
							}
							if (mob.animId != showAnim) {
								mob.animId = showAnim;
								mob.frame = 0;
							}
							mob.x = mob.cooldown;
						}
						break;
					default :
						break;
				}
				// Outside an attack, the low bit of `animId` encodes facing. Masking with 0xfe
				// clears it and facing right adds 1, so `animId` 5 facing left becomes 4.
				if (mob.state != 5) {
					int baseAnim = mob.animId & 0xfe;
					int facedAnim = (mob.facingLeft ? 1 : 0) + baseAnim;
					if (facedAnim > 200) {
						DebugLog.error("anm is too larger ... error");
					}
					if (mob.animId != facedAnim) {
						mob.animId = facedAnim;
						mob.frame = 0;
					}
				}
			}
		}
		Mob.resolveAttacks(layerMobs, removed, removedCount);
	}

	/**
	 * Loads the saved configuration, cleaning up leftovers of an interrupted save.
	 */
	private static void loadConfig() {
		// The saved record is read before the leftover-file cleanup, which can replace it with
		// record 240.
		byte[] saved = DataFileManager.readDataFile(0);
		// The stored items and the three skill banks are rebuilt empty with 48 entries each before
		// any saved data is applied.
		CharacterStats.levelBonuses = new int[3];
		CharacterStats.equipSlots = new Item2[48];
		for (int n = 0; n < 48; n++) {
			CharacterStats.equipSlots[n] = new Item2();
		}
		CharacterStats.skillBank = new Item2[3][];
		for (int n = 0; n < 3; n++) {
			CharacterStats.skillBank[n] = new Item2[48];
			for (int m = 0; m < 48; m++) {
				CharacterStats.skillBank[n][m] = new Item2();
			}
		}
		CharacterStats.pendingCount = 0;
		// When temp.dat is present, files 0.dat to 8.dat and temp.dat are deleted, and the data is
		// reread from record 240 if 00.dat exists.
		if (DataFileManager.fileExists("temp.dat")) {
			for (int n = 0; n < 9; n++) {
				String name = n + ".dat";
				if (DataFileManager.fileExists(name)) {
					DataFileManager.deleteFile(name);
				}
			}
			DataFileManager.deleteFile("temp.dat");
			if (DataFileManager.fileExists("00.dat")) {
				saved = DataFileManager.readDataFile(240);
			}
		}
		// A byte 10 of 255 matches the -1 the defaults write, and in that case 7.dat is removed.
		// This requires `saved` to hold at least 11 bytes.
		if (saved != null && (saved[10] & 0xff) == 255 && DataFileManager.fileExists("7.dat")) {
			DataFileManager.deleteFile("7.dat");
		}
		if (!DataFileManager.fileExists("4.dat")) {
			DataFileManager.saveSlotIfNewer(0, 0);
		}
		if (!DataFileManager.fileExists("5.dat")) {
			DataFileManager.saveSlot(5, configBytes, 1);
		}
		// Saved bytes replace `configBytes` when present. Otherwise the defaults are written and
		// saved as a full 64-byte record.
		if (saved != null && !DataFileManager.fileExists("temp.dat")) {
			DataFileManager.copyBytes64(configBytes, saved);
			DataFileManager.loadGameState(true);
		} else {
			// defaults
			DataFileManager.clearBytes(configBytes, 64);
			configBytes[0] = 1;
			configBytes[1] = 1;
			configBytes[2] = 3;
			configBytes[3] = 1;
			configBytes[4] = 2;
			configBytes[10] = -1;
			DataFileManager.saveSlot(0, configBytes, 64);
		}
		// Music and effects share one volume, byte 2 times 25. The default of 3 gives 75.
		SoundManager.setBgmVolume(SoundManager2.soundEnabled = configBytes[2] * 25);
		SoundManager.setSfxVolume(SoundManager2.soundEnabled);
		byte[] config = configBytes;
		Util.Util_setSpeed(configBytes[4]);
	}

	/**
	 * Updates the walking mobs of a layer: they wander, chase the hero, attack
	 * him and turn around at walls.
	 */
	private static void updateWalkingMobs(int layer) {
		int index = findQIndex(layer);
		short count = animCountTable[index];
		Mob[] layerMobs = animGroups[index];
		int removedCount = 0;
		int[] removed = new int[10];
		for (int n = 0; n < count; n++) {
			if (layerMobs[n].canHitPlayer(removedCount)) {
				removed[removedCount] = n;
				removedCount++;
			}
			Mob mob = layerMobs[n];
			if (Mob.inBounds(mob.x - cameraX2, mob.y - cameraY2)) {
				HeroController hero = player;
				short animIndex = actorSlots[mob.dataIndex];
				SpriteAtlas animation = animations[animIndex];
				Item2 data = actorTypes[mob.type];
				// Only the first speed is used, for both walking and chasing.
				byte speed = data.idleFrames[0];
				if (animation.elementCounts[mob.animId] <= ++mob.frame) {
					mob.frame = 0;
				}
				switch (mob.state) {
					case 1 :
						// Walking moves the mob one step and then falls through to the idle logic
						// below.
						mob.x = DataFileManager.addOrSubtract(mob.facingLeft, mob.x, speed);
						// walking also does the idle checks
					case 0 : {
						// When the timer reaches 254 it is pulled back to 253 and a roll decides
						// the next action. A roll under 100 idles and one under 300 turns around;
						// both then decide again within 0 to 4 frames. Any other roll walks: a
						// roll of 437 sets the timer to 254 minus 37, giving 37 frames of walking.
						if (++mob.wait >= 254) {
							mob.wait--;
							int roll = DataFileManager.randomInt(1000);
							if (roll < 100) {
								mob.setState(0);
								mob.wait = 254 - roll % 5;
							} else if (roll < 300) {
								mob.facingLeft = !mob.facingLeft;
								int baseAnim = mob.animId & 0xfe;
								int facedAnim = (mob.facingLeft ? 1 : 0) + baseAnim;
								if (facedAnim > 200) {
									DebugLog.error("anm is too larger ... error");
								}
								if (mob.animId != facedAnim) {
									mob.animId = facedAnim;
									mob.frame = 0;
								}
								mob.wait = 254 - roll % 5;
							} else {
								mob.setState(1);
								mob.wait = 254 - roll % 50;
							}
						}
						// The sight check runs after the random decision and overrides it. Within
						// 5 rows and `sightRange`, the mob faces the hero and attacks if in range
						// on the same row or one row apart; otherwise it chases.
						int rowDistance = DataFileManager.absValue((hero.subObjectId >> 4) - (mob.y >> 4));
						if (rowDistance < 5) {
							int distance = DataFileManager.absValue(hero.subObjectPos - mob.x);
							if (distance < data.attackRange) {
								mob.facingLeft = hero.subObjectPos > mob.x;
								if (distance < data.attackRange && (rowDistance == 0 || rowDistance == 1)) {
									mob.setState(5);
								} else {
									mob.setState(2);
								}
							}
						}
						break;
					}
					case 2 :
					case 3 : {
						mob.facingLeft = hero.subObjectPos > mob.x;
						int baseAnim = mob.animId & 0xfe;
						int facedAnim = (mob.facingLeft ? 1 : 0) + baseAnim;
						if (facedAnim > 200) {
							DebugLog.error("anm is too larger ... error");
						}
						if (mob.animId != facedAnim) {
							mob.animId = facedAnim;
							mob.frame = 0;
						}
						// While chasing, the mob steps vertically toward the hero's row and halves
						// its horizontal step while the rows differ. A speed of 4 gives a
						// horizontal step of 2.
						int columnDelta = (hero.subObjectPos >> 4) - (mob.x >> 4);
						int rowDelta = (hero.subObjectId >> 4) - (mob.y >> 4);
						if (rowDelta > 0) {
							mob.y += speed;
						} else if (rowDelta < 0) {
							mob.y -= speed;
						}
						int stepX;
						if (rowDelta != 0) {
							stepX = speed >> 1;
						} else {
							stepX = speed;
						}
						if (columnDelta > 0) {
							mob.x = stepX + mob.x;
						} else if (columnDelta < 0) {
							mob.x -= stepX;
						}
						int distance = DataFileManager.absValue(hero.subObjectPos - mob.x);
						// `rowDelta` is signed here, so an attack starts only with the hero on the
						// same row or one row below.
						if (distance < data.attackRange && (rowDelta == 0 || rowDelta == 1)) {
							mob.setState(5);
							break;
						}
						if (rowDelta <= 6 && distance <= 300) {
							break;
						}
						// hero got away: give up the chase
						mob.setState((distance & 1) + 0);
						mob.critical = 0;
						mob.wait = 254;
						break;
					}
					case 5 :
						if ((mob.flags & 0x80) == 128) {
							// cooling down after an attack
							mob.facingLeft = hero.subObjectPos > mob.x;
							int baseAnim = mob.animId & 0xfe;
							int facedAnim = (mob.facingLeft ? 1 : 0) + baseAnim;
							if (facedAnim > 200) {
								DebugLog.error("anm is too larger ... error");
							}
							if (mob.animId != facedAnim) {
								mob.animId = facedAnim;
								mob.frame = 0;
							}
							if (++mob.wait >= 254) {
								mob.wait--;
								int distance = DataFileManager.absValue(hero.subObjectPos - mob.x);
								int roll = DataFileManager.randomInt(1000);
								// A `knockback` of 3, set after recovering from a hit, keeps the
								// mob chasing even when the hero is out of sight.
								if (distance >= data.attackRange && mob.critical != 3) {
									mob.facingLeft = (roll & 1) != 0;
									int nextState;
									if (roll > 500) {
										nextState = 1;
									} else {
										nextState = 0;
									}
									nextState += 0;
									mob.setState(nextState);
									mob.wait = 254;
									break;
								}
								mob.setState(2);
								mob.wait = 254 - roll % 5;
							}
							break;
						}
						// When the attack ends, the facing bit is added to the attack animation
						// and the frame restarts. The cooldown bit is set with the timer at 254
						// minus the cooldown.
						if (mob.frame < mob.wait++) {
							mob.setAnimFromTable(0);
							int currentAnim = mob.animId;
							int facedAnim = (mob.facingLeft ? 1 : 0) + currentAnim;
							if (facedAnim > 200) {
								DebugLog.error("anm is too larger ... error");
							}
							if (mob.animId != facedAnim) {
								mob.animId = facedAnim;
								mob.frame = 0;
							}
							mob.frame = 0;
							mob.flags |= 0x80;
							mob.wait = 254 - data.attackDelay;
							break;
						}
						// Mob types 54 and 83 spawn an effect on frame 3 instead of striking
						// directly. All others strike on each frame listed in `attackFrames`.
						if (mob.type != 54 && mob.type != 83) {
							if (DataFileManager.testBit(data.attackFrames, mob.frame)) {
								mob.tryAttackPlayer(data);
							}
							break;
						}
						if (mob.frame == 3) {
							int variant = mob.variant;
							Mob.spawnAnim(animation, mob.animId + 2, -1, 4, mob.x, mob.y);
							lastActor.flags = mob.type;
						}
						break;
					case 7 :
					case 13 : {
						// pushed back by a hit
						if (mob.critical != 0) {
							if (data.halfWidth < 24) {
								mob.x = DataFileManager.addOrSubtract(mob.facingLeft, mob.x, -2);
							} else {
								mob.x = DataFileManager.addOrSubtract(mob.facingLeft, mob.x, -3);
							}
						} else {
							mob.x = DataFileManager.addOrSubtract(mob.facingLeft, mob.x, -1);
						}
						int lastFrame = mob.frame;
						mob.clampX();
						// Once the timer reaches the frame count, the last frame is held. With 4
						// frames, the timer goes from 4 to 5 and then exits: a dead mob goes to
						// state 8, otherwise it resumes chasing with `knockback` 3.
						if (animation.elementCounts[mob.animId] <= mob.wait) {
							mob.wait++;
							mob.frame = animation.elementCounts[mob.animId] - 1;
							if (mob.wait >= animation.elementCounts[mob.animId] + 1) {
								if (mob.hp == 0) {
									mob.setState(8);
									mob.critical = 0;
									break;
								}
								mob.setState(3);
								mob.critical = 3;
							}
							break;
						}
						mob.wait++;
						break;
					}
					case 8 :
						if (mob.x < 0) {
							if (++mob.wait > 250) {
								// Mobs at or past `activeLimit` respawn at home once the
								// home point is off screen. Lower ones stay parked with HP and
								// flags reset.
								if (n >= activeLimit) {
									// respawn at home once the home point is off screen
									int homeOffset = mob.cooldown - cameraX2;
									if (homeOffset < -30 || homeOffset > viewWidth + 30 || mob.spawnY - cameraY2 < -30 || mob.spawnY - cameraY2 >= viewHeight + 30) {
										mob.setState(0);
										mob.x = mob.cooldown;
										mob.y = mob.spawnY;
										mob.hp = data.maxHp;
									}
								} else {
									mob.hp = data.maxHp;
									mob.x = -100;
									mob.flags = 0;
								}
								mob.wait = 254;
							}
							break;
						}
						// The remaining count drops when the death animation is on frame 0 and
						// never goes below zero.
						if (n < activeLimit && mob.frame == 0 && bonusCount > 0) {
							bonusCount--;
						}
						if (mob.frame < mob.wait++) {
							mob.x = -100;
							mob.critical = 0;
							break;
						}
						if (mob.frame == 5) {
							SoundManager2.queueSound(3);
						}
						break;
					case 14 : {
						// thrown away, leaves the screen
						if (mob.frame >= animations[actorSlots[mob.dataIndex]].elementCounts[mob.animId]) {
							mob.frame--;
						}
						// The push grows by 8 pixels per frame (timer times 8): a timer of 3 moves
						// the mob 24 pixels. Once it is more than 30 pixels outside the view, the
						// mob goes to state 8 and is parked.
						mob.x = DataFileManager.addOrSubtract(mob.facingLeft, mob.x, -(mob.wait++ << 3));
						int screenOffset = mob.x - cameraX2;
						if (screenOffset >= -30 && screenOffset <= viewWidth + 30) {
							break;
						}
						mob.setState(8);
						mob.x = -100;
						break;
					}
					default :
						break;
				}
				if (mob.state < 8) {
					// wall ahead: step back and turn around
					if (tileAt(mob.x, mob.y) == 10) {
						int x = mob.x;
						int newX;
						if (mob.facingLeft) {
							newX = (x & 0xfff0) - 2;
						} else {
							x += 16;
							newX = (x & 0xfff0) + 2;
						}
						mob.x = newX;
						mob.facingLeft = !mob.facingLeft;
						int baseAnim = mob.animId & 0xfe;
						int facedAnim = (mob.facingLeft ? 1 : 0) + baseAnim;
						if (facedAnim > 200) {
							DebugLog.error("anm is too larger ... error");
						}
						if (mob.animId != facedAnim) {
							mob.animId = facedAnim;
							mob.frame = 0;
						}
						mob.wait = 254;
					}
					// Movement runs for every state below 8, after the wall correction.
					mob.alertNearby();
				}
			}
		}
		Mob.resolveAttacks(layerMobs, removed, removedCount);
	}

/*
 * Runs a startup load in steps. Each call to advanceLoad does the work of the stage given by
 * loadStep and then moves loadStep on by one. The stages fill the shared static sprites table from
 * animation files and load textures. They also build click-area layouts for several screens and
 * prepare appearance or battle data. canAdvance holds progress at stage 1. When loadStep reaches
 * 50, the first three sprites are released and the code switches to the next state.
 */
	/**
	 * While false, loadStep is kept from reaching 2, so stage 1 (which does nothing) repeats until
	 * this becomes true.
	 */
	public static boolean canAdvance = false;
	private Texture liveImage;     // GameLive按钮图片
	/**
	 * Holds one element, filled in stage 11.
	 */
	public static Texture[] hudSprites;

	/**
	 * 推进资源加载阶段（共50阶段）
	 * 特殊逻辑：canAdvance为false时停留在阶段2
	 */
		private void advanceLoad() {
		String label = " ***loading***  " + loadStep;
		DebugLog.pause();
		// Stages 1, 3, 4, 7 and 9 do nothing. Stage 6 and stages 16 to 48 fall to the default, so
		// each call costs at most one stage of work.
		switch (loadStep) {
		case 0: // 阶段0 加载totoro
			if (sprites == null) {
				// 183 slots cover index 182, the highest one written, in stage 14.
				sprites = new SpriteAnimator[183];
			}
			SpriteData anim = new SpriteData("totoro.anm");
			// Slots 0 to 2 are disposed and set to null when loading finishes.
			sprites[0] = new SpriteAnimator(anim, 0, true, false);
			sprites[1] = new SpriteAnimator(anim, 1, true, false);
			sprites[2] = new SpriteAnimator(anim, 2);
			break;
		case 1:
		case 3:
		case 4:
		case 7:
		case 9:
			break;
		case 2: // 阶段2 效果参数 + 外观资源
			effectId = DataFileManager.randomInt(34);
			if (debugMode) {
				HeroController.applyArmPalette(configBytes[7]);
				HeroController.applyBodyPalette(configBytes[8]);
				// The body sheet name uses configBytes[5] directly; a value of 2 gives
				// 255_body2.bm.
				HeroController.loadArmImage(
						"255_body" + configBytes[5] + ".bm", 0);
				// The head sheet number is configBytes[5] * 5 + configBytes[6]; with 2 and 3 that
				// is 13, giving 255_head13.bm.
				HeroController.loadArmImage("255_head"
						+ (configBytes[5] * 5 + configBytes[6]) + ".bm", 0);
			} else {
				// Outside debug mode no sheets are loaded here.
				BattleMenu.resetGameState();
			}
			break;
		case 5: // 阶段5 纹理数组（不存在时创建）
			if (Item2.textureSets == null) {
				// Twelve rows are allocated and each inner array is left null; an existing table
				// is kept.
				Item2.textureSets = new Texture[12][];
			}
			break;
		case 8: // 阶段8 按钮布局序列
			// Screen construction and click-area creation are interleaved, with one group of areas
			// after each of screens 1, 2, 46, 3 and 5. Reordering changes which Screen was created
			// most recently when each area is built.
			new Screen(1);
			Actor[] ars = new Actor[17];
			// The last four arguments act as x, y, width and height. ars[0] (x 0, width 90),
			// ars[4] (x 90, width 60) and ars[1] (x 150, width 93) tile a 243-pixel row from y
			// 240.
			ars[0] = new Actor(2, 0, 240, 90, 132);
			ars[1] = new Actor(8, 150, 240, 93, 132);
			
			ars[2] = new Actor(0x40010, 0, 372, 90, 108);
			ars[3] = new Actor(0x80040, 150, 372, 93, 108);
			ars[4] = new Actor(0x10004, 90, 240, 60, 146);
			ars[5] = new Actor(0x20100, 90, 410, 60, 70);
			// Anchored to the bottom-right corner; on a 480 by 800 screen its corner lands at 338,
			// 694.
			ars[6] = new Actor(0x100020, screenWidth - 92 - 50, screenHeight - 56 - 50, 100, 100);

			// The subtraction binds tighter than the shift, so x = (screenWidth - 90) / 2, which
			// centres the 90-wide area; a screenWidth of 480 gives 195.
			ars[7] = new Actor(0x8000, screenWidth - 90 >> 1,
					screenHeight - 40 - 45, 90, 90);
			// Five 65-pixel squares stack down the right edge at x = screenWidth - 79. Their y
			// steps by 75, from 10 to 310, leaving 10-pixel gaps.
			ars[8] = new Actor(2048, screenWidth - 47 - 32, 10, 65, 65);
			ars[9] = new Actor(1, screenWidth - 47 - 32, 85, 65, 65);
			ars[10] = new Actor(1024, screenWidth - 47 - 32, 160, 65, 65);
			ars[11] = new Actor(512, screenWidth - 47 - 32, 235, 65, 65);
			ars[12] = new Actor(128, screenWidth - 47 - 32, 310, 65, 65);

			buttonX = screenWidth - 47;
			ars[13] = new Actor(2097152, 5, 25, 65, 65);
			ars[16] = new Actor(129, 80, 25, 65, 65);
			// Kept in a field rather than the array; its icon is loaded from gamelive.png just
			// before being attached at 10, 87.
			buttonGroup = new Actor(257);
			liveImage = Texture.loadFromPath("gamelive.png");
			buttonGroup.setImage(liveImage, 10, 87);
			new Screen(2);
			// Two 100-wide areas sit 50 pixels either side of centerX; a centerX of 240 puts them
			// at x 90 and x 290.
			Actor[] ars1 = { new Actor(0x40010, centerX - 50 - 100, 220, 100, 80),
					new Actor(0x80040, centerX + 50, 220, 100, 80) };
			new Screen(46);
			// The same pair as for screen 2, moved down to y 310.
			Actor[] ars2 = { new Actor(0x40010, centerX - 50 - 100, 310, 100, 80),
					new Actor(0x80040, centerX + 50, 310, 100, 80) };
			new Screen(3);
			// A 100 by 80 area in the top-right corner, and an 85-high strip across the full width
			// of the bottom edge.
			Actor[] ars3 = { new Actor(2048, screenWidth - 100, 0, 100, 80),
					new Actor(1048608, 0, screenHeight - 85, screenWidth, 85) };
			initButtonLayouts();
			new Screen(5);
			// The last two areas are 100-pixel squares tied to the bottom-right corner, stacked
			// 100 pixels apart vertically.
			Actor[] ars4 = { new Actor(0x40010, 0, 224, 100, 80),
					new Actor(0x80040, 100, 224, 100, 80),
					new Actor(0x10004, 45, 140, 100, 80),
					new Actor(0x20100, 45, 310, 100, 80),
					new Actor(0x8000, screenWidth - 155 - 45, screenHeight - 270 - 45,
							100, 100),
					new Actor(1048608, screenWidth - 155 - 45,
							screenHeight - 170 - 45, 100, 100) };
			break;
		case 10: // 阶段10 ui2.anm 多组动画/效果资源
			// Repeats stage 0's check, so this stage still works if the table was never created.
			if (sprites == null) {
				sprites = new SpriteAnimator[183];
			}
			SpriteData anim2 = new SpriteData("ui2.anm");
			sprites[3] = new SpriteAnimator(anim2, 0);
			for (int i = 0; i < 5; i++) {
				// Slots 4 to 8 each get their own Sprite2 from the same animation index 9; slots
				// 24 to 26 do the same with index 39.
				sprites[4 + i] = new SpriteAnimator(anim2, 9);
			}
			sprites[9] = new SpriteAnimator(anim2, 7);
			sprites[10] = new SpriteAnimator(anim2, 12);
			sprites[11] = new SpriteAnimator(anim2, 11);
			sprites[12] = new SpriteAnimator(anim2, 14);
			sprites[13] = new SpriteAnimator(anim2, 15, true, false);
			sprites[14] = new SpriteAnimator(anim2, 17);
			sprites[16] = new SpriteAnimator(anim2, 26);
			sprites[17] = new SpriteAnimator(anim2, 29);
			sprites[18] = new SpriteAnimator(anim2, 27);
			sprites[19] = new SpriteAnimator(anim2, 32, true, false);
			sprites[20] = new SpriteAnimator(anim2, 33, true, false);
			sprites[28] = new SpriteAnimator(anim2, 51);
			sprites[28] = new SpriteAnimator(anim2, 52);
			sprites[21] = new SpriteAnimator(anim2, 35);
			sprites[22] = new SpriteAnimator(anim2, 37);
			sprites[23] = new SpriteAnimator(anim2, 34);
			sprites[24] = new SpriteAnimator(anim2, 39);
			sprites[25] = new SpriteAnimator(anim2, 39);
			sprites[26] = new SpriteAnimator(anim2, 39);
			sprites[15] = new SpriteAnimator(anim2, 49);
			SpriteData eff = new SpriteData("effect2.anm");
			sprites[27] = new SpriteAnimator(eff, 0);
			SpriteData fang = new SpriteData("fangxiangjian.anm");
			sprites[29] = new SpriteAnimator(fang, 0);
			break;
		case 11: // 阶段11 iconHP.png
			if (hudSprites == null) {
				hudSprites = new Texture[1];
			}
			// The texture is reloaded on every pass through this stage, while the array is created
			// only once.
			hudSprites[0] = Texture.loadFromPath("iconHP.png");
			break;
		case 12: // 阶段12 menux.anm 大量动画资源
			SpriteData mx = new SpriteData("menux.anm");
			// Slots 30 to 127 take animation index slot - 30 (slot 60 gets 30). Slots 136 to 138
			// keep that offset, 163 takes 111, 139 takes 112, and 140 to 155 take slot - 26 (140
			// gets 114).
			sprites[30] = new SpriteAnimator(mx, 0);
			sprites[31] = new SpriteAnimator(mx, 1);
			sprites[32] = new SpriteAnimator(mx, 2);
			sprites[33] = new SpriteAnimator(mx, 3);
			sprites[34] = new SpriteAnimator(mx, 4);
			sprites[35] = new SpriteAnimator(mx, 5);
			sprites[36] = new SpriteAnimator(mx, 6);
			sprites[37] = new SpriteAnimator(mx, 7);
			sprites[38] = new SpriteAnimator(mx, 8);
			sprites[39] = new SpriteAnimator(mx, 9);
			sprites[40] = new SpriteAnimator(mx, 10);
			sprites[41] = new SpriteAnimator(mx, 11);
			sprites[42] = new SpriteAnimator(mx, 12);
			sprites[43] = new SpriteAnimator(mx, 13);
			sprites[44] = new SpriteAnimator(mx, 14);
			sprites[45] = new SpriteAnimator(mx, 15);
			sprites[46] = new SpriteAnimator(mx, 16);
			sprites[46] = new SpriteAnimator(mx, 16);
			sprites[47] = new SpriteAnimator(mx, 17);
			sprites[48] = new SpriteAnimator(mx, 18);
			sprites[49] = new SpriteAnimator(mx, 19);
			sprites[50] = new SpriteAnimator(mx, 20);
			sprites[51] = new SpriteAnimator(mx, 21);
			sprites[52] = new SpriteAnimator(mx, 22);
			sprites[53] = new SpriteAnimator(mx, 23);
			sprites[54] = new SpriteAnimator(mx, 24);
			sprites[55] = new SpriteAnimator(mx, 25);
			sprites[56] = new SpriteAnimator(mx, 26);
			sprites[57] = new SpriteAnimator(mx, 27);
			sprites[58] = new SpriteAnimator(mx, 28);
			sprites[59] = new SpriteAnimator(mx, 29);
			sprites[60] = new SpriteAnimator(mx, 30);
			sprites[61] = new SpriteAnimator(mx, 31);
			sprites[62] = new SpriteAnimator(mx, 32);
			sprites[63] = new SpriteAnimator(mx, 33);
			sprites[64] = new SpriteAnimator(mx, 34);
			sprites[65] = new SpriteAnimator(mx, 35);
			sprites[66] = new SpriteAnimator(mx, 36);
			sprites[67] = new SpriteAnimator(mx, 37);
			sprites[68] = new SpriteAnimator(mx, 38);
			sprites[69] = new SpriteAnimator(mx, 39);
			sprites[70] = new SpriteAnimator(mx, 40);
			sprites[71] = new SpriteAnimator(mx, 41);
			sprites[72] = new SpriteAnimator(mx, 42);
			sprites[73] = new SpriteAnimator(mx, 43);
			sprites[74] = new SpriteAnimator(mx, 44);
			sprites[75] = new SpriteAnimator(mx, 45);
			sprites[76] = new SpriteAnimator(mx, 46);
			sprites[77] = new SpriteAnimator(mx, 47);
			sprites[78] = new SpriteAnimator(mx, 48);
			sprites[79] = new SpriteAnimator(mx, 49);
			sprites[80] = new SpriteAnimator(mx, 50);
			sprites[81] = new SpriteAnimator(mx, 51, true, false);
			sprites[82] = new SpriteAnimator(mx, 52);
			sprites[83] = new SpriteAnimator(mx, 53);
			sprites[84] = new SpriteAnimator(mx, 54);
			sprites[85] = new SpriteAnimator(mx, 55);
			sprites[86] = new SpriteAnimator(mx, 56);
			sprites[87] = new SpriteAnimator(mx, 57);
			sprites[88] = new SpriteAnimator(mx, 58);
			sprites[89] = new SpriteAnimator(mx, 59);
			sprites[96] = new SpriteAnimator(mx, 66);
			sprites[97] = new SpriteAnimator(mx, 67);
			sprites[98] = new SpriteAnimator(mx, 68);
			sprites[99] = new SpriteAnimator(mx, 69);
			sprites[100] = new SpriteAnimator(mx, 70);
			sprites[101] = new SpriteAnimator(mx, 71);
			sprites[102] = new SpriteAnimator(mx, 72);
			sprites[103] = new SpriteAnimator(mx, 73);
			sprites[104] = new SpriteAnimator(mx, 74);
			sprites[105] = new SpriteAnimator(mx, 75);
			sprites[106] = new SpriteAnimator(mx, 76);
			sprites[107] = new SpriteAnimator(mx, 77);
			sprites[108] = new SpriteAnimator(mx, 78);
			sprites[109] = new SpriteAnimator(mx, 79);
			sprites[110] = new SpriteAnimator(mx, 80);
			sprites[111] = new SpriteAnimator(mx, 81);
			sprites[112] = new SpriteAnimator(mx, 82);
			sprites[113] = new SpriteAnimator(mx, 83);
			sprites[114] = new SpriteAnimator(mx, 84);
			sprites[115] = new SpriteAnimator(mx, 85);
			sprites[116] = new SpriteAnimator(mx, 86);
			sprites[117] = new SpriteAnimator(mx, 87);
			sprites[118] = new SpriteAnimator(mx, 88, true, false);
			sprites[119] = new SpriteAnimator(mx, 89);
			sprites[120] = new SpriteAnimator(mx, 90);
			sprites[121] = new SpriteAnimator(mx, 91);
			sprites[122] = new SpriteAnimator(mx, 92);
			sprites[123] = new SpriteAnimator(mx, 93);
			sprites[124] = new SpriteAnimator(mx, 94);
			sprites[125] = new SpriteAnimator(mx, 95);
			sprites[126] = new SpriteAnimator(mx, 96);
			sprites[127] = new SpriteAnimator(mx, 97);
			sprites[136] = new SpriteAnimator(mx, 106);
			sprites[137] = new SpriteAnimator(mx, 107);
			sprites[138] = new SpriteAnimator(mx, 108);
			sprites[163] = new SpriteAnimator(mx, 111, true, false);
			sprites[139] = new SpriteAnimator(mx, 112);
			sprites[140] = new SpriteAnimator(mx, 114);
			sprites[141] = new SpriteAnimator(mx, 115);
			sprites[142] = new SpriteAnimator(mx, 116);
			sprites[143] = new SpriteAnimator(mx, 117);
			sprites[144] = new SpriteAnimator(mx, 118);
			sprites[145] = new SpriteAnimator(mx, 119);
			sprites[146] = new SpriteAnimator(mx, 120);
			sprites[147] = new SpriteAnimator(mx, 121);
			sprites[148] = new SpriteAnimator(mx, 122);
			sprites[149] = new SpriteAnimator(mx, 123);
			sprites[150] = new SpriteAnimator(mx, 124);
			sprites[151] = new SpriteAnimator(mx, 125);
			sprites[152] = new SpriteAnimator(mx, 126);
			sprites[153] = new SpriteAnimator(mx, 127);
			sprites[154] = new SpriteAnimator(mx, 128);
			sprites[155] = new SpriteAnimator(mx, 129);
			// ItemShop receives the same menux.anm file after the slots are filled.
			ItemShop.init(mx);
			break;
		case 13: // 阶段13 teaching.anm
			SpriteData tch = new SpriteData("teaching.anm");
			sprites[162] = new SpriteAnimator(tch, 0);
			break;
		case 14: // 阶段14 menux2.anm
			SpriteData mx2 = new SpriteData("menux2.anm");
			// Slots 164 to 166 take indices 0 to 2 and 167 takes 8. Slots 169 to 182 take slot -
			// 160. Slot 168 is filled from jiaoxue02.anm in stage 15.
			sprites[164] = new SpriteAnimator(mx2, 0);
			sprites[165] = new SpriteAnimator(mx2, 1);
			sprites[166] = new SpriteAnimator(mx2, 2, true, false);
			sprites[167] = new SpriteAnimator(mx2, 8);
			sprites[169] = new SpriteAnimator(mx2, 9);
			sprites[170] = new SpriteAnimator(mx2, 10);
			sprites[171] = new SpriteAnimator(mx2, 11);
			sprites[172] = new SpriteAnimator(mx2, 12);
			sprites[173] = new SpriteAnimator(mx2, 13);
			sprites[174] = new SpriteAnimator(mx2, 14);
			sprites[175] = new SpriteAnimator(mx2, 15);
			sprites[176] = new SpriteAnimator(mx2, 16);
			sprites[177] = new SpriteAnimator(mx2, 17);
			sprites[178] = new SpriteAnimator(mx2, 18, true, false);
			sprites[179] = new SpriteAnimator(mx2, 19);
			sprites[180] = new SpriteAnimator(mx2, 20);
			sprites[181] = new SpriteAnimator(mx2, 21);
			sprites[182] = new SpriteAnimator(mx2, 22);
			ItemShop.initExtraSprites(mx2);
			break;
		case 15: // 阶段15 jiaoxue02.anm
			SpriteData jx = new SpriteData("jiaoxue02.anm");
			sprites[168] = new SpriteAnimator(jx, 0);
			break;
		case 49: // 阶段49
			textTable.loadBattleData();
			break;
		default: // 其余阶段
			// Used by every stage without a case of its own.
			DataFileManager.gcAndSleep();
			break;
		}
		// The step is advanced before the gate and the finish check, so both see the number of the
		// next stage.
		loadStep++;
		// Until the preload sets shutdownRequested (its step 10), stage 1 runs, loadStep becomes 2
		// and is put back to 1, so the next call repeats stage 1. Once it is set, loadStep stays
		// at 2 and the next call runs stage 2.
		if (!shutdownRequested && loadStep == 2) {
			loadStep--;
		}
		// This is reached straight after stage 49, so battle data is loaded before the startup
		// sprites are released and the state changes.
		if (loadStep >= 50) {
			for (int i = 0; i < 3; i++) {
				sprites[i].dispose();
				sprites[i] = null;
			}
			LoginScreen.autoEnter = false;
			if (debugMode) {
				// GameLive.isLogin picks between the two debug branches; only the false branch loads the
				// account and sets baSlots[0].
				if (GameLive.isLogin()) {
					releaseSprites2();
					switchState(9);
				} else {
					LoginScreen.loadAccount();
					baSlots[0] = 2;
					switchState(12);
				}
			} else {
				// Outside debug mode, appearance is loaded through textTable, then the state
				// switches to 11 and the engine screen to 28, in that order.
				baSlots[0] = 2;
				textTable.loadAppearance();
				switchState(11);
				GameEngine.switchScreen(28);
			}
		}
	}

/*
 * Runs one stage of the game: it holds the loaded stage and the play session in static fields,
 * advances them one frame at a time and frees the stage again. updateFrame first handles a pending
 * pause and two toggle keys. It then either pans a free camera, or runs a full play frame: timers,
 * camera, player, companion, layers, actors, the enemy projectile list with its damage, effects,
 * events, area timers and low-health chatter. unloadStage frees what a stage loaded, in an order
 * the shared arrays need, and keeps the shared resources, menu and companion objects for the next
 * stage.
 */

/**
 * Nearly all state is static and shared by both methods; an instance only carries returnMapId and
 * the active flag.
 */
    public static int dungeonTicks;
    static short layerCount;
    static short regionCode;
    static short projectileCount;
    /**
     * Two effect chains, index 0 and 1, each reached from its head; unloadStage frees chain 1
     * before chain 0.
     */
    static Mob[] effectLists;
    /**
     * Head of the doubly linked enemy projectile list; projectileTail and projectileCount are kept
     * in step whenever a shot is unlinked in updateFrame.
     */
    static Mob projectileHead;
    static Mob projectileTail;
    static short[][] backgroundTiles;
    static short[][] backgroundAttrs;
    /**
     * Indexed [group][0 or 1][k]; only backgroundSpriteCount groups are freed, and every element
     * of both inner arrays must be non-null when that happens.
     */
    static SpriteAnimator[][][] backgroundSprites;
    public static int backgroundRows;
    /**
     * In free-camera mode the player's x is kept in [mapLeft, mapRight - 1] and y in [mapTop,
     * mapBottom - 1]; kind-6 projectiles also die outside 0..mapRight.
     */
    public static int mapRight;
    public static int mapBottom;
    public static int mapLeft;
    public static int mapTop;
    static short[] tileXs;
    static short[] tileYs;
    static short animationCount;
    static int[] layerIds;
    static short[] layerScrollX;
    static short[] layerScrollY;
    static short[] layerDepths;
    /**
     * One type code per layer; it picks the cleanup branch in unloadStage and the work done by
     * updateLayer each frame.
     */
    static int[] layerTypes;
    static SpriteAnimator backSprite;
    static SpriteAnimator frontSprite;
    static short backgroundSpriteCount;
    static int invincibleTimer;
    /**
     * On maps 97 to 99 this counts down to the stage-ending check; otherwise, while an item is
     * active, it counts down that item's time and removes it below zero.
     */
    static int areaTimer;
    static byte[] mapBytes;
    static short blinkTimer;
    static int stageResult;
    static int enemiesAlive;
    static short[] staticGroupCounts;
    static Mob[][] staticGroups;
    static int dropsAlive;
    static short[] objectGroupCounts;
    static Mob[][] objectGroups;
    static Animation portraitAnim;
    static ActionData activeItem;
    public static PlayerState companion;
    public static boolean freeCamera;
    static Menu menu;
    static Item2[] monsterTypes;
    static boolean timerHeld;
    static int cutscene;
    /**
     * While above zero with freezeMode 0, every play frame stops right after the timers; see
     * updateFrame.
     */
    static int freezeTimer;
    static int freezeMode;
    static CharacterStats party;
    static Item2[] itemTypes;
    public static int score;
    public static int level;
    /**
     * Row and column into Party.slots of the active item whose duration drives areaTimer.
     */
    static int[] itemSlot = new int[2];
    public static boolean pauseRequested = false;
    private int returnMapId;
    boolean active = false;

    /**
     * Nothing is null-checked for resources, menu, companion or the layer arrays when layerCount
     * is above zero, so this must only run after a stage was loaded. The layer loop runs before
     * objectGroups and staticGroups are nulled because its branches index those arrays. The layer
     * metadata is nulled only after the loop because the loop reads layerTypes.
     */
    private static void unloadStage() {
        int index = 0;
        if (mapData != null) {
            mapData = null;
        }
        if (music != null) {
            music.release();
            music = null;
        }
        if (actorHeads != null) {
            // releaseHead returns the new head, so each chain is freed one node at a time until it
            // is empty.
            while (actorHeads[1] != null) {
                actorHeads[1] = Mob.removeNode(actorHeads[1], 1);
            }
            while (actorHeads[0] != null) {
                actorHeads[0] = Mob.removeNode(actorHeads[0], 0);
            }
            actorHeads = null;
        }
        // Layers are freed last to first. Type 1 owns the two sprites, type 3 the tile rows and
        // background sprites, type 15 the player, types 2, 4 and 16 the static groups, and every
        // other type the object groups.
        for (int layer = activeCount - 1; layer >= 0; layer--) {
            int type = activeIds[layer];
            if (type == 1) {
                if (bgLayerB != null) {
                    bgLayerB.recycle();
                    bgLayerB = null;
                }
                if (activeSprite != null) {
                    activeSprite.recycle();
                    activeSprite = null;
                }
            } else if (type == 3) {
                for (int row = mapHeight - 1; row >= 0; row--) {
                    tileIds[row] = null;
                    tileFlags[row] = null;
                }
                tileIds = null;
                tileFlags = null;
                // layerTiles is only touched when the count is non-zero, so a stage without
                // background sprite groups leaves it as it is.
                if (layerGroupCount != 0) {
                    for (int group = layerGroupCount - 1; group >= 0; group--) {
                        for (int k = 0; k < layerTiles[group][0].length; k++) {
                            layerTiles[group][0][k].recycle();
                            layerTiles[group][0][k] = null;
                        }
                        layerTiles[group][0] = null;
                        for (int k = 0; k < layerTiles[group][1].length; k++) {
                            layerTiles[group][1][k].recycle();
                            layerTiles[group][1][k] = null;
                        }
                        layerTiles[group][1] = null;
                    }
                    layerTiles = null;
                }
            } else if (type == 15) {
                if (player != null) {
                    player = null;
                }
            } else if (type != 2 && type != 4 && type != 16) {
                for (int group = 0; group < animGroups.length; group++) {
                    if (animGroups[group] != null) {
                        animGroups[group] = null;
                    }
                }
            } else {
                for (int group = 0; group < enemyLists.length; group++) {
                    if (enemyLists[group] != null) {
                        enemyLists[group] = null;
                    }
                }
            }
        }
        if (animGroups != null) {
            animGroups = null;
            animCountTable = null;
        }
        if (enemyLists != null) {
            enemyLists = null;
            enemyTypes = null;
        }
        if (player != null) {
            player = null;
        }
        activeIds = null;
        actorFlags = null;
        actorSlots = null;
        actorStates = null;
        actorParams = null;
        if (animations != null) {
            for (int k = actorCount - 1; k >= 0; k--) {
                if (animations[k] != null) {
                    animations[k].release();
                    animations[k] = null;
                }
            }
            animations = null;
        }
        actionTypes = null;
        actionArgs = null;
        entryExtras = null;
        // The shared resource actor, menu and companion are not nulled; only the animations they
        // loaded are released, so they can be refilled for the next stage.
        HeroController shared = heroData;
        shared.skillSheet.release();
        shared.effectSprites.release();
        shared.eyeSprites.release();
        shared.cardSprites.release();
        shared.npcSprites.release();
        for (; index < shared.skillEffects.length; index++) {
            shared.skillEffects[index].release();
        }
        // The menu's popup and sub-menu sprites (twin of Menu_Release); both are checked because
        // the popup is loaded only once the menu opens.
        BattleMenu shownMenu = textTable;
        if (shownMenu.frameSet != null) {
            shownMenu.frameSet.release();
        }
        if (shownMenu.spriteSet != null) {
            shownMenu.spriteSet.release();
        }
        PlayerState pet = playerState;
        if (pet.atlas != null) {
            pet.atlas.release();
        }
        // The cache is cleared last, after every animation and sprite above has been released.
        BitmapFont.clearCache();
    }

    // Maps a key index to its input bit mask.
    private static int keyCodeFor(int index) {
        // Indices 0 to 15 give 1 << index, for example 3 gives 8. Indices 16 to 20 give the
        // combined masks that updateFrame passes to Input.isHeld: 16 is the free-camera up mask,
        // 17 down, 18 left, 19 right. Index 23 and any index outside 0..25 fall to the default and
        // come back unchanged.
        switch (index) {
            case 0:
                index = 1;
                break;
            case 1:
                index = 2;
                break;
            case 2:
                index = 4;
                break;
            case 3:
                index = 8;
                break;
            case 4:
                index = 16;
                break;
            case 5:
                index = 32;
                break;
            case 6:
                index = 64;
                break;
            case 7:
                index = 128;
                break;
            case 8:
                index = 256;
                break;
            case 9:
                index = 512;
                break;
            case 10:
                index = 1024;
                break;
            case 11:
                index = 2048;
                break;
            case 12:
                index = 4096;
                break;
            case 13:
                index = 8192;
                break;
            case 14:
                index = 16384;
                break;
            case 15:
                index = 32768;
                break;
            case 16:
                index = 65540;
                break;
            case 17:
                index = 131328;
                break;
            case 18:
                index = 262160;
                break;
            case 19:
                index = 524352;
                break;
            case 20:
                index = 1048608;
                break;
            case 21:
                index = 2097152;
                break;
            case 22:
                index = 4194304;
                break;
            case 24:
                index = 16777216;
                break;
            case 25:
                index = 33554432;
                break;
            default:
                break;
        }
        return index;
    }

    private void updateFrame() {
        // The menu opens in mode 16 with its first entry selected and the state switches to 8. The
        // rest of this frame still runs below.
        if (canEnterSubMapGroup) {
            paused = true;
            textTable.dirty = true;
            textTable.reset();
            textTable.loadActionRow(0);
            textTable.menuType = 16;
            MainActivity.menuShown = true;
            GameEngine.switchScreen(64);
            switchState(8);
        } else {
            MainActivity.menuShown = false;
        }
        // The toggle key is checked first, so if both keys are pressed in one frame only the
        // toggle takes effect; the other key stores the current map in returnMapId before
        // switching to state 10.
        if (GameEngine.isActorReleasing(67108864)) {
            freeCamera = !freeCamera;
        } else if (GameEngine.isActorReleasing(134217728)) {
            returnMapId = mapId;
            switchState(10);
        }
        // In free-camera mode the player actor is the camera target. It moves 20 units per frame
        // in one direction only, chosen in the order left, right, up, down, and no timers,
        // companion, enemies or projectiles advance.
        if (freeCamera) {
            if (GameEngine.isKeyHeld(IKey.KEY_LEFT)) {
                HeroController actor = player;
                int newX = player.subObjectPos - 20;
                int oldY = actor.subObjectId;
                actor.subObjectPos = newX;
                actor.subObjectId = oldY;
            } else if (GameEngine.isKeyHeld(IKey.KEY_RIGHT)) {
                HeroController actor = player;
                int newX = player.subObjectPos + 20;
                int oldY = actor.subObjectId;
                actor.subObjectPos = newX;
                actor.subObjectId = oldY;
            } else if (GameEngine.isKeyHeld(IKey.KEY_UP)) {
                HeroController actor = player;
                int newY = player.subObjectId - 20;
                actor.subObjectPos = actor.subObjectPos;
                actor.subObjectId = newY;
            } else if (GameEngine.isKeyHeld(IKey.KEY_DOWN)) {
                HeroController actor = player;
                int newY = player.subObjectId + 20;
                actor.subObjectPos = actor.subObjectPos;
                actor.subObjectId = newY;
            }
            // keep the camera inside the map
            if (player.subObjectPos < minCameraX) {
                HeroController actor = player;
                int left = minCameraX;
                int oldY = actor.subObjectId;
                actor.subObjectPos = left;
                actor.subObjectId = oldY;
            } else if (player.subObjectPos >= mapWidth2) {
                HeroController actor = player;
                int newX = mapWidth2 - 1;
                int oldY = actor.subObjectId;
                actor.subObjectPos = newX;
                actor.subObjectId = oldY;
            }
            if (player.subObjectId < minCameraY) {
                HeroController actor = player;
                int top = minCameraY;
                actor.subObjectPos = actor.subObjectPos;
                actor.subObjectId = top;
            } else if (player.subObjectId >= mapHeight2) {
                HeroController actor = player;
                int newY = mapHeight2 - 1;
                actor.subObjectPos = actor.subObjectPos;
                actor.subObjectId = newY;
            }
            updateCamera();
        } else {
            short region = effectTick;
            if (currentScript == 0) {
                // Masking keeps the counter non-negative: 0x7fffffff + 1 wraps to
                // Integer.MIN_VALUE, and the mask turns that into 0. The counter stops during
                // cutscenes, which also pauses the periodic checks that read it.
                frameTicks = frameTicks + 1 & 0x7fffffff;
            }
            if (facing > 0) {
                facing--;
            } else {
                facing = 0;
            }
            if (messageX > 0) {
                // Any key ends the freeze only once fewer than 30 frames remain; a timer of 45
                // ignores keys until it has dropped to 29. While messageY is 0 the frame returns
                // here, including the frame on which the freeze ends.
                if (--messageX == 0 || MainActivity.hasKeyInput() && messageX < 30) {
                    messageY = 0;
                    messageX = 0;
                }
                if (messageY == 0) {
                    return;
                }
            }
            if (battleLock > 0 && !cutsceneActive) {
                battleLock--;
            }
            // The camera is updated before player.handleInput and player.update, so it follows the
            // player's position from the previous frame.
            updateCamera();
            player.handleInput();
            PlayerState pet = playerState;
            // typeId is 1-based into actorTypes; 0 or below means there is no companion and this
            // whole block is skipped.
            if (pet.attackMode > 0) {
                Item2 petData = actorTypes[pet.attackMode - 1];
                HeroController hero = player;
                boolean playerRight;
                if (hero.subObjectPos > pet.speedLevel) {
                    playerRight = true;
                } else {
                    playerRight = false;
                }
                if (pet.idleTime > 0) {
                    pet.idleTime--;
                }
                if (pet.atlas != null) {
                    if (!paused && currentScript == 0) {
                        if (pet.frameTimer > 0) {
                            pet.frameTimer--;
                        } else {
                            pet.frameTimer = 0;
                        }
                    }
                    // Each frame counter wraps to 0 when it reaches the length of its action. The
                    // effect frame cycles through action 32 of the shared common animation.
                    if (pet.atlas.elementCounts[pet.seqLength] <= ++pet.slotIndex) {
                        pet.slotIndex = 0;
                    }
                    if (heroData.npcSprites.elementCounts[32] <= ++pet.hitFlag) {
                        pet.hitFlag = 0;
                    }
                    // Distances are measured in 16-unit cells. With hero.x 160 and pet.x 96 the
                    // gap is 10 - 6 = 4 cells, which is more than 3, so an idle companion, state 0
                    // or 1, starts walking.
                    int distX = DataFileManager.absValue((hero.subObjectPos >> 4) - (pet.speedLevel >> 4));
                    int distY = DataFileManager.absValue((hero.subObjectId >> 4) - (pet.lastX >> 4));
                    if (pet.moveMode <= 1 && distX > 3) {
                        pet.setMode(2);
                        pet.dirty = playerRight;
                    }
                    // too far from the player: teleport to the player's position
                    if (pet.moveMode != 9 && !hero.airTime && hero.state < 15 && hero.platform == null && hero.state != 5
                            && (hero.state != 12 || hero.state == 5) && (distX > 6 || distY > 2)) {
                        // A teleport starts only if the companion is not already in state 9, the
                        // hero is not busy or mounted and has a low enough state, and the gap
                        // exceeds 6 cells across or 2 cells down. The target is the hero's
                        // position at this moment, not where the hero is when the teleport lands.
                        pet.posX = hero.subObjectPos;
                        pet.lastY = hero.subObjectId;
                        pet.setMode(9);
                        pet.hitCount = 0;
                        Mob.spawnQueued(heroData.npcSprites, 7, 30, -1, 3, pet.speedLevel, pet.lastX, 0);
                        pet.stepCount = 338;
                        pet.frameTimer = 40;
                        pet.frameTimer = 18;
                    }
                    switch (pet.moveMode) {
                        case 0:
                            pet.dirty = playerRight;
                            break;
                        // The companion walks 6 units per frame toward the player until it is
                        // close enough. The stop range grows with its size: above 50 gives 68,
                        // above 40 gives 58, otherwise 48, so a companion of size 45 stops within
                        // 58 units.
                        case 2:
                            {
                                byte[] frames = petData.idleFrames;
                                int frame = pet.slotIndex;
                                pet.speedLevel = DataFileManager.addOrSubtract(playerRight, pet.speedLevel, 6);
                                pet.dirty = playerRight;
                                int range = petData.halfWidth > 50 ? 68 : petData.halfWidth > 40 ? 58 : 48;
                                if (DataFileManager.absValue(hero.subObjectPos - pet.speedLevel) < range) {
                                    pet.setMode(0);
                                }
                                break;
                            }
                        // The teleport takes 20 frames. At frame 8 the companion is moved to x
                        // -100, out of view, which also turns off ground snapping below because
                        // that needs x > 0. At frame 13 the arrival effect plays at the target,
                        // and at frame 20 it lands there and goes idle with message 339.
                        case 9:
                            if (++pet.hitCount == 8) {
                                pet.speedLevel = -100;
                                break;
                            }
                            if (pet.hitCount == 13) {
                                Mob.spawnQueued(heroData.npcSprites, 7, 30, -1, 3, pet.posX, pet.lastY, 0);
                                break;
                            }
                            if (pet.hitCount == 20) {
                                pet.setMode(0);
                                pet.hitCount = 0;
                                pet.speedLevel = pet.posX;
                                pet.lastX = pet.lastY;
                                pet.stepCount = 339;
                                pet.frameTimer = 40;
                                pet.frameTimer = 18;
                            }
                            break;
                        default:
                            break;
                    }
                    // snap the companion to the ground tile it stands on
                    if (pet.speedLevel > 0 && pet.lastX != 0) {
                        // Tile 18 sends the lookup one cell up and tile 19 one cell down, so the
                        // companion stays on the surface it is walking along.
                        int tile = tileAt(pet.speedLevel, pet.lastX);
                        int tileX = pet.speedLevel;
                        int tileY = pet.lastX;
                        if (tile == 18) {
                            tileY -= 16;
                            tile = tileAt(tileX, tileY);
                        } else if (tile == 19) {
                            tileY += 16;
                            tile = tileAt(tileX, tileY);
                        }
                        if (tile >= 20 && tile < 23) {
                            // tile & 3 picks the offset inside the 16-unit cell: tile 20 gives 8,
                            // 21 gives 13 and 22 gives 4, each added to the cell top (tileY &
                            // 0xfff0).
                            pet.lastX = (tileY & 0xfff0) + (new int[]{8, 13, 4})[tile & 3];
                        } else if (tile > 30) {
                            pet.lastX = findGroundTile(tileX, tileY);
                        } else if (tile >= 23 && tile <= 30) {
                            // After subtracting 23, bit 2 picks the steepness: 0 to 3 shift by 1,
                            // so y changes half a unit per unit of x, while 4 to 7 shift by 0, one
                            // to one. Bit 1 picks the direction. Tile 25 becomes 2, so y = baseY +
                            // (x - baseX) / 2.
                            tile -= 23;
                            int baseX = alignToTile(tile, tileX);
                            int baseY = alignOffset(tile, tileY);
                            int shift = 1 - (tile >> 2);
                            if ((tile & 2) != 0) {
                                pet.lastX = baseY + (pet.speedLevel - baseX >> shift);
                            } else {
                                pet.lastX = baseY - (pet.speedLevel - baseX >> shift);
                            }
                        } else if (tile < 10 || tile == 10 || tile == 11) {
                            // Wall tiles push the companion just outside its cell. Facing right, x
                            // 100 becomes 96 - 2 = 94; facing left, x 100 becomes 112 + 2 = 114,
                            // the next cell start plus 2.
                            int wallX = pet.speedLevel;
                            int newX;
                            if (pet.dirty) {
                                newX = (wallX & 0xfff0) - 2;
                            } else {
                                wallX += 16;
                                newX = (wallX & 0xfff0) + 2;
                            }
                            pet.speedLevel = newX;
                        }
                    }
                }
            }
            player.update();
            // After more than 7 frames in state 14 the player returns to state 0 with animation
            // 151. That frame skips layers, actors, projectiles, effects, events and the area
            // timers below.
            if (player.state == 14 && player.idleFrameCount > 7) {
                player.changeState(0);
                HeroController actor = player;
                if (actor.animId != 151) {
                    actor.animId = 151;
                    actor.animFrame = 0;
                }
            } else {
                // Both counts are zeroed each frame before the layer and actor updates, so nothing
                // from the previous frame carries over.
                enemyCount = 0;
                objectGroupCount = 0;
                for (int layer = 0; layer < activeCount; layer++) {
                    updateEntity(activeIds[layer]);
                }
                updateSelection();
                Mob shot = firstActor;
                while (shot != null) {
                    HeroController hero = player;
                    boolean movingRight;
                    if ((shot.animId & 1) != 0) {
                        movingRight = true;
                    } else {
                        movingRight = false;
                    }
                    // The frame advances before the lifetime test and age increases during it. For
                    // kinds 0 to 3 a shot dies when its frame drops below its age. While both
                    // advance together this first happens when the frame wraps. With an action 6
                    // frames long, on the sixth tick the frame goes to 0 while age is 5.
                    if (shot.anim.elementCounts[shot.animId] <= ++shot.frame) {
                        shot.frame = 0;
                    }
                    Item2 owner = actorTypes[shot.flags];
                    int alive = shot.frame < shot.wait++ && shot.type < 4 ? 0 : 1;
                    // Shots more than 50 units off either side of the screen are dropped whatever
                    // their kind.
                    int screenX = shot.x - cameraX2;
                    if (screenX < -50 || screenX > viewWidth2 + 50) {
                        alive = 0;
                    }
                    int hit;
                    if (alive != 0) {
                        switch (shot.type) {
                            // Kind 0 waits until frame 5 has passed and kind 1 until frame 2 has
                            // passed. They then fly 16 or 10 units per frame and vanish on the
                            // first hit within radius 15.
                            case 0:
                                if (shot.frame > 5) {
                                    shot.x = DataFileManager.addOrSubtract(movingRight, shot.x, 16);
                                    if (Mob.isPlayerInRange(shot.x, shot.y, 15)) {
                                        alive = 0;
                                        hit = 1;
                                        break;
                                    }
                                }
                                hit = 0;
                                break;
                            case 1:
                                if (shot.frame > 2) {
                                    shot.x = DataFileManager.addOrSubtract(movingRight, shot.x, 10);
                                    if (Mob.isPlayerInRange(shot.x, shot.y, 15)) {
                                        alive = 0;
                                        hit = 1;
                                        break;
                                    }
                                }
                                hit = 0;
                                break;
                            case 2:
                                // Kind 2 hits only on frames 14 and 15, only in the player's own
                                // 16-unit row and within 50 units across. Unlike the flying kinds
                                // it is not removed by the hit.
                                if (shot.frame != 14 && shot.frame != 15 || shot.y >> 4 != hero.subObjectId >> 4 || hero.subObjectPos < shot.x - 50
                                        || hero.subObjectPos > shot.x + 50) {
                                    hit = 0;
                                    break;
                                }
                                hit = 1;
                                break;
                            case 3:
                                // Kind 3 is pinned to the player every frame and hits on frames 4,
                                // 6 and 8, so one pass of its action can deal three hits.
                                shot.x = hero.subObjectPos;
                                shot.y = hero.subObjectId;
                                if (shot.frame != 4 && shot.frame != 6 && shot.frame != 8) {
                                    hit = 0;
                                    break;
                                }
                                hit = 1;
                                break;
                            case 4:
                                // Kind 4 is not bound by the age rule; it flies 15 units per frame
                                // until it hits within radius 45 or leaves the screen margin.
                                shot.x = DataFileManager.addOrSubtract(movingRight, shot.x, 15);
                                if (Mob.isPlayerInRange(shot.x, shot.y, 45)) {
                                    alive = 0;
                                    hit = 1;
                                    break;
                                }
                                hit = 0;
                                break;
                            case 6:
                                {
                                    // Owner type 38 uses radius 30 up to action 21 and 45 above
                                    // it; every other owner uses 20. A shot marked dead here still
                                    // moves and can still hit on this same frame.
                                    int radius = shot.flags == 38 ? shot.animId <= 21 ? 30 : 45 : 20;
                                    if (shot.flags == 38 && shot.animId >= 24 ? shot.frame < shot.wait : shot.x < 0 || shot.x > mapWidth2) {
                                        alive = 0;
                                    }
                                    shot.x = DataFileManager.addOrSubtract(movingRight, shot.x, 15);
                                    if (Mob.isPlayerInRange(shot.x, shot.y, radius)) {
                                        alive = 0;
                                        hit = 1;
                                        break;
                                    }
                                    hit = 0;
                                    break;
                                }
                            case 7:
                                // Action 10 switches to action 11 once age passes 80, on a frame
                                // where bit 2 of frameTicks is set, and restarts its age. Any
                                // other action ends after age 4, and a player in state 1 is then
                                // put back to state 0.
                                if (shot.animId == 10) {
                                    if ((frameTicks >> 2 & 1) == 1 && shot.wait > 80) {
                                        if (shot.animId != 11) {
                                            shot.animId = 11;
                                            shot.frame = 0;
                                        }
                                        shot.wait = 0;
                                        shot.frame = 0;
                                        hit = 0;
                                        break;
                                    }
                                    hit = 0;
                                    break;
                                }
                                if (shot.wait >= 4) {
                                    if (hero.state == 1) {
                                        hero.changeState(0);
                                        alive = 0;
                                        hit = 0;
                                        break;
                                    }
                                    alive = 0;
                                    hit = 0;
                                    break;
                                }
                                hit = 0;
                                break;
                            case 8:
                                {
                                    // The two tables give the path of a kind-8 shot for ages 1 to
                                    // 5, indexed by age - 1. Age was already raised above, so a
                                    // shot starting at age 0 uses entry 0 on its first tick. Past
                                    // age 5 the shot ends.
                                    int[] stepX = {0, 33, 22, 15, 30, 0};
                                    int[] stepY = {0, 11, 26, 21, 10, 0};
                                    if (shot.wait > 5) {
                                        alive = 0;
                                        hit = 0;
                                        break;
                                    }
                                    int step = shot.wait - 1;
                                    shot.x = DataFileManager.addOrSubtract((shot.animId & 1) != 0, shot.x, stepX[step]);
                                    shot.y += stepY[step];
                                    if (Mob.isPlayerInRange(shot.x, shot.y, 15)) {
                                        alive = 0;
                                        hit = 1;
                                        break;
                                    }
                                    hit = 0;
                                    break;
                                }
                            default:
                                hit = 0;
                                break;
                        }
                    } else {
                        hit = 0;
                    }
                    // Damage lands only while the player's state is 11 or lower. For owner kind
                    // 54, action 20 adds half (40 becomes 60) and action 24 takes 80 percent (40
                    // becomes 32). Kind 2 then replaces the damage with half the leader's baseHp,
                    // and kind 3 cuts it to 70 percent.
                    if (hit != 0 && hero.state <= 11) {
                        int damage = inventory.calcDamage(owner);
                        int shotAction = shot.animId;
                        if (owner.kind == 54) {
                            if (shot.animId == 20) {
                                damage += damage >> 1;
                            } else if (shot.animId == 24) {
                                damage = damage * 80 / 100;
                            }
                        }
                        if (shot.type == 2) {
                            damage = inventory.statTable[0].second >> 1;
                        } else if (shot.type == 3) {
                            damage = damage * 70 / 100;
                        }
                        // Only damage strictly above the remaining hp knocks the player down with
                        // state 13. With hp 30 and damage 30 the player enters state 12 and keeps
                        // running with hp 0.
                        if (inventory.statTable[0].first < damage) {
                            hero.changeState(13);
                            inventory.statTable[0].first = 0;
                        } else {
                            hero.changeState(12);
                            inventory.statTable[0].first -= damage;
                        }
                        sprites[11].setSequence(13);
                        Mob.drawNumber(13, hero.subObjectPos, hero.subObjectId, damage, false);
                        Mob.spawnQueued(hero.effectSprites, 7, DataFileManager.randomInt(4) + 13, -1, 3, hero.subObjectPos, hero.subObjectId - 16, 0);
                    }
                    if (alive != 0) {
                        shot = shot.next;
                        continue;
                    }
                    // unlink the finished projectile from the list
                    activeSlotCount--;
                    // Unlinking leaves shot set to the following node, or null at the end, so the
                    // loop goes on from there without another step. The head is updated when the
                    // removed shot had no predecessor. The tail falls back to prev when nothing
                    // follows, or to null when the list is now empty.
                    Mob prev = shot.prev;
                    Mob next = shot.next;
                    shot = null;
                    if (prev == null) {
                        if (next != null) {
                            next.prev = null;
                            shot = next;
                        }
                        firstActor = shot;
                    } else {
                        if (next != null) {
                            next.prev = prev;
                            shot = next;
                        }
                        prev.next = shot;
                    }
                    if (shot == null) {
                        if (prev == null) {
                            lastActor = null;
                        } else {
                            lastActor = prev;
                        }
                    } else if (next == null) {
                        lastActor = shot;
                    }
                }
                updateActors();
                updateAnimations();
                HeroController hero = player;
                if (hero.actionTimeout > 0) {
                    hero.actionTimeout--;
                } else {
                    hero.lastTick = 0;
                }
                HeroController current = player;
                checkItem: {
                    // On maps 97 to 99 areaTimer counts down to the end of the stage. At 1 message
                    // 118 is shown; at 0, if the player's state is below 12, the stage ends with
                    // result 2 and the player enters state 14.
                    if (currentStage >= 97 && currentStage <= 99) {
                        if (!paused && currentScript == 0) {
                            if (areaTimer == 1) {
                                showMessage(118, true);
                            } else if (areaTimer == 0 && current.state < 12) {
                                nextStage = 2;
                                nextPortal = 56;
                                current.changeState(14);
                                Mob.spawnQueued(current.effectSprites, 7, 12, -1, 1, current.subObjectPos, current.subObjectId, 0);
                                SoundManager2.queueSound(27);
                            }
                            if (--areaTimer < 0) {
                                areaTimer = 0;
                            }
                        }
                    } else if (currentStage >= 102 && currentStage <= 111) {
                        // The dungeon counter on maps 102 to 111 only runs outside pause and
                        // cutscenes, and it is capped at 9999.
                        if (!paused && currentScript == 0 && ++gold > 9999) {
                            gold = 9999;
                        }
                    } else if (activeTask != null) {
                        int row = cursorPos[0];
                        int col = cursorPos[1];
                        int item = CharacterStats.cells[row][col].count;
                        // While the timer still holds its full value, duration times 10, it starts
                        // counting only if the current map comes up in the item's first six map
                        // ids before a 0 entry. A list of six non-zero ids that do not match also
                        // lets it count. When the timer goes below zero the item is removed.
                        if (areaTimer == itemDefs[item].timeLimit * 10) {
                            for (int k = 0; k < 6 && itemDefs[item].statArray[k] != currentStage; k++) {
                                if (itemDefs[item].statArray[k] == 0) {
                                    break checkItem;
                                }
                            }
                        }
                        if (--areaTimer < 0) {
                            areaTimer = 0;
                            CharacterStats.removeSkill(activeTask.count);
                        }
                    }
                }
                SoundManager2.update();
                // low health: let the companion say something now and then
                if (!paused && currentScript == 0 && inventory.statTable[0].first < inventory.calcMaxHp() / 5 && (frameTicks & 0x7f) == 127) {
                    // Below a fifth of the party's maximum hp, once every 128 frames (when
                    // frameTicks & 0x7f is 127), a message from 274 upward, offset by
                    // MathUtil.random(4), is shown. Nothing is shown if the companion is already
                    // showing one.
                    PlayerState helper = playerState;
                    int message = DataFileManager.randomInt(4) + 274;
                    if (helper.frameTimer == 0) {
                        helper.stepCount = message;
                        helper.frameTimer = 40;
                    }
                }
            }
        }
    }

/*
 * Draws the map view each frame, updates the entities of each map layer, draws the event timers
 * and loads the two bitmap fonts. renderMap clips to the view and draws the layers below
 * firstEntityIndex. It then checks the tile under the hero, draws the companion held in
 * playerState and then the hero, and draws the remaining layers, overlays, messages, clock and
 * message box on top. updateEntity dispatches a layer command to a per-type update. Its NPC case
 * writes the same hint-message state as renderMap, through messageLines, dropCount, dropTimer and
 * dropLimit. All state lives in static fields shared by these methods, so calls need no instance.
 */
    static int pauseFlag;
    static String nameText;
    static String infoText;
    static Texture clockSprite;
    public static int animFrame2;
    public static int animTick;
    static short[] scrollSpeeds = new short[3];
    public static boolean godMode = false;
    static boolean npcTriggered = false;
    static boolean playerInRange = false;
    /**
     * Used both as font indices for text drawing and by loadResource, where TAB_BAG is the first
     * slot and TAB_EVENT bounds the loadable slots (2, matching fonts and resourceNames).
     */
    public static int TAB_BAG = 0;
    public static int TAB_NUMBERS = 1;
    public static int TAB_EVENT = 2;
    public static final String[] resourceNames = {"FL12", "FL24"};
    /**
     * loadResource writes each slot's font size plus 2 here.
     */
    static byte[] resourceChecksums = new byte[3];

    /**
     * Layer order matters: layers before firstEntityIndex go under the hero and the rest over it,
     * so changing firstEntityIndex moves layers across the hero.
     */
    private static void renderMap() {
        HeroController hc = player;
        boolean isHiding = false;
        // Anim 84 flashes on ticks 6 and 9 and anim 90 on tick 8. The flag survives the tick-6
        // flash so that anim 84 flashes twice, and it is cleared at tick 0 of any other anim.
        if (flashActive) {
            if (hc.animFrame == 0) {
                if (hc.animId != 84 && hc.animId != 90) {
                    flashActive = false;
                }
            } else if ((hc.animId == 84 && (hc.animFrame == 6 || hc.animFrame == 9)) || (hc.animId == 90 && hc.animFrame == 8)) {
                isHiding = true;
                if (hc.animFrame != 6) {
                    flashActive = false;
                }
            }
            // A flash frame replaces the whole map draw for this frame.
            if (isHiding) {
                // white flash frame
                graphics.setRgb(255, 255, 255);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                return;
            }
        }

        int gw = viewWidth2;
        int gh = viewHeight;

        graphics.setClip(0, 0, gw, gh);
        // These counts start at zero each frame before any layer is drawn.
        objectGroupCount = 0;
        enemyCount = 0;

        int i, j;
        for (i = 0; i < firstEntityIndex; i++) {
            drawLayer(activeIds[i]);
            // Layer id 9 also draws actor group 1 at its depth and is where the tile under the
            // hero is checked.
            if (activeIds[i] == 9) {
                drawActors(1);

                // The row must lie inside the map before getTileAttr is asked for it.
                if (hc.subObjectId >= 0 && hc.subObjectId < mapHeight2) {
                    j = tileAt(hc.subObjectPos, hc.subObjectId);
                    if (j == 54) {
                        // this tile slowly restores HP and SP
                        if ((counters[10] & 8) != 0) {
                            Mob.spawnQueued(hc.effectSprites, 7, DataFileManager.randomInt(6) + 6, 0, 1, hc.subObjectPos, hc.subObjectId, 0);
                        }
                        // The pre-increment reaches 30 once every 30 frames. With calcMaxHp 200
                        // and current value 180, the value gains 200*30/100+10 = 70 and is capped
                        // to 200.
                        if (++counters[10] > 29) {
                            counters[10] = 0;
                            inventory.statTable[0].first += (inventory.calcMaxHp() * 30) / 100 + 10;
                            if (inventory.statTable[0].first > inventory.calcMaxHp()) {
                                inventory.statTable[0].first = inventory.calcMaxHp();
                            }
                            // statTable[1] gains 30 percent of calcDefense plus 10 and is capped
                            // at calcDefense.
                            inventory.statTable[1].first += (inventory.calcDefense() * 30) / 100 + 10;
                            if (inventory.statTable[1].first > inventory.calcDefense()) {
                                inventory.statTable[1].first = inventory.calcDefense();
                            }
                        }
                        if (dropCount == 0 || dropLimit > 31) {
                            messageLines[0] = DataFileManager.substringFrom(textTable.labels[227], 0);
                            dropCount = 1;
                            messageScroll = 0;
                        }
                        // These fields are refreshed on every frame the hero stays on the tile,
                        // which keeps the message from expiring.
                        messageLines[9] = null;
                        dropTimer = 0;
                        dropLimit = 31;
                    } else if (!hc.airTime && ((j >= 50 && j <= 58) || (j >= 61 && j <= 63))) {
                        // info tiles show a hint text
                        if (dropCount == 0 || dropLimit > 31) {
                            // Tiles 50 to 52 map to labels 223 to 225.
                            if (j < 55 && j != 53) {
                                messageLines[0] = DataFileManager.substringFrom(textTable.labels[j - 50 + 223], 0);
                            } else {
                                int sn;
                                if (j == 53) {
                                    // Item chosen by hero x; for example posX 208 gives
                                    // (208-112)/48+102 = 104.
                                    sn = (hc.subObjectPos - 112) / 48 + 102;
                                } else if (j >= 61 && j <= 63) {
                                    // 61 to 63 read actionTypes[1] to [3], while 55 to 58 read
                                    // actionTypes[0] to [3], so tiles 56 and 61 name the same
                                    // item.
                                    sn = actionTypes[j - 61 + 1] - 1;
                                } else {
                                    sn = actionTypes[j - 55] - 1;
                                }
                                messageLines[0] = textTable.labels[190] + itemTable[sn].name;
                            }
                            dropCount = 1;
                            messageScroll = 0;
                        }
                        messageLines[9] = null;
                        dropTimer = 0;
                        dropLimit = 31;
                    }
                }
            }
        }

        PlayerState ps = playerState;
        HeroController _s = heroData;
        BattleMenu m = textTable;
        // The companion is drawn only with an atlas, a positive attackMode and a positive
        // speedLevel, which doubles as its world x, with lastX as its y.
        if (ps.atlas != null && ps.attackMode > 0 && ps.speedLevel > 0) {
            int x1 = ps.speedLevel - cameraX2;
            int y1 = ps.lastX - cameraY2;
            if (ps.subState < 128) {
                drawActor(player.cardSprites, 7, ps.subState, 0, x1, y1);
            }
            // When dirty is set, the next sequence element is drawn instead.
            drawActor(ps.atlas, ps.maxColors, ps.dirty ? ps.seqLength + 1 : ps.seqLength, ps.slotIndex, x1, y1);
            // attackMode is 1-based into actorTypes, and its x value lifts the overhead element
            // above the body.
            y1 -= actorTypes[ps.attackMode - 1].height;
            if (ps.frameTimer <= 10) {
                drawActor(_s.npcSprites, _s.npcSprites.currentPalette, 32, ps.hitFlag, x1, y1);
            } else {
                // Speech bubble, centred on the companion: a text width of 40 gives tw 50 and hw
                // 25, so an 18-pixel-high box spans x1-25 to x1+25 above y1.
                int lineH = 18;
                int tw = measureText(m.labels[ps.stepCount]) + 10;
                int hw = tw >> 1;

                DataFileManager.drawAlphaPartEx(graphics, x1 - hw, y1 - lineH, tw, lineH, 0, 0, 0, 5);
                graphics.setRgb(255, 255, 255);
                graphics.drawLine(x1 - hw, y1 - lineH + 1, x1 + hw, y1 - lineH + 1);
                graphics.drawLine(x1 - hw, y1 - 2, x1 + hw, y1 - 2);
                drawActor(_s.npcSprites, _s.npcSprites.currentPalette, 35, 0, x1 - hw + 1, y1);
                drawActor(_s.npcSprites, _s.npcSprites.currentPalette, 36, 0, x1 + hw - 1, y1);
                // The pointer element is 34 when the companion is left of the player and 33
                // otherwise.
                drawActor(_s.npcSprites, _s.npcSprites.currentPalette, (ps.speedLevel < player.subObjectPos ? 34 : 33), 0, x1, y1);
                drawTextBlock(m.labels[ps.stepCount], x1, y1 - 12 - 2, 1, TAB_BAG, 2);
            }
        }

        HeroController s = player;
        if (s.skillSheet.paletteCount > 0) {
            s.skillSheet.currentPalette = 1;
        }

        SpriteAtlas sab = s.skillSheet;
        // Running picks the animation id right after animId.
        i = s.animId + (s.moveDir ? 1 : 0);
        j = s.animFrame;
        int cx = s.subObjectPos - cameraX2;
        int cy = s.subObjectId - cameraY2;

        sab.drawElement(graphics, i, j, cx, cy);
        // Tile 41 under an airborne hero adds an effect frame: element 17, or element 4 during
        // events 62 to 64.
        if (!s.airTime && s.subObjectId > 0 && tileAt(s.subObjectPos, s.subObjectId) == 41) {
            int de = 17;
            if (currentStage >= 62 && currentStage <= 64)
                de = 4;
            SpriteAtlas eBa = s.effectSprites;
            if (eBa.paletteCount >= 0) {
                eBa.currentPalette = 0;
            }
            eBa = s.effectSprites;
            i = de;
            j = 0;
            cx = s.subObjectPos - cameraX2;
            cy = s.subObjectId - cameraY2;
            eBa.drawFrame(graphics, i, j, cx, cy);
        }
        for (i = firstEntityIndex; i < activeCount; i++) {
            drawLayer(activeIds[i]);
        }
        drawActors();
        drawActors(0);
        gw = viewWidth2;
        gh = viewHeight;

        graphics.setClip(0, 0, gw, gh);
        // Messages advance only while animPaused is 0, but they are still drawn.
        if (animPaused == 0) {
            updateMessages();
        }

        drawClock();

        int x = textTable.originX;
        int y = textTable.originY;
        // A positive messageX shows nameText for as long as it stays positive. Otherwise messageY
        // counts down frames showing label messageIcon, and messageIcon is reset when the count
        // hits 0; for example 3 shows it for three frames.
        if (messageX > 0) {
            drawTip(nameText, x, y);
        } else if (messageY > 0) {
            drawTip(textTable.labels[messageIcon], x, y);
            if (--messageY == 0) {
                messageIcon = 0;
            }
        }
        drawAnimation();
        if (godMode) {
            String add = "GOD MODE";
            int c = TAB_NUMBERS;
            // The string length is passed where drawLabel takes a width.
            int tw = add.length();
            int tx = 10;
            int ty = 10;
            drawLabel(graphics, add, tw, tx, ty, 0, c, 2);
        }
    }

    /**
     * Runs one update step for a layer command: 2, 3, 4, 15 and 16 do nothing, and unlisted
     * commands fall to advanceAnimation.
     */
    private static void updateEntity(int cmd) {
        // 255 means no NPC was in range during this pass.
        int found = 255;
        int j, k, l;
        switch (cmd) {
            case 1: {
                Texture bg = activeSprite;
                if (bg != null) {
                    j = bg.getWidth();
                    // Scrolling runs only while the first speed is positive. Entry 0 wraps by the
                    // image width: with width 240 and speed 2, an offset that reaches -240 returns
                    // to 0.
                    if (baSlots[0] > 0) {
                        groupOffsets[0] -= baSlots[0];
                        if (groupOffsets[0] <= -j) {
                            groupOffsets[0] += j;
                        }
                        groupOffsets[1] -= baSlots[1];
                        if (groupOffsets[1] + mapWidth2 <= cameraX2) {
                            groupOffsets[1] = respawnOffset + cameraX2;
                        }
                        groupOffsets[2] -= baSlots[2];
                        if (groupOffsets[2] + mapWidth2 <= cameraX2) {
                            groupOffsets[2] = respawnOffset + cameraX2;
                        }
                    }
                }
                break;
            }
            case 2:
            case 3:
            case 4:
            case 15:
            case 16: {
                break;
            }
            case 5:// NPCs
                // k first picks the group slot and is later reused for the hero's row.
                k = getLayerSlot(cmd);
                short ac = animCountTable[k];
                Mob[] a2 = animGroups[k];
                for (int i2 = 0; i2 < ac; i2++) {
                    HeroController s = player;
                    Mob t = a2[i2];
                    // Only NPCs inside the view animate and react to the hero.
                    if (Mob.inBounds(t.x - cameraX2, t.y - cameraY2)) {
                        short res = actorSlots[t.dataIndex];
                        // The frame index loops back to 0 at the animation's element count.
                        if (animations[res].elementCounts[t.animId] <= ++t.frame) {
                            t.frame = 0;
                        }
                        // Rows are compared as y>>4 for both the NPC and the hero's startY.
                        j = t.y >> 4;
                        k = s.cannonY >> 4;
                        if (t.type < 100) {
                            l = tileAt(s.subObjectPos, s.subObjectId);
                            // Even animation ids face right and odd ids face left; clearing or
                            // setting bit 0 turns the NPC, and the frame restarts only when the id
                            // changes.
                            if (!(s.airTime) && l >= 20) {
                                // turn towards the player
                                if (s.subObjectPos < t.x) {
                                    t.facingLeft = false;
                                    j = t.animId & 0xFE;
                                    if (j > 200) {
                                        DebugLog.error("anm is too larger ... error");
                                    }
                                    if (t.animId != j) {
                                        t.animId = j;
                                        t.frame = 0;
                                    }
                                } else {
                                    t.facingLeft = true;
                                    j = t.animId | 1;
                                    if (j > 200) {
                                        DebugLog.error("anm is too larger ... error");
                                    }
                                    if (t.animId != j) {
                                        t.animId = j;
                                        t.frame = 0;
                                    }
                                }
                                if (DataFileManager.inRange(s.subObjectPos, t.x, 13, 13) && DataFileManager.sameBlock(s.subObjectId, t.y)) {
                                    playerInRange = true;
                                    hitFlag = true;
                                }
                                // Talking needs a key release, hero state below 12, the hero in
                                // range, stepCount 0, no cutscene and no battle lock. A script
                                // loads only if its npc_ resource exists, but npcTriggered is set
                                // either way.
                                if (GameEngine.isKeyReleased(IKey.KEY_SELECT) && s.state < 12 && playerInRange && s.walkSpeed == 0 && !cutsceneActive && battleLock == 0) {
                                    if (!cutsceneActive && subState2 == 0) {
                                        if (DataFileManager.isResourceExist("npc_" + DataFileManager.formatIndex(t.type) + ".scd")) {
                                            SoundManager2.queueSound(-1);
                                            s.changeState(0);
                                            startScript(t.type, true);
                                        }
                                    }
                                    npcTriggered = true;
                                }
                            }
                        } else if (t.type >= 210 && t.type <= 212) {
                            t.sightRange = 128;
                            if ((t.animId & 1) == 1) {
                                // After triggering, wait counts up until it exceeds the current
                                // frame, then the NPC is parked at x -100.
                                if (t.x > 0 && t.frame < t.wait++) {
                                    t.wait = 0;
                                    t.x = -100;
                                }
                            } else if (k == j && s.subObjectPos > t.x - 10 && s.subObjectPos < t.x + 10) {
                                if ((t.animId & 1) == 0) {
                                    if (s.state >= 7 && s.state <= 9) {
                                        // Hero states 7 to 9 trip the switch once tickCounter
                                        // reaches 32.
                                        if (s.idleFrameCount >= 32) {
                                            j = (t.animId & 0xFE) + 1;
                                            if (j > 200) {
                                                DebugLog.error("anm is too larger ... error");
                                            }
                                            if (t.animId != j) {
                                                t.animId = j;
                                                t.frame = 0;
                                            }
                                        }
                                    } else {
                                        if (s.state <= 2 || (s.state == 6 && s.animFrame == 0)) {
                                            hitNpc = true;
                                            if (GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
                                                // Types 210, 211 and 212 queue hero states 7, 8 and
                                                // 9.
                                                s.queuedState = t.type - 210 + 7;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // playerInRange is cleared per NPC, so found holds the last in-range NPC of
                    // the group.
                    if (playerInRange) {
                        playerInRange = false;
                        found = i2;
                    }
                    // Returning here skips the hint message for the frame a script started.
                    if (npcTriggered) {
                        npcTriggered = false;
                        return;
                    }
                }

                if (found != 255) {
                    if (dropCount == 0 || dropLimit > 31) {
                        messageLines[0] = getText(6, null, a2[found].type - 1, 0);
                        // When the NPC has non-empty info text, it is wrapped in labels 166 and
                        // 167 for currentName and encounterRate becomes 8.
                        if ((infoText = getText(7, null, a2[found].type - 1, 0)) != null
                                && infoText.length() != 0) {
                            encounterRate = 8;
                            currentName = textTable.labels[166]
                                    + infoText +
                                    textTable.labels[167];
                        } else {
                            encounterRate = 0;
                        }
                        dropCount = 1;
                        messageOffsetY = -100;
                    }
                    dropTimer = 0;
                    dropLimit = 31;
                }
                break;
            case 6:
                updateSwitches(cmd);
                break;
            case 7:
                updateMonsters(cmd);
                break;
            case 8:
                updateBossTriggers(cmd);
                break;
            case 10:
                updateTurretMobs(cmd);
                break;
            case 11: {
                // During events 102 to 111 this layer uses updateFloaters instead of updateActors.
                if (currentStage >= 102 && currentStage <= 111) {
                    updateFloaters(cmd);
                    break;
                }
                updateActors(cmd);
                break;
            }
            case 12:
                updateWalkingMobs(cmd);
                break;
            case 13:
                updateActors2(cmd);
                break;
            case 17:
                updateEnemyCollisions(cmd);
                break;
            case 18:
                updateTrapMobs(cmd);
                break;
            default:
                advanceAnimation(cmd);
                break;
        }
    }

    /**
     * Chooses which timer to draw from currentStage: two panels for 103 to 111, none for 102, raw
     * chainTimeout for 97 to 99, and chainTimeout/10 while a task is active.
     */
    private static void drawClock() {
        int t = gold;
        int i, j, k, l;
        SpriteAtlas s = heroData.npcSprites;

        j = textTable.originX;

        if (currentStage >= 102 && currentStage <= 111) {
            if (currentStage == 102) {
                return;
            }
            // Panels sit 115 pixels from the right edge; a view width of 320 puts them at x 205.
            j = viewWidth2 - 115;
            k = baseX + 9;

            Texture timeImg = clockSprite;
            graphics.drawImageRegion(timeImg, clockSprite.getWidth() - 2, 9, 1, 29, 0, j + 55, k);
            timeImg = clockSprite;
            graphics.drawImageRegion(timeImg, clockSprite.getWidth() - 2, 9, 1, 29, 0, j + 56, k);
            timeImg = clockSprite;
            graphics.drawImageRegion(timeImg, clockSprite.getWidth() - 2, 9, 1, 29, 0, j + 57, k);
            graphics.setRgb(0, 0, 0);
            // Two black panels, 55 and 54 pixels wide, each with one-pixel side strips one pixel
            // shorter at both ends.
            for (i = 0; i < 2; i++) {
                graphics.fillRect(i * 58 + j, k, 55 - i, 29);
                graphics.fillRect(i * 58 + j - 1, k + 1, 1, 29 - 2);
                graphics.fillRect(i * 58 + j + (55 - i), k + 1, 1, 29 - 2);
            }
            j += 63;
            k += 7;

            // two timers drawn as mm:ss
            i = t / 60;
            l = 0;
            drawActor(s, l, i / 10, 0, j, k);
            drawActor(s, l, i % 10, 0, j + 12, k);
            i = t % 60;
            drawActor(s, l, i / 10, 0, j + 31, k);
            drawActor(s, l, i % 10, 0, j + 43, k);

            // Element 10 is the colon between minutes and seconds.
            drawActor(s, l, 10, 0, j + 22, k + 1);
            drawActor(s, l, 0x26, 0, j - 4, k - 4);
            j -= 58;

            i = frameCount / 60;
            l = 1;
            drawActor(s, l, i / 10, 0, j, k);
            drawActor(s, l, i % 10, 0, j + 12, k);
            i = frameCount % 60;
            drawActor(s, l, i / 10, 0, j + 31, k);
            drawActor(s, l, i % 10, 0, j + 43, k);

            drawActor(s, l, 10, 0, j + 22, k + 1);
            drawActor(s, l, 0x25, 0, j - 4, k - 4);
            return;
        } else if (currentStage >= 97 && currentStage <= 99) {
            i = chainTimeout;
            l = 0;
        } else if (activeTask != null) {
            k = cursorPos[0];
            l = cursorPos[1];
            k = CharacterStats.cells[k][l].bonus;
            // While chainTimeout still equals the full duration, the timer is shown only if
            // currentStage is in the item's event list. The scan covers up to six entries and
            // stops early at a 0, which hides it.
            if (chainTimeout == itemDefs[k].timeLimit * 10) {
                for (l = 0; l < 6 && itemDefs[k].statArray[l] != currentStage; l++) {
                    if (itemDefs[k].statArray[l] == 0) {
                        return;
                    }
                }
            }
            l = 0;
            // For example, a chainTimeout of 905 gives i = 90, drawn as 01:30.
            i = chainTimeout / 10;
        } else {
            return;
        }

        // Negative values draw nothing; values under 100 switch to palette 1, so 99 shows 01:39 in
        // palette 1.
        if (i >= 0) {
            if (i < 100) {
                l = 1;
            }
            drawActor(s, l, 11, 0, j, 0);

            drawActor(s, l, 10, 0, j, 1);

            k = i / 60;
            drawActor(s, l, k / 10, 0, j - 22, 0);
            drawActor(s, l, k % 10, 0, j - 10, 0);

            k = i % 60;
            drawActor(s, l, k / 10, 0, j + 9, 0);
            drawActor(s, l, k % 10, 0, j + 12 + 9, 0);
        }
    }

    private static void loadResource(int resIndex) {
        // Slots count from TAB_BAG; only slots below TAB_EVENT are read from their resource.
        int slot = resIndex - TAB_BAG;
        if (TAB_EVENT > slot) {
            InputStream is = null;
            try
            {
                is = DataFileManager.openStream(resourceNames[slot]);
                // The whole stream is read before BitmapFont parses it.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = is.read(buf)) != -1) {
                    bytes.write(buf, 0, n);
                }
                byte[] data = bytes.toByteArray();
                fonts[slot] = new BitmapFont();
                fonts[slot].load(data);
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // line height of the font, clamped to the loaded fonts
        resourceChecksums[slot] = (byte) ((fonts[slot < 0 ? 0 : slot < TAB_EVENT ? slot : TAB_EVENT - 1].getFontSize()) + 2);
    }

/*
 * Runs one frame of the game screen: it applies any queued state change, polls input, then
 * dispatches on `state`. In state 7 it drives a byte-coded script held in `mapData`. `battleLock`
 * is the read cursor, `subState2` the current opcode and `subState` the phase within that opcode,
 * with 0 meaning the next byte is a fresh opcode. Commands keep running in one frame until one
 * must wait, and then the hero, entities and animations are stepped unless dialog or pause holds
 * them. A second dispatch on `state` animates on-screen button sprites and runs the menu,
 * sub-screen, login and intro handlers.
 */

/**
 * All shared screen state lives in static fields that other classes read and write directly. Only
 * `debugCursor`, `hovering` and `cursorVisible` belong to the instance.
 */
	public static boolean stateChangePending;
	static short[] atlasIndexTable;

	static short[] extraSlots = new short[3];
	static short alertLevel;
	static short shakeDy;
	static boolean flagSeen;
	static boolean altTextMode;
	static int faceId;
	static int targetIndex;
	static int firstRow;
	static int textLength;
	static int caretIndex;
	static int caretLine;
	public static boolean leveledUp;
	public static int selectedIndex3;
	static int transitionState;

	/**
	 * Advances the screen by one frame. A queued state change is always applied before input is
	 * read, so every branch below sees the new state.
	 */
	public final void update() {
		// The flag is cleared first, so a request made during this frame takes effect on the next
		// call. Entering state 6 selects screen 1 and entering state 7 selects screen 3.
		if (stateChangePending) {
			stateChangePending = false;
			previousState = state;
			state = activeSpriteIndex;
			activeSpriteIndex = -1;
			CanvasView.s_currentFrame = 0;
			if (state == 6) {
				GameEngine.switchScreen(1);
			} else if (state == 7) {
				GameEngine.switchScreen(3);
			}
		}

		// Input is polled before any branch, so every `isKeyReleased` call below answers for this
		// frame's keys.
		GameEngine.updateInput();
		switch (state) {
		case 6:
			updateFrame();
			break;
		case 7:
			{
				// On map 61, `facing` counts down by one per frame and is held at 0.
				if (mapId == 61) {
					if (facing > 0) {
						facing--;
					} else {
						facing = 0;
					}
				}
				int nextReleaseId;
				int value;
				// Skipping the running script jumps ahead, still applying its state-changing commands.
				if (GameEngine.isKeyReleased(2048) && (mapId >= 66 && mapId <= 77 || mapId >= 120 && mapId <= 125)) {
					// On maps 120 to 125 a skip is always allowed. On maps 66 to 77 it is allowed
					// only while `alertLevel` is not negative, and `alertLevel` is written by
					// opcode 22.
					int skipAllowed = 0;
					if (mapId >= 120 && mapId <= 125) {
						skipAllowed = 1;
					} else if (alertLevel >= 0) {
						skipAllowed = 1;
					}
					// Skipping is refused while opcode 11 is in phase 13, and while opcode 19 or
					// opcode 8 is running.
					if ((subState2 != 11 || subState != 13) && subState2 != 19 && skipAllowed != 0 && subState2 != 8) {
						byte[] script = mapData;
						int scanPos = 0;
						value = 0;
						// The scan always starts at byte 0 and stops at the pair 11,4 or at opcode
						// 19. Along the way it replays opcode 4 only for entities whose state
						// differs from the target, opcode 5, and the event-121 item grant of
						// opcode 6.
						while ((script[scanPos] != 11 || script[scanPos + 1] != 4) && script[scanPos] != 19) {
							if (script[scanPos] == 4) {
								if (entityState[script[scanPos + 1] - 1] != script[scanPos + 2]) {
									applyTaskEvent(script, scanPos + 1);
								}
							} else if (script[scanPos] == 5) {
								placeItemFromScript(script, scanPos + 1);
							} else if (script[scanPos] == 6) {
								if (currentStage == 121 && (CharacterStats.ownedSkills[1][0].kind != 4 || CharacterStats.ownedSkills[1][0].index != 46)) {
									value = Item2.addItem(1, 4, 46, 1);
								}
							} else if (script[scanPos] == 11 && script[scanPos + 1] == 5 && CharacterStats.spawnIndex > 0) {
								int keySlot = 0;
								while (true) {
									if (keySlot >= activeCount) {
										keySlot = -1;
										break;
									}
									if (slotTypes[keySlot] == 9) {
										break;
									}
									keySlot++;
								}
								int n = 0;
								while (n < animCountTable[keySlot]) {
									if (animGroups[keySlot][n].animId != 7) {
										n++;
										continue;
									}
									Mob mob = animGroups[keySlot][n];
									if (mob.animId != 0) {
										mob.animId = 0;
										mob.frame = 0;
									}
									int offsetY = animGroups[keySlot][n].y;
									// In events 61 and 68 the tile flags go 16 pixels below the
									// mob's y.
									if (currentStage == 61 || currentStage == 68) {
										offsetY += 16;
									}
									setTileFlags(animGroups[keySlot][n].x, offsetY, 51);
									break;
								}
								value = 0;
								while (true) {
									if (value >= activeCount) {
										value = -1;
										break;
									}
									if (slotTypes[value] == 5) {
										break;
									}
									value++;
								}
								animGroups[value][0].x = -100;
								CharacterStats.spawnIndex--;
								for (int slot = 0; slot < 48; slot++) {
									if (CharacterStats.ownedSkills[1][slot].kind == 4 && CharacterStats.ownedSkills[1][slot].index == 46 && --CharacterStats.ownedSkills[1][slot].count == 0) {
										Item2.removeItem(1, slot);
										break;
									}
								}
								int event = currentStage;
								// Marks the first of the 11 stage ids equal to the event by
								// setting its byte in `scratchBytes` to 1. If no stage id matches,
								// nothing is marked.
								for (int stage = 0; stage < 11; stage++) {
									if (event == mapSpriteId(stage)) {
										CharacterStats.scratchBytes[stage] = 1;
										break;
									}
								}
							}
							// Commands are stepped over with their length from `commandLength`,
							// whatever their arguments hold.
							battleLock = commandLength(script[scanPos], 0);
							scanPos += battleLock;
							// The scan stops early in front of an opcode 22 whose first argument
							// is negative, on maps below 121, while the first shake is active. In
							// that case the shake resumes from that command.
							if (script[scanPos] == 22 && mapId < 121 && script[scanPos + 1] < 0 && shakeMode == 1) {
								break;
							}
						}
						// Clears dialog and bitmaps so no stale text or face is drawn. Setting
						// `subState` to 0 makes the interpreter read the opcode at the scan
						// position as the next command.
						animPaused = 0;
						faceId = 0;
						charIndex = 0;
						selectedIndex = -1;
						currentText = null;
						if (portrait != null) {
							portrait.recycle();
							portrait = null;
						}
						if (faceImage != null) {
							faceImage.recycle();
							faceImage = null;
						}
						subState = 0;
						battleLock = scanPos;
						// `nextReleaseId` is a key bit injected into `GameEngine.releaseId` after
						// the loop so the hero acts as if that key were pressed. 0 means no key.
						nextReleaseId = 0;
					} else {
						nextReleaseId = 0;
						value = 0;
					}
				} else {
					nextReleaseId = 0;
					value = 0;
				}
				boolean continueScript;
				// Run script commands until one has to wait for a later frame.
				scriptLoop: do {
					continueScript = false;
					byte[] script = mapData;
					int pos = battleLock;
					// While `subState` is non-zero the opcode byte is not re-read. Many commands
					// have already moved the cursor past themselves, so `pos` may then point at
					// the following command.
					if (subState == 0) {
						subState2 = script[pos];
						pos++;
					}
					switch (subState2) {
					// A conditional block. The entity number is `arg - 1`. After an earlier block
					// has set `flagSeen`, later blocks are skipped. A block is also skipped when
					// the entity's required level exceeds the hero level or the entity is hidden.
					// In skip mode each following command is stepped over until opcode 2 is
					// reached.
					case 1:
						if (subState == 0) {
							value = script[pos] - 1;
							targetIndex = value;
							if (!flagSeen) {
								if (entityState[value] < 4) {
									flagSeen = true;
								}
							} else {
								subState = 1;
							}
							if (itemDefs[value].rank > inventory.level || entityVisible[value] == 0) {
								subState = 1;
							}
							battleLock += commandLength(subState2, 0);
						} else if (script[pos] != 2) {
							subState = 1;
							battleLock += commandLength(script[pos], 0);
						} else {
							subState = 0;
						}
						continueScript = true;
						break;
					case 2:
						// Block end. This does not set `continueScript`, so a closed block always
						// ends the frame's script run.
						targetIndex = 0;
						battleLock += commandLength(subState2, 0);
						break;
					// An else-if chain on `entityState[targetIndex]`. The body runs only when the
					// state equals the argument and no task requirement blocks it. In skip mode a
					// later opcode 3 with a matching state resumes execution just past itself, and
					// opcode 2 ends the chain.
					case 3:
						if (subState == 0) {
							if (entityState[targetIndex] != script[pos]) {
								subState = 1;
							} else if (activeTask != null && itemDefs[targetIndex].timeLimit != 0) {
								subState = 1;
							}
							battleLock += commandLength(subState2, 0);
						} else if (script[pos] == 2) {
							subState = 0;
						} else {
							if (script[pos] == 3 && entityState[targetIndex] == script[pos + 1]) {
								subState = 0;
							}
							battleLock += commandLength(script[pos], 0);
						}
						continueScript = true;
						break;
					case 4:
						applyTaskEvent(script, pos);
						battleLock += commandLength(subState2, 0);
						continueScript = true;
						break;
					case 5:
						placeItemFromScript(script, pos);
						battleLock += commandLength(subState2, 0);
						continueScript = true;
						break;
					case 6:
						// Argument 0 grants an item. Types up to 3 go to bag 0, types 4 and 5 to
						// bag 1, and others to bag 2. For bags 1 and 2 a stack is tried first, and
						// `addItem` runs only if that returns below 48. A final result of 48 or
						// 254 shows a notice with label 106, queues sound 21, resets the stage and
						// stops the script.
						if (script[pos] == 0) {
							int itemPos = pos + 1;
							if (script[itemPos] <= 3) {
								value = 0;
							} else if (script[itemPos] <= 5) {
								value = 1;
							} else {
								value = 2;
							}
							if (value != 0) {
								value = Item2.stackItem(value, script[itemPos], script[itemPos + 1], script[itemPos + 2]);
							}
							if (value < 48) {
								value = Item2.addItem(value, script[itemPos], script[itemPos + 1], script[itemPos + 2]);
							}
							if (value == 48 || value == 254) {
								Item2.showNotice(script[itemPos + 1], script[itemPos]);
								messageLines[dropIndex] = messageLines[dropIndex] + textTable.labels[106];
								messageX = 0;
								messageY = 40;
								messageIcon = 174;
								SoundManager2.queueSound(21);
								resetStage();
								continueScript = false;
								break;
							}
						} else if (script[pos] == 1) {
							int amountPos = pos + 3;
							CharacterStats.lastEventId += DataFileManager.readIntLE(script, amountPos);
							Item2.showNotice(DataFileManager.readIntLE(script, amountPos), 20);
						} else if (script[pos] == 2) {
							int amountPos = pos + 3;
							if (inventory.gainExperience(DataFileManager.readIntLE(script, amountPos))) {
								// On a level-up, sprite 27 is restarted and two effects are
								// spawned at the hero, the second 14 pixels higher.
								HeroController hero = player;
								leveledUp = true;
								sprites[27].setSequence(0);
								Mob.spawnQueued(heroData.effectSprites, 7, 2, -1, 3, hero.subObjectPos, hero.subObjectId, 0);
								Mob.spawnQueued(heroData.effectSprites, 7, 3, -1, 3, hero.subObjectPos, hero.subObjectId - 14, 0);
							}
							int gained = DataFileManager.readIntLE(script, amountPos);
							Item2.showNotice((Item2.doubleGain ? 2 : 1) * gained, 21);
						}
						battleLock += commandLength(subState2, 0);
						continueScript = true;
						break;
					case 7:
						// Starts a text box on the first frame. Face codes of 67 and above map to
						// face 67, codes 61 to 65 use the small table, and codes 48 to 60 cycle
						// through 45 to 47. For example, code 50 maps to 47 and code 51 to 45.
						// Setting `animPaused` to a non-zero value freezes the world update until
						// the text is cleared.
						if (subState == 0) {
							int textPos = pos + 1;
							byte faceCode = script[pos];
							if (faceCode != 255 && faceCode != faceId) {
								faceId = faceCode;
								if (faceCode >= 67) {
									faceId = 67;
								} else if (faceCode >= 61) {
									faceId = (new int[]{1, 6, 5, 9, 7})[faceCode - 61];
								} else if (faceCode >= 48) {
									faceId = (faceCode - 48) % 3 + 45;
								}
								if (DataFileManager.formatIndex(faceId) != null) {
									faceImage = loadBitmap("npc_face" + DataFileManager.formatIndex(faceId) + ".bm", 1);
								} else {
									faceImage = null;
								}
							}
							firstRow = script[textPos];
							currentText = menuLabels[firstRow];
							textLength = readSequence(currentText, textTable.lineOffsets, viewWidth2 - 24);
							// `textLength` comes from `readSequence` wrapping at `viewWidth2 -
							// 24`. `caretIndex = (textLength - 1) / 2` is the last page, so a text
							// of 5 lines has pages 0 to 2.
							caretIndex = (textLength - 1) / 2;
							caretLine = 0;
							selectedIndex = faceCode - 1;
							subState = 1;
							charIndex = 1;
							animPaused = 59;
							battleLock += commandLength(subState2, 0);
							textTable.dirty = true;
							GameEngine.switchScreen(3);
							value = faceCode;
							break;
						}
						// Sets how many characters the current page may reveal. The index compares
						// `((caretLine * 4 + 4) >> 1)` with `textLength`. With 5 lines, page 0
						// uses offset index 3 and page 2 uses index 9. Single-page text reveals
						// the whole string.
						if (caretIndex != 0) {
							int line = caretLine;
							int offsetIndex = line * 4 + 4 >> 1 > textLength ? line * 4 + 3 - 2 : line * 4 + 3;
							value = textTable.lineOffsets[offsetIndex] - textTable.lineOffsets[0];
						} else {
							value = currentText.length();
						}
						// Reveals one character per frame. Once the page is full, confirm either
						// turns to the next page or, on the last page, ends the command. The
						// command also ends without a key press when the next command is opcode 9
						// or 20.
						if (++charIndex > value) {
							charIndex = value;
							cursorVisible = true;
							if (caretIndex != caretLine) {
								if (GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
									value = ++caretLine;
								}
							} else if (GameEngine.isKeyReleased(IKey.KEY_SELECT) || script[pos] == 9 || script[pos] == 20) {
								int next = battleLock;
								// When the next command is a choice (9 or 20), the text and face
								// are kept on screen to sit under the question.
								if (script[next] != 9 && script[next] != 20) {
									animPaused = 0;
									faceId = 0;
									charIndex = 0;
									selectedIndex = -1;
									currentText = null;
									if (faceImage != null) {
										faceImage.recycle();
										faceImage = null;
									}
								}
								subState = 0;
								continueScript = true;
							}
							break;
						}
						// Pressing confirm while text is still appearing shows the whole page at
						// once.
						if (GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
							charIndex = value;
						}
						cursorVisible = false;
						break;
					case 8:
						// Shows the label at `arg1` in full at once. An entity whose state is at
						// least 4 plays sound 28 and queues an unlock when `remapFrame` gives a
						// non-negative id. States 0 and 3 play sound 25.
						if (subState == 0) {
							subState = 1;
							dialogIndex = script[pos + 1];
							currentText = menuLabels[dialogIndex];
							charIndex = currentText.length();
							battleLock += commandLength(subState2, 0);
							hitCount = 0;
							if (entityState[targetIndex] >= 4) {
								SoundManager2.queueSound(28);
								int unlockId = getSpawnIndex(targetIndex);
								if (unlockId >= 0) {
									MainActivity.queueUnlock(unlockId);
								}
							} else if (entityState[targetIndex] == 0 || entityState[targetIndex] == 3) {
								SoundManager2.queueSound(25);
							}
							GameEngine.switchScreen(1);
							break;
						}
						if (entityState[targetIndex] >= 4 && getSpawnIndex(targetIndex) >= 0) {
							// For unlockable entities, `altTextMode` turns on after 15 frames.
							// After 25 frames the counter also steps inside the test, moving 2 per
							// frame, so without input blocking it passes 50 about 13 frames later
							// and the command ends.
							if (++hitCount > 15) {
								altTextMode = true;
								if (hitCount > 25 && (GameEngine.isInputBlocked() || ++hitCount > 50)) {
									subState = 0;
									currentText = null;
									GameEngine.resetInput();
									continueScript = true;
									altTextMode = false;
								}
							}
							break;
						}
						// Any other case ends the command once input is blocked, or after 50
						// frames.
						if (!GameEngine.isInputBlocked() && ++hitCount <= 50) {
							break;
						}
						subState = 0;
						currentText = null;
						GameEngine.resetInput();
						continueScript = true;
						break;
					case 9:
						// A two-way choice. The cursor is moved past the opcode only, so on exit
						// the rest is stepped with `commandLength(subState2, 1)`. For the first 10
						// frames `hitCount` ignores input so a held confirm cannot answer the
						// question.
						if (subState == 0) {
							subState = 1;
							itemCount = 2;
							dialogIndex = script[pos];
							textTable.slot = 0;
							textTable.count = 0;
							battleLock++;
							hitCount = 10;
							break;
						}
						if (hitCount > 0) {
							hitCount--;
							break scriptLoop;
						}
						if (!GameEngine.isKeyReleased(IKey.KEY_UP) && !GameEngine.isKeyReleased(IKey.KEY_DOWN)) {
							if (GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
								subState = 0;
								dialogIndex = 0;
								itemCount = 0;
								battleLock += commandLength(subState2, 1);
								animPaused = 0;
								faceId = 0;
								charIndex = 0;
								currentText = null;
								if (faceImage != null) {
									faceImage.recycle();
									faceImage = null;
								}
								// The first option sets the entity to 2 and claims its reward. Any
								// other option, or cancel, sets it to 1.
								if (textTable.slot == 0) {
									entityState[targetIndex] = 2;
									Item2 itemDef = itemDefs[targetIndex];
									if (itemDef.subKind == 0) {
										int bag;
										// Look up how many of the reward item are already held.
										for (bag = 0; bag < 3; bag++) {
											for (value = 0; value < 48; value++) {
												if (CharacterStats.ownedSkills[bag][value].kind == itemDef.effectA.kind && CharacterStats.ownedSkills[bag][value].index == itemDef.effectA.index) {
													value = CharacterStats.ownedSkills[bag][value].count;
													bag = 10;
													break;
												}
											}
										}
										if (bag == 3 && value == 48) {
											value = 0;
										}
									} else {
										value = 0;
									}
									CharacterStats.claimCell(itemDef.subKind, itemDef.effectA.kind, itemDef.effectA.index, value);
								} else {
									entityState[targetIndex] = 1;
								}
								continueScript = true;
							} else if (GameEngine.isKeyReleased(32768)) {
								subState = 0;
								dialogIndex = 0;
								itemCount = 0;
								battleLock += commandLength(subState2, 1);
								animPaused = 0;
								faceId = 0;
								charIndex = 0;
								currentText = null;
								if (faceImage != null) {
									faceImage.recycle();
									faceImage = null;
								}
								entityState[targetIndex] = 1;
								continueScript = true;
							} else {
								continueScript = false;
							}
						} else {
							// Either direction key toggles the cursor between 0 and 1 through `+1
							// & 1`.
							textTable.slot = textTable.slot + 1 & 1;
							continueScript = false;
						}
						GameEngine.switchScreen(5);
						break;
					case 10:
						battleLock += commandLength(subState2, 0);
						continueScript = true;
						break;
					case 11:
						if (subState == 0) {
							// Phase is `arg + 9`. Arguments 1 and 2 sweep 39 pixels per frame past
							// `viewWidth2 + 39`, which takes 8 frames at width 240. Arguments 3
							// and 4 wait 9 frames, and argument 5 runs a 25-frame sequence.
							subState = script[pos] - 1 + 10;
							hitCount = 0;
							charIndex = 0;
							battleLock += commandLength(subState2, 0);
						} else if (subState <= 11) {
							if ((hitCount += 39) > viewWidth2 + 39) {
								continueScript = true;
							}
						} else if (subState <= 13) {
							if (++hitCount > 8) {
								continueScript = true;
							}
						} else if (subState == 14) {
							if (++hitCount > 24) {
								continueScript = true;
							}
							// On frame 1 the sequence copies the position of the marked mob into
							// the menu mode fields. On frames 12 to 17 it shows the numbered
							// bitmap frames `thunder00` to `thunder05` with vibration. On frame 18
							// it applies the same world changes as the skip path and marks the
							// stage.
							if (hitCount == 1) {
								value = findQIndex(9);
								for (int n = 0; n < animCountTable[value]; n++) {
									if (animGroups[value][n].animId == 7) {
										textTable.menuType = animGroups[value][n].x;
										textTable.mode = animGroups[value][n].y;
										break;
									}
								}
							} else if (hitCount >= 12 && hitCount <= 18) {
								if (portrait != null) {
									portrait.recycle();
									portrait = null;
								}
								if (hitCount == 18) {
									int keySlot = findQIndex(9);
									int n = 0;
									while (n < animCountTable[keySlot]) {
										if (animGroups[keySlot][n].animId != 7) {
											n++;
											continue;
										}
										Mob mob = animGroups[keySlot][n];
										if (mob.animId != 0) {
											mob.animId = 0;
											mob.frame = 0;
										}
										int offsetY = animGroups[keySlot][n].y;
										if (currentStage == 61 || currentStage == 68) {
											offsetY += 16;
										}
										setTileFlags(animGroups[keySlot][n].x, offsetY, 51);
										break;
									}
									value = findQIndex(5);
									animGroups[value][0].x = -100;
									CharacterStats.spawnIndex--;
									for (int slot = 0; slot < 48; slot++) {
										if (CharacterStats.ownedSkills[1][slot].kind == 4 && CharacterStats.ownedSkills[1][slot].index == 46 && --CharacterStats.ownedSkills[1][slot].count == 0) {
											Item2.removeItem(1, slot);
											break;
										}
									}
									markUnlocked(currentStage);
								} else {
									portrait = loadBitmap("thunder0" + (hitCount - 12) + ".bm", 0);
									SoundManager2.vibrateIndex = 3;
									SoundManager2.vibrateTimer = 2;
								}
							}
						}
						// When an effect ends, the file cache is cleared after its bitmaps are no
						// longer needed.
						if (continueScript) {
							subState = 0;
							hitCount = 0;
							DataFileManager.clearCache();
						}
						break;
					case 12:
						if (subState == 0) {
							// Waits the argument's number of frames. The command ends on the frame
							// the counter reaches 0.
							hitCount = script[pos];
							subState = 1;
							battleLock += commandLength(subState2, 0);
							break;
						}
						if (--hitCount <= 0) {
							hitCount = 0;
							subState = 0;
							continueScript = true;
						}
						break;
					case 13:
						{
							// Spawns an animation from the atlas mapped to `spriteIndex`, using
							// frame `arg2` and layer `arg1 + 50`. The x coordinate is the short at
							// offset 3 and the y coordinate the short at offset 5. The command
							// does not continue, so one spawn happens per frame.
							byte spriteIndex = script[pos];
							SpriteAtlas atlas = animations[actorSlots[spriteIndex]];
							int flags = actorFlags[spriteIndex];
							byte frame = script[pos + 2];
							int layer = script[pos + 1] + 50;
							short x = DataFileManager.readShort(script, pos + 3);
							pos += 5;
							Mob.spawnQueued(atlas, flags, frame, -1, layer, x, DataFileManager.readShort(script, pos), 1);
							battleLock += commandLength(subState2, 0);
							value = spriteIndex;
							break;
						}
					case 14:
						{
							// Walks list 1 and removes the first mob whose type equals `arg + 50`,
							// the same offset opcode 13 adds to its layer argument. Setting `cur`
							// to null after a removal ends the walk.
							Mob cur = actorHeads[1];
							value = script[pos] + 50;
							do {
								if (cur.type == value) {
									Mob.removeNode(cur, 1);
									cur = null;
								} else {
									cur = cur.next;
								}
							} while (cur != null);
							battleLock += commandLength(subState2, 0);
							break;
						}
					case 15:
						{
							// On the first frame the cursor moves 2 bytes and `pos` moves 1, so
							// `pos` addresses the same target x short on every later frame.
							if (subState == 0) {
								subState = 1;
								battleLock += 2;
								pos++;
							}
							short targetX = DataFileManager.readShort(script, pos);
							int diff = player.subObjectPos - targetX;
							// Walking stops within 4 pixels of the target. Otherwise key bit 19 is
							// injected when the hero is left of the target and bit 18 when it is
							// right.
							if (DataFileManager.absValue(diff) < 4) {
								subState = 0;
								battleLock += commandLength(subState2, 2);
								break;
							}
							if (diff < 0) {
								nextReleaseId = keyCodeFor(19);
								break;
							}
							nextReleaseId = keyCodeFor(18);
							break;
						}
					case 16:
						if (subState == 0) {
							// Injects the argument as a one-frame key press. The command does not
							// continue, so the press is seen before the next command runs.
							nextReleaseId = keyCodeFor(script[pos]);
							battleLock += commandLength(subState2, 0);
						}
						break;
					case 17:
						battleLock += commandLength(subState2, 0);
						continueScript = true;
						break;
					case 18:
						battleLock += commandLength(subState2, 0);
						continueScript = true;
						break;
					case 19:
						// End of script. Task markers are refreshed and quest flags are applied
						// once per map on event 1. Several maps choose the next stage in
						// `nextStage` before `resetStage` runs.
						updateTaskMarkers(true);
						if (currentStage == 1) {
							if (mapId == 64) {
								value = findQIndex(5);
								animGroups[value][4].type = 66;
							}
							if (mapId != lastMap) {
								if (mapId != 60 && mapId != 64) {
									if ((mapId == 61 || mapId == 63) && entityState[targetIndex] == 5) {
										lastMap = mapId;
										applyQuestFlags();
									}
								} else {
									lastMap = mapId;
									applyQuestFlags();
								}
							}
						}
						if (mapId == 68) {
							currentStage = 255;
							nextStage = 122;
						} else if (mapId == 70) {
							currentStage = 255;
							nextStage = 123;
						} else if (mapId == 74) {
							currentStage = 255;
							nextStage = 125;
						} else if (mapId == 76) {
							currentStage = 255;
							nextStage = 127;
						} else if (mapId == 121) {
							nextStage = 23;
						} else if (mapId == 122) {
							nextStage = 124;
						} else if (mapId == 123) {
							nextStage = 61;
						} else if (mapId == 124) {
							nextStage = 126;
						} else if (mapId == 125) {
							nextStage = 68;
						} else if (mapId == 126) {
							nextStage = 68;
							// On map 126, entity 101 is restored while config byte 28 is zero.
							if (configBytes[28] == 0) {
								entityState[101] = 0;
								entityVisible[101] = 1;
							}
						}
						if (currentStage == 255 || mapId >= 121 && mapId <= 126) {
							nextPortal = 55;
						}
						resetStage();
						break;
					case 20:
						// A menu of 2 or 4 options. Dialog 70 has two options, while dialogs 73
						// and 78 have four. The first 10 frames ignore input. Up and down wrap the
						// cursor, and cancel leaves after refreshing markers if anything was
						// accepted.
						if (subState == 0) {
							subState = 1;
							targetIndex = script[pos];
							if (script[pos] == 0) {
								dialogIndex = 70;
								itemCount = 2;
							} else if (script[pos] == 1) {
								dialogIndex = 73;
								itemCount = 4;
							} else {
								dialogIndex = 78;
								itemCount = 4;
							}
							textTable.fill = 0;
							textTable.slot = 0;
							hitCount = 10;
							GameEngine.switchScreen(5);
							break;
						}
						if (subState == 1) {
							if (hitCount > 0) {
								hitCount--;
								break scriptLoop;
							}
							if (GameEngine.isKeyReleased(IKey.KEY_UP)) {
								if (--textTable.slot < 0) {
									textTable.slot = itemCount - 1;
								}
								break;
							}
							if (GameEngine.isKeyReleased(IKey.KEY_DOWN)) {
								if (++textTable.slot >= itemCount) {
									textTable.slot = 0;
								}
								break;
							}
							if (GameEngine.isKeyReleased(32768)) {
								animPaused = 0;
								if (textTable.fill > 0) {
									updateTaskMarkers(true);
								}
								resetStage();
								break;
							}
							if (GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
								textTable.resetSelection();
								// With two options the second one is remapped to 3, so it means
								// leave.
								if (itemCount == 2 && textTable.slot == 1) {
									textTable.slot = 3;
								}
								// The first option claims cell type 7 for `mapId + 1` and
								// continues the script. Options 1 and 2 open a list or detail
								// screen by switching `subState2` to 50 to 53. Because `subState`
								// stays 1, the loop then keeps dispatching to those menu handlers.
								if (textTable.slot == 0) {
									textTable.fill++;
									subState = 0;
									battleLock += commandLength(subState2, 0);
									itemCount = 0;
									CharacterStats.claimCell(2, 7, mapId + 1, 0);
								} else if (textTable.slot == 1) {
									if (dialogIndex == 73) {
										subState2 = 51;
										textTable.menuType = 21;
										GameEngine.switchScreen(52);
									} else {
										subState2 = 52;
										textTable.menuType = 22;
										GameEngine.switchScreen(33);
									}
									textTable.dirty = true;
									textTable.mode = 1;
									textTable.category = 0;
									textTable.slot = 0;
									textTable.selectedIndex = 0;
									textTable.loadActionRow(2);
									textTable.updateIcons(0, 0);
								} else if (textTable.slot == 2) {
									if (dialogIndex == 73) {
										subState2 = 50;
										textTable.menuType = 20;
										GameEngine.switchScreen(33);
									} else {
										subState2 = 53;
										textTable.menuType = 23;
										GameEngine.switchScreen(51);
									}
									textTable.dirty = true;
									textTable.mode = 1;
									textTable.category = 0;
									textTable.slot = 0;
									textTable.selectedIndex = 0;
									textTable.loadActionRow(2);
									textTable.updateIcons(0, 0);
								} else if (textTable.slot == 3) {
									animPaused = 0;
									if (textTable.fill > 0) {
										updateTaskMarkers(true);
									}
									resetStage();
									break;
								}
								GameEngine.resetInput();
								continueScript = true;
							}
						}
						break;
					case 21:
						// Places the hero at the two shorts that follow the opcode.
						player.subObjectPos = DataFileManager.readShort(script, pos);
						player.subObjectId = DataFileManager.readShort(script, pos + 2);
						battleLock += commandLength(subState2, 0);
						break;
					case 22:
						// Shakes the camera. X margins shift by `alertLevel` for `arg2` frames and
						// y margins by `shakeDy` for `arg3` frames. `shakeMode` advances 0 to 1 to
						// 2 across successive opcode 22 commands.
						if (subState == 0) {
							subState = 1;
							hitCount = 0;
							battleLock++;
							alertLevel = (short) script[pos];
							shakeDy = (short) script[pos + 1];
							if (shakeMode == 0) {
								shakeMode = 1;
								bulletCount = 0;
							} else if (shakeMode == 1) {
								shakeMode = 2;
							}
						}
						if (hitCount >= script[pos + 2] && hitCount >= script[pos + 3]) {
							subState = 0;
							battleLock += commandLength(subState2, 1);
							if (shakeMode == 2) {
								shakeMode = 0;
								bulletCount = 0;
							}
							break;
						}
						// On maps 66 to 77, `bulletCount` counts the frames of the first shake and
						// counts down during the second. The second shake therefore ends once it
						// has lasted as long as the first.
						if (mapId >= 66 && mapId <= 77) {
							if (shakeMode == 1) {
								bulletCount++;
							} else if (shakeMode == 2) {
								bulletCount--;
							}
						}
						if (bulletCount >= 0) {
							if (hitCount < script[pos + 2]) {
								cameraLeftMargin -= alertLevel;
								cameraRightMargin -= alertLevel;
							}
							if (hitCount < script[pos + 3]) {
								cameraTopMargin -= shakeDy;
								cameraBottomMargin -= shakeDy;
							}
						} else {
							subState = 0;
							battleLock += commandLength(subState2, 1);
							if (shakeMode == 2) {
								shakeMode = 0;
								bulletCount = 0;
							}
						}
						hitCount++;
						break;
					case 23:
						// A non-zero argument restarts the script from byte 0. Opcode 24 always
						// restarts.
						if (script[pos] != 0) {
							battleLock = 0;
						} else {
							battleLock += commandLength(subState2, 0);
						}
						continueScript = true;
						break;
					case 24:
						battleLock = 0;
						continueScript = true;
						break;
					case 50:
						// The menu handler's result decides whether the script resumes this frame.
						// Input is cleared so the script does not see the same keys.
						continueScript = textTable.updateMenu();
						GameEngine.resetInput();
						break;
					case 51:
						continueScript = textTable.updateTrade();
						GameEngine.resetInput();
						break;
					case 52:
						continueScript = textTable.updateMenu();
						GameEngine.resetInput();
						break;
					case 53:
						continueScript = textTable.updateTrade();
						GameEngine.resetInput();
						break;
					default:
						break;
					}
				} while (continueScript);
				// Clearing input here keeps keys handled by the script from reaching the hero. The
				// injected key bit is written afterwards so it survives the reset.
				GameEngine.resetInput();
				GameEngine.releaseId = nextReleaseId;
				if (!initialized) {
					updateCamera();
				}
				if (paused) {
					BattleMenu.clearState();
				} else if (animPaused == 0) {
					player.handleInput();
					player.update();
					if (player.state == 14 && player.idleFrameCount > 7) {
						player.changeState(0);
						break;
					}
					// Both counters are zeroed before the per-entity updates for this frame.
					enemyCount = 0;
					objectGroupCount = 0;
					for (int i = 0; i < activeCount; i++) {
						updateEntity(activeIds[i]);
					}
					updateSelection();
					updateActors();
					updateAnimations();
				}
				SoundManager2.update();
				break;
			}
		case 8:
			BattleMenu.clearState();
			break;
		case 9:
			// Values below 200 pause the engine during the transition. States 200, 205 and 207
			// skip the frame update but still run `updateState`.
			if (transitionState < 200) {
				GameEngine.paused = true;
			}
			if (transitionState != 205 && transitionState != 207 && transitionState != 200) {
				updateFrame();
			}
			updateState();
			GameEngine.paused = false;
			break;
		case 10:
			// A stage-select mode. Left and right change the hero level by 1 and other keys by 10,
			// clamped to 1 through 250. `debugCursor` stays within 1 to 199, wrapping on single
			// steps and clamping on steps of 10. Key 50364416 returns to state 6.
			CharacterStats.comboCount = 999;
			CharacterStats.lastEventId = 999999;
			if (!GameEngine.isKeyReleased(50364416)) {
				if (GameEngine.isKeyReleased(2)) {
					if (--inventory.level <= 1) {
						inventory.level = 1;
					}
				} else if (GameEngine.isKeyReleased(8)) {
					if (++inventory.level > 250) {
						inventory.level = 250;
					}
				} else if (GameEngine.isKeyReleased(128)) {
					inventory.level -= 10;
					if (inventory.level <= 0) {
						inventory.level = 1;
					}
				} else if (GameEngine.isKeyReleased(512)) {
					inventory.level += 10;
					if (inventory.level > 250) {
						inventory.level = 250;
					}
				} else if (GameEngine.isKeyReleased(IKey.KEY_LEFT)) {
					if (--this.debugCursor <= 0) {
						this.debugCursor = 199;
					}
				} else if (GameEngine.isKeyReleased(IKey.KEY_RIGHT)) {
					if (++this.debugCursor > 199) {
						this.debugCursor = 1;
					}
				} else if (GameEngine.isKeyReleased(IKey.KEY_UP)) {
					this.debugCursor += 10;
					if (this.debugCursor > 199) {
						this.debugCursor = 199;
					}
				} else if (GameEngine.isKeyReleased(IKey.KEY_DOWN)) {
					this.debugCursor -= 10;
					if (this.debugCursor <= 0) {
						this.debugCursor = 1;
					}
				} else if (GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
					// Confirm loads the chosen stage only if its `.mgd` file exists, with
					// `transitionState` set to 102 plus twice `randomInt(4)`. Confirming the
					// current event returns to state 6 instead.
					if (this.debugCursor != currentStage) {
						if (DataFileManager.isResourceExist(DataFileManager.formatIndex(this.debugCursor) + ".mgd")) {
							nextStage = this.debugCursor;
							nextPortal = 55;
							transitionState = (DataFileManager.randomInt(4) << 1) + 102;
							loadStage();
						}
					} else {
						switchState(6);
					}
				}
			} else {
				switchState(6);
			}
			if (this.debugCursor > 199) {
				this.debugCursor = 199;
			}
			break;
		default:
			break;
		}

		switch (state) {
		case 5:
			advanceLoad();
			break;
		case 7:
			// Button sprites animate only while opcode 20 or a menu opcode of 50 and above is
			// active. A key release plays the pressed sequence, and a sprite whose sequence has
			// finished goes back to its idle sequence.
			if (subState2 != 20 && subState2 < 50) {
				break;
			}
			if (GameEngine.isKeyReleased(IKey.KEY_UP)) {
				sprites[16].setSequence(22);
			} else if (sprites[16].finished) {
				sprites[16].setSequence(26);
			}
			if (GameEngine.isKeyReleased(IKey.KEY_DOWN)) {
				sprites[16].setSequence(25);
			} else if (sprites[16].finished) {
				sprites[16].setSequence(26);
			}
			if (GameEngine.isKeyReleased(IKey.KEY_LEFT)) {
				sprites[16].setSequence(23);
			} else if (sprites[16].finished) {
				sprites[16].setSequence(26);
			}
			if (GameEngine.isKeyReleased(IKey.KEY_RIGHT)) {
				sprites[16].setSequence(24);
			} else if (sprites[16].finished) {
				sprites[16].setSequence(26);
			}
			sprites[16].update();
			if (GameEngine.isKeyReleased(32768)) {
				sprites[17].setSequence(30);
			} else if (sprites[17].finished) {
				sprites[17].setSequence(29);
			}
			sprites[17].update();
			if (GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
				sprites[18].setSequence(28);
			} else if (sprites[18].finished) {
				sprites[18].setSequence(27);
			}
			sprites[18].update();
			if (GameEngine.isKeyReleased(2048)) {
				sprites[21].setSequence(36);
			} else if (sprites[21].finished) {
				sprites[21].setSequence(35);
			}
			sprites[21].update();
			if (GameEngine.isKeyReleased(1024)) {
				sprites[22].setSequence(38);
			} else if (sprites[22].finished) {
				sprites[22].setSequence(37);
			}
			sprites[22].update();
			if (GameEngine.isKeyReleased(1)) {
				sprites[28].setSequence(52);
			} else if (sprites[28].finished) {
				sprites[28].setSequence(51);
			}
			sprites[28].update();
			break;
		case 8:
			// This check is always true inside case 8, so state 8 runs the overlay update every
			// frame.
			if (state == 8) {
				textTable.update();
			}
			break;
		case 11:
			textTable.handleInput();
			break;
		case 12:
			LoginScreen.handleState();
			break;
		case 13:
			updateTutorial();
			break;
		default:
			break;
		}
	}

/*
 * Draws one frame of the game screen by switching on the static state field. The map, battle
 * dialogue overlay, screen transitions, debug readout and a few delegated states are each handled
 * in their own branch. Nearly all inputs are static fields set elsewhere, such as subState,
 * subState2, hitCount, charIndex and currentScript. Paint also changes some of them (animFrame,
 * battleMenu.fill, fillLevels, battleMenu.dirty), so each call moves animations and wipes forward
 * by exactly one step. The painter is saved in g_ before any drawing, so later code in the frame
 * reads this call's target.
 */

/**
 * Holds almost all screen data in static fields; only debugCursor and cursorVisible belong to an
 * instance.
 */

	/**
	 * These constants are the values paint compares against state; values outside the listed cases
	 * draw nothing.
	 */
	public static final byte STATE_SELL_ITEM = 11;

	public static final byte STATE_MAP = 6;

	public static final byte STATE_BATTLE = 7;

	public static final byte STATE_SCENE = 8;

	public static final byte STATE_TRANSITION = 9;

	public static final byte STATE_DEBUG = 10;

	public static final byte STATE_SPLASH = 12;

	public static final byte STATE_LOGIN = 13;

	public static int g_time;

    /**
     * Subtracted from the player position in drawAnimation to turn world coordinates into screen
     * coordinates.
     */
    /**
     * cameraX2 and cameraY2 are the point that lifted actors drift toward in updateActors; with
     * jumpHeight, cameraY2 also sets the line below which a falling actor is consumed.
     */
    /**
     * Subtracted from mob world coordinates to get screen-relative positions for Mob.inBounds and
     * for the respawn visibility test.
     */
    /**
     * Camera origin; screen position is world position minus these values, as in mob.x - cameraX2.
     */
	public static int cameraX2, cameraY2;

	static boolean sceneMode;

	static String currentText2;
	/** Scratch text that the menus build and draw at once. */
	static String textBuffer;

	static String debugText;

    /**
     * Set only by the constructor from MainActivity, together with screenHeight.
     */
	public static int screenWidth, screenHeight;

	public static BitmapPainter g_;

	static short[] tempShorts = new short[3];

	/**
	 * 描画処理
	 */
	final void paint(BitmapPainter g) {
		// Saved before the switch so every later draw in this frame, including helpers that read
		// g_ or graphics (renderMap and the other helpers), uses this painter.
		g_ = graphics = painter = g;
		switch (state) {
		case STATE_MAP:
			renderMap();
			break;
		case GameScreen.STATE_BATTLE: {
			int midX = textTable.originX;
			int midY = textTable.originY;
			boolean arrowDrawn = false;
			// A charIndex of 65535 suppresses the whole battle frame, including the clock overlay.
			if (charIndex == 65535)
				return;
			// The popup (paused) hands the entire frame to updateScene.
			if (paused) {
				updateScene();
				return;
			}

			// Below 50 with no paused animation, only the map is shown, plus a message box for
			// subState2 8.
			if (subState2 < 50 && animPaused == 0) {
				renderMap();
				if (subState2 == 8) {
					drawTip(menuLabels[dialogIndex], midX, midY);
				}
			} else {
				// A dirty menu redraws the map; for subState2 below 50 it also darkens everything
				// above the 45-pixel text strip.
				if (textTable.dirty) {
					renderMap();
					if (subState2 < 50) {
						DataFileManager.drawAlphaPart(g_, 0, 0, viewWidth2, viewHeight - 45, 0, 3);
					}
				}

				if (animPaused != 0) {
					if (subState2 < 50 || textTable.dirty) {
						midY = viewHeight - 45;
						fillRect(0, midY, viewWidth2, 45, 0);
						// Border tiles go every 8 pixels from x=10 while below viewWidth2-10,
						// e.g. 10, 18, …, 226 for a width of 240; frames 101 and 102 then cap both
						// edges.
						int i = 10;

						do {
							textTable.frameSet.drawFrame(g_, 103, 0, i, viewHeight);
							i += 8;
						} while (i < viewWidth2 - 10);
						textTable.frameSet.drawFrame(g_, 101, 0, 0, viewHeight);
						textTable.frameSet.drawFrame(g_, 102, 0, viewWidth2, viewHeight);

						// -2 shows faceBitmap at the left; any other value shows faceImage at the
						// right, plus a name tag when the value is 0 or more.
						if (selectedIndex == -2) {
							g_.drawImage(faceBitmap, 0, midY - faceBitmap.getHeight(), 0);
						} else {
							if (faceImage != null) {
								// Above 66 the portrait is drawn in 3-pixel strips, each moved
								// sideways by a wave. Frame = (animFrame + i/3) % 18 maps to
								// offsets 0,1,1,2,2,2,1,1,0 and 0,1,1,2,2,2,1,1,0. For frames
								// below 9 the offset goes through DataFileManager.negate. For
								// example, animFrame 0 and strip i=9 give frame 3 and offset 2
								// before negate.
								if (faceId > 66) {
									int baseX = viewWidth2 - faceImage.getWidth();
									int baseY = midY - faceImage.getHeight();
									int shake = 0;

									for (i = 0; i < faceImage.getHeight(); i += 3) {
										int frame = (animFrame + i / 3) % 18;

										if (frame == 0 || frame == 8 || frame == 9 || frame == 17) {
											shake = 0;
										} else if (frame == 1 || frame == 2 || frame == 6 || frame == 7 || frame == 10 || frame == 11 || frame == 15 || frame == 16) {
											shake = 1;
										} else if (frame == 3 || frame == 4 || frame == 5 || frame == 12 || frame == 13 || frame == 14) {
											shake = 2;
										}

										if (frame < 9) {
											shake = DataFileManager.negate(shake);
										}

										// A strip that starts on the last pixel row is 1 pixel
										// tall; every other strip is 3.
										g_.drawImageRegion(faceImage, 0, i, faceImage.getWidth(), i == faceImage.getHeight() - 1 ? 1 : 3, 0, baseX + shake, baseY + i);
									}

									midX = textTable.originX;
									midY = viewHeight - 45;

									// Stepping once per paint scrolls the wave by one strip per
									// frame.
									++animFrame;

									if (animFrame >= 18) {
										animFrame = 0;
									}

									// Setting this keeps battleMenu.dirty set, so the moving
									// portrait gets a fresh map behind it on the next frame.
									arrowDrawn = true;
								} else {
									g_.drawImage(faceImage, viewWidth2 - faceImage.getWidth(), midY - faceImage.getHeight(), 0);
								}
							}

							if (selectedIndex >= 0) {
								// Tag width is the measured name width minus 4. The black box is
								// w+14 wide and 18 tall, sitting just above the text strip. Middle
								// tiles go every 5 pixels from x=7, end caps go at 0 and w+14, and
								// the name is centred at (w>>1)+8.
								int w = measureTextWidth(bmpItems[selectedIndex].name, textColor) - 4;
								g_.setRgb(0, 0, 0);
								g_.fillRect(0, midY - 18, w + 14, 18);

								i = 7;
								do {
									textTable.frameSet.drawFrame(g_, 106, 0, i, midY + 1);
									i += 5;
								} while (i < w + 7);

								textTable.frameSet.drawFrame(g_, 104, 0, 0, midY + 1);
								textTable.frameSet.drawFrame(g_, 105, 0, w + 14, midY + 1);
								String name = bmpItems[selectedIndex].name;
								if (name != null) {
									drawLabel(g_, name, name.length(), (w >> 1) + 8, midY - 13, 1, textColor, 1);
								}
							}
						}

						if (currentText != null) {
							int scrollX = 12;
							midX = scrollX;
							int scrollY = viewHeight - 36;
							int w = viewWidth2 - 24;

							g_.setClip(scrollX, scrollY - 4, w, 32);
							// Typewriter effect: only the first charIndex characters are shown, so
							// charIndex must stay within the text length.
							String shown = currentText.substring(0, charIndex);
							wrapText(shown, viewWidth2 - 24, textColor);
							// The 32-pixel clip fits two 16-pixel lines, and the text moves up 32
							// pixels for each caretLine, showing one two-line page at a time.
							drawWrappedText(g_, shown, scrollX, scrollY - caretLine * 32, 16, 0, textColor, 1);
							g_.setClip(0, 0, viewWidth2, viewHeight);

							if (cursorVisible) {
								// Frame 84 is used when caretIndex equals caretLine, otherwise 83.
								// battleMenu.fill steps through that frame's element count (low
								// byte) and wraps to 0.
								int fileIndex = caretIndex == caretLine ? 84 : 83;

								++textTable.fill;

								if (textTable.fill >= (textTable.frameSet.elementCounts[fileIndex] & 0xFF)) {
									textTable.fill = 0;
								}

								textTable.frameSet.drawFrame(g_, fileIndex, textTable.fill, viewWidth2 - 14, viewHeight - 4);
							}
						}

						// Choice menus 9 and 20 stay hidden while hitCount is above zero.
						if ((subState2 == 20 || subState2 == 9) && hitCount > 0) {
							return;
						}

						if (itemCount != 0 && subState2 < 50) {
							// The choice box is centred at half of respawnOffset and jumpHeight.
							// Four items use frames 97/98, any other count uses 99/100. The second
							// frame is moved down slot*14 pixels to mark the selected row.
							int boxX = respawnOffset >> 1;
							int boxY = jumpHeight >> 1;
							int fileIndex = itemCount == 4 ? 97 : 99;

							textTable.frameSet.drawFrame(g_, fileIndex, 0, boxX, boxY);
							textTable.frameSet.drawFrame(g_, fileIndex + 1, 0, boxX, boxY + textTable.slot * 14);

							int labelY = boxY;

							if (itemCount == 2) {
								// Two-item boxes push their labels 13 pixels lower.
								labelY += 13;
							}

							midX = boxX - 13;

							// Rows are 14 pixels apart starting at dialogIndex; subState2 9 reads
							// menuLabels and 20 reads battleMenu.labels.
							for (i = 0; i < itemCount; ++i) {
								if (subState2 == 9) {
									String label = menuLabels[dialogIndex + i];
									if (label != null) {
										drawLabel(g_, label, label.length(), midX, labelY - 25 + i * 14, 0, textColor, 1);
									}
								} else if (subState2 == 20) {
									String label = textTable.labels[dialogIndex + i];
									if (label != null) {
										drawLabel(g_, label, label.length(), midX, labelY - 25 + i * 14, 0, textColor, 1);
									}
								}
							}
						}
					} else {
						arrowDrawn = false;
					}
				}

				// The flag is cleared only on frames with no animated portrait, so the map
				// underneath is not redrawn every frame.
				if (textTable.dirty && !arrowDrawn) {
					textTable.dirty = false;
				}
			}

			// subState picks an overlay effect for subState2 11, with hitCount acting as its
			// timer.
			if (subState2 == 11) {
				int iVal = midX;
				int i;

				// Alternating 39-pixel bands, right-aligned then left-aligned, repeat every 78
				// pixels. Their width grows with hitCount for subState 10 and shrinks for 11.
				// Example: subState 10 with hitCount 40 gives a 40-wide band at the right for y
				// 0-38 and at the left for y 39-77. Below 10, the width stays at midX.
				if (subState <= 11) {
					i = 0;

					if (subState == 10) {
						iVal = hitCount;
					} else if (subState == 11) {
						iVal = viewWidth2 - hitCount;
					}

					do {
						DataFileManager.drawAlphaPart(g_, viewWidth2 - iVal, i, iVal, 39, 0, 2);
						DataFileManager.drawAlphaPart(g_, 0, i + 39, iVal, 39, 0, 2);
						i += 78;
					} while (i < viewHeight);
				} else if (subState <= 13) {
					// Full-screen fade, level 8-hitCount for subState 12 and hitCount for 13.
					iVal = subState == 12 ? 8 - hitCount : hitCount;
					DataFileManager.drawAlphaPart(g_, 0, 0, viewWidth2, viewHeight, 0, iVal);
				} else if (subState == 14) {
					// Timeline for subState 14. hitCount 0-5 draws no flash. 6-11 raises the level
					// 0..5. 12-17 holds it at 6 and uses the other colour on even counts. 18-23
					// lowers it back to 0. Example: hitCount 20 gives level 3.
					iVal = 0;

					if (hitCount >= 6) {
						if (hitCount < 12) {
							iVal = hitCount - 6;
						} else if (hitCount < 18) {
							iVal = 6;
						} else if (hitCount < 24) {
							iVal = 23 - hitCount;
						}
					}

					if (iVal != 0) {
						if (iVal == 6 && (hitCount & 1) == 0) {
							DataFileManager.drawAlphaPart(g_, 0, 0, viewWidth2, viewHeight, 16777215, iVal);
						} else {
							DataFileManager.drawAlphaPart(g_, 0, 0, viewWidth2, viewHeight, 0, iVal);
						}
					}

					// Position of the effect relative to the camera.
					i = textTable.menuType - cameraX2;
					iVal = textTable.mode - cameraY2;

					if (hitCount < 6) {
						SpriteAtlas sprite = animations[0];

						if (sprite.paletteCount >= 0) {
							sprite.currentPalette = 0;
						}

						// Sprite frame 15 at step hitCount is drawn again every 30 pixels up until
						// y goes below 0, making a column from the point to the top.
						do {
							animations[0].drawFrame(g_, 15, hitCount, i, iVal);
							iVal -= 30;
						} while (iVal >= 0);
					} else if (hitCount >= 12 && hitCount < 18 && portrait != null) {
						// The portrait is centred horizontally on the point, with its bottom edge
						// on it.
						i -= portrait.getWidth() >> 1;
						iVal -= portrait.getHeight();
						g_.drawImage(portrait, i, iVal, 0);
					}
				}
			}

			g_.setClip(0, 0, viewWidth2, viewHeight);
			// The clock shows on maps 66-77 and 120-125, except maps 66-77 with a negative
			// alertLevel. It is also hidden during subState2 8 and 19, and during subState2 11
			// with subState 13.
			if ((mapId >= 66 && mapId <= 77 || mapId >= 120 && mapId <= 125) && !(mapId >= 66 && mapId <= 77 && alertLevel < 0) && (subState2 != 11 || subState != 13) && subState2 != 19 && subState2 != 8) {
				g_.setClip(viewWidth2 - 59, 0, 59, 19);
				// The clip limits drawing to a 59x19 top-right area, and the image offset chooses
				// which part of clockSprite lands there.
				g_.drawImage(clockSprite, viewWidth2 - 99 - 59, -48, 0);
				g_.setClip(0, 0, viewWidth2, viewHeight);
			}

			break;
		}
		case STATE_SCENE:
			updateScene();
			break;
		case STATE_TRANSITION: {
			int midY;
			int i;
			int midX;

			// Panels of 200 and up, other than 201, redraw the map only when dirty; every other
			// script redraws it each frame.
			if (currentScript >= 200 && currentScript != 201) {
				if (currentScript >= 200 && textTable.dirty) {
					renderMap();
					if (currentScript == 209 || currentScript == 210) {
						textTable.drawPanel();
					}
				}
			} else {
				renderMap();
			}

			SpriteAtlas sprite = textTable.frameSet;
			int index = textTable.groupId;

			// Script 201 skips all effect and panel drawing here.
			if (currentScript != 201) {
				g_.setClip(0, 0, viewWidth2, viewHeight);

				if (currentScript <= 101) {
					if (currentScript == 100) {
						// Fade level is gauge/2 for 100 and (scriptDelay-gauge)/2 for 101, clamped
						// to 0..8. Example: scriptDelay 20 and gauge 6 give 7.
						i = gauge >> 1;
					} else {
						i = scriptDelay - gauge >> 1;
					}

					if (i > 8) {
						i = 8;
					} else if (i < 0) {
						i = 0;
					}

					DataFileManager.drawAlphaPartEx(g_, 0, 0, viewWidth2, viewHeight, 0, 0, 0, i);
				} else if (currentScript <= 103) {
					// Each 39-pixel strip fades at level progress>>2, capped at 8, and gains 3 per
					// frame. Script 103 starts from the right edge. Odd scripts invert both the
					// level and the covered width.
					for (i = 0; i < bufferSize; ++i) {
						midY = i * 39;

						if (currentScript == 103) {
							midY = viewWidth2 - (midY + 39);
						}

						int width = fillLevels[0][i];

						if (width != 0) {
							int level = fillLevels[0][i] >> 2;

							if (level > 8) {
								level = 8;
							}

							if ((currentScript & 1) != 0) {
								level = 8 - level;
								width = 39 - width;
							}

							DataFileManager.drawAlphaPartEx(g_, midY, 0, width, viewHeight, 0, 0, 0, level);
							fillLevels[0][i] += 3;

							// A strip that reaches 9 starts the next one at 3, so the wipe
							// cascades. Only started strips move, so the first entry must be set
							// elsewhere.
							if (fillLevels[0][i] == 9 && i < bufferSize - 1) {
								fillLevels[0][i + 1] = 3;
							} else if (fillLevels[0][i] > 39) {
								fillLevels[0][i] = 39;
							}
						} else if ((currentScript & 1) != 0) {
							g_.setRgb(0, 0, 0);
							g_.fillRect(midY, 0, 39, viewHeight);
						}
					}
				} else if (currentScript <= 105) {
					// Same cascade as the strips, but with 39-pixel horizontal bands counted by
					// bufferCount; script 105 starts from the bottom.
					for (i = 0; i < bufferCount; ++i) {
						midY = i * 39;

						if (currentScript == 105) {
							midY = viewHeight - (midY + 39);
						}

						int height = fillLevels[0][i];

						if (height != 0) {
							int level = fillLevels[0][i] >> 2;

							if (level > 8) {
								level = 8;
							}

							if ((currentScript & 1) != 0) {
								level = 8 - level;
								height = 39 - height;
							}

							DataFileManager.drawAlphaPartEx(g_, 0, midY, viewWidth2, height, 0, 0, 0, level);
							fillLevels[0][i] += 3;

							if (fillLevels[0][i] == 9 && i < bufferSize) {
								fillLevels[0][i + 1] = 3;
							} else if (fillLevels[0][i] > 39) {
								fillLevels[0][i] = 39;
							}
						} else if ((currentScript & 1) != 0) {
							g_.setRgb(0, 0, 0);
							g_.fillRect(0, midY, viewWidth2, 39);
						}
					}
				} else if (currentScript <= 107) {
					midY = 30;
					int iVal;
					int jVal;

					// Script 106 walks 30-pixel tiles right and down from the top-left. Script 107
					// starts at the bottom-right and steps back by 30.
					if ((currentScript & 1) != 0) {
						midY = -30;
						iVal = viewHeight - 30;
					} else {
						iVal = 0;
					}

					for (int row = 0; row < bufferCount; ++row) {
						jVal = 0;

						if ((currentScript & 1) != 0) {
							jVal = viewWidth2 + midY;
						}

						for (int col = 0; col < bufferSize; ++col) {
							if (fillLevels[row][col] != 0) {
								int level;

								// Level is progress-1, or 9-progress for 107; progress rises by 1
								// per frame, capped at 9.
								if (currentScript == 107) {
									level = 9 - fillLevels[row][col];
								} else {
									level = fillLevels[row][col] - 1;
								}

								DataFileManager.drawAlphaPartEx(g_, jVal, iVal, 30, 30, 0, 0, 0, level);
								++fillLevels[row][col];

								if (fillLevels[row][col] > 9) {
									fillLevels[row][col] = 9;
								}
							} else if (currentScript == 107) {
								g_.setRgb(0, 0, 0);
								g_.fillRect(jVal, iVal, 30, 30);
							}

							jVal += midY;
						}

						iVal += midY;
					}
				} else if (currentScript <= 109) {
					midY = 0;

					for (int row = 0; row < bufferCount; ++row) {
						int jVal = 0;

						for (int col = 0; col < bufferSize; ++col) {
							if (fillLevels[row][col] != 0) {
								// Level is (progress-1)>>1, inverted for 109; progress rises by 4
								// per frame, capped at 17. Example: progress 5 gives level 2.
								int level = fillLevels[row][col] - 1 >> 1;

								if ((currentScript & 1) != 0) {
									level = 8 - level;
								}

								DataFileManager.drawAlphaPartEx(g_, jVal, midY, 30, 30, 0, 0, 0, level);
								fillLevels[row][col] += 4;

								if (fillLevels[row][col] > 17) {
									fillLevels[row][col] = 17;
								}
							} else if (currentScript == 109) {
								g_.setRgb(0, 0, 0);
								g_.fillRect(jVal, midY, 30, 30);
							}

							jVal += 30;
						}

						midY += 30;
					}
				}

				// Panels are drawn around the menu origin, replacing the loop values.
				midX = textTable.originX;
				midY = textTable.originY;

				// Dimming is applied once, and dirty is cleared so later frames skip it.
				if (currentScript >= 200 && textTable.dirty) {
					DataFileManager.drawAlphaPartEx(g_, 0, 0, viewWidth2, viewHeight, 0, 0, 0, 3);
					textTable.dirty = false;
				}

				if (currentScript >= 200) {
					// Background frame 76, or 4 for scripts 203 and 208. Palette comes from
					// bgFrame, with values above 6 reusing bgFrame-7; for example, bgFrame 9 gives
					// palette 2. A palette outside 0..paletteCount is ignored.
					int frame = 76;

					if (currentScript == 203) {
						frame = 4;
					} else if (currentScript == 208) {
						frame = 4;
					}

					if (sprite != null) {
						int palette;
						if (index > 6) {
							palette = index - 7;
						} else {
							palette = index;
						}

						if (palette >= 0 && palette <= sprite.paletteCount) {
							sprite.currentPalette = palette;
						}

						sprite.drawFrame(g_, frame, 0, midX, midY);
					}

					int topLabel = 0;
					int bottomLabel = 0;
					int msgIndex;

					// Scripts 200-202 keep msgIndex 0, which selects the two-label layout below.
					if (currentScript == 200) {
						topLabel = 192;
						bottomLabel = 193;
						frame = 78;
						msgIndex = 0;
					} else if (currentScript == 201) {
						topLabel = 194;
						bottomLabel = 195;
						frame = 81;
						msgIndex = 0;
					} else if (currentScript == 202) {
						topLabel = 202;
						bottomLabel = 201;
						frame = 82;
						msgIndex = 0;
					} else if (currentScript == 203) {
						// Script 203 shows a list: scriptDelay below 6 shows entries 0-5,
						// otherwise entries 6-10 as five lines. The cursor sits scriptDelay%6 rows
						// down, 18 pixels per row.
						int page = scriptDelay < 6 ? 0 : 1;
						int cursorY = midY + scriptDelay % 6 * 18;

						if (sprite != null) {
							int palette;
							if (index > 6) {
								palette = index - 7;
							} else {
								palette = index;
							}

							if (palette >= 0 && palette <= sprite.paletteCount) {
								sprite.currentPalette = palette;
							}

							sprite.drawFrame(g_, 75, 0, midX, cursorY);
						}

						if (sprite != null) {
							int palette;
							if (index > 6) {
								palette = index - 7;
							} else {
								palette = index;
							}

							if (palette >= 0 && palette <= sprite.paletteCount) {
								sprite.currentPalette = palette;
							}

							sprite.drawFrame(g_, 73, 0, midX, midY);
						}

						if (sprite != null) {
							int palette;
							if (index > 6) {
								palette = index - 7;
							} else {
								palette = index;
							}

							if (palette >= 0 && palette <= sprite.paletteCount) {
								sprite.currentPalette = palette;
							}

							sprite.drawFrame(g_, 5, 0, midX, midY);
						}

						int pageY = midY + page * 63;

						if (sprite != null) {
							int palette;
							if (index > 6) {
								palette = index - 7;
							} else {
								palette = index;
							}

							if (palette >= 0 && palette <= sprite.paletteCount) {
								sprite.currentPalette = palette;
							}

							sprite.drawFrame(g_, 6, 0, midX, pageY);
						}

						int first;

						if (scriptDelay < 6) {
							first = 0;
						} else {
							first = 6;
						}

						if (scriptDelay < 6) {
							msgIndex = 6;
						} else {
							msgIndex = 5;
						}

						for (int line = 0; line < msgIndex; ++line) {
							int iVal;

							// Entries whose scratchBytes flag is 1 get style 0, others get 7.
							if (CharacterStats.scratchBytes[first + line] == 1) {
								iVal = 0;
							} else {
								iVal = 7;
							}

							// The entry number goes through mapSpriteId, minus one, to index
							// itemTable; the name is wrapped between labels 166 and 167.
							currentText2 = textTable.labels[166] + itemTable[mapSpriteId(first + line) - 1].name + textTable.labels[167];
							drawLabel(g_, currentText2, currentText2.length(), midX - 63, midY - 42 + line * 18, 0, textColor, iVal);
						}

						frame = 74;
					} else if (currentScript == 205) {
						msgIndex = 188;
						frame = 85;
					} else if (currentScript == 206) {
						msgIndex = 196;
						frame = 81;
					} else if (currentScript == 207) {
						msgIndex = 203;
						frame = 82;
					} else if (currentScript == 208) {
						msgIndex = 253;
						frame = 88;
					} else if (currentScript == 209) {
						msgIndex = 129;
						frame = 89;
					} else if (currentScript == 210) {
						msgIndex = 342;
						frame = 93;
					} else {
						msgIndex = 0;
					}

					// Script 203 leaves msgIndex holding its line count, so it skips all three
					// branches.
					if (msgIndex == 0) {
						// Frame 77 marks the selected row, 18 pixels per scriptDelay.
						drawActor(sprite, index, 77, 0, midX, midY - 1 + scriptDelay * 18);
						String top = textTable.labels[topLabel];
						if (top != null) {
							drawLabel(g_, top, top.length(), midX - 65, midY - 10, 0, textColor, 0);
						}
						String bottom = textTable.labels[bottomLabel];
						if (bottom != null) {
							drawLabel(g_, bottom, bottom.length(), midX - 65, midY + 8, 0, textColor, 0);
						}
					} else if (currentScript == 208) {
						// While scriptDelay is below 10, frame 79+scriptDelay and the two choices
						// 44 pixels either side are drawn. For 208 the message is then raised 32
						// pixels and drawn through drawText and drawTextLine.
						if (scriptDelay < 10) {
							drawActor(sprite, index, scriptDelay + 79, 0, midX, midY + 41);
							String yes = textTable.labels[1];
							if (yes != null) {
								drawLabel(g_, yes, yes.length(), midX - 44, midY + 50, 1, textColor, 0);
							}
							String no = textTable.labels[2];
							if (no != null) {
								drawLabel(g_, no, no.length(), midX + 44, midY + 50, 1, textColor, 0);
							}
						}

						midY -= 32;
						drawText(textTable.labels[msgIndex], 150);
						drawTextLine(textTable.labels[msgIndex], midX - 70, midY - 12, 16, 0, textColor, 0);
					} else if (currentScript != 203) {
						if (scriptDelay < 10) {
							drawActor(sprite, index, scriptDelay + 79, 0, midX, midY);
							String yes = textTable.labels[1];
							if (yes != null) {
								drawLabel(g_, yes, yes.length(), midX - 44, midY + 9, 1, textColor, 0);
							}
							String no = textTable.labels[2];
							if (no != null) {
								drawLabel(g_, no, no.length(), midX + 44, midY + 9, 1, textColor, 0);
							}
						}

						String message = textTable.labels[msgIndex];
						if (message != null) {
							drawLabel(g_, message, message.length(), midX - 65, midY - 10, 0, textColor, 0);
						}
					}

					// The script's own frame is drawn last, on top of the panel.
					drawActor(sprite, index, frame, 0, midX, midY);
				}
			}

			if (subState2 == 8) {
				drawTip(currentText, textTable.originX, textTable.originY + 18);
			}

			break;
		}
		case GameScreen.STATE_DEBUG: {
			g_.setRgb(0, 0, 0);
			g_.fillRect(0, 0, viewWidth2, viewHeight);

			String msg = "level: " + (int) inventory.level;
			debugText = msg;
			drawLabel(g_, msg, msg.length(), (viewWidth2 >> 1) - 6, (viewHeight >> 1) - 10, 0, textColor, 1);
			int mapIndex = 1;
			// The map label gets style 1 when the resource for debugCursor exists, otherwise 7.
			if (!DataFileManager.isResourceExist(DataFileManager.formatIndex(debugCursor) + ".mgd")) {
				mapIndex = 7;
			}
			msg = "map: " + debugCursor;
			debugText = msg;
			drawLabel(g_, msg, msg.length(), (viewWidth2 >> 1) - 6, (viewHeight >> 1) + 10, 0, textColor, mapIndex);

			break;
		}
		case STATE_SELL_ITEM:
			BattleMenu.updateBattlers();
			break;
		case STATE_SPLASH:
			// The splash delegates to updateBattlers only when the previous state was not 8 and
			// LoginScreen.state is nonzero.
			if (previousState != 8 && LoginScreen.state != 0) {
				BattleMenu.updateBattlers();
			}
			break;
		case STATE_LOGIN:
			renderMap();
			break;
		default:
			break;
		}
	}

/*
 * Draws one frame by switching on the static state value and painting the matching screen into the
 * given Graphics2. Nearly all inputs are static fields shared with the rest of the program: screen
 * size, camera, sprite arrays, buff timers, text table, and the sub-state values subState2,
 * currentStage, currentScript and previousState. Those values pick the branch inside each state.
 * The instance holds only the state 13 selection and anchor. Whatever the state, the frame ends by
 * flushing RenderQueue and then calling ScreenPresenter.present.
 */

    /**
     * Origin for almost every position in initButtonLayouts; it must be set before that method
     * runs, or the layouts are offset from 0.
     */
	/**
	 * Holds the requested next state while `stateChangePending` is set. It is reset to -1 once
	 * `update` has applied the request.
	 */
    public static int centerX, activeSpriteIndex, selectedIndex2;
    /**
     * Subtracted from mob positions before Mob.inBounds, so off-view mobs are skipped by the
     * collision and trigger updates.
     */
	/**
	 * `cameraX` and `cameraY` are subtracted from mob world coordinates to get the screen offsets
	 * used by `Mob.isOnScreen` and by the respawn visibility tests.
	 */
    /**
     * Projectiles whose x lies more than 50 outside the span cameraX..cameraX + viewWidth2 are
     * dropped.
     */
    public static int cameraX, cameraY;
    /**
     * Holds the state in effect just before the latest switchState call; two calls with the same
     * state make it equal to gameState.
     */
	/**
	 * `previousState` keeps the value `state` had before the most recent queued change.
	 */
    public static int state, previousState;

    static short[] shortTable;
    static short[] shortTriple = new short[3];

    /**
     * States without a case draw nothing but still flush and present. Callers must fill the
     * sprite, HUD, timer and text-table fields before entering a state that uses them.
     */
    final void draw(BitmapPainter g) {
        // The static fields are set before the switch, so any code reading GameScreen.graphics
        // (or painter, its other name) during this frame sees the current target.
        graphics = painter = g;
        switch (state) {

            case 5: {
                int w = screenWidth;
                int h = screenHeight;
                // Clears any clip left narrower, such as the one set for sprites[2] below, so the
                // fill covers the whole screen.
                graphics.setClip(0, 0, w, h);

                fillRect(0, 0, screenWidth, screenHeight, 0);
                // The offset grows with loadStep and integer division truncates. loadStep 0 gives
                // 734/50 = 14 and loadStep 9 gives 7340/50 = 146.
                int offset = ((loadStep + 1) * 734) / 50;
                // The cap takes effect once loadStep passes 49. For example, loadStep 60 gives
                // 895, which is cut back to 734.
                if (offset > 734) {

                    offset = 734;
                }
                // Name labels appear only after loadStep goes past 2.
                if (loadStep > 2) {
                    drawNameLabels(graphics);
                }


                // sprites[0] moves right as offset grows and sits 20 pixels above hudY.
                // nextFrame advances its animation once per drawn frame.
                sprites[0].draw(graphics, hudX + offset, hudY - 20);
                sprites[0].update();
                sprites[1].draw(graphics, centerX, hudY);
                sprites[1].update();
                // The clip's right edge follows sprites[0]'s x, so sprites[2] is revealed from the
                // left as loading advances. With hudX 100 and offset 146, columns 0 to 245 are
                // visible.
                int clipWidth = hudX + offset;
                int clipHeight = screenHeight;
                graphics.setClip(0, 0, clipWidth, clipHeight);
                sprites[2].draw(graphics, centerX, hudY);
                w = screenWidth;
                h = screenHeight;

                // The full clip is restored so that later drawing in this frame, including
                // RenderQueue.flush, is not cut at the reveal edge.
                graphics.setClip(0, 0, w, h);
            }
            break;

            case 6: {
                int subState = currentStage;
                boolean shouldSkip = false;
                // HUD icons are skipped for currentStage 102 to 111 inclusive and for 121 and
                // above. processFrame and Timer.update still run in those cases.
                if ((subState >= 102 && subState <= 111) || subState >= 121) {
                    shouldSkip = true;
                }

                if (!shouldSkip) {
                    // Icons are square frames of side iconWidth laid side by side in
                    // hudSprites[0]. Slot s reads source x = s * iconWidth.
                    int iconWidth = hudSprites[0].getWidth();
                    int iconColumn = 0;
                    int slot = 0;
                    // Slots 0 to 5 are drawn only while their timer is positive, packed left in
                    // slot order. Slot 6 depends on Item2.showExtraBuff instead and lands in
                    // the next free column.
                    for (slot = 0; slot < 7; slot++) {
                        if (slot == 6) {
                            if (Item2.doubleGain) {
                                Texture s = hudSprites[0];

                                int srcY = slot;
                                int w = iconWidth * srcY;

                                int frameSize = iconWidth;
                                int x = frameSize * iconColumn;
                                graphics.drawImageRegion(s, w, 0, frameSize, frameSize, 0, x + iconColumn + 1, 1);
                            }
                        } else if (buffTimers[slot][1] > 0) {
                            Texture s = hudSprites[0];

                            int srcY = slot;
                            int w = iconWidth * srcY;

                            int frameSize = iconWidth;
                            int x = frameSize * iconColumn;
                            // The destination x is column * iconWidth + column + 1, leaving one
                            // pixel between icons. With iconWidth 20, columns 0, 1 and 2 land at x
                            // 1, 22 and 43, all at y 1.
                            graphics.drawImageRegion(s, w, 0, frameSize, frameSize, 0, x + iconColumn + 1, 1);
                            iconColumn += 1;
                        }
                    }
                }

                // This runs every state 6 frame, whether or not the icons were skipped.
                processFrame();
                Effect.Effect_drawBloodLost();
            }
            break;
            case 7:
            case 8:
            case 9: {
                // States 7, 8 and 9 share this block and test state again to choose their path.
                if (state == 8) {
                    textTable.paint();
                    // The tooltip is placed at centerX, centerY and only while subState2 is
                    // 8.
                    if (subState2 == 8) {
                        drawTooltip(currentText, centerX, centerY);
                    }

                } else if (state == 7) {
                    // subState2 values of 50 and above get a full-screen fill. Values 50 and 52
                    // then draw the main view, 51 and 53 the alt view, and values above 53 get
                    // only the fill.
                    if (subState2 >= 50) {
                        int w = screenWidth;
                        int h = screenHeight;
                        DataFileManager.fillScreen(graphics, w, h);
                        if (subState2 == 50) {
                            textTable.drawMainView();
                        } else if (subState2 == 51) {
                            textTable.drawAltView();
                        } else if (subState2 == 52) {
                            textTable.drawMainView();
                        } else if (subState2 == 53) {
                            textTable.drawAltView();
                        }
                    }

                    // This test is independent of the block above. subState2 8 runs processFrame,
                    // 9 or 20 draws the HUD, and other values add nothing.
                    if (subState2 == 8) {
                        processFrame();
                    } else if ((subState2 == 9) || (subState2 == 20)) {
                        drawHud();
                    }
                } else if (state == 9) {
                    // State 9 chooses by currentScript: 201 runs processFrame, 200 or 203 draws
                    // the HUD, and any other script draws nothing here.
                    if (currentScript == 201) {
                        processFrame();
                    } else if ((currentScript == 203) || (currentScript == 200)) {
                        drawHud();
                    }
                }

            }
            break;
            case 11:
                textTable.render();
                break;

            case 12:
                // The shop is drawn and then covered by the fill only when state 12 was
                // entered from state 8. LoginScreen is drawn in every case.
                if (previousState == 8) {
                    ItemShop.draw(graphics);
                    int w = screenWidth;
                    int h = screenHeight;
                    DataFileManager.fillScreen(graphics, w, h);
                }
                LoginScreen.draw(graphics);
                break;

            case 13: {
                // processFrame runs before the fill, so the fill and everything after it are drawn
                // over the scene.
                processFrame();
                int w = screenWidth;
                int h = screenHeight;
                DataFileManager.fillScreen(graphics, w, h);
                // The anchor is copied from centerX and centerY on every frame. Every
                // sprite and label position in this state is an offset from it.
                anchorX = centerX;
                anchorY = centerY;
                // Selections 0 to 11 each have a layout. Any other value draws nothing in this
                // switch but still reaches the label block's final branch.
                switch (selection) {
                    case 1:
                        if (startCounter == 2 || startCounter == 3) {
                            sprites[27].draw(graphics, anchorX - 331, anchorY + 212);

                            sprites[27].update();
                            sprites[29].draw(graphics, 20, 318);
                            sprites[29].update();
                        }
                        sprites[168].draw(graphics, anchorX, anchorY + 98);
                        break;
                    case 0:
                        sprites[29].draw(graphics, 20, 318);
                        break;
                    // Cases 5 to 11 share one pattern. Each draws its own sprite at the anchor,
                    // applies a fill over it, draws a panel at anchorX - 238, anchorY - 161, and
                    // then draws one more sprite at a case-specific offset.
                    case 5:
                        sprites[30].draw(graphics, anchorX, anchorY);

                        w = screenWidth;
                        h = screenHeight;
                        DataFileManager.fillScreen(graphics, w, h);

                        sprites[140].draw(graphics, anchorX - 238, anchorY - 161);

                        sprites[150].draw(graphics, anchorX - 72, anchorY - 155);
                        break;
                    case 6:
                        sprites[31].draw(graphics, anchorX, anchorY);

                        w = screenWidth;
                        h = screenHeight;
                        DataFileManager.fillScreen(graphics, w, h);

                        sprites[142].draw(graphics, anchorX - 238, anchorY - 161);

                        sprites[151].draw(graphics, anchorX, anchorY - 186);
                        break;
                    case 7:
                        sprites[32].draw(graphics, anchorX, anchorY);
                        w = screenWidth;
                        h = screenHeight;
                        DataFileManager.fillScreen(graphics, w, h);

                        sprites[144].draw(graphics, anchorX - 238, anchorY - 161);

                        sprites[152].draw(graphics, anchorX + 76, anchorY - 153);
                        break;
                    case 8:
                        sprites[33].draw(graphics, anchorX, anchorY);

                        w = screenWidth;
                        h = screenHeight;
                        DataFileManager.fillScreen(graphics, w, h);

                        sprites[143].draw(graphics, anchorX - 238, anchorY - 161);

                        sprites[153].draw(graphics, anchorX + 149, anchorY - 187);
                        break;
                    case 9:
                        sprites[34].draw(graphics, anchorX, anchorY);

                        w = screenWidth;
                        h = screenHeight;
                        DataFileManager.fillScreen(graphics, w, h);

                        sprites[146].draw(graphics, anchorX - 238, anchorY - 161);

                        sprites[154].draw(graphics, anchorX + 221, anchorY - 154);
                        break;
                    case 10:
                        sprites[35].draw(graphics, anchorX, anchorY);

                        w = screenWidth;
                        h = screenHeight;
                        DataFileManager.fillScreen(graphics, w, h);

                        sprites[141].draw(graphics, anchorX - 238, anchorY - 161);

                        sprites[155].draw(graphics, anchorX + 298, anchorY - 184);
                        break;
                    case 11:
                        sprites[36].draw(graphics, anchorX, anchorY);

                        w = screenWidth;
                        h = screenHeight;
                        DataFileManager.fillScreen(graphics, w, h);

                        sprites[145].draw(graphics, anchorX - 238, anchorY - 161);

                        sprites[149].draw(graphics, anchorX + 332, anchorY - 97);
                        break;
                    case 3:
                        // Sprites 4 to 8 are drawn 47 pixels in from the right edge, 75 pixels
                        // apart, at y 42, 117, 192, 267 and 342. This happens only while running
                        // is true.
                        if (running) {
                            for (int i = 0; i < 5; ++i) {
                                sprites[i + 4].draw(graphics, screenWidth - 47, i * 75 + 42);
                            }
                        }
                        break;
                    case 2:
                        sprites[9].draw(graphics, screenWidth - 92, screenHeight - 56);
                        break;
                    case 4:
                        // This case uses centerX directly rather than anchorX for sprites[27].
                        sprites[27].draw(graphics, centerX, screenHeight - 40);
                        sprites[27].update();
                        sprites[167].draw(graphics, anchorX, anchorY + 199);
                        break;
                }

                // the label text comes from the string resource following 2131231010 by the selection
                if (selection == 1) {
                    int labelId, labelWidth, startY;
                    sprites[162].draw(graphics, anchorX, anchorY + 44 - 107 - 61);

                    // The label x sits 116 pixels left of the anchor.
                    labelId = 2131231010 + (selection + 0);
                    labelWidth = anchorX - 116;
                    startY = anchorY - 31 - 107 - 61;
                    DataFileManager.drawLabel(DataFileManager.getStringById(labelId), labelWidth, startY);
                    sprites[81].draw(graphics, anchorX + 143, anchorY + 150);
                    sprites[81].update();
                } else if (selection == 0) {
                    int labelId, labelWidth, startY;
                    // For selection 0, the panel and the label x are shifted 80 pixels right of
                    // the default layout.
                    sprites[162].draw(graphics, anchorX + 80, anchorY + 44);
                    sprites[81].draw(graphics, anchorX + 143, anchorY + 150);
                    sprites[81].update();

                    labelId = 2131231010 + (selection + 0);
                    labelWidth = anchorX - 116 + 80;
                    startY = anchorY - 31;
                    DataFileManager.drawLabel(DataFileManager.getStringById(labelId), labelWidth, startY);
                } else {
                    int labelId, labelWidth, startY;
                    sprites[162].draw(graphics, anchorX, anchorY + 44);
                    // sprites[81] is drawn at the same anchor offset in all three branches and
                    // advances one animation frame each time.
                    sprites[81].draw(graphics, anchorX + 143, anchorY + 150);
                    sprites[81].update();

                    labelId = 2131231010 + (selection + 0);
                    labelWidth = anchorX - 116;
                    startY = anchorY - 31;
                    DataFileManager.drawLabel(DataFileManager.getStringById(labelId), labelWidth, startY);
                }
            }
            break;

        }

        // Flushing runs before presenting for every state, including states with no case above.
        FrameEvents.frameDrawn();
        Canvas canvas = graphics.canvas;
        TSystem.debug(canvas);
    }

/*
 * Acts as the game's global store, keeping shared state in static fields, and provides loading,
 * startup and drawing helpers. runPhase is called with successive step indices to build that
 * state: strings, fonts, item tables, the HUD bitmaps and the screen grid. loadBitmap reads one
 * bitmap from the DataFileManager stream, in a fixed field order, and maps its palette indices to
 * ARGB colors. wrapText must run before drawWrappedText, because it leaves line boundaries in
 * hintState for that method to read. updateTaskMarkers and applyTaskEvent both read and update the
 * shared entityState and entityVisible tables, which are indexed by item definition.
 */
    static short groupOffset;
    static short frameFlags;
    static Mob playerActor;
    static Mob targetActor;
    static short sceneFlags;
    static short[] sceneTable;
    static boolean showPlayerCount;
    static boolean doubleCount;
    public static int screenLeft;
    static String pendingText;
    static String extraText;
    public static int screenTop;
    static int listTop;
    static int listCursor;
    static int listScroll;
    static short[] messageCodes;
    static int uiOffsetX;
    public static int elapsedTime;
    public static int phase;
    public static boolean shutdownRequested = false;
    /**
     * When true, loadBitmap uses palettes[0] for every bitmap that has no embedded palette.
     */
    public static boolean singlePalette = false;
    static short[] groupTypes = new short[12];
    static short[] markerPair = new short[2];
    static short[] statusValues = new short[3];
    /**
     * Shared palettes that loadBitmap uses when a bitmap file carries no palette of its own.
     */
    public static int[][] palettes = new int[2][];
    /** Head and body colour blocks (head.act, body.act) that the hero's palette 1 takes its entries from. */
    static int[] headFrames;
    static int[] bodyFrames;
    public static int secondFont = 1;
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
        if (!DataFileManager.fileOpen) {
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
            // For example, item.count 7 in a dungeon (battleActive) shows 14, because of the left shift by
            // one.
            case 8: {
                name = item.name + textTable.labels[82];
                String countStr;
                // While the popup is up (paused), the player's mainState is shown in place of the
                // item's count.
                if (paused) {
                    countStr = "" + playerState.mainState;
                    if (playerState.mainState <= 99 && playerState.mainState <= 9) {
                    }
                } else {
                    countStr = !battleActive ? "" + item.count : "" + (item.count << 1);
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
                ApkUpdateThread.checkUpdate();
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
                    dialogTexts[i] = MainActivity.s_Resources.getString(R.string.start + i);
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
                loadConfig();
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
                loadEtcItems();
                loadOptionItems();
                loadPassiveSkills();
                loadActiveSkills();
                loadNpcItems();
                loadMapItems();
                loadQuestItems();
                clockSprite = loadBitmap("ui.bm", 0);
                // Centers the clock sprite horizontally; for example, viewWidth2 480 with a
                // 200-pixel sprite gives 140.
                uiOffsetX = (viewWidth2 - clockSprite.getWidth()) >> 1;
                baseX = 0;
                dropIndex = 0;
                dropLimit = 0;
                dropTimer = 0;
                dropCount = 0;
                levels = new short[10];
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
                textTable = new BattleMenu();
                CharacterStats.spawnIndex = 0;
                CharacterStats.tickCounter = 255;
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
                // Marks the preload as done; advanceLoad holds at its step 2 until then.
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

    static final void drawFrame(int outCircleX, int outCircleY, int inCircleY) {
        DataFileManager.drawFrame(graphics, outCircleX, outCircleY, inCircleY);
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
            enterState(201, 0);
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
                drawString(g, str, hintState[line * 2 + 1], hintState[line * 2 + 1 + 1], x, y + lineHeight * line, color, fontIndex);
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
            if (slotTypes[group] != 5) {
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
                // An idle marker (type 36) scans the definitions for one whose typeB (finish) or
                // typeA (start) matches this mob, and stops at the first definition that decides its
                // state.
                if (marker.type == 36) {
                    for (int def = 0; def < itemDefCount; def++) {
                        if (current.type == itemDefs[def].typeB) {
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
                            if (itemDefs[def].subKind == 2) {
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
                        if (current.type == itemDefs[def].typeA && itemDefs[def].rank <= inventory.level && entityVisible[def] != 0) {
                            if (entityState[def] == 0) {
                                if (itemDefs[def].timeLimit != 0 && activeTask != null) {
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
                    if (activeTask != null && itemDefs[marker.wait].timeLimit != 0) {
                        marker.type = 36;
                        if (marker.animId != 4) {
                            marker.animId = 4;
                            marker.frame = 0;
                        }
                        marker.wait = 0;
                        marker.frame = 0;
                    }
                } else if (marker.type == 35 && itemDefs[marker.wait].timeLimit > 0 && entityState[marker.wait] >= 4) {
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
                if (CharacterStats.cells[i][j].enabled && CharacterStats.cells[i][j].count == taskSlot) {
                    CharacterStats.selectedCell = CharacterStats.cells[i][j];
                    break search;
                }
            }
        }
        if (CharacterStats.selectedCell != null) {
            if (data[idx + 1] == 3) {
                if (CharacterStats.selectedCell.stage == 1) {
                    ActionData cell = CharacterStats.selectedCell;
                    // Columns above 5 search section 2, and the rest search section 1. The scan
                    // stops at 48 entries or at the first entry with zero amount.
                    if (cell.level > 5) {
                        section = 2;
                    }
                    for (; jj < 48 && CharacterStats.ownedSkills[section][jj].count > 0; jj++) {
                        // The owned entry matches when its row is one less than the cell's row.
                        if (CharacterStats.ownedSkills[section][jj].kind == cell.level && CharacterStats.ownedSkills[section][jj].index == cell.bonus - 1) {
                            CharacterStats.claimCell(cell.stage, CharacterStats.ownedSkills[section][jj].kind, CharacterStats.ownedSkills[section][jj].index, CharacterStats.ownedSkills[section][jj].count);
                            return;
                        }
                    }
                    return;
                }
            } else if (data[idx + 1] == 5) {
                if (currentStage == 23 || currentStage == 68) {
                    updateLayerObjects();
                }
                if (CharacterStats.selectedCell.stage == 1) {
                    ActionData cell2 = CharacterStats.selectedCell;
                    if (cell2.level > 5) {
                        section = 2;
                    }
                    for (int k = 0; k < 48 && CharacterStats.ownedSkills[section][k].count > 0; k++) {
                        if (CharacterStats.ownedSkills[section][k].kind == cell2.level && CharacterStats.ownedSkills[section][k].index == cell2.bonus - 1) {
                            // Subtracts the cell's amount from the matching owned entry, and
                            // removes that slot once the amount reaches zero.
                            CharacterStats.ownedSkills[section][k].count -= cell2.rank;
                            if (CharacterStats.ownedSkills[section][k].count == 0) {
                                Item2.removeItem(section, k);
                            }
                            break;
                        }
                    }
                }
                byte visible = entityVisible[data[idx] - 1];
                if (visible > 0 && visible < 127) {
                    entityVisible[data[idx] - 1]--;
                }
                if (entityVisible[data[idx] - 1] < 0) {
                    entityVisible[data[idx] - 1] = 0;
                }
                // Clears the task's slot, then reports the task id on a background thread so the
                // game loop does not wait.
                CharacterStats.removeSkill((short) (data[idx] - 1));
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
     * Uses the low 5 bits of effectTick as a step from 0 to 31 and draws a full-screen overlay for
     * some steps. Steps 0-3 draw black with level 4, step 4 draws black with level 3, steps 5-6
     * draw white with level 3, and steps 7-14 draw nothing.
     */
    private static void drawStatusIcon() {
        int step = effectTick & 0x1f;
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

    /** Index of the loading tip that drawNameLabels shows; picked by reloadState. */
    static int tipIndex;

    /** Picks a random loading tip out of 34. */
    static void reloadState() {
        DataFileManager.seedRandom(System.currentTimeMillis());
        tipIndex = DataFileManager.randomInt(34);
    }

    /**
     * Draws the server bulletin while loading, its content 50 pixels below its title, or the
     * loading tip when no bulletin title came.
     */
    static void drawNameLabels(BitmapPainter g) {
        String str;
        if (GameStatistics.bulletinTitle != null && !GameStatistics.bulletinTitle.equals("")) {
            str = GameStatistics.bulletinTitle;
            wrapText(str, screenWidth - 200, secondFont);
            drawWrappedText(g, str, screenWidth >> 1, (screenHeight >> 1) - 150, 40, 1, secondFont, 2);
            str = GameStatistics.bulletinContent;
            wrapText(str, screenWidth - 200, secondFont);
            drawWrappedText(g, str, screenWidth >> 1, (screenHeight >> 1) - 100, 40, 1, secondFont, 4);
        } else {
            // Tips are a block of dialogTexts entries starting at 2458.
            str = dialogTexts[tipIndex + 2458];
            wrapText(str, screenWidth - 200, secondFont);
            drawWrappedText(g, str, screenWidth >> 1, (screenHeight >> 1) - 100, 40, 1, secondFont, 1);
        }
    }

    /** Number of bytes still to skip for script command cmd, skip of them already read. */
    static int commandLength(int cmd, int skip) {
        if (cmd == 13 || cmd == 6) {
            return 8 - skip;
        } else if (cmd == 22 || cmd == 21) {
            return 5 - skip;
        } else if (cmd == 15) {
            return 4 - skip;
        } else if (cmd == 4 || cmd == 7 || cmd == 8 || cmd == 9 || cmd == 17) {
            return 3 - skip;
        } else if (cmd == 19) {
            return 1 - skip;
        } else {
            return 2 - skip;
        }
    }

/*
 * Runs the per-tick behaviour, drawing and palette setup for the game's mobs, with all shared
 * state held in static fields: atlases, per-slot mob groups, camera and map size, and the player.
 * updateActors2 takes one layer's mob group, moves each visible mob through an integer state
 * machine keyed by its type and pose, and gathers the mobs allowed to hit the player. It then
 * hands those indices to Mob.resolveAttacks. drawActors walks a linked list of mobs for a layer
 * and draws the visible ones with a palette chosen from animBase. loadPalettes fills palettes
 * from two resources, and getSpawnIndex maps a fixed set of ids to spawn indices.
 */
    /**
     * Atlas 11 is switched to sequence 13 whenever a type 50 mob in state 6 deals contact damage
     * to the player.
     */
    public static SpriteAnimator[] aniLoads;
    /**
     * When true, the contact damage of a type 50 mob in state 6 is skipped.
     */
    static boolean isCutscene;
    /**
     * statTable[0].value is the value reduced by contact damage and clamped at 0.
     */
    static CharacterStats playerStats;
    public static int stage;
    public static int counter;
    public static String[] texts;
    public static boolean enabled = false;
    /**
     * Two 256-entry tables filled by loadPalettes.
     */
    public static int[][] animPalettes = new int[2][];

    /**
     * Updates all Mob actors on a given layer
     */
    private static void updateActors2(int layer) {
        // getLayerSlot turns the layer into the slot that indexes both animCountTable and
        // animGroups.
        int slot = getLayerSlot(layer);
        short count = animCountTable[slot];
        Mob[] arrmobs = animGroups[slot];
        int hitCount = 0;
        // Collects indices into arrmobs of mobs that may hit the player; they go to
        // Mob.resolveAttacks after the loop, which runs even when none were collected.
        int[] hitIndices = new int[10];
        int canHit = 1;
        for (int index = 0; index < count; index++) {
            // The low bit of animId is the facing bit (pose plus 1 when facingLeft), so masking
            // with 0xfe gives the pose; animId 15 gives pose 14.
            int basePose = arrmobs[index].animId & 0xfe;
            // once a mob in one of these poses is seen, no later mob may hit the player this tick
            if (arrmobs[index].type == 50 ? basePose >= 12
                    : arrmobs[index].type == 58 ? basePose == 6
                    : arrmobs[index].type == 74 ? basePose == 12
                    : arrmobs[index].type == 75 && (basePose == 14 || basePose == 16 || basePose == 24)) {
                canHit = 0;
            }
            // Runs for every mob, on screen or not, before the visibility test; once canHit is
            // cleared it stays cleared for the rest of this tick.
            if (canHit != 0 && arrmobs[index].canHitPlayer(hitCount)) {
                hitIndices[hitCount] = index;
                hitCount++;
            }
            Mob mob = arrmobs[index];
            // Only mobs inside the view bounds are animated, moved or pushed out of tiles;
            // off-screen mobs keep their state unchanged.
            if (Mob.inBounds(mob.x - cameraX2, mob.y - cameraY2)) {
                HeroController hero = player;
                short atlasIndex = actorSlots[mob.dataIndex];
                SpriteAtlas aniLoad = animations[atlasIndex];
                Item2 item = actorTypes[mob.type];
                int kind = mob.type;
                // type 79 behaves like type 75
                if (kind == 79) {
                    kind = 75;
                }
                // Advances the frame and wraps to 0 when it reaches the element count of the
                // current animation; with 8 elements, frame 7 becomes 8 and resets to 0.
                if (aniLoad.elementCounts[mob.animId] <= ++mob.frame) {
                    mob.frame = 0;
                }
                switch (mob.state) {
                    // No break here, so a walking mob moves by the per-frame offset and then also
                    // runs the idle timer and chooseAction below.
                    case 1:
                        mob.x = DataFileManager.addOrSubtract(mob.facingLeft, mob.x,
                                item.idleFrames[mob.frame]);
                    case 0:
                        // wait climbs to 254 and is then held at 253, so once it is reached a new
                        // choice is tried every tick, but only when the animation is at frame 0.
                        if (++mob.wait >= 254) {
                            mob.wait--;
                            if (mob.frame == 0) {
                                // bias is the low six bits of roll (0..63) and shifts the
                                // thresholds. Roll 40 gives bias 40 and 40 < 60, so the mob idles.
                                // Roll 250 gives bias 58 and 250 >= 242, so it walks.
                                int roll = DataFileManager.randomInt(1000);
                                int bias = roll & 0x3f;
                                if (roll < 100 - bias) {
                                    mob.setState(0);
                                    // Setting wait to 254 - k delays the next choice by about k
                                    // ticks; roll % 5 gives up to 4 ticks, and the walk branch's
                                    // roll % 50 up to 49.
                                    mob.wait = 254 - roll % 5;
                                } else if (roll < 300 - bias) {
                                    mob.facingLeft = !mob.facingLeft;
                                    int n = mob.animId & 0xfe;
                                    n += (mob.facingLeft ? 1 : 0);
                                    if (n > 200) {
                                        DebugLog.error("anm is too larger ... error");
                                    }
                                    // The frame resets only when the animation id really changes,
                                    // so turning to the same facing does not restart the
                                    // animation.
                                    if (mob.animId != n) {
                                        mob.animId = n;
                                        mob.frame = 0;
                                    }
                                    mob.wait = 254 - roll % 5;
                                } else {
                                    mob.setState(1);
                                    mob.wait = 254 - roll % 50;
                                }
                            }
                        }
                        // Called every tick for idle and walking mobs, after the timer logic, so
                        // it sees any state just set.
                        mob.chooseAction(item);
                        break;
                    // Chase state: moves by the per-frame offset, then reacts only when the hero's
                    // and mob's y values differ by less than 2 after dividing by 16.
                    case 2: {
                        byte stepX = item.idleFrames[mob.frame];
                        mob.x = DataFileManager.addOrSubtract(mob.facingLeft, mob.x, stepX);
                        if (DataFileManager.absValue((hero.subObjectId >> 4) - (mob.y >> 4)) < 2) {
                            // Inside attackRange plus 20 px horizontally the mob picks an action.
                            // Otherwise, unless the hero is in state 1, it drops back to a random
                            // idle or walk state, and type 58 also picks an action.
                            if (DataFileManager.absValue(hero.subObjectPos - mob.x) < item.attackRange + 20) {
                                mob.chooseAction(item);
                                break;
                            }
                            if (hero.state != 1) {
                                int dir = DataFileManager.randomInt(1000) > 500 ? 1 : 0;
                                dir += 0;
                                mob.setState(dir);
                                if (kind == 58) {
                                    mob.chooseAction(item);
                                }
                            }
                        }
                        break;
                    }
                    // Action state: the test below fires when the frame falls below the tick
                    // counter. If wait started at 0, that happens on the tick the animation wraps
                    // to frame 0, so the branch after it handles the end of the action.
                    case 4: {
                        int pose = mob.animId & 0xfe;
                        if (mob.frame < mob.wait++) {
                            if (kind == 22) {
                                mob.chooseAction(item);
                                break;
                            }
                            // Type 75 ends pose 14 by moving 10000 to the left, which sends x
                            // negative and skips it for tile pushing. State 6 later brings it back
                            // beside the hero.
                            if (kind == 75 && pose == 14) {
                                mob.state = 6;
                                mob.x -= 10000;
                                mob.wait = 0;
                                break;
                            }
                            // Type 50 goes from pose 12 into animation 14 in state 6, where it
                            // deals contact damage for 60 ticks.
                            if (kind == 50 && pose == 12) {
                                if (mob.animId != 14) {
                                    mob.animId = 14;
                                    mob.frame = 0;
                                }
                                mob.state = 6;
                                mob.wait = 0;
                                break;
                            }
                            // Type 50 pose 18 places up to four minions from the group marked 11
                            // at offsets -67, -25, 23 and 70 around itself. It then hides itself
                            // in state 6.
                            if (kind == 50 && pose == 18) {
                                int group = -1;
                                for (int s = 0; s < activeCount; ++s) {
                                    if (slotTypes[s] != 11)
                                        continue;
                                    group = s;
                                    break;
                                }
                                if (group >= 0) {
                                    int[] arn = new int[] { -67, -25, 23, 70 };
                                    for (int n = 0; n < 4; ++n) {
                                        animGroups[group][n].setState(0);
                                        animGroups[group][n].x = mob.x + arn[n];
                                        animGroups[group][n].y = mob.y;
                                        // cooldown and spawnY keep the placed x and y before the
                                        // tile walk below. They later steer tile push-out and the
                                        // type 79 respawn point.
                                        animGroups[group][n].cooldown = animGroups[group][n].x;
                                        animGroups[group][n].spawnY = animGroups[group][n].y;
                                        animGroups[group][n].wait = 254;
                                        // Steps the minion 16 px at a time while getTileAttr
                                        // reports below 20: right for the first two minions and
                                        // left for the others.
                                        while (20 > tileAt(animGroups[group][n].x,
                                                animGroups[group][n].y)) {
                                            if (n < 2) {
                                                animGroups[group][n].x += 16;
                                                continue;
                                            }
                                            animGroups[group][n].x -= 16;
                                        }
                                        if (animGroups[group][n].x < 20) {
                                            animGroups[group][n].x = 20;
                                        } else if (animGroups[group][n].x > mapWidth2 - 20) {
                                            animGroups[group][n].x = mapWidth2 - 20;
                                        }
                                    }
                                    bonusCount = 4;
                                }
                                mob.state = 6;
                                mob.x -= 10000;
                                break;
                            }
                            // The randomInt result is discarded; the mob goes straight back to
                            // chase with wait at 254.
                            if (kind == 58 && pose == 8) {
                                DataFileManager.randomInt(1000);
                                mob.setState(2);
                                mob.wait = 254;
                                break;
                            }
                            // Any other finished action returns to idle (0) or walk (1), each with
                            // about even odds.
                            int dir = DataFileManager.randomInt(1000) > 500 ? 1 : 0;
                            dir += 0;
                            mob.setState(dir);
                            break;
                        }
                        // The branches below run while the action is still playing and fire
                        // effects on specific pose and frame pairs.
                        if (kind == 22) {
                            if (mob.frame == 9) {
                                // throw the player beside the mob, clear of walls
                                if (mob.facingLeft) {
                                    // The hero is placed 50 px on the mob's facing side and 10 px
                                    // up. The loop then steps it 16 px back toward the mob while
                                    // the tile attribute is below 20, and its state, action,
                                    // vertical speed and target are reset.
                                    hero.subObjectPos = mob.x + 50;
                                } else {
                                    hero.subObjectPos = mob.x - 50;
                                }
                                hero.subObjectId = mob.y - 10;
                                while (tileAt(hero.subObjectPos, hero.subObjectId) < 20) {
                                    hero.subObjectPos += mob.facingLeft ? -16 : 16;
                                }
                                hero.changeState(0);
                                hero.setAction(5);
                                hero.airTime = true;
                                hero.verticalSpeed = 0;
                                hero.platform = null;
                                SoundManager2.queueSound(106);
                            }
                            break;
                        }
                        // Type 38 spawns effect animation 20 or 24, plus 1 when facing left, 18 px
                        // left of the mob at frame 9 of pose 18 or frame 11 of pose 22.
                        if (kind == 38) {
                            if (pose == 18 && mob.frame == 9) {
                                int effectX = mob.x - 18;
                                int animId = mob.facingLeft ? 1 : 0;
                                animId += 20;
                                Mob.spawnAnim(aniLoad, animId, -1, 6, effectX, mob.y);
                                lastActor.flags = mob.type;
                                break;
                            }
                            if (pose == 22 && mob.frame == 11) {
                                int effectX = mob.x - 18;
                                int animId = mob.facingLeft ? 1 : 0;
                                animId += 24;
                                Mob.spawnAnim(aniLoad, animId, -1, 6, effectX, mob.y);
                                lastActor.flags = mob.type;
                            }
                            break;
                        }
                        if (kind == 58) {
                            if (pose == 6) {
                                if (mob.frame == 7) {
                                    int group = -1;
                                    // Looks for the minion group whose baSlots entry is 12.
                                    for (int s = 0; s < activeCount; ++s) {
                                        if (slotTypes[s] != 12)
                                            continue;
                                        group = s;
                                        break;
                                    }
                                    if (group >= 0) {
                                        // revive the first dead minion in front of the mob
                                        for (int n = 0; n < animCountTable[group]; ++n) {
                                            // State 8 marks a dead minion; the break means each
                                            // cast revives at most one.
                                            if (animGroups[group][n].state == 8) {
                                                bonusCount++;
                                                Mob minion = animGroups[group][n];
                                                minion.x = (mob.facingLeft ? 60 : -60) + mob.x;
                                                animGroups[group][n].y = mob.y - 50;
                                                animGroups[group][n].wait = 254;
                                                // A landing tile with attribute 10 moves the minion.
                                                // Below x 16 it goes to 18; otherwise it snaps 2 px
                                                // left of its tile's left edge, so x 135 becomes 128
                                                // - 2 = 126.
                                                if (tileAt(animGroups[group][n].x,
                                                        animGroups[group][n].y) == 10) {
                                                    if (animGroups[group][n].x < 16) {
                                                        animGroups[group][n].x = 18;
                                                    } else {
                                                        animGroups[group][n].x = (animGroups[group][n].x & 0xfff0) - 2;
                                                    }
                                                }
                                                animGroups[group][n].setState(0);
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                            // At frame 5 of pose 8, an airborne hero whose x is within 90
                            // sixteen-pixel columns of the mob is put into state 1, and effect 10
                            // spawns on it.
                            if (pose == 8 && mob.frame == 5 && !hero.airTime
                                    && DataFileManager.absValue((mob.x >> 4) - (hero.subObjectPos >> 4)) < 90) {
                                hero.changeState(1);
                                Mob.spawnAnim(aniLoad, 10, -1, 7, hero.subObjectPos, hero.subObjectId);
                                lastActor.flags = kind & 0xff;
                            }
                            break;
                        }
                        if (kind == 74) {
                            // At frame 7 of pose 12, flag bit 8 is set and animBase becomes 3,
                            // which drawActors uses to choose the palette.
                            if (pose == 12) {
                                if (mob.frame == 7) {
                                    mob.flags |= 8;
                                    mob.animBase = 3;
                                }
                                break;
                            }
                            if (pose == 14) {
                                if (mob.frame != 4 && mob.frame != 6 && mob.frame != 7) {
                                    break;
                                }
                                mob.tryAttackPlayer(item);
                                break;
                            }
                            if (pose == 16 && mob.frame == 1) {
                                Mob.spawnAnim(aniLoad, 18, 0, 3, mob.x, mob.y);
                                lastActor.flags = kind & 0xff;
                            }
                            break;
                        }
                        // Also covers type 79, remapped to 75 above. Poses 14 and 22 attack on
                        // frames 7-9 and 13-15, pose 18 spawns effect 20/21 on frames 3, 5 and 7,
                        // and pose 26 spawns effect 28/29 on frame 3.
                        if (kind == 75) {
                            if (pose == 14) {
                                if (mob.frame >= 7 && mob.frame <= 9) {
                                    mob.tryAttackPlayer(item);
                                }
                                break;
                            }
                            if (pose == 18) {
                                if (mob.frame != 3 && mob.frame != 5 && mob.frame != 7) {
                                    break;
                                }
                                int effectX = mob.x - 18;
                                int animId = mob.facingLeft ? 1 : 0;
                                animId += 20;
                                Mob.spawnAnim(aniLoad, animId, -1, 6, effectX, mob.y);
                                lastActor.flags = mob.type;
                                break;
                            }
                            if (pose == 22) {
                                if (mob.frame >= 13 && mob.frame <= 15) {
                                    mob.tryAttackPlayer(item);
                                }
                                break;
                            }
                            if (pose == 26 && mob.frame == 3) {
                                int animId = mob.facingLeft ? 1 : 0;
                                animId += 28;
                                Mob.spawnAnim(aniLoad, animId, -1, 2, mob.x, mob.y);
                                lastActor.flags = mob.type;
                            }
                        }
                        break;
                    }
                    // Two phases chosen by flag 0x80. When it is set, the mob turns so facingLeft
                    // is true when the hero is to its right. Once wait reaches 254 it chases if
                    // within attackRange, or else picks a random facing and idles or walks.
                    case 5:
                        if ((mob.flags & 0x80) == 128) {
                            mob.facingLeft = hero.subObjectPos > mob.x;
                            int n = mob.animId & 0xfe;
                            n += (mob.facingLeft ? 1 : 0);
                            if (n > 200) {
                                DebugLog.error("anm is too larger ... error");
                            }
                            if (mob.animId != n) {
                                mob.animId = n;
                                mob.frame = 0;
                            }
                            if (++mob.wait >= 254) {
                                mob.wait--;
                                int distance = DataFileManager.absValue(hero.subObjectPos - mob.x);
                                int roll = DataFileManager.randomInt(1000);
                                if (distance < item.attackRange) {
                                    mob.setState(2);
                                    mob.wait = 254 - roll % 5;
                                    break;
                                }
                                mob.facingLeft = (roll & 1) != 0;
                                int dir = roll > 500 ? 1 : 0;
                                dir += 0;
                                mob.setState(dir);
                                mob.wait = 254;
                            }
                            break;
                        }
                        // When 0x80 is clear, the mob slides by the type's per-frame distance
                        // unless flag 0x20 selects the special moves below.
                        if ((mob.flags & 0x20) != 32) {
                            mob.slideX(item.idleFrames[mob.frame]);
                        }
                        // When the animation wraps, table animation 0 is set with the facing bit
                        // added, 0x80 is raised and wait becomes 254 - idleWait. The facing phase
                        // therefore waits about idleWait ticks before its next choice.
                        if (mob.frame < mob.wait++) {
                            mob.setAnimFromTable(0);
                            int animId = mob.animId;
                            animId += (mob.facingLeft ? 1 : 0);
                            if (animId > 200) {
                                DebugLog.error("anm is too larger ... error");
                            }
                            if (mob.animId != animId) {
                                mob.animId = animId;
                                mob.frame = 0;
                            }
                            mob.frame = 0;
                            mob.flags |= 0x80;
                            mob.wait = 254 - item.attackDelay;
                            break;
                        }
                        // With 0x20 set, type 58 slides by its own 8-entry table and hits on
                        // frames 4-5, types 22 and 38 hit on frames 3-5, and other types do
                        // nothing.
                        if ((mob.flags & 0x20) == 32) {
                            if (kind != 22 && kind != 38) {
                                if (kind == 58) {
                                    int frame = mob.frame;
                                    mob.slideX(new int[] { 11, 0, 0, 0, 17, 10, 12, 25 }[frame]);
                                    if (mob.frame != 4 && mob.frame != 5) {
                                        break;
                                    }
                                    mob.tryAttackPlayer(item);
                                }
                                break;
                            }
                            if (mob.frame >= 3 && mob.frame <= 5) {
                                mob.tryAttackPlayer(item);
                            }
                            break;
                        }
                        // Without 0x20, the hit frames come from the bits of item.flagTable
                        // indexed by frame.
                        if (DataFileManager.testBit(item.hitFrames, mob.frame)) {
                            mob.tryAttackPlayer(item);
                        }
                        break;
                    case 6: {
                        int pose = mob.animId & 0xfe;
                        // Hidden type 75 waits over 20 ticks, then has a 49 in 100 chance each
                        // tick to return, since randomInt(100) > 50. On a miss, wait-- holds it at
                        // the threshold. It returns in pose 16, 40 px from the hero on the side
                        // toward the map centre.
                        if (kind == 75) {
                            if (pose == 14) {
                                if (++mob.wait > 20) {
                                    if (DataFileManager.randomInt(100) > 50) {
                                        int n = mob.facingLeft ? 1 : 0;
                                        n += 16;
                                        if (n > 200) {
                                            DebugLog.error("anm is too larger ... error");
                                        }
                                        if (mob.animId != n) {
                                            mob.animId = n;
                                            mob.frame = 0;
                                        }
                                        mob.wait = 0;
                                        mob.frame = 0;
                                        // reappear on the side of the player facing the map centre
                                        if (hero.subObjectPos < mapWidth2 >> 1) {
                                            mob.x = hero.subObjectPos + 2 * 20;
                                            break;
                                        }
                                        mob.x = hero.subObjectPos - 2 * 20;
                                        break;
                                    }
                                    mob.wait--;
                                }
                                break;
                            }
                            // Type 75 in any other pose returns to idle when its animation wraps.
                            if (mob.frame < mob.wait++) {
                                mob.setState(0);
                            }
                            break;
                        }
                        // Type 50 stays in pose 14 for 60 ticks, then goes to state 4 with pose
                        // 16. Since no pose 16 case handles it there, that action ends in a random
                        // idle or walk state.
                        if (kind == 50 && pose == 14) {
                            if (++mob.wait > 60) {
                                mob.state = 4;
                                int n = mob.facingLeft ? 1 : 0;
                                n += 16;
                                if (n > 200) {
                                    DebugLog.error("anm is too larger ... error");
                                }
                                if (mob.animId != n) {
                                    mob.animId = n;
                                    mob.frame = 0;
                                }
                                mob.wait = 0;
                                mob.frame = 0;
                                break;
                            }
                            if (!cutsceneActive) {
                                int hit = 0;
                                // A hit needs the same 16 px row, the hero no more than 50 px
                                // either side of the mob, and a hero state below 12. The states 12
                                // and 13 set here therefore keep it from being hit again every
                                // tick.
                                if (hero.subObjectId >> 4 == mob.y >> 4
                                        && (hero.subObjectPos <= mob.x && hero.subObjectPos >= mob.x - 50
                                                || hero.subObjectPos >= mob.x && hero.subObjectPos <= mob.x + 2 * 25)
                                        && hero.state < 12) {
                                    hit = 255;
                                }
                                if (hit == 255) {
                                    int damage = inventory.calcDamage(item);
                                    if (damage > 0) {
                                        // Damage above the remaining value zeroes it and uses
                                        // state 13; otherwise it is subtracted and state 12 is
                                        // used. With 30 left and damage 45, the value becomes 0
                                        // and the state 13.
                                        if (inventory.statTable[0].first < damage) {
                                            hero.changeState(13);
                                            inventory.statTable[0].first = 0;
                                        } else {
                                            hero.changeState(12);
                                            inventory.statTable[0].first -= damage;
                                        }
                                        sprites[11].setSequence(13);
                                        Mob.drawNumber(13, hero.subObjectPos, hero.subObjectId, damage, false);
                                        Mob.spawnQueued(hero.effectSprites, 7, DataFileManager.randomInt(4) + 13, -1, 3,
                                                hero.subObjectPos, hero.subObjectId - 16, 0);
                                        break;
                                    }
                                    // Damage of 0 or below only shows a 0 with number style 15.
                                    Mob.drawNumber(15, hero.subObjectPos, hero.subObjectId, 0, false);
                                }
                            }
                        }
                        break;
                    }
                    // Knockback: moves 1 px back when speed is 0, otherwise 2 or 3 px depending on
                    // whether bodyWidth is under 24, then clamps x.
                    case 7: {
                        if (mob.critical != 0) {
                            mob.x = item.halfWidth < 24
                                    ? DataFileManager.addOrSubtract(mob.facingLeft, mob.x, -2)
                                    : DataFileManager.addOrSubtract(mob.facingLeft, mob.x, -3);
                        } else {
                            mob.x = DataFileManager.addOrSubtract(mob.facingLeft, mob.x, -1);
                        }
                        mob.clampX();
                        // Once wait reaches the element count, the frame is held on the last
                        // element. With 6 elements, wait 6 becomes 7, the frame stays at 5 and 7
                        // >= 7 ends it: state 2 if hp is nonzero, else state 8.
                        if (aniLoad.elementCounts[mob.animId] <= mob.wait) {
                            ++mob.wait;
                            mob.frame = aniLoad.elementCounts[mob.animId] - 1;
                            if (mob.wait >= aniLoad.elementCounts[mob.animId] + 1) {
                                mob.critical = 0;
                                mob.setState(mob.hp != 0 ? 2 : 8);
                            }
                            break;
                        }
                        ++mob.wait;
                        break;
                    }
                    case 8:
                        // Negative x marks a removed mob; only type 79 comes back.
                        if (mob.x < 0) {
                            // type 79 respawns at its origin once that point is off screen
                            if (mob.type == 79 && ++mob.wait > 250) {
                                int screenX = mob.cooldown - cameraX2;
                                if (screenX < -30 || screenX > viewWidth2 + 30
                                        || mob.spawnY - cameraY2 < -30
                                        || mob.spawnY - cameraY2 >= viewHeight + 30) {
                                    mob.setState(0);
                                    mob.x = mob.cooldown;
                                    mob.y = mob.spawnY;
                                    mob.hp = item.maxHp;
                                }
                                mob.wait = 254;
                            }
                            break;
                        }
                        // The death animation ends when it wraps and then parks the mob at x -100.
                        // Sound 3 is queued on frame 5.
                        if (mob.frame < mob.wait++) {
                            mob.x = -100;
                            break;
                        }
                        if (mob.frame == 5) {
                            SoundManager2.queueSound(3);
                        }
                        break;
                    default:
                        break;
                }
                // push the mob out of solid tiles
                if (mob.x > 0 && mob.y < mapHeight2) {
                    for (int tile = tileAt(mob.x, mob.y); tile > 0 && tile < 18; tile = tileAt(mob.x, mob.y)) {
                        if (mob.cooldown > mob.x) {
                            mob.x += 16;
                            mob.x = (mob.x & 0xfff0) + 3;
                        } else {
                            mob.x -= 16;
                            mob.x = (mob.x & 0xfff0) + 13;
                        }
                    }
                }
                // Runs for every visible mob after its state step and push-out.
                mob.moveOnPath();
            }
        }
        Mob.resolveAttacks(arrmobs, hitIndices, hitCount);
    }

    /**
     * Loads pal00.act and pal01.act. readFully takes no resource name, so it depends on the
     * loadResource call just before it. Each 768-byte table gives 256 entries, 3 bytes per entry.
     */
    private static void loadPalettes() {
        byte[][] arrarrby = new byte[2][];
        int n = 0;
        while (n < 2) {
            DataFileManager.loadResource("pal0" + n + ".act");
            arrarrby[n] = new byte[768];
            DataFileManager.readFully(arrarrby[n], 768);
            palettes[n] = new int[256];
            decodePalette(palettes[n], arrarrby[n], 256);
            ++n;
        }
    }

    /**
     * Draws the list for layer n in link order, so later mobs in the chain are drawn over earlier
     * ones.
     */
    private static void drawActors(int n) {
        Mob mob = actorHeads[n];
        while (mob != null) {
            int screenX = mob.x - cameraX2;
            int screenY = mob.y - cameraY2;
            if (Mob.inBounds(screenX, screenY)) {
                // A negative frame is clamped to 0 before drawing so the frame index stays valid.
                if (mob.frame < 0) {
                    mob.frame = 0;
                }
                SpriteAtlas aniLoad = mob.anim;
                int palette = mob.animBase;
                // animBase values above 6 map down by 7, so 9 selects palette 2. The palette is
                // set on the shared atlas and stays set for later mobs whose animBase is out of
                // range.
                if (palette > 6) {
                    palette -= 7;
                }
                if (palette >= 0 && palette <= aniLoad.paletteCount) {
                    aniLoad.currentPalette = palette;
                }
                if (n == 1 && mob.type == 99) {
                    mob.anim.drawFrame(graphics, mob.animId, mob.frame, screenX, screenY);
                } else {
                    mob.anim.drawFrame(graphics, mob.animId, mob.frame, screenX, screenY);
                }
            }
            mob = mob.next;
        }
    }

    /**
     * Maps 14 fixed ids to spawn indices 80..93; any other id gives -1, which callers must check
     * before using the value as an index.
     */
    private static int getSpawnIndex(int aIndex) {
        switch (aIndex) {
            case 4: {
                return 80;
            }
            case 25: {
                return 83;
            }
            case 9: {
                return 81;
            }
            case 39: {
                return 85;
            }
            case 33: {
                return 84;
            }
            case 15: {
                return 82;
            }
            case 83: {
                return 90;
            }
            case 87: {
                return 91;
            }
            case 74: {
                return 88;
            }
            case 56: {
                return 86;
            }
            case 77: {
                return 89;
            }
            case 61: {
                return 87;
            }
            case 101: {
                return 92;
            }
            case 102: {
                return 93;
            }
        }
        return -1;
    }
}
