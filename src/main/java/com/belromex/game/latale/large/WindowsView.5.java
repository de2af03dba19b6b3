package com.belromex.game.latale.large;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belromex.game.latale.R;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback{

	class WindowsViewThread extends Thread implements IAnimationID, IKey,ISound, IMainMenuDef{
		public Canvas C;
		private int VIEW_HEIGHT;
		private int VIEW_WIDTH;
		private String aboutText;
		private AnimationPlayer[] animPlayer;
		Animation animTotoro;
		private boolean[] bItemMoved;
		private int boxInitPoolIndex;
		private TButton buttonAboutBack;
		private TButton buttonNewVersionBack;
		private int cameraCenterX;
		private int cameraCenterY;
		private int cameraX;
		private int cameraY;
		private AnimationPlayer cursorPlayer;
		GameInstaller download;
		private boolean isItemArrived;
		private boolean isStartGame;
		public boolean isStateRun;
		private int[] itemAlpha;
		private int[] itemBox;
		private int[] itemBoxInitPool;
		private int[] itemBoxPos;
		private int[] itemCurAlpha;
		private int[] itemCurScale;
		private int[] itemDestBox;
		private int[] itemScale;
		private int[] itemScrollBox;
		private Paint mPaint;
		private int menuItemState;
		private Animation menuPanel;
		private AnimationPlayer menuPanelPlayer;
		private int[] moveCurrentPos;
		private int newVersionState;
		private Paint paintItem;
		private int[] pathPoint;
		private Rect rectFullScreen;
		public Graphics s_g;
		private TScreen screenAbout;
		private TScreen screenNewVersion;
		private boolean skipSplash;
		private AnimationPlayer volumeBallPlayer;
		private Resources r = WindowsView.this.getResources();
		public int SCREEN_WIDTH;
		public int SCREEN_HEIGHT;
		public int SCREEN_HALF_WIDTH;
		public int SCREEN_HALF_HEIGHT;
		
		private void state_GS_MAIN_MENU(int event) {
			switch (event) {
			case 0:
				// When coming back to the main menu, the existing menu is kept and only the run
				// event is set.
				if (!MainActivity.isBackToMainMenu) {
					if (skipSplash) {
						skipSplash = false;
						initMainMenu2();
					} else {
						// skipSplash is cleared on both paths, so only the first entry can take
						// the initMainMenu2 path.
						skipSplash = false;
						initMainMenu1();
					}
					if (GameInstaller.hasNewVersion) {
						MainActivity.setToastText(R.string.pass04);
						MainActivity.instance.cHandler.sendEmptyMessage(0x06);
					}
				}
				setEventRUN();
				break;

			case 1:
				updateSplashCloud();
				updateRainbow();
				updateMenuItem();

				if (ChannelManager.isChannel(32768)) {
					// Release of key 2 plays action 3 once, and the player falls back to action 2
					// after it ends; key 8 does the same with actions 1 and 0.
					if (TSystem.IsPhysicsKeyRelease(2)) {
						animPlayer[4].setAction(3);
					} else {
						if (animPlayer[4].isEnd()) {
							animPlayer[4].setAction(2);
						}
					}
					animPlayer[4].update();
					if (TSystem.IsPhysicsKeyRelease(8)) {
						animPlayer[5].setAction(1);
					} else {
						if (animPlayer[5].isEnd()) {
							animPlayer[5].setAction(0);
						}
					}
					animPlayer[5].update();
				}
				break;

			case 2:
				TSystem.remove(4);
				// isStartGame is consumed here; a new game also clears the continue flag.
				if (isStartGame) {
					cGame.s_isContinueGame = false;
					isStartGame = false;
					setGameState(5);
				} else {
					setGameState(8);
				}
				break;
			}
		}
		
		private void state_GS_ABOUT(int event) {
			switch (event) {
			case 0:
				aboutText = cGame.s_Text[69].replace(
								"X.X.X",
								DeviceManager.getVersionName());
				// Wraps at three quarters of the screen width: a half width of 400 gives 400 + 200
				// = 600.
				cGame.Wraptext(aboutText, SCREEN_HALF_WIDTH
						+ (SCREEN_HALF_WIDTH >> 1), cGame.PIC_FONT_BIG);
				screenAbout = new TScreen(10);
				buttonAboutBack = new TButton(28);
				buttonAboutBack.bindingAnim(menuPanel, 5, 6, SCREEN_WIDTH - 100, SCREEN_HEIGHT - 50);
				TSystem.setCurScreen(10);
				setEventRUN();
				break;

			case 1:
				if (TSystem.IsTouchKeyRelease(28)
						|| TSystem.IsPhysicsKeyRelease(1048608)) {
					setEventEXIT();
				}
				break;

			case 2:
				// Restores the main menu screen with menuItemState 2 before going back to state 4.
				menuItemState = 0x2;
				setGameState(4);
				TSystem.setCurScreen(4);
				TSystem.setScreenShow(4);
				setEventRUN();
				break;
			}
		}

		private void drawAbout() {
			if(isStateRun){
				mPaint.setColor(Color.BLACK);
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setAlpha(100);
				C.drawRect(rectFullScreen, mPaint);
				cGame.Graphics_drawCharLines(s_g, aboutText, (SCREEN_WIDTH>>3),
						20, 26, 4, cGame.PIC_FONT_BIG, 1);
				buttonAboutBack.paint(s_g,SCREEN_WIDTH - 100, SCREEN_HEIGHT - 50);
			}
		}

		/**
		 * Each player is built only if its slot is empty; the field is cleared afterwards, so the
		 * animation is loaded again on every call.
		 */
		private void initLoadRes() {
			if (animTotoro == null) {
				animTotoro = new Animation(
						r.getString(R.string.MAINMENU_LOADING_AINMATION));
			}
			if (animPlayer[1] == null) {
				animPlayer[1] = new AnimationPlayer(animTotoro, 0, true, false);
			}
			if (animPlayer[2] == null) {
				animPlayer[2] = new AnimationPlayer(animTotoro, 1, true, false);
			}
			if (animPlayer[3] == null) {
				animPlayer[3] = new AnimationPlayer(animTotoro, 2);
			}
			animTotoro = null;
		}
		
		private void initNewVersion() {
			screenNewVersion = new TScreen(9);
			buttonNewVersionBack = new TButton(28);
			buttonNewVersionBack.bindingAnim(menuPanel, 5, 6, (SCREEN_WIDTH >> 1) - 50, 270);
			TSystem.setCurScreen(9);
			// The back button stays hidden until the update reaches a state that shows it again.
			TSystem.setBtnHide(28);
		}

		private void updateNewVersion() {
			switch (newVersionState) {
			case 0:
				download = new GameInstaller();
				download.switchState(0);
				download.start();
				newVersionState = 1;
				break;
			// Polls the installer's static result each frame; any other code leaves the state
			// unchanged, so the loading frame keeps drawing.
			case 1:
				if (GameInstaller.installerVersionCode == 2) {
					newVersionState = 3;
					// Waits for the first installer thread to exit so two installers never run at
					// once before the second one starts in mode 1.
					if (download.isAlive()) {
						try {
							download.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					download = null;
					download = new GameInstaller();
					download.switchState(1);
					download.start();
				} else if (GameInstaller.installerVersionCode == 1) {
					newVersionState = 4;
					TSystem.setBtnShow(28);
				} else if (GameInstaller.installerVersionCode == 0) {
					newVersionState = 2;
					TSystem.setBtnShow(28);
				}
				break;
			case 3:
				if (GameInstaller.installerVersionCode == 4) {
					newVersionState = 6;
				} else if (GameInstaller.installerVersionCode == 5) {
					newVersionState = 5;
					TSystem.setBtnShow(28);
				}
				break;
			// Final states: the back button or key returns to the main menu, and the reset makes
			// the next entry start a fresh check.
			case 2:
			case 4:
			case 5:
				if (TSystem.IsTouchKeyRelease(28)
						|| TSystem.IsPhysicsKeyRelease(1048608)) {
					menuItemState = 0x2;
					setGameState(4);
					TSystem.setCurScreen(4);
					TSystem.setScreenShow(4);
					setEventRUN();
					resetNewVersion();
				}
				break;
			}

		}

		private void drawNewVersion() {
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setAlpha(50);
			C.drawRect(rectFullScreen, mPaint);

			switch (newVersionState) {
			case 1:
				menuPanelPlayer.setAction(24);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, (byte) 0);
				animPlayer[1].draw(s_g, SCREEN_HALF_WIDTH, 290, (byte) 0);
				animPlayer[1].update();
				break;
			case 3:
				menuPanelPlayer.setAction(25);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, (byte) 0);
				animPlayer[1].draw(s_g, SCREEN_HALF_WIDTH, 290, (byte) 0);
				animPlayer[1].update();
				// Integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25, shown as "25 %".
				int percent = GameInstaller.hasDownloadSize * 100
						/ GameInstaller.apk_size;
				String per = percent + " %";
				int dx = SCREEN_WIDTH >> 1;
				int dy = 315;
				// outline the percentage text, then draw it on top
				drawString(per, dx - 1, dy, 1, cGame.PIC_FONT_BIG,
						0);
				drawString(per, dx + 1, dy, 1, cGame.PIC_FONT_BIG,
						0);
				drawString(per, dx, dy - 1, 1, cGame.PIC_FONT_BIG,
						0);
				drawString(per, dx, dy + 1, 1, cGame.PIC_FONT_BIG,
						0);
				drawString(per, dx, dy, 1, cGame.PIC_FONT_BIG,
						6);
				break;
			case 2:
				menuPanelPlayer.setAction(28);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, (byte) 0);
				buttonNewVersionBack.paint(s_g, (SCREEN_WIDTH >> 1) - 50, 270);
				break;
			case 4:
				menuPanelPlayer.setAction(26);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, (byte) 0);
				buttonNewVersionBack.paint(s_g, (SCREEN_WIDTH >> 1) - 50, 270);
				break;
			case 5:
				menuPanelPlayer.setAction(27);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, (byte) 0);
				buttonNewVersionBack.paint(s_g, (SCREEN_WIDTH >> 1) - 50, 270);
				break;
			}
		}

		private void resetNewVersion() {
			newVersionState = 0;
		}

		private void initMainMenu1() {
			initMainMenuRainbow();
			initMainMemuItem();
			initLoadRes();
		}
		
		private void initMainMenu2() {
			initSplashScrollMap();
			initSplashLogo();
			initSplashStar();
			initSplashCloud();
			initMainMenuRainbow();
			initMenuPanel();
			// The last x,y pair of pathPoint becomes the camera centre, so pathPoint must hold at
			// least one pair here. A centre x of 1000 with a view width of 480 gives cameraX 760.
			cameraCenterX = pathPoint[pathPoint.length - 2];
			cameraCenterY = pathPoint[pathPoint.length - 1];
			cameraX = cameraCenterX - (VIEW_WIDTH >> 1);
			cameraY = cameraCenterY - (VIEW_HEIGHT >> 1);
			initMainMemuItem();
			initLoadRes();
		}
		
		private void initMenuPanel() {
			menuPanel = new Animation();
			menuPanel.load(r.getString(R.string.MAINMENU_PANEL));
			menuPanelPlayer = new AnimationPlayer(menuPanel);
			menuPanelPlayer.setAction(0);
			menuPanelPlayer.setPlayMode(true);
			menuPanelPlayer.play();

			cursorPlayer = new AnimationPlayer(menuPanel);
			cursorPlayer.setAction(18);
			cursorPlayer.setPlayMode(true);
			cursorPlayer.play();

			volumeBallPlayer = new AnimationPlayer(menuPanel);
			volumeBallPlayer.setAction(4);
			volumeBallPlayer.setPlayMode(true);
			volumeBallPlayer.play();

			// Players 4 and 5 are built only on this channel, the only case in which the menu
			// update touches them.
			if (ChannelManager
					.isChannel(32768)) {
				Animation animbutton = new Animation(
						r.getString(R.string.MAINMENU_BUTTON));

				if (animPlayer[4] == null) {
					animPlayer[4] = new AnimationPlayer(animbutton,2);
				}
				if (animPlayer[5] == null) {
					animPlayer[5] = new AnimationPlayer(animbutton,0);
				}
			}
		}
		
		private void initMainMemuItem() {
			// Item images use ids 17 to 22, one per menu item.
			loadImage(1 + 16, "menuitem_newgame.png");
			loadImage(2 + 16, "menuitem_continue.png");
			loadImage(3 + 16, "menuitem_option.png");
			loadImage(4 + 16, "menuitem_store.png");
			loadImage(5 + 16, "menuitem_about.png");
			loadImage(6 + 16, "menuitem_exit.png");

			itemBoxPos = r.getIntArray(R.array.MAINMENU_ITEM_XY);
			itemScale = r.getIntArray(R.array.MAINMENU_ITEM_SCALE);

			itemBoxInitPool = new int[] { 0, 1, 2, 3, 4, 5 };
			boxInitPoolIndex = 0;

			isItemArrived = false;

			itemBox = new int[6];
			itemScrollBox = new int[6];
			itemDestBox = new int[6];

			bItemMoved = new boolean[6];

			// Twelve entries hold one pair per item for the six items.
			moveCurrentPos = new int[12];
			itemCurScale = new int[12];

			itemAlpha = r.getIntArray(R.array.MAINMENU_ITEM_ALPHA);
			itemCurAlpha = new int[6];
			for (int i = 0; i < 6; i++) {

				// -1 marks an empty slot.
				itemBox[i] = -1;
				itemScrollBox[i] = -1;
				itemDestBox[i] = -1;

				bItemMoved[i] = false;

				itemCurScale[(i << 1) + 0] = itemScale[0];
				itemCurScale[(i << 1) + 1] = itemScale[1];

				itemCurAlpha[i] = itemAlpha[0];
			}
			paintItem = new Paint();
		}

		/**
		 * True only when all six slots hold an item and every item they hold has its moved flag
		 * set; any slot still at -1 ends the check at once.
		 */
		private boolean isALLArrived() {
		    int cnt = 0;
		    for (int i = 5; i >= 0; --i) {
		        if (itemBox[i] == -1) return false;
		        // bItemMoved is indexed by the item id stored in the slot, not by the slot.
		        if (bItemMoved[itemBox[i]] == true) cnt++;
		    }
		    return cnt == 6;
		}
	}

}
