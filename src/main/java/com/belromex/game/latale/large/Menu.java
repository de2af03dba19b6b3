package com.belromex.game.latale.large;

import android.content.Intent;
import com.belromex.game.latale.R;
import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;


public class Menu implements IDef, ILayer, IGameState, IHero, ISound,
		IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {
	/**
	 * Column 6 of a pMainMenu row is read as the cursor to restore for that menu.
	 */
	/**
	 * 弹出消息框的数据结构
	 */
	/**
	 * Popup state. pCursor[2] holds the item-grid origin relative to the menu position, and the
	 * grid icons are drawn 2 px inside it.
	 */
	class MenuPopup {
		//游标移动
		int nCursor;
		//主配置参数
		int nMainCfg;
		//主配置参数
		int nMainMenu;
		//弹出菜单的块索引
		int nPopup;
		//弹出游标配置参数(x,y,...)
		// 选中条位置
		int[][] pCursor;
		//主菜单配置参数数组
		// 主菜单
		int[][] pMainMenu;
		//弹出配置参数数组
		// 弹出菜单条数
		int[] pPopup;
	}

	/** Number Count Image Height */
	public static final int IMG_COUNT_H = 14;

	/** Number Count Image Width */
	public static final int IMG_COUNT_W = 10;

	/**
	 * 默认对齐
	 */
	private static int NONE = 0;

	/**
	 * 水平居中对齐
	 */
	private static int HCENTER = 1;

	private static int HMIRROR = 17;

	public static String aboutText;

	private boolean isTicket = false;

	boolean isFromGameShop = false;

	boolean m_bBuildVersion;
	int m_nBuildCounter;
	int m_nBuildKey;
	/**
	 * The menu state lives in nMenu1 to nMenu7. nMenu1 is the top-level tab and nMenu2 the
	 * sub-state. nMenu3 is the selected entry and nMenu7 keeps a selection while a deeper view is
	 * open.
	 */
	/**
	 * 光标位置
	 */
	int[] nCursor;
	int[] nCursor2;
	int m_nKey;
	int m_nKeyPush;
	int m_nKeyWheel;
	// page toggled with left/right
	/**
	 * 购买数量或提示状态
	 */
	int nMenu6;
	/**
	 * 商品数量
	 */
	int nMenu5;
	/**
	 * 背包物品位置
	 */
	int nMenu4;
	// cursor index inside the current menu
	// sub menu2 cursor ( With Stat )
	/**
	 * 当前选中的物品位置
	 */
	int nMenu3;
	// sub menu1 cursor ( With Num )
	/**
	 * 菜单选项的分支
	 */
	int nMenu2;
	// main menu cursor
	/**
	 * 菜单选项
	 */
	int nMenu1;
	// page saved while a help page is open
	/**
	 * Current page of a scrolled description, used for the text offset and the scrollbar position.
	 */
	/**
	 * 滚动位置
	 */
	int nMenu7;

	/**
	 * Equipment slot offsets from screen centre, one x and one y per slot. Both arrays must stay
	 * the same length.
	 */
	private int[] curEquipImgX = { -215, -285, -215, -144, -285, -215, -144,
			-215 };
	private int[] curEquipImgY = { -91, 12, -27, -28, 12, 41, 39, 106 };

	/**
	 * key13 is the first index into the per-row tables in Status (items, quests, skills) and into
	 * the pet skills.
	 */
	// 当前触摸到的小按钮
	// 主菜单相关参数	
	/**
	 * 当前背包页
	 */
	int key13;
	int m_nStr;
	String m_pTip;

	int miniX;
	int miniY;
	int worldX;
	int worldY;

	/**
	 * 备份滚动
	 */
	private int previousScroll;

	/**
	 * scrollCurrent is a page index. List views clamp it to 0..1, and detail views clamp it to
	 * 0..nScroll.
	 */
	/**
	 * 滚动距离
	 */
	public int scrollCurrent;

	//是否选中高亮效果
	private boolean s_SelectEffect = false;

	public boolean isDrawEasyButton = false;

	String chargeInfo = null;

	public String TEST_VER = "SKT_1.0.012(0520_000)";

	/**
	 * The pet flags start on the attack tab, which matches key13 0.
	 */
	private boolean isPetAttack = true;

	private boolean isPetDefend = false;

	private boolean isPetXP = false;

	private boolean isPetHP = false;

	int[][] m_pMenuOpt;
	boolean m_bMainMenu;
	ASprite m_pSprSub;
	Image[] m_pImgCount;

	String[] m_pStrTip;
	/**
	 * 菜单字符串
	 */
	String[] m_pStr;
	/**
	 * 菜单精灵
	 */
	ASprite m_pSprMain;
	/**
	 * Palette passed to every sprite draw together with m_pSprMain.
	 */
	int m_pPal;
	/**
	 * 弹出菜单数据
	 */
	MenuPopup m_pPopup;
	/**
	 * 菜单X坐标
	 */
	int menuX;
	/**
	 * 菜单Y坐标
	 */
	int menuY;
	int m_nMenuOpt;
	boolean bQuit;
	/**
	 * Last value returned by String_getPage. When it is 0 no scrollbar is drawn and the text is
	 * not offset.
	 */
	/**
	 * 菜单可以滚动的距离
	 */
	int nScroll;
	int[] nOffset;
	boolean bChangeHero;
	/**
	 * 刷新的标志
	 */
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
		if (menu < 11 && menu != 2 && menu != 3 && TSystem.IsKeyRelease(KEY_SELECT)
				&& (nMenu5 == 1 || TSystem.IsKeyRelease(4))) {
			nMenu2 = 1;
			nMenu5 = 0;
			Menu_restoreCursor();
		} else {
			switch (nMenu4) {
			case 2:
				if (TSystem.IsKeyRelease(KEY_UP)) {

					if (nMenu6 == 0) {
						if (--nMenu5 < 0)
							nMenu5 = 6;
					} else {
						if (--nMenu5 < 0)
							nMenu5 = 6;
					}
					Menu_setCursor(49);
				} else if (TSystem.IsKeyRelease(KEY_DOWN)) {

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
				} else if (TSystem.IsKeyRelease(KEY_SELECT)) {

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
				if (TSystem.IsKeyRelease(KEY_UP)) {
					if (--nMenu5 < 0)
						nMenu5 = 3;
					Menu_setCursor(50);
				} else if (TSystem.IsKeyRelease(KEY_DOWN)) {
					if (++nMenu5 > 3)
						nMenu5 = 0;
					Menu_setCursor(50);
				} else if (TSystem.IsKeyRelease(KEY_LEFT)) {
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
						if (--cGame.m_nOption[4] < 0) {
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
				} else if (TSystem.IsKeyRelease(KEY_SELECT)) {
					// The level is destroyed before the activity stops and exits.
					cGame.level_destroy();
					MainActivity.setAlive(false);
					MainActivity.instance.exitGame();

				}
				break;
			case 5:
				if (TSystem.IsKeyRelease(786512)) {
					nMenu5 = nMenu5 + 1 & 1;
					Menu_setCursor(51);
				} else if (TSystem.IsKeyRelease(KEY_SELECT)) {
					MainActivity.setAlive(false);
					MainActivity.instance.handler.sendEmptyMessage(1);

				}
				break;
			case 6:
				if (TSystem.IsKeyRelease(786512)) {
					nMenu5 = nMenu5 + 1 & 1;
					Menu_setCursor(51);
				} else if (TSystem.IsKeyRelease(KEY_SELECT)) {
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
				if (TSystem.IsKeyRelease(KEY_SELECT)) {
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

	void Menu_NewProcSub() {
		switch (nMenu4) {
		case 2: {
			if (TSystem.IsTouchKeyRelease(105)) {
				nMenu6 = (nMenu6 + 1) & 1;
				nMenu5 = 0;
				Menu_setCursor(49);
			} else if (TSystem.IsTouchKeyRelease(106)) {
				nMenu6 = (nMenu6 + 1) & 1;
				nMenu5 = 0;
				Menu_setCursor(49);
			}

			boolean isSelectHelp = false;

			if (TSystem.IsTouchKeyRelease(89)) {
				nMenu5 = 0;
				isSelectHelp = true;
				TSystem.setCurScreen(25);
			} else if (TSystem.IsTouchKeyRelease(90)) {
				nMenu5 = 1;
				isSelectHelp = true;
				TSystem.setCurScreen(25);
			} else if (TSystem.IsTouchKeyRelease(91)) {
				nMenu5 = 2;
				isSelectHelp = true;
				TSystem.setCurScreen(25);
			} else if (TSystem.IsTouchKeyRelease(92)) {
				nMenu5 = 3;
				isSelectHelp = true;
				TSystem.setCurScreen(25);
			} else if (TSystem.IsTouchKeyRelease(93)) {
				nMenu5 = 4;
				isSelectHelp = true;
				TSystem.setCurScreen(25);
			} else if (TSystem.IsTouchKeyRelease(94)) {
				nMenu5 = 5;
				isSelectHelp = true;
				TSystem.setCurScreen(25);
			} else if (TSystem.IsTouchKeyRelease(95)) {
				nMenu5 = 6;
				isSelectHelp = true;
				TSystem.setCurScreen(25);
			}

			if (isSelectHelp) {
			// The seventh item on page 1 goes to submenu 29. It takes its text from string 446 and
			// wraps at 155 instead of 152, so Menu_DrawMainSub widens the clip to match.
			if (nMenu6 == 1 && nMenu5 == 6) {
				nMenu4 = 29;
					nScroll = cGame.String_getPage(m_pStr[446], nOffset, 0, 155,
							126, m_pMenuOpt[nMenu4][2]);
			} else {
					// The help index maps to a submenu: page 0 items 0-6 give 11-17 and page 1
					// items 0-5 give 18-23. For example, page 1 item 2 gives 2 + 7 = 9, so submenu
					// 20. nScroll only holds this index until String_getPage overwrites it below.
					nScroll = nMenu5 + nMenu6 * 7;
					nMenu4 = nScroll + 11;
					nScroll = cGame.String_getPage(
							m_pStr[m_pMenuOpt[nMenu4][3]], nOffset, 0, 152,
							126, m_pMenuOpt[nMenu4][2]);
			}
			// The help page is kept in nMenu7, and nMenu6 restarts at 0 so the chosen text opens
			// on its first page.
			nMenu7 = nMenu6;
			nMenu6 = 0;
				if (cGame.m_nOption[0] == 0)
				SoundPlayer.Sound_setNextSound(26);
			}
		}
			break;
		case 3:
			if (TSystem.IsTouchKeyRelease(96)) {
				nMenu5 = 0;
				cGame.m_nOption[0] = 0;
				SoundPlayer.Sound_StopBGM();
			} else if (TSystem.IsTouchKeyRelease(97)) {
				nMenu5 = 0;
				// The music restarts only when it was off, so repeated taps do not restart the
				// track.
				if (cGame.m_nOption[0] == 0) {
					cGame.m_nOption[0] = 1;
					SoundPlayer.Sound_BGM(SoundPlayer.m_nPlayBGM);
				}
			} else if (TSystem.IsTouchKeyRelease(98)) {
				nMenu5 = 1;
				cGame.m_nOption[1] = 0;
				SoundPlayer.Sound_StopFX();
			} else if (TSystem.IsTouchKeyRelease(99)) {
				nMenu5 = 1;
				if (cGame.m_nOption[1] == 0) {
					cGame.m_nOption[1] = 1;
					SoundPlayer.Sound_FX(5);
				}
			} else if (TSystem.IsTouchKeyRelease(100)) {
				nMenu5 = 3;
				cGame.m_nOption[3] = 0;
			} else if (TSystem.IsTouchKeyRelease(101)) {
				nMenu5 = 3;
				cGame.m_nOption[3] = 1;
				SoundPlayer.Sound_Vibrate(50, 200);
			}
			else if( TSystem.IsTouchKeyRelease(102))
			{
				nMenu5 = 2;
				// Each tap moves the level one step toward the touch side, kept within 1-4, so the
				// volume is 25-100. A touch exactly on the current position leaves the level
				// unchanged but still reapplies it.
				if(cGame.optionVolume.touchEndX > cGame.currentVolumeX)
				{
					cGame.m_nOption[2]++;
					if(cGame.m_nOption[2] >4)
					{
						cGame.m_nOption[2] = 4;
					}
				}else if(cGame.optionVolume.touchEndX < cGame.currentVolumeX)
				{
					cGame.m_nOption[2]--;
					if(cGame.m_nOption[2] < 1)
					{
						cGame.m_nOption[2] = 1;
					}
				}
				SoundPlayer.Sound_setVolume(cGame.m_nOption[2]*25);
			}
			break;
		case 4:
			if (TSystem.IsTouchKeyRelease(103)) {
				bQuit = true;
				nMenu4 = 7;
				nMenu6 = 0;
				nMenu5 = 0;
			} else if (TSystem.IsTouchKeyRelease(104)) {
				nMenu2 = 0;
				nMenu5 = 0;
				nMenu4 = 0;
				nMenu6 = 0;
				TSystem.setCurScreen(16);
			}
			break;
		case 5:
			if (TSystem.IsTouchKeyRelease(103)) {
				nMenu4 = 7;
				nMenu6 = 0;
				nMenu5 = 0;
			} else if (TSystem.IsTouchKeyRelease(104)) {
				nMenu2 = 0;
				nMenu5 = 0;
				nMenu4 = 0;
				nMenu6 = 0;
				TSystem.setCurScreen(16);
			}
			break;
		case 6:
			if (TSystem.IsTouchKeyRelease(103)) {
				Util.Util_SaveData();
				nMenu4 = 26;
				nMenu6 = 0;
				nMenu5 = 0;
				TSystem.setCurScreen(27);
			} else if (TSystem.IsTouchKeyRelease(104)) {
				nMenu2 = 0;
				nMenu5 = 0;
				nMenu4 = 0;
				nMenu6 = 0;
				TSystem.setCurScreen(16);
			}

			break;
		case 7:
			if (TSystem.IsTouchKeyRelease(103)
					|| TSystem.IsTouchKeyRelease(104)) {
				if (bQuit) {
					MainActivity.instance.handler
							.sendEmptyMessage(9);
				}
				// Key 103 saves before leaving. Key 104 leaves without saving.
				if (TSystem.IsTouchKeyRelease(103)) {
					Util.Util_SaveData();
				}

				SoundPlayer.m_nEffCount = -1;
				SoundPlayer.Sound_Stop();
				nMenu5 = 0;
				// With bQuit set, the app exits. Otherwise the menu resets and control passes back
				// through message 1.
				if (bQuit) {
					cGame.level_destroy();
					MainActivity.setAlive(false);
					MainActivity.instance.exitGame();
				} else {
					nMenu4 = 0;
					nMenu6 = 0;
					MainActivity.setAlive(false);
					MainActivity.instance.handler
							.sendEmptyMessage(1);
				}

			}
			break;
		case 26:
			if (TSystem.IsTouchKeyRelease(103)) {
				nMenu2 = 0;
				nMenu4 = 0;
				nMenu6 = 0;
				nMenu5 = 0;
				Menu_restoreCursor();
				TSystem.setCurScreen(16);

			}
			break;
		case 11:
			if (TSystem.IsKeyRelease(786512)) {
				nMenu6 = (nMenu6 + 1) & 1;
			}
			break;

		case 13:
		case 14:
		case 15:
		case 17:
		case 18:
			if (TSystem.IsKeyRelease(786512)) {
				nMenu6 = (nMenu6 + 1) & 1;
			}
			break;
		case 29:
			if (TSystem.IsKeyRelease(786512)) {
				nMenu6 = (nMenu6 + 1) & 1;
			}
			break;
		}
	}

	void Menu_DrawMainSub(int submenu) {
		ASprite pSpr = m_pSprSub;
		int pPal = m_pPal;
		int[] pOpt = m_pMenuOpt[submenu];
		int i = 0;
		int x = menuX;
		int y = menuY - 34;
		int ty = 0;

		if(nMenu1 == 11 && cGame.m_nOption[10]==-1)
		{
			pOpt = m_pMenuOpt[25];
		}
		if (submenu == 2) {
			if (nMenu6 != 0)
				pOpt = m_pMenuOpt[28];
		} else if (submenu == 12) {
			if (nMenu6 != 0)
				pOpt = m_pMenuOpt[24];
		}

		// The clip width of 152 matches the wrap width used by String_getPage.
		cGame.s_g.setClip(x - 76, y - 40, 152, 154);
		cGame.s_g.setColor(125, 85, 77);

		if (pOpt[7] != 0 && pOpt[7] == 1) {
			cGame.Wraptext(m_pStr[pOpt[8]], 142,
					cGame.PIC_FONT_SMALL);
			cGame.Graphics_drawCharLines(m_pStr[pOpt[8]], pOpt[9] + x, pOpt[10]
					+ y, 18, 0, cGame.PIC_FONT_SMALL, 0);
		}

		int stringId;
		if (submenu == 29) {
			stringId = 446;
			cGame.s_g.setClip(x - 76, y - 40, 155, 154);
		} else {
			stringId = pOpt[3];
			// Table entries above 127 are stored negative. Adding 256 restores them, so -56
			// becomes 200.
			if (stringId < 0)
				stringId += 256;
		}

		if (nScroll != 0) {
			if (submenu == 29)
				cGame.m_pStr = Util.String_copy(cGame.m_pStr,
						m_pStr[stringId], 0, nOffset[nMenu6]);
			else
				cGame.m_pStr = Util.String_copy(cGame.m_pStr,
						m_pStr[stringId], 0, nOffset[nMenu6] - nMenu6 * 8);
			Graphics_drawStringLines(cGame.m_pStr, pOpt[4] + x, pOpt[5] + y
					+ pOpt[2] * i, pOpt[2], NONE);
		} else {
			if (stringId == 117 || stringId == 118)
				cGame.s_g.setColor(255, 255, 255);
			for (; i < pOpt[0]; i++) {
				// Page 1 of submenu 2 shows string 447 as its seventh entry, to match the redirect
				// to submenu 29.
				if (submenu == 2 && nMenu6 == 1 && i == 6) {
					Graphics_drawStringLines(m_pStr[447], pOpt[4] + x + pOpt[1]
							* i, y + ty + pOpt[5] + pOpt[2] * i, pOpt[2], NONE);
				} else {
					String refStr = m_pStr[stringId + i];
					if (submenu == 22 && AccountManager.s_autoRL) {
						refStr += "\n"
								+ cGame.s_Text[11]
								+ AccountManager.s_userName
								+ "\n"
								+ cGame.s_Text[12]
								+ AccountManager.s_passWord;
					}
					Graphics_drawStringLines(refStr, pOpt[4] + x + pOpt[1] * i,
							y + ty + pOpt[5] + pOpt[2] * i, pOpt[2], NONE);
				}
			}
			if (stringId == 117) {
				cGame.s_g.setColor(125, 85, 77);
				for (i = 0; i < 5; i++) {
					drawString(m_pStr[314 + i], x, y + 7 + i * 18, HCENTER);
				}
				// A fixed key sequence toggles the build version display
				if (m_nKey != 0) {
					if (m_nBuildCounter > 10) {
						m_nBuildCounter = 0;
						m_nBuildKey = 0;
						m_bBuildVersion = false;
					} else if (m_nBuildCounter > 0) {
						if (TSystem.IsKeyRelease(m_nBuildKey)) {
							if (m_nBuildCounter == 1) {
								m_nBuildKey = 2;
							} else if (m_nBuildCounter == 2) {
								m_nBuildKey = 2;
							} else if (m_nBuildCounter == 3) {
								m_nBuildKey = 2;
							} else if (m_nBuildCounter == 4) {
								m_nBuildKey = 65540;
							} else if (m_nBuildCounter == 5) {
								m_nBuildKey = 65540;
							} else if (m_nBuildCounter == 6) {
								m_nBuildKey = 131328;
							} else if (m_nBuildCounter == 7) {
								m_nBuildKey = 131328;
							} else if (m_nBuildCounter == 8) {
								m_nBuildKey = 16384;
							} else if (m_nBuildCounter == 9) {
								m_nBuildKey = 16384;
							} else if (m_nBuildCounter == 10) {
								m_bBuildVersion = !m_bBuildVersion;
							}
							m_nBuildCounter++;
						} else {
							m_nBuildCounter = 0;
							m_nBuildKey = 0;
							m_bBuildVersion = false;
						}
					} else if (m_nBuildCounter == 0) {
						if (TSystem.IsKeyRelease(16384)) {
							m_nBuildCounter++;
							m_nBuildKey = 16384;
						}
					}
					m_nKey = 0;
				}
				if (m_bBuildVersion) {
					cGame.s_g.setColor(0, 0, 0);
					cGame.m_pStrTemp = TEST_VER;
					// After the loop, i is 5, so the build text goes on the sixth row at y + 97.
					drawString(cGame.m_pStrTemp, x, y + 7 + i * 18, HCENTER);
				}
			}
		}
		cGame.setClipNormal();

		if (submenu == 12 && nMenu6 != 0) {
		}

		// When an animation ends, its frame wraps to 0. Animations 0 and 1 then move to 2 and 3,
		// while 2 and above just loop.
		if (++nCursor[3] >= pSpr._CSprAni_m_nCnt[nCursor[2]]) {
			nCursor[3] = 0;
			if (nCursor[2] < 2) {
				nCursor[2] += 2;
			}
		}
		if (submenu < 11) {
			if (submenu == 3) {//display volume
				int iAdj = 0;
				// Level 1-4 selects frames 13-16. For the toggles, 11 + 1 - option gives frame 11
				// when on and frame 12 when off. Rows at 0, 20, 40 and 60 match nMenu5 values 0,
				// 1, 2 and 3.
				cGame.Sprite_drawSprite(pSpr, pPal, 12
						+ cGame.m_nOption[2], 0, x, y + ty + 2 + 40 - iAdj);
				cGame.Sprite_drawSprite(pSpr, pPal, 11 + 1
						- cGame.m_nOption[0], 0, x, y + ty + 2 + 0 - iAdj);
				cGame.Sprite_drawSprite(pSpr, pPal, 11 + 1
						- cGame.m_nOption[1], 0, x, y + ty + 2 + 20 - iAdj);
				cGame.Sprite_drawSprite(pSpr, pPal, 11 + 1
						- cGame.m_nOption[3], 0, x, y + ty + 2 + 60 - iAdj);
			}
			cGame.Sprite_drawSprite(pSpr, pPal, nCursor[2], nCursor[3],
					nCursor[0] + x + nMenu5 * pOpt[1], y + ty + nCursor[1] + nMenu5
							* pOpt[2]);
		}

		if (pOpt[11] == 0) {
			cGame.Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);
		} else {
			cGame.Sprite_drawSprite(pSpr, pPal, 6, 0, x, y);
			// Pages are shown counting from 1.
			cGame.m_pStr = "" + (nMenu6 + 1);
			cGame.s_g.setColor(0, 0, 0);
			drawString(cGame.m_pStr, x + 51, y - 32, NONE);
		}
	}

	/**
	 * Draws submenu page nCntMainMenu. Row fields of m_pMenuOpt as used here: [0] item count, [1]
	 * and [2] per-item x and y step (the y step is also the line height), [3] first item text ID,
	 * [4] and [5] text offset, [6] title text ID, [7] extra-line flag, [8] extra text ID, [9] and
	 * [10] its offset, [11] page count.
	 */
	void Menu_NewDrawMainSub(int nCntMainMenu) {
		ASprite pSpr = m_pSprSub;
		int nPal = m_pPal;
		int[] pOpt = m_pMenuOpt[nCntMainMenu];
		int i = 0;
		int dPosX = menuX, dPosY = menuY - 34;
		int ty = 0;
		switch (nCntMainMenu) {
		case 2: {
			dPosX = cGame.SCREEN_WIDTH_HALF;
			dPosY = cGame.SCREEN_HEIGHT_HALF;
			cGame.s_Sprite[115].draw(cGame.s_g, dPosX, dPosY, (byte) 0);
			cGame.s_Sprite[136].draw(cGame.s_g, dPosX + 154, dPosY - 42, (byte) 0);
			cGame.s_Sprite[137].draw(cGame.s_g, dPosX + 154, dPosY + 39, (byte) 0);
			cGame.s_Sprite[138].draw(cGame.s_g, dPosX + 213, dPosY + 115, (byte) 0);

			// The page counter shows the one-based current page, then the page count from
			// pOpt[11].
			drawNewNumber(dPosX + 153, dPosY - 114, nMenu6 + 1, 1);
			cGame.s_Sprite[50].draw(cGame.s_g, dPosX + 173, dPosY - 114, (byte) 0);
			drawNewNumber(dPosX + 193, dPosY - 114, pOpt[11], 0);

			// Pages after the first take their item list from row 28 instead.
			if (nCntMainMenu == 2 && nMenu6 != 0) {
				pOpt = m_pMenuOpt[28];
			}

			final int nMenuNameTextID = pOpt[3];
			for (int j = 0; j < pOpt[0]; j++) {
				// On the second page, slot 6 shows text 447 instead of the next ID in sequence.
				if (nCntMainMenu == 2 && nMenu6 == 1 && j == 6) {
					Graphics_drawStringLines(m_pStr[447],
							dPosX - 86,
							dPosY - 87
							+ j * 33, 33, NONE);
				} else {
					Graphics_drawStringLines(m_pStr[nMenuNameTextID + j],
							dPosX - 86,
							dPosY - 87
							+ j * 33, 33, NONE);
				}
			}

		}
			break;
		case 3:
			// option page: on/off switches and a four-step setting
			dPosX = cGame.SCREEN_WIDTH_HALF;
			dPosY = cGame.SCREEN_HEIGHT_HALF;
			cGame.s_Sprite[83].draw(cGame.s_g, dPosX, dPosY, (byte) 0);
			cGame.s_Sprite[138].draw(cGame.s_g, dPosX + 206, dPosY + 112, (byte) 0);
			if (cGame.m_nOption[0] == 1) {
				cGame.s_Sprite[85].draw(cGame.s_g, dPosX - 21, dPosY - 67, (byte) 0);
			} else {
				cGame.s_Sprite[84].draw(cGame.s_g, dPosX - 21, dPosY - 67, (byte) 0);
			}
			if (cGame.m_nOption[1] == 1) {
				cGame.s_Sprite[85].draw(cGame.s_g, dPosX - 21, dPosY - 15, (byte) 0);
			} else {
				cGame.s_Sprite[84].draw(cGame.s_g, dPosX - 21, dPosY - 15, (byte) 0);
			}
			if (cGame.m_nOption[3] == 1) {
				cGame.s_Sprite[85].draw(cGame.s_g, dPosX - 21, dPosY + 90, (byte) 0);
			} else {
				cGame.s_Sprite[84].draw(cGame.s_g, dPosX - 21, dPosY + 90, (byte) 0);
			}
			switch (cGame.m_nOption[2]) {
			case 1:
				cGame.s_Sprite[109].draw(cGame.s_g, dPosX - 21, dPosY + 30, (byte) 0);
				break;
			case 2:
				cGame.s_Sprite[110].draw(cGame.s_g, dPosX - 21, dPosY + 30, (byte) 0);
				break;
			case 3:
				cGame.s_Sprite[111].draw(cGame.s_g, dPosX - 21, dPosY + 30, (byte) 0);
				break;
			case 4:
				cGame.s_Sprite[112].draw(cGame.s_g, dPosX - 21, dPosY + 30, (byte) 0);
				break;
			default:
				break;
			}
			break;
		case 4:
			dPosX = cGame.SCREEN_WIDTH_HALF;
			dPosY = cGame.SCREEN_HEIGHT_HALF;
			cGame.s_Sprite[117].draw(cGame.s_g, dPosX, dPosY, (byte) 0);
			drawString(m_pStr[pOpt[8]], dPosX, dPosY, 3);
			break;
		case 5: {
			if (cGame.s_Sprite != null) {
				dPosX = cGame.SCREEN_WIDTH_HALF;
				dPosY = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[113].draw(cGame.s_g, dPosX, dPosY, (byte) 0);

				drawString(m_pStr[pOpt[8]], dPosX, dPosY, 3);
			}

		}
			break;
		case 6:
		case 7:
			dPosX = cGame.SCREEN_WIDTH_HALF;
			dPosY = cGame.SCREEN_HEIGHT_HALF;
			cGame.s_Sprite[116].draw(cGame.s_g, dPosX, dPosY, (byte) 0);
			drawString(m_pStr[pOpt[8]], dPosX, dPosY, 3);
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 29: {
			dPosX = cGame.SCREEN_WIDTH_HALF;
			dPosY = cGame.SCREEN_HEIGHT_HALF;
			cGame.s_Sprite[126].draw(cGame.s_g, dPosX, dPosY, (byte) 0);
			cGame.s_Sprite[138].draw(cGame.s_g, dPosX + 213, dPosY + 115, (byte) 0);
			int nTextID;
			if (nCntMainMenu == 29) {
				drawString(m_pStr[447], dPosX - 257, dPosY - 121, NONE);
				nTextID = 446;
			} else {
				drawString(m_pStr[pOpt[6]], dPosX - 257, dPosY - 121, NONE);
				nTextID = pOpt[3];
			}
			Graphics_drawStringLines(m_pStr[nTextID], dPosX - 257, dPosY - 86, 26, NONE);
			// show the automatically registered account
			if (nCntMainMenu == 22 && AccountManager.s_autoRL) {
				String text = cGame.s_Text[11] + AccountManager.s_userName + "\n" + cGame.s_Text[12]
						+ AccountManager.s_passWord;
				Graphics_drawStringLines(text, dPosX - 257, dPosY, 26, NONE);
			}
		}
			break;
		case 26: {
			cGame.s_Sprite[60].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);
			drawString(m_pStr[pOpt[6]], 350, 180, NONE);
			if (pOpt[7] == 1) {
				drawString(m_pStr[pOpt[8]], 370, 222, NONE);
			}
			cGame.s_Sprite[59].draw(cGame.s_g, 370, 271, (byte) 0);
		}
			break;
		default: {
			// With nMenu1 at 11 and option 10 unset (-1), row 25 replaces this page's row.
			if (nMenu1 == 11 && cGame.m_nOption[10] == -1) {
				pOpt = m_pMenuOpt[25];
			}

			if (nCntMainMenu == 2) {
				if (nMenu6 != 0) {
					pOpt = m_pMenuOpt[28];
				}
			} else if (nCntMainMenu == 12) {
				if (nMenu6 != 0) {
					pOpt = m_pMenuOpt[24];
				}
			}

			if (pOpt[7] != 0
					&& pOpt[7] == 1) {
				drawString(m_pStr[pOpt[8]], dPosX
						+ pOpt[9], dPosY
						+ pOpt[10],
						NONE);
			}

			if (m_bMainMenu == false && nCntMainMenu >= 2) {
				cGame.Sprite_drawSprite(pSpr, nPal, 4, 0,dPosX, dPosY);
				if (nCntMainMenu == 29) {
					drawString(m_pStr[447], dPosX - 55, dPosY - 32,
							NONE);
				} else {
					drawString(
							m_pStr[pOpt[6]],
							dPosX - 55, dPosY - 32, NONE);
				}
			}

			int nDummyID;
			if (nCntMainMenu == 29) {
				nDummyID = 446;
				cGame.s_g.setClip(dPosX - 76, dPosY - 40, 155, 154);
			} else {
				nDummyID = pOpt[3];
				if (nDummyID < 0) {
					// Text IDs above 127 are stored as negative bytes, so they wrap back into
					// 0..255. For example, -10 becomes 246.
					nDummyID += 256;
				}
			}

			if (nScroll != 0) {

				if (nCntMainMenu == 29) {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr,
							m_pStr[nDummyID], 0, nOffset[nMenu6]);
				} else {
					// On scrolled pages other than page 29, the cut point moves back 8 per page.
					// For example, page 2 uses nOffset[2] - 16.
					cGame.m_pStr = Util.String_copy(cGame.m_pStr,
							m_pStr[nDummyID], 0, nOffset[nMenu6] - nMenu6 * 8);
				}

				Graphics_drawStringLines(cGame.m_pStr, dPosX+pOpt[4],
						dPosY+pOpt[5]+i*pOpt[2], pOpt[2], NONE);
			} else {
				// These two lists are drawn in white. Text 117 then switches to a brown colour for
				// its five extra lines.
				if (nDummyID == 117 || nDummyID == 118)
				{
					cGame.s_g.setColor(255, 255, 255);
				}

				for (; i < pOpt[0]; i++) {

					if (nCntMainMenu == 2 && nMenu6 == 1 && i == 6) {
						Graphics_drawStringLines(
								m_pStr[447],
								dPosX + pOpt[4] + i* pOpt[1],

								dPosY + ty + pOpt[5]+ i* pOpt[2],
								pOpt[2], NONE);
					} else {
						Graphics_drawStringLines(
								m_pStr[nDummyID + i],
								dPosX + pOpt[4] + i* pOpt[1],
								dPosY + ty + pOpt[5]+ i* pOpt[2],
								pOpt[2], NONE);
					}
				}
				
				if (nDummyID == 117) {
					cGame.s_g.setColor(125, 85, 77);
					for (i = 0; i < 5; i++) {
						drawString(m_pStr[314 + i], dPosX, dPosY + 7
								+ i * 18, HCENTER);
					}

					// a hidden key sequence toggles the build version display
					if (m_nKey != 0) {
						// The hidden sequence starts when key 16384 is released with the counter
						// at 0. Each later step must release the key stored in m_nBuildKey, or
						// everything resets. Step 10 toggles the version line. Since the counter
						// is then 11, the next key press resets it and hides the line again.
						if (m_nBuildCounter > 10) {
							m_nBuildKey = m_nBuildCounter = 0;
							m_bBuildVersion = false;
						} else if (m_nBuildCounter > 0) {
							if (TSystem.IsKeyRelease(m_nBuildKey)) {
								if (m_nBuildCounter == 1) {
									m_nBuildKey = 2;
								} else if (m_nBuildCounter == 2) {
									m_nBuildKey = 2;
								} else if (m_nBuildCounter == 3) {
									m_nBuildKey = 2;
								} else if (m_nBuildCounter == 4) {
									m_nBuildKey = 65540;
								} else if (m_nBuildCounter == 5) {
									m_nBuildKey = 65540;
								} else if (m_nBuildCounter == 6) {
									m_nBuildKey = 131328;
								} else if (m_nBuildCounter == 7) {
									m_nBuildKey = 131328;
								} else if (m_nBuildCounter == 8) {
									m_nBuildKey = 16384;
								} else if (m_nBuildCounter == 9) {
									m_nBuildKey = 16384;
								} else if (m_nBuildCounter == 10) {
									m_bBuildVersion = !m_bBuildVersion;
								}
								m_nBuildCounter++;
							} else {
								m_nBuildKey = m_nBuildCounter = 0;
								m_bBuildVersion = false;
							}
						} else if (m_nBuildCounter == 0
								&& TSystem.IsKeyRelease(16384)) {
							m_nBuildCounter++;
							m_nBuildKey = 16384;
						}
						m_nKey = 0;
					}
					if (m_bBuildVersion) {
						cGame.s_g.setColor(0, 0, 0);
						cGame.m_pStrTemp = TEST_VER;
						drawString(cGame.m_pStrTemp, dPosX, dPosY + 7 + i
								* 18, HCENTER);
					}
				}
			}

			// This resets the clip set for page 29 so later drawing is not cut off.
			cGame.s_g.setClip(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);

			if (nCntMainMenu == 12 && nMenu6 != 0) {
			}

			// advance the cursor animation
			if (++nCursor[3] >= pSpr._CSprAni_m_nCnt[nCursor[2]]) {
				nCursor[3] = 0;
				if (nCursor[2] < 2) {
					nCursor[2] += 2;
				}
			}

			if (nCntMainMenu < 11) {
				final int idy = nCntMainMenu == 3 ? 40 : 0;

				int tmpcur = 0;
				if (nCntMainMenu == 3) {
					// The four-step setting 1..4 picks sprites 13..16.
					cGame.Sprite_drawSprite(pSpr, nPal, cGame.m_nOption[2]
							+ 12, 0, dPosX, dPosY
							+ ty + 2 + idy);
					// The switch is 0 or 1, so "on" picks sprite 11 and "off" picks 12.
					cGame.Sprite_drawSprite(pSpr, nPal, 1 - cGame.m_nOption[0] + 11,
							0, dPosX, dPosY + ty + 2 + 0);
					cGame.Sprite_drawSprite(pSpr, nPal, 1 - cGame.m_nOption[1] + 11,
							0, dPosX, dPosY + ty + 2 + 20);
					cGame.Sprite_drawSprite(pSpr, nPal, 1 - cGame.m_nOption[3] + 11,
							0, dPosX, dPosY + ty + 2 + 60 - tmpcur);
				}

				// The cursor moves by one item step per selected row nMenu5.
				cGame.Sprite_drawSprite(pSpr, nPal, nCursor[2],
						nCursor[3], nCursor[0] + dPosX
								+ nMenu5 * pOpt[1], dPosY
								+ ty + nCursor[1]
								+ nMenu5 * pOpt[2]);
			}

			// A page count of 0 selects the single-page frame. Any other value draws frame 6 plus
			// the one-based page number.
			if (pOpt[11] == 0) {
				cGame.Sprite_drawSprite(pSpr, nPal, 5, 0, dPosX, dPosY);
			} else {
				cGame.Sprite_drawSprite(pSpr, nPal, 6, 0, dPosX, dPosY);

				// page number
				cGame.m_pStr = "" + (nMenu6 + 1);
				cGame.s_g.setColor(0, 0, 0);

				drawString(cGame.m_pStr, dPosX + 51, dPosY - 32, NONE);
			}
		}
		}
	}

	static void Graphics_drawStringLines(String strSrc, int x, int y, int dy,
			int anchor) {
		cGame.Wraptext(strSrc, 270);
		cGame.Graphics_drawCharLines(strSrc, x, y, dy, anchor, cGame.PIC_FONT_BIG,
				0);
		
	}

	void Menu_ProcLogo(int nKey, int nKeyPush) {

	}

	void Menu_PaintLogo() {
	}

	void FaceChange(int iSex, int iFace) {
		
		// Each sex has five faces. For example, sex 1 with face 3 loads "ui_face08.bm".
		int iUse = iSex * 5 + iFace;
		String strFaceFile = "ui_face0" + iUse + ".bm";
		
		// The previous face image is destroyed before loading, so only one is held.
		if(cGame.CLayerUI_pImgFace != null){
			cGame.CLayerUI_pImgFace.destroy();
			cGame.CLayerUI_pImgFace = null;
		}
		cGame.CLayerUI_pImgFace = cGame.Image_createImagePal(strFaceFile,8);
	}
	
	/*=========================================================================================*/
	
void Menu_Proc()
{
		int nSel = 0;
		int x    = menuX;
		int y    = menuY;
		boolean bCursor = false;
		boolean bAction = false;
		boolean bJob    = false;
		
		// The mask keeps the timer non-negative. When it reaches 0x7FFFFFFF, the next increment
		// overflows to Integer.MIN_VALUE, and the mask turns that into 0.
		cGame.nMainTimer = (cGame.nMainTimer + 1) & 0x7FFFFFFF;
		
	
		if( nMenu1 < 10 )
		{
			int   cnt = 0;
			
			// On channel 12, this touch key hands control to message 11 and skips the rest of the
			// frame.
			if(ChannelManager.isChannel(12) && TSystem.IsTouchKeyRelease(154))
			{
				MainActivity.instance.handler.sendEmptyMessage(11); 
				return;
			}
			else if(!TSystem.IsKeyRelease(32768))
			{
			
			
			
			if( TSystem.IsKeyRelease(KEY_UP) )
			{
				if(ChannelManager.isChannel(12)) 
				{
					// On channel 12 the main list has six entries (0–5), and otherwise five (0–4).
					if( --nMenu3 < 0 ) nMenu3 = 5;
				}
				else
				{
					if( --nMenu3 < 0 )
					{
						nMenu3 = 4;
					}
				}
				// Rows are 23 pixels apart, and the first row is 35 above menuY.
				Menu_setCursor2(x , y - 35 + nMenu3 * 23, 0, -1, 0, false);
				bCursor = true;
			}
			else if( TSystem.IsKeyRelease(KEY_DOWN) )
			{
				if(ChannelManager.isChannel(12))
				{
					if( ++nMenu3 > 5 )
					{
						nMenu3 = 0;
					}
				}
				else
				{
					if( ++nMenu3 > 4 )
					{
						nMenu3 = 0;
					}
				}
				Menu_setCursor2(x , y - 35 + nMenu3 * 23, 0, -1, 0, false);
				bCursor = true;
			}			
			else if( TSystem.IsKeyRelease(KEY_SELECT) )
			{
				// without channel 12 the last entry (index 4) is the exit entry
				if(  !ChannelManager.isChannel(12)  &&  nMenu3 == 4 )
				{
					nMenu3 = 5;
				}
				
				nSel = m_pMenuOpt[nMenu3][3];						
				// The table entry is read as an unsigned byte, so a stored -2 becomes string index
				// 254.
				if( nSel < 0 )	nSel += 256;
				nScroll = cGame.String_getPage(m_pStr[nSel], nOffset, 0, 152, 126, 14);
				if( nMenu3 == 0  || nMenu3 == 1 ) 
				{
					if(cGame.m_nOption[10] != -1) //상태값이 기존 데이터가 있을 경우에만 이어 한다.
					{
										cnt    = 255;
										nSel   = nMenu3;
										Menu_setCursor2(  -20 , 76, 0, -1, 0, false);
						
					}
					else
					{
						if( nMenu3 == 0 ) //새로 할경우만  game start
						{
							nSel = 30;
							nMenu3 = 10;
							Menu_setCursor2(  x , y+6, 14, 0, 0, false);
							// A fresh array is all zeros, which matches the FaceChange(0,0) call
							// that follows.
							nCursor2 = new int[24];
							FaceChange(0,0);
						}
						else
						{
							nScroll = cGame.String_getPage(m_pStr[23], nOffset, 0, 152, 126, 14);
							nSel   = nMenu3;
							Menu_setCursor2(  -20 , 76, 0, -1, 0, false);
						}
						
						
					}
				}
				else if( nMenu3 == 2 )
				{
					nSel   = 2;
					Menu_setCursor2( -5, -2, 0, -1, 0, false);
				}
				else if( nMenu3 == 3 )
				{
					nSel   = 3;													
					Menu_setCursor2(  0, 2, 1, -1, 0, false);
				}
				else if( nMenu3 == 4 )
				{
					nSel   = 7;
					Menu_setCursor2(  -20 , 62, 0, -1, 0, false);
				}
				else if( nMenu3 == 5 )
				{
					nSel   = 4;													
					Menu_setCursor2(  -20 , 62, 0, -1, 0, false);
				}
				nMenu1 = nSel + 10;
				// The main-list cursor is stored as nMenu3 + 3, and the back handler subtracts it
				// again. Entry 2 gives nMenu1 12 and nMenu2 5, and back restores cursor 2.
				nMenu2 = nMenu3 + 3;
				nMenu6    = 0;
				nMenu4    = 0;
				nMenu3    = 0;
				
				// The new-game path sets nMenu1 to 40, which skips the cursor refresh here.
				if( nMenu1 < 40 )
				{
					bCursor = true;
				}
				if( nSel == 0 )
				{
					// cnt is 255 only on the saved-data path. In that case the confirm starts on
					// entry 1, which screens 10 and 11 treat as cancel.
					if( cnt != 0 )
					{
						nMenu3    = 1;
						Menu_setCursor2( nMenu3 * 72 - 20, 76, 0, -1, 0, false);
					}
				}
				else if( nSel == 4 )
				{
					// The exit confirm starts on entry 1. Only entry 0 quits the game.
					nMenu3    = 1;
					Menu_setCursor2( nMenu3 * 72 - 20, 62, 0, -1, 0, false);
				}
				else if( nSel == 7 )
				{
				
					// Without channel 12 this entry opens screen 60. With channel 12 it sets up
					// and opens screen 67.
					if(!ChannelManager.isChannel(12)) nMenu1 = 60;
					else
					{
						nMenu1 = 67; 
						initAbout();
					} //about
												
					Menu_setCursor2( x, y - 35, 0, -1, 0, false);
					bCursor = true;
				}
				
				if( cGame.m_nOption[0] == 0 )
				{
					SoundPlayer.Sound_setNextSound( 26 );
				}
			}
			}

		}
		else if( nMenu1 < 20 )
		{
			if( nMenu1 == 10 ) // option - start
			{
				if( TSystem.IsKeyRelease( 786512 ) )
				{
					// The & 1 toggles between two choices, placing the cursor at x -20 or 52.
					nMenu3 = ( nMenu3 + 1 ) & 1;
					Menu_setCursor2(nMenu3 * 72 - 20, 76, 0, -1, 0, false);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease( 1048608 ) )
				{
					if( nMenu3 == 0 ) //초기화
					{
						Menu_setCursor2(  x , y+6, 14, 0, 0, false);
						nCursor2 = new int[24];
						FaceChange(nCursor2[0],nCursor2[1]);	
						nMenu1 = 40;							
						nMenu2 = 13;
						nMenu4 = 0;
						nMenu3 = 0;	
					}
					else //취소
					{
						
						bAction = true;
						

					}
				}
			}
			else if( nMenu1 == 11 ) //option - continue
			{
				if( TSystem.IsKeyRelease( 786512 ) )
				{
					nMenu3 = ( nMenu3 + 1 ) & 1;
					Menu_setCursor2(nMenu3 * 72 - 20, 76, 0, -1, 0, false);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease( 1048608 ) )
				{
					bCursor = false;
					if( nMenu3 == 0 ) //계속
					{
						if(cGame.m_nOption[10] != -1)
						{
							// Only a saved value of 1 reaches GameStateInit. Other values leave
							// this screen unchanged.
							if(cGame.m_nOption[10] == -1 || cGame.m_nOption[10] == 1)
							{
								GameStateInit();
							}
						}
						else
						{
							Menu_setCursor2(  x , y+6, 14, 0, 0, false);
							nCursor2 = new int[24];
							FaceChange(nCursor2[0],nCursor2[1]);	
							nMenu1 = 40;							
							nMenu2 = 13;
							nMenu4 = 0;
							nMenu3 = 0;	
						}
					}
					else //취소
					{
						
						bAction = true;
						

					}
				}
			}			
			else if( nMenu1 == 12 )
			{

				if( TSystem.IsKeyRelease( 65540 ) )
				{
					if( nMenu6 == 0 )
					{
						if( --nMenu3 < 0 ) nMenu3 = 6;
					}
					else
					{
						if( --nMenu3 < 0 ) nMenu3 = 6;
					}
					Menu_setCursor2( -5, nMenu3 * 18 - 2, 0, -1, 0, false);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease( 131328 ) )
				{
					if( nMenu6 == 0 )
					{
						if( ++nMenu3 > 6 ) nMenu3 = 0;
					}
					else
					{
						if( ++nMenu3 > 6 ) nMenu3 = 0;
					}
					Menu_setCursor2( -5, nMenu3 * 18 - 2, 0, -1, 0, false);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease( 786512 ) )
				{
					// Switching pages resets the cursor to the top row.
					nMenu6 = ( nMenu6 + 1 ) & 1;
					nMenu3    = 0;
					Menu_setCursor2( -5, nMenu3 * 18 - 2, 0, -1, 0, false);
				}
				else if( TSystem.IsKeyRelease( 1048608 ) )
				{
					// The last row of page 1 opens screen 39 instead of the screen the formula
					// gives. Its line height comes from option row 29.
					if( nMenu6 == 1 && nMenu3 == 6 )
					{
						nMenu1 = 39;
						
						nScroll = cGame.String_getPage(m_pStr[446], nOffset, 0, 155, 126, m_pMenuOpt[29][2]);
					}
					else
					{
						// The row and page make one index from 0 to 13. For example, page 1 row 2
						// gives index 9, screen nMenu1 30 and option row 20.
						nScroll = nMenu3 + nMenu6 * 7;
						nMenu1 = nScroll + 21;
						nScroll = nScroll + 11;
						nScroll = cGame.String_getPage(
							m_pStr[m_pMenuOpt[nScroll][3]],
							nOffset, 0, 152, 126, m_pMenuOpt[nScroll][2]
						);
					}
					// The page is saved here so that returning from the page restores it, since
					// nMenu6 is reset to 0.
					nMenu7    = nMenu6;
					nMenu6 = 0;
					if( cGame.m_nOption[0] == 0 )
					{
						SoundPlayer.Sound_setNextSound( 26 );
					}
				}
			}
			else if( nMenu1 == 13 )
			{
				if( TSystem.IsKeyRelease( 65540 ) )
				{
					if( --nMenu3 < 0 ) nMenu3 = 4;
					Menu_setCursor2( 0, nMenu3 * 20 + 2, 1, -1, 0, false);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease( 131328 ) )
				{
					if( ++nMenu3 > 4 ) nMenu3 = 0;
					Menu_setCursor2( 0, nMenu3 * 20 + 2, 1, -1, 0, false);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease(KEY_LEFT) )
				{
					if( nMenu3 == 0 )
					{
						// The & 1 keeps the flag at 0 or 1, and the cast stores it back as a byte.
						cGame.m_nOption[0] = (byte)((cGame.m_nOption[0] + 1) & 1);
						if( cGame.m_nOption[0] == 1 )
							SoundPlayer.Sound_BGM( SoundPlayer.m_nPlayBGM );	
						else
							SoundPlayer.Sound_Stop(  );
					
					}
					else if(nMenu3 == 1)
					{
						cGame.m_nOption[1] = (byte)((cGame.m_nOption[1] + 1) & 1);
						if( cGame.m_nOption[0] == 0 )
							SoundPlayer.Sound_FX(5);
					}
					else if(nMenu3 == 2)
					{
						// Volume cycles 4, 3, 2, 1 and back to 4. The level times 25 gives 25 to
						// 100.
						if( --cGame.m_nOption[2] == 0 ) cGame.m_nOption[2] = 4;
						SoundPlayer.Sound_setVolume(cGame.m_nOption[2] * 25);
						if( cGame.m_nOption[0] != 1 && cGame.m_nOption[1] == 1)
							SoundPlayer.Sound_FX(5);
					}
					else if(nMenu3 == 3)
					{
						cGame.m_nOption[3] =  (byte)((cGame.m_nOption[3] + 1) & 1);
						if( cGame.m_nOption[3] == 1 )
							SoundPlayer.Sound_Vibrate( 50, 200 );
					}
					else if( nMenu3 == 4 )
					{
						if( --cGame.m_nOption[4] < 0 ) cGame.m_nOption[4] = 3;
						Util.Util_setSpeed (cGame.m_nOption[4]);
					}
						
				}
				else if( TSystem.IsKeyRelease(1572960) )
				{
					if( nMenu3 == 0 )
					{
						cGame.m_nOption[0] = (byte)((cGame.m_nOption[0] + 1) & 1);
						if( cGame.m_nOption[0] == 1 )
							SoundPlayer.Sound_BGM( SoundPlayer.m_nPlayBGM );	
						else
							SoundPlayer.Sound_Stop(  );
					
					}
					else if(nMenu3 == 1)
					{
						cGame.m_nOption[1] =(byte)((cGame.m_nOption[1] + 1) & 1);
						if( cGame.m_nOption[0] == 0 )
							SoundPlayer.Sound_FX(5);
					}
					else if(nMenu3 == 2)
					{
						if( ++cGame.m_nOption[2] > 4 ) cGame.m_nOption[2] = 1;
						SoundPlayer.Sound_setVolume(cGame.m_nOption[2] * 25);
						if( cGame.m_nOption[0] != 1 && cGame.m_nOption[1] == 1)
							SoundPlayer.Sound_FX(5);
					}
					else if(nMenu3 == 3)
					{
						cGame.m_nOption[3] = (byte)((cGame.m_nOption[3] + 1) & 1);
						if( cGame.m_nOption[3] == 1 )
							SoundPlayer.Sound_Vibrate( 50, 200 );
					}
					else if( nMenu3 == 4 )
					{
						// Speed cycles 0 to 3.
						if( ++cGame.m_nOption[4] > 3 ) cGame.m_nOption[4] = 0;
						Util.Util_setSpeed (cGame.m_nOption[4]);
					}
				}
			}
			else if( nMenu1 == 17 )
			{
				if( TSystem.IsKeyRelease( 786512 ) )
				{
					nMenu3 = ( nMenu3 + 1 ) & 1;
					Menu_setCursor2(nMenu3 * 72 - 20, 62, 0, -1, 0, false);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease( 1048608 ) && nMenu3 != 0 )
				{
					bAction = true;
				}
			}
			else if( nMenu1 == 14 ) // exit confirm
			{
				if( TSystem.IsKeyRelease( 786512 ) )
				{
					nMenu3 = ( nMenu3 + 1 ) & 1;
					Menu_setCursor2(nMenu3 * 72 - 20, 62, 0, -1, 0, false);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease( 1048608 ) )
				{
					// The level is destroyed before the activity stops running and exits.
					if( nMenu3 == 0 )
					{
						cGame.level_destroy();
						MainActivity.setAlive(false);
						MainActivity.instance.exitGame();
					}
					else
					{
						bAction       = true;
					}
				}
			}
			
			if( TSystem.IsKeyRelease(32768) || bAction )
			{
				// Options are written to file only when leaving screen 13, and not on each change.
				if( nMenu1 == 13 )
					Util.Util_FileSave(0,cGame.m_nOption,64);
				// Outside channel 12, nMenu2 8 comes from cursor 5 (remapped from 4 above), so
				// subtracting 4 returns the cursor to the list's last row, 4.
				if(ChannelManager.isChannel(12))
					nMenu1 = nMenu2 - 3;
				else if(nMenu2 == 8 )
					nMenu1 = nMenu2 - 4;
				else
					nMenu1 = nMenu2 - 3;
				nMenu2    = 0;
				nMenu3 = nMenu1;
				Menu_setCursor2(menuX, menuY - 35 + nMenu3 * 23, 0, -1, 0, false);
				bCursor = true;
			}
		}
		else if( nMenu1 < 40 )
		{
			// On these pages (nMenu1 21–25, 27, 28 and 39), left/right only flips nMenu6. Back is
			// still handled below.
			int nCnt = nMenu1 - 10;
			switch( nCnt )
			{
				case 11 :
				case 12 :
				case 13 :
				case 14 :
				case 15 :
				case 17 :
				case 18 :
				case 29 :
					if( TSystem.IsKeyRelease( 786512 ) )
					{
						nMenu6 = ( nMenu6 + 1 ) & 1;
					}
					break;
			}
			if(  TSystem.IsKeyRelease(32768) || bAction )
			{
				nMenu1 = 12;
				nMenu6 = nMenu7;
				// The option row is 2 for page 0 and 28 for page 1.
				nScroll = nMenu6 * 26 + 2;
				nScroll = cGame.String_getPage(m_pStr[m_pMenuOpt[nScroll][3]], nOffset, 0, 152, 126, 14);
				// nMenu3 is not changed while a page is shown, so the cursor returns to the row
				// that opened it.
				Menu_setCursor2( -5, nMenu3 * 18 - 2, 0, -1, 0, false);
				bCursor = true;
			}
		}
		else if( nMenu1 < 50 )
		{
			if( nMenu1 == 40 )
			{
				if( TSystem.IsKeyRelease( 32768  ) )
				{
					nMenu3 = 0;
					nMenu2 = 0;
					nMenu1       = 0;
					Menu_setCursor2(
						x,
						y - 35 + nMenu3 * 23,
						0,
						-1,
						0,
						false
					);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease( 65540 ) )
				{
					if( --nMenu3 < 0 )	nMenu3 = 3;
					Menu_setCursor2(
						x,
						y + 6 + nMenu3 * 18,
						14,
						0,
						0,
						false
					);
				}
				else if( TSystem.IsKeyRelease( 131328 ) )
				{
					if( ++nMenu3 > 3 ) nMenu3 = 0;
					Menu_setCursor2(
						x,
						y + 6 + nMenu3 * 18,
						14,
						0,
						0,
						false
					);
				}
				else if( TSystem.IsKeyRelease( 262160  ) )
				{
					if( nMenu3 == 0 )
					{
						// The body is 0 or 1, and the head index is body * 5 + face, giving 0 to
						// 9. For example, body 1 with face 3 gives head 8.
						nCursor2[0] = ( nCursor2[0] + 1 ) & 1;
						Hero.Hero_ChangeBody( nCursor2[0] );
						Hero.Hero_ChangeHead( nCursor2[0] * 5 + nCursor2[1] );
						bJob = true;
					}
					else if( nMenu3 == 1 )
					{
						// Faces wrap within 0..4, head palettes within 0..6 and body palettes
						// within 0..2.
						if( --nCursor2[1] < 0 )	nCursor2[1] =4;
						Hero.Hero_ChangeHead( nCursor2[0] * 5 + nCursor2[1] );
						bJob = true;
					}
					else if( nMenu3 == 2 )
					{
						if( --nCursor2[2] < 0 ) nCursor2[2] = 6;
						Hero.Hero_ChangePalHead( nCursor2[2] );
					}
					else
					{
						if( --nCursor2[3] < 0 ) nCursor2[3] = 2;
						Hero.Hero_ChangePalBody( nCursor2[3] );
					}
				}
				else if( TSystem.IsKeyRelease(KEY_RIGHT) )
				{
					if( nMenu3 == 0 )
					{
						nCursor2[0] = ( nCursor2[0] + 1 ) & 1;
						Hero.Hero_ChangeBody( nCursor2[0] );
						Hero.Hero_ChangeHead( nCursor2[0] * 5 + nCursor2[1] );
						bJob = true;
					}
					else if( nMenu3 == 1 )
					{
						if( ++nCursor2[1] > 4 ) nCursor2[1] = 0;
						Hero.Hero_ChangeHead( nCursor2[0] * 5 + nCursor2[1] );
						bJob = true;
					}
					else if( nMenu3 == 2 )
					{
						if( ++nCursor2[2] > 6 ) nCursor2[2] = 0;
						Hero.Hero_ChangePalHead( nCursor2[2] );
					}
					else
					{
						if( ++nCursor2[3] > 2 ) nCursor2[3] = 0;
						Hero.Hero_ChangePalBody( nCursor2[3] );
					}
				}
				else if( TSystem.IsKeyRelease( 1048608 ) )
				{
					// Confirm copies the choices into option slots 5–8 and saves them, but stays
					// on this screen.
					cGame.m_nOption[5]    = (byte)nCursor2[0];
					cGame.m_nOption[6]    = (byte)nCursor2[1];
					cGame.m_nOption[7]    = (byte)nCursor2[2];
					cGame.m_nOption[8]    = (byte)nCursor2[3];
					Util.Util_FileSave(0,cGame.m_nOption,64);
				}

				if( bJob )
				{
			
					
					FaceChange(nCursor2[0],nCursor2[1]);					
				}
			}
		}
		else if( nMenu1 == 53 )
		{
			if( TSystem.IsKeyRelease( 1048608 ) )
			{
				
			}
			if( TSystem.IsKeyRelease(32768) )
			{
				nMenu1       = 60;
				nMenu2    = 7;
				nMenu3 = 1;
				Menu_setCursor2(x , y - 35 + nMenu3 * 23, 0, -1, 0, false);
				bCursor = true;
			}
		}
		else if( nMenu1 < 60 )
		{
			if( TSystem.IsKeyRelease( 1048608 ) )
			{
			}
			if( TSystem.IsKeyRelease(32768))
			{
				// This records which screen-65 entry led here, so the cursor returns to that row.
				nMenu3          = nMenu1 - 50;
				nMenu1          = 65;
				
				Menu_setCursor2(menuX , y - 35 + nMenu3 * 23, 0, -1, 0, false);
				nMenu2    = 9;
				nMenu4 = 0;
				bCursor       = true;
			}
		}
		else if( nMenu1 < 70 )
		{
			switch( nMenu1 )
			{
				case 60 :
					int nCnt = 1;
					if( TSystem.IsKeyRelease( 65540 ) )
					{
						if( --nMenu3 < 0 ) nMenu3 = nCnt;
						Menu_setCursor2(x , y - 35 + nMenu3 * 23, 0, -1, 0, false);
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 131328 ) )
					{
						if( ++nMenu3 > nCnt ) nMenu3 = 0;
						Menu_setCursor2(x , y - 35 + nMenu3 * 23, 0, -1, 0, false);
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 32768  ) )
					{
						nMenu1       = nMenu2 - 3;
						nMenu2    = 0;
						nMenu3 = nMenu1;
						Menu_setCursor2(menuX , menuY - 35 + nMenu3 * 23, 0, -1, 0, false);
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 1048608 ) )
					{
						if( nMenu3 == 0 )
						{
							nMenu1       = 65;
							
							Menu_setCursor2(menuX , menuY - 35, 0, -1, 0, false);
							
						}
						else if( nMenu3 == 1 )
						{
							nMenu1       = 53;
							nMenu3 = 3;
							nMenu4    = 0;
							Menu_setCursor2(menuX - 20, menuY +46, 0, -1, 0, false);
						}
						// nMenu3 is 0 or 3 at this point, so nMenu2 becomes 9 or 12.
						nMenu2    = nMenu3 + 9;
						nMenu3 = 0;
						bCursor = true;
					}
					break;
	
				case 65 :
					if( TSystem.IsKeyRelease( 65540 ) )
					{
						if( --nMenu3 < 0 ) nMenu3 = 1;
						Menu_setCursor2(x , y - 35 + nMenu3 * 23, 0, -1, 0, false);
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 131328 ) )
					{
						if( ++nMenu3 > 1 ) nMenu3 = 0;
						Menu_setCursor2(x , y - 35 + nMenu3 * 23, 0, -1, 0, false);
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 32768  ) )
					{
						nMenu1       = 60;
						nMenu2    = 7;
						nMenu3 = 0;
						Menu_setCursor2(x , y - 35 + nMenu3 * 23, 0, -1, 0, false);
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 1048608 ) )
					{
						if(nMenu3 != 1)
						{
							nMenu1        = nMenu3 + 50;
							Menu_setCursor2(menuX - 20, menuY +46, 0, -1, 0, false);
						}							
						else if(nMenu3 == 1)
						{
							nMenu1       = 66;
							Menu_setCursor2(x , y - 11, 0, -1, 0, false);
						}
						nMenu2    = 12;
						nMenu4 = 0;
						nMenu3 = 0;
						bCursor = true;
					}
					break;
					
					
					
				case 66 :
					if( TSystem.IsKeyRelease( 786512 )  )
					{
						// Changing nMenu4 resets the cursor to row 0, so it cannot sit past the
						// shorter list.
						nMenu3        = 0;
						nMenu4    = ( nMenu4 + 1 ) & 1;
						Menu_setCursor2(
							x ,
							y - 11 + nMenu3 * 20,
							0,
							-1,
							0,
							false
						);
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 65540 ) )
					{
						if( --nMenu3 < 0 )
						{
							// The list has rows 0..4 when nMenu4 is 0 and rows 0..3 when nMenu4 is
							// 1.
							nMenu3 = 4 - nMenu4;
						}
						Menu_setCursor2(
							x ,
							y - 11 + nMenu3 * 20,
							0,
							-1,
							0,
							false
						);
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 131328 ) )
					{
						if( ++nMenu3 > 4 - nMenu4 ) nMenu3 = 0;
						Menu_setCursor2(
							x,
							y - 11 + nMenu3 * 20,
							0,
							-1,
							0,
							false
						); 
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 32768   ) )
					{
						nMenu1       = 65;
						nMenu3 = 1;
						Menu_setCursor2(menuX , y - 35 + nMenu3 * 23, 0, -1, 0, false);
						nMenu2    = 9;
						nMenu4 = 0;
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 1048608) )
					{
						nMenu1  = 51;
						nMenu4 = 0;
						nMenu3 = 0;
						Menu_setCursor2(menuX - 20, menuY + 46, 0, -1, 0, false);
					}
					break;
	
				case 67 :
					if( TSystem.IsKeyRelease( 32768) )
					{
						nMenu1       = nMenu2 - 3;
						nMenu2    = 0;
						nMenu3 = nMenu1;
						Menu_setCursor2(menuX , menuY - 35 + nMenu3 * 23, 0, -1, 0, false);
						bCursor = true;
						
						
						TSystem.setCurScreen( 59 );
						
					}
				break;
			}
		}
		
		if( bCursor )
		{
			Menu_setCursor2( x, y, 2, -1, 0, true );
		}
		// Branches above only queue a sound. It plays once here, at the end of the frame.
		SoundPlayer.Sound_NextSoundPlay();
		
}
    /*
    * Menu paints the title menu and its sub-screens. Menu_Paint picks the screen from nMenu1 ranges:
    * below 10 is the main cursor, 10 to 39 are sub-menus, 40 is the hero preview, 50 to 59 are
    * network lists, and 60 to 69 are other panels.
    */

    /**
     * Draws a number as text one pixel lower. Callers pass a digit byte minus 48, so byte 55 draws
     * 7.
     */
    void drawNumChar(int x, int y, int index) {
        cGame.drawString("" + index, x, y + 1, NONE);
    }

    /**
     * Object counters are reset before the layers paint, because the layer painting refills them.
     */
    void Menu_drawMap() {
        cGame.nMapObjIndex = 0;
        cGame.nMobObjIndex = 0;
        for (int i = 0; i < cGame.nLayerHero; i++) {
            cGame.s_cGame_instance.layerPaint(cGame.CLayer_nLayerType[i]);
        }
        // scroll the background back and forth between the map bounds
        cGame.nLCDX += cGame.nDX[0];
        // The scroll bounces between the bounds. Past a bound, the position is clamped and the
        // step reversed, so the next frame moves back. Negation gives an int, which is why it is
        // cast back to short.
        if (cGame.nLCDX < cGame.nLCDBX1) {
            cGame.nLCDX = cGame.nLCDBX1;
            cGame.nDX[0] = (short) -cGame.nDX[0];
        } else if (cGame.nLCDX > cGame.nLCDBX2) {
            cGame.nLCDX = cGame.nLCDBX2;
            cGame.nDX[0] = (short) -cGame.nDX[0];
        }
    }

    /**
     * Returns a copy of res from offsetIndex to the end. Passing offsetIndex equal to the length
     * gives an empty array, and a larger value throws NegativeArraySizeException.
     */
    private byte[] atArray(byte[] res, int offsetIndex) {
        byte[] data = new byte[res.length - offsetIndex];
        System.arraycopy(res, offsetIndex, data, 0, data.length);
        return data;
    }

    /**
     * Returns a copy of row rew from column col onward.
     */
    private Item[] at2DArray(Item[][] res, int rew, int col) {
        Item[] data = new Item[res[rew].length - col];
        System.arraycopy(res[rew], col, data, 0, data.length);
        return data;
    }

    /**
     * Option slots 5 to 8 hold gender, hair style, hair color and skin color, in that order.
     */
    public void loadSelectHero() {
        heroGenderIndex = cGame.m_nOption[5];
        heroHairStyleIndex = cGame.m_nOption[6];
        heroHairColorIndex = cGame.m_nOption[7];
        heroSkinColorIndex = cGame.m_nOption[8];
    }

    /**
     * Touch keys come in pairs, one to step down and one to step up: 107/111 for gender (0..1),
     * 108/112 for style (0..4), 109/113 for hair color (0..6), 110/114 for skin (0..2). Each value
     * wraps at both ends, and only one key is handled per call.
     */
    void updateSelectHero() {
        if (TSystem.IsTouchKeyRelease(107)) {
            heroGenderIndex--;
            if (heroGenderIndex < 0) {
                heroGenderIndex = 1;
            }
            bChangeHero = true;
        } else if (TSystem.IsTouchKeyRelease(111)) {
            heroGenderIndex++;
            if (heroGenderIndex > 1) {
                heroGenderIndex = 0;
            }
            bChangeHero = true;
        } else if (TSystem.IsTouchKeyRelease(108)) {
            heroHairStyleIndex--;
            if (heroHairStyleIndex < 0) {
                heroHairStyleIndex = 4;
            }
            bChangeHero = true;
        } else if (TSystem.IsTouchKeyRelease(112)) {
            heroHairStyleIndex++;
            if (heroHairStyleIndex > 4) {
                heroHairStyleIndex = 0;
            }
            bChangeHero = true;
        } else if (TSystem.IsTouchKeyRelease(109)) {
            heroHairColorIndex--;
            if (heroHairColorIndex < 0) {
                heroHairColorIndex = 6;
            }
            bChangeHero = true;
        } else if (TSystem.IsTouchKeyRelease(113)) {
            heroHairColorIndex++;
            if (heroHairColorIndex > 6) {
                heroHairColorIndex = 0;
            }
            bChangeHero = true;
        } else if (TSystem.IsTouchKeyRelease(110)) {
            heroSkinColorIndex--;
            if (heroSkinColorIndex < 0) {
                heroSkinColorIndex = 2;
            }
            bChangeHero = true;
        } else if (TSystem.IsTouchKeyRelease(114)) {
            heroSkinColorIndex++;
            if (heroSkinColorIndex > 2) {
                heroSkinColorIndex = 0;
            }
            bChangeHero = true;
        } else if (TSystem.IsTouchKeyRelease(103)) {
            // confirm: store the chosen look and start the game
            cGame.m_nOption[5] = (byte) heroGenderIndex;
            cGame.m_nOption[6] = (byte) heroHairStyleIndex;
            cGame.m_nOption[7] = (byte) heroHairColorIndex;
            cGame.m_nOption[8] = (byte) heroSkinColorIndex;
            cGame.s_Sprite[123].clearCache();
            cGame.nDX[0] = 0;
            cGame.nLCDY = 0;
            // The options must be written into m_nOption before the 64-byte save, and the save
            // must finish before the state switch.
            Util.Util_FileSave(0, cGame.m_nOption, 64);
            Util.Util_SaveData();
            cGame.switchState(9);
        }
        if (bChangeHero) {
            Hero.Hero_ChangeBody(heroGenderIndex);
            // Heads are grouped five per gender, so gender 1 with style 2 uses head 7.
            Hero.Hero_ChangeHead(heroGenderIndex * 5 + heroHairStyleIndex);
            Hero.Hero_ChangePalHead(heroHairColorIndex);
            Hero.Hero_ChangePalBody(heroSkinColorIndex);
            FaceChange(heroGenderIndex, heroHairStyleIndex);
        }
    }

    void drawSelectHero() {
        cGame.s_Sprite[123].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);
        cGame.drawScale(cGame.CLayerUI_pImgFace, cGame.SCREEN_WIDTH_HALF + 172, cGame.SCREEN_HEIGHT_HALF - 19, 3, 2.0F);
        cGame.s_Sprite[81].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF + 242, cGame.SCREEN_HEIGHT_HALF + 81, (byte) 0);
        cGame.s_Sprite[81].update();
        if (heroGenderIndex == 0) {
            cGame.s_Sprite[125].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 37, cGame.SCREEN_HEIGHT_HALF - 105, (byte) 0);
        } else {
            cGame.s_Sprite[124].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 37, cGame.SCREEN_HEIGHT_HALF - 105, (byte) 0);
        }
        // Addition runs before concatenation, so style index 2 shows "3/5".
        drawString(heroHairStyleIndex + 1 + "/5", cGame.SCREEN_WIDTH_HALF - 26, cGame.SCREEN_HEIGHT_HALF - 37, HMIRROR);
        drawString(heroHairColorIndex + 1 + "/7", cGame.SCREEN_WIDTH_HALF - 26, cGame.SCREEN_HEIGHT_HALF + 21, HMIRROR);
        drawString(heroSkinColorIndex + 1 + "/3", cGame.SCREEN_WIDTH_HALF - 26, cGame.SCREEN_HEIGHT_HALF + 82, HMIRROR);
    }

    public static void initMoreGame() {
        moreGame = Image.createImage("more.png");
    }

    public static void initUpdateGame() {
        updateGame = Image.createImage("updateGame.png");
    }

    public static void initAbout() {
        aboutText = cGame.s_Text[69].replace("X.X.X", DeviceManager.getVersionName());
        // Wrap width is three quarters of the screen. A half width of 240 gives 240+120 = 360.
        cGame.Wraptext(aboutText, cGame.SCREEN_WIDTH_HALF + (cGame.SCREEN_WIDTH_HALF >> 1), cGame.PIC_FONT_SMALL);
        TSystem.setCurScreen(67);
    }

    public static void drawAbout() {
        cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0, 3);
        // Text starts one eighth in, so a 480 px screen starts at x=60.
        int x = cGame.SCREEN_WIDTH >> 3;
        int y = 20;
        cGame.Graphics_drawCharLines(cGame.s_g, aboutText, x, y, 14, 4, cGame.PIC_FONT_SMALL, 1);
    }

    void Menu_Paint() {
        ASprite pSpr = m_pSprMain;
        int pPal = m_pPal;
        int i = 0;
        int dy = 0;
        int x = menuX;
        int y = menuY;
        // Resets the clip to the full LCD so a clip left over from an earlier draw does not cut
        // the map.
        cGame.s_g.setClip(0, 0, cGame.LCDW, cGame.LCDH);
        Menu_drawMap();
        int nMenu = nMenu2;
        // On channel 12 the frame is not drawn for the about screen (67), where drawAbout fills
        // the view.
        if (ChannelManager.isChannel(12)) {
            if (nMenu1 != 67) {
                cGame.Sprite_drawSprite(pSpr, pPal, nMenu, 0, x, y + 6);
            }
        } else {
            cGame.Sprite_drawSprite(pSpr, pPal, nMenu, 0, x, y + 6);
        }
        if (nMenu1 < 10) {
            // When the cursor animation reaches its frame count, the frame restarts. Animations 0
            // and 1 then move to 2 and 3, and animations 2 and above repeat.
            if (++nCursor[3] >= m_pSprSub._CSprAni_m_nCnt[nCursor[2]]) {
                nCursor[3] = 0;
                if (nCursor[2] < 2) {
                    nCursor[2] += 2;
                }
            }
            cGame.Sprite_drawSprite(m_pSprSub, m_pPal, nCursor[2], nCursor[3], nCursor[0], nCursor[1]);
        } else if (nMenu1 < 40) {
            Menu_NewDrawMainSub(nMenu1 - 10);
        } else if (nMenu1 == 40) {
            x += 11;
            cGame.Sprite_drawSprite(cGame.s_hero.pSprShadow, m_pPal, 0, 0, x - 45, y - 3);
            cGame.Sprite_drawSprite(cGame.s_hero.pSpr, m_pPal, 1, nMenu4, x - 45, y - 3);
            // nMenu4 cycles 0 to 3 as the walk frame of hero animation 1.
            if (++nMenu4 > 3) {
                nMenu4 = 0;
            }
            cGame.s_g.drawImage(cGame.CLayerUI_pImgFace, x - 4, y - 56, HMIRROR);
            cGame.s_g.setColor(158, 60, 147);
            drawString(m_pStr[83], x - 69, y - 67, NONE);
            cGame.Sprite_drawSprite(m_pSprMain, m_pPal, nCursor[2], nCursor[3], nCursor[0], nCursor[1]);
            int tx = x + 23;
            int ty = y + 11;
            for (i = 0; i < 4; i++) {
                if (i == nMenu3) {
                    cGame.s_g.setColor(255, 255, 255);
                } else {
                    cGame.s_g.setColor(97, 107, 27);
                }
                drawString(m_pStr[i + 26], x - 58, ty, NONE);
                if (i == 0) {
                    int n = nCursor2[0] + 30;
                    cGame.m_pStr = m_pStr[n];
                } else if (i == 1) {
                    cGame.m_pStr = nCursor2[1] + 1 + "/5";
                } else if (i == 2) {
                    cGame.m_pStr = nCursor2[2] + 1 + "/7";
                } else {
                    cGame.m_pStr = nCursor2[3] + 1 + "/3";
                }
                // nMenu is reused as the text width to center the value on tx. A width of 20 draws
                // at tx-10.
                nMenu = cGame.String_getWidth(cGame.m_pStr);
                drawString(cGame.m_pStr, tx - (nMenu >> 1), ty, NONE);
                ty += 18;
            }
        } else {
            int j;
            if (nMenu1 == 53) {
                cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 29, 0, x, y + 6);
                cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x, y + 4);
                if (cGame.m_pNetwork.m_nNetState != 5) {
                    cGame.m_pNetwork.Net_DrawNetState(x, y);
                } else {
                    cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 31, 0, x, y + 4);
                    cGame.s_g.setColor(0, 0, 0);
                    int n = nMenu4 + 1;
                    cGame.m_pStrTemp = "" + n;
                    n = cGame.String_getWidth(cGame.m_pStrTemp);
                    drawString(cGame.m_pStrTemp, x + 63 - n, y - 66, NONE);
                    // Page total is the entry count / 6, plus one. With 13 entries, 13/6 = 2, so
                    // it shows 3.
                    n = cGame.m_nOption[52] / 6;
                    cGame.m_pStrTemp = "" + (n + 1);
                    drawString(cGame.m_pStrTemp, x + 53, y - 66, NONE);
                    cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 32, 0, x, y + 4 + nMenu3 * 18);
                    // Each page holds 6 entries of 16 bytes, so 96 bytes. This copy starts at the
                    // current page, so page 2 starts at byte 192.
                    byte[] data = new byte[cGame.m_pEvent.data.length - nMenu4 * 96];
                    for (i = 0; i < data.length; i++) {
                        data[i] = cGame.m_pEvent.data[nMenu4 * 96 + i];
                    }
                    int dataIndex = 0;
                    // six entries per page, 16 digit bytes each
                    for (i = 0; i < 6; i++) {
                        cGame.Sprite_drawSprite(m_pSprMain, m_pPal, nMenu3 == i ? 33 : 34, 0, x, y + 4 + i * 18);
                        // Only rows for entries that exist are filled. A row is filled when the
                        // global index nMenu4*6+i is below the entry count in m_nOption[52].
                        if (cGame.m_nOption[52] > 0 && nMenu4 * 6 + i < cGame.m_nOption[52]) {
                            if (nMenu3 == i) {
                                cGame.s_g.setColor(255, 255, 255);
                            } else {
                                cGame.s_g.setColor(129, 129, 129);
                            }
                            for (j = 0; j < 4; j++) {
                                // The 16 ASCII digits are drawn as four groups of four. Groups are
                                // 30 px apart and digits 6 px apart, and subtracting 48 turns a
                                // digit byte into its value.
                                drawNumChar(x - 56 + j * 6, y - 33 + i * 18, data[dataIndex + j] - 48);
                                drawNumChar(x - 26 + j * 6, y - 33 + i * 18, data[dataIndex + j + 4] - 48);
                                drawNumChar(x + 4 + j * 6, y - 33 + i * 18, data[dataIndex + j + 8] - 48);
                                drawNumChar(x + 34 + j * 6, y - 33 + i * 18, data[dataIndex + j + 12] - 48);
                            }
                            dataIndex += 16;
                        }
                    }
                }
                cGame.Sprite_drawSprite(m_pSprSub, m_pPal, cGame.m_pNetwork.m_nNetState == 5 ? 6 : 5, 0, x, y - 34);
            } else if (nMenu1 < 60) {
                i = nMenu1 - 50;
                cGame.Sprite_drawSprite(m_pSprMain, m_pPal, i + 24, 0, x, y + 6);
                cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x, y + 4);
                if (cGame.m_pNetwork.m_nNetState != 5) {
                    cGame.m_pNetwork.Net_DrawNetState(x, y);
                } else {
                    cGame.Sprite_drawSprite(m_pSprMain, m_pPal, i + 20, 0, x, y + 4);
                    cGame.m_pStrTemp = "" + (nMenu4 + 1);
                    cGame.s_g.setColor(0, 0, 0);
                    drawString(cGame.m_pStrTemp, x + 51, y - 66, NONE);
                    if (nMenu1 != 52) {
                        byte[] data = new byte[cGame.m_pNetwork.pPacket.data.length - 1];
                        for (i = 0; i < data.length; i++) {
                            data[i] = cGame.m_pNetwork.pPacket.data[i + 1];
                        }
                        cGame.s_g.setColor(51, 21, 97);
                        int n = Util.Byte_Int(data, 0);
                        cGame.m_pStrTemp = "" + n;
                        drawString(cGame.m_pStrTemp, x - 41, y + 63, NONE);
                        n = Util.Byte_Int(data, 4);
                        if (nMenu1 == 50) {
                            String str = "" + n;
                            // Stops at 10 digits, at the end of the string, or at the first '0'
                            // character. A value of 1205 draws only 1 and 2.
                            for (j = 0; j < 10 && j < str.length() && str.charAt(j) != '0'; j++) {
                                drawNumChar(x + 18 + j * 6, y + 63, str.charAt(j) - 48);
                            }
                        } else {
                            // Keeps the last four decimal digits and draws them as two pairs. For
                            // example, 123456 becomes 3456, which draws "34" and "56".
                            n %= 10000;
                            cGame.m_pStrTemp = "" + n / 100;
                            drawString(cGame.m_pStrTemp, x + 31, y + 63, NONE);
                            cGame.m_pStrTemp = "" + n % 100;
                            drawString(cGame.m_pStrTemp, x + 46, y + 63, NONE);
                        }
                        // four records of 12 bytes per page
                        data = atArray(cGame.m_pNetwork.pPacket.data, nMenu4 * 4 * 12 + 9);
                        int dataOffsetIndex = 0;
                        for (i = 0; i < 4; i++) {
                            cGame.s_g.setColor(22, 74, 144);
                            cGame.m_pStrTemp = "" + (i + 1 + nMenu4 * 4);
                            drawString(cGame.m_pStrTemp, x - 36, y - 50 + i * 25, NONE);
                            n = Util.Byte_Int(data, 8);
                            if (nMenu1 == 50) {
                                String str = "" + n;
                                for (j = 0; j < 10 && j < str.length() && str.charAt(j) != '0'; j++) {
                                    drawNumChar(x + 18 + j * 6, y + 63, str.charAt(j) - 48);
                                }
                            } else {
                                n %= 10000;
                                cGame.m_pStrTemp = "" + n / 100;
                                drawString(cGame.m_pStrTemp, x + 35, y - 50 + i * 25, NONE);
                                cGame.m_pStrTemp = "" + n % 100;
                                drawString(cGame.m_pStrTemp, x + 50, y - 50 + i * 25, NONE);
                            }
                            cGame.s_g.setColor(56, 138, 27);
                            for (j = 0; j < 4; j++) {
                                n = Util.Byte_Int(data, 0);
                                // data[7] chooses the digit source. When it is zero, digits come
                                // from bytes 3 to 6, otherwise from bytes 4 to 7. A zero byte
                                // draws 0, and any other byte is an ASCII digit, so 55 draws 7.
                                if (j != 3 || data[7] != 0 || n == 0) {
                                    cGame.m_pStrTemp = "x";
                                    drawString(cGame.m_pStrTemp, x - 29 + j * 6, y - 38 + i * 25, NONE);
                                }
                                if (data[7] == 0) {
                                    if (data[j + 3] == 0) {
                                        n = 0;
                                    } else {
                                        n = data[j + 3] - 48;
                                    }
                                } else if (data[j + 4] == 0) {
                                    n = 0;
                                } else {
                                    n = data[j + 4] - 48;
                                }
                                cGame.m_pStrTemp = "" + n;
                                drawString(cGame.m_pStrTemp, x + 5 + j * 6, y - 38 + i * 25, NONE);
                            }
                            dataOffsetIndex += 12;
                            data = atArray(data, 12);
                        }
                    }
                }
                cGame.Sprite_drawSprite(m_pSprSub, m_pPal, cGame.m_pNetwork.m_nNetState == 5 ? 6 : 5, 0, x, y - 34);
            } else if (nMenu1 < 70) {
                cGame.s_g.setColor(125, 85, 77);
                if (!ChannelManager.isChannel(12)) {
                    if (nMenu1 != 60) {
                        cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x, y + 4);
                    }
                } else if (nMenu1 != 67) {
                    cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x, y + 4);
                }
                switch (nMenu1) {
                    case 65:
                        // Sprite 17 shows only inside a 112x46 box above y. The clip is restored
                        // before the cursors draw.
                        cGame.s_g.setClip(x - 56, y - 46, 112, 46);
                        cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 17, 0, x, y + 4);
                        cGame.setClipNormal();
                        break;
                    case 66:
                        cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 25, 0, x, y + 6);
                        cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x, y + 4);
                        cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 23, 0, x, y + 10);
                        // Page nMenu4 shows 5 - nMenu4 rows, with names taken from pMap[102 +
                        // nMenu4*5 + i]. Page 1 starts at map 107.
                        for (i = 0; i < 5 - nMenu4; i++) {
                            cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x + 10, i * 20 + (y + 53));
                            drawString(cGame.pMap[i + 102 + nMenu4 * 5].name, x - 38, y - 17 + i * 20, NONE);
                        }
                        cGame.m_pStrTemp = "" + (nMenu4 + 1);
                        cGame.s_g.setColor(0, 0, 0);
                        drawString(cGame.m_pStrTemp, x + 51, y - 66, NONE);
                        // marks that the paged frame is shown
                        i = 255;
                        break;
                    case 67:
                        drawAbout();
                        break;
                    default:
                        break;
                }
                if (++nCursor[3] >= m_pSprSub._CSprAni_m_nCnt[nCursor[2]]) {
                    nCursor[3] = 0;
                    if (nCursor[2] < 2) {
                        nCursor[2] += 2;
                    }
                }
                if (ChannelManager.isChannel(12)) {
                    if (nMenu1 != 67) {
                        cGame.Sprite_drawSprite(m_pSprSub, m_pPal, nCursor[2], nCursor[3], nCursor[0], nCursor[1] + dy);
                        // Frame 6 is used only when case 66 set i to 255. Every other path leaves
                        // i at 0, so frame 5 is drawn.
                        cGame.Sprite_drawSprite(m_pSprSub, m_pPal, i != 255 ? 5 : 6, 0, x, y - 34);
                    }
                } else {
                    cGame.Sprite_drawSprite(m_pSprSub, m_pPal, nCursor[2], nCursor[3], nCursor[0], nCursor[1] + dy);
                    cGame.Sprite_drawSprite(m_pSprSub, m_pPal, i != 255 ? 5 : 6, 0, x, y - 34);
                }
            }
        }
        // The second cursor runs only outside the 20 to 59 range. When animation 2 ends it steps
        // back to animation 1.
        if (nMenu1 < 20 || nMenu1 >= 60) {
            if (++nCursor2[3] >= m_pSprSub._CSprAni_m_nCnt[nCursor2[2]]) {
                nCursor2[3] = 0;
                if (nCursor2[2] == 2) {
                    nCursor2[2]--;
                }
            }
            if (ChannelManager.isChannel(12)) {
                if (nMenu1 != 67) {
                    cGame.Sprite_drawSprite(pSpr, pPal, nCursor2[2], nCursor2[3], nCursor2[0], nCursor2[1]);
                }
            } else {
                cGame.Sprite_drawSprite(pSpr, pPal, nCursor2[2], nCursor2[3], nCursor2[0], nCursor2[1]);
            }
        }
    }
	
	// menupopup.scd: four counts, then the main menu table, the popup list and the cursor triples
	void Popup_new() {
		int nOffset = 0;
		Util.Pack_Open("menupopup.scd");
		int nFileLength = Util.Pack_GetLength();
		byte[] pData = new byte[nFileLength];
		Util.Pack_ReadFully(pData, 0, nFileLength);
		
		m_pPopup.nMainMenu = Util.File_readunsignedbyte(pData, nOffset++);
		m_pPopup.nMainCfg = Util.File_readunsignedbyte(pData, nOffset++);
		m_pPopup.nPopup = Util.File_readunsignedbyte(pData, nOffset++);
		m_pPopup.nCursor = Util.File_readunsignedbyte(pData, nOffset++);
		
		m_pPopup.pMainMenu = new int[m_pPopup.nMainMenu][];
		for(int i = 0; i < m_pPopup.nMainMenu; ++i) {
			m_pPopup.pMainMenu[i] = new int[m_pPopup.nMainCfg];
			for(int j = 0; j < m_pPopup.nMainCfg; ++j) {
				// Table entries are signed bytes, while the counts and popup entries are unsigned.
				// The read order must match the file.
				m_pPopup.pMainMenu[i][j] = Util.File_readbyte(pData, nOffset++);
			}
		}
		
		m_pPopup.pPopup = new int[m_pPopup.nPopup];
		for(int i = 0; i < m_pPopup.nPopup; ++i) {
			m_pPopup.pPopup[i] = Util.File_readunsignedbyte(pData, nOffset++);
		}
		
		m_pPopup.pCursor = new int[m_pPopup.nCursor][];
		for(int i = 0; i < m_pPopup.nCursor; ++i) {
			m_pPopup.pCursor[i] = new int[3];
			for(int j = 0; j < 3; ++j) {
				m_pPopup.pCursor[i][j] = Util.File_readbyte(pData, nOffset++);
			}
		}
	}
	
	void Popup_IconRelease(int nPart) {
		Item.Item_IconImageInit(nPart);
	}
	
	void Popup_IconChange(int nCurPrt, int nPage) {
		Item[] pItem = null;
		
		if(nMenu1 == 14) {		
			
			int nBagNum = 1;
			if(nMenu7 == 1 || nMenu7 == 4) {				
				nBagNum = 1-1;
			} else if(nMenu7 == 3) {				
				nBagNum = 4-1;
			}
			
			Item.m_nIcon = Item.Item_LoadIconClass(Status.m_pItem[0], nBagNum, nPage);
			
			return;
		}
		
		Item.m_nIcon = 0;
		int nStart = 0;
		switch(nMenu1) {
			
		case 1:
			Item.m_nIcon = 8;
			pItem = Status.m_pEquipItem;
			nStart = 0;
			break;
			
		case 2:
		case 20:
		case 22:
			Item.m_nIcon = 24;
			pItem = Status.m_pItem[nCurPrt];
			// Rounds down to the start of a 24-item page. For example, 30 gives 24.
			nStart = (nPage/24)*24;
			break;

		case 4:
			Item.m_nIcon = Status.getSkillNum(nCurPrt)&0xFF;
			pItem = Status.m_pSkill[nCurPrt];
			nStart = 0;
			break;

		case 21:
			
			// Only the first page of NPC items is loaded. From page 24 on, m_nIcon stays 0 and
			// nothing loads.
			if(nPage < 24) {
				Item.m_nIcon = cGame.pNPC[cGame.nScript].m_nItem;
				pItem = cGame.pNPC[cGame.nScript].m_pItem;
				nStart = 0;
			} else {
				Item.m_nIcon = 0;
			}
			break;

		case 23:
			Item.m_nIcon = 24;
			pItem = Status.m_pSaveItem[nCurPrt];
			nStart = (nPage/24)*24;
			break;
		}
		
		// An icon count of 0 covers unlisted menus too, so a null pItem is never passed.
		if(Item.m_nIcon != 0) {
			Item.Item_LoadIconImagesNew(pItem, nStart, Item.m_nIcon);
		}
	}

	// required level: base level of the slot plus the skill's count minus one
	int getSkillLevelBoundary(int skillItemType, int index) {
		byte[] info = { 0x01, 0x01, 0x01, 10, 20, 30, 15, 25, 35 };
		byte[] base = { 0x05, 0x0F, 0x19, 0x23, 0x05, 0x0F, 0x19, 0x23, 0x05, 0x0F, 0x19, 0x23 };
		int li = Status.m_pSkill[skillItemType][index].m_nNum - 1;
		if (skillItemType == 0) {
			if (index < 3) {
				if (li > 0x09)
					li = 9;
			}
			// For example, type 0 with index 4 and count 3 gives 2 + 20 = 22. For the first three
			// slots the count part is capped at 9, so the limit stays between 1 and 10.
			li += info[index];
		} else
			li += base[index];
		return li;
	}

	boolean isSkillActive(int skillItemType, int index) {
		boolean b = true;
		// On map 1 every skill counts as active.
		if (cGame.nMapCurr != 1) {
			b = false;
			int li = getSkillLevelBoundary(skillItemType, index);
			if (skillItemType == 0) {
				if (index < 0x03) {
					if (li <= cGame.m_pStatus.m_nLevel) {
						b = true;
					}
				} else {
					if (li <= cGame.m_pStatus.m_nLevel) {
						// Slots 3 and 6 need only the level. Other slots also need the previous
						// slot's count to be at least 11.
						if (index == 3 || index == 6) {
							b = true;
						} else if (Item.m_nItemNum[index - 1] >= 11) {
							b = true;
						}
					}
				}
			} else {
				if (li <= cGame.m_pStatus.m_nLevel) {
					// The first slot of each group of four needs only the level. The rest need the
					// previous slot at 6 or more.
					if (index % 4 == 0) {
						b = true;
					} else if (Item.m_nItemNum[index - 1] >= 6) {
						b = true;
					}
				}
			}
		}
		
		return b;
	}
	
	// 211: choose a box, 212-214: confirm, 215: wait for the server, 216/217: result
	void Popup_procBoxOpenMenu() {
		if(nMenu2 == 211) {
			
			if(TSystem.IsKeyRelease(KEY_UP)) {				
				if(--nMenu5 < 0) {
					nMenu5 = 2;			
				}

			} else if(TSystem.IsKeyRelease(KEY_DOWN)) {				
				if(++nMenu5 > 2) {
					nMenu5 = 0;
				}

			} else if (TSystem.IsKeyRelease(32768)) {
				nMenu2 = 1;
				nMenu7 = 0;
				nMenu5 = 0;

				Menu_restoreCursor();
				
		    } else if (TSystem.IsKeyRelease(KEY_SELECT)) {	
								
				nMenu2 = 212+nMenu5;
				nMenu7 = 0;
				if(nMenu5 < 2) {
					// Slot 47 for box 0 and 45 for box 1. When that slot holds an item in all
					// three bags, nMenu7 becomes 255, which stops the yes/no toggle and makes
					// confirm return to 211. Box 2 is never blocked here.
					int nGiftBoxId = 47 - (nMenu5<<1);
					if(Status.m_pItem[0][nGiftBoxId].m_nNum != 0 
					&& Status.m_pItem[1][nGiftBoxId].m_nNum != 0 
					&& Status.m_pItem[2][nGiftBoxId].m_nNum != 0) {						
						nMenu7 = 255;						
					}
				}
			}
			
		} else if(nMenu2 <= 214) {
			
			if(TSystem.IsKeyRelease(786512)) {
				if(nMenu7 < 240) {
					nMenu7 = (1+nMenu7)&1;
				}

			} else if (TSystem.IsKeyRelease(32768)) {
				nMenu2 = 211;
				nMenu7 = 0;

			} else if (TSystem.IsKeyRelease(KEY_SELECT)) {
				if(nMenu7 == 0) {					
					Menu_setCursor2(menuX-20, menuY+46, 0, -1, 0, false);					
					cGame.m_pNetwork.Net_Init(100, false);

					// The command is 0 to 2, from states 212 to 214. Cancel in state 215 rebuilds
					// the state from it.
					cGame.m_pNetwork.m_nCmd = (nMenu2 - 212);
					cGame.m_pNetwork.Net_Connect();

					nMenu2 = 215;
				} else {					
					nMenu2 = 211;
				}
			}
			
		} else if(nMenu2 == 215) {
			
			if(TSystem.IsKeyRelease(32768)) {
				// The connection is closed only while the exchange is unfinished; state 5 means a
				// response has arrived.
				if(cGame.m_pNetwork.m_nNetState < 5) {
					cGame.m_pNetwork.Net_Close();					
				}
				
				cGame.m_pNetwork.Net_InitPacketData();

				nMenu2 = 212 + cGame.m_pNetwork.m_nCmd;
				nMenu7 = 0;
				
			} else {
				if(cGame.m_pNetwork.m_nNetState != 5) {
					cGame.m_pNetwork.Net_Proc();
				}
				
				if(cGame.m_pNetwork.m_nNetState == 5) {
					nMenu2 = 216;
					// A first byte of 0 means success. Commands 0 and 1 grant a cash item, and
					// every success uses up one item of bag 1 at nMenu3, then saves.
					if(cGame.m_pNetwork.pPacket.data[0] == 0) {						
						if(cGame.m_pNetwork.m_nCmd < 2) {
							Item.Item_getCashItem(cGame.m_pNetwork.m_nCmd);
						}
						
						if(--Status.m_pItem[1][nMenu3].m_nNum == 0) {
							Item.Item_sortItem(1, nMenu3);							
						}
						
						Util.Util_SaveData();						
					}
				}
			}
			
		} else if((nMenu2 == 216 || nMenu2 == 217) && TSystem.IsKeyRelease(32768)) {
			nMenu2 = 1;
			nMenu7 = 0;
			nMenu5 = 0;
			
			Menu_restoreCursor();
		}
	}
	
	boolean Popup_ProcStrengthen() {
		boolean b = true;
		
		int nPrt = 0;
		int nLevel = 0;
		int nNumber = 0;
		
		Item[] pItemEtc = cGame.pItemEtc;
		
		Util.memcpyCItemToCItem(Status.m_pEnchant[1], Status.m_pItem[key13][nMenu3]);
		Status.m_pEnchant[1].m_nPrt = (short)nMenu3;
		
		if(Status.m_pEnchant[1].m_nType == 0) {
			nPrt = Status.m_pEnchant[1].m_nIndex;
			if(nPrt < 60) {
				// The weapon group is index / 20, with indices from 60 up restarting at 0. For
				// example, 75 gives 0. It must equal the stone index minus 12.
				nNumber = nPrt/20;
			} else {
				nNumber = (nPrt-60)/20;
			}
			
			if((Status.m_pEnchant[0].m_nIndex-12) == nNumber) {
				nLevel = cGame.pItemArm[Status.m_pEnchant[1].m_nIndex].m_nLevel;
			} else {
				cGame.nScriptCode = 8;
			}
			
		} else if(Status.m_pEnchant[1].m_nType == 1) {
			
			nPrt = Status.m_pEnchant[0].m_nIndex - 15;
			nNumber = Status.m_pEnchant[1].m_nIndex%7;
			
			// Each shield stone from 15 to 19 fits only the listed index % 7 values.
			if((nPrt == 0 && nNumber == 6) 
			|| (nPrt == 1 && (nNumber == 1 || nNumber == 2)) 
			|| (nPrt == 2 && nNumber == 5) 
			|| (nPrt == 3 && nNumber == 0) 
			|| (nPrt == 4 && (nNumber == 3 || nNumber == 4)) ) {				
				nLevel = cGame.pItemShield[Status.m_pEnchant[1].m_nIndex].m_nLevel;
			} else {
				cGame.nScriptCode = 8;
			}
			
		} else if(Status.m_pEnchant[1].m_nType == 3) {
			
			if(Status.m_pEnchant[0].m_nIndex == 20) {
				nLevel = cGame.pItemStone[Status.m_pEnchant[1].m_nIndex].m_nLevel;
			} else {
				cGame.nScriptCode = 8;
			}
			
		} else {	

			SoundPlayer.Sound_setNextSound(21);
			return b;
		}
		
		// Code 8 marks a stone that does not fit. Slot 1 is cleared and message 145 is shown.
		if(cGame.nScriptCode == 8) {			
			Status.m_pEnchant[1].init();
			
			cGame.Layer_setPopupMessage(145, false);
			SoundPlayer.Sound_setNextSound(21);
			
			return b;
		}
		
		if(!Status.m_pEnchant[1].Item_CheckStrengthen()) {	
			
			Item.m_pImgIcon[41] = Item.m_pImgIcon[nMenu3%24];
			nMenu2 = 2;
			nMenu5 = 0;
			nMenu6 = 0;
			nMenu4 = 2;
			Menu_setCursor(nMenu4+52);
			
			// Material count: 5 for weapons, 1 or 3 for shields depending on index, 1 for type 3.
			if(Status.m_pEnchant[1].m_nType == 0) {
				nNumber = 5;
			} else if(Status.m_pEnchant[1].m_nType == 1) {
				
				if(Status.m_pEnchant[1].m_nIndex == 0 || Status.m_pEnchant[1].m_nIndex == 5) {
					nNumber = 1;
				} else {
					nNumber = 3;
				}
				
			} else if(Status.m_pEnchant[1].m_nType == 3) {
				nNumber = 1;
			}
			
			// pick the lowest-level material in bag 2 that has enough count and a high enough level
			int findId = 255;			
			for(int i = 0; i < 48; ++i) {
				int nIndex = Status.m_pItem[2][i].m_nIndex;
				if(Status.m_pItem[2][i].m_nNum >= nNumber) {					
					if(Status.m_pItem[2][i].m_nType == 11	
					&& nIndex < 12	 
					&& (nLevel <= pItemEtc[nIndex].m_nLevel || pItemEtc[nIndex].m_nLevel == 200)) {
						if(findId == 255) {
							findId = i;
						} else {							
							// Strict less-than keeps the earlier slot on a level tie. A level of
							// 200 matches any required level.
							if(pItemEtc[Status.m_pItem[2][i].m_nIndex].m_nLevel < pItemEtc[Status.m_pItem[2][findId].m_nIndex].m_nLevel) {
								findId = i; 			
							}
						}
					}					
				} else if(Status.m_pItem[2][i].m_nNum == 0) {					
					// Scanning stops at the first empty slot, so bag 2 must keep its items packed
					// at the front. Slots with too few items are skipped.
					break;
				}
			}
			
			if(findId == 255) {  			
				
				nMenu4 = 7;
				TSystem.setCurScreen(48);
				// False means a new screen was opened. Screen 48 is used when no material is
				// found.
				return false;
			}
			
			Status.m_pEnchant[2].m_nType = Status.m_pItem[2][findId].m_nType;
			Status.m_pEnchant[2].m_nIndex = Status.m_pItem[2][findId].m_nIndex;
			Status.m_pEnchant[2].m_nNum = (short)(nNumber&0x0ff);
			Status.m_pEnchant[2].m_nPrt = (short)(findId&0x0ff);
			Item.m_pImgIcon[42] = Item.Item_LoadIconImage(11, Status.m_pEnchant[2].m_nIndex); 
			Item.m_pImgIcon[43] = Item.m_pImgIcon[41];
			nMenu4 = 3;
			Menu_setCursor(nMenu4+52);
			
			TSystem.setCurScreen(47);
			return false;
		} else {			
			Status.m_pEnchant[1].init();		
			
			cGame.Layer_setPopupMessage(140, false);
			SoundPlayer.Sound_setNextSound(21);
		}
		
		return b;
	}
	
	boolean Popup_ProcEnchant()	 {
		boolean b = true;		
		
		// Only item types below 3 can be enchanted.
		if(Status.m_pItem[key13][nMenu3].m_nType < 3) {
			
			int nEnchantId = cGame.pPuzzle[Status.m_pEnchant[0].m_nIndex-21].m_nStatType;
			
			int nNum = 0;			
			for(int i = 0; i < 15; ++i) {				
				if(Status.m_pItemEquip[nMenu3].m_nStat[i] != 0) {					
					if(nEnchantId != i) {
						// A fourth nonzero stat other than the enchant's stat is refused, and so
						// is a target stat already at 10. The check returns at the first failure.
						if(++nNum >= 4) {							
							cGame.nScriptCode = 8;
						}
					} else if(Status.m_pItemEquip[nMenu3].m_nStat[nEnchantId] == 10) {
						
						cGame.nScriptCode = 8;
					}
				}
				
				if(cGame.nScriptCode == 8) {
					cGame.Layer_setPopupMessage(136, false);
					SoundPlayer.Sound_setNextSound(21);
					return b;
				}
			}
			
			Util.memcpyCItemToCItem(Status.m_pEnchant[1], Status.m_pItem[key13][nMenu3]);
			Status.m_pEnchant[1].m_nPrt = nMenu3;
			
			Item.m_pImgIcon[41] = Item.m_pImgIcon[nMenu3%24];
			Item.m_pImgIcon[42] = Item.m_pImgIcon[41];
			
			nMenu2 = 3;
			nMenu5 = 0;
			nMenu4 = 0;
			nMenu6 = 2;
			Menu_setCursor(nMenu6+56);
			TSystem.setCurScreen(44);
			return false;
		} else {
			SoundPlayer.Sound_setNextSound(21);
		}
		
		return b;
	}

	
	boolean isUseGood() {
		boolean b = false;
		
		int nM = Status.m_pItem[key13][nMenu3].m_nType;
		if(nM == 4) {			
			Item pItem = Status.m_pItem[key13][nMenu3];			
			Item pItemUsed = cGame.pItemPortion[pItem.m_nIndex];
			
			if(pItem.m_nIndex == 46) {
				
				SoundPlayer.Sound_setNextSound(21);				
				return b;
			} else if(Status.m_nPortionCoolTime != 0 
					&& (pItemUsed.m_nHP != 0 || pItemUsed.m_nSP != 0 || pItem.m_nIndex == 42)) {
				
				SoundPlayer.Sound_setNextSound(21);				
				return b;
			}			
		} else if(nM == 5) {
			Item pItem = Status.m_pItem[key13][nMenu3];			
			Item pItemUsed = cGame.pItemFood[pItem.m_nIndex];
			int nFoodType = pItemUsed.m_nEffect;
			// Food is refused while a buff of the same effect type still has time left.
			if(cGame.CLayerUI_nBuf[nFoodType][1] > 0) {
				
				SoundPlayer.Sound_setNextSound(21);				
				return b;
			}
		}
		
		return true;
	}
	
	boolean Popup_ProcWearUse(int nType, int nPrt, int nNum) {
		boolean b = false;
		
		// A count of zero or less does nothing and returns false.
		if(nNum <= 0) return b;
		
		// Class 0 cannot use types 4 or 5.
		if(cGame.s_hero.nClass == 0 
		&& (nType == 5 || nType == 4))
			return b;
		
		if(nType <= 3) {			
			
			Item.Item_Wear(0, nType, key13, nMenu3);			
			
		} else if(nType <= 5) {
			
			if(nType == 4 && nPrt >= 34 && nPrt <= 40) {
				
				Item.Item_usePortion(key13, nMenu3);
				
				bRefresh = true;
				
			} else if(nType == 4 && nPrt == 41) {
				
				nMenu5 = 0;
				nMenu6 = 0;
				nMenu4 = 200;
				// Hotkey 15 holds the chosen potion while the view switches to bag 0, page 0 to
				// pick a target.
				Status.m_pHotKey[15].m_nType = nType & 0xff;
				Status.m_pHotKey[15].m_nIndex = key13;
				Status.m_pHotKey[15].m_nNum = nMenu3;
				key13 = 0;
				nMenu3 = 0;
				
				Menu_backupCursor();
				
				Menu_setCursor(m_pPopup.pMainMenu[2][6]);
				
				Popup_IconChange(key13, nMenu3);
			} else if(nType == 4 && nPrt == 45) {
				
				nMenu2 = 211;
				nMenu7 = 0;
				nMenu5 = 0;
				
				Menu_backupCursor();
			} else if (TSystem.IsKeyRelease(KEY_SELECT)) {
				if(nType == 4) {
					if(nType != 4 || nPrt != 43) {
						if(cGame.pQuestTimer != null 
							&& nType == 4 
							&& (nPrt == 31 || nPrt == 32)) {
							
							SoundPlayer.Sound_setNextSound(21);
							cGame.Layer_setPopupMessage(121, false);
							return true;
						}
						Item.Item_usePortion(key13, nMenu3);					
						
						if(nType == 4 && (nPrt == 31 || (nPrt == 32))) {
							
							// Outside maps 102 to 111, using potions 31 or 32 closes the popup and
							// switches to state 6.
							if(cGame.nMapCurr < 102 || cGame.nMapCurr > 111) {							
								cGame.bPopup = false;	
								cGame.switchState(6);
								return true;
							}						
						}
					}
					
				} else if(nType == 5) {
					Item.Item_useFood(key13, nMenu3);
				}
				
				bRefresh = true;
				
			} else {
				nPrt = Status.m_pItem[key13][nMenu3].m_nIndex;
				
				if(nType == 4	
						&& (nPrt == 43 || nPrt == 46)) {	
					
					SoundPlayer.Sound_setNextSound(21);
				} else {					
					if(cGame.s_hero.nClass != 0) {
						nMenu2 = 4;
						nMenu4 = 0;
						// nMenu5 selects the class row; the cursor id is 59 plus that row.
						nMenu5 = (cGame.s_hero.nClass == 0) ? 0 : cGame.s_hero.nClass-1;
						nMenu6 = 0;
						
						Menu_backupCursor();
						
						Menu_setCursor(59+nMenu5);
						
						Status.m_pHotKey[15].m_nType = nType&0xff;
						Status.m_pHotKey[15].m_nIndex = key13;
						Status.m_pHotKey[15].m_nNum = nMenu3;
						Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3%24];
					}						
				}
			}
		} else if(nType == 11) {
			
			if(cGame.nMapCurr >= 102 && cGame.nMapCurr <= 111) {
				
				cGame.Layer_setPopupMessage(127, false);
				return true;
			} else {
				// Stones from 21 up open enchanting, and 12 to 20 open strengthening.
				if(nPrt >= 21) {
					
					Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[key13][nMenu3]);
					Status.m_pEnchant[0].m_nPrt = nMenu3;
					nMenu2 = 3;
					nMenu5 = 0;
					nMenu4 = 0;
					nMenu6 = 1;
					
					Menu_backupCursor();
					
					Menu_setCursor(56+nMenu6);
					// -1 marks that a stone menu was opened, so slots 1 to 3 and icons 41 to 43
					// are reset.
					nPrt = -1;
					
				} else if(nPrt >= 12) {
					
					Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[key13][nMenu3]);
					Status.m_pEnchant[0].m_nPrt = nMenu3;
					nMenu2 = 2;
					nMenu5 = 0;
					nMenu6 = 0;
					nMenu4 = 1;
					
					Menu_backupCursor();
					
					Menu_setCursor(52+nMenu4);
					nPrt = -1;
				}
				
				if(nPrt < 0) {
					Status.m_pEnchant[1].init();
					Status.m_pEnchant[2].init();
					
					Status.m_pEnchant[3].init();
					
					Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3%24];
					if(Item.m_pImgIcon[41] != null) {
						Item.m_pImgIcon[41] = null;
					}
					if(Item.m_pImgIcon[42] != null) {
						Item.m_pImgIcon[42] = null;
					}	
					if(Item.m_pImgIcon[43] != null) {
						Item.m_pImgIcon[43] = null;
					}
				}				
			}			
		}

		return b;
	}


	/**
	 * Acts on the selected item (key13 = tab row, nMenu3 = slot). Tabs 4 and 5 are ignored while
	 * the hero class is 0, and nothing happens unless key is positive. Returns true when the
	 * caller should pause: the popup was closed, the state changed, or a message was shown.
	 */
	boolean Popup_NewProcWearUse(int nTab, int nPart, int key) {
		boolean pause = false;
		int nIdx = nPart;
		if (key > 0 && ((cGame.s_hero.nClass != 0) || (nTab != 5 && nTab != 4))) {
			if (nTab <= 3) {
				
				Item.Item_Wear(0, nTab, this.key13, this.nMenu3);

				this.nMenu2 = 0x0;
				this.nMenu7 = 0x0;
				this.nMenu5 = 0x0;
				Menu_restoreCursor();
				TSystem.setCurScreen(9);
				this.scrollCurrent = getPreviousScroll();
				// The scroll is scaled by 24, the same page size as the "% 24" icon lookups;
				// scrollCurrent 2 passes 48.
				Popup_IconChange(this.key13, this.scrollCurrent * 24);
				
			} else if (nTab <= 5) {
				
				if (nTab == 4 && nPart >= 34 && nPart <= 40) {

					Item.Item_usePortion(this.key13, this.nMenu3);
					this.bRefresh  = true;
					this.isDrawEasyButton = false;

				}
				else if (nTab == 4 && nPart == 41){
					this.nMenu5= this.nMenu6 = 0;
					this.nMenu4 = 200;
					// Hot key slot 15 stages the chosen item. It must be filled before key13 and
					// nMenu3 are cleared below.
					Status.m_pHotKey[15].m_nType = nTab & 0xff;
					Status.m_pHotKey[15].m_nIndex = this.key13;
					Status.m_pHotKey[15].m_nNum = this.nMenu3;
					this.key13 = this.nMenu3 = 0;
					Menu_backupCursor();
					Menu_setCursor(this.m_pPopup.pMainMenu[2][6]);
					Popup_IconChange(this.key13, this.nMenu3);
				} 
				else if (nTab == 4 && nPart == 45){
					this.nMenu2 = 211;
					this.nMenu7 = 0;
					this.nMenu5 = 0x0;
					Menu_backupCursor();
				}else if (TSystem.IsKeyRelease(KEY_SELECT)) {
					if (nTab == 4) {
						// Inside this branch nTab is 4, so only part 43 skips the use. It still
						// reaches the refresh below.
						if (nTab != 4 || nPart != 43) {
							// Return scrolls cannot be used while a quest timer is running
							if (cGame.pQuestTimer != null && nTab == 4 && (nPart == 31 || nPart == 32)) {
								SoundPlayer.Sound_setNextSound(21);
								cGame.Layer_setPopupMessage(121, false);
								// Returns before Item_usePortion, so the item is not consumed.
								return true;
							}
							Item.Item_usePortion(this.key13, this.nMenu3);
							// After parts 31 or 32 are used outside maps 102..111, the popup
							// closes and the game switches to state 6. The refresh below is
							// skipped.
							if (nTab == 4 && (nPart == 31 || nPart == 32)
									&& (cGame.nMapCurr < 102 || cGame.nMapCurr > 111)) {
								cGame.bPopup = false;
								cGame.switchState(6);
								return true;
							}
						}
					} else if (nTab == 5) {
						Item.Item_useFood(this.key13, this.nMenu3);
					}
					
					// Tab 4 parts 30 and up keep the current screen. Everything else returns to
					// screen 9.
					if (nTab != 4 || nPart < 30) {
						this.nMenu2 = 0x0;
						this.nMenu7 = 0x0;
						this.nMenu5 = 0x0;
						Menu_restoreCursor();
						this.scrollCurrent = getPreviousScroll();
						TSystem.setCurScreen(9);
					}

					this.bRefresh = true;

				} else {
					// nIdx now holds the item's own index, not the part. Indexes 43 and 46 only
					// play sound 21.
					nIdx = Status.m_pItem[this.key13][this.nMenu3].m_nIndex;
					if (nTab == 4 && ((nIdx == 43) || (nIdx == 46) )){
						SoundPlayer.Sound_setNextSound(21);
					}else if (cGame.s_hero.nClass != 0) {
						this.nMenu2 = 4;
						this.nMenu4 = 0x0;
						// nClass is non-zero here, so this is class minus one. For class 3, nMenu5
						// is 2 and the cursor becomes 59 + 2 = 61.
						this.nMenu5 = (cGame.s_hero.nClass == 0) ? 0 : (cGame.s_hero.nClass - 1);
						this.nMenu6 = 0x0;
						Menu_backupCursor();
						Menu_setCursor(59 + this.nMenu5);
						Status.m_pHotKey[15].m_nType = nTab & 0xff;
						Status.m_pHotKey[15].m_nIndex = this.key13;
						Status.m_pHotKey[15].m_nNum = this.nMenu3;
						// Icon slot 40 mirrors the selected slot's icon. For nMenu3 30 it uses
						// icon 6.
						Item.m_pImgIcon[40] = Item.m_pImgIcon[this.nMenu3 % 24];
					}
				}

			} else if (nTab == 11) {

				// Enchanting is not allowed on maps 102..111
				if (cGame.nMapCurr >= 102 && cGame.nMapCurr <= 111) {
					cGame.Layer_setPopupMessage(127, false);
					pause = true;
				} else {
					if (nPart >= 21) {
						// The copy must come before setting m_nPrt, or the copy would overwrite
						// the stored position.
						Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[this.key13][this.nMenu3]);
						Status.m_pEnchant[0].m_nPrt = this.nMenu3;
						this.nMenu2 = 3;
						this.nMenu5 = 0x0;
						this.nMenu4 = 0x0;
						this.nMenu6 = 1;
						Menu_backupCursor();
						Menu_setCursor(56 + this.nMenu6);
						// -1 flags that an enchant screen was opened, so the slots are reset
						// below. Parts under 12 leave nIdx at nPart and open nothing.
						nIdx = -1;
						TSystem.setCurScreen(44);
					} else if (nPart >= 12) {
						Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[this.key13][this.nMenu3]);
						Status.m_pEnchant[0].m_nPrt = this.nMenu3;
						this.nMenu2 = 2;
						this.nMenu5 = 0x0;
						this.nMenu6 = 0x0;
						this.nMenu4 = 1;
						Menu_backupCursor();
						Menu_setCursor(52 + this.nMenu4);
						nIdx = -1;
						TSystem.setCurScreen(47);
					}

					if (nIdx < 0) {
						Status.m_pEnchant[1].init();
						Status.m_pEnchant[2].init();
						Status.m_pEnchant[3].init();
						Item.m_pImgIcon[40] = Item.m_pImgIcon[this.nMenu3 % 24];
						// Slots 41..43 are cleared so no icons from an earlier enchant remain.
						if (Item.m_pImgIcon[41] != null) {
							Item.m_pImgIcon[41] = null;
						}
						if (Item.m_pImgIcon[42] != null) {
							Item.m_pImgIcon[42] = null;
						}
						if (Item.m_pImgIcon[43] != null) {
							Item.m_pImgIcon[43] = null;
						}
					}
				}
			}
		}
		return pause;
	}

	/**
	 * Same item tabs as Popup_NewProcWearUse, but most branches open a list screen (10, or 54 with
	 * the easy button) instead of acting on the item.
	 */
	boolean Popup_ProcWearUseInItem(int nTab, int nPart, int key) {
		boolean pause = false;
		int nIdx = nPart;
		if (key > 0 && ((cGame.s_hero.nClass != 0) || (nTab != 5 && nTab != 4))) {
			if (nTab <= 3) {
				this.nMenu2 = 5;
				this.nMenu7 = 0x0;
				Menu_backupCursor();
				resetScroll();
				this.isDrawEasyButton = false;
				TSystem.setCurScreen(10);
			} else if (nTab <= 5) {
				// Parts 0..29 stage the item in hot key slot 15, the same way the class branch
				// does below.
				if (nTab == 4 && nPart >= 0 && nPart <= 29) {
					this.nMenu2 = 5;
					this.nMenu7 = 0x0;
					Menu_backupCursor();
					resetScroll();
					this.isDrawEasyButton = true;
					TSystem.setCurScreen(54);
					this.nMenu4 = 0x0;
					this.nMenu5 = (cGame.s_hero.nClass == 0) ? 0 : (cGame.s_hero.nClass - 1);
					this.nMenu6 = 0x0;
					Status.m_pHotKey[15].m_nType = nTab & 0xff;
					Status.m_pHotKey[15].m_nIndex = this.key13;
					Status.m_pHotKey[15].m_nNum = this.nMenu3;
					Item.m_pImgIcon[40] = Item.m_pImgIcon[this.nMenu3 % 24];
				} else if (nTab == 4 && nPart >= 30 && nPart <= 33) {
					this.nMenu2 = 5;
					this.nMenu7 = 0x0;
					Menu_backupCursor();
					resetScroll();
					this.isDrawEasyButton = false;
					TSystem.setCurScreen(10);
				}
				else if (nTab == 4 && nPart >= 34 && nPart <= 41) {
					this.nMenu2 = 5;
					this.nMenu7 = 0x0;
					Menu_backupCursor();
					resetScroll();
					this.isDrawEasyButton = false;
					TSystem.setCurScreen(10);
				}
				else if (nTab == 4 && nPart == 41) {
					this.nMenu2 = 5;
					this.nMenu7 = 0x0;
					Menu_backupCursor();
					resetScroll();
					this.isDrawEasyButton = false;
					TSystem.setCurScreen(10);
					
					this.nMenu5= this.nMenu6 = 0;
					Status.m_pHotKey[15].m_nType = nTab & 0xff;
					Status.m_pHotKey[15].m_nIndex = this.key13;
					Status.m_pHotKey[15].m_nNum = this.nMenu3;
					this.key13 = this.nMenu3 = 0;
					Menu_backupCursor();
					Menu_setCursor(this.m_pPopup.pMainMenu[2][6]);
					Popup_IconChange(this.key13, this.nMenu3);
				}else if (nTab == 4) {
					if(nPart == 45) {
						this.nMenu2 = 211;
						this.nMenu7 = 0;
						this.nMenu5 = 0x0;
						Menu_backupCursor();
					}else if(nPart == 43){
						this.nMenu2 = 5;
						this.nMenu7 = 0x0;
						Menu_backupCursor();
						resetScroll();
						this.isDrawEasyButton = false;
						TSystem.setCurScreen(10);
					}else if(nPart == 42){
						this.nMenu2 = 5;
						this.nMenu7 = 0x0;
						Menu_backupCursor();
						resetScroll();
						this.isDrawEasyButton = false;
						TSystem.setCurScreen(10);
					}
				} else {
					nIdx = Status.m_pItem[key13][nMenu3].m_nIndex;
					if(nTab == 4 && ((nIdx == 43) || (nIdx == 46) )){
						SoundPlayer.Sound_setNextSound(21);
					} else{
						if (cGame.s_hero.nClass != 0) {
							this.nMenu2 = 5;
							this.nMenu7 = 0x0;
							Menu_backupCursor();
							resetScroll();
							this.isDrawEasyButton = true;
							TSystem.setCurScreen(54);
							this.nMenu4 = 0x0;
							this.nMenu5 = (cGame.s_hero.nClass == 0) ? 0 : (cGame.s_hero.nClass - 1);
							this.nMenu6 = 0x0;
							Status.m_pHotKey[15].m_nType = nTab & 0xff;
							Status.m_pHotKey[15].m_nIndex = this.key13;
							Status.m_pHotKey[15].m_nNum = this.nMenu3;
							Item.m_pImgIcon[40] = Item.m_pImgIcon[this.nMenu3 % 24];
						}
					}
				}

			} else if (nTab == 11) {
				// Enchanting is not allowed on maps 102..111
				if (cGame.nMapCurr >= 102 && cGame.nMapCurr <= 111) {
					cGame.Layer_setPopupMessage(127,false);
					pause = true;
				} else {
					if (nPart >= 21) {
						Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[this.key13][this.nMenu3]);
						Status.m_pEnchant[0].m_nPrt = this.nMenu3;
						this.nMenu2 = 3;
						this.nMenu5 = 0x0;
						this.nMenu4 = 0x0;
						this.nMenu6 = 1;
						Menu_backupCursor();
						Menu_setCursor(56 + this.nMenu6);
						nIdx = -1;
						TSystem.setCurScreen(44);
					} else if (nPart >= 12) {
						Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[this.key13][this.nMenu3]);
						Status.m_pEnchant[0].m_nPrt = this.nMenu3;
						this.nMenu2 = 2;
						this.nMenu5 = 0x0;
						this.nMenu6 = 0x0;
						this.nMenu4 = 1;
						Menu_backupCursor();
						Menu_setCursor(52 + this.nMenu4);
						nIdx = -1;
						TSystem.setCurScreen(47);
					}

					// Parts 0..11 open no enchant screen, so they fall back to list screen 10.
					if (nIdx >= 0 && nIdx < 12) {
						this.nMenu2 = 5;
						this.nMenu7 = 0x0;
						Menu_backupCursor();
						resetScroll();
						this.isDrawEasyButton = false;
						TSystem.setCurScreen(10);
					}

					if (nIdx < 0) {
						Status.m_pEnchant[1].init();
						Status.m_pEnchant[2].init();
						Status.m_pEnchant[3].init();
						Item.m_pImgIcon[40] = Item.m_pImgIcon[this.nMenu3 % 24];
						if (Item.m_pImgIcon[41] != null) {
							Item.m_pImgIcon[41] = null;
						}
						if (Item.m_pImgIcon[42] != null) {
							Item.m_pImgIcon[42] = null;
						}
						if (Item.m_pImgIcon[43] != null) {
							Item.m_pImgIcon[43] = null;
						}
					}
				}
			}

		}

		return pause;
	}

	/**
	 * Only the first released key in test order is handled. Keys 3 and 4 set nMenu1 to 4 and 3,
	 * not to their own numbers. Key 117 opens the store without changing the screen.
	 */
	boolean updateIGMTitle() {
		boolean ok = false;
		if (TSystem.IsTouchKeyRelease(0)) {
			TSystem.setCurScreen(6);
			this.nMenu1 = 0;
			ok = true;
		} else if (TSystem.IsTouchKeyRelease(1)) {
			TSystem.setCurScreen(7);
			this.nMenu1 = 1;
			ok = true;
		} else if (TSystem.IsTouchKeyRelease(2)) {
			TSystem.setCurScreen(9);
			this.nMenu1 = 2;
			ok = true;
			resetScroll();
		} else if (TSystem.IsTouchKeyRelease(3)) {
			TSystem.setCurScreen(11);
			this.nMenu1 = 4;
			ok = true;
			resetScroll();
		} else if (TSystem.IsTouchKeyRelease(4)) {
			TSystem.setCurScreen(13);
			this.nMenu1 = 3;
			ok = true;
			resetScroll();
		} else if (TSystem.IsTouchKeyRelease(5)) {
			TSystem.setCurScreen(15);
			this.nMenu1 = 5;
			ok = true;
		} else if (TSystem.IsTouchKeyRelease(6)) {
			TSystem.setCurScreen(16);
			this.nMenu1 = 6;
			ok = true;
		} else if (TSystem.IsTouchKeyRelease(117)) {
			this.nMenu1 = 15;
			StoreManager.init();
			ok = true;
		}
		return ok;
	}
	
	void Popup_Proc() {
	}


   /* ===== Instance Methods ===== */

   int getItemPrice(int nType, int nIndex)
   {
       // unknown types return the type value itself
       int price = nType;
       // nIndex must lie inside the table for its type. For the listed types it is used with no
       // bounds check.
       if (nType == 0)
       {
           price = cGame.pItemArm[nIndex].m_nPrice;
       }
       else if (nType == 1)
       {
           price = cGame.pItemShield[nIndex].m_nPrice;
       }
       else if (nType == 3)
       {
           price = cGame.pItemStone[nIndex].m_nPrice;
       }
       else if (nType == 4)
       {
           price = cGame.pItemPortion[nIndex].m_nPrice;
       }
       else if (nType == 5)
       {
           price = cGame.pItemFood[nIndex].m_nPrice;
       }
       else if (nType == 10)
       {
           price = cGame.pItemMob[nIndex].m_nPrice;
       }
       else if (nType == 11)
       {
           price = cGame.pItemEtc[nIndex].m_nPrice;
       }

       return price;
   }

   void drawNumber2(int x, int y, int num, int nType, int sy)
   {
       // One number sprite per digit (SPRITE_MENUX_NUMBER00 to 09), 20 px apart, as its twin
       // BattleMenu.drawNumber2 draws them. nType 1 ends the number at x, 2 centres it on x.
       int n = 1, f = 1;
       while (n < 9 && f <= num / 10)
       {
           f *= 10;
           n++;
       }
       if (nType == 1)
       {
           x -= (n - 1) * 20;
       }
       else if (nType == 2)
       {
           x -= ((n - 1) * 20) >> 1;
       }
       do
       {
           int d = num / f;
           cGame.s_Sprite[cGame.SPRITE_MENUX_NUMBER00 + d].draw(cGame.s_g, x, y, (byte) 0);
           num -= d * f;
           f /= 10;
           x += 20;
       } while (f > 0);
   }

   void drawNumber(int x, int y, int num, int nType)
   {
       // Draws with no vertical offset.
       drawNumber2(x, y, num, nType, 0);
   }

   void drawString(String str, int dx, int dy, int anchor)
   {
       cGame.drawString(str, dx, dy, anchor, cGame.PIC_FONT_BIG, 0);
   }

   void drawNumberMini(int dx, int dy, int length, int nSMType)
   {
       drawNewNumberMini(dx, dy, length, nSMType);
   }

   void drawNewNumberMini(int dx, int dy, int length, int nSMType)
   {
       // At most three digits are drawn, right-aligned at dx with 8-pixel steps. Each glyph is 10
       // wide, so neighbours overlap by 2 pixels. For 257, '2' is taken from x 20 at dx-16, '5'
       // from x 50 at dx-8, and '7' from x 70 at dx.
       int nMod = length / 100;
       Image SMpImage = m_pImgCount[nSMType];
       // Leading zeros are not drawn: 7 draws one glyph and 40 draws two.
       if (length > 99)
       {
           cGame.drawRegion(SMpImage, dx - 16, dy, 10, 14, nMod * 10, 0, 0);
       }
       if (length > 9)
       {
           int nModMini = (length - (nMod * 100)) / 10;
           cGame.drawRegion(SMpImage, dx - 8, dy, 10, 14, nModMini * 10, 0, 0);
       }
       cGame.drawRegion(SMpImage, dx, dy, 10, 14, ((length % 10) * 10), 0, 0);
   }

   void Popup_NewProc()
   {
       int k, l, m;
       int btIdx;
       boolean bOnTouch;
       int nType;
       MenuPopup pPopup = m_pPopup;
       ASprite pSpr = m_pSprMain;

       if (cGame.nScriptCode == 8)
       {
           // While script code 8 shows its text, a key release closes it only after more than 10
           // frames. Without input it closes by itself after 50. The counter does not advance on
           // the frame a qualifying release is seen.
           if ((TSystem.IsAnyKeyRelease() && (cGame.nScriptCount > 10)) || (++cGame.nScriptCount > 50))
           {
               cGame.nScriptCode = 0;
               cGame.pScriptStr = null;
           }
       }
       else
       {
           if ((nMenu2 >= 211) && (TSystem.IsKeyRelease(10)))
           {
               TSystem.clearAllKey();
           }
           cGame.nMainTimer2++;
           // Masking keeps the timer non-negative when the increment wraps: 0x7FFFFFFF + 1 becomes
           // 0 rather than a negative value.
           cGame.nMainTimer2 &= 0x7FFFFFFF;
           // With nMenu1 2 or 4 and nMenu2 4, no input is handled, but the cursor animation and
           // sound still run at the end.
           if (((nMenu1 == 2) || (nMenu1 == 4)) && (nMenu2 == 4))
           {
               /* void */
           }
           else if ((nMenu1 == 12) || ((nMenu1 == 3) && (nMenu4 == 13)))
           {
               // The minimap owns all input while it is open. This path returns before the cursor
               // animation but still flushes queued sounds.
               cGame.Map_keyProcMiniMap();
               SoundPlayer.Sound_NextSoundPlay();
               return;
           }
           else if (nMenu2 == 0)
           {
               // Touch key 7 at the top level closes the popup. Inventory with a strengthen
               // selection pending (nMenu4 above 0) goes to sub-state 2 on screen 47 instead of
               // leaving.
               if (TSystem.IsTouchKeyRelease(7))
               {
                   cGame.bPopup = false;
                   if ((nMenu1 == 2) && (nMenu4 > 0))
                   {
                       nMenu2 = 2;
                       nMenu5 = 0;
                       nMenu6 = 0;
                       TSystem.setCurScreen(47);
                       return;
                   }

                   // The game state is switched only when no script is running, so an active
                   // script keeps control.
                   if (cGame.pScriptData == null)
                   {
                       nMenu4 = 0;
                       nMenu6 = 0;
                       cGame.switchState(6);
                   }

                   // The skill-name sprite is reloaded for the hero's class each time the popup
                   // closes. Class 2, for example, loads "skill_name1", and class 0 loads nothing.
                   // The old sprite is destroyed before being replaced.
                   if (cGame.s_hero.nClass > 0)
                   {
                       if (cGame.pSkillName != null)
                       {
                           cGame.pSkillName.destroy();
                           cGame.pSkillName = null;
                       }

                       String szRes = "skill_name" + (cGame.s_hero.nClass - 1);
                       cGame.pSkillName = cGame.Sprite_load(szRes);
                   }
               }
               else if (updateIGMTitle())
               {
                   Menu_setCursor(0);
                   key13 = 0;
                   nMenu3 = 0;
                   bRefresh = true;

                   // Only the first seven top-level tabs play the selection effect.
                   if ((nMenu1 >= 0) && (nMenu1 <= 6))
                   {
                       s_SelectEffect = true;
                       cGame.s_Sprite[176].isBegin();
                   }

                   if (nMenu1 == 3)                   
                   {
                       k = 3;
                       // Quest slots are searched from 3 down to 0, so the highest slot with
                       // m_nRepeat 11 is chosen. If none is found, option 27 decides, with any
                       // unlisted value falling back to 0.
                       while (k >= 0)
                       {
                           if (cGame.pQuest[Status.m_pQuest[k][0].m_nQuestNum].m_nRepeat == 11)
                           {
                               key13 = k;
                               break;
                           }
                           k--;
                       }

                       if (k < 0)
                       {
                           if (cGame.m_nOption[27] == 2)
                           {
                               key13 = 0;
                           }
                           else if (cGame.m_nOption[27] == 23)
                           {
                               key13 = 1;
                           }
                           else if (cGame.m_nOption[27] == 61)
                           {
                               key13 = 2;
                           }
                           else if (cGame.m_nOption[27] == 68)
                           {
                               key13 = 3;
                           }
                           else
                           {
                               key13 = 0;
                           }
                       }
                   }
                   else if (nMenu1 == 4)                    
                   {
                       // The skill tab opens on the row matching the hero's class.
                       key13 = cGame.s_hero.nClass;
                   }
                   Popup_IconChange(key13, nMenu3);

               }
               else
               {
                   switch (nMenu1)
                   {
                       case 1:
                           {
                               if (updateIGMTitle())
                               {
                                   break;
                               }

                               boolean isTouch = false;
                               if (TSystem.IsTouchKeyRelease(8))
                               {
                                   nMenu3 = 0;
                                   isTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(9))
                               {
                                   nMenu3 = 2;
                                   isTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(10))
                               {
                                   nMenu3 = 5;
                                   isTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(11))
                               {
                                   nMenu3 = 7;
                                   isTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(12))
                               {
                                   nMenu3 = 1;
                                   isTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(13))
                               {
                                   nMenu3 = 3;
                                   isTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(14))
                               {
                                   nMenu3 = 6;
                                   isTouch = true;
                               }

                               if (isTouch)
                               {
                                   // Entering the equip list keeps the chosen slot in nMenu7 and
                                   // switches to nMenu1 14 with nMenu2 1, which the nMenu2 1 block
                                   // handles.
                                   nMenu1 = 14;
                                   nMenu7 = nMenu3;
                                   nMenu3 = 0;
                                   Menu_setCursor(m_pPopup.pMainMenu[7][6]);
                                   bRefresh = true;
                                   this.Popup_IconChange(key13, nMenu7);
                                   nScroll = 0;
                                   nMenu2 = 1;
                                   nMenu6 = 0;
                                   resetScroll();
                                   TSystem.setCurScreen(17);
                               }
                               break;
                           }
                       case 2:
                           {
                               if (nMenu2 != 5)
                               {
                                   // Inventory rows 0 to 2 can only be switched while no
                                   // strengthen (nMenu4) or enchant (nMenu6) selection is open.
                                   if (nMenu4 == 0)
                                   {
                                       if (nMenu6 == 0)
                                       {
                                           if (TSystem.IsTouchKeyRelease(17))
                                           {
                                               nMenu3 = 0;
                                               key13 = 0;
                                               this.Popup_IconChange(key13, nMenu3);
                                               this.resetScroll();
                                           }
                                           else if (TSystem.IsTouchKeyRelease(18))
                                           {
                                               nMenu3 = 0;
                                               key13 = 1;
                                               this.Popup_IconChange(key13, nMenu3);
                                               this.resetScroll();
                                           }
                                           else if (TSystem.IsTouchKeyRelease(19))
                                           {
                                               nMenu3 = 0;
                                               key13 = 2;
                                               this.Popup_IconChange(key13, nMenu3);
                                               this.resetScroll();
                                           }
                                       }
                                   }
                               }

                               bOnTouch = false;
                               int objIndex = 0;

                               // Buttons 20 to 43 are the 24 cells of one inventory page.
                               if (TSystem.IsTouchKeyRelease(20))
                               {
                                   objIndex = 0;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(21))
                               {
                                   objIndex = 1;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(22))
                               {
                                   objIndex = 2;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(23))
                               {
                                   objIndex = 3;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(24))
                               {
                                   objIndex = 4;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(25))
                               {
                                   objIndex = 5;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(26))
                               {
                                   objIndex = 6;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(27))
                               {
                                   objIndex = 7;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(28))
                               {
                                   objIndex = 8;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(29))
                               {
                                   objIndex = 9;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(30))
                               {
                                   objIndex = 10;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(31))
                               {
                                   objIndex = 11;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(32))
                               {
                                   objIndex = 12;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(33))
                               {
                                   objIndex = 13;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(34))
                               {
                                   objIndex = 14;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(35))
                               {
                                   objIndex = 15;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(36))
                               {
                                   objIndex = 16;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(37))
                               {
                                   objIndex = 17;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(38))
                               {
                                   objIndex = 18;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(39))
                               {
                                   objIndex = 19;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(40))
                               {
                                   objIndex = 20;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(41))
                               {
                                   objIndex = 21;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(42))
                               {
                                   objIndex = 22;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(43))
                               {
                                   objIndex = 23;
                                   bOnTouch = true;
                               }

                               // Button 141 scrolls down and 140 scrolls up. The page is clamped
                               // to 0..1, and the icons are reloaded from the first entry of that
                               // page, 0 or 24.
                               if (TSystem.IsTouchKeyRelease(141))
                               {
                                   this.scrollCurrent += 1;
                                   if (this.scrollCurrent > 1)
                                       this.scrollCurrent = 1;
                                   this.Popup_IconChange(key13, this.scrollCurrent * 24);
                               }
                               else if (TSystem.IsTouchKeyRelease(140))
                               {
                                   this.scrollCurrent -= 1;
                                   if (this.scrollCurrent < 0)
                                       this.scrollCurrent = 0;
                                   this.Popup_IconChange(key13, this.scrollCurrent * 24);
                               }

                               if (bOnTouch)
                               {
                                   nMenu7 = this.scrollCurrent;
                                   // The entry index is page*24 + cell, so page 1, cell 5 gives
                                   // entry 29.
                                   nMenu3 = scrollCurrent * 24 + objIndex;

                                   nType = Status.m_pItem[key13][nMenu3].m_nType;
                                   k = Status.m_pItem[key13][nMenu3].m_nNum;
                                   l = Status.m_pItem[key13][nMenu3].m_nIndex;

                                   if (this.Popup_ProcWearUseInItem(nType, l, k))
                                   {
                                       return;
                                   }
                               }
                               break;
                           }
                       case 3:
                           {
                               if (TSystem.IsTouchKeyRelease(59))
                               {
                                   nMenu3 = 0;
                                   key13 = 0;
                                   this.Popup_IconChange(key13, nMenu3);
                                   this.resetScroll();
                               }
                               else if (TSystem.IsTouchKeyRelease(60))
                               {
                                   nMenu3 = 0;
                                   key13 = 1;
                                   this.Popup_IconChange(key13, nMenu3);
                                   this.resetScroll();
                               }
                               else if (TSystem.IsTouchKeyRelease(61))
                               {
                                   nMenu3 = 0;
                                   key13 = 2;
                                   this.Popup_IconChange(key13, nMenu3);
                                   this.resetScroll();
                               }
                               else if (TSystem.IsTouchKeyRelease(62))
                               {
                                   nMenu3 = 0;
                                   key13 = 3;
                                   this.Popup_IconChange(key13, nMenu3);
                                   this.resetScroll();
                               }

                               if (TSystem.IsTouchKeyRelease(141))
                               {
                                   this.scrollCurrent += 1;
                                   if (this.scrollCurrent > 1)
                                       this.scrollCurrent = 1;
                               }
                               else if (TSystem.IsTouchKeyRelease(140))
                               {
                                   this.scrollCurrent -= 1;
                                   if (this.scrollCurrent < 0)
                                       this.scrollCurrent = 0;
                               }

                               bOnTouch = false;
                               int objIndex = 0;

                               if (TSystem.IsTouchKeyRelease(63))
                               {
                                   objIndex = 0;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(64))
                               {
                                   objIndex = 1;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(65))
                               {
                                   objIndex = 2;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(66))
                               {
                                   objIndex = 3;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(67))
                               {
                                   objIndex = 4;
                                   bOnTouch = true;
                               }

                               // Quest lists show five rows a page, so page 1, row 2 is quest 7.
                               // nMenu3 is recomputed every frame, even without a touch.
                               nMenu3 = scrollCurrent * 5 + objIndex;
                               if (bOnTouch)
                               {
                                   // Only entries whose m_bQuest is set open the detail view.
                                   if (Status.m_pQuest[key13][nMenu3].m_bQuest)
                                   {
                                       nMenu2 = 5;
                                       nMenu7 = 0;
                                       Menu_backupCursor();
                                       this.resetScroll();
                                       TSystem.setCurScreen(14);
                                   }
                               }
                               break;
                           }
                       case 4:
                           {
                               if (TSystem.IsTouchKeyRelease(85))
                               {
                                   nMenu3 = 0;
                                   key13 = 0;
                                   Popup_IconChange(key13, nMenu3);
                                   resetScroll();
                               }
                               else if (TSystem.IsTouchKeyRelease(86))
                               {
                                   nMenu3 = 0;
                                   key13 = 1;
                                   Popup_IconChange(key13, nMenu3);
                                   resetScroll();
                               }
                               else if (TSystem.IsTouchKeyRelease(87))
                               {
                                   nMenu3 = 0;
                                   key13 = 2;
                                   Popup_IconChange(key13, nMenu3);
                                   resetScroll();
                               }
                               else if (TSystem.IsTouchKeyRelease(88))
                               {
                                   nMenu3 = 0;
                                   key13 = 3;
                                   this.Popup_IconChange(key13, nMenu3);
                                   this.resetScroll();
                               }

                               if (key13 == 0)
                               {
                                   bOnTouch = false;
                                   btIdx = 0;
                                   // In skill row 0, buttons 47 to 55 map to skills 0, 3, 4, 5, 1,
                                   // 6, 7, 8 and 2, out of order. Buttons 56 to 58 are read but
                                   // ignored.
                                   if (TSystem.IsTouchKeyRelease(47))
                                   {
                                       btIdx = 0;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(48))
                                   {
                                       btIdx = 3;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(49))
                                   {
                                       btIdx = 4;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(50))
                                   {
                                       btIdx = 5;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(51))
                                   {
                                       btIdx = 1;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(52))
                                   {
                                       btIdx = 6;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(53))
                                   {
                                       btIdx = 7;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(54))
                                   {
                                       btIdx = 8;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(55))
                                   {
                                       btIdx = 2;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(56))
                                   {
                                   }
                                   else if (TSystem.IsTouchKeyRelease(57))
                                   {
                                   }
                                   else if (TSystem.IsTouchKeyRelease(58))
                                   {
                                   }

                                   if (bOnTouch)
                                   {
                                       nMenu3 = btIdx;
                                       if (Status.m_pSkill[key13][nMenu3].m_nNum > 0)
                                       {
                                           nMenu2 = 5;
                                           nMenu7 = 0;
                                           Menu_backupCursor();
                                       }

                                       // Screen 12 is set for any touched skill in row 0, but only
                                       // a skill with a level above 0 enters the detail state.
                                       TSystem.setCurScreen(12);

                                   }
                                   break;
                               }
                               else if (key13 == 1)
                               {
                                   bOnTouch = false;
                                   btIdx = 0;
                                   if (TSystem.IsTouchKeyRelease(47))
                                   {
                                       btIdx = 0;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(48))
                                   {
                                       btIdx = 1;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(49))
                                   {
                                       btIdx = 2;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(50))
                                   {
                                       btIdx = 3;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(51))
                                   {
                                       btIdx = 4;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(52))
                                   {
                                       btIdx = 5;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(53))
                                   {
                                       btIdx = 6;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(54))
                                   {
                                       btIdx = 7;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(55))
                                   {
                                       btIdx = 8;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(56))
                                   {
                                       btIdx = 9;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(57))
                                   {
                                       btIdx = 10;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(58))
                                   {
                                       btIdx = 11;
                                       bOnTouch = true;
                                   }

                                   if (bOnTouch)
                                   {
                                       nMenu3 = btIdx;
                                       if (Status.m_pSkill[key13][nMenu3].m_nNum > 0)
                                       {
                                           nMenu2 = 5;
                                           nMenu7 = 0;
                                           Menu_backupCursor();

                                           TSystem.setCurScreen(12);
                                       }
                                       if (key13 != 0)
                                       {
                                           // A skill whose tracked level is above 1 is staged in
                                           // hotkey 15 for the bank of its row, with its icon
                                           // copied into slot 40, and screen 55 opens.
                                           if (Item.m_nItemNum[nMenu3] > 1)
                                           {
                                               nMenu4 = 0;
                                               nMenu5 = key13 == 0 ? 0 : (key13 - 1);
                                               nMenu6 = 0;
                                               Menu_backupCursor();
                                               Menu_setCursor(59 + nMenu5);
                                               Status.m_pHotKey[15].m_nType = 6;
                                               Status.m_pHotKey[15].m_nIndex = key13;
                                               Status.m_pHotKey[15].m_nNum = nMenu3;
                                               Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3];
                                               isDrawEasyButton = true;
                                               TSystem.setCurScreen(55);
                                           }
                                       }
                                   }
                                   break;
                               }
                               else if (key13 == 2)
                               {
                                   bOnTouch = false;
                                   btIdx = 0;
                                   if (TSystem.IsTouchKeyRelease(47))
                                   {
                                       btIdx = 0;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(48))
                                   {
                                       btIdx = 1;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(49))
                                   {
                                       btIdx = 2;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(50))
                                   {
                                       btIdx = 3;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(51))
                                   {
                                       btIdx = 4;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(52))
                                   {
                                       btIdx = 5;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(53))
                                   {
                                       btIdx = 6;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(54))
                                   {
                                       btIdx = 7;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(55))
                                   {
                                       btIdx = 8;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(56))
                                   {
                                       btIdx = 9;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(57))
                                   {
                                       btIdx = 10;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(58))
                                   {
                                       btIdx = 11;
                                       bOnTouch = true;
                                   }

                                   // Row 2 accepts only skills 0 to 7. Touches on the last four
                                   // buttons are dropped.
                                   if (((btIdx >= 8) && bOnTouch == true))
                                   {
                                       btIdx = 0;
                                       bOnTouch = false;
                                   }

                                   if (bOnTouch)
                                   {
                                       nMenu3 = btIdx;
                                       // A touch past the end of the row returns at once, skipping
                                       // the cursor animation and sound for that frame.
                                       if (nMenu3 < (Status.m_pSkill[key13].length))
                                       {
                                           if (Status.m_pSkill[key13][nMenu3].m_nNum > 0)
                                           {
                                               nMenu2 = 5;
                                               nMenu7 = 0;
                                               Menu_backupCursor();


                                               TSystem.setCurScreen(12);
                                           }
                                           if (key13 != 0)
                                           {
                                               if (Item.m_nItemNum[nMenu3] > 1)
                                               {
                                                   nMenu4 = 0;
                                                   nMenu5 = key13 == 0 ? 0 : (key13 - 1);
                                                   nMenu6 = 0;
                                                   Menu_backupCursor();
                                                   Menu_setCursor(59 + nMenu5);
                                                   Status.m_pHotKey[15].m_nType = 6;
                                                   Status.m_pHotKey[15].m_nIndex = key13;
                                                   Status.m_pHotKey[15].m_nNum = nMenu3;
                                                   Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3];
                                                   isDrawEasyButton = true;
                                                   TSystem.setCurScreen(55);
                                               }
                                           }
                                       }
                                       else
                                       {
                                           return;
                                       }
                                   }
                                   break;
                               }
                               else
                               {
                                   bOnTouch = false;
                                   btIdx = 0;
                                   if (TSystem.IsTouchKeyRelease(47))
                                   {
                                       btIdx = 0;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(48))
                                   {
                                       btIdx = 1;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(49))
                                   {
                                       btIdx = 2;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(50))
                                   {
                                       btIdx = 3;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(51))
                                   {
                                       btIdx = 4;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(52))
                                   {
                                       btIdx = 5;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(53))
                                   {
                                       btIdx = 6;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(54))
                                   {
                                       btIdx = 7;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(55))
                                   {
                                       btIdx = 8;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(56))
                                   {
                                       btIdx = 9;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(57))
                                   {
                                       btIdx = 10;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(58))
                                   {
                                       btIdx = 11;
                                       bOnTouch = true;
                                   }

                                   // Only row 3 is capped at eight skills. Any other row reaching
                                   // this branch uses all twelve buttons.
                                   if ((key13 == 3) && (btIdx >= 8) && bOnTouch == true)
                                   {
                                       btIdx = 0;
                                       bOnTouch = false;
                                   }

                                   if (bOnTouch)
                                   {
                                       nMenu3 = btIdx;
                                       if (nMenu3 < (Status.m_pSkill[key13].length))
                                       {
                                           if (Status.m_pSkill[key13][nMenu3].m_nNum > 0)
                                           {
                                               nMenu2 = 5;
                                               nMenu7 = 0;
                                               Menu_backupCursor();

                                               TSystem.setCurScreen(12);
                                           }
                                           if (key13 != 0)
                                           {
                                               if (Item.m_nItemNum[nMenu3] > 1)
                                               {
                                                   nMenu4 = 0;
                                                   nMenu5 = key13 == 0 ? 0 : (key13 - 1);
                                                   nMenu6 = 0;
                                                   Menu_backupCursor();
                                                   Menu_setCursor(59 + nMenu5);
                                                   Status.m_pHotKey[15].m_nType = 6;
                                                   Status.m_pHotKey[15].m_nIndex = key13;
                                                   Status.m_pHotKey[15].m_nNum = nMenu3;
                                                   Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3];
                                                   isDrawEasyButton = true;
                                                   TSystem.setCurScreen(55);
                                               }
                                           }
                                       }
                                       else
                                       {
                                           return;
                                       }
                                   }
                                   break;
                               }
                           }
                       case 5:
                           {
                               if (TSystem.IsTouchKeyRelease(69))
                               {
                                   nMenu3 = 0;
                                   key13 = 0;
                                   Popup_IconChange(key13, nMenu3);

                                   // Exactly one of the four pet flags is set, matching key13 for
                                   // this tab.
                                   isPetAttack = true;
                                   isPetDefend = false;
                                   isPetXP = false;
                                   isPetHP = false;
                               }
                               else if (TSystem.IsTouchKeyRelease(70))
                               {
                                   nMenu3 = 0;
                                   key13 = 1;
                                   Popup_IconChange(key13, nMenu3);

                                   isPetAttack = false;
                                   isPetDefend = true;
                                   isPetXP = false;
                                   isPetHP = false;
                               }
                               else if (TSystem.IsTouchKeyRelease(71))
                               {
                                   nMenu3 = 0;
                                   key13 = 2;
                                   Popup_IconChange(key13, nMenu3);

                                   isPetAttack = false;
                                   isPetDefend = false;
                                   isPetXP = true;
                                   isPetHP = false;
                               }
                               else if (TSystem.IsTouchKeyRelease(72))
                               {
                                   nMenu3 = 0;
                                   key13 = 3;
                                   Popup_IconChange(key13, nMenu3);

                                   isPetAttack = false;
                                   isPetDefend = false;
                                   isPetXP = false;
                                   isPetHP = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(147))
                               {
                                   if ((isPetAttack || isPetDefend || isPetXP || isPetHP)
                                           &&
                                           nMenu1 == 5)
                                   {
                                       // Button 147 spends one pet skill point on the skill of the
                                       // current tab, up to a level of 99.
                                       if ((cGame.m_pPet.nSkillPoint > 0) && (cGame.m_pPet.nSkill[key13] < 99))
                                       {
                                           cGame.m_pPet.nSkillPoint--;
                                           cGame.m_pPet.nSkill[key13]++;
                                       }
                                   }
                               }

                               break;
                           }
                       case 6:
                           {
                               boolean isSelectOption = false;
                               if (TSystem.IsTouchKeyRelease(73))
                               {
                                   Intent intent = new Intent(MainActivity.instance, PublicSoftWareListActivity.class);
                                   intent.addFlags(800000256);
                                   MainActivity.instance.startActivity(intent);
                               }
                               else if (TSystem.IsTouchKeyRelease(74))
                               {
                                   nMenu3 = 1;
                                   isSelectOption = true;
                                   TSystem.setCurScreen(21);
                               }
                               else if (TSystem.IsTouchKeyRelease(75))
                               {
                                   nMenu3 = 2;
                                   isSelectOption = true;
                                   TSystem.setCurScreen(22);
                               }
                               else if (TSystem.IsTouchKeyRelease(76))
                               {
                                   nMenu3 = 3;
                                   isSelectOption = true;
                                   TSystem.setCurScreen(23);
                               }
                               else if (TSystem.IsTouchKeyRelease(77))
                               {
                                   // Option 4 changes no screen here.
                                   nMenu3 = 4;
                                   isSelectOption = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(78))
                               {
                                   nMenu3 = 5;
                                   isSelectOption = true;
                                   TSystem.setCurScreen(24);
                               }


                               if (isSelectOption)
                               {
                                   if (nMenu3 == 0)
                                   {
                                       cGame.bPopup = false;
                                       cGame.switchState(6);
                                       if (cGame.m_nOption[0] == 0)
                                           SoundPlayer.Sound_setNextSound(26);
                                   }
                                   else if (nMenu3 > 0)
                                   {
                                       // Options 1 to 5 map to sub-menus 2, 3, 5, 6 and 4. Option
                                       // 3, for example, opens sub-menu 5.
                                       int[] nTmpCursDat = new int[5];

                                       nTmpCursDat[0] = 2;
                                       nTmpCursDat[1] = 3;
                                       nTmpCursDat[2] = 5;
                                       nTmpCursDat[3] = 6;
                                       nTmpCursDat[4] = 4;

                                       // On map 1 and maps 102 to 111, the option leading to
                                       // sub-menu 6 is refused with a popup message instead.
                                       if ((cGame.nMapCurr == 1) || ((cGame.nMapCurr >= 102) && (cGame.nMapCurr <= 111)))
                                       {
                                           if (nTmpCursDat[nMenu3 - 1] == 6)
                                           {
                                               cGame.Layer_setPopupMessage((cGame.nMapCurr == 1) ? 187 : 230, false);
                                               return;
                                           }
                                       }
                                       else if (nTmpCursDat[nMenu3 - 1] == 6)
                                       {
                                           TSystem.setCurScreen(26);
                                       }

                                       nMenu2 = 6;
                                       nMenu4 = nTmpCursDat[nMenu3 - 1];
                                       Menu_backupCursor();

                                       // The cursor for sub-menu 2 is 49, for 3 it is 50, and for
                                       // any other it is 51. Only sub-menu 2 resets nMenu6, and
                                       // only 4 presets nMenu5 to 1.
                                       nCursor2[2] = 2;

                                       if (nMenu4 == 2)
                                       {
                                           Menu_setCursor(49);
                                           nMenu6 = 0;
                                       }
                                       else if (nMenu4 == 3)
                                       {
                                           Menu_setCursor(50);
                                       }
                                       else
                                       {
                                           Menu_setCursor(51);
                                       }

                                       if (nMenu4 == 4)
                                       {
                                           nMenu5 = 1;
                                       }

                                       if (cGame.m_nOption[0] == 0)
                                           SoundPlayer.Sound_setNextSound(26);

                                   }
                               }
                               break;
                           }
                       // The shop runs its own update while nMenu1 is 15. It is entered from case
                       // 16 below.
                       case 15:   // game shop
                           {
                               StoreManager.update();
                               break;
                           }
                       case 16:
                           {
                               if (TSystem.IsTouchKeyRelease(103))
                               {
                                   if (cGame.isBuyTicket)
                                   {
                                       // The pay result selects the message shown on result screen
                                       // 66. Only a return of 0 grants the ticket. nMenu1 19 then
                                       // accepts only the close button.
                                       int nRet = ServerManager.sendMessage_Pay(4, 33, 1);
                                       if (nRet == 0)
                                       {
                                           StoreManager.buyLataleTicket();
                                           cGame.m_pMenu.chargeInfo = MainActivity.s_Resources.getString(R.string.QQ_SMS_SUCCESS_MSG);
                                       }
                                       else if ((nRet == -106112) || (nRet == -106113) || (nRet == -106114))
                                       {
                                           cGame.m_pMenu.chargeInfo = cGame.s_Text[25];
                                       }
                                       else if (nRet == 100)
                                       {
                                           cGame.m_pMenu.chargeInfo = cGame.s_Text[27];
                                       }
                                       else if (nRet == -1)
                                       {
                                           cGame.m_pMenu.chargeInfo = cGame.s_Text[21];
                                       }
                                       else
                                       {
                                           cGame.m_pMenu.chargeInfo = cGame.s_Text[26];
                                       }

                                       cGame.m_pMenu.nMenu1 = 19;
                                       TSystem.setCurScreen(66);

                                       break;
                                   }

                                   // Without a ticket purchase, the popup is rebuilt and the shop
                                   // opens on its charge page, sub-state 4. If the current page is
                                   // 0 it advances one first.
                                   cGame.bPopup = true;
                                   cGame.m_pMenu.bRefresh = true;
                                   cGame.m_pMenu.Menu_InitParam();
                                   cGame.m_pMenu.Menu_setCursor(0);
                                   TSystem.clearAllKey();
                                   cGame.m_pMenu.Popup_Proc();

                                   // The shop state is entered only when no script is running.
                                   if (cGame.pScriptData == null)
                                   {
                                       cGame.switchState(8);
                                       cGame.m_pMenu.nMenu1 = 15;
                                       cGame.m_pMenu.isFromGameShop = true;
                                       StoreManager.init();
                                       StoreManager.changeSubState(4);
                                       if (StoreManager.curPage[4] == 0)
                                           StoreManager.nextPage();
                                       StoreManager.updateCurItem(4, 1, 1);

                                   }
                                   cGame.nMainTimer2 = 0;
                                   StoreManager.gotoCharge();
                               }
                               else if (TSystem.IsTouchKeyRelease(104))
                               {
                                   // Closing the charge offer also clears isShowCharge, so it is
                                   // not shown again.
                                   cGame.bPopup = false;
                                   nMenu4 = 0;
                                   nMenu6 = 0;
                                   cGame.switchState(9);
                                   cGame.isShowCharge = false;
                               }
                               break;
                           }
                       case 17:
                           {
                               if (TSystem.IsTouchKeyRelease(103))
                               {
                                   // After the SMS request nMenu1 becomes 18 and chargeInfo shows
                                   // the sent message.
                                   MainActivity.requestPurchase();
                                   cGame.m_pMenu.nMenu1 = 18;
                                   cGame.m_pMenu.chargeInfo = MainActivity.s_Resources.getString(R.string.QQ_SMS_SEND_MSG);
                               }
                               else if (TSystem.IsTouchKeyRelease(104))
                               {
                                   cGame.bPopup = false;
                                   nMenu4 = 0;
                                   nMenu6 = 0;
                                   cGame.switchState(9);
                                   cGame.isShowCharge = false;
                               }
                               break;
                           }
                       case 19:
                           {
                               if (TSystem.IsTouchKeyRelease(104))
                               {
                                   cGame.bPopup = false;
                                   nMenu4 = 0;
                                   nMenu6 = 0;
                                   cGame.switchState(9);
                                   cGame.isShowCharge = false;
                               }
                               break;
                           }
                   }
               }
           }
           else if (nMenu2 == 1)
           {
               if ((nMenu1 != 14) && TSystem.IsTouchKeyRelease(7))
               {
                   if (nMenu1 != 14)
                   {
                       // Leaving the skill tab with skill points changed since the backup goes
                       // through effect screen 209 and state 9 instead of stepping back.
                       if ((nMenu1 == 4) && (Status.m_nSkillPoint != Status.m_nSkillPointBackup))
                       {
                           cGame.Layer_setEffectScreen(209, 0);
                           cGame.switchState(9);
                       }
                       else
                       {
                           nMenu2--;
                           nMenu3 = 0;
                           Menu_setCursor(0);
                           this.Popup_IconChange(key13, nMenu3);
                           // Leaving the inventory also drops any open strengthen or enchant
                           // selection.
                           if (nMenu1 == 2)
                           {
                               if ((nMenu4 == 0) && (nMenu6 == 0))
                               {
                               }
                               else
                               {
                                   nMenu6 = 0;
                                   nMenu4 = 0;
                               }
                           }
                           else if (nMenu1 == 6)
                           {
                               nMenu6 = 0;
                               nMenu4 = 0;
                           }
                       }
                   }
               }
               else
               {
                   switch (nMenu1)
                   {
                       case 14:  // Equip screen
                           {
                               bOnTouch = false;
                               int objChangeIdx = 0;
                               if (TSystem.IsTouchKeyRelease(20))
                               {
                                   objChangeIdx = 0;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(21))
                               {
                                   objChangeIdx = 1;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(22))
                               {
                                   objChangeIdx = 2;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(23))
                               {
                                   objChangeIdx = 3;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(24))
                               {
                                   objChangeIdx = 4;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(25))
                               {
                                   objChangeIdx = 5;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(26))
                               {
                                   objChangeIdx = 6;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(27))
                               {
                                   objChangeIdx = 7;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(28))
                               {
                                   objChangeIdx = 8;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(29))
                               {
                                   objChangeIdx = 9;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(30))
                               {
                                   objChangeIdx = 10;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(31))
                               {
                                   objChangeIdx = 11;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(32))
                               {
                                   objChangeIdx = 12;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(33))
                               {
                                   objChangeIdx = 13;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(34))
                               {
                                   objChangeIdx = 14;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(35))
                               {
                                   objChangeIdx = 15;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(36))
                               {
                                   objChangeIdx = 16;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(37))
                               {
                                   objChangeIdx = 17;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(38))
                               {
                                   objChangeIdx = 18;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(39))
                               {
                                   objChangeIdx = 19;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(40))
                               {
                                   objChangeIdx = 20;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(41))
                               {
                                   objChangeIdx = 21;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(42))
                               {
                                   objChangeIdx = 22;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(43))
                               {
                                   objChangeIdx = 23;
                                   bOnTouch = true;
                               }

                               if (TSystem.IsTouchKeyRelease(141))
                               {
                                   this.scrollCurrent += 1;
                                   if (this.scrollCurrent > 1)
                                       this.scrollCurrent = 1;
                               }
                               else if (TSystem.IsTouchKeyRelease(140))
                               {
                                   this.scrollCurrent -= 1;
                                   if (this.scrollCurrent < 0)
                                       this.scrollCurrent = 0;
                               }

                               int  tmpIdx = 0;
                               // nMenu3 is rebuilt every frame from the page and the touched cell,
                               // or cell 0 when nothing was touched. The item fields below are
                               // read for that entry.
                               tmpIdx = this.scrollCurrent * 24 + objChangeIdx;
                               nMenu3 = tmpIdx;
                               this.Popup_IconChange(key13, nMenu7);

                               nType = Status.m_pItem[key13][nMenu3].m_nType;
                               k = Status.m_pItem[key13][nMenu3].m_nNum;
                               l = Status.m_pItem[key13][nMenu3].m_nIndex;

                               if (bOnTouch)
                               {
                                   btIdx = nMenu3 % 24;
                                   if (btIdx < Item.m_nIcon)
                                   {
                                       nMenu2 = 5;
                                       nMenu6 = nMenu7;
                                       Menu_backupCursor();
                                       resetScroll();

                                       TSystem.setCurScreen(18);
                                   }
                               }

                               // Cancel returns to the equipment overview with the slot from
                               // nMenu7 reselected.
                               if (TSystem.IsTouchKeyRelease(7)) //cancel
                               {
                                   nMenu2 = 0;
                                   nMenu1 = 1;
                                   nMenu3 = nMenu7;
                                   nMenu7 = 0;
                                   Menu_setCursor(pPopup.pMainMenu[nMenu1][6]);
                                   bRefresh = true;
                                   Popup_IconChange(key13, nMenu3);
                                   TSystem.setCurScreen(7);
                               }

                               break;
                           }
                   }
               }

           }
           else if (TSystem.IsTouchKeyRelease(7) && (nMenu2 < 211))   // cancel
           {
               // This cancel handles sub-states 2 to 210, since 0 and 1 were handled above. It is
               // checked before the per-state branches below, so key 7 wins over them for that
               // frame.
               isDrawEasyButton = true;
               if (nMenu1 == 14) // Equip
               {
                   nMenu2 = 1;
                   nMenu7 = nMenu6;
                   nMenu6 = 0;
                   this.scrollCurrent = this.getPreviousScroll();
                   this.Popup_IconChange(key13, nMenu7);
                   TSystem.setCurScreen(17);
                   return;
               }
               else if (nMenu2 == 6)
               {
                   // Sub-menus 11 to 22 restore nMenu6 from nMenu7. Leaving sub-menu 3 saves the
                   // 64 option values.
                   if ((nMenu4 >= 11) && (nMenu4 <= 22))
                   {
                       nMenu6 = nMenu7;
                   }
                   else if (nMenu4 == 3)
                   {
                       nMenu4 = 0;
                       Util.Util_FileSave(0, cGame.m_nOption, 64);
                   }
               }
               if (nMenu2 == 5)
               {
                   nMenu2 = 0;
                   nMenu7 = 0;
                   nMenu5 = 0;

                   switch (nMenu1)
                   {
                       case 1:
                           {
                               TSystem.setCurScreen(7);
                               this.scrollCurrent = this.getPreviousScroll();
                               this.Popup_IconChange(key13, nMenu7);
                               break;
                           }
                       case 2:
                           {

                               // Leaving an item detail during strengthen or enchant returns to
                               // screen 53. Otherwise it returns to inventory screen 9.
                               if ((nMenu4 > 0) || (nMenu6 > 1))
                               {
                                   TSystem.setCurScreen(53);
                                   this.scrollCurrent = this.getPreviousScroll();
                                   this.Popup_IconChange(key13, scrollCurrent * 24);

                               }
                               else
                               {
                                   TSystem.setCurScreen(9);
                                   this.scrollCurrent = this.getPreviousScroll();
                                   this.Popup_IconChange(key13, scrollCurrent * 24);
                               }

                               break;
                           }
                       case 3:
                           {
                               TSystem.setCurScreen(13);
                               this.scrollCurrent = this.getPreviousScroll();
                               break;
                           }
                       case 4:
                           {
                               // The skill tab resets its scroll position instead of restoring the
                               // previous one.
                               TSystem.setCurScreen(11);
                               this.resetScroll();
                               break;
                           }
                   }
               }
               else if ((nMenu4 >= 11) && (nMenu4 != 26))
               {
                   if ((nMenu4 == 23) || (nMenu4 == 29))
                   {
                       nMenu6 = 1;
                   }

                   nMenu4 = 2;
                   nScroll = 0;
                   Menu_setCursor(49);
                   TSystem.setCurScreen(21);
               }
               else
               {
                   // A pending strengthen or enchant selection is cleared, including all four
                   // m_pEnchant slots, before returning to screen 16.
                   if ((nMenu2 != 5) && (nMenu2 != 6) && ((nMenu6 > 0) || (nMenu4 > 0)))
                   {
                       nMenu6 = 0;
                       nMenu4 = 0;
                       nMenu3 = 0;
                       for (k = 0; k < 4; k++)
                       {
                           Status.m_pEnchant[k].init();
                       }
                       this.Popup_IconChange(key13, nMenu3);

                   }
                   nMenu2 = 0;
                   nMenu6 = 0;
                   nMenu5 = 0;
                   nMenu4 = 0;
                   Menu_restoreCursor();
                   TSystem.setCurScreen(16);
               }
           }
           else if (nMenu2 == 2)
           {
               if (nMenu4 == 4)
               {
                   if (++nCursor[5] > 50)
                   {
                       // k is a separate roll, used only on failure. Above 30 it takes the harsher
                       // outcome: Item_sortItem on the target's bag-0 slot, icon 43 dropped, and
                       // message 126 instead of 125.
                       k = Util.getRandom(100);
                       nCursor[2] = 0;
                       nCursor[3] = -1;
                       if (Status.m_pItemEquip[nMenu3].m_nEndure < 400)
                       {
                           l = 20;
                       }
                       else
                       {
                           // The success chance is scaled from endurance on a 0..2000 scale. 1000
                           // gives 50 and 2000 gives 100, while anything below 400 is fixed at 20.
                           // So low endurance never drops the chance under 20.
                           l = (100 * Status.m_pItemEquip[nMenu3].m_nEndure) / 2000;
                       }
                       // On frames where the low two bits of nMainTimer are 3, the roll is taken
                       // from getRandom(50) instead of getRandom(100). A smaller roll passes m < l
                       // more easily, so those frames raise the odds.
                       if ((cGame.nMainTimer & 0x3) == 3)
                       {
                           m = Util.getRandom(50);
                       }
                       else
                       {
                           m = Util.getRandom(100);
                       }
                       if ((m < l) || (cGame.nMapCurr == 1))
                       {
                           if (Item.Item_strengthenUpgrade(Status.m_pEnchant[0], Status.m_pEnchant[1], null))
                           {
                               nMenu4 = 5;

                               l = Status.m_pItem[0][Status.m_pEnchant[1].m_nPrt].m_nIndex;

                               if (Status.m_pEnchant[1].m_nType == 0)
                               {
                                   // For type 0 equipment, icon indexes of 60 and up are packed
                                   // ten to one. For example 85 maps to (25/10)+60 = 62, while
                                   // indexes below 60 are used directly.
                                   if (l >= 60)
                                   {
                                       l = ((l - 60) / 10) + 60;
                                   }
                               }

                               Item.m_pImgIcon[43] = Item.Item_LoadIconImage(Status.m_pEnchant[1].m_nType, l);
                               // The new icon is also written into the visible page slot, m_nPrt %
                               // 24. This way the list shows the upgraded item without reloading
                               // the page.
                               Item.m_pImgIcon[Status.m_pEnchant[0].m_nPrt % 24] = Item.m_pImgIcon[43];
                           }
                           else
                           {
                               nMenu4 = 6;
                           }
                       }
                       else
                       {
                           nMenu4 = 6;

                           if (k > 30)
                           {
                               Item.Item_sortItem(0, Status.m_pEnchant[1].m_nPrt);
                           }

                       }
                       // Every strengthen attempt costs 10% of the equipment's endurance, rounded
                       // down by integer division: 1000 becomes 900, and 9 stays 9 because
                       // 9*10/100 is 0. The clamp below only guards the floor at zero.
                       Status.m_pItemEquip[nMenu3].m_nEndure -= ((Status.m_pItemEquip[nMenu3].m_nEndure * 10) / 100);
                       if (Status.m_pItemEquip[nMenu3].m_nEndure < 0)
                       {
                           Status.m_pItemEquip[nMenu3].m_nEndure = 0;
                       }
                       nMenu3 = Status.m_pEnchant[0].m_nPrt;
                       if (Status.m_pItem[2][nMenu3].m_nNum == 1)
                       {
                           if (nMenu3 < Status.m_pEnchant[2].m_nPrt)
                           {
                               Status.m_pEnchant[2].m_nPrt--;
                           }
                           Item.Item_sortItem(2, nMenu3);
                       }
                       else
                       {
                           Status.m_pItem[2][nMenu3].m_nNum--;
                       }

                       Status.m_pEnchant[0].init();

                       // This second material is consumed after the first. It relies on
                       // m_pEnchant[2].m_nPrt having been corrected above. The whole stack is
                       // removed when the count used equals the count held; otherwise only that
                       // many are subtracted.
                       nMenu3 = Status.m_pEnchant[2].m_nPrt;
                       if (Status.m_pItem[2][nMenu3].m_nNum == Status.m_pEnchant[2].m_nNum)
                       {
                           Item.Item_sortItem(2, nMenu3);
                       }
                       else
                       {
                           Status.m_pItem[2][nMenu3].m_nNum = Status.m_pItem[2][nMenu3].m_nNum - Status.m_pEnchant[2].m_nNum;
                       }

                       Status.m_pEnchant[2].init();

                       // Icon slots 40 to 42 hold the images staged for this screen. They are
                       // released after every attempt, whatever the result.
                       if (Item.m_pImgIcon[40] != null)
                       {
                           Item.m_pImgIcon[40] = null;
                       }

                       if (Item.m_pImgIcon[41] != null)
                       {
                           Item.m_pImgIcon[41] = null;
                       }

                       if (Item.m_pImgIcon[42] != null)
                       {
                           Item.m_pImgIcon[42] = null;
                       }

                       // nMenu4 5 is success and 6 is failure. Only failure picks one of the two
                       // popup messages.
                       if (nMenu4 != 5)
                       {
                           if (k > 30)
                           {
                               if (Item.m_pImgIcon[43] != null)
                               {
                                   Item.m_pImgIcon[43] = null;
                               }

                               cGame.Layer_setPopupMessage(126, false);
                           }
                           else
                           {
                               cGame.Layer_setPopupMessage(125, false);
                           }
                       }

                       // The game is saved after every resolved attempt outside map 1, so a result
                       // cannot be undone by leaving the menu.
                       if (cGame.nMapCurr != 1)
                       {
                           Util.Util_SaveData();
                       }
                   }

               }
               else if (nMenu4 != 4)
               {
                   if (TSystem.IsTouchKeyRelease(145))
                   {
                       if (nMenu4 == 3)
                       {
                           nMenu4 = 4;
                           nCursor[2] = 41;
                           nCursor[3] = -1;
                           nCursor[5] = 0;
                           if (cGame.m_nOption[1] != 0)
                           {
                               SoundPlayer.Sound_setNextSound(24);
                               SoundPlayer.Sound_setNextSoundLoop(true);
                           }
                           // Keys are cleared so the confirming touch is not read again by this
                           // frame's later checks or by the next state.
                           TSystem.clearAllKey();

                           TSystem.setCurScreen(48);
                       }
                   }
                   else if (TSystem.IsTouchKeyRelease(144))
                   {
                       key13 = 0;
                       nMenu2 = 0;
                       nMenu6 = nMenu3;
                       nMenu5 = 0;
                       nMenu3 = 0;
                       Menu_restoreCursor();
                       this.Popup_IconChange(key13, nMenu3);
                       // nMenu4 5 and above are result states. Leaving one clears the strengthen
                       // selection and drops the result icons 41 and 43. Leaving an unfinished
                       // selection keeps them, and keeps the chosen slot in nMenu6.
                       if (nMenu4 >= 5)
                       {
                           nMenu6 = 0;
                           nMenu4 = 0;

                           if (Item.m_pImgIcon[41] != null)
                           {
                               Item.m_pImgIcon[41] = null;
                           }

                           if (Item.m_pImgIcon[43] != null)
                           {
                               Item.m_pImgIcon[43] = null;
                           }
                       }

                       TSystem.setCurScreen(53);
                   }
                   else if (TSystem.IsTouchKeyRelease(146))
                   {
                       nMenu2 = 0;
                       nMenu4 = 0;
                       nMenu5 = 0;
                       nMenu6 = 0;
                       nMenu3 = 0;
                       Menu_restoreCursor();
                       TSystem.setCurScreen(9);
                       this.scrollCurrent = this.getPreviousScroll();
                       this.Popup_IconChange(key13, scrollCurrent * 24);

                   }
               }
           }
           else if (nMenu2 == 3)
           {
               // This is the enchant counterpart of the strengthen flow above. It uses the same
               // 50-frame wait, the same endurance-based chance, the same 10% endurance loss and
               // the same map 1 exception. The differences are that it consumes only one material
               // and does not check the result of Item_enchantUpgrade.
               if (nMenu6 == 3)
               {
                   if (++nCursor[5] > 50)
                   {
                       k = Util.getRandom(100);

                       nCursor[2] = 0;
                       nCursor[3] = -1;

                       if (Status.m_pItemEquip[nMenu3].m_nEndure < 400)
                       {
                           l = 20;
                       }
                       else
                       {
                           l = (100 * Status.m_pItemEquip[nMenu3].m_nEndure) / 2000;
                       }

                       if ((cGame.nMainTimer & 0x3) == 3)
                       {
                           m = Util.getRandom(50);
                       }
                       else
                       {
                           m = Util.getRandom(100);
                       }
                       if ((m < l) || (cGame.nMapCurr == 1))
                       {
                           nMenu6 = 4;
                           Item.Item_enchantUpgrade(Status.m_pEnchant[0], Status.m_pEnchant[1], null);

                       }
                       else
                       {
                           nMenu6 = 5;
                           if (k > 30)
                           {
                               Item.Item_sortItem(0, Status.m_pEnchant[1].m_nPrt);
                           }
                       }
                       Status.m_pItemEquip[nMenu3].m_nEndure -= ((Status.m_pItemEquip[nMenu3].m_nEndure * 10) / 100);
                       if (Status.m_pItemEquip[nMenu3].m_nEndure < 0)
                       {
                           Status.m_pItemEquip[nMenu3].m_nEndure = 0;
                       }
                       nMenu3 = Status.m_pEnchant[0].m_nPrt;
                       // A stack of one is removed from bag 2 outright. Larger stacks only lose
                       // one.
                       if (Status.m_pItem[2][nMenu3].m_nNum == 1)
                       {
                           Item.Item_sortItem(2, nMenu3);

                       }
                       else
                       {
                           Status.m_pItem[2][nMenu3].m_nNum--;
                       }
                       if (Item.m_pImgIcon[40] != null)
                       {
                           Item.m_pImgIcon[40] = null;
                       }
                       if (Item.m_pImgIcon[41] != null)
                       {
                           Item.m_pImgIcon[41] = null;
                       }

                       // nMenu6 4 is success and 5 is failure. On a failure with k above 30 the
                       // target icon 42 is dropped and message 124 replaces 123.
                       if (nMenu6 != 4)
                       {
                           if (k > 30)
                           {

                               if (Item.m_pImgIcon[42] != null)
                               {
                                   Item.m_pImgIcon[42] = null;
                               }
                               cGame.Layer_setPopupMessage(124, false);
                           }
                           else
                           {
                               cGame.Layer_setPopupMessage(123, false);
                           }
                       }

                       if (cGame.nMapCurr != 1)
                       {
                           Util.Util_SaveData();
                       }

                   }

               }
               else if (nMenu6 != 3)
               {
                   // In the enchant sub-state, button 142 confirms, 141 goes back and 143 leaves.
                   // Button 141 here is not the scroll-down it is in the list views.
                   if (TSystem.IsTouchKeyRelease(142))
                   {
                       if (nMenu6 == 2)
                       {
                           nMenu6 = 3;
                           nCursor[2] = 41;
                           nCursor[3] = -1;
                           nCursor[5] = 0;
                           if (cGame.m_nOption[1] != 0)
                           {
                               SoundPlayer.Sound_setNextSound(24);
                               SoundPlayer.Sound_setNextSoundLoop(true);
                           }
                           TSystem.clearAllKey();

                           TSystem.setCurScreen(45);
                       }
                   }
                   else if (TSystem.IsTouchKeyRelease(141))
                   {
                       // k keeps the previous nMenu6 because nMenu6 is overwritten with 2 just
                       // below. Only result states (4 and 5) clear the selection and drop icons 41
                       // and 42.
                       k = nMenu6;
                       key13 = 0;
                       nMenu2 = 0;
                       nMenu5 = 0;
                       nMenu3 = 0;
                       nMenu6 = 2;

                       Menu_restoreCursor();
                       this.Popup_IconChange(key13, nMenu3);

                       if (k >= 4)
                       {
                           nMenu6 = 0;
                           nMenu4 = 0;

                           if (Item.m_pImgIcon[41] != null)
                           {
                               Item.m_pImgIcon[41] = null;
                           }

                           if (Item.m_pImgIcon[42] != null)
                           {
                               Item.m_pImgIcon[42] = null;
                           }
                       }

                       TSystem.setCurScreen(53);
                   }
                   else if (TSystem.IsTouchKeyRelease(143))
                   {

                       nMenu2 = 0;
                       nMenu4 = 0;
                       nMenu5 = 0;
                       nMenu6 = 0;
                       nMenu3 = 0;
                       Menu_restoreCursor();
                       TSystem.setCurScreen(9);
                       this.scrollCurrent = this.getPreviousScroll();
                       this.Popup_IconChange(key13, scrollCurrent * 24);

                   }
               }
           }
           else
           {
               // nMenu2 4 handles nothing here.
               if (nMenu2 == 4);

               else if (nMenu2 == 5)
               {
                   switch (nMenu1)
                   {
                       case 1:
                           {
                               if (TSystem.IsTouchKeyRelease(15))
                               {
                                   nMenu1 = 14;
                                   nMenu7 = nMenu3;
                                   nMenu3 = 0;

                                   nScroll = 0;
                                   nMenu2 = 1;
                                   nMenu6 = 0;

                                   Menu_setCursor(m_pPopup.pMainMenu[7][6]);
                                   bRefresh = true;
                                   this.Popup_IconChange(key13, nMenu7);

                                   this.resetScroll();
                                   TSystem.setCurScreen(17);
                               }
                               break;
                           }
                       case 2:
                           {

                               // In detail views the page is clamped to 0..nScroll rather than
                               // 0..1.
                               if (TSystem.IsTouchKeyRelease(141))
                               {
                                   this.scrollCurrent += 1;
                                   if (this.scrollCurrent > nScroll)
                                       this.scrollCurrent = nScroll;
                               }
                               else if (TSystem.IsTouchKeyRelease(140))
                               {
                                   this.scrollCurrent -= 1;
                                   if (this.scrollCurrent < 0)
                                       this.scrollCurrent = 0;
                               }

                               nMenu7 = this.scrollCurrent;
                               nType = Status.m_pItem[key13][nMenu3].m_nType;
                               k = Status.m_pItem[key13][nMenu3].m_nNum;
                               l = Status.m_pItem[key13][nMenu3].m_nIndex;

                               if (TSystem.IsTouchKeyRelease(45))
                               {
                                   // While isTicket is set, button 45 does nothing in this view.
                                   if (!isTicket)
                                   {
                                       if (nMenu4 == 200)
                                       {
                                           // The repair is refused with sound 21 when the selected
                                           // bag-0 entry has no count. The early return also skips
                                           // the cursor animation and the sound flush at the end
                                           // of this method.
                                           if (Status.m_pItem[0][nMenu3].m_nNum <= 0)
                                           {
                                               SoundPlayer.Sound_setNextSound(21);
                                               return;
                                           }

                                           if (Status.m_pItemEquip[nMenu3].m_nEndure < 2000)
                                           {
                                               // A repair adds half the current endurance, capped
                                               // at 2000. For example 1500 grows to 2250 and is cut
                                               // to 2000, and 0 stays 0. Items already at 2000 or
                                               // more are left unchanged.
                                               Status.m_pItemEquip[nMenu3].m_nEndure += (Status.m_pItemEquip[nMenu3].m_nEndure >> 1);
                                               if (Status.m_pItemEquip[nMenu3].m_nEndure > 2000)
                                               {
                                                   Status.m_pItemEquip[nMenu3].m_nEndure = 2000;
                                               }
                                           }

                                           // The repair consumes one of the bag-1 item named by
                                           // hotkey 15's num. When the count reaches zero the slot
                                           // is shifted out.
                                           k = --Status.m_pItem[1][Status.m_pHotKey[15].m_nNum].m_nNum;
                                           if (k == 0)
                                           {
                                               Item.Item_shiftItem(1, Status.m_pHotKey[15].m_nNum);
                                           }

                                           nMenu4 = 0;
                                           cGame.Layer_setPopupMessage(122, false);

                                       }
                                       else if (nMenu4 > 0)
                                       {
                                           if (this.Popup_ProcStrengthen())
                                           {
                                               return;
                                           }
                                       }
                                       else if (nMenu6 > 0)
                                       {
                                           if (Popup_ProcEnchant())
                                           {
                                               return;
                                           }
                                       }
                                       else   //use
                                       {
                                           if (Popup_NewProcWearUse(nType, l, k))
                                           {
                                               return;
                                           }
                                       }
                                   }
                               }
                               else if (TSystem.IsTouchKeyRelease(46))
                               {
                                   // Discard is offered only outside strengthen and enchant, with
                                   // a positive count, and not for the type 4 item with index 46.
                                   // All other cases leave through effect screen 210 and state 9.
                                   if (nMenu4 > 0
                                           || nMenu6 > 1
                                           || (Status.m_pItem[key13][nMenu3].m_nType == 4 && Status.m_pItem[key13][nMenu3].m_nIndex == 46)
                                           || k <= 0)
                                   {
                                   }
                                   else
                                   {
                                       cGame.Layer_setEffectScreen(210, 0);
                                       cGame.switchState(9);
                                       isDrawEasyButton = true;
                                   }
                               }

                               // BTN extra
                               boolean isClickEasyKey = false;
                               // Buttons 80 to 84 pick hotkey slots 4 down to 0, in reverse of
                               // button order.
                               if (TSystem.IsTouchKeyRelease(80))
                               {
                                   nMenu6 = 4;
                                   isClickEasyKey = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(81))
                               {
                                   nMenu6 = 3;
                                   isClickEasyKey = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(82))
                               {
                                   nMenu6 = 2;
                                   isClickEasyKey = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(83))
                               {
                                   nMenu6 = 1;
                                   isClickEasyKey = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(84))
                               {
                                   nMenu6 = 0;
                                   isClickEasyKey = true;
                               }

                               if (isClickEasyKey)
                               {
                                   boolean isHotKey = true;
                                   Item TmpHotKey = new Item();
                                   Image tmpImg = null;
                                   boolean isSameOne = false;
                                   int tmpIndex = -1;

                                   if (nMenu1 == 2)
                                   {
                                       isHotKey = true;
                                   }
                                   else if (nMenu1 == 4)
                                   {
                                       // In the skill tab, assignment is refused only when the
                                       // staged entry is of type 6 and belongs to a different bank
                                       // than nMenu5 + 1. Any other staged type is still assigned.
                                       if (Status.m_pHotKey[15].m_nType == 6)
                                       {
                                           if (Status.m_pHotKey[15].m_nIndex == (nMenu5 + 1))
                                           {
                                               isHotKey = true;
                                           }
                                           else
                                           {
                                               isHotKey = false;
                                           }
                                       }
                                   }

                                   if (isHotKey)
                                   {
                                       k = nMenu5 * 5;

                                       for (l = 0; l < 5; l++)
                                       {
                                           // A bank holds five consecutive hotkey entries starting
                                           // at nMenu5*5. An entry counts as the same one only
                                           // when type, index and num all match the staged entry
                                           // in slot 15.
                                           if ((Status.m_pHotKey[k + l].m_nType == Status.m_pHotKey[15].m_nType) &&
                                                   (Status.m_pHotKey[k + l].m_nIndex == Status.m_pHotKey[15].m_nIndex) &&
                                                   (Status.m_pHotKey[k + l].m_nNum == Status.m_pHotKey[15].m_nNum))
                                           {
                                               isSameOne = true;
                                               tmpIndex = k + l;

                                               Util.memcpyCItemToCItem(TmpHotKey, Status.m_pHotKey[k + l]);
                                               tmpImg = Item.m_pImgIcon[(k + 25) + l];
                                               Status.m_pHotKey[k + l].init();

                                               if (Item.m_pImgIcon[(k + 25) + l] != null)
                                               {
                                                   Item.m_pImgIcon[(k + 25) + l] = null;
                                               }
                                               break;
                                           }
                                       }

                                       // k now names the hotkey target: the bank start plus the
                                       // slot picked by buttons 80 to 84. For example, nMenu5 1
                                       // with button 81 gives slot 5+3 = 8, with its icon at 8+25
                                       // = 33.
                                       k += nMenu6;

                                       if (isSameOne)
                                       {
                                           // If the staged entry already sat elsewhere in this
                                           // bank, that slot and the target swap contents and
                                           // icons instead of holding a duplicate. The swap only
                                           // happens when the found entry had an icon.
                                           if ((tmpIndex > -1) && (TmpHotKey != null) && (tmpImg != null))
                                           {
                                               Util.memcpyCItemToCItem(Status.m_pHotKey[tmpIndex], Status.m_pHotKey[k]);
                                               Item.m_pImgIcon[tmpIndex + 25] = Item.m_pImgIcon[k + 25];
                                               Util.memcpyCItemToCItem(Status.m_pHotKey[k], TmpHotKey);
                                               Item.m_pImgIcon[k + 25] = tmpImg;
                                           }
                                       }
                                       else
                                       {
                                           // Otherwise the staged entry in hotkey 15 is copied
                                           // into the target, together with the staged icon in
                                           // slot 40.
                                           Util.memcpyCItemToCItem(Status.m_pHotKey[k], Status.m_pHotKey[15]);
                                           Item.m_pImgIcon[k + 25] = Item.m_pImgIcon[40];
                                       }

                                       nMenu6 = 0;
                                       bRefresh = true;
                                   }
                               }

                               break;
                           }
                       case 3:
                           {
                               if (TSystem.IsTouchKeyRelease(141))
                               {
                                   this.scrollCurrent += 1;
                                   if (this.scrollCurrent > nScroll)
                                       this.scrollCurrent = nScroll;
                               }
                               else if (TSystem.IsTouchKeyRelease(140))
                               {
                                   this.scrollCurrent -= 1;
                                   if (this.scrollCurrent < 0)
                                       this.scrollCurrent = 0;
                               }
                               nMenu7 = this.scrollCurrent;

                               if (TSystem.IsTouchKeyRelease(68))
                               {
                                   if (Status.m_pQuest[key13][nMenu3].m_bQuest)
                                   {
                                       nMenu4 = 13;
                                       nMenu1 = 12;
                                       cGame.Map_initMiniMap();
                                       TSystem.setCurScreen(5);
                                   }
                               }
                               break;
                           }
                       case 4:
                           {
                               if (TSystem.IsTouchKeyRelease(141))
                               {
                                   this.scrollCurrent += 1;
                                   if (this.scrollCurrent > nScroll)
                                       this.scrollCurrent = nScroll;
                               }
                               else if (TSystem.IsTouchKeyRelease(140))
                               {
                                   this.scrollCurrent -= 1;
                                   if (this.scrollCurrent < 0)
                                       this.scrollCurrent = 0;
                               }

                               nMenu7 = this.scrollCurrent;
                               switch (key13)
                               {
                                   case 0:
                                       {
                                           // Skills in row 0 read the plain key release of 79
                                           // rather than the touch release. They level up to 11,
                                           // while the other rows stop at 6.
                                           if (TSystem.IsKeyRelease(79))
                                           {
                                               if (Status.m_nSkillPoint > 0)
                                               {
                                                   if (isSkillActive(key13, nMenu3))
                                                   {
                                                       if (Status.m_pSkill[key13][nMenu3].m_nNum < 11)
                                                       {

                                                           Status.m_pSkill[key13][nMenu3].m_nNum++;
                                                           // Item.m_nItemNum for the skill is raised together
                                                           // with the skill level, so the two stay in step.
                                                           Item.m_nItemNum[nMenu3]++;
                                                           Status.m_nSkillPoint--;
                                                       }
                                                   }
                                               }
                                           }
                                           break;
                                       }
                                   case 1:
                                   case 2:
                                   case 3:
                                       {
                                           if (TSystem.IsTouchKeyRelease(79) && Status.m_nSkillPoint > 0)
                                           {
                                               if (isSkillActive(key13, nMenu3))
                                               {
                                                   if (Status.m_pSkill[key13][nMenu3].m_nNum < 6)
                                                   {
                                                       Status.m_pSkill[key13][nMenu3].m_nNum += 1;
                                                       Item.m_nItemNum[nMenu3]++;
                                                       Status.m_nSkillPoint--;

                                                       // The first time a skill reaches level 2, it is
                                                       // placed in the first hotkey of its bank whose index
                                                       // is 0. If all five are taken, nothing is placed.
                                                       if (Status.m_pSkill[key13][nMenu3].m_nNum == 2)
                                                       {
                                                           // In cases 1 to 3 key13 is never 0, so l is always
                                                           // key13-1. Row 1 uses bank 0, that is hotkeys 0 to
                                                           // 4.
                                                           l = key13 == 0 ? 0 : (key13 - 1);
                                                           l *= 5;
                                                           //Hot-Key Check
                                                           for (int i = 0; i < 5; i++)
                                                           {
                                                               k = l + i;
                                                               if (Status.m_pHotKey[k].m_nIndex == 0)
                                                               {
                                                                   Status.m_pHotKey[k].m_nType = 6;
                                                                   Status.m_pHotKey[k].m_nIndex = key13;
                                                                   Status.m_pHotKey[k].m_nNum = nMenu3;
                                                                   Item.m_pImgIcon[k + 25] = Item.m_pImgIcon[nMenu3];
                                                                   bRefresh = true;
                                                                   break;
                                                               }
                                                           }
                                                       }
                                                   }
                                               }

                                               // Any touch of 79 with points left stages the skill
                                               // in hotkey 15 and opens screen 55, whether or not
                                               // the level was raised.
                                               nMenu4 = 0;
                                               nMenu5 = key13 == 0 ? 0 : (key13 - 1);
                                               nMenu6 = 0;

                                               Menu_backupCursor();
                                               Menu_setCursor(59 + nMenu5);
                                               Status.m_pHotKey[15].m_nType = 6;
                                               Status.m_pHotKey[15].m_nIndex = key13;
                                               Status.m_pHotKey[15].m_nNum = nMenu3;

                                               Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3];
                                               isDrawEasyButton = true;
                                               TSystem.setCurScreen(55);
                                           }
                                           break;
                                       }
                               }
                           }


                           //BTN extra
                           boolean isSelectedKey = false;
                           // No break closes the case 4 block above, so this hotkey assignment
                           // runs for nMenu1 4 as well. Case 3 has already left by then. Unlike
                           // case 2's copy, nMenu6 is left at the chosen slot afterwards.
                           if (TSystem.IsTouchKeyRelease(80))
                           {
                               nMenu6 = 4;
                               isSelectedKey = true;
                           }
                           else if (TSystem.IsTouchKeyRelease(81))
                           {
                               nMenu6 = 3;
                               isSelectedKey = true;
                           }
                           else if (TSystem.IsTouchKeyRelease(82))
                           {
                               nMenu6 = 2;
                               isSelectedKey = true;
                           }
                           else if (TSystem.IsTouchKeyRelease(83))
                           {
                               nMenu6 = 1;
                               isSelectedKey = true;
                           }
                           else if (TSystem.IsTouchKeyRelease(84))
                           {
                               nMenu6 = 0;
                               isSelectedKey = true;
                           }

                           if (isSelectedKey)
                           {
                               boolean isHotKey = true;
                               Item TmpHotKey = new Item();
                               Image tmpImg = null;
                               boolean isSameOne = false;
                               int tmpIndex = -1;

                               if (nMenu1 == 2)
                               {
                                   isHotKey = true;
                               }
                               else if (nMenu1 == 4)
                               {
                                   if (Status.m_pHotKey[15].m_nType == 6)
                                   {
                                       if (Status.m_pHotKey[15].m_nIndex == (nMenu5 + 1))
                                       {
                                           isHotKey = true;
                                       }
                                       else
                                       {
                                           isHotKey = false;
                                       }
                                   }
                               }

                               if (isHotKey)
                               {
                                   k = nMenu5 * 5;

                                   for (l = 0; l < 5; l++)
                                   {
                                       if ((Status.m_pHotKey[k + l].m_nType == Status.m_pHotKey[15].m_nType) &&
                                               (Status.m_pHotKey[k + l].m_nIndex == Status.m_pHotKey[15].m_nIndex) &&
                                               (Status.m_pHotKey[k + l].m_nNum == Status.m_pHotKey[15].m_nNum))
                                       {
                                           isSameOne = true;
                                           tmpIndex = k + l;

                                           Util.memcpyCItemToCItem(TmpHotKey, Status.m_pHotKey[k + l]);
                                           tmpImg = Item.m_pImgIcon[(k + 25) + l];
                                           Status.m_pHotKey[k + l].init();

                                           if (Item.m_pImgIcon[(k + 25) + l] != null)
                                           {
                                               Item.m_pImgIcon[(k + 25) + l] = null;
                                           }
                                           break;
                                       }
                                   }

                                   k += nMenu6;

                                   if (isSameOne)
                                   {
                                       if ((tmpIndex > -1) && (TmpHotKey != null) && (tmpImg != null))
                                       {
                                           Util.memcpyCItemToCItem(Status.m_pHotKey[tmpIndex], Status.m_pHotKey[k]);
                                           Item.m_pImgIcon[tmpIndex + 25] = Item.m_pImgIcon[k + 25];
                                           Util.memcpyCItemToCItem(Status.m_pHotKey[k], TmpHotKey);
                                           Item.m_pImgIcon[k + 25] = tmpImg;
                                       }
                                   }
                                   else
                                   {
                                       Util.memcpyCItemToCItem(Status.m_pHotKey[k], Status.m_pHotKey[15]);
                                       Item.m_pImgIcon[k + 25] = Item.m_pImgIcon[40];
                                   }

                                   bRefresh = true;
                               }
                           }
                           break;
                       case 14:  // Equip screen
                           {
                               if (TSystem.IsTouchKeyRelease(141))
                               {
                                   this.scrollCurrent += 1;
                                   if (this.scrollCurrent > nScroll)
                                       this.scrollCurrent = nScroll;
                               }
                               else if (TSystem.IsTouchKeyRelease(140))
                               {
                                   this.scrollCurrent -= 1;
                                   if (this.scrollCurrent < 0)
                                       this.scrollCurrent = 0;
                               }

                               nType = Status.m_pItem[key13][nMenu3].m_nType;
                               k = Status.m_pItem[key13][nMenu3].m_nNum;
                               l = Status.m_pItem[key13][nMenu3].m_nIndex;

                               if (TSystem.IsTouchKeyRelease(45))
                               {
                                   btIdx = nMenu3 % 24;
                                   if (btIdx < Item.m_nIcon)
                                   {
                                       btIdx += 24;
                                       // Entries 24 to 47 of Item.m_nItemNum map the visible
                                       // equip-list slots to bag-0 indexes. For example, page slot
                                       // 3 reads entry 27.
                                       int indexChange = Item.m_nItemNum[btIdx];
                                       if (Status.m_pItem[0][indexChange].m_nNum > 0)
                                       {
                                           int typeChange;
                                           // The equip slot in nMenu7 decides which item type it
                                           // accepts: slots 1 and 4 take type 0, slot 3 takes type
                                           // 3, and every other slot takes type 1. Wearing is
                                           // attempted only when the item matches.
                                           if ((nMenu7 == 1) || (nMenu7 == 4))
                                           {
                                               typeChange = 0;
                                           }
                                           else if (nMenu7 == 3)
                                           {
                                               typeChange = 3;
                                           }
                                           else
                                           {
                                               typeChange = 1;
                                           }

                                           if ((Status.m_pItem[0][indexChange].m_nType == typeChange)
                                                   && Item.Item_Wear(0, typeChange, 0, indexChange))
                                           {
                                               nMenu1 = 1;
                                               nMenu3 = nMenu7;
                                               nMenu7 = 0;
                                               Menu_setCursor(pPopup.pMainMenu[nMenu1][6]);
                                               bRefresh = true;
                                               Popup_IconChange(key13, nMenu3);
                                               nMenu2 = 0;
                                               nMenu6 = 0;
                                               TSystem.setCurScreen(7);
                                           }
                                       }
                                   }
                               }
                               break;
                           }
                   }

               }
               else if (nMenu2 == 6)
               {
                   // Sub-state 6 is handled entirely by Menu_NewProcSub.
                   Menu_NewProcSub();
               }
               else if (nMenu2 >= 211)
               {
                   // Sub-states 211 and above belong to the box-open menu.
                   Popup_procBoxOpenMenu();
               }

           }

           // The cursor animation only advances while nMenu2 is 4 or less. Early returns above
           // skip it for that frame.
           if (nMenu2 <= 4)
           {
               // The frame wraps at the sprite's frame count for animation nCursor[2]. Animation 2
               // plays once and then moves on to 3, which loops.
               if (++nCursor[3] >= pSpr._CSprAni_m_nCnt[nCursor[2]])
               {
                   nCursor[3] = 0;
                   if (nCursor[2] == 2)
                   {
                       nCursor[2]++;
                   }
               }
           }
           SoundPlayer.Sound_NextSoundPlay();
       }
   }
	
	
	/**
	 * Builds the text for one entry into cGame.m_pStr and draws it. nPrt selects the kind: 0
	 * equipped slot, 1 item, 2 skill, 3 quest. With bName true it draws the name line in the big
	 * font. With bName false it draws the description in the small font, clipped and scrollable.
	 * It overwrites cGame.m_pStr and cGame.m_pStrTemp and sets nScroll.
	 */
	void Popup_drawString( int nType, int nIndex, int x, int y, int nItem, int nPrt, boolean bName )
	{
		
		String[] pStr = m_pStr;
		int        nGold = 0;
		int        nStat=0;
		
		// Offsets of each skill type inside pSkillA. Type 1 starts at 0, type 2 at 12 and type 3
		// at 20, so type 2 index 5 is pSkillA[17]. Type 0 uses pSkillP instead.
		int nSkill[] = { 0,0,12,20 };
		int        token[] = new int[6];
		
		int        val;
		
		int        bEquip = 0;
		
		int        i, j;
			
		// Extra stats are read at nItem2 (the stat cursor), while durability is read at nItem.
		// These are the same entry only in menu 14.
		int        nItem2 = nMenu3;
		
		
		// In menu 14 the stat cursor is remapped through Item.m_nItemNum. nItem2 % 24 + 24 always
		// lands in 24..47, e.g. cursor 5 reads slot 29 and cursor 30 reads slot 30. nItem is
		// overwritten too, so durability and extra stats read the same entry.
		if( nMenu1 == 14 )
		{
			nItem2 = Item.m_nItemNum[ nItem2 %24 +24 ];
			nItem = nItem2;
		}		

		
		// nPrt 0 means an equipped slot. An empty slot (m_nNum == 0) draws nothing at all, not
		// even a cleared string. Otherwise the slot is shown as an ordinary item whose index comes
		// from the slot.
		if( nPrt == 0 )
		{
			if( Status.m_pEquipItem[nType].m_nNum == 0 )
				return;
		
			bEquip = 1;
			
			nPrt = 1;
			nIndex = Status.m_pEquipItem[nType].m_nIndex;
			
			// Equipment slot numbers are turned into item categories: slots 1 and 4 use the arm
			// table (0), slot 3 uses the stone table (3), and slots 0, 2, 5, 6 and 7 use the
			// shield table (1). Any other slot keeps its number and matches no branch below.
			if( nType == 0 )  nType = 1;
			else if (nType == 1||nType == 4) nType = 0;
			else if( nType == 2 )	nType = 1;
			else if (nType == 3) nType = 3;
			else if( nType == 5 )	nType = 1;
			else if( nType == 6 )	nType = 1;
			else if( nType == 7 )    nType = 1;
		}

		Item []pItemStat;
		
		// Order matters: menus 1 and 23 pick their table before bEquip is checked. So in menu 1
		// equipped and unequipped items both read m_pEquip.
		if( nMenu1 == 1             ) pItemStat = Status.m_pEquip;        // current equipment , name
		else if( nMenu1 == 23       ) pItemStat = Status.m_pSaveItemStat;
		else if( bEquip == 1        ) pItemStat = Status.m_pEquip;   // Current equipment Stat
		else                          pItemStat = Status.m_pItemEquip;     // other items , Equipment Stat
		
		if( nPrt == 1 ) // Item
		{
			if( nType == 0 ) // Arm
			{
				Item pArm = cGame.pItemArm[nIndex];			
				if( bName == true )
				{
					// Script 51 hides the stat count prefix and the durability line.
					if( cGame.nScriptCode != 51)
					{				
						// Counts non-zero extra stats, capped at 4, to pick a name prefix from
						// pStr[249..252]. With script 51 the count stays 0, so only the plain name
						// is shown.
						for(i=0;i<15;i++){
							if(pItemStat[nItem2].m_nStat[i] != 0 && ++nStat >4)nStat = 4;
						}
						
					}
					if(nStat>0)
					{
						 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pStr[248+nStat] , 0, 0);
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pArm.name , pArm.name.length()>>1);
					}else
						 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pArm.name, 0, 0 );						
					
					if( pArm.help!=null)
					{							
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[166], 1 ); 
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[59], 3 ); 		
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pArm.m_nLevel );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[167], 1 );
					}
				}else
				{
					if( pArm.help!=null)
						 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pArm.help, 0, 0 );										
					else
					{
						// With no help text, the description is built from index ranges, each
						// showing different m_nUpdateState slots: below 70 uses slots 1 and 2,
						// 70-79 uses 5 and 6, 80-99 uses 0, 100-109 uses none, and 110 and up uses
						// 3 and 4.
						j = nIndex;
						
						if( j < 70 ) {
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[401], m_pStr[401].length()>>1 );
							 cGame.m_pStr = cGame.m_pStr + "\n";
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[405], m_pStr[405].length()>>1 ); 
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  cGame.pItemArm[j].m_nUpdateState[1]  );	
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], 1 );
							 cGame.m_pStr = cGame.m_pStr + "\n";
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[406], m_pStr[406].length()>>1 );
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  cGame.pItemArm[j].m_nUpdateState[2] );
						}
						else if( j < 80 ) {	// 70 ~ 79
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[409], m_pStr[409].length()>>1 ); 
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  cGame.pItemArm[j].m_nUpdateState[5] );
							 cGame.m_pStr = cGame.m_pStr + "\n";
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[410], m_pStr[410].length()>>1 ); 
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  cGame.pItemArm[j].m_nUpdateState[6] );
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], 1 );
						}
						else if( j < 90 ) {	// 80 ~ 89
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[402], m_pStr[402].length()>>1 );
							 cGame.m_pStr = cGame.m_pStr + "\n";
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[411], m_pStr[411].length()>>1 );
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  cGame.pItemArm[j].m_nUpdateState[0]);
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], 1 );
						}
						else if( j < 100 ) { // 90 ~ 99
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[411], m_pStr[411].length()>>1 );
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  cGame.pItemArm[j].m_nUpdateState[0]);
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], 1 ); 														
						}
						else if( j < 110 ) // 100 ~ 109
						{
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[403], m_pStr[403].length()>>1);
						}
						else
						{	
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[404], m_pStr[404].length()>>1);
							 cGame.m_pStr = cGame.m_pStr + "\n";
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[407], m_pStr[407].length()>>1 );
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  cGame.pItemArm[j].m_nUpdateState[3] );
							 cGame.m_pStr = cGame.m_pStr + "\n";
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[408], m_pStr[408].length()>>1 );
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  cGame.pItemArm[j].m_nUpdateState[4] );
						}						
					}
				}
				if( bName == false ) 
				{			
					// The separator is only added when some text came before it.
					if(cGame.m_pStr.length()!=0) cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6 );
					 // Atk
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[60], 4 );
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pArm.m_nMinAtt );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[24], 1 );
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pArm.m_nMaxAtt );
					
					if( cGame.nScriptCode != 51)
					{
						 cGame.m_pStr = cGame.m_pStr + "\n";
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[86], 4 );	// Durability
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemStat[nItem].m_nEndure );
					}
					 cGame.m_pStr = cGame.m_pStr + "\n";					
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[87], 5 );
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pArm.m_nLevel );			
				
					
					// Extra stats are hidden only when script 51 and sub menu 5 are both active.
					if(cGame.nScriptCode != 51 || nMenu2 !=5)
					for(i=0,j=0;i<15;i++){
					 	val = pItemStat[nItem2].m_nStat[i];
						if( val != 0 ) {
							if( j++ == 0 ) {
								 cGame.m_pStr = cGame.m_pStr + "\n";
							}else{
								 cGame.m_pStr = cGame.m_pStr + "\n";
							}
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[297+i], 3 );
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[91+i], pStr[91+i].length()>>1  );
							// Extra stat values are 1-based levels into pPuzzle[i].m_nStatLevel.
							// For i >= 4 the table value is in tenths, so 25 prints "2.5" and 20
							// prints "2". For i < 4 it is scaled by 10 first, so 7 prints "7" and
							// never shows a decimal.
							val  = cGame.pPuzzle[i].m_nStatLevel[val - 1];
							if( i < 4 ) val *= 10;
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val/10 );
							val %= 10;
							if( val != 0 ) {
								 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[12], 1 ); // "."
								 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
							}
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], 1 );
						}
					}				
				}
			}
			else if(  nType == 1)
			{
			 	Item pItemShield = cGame.pItemShield[nIndex];
				if( bName == true )
				{			
					if( cGame.nScriptCode != 51)
					{				
						for(i=0;i<15;i++){
							if(pItemStat[nItem2].m_nStat[i] != 0 && ++nStat >4)nStat = 4;
						}
						
					}
					if(nStat>0)
					{
						 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pStr[248+nStat] , 0, 0);
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pItemShield.name , pItemShield.name.length()>>1);
					}else
						 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemShield.name, 0, 0 );									
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[166], 1 ); 
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[59], 3 ); 		
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemShield.m_nLevel );				
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[167], 1 ); 
				}else
				{
					cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemShield.help, 0, 0  );
				}
				
				if( bName == false )
				{
					
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[105], 4 );
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemShield.m_nDef );
					
					if( cGame.nScriptCode != 51)
					{
						 cGame.m_pStr = cGame.m_pStr + "\n";
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[86], 4 );	// Durability
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemStat[nItem].m_nEndure );
					}
					 cGame.m_pStr = cGame.m_pStr + "\n";					
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[87], 5 );
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemShield.m_nLevel );												

					if(cGame.nScriptCode != 51 || nMenu2 !=5)
						for(i=0,j=0;i<15;i++){
							val = pItemStat[nItem2].m_nStat[i];
							if( val != 0 ) {
								if( j++ == 0 ) {
									 cGame.m_pStr = cGame.m_pStr + "\n";
								}else{
									 cGame.m_pStr = cGame.m_pStr + "\n";
								}
								 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[297+i],3 );
								 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[91+i], pStr[91+i].length()>>1  );
								val  = cGame.pPuzzle[i].m_nStatLevel[val - 1];
								if( i < 4 ) val *= 10;
								 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val/10 );
								val %= 10;
								if( val != 0 ) {
									 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[12], 1 ); // "."
									 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val %10 );
								}
								 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], 1 );
							}
						}

				}					
			}else 
			if( nType == 3 ) // Stone
			{
				Item pItemStone = cGame.pItemStone[nIndex];
				if( bName == true )
				{			
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemStone.name , 0, 0);
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[166], 1 ); 
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[59], 3 ); 		
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemStone.m_nLevel );		
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[167], 1 ); 
				}else
				{
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemStone.help, 0, 0  );
				}
								
					// Maps stone stat slot i to its label string. Only slots 2..5 get the pStr[63]
					// suffix.
					token[0] = 95;
					token[1] = 96;
					token[2] = 91;
					token[3] = 94;
					token[4] = 93;
					token[5] = 92;
				if( bName == false )
				{		
					if( cGame.nScriptCode != 51)
					{						
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85],6);
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[86], 4 );	// Durability
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemStat[nItem].m_nEndure );
						 cGame.m_pStr = cGame.m_pStr + "\n";
					}else
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85],6 );
					
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[87], 5 );
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemStone.m_nLevel );			
										
					for(i=0;i<6;i++)
					{
						val = pItemStone.m_nStat[i];
						if( val != 0 ) {							
							if( i == 0 )
							{									
								 cGame.m_pStr = cGame.m_pStr + "\n";
							}else
							{
								 cGame.m_pStr = cGame.m_pStr + "\n";
							}
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[token[i]], pStr[token[i]].length()>>1 );
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
							if( i > 1 )
								 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[63], 4 );
						}				
					}
				}												
			}else 
			if( nType == 4 ) // Portion
			{
				Item pItemPortion = cGame.pItemPortion[nIndex];
				
				if( bName == true )
				{
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemPortion.name, 0, 0 );								
				}else
				{
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemPortion.help, 0, 0 );
				}
				
				if( bName == false )
				{
					// The separator is added only if at least one of HP or SP will follow.
					if( pItemPortion.m_nHP != 0 ||pItemPortion.m_nSP !=0)
					{
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6 );
					}
					
					if( pItemPortion.m_nHP != 0 )
					{
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[301], 3 );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[95], 3 );
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemPortion.m_nHP );		
						 cGame.m_pStr = cGame.m_pStr + "\n";
					}
					
					if( pItemPortion.m_nSP != 0 )
					{
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[302], 3 );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[96], 3 );
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemPortion.m_nSP );		
						 cGame.m_pStr = cGame.m_pStr + "\n";
					}
						
				}				
					
				
			}	else 
			if( nType == 5 ) // Food
			{	
				Item pItemFood = cGame.pItemFood[nIndex];		
				if( bName == true )
				{
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,   pItemFood.name , 0, 0);					
				}else
				{
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemFood.help, 0, 0 );									
				}
				
				if( bName == false )
				{
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85],6 );
					 // The food effect picks its label at pStr[238 + effect]. Effects above 1 also
					 // get the pStr[244] suffix.
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[238+pItemFood.m_nEffect], pStr[238+pItemFood.m_nEffect].length()>>1);
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemFood.m_nTickValue );	
					
					if( pItemFood.m_nEffect > 1 )
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[244], pStr[244].length()>>1 );															
				}								
								
			}	else 
			if( nType == 10 ) // Mob item
			{	
				if( bName == true ) cGame.m_pStr = Util.String_copy(cGame.m_pStr,  cGame.pItemMob[nIndex].name , 0, 0);
				else                cGame.m_pStr = Util.String_copy(cGame.m_pStr,  cGame.pItemMob[nIndex].help, 0, 0 );				
			}			
			else if( nType == 11 ) // Etc item
			{	
				Item pItemEtc = cGame.pItemEtc[nIndex];		
				if( bName == true ) cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemEtc.name , 0, 0 );
				else                cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemEtc.help, 0, 0 );
			}			
		}
		else if( nPrt == 2 )
		{
						
			if( bName == true ) // SKill
			{	
				if( nType == 0 )
				{
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  cGame.pSkillP[nIndex].name , 0, 0);		
							
					if( nMenu2 != 5)
					{
						i = Status.m_pSkill[nType][nMenu3].m_nNum-1;
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[166], 1 ); 
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[87], 4 );
						 int boundary = getSkillLevelBoundary(nType, nIndex);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, boundary);
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[167], 1 ); 
		
						 cGame.m_pStr = cGame.m_pStr + "\n";
						// The prerequisite line (previous passive, nIndex - 1) is shown for index
						// 4, 5 and from 7 upward.
						if( nIndex > 2 && nIndex != 3 && nIndex != 6 )
						{
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[148], 7);
							String pStrTemp = cGame.pSkillP[nIndex-1].name;
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,   pStrTemp  , pStrTemp.length() >>1);
						}
					}
				}
				else
				{
					
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  cGame.pSkillA[nSkill[nType]+nIndex].name , 0, 0);			
							
					if( nMenu2 != 5)
					{
						i = Status.m_pSkill[nType][nMenu3].m_nNum-1;
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[166], 1 ); 
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[87], 4 );
						 int boundary = getSkillLevelBoundary(nType, nIndex);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, boundary);
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[167], 1 ); 
		
						 cGame.m_pStr = cGame.m_pStr + "\n";
						// The prerequisite line is shown when nIndex is not a multiple of 4. The
						// first skill of each group of four has none.
						if( ( nIndex & 3 )!= 0 )
						{
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[148], 7);
							String pStrTemp = cGame.pSkillA[nIndex-1+nSkill[nType]].name;
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,   pStrTemp  , pStrTemp.length() >>1);
						}
					}								
				}
			}
			else
			{	  					
				if( nType == 0 ) // Passive
				{
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  cGame.pSkillP[nIndex].help, 0, 0 );									
					
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6);
					
					val =  cGame.pSkillP[nIndex].m_nTypeStat;

					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[298+val],3 );
					String pStrTemp = pStr[204+val];
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStrTemp  , pStrTemp.length() >>1);
					// m_nNum is the skill level. Level 1 shows 0, and level n shows m_nStat[n -
					// 2], e.g. level 3 reads m_nStat[1].
					if( Status.m_pSkill[0][nIndex].m_nNum==1 )val = 0;
					else   val = cGame.pSkillP[nIndex].m_nStat[Status.m_pSkill[0][nIndex].m_nNum-2];
					
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], pStr[90].length() >>1);
					
					// Next-level line while level <= 10. It reads m_nStat[level - 1], so level 1
					// previews m_nStat[0].
					if( Status.m_pSkill[0][nIndex].m_nNum-2 < 9 )
					{
						 cGame.m_pStr = cGame.m_pStr + "\n";
						val =  cGame.pSkillP[nIndex].m_nStat[Status.m_pSkill[0][nIndex].m_nNum-2+1];
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[68], cGame.s_Text[68].length() >>1 );
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], pStr[90].length() >>1);
					}

					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[287], 3);
					 cGame.m_pStr = cGame.m_pStr + "\n";
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[87], 5 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[64], 1 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[0], 1 );			 
					i=getSkillLevelBoundary( nType, nIndex);						
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  i );
					 cGame.m_pStr = cGame.m_pStr + "\n";
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  cGame.s_Text[65],  cGame.s_Text[65].length() >>1 );
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  10 );
		

					// Base Skill Info
					
					if( nIndex > 2 )
					{
						// Base skill line for indexes above 2 that are not multiples of 3.
						if( nIndex % 3 != 0 )
						{
							 cGame.m_pStr = cGame.m_pStr + "\n";
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[236], pStr[236].length() >>1 );
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[166], 1 ); 		
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,    cGame.pSkillP[nIndex-1+nSkill[nType]].name ,  cGame.pSkillP[nIndex-1+nSkill[nType]].name.length()>>1 );
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[167], 1 ); 				
							
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[0], 1 );			 
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  10 );
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[237], pStr[237].length() >>1 );
						}
					}
				}//passive
				else
				{
					int i2;
					// Row into m_nStat1 for the current skill level: levels 1 and 2 both use row
					// 0, and level 5 uses row 3. At level 1 the second value is shown as 0 and the
					// third is not shown.
					if( Status.m_pSkill[nType][nIndex].m_nNum==1 )i2 = 0;
					else   i2 = Status.m_pSkill[nType][nIndex].m_nNum-2;

					

					
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  cGame.pSkillA[nSkill[nType]+nIndex].help, 0, 0 );									
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6);
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[298], 3);
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[211],pStr[211].length() >>1 );
					val =   cGame.pSkillA[nSkill[nType]+nIndex].m_nStat1[i2][0];					 
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
					 cGame.m_pStr = cGame.m_pStr + "\n";
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[299],3 ); 
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[212],pStr[212].length() >>1 );
					if( Status.m_pSkill[nType][nIndex].m_nNum==1 )val = 0;
					else   val = cGame.pSkillA[nSkill[nType]+nIndex].m_nStat1[i2][1];

					
					
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], pStr[90].length() >>1 );
					val = cGame.pSkillA[nSkill[nType]+nIndex].m_nStat1[i2][2];
					if( Status.m_pSkill[nType][nIndex].m_nNum !=1)
					{
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[0], pStr[0].length() >>1);
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[58], pStr[58].length() >>1 );
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
					}
					
					// Next-level preview, only while the row is below 4. index -1 at level 1 makes
					// it read row 0. Otherwise it reads row i2 + 1, e.g. level 3 reads row 2.
					if(i2<4 ) {			
						 cGame.m_pStr = cGame.m_pStr + "\n";
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[64], cGame.s_Text[64].length() >>1 );
						int index;
						if( Status.m_pSkill[nType][nIndex].m_nNum==1 )index = -1;
						else   index = i2;
						val =   cGame.pSkillA[nSkill[nType]+nIndex].m_nStat1[index+1][1];
						
						
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], pStr[90].length() >>1 );
						val =   cGame.pSkillA[nSkill[nType]+nIndex].m_nStat1[index+1][2];					 
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[0], pStr[0].length() >>1);
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[58], pStr[58].length() >>1 );
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
					}	

					 cGame.m_pStr = cGame.m_pStr + "\n";						
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[300],3 ); 
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[213], pStr[213].length() >>1 );	
					val = cGame.pSkillA[nSkill[nType]+nIndex].m_nStat1[i2][3];

					

					
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[287],3 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85],6 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[87], 5 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[64], 1 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[0], 1 );			 
					i=getSkillLevelBoundary(nType, nIndex);
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  i );
					 cGame.m_pStr = cGame.m_pStr + "\n";
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  cGame.s_Text[65],  cGame.s_Text[65].length() >>1 );
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 5);
					
					// Same rule as the name view: every index except multiples of 4 names the
					// previous skill as its base.
					if( nIndex % 4 != 0 )
					{
						 cGame.m_pStr = cGame.m_pStr + "\n";
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[236], pStr[236].length() >>1 );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1 );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,    cGame.pSkillA[nIndex-1+nSkill[nType]].name, cGame.pSkillA[nIndex-1+nSkill[nType]].name.length()>>1 );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1 ); 					
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1 );			 
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  5 );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[237], pStr[237].length() >>1);
					}

				}
			}
		}else
		if( nPrt == 3 ) // Quest
		{

			CQuest pQuest = Status.m_pQuest[nType][nIndex];
			

			Item pQuestInfo = cGame.pQuest[pQuest.m_nQuestNum];
			Item pItem = pQuestInfo.m_nRewardItem;
			
		
			if( bName == true )
			{
				 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  cGame.pQuest[pQuest.m_nQuestNum].name , 0, 0);	
			}
			else
			{
				 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  cGame.pQuest[pQuest.m_nQuestNum].help, 0, 0 );	
				
				if( pQuest.m_nQuestType ==1 )
				{
					// Quest target and reward indexes are stored 1-based, hence the - 1 here and
					// in the lookups below.
					cGame.m_pStrTemp = cGame.getString(-1, null, pQuest.m_nIndex-1, pQuest.m_nType); // Item Name
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6);
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  cGame.m_pStrTemp, cGame.m_pStrTemp.length()>>1 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1 );
					 
					 // Item types below 10 are counted in bag 1 and the others in bag 2, over 48
					 // slots. If the item is not found the count stays 0.
					 int j2 = pQuest.m_nType < 10 ? 1:2;
					 for(i=0;i<48;i++)
					 {
						 if( Status.m_pItem[j2][i].m_nType == pQuest.m_nType && Status.m_pItem[j2][i].m_nIndex == pQuest.m_nIndex-1 )
						 {
							 nGold = Status.m_pItem[j2][i].m_nNum;
							 break;
						 }
					 }
					 if( i == 48 ) nGold = 0;					 
					 
					 // counting
					cGame.m_pStrTemp = nGold + "";
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  cGame.m_pStrTemp, nGold );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[69], 1 );
					
					int nNeedItem = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;
					
					// The pStr[288] marker is shown once the owned count reaches the required
					// count.
					if( nGold >= nNeedItem 	)
			 			 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[288], 3);
			 		 		
					cGame.m_pStrTemp = nNeedItem+"";
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  cGame.m_pStrTemp, nNeedItem );
				}
				else if( pQuest.m_nQuestType == 2 ){
					
				}else
				if( pQuest.m_nQuestType ==3 )// kill monster
				{
					Item pMonster = cGame.pMonster[pQuest.m_nIndex-1];
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pMonster.name , pMonster.name.length()>>1 ); 
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[64], 1 );					 
					// The first number shown is the condition count minus pQuest.m_nNum. The
					// marker is added when m_nNum is 0.
					int nNeedItem = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum - pQuest.m_nNum;
					cGame.m_pStrTemp = nNeedItem+"";
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  cGame.m_pStrTemp, nNeedItem );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[69], 1 );
					
					if( pQuest.m_nNum == 0 )
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[288], 3);
					nNeedItem = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;					
					cGame.m_pStrTemp = nNeedItem+"";
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  cGame.m_pStrTemp, nNeedItem );
				}else
				if( pQuest.m_nQuestType == 4 )
				{
				}				
				
				
				// The reward block appears only if there is exp, ely or a reward item. Each of
				// these lines is added only when its value is non-zero.
				if( pQuestInfo.m_nExp != 0 || pQuestInfo.m_nEly !=0  || pItem.m_nNum !=0 )
				{
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,   pStr[312],3 ); 
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[88], 4 );
				
					if( pQuestInfo.m_nExp != 0	)
					{
						cGame.m_pStr = cGame.m_pStr + "\n";		
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[37], 4 );
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pQuestInfo.m_nExp );	
					}
					if( pQuestInfo.m_nEly != 0	)
					{
						cGame.m_pStr = cGame.m_pStr + "\n";					
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[38], 4 );
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pQuestInfo.m_nEly );			 
					}
					if( pItem.m_nNum != 0 ){						
						 cGame.m_pStr = cGame.m_pStr + "\n";					
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[39], 6 );
						cGame.m_pStrTemp = cGame.getString( pItem.m_nType, null, pItem.m_nIndex -1, 0);
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  cGame.m_pStrTemp  , cGame.m_pStrTemp.length() >> 1 );
					}				
				}
			}
		}

				
		
		if( bName == true )		
		{
			// The icon at frame 110 is drawn for category 0 with index 60 or more, after any slot
			// remap. The text is moved down 3 and the sprite is placed relative to that new y.
			if( nType == 0 && nIndex >= 60 )
			{
				y += 3;
				cGame.Sprite_drawSprite( m_pSprMain, m_pPal, 110, 0, x-4, y-8);
			}
			
			// Recomputed on every draw. Zero means the text fits in the 140x108 box.
			nScroll = cGame.String_getPage(cGame.m_pStr, nOffset, 0, 140, 108, 16);
			
			cGame.Graphics_drawCharLines( cGame.m_pStr, x, y, 14, NONE, cGame.PIC_FONT_BIG, 0);									
		}
		else
		{

			nScroll = cGame.String_getPage(cGame.m_pStr, nOffset, 0, 140, 108, 16);	
			
			// The clip matches the 140x108 page given to String_getPage. It is restored right
			// after drawing, so later drawing is not cut.
			cGame.s_g.setClip(x, y-5, 140, 108);
			// scrollBar
			if( nScroll != 0 )y -= nMenu7 * ( 108 );
			cGame.Graphics_drawCharLines( cGame.m_pStr, x, y, 16, NONE, cGame.PIC_FONT_SMALL, 0);									
			cGame.setClipNormal();
		
			if( nScroll != 0 )
			{
			x = menuX;
			// Scrollbar thumb position. It is computed as (nMenu7 * 63) / nScroll in integer math,
			// e.g. page 1 of 3 gives menuY + 21. The nScroll != 0 guard avoids dividing by zero.
			y = menuY+nMenu7 * 63/ nScroll;
			cGame.Sprite_drawSprite( m_pSprMain, m_pPal, 6, 0, x, y);
			}			
		}
	}

    /**
     * This builds cGame.m_pStr and draws it at x, y. bName picks the title line, and otherwise the
     * description body is drawn inside a scrolling clip. nPrt picks the source: 0 is an equipped
     * slot, 1 an item, 2 a skill and 3 a quest. nItem selects the row used for endurance,
     * nItemIndex the row used for stats.
     */
    void Popup_drawNewString(int nType, int nIndex, int x, int y, int nItem, int nPrt, boolean bName) {

        String[] pStr = m_pStr;
        int n = 0;
        int nStat = 0;
        int[] nSkill = {0, 0, 12, 20};
        int nItemIndex;

        // 置换
        nItemIndex = nMenu3;
        // Menu 14 reads its item through Item.m_nItemNum, using only slots 24..47. For example,
        // nMenu3 = 5 and nMenu3 = 29 both read slot 29. This replaces both the stat row and the
        // endurance row.
        if (nMenu1 == 14) {
            nItemIndex = Item.m_nItemNum[nMenu3 % 24 + 24];
            nItem = nItemIndex;
        }

        // A zero nPrt means nType is an equipment slot, not an item category. An empty slot draws
        // nothing. Otherwise the slot is remapped to the category whose strings it uses: slots 1
        // and 4 use the weapon branch, slot 3 the treasure branch, and slots 0, 2, 5, 6 and 7 the
        // shield branch. Any other slot number passes through unchanged.
        if (nPrt == 0) {
            //已装备道具
            if (Status.m_pEquipItem[nType].m_nNum == 0) {
                return;
            }
            // n = 1 marks the equipped-slot path, so the stat rows come from Status.m_pEquip
            // below.
            n = 1;
            nPrt = 1;
            nIndex = Status.m_pEquipItem[nType].m_nIndex;
            if (nType == 0) {
                nType = 1;
            } else if (nType == 1 || nType == 4) {
                nType = 0;
            } else if (nType == 2) {
                nType = 1;
            } else if (nType == 3) {
                nType = 3;
            } else if (nType == 5) {
                nType = 1;
            } else if (nType == 6) {
                nType = 1;
            } else if (nType == 7) {
                nType = 1;
            }

        }

        /* 装备数组 */
        Item[] pEquip;
        // The stat source depends on the menu. Menu 1 uses the equipped rows, menu 23 the saved
        // rows, and any other menu the equipped rows only when entered through a slot, else the
        // bag rows.
        if (nMenu1 == 1) {
            pEquip = Status.m_pEquip;
        } else if (nMenu1 == 23) {
            pEquip = Status.m_pSaveItemStat;
        } else {
            if (n != 0) {
                pEquip = Status.m_pEquip;
            } else {
                pEquip = Status.m_pItemEquip;
            }
        }

        //根据类型获得道具名称，帮助信息，等级，属性
        if (nPrt == 1) {
            if (nType == 0) //武器
            {
                Item pArm = cGame.pItemArm[nIndex];
                if (bName) {
                    if (cGame.nScriptCode != 51) {
                        // Script 51 skips the stat count, so the name is drawn without a
                        // stat-count prefix.
                        for (int i = 0; i < 15; i++) {

                            if (pEquip[nItemIndex].m_nStat[i] != 0) {
                                nStat++;
                                // The count of nonzero stats is capped at 4, so pStr[nStat + 248]
                                // only ever ranges over 249..252.
                                if (nStat > 4) {
                                    nStat = 4;
                                }
                            }
                        }
                    }

                    if (nStat > 0) {
                        cGame.m_pStr = Util.String_copy(cGame.m_pStr, pStr[nStat + 248], 0, 0);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pArm.name, pArm.name.length() >> 1);
                    } else {
                        cGame.m_pStr = Util.String_copy(cGame.m_pStr, pArm.name, 0, 0);
                    }
                    if (pArm.help != null) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[59], 3);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pArm.m_nLevel);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
                    }
                } else {
                    if (pArm.help != null) {
                        cGame.m_pStr = Util.String_copy(cGame.m_pStr, pArm.help, 0, 0);
                    } else {
                        // A weapon without help text gets a description built from its index
                        // range. Below 70, 70-79, 80-89, 90-99, 100-109 and 110 and above each
                        // read different m_nUpdateState entries.
                        int j = nIndex;
                        cGame.m_pStr = "";
                        if (j < 70) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[401], m_pStr[401].length() >> 1);
                            cGame.m_pStr += "\n";
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[405], m_pStr[405].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[1]);
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                            cGame.m_pStr += "\n";
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[406], m_pStr[406].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[2]);
                        } else if (j < 80) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[409], m_pStr[409].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[5]);
                            cGame.m_pStr += "\n";
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[410], m_pStr[410].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[6]);
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                        } else if (j < 90) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[402], m_pStr[402].length() >> 1);
                            cGame.m_pStr += "\n";
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[411], m_pStr[411].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[0]);
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                        } else if (j < 100) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[411], m_pStr[411].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[0]);
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                        } else if (j < 110) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[403], m_pStr[403].length() >> 1);
                        } else {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[404], m_pStr[404].length() >> 1);
                            cGame.m_pStr += "\n";
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[407], m_pStr[407].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[3]);
                            cGame.m_pStr += "\n";
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[408], m_pStr[408].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[4]);
                        }
                    }
                }
                if (!bName) {
                    // The separator is added only when help text came before. This avoids a
                    // leading separator when nothing did.
                    if (cGame.m_pStr.length() != 0) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    }
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[60], 4);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pArm.m_nMinAtt);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[24], 1);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pArm.m_nMaxAtt);
                    // Script 51 hides the endurance line.
                    if (cGame.nScriptCode != 51)
                    {
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
                    }
                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pArm.m_nLevel);
                    // The stat list is hidden only when script 51 and submenu 5 hold together.
                    if (cGame.nScriptCode != 51 || nMenu2 != 5)
                    {
                        int j = 0;
                        for (int i = 0; i < 15; i++) {
                            n = pEquip[nItemIndex].m_nStat[i];
                            if (n != 0) {
                                j++;
                                if (j == 0) cGame.m_pStr += "\n";
                                else cGame.m_pStr += "\n";
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[297 + i], 3);
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[91 + i], pStr[91 + i].length() >> 1);
                                // The stat value is a 1-based level that indexes
                                // pPuzzle[i].m_nStatLevel, which holds tenths. The first four
                                // stats store whole numbers, so they are scaled by 10 first. For a
                                // stored 25 this prints "2", then pStr[12], then "5". For a
                                // first-four stat of 7 it becomes 70 and prints "7" with no
                                // fractional part.
                                n = cGame.pPuzzle[i].m_nStatLevel[n - 1];
                                if (i < 4) {
                                    n *= 10;
                                }
                                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n / 10);
                                n = n % 10;

                                if (n != 0)
                                {
                                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[12], 1);
                                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                                }
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                            }
                        }
                    }
                }
            } else if (nType == 1) //盾牌
            {
                Item pItemShield = cGame.pItemShield[nIndex];
                if (bName) //如果是名称,加上装备的属性颜色
                {
                    if (cGame.nScriptCode != 51) {
                        for (int i = 0; i < 15; i++) {

                            if (pEquip[nItemIndex].m_nStat[i] != 0) {
                                nStat++;
                                if (nStat > 4) {
                                    nStat = 4;
                                }
                            }
                        }
                    }

                    if (nStat > 0) {
                        cGame.m_pStr = Util.String_copy(cGame.m_pStr, pStr[nStat + 248], 0, 0);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pItemShield.name, pItemShield.name.length() >> 1);
                    } else {
                        cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemShield.name, 0, 0);
                    }

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[59], 3);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItemShield.m_nLevel);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
                } else {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemShield.help, 0, 0);
                }

                if (!bName) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[105], 4);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItemShield.m_nDef);
                    if (cGame.nScriptCode != 51) {
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
                    }
                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItemShield.m_nLevel);
                    if (cGame.nScriptCode != 51 || nMenu2 != 5) {
                        int j = 0;
                        for (int i = 0; i < 15; i++) {
                            n = pEquip[nItemIndex].m_nStat[i];
                            if (n != 0) {
                                j++;
                                if (j == 0) {
                                    cGame.m_pStr += "\n";
                                } else {
                                    cGame.m_pStr += "\n";
                                }
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[297 + i], 3);
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[91 + i], pStr[91 + i].length() >> 1);
                                n = cGame.pPuzzle[i].m_nStatLevel[n - 1];
                                if (i < 4) {
                                    n *= 10;
                                }
                                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n / 10);
                                n = n % 10;
                                if (n != 0) {
                                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[12], 1);
                                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n % 10);
                                }
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                            }
                        }
                    }
                }
            } else if (nType == 3) //宝物
            {
                Item pItemStone = cGame.pItemStone[nIndex];
                // label maps each treasure stat slot to its caption string. Slots 2 to 5 also
                // append the pStr[63] suffix after the value.
                int[] label = new int[6];
                label[0] = 95;
                label[1] = 96;
                label[2] = 91;
                label[3] = 94;
                label[4] = 93;
                label[5] = 92;
                if (bName) {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemStone.name, 0, 0);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[59], 3);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItemStone.m_nLevel);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
                } else {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemStone.help, 0, 0);
                }

                if (!bName) {
                    if (cGame.nScriptCode != 51) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
                    } else {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    }

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItemStone.m_nLevel);
                    for (int i = 0; i < 6; i++) {
                        n = pItemStone.m_nStat[i];
                        if (n != 0) {
                            // The first treasure stat starts after a separator, and later ones
                            // start on a new line.
                            if (i == 0) {
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                            } else {
                                cGame.m_pStr += "\n";
                            }
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[label[i]], pStr[label[i]].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                            if (i > 1) {
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[63], 4);
                            }
                        }
                    }
                }
            } else if (nType == 4) //药品
            {
                Item pItemPortion = cGame.pItemPortion[nIndex];
                if (bName) {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemPortion.name, 0, 0);
                } else {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemPortion.help, 0, 0);
                }

                if (!bName) {
                    // The separator is added only if at least one of HP or SP follows.
                    if (pItemPortion.m_nHP != 0 || pItemPortion.m_nSP != 0) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    }
                    if (pItemPortion.m_nHP != 0) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[301], 3);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[95], 3);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItemPortion.m_nHP);
                        cGame.m_pStr += "\n";
                    }
                    if (pItemPortion.m_nSP != 0) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[302], 3);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[96], 3);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItemPortion.m_nSP);
                        cGame.m_pStr += "\n";
                    }
                }
            } else if (nType == 5) {
                Item pItemFood = cGame.pItemFood[nIndex];
                if (bName) {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemFood.name, 0, 0);
                } else {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemFood.help, 0, 0);
                }

                if (!bName) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    // The food effect selects caption pStr[238 + m_nEffect]. Effects above 1 also
                    // get the pStr[244] suffix after the value.
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[pItemFood.m_nEffect + 238], pStr[pItemFood.m_nEffect + 238].length() >> 1);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItemFood.m_nTickValue);
                    if (pItemFood.m_nEffect > 1) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[244], pStr[244].length() >> 1);
                    }
                }
            } else if (nType == 10) {
                if (bName) {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pItemMob[nIndex].name, 0, 0);
                } else {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pItemMob[nIndex].help, 0, 0);
                }
            } else if (nType == 11) {
                Item pItemEtc = cGame.pItemEtc[nIndex];
                if (bName) {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemEtc.name, 0, 0);
                } else {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemEtc.help, 0, 0);
                }
            }

        } else if (nPrt == 2) {
            if (bName) {
                if (nType == 0) {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillP[nIndex].name, 0, 0);
                    if (nMenu2 != 5) {
                        n = Status.m_pSkill[nType][nMenu3].m_nNum - 1;
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 4);
                        n = getSkillLevelBoundary(nType, nIndex);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
                        cGame.m_pStr += "\n";
                        // For passive skills a prerequisite line appears only when nIndex is above
                        // 2 and not 3 or 6. It then names pSkillP[nIndex - 1].
                        if (nIndex > 2 && nIndex != 3 && nIndex != 6) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[148], 7);
                            n = nIndex - 1;
                            String pStrTemp = cGame.pSkillP[n].name;

                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStrTemp, pStrTemp.length() >> 1);
                        }
                    }
                } else {
                    // Active skills share one flat table, offset by type through nSkill: type 1
                    // starts at 0, type 2 at 12 and type 3 at 20. For example, nType 2 with nIndex
                    // 3 reads pSkillA[15].
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillA[nSkill[nType] + nIndex].name, 0, 0);
                    if (nMenu2 != 5) {
                        n = Status.m_pSkill[nType][nMenu3].m_nNum - 1;
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 4);
                        n = getSkillLevelBoundary(nType, nIndex);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
                        cGame.m_pStr += "\n";
                        // Active skills come in groups of four. The first of each group (nIndex 0,
                        // 4, 8 …) has no prerequisite. The others name the skill just before them.
                        if ((nIndex & 3) != 0) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[148], 7);
                            n = nIndex - 1;
                            String pStrTemp = cGame.pSkillA[n + nSkill[nType]].name;
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStrTemp, pStrTemp.length() >> 1);
                        }
                    }
                }
            } else {
                //显示基本技能提升条件
                if (nType == 0) {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillP[nIndex].help, 0, 0);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    n = cGame.pSkillP[nIndex].m_nTypeStat;
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[298 + n], 3);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[204 + n], (pStr[204 + n].length()) >> 1);
                    // Level 1 shows a current value of 0. Otherwise level L shows m_nStat[L - 2],
                    // so level 4 shows m_nStat[2].
                    if (Status.m_pSkill[0][nIndex].m_nNum == 1) {
                        n = 0;
                    } else {
                        n = cGame.pSkillP[nIndex].m_nStat[Status.m_pSkill[0][nIndex].m_nNum - 2];
                    }
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);
                    // The next-level value m_nStat[L - 1] is shown while L is at most 10. At level
                    // 1 it reads m_nStat[0], so m_nStat needs at least ten entries.
                    if (Status.m_pSkill[0][nIndex].m_nNum - 2 < 9) {
                        cGame.m_pStr += "\n";
                        n = cGame.pSkillP[nIndex].m_nStat[Status.m_pSkill[0][nIndex].m_nNum - 2 + 1];
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[68], cGame.s_Text[68].length() >> 1);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);
                    }

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[287], 3);

                    cGame.m_pStr += "\n";

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);

                    n = getSkillLevelBoundary(nType, nIndex);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                    cGame.m_pStr += "\n";

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[65], cGame.s_Text[65].length() >> 1);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 10);
                    // This rule differs from the name line above, which tests nIndex against 3 and
                    // 6. Here only multiples of 3 are skipped, so nIndex 9 shows a prerequisite
                    // there but not here. The required level of the preceding skill is fixed at 10
                    // for passive skills.
                    if (nIndex > 2 && (nIndex % 3) != 0) {
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[236], (pStr[236].length()) >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);

                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.pSkillP[nIndex - 1 + nSkill[nType]].name, (cGame.pSkillP[nIndex - 1 + nSkill[nType]].name.length()) >> 1);

                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 10);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[237], (pStr[237].length()) >> 1);
                    }
                } else {
                    //显示主动技能提升条件
                    int i;
                    // Row i of m_nStat1 is 0 for levels 1 and 2, and L - 2 above that. Both of
                    // those levels therefore show the same first and fourth values. Level 1 alone
                    // blanks column 1 and hides column 2.
                    if (Status.m_pSkill[nType][nIndex].m_nNum == 1) {
                        i = 0;
                    } else {
                        i = Status.m_pSkill[nType][nIndex].m_nNum - 2;
                    }
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillA[nSkill[nType] + nIndex].help, 0, 0);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[298], 3);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[211], (pStr[211].length()) >> 1);
                    n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[i][0];
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);

                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[299], 3);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[212], (pStr[212].length()) >> 1);
                    if (Status.m_pSkill[nType][nIndex].m_nNum == 1) {
                        n = 0;
                    } else {
                        n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[i][1];
                    }
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], (pStr[90].length()) >> 1);
                    n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[i][2];

                    if (Status.m_pSkill[nType][nIndex].m_nNum != 1) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], (pStr[0].length()) >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[58], (pStr[58].length()) >> 1);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                    }
                    // A next-level row is shown only while i is below 4, so m_nStat1 has at least
                    // five rows. At level 1 index is -1, which makes the "next" row row 0.
                    if (i < 4) {
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[64], (cGame.s_Text[64].length()) >> 1);
                        int index;
                        if (Status.m_pSkill[nType][nIndex].m_nNum == 1) {
                            index = -1;
                        } else {
                            index = i;
                        }
                        n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[index + 1][1];
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], (pStr[90].length()) >> 1);
                        n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[index + 1][2];
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], (pStr[0].length()) >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[58], (pStr[58].length()) >> 1);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                    }

                    cGame.m_pStr += "\n";

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[300], 3);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[213], (pStr[213].length()) >> 1);
                    n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[i][3];
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[287], 3);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);
                    n = getSkillLevelBoundary(nType, nIndex);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);

                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[65], (cGame.s_Text[65].length()) >> 1);
                    // Active skills need their predecessor at level 5, against 10 for passive
                    // skills.
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 5);
                    if ((nIndex % 4) != 0) {
                        cGame.m_pStr += "\n";

                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[236], (pStr[236].length()) >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.pSkillA[nIndex - 1 + nSkill[nType]].name, (cGame.pSkillA[nIndex - 1 + nSkill[nType]].name.length()) >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);

                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 5);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[237], (pStr[237].length()) >> 1);
                    }
                }
            }
        } else if (nPrt == 3) {
            // For quests nType and nIndex address Status.m_pQuest directly. The quest's
            // m_nQuestNum then selects the shared quest data and its reward.
            CQuest pQuest = Status.m_pQuest[nType][nIndex];
            Item pQuestInfo = cGame.pQuest[pQuest.m_nQuestNum];
            Item pItem = pQuestInfo.m_nRewardItem;
            if (bName) {
                cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pQuest[pQuest.m_nQuestNum].name, 0, 0);
            } else {
                cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pQuest[pQuest.m_nQuestNum].help, 0, 0);
                if (pQuest.m_nQuestType == 1) {
                    cGame.m_pStrTemp = cGame.getString(-1, null, pQuest.m_nIndex - 1, pQuest.m_nType);

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length() >> 1);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
                    // j is the inventory page first, then the owned count
                    int j;
                    if (pQuest.m_nType < 10) {
                        j = 1;
                    } else {
                        j = 2;
                    }
                    int i = 0;
                    n = 0;
                    for (; i < 48; i++) {
                        // Quest item indices are stored 1-based, while inventory indices are
                        // 0-based.
                        if (Status.m_pItem[j][i].m_nType == pQuest.m_nType && Status.m_pItem[j][i].m_nIndex == (pQuest.m_nIndex - 1)) {
                            j = Status.m_pItem[j][i].m_nNum;
                            n = j;
                            break;
                        }
                    }
                    if (i == 48) {
                        j = 0;
                    }
                    cGame.m_pStrTemp = "" + n;
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[69], 1);
                    n = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;
                    // pStr[288] is inserted before the required count only once the owned count
                    // reaches it.
                    if (j >= n) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[288], 3);
                    }
                    cGame.m_pStrTemp = "" + n;
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);
                } else if (pQuest.m_nQuestType == 2) {

                } else if (pQuest.m_nQuestType == 3) {
                    // The monster index in the quest is 1-based.
                    Item pMonster = cGame.pMonster[pQuest.m_nIndex - 1];

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pMonster.name, pMonster.name.length() >> 1);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
                    // pQuest.m_nNum counts kills still missing, so progress is required minus
                    // remaining. With 10 required and m_nNum 3 this shows 7 of 10. The completion
                    // mark appears when m_nNum reaches 0.
                    n = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum - pQuest.m_nNum;
                    cGame.m_pStrTemp = "" + n;
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[69], 1);

                    if (pQuest.m_nNum == 0) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[288], 3);
                    }

                    n = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;
                    cGame.m_pStrTemp = "" + n;
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);
                } else if (pQuest.m_nQuestType == 4) {

                }

                // The reward block, with its heading and separator, appears only if at least one
                // of experience, ely or reward item is nonzero. Each reward line is added only
                // when its own value is nonzero.
                if (pQuestInfo.m_nExp != 0 || pQuestInfo.m_nEly != 0 || pItem.m_nNum != 0) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[312], 3);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[88], 4);
                    if (pQuestInfo.m_nExp != 0) {
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[37], 4);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pQuestInfo.m_nExp);
                    }
                    if (pQuestInfo.m_nEly != 0) {
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[38], 4);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pQuestInfo.m_nEly);
                    }
                    if (pItem.m_nNum != 0) {
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[39], 6);
                        cGame.m_pStrTemp = cGame.getString(pItem.m_nType, null, pItem.m_nIndex - 1, 0);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length() >> 1);
                    }
                }
            }
        }
        if (bName) {
            // Weapons with index 60 and above get sprite frame 110 beside the name, and the text
            // moves down 3 pixels.
            if (nType == 0 && nIndex >= 60) {
                y += 3;
                cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 110, 0, x - 4, y - 8);
            }
            nScroll = String_getLine(cGame.m_pStr, nOffset, 0, 498, 184, 26);
            cGame.Graphics_drawCharLines(cGame.m_pStr, x, y, 26, NONE, cGame.PIC_FONT_BIG, 0);
        } else
        {
            // The body is cut into lines for a 498 by 184 box at 26 pixels per line. nScroll takes
            // the result.
            nScroll = String_getLine(cGame.m_pStr, nOffset, 0, 498, 184, 26);
            // The clip starts 5 pixels above y, so only the current page shows. It must be reset
            // to the full screen afterwards, or later drawing is cut to this box.
            cGame.s_g.setClip(x, y - 5, 498, 184);
            // When the result is nonzero the text moves up by whole 184-pixel pages. The page
            // comes from scrollCurrent in menu 14 and from nMenu7 elsewhere, so page 2 moves it up
            // 368 pixels.
            if (nScroll != 0)
            {
                if (nMenu1 == 14)
                {
                    y -= scrollCurrent * 184;
                } else
                {
                    y -= nMenu7 * 184;
                }
            }
            cGame.Graphics_drawCharLines(cGame.m_pStr, x, y, 26, NONE, cGame.PIC_FONT_BIG, 0);
            cGame.s_g.setClip(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
        }
    }

    /**
     * nMenu1 is turned into the nPrt, nType and nIndex triple before drawing. Any menu not listed
     * passes zeros for all three.
     */
    void drawItemInfo(int x, int y, int width, int height)
    {

        int nType = 0;
        int nIndex = 0;
        int nPrt = 0;
        switch (nMenu1)
        {
            case 1:
                nPrt = 1;
                nType = Status.m_pEquipItem[nMenu3].m_nType;
                nIndex = Status.m_pEquipItem[nMenu3].m_nIndex;
                break;
            case 2:
            case 20:
            case 22:
                nPrt = 1;
                nType = Status.m_pItem[key13][nMenu3].m_nType;
                nIndex = Status.m_pItem[key13][nMenu3].m_nIndex;
                break;
            // The quest and skill menus pass key13 and nMenu3 straight through as table
            // coordinates rather than looking up an item.
            case 3:
                nPrt = 3;
                nType = key13;
                nIndex = nMenu3;
                break;
            case 4:
                nPrt = 2;
                nType = key13;
                nIndex = nMenu3;
                break;
            // Menu 14 takes two steps. The slot comes from Item.m_nItemNum (24..47), then type and
            // index come from inventory page 0 at that slot.
            case 14:
                nPrt = 1;
                nIndex = Item.m_nItemNum[(nMenu3 % 24 + 24)];
                nType = Status.m_pItem[0][nIndex].m_nType;
                nIndex = Status.m_pItem[0][nIndex].m_nIndex;
                break;
            case 21:
                nPrt = 1;
                nType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
                nIndex = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
                break;
            case 23:
                nPrt = 1;
                nType = Status.m_pSaveItem[0][nMenu3].m_nType;
                nIndex = Status.m_pSaveItem[0][nMenu3].m_nIndex;
                break;
            default:
                break;
        }

        popup_drawItemInformation(nType, nIndex, x, y, nMenu3, nPrt, width, height);
    }

    /**
     * Builds the help text for an item, skill or quest into cGame.m_pStr, then draws it clipped to
     * the width-by-height box at x,y. nPrt picks the table: 0 means an equipment slot (turned into
     * 1 below), 1 an item, 2 a skill, 3 a quest. An empty equipment slot returns before anything
     * is built or drawn, so the clip is left untouched.
     */
    void popup_drawItemInformation(int nType, int nIndex, int x, int y, int nItem, int nPrt, int width, int height) {

        String[] pStr = m_pStr;
        // first skill index of each skill type
        int nSkill[] = {0, 0, 12, 20};
        int tmp = nMenu3;

        // nUse is reused three times: as a flag that the entry came from an equipment slot, as the
        // held count in item quests, and as the draw y at the end.
        int nUse = 0;

        if (nMenu1 == 14) {
            // Maps the cursor to a slot in the 24..47 half of m_nItemNum. For example, nMenu3 5 or
            // 29 both read m_nItemNum[29]. The result replaces both tmp and nItem, so endurance
            // and stats read the same entry.
            tmp = Item.m_nItemNum[tmp % 24 + 24];
            nItem = tmp;
        }

        if (nPrt == 0) {
            if (Status.m_pEquipItem[nType].m_nNum == 0) {
                return;
            }
            // Once the slot is known, the index and category come from the equipped item, so the
            // nIndex and nType passed in are overwritten. Slot values outside 0..7 keep their
            // nType.
            nIndex = Status.m_pEquipItem[nType].m_nIndex;
            nPrt = 1;
            nUse = 1;
            // map the equipment slot to the item category shown below
            switch (nType) {
                case 1:
                case 4:
                    nType = 0;
                    break;
                case 0:
                case 2:
                case 5:
                case 6:
                case 7:
                    nType = 1;
                    break;
                case 3:
                    nType = 3;
                    break;
            }
        }

        Item[] pEquip;
        if (nMenu1 == 1) {
            pEquip = Status.m_pEquip;
        } else if (nMenu1 == 23) {
            pEquip = Status.m_pSaveItemStat;
        } else {
            // Entries reached from an equipment slot always read m_pEquip, whatever menu is open,
            // except in menus 1 and 23, which choose their own array above.
            if (nUse != 0) {
                pEquip = Status.m_pEquip;
            } else {
                pEquip = Status.m_pItemEquip;
            }
        }

        // Endurance below is read from pEquip[nItem] and the bonus stat list from pEquip[tmp],
        // where tmp is nMenu3 unless it was remapped above.
        if (nPrt == 1) {

            if (nType == 0) {

                Item pWeapon = cGame.pItemArm[nIndex];

                if (pWeapon.help != null) {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pWeapon.help, 0, 0);
                } else {
                    cGame.m_pStr = "";
                    if (nIndex < 10) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[401], m_pStr[401].length() >> 1);
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[405], m_pStr[405].length() >> 1);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[nIndex].m_nUpdateState[1]);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[406], m_pStr[406].length() >> 1);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[nIndex].m_nUpdateState[2]);
                    } else {
                        if (nIndex < 20) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[409], m_pStr[409].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[nIndex].m_nUpdateState[5]);
                            cGame.m_pStr += "\n";
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[410], m_pStr[410].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[nIndex].m_nUpdateState[6]);
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                        } else {
                            if (nIndex < 30) {
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[402], m_pStr[402].length() >> 1);
                                cGame.m_pStr += "\n";
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[411], m_pStr[411].length() >> 1);
                                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[nIndex].m_nUpdateState[0]);
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                            } else {
                                if (nIndex < 40) {
                                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[411], m_pStr[411].length() >> 1);
                                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[nIndex].m_nUpdateState[0]);
                                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                                } else {
                                    if (nIndex < 50) {
                                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[403], m_pStr[403].length() >> 1);
                                    } else {
                                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[404], m_pStr[404].length() >> 1);
                                        cGame.m_pStr += "\n";
                                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[407], m_pStr[407].length() >> 1);
                                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[nIndex].m_nUpdateState[3]);
                                        cGame.m_pStr += "\n";
                                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[408], m_pStr[408].length() >> 1);
                                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[nIndex].m_nUpdateState[4]);

                                    }
                                }
                            }
                        }
                    }
                }
                // The separator is added only when something was written, so an empty description
                // does not start with a gap.
                if (cGame.m_pStr.length() != 0) {
                    if (pWeapon.help != null) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    } else {
                        cGame.m_pStr += "   ";
                    }
                }
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[60], 4);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pWeapon.m_nMinAtt);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[24], 1);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pWeapon.m_nMaxAtt);

                if (cGame.nScriptCode != 51) {
                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
                }

                cGame.m_pStr += "\n";
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pWeapon.m_nLevel);
                int n = 0;

                // When nScriptCode is 51, the stat list is hidden only for submenu 5. The
                // endurance line above is hidden in every submenu.
                if (cGame.nScriptCode != 51 || nMenu2 != 5) {
                    for (int i = 0; i < 15; i++) {
                        // A stat value of 0 means the stat is absent. Otherwise it is a 1-based
                        // level, which is why m_nStatLevel is indexed with value - 1.
                        if (pEquip[tmp].m_nStat[i] == 0) {
                            continue;
                        }
                        if (n == 0) {
                            cGame.m_pStr += "\n";
                        } else {
                            cGame.m_pStr += "\n";
                        }
                        n++;
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[i + 297], 3);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[i + 91], pStr[i + 91].length() >> 1);
                        int j = cGame.pPuzzle[i].m_nStatLevel[pEquip[tmp].m_nStat[i] - 1];
                        // Stats 0..3 hold whole numbers and the rest hold tenths. Both are scaled
                        // to tenths and printed as whole, then pStr[12], then tenth. For example,
                        // 25 for stat 5 shows "2", pStr[12], "5". The value 3 for stat 1 becomes
                        // 30 and shows just "3".
                        if (i < 4) {
                            j *= 10;
                        }
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, j / 10);
                        j = j % 10;
                        if (j != 0) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[12], 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, j);
                        }
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                    }
                }
            } else if (nType == 1) {
                Item pShield = cGame.pItemShield[nIndex];

                cGame.m_pStr = Util.String_copy(cGame.m_pStr, pShield.help, 0, 0);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[105], 4);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pShield.m_nDef);

                if (cGame.nScriptCode != 51) {
                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
                }
                cGame.m_pStr += "\n";
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pShield.m_nLevel);

                int n = 0;

                if (cGame.nScriptCode != 51 || nMenu2 != 5) {
                    for (int i = 0; i < 15; i++) {
                        if (pEquip[tmp].m_nStat[i] == 0) {
                            continue;
                        }
                        if (n == 0) {
                            cGame.m_pStr += "\n";
                        } else {
                            cGame.m_pStr += "\n";
                        }
                        n++;
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[i + 297], 3);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[i + 91], pStr[i + 91].length() >> 1);
                        int j = cGame.pPuzzle[i].m_nStatLevel[pEquip[tmp].m_nStat[i] - 1];
                        if (i < 4) {
                            j *= 10;
                        }
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, j / 10);
                        j = j % 10;
                        if (j != 0) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[12], 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, j % 10);
                        }
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                    }
                }
            } else if (nType == 3) {

                Item pStone = cGame.pItemStone[nIndex];

                cGame.m_pStr = Util.String_copy(cGame.m_pStr, pStone.help, 0, 0);

                // string index of the name of each stone stat
                int STONEstat[] = {95, 96, 91, 94, 93, 92};
                if (cGame.nScriptCode != 51) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
                    cGame.m_pStr += "\n";
                } else {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                }
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pStone.m_nLevel);

                for (int i = 0; i < 6; i++) {
                    if (pStone.m_nStat[i] == 0) {
                        continue;
                    }
                    if (i == 0) {
                        cGame.m_pStr += "\n";
                    } else {
                        cGame.m_pStr += "\n";
                    }

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[STONEstat[i]], pStr[STONEstat[i]].length() >> 1);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pStone.m_nStat[i]);
                    if (i > 1) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[63], 4);
                    }
                }
            } else if (nType == 4) {
                Item pPotion = cGame.pItemPortion[nIndex];

                cGame.m_pStr = Util.String_copy(cGame.m_pStr, pPotion.help, 0, 0);
                // The separator is added only if at least one restore line follows.
                if (pPotion.m_nHP != 0 || pPotion.m_nSP != 0) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                }

                if (pPotion.m_nHP != 0) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[301], 3);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[95], 3);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pPotion.m_nHP);
                    cGame.m_pStr += "\n";
                }

                if (pPotion.m_nSP != 0) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[302], 3);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[96], 3);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pPotion.m_nSP);
                    cGame.m_pStr += "\n";
                }
            } else if (nType == 5) {
                Item pFood = cGame.pItemFood[nIndex];

                cGame.m_pStr = Util.String_copy(cGame.m_pStr, pFood.help, 0, 0);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);

                // The label string is chosen by m_nEffect, counted from 238. Effects above 1 add
                // the pStr[244] suffix after the value.
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[238 + pFood.m_nEffect], pStr[238 + pFood.m_nEffect].length() >> 1);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pFood.m_nTickValue);
                if (pFood.m_nEffect > 1) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[244], pStr[244].length() >> 1);
                }
            } else if (nType == 10) {
                cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pItemMob[nIndex].help, 0, 0);
            } else if (nType == 11) {
                Item pEtc = cGame.pItemEtc[nIndex];
                cGame.m_pStr = Util.String_copy(cGame.m_pStr, pEtc.help, 0, 0);
            }
        } else if (nPrt == 2) {

            int i;

            if (nType == 0) {
                cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillP[nIndex].help, 0, 0);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);

                int addstat = cGame.pSkillP[nIndex].m_nTypeStat;
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[298 + addstat], 3);
                String s = pStr[204 + addstat];

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, s, s.length() >> 1);

                // A skill count of 1 shows 0 for the stat. A higher count N reads m_nStat[N - 2],
                // so count 2 reads entry 0.
                if (Status.m_pSkill[0][nIndex].m_nNum == 1) {
                    addstat = 0;
                } else {
                    addstat = cGame.pSkillP[nIndex].m_nStat[Status.m_pSkill[0][nIndex].m_nNum - 2];
                }

                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, addstat);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[287], 3);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);

                i = getSkillLevelBoundary(nType, nIndex);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, i);
                {
                    // Within each group of three passive skills, every skill except the first
                    // names the one before it, followed by the constant 10. For example, nIndex 4
                    // names pSkillP[3]. Indices 0..2 never show this line.
                    if (nIndex > 2 && nIndex % 3 != 0) {
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[236], pStr[236].length() >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.pSkillP[nIndex - 1 + nSkill[nType]].name, cGame.pSkillP[nIndex - 1 + nSkill[nType]].name.length() >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);

                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 10);

                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[237], pStr[237].length() >> 1);
                    }
                }
            } else {
                // Counts 1 and 2 both read row 0. At count 1, only the second value is forced to 0
                // below. The first, third and fourth values still come from row 0.
                if (Status.m_pSkill[nType][nIndex].m_nNum == 1) {
                    i = 0;
                } else {
                    i = Status.m_pSkill[nType][nIndex].m_nNum - 2;
                }

                cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillA[nSkill[nType] + nIndex].help, 0, 0);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[298], 3);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[211], pStr[211].length() >> 1);

                tmp = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[i][0];
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, tmp);
                cGame.m_pStr += "\n";

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[299], 3);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[212], pStr[212].length() >> 1);

                if (Status.m_pSkill[nType][nIndex].m_nNum == 1) {
                    tmp = 0;
                } else {
                    tmp = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[i][1];
                }

                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, tmp);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);

                tmp = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[i][2];
                // The extra value is shown only when non-zero.
                if (tmp != 0) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], pStr[0].length() >> 1);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[58], pStr[58].length() >> 1);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, tmp);
                }
                cGame.m_pStr += "\n";
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[300], 3);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[213], pStr[213].length() >> 1);

                tmp = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[i][3];

                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, tmp);

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[287], 3);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);
                i = getSkillLevelBoundary(nType, nIndex);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, i);
                {
                    // Active skills come in groups of four. Every skill except the first in a
                    // group names the one before it, followed by the constant 5.
                    if (nIndex % 4 != 0) {
                        cGame.m_pStr += "\n";

                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[236], pStr[236].length() >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.pSkillA[nIndex - 1 + nSkill[nType]].name, cGame.pSkillA[nIndex - 1 + nSkill[nType]].name.length() >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);

                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 5);

                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[237], pStr[237].length() >> 1);
                    }
                }
            }
        } else if (nPrt == 3) {
            CQuest pQuest = Status.m_pQuest[nType][nIndex];

            Item pQuestItem = cGame.pQuest[pQuest.m_nQuestNum];
            Item pRewardItem = pQuestItem.m_nRewardItem;
            int i;
            cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pQuest[pQuest.m_nQuestNum].help, 0, 0);
            if (pQuest.m_nQuestType == 1) {
                // Item quests keep a 1-based item index in m_nIndex, so the lookup uses m_nIndex -
                // 1.
                cGame.m_pStrTemp = cGame.getString(-1, null, pQuest.m_nIndex - 1, pQuest.m_nType);

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length() >> 1);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);

                int j;
                // Item types below 10 are looked for in inventory row 1, and the others in row 2.
                if (pQuest.m_nType < 10) {
                    j = 1;
                } else {
                    j = 2;
                }

                // Reset so that an item missing from the inventory shows a count of 0.
                nUse = 0;

                // count of the wanted item in the inventory
                for (i = 0; i < 48; i++) {
                    if (Status.m_pItem[j][i].m_nType == pQuest.m_nType && Status.m_pItem[j][i].m_nIndex == pQuest.m_nIndex - 1) {
                        j = Status.m_pItem[j][i].m_nNum;
                        nUse = j;
                        break;
                    }
                }
                // No match in all 48 slots means the item is not held.
                if (i == 48) {
                    j = 0;
                }

                cGame.m_pStrTemp = "" + nUse;
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, nUse);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[69], 1);

                nUse = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;
                // pStr[288] is added when the held count meets the required count.
                if (j >= nUse) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[288], 3);
                }

                cGame.m_pStrTemp = "" + nUse;
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, nUse);
            } else if (pQuest.m_nQuestType == 2) {

            } else if (pQuest.m_nQuestType == 3) {
                // Kill quests keep a 1-based monster index and count m_nNum down to 0. The shown
                // progress is required - m_nNum: with 10 required and m_nNum 3, it shows 7.
                Item pMobItem = cGame.pMonster[pQuest.m_nIndex - 1];

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pMobItem.name, pMobItem.name.length() >> 1);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);

                i = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum - pQuest.m_nNum;

                cGame.m_pStrTemp = "" + i;
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, i);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[69], 1);
                if (pQuest.m_nNum == 0) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[288], 3);
                }
                i = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;

                cGame.m_pStrTemp = "" + i;
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, i);
            } else if (pQuest.m_nQuestType == 4) {
            }

            // The reward block appears only if at least one of experience, money or reward item is
            // non-zero. Each line inside is likewise skipped when its value is 0.
            if (pQuestItem.m_nExp != 0 || pQuestItem.m_nEly != 0 || pRewardItem.m_nNum != 0) {

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[312], 3);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[88], 4);

                if (pQuestItem.m_nExp != 0) {
                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[37], 4);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pQuestItem.m_nExp);
                }

                if (pQuestItem.m_nEly != 0) {
                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[38], 4);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pQuestItem.m_nEly);
                }

                if (pRewardItem.m_nNum != 0) {
                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[39], 6);

                    // The reward item index is 1-based, like the quest indices above.
                    cGame.m_pStrTemp = cGame.getString(pRewardItem.m_nType, null, pRewardItem.m_nIndex - 1, 0);

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length() >> 1);
                }
            }
        }

        // Fills nOffset with the line breaks for the box size and returns non-zero when the text
        // needs scrolling.
        nScroll = String_getLine(cGame.m_pStr, nOffset, 0, width, height, 26);

        cGame.s_g.setClip(x, y - 5, width, height);
        // When scrolling, the text is lifted by one box height per nMenu7 step, and the clip hides
        // what lies outside. For example, y 50, height 100 and nMenu7 2 draw from -150.
        if (nScroll != 0) {
            nUse = y - nMenu7 * height;
        } else {
            nUse = y;
        }

        cGame.Graphics_drawCharLines(cGame.m_pStr, x, nUse, 26, NONE, cGame.PIC_FONT_BIG, 0);

        // Restores the full-screen clip so later drawing is not cut to this box.
        cGame.s_g.setClip(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
    }

	void Popup_drawInfoBoxTxt(int x, int y) {
		int nType = 0, nIndex = 0;
		int row = 0;
		switch (nMenu1) {
		case 1:
			row = 1;
			nType = Status.m_pEquipItem[nMenu3].m_nType;
			nIndex = Status.m_pEquipItem[nMenu3].m_nIndex;
			break;

		case 2:
		case 20:
		case 22:
			row = 1;
			nType = Status.m_pItem[key13][nMenu3].m_nType;
			nIndex = Status.m_pItem[key13][nMenu3].m_nIndex;
			break;

		case 3:
			row = 3;
			// For these menus key13 and nMenu3 are used directly as the type and the index, not as
			// positions in an inventory.
			nType = key13;
			nIndex = nMenu3;
			break;
		case 4:
			row = 2;
			nType = key13;
			nIndex = nMenu3;
			break;
		case 14:
			row = 1;
			// The modulo folds nMenu3 into one page of 24 entries in the second block of
			// m_nItemNum. For example, nMenu3 = 30 reads entry 30. That entry then indexes bag 0.
			nIndex = Item.m_nItemNum[(nMenu3 % 24) + 24];
			nType = Status.m_pItem[0][nIndex].m_nType;
			nIndex = Status.m_pItem[0][nIndex].m_nIndex;
			break;
		case 21:
			row = 1;
			nType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
			nIndex = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
			break;
		case 23:
			row = 1;
			nType = Status.m_pSaveItem[0][nMenu3].m_nType;
			nIndex = Status.m_pSaveItem[0][nMenu3].m_nIndex;
			break;

		}

		Popup_drawString(nType, nIndex, x - 74, y - 67, 0, row, true);
		Popup_drawString(nType, nIndex, x - 72, y - 45, nMenu3, row, false);
	}
    
    /**
     * Pages text in the big font, filling offsetArray with line start offsets.
     */
    static int String_getLine(String str, int[] offsetArray, int offset, int width, int height,int dy)
	{
		return cGame.String_getPage(str,offsetArray,offset,width,height,dy,cGame.PIC_FONT_BIG);
	}
    
    void Popup_drawNewInfoBoxTxt(int x, int y) {
        int nType = 0, nIndex = 0;
        int row = 0;
        switch (nMenu1) {
        case 1:
            row = 1;
            nType = Status.m_pEquipItem[nMenu3].m_nType;
            nIndex = Status.m_pEquipItem[nMenu3].m_nIndex;
            break;

        case 2:
        case 20:
        case 22:
            row = 1;
            nType = Status.m_pItem[key13][nMenu3].m_nType;
            nIndex = Status.m_pItem[key13][nMenu3].m_nIndex;
            break;

        case 3:
            row = 3;
            nType = key13;
            nIndex = nMenu3;
            break;
        case 4:
            row = 2;
            nType = key13;
            nIndex = nMenu3;
            break;
        case 14:
            row = 1;
            nIndex = Item.m_nItemNum[(nMenu3 % 24) + 24];
            nType = Status.m_pItem[0][nIndex].m_nType;
            nIndex = Status.m_pItem[0][nIndex].m_nIndex;
            break;
        case 21:
            row = 1;
            nType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
            nIndex = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
            break;
        case 23:
            row = 1;
            nType = Status.m_pSaveItem[0][nMenu3].m_nType;
            nIndex = Status.m_pSaveItem[0][nMenu3].m_nIndex;
            break;

        }

        Popup_drawNewString(nType, nIndex, x + 85, y, 0, row, true);
        Popup_drawNewString(nType, nIndex, x, y + 42, nMenu3, row, false);
    }

	/**
	 * Each hot-key group holds five consecutive slots, so nKey13 must be 1 or more. For example,
	 * nKey13 = 2 scans slots 5 to 9. A match needs the same type, m_nIndex equal to nKey13, and
	 * m_nNum equal to nMenu3.
	 */
	boolean isHotKeyRegisted(int nType, int nKey13, int nMenu3) {
		int index = (nKey13 - 1) * 5;
		for (int i = 0; i < 5; i++)
			if ((Status.m_pHotKey[i + index].m_nType == nType)
					&& (Status.m_pHotKey[i + index].m_nIndex == nKey13)
					&& (Status.m_pHotKey[i + index].m_nNum == nMenu3))
				return true;
		return false;
	}

	static void Popup_drawCoolTime(int x, int y, int index, int skillCount,
			boolean isSkillTab) {
		int r = 27;
		int endAngle = 360;
		int[] di = { 0, 0, 12, 20 };
		boolean isDraw = false;
		index = (index - 1);
		// After the decrement, index is the zero-based group. n picks the slot in that group, five
		// slots per group, so skillCount is the position inside the group.
		int n = skillCount + index * 5;
		if (isSkillTab) {
			if (Status.m_pSkillCoolTime[Status.m_pHotKey[n].m_nIndex - 1][Status.m_pHotKey[n].m_nNum] != 0) {
				Item sk = Status.m_pSkill[(index + 1)][Status.m_pHotKey[n].m_nNum];
				int time = cGame.pSkillA[(di[index + 1] + Status.m_pHotKey[n].m_nNum)].m_nStat1[sk.m_nNum - 2][3];
				int frame = Status.m_pSkillCoolTime[(Status.m_pHotKey[n].m_nIndex - 1)][Status.m_pHotKey[n].m_nNum]
						* 8 / time;
				// The multiplication comes before the division so small remainders keep their
				// precision. With 15 left of a time of 60, 15 * 360 / 60 gives 90 degrees, where
				// 15 / 60 * 360 would give 0.
				endAngle = (Status.m_pSkillCoolTime[(Status.m_pHotKey[n].m_nIndex - 1)][Status.m_pHotKey[n].m_nNum]
						* endAngle / time);
				isDraw = true;
			}
		} else {
			int t1;
			if (Status.m_pItem[(Status.m_pHotKey[n].m_nIndex)][(Status.m_pHotKey[n].m_nNum)].m_nType == 4) {
				t1 = Status.m_pItem[(Status.m_pHotKey[n].m_nIndex)][(Status.m_pHotKey[n].m_nNum)].m_nIndex;
				if (t1 != 30) {
					// Potion cooldown is measured against 60. A value of 30 sweeps 180 degrees.
					endAngle = (Status.m_nPortionCoolTime * endAngle / 60);
					isDraw = true;
				}
				// On maps 102 to 111, items 30 to 32 always show a fixed 19-degree arc. This
				// overrides any potion angle set above.
				if (cGame.nMapCurr >= 102
						&& cGame.nMapCurr <= 111
						&& t1 >= 30
						&& t1 <= 32) {
					endAngle = 19;
					isDraw = true;
				}
			} else if (Status.m_pItem[(Status.m_pHotKey[n].m_nIndex)][(Status.m_pHotKey[n].m_nNum)].m_nType == 5) {
				t1 = Status.m_pItem[(Status.m_pHotKey[n].m_nIndex)][(Status.m_pHotKey[n].m_nNum)].m_nIndex;
				t1 = cGame.pItemFood[t1].m_nEffect;
				if (cGame.CLayerUI_nBuf[t1][1] > 0) {
					// Food buffer time is measured against 1000. A value of 250 sweeps 90 degrees.
					endAngle = (cGame.CLayerUI_nBuf[t1][1] * endAngle / 1000);
					isDraw = true;
				}
			}
		}
		if (isDraw)
			cGame.fillArcAlpha(x, y, r, endAngle, 27 + 12, 0, 27, 3);
	}
    
    void Popup_drawBoxOpenMenu()
	{
		int x = menuX;
		int y = menuY;
		// 211 draws the option list. The next branch handles every other value up to 214, and 212
		// to 214 map n to 0 to 2.
		if (nMenu2 == 211) {
			cGame.Sprite_drawSprite(m_pSprMain, m_pPal,95,0,x,y);
			cGame.Sprite_drawSprite(m_pSprMain, m_pPal,77,0,x + 5,y + 4 + nMenu5 * 18);
			// title with a one-pixel white outline
			cGame.s_g.setColor(255,255,255);
			drawString(m_pStr[352], x - 76-1,y - 57,NONE);
			drawString(m_pStr[352], x - 76+1,y - 57,NONE);
			drawString(m_pStr[352], x - 76,y - 57-1,NONE);
			drawString(m_pStr[352], x - 76,y - 57+1,NONE);
			cGame.s_g.setColor(146,97,86);
			drawString(m_pStr[352], x - 76,y - 57,NONE);
			cGame.s_g.setColor(123,85,74);
			drawString(m_pStr[353], x - 76,y - 33,NONE);
			for (int n = 0; n < 3; n++) {
				drawString(m_pStr[n + 354], x - 31,(y - 5 + n * 18),NONE);
				drawString(m_pStr[n + 357], x - 17,(y - 5 + n * 18),NONE);
			}
		} else if (nMenu2 <= 214) {
			cGame.Sprite_drawSprite(m_pSprMain,m_pPal,96,0,x,y);
			int n = nMenu2 - 212;
			cGame.s_g.setColor(255,255,255);
			drawString(m_pStr[(357 + n)], x - 76-1,y - 67,NONE);
			drawString(m_pStr[(357 + n)], x - 76+1,y - 67,NONE);
			drawString(m_pStr[(357 + n)], x - 76,y - 67-1,NONE);
			drawString(m_pStr[(357 + n)], x - 76,y - 67+1,NONE);
			cGame.s_g.setColor(146,97,86);
			drawString(m_pStr[(357 + n)], x - 76,y - 67,NONE);

			cGame.s_g.setColor(123,85,74);
			// Values below 0xF0 select sprite frame 79 + nMenu7. 0xFF shows a message instead.
			// 0xF0 to 0xFE draw no body here.
			if (nMenu7 < 0xF0) {
				cGame.Sprite_drawSprite(m_pSprMain,m_pPal,79 + nMenu7,0,x,y+55);
				// nOffset needs at least lines + 1 entries, because each line reads nOffset[m +
				// 1].
				int lines = cGame.String_getLine(m_pStr[360 + n], nOffset , 0,
						172, 14, 13);
				for (int m = 0; m < lines; m++) {
					cGame.m_pStrTemp = Util.String_copyLength(
							cGame.m_pStrTemp, m_pStr[(360 + n)],0,
							nOffset[m], nOffset[m + 1] - nOffset[m]);
					drawString(cGame.m_pStrTemp,x,(y - 47 + m * 15),HCENTER);
				}
				drawString(m_pStr[363],x,y + 44,HCENTER);
				drawString(m_pStr[2],x + 44,y + 63,HCENTER);
				cGame.m_pStrTemp = Util.String_copy(cGame.m_pStrTemp, m_pStr[1],
						0, 0);
				cGame.m_pStrTemp = Util.String_strcat2(cGame.m_pStrTemp, "*",1);
				drawString(cGame.m_pStrTemp,x - 45,y + 63,HCENTER);
			} else if (nMenu7 == 0xFF) {
				cGame.m_pStrTemp = Util.String_copy(cGame.m_pStrTemp, m_pStr[119],
						0, 0);
				// The count appended is 1, 3 or 5 for n = 0, 1 or 2.
				cGame.m_pStrTemp = Util.String_strcat3(cGame.m_pStrTemp, (n << 1) + 1);
				cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp, m_pStr[120],
						m_pStr[120].length());
				// Every setClip here is paired with setClipNormal so later drawing is not clipped.
				cGame.s_g.setClip(x - 74, y - 39, 153, 100);
				drawString(cGame.m_pStrTemp, x - 74, y - 39, NONE);
				cGame.setClipNormal();
			}
		} else if ((nMenu2 == 215)
				|| (nMenu2 == 216)) {
			cGame.Sprite_drawSprite(m_pSprMain,m_pPal,95,0,x,y);
			cGame.Sprite_drawSprite(m_pSprMain,m_pPal,108,0,x,y);
			cGame.s_g.setColor(255,255,255);
			int n = cGame.m_pNetwork.m_nCmd + 357;
			drawString(m_pStr[n], x - 76-1,y - 57,NONE);
			drawString(m_pStr[n], x - 76+1,y - 57,NONE);
			drawString(m_pStr[n], x - 76,y - 57-1,NONE);
			drawString(m_pStr[n], x - 76,y - 57+1,NONE);
			cGame.s_g.setColor(146,97,86);
			drawString(m_pStr[n], x - 76,y - 57,NONE);
			// State 5 shows the result. Any other state shows progress.
			if (cGame.m_pNetwork.m_nNetState != 5) {
				cGame.m_pNetwork.Net_DrawNetState(x,y - 7);
			} else {
				cGame.s_g.setClip(x - 74, y - 37, 153, 100);
				if ((nMenu2 == 216)
						&& (cGame.m_pNetwork.m_nNetError == 0)) {
					if(cGame.m_pNetwork.m_nCmd<2){
						// Commands 0 and 1 list 1 or 3 rewards, read from hot-key slots 15 onward.
						int m = (cGame.m_pNetwork.m_nCmd << 1) + 1;
						for (n = 0; n < m; n++) {  
							cGame.m_pStrTemp = Util.String_copy(cGame.m_pStrTemp, m_pStr[288],
									0, 0);
							// Only types 0, 4 and 11 append a name. Other types show just the
							// prefix.
							if (Status.m_pHotKey[(n + 15)].m_nType == 0)
								cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp, cGame.pItemArm[Status.m_pHotKey[(n + 15)].m_nIndex].name,
										cGame.pItemArm[Status.m_pHotKey[(n + 15)].m_nIndex].name.length());
							else if (Status.m_pHotKey[(n + 15)].m_nType == 4)
								cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp, cGame.pItemPortion[Status.m_pHotKey[(n + 15)].m_nIndex].name,
										cGame.pItemPortion[Status.m_pHotKey[(n + 15)].m_nIndex].name.length());
							else if (Status.m_pHotKey[(n + 15)].m_nType == 11)
								cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp, cGame.pItemEtc[Status.m_pHotKey[(n + 15)].m_nIndex].name,
										cGame.pItemEtc[Status.m_pHotKey[(n + 15)].m_nIndex].name.length());
							cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp, m_pStr[287], 3);
							cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp, m_pStr[89],m_pStr[89].length() >> 1);

							drawString(cGame.m_pStrTemp, x - 74, y - 17 + n * 15, NONE);
						}
					}else{
						cGame.Graphics_drawStringLines(
								m_pStr[364], x - 74, y + 3, 0xF,
								NONE);
	                   cGame.m_pStrTemp = Util.String_copy(cGame.m_pStrTemp, m_pStr[288],
	                        0, 0);
	                   cGame.m_pStrTemp = ""+(int)cGame.m_pNetwork.pPacket.data[5];
	                   cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp, m_pStr[287], 3);
	                   cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp, m_pStr[89],m_pStr[89].length() >> 1);
	                   
	                    drawString(cGame.m_pStrTemp, x - 74, y - 17 , NONE);

					}
				} else {
					// A non-zero error code is used directly as a string index.
					drawString(m_pStr[cGame.m_pNetwork.m_nNetError], x - 74,
							y - 37, NONE);
				}
				cGame.setClipNormal();
			}
		} else if (nMenu2 == 217) {
		}
	}

    /**
     * Draws the popup for the current menu state. Only nMenu1 == 12 gets past the first check, and
     * case 12 returns from inside the switch, so a call ends after drawing the mini map or the
     * world map.
     */
    void Popup_drawMenuPopup() {
        // Every value of nMenu1 other than 12 returns here, before any sprite, cursor or text is
        // drawn.
        if (this.nMenu1 != 12) {
            return;
        }
        MenuPopup pPopup = this.m_pPopup;
        ASprite pSpr = this.m_pSprMain;
        int pPal = this.m_pPal;
        int i;
        int x = this.menuX;
        int y = this.menuY;
        int tx;
        int ty;
        int w = 0;
        int pos = 0;
        int nMenu = this.nMenu1;
        int[] index = new int[]{0, 9, 21, 21};
        int[] nStat = new int[5];
        // Menu ids above 6 share row 7 of pPopup.pMainMenu. For the map popup, nMenu1 = 12 gives
        // nMenu = 7, so pMainMenu must have at least 8 rows.
        if (nMenu > 6) {
            nMenu = 7;
        }
        if (this.nMenu1 != 12) {
            cGame.Sprite_drawSpriteFullFrame(pSpr, pPal, pPopup.pMainMenu[nMenu][0], x, y);
        }
        if (this.nMenu1 >= 2 && this.nMenu1 <= 5) {
            cGame.Sprite_drawSprite(pSpr, pPal, (pPopup.pMainMenu[nMenu][0] + this.key13) + 1, 0, x, y);
        }
        switch (this.nMenu1) {
            case 1:
                int j;
                Util.memset(nStat, 0, 20);
                pos = 8;
                tx = x + 2;
                ty = y + 2;
                for (i = 0; i < Item.m_nIcon; i++) {
                    if (Item.m_nItemNum[i] > 0) {
                        cGame.drawImage(Item.m_pImgIcon[i], pPopup.pCursor[pos + i][0] + tx, pPopup.pCursor[pos + i][1] + ty, NONE);
                    }
                }
                if (this.nMenu2 > 0) {
                    Popup_drawString(this.nMenu3, 0, x - 75, y + 58, 0, 0, true);
                }
                nStat[0] = (cGame.m_pStatus.m_nStat[13] / 10) + Item.getFoodBufTick(4);
                nStat[1] = cGame.m_pStatus.m_nStat[12] / 10;
                nStat[2] = (cGame.m_pStatus.m_nStat[11] / 10) + Item.getFoodBufTick(3);
                nStat[3] = cGame.m_pStatus.m_nStat[8];
                nStat[4] = cGame.m_pStatus.m_nStat[9] / 10;
                if (nStat[0] > 95) {
                    nStat[0] = 95;
                }
                if (nStat[2] > 95) {
                    nStat[2] = 95;
                }
                if (cGame.s_hero.nClass == 1) {
                    if (Status.m_pSkill[0][0].m_nNum > 1) {
                        nStat[2] = nStat[2] + (Status.m_pSkill[0][0].m_nNum - 2);
                        if (nStat[2] < 5) {
                            nStat[2] = 5;
                        } else if (nStat[2] > 95) {
                            nStat[2] = 95;
                        }
                    }
                } else if (cGame.s_hero.nClass == 3 && Status.m_pSkill[0][2].m_nNum > 1) {
                    nStat[1] = nStat[1] + (Status.m_pSkill[0][2].m_nNum - 2);
                    if (nStat[1] < 5) {
                        nStat[1] = 5;
                    } else if (nStat[1] > 95) {
                        nStat[1] = 95;
                    }
                }
                if (Status.m_pEquipItem[1].m_nIndex >= 60 && Status.m_pEquipItem[1].m_nIndex < 70) {
                    nStat[2] = nStat[2] + 2;
                    if (nStat[2] > 95) {
                        nStat[2] = 95;
                    }
                }
                tx = x + 54;
                ty = y - 36;
                drawNumber(tx, ty + 0, nStat[0], 1);
                drawNumber(tx, ty + 17, nStat[1], 1);
                drawNumber(tx, ty + 34, nStat[2], 1);
                drawNumber(tx, ty + 51, nStat[3], 1);
                drawNumber(tx, ty + 68, nStat[4] + 100, 1);
                if (this.nMenu2 != 0) {
                    cGame.Sprite_drawSprite(pSpr, pPal, 14, 0, x, y);
                    drawString(this.m_pStr[46], x - 70, y + 84, NONE);
                    cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 44, y + 85);
                    drawString(this.m_pStr[47], x + 55, y + 84, NONE);
                    break;
                }
                break;
            case 2:
                tx = (pPopup.pCursor[2][0] + x) + 2;
                ty = (pPopup.pCursor[2][1] + y) + 2;
                if (this.nMenu3 < 24) {
                    j = 0;
                } else {
                    j = 24;
                }
                for (i = 0; i < Item.m_nIcon; i++) {
                    if (Item.m_nItemNum[i] > 0) {
                        int a = tx + ((i % 6) * 24);
                        int b = ty + ((i / 6) * 23);
                        cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
                        if (this.key13 != 0) {
                            drawNumberMini(a + 35, b + 30, Status.m_pItem[this.key13][(this.nMenu3 < 24 ? 0 : 24) + i].m_nNum, 0);
                        }
                        if (this.key13 == 1) {
                            int tmenu = 0;
                            if (Status.m_pItem[1][j + i].m_nType == 5) {
                                int k = Status.m_pItem[1][j + i].m_nIndex;
                                k = cGame.pItemFood[k].m_nEffect;
                                if (cGame.CLayerUI_nBuf[k][1] > 0) {
                                    tmenu = cGame.CLayerUI_nBuf[k][1];
                                    w = (tmenu * 18) / 1000;
                                }
                            } else if (Status.m_pItem[1][j + i].m_nType == 4 && ((Status.m_pItem[1][j + i].m_nIndex < 30 || Status.m_pItem[1][j + i].m_nIndex == 42) && Status.m_nPortionCoolTime > 0)) {
                                tmenu = Status.m_nPortionCoolTime;
                                w = (tmenu * 18) / 60;
                            } else if (Status.m_pItem[1][j + i].m_nType == 4 && Status.m_pItem[1][j + i].m_nIndex >= 30 && Status.m_pItem[1][j + i].m_nIndex <= 32 && cGame.nMapCurr >= 102 && cGame.nMapCurr <= 111) {
                                tmenu = 18;
                                w = 18;
                            }
                            if (tmenu > 0) {
                                cGame.fillRectAlpha(a - 1, b - 1, 18, w, 0, 0, 0, 2);
                            }
                        }
                    }
                }
                if (Status.m_pItem[this.key13][this.nMenu3].m_nNum > 0 && this.nMenu2 > 0) {
                    cGame.s_g.setColor(0, 0, 0);
                    cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 44, y + 85);
                    drawString(this.m_pStr[47], x + 55, y + 84, NONE);
                    if (this.nMenu4 <= 0 && this.nMenu6 <= 1 && (Status.m_pItem[this.key13][this.nMenu3].m_nType != 4 || Status.m_pItem[this.key13][this.nMenu3].m_nIndex != 46)) {
                        cGame.Sprite_drawSprite(pSpr, pPal, 92, 0, x, y);
                        drawString(this.m_pStr[341], x - 5, y + 84, NONE);
                    }
                    int ItemType = Status.m_pItem[this.key13][this.nMenu3].m_nType;
                    int ItemIndex = Status.m_pItem[this.key13][this.nMenu3].m_nIndex;
                    i = 0;
                    if (ItemType <= 3) {
                        i = 48;
                    } else if (ItemType <= 5) {
                        i = 50;
                    } else if (ItemType == 11) {
                        if (ItemIndex >= 21) {
                            i = 54;
                        } else if (ItemIndex >= 12) {
                            i = 52;
                        }
                    }
                    if (ItemType == 4) {
                        if (ItemIndex >= 34 && ItemIndex <= 41) {
                            i = 49;
                        } else if (ItemIndex == 45) {
                            i = 14;
                        }
                    }
                    if (i != 0) {
                        if ((ItemType != 4 || !(ItemIndex == 43 || ItemIndex == 46)) && (cGame.s_hero.nClass != 0 || i != 50)) {
                            if (this.nMenu6 <= 1 || Status.m_pItem[this.key13][this.nMenu3].m_nType < 3) {
                                cGame.Sprite_drawSprite(pSpr, pPal, 14, 0, x, y);
                            }
                            if (this.nMenu4 > 0) {
                                if (this.nMenu4 != 200) {
                                    i = 52;
                                } else {
                                    i = 49;
                                }
                                drawString(this.m_pStr[i], x - 70, y + 84, NONE);
                            } else if (this.nMenu6 > 1) {
                                if (Status.m_pItem[this.key13][this.nMenu3].m_nType < 3) {
                                    drawString(this.m_pStr[54], x - 70, y + 84, NONE);
                                }
                            } else {
                                drawString(this.m_pStr[i], x - 70, y + 84, NONE);
                            }
                        }
                    }
                    Popup_drawString(ItemType, ItemIndex, x - 76, y + 63, 0, 1, true);
                }
                if (this.nMenu4 > 0 || this.nMenu6 > 1) {
                    cGame.Sprite_drawSprite(pSpr, pPal, 107, 0, x, y);
                }
                drawNumber(x + 34, y + 47, Status.m_nEly, 1);
                break;
            case 3:
                if (this.nMenu2 != 0) {
                    cGame.Sprite_drawSprite(pSpr, pPal, 14, 0, x, y);
                    cGame.drawString(this.m_pStr[51], x - 70, y + 84, NONE, cGame.PIC_FONT_SMALL, 0);
                    cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 44, y + 85);
                    cGame.drawString(this.m_pStr[47], x + 55, y + 84, NONE, cGame.PIC_FONT_SMALL, 0);
                    break;
                }
                break;
            case 4:
                pos = new int[]{16, 25, 37, 37}[this.key13];
                tx = x + 4;
                ty = y + 4;
                drawNumber(x + 60, y + 31, Status.m_nSkillPoint, 1);
                for (i = 0; i < Item.m_nIcon; i++) {
                    int dy = this.key13 == 0 ? 20 : 0;
                    int a = tx + pPopup.pCursor[pos + i][0];
                    int b = ty + pPopup.pCursor[pos + i][1];
                    boolean isActive = isSkillActive(this.key13, i);
                    cGame.drawRegion(Item.m_pImgIcon[24], a - 2, b - 2, 20, 20, dy, 0, NONE);
                    cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
                    if (Item.m_nItemNum[i] > 1) {
                        int i1 = a + 13;
                        int i2 = b + 11;
                        int i3 = Item.m_nItemNum[i] - 1;
                        drawNumberMini(i1, i2, i3, 1);
                    }
                    if (!isActive && Item.m_nItemNum[i] == 1) {
                        cGame.fillRectAlpha(a - 2, b - 2, 20, 20, 0, 0, 0, 3);
                    }
                }
                if (this.nMenu2 == 1) {
                    Popup_drawString(this.key13, this.nMenu3, x - 76, y + 48, 0, 2, true);
                }
                if (this.nMenu2 != 0) {
                    cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 44, y + 85);
                    drawString(this.m_pStr[47], x + 55, y + 84, NONE);
                    if (this.key13 != 0 && Item.m_nItemNum[this.nMenu3] > 1) {
                        cGame.Sprite_drawSprite(pSpr, pPal, 14, 0, x, y);
                        drawString(this.m_pStr[50], x - 70, y + 84, NONE);
                        break;
                    }
                }
                break;
            case 5:
                if (cGame.m_pPet.pSpr != null) {
                    cGame.Sprite_drawSprite(pSpr, pPal, 90, 0, x, y);
                    cGame.Sprite_drawSprite(pSpr, pPal, 90, 0, x, y + 16);
                    cGame.Sprite_drawSprite(pSpr, pPal, 90, 0, x, y + 33);
                }
                i = (cGame.m_pPet.nStat[0].cStat / 10) + cGame.m_pPet.Pet_getStat(0);
                drawNumber(x - 13, y - 42, i, 1);
                i = (cGame.m_pPet.nStat[1].cStat / 10) + cGame.m_pPet.Pet_getStat(1);
                drawNumber(x - 13, y - 26, i, 1);
                i = (cGame.m_pPet.nStat[2].cStat / 10) + cGame.m_pPet.Pet_getStat(2);
                drawNumber(x - 13, y - 9, i, 1);
                if (cGame.m_pPet.m_nExp[0] == 0) {
                    j = 0;
                    i = 0;
                } else {
                    i = (cGame.m_pPet.m_nExp[1] * 1000) / cGame.m_pPet.m_nExp[0];
                    j = i / 10;
                }
                drawNumber(x - 24, y + 8, j, 1);
                drawNumber(x - 13, y + 8, i % 10, 0);
                drawNumber(x + 60, y + 8, cGame.m_pPet.nSkillPoint, 0);
                drawString(this.m_pStr[(this.key13 << 1) + 158], x - 73, y + 55, NONE);
                drawString(this.m_pStr[(this.key13 << 1) + 159], x - 73, (y + 55) + 16, NONE);
                tx = (x + 34) - (this.key13 == 2 ? 12 : 0);
                ty = y + 55;
                i = cGame.m_pPet.nSkill[this.key13];
                cGame.m_pStr = i + "";
                i = Util.ARRNUM(i);
                drawString(cGame.m_pStr, tx - (i * 6), ty, NONE);
                i = cGame.m_pPet.nSkill[this.key13] + 1;
                cGame.m_pStr = i + "";
                i = Util.ARRNUM(i);
                drawString(cGame.m_pStr, tx - (i * 6), ty + 16, NONE);
                drawString(this.m_pStr[63], tx + 2, ty, NONE);
                drawString(this.m_pStr[63], tx + 2, ty + 16, NONE);
                if (cGame.m_pPet.pSpr != null) {
                    int[] nDx = new int[]{-31, -7, 17, 41};
                    cGame.m_pStrTemp = cGame.getString(8, cGame.pMonster[cGame.m_pPet.nType - 1], 0, 0);
                    drawString(cGame.m_pStrTemp, x - 80, y - 71, NONE);
                    for (i = 0; i < 4; i++) {
                        drawNumberMini(x + nDx[i], ((this.key13 == i ? 3 : 0) + y) + 38, cGame.m_pPet.nSkill[i], 1);
                    }
                    i = cGame.m_pPet.pSpr.m_Act[cGame.m_pPet.nIndex][0];
                    j = cGame.nMainTimer2 % cGame.m_pPet.pSpr._CSprAni_m_nCnt[i];
                    cGame.Sprite_drawSprite(cGame.m_pPet.pSpr, cGame.m_pPet.pPal, i, j, x + 47, y);
                    break;
                }
                break;
            case 12:
                // nMenu2 chooses the map. 0 draws the mini map, and any other value, negative ones
                // too, draws the world map.
                if (this.nMenu2 == 0) {
                    cGame.Map_drawMiniMap();
                    // Returning here skips the cursor, frame and sub-popup drawing that follows
                    // the switch, so no cursor is drawn over the map.
                    return;
                }
                cGame.Map_drawWorldMap();
                return;
            case 14:
                tx = (pPopup.pCursor[2][0] + x) + 2;
                ty = (pPopup.pCursor[2][1] + y) + 2;
                for (i = 0; i < Item.m_nIcon; i++) {
                    int a = tx + ((i % 6) * 24);
                    int b = ty + ((i / 6) * 23);
                    cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
                }
                drawNumber(x + 34, y + 47, Status.m_nEly, 1);
                i = this.nMenu3 % 24;
                if (Item.m_nIcon > i) {
                    i = Item.m_nItemNum[i + 24];
                    if (Status.m_pItem[0][i].m_nNum > 0) {
                        cGame.s_g.setColor(0, 0, 0);
                        cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 44, y + 85);
                        drawString(this.m_pStr[47], x + 55, y + 84, NONE);
                        cGame.Sprite_drawSprite(pSpr, pPal, 14, 0, x, y);
                        drawString(this.m_pStr[48], x - 70, y + 84, NONE);
                        int ItemType = Status.m_pItem[0][i].m_nType;
                        int ItemIndex = Status.m_pItem[0][i].m_nIndex;
                        Popup_drawString(ItemType, ItemIndex, x - 76, y + 63, 0, 1, true);
                        break;
                    }
                }
                break;
            default:
                break;
        }
        w = 0;
        tx = 0;
        ty = 0;
        if (this.nMenu2 > 0) {
            switch (this.nMenu1) {
                case 1:
                    this.nCursor[0] = pPopup.pCursor[this.nCursor[4] + this.nMenu3][0];
                    this.nCursor[1] = pPopup.pCursor[this.nCursor[4] + this.nMenu3][1];
                    break;
                case 2:
                case 14:
                    if (this.nMenu2 < 2) {
                        tx = (this.nMenu3 % 6) * 24;
                        ty = (this.nMenu3 / 6) * 23;
                        if (this.nMenu3 > 23) {
                            w = 57;
                            ty -= 92;
                            break;
                        }
                    } else if (this.nMenu2 == 4) {
                        this.nCursor[0] = pPopup.pCursor[59 + this.nMenu5][0];
                        this.nCursor[1] = pPopup.pCursor[59 + this.nMenu5][1];
                        break;
                    }
                    break;
                case 3:
                    ty += (this.nMenu3 % 5) * 19;
                    break;
                case 4:
                    if (this.nMenu2 < 2) {
                        this.nCursor[4] = pPopup.pMainMenu[this.nMenu1][6] + index[this.key13];
                        this.nCursor[0] = pPopup.pCursor[this.nCursor[4] + this.nMenu3][0];
                        this.nCursor[1] = pPopup.pCursor[this.nCursor[4] + this.nMenu3][1];
                        break;
                    }
                    if (this.nMenu2 == 4) {
                        this.nCursor[0] = pPopup.pCursor[59 + this.nMenu5][0];
                        this.nCursor[1] = pPopup.pCursor[59 + this.nMenu5][1];
                        break;
                    }
                    break;
                case 6:
                    ty += this.nMenu3 * 21;
                    break;
                default:
                    break;
            }
        }
        if (pPopup.pMainMenu[nMenu][5] != 0) {
            switch (this.nMenu1) {
                case 2:
                    if (this.nMenu2 < 2 && this.nMenu3 > 23) {
                        w = 57;
                    }
                    break;
                case 3:
                    if (this.nMenu3 >= 5) {
                        w = 63;
                        break;
                    }
                    break;
                default:
                    break;
            }
            cGame.Sprite_drawSprite(pSpr, pPal, pPopup.pMainMenu[nMenu][5], 0, x, y + w);
        }
        if (this.nMenu2 < 2) {
            if (this.nCursor[3] < 0) {
                this.nCursor[3] = 0;
            }
            cGame.Sprite_drawSprite(pSpr, pPal, this.nCursor[2], this.nCursor[3], (this.nCursor[0] + x) + tx, (this.nCursor[1] + y) + ty);
        }
        if (this.nMenu1 == 6) {
            cGame.Sprite_drawSprite(pSpr, pPal, 37, 0, x, y);
        }
        switch (this.nMenu1) {
            case 3: {
                int end;
                if (this.nMenu3 < 5) {
                    i = 0;
                    end = 5;
                } else {
                    i = 5;
                    end = 10;
                }
                int row = 0;
                while (i < end) {
                    int pal;
                    Item pQuest = cGame.pQuest[Status.m_pQuest[this.key13][i].m_nQuestNum];
                    if (i != this.nMenu3) {
                        pal = 0;
                    } else if (this.nMenu2 == 0) {
                        pal = 0;
                    } else {
                        pal = 5;
                    }
                    if (!Status.m_pQuest[this.key13][i].m_bQuest) {
                        break;
                    }
                    ty = y + row * 19;
                    int frame = Status.m_pQuest[this.key13][i].m_nQuestNum;
                    if (cGame.pQuest[frame].m_nRepeat != 11) {
                        if (cGame.CScript_pQuestState[frame] < 4) {
                            frame = 27;
                        } else {
                            frame = 28;
                        }
                        cGame.Sprite_drawSprite(pSpr, pPal, frame, 0, x, ty + 1);
                    } else {
                        if (cGame.CScript_pQuestState[frame] < 4) {
                            frame = 18;
                        } else {
                            frame = 19;
                        }
                        cGame.Sprite_drawSprite(cGame.m_pHero.pSprBuf, 0, frame, 0, x, ty);
                    }
                    cGame.drawString(pQuest.name, x - 54, ty - 26, NONE, cGame.PIC_FONT_SMALL, pal);
                    i++;
                    row++;
                }
                if (this.nMenu4 == 13) {
                    cGame.Sprite_drawSprite(pSpr, pPal, 55, 0, (x + (this.nMenu1 * 11)) + (this.nMenu2 == 6 ? 1 : 0), y);
                    cGame.Sprite_drawSprite(pSpr, pPal, 56, 0, x, y);
                    cGame.Map_drawWorldMap();
                    return;
                }
                break;
            }
            default:
                break;
        }
        if (this.nMenu2 == 0) {
            cGame.Sprite_drawSprite(pSpr, pPal, this.nCursor[2] + this.nMenu1 + 1, 0, x, y);
        } else if (this.nMenu2 > 1) {
            if (nMenu == 7) {
                nMenu = 2;
            }
            cGame.Sprite_drawSprite(pSpr, pPal, 55, 0, (x + (nMenu * 11)) + (this.nMenu2 == 6 ? 1 : 0), y);
            cGame.Sprite_drawSprite(pSpr, pPal, 56, 0, x, y);
            if (this.nMenu2 == 2) {
                cGame.Sprite_drawSprite(pSpr, pPal, 39, 0, x, y);
                for (i = 0; i < 4; i++) {
                    if (Status.m_pEnchant[i].m_nNum != 0) {
                        int a = ((x + 2) + pPopup.pCursor[52 + i][0]);
                        int b = ((y + 2) + pPopup.pCursor[52][1]);
                        cGame.drawImage(Item.m_pImgIcon[40 + i], a, b, NONE);
                        if (i == 2 && this.nMenu4 <= 4) {
                            drawNumberMini(a + 35, b + 30, Status.m_pEnchant[2].m_nNum, 0);
                        }
                    }
                }
                if (this.nMenu4 == 3 || this.nMenu4 == 4) {
                    i = (Status.m_pItemEquip[this.nMenu3].m_nEndure * 100) / 2000;
                    cGame.m_pStr = i + "";
                    i = cGame.String_getWidth(cGame.m_pStr);
                    cGame.s_g.setColor(140, 97, 99);
                    drawString(cGame.m_pStr, (x + 10) - i, y + 9, NONE);
                }
                cGame.s_g.setColor(0, 0, 0);
                if (this.nMenu4 < 4) {
                    if (this.nMenu4 != 1) {
                        cGame.Sprite_drawSprite(pSpr, pPal, 71, 0, x - 77, y + 52);
                        drawString(this.m_pStr[52], x - 64, y + 52, NONE);
                    }
                    cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 39, y + 52);
                    drawString(this.m_pStr[53], x + 50, y + 52, NONE);
                } else if (this.nMenu4 > 4) {
                    cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 39, y + 52);
                    drawString(this.m_pStr[185], x + 50, y + 52, NONE);
                }
                if (this.nMenu4 >= 3) {
                    if (this.nMenu4 > 3) {
                        if (this.nMenu4 == 7) {
                            cGame.s_g.setColor(255, 0, 0);
                        } else {
                            cGame.s_g.setColor(0, 0, 0);
                        }
                        i = cGame.String_getWidth(this.m_pStr[(this.nMenu4 - 4) + 141]);
                        drawString(this.m_pStr[(this.nMenu4 - 4) + 141], x - (i >> 1), y + 28, NONE);
                    }
                    cGame.drawImage(Item.m_pImgIcon[43], ((x + 2) + pPopup.pCursor[55][0]), ((y + 2) + pPopup.pCursor[52][1]), NONE);
                    if (!(this.nMenu4 == 5 || this.nMenu4 == 7)) {
                        cGame.fillRectAlpha((x + 2) + pPopup.pCursor[55][0], (y + 2) + pPopup.pCursor[56][1], 16, 16, 0, 0, 0, 3);
                    }
                }
            } else if (this.nMenu2 == 3) {
                cGame.Sprite_drawSprite(pSpr, pPal, 40, 0, x, y);
                if (this.nMenu6 != 4) {
                    for (i = 0; i < 3; i++) {
                        if (Status.m_pEnchant[i].m_nNum != 0) {
                            cGame.drawImage(Item.m_pImgIcon[40 + i], ((x + 2) + pPopup.pCursor[56 + i][0]), ((y + 2) + pPopup.pCursor[56][1]), NONE);
                        }
                    }
                }
                cGame.s_g.setColor(0, 0, 0);
                if (this.nMenu6 < 3) {
                    if (this.nMenu6 != 1) {
                        cGame.Sprite_drawSprite(pSpr, pPal, 71, 0, x - 77, y + 52);
                        drawString(this.m_pStr[54], x - 64, y + 52, NONE);
                    }
                    cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 39, y + 52);
                    drawString(this.m_pStr[53], x + 50, y + 52, NONE);
                } else if (this.nMenu6 > 3) {
                    cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 39, y + 52);
                    drawString(this.m_pStr[185], x + 50, y + 52, NONE);
                }
                if (this.nMenu6 == 2 || this.nMenu6 == 3) {
                    i = (Status.m_pItemEquip[this.nMenu3].m_nEndure * 100) / 2000;
                    cGame.m_pStr = i + "";
                    i = cGame.String_getWidth(cGame.m_pStr);
                    cGame.s_g.setColor(140, 97, 99);
                    drawString(cGame.m_pStr, (x + 10) - i, y + 9, NONE);
                }
                if (this.nMenu6 >= 2) {
                    if (this.nMenu6 >= 3) {
                        cGame.s_g.setColor(255, 255, 255);
                        i = cGame.String_getWidth(this.m_pStr[(this.nMenu6 - 3) + 137]);
                        drawString(this.m_pStr[(this.nMenu6 - 3) + 137], x - (i >> 1), y + 28, NONE);
                    }
                    cGame.drawImage(Item.m_pImgIcon[42], ((x + 2) + pPopup.pCursor[58][0]), ((y + 2) + pPopup.pCursor[56][1]), NONE);
                    if (this.nMenu6 != 4) {
                        cGame.fillRectAlpha((x + 2) + pPopup.pCursor[58][0], (y + 2) + pPopup.pCursor[56][1], 16, 16, 0, 0, 0, 3);
                    }
                }
            } else if (this.nMenu2 == 4) {
                cGame.Sprite_drawSprite(pSpr, pPal, 42, 0, x, y);
                int tmenu = this.nMenu5 * 5;
                for (i = 0; i < 5; i++) {
                    if (Status.m_pHotKey[tmenu + i].m_nIndex != 0) {
                        cGame.drawRegion(Item.m_pImgIcon[24], ((x + 2) + pPopup.pCursor[62 + i][0]), ((y + 2) + pPopup.pCursor[62][1]), 20, 20, 20, 0, NONE);
                        cGame.drawImage(Item.m_pImgIcon[25 + (tmenu + i)], ((x + 4) + pPopup.pCursor[62 + i][0]), ((y + 4) + pPopup.pCursor[62][1]), NONE);
                    }
                }
                cGame.drawRegion(Item.m_pImgIcon[24], ((x + 2) + pPopup.pCursor[62 + this.nMenu6][0]), ((y + 2) + pPopup.pCursor[62][1]), 20, 20, 20, 0, NONE);
                cGame.setAlpha(3);
                cGame.drawRegion(Item.m_pImgIcon[40], ((x + 4) + pPopup.pCursor[62 + this.nMenu6][0]), ((y + 4) + pPopup.pCursor[62][1]), 16, 16, 0, 0, NONE | 0);
                cGame.setAlpha(8);
                cGame.Sprite_drawSprite(pSpr, pPal, 1, this.nCursor[3], x + pPopup.pCursor[62 + this.nMenu6][0], y + pPopup.pCursor[62][1]);
                cGame.drawString(this.m_pStr[55], x - 66, y + 62, NONE, cGame.PIC_FONT_SMALL, 1);
                drawString(this.m_pStr[(this.nMenu5 + 78) - 12], x - 70, y + 40, NONE);
            } else if (this.nMenu2 == 5) {
                cGame.Sprite_drawSprite(pSpr, pPal, 4, 0, x, y);
                cGame.Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);
                Popup_drawInfoBoxTxt(x, y);
            } else if (this.nMenu2 == 6) {
                cGame.Sprite_drawSprite(pSpr, pPal, 38, 0, x, y);
                Menu_DrawMainSub(this.nMenu4);
            } else if (this.nMenu2 >= 211) {
                Popup_drawBoxOpenMenu();
            }
            if (this.nMenu2 < 5) {
                cGame.Sprite_drawSprite(pSpr, pPal, this.nCursor[2], this.nCursor[3], (this.nCursor[0] + x) + tx, (this.nCursor[1] + y) + ty);
            }
        }
    }

    /**
     * Same as drawNewNumber2 with sy = 0. nType 1 right-aligns at x, 2 centres on x, and any other
     * value draws from x.
     */
    public static void drawNewNumber(int x, int y, int num, int nType) {
        drawNewNumber2(x, y, num, nType, 0);
    }

    /**
     * Draws num one digit at a time with the digit sprites cGame.s_Sprite[37..46], 20 pixels
     * apart. num must be between 0 and 999999999. A negative value makes the sprite index fall
     * below 37. Ten digits make the first quotient 10 or more, which indexes past the glyph for 9.
     */
    public static void drawNewNumber2(int x, int y, int num, int nType, int sy) {
        int n;
        int dec;
        int dx = 20;
        // sy only sets this local.
        int i = sy * 244;
        // n is the digit count and dec is the place value of the leading digit. For example, 4071
        // gives n = 4 and dec = 1000, and 100000000 gives n = 9.
        if (num > 99999999) {
            n = 9;
            dec = 100000000;
        } else if (num > 9999999) {
            n = 8;
            dec = 10000000;
        } else if (num > 999999) {
            n = 7;
            dec = 1000000;
        } else if (num > 99999) {
            n = 6;
            dec = 100000;
        } else if (num > 9999) {
            n = 5;
            dec = 10000;
        } else if (num > 999) {
            n = 4;
            dec = 1000;
        } else if (num > 99) {
            n = 3;
            dec = 100;
        } else if (num > 9) {
            n = 2;
            dec = 10;
        } else {
            n = 1;
            dec = 1;
        }
        // nType 1 right-aligns the number so its last digit sits at x. With 4 digits, x moves left
        // by (4 - 1) * 20 = 60.
        if (nType == 1) {
            x -= (n - 1) * dx;
        } else if (nType == 2) {
            x -= ((n - 1) * dx) >> 1;
        }
        // do-while, so 0 still draws one "0" glyph.
        do {
            // Because dec is the highest place value, the quotient is one digit from 0 to 9 at
            // every step. For 4071 the steps give 4, 0, 7 and 1.
            int digit = num / dec;
            cGame.s_Sprite[digit + 37].draw(cGame.s_g, x, y, (byte) 0);
            // Removes the digit just drawn, so 4071 leaves 71 after the thousands step and 71 /
            // 100 yields the 0 glyph for the hundreds.
            num -= digit * dec;
            // After the units digit, dec becomes 1 / 10 = 0, which ends the loop after exactly n
            // glyphs.
            dec /= 10;
            // The fixed 20 pixel advance must equal dx used in the alignment shift above, or right
            // and centred numbers drift.
            x += dx;
        } while (dec > 0);
    }
	void Popup_NewDrawMenuPopup() {
		MenuPopup pPopup = m_pPopup;
		ASprite pSpr = m_pSprMain;
		int pPal = m_pPal;
		int x = menuX;
		int y = menuY;
		// Offset into the cursor table for each key13 sub-tab, added to the tab's base in
		// pMainMenu[..][6].
		int[] index = { 0, 9, 21, 21 };
		int[] nStat = new int[5];
		int nMenu = nMenu1;

		int i, j, k;
		// Values above 6 collapse to row 7 of pMainMenu, so that table needs at least 8 rows.
		if (nMenu > 6)
			nMenu = 7;

		// Cleared when an inventory sub-popup covers the screen, so the selected tab is not
		// highlighted over it.
		boolean isDrawSelectAnm = true;// 判断是否绘制选中动画

		switch (nMenu1) {
			case 0: {
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				int offset = 0;
				cGame.s_Sprite[30].draw(cGame.s_g, x, y, (byte) 0);

				// 四边形人物头像、等级
				drawNewNumber(x - 221, y - 13, cGame.m_pStatus.m_nLevel, 2);
				cGame.drawScale(cGame.CLayerUI_pImgFace, x - 220, y - 75, 3, 2.0F);

				if (cGame.m_pPet.pSpr != null) {
					cGame.Sprite_drawSprite(pSpr, pPal, 91, 0, 2, 3);
					offset = 1;
				}

				// 绘制基本属性
				int TOP_Y = y - 104;
				int line_height = 32;
				// HP
				drawNewNumber(x + 127, TOP_Y, cGame.m_pStatus.m_pStat[0].cStat, 1);
				cGame.s_Sprite[50].draw(cGame.s_g, x + 144, TOP_Y, (byte) 0);
				drawNewNumber2(x + 164, TOP_Y, cGame.m_pStatus.getTotalHP(), 0, offset);
				// SP
				TOP_Y += line_height;
				drawNewNumber(x + 127, TOP_Y, cGame.m_pStatus.m_pStat[1].cStat, 1);
				cGame.s_Sprite[50].draw(cGame.s_g, x + 144, TOP_Y, (byte) 0);
				drawNewNumber(x + 164, TOP_Y, cGame.m_pStatus.getTotalSP(), 0);
				// 经验百分比
				TOP_Y += line_height;
				// Experience as permille of the level's requirement, e.g. 250 of 800 gives 312,
				// which is shown as 31 whole and 2 tenths.
				int nEXP = cGame.m_pStatus.m_nExp[1] * 1000 / cGame.m_pStatus.m_nExp[2];// 百分比
				drawNewNumber(x + 127, TOP_Y, nEXP / 10, 1);
				cGame.s_Sprite[49].draw(cGame.s_g, x + 144, TOP_Y, (byte) 0);
				drawNewNumber(x + 153, TOP_Y, nEXP % 10, 0);
				cGame.s_Sprite[48].draw(cGame.s_g, x + 178, TOP_Y, (byte) 0);
				// 经验值
				TOP_Y += line_height;
				drawNewNumber(x + 127 - 60, TOP_Y, cGame.m_pStatus.m_nExp[1], 1);
				cGame.s_Sprite[50].draw(cGame.s_g, x + 144 - 60, TOP_Y, (byte) 0);
				drawNewNumber(x + 164 - 60, TOP_Y, cGame.m_pStatus.m_nExp[2], 0);

				drawNewNumber(x - 191, y + 36, cGame.m_pStatus.getStat2(2) / 10, 0);
				drawNewNumber(x + 53, y + 36, cGame.m_pStatus.getStat2(4) / 10, 0);

				drawNewNumber(x - 191, y + 68, cGame.m_pStatus.getStat2(3) / 10, 0);
				drawNewNumber(x + 53, y + 68, cGame.m_pStatus.getStat2(5) / 10, 0);

				// 最小/最大伤害
				int nMin = cGame.m_pStatus.getMinDamage();
				int nMax = cGame.m_pStatus.getMaxDamage();
				if (nMin >= nMax) {
					nMin = nMax + 1;
				}
				// Digits are drawn 20 px wide, e.g. a minimum of 125 is 60 px, the dash goes at
				// +60 and the maximum at +80.
				int nWidth = Integer.toString(nMin).length() * 20;
				drawNewNumber2(x - 191, y + 132, nMin, 0, offset);
				cGame.s_Sprite[47].draw(cGame.s_g, x - 191 + nWidth, y + 132 - 4, (byte) 0);
				nWidth += 20;
				drawNewNumber2(x - 191 + nWidth, y + 132, nMax, 0, offset);

				// 防御
				drawNewNumber2(x - 191, y + 166, cGame.m_pStatus.getTotalDefense(), 0, offset);
				int nDec = cGame.m_pStatus.getDamageDec();
				// A negative damage reduction is shown as 0.
				if (nDec < 0) {
					nDec = 0;
				}
				drawNewNumber(x + 53, y + 166, nDec, 0);

				break;
			}
			case 1: {
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[31].draw(cGame.s_g, x, y, (byte) 0);
				// 绘制装备数据
				// 绘制装备栏
				Util.memset(nStat, 0, 20);
				int boxX = x + 2;
				int boxY = y + 2;
				// 遍历装备 8个
				for (i = 0; i < Item.m_nIcon; i++) {
					int[] equipIndex = Item.m_nItemNum;
					if (equipIndex[i] > 0) {
						// 绘制外框
						cGame.s_Sprite[127].draw(cGame.s_g, curEquipImgX[i] + x, curEquipImgY[i] + y, (byte) 0);
						// 绘制物品icon
						cGame.drawImage(Item.m_pImgIcon[i], curEquipImgX[i] + x + 2, curEquipImgY[i] + y + 3, NONE);
					}
				}

				// 绘制角色属性
				nStat[0] = (cGame.m_pStatus.m_nStat[13] / 10) + Item.getFoodBufTick(4);
				nStat[1] = cGame.m_pStatus.m_nStat[12] / 10;
				nStat[2] = (cGame.m_pStatus.m_nStat[11] / 10) + Item.getFoodBufTick(3);
				nStat[3] = cGame.m_pStatus.m_nStat[8];
				nStat[4] = cGame.m_pStatus.m_nStat[9] / 10;

				// Critical and evasion are capped at 95 before class bonuses. nStat[1] is clamped
				// only in the class 3 branch.
				if (nStat[0] > 95) nStat[0] = 95;
				if (nStat[2] > 95) nStat[2] = 95;
				if (cGame.s_hero.nClass == 1) {
					if (Status.m_pSkill[0][0].m_nNum > 1) {
						// Skill level above 1 adds level minus 2, then the value is held within 5
						// to 95. At level 2 the bonus is 0.
						nStat[2] += Status.m_pSkill[0][0].m_nNum - 2;
						if (nStat[2] < 5) nStat[2] = 5;
						else if (nStat[2] > 95) nStat[2] = 95;
					}
				} else if (cGame.s_hero.nClass == 3) {
					if (Status.m_pSkill[0][2].m_nNum > 1) {
						nStat[1] += Status.m_pSkill[0][2].m_nNum - 2;
						if (nStat[1] < 5) nStat[1] = 5;
						else if (nStat[1] > 95) nStat[1] = 95;
					}
				}
				// An item index from 60 to 69 in equipment slot 1 adds 2 to nStat[2], still capped
				// at 95.
				if (Status.m_pEquipItem[1].m_nIndex >= 60 && Status.m_pEquipItem[1].m_nIndex < 70) {
					nStat[2] += 2;
					if (nStat[2] > 95) nStat[2] = 95;
				}

				drawNewNumber(x + 170, y - 55, nStat[0], 1);
				cGame.s_Sprite[48].draw(cGame.s_g, x + 190, y - 55, (byte) 0);

				drawNewNumber(x + 170, y - 18, nStat[1], 1);
				cGame.s_Sprite[48].draw(cGame.s_g, x + 190, y - 18, (byte) 0);

				drawNewNumber(x + 170, y + 20, nStat[2], 1);
				cGame.s_Sprite[48].draw(cGame.s_g, x + 190, y + 20, (byte) 0);

				drawNewNumber(x + 170, y + 57, nStat[3], 1);
				cGame.s_Sprite[48].draw(cGame.s_g, x + 190, y + 57, (byte) 0);

				// The stored value is an offset from 100, so 0 is shown as 100.
				drawNewNumber(x + 170, y + 93, nStat[4] + 100, 1);
				cGame.s_Sprite[48].draw(cGame.s_g, x + 190, y + 93, (byte) 0);

				break;
			}
			case 2: {
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				// An open sub-popup switches to the alternate background. The sub-tab marker below
				// uses the inverse of this condition.
				if (nMenu4 > 0 || nMenu6 > 1 || nMenu2 > 1) {
					cGame.s_Sprite[104].draw(cGame.s_g, x, y, (byte) 0);
					cGame.s_Sprite[144].draw(cGame.s_g, x - 239, y - 166, (byte) 0);
					isDrawSelectAnm = false;
				} else {
					cGame.s_Sprite[32].draw(cGame.s_g, x, y, (byte) 0);
				}
				cGame.s_Sprite[136].draw(cGame.s_g, x + 184, y - 42, (byte) 0);
				cGame.s_Sprite[137].draw(cGame.s_g, x + 184, y + 39, (byte) 0);
				// Page indicator, "1/2" or "2/2" depending on scrollCurrent.
				drawNewNumber(x + 230 - 20, y - 98, scrollCurrent == 0 ? 1 : 2, 1);
				cGame.s_Sprite[50].draw(cGame.s_g, x + 230, y - 98, (byte) 0);
				drawNewNumber(x + 230 + 20, y - 98, 2, 0);

				if (nMenu4 <= 0 && nMenu6 <= 1 && nMenu2 <= 1) {
					if (key13 == 0) {
						cGame.s_Sprite[61].draw(cGame.s_g, x - 271, y - 116, (byte) 0);
					} else if (key13 == 1) {
						cGame.s_Sprite[61].draw(cGame.s_g, x - 132, y - 116, (byte) 0);
					} else if (key13 == 2) {
						cGame.s_Sprite[61].draw(cGame.s_g, x + 6, y - 116, (byte) 0);
					}
				}

				// 绘制背包栏
				int tx = x - 267;
				int TOP_Y = y - 73;
				int tempIndex;
				// The second page starts at slot 24, since each page holds 24 slots.
				if (scrollCurrent == 0) tempIndex = 0;
				else tempIndex = 24;

				for (k = 0; k < 24; k++) {
					// Grid of 6 columns by 4 rows with 76 by 57 px cells, e.g. k = 13 is column 1,
					// row 2, at (76, 114).
					int PosX = (k % 6) * 76;
					int PosY = (k / 6) * 57;
					cGame.s_Sprite[127].draw(cGame.s_g, tx + PosX - 5, TOP_Y + PosY - 5, (byte) 0);
				}

				// 遍历当前物品
				for (j = 0; j < Item.m_nIcon; j++) {
					// 遍历当前道具个数
					int[] equipIndex = Item.m_nItemNum;
					if (equipIndex[j] > 0) {
						int PosX = (j % 6) * 76;
						int PosY = (j / 6) * 57;
						// 绘制对应icon
						cGame.drawRegion(Item.m_pImgIcon[24], tx + PosX - 4, TOP_Y + PosY - 4, 53, 53, 0,
								0, NONE);
						cGame.drawImage(Item.m_pImgIcon[j], tx + PosX - 4, TOP_Y + PosY - 4, NONE);
						// 绘制道具个数
						if (key13 != 0) {
							drawNumberMini(tx + PosX + 35, TOP_Y + PosY + 30, Status.m_pItem[key13][(scrollCurrent == 0 ? 0 : 24)
									+ j].m_nNum, 0);
						}
						if (key13 == 1) {
							// 绘制物品cd
							int nTimer = 0;
							int nMax = 0;
							if (Status.m_pItem[1][tempIndex + j].m_nType == 5) {
								// k is reused here as scratch for the food index and then the buff
								// slot. This is safe only because the grid loop above has finished
								// and this loop runs on j.
								k = Status.m_pItem[1][tempIndex + j].m_nIndex;
								k = cGame.pItemFood[k].m_nEffect;
								if (cGame.CLayerUI_nBuf[k][1] > 0) {
									nTimer = cGame.CLayerUI_nBuf[k][1];
									// Buff time scaled to the 52 px cell, so 1000 fills the cell,
									// e.g. 500 gives 26.
									nMax = (nTimer * 52) / 1000;
								}
							} else if (Status.m_pItem[1][tempIndex + j].m_nType == 4 && (Status.m_pItem[1][tempIndex + j].m_nIndex < 30 || Status.m_pItem[1][tempIndex + j].m_nIndex == 42)
									&& Status.m_nPortionCoolTime > 0) {
								nTimer = Status.m_nPortionCoolTime; // 药水公共CD
								// Shared potion cooldown scaled so 60 fills the 52 px cell, e.g.
								// 30 gives 26.
								nMax = (nTimer * 52) / 60;
							} else if (Status.m_pItem[1][tempIndex + j].m_nType == 4 && Status.m_pItem[1][tempIndex + j].m_nIndex <= 32 && Status.m_pItem[1][tempIndex + j].m_nIndex >= 30 && cGame.nMapCurr >= 102
									&& cGame.nMapCurr <= 111) {
								// On maps 102 to 111, items 30 to 32 always show a full overlay.
								nTimer = 52;
								nMax = 52;
							}
							if (nTimer > 0) {
								// The overlay height is nMax minus 6, so a value of 6 or less
								// draws no visible height.
								cGame.fillRectAlpha(tx + PosX - 1, TOP_Y + PosY - 1, 52,
										nMax - 6, 0, 0, 0, 5);
							}
						}

					}
				}

				// The description box is drawn only when the selected slot holds something and a
				// selection is active.
				if (Status.m_pItem[key13][nMenu3].m_nNum > 0 && nMenu2 > 0) {
					int nType = Status.m_pItem[key13][nMenu3].m_nType;
					int itemIndex = Status.m_pItem[key13][nMenu3].m_nIndex;

					i = 0;
					if (nType <= 3)
						i = 48;
					else if (nType <= 5)
						i = 50;
					else if (nType == 11) {
						if (itemIndex >= 21)
							i = 54;
						else if (itemIndex >= 12)
							i = 52;
					}

					if (nType == 4) {
						if (itemIndex >= 34 && itemIndex <= 41)
							i = 49;
						else if (itemIndex == 45)
							i = 14;
					}

					// 绘制描述框
					Popup_drawString(nType, itemIndex, x - 76, y + 63, 0, 1, true);

				}
				cGame.s_Sprite[164].draw(cGame.s_g, x + 10, y + 150, (byte) 0);
				drawNewNumber(x + 200, y + 153, Status.m_nEly, 1);

				break;
			}
			case 3:
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;

				cGame.s_Sprite[33].draw(cGame.s_g, x, y, (byte) 0);
				cGame.s_Sprite[136].draw(cGame.s_g, x + 184, y - 42, (byte) 0);
				cGame.s_Sprite[137].draw(cGame.s_g, x + 184, y + 39, (byte) 0);

				if (key13 == 0)
					cGame.s_Sprite[62].draw(cGame.s_g, x - 311, y - 120, (byte) 0);
				else if (key13 == 1)
					cGame.s_Sprite[63].draw(cGame.s_g, x - 186, y - 123, (byte) 0);
				else if (key13 == 2)
					cGame.s_Sprite[64].draw(cGame.s_g, x - 32, y - 123, (byte) 0);
				else if (key13 == 3)
					cGame.s_Sprite[65].draw(cGame.s_g, x + 67, y - 127, (byte) 0);

				break;
			case 4: {// 技能界面
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;

				// 绘制底板
				cGame.s_Sprite[34].draw(cGame.s_g, x, y, (byte) 0);

				//绘制职业
				if (key13 == 0) {
					cGame.s_Sprite[96].draw(cGame.s_g, x, y, (byte) 0);
					cGame.s_Sprite[76].draw(cGame.s_g, x - 323, y - 120, (byte) 0);
				} else if (key13 == 1) {
					cGame.s_Sprite[97].draw(cGame.s_g, x, y, (byte) 0);
					cGame.s_Sprite[77].draw(cGame.s_g, x - 186, y - 120, (byte) 0);
				} else if (key13 == 2) {
					cGame.s_Sprite[98].draw(cGame.s_g, x, y, (byte) 0);
					cGame.s_Sprite[78].draw(cGame.s_g, x - 47, y - 120, (byte) 0);
				} else if (key13 == 3) {
					cGame.s_Sprite[99].draw(cGame.s_g, x, y, (byte) 0);
					cGame.s_Sprite[79].draw(cGame.s_g, x + 122, y - 120, (byte) 0);
				}

				if (key13 == 0) {
					int[] index1 = { 16, 25, 37, 37 };
					int tempIndex = index1[key13];

					int startPosX = x - 238;// 技能1的初始x坐标
					int startPosY = y - 68;// 技能1的初始y坐标
					// 绘制技能点
					drawNewNumber(x + 24, y + 124, Status.m_nSkillPoint, 1);
					for (k = 0; k < 3; k++) {
						// k % 1 is always 0, so the first three icons form a single column 56 px
						// apart.
						i = startPosX + ((k % 1) * 123);
						j = startPosY + ((k / 1) * 56);
						boolean active = isSkillActive(key13, k);
						//绘制icon
						cGame.drawImage(Item.m_pImgIcon[k], i, j, NONE);
						// The stored count is one above the shown number. A value of 1 draws no
						// number, and only that value gets the inactive mask.
						if (Item.m_nItemNum[k] > 1) {
							drawNumberMini(i + 35, j + 30, Item.m_nItemNum[k] - 1, 1);
						}
						//未激活，绘制遮罩
						if (!active && Item.m_nItemNum[k] == 1) {
							cGame.fillRectAlpha(i - 2, j - 2, 20, 20, 0, 0, 0, 3);
						}
					}

					// The remaining icons start one 123 px column to the right, beside that single
					// column.
					startPosX = x - 238 + 52 + 71;
					startPosY = y - 68;
					for (k = 3; k < Item.m_nIcon; k++) {
						// For k from 3, k % 3 picks one of three columns and k / 6 the row, so k =
						// 3..5 fill row 0 and k = 6..8 fill row 1.
						i = startPosX + ((k % 3) * 123);
						j = startPosY + ((k / 6) * 56);
						boolean active = isSkillActive(key13, k);
						//绘制icon
						cGame.drawImage(Item.m_pImgIcon[k], i, j, NONE);
						if (Item.m_nItemNum[k] > 1) {
							drawNumberMini(i + 35, j + 30, Item.m_nItemNum[k] - 1, 1);
						}
						//如果未激活，绘制遮罩
						if (!active && Item.m_nItemNum[k] == 1) {
							cGame.fillRectAlpha(i - 2, j - 2, 53, 53, 0, 0, 0, 3);
						}
					}
				} else {
					int[] index1 = { 16, 25, 37, 37 };
					int tempIndex = index1[key13];

					// 技能1的初始x坐标
					int startPosX = x - 238;
					// 技能1的初始y坐标
					int startPosY = y - 68;

					// 绘制技能点
					drawNewNumber(x + 24, y + 124, Status.m_nSkillPoint, 1);
					for (k = 0; k < Item.m_nIcon; k++) {
						// Every class but the first lays out all skills in a 4-column grid, 123 by
						// 56 px per cell.
						i = startPosX + ((k % 4) * 123);
						j = startPosY + ((k / 4) * 56);
						boolean active = isSkillActive(key13, k);
						cGame.drawImage(Item.m_pImgIcon[k], i, j, NONE);
						if (Item.m_nItemNum[k] > 1) {
							drawNumberMini(i + 35, j + 30, Item.m_nItemNum[k] - 1, 1);
						}

						if (!active && Item.m_nItemNum[k] == 1) {
							cGame.fillRectAlpha(i - 2, j - 2, 53, 53, 0, 0, 0, 3);
						}
					}
				}

				// 绘制技能描述
				if (nMenu2 == 1) {
					Popup_drawString(key13, nMenu3, x - 76, y + 48, 0, 2, true);
				}
				break;
			}
			case 5: {
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;

				cGame.s_Sprite[35].draw(cGame.s_g, x, y, (byte) 0);
				//绘制宠物选项卡
				cGame.s_Sprite[72].draw(cGame.s_g, x - 257, (isPetAttack ? y + 49 : y + 43), (byte) 0);
				cGame.s_Sprite[73].draw(cGame.s_g, x - 257 + 114, (isPetDefend ? y + 49 : y + 43), (byte) 0);
				cGame.s_Sprite[74].draw(cGame.s_g, x - 257 + 228, (isPetXP ? y + 49 : y + 43), (byte) 0);
				cGame.s_Sprite[75].draw(cGame.s_g, x - 257 + 342, (isPetHP ? y + 49 : y + 43), (byte) 0);

				// 绘制宠物属性
				i = Math.abs((cGame.m_pPet.nStat[0].cStat / 10) + cGame.m_pPet.Pet_getStat(0));
				drawNewNumber(x - 106, y - 88, i, 0);

				i = Math.abs((cGame.m_pPet.nStat[1].cStat / 10) + cGame.m_pPet.Pet_getStat(1));
				drawNewNumber(x - 106, y - 56, i, 0);

				i = Math.abs((cGame.m_pPet.nStat[2].cStat / 10) + cGame.m_pPet.Pet_getStat(2));
				drawNewNumber(x - 106, y - 23, i, 0);
				// A zero requirement shows 0 instead of dividing by zero. Otherwise permille, e.g.
				// 37 of 200 gives 185, shown as 18 and 5.
				if (cGame.m_pPet.m_nExp[0] == 0) {
					i = 0;
				} else {
					i = cGame.m_pPet.m_nExp[1] * 1000;
					i = i / cGame.m_pPet.m_nExp[0];
				}

				// 绘制宠物属性 XP百分比
				drawNewNumber(x - 46, y + 9, i / 10, 1);
				cGame.s_Sprite[49].draw(cGame.s_g, x - 26, y + 9, (byte) 0);
				drawNewNumber(x - 17, y + 9, i % 10, 0);
				cGame.s_Sprite[48].draw(cGame.s_g, x + 21, y + 9, (byte) 0);

				// 绘制可加SP点数
				cGame.s_Sprite[88].draw(cGame.s_g, x - 176, y + 204, (byte) 0);
				drawNewNumber(x + 74, y + 211, cGame.m_pPet.nSkillPoint, 1);

				// 绘制宠物技能说明
				drawString(m_pStr[158 + (key13 << 1)], x - 276, y + 127, NONE);
				drawString(m_pStr[159 + (key13 << 1)], x - 276, y + 158, NONE);

				i = cGame.m_pPet.nSkill[key13];
				// cGame.m_pStr is shared scratch text and is overwritten here and again below.
				cGame.m_pStr = "" + i;
				i = Util.ARRNUM(i);
				// Label width is taken as 26 px per character plus 10, and the suffix follows
				// after 26 px per unit of Util.ARRNUM's result.
				drawString(cGame.m_pStr, x - 276 + (26 * (m_pStr[158 + (key13 << 1)]).length() + 10), y + 127, NONE);
				drawString(m_pStr[63], x - 276 + (26 * (m_pStr[158 + (key13 << 1)]).length() + 10) + (26 * i), y + 128, NONE);
				i = cGame.m_pPet.nSkill[key13] + 1;
				cGame.m_pStr = "" + i;
				i = Util.ARRNUM(i);
				drawString(cGame.m_pStr, x - 276 + (26 * (m_pStr[159 + (key13 << 1)]).length() + 10), y + 158, NONE);
				drawString(m_pStr[63], x - 276 + (26 * (m_pStr[159 + (key13 << 1)]).length() + 10) + (26 * i), y + 158, NONE);

				if (cGame.m_pPet.pSpr != null) {
					// 绘制宠物等级
					drawNewNumber(x + 161, y + 7, cGame.m_pPet.nLevel, 2);

					int[] nDx = { -204, -90, 27, 139 };
					for (i = 0; i < 4; i++) {
						// The selected tab's level number drops 3 px to follow its lowered tab.
						drawNumberMini(x + nDx[i], y + 96 + (key13 == i ? 3 : 0), cGame.m_pPet.nSkill[i], 1);
					}
					// 绘制宠物动画
					i = cGame.m_pPet.pSpr.m_Act[cGame.m_pPet.nIndex][0];
					// The frame is the main timer modulo the action's frame count, so the pet
					// animation loops without any state of its own.
					j = cGame.nMainTimer2 % cGame.m_pPet.pSpr._CSprAni_m_nCnt[i];

					// 显示放大
					ASprite.s_scaleSprite = true;
					// 绘制宠物精灵
					cGame.Sprite_drawSprite(cGame.m_pPet.pSpr, cGame.m_pPet.pPal, i, j, x + 168, y - 16);
					ASprite.s_scaleSprite = false;
				}
				if (cGame.m_pPet.nSkillPoint > 0) {
					cGame.s_Sprite[89].draw(cGame.s_g, x + 180, y + 65, (byte) 0);
				}
				break;
			}
			case 6:
				// Returning here also skips the tab highlight and cursor drawing below.
				if (!MainActivity.isAlive) {
					return;
				}

				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;

				cGame.s_Sprite[36].draw(cGame.s_g, x, y, (byte) 0);
				//绘制操作
				cGame.s_Sprite[169].draw(cGame.s_g, x - 257, y - 90, (byte) 0);
				cGame.s_Sprite[170].draw(cGame.s_g, x - 257, y, (byte) 0);
				cGame.s_Sprite[171].draw(cGame.s_g, x - 257, y + 90, (byte) 0);
				cGame.s_Sprite[172].draw(cGame.s_g, x + 70, y - 90, (byte) 0);
				cGame.s_Sprite[173].draw(cGame.s_g, x + 70, y, (byte) 0);
				cGame.s_Sprite[174].draw(cGame.s_g, x + 70, y + 90, (byte) 0);
				break;
			case 12:
				// The script UI draws everything itself, so the rest of the menu is skipped.
				cGame.drawScriptUI();
				return;
			case 14: {
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[104].draw(cGame.s_g, x, y, (byte) 0);
				cGame.s_Sprite[144].draw(cGame.s_g, x - 239, y - 166, (byte) 0);

				cGame.s_Sprite[136].draw(cGame.s_g, x + 184, y - 42, (byte) 0);
				cGame.s_Sprite[137].draw(cGame.s_g, x + 184, y + 39, (byte) 0);
				drawNewNumber(x + 230, y - 98, scrollCurrent == 0 ? 1 : 2, 1);
				cGame.s_Sprite[50].draw(cGame.s_g, x + 230 + 20, y - 98, (byte) 0);
				drawNewNumber(x + 230 + 20 + 20, y - 98, 2, 0);

				// 绘制背包栏
				int tx = x - 267;
				int TOP_Y = y - 83;

				for (k = 0; k < 24; k++) {
					int PosX = (k % 6) * 76;
					int PosY = (k / 6) * 57;
					cGame.s_Sprite[127].draw(cGame.s_g, tx + PosX - 5, TOP_Y + PosY - 5, (byte) 0);
					if (Item.m_nItemNum[k] > 0) {
						cGame.drawImage(Item.m_pImgIcon[k], tx + PosX, TOP_Y + PosY, NONE);
					}
				}

				cGame.s_Sprite[164].draw(cGame.s_g, x + 10, y + 150, (byte) 0);
				drawNewNumber(x + 200, y + 153, Status.m_nEly, 1);//艾莉

				break;
			}
			case 15:
				StoreManager.paint(cGame.s_g);
				break;
			case 16:
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				if (cGame.isBuyTicket) {
					cGame.s_Sprite[115].draw(cGame.s_g, x, y, (byte) 0);
					cGame.s_Sprite[54].draw(cGame.s_g, x - 195, y + 149, (byte) 0);
					cGame.s_Sprite[180].draw(cGame.s_g, x + 92, y + 149, (byte) 0);

					y = cGame.SCREEN_HEIGHT_HALF - 80;
					cGame.Wraptext(MainActivity.s_Resources.getString(R.string.QQ_CHARGE), 230);
					cGame.Graphics_drawCharLines(MainActivity.s_Resources.getString(R.string.QQ_CHARGE), x - 195, y,
							28, NONE, cGame.PIC_FONT_BIG, 0);

					y = cGame.SCREEN_HEIGHT_HALF + 10;
					//绘制商品描述
					int tempIndex1 = 0;
					// Stops at the first empty image or after 5, with images spaced 40 px apart.
					for (int imgIndex = 0; imgIndex < 5 && StoreManager.cashItemImage[imgIndex] != null; imgIndex++) {
						tempIndex1++;
						cGame.drawImage(cGame.s_g, StoreManager.cashItemImage[imgIndex], cGame.SCREEN_WIDTH_HALF - 160,
								imgIndex * 40 + y - 13, 0);
					}
					StoreManager.drawStringLines(StoreManager.popupMSG, cGame.SCREEN_WIDTH_HALF - 100,
							y, 283, 40, 0);
				} else {
					cGame.s_Sprite[115].draw(cGame.s_g, x, y, (byte) 0);
					cGame.s_Sprite[182].draw(cGame.s_g, x - 195, y + 149, (byte) 0);
					cGame.s_Sprite[180].draw(cGame.s_g, x + 92, y + 149, (byte) 0);

					y = cGame.SCREEN_HEIGHT_HALF - 80;

					cGame.Wraptext(MainActivity.s_Resources.getString(R.string.NORMAL_CHARGE), 230);
					cGame.Graphics_drawCharLines(MainActivity.s_Resources.getString(R.string.NORMAL_CHARGE),
							x - 195, y, 28, NONE, cGame.PIC_FONT_BIG, 0);

				}
				break;
			case 17:// 描述框
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[126].draw(cGame.s_g, x, y, (byte) 0);
				cGame.s_Sprite[181].draw(cGame.s_g, x - 195, y + 149, (byte) 0);
				cGame.s_Sprite[59].draw(cGame.s_g, x + 92, y + 149, (byte) 0);
				cGame.Wraptext(cGame.m_pMenu.chargeInfo, 230);
				cGame.Graphics_drawCharLines(cGame.m_pMenu.chargeInfo, x - 195, y - 83, 28, NONE, cGame.PIC_FONT_BIG, 0);

				break;
			case 18:// 描述框 无按钮
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[126].draw(cGame.s_g, x, y, (byte) 0);
				cGame.Wraptext(cGame.m_pMenu.chargeInfo, 230);
				cGame.Graphics_drawCharLines(cGame.m_pMenu.chargeInfo, x - 195, y - 83, 28, NONE, cGame.PIC_FONT_BIG, 0);
				break;
			case 19:
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[126].draw(cGame.s_g, x, y, (byte) 0);
				cGame.s_Sprite[138].draw(cGame.s_g, x + 213 + 37, y + 115, (byte) 0);

				cGame.Wraptext(cGame.m_pMenu.chargeInfo, 230);
				cGame.Graphics_drawCharLines(cGame.m_pMenu.chargeInfo, x - 195, y - 83, 28, NONE, cGame.PIC_FONT_BIG, 0);
				break;
			default:
				break;
		}

		// 选项卡
		int[] select_dx = new int[7];
		select_dx[0] = -74;
		select_dx[1] = 1;
		select_dx[2] = 75;
		select_dx[3] = 149;
		select_dx[4] = 221;
		select_dx[5] = 296;
		select_dx[6] = 332;

		int[] select_dy = new int[7];
		select_dy[0] = -155;
		select_dy[1] = -185;
		select_dy[2] = -155;
		select_dy[3] = -185;
		select_dy[4] = -155;
		select_dy[5] = -185;
		select_dy[6] = -98;
		// 绘制选中的选项卡
		if (nMenu1 >= 0 && nMenu1 <= 6 && isDrawSelectAnm) {
			cGame.s_Sprite[175].draw(cGame.s_g, x + select_dx[nMenu1], y + select_dy[nMenu1], (byte) 0);
			// The highlight plays once. The flag clears when the animation reaches its end.
			if (s_SelectEffect) {
				cGame.s_Sprite[176].draw(cGame.s_g, x + select_dx[nMenu1], y + select_dy[nMenu1], (byte) 0);
				cGame.s_Sprite[176].update();
				if (cGame.s_Sprite[176].isEnd()) {
					s_SelectEffect = false;
				}
			}
		}
		// The frame overlay is skipped on the store, script and charge screens.
		if (nMenu1 != 15 && nMenu1 != 12 && nMenu1 != 16 && nMenu1 != 17 && nMenu1 != 19) {
			cGame.s_Sprite[166].draw(cGame.s_g, x, y, (byte) 0);
			cGame.s_Sprite[166].update();
		}

		// 计算光标位置
		i = 0;
		j = 0;
		k = 0;
		if (nMenu2 > 0) {
			switch (nMenu1) {
				case 1:
					k = nCursor[4] + nMenu3;
					nCursor[0] = pPopup.pCursor[k][0];
					nCursor[1] = pPopup.pCursor[k][1];
					break;
				case 2:
				case 14:
					if (nMenu2 < 2) {
						// Inventory cursor grid of 24 by 23 units. Slots past 23 are on page two,
						// so 4 rows (92) are subtracted, e.g. slot 30 gives column 0, row 1.
						i = ((nMenu3) % 6) * 24;
						j = (nMenu3 / 6) * 23;
						if (nMenu3 > 23) j -= 92;
					} else if (nMenu2 == 4) {
						// Hotkey cursor rows start at entry 59 of the cursor table.
						k = nMenu5 + 59;
						nCursor[0] = pPopup.pCursor[k][0];
						nCursor[1] = pPopup.pCursor[k][1];
					}
					break;
				case 3:
					j += 19 * (nMenu3 % 5);
					break;
				case 4:
					if (nMenu2 < 2) {
						// The cursor table base is the tab's pMainMenu entry plus the key13 offset
						// from index.
						nCursor[4] = pPopup.pMainMenu[nMenu1][6] + index[key13];
						k = nCursor[4] + nMenu3;
						nCursor[0] = pPopup.pCursor[k][0];
						nCursor[1] = pPopup.pCursor[k][1];
					} else if (nMenu2 == 4) {
						k = nMenu5 + 59;
						nCursor[0] = pPopup.pCursor[k][0];
						nCursor[1] = pPopup.pCursor[k][1];
					}
					break;
				case 6:
					j += 21 * nMenu3;
					break;
				default:
					break;
			}
		}

		if (pPopup.pMainMenu[nMenu][5] != 0) {
		}

		if (nMenu2 < 2) {
			if (nCursor[3] < 0) nCursor[3] = 0;
		}

		// popup
		switch (nMenu1) {
			case 3: {
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				drawNewNumber(x + 210, y - 98, scrollCurrent == 0 ? 1 : 2, 1);
				cGame.s_Sprite[50].draw(cGame.s_g, x + 210 + 20, y - 98, (byte) 0);
				drawNewNumber(x + 210 + 20 + 20, y - 98, 2, 0);

				// 绘制任务列表
				int nEnd;
				// Quests are shown in pages of 5, chosen from the selected row.
				if (nMenu3 < 5) {
					i = 0;
					nEnd = 5;
				} else {
					i = 5;
					nEnd = 10;
				}
				// k counts drawn rows for spacing. The loop stops at the first inactive quest, so
				// active quests must be contiguous from the page start.
				for (k = 0; i < nEnd; i++) {
					Item pQuest = cGame.pQuest[Status.m_pQuest[key13][i].m_nQuestNum];
					// Palette 5 marks the selected row, and only while a selection is active.
					int nFPal = (i != nMenu3 ? 0
							: (nMenu2 == 0 ? 0 : 5));
					if (!Status.m_pQuest[key13][i].m_bQuest) break;

					// 绘制底板
					j = y - 26 + k * 43;
					cGame.setColor(0xF1B478);
					cGame.fillRect(x - 287, j - 6, 450, 39);
					int temp = 27;
					int tempIndex = Status.m_pQuest[key13][i].m_nQuestNum;
					// 绘制任务icon
					if (cGame.pQuest[tempIndex].m_nRepeat != 11) {
						if (cGame.CScript_pQuestState[tempIndex] < 4) {
							tempIndex = 27;
						} else {
							tempIndex = 28;
						}
						cGame.Sprite_drawSprite(pSpr, pPal, tempIndex, 0, x - 207, j + temp);
					} else {
						if (cGame.CScript_pQuestState[tempIndex] < 4) {
							tempIndex = 18;
						} else {
							tempIndex = 19;
						}
						cGame.Sprite_drawSprite(cGame.m_pHero.pSprBuf, 0, tempIndex, 0, x - 270, j + temp);
					}

					cGame.drawString(pQuest.name, x - 240, j, NONE, cGame.PIC_FONT_BIG, nFPal);
					k++;
				}

				// The world map view draws over everything and returns, skipping the mask and
				// popups.
				if (nMenu4 == 13) {
					cGame.Sprite_drawSprite(pSpr, pPal, 55, 0, x + nMenu1 * 11
							+ (nMenu2 == 6 ? 1 : 0), y);
					cGame.Sprite_drawSprite(pSpr, pPal, 56, 0, x, y);
					cGame.Map_drawWorldMap();
					return;
				}
				break;
			}
			default:
				break;
		}

		// 绘制遮罩
		if (nMenu2 != 0 && nMenu2 > 1) {
			cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0, 0, 0, 5);

			if (nMenu2 == 2) // 道具状态界面装备选中绘制
			{
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[106].draw(cGame.s_g, x, y, (byte) 0);

				cGame.drawString(cGame.s_Text[63], x, y >> 1, 1, cGame.PIC_FONT_BIG, 1);

				for (i = 0; i < 4; i++) {
					if (Status.m_pEnchant[i].m_nNum != 0) {
						switch (i) {
							case 0:
								cGame.drawImage(Item.m_pImgIcon[i + 40], x - 237, y - 47, NONE);
								break;

							case 1:
								cGame.drawImage(Item.m_pImgIcon[i + 40], x - 116, y - 47, NONE);
								break;
							case 2:
								cGame.drawImage(Item.m_pImgIcon[i + 40], x + 16, y - 47, NONE);
								break;
							case 3:
								cGame.drawImage(Item.m_pImgIcon[i + 40], x + 137, y - 47, NONE);
								break;
							default:
								break;
						}
						if (i == 2 && nMenu4 <= 4) {
							drawNumberMini(x + 56, y - 8, Status.m_pEnchant[2].m_nNum, 0);
						}
					}
				}

				if (nMenu4 == 3 || nMenu4 == 4) {

					// 绘制耐久度
					int temp2 = (Status.m_pItemEquip[nMenu3].m_nEndure * 100) / 2000;
					cGame.m_pStr = "" + temp2;

					i = cGame.String_getWidth(cGame.m_pStr);

					cGame.s_g.setColor(140, 97, 99);

					drawNewNumber(x + 45, y + 16, Integer.parseInt(cGame.m_pStr.trim()), 1);

					cGame.s_Sprite[48].draw(cGame.s_g, x + 64, y + 16, (byte) 0);

					if (nMenu4 == 3) {
						cGame.s_Sprite[81].draw(cGame.s_g, x + 187, y + 24, (byte) 0);// 绘制按钮
						cGame.s_Sprite[81].update();
					}
				}

				cGame.s_g.setColor(0, 0, 0);
				if (nMenu4 < 4) {
					if (nMenu4 == 1) {
						drawString(
								cGame.pItemEtc[Status.m_pEnchant[0].m_nIndex].help, x - 190,
								y + 68, NONE);
					} else if (nMenu4 == 3) {
						drawString(MainActivity.s_Resources.getString(R.string.INGMemu04), x - 190, y + 68, NONE);
					}
				}

				// 绘制按钮
				cGame.s_Sprite[138].draw(cGame.s_g, x + 187, y + 100, (byte) 0);
				if (nMenu4 >= 3) {
					if (nMenu4 > 3) {
						// Messages start at 141 for nMenu4 = 4, e.g. 5 uses 142.
						drawString(m_pStr[nMenu4 - 4 + 141], x - 192, y + 55, NONE);
					}
					if (nMenu4 >= 5) {
						cGame.drawImage(Item.m_pImgIcon[43], x + 137, y - 47, NONE);
					}
				}

			} else if (nMenu2 == 3) // 有关装备的界面
			{
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[107].draw(cGame.s_g, x, y, (byte) 0);

				if (nMenu6 != 4) {
					for (i = 0; i < 3; i++) {
						if (Status.m_pEnchant[i].m_nNum != 0) {
							switch (i) {
								case 0:
									cGame.drawImage(Item.m_pImgIcon[i + 40], x - 159, y - 53, NONE);
									break;

								case 1:
									cGame.drawImage(Item.m_pImgIcon[i + 40], x - 41, y - 53, NONE);
									break;
								case 2:
									cGame.drawImage(Item.m_pImgIcon[i + 40], x + 75, y - 53, NONE);
									break;
								default:
									break;
							}
						}
					}
				}

				cGame.s_g.setColor(0, 0, 0);
				if (nMenu6 < 3) {
					if (nMenu6 == 1) {
						String text = cGame.pItemEtc[Status.m_pEnchant[0].m_nIndex].help;
						cGame.Wraptext(text, 325, cGame.PIC_FONT_BIG);
						cGame.Graphics_drawCharLines(text, x - 190, y + 53, 30, NONE, cGame.PIC_FONT_BIG, 0);
					} else if (nMenu6 == 2) {
						drawString(MainActivity.s_Resources.getString(R.string.INGMemu02), x - 190, y + 68, NONE);
						cGame.s_Sprite[81].draw(cGame.s_g, x + 187, y + 24, (byte) 0);
						cGame.s_Sprite[81].update();
					}

				}
				cGame.s_Sprite[138].draw(cGame.s_g, x + 187, y + 100, (byte) 0);

				if (nMenu6 == 2 || nMenu6 == 3) {
					int temp2 = (Status.m_pItemEquip[nMenu3].m_nEndure * 100)
							/ 2000;
					cGame.m_pStr = "" + temp2;
					i = cGame.String_getWidth(cGame.m_pStr);
					drawNewNumber(x + 41, y + 14, Integer.parseInt(cGame.m_pStr.trim()), 1);
					cGame.s_Sprite[48].draw(cGame.s_g, x + 60, y + 14, (byte) 0);
				}

				if (nMenu6 >= 2) {
					if (nMenu6 == 3) {
						// Here i is still the durability text width from above, used to centre the
						// message.
						drawString(m_pStr[nMenu6 - 3 + 137], x - (i >> 1) - 59, y + 68, NONE);
					}
					if (nMenu6 > 3) {
						i = cGame.String_getWidth(m_pStr[nMenu6 - 3 + 137]);
						drawString(m_pStr[nMenu6 - 3 + 137], x - (i >> 1) - 59, y + 68, NONE);
						cGame.drawImage(Item.m_pImgIcon[42], x + 75, y - 53, NONE);
					}
				}

			} else if (nMenu2 == 4) // 快捷键设置
			{
				cGame.Sprite_drawSprite(pSpr, pPal, 42, 0, x, y);
				// The hotkey bar shows 5 slots per page of nMenu5.
				i = nMenu5 * 5;

				for (j = 0; j < 5; j++) {
					if (Status.m_pHotKey[i + j].m_nIndex != 0) {
						// All hotkey slots share the y of cursor entry 62. Only x varies per slot.
						cGame.drawRegion(Item.m_pImgIcon[24], x + 2 + pPopup.pCursor[j + 62][0], y
								+ 2 + pPopup.pCursor[62][1], 20, 20, 20, 0, NONE);
						cGame.drawImage(Item.m_pImgIcon[i + 25 + j], x + 4 + pPopup.pCursor[j + 62][0],
								y + 4 + pPopup.pCursor[62][1], NONE);
					}
				}
				cGame.drawRegion(Item.m_pImgIcon[24], x + 2 + pPopup.pCursor[nMenu6 + 62][0], y
						+ 2 + pPopup.pCursor[62][1], 20, 20, 20, 0, NONE);

				// The marker is drawn at alpha 3, then alpha goes back to 8 for later draws.
				cGame.setAlpha(3);
				cGame.drawRegion(Item.m_pImgIcon[40], x + 4 + pPopup.pCursor[nMenu6 + 62][0],
						y + 4 + pPopup.pCursor[62][1], 16, 16, 0, 0, NONE | 0);
				cGame.setAlpha(8);

				cGame.Sprite_drawSprite(pSpr, pPal, 1, nCursor[3], x
						+ pPopup.pCursor[nMenu6 + 62][0], y + pPopup.pCursor[62][1]);

				cGame.drawString(m_pStr[55], x - 66, y + 62, NONE, cGame.PIC_FONT_SMALL, 1);

				drawString(m_pStr[66 + nMenu5], x - 70, y + 40, NONE);

			} else if (nMenu2 == 5) {
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[58].draw(cGame.s_g, x, y, (byte) 0);
				switch (nMenu1) {
					case 1:// 装备弹窗
						// Unlike the other buttons, these use absolute screen coordinates, not
						// offsets from centre.
						cGame.s_Sprite[57].draw(cGame.s_g, 188, 430, (byte) 0);
						cGame.s_Sprite[59].draw(cGame.s_g, 549, 429, (byte) 0);
						break;
					case 2: {// 道具弹窗
						int ItemType = Status.m_pItem[key13][nMenu3].m_nType;
						int ItemIndex = Status.m_pItem[key13][nMenu3].m_nIndex;
						// The first button is hidden for type 11 items with index 0 to 11, type 4
						// item 43, and while isTicket is set.
						if ((ItemType != 11 || (ItemIndex < 0 || ItemIndex >= 12))
								&& (ItemType != 4 || ItemIndex != 43) && !isTicket) {
							cGame.s_Sprite[52].draw(cGame.s_g, x - 245, y + 152, (byte) 0);
						}
						if (nMenu4 <= 0 && nMenu6 <= 1) {
							cGame.s_Sprite[53].draw(cGame.s_g, x - 54, y + 152, (byte) 0);
						}
						cGame.s_Sprite[59].draw(cGame.s_g, x + 119, y + 152, (byte) 0);

						//绘制自定义按钮
						if (isDrawEasyButton) {
							drawSkillButton();
						}
						break;
					}
					case 3:
						cGame.s_Sprite[165].draw(cGame.s_g, x - 245, y + 152, (byte) 0);
						cGame.s_Sprite[59].draw(cGame.s_g, x + 119, y + 152, (byte) 0);
						break;
					case 4:// 技能弹窗
						if (Status.m_nSkillPoint > 0) {
							if (isSkillActive(key13, nMenu3)) {
								cGame.s_Sprite[89].draw(cGame.s_g, x - 268, y + 152, (byte) 0); //加点
							}
						}

						cGame.s_Sprite[59].draw(cGame.s_g, x + 160, y + 152, (byte) 0);

						drawSkillButton();

						cGame.s_Sprite[88].draw(cGame.s_g, x - 160, y + 153, (byte) 0); // 后图标_技能点
						drawNewNumber(x + 46, y + 158, Status.m_nSkillPoint, 1); //数字_技能点

						cGame.drawImage(Item.m_pImgIcon[nMenu3], x - 257, y - 122, NONE);
						drawNumberMini(x - 221, y - 91, Item.m_nItemNum[nMenu3] - 1, 1);
						break;
					case 14:
						cGame.s_Sprite[57].draw(cGame.s_g, x - 245, y + 152, (byte) 0);
						cGame.s_Sprite[59].draw(cGame.s_g, x + 119, y + 152, (byte) 0);
						break;
					default:
						break;
				}

				Popup_drawNewInfoBoxTxt(x - 230, y - 106);

				if (nScroll != 0) {
					if (nMenu1 == 3 || nMenu1 == 14 || nMenu1 == 1) {
						drawNewNumber(x + 243, y - 105, scrollCurrent == 0 ? 1 : 2, 1);
						cGame.s_Sprite[50].draw(cGame.s_g, x + 243 + 20, y - 105, (byte) 0);
						drawNewNumber(x + 243 + 20 + 20, y - 105, 2, 0);
						cGame.s_Sprite[136].draw(cGame.s_g, x + 320, y - 44, (byte) 0);
						cGame.s_Sprite[137].draw(cGame.s_g, x + 320, y + 40, (byte) 0);
					} else if (nMenu1 == 4) {
						drawNewNumber(x + 243, y - 105, scrollCurrent == 0 ? 1 : 2, 1);
						cGame.s_Sprite[50].draw(cGame.s_g, x + 243 + 20, y - 105, (byte) 0);
						drawNewNumber(x + 243 + 20 + 20, y - 105, 2, 0);
						cGame.s_Sprite[136].draw(cGame.s_g, x - 360, y - 44, (byte) 0);
						cGame.s_Sprite[137].draw(cGame.s_g, x - 360, y + 40, (byte) 0);
					} else if (nMenu1 == 2) {
						drawNewNumber(x + 243, y - 105, scrollCurrent == 0 ? 1 : 2, 1);
						cGame.s_Sprite[50].draw(cGame.s_g, x + 243 + 20, y - 105, (byte) 0);
						drawNewNumber(x + 243 + 20 + 20, y - 105, 2, 0);
						cGame.s_Sprite[136].draw(cGame.s_g, x - 360, y - 44, (byte) 0);
						cGame.s_Sprite[137].draw(cGame.s_g, x - 360, y + 40, (byte) 0);
					}
				}

			} else if (nMenu2 == 6) {
				Menu_NewDrawMainSub(nMenu4);

			} else if (nMenu2 >= 211) {
				Popup_drawBoxOpenMenu();
			}
			// Drop-down arrows appear only on sub-popups below 5.
			if (nMenu2 < 5) {
				// 遮罩下拉箭头
				if (nMenu6 == 1 || nMenu6 == 2) {
					cGame.s_Sprite[163].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 41, cGame.SCREEN_HEIGHT_HALF
							- 55, (byte) 0);
					cGame.s_Sprite[163].update();
				}
				if (nMenu4 == 1 || nMenu4 == 3) {
					cGame.s_Sprite[163].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 118, cGame.SCREEN_HEIGHT_HALF
							- 49, (byte) 0);
					cGame.s_Sprite[163].update();
				}
			}
		}

	}

	// Draws the five hot-key slots of page nMenu5, with item counts and cool-downs.
	private void drawSkillButton() {
		if (key13 != 0 && Item.m_nItemNum[nMenu3] > 0) {
			if (cGame.s_skillKeyIsEffect) {
				for (int i = 0; i < 5; i++) {
					cGame.s_Sprite[i + 4].draw(cGame.s_g, cGame.s_skillPosX,
							i * 75 + 42, (byte) 0);
				}
			}
			int page = nMenu5;
			int hotKeyBase = page * 5;
			int iconBase = hotKeyBase + 25;
			int x = cGame.SCREEN_WIDTH - 47;
			int y = 42;
			for (int i = 0; i < 5; i++) {
				// Slot 0 is drawn lowest and slot 4 highest, 75 pixels apart.
				int offset = (4 - i) * 75;
				if (Status.m_pHotKey[hotKeyBase + i].m_nIndex != 0) {
					cGame.drawImage(Item.m_pImgIcon[iconBase + i], x, y + offset, 3);
					if (Status.m_pHotKey[hotKeyBase + i].m_nType == 5
							|| Status.m_pHotKey[hotKeyBase + i].m_nType == 4) {
						Item item = Status.m_pItem[1][Status.m_pHotKey[hotKeyBase + i].m_nNum];
						cGame.m_pMenu.drawNumberMini(x + 17, y + offset + 17,
								item.m_nNum, 0);
					}
					if (Status.m_pHotKey[hotKeyBase + i].m_nType == 6) {
						Popup_drawCoolTime(x, y + offset, page + 1, i, true);
					} else {
						Popup_drawCoolTime(x, y + offset, page + 1, i, false);
					}
				}
				if (cGame.s_hero.nState == 1) {
					cGame.fillRectAlpha(x + offset, 60, 18, 18, 0, 0, 0, 3);
				}
			}
		}
	}

	/**
	 * Returns the index of the highest set bit: 1 gives 0, 8 gives 3, 512 gives 9. Zero or
	 * negative input gives 0.
	 */
	int getKeyNum(int nKey) {
		int i = -1;
		do {
			nKey >>= 1;
			i++;
		} while (nKey > 0);
		return i;
	}

	public boolean Popup_procSelling() {
		int nKey;
		nKey = TSystem.m_nKeyRelease;
		// A pressed key takes priority over the released key.
		if (MainActivity.pendingKeyState != 0) {
			nKey = MainActivity.pendingKeyState;
		}
		return Popup_NewProcSelling(nKey);
	}

	public boolean Popup_procSelling(int nKey) {
		boolean bKill = false;
		int m_iIndex;
		int m_iVar = 0;
		if (nMenu2 == 1) {
			if (TSystem.IsKeyRelease(32768)) {
				if (cGame.nScriptCode == 50) {
					nMenu6 = 2;
					nMenu1 = 0;
					TSystem.setCurScreen(5);
				} else if (cGame.nScriptCode == 52) {
					nMenu6 = 1;
					nMenu1 = 0;
					TSystem.setCurScreen(5);
				}
				// Back from the list closes the popup and restores script code 20.
				cGame.nScriptCode = 20;
				nScroll = 0;
				bRefresh = true;
				bKill = true;
			} else {
				// The three bag pages (0 to 2) wrap, and switching resets the cursor to slot 0.
				if (TSystem.IsKeyRelease(2)) {
					key13--;
					if (key13 < 0) {
						key13 = 2;
					}
					nMenu3 = 0;
					Popup_IconChange(key13, nMenu3);
				} else if (TSystem.IsKeyRelease(8)) {
					key13++;
					if (key13 > 2) {
						key13 = 0;
					}
					nMenu3 = 0;
					Popup_IconChange(key13, nMenu3);
				} else if (TSystem.IsKeyRelease(262160)) {
					if (nMenu3 != 128) {
						// Left from column 0 of a six-wide row jumps to column 5 of the same row:
						// 6 becomes 11.
						if (nMenu3 == 6 * (nMenu3 / 6)) {
							nMenu3 += 5;
						} else {
							nMenu3--;
							if (nMenu3 < 0) {
								nMenu3 = 47;
							}
						}
					}
				} else if (TSystem.IsKeyRelease(524352)) {
					if (nMenu3 != 128) {
						// Right from column 5 wraps to column 0 of the same row: 11 becomes 6.
						if (nMenu3 == 6 * (nMenu3 / 6) + 5) {
							nMenu3 -= 5;
						} else {
							nMenu3++;
							if (nMenu3 > 47) {
								nMenu3 = 0;
							}
						}
					}
				} else if (TSystem.IsKeyRelease(65540)) {
					if (nMenu3 == 128) {
						nMenu3 = 42;
						Popup_IconChange(key13, nMenu3);
					} else {
						nMenu3 -= 6;
					}
					// Past the top row, shop mode (50) wraps to the bottom row (2 - 6 + 48 = 44).
					// Storage mode (52) moves to slot 128.
					if (nMenu3 < 0) {
						if (cGame.nScriptCode == 50) {
							nMenu3 += 48;
						} else if (cGame.nScriptCode == 52) {
							nMenu3 = 128;
						}
						Popup_IconChange(key13, 47);
					} else if (nMenu3 < 24) {
						Popup_IconChange(key13, nMenu3);
					}
				} else if (TSystem.IsKeyRelease(131328)) {
					if (nMenu3 == 128) {
						nMenu3 = 0;
						Popup_IconChange(key13, nMenu3);
					} else {
						nMenu3 += 6;
					}
					if (nMenu3 == 128) {
						nMenu3 -= 49;
						Popup_IconChange(key13, nMenu3);
					} else {
						// Past the bottom row, shop mode wraps to the top (44 + 6 - 48 = 2).
						// Storage mode moves to slot 128.
						if (nMenu3 > 47) {
							if (cGame.nScriptCode == 50) {
								nMenu3 -= 48;
								Popup_IconChange(key13, nMenu3);
							} else if (cGame.nScriptCode == 52) {
								nMenu3 = 128;
							}
						} else if (nMenu3 >= 24) {
							Popup_IconChange(key13, nMenu3);
						}
					}
				} else if (TSystem.IsKeyRelease(1049632)) {
					// This item can be neither sold nor stored; only sound 21 plays.
					if ((Status.m_pItem[key13][nMenu3].m_nType == 4)
							&& (Status.m_pItem[key13][nMenu3].m_nIndex == 46)) {
						SoundPlayer.Sound_setNextSound(21);
					} else {
						if (cGame.nScriptCode == 50) {
							if (Status.m_pItem[key13][nMenu3].m_nNum > 0) {
								nMenu2 = 2;
								nMenu6 = 1;
							}
						} else if (cGame.nScriptCode == 52) {
							if (nMenu3 == 128) {
								nMenu2 = 4;
								nMenu5 = 0;
								nMenu6 = 1;
							} else {
								if (Status.m_pItem[key13][nMenu3].m_nNum > 0) {
									nMenu2 = 4;
									if (Status.m_pItem[key13][nMenu3].m_nType >= 4) {
										m_iVar = 0;
										m_iIndex = 255;
										while (m_iVar <= Status.m_nSaveItem[0]) {
											if ((Status.m_pItem[key13][nMenu3].m_nType == Status.m_pSaveItem[0][m_iVar].m_nType)
													&& (Status.m_pItem[key13][nMenu3].m_nIndex == Status.m_pSaveItem[0][m_iVar].m_nIndex)) {
												m_iIndex = m_iVar;
												break;
											}
											m_iVar++;
										}
										// The search runs one past the stored count, so 49 means a
										// full box was scanned without a match; 255 marks the
										// deposit as refused.
										if (m_iVar == 49) {
											m_iVar = 255;
										} else {
											// 240 marks "no matching stack": the item goes into a
											// new slot.
											if (m_iIndex == 255) {
												m_iVar = 240;
											}
										}
									}
									if ((Status.m_nSaveItem[0] < 48)
											&& (m_iVar != 255)) {
										nMenu6 = 2;
										if (Status.m_pItem[key13][nMenu3].m_nType < 4) {
											Status.m_nSaveItem[0]++;
											Util.memcpyItemEquipToItemEquip(
													Status.m_pSaveItemStat[Status.m_nSaveItem[0] - 1],
													Status.m_pItemEquip[nMenu3]);
											Util.memcpyCItemToCItem(
													Status.m_pSaveItem[0][Status.m_nSaveItem[0] - 1],
													Status.m_pItem[key13][nMenu3]);
										} else {
											if (m_iVar == 240) {
												Status.Status_checkQuestItem(
														key13, nMenu3, 0);
												Status.m_nSaveItem[0]++;
												Util.memcpyCItemToCItem(
														Status.m_pSaveItem[0][Status.m_nSaveItem[0] - 1],
														Status.m_pItem[key13][nMenu3]);
											} else {
												// Stacks cap at 250. Stored 200 plus carried 80
												// leaves 250 stored and 30 carried, and the early
												// return skips the sort and refresh.
												if ((Status.m_pSaveItem[0][m_iVar].m_nNum + Status.m_pItem[key13][nMenu3].m_nNum) > 250) {
													Status.Status_checkQuestItem(
															key13,
															nMenu3,
															250 - Status.m_pSaveItem[0][m_iVar].m_nNum);
													Status.m_pItem[key13][nMenu3].m_nNum = (Status.m_pItem[key13][nMenu3].m_nNum - (250 - Status.m_pSaveItem[0][m_iVar].m_nNum));
													Status.m_pSaveItem[0][m_iVar].m_nNum = 250;
													return bKill;
												} else {
													Status.Status_checkQuestItem(
															key13, nMenu3, 0);
													Status.m_pSaveItem[0][m_iVar].m_nNum += Status.m_pItem[key13][nMenu3].m_nNum;
												}
											}
										}
										Item.Item_sortItem(key13, nMenu3);
										bRefresh = true;
									} else {

										// A full or refused box clamps the count to 48 and clears
										// nMenu6.
										Status.m_nSaveItem[0] = 48;
										nMenu6 = 0;
									}
								}
							}
						}
					}
				} else {
					if (TSystem.IsKeyRelease(2048)
							&& (cGame.nScriptCode != 52 || nMenu3 != 128)) {
						if (Status.m_pItem[key13][nMenu3].m_nNum > 0) {
							nMenu2 = 5;
							nMenu7 = 0;
						}
					}
				}
			}
		} else if (nMenu2 == 2) {
			m_iVar = Status.m_pItem[key13][nMenu3].m_nType;
			m_iIndex = Status.m_pItem[key13][nMenu3].m_nIndex;
			int j=nMenu3%24;
			if (TSystem.IsKeyRelease(32768)) {
				nScroll = 0;
				nMenu2 = 1;
				bRefresh = true;
			} else {
				if (TSystem.IsKeyRelease(65540)) {
					nMenu6 += 10;
					// Quantity stays within 1 and the stack count. The 10-steps clamp, the 1-steps
					// wrap.
					if (nMenu6 > Item.m_nItemNum[j]) {
						nMenu6 = Item.m_nItemNum[j];
					}
				} else if (TSystem.IsKeyRelease(131328)) {
					nMenu6 -= 10;
					if (nMenu6 < 1) {
						nMenu6 = 1;
					}
				} else if (TSystem.IsKeyRelease(262160)) {
					nMenu6--;
					if (nMenu6 < 1) {
						nMenu6 = Item.m_nItemNum[j];
					}
				} else if (TSystem.IsKeyRelease(524352)) {
					nMenu6++;
					if (nMenu6 > Item.m_nItemNum[j]) {
						nMenu6 = 1;
					}
				} else if (TSystem.IsKeyRelease(1049632)) {
					// Type 11 items with index above 11 sell for a flat 1000 each. Others sell for
					// a fifth of their price: price 500 times 3 gives 300.
					if ((m_iVar == 11) && (m_iIndex > 11)){
						Status.m_nEly += nMenu6 * 1000;
					}else {
						Status.m_nEly += nMenu6 * (getItemPrice(m_iVar, m_iIndex) / 5);
					}
					
					// Selling the whole stack removes it through the sort. Otherwise only the
					// count drops.
					if (nMenu6 == Status.m_pItem[key13][nMenu3].m_nNum) {
						Status.Status_checkQuestItem(key13, nMenu3, 0);
						Item.Item_sortItem(key13, nMenu3);
						Popup_IconChange(key13, nMenu3);
					} else {
						Status.Status_checkQuestItem(key13, nMenu3, nMenu6);
						Item.m_nItemNum[j] -= nMenu6;
						Status.m_pItem[key13][nMenu3].m_nNum = Item.m_nItemNum[j];
					}
					nMenu2 = 1;
					bRefresh = true;
					SoundPlayer.Sound_setNextSound(8);
				}
			}
		} else if (nMenu2 == 4) {
			// In amount entry (slot 128) each key adds a decimal digit. With nMenu5 = 12, key 8
			// (digit 3) gives 123. A digit is refused if the total would exceed m_nEly.
			if ((nKey >= 1) && (nKey <= 512)) {
				if (nMenu3 == 128) {
					m_iVar = getKeyNum(nKey);
					if (nMenu5 != 0) {
						m_iVar += nMenu5 * 10;
					}
					if (m_iVar <= Status.m_nEly) {
						nMenu5 = m_iVar;
					} else {
						SoundPlayer.Sound_setNextSound(21);
					}
				}
			} else if (TSystem.IsKeyRelease(1048608)) {
				if (nMenu3 == 128) {
					// Nothing moves unless the amount is positive and nMenu6 is still 1. nMenu6 =
					// 3 then blocks a second transfer.
					if ((nMenu6 == 1) && (nMenu5 > 0)) {
						nMenu6 = 3;
						Status.m_nSaveEly += nMenu5;
						Status.m_nEly -= nMenu5;
					} else {
						nMenu2 = 1;
						nMenu6 = 0;
						nMenu5 = 0;
						nMenu4 = 0;
					}
				} else {
					nMenu2 = 1;
					nMenu6 = 0;
					nMenu5 = 0;
					nMenu4 = 0;
				}
			} else if (TSystem.IsKeyRelease(32768)) {
				if ((nMenu3 == 128) && (nMenu5 > 0)) {
					// Back drops the last digit, so 123 becomes 12, until the amount is 0.
					nMenu5 /= 10;
				} else {
					nMenu2 = 1;
					nMenu6 = 0;
					nMenu5 = 0;
					nMenu4 = 0;
				}
			}
		} else if (nMenu2 == 5) {
			if (TSystem.IsKeyRelease(1081376)) {
				nMenu6 = 0;
				nScroll = 0;
				nMenu2 = 1;
				bRefresh = true;
			} else if (TSystem.IsKeyRelease(65540)) {
				nMenu7--;
				if (nMenu7 < 0) {
					nMenu7 = nScroll;
				}
			} else if (TSystem.IsKeyRelease(131328)) {
				nMenu7++;
				if (nMenu7 > nScroll) {
					nMenu7 = 0;
				}
			}
		}
		return bKill;
	}
	    /**
	     * Touch handler for the sell and deposit popup, switched on nMenu2: 1 is the item list, 2
	     * picks a sell quantity, 4 confirms, 5 offers storage. It returns true only when key 7 is
	     * released on the list, which sets bLoop.
	     */
	    public boolean Popup_NewProcSelling(int nKey)
	    {
	    	int nCurSel = 0;
	    	boolean bLoop = false;
	    	boolean isSelected = false;
	        int i;
	        int ItemType = 0;
	        int ItemIndex = 0;
	        if (nMenu2 == 1)
	        {
	            if (TSystem.IsTouchKeyRelease(7))
	            {
	                // On leaving, script code 50 sets nMenu6 to 2 and script code 52 sets it to 1,
	                // and the script code then becomes 20.
	                if (cGame.nScriptCode == 50)
	                    nMenu6 = 2;
	                else if (cGame.nScriptCode == 52)
	                    nMenu6 = 1;
	                cGame.nScriptCode = 20;
	                nScroll = 0;
	                bRefresh = true;
	                bLoop = true;
	                nMenu1 = 0;
	                TSystem.setCurScreen(5);
	            }
	            if (TSystem.IsTouchKeyRelease(17))
	            {
	                // Changing tab resets the selection to slot 0 and clears the scroll.
	                nMenu3 = 0;
	                key13 = 0;
	                Popup_IconChange(key13, nMenu3);
	                resetScroll();
	            }else if (TSystem.IsTouchKeyRelease(18))
	            {
	                nMenu3 = 0;
	                key13 = 1;
	                Popup_IconChange(key13, nMenu3);
	                resetScroll();
	            }else if (TSystem.IsTouchKeyRelease(19))
	            {
	                nMenu3 = 0;
	                key13 = 2;
	                Popup_IconChange(key13, nMenu3);
	                resetScroll();
	            }else if (TSystem.IsTouchKeyRelease(20))
	            {
	                nCurSel = 0;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(21))
	            {
	                nCurSel = 1;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(22))
	            {
	                nCurSel = 2;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(23))
	            {
	                nCurSel = 3;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(24))
	            {
	                nCurSel = 4;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(25))
	            {
	                nCurSel = 5;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(26))
	            {
	                nCurSel = 6;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(27))
	            {
	                nCurSel = 7;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(28))
	            {
	                nCurSel = 8;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(29))
	            {
	                nCurSel = 9;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(30))
	            {
	                nCurSel = 10;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(31))
	            {
	                nCurSel = 11;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(32))
	            {
	                nCurSel = 12;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(33))
	            {
	                nCurSel = 13;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(34))
	            {
	                nCurSel = 14;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(35))
	            {
	                nCurSel = 15;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(36))
	            {
	                nCurSel = 16;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(37))
	            {
	                nCurSel = 17;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(38))
	            {
	                nCurSel = 18;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(39))
	            {
	                nCurSel = 19;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(40))
	            {
	                nCurSel = 20;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(41))
	            {
	                nCurSel = 21;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(42))
	            {
	                nCurSel = 22;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(43))
	            {
	                nCurSel = 23;
	                isSelected = true;
	            }
	            // Scroll keys are read after the slot keys, so a slot and a scroll released in the
	            // same frame are resolved against the new page.
	            if (TSystem.IsTouchKeyRelease(141))
	            {
	                scrollCurrent++;
	                // scrollCurrent stays within 0..1, which allows two pages of 24 slots.
	                if (scrollCurrent > 1)
	                    scrollCurrent = 1;
	                Popup_IconChange(key13, scrollCurrent * 24);
	            }else if (TSystem.IsTouchKeyRelease(140))
	            {
	                scrollCurrent--;
	                if (scrollCurrent < 0)
	                    scrollCurrent = 0;
	                Popup_IconChange(key13, scrollCurrent * 24);
	            }
	            if (isSelected)
	            {
	                // The slot index is absolute across the two 24-slot pages. For example, page
	                // 1, slot 5 gives 1*24+5 = 29.
	                nMenu3 = scrollCurrent * 24 + nCurSel;
	            }
	            if (isSelected)
	            {
	                Popup_IconChange(key13, nMenu3);
	                if (cGame.nScriptCode == 52)
	                {
	                    // Slots with a count of 0 do not advance to the next state.
	                    if (Status.m_pItem[key13][nMenu3].m_nNum > 0)
	                    {
	                        nMenu2 = 5;
	                        nMenu7 = 0;
	                        bRefresh = true;
	                        resetScroll();
	                        TSystem.setCurScreen(34);
	                    }
	                }else if (cGame.nScriptCode == 50)
	                {
	                    if (Status.m_pItem[key13][nMenu3].m_nNum > 0)
	                    {
	                        nMenu2 = 2;
	                        nMenu6 = 1;
	                        bRefresh = true;
	                        resetScroll();
	                        TSystem.setCurScreen(42);
	                    }
	                }
	            }
	        }else if (nMenu2 == 2)
	        {
	        	ItemType = Status.m_pItem[key13][nMenu3].m_nType;
	        	ItemIndex = Status.m_pItem[key13][nMenu3].m_nIndex;
	            // When nScroll is non-zero, nMenu7 follows the current page.
	            if (nScroll != 0)
	            {
	                if (TSystem.IsTouchKeyRelease(141))
	                {
	                    scrollCurrent++;
	                    if (scrollCurrent > 1)
	                        scrollCurrent = 1;
	                }else if (TSystem.IsTouchKeyRelease(140))
	                {
	                    scrollCurrent--;
	                    if (scrollCurrent < 0)
	                        scrollCurrent = 0;
	                }
	                nMenu7 = scrollCurrent;
	            }
	            // Item.m_nItemNum is indexed by the slot within the page, not by nMenu3. For
	            // example, nMenu3 = 29 gives i = 5.
	            i = nMenu3 % 24;
	            if (TSystem.IsTouchKeyRelease(132))
	            {
	                // The quantity wraps within 1..Item.m_nItemNum[i]. Stepping below 1 jumps to
	                // the full count, and stepping above it returns to 1.
	                if (--nMenu6 < 1)
	                    nMenu6 = Item.m_nItemNum[i];
	            }else if (TSystem.IsTouchKeyRelease(131))
	            {
	                if (++nMenu6 > Item.m_nItemNum[i])
	                    nMenu6 = 1;
	            }else if (TSystem.IsTouchKeyRelease(7))
	            {
	            	nScroll = 0;
	                nMenu2 = 1;
	                bRefresh = true;
	                // The list is reset on entry, so the page is restored from getPreviousScroll
	                // when returning.
	                scrollCurrent = getPreviousScroll();
	                Popup_IconChange(key13, scrollCurrent * 24);
	                TSystem.setCurScreen(33);
	            }else if (TSystem.IsTouchKeyRelease(130))
	            {
	                // Type 11 items with index above 11 sell for a flat 1000 each. Other items
	                // sell for a fifth of their price, using integer division: a price of 123
	                // gives 24 each, so 3 items give 72.
	                if (ItemType == 11 && ItemIndex > 11)
	                {
	                    Status.m_nEly += nMenu6 * 1000;
	                }
	                else
	                {
	                    Status.m_nEly += nMenu6 * (getItemPrice(ItemType, ItemIndex) / 5);
	                }

	                // Selling the whole stack runs the quest check with 0 and then sorts the slot
	                // away. A partial sale passes the sold amount and writes the reduced count
	                // back to the slot.
	                if (nMenu6 == Status.m_pItem[key13][nMenu3].m_nNum)
	                {
	                    Status.Status_checkQuestItem(key13, nMenu3, 0);
	                    Item.Item_sortItem(key13, nMenu3);
	                    Popup_IconChange(key13, nMenu3);
	                }
	                else
	                {
	                    Status.Status_checkQuestItem(key13, nMenu3, nMenu6);
	                    Item.m_nItemNum[i] -= nMenu6;
	                    Status.m_pItem[key13][nMenu3].m_nNum = Item.m_nItemNum[i];
	                }
	                nMenu2 = 1;
	                bRefresh = true;
	                SoundPlayer.Sound_setNextSound(8);
	                scrollCurrent = getPreviousScroll();
	                Popup_IconChange(key13, scrollCurrent * 24);
	                TSystem.setCurScreen(33);
	            }
	        }else if (nMenu2 == 4)
	        {
	            if (TSystem.IsTouchKeyRelease(103))
	            {
	                if (nMenu3 == 128)
	                {
	                    // Entry 128 handles a money amount rather than an item. With nMenu6 == 1
	                    // and a positive nMenu5, confirming moves nMenu5 from m_nEly into
	                    // m_nSaveEly and sets nMenu6 to 3.
	                    if ((nMenu6 == 1) && (nMenu5 > 0))
	                    { 
	                        nMenu6 = 3;
	                        Status.m_nSaveEly += nMenu5;
	                        Status.m_nEly -= nMenu5;
	                    }
	                    else
	                    {
	                        nMenu2 = 1;
	                        nMenu6 = 0;
	                        nMenu5 = 0;
	                        nMenu4 = 0;
	                    }
	                }
	                else
	                {
	                    nMenu2 = 1;
	                    nMenu6 = 0;
	                    nMenu5 = 0;
	                    nMenu4 = 0;
	                    TSystem.setCurScreen(33);
	                }
	            }
	            else
	            {
	                if (TSystem.IsKeyRelease(32768))
	                {
	                    if ((nMenu3 == 128) && (nMenu5 > 0))
	                    {
	                        // Each release drops the last digit, for example 1234 becomes 123.
	                        // Once the amount reaches 0, the next release leaves the state.
	                        nMenu5 /= 10;
	                    }
	                    else
	                    {
	                        nMenu2 = 1;
	                        nMenu6 = 0;
	                        nMenu5 = 0;
	                        nMenu4 = 0;
	                    }
	                }
	            }
	        }else if (nMenu2 == 5)
	        {
				if (TSystem.IsTouchKeyRelease(141))
				{
					// The highlighted row wraps through 0..nScroll in both directions.
					if (++nMenu7 > nScroll)
						nMenu7 = 0;
				}
				else if (TSystem.IsTouchKeyRelease(140))
				{
					if (--nMenu7 < 0)
						nMenu7 = nScroll;
				}
	            if (TSystem.IsTouchKeyRelease(7))
	            {
	                nMenu6 = 0;
	                nScroll = 0;
	                nMenu2 = 1;
	                bRefresh = true;
	                TSystem.setCurScreen(33);
	            }else if (TSystem.IsTouchKeyRelease(45))
	            {
	            	//该物品不可存入
	                if ((Status.m_pItem[key13][nMenu3].m_nType == 4) && (Status.m_pItem[key13][nMenu3].m_nIndex == 46))
	                {
	                    SoundPlayer.Sound_setNextSound(21);
	                }else if (cGame.nScriptCode == 52)
	                {
	                    if (nMenu3 == 128)
	                    {
	                        nMenu2 = 4;
	                        nMenu5 = 0;
	                        nMenu6 = 1;
	                    }else if (Status.m_pItem[key13][nMenu3].m_nNum > 0)
	                    {
	                        nMenu2 = 4;
	                        i = 0;
	                        if (Status.m_pItem[key13][nMenu3].m_nType >= 4)
	                        {
	                            i = 255; //默认找不到
	                            // The search includes index m_nSaveItem[0] itself. On exit, i is
	                            // 255 for no match and the slot index for a match.
	                            for (nCurSel = 0; nCurSel <= Status.m_nSaveItem[0]; nCurSel++)
	                            {
	                                if ((Status.m_pItem[key13][nMenu3].m_nType == Status.m_pSaveItem[0][nCurSel].m_nType) 
											&& (Status.m_pItem[key13][nMenu3].m_nIndex == Status.m_pSaveItem[0][nCurSel].m_nIndex))
	                                {
	                                    i = nCurSel;
	                                    break;
	                                }
	                            }
								//满了
	                            if (nCurSel == 49)
	                                i = 255;
	                            else if (i == 255)
	                                i = 240; //未找到 使用新位置
	                        }
	                        //满了 或找不到
	                        if ((Status.m_nSaveItem[0] >= 48) || (i == 255))
	                        {
	                            // Storage is capped at 48 entries. Here nMenu6 = 0 marks the
	                            // deposit as refused.
	                            Status.m_nSaveItem[0] = 48;
								nMenu6 = 0;
	                        }else
	                        {
	                            nMenu6 = 2;
	                            if (Status.m_pItem[key13][nMenu3].m_nType < 4)
	                            {
	                                // Equipment (type below 4) always takes a new slot and also
	                                // copies its stat record from m_pItemEquip. The count is
	                                // raised first, so count-1 is the slot just claimed.
	                                Status.m_nSaveItem[0]++;
									Util.memcpyItemEquipToItemEquip(Status.m_pSaveItemStat[Status.m_nSaveItem[0] - 1], Status.m_pItemEquip[nMenu3]);
	                                Util.memcpyCItemToCItem(Status.m_pSaveItem[0][Status.m_nSaveItem[0] - 1], Status.m_pItem[key13][nMenu3]);
	                            }else if (i != 240)
	                            {
	                                // Stored stacks are capped at 250. With 240 stored and 30
	                                // carried, 10 move and 20 stay carried. The early return skips
	                                // the sort, the refresh and the screen change.
	                                if (Status.m_pSaveItem[0][i].m_nNum + Status.m_pItem[key13][nMenu3].m_nNum > 250)
	                                {
	                                    Status.Status_checkQuestItem(key13, nMenu3, 250 - Status.m_pSaveItem[0][i].m_nNum);
	                                    Status.m_pItem[key13][nMenu3].m_nNum -= 250 - Status.m_pSaveItem[0][i].m_nNum;
	                                    Status.m_pSaveItem[0][i].m_nNum = 250;
	                                    return bLoop;
	                                }
	                                // The whole carried stack fits, so the quest check is called
	                                // with 0, the same as a full removal when selling.
	                                Status.Status_checkQuestItem(key13, nMenu3, 0);
	                                Status.m_pSaveItem[0][i].m_nNum += Status.m_pItem[key13][nMenu3].m_nNum; //不超过250 则直接加
	                            }
	                            else
	                            {
	                                Status.Status_checkQuestItem(key13, nMenu3, 0);
	                                Status.m_nSaveItem[0]++;
	                                Util.memcpyCItemToCItem(Status.m_pSaveItem[0][Status.m_nSaveItem[0] - 1], Status.m_pItem[key13][nMenu3]);
	                            }
	                            // This is the same sort call that follows selling a full stack.
	                            Item.Item_sortItem(key13, nMenu3);
	                            bRefresh = true;
	                            TSystem.setCurScreen(35);
	                        }

	                    }
	                }
	            }
	        }
	        return bLoop;
	    }

	    boolean Popup_procBuying()
	    {
	        int nKey;

	        // A non-zero MainActivity.pendingKeyState takes precedence over the released key from
	        // TSystem.
	        nKey = TSystem.m_nKeyRelease;
	        if (MainActivity.pendingKeyState != 0)
	            nKey = MainActivity.pendingKeyState;

	        return Popup_NewProcBuying(nKey);
	    }
    /*
    * <p>
    * <b>Title:</b>
    * Menu
    * </p>
    * <p>
    * <b>Description:</b>
    * 系统菜单类
    * </p>
    */

    /**
     * 弹出购买界面
     */
    boolean Popup_procBuying(int nKey) {
        // True only when the back key leaves the screen, so the caller knows the popup has closed.
        boolean bLoop = false;
        if (nMenu2 == 1) {// 显示购买按钮菜单
            // Leaving stores in nMenu6 which of the two screens was open before switching to
            // screen 5.
            if (TSystem.IsKeyRelease(32768)) {// 退出界面
                if (cGame.nScriptCode == 51) {// 购买界面
                    nMenu6 = 1;
                    nMenu1 = 0;
                    TSystem.setCurScreen(5);
                } else if (cGame.nScriptCode == 53) {
                    nMenu6 = 2;
                    nMenu1 = 0;
                    TSystem.setCurScreen(5);
                }
                cGame.nScriptCode = 20;
                bLoop = true;
                nScroll = 0;
                bRefresh = true;
            } else if (TSystem.IsKeyRelease(262160)) {
                // Slot 128 is the money entry, not a grid cell, so left and right do nothing
                // there. The grid is 6 columns by 8 rows (0..47), and left/right wrap within the
                // row.
                if (nMenu3 != 128) {
                    if (nMenu3 % 6 == 0) {
                        nMenu3 += 5;
                    } else if (--nMenu3 < 0) {
                        nMenu3 = 47;
                    }
                }
            } else if (TSystem.IsKeyRelease(524352)) {
                if (nMenu3 != 128) {
                    if (nMenu3 % 6 == 5) {
                        nMenu3 -= 5;
                    } else if (++nMenu3 > 47) {
                        nMenu3 = 0;
                    }
                }
            } else if (TSystem.IsKeyRelease(65540)) {
                if (nMenu3 == 128) {
                    nMenu3 = 42;
                    Popup_IconChange(key13, nMenu3);
                } else {
                    nMenu3 -= 6;
                }

                // Moving above row 0 wraps to the bottom row on the buy screen (3 becomes -3, then
                // 45). The other screen goes to the money entry at 128.
                if (nMenu3 < 0) {
                    if (cGame.nScriptCode == 51) {
                        nMenu3 += 48;
                    } else if (cGame.nScriptCode == 53) {
                        nMenu3 = 128;
                    }
                    // 购买或 出售第一列 第二列数据改变
                    Popup_IconChange(key13, 47);
                } else if (nMenu3 < 24) {
                    // 购买或 出售第一列 第二列数据改变
                    Popup_IconChange(key13, nMenu3);
                }
            } else if (TSystem.IsKeyRelease(131328)) {
                if (nMenu3 == 128) {
                    nMenu3 = 0;
                    // 购买或 出售第一列 第二列数据改变
                    Popup_IconChange(key13, nMenu3);
                } else {
                    nMenu3 += 6;
                }

                if (nMenu3 == 128) {
                    nMenu3 -= 49;
                    Popup_IconChange(key13, nMenu3);
                } else if (nMenu3 > 47) {// 购买或 出售第一列 第二列数据改变
                    if (cGame.nScriptCode == 51) {
                        nMenu3 -= 48;
                        Popup_IconChange(key13, nMenu3);
                    } else if (cGame.nScriptCode == 53) {
                        nMenu3 = 128;
                    }
                } else if (nMenu3 >= 24) {// 购买或 出售第一列 第二列数据改变
                    Popup_IconChange(key13, nMenu3);
                }
            } else if (TSystem.IsKeyRelease(2048)) {
                if (cGame.nScriptCode == 51) {
                    if (cGame.pNPC[cGame.nScript].m_nItem > nMenu3) {
                        nMenu2 = 5;
                        nMenu7 = 0;
                    }
                } else if (cGame.nScriptCode == 53) {
                    if ((Status.m_pSaveItem[0][nMenu3].m_nNum) > 0) {
                        nMenu2 = 5;
                        nMenu7 = 0;
                    }
                }
            } else if (TSystem.IsKeyRelease(1049632)) {
                if (cGame.nScriptCode == 51) {// 购买界面
                    if (nMenu3 < cGame.pNPC[cGame.nScript].m_nItem) {
                        nMenu2 = 2;
                        nMenu6 = 1;
                        // Item_isGetItem returns {page, slot, maximum buyable count}. A count of 0
                        // means there is no room, so nMenu6 = 0 and the next key in state 2 goes
                        // back to the grid.
                        int[] temp = cGame.pNPC[cGame.nScript].m_pItem[nMenu3]
                                .Item_isGetItem(key13, nMenu4, nMenu5);
                        key13 = temp[0];
                        nMenu4 = temp[1];
                        nMenu5 = temp[2];
                        if (nMenu5 == 0) {
                            nMenu6 = 0;
                        }
                    }
                } else if (cGame.nScriptCode == 53) {
                    if (nMenu3 == 128) {
                        nMenu2 = 4;
                        nMenu5 = 0;
                        nMenu6 = 1;
                    } else {
                        if ((Status.m_pSaveItem[0][nMenu3].m_nNum) > 0) {
                            Item pSaveItem = Status.m_pSaveItem[0][nMenu3];
                            if (pSaveItem.m_nType < 4) {
                                // 动态背包是否有空间
                                int i;
                                // Types below 4 do not stack. Each one takes the first empty slot
                                // of page 0, and its endurance data is copied into the same index.
                                for (i = 0; i < 48; i++) {
                                    // 空间可以存放
                                    if (Status.m_pItem[0][i].m_nNum == 0) {
                                        Util.memcpyCItemToCItem(
                                                Status.m_pItem[0][i],
                                                Status.m_pSaveItem[0][nMenu3]);
                                        Util.memcpyItemEquipToItemEquip(
                                                Status.m_pItemEquip[i],
                                                Status.m_pSaveItemStat[nMenu3]);
                                        break;
                                    }
                                }

                                nMenu2 = 4;
                                if (i == 48) {// 动态背包无空间
                                    nMenu6 = 0;
                                } else {// 动态背包有空间
                                    nMenu6 = 2;
                                    Item.Item_sortItemSave(key13, nMenu3);
                                }
                            } else {
                                int n;
                                // 检测物品类型
                                if (pSaveItem.m_nType < 8) {
                                    n = 1;
                                } else {
                                    n = 2;
                                }
                                int i = 0, k = 0;
                                // 动态背包是否有空间或者物品还有最大数可以添加
                                for (; i < 48; i++) {
                                    // 有相同的物品
                                    if ((Status.m_pItem[n][i].m_nType == pSaveItem.m_nType)
                                            && ((Status.m_pItem[n][i].m_nIndex) == (pSaveItem.m_nIndex))) {
                                        // 物品已到最大数不可叠加
                                        if (Status.m_pItem[n][i].m_nNum == 250) {
                                            // A full stack of 250 is treated like a full bag, so a
                                            // second stack of the same item is not opened.
                                            i = 48;
                                        } else {// 物品 还有最大数可以添加
                                            // Merges into the existing stack up to the cap of 250
                                            // and leaves the rest in storage. Example: 200 in the
                                            // bag and 80 stored gives k = 280, so the bag holds
                                            // 250 and storage keeps 80 - 30 = 50.
                                            k = Status.m_pItem[n][i].m_nNum
                                                    + pSaveItem.m_nNum;
                                            if (k > 250) {
                                                Status.m_pItem[n][i].m_nNum = 250;
                                                pSaveItem.m_nNum -= k
                                                        - 250;
                                            } else {
                                                Status.m_pItem[n][i].m_nNum += pSaveItem.m_nNum;
                                            }
                                        }
                                        break;
                                    }

                                    // 找到空位
                                    if (Status.m_pItem[n][i].m_nNum == 0) {
                                        break;
                                    }
                                }

                                nMenu2 = 4;
                                if (i == 48) { // 动态背包无空间
                                    nMenu6 = 0;
                                } else if (i < 48) { // 有该物品或者无该道具 且有背包空间
                                    if (k == 0) { // 该物品还未参入到背包
                                        Util
                                                .memcpyCItemToCItem(
                                                        Status.m_pItem[n][i],
                                                        Status.m_pSaveItem[0][nMenu3]);
                                        nMenu6 = 2;
                                        Item.Item_sortItemSave(key13, nMenu3);
                                        Status.Status_checkQuestItem(n, i, 0);
                                    } else if (k <= 250) {
                                        nMenu6 = 2;
                                        Item.Item_sortItemSave(key13, nMenu3);
                                        Status.Status_checkQuestItem(n, i, 0);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if (TSystem.IsKeyRelease(2048)) {
                if ((Status.m_pSaveItem[0][nMenu3].m_nNum) > 0) {
                    nMenu2 = 5;
                    nMenu7 = 0;// 滚动字符
                }
            }
        } else if (nMenu2 == 2) // 显示购买数量菜单
        {
            int ItemType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
            int ItemIndex = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
            if ((nMenu5 == 0) && (nKey != 0)) {
                nMenu6 = 0;
                nScroll = 0;
                nMenu2 = 1;
                bRefresh = true;
            } else if (TSystem.IsKeyRelease(32768)) {
                nMenu6 = 0;
                nScroll = 0;
                nMenu2 = 1;
                bRefresh = true;
            } else {
                // 添加数量菜单
                if (TSystem.IsKeyRelease(65540)) {
                    // Up/down step the count by 10 and left/right by 1. Up and down clamp to
                    // 1..nMenu5; left and right wrap. Example: with a maximum of 25, up from 20
                    // gives 25 and right from 25 gives 1.
                    nMenu6 += 10;
                    if (nMenu6 > nMenu5) {
                        nMenu6 = nMenu5;
                    }
                } else if (TSystem.IsKeyRelease(131328)) {
                    nMenu6 -= 10;
                    if (nMenu6 < 1) {
                        if (nMenu5 == 0) {
                            nMenu6 = 0;
                        } else {
                            nMenu6 = 1;
                        }
                    }
                } else if (TSystem.IsKeyRelease(262160)) {
                    if (--nMenu6 < 1) {
                        nMenu6 = nMenu5;
                    }
                } else if (TSystem.IsKeyRelease(524352)) {
                    if (++nMenu6 > nMenu5) {
                        if (nMenu5 == 0) {
                            nMenu6 = 0;
                        } else {
                            nMenu6 = 1;
                        }
                    }
                } else if (TSystem.IsKeyRelease(1049632)) {
                    // The full price must be affordable. Otherwise the state becomes 6 with sound
                    // 21, and any key returns to the count menu.
                    if (Status.m_nEly >= (nMenu6 * getItemPrice(ItemType,
                            ItemIndex))) {
                        // Buying also requires key13 < 3 and a nonzero maximum count.
                        if ((key13 < 3) && (nMenu5 > 0)) {
                            // 购买物品
                            Status.m_nEly -= (nMenu6 * getItemPrice(ItemType,
                                    ItemIndex));
                            nMenu2 = 1;
                            bRefresh = true;
                            // 叠加物品
                            if ((key13 != 0)
                                    && (Status.m_pItem[key13][nMenu4].m_nNum > 0)) {
                                // Bag pages other than 0 stack, so the bought amount is added to
                                // what the slot already holds, e.g. 30 held + 5 bought = 35. On
                                // page 0 the slot is overwritten.
                                nMenu6 = Status.m_pItem[key13][nMenu4].m_nNum
                                        + nMenu6;
                            }
                            Item pItem = Status.m_pItem[key13][nMenu4];
                            pItem.m_nType = ItemType;
                            pItem.m_nIndex = ItemIndex;
                            pItem.m_nNum = nMenu6;
                            pItem.m_nPrt = 0;
                            // Endurance is indexed by slot only, with no page. It is written for
                            // every purchase.
                            Status.m_pItemEquip[nMenu4].m_nEndure = 1000;
                            SoundPlayer.Sound_setNextSound(8);
                        }
                    } else {
                        nMenu2 = 6;
                        SoundPlayer.Sound_setNextSound(21);
                    }
                }
            }
        } else if (nMenu2 == 4) // 仓库金钱菜单
        {
            if ((nKey >= 1) && (nKey <= 512)) {
                if ((nMenu3 == 128)) {
                    int n = getKeyNum(nKey);
                    if (nMenu5 != 0) {
                        // Typed digits are appended, e.g. 12 then 3 gives 123. A value above the
                        // stored money is refused with sound 21.
                        n = n + (nMenu5 * 10);
                    }
                    if (n <= Status.m_nSaveEly) {
                        nMenu5 = n;
                    } else {
                        SoundPlayer.Sound_setNextSound(21);
                    }
                }
            } else if (TSystem.IsKeyRelease(1048608)) {
                if ((nMenu3 == 128)) {
                    // Money moves only while the entry is active (nMenu6 == 1) and nonzero. nMenu6
                    // = 3 then shows the done message. Any other confirm leaves the money screen.
                    if ((nMenu6 == 1) && (nMenu5 > 0)) {
                        nMenu6 = 3;
                        Status.m_nEly += nMenu5;
                        Status.m_nSaveEly -= nMenu5;
                    } else {
                        nMenu2 = 1;
                        nMenu6 = 0;
                        nMenu5 = 0;
                        nMenu4 = 0;
                    }
                } else {
                    nMenu2 = 1;
                    nMenu6 = 0;
                    nMenu5 = 0;
                    nMenu4 = 0;
                }
            } else if (TSystem.IsKeyRelease(32768)) {// 删除一位数字
                if ((nMenu3 == 128) && (nMenu5 > 0)) {
                    // Back deletes the last digit (123 becomes 12). Once the amount is 0, or
                    // outside money entry, it leaves instead.
                    nMenu5 /= 10;
                } else {
                    nMenu2 = 1;
                    nMenu6 = 0;
                    nMenu5 = 0;
                    nMenu4 = 0;
                }
            }
        } else if (nMenu2 == 5) // 信息框
        {
            if (TSystem.IsKeyRelease(1081376)) {
                nMenu6 = 0;
                nScroll = 0;
                nMenu2 = 1;
                bRefresh = true;
            } else if (TSystem.IsKeyRelease(65540)) {
                // The info text scroll wraps between 0 and nScroll.
                if (--nMenu7 < 0) {
                    nMenu7 = nScroll;
                }
            } else if (TSystem.IsKeyRelease(131328)) {
                if (++nMenu7 > nScroll) {
                    nMenu7 = 0;
                }
            }
        } else if (nMenu2 == 6) {// 钱不足提示
            if (nKey != 0) {
                nMenu2 = 2;
            }
        }

        return bLoop;
    }

    /***
     * 绘制购买界面上的数据
     */
    void Popup_drawSelling() {
        //私有化成员
        MenuPopup pPopup = m_pPopup;
        ASprite pSpr = m_pSprMain;
        int pPal = m_pPal;

        // 绘制 基本画框
        int x = menuX;
        int y = menuY;

        cGame.Sprite_drawSpriteFullFrame(pSpr, pPal, 45, x, y);

        if ((cGame.nScriptCode == 52) && (nMenu3 == 128)) {
            cGame.Sprite_drawSprite(pSpr, pPal, 70, 0, x, y);
        }

        drawString(m_pStr[47], x + 55, y + 84, NONE);
        if (!(((Status.m_pItem[key13][nMenu3].m_nType) == 4) && ((Status.m_pItem[key13][nMenu3].m_nIndex) == 46))) {
            // 显示框
            cGame.Sprite_drawSprite(pSpr, pPal, 71, 0, x - 82, y + 84);
            if (cGame.nScriptCode == 50) {
                drawString(m_pStr[56], x - 70, y + 84, NONE);
            } else {
                cGame.Sprite_drawSprite(pSpr, pPal, 65, 0, x - 5, y);
            }
        }

        // 图标背景
        cGame.Sprite_drawSprite(pSpr, pPal, 13, 0, x, y + (nMenu3 < 24 ? 0 : 57));

        if (nMenu2 == 1) // 显示购买按钮
        {
            cGame.Sprite_drawSprite(pSpr, pPal, key13 + 10, 0, x, y);

            drawNumber(x + 34, y + 47, Status.m_nEly, 1);

            // 子项ICON
            int tx = pPopup.pCursor[2][0] + x + 2;
            int ty = pPopup.pCursor[2][1] + y + 2;
            for (int i = 0; i < Item.m_nIcon; i++) {
                if (Item.m_nItemNum[i] > 0) {
                    // Icons are laid out 6 per row in 24 x 23 cells. Counts are shown only on
                    // pages other than 0.
                    int a = tx + i % 6 * 24;
                    int b = ty + i / 6 * 23;
                    cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
                    if (key13 != 0) {
                        drawNumberMini(a + 35, b + 30, Item.m_nItemNum[i], 0);
                    }
                }
            }
            if ((cGame.nScriptCode != 52) || (nMenu3 != 128)) {
                // Bottom-half slots are drawn in the same 4 rows as the top half, shifted up by 4
                // * 23 = 92. Example: slot 30 is row 5, giving 115 - 92 = 23.
                int tx1 = (nMenu3 % 6) * 24;
                int ty1 = (nMenu3 / 6) * 23;
                if (nMenu3 > 23) {
                    ty1 = ty1 - 92;
                }
                // Steps the cursor animation one frame per draw and wraps at the frame count of
                // animation nCursor[2].
                if (++nCursor[3] >= pSpr._CSprAni_m_nCnt[nCursor[2]]) {
                    nCursor[3] = 0;
                }
                cGame.Sprite_drawSprite(pSpr, pPal, nCursor[2], nCursor[3],
                        nCursor[0] + x + tx1, nCursor[1] + y + ty1);

                cGame.s_g.setColor(0, 0, 0);
                if (Status.m_pItem[key13][nMenu3].m_nNum > 0) {
                    int ItemType = Status.m_pItem[key13][nMenu3].m_nType;
                    int ItemIndex = Status.m_pItem[key13][nMenu3].m_nIndex;

                    Popup_drawString(ItemType, ItemIndex, x - 76, y + 63, 0, 1,
                            true);
                }
            }
        } else if (nMenu2 == 2) // 显示购买数量菜单
        {
            cGame.Sprite_drawSprite(pSpr, pPal, 57, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 46, 0, x, y);
            // 购买数量
            drawNumber(x + 20, y - 27, nMenu6, 2);
            int ItemType = Status.m_pItem[key13][nMenu3].m_nType;
            int ItemIndex = Status.m_pItem[key13][nMenu3].m_nIndex;

            // 购买价格
            if ((ItemType == 11) && (ItemIndex > 11)) {
                // Type 11 items with index above 11 are shown at a flat 1000 each. Other items
                // show a fifth of getItemPrice per unit, e.g. price 500 x 3 gives 300.
                drawNumber(x + 40, y + 8, nMenu6 * 1000, 1);
            } else {
                drawNumber(x + 40, y + 8, nMenu6 * (getItemPrice(ItemType, ItemIndex) / 5), 1);
            }

            // 绘制 物品图标
            cGame.drawScale(Item.m_pImgIcon[nMenu3 % 24], x - 68, y - 25, NONE, 2.0F);

            // 名字
            cGame.s_g.setColor(0, 0, 0);

            cGame.m_pStrTemp = cGame.getString(-1, null, ItemIndex, ItemType);
            drawString(cGame.m_pStrTemp, x - 70, y + 29, NONE);
            cGame.s_g.setColor(0, 0, 0);
            drawString(m_pStr[56], x - 65, y + 53, NONE);
        } else if (nMenu2 == 4) // 仓库金钱菜单
        {
            cGame.Sprite_drawSprite(pSpr, pPal, key13 + 10, 0, x, y);
            drawNumber(x + 34, y + 47, Status.m_nEly, 1);
            // 子项ICON
            int tx = pPopup.pCursor[2][0] + x + 2;
            int ty = pPopup.pCursor[2][1] + y + 2;

            for (int i = 0; i < Item.m_nIcon; i++) {
                if (Item.m_nItemNum[i] > 0) {
                    int a = tx + i % 6 * 24;
                    int b = ty + i / 6 * 23;
                    cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
                    if (key13 != 0) {
                        drawNumberMini(a + 35, b + 30, Item.m_nItemNum[i], 0);
                    }
                }
            }

            cGame.Sprite_drawSprite(pSpr, pPal, 57, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 58, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 63, 0, x, y);
            if (nMenu6 == 0) {
                drawString(m_pStr[174], x, y - 22, HCENTER);
            } else if (nMenu6 == 1) {
                drawString(m_pStr[176], x, y - 28, HCENTER);
                cGame.Sprite_drawSprite(pSpr, pPal, 67, 0, x, y - 2);

                drawNumber(x + 44, y - 13, nMenu5, 1);

                // 绘制 闪动的光标
                nMenu4 = (nMenu4 + 1) & 0x1;

                cGame.Sprite_drawSprite(pSpr, pPal, 66, nMenu4, x + 50, y - 3);
            } else if (nMenu6 == 2) {
                int a = 178;
                drawString(m_pStr[a], x, y - 20, HCENTER);
            } else if (nMenu6 == 3) {
                int a = 181;
                drawString(m_pStr[a], x, y - 20, HCENTER);
            }
        } else if (nMenu2 == 5) // 信息框
        {
            cGame.Sprite_drawSprite(pSpr, pPal, 57, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 4, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);
            Popup_drawInfoBoxTxt(x, y);
        }
    }

    /**
     * 重置滚轴
     */
    public void resetScroll() {
        // Keeps the value from before the reset so getPreviousScroll can return it.
        previousScroll = scrollCurrent;
        scrollCurrent = 0;
    }

    /**
     * 获取前一个滚轴
     *
     * @return
     */
    public int getPreviousScroll() {
        return previousScroll;
    }
    /*
    * Touch-driven shop and storage screens. nMenu2 is the sub-state: 1 item grid, 2 quantity picker,
    * 4 result dialog, 5 stored-item details, 6 not-enough-money notice.
    */

    /** 购买 */
    boolean Popup_NewProcBuying(int nKey) {
        // Handles one frame of touch input for the shop and storage screens. Only the back key in
        // state 1 returns true.
        int objIndex, ItemType, ItemIndex;
        boolean bLoop = false;
        boolean isSelected = false;
        objIndex = 0;
        if (nMenu2 == 1) {
            if (TSystem.IsTouchKeyRelease(7)) {
                // nMenu6 records which script was active (1 for 51, 2 for 53) before nScriptCode
                // is overwritten with 20.
                if (cGame.nScriptCode == 51) {
                    this.nMenu6 = 1;
                } else if (cGame.nScriptCode == 53) {
                    this.nMenu6 = 2;
                }
                cGame.nScriptCode = 20;
                bLoop = true;
                this.nScroll = 0;
                this.bRefresh = true;
                this.nMenu1 = 0;
                TSystem.setCurScreen(5);
            } else if (TSystem.IsTouchKeyRelease(20)) {
                objIndex = 0;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(21)) {
                objIndex = 1;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(22)) {
                objIndex = 2;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(23)) {
                objIndex = 3;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(24)) {
                objIndex = 4;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(25)) {
                objIndex = 5;
                isSelected = true;
            }
            else if (TSystem.IsTouchKeyRelease(26)) {
                objIndex = 6;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(27)) {
                objIndex = 7;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(28)) {
                objIndex = 8;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(29)) {
                objIndex = 9;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(30)) {
                objIndex = 10;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(31)) {
                objIndex = 11;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(32)) {
                objIndex = 12;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(33)) {
                objIndex = 13;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(34)) {
                objIndex = 14;
                isSelected = true;
            }

            else if (TSystem.IsTouchKeyRelease(35)) {
                objIndex = 15;
                isSelected = true;
            }

            else if (TSystem.IsTouchKeyRelease(36)) {
                objIndex = 16;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(37)) {
                objIndex = 17;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(38)) {
                objIndex = 18;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(39)) {
                objIndex = 19;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(40)) {
                objIndex = 20;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(41)) {
                objIndex = 21;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(42)) {
                objIndex = 22;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(43)) {
                objIndex = 23;
                isSelected = true;
            }
            // There are two pages of 24 slots. scrollCurrent is clamped to 0..1, and the icons are
            // reloaded from offset 0 or 24.
            if (TSystem.IsTouchKeyRelease(141)) {
                scrollCurrent++;
                if (scrollCurrent > 1)
                    scrollCurrent = 1;
                Popup_IconChange(key13, scrollCurrent * 24);
            } else if (TSystem.IsTouchKeyRelease(140)) {
                scrollCurrent--;
                if (scrollCurrent < 0)
                    scrollCurrent = 0;
                Popup_IconChange(key13, scrollCurrent * 24);
            }
            if (isSelected) {
                // Index across both pages, e.g. page 1, slot 5 gives 29. Paging is handled above,
                // so a page change and a tap in the same frame select from the new page.
                nMenu3 = scrollCurrent * 24 + objIndex;
            }
            if (isSelected) {
                if (cGame.nScriptCode == 51) {
                    // m_nItem bounds the selection, so a tap past the NPC's stock does nothing.
                    if (cGame.pNPC[cGame.nScript].m_nItem > nMenu3) {
                        nMenu7 = 0;
                        nMenu2 = 2;
                        nMenu6 = 1;
                        // Item_isGetItem returns the row, the slot and the quantity limit, stored
                        // in key13, nMenu4 and nMenu5 in that order. A limit of 0 sets the
                        // quantity to 0 and opens screen 60.
                        int[] temp = cGame.pNPC[cGame.nScript].m_pItem[nMenu3]
                                .Item_isGetItem(key13, nMenu4, nMenu5);
                        key13 = temp[0];
                        nMenu4 = temp[1];
                        nMenu5 = temp[2];
                        if (nMenu5 == 0) {
                            nMenu6 = 0;
                            TSystem.setCurScreen(60);
                        } else {
                            TSystem.setCurScreen(40);
                        }
                        resetScroll();
                    }
                } else if (cGame.nScriptCode == 53) {
                    if (Status.m_pSaveItem[0][nMenu3].m_nNum > 0) {
                        nMenu2 = 5;
                        nMenu7 = 0;
                        resetScroll();
                        TSystem.setCurScreen(0x25);
                    }
                }
            }
        } else if (nMenu2 == 2) {
            ItemType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
            ItemIndex = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
            // Paging in the quantity view is active only when nScroll is non-zero, and nMenu7
            // follows the page.
            if (nScroll != 0) {
                if (TSystem.IsTouchKeyRelease(141)) {
                    scrollCurrent++;
                    if (scrollCurrent > 1)
                        scrollCurrent = 1;
                } else if (TSystem.IsTouchKeyRelease(140)) {
                    scrollCurrent--;
                    if (scrollCurrent < 0)
                        scrollCurrent = 0;
                }
                nMenu7 = scrollCurrent;
            }
            if (TSystem.IsTouchKeyRelease(7)) {
                key13 = 0;
                nMenu6 = 0;
                nScroll = 0;
                nMenu2 = 1;
                bRefresh = true;
                scrollCurrent = getPreviousScroll();
                Popup_IconChange(key13, scrollCurrent * 24);
                TSystem.setCurScreen(0x34);
            } else if (TSystem.IsTouchKeyRelease(132)) {
                // The quantity wraps within 1..nMenu5. When nMenu5 is 0, both keys leave it at 0,
                // and the purchase below is refused.
                if (--nMenu6 < 1) {
                    nMenu6 = nMenu5;
                }
            } else if (TSystem.IsTouchKeyRelease(131)) {
                if (++nMenu6 > nMenu5) {
                    if (nMenu5 == 0) {
                        nMenu6 = 0;
                    } else {
                        nMenu6 = 1;
                    }
                }
            } else if (TSystem.IsTouchKeyRelease(130)) {
                // The cost is quantity times unit price, e.g. 3 at 120 needs 360. Being short
                // moves to state 6, which returns to state 2 only on key 103.
                if (Status.m_nEly >= nMenu6
                        * getItemPrice(ItemType, ItemIndex)) {
                    // Only rows 0 to 2 are written, and only when the limit allows at least one.
                    if (key13 < 3 && nMenu5 > 0) {
                        Status.m_nEly -= nMenu6 * getItemPrice(ItemType, ItemIndex);

                        nMenu2 = 1;
                        bRefresh = true;
                        // Rows other than 0 stack, so the bought amount is added to what the slot
                        // already holds. In row 0 the slot is overwritten.
                        if (key13 != 0 && Status.m_pItem[key13][nMenu4].m_nNum > 0)
                            nMenu6 += Status.m_pItem[key13][nMenu4].m_nNum;
                        Item pItem = Status.m_pItem[key13][nMenu4];
                        pItem.m_nType = ItemType;
                        pItem.m_nIndex = ItemIndex;
                        pItem.m_nNum = nMenu6;
                        pItem.m_nPrt = 0;
                        Status.m_pItemEquip[nMenu4].m_nEndure = 1000;

                        // key13 is reset before Popup_IconChange so the grid reloads row 0 after a
                        // purchase.
                        key13 = 0;
                        scrollCurrent = getPreviousScroll();
                        Popup_IconChange(key13, scrollCurrent * 24);
                        TSystem.setCurScreen(0x34);
                        SoundPlayer.Sound_setNextSound(8);
                    }
                } else {
                    nMenu2 = 6;
                    SoundPlayer.Sound_setNextSound(21);
                    TSystem.setCurScreen(0x29);
                }
            }
        }
        else if (nMenu2 == 4) {
            if (TSystem.IsTouchKeyRelease(103)) {
                // When nMenu3 is 128, the first confirm moves nMenu5 from m_nSaveEly to m_nEly and
                // sets nMenu6 to 3. A second press then takes the reset branch, so the amount
                // moves only once.
                if (nMenu3 == 128) {
                    if (nMenu6 == 1 && nMenu5 > 0) {
                        nMenu6 = 3;
                        // 加钱
                        Status.m_nEly += nMenu5;

                        Status.m_nSaveEly -= nMenu5;
                    } else {
                        nMenu2 = 1;
                        nMenu6 = 0;
                        nMenu5 = 0;
                        nMenu4 = 0;
                    }
                } else {
                    nMenu2 = 1;
                    nMenu6 = 0;
                    nMenu5 = 0;
                    nMenu4 = 0;
                    TSystem.setCurScreen(0x24);
                }
            }
        }
        else if (nMenu2 == 5) {
            // nMenu7 wraps over 0..nScroll inclusive.
            if (TSystem.IsTouchKeyRelease(141)) {
                if (++nMenu7 > nScroll)
                    nMenu7 = 0;
            } else if (TSystem.IsTouchKeyRelease(140)) {
                if (--nMenu7 < 0)
                    nMenu7 = nScroll;
            }
            if (TSystem.IsTouchKeyRelease(7)) {
                nMenu6 = 0;
                nScroll = 0;
                nMenu2 = 1;
                bRefresh = true;
                TSystem.setCurScreen(0x24);
            } else if (TSystem.IsTouchKeyRelease(45))
            {
                if (cGame.nScriptCode == 53) {
                    if (nMenu3 == 128) {
                        nMenu2 = 4;
                        nMenu5 = 0;
                        nMenu6 = 1;
                    } else if (Status.m_pSaveItem[0][nMenu3].m_nNum > 0) {
                        Item pSaveItem = Status.m_pSaveItem[0][nMenu3];
                        if (pSaveItem.m_nType < 4) { // 各自单独存储
                            int i;
                            // Types below 4 never stack. Each one needs its own empty slot in row
                            // 0, and its equipment stats are copied to the same index in
                            // m_pItemEquip.
                            for (i = 0; i < 48; i++) { // 查找空道具栏
                                if (Status.m_pItem[0][i].m_nNum == 0) {
                                    // 将道具添加到背包
                                    Util.memcpyCItemToCItem(Status.m_pItem[0][i],
                                            Status.m_pSaveItem[0][nMenu3]);
                                    Util.memcpyItemEquipToItemEquip(
                                            Status.m_pItemEquip[i], Status.m_pSaveItemStat[nMenu3]);
                                    break;
                                }
                            }
                            nMenu2 = 4;
                            // With no empty slot among the 48, nMenu2 is already 4, so the dialog
                            // still opens, and nMenu6 of 0 makes it show m_pStr[174].
                            if (i == 48) {
                                nMenu6 = 0;
                                return bLoop;
                            }
                            nMenu6 = 2;
                            Item.Item_sortItemSave(key13, nMenu3);
                        } else { // 合并存储
                            int n;
                            // Types 4 to 7 merge into row 1, and types 8 and above merge into row
                            // 2.
                            if (pSaveItem.m_nType < 8)
                            {
                                n = 1;
                            } else {
                                n = 2;
                            }
                            int i = 0;
                            int sum = 0;
                            // The scan stops at the first empty slot, so it assumes filled stacks
                            // in the row sit before any empty slot. A matching stack after a gap
                            // would be missed, and the item would take the gap instead.
                            for (; i < 48; i++) {
                                if (Status.m_pItem[n][i].m_nType == pSaveItem.m_nType
                                        && Status.m_pItem[n][i].m_nIndex == pSaveItem.m_nIndex) {
                                    // A stack already at 250 is handled like a full bag: i becomes
                                    // 48, which takes the early return with nMenu6 at 0.
                                    if (Status.m_pItem[n][i].m_nNum == 250) {
                                        i = 48;
                                        break;
                                    }
                                    // sum stays 0 only when no matching stack was found, and the
                                    // code after the loop uses that to tell a fresh slot from a
                                    // merge. Example: a stack of 200 plus 80 stored gives 280, so
                                    // the stack is capped at 250.
                                    sum = Status.m_pItem[n][i].m_nNum + pSaveItem.m_nNum;
                                    if (sum > 250) {
                                        Status.m_pItem[n][i].m_nNum = 250;
                                        pSaveItem.m_nNum = sum - 250;
                                    } else {
                                        Status.m_pItem[n][i].m_nNum += pSaveItem.m_nNum;
                                    }
                                    break;
                                } else if (Status.m_pItem[n][i].m_nNum == 0) {
                                    break;
                                }
                            }
                            nMenu2 = 4;
                            if (i == 48) {
                                nMenu6 = 0;
                                return bLoop;
                            }
                            if (i < 48) {
                                // A fresh slot receives a full copy of the stored item, while a
                                // merge under the cap only removes the stored entry. A merge over
                                // 250 returns before the sort, so the stored entry stays and the
                                // screen is not changed.
                                if (sum == 0) {
                                    Util.memcpyCItemToCItem(Status.m_pItem[n][i],
                                            Status.m_pSaveItem[0][nMenu3]);
                                    nMenu6 = 2;
                                    Item.Item_sortItemSave(key13, nMenu3);
                                    Status.Status_checkQuestItem(n, i, 0);
                                } else if (sum <= 250) {
                                    nMenu6 = 2;
                                    Item.Item_sortItemSave(key13, nMenu3);
                                    Status.Status_checkQuestItem(n, i, 0);
                                } else {
                                    return bLoop;
                                }
                            } else {
                                return bLoop;
                            }
                        }
                        TSystem.setCurScreen(0x26);
                    }
                }
            }
        } else if (nMenu2 == 6) {
            if (TSystem.IsTouchKeyRelease(103)) {
                nMenu2 = 2;
                TSystem.setCurScreen(0x28);
            }
        }

        return bLoop;
    }

    
    /**
     * Draws the screen for the current nMenu2 state. States 2, 4 and 5 return early after drawing
     * their overlay.
     */
    void Popup_NewDrawSelling() {
        MenuPopup pPopup = m_pPopup;
        ASprite pSpr = m_pSprMain;
        int pPal = m_pPal;

        int x, y;
        x = cGame.SCREEN_WIDTH_HALF;
        y = cGame.SCREEN_HEIGHT_HALF;
        cGame.s_Sprite[105].draw(cGame.s_g, x, y, (byte) 0);
        // key13 values 0 to 2 move the tab highlight; other values draw no highlight.
        if (key13 == 0) {
            cGame.s_Sprite[61].draw(cGame.s_g, x - 271, y - 116, (byte) 0);
        } else if (key13 == 1) {
            cGame.s_Sprite[61].draw(cGame.s_g, x - 132, y - 116, (byte) 0);
        } else if (key13 == 2) {
            cGame.s_Sprite[61].draw(cGame.s_g, x + 6, y - 116, (byte) 0);
        }
        if (cGame.nScriptCode == 52) {
            int nEquipSpr = 70;
            if (nMenu3 == 128) {
                cGame.Sprite_drawSprite(pSpr, pPal, nEquipSpr, 0, x, y);
            }
        }
        if (Status.m_pItem[key13][nMenu3].m_nType == 4
                && Status.m_pItem[key13][nMenu3].m_nIndex == 46 || cGame.nScriptCode == 50) {
        }

        cGame.s_Sprite[136].draw(cGame.s_g, x + 184, y - 42, (byte) 0);
        cGame.s_Sprite[137].draw(cGame.s_g, x + 184, y + 39, (byte) 0);

        // Page indicator: the current page, 1 or 2, over a fixed total of 2, matching the two-page
        // clamp.
        drawNewNumber(x + 230, y - 98, (scrollCurrent == 0 ? 1 : 2), 1);
        cGame.s_Sprite[50].draw(cGame.s_g, x + 230 + 20, y - 98, (byte) 0);
        drawNewNumber(x + 230 + 20 + 20, y - 98, (2), 0);

        if (nMenu2 == 1) {
            cGame.s_Sprite[164].draw(cGame.s_g, x + 10, y + 147, (byte) 0);
            drawNewNumber(x + 215, y + 154, Status.m_nEly, 1);

            int tx = x - 266;
            int ty = y - 76;
            for (int i = 0; i < Item.m_nIcon; i++) {
                // Six columns 76 px apart and rows 57 px apart: icon 7 lands in column 1, row 1,
                // at tx + 76, ty + 57.
                int iconX = tx + i % 6 * 76;
                int iconY = ty + i / 6 * 57;
                cGame.s_Sprite[127].draw(cGame.s_g, iconX - 5, iconY - 5, (byte) 0);
                if (Item.m_nItemNum[i] > 0) {
                    // Image 24, one past the 24 page slots, is drawn first as a 53 by 53 backdrop
                    // under every filled slot.
                    cGame.drawRegion(Item.m_pImgIcon[24], iconX - 4, iconY - 4, 53, 53, 0, 0, NONE);
                    cGame.drawImage(Item.m_pImgIcon[i], iconX - 4, iconY - 4, NONE);
                    // Counts are drawn only for rows other than 0, since row 0 items never stack.
                    if (key13 != 0) {
                        drawNumberMini(iconX + 35, iconY + 30, Item.m_nItemNum[i], 0);
                    }
                }
            }
        }

        else if (nMenu2 == 2) {
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0xb1080808);
            cGame.s_Sprite[108].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);
            if (key13 == 0) { // 手持选中侦
                cGame.fillRect(x + 13, y - 108, 190, 38, 0xffefbe84);
            }
            cGame.s_Sprite[164].draw(cGame.s_g, x - 86, y + 105, (byte) 0);
            drawNewNumber(x - 11, y + 107, Status.m_nEly, 0);

            if (nScroll != 0) {
                cGame.s_Sprite[136].draw(cGame.s_g, x + 243, y - 44, (byte) 0);
                cGame.s_Sprite[137].draw(cGame.s_g, x + 243, y + 40, (byte) 0);

                drawNewNumber(x + 189, y + 28, (scrollCurrent == 0 ? 1 : 2), 1);
                cGame.s_Sprite[50].draw(cGame.s_g, x + 189 + 16, y + 28, (byte) 0);
                drawNewNumber(x + 189 + 16 + 16, y + 28, (2), 0);
            }
            drawNewNumber(x + 107, y - 100, nMenu6, 2); // 数量
            int ItemType0 = Status.m_pItem[key13][nMenu3].m_nType;
            int ItemIndex0 = Status.m_pItem[key13][nMenu3].m_nIndex;
            // The sell price is one fifth of getItemPrice, e.g. 500 gives 100 each and 300 for
            // three. Type 11 with an index above 11 is fixed at 1000 each.
            if (ItemType0 == 11 && ItemIndex0 > 11) {
                drawNewNumber(x + 188, y - 29, nMenu6 * (1000), 1); // 总价
                drawNewNumber(x - 79, y - 43, 1000, 1); // 单价
            } else {
                drawNewNumber(x + 188, y - 29, nMenu6 * (getItemPrice(ItemType0, ItemIndex0) / 5), 1); // 总价
                drawNewNumber(x - 79, y - 43, getItemPrice(ItemType0, ItemIndex0) / 5, 1); // 单价
            }
            // nMenu3 % 24 maps the selected index back to its slot in the current page of icons.
            cGame.drawScale(Item.m_pImgIcon[nMenu3 % 24], x - 170, y - 184, NONE, 2.0f);
            drawNumberMini(x - 87, y - 93,
                    Item.m_nItemNum[nMenu3 % 24], 0);
            cGame.s_g.setColor(0, 0, 0);
            cGame.m_pStrTemp = cGame.getString(-1,null,  ItemIndex0, ItemType0);

            drawString(cGame.m_pStrTemp, x - 33, y - 166, NONE);
            drawItemInfo(x - 184, y + 8, 360, 82);
            cGame.s_Sprite[56].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 220, cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
            cGame.s_Sprite[59].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF + 121, cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
            return;

        } else if (nMenu2 == 4) {
            cGame.Sprite_drawSprite(pSpr, pPal, key13 + 10, 0, x, y);
            drawNumber(x + 34, y + 47, Status.m_nEly, 1);

            int tx = pPopup.pCursor[2][0] + x + 2;
            int ty = pPopup.pCursor[2][1] + y + 2;
            for (int i = 0; i < Item.m_nIcon; i++) {
                if (Item.m_nItemNum[i] > 0) {
                    int iconX = tx + i % 6 * 24;
                    int iconY = ty + i / 6 * 23;
                    cGame.drawImage(Item.m_pImgIcon[i], iconX, iconY, NONE);
                    if (key13 != 0) {
                        drawNumberMini(iconX + 35, iconY + 35, Item.m_nItemNum[i], 0);
                    }
                }
            }

            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0xb1080808);
            cGame.s_Sprite[60].draw(cGame.s_g, x, y, (byte) 0);
            cGame.s_Sprite[81].draw(cGame.s_g, x + 70, y + 20, (byte) 0);
            cGame.s_Sprite[81].update();
            // nMenu6 selects the dialog message. The handler's state 4 and 5 paths set it to 0 to
            // 3.
            if (nMenu6 == 0)
            {
                drawString(m_pStr[174], x, y - 22,
                        HCENTER);
            } else if (nMenu6 == 1)
            {
                drawString(m_pStr[176], x, y - 28,
                        HCENTER);
                cGame.Sprite_drawSprite(pSpr, pPal, 67, 0, x, y - 2);

                drawNumber(x + 44, y - 13, nMenu5, 1); // 钱

                // This parses as (nMenu4 + 1) & 1, so nMenu4 flips between 0 and 1 on every drawn
                // frame and picks the frame of sprite 66. The state 4 handler resets nMenu4 to 0
                // when it leaves.
                nMenu4 = nMenu4 + 1 & 1;
                cGame.Sprite_drawSprite(pSpr, pPal, 66, nMenu4, x + 50, y - 3);

            } else if (nMenu6 == 2)
            {
                int strIndex = 178;
                drawString(m_pStr[strIndex], x, y - 20, HCENTER);
            } else if (nMenu6 == 3) {
                int strIndex = 181;
                drawString(m_pStr[strIndex], x, y - 20, HCENTER);
            }

            return;

        } else if (nMenu2 == 5) {
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0xb1080808);
            cGame.s_Sprite[58].draw(cGame.s_g, x, y, (byte) 0);

            cGame.s_Sprite[52].draw(cGame.s_g, x - 241, y + 146, (byte) 0);
            cGame.s_Sprite[59].draw(cGame.s_g, x + 136, y + 146, (byte) 0);

            Popup_drawNewInfoBoxTxt(x - 230, y - 106);

            if (nScroll != 0) {
                drawNewNumber(x + 243, y - 105, (scrollCurrent == 0 ? 1 : 2), 1);
                cGame.s_Sprite[50].draw(cGame.s_g, x + 243 + 20, y - 105, (byte) 0);
                drawNewNumber(x + 243 + 20 + 20, y - 105, (2), 0);
                cGame.s_Sprite[136].draw(cGame.s_g, x + 320, y - 44, (byte) 0);
                cGame.s_Sprite[137].draw(cGame.s_g, x + 320, y + 40, (byte) 0);
            }
            return;
        }
    }

	/**
	 * Draws the shop popup around menuX, menuY. nScriptCode 51 and 53 pick the frame, and 53 reads
	 * money and items from the Status save arrays. nMenu2 picks the sub-screen: 1 is the item
	 * grid, 2 and 6 the quantity panel, 4 a message box and 5 the info box.
	 */
	void Popup_drawBuying() {
		MenuPopup pPopup = m_pPopup;
		ASprite pSpr = m_pSprMain;
		int pPal = m_pPal, itemType, itemIdx, x = menuX, y = menuY;
		Item pItem = null;
		if (cGame.nScriptCode == 51) {
			cGame.Sprite_drawSpriteFullFrame(pSpr, pPal, 43, x, y);
			cGame.s_g.setColor(0, 0, 0);
			drawString(m_pStr[57], x - 70, y + 84, NONE);
		} else if (cGame.nScriptCode == 53) {
			cGame.Sprite_drawSpriteFullFrame(pSpr, pPal, 68, x, y);
			if (cGame.nScriptCode == 53 && nMenu3 == 128) {
				cGame.Sprite_drawSprite(pSpr, pPal, 69, 0, x, y);
			}
			drawNumber(x + 34, y + 47, Status.m_nSaveEly, 1);
			cGame.Sprite_drawSprite(pSpr, pPal, 64, 0, x - 5, y);
		}
		drawString(m_pStr[47], x + 55, y + 84, NONE);
		// Items are paged 24 per page, so this sprite is drawn 57 px lower while the cursor is on
		// the second page (nMenu3 of 24 or more).
		cGame.Sprite_drawSprite(pSpr, pPal, 13, 0, x, y + (nMenu3 < 24 ? 0 : 57));
		switch (nMenu2) {
		case 1: {
			drawNumber(x + 52, y - 68, Status.m_nEly, 1);
			int tx = pPopup.pCursor[2][0] + x + 2, ty = pPopup.pCursor[2][1] + y + 2, j = 0, a, b, i;
			// j is the page offset added to the slot index, so the second page reads save entries
			// 24 to 47.
			j = nMenu3 < 24 ? 0 : 24;
			for (i = 0; i < Item.m_nIcon; i++) {
				if (Item.m_nItemNum[i] > 0) {
					// Slot i sits in column i % 6 and row i / 6 on a 24 x 23 px grid. For example,
					// i = 13 gives column 1, row 2, which is 24 px right and 46 px down.
					a = tx + i % 6 * 24;
					b = ty + i / 6 * 23;
					cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
					if (cGame.nScriptCode == 53 && Status.m_pSaveItem[0][i + j].m_nType >= 4) {
						drawNumberMini(a + 35, b + 30, Status.m_pSaveItem[0][i + j].m_nNum,0);
					}
				}
			}
			// Under script 53, a cursor value of 128 draws no cursor and no item details.
			if (cGame.nScriptCode == 53 && nMenu3 == 128) {

			} else {
				int tx1 = (((nMenu3) % 6) * 24);
				int ty1 = (((nMenu3) / 6) * 23);
				// Four rows are 92 px (4 * 23), so this maps second-page rows back onto the
				// visible grid. For example, nMenu3 = 30 gives row 5, which becomes 115 - 92 = 23
				// px, the second visible row.
				if (nMenu3 > 23)
					ty1 -= 92;
				// advance the cursor animation
				if (++nCursor[3] >= pSpr._CSprAni_m_nCnt[nCursor[2]])
					nCursor[3] = 0;
				cGame.Sprite_drawSprite(pSpr, pPal, nCursor[2], nCursor[3], nCursor[0] + x + tx1, nCursor[1] + y + ty1);

				// Details are shown only while the cursor is on a slot that has an icon.
				if (Item.m_nIcon > nMenu3 % 24) {
					cGame.s_g.setColor(0, 0, 0);
					if (cGame.nScriptCode == 53) {
						pItem = Status.m_pSaveItem[key13][nMenu3];
					} else {
						if (nMenu3 < cGame.pNPC[cGame.nScript].m_nItem) {
							pItem = cGame.pNPC[cGame.nScript].m_pItem[nMenu3];
						}
					}
					itemType = pItem.m_nType;
					itemIdx = pItem.m_nIndex;
					if (pItem.m_nNum > 0) {
						Popup_drawString(itemType, itemIdx, x - 76, y + 63, 0, 1, true);
					}
					if (cGame.nScriptCode == 51) {
						drawNumber(x + 34, y + 47, getItemPrice(itemType, itemIdx), 1);
					}
				}
			}
		}
			break;
		case 2:
		case 6: {
			drawNumber(x + 52, y - 68, Status.m_nEly, 1);
			cGame.Sprite_drawSprite(pSpr, pPal, 57, 0, x, y);
			y += 10;
			cGame.Sprite_drawSprite(pSpr, pPal, 44, 0, x, y);
			// nMenu6 is the count. The total is nMenu6 times the unit price, so 3 at 150 shows
			// 450.
			drawNumber(x + 20, y - 27, nMenu6, 2);
			itemType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
			itemIdx = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
			drawNumber(x + 40, y + 8, nMenu6 * getItemPrice(itemType, itemIdx), 1);
			// The icon index is the slot's position within its page, not the item's index in the
			// NPC list.
			cGame.drawScale(Item.m_pImgIcon[nMenu3 % 24], x - 68, y - 25, NONE, 2f);
			Popup_drawString(itemType, itemIdx, x - 70, y + 29, 0, 1, true);
			cGame.s_g.setColor(0, 0, 0);
			drawString(m_pStr[57], x - 65, y + 53, NONE);
			if (nMenu5 == 0)
				cGame.Layer_PaintMessagePopup(m_pStr[175], x, y + 18);
			// This is drawn after the panel so message 184 covers it.
			if (nMenu2 == 6) {
				cGame.Layer_PaintMessagePopup(m_pStr[184], x, y + 18);
			}
		}
			break;
		case 4: {
			drawNumber(x + 52, y - 68, Status.m_nEly, 1);
			int tx = pPopup.pCursor[2][0] + x + 2, ty = pPopup.pCursor[2][1] + y + 2;
			int a, b, i;
			for (i = 0; i < Item.m_nIcon; i++) {
				if (Item.m_nItemNum[i] > 0) {
					a = tx + i % 6 * 24;
					b = ty + i / 6 * 23;
					cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
					if (key13 != 0) {
						drawNumberMini(a + 35, b + 30, Item.m_nItemNum[i],0);
					}
				}
			}
			cGame.Sprite_drawSprite(pSpr, pPal, 57, 0, x, y);
			cGame.Sprite_drawSprite(pSpr, pPal, 58, 0, x, y);
			cGame.Sprite_drawSprite(pSpr, pPal, 63, 0, x, y);
			cGame.s_g.setColor(0, 0, 0);
			if (nMenu6 == 0) {
				a = 175;
				// split the message into two lines
				cGame.String_getLine(m_pStr[a], nOffset, 0, 162, 14, 13);
				// The two lines are the ranges [nOffset[0], nOffset[1]) and [nOffset[1],
				// nOffset[2]), copied into the shared cGame.m_pStr buffer one at a time.
				cGame.m_pStr = Util.String_copyLength(cGame.m_pStr, m_pStr[a], 0, nOffset[0], nOffset[1] - nOffset[0]);
				drawString(cGame.m_pStr, x, y - 28, HCENTER);
				cGame.m_pStr = Util.String_copyLength(cGame.m_pStr, m_pStr[a], 0, nOffset[1], nOffset[2] - nOffset[1]);
				drawString(cGame.m_pStr, x, y - 15, HCENTER);
			} else if (nMenu6 == 1) {
				drawString(m_pStr[177], x, y - 28, HCENTER);
				cGame.Sprite_drawSprite(pSpr, pPal, 67, 0, x, y - 2);
				drawNumber(x + 44, y - 13, nMenu5, 1);
				// This flips nMenu4 between 0 and 1 every frame, alternating the two frames of
				// sprite 66.
				nMenu4++;
				nMenu4 &= 0x01;
				cGame.Sprite_drawSprite(pSpr, pPal, 66, nMenu4, x + 50, y - 3);
			} else if (nMenu6 == 2) {
				drawString(m_pStr[182], x, y - 22, HCENTER);
			} else if (nMenu6 == 3) {
				drawString(m_pStr[183], x, y - 22, HCENTER);
			}
		}
			break;
		case 5: {
			cGame.Sprite_drawSprite(pSpr, pPal, 57, 0, x, y);
			cGame.Sprite_drawSprite(pSpr, pPal, 4, 0, x, y);
			cGame.Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);
			Popup_drawInfoBoxTxt(x, y);
		}
			break;
		}
	}

	/**
	 * This is the screen-centred layout of the same popup. It uses larger 76 x 57 px slots and
	 * reads the same nMenu2 sub-screen codes.
	 */
	void Popup_NewDrawBuying() {
		MenuPopup m_pPopup = this.m_pPopup;
		ASprite pSpr = m_pSprMain;
		int pPal = m_pPal;
		int x = cGame.SCREEN_WIDTH_HALF, y = cGame.SCREEN_HEIGHT_HALF;

		if (cGame.nScriptCode == 51) {
			cGame.s_Sprite[104].draw(cGame.s_g, x, y, (byte) 0);
			cGame.s_Sprite[136].draw(cGame.s_g, x + 184, y - 42, (byte) 0);
			cGame.s_Sprite[137].draw(cGame.s_g, x + 184, y + 39, (byte) 0);

			// This is a page indicator of the form "page / 2": it shows 1 while scrollCurrent is 0
			// and 2 otherwise.
			drawNewNumber(x + 230, y - 98,scrollCurrent==0?1:2,1);
			cGame.s_Sprite[50].draw(cGame.s_g, x + 230 + 20, y - 98, (byte)0);
			drawNewNumber(x + 230+20+20, y - 98,2, 0);
			cGame.s_Sprite[164].draw(cGame.s_g, x+27, y+146, (byte)0);
			drawNewNumber(x + 234, y+152, Status.m_nEly,1);
		} else if (cGame.nScriptCode == 53) {
			cGame.s_Sprite[139].draw(cGame.s_g, x, y, (byte) 0);
			cGame.s_Sprite[136].draw(cGame.s_g, x + 184, y - 42, (byte) 0);
			cGame.s_Sprite[137].draw(cGame.s_g, x + 184, y + 39, (byte) 0);

			drawNewNumber(x + 230, y - 98,scrollCurrent==0?1:2,1);
			cGame.s_Sprite[50].draw(cGame.s_g, x + 230 + 20, y - 98, (byte)0);
			drawNewNumber(x + 230+20+20, y - 98,2, 0);
			cGame.s_Sprite[164].draw(cGame.s_g, x-176, y+139, (byte)0);
			drawNewNumber(x + 139, y+144, Status.m_nEly,1);
		}
		switch (nMenu2) {
		case 1: {
			int tx = (x - 266), ty = (y - 100), j = 0, a, b, i;
			j = nMenu3 < 24 ? 0 : 24;
			// All 24 empty slot frames are drawn first, so unused slots still show a frame.
			for (i = 0; i < 24; i++) {
				a = tx + i % 6 * 76;
				b = ty + i / 6 * 57;
				cGame.s_Sprite[127].draw(cGame.s_g, a - 5, b - 5, (byte) 0);
			}
			for (i = 0; i < Item.m_nIcon; i++) {
				a = tx + i % 6 * 76;
				b = ty + i / 6 * 57;
				cGame.s_Sprite[127].draw(cGame.s_g, a - 5, b - 5, (byte) 0);
				if (Item.m_nItemNum[i] > 0) {
					// Image 24 is clipped to 53 x 53 and drawn beneath each owned icon.
					cGame.drawRegion(Item.m_pImgIcon[24], a - 3, b - 3, 53, 53, 0, 0, NONE);

					cGame.drawImage(Item.m_pImgIcon[i], a - 3, b - 5, NONE);
					if (key13 != 0) {
						drawNumberMini(a + 35, b - 3 + 35, Item.m_nItemNum[i], 0);
					}
				}
			}
			if (cGame.nScriptCode == 53 && nMenu3 == 128) {

			} else {
				int tx1 = (((nMenu3) % 6) * 24);
				int ty1 = (((nMenu3) / 6) * 23);
				if (nMenu3 > 23)
					ty1 -= 92;
				// advance the cursor animation
				if (++nCursor[3] >= pSpr._CSprAni_m_nCnt[nCursor[2]])
					nCursor[3] = 0;
			}
		}
			break;
		case 2:
		case 6: {
			// dim the screen behind the popup
			cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0xB1080808);
			cGame.s_Sprite[108].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);
			if (nMenu5 == 1) {
				cGame.fillRect(x + 13, y - 108, 190, 38, 0xFFEFBE84);
			}
			cGame.s_Sprite[164].draw(cGame.s_g, x - 86, y + 105, (byte) 0);
			drawNewNumber(x - 11, y + 107, Status.m_nEly, 0);
			// The page indicator and arrows are drawn only when nScroll is nonzero.
			if (nScroll != 0) {
				cGame.s_Sprite[136].draw(cGame.s_g, x + 243, y - 44, (byte) 0);
				cGame.s_Sprite[137].draw(cGame.s_g, x + 243, y + 40, (byte) 0);
				drawNewNumber(x + 189, y + 28,scrollCurrent==0?1:2,1);
				cGame.s_Sprite[50].draw(cGame.s_g, x + 189 + 16, y + 28, (byte)0);
				drawNewNumber(x + 189+16+16, y + 28,2, 0);
			}
			drawNewNumber(x + 107, y - 100, nMenu6, 2);
			int itemType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
			int itemIdx = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
			drawNewNumber(x + 188, y - 29, nMenu6 * getItemPrice(itemType, itemIdx), 1);
			drawNewNumber(x - 89, y - 43, getItemPrice(itemType, itemIdx), 1);
			cGame.drawScale(Item.m_pImgIcon[nMenu3 % 24], x - 170, y - 184, NONE, 2f);
			Popup_drawString(itemType, itemIdx, x - 33, y - 166, 0, 1, true);
			drawItemInfo(x - 184, y + 8, 360, 82);
			cGame.s_Sprite[54].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 220, cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
			cGame.s_Sprite[59].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF + 121, cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
			if (nMenu5 == 0) {
				// This second dimming pass stacks on the first, so the confirmation popup sits
				// over a darker panel.
				cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0xB1080808);
				cGame.Layer_NewPaintMessagePopup(m_pStr[175], x, y);
				cGame.s_Sprite[138].draw(cGame.s_g, x + 187, y + 100, (byte) 0);
			}
			// Message 184 is painted last so it lies on top of everything drawn for case 2.
			if (nMenu2 == 6) {
				cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0xB1080808);
				cGame.Layer_NewPaintMessagePopup(m_pStr[184], x, y);
				cGame.s_Sprite[81].draw(cGame.s_g, x + 70, y + 20, (byte) 0);
				cGame.s_Sprite[81].update();
			}
		}
			break;
		case 4: {
			drawNumber(x + 52, y - 68, Status.m_nEly, 1);
			int tx = x -264;
			int ty = y- 70;
			int a, b, i;
			for (i = 0; i < Item.m_nIcon; i++) {
				if (Item.m_nItemNum[i] > 0) {
					a = tx + i % 6 * 76;
					b = ty + i / 6 * 57;
					cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
					if (key13 != 0) {
						drawNumberMini(a + 35, b + 30, Item.m_nItemNum[i],0);
					}
				}
			}

			// dim the screen behind the popup
			cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0xB1080808);

			// The panel is drawn after the dimming pass, so it stays at full brightness above the
			// item grid.
			cGame.s_Sprite[60].draw(cGame.s_g, x, y, (byte)0);
			cGame.s_Sprite[81].draw(cGame.s_g, x+70, y+20, (byte)0);
			cGame.s_Sprite[81].update();

			cGame.s_g.setColor(0, 0, 0);
			if (nMenu6 == 0) {
				a = 175;
				// split the message into two lines
				cGame.String_getLine(m_pStr[a], nOffset, 0, 162, 14, 13);
				cGame.m_pStr = Util.String_copyLength(cGame.m_pStr, m_pStr[a], 0, nOffset[0], nOffset[1] - nOffset[0]);
				drawString(cGame.m_pStr, x, y - 28, HCENTER);
				cGame.m_pStr = Util.String_copyLength(cGame.m_pStr, m_pStr[a], 0, nOffset[1], nOffset[2] - nOffset[1]);
				drawString(cGame.m_pStr, x, y - 15, HCENTER);
			} else if (nMenu6 == 1) {
				drawString(m_pStr[177], x, y - 28, HCENTER);
				cGame.Sprite_drawSprite(pSpr, pPal, 67, 0, x, y - 2);
				drawNumber(x + 44, y - 13, nMenu5, 1);
				nMenu4++;
				nMenu4 &= 0x01;
				cGame.Sprite_drawSprite(pSpr, pPal, 66, nMenu4, x + 50, y - 3);
			} else if (nMenu6 == 2) {
				drawString(m_pStr[182], x, y - 22, HCENTER);
			} else if (nMenu6 == 3) {
				drawString(m_pStr[183], x, y - 22, HCENTER);
			}
		}
			break;
		case 5: {
			// The top byte of 0xB1080808 is alpha (0xB1 = 177 of 255), giving a mostly opaque dark
			// overlay.
			cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0xB1080808);
			cGame.s_Sprite[58].draw(cGame.s_g, x, y, (byte) 0);
			cGame.s_Sprite[52].draw(cGame.s_g, x - 241, y + 146, (byte) 0);
			cGame.s_Sprite[59].draw(cGame.s_g, x + 136, y + 146, (byte) 0);
			Popup_drawNewInfoBoxTxt(x - 230, y - 106);
			if (nScroll != 0) {
				drawNewNumber(x + 243, y - 105,scrollCurrent==0?1:2,1);
				cGame.s_Sprite[50].draw(cGame.s_g, x + 243 + 20, y - 105, (byte)0);
				drawNewNumber(x + 243+20+20, y - 105,2, 0);
				cGame.s_Sprite[136].draw(cGame.s_g, x + 320, y - 44, (byte) 0);
				cGame.s_Sprite[137].draw(cGame.s_g, x + 320, y + 40, (byte) 0);
			}
		}
			break;
		}
	}
}
