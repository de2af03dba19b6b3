package com.belromex.game.latale.small;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belromex.game.latale.R;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback
{
	class WindowsViewThread extends Thread implements IAnimationID, IKey, ISound , IMainMenuDef
	{
		public Graphics         s_g;          //graphics
		public Canvas           C;   

		///////////////////   game state related variables   ///////////////////////

		private int             VIEW_WIDTH;         //view related
		private int             VIEW_HEIGHT;
		public  int             SCREEN_WIDTH,SCREEN_HEIGHT,SCREEN_HALF_WIDTH,SCREEN_HALF_HEIGHT;
		
		private Paint           mPaint;

		private AnimationPlayer []         animPlayer;			//animation
		Animation animTotoro;

		//camera
		private int  			cameraX,cameraY;
		private int             cameraCenterX,cameraCenterY;

		private int[]           pathPoint;
	
		//menu
		private Animation       	menuPanel;	
		private AnimationPlayer 	menuPanelPlayer,volumeBallPlayer,cursorPlayer;		//menu panel
		private int[]          		itemBox,itemBoxInitPool,itemBoxPos,itemScrollBox,itemDestBox,itemScale,moveCurrentPos,itemCurScale,itemAlpha,itemCurAlpha;
		private boolean[]     		bItemMoved;		                               
		private int           		boxInitPoolIndex;
		private boolean             isItemArrived;       
		private Paint               paintItem; 
		private int  				menuItemState;
		
		//skip flag
		private boolean          	skipSplash;
		private boolean        		isStartGame;

		private TScreen             screenAbout;
		private TButton             buttonAboutBack;
		private String              aboutText;

		//new version
		private TScreen             screenNewVersion;
		private int                 newVersionState;
		private TButton             buttonNewVersionBack;
		public boolean             isStateRun;
		GameInstaller           	download;
		private Rect                rectFullScreen;

		private Resources r = getResources();

		private void state_GS_MAIN_MENU(int event)
		{
			switch (event)
			{
			case 0:
				
				// On a return to the main menu nothing is re-initialised. skipSplash is cleared,
				// so only the first entry can take the full splash setup.
				if (!MainActivity.isBackToMainMenu){
					if(skipSplash) {skipSplash=false;initMainMenu2();}
					else      		 {skipSplash=false;initMainMenu1();}
				
					if(GameInstaller.hasNewVersion) 
					{
						MainActivity.setToastText(R.string.pass04);
						MainActivity.instance.cHandler.sendEmptyMessage(6);
					}
				}
				setEventRUN();
				break;

			case 1:
				updateSplashCloud();
				updateRainbow();
				updateMenuItem();	
				
				// animPlayer[4] and [5] exist only on this channel, because initMenuPanel creates
				// them under the same check.
				if(ChannelManager.isChannel(32768))
				{
					// A key release plays the press action once, and when it ends the player falls
					// back to its idle action.
					if(TSystem.IsPhysicsKeyRelease(2)) {animPlayer[4].setAction(3);}
					else if(animPlayer[4].isEnd()) {animPlayer[4].setAction(2);}
					animPlayer[4].update();
					if(TSystem.IsPhysicsKeyRelease(8)) {animPlayer[5].setAction(1);}
					else if(animPlayer[5].isEnd()) {animPlayer[5].setAction(0);}
					animPlayer[5].update();
				}
				break;

			// Starting a new game clears the continue flag and goes to state 5. Any other exit
			// goes to state 8.
			case 2:
				TSystem.remove(4);
				if(isStartGame)
				{
					cGame.s_isContinueGame=false;
					isStartGame=false;
					setGameState(5);
				}
				else setGameState(8);
				break;
			}
		}

		@SuppressWarnings("deprecation")
		private void initLoadRes(){
			if(animTotoro==null) animTotoro= new Animation(r.getString(R.string.MAINMENU_LOADING_AINMATION));
			// Players are created only once, and later calls keep the existing ones.
			if(animPlayer[1]==null) {animPlayer[1]=new AnimationPlayer(animTotoro,0,true,false);}
			if(animPlayer[2]==null) {animPlayer[2]=new AnimationPlayer(animTotoro,1,true,false);}
			if(animPlayer[3]==null) {animPlayer[3]=new AnimationPlayer(animTotoro,2);	}
			
			animTotoro=null;
		}
		private void state_GS_ABOUT(int event)
		{
			switch (event)
			{
			case 0:

				aboutText=cGame.s_Text[69].replace("X.X.X", DeviceManager.getVersionName());
				// The wrap width is three quarters of the screen. For example, an 800-wide screen
				// gives 600.
				cGame.Wraptext(aboutText, SCREEN_HALF_WIDTH+(SCREEN_HALF_WIDTH>>1), cGame.PIC_FONT_BIG);
		
				screenAbout= new TScreen(10);
				buttonAboutBack=new TButton(28);
				buttonAboutBack.bindingAnim(menuPanel,5,6, SCREEN_WIDTH-100, SCREEN_HEIGHT-50);
				TSystem.setCurScreen(10);
				setEventRUN();
				break;

			case 1:
				if((TSystem.IsTouchKeyRelease(28)) || (TSystem.IsPhysicsKeyRelease(1048608)))
				{
					setEventEXIT();
				}
				break;

			case 2:	
				menuItemState = 2;
				setGameState(4);     
				TSystem.setCurScreen(4);
				TSystem.setScreenShow(4);

				setEventRUN();
				break;
			}
		}
		private void drawAbout()
		{
			if(isStateRun)
			{
				mPaint.setColor(Color.BLACK);
				mPaint.setStyle(Paint.Style.FILL);
				// setColor also sets alpha to opaque, so the alpha must be set after it.
				mPaint.setAlpha(100);

				C.drawRect(rectFullScreen, mPaint);        

				cGame.Graphics_drawCharLines(s_g,aboutText, SCREEN_WIDTH>>3, 20, 26, 4,cGame.PIC_FONT_BIG,1);

				buttonAboutBack.paint(s_g, SCREEN_WIDTH-100, SCREEN_HEIGHT-50);
			}
		}
		
		private void initNewVersion()
		{  
			screenNewVersion=new TScreen(9);

			buttonNewVersionBack=new TButton(28);
			buttonNewVersionBack.bindingAnim(menuPanel,5,6,(SCREEN_WIDTH>>1)-50, 270);

			TSystem.setCurScreen(9);	
			TSystem.setBtnHide(28);		      
		}

		private void updateNewVersion()
		{
			// installerVersionCode drives the steps. 0 starts the first download and 1 waits for
			// its result. From 1, code 2 starts the second download (state 3), code 1 leads to 4
			// and code 0 leads to 2. In state 3, code 4 leads to 6 and code 5 leads to 5. Button
			// 28 is hidden in initNewVersion and shown only on entering states 2, 4 and 5, the
			// ones that read it.
			switch(newVersionState)
			{
			case 0:
				download=new GameInstaller();
				download.switchState(0);
				download.start();
				newVersionState=1;
				break;
			case 1:
				if(GameInstaller.installerVersionCode==2)
				{
					// wait for the first download, then start the second one
					newVersionState=3;
					// join() blocks this game thread until the first download ends. If it is
					// interrupted, the second download is still started.
					if(download.isAlive())
					{
						try
						{
							download.join();
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					download=null;
					download=new GameInstaller();
					download.switchState(1);
					download.start();
				}
				else if(GameInstaller.installerVersionCode==1) {newVersionState=4;TSystem.setBtnShow(28);}
				else if(GameInstaller.installerVersionCode==0) {newVersionState=2;TSystem.setBtnShow(28);}
				break;   
			case 2:
			case 4:
			case 5:
				if((TSystem.IsTouchKeyRelease(28)) || (TSystem.IsPhysicsKeyRelease(1048608)))
				{
					menuItemState=2;
					setGameState(4);     
					TSystem.setCurScreen(4);
					TSystem.setScreenShow(4);

					setEventRUN();
					// Returning to state 0 makes the next entry start a fresh download.
					resetNewVersion();
				}
				break;
			case 3:
				if(GameInstaller.installerVersionCode==4) {newVersionState=6;}
				else if(GameInstaller.installerVersionCode==5) {newVersionState=5;TSystem.setBtnShow(28);}
				break;
			}
		}
		private void drawNewVersion()
		{
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setAlpha(50);
			C.drawRect(rectFullScreen, mPaint);

			switch(newVersionState)
			{
			case 1:
				menuPanelPlayer.setAction(24);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT,(byte) 0);
				animPlayer[1].draw(s_g, SCREEN_HALF_WIDTH, 290,(byte) 0);
				animPlayer[1].update();
				break;   
			case 2:
				menuPanelPlayer.setAction(28);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT,(byte) 0);
				buttonNewVersionBack.paint(s_g, (SCREEN_WIDTH>>1)-50, 270);
				break;
			case 3:
				menuPanelPlayer.setAction(25);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT,(byte) 0);           
				animPlayer[1].draw(s_g, SCREEN_HALF_WIDTH, 290,(byte) 0);
				animPlayer[1].update();

				// Integer percentage, truncated. For example, 512000 of 2048000 bytes gives 25.
				// apk_size must be nonzero before this state is drawn.
				int s=GameInstaller.hasDownloadSize*100/GameInstaller.apk_size;
				String temp= s + " %";
				int x=SCREEN_WIDTH>>1;
				int y=315;

				// outlined percentage text
				drawString(temp, x-1, y,1 , cGame.PIC_FONT_BIG,0);
				drawString(temp, x+1, y,1 , cGame.PIC_FONT_BIG,0);
				drawString(temp, x, y-1,1 , cGame.PIC_FONT_BIG,0);
				drawString(temp, x, y+1,1 , cGame.PIC_FONT_BIG,0);
				// Drawn last so the colour-6 text sits above the four offset copies.
				drawString(temp, x, y,1 , cGame.PIC_FONT_BIG,6);
				break;
			case 4:			
				menuPanelPlayer.setAction(26);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT,(byte) 0);
				buttonNewVersionBack.paint(s_g, (SCREEN_WIDTH>>1)-50, 270);
				break;
			case 5:
				menuPanelPlayer.setAction(27);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT,(byte) 0);       
				buttonNewVersionBack.paint(s_g, (SCREEN_WIDTH>>1)-50, 270);          	
				break;
			}
		}

		private void resetNewVersion()
		{
			newVersionState=0;
		}
 
		private void initMainMenu1()
		{ 
			initMainMenuRainbow();
			initMainMemuItem();
			initLoadRes();
		}

		private void initMainMenu2()
		{
			initSplashScrollMap();
			initSplashLogo();
			initSplashStar();
			initSplashCloud();
			initMainMenuRainbow();
			initMenuPanel();
			// camera starts centered on the last path point
			cameraCenterX=pathPoint[pathPoint.length-2];
			cameraCenterY=pathPoint[pathPoint.length-1];
			// The camera holds the top-left corner, half a view back from the centre. For example,
			// a centre of 800 with VIEW_WIDTH 480 gives cameraX 560.
			cameraX=cameraCenterX-(VIEW_WIDTH>>1);
			cameraY=cameraCenterY-(VIEW_HEIGHT>>1);
			initMainMemuItem();
			initLoadRes();
		}

		private void initMenuPanel()
		{
			menuPanel=new Animation();
			menuPanel.load(r.getString(R.string.MAINMENU_PANEL));
			menuPanelPlayer=new AnimationPlayer(menuPanel);
			menuPanelPlayer.setAction(0);
			menuPanelPlayer.setPlayMode(true);
			menuPanelPlayer.play();
			cursorPlayer=new AnimationPlayer(menuPanel);
			cursorPlayer.setAction(18);
			cursorPlayer.setPlayMode(true);
			cursorPlayer.play();
			volumeBallPlayer=new AnimationPlayer(menuPanel);
			volumeBallPlayer.setAction(4);
			volumeBallPlayer.setPlayMode(true);
			volumeBallPlayer.play();
			if(ChannelManager.isChannel(32768))
			{
				Animation animbutton=new Animation(r.getString(R.string.MAINMENU_BUTTON));
				if(animPlayer[4]==null) {animPlayer[4]=new AnimationPlayer(animbutton,2);}
				if(animPlayer[5]==null) {animPlayer[5]=new AnimationPlayer(animbutton,0);}
			}
		}

		private void initMainMemuItem()
		{
			loadImage(17,"menuitem_newgame.png");
			loadImage(18,"menuitem_continue.png");
			loadImage(19,"menuitem_option.png");
			loadImage(20,"menuitem_store.png");
			loadImage(21,"menuitem_about.png");
			loadImage(22,"menuitem_exit.png");
			itemBoxPos=r.getIntArray(R.array.MAINMENU_ITEM_XY);
			itemScale=r.getIntArray(R.array.MAINMENU_ITEM_SCALE);
			itemBoxInitPool=new int[]{0,1,2,3,4,5};
			boxInitPoolIndex=0;
			isItemArrived=false;
			itemBox=new int[6];
			itemScrollBox=new int[6];
			itemDestBox=new int[6];
			bItemMoved=new boolean[6];
			// Two entries per item, interleaved as item i at i*2 and i*2+1.
			moveCurrentPos=new int[12];
			itemCurScale=new int[12];
			itemAlpha=r.getIntArray(R.array.MAINMENU_ITEM_ALPHA);
			itemCurAlpha=new int[6];
			for(int i=0;i<6;i++)
			{
				// -1 marks an empty slot, and isALLArrived stays false while any slot is empty.
				itemBox[i]=-1;
				itemScrollBox[i]=-1;
				itemDestBox[i]=-1;
				bItemMoved[i]=false;
				// itemScale needs at least two entries and itemAlpha at least one.
				itemCurScale[i*2+0]=itemScale[0];
				itemCurScale[i*2+1]=itemScale[1];
				itemCurAlpha[i]=itemAlpha[0];
			}
			paintItem=new Paint();
		}

		/**
		 * True only when all six slots hold an item and that item has moved. A slot value indexes
		 * bItemMoved, so it must be 0..5. A duplicate value is counted once per slot.
		 */
		private boolean isALLArrived() 
		{
			int cnt = 0;
			for (int i = 5; i >= 0; i--) 
			{
				if (itemBox[i] == -1) return false;
				if (bItemMoved[itemBox[i]])	cnt++;
			}
			return cnt == 6;
		}
	};
}
