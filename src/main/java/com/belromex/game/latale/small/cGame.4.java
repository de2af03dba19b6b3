package com.belromex.game.latale.small;

public class cGame
		implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet ,IAnimationID {
	public static AnimationPlayer[] s_Sprite;
	public static String[] s_Text;
	public static Image[] s_image;
	public static Graphics s_g;
	static Menu m_pMenu;

	public static boolean s_skillKeyIsEffect = true;
	public static int s_stateCurrent;
	public static int s_stateNext;
	public static boolean s_stateExitCurrent;
	public static int s_loadingCurrentStep;

	static Image CLayerUI_pImg; // 主UI
	static Image CLayerUI_pImgFace;
	public static boolean gameLogoLoadHasDone = false;

 /********************新版本更新********************/
    private TScreen screenNewVersion;
    private TButton buttonNewVersionBack;
    private int newVersionState;

    GameInstaller download;

    public void initNewVersion() {
        screenNewVersion = new TScreen(62);
        // The button is 80 wide at SCREEN_WIDTH_HALF-40, so it is centred. It stays hidden until a
        // result state shows it.
        buttonNewVersionBack = new TButton(149, SCREEN_WIDTH_HALF-40, SCREEN_HEIGHT_HALF+50, 80, 36);
        TSystem.setCurScreen(62);
        TSystem.setBtnHide(149);
    }

    private void updateNewVersion() {
        switch(newVersionState)
        {
            case 0:
                download = new GameInstaller();
                download.switchState(0);
                download.start();
                newVersionState = 1;
                break;
            case 1:
                // installerVersionCode is set by the installer thread and polled once per frame.
                // Any value other than 2, 1 or 0 leaves the state at 1, so polling continues.
                if(GameInstaller.installerVersionCode==2) {
                    newVersionState = 3;//开始下载
                    // The check thread is joined before a second GameInstaller starts, so the
                    // check and the download never run at the same time.
                    if(download.isAlive()){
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
                    break;
                }
                else if(GameInstaller.installerVersionCode==1) {
                    newVersionState = 4;//已是最新版本
                    TSystem.setBtnShow(149);
                    break;
                }
                else if(GameInstaller.installerVersionCode==0) {
                    newVersionState = 2;//找不到
                    TSystem.setBtnShow(149);
                    break;
                }
                break;
            case 2://找不到 连接失败
            case 4://已是最新版本
            case 5://下载失败
                // Only states 2, 4 and 5 show button 149, so only they accept it. Resetting to 0
                // makes the next visit start a fresh check.
                if(TSystem.IsTouchKeyRelease(149) || TSystem.IsPhysicsKeyRelease(1048608)){
                    resetNewVersion();
                    switchState(4);
                    TSystem.setCurScreen(59);
                }
                break;
            case 3://开始下载
                // State 3 waits for code 4 or 5. State 6 has no exit in this method and draws
                // nothing in drawNewVersion.
                if(GameInstaller.installerVersionCode==4){
                    newVersionState = 6;//下载成功
                    break;
                }
                else if(GameInstaller.installerVersionCode==5){
                    newVersionState = 5;//下载失败
                    TSystem.setBtnShow(149);
                    break;
                }
        }
    }

    private void drawNewVersion() {
        m_pMenu.Menu_drawMap();
        switch(newVersionState) {
            case 0://查找更新
                break;
            case 1://查找中
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("查找中...", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF, 0, PIC_FONT_SMALL, 0);
                break;
            case 2://找不到 连接失败
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("连接失败", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF, 0, PIC_FONT_SMALL, 0);
                drawMenu_DialogItemBG(SCREEN_WIDTH_HALF - 30, SCREEN_HEIGHT_HALF + 58);
                drawString("确定", SCREEN_WIDTH_HALF - 13, SCREEN_HEIGHT_HALF + 63, 0, PIC_FONT_SMALL, 0);
                break;
            case 3://下载
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("下载中...", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF - 22, 0, PIC_FONT_SMALL, 0);

                // Integer percentage of the download; multiplying by 100 before dividing keeps it
                // from truncating to 0. For example, 512 of 2048 bytes gives 51200 / 2048 = 25 %.
                // apk_size must be nonzero whenever state 3 is drawn.
                String strSpare =  (GameInstaller.hasDownloadSize * 100 / GameInstaller.apk_size ) + " %";
                // Four copies shifted one pixel left, right, up and down, drawn under a final
                // centred copy, give the digits an outline.
                int x = SCREEN_WIDTH_HALF;
                int y = SCREEN_HEIGHT_HALF + 15;
                drawString(strSpare, x - 1, y, 1, PIC_FONT_BIG, 0);
                drawString(strSpare, x + 1, y, 1, PIC_FONT_BIG, 0);
                drawString(strSpare, x, y - 1, 1, PIC_FONT_BIG, 0);
                drawString(strSpare, x, y + 1, 1, PIC_FONT_BIG, 0);
                drawString(strSpare, x, y, 1, PIC_FONT_BIG, 6);

                break;
            case 4://已是最新版本
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("已是最新版本", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF, 0, PIC_FONT_SMALL, 0);
                drawMenu_DialogItemBG(SCREEN_WIDTH_HALF - 30, SCREEN_HEIGHT_HALF + 58);
                drawString("确定", SCREEN_WIDTH_HALF - 13, SCREEN_HEIGHT_HALF + 63, 0, PIC_FONT_SMALL, 0);
                break;
            case 5://下载失败
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("下载失败", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF, 0, PIC_FONT_SMALL, 0);
                drawMenu_DialogItemBG(SCREEN_WIDTH_HALF - 30, SCREEN_HEIGHT_HALF + 58);
                drawString("确定", SCREEN_WIDTH_HALF - 13, SCREEN_HEIGHT_HALF + 63, 0, PIC_FONT_SMALL, 0);
                break;
            case 6://下载成功
                break;
        }
    }

    private void resetNewVersion() {
        newVersionState = 0;
    }

    /**
     * dx, dy is the centre of a 166x128 black box. The white fill is inset by 4 on every side,
     * which leaves a 4-pixel black frame.
     */
    private static void drawInfoBg(int dx, int dy) {
        int halfW = 83;
        int halfH = 64;
        s_g.setColor(0, 0, 0);
        s_g.fillRect(dx - halfW, dy - halfH, 2 * halfW, 2 * halfH);
        s_g.setColor(255, 255, 255);
        s_g.fillRect(dx - halfW + 4, dy - halfH + 4, 2 * halfW - 8, 2 * halfH - 8);
    }

    public static int LOADING_BAR_OFFSET_X;
    public static int LOADING_BAR_OFFSET_Y;
    public static int SCREEN_HEIGHT;
    public static int SCREEN_HEIGHT_HALF;
    public static int SCREEN_WIDTH;
    public static int SCREEN_WIDTH_HALF;

    public static int PIC_FONT_SMALL = 0;
    public static int PIC_FONT_BIG = PIC_FONT_SMALL + 1;
    
    /***************************************guide 新手指引******************************************/
    private int guideX,guideY;
    private int guideState;
    private int guideSubState;

    private long guideShowTime;
    /**
     * Each guideState is one page of the guide. A release of touch key 103 advances to the next
     * page and resets guideSubState. Within a page, guideSubState picks the next sprite action
     * each time the current animation ends.
     */
    void updateGuide(){
        switch(guideState){
            case 0:
                //开始
                s_Sprite[29].update();
                if(s_Sprite[29].isEnd()){
                    switch(guideSubState){
                        case 0:
                            s_Sprite[29].setAction(4);
                            break;
                        case 1:
                            s_Sprite[29].setAction(3);
                            break;
                        case 2:
                            s_Sprite[29].setAction(2);
                            break;
                        case 3:
                            s_Sprite[29].setAction(1);
                            break;
                        case 4:
                            s_Sprite[29].setAction(7);
                            break;
                        case 5:
                            s_Sprite[29].setAction(5);
                            break;
                    }
                    // The sub-state wraps after 5, so page 0 cycles through six actions in turn.
                    if((++guideSubState)>5){
                        guideSubState = 0;
                    }
                }
                if(TSystem.IsTouchKeyRelease(103)){
                    guideState = 1;
                    guideSubState = 1;
                    s_Sprite[29].setAction(5);
                }
                break;
            case 1:
                //触控介绍
                s_Sprite[168].update();
                if(s_Sprite[168].isEnd()){
                    switch(guideSubState){
                        case 0:
                            s_Sprite[168].setAction(0);
                            s_Sprite[29].setAction(5);
                            break;
                        case 1:
                            s_Sprite[168].setAction(1);
                            break;
                        case 2:
                            s_Sprite[168].setAction(2);
                            s_Sprite[29].setAction(7);
                            s_Sprite[27].setAction(0);
                            break;
                        case 3:
                            s_Sprite[168].setAction(3);
                            s_Sprite[29].setAction(0);
                            break;
                    }
                    if((++guideSubState)>3){
                        guideSubState = 0;
                    }
                }
                if(TSystem.IsTouchKeyRelease(103)){
                    s_Sprite[29].setAction(0);
                    // Sprite 168 is freed on leaving page 1. Only page 1 draws it, so page 1 must
                    // not be re-entered without reloading that sprite.
                    s_Sprite[168].destroy();
                    s_Sprite[168] = null;
                    guideState = 2;
                    guideSubState = 0;
                }
                break;
            case 2:
                //弹道箭
                s_Sprite[9].update();
                if(s_Sprite[9].isEnd()){
                    switch(guideSubState){
                        case 0:
                            s_Sprite[9].setAction(8);
                            break;
                        case 1:
                            s_Sprite[9].setAction(19);
                            break;
                        case 2:
                            s_Sprite[9].setAction(21);
                            break;
                    }
                    if((++guideSubState)>2){
                        guideSubState = 0;
                    }
                }
                if(TSystem.IsTouchKeyRelease(103)){
                    s_Sprite[9].setAction(7);
                    guideState = 3;
                    guideSubState = 0;
                }
                break;
            case 3:
                //技能
                for(int i = 0;i<5;i++){
                    s_Sprite[i+4].update();
                    if(s_Sprite[i+4].isEnd()){
                        s_Sprite[i+4].setAction(10);
                    }
                }
                if(TSystem.IsTouchKeyRelease(103)){
                    s_Sprite[4].setAction(9);
                    s_Sprite[27].setPlayMode(true);
                    guideState = 4;
                    guideSubState = 0;
                }
                break;
            case 4:
                //获取掉落
                if(TSystem.IsTouchKeyRelease(103)){
                    s_Sprite[27].setPlayMode(false);
                    guideState = 5;
                    guideSubState = 0;
                }
                break;
            case 5:
                //角色界面1
                if(TSystem.IsTouchKeyRelease(103)){
                    guideState = 6;
                    guideSubState = 0;
                }
                break;
            case 6:
                //角色界面2
                if(TSystem.IsTouchKeyRelease(103)){
                    guideState = 7;
                    guideSubState = 0;
                }
                break;
            case 7:
                //角色界面3
                if(TSystem.IsTouchKeyRelease(103)){
                    guideState = 8;
                    guideSubState = 0;
                }
                break;
            case 8:
                //角色界面4
                if(TSystem.IsTouchKeyRelease(103)){
                    guideState = 9;
                    guideSubState = 0;
                }
                break;
            case 9:
                //角色界面5
                if(TSystem.IsTouchKeyRelease(103)){
                    guideState = 10;
                    guideSubState = 0;
                }
                break;
            case 10:
                //行囊界面
                if(TSystem.IsTouchKeyRelease(103)){
                    guideState = 11;
                    guideSubState = 0;
                }
                break;
            case 11:
                //锻造界面
                if(TSystem.IsTouchKeyRelease(103)){
                    guideState = 12;
                    guideSubState = 0;
                }
                break;
            case 12:
                //结束
                if(TSystem.IsTouchKeyRelease(103)){
                    // After the last page the guide is reset to page 0 for the next showing.
                    // guideShowTime records when it closed, and sprite 162 is freed.
                    guideState = 0;
                    guideSubState = 0;
                    int index = Util.getRandom(4)<<1;
                    Layer_setEffectScreen(0, 0);
                    switchState(6);
                    guideSubState = 0;
                    guideShowTime = System.currentTimeMillis();
                    releaseGuideRes();
                }
                break;
        }
    }
    /**
     * This is null-checked, so a second call does nothing.
     */
    void releaseGuideRes(){
        if(s_Sprite[162]!=null){
            s_Sprite[162].destroy();
            s_Sprite[162] = null;
        }
    }

    void drawGuide(){
        drawNewUI();
        // The whole screen is dimmed over the game UI first. Pages 5 to 11 then draw their panel
        // and dim again, so only the sprites drawn afterwards stay undimmed.
        fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
        guideX = SCREEN_WIDTH_HALF;
        guideY = SCREEN_HEIGHT_HALF;
        switch(guideState){
            case 0:
                //开始
                //左下角手指
                s_Sprite[29].draw(s_g, 5, 215, (byte)0);
                break;
            case 1:
                //触控介绍
                if(guideSubState == 2 || guideSubState == 3){
                    // Sprites 27, 29 and 81 advance here in the draw pass, once per draw, rather
                    // than in updateGuide.
                    s_Sprite[27].draw(s_g, guideX-331, guideY+212, (byte)0);
                    s_Sprite[27].update();
                    s_Sprite[29].draw(s_g, 5, 215, (byte)0);
                    s_Sprite[29].update();
                }
                s_Sprite[168].draw(s_g, guideX, guideY+(20+70+8), (byte)0);
                break;
            case 2:
                //弹道箭
                s_Sprite[9].draw(s_g, SCREEN_WIDTH-92, SCREEN_HEIGHT-56, (byte)0);
                break;
            case 3:
                //技能
            	if(s_skillKeyIsEffect){
                    for(int i = 0;i<5;i++){
                        s_Sprite[i+4].draw(s_g, SCREEN_WIDTH-47, (i * 48) + 42, (byte)0);
                    }
                }
                break;
            case 4:
                //获取掉落
                s_Sprite[27].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT-24, (byte)0);
                s_Sprite[27].update();

                s_Sprite[167].draw(s_g, guideX, guideY+199, (byte)0);
                break;
            case 5:
                //角色界面1
                s_Sprite[30].draw(s_g, guideX, guideY, (byte)0);
                //半透黑
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[140].draw(s_g, guideX-238, guideY-161, (byte)0);
                s_Sprite[150].draw(s_g, guideX-72, guideY-155, (byte)0);
                break;
            case 6:
                //角色界面2
                s_Sprite[31].draw(s_g, guideX, guideY, (byte)0);
                //半透黑
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[142].draw(s_g, guideX-238, guideY-161, (byte)0);
                s_Sprite[151].draw(s_g, guideX, guideY-186, (byte)0);
                break;
            case 7:
                //角色界面3
                s_Sprite[32].draw(s_g, guideX, guideY, (byte)0);
                //半透黑
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[144].draw(s_g, guideX-238, guideY-161, (byte)0);
                s_Sprite[152].draw(s_g, guideX+76, guideY-153, (byte)0);
                break;
            case 8:
                //角色界面4
                s_Sprite[33].draw(s_g, guideX, guideY, (byte)0);
                //半透黑
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[143].draw(s_g, guideX-238, guideY-161, (byte)0);
                s_Sprite[153].draw(s_g, guideX+149, guideY-187, (byte)0);
                break;
            case 9:
                //角色界面5
                s_Sprite[34].draw(s_g, guideX, guideY, (byte)0);
                //半透黑
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[146].draw(s_g, guideX-238, guideY-161, (byte)0);
                s_Sprite[154].draw(s_g, guideX+221, guideY-154, (byte)0);
                break;
            case 10:
                //行囊界面
                s_Sprite[35].draw(s_g, guideX, guideY, (byte)0);
                //半透黑
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[141].draw(s_g, guideX-238, guideY-161, (byte)0);
                s_Sprite[155].draw(s_g, guideX+298, guideY-184, (byte)0);
                break;
            case 11:
                //锻造界面
                s_Sprite[36].draw(s_g, guideX, guideY, (byte)0);
                //半透黑
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                s_Sprite[145].draw(s_g, guideX-238, guideY-161, (byte)0);
                s_Sprite[149].draw(s_g, guideX+332, guideY-97, (byte)0);
                break;
        }

        // Page 1 draws the text box 168 pixels higher (107+61) than the other pages. Page 0 draws
        // it 80 pixels to the right.
        if(guideState == 1)
        {
          s_Sprite[162].draw(s_g, guideX, guideY+44-107-61, (byte)0);
          // The text id is a base plus guideState, so page 3 reads 2131231013. The guide strings
          // must stay consecutive in page order.
          drawGuideString(2131231010+(guideState+0), guideX-116, guideY-31-107 - 61);
        	 
          s_Sprite[81].draw(s_g, guideX+143, guideY+150, (byte)0);
          s_Sprite[81].update();
        }
        else if(guideState == 0)
        {
          s_Sprite[162].draw(s_g, guideX+80, guideY+44, (byte)0);
          s_Sprite[81].draw(s_g, guideX+143, guideY+150, (byte)0);
          s_Sprite[81].update();
          drawGuideString(2131231010+(guideState+0), guideX-116+80, guideY-31);
       	}
        else
        {
           s_Sprite[162].draw(s_g, guideX, guideY+44, (byte)0);
           s_Sprite[81].draw(s_g, guideX+143, guideY+150, (byte)0);
           s_Sprite[81].update();
           drawGuideString(2131231010+(guideState+0), guideX-116, guideY-31);
       	}
    }
    
    void drawGuideString(int strID, int x, int y){
    	Util.drawStringLines(Util.getString(strID), x, y, 330, 1);
    }
    
    /********************************游戏初始化 释放****************************************/
	void game_init(){
		s_loadingCurrentStep = 0;
		// Subtraction binds tighter than the shift, so this is (SCREEN_WIDTH-400)/2 and centres a
		// 400-wide bar. For example, a width of 800 gives 200.
		LOADING_BAR_OFFSET_X = (SCREEN_WIDTH - 400 >> 1);
		LOADING_BAR_OFFSET_Y = (SCREEN_HEIGHT - 80);
		/**
		 * 战斗相关初始化
		 */
		Effect.Effect_init();
	}
	//释放游戏UI图片资源
	static void game_destroy(){

		// CLayerUI_pImg is not null-checked, so it must be loaded before this is called. Every
		// entry of m_pImgCount must also be non-null.
		CLayerUI_pImg.destroy();
		CLayerUI_pImg = null;

		if (CLayerUI_pImgFace != null) {
			CLayerUI_pImgFace.destroy();
			CLayerUI_pImgFace = null;
		}

		if (m_pMenu.m_pImgCount != null) {
			int len = m_pMenu.m_pImgCount.length;
			for (int i = 0; i < len; i++) {
				m_pMenu.m_pImgCount[i].destroy();
				m_pMenu.m_pImgCount[i] = null;
			}
		}

	}

	//正式游戏相关图片资源
	static void level_destroy() {

		int i = 0;
		// Only the first 4 images and the first 190 sprites are freed. s_image must be non-null
		// here. Both arrays are nulled afterwards, so they must be rebuilt before the next level
		// draws.
		for (i = 0; i < 4; i++) {
			if (s_image[i] != null) {
				s_image[i].destroy();
				s_image[i] = null;
			}
		}
		s_image = null;

		if (s_Sprite != null) {
			for (i = 0; i < 190; i++) {
				if(s_Sprite[i] != null){
					s_Sprite[i].destroy();
					s_Sprite[i] = null;
				}
			}
		}

		s_Sprite = null;

		//释放物品图标
		Item.clearItemIconCache();
		for (i = 0; i < Item.m_pImgIcon.length; i++) {
			if (Item.m_pImgIcon[i] != null) {
				Item.m_pImgIcon[i].destroy();
				Item.m_pImgIcon[i] = null;
			}
		}

		/**
		 * 战斗相关释放
		 */
		Effect.Effect_destroy();//特效
		StoreManager.destroy(); //资源管理器
		Layer_Release(); //层管理器
		Util.Gc();
	}
	   /************************logo加载********************************/
    void gameLogoLoading(int s_currentFrame){
        // This is called with a frame counter, and each numbered frame does one loading step to
        // spread the work. Frames 6 to 9 and any other number run a GC. Frame 10 marks loading as
        // done.
        switch(s_currentFrame){
            case 1:
                GameInstaller.firstLanunch();
                ServerManager.sendMessage_Log(0);//第一次进游戏
                // Activate is sent only on the first logged entry into the game.
                if(ServerManager.isFirstLog()){// 依据第一次进游戏来记Activate
                    ServerManager.sendMessage_Activate();
                }
                ServerManager.getMessage_AD();
                break;
            case 2:
                // 2513 strings are read from resource ids counting up from txt00001, so those ids
                // must be contiguous.
                s_Text = new String[2513];
                for (int i = 0; i < 2513; i++) {
                    s_Text[i] = MainActivity.s_Resources.getString(R.string.start+i);
                }
                break;
            case 3:
                //内置图片字
                PicFont.initFontPool();
                LoadPicFonts(PIC_FONT_SMALL);
                LoadPicFonts(PIC_FONT_BIG);
                break;
            case 4:
                initApp();
                break;
            case 5:
                break;
            case 10:
                gameLogoLoadHasDone = true;
                break;
            default:
                Util.Gc();
                break;
        }
    }

	//new_state 取值在 个 game_state 之间
	static void switchState_new(int state)
	{
		// The state does not change here. This only stores s_stateNext and raises
		// s_stateExitCurrent for the main loop to act on.
		Debug.plog("INFO: ***switchState***. new s_gameState: \"" + state
				+ "\" old s_gameState: \"" + s_stateCurrent + "\"");
		s_stateNext = state;
		s_stateExitCurrent = true;
	}

}
