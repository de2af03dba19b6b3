package com.belromex.game.latale.small;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.api.ui.GLMoreGamesUI;
import com.nornetia.gamelive.ui.home.HomeActivity;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback {

    class WindowsViewThread extends Thread implements IAnimationID, IKey, ISound, IMainMenuDef {

        /**
         * Next unused index into itemBoxInitPool, from 0 to 6.
         */
        private int boxInitPoolIndex;
        /**
         * Item id held in each of the six slots, or -1 when the slot is empty. The ids also serve
         * as touch key ids.
         */
        private int[] itemBox;
        private int[] itemBoxPos;
        private int itemMoveTimes;
        private int itemMoveActualTimes;
        private int itemMoveDirection;
        /**
         * Current x,y of each item, indexed by item id * 2.
         */
        private int[] moveCurrentPos;
        private int[] itemBoxInitPool;
        private int[] itemScrollBox;
        private final int SPEED_MENU_ITEM;
        /**
         * Target slot of each item, or -1 when it has nowhere to go.
         */
        private int[] itemDestBox;
        /**
         * Per item, true once its last move has finished; a new target is only set while this is
         * true.
         */
        private boolean[] bItemMoved;
        private int[] itemScale;
        private int[] itemCurScale;
        private int[] itemAlpha;
        private int[] itemCurAlpha;
        private boolean isItemArrived = false;
        public int m_vX;
        public int m_vY;
        private int scrollState;
        private int scrollItemButtonID;
        private int volumeBallDx;
        private int cursorRow, cursorCol;
        private TButton musicYES, musicNO;
        private TButton mSFX_YES, mSFX_NO;
        private TButton mainMenuShakeNO, mainMenuShakeYES;
        private TButton buttonVolume;
        private int menuItemState;
        private int menuPanelState;
        private int menuPanelType;

        private int volumeLevel;

        public int math_fixedPointBase;

        private boolean isFirstTimeContinue = true;
        private boolean menuPanelCurFlyOut = false;

        /**
         * Advances the main menu by one step per call. State 0 moves to 1 on the next call, state
         * 1 drops the items into their slots, and state 2 handles scrolling, item selection and
         * the open panel.
         */
        private void updateMenuItem() {
            menuItemSwitch:
            switch (menuItemState) {
                case 0:
                    menuItemState = 1;
                    break;
                case 1:
                    // The drop-in ends only when isALLArrived reports true; only then are the
                    // buttons and the panel built and state 2 entered.
                    if (isALLArrived()) {
                        initMainMenuTButton();
                        initMainMenuPanel();

                        menuItemState = 2;
                        // With a saved game, the first arrival scrolls one step as if slot 4 had
                        // been tapped. Later arrivals open the panel for the item already in slot
                        // 5.
                        if (cGame.s_isContinueGame) {
                            if (isFirstTimeContinue) {
                                isFirstTimeContinue = false;

                                scrollItemButtonID = 4;
                                setItemMoveTimes(1, 1);
                                scrollState = 1;
                            } else {
                                menuPanelType = getMenuPanelType(itemBox[5]);
                                setMenuPanelFly(menuPanelType, true);
                            }
                        }
                    } else {
                        // Item DOWN
                        for (int i = 4; i >= 0; i--) {
                            if (i == 0) {
                                if (itemBox[0] == -1) {
                                    // Each of the six pool entries is handed out once and then
                                    // marked -1, so the drop-in stops feeding after six items.
                                    if (boxInitPoolIndex < 6) {
                                        itemBox[0] = itemBoxInitPool[boxInitPoolIndex];
                                        itemBoxInitPool[boxInitPoolIndex] = -1;
                                        boxInitPoolIndex++;

                                        // A new item always starts at slot 0's position and heads
                                        // for slot 1.
                                        itemDestBox[itemBox[0]] = 1;
                                        bItemMoved[itemBox[0]] = false;
                                        moveCurrentPos[itemBox[0] * 2 + 0] = itemBoxPos[0];
                                        moveCurrentPos[itemBox[0] * 2 + 1] = itemBoxPos[1];
                                    }
                                } else if (itemBox[i] != -1 && itemBox[i] == 5 - i) {
                                    itemDestBox[itemBox[i]] = -1;
                                    bItemMoved[itemBox[i]] = true;
                                    itemCurScale[itemBox[i] * 2 + 0] = itemScale[i * 2 + 0];
                                    itemCurScale[itemBox[i] * 2 + 1] = itemScale[i * 2 + 1];
                                    itemCurAlpha[itemBox[i]] = itemAlpha[i];
                                }
                            } else {
                                // An item only gets a new target once bItemMoved shows that its
                                // last move has finished.
                                if (itemBox[i + 1] == -1) {
                                    if (itemBox[i] != -1 && bItemMoved[itemBox[i]]) {
                                        itemDestBox[itemBox[i]] = i + 1;
                                        bItemMoved[itemBox[i]] = false;
                                    }
                                } else if (itemBox[i] != -1 && itemBox[i] != 5 - i) {
                                    if (bItemMoved[itemBox[i]]) {
                                        itemDestBox[itemBox[i]] = i + 1;
                                        bItemMoved[itemBox[i]] = false;
                                    }
                                }
                            }
                        }

                        // Item rolling
                        for (int i = 5; i >= 0; i--) {
                            if (itemBox[i] == -1 || itemDestBox[itemBox[i]] == -1)
                                continue;

                            // Positions and speed are lifted into fixed point before approach is
                            // called. With a base of 8 and a SPEED_MENU_ITEM of 6, the last two
                            // speed arguments are 768 and 1536.
                            isItemArrived = approach(moveCurrentPos[itemBox[i] * 2 + 0] << math_fixedPointBase, moveCurrentPos[itemBox[i] * 2 + 1] << math_fixedPointBase,
                                    itemBoxPos[itemDestBox[itemBox[i]] * 2 + 0] << math_fixedPointBase, itemBoxPos[itemDestBox[itemBox[i]] * 2 + 1] << math_fixedPointBase,
                                    (SPEED_MENU_ITEM << math_fixedPointBase) >> 1, SPEED_MENU_ITEM << math_fixedPointBase, true, true);

                            if (isItemArrived) {
                                bItemMoved[itemBox[i]] = isItemArrived;
                                isItemArrived = false;
                                moveCurrentPos[itemBox[i] * 2 + 0] = itemBoxPos[itemDestBox[itemBox[i]] * 2 + 0];
                                moveCurrentPos[itemBox[i] * 2 + 1] = itemBoxPos[itemDestBox[itemBox[i]] * 2 + 1];
                                itemCurAlpha[itemBox[i]] = itemAlpha[itemDestBox[itemBox[i]]];
                                // The destination slot must be filled before itemDestBox and
                                // itemBox[i] are cleared, because both lookups go through
                                // itemBox[i]; reordering these lines loses the item.
                                itemBox[itemDestBox[itemBox[i]]] = itemBox[i];
                                itemDestBox[itemBox[i]] = -1;
                                itemBox[i] = -1;
                            } else {
                                // m_vX and m_vY are in fixed point, so they are shifted back down
                                // before being added to the pixel positions.
                                moveCurrentPos[itemBox[i] * 2 + 0] += m_vX >> math_fixedPointBase;
                                moveCurrentPos[itemBox[i] * 2 + 1] += m_vY >> math_fixedPointBase;
                                updateItemScale(i);

                                // Alpha
                                if (itemCurAlpha[itemBox[i]] >= itemAlpha[i]) {
                                    itemCurAlpha[itemBox[i]] = itemAlpha[i];
                                } else {
                                    itemCurAlpha[itemBox[i]] += 2;
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    // Box Item UP, Stand By, Box Item DOWN
                    switch (scrollState) {
                        case 0:

                            if (ChannelManager.isChannel(12)) {
                                if (TSystem.IsTouchKeyRelease(29)) {
                                    MainActivity.instance.cHandler.sendEmptyMessage(11);
                                    // The labeled break leaves the whole menu switch, so neither
                                    // scrolling nor the panel is updated on this call.
                                    break menuItemSwitch;
                                }
                            }

                            if (TSystem.IsTouchKeyRelease(32)) {
                                GLMoreGamesUI.show(MainActivity.instance);
                                break menuItemSwitch;
                            }

                            if (TSystem.IsPhysicsKeyRelease(2) || TSystem.IsPhysicsKeyRelease(8)) {
                                initItemMove_SupportKey();

                                if (itemMoveTimes > 0) {
                                    if (menuPanelCurFlyOut) {
                                        setMenuPanelFly(menuPanelType, false);
                                    }
                                    scrollState = 1;
                                }
                            } else if (TSystem.IsTouchKeyRelease(7)) {
                                initItemMove();

                                if (itemMoveTimes > 0) {
                                    if (menuPanelCurFlyOut) {
                                        setMenuPanelFly(menuPanelType, false);
                                    }
                                    scrollState = 1;
                                }
                            } else {
                                scrollItemButtonID = -1;
                                // Slot 5 is the selectable slot, and the item id stored there is
                                // also the touch key id tested. Physical key 1048608 acts on it
                                // too.
                                if (itemBox[5] != -1 && (TSystem.IsTouchKeyRelease(itemBox[5]) || TSystem.IsPhysicsKeyRelease(1048608))) {
                                    scrollItemButtonID = 5;
                                    if (itemBox[5] == 1) {

                                        if (TSystem.IsTouchKeyRelease(itemBox[5]) || TSystem.IsPhysicsKeyRelease(1048608)) {
                                            continueGame();
                                        }
                                    } else if (itemBox[5] == 0) {
                                        if (cGame.s_isContinueGame) {

                                            if (TSystem.IsTouchKeyRelease(itemBox[5])) {
                                                changeMenuPanelFly();
                                            }

                                        } else {
                                            if (TSystem.IsTouchKeyRelease(itemBox[5]) || TSystem.IsPhysicsKeyRelease(1048608)) {
                                                startGame();
                                            }
                                        }
                                    } else if (itemBox[5] != 2 && itemBox[5] != 3 && itemBox[5] != 5) {
                                        if (itemBox[5] == 4) {
                                            if (ChannelManager.isChannel(12)) {
                                                setGameState(10);
                                            }
                                        } else if (TSystem.IsTouchKeyRelease(itemBox[5]) || TSystem.IsPhysicsKeyRelease(1048608)) {
                                            changeMenuPanelFly();
                                        }
                                    } else if (itemBox[5] == 3 && (TSystem.IsTouchKeyRelease(itemBox[5]) || TSystem.IsPhysicsKeyRelease(1048608))) {
                                        if (GameLive.isLogin()) {
                                            MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
                                        } else {
                                            // Not logged in yet: go to the account screen
                                            AccountManager.init();
                                            AccountManager.isCallFromMenu = true;
                                            setGameState(11);
                                            setEventRUN();
                                        }
                                    }
                                } else if (itemBox[4] != -1 && TSystem.IsTouchKeyRelease(itemBox[4])) {
                                    scrollItemButtonID = 4;
                                    setItemMoveTimes(1, 1);
                                    scrollState = 1;
                                } else if (itemBox[3] != -1 && TSystem.IsTouchKeyRelease(itemBox[3])) {
                                    scrollItemButtonID = 3;
                                    setItemMoveTimes(2, 1);
                                    scrollState = 1;
                                } else if (itemBox[2] != -1 && TSystem.IsTouchKeyRelease(itemBox[2])) {
                                    scrollItemButtonID = 2;
                                    setItemMoveTimes(3, 1);
                                    scrollState = 1;
                                } else if (itemBox[1] != -1 && TSystem.IsTouchKeyRelease(itemBox[1])) {
                                    scrollItemButtonID = 1;
                                    setItemMoveTimes(4, 1);
                                    scrollState = 1;
                                } else if (itemBox[0] != -1 && TSystem.IsTouchKeyRelease(itemBox[0])) {
                                    scrollItemButtonID = 0;
                                    setItemMoveTimes(5, 1);
                                    scrollState = 1;
                                }
                            }

                            // The screen is hidden as soon as a scroll starts; case 1 shows it
                            // again after the last step.
                            if (scrollState == 1) {
                                TSystem.setScreenHide();
                                if (scrollItemButtonID > -1) {
                                    // When the tapped slot's itemScrollBox entry is not 0, 1 or 3,
                                    // the panel is toggled and the break leaves the scrollState
                                    // switch. Otherwise an open panel is closed before scrolling.
                                    if (itemScrollBox[scrollItemButtonID] != 0 && itemScrollBox[scrollItemButtonID] != 1 && itemScrollBox[scrollItemButtonID] != 3) {
                                        changeMenuPanelFly();
                                        break;
                                    } else {
                                        if (menuPanelCurFlyOut) {
                                            setMenuPanelFly(menuPanelType, false);
                                        }
                                    }
                                }
                            }
                            break;

                        // Items scrolling
                        case 1:
                            // Once all steps are done, the panel for the item now in slot 5 flies
                            // in, input resumes and the cursor returns to row 0, column 0.
                            if (itemMoveActualTimes >= itemMoveTimes) {
                                menuPanelType = getMenuPanelType(itemBox[5]);
                                setMenuPanelFly(menuPanelType, true);

                                scrollState = 0;
                                TSystem.setScreenShow();
                                cursorRow = 0;
                                cursorCol = 0;
                                break;
                            }

                            // Direction 1 moves the items down and direction 2 moves them up.
                            switch (itemMoveDirection) {
                                case 1:
                                    moveItemDown();
                                    break;
                                case 2:
                                    moveItemUP();
                                    break;
                            }
                            break;
                    }

                    // The panel is handled in the same call as the scroll state above, after it.
                    // State 0 reads panel input; state 1 runs its fly animation.
                    switch (menuPanelState) {
                        case 0:
                            switch (menuPanelType) {
                                case 0:

                                    // Panel 0 is only live with a saved game. Yes (touch 20, or
                                    // confirm on column 0) starts a new game; No (touch 21, or
                                    // column 1) continues the saved one.
                                    boolean isClearDBYes = false;
                                    boolean isClearDBNo = false;

                                    if (cGame.s_isContinueGame) {
                                        // Key 262160 moves the cursor back and 524352 moves it
                                        // forward, wrapping between columns 0 and 1. Confirm
                                        // 1048608 picks the column under the cursor.
                                        if (TSystem.IsPhysicsKeyRelease(262160)) {
                                            cursorCol--;
                                            if (cursorCol < 0) {
                                                cursorCol = 1;
                                            }
                                        } else if (TSystem.IsPhysicsKeyRelease(524352)) {
                                            cursorCol++;
                                            if (cursorCol > 1) {
                                                cursorCol = 0;
                                            }
                                        } else {
                                            if (TSystem.IsPhysicsKeyRelease(1048608)) {
                                                if (cursorCol == 0) {
                                                    isClearDBYes = true;
                                                    isClearDBNo = false;
                                                } else {
                                                    isClearDBYes = false;
                                                    isClearDBNo = true;
                                                }
                                            }
                                        }

                                        if (TSystem.IsTouchKeyRelease(20) || isClearDBYes) {
                                            cursorCol = 0;
                                            startGame();
                                        } else if (TSystem.IsTouchKeyRelease(21) || isClearDBNo) {
                                            cursorCol = 1;
                                            continueGame();
                                        }
                                    }
                                    break;
                                case 1:
                                    boolean isExitYes = false;
                                    boolean isExitNo = false;

                                    if (TSystem.IsPhysicsKeyRelease(262160)) {
                                        cursorCol--;
                                        if (cursorCol < 0) {
                                            cursorCol = 1;
                                        }

                                    } else if (TSystem.IsPhysicsKeyRelease(524352)) {
                                        cursorCol++;
                                        if (cursorCol > 1) {
                                            cursorCol = 0;
                                        }
                                    } else {
                                        if (TSystem.IsPhysicsKeyRelease(1048608)) {
                                            if (cursorCol == 0) {
                                                isExitYes = true;
                                                isExitNo = false;
                                            } else {
                                                isExitYes = false;
                                                isExitNo = true;
                                            }
                                        }
                                    }

                                    // Yes tears down this thread's state, clears the running flag
                                    // and closes the activity, in that order. No only closes the
                                    // panel.
                                    if (TSystem.IsTouchKeyRelease(8) || isExitYes) {
                                        cursorCol = 0;

                                        destroy();
                                        MainActivity.setRunning(false);
                                        MainActivity.instance.exit();

                                    } else if (TSystem.IsTouchKeyRelease(9) || isExitNo) {
                                        cursorCol = 1;
                                        changeMenuPanelFly();
                                    }
                                    break;
                                case 4:
                                    boolean isCheckNewVersionYes = false;
                                    boolean isCheckNewVersionNo = false;

                                    if (TSystem.IsPhysicsKeyRelease(262160)) {
                                        cursorCol--;
                                        if (cursorCol < 0) {
                                            cursorCol = 1;
                                        }
                                    } else if (TSystem.IsPhysicsKeyRelease(524352)) {
                                        cursorCol++;
                                        if (cursorCol > 1) {
                                            cursorCol = 0;
                                        }
                                    } else {
                                        if (TSystem.IsPhysicsKeyRelease(1048608)) {
                                            if (cursorCol == 0) {
                                                isCheckNewVersionYes = true;
                                                isCheckNewVersionNo = false;
                                            } else {
                                                isCheckNewVersionYes = false;
                                                isCheckNewVersionNo = true;
                                            }
                                        }
                                    }

                                    // Yes stops the music, hides the screen and switches to game
                                    // state 9. No closes the panel.
                                    if (TSystem.IsTouchKeyRelease(26) || isCheckNewVersionYes) {
                                        cursorCol = 0;

                                        // 关闭BGM
                                        Sound.stop();

                                        // 隐藏屏幕
                                        TSystem.setScreenHide(4);

                                        // 初始化新版本状态
                                        initNewVersion();

                                        setGameState(9);
                                        setEventRUN();
                                    } else if (TSystem.IsTouchKeyRelease(27) || isCheckNewVersionNo) {
                                        cursorCol = 1;
                                        changeMenuPanelFly();
                                    }
                                    break;
                                // The options panel has five rows, 0 to 4, wrapping vertically.
                                // Left and right change the volume on row 2 and the column on
                                // every other row.
                                case 2:
                                    boolean isShakeYes = false;
                                    boolean isShakeNo = false;

                                    boolean isMusicYes = false;
                                    boolean isMusicNo = false;

                                    boolean isSFX_Yes = false;
                                    boolean isSFX_No = false;

                                    if (TSystem.IsPhysicsKeyRelease(65540)) {
                                        cursorRow--;
                                        if (cursorRow < 0) {
                                            cursorRow = 4;
                                        }
                                    } else if (TSystem.IsPhysicsKeyRelease(131328)) {
                                        cursorRow++;
                                        if (cursorRow > 4) {
                                            cursorRow = 0;
                                        }
                                    } else if (TSystem.IsPhysicsKeyRelease(262160)) {
                                        // Row 2 is the volume slider
                                        if (cursorRow == 2) {
                                            // Volume stays in 1..4, and the player volume is
                                            // volumeLevel * 25, so levels 1..4 give 25, 50, 75 and
                                            // 100. Every change is written to option byte 2 and
                                            // saved at once.
                                            volumeLevel--;
                                            if (volumeLevel < 1) {
                                                volumeLevel = 1;
                                            }

                                            updateVolumeBall(volumeLevel);

                                            SoundPlayer.Sound_setVolume(volumeLevel * 25);
                                            cGame.m_nOption[0x02] = (byte) volumeLevel;
                                            Util.Util_FileSave(0, cGame.m_nOption, 64);
                                        } else {
                                            cursorCol--;
                                            if (cursorCol < 0) {
                                                cursorCol = 1;
                                            }
                                        }
                                    } else if (TSystem.IsPhysicsKeyRelease(524352)) {
                                        if (cursorRow == 2) {
                                            volumeLevel++;
                                            if (volumeLevel > 4) {
                                                volumeLevel = 4;
                                            }

                                            updateVolumeBall(volumeLevel);
                                            SoundPlayer.Sound_setVolume(volumeLevel * 25);
                                            cGame.m_nOption[0x02] = (byte) volumeLevel;
                                            Util.Util_FileSave(0, cGame.m_nOption, 64);
                                        } else {
                                            cursorCol++;
                                            if (cursorCol > 1) {
                                                cursorCol = 0;
                                            }
                                        }
                                    } else {
                                        // Confirm acts only on rows 0, 1 and 3; row 2 is changed
                                        // with left and right.
                                        if (TSystem.IsPhysicsKeyRelease(1048608)) {
                                            switch (cursorRow) {
                                                case 0:
                                                    if (cursorCol == 0) {
                                                        isMusicYes = true;
                                                        isMusicNo = false;
                                                    } else {
                                                        isMusicYes = false;
                                                        isMusicNo = true;
                                                    }
                                                    break;
                                                case 1:
                                                    if (cursorCol == 0) {
                                                        isSFX_Yes = true;
                                                        isSFX_No = false;
                                                    } else {
                                                        isSFX_Yes = false;
                                                        isSFX_No = true;
                                                    }
                                                    break;
                                                case 3:
                                                    if (cursorCol == 0) {
                                                        isShakeYes = true;
                                                        isShakeNo = false;
                                                    } else {
                                                        isShakeYes = false;
                                                        isShakeNo = true;
                                                    }
                                                    break;
                                            }
                                        }
                                    }

                                    // The option bytes are 0 music, 1 sound effects, 2 volume and
                                    // 3 vibration. Each change saves cGame.m_nOption at once with
                                    // a length argument of 64.
                                    if (TSystem.IsTouchKeyRelease(22) || isMusicYes) {
                                        cursorRow = 0;
                                        cursorCol = 0;

                                        // Animations 15 and 16 mark Yes as chosen, and 14 and 17
                                        // mark No. The shake buttons use 10/11 and 9/12 the same
                                        // way.
                                        musicYES.setAnim(15);
                                        musicNO.setAnim(16);

                                        cGame.m_nOption[0x00] = 1;
                                        Util.Util_FileSave(0, cGame.m_nOption, 64);
                                        SoundPlayer.Sound_BGM(1);
                                    } else if (TSystem.IsTouchKeyRelease(23) || isMusicNo) {
                                        cursorRow = 0;
                                        cursorCol = 1;

                                        musicYES.setAnim(14);
                                        musicNO.setAnim(17);

                                        cGame.m_nOption[0x00] = 0;
                                        Util.Util_FileSave(0, cGame.m_nOption, 64);
                                        SoundPlayer.Sound_Stop();
                                    } else if (TSystem.IsTouchKeyRelease(24) || isSFX_Yes) {
                                        cursorRow = 1;
                                        cursorCol = 0;

                                        mSFX_YES.setAnim(15);
                                        mSFX_NO.setAnim(16);

                                        cGame.m_nOption[0x01] = 1;
                                        Util.Util_FileSave(0, cGame.m_nOption, 64);
                                    } else if (TSystem.IsTouchKeyRelease(25) || isSFX_No) {
                                        cursorRow = 1;
                                        cursorCol = 1;

                                        mSFX_YES.setAnim(14);
                                        mSFX_NO.setAnim(17);

                                        cGame.m_nOption[0x01] = 0;
                                        Util.Util_FileSave(0, cGame.m_nOption, 64);
                                        Sound.stopSFX();
                                    } else if (TSystem.IsTouchKeyRelease(15)) {

                                        cursorRow = 2;
                                        cursorCol = 0;

                                        // Each release moves the volume one step toward the side
                                        // of the ball it ended on, whatever the distance. A
                                        // release exactly on the ball changes nothing, but the
                                        // value is still saved.
                                        if (buttonVolume.touchEndX > volumeBallDx) {
                                            volumeLevel++;
                                            if (volumeLevel > 4) {
                                                volumeLevel = 4;
                                            }
                                        } else if (buttonVolume.touchEndX < volumeBallDx) {
                                            volumeLevel--;
                                            if (volumeLevel < 1) {
                                                volumeLevel = 1;
                                            }
                                        }

                                        updateVolumeBall(volumeLevel);
                                        SoundPlayer.Sound_setVolume(volumeLevel * 25);
                                        cGame.m_nOption[0x02] = (byte) volumeLevel;
                                        Util.Util_FileSave(0, cGame.m_nOption, 64);
                                    } else if (TSystem.IsTouchKeyRelease(10) || isShakeYes) {
                                        cursorRow = 4;
                                        cursorCol = 0;

                                        cGame.m_nOption[0x03] = 1;
                                        DeviceManager.setVibrator(300L);

                                        mainMenuShakeYES.setAnim(10);
                                        mainMenuShakeNO.setAnim(11);

                                        Util.Util_FileSave(0, cGame.m_nOption, 64);
                                    } else if (TSystem.IsTouchKeyRelease(11) || isShakeNo) {
                                        cursorRow = 4;
                                        cursorCol = 1;

                                        mainMenuShakeYES.setAnim(9);
                                        mainMenuShakeNO.setAnim(12);

                                        cGame.m_nOption[0x03] = 0;
                                        Util.Util_FileSave(0, cGame.m_nOption, 64);
                                    }
                                    break;
                            }
                            break;
                        case 1:
                            menuPanelFly(menuPanelType);
                            break;
                    }
                    break;
            }
        }

    }
}
