/*
 * Runs the game's front end on its own thread: a paced loop that advances a state machine and then
 * draws the current state on the view's surface. gameState picks the stage (start-up checks,
 * logos, sound prompt, animated splash, main menu, comic, loading bar, updater, about page, and
 * the login flow run by LoginManager). The flags stepRun, stepShow and stepFinish pick its
 * sub-step: set up once, update and draw every frame, then tear down and call setGameState for the
 * next stage. The splash pans over a tiled map and walks four figures, and the menu turns a
 * six-slot carousel with sliding panels; both rely on moveToward, a fixed-point stepper that
 * leaves its per-frame step in stepX and stepY, and on timerElapsed, one timer shared by every
 * caller. Bitmaps live in one array indexed by fixed ids, loaded on demand and recycled when a
 * stage ends, and destroy frees them with the sprites and animators before the exit paths hand off
 * to the activity.
 */
package com.belromex.game.latale.small;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.view.SurfaceHolder;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.ui.game.GameGroupActivity;
import com.nornetia.gamelive.ui.home.HomeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * 整个游戏的主循环逻辑处理
 */
final class GameLoopThread extends Thread
{
    /**
     * Point the splash camera is panning to, copied from mapPoints by setMapTarget; targetX, its x
     * half, is declared further down.
     */
    public int targetY;
    /**
     * Per-frame step written by moveToward in 24.8 fixed point (8 fraction bits); callers shift it
     * right by fixedShift before adding it to a pixel position. Every animation shares these two
     * fields, so a caller must read them straight after its own moveToward call, before anything
     * else moves.
     */
    public int stepX;
    public int stepY;
    // 图片集合
    public Bitmap[] images;
    // 图片宽度集合
    public int[] imageWidths;
    // 图片高度集合
    public int[] imageHeights;
    /**
     * Screen and next-page touch sprite (id 17, at 627,436) of the comic state 6; both are built
     * in that state's set-up.
     */
    Screen comicScene;
    GameSprite comicSprite;
    /**
     * Sprite set for the loading animations; it is held only while loadLoadingAnimations builds
     * animators 1 to 3 and is then dropped.
     */
    SpriteSet2 loadingAnim;
    /**
     * Updater worker of state 9: first started in mode 0, then joined and replaced by a mode-1
     * worker when ApkUpdater.status reaches 2.
     */
    ApkUpdater loaderThread;
    /**
     * Seeded from the clock in state 0's set-up; it places clouds and stars, so those must not be
     * set up before state 0 runs.
     */
    public Random random;
    private Paint paint;
    /**
     * Time the previous frame woke from its sleep; run subtracts it to size the next sleep so
     * frames start about 62 ms apart.
     */
    public long lastFrameTime;
    /**
     * Splash sequencer. mapPhase 0 plays the action at the current map point, 1 pans the camera to
     * the next point, 2 ends the splash. mapStep says which action runs (0 telescope, 1 to 4
     * figure walks, 5 logo reveal, 6 done).
     */
    private int mapPhase;
    private int mapStep;
    /**
     * Image ids of the four splash map tiles; tileMap is a row-major copy that drawMap reads as
     * tileMap[tileCols * row + col].
     */
    private int[] mapTileIds;
    /**
     * World size of the splash map in pixels; divided by the 800x480 tile size it gives a 2 by 2
     * tile grid (tileCols and tileRows).
     */
    private int mapWorldWidth;
    private int mapWorldHeight;
    private int tileWidth;
    private int tileHeight;
    private int tileCols;
    private int tileRows;
    private int[] tileMap;
    /**
     * Viewport drawMap renders into: viewY is added to every row's screen y, and
     * viewWidth/viewHeight bound the visible tile range. createBlurImages swaps all four for a
     * larger off-screen bake and then restores them.
     */
    private int viewX;
    private int viewY;
    private int viewWidth;
    private int viewHeight;
    /**
     * Map coordinate of the viewport's top-left corner; it is kept at the pan point minus half the
     * viewport so that point stays centered on screen.
     */
    private int cameraX;
    private int cameraY;
    /**
     * Current pan point on the map, stepped toward targetX/targetY during mapPhase 1 and set to
     * the last map point when the menu is entered from the loading bar or a skipped splash.
     */
    private int mapPosX;
    private int mapPosY;
    /**
     * Image id of the tile drawMap is drawing at the moment; it is only read inside that loop.
     */
    private int currentTile;
    /**
     * Flat x,y pairs of splash pan points read from resources: pair i sits at 2i and 2i+1, and the
     * last pair is where the menu's camera rests.
     */
    private int[] mapPoints;
    private boolean mapArrived;
    /**
     * Index of the mapPoints pair the next pan heads for; updateSplash bumps it just before each
     * switch to mapPhase 1, so pair 0 is only the starting point.
     */
    private int mapPointIndex;
    /**
     * Start and end points of the four figures as x,y pairs (figure i at 2i and 2i+1); each figure
     * walks start to end, waits, then walks back.
     */
    private int[] girlStartXY;
    private int[] girlEndXY;
    /**
     * Full-screen rectangle used for background fills and dimming overlays; built in state 0 once
     * the real screen size is known.
     */
    private Rect screenRect;
    //屏幕背景颜色
    private int colorBackground;
    /**
     * Colors loaded in state 0; each state's update sets the one it needs on paint, and the draw
     * code fills screenRect with paint before anything else.
     */
    private int colorForeground;
    private int colorLogo1Bg;
    private int colorLogo2Bg;
    private int colorLogo3Bg;
    private int colorAskSoundBg;
    private int colorLoadBg;
    private int colorIntroBg;
    /**
     * Time the current logo began; a logo changes once the clock passes this by its show time, and
     * the field is reset at each change.
     */
    private long stateStartTime;
    /**
     * Which logo image (0, 1 or 2) is shown; it starts at 1 when only two logos are loaded, so the
     * first is skipped.
     */
    private int logoPhase;
    private long logo1ShowTime;
    private long logo2ShowTime;
    private long logo3ShowTime;
    /**
     * Frames since the last state change: setGameState clears it and run increments it on every
     * frame that is not asleep for lost focus.
     */
    public int stateTicks;
    /**
     * Index into the blurred map images, shown as image blurLevel + 13 during the telescope step;
     * blurRadii holds their radii 40, 20 and 10, so level 0 is the most blurred.
     */
    private int blurLevel;
    private int[] blurRadii;
    /**
     * Number of rows of the rainbow image revealed so far, starting at 40 and rising 15 a frame up
     * to the image height.
     */
    private int rainbowY;
    /**
     * Screen position of each of the six menu slots as x,y pairs from resources. Slot 0 is where
     * items enter, and slot 5 holds the item whose action runs when tapped or selected.
     */
    private int[] menuItemXY;
    /**
     * Item id (0 to 5) held by each slot, or -1 while empty. A slide step clears it and refills it
     * as items arrive, so "empty" also means "not yet arrived".
     */
    private int[] menuSlots;
    /**
     * Items still waiting to enter during the intro; menuQueueIndex is the next one to pull and
     * taken entries are set to -1.
     */
    private int[] menuQueue;
    private int menuQueueIndex;
    /**
     * Current pixel position of each item, indexed by item id rather than by slot. A coordinate of
     * 0 keeps an item hidden, because drawMainMenu skips non-positive positions.
     */
    private int[] menuPosXY;
    /**
     * Per item: true once it has reached its slot and may be given a new target in the intro.
     */
    private boolean[] menuDone;
    private boolean menuArrived;
    /**
     * Per item: slot it is moving to during the intro, or -1 while it stands still.
     */
    private int[] menuTargetSlots;
    /**
     * Width,height an item should have at each slot, as pairs from resources; sizes grow toward
     * larger values when moving forward and shrink when moving backward.
     */
    private int[] menuItemScale;
    /**
     * Per item current drawn width,height, changed by 3 and 1 pixels per frame toward a slot's
     * scale and snapped to it on arrival.
     */
    private int[] menuSizes;
    /**
     * Menu stage: 0 just entered, 1 intro filling the slots, 2 interactive.
     */
    private int menuPhase;
    /**
     * Six shared animators: 0 stars, 1 to 3 loading animations, 4 and 5 the on-screen key buttons
     * used when Config2 flag 32768 is set.
     */
    private Animator[] animators;
    /**
     * Start time of the single timer behind timerElapsed; all callers share it together with
     * firstTick.
     */
    private long timerStart;
    /**
     * Snapshot of menuSlots taken at the start of each slide step; slide code moves items out of
     * these old slots while menuSlots fills with their new ones.
     */
    private int[] prevMenuSlots;
    /**
     * Current slide speed: picked low, mid or high from the step count, then raised by 1 every
     * accelMoveFrames + 1 frames until accelMax, with accelCounter counting those frames.
     */
    private int slideSpeed;
    private int accelCounter;
    /**
     * Current and target positions of the four figures as x,y pairs, indexed like girlStartXY.
     */
    private int[] girlPosXY;
    private int[] girlTargetXY;
    private boolean[] girlArrived;
    /**
     * Per figure: 0 waiting, 1 about to move, 2 moving, 3 both trips done.
     */
    private int[] girlStates;
    /**
     * Per figure: -1 before the first trip, 0 outward, 1 return; setGirlState flips it each time a
     * trip starts.
     */
    private int[] girlDirections;
    /**
     * Per figure trip counter: 1 after a reset, 2 once the outward trip is done, which makes the
     * next arrival final.
     */
    private int[] girlMoves;
    /**
     * Paints for drawSpotlight: fillPaint darkens outside the spot box, strokePaint draws the ring
     * of ovals.
     */
    private Paint fillPaint;
    private Paint strokePaint;
    /**
     * Box left open by drawSpotlight, read from resources and widened on every side by
     * speedSplashOval per frame of the logo step; spotOvalRect is the scratch rectangle for each
     * oval.
     */
    private RectF spotRect;
    private RectF spotOvalRect;
    /**
     * Logo position during the logo step, moving from (283, 132) toward (20, 10). logoGrow is
     * added to both its width and height, climbing from -100 to 0, so it starts 100 pixels smaller
     * in each direction.
     */
    private int logoX;
    private int logoY;
    private int logoGrow;
    private boolean logoArrived;
    /**
     * Star positions as x,y pairs; the min/max fields bound them to the top half of the screen.
     */
    private int[] starXY;
    private int starMinX;
    private int starMaxX;
    private int starMinY;
    private int starMaxY;
    /**
     * Cloud positions as x,y pairs for the three cloud images 9 to 11.
     */
    private int[] cloudXY;
    /**
     * Canvas over image 12 used once to bake the map for the blur effect.
     */
    private Canvas bakeCanvas;
    /**
     * Where the blurred map image is drawn during the telescope step.
     */
    private int blurX;
    private int blurY;
    public int loopTicks;
    /**
     * Slide-in panel position: panelX travels between -180 (hidden) and 205 (shown) and panelY
     * stays 344; panelTargetX is the end of the current run.
     */
    private int panelX;
    private int panelY;
    private int panelTargetX;
    private int panelTargetY;
    private Screen askSoundScreen;
    /**
     * Touch sprites; the number given to each GameSprite constructor is the id that the update
     * code later tests with GameController.isSpecialAction or handleDialog.
     */
    private GameSprite soundYesButton;
    private GameSprite soundNoButton;
    private Screen splashScreen;
    private GameSprite splashTouchArea;
    private GameSprite exitYesButton;
    private GameSprite exitNoButton;
    private GameSprite musicOnButton;
    private GameSprite musicOffButton;
    private GameSprite effectOnButton;
    private GameSprite effectOffButton;
    private GameSprite vibrateOnButton;
    private GameSprite vibrateOffButton;
    private GameSprite updateYesButton;
    private GameSprite updateNoButton;
    private GameSprite slideArea;
    private GameSprite volumeArea;
    private GameSprite newGameYesButton;
    private GameSprite newGameNoButton;
    private GameSprite moreButton;
    private BitmapImage2 moreImage;
    private GameSprite moreGameButton;
    /**
     * Steps the current slide must make; slideDone counts finished steps and slideDirection is 1
     * forward, 2 backward, 0 none.
     */
    private int slideCount;
    private int slideDone;
    private int slideDirection;
    /**
     * Set when a slide step's deciding item arrives; the slide code then snaps every item into
     * place and, on the next frame, begins the following step.
     */
    private boolean slotChanged;
    /**
     * Carousel mode: 0 waits for taps, swipes and keys, 1 plays a slide with touch paused.
     */
    private int menuMode;
    private Paint menuPaint;
    /**
     * Alpha per slot from resources; menuAlphas holds each item's current alpha, moved 2 per frame
     * toward its slot's value.
     */
    private int[] menuAlphaTable;
    private int[] menuAlphas;
    /**
     * Sprite set shared by the panels and their buttons; panelSprite draws a panel frame chosen
     * just before each draw.
     */
    private SpriteSet2 panelSheet;
    private Animator panelSprite;
    /**
     * true when the last showPanel slid a panel in; togglePanel and the slide code read it to
     * decide whether a panel must be closed.
     */
    private boolean panelOpening;
    public long fpsValue;
    /**
     * Set when a tap skips the splash; the menu set-up then re-runs the map, logo, star, cloud and
     * panel init and puts the camera on the last map point.
     */
    private boolean reloadMenu;
    /**
     * Frame count of the loading state 7: values 0 to 7 each run one init step, and the bar keeps
     * filling until 50.
     */
    private int loadStep;
    /**
     * Keyboard cursor inside a panel: optionRow 0 to 4 in the options panel, optionColumn 0
     * (yes/on) or 1 (no/off).
     */
    private int optionRow;
    private int optionColumn;
    /**
     * Highlight animator drawn over the selected button and the volume cursor animator, both on
     * panelSheet.
     */
    private Animator selectButton;
    private Animator volumeCursor;
    private int volumeCursorX;
    private int volumeCursorY;
    /**
     * true only while an opened panel has come to rest and its buttons are enabled; highlights and
     * the volume cursor are drawn only then.
     */
    private boolean panelButtonsActive;
    /**
     * Chosen by the menu before it finishes: true leads to state 5 and clears GameScreen.hasSaved,
     * false leads to state 8.
     */
    private boolean startNewGame;
    /**
     * About text with the version inserted, built in state 10's set-up and drawn during its show
     * step.
     */
    private String versionText;
    /**
     * Comic page shown (0 to 3); each page preloads the image for the next one.
     */
    private int comicPage;
    private BitmapImage2 moreGameImage;
    /**
     * Slot tapped this frame, or -1; read after a slide starts to decide whether the tapped item
     * toggles or only closes the panel.
     */
    private int pressedSlot;
    public int frameCounter;
    private Screen aboutScreen;
    private GameSprite aboutOkButton;
    /**
     * Updater sub-step in state 9: 0 start the check, 1 wait for its status, 3 downloading, 2/4/5
     * show a result with an OK button, 6 no further action.
     */
    private int updateStep;
    private Screen updateScreen;
    private GameSprite updateOkButton;
    /**
     * true when a save was found at start; the menu intro then slides once instead of opening a
     * panel, and the flag is cleared after first use.
     */
    private boolean resumeOnStart;
    // 画布画笔处理类
    public CanvasPainter canvasWrapper;
    // 画图的时候真正的画布对象
    public Canvas canvas;
    /**
     * Sub-step flags: run reads them once per frame in this order to set subState 0 (set-up), 1
     * (update and draw) or 2 (tear-down). Only the first true one counts, and with none true
     * subState keeps its last value.
     */
    public boolean stepRun;
    public boolean stepShow;
    public boolean stepFinish;
    public int targetX;
    /** 游戏刷屏的view的类型对象*/
    final WindowsView view;
    /**
     * Off by default; when set, frames after state 0 draw fpsValue or GameController's debug
     * overlay. useBlurEffect turns on the baked, blurred map shown in the telescope step.
     */
    private boolean showDebugBounds = false;
    private boolean showFpsCounter = false;
    private boolean useBlurEffect = false;
    private Resources resources;
    public final int zeroIndex;
    public final int oneIndex;
    public final int twoIndex;
    public final int threeIndex;
    public final int fourIndex;
    /**
     * First read from resource dimensions, then replaced in state 0 by the activity's measured
     * size.
     */
    public int screenWidth;
    public int screenHeight;
    public int halfScreenWidth;
    public int halfScreenHeight;
    // 游戏的状态
    public int gameState;
    public int prevGameState;
    /**
     * Derived every frame from the step flags; both the state switch and the draw code read it.
     */
    public int subState;
    public final int valueZero;
    public final int valueOne;
    public final int valueTwo;
    private boolean logoOneFirst;
    private boolean logoTwoFirst;
    private boolean logoThreeFirst;
    /**
     * Pixel speeds from resources. moveToward callers pass speed << fixedShift >> 1 as the step
     * and speed << fixedShift as the arrival threshold, so a mover covers about half the speed in
     * pixels per frame and counts as arrived within speed pixels.
     */
    private final int speedSplashMap;
    private final int speedSplashGirls;
    private final int speedSplashOval;
    private final int speedSplashLogo;
    private final int speedMainmenuItem;
    private final int speedMainmenuPanel;
    private final int speedLowSlide;
    private final int speedMidSlide;
    private final int speedHighSlide;
    /**
     * Reused for every clipped or scaled bitmap draw inside the loop.
     */
    private Rect srcRect;
    private Rect dstRect;
    private final int splashStarNumber;
    // 默认云彩的个数
    private final int cloudCount;
    // 默认移动的速度
    private final int splashCloudSpeed;
    private final int rainbowStartOffset;
    private final int unusedLimitA;
    private final int stepNone;
    private final int stepSingle;
    private final int stepDouble;
    /**
     * true when the shared timer is idle; the next timerElapsed call starts it.
     */
    private boolean firstTick;
    /**
     * Milliseconds: flashInterval is the wait before a figure's return trip and before leaving the
     * blur step, blurInterval the time between blur levels.
     */
    public final long flashInterval;
    public final long blurInterval;
    /**
     * Slide acceleration: the speed rises by 1 every accelMoveFrames + 1 frames and never passes
     * accelMax.
     */
    private final int accelMoveFrames;
    private final int accelMax;
    /**
     * Longest swipe that counts; touchUnit is a sixth of it, so the longest swipe maps to six
     * slide steps. minTouchHeight is the shortest swipe distance that starts a slide.
     */
    private final int maxTouchWidth;
    private final int touchUnit;
    private final int minTouchHeight;
    /**
     * Off-screen points where a wrapping item starts its step: the backward slide puts the item
     * leaving slot 0 at the last-exit point, the forward slide puts the item leaving slot 5 at the
     * first-enter point; W and H are its starting size.
     */
    private final int menuLastExitX;
    private final int menuLastExitY;
    private final int menuLastExitW;
    private final int menuLastExitH;
    private final int menuFirstEnterX;
    private final int menuFirstEnterY;
    private final int menuFirstEnterW;
    private final int menuFirstEnterH;
    /**
     * Panel motion: -1 before the menu is built, 0 panel at rest and taking input, 1 panel
     * sliding.
     */
    private int mainMenuPhase;
    private final int doneSpeedCount;
    /**
     * Panel shown or moving: 0 new-game confirm, 1 exit confirm, 2 options, 3 the about item's
     * panel, 4 update confirm; -1 means none.
     */
    private int viewState;
    private final int volumeAreaWidth;
    private final int musicTouchXUnused;
    private final int musicTouchY;
    private final int musicTouchW;
    private final int musicTouchH;
    private int musicLimitX;
    private int musicLimitY;
    private int musicLimitW;
    private int musicLimitH;
    private int musicButtonX;
    private int musicButtonY;
    private int musicSliderRange;
    private final int sensorYesDx;
    private final int sensorYesDy;
    private final int sensorNoDx;
    private final int sensorNoDy;
    private final int shakeYesDx;
    private final int shakeYesDy;
    private final int shakeNoDx;
    private final int shakeNoDy;
    private final int vibrateYesDx;
    private final int vibrateYesDy;
    private final int vibrateNoDx;
    private final int vibrateNoDy;
    private final int menuOption0;
    private final int menuOption1;
    private final int menuOption2;
    private final int menuOption3;
    private final int menuOption4;
    private final int menuOption5;
    private final int menuOption6;
    private final int menuOption7;
    private final int promptFrames;
    public final int loadBarWidth;
    public final int loadBarX;
    public final int loadBarY;
    public final int loadAnimY;
    /**
     * Volume step 1 to 4; the volume sent to SoundManager is level * 25, so level 1 gives 25 and
     * level 4 gives 100.
     */
    private int volumeLevel;
    private int unusedSlot;
    private final int zeroSlot;
    private final int oneSlot;
    private final int twoSlot;
    private final int slotZero;
    private final int slotOne;
    private final int slotTwo;
    private final int slotThree;
    /**
     * Fraction bits of the fixed-point coordinates passed to moveToward; fixedOne is 1.0 (256) and
     * fixedOne >> 1 is added to round.
     */
    public int fixedShift;
    final int fixedOne;
    private boolean pendingReset;

