package com.belromex.game.latale.large;

import javax.microedition.lcdui.Image;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound,
		IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {
	class MenuPopup {
		int nCursor;
		int nMainCfg;
		int nMainMenu;
		int nPopup;
		int[][] pCursor;
		int[][] pMainMenu;
		int[] pPopup;
	}

	/** Number Count Image Height */
	public static final int IMG_COUNT_H = 14;

	/** Number Count Image Width */
	public static final int IMG_COUNT_W = 10;

	private static int NONE = 0;

	private static int HCENTER = 1;

	private static int HMIRROR = 17;

	public static String aboutText;

	private boolean isTicket = false;

	boolean isFromGameShop = false;

	boolean m_bBuildVersion;
	int m_nBuildCounter;
	int m_nBuildKey;
	int[] nCursor;
	int[] nCursor2;
	int m_nKey;
	int m_nKeyPush;
	int m_nKeyWheel;
	int nMenu6;
	int nMenu5;
	int nMenu4;
	int nMenu3;
	int nMenu2;
	int nMenu1;
	int nMenu7;

	private int[] curEquipImgX = { -215, -285, -215, -144, -285, -215, -144,
			-215 };
	private int[] curEquipImgY = { -91, 12, -27, -28, 12, 41, 39, 106 };

	int key13;
	int m_nStr;
	String m_pTip;

	int miniX;
	int miniY;
	int worldX;
	int worldY;

	private int previousScroll;

	public int scrollCurrent;

	private boolean s_SelectEffect = false;

	public boolean isDrawEasyButton = false;

	String chargeInfo = null;

	public String TEST_VER = "SKT_1.0.012(0520_000)";

	private boolean isPetAttack = true;

	private boolean isPetDefend = false;

	private boolean isPetXP = false;

	private boolean isPetHP = false;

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
	int m_nMenuOpt;
	boolean bQuit;
	int nScroll;
	int[] nOffset;
	boolean bChangeHero;
	boolean bRefresh;
	boolean bStage;
	int heroGenderIndex;
	int heroSkinColorIndex;
	int heroHairStyleIndex;
	int heroHairColorIndex;
	public static Image updateGame;
	public static Image moreGame;

	Menu() {
		byte[] data = Util.Pack_ReadData("menusub.scd");
		int offset = 0;
		// menusub.scd layout: one count byte, then 12 bytes per option entry; entry [2] is the
		// page width parameter and [3] the text index.
		m_nMenuOpt = Util.File_readbyte(data, offset++);
		m_pMenuOpt = new int[m_nMenuOpt][];
		for (int i = 0; i < m_nMenuOpt; i++) {
			m_pMenuOpt[i] = new int[12];

			for (int j = 0; j < 12; j++) {
				m_pMenuOpt[i][j] = Util.File_readbyte(data, offset++);
			}

		}

		m_bMainMenu = false;
		m_pSprSub = cGame.Sprite_load("menusub");

		this.m_pImgCount = new Image[3];
		this.m_pImgCount[0] = cGame.Image_createImagePal("count0.bm", 0);
		this.m_pImgCount[1] = cGame.Image_createImagePal("count0.bm", 1);
		this.m_pImgCount[2] = cGame.Image_createImagePal("count0.bm", 2);

		m_pStrTip = cGame.String_Load("tip");
		m_pStr = cGame.String_Load("menutxt");

		m_pSprMain = null;
		m_pPal = 7;
		m_pPopup = new MenuPopup();
		menuX = cGame.GAME_WIDTH_HALF;
		menuY = cGame.GAME_HEIGHT_HALF;
		nScroll = 0;

		nOffset = new int[10];

		Menu_InitParam();
	}

	void Menu_Release() {
		// m_pSprMain stays null until Menu_Change loads it, hence the checks.
		if (m_pSprMain != null) {
			m_pSprMain.destroy();
		}
		if (m_pSprSub != null) {
			m_pSprSub.destroy();
		}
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
		this.nCursor[0] = this.m_pPopup.pCursor[index][0];
		this.nCursor[1] = this.m_pPopup.pCursor[index][1];
		this.nCursor[2] = this.m_pPopup.pCursor[index][2];
		// Frame -1 is set on every cursor change, not copied from the table.
		this.nCursor[3] = -1;
		this.nCursor[4] = index;
		if (this.nMenu2 == 0) {
			// While nMenu2 is 0 the x slot takes nMenu1 * 11 instead of the table value.
			this.nCursor[0] = (this.nMenu1 * 11);
		}
	}

	void Menu_setCursor2(int x, int y, int nAni, int nFrame, int nIndex,
			boolean bType) {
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
		// Copies all six slots, including slot 5, which Menu_setCursor2 never writes.
		for (int i = 0; i < 6; i++) {
			nCursor2[i] = nCursor[i];
		}

	}

	void Menu_restoreCursor() {
		for (int i = 0; i < 6; i++) {
			nCursor[i] = nCursor2[i];
		}
		// The frame is reset to -1 rather than restored from the backup.
		nCursor[3] = -1;
	}

	void Menu_Change() {
		Menu_InitParam();
		this.m_pSprMain = cGame.Sprite_load("menupopup");

		Popup_new();
		Menu_setCursor(0);
		// Face image number, e.g. options 1 and 2 give 1 * 5 + 2 = 7 and "ui_face07.bm"; the fixed
		// "0" keeps two digits only while the sum stays below 10.
		int temp = cGame.m_nOption[5] * 5 + cGame.m_nOption[6];
		String str = "ui_face" + "0" + temp + ".bm";
		if (cGame.CLayerUI_pImgFace != null) {
			cGame.CLayerUI_pImgFace.destroy();
			cGame.CLayerUI_pImgFace = null;
		}

		cGame.CLayerUI_pImgFace = cGame.Image_createImagePal(str, 8);
		int size = 0;
		byte[] paldata = null;
		Util.Pack_Open("head.act");
		size = Util.Pack_GetLength();
		paldata = new byte[size];
		Util.Pack_ReadFully(paldata, 0, size);
		// Each palette entry takes three bytes, so a 768-byte file gives 256 entries.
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

	void Menu_ChangeMenu() {
		Menu_InitParam();
		if (cGame.m_nOption[10] != -1) {
			// When m_nOption[10] is not -1 the cursor starts 23 pixels lower and nMenu3 is 1.
			Menu_setCursor2(this.menuX, this.menuY - 35 + 23, 0, -1, 0, false);
			nMenu3 = 1;
		} else {
			Menu_setCursor2(this.menuX, this.menuY - 35 + 0, 0, -1, 0, false);
		}
		Menu_setCursor2(this.menuX, this.menuY, 2, -1, 0, true);
	}

	/**
	 * Resets the options and saves all 64 of them before the status, items, quests and pet are
	 * reinitialised.
	 */
	static void GameStateInit() {
		cGame.m_nOption[10] = -1;
		cGame.m_nOption[9] = 1;
		cGame.m_nOption[5] = 0;
		cGame.m_nOption[6] = 0;
		cGame.m_nOption[7] = 0;
		cGame.m_nOption[8] = 0;

		for (int i = 0; i < 11; i++) {
			Status.m_nWarpActive[i] = 0;

		}

		Status.m_nMemorium = 0;
		cGame.m_nOption[27] = 0;
		cGame.m_nOption[28] = 0;
		cGame.m_nOption[63] = 0;
		Util.Util_FileSave(0, cGame.m_nOption, 64);
		Status.Status_Init();
		cGame.m_pStatus.Status_InitHeroStatus();
		Item.Item_Init();
		Util.memset(cGame.CScript_pQuestState, 0, cGame.CScript_nQuest);
		Util.memset(cGame.CScript_pQuestArray, 0, cGame.CScript_nQuest);
		for (int i = 0; i < cGame.CScript_nQuest; i++) {
			// Quests with m_nRepeat 0 are marked 127, all others 1.
			if (cGame.pQuest[i].m_nRepeat == 0) {
				cGame.CScript_pQuestArray[i] = 127;
			} else {
				cGame.CScript_pQuestArray[i] = 1;
			}
		}
		Status.m_nGetQuest = 0;
		Util.memset(Status.m_nGetQuestIndex, 0, 20);
		cGame.pQuestTimer = null;
		cGame.nQuestTimer = 0;
		cGame.nQuestTimerIndex[1] = cGame.nQuestTimerIndex[0] = 0;
		Hero.Hero_ChangePalHead(0);
		Hero.Hero_ChangePalBody(0);
		Hero.Hero_ChangeBody(0);
		Hero.Hero_ChangeHead(0);
		cGame.m_pPet.Pet_Init();
		cGame.m_pPet.Pet_SavePetData();
	}

	void Menu_ChangeToPrologue() {
		GameStateInit();
		CanvasView.INTERVAL_TIME = 186;
		Menu_InitParam();
		nCursor[0] = menuX;
		nCursor[1] = menuY;
		nCursor[2] = 0x09;
		nCursor[3] = -1;

		SoundPlayer.Sound_BGM(14);
		SoundPlayer.m_nNextSnd = -1;
	}

	void Menu_ChangeToStageMap() {
		CanvasView.INTERVAL_TIME = 124;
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

		for (int i = 0; i < 6; i++) {
			// Clears all six UI buffers, 8 entries each, and their count.
			Util.memset(cGame.CLayerUI_nBuf[i], 0, 8);
		}
		cGame.CLayerUI_nBufNum = 0;

		cGame.m_pPet.Pet_Init();
		cGame.m_pPet.Pet_LoadPetData();

		Util.Util_setSpeed(cGame.m_nOption[4]);

		if (cGame.s_isContinueGame) {
			Util.Util_LoadWarpActive();
		}
		// A stored layer of -1 or 0 both start on layer 1, which is taken as a fresh game; any
		// other layer loads the saved game data.
		int i = cGame.m_nOption[10] == -1 ? 1 : cGame.m_nOption[10];
		if (i == 0) {
			i = 1;
		}
		cGame.Layer_LoadLayer(i);
		Status.m_nGetQuest = 0;
		Util.memset(Status.m_nGetQuestIndex, 0, 20);
		if (i == 1) {
			cGame.s_hero.nClass = 1;
			Hero.Hero_ChangeArm(0, 0);
			cGame.s_hero.Hero_setState(25);
		} else if (i != 1) {
			Util.Util_LoadGameData(false);
			cGame.Layer_CheckPortalActive();
			if (cGame.nMapCurr == 25 && cGame.s_hero.nY < 0x168) {
				int j = cGame.nLayerPortal;
				cGame.Map_setTileAttr(cGame.pLayerMobObj[j][2].nX,
						cGame.pLayerMobObj[j][2].nY, 0x14);
				cGame.pLayerMobObj[j][2].Object_setAni(4);
			}
			if (Status.m_pEquipItem[1].m_nNum > 0) {
				// Weapon index to class, e.g. index 85 gives 85 % 60 = 25, 25 / 20 = 1, class 2;
				// any non-negative index yields 1 to 3.
				cGame.s_hero.nClass = (Status.m_pEquipItem[1].m_nIndex % 60) / 20 + 1;
			} else {
				cGame.s_hero.nClass = cGame.m_nOption[9];
			}
			Hero.Hero_ChangeArm(Status.m_pEquipItem[1].m_nType,
					Status.m_pEquipItem[1].m_nIndex);
		}
		cGame.CreateQuesteIcon();
		cGame.s_hero.Hero_InitPos(cGame.s_hero.bFlip, 0x37);
		if (cGame.s_isContinueGame) {
			Util.Util_LoadMapData();
			Status.m_nGetQuest = 0;
			for (i = 0; i < 4; i++) {
				// Scanning a row stops at the first slot without a quest, so active quests must
				// fill each row from slot 0.
				for (int j = 0; j < 10 && Status.m_pQuest[i][j].m_bQuest; j++) {
					if (Status.m_pQuest[i][j].m_nQuestType == 1) {
						Status.m_nGetQuestIndex[Status.m_nGetQuest++] = (byte) Status.m_pQuest[i][j].m_nQuestNum;
					}
				}

			}

		}
		// HP and SP are clamped to the totals after equipment and class are set, so the totals
		// already include them; map 1 also refills both.
		if (cGame.m_pStatus.m_pStat[0].cStat > cGame.m_pStatus.getTotalHP()) {
			cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
		}
		if (cGame.m_pStatus.m_pStat[1].cStat > cGame.m_pStatus.getTotalSP()) {
			cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
		}
		if (cGame.nMapCurr == 1) {
			cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
			cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
		}

		// The options are saved again after the layer and hero state have been loaded.
		Util.Util_FileSave(0, cGame.m_nOption, 64);
		Item.Item_LoadSkillIconImage();
		if (cGame.s_hero.nClass > 0) {
			if (cGame.pSkillName != null) {
				cGame.pSkillName.destroy();
				cGame.pSkillName = null;
			}

			// Skill name sprites are numbered from 0, one per class starting at 1.
			int temp = cGame.s_hero.nClass - 1;
			String str = "skill_name" + temp;
			cGame.pSkillName = cGame.Sprite_load(str);
		}
		// The random value is doubled, so the screen effect id is always 103 plus an even offset.
		int date = Util.getRandom(4) << 1;
		cGame.Layer_setEffectScreen(date + 103, 0);
	}

	void Menu_ChangeToMenu() {
		SoundPlayer.Sound_Stop();
		Menu_ChangeMenu();
		cGame.s_cGame_instance.Layer_LoadRandomMap();
		cGame.nDX[0] = 2;
		cGame.nLCDY = 160;
		SoundPlayer.Sound_BGM(1);
	}

	void Menu_ProcSub() {
		int menu = nMenu4;
		// The back key returns to the main list from every submenu below 11 except 2 and 3, which
		// use their own keys.
		if (menu < 11 && menu != 2 && menu != 3 && TSystem.IsKeyRelease(1048608)
				&& (nMenu5 == 1 || TSystem.IsKeyRelease(4))) {
			nMenu2 = 1;
			nMenu5 = 0;
			Menu_restoreCursor();
		} else {
			switch (nMenu4) {
			case 2:
				if (TSystem.IsKeyRelease(65540)) {

					if (nMenu6 == 0) {
						if (--nMenu5 < 0)
							nMenu5 = 6;
					} else {
						if (--nMenu5 < 0)
							nMenu5 = 6;
					}
					Menu_setCursor(49);
				} else if (TSystem.IsKeyRelease(131328)) {

					if (nMenu6 == 0) {
						if (++nMenu5 > 6)
							nMenu5 = 0;
					} else {
						if (++nMenu5 > 6)
							nMenu5 = 0;
					}
					Menu_setCursor(49);
				} else if (TSystem.IsKeyRelease(786512)) {
					// Toggles nMenu6 between page 0 and page 1 and moves the cursor to the first
					// item.
					nMenu6 = nMenu6 + 1 & 1;
					nMenu5 = 0;
					Menu_setCursor(49);
				} else if (TSystem.IsKeyRelease(1048608)) {

					// The last item of the second page opens entry 29 with a fixed text and a
					// width of 155 instead of 152.
					if (nMenu6 == 1 && nMenu5 == 6)
					{
						nMenu4 = 29;
						nScroll = cGame.String_getPage(
								m_pStr[446],
								nOffset,
								0,
								155,
								126,
								m_pMenuOpt[nMenu4][2]);
					} else {
						// Item index across both pages, seven per page; e.g. page 1, item 2 gives
						// 9, so nMenu4 becomes 20. nScroll holds the index only briefly and is
						// then replaced by the page count.
						nScroll = nMenu5 + nMenu6 * 7;
						nMenu4 = nScroll + 11;
						nScroll = cGame.String_getPage(
								m_pStr[m_pMenuOpt[nMenu4][3]], nOffset, 0,
								152,
								126,
								m_pMenuOpt[nMenu4][2]);
					}
					// nMenu7 keeps the page the entry was opened from, and nMenu6 is cleared for
					// use by the text view.
					nMenu7 = nMenu6;
					nMenu6 = 0;
					if (cGame.m_nOption[0] == 0)
						SoundPlayer.Sound_setNextSound(26);
				}
				break;
			case 3:
				if (TSystem.IsKeyRelease(65540)) {
					if (--nMenu5 < 0)
						nMenu5 = 3;
					Menu_setCursor(50);
				} else if (TSystem.IsKeyRelease(131328)) {
					if (++nMenu5 > 3)
						nMenu5 = 0;
					Menu_setCursor(50);
				} else if (TSystem.IsKeyRelease(262160)) {
					if (nMenu5 == 0) {
						// Adding 1 and masking with 1 switches the setting between 0 and 1.
						cGame.m_nOption[0] = (byte) (cGame.m_nOption[0] + 1 & 1);
						if (cGame.m_nOption[0] == 1) {
							SoundPlayer.Sound_BGM(SoundPlayer.m_nPlayBGM);
						} else {
							SoundPlayer.Sound_Stop();
						}
					} else if (nMenu5 == 1) {
						cGame.m_nOption[1] = (byte) (cGame.m_nOption[1] + 1 & 1);
						if (cGame.m_nOption[0] == 0) {
							SoundPlayer.Sound_FX(5);
						}
					} else if (nMenu5 == 2) {
						// Volume steps down 3, 2, 1 and then back to 4, so the level stays within
						// 1..4 and the volume within 25..100.
						if (--cGame.m_nOption[2] == 0) {
							cGame.m_nOption[2] = 4;
						}
						SoundPlayer
								.Sound_setVolume(cGame.m_nOption[2] * 25);
					} else if (nMenu5 == 3) {
						cGame.m_nOption[3] = (byte) (cGame.m_nOption[3] + 1 & 1);
						if (cGame.m_nOption[3] == 1) {
							SoundPlayer.Sound_Vibrate(50, 200);
						}
					} else if (nMenu5 == 4) {
						if (--cGame.m_nOption[4] == 255) {
							cGame.m_nOption[4] = 3;
						}
					}
				} else if (TSystem.IsKeyRelease(1572960)) {
					if (nMenu5 == 0) {
						cGame.m_nOption[0] = (byte) (cGame.m_nOption[0] + 1 & 1);
						if (cGame.m_nOption[0] == 1) {
							SoundPlayer.Sound_BGM(SoundPlayer.m_nPlayBGM);
						} else {
							SoundPlayer.Sound_Stop();
						}
					} else if (nMenu5 == 1) {
						cGame.m_nOption[1] = (byte) (cGame.m_nOption[1] + 1 & 1);
						if (cGame.m_nOption[0] == 0) {
							SoundPlayer.Sound_FX(5);
						}
					} else if (nMenu5 == 2) {
						// Volume steps up and wraps from 4 back to 1.
						if (++cGame.m_nOption[2] > 4)
							cGame.m_nOption[2] = 1;
						SoundPlayer
								.Sound_setVolume(cGame.m_nOption[2] * 25);
					} else if (nMenu5 == 3) {
						cGame.m_nOption[3] = (byte) (cGame.m_nOption[3] + 1 & 1);
						if (cGame.m_nOption[3] == 1) {
							SoundPlayer.Sound_Vibrate(50, 200);
						}
					} else if (nMenu5 == 4) {
					}
				}
				break;
			case 4:
				if (TSystem.IsKeyRelease(786512)) {
					nMenu5 = nMenu5 + 1 & 1;
					Menu_setCursor(51);
				} else if (TSystem.IsKeyRelease(1048608)) {
					// The level is destroyed before the activity stops and exits.
					cGame.level_destroy();
					MainActivity.setRunning(false);
					MainActivity.instance.exit();

				}
				break;
			case 5:
				if (TSystem.IsKeyRelease(786512)) {
					nMenu5 = nMenu5 + 1 & 1;
					Menu_setCursor(51);
				} else if (TSystem.IsKeyRelease(1048608)) {
					MainActivity.setRunning(false);
					MainActivity.instance.cHandler.sendEmptyMessage(1);

				}
				break;
			case 6:
				if (TSystem.IsKeyRelease(786512)) {
					nMenu5 = nMenu5 + 1 & 1;
					Menu_setCursor(51);
				} else if (TSystem.IsKeyRelease(1048608)) {
					Util.Util_SaveData();
					// After saving, entry 26 waits for the confirm key before going back to the
					// main list.
					nMenu4 = 26;
					nMenu6 = 0;
					nMenu5 = 0;
				}
				break;
			case 11:
			case 13:
			case 14:
			case 15:
			case 17:
			case 18:
			case 29:
				if (TSystem.IsKeyRelease(786512)) {
					nMenu6 = nMenu6 + 1 & 1;
				}
				break;
			case 26:
				if (TSystem.IsKeyRelease(1048608)) {
					nMenu2 = 1;
					nMenu6 = 0;
					nMenu5 = 0;
					Menu_restoreCursor();
				}
				break;
			default:
				break;
			}
		}
	}
}
