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

// The surface view that hosts the game loop thread, and the drawing thread's state.
public class WindowsView extends SurfaceView implements SurfaceHolder.Callback
{

	/**
	 * Null whenever no game loop exists. surfaceCreated sets it and surfaceDestroyed clears it,
	 * but only once the activity is no longer alive.
	 */
	public GameLoopThread drawThread;

	// ===========================================================
	// Fields
	// ===========================================================

	private boolean surfaceReady = false;

	SurfaceHolder surfaceHolder;

	// ===========================================================
	// Constructors
	// ===========================================================

	public WindowsView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Publishes this view through a static field of MainActivity. Only the most recently
		// constructed view stays reachable that way.
		MainActivity.windowsView = this;

		surfaceHolder = getHolder();
		// Without this registration none of the surface callbacks below would be delivered.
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

	/**
	 * The holder calls this every time a surface is created, not just the first time. Because of
	 * the null check, a thread that outlived the previous surface keeps running and no second loop
	 * is started.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Start the game loop once, the first time a surface is available
		if (drawThread == null)
		{
			// Both flags are reset before start(), so the new thread sees them from its first
			// iteration.
			MainActivity.focusLost = false;
			MainActivity.setAlive(true);
			drawThread = new GameLoopThread(this);
			drawThread.start();
		}
	}

	/**
	 * While MainActivity.isAlive is true the thread and its reference are kept, so the next
	 * surfaceCreated reuses them.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (!MainActivity.isAlive)
		{
			// This is Thread.isAlive on the loop thread, which is a different check from the
			// MainActivity.isAlive flag above.
			if (drawThread.isAlive())
			{
				try
				{
					// Waits with no timeout, so the callback only returns after the loop thread
					// ends on its own.
					drawThread.join();
				}
				catch (InterruptedException e)
				{
					// The interrupt is only printed. The reference below is cleared even if the
					// thread is still running.
					e.printStackTrace();
				}
			}
			// Clearing the reference lets the next surfaceCreated build and start a fresh thread.
			drawThread = null;
		}
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	class WindowsViewThread extends Thread implements IAnimationID, IKey, ISound, IMainMenuDef
	{
		/**
		 * This is a non-static inner class, so each instance holds the enclosing WindowsView.
		 * Field initialisers such as r below read from that view when the thread object is
		 * constructed.
		 */
		private static final int POS_X = 0;
		private static final int POS_Y = 1;

		// ===========================================================
		// Canvas
		// ===========================================================
		public Canvas C;
		private Paint mPaint;
		private Paint paintItem;
		private Rect rectFullScreen;
		private Paint paint_FillBlack;
		private boolean DEBUG_TOUCH_BUTTON = false;
		private boolean DEBUG_FPS = false;
		private boolean EFFECT_BLUER = false;
		/**
		 * Resources are taken from the enclosing view once, when the thread object is built.
		 */
		private Resources r = WindowsView.this.getResources();
		private long time_interval;

		/**
		 * Like the other final fields with no initialiser, this must be assigned exactly once in
		 * every constructor of this class or it will not compile.
		 */
		private final int MAX_TOUCH_DISTANCE_MOVE_ITEM;
		private final int OFFSET_TOUCH_DISTANCE_MOVE_ITEM;
		private final int MIN_DISTANCE_MOVE_ITEM;
		private int acceleraFrameCount;
		private final int MAX_ACCELERA_FRAME_COUNT;
		private int itemAccelera;
		private final int MAX_ITEM_MOVE_ACCELERA;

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
		/**
		 * The six menu item images follow the MENU_ITEM_* order, so image id =
		 * IMAGE_ID_MENUITEM_NEWGAME + item. For example MENU_ITEM_RANK 3 gives 20.
		 */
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
		/**
		 * Image ids run from 0 to 34, so IMAGE_ID_END is one past the last id. It has the same
		 * value as IMAGE_MAX_NUM, and a new image needs both raised together.
		 */
		public static final int IMAGE_ID_END = 35;
		public static final int IMAGE_MAX_NUM = 35;

		public Bitmap[] imgBox;
		public int[] imgWidth;
		public int[] imgHeight;

		private long LOGO_TIME_1;
		private long LOGO_TIME_2;
		private long LOGO_TIME_3;

		TButton nextPageAnim;

