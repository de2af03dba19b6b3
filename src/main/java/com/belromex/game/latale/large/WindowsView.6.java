package com.belromex.game.latale.large;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.ui.home.HomeActivity;
import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback {

	class WindowsViewThread extends Thread implements IAnimationID, IKey, ISound, IMainMenuDef {

		private boolean[] bItemMoved;

		private int boxInitPoolIndex;

		private TButton buttonVolume;

		private int cursorCol;

		private int cursorRow;

		private boolean isFirstTimeContinue;

		private boolean isItemArrived;

		private int[] itemAlpha;

		private int[] itemBox;

		private int[] itemBoxInitPool;

		// x, y pairs of every box position
		private int[] itemBoxPos;

		private int[] itemCurAlpha;

		private int[] itemCurScale;

		private int[] itemDestBox;

		private int itemMoveActualTimes;

		private int itemMoveDirection;

		private int itemMoveTimes;

		private int[] itemScale;

		private int[] itemScrollBox;

		private TButton mSFX_NO;

		private TButton mSFX_YES;

		public int m_vX, m_vY;

		private TButton mainMenuShakeNO;

		private TButton mainMenuShakeYES;

		private int menuItemState;

		private boolean menuPanelCurFlyOut;

		private int[] moveCurrentPos;

		private TButton musicNO;

		private TButton musicYES;

		private int scrollItemButtonID;

		private int scrollState;

		private int volumeBallDx;

		private final int SPEED_MENU_ITEM;

		private int menuPanelState;

		private int menuPanelType;

		private int volumeLevel;

		public int math_fixedPointBase;

		/* per-frame update of the main menu: intro animation of the items, scrolling and panel input */
		private void updateMenuItem()
		{
			switch (menuItemState)
			{

			case 0:
			{
				menuItemState = 1;
			}
				break;

			// An item moves at most one box per frame. The planning loop only sets destinations.
			// The move loop below performs the moves.
			case 1:
			{ // scroll menu items into their boxes

				// Buttons and panels are only built once every item has settled, so no input is
				// handled while items are still moving.
				if (isALLArrived())
				{
					this.initMainMenuTButton();
					this.initMainMenuPanel();

					menuItemState = 2;

					if (cGame.s_isContinueGame)
					{
						// On the first continue, item in box 4 auto-scrolls one step into box 5.
						// The break skips opening the panel here, because scrollState 1 opens it
						// when the scroll ends.
						if (isFirstTimeContinue)
						{
							isFirstTimeContinue = false;
							scrollItemButtonID = 4;
							setItemMoveTimes(1, 1);
							scrollState = 1;
							break;
						}
						menuPanelType = getMenuPanelType(this.itemBox[5]);
						setMenuPanelFly(menuPanelType, true);
					}
					break;
				}

				int i;
				// Walks boxes from 4 down to 0. An item gets destination i + 1 only after it has
				// arrived (bItemMoved) and is not already in its final box, which is box 5 - id.
				for (i = 4; i >= 0; i--)
				{
					if (i == 0)
					{
						if (itemBox[0] == -1)
						{
							// fill the first box from the init pool
							if (boxInitPoolIndex < 6)
							{
								itemBox[0] = itemBoxInitPool[boxInitPoolIndex];
								itemBoxInitPool[boxInitPoolIndex] = -1;
								boxInitPoolIndex++;
								itemDestBox[itemBox[0]] = 1;
								bItemMoved[itemBox[0]] = false;
								this.moveCurrentPos[itemBox[0] * 2 + 0] = this.itemBoxPos[0];
								this.moveCurrentPos[itemBox[0] * 2 + 1] = this.itemBoxPos[1];
							}
						}
						else if (itemBox[i] != -1 && itemBox[i] == 5 - i)
						{
							itemDestBox[itemBox[i]] = -1;
							bItemMoved[itemBox[i]] = true;
							itemCurScale[itemBox[i] * 2 + 0] = itemScale[i * 2 + 0];
							itemCurScale[itemBox[i] * 2 + 1] = itemScale[i * 2 + 1];
							itemCurAlpha[itemBox[i]] = itemAlpha[i];
						}
					}
					else if (itemBox[i + 1] == -1)
					{
						// next box is free, move on when arrived
						if (itemBox[i] != -1 && bItemMoved[itemBox[i]])
						{
							itemDestBox[itemBox[i]] = i + 1;
							bItemMoved[itemBox[i]] = false;
						}
					}
					else if (itemBox[i] != -1 && itemBox[i] != 5 - i && bItemMoved[itemBox[i]])
					{
						itemDestBox[itemBox[i]] = i + 1;
						bItemMoved[itemBox[i]] = false;
					}
				}
				// start move 0~5
				for (i = 5; i >= 0; i--)
				{
					if (itemBox[i] != -1 && itemDestBox[itemBox[i]] != -1)
					{
						// Positions and speeds are shifted into fixed point before the call. The
						// first speed is half of SPEED_MENU_ITEM. For example, with base 8 and
						// speed 6, the speeds are 768 and 1536.
						isItemArrived = approach(
							moveCurrentPos[itemBox[i] * 2 + 0] << math_fixedPointBase,
							this.moveCurrentPos[itemBox[i] * 2 + 1] << math_fixedPointBase,
							this.itemBoxPos[(itemDestBox[itemBox[i]]) * 2 + 0] << math_fixedPointBase,
							this.itemBoxPos[(itemDestBox[itemBox[i]]) * 2 + 1] << math_fixedPointBase,
							SPEED_MENU_ITEM << math_fixedPointBase >> 1, SPEED_MENU_ITEM << math_fixedPointBase,
							true, true);
						if (isItemArrived) // MOVED ARRIVED
						{
							bItemMoved[itemBox[i]] = isItemArrived;
							isItemArrived = false;
							// On arrival the item snaps exactly to the box position. It then takes
							// over the destination box, and its old box is cleared to -1.
							this.moveCurrentPos[itemBox[i] * 2 + 0] = this.itemBoxPos[(itemDestBox[itemBox[i]]) * 2 + 0];
							this.moveCurrentPos[itemBox[i] * 2 + 1] = this.itemBoxPos[(itemDestBox[itemBox[i]]) * 2 + 1];

							itemCurAlpha[itemBox[i]] = itemAlpha[itemDestBox[itemBox[i]]];
							itemBox[itemDestBox[itemBox[i]]] = itemBox[i];
							itemDestBox[itemBox[i]] = -1;
							itemBox[i] = -1;
						}
						else
						{
							// m_vX and m_vY are in the same fixed-point scale, so they are shifted
							// back to whole pixels before being added.
							this.moveCurrentPos[itemBox[i] * 2 + 0] += (m_vX >> math_fixedPointBase);
							this.moveCurrentPos[itemBox[i] * 2 + 1] += (m_vY >> math_fixedPointBase);

							updateItemScale(i);

							// Alpha rises by 2 per frame and is capped at the alpha of the box the
							// item is leaving.
							if (this.itemCurAlpha[itemBox[i]] >= itemAlpha[i])
							{
								itemCurAlpha[itemBox[i]] = itemAlpha[i];
							}
							else
							{
								itemCurAlpha[itemBox[i]] += 2;
							}
						}
					}
				}
			}
				break;

			case 2:

				switch (scrollState)
				{
				case 0:
				{
					// Returns right away, so panel input is skipped for this frame.
					if (ChannelManager.isChannel(12) && TSystem.IsTouchKeyRelease(29))
					{
						MainActivity.instance.cHandler.sendEmptyMessage(11);
						return;
					}

					if (TSystem.IsPhysicsKeyRelease(2) || TSystem.IsPhysicsKeyRelease(8))
					{
						// A move only starts if the init produced at least one step. Any open
						// panel is flown back in first.
						initItemMove_SupportKey();

						if (itemMoveTimes > 0)
						{
							if (menuPanelCurFlyOut)
							{
								setMenuPanelFly(menuPanelType, false);
							}
							scrollState = 1;
						}
					}
					else if (TSystem.IsTouchKeyRelease(7))
					{
						initItemMove();

						if (itemMoveTimes > 0)
						{
							if (menuPanelCurFlyOut)
							{
								setMenuPanelFly(menuPanelType, false);
							}
							scrollState = 1;
						}
					}
					else
					{
						// Reset every frame. -1 means no box was clicked.
						this.scrollItemButtonID = -1;

						// the item in the current box was clicked
						if (this.itemBox[5] != -1
							&& (TSystem.IsTouchKeyRelease(this.itemBox[5]) || TSystem.IsPhysicsKeyRelease(1048608)))
						{
							this.scrollItemButtonID = 5;
							// Item 1 continues the game. Item 0 starts a new game, or, when a save
							// exists, opens the panel that chooses between starting and
							// continuing.
							if (this.itemBox[5] == 1)
							{
								if (TSystem.IsTouchKeyRelease(this.itemBox[5])
									|| TSystem.IsPhysicsKeyRelease(1048608))
								{
									this.continueGame();
								}
							}
							else if (this.itemBox[5] == 0)
							{
								if (cGame.s_isContinueGame)
								{
									if (TSystem.IsTouchKeyRelease(this.itemBox[5]))
									{
										changeMenuPanelFly();
									}
								}
								else if (TSystem.IsTouchKeyRelease(this.itemBox[5])
									|| TSystem.IsPhysicsKeyRelease(1048608))
								{
									startGame();
								}
							}
							else if (this.itemBox[5] != 2 && this.itemBox[5] != 3 && this.itemBox[5] != 5)
							{
								if (this.itemBox[5] == 4)
								{
									Intent intent = new Intent(MainActivity.instance, PublicSoftWareListActivity.class);
									intent.addFlags(800000256);
									MainActivity.instance.startActivity(intent);
								}
								else if (TSystem.IsTouchKeyRelease(this.itemBox[5])
									|| TSystem.IsPhysicsKeyRelease(1048608))
								{
									changeMenuPanelFly();
								}
							}
							else if (this.itemBox[5] == 3
								&& (TSystem.IsTouchKeyRelease(this.itemBox[5]) || TSystem.IsPhysicsKeyRelease(1048608)))
							{
								if (GameLive.isLogin())
								{
									MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
								}
								else
								{
									AccountManager.init();
									AccountManager.isCallFromMenu = true;
									setGameState(11);
									setEventRUN();
								}
							}
						}
						// another box was clicked: scroll it into the current box
						else if (this.itemBox[4] != -1 && TSystem.IsTouchKeyRelease(this.itemBox[4]))
						{
							this.scrollItemButtonID = 4;
							setItemMoveTimes(1, 1);
							this.scrollState = 1;
						}
						else if (this.itemBox[3] != -1 && TSystem.IsTouchKeyRelease(this.itemBox[3]))
						{
							this.scrollItemButtonID = 3;
							setItemMoveTimes(2, 1);
							this.scrollState = 1;
						}
						else if (this.itemBox[2] != -1 && TSystem.IsTouchKeyRelease(this.itemBox[2]))
						{
							this.scrollItemButtonID = 2;
							setItemMoveTimes(3, 1);
							this.scrollState = 1;
						}
						else if (this.itemBox[1] != -1 && TSystem.IsTouchKeyRelease(this.itemBox[1]))
						{
							this.scrollItemButtonID = 1;
							setItemMoveTimes(4, 1);
							this.scrollState = 1;
						}
						else if (this.itemBox[0] != -1 && TSystem.IsTouchKeyRelease(this.itemBox[0]))
						{
							this.scrollItemButtonID = 0;
							setItemMoveTimes(5, 1);
							this.scrollState = 1;
						}
					}

					if (this.scrollState == 1)
					{
						TSystem.setScreenHide();

						if (this.scrollItemButtonID > -1)
						{
							// The break leaves only the scrollState switch, so the panel checks
							// below still run this frame.
							if (this.itemScrollBox[this.scrollItemButtonID] != 0
								&& this.itemScrollBox[this.scrollItemButtonID] != 1
								&& this.itemScrollBox[this.scrollItemButtonID] != 3)
							{
								changeMenuPanelFly();
								break;
							}
							if (menuPanelCurFlyOut)
							{
								setMenuPanelFly(menuPanelType, false);
							}
						}
					}
				}
					break;

				case 1:
				{
					// When the scroll finishes, the panel for the new item in box 5 flies out. The
					// cursor also resets to row 0, column 0.
					if (itemMoveActualTimes >= itemMoveTimes)
					{
						menuPanelType = getMenuPanelType(this.itemBox[5]);
						setMenuPanelFly(menuPanelType, true);
						scrollState = 0;
						TSystem.setScreenShow();

						cursorRow = 0;
						cursorCol = 0;
						break;
					}
					switch (itemMoveDirection)
					{
					case 1:
						moveItemDown();
						break;
					case 2:
						moveItemUP();
						break;
					default:
						break;
					}
				}
					break;

				default:
					break;
				}

				switch (menuPanelState)
				{
				case 0:

					// Panel input is read only while menuPanelState is 0. In state 1 the panel is
					// animating and input is ignored.
					switch (menuPanelType)
					{
					case 0:

						// This panel only reacts when a save exists. Yes (touch 20 or column 0)
						// starts a new game, and No (touch 21 or column 1) continues.
						if (cGame.s_isContinueGame)
						{
							boolean isClearDBYes = false;
							boolean isClearDBNo = false;

							// Two columns, 0 and 1, that wrap around. The confirm key maps column
							// 0 to Yes and column 1 to No.
							if (TSystem.IsPhysicsKeyRelease(262160))
							{
								this.cursorCol--;
								if (this.cursorCol < 0)
								{
									this.cursorCol = 1;
								}
							}
							else if (TSystem.IsPhysicsKeyRelease(524352))
							{
								this.cursorCol++;
								if (this.cursorCol > 1)
								{
									this.cursorCol = 0;
								}
							}
							else if (TSystem.IsPhysicsKeyRelease(1048608))
							{
								if (this.cursorCol == 0)
								{
									isClearDBYes = true;
									isClearDBNo = false;
								}
								else
								{
									isClearDBYes = false;
									isClearDBNo = true;
								}
							}
							if (TSystem.IsTouchKeyRelease(20) || isClearDBYes)
							{
								this.cursorCol = 0;
								startGame();
							}
							else if (TSystem.IsTouchKeyRelease(21) || isClearDBNo)
							{
								this.cursorCol = 1;
								continueGame();
							}
						}
						break;

					case 1:
					{
						// quit panel
						boolean isExitYes = false;
						boolean isExitNo = false;

						if (TSystem.IsPhysicsKeyRelease(262160))
						{
							this.cursorCol--;
							if (this.cursorCol < 0)
							{
								this.cursorCol = 1;
							}
						}
						else if (TSystem.IsPhysicsKeyRelease(524352))
						{
							this.cursorCol++;
							if (this.cursorCol > 1)
							{
								this.cursorCol = 0;
							}
						}
						else if (TSystem.IsPhysicsKeyRelease(1048608))
						{
							if (this.cursorCol == 0)
							{
								isExitYes = true;
								isExitNo = false;
							}
							else
							{
								isExitYes = false;
								isExitNo = true;
							}
						}
						// destroy() runs before the running flag is cleared and the activity
						// exits.
						if (TSystem.IsTouchKeyRelease(8) || isExitYes)
						{
							this.cursorCol = 0;
							destroy();
							MainActivity.setRunning(false);
							MainActivity.instance.exit();
						}
						else if (TSystem.IsTouchKeyRelease(9) || isExitNo)
						{
							this.cursorCol = 1;
							changeMenuPanelFly();
						}
					}
						break;

					case 2:
					{
						// option panel
						boolean isShakeYes = false;
						boolean isShakeNo = false;
						boolean isMusicYes = false;
						boolean isMusicNo = false;
						boolean isSFX_Yes = false;
						boolean isSFX_No = false;

						// Five rows, 0..4, that wrap around. In row 2 the column keys change the
						// volume instead of the column.
						if (TSystem.IsPhysicsKeyRelease(65540))
						{
							cursorRow--;
							if (cursorRow < 0)
							{
								cursorRow = 4;
							}
						}
						else if (TSystem.IsPhysicsKeyRelease(131328))
						{
							cursorRow++;
							if (cursorRow > 4)
							{
								cursorRow = 0;
							}
						}
						else if (TSystem.IsPhysicsKeyRelease(262160))
						{
							if (cursorRow == 2)
							{
								// volume--
								volumeLevel--;
								if (volumeLevel < 1)
								{
									volumeLevel = 1;
								}
								this.updateVolumeBall(volumeLevel);
								SoundPlayer.Sound_setVolume(volumeLevel * 25);
								cGame.m_nOption[2] = (byte) volumeLevel;
								Util.Util_FileSave(0, cGame.m_nOption, 64);
							}
							else
							{
								cursorCol--;
								if (cursorCol < 0)
								{
									cursorCol = 1;
								}
							}
						}
						else if (TSystem.IsPhysicsKeyRelease(524352))
						{
							if (cursorRow == 2)
							{
								// volume++
								volumeLevel++;
								if (volumeLevel > 4)
								{
									volumeLevel = 4;
								}
								this.updateVolumeBall(volumeLevel);
								SoundPlayer.Sound_setVolume(volumeLevel * 25);
								cGame.m_nOption[2] = (byte) volumeLevel;
								Util.Util_FileSave(0, cGame.m_nOption, 64);
							}
							else
							{
								cursorCol++;
								if (cursorCol > 1)
								{
									cursorCol = 0;
								}
							}
						}
						else if (TSystem.IsPhysicsKeyRelease(1048608))
						{
							switch (cursorRow)
							{
							case 0:
							{
								// music
								if (cursorCol == 0)
								{
									isMusicYes = true;
									isMusicNo = false;
								}
								else
								{
									isMusicYes = false;
									isMusicNo = true;
								}
							}
								break;
							case 1:
							{
								if (cursorCol == 0)
								{
									isSFX_Yes = true;
									isSFX_No = false;
								}
								else
								{
									isSFX_Yes = false;
									isSFX_No = true;
								}
							}
								break;
							case 3:
							{
								// shake
								if (cursorCol == 0)
								{
									isShakeYes = true;
									isShakeNo = false;
								}
								else
								{
									isShakeYes = false;
									isShakeNo = true;
								}
							}
								break;
							default:
								break;
							}
						}
						// Option slots: 0 is music, 1 is sound effects, 2 is volume, 3 is shake.
						// Each choice is written to storage right away. The cursor is moved to the
						// chosen row and column so the key and touch paths stay in step.
						if (TSystem.IsTouchKeyRelease(22) || isMusicYes)
						{
							cursorRow = 0;
							cursorCol = 0;

							musicYES.setAnim(15);
							musicNO.setAnim(16);

							// music play
							cGame.m_nOption[0] = 1;
							Util.Util_FileSave(0, cGame.m_nOption, 64);

							SoundPlayer.Sound_BGM(1);
						}
						else if (TSystem.IsTouchKeyRelease(23) || isMusicNo)
						{
							cursorRow = 0;
							cursorCol = 1;
							musicYES.setAnim(14);
							musicNO.setAnim(17);

							// music stop
							cGame.m_nOption[0] = 0;
							Util.Util_FileSave(0, cGame.m_nOption, 64);

							SoundPlayer.Sound_Stop();
						}
						else if (TSystem.IsTouchKeyRelease(24) || isSFX_Yes)
						{
							cursorRow = 1;
							cursorCol = 0;
							mSFX_YES.setAnim(15);
							mSFX_NO.setAnim(16);

							// sfx play
							cGame.m_nOption[1] = 1;
							Util.Util_FileSave(0, cGame.m_nOption, 64);
						}
						else if (TSystem.IsTouchKeyRelease(25) || isSFX_No)
						{
							cursorRow = 1;
							cursorCol = 1;
							mSFX_YES.setAnim(14);
							mSFX_NO.setAnim(17);

							// sfx stop
							cGame.m_nOption[1] = 0;
							Util.Util_FileSave(0, cGame.m_nOption, 64);

							Sound.stopSFX();
						}
						else if (TSystem.IsTouchKeyRelease(15))
						{
							// volume bar touched: step towards the touched side
							cursorRow = 2;
							cursorCol = 0;
							// Touching the bar moves the volume one level toward the side of the
							// ball that was touched. A touch exactly on the ball leaves the level
							// unchanged but still saves.
							if (buttonVolume.touchEndX > volumeBallDx)
							{
								volumeLevel++;

								if (volumeLevel > 4)
								{
									volumeLevel = 4;
								}
							}
							else if (buttonVolume.touchEndX < volumeBallDx)
							{
								volumeLevel--;

								if (volumeLevel < 1)
								{
									volumeLevel = 1;
								}
							}

							this.updateVolumeBall(volumeLevel);
							SoundPlayer.Sound_setVolume(volumeLevel * 25);
							cGame.m_nOption[2] = (byte) volumeLevel;
							Util.Util_FileSave(0, cGame.m_nOption, 64);
						}
						else if (TSystem.IsTouchKeyRelease(10) || isShakeYes)
						{
							cursorRow = 4;
							cursorCol = 0;

							cGame.m_nOption[3] = 1;
							// Vibrates once as feedback when shake is turned on.
							DeviceManager.setVibrator(300L);

							this.mainMenuShakeYES.setAnim(10);
							this.mainMenuShakeNO.setAnim(11);

							Util.Util_FileSave(0, cGame.m_nOption, 64);
						}
						else if (TSystem.IsTouchKeyRelease(11) || isShakeNo)
						{
							cursorRow = 4;
							cursorCol = 1;

							this.mainMenuShakeYES.setAnim(9);
							this.mainMenuShakeNO.setAnim(12);

							cGame.m_nOption[3] = 0;
							Util.Util_FileSave(0, cGame.m_nOption, 64);
						}
					}
						break;

					case 4:
					{
						// check new version panel
						boolean isCheckNewVersionYes = false;
						boolean isCheckNewVersionNo = false;

						if (TSystem.IsPhysicsKeyRelease(262160))
						{
							this.cursorCol--;
							if (this.cursorCol < 0)
							{
								this.cursorCol = 1;
							}
						}
						else if (TSystem.IsPhysicsKeyRelease(524352))
						{
							this.cursorCol++;
							if (this.cursorCol > 1)
							{
								this.cursorCol = 0;
							}
						}
						else if (TSystem.IsPhysicsKeyRelease(1048608))
						{
							if (cursorCol == 0)
							{
								isCheckNewVersionYes = true;
								isCheckNewVersionNo = false;
							}
							else
							{
								isCheckNewVersionYes = false;
								isCheckNewVersionNo = true;
							}
						}
						if (TSystem.IsTouchKeyRelease(26) || isCheckNewVersionYes)
						{
							// Stops sound and hides the screen before switching to the new-version
							// state.
							this.cursorCol = 0;
							Sound.stop();
							TSystem.setScreenHide(4);
							initNewVersion();
							setGameState(9);
							setEventRUN();
						}
						else if (TSystem.IsTouchKeyRelease(27) || isCheckNewVersionNo)
						{
							this.cursorCol = 1;
							changeMenuPanelFly();
						}
					}
						break;

					default:
						break;
					}

					break;

				case 1:
					menuPanelFly(menuPanelType);
					break;
				default:
					break;
				}

				break;

			default:
				break;
			}
		}
	}

}