    /**
     * Reads every size, speed and layout constant from resource dimensions, truncating each float
     * to int, and ends with setGameState(0) so the first frame runs state 0's set-up. Nothing is
     * loaded or drawn here; the surface is only used once run starts.
     */
    GameLoopThread(WindowsView winV)
    {
        super();
        // 设定游戏画面窗口VIEW对象
        view = winV;
        // 设定游戏启动背景线程的名称
        setName("WindowsThread");
        // 获取资源
        resources = view.getResources();
        zeroIndex = 0;
        oneIndex = 1;
        twoIndex = 2;
        threeIndex = 3;
        fourIndex = 4;
        // 初始化屏幕
        this.screenWidth = (int)this.resources.getDimension(R.dimen.SCREEN_WIDTH);
        this.screenHeight = (int)this.resources.getDimension(R.dimen.SCREEN_HEIGHT);
        this.halfScreenWidth = this.screenWidth >> 1;
        this.halfScreenHeight = this.screenHeight >> 1;
        // -1 so that the setGameState(0) at the end counts as a change and arms stepRun.
        this.gameState = -1;
        this.prevGameState = -1;
        this.subState = -1;
        valueZero = 0;
        valueOne = 1;
        valueTwo = 2;

        this.logoOneFirst = true;
        this.logoTwoFirst = true;
        this.logoThreeFirst = true;

        this.speedSplashMap = (int)resources
            .getDimension(R.dimen.SPEED_MOVE_SPLASH_MAP);
        this.speedSplashGirls = (int)resources
            .getDimension(R.dimen.SPEED_MOVE_SPLASH_GIRLS);
        this.speedSplashOval = (int)resources
            .getDimension(R.dimen.SPEED_MOVE_SPLASH_SPREAD_OVAL_EFFECT);
        this.speedSplashLogo = (int)resources
            .getDimension(R.dimen.SPEED_MOVE_SPLASH_GAME_LOGO);
        this.speedMainmenuItem = (int)resources
            .getDimension(R.dimen.SPEED_MOVE_MAINMENU_ITEM);
        this.speedMainmenuPanel = (int)resources
            .getDimension(R.dimen.SPEED_MOVE_MAINMENU_PANEL);
        this.speedLowSlide = (int)resources
            .getDimension(R.dimen.SPEED_LOW_SLIDING_MENU_ITEM);
        this.speedMidSlide = (int)resources
            .getDimension(R.dimen.SPEED_MIDDLE_SLIDING_MENU_ITEM);
        this.speedHighSlide = (int)resources
            .getDimension(R.dimen.SPEED_HIGH_SLIDING_MENU_ITEM);

        this.srcRect = new Rect();
        this.dstRect = new Rect();

        this.splashStarNumber = (int)resources
            .getDimension(R.dimen.SPLASH_STAR_NUMBER);
        this.cloudCount = 3;
        this.splashCloudSpeed = (int)resources
            .getDimension(R.dimen.SPLASH_CLOUD_SPEED);

        this.rainbowStartOffset = 40;
        this.unusedLimitA = 15;

        stepNone = 0;
        stepSingle = 1;
        stepDouble = 2;
        this.firstTick = true;

        this.flashInterval = (long)this.resources
            .getDimension(R.dimen.TIME_INTERVAL_FLASH);
        this.blurInterval = (long)this.resources
            .getDimension(R.dimen.TIME_INTERVAL_BLUR_EFFECT);

        this.accelMoveFrames = (int)this.resources
            .getDimension(R.dimen.MAX_SPEED_ACCELERA_SPLASH_ITEM_MOVE_FRAME_COUNT);

        this.accelMax = (int)resources
            .getDimension(R.dimen.SPEED_ACCELERA_SPLASH_ITEM_MAX);

        this.maxTouchWidth = (int)this.resources
            .getDimension(R.dimen.MAX_TOUCH_AREA_WIDTH);
        // If MAX_TOUCH_AREA_WIDTH were 300, touchUnit is 50 and a 130-pixel swipe gives 130 / 50 =
        // 2 slide steps.
        touchUnit = this.maxTouchWidth / 6;
        this.minTouchHeight = (int)this.resources
            .getDimension(R.dimen.MIN_TOUCH_AREA_HEIGHT);

        this.menuLastExitX = (int)this.resources
            .getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_X);
        // The backward wrap point sits below the screen: screen height plus a resource offset.
        this.menuLastExitY = this.screenHeight
                             + (int)this.resources
                                 .getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_OFFSET_Y);
        this.menuLastExitW = (int)this.resources
            .getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_SCALE_WIDTH);
        this.menuLastExitH = (int)this.resources
            .getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_SCALE_HEIGHT);

        // The forward wrap point sits to the right of the screen: screen width plus a resource
        // offset.
        this.menuFirstEnterX = this.screenWidth
                               + (int)this.resources
                                   .getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_OFFSET_X);
        this.menuFirstEnterY = (int)this.resources
            .getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_Y);
        this.menuFirstEnterW = (int)this.resources
            .getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_SCALE_WIDTH);
        this.menuFirstEnterH = (int)this.resources
            .getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_SCALE_HEIGHT);

        this.mainMenuPhase = -1;
        this.doneSpeedCount = 30;
        this.viewState = -1;

        // 音乐音效设置专用
        this.volumeAreaWidth = (int)this.resources
            .getDimension(R.dimen.VOLUME_AREA_WIDTH);
        this.musicTouchXUnused = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_X);
        this.musicTouchY = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_Y);
        this.musicTouchW = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_WIDTH);
        this.musicTouchH = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_HEIGHT);
        this.musicLimitX = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_X);
        this.musicLimitY = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_Y);
        this.musicLimitW = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_W);
        this.musicLimitH = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_H);
        this.musicButtonX = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_BUTTON_X);
        this.musicButtonY = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_BUTTON_Y);
        // Slider range measured from the button's x to 205.
        this.musicSliderRange = 205 - this.musicButtonX;

        this.sensorYesDx = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_SENSOR_YES_DX);
        this.sensorYesDy = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_SENSOR_YES_DY);
        this.sensorNoDx = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_SENSOR_NO_DX);
        this.sensorNoDy = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_SENSOR_NO_DY);
        this.shakeYesDx = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DX);
        this.shakeYesDy = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DY);
        this.shakeNoDx = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DX);
        this.shakeNoDy = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DY);
        // 震动
        this.vibrateYesDx = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DX);
        this.vibrateYesDy = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DY);
        this.vibrateNoDx = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DX);
        this.vibrateNoDy = (int)this.resources
            .getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DY);

        menuOption0 = 0;
        menuOption1 = 1;
        menuOption2 = 2;
        menuOption3 = 3;
        menuOption4 = 4;
        menuOption5 = 5;
        menuOption6 = 6;
        menuOption7 = 7;

        promptFrames = 50;
        loadBarWidth = (int)this.resources
            .getDimension(R.dimen.MAINMENU_LOAD_BAR_WIDTH);
        // The subtraction binds before >> 1, so this centers the bar: a 300-wide bar on an
        // 800-wide screen starts at (800 - 300) / 2 = 250.
        loadBarX = this.screenWidth - loadBarWidth >> 1;
        loadBarY = this.screenHeight
                   + (int)this.resources
                       .getDimension(R.dimen.MAINMENU_LOAD_BAR_OFFSET_Y);
        loadAnimY = (int)this.resources
            .getDimension(R.dimen.MAINMENU_LOAD_ANIM_OFFSET_Y);
        // Default volume step until the loading state reads the stored one.
        volumeLevel = 1;
        this.unusedSlot = 0;
        this.zeroSlot = 0;
        this.oneSlot = 1;
        this.twoSlot = 2;
        slotZero = 0;
        slotOne = 1;
        slotTwo = 2;
        slotThree = 3;
        fixedShift = 8;
        // 1 << 8 = 256, the fixed-point 1.0.
        fixedOne = 1 << fixedShift;
        pendingReset = false;
        // Arms the first state so run's first frame performs state 0's set-up.
        setGameState(0);
    }

    /**
     * Draws part of the rainbow image 16 through CanvasPainter.drawRegion, passing its width and
     * the current rainbowY; state 4 raises rainbowY by 15 a frame up to the image height, so the
     * drawn part grows until the whole image shows.
     */
    private void drawRainbow()
    {
        canvasWrapper.drawRegion(images[16], 0, 0, imageWidths[16], rainbowY, 0, screenWidth, 20, 24);
    }

    /**
     * A real change records the previous state, arms stepRun so the next frame runs the new
     * state's set-up, and clears stateTicks. Asking for the current state only logs a warning and
     * leaves the flags alone, so a state cannot be restarted this way. Callers that want to skip
     * set-up (updater, store, return from about) overwrite the flags right after calling.
     */
    void setGameState(int state)
    {
        if (state != gameState) {
            prevGameState = gameState;
            gameState = state;
            stepRun = true;
            stepShow = false;
            stepFinish = false;
            stateTicks = 0;
            log(2, "setGameState current state: " + gameState);
        } else {
            log(1, "setGameState the nextState the same as current state!");
        }
    }

    // 按摄像机位置绘制地图图块
    private void drawMap(int x, int y)
    {
        // Moving a negative y down one tile before dividing makes firstRow come out as the floor
        // rather than truncating toward zero; y is restored once the row range is known.
        if (y < 0) {
            y -= tileHeight;
        }
        // Visible tile range. With 800x480 tiles, an 800x480 viewport and a camera at (600, 300):
        // columns 0 to (800 + 600 - 1) / 800 = 1 and rows 0 to (480 + 300 - 1) / 480 = 1, so all
        // four tiles of the 2x2 map are drawn.
        int firstCol = x / tileWidth;
        int firstRow = y / tileHeight;
        int lastCol = (viewWidth + x - 1) / tileWidth;
        int lastRow = (viewHeight + y - 1) / tileHeight;
        // Clamp to the grid so cameras near or past the map edge never index outside tileMap.
        if (firstCol < 0) {
            firstCol = 0;
        }
        if (firstRow < 0) {
            firstRow = 0;
        }
        if (lastCol >= tileCols) {
            lastCol = tileCols - 1;
        }
        if (lastRow >= tileRows) {
            lastRow = tileRows - 1;
        }
        if (y < 0) {
            y += tileHeight;
        }
        // Screen x of the first column's left edge; negative when the camera starts inside a tile,
        // for example 0 * 800 - 600 = -600.
        int drawX = tileWidth * firstCol - x;
        for (int col = firstCol; col <= lastCol; col++) {
            // Rows add viewY, so a viewport can start lower on the canvas; columns start at canvas
            // x 0.
            int drawY = tileHeight * firstRow - y + viewY;
            for (int row = firstRow; row <= lastRow; row++) {
                currentTile = tileMap[tileCols * row + col];
                Bitmap bitmap = images[currentTile];
                int srcX = 0;
                int srcY = 0;
                int width = tileWidth;
                int height = tileHeight;
                int dstX;
                // A tile hanging off the left or top edge is trimmed by starting the source
                // rectangle inside it: with drawX -600 and an 800-wide tile the source starts at
                // 600, the width drops to 200, and it is drawn at x 0.
                if (drawX < 0) {
                    srcX = 0 - drawX;
                    width += drawX;
                    dstX = 0;
                } else {
                    dstX = drawX;
                }
                int dstY;
                if (drawY < 0) {
                    srcY = 0 - drawY;
                    height += drawY;
                    dstY = 0;
                } else {
                    dstY = drawY;
                }
                if (srcX < 0) {
                    dstX = 0 - srcX;
                    width += srcX;
                    srcX = 0;
                }
                if (srcY < 0) {
                    dstY -= srcY;
                    height += srcY;
                    srcY = 0;
                }
                // Only the left and top overhang is trimmed here; anything past the right or
                // bottom edge is left for the canvas to clip.
                srcRect.set(srcX, srcY, srcX + width, srcY + height);
                dstRect.set(dstX, dstY, width + dstX, height + dstY);
                canvas.drawBitmap(bitmap, srcRect, dstRect, null);
                drawY += tileHeight;
            }
            drawX += tileWidth;
        }
    }

    /**
     * Draws image id with (x, y) as its anchor point: 0 top-left, 1 top-right, 2 bottom-left, 3
     * bottom-right, 4 center. A 200x100 image at (400, 240) with anchor 4 lands at (300, 190). An
     * empty slot is logged as an error and nothing is drawn.
     */
    private void drawImage(int id, int x, int y, int anchor)
    {
        if (images[id] == null) {
            log(0, "drawImg, imgID:" + id + " null!");
        } else {
            switch (anchor) {
                case 1:
                    x -= imageWidths[id];
                    break;
                case 2:
                    y -= imageHeights[id];
                    break;
                case 3:
                    y -= imageHeights[id];
                    x -= imageWidths[id];
                    break;
                case 4:
                    y -= imageHeights[id] >> 1;
                    x -= imageWidths[id] >> 1;
                    break;
                default:
                    break;
            }
            canvas.drawBitmap(images[id], x, y, null);
        }
    }

    /**
     * Prints to standard output with a prefix by level: 0 error, 1 warning, 2 log; any other level
     * prints nothing.
     */
    private static void log(int level, String message)
    {
        switch (level) {
            case 0:
                System.out.println("ERROR: " + message);
                break;
            case 1:
                System.out.println("WARNING: " + message);
                break;
            case 2:
                System.out.println("LOG: " + message);
                break;
            default:
                break;
        }
    }

    /**
     * Starts a panel slide. Every panel button is disabled first so none can be hit while moving.
     * For a real panel it records it in viewState, sets mainMenuPhase to 1 and runs x from -180 to
     * 205 when opening or back when closing; updateMainMenu then moves it and enables the buttons
     * once an opened panel rests. With -1 only the buttons are disabled and viewState is left as
     * it was.
     */
    private void showPanel(int panelId, boolean opening)
    {
        disablePanelButtons();
        if (panelId != -1) {
            this.viewState = panelId;
            mainMenuPhase = 1;
            this.panelOpening = opening;
            if (opening) {
                panelX = -180;
                panelTargetX = 205;
            } else {
                panelX = 205;
                panelTargetX = -180;
            }
            // Moves the buttons to the panel's start x at once, so they do not show at their old
            // place for a frame.
            layoutPanelButtons();
        }
    }

    // 对像素按行或列做一次均值模糊
    private static void blurPass(int[] pixels, int lineCount, int length, int lineStep, int pixelStep, int radius)
    {
        // One pass of a box blur: each of lineCount lines, length pixels long, starting lineStep
        // apart and stepping pixelStep within a line, is replaced by the average of 2 * radius + 1
        // neighbours. Called once with (height, width, width, 1) for rows and once with (width,
        // height, 1, width) for columns.
        int lineStart = 0;
        // The line is copied first so every average reads the line's pixels from before this pass,
        // not values already written into pixels.
        int[] line = new int[length];
        // Sample count per average: radius 10 gives 21.
        int divisor = (radius << 1) + 1;
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int pos = lineStart;
            for (int k = 0; k < length; k++) {
                line[k] = pixels[pos];
                pos += pixelStep;
            }
            int center = 0;
            int out = lineStart;
            for (int k = 0; k < length; k++) {
                int blue = 0;
                int green = 0;
                int red = 0;
                int alpha = 0;
                for (int offset = -radius; offset <= radius; offset++) {
                    int index = center + offset;
                    // Samples past the ends are mirrored: index -3 reads 3 and, with length 100,
                    // index 102 reads 100 - 2 - 1 = 97. This keeps the window inside the line
                    // while radius is smaller than length.
                    if (index < 0) {
                        index = -index;
                    } else if (index >= length) {
                        index = length - (index - length) - 1;
                    }
                    // Channels are summed separately; for alpha the top byte is masked and
                    // shifted, and the final & 0xff drops the sign bits the arithmetic shift
                    // copies in.
                    blue += line[index] & 0xff;
                    green += (line[index] & 0xff00) >> 8;
                    red += (line[index] & 0xff0000) >> 16;
                    alpha += (line[index] & ~0xffffff) >> 24 & 0xff;
                }
                // Each channel average lies in 0 to 255, so the four pack back into one ARGB int
                // without overlapping.
                pixels[out] = blue / divisor;
                pixels[out] |= green / divisor << 8;
                pixels[out] |= red / divisor << 16;
                pixels[out] |= alpha / divisor << 24;
                center++;
                out += pixelStep;
            }
            lineStart += lineStep;
        }
    }

    // 计算向目标移动的步长,到达时返回true
    private boolean moveToward(int fromX, int fromY, int toX, int toY, int speed, int threshold, boolean moveY)
    {
        // Positions, speed and threshold come in fixed point (value << fixedShift). Returns true
        // when the approximate distance is within threshold; otherwise it writes stepX, and stepY
        // when moveY, so the step points at the target with length about speed. With moveY false
        // the y distance is ignored and only stepX is written.
        int dx = toX - fromX;
        int dy = toY - fromY;
        int major;
        // major becomes |dy| (or 0 when y is ignored) and minor |dx|; the swap below leaves major
        // as the larger of the two.
        if (moveY) {
            major = dy;
        } else {
            major = 0;
        }
        int minor;
        if (dx < 0) {
            minor = -dx;
        } else {
            minor = dx;
        }
        if (major < 0) {
            major = -dy;
        }
        // After the swap the shifts below compute (246 * major + 102 * minor) >> 8, about 0.96 *
        // major + 0.40 * minor. For a 3-by-4 pixel offset in fixed point (dx 768, dy 1024): (246 *
        // 1024 + 102 * 768) >> 8 = 1290, against an exact 1280.
        if (minor >= major) {
            int swap = major;
            major = minor;
            minor = swap;
        }
        // 近似计算两点之间的距离
        int distance = (major << 8) + (major << 3) - (major << 4) - (major << 1) + (minor << 7) - (minor << 5)
                + (minor << 3) - (minor << 1) >> 8;
        // Arrival is decided on the approximate distance, and the caller is not moved to the exact
        // target; callers that need the exact point copy it themselves.
        boolean arrived;
        if (distance <= threshold) {
            arrived = true;
        } else {
            // Step = dx * speed / distance, rounded: the product is rounded to whole fixed units,
            // doubled, divided, then (q + 1) >> 1 rounds the quotient. With dx 768, distance 1290
            // and speed 1280: (983040 + 128) >> 8 = 3840, 3840 << 9 = 1966080, / 1290 = 1524,
            // (1524 + 1) >> 1 = 762, about 2.98 pixels after >> 8.
            if (dx != 0) {
                stepX = (int) (((long) (int) ((long) dx * speed + (fixedOne >> 1) >> fixedShift) << fixedShift << 1)
                        / distance + 1L) >> 1;
            }
            // Long arithmetic keeps speed * dy from overflowing int for long fixed-point
            // distances.
            if (dy != 0 && moveY) {
                stepY = (int) (((long) (int) ((long) speed * dy + (fixedOne >> 1) >> fixedShift) << fixedShift << 1)
                        / distance + 1L) >> 1;
            }
            arrived = false;
        }
        return arrived;
    }

    /**
     * One shared timer: a call while it is idle only starts it and returns false; a later call
     * returns true once interval ms have passed and rearms it. Because all callers share it, when
     * several figures wait in one frame only the first gets true and the next caller restarts the
     * timer, so the rest wait another full interval.
     */
    private boolean timerElapsed(long interval)
    {
        boolean elapsed = false;
        if (firstTick) {
            timerStart = System.currentTimeMillis();
            firstTick = false;
        } else if (System.currentTimeMillis() - timerStart >= interval) {
            firstTick = true;
            elapsed = true;
        }
        return elapsed;
    }

    /**
     * Builds the full telescope frame from one quarter image: image 27 and its flipped copies 28
     * (left-right), 29 (top-bottom) and 30 (both) are stretched into the four screen quadrants,
     * and the front sight image 3 is drawn centered on top. A new Rect is made for each quadrant
     * on every call.
     */
    private void drawTelescope()
    {
        canvas.drawBitmap(images[27], null, new Rect(0, 0, halfScreenWidth, halfScreenHeight), null);
        canvas.drawBitmap(images[28], null, new Rect(halfScreenWidth, 0, screenWidth, halfScreenHeight), null);
        canvas.drawBitmap(images[29], null, new Rect(0, halfScreenHeight, halfScreenWidth, screenHeight), null);
        canvas.drawBitmap(images[30], null, new Rect(halfScreenWidth, halfScreenHeight, screenWidth, screenHeight), null);
        drawImage(3, halfScreenWidth, halfScreenHeight, 4);
    }

    /**
     * Runs state 3 by sub-step: 0 builds the full-screen tap sprite 14 and resets the sequencer, 1
     * advances the splash one frame, 2 frees the splash images and moves on to the menu, state 4.
     */
    private void updateSplash(int step)
    {
        switch (step) {
            case 0:
                splashScreen = new Screen(3);
                splashTouchArea = new GameSprite(14, 0, 0, screenWidth, screenHeight);
                GameController.switchScreen(3);
                mapPhase = 0;
                mapStep = 0;
                stepRun = false;
                stepShow = true;
                stepFinish = false;
                break;
            case 1:
                // 点击屏幕跳过开场动画
                if (GameController.isSpecialAction(14) && mapStep > 0) {
                    reloadMenu = true;
                    stepRun = false;
                    stepShow = false;
                    stepFinish = true;
                    break;
                }
                // Phase 0 runs the action for mapStep, phase 1 pans, phase 2 finishes; each action
                // ends by bumping mapPointIndex and switching to phase 1 with the next mapStep,
                // and a pan's arrival switches back to phase 0.
                switch (mapPhase) {
                    case 0:
                        switch (mapStep) {
                            // Telescope step. With useBlurEffect the blurred bakes are shown from
                            // radius 40 down to 10, one level per blurInterval, and one more
                            // flashInterval later the first pan starts; without it the pan starts
                            // at once.
                            case 0:
                                if (useBlurEffect) {
                                    if (blurLevel < 2) {
                                        if (timerElapsed(blurInterval)) {
                                            blurLevel++;
                                            if (blurLevel >= 3) {
                                                blurLevel = 2;
                                            }
                                        }
                                        break;
                                    }
                                    if (timerElapsed(flashInterval)) {
                                        mapPointIndex++;
                                        mapPhase = 1;
                                        mapStep = 1;
                                        resetGirls();
                                    }
                                    break;
                                }
                                // resetGirls puts every figure back at its start for the next
                                // action.
                                mapPointIndex++;
                                mapPhase = 1;
                                mapStep = 1;
                                resetGirls();
                                break;
                            // Point 1: figure 0 walks out, waits flashInterval, and walks back;
                            // state 3 means both trips are done and the next pan starts.
                            case 1:
                                if (girlStates[0] == 3) {
                                    mapPointIndex++;
                                    mapPhase = 1;
                                    mapStep = 2;
                                    resetGirls();
                                    break;
                                }
                                // A figure back in state 0 with girlMoves 2 has finished its
                                // outward trip and waits for the shared timer before returning;
                                // with girlMoves 1 it is fresh and leaves at once.
                                if (girlStates[0] == 0 && girlMoves[0] == 2) {
                                    if (timerElapsed(flashInterval)) {
                                        setGirlState(0, 1);
                                    }
                                } else if (girlStates[0] == 0) {
                                    setGirlState(0, 1);
                                }
                                updateGirl(0);
                                break;
                            // Point 2 runs figures 3 and 1 in turn: figure 3 walks out first; when
                            // it waits at its end point figure 1 walks out; when both wait, one
                            // timer tick sends both back together, and the next pan starts when
                            // both have returned.
                            case 2:
                                if (girlStates[3] == 3 && girlStates[1] == 3) {
                                    mapPointIndex++;
                                    mapPhase = 1;
                                    mapStep = 3;
                                    resetGirls();
                                    break;
                                }
                                if (girlStates[3] == 0) {
                                    if (girlMoves[3] == 2) {
                                        if (girlStates[1] == 0) {
                                            if (girlMoves[1] == 2) {
                                                if (timerElapsed(flashInterval)) {
                                                    setGirlState(3, 1);
                                                    setGirlState(1, 1);
                                                }
                                            } else {
                                                setGirlState(1, 1);
                                            }
                                        }
                                    } else {
                                        setGirlState(3, 1);
                                    }
                                }
                                updateGirl(3);
                                updateGirl(1);
                                break;
                            // Point 3 sends figures 1 to 3 out together; their returns all wait on
                            // the shared timer, so figures waiting at once leave one interval
                            // apart.
                            case 3:
                                if (girlStates[1] == 3 && girlStates[2] == 3 && girlStates[3] == 3) {
                                    mapPointIndex++;
                                    mapPhase = 1;
                                    mapStep = 4;
                                    resetGirls();
                                    break;
                                }
                                if (girlStates[1] == 0 && (girlMoves[1] != 2 || timerElapsed(flashInterval))) {
                                    setGirlState(1, 1);
                                }
                                if (girlStates[2] == 0 && (girlMoves[2] != 2 || timerElapsed(flashInterval))) {
                                    setGirlState(2, 1);
                                }
                                if (girlStates[3] == 0 && (girlMoves[3] != 2 || timerElapsed(flashInterval))) {
                                    setGirlState(3, 1);
                                }
                                updateGirl(1);
                                updateGirl(2);
                                updateGirl(3);
                                break;
                            // Point 4 does the same with all four figures.
                            case 4:
                                if (girlStates[0] == 3 && girlStates[1] == 3 && girlStates[2] == 3
                                        && girlStates[3] == 3) {
                                    mapPointIndex++;
                                    mapPhase = 1;
                                    mapStep = 5;
                                    resetGirls();
                                    break;
                                }
                                if (girlStates[0] == 0 && (girlMoves[0] != 2 || timerElapsed(flashInterval))) {
                                    setGirlState(0, 1);
                                }
                                if (girlStates[1] == 0 && (girlMoves[1] != 2 || timerElapsed(flashInterval))) {
                                    setGirlState(1, 1);
                                }
                                if (girlStates[2] == 0 && (girlMoves[2] != 2 || timerElapsed(flashInterval))) {
                                    setGirlState(2, 1);
                                }
                                if (girlStates[3] == 0 && (girlMoves[3] != 2 || timerElapsed(flashInterval))) {
                                    setGirlState(3, 1);
                                }
                                updateGirl(0);
                                updateGirl(1);
                                updateGirl(2);
                                updateGirl(3);
                                break;
                            // Logo reveal: the spot box widens by speedSplashOval on every side
                            // each frame, logoGrow climbs from -100 to 0 in ten frames, and the
                            // logo moves toward (20, 10), where later frames and the menu draw it.
                            case 5:
                                spotRect.left = spotRect.left - speedSplashOval;
                                spotRect.top = spotRect.top - speedSplashOval;
                                spotRect.right = spotRect.right + speedSplashOval;
                                spotRect.bottom = spotRect.bottom + speedSplashOval;
                                logoGrow += 10;
                                if (logoGrow >= 0) {
                                    logoGrow = 0;
                                }
                                // Passing the full speed as the threshold ends the move once the
                                // logo is within speedSplashLogo pixels of (20, 10); the last
                                // partial step is not applied.
                                logoArrived = moveToward(logoX << fixedShift, logoY << fixedShift, 20 << fixedShift,
                                        10 << fixedShift, speedSplashLogo << fixedShift >> 1,
                                        speedSplashLogo << fixedShift, true);
                                if (logoArrived) {
                                    mapStep = 6;
                                    break;
                                }
                                logoX += stepX >> fixedShift;
                                logoY += stepY >> fixedShift;
                                break;
                            // The next frame ends the splash through phase 2.
                            case 6:
                                mapPhase = 2;
                                break;
                            default:
                                break;
                        }
                        break;
                    // The target is re-read every frame; an index past the last pair keeps the
                    // previous target, so the pan arrives at once.
                    case 1:
                        setMapTarget(mapPointIndex);
                        mapArrived = moveToward(mapPosX << fixedShift, mapPosY << fixedShift, targetX << fixedShift,
                                targetY << fixedShift, speedSplashMap << fixedShift >> 1,
                                speedSplashMap << fixedShift, true);
                        // On arrival the camera is centered on the exact target, while mapPosX/Y
                        // stay where the last step left them.
                        if (mapArrived) {
                            mapPhase = 0;
                            cameraX = targetX - (viewWidth >> 1);
                            cameraY = targetY - (viewHeight >> 1);
                            break;
                        }
                        mapPosX += stepX >> fixedShift;
                        mapPosY += stepY >> fixedShift;
                        cameraX = mapPosX - (viewWidth >> 1);
                        cameraY = mapPosY - (viewHeight >> 1);
                        break;
                    // Switches to the tear-down sub-step.
                    case 2:
                        stepRun = false;
                        stepShow = false;
                        stepFinish = true;
                        break;
                    default:
                        break;
                }
                break;
            // Removes screen 3 and frees images 3 and 5 to 8 (front sight and the four figures);
            // image 4, the game logo, stays because the menu draws it.
            case 2:
                GameController.removeScreen(3);
                splashScreen = null;
                splashTouchArea = null;
                for (int id = 3; id < 9; id++) {
                    if (id != 4) {
                        releaseImage(id);
                    }
                }
                setGameState(4);
                break;
            default:
                break;
        }
    }

    /**
     * Sets a figure's state; entering state 2 starts a trip. The direction flips each time (-1 or
     * 1 becomes 0, 0 becomes 1): outward (0) puts the figure back on its start and targets its
     * end, return (1) keeps the current position and targets the start.
     */
    private void setGirlState(int index, int state)
    {
        girlStates[index] = state;
        if (state == 2) {
            if (this.girlDirections[index] == 0) {
                this.girlDirections[index] = 1;
            } else {
                this.girlDirections[index] = 0;
            }
            if (this.girlDirections[index] == 0) {
                girlPosXY[index * 2 + 0] = girlStartXY[index * 2 + 0];
                girlPosXY[index * 2 + 1] = girlStartXY[index * 2 + 1];
                girlTargetXY[index * 2 + 0] = girlEndXY[index * 2 + 0];
                girlTargetXY[index * 2 + 1] = girlEndXY[index * 2 + 1];
            } else {
                girlTargetXY[index * 2 + 0] = girlStartXY[index * 2 + 0];
                girlTargetXY[index * 2 + 1] = girlStartXY[index * 2 + 1];
            }
        }
    }

    /**
     * Loads a named asset into slot id only while the slot is empty, so repeated calls never
     * replace a loaded bitmap. The stream is closed in finally whether or not decoding works, and
     * the slot's cached width and height are read from the new bitmap.
     */
    private void loadImage(int id, String name)
    {
        if (images[id] == null) {
            InputStream in = GameDataFiles.openResource(name);
            try {
                images[id] = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (images[id] == null) {
                System.out.println("ERROR: imgBox[" + id + "] is null.");
            }
            imageWidths[id] = images[id].getWidth();
            imageHeights[id] = images[id].getHeight();
        }
    }

    /**
     * Bakes part of the splash map into image 12 and derives three blurred copies, images 13 to
     * 15, with radii 40, 20 and 10; only called with useBlurEffect, during the second logo.
     * drawMap reads the view fields and canvas, so they are saved, pointed at a 1169x576
     * off-screen bitmap, and restored before returning.
     */
    private void createBlurImages()
    {
        blurX = 149;
        blurY = 76;
        blurRadii = new int[3];
        blurRadii[0] = 40;
        blurRadii[1] = 20;
        blurRadii[2] = 10;
        int savedViewX = this.viewX;
        int savedViewY = this.viewY;
        int savedViewWidth = this.viewWidth;
        int savedViewHeight = this.viewHeight;
        Canvas savedCanvas = this.canvas;
        images[12] = Bitmap.createBitmap(1169, 576, Bitmap.Config.ARGB_4444);
        bakeCanvas = new Canvas(images[12]);
        this.viewX = 0;
        this.viewY = 0;
        this.viewWidth = 1169;
        this.viewHeight = 576;
        // The bake is centered on map point (842, 842): 842 - 584 = 258 and 842 - 288 = 554 are
        // the top-left handed to drawMap.
        int mapX = 842 - (this.viewWidth >> 1);
        int mapY = 842 - (this.viewHeight >> 1);
        this.canvas = bakeCanvas;
        drawMap(mapX, mapY);
        this.canvas = savedCanvas;
        this.viewX = savedViewX;
        this.viewY = savedViewY;
        this.viewWidth = savedViewWidth;
        this.viewHeight = savedViewHeight;
        blurLevel = 0;
        int width = imageWidths[12];
        int height = imageHeights[12];
        // Every level re-reads the sharp bake from image 12, so the three blurs are independent
        // rather than stacked; rows are blurred first and that result by columns, giving a 2D box
        // blur.
        for (int level = 0; level < 3; level++) {
            int[] pixels = new int[width * height];
            images[12].getPixels(pixels, 0, width, 0, 0, width, height);
            int radius = blurRadii[level];
            blurPass(pixels, height, width, width, 1, radius);
            blurPass(pixels, width, height, 1, width, radius);
            images[level + 13] = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_4444);
        }
    }

    /**
     * Places the volume cursor for level 1 to 4 at x = 173 + 35 * level (208, 243, 278, 313) on
     * row y 321; any other level leaves it where it was.
     */
    private void setVolumeCursor(int level)
    {
        switch (level) {
            case 1:
                volumeCursorX = 208;
                volumeCursorY = 321;
                break;
            case 2:
                volumeCursorX = 243;
                volumeCursorY = 321;
                break;
            case 3:
                volumeCursorX = 278;
                volumeCursorY = 321;
                break;
            case 4:
                volumeCursorX = 313;
                volumeCursorY = 321;
                break;
            default:
                break;
        }
    }

    // 根据菜单项取得要弹出的面板
    private static int panelForItem(int item)
    {
        // Maps a menu item to the panel it opens. Item 0 maps to panel 0 only when a save exists,
        // item 2 to 2, item 4 to 3 (the update panel 4 while a newer version waits) and item 5
        // to 1. Every other item gives -1.
        int panelId = -1;
        switch (item) {
            case 0:
                if (GameScreen.hasSaved) {
                    panelId = 0;
                }
                break;
            case 2:
                panelId = 2;
                break;
            case 4:
                panelId = ApkUpdater.hasUpdate ? 4 : 3;
                break;
            case 5:
                panelId = 1;
                break;
            default:
                break;
        }
        return panelId;
    }

    /**
     * Loads the four map tiles (images 23 to 26) as a 2x2 grid of 800x480 tiles over a 1600x960
     * map, reads the pan points, and centers the camera on the first one. It also resets
     * mapPointIndex, so calling it again restarts the pan sequence from point 0.
     */
    private void initSplashMap()
    {
        loadImage(23, "splashmap1.png");
        loadImage(24, "splashmap2.png");
        loadImage(25, "splashmap3.png");
        loadImage(26, "splashmap4.png");
        mapPoints = resources.getIntArray(R.array.SPLASH_MAP_POINT);
        mapTileIds = new int[]{23, 24, 25, 26};
        mapPointIndex = 0;
        setMapTarget(mapPointIndex);
        mapWorldWidth = 1600;
        mapWorldHeight = 960;
        tileWidth = 800;
        tileHeight = 480;
        tileMap = new int[mapTileIds.length];
        for (int i = 0; i < mapTileIds.length; i++) {
            tileMap[i] = mapTileIds[i];
        }
        viewX = 0;
        viewY = 0;
        viewWidth = screenWidth;
        viewHeight = screenHeight;
        mapPosX = mapPoints[0];
        mapPosY = mapPoints[1];
        // Camera is the viewport's top-left: with an 800-wide view and a point at x 900 it is 900
        // - 400 = 500.
        cameraX = mapPosX - (viewWidth >> 1);
        cameraY = mapPosY - (viewHeight >> 1);
        tileCols = mapWorldWidth / tileWidth;
        tileRows = mapWorldHeight / tileHeight;
    }

    /**
     * Loads the three cloud images (9 to 11) and scatters them at random positions on screen. The
     * random value is sign-flipped when negative and taken modulo the screen size, so coordinates
     * fall in 0 to size - 1; a zero size leaves the coordinate at 0.
     */
    private void initClouds()
    {
        loadImage(9, "splash_clound1.png");
        loadImage(10, "splash_clound2.png");
        loadImage(11, "splash_clound3.png");
        this.cloudXY = new int[6];
        for (int i = 0; i < 3; i++) {
            int x = this.screenWidth;
            if (x != 0) {
                int value = random.nextInt();
                if (value < 0) {
                    value *= -1;
                }
                x = value % x;
            }
            cloudXY[i * 2 + 0] = x;
            int y = this.screenHeight;
            if (y != 0) {
                int value = random.nextInt();
                if (value < 0) {
                    value *= -1;
                }
                y = value % y;
            }
            cloudXY[i * 2 + 1] = y;
        }
    }

    /**
     * Starts a forward slide of count steps (at least 1) after a tap on a back slot; 1, 2 and 3 or
     * more steps use the low, mid and high speed. It snapshots menuSlots into prevMenuSlots,
     * empties menuSlots, and moves the item leaving slot 5 to the off-screen entry point so it can
     * wrap round to slot 0. A tap on slot 4 passes 1 and one on slot 0 passes 5, bringing the
     * tapped item to slot 5.
     */
    private void startSlide(int count)
    {
        this.slideCount = count;
        if (this.slideCount <= 0) {
            this.slideCount = 1;
        }
        slideDirection = 1;
        switch (this.slideCount) {
            case 1:
                slideSpeed = speedLowSlide;
                break;
            case 2:
                slideSpeed = speedMidSlide;
                break;
            default:
                slideSpeed = speedHighSlide;
                break;
        }
        slideDone = 0;
        slotChanged = false;
        for (int i = 0; i < 6; i++) {
            prevMenuSlots[i] = menuSlots[i];
            menuSlots[i] = -1;
        }
        if (slideDirection == 1) {
            menuPosXY[prevMenuSlots[5] * 2 + 0] = menuFirstEnterX;
            menuPosXY[prevMenuSlots[5] * 2 + 1] = menuFirstEnterY;
            menuSizes[prevMenuSlots[5] * 2 + 0] = menuFirstEnterW;
            menuSizes[prevMenuSlots[5] * 2 + 1] = menuFirstEnterH;
        } else {
            menuPosXY[prevMenuSlots[0] * 2 + 0] = menuLastExitX;
            menuPosXY[prevMenuSlots[0] * 2 + 1] = menuLastExitY;
            menuSizes[prevMenuSlots[0] * 2 + 0] = menuLastExitW;
            menuSizes[prevMenuSlots[0] * 2 + 1] = menuLastExitH;
        }
    }

    /**
     * Creates loading animators 1 to 3 from one sprite set, filling only slots that are still
     * empty; 1 and 2 get looping flags and 3 the defaults. The set reference is dropped
     * afterwards, so a later call with an empty slot builds a fresh set.
     */
    private void loadLoadingAnimations()
    {
        if (loadingAnim == null) {
            loadingAnim = new SpriteSet2(resources.getString(R.string.MAINMENU_LOADING_AINMATION));
        }
        if (animators[1] == null) {
            animators[1] = new Animator(loadingAnim, 0, true, false);
        }
        if (animators[2] == null) {
            animators[2] = new Animator(loadingAnim, 1, true, false);
        }
        if (animators[3] == null) {
            animators[3] = new Animator(loadingAnim, 2);
        }
        loadingAnim = null;
    }

    /**
     * Copies pair index of mapPoints into targetX/targetY; an index at or past the pair count
     * (length / 2) leaves the target unchanged.
     */
    private void setMapTarget(int index)
    {
        if (index < mapPoints.length >> 1) {
            targetX = mapPoints[index * 2 + 0];
            targetY = mapPoints[index * 2 + 1];
        }
    }

    /**
     * Loads the panel sprite set and three animators on it: panelSprite, whose frame is set before
     * each panel draw, selectButton (frame 18) for the highlight, and volumeCursor (frame 4). With
     * Config2 flag 32768 it also builds the key-button animators 4 and 5, if still empty, from
     * their own sprite set.
     */
    private void loadPanels()
    {
        panelSheet = new SpriteSet2();
        panelSheet.load(resources.getString(R.string.MAINMENU_PANEL));
        panelSprite = new Animator(panelSheet);
        panelSprite.setFrame(0);
        panelSprite.loop = true;
        panelSprite.reset();
        selectButton = new Animator(panelSheet);
        selectButton.setFrame(18);
        selectButton.loop = true;
        selectButton.reset();
        volumeCursor = new Animator(panelSheet);
        volumeCursor.setFrame(4);
        volumeCursor.loop = true;
        volumeCursor.reset();
        if (Config2.hasFlag(32768)) {
            SpriteSet2 buttonSheet = new SpriteSet2(resources.getString(R.string.MAINMENU_BUTTON));
            if (animators[4] == null) {
                animators[4] = new Animator(buttonSheet, 2);
            }
            if (animators[5] == null) {
                animators[5] = new Animator(buttonSheet, 0);
            }
        }
    }

    /**
     * Advances one figure one frame: state 1 becomes 2, which starts a trip through setGirlState,
     * and state 2 steps toward the target. On arrival a figure with girlMoves 2 has done both
     * trips and goes to 3; otherwise girlMoves becomes 2 and it waits in state 0 for updateSplash
     * to send it back. States 0 and 3 do nothing.
     */
    private void updateGirl(int index)
    {
        boolean arrived = true;
        switch (girlStates[index]) {
            case 1:
                setGirlState(index, 2);
                break;
            case 2:
                // The full speed is the arrival threshold, so a figure stops within
                // speedSplashGirls pixels of its target and the last partial step is not applied.
                girlArrived[index] = moveToward(girlPosXY[index * 2 + 0] << fixedShift,
                        girlPosXY[index * 2 + 1] << fixedShift, girlTargetXY[index * 2 + 0] << fixedShift,
                        girlTargetXY[index * 2 + 1] << fixedShift, speedSplashGirls << fixedShift >> 1,
                        speedSplashGirls << fixedShift, true);
                if (!girlArrived[index]) {
                    girlPosXY[index * 2 + 0] += stepX >> fixedShift;
                    girlPosXY[index * 2 + 1] += stepY >> fixedShift;
                    arrived = false;
                }
                if (arrived) {
                    if (girlMoves[index] == 2) {
                        setGirlState(index, 3);
                        break;
                    }
                    girlMoves[index]++;
                    setGirlState(index, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the six item images (17 to 22, item id + 17) and resets the intro: items 0 to 5 queued
     * in order, every slot empty, every item at slot 0's size and alpha. Positions stay 0, so no
     * item is drawn before it enters.
     */
    private void initMenuItems()
    {
        loadImage(17, "menuitem_newgame.png");
        loadImage(18, "menuitem_continue.png");
        loadImage(19, "menuitem_option.png");
        loadImage(20, "menuitem_store.png");
        loadImage(21, "menuitem_about.png");
        loadImage(22, "menuitem_exit.png");
        menuItemXY = resources.getIntArray(R.array.MAINMENU_ITEM_XY);
        menuItemScale = resources.getIntArray(R.array.MAINMENU_ITEM_SCALE);
        menuQueue = new int[]{0, 1, 2, 3, 4, 5};
        menuQueueIndex = 0;
        menuArrived = false;
        menuSlots = new int[6];
        prevMenuSlots = new int[6];
        menuTargetSlots = new int[6];
        menuDone = new boolean[6];
        menuPosXY = new int[12];
        menuSizes = new int[12];
        menuAlphaTable = resources.getIntArray(R.array.MAINMENU_ITEM_ALPHA);
        menuAlphas = new int[6];
        for (int i = 0; i < 6; i++) {
            menuSlots[i] = -1;
            prevMenuSlots[i] = -1;
            menuTargetSlots[i] = -1;
            menuDone[i] = false;
            menuSizes[i * 2 + 0] = menuItemScale[0];
            menuSizes[i * 2 + 1] = menuItemScale[1];
            menuAlphas[i] = menuAlphaTable[0];
        }
        menuPaint = new Paint();
    }

    /**
     * Recycles and clears slot id and its cached size; an empty slot is ignored, so calling it
     * twice does nothing extra.
     */
    private void releaseImage(int id)
    {
        if (images[id] != null) {
            images[id].recycle();
            images[id] = null;
            imageWidths[id] = 0;
            imageHeights[id] = 0;
        }
    }

    /**
     * Runs the menu each frame. menuPhase 0 moves straight to the intro; 1 feeds items into slot 0
     * and walks each up to its home slot, then builds the touch sprites and switches to 2; 2
     * handles input in two layers, first menuMode (waiting or sliding the carousel) and then
     * mainMenuPhase (panel at rest taking input, or panel sliding).
     */
    private void updateMainMenu()
    {
        menuSwitch: switch (menuPhase) {
            case 0:
                menuPhase = 1;
                break;
            case 1:
                {
                    // The intro is complete only when all six slots are filled and every item is
                    // done; the scan from slot 5 down stops at the first empty slot.
                    int doneCount = 0;
                    int slot = 5;
                    boolean allDone;
                    while (true) {
                        if (slot < 0) {
                            allDone = doneCount == 6;
                            break;
                        }
                        if (menuSlots[slot] == -1) {
                            allDone = false;
                            break;
                        }
                        if (menuDone[menuSlots[slot]]) {
                            doneCount++;
                        }
                        slot--;
                    }
                    if (allDone) {
                        // Touch sprites 0 to 5 are placed on the slots in reverse, item k on slot
                        // 5 - k, which is where the intro leaves it; sprite 7 covers the whole
                        // screen for swipes.
                        new Screen(4);
                        new GameSprite(0, menuItemXY[10], menuItemXY[11], menuSizes[0], menuSizes[1]);
                        new GameSprite(1, menuItemXY[8], menuItemXY[9], menuSizes[2], menuSizes[3]);
                        new GameSprite(2, menuItemXY[6], menuItemXY[7], menuSizes[4], menuSizes[5]);
                        new GameSprite(3, menuItemXY[4], menuItemXY[5], menuSizes[6], menuSizes[7]);
                        new GameSprite(4, menuItemXY[2], menuItemXY[3], menuSizes[8], menuSizes[9]);
                        new GameSprite(5, menuItemXY[0], menuItemXY[1], menuSizes[10], menuSizes[11]);
                        slideArea = new GameSprite(7, 0, 0, screenWidth, screenHeight);
                        slideArea.priority = 0;
                        exitYesButton = new GameSprite(8);
                        exitYesButton.init(panelSheet, 5, 6, 97, 372);
                        exitNoButton = new GameSprite(9);
                        exitNoButton.init(panelSheet, 7, 8, 218, 372);
                        vibrateOnButton = new GameSprite(10);
                        vibrateOnButton.init(panelSheet, 9, 9, 185, 373);
                        vibrateOffButton = new GameSprite(11);
                        vibrateOffButton.init(panelSheet, 11, 11, 265, 373);
                        // Each on/off pair is shown from the saved value: settings[3] for
                        // vibration here, then settings[0] for music and settings[1] for effects,
                        // with value 1 choosing the actions used when that option is on.
                        if (GameScreen.settings[3] == 1) {
                            vibrateOnButton.playAction(10);
                            vibrateOffButton.playAction(11);
                        } else {
                            vibrateOnButton.playAction(9);
                            vibrateOffButton.playAction(12);
                        }
                        musicOnButton = new GameSprite(22);
                        musicOnButton.init(panelSheet, 14, 14, 185, 188);
                        musicOffButton = new GameSprite(23);
                        musicOffButton.init(panelSheet, 16, 16, 265, 188);
                        if (GameScreen.settings[0] == 1) {
                            musicOnButton.playAction(15);
                            musicOffButton.playAction(16);
                        } else {
                            musicOnButton.playAction(14);
                            musicOffButton.playAction(17);
                        }
                        effectOnButton = new GameSprite(24);
                        effectOnButton.init(panelSheet, 14, 14, 185, 250);
                        effectOffButton = new GameSprite(25);
                        effectOffButton.init(panelSheet, 16, 16, 265, 250);
                        if (GameScreen.settings[1] == 1) {
                            effectOnButton.playAction(15);
                            effectOffButton.playAction(16);
                        } else {
                            effectOnButton.playAction(14);
                            effectOffButton.playAction(17);
                        }
                        // Touch area of the volume slider; the cursor x follows 173 + 35 * level,
                        // so level 1 sits at 208.
                        volumeArea = new GameSprite(15, 0, 278, musicTouchW, musicTouchH);
                        volumeCursorX = volumeLevel * 35 + 173;
                        volumeCursorY = 321;
                        newGameYesButton = new GameSprite(20);
                        newGameYesButton.init(panelSheet, 5, 6, 97, 372);
                        newGameNoButton = new GameSprite(21);
                        newGameNoButton.init(panelSheet, 7, 8, 218, 372);
                        updateYesButton = new GameSprite(26);
                        updateYesButton.init(panelSheet, 5, 6, 97, 372);
                        updateNoButton = new GameSprite(27);
                        updateNoButton.init(panelSheet, 7, 8, 218, 372);
                        // The extra buttons are anchored from the bottom-right of the screen.
                        if (Config2.hasFlag(12)) {
                            moreButton = new GameSprite(29);
                            moreImage = BitmapImage2.loadFromPath("more.png");
                            moreButton.setImage(moreImage, GameScreen.screenWidth - 143, GameScreen.screenHeight - 77);
                        }
                        moreGameButton = new GameSprite(32);
                        moreGameImage = BitmapImage2.loadFromPath("glmoregame.png");
                        moreGameButton.setImage(moreGameImage, GameScreen.screenWidth - 156, GameScreen.screenHeight - 71);
                        GameController.switchScreen(4);
                        // The panel starts parked off screen at x -180, y 344, with no panel
                        // chosen.
                        disablePanelButtons();
                        panelX = -180;
                        panelY = 344;
                        panelTargetX = 205;
                        panelTargetY = 344;
                        this.viewState = -1;
                        layoutPanelButtons();
                        menuPhase = 2;
                        // With a save, the game either slides the continue item (item 1, in slot 4
                        // after the intro) one step to the front the first time the menu opens, or
                        // opens the panel of whatever item sits in slot 5.
                        if (GameScreen.hasSaved) {
                            if (resumeOnStart) {
                                resumeOnStart = false;
                                pressedSlot = 4;
                                startSlide(1);
                                menuMode = 1;
                                break;
                            }
                            this.viewState = panelForItem(menuSlots[5]);
                            showPanel(this.viewState, true);
                        }
                        break;
                    }
                    // Intro fill, slots 4 down to 0: an empty slot 0 pulls the next queued item in
                    // with target slot 1, and item 5 in slot 0 (its home) is finalised there.
                    // Other done items move up one slot unless already home at slot 5 - id, so
                    // item 0 travels from slot 0 to 5 while item 5 stays in slot 0.
                    for (int i = 4; i >= 0; i--) {
                        if (i == 0) {
                            if (menuSlots[0] == -1) {
                                if (menuQueueIndex < 6) {
                                    menuSlots[0] = menuQueue[menuQueueIndex];
                                    menuQueue[menuQueueIndex] = -1;
                                    menuQueueIndex++;
                                    menuTargetSlots[menuSlots[0]] = 1;
                                    menuDone[menuSlots[0]] = false;
                                    menuPosXY[menuSlots[0] * 2 + 0] = menuItemXY[0];
                                    menuPosXY[menuSlots[0] * 2 + 1] = menuItemXY[1];
                                }
                            } else if (menuSlots[i] != -1 && menuSlots[i] == 5 - i) {
                                menuTargetSlots[menuSlots[i]] = -1;
                                menuDone[menuSlots[i]] = true;
                                menuSizes[menuSlots[i] * 2 + 0] = menuItemScale[i * 2 + 0];
                                menuSizes[menuSlots[i] * 2 + 1] = menuItemScale[i * 2 + 1];
                                menuAlphas[menuSlots[i]] = menuAlphaTable[i];
                            }
                        } else if (menuSlots[i + 1] == -1) {
                            if (menuSlots[i] != -1 && menuDone[menuSlots[i]]) {
                                menuTargetSlots[menuSlots[i]] = i + 1;
                                menuDone[menuSlots[i]] = false;
                            }
                        } else if (menuSlots[i] != -1 && menuSlots[i] != 5 - i && menuDone[menuSlots[i]]) {
                            menuTargetSlots[menuSlots[i]] = i + 1;
                            menuDone[menuSlots[i]] = false;
                        }
                    }
                    // Moving items snap to the target slot on arrival, take its alpha, and vacate
                    // their old slot; while moving, the size grows by 3 and 1 pixels per frame up
                    // to the scale of the slot being left and alpha rises by 2.
                    for (int i = 5; i >= 0; i--) {
                        if (menuSlots[i] != -1 && menuTargetSlots[menuSlots[i]] != -1) {
                            menuArrived = moveToward(menuPosXY[menuSlots[i] * 2 + 0] << fixedShift,
                                    menuPosXY[menuSlots[i] * 2 + 1] << fixedShift,
                                    menuItemXY[menuTargetSlots[menuSlots[i]] * 2 + 0] << fixedShift,
                                    menuItemXY[menuTargetSlots[menuSlots[i]] * 2 + 1] << fixedShift,
                                    speedMainmenuItem << fixedShift >> 1, speedMainmenuItem << fixedShift, true);
                            if (menuArrived) {
                                menuDone[menuSlots[i]] = menuArrived;
                                menuArrived = false;
                                menuPosXY[menuSlots[i] * 2 + 0] = menuItemXY[menuTargetSlots[menuSlots[i]] * 2 + 0];
                                menuPosXY[menuSlots[i] * 2 + 1] = menuItemXY[menuTargetSlots[menuSlots[i]] * 2 + 1];
                                menuAlphas[menuSlots[i]] = menuAlphaTable[menuTargetSlots[menuSlots[i]]];
                                menuSlots[menuTargetSlots[menuSlots[i]]] = menuSlots[i];
                                menuTargetSlots[menuSlots[i]] = -1;
                                menuSlots[i] = -1;
                            } else {
                                menuPosXY[menuSlots[i] * 2 + 0] += stepX >> fixedShift;
                                menuPosXY[menuSlots[i] * 2 + 1] += stepY >> fixedShift;
                                if (menuSizes[menuSlots[i] * 2 + 0] > menuItemScale[i * 2 + 0]) {
                                    menuSizes[menuSlots[i] * 2 + 0] = menuItemScale[i * 2 + 0];
                                } else {
                                    menuSizes[menuSlots[i] * 2 + 0] += 3;
                                }
                                if (menuSizes[menuSlots[i] * 2 + 1] > menuItemScale[i * 2 + 1]) {
                                    menuSizes[menuSlots[i] * 2 + 1] = menuItemScale[i * 2 + 1];
                                } else {
                                    menuSizes[menuSlots[i] * 2 + 1]++;
                                }
                                if (menuAlphas[menuSlots[i]] >= menuAlphaTable[i]) {
                                    menuAlphas[menuSlots[i]] = menuAlphaTable[i];
                                } else {
                                    menuAlphas[menuSlots[i]] += 2;
                                }
                            }
                        }
                    }
                    break;
                }
            case 2:
                switch (menuMode) {
                    case 0:
                        // With Config2 flag 12 the extra button posts message 11 to the activity's
                        // handler and the rest of the menu frame is skipped.
                        if (Config2.hasFlag(12) && GameController.isSpecialAction(29)) {
                            MainActivity.instance.handler.sendEmptyMessage(11);
                            break menuSwitch;
                        }
                        // Sprite 32 starts GameGroupActivity with the extra "source" = "game" and
                        // skips the rest of the frame.
                        if (GameController.isSpecialAction(32)) {
                            Activity activity = MainActivity.instance;
                            Intent intent = new Intent(activity, GameGroupActivity.class);
                            intent.putExtra("source", "game");
                            activity.startActivity(intent);
                            break menuSwitch;
                        }
                        // Touch path, taken while neither KEY_1 nor KEY_3 is held; the keys take
                        // the else branch below and step the carousel by one.
                        if (!GameController.isKeyDown(IKey.KEY_1) && !GameController.isKeyDown(IKey.KEY_3)) {
                            // A swipe shorter than minTouchHeight cancels (count 0, no slide). A
                            // longer one starts a slide only when the previous one is done:
                            // direction 1 when it ends to the right of where it began, else 2.
                            if (GameController.isSpecialAction(7)) {
                                slideDirection = 0;
                                if (slideArea.moveDX < minTouchHeight) {
                                    slideDone = 0;
                                    slideCount = 0;
                                } else if (slideDone >= slideCount && slideArea.moveDX > 0) {
                                    if (slideArea.targetX > slideArea.posX) {
                                        slideDirection = 1;
                                    } else {
                                        slideDirection = 2;
                                    }
                                    for (int i = 0; i < 6; i++) {
                                        prevMenuSlots[i] = menuSlots[i];
                                        menuSlots[i] = -1;
                                    }
                                    if (slideArea.moveDX > 0) {
                                        if (slideArea.moveDX > maxTouchWidth) {
                                            slideArea.moveDX = maxTouchWidth;
                                        }
                                        // With maxTouchWidth 300 (touchUnit 50), a 130-pixel swipe
                                        // gives 2 steps and a 400-pixel one is clamped to 300 and
                                        // gives 6, a full turn of the carousel.
                                        slideCount = slideArea.moveDX / touchUnit;
                                        if (slideCount <= 0) {
                                            slideCount = 1;
                                        }
                                    }
                                    switch (slideCount) {
                                        case 0:
                                        case 1:
                                            slideSpeed = speedLowSlide;
                                            break;
                                        case 2:
                                            slideSpeed = speedMidSlide;
                                            break;
                                        default:
                                            slideSpeed = speedHighSlide;
                                            break;
                                    }
                                    slideDone = 0;
                                    slotChanged = false;
                                    // The wrapping item starts off screen at alpha 30, at the
                                    // entry point when moving forward and the exit point when
                                    // moving backward.
                                    if (slideDirection == 1) {
                                        menuPosXY[prevMenuSlots[5] * 2 + 0] = menuFirstEnterX;
                                        menuPosXY[prevMenuSlots[5] * 2 + 1] = menuFirstEnterY;
                                        menuSizes[prevMenuSlots[5] * 2 + 0] = menuFirstEnterW;
                                        menuSizes[prevMenuSlots[5] * 2 + 1] = menuFirstEnterH;
                                        menuAlphas[prevMenuSlots[5]] = 30;
                                    } else {
                                        menuPosXY[prevMenuSlots[0] * 2 + 0] = menuLastExitX;
                                        menuPosXY[prevMenuSlots[0] * 2 + 1] = menuLastExitY;
                                        menuSizes[prevMenuSlots[0] * 2 + 0] = menuLastExitW;
                                        menuSizes[prevMenuSlots[0] * 2 + 1] = menuLastExitH;
                                        menuAlphas[prevMenuSlots[0]] = 30;
                                    }
                                }
                                // A started slide first closes any open panel and then switches to
                                // menuMode 1, which also pauses touch on the screen below.
                                if (slideCount > 0) {
                                    if (panelOpening) {
                                        showPanel(this.viewState, false);
                                    }
                                    menuMode = 1;
                                }
                            } else {
                                // No swipe: a tap on slot 5 (or SELECT) acts on the front item; a
                                // tap on back slot k starts a forward slide of 5 - k steps that
                                // brings that item to the front.
                                pressedSlot = -1;
                                if (menuSlots[5] != -1
                                        && (GameController.isSpecialAction(menuSlots[5]) || GameController.isKeyDown(IKey.KEY_SELECT))) {
                                    pressedSlot = 5;
                                    // The continue item finishes the menu with startNewGame false,
                                    // which leads to state 8.
                                    if (menuSlots[5] == 1) {
                                        if (GameController.isSpecialAction(menuSlots[5]) || GameController.isKeyDown(IKey.KEY_SELECT)) {
                                            startNewGame = false;
                                            stepRun = false;
                                            stepShow = false;
                                            stepFinish = true;
                                        }
                                    } else if (menuSlots[5] == 0) {
                                        if (GameScreen.hasSaved) {
                                            if (GameController.isSpecialAction(menuSlots[5])) {
                                                togglePanel();
                                            }
                                        } else if (GameController.isSpecialAction(menuSlots[5])
                                                || GameController.isKeyDown(IKey.KEY_SELECT)) {
                                            startNewGame = true;
                                            stepRun = false;
                                            stepShow = false;
                                            stepFinish = true;
                                        }
                                    } else if (menuSlots[5] != 2 && menuSlots[5] != 3 && menuSlots[5] != 5) {
                                        if (menuSlots[5] == 4) {
                                            if (Config2.hasFlag(12)) {
                                                setGameState(10);
                                            }
                                        } else if (GameController.isSpecialAction(menuSlots[5])
                                                || GameController.isKeyDown(IKey.KEY_SELECT)) {
                                            togglePanel();
                                        }
                                    } else if (menuSlots[5] == 3
                                            && (GameController.isSpecialAction(menuSlots[5]) || GameController.isKeyDown(IKey.KEY_SELECT))) {
                                        // For the store item, GameLive.isLogin() decides between starting
                                        // another activity and running the in-game store as state
                                        // 11. The flags are set after setGameState so the store
                                        // begins at subState 1.
                                        if (GameLive.isLogin()) {
                                            MainActivity.instance.startActivity(
                                                    new Intent(MainActivity.instance, HomeActivity.class));
                                        } else {
                                            LoginManager.loadAccount();
                                            LoginManager.listenerReady = true;
                                            setGameState(11);
                                            stepRun = false;
                                            stepShow = true;
                                            stepFinish = false;
                                        }
                                    }
                                } else if (menuSlots[4] != -1 && GameController.isSpecialAction(menuSlots[4])) {
                                    pressedSlot = 4;
                                    startSlide(1);
                                    menuMode = 1;
                                } else if (menuSlots[3] != -1 && GameController.isSpecialAction(menuSlots[3])) {
                                    pressedSlot = 3;
                                    startSlide(2);
                                    menuMode = 1;
                                } else if (menuSlots[2] != -1 && GameController.isSpecialAction(menuSlots[2])) {
                                    pressedSlot = 2;
                                    startSlide(3);
                                    menuMode = 1;
                                } else if (menuSlots[1] != -1 && GameController.isSpecialAction(menuSlots[1])) {
                                    pressedSlot = 1;
                                    startSlide(4);
                                    menuMode = 1;
                                } else if (menuSlots[0] != -1 && GameController.isSpecialAction(menuSlots[0])) {
                                    pressedSlot = 0;
                                    startSlide(5);
                                    menuMode = 1;
                                }
                            }
                        } else {
                            // KEY_1 steps forward and KEY_3 backward by one step, but only once
                            // the running slide is done.
                            slideDirection = 0;
                            if (slideDone >= slideCount) {
                                if (GameController.isKeyDown(IKey.KEY_1)) {
                                    slideDirection = 1;
                                    slideCount = 1;
                                } else if (GameController.isKeyDown(IKey.KEY_3)) {
                                    slideDirection = 2;
                                    slideCount = 1;
                                }
                                for (int i = 0; i < 6; i++) {
                                    prevMenuSlots[i] = menuSlots[i];
                                    menuSlots[i] = -1;
                                }
                                switch (slideCount) {
                                    case 0:
                                    case 1:
                                        slideSpeed = speedLowSlide;
                                        break;
                                    case 2:
                                        slideSpeed = speedMidSlide;
                                        break;
                                    default:
                                        slideSpeed = speedHighSlide;
                                        break;
                                }
                                slideDone = 0;
                                slotChanged = false;
                                if (slideDirection == 1) {
                                    menuPosXY[prevMenuSlots[5] * 2 + 0] = menuFirstEnterX;
                                    menuPosXY[prevMenuSlots[5] * 2 + 1] = menuFirstEnterY;
                                    menuSizes[prevMenuSlots[5] * 2 + 0] = menuFirstEnterW;
                                    menuSizes[prevMenuSlots[5] * 2 + 1] = menuFirstEnterH;
                                    menuAlphas[prevMenuSlots[5]] = 30;
                                } else {
                                    menuPosXY[prevMenuSlots[0] * 2 + 0] = menuLastExitX;
                                    menuPosXY[prevMenuSlots[0] * 2 + 1] = menuLastExitY;
                                    menuSizes[prevMenuSlots[0] * 2 + 0] = menuLastExitW;
                                    menuSizes[prevMenuSlots[0] * 2 + 1] = menuLastExitH;
                                    menuAlphas[prevMenuSlots[0]] = 30;
                                }
                            }
                            if (slideCount > 0) {
                                if (panelOpening) {
                                    showPanel(this.viewState, false);
                                }
                                menuMode = 1;
                            }
                        }
                        // After a slide starts from a tap, touch is paused; items other than 0, 1
                        // and 3 then toggle their panel, while those three only close an open
                        // panel.
                        if (menuMode == 1) {
                            GameController.pauseScreen();
                            if (pressedSlot >= 0) {
                                if (prevMenuSlots[pressedSlot] != 0 && prevMenuSlots[pressedSlot] != 1
                                        && prevMenuSlots[pressedSlot] != 3) {
                                    togglePanel();
                                    break;
                                }
                                if (panelOpening) {
                                    showPanel(this.viewState, false);
                                }
                            }
                        }
                        break;
                    // When all steps are done the panel for the new front item opens (none for
                    // -1), touch resumes and the keyboard cursor resets; until then one frame of
                    // the slide runs in the chosen direction.
                    case 1:
                        if (slideDone >= slideCount) {
                            this.viewState = panelForItem(menuSlots[5]);
                            showPanel(this.viewState, true);
                            menuMode = 0;
                            GameController.resumeScreen();
                            optionRow = 0;
                            optionColumn = 0;
                            break;
                        }
                        switch (slideDirection) {
                            case 1:
                                slideMenuForward();
                                break;
                            case 2:
                                slideMenuBackward();
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                switch (mainMenuPhase) {
                    case 0:
                        // Panel input, only while the panel is at rest; each panel reads its own
                        // yes/no or on/off sprites plus the keyboard cursor.
                        switch (this.viewState) {
                            // New-game confirm: left/right wrap between yes (0) and no (1) and
                            // SELECT acts on the highlighted one. Yes (sprite 20) finishes with
                            // startNewGame true; no (21) also finishes the menu, with startNewGame
                            // false, so it leads to state 8 rather than back to the carousel.
                            case 0:
                                if (GameScreen.hasSaved) {
                                    boolean confirm = false;
                                    boolean cancel = false;
                                    if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                                        optionColumn--;
                                        if (optionColumn < 0) {
                                            optionColumn = 1;
                                        }
                                    } else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                                        optionColumn++;
                                        if (optionColumn > 1) {
                                            optionColumn = 0;
                                        }
                                    } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                                        if (optionColumn == 0) {
                                            confirm = true;
                                            cancel = false;
                                        } else {
                                            confirm = false;
                                            cancel = true;
                                        }
                                    }
                                    if (!GameController.isSpecialAction(20) && !confirm) {
                                        if (GameController.isSpecialAction(21) || cancel) {
                                            optionColumn = 1;
                                            startNewGame = false;
                                            stepRun = false;
                                            stepShow = false;
                                            stepFinish = true;
                                        }
                                    } else {
                                        optionColumn = 0;
                                        startNewGame = true;
                                        stepRun = false;
                                        stepShow = false;
                                        stepFinish = true;
                                    }
                                }
                                break;
                            // Exit confirm: yes (sprite 8) frees everything through destroy and
                            // asks the activity to exit; no (sprite 9) closes the panel.
                            case 1:
                                {
                                    boolean confirm = false;
                                    boolean cancel = false;
                                    if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                                        optionColumn--;
                                        if (optionColumn < 0) {
                                            optionColumn = 1;
                                        }
                                    } else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                                        optionColumn++;
                                        if (optionColumn > 1) {
                                            optionColumn = 0;
                                        }
                                    } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                                        if (optionColumn == 0) {
                                            confirm = true;
                                            cancel = false;
                                        } else {
                                            confirm = false;
                                            cancel = true;
                                        }
                                    }
                                    if (!GameController.isSpecialAction(8) && !confirm) {
                                        if (!GameController.isSpecialAction(9) && !cancel) {
                                            break;
                                        }
                                        optionColumn = 1;
                                        togglePanel();
                                        break;
                                    }
                                    optionColumn = 0;
                                    destroy();
                                    MainActivity.setActive(false);
                                    MainActivity.instance.exitGame();
                                    break;
                                }
                            // Options: rows 0 music, 1 effects, 2 volume, 3 vibration, with
                            // up/down wrapping over 0 to 4. Left/right on row 2 change the volume
                            // and on other rows move the on/off column; SELECT turns the row's
                            // column into the same flags a tap would set.
                            case 2:
                                {
                                    boolean vibrateOn = false;
                                    boolean vibrateOff = false;
                                    boolean musicOn = false;
                                    boolean musicOff = false;
                                    boolean effectOn = false;
                                    boolean effectOff = false;
                                    if (GameController.isKeyDown(IKey.KEY_UP)) {
                                        optionRow--;
                                        if (optionRow < 0) {
                                            optionRow = 4;
                                        }
                                    } else if (GameController.isKeyDown(IKey.KEY_DOWN)) {
                                        optionRow++;
                                        if (optionRow > 4) {
                                            optionRow = 0;
                                        }
                                    } else if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                                        if (optionRow == 2) {
                                            // Volume stays in 1 to 4; each change sets both music
                                            // and effect volume to level * 25 (level 3 gives 75),
                                            // stores the level in settings[2] and saves the
                                            // settings record.
                                            volumeLevel--;
                                            if (volumeLevel <= 0) {
                                                volumeLevel = 1;
                                            }
                                            setVolumeCursor(volumeLevel);
                                            SoundManager.setBgmVolume(SoundEffects.soundEnabled = volumeLevel * 25);
                                            SoundManager.setFxVolume(SoundEffects.soundEnabled);
                                            GameScreen.settings[2] = (byte) volumeLevel;
                                            GameDataFiles.saveDataFile(0, GameScreen.settings, 64);
                                        } else {
                                            optionColumn--;
                                            if (optionColumn < 0) {
                                                optionColumn = 1;
                                            }
                                        }
                                    } else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                                        if (optionRow == 2) {
                                            volumeLevel++;
                                            if (volumeLevel > 4) {
                                                volumeLevel = 4;
                                            }
                                            setVolumeCursor(volumeLevel);
                                            SoundManager.setBgmVolume(SoundEffects.soundEnabled = volumeLevel * 25);
                                            SoundManager.setFxVolume(SoundEffects.soundEnabled);
                                            GameScreen.settings[2] = (byte) volumeLevel;
                                            GameDataFiles.saveDataFile(0, GameScreen.settings, 64);
                                        } else {
                                            optionColumn++;
                                            if (optionColumn > 1) {
                                                optionColumn = 0;
                                            }
                                        }
                                    } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                                        switch (optionRow) {
                                            case 0:
                                                if (optionColumn == 0) {
                                                    musicOn = true;
                                                    musicOff = false;
                                                    break;
                                                }
                                                musicOn = false;
                                                musicOff = true;
                                                break;
                                            case 1:
                                                if (optionColumn == 0) {
                                                    effectOn = true;
                                                    effectOff = false;
                                                    break;
                                                }
                                                effectOn = false;
                                                effectOff = true;
                                                break;
                                            case 3:
                                                if (optionColumn == 0) {
                                                    vibrateOn = true;
                                                    vibrateOff = false;
                                                    break;
                                                }
                                                vibrateOn = false;
                                                vibrateOff = true;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // Actions are checked in a fixed order, music on, music off,
                                    // effects on, effects off, volume, vibration on, vibration
                                    // off, and only the first match is applied this frame. Each
                                    // updates the buttons' look, the settings byte and the saved
                                    // file, and moves the keyboard cursor onto it.
                                    if (!GameController.isSpecialAction(22) && !musicOn) {
                                        if (!GameController.isSpecialAction(23) && !musicOff) {
                                            if (!GameController.isSpecialAction(24) && !effectOn) {
                                                if (!GameController.isSpecialAction(25) && !effectOff) {
                                                    // A tap on the volume area moves one level toward
                                                    // the touch: right of the cursor raises it, left
                                                    // lowers it, so going from level 1 to 4 takes three
                                                    // taps.
                                                    if (GameController.isSpecialAction(15)) {
                                                        optionRow = 2;
                                                        optionColumn = 0;
                                                        if (volumeArea.targetX > volumeCursorX) {
                                                            volumeLevel++;
                                                            if (volumeLevel > 4) {
                                                                volumeLevel = 4;
                                                            }
                                                        } else if (volumeArea.targetX < volumeCursorX) {
                                                            volumeLevel--;
                                                            if (volumeLevel <= 0) {
                                                                volumeLevel = 1;
                                                            }
                                                        }
                                                        setVolumeCursor(volumeLevel);
                                                        SoundManager.setBgmVolume(SoundEffects.soundEnabled = volumeLevel * 25);
                                                        SoundManager.setFxVolume(SoundEffects.soundEnabled);
                                                        GameScreen.settings[2] = (byte) volumeLevel;
                                                        GameDataFiles.saveDataFile(0, GameScreen.settings, 64);
                                                        break;
                                                    }
                                                    if (!GameController.isSpecialAction(10) && !vibrateOn) {
                                                        if (!GameController.isSpecialAction(11) && !vibrateOff) {
                                                            break;
                                                        }
                                                        optionRow = 3;
                                                        optionColumn = 1;
                                                        vibrateOnButton.playAction(9);
                                                        vibrateOffButton.playAction(12);
                                                        GameScreen.settings[3] = 0;
                                                        GameDataFiles.saveDataFile(0, GameScreen.settings, 64);
                                                        break;
                                                    }
                                                    // Vibration on sets settings[3] to 1 and vibrates
                                                    // the device for 300 ms before saving.
                                                    optionRow = 3;
                                                    optionColumn = 0;
                                                    GameScreen.settings[3] = 1;
                                                    if (GameScreen.settings[3] != 0) {
                                                        ((Vibrator) MainActivity.instance.getSystemService(Context.VIBRATOR_SERVICE))
                                                                .vibrate(300L);
                                                    }
                                                    vibrateOnButton.playAction(10);
                                                    vibrateOffButton.playAction(11);
                                                    GameDataFiles.saveDataFile(0, GameScreen.settings, 64);
                                                    break;
                                                }
                                                optionRow = 1;
                                                optionColumn = 1;
                                                effectOnButton.playAction(14);
                                                effectOffButton.playAction(17);
                                                GameScreen.settings[1] = 0;
                                                GameDataFiles.saveDataFile(0, GameScreen.settings, 64);
                                                // Turning effects off stops playing effects; turning
                                                // music off below stops all sound.
                                                SoundManager.stopFx();
                                                break;
                                            }
                                            optionRow = 1;
                                            optionColumn = 0;
                                            effectOnButton.playAction(15);
                                            effectOffButton.playAction(16);
                                            GameScreen.settings[1] = 1;
                                            GameDataFiles.saveDataFile(0, GameScreen.settings, 64);
                                            break;
                                        }
                                        optionRow = 0;
                                        optionColumn = 1;
                                        musicOnButton.playAction(14);
                                        musicOffButton.playAction(17);
                                        GameScreen.settings[0] = 0;
                                        GameDataFiles.saveDataFile(0, GameScreen.settings, 64);
                                        SoundManager.stopAll();
                                        break;
                                    }
                                    optionRow = 0;
                                    optionColumn = 0;
                                    musicOnButton.playAction(15);
                                    musicOffButton.playAction(16);
                                    GameScreen.settings[0] = 1;
                                    GameDataFiles.saveDataFile(0, GameScreen.settings, 64);
                                    SoundEffects.playEffect(1);
                                    break;
                                }
                            // Update confirm: yes (sprite 26) stops sound, pauses the menu, builds
                            // screen 9 with OK sprite 28 and enters state 9 with the show flag
                            // set, since that state is drawn only in subState 1; no (27) closes
                            // the panel.
                            case 4:
                                {
                                    boolean confirm = false;
                                    boolean cancel = false;
                                    if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                                        optionColumn--;
                                        if (optionColumn < 0) {
                                            optionColumn = 1;
                                        }
                                    } else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                                        optionColumn++;
                                        if (optionColumn > 1) {
                                            optionColumn = 0;
                                        }
                                    } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                                        if (optionColumn == 0) {
                                            confirm = true;
                                            cancel = false;
                                        } else {
                                            confirm = false;
                                            cancel = true;
                                        }
                                    }
                                    if (!GameController.isSpecialAction(26) && !confirm) {
                                        if (!GameController.isSpecialAction(27) && !cancel) {
                                            break;
                                        }
                                        optionColumn = 1;
                                        togglePanel();
                                        break;
                                    }
                                    optionColumn = 0;
                                    SoundManager.stopAll();
                                    GameController.pauseMenu();
                                    updateScreen = new Screen(9);
                                    updateOkButton = new GameSprite(28);
                                    updateOkButton.init(panelSheet, 5, 6, (screenWidth >> 1) - 50, 270);
                                    GameController.switchScreen(9);
                                    GameController.updateScreen();
                                    setGameState(9);
                                    stepRun = false;
                                    stepShow = true;
                                    stepFinish = false;
                                    break;
                                }
                            default:
                                break;
                        }
                        break;
                    // Moves the panel along x only; on arrival it snaps to the target, returns to
                    // phase 0 and, when opening, enables only that panel's buttons (panel 3 has
                    // none). The buttons are re-laid out every frame to follow the panel.
                    case 1:
                        {
                            int panelId = this.viewState;
                            if (panelId != -1) {
                                boolean arrived = moveToward(panelX << fixedShift, panelY << fixedShift,
                                        panelTargetX << fixedShift, panelTargetY << fixedShift,
                                        speedMainmenuPanel << fixedShift >> 1, speedMainmenuPanel << fixedShift, false);
                                if (arrived) {
                                    panelX = panelTargetX;
                                } else {
                                    panelX += stepX >> fixedShift;
                                }
                                if (arrived) {
                                    mainMenuPhase = 0;
                                    disablePanelButtons();
                                    if (panelOpening) {
                                        switch (panelId) {
                                            case 0:
                                                panelButtonsActive = true;
                                                GameController.enableSprite(newGameYesButton);
                                                GameController.enableSprite(newGameNoButton);
                                                break;
                                            case 1:
                                                panelButtonsActive = true;
                                                GameController.enableSprite(exitYesButton);
                                                GameController.enableSprite(exitNoButton);
                                                break;
                                            case 2:
                                                panelButtonsActive = true;
                                                GameController.enableSprite(vibrateOnButton);
                                                GameController.enableSprite(vibrateOffButton);
                                                GameController.enableSprite(musicOnButton);
                                                GameController.enableSprite(musicOffButton);
                                                GameController.enableSprite(effectOnButton);
                                                GameController.enableSprite(effectOffButton);
                                                GameController.enableSprite(volumeArea);
                                                break;
                                            case 4:
                                                panelButtonsActive = true;
                                                GameController.enableSprite(updateYesButton);
                                                GameController.enableSprite(updateNoButton);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                layoutPanelButtons();
                            }
                            break;
                        }
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the viewState panel if closed or closes it if open, but only while no panel is moving
     * (mainMenuPhase 0); a request during a move is dropped.
     */
    private void togglePanel()
    {
        if (mainMenuPhase == 0) {
            if (panelOpening) {
                showPanel(viewState, false);
            } else {
                showPanel(viewState, true);
            }
        }
    }

    /**
     * Disables every yes/no, on/off and volume sprite of all panels and clears panelButtonsActive;
     * showPanel calls it before every move so taps cannot hit a panel in motion.
     */
    private void disablePanelButtons()
    {
        GameController.disableSprite(vibrateOnButton);
        GameController.disableSprite(vibrateOffButton);
        GameController.disableSprite(musicOnButton);
        GameController.disableSprite(musicOffButton);
        GameController.disableSprite(effectOnButton);
        GameController.disableSprite(effectOffButton);
        GameController.disableSprite(exitYesButton);
        GameController.disableSprite(exitNoButton);
        GameController.disableSprite(volumeArea);
        GameController.disableSprite(newGameYesButton);
        GameController.disableSprite(newGameNoButton);
        GameController.disableSprite(updateYesButton);
        GameController.disableSprite(updateNoButton);
        panelButtonsActive = false;
    }

    /**
     * One frame of a forward slide: each step moves every item up one slot, and the item from slot
     * 5 wraps round from the off-screen entry point into slot 0. A step ends when the item from
     * slot 4 or slot 0 arrives (slotChanged); then all six are snapped into their new slots with
     * updated touch bounds, and the next frame starts the following step until slideDone reaches
     * slideCount.
     */
    private void slideMenuForward()
    {
        if (slideCount > 0) {
            // Start of a later step: take a fresh snapshot and send the new slot-5 item to the
            // entry point.
            if (slotChanged && slideDone < slideCount) {
                slotChanged = false;
                for (int i = 0; i < 6; i++) {
                    prevMenuSlots[i] = menuSlots[i];
                    menuSlots[i] = -1;
                }
                menuPosXY[prevMenuSlots[5] * 2 + 0] = menuFirstEnterX;
                menuPosXY[prevMenuSlots[5] * 2 + 1] = menuFirstEnterY;
                menuSizes[prevMenuSlots[5] * 2 + 0] = menuFirstEnterW;
                menuSizes[prevMenuSlots[5] * 2 + 1] = menuFirstEnterH;
                menuAlphas[prevMenuSlots[5]] = 30;
            }
            if (slideDone < slideCount) {
                // Walks slots 5 down to 0; an item keeps moving only while its destination in the
                // new menuSlots is still empty.
                for (int i = 5; i >= 0; i--) {
                    // The wrapping item heads for slot 0 and takes slot 0's size and alpha on
                    // arrival.
                    if (i == 5) {
                        if (menuSlots[0] == -1) {
                            menuArrived = moveToward(menuPosXY[prevMenuSlots[i] * 2 + 0] << fixedShift,
                                    menuPosXY[prevMenuSlots[i] * 2 + 1] << fixedShift, menuItemXY[0] << fixedShift,
                                    menuItemXY[1] << fixedShift, slideSpeed << fixedShift >> 1,
                                    slideSpeed << fixedShift, true);
                            if (menuArrived) {
                                menuArrived = false;
                                menuPosXY[prevMenuSlots[i] * 2 + 0] = menuItemXY[0];
                                menuPosXY[prevMenuSlots[i] * 2 + 1] = menuItemXY[1];
                                menuSlots[0] = prevMenuSlots[i];
                                menuSizes[prevMenuSlots[i] * 2 + 0] = menuItemScale[0];
                                menuSizes[prevMenuSlots[i] * 2 + 1] = menuItemScale[1];
                                menuAlphas[prevMenuSlots[i]] = menuAlphaTable[0];
                            } else {
                                menuPosXY[prevMenuSlots[i] * 2 + 0] += stepX >> fixedShift;
                                menuPosXY[prevMenuSlots[i] * 2 + 1] += stepY >> fixedShift;
                                if (menuSizes[prevMenuSlots[i] * 2 + 0] > menuItemScale[0]) {
                                    menuSizes[prevMenuSlots[i] * 2 + 0] = menuItemScale[0];
                                } else {
                                    menuSizes[prevMenuSlots[i] * 2 + 0] += 3;
                                }
                                if (menuSizes[prevMenuSlots[i] * 2 + 1] > menuItemScale[1]) {
                                    menuSizes[prevMenuSlots[i] * 2 + 1] = menuItemScale[1];
                                } else {
                                    menuSizes[prevMenuSlots[i] * 2 + 1]++;
                                }
                                if (menuAlphas[prevMenuSlots[i]] > menuAlphaTable[0]) {
                                    menuAlphas[prevMenuSlots[i]] = menuAlphaTable[0];
                                } else {
                                    menuAlphas[prevMenuSlots[i]] += 2;
                                }
                            }
                        }
                    } else if (menuSlots[i + 1] == -1) {
                        menuArrived = moveToward(menuPosXY[prevMenuSlots[i] * 2 + 0] << fixedShift,
                                menuPosXY[prevMenuSlots[i] * 2 + 1] << fixedShift,
                                menuItemXY[(i + 1) * 2 + 0] << fixedShift, menuItemXY[(i + 1) * 2 + 1] << fixedShift,
                                slideSpeed << fixedShift >> 1, slideSpeed << fixedShift, true);
                        if (menuArrived) {
                            menuArrived = false;
                            // Arrival of the item from slot 4 or slot 0 ends the step; the others
                            // just take their new slot.
                            if (i == 4) {
                                menuPosXY[prevMenuSlots[i] * 2 + 0] = menuItemXY[(i + 1) * 2 + 0];
                                menuPosXY[prevMenuSlots[i] * 2 + 1] = menuItemXY[(i + 1) * 2 + 1];
                                menuSlots[i + 1] = prevMenuSlots[i];
                                slotChanged = true;
                                menuSizes[prevMenuSlots[i] * 2 + 0] = menuItemScale[(i + 1) * 2 + 0];
                                menuSizes[prevMenuSlots[i] * 2 + 1] = menuItemScale[(i + 1) * 2 + 1];
                                menuAlphas[prevMenuSlots[i]] = menuAlphaTable[i + 1];
                            } else if (i == 0) {
                                menuPosXY[prevMenuSlots[i] * 2 + 0] = menuItemXY[(i + 1) * 2 + 0];
                                menuPosXY[prevMenuSlots[i] * 2 + 1] = menuItemXY[(i + 1) * 2 + 1];
                                menuSlots[i + 1] = prevMenuSlots[i];
                                slotChanged = true;
                                menuSizes[prevMenuSlots[i] * 2 + 0] = menuItemScale[(i + 1) * 2 + 0];
                                menuSizes[prevMenuSlots[i] * 2 + 1] = menuItemScale[(i + 1) * 2 + 1];
                                menuAlphas[prevMenuSlots[i]] = menuAlphaTable[i + 1];
                            } else {
                                menuPosXY[prevMenuSlots[i] * 2 + 0] = menuItemXY[(i + 1) * 2 + 0];
                                menuPosXY[prevMenuSlots[i] * 2 + 1] = menuItemXY[(i + 1) * 2 + 1];
                                menuSlots[i + 1] = prevMenuSlots[i];
                                menuSizes[prevMenuSlots[i] * 2 + 0] = menuItemScale[(i + 1) * 2 + 0];
                                menuSizes[prevMenuSlots[i] * 2 + 1] = menuItemScale[(i + 1) * 2 + 1];
                                menuAlphas[prevMenuSlots[i]] = menuAlphaTable[i + 1];
                            }
                        } else {
                            menuPosXY[prevMenuSlots[i] * 2 + 0] += stepX >> fixedShift;
                            menuPosXY[prevMenuSlots[i] * 2 + 1] += stepY >> fixedShift;
                            if (menuSizes[prevMenuSlots[i] * 2 + 0] > menuItemScale[(i + 1) * 2 + 0]) {
                                menuSizes[prevMenuSlots[i] * 2 + 0] = menuItemScale[(i + 1) * 2 + 0];
                            } else {
                                menuSizes[prevMenuSlots[i] * 2 + 0] += 3;
                            }
                            if (menuSizes[prevMenuSlots[i] * 2 + 1] > menuItemScale[(i + 1) * 2 + 1]) {
                                menuSizes[prevMenuSlots[i] * 2 + 1] = menuItemScale[(i + 1) * 2 + 1];
                            } else {
                                menuSizes[prevMenuSlots[i] * 2 + 1]++;
                            }
                            if (menuAlphas[prevMenuSlots[i]] > menuAlphaTable[i + 1]) {
                                menuAlphas[prevMenuSlots[i]] = menuAlphaTable[i + 1];
                            } else {
                                menuAlphas[prevMenuSlots[i]] += 2;
                            }
                        }
                    }
                }
                // Snap: every item is placed on its next slot even if still moving, so a step
                // lasts until the first of the two deciding items arrives.
                if (slotChanged) {
                    slideDone++;
                    menuPosXY[prevMenuSlots[5] * 2 + 0] = menuItemXY[0];
                    menuPosXY[prevMenuSlots[5] * 2 + 1] = menuItemXY[1];
                    menuSlots[0] = prevMenuSlots[5];
                    menuSizes[prevMenuSlots[5] * 2 + 0] = menuItemScale[0];
                    menuSizes[prevMenuSlots[5] * 2 + 1] = menuItemScale[1];
                    menuAlphas[prevMenuSlots[5]] = menuAlphaTable[0];
                    for (int i = 4; i >= 0; i--) {
                        menuSlots[i + 1] = prevMenuSlots[i];
                        menuPosXY[prevMenuSlots[i] * 2 + 0] = menuItemXY[(i + 1) * 2 + 0];
                        menuPosXY[prevMenuSlots[i] * 2 + 1] = menuItemXY[(i + 1) * 2 + 1];
                        menuSizes[prevMenuSlots[i] * 2 + 0] = menuItemScale[(i + 1) * 2 + 0];
                        menuSizes[prevMenuSlots[i] * 2 + 1] = menuItemScale[(i + 1) * 2 + 1];
                        menuAlphas[prevMenuSlots[i]] = menuAlphaTable[i + 1];
                        // Touch sprite ids equal item ids, so each sprite's bounds follow its item
                        // to the new slot.
                        GameController.updateSpriteBounds(menuSlots[i + 1], menuPosXY[menuSlots[i + 1] * 2 + 0],
                                menuPosXY[menuSlots[i + 1] * 2 + 1], menuSizes[menuSlots[i + 1] * 2 + 0],
                                menuSizes[menuSlots[i + 1] * 2 + 1]);
                    }
                    menuSlots[0] = prevMenuSlots[5];
                    GameController.updateSpriteBounds(menuSlots[0], menuPosXY[menuSlots[0] * 2 + 0], menuPosXY[menuSlots[0] * 2 + 1],
                            menuSizes[menuSlots[0] * 2 + 0], menuSizes[menuSlots[0] * 2 + 1]);
                }
            }
            // While a step runs the speed rises by 1 every accelMoveFrames + 1 frames up to
            // accelMax; with accelMoveFrames 3 the counter goes 1, 2, 3 and the fourth frame
            // resets it and adds 1.
            if (!slotChanged && slideDone < slideCount) {
                if (slideSpeed < accelMax) {
                    if (accelCounter < accelMoveFrames) {
                        accelCounter++;
                    } else {
                        accelCounter = 0;
                        slideSpeed++;
                    }
                } else {
                    slideSpeed = accelMax;
                }
            }
        }
    }

    /**
     * Mirror of slideMenuForward: every item moves down one slot and the item from slot 0 wraps
     * from the exit point below the screen into slot 5, with sizes shrinking and alpha falling
     * toward the destination slot's values. A step ends when the item from slot 1 reaches slot 0.
     */
    private void slideMenuBackward()
    {
        if (slideCount > 0) {
            if (slotChanged && slideDone < slideCount) {
                slotChanged = false;
                for (int i = 0; i < 6; i++) {
                    prevMenuSlots[i] = menuSlots[i];
                    menuSlots[i] = -1;
                }
                menuPosXY[prevMenuSlots[0] * 2 + 0] = menuLastExitX;
                menuPosXY[prevMenuSlots[0] * 2 + 1] = menuLastExitY;
                menuSizes[prevMenuSlots[0] * 2 + 0] = menuLastExitW;
                menuSizes[prevMenuSlots[0] * 2 + 1] = menuLastExitH;
                menuAlphas[prevMenuSlots[0]] = 30;
            }
            if (slideDone < slideCount) {
                // Walks slots 0 up to 5; an item keeps moving only while its destination in the
                // new menuSlots is still empty.
                for (int i = 0; i < 6; i++) {
                    if (i == 0) {
                        if (menuSlots[5] == -1) {
                            menuArrived = moveToward(menuPosXY[prevMenuSlots[i] * 2 + 0] << fixedShift,
                                    menuPosXY[prevMenuSlots[i] * 2 + 1] << fixedShift, menuItemXY[10] << fixedShift,
                                    menuItemXY[11] << fixedShift, slideSpeed << fixedShift >> 1,
                                    slideSpeed << fixedShift, true);
                            if (menuArrived) {
                                menuArrived = false;
                                menuPosXY[prevMenuSlots[i] * 2 + 0] = menuItemXY[10];
                                menuPosXY[prevMenuSlots[i] * 2 + 1] = menuItemXY[11];
                                menuSlots[5] = prevMenuSlots[i];
                                menuSizes[prevMenuSlots[i] * 2 + 0] = menuItemScale[10];
                                menuSizes[prevMenuSlots[i] * 2 + 1] = menuItemScale[11];
                                menuAlphas[prevMenuSlots[i]] = menuAlphaTable[5];
                            } else {
                                menuPosXY[prevMenuSlots[i] * 2 + 0] += stepX >> fixedShift;
                                menuPosXY[prevMenuSlots[i] * 2 + 1] += stepY >> fixedShift;
                                if (menuSizes[prevMenuSlots[i] * 2 + 0] <= menuItemScale[10]) {
                                    menuSizes[prevMenuSlots[i] * 2 + 0] = menuItemScale[10];
                                } else {
                                    menuSizes[prevMenuSlots[i] * 2 + 0] -= 3;
                                }
                                if (menuSizes[prevMenuSlots[i] * 2 + 1] <= menuItemScale[11]) {
                                    menuSizes[prevMenuSlots[i] * 2 + 1] = menuItemScale[11];
                                } else {
                                    menuSizes[prevMenuSlots[i] * 2 + 1]--;
                                }
                                if (menuAlphas[prevMenuSlots[i]] <= menuAlphaTable[5]) {
                                    menuAlphas[prevMenuSlots[i]] = menuAlphaTable[5];
                                } else {
                                    menuAlphas[prevMenuSlots[i]] -= 2;
                                }
                            }
                        }
                    } else if (menuSlots[i - 1] == -1) {
                        menuArrived = moveToward(menuPosXY[prevMenuSlots[i] * 2 + 0] << fixedShift,
                                menuPosXY[prevMenuSlots[i] * 2 + 1] << fixedShift,
                                menuItemXY[(i - 1) * 2 + 0] << fixedShift, menuItemXY[(i - 1) * 2 + 1] << fixedShift,
                                slideSpeed << fixedShift >> 1, slideSpeed << fixedShift, true);
                        if (menuArrived) {
                            menuArrived = false;
                            if (i == 1) {
                                menuPosXY[prevMenuSlots[i] * 2 + 0] = menuItemXY[(i - 1) * 2 + 0];
                                menuPosXY[prevMenuSlots[i] * 2 + 1] = menuItemXY[(i - 1) * 2 + 1];
                                menuSlots[i - 1] = prevMenuSlots[i];
                                slotChanged = true;
                                menuSizes[prevMenuSlots[i] * 2 + 0] = menuItemScale[(i - 1) * 2 + 0];
                                menuSizes[prevMenuSlots[i] * 2 + 1] = menuItemScale[(i - 1) * 2 + 1];
                                menuAlphas[prevMenuSlots[i]] = menuAlphaTable[i - 1];
                            } else if (i == 5) {
                                menuPosXY[prevMenuSlots[i] * 2 + 0] = menuItemXY[(i - 1) * 2 + 0];
                                menuPosXY[prevMenuSlots[i] * 2 + 1] = menuItemXY[(i - 1) * 2 + 1];
                                menuSlots[i - 1] = prevMenuSlots[i];
                                menuSizes[prevMenuSlots[i] * 2 + 0] = menuItemScale[(i - 1) * 2 + 0];
                                menuSizes[prevMenuSlots[i] * 2 + 1] = menuItemScale[(i - 1) * 2 + 1];
                                menuAlphas[prevMenuSlots[i]] = menuAlphaTable[i - 1];
                            } else {
                                menuPosXY[prevMenuSlots[i] * 2 + 0] = menuItemXY[(i - 1) * 2 + 0];
                                menuPosXY[prevMenuSlots[i] * 2 + 1] = menuItemXY[(i - 1) * 2 + 1];
                                menuSlots[i - 1] = prevMenuSlots[i];
                                menuSizes[prevMenuSlots[i] * 2 + 0] = menuItemScale[(i - 1) * 2 + 0];
                                menuSizes[prevMenuSlots[i] * 2 + 1] = menuItemScale[(i - 1) * 2 + 1];
                                menuAlphas[prevMenuSlots[i]] = menuAlphaTable[i - 1];
                            }
                        } else {
                            menuPosXY[prevMenuSlots[i] * 2 + 0] += stepX >> fixedShift;
                            menuPosXY[prevMenuSlots[i] * 2 + 1] += stepY >> fixedShift;
                            if (menuSizes[prevMenuSlots[i] * 2 + 0] <= menuItemScale[(i - 1) * 2 + 0]) {
                                menuSizes[prevMenuSlots[i] * 2 + 0] = menuItemScale[(i - 1) * 2 + 0];
                            } else {
                                menuSizes[prevMenuSlots[i] * 2 + 0] -= 3;
                            }
                            if (menuSizes[prevMenuSlots[i] * 2 + 1] <= menuItemScale[(i - 1) * 2 + 1]) {
                                menuSizes[prevMenuSlots[i] * 2 + 1] = menuItemScale[(i - 1) * 2 + 1];
                            } else {
                                menuSizes[prevMenuSlots[i] * 2 + 1]--;
                            }
                            if (menuAlphas[prevMenuSlots[i]] <= menuAlphaTable[i - 1]) {
                                menuAlphas[prevMenuSlots[i]] = menuAlphaTable[i - 1];
                            } else {
                                menuAlphas[prevMenuSlots[i]] -= 2;
                            }
                        }
                    }
                }
                // Snap: every item is placed on its previous slot and its touch bounds updated,
                // with the wrapping item in slot 5.
                if (slotChanged) {
                    slideDone++;
                    menuPosXY[prevMenuSlots[0] * 2 + 0] = menuItemXY[10];
                    menuPosXY[prevMenuSlots[0] * 2 + 1] = menuItemXY[11];
                    menuSlots[5] = prevMenuSlots[0];
                    menuSizes[prevMenuSlots[0] * 2 + 0] = menuItemScale[10];
                    menuSizes[prevMenuSlots[0] * 2 + 1] = menuItemScale[11];
                    menuAlphas[prevMenuSlots[0]] = menuAlphaTable[5];
                    for (int i = 1; i < 6; i++) {
                        menuSlots[i - 1] = prevMenuSlots[i];
                        menuPosXY[prevMenuSlots[i] * 2 + 0] = menuItemXY[(i - 1) * 2 + 0];
                        menuPosXY[prevMenuSlots[i] * 2 + 1] = menuItemXY[(i - 1) * 2 + 1];
                        menuSizes[prevMenuSlots[i] * 2 + 0] = menuItemScale[(i - 1) * 2 + 0];
                        menuSizes[prevMenuSlots[i] * 2 + 1] = menuItemScale[(i - 1) * 2 + 1];
                        menuAlphas[prevMenuSlots[i]] = menuAlphaTable[i - 1];
                        GameController.updateSpriteBounds(menuSlots[i - 1], menuPosXY[menuSlots[i - 1] * 2 + 0],
                                menuPosXY[menuSlots[i - 1] * 2 + 1], menuSizes[menuSlots[i - 1] * 2 + 0],
                                menuSizes[menuSlots[i - 1] * 2 + 1]);
                    }
                    menuSlots[5] = prevMenuSlots[0];
                    GameController.updateSpriteBounds(menuSlots[5], menuPosXY[menuSlots[5] * 2 + 0], menuPosXY[menuSlots[5] * 2 + 1],
                            menuSizes[menuSlots[5] * 2 + 0], menuSizes[menuSlots[5] * 2 + 1]);
                }
            }
            // Same acceleration as the forward slide.
            if (!slotChanged && slideDone < slideCount) {
                if (slideSpeed < accelMax) {
                    if (accelCounter < accelMoveFrames) {
                        accelCounter++;
                    } else {
                        accelCounter = 0;
                        slideSpeed++;
                    }
                } else {
                    slideSpeed = accelMax;
                }
            }
        }
    }

    /**
     * Draws items from id 5 down to 0, so item 0 ends on top, each scaled to its current size.
     * Items with a non-positive coordinate have not entered and are skipped, and a negative size
     * falls back to the bitmap's own. Then come the extra buttons and, if a panel is chosen, its
     * frame, buttons and the highlight when its buttons are active.
     */
    private void drawMainMenu()
    {
        for (int item = 5; item >= 0; item--) {
            if (menuPosXY[item * 2 + 0] > 0 && menuPosXY[item * 2 + 1] > 0) {
                // Fades apply only to items narrower than 94 pixels while the carousel is sliding;
                // at rest every item is opaque.
                if (menuSizes[item * 2 + 0] < 94 && menuMode != 0) {
                    this.menuPaint.setAlpha(menuAlphas[item]);
                } else {
                    this.menuPaint.setAlpha(255);
                }
                Bitmap bitmap = images[item + 17];
                int x = menuPosXY[item * 2 + 0];
                int y = menuPosXY[item * 2 + 1];
                int width = menuSizes[item * 2 + 0];
                int height = menuSizes[item * 2 + 1];
                if (width < 0) {
                    width = bitmap.getWidth();
                }
                if (height < 0) {
                    height = bitmap.getHeight();
                }
                srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                dstRect.set(x, y, width + x, height + y);
                canvas.drawBitmap(bitmap, srcRect, dstRect, menuPaint);
            }
        }
        if (Config2.hasFlag(12) && moreButton != null) {
            moreButton.draw(canvasWrapper);
        }
        if (moreGameButton != null) {
            moreGameButton.draw(canvasWrapper);
        }
        if (viewState >= 0) {
            // The panel frame is picked by viewState; highlights sit at fixed button positions
            // chosen by optionColumn.
            panelSwitch: switch (viewState) {
                case 0:
                    panelSprite.setFrame(0);
                    panelSprite.draw(canvasWrapper, panelX, panelY);
                    newGameYesButton.drawAt(canvasWrapper, newGameYesButton.x, newGameYesButton.y);
                    newGameNoButton.drawAt(canvasWrapper, newGameNoButton.x, newGameNoButton.y);
                    if (panelButtonsActive) {
                        if (optionColumn == 0) {
                            selectButton.draw(canvasWrapper, 97, 372);
                        } else {
                            selectButton.draw(canvasWrapper, 218, 372);
                        }
                        selectButton.advance();
                    }
                    break;
                case 1:
                    panelSprite.setFrame(1);
                    panelSprite.draw(canvasWrapper, panelX, panelY);
                    exitYesButton.drawAt(canvasWrapper, exitYesButton.x, exitYesButton.y);
                    exitNoButton.drawAt(canvasWrapper, exitNoButton.x, exitNoButton.y);
                    if (panelButtonsActive) {
                        if (optionColumn == 0) {
                            selectButton.draw(canvasWrapper, 97, 372);
                        } else {
                            selectButton.draw(canvasWrapper, 218, 372);
                        }
                        selectButton.advance();
                    }
                    break;
                case 2:
                    panelSprite.setFrame(2);
                    panelSprite.draw(canvasWrapper, panelX, panelY);
                    vibrateOnButton.drawAt(canvasWrapper, vibrateOnButton.x, vibrateOnButton.y);
                    vibrateOffButton.drawAt(canvasWrapper, vibrateOffButton.x, vibrateOffButton.y);
                    musicOnButton.drawAt(canvasWrapper, musicOnButton.x, musicOnButton.y);
                    musicOffButton.drawAt(canvasWrapper, musicOffButton.x, musicOffButton.y);
                    effectOnButton.drawAt(canvasWrapper, effectOnButton.x, effectOnButton.y);
                    effectOffButton.drawAt(canvasWrapper, effectOffButton.x, effectOffButton.y);
                    if (panelButtonsActive) {
                        volumeCursor.draw(canvasWrapper, volumeCursorX, volumeCursorY);
                    }
                    // Options highlight by row: rows 0, 1 and 3 put it on the on or off button,
                    // row 2 on the slider, row 4 shows none; it is advanced once per frame either
                    // way.
                    switch (optionRow) {
                        case 0:
                            if (panelButtonsActive) {
                                if (optionColumn == 0) {
                                    selectButton.draw(canvasWrapper, 155, 180);
                                } else {
                                    selectButton.draw(canvasWrapper, 235, 180);
                                }
                                selectButton.advance();
                            }
                            break panelSwitch;
                        case 1:
                            if (panelButtonsActive) {
                                if (optionColumn == 0) {
                                    selectButton.draw(canvasWrapper, 155, 242);
                                } else {
                                    selectButton.draw(canvasWrapper, 235, 242);
                                }
                                selectButton.advance();
                            }
                            break panelSwitch;
                        case 2:
                            if (panelButtonsActive) {
                                selectButton.draw(canvasWrapper, 98, 303);
                                break;
                            }
                            break panelSwitch;
                        case 3:
                            if (panelButtonsActive) {
                                if (optionColumn == 0) {
                                    selectButton.draw(canvasWrapper, 155, 365);
                                    break;
                                }
                                selectButton.draw(canvasWrapper, 235, 365);
                                break;
                            }
                            break panelSwitch;
                        default:
                            break panelSwitch;
                    }
                    selectButton.advance();
                    break;
                // Panel 3, reached from the about item, has no buttons and is drawn only without
                // Config2 flag 12; with the flag that item runs state 10 instead.
                case 3:
                    if (!Config2.hasFlag(12)) {
                        panelSprite.setFrame(3);
                        panelSprite.draw(canvasWrapper, panelX, panelY);
                    }
                    break;
                case 4:
                    panelSprite.setFrame(23);
                    panelSprite.draw(canvasWrapper, panelX, panelY);
                    updateYesButton.drawAt(canvasWrapper, updateYesButton.x, updateYesButton.y);
                    updateNoButton.drawAt(canvasWrapper, updateNoButton.x, updateNoButton.y);
                    if (panelButtonsActive) {
                        if (optionColumn == 0) {
                            selectButton.draw(canvasWrapper, 97, 372);
                        } else {
                            selectButton.draw(canvasWrapper, 218, 372);
                        }
                        selectButton.advance();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 面板按钮跟随面板位置
    private void layoutPanelButtons()
    {
        // Button x = panelX - 211 + the button's column, so at rest (panelX 205) a yes button with
        // column 97 sits at 91, and while hidden (-180) it is off screen at -294. Only x follows
        // the panel; y stays as set in init.
        exitYesButton.x = panelX - 211 + 97;
        exitNoButton.x = panelX - 211 + 218;
        vibrateOnButton.x = panelX - 211 + 185;
        vibrateOffButton.x = panelX - 211 + 265;
        musicOnButton.x = panelX - 211 + 185;
        musicOffButton.x = panelX - 211 + 265;
        effectOnButton.x = panelX - 211 + 185;
        effectOffButton.x = panelX - 211 + 265;
        newGameYesButton.x = panelX - 211 + 97;
        newGameNoButton.x = panelX - 211 + 218;
        updateYesButton.x = panelX - 211 + 97;
        updateNoButton.x = panelX - 211 + 218;
    }

    /**
     * Puts all four figures back at their start, targeting their end, in state 0 with girlMoves 1
     * and direction -1, so the next setGirlState(i, 2) picks the outward trip.
     */
    private void resetGirls()
    {
        for (int i = 0; i < 4; i++) {
            girlArrived[i] = false;
            girlStates[i] = 0;
            girlMoves[i] = 1;
            girlDirections[i] = -1;
            girlPosXY[i * 2 + 0] = girlStartXY[i * 2 + 0];
            girlPosXY[i * 2 + 1] = girlStartXY[i * 2 + 1];
            girlTargetXY[i * 2 + 0] = girlEndXY[i * 2 + 0];
            girlTargetXY[i * 2 + 1] = girlEndXY[i * 2 + 1];
        }
    }

    /**
     * Darkens everything outside spotRect with four filled rectangles, then strokes 65 ovals, each
     * 2 pixels larger per side, with a 3-pixel stroke. The overlapping strokes darken a band up to
     * 130 pixels outside the first oval, rounding the clear box toward an oval that grows with
     * spotRect.
     */
    private void drawSpotlight()
    {
        fillPaint.setColor(-16777216);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(-16777216);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(1.0F);
        canvas.drawRect(0.0F, 0.0F, spotRect.left, screenHeight, fillPaint);
        canvas.drawRect(spotRect.right, 0.0F, screenWidth, screenHeight, fillPaint);
        canvas.drawRect(spotRect.left, 0.0F, spotRect.right, spotRect.top, fillPaint);
        canvas.drawRect(spotRect.left, spotRect.bottom, spotRect.right, screenHeight, fillPaint);
        spotOvalRect.left = spotRect.left;
        spotOvalRect.top = spotRect.top;
        spotOvalRect.right = spotRect.right;
        spotOvalRect.bottom = spotRect.bottom;
        strokePaint.setStrokeWidth(3.0F);
        for (int i = 0; i < 65; i++) {
            spotOvalRect.left = spotOvalRect.left - 2.0F;
            spotOvalRect.top = spotOvalRect.top - 2.0F;
            spotOvalRect.right = spotOvalRect.right + 2.0F;
            spotOvalRect.bottom = spotOvalRect.bottom + 2.0F;
            canvas.drawOval(spotOvalRect, strokePaint);
        }
    }

    /**
     * Moves each cloud left by splashCloudSpeed; once its right edge (x + width) passes 0 it
     * reappears at the right screen edge at a new random height.
     */
    private void updateClouds()
    {
        for (int i = 0; i < 3; i++) {
            if (imageWidths[i + 9] + this.cloudXY[i * 2 + 0] < 0) {
                this.cloudXY[i * 2 + 0] = screenWidth;
                int y = this.screenHeight;
                if (y != 0) {
                    int value = random.nextInt();
                    if (value < 0) {
                        value *= -1;
                    }
                    y = value % y;
                }
                cloudXY[i * 2 + 1] = y;
            } else {
                this.cloudXY[i * 2 + 0] -= splashCloudSpeed;
            }
        }
    }

    /**
     * Clouds are drawn top-left anchored at their stored positions, images 9 to 11.
     */
    private void drawClouds()
    {
        for (int i = 0; i < 3; i++) {
            drawImage(i + 9, cloudXY[i * 2 + 0], cloudXY[i * 2 + 1], 0);
        }
    }

    /**
     * Builds the shared star animator 0 and scatters splashStarNumber stars over the top half of
     * the screen: x in 0 to screenWidth - 1 and y in 0 to halfScreenHeight - 1, from a
     * sign-flipped random value taken modulo the range.
     */
    private void initStars()
    {
        SpriteSet2 starSheet = new SpriteSet2(resources.getString(R.string.MAINMENU_STAR_EFFECT));
        animators[0] = new Animator(starSheet);
        animators[0].loop = true;
        animators[0].reset();
        this.starMinX = 0;
        this.starMaxX = screenWidth;
        this.starMinY = 0;
        this.starMaxY = halfScreenHeight;
        this.starXY = new int[splashStarNumber * 2];
        for (int i = 0; i < splashStarNumber; i++) {
            int x = this.starMaxX;
            if (x != starMinX) {
                int value = random.nextInt();
                if (value < 0) {
                    value *= -1;
                }
                x = value % (x - starMinX) + starMinX;
            }
            starXY[i * 2 + 0] = x;
            int y = this.starMaxY;
            if (y != starMinY) {
                int value = random.nextInt();
                if (value < 0) {
                    value *= -1;
                }
                y = value % (y - starMinY) + starMinY;
            }
            starXY[i * 2 + 1] = y;
        }
    }

    /**
     * All stars share animator 0 and it advances after each one, so neighbouring stars show
     * consecutive frames and the animation moves on splashStarNumber frames per drawn frame.
     */
    private void drawStars()
    {
        for (int i = 0; i < splashStarNumber; i++) {
            animators[0].draw(canvasWrapper, starXY[i * 2 + 0], starXY[i * 2 + 1]);
            animators[0].advance();
        }
    }

    /**
     * Frees everything the loop owns: animators, the panel sheet, every bitmap (recycled, then the
     * array nulled), GameController's screens and the sprites, then stops all sound. Afterwards
     * images and animators are null; every caller in this file follows it with
     * MainActivity.setActive(false).
     */
    public final void destroy()
    {
        if (animators != null) {
            for (int i = 0; i < animators.length; i++) {
                if (animators[i] != null) {
                    animators[i].dispose();
                    animators[i] = null;
                }
            }
            animators = null;
        }
        if (panelSheet != null) {
            panelSheet.releaseAll();
            panelSheet = null;
        }
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                if (images[i] != null) {
                    images[i].recycle();
                    images[i] = null;
                }
            }
            images = null;
        }
        GameController.releaseScreens();
        if (soundYesButton != null) {
            soundYesButton.release();
            soundYesButton = null;
        }
        if (soundNoButton != null) {
            soundNoButton.release();
            soundNoButton = null;
        }
        if (exitYesButton != null) {
            exitYesButton.release();
            exitYesButton = null;
        }
        if (exitNoButton != null) {
            exitNoButton.release();
            exitNoButton = null;
        }
        if (vibrateOnButton != null) {
            vibrateOnButton.release();
            vibrateOnButton = null;
        }
        if (vibrateOffButton != null) {
            vibrateOffButton.release();
            vibrateOffButton = null;
        }
        if (Config2.hasFlag(12)) {
            if (moreImage != null) {
                moreImage.recycle();
                moreImage = null;
            }
            if (moreButton != null) {
                moreButton.release();
                moreButton = null;
            }
        }
        if (musicOnButton != null) {
            musicOnButton.release();
            musicOnButton = null;
        }
        if (musicOffButton != null) {
            musicOffButton.release();
            musicOffButton = null;
        }
        if (effectOnButton != null) {
            effectOnButton.release();
            effectOnButton = null;
        }
        if (effectOffButton != null) {
            effectOffButton.release();
            effectOffButton = null;
        }
        if (updateYesButton != null) {
            updateYesButton.release();
            updateYesButton = null;
        }
        if (updateNoButton != null) {
            updateNoButton.release();
            updateNoButton = null;
        }
        splashTouchArea = null;
        slideArea = null;
        if (volumeArea != null) {
            volumeArea.release();
            volumeArea = null;
        }
        if (newGameYesButton != null) {
            newGameYesButton.release();
            newGameYesButton = null;
        }
        if (newGameNoButton != null) {
            newGameNoButton.release();
            newGameNoButton = null;
        }
        askSoundScreen = null;
        splashScreen = null;
        SoundManager.stopAll();
    }

    /**
     * Main loop, running while MainActivity.isActive: each awake frame sleeps to keep its pace,
     * polls input, derives subState from the step flags, advances gameState's logic, then locks
     * the surface canvas and draws, but only when subState is 1. The canvas is unlocked in
     * finally, and an exception in a frame is printed and the loop goes on with the next frame.
     */
    @Override
    public final void run()
    {
        SurfaceHolder holder = view.surfaceHolder;
        while (MainActivity.isActive) {
            try {
                // While focus is lost the loop only sleeps a second at a time; no counters, input
                // or state advance.
                if (MainActivity.focusLost) {
                    Thread.sleep(1000L);
                    continue;
                }
                long currentTimeMillis = System.currentTimeMillis();
                this.frameCounter++;
                stateTicks++;
                loopTicks++;
                // Sleeps so frames start about 62 ms apart: if the last frame woke at 1000 and
                // this one begins at 1020 it sleeps 42 ms; a frame that already took 62 ms or more
                // still sleeps 1 ms.
                Thread.sleep(Math.max(1L, 62L - (currentTimeMillis - lastFrameTime)));
                lastFrameTime = System.currentTimeMillis();
                GameController.updateInput();
                // Only the first true flag counts, so setting stepShow without clearing stepRun
                // would rerun the set-up.
                if (this.stepRun) {
                    subState = 0;
                } else if (stepShow) {
                    subState = 1;
                } else if (stepFinish) {
                    subState = 2;
                }
                switch (gameState) {
                    case 0:
                        switch (subState) {
                            case 0:
                                {
                                    // Screen size is replaced by the activity's measured size;
                                    // constants computed in the constructor keep the resource
                                    // size.
                                    screenWidth = MainActivity.screenWidth;
                                    screenHeight = MainActivity.screenHeight;
                                    halfScreenWidth = screenWidth >> 1;
                                    halfScreenHeight = screenHeight >> 1;
                                    screenRect = new Rect(0, 0, screenWidth, screenHeight);
                                    paint = new Paint();
                                    this.colorBackground = resources.getColor(R.color.BACKGROUND);
                                    this.colorForeground = resources.getColor(R.color.FOREGROUND);
                                    this.colorLogo1Bg = resources.getColor(R.color.LOGO1_BG);
                                    this.colorLogo2Bg = resources.getColor(R.color.LOGO2_BG);
                                    this.colorLogo3Bg = resources.getColor(R.color.LOGO3_BG);
                                    this.colorAskSoundBg = resources.getColor(R.color.ASK_SOUND_BG);
                                    this.colorLoadBg = resources.getColor(R.color.LOAD_BG);
                                    this.colorIntroBg = resources.getColor(R.color.INTRO_GAME_BG);
                                    logo1ShowTime = (long) resources.getDimension(R.dimen.LOGO1_SHOW_TIME);
                                    logo2ShowTime = (long) resources.getDimension(R.dimen.LOGO2_SHOW_TIME);
                                    logo3ShowTime = (long) resources.getDimension(R.dimen.LOGO3_SHOW_TIME);
                                    random = new Random(System.currentTimeMillis());
                                    // Image slots are fixed by id: 0-2 logos, 3 front sight, 4
                                    // game logo, 5-8 figures, 9-11 clouds, 12-15 blur bakes, 16
                                    // rainbow, 17-22 menu items, 23-26 map tiles, 27-30 telescope
                                    // quarters, 31-34 comic pages.
                                    images = new Bitmap[35];
                                    imageWidths = new int[35];
                                    imageHeights = new int[35];
                                    animators = new Animator[6];
                                    // A save counts only if file 7.dat exists and settings[10] is
                                    // not -1; resumeOnStart copies the result so the menu can
                                    // bring continue to the front once.
                                    boolean hasSave = GameDataFiles.fileExists("7.dat") && GameScreen.settings[10] != -1;
                                    GameScreen.hasSaved = hasSave;
                                    resumeOnStart = hasSave;
                                    this.stepRun = false;
                                    stepShow = true;
                                    stepFinish = false;
                                    break;
                                }
                            case 1:
                                // Until VersionChecker.hasResource turns true this sub-step keeps
                                // calling VersionChecker.dispose, and the draw code shows
                                // VersionChecker without the background fill.
                                if (VersionChecker.hasResource) {
                                    this.stepRun = false;
                                    stepShow = false;
                                    stepFinish = true;
                                    break;
                                }
                                VersionChecker.dispose();
                                break;
                            case 2:
                                // An already loaded game skips logos, sound prompt and splash and
                                // goes straight to the loading bar, state 7.
                                if (MainActivity.isGameLoaded) {
                                    setGameState(7);
                                    break;
                                }
                                setGameState(1);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        switch (subState) {
                            case 0:
                                {
                                    // Config2 flags 12 and 16 give three logos, starting at phase
                                    // 0 with different image sets; otherwise only images 1 and 2
                                    // load and the first logo is skipped.
                                    if (Config2.hasFlag(12)) {
                                        logoPhase = 0;
                                        loadImage(0, "dxlogo.png");
                                        loadImage(1, "logo2_small.png");
                                        loadImage(2, "logo3.png");
                                    } else if (Config2.hasFlag(16)) {
                                        logoPhase = 0;
                                        loadImage(0, "logo2_small.png");
                                        loadImage(1, "logo3.png");
                                        loadImage(2, "ggg_logo.png");
                                    } else {
                                        logoPhase = 1;
                                        loadImage(1, "logo2_small.png");
                                        loadImage(2, "logo3.png");
                                    }
                                    // Everything the splash needs is loaded in this one frame;
                                    // heavier one-off work is done on the first frame of the later
                                    // logos.
                                    initSplashMap();
                                    loadImage(27, "telescope.png");
                                    // Copies of the quarter: 28 mirrored left-right, 29 mirrored
                                    // and turned 180 degrees (a top-bottom flip), 30 turned 180
                                    // degrees (flipped both ways).
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(-1.0F, 1.0F);
                                    images[28] = Bitmap.createBitmap(images[27], 0, 0, imageWidths[27], imageHeights[27], matrix, true);
                                    matrix.reset();
                                    matrix.postScale(-1.0F, 1.0F);
                                    matrix.postRotate(180.0F);
                                    images[29] = Bitmap.createBitmap(images[27], 0, 0, imageWidths[27], imageHeights[27], matrix, true);
                                    matrix.reset();
                                    matrix.postRotate(180.0F);
                                    images[30] = Bitmap.createBitmap(images[27], 0, 0, imageWidths[27], imageHeights[27], matrix, true);
                                    loadImage(3, "front_sight.png");
                                    loadImage(5, "splash_girl1.png");
                                    loadImage(6, "splash_girl2.png");
                                    loadImage(7, "splash_girl3.png");
                                    loadImage(8, "splash_girl4.png");
                                    // Figure 3, for example, walks from (400, -100) above the
                                    // screen down to (400, 100).
                                    girlStartXY = new int[]{0, 340, 351, 405, 602, 356, 400, -100};
                                    girlEndXY = new int[]{138, 103, 294, 233, 446, 224, 400, 100};
                                    girlPosXY = new int[8];
                                    girlTargetXY = new int[8];
                                    girlArrived = new boolean[4];
                                    girlMoves = new int[4];
                                    girlStates = new int[4];
                                    girlDirections = new int[4];
                                    resetGirls();
                                    int[] ovalRect = resources.getIntArray(R.array.SPLASH_SPREAD_OVAL_RECT);
                                    fillPaint = new Paint();
                                    strokePaint = new Paint();
                                    spotRect = new RectF();
                                    spotOvalRect = new RectF();
                                    spotRect.left = ovalRect[0];
                                    spotRect.top = ovalRect[1];
                                    spotRect.right = ovalRect[2];
                                    spotRect.bottom = ovalRect[3];
                                    loadImage(4, "gamelogo.png");
                                    this.logoX = 283;
                                    this.logoY = 132;
                                    this.logoGrow = -100;
                                    initStars();
                                    initClouds();
                                    stateStartTime = System.currentTimeMillis();
                                    this.stepRun = false;
                                    stepShow = true;
                                    stepFinish = false;
                                    // A background SpriteLoadThread is started with this loop,
                                    // while the logos show.
                                    new SpriteLoadThread(this).start();
                                    break;
                                }
                            case 1:
                                // Each logo shows for its own time measured from stateStartTime,
                                // which is reset at every change; the logo*First flags run one-off
                                // work on a phase's first frame.
                                switch (logoPhase) {
                                    case 0:
                                        {
                                            paint.setColor(colorLogo1Bg);
                                            if (logoOneFirst) {
                                                logoOneFirst = false;
                                            }
                                            if (System.currentTimeMillis() - stateStartTime > logo1ShowTime) {
                                                paint.setColor(colorLogo2Bg);
                                                logoPhase = 1;
                                                stateStartTime = System.currentTimeMillis();
                                            }
                                            break;
                                        }
                                    case 1:
                                        {
                                            paint.setColor(colorLogo2Bg);
                                            if (logoTwoFirst) {
                                                logoTwoFirst = false;
                                                if (useBlurEffect) {
                                                    createBlurImages();
                                                }
                                                GameScreen.initSeed();
                                            }
                                            if (System.currentTimeMillis() - stateStartTime > logo2ShowTime) {
                                                paint.setColor(colorLogo3Bg);
                                                logoPhase = 2;
                                                stateStartTime = System.currentTimeMillis();
                                            }
                                            break;
                                        }
                                    case 2:
                                        {
                                            paint.setColor(colorLogo3Bg);
                                            if (logoThreeFirst) {
                                                logoThreeFirst = false;
                                                // Panels are loaded here because the sound prompt in
                                                // state 2 draws its buttons and highlight from
                                                // panelSheet. The vibration setting is taken from
                                                // byte 3 of stored record 0, or 1 when there is
                                                // none.
                                                loadPanels();
                                                askSoundScreen = new Screen(2);
                                                soundYesButton = new GameSprite(12);
                                                soundYesButton.init(panelSheet, 5, 6, halfScreenWidth - 108, halfScreenHeight + 36);
                                                soundNoButton = new GameSprite(13);
                                                soundNoButton.init(panelSheet, 7, 8, halfScreenWidth + 15, halfScreenHeight + 36);
                                                byte[] record = GameDataFiles.readDataFile(0);
                                                if (record != null) {
                                                    GameScreen.settings[3] = (byte) (record[3] & 0xff);
                                                } else {
                                                    GameScreen.settings[3] = 1;
                                                }
                                            }
                                            if (System.currentTimeMillis() - stateStartTime > logo3ShowTime) {
                                                this.stepRun = false;
                                                stepShow = false;
                                                stepFinish = true;
                                                stateStartTime = System.currentTimeMillis();
                                            }
                                            break;
                                        }
                                    default:
                                        break;
                                }
                                break;
                            // Frees the three logo slots and moves to the sound prompt.
                            case 2:
                                releaseImage(0);
                                releaseImage(1);
                                releaseImage(2);
                                setGameState(2);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (subState) {
                            case 0:
                                GameController.switchScreen(2);
                                this.stepRun = false;
                                stepShow = true;
                                stepFinish = false;
                                break;
                            case 1:
                                {
                                    paint.setColor(colorAskSoundBg);
                                    boolean confirm = false;
                                    boolean cancel = false;
                                    // Unlike the panels, left/right here clamp at 0 and 1 instead
                                    // of wrapping.
                                    if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                                        optionColumn--;
                                        if (optionColumn < 0) {
                                            optionColumn = 0;
                                        }
                                    } else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                                        optionColumn++;
                                        if (optionColumn > 1) {
                                            optionColumn = 1;
                                        }
                                    }
                                    if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                                        if (optionColumn == 0) {
                                            confirm = true;
                                        } else {
                                            confirm = false;
                                            cancel = true;
                                        }
                                    }
                                    // Yes (sprite 12, or SELECT on column 0) turns music and
                                    // effects on; no (13) turns both off. Both set volume level 4
                                    // (100) and save, and only yes plays effect 1.
                                    if (!GameController.handleDialog(12) && !confirm) {
                                        if (!GameController.handleDialog(13) && !cancel) {
                                            break;
                                        }
                                        optionColumn = 1;
                                        GameScreen.settings[0] = 0;
                                        GameScreen.settings[1] = 0;
                                        GameScreen.settings[2] = 4;
                                        GameDataFiles.saveDataFile(0, GameScreen.settings, 64);
                                        SoundEffects.soundEnabled = 100;
                                        SoundManager.setBgmVolume(100);
                                        SoundManager.setFxVolume(SoundEffects.soundEnabled);
                                        this.stepRun = false;
                                        stepShow = false;
                                        stepFinish = true;
                                        break;
                                    }
                                    optionColumn = 0;
                                    GameScreen.settings[0] = 1;
                                    GameScreen.settings[1] = 1;
                                    GameScreen.settings[2] = 4;
                                    GameDataFiles.saveDataFile(0, GameScreen.settings, 64);
                                    SoundEffects.soundEnabled = 100;
                                    SoundManager.setBgmVolume(100);
                                    SoundManager.setFxVolume(SoundEffects.soundEnabled);
                                    SoundEffects.playEffect(1);
                                    this.stepRun = false;
                                    stepShow = false;
                                    stepFinish = true;
                                    break;
                                }
                            case 2:
                                // Drops the prompt's screen and sprites and starts the splash,
                                // state 3.
                                GameController.removeScreen(2);
                                askSoundScreen = null;
                                soundYesButton = null;
                                soundNoButton = null;
                                setGameState(3);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        updateSplash(subState);
                        break;
                    case 4:
                        switch (subState) {
                            case 0:
                                {
                                    // Loads run only when the game is not already loaded; after
                                    // state 7 the loading bar has prepared everything. When the
                                    // splash was skipped, reloadMenu re-runs the map, logo, star,
                                    // cloud and panel init and moves the camera to the last map
                                    // point.
                                    if (!MainActivity.isGameLoaded) {
                                        if (reloadMenu) {
                                            reloadMenu = false;
                                            initSplashMap();
                                            loadImage(4, "gamelogo.png");
                                            this.logoX = 283;
                                            this.logoY = 132;
                                            this.logoGrow = -100;
                                            initStars();
                                            initClouds();
                                            loadImage(16, "rainbow.png");
                                            rainbowY = 40;
                                            loadPanels();
                                            mapPosX = mapPoints[mapPoints.length - 2];
                                            mapPosY = mapPoints[mapPoints.length - 1];
                                            cameraX = mapPosX - (viewWidth >> 1);
                                            cameraY = mapPosY - (viewHeight >> 1);
                                            initMenuItems();
                                            loadLoadingAnimations();
                                        } else {
                                            reloadMenu = false;
                                            loadImage(16, "rainbow.png");
                                            rainbowY = 40;
                                            initMenuItems();
                                            loadLoadingAnimations();
                                        }
                                        // With an update waiting, the hint is reset and message 6
                                        // is posted to the activity's handler.
                                        if (ApkUpdater.hasUpdate) {
                                            MainActivity.resetHint();
                                            MainActivity.instance.handler.sendEmptyMessage(6);
                                        }
                                    }
                                    this.stepRun = false;
                                    stepShow = true;
                                    stepFinish = false;
                                    break;
                                }
                            case 1:
                                updateClouds();
                                // Reveals 15 rows per frame from 40; a 160-pixel-tall image would
                                // be fully shown after (160 - 40) / 15 = 8 frames.
                                rainbowY += 15;
                                if (rainbowY >= imageHeights[16]) {
                                    rainbowY = imageHeights[16];
                                }
                                updateMainMenu();
                                // On-screen key buttons: while KEY_1 or KEY_3 is down its animator
                                // shows the pressed frame, and once that animation finishes it
                                // returns to the normal frame.
                                if (Config2.hasFlag(32768)) {
                                    if (GameController.isKeyDown(IKey.KEY_1)) {
                                        animators[4].setFrame(3);
                                    } else if (animators[4].finished) {
                                        animators[4].setFrame(2);
                                    }
                                    animators[4].advance();
                                    if (GameController.isKeyDown(IKey.KEY_3)) {
                                        animators[5].setFrame(1);
                                    } else if (animators[5].finished) {
                                        animators[5].setFrame(0);
                                    }
                                    animators[5].advance();
                                }
                                break;
                            case 2:
                                // New game clears the save flag and goes to state 5; anything else
                                // goes to state 8.
                                GameController.removeScreen(4);
                                if (startNewGame) {
                                    GameScreen.hasSaved = false;
                                    startNewGame = false;
                                    setGameState(5);
                                    break;
                                }
                                setGameState(8);
                                break;
                            default:
                                break;
                        }
                        break;
                    // States 5 and 8 are handled alike here: free everything, call
                    // MainActivity.setActive(false) and post message 2 to the activity's handler.
                    case 5:
                    case 8:
                        {
                            destroy();
                            MainActivity.setActive(false);
                            MainActivity.instance.handler.sendEmptyMessage(2);
                            break;
                        }
                    case 6:
                        switch (subState) {
                            case 0:
                                // Shows comic page 1 with next-page sprite 17.
                                loadImage(31, "comic001.png");
                                comicScene = new Screen(6);
                                comicSprite = new GameSprite(17, 627, 436, 165, 43);
                                GameController.switchScreen(6);
                                this.stepRun = false;
                                stepShow = true;
                                stepFinish = false;
                                break;
                            case 1:
                                {
                                    paint.setColor(colorIntroBg);
                                    // Each page preloads the next page's image while waiting for
                                    // sprite 17 or SELECT; after page 3 the comic finishes and
                                    // goes to state 5.
                                    switch (comicPage) {
                                        case 0:
                                            loadImage(32, "comic002.png");
                                            if (!GameController.isSpecialAction(17) && !GameController.isKeyDown(IKey.KEY_SELECT)) {
                                                break;
                                            }
                                            comicPage = 1;
                                            break;
                                        case 1:
                                            loadImage(33, "comic003.png");
                                            if (!GameController.isSpecialAction(17) && !GameController.isKeyDown(IKey.KEY_SELECT)) {
                                                break;
                                            }
                                            comicPage = 2;
                                            break;
                                        case 2:
                                            loadImage(34, "comic004.png");
                                            if (!GameController.isSpecialAction(17) && !GameController.isKeyDown(IKey.KEY_SELECT)) {
                                                break;
                                            }
                                            comicPage = 3;
                                            break;
                                        case 3:
                                            if (!GameController.isSpecialAction(17) && !GameController.isKeyDown(IKey.KEY_SELECT)) {
                                                break;
                                            }
                                            this.stepRun = false;
                                            stepShow = false;
                                            stepFinish = true;
                                            break;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                            case 2:
                                setGameState(5);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7:
                        switch (subState) {
                            case 0:
                                loadLoadingAnimations();
                                GameScreen.initSeed();
                                loadImage(4, "gamelogo.png");
                                this.stepRun = false;
                                stepShow = true;
                                stepFinish = false;
                                break;
                            case 1:
                                {
                                    paint.setColor(colorLoadBg);
                                    // One init step per frame for loadStep 0 to 7, spreading the
                                    // work over frames while the bar draws; later frames only
                                    // advance the bar, so at about 62 ms per frame the 50 steps
                                    // take roughly 3.1 seconds.
                                    switch (loadStep) {
                                        case 0:
                                            initSplashMap();
                                            break;
                                        case 1:
                                            loadImage(4, "gamelogo.png");
                                            this.logoX = 283;
                                            this.logoY = 132;
                                            this.logoGrow = -100;
                                            break;
                                        case 2:
                                            initStars();
                                            break;
                                        case 3:
                                            initClouds();
                                            break;
                                        case 4:
                                            loadImage(16, "rainbow.png");
                                            rainbowY = 40;
                                            break;
                                        case 5:
                                            loadPanels();
                                            break;
                                        case 6:
                                            mapPosX = mapPoints[mapPoints.length - 2];
                                            mapPosY = mapPoints[mapPoints.length - 1];
                                            cameraX = mapPosX - (viewWidth >> 1);
                                            cameraY = mapPosY - (viewHeight >> 1);
                                            initMenuItems();
                                            break;
                                        case 7:
                                            // Converts the stored volume back to a step: 100 gives
                                            // 4, 75 gives 3.
                                            volumeLevel = SoundEffects.soundEnabled / 25;
                                            break;
                                        default:
                                            break;
                                    }
                                    loadStep++;
                                    // At 50 an effect plays and the state finishes into the menu.
                                    if (loadStep == 50) {
                                        SoundEffects.playEffect(1);
                                    }
                                    if (loadStep >= 50) {
                                        this.stepRun = false;
                                        stepShow = false;
                                        stepFinish = true;
                                    }
                                    break;
                                }
                            case 2:
                                setGameState(4);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 9:
                        // The updater is driven by updateStep rather than subState; the menu's
                        // panel code already set the show flag so it is drawn.
                        switch (updateStep) {
                            case 0:
                                loaderThread = new ApkUpdater();
                                loaderThread.setMode(0);
                                loaderThread.start();
                                updateStep = 1;
                                break;
                            case 1:
                                // Status 2 starts the second phase: the mode-0 worker is joined if
                                // still alive and a mode-1 worker started. Statuses 1 and 0 end on
                                // a message with the OK sprite 28 enabled.
                                if (ApkUpdater.status == 2) {
                                    updateStep = 3;
                                    if (loaderThread.isAlive()) {
                                        try {
                                            loaderThread.join();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    loaderThread = null;
                                    loaderThread = new ApkUpdater();
                                    loaderThread.setMode(1);
                                    loaderThread.start();
                                    break;
                                }
                                if (ApkUpdater.status == 1) {
                                    updateStep = 4;
                                    GameController.enableSprite(28);
                                    break;
                                }
                                if (ApkUpdater.status == 0) {
                                    updateStep = 2;
                                    GameController.enableSprite(28);
                                }
                                break;
                            case 2:
                            case 4:
                            case 5:
                                // Returning sets menuPhase 2 and the show flag right after
                                // setGameState(4), so the menu's set-up does not run again and the
                                // carousel keeps its state.
                                if (!GameController.isSpecialAction(28) && !GameController.isKeyDown(IKey.KEY_SELECT)) {
                                    break;
                                }
                                menuPhase = 2;
                                setGameState(4);
                                GameController.switchScreen(4);
                                GameController.resumeMenu();
                                this.stepRun = false;
                                stepShow = true;
                                stepFinish = false;
                                updateStep = 0;
                                break;
                            case 3:
                                // During the download, status 4 moves to step 6 and status 5 to a
                                // message with OK.
                                if (ApkUpdater.status == 4) {
                                    updateStep = 6;
                                    break;
                                }
                                if (ApkUpdater.status == 5) {
                                    updateStep = 5;
                                    GameController.enableSprite(28);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 10:
                        switch (subState) {
                            case 0:
                                // Version text is item name 69 with "X.X.X" replaced by the
                                // package's version name, wrapped to three quarters of the screen
                                // width.
                                versionText = GameScreen.itemNames[69].replace("X.X.X", MainActivity.packageInfo.versionName);
                                GameScreen.wrapText(versionText, halfScreenWidth + (halfScreenWidth >> 1), GameScreen.textColor);
                                aboutScreen = new Screen(10);
                                aboutOkButton = new GameSprite(28);
                                aboutOkButton.init(panelSheet, 5, 6, screenWidth - 100, screenHeight - 50);
                                GameController.switchScreen(10);
                                this.stepRun = false;
                                stepShow = true;
                                stepFinish = false;
                                break;
                            case 1:
                                if (!GameController.isSpecialAction(28) && !GameController.isKeyDown(IKey.KEY_SELECT)) {
                                    break;
                                }
                                this.stepRun = false;
                                stepShow = false;
                                stepFinish = true;
                                break;
                            case 2:
                                menuPhase = 2;
                                setGameState(4);
                                GameController.switchScreen(4);
                                GameController.resumeMenu();
                                this.stepRun = false;
                                stepShow = true;
                                stepFinish = false;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 11:
                        LoginManager.handleState();
                        break;
                    default:
                        break;
                }
                // lockCanvas may return null; the wrapper is created once and just receives each
                // new canvas, and drawing and unlocking are skipped when there is none.
                Canvas lockedCanvas = holder.lockCanvas();
                if (this.canvasWrapper == null) {
                    this.canvasWrapper = new CanvasPainter(lockedCanvas, null);
                } else {
                    this.canvasWrapper.canvas = lockedCanvas;
                }
                if (lockedCanvas != null) {
                    this.canvas = lockedCanvas;
                    try {
                    // Only subState 1 draws; set-up and tear-down frames post the locked canvas
                    // without drawing on it.
                    if (subState == 1) {
                        // Full-screen fill with paint, whose color the state's update set this
                        // frame; states 3 and 4 set none, so they get colorBackground, restored at
                        // the end of every drawn frame.
                        if (gameState != -1 && (gameState == 0 && !VersionChecker.hasResource || gameState == 1 || gameState == 2
                                || gameState == 3 || gameState == 4 || gameState == 7 || gameState == 6)) {
                            this.canvas.drawRect(screenRect, paint);
                        }
                        switch (gameState) {
                            case 0:
                                if (!VersionChecker.hasResource) {
                                    VersionChecker.draw(this.canvasWrapper);
                                }
                                break;
                            case 1:
                                switch (logoPhase) {
                                    case 0:
                                        drawImage(0, halfScreenWidth, halfScreenHeight, 4);
                                        break;
                                    case 1:
                                        drawImage(1, halfScreenWidth, halfScreenHeight, 4);
                                        break;
                                    case 2:
                                        drawImage(2, halfScreenWidth, halfScreenHeight, 4);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                panelSprite.setFrame(13);
                                panelSprite.draw(this.canvasWrapper, halfScreenWidth, halfScreenHeight);
                                soundYesButton.drawAt(this.canvasWrapper, halfScreenWidth - 108, halfScreenHeight + 36);
                                soundNoButton.drawAt(this.canvasWrapper, halfScreenWidth + 15, halfScreenHeight + 36);
                                if (optionColumn == 0) {
                                    selectButton.draw(this.canvasWrapper, halfScreenWidth - 108, halfScreenHeight + 36);
                                } else {
                                    selectButton.draw(this.canvasWrapper, halfScreenWidth + 15, halfScreenHeight + 36);
                                }
                                selectButton.advance();
                                break;
                            case 3:
                                // The map is not drawn during the telescope step, leaving the
                                // telescope (and the optional blur) on the plain fill.
                                if (mapStep != 0) {
                                    drawMap(cameraX, cameraY);
                                }
                                switch (mapPhase) {
                                    case 0:
                                        switch (mapStep) {
                                            case 0:
                                                // Blurred bake drawn at (149, 76), from the widest
                                                // radius to the narrowest as blurLevel rises.
                                                if (useBlurEffect && blurLevel < 3) {
                                                    drawImage(blurLevel + 13, blurX, blurY, 0);
                                                }
                                                drawTelescope();
                                                break;
                                            case 1:
                                            case 2:
                                            case 3:
                                            case 4:
                                                drawImage(5, girlPosXY[0], girlPosXY[1], 0);
                                                drawImage(6, girlPosXY[2], girlPosXY[3], 0);
                                                drawImage(7, girlPosXY[4], girlPosXY[5], 0);
                                                drawImage(8, girlPosXY[6], girlPosXY[7], 0);
                                                drawTelescope();
                                                break;
                                            case 5:
                                                {
                                                    // The logo is stretched to its size plus logoGrow,
                                                    // so at -100 it is 100 pixels smaller in each
                                                    // direction, with the spotlight drawn over it.
                                                    Bitmap bitmap = images[4];
                                                    int x = this.logoX;
                                                    int y = this.logoY;
                                                    int grow = this.logoGrow;
                                                    if (grow >= 0 || grow < bitmap.getWidth()
                                                            || grow < bitmap.getWidth() && grow < bitmap.getHeight()) {
                                                        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                                                        dstRect.set(x, y, bitmap.getWidth() + grow + x,
                                                                grow + bitmap.getHeight() + y);
                                                        this.canvas.drawBitmap(bitmap, srcRect, dstRect, null);
                                                    }
                                                    drawSpotlight();
                                                    break;
                                                }
                                            case 6:
                                                drawStars();
                                                drawImage(4, 20, 10, 0);
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 1:
                                        drawTelescope();
                                        break;
                                    case 2:
                                        drawStars();
                                        drawImage(4, 20, 10, 0);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 4:
                                // Menu draw order: map, stars, logo, clouds, rainbow, items and
                                // panel, then the optional key buttons on top.
                                drawMap(cameraX, cameraY);
                                drawStars();
                                drawImage(4, 20, 10, 0);
                                drawClouds();
                                drawRainbow();
                                drawMainMenu();
                                if (Config2.hasFlag(32768)) {
                                    animators[4].draw(this.canvasWrapper, 0, 0);
                                    animators[5].draw(this.canvasWrapper, screenWidth, 0);
                                }
                                break;
                            case 6:
                                switch (comicPage) {
                                    case 0:
                                        drawImage(31, halfScreenWidth, halfScreenHeight, 4);
                                        break;
                                    case 1:
                                        drawImage(32, halfScreenWidth, halfScreenHeight, 4);
                                        break;
                                    case 2:
                                        drawImage(33, halfScreenWidth, halfScreenHeight, 4);
                                        break;
                                    case 3:
                                        drawImage(34, halfScreenWidth, halfScreenHeight, 4);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 7:
                                {
                                    // With loadBarWidth 300 and loadStep 9 the bar is 300 * 10 /
                                    // 50 = 60 pixels; it is full from loadStep 49.
                                    int barLength = loadBarWidth * (loadStep + 1) / 50;
                                    if (barLength > loadBarWidth) {
                                        barLength = loadBarWidth;
                                    }
                                    GameScreen.drawTitle(this.canvasWrapper);
                                    animators[1].draw(this.canvasWrapper, loadBarX + barLength, loadBarY + loadAnimY);
                                    animators[1].advance();
                                    animators[2].draw(this.canvasWrapper, halfScreenWidth, loadBarY);
                                    animators[2].advance();
                                    // Clipping to the bar's right end reveals animator 3 only as
                                    // far as the bar has filled; the clip is reset to the whole
                                    // screen afterwards.
                                    this.canvasWrapper.clipRect(0, 0, barLength + loadBarX, screenHeight);
                                    animators[3].draw(this.canvasWrapper, halfScreenWidth, loadBarY);
                                    animators[3].advance();
                                    this.canvasWrapper.clipRect(0, 0, screenWidth, screenHeight);
                                    break;
                                }
                            case 9:
                                // Dims the menu behind the updater dialog with a translucent fill;
                                // its frame depends on updateStep.
                                paint.setColor(-16777216);
                                paint.setStyle(Paint.Style.FILL);
                                paint.setAlpha(50);
                                this.canvas.drawRect(screenRect, paint);
                                switch (updateStep) {
                                    case 1:
                                        panelSprite.setFrame(24);
                                        panelSprite.draw(this.canvasWrapper, halfScreenWidth, halfScreenHeight);
                                        animators[1].draw(this.canvasWrapper, halfScreenWidth, 290);
                                        animators[1].advance();
                                        break;
                                    case 2:
                                        panelSprite.setFrame(28);
                                        panelSprite.draw(this.canvasWrapper, halfScreenWidth, halfScreenHeight);
                                        updateOkButton.drawAt(this.canvasWrapper, (screenWidth >> 1) - 50, 270);
                                        break;
                                    case 3:
                                        {
                                            panelSprite.setFrame(25);
                                            panelSprite.draw(this.canvasWrapper, halfScreenWidth, halfScreenHeight);
                                            animators[1].draw(this.canvasWrapper, halfScreenWidth, 290);
                                            animators[1].advance();
                                            // Percentage of the download: 300 of 1200 bytes gives
                                            // "25 %".
                                            String progressText = ApkUpdater.downloadedBytes * 100 / ApkUpdater.remoteSize + " %";
                                            int centerX = screenWidth >> 1;
                                            // 先画四个方向的描边,再画正文
                                            if (progressText != null) {
                                                GameScreen.drawColoredText(this.canvasWrapper, progressText, progressText.length(),
                                                        centerX - 1, 315, 1, GameScreen.textColor, 0);
                                                GameScreen.drawColoredText(this.canvasWrapper, progressText, progressText.length(),
                                                        centerX + 1, 315, 1, GameScreen.textColor, 0);
                                                GameScreen.drawColoredText(this.canvasWrapper, progressText, progressText.length(),
                                                        centerX, 314, 1, GameScreen.textColor, 0);
                                                GameScreen.drawColoredText(this.canvasWrapper, progressText, progressText.length(),
                                                        centerX, 316, 1, GameScreen.textColor, 0);
                                                GameScreen.drawColoredText(this.canvasWrapper, progressText, progressText.length(),
                                                        centerX, 315, 1, GameScreen.textColor, 6);
                                            }
                                            break;
                                        }
                                    case 4:
                                        panelSprite.setFrame(26);
                                        panelSprite.draw(this.canvasWrapper, halfScreenWidth, halfScreenHeight);
                                        updateOkButton.drawAt(this.canvasWrapper, (screenWidth >> 1) - 50, 270);
                                        break;
                                    case 5:
                                        panelSprite.setFrame(27);
                                        panelSprite.draw(this.canvasWrapper, halfScreenWidth, halfScreenHeight);
                                        updateOkButton.drawAt(this.canvasWrapper, (screenWidth >> 1) - 50, 270);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 10:
                                // setGameState(10) is called from the menu while subState is still
                                // 1, so this draw runs once before state 10's set-up has built
                                // versionText; the stepShow check skips that frame.
                                if (stepShow) {
                                    paint.setColor(-16777216);
                                    paint.setStyle(Paint.Style.FILL);
                                    paint.setAlpha(100);
                                    this.canvas.drawRect(screenRect, paint);
                                    int textX = screenWidth >> 3;
                                    GameScreen.drawWrappedText(this.canvasWrapper, versionText, textX, 20, 26, 4, GameScreen.textColor, 1);
                                    aboutOkButton.drawAt(this.canvasWrapper, screenWidth - 100, screenHeight - 50);
                                }
                                break;
                            case 11:
                                drawMap(cameraX, cameraY);
                                drawStars();
                                drawImage(4, 20, 10, 0);
                                drawClouds();
                                drawRainbow();
                                drawMainMenu();
                                GameDataFiles.drawBackdrop(this.canvasWrapper, screenWidth, screenHeight);
                                LoginManager.draw(this.canvasWrapper);
                                break;
                            default:
                                break;
                        }
                        // Debug overlays, off by default, are never drawn in state 0.
                        if (gameState != -1 && gameState != 0) {
                            if (showFpsCounter) {
                                paint.setColor(colorForeground);
                                this.canvas.drawText("" + fpsValue, 10.0F, 10.0F, paint);
                            }
                            if (showDebugBounds) {
                                GameController.drawDebug();
                            }
                        }
                        // Restores the background color so the next frame's fill uses it unless
                        // that state sets its own.
                        paint.setColor(colorBackground);
                    }
                    } finally {
                        // Log2 is cleared every frame, drawn or not, before the canvas is posted.
                        Log2.clear();
                        holder.unlockCanvasAndPost(lockedCanvas);
                    }
                }
            } catch (Exception e) {
                // A failing frame is printed and the loop continues; the canvas was already posted
                // by the finally block.
                e.printStackTrace();
            }
        }
    }
}