		private static final int LOGO_STATE_1 = 0;
		private static final int LOGO_STATE_2 = 1;
		private static final int LOGO_STATE_3 = 2;
		private int logoState;
		private long logoTime;

		private int loadStep;
		private final int LOAD_STEP_0;
		private final int LOAD_STEP_1;
		private final int LOAD_STEP_2;
		private final int LOAD_STEP_3;
		private final int LOAD_STEP_4;
		private final int LOAD_STEP_5;
		private final int LOAD_STEP_6;
		private final int LOAD_STEP_7;
		private final int LOAD_COUNT;
		private boolean loadLogo1, loadLogo2, loadLogo3;
		public final int LOADING_BAR_WIDTH;
		public final int LOADING_BAR_OFFSET_X;
		public final int EVENT_INIT;
		public final int EVENT_RUN;
		public final int EVENT_EXIT;

		public final int IMAGE_ANCHOR_CENTER;

		public final int IMAGE_ANCHOR_TOPLEFT;
		public final int IMAGE_ANCHOR_BOTTOMLEFT;
		public final int IMAGE_ANCHOR_TOPRIGHT;
		public final int IMAGE_ANCHOR_BOTTOMRIGHT;

		public int SCREEN_WIDTH;
		public int SCREEN_HEIGHT;
		public int SCREEN_HALF_WIDTH;
		public int SCREEN_HALF_HEIGHT;
		private int rainbowStrechHeight;
		private final int RAINBOW_INIT_H;
		private final int RAINBOW_OFFSET_H;

		private int scrollState;
		private final int MENU_ITEM_INIT;
		private final int MENU_ITEM_SHOW;
		private final int MENU_ITEM_RUN;
		private int menuItemState;

		private int nextShowPoint;
		private int[] pathPoint;

		private int menuPanelState;
		/**
		 * -1 means no panel. Real states and panel types start at 0, so -1 can never collide with
		 * them.
		 */
		private static final int MENUPANEL_STATE_EMPTY = -1;
		private static final int MENUPANEL_STATE_IDEL = 0;
		private static final int MENUPANEL_STATE_ANIM_FLY = 1;
		private boolean menuPanelCurFlyOut;
		private int menuPanelType;
		private static final int MENU_PANEL_TYPE_EMPTY = -1;
		private static final int MENU_PANEL_TYPE_NEWGAME = 0;
		private static final int MENU_PANEL_TYPE_QUITGAME = 1;
		private static final int MENU_PANEL_TYPE_OPTION = 2;
		private static final int MENU_PANEL_TYPE_ABOUT = 3;
		private static final int MENU_PANEL_TYPE_NEWVERSION = 4;

		private TScreen screenAbout;
		private TScreen screenNewVersion;
		TScreen introduceScreen;
		private int stateIntroduction;

		// Button ids
		private static final int MENU_SCROLL_ITEM_BTN = 7;
		/**
		 * Button ids in this block run from 7 to 32 and must stay distinct from one another.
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

		private TScreen tScreenSplash;
		private static final int SPLASH_STATE_ANIM = 0;
		private static final int SPLASH_STATE_MOVEMENT = 1;
		private static final int SPLASH_STATE_END = 2;
		private int state_splash;

		private int state_splashAnim;
		private static final int SPLASH_ANIM_1 = 0;
		private static final int SPLASH_ANIM_2 = 1;
		private static final int SPLASH_ANIM_3 = 2;
		private static final int SPLASH_ANIM_4 = 3;
		private static final int SPLASH_ANIM_5 = 4;
		private static final int SPLASH_ANIM_6 = 5;
		private static final int SPLASH_ANIM_7 = 6;
		private TButton splashSkipBtn;

		private static final int SPLASH_GIRLS_MOVE_REST = -1;
		/**
		 * The direction values here and the state values below overlap: 0 is both MOVE_FORWARD and
		 * IDLE. A stored value only means something together with the array it sits in, either
		 * splash_girlMoveDirection or splash_girlState.
		 */
		private static final int SPLASH_GIRLS_MOVE_FORWARD = 0;
		private static final int SPLASH_GIRLS_MOVE_BACK = 1;
		private static final int SPLASH_GIRLS_MOVE = 2;
		private static final int SPLASH_GIRLS_IDLE = 0;
		private static final int SPLASH_GIRLS_READY = 1;
		private static final int SPLASH_GIRLS_END = 3;
		/**
		 * Four girls. This matches IMAGE_ID_GIRL1..4 and ID_MOVEMENT_GIRL_1..4, which are indices
		 * 0 to 3 into the per-girl splash arrays.
		 */
		private static final int SPLASH_GIRL_NUM = 4;

