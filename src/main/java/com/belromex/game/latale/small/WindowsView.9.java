package com.belromex.game.latale.small;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback {
	class WindowsViewThread extends Thread implements IAnimationID, IKey, ISound, IMainMenuDef {

		
		///////////////////////////////////////////////////////////////////////
		// MENU [STATE_MAIN_MENU]
		///////////////////////////////////////////////////////////////////////

		private boolean isRestartTime;

		private long time_interval;
		/**
		 * A call that restarts the timer only records the current time and returns false. After a
		 * true result, the next call rearms it, so each further true costs one extra call plus the
		 * full interval.
		 */
		private boolean isTime(long time) {
			boolean flag = false;
			if (isRestartTime) {
				time_interval = System.currentTimeMillis();
				isRestartTime = false;
			} else {
				if (System.currentTimeMillis()- time_interval >= time) {
					isRestartTime = true;
					flag = true;
				}
			}
			return flag;
		}

		private final int SPEED_GIRLS;

		/**
		 * 各个菜单按钮当前的缩放宽高
		 * index*2 starts at 0
		 */
		private int[] itemCurScale;

		private int state_splash;

		private int state_splashAnim;

		private int nextShowPoint; 

		private boolean[] splash_girl_moveArrive;
		
		private int[] splash_girlState; 

		private int[] splash_girlIDLETimes;

		private int[] splash_girl_movePos;

		private int[] splash_girl_destPos; 

		private int[] splash_girl_startPos;

		private int[] splash_girl_endPos; 

		private int[] splash_girlMoveDirection; 

		/**
		 * EFFECT FOR BUTTON SCALE STATE_MAIN_MENU_DRAW
		 */
		private int[] itemScale;
		/**
		 * 透明值
		 */
		private int[] itemCurAlpha;
		/**
		 * the img about button to draw the main menu
		 */
		public Bitmap[] imgBox;

		/**
		 * DRAWING STATE_MAIN_MENU_PIC
		 */
		private int[] itemBox; 
		/**
		 * DRAWING STATE_MAIN_MENU_PIC 记录各个按钮的xy坐标
		 * index*2 starts at 0
		 * 
		 */
		private int[] itemBoxPos;

		/**
		 * the current positions of the menu items
		 */
		private int[] moveCurrentPos;

		private Paint paintItem;

		public Graphics s_g; 

		/**
		 * “更多游戏”按钮图片
		 */
		private Image moreGame;

		private TButton buttonMoreGame;

		private AnimationPlayer volumeBallPlayer; // 控制声音固定点的动画播放器
		private void initMainMenuPanel() {
			menuCurPanelX = -180;
			menuCurPanelY = 344;
			menuPanelX = 205;
			menuPanelY = 344; 
			// A type of -1 means no panel is drawn. The panel starts off-screen on the left at x
			// -180.
			menuPanelType = -1; // do not paint
			moveOptionButton();
		}

		/**
		 * Each button's x follows the panel's current x, offset from 211. For example, at the
		 * start x of -180 the exit OK button sits at -180 - 211 + 97 = -294. The buttons must
		 * already exist, so this runs only after initMainMenuTButton.
		 */
		private void moveOptionButton() {
			mainMenuExitOK.animDx = menuCurPanelX - 211 + 97;
			mainMenuExitNO.animDx = menuCurPanelX - 211 + 218;
			mainMenuShakeYES.animDx = menuCurPanelX - 211 + 185;
			mainMenuShakeNO.animDx = menuCurPanelX - 211 + 265;
			musicYES.animDx = menuCurPanelX - 211 + 185;
			musicNO.animDx = menuCurPanelX - 211 + 265;
			mSFX_YES.animDx = menuCurPanelX - 211 + 185;
			mSFX_NO.animDx = menuCurPanelX - 211 + 265;
			buttonClearDBYes.animDx = menuCurPanelX - 211 + 97;
			buttonClearDBNo.animDx = menuCurPanelX - 211 + 218;
			buttonCheckNewVersionYes.animDx = menuCurPanelX - 211 + 97;
			buttonCheckNewVersionNo.animDx = menuCurPanelX - 211 + 218;
		}

		private void initMainMenuTButton() {
			new TScreen(4); // create Screen
			// Buttons 0 to 5 take position pairs in reverse order (button 0 uses
			// itemBoxPos[10..11]) but scale pairs in forward order. Both arrays need at least 12
			// entries.
			new TButton(0, itemBoxPos[10], itemBoxPos[11], itemCurScale[0], itemCurScale[1]);
			new TButton(1, itemBoxPos[8], itemBoxPos[9], itemCurScale[2], itemCurScale[3]);
			new TButton(2, itemBoxPos[6], itemBoxPos[7], itemCurScale[4], itemCurScale[5]);
			new TButton(3, itemBoxPos[4], itemBoxPos[5], itemCurScale[6], itemCurScale[7]);
			new TButton(4, itemBoxPos[2], itemBoxPos[3], itemCurScale[8], itemCurScale[9]);
			new TButton(5, itemBoxPos[0], itemBoxPos[1], itemCurScale[10], itemCurScale[11]);
			// This full-screen button is created before the panel buttons.
			buttonMoveItem = new TButton(7, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			buttonMoveItem.setRight(0);
			mainMenuExitOK = new TButton(8); // 游戏结束YES
			mainMenuExitOK.bindingAnim(menuPanel, 5, 6, 97, 372);
			mainMenuExitNO = new TButton(9);
			mainMenuExitNO.bindingAnim(menuPanel, 7, 8, 218, 372);
			mainMenuShakeYES = new TButton(10); // 震动YES
			mainMenuShakeYES.bindingAnim(menuPanel, 9, 9, 185, 373);
			mainMenuShakeNO = new TButton(11); // 震动NO
			mainMenuShakeNO.bindingAnim(menuPanel, 11, 11, 265, 373);
			// Each YES/NO pair starts in the animation matching the saved option: index 3 is
			// shake, 0 is music and 1 is sound effects.
			if (cGame.m_nOption[3] == 1) {
				mainMenuShakeYES.setAnim(10);
				mainMenuShakeNO.setAnim(11);
			} else {
				mainMenuShakeYES.setAnim(9);
				mainMenuShakeNO.setAnim(12);
			}

			musicYES = new TButton(22); // 音乐YES
			musicYES.bindingAnim(menuPanel, 14, 14, 185, 188);
			musicNO = new TButton(23); // 音乐NO
			musicNO.bindingAnim(menuPanel, 16, 16, 265, 188);
			if (cGame.m_nOption[0] == 1) {
				musicYES.setAnim(15);
				musicNO.setAnim(16);
			} else {
				musicYES.setAnim(14);
				musicNO.setAnim(17);
			}

			// Sound
			mSFX_YES = new TButton(24); // 效果YES
			mSFX_YES.bindingAnim(menuPanel, 14, 14, 185, 250);
			mSFX_NO = new TButton(25); // 效果NO
			mSFX_NO.bindingAnim(menuPanel, 16, 16, 265, 250);
			if (cGame.m_nOption[1] == 1) {
				mSFX_YES.setAnim(15);
				mSFX_NO.setAnim(16);
			} else {
				mSFX_YES.setAnim(14);
				mSFX_NO.setAnim(17);
			}

			buttonVolume = new TButton(15, 0, 278, MUSIC_VOLUME_BOX_W, MUSIC_VOLUME_BOX_H); // 音量
			// Each volume level moves the ball 35 pixels to the right of 173, so level 2 puts it
			// at 243.
			volumeBallDx = volumeLevel * 35 + 173;
			volumeBallDy = 321;
			// clear the database
			buttonClearDBYes = new TButton(20); // 清空数据YES
			buttonClearDBYes.bindingAnim(menuPanel, 5, 6, 97, 372);
			buttonClearDBNo = new TButton(21); // 清空数据NO
			buttonClearDBNo.bindingAnim(menuPanel, 7, 8, 218, 372);
			// check new version
			buttonCheckNewVersionYes = new TButton(26); // 检查新版本YES
			buttonCheckNewVersionYes.bindingAnim(menuPanel, 5, 6, 97, 372);
			buttonCheckNewVersionNo = new TButton(27); // 检查新版本NO
			buttonCheckNewVersionNo.bindingAnim(menuPanel, 7, 8, 218, 372);

			// The "more games" button and its image exist only on this channel. drawMenuItem
			// checks for null before painting it.
			if (ChannelManager.isChannel(12))// 仅此渠道显示“更多游戏”按钮
			{
				buttonMoreGame = new TButton(29);
				moreGame = Image.createImage("more.png");
				buttonMoreGame.bindingImage(moreGame, cGame.SCREEN_WIDTH - 143, cGame.SCREEN_HEIGHT - (52 + 25));
			}

			// 更多游戏按钮
			s_buttonGameLive = new TButton(32);
			s_imgGameLive = Image.createImage("glmoregame.png");
			s_buttonGameLive.bindingImage(s_imgGameLive, cGame.SCREEN_WIDTH - (67 + 89), cGame.SCREEN_HEIGHT - (46 + 25));

			// The screen made active here is the one created above. Every button then starts
			// hidden.
			TSystem.setCurScreen(4);
			setALLButtonHide();
		}

		private boolean update_MoveGirls(int girl) {

			// Positions are shifted into fixed point for approach. The step it leaves in m_vX/m_vY
			// is shifted back down before it is added, so any fraction is dropped on each frame.
			splash_girl_moveArrive[girl] = approach(splash_girl_movePos[(girl * 2) + 0] << math_fixedPointBase, splash_girl_movePos[(girl * 2) + 1] << math_fixedPointBase, splash_girl_destPos[(girl * 2) + 0] << math_fixedPointBase, splash_girl_destPos[(girl * 2) + 1]
					<< math_fixedPointBase, (SPEED_GIRLS << math_fixedPointBase) >> 1, SPEED_GIRLS << math_fixedPointBase, true, true);
			if (!splash_girl_moveArrive[girl]) {
				splash_girl_movePos[(girl * 2) + 0] += m_vX >> math_fixedPointBase;
				splash_girl_movePos[(girl * 2) + 1] += m_vY >> math_fixedPointBase;
				return false;
			}
			return true;
		}

		private boolean isGirlsAnimDone(int girl) {
			return (splash_girlState[girl] == 3);
		}

		private boolean isGirlsIdle(int girl) {
			return (splash_girlState[girl] == 0);
		}

		private void setGirlsState(int girl, int state) {
			splash_girlState[girl] = state;
			if (state == 2) {
				setGirlsMove(girl);
			}
		}

		/**
		 * State 0 waits, 1 starts a move, 2 moves and 3 is done. Since resetSplashGirls sets the
		 * idle count to 1, the first arrival raises it to 2 and goes idle, and the second arrival
		 * ends in state 3. That makes one trip out and one trip back.
		 */
		private void update_girls(int girl) {
			int sState = splash_girlState[girl];
			boolean isDone;
			switch (sState) {
			case 0:
				break;

			case 1:
				setGirlsState(girl, 2);
				break;

			case 2:
				isDone = update_MoveGirls(girl);
				if (isDone) {
					if (splash_girlIDLETimes[girl] == 2) {
						setGirlsState(girl, 3);
						return;
					} else {
						splash_girlIDLETimes[girl] = splash_girlIDLETimes[girl] + 1;
						setGirlsState(girl, 0);
					}
				}
				break;

			default:
				break;
			}
		}

		private int getGirlsMoveDirect(int girl) {
			return splash_girlMoveDirection[girl];
		}

		/**
		 * A direction of -1, as set by resetSplashGirls, falls into the else branch like 1, so the
		 * first move always goes from start to end.
		 */
		private void setGirlsMove(int girl) {
			if (splash_girlMoveDirection[girl] == 0) {
				splash_girlMoveDirection[girl] = 1;
			} else if (splash_girlMoveDirection[girl] == 1) {
				splash_girlMoveDirection[girl] = 0;
			} else {
				splash_girlMoveDirection[girl] = 0;
			}
			if (splash_girlMoveDirection[girl] == 0) {
				splash_girl_movePos[(girl * 2) + 0] = splash_girl_startPos[(girl * 2) + 0];
				splash_girl_movePos[(girl * 2) + 1] = splash_girl_startPos[(girl * 2) + 1];
				splash_girl_destPos[(girl * 2) + 0] = splash_girl_endPos[(girl * 2) + 0];
				splash_girl_destPos[(girl * 2) + 1] = splash_girl_endPos[(girl * 2) + 1];
			} else {
				splash_girl_destPos[(girl * 2) + 0] = splash_girl_startPos[(girl * 2) + 0];
				splash_girl_destPos[(girl * 2) + 1] = splash_girl_startPos[(girl * 2) + 1];
			}
		}

		private void initSplashGirlsMove(int girl) {
			splash_girl_movePos[(girl * 2) + 0] = splash_girl_startPos[(girl * 2) + 0];
			splash_girl_movePos[(girl * 2) + 1] = splash_girl_startPos[(girl * 2) + 1];
			splash_girl_destPos[(girl * 2) + 0] = splash_girl_endPos[(girl * 2) + 0];
			splash_girl_destPos[(girl * 2) + 1] = splash_girl_endPos[(girl * 2) + 1];
		}

		private void resetSplashGirls() {
			// Four girls are hard-coded here, so each per-girl array needs 4 entries and each
			// position array needs 8.
			for (int girl = 0; girl < 4; girl++) {
				splash_girl_moveArrive[girl] = false;

				splash_girlState[girl] = 0;

				splash_girlIDLETimes[girl] = 1;
				splash_girlMoveDirection[girl] = -1;
				initSplashGirlsMove(girl);
			}
		}

		private void changeState_splashAnim(int animState) {
			// The show point advances before the girls are reset to their start positions.
			nextShowPoint++;

			state_splash = 1;
			state_splashAnim = animState;
			resetSplashGirls();

		}

		private int tipIndex;
		// 挂机加载，提示信息绘制
		public void tipDrawInLoading(Graphics g) {
			String str;
			// When the server supplies a non-empty title, the title and content are drawn instead
			// of the local tip. Both use the same origin and differ only in the last argument.
			if(ServerManager.s_message_AD_Title != null && !ServerManager.s_message_AD_Title.equals("")){
				//不为空，则从服务器取数据绘图
				str = ServerManager.s_message_AD_Title;
				cGame.Wraptext(str, 234, cGame.PIC_FONT_BIG);
				// draw tip
				cGame.Graphics_drawCharLines(g, str, SCREEN_HALF_WIDTH - 218, SCREEN_HALF_HEIGHT - 61, 26, 1, cGame.PIC_FONT_BIG, 2);
				
				str = ServerManager.s_message_AD_Content;
				cGame.Wraptext(str, 234, cGame.PIC_FONT_BIG);
				// draw tip
				cGame.Graphics_drawCharLines(g, str, SCREEN_HALF_WIDTH - 218, SCREEN_HALF_HEIGHT - 61, 26, 1, cGame.PIC_FONT_BIG, 0);
			}else {
				// The local tip is taken from text entries starting at 2458, offset by tipIndex.
				str = cGame.s_Text[2458 + tipIndex];
				cGame.Wraptext(str, 234, cGame.PIC_FONT_BIG);
				// draw tip
				cGame.Graphics_drawCharLines(g, str, SCREEN_HALF_WIDTH - 218, SCREEN_HALF_HEIGHT - 61, 26, 1, cGame.PIC_FONT_BIG, 0);
			}

		}
		// draw the menu items, the extra buttons and the open panel
		private void drawMenuItem() {

			// Items are drawn from 5 down to 0, so item 0 ends up on top. Any item whose x or y is
			// not positive is skipped.
			for (int i = 5; i >= 0; --i) {
				if (moveCurrentPos[(i * 2) + 0] <= 0 || moveCurrentPos[(i * 2) + 1] <= 0) {
					continue;
				}

				// Alpha applies only while an item is narrower than 94 and scrolling is active.
				// Otherwise the item is drawn fully opaque.
				if (itemCurScale[(i * 2) + 0] < (94) && scrollState != 0) {
					paintItem.setAlpha(itemCurAlpha[i]);
				} else {
					paintItem.setAlpha(255);
				}
				drawScaleImg(imgBox[17 + i], moveCurrentPos[(i * 2) + 0], 
						moveCurrentPos[(i * 2) + 1], itemCurScale[(i * 2) + 0], 
						itemCurScale[(i * 2) + 1], paintItem);
			}

			if (ChannelManager.isChannel(12) && buttonMoreGame != null) {
				buttonMoreGame.paint(s_g);
			}

			// 更多游戏按钮
			if (s_buttonGameLive != null) {
				s_buttonGameLive.paint(s_g);	
			}
			
			//识别哪一个panel需要被绘制
			if (menuPanelType > -1 /* NONE */) {
				switch (menuPanelType) {
				case 0:
					menuPanelPlayer.setAction(0);
					menuPanelPlayer.draw(s_g, menuCurPanelX, menuCurPanelY, (byte) 0);
					 
					buttonClearDBYes.paint(s_g,  buttonClearDBYes.animDx, 
							buttonClearDBYes.animDy);
					buttonClearDBNo.paint(s_g, 
							 buttonClearDBNo.animDx, buttonClearDBNo.animDy);
					
					// The cursor is drawn at the buttons' bound coordinates, not at their animDx.
					if (isShowCursor) {
						if (cursorCol == 0)
							cursorPlayer.draw(s_g, 97, 372, (byte) 0);
						else
							cursorPlayer.draw(s_g, 218, 372, (byte) 0);
						cursorPlayer.update();
					}
					break;
				case 1:
					menuPanelPlayer.setAction(1);
					menuPanelPlayer.draw(s_g, menuCurPanelX, menuCurPanelY, (byte) 0);
					 
					mainMenuExitOK.paint(s_g, 
							 mainMenuExitOK.animDx, mainMenuExitOK.animDy);					
					mainMenuExitNO.paint(s_g,  mainMenuExitNO.animDx, 
							 mainMenuExitNO.animDy);
					if (isShowCursor) {
						if (cursorCol == 0)
							cursorPlayer.draw(s_g, 97, 372, (byte) 0);
						else
							cursorPlayer.draw(s_g, 218, 372, (byte) 0);
						cursorPlayer.update();
					}
					break;

				case 2:
					menuPanelPlayer.setAction(2);
					menuPanelPlayer.draw(s_g, menuCurPanelX, menuCurPanelY, (byte) 0);
					 
					mainMenuShakeYES.paint(s_g, 
							 mainMenuShakeYES.animDx, mainMenuShakeYES.animDy);
					mainMenuShakeNO.paint(s_g, 
							mainMenuShakeNO.animDx, mainMenuShakeNO.animDy);
					
					musicYES.paint(s_g, 
							musicYES.animDx, musicYES.animDy);
					musicNO.paint(s_g, 
							musicNO.animDx, musicNO.animDy);
					
					mSFX_YES.paint(s_g, 
							mSFX_YES.animDx, mSFX_YES.animDy);
					mSFX_NO.paint(s_g, 
							mSFX_NO.animDx, mSFX_NO.animDy);
					
					// 音量固定点
					if (isShowCursor) {
						volumeBallPlayer.draw(s_g, volumeBallDx, volumeBallDy, (byte) 0);
					}

					// Rows 0, 1 and 3 are music, sound effects and shake, each 8 pixels above its
					// buttons. Row 2 is the volume row and has a single cursor position.
					switch (cursorRow) {
					case 0:
						if (isShowCursor) {
							if (cursorCol == 0)
								cursorPlayer.draw(s_g, 155, 180, (byte) 0);
							else
								cursorPlayer.draw(s_g, 235, 180, (byte) 0);
							cursorPlayer.update();
						}
						break;
					case 1:
						if (isShowCursor) {
							if (cursorCol == 0)
								cursorPlayer.draw(s_g, 155, 242, (byte) 0);
							else
								cursorPlayer.draw(s_g, 235, 242, (byte) 0);
							cursorPlayer.update();
						}
						break;
					case 2:
						// 音量行
						if (isShowCursor) {
							cursorPlayer.draw(s_g, 98, 303, (byte) 0);
							cursorPlayer.update();
						}
						break;
					case 3:
						if (isShowCursor) {
							if (cursorCol == 0)
								cursorPlayer.draw(s_g, 155, 365, (byte) 0);
							else
								cursorPlayer.draw(s_g, 235, 365, (byte) 0);
							cursorPlayer.update();
						}
						break;

					default:
						break;
					}
					break;
				case 3:
					if (!ChannelManager.isChannel(12)) {
						menuPanelPlayer.setAction(3);
						menuPanelPlayer.draw(s_g, menuCurPanelX, menuCurPanelY, (byte) 0);
					}

					break;
					
				case 4:					
					menuPanelPlayer.setAction(23);
					menuPanelPlayer.draw(s_g, menuCurPanelX, menuCurPanelY, (byte) 0);
					 
					buttonCheckNewVersionYes.paint(s_g, 
							buttonCheckNewVersionYes.animDx, buttonCheckNewVersionYes.animDy);					
					buttonCheckNewVersionNo.paint(s_g, 
							buttonCheckNewVersionNo.animDx, buttonCheckNewVersionNo.animDy);
					if (isShowCursor) {
						if (cursorCol == 0)
							cursorPlayer.draw(s_g, 97, 372, (byte) 0);
						else
							cursorPlayer.draw(s_g, 218, 372, (byte) 0);
						cursorPlayer.update();
					}
					break;

				default:
					break;
				}
			}
		}

		// grow the item's current scale toward its target, clamping when it passes it
		private void updateItemScale(int i) {
			if (itemCurScale[(itemBox[i] * 2) + 0] > itemScale[(i * 2) + 0]) {
				itemCurScale[(itemBox[i] * 2) + 0] = itemScale[(i * 2) + 0];
			} else {
				itemCurScale[(itemBox[i] * 2) + 0] += 3; 
			}
			if (itemCurScale[(itemBox[i] * 2) + 1] > itemScale[(i * 2) + 1]) {
				itemCurScale[(itemBox[i] * 2) + 1] = itemScale[(i * 2) + 1];
			} else {
				itemCurScale[(itemBox[i] * 2) + 1]++;
			}

		}

		private void getNextMoveEndPoint(int point) {

			// A point past the last pair leaves moveEnd_X and moveEnd_Y unchanged. pathPoint
			// stores x,y pairs, so half its length is the number of points.
			if (point < (pathPoint.length >> 1)) {
				moveEnd_X = pathPoint[point * 2];
				moveEnd_Y = pathPoint[point * 2 + 1];
			}

		}

		private int[] pathPoint;
		private boolean isShowCursor;

		private void initOption() {

			// Only the shake setting is read back, from byte 3 of the saved data. When no data is
			// loaded, shake defaults to on.
			byte[] data = Util.Util_FileLoad(0);
			if (data != null)// 读取已存储的震动设置
			{
				cGame.m_nOption[3] = (byte) (data[3] & 0xff);
			} else// 默认开启震动
			{
				cGame.m_nOption[3] = 1;
			}
		}

		public int SCREEN_WIDTH;

		public int SCREEN_HEIGHT;

		public int SCREEN_HALF_WIDTH;

		public int SCREEN_HALF_HEIGHT;

		private int menuCurPanelY;

		private int menuPanelY;

		private int menuPanelX;

		private final int MUSIC_VOLUME_BOX_W;

		private final int MUSIC_VOLUME_BOX_H;

		private int volumeLevel;

		private int menuPanelType;

		private TButton buttonMoveItem;

		private TButton mainMenuExitOK;

		private TButton mainMenuExitNO;

		private TButton mainMenuShakeYES;

		private TButton mainMenuShakeNO;

		private TButton musicYES;

		private TButton musicNO;

		private TButton mSFX_YES;

		private TButton mSFX_NO;

		private TButton buttonVolume;

		private TButton buttonClearDBYes;

		private TButton buttonClearDBNo;

		private Image s_imgGameLive;

		private TButton s_buttonGameLive;

		private TButton buttonCheckNewVersionYes;

		private TButton buttonCheckNewVersionNo;

		private int volumeBallDy;

		private int volumeBallDx;

		private Animation menuPanel;

		private int menuCurPanelX;

		private AnimationPlayer cursorPlayer;

		private AnimationPlayer menuPanelPlayer;

		private int scrollState;

		public int math_fixedPointBase;

		// ////////////////////////////////
		public int m_vX;

		public int m_vY;

		public int moveEnd_X;

		public int moveEnd_Y;

		private int cursorCol;

		private int cursorRow;

	}
}
