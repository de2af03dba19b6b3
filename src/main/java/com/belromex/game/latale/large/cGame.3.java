package com.belromex.game.latale.large;

// Core game state dispatch (update and paint), the old menu and its buttons,
// the new-version download flow and the guide sequence.
public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID{
    public static int GAME_HEIGHT;
    public static int GAME_HEIGHT_HALF;
    public static int GAME_WIDTH;
    public static int GAME_WIDTH_HALF;
    public static int LCDH;
    public static int LCDW;
    public static int SCREEN_HEIGHT;
    public static int SCREEN_HEIGHT_HALF;
    public static int SCREEN_WIDTH;
    public static int SCREEN_WIDTH_HALF;
    static Menu m_pMenu;
    static int nScriptCode;
    public static AnimationPlayer[] s_Sprite;
    static cGame s_cGame_instance;
    private static int s_dx;
    private static int s_dy;
    public static Graphics s_g;
    public static int s_stateCurrent;
    public static boolean s_stateExitCurrent;
    public static int s_stateLast;
    public static int s_stateNext;
    public static int PIC_FONT_SMALL = 0;
    public static int PIC_FONT_BIG = cGame.PIC_FONT_SMALL + 1;
    private TButton buttonNewVersionBack;
    GameInstaller download;
    private long guideShowTime;
    private int guideState;
    private int guideSubState;
    private int newVersionState;
    private TScreen screenNewVersion;

    /**
     * Derives every size from the display size; the game area is half the screen on each axis. For
     * example, a 1280x720 display gives SCREEN_WIDTH_HALF 640, GAME_WIDTH 640 and GAME_WIDTH_HALF
     * 320. The last instance constructed becomes s_cGame_instance.
     */
    protected cGame() {
        SCREEN_WIDTH = MainActivity.displayWidth;
        SCREEN_HEIGHT = MainActivity.displayHeight;
        SCREEN_WIDTH_HALF = SCREEN_WIDTH >> 1;
        SCREEN_HEIGHT_HALF = SCREEN_HEIGHT >> 1;
        GAME_WIDTH = SCREEN_WIDTH_HALF;
        GAME_HEIGHT = SCREEN_HEIGHT_HALF;
        GAME_WIDTH_HALF = GAME_WIDTH >> 1;
        GAME_HEIGHT_HALF = GAME_HEIGHT >> 1;
        LCDW = GAME_WIDTH;
        LCDH = GAME_HEIGHT;
        s_cGame_instance = this;
    }

    /**
     * A pending state switch is applied at the start of a frame, before keys are read and before
     * either update runs, so the new state's handlers see a whole frame from its beginning.
     */
    public void update() {
        if (s_stateExitCurrent) {
            s_stateExitCurrent = false;
            // The previous state is kept because state 12 reads s_stateLast to decide whether it
            // was opened over state 8.
            s_stateLast = s_stateCurrent;
            s_stateCurrent = s_stateNext;
            s_stateNext = -1;
            // The frame counter restarts on every state change, so per-state timing counts from
            // zero.
            CanvasView.s_currentFrame = 0;
            if (s_stateCurrent == 6) {
                TSystem.setCurScreen(1);
            } else if (s_stateCurrent == 7) {
                TSystem.setCurScreen(3);
            }
        }
        // Keys are read once, before level_update and game_update, so both act on the same key
        // snapshot in this frame.
        TSystem.updateKey();
        level_update();
        game_update();
    }

    private void level_update() {
        switch (s_stateCurrent) {
            case 6:
                Layer_Run();
                return;
            case 7:
                Layer_RunScript();
                return;
            case 8:
                m_pMenu.Popup_Proc();
                return;
            case 9:
                Layer_NewRunScreen();
                return;
            case 10:
                Layer_RunStageSelect();
                return;
            default:
                return;
        }
    }

    /**
     * s_g is set here because the static draw helpers draw through s_g rather than taking a
     * Graphics argument.
     */
    void level_paint(Graphics g) {
        s_g = g;
        switch (s_stateCurrent) {
            case 6:
                Layer_Paint();
                return;
            case 7:
                Layer_PaintScript();
                return;
            case 8:
                Layer_Popup();
                return;
            case 9:
                Layer_PaintScreen();
                return;
            case 10:
                Layer_PaintStageSelect();
                return;
            case 11:
                m_pMenu.Menu_drawMap();
                return;
            case 12:
                // In state 12 the map is drawn only when the state was not entered from 8 and
                // AccountManager.s_State is non-zero.
                if (s_stateLast != 8 && AccountManager.s_State != 0) {
                    m_pMenu.Menu_drawMap();
                    return;
                }
                return;
            case 13:
                Layer_Paint();
                return;
            default:
                return;
        }
    }

    public void startGame_oldMenu() {
        switchState(5);
        game_init();
    }

    private void game_update() {
        switch (s_stateCurrent) {
            case 5:
                Loading_Update();
                return;
            case 7:
                // In state 7 the in-game UI is updated only for script code 20 or codes 50 and
                // above.
                if (nScriptCode == 20 || nScriptCode >= 50) {
                    updateIGM_UI();
                    return;
                }
                return;
            case 8:
                updateIGM();
                return;
            case 11:
                m_pMenu.updateSelectHero();
                return;
            case 12:
                AccountManager.update();
                return;
            case 13:
                updateGuide();
                return;
            default:
                return;
        }
    }

    /**
     * Draws a 222x113 panel around the given centre: an outer fill, a fill inset by 4 px, then a
     * white body starting 32 px below the inner top, which leaves a 32 px title band. The two item
     * boxes span dx-88..dx-29 and dx+29..dx+88, so they sit symmetric about the centre.
     */
    public static void drawMenu_DialogBG(int center_dx, int center_dy) {
        s_g.setColor(49, 76, 98);
        s_g.fillRect(center_dx - 111, center_dy - 57, 222, 113);
        s_g.setColor(255, 202, 115);
        s_g.fillRect((center_dx - 111) + 4, (center_dy - 57) + 4, 214, 105);
        s_g.setColor(255, 255, 255);
        s_g.fillRect((center_dx - 111) + 4, (center_dy - 57) + 4 + 32, 214, 68);
        drawMenu_DialogItemBG(center_dx - 88, center_dy + 9);
        drawMenu_DialogItemBG(center_dx + 29, center_dy + 9);
    }

    /**
     * Draws a 59x20 box with a 4 px border, leaving a 51x12 inner fill.
     */
    public static void drawMenu_DialogItemBG(int leftTop_dx, int leftTop_dy) {
        s_g.setColor(255, 202, 115);
        s_g.fillRect(leftTop_dx, leftTop_dy, 59, 20);
        s_g.setColor(255, 218, 148);
        s_g.fillRect(leftTop_dx + 4, leftTop_dy + 4, 51, 12);
    }

    /**
     * All positions are offsets from the screen centre or edges, so the layout follows the display
     * size. For example, buttons[0] spans s_dx-129..s_dx-20 and buttons[1] spans
     * s_dx+19..s_dx+128.
     */
    public static void loadButtonOldMenu() {
        s_dx = SCREEN_WIDTH_HALF;
        s_dy = SCREEN_HEIGHT_HALF;
        new TScreen(57);
        TButton[] buttons = new TButton[2];
        buttons[0] = new TButton(103, (s_dx - 43) - 86, s_dy, 109, 49);
        buttons[1] = new TButton(104, s_dx + 19, s_dy, 109, 49);
        new TScreen(58);
        TButton[] btnArray = new TButton[1];
        btnArray[0] = new TButton(103, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        new TScreen(59);
        TButton[] btnArray2 = new TButton[9];
        btnArray2[0] = new TButton(262160, (SCREEN_WIDTH_HALF - 119) - 120, SCREEN_HEIGHT_HALF + 18, 37, 68);
        btnArray2[1] = new TButton(524352, (SCREEN_WIDTH_HALF - 82) - 86, SCREEN_HEIGHT_HALF + 18, 41, 68);
        btnArray2[2] = new TButton(65540, (SCREEN_WIDTH_HALF - 82) - 124, SCREEN_HEIGHT_HALF - 34, 41, 68);
        btnArray2[3] = new TButton(131328, (SCREEN_WIDTH_HALF - 82) - 124, SCREEN_HEIGHT_HALF + 71, 41, 68);
        btnArray2[4] = new TButton(1048608, SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF, 56, 56);
        btnArray2[5] = new TButton(32768, SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF - 68, 56, 56);
        // This button sits flush with the top-right corner: x = SCREEN_WIDTH - 119 with width 119.
        btnArray2[6] = new TButton(16384, SCREEN_WIDTH - 119, 0, 119, 47);
        // Slot 7 is filled only on channel 12; on other channels it stays null.
        if (ChannelManager.isChannel(12)) {
            btnArray2[7] = new TButton(154, 0, 0, 130, 66);
        }
        btnArray2[8] = new TButton(155, SCREEN_WIDTH_HALF - 149, 9, 76, 71);
        if (ChannelManager.isChannel(12)) {
            new TScreen(67);
            TButton[] btnArray3 = new TButton[1];
            btnArray3[0] = new TButton(32768, SCREEN_WIDTH_HALF + 175, SCREEN_HEIGHT_HALF + 97, 56, 56);
        }
    }

    void game_paint(Graphics g) {
        s_g = g;
        switch (s_stateCurrent) {
            case 5:
                Loading_Draw();
                break;
            case 6:
                Layer_PaintBuf();
                drawNewUI();
                Effect.Effect_drawBloodLost();
                break;
            case 7:
            case 8:
            case 9:
                drawIGM();
                break;
            case 11:
                m_pMenu.drawSelectHero();
                break;
            case 12:
                // When the account screen is opened from state 8, the store is repainted
                // underneath and dimmed by a full-screen translucent fill before the account UI is
                // drawn.
                if (s_stateLast == 8) {
                    StoreManager.paint(s_g);
                    fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, -1324873720);
                }
                AccountManager.paint(s_g);
                break;
            case 13:
                drawGuide();
                break;
        }
        // Debug output is drawn last so it sits on top in every state.
        Debug.DrawDebugInfo(s_g);
        TSystem.debug(s_g.canvas);
    }

    /**
     * The back button starts hidden. It is shown only once the check or download reaches a result
     * state (2, 4 or 5).
     */
    public void initNewVersion() {
        this.screenNewVersion = new TScreen(62);
        this.buttonNewVersionBack = new TButton(149, SCREEN_WIDTH_HALF - 40, SCREEN_HEIGHT_HALF + 50, 80, 36);
        TSystem.setCurScreen(62);
        TSystem.setBtnHide(149);
    }

    /**
     * This is a version-check state machine. State 0 starts a check thread. State 1 waits for
     * installerVersionCode: 2 starts a download (3), 1 means up to date (4), and 0 means the
     * connection failed (2). State 3 waits for 4 (to 6) or 5 (download failed). Any other code
     * leaves the state unchanged, so it is polled again next frame. State 6 has no handler and
     * stays as it is.
     */
    private void updateNewVersion() {
        switch (this.newVersionState) {
            case 0:
                this.download = new GameInstaller();
                this.download.switchState(0);
                this.download.start();
                this.newVersionState = 1;
                return;
            case 1:
                // The check thread is joined before the download thread starts, so two installers
                // never run at the same time. If the join is interrupted, the download starts
                // anyway.
                if (GameInstaller.installerVersionCode == 2) {
                    this.newVersionState = 3;
                    if (this.download.isAlive()) {
                        try {
                            this.download.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    this.download = null;
                    this.download = new GameInstaller();
                    this.download.switchState(1);
                    this.download.start();
                    return;
                } else if (GameInstaller.installerVersionCode == 1) {
                    this.newVersionState = 4;
                    TSystem.setBtnShow(149);
                    return;
                } else if (GameInstaller.installerVersionCode == 0) {
                    this.newVersionState = 2;
                    TSystem.setBtnShow(149);
                    return;
                } else {
                    return;
                }
            case 2:
            case 4:
            case 5:
                // The flow can be left by the on-screen button 149 or by the physical key.
                // Resetting to state 0 makes the next entry start a fresh check.
                if (TSystem.IsTouchKeyRelease(149) || TSystem.IsPhysicsKeyRelease(1048608)) {
                    resetNewVersion();
                    switchState(4);
                    TSystem.setCurScreen(59);
                    return;
                }
                return;
            case 3:
                if (GameInstaller.installerVersionCode == 4) {
                    this.newVersionState = 6;
                    return;
                } else if (GameInstaller.installerVersionCode == 5) {
                    this.newVersionState = 5;
                    TSystem.setBtnShow(149);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    private void drawNewVersion() {
        m_pMenu.Menu_drawMap();
        switch (this.newVersionState) {
            case 1:
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("查找中...", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF, 0, PIC_FONT_SMALL, 0);
                return;
            case 2:
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("连接失败", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF, 0, PIC_FONT_SMALL, 0);
                drawMenu_DialogItemBG(SCREEN_WIDTH_HALF - 30, SCREEN_HEIGHT_HALF + 58);
                drawString("确定", SCREEN_WIDTH_HALF - 13, SCREEN_HEIGHT_HALF + 63, 0, PIC_FONT_SMALL, 0);
                return;
            case 3:
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("下载中...", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF - 22, 0, PIC_FONT_SMALL, 0);
                // This is an integer percentage that truncates. For example, 3,500,000 of
                // 7,000,000 bytes gives 50.
                int current = (GameInstaller.hasDownloadSize * 100) / GameInstaller.apk_size;
                String num = current + " %";
                // Outline the percentage by drawing it offset in four directions, then on top in another color
                drawString(num, SCREEN_WIDTH_HALF - 1, SCREEN_HEIGHT_HALF + 15, 1, PIC_FONT_BIG, 0);
                drawString(num, SCREEN_WIDTH_HALF + 1, SCREEN_HEIGHT_HALF + 15, 1, PIC_FONT_BIG, 0);
                drawString(num, SCREEN_WIDTH_HALF, (SCREEN_HEIGHT_HALF + 15) - 1, 1, PIC_FONT_BIG, 0);
                drawString(num, SCREEN_WIDTH_HALF, (SCREEN_HEIGHT_HALF + 15) + 1, 1, PIC_FONT_BIG, 0);
                drawString(num, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 15, 1, PIC_FONT_BIG, 6);
                return;
            case 4:
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("已是最新版本", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF, 0, PIC_FONT_SMALL, 0);
                drawMenu_DialogItemBG(SCREEN_WIDTH_HALF - 30, SCREEN_HEIGHT_HALF + 58);
                drawString("确定", SCREEN_WIDTH_HALF - 13, SCREEN_HEIGHT_HALF + 63, 0, PIC_FONT_SMALL, 0);
                return;
            case 5:
                drawInfoBg(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF + 26);
                drawString("下载失败", SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF, 0, PIC_FONT_SMALL, 0);
                drawMenu_DialogItemBG(SCREEN_WIDTH_HALF - 30, SCREEN_HEIGHT_HALF + 58);
                drawString("确定", SCREEN_WIDTH_HALF - 13, SCREEN_HEIGHT_HALF + 63, 0, PIC_FONT_SMALL, 0);
                return;
            default:
                return;
        }
    }

    private void resetNewVersion() {
        this.newVersionState = 0;
    }

    /**
     * Draws a 166x128 box centred on (dx, dy) with a 4 px black border around a white body.
     */
    private static void drawInfoBg(int dx, int dy) {
        int halfW = 83;
        int halfH = 64;
        s_g.setColor(0, 0, 0);
        s_g.fillRect(dx - halfW, dy - halfH, 166, 128);
        s_g.setColor(255, 255, 255);
        s_g.fillRect((dx - halfW) + 4, (dy - halfH) + 4, 158, 120);
    }

    /**
     * This is a tutorial driven by releases of touch button 103, with each release advancing
     * guideState from 0 to 12. Steps 0 to 2 loop a sprite: whenever its animation ends,
     * guideSubState picks the next action and then wraps.
     */
    void updateGuide() {
        switch (this.guideState) {
            case 0:
                s_Sprite[29].update();
                if (s_Sprite[29].isEnd()) {
                    switch (this.guideSubState) {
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
                    // guideSubState runs 0..5 and wraps, so the actions cycle 4, 3, 2, 1, 7, 5.
                    this.guideSubState++;
                    if (this.guideSubState > 5) {
                        this.guideSubState = 0;
                    }
                }
                if (TSystem.IsTouchKeyRelease(103)) {
                    this.guideState = 1;
                    // Step 1 starts at sub-state 1, so the first action queued after the current
                    // one ends is 1. Action 0 only plays after the first wrap.
                    this.guideSubState = 1;
                    s_Sprite[29].setAction(5);
                    return;
                }
                return;
            case 1:
                s_Sprite[168].update();
                if (s_Sprite[168].isEnd()) {
                    switch (this.guideSubState) {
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
                    this.guideSubState++;
                    if (this.guideSubState > 3) {
                        this.guideSubState = 0;
                    }
                }
                if (TSystem.IsTouchKeyRelease(103)) {
                    s_Sprite[29].setAction(0);
                    // Sprite 168 is destroyed and nulled when leaving step 1, so it must be loaded
                    // again before step 1 can run a second time.
                    s_Sprite[168].destroy();
                    s_Sprite[168] = null;
                    this.guideState = 2;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 2:
                s_Sprite[9].update();
                if (s_Sprite[9].isEnd()) {
                    switch (this.guideSubState) {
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
                    this.guideSubState++;
                    if (this.guideSubState > 2) {
                        this.guideSubState = 0;
                    }
                }
                if (TSystem.IsTouchKeyRelease(103)) {
                    s_Sprite[9].setAction(7);
                    this.guideState = 3;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 3:
                // Sprites 4 to 8 each loop action 10 whenever their current animation ends.
                for (int i = 0; i < 5; i++) {
                    s_Sprite[i + 4].update();
                    if (s_Sprite[i + 4].isEnd()) {
                        s_Sprite[i + 4].setAction(10);
                    }
                }
                if (TSystem.IsTouchKeyRelease(103)) {
                    s_Sprite[4].setAction(9);
                    // Sprite 27's play mode is on only during step 4 and is switched off when
                    // leaving it.
                    s_Sprite[27].setPlayMode(true);
                    this.guideState = 4;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 4:
                if (TSystem.IsTouchKeyRelease(103)) {
                    s_Sprite[27].setPlayMode(false);
                    this.guideState = 5;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 5:
                if (TSystem.IsTouchKeyRelease(103)) {
                    this.guideState = 6;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 6:
                if (TSystem.IsTouchKeyRelease(103)) {
                    this.guideState = 7;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 7:
                if (TSystem.IsTouchKeyRelease(103)) {
                    this.guideState = 8;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 8:
                if (TSystem.IsTouchKeyRelease(103)) {
                    this.guideState = 9;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 9:
                if (TSystem.IsTouchKeyRelease(103)) {
                    this.guideState = 10;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 10:
                if (TSystem.IsTouchKeyRelease(103)) {
                    this.guideState = 11;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 11:
                if (TSystem.IsTouchKeyRelease(103)) {
                    this.guideState = 12;
                    this.guideSubState = 0;
                    return;
                }
                return;
            case 12:
                if (TSystem.IsTouchKeyRelease(103)) {
                    // Resetting to step 0 makes the next showing of the guide start from the
                    // beginning. The guide's show time is recorded and its extra sprite is
                    // released after switching to state 6.
                    this.guideState = 0;
                    this.guideSubState = 0;
                    int i = Util.getRandom(4) << 1;
                    Layer_setEffectScreen(0, 0);
                    switchState(6);
                    this.guideSubState = 0;
                    this.guideShowTime = System.currentTimeMillis();
                    releaseGuideRes();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The null check makes repeated calls harmless.
     */
    void releaseGuideRes() {
        if (s_Sprite[162] != null) {
            s_Sprite[162].destroy();
            s_Sprite[162] = null;
        }
    }
}
