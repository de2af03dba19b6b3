package com.belromex.game.latale.small;

public class Menu
		implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey,
		IMenu {

	public static final int IMG_COUNT_H = 14;
	public static final int IMG_COUNT_W = 10;
	public static String aboutText;
	private static int NONE = 0;
	private static int HCENTER = 1;
	private static int HMIRROR = 17;
	public static Image moreGame;
	public static Image s_imgGameLive;
	public static Image updateGame;

	class MenuPopup {

		int nCursor;
		int nMainCfg;
		int nMainMenu;
		int nPopup;
		int[][] pCursor;
		int[][] pMainMenu;
		int[] pPopup;
	}

	boolean bChangeHero;
	boolean bQuit;
	boolean bRefresh;
	boolean bStage;
	int heroGenderIndex;
	int heroHairColorIndex;
	int heroHairStyleIndex;
	int heroSkinColorIndex;
	public boolean isDrawEasyButton;
	int key13;
	boolean m_bBuildVersion;
	int m_nBuildCounter;
	int m_nBuildKey;
	int m_nKey;
	int m_nKeyPush;
	int m_nKeyWheel;
	int m_nStr;
	String m_pTip;
	int miniX;
	int miniY;
	int[] nCursor;
	int[] nCursor2;
	int nMenu1;
	int nMenu2;
	int nMenu3;
	int nMenu4;
	int nMenu5;
	int nMenu6;
	int nMenu7;
	private int previousScroll;
	private boolean s_SelectEffect;
	public int scrollCurrent;
	int worldX;
	int worldY;
	private boolean isTicket = false;
	boolean isFromGameShop = false;
	String chargeInfo = null;
	public String TEST_VER = "SKT_1.0.012(0520_000)";
	private boolean isPetAttack = true;
	private boolean isPetDefend = false;
	private boolean isPetXP = false;
	private boolean isPetHP = false;

	private int curEquipImgX[] = new int[] { -215, -285, -215, -144, -285, -215, -144, -215 };
	private int curEquipImgY[] = new int[] { -91, 12, -27, -28, 12, 41, 39, 106 };
	int m_nMenuOpt;
	int[][] m_pMenuOpt;
	boolean m_bMainMenu;
	ASprite m_pSprSub;
	Image[] m_pImgCount;
	String[] m_pStrTip;
	String[] m_pStr;
	ASprite m_pSprMain;
	int m_pPal;
	MenuPopup m_pPopup;
	int menuX;
	int menuY;
	int nScroll;
	int[] nOffset;

	Menu() {
		// menusub.scd starts with one count byte, followed by 12 bytes per entry. A count of 3
		// reads 1 + 3*12 = 37 bytes.
		byte[] data = Util.Pack_ReadData("menusub.scd");
		int offset = 0;
		m_nMenuOpt = Util.File_readbyte(data, offset);
		offset++;
		m_pMenuOpt = new int[m_nMenuOpt][];
		for (int i = 0; i < m_nMenuOpt; i++) {
			m_pMenuOpt[i] = new int[12];
			for (int j = 0; j < 12; j++) {
				m_pMenuOpt[i][j] = Util.File_readbyte(data, offset);
				offset++;
			}
		}

		m_bMainMenu = false;
		m_pSprSub = cGame.Sprite_load("menusub_small");
		m_pImgCount = new Image[3];
		m_pImgCount[0] = cGame.Image_createImagePal("count0_small.bm", 0);
		m_pImgCount[1] = cGame.Image_createImagePal("count0_small.bm", 1);
		m_pImgCount[2] = cGame.Image_createImagePal("count0_small.bm", 2);

		m_pStrTip = cGame.String_Load("tip");
		m_pStr = cGame.String_Load("menutxt");
		m_pSprMain = null;
		m_pPal = 8;
		m_pPopup = new MenuPopup();
		menuX = cGame.GAME_WIDTH_HALF;
		menuY = cGame.GAME_HEIGHT_HALF;
		nScroll = 0;
		nOffset = new int[10];
		Menu_InitParam();
	}

	/**
	 * m_pSprMain stays null until a Menu_Change variant loads it, so both sprites are
	 * null-checked.
	 */
	void Menu_Release() {
		if (m_pSprMain != null)
			m_pSprMain.destroy();
		if (m_pSprSub != null)
			m_pSprSub.destroy();
	}

	void Menu_InitParam() {
		nCursor = new int[6];
		nCursor2 = new int[6];
		nMenu6 = 0;
		nMenu5 = 0;
		nMenu4 = 0;
		nMenu3 = 0;
		nMenu2 = 0;
		nMenu1 = 0;
		key13 = 0;
	}

	void Menu_setCursor(int index) {
		nCursor[0] = m_pPopup.pCursor[index][0];
		nCursor[1] = m_pPopup.pCursor[index][1];
		nCursor[2] = m_pPopup.pCursor[index][2];
		// The frame is always reset to -1 here, whatever the popup table holds.
		nCursor[3] = -1;
		nCursor[4] = index;
		// While nMenu2 is 0, x comes from nMenu1 in steps of 11 instead of the table. For example,
		// nMenu1 = 3 gives x = 33.
		if (nMenu2 == 0) {
			nCursor[0] = nMenu1 * 11;
		}
	}

	void Menu_setCursor2(int x, int y, int nAni, int nFrame, int nIndex, boolean bType) {
		if (!bType) {
			nCursor[0] = x;
			nCursor[1] = y;
			nCursor[2] = nAni;
			nCursor[3] = nFrame;
			nCursor[4] = nIndex;
		} else {
			nCursor2[0] = x;
			nCursor2[1] = y;
			nCursor2[2] = nAni;
			nCursor2[3] = nFrame;
			nCursor2[4] = nIndex;
		}
	}

	void Menu_backupCursor() {
		for (int i = 0; i < 6; i++) {
			nCursor2[i] = nCursor[i];
		}
	}

	void Menu_restoreCursor() {
		for (int i = 0; i < 6; i++) {
			nCursor[i] = nCursor2[i];
		}
		// The backed-up frame is not kept; a restored cursor always starts at frame -1.
		nCursor[3] = -1;
	}

	void Menu_Change() {
		Menu_InitParam();
		m_pPal = 7;
		m_pSprMain = cGame.Sprite_load("menupopup_small");
		Popup_new();
		Menu_setCursor(0);
		// The face file index is option 5 times 5 plus option 6. Options 1 and 2 give
		// "ui_face07.bm", and an index of 10 or more gives "ui_face010.bm".
		int temp = cGame.m_nOption[5] * 5 + cGame.m_nOption[6];
		String str = "ui_face0" + temp + ".bm";
		// The old face image is destroyed before its replacement is created.
		if (cGame.CLayerUI_pImgFace != null) {
			cGame.CLayerUI_pImgFace.destroy();
			cGame.CLayerUI_pImgFace = null;
		}
		cGame.CLayerUI_pImgFace = cGame.Image_createImagePal(str, 8);

		Util.Pack_Open("head.act");
		int size = Util.Pack_GetLength();
		byte[] paldata = new byte[size];
		Util.Pack_ReadFully(paldata, 0, size);
		// The palette files hold three bytes per entry. A 768-byte file yields 256 entries.
		size /= 3;
		cGame.m_pPalHead = new int[size];
		cGame.LoadPaletteData(cGame.m_pPalHead, paldata, size);
		Util.Pack_Close();
		Util.Pack_Open("body.act");
		size = Util.Pack_GetLength();
		paldata = new byte[size];
		Util.Pack_ReadFully(paldata, 0, size);
		size /= 3;
		cGame.m_pPalBody = new int[size];
		cGame.LoadPaletteData(cGame.m_pPalBody, paldata, size);
		Util.Pack_Close();
	}

	void Menu_Change(boolean _m_bMainMenu) {
		Menu_InitParam();
		if (_m_bMainMenu) {
			m_pPal = 8;
			String text;

			if (ChannelManager.isChannel(12)) {
				text = "menumain_small1";
			} else {
				text = "menumain_small";
			}
			// The previous main sprite is destroyed before a new one replaces it.
			if (m_pSprMain != null) {

				m_pSprMain.destroy();
				m_pSprMain = null;
			}

			m_pSprMain = cGame.Sprite_load(text);
			Util.Pack_Open("head.act");
			int size = Util.Pack_GetLength();
			byte[] paldata = new byte[size];
			Util.Pack_ReadFully(paldata, 0, size);
			size /= 3;
			cGame.m_pPalHead = new int[size];
			cGame.LoadPaletteData(cGame.m_pPalHead, paldata, size);
			Util.Pack_Close();
			Util.Pack_Open("body.act");
			size = Util.Pack_GetLength();
			paldata = new byte[size];
			Util.Pack_ReadFully(paldata, 0, size);
			size /= 3;
			cGame.m_pPalBody = new int[size];
			cGame.LoadPaletteData(cGame.m_pPalBody, paldata, size);
			Util.Pack_Close();
		} else {
			m_pPal = 7;
			if (m_pSprMain != null) {
				m_pSprMain.destroy();
				m_pSprMain = null;
			}
			m_pSprMain = cGame.Sprite_load("menupopup_small");
			Popup_new();
			Menu_setCursor(0);
			int temp = cGame.m_nOption[5] * 5 + cGame.m_nOption[6];
			String str = "ui_face0" + temp + ".bm";
			if (cGame.CLayerUI_pImgFace != null) {
				cGame.CLayerUI_pImgFace.destroy();
				cGame.CLayerUI_pImgFace = null;
			}
			cGame.CLayerUI_pImgFace = cGame.Image_createImagePal(str, 8);
		}
	}

	void Menu_ChangeMenu() {
		Menu_InitParam();
		// Continue is offered only when "7.dat" exists and option 10 is not -1. GameStateInit sets
		// option 10 to -1, so a fresh game hides it.
		cGame.s_isContinueGame = Util.Util_isFileExist("7.dat") && cGame.m_nOption[10] != -1;
		if (cGame.s_isContinueGame) {
			// With continue available, the cursor starts 23 pixels lower and nMenu3 selects the
			// second entry.
			Menu_setCursor2(menuX, menuY - 35 + 23, 0, -1, 0, false);
			nMenu3 = 1;
		} else {
			Menu_setCursor2(menuX, menuY - 35 + 0, 0, -1, 0, false);
		}
		Menu_setCursor2(menuX, menuY, 2, -1, 0, true);

		cGame.nDX[0] = 2;
		cGame.switchState(4);
		TSystem.setCurScreen(59);
	}

	static void GameStateInit() {
		int i;

		// Option 10 at -1 means no saved layer; Menu_ChangeToGame then starts on layer 1.
		cGame.m_nOption[10] = -1;
		cGame.m_nOption[9] = 1;

		cGame.m_nOption[5] = 0;
		cGame.m_nOption[6] = 0;
		cGame.m_nOption[7] = 0;
		cGame.m_nOption[8] = 0;

		for (i = 0; i < 11; i++)
			Status.m_nWarpActive[i] = 0;
		Status.m_nMemorium = 0;

		cGame.m_nOption[27] = 0;
		cGame.m_nOption[28] = 0;

		cGame.m_nOption[63] = 0;
		// The reset options are written to slot 0 before hero, inventory and quests are rebuilt.
		Util.Util_FileSave(0, cGame.m_nOption, 64);

		// initial charater
		Status.Status_Init();
		cGame.m_pStatus.Status_InitHeroStatus();

		// init inventory
		Item.Item_Init();

		// init quest data
		Util.memset(cGame.CScript_pQuestState, 0, cGame.CScript_nQuest);
		Util.memset(cGame.CScript_pQuestArray, 0, cGame.CScript_nQuest);
		// Quests with m_nRepeat 0 are marked 0x7f, and repeatable ones start at 1.
		for (i = 0; i < cGame.CScript_nQuest; i++) {
			if (cGame.pQuest[i].m_nRepeat == 0)
				cGame.CScript_pQuestArray[i] = (byte) 0x7f;
			else
				cGame.CScript_pQuestArray[i] = 1;
		}
		Status.m_nGetQuest = 0;
		Util.memset(Status.m_nGetQuestIndex, 0, 20);

		// init quest timer
		cGame.pQuestTimer = null;
		cGame.nQuestTimer = 0;
		cGame.nQuestTimerIndex[0] = cGame.nQuestTimerIndex[1] = 0;

		Hero.Hero_ChangePalHead(0);
		Hero.Hero_ChangePalBody(0);
		Hero.Hero_ChangeBody(0);
		Hero.Hero_ChangeHead(0);

		cGame.m_pPet.Pet_Init();
		cGame.m_pPet.Pet_SavePetData();
	}

	void Menu_ChangeToPrologue() {

		// init game data
		GameStateInit();

		CanvasView.INTERVAL_TIME = 0xBA;

		Menu_InitParam();
		nCursor[0] = menuX;
		nCursor[1] = menuY;
		nCursor[2] = 9;
		nCursor[3] = -1;

		SoundPlayer.Sound_BGM(14);
		SoundPlayer.m_nNextSnd = -1;
	}

	void Menu_ChangeToStageMap() {
		CanvasView.INTERVAL_TIME = 0x7C;

		// stage map screen
		Menu_InitParam();
		nCursor[0] = cGame.LCDW >> 1;
		nCursor[1] = (cGame.LCDH >> 1) - 30;
		nCursor[2] = 0;
		nCursor[3] = -1;
	}

	void Menu_ChangeToGame() {
		Status.m_nPortionCoolTime = 0;

		SoundPlayer.Sound_Stop();
		SoundPlayer.m_nNextSnd = -1;
		SoundPlayer.m_nEffCount = -1;
		SoundPlayer.m_nVibCount = -1;

		int i;
		for (i = 0; i < 6; i++)
			Util.memset(cGame.CLayerUI_nBuf[i], 0, 8);
		cGame.CLayerUI_nBufNum = 0;

		cGame.m_pPet.Pet_Init();
		cGame.m_pPet.Pet_LoadPetData();

		Util.Util_setSpeed(cGame.m_nOption[4]);
		// The popup sprite and face image must be loaded before the layer and hero setup below.
		Menu.this.Menu_Change(false);
		if (cGame.s_isContinueGame) {
			Util.Util_LoadWarpActive();
		}
		// Both -1 and 0 map to layer 1, the only case that skips loading saved game data.
		if (cGame.m_nOption[10] == -1)
			i = 1;
		else
			i = cGame.m_nOption[10];
		if (i == 0)
			i = 1;

		cGame.Layer_LoadLayer(i);
		Status.m_nGetQuest = 0;
		Util.memset(Status.m_nGetQuestIndex, 0, 20);

		if (i == 1) {
			cGame.s_hero.nClass = 1;

			Hero.Hero_ChangeArm(0, 0);
			cGame.s_hero.Hero_setState(0x19);
		} else if (i != 1) {
			Util.Util_LoadGameData(false);

			cGame.Layer_CheckPortalActive();

			if (cGame.nMapCurr == 0x19 && cGame.s_hero.nY < 0x168) {
				i = cGame.nLayerPortal;
				cGame.Map_setTileAttr(cGame.pLayerMobObj[i][2].nX, cGame.pLayerMobObj[i][2].nY, 0x14);
				cGame.pLayerMobObj[i][2].Object_setAni(4);
			}

			if (Status.m_pEquipItem[1].m_nNum > 0) {
				// The class comes from the equipped weapon index. For example, index 85 gives 85 %
				// 60 / 20 + 1 = 2.
				cGame.s_hero.nClass = Status.m_pEquipItem[1].m_nIndex % 60 / 20 + 1;
			} else {
				cGame.s_hero.nClass = cGame.m_nOption[9];
			}

			Hero.Hero_ChangeArm(Status.m_pEquipItem[1].m_nType, Status.m_pEquipItem[1].m_nIndex);
		}

		cGame.CreateQuesteIcon();

		cGame.s_hero.Hero_InitPos(cGame.s_hero.bFlip, 0x37);

		if (cGame.s_isContinueGame) {
			Util.Util_LoadMapData();

			Status.m_nGetQuest = 0;
			// Each of the 4 quest rows is scanned until its first empty slot. Only type 1 quests
			// are collected.
			for (i = 0; i < 4; i++) {
				for (int j = 0; j < 10; j++) {
					if (Status.m_pQuest[i][j].m_bQuest) {
						if (Status.m_pQuest[i][j].m_nQuestType == 1) {
							Status.m_nGetQuestIndex[Status.m_nGetQuest++] = (byte) Status.m_pQuest[i][j].m_nQuestNum;
						}
					} else
						break;
				}
			}
		}

		// Loaded HP and SP are capped at the current totals, and map 1 refills both.
		if (cGame.m_pStatus.m_pStat[0].cStat > cGame.m_pStatus.getTotalHP())
			cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();

		if (cGame.m_pStatus.m_pStat[1].cStat > cGame.m_pStatus.getTotalSP())
			cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();

		if (cGame.nMapCurr == 1) {
			cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
			cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
		}

		// Options are saved again after loading, so slot 0 reflects the layer just entered.
		Util.Util_FileSave(0, cGame.m_nOption, 64);
		Item.Item_LoadSkillIconImage();

		// skill name
		if (cGame.s_hero.nClass > 0) {
			if (cGame.pSkillName != null) {
				cGame.pSkillName.destroy();
				cGame.pSkillName = null;
			}
			String str = "skill_name" + (cGame.s_hero.nClass - 1);
			cGame.pSkillName = cGame.Sprite_load(str);
		}

		// The effect id is 0x67 plus an even offset. For example, a random value of 2 gives 0x6B.
		int date = Util.getRandom(4) << 1;
		cGame.Layer_setEffectScreen(date + 0x67, 0);
	}

	void Menu_ChangeToMenu() {
		SoundPlayer.Sound_Stop();

		// The main menu sprite and palettes load first, and Menu_ChangeMenu places the cursors
		// against them.
		Menu_Change(true);
		Menu_ChangeMenu();

		cGame.s_cGame_instance.Layer_LoadRandomMap();

		cGame.nDX[0] = 2;
		cGame.nLCDY = 0xA0;
		SoundPlayer.Sound_BGM(1);
	}

}
