/*
 * Runs the game's opening screens on an Android SurfaceView. The view registers itself in
 * MainActivity.windowsView and starts a GameLoopThread the first time its surface appears. When
 * the surface is destroyed after the activity stops being alive, it joins that thread and drops
 * it. The inner WindowsViewThread is a paced loop: each frame it calls update() to advance the
 * state handler picked by curState (init, logos, sound question, splash, menu loading, main menu,
 * intro comics, about, new version), then paint() to draw that state onto a locked canvas. All
 * movement goes through approach(), which writes fixed-point velocities into m_vX and m_vY; each
 * caller shifts these down and adds them to its own position. Bitmaps are kept in imgBox by
 * numeric id, loaded lazily by loadImage and released by freeImg or destroy.
 */
package com.belromex.game.latale.large;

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
import java.io.IOException;
import java.io.InputStream;
import com.belromex.game.latale.R;
import android.graphics.Matrix;
import android.graphics.Color;
import android.content.Intent;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.ui.home.HomeActivity;
import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;
import android.graphics.BitmapFactory;

// The surface view that hosts the game loop thread, and the drawing thread's state.
public class WindowsView extends SurfaceView implements SurfaceHolder.Callback
{

	/**
	 * Thread driving the game, built with this view and started by surfaceCreated. It stays set
	 * while MainActivity.isAlive is true, so a recreated surface reuses the running thread instead
	 * of starting a second one.
	 */
	public GameLoopThread drawThread;

	// ===========================================================
	// Fields
	// ===========================================================

	private boolean surfaceReady = false;

	/**
	 * Holder taken once in the constructor. The frame loop locks and posts canvases through this
	 * same object, so it must be assigned before any thread starts.
	 */
	SurfaceHolder surfaceHolder;

	// ===========================================================
	// Constructors
	// ===========================================================

	public WindowsView(Context context, AttributeSet attrs)
	{
		// Publishing the view in a static field lets the activity reach it without a reference
		// passed around.
		super(context, attrs);
		MainActivity.windowsView = this;

		// The callback is registered in the constructor, before the surface can exist, so the
		// first surfaceCreated is not missed.
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		surfaceReady = false;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if (drawThread != null)
		{

		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Start the game loop once, the first time a surface is available
		if (drawThread == null)
		{
			// Focus and alive flags are reset before the thread starts, so the new thread sees a
			// live, focused activity on its first check.
			MainActivity.focusLost = false;
			MainActivity.setAlive(true);
			drawThread = new GameLoopThread(this);
			drawThread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// While the activity is still alive the thread is kept, so that a later surfaceCreated
		// finds drawThread non-null and does not start another loop.
		if (!MainActivity.isAlive)
		{
			if (drawThread.isAlive())
			{
				try
				{
					// Blocks this callback until the loop has ended. This returns only because
					// isAlive is already false, which ends the loop's while condition.
					drawThread.join();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			// Cleared so that the next surfaceCreated builds and starts a fresh thread.
			drawThread = null;
		}
	}

	/**
	 * Each state handler is called with eventState 0 on entry, 1 every frame while running, and 2
	 * on exit. setEventRUN and setEventEXIT move between these.
	 */
	// 滚动item线程
	/**
	 * Runs the main menu and splash animations on its own thread.
	 */
	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	class WindowsViewThread extends Thread implements IAnimationID, IKey, ISound, IMainMenuDef
	{
		private static final int POS_X = 0;
		private static final int POS_Y = 1;

		// ===========================================================
		// Canvas
		// ===========================================================
		public Canvas C;
		/**
		 * Shared paint whose color is the full-screen background that paint() fills each running
		 * frame. State handlers pick the color through setColor during update, before paint reads
		 * it. It is null until initGame runs in the GS_INIT entry frame.
		 */
		private Paint mPaint;
		/**
		 * Created in initMainMemuItem; drawMenuItem sets its alpha per item just before drawing
		 * that item.
		 */
		private Paint paintItem;
		/**
		 * Built in initGame from the real screen size, not from the dimension resources.
		 */
		private Rect rectFullScreen;
		private Paint paint_FillBlack;
		private boolean DEBUG_TOUCH_BUTTON = false;
		private boolean DEBUG_FPS = false;
		/**
		 * With EFFECT_BLUER false, the logo state skips building the blurred map copies and the
		 * first splash step jumps straight to animation 1.
		 */
		private boolean EFFECT_BLUER = false;
		/**
		 * Taken from the enclosing view; the final fields below read dimensions through it during
		 * construction, so it has to be declared before them (Java runs field initializers in
		 * textual order).
		 */
		private Resources r = WindowsView.this.getResources();
		/**
		 * Start time of the single timer used by isTime. Every isTime caller shares this value.
		 */
		private long time_interval;

		/* the max menu items' move area */
		private final int MAX_TOUCH_DISTANCE_MOVE_ITEM = (int)r.getDimension(R.dimen.MAX_TOUCH_AREA_WIDTH);
		/**
		 * One sixth of the maximum drag, so initItemMove turns a capped drag into at most 6 scroll
		 * steps. With a maximum of 300 px the offset is 50, and a 120 px drag gives 120/50 = 2
		 * steps.
		 */
		private final int OFFSET_TOUCH_DISTANCE_MOVE_ITEM = MAX_TOUCH_DISTANCE_MOVE_ITEM/6;
		/* the min mene item move height */
		private final int MIN_DISTANCE_MOVE_ITEM = (int)r.getDimension(R.dimen.MIN_TOUCH_AREA_HEIGHT);
		// 加速度相关
		private int acceleraFrameCount;
		/* The speed accelerate frame count, controller the menu items' move*/
		private final int MAX_ACCELERA_FRAME_COUNT = (int)r.getDimension(R.dimen.MAX_SPEED_ACCELERA_SPLASH_ITEM_MOVE_FRAME_COUNT);
		// 加速度
		private int itemAccelera;
		/* the max speed accelerate, controller the menu items' move */
		private final int MAX_ITEM_MOVE_ACCELERA = (int)r.getDimension(R.dimen.SPEED_ACCELERA_SPLASH_ITEM_MAX);

		/**
		 * Slots in imgBox; the code passes the raw numbers rather than these names. For example,
		 * loadImage(31, "comic001.png") fills the IMAGE_ID_INTRO1 slot and drawImage(4, 20, 10, 0)
		 * draws the game logo.
		 */
		public static final int IMAGE_ID_LOGO1 = 0;
		public static final int IMAGE_ID_LOGO2 = 1;
		public static final int IMAGE_ID_LOGO3 = 2;
		public static final int IMAGE_ID_FRONT_SIGHT = 3;
		public static final int IMAGE_ID_GAME_LOGO = 4;
		public static final int IMAGE_ID_GIRL1 = 5;
		public static final int IMAGE_ID_GIRL2 = 6;
		public static final int IMAGE_ID_GIRL3 = 7;
		public static final int IMAGE_ID_GIRL4 = 8;
		public static final int IMAGE_ID_CLOUD1 = 9;
		public static final int IMAGE_ID_CLOUD2 = 10;
		public static final int IMAGE_ID_CLOUD3 = 11;
		public static final int IMAGE_ID_BLUR_MAP = 12;
		public static final int IMAGE_ID_BLUR_EFFECT1 = 13;
		public static final int IMAGE_ID_BLUR_EFFECT2 = 14;
		public static final int IMAGE_ID_BLUR_EFFECT3 = 15;
		public static final int IMAGE_ID_RAINBOW = 16;
		public static final int IMAGE_ID_MENUITEM_NEWGAME = 17;
		public static final int IMAGE_ID_MENUITEM_CONTINUE = 18;
		public static final int IMAGE_ID_MENUITEM_OPTION = 19;
		public static final int IMAGE_ID_MENUITEM_RANK = 20;
		public static final int IMAGE_ID_MENUITEM_ABOUT = 21;
		public static final int IMAGE_ID_MENUITEM_EXIT = 22;
		public static final int IMAGE_ID_SPLASH_TILE1 = 23;
		public static final int IMAGE_ID_SPLASH_TILE2 = 24;
		public static final int IMAGE_ID_SPLASH_TILE3 = 25;
		public static final int IMAGE_ID_SPLASH_TILE4 = 26;
		public static final int IMAGE_ID_TELESCOPE1 = 27;
		public static final int IMAGE_ID_TELESCOPE2 = 28;
		public static final int IMAGE_ID_TELESCOPE3 = 29;
		public static final int IMAGE_ID_TELESCOPE4 = 30;
		public static final int IMAGE_ID_INTRO1 = 31;
		public static final int IMAGE_ID_INTRO2 = 32;
		public static final int IMAGE_ID_INTRO3 = 33;
		public static final int IMAGE_ID_INTRO4 = 34;
		public static final int IMAGE_ID_END = 35;
		/**
		 * initGame allocates imgBox, imgWidth and imgHeight with 35 entries, so valid slot numbers
		 * run from 0 to 34.
		 */
		public static final int IMAGE_MAX_NUM = 35;

		/*********************Main Menu Variable***************************/
		public Bitmap[] imgBox;
		/**
		 * Sizes cached by loadImage when a decode succeeds and reset to 0 by freeImg;
		 * getImageWidth and getImageHeight return these cached numbers instead of asking the
		 * bitmap.
		 */
		public int[] imgWidth;
		public int[] imgHeight;

		/**
		 * Display time of each logo in milliseconds, read in initGame as dimensions and compared
		 * with elapsed System.currentTimeMillis() in state_GS_LOGO.
		 */
		private long LOGO_TIME_1;
		private long LOGO_TIME_2;
		private long LOGO_TIME_3;

		/**
		 * Button with id 17, which state_GS_INTRO_GAME polls through TSystem.IsTouchKeyRelease(17)
		 * to turn the comic page.
		 */
		TButton nextPageAnim;

		/**
		 * Values for logoState: paint draws image slot 0, 1 or 2 centered for states 0, 1 and 2.
		 */
		private static final int LOGO_STATE_1 = 0;
		private static final int LOGO_STATE_2 = 1;
		private static final int LOGO_STATE_3 = 2;
		private int logoState;
		private long logoTime;

		/**
		 * Advanced by one in every running frame of updateLoad. Steps 0 to 7 each do one block of
		 * setup, and the later frames only move the loading bar until the count reaches 50.
		 */
		private int loadStep;
		// the load step ID
		private final int LOAD_STEP_0 = 0;
		private final int LOAD_STEP_1 = LOAD_STEP_0+1;
		private final int LOAD_STEP_2 = LOAD_STEP_0+2;
		private final int LOAD_STEP_3 = LOAD_STEP_0+3;
		private final int LOAD_STEP_4 = LOAD_STEP_0+4;
		private final int LOAD_STEP_5 = LOAD_STEP_0+5;
		private final int LOAD_STEP_6 = LOAD_STEP_0+6;
		private final int LOAD_STEP_7 = LOAD_STEP_0+7;
		/**
		 * Total loading frames; updateLoad and drawLoad use the literal 50 rather than this name.
		 */
		private final int LOAD_COUNT = 50;
		//**************************LOGO*****************************************
		//anim state 
		private boolean loadLogo1 = true, loadLogo2 = true, loadLogo3 = true;
		// sliding totoro position
		// ------------------LOADING变量--------------------
		public final int LOADING_BAR_WIDTH = (int)r.getDimension(R.dimen.MAINMENU_LOAD_BAR_WIDTH);
		/* the Event FLAG */
		public final int EVENT_INIT = 0;
		/**
		 * Values that eventCheck copies into eventState from the isState flags; the state handlers
		 * switch on the literals 0, 1 and 2.
		 */
		public final int EVENT_RUN = 1;
		public final int EVENT_EXIT = 2;

		/**
		 * Anchors accepted by both drawImage overloads: 0 draws from the top-left, 1 shifts left
		 * by the width, 2 shifts up by the height, 3 does both, and 4 shifts by half of each to
		 * center.
		 */
		public final int IMAGE_ANCHOR_CENTER = 4;

		/* image anchors */
		public final int IMAGE_ANCHOR_TOPLEFT = 0;
		public final int IMAGE_ANCHOR_BOTTOMLEFT = 2;
		public final int IMAGE_ANCHOR_TOPRIGHT = 1;
		public final int IMAGE_ANCHOR_BOTTOMRIGHT = 3;

		/**
		 * Start from dimension resources and are replaced in initGame by MainActivity's screen
		 * size. The final fields computed in initializers from these (LOADING_BAR_OFFSET_X,
		 * LOADING_BAR_OFFSET_Y, ITEM_FIRST_POS_X, ITEM_BOTTOM_POS_Y) keep the resource-based
		 * values.
		 */
		public int SCREEN_WIDTH = (int)r.getDimension(R.dimen.SCREEN_WIDTH);
		public int SCREEN_HEIGHT = (int)r.getDimension(R.dimen.SCREEN_HEIGHT);
		public int SCREEN_HALF_WIDTH = SCREEN_WIDTH>>1;
		public int SCREEN_HALF_HEIGHT = SCREEN_HEIGHT>>1;
		/**
		 * Left edge that centers the loading bar: a screen 800 wide with a 600-wide bar gives (800
		 * - 600) >> 1 = 100.
		 */
		public final int LOADING_BAR_OFFSET_X = (SCREEN_WIDTH-LOADING_BAR_WIDTH)>>1;
		//main menu
		private int rainbowStrechHeight;
		/* the initalization RAINBOW height */
		private final int RAINBOW_INIT_H = 40;
		/* the RAINBOW offset height  */
		private final int RAINBOW_OFFSET_H = 15;

		/**
		 * Main menu scroll phase: 0 waits for taps, keys or drags, and 1 plays item moves until
		 * itemMoveActualTimes reaches itemMoveTimes.
		 */
		private int scrollState;
		//****************************************************************************************************
		////*************************************sliding sprit panel  Menu*******************************
		private final int MENU_ITEM_INIT = 0;
		/**
		 * Values of menuItemState used by updateMenuItem: 0 passes to 1 on the next frame, 1 flies
		 * items into their boxes, and 2 accepts input. The about and new-version screens return by
		 * writing 2 directly, so the intro does not replay.
		 */
		private final int MENU_ITEM_SHOW = 1;
		private final int MENU_ITEM_RUN = 2;
		private int menuItemState;

		/**
		 * Index of the current x,y pair in pathPoint. changeState_splashAnim increments it before
		 * each camera pan, and getNextMoveEndPoint ignores indexes past the last pair.
		 */
		private int nextShowPoint;
		//地图镜头移动的起始点和目标点坐标
		private int[] pathPoint;

		/**
		 * menuPanelState: -1 before any panel, 0 when a panel rests and reads input, 1 while
		 * menuPanelFly moves it.
		 */
		private int menuPanelState = -1;
		private static final int MENUPANEL_STATE_EMPTY = -1;
		private static final int MENUPANEL_STATE_IDEL = 0;
		private static final int MENUPANEL_STATE_ANIM_FLY = 1;
		/**
		 * True while the panel flies to, or rests at, the on-screen x of 205. False when its
		 * target is -180, off the left edge.
		 */
		private boolean menuPanelCurFlyOut;
		/**
		 * Panel types that getMenuPanelType produces and updateMenuItem handles: 0 clear-save
		 * question, 1 quit, 2 options, 4 new-version question. drawMenuItem also draws a type 3
		 * panel without buttons.
		 */
		private int menuPanelType = -1;
		private static final int MENU_PANEL_TYPE_EMPTY = -1;
		private static final int MENU_PANEL_TYPE_NEWGAME = 0;
		private static final int MENU_PANEL_TYPE_QUITGAME = 1;
		private static final int MENU_PANEL_TYPE_OPTION = 2;
		private static final int MENU_PANEL_TYPE_ABOUT = 3;
		private static final int MENU_PANEL_TYPE_NEWVERSION = 4;

		private TScreen screenAbout;
		private TScreen screenNewVersion;
		TScreen introduceScreen;
		/**
		 * Comic page shown by the intro, 0 to 3; each running frame loads the next page's image so
		 * it is ready when the page turns.
		 */
		private int stateIntroduction;

		// Button ids
		private static final int MENU_SCROLL_ITEM_BTN = 7;
		/**
		 * TSystem button ids; the handlers query them by these literal numbers, for example
		 * IsTouchKeyRelease(8) for the exit OK button. The six menu item buttons use ids 0 to 5,
		 * equal to the item ids.
		 */
		private static final int MAIN_MENU_BTN_EXIT_OK = 8;
		private static final int MAIN_MENU_BTN_EXIT_NO = 9;
		private static final int MAIN_MENU_BTN_SHAKE_YES = 10;
		private static final int MAIN_MENU_BTN_SHAKE_NO = 11;
		private static final int BUTTON_ASKSOUND_YES = 12;
		private static final int BUTTON_ASKSOUND_NO = 13;
		private static final int BUTTON_SKIP_SPLASH = 14;
		private static final int BUTTON_MUSIC_VOLUME = 15;
		private static final int BUTTON_SFX_VOLUME = 16;
		private static final int BUTTON_ANIM_NEXT_PAGE = 17;
		private static final int MAIN_MENU_BTN_SENSOR_YES = 18;
		private static final int MAIN_MENU_BTN_SENSOR_NO = 19;
		private static final int MAIN_MENU_BTN_CLEAR_DB_YES = 20;
		private static final int MAIN_MENU_BTN_CLEAR_DB_NO = 21;
		private static final int BUTTON_MUSIC_YES = 22;
		private static final int BUTTON_MUSIC_NO = 23;
		private static final int BUTTON_SFX_YES = 24;
		private static final int BUTTON_SFX_NO = 25;
		private static final int BUTTON_CHECK_NEW_VERSION_YES = 26;
		private static final int BUTTON_CHECK_NEW_VERSION_NO = 27;
		private static final int BUTTON_NEW_VERSION_BACK = 28;
		private static final int MAIN_MENU_MOREGAME = 29;
		private static final int BUTTON_TENCENT_GAME_CENTER = 30;
		private static final int BUTTON_TENCENT_ACHIEVEMENT = 31;
		private static final int BUTTON_GAME_LIVE_MOREGAME = 32;

		//screen:splash 开场动画
		//开场动画时，抬起触摸则跳过该动画
		private TScreen tScreenSplash;
		/**
		 * Values of state_splash: 0 plays the current animation step, 1 pans the camera to the
		 * next path point, 2 ends the splash.
		 */
		private static final int SPLASH_STATE_ANIM = 0;
		private static final int SPLASH_STATE_MOVEMENT = 1;
		private static final int SPLASH_STATE_END = 2;
		/*****************Loading Char Animation*****************/
		private int state_splash;

		private int state_splashAnim;
		/**
		 * Order of the splash steps: 0 telescope with optional blur, 1 girl 0, 2 girls 3 and 1, 3
		 * girls 1 to 3, 4 all four girls, 5 logo zoom with the spreading oval, 6 hand-off to the
		 * menu look.
		 */
		private static final int SPLASH_ANIM_1 = 0;
		private static final int SPLASH_ANIM_2 = 1;
		private static final int SPLASH_ANIM_3 = 2;
		private static final int SPLASH_ANIM_4 = 3;
		private static final int SPLASH_ANIM_5 = 4;
		private static final int SPLASH_ANIM_6 = 5;
		private static final int SPLASH_ANIM_7 = 6;
		private TButton splashSkipBtn;

		/**
		 * The per-girl state array uses the literals 0 idle, 1 ready, 2 moving and 3 done; the
		 * direction array uses -1 before the first move, 0 forward and 1 back.
		 */
		private static final int SPLASH_GIRLS_MOVE_REST = -1;
		private static final int SPLASH_GIRLS_MOVE_FORWARD = 0;
		private static final int SPLASH_GIRLS_MOVE_BACK = 1;
		private static final int SPLASH_GIRLS_MOVE = 2;
		private static final int SPLASH_GIRLS_IDLE = 0;
		private static final int SPLASH_GIRLS_READY = 1;
		private static final int SPLASH_GIRLS_END = 3;
		private static final int SPLASH_GIRL_NUM = 4;

		private static final int SPLASH_GIRLS_IDLE_TIMES = 2;

		private static final int SPRITE_SPLASH_STAR = 0;
		/**
		 * Star positions as x,y pairs, SPLASH_STAR_NUM pairs in all, filled by initSplashStar.
		 */
		private int[] posSplashStar;
		/* used in sketching the star decoration */
		private final int SPLASH_STAR_NUM = (int)r.getDimension(R.dimen.SPLASH_STAR_NUMBER);
		/* the clouds decoration number */
		private final int SPLASH_CLOUD_NUM = 3;
		/**
		 * Positions of the three clouds as x,y pairs; updateSplashCloud moves them left and wraps
		 * them.
		 */
		private int[] posSplashCloud;
		/* the clouds increase speed */
		private final int SPLASH_CLOUD_MOVE_INCREASE = (int)r.getDimension(R.dimen.SPLASH_CLOUD_SPEED);

		/**
		 * Area used when scattering stars; initSplashStar sets it to the full width and the top
		 * half of the screen.
		 */
		private int SPLASH_STAR_AREA_LEFT;
		private int SPLASH_STAR_AREA_RIGHT;
		private int SPLASH_STAR_AREA_TOP;
		private int SPLASH_STAR_AREA_BOTTOM;
		/**
		 * Girl arrays hold 4 girls as x,y pairs (8 ints), so girl n uses indexes 2n and 2n+1. The
		 * start and end pairs are fixed in initSplashGirls, while movePos and destPos change with
		 * each trip.
		 */
		private int[] splash_girl_endPos;

		private int[] splash_girl_startPos;
		private int[] splash_girl_destPos;
		private int[] splash_girl_movePos;
		private int[] splash_girlMoveDirection;
		// girl states: 0 idle, 1 ready to move, 2 moving, 3 done
		private int[] splash_girlState;
		private int[] splash_girlIDLETimes;
		private boolean[] splash_girl_moveArrive;

		/***********Cursor Animation************/
		// ===========================================================
		// Background
		// ===========================================================
		private AnimationPlayer cursorPlayer;
		/**
		 * Viewport that drawMap renders into. initSplashBlurMap swaps in a 1169 by 576 view for
		 * its offscreen render and restores these values afterwards.
		 */
		private int VIEW_LEFT;
		private int VIEW_TOP;
		private int VIEW_WIDTH;
		private int VIEW_HEIGHT;

		/**
		 * Tile size in pixels, set to 800 by 480 in initSplashScrollMap.
		 */
		private int TILE_WIDTH;
		private int TILE_HEIGHT;
		//splash screen地图数据
		private int MAP_WIDTH;
		private int MAP_HEIGHT;
		/**
		 * Map size in tiles: 1600 / 800 = 2 across and 960 / 480 = 2 down, so tileData holds a 2
		 * by 2 grid.
		 */
		private int TILE_MAP_WIDTH;
		private int TILE_MAP_HEIGHT;
		/**
		 * Last tile image slot that drawMap drew.
		 */
		private int tileIndex;
		/**
		 * Offset added to 2458 to pick the loading tip text in tipDrawInLoading.
		 */
		private int tipIndex;

		/**
		 * Where the blurred map copy is drawn during splash step 0.
		 */
		private int blurMapX;
		private int blurMapY;
		/**
		 * Selects the blurred copy in slot 13 + blurCurEffect; it rises from 0 to 2, so the radii
		 * 40, 20, 10 show a map that sharpens step by step.
		 */
		private int blurCurEffect;
		/**
		 * Blur radius for each of the three copies. The mask covers 2r+1 pixels, so radius 40
		 * averages 81 samples per pass.
		 */
		private int[] blurEffectValue;
		/* flash time interval */
		public final long TIME_INTERVAL_FLASH = (long)r.getDimension(R.dimen.TIME_INTERVAL_FLASH);
		/* BLUR effecTime interval */
		public final long TIME_INTERVAL_BLUR_MAP = (long)r.getDimension(R.dimen.TIME_INTERVAL_BLUR_EFFECT);
		/* used for blur effect in the last sprite item */
		private boolean isRestartTime = true;
		/**
		 * Canvas over the slot 12 bitmap, used once to render the map offscreen for blurring.
		 */
		private Canvas canvas_blurMap;

		/**
		 * Keyboard cursor: column 0 marks a Yes button and column 1 a No button. In the options
		 * panel, rows 0 to 4 cover music, sound effects, volume and shake.
		 */
		private int cursorRow;
		private int cursorCol;
		//是否显示当前光标
		private boolean isShowCursor;

		/**
		 * About text with the version inserted, built in state_GS_ABOUT and drawn by drawAbout.
		 */
		private String aboutText;

		//*************************************************************************
		//*************************************SPLASH*********************************************************
		/* the move speed of the splash and menu elements */
		// ===========================================================
		// object
		// ===========================================================
		private final int SPEED_MAP = (int)r.getDimension(R.dimen.SPEED_MOVE_SPLASH_MAP);
		/**
		 * Speeds are whole pixels per frame; callers shift them left by math_fixedPointBase before
		 * passing them to approach.
		 */
		private final int SPEED_GIRLS = (int)r.getDimension(R.dimen.SPEED_MOVE_SPLASH_GIRLS);
		private final int SPEED_SPREAD_OVAL = (int)r.getDimension(R.dimen.SPEED_MOVE_SPLASH_SPREAD_OVAL_EFFECT);
		private final int SPEED_GAME_LOGO = (int)r.getDimension(R.dimen.SPEED_MOVE_SPLASH_GAME_LOGO);
		private final int SPEED_MENU_ITEM = (int)r.getDimension(R.dimen.SPEED_MOVE_MAINMENU_ITEM);
		private final int SPEED_MENU_PANEL = (int)r.getDimension(R.dimen.SPEED_MOVE_MAINMENU_PANEL);
		private final int SPEED_LOW_SLIDING_MENU_ITEM = (int)r.getDimension(R.dimen.SPEED_LOW_SLIDING_MENU_ITEM);
		private final int SPEED_MIDDLE_SLIDING_MENU_ITEM = (int)r.getDimension(R.dimen.SPEED_MIDDLE_SLIDING_MENU_ITEM);
		private final int SPEED_HIGH_SLIDING_MENU_ITEM = (int)r.getDimension(R.dimen.SPEED_HIGH_SLIDING_MENU_ITEM);

		/**
		 * One player serves every panel; draw code calls setAction before each draw, because the
		 * player keeps whichever action was set last.
		 */
		private AnimationPlayer menuPanelPlayer;
		/* used to DRAW clipRegin and clear canvas*/
		private Rect clipRect1 = new Rect();
		/**
		 * Reused rectangles for drawRegion, drawZoomImg and drawScaleImg, so these draws allocate
		 * nothing; each call overwrites them, so a set of values lasts only for one draw.
		 */
		private Rect clipRect2 = new Rect();

		private Image moreGame;

		/**
		 * Target position of the panel; menuCurPanelX and menuCurPanelY hold where it is now.
		 */
		private int menuPanelX;
		private int menuPanelY;

		/**
		 * Six animation players: 0 the stars, 1 to 3 the loading animation (also reused on the
		 * new-version screen), and 4 and 5 the corner buttons built for channel 32768.
		 */
		private AnimationPlayer[] animPlayer;

		private static final int MAX_ANIMPLAYER_NUM = 6;

		private Animation menuPanel;
		Animation animTotoro;
		private TButton buttonMoreGame;

		/**
		 * Tile image slots in row-major order; drawMap reads the tileData copy at y *
		 * TILE_MAP_WIDTH + x.
		 */
		private int[] mapData;
		//int的数组，保存地图信息
		private int[] tileData;
		/**
		 * Pixels added to the logo's width and height by drawZoomImg. It starts at -100 and rises
		 * by 10 per frame to 0, so the logo reaches full size in 10 frames.
		 */
		private int gamelogo_scale;
		//spread oval effect
		private int gamelogoCurPosX;
		private int gamelogoCurPosY;
		/**
		 * Set when the logo reaches (20, 10), the spot where the menu states draw it.
		 */
		private boolean gamelogo_Arrive;
		/**
		 * Progress of the new-version screen: 0 start the check, 1 checking, 2 connect failure, 3
		 * downloading, 4 none found, 5 download failure, 6 success.
		 */
		private int newVersionState;
		private static final int NEW_VERSION_STATE_INIT = 0;
		private static final int NEW_VERSION_STATE_SEARCH = 1;
		private static final int NEW_VERSION_STATE_CONNECT_FAIL = 2;
		private static final int NEW_VERSION_STATE_LOADING = 3;
		private static final int NEW_VERSION_STATE_NOT_FIND = 4;
		private static final int NEW_VERSION_STATE_DOWNLOAD_FAIL = 5;
		private static final int NEW_VERSION_STATE_SUCCESSED = 6;

		private TButton buttonCheckNewVersionYes;
		private TButton buttonCheckNewVersionNo;
		private TButton buttonClearDBYes;
		private TButton buttonClearDBNo;
		private TButton mainMenuShakeYES;
		private TButton mainMenuShakeNO;
		private TButton mainMenuSensorYES;
		private TButton mainMenuSensorNO;
		private TButton mainMenuExitOK;
		//退出遊戲對話框的“否”
		private TButton mainMenuExitNO;
		private TButton buttonNewVersionBack;

		//screen: ask sound
		private TScreen tScreenAskSound;
		private TButton askSoundOK;
		private TButton askSoundNO;
		// The EVENT is CURRENT game status
		public int eventState;
		// The STATE
		public int curState;
		/**
		 * Exactly one of these is true after setEventINIT, setEventRUN or setEventEXIT. eventCheck
		 * reads them only at the start of update, so a change made inside a handler takes effect
		 * on the next frame.
		 */
		public boolean isStateInit;
		public boolean isStateRun;
		public boolean isStateExit;
		// The STATE
		public int oldState;
		/**
		 * State numbers; update and paint switch on the same values written as literals.
		 */
		public static final int GS_INIT = 0;
		public static final int GS_LOGO = 1;
		public static final int GS_ASK_SOUND = 2;
		public static final int GS_SPLASH = 3;
		public static final int GS_MAIN_MENU = 4;
		public static final int GS_START_GAME = 5;
		public static final int GS_INTRO_GAME = 6;
		public static final int GS_LOAD_MAINMENU = 7;
		public static final int GS_CONTINUE_GAME = 8;
		public static final int GS_NEW_VESION = 9;
		public static final int GS_ABOUT = 10;
		public static final int GS_LOGIN_GAME_LIVE = 11;
		public static final int GS_GAME_LIVE = 12;

		//===========================GAMELIVE===========================
		private Image s_imgGameLive;
		private Image s_QQGameCenter;
		private Image s_QQAchievement;

		private TButton buttonVolume;

		private AnimationPlayer volumeBallPlayer;
		//音量调节钮坐标X
		private int volumeBallDx;
		//音量调节钮坐标Y
		private int volumeBallDy;
		/**
		 * Set when a tap skips the splash. The main menu's entry frame then runs initMainMenu2,
		 * which places the camera at the end of the path, and clears the flag.
		 */
		private boolean skipSplash;
		/**
		 * True at start-up when a save exists, so the first finished menu intro scrolls once to
		 * bring the continue item forward.
		 */
		private boolean isFirstTimeContinue;
		/**
		 * Read when the main menu exits: true leads to state 5 (new game), false to state 8.
		 */
		private boolean isStartGame;

		/**
		 * Camera center on the splash map; cameraX and cameraY are this point minus half the view.
		 */
		private int cameraCenterX;
		private int cameraCenterY;

		/**
		 * Current x,y of each menu item, indexed by item id (id * 2) rather than by box. It starts
		 * at zeros, which drawMenuItem treats as not yet placed.
		 */
		private int[] moveCurrentPos;
		//所有screen中坐标使用定点数，最终再转回整数
		/**
		 * Per-frame movement in fixed point; it is shifted down by math_fixedPointBase before
		 * being added to pixel positions.
		 */
		// velocity of camera
		public int m_vX;
		// velocity of camera
		public int m_vY;

		/**
		 * Target of the current camera pan, read from pathPoint by getNextMoveEndPoint.
		 */
		public int moveEnd_X;
		public int moveEnd_Y;

		/**
		 * Top-left of the view on the map, passed to drawMap.
		 */
		private int cameraX;
		private int cameraY;

		/**
		 * Slots in animPlayer for the loading animation and the two corner buttons.
		 */
		private static final int ANIM_PLAYER_TOTORO = 1;
		private static final int ANIM_PLAYER_TOTORO_LOAD1 = 2;
		private static final int ANIM_PLAYER_TOTORO_LOAD2 = 3;

		private static final int ANIM_PLAYER_LEFTUP = 4;
		private static final int ANIM_PLAYER_RIGHTUP = 5;
		/**
		 * Full-screen drag button with id 7; initItemMove reads its distanceY, touchStartY and
		 * touchEndY.
		 */
		private TButton buttonMoveItem;
		private TButton buttonAboutBack;
		/**
		 * Worker started by updateNewVersion, first to check for a new version and then to
		 * download it.
		 */
		GameInstaller download;
		// 当前要移动的次数
		private int itemMoveTimes;
		// 实际移动次数
		private int itemMoveActualTimes;
		//移动panel
		private int menuCurPanelX;
		/**
		 * Current panel position. Only x changes while flying, because moveMenuPanel passes false
		 * for y movement.
		 */
		private int menuCurPanelY;

		/**
		 * Values of itemMoveDirection: 1 runs moveItemDown, 2 runs moveItemUP, 0 moves nothing.
		 */
		private static final int ITEM_MOVE_DOWN = 1;
		private static final int ITEM_MOVE_UP = 2;
		private static final int ID_MOVEMENT_GIRL_1 = 0;
		private static final int ID_MOVEMENT_GIRL_2 = 1;
		private static final int ID_MOVEMENT_GIRL_3 = 2;
		private static final int ID_MOVEMENT_GIRL_4 = 3;
		// x, y pairs of every box position
		private int[] itemBoxPos;
		/**
		 * For each of the six boxes, the item id inside it, or -1 when empty. Box 5 is the active
		 * box whose item a tap or the select key acts on. itemDestBox, indexed by item id, gives
		 * the box an item is heading to.
		 */
		private int[] itemBox;
		/**
		 * Target box per item id, -1 when the item is not moving.
		 */
		private int[] itemDestBox;
		private int itemMoveDirection;
		// 动画最终状态
		private int[] itemScale;
		/**
		 * Alpha wanted for each box, from resources; itemCurAlpha holds each item's current alpha.
		 */
		private int[] itemAlpha;
		/**
		 * Current width and height per item id, as pairs at id * 2.
		 */
		private int[] itemCurScale;
		private int[] itemCurAlpha;
		/**
		 * Per item id, true once the item has reached its target box during the intro.
		 */
		private boolean[] bItemMoved;
		private boolean isItemArrived;
		private boolean lastItemArrived;
		//************************************	option state***********************************
		/* the [MUSIC] volume touch area */
		private final int MUSIC_VOLUME_AREA_WIDTH = (int)r.getDimension(R.dimen.VOLUME_AREA_WIDTH);
		/**
		 * Touch area and limits of the music volume control, read from dimension resources.
		 */
		private final int MUSIC_VOLUME_BOX_X = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_X);
		private final int MUSIC_VOLUME_BOX_Y = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_Y);
		private final int MUSIC_VOLUME_BOX_W = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_WIDTH);
		private final int MUSIC_VOLUME_BOX_H = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_HEIGHT);
		private int MUSIC_VOLUME_LIMIT_X = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_X);
		private int MUSIC_VOLUME_LIMIT_Y = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_Y);
		private int MUSIC_VOLUME_LIMIT_W = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_W);
		private int MUSIC_VOLUME_LIMIT_H = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_H);
		private int MUSIC_VOLUME_BUTTON_PX = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_BUTTON_X);
		private int MUSIC_VOLUME_BUTTON_PY = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_BUTTON_Y);
		/**
		 * Set in the constructor as 205 minus MUSIC_VOLUME_BUTTON_PX; 205 is the x at which a
		 * panel rests.
		 */
		private int MUSIC_VOLUME_BUTTON_OFFSET_X;
		private TButton musicYES;
		private TButton musicNO;
		private TButton mSFX_YES;
		private TButton mSFX_NO;

		/* area of YES box and NO box in the sensor */
		private final int SENSOR_YES_BOX_DX = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_YES_DX);
		private final int SENSOR_YES_BOX_DY = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_YES_DY);
		private final int SENSOR_NO_BOX_DX = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_NO_DX);
		private final int SENSOR_NO_BOX_DY = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_NO_DY);
		/* area of YES box and NO box in the shake setting */
		private final int SHAKE_YES_BOX_DX = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DX);
		private final int SHAKE_YES_BOX_DY = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DY);
		private final int SHAKE_NO_BOX_DX = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DX);
		private final int SHAKE_NO_BOX_DY = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DY);
		/* area of YES box and NO box in the exit */
		private final int EXIT_YES_BOX_DX = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DX);
		private final int EXIT_YES_BOX_DY = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DY);
		private final int EXIT_NO_BOX_DX = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DX);
		private final int EXIT_NO_BOX_DY = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DY);

		// the LAST menuItem Disapear(is the bottom item)
		//越大靠右
		private final int ITEM_BOTTOM_POS_X = (int)r.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_X);
		/**
		 * Measured from the bottom edge of the screen, so the offset stays valid when
		 * SCREEN_HEIGHT changes.
		 */
		//越大越远
		private final int ITEM_BOTTOM_POS_Y = SCREEN_HEIGHT+(int)r.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_OFFSET_Y);
		//缩放比
		private final int ITEM_BOTTOM_SCALE_X = (int)r.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_SCALE_WIDTH);
		private final int ITEM_BOTTOM_SCALE_Y = (int)r.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_SCALE_HEIGHT);
		// the FIRST menuItem Disapear(is the top item)
		// 第一个item的位置
		private final int ITEM_FIRST_POS_X = SCREEN_WIDTH+(int)r.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_OFFSET_X);
		/**
		 * Entry point for the item that wraps to the top during a downward scroll. Its x lies past
		 * the right edge by a resource offset.
		 */
		private final int ITEM_FIRST_POS_Y = (int)r.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_Y);
		private final int ITEM_FIRST_SCALE_X = (int)r.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_SCALE_WIDTH);
		private final int ITEM_FIRST_SCALE_Y = (int)r.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_SCALE_HEIGHT);
		/**
		 * Equals 30, the literal alpha the scroll code gives an item entering from either edge.
		 */
		private final int ITEM_FIRST_ALPHA = 0x1E;
		/**
		 * Item ids; drawMenuItem draws item id as image slot 17 + id, and the button for item id
		 * uses the same number.
		 */
		private static final int MENU_ITEM_MAX = 6;
		private static final int MENU_ITEM_NEW_GAME = 0;
		private static final int MENU_ITEM_CONTINUE = 1;
		private static final int MENU_ITEM_OPTION = 2;
		private static final int MENU_ITEM_RANK = 3;
		private static final int MENU_ITEM_ABOUT = 4;
		private static final int MENU_ITEM_EXIT = 5;
		/**
		 * Box (0 to 5) tapped on this input frame, or -1. It decides whether an open panel is
		 * toggled before a scroll starts.
		 */
		private int scrollItemButtonID;

		private static final int ITEM_STATE_IDEL = 0;
		private static final int ITEM_STATE_AUTO_SCROLL = 1;
		private static final int ITEM_STATE_ANIM_EXPLOSION = 2;
		//index
		private int[] itemScrollBox;
		/**
		 * Marker for an empty box, written as the literal -1 in the code.
		 */
		private static final int ITEM_BOX_NULL = -1;
		/**
		 * Next entry in itemBoxInitPool; the intro feeds items 0 to 5 into box 0 in that order.
		 */
		private int boxInitPoolIndex;
		private int[] itemBoxInitPool;

		/**
		 * Result of the camera approach during a splash pan.
		 */
		private boolean isArriveEnd;

		private Paint paint_Oval;
		private RectF spreadOval_rect1;
		private RectF spreadOval_rect2;

		/**
		 * Background colors read from color resources in initGame and chosen per state through
		 * setColor.
		 */
		private int colorBG;
		private int colorFG;
		private int colorBGLogo1;
		private int colorBGLogo2;
		private int colorBGLogo3;
		private int colorBGAskSound;
		private int colorBGIntroGame;
		private int colorBGLoad;

		private TButton s_buttonGameLive;
		private TButton s_buttonQQGameCenter;
		private TButton s_buttonQQAchievement;

		/**
		 * Time stamped after each frame's sleep; the next frame sleeps 62 ms minus the time since
		 * this stamp.
		 */
		public long m_frameCoheranceTimer;
		public long m_frameCoheranceTimerSTART;

		//============================================================
		public Graphics s_g;
		/**
		 * Frames since the last setGameState (reset there); s_totalFrame counts every frame and is
		 * not reset.
		 */
		public int s_currentFrame;
		public int s_totalFrame;
		public long s_fps;
		public Random s_rand;
		public int s_fpsFrame;
	   /**
	    * Distance from the bottom edge, computed once at construction from the dimension value of
	    * SCREEN_HEIGHT.
	    */
	   public final int LOADING_BAR_OFFSET_Y = SCREEN_HEIGHT+(int)r.getDimension(R.dimen.MAINMENU_LOAD_BAR_OFFSET_Y);
	   public final int LOADING_TOTORO_POS_Y_OFFSET = (int)r.getDimension(R.dimen.MAINMENU_LOAD_ANIM_OFFSET_Y);
	   



	   
	   /**
	    * Volume step from 1 to 4; the player gets volumeLevel * 25, so 25 to 100. updateLoad sets
	    * it as SoundPlayer.m_nVolume / 25, so a volume of 75 gives level 3.
	    */
	   private int volumeLevel = 1;
	   
	   
	   
	   
	   
	   
		private int anmID = 0;
		
		/**
		 * Prefix choice for log.
		 */
		private final int LOG_TYPE_ERROR   = 0;
		private final int LOG_TYPE_WARNING = 1;
		private final int LOG_TYPE_LOG     = 2;
		
