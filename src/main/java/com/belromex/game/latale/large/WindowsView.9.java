package com.belromex.game.latale.large;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Runs the main menu and splash animations on its own thread.
	 */
	class WindowsViewThread extends Thread implements
	IAnimationID, IKey, ISound, IMainMenuDef {

/*********************Main Menu Variable***************************/
public Bitmap[] imgBox;
public int SCREEN_WIDTH;
public int SCREEN_HEIGHT;
public int SCREEN_HALF_WIDTH;
public int SCREEN_HALF_HEIGHT;

private final int SPEED_GIRLS;
/**
 * Width and height pairs per item, at 2*i and 2*i+1.
 */
private int itemCurScale[];
private int itemCurAlpha[];

private boolean isShowCursor = false;
private boolean isRestartTime = false;
private long time_interval;

public int m_vY;
public int m_vX;

private int itemBox[];
private int itemBoxPos[];
private int itemScale[];
private int scrollState;
private Paint paintItem;

/*****************Loading Char Animation*****************/

private int state_splash;
private int state_splashAnim;
private int nextShowPoint;

// girl states: 0 idle, 1 ready to move, 2 moving, 3 done
private int splash_girlState[];
private int splash_girlMoveDirection[];
private int splash_girlIDLETimes[];
private int splash_girl_startPos[];
private int splash_girl_endPos[];
private int splash_girl_movePos[];
private int splash_girl_destPos[];
private boolean splash_girl_moveArrive[];
private int tipIndex;
public int math_fixedPointBase;
/***********Cursor Animation************/
private AnimationPlayer cursorPlayer;
private AnimationPlayer volumeBallPlayer;
private Animation menuPanel;
private AnimationPlayer menuPanelPlayer;
private int menuCurPanelX;
private int menuCurPanelY;
private int menuPanelX;
private int menuPanelY;
private int menuPanelType;
private int cursorRow;
private int cursorCol;
private TButton buttonMoveItem ;
private TButton buttonClearDBYes;
private TButton buttonClearDBNo;
private TButton buttonCheckNewVersionYes;
private TButton buttonCheckNewVersionNo;
private TButton buttonMoreGame;
private TButton mainMenuExitOK;
private TButton mainMenuExitNO;
private TButton mainMenuShakeYES;
private TButton mainMenuShakeNO;
private TButton musicYES;
private TButton musicNO;
private TButton mSFX_YES;
private TButton mSFX_NO;
private TButton buttonVolume;
private Image moreGame;
private int volumeLevel;
private final int MUSIC_VOLUME_BOX_W;
private final int MUSIC_VOLUME_BOX_H;
private int volumeBallDx;
private int volumeBallDy;
private int moveCurrentPos[];

private int pathPoint[] ;

public Graphics s_g;

public int moveEnd_X;
public int moveEnd_Y;

		/**
		 * The current scale is indexed by the item held in the slot, and the target by the slot
		 * itself. Width grows 3 per call and height 1. A value is clamped only on the call after
		 * it passes the target, e.g. width 92 with target 94 becomes 95, then 94.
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

		private void drawMenuItem() {
			// Drawn from 5 down to 0 so that item 0 ends up on top. Items at a non-positive x or y
			// are skipped.
			for (int i = 5; i >= 0; i--) {
				if (moveCurrentPos[i * 2] > 0 && moveCurrentPos[i * 2 + 1] > 0) {
					// The fade alpha applies only while scrolling and below width 94; otherwise
					// the item is opaque.
					if ((itemCurScale[i * 2] < 94)&&( scrollState != 0)) {
						paintItem.setAlpha(itemCurAlpha[i]);
					} 
					else {
						paintItem.setAlpha(255);
					}

					drawScaleImg(imgBox[17 + i],moveCurrentPos[i * 2], moveCurrentPos[i * 2 + 1],itemCurScale[i * 2],itemCurScale[i * 2 + 1], paintItem);
				}
			}
			if(ChannelManager.isChannel(12)&&buttonMoreGame!=null)
			{
				buttonMoreGame.paint(s_g);
			}
			if (menuPanelType > -1) {
				switch (menuPanelType) {
				case 0:
					menuPanelPlayer.setAction(0);

					menuPanelPlayer.draw(s_g, menuCurPanelX, menuCurPanelY, (byte) 0);
					
					buttonClearDBYes.paint(s_g, buttonClearDBYes.animDx, buttonClearDBYes.animDy);
					buttonClearDBNo.paint(s_g, buttonClearDBNo.animDx, buttonClearDBNo.animDy);
					
					
					if (isShowCursor) {
						if (cursorCol == 0) {
							cursorPlayer.draw(s_g, 97, 372, (byte) 0);
						} else {
							cursorPlayer.draw(s_g, 218, 372, (byte) 0);	
						}
						// The cursor animation advances only on frames where it is drawn.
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
					// On channel 12 this panel is not drawn.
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

		public void tipDrawInLoading(Graphics g)
		{
			String tempString;
			// The server title and content are used when the title is non-empty. Otherwise a local
			// tip chosen by tipIndex is used. Both are drawn at the same origin.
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
				tempString = cGame.s_Text[2458+tipIndex] ;
				cGame.Wraptext(tempString, 234, cGame.PIC_FONT_BIG);
				cGame.Graphics_drawCharLines(g, tempString, SCREEN_HALF_WIDTH	- 218,
					SCREEN_HALF_HEIGHT - 61, 26,
					1, cGame.PIC_FONT_BIG, 0);
			}
		}
		/**
		 * This calls moveOptionButton, which dereferences the panel buttons, so
		 * initMainMenuTButton must have run first. The panel starts off the left edge (-180) and
		 * has a target x of 205. Type -1 means no panel is drawn.
		 */
		private void initMainMenuPanel(){
			menuCurPanelX = -180;
			menuCurPanelY = 344;
			menuPanelX = 205;
			menuPanelY = 122+222;
			
			menuPanelType = -1;
			
			moveOptionButton();
		}
		/**
		 * Each button's x is offset from the panel's x, with 211 as the panel's reference x. At
		 * rest (x 205) the exit OK button sits at 205-211+97 = 91. At the start (x -180) it sits
		 * at -294. Only x is changed.
		 */
		private void moveOptionButton(){
			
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

		/**
		 * The screen is created before its buttons and made current only after all of them exist.
		 * Every button is then hidden.
		 */
		private void initMainMenuTButton() {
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
			
			// When option 3 is 1, the shake buttons show the on-state frames; otherwise they show
			// the off-state frames. Options 0 and 1 do the same below for music and sound effects.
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
			
			buttonVolume = new TButton(15,0,(161+117),MUSIC_VOLUME_BOX_W,MUSIC_VOLUME_BOX_H);
			// Each volume level moves the ball 35 px right of 173, e.g. level 2 gives 243.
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
			
			if(ChannelManager.isChannel(12))
			{
				buttonMoreGame = new TButton(29);
				moreGame = Image.createImage("more.png");	
				// Placed 143 px left of and 77 px above the bottom-right corner.
				buttonMoreGame.bindingImage(moreGame, cGame.SCREEN_WIDTH-143, cGame.SCREEN_HEIGHT-77);
			}
			
			TSystem.setCurScreen(4);
			setALLButtonHide();
		}

		/**
		 * Only option 3 is restored from saved data. It defaults to 1 when no data loads.
		 */
		private void initOption() {
			byte[] data;
			data = Util.Util_FileLoad(0);
			if (data != null) {
				cGame.m_nOption[3] = (byte) (data[3] & 0xff);
			} else {
				cGame.m_nOption[3] = 1;
			}
		}

		/**
		 * pathPoint holds x,y pairs. An index past the last pair leaves the previous end point
		 * unchanged.
		 */
		private void getNextMoveEndPoint(int moveItem) {

			if (moveItem < pathPoint.length / 2) {
				moveEnd_X = pathPoint[moveItem * 2 + 0];
				moveEnd_Y = pathPoint[moveItem * 2 + 1];
			}
		}

		/**
		 * Returns true once the girl has arrived. Positions are shifted into fixed point for
		 * approach. The step added on each call is then read back from m_vX/m_vY and shifted down
		 * to whole pixels.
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
			if (!splash_girl_moveArrive[moveID]) {
				splash_girl_movePos[moveID * 2 + 0] += m_vX >> math_fixedPointBase;
				splash_girl_movePos[moveID * 2 + 1] += m_vY >> math_fixedPointBase;
				bResult = false;
			}
			return bResult;
		}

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

		private void setGirlsState(int girlsID, int state) {
			splash_girlState[girlsID] = state;

			if (state == 2) {
				setGirlsMove(girlsID);
			}

		}

		/**
		 * Only states 1 and 2 advance here; 0 and 3 are left unchanged. After resetSplashGirls
		 * sets the idle count to 1, a girl makes exactly two moves: the first arrival raises the
		 * count to 2 and goes idle, the second arrival ends in state 3.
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
		 * The direction toggles, and the -1 left by a reset becomes 0. Direction 0 restarts from
		 * the start point and heads for the end point. Direction 1 keeps the current position and
		 * heads back to the start, so after a reset a girl goes out and then returns.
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

		private void initSplashGirlsMove(int girlsID) {
			splash_girl_movePos[girlsID * 2 + 0] = splash_girl_startPos[girlsID * 2 + 0];
			splash_girl_movePos[girlsID * 2 + 1] = splash_girl_startPos[girlsID * 2 + 1];

			splash_girl_destPos[girlsID * 2 + 0] = splash_girl_endPos[girlsID * 2 + 0];
			splash_girl_destPos[girlsID * 2 + 1] = splash_girl_endPos[girlsID * 2 + 1];
		}

		/**
		 * Four girls are fixed here, so the per-girl arrays need 4 entries and the pair arrays
		 * need 8.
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
		 * Counts the shown point and restarts every girl from its start position.
		 */
		private void changeState_splashAnim(int pointShow) {
			nextShowPoint++;
			state_splash = 1;
			state_splashAnim = pointShow;
			resetSplashGirls();
		}

		/**
		 * The first call after a restart only stamps the current time and returns false. A later
		 * call returns true once thinkTime ms have passed, then arms a restart, so the call after
		 * that re-stamps instead of testing. While isRestartTime is still false and time_interval
		 * is 0, the first call returns true at once.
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
				if (System.currentTimeMillis() - time_interval >= thinkTime) {
					isTime = true;
					isRestartTime = true;
				}
			}
			return isTime;
		}
		
	}

}
