package com.belromex.game.latale.small;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belromex.game.latale.R;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback
{
	class WindowsViewThread extends Thread implements IAnimationID, IKey, ISound, IMainMenuDef
	{
		/**
		 * Every dimension field below reads from r, so r has to be declared first; it comes from
		 * the enclosing view.
		 */
		private Resources r=getResources();
		public int SCREEN_WIDTH=(int)r.getDimension(R.dimen.SCREEN_WIDTH);
		public int SCREEN_HEIGHT=(int)r.getDimension(R.dimen.SCREEN_HEIGHT);
		/**
		 * Declared after SCREEN_WIDTH and SCREEN_HEIGHT so it sees their loaded values rather than
		 * 0.
		 */
		public int SCREEN_HALF_WIDTH=SCREEN_WIDTH >>1;
		public int SCREEN_HALF_HEIGHT=SCREEN_HEIGHT >>1;
		
		public int s_currentFrame;
		public int s_totalFrame;
		public int s_fpsFrame;
		public long  m_frameCoheranceTimer;
		public Graphics s_g;
		/** 当前游戏场景状态 */
		public int curState = -1;
		/** 前游戏场景状态  */
		public int oldState = -1;
		/** 场景事件 */
		public int eventState = -1;
		public final int EVENT_INIT = 0;
		public final int EVENT_RUN = 1;
		public final int EVENT_EXIT = 2;
		public boolean isStateInit;
		public boolean isStateRun;
		public boolean isStateExit;
		private boolean loadLogo1=true;
	    private boolean loadLogo2=true;
	    private boolean loadLogo3=true;
	    private final int SPEED_MAP=(int)r.getDimension(R.dimen.SPEED_MOVE_SPLASH_MAP);;//地图移动速度
		private final int SPEED_GIRLS=(int)r.getDimension(R.dimen.SPEED_MOVE_SPLASH_GIRLS);//女孩移动速度
		private final int SPEED_SPREAD_OVAL=(int)r.getDimension(R.dimen.SPEED_MOVE_SPLASH_SPREAD_OVAL_EFFECT);//椭圆扩散效果速度
		private final int SPEED_GAME_LOGO=(int)r.getDimension(R.dimen.SPEED_MOVE_SPLASH_GAME_LOGO);//游戏logo移动速度
		private final int SPEED_MENU_ITEM=(int)r.getDimension(R.dimen.SPEED_MOVE_MAINMENU_ITEM);//主菜单item移动速度
		private final int SPEED_MENU_PANEL=(int)r.getDimension(R.dimen.SPEED_MOVE_MAINMENU_PANEL);//主菜单面板移动速度
		private final int SPEED_LOW_SLIDING_MENU_ITEM=(int)r.getDimension(R.dimen.SPEED_LOW_SLIDING_MENU_ITEM);
		private final int SPEED_MIDDLE_SLIDING_MENU_ITEM=(int)r.getDimension(R.dimen.SPEED_MIDDLE_SLIDING_MENU_ITEM);
		private final int SPEED_HIGH_SLIDING_MENU_ITEM=(int)r.getDimension(R.dimen.SPEED_HIGH_SLIDING_MENU_ITEM);
		private Rect  clipRect1=new Rect(); 
		private Rect  clipRect2=new Rect();
		private final int SPLASH_STAR_NUM=(int)r.getDimension(R.dimen.SPLASH_STAR_NUMBER);//星星个数
		private final int SPLASH_CLOUD_NUM=3;//云朵个数
		private final int SPLASH_CLOUD_MOVE_INCREASE=(int)r.getDimension(R.dimen.SPLASH_CLOUD_SPEED);//加速
		private final int RAINBOW_INIT_H=40;//彩虹初始位置高度
		private final int RAINBOW_OFFSET_H=15;//彩虹当前位置高度偏移
		private final int MENU_ITEM_INIT=0;//item状态初始化
		private final int MENU_ITEM_SHOW=1;//item状态开始
		private final int MENU_ITEM_RUN=2;//item状态已经全部显示，可操作
		private boolean isRestartTime=true;
		//logo闪烁时间间隔
		public final long TIME_INTERVAL_FLASH=(long)r.getDimension(R.dimen.TIME_INTERVAL_FLASH); //ms
		public final long TIME_INTERVAL_BLUR_MAP=(long)r.getDimension(R.dimen.TIME_INTERVAL_BLUR_EFFECT); //ms
		//加速到匀速所需的帧数
		private final int MAX_ACCELERA_FRAME_COUNT=(int)r.getDimension(R.dimen.MAX_SPEED_ACCELERA_SPLASH_ITEM_MOVE_FRAME_COUNT);
		private final int MAX_ITEM_MOVE_ACCELERA=(int)r.getDimension(R.dimen.SPEED_ACCELERA_SPLASH_ITEM_MAX);//item移动的最大匀速度	
		private final int MAX_TOUCH_DISTANCE_MOVE_ITEM=(int)r.getDimension(R.dimen.MAX_TOUCH_AREA_WIDTH);//可触控滑动的最大值
		/**
		 * One sixth of the touch range; e.g. a 300 range gives 50.
		 */
		private final int OFFSET_TOUCH_DISTANCE_MOVE_ITEM=MAX_TOUCH_DISTANCE_MOVE_ITEM/6;//最后item多移动值
		private final int MIN_DISTANCE_MOVE_ITEM=(int)r.getDimension(R.dimen.MIN_TOUCH_AREA_HEIGHT);//可触控滑动的最小值
		private final int ITEM_BOTTOM_POS_X=(int)r.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_X);//最后一个item位置
		private final int ITEM_BOTTOM_POS_Y=SCREEN_HEIGHT+(int)r.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_OFFSET_Y);
		private final int ITEM_BOTTOM_SCALE_X=(int)r.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_SCALE_WIDTH);//item 缩放宽
		private final int ITEM_BOTTOM_SCALE_Y=(int)r.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_SCALE_HEIGHT);//item 缩放高
		private final int ITEM_FIRST_POS_X=SCREEN_WIDTH+(int)r.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_OFFSET_X);
		private final int ITEM_FIRST_POS_Y=(int)r.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_Y);
		private final int ITEM_FIRST_SCALE_X=(int)r.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_SCALE_WIDTH);//item 缩放宽
		private final int ITEM_FIRST_SCALE_Y=(int)r.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_SCALE_HEIGHT);//item 缩放高
		private int menuPanelState=-1;//菜单面板状态
		private final int ITEM_FIRST_ALPHA=30;//物体首次进入渐变程度
		private int menuPanelType=-1;//菜单面板类型
		/* 音量控制框 */
		private final int MUSIC_VOLUME_AREA_WIDTH=(int)r.getDimension(R.dimen.VOLUME_AREA_WIDTH);//音量区域宽度
		private final int MUSIC_VOLUME_BOX_X=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_X);
		private final int MUSIC_VOLUME_BOX_Y=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_Y);
		private final int MUSIC_VOLUME_BOX_W=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_WIDTH);
		private final int MUSIC_VOLUME_BOX_H=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_HEIGHT);
		private int MUSIC_VOLUME_LIMIT_X=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_X);
		private int MUSIC_VOLUME_LIMIT_Y=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_Y);
		private int MUSIC_VOLUME_LIMIT_W=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_W);
		private int MUSIC_VOLUME_LIMIT_H=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_H);
		private int MUSIC_VOLUME_BUTTON_PX=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_BUTTON_X);;//随着音量移动坐标x
		private int MUSIC_VOLUME_BUTTON_PY=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_BUTTON_Y);//随着音量移动坐标y
		private int MUSIC_VOLUME_BUTTON_OFFSET_X=205-MUSIC_VOLUME_BUTTON_PX;//随着音量移动坐标x偏移
		/** 振动控制框 */
		//sensor控制
		private final int SENSOR_YES_BOX_DX=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_YES_DX);
		private final int SENSOR_YES_BOX_DY=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_YES_DY);
		private final int SENSOR_NO_BOX_DX=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_NO_DX);
		private final int SENSOR_NO_BOX_DY=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_NO_DY);
		private final int SHAKE_YES_BOX_DX=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DX);
		private final int SHAKE_YES_BOX_DY=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DY);
		private final int SHAKE_NO_BOX_DX=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DX);
		private final int SHAKE_NO_BOX_DY=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DY);
		/** 退出游戏框 */
		//exit控制
		private final int EXIT_YES_BOX_DX=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DX);
		private final int EXIT_YES_BOX_DY=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DY);
		private final int EXIT_NO_BOX_DX=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DX);
		private final int EXIT_NO_BOX_DY=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DY);
		/** 加载内容, 共8步*/
		private final int LOAD_STEP_0=0;
		private final int LOAD_STEP_1=1;
		private final int LOAD_STEP_2=2;
		private final int LOAD_STEP_3=3;
		private final int LOAD_STEP_4=4;
		private final int LOAD_STEP_5=5;
		private final int LOAD_STEP_6=6;
		private final int LOAD_STEP_7=7;
		/** 加载总个数*/
		private final int LOAD_COUNT=50;
		/** 图片锚点 */
		public final int IMAGE_ANCHOR_TOPLEFT = 0;
		public final int IMAGE_ANCHOR_TOPRIGHT = 1;
		public final int IMAGE_ANCHOR_BOTTOMLEFT = 2;
		public final int IMAGE_ANCHOR_BOTTOMRIGHT = 3;
		public final int IMAGE_ANCHOR_CENTER = 4;
		/** 加载进度条 */
		public final int LOADING_BAR_WIDTH=(int)r.getDimension(R.dimen.MAINMENU_LOAD_BAR_WIDTH);
		/**
		 * Shift binds looser than subtraction, so this is (SCREEN_WIDTH - LOADING_BAR_WIDTH) >> 1,
		 * which centres the bar; e.g. 480 wide with a 320 bar gives 80.
		 */
		public final int LOADING_BAR_OFFSET_X=SCREEN_WIDTH-LOADING_BAR_WIDTH>>1;
		public final int LOADING_BAR_OFFSET_Y=SCREEN_HEIGHT+(int)r.getDimension(R.dimen.MAINMENU_LOAD_BAR_OFFSET_Y);
		public final int LOADING_TOTORO_POS_Y_OFFSET=(int)r.getDimension(R.dimen.MAINMENU_LOAD_ANIM_OFFSET_Y);
	
		private int volumeLevel = 1;
		private int anmID=0;
		/** 日志输出类型 */
		private final int LOG_TYPE_ERROR=0;
		private final int LOG_TYPE_WARNING=1;
		private final int LOG_TYPE_LOG=2;
		private final int INTRODUCTION_ANIM_1=0;
		private final int INTRODUCTION_ANIM_2=1;
		private final int INTRODUCTION_ANIM_3=2;
		private final int INTRODUCTION_ANIM_4=3;
		/** 定点数运算 */
		public int math_fixedPointBase = 8;
		/**
		 * Must stay below math_fixedPointBase, because fields initialise in textual order; with
		 * base 8 this is 256, the fixed-point value of 1.
		 */
		final int s_math_F_1 = 1 << math_fixedPointBase;
		
		
		WindowsViewThread()
		{
			this.setName("WindowsThread");
			// curState starts at -1, so moving to state 0 here always passes the change check and
			// raises the init event for the first update.
			setGameState(0);
		}
		@Override
		public void run()
		{
			SurfaceHolder surfaceHolder=getHolder();
			while (MainActivity.s_isRunning)
			{
				try
				{
					// While paused the frame counters do not advance and nothing is updated or
					// drawn.
					if (MainActivity.s_isPauseRun)
					{
						// Pause for longer while paused
						Thread.sleep(1000);
						continue;
					}
					long curTime = System.currentTimeMillis();//当前时间
					s_fpsFrame++;
					s_currentFrame++;
					s_totalFrame++;
					// Sleep for the remaining frame tick delay
					Thread.sleep(Math.max(1L, 62L - (curTime - m_frameCoheranceTimer)));
					m_frameCoheranceTimer = System.currentTimeMillis();
					//逻辑
					update();
					//绘制
					Canvas canvas = surfaceHolder.lockCanvas();
					if (s_g == null)
					{
						s_g = new Graphics(canvas, null);
					}
					else
					{
						s_g.canvas = canvas;
					}
					// Drawing and unlockCanvasAndPost happen only for a canvas that was actually
					// locked, keeping lock and post paired.
					if (canvas != null)
					{
						paint(canvas);
						Debug.DrawDebugInfo(s_g);
						surfaceHolder.unlockCanvasAndPost(canvas);
					}
				}
				//错误捕获,线程异常不退出、画布异常等
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		private boolean done;
		/** 请求线程退出并等待其结束 */
		public void requestExitAndWait()
		{
			done = true;
			try
			{
				// Blocks until run() returns. If the wait is interrupted, the exception is dropped
				// and this returns before the thread has finished.
				join();
			}
			catch (InterruptedException ex)
			{
			}
		}
		/**
		 * 窗体大小改变
		 * @param w
		 * @param h
		 */
		public void onWindowResize(int w, int h)
		{
		}
		
		/**
		 * 日志
		 * 
		 * @param type
		 * @param str
		 */
		private void log(int type, String str)
		{
			// An unknown type prints nothing.
			switch (type)
			{
				case LOG_TYPE_ERROR:
					System.out.println("ERROR: " + str);
					break;
				case LOG_TYPE_WARNING:
					System.out.println("WARNING: " + str);
					break;
				case LOG_TYPE_LOG:
					System.out.println("LOG: " + str);
					break;
			}

		}
		
		/**
		 * 游戏状态设置
		 * @param nextState 目标状态
		 */
		public void setGameState(int nextState)
		{
			// Asking for the current state only logs a warning and does not re-run that state's
			// init event.
			if (nextState != curState)
			{
				oldState = curState;
				curState = nextState;
				setEventINIT();
				// The per-state frame count restarts at 0 on every state change; s_totalFrame
				// keeps counting.
				s_currentFrame=0;
				log(this.LOG_TYPE_LOG, "setGameState current state: " + curState);
			}
			else
			{
				log(this.LOG_TYPE_WARNING, "setGameState the nextState the same as current state!");
			}
		}
		
		/**
		 * 初始事件
		 */
		private void setEventINIT()
		{
			isStateInit = true;
			isStateRun = false;
			isStateExit = false;
		}
		/**
		 * 运行事件
		 */
		public void setEventRUN()
		{
			isStateInit = false;
			isStateRun = true;
			isStateExit = false;
		}
		/**
		 * 退出事件
		 */
		private void setEventEXIT()
		{
			isStateInit = false;
			isStateRun = false;
			isStateExit = true;
		}
		/**
		 * 事件检测
		 */
		private void eventCheck()
		{
			// Init wins over run and run wins over exit. If no flag is set, eventState keeps its
			// previous value.
			if (isStateInit)
			{
				eventState = EVENT_INIT;
			}
			else if (isStateRun)
			{
				eventState = EVENT_RUN;
			}
			else if (isStateExit)
			{
				eventState = EVENT_EXIT;
			}
		}
		/**
		 * 场景更新
		 */
		private void update()
		{
			// Keys are refreshed before the state handler runs, so handlers see this frame's
			// input.
			TSystem.updateKey();
			eventCheck();
			switch (curState)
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
				case 3:
					state_GS_SPLASH(eventState);
					break;
				case 4:
					state_GS_MAIN_MENU(eventState);
					break;
				case 5:
				// States 5 and 8 both exit: resources are destroyed, the run loop is told to stop
				// after this frame, and message 2 goes to the activity's handler.
				case 8:
					// 退出游戏
					destroy();
					MainActivity.setRunning(false);
					MainActivity.instance.cHandler.sendEmptyMessage(2);
					break;
				case 6:
					state_GS_INTRO_GAME(eventState);
					break;
				case 7:
					state_GS_LOAD_MAINMENU(eventState);
					break;
				// States 9 and 11 ignore eventState. Any state not listed does nothing.
				case 9:
					updateNewVersion();
					break;
				case 10:
					state_GS_ABOUT(eventState);
					break;
				case 11:
					AccountManager.update();
					break;
			}
		}
		
	}
}
