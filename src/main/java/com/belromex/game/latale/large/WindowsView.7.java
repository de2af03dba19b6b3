package com.belromex.game.latale.large;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback{

	class WindowsViewThread extends Thread implements ISound,IAnimationID,IKey, IMainMenuDef {
		
		public int m_vX;
		public int math_fixedPointBase;
		
		private int menuCurPanelX;//移动panel
		private int menuCurPanelY;
		private int menuPanelX;
		private int menuPanelY;
		private int menuPanelType;
		private int menuPanelState;
		private boolean menuPanelCurFlyOut;
		
		private final int SPEED_MENU_PANEL;
		
		private TButton mainMenuShakeYES;
		private TButton mainMenuShakeNO;
		private TButton musicYES;
		private TButton musicNO;
		private TButton mSFX_YES;
		private TButton mSFX_NO;
		private TButton mainMenuExitOK;
		private TButton mainMenuExitNO;  //退出遊戲對話框的“否”
		private TButton buttonVolume;		
		private TButton buttonClearDBYes;
		private TButton buttonClearDBNo;
		private TButton buttonCheckNewVersionYes;
		private TButton buttonCheckNewVersionNo;
		
		/**
		 * Levels 1 to 4 place the ball 35 apart along y 321, from 208 to 313. Any other value
		 * leaves it where it is.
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
		 * Both paths leave the menu through setEventEXIT; isStartGame tells the caller whether to
		 * start a new game.
		 */
		private void startGame() {
			isStartGame = true;
			setEventEXIT();
		}
		
		private void continueGame() {
			isStartGame = false;
			setEventEXIT();
		}
		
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
		 * A type of -1 only hides the buttons. Flying out slides the panel from -180 to 205;
		 * flying in reverses this. The buttons stay hidden until menuPanelFly sees the panel
		 * arrive.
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
				moveOptionButton();
			}
		}
		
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
			                        
			// Hiding the panel buttons also hides the selection cursor.
			isShowCursor = false;
		}
		
		/**
		 * Runs once per frame. When the panel arrives it goes back to rest, and its buttons are
		 * shown only if it flew out. A panel that flew in leaves every button hidden.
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
		 * Maps a menu box to a panel type. Boxes without a panel return -1, and box 0 has a panel
		 * only when a saved game can be continued.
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
		 * Positions are shifted into fixed point before the approach call, and the half-speed
		 * value is passed alongside the full speed. Only X is advanced here: on arrival it snaps
		 * exactly to the target, otherwise it moves by m_vX shifted back down to whole units.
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
				// Because m_vX is shifted right, a step smaller than one fixed-point unit moves
				// the panel by zero.
				menuCurPanelX += m_vX >> math_fixedPointBase;	
			}
			return isPanelArrived;
		}
		
		private boolean lastItemArrived;
		private int itemMoveTimes;
		private int itemMoveDirection;
		private int itemMoveActualTimes;
		private int[] itemBox;
		private int[] itemScrollBox;//index
		private int[] itemCurAlpha;
		private int[] itemCurScale;
		private int[] moveCurrentPos;
		
		private TButton buttonMoveItem;
		
		private final int SPEED_LOW_SLIDING_MENU_ITEM;
		private final int SPEED_MIDDLE_SLIDING_MENU_ITEM;
		private final int SPEED_HIGH_SLIDING_MENU_ITEM;
		private final int MAX_TOUCH_DISTANCE_MOVE_ITEM;
		private final int OFFSET_TOUCH_DISTANCE_MOVE_ITEM;	
		private final int MIN_DISTANCE_MOVE_ITEM;
		
		private final int ITEM_BOTTOM_POS_X;//越大靠右
		private final int ITEM_BOTTOM_POS_Y;//越大越远

		private final int ITEM_BOTTOM_SCALE_X;//缩放比
		private final int ITEM_BOTTOM_SCALE_Y;

		
		private final int ITEM_FIRST_POS_X;
		private final int ITEM_FIRST_POS_Y;

		private final int ITEM_FIRST_SCALE_X; 
		private final int ITEM_FIRST_SCALE_Y; 



		/**
		 * Starts a scroll of a given number of steps. Zero or negative counts become one step. One
		 * step uses low speed, two use middle speed, and more use high speed.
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
		
		private void initItemMove() 
		{	
			itemMoveDirection = 0;
			
			// A swipe shorter than MIN_DISTANCE_MOVE_ITEM cancels any pending step count.
			if (buttonMoveItem.distanceY < MIN_DISTANCE_MOVE_ITEM) 
			{
				itemMoveActualTimes = 0;
				itemMoveTimes = 0;
			}
			else  
			{
				// A new scroll starts only after the previous one has finished all its steps.
				// Swipes made during a scroll are ignored.
				if (itemMoveActualTimes>=itemMoveTimes && (buttonMoveItem.distanceY > 0)) 
				{
					// Direction 1 means the finger moved down the screen; any other swipe of
					// enough length gives direction 2.
					if (buttonMoveItem.touchEndY > buttonMoveItem.touchStartY) 
					{
						itemMoveDirection = 1;
					} 
					else 
					{
						itemMoveDirection = 2;
					}
					
					// The current order is moved into itemScrollBox, and itemBox is reset to -1 so
					// it can be refilled as the items land.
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
						
						// Each OFFSET_TOUCH_DISTANCE_MOVE_ITEM of swipe scrolls one item. For
						// example, with an offset of 50 and a clamped distance of 120, that gives
						// 2 steps and middle speed. Anything under one offset still scrolls once.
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

					// The item entering the view starts at the far end at 30 alpha. Direction 1
					// brings the last slot's item in from the first position, and direction 2
					// brings the first slot's item in from the bottom position.
					if (itemMoveDirection == 1) 
					{
						// moveCurrentPos and itemCurScale hold two ints per item, X at item*2 and
						// Y at item*2+1.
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
		
		private void initItemMove_SupportKey() 
		{	
			itemMoveDirection = 0;
			if (itemMoveActualTimes>=itemMoveTimes) 
			{
				// Key 2 scrolls in direction 1 and key 8 in direction 2, always one step at a
				// time.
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
		
		private int itemAccelera;
		
		private boolean isShowCursor;	//是否显示当前光标
		private int volumeBallDx;		//音量调节钮坐标X
		private int volumeBallDy;		//音量调节钮坐标Y
		
		private boolean isStartGame;
	
	}

}
