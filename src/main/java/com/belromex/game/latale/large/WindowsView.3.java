package com.belromex.game.latale.large;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Each state handler is called with eventState 0 on entry, 1 every frame while running, and 2
	 * on exit. setEventRUN and setEventEXIT move between these.
	 */
	class WindowsViewThread extends Thread implements IAnimationID, IKey,
			ISound, IMainMenuDef {
		public Graphics s_g;
		public long s_fps;

		public int curState;
		public int eventState;

		public Bitmap[] imgBox;
		private Paint mPaint;
		private int colorBG;
		private int colorFG;
		private AnimationPlayer[] animPlayer;

		private boolean DEBUG_TOUCH_BUTTON = false;
		private boolean DEBUG_FPS = false;
		private boolean EFFECT_BLUER = false;

		public int SCREEN_WIDTH;
		public int SCREEN_HEIGHT;
		public int SCREEN_HALF_WIDTH;
		public int SCREEN_HALF_HEIGHT;

		private void state_GS_INIT(int eventState) {
			switch ( eventState ) {
			case 0:
				initGame();
				setEventRUN();
				break;
			case 1:
				// Stays in the run event, calling update, until the resource check sets
				// s_hasResource.
				if ( ValidateVersion.s_hasResource ) {
					setEventEXIT();
				} else {
					ValidateVersion.update();
				}
				break;
			case 2:
				// On exit, goes either to state 7, the main-menu loading screen, or to state 1,
				// the logo screen.
				if ( MainActivity.isBackToMainMenu ) {
					setGameState(7);
				} else {
					setGameState(1);
				}
				break;
			}

		}

		private void state_GS_INTRO_GAME(int eventState) {
			switch ( eventState ) {
			case 0:
				loadImage(31, "comic001.png");
				introduceScreen = new TScreen(6);
				nextPageAnim = new TButton(17, 627, 436, 165, 43);
				TSystem.setCurScreen(6);
				setEventRUN();
				break;
			case 1:
				// 清背景色
				setColor(colorBGIntroGame);
				// Each page is advanced by releasing touch button 17 or physics key 1048608. While
				// a page is shown, the image for the next page is loaded into the next slot, 32 to
				// 34. Page 3 ends the intro, and the exit event then moves to state 5.
				switch ( stateIntroduction ) {
				case 0:
					loadImage(32, "comic002.png");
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
				setGameState(5);
				break;
			}
		}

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

		private int[] pathPoint;

		// ------------------LOADING变量--------------------
		public final int LOADING_BAR_WIDTH;
		public final int LOADING_BAR_OFFSET_X;
		public final int LOADING_BAR_OFFSET_Y;
		public final int LOADING_TOTORO_POS_Y_OFFSET;

		private int loadStep;
		private int volumeLevel;

		// loading的时候随便估算时间
		private void updateLoad() {
			setColor(colorBGLoad);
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
				// The last two entries of pathPoint are the camera centre, and the camera's
				// top-left is half a view away from it.
				cameraCenterX = pathPoint[pathPoint.length - 2];
				cameraCenterY = pathPoint[pathPoint.length - 1];
				cameraX = cameraCenterX - (VIEW_WIDTH >> 1);
				cameraY = cameraCenterY - (VIEW_HEIGHT >> 1);
				initMainMemuItem();

				break;
			case 7:
				// Volume is mapped to a level. For example, m_nVolume 75 gives level 3.
				volumeLevel = SoundPlayer.m_nVolume / 25;
				break;
			}
			// Only steps 0-7 load anything. Steps 8-49 just pace the bar. The == test starts the
			// background music once, at step 50, and the >= test leaves the state.
			loadStep++;
			if ( loadStep == 50 ) {
				SoundPlayer.Sound_BGM(1);
			}
			if ( loadStep >= 50 ) {
				setEventEXIT();
			}
		}

		public void drawLoad() {
			// The bar fills in 50 steps. With LOADING_BAR_WIDTH 400 and loadStep 24, len is
			// 400*25/50 = 200. It is capped because loadStep+1 can reach 51.
			int len = LOADING_BAR_WIDTH * (loadStep + 1) / 50;
			if ( len > LOADING_BAR_WIDTH )
				len = LOADING_BAR_WIDTH;
			cGame.tipDrawInLoading(s_g);
			animPlayer[1].draw(s_g, (LOADING_BAR_OFFSET_X + len),
					(LOADING_BAR_OFFSET_Y + LOADING_TOTORO_POS_Y_OFFSET),
					(byte) 0);
			animPlayer[1].update();
			animPlayer[2].draw(s_g, SCREEN_HALF_WIDTH, LOADING_BAR_OFFSET_Y,
					(byte) 0);
			animPlayer[2].update();
			// The clip limits animPlayer[3] to the filled part of the bar. The next line must
			// reset the clip, or everything drawn later this frame is cut off too.
			s_g.setClip(0, 0, (LOADING_BAR_OFFSET_X + len), SCREEN_HEIGHT);
			animPlayer[3].draw(s_g, SCREEN_HALF_WIDTH, LOADING_BAR_OFFSET_Y,
					(byte) 0);
			animPlayer[3].update();
			s_g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		}

		private void setColor(int color) {
			mPaint.setColor(color);
		}

		public Canvas C;

		/**
		 * Nothing is drawn except in the run event (eventState 1). The full-screen fill uses
		 * whatever colour the current state's update set, and resetPaint puts colorBG back at the
		 * end.
		 */
		private void paint(Canvas c) {
			C = c;
			if ( eventState == 1 ) {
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
					if ( state_splashAnim != 0 ) {
						drawMap(cameraX, cameraY);
					}
					switch ( state_splash ) {
					case 0:
						switch ( state_splashAnim ) {
						case 0:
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

				if (curState != -1 && curState != 0) {
					if ( DEBUG_FPS ) {
						setColor(colorFG);
						C.drawText(s_fps + "", 10, 10, mPaint);
					}
					if ( DEBUG_TOUCH_BUTTON ) {
						TSystem.debug(C);
					}
				}
				resetPaint();

			}
		}

		private void resetPaint() {
			setColor(colorBG);
		}

		private int splash_girl_movePos[];

		public void drawRegion(Bitmap bitmap, int x_src, int y_src,
				int width, int height, int x_dst, int y_dst) {
			// A destination that starts off-screen is trimmed by moving the source start the same
			// amount. For x_dst -5 and width 32, this gives x_src 5, width 27 and x_dst 0.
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
			// A negative source start is trimmed the other way, by pushing the destination right
			// or down.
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

		private Rect rectFullScreen;
		private Rect clipRect1;
		private Rect clipRect2;

		public void drawZoomImg(Bitmap bitmap, int x, int y, int zoom) {
			if (zoom >= 0 || (zoom < bitmap.getWidth())
					|| (zoom < bitmap.getWidth() && zoom < bitmap.getHeight())) {
				clipRect1.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
				// The destination is the bitmap grown by zoom pixels in each direction, anchored
				// at its top-left. A 100x50 bitmap with zoom 20 is drawn 120x70 at x,y.
				clipRect2.set(x, y, (bitmap.getWidth() + zoom) + x,
						(bitmap.getHeight() + zoom) + y);
				C.drawBitmap(bitmap, clipRect1, clipRect2, null);
			}

		}

		public void drawScaleImg(Bitmap bitmap, int x, int y, int scaleWidth,
				int scaleHeight, Paint paintScale) {
			int i, i1;
			// A negative scale width or height keeps the bitmap's own size on that axis.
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

		private void drawRainbow() {
			s_g.drawRegion(imgBox[16], 0, 0, getImageWidth(16), rainbowStrechHeight, 0,
					SCREEN_WIDTH, 20, 24);
		}

		private int rainbowStrechHeight;

		private void updateRainbow() {
			// The rainbow is revealed 15 pixels of source height per call and stops at the full
			// image height. drawRainbow uses this value as the source height.
			rainbowStrechHeight += 15;
			if ( rainbowStrechHeight >= getImageHeight(16) ) {
				rainbowStrechHeight = getImageHeight(16);
			}
		}

		private void draw_Telescope() {
			// Four quarter images fill the screen quadrants, and image 3 is centred on top of
			// them.
			C.drawBitmap(imgBox[27], null, new Rect(0, 0,
					SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT), null);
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

		private void drawMap(int viewX, int viewY) {
	    	// -修正y视角为图块高度的整数倍后，x，y在计算后，无论负，正，零，均有可能会获取tx,ty为负数，
	    	//如果不修正y视角的话，则x，y均为正数或零，不会得到负数

	    	if ( viewY < 0 )
	    		viewY -= TILE_HEIGHT;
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
	    	// The shift is undone before vy is computed, so tile rows still land at their true
	    	// screen offset. Only ty0 and ty1 use the shifted value.
	    	if ( viewY < 0 )
	    		viewY += TILE_HEIGHT;
	    	// ---绘制图块的起始坐标 ,透过公式 int x6 = vx6 - viewX = tx6 * TILE_WIDTH - viewX 计算出来的
	    	int vx = TILE_WIDTH * (tx0) - viewX;
	    	// 逐次绘制图块，由于处于无地图编辑器的情况，所以pos均为正数，从0开始
	    	for ( int x = (tx0); x <= (tx1); x++ ) {
	    		// ---绘制图块的起始坐标 ,透过公式 int y6 = vy6 - viewY = ty6 * TILE_HEIGHT +
	    		// VIEW_TOP - viewY 计算出来的
	    		int vy = TILE_HEIGHT * (ty0) - viewY + VIEW_TOP;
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

		private int cursorCol;
		private AnimationPlayer cursorPlayer;
		private AnimationPlayer menuPanelPlayer;
		private TButton askSoundOK;
		private TButton askSoundNO;
		private int cameraCenterX, cameraCenterY, cameraX, cameraY;
		private int logoState, gamelogoCurPosX, gamelogoCurPosY, gamelogo_scale;
		private int state_splash, state_splashAnim;
		private int TILE_MAP_WIDTH;
		private int TILE_MAP_HEIGHT;
		private int VIEW_WIDTH;
		private int VIEW_HEIGHT;
		private int VIEW_LEFT;
		private int VIEW_TOP;
		private int TILE_WIDTH;
		private int TILE_HEIGHT;
		private int colorBGLoad;
		private int colorBGIntroGame;
		private int stateIntroduction;
		private int[] tileData;
		private int tileIndex;

		private Canvas canvas_blurMap;
		private int blurMapX;
		private int blurMapY;
		private int blurCurEffect;
		private int[] blurEffectValue;

		TButton nextPageAnim;
		TScreen introduceScreen;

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
			canvas_blurMap = new Canvas(imgBox[12]);
			// 修改为全图大小的自己尺寸，这样视野不会被裁切
			VIEW_LEFT = 0;
			VIEW_TOP = 0;
			VIEW_WIDTH = 1169;
			VIEW_HEIGHT = 576;
			int blurCamerCenterX = 842;
			int blurCamerCenterY = 842;
			// Camera centre 842,842 in a 1169x576 view gives a top-left of 842-584 = 258 and
			// 842-288 = 554.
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
			blurCurEffect = 0;
			// 取出绘制好的图像像素，模糊后再生成Bitmap
			int imgWidth = getImageWidth(12);
			int imgHeight = getImageHeight(12);
			// 模糊3张保存库内
			for ( int i = 0; i < 3; i++ ) {
				int[] blurArea = new int[imgWidth * imgHeight];
				imgBox[12].getPixels(blurArea, 0, imgWidth, 0, 0, imgWidth,
						imgHeight);
				WholeBlurRGBImage(blurArea, imgWidth, imgHeight,
						blurEffectValue[i]);
				imgBox[13 + i] = Bitmap.createBitmap(blurArea, imgWidth,
						imgHeight, Bitmap.Config.ARGB_4444);
			}
		}

	}
}
