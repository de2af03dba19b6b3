package com.belromex.game.latale.small;

import com.belromex.game.latale.R;

/**
 * Central game object: update() advances the state machine and runs per-state logic, level_paint()
 * and game_paint() draw by the same state numbers. The constructor stores the instance in
 * s_cGame_instance.
 */
public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {
    public static boolean gameLogoLoadHasDone = false;
    public static int LCDH;
    public static int LCDW;
    public static int SCREEN_HEIGHT;
    public static int SCREEN_HEIGHT_HALF;
    public static int SCREEN_WIDTH;
    public static int SCREEN_WIDTH_HALF;
    public static int GAME_HEIGHT;
    public static int GAME_HEIGHT_HALF;
    public static int GAME_WIDTH;
    public static int GAME_WIDTH_HALF;

    static Menu m_pMenu;
    public static int nLCDY;
    public static int nMainTimer;
    public static int nMainTimer2;
    public static int nMapH;
    public static int nMapW;
    static int nMapCurr;
    static int nMapLayer;
    static int nMapNext;
    static int nMapObjIndex;
    static int nMobObjIndex;
    static short nPortal;
    static short nPortalNext;
    static int nQuestIndex;
    static int nQuestMap;
    static int nQuestOffset;
    static int nQuestTimer;
    static int nScript;
    static int nScriptBack;
    static int nScriptCode;
    static int nScriptCount;
    static short nScriptDx;
    static short nScriptDy;
    static int nScriptLCDCnt;
    static int nScriptLCDState;
    static int nScriptMenu;
    static int nScriptOffset;
    static int nScriptQuest;
    static int nScriptState;
    static int nScriptStr;
    static int nScriptStrLine;
    static int nScriptStrMaxLines;
    static int nScriptStrName;
    static int nScriptStrPage;
    static short nSkillEffect;
    public static int nSleep;
    static short nSpr;
    static int nStr;
    static int nStrCount;
    static int nStrOffset;
    static int nTemp;
    public static int nTileH;
    public static int nTileW;

    public static TButton nextPageEquipmentInfo;
    public static TButton nextPageItem;
    public static TButton nextPageItemInfo;
    public static TButton nextPageSkillInfo;
    public static TButton nextPageTask;
    public static TButton nextPageTaskInfo;
    public static TButton optionVolume;

    static cActor pArm;
    static cActor pArmLast;
    static cActor[] pEffect;
    static Image pImgFace;
    static Item[] pItemArm;
    static Item[] pItemEtc;
    static Item[] pItemFood;
    static Item[] pItemMob;
    static Item[] pItemPortion;
    static Item[] pItemShield;
    static Item[] pItemSpecial;
    static Item[] pItemStone;
    static cActor[][] pLayerMapObj;
    static cActor[][] pLayerMobObj;
    static Item[] pMap;
    static Item[] pMonster;
    static Item[] pNPC;
    static Item[] pPuzzle;
    static Item[] pQuest;
    static CQuest pQuestTimer;
    static byte[] pScriptData;
    static String pScriptStr;
    static String[] pScriptString;
    static Item[] pSkillA;
    static ASprite pSkillName;
    static Item[] pSkillP;
    static cActor pSpecialMob;
    static ASprite[] pSpr;

    static cActor pLockedPortal;
    static ASprite[] pSprBox;
    static byte[] pScriptBackup;
    public static Image[] s_image;
    public static int s_currentFrame;
    public static String s_Text[];

    public static int s_stateNext;
    public static int s_stateCurrent;
    public static int s_stateLast;
    public static boolean s_stateEnterNext;
    public static boolean s_stateExitCurrent;

    static cGame s_cGame_instance;
    public static Hero s_hero;
    public static Graphics s_g;

    public static boolean s_isContinueGame = false;
    public static AnimationPlayer s_Sprite[];
    public static int s_loadingCurrentStep;

    public static boolean s_moveHero;
    public static boolean s_skillKeyIsEffect = true;
    public static boolean s_isLevelUp;
    public static int s_skillPosX;
    private static int s_dx, s_dy;
    private static int tipIndex;

    public static boolean isPublicPal0 = false;
    /**
     * Holds 64 bytes because Util_FileSave writes exactly 64 bytes of it to slot 0 when the sound
     * choice is made.
     */
    static byte m_nOption[] = new byte[64];

    public static boolean s_GoToGame = true;
    static short nLayerMapType[] = new short[4];
    static short nLayerMobType[] = new short[12];
    static short nEffect[] = new short[2];
    static cActor pLastEffect[] = new cActor[2];
    static short CLayerTile_nTileSet[] = new short[4];
    static short CLayerTile_pPal[][] = new short[4][];
    static int nScrollX[] = new int[3];
    static short nDX[] = new short[3];
    private static byte[] s_mapRecord;

    static int nQuestTimerIndex[] = new int[2];
    public static int m_pPal[][] = new int[2][];

    static int[] map_LayerType = new int[3];

    static int[] mob_LayerType = new int[13];

    public static boolean s_isGODmode = false;

    static boolean isGoScript = false;
    static boolean isCurrentNpc = false;
    static boolean isSwitchActivate = false;
    static boolean isCreateEffect = false;

    public static int s_UI_HP_len;
    public static int s_UI_SP_len;
    public static int s_UI_Exp_len;
    public static boolean isShowCharge = false;
    public static boolean isBuyTicket = false;

    /**
     * Font indices are derived in order: small = 0, big = 1, PIC_FONTS = 2. This matches the two
     * names in PIC_FONTS_FILENAME, so a new font needs a new index and a new file name in the same
     * position.
     */
    public static int PIC_FONT_SMALL = 0;
    public static int PIC_FONT_BIG = PIC_FONT_SMALL + 1;
    public static int PIC_FONTS = PIC_FONT_BIG + 1;
    public static PicFont s_picFonts[] = new PicFont[PIC_FONTS];
    public static final String PIC_FONTS_FILENAME[] = {
            "FL12",
            "FL24",};

    static byte CHAR_H_SC[] = new byte[3];
    static byte CHAR_BTM_EX_H_SC[] = new byte[3];
    static byte CHAR_H[] = new byte[3];
    static byte CHAR_BTM_EX_H[] = new byte[3];
    static boolean s_isSetClipText = false;

    static final int k_iLetterDistance[] = {1, 1, 0, 0, 0, 0};

    public static final char[] CHAR_SIGNS = {
            '！', '。', '％', '？', '：',
            '，', '、', '.', '!', ':'};

    static final byte[] CHAR_W_FIX_SC = {4/*S*/, 4/*M*/, 4/*B*/};

    static boolean s_ui2_switch = false;
    static boolean s_ui2_talk = false;

    GameInstaller download;
    private Image s_imgGameLive;
    private int s_subState;
    private TButton s_buttonGameLive;
    private int newVersionState;
    private TScreen screenNewVersion;
    private TButton buttonNewVersionBack;

    Animation animTotoro;
    private int guideState;
    private int guideSubState;
    private int guideX;
    private int guideY;
    private long guideShowTime;
    private long logoTime;
    private int nStageSelect;

    protected cGame() {
        // Screen values follow the real display, while the GAME and LCD values below are fixed at
        // 480x320. With a 480x320 display both sets coincide; on any other display they differ.
        SCREEN_WIDTH = MainActivity.displayWidth;
        SCREEN_HEIGHT = MainActivity.displayHeight;
        SCREEN_WIDTH_HALF = (SCREEN_WIDTH >> 1);
        SCREEN_HEIGHT_HALF = (SCREEN_HEIGHT >> 1);

        GAME_WIDTH = 480;
        GAME_HEIGHT = 320;
        GAME_WIDTH_HALF = (GAME_WIDTH >> 1);
        GAME_HEIGHT_HALF = (GAME_HEIGHT >> 1);

        LCDW = GAME_WIDTH;
        LCDH = GAME_HEIGHT;
        s_cGame_instance = this;
    }

    boolean isClick = false;

    public void update() {
        // A pending state change is applied at the start of the next update, before keys and logic
        // run. So a switch requested during this frame's logic only takes effect one update later.
        // s_stateLast keeps the state being left, which the state 12 drawing reads, and
        // s_stateNext is reset to -1 once used.
        if (s_stateExitCurrent) {
            s_stateExitCurrent = false;
            s_stateLast = s_stateCurrent;
            s_stateCurrent = s_stateNext;
            s_stateNext = -1;

            CanvasView.s_currentFrame = 0;
            if (s_stateCurrent == 6) {
                TSystem.setCurScreen(1);
            } else if (s_stateCurrent == 7) {
                TSystem.setCurScreen(3);
            }
        }
        // Keys are refreshed before both update passes so level_update and game_update see the
        // same touch state in one frame.
        TSystem.updateKey();
        level_update();
        game_update();
    }

    private void level_update() {
        switch (cGame.s_stateCurrent) {
            case 6:
                Layer_Run();
                break;

            case 7:
                Layer_RunScript();
                break;

            case 8:
                m_pMenu.Popup_Proc();
                break;

            case 9:
                Layer_RunScreen();
                break;

            case 10:
                Layer_RunStageSelect();
                break;
        }
    }

    boolean script_dialog_drawIcon = false;

    void level_paint(Graphics g) {
        s_g = g;
        switch (s_stateCurrent) {
            case 3:
                m_pMenu.Menu_drawMap();
                flashColor++;
                // Cycles flashColor through 0..7, one step per paint, so the prompt text changes
                // colour every frame.
                flashColor = (flashColor >= 8) ? 0 : flashColor;
                // 12 * 3 = 36 pixels left of centre, which with the small font puts the prompt
                // roughly centred.
                drawString("点击屏幕继续", SCREEN_WIDTH_HALF - 12 * 3, SCREEN_HEIGHT - 24, 0, cGame.PIC_FONT_SMALL, flashColor);
                break;
            case 4:
                m_pMenu.Menu_Paint();
                break;
            case 6:
                Layer_Paint();
                break;
            case 7:
                Layer_PaintScript();
                break;
            case 8:
                Layer_Popup();
                break;
            case 9:
                Layer_PaintScreen();
                break;
            case 10:
                Layer_PaintStageSelect();
                break;
            case 11:
                m_pMenu.Menu_drawMap();
                break;
            case 12:
                // State 12 is drawn over the map only when it was not entered from state 8 and
                // AccountManager.s_State is not 0. Coming from 8, game_paint draws the store under
                // it instead.
                if (cGame.s_stateLast != 8 && AccountManager.s_State != 0) {
                    m_pMenu.Menu_drawMap();
                }
                break;
            case 13:
                Layer_Paint();
                break;
        }
    }

    private int flashColor = 0;

    private int iIndex;

    public void startGame_oldMenu() {
        switchState(5);
        game_init();
    }

    private void game_update() {
        switch (s_stateCurrent) {
            case 0:
                if (!ValidateVersion.s_hasResource) {
                    ValidateVersion.update();
                    break;
                }
                // load game resources in the background while the logos are shown
                Thread loadGameThread = new Thread() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 11; i++) {
                            MainActivity.game.gameLogoLoading(i);
                        }
                    }
                };
                loadGameThread.start();
                // Slot 0 of s_image is never filled here; the logo states use slots 1 to 3 only.
                if (s_image == null) {
                    s_image = new Image[4];
                }
                if (ChannelManager.isChannel(12)) {
                    s_image[1] = Image.createImage("dxlogo.png");
                    s_image[2] = Image.createImage("logo2_small.png");
                    s_image[3] = Image.createImage("logo3.png");
                } else if (ChannelManager.isChannel(16)) {
                    s_image[1] = Image.createImage("logo2_small.png");
                    s_image[2] = Image.createImage("logo3.png");
                    s_image[3] = Image.createImage("ggg_logo.png");
                } else {
                    s_image[2] = Image.createImage("logo2_small.png");
                    s_image[3] = Image.createImage("logo3.png");
                    // Without a special channel, slots 1 and 2 hold the same image, so the first
                    // two 4-second phases show the same logo.
                    s_image[1] = s_image[2];
                }
                s_subState = 0;
                logoTime = System.currentTimeMillis();
                switchState(1);
                break;
            case 1://logo
                if (s_subState == 0) {
                    loadButtonOldMenu();
                    // Each logo phase lasts at least 4000 ms, timed from when the phase started.
                    if (System.currentTimeMillis() - logoTime >= 4000) {
                        s_subState = 1;
                        logoTime = System.currentTimeMillis();
                    }
                } else if (s_subState == 1) {
                    if (ChannelManager.isChannel(12)) {
                        Menu.initMoreGame();
                    }
                    Menu.initUpdateGame();
                    Menu.initGameLive();
                    if (System.currentTimeMillis() - logoTime >= 4000) {
                        s_subState = 2;
                        logoTime = System.currentTimeMillis();
                    }
                } else if (s_subState == 2 && gameLogoLoadHasDone) {
                    s_cGame_instance.Layer_LoadRandomMap();
                    if (System.currentTimeMillis() - logoTime >= 4000) {
                        logoTime = System.currentTimeMillis();
                        switchState(2);
                        TSystem.setCurScreen(57);
                    }
                }
                break;
            case 2://设置音效
                // 103 is the "yes" button and 104 the "no" button of screen 57. Both store option
                // bytes and volume 100, but only "yes" starts background music.
                if (TSystem.IsTouchKeyRelease(103)) {
                    m_nOption[0] = 1;
                    m_nOption[1] = 1;
                    m_nOption[2] = 4;
                    Util.Util_FileSave(0, m_nOption, 64);
                    SoundPlayer.Sound_setVolume(100);
                    SoundPlayer.Sound_BGM(1);
                    //切换界面
                    nDX[0] = 2;
                    // 160 equals GAME_HEIGHT_HALF.
                    nLCDY = 160;
                    switchState(3);
                    TSystem.setCurScreen(58);
                } else if (TSystem.IsTouchKeyRelease(104)) {
                    //保存音效
                    m_nOption[0] = 0;
                    m_nOption[1] = 0;
                    m_nOption[2] = 4;
                    Util.Util_FileSave(0, m_nOption, 64);
                    SoundPlayer.Sound_setVolume(100);
                    //切换界面
                    nDX[0] = 2;
                    nLCDY = 160;
                    switchState(3);
                    TSystem.setCurScreen(58);
                }
                break;
            case 3:
                if (TSystem.IsTouchKeyRelease(103)) {
                    //点击按钮继续游戏
                    m_pMenu.Menu_ChangeMenu();
                    if (GameInstaller.hasNewVersion) {
                        MainActivity.setToastText(R.string.pass04);
                        MainActivity.instance.cHandler.sendEmptyMessage(6);
                    }
                }
                break;
            case 4:
                m_pMenu.Menu_Proc();
                break;
            case 5:
                Loading_Update();
                break;
            case 6:
                updateUI();
                break;
            case 11:
                m_pMenu.updateSelectHero();
                break;
            case 12:
                AccountManager.update();
                break;
            case 13:
                updateGuide();
                break;
            case 14:
                updateNewVersion();
                break;
            default:
                break;
        }
    }


    public static void drawMenu_DialogBG(int center_dx, int center_dy) {
        s_g.setColor(49, 76, 98);
        // Outer box is 222x113, from 111 left to 111 right and 57 up to 56 down of the given
        // centre.
        s_g.fillRect(
                center_dx - 111,
                center_dy - 57,
                222,
                113
        );

        s_g.setColor(255, 202, 115);
        // Inset by 4 pixels on every side: 222 - 8 = 214 and 113 - 8 = 105.
        s_g.fillRect(
                center_dx - 111 + 4,
                center_dy - 57 + 4,
                214,
                105
        );

        s_g.setColor(255, 255, 255);
        // White panel starts 32 pixels below the inner top. With height 68 it ends at centre + 47,
        // leaving 5 pixels of the inner band showing below it.
        s_g.fillRect(
                center_dx - 111 + 4,
                center_dy - 57 + 4 + 32,
                214,
                68
        );

        // Two item slots under the "是" and "不是" labels drawn in game_paint state 2.
        drawMenu_DialogItemBG(
                center_dx - 88,
                center_dy + 9
        );

        drawMenu_DialogItemBG(
                center_dx + 29,
                center_dy + 9
        );

    }

    public static void drawMenu_DialogItemBG(int leftTop_dx, int leftTop_dy) {

        s_g.setColor(255, 202, 115);
        // Slot is 59x20 (71 - 12 by 22 - 2). The lighter inner fill is inset 4 pixels, giving
        // 51x12.
        s_g.fillRect(
                leftTop_dx,
                leftTop_dy,
                71 - 12,
                22 - 2
        );

        s_g.setColor(255, 218, 148);
        s_g.fillRect(
                leftTop_dx + 4,
                leftTop_dy + 4,
                71 - 12 - 8,
                22 - 2 - 8
        );
    }


    public static void loadButtonOldMenu() {
        s_dx = SCREEN_WIDTH_HALF;
        s_dy = SCREEN_HEIGHT_HALF;
        // The button arrays below are assigned but never read here, so whatever the TButton
        // constructors do after each new TScreen is what takes effect.
        new TScreen(57);
        TButton[] button = {
                new TButton(103, s_dx - 63 - 66, s_dy, 109, 49),
                new TButton(104, s_dx + 28 - 9, s_dy, 109, 49),
        };

        new TScreen(58);
        button = new TButton[]{
                new TButton(103, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT),
        };

        new TScreen(59);
        button = new TButton[9];
        button[0] = new TButton(262160, SCREEN_WIDTH_HALF - 239, SCREEN_HEIGHT_HALF + 18, 37, 68);
        button[1] = new TButton(524352, SCREEN_WIDTH_HALF - 168, SCREEN_HEIGHT_HALF + 18, 41, 68);
        button[2] = new TButton(65540, SCREEN_WIDTH_HALF - 206, SCREEN_HEIGHT_HALF - 34, 41, 68);
        button[3] = new TButton(131328, SCREEN_WIDTH_HALF - 206, SCREEN_HEIGHT_HALF + 71, 41, 68);
        button[4] = new TButton(1048608, SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF, 56, 56);
        button[5] = new TButton(32768, SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF - 68, 56, 56);
        // Same 119x47 top-right area where game_paint draws Menu.updateGame.
        button[6] = new TButton(16384, SCREEN_WIDTH - 119, 0, 119, 47);
        if (ChannelManager.isChannel(12)) {
            //初始设置界面的更多游戏按钮在左上角，所以需要增加区域
            button[7] = new TButton(154, 0, 0, 130, 66);
        }
        button[8] = new TButton(155, SCREEN_WIDTH_HALF - 149, 9, 76, 71);
        if (ChannelManager.isChannel(12)) {
            new TScreen(67);
            button = new TButton[]{
                    new TButton(32768, SCREEN_WIDTH_HALF + 175, SCREEN_HEIGHT_HALF + 18 + 79, 56, 56),
            };
        }

    }

    void game_paint(Graphics g) {

        s_g = g;
        switch (s_stateCurrent) {
            case 0:
                if (!ValidateVersion.s_hasResource) {
                    ValidateVersion.paint(g);
                }
                break;
            case 1://logo
                s_dx = SCREEN_WIDTH_HALF;
                s_dy = SCREEN_HEIGHT_HALF;
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                if (s_subState == 0) {
                    // Logos are drawn at the screen centre with anchor 3, over a white fill.
                    g.drawImage(s_image[1], s_dx, s_dy, 3);
                } else if (s_subState == 1) {
                    g.drawImage(s_image[2], s_dx, s_dy, 3);
                } else if (s_subState == 2) {
                    g.drawImage(s_image[3], s_dx, s_dy, 3);
                }
                break;
            case 2:
                s_dx = SCREEN_WIDTH_HALF;
                s_dy = SCREEN_HEIGHT_HALF;
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                drawMenu_DialogBG(s_dx, s_dy);
                drawString("设置", s_dx - 46 * 2, s_dy - 22 * 2, 0, PIC_FONT_SMALL, 0);
                drawString("是否打开声音？", s_dx - 44 * 2, s_dy - 8 * 2, 0, PIC_FONT_SMALL, 0);
                drawString("是", s_dx - 69, s_dy + 16, 0, PIC_FONT_SMALL, 0);
                drawString("不是", s_dx + 41, s_dy + 16, 0, PIC_FONT_SMALL, 0);
                break;
            case 4:
                if (ChannelManager.isChannel(12)) {
                    if (m_pMenu.nMenu1 == 67) {
                        // The 56x56 back button of screen 67 sits at centre + 175 horizontally, so
                        // + 28 puts the drawn icon at its centre. The same holds vertically at +
                        // 97 + 28.
                        drawBackButton(SCREEN_WIDTH_HALF + 175 + 28, SCREEN_HEIGHT_HALF + 97 + 28);
                    } else {
                        drawDirection(SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52);
                        // Buttons 4 and 5 of screen 59 start at centre + 180 and are 56 wide, so
                        // their middle is at + 208. Button 5 starts 68 above centre, so its middle
                        // is 40 above, which is 44 - 4.
                        drawBackButton(SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - (44 - 4));
                        drawOKButton(SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + (21 + 4));
                        if (m_pMenu.nMenu1 < 10) {
                            // Drawn at the top-left, over the 130x66 area of button 7 on channel
                            // 12.
                            g.drawImage(Menu.moreGame, 0, 0, 0);
                        }
                    }
                } else if (m_pMenu.nMenu1 != 1000) {
                    drawDirection(SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52);
                    drawBackButton(SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - (44 - 4));
                    drawOKButton(SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + (21 + 4));
                }
                g.drawImage(Menu.updateGame, SCREEN_WIDTH - 119, 0, 0);
                break;
            case 5:
                Loading_Draw();
                break;
            case 6:
                Layer_PaintBuf();
                drawSmallUI();
                Effect.Effect_drawBloodLost();
                break;

            case 13:
                drawGuide();
                break;

            case 7:
            case 8:
            case 9:
                drawIGM_UI();
                break;
            case 14:
                drawNewVersion();
                break;
            case 11:
                m_pMenu.drawSelectHero();
                break;
            case 12:
                if (s_stateLast == 8) {
                    StoreManager.paint(s_g);
                    // Darkens the store drawn underneath with a near-black 0xb1080808 fill before
                    // the account screen is painted on top.
                    fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                }
                AccountManager.paint(s_g);
                break;
        }
        Debug.DrawDebugInfo(s_g);

        TSystem.debug(s_g.canvas);
    }

}