		private static final int SPLASH_GIRLS_IDLE_TIMES = 2;

		private static final int SPRITE_SPLASH_STAR = 0;
		private int[] posSplashStar;
		private final int SPLASH_STAR_NUM;
		private final int SPLASH_CLOUD_NUM;
		private int[] posSplashCloud;
		private final int SPLASH_CLOUD_MOVE_INCREASE;

		private int SPLASH_STAR_AREA_LEFT;
		private int SPLASH_STAR_AREA_RIGHT;
		private int SPLASH_STAR_AREA_TOP;
		private int SPLASH_STAR_AREA_BOTTOM;
		private int[] splash_girl_endPos;

		private int[] splash_girl_startPos;
		private int[] splash_girl_destPos;
		private int[] splash_girl_movePos;
		private int[] splash_girlMoveDirection;
		private int[] splash_girlState;
		private int[] splash_girlIDLETimes;
		private boolean[] splash_girl_moveArrive;

		// ===========================================================
		// Background
		// ===========================================================
		private AnimationPlayer cursorPlayer;
		private int VIEW_LEFT;
		private int VIEW_TOP;
		private int VIEW_WIDTH;
		private int VIEW_HEIGHT;

		private int TILE_WIDTH;
		private int TILE_HEIGHT;
		private int MAP_WIDTH;
		private int MAP_HEIGHT;
		private int TILE_MAP_WIDTH;
		private int TILE_MAP_HEIGHT;
		private int tileIndex;
		private int tipIndex;

		private int blurMapX;
		private int blurMapY;
		private int blurCurEffect;
		private int[] blurEffectValue;
		public final long TIME_INTERVAL_FLASH;
		public final long TIME_INTERVAL_BLUR_MAP;
		private boolean isRestartTime;
		private Canvas canvas_blurMap;

		private int cursorRow;
		private int cursorCol;
		private boolean isShowCursor;

		private String aboutText;

		// ===========================================================
		// object
		// ===========================================================
		private final int SPEED_MAP;
		private final int SPEED_GIRLS;
		private final int SPEED_SPREAD_OVAL;
		private final int SPEED_GAME_LOGO;
		private final int SPEED_MENU_ITEM;
		private final int SPEED_MENU_PANEL;
		private final int SPEED_LOW_SLIDING_MENU_ITEM;
		private final int SPEED_MIDDLE_SLIDING_MENU_ITEM;
		private final int SPEED_HIGH_SLIDING_MENU_ITEM;

		private AnimationPlayer menuPanelPlayer;
		private Rect clipRect1;
		private Rect clipRect2;

		private Image moreGame;

		private int menuPanelX;
		private int menuPanelY;

		private AnimationPlayer[] animPlayer;

		private static final int MAX_ANIMPLAYER_NUM = 6;

		private Animation menuPanel;
		Animation animTotoro;
		private TButton buttonMoreGame;

		private int[] mapData;
		private int[] tileData;
		private int gamelogo_scale;
		private int gamelogoCurPosX;
		private int gamelogoCurPosY;
		private boolean gamelogo_Arrive;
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
		private TButton mainMenuExitNO;
		private TButton buttonNewVersionBack;

		private TScreen tScreenAskSound;
		private TButton askSoundOK;
		private TButton askSoundNO;
		public int eventState;
		public int curState;
		public boolean isStateInit;
		public boolean isStateRun;
		public boolean isStateExit;
		public int oldState;
		/**
		 * curState and oldState hold one of these GS_* values. eventState is meant to take one of
		 * EVENT_INIT, EVENT_RUN or EVENT_EXIT.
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
		private int volumeBallDx;
		private int volumeBallDy;
		private boolean skipSplash;
		private boolean isFirstTimeContinue;
		private boolean isStartGame;

		private int cameraCenterX;
		private int cameraCenterY;

		private int[] moveCurrentPos;
		public int m_vX;
		public int m_vY;

		public int moveEnd_X;
		public int moveEnd_Y;

		private int cameraX;
		private int cameraY;

		/**
		 * These are indices into animPlayer. They must stay below MAX_ANIMPLAYER_NUM, which is 6,
		 * and index 0 has no name here.
		 */
		private static final int ANIM_PLAYER_TOTORO = 1;
		private static final int ANIM_PLAYER_TOTORO_LOAD1 = 2;
		private static final int ANIM_PLAYER_TOTORO_LOAD2 = 3;

