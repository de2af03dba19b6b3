package com.belromex.game.latale.small;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

/**
 * Surface view that registers itself as its own holder callback and owns at most one RenderThread
 * per surface lifetime. The thread is created when the surface appears and, unless
 * MainActivity.keepThread is set, joined and dropped when it goes.
 */
public class WindowsView
        extends SurfaceView
        implements SurfaceHolder.Callback
{
    public RenderThread renderThread;
    private boolean initialized = false;
    SurfaceHolder surfaceHolder;

    public WindowsView(Context context, AttributeSet set) {
        super(context, set);
        // Publishes this instance through a static field before any surface exists. A view
        // constructed later replaces it there.
        MainActivity.view = this;
        surfaceHolder = getHolder();
        // Registering in the constructor is what delivers surfaceCreated and surfaceDestroyed;
        // without it the render thread is never started.
        surfaceHolder.addCallback(this);
        initialized = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {
        RenderThread thread = this.renderThread;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Start the render thread only once per surface lifetime
        if (renderThread == null) {
            // These writes happen before start(), so Java's start() ordering guarantees the new
            // thread sees paused cleared and running set from its first instruction.
            MainActivity.paused = false;
            MainActivity.setRunning(true);
            renderThread = new RenderThread(this);
            renderThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Unless the thread is to be kept, wait for it to finish and drop it
        if (!MainActivity.keepThread) {
            // join() has no timeout and nothing here clears the running flag, so this blocks the
            // calling thread until the render thread ends on its own.
            if (renderThread.isAlive()) {
                try {
                    renderThread.join();
                } catch (InterruptedException e) {
                    // An interrupt only ends the wait early; the reference below is still dropped.
                    e.printStackTrace();
                }
            }
            // Clearing the field makes the next surfaceCreated build a fresh thread.
            renderThread = null;
        }
    }

    /**
     * Non-static inner thread holding the menu, splash, logo and option-screen state. Because it
     * is an inner class, an instance exists only through an enclosing WindowsView, whose resources
     * it reads at construction.
     */
    class WindowsViewThread extends Thread implements IAnimationID, IKey, ISound, IMainMenuDef {
        private static final int ANIM_PLAYER_LEFTUP = 4;
        private static final int ANIM_PLAYER_RIGHTUP = 5;
        private static final int ANIM_PLAYER_TOTORO = 1;
        private static final int ANIM_PLAYER_TOTORO_LOAD1 = 2;
        private static final int ANIM_PLAYER_TOTORO_LOAD2 = 3;
        private static final int BUTTON_ANIM_NEXT_PAGE = 17;
        private static final int BUTTON_ASKSOUND_NO = 13;
        private static final int BUTTON_ASKSOUND_YES = 12;
        private static final int BUTTON_CHECK_NEW_VERSION_NO = 27;
        private static final int BUTTON_CHECK_NEW_VERSION_YES = 26;
        private static final int BUTTON_GAME_LIVE_MOREGAME = 32;
        private static final int BUTTON_MUSIC_NO = 23;
        private static final int BUTTON_MUSIC_VOLUME = 15;
        private static final int BUTTON_MUSIC_YES = 22;
        private static final int BUTTON_NEW_VERSION_BACK = 28;
        private static final int BUTTON_SFX_NO = 25;
        private static final int BUTTON_SFX_VOLUME = 16;
        private static final int BUTTON_SFX_YES = 24;
        private static final int BUTTON_SKIP_SPLASH = 14;
        private static final int BUTTON_TENCENT_ACHIEVEMENT = 31;
        private static final int BUTTON_TENCENT_GAME_CENTER = 30;
        /**
         * Values of curState, oldState and eventState-driven screens; 0 through 12, each used
         * once.
         */
        public static final int GS_ABOUT = 10;
        public static final int GS_ASK_SOUND = 2;
        public static final int GS_CONTINUE_GAME = 8;
        public static final int GS_GAME_LIVE = 12;
        public static final int GS_INIT = 0;
        public static final int GS_INTRO_GAME = 6;
        public static final int GS_LOAD_MAINMENU = 7;
        public static final int GS_LOGIN_GAME_LIVE = 11;
        public static final int GS_LOGO = 1;
        public static final int GS_MAIN_MENU = 4;
        public static final int GS_NEW_VESION = 9;
        public static final int GS_SPLASH = 3;
        public static final int GS_START_GAME = 5;
        private static final int ID_MOVEMENT_GIRL_1 = 0;
        private static final int ID_MOVEMENT_GIRL_2 = 1;
        private static final int ID_MOVEMENT_GIRL_3 = 2;
        private static final int ID_MOVEMENT_GIRL_4 = 3;
        /**
         * Image IDs index imgBox, imgWidth and imgHeight and run contiguously from 0 (LOGO1) to 34
         * (INTRO4).
         */
        public static final int IMAGE_ID_BLUR_EFFECT1 = 13;
        public static final int IMAGE_ID_BLUR_EFFECT2 = 14;
        public static final int IMAGE_ID_BLUR_EFFECT3 = 15;
        public static final int IMAGE_ID_BLUR_MAP = 12;
        public static final int IMAGE_ID_CLOUD1 = 9;
        public static final int IMAGE_ID_CLOUD2 = 10;
        public static final int IMAGE_ID_CLOUD3 = 11;
        /**
         * Both IMAGE_ID_END and IMAGE_MAX_NUM equal 35, the count of IDs 0..34. A new image would
         * take ID 35, and both values must then move to 36.
         */
        public static final int IMAGE_ID_END = 35;
        public static final int IMAGE_ID_FRONT_SIGHT = 3;
        public static final int IMAGE_ID_GAME_LOGO = 4;
        public static final int IMAGE_ID_GIRL1 = 5;
        public static final int IMAGE_ID_GIRL2 = 6;
        public static final int IMAGE_ID_GIRL3 = 7;
        public static final int IMAGE_ID_GIRL4 = 8;
        public static final int IMAGE_ID_INTRO1 = 31;
        public static final int IMAGE_ID_INTRO2 = 32;
        public static final int IMAGE_ID_INTRO3 = 33;
        public static final int IMAGE_ID_INTRO4 = 34;
        public static final int IMAGE_ID_LOGO1 = 0;
        public static final int IMAGE_ID_LOGO2 = 1;
        public static final int IMAGE_ID_LOGO3 = 2;
        public static final int IMAGE_ID_MENUITEM_ABOUT = 21;
        public static final int IMAGE_ID_MENUITEM_CONTINUE = 18;
        public static final int IMAGE_ID_MENUITEM_EXIT = 22;
        public static final int IMAGE_ID_MENUITEM_NEWGAME = 17;
        public static final int IMAGE_ID_MENUITEM_OPTION = 19;
        public static final int IMAGE_ID_MENUITEM_RANK = 20;
        public static final int IMAGE_ID_RAINBOW = 16;
        public static final int IMAGE_ID_SPLASH_TILE1 = 23;
        public static final int IMAGE_ID_SPLASH_TILE2 = 24;
        public static final int IMAGE_ID_SPLASH_TILE3 = 25;
        public static final int IMAGE_ID_SPLASH_TILE4 = 26;
        public static final int IMAGE_ID_TELESCOPE1 = 27;
        public static final int IMAGE_ID_TELESCOPE2 = 28;
        public static final int IMAGE_ID_TELESCOPE3 = 29;
        public static final int IMAGE_ID_TELESCOPE4 = 30;
        public static final int IMAGE_MAX_NUM = 35;
        /**
         * -1 marks an empty slot; the empty sentinels for panel state and panel type below use the
         * same value.
         */
        private static final int ITEM_BOX_NULL = -1;
        private static final int ITEM_MOVE_DOWN = 1;
        private static final int ITEM_MOVE_UP = 2;
        private static final int ITEM_STATE_ANIM_EXPLOSION = 2;
        private static final int ITEM_STATE_AUTO_SCROLL = 1;
        private static final int ITEM_STATE_IDEL = 0;
        private static final int LOGO_STATE_1 = 0;
        private static final int LOGO_STATE_2 = 1;
        private static final int LOGO_STATE_3 = 2;
        private static final int MAIN_MENU_BTN_CLEAR_DB_NO = 21;
        private static final int MAIN_MENU_BTN_CLEAR_DB_YES = 20;
        private static final int MAIN_MENU_BTN_EXIT_NO = 9;
        private static final int MAIN_MENU_BTN_EXIT_OK = 8;
        private static final int MAIN_MENU_BTN_SENSOR_NO = 19;
        private static final int MAIN_MENU_BTN_SENSOR_YES = 18;
        private static final int MAIN_MENU_BTN_SHAKE_NO = 11;
        private static final int MAIN_MENU_BTN_SHAKE_YES = 10;
        private static final int MAIN_MENU_MOREGAME = 29;
        /**
         * Six slots cover the ANIM_PLAYER_* IDs 1 through 5; slot 0 has no named ID.
         */
        private static final int MAX_ANIMPLAYER_NUM = 6;
        private static final int MENUPANEL_STATE_ANIM_FLY = 1;
        private static final int MENUPANEL_STATE_EMPTY = -1;
        private static final int MENUPANEL_STATE_IDEL = 0;
        private static final int MENU_ITEM_ABOUT = 4;
        private static final int MENU_ITEM_CONTINUE = 1;
        private static final int MENU_ITEM_EXIT = 5;
        /**
         * Count of MENU_ITEM_* values 0 through 5, usable as an array length.
         */
        private static final int MENU_ITEM_MAX = 6;
        private static final int MENU_ITEM_NEW_GAME = 0;
        private static final int MENU_ITEM_OPTION = 2;
        private static final int MENU_ITEM_RANK = 3;
        private static final int MENU_PANEL_TYPE_ABOUT = 3;
        private static final int MENU_PANEL_TYPE_EMPTY = -1;
        private static final int MENU_PANEL_TYPE_NEWGAME = 0;
        private static final int MENU_PANEL_TYPE_NEWVERSION = 4;
        private static final int MENU_PANEL_TYPE_OPTION = 2;
        private static final int MENU_PANEL_TYPE_QUITGAME = 1;
        private static final int MENU_SCROLL_ITEM_BTN = 7;
        /**
         * New-version check outcomes. INIT is 0, and the two failure states are 2 and 5.
         */
        private static final int NEW_VERSION_STATE_CONNECT_FAIL = 2;
        private static final int NEW_VERSION_STATE_DOWNLOAD_FAIL = 5;
        private static final int NEW_VERSION_STATE_INIT = 0;
        private static final int NEW_VERSION_STATE_LOADING = 3;
        private static final int NEW_VERSION_STATE_NOT_FIND = 4;
        private static final int NEW_VERSION_STATE_SEARCH = 1;
        private static final int NEW_VERSION_STATE_SUCCESSED = 6;
        /**
         * Offsets inside an x,y pair: 0 for x, 1 for y.
         */
        private static final int POS_X = 0;
        private static final int POS_Y = 1;
        private static final int SPLASH_ANIM_1 = 0;
        private static final int SPLASH_ANIM_2 = 1;
        private static final int SPLASH_ANIM_3 = 2;
        private static final int SPLASH_ANIM_4 = 3;
        private static final int SPLASH_ANIM_5 = 4;
        private static final int SPLASH_ANIM_6 = 5;
        private static final int SPLASH_ANIM_7 = 6;
        /**
         * SPLASH_GIRLS_IDLE..END (0..3) and SPLASH_GIRLS_MOVE_* (-1..1) overlap in value. They
         * must never be stored in the same field or compared with each other.
         * SPLASH_GIRLS_IDLE_TIMES is a count, not a state.
         */
        private static final int SPLASH_GIRLS_END = 3;
        private static final int SPLASH_GIRLS_IDLE = 0;
        private static final int SPLASH_GIRLS_IDLE_TIMES = 2;
        private static final int SPLASH_GIRLS_MOVE = 2;
        private static final int SPLASH_GIRLS_MOVE_BACK = 1;
        private static final int SPLASH_GIRLS_MOVE_FORWARD = 0;
        private static final int SPLASH_GIRLS_MOVE_REST = -1;
        private static final int SPLASH_GIRLS_READY = 1;
        /**
         * Four girls match ID_MOVEMENT_GIRL_1..4 (0..3) and IMAGE_ID_GIRL1..4 (5..8). For girl
         * index i, the image ID is i + 5, for example girl 2 uses image 7.
         */
        private static final int SPLASH_GIRL_NUM = 4;
        private static final int SPLASH_STATE_ANIM = 0;
        private static final int SPLASH_STATE_END = 2;
        private static final int SPLASH_STATE_MOVEMENT = 1;
        private static final int SPRITE_SPLASH_STAR = 0;
        public Canvas C;
        private long LOGO_TIME_1;
        private long LOGO_TIME_2;
        private long LOGO_TIME_3;
        private int MAP_HEIGHT;
        private int MAP_WIDTH;
        private int SPLASH_STAR_AREA_BOTTOM;
        private int SPLASH_STAR_AREA_LEFT;
        private int SPLASH_STAR_AREA_RIGHT;
        private int SPLASH_STAR_AREA_TOP;
        private int TILE_HEIGHT;
        private int TILE_MAP_HEIGHT;
        private int TILE_MAP_WIDTH;
        private int TILE_WIDTH;
        private int VIEW_HEIGHT;
        private int VIEW_LEFT;
        private int VIEW_TOP;
        private int VIEW_WIDTH;
        private String aboutText;
        private int acceleraFrameCount;
        private AnimationPlayer[] animPlayer;
        Animation animTotoro;
        private TButton askSoundNO;
        private TButton askSoundOK;
        private boolean[] bItemMoved;
        private int blurCurEffect;
        private int[] blurEffectValue;
        private int blurMapX;
        private int blurMapY;
        private int boxInitPoolIndex;
        private TButton buttonAboutBack;
        private TButton buttonCheckNewVersionNo;
        private TButton buttonCheckNewVersionYes;
        private TButton buttonClearDBNo;
        private TButton buttonClearDBYes;
        private TButton buttonMoreGame;
        private TButton buttonMoveItem;
        private TButton buttonNewVersionBack;
        private TButton buttonVolume;
        private int cameraCenterX;
        private int cameraCenterY;
        private int cameraX;
        private int cameraY;
        private Canvas canvas_blurMap;
        private int colorBG;
        private int colorBGAskSound;
        private int colorBGIntroGame;
        private int colorBGLoad;
        private int colorBGLogo1;
        private int colorBGLogo2;
        private int colorBGLogo3;
        private int colorFG;
        private int cursorCol;
        private AnimationPlayer cursorPlayer;
        private int cursorRow;
        GameInstaller download;
        private int gamelogoCurPosX;
        private int gamelogoCurPosY;
        private boolean gamelogo_Arrive;
        private int gamelogo_scale;
        public Bitmap[] imgBox;
        public int[] imgHeight;
        public int[] imgWidth;
        TScreen introduceScreen;
        private boolean isArriveEnd;
        private boolean isFirstTimeContinue;
        private boolean isItemArrived;
        private boolean isShowCursor;
        private boolean isStartGame;
        public boolean isStateExit;
        public boolean isStateInit;
        public boolean isStateRun;
        private int itemAccelera;
        private int[] itemAlpha;
        private int[] itemBox;
        private int[] itemBoxInitPool;
        private int[] itemBoxPos;
        private int[] itemCurAlpha;
        private int[] itemCurScale;
        private int[] itemDestBox;
        private int itemMoveActualTimes;
        private int itemMoveDirection;
        private int itemMoveTimes;
        private int[] itemScale;
        private int[] itemScrollBox;
        private boolean lastItemArrived;
        private int loadStep;
        private int logoState;
        private long logoTime;
        private Paint mPaint;
        private TButton mSFX_NO;
        private TButton mSFX_YES;
        public long m_frameCoheranceTimer;
        public long m_frameCoheranceTimerSTART;
        public int m_vX;
        public int m_vY;
        private TButton mainMenuExitNO;
        private TButton mainMenuExitOK;
        private TButton mainMenuSensorNO;
        private TButton mainMenuSensorYES;
        private TButton mainMenuShakeNO;
        private TButton mainMenuShakeYES;
        private int[] mapData;
        private int menuCurPanelX;
        private int menuCurPanelY;
        private int menuItemState;
        private Animation menuPanel;
        private boolean menuPanelCurFlyOut;
        private AnimationPlayer menuPanelPlayer;
        private int menuPanelX;
        private int menuPanelY;
        private Image moreGame;
        private int[] moveCurrentPos;
        public int moveEnd_X;
        public int moveEnd_Y;
        private TButton musicNO;
        private TButton musicYES;
        private int newVersionState;
        TButton nextPageAnim;
        private int nextShowPoint;
        private Paint paintItem;
        private Paint paint_FillBlack;
        private Paint paint_Oval;
        private int[] pathPoint;
        private int[] posSplashCloud;
        private int[] posSplashStar;
        private int rainbowStrechHeight;
        private Rect rectFullScreen;
        private Image s_QQAchievement;
        private Image s_QQGameCenter;
        private TButton s_buttonGameLive;
        private TButton s_buttonQQAchievement;
        private TButton s_buttonQQGameCenter;
        public int s_currentFrame;
        public long s_fps;
        public int s_fpsFrame;
        public Graphics s_g;
        private Image s_imgGameLive;
        public Random s_rand;
        public int s_totalFrame;
        private TScreen screenAbout;
        private TScreen screenNewVersion;
        private int scrollItemButtonID;
        private int scrollState;
        private boolean skipSplash;
        private TButton splashSkipBtn;
        private int[] splash_girlIDLETimes;
        private int[] splash_girlMoveDirection;
        private int[] splash_girlState;
        private int[] splash_girl_destPos;
        private int[] splash_girl_endPos;
        private boolean[] splash_girl_moveArrive;
        private int[] splash_girl_movePos;
        private int[] splash_girl_startPos;
        private RectF spreadOval_rect1;
        private RectF spreadOval_rect2;
        private int stateIntroduction;
        private int state_splash;
        private int state_splashAnim;
        private TScreen tScreenAskSound;
        private TScreen tScreenSplash;
        private int[] tileData;
        private int tileIndex;
        private long time_interval;
        private int tipIndex;
        private int volumeBallDx;
        private int volumeBallDy;
        private AnimationPlayer volumeBallPlayer;
        /**
         * Debug and effect switches, all off by default.
         */
        private boolean DEBUG_TOUCH_BUTTON = false;
        private boolean DEBUG_FPS = false;
        private boolean EFFECT_BLUER = false;
        /**
         * Field initializers run during construction, so the enclosing view must already be
         * attached to its Context here.
         */
        private Resources r = WindowsView.this.getResources();
        /**
         * Blank finals: each must be assigned exactly once on every constructor path of this class
         * before the constructor returns, or the class does not compile.
         */
        public final int IMAGE_ANCHOR_TOPLEFT;
        public final int IMAGE_ANCHOR_TOPRIGHT;
        public final int IMAGE_ANCHOR_BOTTOMLEFT;
        public final int IMAGE_ANCHOR_BOTTOMRIGHT;
        public final int IMAGE_ANCHOR_CENTER;
        public int SCREEN_WIDTH;
        public int SCREEN_HEIGHT;
        public int SCREEN_HALF_WIDTH;
        public int SCREEN_HALF_HEIGHT;
        /**
         * curState and oldState hold GS_* values.
         */
        public int curState;
        public int oldState;
        public int eventState;
        public final int EVENT_INIT;
        public final int EVENT_RUN;
        public final int EVENT_EXIT;
        private boolean loadLogo1;
        private boolean loadLogo2;
        private boolean loadLogo3;
        /**
         * Per-frame movement speeds, fixed once per instance.
         */
        private final int SPEED_MAP;
        private final int SPEED_GIRLS;
        private final int SPEED_SPREAD_OVAL;
        private final int SPEED_GAME_LOGO;
        private final int SPEED_MENU_ITEM;
        private final int SPEED_MENU_PANEL;
        private final int SPEED_LOW_SLIDING_MENU_ITEM;
        private final int SPEED_MIDDLE_SLIDING_MENU_ITEM;
        private final int SPEED_HIGH_SLIDING_MENU_ITEM;
        private Rect clipRect1;
        private Rect clipRect2;
        private final int SPLASH_STAR_NUM;
        private final int SPLASH_CLOUD_NUM;
        private final int SPLASH_CLOUD_MOVE_INCREASE;
        private final int RAINBOW_INIT_H;
        private final int RAINBOW_OFFSET_H;
        private final int MENU_ITEM_INIT;
        private final int MENU_ITEM_SHOW;
        private final int MENU_ITEM_RUN;
        /**
         * Set when a timed sequence should restart its clock.
         */
        private boolean isRestartTime;
        /**
         * Interval constants are longs so they can be compared directly with millisecond
         * timestamps such as logoTime.
         */
        public final long TIME_INTERVAL_FLASH;
        public final long TIME_INTERVAL_BLUR_MAP;
        /**
         * Limits for flick scrolling of the menu items: acceleration frames, maximum acceleration,
         * and touch distance thresholds.
         */
        private final int MAX_ACCELERA_FRAME_COUNT;
        private final int MAX_ITEM_MOVE_ACCELERA;
        private final int MAX_TOUCH_DISTANCE_MOVE_ITEM;
        private final int OFFSET_TOUCH_DISTANCE_MOVE_ITEM;
        private final int MIN_DISTANCE_MOVE_ITEM;
        /**
         * Position and scale of the first and bottom menu item slots; intermediate items take
         * values between the two.
         */
        private final int ITEM_BOTTOM_POS_X;
        private final int ITEM_BOTTOM_POS_Y;
        private final int ITEM_BOTTOM_SCALE_X;
        private final int ITEM_BOTTOM_SCALE_Y;
        private final int ITEM_FIRST_POS_X;
        private final int ITEM_FIRST_POS_Y;
        private final int ITEM_FIRST_SCALE_X;
        private final int ITEM_FIRST_SCALE_Y;
        private int menuPanelState;
        private final int ITEM_FIRST_ALPHA;
        private int menuPanelType;
        private final int MUSIC_VOLUME_AREA_WIDTH;
        private final int MUSIC_VOLUME_BOX_X;
        private final int MUSIC_VOLUME_BOX_Y;
        private final int MUSIC_VOLUME_BOX_W;
        private final int MUSIC_VOLUME_BOX_H;
        /**
         * Volume slider bounds are mutable, unlike the fixed box constants above them.
         */
        private int MUSIC_VOLUME_LIMIT_X;
        private int MUSIC_VOLUME_LIMIT_Y;
        private int MUSIC_VOLUME_LIMIT_W;
        private int MUSIC_VOLUME_LIMIT_H;
        private int MUSIC_VOLUME_BUTTON_PX;
        private int MUSIC_VOLUME_BUTTON_PY;
        private int MUSIC_VOLUME_BUTTON_OFFSET_X;
        private final int SENSOR_YES_BOX_DX;
        private final int SENSOR_YES_BOX_DY;
        private final int SENSOR_NO_BOX_DX;
        private final int SENSOR_NO_BOX_DY;
        private final int SHAKE_YES_BOX_DX;
        private final int SHAKE_YES_BOX_DY;
        private final int SHAKE_NO_BOX_DX;
        private final int SHAKE_NO_BOX_DY;
        private final int EXIT_YES_BOX_DX;
        private final int EXIT_YES_BOX_DY;
        private final int EXIT_NO_BOX_DX;
        private final int EXIT_NO_BOX_DY;
        /**
         * LOAD_STEP_0..7 are the loading stages and LOAD_COUNT is the number of stages; loadStep
         * advances through them.
         */
        private final int LOAD_STEP_0;
        private final int LOAD_STEP_1;
        private final int LOAD_STEP_2;
        private final int LOAD_STEP_3;
        private final int LOAD_STEP_4;
        private final int LOAD_STEP_5;
        private final int LOAD_STEP_6;
        private final int LOAD_STEP_7;
        private final int LOAD_COUNT;
        /**
         * Loading bar geometry in pixels.
         */
        public final int LOADING_BAR_WIDTH;
        public final int LOADING_BAR_OFFSET_X;
    }
}
