package com.belromex.game.latale.small;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belromex.game.latale.R;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback {

	class WindowsViewThread extends Thread implements IAnimationID, IKey, ISound, IMainMenuDef  {
		// ////////////////// SCREEN PART //////////////////
		private boolean EFFECT_BLUER = false;
		private Resources r = getResources();

		// //////////////////////////// LOGO SCREEN ////////////////////////////////
		// Screen
		private boolean loadLogo1, loadLogo2, loadLogo3;
		private int logoState;
		private int colorBGLogo1, colorBGLogo2, colorBGLogo3;
		private long logoTime, LOGO_TIME_1, LOGO_TIME_2, LOGO_TIME_3;

		// //////////////////////////// ASK SOUND SCREEN ////////////////////////////
		// Screen
		private TScreen tScreenAskSound;
		private TButton askSoundOK;
		private TButton askSoundNO;
		private int colorBGAskSound;

		// //////////////////////////// SPLASH SCREEN
		// Screen
		private TScreen tScreenSplash;
		private int state_splash, state_splashAnim;
		private boolean isArriveEnd;
		public int moveEnd_X, moveEnd_Y;

		// Control
		private TButton splashSkipBtn;
		private boolean skipSplash;

		// Image
		public Bitmap[] imgBox;
		private int[] mapData, tileData;
		private int[] pathPoint;

		// Structure map.
		public int SCREEN_WIDTH, SCREEN_HEIGHT;
		public int SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT;

		private int MAP_WIDTH, MAP_HEIGHT;
		private int TILE_WIDTH, TILE_HEIGHT;

		private int TILE_MAP_WIDTH, TILE_MAP_HEIGHT;

		// Viewing part infomation.
		private int VIEW_LEFT, VIEW_TOP;
		private int VIEW_WIDTH, VIEW_HEIGHT;

		private int nextShowPoint;
		private int cameraCenterX, cameraCenterY;

		private int cameraX, cameraY;

		private final int SPEED_MAP;

		// Blur map.
		public final long TIME_INTERVAL_BLUR_MAP;

		// Fix point.
		public int m_vX, m_vY;
		public int math_fixedPointBase;

		// Image part girl :)
		private int[] splash_girl_destPos, splash_girl_movePos, splash_girl_startPos, splash_girl_endPos;
		private boolean[] splash_girl_moveArrive;
		private int[] splash_girlState, splash_girlIDLETimes, splash_girlMoveDirection;
		private Animation menuPanel;
		public final long TIME_INTERVAL_FLASH;

		// Image spread oval.
		private Paint paint_FillBlack, paint_Oval;
		private RectF spreadOval_rect1, spreadOval_rect2;

		// Image logo
		private final int SPEED_GAME_LOGO;
		private int gamelogoCurPosX, gamelogoCurPosY, gamelogo_scale;
		private boolean gamelogo_Arrive;

		// Rainbow image.
		private int rainbowStrechHeight;

		// Image cloud.
		private int[] posSplashCloud;

		// Ask sound cursor.
		private int cursorCol;

		// //////////////////////////////////////////////////////////////////////
		// //////////////////////////// METHOD
		// //////////////////////////////////////////////////////////////////////
		private void state_GS_LOGO(int event) {
			switch (event) {
			case 0:

				// Channels 12 and 16 show three logos starting from state 0; every other channel
				// starts at state 1 and leaves slot 0 unloaded.
				if (ChannelManager.isChannel(12)) {
					logoState = 0;
					loadImage(0, "dxlogo.png");
					loadImage(1, "logo2_small.png");
					loadImage(2, "logo3.png");
				} else if (ChannelManager.isChannel(16)) {
					logoState = 0;
					loadImage(0, "logo2_small.png");
					loadImage(1, "logo3.png");
					loadImage(2, "ggg_logo.png");
				} else {
					logoState = 1;
					loadImage(1, "logo2_small.png");
					loadImage(2, "logo3.png");
				}

				// Splash assets are loaded here so they are ready by the time the logos finish.
				initSplash();
				logoTime = System.currentTimeMillis();
				setEventRUN();

				// Load the game resources in the background while the logos are shown.
				Thread loadGameThread = new Thread() {
					@Override
					public void run() {
						for (int i = 0; i < 11; i++)
							MainActivity.game.gameLogoLoading(i);
					}
				};
				loadGameThread.start();
				break;

			case 1:
				switch (logoState) {
				case 0:
					setColor(colorBGLogo1);

					if (loadLogo1) {
						loadLogo1 = false;
					}

					// Each logo stays up until its LOGO_TIME has passed since logoTime. Then
					// logoTime restarts for the next logo.
					if (System.currentTimeMillis() - logoTime > LOGO_TIME_1) {
						setColor(colorBGLogo2);
						logoState = 1;
						logoTime = System.currentTimeMillis();
						break;
					}
					break;

				case 1:
					setColor(colorBGLogo2);

					// The loadLogo flags make these loads run only on the first frame of each
					// logo.
					if (loadLogo2) {
						loadLogo2 = false;

						if (EFFECT_BLUER) {
							initSplashBlurMap();
						}

						cGame.loadLoginRes();
					}

					if (System.currentTimeMillis() - logoTime > LOGO_TIME_2) {
						setColor(colorBGLogo3);
						logoState = 2;
						logoTime = System.currentTimeMillis();
					}
					break;

				case 2:
					setColor(colorBGLogo3);

					// The ask-sound buttons are built here, so GS_ASK_SOUND must not run before
					// the third logo has shown at least one frame.
					if (loadLogo3) {
						loadLogo3 = false;

						initAskSoundScreen();

						initOption();
					}
					if (System.currentTimeMillis() - logoTime > LOGO_TIME_3) {
						setEventEXIT();
						logoTime = System.currentTimeMillis();
					}
					break;

				default:
					break;
				}
				break;

			case 2:
				freeImg(0);
				freeImg(1);
				freeImg(2);

				// Next state is 2, the ask-sound screen.
				setGameState(2);
				break;
			}
		}

		private void initAskSoundScreen() {
			initMenuPanel();

			tScreenAskSound = new TScreen(2);

			askSoundOK = new TButton(12);
			// The buttons sit 36 pixels below the screen centre. OK is 108 pixels left of centre
			// and NO is 15 pixels right of it.
			askSoundOK.bindingAnim(menuPanel, 5, 6, (SCREEN_HALF_WIDTH - 108), (SCREEN_HALF_HEIGHT + 36));

			askSoundNO = new TButton(13);
			askSoundNO.bindingAnim(menuPanel, 7, 8, (SCREEN_HALF_WIDTH + 15), (SCREEN_HALF_HEIGHT + 36));
		}

		private void state_GS_ASK_SOUND(int event) {
			switch (event) {
			case 0:
				TSystem.setCurScreen(2);
				setEventRUN();
				break;
			case 1:
				setColor(colorBGAskSound);

				boolean isSoundYes, isSoundNo;
				isSoundYes = isSoundNo = false;

				// Control.
				if (TSystem.IsPhysicsKeyRelease(262160)) {
					// cursorCol is clamped to 0 (yes) and 1 (no), so repeated presses at either
					// end do nothing.
					if (--cursorCol < 0)
						cursorCol = 0;
				} else if (TSystem.IsPhysicsKeyRelease(524352)) {
					if (++cursorCol > 1)
						cursorCol = 1;
				}

				// The confirm key picks whichever answer the cursor is on.
				if (TSystem.IsPhysicsKeyRelease(1048608)) {
					if (cursorCol == 0) {
						isSoundYes = true;
						isSoundNo = false;
					} else {
						isSoundYes = false;
						isSoundNo = true;
					}
				}

				// Ids 12 and 13 match the TButton ids given to askSoundOK and askSoundNO.
				if (TSystem.isPressedAnim(12) || isSoundYes) {
					cursorCol = 0;
					cGame.m_nOption[0] = 1;
					cGame.m_nOption[1] = 1;
					cGame.m_nOption[2] = 4;
					// Both answers save the same 64-length option array; only entries 0 and 1
					// differ. Only "yes" starts the background music.
					Util.Util_FileSave(0, cGame.m_nOption, 64);

					SoundPlayer.Sound_setVolume(100);
					SoundPlayer.Sound_BGM(1);

					setEventEXIT();
				} else if (TSystem.isPressedAnim(13) || isSoundNo) {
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
				TSystem.remove(2);

				tScreenAskSound = null;
				askSoundOK = null;
				askSoundNO = null;

				// Next state is 3, the splash.
				setGameState(3);
				break;
			}
		}

		private void initSplashScrollMap() {
			loadImage(23, "splashmap1.png");
			loadImage(24, "splashmap2.png");
			loadImage(25, "splashmap3.png");
			loadImage(26, "splashmap4.png");

			pathPoint = r.getIntArray(R.array.SPLASH_MAP_POINT);
			mapData = new int[] { 23, 24, 25, 26 };

			nextShowPoint = 0;
			getNextMoveEndPoint(nextShowPoint);

			// A 1600x960 map of 800x480 tiles gives a 2x2 grid, one tile per image in slots 23 to
			// 26.
			MAP_WIDTH = 1600;
			MAP_HEIGHT = 960;

			TILE_WIDTH = 800;
			TILE_HEIGHT = 480;

			tileData = new int[mapData.length];

			for (int i = 0; i < mapData.length; i++)
				tileData[i] = mapData[i];

			VIEW_LEFT = 0;
			VIEW_TOP = 0;
			VIEW_WIDTH = SCREEN_WIDTH;
			VIEW_HEIGHT = SCREEN_HEIGHT;

			// The first pair in pathPoint is where the camera starts.
			cameraCenterX = pathPoint[0];
			cameraCenterY = pathPoint[1];

			// The camera's top-left corner is the centre minus half the view. For example, centre
			// (400,240) with an 800x480 view gives (0,0).
			cameraX = cameraCenterX - (VIEW_WIDTH >> 1);
			cameraY = cameraCenterY - (VIEW_HEIGHT >> 1);

			TILE_MAP_WIDTH = MAP_WIDTH / TILE_WIDTH;
			TILE_MAP_HEIGHT = MAP_HEIGHT / TILE_HEIGHT;
		}

		private void initSplashGirls() {
			loadImage(5, "splash_girl1.png");
			loadImage(6, "splash_girl2.png");
			loadImage(7, "splash_girl3.png");
			loadImage(8, "splash_girl4.png");

			// These are x,y pairs, one pair per girl, for four girls. Girl 3 starts at y = -100,
			// above the top edge.
			splash_girl_startPos = new int[] { 0, 340, 351, 405, 602, 356, 400, -100 };
			splash_girl_endPos = new int[] { 138, 103, 294, 233, 446, 224, 400, 100 };

			splash_girl_movePos = new int[8];
			splash_girl_destPos = new int[8];

			splash_girl_moveArrive = new boolean[4];
			splash_girlIDLETimes = new int[4];
			splash_girlState = new int[4];
			splash_girlMoveDirection = new int[4];

			// setup default value of splash girl position.
			{
				// This must run after the arrays above are allocated.
				resetSplashGirls();
			}
		}

		private void initSplashOvalEffect() {
			int[] oval = r.getIntArray(R.array.SPLASH_SPREAD_OVAL_RECT);

			paint_FillBlack = new Paint();
			paint_Oval = new Paint();

			spreadOval_rect1 = new RectF();
			spreadOval_rect2 = new RectF();

			// The resource array needs at least four entries: left, top, right, bottom.
			spreadOval_rect1.left = oval[0];
			spreadOval_rect1.top = oval[1];
			spreadOval_rect1.right = oval[2];
			spreadOval_rect1.bottom = oval[3];
		}

		private void initSplashLogo() {
			loadImage(4, "gamelogo.png");

			gamelogoCurPosX = 283;
			gamelogoCurPosY = 132;
			// The scale rises by 10 per frame in splash stage 5, so it reaches 0 after 10 frames.
			gamelogo_scale = -100;
		}

		private void initMainMenuRainbow() {
			loadImage(16, "rainbow.png");

			rainbowStrechHeight = 40;
		}

		private void initSplashTelescope() {
			loadImage(27, "telescope.png");

			Matrix m = new Matrix();

			// Slot 28 is a horizontal mirror of slot 27, slot 29 is the mirror turned 180 degrees,
			// and slot 30 is slot 27 turned 180 degrees. All three need slot 27 loaded first.
			m.postScale(-1, 1);
			imgBox[28] = Bitmap.createBitmap(imgBox[27], 0, 0, getImageWidth(27), getImageHeight(27), m, true);

			m.reset();
			m.postScale(-1, 1);
			m.postRotate(180);
			imgBox[29] = Bitmap.createBitmap(imgBox[27], 0, 0, getImageWidth(27), getImageHeight(27), m, true);

			m.reset();
			m.postRotate(180);
			imgBox[30] = Bitmap.createBitmap(imgBox[27], 0, 0, getImageWidth(27), getImageHeight(27), m, true);

			loadImage(3, "front_sight.png");
		}

		private void initSplashCloud() {
			loadImage(9, "splash_clound1.png");
			loadImage(10, "splash_clound2.png");
			loadImage(11, "splash_clound3.png");

			posSplashCloud = new int[6];

			for (int i = 0; i < 3; i++) {
				// Cloud i keeps its x at index 2i and its y at index 2i+1.
				posSplashCloud[(i << 1) + 0] = rand(0, SCREEN_WIDTH);
				posSplashCloud[(i << 1) + 1] = rand(0, SCREEN_HEIGHT);
			}
		}

		private void initSplash() {
			initSplashScrollMap();
			initSplashTelescope();// Init telescope.
			initSplashGirls();
			initSplashOvalEffect();
			initSplashLogo();

			initSplashStar();
			initSplashCloud();
		}

		private void state_GS_SPLASH(int event) {
			switch (event) {
			case 0:
				tScreenSplash = new TScreen(3);
				splashSkipBtn = new TButton(14, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

				// Update screen.
				TSystem.setCurScreen(3);
				state_splash = 0;
				state_splashAnim = 0;

				setEventRUN();
				break;

			case 1:
				// Skip the splash on touch once the animation has started.
				if (TSystem.IsTouchKeyRelease(14) && state_splashAnim > 0) {
					skipSplash = true;
					setEventEXIT();
					break;
				}
				switch (state_splash) {
				case 0:
					switch (state_splashAnim) {
					case 0:
						if (EFFECT_BLUER) {
							if (isBlurMap()) {
								if (isTime(TIME_INTERVAL_BLUR_MAP)) {
									updateSplashBlurMap();
								}
							} else {
								if (isTime(TIME_INTERVAL_FLASH)) {
									changeState_splashAnim(1);
								}
							}

						} else {
							changeState_splashAnim(1);
						}
						break;

					case 1:
						if (isGirlsAnimDone(0)) {
							changeState_splashAnim(2);
						} else {
							// A girl that is idle with an idle count of 2 waits
							// TIME_INTERVAL_FLASH before moving again. Any other idle girl moves
							// on at once. The later stages repeat this rule for each girl.
							if (isGirlsIdle(0) && splash_girlIDLETimes[0] == 2) {
								if (isTime(TIME_INTERVAL_FLASH)) {
									setGirlsState(0, 1);
								}
							} else if (isGirlsIdle(0)) {
								setGirlsState(0, 1);
							}
							update_girls(0);
						}
						break;

					case 2:
						// Stage 2 animates girls 3 and 1, stage 3 girls 1 to 3, and stage 4 all
						// four. Each stage advances only when every girl in it is done.
						if (isGirlsAnimDone(3) && isGirlsAnimDone(1)) {
							changeState_splashAnim(3);
						} else {
							if (isGirlsIdle(3)) {
								if (isGirlsIdle(3) && splash_girlIDLETimes[3] == 2) {
									if (isGirlsIdle(1)) {
										if (isGirlsIdle(1) && splash_girlIDLETimes[1] == 2) {
											if (isTime(TIME_INTERVAL_FLASH)) {
												setGirlsState(3, 1);
												setGirlsState(1, 1);
											}
										} else {
											setGirlsState(1, 1);
										}
									}
								} else {
									setGirlsState(3, 1);
								}
							}

							update_girls(3);
							update_girls(1);
						}
						break;

					case 3:
						if (isGirlsAnimDone(1) && isGirlsAnimDone(2) && isGirlsAnimDone(3)) {
							changeState_splashAnim(4);
						} else {
							if (isGirlsIdle(1)) {
								if (isGirlsIdle(1) && splash_girlIDLETimes[1] == 2) {
									if (isTime(TIME_INTERVAL_FLASH)) {
										setGirlsState(1, 1);
									}
								} else {
									setGirlsState(1, 1);
								}
							}
							if (isGirlsIdle(2)) {
								if (isGirlsIdle(2) && splash_girlIDLETimes[2] == 2) {
									if (isTime(TIME_INTERVAL_FLASH)) {
										setGirlsState(2, 1);
									}
								} else {
									setGirlsState(2, 1);
								}
							}
							if (isGirlsIdle(3)) {
								if (isGirlsIdle(3) && splash_girlIDLETimes[3] == 2) {
									if (isTime(TIME_INTERVAL_FLASH)) {
										setGirlsState(3, 1);
									}
								} else {
									setGirlsState(3, 1);
								}
							}
							update_girls(1);
							update_girls(2);
							update_girls(3);
						}
						break;

					case 4:
						if (isGirlsAnimDone(0) && isGirlsAnimDone(1) && isGirlsAnimDone(2) && isGirlsAnimDone(3)) {
							changeState_splashAnim(5);
						} else {
							if (isGirlsIdle(0)) {
								if (isGirlsIdle(0) && splash_girlIDLETimes[0] == 2) {
									if (isTime(TIME_INTERVAL_FLASH)) {
										setGirlsState(0, 1);
									}
								} else {
									setGirlsState(0, 1);
								}
							}
							if (isGirlsIdle(1)) {
								if (isGirlsIdle(1) && splash_girlIDLETimes[1] == 2) {
									if (isTime(TIME_INTERVAL_FLASH)) {
										setGirlsState(1, 1);
									}
								} else {
									setGirlsState(1, 1);
								}
							}
							if (isGirlsIdle(2)) {
								if (isGirlsIdle(2) && splash_girlIDLETimes[2] == 2) {
									if (isTime(TIME_INTERVAL_FLASH)) {
										setGirlsState(2, 1);
									}
								} else {
									setGirlsState(2, 1);
								}
							}
							if (isGirlsIdle(3)) {
								if (isGirlsIdle(3) && splash_girlIDLETimes[3] == 2) {
									if (isTime(TIME_INTERVAL_FLASH)) {
										setGirlsState(3, 1);
									}
								} else {
									setGirlsState(3, 1);
								}
							}
							update_girls(0);
							update_girls(1);
							update_girls(2);
							update_girls(3);
						}
						break;

					case 5:
						// Update oval effect.
						updateSplashOvalEffect();

						// Update GAME LOGO
						gamelogo_scale += 10;
						if (gamelogo_scale >= 0) {
							gamelogo_scale = 0;
						}
						// Positions are shifted into fixed point for approach. The logo moves
						// toward (20,10), and the resulting velocity is shifted back to whole
						// pixels.
						gamelogo_Arrive = approach(gamelogoCurPosX << math_fixedPointBase, gamelogoCurPosY << math_fixedPointBase, 20 << math_fixedPointBase,
								10 << math_fixedPointBase, (SPEED_GAME_LOGO << math_fixedPointBase) >> 1, SPEED_GAME_LOGO << math_fixedPointBase, true, true);
						if (gamelogo_Arrive) {
							state_splashAnim = 6;
						} else {
							gamelogoCurPosX += m_vX >> math_fixedPointBase;
							gamelogoCurPosY += m_vY >> math_fixedPointBase;
						}
						break;

					case 6:
						// Splash state 2 exits on the next frame.
						state_splash = 2;
						break;
					}
					break;

				case 1:
					getNextMoveEndPoint(nextShowPoint);

					// The camera centre pans toward the next path point.
					isArriveEnd = approach(cameraCenterX << math_fixedPointBase, cameraCenterY << math_fixedPointBase, moveEnd_X << math_fixedPointBase, moveEnd_Y
							<< math_fixedPointBase, (SPEED_MAP << math_fixedPointBase) >> 1, SPEED_MAP << math_fixedPointBase, true, true);

					if (isArriveEnd) {
						state_splash = 0;

						// On arrival the camera snaps so that the end point is centred, which
						// removes any leftover rounding error.
						cameraX = moveEnd_X - (VIEW_WIDTH >> 1);
						cameraY = moveEnd_Y - (VIEW_HEIGHT >> 1);
					} else {
						updateSplashMap();
					}
					break;

				case 2:
					setEventEXIT();
					break;
				}
				break;

			case 2:
				TSystem.remove(3);

				tScreenSplash = null;
				splashSkipBtn = null;

				// Free the splash images, except the game logo.
				for (int i = 3; i < 9; i++) {
					if (i != 4)
						freeImg(i);
				}

				// Next state is 4.
				setGameState(4);
				break;
			}
		}

	}
}