////-----------------------Introduction----------------------
		    private final int INTRODUCTION_ANIM_1  = 0;
		    private final int INTRODUCTION_ANIM_2  = 1;
		    private final int INTRODUCTION_ANIM_3  = 2;
			private final int INTRODUCTION_ANIM_4  = 3;
			
			/**
			 * Number of fraction bits in fixed-point values: a pixel count shifted left by 8, so 6
			 * px is 1536. Results are shifted right by 8 before being added to pixel positions.
			 */
			public int math_fixedPointBase = 8;
			final int s_math_F_1 = 1 << math_fixedPointBase;
				
			private boolean done = false;
			/**
			 * curState starts at -1, so the setGameState(0) below is not rejected as a repeat of
			 * the default 0 and the first update runs the GS_INIT entry.
			 */
			WindowsViewThread()
			{
				curState = oldState = eventState = -1;
				MUSIC_VOLUME_BUTTON_OFFSET_X = 205 - MUSIC_VOLUME_BUTTON_PX;
				
				// The name only labels the thread in debuggers and stack traces.
				this.setName("WindowsThread");
				
				setGameState(0);
			}
			
			/**
			 * Loops while MainActivity.isAlive; each pass sleeps, updates and paints one frame, or
			 * idles for a second while focus is lost.
			 */
			@Override
			public void run() {
				Canvas c;
				SurfaceHolder sh = surfaceHolder;
				while (MainActivity.isAlive)
				{
					try
					{
						// Without focus the loop neither updates nor draws, and checks again once
						// per second.
						if(MainActivity.focusLost)
						{
							sleep(1000);
							continue;
						}
						else
						{
							
							long curTime = System.currentTimeMillis();
							// Counters go up before the sleep, so a frame that later throws is
							// still counted.
							s_fpsFrame++;
							s_currentFrame++;
							s_totalFrame++;

							//Ensure a frame rate less than 20 frames/second.
							sleep(Math.max(1, 62 - (curTime - m_frameCoheranceTimer)));
							// Stamped after the sleep, so the next frame's wait covers this
							// frame's update and paint time.
							m_frameCoheranceTimer = System.currentTimeMillis();							
							
							//update game logic
							update();

							//paint to canvas
							c = sh.lockCanvas();
							// The Graphics wrapper is made once and afterwards only has its canvas
							// swapped. lockCanvas returns null when the surface is not valid, and
							// then painting is skipped.
							if(s_g == null)
							{
								s_g = new Graphics(c,null);
							}
							else
							{
								s_g.canvas = c;
							}
							
							if(c != null)
							{
								// Paired with finally, so the canvas is posted and unlocked even
								// when paint throws; the outer catch then logs the error and the
								// loop moves on.
								try
								{
									paint(c);
									Debug.DrawDebugInfo(s_g);
								}
								finally
								{
									sh.unlockCanvasAndPost(c);
								}
							}							

						}
					}
					catch(Exception e)
					{
						// Any exception, including an interrupt during sleep, is printed and the
						// loop continues with the next frame.
						e.printStackTrace();
					}
				}
			}
			
			/**
			 * Sets done and blocks until this thread ends; an interrupt ends the wait without a
			 * message.
			 */
			public void requestExitAndWait()
			{
				done = true;
				try
				{
					join();
				}
				catch(InterruptedException ex)
				{

				}
			}

			public void onWindowResize(int w, int h){

			}
			
			
		    /**
		     * Prints a prefixed line to standard output; a type outside the three constants prints
		     * nothing.
		     */
		    private void log(int type, String s)
		    {
		    	switch(type)
		    	{
		    	case LOG_TYPE_ERROR:
		    		System.out.println("ERROR: " + s);
		    		break;
		    		
		    	case LOG_TYPE_WARNING:
		    		System.out.println("WARNING: " + s);
		    		break;
		    		
		    	case LOG_TYPE_LOG:
		    		System.out.println("LOG: " + s);
		    		break;
		    	}
				    	
		    }

		    /**
		     * 设置游戏状态(STATE)
		     */
			public void setGameState(int nextState)
			{
				// A request for the running state is refused, so a handler that asks for its own
				// state does not restart its INIT step.
				if(nextState == curState)
				{
					log(LOG_TYPE_WARNING, "setGameState the nextState the same as current state!");
					return;
				}

				// The old state is kept before curState changes.
				oldState = curState;
				curState = nextState;
				
				// The new state starts with its INIT step on the next update, because eventCheck
				// turns isStateInit into eventState 0.
				setEventINIT();
				s_currentFrame = 0;
				
				log(LOG_TYPE_LOG, "setGameState current state: " + curState);
			}
			
		    /**
		     * 设置游戏事件状态
		     */
			private void setEventINIT()
			{
				isStateInit = true; 
				isStateRun = false;
				isStateExit = false;
			}
			
			public void setEventRUN()
			{
				isStateInit = false;
				isStateRun = true;
				isStateExit = false;
			}
			
			private void setEventEXIT()
			{
				isStateInit = false; 
				isStateRun = false; 
				isStateExit = true;
			}

			/**
			 * If no flag is set, eventState keeps its previous value.
			 */
			private void eventCheck()
			{
				if(isStateInit)
				{
					eventState = EVENT_INIT;
				}
				else if(isStateRun)
				{
					eventState = EVENT_RUN;
				}
				else if(isStateExit)
				{
					eventState = EVENT_EXIT;
				}
			}
			
			/**
			 * update the state
			 */
			private void update()
			{
				/* update the key state */
				TSystem.updateKey();
				
				/* check current event */
				eventCheck();
				
				// States -1 and 12 match no case here, so an update in them advances nothing.
				switch(curState)
				{
				case 0:
					state_GS_INIT(eventState);
					break;
					
				case 1:
					state_GS_LOGO(eventState);
					break;
					
				case 2:
					state_GS_ASK_SOUND(eventState);
					break;
					
				case 6:
					state_GS_INTRO_GAME(eventState);	
					break;
					
				case 3:
					state_GS_SPLASH(eventState);
					break;
				
				case 7:
					state_GS_LOAD_MAINMENU(eventState);
					break;
					
				case 4:
					state_GS_MAIN_MENU(eventState);
					break;
					
				case 10:
					state_GS_ABOUT(eventState);	
					break;
					
				/* shut down the view and tell the activity to finish */
				case 5:
			    // States 5 and 8 share one shutdown path: destroy frees all resources,
			    // setAlive(false) ends the loop after this frame, and message 2 goes to the
			    // activity's handler. paint draws nothing in these states.
			    case 8:
			    	destroy();
					MainActivity.setAlive(false);
					MainActivity.instance.handler.sendEmptyMessage(2);
			    	break;
			    	
			    // State 9 has no INIT step here; initNewVersion is called before the switch, and
			    // updateNewVersion runs its own sub-state every frame.
			    case 9:
			    	updateNewVersion();
			    	break;
			    	
			    case 11:
			    	// State 11 hands each frame to AccountManager.update; paint draws the menu
			    	// under a dark overlay with the account screen on top.
			    	AccountManager.update();
			    	break;
				}
			}

		/**
		 * INIT step: initGame sets up screen size, paints and arrays. RUN step: waits for
		 * ValidateVersion.s_hasResource, calling ValidateVersion.update until it is set. EXIT
		 * step: goes to menu loading (7) when returning from a game, otherwise to the logos (1).
		 */
		private void state_GS_INIT(int eventState) {
			switch ( eventState ) {
			case 0:
				initGame();
				setEventRUN();
				break;
			case 1:
				// paint also draws ValidateVersion's screen in this state until the resource flag
				// is set.
				if ( ValidateVersion.s_hasResource ) {
					setEventEXIT();
				} else {
					ValidateVersion.update();
				}
				break;
			case 2:
				// Returning to the menu skips logos, sound question and splash, and rebuilds the
				// menu through the loading state.
				if ( MainActivity.isBackToMainMenu ) {
					setGameState(7);
				} else {
					setGameState(1);
				}
				break;
			}

		}

		/**
		 * Shows four comic pages; the next-page button (id 17) or the select key moves on one
		 * page. After the last page the state switches to 5, which shuts the view down.
		 */
		private void state_GS_INTRO_GAME(int eventState) {
			switch ( eventState ) {
			case 0:
				// Page 1 loads in the INIT step; each RUN page loads the following page. loadImage
				// does nothing for a filled slot, so calling it every frame costs only a null
				// check.
				loadImage(31, "comic001.png");
				introduceScreen = new TScreen(6);
				nextPageAnim = new TButton(17, 627, 436, 165, 43);
				TSystem.setCurScreen(6);
				setEventRUN();
				break;
			case 1:
				// 清背景色
				setColor(colorBGIntroGame);
				switch ( stateIntroduction ) {
				case 0:
					loadImage(32, "comic002.png");
					// Key code 1048608 is the physical key that every dialog here treats as
					// select.
					if (((TSystem.IsTouchKeyRelease(17)
							|| TSystem.IsPhysicsKeyRelease(1048608)))) {
						stateIntroduction = 1;
					}
					break;
				case 1:
					loadImage(33, "comic003.png");
					if (((TSystem.IsTouchKeyRelease(17)
							|| TSystem.IsPhysicsKeyRelease(1048608)))) {
						stateIntroduction = 2;
					}
					break;
				case 2:
					loadImage(34, "comic004.png");
					if (((TSystem.IsTouchKeyRelease(17)
							|| TSystem.IsPhysicsKeyRelease(1048608)))) {
						stateIntroduction = 3;
					}
					break;
				case 3:
					if (((TSystem.IsTouchKeyRelease(17)
							|| TSystem.IsPhysicsKeyRelease(1048608)))) {
						setEventEXIT();
					}
					break;
				}

				break;
			case 2:
				// Leads to state 5, the same shutdown path used when a new game starts from the
				// menu.
				setGameState(5);
				break;
			}
		}

		/**
		 * Rebuilds the menu after a return from the game. INIT prepares the loading animation,
		 * tips and logo; RUN spreads the rest of the setup over updateLoad frames; EXIT enters the
		 * main menu.
		 */
		private void state_GS_LOAD_MAINMENU(int eventState) {
			switch ( eventState ) {
			case 0:
				initLoadRes();
				cGame.tip_init();
				loadImage(4, "gamelogo.png");
				setEventRUN();
				break;
			case 1:
				updateLoad();
				break;
			case 2:
				setGameState(4);
				break;
			}
		}

		// loading的时候随便估算时间
		private void updateLoad() {
			setColor(colorBGLoad);
			// Each case runs on exactly one frame, one block of setup per frame, so the screen
			// keeps updating between them. Steps 8 to 49 do nothing but advance the bar.
			switch ( loadStep ) {
			case 0:
				initSplashScrollMap();
				break;
			case 1:
				initSplashLogo();
				break;
			case 2:
				initSplashStar();
				break;
			case 3:
				initSplashCloud();
				break;
			case 4:
				initMainMenuRainbow();
				break;
			case 5:
				initMenuPanel();
				break;
			case 6:
				// The camera starts at the last path point, where the splash pan would have ended.
				cameraCenterX = pathPoint[pathPoint.length - 2];
				cameraCenterY = pathPoint[pathPoint.length - 1];
				cameraX = cameraCenterX - (VIEW_WIDTH >> 1);
				cameraY = cameraCenterY - (VIEW_HEIGHT >> 1);
				initMainMemuItem();

				break;
			case 7:
				// Integer division rounds down: a stored volume of 60 gives level 2, and 100 gives
				// 4.
				volumeLevel = SoundPlayer.m_nVolume / 25;
				break;
			}
			loadStep++;
			// Music starts exactly on step 50; the >= check ends loading on the same frame.
			if ( loadStep == 50 ) {
				SoundPlayer.Sound_BGM(1);
			}
			if ( loadStep >= 50 ) {
				setEventEXIT();
			}
		}

		public void drawLoad() {
			// Filled width of the bar: with a 400 px bar at loadStep 9 this is 400 * 10 / 50 = 80
			// px. It is capped at the bar width.
			int len = LOADING_BAR_WIDTH * (loadStep + 1) / 50;
			if ( len > LOADING_BAR_WIDTH )
				len = LOADING_BAR_WIDTH;
			cGame.tipDrawInLoading(s_g);
			// Player 1 is drawn at the right end of the filled part, so it rides along the bar as
			// loading advances.
			animPlayer[1].draw(s_g, (LOADING_BAR_OFFSET_X + len),
					(LOADING_BAR_OFFSET_Y + LOADING_TOTORO_POS_Y_OFFSET),
					(byte) 0);
			animPlayer[1].update();
			animPlayer[2].draw(s_g, SCREEN_HALF_WIDTH, LOADING_BAR_OFFSET_Y,
					(byte) 0);
			animPlayer[2].update();
			// Player 3 is clipped to the filled width, so only the loaded share of it shows; the
			// clip is reset to the full screen afterwards.
			s_g.setClip(0, 0, (LOADING_BAR_OFFSET_X + len), SCREEN_HEIGHT);
			animPlayer[3].draw(s_g, SCREEN_HALF_WIDTH, LOADING_BAR_OFFSET_Y,
					(byte) 0);
			animPlayer[3].update();
			s_g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		}

		/**
		 * Sets only mPaint's color. paint() uses it for the full-screen fill, so calling this
		 * during update chooses the next frame's background.
		 */
		private void setColor(int color) {
			mPaint.setColor(color);
		}

		/**
		 * C is set first because every draw helper writes to C. Nothing is drawn in INIT or EXIT
		 * frames (eventState 0 or 2).
		 */
		private void paint(Canvas c) {
			C = c;
			if ( eventState == 1 ) {
				// States 9, 10 and 11 are absent from this list, so they draw their own
				// translucent layers without a full-screen clear. State 0 is cleared only while
				// the resource check is still running.
				if (curState != -1
						&& ((curState == 0 && !ValidateVersion.s_hasResource)
								|| curState == 1 || curState == 2
								|| curState == 3 || curState == 4
								|| curState == 7 || curState == 6)) {
					C.drawRect(rectFullScreen, mPaint);
				}
				switch (curState) {
				case 0:
					if (!ValidateVersion.s_hasResource) {
						ValidateVersion.paint(s_g);
					}
					break;
				case 1:
					switch ( logoState ) {
					case 0:
						drawImage(0, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, 4);
						break;
					case 1:
						drawImage(1, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, 4);
						break;
					case 2:
						drawImage(2, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, 4);
						break;
					}
					break;
				case 2:
					// 绘制声音设置菜单和界面
					menuPanelPlayer.setAction(13);
					menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, (byte) 0);
					
					askSoundOK.paint(s_g, SCREEN_HALF_WIDTH - 108,
							SCREEN_HALF_HEIGHT + 36);
					askSoundNO.paint(s_g, SCREEN_HALF_WIDTH + 15,
							SCREEN_HALF_HEIGHT + 36);
					if ( cursorCol == 0 )
						cursorPlayer.draw(s_g, SCREEN_HALF_WIDTH - 108,
								SCREEN_HALF_HEIGHT + 36,
								(byte) 0);
					else
						cursorPlayer.draw(s_g, SCREEN_HALF_WIDTH + 15,
								SCREEN_HALF_HEIGHT + 36,
								(byte) 0);
					cursorPlayer.update();
					break;
				case 3:
					// During splash step 0 the map is hidden; the blurred copy and the telescope
					// mask stand in for it.
					if ( state_splashAnim != 0 ) {
						drawMap(cameraX, cameraY);
					}
					switch ( state_splash ) {
					case 0:
						switch ( state_splashAnim ) {
						case 0:
							// Draws slot 13, 14 or 15, whichever blurred copy is current.
							if ( EFFECT_BLUER ) {
								if ( blurCurEffect < 3 )
									drawImage(13 + blurCurEffect, blurMapX,
											blurMapY, 0);
							}
							draw_Telescope();
							break;
						case 1:
						case 2:
						case 3:
						case 4:
							drawImage(5, splash_girl_movePos[0],
									splash_girl_movePos[1],
									0);
							drawImage(6, splash_girl_movePos[2],
									splash_girl_movePos[3],
									0);
							drawImage(7, splash_girl_movePos[4],
									splash_girl_movePos[5],
									0);
							drawImage(8, splash_girl_movePos[6],
									splash_girl_movePos[7],
									0);
							draw_Telescope();
							break;
						// The logo grows from its top-left corner while the oval mask opens around
						// it.
						case 5:// Logo
							drawZoomImg(imgBox[4], gamelogoCurPosX,
									gamelogoCurPosY, gamelogo_scale);
							draw_SpreadOval();
							break;
						case 6:// main menu
							drawSplashStar();
							drawImage(4, 20, 10, 0);
							break;
						}
						break;

					case 1:
						draw_Telescope();
						break;
					case 2:
						drawSplashStar();
						drawImage(4, 20, 10, 0);
						break;
					}
					break;
				case 4:
					drawMap(cameraX, cameraY);
					drawSplashStar();
					drawImage(4, 20, 10, 0);
					drawSplashCloud();
					drawRainbow();
					drawMenuItem();
					// Channel 32768 adds two animated buttons in the top corners.
					if ( ChannelManager.isChannel(32768) ) {
						animPlayer[4].draw(s_g, 0, 0,
								(byte) 0);
						animPlayer[5].draw(s_g, SCREEN_WIDTH, 0,
								(byte) 0);
					}
					break;
				case 7:
					drawLoad();
					break;

				case 6:
					switch ( stateIntroduction ) {
					case 0:
						drawImage(31, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT,
								4);
						break;
					case 1:
						drawImage(32, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT,
								4);
						break;
					case 2:
						drawImage(33, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT,
								4);
						break;
					case 3:
						drawImage(34, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT,
								4);
						break;
					}

					break;
				case 9:
					drawNewVersion();
					break;
				case 10:
					drawAbout();
					break;
				case 11:
					drawMap(cameraX, cameraY);
					drawSplashStar();
					drawImage(4, 20, 10, 0);
					drawSplashCloud();

					drawRainbow();

					drawMenuItem();
					Util.fillRectAlpha(s_g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xB1080808);
					AccountManager.paint(s_g);
					break;
				}

				// Debug output, drawn only after the state's own drawing and only past GS_INIT.
				if (curState != -1 && curState != 0) {
					if ( DEBUG_FPS ) {
						setColor(colorFG);
						C.drawText(s_fps + "", 10, 10, mPaint);
					}
					if ( DEBUG_TOUCH_BUTTON ) {
						TSystem.debug(C);
					}
				}
				// Puts the paint back to colorBG, so a state that never calls setColor clears with
				// the default background.
				resetPaint();

			}
		}

		private void resetPaint() {
			setColor(colorBG);
		}

		/**
		 * Draws a width by height part of bitmap at (x_dst, y_dst). Negative positions are trimmed
		 * first. With x_dst -30 and width 800, x_src moves to 30, width to 770 and x_dst to 0, so
		 * the first 30 source columns are skipped instead of drawn off-screen.
		 */
		public void drawRegion(Bitmap bitmap, int x_src, int y_src,
				int width, int height, int x_dst, int y_dst) {
			// Right and bottom overflow are not trimmed here; the canvas clips those pixels.
			if (x_dst < 0) {
				x_src -= x_dst;
				width += x_dst;
				x_dst = 0;
			}
			if (y_dst < 0) {
				y_src -= y_dst;
				height += y_dst;
				y_dst = 0;
			}
			// A negative source origin is handled the same way in reverse, moving the destination
			// right or down by the same amount.
			if (x_src < 0) {
				x_dst -= x_src;
				width += x_src;
				x_src = 0;
			}
			if (y_src < 0) {
				y_dst -= y_src;
				height += y_src;
				y_src = 0;
			}
			clipRect1.set(x_src, y_src, x_src + width, y_src + height);
			clipRect2.set(x_dst, y_dst, x_dst + width, y_dst + height);
			C.drawBitmap(bitmap, clipRect1, clipRect2, null);
		}

		/**
		 * Stretches the whole bitmap to its size plus zoom in both directions, anchored at (x, y);
		 * a zoom of -100 draws it 100 px narrower and 100 px shorter.
		 */
		public void drawZoomImg(Bitmap bitmap, int x, int y, int zoom) {
			if (zoom >= 0 || (zoom < bitmap.getWidth())
					|| (zoom < bitmap.getWidth() && zoom < bitmap.getHeight())) {
				clipRect1.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
				clipRect2.set(x, y, (bitmap.getWidth() + zoom) + x,
						(bitmap.getHeight() + zoom) + y);
				C.drawBitmap(bitmap, clipRect1, clipRect2, null);
			}

		}

		/**
		 * A negative scale keeps the bitmap's own width or height; paintScale carries the alpha
		 * set by drawMenuItem.
		 */
		public void drawScaleImg(Bitmap bitmap, int x, int y, int scaleWidth,
				int scaleHeight, Paint paintScale) {
			int i, i1;
			if (scaleWidth < 0)
				i = bitmap.getWidth();
			else {
				i = scaleWidth;
			}
			if (scaleHeight < 0)
				i1 = bitmap.getHeight();
			else {
				i1 = scaleHeight;
			}
			clipRect1.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			clipRect2.set(x, y, x + i, y + i1);
			C.drawBitmap(bitmap, clipRect1, clipRect2, paintScale);
		}

		/**
		 * Draws rows 0 to rainbowStrechHeight of the rainbow image, so the visible part lengthens
		 * as updateRainbow raises the height.
		 */
		private void drawRainbow() {
			s_g.drawRegion(imgBox[16], 0, 0, getImageWidth(16), rainbowStrechHeight, 0,
					SCREEN_WIDTH, 20, 24);
		}

		/**
		 * Grows by 15 px per frame up to the image height. From the starting 40, a 100 px image is
		 * fully shown after 4 frames: 55, 70, 85, then 100.
		 */
		private void updateRainbow() {
			rainbowStrechHeight += 15;
			if ( rainbowStrechHeight >= getImageHeight(16) ) {
				rainbowStrechHeight = getImageHeight(16);
			}
		}

		/**
		 * One telescope image fills all four screen quarters, with the three mirrored or rotated
		 * copies made by initSplashTelescope, so the corners meet at the center where the front
		 * sight is drawn.
		 */
		private void draw_Telescope() {
			C.drawBitmap(imgBox[27], null, new Rect(0, 0,
					SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT), null);
			// Allocates a new Rect for each quarter on every call.
			C.drawBitmap(imgBox[28], null, new Rect(SCREEN_HALF_WIDTH, 0,
					SCREEN_WIDTH, SCREEN_HALF_HEIGHT), null);
			C.drawBitmap(imgBox[29], null, new Rect(0,
					SCREEN_HALF_HEIGHT, SCREEN_HALF_WIDTH, SCREEN_HEIGHT),
					null);
			C.drawBitmap(imgBox[30], null, new Rect(SCREEN_HALF_WIDTH,
					SCREEN_HALF_HEIGHT, SCREEN_WIDTH, SCREEN_HEIGHT), null);
			drawImage(3, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT,
					4);
		}

		/**
		 * Draws every tile that overlaps the view whose top-left is at (viewX, viewY) on the map.
		 * For an 800 by 480 view at (400, 240) with 800 by 480 tiles, tx0 = 0, tx1 = (400 + 799) /
		 * 800 = 1, ty0 = 0 and ty1 = (240 + 479) / 480 = 1. That draws four tiles, starting at
		 * screen position (-400, -240).
		 */
		private void drawMap(int viewX, int viewY) {
	    	// -修正y视角为图块高度的整数倍后，x，y在计算后，无论负，正，零，均有可能会获取tx,ty为负数，
	    	//如果不修正y视角的话，则x，y均为正数或零，不会得到负数

	    	if ( viewY < 0 )
	    		viewY -= TILE_HEIGHT;
	    	// Java division truncates toward zero, so a slightly negative view edge maps to tile
	    	// 0; the clamps below also keep the range inside the map.
	    	int tx0 = viewX / TILE_WIDTH;
	    	int ty0 = viewY / TILE_HEIGHT;
	    	int tx1 = (viewX + VIEW_WIDTH - 1) / TILE_WIDTH;
	    	int ty1 = (viewY + VIEW_HEIGHT - 1) / TILE_HEIGHT;
	    	// ---保护机制，ty0，tx0不能为负数
	    	if(tx0<0)
	    		tx0 = 0;
	    	if(ty0<0)
	    		ty0 = 0;
	    	// ---保护机制，ty1，tx1不能超过最大值
	    	if(tx1>=TILE_MAP_WIDTH)
	    		tx1 = TILE_MAP_WIDTH-1;
	    	if(ty1>=TILE_MAP_HEIGHT)
	    		ty1 = TILE_MAP_HEIGHT-1;
	    	// The earlier adjustment is undone so the screen offsets below use the real view
	    	// position.
	    	if ( viewY < 0 )
	    		viewY += TILE_HEIGHT;
	    	// ---绘制图块的起始坐标 ,透过公式 int x6 = vx6 - viewX = tx6 * TILE_WIDTH - viewX 计算出来的
	    	int vx = TILE_WIDTH * (tx0) - viewX;
	    	// 逐次绘制图块，由于处于无地图编辑器的情况，所以pos均为正数，从0开始
	    	for ( int x = (tx0); x <= (tx1); x++ ) {
	    		// ---绘制图块的起始坐标 ,透过公式 int y6 = vy6 - viewY = ty6 * TILE_HEIGHT +
	    		// VIEW_TOP - viewY 计算出来的
	    		int vy = TILE_HEIGHT * (ty0) - viewY + VIEW_TOP;
	    		// The inner loop runs down one tile column, stepping vy by one tile height per
	    		// row.
	    		for ( int y = (ty0); y <= (ty1); y++ ) {
	    			int pos = y * TILE_MAP_WIDTH + x;
	    			// 地图数组的下一个值
	    			tileIndex = tileData[pos];
	    			drawRegion(imgBox[tileIndex],0,0,TILE_WIDTH,TILE_HEIGHT,vx,vy);
	    			vy += TILE_HEIGHT;
	    		}
	    		vx += TILE_WIDTH;
	    	}
	    }

		/**
		 * Renders part of the map into a 1169 by 576 offscreen bitmap, then makes three blurred
		 * copies in slots 13 to 15. C and the VIEW fields are swapped for the render and put back
		 * afterwards, so later drawMap calls target the screen again. This needs tileData and the
		 * tile sizes from initSplashScrollMap first.
		 */
		private void initSplashBlurMap() {
			blurMapX = 149;
			blurMapY = 76;
			// 指定高斯模糊遮罩
			blurEffectValue = new int[3];
			blurEffectValue[0] = 40;
			blurEffectValue[1] = 20;
			blurEffectValue[2] = 10;
			// 保存逻辑起始点，一会儿要改变，为了绘制地图的时候还能回来
			int old_VIEW_LEFT = VIEW_LEFT;
			int old_VIEW_TOP = VIEW_TOP;
			int old_VIEW_WIDTH = VIEW_WIDTH;
			int old_VIEW_HEIGHT = VIEW_HEIGHT;
			Canvas old_mainCanvas = C;
			// 使用全图大小创建一个背景应该使用的RGB图像为缓存
			imgBox[12] = Bitmap.createBitmap(1169,
					576, Bitmap.Config.ARGB_4444);
			// Once C points at this canvas, drawMap paints into the bitmap instead of the screen.
			canvas_blurMap = new Canvas(imgBox[12]);
			// 修改为全图大小的自己尺寸，这样视野不会被裁切
			VIEW_LEFT = 0;
			VIEW_TOP = 0;
			VIEW_WIDTH = 1169;
			VIEW_HEIGHT = 576;
			// Camera center (842, 842) gives a top-left of (842 - 584, 842 - 288) = (258, 554) for
			// the 1169 by 576 view.
			int blurCamerCenterX = 842;
			int blurCamerCenterY = 842;
			int blurCamerX = blurCamerCenterX - (VIEW_WIDTH >> 1);
			int blurCamerY = blurCamerCenterY - (VIEW_HEIGHT >> 1);
			// 绘制地图至该RGB缓存
			C = canvas_blurMap;
			drawMap(blurCamerX, blurCamerY);
			// 恢复成原样，这样视野又回到唯一的区域
			C = old_mainCanvas;
			VIEW_LEFT = old_VIEW_LEFT;
			VIEW_TOP = old_VIEW_TOP;
			VIEW_WIDTH = old_VIEW_WIDTH;
			VIEW_HEIGHT = old_VIEW_HEIGHT;
			// Display starts with copy 0, the radius-40 blur.
			blurCurEffect = 0;
			// 取出绘制好的图像像素，模糊后再生成Bitmap
			int imgWidth = getImageWidth(12);
			int imgHeight = getImageHeight(12);
			// 模糊3张保存库内
			for ( int i = 0; i < 3; i++ ) {
				// A fresh pixel array each time, because WholeBlurRGBImage blurs in place and
				// every copy must start from the sharp map.
				int[] blurArea = new int[imgWidth * imgHeight];
				imgBox[12].getPixels(blurArea, 0, imgWidth, 0, 0, imgWidth,
						imgHeight);
				WholeBlurRGBImage(blurArea, imgWidth, imgHeight,
						blurEffectValue[i]);
				// Each blurred copy is stored as its own ARGB_4444 bitmap.
				imgBox[13 + i] = Bitmap.createBitmap(blurArea, imgWidth,
						imgHeight, Bitmap.Config.ARGB_4444);
			}
		}

	//状态机：GameLogo
	private void state_GS_LOGO(int event){
		// Logo sequence. INIT loads two or three logos by channel, prepares the splash, and starts
		// a background thread that loads game data. RUN shows each logo for its LOGO_TIME and does
		// that logo's one-time setup on its first frame. EXIT frees the logo images and moves to
		// the sound question.
		switch(event) {
		case 0:
			if(ChannelManager.isChannel(12))
			{	
				logoState = 0;
				loadImage (0 , "dxlogo.png");
				loadImage (1 , "logo2.png");
				loadImage (2 , "logo3.png");
			}
			else if(ChannelManager.isChannel(16))
			{	
				logoState = 0;
				loadImage (0 , "logo2.png");
				loadImage (1 , "logo3.png");
				loadImage (2 , "ggg_logo.png");
			}
			else
			{
				// Other channels skip the first logo by starting at logoState 1, so only two logos
				// appear.
				logoState = 1;
				loadImage (1 , "logo2.png");
				loadImage (2 , "logo3.png");
			}
			
			initSplash();
			
			logoTime = System.currentTimeMillis();
			setEventRUN();
			//后台线程中分步加载游戏资源
			Thread loadGameThread = new Thread(){
				@Override
				public void run(){
					for(int i=0;i<11;i++){
						cGame.s_cGame_instance.gameLogoLoading(i);
					}
				}
			};
			loadGameThread.start();
			break;
		case 1:
			switch(logoState){
			case 0:
				setColor(colorBGLogo1);
				//loadLogo1为一次性标志位，执行一次后，置为false
				if(loadLogo1)
				{
					loadLogo1 = false;
				}

				// The timer restarts at each logo change, so each LOGO_TIME counts from the moment
				// that logo appears.
				if( System.currentTimeMillis() - logoTime > LOGO_TIME_1 )
				{
					setColor(colorBGLogo2);
					logoState = 1;
					logoTime = System.currentTimeMillis();
				}
				break;
			case 1:
				setColor(colorBGLogo2);
					// One-time work on the second logo's first frame: the optional blurred map and
					// the login resources. It runs on the frame thread, so that frame takes longer
					// while the logo stays up.
					if(loadLogo2){
						loadLogo2 = false;
						if(EFFECT_BLUER)
							initSplashBlurMap();
						//加载登录所需资源
						cGame.loadLoginRes();
					}
				if( System.currentTimeMillis() - logoTime > LOGO_TIME_2 )
				{
					setColor(colorBGLogo3);
					logoState = 2;
					logoTime = System.currentTimeMillis();
				}
				break;
			case 2:
				setColor(colorBGLogo3);
				if(loadLogo3)
				{
					loadLogo3 = false;
					// The sound question screen and the saved shake option are prepared before the
					// question state begins.
					initAskSoundScreen();
					initOption();
				}
				if( System.currentTimeMillis() - logoTime > LOGO_TIME_3 )
				{
					setEventEXIT();
					logoTime = System.currentTimeMillis();
				}
				break;
			default:
				break;
			}
			break;
		case 2:
			// The logos are freed on exit, since no later screen draws them.
			freeImg(0);
			freeImg(1);
			freeImg(2);
			setGameState(2);
			break;
		default:
			break;
		}
	}
	//================决定是否需要声音=============================
	private void initAskSoundScreen(){
		// initMenuPanel must run before the buttons, because their bindingAnim calls read
		// menuPanel.
		initMenuPanel();
		//构造TScreen对象
		tScreenAskSound = new TScreen(2);
		// Yes uses button id 12 and No uses id 13; state_GS_ASK_SOUND checks TSystem.isPressedAnim
		// with the same ids.
		askSoundOK = new TButton(12);
     	askSoundOK.bindingAnim(menuPanel, 5,6,SCREEN_HALF_WIDTH-108,SCREEN_HALF_HEIGHT+36);
		
		askSoundNO = new TButton(13);
		askSoundNO.bindingAnim(menuPanel, 7,8,SCREEN_HALF_WIDTH+15,SCREEN_HALF_HEIGHT+36);
		}
	
	/**
	 * Asks whether sound should play. Left and right keys move the cursor between 0 and 1 with
	 * clamping (no wrap). Select, or a press on either button, stores the choice and leaves for
	 * the splash.
	 */
	private void state_GS_ASK_SOUND(int event){
		switch(event){
		case 0:
			//切换当前屏幕为声音询问画面
			TSystem.setCurScreen(2);
			setEventRUN();
			break;
		case 1:
			setColor(colorBGAskSound);
			boolean isSoundYes = false;
			boolean isSoundNo = false;
			// Key codes 262160 and 524352 act as left and right in every dialog here.
			if(TSystem.IsPhysicsKeyRelease(262160)) {
				cursorCol -=1;
				if(cursorCol<0){
					cursorCol = 0;
				}
			}
			else if(TSystem.IsPhysicsKeyRelease(524352)) {
				cursorCol +=1;
				if(cursorCol>1){
					cursorCol = 1;
				}
			}
			// Select only sets a flag; the button checks below then handle keyboard and touch
			// choices the same way.
			if(TSystem.IsPhysicsKeyRelease(1048608)) {
				if(cursorCol==0){
					isSoundYes = true;
				    isSoundNo = false;
				}
				else{
					isSoundYes = false;
				    isSoundNo = true;
				}	
			}
			if (TSystem.isPressedAnim(12) || isSoundYes) {
				cursorCol = 0;
				// Options 0 and 1 switch together; option 2 is stored as 4, the volume level that
				// matches Sound_setVolume(100) since 4 * 25 = 100.
				cGame.m_nOption[0] = 1;
				cGame.m_nOption[1] = 1;
				cGame.m_nOption[2] = 4;
				Util.Util_FileSave(0, cGame.m_nOption, 64);
				SoundPlayer.Sound_setVolume(100);
				SoundPlayer.Sound_BGM(1);
				setEventEXIT();
				}
			else if (TSystem.isPressedAnim(13) || isSoundNo) {
				cursorCol = 1;
				cGame.m_nOption[0] = 0;
				cGame.m_nOption[1] = 0;
				cGame.m_nOption[2] = 4;
				Util.Util_FileSave(0, cGame.m_nOption, 64);
				SoundPlayer.Sound_setVolume(100);
				setEventEXIT();
				}
			break;

		case 2:
			//从TSystem的演示对象列表中删除该对象
			TSystem.remove(2);

			//释放无用变量的空间
			tScreenAskSound = null;
			// The question screen's objects are dropped after the screen is removed from TSystem.
			askSoundOK = null;
			askSoundNO = null;
			setGameState(3);
			break;

		default:
			break;
		}

	}
	/**
	 * Sets up the 2 by 2 splash map of 800 by 480 tiles with the camera on the first path point.
	 * It runs from initSplash, updateLoad and initMainMenu2; loadImage skips filled slots, so
	 * repeat calls do not decode the tiles again.
	 */
	private void initSplashScrollMap(){
		loadImage (23 , "splashmap1.png");
		loadImage (24 , "splashmap2.png");
		loadImage (25 , "splashmap3.png");
		loadImage (26 , "splashmap4.png");


		// Path points come as x,y pairs; the first pair is the starting camera center and the last
		// is where the menu shows the map.
		pathPoint = r.getIntArray(R.array.SPLASH_MAP_POINT);
		mapData = new int[]{23,24,25,26};
		nextShowPoint = 0;
		getNextMoveEndPoint(nextShowPoint);
		// Map size is set here and divided into tile counts at the end of this method.
		MAP_WIDTH = 800*2;
		MAP_HEIGHT = 480*2;
		TILE_WIDTH = 800;
		TILE_HEIGHT = 480;
		//将mapData复制到tileData中
		tileData = new int[mapData.length];
		for(int i=0;i<mapData.length;i++)
		{
			tileData[i] = mapData[i];
		}
		VIEW_LEFT = 0;
		VIEW_TOP = 0;
		VIEW_WIDTH = SCREEN_WIDTH;
		VIEW_HEIGHT = SCREEN_HEIGHT;
		cameraCenterX = pathPoint[0];
		cameraCenterY = pathPoint[1];
		cameraX = cameraCenterX - (VIEW_WIDTH>>1);
		cameraY = cameraCenterY - (VIEW_HEIGHT>>1);
		// The tile counts are computed last, after the tile sizes above are set.
		TILE_MAP_WIDTH = MAP_WIDTH / TILE_WIDTH;
		TILE_MAP_HEIGHT = MAP_HEIGHT / TILE_HEIGHT;
	}
	private void initSplashGirls(){
		//===========载入女孩图片=========
		loadImage (5 , "splash_girl1.png");
		loadImage (6 , "splash_girl2.png");
		loadImage (7 , "splash_girl3.png");
		loadImage (8 , "splash_girl4.png");
		// Start points for the girls as x,y pairs; the fourth starts at (400, -100), above the
		// screen.
		splash_girl_startPos = new int[]{0,340,351,405,602,356,400,-100}; 
		// Spots where each girl stops before heading back; the fourth comes down to (400, 100).
		splash_girl_endPos = new int[]{138, 103, 294,233,446,224,400,100};
		splash_girl_movePos = new int[8];
		splash_girl_destPos = new int[8]; 
		splash_girl_moveArrive = new boolean[4];
		splash_girlIDLETimes = new int[4];
		splash_girlState = new int[4];
		splash_girlMoveDirection = new int[4];
		resetSplashGirls();
	}
	
	private void initSplashOvalEffect(){
		// The first four ints of this resource array are the oval's left, top, right and bottom.
		int[] oval = r.getIntArray(R.array.SPLASH_SPREAD_OVAL_RECT);
		paint_FillBlack = new Paint();
		paint_Oval = new Paint();
		spreadOval_rect1 = new RectF();
		spreadOval_rect2 = new RectF();
		spreadOval_rect1.left = oval[0];
		spreadOval_rect1.top = oval[1];
		spreadOval_rect1.right = oval[2];
		spreadOval_rect1.bottom = oval[3];
	}
	
	private void initSplashLogo(){
		loadImage (4 , "gamelogo.png");
		// The logo starts at (283, 132), 100 px smaller than its image, and the splash moves it to
		// (20, 10) as it grows.
		gamelogoCurPosX = 283;
		gamelogoCurPosY = 132;
		gamelogo_scale = -100;
	}

	private void initSplashTelescope(){
		loadImage (27 , "telescope.png");
		Matrix matrix = new Matrix();
		// Slot 28 is the telescope mirrored left to right, for the top-right quarter.
		matrix.postScale(-1,1);
		imgBox[28]=Bitmap.createBitmap(imgBox[27], 0, 0, getImageWidth(27), getImageHeight(27), matrix, true);
		matrix.reset();
		matrix.postScale(-1,1); //镜像水平翻转
		matrix.postRotate(180);
		// A mirror followed by a half turn gives a top-to-bottom flip, used for the bottom-left
		// quarter.
		imgBox[29]=Bitmap.createBitmap(imgBox[27], 0, 0, getImageWidth(27), getImageHeight(27), matrix, true);
		matrix.reset();
		matrix.postRotate(180);
		// A half turn alone gives the bottom-right quarter.
		imgBox[30]=Bitmap.createBitmap(imgBox[27], 0, 0, getImageWidth(27), getImageHeight(27), matrix, true);
		loadImage(3,"front_sight.png");
	}
	
	private void initSplashCloud(){
		loadImage(9,"splash_clound1.png");
		loadImage(10,"splash_clound2.png");
		loadImage(11,"splash_clound3.png");	
		posSplashCloud = new int[6];
		for(int i = 0;i<3;i++)
		{
			// Clouds start at random positions anywhere on the screen.
			posSplashCloud[i*2+0]= rand(0, SCREEN_WIDTH);
			posSplashCloud[i*2+1]= rand(0, SCREEN_HEIGHT);
		}
	}
	
	private void initMainMenuRainbow(){
		loadImage (16 , "rainbow.png");
		// The rainbow starts 40 rows tall and grows with updateRainbow.
		rainbowStrechHeight = 40;
	}
	
	private void initSplash(){
		// The map comes first because the blurred copy built during the second logo draws it.
		initSplashScrollMap();
		initSplashTelescope();
		initSplashGirls();
		initSplashOvalEffect();
		initSplashLogo();
		initSplashStar();
		initSplashCloud();
	}
	//状态机：开场动画
	private void state_GS_SPLASH(int event){
		switch(event){
		case 0:
			tScreenSplash = new TScreen(3);
			// A full-screen button with id 14 catches the tap that skips the splash.
			splashSkipBtn = new TButton(14, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			//切换当前屏幕为开场动画
			TSystem.setCurScreen(3);
			state_splash = 0;
			state_splashAnim = 0;
			setEventRUN();
			break;
		case 1:
			//动画开始后抬起触摸则跳过开场动画
		    if(TSystem.IsTouchKeyRelease(14)&&(state_splashAnim>0))
			{
				// A skip is honored only after step 0. The menu then initializes through
				// initMainMenu2, because the camera pan never reached the end of the path.
				skipSplash = true;
				setEventEXIT();
				break;
			}
			switch(state_splash){
			case 0: //开场动画
				switch(state_splashAnim){
				case 0:
					// With blur on, the copy changes every TIME_INTERVAL_BLUR_MAP while
					// blurCurEffect is below 2. After one more TIME_INTERVAL_FLASH the first girl
					// step begins.
					if (EFFECT_BLUER){
						if(isBlurMap())
						{
							if(isTime(TIME_INTERVAL_BLUR_MAP))
							{
								updateSplashBlurMap();
							}
						}
						else
						{
							if(isTime(TIME_INTERVAL_FLASH))
							    changeState_splashAnim(1);
						}
						}
					else
					{
						changeState_splashAnim(1);
					}
					break;
				case 1:
					// Girls start idle with a trip count of 1. An idle girl with count 1 starts at
					// once, slides from start to end, and raises the count to 2. Idle again with
					// count 2, she waits TIME_INTERVAL_FLASH, slides back to start and becomes
					// done. All girls share one isTime timer.
					if(isGirlsAnimDone(0))
					{
						changeState_splashAnim(2);
					}
					else
					{
						if(isGirlsIdle(0)&&(splash_girlIDLETimes[0] == 2))
						{
							if(isTime(TIME_INTERVAL_FLASH))
								setGirlsState(0,1);
						}	
						else if(isGirlsIdle(0))
							setGirlsState(0,1);
						update_girls(0);
					}
					break;
				case 2:
					// Girls 3 and 1 are started together once both have finished their first trip
					// and the pause has passed.
					if(isGirlsAnimDone(3)&& isGirlsAnimDone(1))
						changeState_splashAnim(3);
					else
					{
						if(isGirlsIdle(3))
						{
							if(isGirlsIdle(3)&&(splash_girlIDLETimes[3] == 2))
							{
								if(isGirlsIdle(1))
								{
									if(isGirlsIdle(1)&&(splash_girlIDLETimes[1] == 2))
									{
											if(isTime(TIME_INTERVAL_FLASH))
											{
												setGirlsState(3,1);
												setGirlsState(1,1);
											}
									}
									else
										setGirlsState(1,1);
								}
							}	
							else
							setGirlsState(3,1);
						}
						update_girls(3);
						update_girls(1);
					}
					break;	
				case 3:
					if(isGirlsAnimDone(1)&&isGirlsAnimDone(2)&& isGirlsAnimDone(3))
					{
						changeState_splashAnim(4);
					}
					else
					{
						if(isGirlsIdle(1))
						{
							if(isGirlsIdle(1)&&(splash_girlIDLETimes[1] == 2))
							{
								if(isTime(TIME_INTERVAL_FLASH))
									setGirlsState(1,1);
							}
							else
								setGirlsState(1,1);
						}
						if(isGirlsIdle(2))
						{
							if(isGirlsIdle(2)&&(splash_girlIDLETimes[2] == 2))
							{
								if(isTime(TIME_INTERVAL_FLASH))
									setGirlsState(2,1);
							}	
							else
								setGirlsState(2,1);
						}
						if(isGirlsIdle(3))
						{
							if(isGirlsIdle(3)&&(splash_girlIDLETimes[3] == 2))
							{
								if(isTime(TIME_INTERVAL_FLASH))
									setGirlsState(3,1);
							}
							else
								setGirlsState(3,1);
						}
						update_girls(1);
						update_girls(2);
						update_girls(3);
					}
					break;	
				// All four girls play; when every one is done the logo step follows.
				case 4:
					if(isGirlsAnimDone(0)&&isGirlsAnimDone(1)
							&&isGirlsAnimDone(2)&& isGirlsAnimDone(3))
						changeState_splashAnim(5);
					else
					{
						if(isGirlsIdle(0))
						{
							if(isGirlsIdle(0)&&(splash_girlIDLETimes[0] == 2))
							{
								if(isTime(TIME_INTERVAL_FLASH))
									setGirlsState(0,1);
							}
							else
								setGirlsState(0,1);
						}	
						if(isGirlsIdle(1))
						{
							if(isGirlsIdle(1)&&(splash_girlIDLETimes[1] == 2))
							{
								if(isTime(TIME_INTERVAL_FLASH))
									setGirlsState(1,1);
							}	
							else
								setGirlsState(1,1);
						}
						if(isGirlsIdle(2))
						{
							if(isGirlsIdle(2)&&(splash_girlIDLETimes[2] == 2))
							{
								if(isTime(TIME_INTERVAL_FLASH))
									setGirlsState(2,1);
							}	
							else
								setGirlsState(2,1);
						}	
						if(isGirlsIdle(3))
						{
							if(isGirlsIdle(3)&&(splash_girlIDLETimes[3] == 2))
							{
								if(isTime(TIME_INTERVAL_FLASH))
									setGirlsState(3,1);
							}
							else
								setGirlsState(3,1);
						}
						update_girls(0);
						update_girls(1);
						update_girls(2);
						update_girls(3);
					}
					break;	
				case 5:
					updateSplashOvalEffect();
					// The logo grows by 10 px per frame until it reaches full size.
					gamelogo_scale += 10;
					if(gamelogo_scale>=0)
						gamelogo_scale = 0;
					// The logo moves at half of SPEED_GAME_LOGO per frame and counts as arrived
					// within SPEED_GAME_LOGO of (20, 10).
					gamelogo_Arrive = approach(
							gamelogoCurPosX<<math_fixedPointBase, gamelogoCurPosY<<math_fixedPointBase, 
							 20<<math_fixedPointBase, 10<<math_fixedPointBase, 
							(SPEED_GAME_LOGO<<math_fixedPointBase)>>1, SPEED_GAME_LOGO<<math_fixedPointBase, 
							true, true);
					if(gamelogo_Arrive)
						state_splashAnim = 6;
					else
					{
						// Fixed-point velocity shifted back to whole pixels; the shift drops
						// fractions, so moves shorter than one pixel per axis round to 0 (or to -1
						// when negative).
						gamelogoCurPosX += m_vX>>math_fixedPointBase;
						gamelogoCurPosY += m_vY>>math_fixedPointBase;
					}
					break;
				case 6:
					state_splash = 2;
					break;
				default:
					break;
				}
				break;
				
			case 1:  //地图滚动动画
				// The pan target is read every frame from nextShowPoint; past the last pair the
				// previous target stays.
				getNextMoveEndPoint(nextShowPoint);
				// Camera center approaches the target at half of SPEED_MAP per frame and arrives
				// within SPEED_MAP.
				isArriveEnd = approach(cameraCenterX<<math_fixedPointBase, cameraCenterY<<math_fixedPointBase, moveEnd_X<<math_fixedPointBase, 
						moveEnd_Y<<math_fixedPointBase,  (SPEED_MAP<<math_fixedPointBase)>>1, SPEED_MAP<<math_fixedPointBase, true, true);
				if(isArriveEnd){
					// On arrival the camera snaps to the exact target and the next animation step
					// plays.
					state_splash = 0;
					//地图镜头坐标不使用定点数
					cameraX = moveEnd_X - (VIEW_WIDTH>>1);
					cameraY = moveEnd_Y - (VIEW_HEIGHT>>1);
				}
				else{
					updateSplashMap();
				}
				break;

			case 2:
				setEventEXIT();
				break;
			default:
				break;
			}
			break;
		case 2:
			//从TSystem的演示对象列表中删除该对象
			TSystem.remove(3);
			//释放无用变量的空间
			tScreenSplash = null;
			splashSkipBtn = null;
			//释放图片3到8，保留游戏logo(4)
			for(int i = 3;i<9;i++)
			{
				// Slots 3, 5, 6, 7 and 8 are freed; slot 4 holds the game logo, which the menu
				// keeps drawing.
				if(i!=4)
					freeImg(i);
			}
			// The main menu follows directly, reusing the map, stars and clouds set up for the
			// splash.
			setGameState(4);
			break;
			default:
				break;
		}
	}
		
		private void state_GS_MAIN_MENU(int event) {
			switch (event) {
			case 0:
				// When returning from a game, the loading state has already built the menu, so
				// only the normal entry after a splash runs setup here.
				if (!MainActivity.isBackToMainMenu) {
					if (skipSplash) {
						skipSplash = false;
						initMainMenu2();
					} else {
						skipSplash = false;
						initMainMenu1();
					}
					// A known new version leads to a cleared password hint and message 6 to the
					// activity's handler.
					if (GameInstaller.hasNewVersion) {
						MainActivity.clearPasswordHint();
						MainActivity.instance.handler.sendEmptyMessage(0x06);
					}
				}
				setEventRUN();
				break;

			case 1:
				updateSplashCloud();
				updateRainbow();
				updateMenuItem();

				// Physical keys 2 and 8 also scroll the items, so these corner animations play in
				// step with those keys. Each returns to its resting action when its press
				// animation ends.
				if (ChannelManager.isChannel(32768)) {
					if (TSystem.IsPhysicsKeyRelease(2)) {
						animPlayer[4].setAction(3);
					} else {
						if (animPlayer[4].isEnd()) {
							animPlayer[4].setAction(2);
						}
					}
					animPlayer[4].update();
					if (TSystem.IsPhysicsKeyRelease(8)) {
						animPlayer[5].setAction(1);
					} else {
						if (animPlayer[5].isEnd()) {
							animPlayer[5].setAction(0);
						}
					}
					animPlayer[5].update();
				}
				break;

			// Leaving the menu removes screen 4; state 5 starts a new game with the continue flag
			// cleared, otherwise state 8. Both go through the shutdown path in update.
			case 2:
				TSystem.remove(4);
				// isStartGame is reset so a later return to the menu starts clean.
				if (isStartGame) {
					cGame.s_isContinueGame = false;
					isStartGame = false;
					setGameState(5);
				} else {
					setGameState(8);
				}
				break;
			}
		}
		
		private void state_GS_ABOUT(int event) {
			switch (event) {
			case 0:
				// Text 69 gets the app's version name in place of the X.X.X marker.
				aboutText = cGame.s_Text[69].replace(
								"X.X.X",
								DeviceManager.getVersionName());
				// Wrap width is one and a half half-widths, three quarters of the screen: 600 px
				// on an 800 px screen.
				cGame.Wraptext(aboutText, SCREEN_HALF_WIDTH
						+ (SCREEN_HALF_WIDTH >> 1), cGame.PIC_FONT_BIG);
				screenAbout = new TScreen(10);
				buttonAboutBack = new TButton(28);
				buttonAboutBack.bindingAnim(menuPanel, 5, 6, SCREEN_WIDTH - 100, SCREEN_HEIGHT - 50);
				TSystem.setCurScreen(10);
				setEventRUN();
				break;

			case 1:
				if (TSystem.IsTouchKeyRelease(28)
						|| TSystem.IsPhysicsKeyRelease(1048608)) {
					setEventEXIT();
				}
				break;

			// The menu is resumed rather than restarted: menuItemState 2 skips the item intro, and
			// setEventRUN right after setGameState(4) skips the menu's INIT step.
			case 2:
				menuItemState = 0x2;
				setGameState(4);
				TSystem.setCurScreen(4);
				TSystem.setScreenShow(4);
				setEventRUN();
				break;
			}
		}

		private void drawAbout() {
			if(isStateRun){
				// A translucent black layer over the menu left by the previous frame; the next
				// setColor call replaces the color and alpha again.
				mPaint.setColor(Color.BLACK);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setAlpha(100);
				C.drawRect(rectFullScreen, mPaint);
				cGame.Graphics_drawCharLines(s_g, aboutText, (SCREEN_WIDTH>>3),
						20, 26, 4, cGame.PIC_FONT_BIG, 1);
				buttonAboutBack.paint(s_g,SCREEN_WIDTH - 100, SCREEN_HEIGHT - 50);
			}
		}

		private void initLoadRes() {
			// Each loading player is made only if its slot is empty, so repeat calls keep the
			// running players.
			if (animTotoro == null) {
				animTotoro = new Animation(
						r.getString(R.string.MAINMENU_LOADING_AINMATION));
			}
			if (animPlayer[1] == null) {
				animPlayer[1] = new AnimationPlayer(animTotoro, 0, true, false);
			}
			if (animPlayer[2] == null) {
				animPlayer[2] = new AnimationPlayer(animTotoro, 1, true, false);
			}
			if (animPlayer[3] == null) {
				animPlayer[3] = new AnimationPlayer(animTotoro, 2);
			}
			// Only the field is cleared; the players created above were given animTotoro as their
			// animation.
			animTotoro = null;
		}
		
		private void initNewVersion() {
			// The back button is hidden until a result state shows it.
			screenNewVersion = new TScreen(9);
			buttonNewVersionBack = new TButton(28);
			buttonNewVersionBack.bindingAnim(menuPanel, 5, 6, (SCREEN_WIDTH >> 1) - 50, 270);
			TSystem.setCurScreen(9);
			TSystem.setBtnHide(28);
		}

		private void updateNewVersion() {
			// Checks for a new version in two stages through GameInstaller. State 0 starts a
			// checking worker. In state 1, code 2 means a version was found, and a second worker
			// in download mode replaces the first. Codes 1 and 0 report none found or no
			// connection. State 3 waits for download success (4) or failure (5). Failure and
			// not-found states wait for the back button.
			switch (newVersionState) {
			case 0:
				download = new GameInstaller();
				download.switchState(0);
				download.start();
				newVersionState = 1;
				break;
			case 1:
				if (GameInstaller.installerVersionCode == 2) {
					newVersionState = 3;
					// The checking worker is joined before the download worker starts, so only one
					// runs at a time.
					if (download.isAlive()) {
						try {
							download.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					download = null;
					download = new GameInstaller();
					download.switchState(1);
					download.start();
				} else if (GameInstaller.installerVersionCode == 1) {
					newVersionState = 4;
					TSystem.setBtnShow(28);
				} else if (GameInstaller.installerVersionCode == 0) {
					newVersionState = 2;
					TSystem.setBtnShow(28);
				}
				break;
			case 3:
				if (GameInstaller.installerVersionCode == 4) {
					newVersionState = 6;
				} else if (GameInstaller.installerVersionCode == 5) {
					newVersionState = 5;
					TSystem.setBtnShow(28);
				}
				break;
			case 2:
			case 4:
			case 5:
				// Back or select returns to the running menu the same way the about screen does,
				// and resets this screen to state 0 for next time.
				if (TSystem.IsTouchKeyRelease(28)
						|| TSystem.IsPhysicsKeyRelease(1048608)) {
					menuItemState = 0x2;
					setGameState(4);
					TSystem.setCurScreen(4);
					TSystem.setScreenShow(4);
					setEventRUN();
					resetNewVersion();
				}
				break;
			}

		}

		private void drawNewVersion() {
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setAlpha(50);
			C.drawRect(rectFullScreen, mPaint);

			switch (newVersionState) {
			case 1:
				menuPanelPlayer.setAction(24);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, (byte) 0);
				animPlayer[1].draw(s_g, SCREEN_HALF_WIDTH, 290, (byte) 0);
				animPlayer[1].update();
				break;
			case 3:
				menuPanelPlayer.setAction(25);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, (byte) 0);
				animPlayer[1].draw(s_g, SCREEN_HALF_WIDTH, 290, (byte) 0);
				animPlayer[1].update();
				// Download share as a whole percent: 1,500,000 of 6,000,000 bytes gives 25.
				int percent = GameInstaller.hasDownloadSize * 100
						/ GameInstaller.apk_size;
				String per = percent + " %";
				int dx = SCREEN_WIDTH >> 1;
				int dy = 315;
				// outline the percentage text, then draw it on top
				drawString(per, dx - 1, dy, 1, cGame.PIC_FONT_BIG,
						0);
				drawString(per, dx + 1, dy, 1, cGame.PIC_FONT_BIG,
						0);
				drawString(per, dx, dy - 1, 1, cGame.PIC_FONT_BIG,
						0);
				drawString(per, dx, dy + 1, 1, cGame.PIC_FONT_BIG,
						0);
				drawString(per, dx, dy, 1, cGame.PIC_FONT_BIG,
						6);
				break;
			case 2:
				menuPanelPlayer.setAction(28);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, (byte) 0);
				buttonNewVersionBack.paint(s_g, (SCREEN_WIDTH >> 1) - 50, 270);
				break;
			case 4:
				menuPanelPlayer.setAction(26);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, (byte) 0);
				buttonNewVersionBack.paint(s_g, (SCREEN_WIDTH >> 1) - 50, 270);
				break;
			case 5:
				menuPanelPlayer.setAction(27);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, (byte) 0);
				buttonNewVersionBack.paint(s_g, (SCREEN_WIDTH >> 1) - 50, 270);
				break;
			}
		}

		private void resetNewVersion() {
			newVersionState = 0;
		}

		private void initMainMenu1() {
			// After a full splash the map, stars, clouds and panel already exist, so only the
			// rainbow, items and loading players are prepared.
			initMainMenuRainbow();
			initMainMemuItem();
			initLoadRes();
		}
		
		private void initMainMenu2() {
			// After a skipped splash everything the menu draws is set up here, and the camera
			// jumps to the last path point.
			initSplashScrollMap();
			initSplashLogo();
			initSplashStar();
			initSplashCloud();
			initMainMenuRainbow();
			initMenuPanel();
			cameraCenterX = pathPoint[pathPoint.length - 2];
			cameraCenterY = pathPoint[pathPoint.length - 1];
			cameraX = cameraCenterX - (VIEW_WIDTH >> 1);
			cameraY = cameraCenterY - (VIEW_HEIGHT >> 1);
			initMainMemuItem();
			initLoadRes();
		}
		
		private void initMenuPanel() {
			// Rebuilt on each call. The panel, the cursor and the volume ball are three players
			// over one animation with different actions (0, 18 and 4).
			menuPanel = new Animation();
			menuPanel.load(r.getString(R.string.MAINMENU_PANEL));
			menuPanelPlayer = new AnimationPlayer(menuPanel);
			menuPanelPlayer.setAction(0);
			menuPanelPlayer.setPlayMode(true);
			menuPanelPlayer.play();

			cursorPlayer = new AnimationPlayer(menuPanel);
			cursorPlayer.setAction(18);
			cursorPlayer.setPlayMode(true);
			cursorPlayer.play();

			volumeBallPlayer = new AnimationPlayer(menuPanel);
			volumeBallPlayer.setAction(4);
			volumeBallPlayer.setPlayMode(true);
			volumeBallPlayer.play();

			// Channel 32768 gets two extra corner button players, created only if their slots are
			// empty.
			if (ChannelManager
					.isChannel(32768)) {
				Animation animbutton = new Animation(
						r.getString(R.string.MAINMENU_BUTTON));

				if (animPlayer[4] == null) {
					animPlayer[4] = new AnimationPlayer(animbutton,2);
				}
				if (animPlayer[5] == null) {
					animPlayer[5] = new AnimationPlayer(animbutton,0);
				}
			}
		}
		
		private void initMainMemuItem() {
			// Item images go to slots 17 to 22, matching drawMenuItem's 17 + id.
			loadImage(1 + 16, "menuitem_newgame.png");
			loadImage(2 + 16, "menuitem_continue.png");
			loadImage(3 + 16, "menuitem_option.png");
			loadImage(4 + 16, "menuitem_store.png");
			loadImage(5 + 16, "menuitem_moregame.png");
			loadImage(6 + 16, "menuitem_exit.png");

			// Six x,y box positions (12 ints) from resources, index box * 2; itemScale holds one
			// width,height pair per box the same way.
			itemBoxPos = r.getIntArray(R.array.MAINMENU_ITEM_XY);
			itemScale = r.getIntArray(R.array.MAINMENU_ITEM_SCALE);

			// The intro feeds item ids into box 0 in this order.
			itemBoxInitPool = new int[] { 0, 1, 2, 3, 4, 5 };
			boxInitPoolIndex = 0;

			isItemArrived = false;

			itemBox = new int[6];
			itemScrollBox = new int[6];
			itemDestBox = new int[6];

			bItemMoved = new boolean[6];

			moveCurrentPos = new int[12];
			itemCurScale = new int[12];

			itemAlpha = r.getIntArray(R.array.MAINMENU_ITEM_ALPHA);
			itemCurAlpha = new int[6];
			for (int i = 0; i < 6; i++) {

				itemBox[i] = -1;
				itemScrollBox[i] = -1;
				itemDestBox[i] = -1;

				bItemMoved[i] = false;

				// Every item starts with the size and alpha of box 0, where it enters.
				itemCurScale[(i << 1) + 0] = itemScale[0];
				itemCurScale[(i << 1) + 1] = itemScale[1];

				itemCurAlpha[i] = itemAlpha[0];
			}
			// A new paint for item drawing; its alpha is set per draw.
			paintItem = new Paint();
		}

		private boolean isALLArrived() {
		    // Returns false as soon as a box is empty; otherwise counts boxes whose item has
		    // arrived and needs all six.
		    int cnt = 0;
		    for (int i = 5; i >= 0; --i) {
		        if (itemBox[i] == -1) return false;
		        if (bItemMoved[itemBox[i]] == true) cnt++;
		    }
		    return cnt == 6;
		}

		/* per-frame update of the main menu: intro animation of the items, scrolling and panel input */
		private void updateMenuItem()
		{
			// Runs the main menu each frame: the intro that fills the six boxes, then input,
			// scrolling and panel handling.
			switch (menuItemState)
			{

			case 0:
			{
				// Waits one frame, then starts the intro.
				menuItemState = 1;
			}
				break;

			case 1:
			{ // scroll menu items into their boxes

				// When every box is full and settled, the menu buttons and panel are built and
				// input is enabled.
				if (isALLArrived())
				{
					this.initMainMenuTButton();
					this.initMainMenuPanel();

					menuItemState = 2;

					// With a save present, the first intro scrolls one step so the item in box 4
					// moves into box 5. Later returns instead open the panel for the item already
					// in box 5.
					if (cGame.s_isContinueGame)
					{
						if (isFirstTimeContinue)
						{
							isFirstTimeContinue = false;
							scrollItemButtonID = 4;
							setItemMoveTimes(1, 1);
							scrollState = 1;
							break;
						}
						menuPanelType = getMenuPanelType(this.itemBox[5]);
						setMenuPanelFly(menuPanelType, true);
					}
					break;
				}

				int i;
				// Intro rule: each item rides forward one box at a time and stops in box 5 - id,
				// so item 0 ends in box 5 and item 5 in box 0. An item is given the next box as
				// its target only after it has arrived where it is.
				for (i = 4; i >= 0; i--)
				{
					if (i == 0)
					{
						if (itemBox[0] == -1)
						{
							// fill the first box from the init pool
							if (boxInitPoolIndex < 6)
							{
								// The next pooled item takes box 0 and heads for box 1; its pool
								// slot is marked used.
								itemBox[0] = itemBoxInitPool[boxInitPoolIndex];
								itemBoxInitPool[boxInitPoolIndex] = -1;
								boxInitPoolIndex++;
								itemDestBox[itemBox[0]] = 1;
								bItemMoved[itemBox[0]] = false;
								this.moveCurrentPos[itemBox[0] * 2 + 0] = this.itemBoxPos[0];
								this.moveCurrentPos[itemBox[0] * 2 + 1] = this.itemBoxPos[1];
							}
						}
						else if (itemBox[i] != -1 && itemBox[i] == 5 - i)
						{
							// Item 5 belongs in box 0, so once it sits there it is marked settled
							// with box 0's size and alpha.
							itemDestBox[itemBox[i]] = -1;
							bItemMoved[itemBox[i]] = true;
							itemCurScale[itemBox[i] * 2 + 0] = itemScale[i * 2 + 0];
							itemCurScale[itemBox[i] * 2 + 1] = itemScale[i * 2 + 1];
							itemCurAlpha[itemBox[i]] = itemAlpha[i];
						}
					}
					else if (itemBox[i + 1] == -1)
					{
						// next box is free, move on when arrived
						if (itemBox[i] != -1 && bItemMoved[itemBox[i]])
						{
							// The box ahead is free, so the settled item gets it as target.
							itemDestBox[itemBox[i]] = i + 1;
							bItemMoved[itemBox[i]] = false;
						}
					}
					else if (itemBox[i] != -1 && itemBox[i] != 5 - i && bItemMoved[itemBox[i]])
					{
						// An item not yet in its final box also gets the next box as target.
						itemDestBox[itemBox[i]] = i + 1;
						bItemMoved[itemBox[i]] = false;
					}
				}
				// start move 0~5
				for (i = 5; i >= 0; i--)
				{
					if (itemBox[i] != -1 && itemDestBox[itemBox[i]] != -1)
					{
						// Items travel at half of SPEED_MENU_ITEM per frame and count as arrived
						// within SPEED_MENU_ITEM of the target box.
						isItemArrived = approach(
							moveCurrentPos[itemBox[i] * 2 + 0] << math_fixedPointBase,
							this.moveCurrentPos[itemBox[i] * 2 + 1] << math_fixedPointBase,
							this.itemBoxPos[(itemDestBox[itemBox[i]]) * 2 + 0] << math_fixedPointBase,
							this.itemBoxPos[(itemDestBox[itemBox[i]]) * 2 + 1] << math_fixedPointBase,
							SPEED_MENU_ITEM << math_fixedPointBase >> 1, SPEED_MENU_ITEM << math_fixedPointBase,
							true, true);
						if (isItemArrived) // MOVED ARRIVED
						{
							// On arrival the item snaps to the box, takes the box's alpha, is
							// written into the target box and removed from the old one.
							bItemMoved[itemBox[i]] = isItemArrived;
							isItemArrived = false;
							this.moveCurrentPos[itemBox[i] * 2 + 0] = this.itemBoxPos[(itemDestBox[itemBox[i]]) * 2 + 0];
							this.moveCurrentPos[itemBox[i] * 2 + 1] = this.itemBoxPos[(itemDestBox[itemBox[i]]) * 2 + 1];

							itemCurAlpha[itemBox[i]] = itemAlpha[itemDestBox[itemBox[i]]];
							itemBox[itemDestBox[itemBox[i]]] = itemBox[i];
							itemDestBox[itemBox[i]] = -1;
							itemBox[i] = -1;
						}
						else
						{
							// Still moving: the item advances by the whole-pixel velocity and
							// grows toward its box's size.
							this.moveCurrentPos[itemBox[i] * 2 + 0] += (m_vX >> math_fixedPointBase);
							this.moveCurrentPos[itemBox[i] * 2 + 1] += (m_vY >> math_fixedPointBase);

							updateItemScale(i);

							// Alpha rises by 2 per frame until it reaches the box's alpha, then
							// holds there.
							if (this.itemCurAlpha[itemBox[i]] >= itemAlpha[i])
							{
								itemCurAlpha[itemBox[i]] = itemAlpha[i];
							}
							else
							{
								itemCurAlpha[itemBox[i]] += 2;
							}
						}
					}
				}
			}
				break;

			case 2:

				// Scroll phase. In phase 0 it reads keys, drags and taps; in phase 1 it plays
				// moves until the requested count is done.
				switch (scrollState)
				{
				case 0:
				{
					// On channel 12 the more-games button (id 29) sends message 11 to the activity
					// and skips the rest of this frame.
					if (ChannelManager.isChannel(12) && TSystem.IsTouchKeyRelease(29))
					{
						MainActivity.instance.handler.sendEmptyMessage(11);
						return;
					}

					// Keys 2 and 8 scroll one step down or up. An open panel is flown back first.
					if (TSystem.IsPhysicsKeyRelease(2) || TSystem.IsPhysicsKeyRelease(8))
					{
						initItemMove_SupportKey();

						if (itemMoveTimes > 0)
						{
							if (menuPanelCurFlyOut)
							{
								setMenuPanelFly(menuPanelType, false);
							}
							scrollState = 1;
						}
					}
					else if (TSystem.IsTouchKeyRelease(7))
					{
						// A drag long enough for at least one step starts a scroll.
						initItemMove();

						if (itemMoveTimes > 0)
						{
							if (menuPanelCurFlyOut)
							{
								setMenuPanelFly(menuPanelType, false);
							}
							scrollState = 1;
						}
					}
					else
					{
						// Reset before the tap checks, so a frame with no tap leaves no box
						// selected.
						this.scrollItemButtonID = -1;

						// the item in the current box was clicked
						if (this.itemBox[5] != -1
							&& (TSystem.IsTouchKeyRelease(this.itemBox[5]) || TSystem.IsPhysicsKeyRelease(1048608)))
						{
							// Actions for the item in box 5: 1 continues; 0 starts a new game, or
							// with a save toggles the clear-save panel (touch only); 4 opens the
							// software list activity; 3 opens the account home when logged in,
							// else state 11. Items 2 and 5 match no branch here; their panels open
							// when a scroll ends with them in box 5.
							this.scrollItemButtonID = 5;
							if (this.itemBox[5] == 1)
							{
								if (TSystem.IsTouchKeyRelease(this.itemBox[5])
									|| TSystem.IsPhysicsKeyRelease(1048608))
								{
									this.continueGame();
								}
							}
							else if (this.itemBox[5] == 0)
							{
								if (cGame.s_isContinueGame)
								{
									if (TSystem.IsTouchKeyRelease(this.itemBox[5]))
									{
										changeMenuPanelFly();
									}
								}
								else if (TSystem.IsTouchKeyRelease(this.itemBox[5])
									|| TSystem.IsPhysicsKeyRelease(1048608))
								{
									startGame();
								}
							}
							else if (this.itemBox[5] != 2 && this.itemBox[5] != 3 && this.itemBox[5] != 5)
							{
								if (this.itemBox[5] == 4)
								{
									Intent intent = new Intent(MainActivity.instance, PublicSoftWareListActivity.class);
									// Flag value passed as is.
									intent.addFlags(800000256);
									MainActivity.instance.startActivity(intent);
								}
								else if (TSystem.IsTouchKeyRelease(this.itemBox[5])
									|| TSystem.IsPhysicsKeyRelease(1048608))
								{
									changeMenuPanelFly();
								}
							}
							else if (this.itemBox[5] == 3
								&& (TSystem.IsTouchKeyRelease(this.itemBox[5]) || TSystem.IsPhysicsKeyRelease(1048608)))
							{
								// A login check chooses between opening the home activity and
								// running the account flow in state 11 over the menu.
								if (GameLive.isLogin())
								{
									MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
								}
								else
								{
									AccountManager.init();
									AccountManager.isCallFromMenu = true;
									setGameState(11);
									setEventRUN();
								}
							}
						}
						// another box was clicked: scroll it into the current box
						else if (this.itemBox[4] != -1 && TSystem.IsTouchKeyRelease(this.itemBox[4]))
						{
							this.scrollItemButtonID = 4;
							// Tapping box k scrolls down 5 - k steps so its item lands in box 5;
							// box 4 takes 1 step and box 0 takes 5.
							setItemMoveTimes(1, 1);
							this.scrollState = 1;
						}
						else if (this.itemBox[3] != -1 && TSystem.IsTouchKeyRelease(this.itemBox[3]))
						{
							this.scrollItemButtonID = 3;
							setItemMoveTimes(2, 1);
							this.scrollState = 1;
						}
						else if (this.itemBox[2] != -1 && TSystem.IsTouchKeyRelease(this.itemBox[2]))
						{
							this.scrollItemButtonID = 2;
							setItemMoveTimes(3, 1);
							this.scrollState = 1;
						}
						else if (this.itemBox[1] != -1 && TSystem.IsTouchKeyRelease(this.itemBox[1]))
						{
							this.scrollItemButtonID = 1;
							setItemMoveTimes(4, 1);
							this.scrollState = 1;
						}
						else if (this.itemBox[0] != -1 && TSystem.IsTouchKeyRelease(this.itemBox[0]))
						{
							this.scrollItemButtonID = 0;
							// Box 0 is the farthest, so 5 steps, which setItemMoveTimes runs at
							// the high sliding speed.
							setItemMoveTimes(5, 1);
							this.scrollState = 1;
						}
					}

					if (this.scrollState == 1)
					{
						// Menu buttons are hidden during the scroll; phase 1 shows them again when
						// it ends.
						TSystem.setScreenHide();

						if (this.scrollItemButtonID > -1)
						{
							// Before scrolling, an open panel is handled. For tapped items other
							// than 0, 1 and 3, changeMenuPanelFly toggles it; for 0, 1 and 3 it is
							// flown back only if it is out.
							if (this.itemScrollBox[this.scrollItemButtonID] != 0
								&& this.itemScrollBox[this.scrollItemButtonID] != 1
								&& this.itemScrollBox[this.scrollItemButtonID] != 3)
							{
								changeMenuPanelFly();
								break;
							}
							if (menuPanelCurFlyOut)
							{
								setMenuPanelFly(menuPanelType, false);
							}
						}
					}
				}
					break;

				case 1:
				{
					// When the last step is done, the panel for the new box 5 item flies in (type
					// -1 flies none), buttons show again and the keyboard cursor resets.
					if (itemMoveActualTimes >= itemMoveTimes)
					{
						menuPanelType = getMenuPanelType(this.itemBox[5]);
						setMenuPanelFly(menuPanelType, true);
						scrollState = 0;
						TSystem.setScreenShow();

						cursorRow = 0;
						cursorCol = 0;
						break;
					}
					// Each frame advances the scroll one move in the chosen direction.
					switch (itemMoveDirection)
					{
					case 1:
						moveItemDown();
						break;
					case 2:
						moveItemUP();
						break;
					default:
						break;
					}
				}
					break;

				default:
					break;
				}

				// Panel input is read only while a panel rests (state 0); state 1 moves it.
				switch (menuPanelState)
				{
				case 0:

					switch (menuPanelType)
					{
					case 0:

						// The clear-save question only acts when a save exists; Yes starts a new
						// game, No continues the save.
						if (cGame.s_isContinueGame)
						{
							boolean isClearDBYes = false;
							boolean isClearDBNo = false;

							// Unlike the sound question, left and right wrap between the two
							// columns here.
							if (TSystem.IsPhysicsKeyRelease(262160))
							{
								this.cursorCol--;
								if (this.cursorCol < 0)
								{
									this.cursorCol = 1;
								}
							}
							else if (TSystem.IsPhysicsKeyRelease(524352))
							{
								this.cursorCol++;
								if (this.cursorCol > 1)
								{
									this.cursorCol = 0;
								}
							}
							else if (TSystem.IsPhysicsKeyRelease(1048608))
							{
								if (this.cursorCol == 0)
								{
									isClearDBYes = true;
									isClearDBNo = false;
								}
								else
								{
									isClearDBYes = false;
									isClearDBNo = true;
								}
							}
							// Button 20 or select on column 0 starts a new game; button 21 or
							// select on column 1 continues.
							if (TSystem.IsTouchKeyRelease(20) || isClearDBYes)
							{
								this.cursorCol = 0;
								startGame();
							}
							else if (TSystem.IsTouchKeyRelease(21) || isClearDBNo)
							{
								this.cursorCol = 1;
								continueGame();
							}
						}
						break;

					case 1:
					{
						// quit panel
						boolean isExitYes = false;
						boolean isExitNo = false;

						// Quit panel, using the same wrapping Yes/No cursor.
						if (TSystem.IsPhysicsKeyRelease(262160))
						{
							this.cursorCol--;
							if (this.cursorCol < 0)
							{
								this.cursorCol = 1;
							}
						}
						else if (TSystem.IsPhysicsKeyRelease(524352))
						{
							this.cursorCol++;
							if (this.cursorCol > 1)
							{
								this.cursorCol = 0;
							}
						}
						else if (TSystem.IsPhysicsKeyRelease(1048608))
						{
							if (this.cursorCol == 0)
							{
								isExitYes = true;
								isExitNo = false;
							}
							else
							{
								isExitYes = false;
								isExitNo = true;
							}
						}
						if (TSystem.IsTouchKeyRelease(8) || isExitYes)
						{
							this.cursorCol = 0;
							// Resources are freed here, so eventState is forced to EXIT: paint
							// only draws in RUN frames, and this frame's paint stays away from the
							// released bitmaps.
							destroy();
							eventState = EVENT_EXIT;
							MainActivity.setAlive(false);
							MainActivity.instance.exitGame();
						}
						else if (TSystem.IsTouchKeyRelease(9) || isExitNo)
						{
							this.cursorCol = 1;
							changeMenuPanelFly();
						}
					}
						break;

					case 2:
					{
						// option panel
						boolean isShakeYes = false;
						boolean isShakeNo = false;
						boolean isMusicYes = false;
						boolean isMusicNo = false;
						boolean isSFX_Yes = false;
						boolean isSFX_No = false;

						// Options panel. Up and down wrap the row from 0 to 4. Left and right
						// change the volume on row 2 and toggle the column on other rows. Select
						// applies the column's choice on rows 0 (music), 1 (sound effects) and 3
						// (shake).
						if (TSystem.IsPhysicsKeyRelease(65540))
						{
							cursorRow--;
							if (cursorRow < 0)
							{
								cursorRow = 4;
							}
						}
						else if (TSystem.IsPhysicsKeyRelease(131328))
						{
							cursorRow++;
							if (cursorRow > 4)
							{
								cursorRow = 0;
							}
						}
						else if (TSystem.IsPhysicsKeyRelease(262160))
						{
							// Volume steps are clamped to 1 to 4, applied at level * 25, stored in
							// option 2 and saved at once.
							if (cursorRow == 2)
							{
								// volume--
								volumeLevel--;
								if (volumeLevel < 1)
								{
									volumeLevel = 1;
								}
								this.updateVolumeBall(volumeLevel);
								SoundPlayer.Sound_setVolume(volumeLevel * 25);
								cGame.m_nOption[2] = (byte) volumeLevel;
								Util.Util_FileSave(0, cGame.m_nOption, 64);
							}
							else
							{
								cursorCol--;
								if (cursorCol < 0)
								{
									cursorCol = 1;
								}
							}
						}
						else if (TSystem.IsPhysicsKeyRelease(524352))
						{
							if (cursorRow == 2)
							{
								// volume++
								volumeLevel++;
								if (volumeLevel > 4)
								{
									volumeLevel = 4;
								}
								this.updateVolumeBall(volumeLevel);
								SoundPlayer.Sound_setVolume(volumeLevel * 25);
								cGame.m_nOption[2] = (byte) volumeLevel;
								Util.Util_FileSave(0, cGame.m_nOption, 64);
							}
							else
							{
								cursorCol++;
								if (cursorCol > 1)
								{
									cursorCol = 0;
								}
							}
						}
						else if (TSystem.IsPhysicsKeyRelease(1048608))
						{
							switch (cursorRow)
							{
							case 0:
							{
								// music
								if (cursorCol == 0)
								{
									isMusicYes = true;
									isMusicNo = false;
								}
								else
								{
									isMusicYes = false;
									isMusicNo = true;
								}
							}
								break;
							case 1:
							{
								if (cursorCol == 0)
								{
									isSFX_Yes = true;
									isSFX_No = false;
								}
								else
								{
									isSFX_Yes = false;
									isSFX_No = true;
								}
							}
								break;
							case 3:
							{
								// shake
								if (cursorCol == 0)
								{
									isShakeYes = true;
									isShakeNo = false;
								}
								else
								{
									isShakeYes = false;
									isShakeNo = true;
								}
							}
								break;
							default:
								break;
							}
						}
						if (TSystem.IsTouchKeyRelease(22) || isMusicYes)
						{
							cursorRow = 0;
							cursorCol = 0;

							// The Yes/No pair switches animations to show which side is chosen;
							// initMainMenuTButton picks the same pairs from the saved options.
							musicYES.setAnim(15);
							musicNO.setAnim(16);

							// music play
							cGame.m_nOption[0] = 1;
							Util.Util_FileSave(0, cGame.m_nOption, 64);

							SoundPlayer.Sound_BGM(1);
						}
						else if (TSystem.IsTouchKeyRelease(23) || isMusicNo)
						{
							cursorRow = 0;
							cursorCol = 1;
							musicYES.setAnim(14);
							musicNO.setAnim(17);

							// music stop
							cGame.m_nOption[0] = 0;
							Util.Util_FileSave(0, cGame.m_nOption, 64);

							SoundPlayer.Sound_Stop();
						}
						else if (TSystem.IsTouchKeyRelease(24) || isSFX_Yes)
						{
							cursorRow = 1;
							cursorCol = 0;
							mSFX_YES.setAnim(15);
							mSFX_NO.setAnim(16);

							// sfx play
							cGame.m_nOption[1] = 1;
							Util.Util_FileSave(0, cGame.m_nOption, 64);
						}
						else if (TSystem.IsTouchKeyRelease(25) || isSFX_No)
						{
							cursorRow = 1;
							cursorCol = 1;
							mSFX_YES.setAnim(14);
							mSFX_NO.setAnim(17);

							// sfx stop
							cGame.m_nOption[1] = 0;
							Util.Util_FileSave(0, cGame.m_nOption, 64);

							// Stops sound effects now, not only for later plays.
							Sound.stopSFX();
						}
						else if (TSystem.IsTouchKeyRelease(15))
						{
							// volume bar touched: step towards the touched side
							cursorRow = 2;
							cursorCol = 0;
							// A tap right of the ball steps the volume up one level, left steps it
							// down; a tap exactly on the ball's x changes nothing but is still
							// saved.
							if (buttonVolume.touchEndX > volumeBallDx)
							{
								volumeLevel++;

								if (volumeLevel > 4)
								{
									volumeLevel = 4;
								}
							}
							else if (buttonVolume.touchEndX < volumeBallDx)
							{
								volumeLevel--;

								if (volumeLevel < 1)
								{
									volumeLevel = 1;
								}
							}

							this.updateVolumeBall(volumeLevel);
							SoundPlayer.Sound_setVolume(volumeLevel * 25);
							cGame.m_nOption[2] = (byte) volumeLevel;
							Util.Util_FileSave(0, cGame.m_nOption, 64);
						}
						else if (TSystem.IsTouchKeyRelease(10) || isShakeYes)
						{
							cursorRow = 4;
							cursorCol = 0;

							// Turning shake on also vibrates for 300 ms as a sample.
							cGame.m_nOption[3] = 1;
							DeviceManager.setVibrator(300L);

							this.mainMenuShakeYES.setAnim(10);
							this.mainMenuShakeNO.setAnim(11);

							Util.Util_FileSave(0, cGame.m_nOption, 64);
						}
						else if (TSystem.IsTouchKeyRelease(11) || isShakeNo)
						{
							cursorRow = 4;
							cursorCol = 1;

							this.mainMenuShakeYES.setAnim(9);
							this.mainMenuShakeNO.setAnim(12);

							cGame.m_nOption[3] = 0;
							Util.Util_FileSave(0, cGame.m_nOption, 64);
						}
					}
						break;

					case 4:
					{
						// check new version panel
						boolean isCheckNewVersionYes = false;
						boolean isCheckNewVersionNo = false;

						if (TSystem.IsPhysicsKeyRelease(262160))
						{
							this.cursorCol--;
							if (this.cursorCol < 0)
							{
								this.cursorCol = 1;
							}
						}
						else if (TSystem.IsPhysicsKeyRelease(524352))
						{
							this.cursorCol++;
							if (this.cursorCol > 1)
							{
								this.cursorCol = 0;
							}
						}
						else if (TSystem.IsPhysicsKeyRelease(1048608))
						{
							if (cursorCol == 0)
							{
								isCheckNewVersionYes = true;
								isCheckNewVersionNo = false;
							}
							else
							{
								isCheckNewVersionYes = false;
								isCheckNewVersionNo = true;
							}
						}
						// Yes stops the music, hides the menu screen and enters state 9 already
						// running, so it starts checking on the next frame.
						if (TSystem.IsTouchKeyRelease(26) || isCheckNewVersionYes)
						{
							this.cursorCol = 0;
							Sound.stop();
							TSystem.setScreenHide(4);
							initNewVersion();
							setGameState(9);
							setEventRUN();
						}
						else if (TSystem.IsTouchKeyRelease(27) || isCheckNewVersionNo)
						{
							this.cursorCol = 1;
							changeMenuPanelFly();
						}
					}
						break;

					default:
						break;
					}

					break;

				case 1:
					// A flying panel moves one step per frame and shows its buttons when it
					// arrives.
					menuPanelFly(menuPanelType);
					break;
				default:
					break;
				}

				break;

			default:
				break;
			}
		}
		
		/**
		 * Ball x is 173 + 35 * level: 208, 243, 278 and 313 for levels 1 to 4, the same values
		 * initMainMenuTButton computes. Other levels leave the ball where it was.
		 */
		private void updateVolumeBall(int activeNum)
		{
			switch (activeNum) {
			case 1:
				volumeBallDx = 208;
				volumeBallDy = 321;
				break;
			
			case 2:
				volumeBallDx = 243;
				volumeBallDy = 321;
				break;
			
			case 3:
				volumeBallDx = 278;
				volumeBallDy = 321;
				break;
				
			case 4:
				volumeBallDx = 313;
				volumeBallDy = 321;
				break;
				
			default:
				break;
			}
		}
		/**
		 * Only marks the choice and ends the menu state; the menu's EXIT step picks state 5 or 8
		 * from isStartGame.
		 */
		private void startGame() {
			isStartGame = true;
			setEventEXIT();
		}
		
		private void continueGame() {
			isStartGame = false;
			setEventEXIT();
		}
		
		/**
		 * Toggles the panel only while it rests, so taps during a flight are ignored.
		 */
		private void changeMenuPanelFly() {
			//try to change the menu panel
			if (menuPanelState == 0) {
				if (menuPanelCurFlyOut)
				{
					setMenuPanelFly(menuPanelType, false);//是否淡出
				}
				else 
				{
					setMenuPanelFly(menuPanelType, true);
				}
			}
		}
		
		/**
		 * Starts a flight in (flyOut true, from -180 to 205) or out (from 205 to -180). Panel
		 * buttons are hidden first and shown again by menuPanelFly on arrival. Type -1 only hides
		 * the buttons.
		 */
		private void setMenuPanelFly(int type, boolean flyOut) 
		{	
			setALLButtonHide();
			
			if (type != -1) {
				menuPanelType = type;
				menuPanelState = 1;
				menuPanelCurFlyOut = flyOut;
				if (flyOut) {
					menuCurPanelX = -180;
					menuPanelX = 205;
				} else {
					menuCurPanelX = 205;
					menuPanelX = -180;
				}
				// Buttons move with the panel from the first frame of the flight.
				moveOptionButton();
			}
		}
		
		/**
		 * Hides every panel button and the cursor; panels show their own set again when they come
		 * to rest.
		 */
		private void setALLButtonHide() 
		{
			TSystem.setBtnHide(mainMenuShakeYES);
			TSystem.setBtnHide(mainMenuShakeNO);
			
			TSystem.setBtnHide(musicYES);
			TSystem.setBtnHide(musicNO);
			
			TSystem.setBtnHide(mSFX_YES);
			TSystem.setBtnHide(mSFX_NO);
			
			TSystem.setBtnHide(mainMenuExitOK);
			TSystem.setBtnHide(mainMenuExitNO);
			
			TSystem.setBtnHide(buttonVolume);
			
			TSystem.setBtnHide(buttonClearDBYes);
			TSystem.setBtnHide(buttonClearDBNo);
			
			TSystem.setBtnHide(buttonCheckNewVersionYes);
			TSystem.setBtnHide(buttonCheckNewVersionNo);
			                        
			isShowCursor = false;
		}
		
		/**
		 * Moves the panel one step; on arrival it rests (state 0) and, if it flew in, shows its
		 * buttons and the cursor. Type 3 has no buttons, and after a flight out all stay hidden.
		 */
		private void menuPanelFly(int type)
		{
			boolean isPanelArrived;
			
			if (type != -1) {
				isPanelArrived = moveMenuPanel();
				if (isPanelArrived) {
					menuPanelState = 0;
					
					setALLButtonHide();
					
					if (menuPanelCurFlyOut) {
						//show button 
						switch (type) {
						case 0://继续游戏
							isShowCursor = true;
							
							TSystem.setBtnShow(buttonClearDBYes);
							TSystem.setBtnShow(buttonClearDBNo);
							
							break;
							
						case 1://退出游戏前的询问界面
							isShowCursor = true;
							
							TSystem.setBtnShow(mainMenuExitOK);
							TSystem.setBtnShow(mainMenuExitNO);
							break;
							
						case 2://设置界面						
							isShowCursor = true;
							
							TSystem.setBtnShow(mainMenuShakeYES);
							TSystem.setBtnShow(mainMenuShakeNO);
							
							TSystem.setBtnShow(musicYES);
							TSystem.setBtnShow(musicNO);
							
							TSystem.setBtnShow(mSFX_YES);
							TSystem.setBtnShow(mSFX_NO);
							
							TSystem.setBtnShow(buttonVolume);
							
							break;
						
						case 4:
							isShowCursor = true;
												
							TSystem.setBtnShow(buttonCheckNewVersionYes);
							TSystem.setBtnShow(buttonCheckNewVersionNo);
							break;

						default:
							break;
						}
					}
				}
				moveOptionButton();
			}			
		}
		
		/**
		 * Maps the item in box 5 to a panel: item 0 to the clear-save question only when a save
		 * exists, 2 to options, 5 to quit, others to -1 (no panel).
		 */
		private int getMenuPanelType(int inBoxType) 
		{
			int outType = -1;
			
			switch (inBoxType) 
			{
			
			case 0://继续游戏
				if(cGame.s_isContinueGame)
				{
					outType = 0;
				}
				break;
				
			case 1:
				break;
				
			case 2:
				outType = 2;
				break;
				
			case 3:
				break;
				
			case 4:
				break;
				
			case 5:
				outType = 1;
				break;
			default:
				break;
			}
			return outType;
		}
		
		
		
		/**
		 * Horizontal only: y movement is turned off in approach, so only the x distance counts and
		 * m_vY is not updated. The panel moves at half of SPEED_MENU_PANEL and snaps when within
		 * SPEED_MENU_PANEL.
		 */
		private boolean moveMenuPanel() {
			//calc the moving
			
			boolean isPanelArrived = approach(
					menuCurPanelX << math_fixedPointBase, 
					menuCurPanelY << math_fixedPointBase, 
					menuPanelX << math_fixedPointBase, 
					menuPanelY << math_fixedPointBase, 
					SPEED_MENU_PANEL << math_fixedPointBase >> 1,
					SPEED_MENU_PANEL << math_fixedPointBase, 
					true, false);
			if (isPanelArrived) {
				menuCurPanelX = menuPanelX;
			} else {
				menuCurPanelX += m_vX >> math_fixedPointBase;	
			}
			return isPanelArrived;
		}



		/**
		 * Prepares a scroll of times steps (at least 1) in a direction. Speed depends on the
		 * count: 1 step low, 2 middle, 3 or more high. The boxes are copied into itemScrollBox and
		 * emptied, and the wrapping item is placed off-screen to re-enter at the far end.
		 */
		private void setItemMoveTimes(int times, int direction) 
		{		
			itemMoveTimes = times;
			if (itemMoveTimes <= 0) {
				itemMoveTimes = 1;
			}
			
                itemMoveDirection = direction;
		
			switch (itemMoveTimes) {
			case 1:
				itemAccelera = SPEED_LOW_SLIDING_MENU_ITEM;
				break;
			case 2:
				itemAccelera = SPEED_MIDDLE_SLIDING_MENU_ITEM;
				break;
			default:
				itemAccelera = SPEED_HIGH_SLIDING_MENU_ITEM;
				break;
			}
			
			itemMoveActualTimes = 0;
			lastItemArrived = false;
			
			for (int i = 0; i < 6; i++) {
				itemScrollBox[i] = itemBox[i];
				itemBox[i] = -1;
			}

			// Down: the item leaving box 5 restarts past the right edge to slide into box 0. Up:
			// the item leaving box 0 restarts below the screen to slide into box 5.
			if (itemMoveDirection == 1) {
				moveCurrentPos[itemScrollBox[6 - 1] * 2 + 0] = ITEM_FIRST_POS_X;
				moveCurrentPos[itemScrollBox[6 - 1] * 2 + 1] = ITEM_FIRST_POS_Y;
				
				itemCurScale[itemScrollBox[6 - 1] * 2 + 0] = ITEM_FIRST_SCALE_X;
				itemCurScale[itemScrollBox[6 - 1] * 2 + 1] = ITEM_FIRST_SCALE_Y;
			} else {
				moveCurrentPos[itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_POS_X;
				moveCurrentPos[itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_POS_Y;
				
				itemCurScale[itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_SCALE_X;
				itemCurScale[itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_SCALE_Y;
			}
		}
		
		/**
		 * Turns a drag into a scroll. A drag shorter than MIN_DISTANCE_MOVE_ITEM gives 0 steps,
		 * and the caller then starts nothing. A new scroll starts only once the previous one has
		 * finished. With a 300 px maximum, a 175 px downward drag gives direction 1 and 175 / 50 =
		 * 3 steps at high speed.
		 */
		private void initItemMove() 
		{	
			itemMoveDirection = 0;
			
			if (buttonMoveItem.distanceY < MIN_DISTANCE_MOVE_ITEM) 
			{
				itemMoveActualTimes = 0;
				itemMoveTimes = 0;
			}
			else  
			{
				if (itemMoveActualTimes>=itemMoveTimes && (buttonMoveItem.distanceY > 0)) 
				{
					// A finger moving down the screen scrolls items down (direction 1).
					if (buttonMoveItem.touchEndY > buttonMoveItem.touchStartY) 
					{
						itemMoveDirection = 1;
					} 
					else 
					{
						itemMoveDirection = 2;
					}
					
					for (int i = 0; i < 6; i++) {
						itemScrollBox[i] = itemBox[i];
						itemBox[i] = -1;
					}
					
					if (buttonMoveItem.distanceY > 0) 
					{
						if (buttonMoveItem.distanceY > MAX_TOUCH_DISTANCE_MOVE_ITEM) 
						{
							buttonMoveItem.distanceY = MAX_TOUCH_DISTANCE_MOVE_ITEM;
						}
						
						// distanceY was capped at the maximum just above, so a full drag gives 6
						// steps.
						itemMoveTimes = buttonMoveItem.distanceY / OFFSET_TOUCH_DISTANCE_MOVE_ITEM;
						
						if (itemMoveTimes <= 0) {
							itemMoveTimes = 1;
						}	
					}

					switch (itemMoveTimes) {
					case 0:
					case 1:
						itemAccelera = SPEED_LOW_SLIDING_MENU_ITEM;
						break;
					case 2:
						itemAccelera = SPEED_MIDDLE_SLIDING_MENU_ITEM;
						break;
					default:
						itemAccelera = SPEED_HIGH_SLIDING_MENU_ITEM;
						break;
					}
					
					itemMoveActualTimes = 0;
					lastItemArrived = false;

					if (itemMoveDirection == 1) 
					{
						moveCurrentPos[itemScrollBox[6 - 1] * 2 + 0] = ITEM_FIRST_POS_X;
						moveCurrentPos[itemScrollBox[6 - 1] * 2 + 1] = ITEM_FIRST_POS_Y;
						
						itemCurScale[itemScrollBox[6 - 1] * 2 + 0] = ITEM_FIRST_SCALE_X;
						itemCurScale[itemScrollBox[6 - 1] * 2 + 1] = ITEM_FIRST_SCALE_Y;
						
						itemCurAlpha[itemScrollBox[6 - 1]] = 30;
					} 
					else 
					{
						moveCurrentPos[itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_POS_X;
						moveCurrentPos[itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_POS_Y;
						
						itemCurScale[itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_SCALE_X;
						itemCurScale[itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_SCALE_Y;
						
						itemCurAlpha[itemScrollBox[0]] = 30;
					}
				}
			}	
		}
		
		/**
		 * Key scroll: key 2 moves one step down and key 8 one step up; nothing starts while a
		 * scroll is still running.
		 */
		private void initItemMove_SupportKey() 
		{	
			itemMoveDirection = 0;
			if (itemMoveActualTimes>=itemMoveTimes) 
			{
				if(TSystem.IsPhysicsKeyRelease(2))
				{
					itemMoveDirection = 1;
					itemMoveTimes = 1;
				}
				else if(TSystem.IsPhysicsKeyRelease(8))
				{
					itemMoveDirection = 2;
					itemMoveTimes = 1;
				}
				
				for (int i = 0; i < 6; i++) 
				{
					itemScrollBox[i] = itemBox[i];
					itemBox[i] = -1;
				}

				switch (itemMoveTimes) 
				{
				case 0:
				case 1:
					itemAccelera = SPEED_LOW_SLIDING_MENU_ITEM;
					break;
				case 2:
					itemAccelera = SPEED_MIDDLE_SLIDING_MENU_ITEM;
					break;
				default:
					itemAccelera = SPEED_HIGH_SLIDING_MENU_ITEM;
					break;
				}
				
				itemMoveActualTimes = 0;
				lastItemArrived = false;

				if (itemMoveDirection == 1) 
				{
					moveCurrentPos[itemScrollBox[6 - 1] * 2 + 0] = ITEM_FIRST_POS_X;
					moveCurrentPos[itemScrollBox[6 - 1] * 2 + 1] = ITEM_FIRST_POS_Y;
					
					itemCurScale[itemScrollBox[6 - 1] * 2 + 0] = ITEM_FIRST_SCALE_X;
					itemCurScale[itemScrollBox[6 - 1] * 2 + 1] = ITEM_FIRST_SCALE_Y;
					
					itemCurAlpha[itemScrollBox[6 - 1]] = 30;
				} 
				else 
				{
					moveCurrentPos[itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_POS_X;
					moveCurrentPos[itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_POS_Y;
					
					itemCurScale[itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_SCALE_X;
					itemCurScale[itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_SCALE_Y;
					
					itemCurAlpha[itemScrollBox[0]] = 30;
				}
			}	
		}

		/**
		 * Plays a downward scroll one frame at a time. Items in slots 0 to 4 move to box i + 1 and
		 * the slot 5 item wraps into box 0. A step ends when slot 4 or slot 0 arrives
		 * (lastItemArrived); then every item snaps into place and its button is moved. The next
		 * step snapshots the boxes again and repeats until itemMoveActualTimes reaches
		 * itemMoveTimes.
		 */
		private void moveItemDown() {

			if (itemMoveTimes <= 0) {
				return;
			}

			// Start of each step after the first: boxes copied again and the new wrapping item
			// placed at the entry point with alpha 30.
			if (lastItemArrived && itemMoveActualTimes < itemMoveTimes) {
				lastItemArrived = false;
				for (int i = 0; i < 6; i++) {
					itemScrollBox[i] = itemBox[i];
					itemBox[i] = -1;
				}
				moveCurrentPos[itemScrollBox[5] * 2 + 0] = ITEM_FIRST_POS_X;
				moveCurrentPos[itemScrollBox[5] * 2 + 1] = ITEM_FIRST_POS_Y;
				itemCurScale[itemScrollBox[5] * 2 + 0] = ITEM_FIRST_SCALE_X;
				itemCurScale[itemScrollBox[5] * 2 + 1] = ITEM_FIRST_SCALE_Y;
				itemCurAlpha[itemScrollBox[5]] = 30;

			}

			if (itemMoveActualTimes < itemMoveTimes) {

				// Slots are walked from 5 down, and each item moves only while its target box is
				// still empty, so an item does not land on a box that is still filled this frame.
				for (int i = 5; i >= 0; i--) {
					if (i == 5) // 最后一个do
					{
						if (itemBox[0] == -1) {
							isItemArrived = approach(moveCurrentPos[itemScrollBox[i] * 2 + 0] << math_fixedPointBase,
									moveCurrentPos[itemScrollBox[i] * 2 + 1] << math_fixedPointBase,
									itemBoxPos[0] << math_fixedPointBase, itemBoxPos[1] << math_fixedPointBase,
									(itemAccelera << math_fixedPointBase) >> 1, itemAccelera << math_fixedPointBase,
									true, true);

							if (isItemArrived) {
								isItemArrived = false;
								moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[0];
								moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[1];
								itemBox[5] = itemScrollBox[i];
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[0];
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[1];
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[0];
							} else {
								moveCurrentPos[itemScrollBox[i] * 2 + 0] += m_vX >> math_fixedPointBase;
								moveCurrentPos[itemScrollBox[i] * 2 + 1] += m_vY >> math_fixedPointBase;

								if (itemCurScale[itemScrollBox[i] * 2 + 0] > itemScale[0]) {
									itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[0];
								} else {
									// Width grows by 3 and height by 1 per frame until it passes
									// the box's size, then snaps to it; alpha rises by 2 the same
									// way.
									itemCurScale[itemScrollBox[i] * 2 + 0] += 3;
								}

								if (itemCurScale[itemScrollBox[i] * 2 + 1] > itemScale[1]) {
									itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[1];
								} else {
									itemCurScale[itemScrollBox[i] * 2 + 1] += 1;
								}

								if (itemCurAlpha[itemScrollBox[i]] > itemAlpha[0]) {
									itemCurAlpha[itemScrollBox[i]] = itemAlpha[0];
								} else {
									itemCurAlpha[itemScrollBox[i]] += 2;
								}
							}
						}
					} else if (itemBox[i + 1] == -1) {
						isItemArrived = approach(moveCurrentPos[itemScrollBox[i] * 2 + 0] << math_fixedPointBase,
								moveCurrentPos[itemScrollBox[i] * 2 + 1] << math_fixedPointBase,
								itemBoxPos[(i + 1) * 2 + 0] << math_fixedPointBase,
								itemBoxPos[(i + 1) * 2 + 1] << math_fixedPointBase,
								(itemAccelera << math_fixedPointBase) >> 1, itemAccelera << math_fixedPointBase, true,
								true);

						if (isItemArrived) {
							isItemArrived = false;
							// Arrival of slot 4 or slot 0 ends the step; other slots only fill
							// their box.
							if (i == 4) {
								moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i + 1) * 2
										+ 0];
								moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i + 1) * 2
										+ 1];
								itemBox[i + 1] = itemScrollBox[i];
								lastItemArrived = true;
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];

							} else if (i == 0) {
								moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i + 1) * 2
										+ 0];
								moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i + 1) * 2
										+ 1];
								itemBox[i + 1] = itemScrollBox[i];
								lastItemArrived = true;
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];

							} else {
								moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i + 1) * 2
										+ 0];
								moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i + 1) * 2
										+ 1];
								itemBox[i + 1] = itemScrollBox[i];
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];

							}

						} else {
							moveCurrentPos[itemScrollBox[i] * 2 + 0] += m_vX >> math_fixedPointBase;
							moveCurrentPos[itemScrollBox[i] * 2 + 1] += m_vY >> math_fixedPointBase;

							if (itemCurScale[itemScrollBox[i] * 2 + 0] > itemScale[(i + 1) * 2 + 0]) {
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
							} else {
								itemCurScale[itemScrollBox[i] * 2 + 0] += 3;
							}

							if (itemCurScale[itemScrollBox[i] * 2 + 1] > itemScale[(i + 1) * 2 + 1]) {
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
							} else {
								itemCurScale[itemScrollBox[i] * 2 + 1] += 1;
							}

							if (itemCurAlpha[itemScrollBox[i]] > itemAlpha[i + 1]) {
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];
							} else {
								itemCurAlpha[itemScrollBox[i]] += 2;
							}
						}
					}
				}
				// Step end: all six items are put into their new boxes with box sizes and alphas,
				// and TSystem.setBtn moves each button's touch area to match.
				if (lastItemArrived) {

					itemMoveActualTimes++;

					// 最后一个要过渡所有item的值
					moveCurrentPos[itemScrollBox[5] * 2 + 0] = itemBoxPos[0];
					moveCurrentPos[itemScrollBox[5] * 2 + 1] = itemBoxPos[1];
					itemBox[0] = itemScrollBox[5];
					itemCurScale[itemScrollBox[5] * 2 + 0] = itemScale[0];
					itemCurScale[itemScrollBox[5] * 2 + 1] = itemScale[1];
					itemCurAlpha[itemScrollBox[5]] = itemAlpha[0];

					for (int i = 4; i >= 0; i--) {
						itemBox[i + 1] = itemScrollBox[i];
						moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i + 1) * 2
								+ 0];
						moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i + 1) * 2
								+ 1];
						itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
						itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
						itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];
						TSystem.setBtn(itemBox[i + 1], moveCurrentPos[itemBox[i + 1] * 2
								+ 0], moveCurrentPos[itemBox[i + 1] * 2 + 1],
								itemCurScale[itemBox[i + 1] * 2 + 0], itemCurScale[itemBox[i + 1] * 2 + 1]);
					}
					itemBox[0] = itemScrollBox[5];
					TSystem.setBtn(itemBox[0], moveCurrentPos[itemBox[0] * 2 + 0],
							moveCurrentPos[itemBox[0] * 2 + 1], itemCurScale[itemBox[0] * 2 + 0],
							itemCurScale[itemBox[0] * 2 + 1]);

				}
			}

			// While a step is in progress the speed rises by 1 every MAX_ACCELERA_FRAME_COUNT + 1
			// frames, up to MAX_ITEM_MOVE_ACCELERA. With a frame count of 3 it gains 1 px every 4
			// frames.
			if (!lastItemArrived && itemMoveActualTimes < itemMoveTimes) {
				if (itemAccelera < MAX_ITEM_MOVE_ACCELERA) {
					if (acceleraFrameCount < MAX_ACCELERA_FRAME_COUNT) {
						acceleraFrameCount++;
					} else {
						acceleraFrameCount = 0;
						itemAccelera++;
					}
				} else {
					itemAccelera = MAX_ITEM_MOVE_ACCELERA;
				}
			}
		}

		/**
		 * Mirror of moveItemDown for direction 2: slots 1 to 5 move to box i - 1, the slot 0 item
		 * wraps into box 5 from below, and sizes and alphas shrink toward their targets.
		 */
		private void moveItemUP() {
			if (itemMoveTimes <= 0)
				return;

			if (lastItemArrived && itemMoveActualTimes < itemMoveTimes) {
				lastItemArrived = false;
				for (int i = 0; i < 6; i++) {
					itemScrollBox[i] = itemBox[i];
					itemBox[i] = -1;
				}
				moveCurrentPos[itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_POS_X;
				moveCurrentPos[itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_POS_Y;
				itemCurScale[itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_SCALE_X;
				itemCurScale[itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_SCALE_Y;
				itemCurAlpha[itemScrollBox[0]] = 30;

			}
			if (itemMoveActualTimes < itemMoveTimes) {
				for (int i = 0; i < 6; i++) {
					if (i == 0) // 最后一个do
					{
						// The wrapping item heads for box 5, whose x,y are at itemBoxPos[10] and
						// [11].
						if (itemBox[5] == -1) {
							isItemArrived = approach(moveCurrentPos[itemScrollBox[i] * 2 + 0] << math_fixedPointBase,
									moveCurrentPos[itemScrollBox[i] * 2 + 1] << math_fixedPointBase,
									itemBoxPos[10] << math_fixedPointBase, itemBoxPos[11] << math_fixedPointBase,
									(itemAccelera << math_fixedPointBase) >> 1, itemAccelera << math_fixedPointBase,
									true, true);

							if (isItemArrived) {
								isItemArrived = false;
								moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[10];
								moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[11];
								itemBox[5] = itemScrollBox[i];
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[10];
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[11];
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[5];
							} else {
								moveCurrentPos[itemScrollBox[i] * 2 + 0] += m_vX >> math_fixedPointBase;
								moveCurrentPos[itemScrollBox[i] * 2 + 1] += m_vY >> math_fixedPointBase;

								if (itemCurScale[itemScrollBox[i] * 2 + 0] <= itemScale[10]) {
									itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[10];
								} else {
									// Width shrinks by 3 and height by 1 per frame until at or
									// below the target, then snaps to it.
									itemCurScale[itemScrollBox[i] * 2 + 0] -= 3;
								}
								if (itemCurScale[itemScrollBox[i] * 2 + 1] <= itemScale[11]) {
									itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[11];
								} else {
									itemCurScale[itemScrollBox[i] * 2 + 1] -= 1;
								}
								if (itemCurAlpha[itemScrollBox[i]] <= itemAlpha[5]) {
									itemCurAlpha[itemScrollBox[i]] = itemAlpha[5];
								} else {
									itemCurAlpha[itemScrollBox[i]] -= 2;
								}
							}
						}
					} else if (itemBox[i - 1] == -1) {
						// Slots are walked from 0 up, and an item moves only while the box it
						// heads for is empty.
						isItemArrived = approach(moveCurrentPos[itemScrollBox[i] * 2 + 0] << math_fixedPointBase,
								moveCurrentPos[itemScrollBox[i] * 2 + 1] << math_fixedPointBase,
								itemBoxPos[(i - 1) * 2 + 0] << math_fixedPointBase,
								itemBoxPos[(i - 1) * 2 + 1] << math_fixedPointBase,
								(itemAccelera << math_fixedPointBase) >> 1, itemAccelera << math_fixedPointBase, true,
								true);

						if (isItemArrived) {
							isItemArrived = false;
							if (i == 1) {
								moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i - 1) * 2
										+ 0];
								moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i - 1) * 2
										+ 1];
								itemBox[i - 1] = itemScrollBox[i];
								lastItemArrived = true;
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
							} else if (i == 5) {
								moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i - 1) * 2
										+ 0];
								moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i - 1) * 2
										+ 1];
								itemBox[i - 1] = itemScrollBox[i];
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
							} else {
								moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i - 1) * 2
										+ 0];
								moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i - 1) * 2
										+ 1];
								itemBox[i - 1] = itemScrollBox[i];
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
							}
						} else {
							moveCurrentPos[itemScrollBox[i] * 2 + 0] += m_vX >> math_fixedPointBase;
							moveCurrentPos[itemScrollBox[i] * 2 + 1] += m_vY >> math_fixedPointBase;

							if (itemCurScale[itemScrollBox[i] * 2 + 0] <= itemScale[(i - 1) * 2 + 0]) {
								itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
							} else {
								itemCurScale[itemScrollBox[i] * 2 + 0] -= 3;
							}
							if (itemCurScale[itemScrollBox[i] * 2 + 1] <= itemScale[(i - 1) * 2 + 1]) {
								itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
							} else {
								itemCurScale[itemScrollBox[i] * 2 + 1] -= 1;
							}
							if (itemCurAlpha[itemScrollBox[i]] <= itemAlpha[i - 1]) {
								itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
							} else {
								itemCurAlpha[itemScrollBox[i]] -= 2;
							}
						}
					}
				}

				// Step end: the slot 0 item takes box 5, the others shift down one box, and every
				// button's touch area is updated.
				if (lastItemArrived) {

					itemMoveActualTimes++;

					// 最后一个要过渡所有item的值
					moveCurrentPos[itemScrollBox[0] * 2 + 0] = itemBoxPos[10];
					moveCurrentPos[itemScrollBox[0] * 2 + 1] = itemBoxPos[11];
					itemBox[5] = itemScrollBox[0];
					itemCurScale[itemScrollBox[0] * 2 + 0] = itemScale[10];
					itemCurScale[itemScrollBox[0] * 2 + 1] = itemScale[11];
					itemCurAlpha[itemScrollBox[0]] = itemAlpha[5];

					for (int i = 1; i < 6; i++) {
						itemBox[i - 1] = itemScrollBox[i];
						moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i - 1) * 2
								+ 0];
						moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i - 1) * 2
								+ 1];
						itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
						itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
						itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
						TSystem.setBtn(itemBox[i - 1], moveCurrentPos[itemBox[i - 1] * 2
								+ 0], moveCurrentPos[itemBox[i - 1] * 2 + 1],
								itemCurScale[itemBox[i - 1] * 2 + 0], itemCurScale[itemBox[i - 1] * 2 + 1]);
					}
					itemBox[5] = itemScrollBox[0];
					TSystem.setBtn(itemBox[5], moveCurrentPos[itemBox[5] * 2 + 0],
							moveCurrentPos[itemBox[5] * 2 + 1], itemCurScale[itemBox[5] * 2 + 0],
							itemCurScale[itemBox[5] * 2 + 1]);

				}
			}

			// Same speed-up as the downward scroll, applied while a step is still in progress.
			if (!lastItemArrived && itemMoveActualTimes < itemMoveTimes) {
				if (itemAccelera < MAX_ITEM_MOVE_ACCELERA) {
					if (acceleraFrameCount < MAX_ACCELERA_FRAME_COUNT) {
						acceleraFrameCount++;
					} else {
						acceleraFrameCount = 0;
						itemAccelera++;
					}
				} else {
					itemAccelera = MAX_ITEM_MOVE_ACCELERA;
				}
			}
		}

		/**
		 * Grows the item in box nextItem toward the size stored for box nextItem, 3 px wider and 1
		 * px taller per frame, snapping once it goes past.
		 */
		private void updateItemScale(int nextItem) {
			if (itemCurScale[itemBox[nextItem] * 2] > itemScale[nextItem * 2]) {
				itemCurScale[itemBox[nextItem] * 2] = itemScale[nextItem * 2];
			} else {
				itemCurScale[itemBox[nextItem] * 2] += 3;
			}

			if (itemCurScale[itemBox[nextItem] * 2 + 1] > itemScale[nextItem * 2 + 1]) {
				itemCurScale[itemBox[nextItem] * 2 + 1] = itemScale[nextItem * 2 + 1];
			} else {
				itemCurScale[itemBox[nextItem] * 2 + 1]+=1;
			}
		}

		/**
		 * Draws items by id from 5 down to 0, then the current panel with its buttons and cursor.
		 * An item is skipped until both its coordinates are above 0, which hides items the intro
		 * has not placed yet.
		 */
		private void drawMenuItem() {
			for (int i = 5; i >= 0; i--) {
				if (moveCurrentPos[i * 2] > 0 && moveCurrentPos[i * 2 + 1] > 0) {
					// Items narrower than 94 px are faded only while scrolling; at rest every item
					// is opaque.
					if ((itemCurScale[i * 2] < 94)&&( scrollState != 0)) {
						paintItem.setAlpha(itemCurAlpha[i]);
					} 
					else {
						paintItem.setAlpha(255);
					}

					drawScaleImg(imgBox[17 + i],moveCurrentPos[i * 2], moveCurrentPos[i * 2 + 1],itemCurScale[i * 2],itemCurScale[i * 2 + 1], paintItem);
				}
			}
			// The more-games button exists only on channel 12 and only after initMainMenuTButton.
			if(ChannelManager.isChannel(12)&&buttonMoreGame!=null)
			{
				buttonMoreGame.paint(s_g);
			}
			// The panel is drawn at its current position, and its buttons at the animDx values
			// moveOptionButton keeps in step with it.
			if (menuPanelType > -1) {
				switch (menuPanelType) {
				case 0:
					menuPanelPlayer.setAction(0);

					menuPanelPlayer.draw(s_g, menuCurPanelX, menuCurPanelY, (byte) 0);
					
					buttonClearDBYes.paint(s_g, buttonClearDBYes.animDx, buttonClearDBYes.animDy);
					buttonClearDBNo.paint(s_g, buttonClearDBNo.animDx, buttonClearDBNo.animDy);
					
					
					if (isShowCursor) {
						if (cursorCol == 0) {
							// The cursor uses fixed spots that match where the Yes/No buttons were
							// bound (97 and 218 at y 372); it is drawn only while isShowCursor is
							// set, which is false during flights.
							cursorPlayer.draw(s_g, 97, 372, (byte) 0);
						} else {
							cursorPlayer.draw(s_g, 218, 372, (byte) 0);	
						}
						cursorPlayer.update();
					}
					break;
				case 1:
					
					menuPanelPlayer.setAction(1);
					menuPanelPlayer.draw(s_g, menuCurPanelX, menuCurPanelY, (byte) 0);
					
					mainMenuExitOK.paint(s_g, mainMenuExitOK.animDx, mainMenuExitOK.animDy);
					mainMenuExitNO.paint(s_g, mainMenuExitNO.animDx, mainMenuExitNO.animDy);
					
					if (isShowCursor) {
						if (cursorCol == 0) {
							cursorPlayer.draw(s_g, 97, 372, (byte) 0);
						} else {
							cursorPlayer.draw(s_g, 218, 372, (byte) 0);	
						}
						cursorPlayer.update();
					}
					break;
				case 2:
					menuPanelPlayer.setAction(2);
					menuPanelPlayer.draw(s_g, menuCurPanelX, menuCurPanelY, (byte) 0);
					
					mainMenuShakeYES.paint(s_g, mainMenuShakeYES.animDx, mainMenuShakeYES.animDy);
					mainMenuShakeNO.paint(s_g,  mainMenuShakeNO.animDx, mainMenuShakeNO.animDy);
					musicYES.paint(s_g, musicYES.animDx, musicYES.animDy);
					musicNO.paint(s_g, musicNO.animDx, musicNO.animDy);
					mSFX_YES.paint(s_g, mSFX_YES.animDx, mSFX_YES.animDy);
					mSFX_NO.paint(s_g, mSFX_NO.animDx, mSFX_NO.animDy);
					
					if (isShowCursor) {
						// The volume ball is shown only while the options panel rests.
						volumeBallPlayer.draw(s_g, volumeBallDx, volumeBallDy, (byte) 0);
					}
					switch (cursorRow) {
					case 0:
						if (isShowCursor) {
							if (cursorCol == 0) {
								cursorPlayer.draw(s_g, 155,180, (byte) 0);
							} else {
								cursorPlayer.draw(s_g, 235,	180, (byte) 0);	
							}
							cursorPlayer.update();
						}
						break;
					case 1:
						if (isShowCursor) {
							if (cursorCol == 0) {
								cursorPlayer.draw(s_g, 155,242, (byte) 0);
							} else {
								cursorPlayer.draw(s_g, 235,
										242, (byte) 0);	
							}
							cursorPlayer.update();
						}
						break;
					case 2:
						if (isShowCursor) {
							cursorPlayer.draw(s_g, 98,
									303,
									(byte) 0);
							cursorPlayer.update();
						}
						break;
					case 3:
						if (isShowCursor) {
							if (cursorCol == 0) {
								cursorPlayer.draw(s_g, 155,
										365, (byte) 0);
							} else {
								cursorPlayer.draw(s_g, 235, 365, (byte) 0);	
							}
							cursorPlayer.update();
						}
						break;
					}
					break;
				case 3:
					// The type 3 panel is not drawn on channel 12.
					if(!ChannelManager.isChannel(12))
					{
						menuPanelPlayer.setAction(3);
						menuPanelPlayer.draw(s_g, menuCurPanelX, menuCurPanelY, (byte) 0);
					}
					break;
				case 4:
					menuPanelPlayer.setAction(23);
					menuPanelPlayer.draw(s_g, menuCurPanelX, menuCurPanelY, (byte) 0);
					buttonCheckNewVersionYes.paint(s_g, buttonCheckNewVersionYes.animDx, buttonCheckNewVersionYes.animDy);
					buttonCheckNewVersionNo.paint(s_g, buttonCheckNewVersionNo.animDx, buttonCheckNewVersionNo.animDy);
					if (isShowCursor) {
						if (cursorCol == 0) {
							cursorPlayer.draw(s_g, 97, 372, (byte) 0);
						} else {
							cursorPlayer.draw(s_g, 218, 372, (byte) 0);	
						}
						cursorPlayer.update();
					}
					break;
				default:
					break;
				}
			}
		}

		/**
		 * Draws a loading tip: the server's ad title and content when a non-empty title exists,
		 * otherwise tip text 2458 + tipIndex. Both are wrapped at 234 px and drawn at the same
		 * spot.
		 */
		public void tipDrawInLoading(Graphics g)
		{
			String tempString;
			// A null or empty title falls back to the local tip.
			if(ServerManager.s_message_AD_Title!=null && !ServerManager.s_message_AD_Title.equals("")){
				tempString =ServerManager.s_message_AD_Title;
				cGame.Wraptext(tempString, 234, cGame.PIC_FONT_BIG);
				cGame.Graphics_drawCharLines(g, tempString, SCREEN_HALF_WIDTH	- 218,
					SCREEN_HALF_HEIGHT - 61, 26,
					1, cGame.PIC_FONT_BIG, 2);
				
				tempString = ServerManager.s_message_AD_Content;
				cGame.Wraptext(tempString, 234, cGame.PIC_FONT_BIG);
				cGame.Graphics_drawCharLines(g, tempString, SCREEN_HALF_WIDTH	- 218,
					SCREEN_HALF_HEIGHT - 61, 26,
					1, cGame.PIC_FONT_BIG, 0);
			}
			else{
				// tipIndex must stay inside the loaded text table from index 2458 on.
				tempString = cGame.s_Text[2458+tipIndex] ;
				cGame.Wraptext(tempString, 234, cGame.PIC_FONT_BIG);
				cGame.Graphics_drawCharLines(g, tempString, SCREEN_HALF_WIDTH	- 218,
					SCREEN_HALF_HEIGHT - 61, 26,
					1, cGame.PIC_FONT_BIG, 0);
			}
		}
		/**
		 * Panel starts off-screen at x -180 with the rest position at 205.
		 */
		private void initMainMenuPanel(){
			menuCurPanelX = -180;
			menuCurPanelY = 344;
			menuPanelX = 205;
			// Panels run at y 344 (122 + 222); menuCurPanelY is set to the same value, so flights
			// are purely horizontal.
			menuPanelY = 122+222;
			
			// No panel type yet, so drawMenuItem draws no panel until one flies.
			menuPanelType = -1;
			
			moveOptionButton();
		}
		/**
		 * Each button x is the panel x minus 211 plus its bound offset. At rest (205) the exit Yes
		 * button sits at 205 - 211 + 97 = 91; at -180 it is off-screen with the panel. Y positions
		 * are left alone.
		 */
		private void moveOptionButton(){
			
			// Needs every button below to exist, so it runs only after initMainMenuTButton.
			mainMenuExitOK.animDx = (menuCurPanelX-211+97);
			mainMenuExitNO.animDx =(menuCurPanelX-211+218);
			
			mainMenuShakeYES.animDx = (menuCurPanelX-211+185);
			mainMenuShakeNO.animDx = (menuCurPanelX-211+265);
			
			musicYES.animDx =(menuCurPanelX-211+185);
			musicNO.animDx = (menuCurPanelX-211+265);

			mSFX_YES.animDx =(menuCurPanelX-211+185);
			mSFX_NO.animDx = (menuCurPanelX-211+265);
			
			buttonClearDBYes.animDx = (menuCurPanelX-211+97);
			buttonClearDBNo.animDx =(menuCurPanelX-211+218);
			
			buttonCheckNewVersionYes.animDx = (menuCurPanelX-211+97);
			buttonCheckNewVersionNo.animDx =(menuCurPanelX-211+218);
			
		}

		private void initMainMenuTButton() {
			// Screen 4 is built before its buttons and made current at the end.
			new TScreen(4);
			
			// main menu item buttons, laid out in reverse order of the item boxes
			new TButton(0,itemBoxPos[10],
					itemBoxPos[11],
					itemCurScale[0],itemCurScale[1]);
			new TButton(1,itemBoxPos[8],
					itemBoxPos[9],
					itemCurScale[2],itemCurScale[3]);
			new TButton(2,itemBoxPos[6],
					itemBoxPos[7],
					itemCurScale[4],itemCurScale[5]);
			new TButton(3,itemBoxPos[4],
					itemBoxPos[5],
					itemCurScale[6],itemCurScale[7]);
			new TButton(4,itemBoxPos[2],
					itemBoxPos[3],
					itemCurScale[8],itemCurScale[9]);
			new TButton(5,itemBoxPos[0],
					itemBoxPos[1],
					itemCurScale[10],itemCurScale[11]);
			
			// Full-screen drag area with id 7; its touch distances drive initItemMove.
			buttonMoveItem = new TButton(7,0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
			buttonMoveItem.setRight(0);
			
			mainMenuExitOK = new TButton(8);
			mainMenuExitOK.bindingAnim(menuPanel, 5,6 ,(97),(372));
			
			mainMenuExitNO = new TButton(9);
			mainMenuExitNO.bindingAnim(menuPanel, 7,8 ,(218),(372));
			
			mainMenuShakeYES = new TButton(10);
			mainMenuShakeYES.bindingAnim(menuPanel, 9,9 ,(185),373);
			
			mainMenuShakeNO = new TButton(11);
			mainMenuShakeNO.bindingAnim(menuPanel, 11,11 ,(265),(373));
			
			// Shake buttons start with the pair matching the saved option 3; music and sound
			// effects below do the same with options 0 and 1.
			if( cGame.m_nOption[3] == 1) {
				mainMenuShakeYES.setAnim(10);
				mainMenuShakeNO.setAnim(11);
			}else {
				mainMenuShakeYES.setAnim(9);
				mainMenuShakeNO.setAnim(12);
			}
			
			musicYES = new TButton(22);
			musicYES.bindingAnim(menuPanel, 14,14 ,(185),(115+73));
			
			musicNO = new TButton(23);
			musicNO.bindingAnim(menuPanel, 16,16 ,(265),(115+73));
			
			if( cGame.m_nOption[0] == 1) {
				musicYES.setAnim(15);
				musicNO.setAnim(16);
			}else {
				musicYES.setAnim(14);
				musicNO.setAnim(17);
			}
			
			mSFX_YES = new TButton(24);
			mSFX_YES.bindingAnim(menuPanel, 14,14 ,(185),(177+73));
			
			mSFX_NO = new TButton(25);
			mSFX_NO.bindingAnim(menuPanel, 16,16 ,(265),(177+73));
			
			if( cGame.m_nOption[1] == 1) {
				mSFX_YES.setAnim(15);
				mSFX_NO.setAnim(16);
			}else {
				mSFX_YES.setAnim(14);
				mSFX_NO.setAnim(17);
			}
			
			// Volume touch area at y 278 (161 + 117), sized from the music volume box dimensions.
			buttonVolume = new TButton(15,0,(161+117),MUSIC_VOLUME_BOX_W,MUSIC_VOLUME_BOX_H);
			// Ball position from the current level: level 1 gives 208, the same table as
			// updateVolumeBall.
			volumeBallDx = (volumeLevel*35+173);
			volumeBallDy = (117+204);
			
			buttonClearDBYes = new TButton(20);
			buttonClearDBYes.bindingAnim(menuPanel, 5,6 ,(97),(372));
				
			buttonClearDBNo = new TButton(21);
			buttonClearDBNo.bindingAnim(menuPanel, 7,8 ,(218),(372));

			buttonCheckNewVersionYes = new TButton(26);
			buttonCheckNewVersionYes.bindingAnim(menuPanel, 5,6 ,(97),(372));
				
			buttonCheckNewVersionNo = new TButton(27);
			buttonCheckNewVersionNo.bindingAnim(menuPanel, 7,8 ,(218),(372));
			
			// The more-games button and its image exist only on channel 12.
			if(ChannelManager.isChannel(12))
			{
				buttonMoreGame = new TButton(29);
				moreGame = Image.createImage("more.png");	
				buttonMoreGame.bindingImage(moreGame, cGame.SCREEN_WIDTH-143, cGame.SCREEN_HEIGHT-77);
			}
			
			TSystem.setCurScreen(4);
			setALLButtonHide();
		}

		/**
		 * Restores only the shake option from the saved options file; with no file shake defaults
		 * to on (1).
		 */
		private void initOption() {
			byte[] data;
			data = Util.Util_FileLoad(0);
			// The byte is masked to its unsigned value before being cast back to byte.
			if (data != null) {
				cGame.m_nOption[3] = (byte) (data[3] & 0xff);
			} else {
				cGame.m_nOption[3] = 1;
			}
		}

		/**
		 * Reads pair moveItem from pathPoint into moveEnd; an index past the last pair leaves the
		 * current target in place.
		 */
		private void getNextMoveEndPoint(int moveItem) {

			if (moveItem < pathPoint.length / 2) {
				moveEnd_X = pathPoint[moveItem * 2 + 0];
				moveEnd_Y = pathPoint[moveItem * 2 + 1];
			}
		}

		/**
		 * Moves a girl one step toward her destination and returns true once she is within
		 * SPEED_GIRLS of it. On arrival her position is not snapped to the exact spot.
		 */
		private boolean update_MoveGirls(int moveID) {
			boolean bResult = true;

			splash_girl_moveArrive[moveID] = approach(
					splash_girl_movePos[moveID * 2 + 0] << math_fixedPointBase,
					splash_girl_movePos[moveID * 2 + 1] << math_fixedPointBase,
					splash_girl_destPos[moveID * 2 + 0] << math_fixedPointBase,
					splash_girl_destPos[moveID * 2 + 1] << math_fixedPointBase,
					(SPEED_GIRLS << math_fixedPointBase) >> 1,
					SPEED_GIRLS << math_fixedPointBase, true, true);
			// Only a girl still travelling moves; the result reports arrival to update_girls.
			if (!splash_girl_moveArrive[moveID]) {
				splash_girl_movePos[moveID * 2 + 0] += m_vX >> math_fixedPointBase;
				splash_girl_movePos[moveID * 2 + 1] += m_vY >> math_fixedPointBase;
				bResult = false;
			}
			return bResult;
		}

		/**
		 * A girl is done once she is in state 3.
		 */
		private boolean isGirlsAnimDone(int girlsID) {
			if (splash_girlState[girlsID] == 3) {
				return true;
			}
			return false;
		}

		private boolean isGirlsIdle(int girlsID) {
			if (splash_girlState[girlsID] == 0) {
				return true;
			}
			return false;
		}

		/**
		 * Entering state 2 also flips the girl's direction and sets her path through setGirlsMove.
		 */
		private void setGirlsState(int girlsID, int state) {
			splash_girlState[girlsID] = state;

			if (state == 2) {
				setGirlsMove(girlsID);
			}

		}

		/**
		 * Girl state machine: ready (1) starts moving the next call; moving (2) ends as done when
		 * the trip count is already 2, otherwise the count rises and she idles.
		 */
		private void update_girls(int girlsID) {
			switch (splash_girlState[girlsID]) {
			case 1:
				setGirlsState(girlsID, 2);
				break;
			case 2:
				if (update_MoveGirls(girlsID)) {
					if (splash_girlIDLETimes[girlsID] == 2) {
						setGirlsState(girlsID, 3);
					} else {
						splash_girlIDLETimes[girlsID]++;
						setGirlsState(girlsID, 0);
					}
				}
				break;
			default:
				break;
			}
		}

		private int getGirlsMoveDirect(int girlsID) {

			return splash_girlMoveDirection[girlsID];
		}

		/**
		 * Direction -1 (never moved) or 1 becomes 0: the girl is put back at her start and heads
		 * for her end. Direction 0 becomes 1: she heads back to her start from wherever she
		 * stopped.
		 */
		private void setGirlsMove(int girlsID) {
			if (splash_girlMoveDirection[girlsID] == 0) {
				splash_girlMoveDirection[girlsID] = 1;
			} else if (splash_girlMoveDirection[girlsID] == 1) {
				splash_girlMoveDirection[girlsID] = 0;
			} else {
				splash_girlMoveDirection[girlsID] = 0;
			}

			if (splash_girlMoveDirection[girlsID] == 0) {
				splash_girl_movePos[girlsID * 2 + 0] = splash_girl_startPos[girlsID * 2 + 0];
				splash_girl_movePos[girlsID * 2 + 1] = splash_girl_startPos[girlsID * 2 + 1];

				splash_girl_destPos[girlsID * 2 + 0] = splash_girl_endPos[girlsID * 2 + 0];
				splash_girl_destPos[girlsID * 2 + 1] = splash_girl_endPos[girlsID * 2 + 1];
			} else {
				splash_girl_destPos[girlsID * 2 + 0] = splash_girl_startPos[girlsID * 2 + 0];
				splash_girl_destPos[girlsID * 2 + 1] = splash_girl_startPos[girlsID * 2 + 1];
			}

		}

		/**
		 * Puts a girl at her start with her end as target.
		 */
		private void initSplashGirlsMove(int girlsID) {
			splash_girl_movePos[girlsID * 2 + 0] = splash_girl_startPos[girlsID * 2 + 0];
			splash_girl_movePos[girlsID * 2 + 1] = splash_girl_startPos[girlsID * 2 + 1];

			splash_girl_destPos[girlsID * 2 + 0] = splash_girl_endPos[girlsID * 2 + 0];
			splash_girl_destPos[girlsID * 2 + 1] = splash_girl_endPos[girlsID * 2 + 1];
		}

		/**
		 * The trip count starts at 1 so each girl makes exactly two trips: in, pause, out.
		 */
		private void resetSplashGirls() {
			for (int i = 0; i < 4; i++) {
				splash_girl_moveArrive[i] = false;
				splash_girlState[i] = 0;
				splash_girlIDLETimes[i] = 1;
				splash_girlMoveDirection[i] = -1;
				initSplashGirlsMove(i);
			}
		}

		/**
		 * Moves to the next path point, starts a camera pan, queues the given animation step, and
		 * resets all girls for it.
		 */
		private void changeState_splashAnim(int pointShow) {
			nextShowPoint++;
			state_splash = 1;
			state_splashAnim = pointShow;
			resetSplashGirls();
		}

		/**
		 * Two-call timer: the first call after a reset arms it and returns false; a later call
		 * returns true once thinkTime ms have passed and re-arms. With 1000 ms armed at t = 0, a
		 * call at 999 returns false and a call at 1000 returns true.
		 */
		private boolean isTime(long thinkTime) {
			boolean isTime = false;
			if( isRestartTime )
			{
				time_interval = System.currentTimeMillis();
				isRestartTime = false;
			}
			else
			{
				// The timer is shared, so when several callers poll it in one frame the first true
				// result re-arms it for all of them.
				if (System.currentTimeMillis() - time_interval >= thinkTime) {
					isTime = true;
					isRestartTime = true;
				}
			}
			return isTime;
		}
        /**
         * Covers everything outside rect1 with black, then draws 65 black outlines around it, each
         * 2 px bigger per side. The ovals reach up to 65 * 2 = 130 px beyond rect1 and darken the
         * area between the oval and the black outside.
         */
        private void draw_SpreadOval(){
            int incremental = 2;
            paint_FillBlack.setColor(Color.BLACK);
            paint_FillBlack.setStyle(Paint.Style.FILL);
            paint_Oval.setColor(Color.BLACK);
            paint_Oval.setStyle(Paint.Style.STROKE);
            paint_Oval.setStrokeWidth(1);
            // Four black bands: left of rect1, right of it, and above and below it within its
            // width.
            C.drawRect(0, 0, spreadOval_rect1.left, SCREEN_HEIGHT, paint_FillBlack);
            C.drawRect(spreadOval_rect1.right, 0, SCREEN_WIDTH, SCREEN_HEIGHT, paint_FillBlack);
            C.drawRect(spreadOval_rect1.left, 0, spreadOval_rect1.right, spreadOval_rect1.top, paint_FillBlack);
            C.drawRect(spreadOval_rect1.left, spreadOval_rect1.bottom, spreadOval_rect1.right, SCREEN_HEIGHT, paint_FillBlack);

            spreadOval_rect2.left = spreadOval_rect1.left;
            spreadOval_rect2.top = spreadOval_rect1.top;
            spreadOval_rect2.right = spreadOval_rect1.right;
            spreadOval_rect2.bottom = spreadOval_rect1.bottom;
            // Outline width for the rings; the first was set to 1 above and replaced here before
            // any oval is drawn.
            paint_Oval.setStrokeWidth(3);
            //draw oval with border
            for (int i = 0; i < 65; i++)
            {
                spreadOval_rect2.left -= incremental;
                spreadOval_rect2.top -= incremental;
                spreadOval_rect2.right += incremental;
                spreadOval_rect2.bottom += incremental;
                C.drawOval(spreadOval_rect2, paint_Oval);
            }
        }
        /**
         * Grows the clear area by SPEED_SPREAD_OVAL on every side each frame during the logo step.
         */
        private void updateSplashOvalEffect()
        {
            spreadOval_rect1.left -= SPEED_SPREAD_OVAL;
            spreadOval_rect1.top -= SPEED_SPREAD_OVAL;
            spreadOval_rect1.right += SPEED_SPREAD_OVAL;
            spreadOval_rect1.bottom += SPEED_SPREAD_OVAL;
        }
        /**
         * Adds the whole-pixel velocity from the last approach call and recomputes the view's
         * top-left.
         */
        private void updateSplashMap(){
            cameraCenterX += (m_vX >> math_fixedPointBase);
            cameraCenterY += (m_vY >> math_fixedPointBase);

            cameraX = cameraCenterX - (VIEW_WIDTH >> 1);
            cameraY = cameraCenterY - (VIEW_HEIGHT >> 1);
        }
        /**
         * Runs on the first GS_INIT frame. It sets the real screen size, the paint and background
         * colors, logo times, the random source, image and animation storage, and whether a save
         * can be continued.
         */
        private void initGame() {
            // Screen size is replaced from the activity here; sizes already baked into final
            // fields stay as the resources gave them.
            SCREEN_WIDTH = MainActivity.screenWidth;
            SCREEN_HEIGHT = MainActivity.screenHeight;
            SCREEN_HALF_WIDTH = SCREEN_WIDTH >> 1;
            SCREEN_HALF_HEIGHT = SCREEN_HEIGHT >> 1;
            rectFullScreen = new Rect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            mPaint = new Paint();
            colorBG = r.getColor(R.color.BACKGROUND);
            colorFG = r.getColor(R.color.FOREGROUND);
            colorBGLogo1 = r.getColor(R.color.LOGO1_BG);
            colorBGLogo2 = r.getColor(R.color.LOGO2_BG);
            colorBGLogo3 = r.getColor(R.color.LOGO3_BG);
            colorBGAskSound = r.getColor(R.color.ASK_SOUND_BG);
            colorBGLoad = r.getColor(R.color.LOAD_BG);
            colorBGIntroGame = r.getColor(R.color.INTRO_GAME_BG);
            LOGO_TIME_1 = (long)r.getDimension(R.dimen.LOGO1_SHOW_TIME);
            LOGO_TIME_2 = (long)r.getDimension(R.dimen.LOGO2_SHOW_TIME);
            LOGO_TIME_3 = (long)r.getDimension(R.dimen.LOGO3_SHOW_TIME);
            s_rand = new Random(System.currentTimeMillis());
            imgBox = new Bitmap[35];
            imgWidth = new int[35];
            imgHeight = new int[35];
            animPlayer = new AnimationPlayer[6];
            // Continuing needs both the file 7.dat and option 10 not equal to -1.
            cGame.s_isContinueGame = Util.Util_isFileExist("7.dat") && cGame.m_nOption[10] != -1;
            if(cGame.s_isContinueGame) isFirstTimeContinue = true;
            else isFirstTimeContinue = false;
        }
        /**
         * Steps 0 to 1 to 2 and then holds at 2.
         */
        public void updateSplashBlurMap(){
            blurCurEffect++;
            if (blurCurEffect >= 3){
                blurCurEffect = 2;
            }
        }
        /**
         * True at indexes 0 and 1, so two timed blur changes happen before the flash wait.
         */
        public boolean isBlurMap(){
            return blurCurEffect<2;
        }
        /**
         * Box blur in two passes over the ARGB pixels, in place. The first pass treats each of
         * imgHeight rows as a line of imgWidth pixels 1 apart; the second treats each of imgWidth
         * columns as a line of imgHeight pixels imgWidth apart.
         */
        public void WholeBlurRGBImage(int[] rgb, int imgWidth, int imgHeight, int effectValue){
            //Smooth the rows of image from left to right
            BlurRGBImage(rgb, imgHeight, imgWidth, imgWidth, 1, effectValue);

            //Smooth the columns of image from top to down
            BlurRGBImage(rgb, imgWidth, imgHeight, 1 , imgWidth,effectValue);
        }

        /**
         * Blurs extLoop lines of intLoop pixels. Line n starts at n * extInc and its pixels lie
         * intInc apart. Each pixel becomes the per-channel mean of the 2 * effectValue + 1 pixels
         * around it in the same line.
         */
        public void BlurRGBImage( int[] data, int extLoop, int intLoop, int extInc, int intInc, int effectValue)
        {
            int rgbTemp, r, g, b, avgR, avgG, avgB, maskPointer, currentPos = 0;
            // One line is copied out first, so pixels already written in this line do not feed the
            // later averages.
            int[] tempArray = new int[intLoop];

            // With radius 10 the mask is 21 pixels wide.
            int maskSize = (effectValue << 1) + 1;

            //We average on mask pixels
            for (int extCnt = 0; extCnt < extLoop; extCnt++)
            {
                int intPointer = currentPos;
                currentPos += extInc;
                ArrayCopy(data, intPointer, intInc, tempArray, intLoop);

                maskPointer = 0;
                for (int intCnt = 0; intCnt < intLoop; intCnt++)
                {
                    //Look for new pixel color
                    rgbTemp = r = g = b = 0;

                    for (int i = -effectValue; i <= effectValue; i++)
                    {
                        // Positions past either end reflect back into the line: -3 reads index 3,
                        // and with 100 pixels index 102 reads 100 - 2 - 1 = 97.
                        int curPos = maskPointer + i;
                        if (curPos < 0)
                        {
                            curPos = -curPos;
                        }
                        else if (curPos >= intLoop)
                        {
                            curPos = intLoop - (curPos - intLoop) - 1;
                        }

                        //Calculate sum
                        rgbTemp += tempArray[curPos] & 0xff; //blue
                        r += (tempArray[curPos] & 0xff00) >> 8; //green
                        g += (tempArray[curPos] & 0xff0000) >> 16; //red
                        // The top byte is shifted with sign extension, so the & 0xff afterwards
                        // restores a 0 to 255 value.
                        b += (tempArray[curPos] & 0xff000000) >> 24 & 0xff; //alpha
                    }

                    //Calculate the pixel color average
                    avgR = rgbTemp / maskSize;
                    avgG = r / maskSize;
                    avgB = g / maskSize;
                    int avgAlpha = b / maskSize;

                    //Save the new pixel
                    data[intPointer] = avgR; //Blue
                    // Each averaged channel goes back into its own byte of the pixel.
                    data[intPointer] |= avgG << 8; //Green
                    data[intPointer] |= avgB << 16; //byte Red
                    data[intPointer] |= avgAlpha << 24;  //byte Alpha

                    maskPointer++;
                    intPointer += intInc;
                }
            }
        }

        /**
         * Gathers length values from sourceData starting at sourceIndex and stepping by interval,
         * packing them into destData from index 0.
         */
        public void ArrayCopy(int[] sourceData, int sourceIndex, int interval, int[] destData, int length)
        {
            int destIndex = 0;
            while (destIndex < length)
            {
                destData[destIndex] = sourceData[sourceIndex];
                sourceIndex += interval;
                destIndex++;
            }
        }
        /**
         * Clouds drift left by SPLASH_CLOUD_MOVE_INCREASE per frame; once a cloud is fully off the
         * left edge it restarts at the right edge at a new random height.
         */
        private void updateSplashCloud() {
            for (int i = 0; i < 3; i++)
            {
                int w = getImageWidth(i + 9);
                // Off-screen test uses the cloud's cached width, so the whole image has left the
                // screen.
                if (posSplashCloud[(i * 2) + 0] + w < 0)
                {
                    posSplashCloud[(i * 2) + 0] = SCREEN_WIDTH;
                    posSplashCloud[(i * 2) + 1] = rand(0, SCREEN_HEIGHT);
                }
                else
                {
                    posSplashCloud[(i * 2) + 0] -= SPLASH_CLOUD_MOVE_INCREASE;
                }
            }
        }
        private void drawSplashCloud(){
            for (int i = 0; i < 3; i++)
            {
                drawImage(i + 9, posSplashCloud[(i * 2) + 0], posSplashCloud[(i * 2) + 1], 0);
            }
        }
        /**
         * Every star shares one animation player.
         */
        private void initSplashStar() {
            Animation starAnim = new Animation(r.getString(R.string.MAINMENU_STAR_EFFECT));
            // drawSplashStar updates this player after each star, so it advances SPLASH_STAR_NUM
            // frames per painted frame and each star shows a different frame.
            animPlayer[0] = new AnimationPlayer(starAnim);
            animPlayer[0].setPlayMode(true);
            animPlayer[0].play();
            // star area
            SPLASH_STAR_AREA_LEFT = 0;
            SPLASH_STAR_AREA_RIGHT = SCREEN_WIDTH;
            SPLASH_STAR_AREA_TOP = 0;
            SPLASH_STAR_AREA_BOTTOM = SCREEN_HALF_HEIGHT;
            // position
            posSplashStar = new int[SPLASH_STAR_NUM * 2];
            // Stars are scattered over the star area, which spans the top half of the screen.
            for (int i = 0; i < SPLASH_STAR_NUM; ++i)
            {
                posSplashStar[(i * 2) + 0] = rand(SPLASH_STAR_AREA_LEFT, SPLASH_STAR_AREA_RIGHT);
                posSplashStar[(i * 2) + 1] = rand(SPLASH_STAR_AREA_TOP, SPLASH_STAR_AREA_BOTTOM);
            }
        }
        private void drawSplashStar()
        {
            for (int i = 0; i < SPLASH_STAR_NUM; i++)
            {
                animPlayer[0].draw(s_g, posSplashStar[(i * 2) + 0], posSplashStar[(i * 2) + 1], (byte)0);
                animPlayer[0].update();
            }
        }

        /**
         * Returns a value from m0 up to but not including m1 when m1 > m0, and m1 itself when the
         * two are equal. rand(0, 800) gives 0 to 799.
         */
        public int rand(int m0, int m1)
        {
            if (m1 != m0)
            {
                int rnd = s_rand.nextInt();
                if (rnd < 0)
                {
                    rnd *= -1;
                }

                // The remainder of a non-negative number keeps the offset below m1 - m0.
                m1 = m0 + (rnd % (m1 - m0));
            }

            return m1;
        }
        /**
         * Decodes the named asset into slot imgID only when the slot is empty, so repeat calls
         * cost a null check. A failed decode is logged and leaves the slot empty, so the next call
         * tries again.
         */
        private void loadImage(int imgID, String fileImg) {
            if (imgBox[imgID] == null) {
                InputStream in = Util.GetResourceAsStream(fileImg);
                try {
                    imgBox[imgID] = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Sizes are cached only for a successful decode.
                if (imgBox[imgID] == null) {
                    System.out.println("ERROR: imgBox[" + imgID + "] is null.");
                } else {
                    imgWidth[imgID] = imgBox[imgID].getWidth();
                    imgHeight[imgID] = imgBox[imgID].getHeight();
                }
            }

        }
        private Bitmap getImg(int imgID) {
            return imgBox[imgID];
        }
        private int getImageWidth(int imgID) {
            return imgWidth[imgID];
        }
        private int getImageHeight(int imgID) {
            return imgHeight[imgID];
        }
        /**
         * Draws a bitmap with the same anchors as the slot-based overload, reading sizes from the
         * bitmap itself.
         */
        private void drawImage(Bitmap mImg, int px, int py, int anchor) {
            switch (anchor) {
                case 1:
                    px -= mImg.getWidth();
                    break;

                case 2:
                    py -= mImg.getHeight();
                    break;

                case 3:
                    py -= mImg.getHeight();
                    px -= mImg.getWidth();
                    break;

                case 4:
                    py -= mImg.getHeight() >> 1;
                    px -= mImg.getWidth() >> 1;
                    break;
            }
            C.drawBitmap(mImg, px, py, null);
        }
        /**
         * A missing slot is logged and skipped instead of drawn.
         */
        private void drawImage(int imgID, int px, int py, int anchor) {
            if (getImg(imgID) == null) {
                log(0, "drawImg, imgID:" + imgID+" null!");
            } else {
                switch (anchor) {
                    case 1:
                        px -= getImageWidth(imgID);
                        break;

                    case 2:
                        py -= getImageHeight(imgID);
                        break;

                    case 3:
                        py -= getImageHeight(imgID);
                        px -= getImageWidth(imgID);
                        break;

                    case 4:
                        py -= getImageHeight(imgID) >> 1;
                        px -= getImageWidth(imgID) >> 1;
                        break;
                }
                C.drawBitmap(getImg(imgID), px, py, null);
            }
        }
        /**
         * Recycles the bitmap and clears the slot and its cached size; a later loadImage for the
         * slot decodes it again.
         */
        private void freeImg(int imgID) {
            if (imgBox[imgID] != null) {
                imgBox[imgID].recycle();
                imgBox[imgID] = null;
                imgWidth[imgID] = 0;
                imgHeight[imgID] = 0;
            }
        }
        /**
         * A null text draws nothing.
         */
        private void drawString(String sText, int x, int y, int anchor, int typeFont, int color) {
            if (sText != null) {
                cGame.drawText(s_g, sText, 0, sText.length(), x, y, anchor, typeFont, color);
            }
        }
        /**
         * Returns true when the destination is within disA; otherwise sets m_vX and m_vY to speed
         * along the direction, in fixed point. With speed (6 << 8) >> 1 = 768 and delta (300, 400)
         * px, the distance estimate is 129000 and the velocity comes out as (457, 610), which the
         * caller shifts down to 1 px and 2 px.
         */
        private boolean approach(int cur_x, int cur_y, int dest_x, int dest_y, int speed, int disA,
                                 boolean allowX_moving, boolean allowY_moving)
        {
            boolean is_near = false;
            int delta_x = dest_x - cur_x;
            int delta_y = dest_y - cur_y;

            // A disabled axis counts as zero distance, so arrival depends only on the moving axis.
            int mag = fastDistance(allowX_moving ? delta_x : 0, allowY_moving ? delta_y : 0);
            if (mag <= disA)
            {
                is_near = true;
            }
            else
            {
                // An axis with zero delta or movement turned off keeps its previous velocity
                // value.
                if (delta_x != 0 && allowX_moving)
                {
                    m_vX = Math_FixedPoint_Divide(Math_FixedPoint_Multiply(speed, delta_x), mag);
                }

                if (delta_y != 0 && allowY_moving)
                {
                    m_vY = Math_FixedPoint_Divide(Math_FixedPoint_Multiply(speed, delta_y), mag);
                }
            }

            return is_near;
        }
        /**
         * Fixed-point a / b rounded to nearest: a is scaled by two extra powers, divided, then 1
         * is added and the result halved. For 230400 / 129000 this is 914, then 915 >> 1 = 457.
         */
        private int Math_FixedPoint_Divide(int a,int b)
        {
            // Shifting by 8 keeps 8 fraction bits in the quotient; the extra shift by 1 makes room
            // for rounding.
            long a0 = ((long)a) << math_fixedPointBase << 1;
            long b0 = a0 / (long)b;
            b0 += (long)1;
            return ((int)b0) >> 1;
        }

        //! PRIVATE Multiply(a,b)
        private int Math_FixedPoint_Multiply(int a,int b)
        {
            // Fixed-point a * b: the long product plus half a unit (128), shifted right by 8,
            // rounds to nearest.
            long a0 = ((long)a) * ((long)b);
            a0 +=  ((long)s_math_F_1 >> 1);

            return (int)(a0>>math_fixedPointBase);
        }
        /**
         * Estimates sqrt(dx² + dy²) without a square root as (246 * larger + 102 * smaller) / 256.
         * For (300, 400) this gives (98400 + 30600) >> 8 = 503, against an exact 500.
         */
        public final int fastDistance(int  dx,  int dy)  {
            // Ensure dx and dy are both positive.
            if (dx < 0)      dx = -dx;
            if (dy < 0)      dy = -dy;

            // a2 = maximum distance, b2 = minimum distance
            final int a2, b2;

            if (dx < dy) {
                a2 = dy;
                b2 = dx;
            } else {
                a2 = dx;
                b2 = dy;
            }

            // approximate distance without a square root
            return (((a2 << 8) + (a2 << 3) - (a2 << 4) - (a2 << 1)  // = 246 * a2
                    + (b2 << 7) - (b2 << 5) + (b2 << 3) - (b2 << 1))  // = 102 * b2
                    >> 8);  // bit shift by 8 is result of "divide by 256".
        }
        /**
         * Frees everything this thread built: animation players, the panel animation, every
         * bitmap, TSystem, the buttons and the screens. It also stops sound. Afterwards imgBox and
         * animPlayer are null, so both callers stop the loop with setAlive(false) right after.
         */
        public void destroy() {

            if (animPlayer != null) {
                for (int i = 0; i < animPlayer.length; i++) {

                    if (animPlayer[i] != null) {
                        animPlayer[i].destroy();
                        animPlayer[i] = null;
                    }
                }
                // The array itself is dropped, so later code must not index animPlayer.
                animPlayer = null;

            }

            if (menuPanel != null) {
                menuPanel.destroy();
                menuPanel=null;
            }

            if (imgBox != null) {
                for (int i = 0; i < imgBox.length; i++) {
                    if (imgBox[i] != null) {
                        imgBox[i].recycle();
                        imgBox[i] = null;
                    }
                }
                imgBox = null;
            }

            // TSystem is torn down before the button objects are destroyed one by one.
            TSystem.destroy();
            if(askSoundOK!=null){
                askSoundOK.destroy();
                askSoundOK=null;
            }
            if(askSoundNO!=null){
                askSoundNO.destroy();
                askSoundNO=null;
            }
            if(mainMenuExitOK!=null){
                mainMenuExitOK.destroy();
                mainMenuExitOK=null;
            }
            if(mainMenuExitNO!=null){
                mainMenuExitNO.destroy();
                mainMenuExitNO=null;
            }
            if(mainMenuShakeYES!=null){
                mainMenuShakeYES.destroy();
                mainMenuShakeYES=null;
            }
            if(mainMenuShakeNO!=null){
                mainMenuShakeNO.destroy();
                mainMenuShakeNO=null;
            }
            if(ChannelManager.isChannel(12)){
                if(moreGame!=null){
                    moreGame.destroy();
                    moreGame=null;
                }
                if(buttonMoreGame!=null){
                    buttonMoreGame.destroy();
                    buttonMoreGame=null;
                }
            }
            if(musicYES!=null){
                musicYES.destroy();
                musicYES=null;
            }
            if(musicNO!=null){
                musicNO.destroy();
                musicNO=null;
            }
            if(mSFX_YES!=null){
                mSFX_YES.destroy();
                mSFX_YES=null;
            }
            if(mSFX_NO!=null){
                mSFX_NO.destroy();
                mSFX_NO=null;
            }
            if(buttonCheckNewVersionYes!=null){
                buttonCheckNewVersionYes.destroy();
                buttonCheckNewVersionYes=null;
            }
            if(buttonCheckNewVersionNo!=null){
                buttonCheckNewVersionNo.destroy();
                buttonCheckNewVersionNo=null;
            }
            splashSkipBtn=null;
            buttonMoveItem=null;
            if(buttonVolume!=null){
                buttonVolume.destroy();
                buttonVolume=null;
            }
            if(buttonClearDBYes!=null){
                buttonClearDBYes.destroy();
                buttonClearDBYes=null;
            }
            if(buttonClearDBNo!=null){
                buttonClearDBNo.destroy();
                buttonClearDBNo=null;
            }
            tScreenAskSound = null;
            tScreenSplash = null;
            // Sound stops last, after all graphics are gone.
            Sound.stop();
        }
	}
}
