package com.belromex.game.latale.large;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belromex.game.latale.R;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback {

	class WindowsViewThread extends Thread implements IAnimationID, IKey, ISound, IMainMenuDef {

	public int SCREEN_WIDTH;
	public int SCREEN_HEIGHT;

	public int SCREEN_HALF_WIDTH;
	public int SCREEN_HALF_HEIGHT;
	public int math_fixedPointBase;
	//所有screen中坐标使用定点数，最终再转回整数
	public int m_vX;
	public int m_vY;
	public Bitmap[] imgBox;
	private Resources r = WindowsView.this.getResources();
	private int logoState;
	private boolean loadLogo1;
	private boolean loadLogo2;
	private boolean loadLogo3;
	private int colorBGLogo1;
	private int colorBGLogo2;
	private int colorBGLogo3;
	private int colorBGAskSound;
	private boolean skipSplash;
	private final int SPEED_MAP;
	private final int SPEED_GAME_LOGO;
	public final long TIME_INTERVAL_FLASH;
	public final long TIME_INTERVAL_BLUR_MAP;

	private boolean EFFECT_BLUER = false;

	//screen: ask sound
	private TScreen tScreenAskSound;
	private TButton askSoundOK;
	private TButton askSoundNO; 
	private int cursorCol;

	//screen:splash 开场动画
	//开场动画时，抬起触摸则跳过该动画
	private TScreen tScreenSplash;
	private TButton splashSkipBtn;

	//splash screen地图数据
	private int MAP_WIDTH;
	private int MAP_HEIGHT;
	private int TILE_WIDTH;
	private int TILE_HEIGHT;
	private int[] mapData;
	private int[] tileData;      //int的数组，保存地图信息
	private int VIEW_LEFT;
	private int VIEW_TOP;
	private int VIEW_WIDTH;
	private int VIEW_HEIGHT;
	private int cameraX;
	private int cameraY;
	private int cameraCenterX;
	private int cameraCenterY;
	private int TILE_MAP_WIDTH;
	private int TILE_MAP_HEIGHT; 


	private boolean isArriveEnd;
	private int[] pathPoint;  //地图镜头移动的起始点和目标点坐标
	public int moveEnd_X;
	public int moveEnd_Y;
	private int nextShowPoint;  
	
	private int[] splash_girlIDLETimes;
	private int[] splash_girl_startPos;
	private int[] splash_girl_endPos;
	private int[] splash_girl_movePos;
	private int[] splash_girl_destPos; 
	private boolean[] splash_girl_moveArrive;
	private int[] splash_girlState;
	private Animation menuPanel;
	
	private int[] splash_girlMoveDirection;
	private long LOGO_TIME_1;
	private long LOGO_TIME_2;
	private long LOGO_TIME_3;
	private long logoTime;
	
	//spread oval effect
	private int gamelogoCurPosX;
	private int gamelogoCurPosY;
	private int gamelogo_scale;
	private RectF spreadOval_rect1;
	private RectF spreadOval_rect2;
	private Paint paint_FillBlack;
	private Paint paint_Oval;
	private boolean gamelogo_Arrive;
	private int[] posSplashCloud;
	
	//main menu
	private int rainbowStrechHeight;
	
	private int state_splash;
	private int state_splashAnim;

	//状态机：GameLogo
	private void state_GS_LOGO(int event){
		switch(event) {
		case 0:
			// Channels 12 and 16 load a third logo into slot 0 and start at logoState 0. Every
			// other channel starts at 1 and never fills slot 0, so the first logo phase is
			// skipped.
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
						MainActivity.game.gameLogoLoading(i);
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

				if( System.currentTimeMillis() - logoTime > LOGO_TIME_1 )
				{
					setColor(colorBGLogo2);
					logoState = 1;
					logoTime = System.currentTimeMillis();
				}
				break;
			case 1:
				setColor(colorBGLogo2);
					// This runs only on the first frame of the second logo, so the login resources
					// load once.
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
				// The ask-sound screen and its buttons must exist before state 2 switches to
				// screen 2 and checks buttons 12 and 13.
				if(loadLogo3)
				{
					loadLogo3 = false;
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
			// Slot 0 is freed even on channels that never loaded it.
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
		initMenuPanel();
		//构造TScreen对象
		tScreenAskSound = new TScreen(2);
		askSoundOK = new TButton(12);
     	askSoundOK.bindingAnim(menuPanel, 5,6,SCREEN_HALF_WIDTH-108,SCREEN_HALF_HEIGHT+36);
		
		askSoundNO = new TButton(13);
		askSoundNO.bindingAnim(menuPanel, 7,8,SCREEN_HALF_WIDTH+15,SCREEN_HALF_HEIGHT+36);
		}
	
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
			// cursorCol stays within 0..1, where 0 is the OK (sound on) button and 1 is NO.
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
			// Button 12 is checked first, so if both register in one frame, sound on wins.
			if (TSystem.isPressedAnim(12) || isSoundYes) {
				cursorCol = 0;
				cGame.m_nOption[0] = 1;
				cGame.m_nOption[1] = 1;
				cGame.m_nOption[2] = 4;
				// Both choices save the 64-entry option array, but only the sound-on branch starts
				// background music.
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
			askSoundOK = null;
			askSoundNO = null;
			setGameState(3);
			break;

		default:
			break;
		}

	}
	private void initSplashScrollMap(){
		loadImage (23 , "splashmap1.png");
		loadImage (24 , "splashmap2.png");
		loadImage (25 , "splashmap3.png");
		loadImage (26 , "splashmap4.png");


		// pathPoint must be loaded before getNextMoveEndPoint and the camera setup below read it.
		// Its first pair is the starting camera center.
		pathPoint = r.getIntArray(R.array.SPLASH_MAP_POINT);
		mapData = new int[]{23,24,25,26};
		nextShowPoint = 0;
		getNextMoveEndPoint(nextShowPoint);
		// The map is 2x2 tiles of 800x480, so TILE_MAP_WIDTH and TILE_MAP_HEIGHT are both 2, and
		// the tiles are image slots 23..26 in that order.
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
		// The camera's top-left corner is the center minus half the view. For example, a center x
		// of 800 with an 800-wide view gives cameraX 400.
		cameraX = cameraCenterX - (VIEW_WIDTH>>1);
		cameraY = cameraCenterY - (VIEW_HEIGHT>>1);
		TILE_MAP_WIDTH = MAP_WIDTH / TILE_WIDTH;
		TILE_MAP_HEIGHT = MAP_HEIGHT / TILE_HEIGHT;
	}
	private void initSplashGirls(){
		//===========载入女孩图片=========
		loadImage (5 , "splash_girl1.png");
		loadImage (6 , "splash_girl2.png");
		loadImage (7 , "splash_girl3.png");
		loadImage (8 , "splash_girl4.png");
		// There are four girls, each with an x,y pair, so index 2*i is x and 2*i+1 is y.
		splash_girl_startPos = new int[]{0,340,351,405,602,356,400,-100}; 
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
		gamelogoCurPosX = 283;
		gamelogoCurPosY = 132;
		gamelogo_scale = -100;
	}

	private void initSplashTelescope(){
		loadImage (27 , "telescope.png");
		// Slot 27 must be loaded before the three derived copies: 28 is a horizontal mirror, 29 a
		// vertical mirror (the horizontal mirror rotated 180), and 30 a 180° rotation. The matrix
		// is reset between them so the transforms don't stack.
		Matrix matrix = new Matrix();
		matrix.postScale(-1,1);
		imgBox[28]=Bitmap.createBitmap(imgBox[27], 0, 0, getImageWidth(27), getImageHeight(27), matrix, true);
		matrix.reset();
		matrix.postScale(-1,1); //镜像水平翻转
		matrix.postRotate(180);
		imgBox[29]=Bitmap.createBitmap(imgBox[27], 0, 0, getImageWidth(27), getImageHeight(27), matrix, true);
		matrix.reset();
		matrix.postRotate(180);
		imgBox[30]=Bitmap.createBitmap(imgBox[27], 0, 0, getImageWidth(27), getImageHeight(27), matrix, true);
		loadImage(3,"front_sight.png");
	}
	
	private void initSplashCloud(){
		loadImage(9,"splash_clound1.png");
		loadImage(10,"splash_clound2.png");
		loadImage(11,"splash_clound3.png");	
		// There are three clouds, stored as x,y pairs.
		posSplashCloud = new int[6];
		for(int i = 0;i<3;i++)
		{
			posSplashCloud[i*2+0]= rand(0, SCREEN_WIDTH);
			posSplashCloud[i*2+1]= rand(0, SCREEN_HEIGHT);
		}
	}
	
	private void initMainMenuRainbow(){
		loadImage (16 , "rainbow.png");
		rainbowStrechHeight = 40;
	}
	
	private void initSplash(){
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
				skipSplash = true;
				setEventEXIT();
				break;
			}
			switch(state_splash){
			case 0: //开场动画
				switch(state_splashAnim){
				case 0:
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
					if(isGirlsAnimDone(0))
					{
						changeState_splashAnim(2);
					}
					else
					{
						// A girl whose idle count has reached 2 waits TIME_INTERVAL_FLASH before
						// moving again. Otherwise she restarts at once. The same rule repeats for
						// every girl below.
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
					// The scale starts at -100 and rises by 10 per frame, so after 10 frames it
					// reaches 0, where it is held.
					gamelogo_scale += 10;
					if(gamelogo_scale>=0)
						gamelogo_scale = 0;
					// Positions and speeds are passed as fixed point values toward the target (20,
					// 10), with half of SPEED_GAME_LOGO as the second speed argument.
					gamelogo_Arrive = approach(
							gamelogoCurPosX<<math_fixedPointBase, gamelogoCurPosY<<math_fixedPointBase, 
							 20<<math_fixedPointBase, 10<<math_fixedPointBase, 
							(SPEED_GAME_LOGO<<math_fixedPointBase)>>1, SPEED_GAME_LOGO<<math_fixedPointBase, 
							true, true);
					if(gamelogo_Arrive)
						state_splashAnim = 6;
					else
					{
						// m_vX and m_vY are fixed point values. The shift turns them back into
						// whole pixels and rounds toward negative infinity: with a shift of 8, 640
						// moves 2 pixels but -640 moves -3.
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
				getNextMoveEndPoint(nextShowPoint);
				isArriveEnd = approach(cameraCenterX<<math_fixedPointBase, cameraCenterY<<math_fixedPointBase, moveEnd_X<<math_fixedPointBase, 
						moveEnd_Y<<math_fixedPointBase,  (SPEED_MAP<<math_fixedPointBase)>>1, SPEED_MAP<<math_fixedPointBase, true, true);
				if(isArriveEnd){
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
				if(i!=4)
					freeImg(i);
			}
			setGameState(4);
			break;
			default:
				break;
		}
	}
	}
}
