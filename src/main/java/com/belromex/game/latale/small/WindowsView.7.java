package com.belromex.game.latale.small;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback

{

	class WindowsViewThread extends Thread implements IAnimationID,IKey, ISound, IMainMenuDef
		{
			    
				// 移动子菜单
				private int[]            moveCurrentPos;
				
				// 物品移动中...
				private int  			 itemAccelera;
				private int  			 itemMoveActualTimes;
				private int  			 itemMoveDirection;
				private int  			 itemMoveTimes;
				private int []           itemBox;
				private int []           itemScrollBox;
				private int []           itemCurScale;	
				private int []           itemCurAlpha;	
				private boolean 		 lastItemArrived;
				
				// 是否需要开始游戏
				private boolean 			isStartGame;
				
				private boolean 			isShowCursor; 			// 是否显示cursor...

//-------------------------------------------------------
			    public int math_fixedPointBase;
				public int m_vX;


//-------------------------------------------------------

				private TButton        buttonMoveItem;
				
				private TButton        mainMenuShakeYES;
				private TButton        mainMenuShakeNO;
				private TButton        musicYES;
				private TButton        musicNO;
				private TButton        mSFX_YES;
				private TButton        mSFX_NO;
				private TButton        buttonVolume;

				private TButton        buttonClearDBYes;
				private TButton        buttonClearDBNo;
				
										
				private TButton        buttonCheckNewVersionYes;
				private TButton        buttonCheckNewVersionNo;
				
				private TButton        mainMenuExitOK;
				private TButton        mainMenuExitNO;
				
				//--------------------------------------------------------------------------
				//  menuPanel..
				
				private boolean       menuPanelCurFlyOut;	// true = 飞出来，false =飞进去...
				private int           menuPanelState; 		// 0:不在动画中,1:在飞出或飞进的动画中...
				private int           menuPanelType;
				private int           menuCurPanelY;		// 当前菜单坐标
				private int           menuCurPanelX;
				
				private int           menuPanelX;			// 即将到达位置的panelX
				private int           menuPanelY;			// 即将到达位置的panelY
				
				private final int     SPEED_MENU_PANEL;
				
				//------------------------------------------------------
				//  六个菜单物品滚动
				private final int     SPEED_LOW_SLIDING_MENU_ITEM;
				private final int     SPEED_MIDDLE_SLIDING_MENU_ITEM;
				private final int     SPEED_HIGH_SLIDING_MENU_ITEM;
				private final int     MAX_TOUCH_DISTANCE_MOVE_ITEM;
				private final int     OFFSET_TOUCH_DISTANCE_MOVE_ITEM;
				private final int     MIN_DISTANCE_MOVE_ITEM;
				
				
				//---------------------------------------------------------------------
				//  音量大小
				private int           volumeBallDx;
				private int           volumeBallDy;
				
				
//-------------------------------------------------------------------------------------------------------
				private  void updateVolumeBall(int _volume)
				{
					// Volumes 1 to 4 step the ball 35 px right along y = 321 (x = 208 + 35 *
					// (volume - 1), so volume 3 gives 278). Any other value keeps the previous
					// position.
					switch (_volume)
					{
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
					}
					
				}

				private void startGame()
				{
					// isStartGame tells the code after exit whether a new game or a continued one
					// was chosen.
					isStartGame = true;
					setEventEXIT();
				}
				
				private void continueGame()
				{
					isStartGame = false;
					setEventEXIT();
				}
				
//-----------------------------------------------------------------------------------------------						
				// 改变菜单界面的显示状态...
				private void changeMenuPanelFly()
				{
					// Requests are ignored while a panel is animating (state 1), so a second tap
					// cannot reverse a half-finished slide.
					if (menuPanelState == 0)
					{
						if (menuPanelCurFlyOut)
						{
							setMenuPanelFly(menuPanelType, false);
						}
						else
						{
							setMenuPanelFly(menuPanelType, true);
						}

					}
				}
				
				// 具体如何飞入或飞出的接口
				private void setMenuPanelFly(int _type,boolean _isFlyOut)
				{
					
					setALLButtonHide();
					// A type of -1 still hides every button but starts no animation, so a menu
					// item without a panel leaves the screen bare.
					if (_type != -1)
					{
						menuPanelType = _type;
						menuPanelState = 1;
						menuPanelCurFlyOut = _isFlyOut;
						
						if (_isFlyOut)
						{
							// Flying out slides from x = -180, off the left edge, to 205; flying
							// in runs the same path backwards.
							menuCurPanelX = -180;
							menuPanelX = 205;
						}
						else
						{
							menuCurPanelX = 205;
							menuPanelX = -180;
						}

						moveOptionButton();
					}
				}
				
				// 隐藏所有按钮...
				private void setALLButtonHide()
				{
					TSystem.setBtnHide(mainMenuShakeYES );  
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
					TSystem.setBtnHide(buttonCheckNewVersionNo );
					isShowCursor = false;

				}
				
				private void menuPanelFly(int _type)
				{
					if (_type != -1)
					{
						if (moveMenuPanel())
						{
							menuPanelState = 0;
							// Buttons appear only after the panel has fully arrived and only when
							// it flew out. Type 3 shows no buttons and leaves the cursor hidden.
							// Case 4 is never produced by getMenuPanelType.
							setALLButtonHide();

							if (menuPanelCurFlyOut)
							{
								switch (_type)
								{
								case 0:
								
									
									isShowCursor = true;
									TSystem.setBtnShow(buttonClearDBYes);
									TSystem.setBtnShow(buttonClearDBNo);
									break;
									
								case 1:
								
									isShowCursor = true;
									TSystem.setBtnShow(mainMenuExitOK);
									TSystem.setBtnShow(mainMenuExitNO);
									break;
									
								case 2:
									isShowCursor = true;
									TSystem.setBtnShow(mainMenuShakeYES );    
									TSystem.setBtnShow(mainMenuShakeNO );
									TSystem.setBtnShow(musicYES);   
									TSystem.setBtnShow(musicNO);      
									TSystem.setBtnShow(mSFX_YES  );    
									TSystem.setBtnShow(mSFX_NO);     
									TSystem.setBtnShow(buttonVolume);
									
									break;
									
								case 4:
									
									isShowCursor = true;
									TSystem.setBtnShow(buttonCheckNewVersionYes  );
									TSystem.setBtnShow(buttonCheckNewVersionNo  );
									break;
								}
							}
						}
						moveOptionButton();
					}
				}
				
				// 根据物品类型获取菜单类型...
				private int getMenuPanelType(int _inBoxType)
				{
					// Box types 1 and 3, unknown types, and box 0 without a saved game all give
					// -1, meaning no panel.
					int type = -1;

					switch (_inBoxType)
					{
					case 0:
			
						if (cGame.s_isContinueGame)
						{
							type = 0;
						}
						else
						{
							type = -1;
						}
						break;
						
					case 1:
						type = -1;
						break;
					case 2:
						type = 2;
						break;
					case 3:
						type = -1;
						break;
						
					case 4:
						type = 3;
						break;
						
					case 5:
						type = 1;
						break;

					}
					return type;
				}
				
				// 移动中...
				// 检查菜单飞出的位置是否到达
				private boolean moveMenuPanel()
				{
					// Positions are shifted into fixed point before approach and the step is
					// shifted back out; the slow and fast speeds are half and full
					// SPEED_MENU_PANEL. Only X is moved, so menuPanelY and menuCurPanelY must
					// already match.
					boolean isPanelArrived = approach(menuCurPanelX << math_fixedPointBase, menuCurPanelY << math_fixedPointBase,
							 menuPanelX << math_fixedPointBase, menuPanelY << math_fixedPointBase, 
							 SPEED_MENU_PANEL << math_fixedPointBase >> 1, SPEED_MENU_PANEL << math_fixedPointBase, true, false);
				
					 if  (isPanelArrived) 
					 {
						 // On arrival X snaps exactly to the target, so any overshoot from the
						 // last fixed-point step is dropped.
						 menuCurPanelX = menuPanelX;
					 }
					 else
					 {
						 // The step is read from m_vX after approach returns, so it uses whatever
						 // velocity m_vX holds at this point.
						 menuCurPanelX += m_vX >> math_fixedPointBase;
					 }
					 
					 return isPanelArrived;
				}
				
				
				// 滚动物品...
				private void setItemMoveTimes(int _times,int _direction)
				{
					itemMoveTimes = _times;
					// A zero or negative count is raised to 1, so every call scrolls at least one
					// slot.
					if (itemMoveTimes <= 0)
					{
						itemMoveTimes = 1;
					}
				
					itemMoveDirection = _direction;
				
					switch (itemMoveTimes)
					{
						case 1: itemAccelera = SPEED_LOW_SLIDING_MENU_ITEM;    break;
						case 2: itemAccelera = SPEED_MIDDLE_SLIDING_MENU_ITEM; break;
						default: itemAccelera = SPEED_HIGH_SLIDING_MENU_ITEM;  break;
					}
					
					itemMoveActualTimes = 0;
					lastItemArrived = false;
							 
					// 更新boxArray
					for (int i = 0; i < 6; i++)
					{
						// itemScrollBox keeps the current order for the scroll. itemBox is reset
						// to -1 in every slot.
						itemScrollBox[i] = itemBox[i];
						itemBox[i] = -1;
					}
					
					// 设置每一次的变化坐标...
					if (itemMoveDirection  == 1 )
					{
						// Box values are item ids that index the (x, y) pairs in moveCurrentPos
						// and itemCurScale, so those arrays need two entries per id. Direction 1
						// starts the last item at the first position; any other direction starts
						// the first item at the bottom.
						moveCurrentPos  [itemScrollBox[5] * 2 + 0] = ITEM_FIRST_POS_X;
						moveCurrentPos  [itemScrollBox[5] * 2 + 1] = ITEM_FIRST_POS_Y;
						itemCurScale    [itemScrollBox[5] * 2 + 0] = ITEM_FIRST_SCALE_X;
						itemCurScale    [itemScrollBox[5] * 2 + 1] = ITEM_FIRST_SCALE_Y;
					}
					else
					{
						moveCurrentPos  [itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_POS_X;
						moveCurrentPos  [itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_POS_Y;
						itemCurScale    [itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_SCALE_X;
						itemCurScale    [itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_SCALE_Y;
					}
				}
				
				
				
				private final int    ITEM_BOTTOM_POS_X;
				private final int    ITEM_BOTTOM_POS_Y;
				private final int    ITEM_BOTTOM_SCALE_X;
				private final int    ITEM_BOTTOM_SCALE_Y;
				
				private final int    ITEM_FIRST_POS_X;
				private final int    ITEM_FIRST_POS_Y;
				private final int    ITEM_FIRST_SCALE_X;
				private final int    ITEM_FIRST_SCALE_Y;
				
				// 手指滑动...
				private void initItemMove()
				{
					
					// 设置移动方向...
					itemMoveDirection = 0;
				
					// 如果距离低于最小距离,则回弹...
					if (buttonMoveItem.distanceY < MIN_DISTANCE_MOVE_ITEM)
					{
						// 只回弹
						itemMoveActualTimes = 0;
						itemMoveTimes = 0;
					}
					else if (itemMoveActualTimes >= itemMoveTimes  && buttonMoveItem.distanceY > 0)
					{
						// A swipe whose end is lower on screen than its start scrolls in direction
						// 1.
						if (buttonMoveItem.touchEndY > buttonMoveItem.touchStartY)
						{
							itemMoveDirection = 1;
						}
						else
						{
							itemMoveDirection = 2;						
						}
						
						// 更新boxArray
						for (int i = 0; i < 6; i++)
						{
							itemScrollBox[i] = itemBox[i];
							itemBox[i] = -1;
						}
						
						// 确定移动次数
						if (buttonMoveItem.distanceY > 0)
						{
							if (buttonMoveItem.distanceY > MAX_TOUCH_DISTANCE_MOVE_ITEM)
							{
								// This caps the button's own distanceY, not a local copy.
								buttonMoveItem.distanceY = MAX_TOUCH_DISTANCE_MOVE_ITEM;
							}
							// With an offset of 50, a 120 px swipe gives 2 steps; any swipe
							// shorter than one offset still gives 1.
							itemMoveTimes = buttonMoveItem.distanceY / OFFSET_TOUCH_DISTANCE_MOVE_ITEM;
							if (itemMoveTimes <= 0)
							{
								itemMoveTimes = 1;
							}
						}
						
						// 给每次移动一个变化的比例
						
						switch (itemMoveTimes)
						{
						case 0:
						case 1: itemAccelera = SPEED_LOW_SLIDING_MENU_ITEM;    break;
						case 2: itemAccelera = SPEED_MIDDLE_SLIDING_MENU_ITEM; break;
						default: itemAccelera = SPEED_HIGH_SLIDING_MENU_ITEM;  break;
						}
						
						itemMoveActualTimes = 0;
						lastItemArrived = false;
	
						// 设置每一次的变化坐标...
						if (itemMoveDirection  == 1 )
						{
							moveCurrentPos  [itemScrollBox[5] * 2 + 0] = ITEM_FIRST_POS_X;
							moveCurrentPos  [itemScrollBox[5] * 2 + 1] = ITEM_FIRST_POS_Y;
							itemCurScale    [itemScrollBox[5] * 2 + 0] = ITEM_FIRST_SCALE_X;
							itemCurScale    [itemScrollBox[5] * 2 + 1] = ITEM_FIRST_SCALE_Y;
							itemCurAlpha    [itemScrollBox[5] ] = 30;
						}
						else
						{
							moveCurrentPos  [itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_POS_X;
							moveCurrentPos  [itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_POS_Y;
							itemCurScale    [itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_SCALE_X;
							itemCurScale    [itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_SCALE_Y;
							itemCurAlpha    [itemScrollBox[0]] = 30;
						}
					}
				
				}
				
				// 按键滚动...
				private void initItemMove_SupportKey()
				{
					
					// 设置移动方向...
					itemMoveDirection = 0;
				
					if (itemMoveActualTimes >= itemMoveTimes)
					{
						// Key 2 scrolls in direction 1 and key 8 in direction 2. Each release
						// moves exactly one slot, at the slow speed.
						if (TSystem.IsPhysicsKeyRelease(2))
						{
							itemMoveDirection = 1;
							itemMoveTimes = 1;
						}
						else if (TSystem.IsPhysicsKeyRelease(8))
						{
							itemMoveDirection = 2;
							itemMoveTimes = 1;
						}
						
						// 更新boxArray
						for (int i = 0; i < 6; i++)
						{
							itemScrollBox[i] = itemBox[i];
							itemBox[i] = -1;
						}
						
						
						// 给每次移动一个变化的比例
						
						switch (itemMoveTimes)
						{
						case 0:
						case 1: itemAccelera = SPEED_LOW_SLIDING_MENU_ITEM;    break;
						case 2: itemAccelera = SPEED_MIDDLE_SLIDING_MENU_ITEM; break;
						default: itemAccelera = SPEED_HIGH_SLIDING_MENU_ITEM;  break;
						}
						
						itemMoveActualTimes = 0;
						lastItemArrived = false;
	
						// 设置每一次的变化坐标...
						if (itemMoveDirection  == 1 )
						{
							moveCurrentPos  [itemScrollBox[5] * 2 + 0] = ITEM_FIRST_POS_X;
							moveCurrentPos  [itemScrollBox[5] * 2 + 1] = ITEM_FIRST_POS_Y;
							itemCurScale    [itemScrollBox[5] * 2 + 0] = ITEM_FIRST_SCALE_X;
							itemCurScale    [itemScrollBox[5] * 2 + 1] = ITEM_FIRST_SCALE_Y;
							itemCurAlpha    [itemScrollBox[5] ] = 30;
						}
						else
						{
							moveCurrentPos  [itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_POS_X;
							moveCurrentPos  [itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_POS_Y;
							itemCurScale    [itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_SCALE_X;
							itemCurScale    [itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_SCALE_Y;
							itemCurAlpha    [itemScrollBox[0]] = 30;
						}
					}
					
				}
				
				
	    }

	    

		
}
