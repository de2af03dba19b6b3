package com.belromex.game.latale.large;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belromex.game.latale.R;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback{
	
	/**
	 * The game thread updates the current state and draws it to the surface once per paced frame.
	 */
	class WindowsViewThread extends Thread implements IAnimationID, IKey, ISound, IMainMenuDef{
		/**
		 * This must stay the first field, because every dimension field below reads from r during
		 * initialization. getDimension returns pixels as a float, and the int casts truncate them.
		 */
		private Resources r = getResources();

		public Graphics s_g;
		public int s_currentFrame = 0;
		public int s_fpsFrame;
		public long m_frameCoheranceTimer;
		public int s_totalFrame = 0;
		
		/* image anchors */
		public final int IMAGE_ANCHOR_TOPLEFT     = 0;
		public final int IMAGE_ANCHOR_TOPRIGHT    = 1;
		public final int IMAGE_ANCHOR_BOTTOMLEFT  = 2;
		public final int IMAGE_ANCHOR_BOTTOMRIGHT = 3;
		public final int IMAGE_ANCHOR_CENTER      = 4;
		
		/* the Event FLAG */
		public final int EVENT_INIT          		= 0;
		public final int EVENT_RUN           		= 1;
		public final int EVENT_EXIT               	= 2;
		
		public int SCREEN_WIDTH = (int)r.getDimension(R.dimen.SCREEN_WIDTH);
		public int SCREEN_HEIGHT = (int)r.getDimension(R.dimen.SCREEN_HEIGHT);
		/**
		 * Derived from SCREEN_WIDTH, which must be declared above. For example, 800 gives 400.
		 */
		public int SCREEN_HALF_WIDTH = SCREEN_WIDTH >> 1;
		public int SCREEN_HALF_HEIGHT = SCREEN_HEIGHT >> 1;
		
		// The STATE
		public int curState, oldState;
		
		// The EVENT is CURRENT game status
		public int eventState;
		
		public boolean isStateInit;
		public boolean isStateRun;
		public boolean isStateExit;
		
		
//**************************LOGO*****************************************
		//anim state 
		private boolean loadLogo1 = true;
		private boolean loadLogo2 = true;
		private boolean loadLogo3 = true;
//*************************************************************************
		
		
//*************************************SPLASH*********************************************************
		/* the move speed of the splash and menu elements */
		private final int SPEED_MAP            	    = (int)r.getDimension(R.dimen.SPEED_MOVE_SPLASH_MAP);
		private final int SPEED_GIRLS                    = (int)r.getDimension(R.dimen.SPEED_MOVE_SPLASH_GIRLS);
		private final int SPEED_SPREAD_OVAL      = (int)r.getDimension(R.dimen.SPEED_MOVE_SPLASH_SPREAD_OVAL_EFFECT);
		private final int SPEED_GAME_LOGO		    = (int)r.getDimension(R.dimen.SPEED_MOVE_SPLASH_GAME_LOGO);
		private final int SPEED_MENU_ITEM			    = (int)r.getDimension(R.dimen.SPEED_MOVE_MAINMENU_ITEM);
		private final int SPEED_MENU_PANEL           = (int)r.getDimension(R.dimen.SPEED_MOVE_MAINMENU_PANEL);
		private final int SPEED_LOW_SLIDING_MENU_ITEM			= (int)r.getDimension(R.dimen.SPEED_LOW_SLIDING_MENU_ITEM);
		private final int SPEED_MIDDLE_SLIDING_MENU_ITEM			= (int)r.getDimension(R.dimen.SPEED_MIDDLE_SLIDING_MENU_ITEM);
		private final int SPEED_HIGH_SLIDING_MENU_ITEM				= (int)r.getDimension(R.dimen.SPEED_HIGH_SLIDING_MENU_ITEM);
		

		/* used to DRAW clipRegin and clear canvas*/
		private Rect clipRect1 = new Rect();
		private Rect clipRect2 = new Rect();
		
		
		
		
		/* used in sketching the star decoration */
		private final int SPLASH_STAR_NUM			= (int)r.getDimension(R.dimen.SPLASH_STAR_NUMBER);
		
		/* the clouds decoration number */
		private final int SPLASH_CLOUD_NUM			= 3;
		
		/* the clouds increase speed */
		private final int SPLASH_CLOUD_MOVE_INCREASE	= (int)r.getDimension(R.dimen.SPLASH_CLOUD_SPEED);
		
		/* the initalization RAINBOW height */
		private final int RAINBOW_INIT_H				= 40;
		
		/* the RAINBOW offset height  */
		private final int RAINBOW_OFFSET_H			= 15;
//****************************************************************************************************
		
////*************************************sliding sprit panel  Menu*******************************
private final int MENU_ITEM_INIT = 0;
private final int MENU_ITEM_SHOW = 1;
private final int MENU_ITEM_RUN  = 2;




		
		/* used for blur effect in the last sprite item */
		private boolean isRestartTime = true;
		
		/* flash time interval */
		public final long TIME_INTERVAL_FLASH          = (long)r.getDimension(R.dimen.TIME_INTERVAL_FLASH);
		
		/* BLUR effecTime interval */
		public final long TIME_INTERVAL_BLUR_MAP       = (long)r.getDimension(R.dimen.TIME_INTERVAL_BLUR_EFFECT);
		
		/* The speed accelerate frame count, controller the menu items' move*/
		private final int MAX_ACCELERA_FRAME_COUNT       = (int)r.getDimension(R.dimen.MAX_SPEED_ACCELERA_SPLASH_ITEM_MOVE_FRAME_COUNT);

		/* the max speed accelerate, controller the menu items' move */
		private final int MAX_ITEM_MOVE_ACCELERA         = (int)r.getDimension(R.dimen.SPEED_ACCELERA_SPLASH_ITEM_MAX);

		/* the max menu items' move area */
		private final int MAX_TOUCH_DISTANCE_MOVE_ITEM  = (int)r.getDimension(R.dimen.MAX_TOUCH_AREA_WIDTH);
		/**
		 * Uses integer division, so 300 gives 50 and 5 gives 0.
		 */
		private final int OFFSET_TOUCH_DISTANCE_MOVE_ITEM = MAX_TOUCH_DISTANCE_MOVE_ITEM / 6;
		/* the min mene item move height */
		private final int MIN_DISTANCE_MOVE_ITEM           = (int)r.getDimension(R.dimen.MIN_TOUCH_AREA_HEIGHT);
		
		// the LAST menuItem Disapear(is the bottom item)
		private final int ITEM_BOTTOM_POS_X    = (int)r.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_X);
		/**
		 * Measured from the bottom edge of the screen, so the offset stays valid when
		 * SCREEN_HEIGHT changes.
		 */
		private final int ITEM_BOTTOM_POS_Y    = SCREEN_HEIGHT+(int)r.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_OFFSET_Y);
		private final int ITEM_BOTTOM_SCALE_X  = (int)r.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_SCALE_WIDTH);
		private final int ITEM_BOTTOM_SCALE_Y  = (int)r.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_SCALE_HEIGHT);
		
		// the FIRST menuItem Disapear(is the top item)
		private final int ITEM_FIRST_POS_X    = SCREEN_WIDTH+(int)r.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_OFFSET_X);
		private final int ITEM_FIRST_POS_Y    = (int)r.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_Y);
		private final int ITEM_FIRST_SCALE_X  = (int)r.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_SCALE_WIDTH);
		private final int ITEM_FIRST_SCALE_Y  = (int)r.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_SCALE_HEIGHT);

		private int menuPanelState = -1;
		
		private final int ITEM_FIRST_ALPHA = 0x1E;
		
		private int menuPanelType = -1;
		
		
		//************************************	option state***********************************

		/* the [MUSIC] volume touch area */
		private final int MUSIC_VOLUME_AREA_WIDTH = (int)r.getDimension(R.dimen.VOLUME_AREA_WIDTH);
		private final int MUSIC_VOLUME_BOX_X      = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_X);
		private final int MUSIC_VOLUME_BOX_Y      = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_Y);
		private final int MUSIC_VOLUME_BOX_W      = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_WIDTH);
		private final int MUSIC_VOLUME_BOX_H      = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_HEIGHT);
		private int MUSIC_VOLUME_LIMIT_X = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_X),
					MUSIC_VOLUME_LIMIT_Y = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_Y),
					MUSIC_VOLUME_LIMIT_W = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_W),
					MUSIC_VOLUME_LIMIT_H = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_H),
					MUSIC_VOLUME_BUTTON_PX = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_BUTTON_X),
					MUSIC_VOLUME_BUTTON_PY = (int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_BUTTON_Y);
	    private int MUSIC_VOLUME_BUTTON_OFFSET_X; 
		
	    /* area of YES box and NO box in the sensor */
	    private final int SENSOR_YES_BOX_DX      = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_YES_DX);
		private final int SENSOR_YES_BOX_DY      = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_YES_DY);
		private final int SENSOR_NO_BOX_DX       = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_NO_DX);
		private final int SENSOR_NO_BOX_DY       = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_NO_DY);

		/* area of YES box and NO box in the shake setting */
		private final int SHAKE_YES_BOX_DX       = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DX);
		private final int SHAKE_YES_BOX_DY       = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DY);
		private final int SHAKE_NO_BOX_DX        = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DX);
		private final int SHAKE_NO_BOX_DY        = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DY);
		
		/* area of YES box and NO box in the exit */
		private final int EXIT_YES_BOX_DX       = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DX);
		private final int EXIT_YES_BOX_DY       = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DY);
		private final int EXIT_NO_BOX_DX        = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DX);
		private final int EXIT_NO_BOX_DY        = (int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DY);
				 
		// the load step ID
		private final int LOAD_STEP_0 = 0;
	    /**
	     * The steps run consecutively from 0 to 7.
	     */
	    private final int LOAD_STEP_1 = LOAD_STEP_0+1;
	    private final int LOAD_STEP_2 = LOAD_STEP_0+2;
	    private final int LOAD_STEP_3 = LOAD_STEP_0+3;
	    private final int LOAD_STEP_4 = LOAD_STEP_0+4;
	    private final int LOAD_STEP_5 = LOAD_STEP_0+5;
	    private final int LOAD_STEP_6 = LOAD_STEP_0+6;
	    private final int LOAD_STEP_7 = LOAD_STEP_0+7;
	    private final int LOAD_COUNT = 50;
		    
		    // sliding totoro position
	   public final int LOADING_BAR_WIDTH = (int)r.getDimension(R.dimen.MAINMENU_LOAD_BAR_WIDTH);
	   /**
	    * Centers the bar horizontally. For example, a screen of 800 with a bar of 600 gives 100.
	    */
	   public final int LOADING_BAR_OFFSET_X = (SCREEN_WIDTH-LOADING_BAR_WIDTH)>>1;
	   public final int LOADING_BAR_OFFSET_Y = SCREEN_HEIGHT+(int)r.getDimension(R.dimen.MAINMENU_LOAD_BAR_OFFSET_Y);
	   public final int LOADING_TOTORO_POS_Y_OFFSET = (int)r.getDimension(R.dimen.MAINMENU_LOAD_ANIM_OFFSET_Y);
	   



	   
	   private int volumeLevel = 1;
	   
	   
	   
	   
	   
	   
		private int anmID = 0;
		
		private final int LOG_TYPE_ERROR   = 0;
		private final int LOG_TYPE_WARNING = 1;
		private final int LOG_TYPE_LOG     = 2;
		