		private static final int ANIM_PLAYER_LEFTUP = 4;
		private static final int ANIM_PLAYER_RIGHTUP = 5;
		private TButton buttonMoveItem;
		private TButton buttonAboutBack;
		GameInstaller download;
		private int itemMoveTimes;
		private int itemMoveActualTimes;
		private int menuCurPanelX;
		private int menuCurPanelY;

		private static final int ITEM_MOVE_DOWN = 1;
		private static final int ITEM_MOVE_UP = 2;
		private static final int ID_MOVEMENT_GIRL_1 = 0;
		private static final int ID_MOVEMENT_GIRL_2 = 1;
		private static final int ID_MOVEMENT_GIRL_3 = 2;
		private static final int ID_MOVEMENT_GIRL_4 = 3;
		private int[] itemBoxPos;
		private int[] itemBox;
		private int[] itemDestBox;
		private int itemMoveDirection;
		private int[] itemScale;
		private int[] itemAlpha;
		private int[] itemCurScale;
		private int[] itemCurAlpha;
		private boolean[] bItemMoved;
		private boolean isItemArrived;
		private boolean lastItemArrived;
		private final int MUSIC_VOLUME_AREA_WIDTH;
		private final int MUSIC_VOLUME_BOX_X;
		private final int MUSIC_VOLUME_BOX_Y;
		private final int MUSIC_VOLUME_BOX_W;
		private final int MUSIC_VOLUME_BOX_H;
		private int MUSIC_VOLUME_LIMIT_X;
		private int MUSIC_VOLUME_LIMIT_Y;
		private int MUSIC_VOLUME_LIMIT_W;
		private int MUSIC_VOLUME_LIMIT_H;
		private int MUSIC_VOLUME_BUTTON_PX;
		private int MUSIC_VOLUME_BUTTON_PY;
		private int MUSIC_VOLUME_BUTTON_OFFSET_X;
		private TButton musicYES;
		private TButton musicNO;
		private TButton mSFX_YES;
		private TButton mSFX_NO;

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

		private final int ITEM_BOTTOM_POS_X;
		private final int ITEM_BOTTOM_POS_Y;
		private final int ITEM_BOTTOM_SCALE_X;
		private final int ITEM_BOTTOM_SCALE_Y;
		private final int ITEM_FIRST_POS_X;
		private final int ITEM_FIRST_POS_Y;
		private final int ITEM_FIRST_SCALE_X;
		private final int ITEM_FIRST_SCALE_Y;
		private final int ITEM_FIRST_ALPHA;
		/**
		 * MENU_ITEM_MAX counts ids 0 to 5 and has to grow with any new item, together with the
		 * matching IMAGE_ID_MENUITEM_* entry.
		 */
		private static final int MENU_ITEM_MAX = 6;
		private static final int MENU_ITEM_NEW_GAME = 0;
		private static final int MENU_ITEM_CONTINUE = 1;
		private static final int MENU_ITEM_OPTION = 2;
		private static final int MENU_ITEM_RANK = 3;
		private static final int MENU_ITEM_ABOUT = 4;
		private static final int MENU_ITEM_EXIT = 5;
		private int scrollItemButtonID;

		private static final int ITEM_STATE_IDEL = 0;
		private static final int ITEM_STATE_AUTO_SCROLL = 1;
		private static final int ITEM_STATE_ANIM_EXPLOSION = 2;
		private int[] itemScrollBox;
		/**
		 * -1 marks an empty box slot, since every real item id is 0 or greater.
		 */
		private static final int ITEM_BOX_NULL = -1;
		private int boxInitPoolIndex;
		private int[] itemBoxInitPool;

		private boolean isArriveEnd;

		private Paint paint_Oval;
		private RectF spreadOval_rect1;
		private RectF spreadOval_rect2;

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
		 * These are frame timing values kept beside s_fps and s_currentFrame.
		 */
		public long m_frameCoheranceTimer;
		public long m_frameCoheranceTimerSTART;

		//============================================================
		public Graphics s_g;
		public int s_currentFrame;
		public int s_totalFrame;
		public long s_fps;
		public Random s_rand;
		public int s_fpsFrame;
	}
}