////-----------------------Introduction----------------------
		    private final int INTRODUCTION_ANIM_1  = 0;
		    private final int INTRODUCTION_ANIM_2  = 1;
		    private final int INTRODUCTION_ANIM_3  = 2;
			private final int INTRODUCTION_ANIM_4  = 3;
			
			public int math_fixedPointBase = 8;
			/**
			 * The fixed-point one is 1 << 8 = 256. It is computed once, so changing
			 * math_fixedPointBase later does not update it.
			 */
			final int s_math_F_1 = 1 << math_fixedPointBase;
				
			private boolean done = false;
			WindowsViewThread()
			{
				// Starting at -1 makes the setGameState(0) call below differ from curState.
				// Without it, that call would be rejected as a repeat.
				curState = oldState = eventState = -1;
				// Field initializers run before this body, so MUSIC_VOLUME_BUTTON_PX already holds
				// its resource value here.
				MUSIC_VOLUME_BUTTON_OFFSET_X = 205 - MUSIC_VOLUME_BUTTON_PX;
				
				this.setName("WindowsThread");
				
				setGameState(0);
			}
			
			@Override
			public void run() {
				Canvas c;
				// Paces frames to about 62 ms each, so roughly 16 frames per second. If 20 ms
				// passed since the last wake-up, it sleeps 42 ms. If a frame overran, the minimum
				// of 1 ms still yields to other threads. The timer starts at 0, so the first frame
				// sleeps only 1 ms.
				SurfaceHolder sh = getSurfaceHolder();
				while (MainActivity.s_isRunning)
				{
					try
					{
						// While paused, no frame counter moves and nothing is updated or drawn.
						// The pause flag is rechecked once a second.
						if(MainActivity.s_isPauseRun)
						{
							sleep(1000);
							continue;
						}
						else
						{
							
							long curTime = System.currentTimeMillis();
							s_fpsFrame++;
							s_currentFrame++;
							s_totalFrame++;

							//Ensure a frame rate less than 20 frames/second.
							sleep(Math.max(1, 62 - (curTime - m_frameCoheranceTimer)));
							// The timer is taken after the sleep, so the next frame's budget
							// covers update, paint and posting.
							m_frameCoheranceTimer = System.currentTimeMillis();							
							
							//update game logic
							update();

							//paint to canvas
							c = sh.lockCanvas();
							// One Graphics object is built on the first frame and kept. Later
							// frames only swap in the newly locked canvas.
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


								paint(c);
								Debug.DrawDebugInfo(s_g);


								sh.unlockCanvasAndPost(c);
							}							

						}
					}
					catch(Exception e)
					{
						// Any exception from a frame is printed and the loop goes on with the next
						// frame.
						e.printStackTrace();
					}
				}
			}
			
			/**
			 * Blocks the caller until run() returns. An interrupt ends the wait silently.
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
			
			
		    private void log(int type, String s)
		    {
		    	// An unknown type prints nothing.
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
				// Setting the current state again is ignored, so a state cannot restart its INIT
				// phase this way.
				if(nextState == curState)
				{
					log(LOG_TYPE_WARNING, "setGameState the nextState the same as current state!");
					return;
				}

				oldState = curState;
				curState = nextState;
				
				setEventINIT();
				// Frame counting restarts with each state, so state code can time itself from 0.
				// s_totalFrame is never reset here.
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

			private void eventCheck()
			{
				// The set-event methods keep exactly one flag true. If none were set, eventState
				// would keep its previous value.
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
				
				// The state IDs are not in numeric order here. An ID with no case does nothing on
				// that frame.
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
			    // Clearing the running flag ends the run loop after this frame's paint.
			    case 8:
			    	WindowsView.this.destroy();
					MainActivity.setRunning(false);
					MainActivity.instance.cHandler.sendEmptyMessage(2);
			    	break;
			    	
			    case 9:
			    	updateNewVersion();
			    	break;
			    	
			    case 11:
			    	AccountManager.update();
			    	break;
				}
			}
		}
}
