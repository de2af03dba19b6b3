package com.belromex.game.latale.small;

import android.content.Intent;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.ui.home.HomeActivity;
import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;
import com.belromex.game.latale.R;

/**
 * Title-menu state machine. nMenu1 selects the screen: 1000 is login, below 10 the main list, 10
 * to 19 sub-screens and confirmations, 21 to 39 text pages, 40 character creation, and 50 to 69 a
 * second group of screens.
 *
 * 定义menu <br>
 * 定义menu，处理各种菜单
 *
 * This is the in-game popup menu. nMenu1 selects the screen, and nMenu2 is the nesting level, with
 * values of 211 and above used by the box-open menu. The meaning of nMenu3 to nMenu7 and key13
 * depends on the screen.
 *
 * Menu screens that build popup text into cGame.m_pStr and draw it. Labels come from the m_pStr
 * table by fixed index, so reordering that table changes every popup.
 *
 * Draws popup content for menus: item info boxes, hotkey cooldown overlays and box-opening
 * dialogs. nMenu1 to nMenu7 and key13 select what is shown.
 *
 * Shop and storage popup for the Menu screen. Input and drawing both branch on nMenu2: 1 is the
 * list, 2 is buying, 4 is a result message, 5 is storage detail and 6 is not enough money.
 */
public class Menu
		implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey,
		IMenu {

	public static final int IMG_COUNT_H = 14;
	public static final int IMG_COUNT_W = 10;
	public static String aboutText;
	/**
	 * Anchor flags passed to the draw calls below.
	 */
	private static int NONE = 0;
	/**
	 * NONE and HCENTER are passed to drawString as the anchor.
	 */
	private static int HCENTER = 1; // 水平居中
	private static int HMIRROR = 17;
	public static Image moreGame;
	public static Image s_imgGameLive;
	public static Image updateGame;

	//弹窗结构体
	//主菜单项个数
	/**
	 * Popup layout data. pCursor[2] holds the grid origin offsets used when drawing icons.
	 */
	/**
     * pCursor[2] supplies the grid origin offset from the menu position.
     */
	class MenuPopup {

		int nCursor;
		int nMainCfg;
		//弹窗结构体
		int nMainMenu; //主菜单项个数
		int nPopup;
		int[][] pCursor;
		int[][] pMainMenu;
		int[] pPopup;}

	boolean bChangeHero; // 是否改变英雄的外形
	boolean bQuit;
	/** 菜单画面刷新 */
	boolean bRefresh;
	boolean bStage;
	int heroGenderIndex; // [玩家形象]性别
	int heroHairColorIndex; // 头发颜色
	int heroHairStyleIndex; // 头发形状
	int heroSkinColorIndex; // 皮肤颜色
	public boolean isDrawEasyButton;
	/** N 物品栏页索引*/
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
	/**
     * Index 0 and 1 hold the cursor's x/y offset, 2 its animation id, and 3 its current frame.
     */
	int[] nCursor; // 副菜单光标的坐标和动画
	int[] nCursor2;
	/** N 当前菜单*/
	int nMenu1; // 区分游戏中不同的菜单选项 // Menu1: 主菜单, Menu2: 子菜单, Menu3: 子项目, Menu7: 菜单滚动
	/** N 画面状态*/
	int nMenu2; // 当前菜单界面的动画编号
	/** N 当前选中的物品位置*/
	/**
     * nMenu3 is the grid cursor, 0 to 47 in rows of six, and 128 selects the money slot.
     */
	int nMenu3; // 当前选中的行
	int nMenu4; // 列表页码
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
	/**
	 * Each m_pMenuOpt row describes one page: [0] line count, [1]/[2] x and y step per line, [3] first
	 * string index, [4]/[5] text offset, [6] title string, [7] whether [8] is drawn as an outer title
	 * at offset [9]/[10], [11] zero for a single page.
	 */
	int[][] m_pMenuOpt;
	boolean m_bMainMenu;
	ASprite m_pSprSub; // 子菜单精灵
	Image[] m_pImgCount;
	String[] m_pStrTip;
	String[] m_pStr; // 指定菜单显示文本
	ASprite m_pSprMain; // 主菜单精灵 // 主sprite
	int m_pPal; // 选择的UISub的图片颜色索引 // 主pal
	// menu脚本结构
	MenuPopup m_pPopup;
	int menuX; // 菜单坐标
	int menuY;
	/**
	 * Set by cGame.String_getPage on every draw. When it is non-zero the description is paged by
	 * nMenu7 and the scroll bar is drawn.
	 */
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

  void Menu_ProcSub()
  {
    if (this.nMenu4 < 11)
    {
      // Submenus below 11 leave to nMenu2 = 1 on this key when row 1 is highlighted or key 4 is
      // also released. Screens 2 and 3 are excluded because they use this key themselves. In 4, 5
      // and 6 nMenu5 only toggles 0/1, so row 1 here acts as the "no" answer.
      if ((this.nMenu4 != 2) && (this.nMenu4 != 3) && TSystem.IsKeyRelease(1048608) && ((this.nMenu5 == 1) || (TSystem.IsKeyRelease(4))))
      {
        this.nMenu2 = 1;
        this.nMenu5 = 0;
        Menu_restoreCursor();
        
        return;
      }
    }
    
    switch (this.nMenu4)
    {
    case 2:
      if (TSystem.IsKeyRelease(65540))
      {
        // Both pages wrap the row through 0..6, so up from row 0 lands on row 6.
        if (this.nMenu6 == 0)
        {
          if (this.nMenu5 - 1 < 0) {
            this.nMenu5 = 6;
          } else {
            this.nMenu5 -= 1;
          }
        }
        else {
          if (this.nMenu5 - 1 < 0) {
            this.nMenu5 = 6;
          } else {
            this.nMenu5 -= 1;
          }
        }
        Menu_setCursor(49);
      }
      else if (TSystem.IsKeyRelease(131328))
      {
        if (this.nMenu6 == 0)
        {
          if (this.nMenu5 + 1 > 6) {
            this.nMenu5 = 0;
          } else {
            this.nMenu5 += 1;
          }
        }
        else if (this.nMenu5 + 1 > 6) {
          this.nMenu5 = 0;
        } else {
          this.nMenu5 += 1;
        }
        Menu_setCursor(49);
      }
      else if (TSystem.IsKeyRelease(786512))
      {
        // The (x + 1) & 1 pattern flips between pages 0 and 1. The row resets so the cursor never
        // points past the new page.
        this.nMenu6 += 1;
        this.nMenu6 &= 0x1;
        this.nMenu5 = 0;
        Menu_setCursor(49);
      }
      else if (TSystem.IsKeyRelease(1048608))
      {
        // Page 1, row 6 does not use the table. It shows fixed string 446 at width 155 and always
        // sets nMenu4 to 29.
        if ((this.nMenu6 == 1) && (this.nMenu5 == 6))
        {
          this.nMenu4 = 29;
          this.nScroll = cGame.String_getPage(this.m_pStr[446], this.nOffset, 0, 155, 126, this.m_pMenuOpt[this.nMenu4][2]);
        }
        else
        {
          // nScroll briefly holds the entry index, row + page * 7. For example, page 1, row 2
          // gives 9, so nMenu4 becomes 20. nMenu4 must be set before m_pMenuOpt is indexed, and
          // then nScroll is overwritten with String_getPage's result.
          this.nScroll = (this.nMenu5 + this.nMenu6 * 7);
          this.nMenu4 = (this.nScroll + 11);
          this.nScroll = cGame.String_getPage(this.m_pStr[this.m_pMenuOpt[this.nMenu4][3]], this.nOffset, 0, 152, 126, this.m_pMenuOpt[this.nMenu4][2]);
        }
        // The page is kept in nMenu7 before nMenu6 is cleared, because the help screens reuse
        // nMenu6 as their own two-state page.
        this.nMenu7 = this.nMenu6;
        this.nMenu6 = 0;
        
        if (cGame.m_nOption[0] == 0) {
          SoundPlayer.Sound_setNextSound(26);
        }
      }
      
      break;
    case 3:
      if (TSystem.IsKeyRelease(65540))
      {
        this.nMenu5 -= 1;
        if (this.nMenu5 < 0) {
          this.nMenu5 = 3;
        }
        Menu_setCursor(50);
      }
      else if (TSystem.IsKeyRelease(131328))
      {
        this.nMenu5 += 1;
        if (this.nMenu5 > 3) {
          this.nMenu5 = 0;
        }
        Menu_setCursor(50);
      }
      else if (TSystem.IsKeyRelease(262160))
      {
        if (this.nMenu5 == 0)
        {
          // + binds tighter than &, so this flips the option between 0 and 1.
          cGame.m_nOption[0] = (byte)(cGame.m_nOption[0] + 1 & 0x1);
          if (cGame.m_nOption[0] == 1) {
            SoundPlayer.Sound_BGM(SoundPlayer.m_nPlayBGM);
          } else {
            SoundPlayer.Sound_Stop();
          }
        }
        else if (this.nMenu5 == 1)
        {
          cGame.m_nOption[1] = (byte)(cGame.m_nOption[1] + 1 & 0x1);
          if (cGame.m_nOption[0] == 0) {
            SoundPlayer.Sound_FX(5);
          }
        }
        else if (this.nMenu5 == 2)
        {
          // Volume steps down 4, 3, 2, 1 and then back to 4, never reaching 0. The value passed is
          // level * 25, so 25..100.
          cGame.m_nOption[2] -= 1;
          if (cGame.m_nOption[2] == 0) {
            cGame.m_nOption[2] = 4;
          }
          SoundPlayer.Sound_setVolume(cGame.m_nOption[2] * 25);
        }
        else if (this.nMenu5 == 3)
        {
          cGame.m_nOption[3] = (byte)(cGame.m_nOption[3] + 1 & 0x1);
          if (cGame.m_nOption[3] == 1) {
            SoundPlayer.Sound_Vibrate(50, 200);
          }
        }
        else if (this.nMenu5 == 4)
        {
          cGame.m_nOption[4] -= 1;
          if (cGame.m_nOption[4] < 0) {
            cGame.m_nOption[4] = 3;
          }
        }
      }
      else if (TSystem.IsKeyRelease(1572960))
      {
        if (this.nMenu5 == 0)
        {
          cGame.m_nOption[0] = (byte)(cGame.m_nOption[0] + 1 & 0x1);
          if (cGame.m_nOption[0] == 1) {
            SoundPlayer.Sound_BGM(SoundPlayer.m_nPlayBGM);
          } else {
            SoundPlayer.Sound_Stop();
          }
        }
        else if (this.nMenu5 == 1)
        {
          cGame.m_nOption[1] = (byte)(cGame.m_nOption[1] + 1 & 0x1);
          if (cGame.m_nOption[0] == 0) {
            SoundPlayer.Sound_FX(5);
          }
        }
        else if (this.nMenu5 == 2)
        {
          // Volume steps up through 1..4 and wraps from 4 to 1.
          cGame.m_nOption[2] += 1;
          if (cGame.m_nOption[2] > 4) {
            cGame.m_nOption[2] = 1;
          }
          SoundPlayer.Sound_setVolume(cGame.m_nOption[2] * 25);
        }
        else if (this.nMenu5 == 3)
        {
          cGame.m_nOption[3] = (byte)(cGame.m_nOption[3] + 1 & 0x1);
          if (cGame.m_nOption[3] == 1) {
            SoundPlayer.Sound_Vibrate(50, 200);
          }
        }
      }
      
      break;
    
    case 4:
      if (TSystem.IsKeyRelease(786512))
      {
        this.nMenu5 += 1;
        this.nMenu5 &= 0x1;
        Menu_setCursor(51);
      }
      else if (TSystem.IsKeyRelease(1048608))
      {
        // The level is torn down before the run flag is cleared and the activity exits.
        cGame.level_destroy();
        MainActivity.setActive(false);
        MainActivity.instance.exitGame();
      }
      
      break;
    case 5:
      if (TSystem.IsKeyRelease(786512))
      {
        this.nMenu5 += 1;
        this.nMenu5 &= 0x1;
        Menu_setCursor(51);
      }
      else if (TSystem.IsKeyRelease(1048608))
      {
        // Keys are cleared so this confirm release is not seen again by the menu switched to.
        Menu_ChangeToMenu();
        TSystem.clearKey();
      }
      
      break;
    case 6:
      if (TSystem.IsKeyRelease(786512))
      {
        this.nMenu5 += 1;
        this.nMenu5 &= 0x1;
        
        Menu_setCursor(51);
      }
      else if (TSystem.IsKeyRelease(1048608))
      {
        Util.Util_SaveData();
        // After saving, screen 26 waits for one more confirm before returning with nMenu2 = 1.
        this.nMenu4 = 26;
        this.nMenu6 = 0;
        this.nMenu5 = 0;
      }
      
      break;
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 17:
    case 18:
    case 29:
      // On these help pages, left and right only flip nMenu6 between 0 and 1.
      if (TSystem.IsKeyRelease(786512))
      {
        this.nMenu6 += 1;
        this.nMenu6 &= 0x1;
      }
      break;
    case 26:
      if (TSystem.IsKeyRelease(1048608))
      {
        this.nMenu2 = 1;
        this.nMenu6 = 0;
        this.nMenu5 = 0;
        Menu_restoreCursor();
      }
      break;
    default:
      break;
    }
  }
  
  /**
   * This is the touch-driven counterpart of Menu_ProcSub. In screens 4, 5 and 6, touch 103 answers
   * yes and 104 returns to screen 16 with all menu state zeroed.
   */
  void Menu_NewProcSub()
  {
    switch (this.nMenu4)
    {
    case 4:
      if (TSystem.IsTouchKeyRelease(103))
      {
        // bQuit makes the confirmation in case 7 exit the app instead of returning to the start.
        this.bQuit = true;
        this.nMenu4 = 7;
        this.nMenu6 = 0;
        this.nMenu5 = 0;
      }
      else if (TSystem.IsTouchKeyRelease(104))
      {
        this.nMenu2 = 0;
        this.nMenu5 = 0;
        this.nMenu4 = 0;
        this.nMenu6 = 0;
        TSystem.setCurScreen(16);
      }
      
      break;
    case 5:
      if (TSystem.IsTouchKeyRelease(103))
      {
        this.nMenu4 = 7;
        this.nMenu6 = 0;
        this.nMenu5 = 0;
      }
      else if (TSystem.IsTouchKeyRelease(104))
      {
        this.nMenu2 = 0;
        this.nMenu5 = 0;
        this.nMenu4 = 0;
        this.nMenu6 = 0;
        TSystem.setCurScreen(16);
      }
      
      break;
    case 6:

      if (TSystem.IsTouchKeyRelease(103))
      {
        Util.Util_SaveData();
        this.nMenu4 = 26;
        this.nMenu6 = 0;
        this.nMenu5 = 0;
        TSystem.setCurScreen(27);
      }
      else if (TSystem.IsTouchKeyRelease(104))
      {
        this.nMenu2 = 0;
        this.nMenu5 = 0;
        this.nMenu4 = 0;
        this.nMenu6 = 0;
        TSystem.setCurScreen(16);
      }
      
      break;
    case 7:
      // Confirmation: 103 saves before leaving, 104 leaves without saving
      if (!TSystem.IsTouchKeyRelease(103) && !TSystem.IsTouchKeyRelease(104))
      {
        break;
      }
      // Message 9 goes out before any save, and only on the quit path.
      if (this.bQuit) {
        MainActivity.instance.handler.sendEmptyMessage(9);
      }
      if (TSystem.IsTouchKeyRelease(103)) {
        Util.Util_SaveData();
      }
      // Sound is stopped on both paths. Only the quit path destroys the level; the other path
      // resets the menu and posts message 1.
      SoundPlayer.m_nEffCount = -1;
      SoundPlayer.Sound_Stop();
      this.nMenu5 = 0;
      if (this.bQuit)
      {
        cGame.level_destroy();
        MainActivity.setActive(false);
        MainActivity.instance.exitGame();
        break;
      }
      this.nMenu4 = 0;
      this.nMenu6 = 0;
      MainActivity.setActive(false);
      MainActivity.instance.handler.sendEmptyMessage(1);
      break;
    case 2:
    	// Touches 105 and 106 both flip the page, since there are only two pages.
    	if (TSystem
    		    .IsTouchKeyRelease(105))
    		  {
    		    Menu.this.nMenu6 += 1;
    		    Menu.this.nMenu6 &= 0x1;
    		    Menu.this.nMenu5 = 0;
    		    Menu.this.Menu_setCursor(49);
    		  }
    		  else if (TSystem
    		    .IsTouchKeyRelease(106))
    		  {
    		    Menu.this.nMenu6 += 1;
    		    Menu.this.nMenu6 &= 0x1;
    		    Menu.this.nMenu5 = 0;
    		    Menu.this.Menu_setCursor(49);
    		  }
    		

  		boolean isSelectHelp = false;
		// Touches 89..95 pick rows 0..6 directly. The lookup below matches the key path, including
		// the fixed string 446 for page 1, row 6.
		if (TSystem.IsTouchKeyRelease(89)) {
			Menu.this.nMenu5 = 0;
			isSelectHelp = true;
			TSystem.setCurScreen(25);
		} else if (TSystem.IsTouchKeyRelease(90)) {
			Menu.this.nMenu5 = 1;
			isSelectHelp = true;
			TSystem.setCurScreen(25);
		} else if (TSystem.IsTouchKeyRelease(91)) {
			Menu.this.nMenu5 = 2;
			isSelectHelp = true;
			TSystem.setCurScreen(25);
		} else if (TSystem.IsTouchKeyRelease(92)) {
			Menu.this.nMenu5 = 3;
			isSelectHelp = true;
			TSystem.setCurScreen(25);
		} else if (TSystem.IsTouchKeyRelease(93)) {
			Menu.this.nMenu5 = 4;
			isSelectHelp = true;
			TSystem.setCurScreen(25);
		} else if (TSystem.IsTouchKeyRelease(94)) {
			Menu.this.nMenu5 = 5;
			isSelectHelp = true;
			TSystem.setCurScreen(25);
		} else if (TSystem.IsTouchKeyRelease(95)) {
			Menu.this.nMenu5 = 6;
			isSelectHelp = true;
			TSystem.setCurScreen(25);
		}
		if (isSelectHelp) {
			if ((Menu.this.nMenu6 == 1) && (Menu.this.nMenu5 == 6)) {
				Menu.this.nMenu4 = 29;
				Menu.this.nScroll = cGame.String_getPage(
						Menu.this.m_pStr[446], Menu.this.nOffset, 0,
						155, 126,
						Menu.this.m_pMenuOpt[Menu.this.nMenu4][2]);
			} else {
				Menu.this.nScroll = (Menu.this.nMenu5 + Menu.this.nMenu6 * 7);
				Menu.this.nMenu4 = (Menu.this.nScroll + 11);
				Menu.this.nScroll = cGame.String_getPage(
						Menu.this.m_pStr[Menu.this.m_pMenuOpt[Menu.this.nMenu4][3]],
						Menu.this.nOffset, 0, 152,
						126, Menu.this.m_pMenuOpt[Menu.this.nMenu4][2]);
			}

			Menu.this.nMenu7 = Menu.this.nMenu6;
			Menu.this.nMenu6 = 0;

			if (cGame.m_nOption[0] == 0) {
				SoundPlayer.Sound_setNextSound(26);
			}
		}
		break;
	
    case 3:
      // Touch uses explicit on/off targets instead of toggles. nMenu5 is set only to move the
      // highlight to the touched row.
      if (TSystem.IsTouchKeyRelease(96))
      {
        Menu.this.nMenu5 = 0;
        cGame.m_nOption[0] = 0;
        SoundPlayer.Sound_StopBGM();
      }
      else if (TSystem.IsTouchKeyRelease(97))
      {
        Menu.this.nMenu5 = 0;
        // BGM is started only when it was off, so tapping "on" again does not restart the track.
        if (cGame.m_nOption[0] == 0)
        {
          cGame.m_nOption[0] = 1;
          SoundPlayer.Sound_BGM(SoundPlayer.m_nPlayBGM);
        }
      }
      else if (TSystem.IsTouchKeyRelease(98))
      {
        Menu.this.nMenu5 = 1;
        cGame.m_nOption[1] = 0;
        SoundPlayer.Sound_StopFX();
      }
      else if (TSystem.IsTouchKeyRelease(99))
      {
        Menu.this.nMenu5 = 1;
        if (cGame.m_nOption[1] == 0)
        {
          cGame.m_nOption[1] = 1;
          SoundPlayer.Sound_FX(5);
        }
      }
      else if (TSystem.IsTouchKeyRelease(100))
      {
        Menu.this.nMenu5 = 3;
        cGame.m_nOption[3] = 0;
      }
      else if (TSystem.IsTouchKeyRelease(101))
      {
        Menu.this.nMenu5 = 3;
        cGame.m_nOption[3] = 1;
        SoundPlayer.Sound_Vibrate(50, 200);
      }
      else if (TSystem.IsTouchKeyRelease(102))
      {
        Menu.this.nMenu5 = 2;
        // A drag moves the level one step toward where the touch ended, clamped to 1..4 with no
        // wrap. An end position equal to the current knob x keeps the level, but the volume is
        // still re-applied.
        if (cGame.optionVolume.touchEndX > cGame.currentVolumeX)
        {
          cGame.m_nOption[2] += 1;
          if (cGame.m_nOption[2] > 4) {
            cGame.m_nOption[2] = 4;
          }
        }
        else if (cGame.optionVolume.touchEndX < cGame.currentVolumeX)
        {
          cGame.m_nOption[2] -= 1;
          if (cGame.m_nOption[2] < 1) {
            cGame.m_nOption[2] = 1;
          }
        }
        SoundPlayer.Sound_setVolume(cGame.m_nOption[2] * 25);
      }
      break;
    case 11:
    case 13:
    case 14:
    case 15:
    case 17:
    case 18:
    case 29:
      if (TSystem.IsKeyRelease(786512))
      {
        Menu.this.nMenu6 += 1;
        Menu.this.nMenu6 &= 0x1;
      }
      break;
    case 26:
      if (TSystem.IsTouchKeyRelease(103))
      {
        // The touch path returns with nMenu2 = 0, while the key path uses 1.
        Menu.this.nMenu2 = 0;
        Menu.this.nMenu4 = 0;
        Menu.this.nMenu6 = 0;
        Menu.this.nMenu5 = 0;
        Menu.this.Menu_restoreCursor();
        TSystem.setCurScreen(16);
      }
      break;
    default:
      break;
    }
  }

    /**
     * Draws the sub-menu panel for page nCursor_index. nMenu6 is the current page, nMenu5 the
     * cursor line, and the cursor animation advances once per call.
     */
    void Menu_DrawMainSub(int nCursor_index)
    {
    	
        ASprite pSpr = m_pSprSub;
        int pPal = m_pPal;
        int[] pOpt = m_pMenuOpt[nCursor_index];
        
	    int i = 0;
        int x = menuX;
        int y = menuY-34;
        
        int ty = 0;
        int n;
        
        // The overrides run in this order, so a page swap for index 2 or 12 below replaces row 25
        // chosen here.
        if(nMenu1 == 11&&cGame.m_nOption[10]==-1)
        {
        	pOpt = m_pMenuOpt[25];
        }
        
        if( nCursor_index	==	2 )
        {
    		if( nMenu6 != 0 )
    		{
    			pOpt	=	m_pMenuOpt[28];
    		}
        }
        else
        if( nCursor_index	==	12	)
        {
    		if( nMenu6 != 0 )
    		{
    			pOpt	=	m_pMenuOpt[12];
    		}
        }

		// Text is clipped to a 152x154 box around the panel; index 29 widens it to 155.
		// setClipNormal restores it before the sprites.
		cGame.s_g.setClip(x-76, y-40, 152, 154);
	    cGame.s_g.setColor(125, 85, 77);
	
		if (pOpt[7] == 1) 
		{
			// 绘制外部标题
            cGame.Wraptext(m_pStr[pOpt[8]], 142, cGame.PIC_FONT_SMALL);
			cGame.Graphics_drawCharLines( m_pStr[pOpt[8]], pOpt[9] + x, pOpt[10] + y, 18, 0, cGame.PIC_FONT_SMALL, 0);
		}
			
		if (cGame.s_stateCurrent == 8&&!m_bMainMenu )
        {
			// m_bMainMenu is false inside this block, so the threshold is always 2.
			if( nCursor_index>=(m_bMainMenu?4:2)) 
			{
				// 绘制外部标题
				cGame.Sprite_drawSprite(pSpr, pPal, 4, 0, x, y);
				if( nCursor_index == 29 )
				drawString( m_pStr[447], x-55, y-32, NONE);
				else
				drawString( m_pStr[pOpt[6]], x-55, y-32, NONE);
			}

		}	
		        
		// 绘制显示标题
		if( nCursor_index == 29 )
		{
			n	= 446;
			cGame.s_g.setClip(x-76, y-40, 155, 154);
		}
		else
		{
			n = pOpt[3];
			// Negative indices are read as unsigned bytes, e.g. -10 becomes 246. Index 29 uses
			// 446, which a byte cannot hold.
			if(n<0) n+=256;
		}
	
        // Scrolling draws one string, limited by nOffset[nMenu6]. i is still 0, so the line step
        // adds nothing.
        if (nScroll!=0)
        {
			if(nCursor_index == 29 )
			{
				cGame.m_pStr = Util.String_copy( cGame.m_pStr, m_pStr[n], 0, nOffset[nMenu6] );
			}
			else
			{
				cGame.m_pStr = Util.String_copy( cGame.m_pStr, m_pStr[n], 0, nOffset[nMenu6] );
			}
			
			Graphics_drawStringLines( cGame.m_pStr, x + pOpt[4], y + pOpt[5] + pOpt[2] * i, pOpt[2], NONE);
	
		}
		else
		{
			
			// Pages starting at string 117 or 118 draw in white; 117 switches back to brown for
			// the extra lines below.
			if(n == 117||n == 118)
			{
				cGame.s_g.setColor(255,255,255);
			}
	
			for (; i < pOpt[0]; i++)
			{
		    	if(nCursor_index == 2&&nMenu6 == 1&& i == 6)
		    	{
	    			Graphics_drawStringLines(m_pStr[447], x + pOpt[4] + pOpt[1] * i, y+ty + pOpt[5] + pOpt[2] * i, pOpt[2], NONE);
		    	}
		    	else
				{
		    		String text=m_pStr[n+i];
		    		// The user name and password lines are appended only while
		    		// AccountManager.s_autoRL is true.
		    		if( nCursor_index == 22 )
	        		{
	        			if(  AccountManager.s_autoRL==true )
	        			{
	        				text	+=	"\n"+cGame.s_Text[11]+AccountManager.s_userName+
	        								"\n"+cGame.s_Text[12]+AccountManager.s_passWord;
	        			}
	        		}
                    
		    		Graphics_drawStringLines( text, x + pOpt[4] + pOpt[1] * i, y+ty + pOpt[5] + pOpt[2] * i, pOpt[2], NONE);
				}
			}
			if(n == 117)
			{
				cGame.s_g.setColor(125,85,77);
				for(i=0;i<5;i++)
				{
					drawString(m_pStr[314+i],x , y+7+i*18, HCENTER);
			
				}
				// a hidden key sequence toggles the build version display
				if(m_nKey!=0)
				{
					// m_nKey gates this block, so each key event advances the sequence at most
					// once; it is cleared at the end. After counter 0 sees 16384, every step must
					// release the key set by the step before: 16384, 16384, 2, 2, 2, 65540, 65540,
					// 131328, 131328, 16384, 16384, eleven releases in all. Any other key, or any
					// key once the counter passes 10, resets the counter and hides the version.
					if(m_nBuildCounter>10)
					{
						m_nBuildCounter		= 0;
						m_nBuildKey			= 0;
						m_bBuildVersion		= false;
					}
					else if(m_nBuildCounter>0)
					{
						if(TSystem.IsKeyRelease(m_nBuildKey))
						{
							if(m_nBuildCounter==1 )	m_nBuildKey = 2;
							else if(m_nBuildCounter==2) m_nBuildKey = 2;
							else if(m_nBuildCounter==3) m_nBuildKey = 2;
							else if(m_nBuildCounter==4)	m_nBuildKey = 65540;
							else if(m_nBuildCounter==5) m_nBuildKey = 65540;
							else if(m_nBuildCounter==6) m_nBuildKey = 131328;
							else if(m_nBuildCounter==7) m_nBuildKey = 131328;
							else if(m_nBuildCounter==8) m_nBuildKey = 16384;
							else if(m_nBuildCounter==9) m_nBuildKey = 16384;
							else if(m_nBuildCounter==10)
							{
								// Reached on the eleventh correct release. The counter then moves
								// to 11, so the next key event resets it and the version hides
								// again.
								m_bBuildVersion = !m_bBuildVersion;
							}
							m_nBuildCounter++;
						}
						else
						{
							m_nBuildCounter		= 0;
							m_nBuildKey			= 0;
							m_bBuildVersion		= false;
							
						}
					}
					else if(m_nBuildCounter==0)
					{
						if(TSystem.IsKeyRelease(16384))
						{
							m_nBuildCounter++;
							m_nBuildKey			= 16384;
						}
					}
					
					m_nKey = 0;
				}
				
				if(m_bBuildVersion)
				{
					cGame.s_g.setColor(0,0,0);
					cGame.m_pStrTemp=TEST_VER;
					// i is 5 after the loop, so the version sits one row below strings 314..318,
					// at y+97.
					drawString(cGame.m_pStrTemp,x , y+7+i*18, HCENTER);
					
				}
				
				
			}
			    	
			
		}
	
	
			    	
	    	cGame.setClipNormal();
			
	        if( nCursor_index == 12 && nMenu6 != 0 )
	        {
	        }
	    	
	        // The frame wraps at the animation's frame count; animations 0 and 1 then switch to 2
	        // and 3, which keep looping.
	        if( ++nCursor[3]	>= pSpr._CSprAni_m_nCnt[ nCursor[2] ] )
	        {
	            nCursor[3]	=	0;
	            if( nCursor[2]	< 2 )
	            	nCursor[2]	+=	2;
	        }
	        if(nCursor_index <11)
	        {
		    	if( nCursor_index == 3 )
		    	{
		    		n = 0;
		    		// 滑动条
		            
		    		cGame.Sprite_drawSprite(pSpr, pPal, 12+cGame.m_nOption[2], 0, x, y+ty +2+ 40);
		    		
		    		// An option value of 1 draws sprite 11, 0 draws 12. n is 0, so the last toggle
		    		// sits 60 below the first.
		    		cGame.Sprite_drawSprite(pSpr, pPal, 11+1-cGame.m_nOption[0], 0, x, y+ty +2+ 0);
		    		cGame.Sprite_drawSprite(pSpr, pPal, 11+1-cGame.m_nOption[1], 0, x, y+ty +2 + 20);
		    		cGame.Sprite_drawSprite(pSpr, pPal, 11+1-cGame.m_nOption[3], 0, x, y+ty +2+ 60- n);
		    	}
		    	// The cursor moves nMenu5 line steps from its base; only indices below 11 draw it.
		    	cGame.Sprite_drawSprite( pSpr, pPal, nCursor[2], nCursor[3], nCursor[0] + x + nMenu5 * pOpt[1], y+ty + nCursor[1] + nMenu5 * pOpt[2]);

	        }
			
			// Sprite 6 comes with the page number nMenu6+1; sprite 5 is used for single-page rows.
			if(pOpt[11]==0)
			{
				cGame.Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);
			}
			else
			{
				cGame.Sprite_drawSprite(pSpr, pPal, 6, 0, x, y);
				cGame.m_pStr = ""+(nMenu6+1);
				cGame.s_g.setColor(0,0,0);
				drawString(cGame.m_pStr, x+51, y-32, NONE);
			}
    }

    /**
     * Per-index artwork for known indices. Other indices fall to the old layout, which resets the
     * clip to the full screen.
     */
    void Menu_NewDrawMainSub(int nCursor_index)
    {
    	
        ASprite pSpr = m_pSprSub;
        int pPal = m_pPal;
        int[] pOpt = m_pMenuOpt[nCursor_index];
        
	    int i = 0;
        int x = menuX;
        int y = menuY-34;
        
        int ty = 0;
        int n;
        
        switch(nCursor_index) {
        case 2:
        	x = cGame.SCREEN_WIDTH_HALF;
            y = cGame.SCREEN_HEIGHT_HALF;
            cGame.s_Sprite[115].draw(cGame.s_g, x, y, (byte) 0);
            cGame.s_Sprite[136].draw(cGame.s_g, x + 154, y - 42, (byte) 0);
            cGame.s_Sprite[137].draw(cGame.s_g, x + 154, y + 39, (byte) 0);
            cGame.s_Sprite[138].draw(cGame.s_g, x + 213, y + 115, (byte) 0);
            
            // Shows the current page and row 2's pOpt[11]. This runs before pOpt is swapped to row
            // 28 below, so the total always comes from row 2.
            drawNewNumber( x + 153, y - 114, nMenu6 + 1, 1);
            cGame.s_Sprite[50].draw(cGame.s_g, x + 173, y - 114, (byte) 0);
            drawNewNumber( x + 193, y - 114, pOpt[11], 0);
        	
            if( nCursor_index	==	2 )
            {
        		if( nMenu6 != 0 )
        		{
        			pOpt	=	m_pMenuOpt[28];
        		}
            }
            
        	n = pOpt[3];
        	for (i = 0; i < pOpt[0]; i++)
			{

		    	if(nCursor_index == 2&&nMenu6 == 1&& i == 6)
		    	{
	    			Graphics_drawStringLines(m_pStr[447], x -86, y+ty - 87 + 33 * i, 33, NONE);
		    	}
		    	else
				{
	    			Graphics_drawStringLines(m_pStr[n+i], x -86, y+ty - 87 + 33 * i, 33, NONE);
				}
			}
        	
		break;
		
		case 3:
			x = cGame.SCREEN_WIDTH_HALF;
            y = cGame.SCREEN_HEIGHT_HALF;
            cGame.s_Sprite[83].draw(cGame.s_g, x, y, (byte) 0);
            
            cGame.s_Sprite[138].draw(cGame.s_g, x + 206, y + 112, (byte) 0);
            if(cGame.m_nOption[0]==1) cGame.s_Sprite[85].draw(cGame.s_g, x -21, y - 67, (byte) 0);
            else cGame.s_Sprite[84].draw(cGame.s_g, x -21, y - 67, (byte) 0);
            
            if(cGame.m_nOption[1]==1) cGame.s_Sprite[85].draw(cGame.s_g, x -21, y - 15, (byte) 0);
            else cGame.s_Sprite[84].draw(cGame.s_g, x -21, y - 15, (byte) 0);
            
            if(cGame.m_nOption[3]==1) cGame.s_Sprite[85].draw(cGame.s_g, x -21, y + 90, (byte) 0);
            else cGame.s_Sprite[84].draw(cGame.s_g, x -21, y + 90, (byte) 0);
            
            // Values 1..4 pick sprites 109..112; any other value draws no marker.
            switch(cGame.m_nOption[2])	{
            case 1:
            	cGame.s_Sprite[109].draw(cGame.s_g, x-21, y +30, (byte) 0);
            	break;
            case 2:
            	cGame.s_Sprite[110].draw(cGame.s_g, x-21, y +30, (byte) 0);
            	break;
            case 3:
            	cGame.s_Sprite[111].draw(cGame.s_g, x-21, y +30, (byte) 0);
            	break;
            case 4:
            	cGame.s_Sprite[112].draw(cGame.s_g, x-21, y +30, (byte) 0);
            	break;
            }
    		
		break;
		
		case 4:
			x = cGame.SCREEN_WIDTH_HALF;
            y = cGame.SCREEN_HEIGHT_HALF;
            cGame.s_Sprite[117].draw(cGame.s_g, x, y, (byte) 0);
            drawString(m_pStr[pOpt[8]], x, y, 3);
        	
		break;

		case 5:
			// Only this case checks s_Sprite for null; the others index it directly.
			if(cGame.s_Sprite != null)
			{
				x = cGame.SCREEN_WIDTH_HALF;
		        y = cGame.SCREEN_HEIGHT_HALF;
		        cGame.s_Sprite[113].draw(cGame.s_g, x, y, (byte) 0);
		        drawString(m_pStr[pOpt[8]], x, y, 3);
			}
        	
		break;
		case 6:
		case 7: 
			x = cGame.SCREEN_WIDTH_HALF;
		    y = cGame.SCREEN_HEIGHT_HALF;
			cGame.s_Sprite[116].draw(cGame.s_g, x, y, (byte) 0);
            drawString(m_pStr[pOpt[8]], x, y, 3);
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
		case 29:
			x = cGame.SCREEN_WIDTH_HALF;
			y = cGame.SCREEN_HEIGHT_HALF;
			cGame.s_Sprite[126].draw(cGame.s_g, x, y, (byte) 0);
			
			cGame.s_Sprite[138].draw(cGame.s_g, x + 213, y + 115, (byte) 0);
			if( nCursor_index == 29 )
			{
				drawString(m_pStr[447], x -257, y - 121, NONE);
				n = 446;
			}
			else
			{
				drawString(m_pStr[pOpt[6]], x -257, y - 121, NONE);
				n = pOpt[3];
			}
            
            Graphics_drawStringLines(m_pStr[n], x -257, y -86, 26, NONE);
			
            if( nCursor_index	==	22 )
    		{
    			if(  AccountManager.s_autoRL==true )
    			{
    				String text	=	cGame.s_Text[11]+AccountManager.s_userName+
    									"\n"+cGame.s_Text[12]+AccountManager.s_passWord;
    				Graphics_drawStringLines(text, x -257, y, 26, NONE);
    			}
    		}
            
            
		break;

		case 26:
		cGame.s_Sprite[60].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);
		drawString(m_pStr[pOpt[6]], 350, 180, NONE);
		if(pOpt[7]==1)
			drawString(m_pStr[pOpt[8]], 370, 222, NONE);
		cGame.s_Sprite[59].draw(cGame.s_g, 370, 271, (byte) 0);
		break;		

		default:
	        if(nMenu1 == 11&&cGame.m_nOption[10]==-1)
	        {
	        	pOpt = m_pMenuOpt[25];
	        }
	        
	        if( nCursor_index	==	2 )
	        {
	    		if( nMenu6 != 0 )
	    		{
	    			pOpt	=	m_pMenuOpt[28];
	    		}
	        }
	        else
	        if( nCursor_index	==	12	)
	        {
	    		if( nMenu6 != 0 )
	    		{
	    			// Unlike Menu_DrawMainSub, later pages of index 12 use row 24.
	    			pOpt	=	m_pMenuOpt[24];
	    		}
	        }
			
			if (pOpt[7] == 1) 
			{
				// 绘制外部标题
				drawString(m_pStr[pOpt[8]], x+pOpt[9], y+pOpt[10], NONE);
			}
	        if( !m_bMainMenu )
	        {
				if( nCursor_index>=(m_bMainMenu?4:2)) 
				{
					// 绘制外部标题
					cGame.Sprite_drawSprite(pSpr, pPal, 4, 0, x, y);
					if( nCursor_index == 29 )
					drawString(m_pStr[447], x-55, y-32, NONE);
					else
					drawString(m_pStr[pOpt[6]], x-55, y-32, NONE);
				}
			
			
			}	
	        
	        
			// 绘制显示标题
			if( nCursor_index == 29 )
			{
				n	= 446;
				cGame.s_g.setClip(x-76, y-40, 155, 154);
			}
			else
			{
				n = pOpt[3];
				if(n<0) n+=256;
			}
		
	        if (nScroll!=0)
	        {
	        	
				if(nCursor_index == 29 )
				{
					cGame.m_pStr = Util.String_copy( cGame.m_pStr, m_pStr[n], 0, nOffset[nMenu6] );
				}
				else
				{
					// Later pages end the copy 8 earlier per page, e.g. page 2 with nOffset[2]=100
					// gives 84. Index 29 takes the offset as is.
					cGame.m_pStr = Util.String_copy( cGame.m_pStr, m_pStr[n], 0, nOffset[nMenu6]-nMenu6*8 );
				}
				
				Graphics_drawStringLines( cGame.m_pStr, x + pOpt[4], y + pOpt[5] + pOpt[2] * i, pOpt[2], NONE);
		
			}
			else
			{
				
				if(n == 117||n == 118)
				{
					cGame.s_g.setColor(255,255,255);
				}
		
				for (; i < pOpt[0]; i++)
				{
			    	if(nCursor_index == 2&&nMenu6 == 1&& i == 6)
			    	{
		    			Graphics_drawStringLines(m_pStr[447], x + pOpt[4] + pOpt[1] * i, y+ty + pOpt[5] + pOpt[2] * i, pOpt[2], NONE);
			    	}
			    	else
					{
			    		Graphics_drawStringLines( m_pStr[n+i], x + pOpt[4] + pOpt[1] * i, y+ty + pOpt[5] + pOpt[2] * i, pOpt[2], NONE);
					}
				}
				if(n == 117)
				{
					cGame.s_g.setColor(125,85,77);
					for(i=0;i<5;i++)
					{
						drawString(m_pStr[314+i],x , y+7+i*18, HCENTER);
				
					}
					// a hidden key sequence toggles the build version display
					if(m_nKey!=0)
					{
						if(m_nBuildCounter>10)
						{
							m_nBuildCounter		= 0;
							m_nBuildKey			= 0;
							m_bBuildVersion		= false;
						}
						else if(m_nBuildCounter>0)
						{
							if(TSystem.IsKeyRelease(m_nBuildKey))
							{
								if(m_nBuildCounter==1 )	m_nBuildKey = 2;
								else if(m_nBuildCounter==2) m_nBuildKey = 2;
								else if(m_nBuildCounter==3) m_nBuildKey = 2;
								else if(m_nBuildCounter==4)	m_nBuildKey = 65540;
								else if(m_nBuildCounter==5) m_nBuildKey = 65540;
								else if(m_nBuildCounter==6) m_nBuildKey = 131328;
								else if(m_nBuildCounter==7) m_nBuildKey = 131328;
								else if(m_nBuildCounter==8) m_nBuildKey = 16384;
								else if(m_nBuildCounter==9) m_nBuildKey = 16384;
								else if(m_nBuildCounter==10)
								{
									m_bBuildVersion = !m_bBuildVersion;
								}
								m_nBuildCounter++;
							}
							else
							{
								m_nBuildCounter		= 0;
								m_nBuildKey			= 0;
								m_bBuildVersion		= false;
								
							}
						}
						else if(m_nBuildCounter==0)
						{
							if(TSystem.IsKeyRelease(16384))
							{
								m_nBuildCounter++;
								m_nBuildKey			= 16384;
							}
						}
						
						m_nKey = 0;
					}
					
					if(m_bBuildVersion)
					{
						cGame.s_g.setColor(0,0,0);
						cGame.m_pStrTemp=TEST_VER;
						drawString(cGame.m_pStrTemp,x , y+7+i*18, HCENTER);
						
					}
					
					
				}
				    	
				
			}
		
		
				    	
	    	cGame.s_g.setClip(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
			
	        if( nCursor_index == 12 && nMenu6 != 0 )
	        {
	        }
	    	
	        if( ++nCursor[3]	>= pSpr._CSprAni_m_nCnt[ nCursor[2] ] )
	        {
	            nCursor[3]	=	0;
	            if( nCursor[2]	< 2 )
	            	nCursor[2]	+=	2;
	        }
	        
	        if(nCursor_index <11)
	        {
		    	if( nCursor_index == 3 )
		    	{
		    		n = 0;
		    		// 滑动条
		            
		    		cGame.Sprite_drawSprite(pSpr, pPal, 12+cGame.m_nOption[2], 0, x, y+ty +2+ 40);
		    		
		    		cGame.Sprite_drawSprite(pSpr, pPal, 11+1-cGame.m_nOption[0], 0, x, y+ty +2+ 0);
		    		cGame.Sprite_drawSprite(pSpr, pPal, 11+1-cGame.m_nOption[1], 0, x, y+ty +2 + 20);
		    		cGame.Sprite_drawSprite(pSpr, pPal, 11+1-cGame.m_nOption[3], 0, x, y+ty +2+ 60- n);
		    	}
		    	cGame.Sprite_drawSprite( pSpr, pPal, nCursor[2], nCursor[3], nCursor[0] + x + nMenu5 * pOpt[1], y+ty + nCursor[1] + nMenu5 * pOpt[2]);

	        }
	
			if(pOpt[11]==0)
			{
				cGame.Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);
			}
			else
			{
				cGame.Sprite_drawSprite(pSpr, pPal, 6, 0, x, y);
				cGame.m_pStr = ""+(nMenu6+1);
				cGame.s_g.setColor(0,0,0);
				drawString(cGame.m_pStr, x+51, y-32, NONE);
			}
			break;
		}
    }

    /**
     * Wraps at width 152, then draws in the small font with line height h.
     */
    static void Graphics_drawStringLines( String strDes, int x, int y, int h, int anchor) {
        cGame.Wraptext(strDes, 152);
        cGame.Graphics_drawCharLines( strDes, x, y, h, anchor, cGame.PIC_FONT_SMALL,0);
    }

    void Menu_ProcLogo( int nKey, int nKeyPush )
    {
    }

    void Menu_PaintLogo()
    {
    }


	void FaceChange(int nID,int nFaceID)
	{
		// Five faces per nID, e.g. nID 2 and nFaceID 3 give 13 and "ui_face013.bm". nFaceID
		// outside 0..4 reaches another nID's faces.
		int index=nID*5+nFaceID;
		String filename="ui_face0"+index+".bm";
		// The old image is destroyed and cleared before loading, so only one face image is held.
		if(cGame.CLayerUI_pImgFace != null)
		{
			cGame.CLayerUI_pImgFace.destroy();
			cGame.CLayerUI_pImgFace = null;
		}

		cGame.CLayerUI_pImgFace= cGame.Image_createImagePal(filename,8);
	}

	/**
	 * Handles at most one key action per call. Several branches set bGirl so the pointer is
	 * redrawn once at the end.
	 */
	void Menu_Proc() {

		// non-zero when a saved game exists
		int nSaved = 0;
		int x = menuX;
		int y = menuY;
		boolean bGirl = false;
		boolean bBack = false;
		boolean bChange = false;

		// The mask keeps the timer non-negative when it passes Integer.MAX_VALUE.
		cGame.nMainTimer = ((cGame.nMainTimer + 1) & 0x7fffffff);

		if (nMenu1 == 1000) {

			// While logging in, only the account manager runs and every menu key is ignored.
			AccountManager.update();

		} else if (nMenu1 < 10) {

			if (TSystem.IsKeyRelease(16384)) {
				Intent swintent = new Intent(MainActivity.instance,
						PublicSoftWareListActivity.class);
				swintent.addFlags(800000256);
				MainActivity.instance.startActivity(swintent);
			}
			if(TSystem.IsTouchKeyRelease(155)){
				if(GameLive.isLogin()){
					MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));	
				}else{
					cGame.loadLoginRes();
					
					AccountManager.init();
					
					// Set before switching to state 1000 so the account manager knows it was
					// opened from here.
					AccountManager.isCallFromMenu = true;
					nMenu1 = 1000;
				}
				
				// Returning here also skips the final cursor redraw and the queued sound.
				return;
			}
			
			if (ChannelManager.isChannel(12) && TSystem.IsTouchKeyRelease(154)) {
				MainActivity.instance.handler
  					.sendEmptyMessage(11);		
				return;
			}
			if (TSystem.IsKeyRelease(32768)) {
				// back is ignored on the main menu
			}
			else if (TSystem
					.IsKeyRelease(65540)) {

				if (ChannelManager
						.isChannel(12)) {
					// Channel 12 has six main entries (0 to 5); other channels have five (0 to 4).
					if (--nMenu3 < 0) {
						nMenu3 = 5;
					}
				} else {
					if (--nMenu3 < 0) {
						nMenu3 = 4;
					}
				}
				// Main-list rows are 23 pixels apart starting 35 above menuY, so entry 2 sits at
				// menuY + 11.
				Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1, 0,
						false);
				bGirl = true;

			} else if (TSystem.IsKeyRelease(131328)) {
				if (ChannelManager
						.isChannel(12)) {
					if (++nMenu3 > 5) {
						nMenu3 = 0;
					}
				} else {
					if (++nMenu3 > 4) {
						nMenu3 = 0;
					}
				}
				Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1, 0,
						false);
				bGirl = true;

			}
			else if (TSystem.IsKeyRelease(1048608)) {

				// without the extra channel entry, the fifth item opens the about screen
				if (!ChannelManager
						.isChannel(12)
						&& nMenu3 == 4) {
					// The fifth entry is remapped to entry 5, which leads to state 14.
					nMenu3 = 5;
				}

				int i = m_pMenuOpt[nMenu3][3];

				if (i < 0) {
					// Negative table values are treated as unsigned bytes, so -56 becomes index
					// 200.
					i += 256;
				}

				nScroll = cGame.String_getPage(m_pStr[i], nOffset, 0,
						152, 126, 14);

				if ((nMenu3 == 0) || (nMenu3 == 1)) {

					// A value of -1 here routes New Game straight to character creation (30 + 10 =
					// 40) and Continue to string 23.
					if (cGame.m_nOption[10] == -1) {
						if (nMenu3 == 0) {
							i = 30;
							nMenu3 = 10;
							Menu_setCursor2(x, y + 6, 14, 0, 0, false);
							nCursor2 = new int[24];
							FaceChange(0, 0);
						} else {
							nScroll = cGame.String_getPage(m_pStr[23], nOffset,
									0, 152, 126, 14);
							i = nMenu3;
							Menu_setCursor2(-20, 76, 0, -1, 0,
									false);
						}
					} else {
						// When saved data exists, the path leads to a two-choice confirmation.
						nSaved = 255;
						i = nMenu3;
						Menu_setCursor2(-20, 76, 0, -1, 0, false);
					}
				} else if (nMenu3 == 2) {
					i = 2;
					Menu_setCursor2(-5, -2, 0, -1, 0,
							false);
				} else if (nMenu3 == 3) {
					i = 3;
					Menu_setCursor2(0, 2, 1, -1, 0, false);
				} else if (nMenu3 == 4) {
					i = 7;
					Menu_setCursor2(-20, 62, 0, -1, 0,
							false);
				} else if (nMenu3 == 5) {
					i = 4;
					Menu_setCursor2(-20, 62, 0, -1, 0,
							false);

				}

				// The target state is the choice plus 10; for example, 2 gives 12, 3 gives 13 and
				// 30 gives 40.
				nMenu1 = i + 10;

				// Back later restores nMenu1 = nMenu2 - 3, which puts the cursor on this entry
				// again. Entry 3 stores 6.
				nMenu2 = nMenu3 + 3;

				nMenu6 = nMenu3 = nMenu4 = 0;

				if (nMenu1 < 40) {
					bGirl = true;
				}

				if (i == 0) {
					if (nSaved != 0) {
						// The two-choice confirmation opens on the second choice, which backs out.
						nMenu3 = 1;
						Menu_setCursor2(nMenu3 * 72 - 20, 76, 0, -1, 0,
								false);
					}
				} else if (i == 4) {
					nMenu3 = 1;
					Menu_setCursor2(nMenu3 * 72 - 20, 62, 0, -1, 0,
							false);
				} else if (i == 7) {
					if (!ChannelManager
							.isChannel(12)) {
						nMenu1 = 60;
					} else {
						nMenu1 = 67;
						// initAbout runs before state 67 is entered.
						initAbout();
					}
					Menu_setCursor2(x, y - 35, 0, -1, 0, false);
					bGirl = true;

				}

				if (cGame.m_nOption[0] == 0) {
					SoundPlayer.Sound_setNextSound(26);
				}
			}
		} else if (nMenu1 < 20) {

			if (nMenu1 == 10) {
				if (TSystem.IsKeyRelease(786512)) {

					// The low bit flips the cursor between the two choices.
					nMenu3 = (nMenu3 + 1) & 0x1;

					Menu_setCursor2(nMenu3 * 72 - 20, 76, 0, -1, 0,
							false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(1048608)) {

					if (nMenu3 == 0) {
						// Starting fresh clears the continue flag and resets the hero to
						// appearance 0. nCursor2 is a new zeroed array, so FaceChange gets (0, 0).
						cGame.s_isContinueGame = false;
						Menu_setCursor2(x, y + 6, 14, 0, 0, false);
						nCursor2 = new int[24];
						Hero.Hero_ChangePalHead(0);
						Hero.Hero_ChangePalBody(0);
						Hero.Hero_ChangeBody(0);
						Hero.Hero_ChangeHead(0);
						FaceChange(nCursor2[0], nCursor2[1]);
						nMenu1 = 40;
						nMenu2 = 13;
						nMenu4 = 0;
						nMenu3 = 0;

					} else {

						bBack = true;
					}
				}
			}

			else if (nMenu1 == 11) {
				if (TSystem.IsKeyRelease(786512)) {

					nMenu3 = (nMenu3 + 1) & 0x1;
					Menu_setCursor2(nMenu3 * 72 - 20, 76, 0, -1, 0,
							false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(1048608)) {

					bGirl = false;

					if (nMenu3 == 0) {
						// With the continue flag set, confirming starts the game directly and
						// skips character creation.
						if (cGame.s_isContinueGame) {
							MainActivity.game.startGame_oldMenu();
						} else {
							Menu_setCursor2(x, y + 6, 14, 0, 0, false);
							nCursor2 = new int[24];
							Hero.Hero_ChangePalHead(0);
							Hero.Hero_ChangePalBody(0);
							Hero.Hero_ChangeBody(0);
							Hero.Hero_ChangeHead(0);
							FaceChange(nCursor2[0], nCursor2[1]);
							nMenu1 = 40;
							nMenu2 = 13;
							nMenu4 = 0;
							nMenu3 = 0;
						}
					} else {

						bBack = true;
					}
				}
			}

			else if (nMenu1 == 12) {
				if (TSystem.IsKeyRelease(65540)) {

					if (nMenu6 == 0) {
						if (--nMenu3 < 0) {
							nMenu3 = 6;
						}
					} else {
						if (--nMenu3 < 0) {
							nMenu3 = 6;
						}
					}

					Menu_setCursor2(-5, nMenu3 * 18 - 2, 0, -1,
							0, false);
					bGirl = true;

				} else if (TSystem.IsKeyRelease(131328)) {

					if (nMenu6 == 0) {
						if (++nMenu3 > 6) {
							nMenu3 = 0;
						}
					} else {
						if (++nMenu3 > 6) {
							nMenu3 = 0;
						}
					}

					Menu_setCursor2(-5, nMenu3 * 18 - 2, 0, -1,
							0, false);
					bGirl = true;

				} else if (TSystem.IsKeyRelease(786512)) {

					nMenu6 = (nMenu6 + 1) & 0x1;
					nMenu3 = 0;

					Menu_setCursor2(-5, nMenu3 * 18 - 2, 0, -1,
							0, false);
				}
				else if (TSystem.IsKeyRelease(1048608)) {

					// Help topics come as two pages of seven. Entry 6 on page 1 has its own text
					// page (state 39).
					if (nMenu6 == 1 && nMenu3 == 6) {
						nMenu1 = 39;
						nScroll = cGame.String_getPage(m_pStr[446], nOffset, 0,
								155, 126,
								m_pMenuOpt[29][2]);
					} else {

						// The topic is row + page * 7. Page 1, row 2 gives topic 9, state 30 and
						// table row 20.
						nScroll = nMenu3 + nMenu6 * 7;
						nMenu1 = nScroll + 21;

						nScroll += 11;
						nScroll = cGame.String_getPage(m_pStr[m_pMenuOpt[nScroll][3]], nOffset,
								0, 152, 126,
								m_pMenuOpt[nScroll][2]);

					}

					// Remembers the page so Back from a topic returns to it.
					nMenu7 = nMenu6;
					nMenu6 = 0;

					if (cGame.m_nOption[0] == 0) {
						SoundPlayer.Sound_setNextSound(26);
					}
				}
			}
			// sound, vibration and speed options
			else if (nMenu1 == 13) {
				if (TSystem.IsKeyRelease(65540)) {

					if (--nMenu3 < 0) {
						nMenu3 = 4;
					}

					Menu_setCursor2(0, 2 + nMenu3 * 20, 1, -1, 0, false);
					bGirl = true;

				} else if (TSystem.IsKeyRelease(131328)) {

					if (++nMenu3 > 4) {
						nMenu3 = 0;
					}
					Menu_setCursor2(0, 2 + nMenu3 * 20, 1, -1, 0, false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(262160)) {

					if (nMenu3 == 0) {
						cGame.m_nOption[0] = (byte) ((cGame.m_nOption[0] + 1) & 0x1);

						if (cGame.m_nOption[0] == 1) {
							SoundPlayer
									.Sound_BGM(SoundPlayer.m_nPlayBGM);
						} else {
							SoundPlayer.Sound_Stop();
						}

					} else if (nMenu3 == 1) {
						cGame.m_nOption[1] = (byte) ((cGame.m_nOption[1] + 1) & 0x1);

						if (cGame.m_nOption[0] == 0) {
							SoundPlayer.Sound_FX(5);
						}

					} else if (nMenu3 == 2) {
						// Volume cycles 4, 3, 2, 1 and never reaches 0. Level 3 gives 75.
						if (--cGame.m_nOption[2] == 0) {
							cGame.m_nOption[2] = 4;
						}

						SoundPlayer.Sound_setVolume(cGame.m_nOption[2] * 25);

						if (cGame.m_nOption[0] != 1 && cGame.m_nOption[1] == 1) {
							SoundPlayer.Sound_FX(5);
						}

					} else if (nMenu3 == 3) {
						cGame.m_nOption[3] = (byte) ((cGame.m_nOption[3] + 1) & 0x1);

						if (cGame.m_nOption[3] == 1) {
							SoundPlayer.Sound_Vibrate(50, 200);
						}
					} else if (nMenu3 == 4) {
						if (--cGame.m_nOption[4] < 0) {
							cGame.m_nOption[4] = 3;
						}

						Util.Util_setSpeed(cGame.m_nOption[4]);
					}
				}
				else if (TSystem.IsKeyRelease(1572960)) {

					if (nMenu3 == 0) {
						cGame.m_nOption[0] = (byte) ((cGame.m_nOption[0] + 1) & 0x1);

						if (cGame.m_nOption[0] == 1) {
							SoundPlayer
									.Sound_BGM(SoundPlayer.m_nPlayBGM);
						} else {
							SoundPlayer.Sound_Stop();
						}

					} else if (nMenu3 == 1) {
						cGame.m_nOption[1] = (byte) ((cGame.m_nOption[1] + 1) & 0x1);

						if (cGame.m_nOption[0] == 0) {
							SoundPlayer.Sound_FX(5);
						}

					} else if (nMenu3 == 2) {
						if (++cGame.m_nOption[2] > 4) {
							cGame.m_nOption[2] = 1;
						}

						SoundPlayer.Sound_setVolume(cGame.m_nOption[2] * 25);

						if (cGame.m_nOption[0] != 1 && cGame.m_nOption[1] == 1) {
							SoundPlayer.Sound_FX(5);
						}
					} else if (nMenu3 == 3) {
						cGame.m_nOption[3] = (byte) ((cGame.m_nOption[3] + 1) & 0x1);

						if (cGame.m_nOption[3] == 1) {
							SoundPlayer.Sound_Vibrate(50, 200);
						}
					} else if (nMenu3 == 4) {
						// Speed cycles 0 to 3.
						if (++cGame.m_nOption[4] > 3) {
							cGame.m_nOption[4] = 0;
						}

						Util.Util_setSpeed(cGame.m_nOption[4]);
					}
				}
			}
			else if (nMenu1 == 17) {
				if (TSystem.IsKeyRelease(786512)) {

					nMenu3 = (nMenu3 + 1) & 0x1;
					Menu_setCursor2(nMenu3 * 72 - 20, 62, 0, -1, 0,
							false);
					bGirl = true;

				}
				else if (TSystem.IsKeyRelease(1048608) && nMenu3 != 0) {
					bBack = true;
				}
			}
			// exit confirmation
			else if (nMenu1 == 14) {
				if (TSystem.IsKeyRelease(786512)) {

					nMenu3 = (nMenu3 + 1) & 0x1;
					Menu_setCursor2(nMenu3 * 72 - 20, 62, 0, -1, 0,
							false);
					bGirl = true;

				}
				else if (TSystem.IsKeyRelease(1048608)) {

					if (nMenu3 == 0) {
						cGame.level_destroy();
						MainActivity.setActive(false);
						MainActivity.instance.exitGame();

					} else {
						bBack = true;
					}
				}
			}

			// Options are written to file only when leaving state 13.
			if (TSystem.IsKeyRelease(32768) || bBack) {
				if (nMenu1 == 13) {
					Util.Util_FileSave(0, cGame.m_nOption, 64);
				}

				if (ChannelManager.isChannel(12)) {
					nMenu1 = nMenu2 - 3;
				} else if (nMenu2 == 8) {
					nMenu1 = nMenu2 - 4;
				} else {
					nMenu1 = nMenu2 - 3;
				}

				nMenu2 = 0;
				nMenu3 = nMenu1;

				Menu_setCursor2(menuX, menuY - 35 + nMenu3 * 23, 0, -1, 0,
						false);
				bGirl = true;
			}

		} else if (nMenu1 < 40) {

			// States 21 to 39 map to 11 to 29. Only the listed pages react to left and right.
			int index = nMenu1 - 10;

			switch (index) {

			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 17:
			case 18:
			case 29:
				if (TSystem.IsKeyRelease(786512)) {
					nMenu6 = (nMenu6 + 1) & 0x1;
				}
				break;

			default:
				break;

			}

			if (TSystem.IsKeyRelease(32768)
					|| bBack) {
				nMenu1 = 12;
				// Restores the help page that was open before the topic. nMenu3 is left unchanged,
				// so the cursor lands on the same topic.
				nMenu6 = nMenu7;

				// Header row is 2 for page 0 and 28 for page 1.
				nScroll = nMenu6 * 26 + 2;
				nScroll = cGame.String_getPage(
						m_pStr[m_pMenuOpt[nScroll][3]], nOffset, 0,
						152, 126, 14);
				Menu_setCursor2(-5, nMenu3 * 18 - 2, 0, -1, 0,
						false);
				bGirl = true;
			}

		} else if (nMenu1 < 50) {

			// character creation: body, face, head and body palettes
			if (nMenu1 == 40) {

				if (TSystem.IsKeyRelease(32768)) {

					nMenu3 = nMenu2 = nMenu1 = 0;

					Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1, 0,
							false);
					bGirl = true;

				}
				else if (TSystem.IsKeyRelease(65540)) {

					if (--nMenu3 < 0) {
						nMenu3 = 3;
					}

					Menu_setCursor2(x, y + 6 + nMenu3 * 18, 14, 0, 0,
							false);

				}
				else if (TSystem.IsKeyRelease(131328)) {

					if (++nMenu3 > 3) {
						nMenu3 = 0;
					}
					Menu_setCursor2(x, y + 6 + nMenu3 * 18, 14, 0, 0,
							false);

				}
				else if (TSystem.IsKeyRelease(262160)) {

					if (nMenu3 == 0) {
						// Body has two choices. The head index is body * 5 + face, so body 1 with
						// face 3 uses head 8.
						nCursor2[0] = (nCursor2[0] + 1) & 0x1;
						Hero.Hero_ChangeBody(nCursor2[0]);
						Hero.Hero_ChangeHead(nCursor2[0] * 5 + nCursor2[1]);
						bChange = true;
					} else if (nMenu3 == 1) {
						// Face wraps over 0 to 4, head palette over 0 to 6 and body palette over 0
						// to 2.
						if (--nCursor2[1] < 0) {
							nCursor2[1] = 4;
						}
						Hero.Hero_ChangeHead(nCursor2[0] * 5 + nCursor2[1]);
						bChange = true;
					} else if (nMenu3 == 2) {
						if (--nCursor2[2] < 0) {
							nCursor2[2] = 6;
						}
						Hero.Hero_ChangePalHead(nCursor2[2]);
						bChange = true;
					} else {
						if (--nCursor2[3] < 0) {
							nCursor2[3] = 2;
						}
						Hero.Hero_ChangePalBody(nCursor2[3]);
						bChange = true;
					}

				}
				else if (TSystem.IsKeyRelease(524352)) {

					if (nMenu3 == 0) {
						nCursor2[0] = (nCursor2[0] + 1) & 0x1;
						Hero.Hero_ChangeBody(nCursor2[0]);
						Hero.Hero_ChangeHead(nCursor2[0] * 5 + nCursor2[1]);
						bChange = true;
					} else if (nMenu3 == 1) {
						if (++nCursor2[1] > 4) {
							nCursor2[1] = 0;
						}
						Hero.Hero_ChangeHead(nCursor2[0] * 5 + nCursor2[1]);
						bChange = true;
					} else if (nMenu3 == 2) {
						if (++nCursor2[2] > 6) {
							nCursor2[2] = 0;
						}
						Hero.Hero_ChangePalHead(nCursor2[2]);
						bChange = true;
					} else {
						if (++nCursor2[3] > 2) {
							nCursor2[3] = 0;
						}
						Hero.Hero_ChangePalBody(nCursor2[3]);
						bChange = true;
					}
				}
				else if (TSystem.IsKeyRelease(1048608)) {

					// The chosen appearance is stored in option slots 5 to 8 and saved before the
					// game starts.
					cGame.m_nOption[5] = (byte) nCursor2[0];
					cGame.m_nOption[6] = (byte) nCursor2[1];
					cGame.m_nOption[7] = (byte) nCursor2[2];
					cGame.m_nOption[8] = (byte) nCursor2[3];
					Util.Util_FileSave(0, cGame.m_nOption, 64);
					MainActivity.game.startGame_oldMenu();
				}

				// The preview is rebuilt only when a value changed this call.
				if (bChange) {
					FaceChange(nCursor2[0], nCursor2[1]);
				}
			}
		} else if (nMenu1 == 53) {
			if (TSystem.IsKeyRelease(1048608)) {

			}

			if (TSystem.IsKeyRelease(32768))

			{

				nMenu1 = 60;
				nMenu2 = 7;
				nMenu3 = 1;

				Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1, 0,
						false);
				bGirl = true;

			}

		} else if (nMenu1 < 60) {
			if (TSystem.IsKeyRelease(1048608)) {

			}

			if (TSystem.IsKeyRelease(32768)) {
				// Back returns to state 65 with the cursor on nMenu1 - 50, so state 51 puts it on
				// row 1.
				nMenu3 = nMenu1 - 50;
				nMenu1 = 65;
				Menu_setCursor2(menuX, y - 35 + nMenu3 * 23, 0, -1, 0,
						false);
				nMenu2 = 9;
				nMenu4 = 0;
				bGirl = true;
			}

		} else if (nMenu1 < 70) {

			switch (nMenu1) {

			case 60:
				if (TSystem.IsKeyRelease(65540)) {

					int i = 1;

					if (--nMenu3 < 0) {
						nMenu3 = i;
					}

					Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1,
							0, false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(131328)) {

					int i = 1;

					if (++nMenu3 > i) {
						nMenu3 = 0;
					}
					Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1,
							0, false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(32768)

				) {
					nMenu1 = nMenu2 - 3;

					nMenu2 = 0;
					nMenu3 = nMenu1;

					Menu_setCursor2(menuX, menuY - 35 + nMenu3 * 23, 0, -1,
							0, false);
					bGirl = true;
				} else if (TSystem
						.IsKeyRelease(1048608)) {

					if (nMenu3 == 0) {
						nMenu1 = 65;
						Menu_setCursor2(menuX, menuY - 35, 0, -1, 0, false);
					} else if (nMenu3 == 1) {
						nMenu1 = 53;
						nMenu3 = 3;
						nMenu4 = 0;

						Menu_setCursor2(menuX - 20, menuY + 46, 0, -1, 0,
								false);
					}

					// Computed before nMenu3 is cleared. Choice 0 gives 9; choice 1 was already
					// set to 3, so it gives 12.
					nMenu2 = nMenu3 + 9;
					nMenu3 = 0;
					bGirl = true;
				}
				break;

			case 65:
				if (TSystem.IsKeyRelease(65540)) {
					if (--nMenu3 < 0) {
						nMenu3 = 1;
					}
					Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1,
							0, false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(131328)) {
					if (++nMenu3 > 1) {
						nMenu3 = 0;
					}
					Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1,
							0, false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(32768)

				) {
					nMenu1 = 60;
					nMenu2 = 7;

					nMenu3 = 0;
					Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1,
							0, false);
					bGirl = true;
				} else if (TSystem
						.IsKeyRelease(1048608)) {

					if (nMenu3 != 1) {

						nMenu1 = nMenu3 + 50;
						Menu_setCursor2(menuX - 20, menuY + 46, 0, -1, 0,
								false);
					} else if (nMenu3 == 1) {
						nMenu1 = 66;
						Menu_setCursor2(x, y - 11, 0, -1, 0,
								false);
					}

					nMenu2 = 12;
					nMenu4 = 0;
					nMenu3 = 0;
					bGirl = true;
				}
				break;
			case 66:

				if (TSystem.IsKeyRelease(786512)) {
					nMenu3 = 0;
					nMenu4 = (nMenu4 + 1) & 0x1;

					Menu_setCursor2(x, y - 11 + nMenu3 * 20, 0, -1,
							0, false);
					bGirl = true;

				} else if (TSystem.IsKeyRelease(65540)) {
					if (--nMenu3 < 0) {
						// Page 0 of this list has five rows and page 1 has four.
						nMenu3 = 4 - nMenu4;
					}
					Menu_setCursor2(x, y - 11 + nMenu3 * 20, 0, -1,
							0, false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(131328)) {
					if (++nMenu3 > 4 - nMenu4) {
						nMenu3 = 0;
					}
					Menu_setCursor2(x, y - 11 + nMenu3 * 20, 0, -1,
							0, false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(32768)) {

					nMenu1 = 65;
					nMenu3 = 1;
					Menu_setCursor2(menuX, y - 35 + nMenu3 * 23, 0, -1,
							0, false);
					nMenu2 = 9;
					nMenu4 = 0;
					bGirl = true;
				} else if (TSystem
						.IsKeyRelease(1048608)) {

					nMenu1 = 51;
					nMenu4 = 0;
					nMenu3 = 0;
					Menu_setCursor2(menuX - 20, menuY + 46, 0, -1, 0, false);
				}

				break;
			case 67:
				if (TSystem.IsKeyRelease(32768)) {
					nMenu1 = nMenu2 - 3;
					nMenu2 = 0;
					nMenu3 = nMenu1;
					Menu_setCursor2(menuX, menuY - 35 + nMenu3 * 23, 0, -1,
							0, false);
					bGirl = true;
					// Switches the screen after returning from the about page.
					TSystem.setCurScreen(59);
				}
				break;
			default:
				break;
			}

		}

		if (bGirl) {
			// Single redraw of the menu pointer for every branch that moved it.
			Menu_setCursor2(x, y, 2, -1, 0, true);
		}

		// Plays any sound queued during this call, after all state changes.
		SoundPlayer.Sound_NextSoundPlay();

	}

	void drawNumChar(int x, int y, int index) {
		cGame.drawString(index + "", x, y + 1, NONE);
	}

	// 绘制背景地图并左右来回滚动
	void Menu_drawMap() {
		cGame.nMapObjIndex = 0;
		cGame.nMobObjIndex = 0;
		for (int i = 0; i < cGame.nLayerHero; i++) {
			cGame.s_cGame_instance.layerPaint(cGame.CLayer_nLayerType[i]);
		}
		// The map scrolls by nDX[0] each frame. At either bound the position is clamped and the
		// direction flipped: with bound 0, position 1 and step -2 it stops at 0 and the step
		// becomes 2.
		cGame.nLCDX += cGame.nDX[0];
		if (cGame.nLCDX < cGame.nLCDBX1) {
			cGame.nLCDX = cGame.nLCDBX1;
			cGame.nDX[0] = (short) -cGame.nDX[0];
		} else if (cGame.nLCDX > cGame.nLCDBX2) {
			cGame.nLCDX = cGame.nLCDBX2;
			cGame.nDX[0] = (short) -cGame.nDX[0];
		}
	}

	/**
	 * Returns a copy of res from offsetIndex to the end. An offset equal to the length gives an
	 * empty array, and a larger one throws NegativeArraySizeException.
	 */
	private byte[] atArray(byte[] res, int offsetIndex) {
		byte[] data = new byte[res.length - offsetIndex];
		System.arraycopy(res, offsetIndex, data, 0, data.length);
		return data;
	}
	
	private Item[] at2DArray(Item[][] res,int rew, int col) {
		Item[] data = new Item[res[rew].length - col];
		System.arraycopy(res[rew], col, data, 0, data.length);
		return data;
	}

	public void loadSelectHero() {

		heroGenderIndex = cGame.m_nOption[5];
		heroHairStyleIndex = cGame.m_nOption[6];
		heroHairColorIndex = cGame.m_nOption[7];
		heroSkinColorIndex = cGame.m_nOption[8];
	}

	void updateSelectHero() {
		// Only one key is handled per frame. Each index wraps within its range: gender 0-1, hair
		// style 0-4, hair colour 0-6, skin 0-2.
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
			// The choices are stored as bytes in options 5 to 8 and read back by loadSelectHero.
			cGame.m_nOption[5] = (byte) heroGenderIndex;
			cGame.m_nOption[6] = (byte) heroHairStyleIndex;
			cGame.m_nOption[7] = (byte) heroHairColorIndex;
			cGame.m_nOption[8] = (byte) heroSkinColorIndex;
			// The preview sprite cache is cleared before the options are saved and the state
			// switches to 9.
			cGame.s_Sprite[123].clearCache();
			cGame.nDX[0] = 0;
			cGame.nLCDY = 0;

			Util.Util_FileSave(0, cGame.m_nOption, 64);
			Util.Util_SaveData();
			cGame.switchState(9);
		}
		if (bChangeHero) {
			Hero.Hero_ChangeBody(heroGenderIndex);
			// Heads are grouped 5 per gender, so gender 1 with style 3 uses head 8.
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
			cGame.s_Sprite[125].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 37, cGame.SCREEN_HEIGHT_HALF
					- 105, (byte) 0);
		} else {
			cGame.s_Sprite[124].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 37, cGame.SCREEN_HEIGHT_HALF
					- 105, (byte) 0);
		}
		// Indices are shown 1-based against the size of each range, so style 4 reads "5/5".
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

	public static void initGameLive() {
		s_imgGameLive = Image.createImage("gamelive.png");
	}
	
	public static void initAbout()
	{
		// "X.X.X" in the about text is replaced by the installed version name.
		aboutText = cGame.s_Text[69].replace("X.X.X", DeviceManager.getVersionName());
		// The wrap width is three quarters of the screen: an 800-pixel screen wraps at 600.
		cGame.Wraptext(aboutText, cGame.SCREEN_WIDTH_HALF  + (cGame.SCREEN_WIDTH_HALF >> 1), cGame.PIC_FONT_SMALL);
		TSystem.setCurScreen(67);
	}
	
	public static void drawAbout()
	{
		cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0,
				3);
		// Text starts one eighth of the screen width from the left: 100 on an 800-pixel screen.
		int x = cGame.SCREEN_WIDTH >> 3;
		int y = 20;
		cGame.Graphics_drawCharLines(cGame.s_g, aboutText, x, y, 14, 4, cGame.PIC_FONT_SMALL, 1);
	}

	// 主菜单绘制
	void Menu_Paint() {
		int dy = 0;

		ASprite pSpr = m_pSprMain;
		int pPal = m_pPal;
		int i = 0;
		int n;
		int x = menuX;
		int y = menuY;


		// The clip is reset to the full screen so a clip left by an earlier frame cannot cut off
		// the map.
		cGame.s_g.setClip(0, 0, cGame.LCDW, cGame.LCDH);

		Menu_drawMap(); // 绘制游戏画面
		n = nMenu2;
		// On channel 12 the about page (67) draws without the menu frame.
		if (ChannelManager.isChannel(12)) {
			if (nMenu1 != 67)
				cGame.Sprite_drawSprite(pSpr, pPal, n, 0, x, y + 6);
		} else {
			cGame.Sprite_drawSprite(pSpr, pPal, n, 0, x, y + 6);
		}
		// 1000 is the account screen; it covers the whole screen and skips every other menu.
		if (nMenu1 == 1000) {
			Util.fillRectAlpha(cGame.s_g, 0 , 0 ,
					cGame.SCREEN_WIDTH , cGame.SCREEN_HEIGHT , 0xb1080808);
			AccountManager.paint(cGame.s_g);
		} else {
			// 绘制动态背景
			if (nMenu1 < 10) {
				if (s_imgGameLive != null)
					cGame.s_g.drawImage(s_imgGameLive, cGame.SCREEN_WIDTH_HALF - 149,
							10, 0);

				// nCursor[2] is the animation and nCursor[3] its frame. After the last frame,
				// animation 0 or 1 moves on to 2 or 3 and later loops there.
				if (++nCursor[3] >= m_pSprSub._CSprAni_m_nCnt[nCursor[2]]) {
					nCursor[3] = 0;
					if (nCursor[2] < 2)
						nCursor[2] += 2;
				}
				cGame.Sprite_drawSprite(m_pSprSub, m_pPal, nCursor[2],
						nCursor[3], nCursor[0], nCursor[1]);
			} else if (nMenu1 < 40) {
				// Sub menus are indexed from 0, so nMenu1 12 draws sub menu 2.
				Menu_DrawMainSub(nMenu1 - 10);
			} else if (nMenu1 == 40) {
				// 绘制角色外形信息
				x += 11;
				// nMenu4 is reused here as a frame counter cycling 0 to 3.
				if (++nMenu4 > 3) {
					nMenu4 = 0;
				}
				cGame.s_g.drawImage(cGame.CLayerUI_pImgFace, x - 4, y - 56,
						HMIRROR);
				cGame.s_g.setColor(158, 60, 147);
				drawString(m_pStr[83], x - 69, y - 67, NONE);
				cGame.Sprite_drawSprite(m_pSprMain, m_pPal, nCursor[2],
						nCursor[3], nCursor[0], nCursor[1]);
				int tx = x + 23;
				int ty = y + 11;
				for (i = 0; i < 4; i++) {
					if (i == nMenu3) {
						cGame.s_g.setColor(255, 255, 255);
					} else {
						cGame.s_g.setColor(97, 107, 27);
					}
					drawString(m_pStr[i + 26], x - 58, ty,
							NONE);
					if (i == 0) {
						n = nCursor2[0] + 30;
						cGame.m_pStr = m_pStr[n];
					} else if (i == 1) {
						cGame.m_pStr = nCursor2[1] + 1 + "/5"; // 5种发型
					} else if (i == 2) {
						cGame.m_pStr = nCursor2[2] + 1 + "/7"; // 7色
					} else {
						cGame.m_pStr = nCursor2[3] + 1 + "/3"; // 3肤
					}
					// The value is centred on tx: a 40-pixel-wide string starts at tx - 20.
					n = cGame.String_getWidth(cGame.m_pStr);
					drawString(cGame.m_pStr, tx - (n >> 1), ty, NONE);
					ty += 18;
				}
			} else {
				if (nMenu1 == 53) // 网络数据页面
				{
					cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 29, 0, x,
							y + 6);
					cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x,
							y + 4);
					if (cGame.m_pNetwork.m_nNetState != 5) {
						cGame.m_pNetwork.Net_DrawNetState(x, y);
					} else {
						cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 31, 0, x,
								y + 4);
						cGame.s_g.setColor(0, 0, 0);

						n = nMenu4 + 1;
						cGame.m_pStrTemp = n + "";
						n = cGame.String_getWidth(cGame.m_pStrTemp);
						drawString(cGame.m_pStrTemp, x + 63 - n, y - 66, NONE);
						// The page total is count / 6 + 1, so 13 records show 3 pages and 12
						// records also show 3.
						n = cGame.m_nOption[52] / 6;
						cGame.m_pStrTemp = (n + 1) + "";
						drawString(cGame.m_pStrTemp, x + 53, y - 66, NONE);
						cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 32, 0, x,
								y + 4 + nMenu3 * 18);

						// Each page holds 6 records of 16 bytes, so page nMenu4 starts at byte
						// nMenu4 * 96; page 2 starts at 192.
						byte data[] = new byte[cGame.m_pEvent.data.length
								- nMenu4 * 96];
						for (i = 0; i < data.length; i++) {
							data[i] = cGame.m_pEvent.data[nMenu4 * 96 + i];
						}
						n = 0;
						
						for (i = 0; i < 6; i++) {
							cGame.Sprite_drawSprite(m_pSprMain, m_pPal,
									nMenu3 == i ? 33 : 34, 0, x, y + 4
											+ i * 18);
							if (cGame.m_nOption[52] > 0
									&& nMenu4 * 6 + i < cGame.m_nOption[52]) {
								if (nMenu3 == i)
									cGame.s_g.setColor(255, 255, 255);
								else
									cGame.s_g.setColor(129, 129, 129);
								// Each record is 16 ASCII digits drawn as four groups of four;
								// subtracting 48 turns '7' into 7.
								for (int j = 0; j < 4; j++) {
									drawNumChar(x - 56 + j * 6, y - 33 + i
											* 18, data[n + j] - 48);
									drawNumChar(x - 26 + j * 6, y - 33 + i
											* 18, data[n + j + 4] - 48);
									drawNumChar(x + 4 + j * 6, y - 33 + i * 18,
											data[n + j + 8] - 48);
									drawNumChar(x + 34 + j * 6, y - 33 + i * 18,
											data[n + j + 12] - 48);
								}
								// The offset only advances for rows that are drawn, so records are
								// read back to back.
								n += 16;
							}
						}
					}
					
					cGame.Sprite_drawSprite(m_pSprSub, m_pPal,
							cGame.m_pNetwork.m_nNetState == 5 ? 6 : 5,
							0, x, y - 34);
				} else if (nMenu1 < 60) {
					// 网络数据列表
					i = nMenu1 - 50;
					cGame.Sprite_drawSprite(m_pSprMain, m_pPal, i + 24, 0, x,
							y + 6);
					cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x,
							y + 4);
					if (cGame.m_pNetwork.m_nNetState != 5)
						cGame.m_pNetwork.Net_DrawNetState(x, y);
					else {
						cGame.Sprite_drawSprite(m_pSprMain, m_pPal, i + 20, 0,
								x, y + 4);
						cGame.m_pStrTemp = (nMenu4 + 1) + "";
						cGame.s_g.setColor(0, 0, 0);
						drawString(cGame.m_pStrTemp, x + 51, y - 66, NONE);
						if (nMenu1 != 52) {
							byte data[] = new byte[cGame.m_pNetwork.pPacket.data.length - 1];
							for (i = 0; i < data.length; i++) {
								data[i] = cGame.m_pNetwork.pPacket.data[i + 1];
							}
							cGame.s_g.setColor(51, 21, 97);
							n = Util.Byte_Int(data, 0);
							cGame.m_pStrTemp = n + "";
							drawString(cGame.m_pStrTemp, x - 41, y + 63, NONE);
							n = Util.Byte_Int(data, 4);
							if (nMenu1 == 50) {
								String str = n + "";
								// Digits are drawn until the first '0' character, the end of the
								// number or 10 digits, whichever comes first.
								for (int j = 0; j < 10 && j < str.length() && str.charAt(j) != '0'; j++) {
									drawNumChar(x + 18 + j * 6, y + 63, str
											.charAt(j) - 48);
								}
							} else {
								// Only the last four digits are kept and shown as two halves with
								// no zero padding: 1205 shows "12" and "5".
								n %= 10000;
								cGame.m_pStrTemp = n / 100 + "";
								drawString(cGame.m_pStrTemp, x + 31, y + 63,
										NONE);
								cGame.m_pStrTemp = n % 100 + "";
								drawString(cGame.m_pStrTemp, x + 46, y + 63,
										NONE);
							}
							// List entries are 12 bytes each, 4 per page, after a 9-byte header:
							// page 1 starts at 1 * 48 + 9 = 57.
							data = atArray(cGame.m_pNetwork.pPacket.data, nMenu4 * 4 * 12 + 9);
							int dataOffsetIndex = 0;
							for (i = 0; i < 4; i++) {
								cGame.s_g.setColor(22, 74, 144);
								cGame.m_pStrTemp = (i + 1 + nMenu4 * 4) + "";
								drawString(cGame.m_pStrTemp, x - 36, y - 50 + i
										* 25, NONE);
								n = Util.Byte_Int(data, 8);
								if (nMenu1 == 50) {
									String str = n + "";
									for (int j = 0; j < 10 && j < str.length() && str.charAt(j) != '0'; j++) {
										drawNumChar(x + 18 + j * 6, y - 50 + i * 25, str
												.charAt(j) - 48);
									}
								} else {
									n %= 10000;
									cGame.m_pStrTemp = n / 100 + "";
									drawString(cGame.m_pStrTemp, x + 35, y
											- 50 + i * 25, NONE);
									cGame.m_pStrTemp = n % 100 + "";
									drawString(cGame.m_pStrTemp, x + 50, y - 50
											+ i * 25, NONE);
								}
								cGame.s_g.setColor(56, 138, 27);
								for (int j = 0; j < 4; j++) {
									n = Util.Byte_Int(data, 0);
									if (j != 3 || data[7] != 0 || n == 0) {
										cGame.m_pStrTemp = "x";
										drawString(cGame.m_pStrTemp, x - 29 + j
												* 6, y - 38 + i * 25, NONE);
									}
									// data[7] selects whether the four digits start at offset 3 or
									// 4; a zero byte is shown as 0.
									if (data[7] == 0) {
										if (data[j + 3] == 0)
											n = 0;
										else
											n = data[j + 3] - 48;
									} else {
										if (data[j + 4] == 0)
											n = 0;
										else
											n = data[j + 4] - 48;
									}
									cGame.m_pStrTemp = n + "";
									drawString(cGame.m_pStrTemp, x + 5 + j * 6,
											y - 38 + i * 25, NONE);
								}
								dataOffsetIndex += 12;
								data = atArray(data, 12);
							}
						}
					}
					
					cGame.Sprite_drawSprite(m_pSprSub, m_pPal,
							cGame.m_pNetwork.m_nNetState == 5 ? 6 : 5,
							0, x, y - 34);
				} else if (nMenu1 < 70) {
					cGame.s_g.setColor(125, 85, 77);
					if (!ChannelManager.isChannel(12)) {
						if (nMenu1 != 60)
							cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0,
									x, y + 4);
					} else {
						if (nMenu1 != 67)
							cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0,
									x, y + 4);
					}
					switch (nMenu1) {
					case 60:
						break;

					case 65:
						// The sprite is clipped to a 112x46 window and the normal clip is restored
						// before the next draw.
						cGame.s_g.setClip(x - 56, y - 46, 112, 46);
						cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 17, 0, x,
								y + 4);
						cGame.setClipNormal();
						break;

					case 66: // 传送列表
						cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 25, 0, x,
								y + 6);
						cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x,
								y + 4);
						cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 23, 0, x,
								y + 10);
						// 5 maps per page starting at pMap[102 + nMenu4 * 5]; page 0 lists 5 rows
						// and page 1 lists 4.
						for (i = 0; i < 5 - nMenu4; i++) {
							cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0,
									x + 10, i * 20 + (y + 53));
							drawString(cGame.pMap[i + 102 + nMenu4 * 5].name,
									x - 38, y - 17 + i * 20, NONE);
						}
						cGame.m_pStrTemp = (nMenu4 + 1) + "";
						cGame.s_g.setColor(0, 0, 0);
						drawString(cGame.m_pStrTemp, x + 51, y - 66, NONE);
						// 255 marks the teleport list so the header below uses sub-sprite 6
						// instead of 5.
						i = 255;
						break;

					case 67: // 关于
						drawAbout();
						break;
					}

					if (++nCursor[3] >= m_pSprSub._CSprAni_m_nCnt[nCursor[2]]) {
						nCursor[3] = 0;
						if (nCursor[2] < 2)
							nCursor[2] += 2;
					}
					
					if (ChannelManager.isChannel(12)) {
						if (nMenu1 != 67) {
							cGame.Sprite_drawSprite(m_pSprSub, m_pPal,
									nCursor[2], nCursor[3], nCursor[0], nCursor[1] + dy);
							cGame.Sprite_drawSprite(m_pSprSub, m_pPal, i == 255 ? 6 : 5, 0, x,
									y - 34);
						}
					} else {
						cGame.Sprite_drawSprite(m_pSprSub, m_pPal, nCursor[2],
								nCursor[3], nCursor[0], nCursor[1] + dy);
						cGame.Sprite_drawSprite(m_pSprSub, m_pPal, i == 255 ? 6
								: 5, 0, x, y - 34);
					}
				}
			}
			// The main cursor is only drawn on the main menu, the first ten sub menus and pages 60
			// and up.
			if (nMenu1 < 20 || nMenu1 >= 60) {
				// The main cursor plays animation 2 once, then falls back to animation 1 and loops
				// it.
				if (++nCursor2[3] >= m_pSprMain._CSprAni_m_nCnt[nCursor2[2]]) {
					nCursor2[3] = 0;
					if (nCursor2[2] == 2)
						nCursor2[2]--;
				}
				if (ChannelManager.isChannel(12)) {
					if (nMenu1 != 67)
						cGame.Sprite_drawSprite(pSpr, pPal, nCursor2[2],
								nCursor2[3], nCursor2[0], nCursor2[1]);
				} else {
					cGame.Sprite_drawSprite(pSpr, pPal, nCursor2[2],
							nCursor2[3], nCursor2[0], nCursor2[1]);
				}
			}
		}

	}	
	
	// 新建popup
	void Popup_new () {
		// 打开包文件
		int nIndex = 0;
		// The reads below must follow the file layout exactly: four unsigned count bytes, then
		// nMainMenu rows of nMainCfg signed bytes, then nPopup unsigned bytes, then nCursor rows
		// of three signed bytes.
		Util.Pack_Open( "menupopup.scd" );
		int nLen = Util.Pack_GetLength();
		byte[] buf = new byte[ nLen ];
		Util.Pack_ReadFully( buf, 0, nLen );
		
		// popup主菜单
		m_pPopup.nMainMenu = Util.File_readunsignedbyte( buf, nIndex ); nIndex++;
		// menupopup主菜单配置数
		m_pPopup.nMainCfg = Util.File_readunsignedbyte( buf, nIndex ); nIndex++;
		m_pPopup.nPopup = Util.File_readunsignedbyte( buf, nIndex ); nIndex++;
		m_pPopup.nCursor = Util.File_readunsignedbyte( buf, nIndex ); nIndex++;

		// menu初始索引表
		m_pPopup.pMainMenu = new int[m_pPopup.nMainMenu][];
		
		
		for (int i = 0; i < m_pPopup.nMainMenu; i++) {
			m_pPopup.pMainMenu[i] = new int[m_pPopup.nMainCfg];
			for (int j = 0; j < m_pPopup.nMainCfg; j++) {
				m_pPopup.pMainMenu[i][j] = Util.File_readbyte( buf, nIndex ); nIndex++;
			}
		}

		// menupopup确认状态
		m_pPopup.pPopup = new int[m_pPopup.nPopup]; 
		for (int i = 0; i < m_pPopup.nPopup; i++) {
			m_pPopup.pPopup[i] = Util.File_readunsignedbyte( buf, nIndex ); nIndex++;
		}
		// menupopup光标位置
		m_pPopup.pCursor = new int[m_pPopup.nCursor][]; 
		for (int i = 0; i < m_pPopup.nCursor; i++) {
			m_pPopup.pCursor[i] = new int[3];
			for (int j = 0; j < 3; j++) {
				m_pPopup.pCursor[i][j] = Util.File_readbyte( buf, nIndex ); nIndex++;
			}
		}
	}
	
	
	
	
	
	// 删除popup图标
	void Popup_IconRelease (int menu1) {
		Item.Item_IconImageInit(menu1);

	}
	
	// 状态图标改变
	void Popup_IconChange (int menu1, int menu2) {
		Item[] item = null;
		
		// 预加载装备图标
		if (this.nMenu1 == 14) {
			int nTableCnt;
			if((nMenu7 == 1) || (nMenu7 == 4))
			{
				nTableCnt = 0;
			}
			else if(nMenu7 == 3)
			{
				nTableCnt = 3;
			}
			else
			{
				nTableCnt = 1;
			}
			Item.m_nIcon = Item.Item_LoadIconClass(Status.m_pItem[0], nTableCnt, menu2);	
		}
		else {
			// 图标个数
			Item.m_nIcon = 0;
			int menuStart = 0;
			// 加载图标
			switch (this.nMenu1) {
			case 1:
				Item.m_nIcon = 8;
				item = Status.m_pEquipItem;
				break;
			case 2: case 20: case 22:
				Item.m_nIcon = 24;
				item = Status.m_pItem[menu1];
				// Icons load one 24-slot page at a time. For example, menu2 = 30 gives menuStart =
				// 24.
				menuStart = (menu2/24)*24;
				break;
			case 3:
				Item.m_nIcon = Status.getSkillNum(menu1)&0xFF;
				item = Status.m_pSkill[menu1];
				break;
			case 21:
				if (menu2 < 24) {
					Item.m_nIcon = cGame.pNPC[cGame.nScript].m_nItem;
					item = cGame.pNPC[cGame.nScript].m_pItem;
				}else{
					Item.m_nIcon = 0;
				}
				break;
			case 23:				
				Item.m_nIcon = 24;
				item = Status.m_pSaveItem[menu1];
				menuStart = (menu2/24)*24;					
				break;
			}
			// A zero count skips loading, for example case 21 when menu2 is 24 or more.
			if (Item.m_nIcon != 0) {
				Item.Item_LoadIconImagesNew(item, menuStart, Item.m_nIcon);
			}
		}
	}
	
	// 获得skill的等级限制
	int getSkillLevelBoundary (int nType, int nIndex) {
		// skill的习得等级配置
		byte[] skInc1 = { 1, 1, 1, 10, 20, 30, 15, 25, 35 };
		byte[] skInc2 = { 5, 15, 25, 35, 5, 15, 25, 35, 5, 15, 25, 35 };
		
		
		int lv;
		// The level needed is the table increment plus (m_nNum - 1). For the first three basic
		// skills the extra is capped at 9. For example, type 0, index 0, m_nNum 15 gives 9 + 1 =
		// 10, and type 1, index 5, m_nNum 3 gives 2 + 15 = 17. nIndex must be below 9 for type 0
		// and below 12 otherwise.
		lv = Status.m_pSkill[nType][nIndex].m_nNum-1;
		
		// 技能的习得等级计算:  增加值+(技能数-1)
		if (nType == 0) {
			if (nIndex < 3 && lv > 9) { // 基本
				lv = 9;
			}
			lv += skInc1[nIndex];
		}
		else {
			lv += skInc2[nIndex];
		}
		
		return lv;
	}
	
	// 判断技能是否可用
	boolean isSkillActive (int nType, int nIndex) {
		
		// 当前等级达到习得等级时可用，部分技能还需要足够的指引点数
		boolean bActive = (true); //  检查是否可以执行

		
		// On map 1 every skill is reported as usable.
		if (cGame.nMapCurr != 1) {
			bActive = (false);
			int lv = getSkillLevelBoundary(nType, nIndex);
			int level = cGame.m_pStatus.m_nLevel;
			if (nType == 0) { // 基本技能
				if (nIndex < 3) { // 3基本技能
					bActive = (lv <= level);
				}
				else { // 次级
					if (lv <= level) {
						if (nIndex == 3 || nIndex == 6) {
							bActive = (true);
						}
						else {
							//  指引点数足够时才可用
							if (Item.m_nItemNum[nIndex-1] >= 11) {
								bActive = (true);
							}
						}
					}
				}
			}
			else { //  其他技能
				
				if (lv <= level) {
					// Indexes 0, 4 and 8 only need the level. The others need at least 6 points at
					// the preceding index.
					if (nIndex % 4 == 0) {  // 不需要查指引点数
						bActive = (true);
					}
					else {
						if (Item.m_nItemNum[nIndex-1] >= 6) {
							bActive = (true);
						}
					}
				}
			}
		}
		
		return bActive;
	}
	
	// 确认box的打开方式
	void Popup_procBoxOpenMenu() {
		//box
		if (this.nMenu2 == 211) { // 选择界面
			if (TSystem.IsKeyRelease(65540)) { //向上
				this.nMenu5--;
				if (this.nMenu5 < 0) {
					this.nMenu5 = 2;
				}
				
			}
			else if (TSystem.IsKeyRelease(131328)) { //向下
				this.nMenu5++;
				if (this.nMenu5 > 2) {
					this.nMenu5 = 0;
				}
				
			}
			else if (TSystem.IsKeyRelease(32768)) { //返回
				this.nMenu2 = 1;
				this.nMenu7 = 0; 
				this.nMenu5 = 0;
				Menu_restoreCursor();
			}
			else if (TSystem.IsKeyRelease(1048608)) { //确定
				nMenu2 = nMenu5+212;
				this.nMenu7 = 0;
				if (nMenu5 < 2) { //三个物品栏该位置都有物品时为255
					// Choice 0 checks slot 47 and choice 1 checks slot 45. When that slot is
					// filled in all three bags, nMenu7 becomes 255, which blocks the toggle below
					// and makes confirm go back to 211.
					int num = 47-nMenu5*2;
					if (Status.m_pItem[0][num].m_nNum != 0 && 
							Status.m_pItem[1][num].m_nNum != 0 &&
							Status.m_pItem[2][num].m_nNum != 0) {
						this.nMenu7 = 255;
					}
				}
			}
		}else if(nMenu2 <= 214){
			// This handles the confirm screens 212 to 214. Any value up to 214 other than 211 also
			// lands here.
			if(TSystem.IsKeyRelease(786512)){
				// Values of 240 and above (the 255 "bags full" mark) freeze the selection.
				// Otherwise nMenu7 flips between 0 and 1.
				if(this.nMenu7<240)
					this.nMenu7 = (this.nMenu7+1)&0x01;
			}else if (TSystem.IsKeyRelease(32768)) { //返回
				this.nMenu2 = 211;
				this.nMenu7 = 0;				
			}else if(TSystem.IsKeyRelease(1048608)){
				if(this.nMenu7 == 0){
					Menu_setCursor2(this.menuX-20, this.menuY+46, 0,-1, 0, false);
					cGame.m_pNetwork.Net_Init(100, false); 
					// Screens 212..214 map to commands 0..2. Back on screen 215 rebuilds the
					// screen as 212 + m_nCmd, so the two must stay in step.
					cGame.m_pNetwork.m_nCmd = this.nMenu2-212;
					cGame.m_pNetwork.Net_Connect();
					
					this.nMenu2 = 215;
				}else{
					this.nMenu2 = 211;
				}
			}
		}else if(nMenu2 == 215){
			if (TSystem.IsKeyRelease(32768)) { //返回
				if(cGame.m_pNetwork.m_nNetState<5)
					cGame.m_pNetwork.Net_Close();				
				cGame.m_pNetwork.Net_InitPacketData();
				this.nMenu2 = (212 + cGame.m_pNetwork.m_nCmd);
				this.nMenu7 = 0;
			}else{
				if(cGame.m_pNetwork.m_nNetState != 5)
					cGame.m_pNetwork.Net_Proc();
				
				// Net state 5 marks a finished exchange. A first data byte of 0 is success: only
				// commands 0 and 1 grant a cash item, but every success uses up one item.
				if(cGame.m_pNetwork.m_nNetState == 5){
					nMenu2= 216;					
					if(cGame.m_pNetwork.pPacket.data[0] == 0){
						if(cGame.m_pNetwork.m_nCmd<2)
							Item.Item_getCashItem(cGame.m_pNetwork.m_nCmd);
						// nMenu3 must still point at the used bag-1 item. If its count reaches
						// zero, the bag is re-sorted before saving.
						Status.m_pItem[1][this.nMenu3].m_nNum--; 
						if(Status.m_pItem[1][this.nMenu3].m_nNum == 0)						
							Item.Item_sortItem(1, this.nMenu3);
						
			    		Util.Util_SaveData();
					}
				}
			}			
		}else if(nMenu2 == 216 || nMenu2 == 217){
			if (TSystem.IsKeyRelease(32768)) { //返回
				this.nMenu2 = 1;
				this.nMenu7 = 0; 
				this.nMenu5 = 0;
				Menu_restoreCursor();
			}
		}
	}
	
	boolean Popup_ProcStrengthen () {
		Item[] item = cGame.pItemEtc;
		
		Util.memcpyCItemToCItem(Status.m_pEnchant[1], Status.m_pItem[key13][nMenu3]);
		// 装备在装备栏中的位置
		Status.m_pEnchant[1].m_nPrt = (short)nMenu3;
		
		int lv = 0;
		
		if (Status.m_pEnchant[1].m_nType == 0) { // 武器
			/* 只能武器强化 */			
			int type = Status.m_pEnchant[0].m_nIndex;
			
			// This maps the weapon index to its group. For example, 45 gives group 2 and 75 gives
			// group 0. The material index minus 12 must equal the group.
			int idx = Status.m_pEnchant[1].m_nIndex;
			if (idx < 60) {
				idx /= 20;
			}
			else {
				idx = (idx-60)/20;
			}
			
			if (type-12 == idx) {
				lv = cGame.pItemArm[Status.m_pEnchant[1].m_nIndex].m_nLevel;
			}
			else {
				cGame.nScriptCode = 8;
			}
		}
		else if (Status.m_pEnchant[1].m_nType == 1) { // 防具
			/* 只能防具强化 */		
			
			int type = Status.m_pEnchant[0].m_nIndex-15;
			// The armor slot is index % 7. Materials 15..19 each accept only the slots listed
			// below.
			int idx = Status.m_pEnchant[1].m_nIndex % 7;
			// 检查强化的类型是否一致
			if ((type == 0 && idx == 6)
					|| (type == 1 && (idx == 1 || idx == 2))
					|| (type == 2 && idx == 5) 
					|| (type == 3 && idx == 0)
					|| (type == 4 && (idx == 3 || idx == 4))) {
				// 当强化材料与防具类型一致时
				lv = cGame.pItemShield[Status.m_pEnchant[1].m_nIndex].m_nLevel;
			}
			else {
				cGame.nScriptCode = 8;
			}
		}
		else if (Status.m_pEnchant[1].m_nType == 3) { // 饰品
			/*只能饰品强化*/
			if (Status.m_pEnchant[0].m_nIndex == 20) {
				lv = cGame.pItemStone[Status.m_pEnchant[1].m_nIndex].m_nLevel;
			}
			else {
				cGame.nScriptCode = 8;
			}
		}
		else { // 不能强化其他物品
			SoundPlayer.Sound_setNextSound(21);
			return (true);
		}
		
		// 检查相应的物品是否可以强化
		if (cGame.nScriptCode == 8) { // 失败
			Status.m_pEnchant[1].init();
			cGame.Layer_setPopupMessage(145, false);
			SoundPlayer.Sound_setNextSound(21);
			return (true);
		}
		else { // 成功
			if(!Status.m_pEnchant[1].Item_CheckStrengthen()) // 没有满强化等级
			{ 
				// 强化装备图标
				Item.m_pImgIcon[41] = Item.m_pImgIcon[nMenu3%24];
				
				nMenu2 = 2;
				nMenu5 = 0;
				nMenu6 = 0;
				nMenu4 = 2;
				Menu_setCursor(nMenu4+52);
				
				
				// 强化所需的材料个数
				int typeOrLv = 0;
				if (Status.m_pEnchant[1].m_nType == 0) {
					typeOrLv = 5;
				}
				else if (Status.m_pEnchant[1].m_nType == 1) {
					if (Status.m_pEnchant[1].m_nIndex == 0 || Status.m_pEnchant[1].m_nIndex == 5) {
						typeOrLv = 1;
					}
					else {
						typeOrLv = 3;
					}
				}
				else if (Status.m_pEnchant[1].m_nType == 3) {
					typeOrLv = 1;
				}
				
				// 255表示尚未找到材料
				int minpeng = 255;
				// 查找等级最低的合适材料
				for (int i = 0; i < 48; i++) {
					int j = Status.m_pItem[2][i].m_nIndex;
					// 当材料数量足够
					if (Status.m_pItem[2][i].m_nNum >= typeOrLv) {
						if (Status.m_pItem[2][i].m_nType == 11) {
							if (j < 12) {
								// 当所需等级小于等于材料等级
								if (lv <= item[Status.m_pItem[2][i].m_nIndex].m_nLevel || item[Status.m_pItem[2][i].m_nIndex].m_nLevel == 200) {
									if (minpeng == 255) {
										minpeng = i;
									}
									else {
										if (item[Status.m_pItem[2][i].m_nIndex].m_nLevel < item[Status.m_pItem[2][minpeng].m_nIndex].m_nLevel) {
											minpeng = i;
										}
									}
								}
							}
						}
					}
					// 当数量为0 则跳出
					else if (Status.m_pItem[2][i].m_nNum == 0) {
						break;
					}
				}
				// 若没有合适的材料
				if (minpeng == 255) {
					// 提示信息: 强化材料不足
					nMenu4 = 7;
					TSystem.setCurScreen(48);
					// Returning false keeps the popup open on the shortage screen.
					return (false);
				}
				else {
					Status.m_pEnchant[2].m_nType = Status.m_pItem[2][minpeng].m_nType;
					Status.m_pEnchant[2].m_nIndex = Status.m_pItem[2][minpeng].m_nIndex;
					Status.m_pEnchant[2].m_nNum = (short)(typeOrLv&0xFF);
					// 物品在物品栏中的位置
					Status.m_pEnchant[2].m_nPrt = (short)(minpeng&0xFF);
					
					Item.m_pImgIcon[42] = Item.Item_LoadIconImage(11, Status.m_pEnchant[2].m_nIndex);
					Item.m_pImgIcon[43] = Item.m_pImgIcon[41];
					
					nMenu4 = 3;
					Menu_setCursor(nMenu4+52);
					
					TSystem.setCurScreen(47);
				}
			}
			else {
				Status.m_pEnchant[1].init();
				cGame.Layer_setPopupMessage(140, false);
				SoundPlayer.Sound_setNextSound(21);
				return (true);
			}
		}
		return (false);
	}
	
	boolean Popup_ProcEnchant () {
		
		if (Status.m_pItem[key13][nMenu3].m_nType < 3) {
				
				// Inset gems start at index 21, so their stat type is read at index - 21.
				int level = cGame.pPuzzle[Status.m_pEnchant[0].m_nIndex-21].m_nStatType;
				int num = 0;
				//  先确认是否可以镶嵌：
				for (int i = 0; i < 15; i++) {
					if (Status.m_pItemEquip[nMenu3].m_nStat[i] != 0) {// 检查现有的装备是否镶嵌了此类型的宝石
						// 现有类型与镶嵌类型不一致
						if (level != i) {
							num++;
							if (num >= 4) { // 最多可以镶嵌四个不同类型
								cGame.nScriptCode = 8; // 无法镶嵌
							}
						}
						// 类型一致
						else if (Status.m_pItemEquip[nMenu3].m_nStat[level] == 10) 
						{ // 当等级达到最大值
							cGame.nScriptCode = 8; // 已等于最大等级
						}
					}
					
					// 当不能继续镶嵌
					if (cGame.nScriptCode == 8) {
						cGame.Layer_setPopupMessage(136, false);
						SoundPlayer.Sound_setNextSound(21);
						return (true);
					}
				}			
			
			
			
			
			Util.memcpyCItemToCItem(Status.m_pEnchant[1], Status.m_pItem[key13][nMenu3]);
			
			// 装备在装备栏中的位置
			Status.m_pEnchant[1].m_nPrt = nMenu3;
			
			Item.m_pImgIcon[41] = Item.m_pImgIcon[nMenu3%24];
			Item.m_pImgIcon[42] = Item.m_pImgIcon[41];

			nMenu2 = 3;
			nMenu5 = 0;
			nMenu4 = 0;
			nMenu6 = 2;
			Menu_setCursor(nMenu6+56);

			TSystem.setCurScreen(44);

		}
		// 非装备时
		else {
			SoundPlayer.Sound_setNextSound(21);
			return (true);
		}
		return (false);
	}
	
	
	
	boolean isUseGood () {
		// 获得使用的物品信息
		int type = Status.m_pItem[key13][nMenu3].m_nType;
		int uniqid;
		
		int itemEffect = 0;

		// 获得原物品
		if (type == 4) {
			uniqid = Status.m_pItem[key13][nMenu3].m_nIndex;
			Item origin = cGame.pItemPortion[uniqid];
			
			// Potion 46 is never usable here. Potions that restore HP or SP, and potion 42, are
			// blocked while the cooldown runs.
			if (Status.m_pItem[key13][nMenu3].m_nIndex == 46) {
				SoundPlayer.Sound_setNextSound(21);
				return (false);
			}
			
			// 检查CD
			if (Status.m_nPortionCoolTime != 0 
					&& (origin.m_nHP != 0 || origin.m_nSP != 0 || Status.m_pItem[key13][nMenu3].m_nIndex == 42)) {
				SoundPlayer.Sound_setNextSound(21);
				return (false);
			}
		}
		// 食物
		else if (type == 5) {
			uniqid = Status.m_pItem[key13][nMenu3].m_nIndex;
			Item origin = cGame.pItemFood[uniqid];
			
			// 检查同种效果是否仍在持续
			itemEffect = origin.m_nEffect;
			
			// Food is refused while a buff with the same effect still has time left.
			if (cGame.CLayerUI_nBuf[itemEffect][1] > 0) {
				SoundPlayer.Sound_setNextSound(21);
				return (false);
			}
			
		}

		return (true);
	}
	
	
	boolean Popup_ProcWearUse (int nType, int nIndex, int num) {
		boolean bResult = false;
	
		// A count of zero or less, or potions and food before a class change, returns false with
		// no action.
		if (num > 0) {
			// 转职前，不能使用消耗品、食物
			if (cGame.s_hero.nClass == 0 
					&& (nType == 5 || nType == 4)) {
				return (bResult);
			}
		}
		else {
			return (bResult);
		}
		
		// 装备类
		if (nType <= 3) {
			// 安装装备
			Item.Item_Wear(0, nType, key13, nMenu3);
		}
		// 道具与食物
		else if (nType <= 5) { //食物与消耗品
			if (nType == 4 && nIndex >= 34 && nIndex <= 40) { 
				// 执行物品使用
				Item.Item_usePortion(key13, nMenu3);
				
				// 菜单画面刷新
				bRefresh = true;
			}
			else if (nType == 4 && nIndex == 41){ 				
				nMenu5 = 0;
				nMenu6 = 0;
				// Potion 41 stores its source in hotkey slot 15, then reopens the list at bag 0,
				// slot 0, in mode 200.
				nMenu4 = 200;
				Status.m_pHotKey[15].m_nType = nType&0xff; // 物品类型
				Status.m_pHotKey[15].m_nIndex = key13;
				Status.m_pHotKey[15].m_nNum = nMenu3;		
				key13 = 0;
				nMenu3 = 0;
				Menu_backupCursor();
				Menu_setCursor(m_pPopup.pMainMenu[2][6]);
				Popup_IconChange(key13, nMenu3);				
			}else if(nType == 4 && nIndex == 45){
				nMenu2 = 211;
				nMenu7 = 0;
				nMenu5 = 0;
				Menu_backupCursor();
			}
			else if (TSystem.IsKeyRelease(1048608)) {
				// 执行物品使用
				if(nType == 4){
					if(nType != 4 || nIndex != 43){
						if(cGame.pQuestTimer != null && nType == 4 &&
								(nIndex == 31 || nIndex == 32)){// 任务计时中不可使用
							SoundPlayer.Sound_setNextSound(21);
							cGame.Layer_setPopupMessage(121, false);
							return (true);
						}
						Item.Item_usePortion(key13, nMenu3);
		    		
						if(nType == 4 && (nIndex == 31 || nIndex == 32)){
							// Potions 31 and 32 used outside maps 102..111 close the popup and
							// change game state.
							if(cGame.nMapCurr<102 || cGame.nMapCurr>111){
								cGame.bPopup = false;
								cGame.switchState(6);
								return true;
							}	    				
						}
					}
				}
				else if(nType == 5) {
					// 执行食物使用
					Item.Item_useFood(key13, nMenu3);
				}

				// 菜单画面刷新
				bRefresh = true;
			}
			else { // 登记快捷键
				// Without the confirm key, the item is registered as a hotkey instead. Items 43
				// and 46 cannot be registered.
				int uniqid = Status.m_pItem[key13][nMenu3].m_nIndex;
				if (nType == 4 && (uniqid == 43 || uniqid == 46)) {
					SoundPlayer.Sound_setNextSound(21);
				}
				// 转职后，可以使用热键
				else {
					if (cGame.s_hero.nClass != 0) {
						
						nMenu2 = 4;
						nMenu4 = 0;
						// nClass is nonzero here, so this is always nClass - 1.
						nMenu5 = (cGame.s_hero.nClass == 0 ? 0 : cGame.s_hero.nClass-1);
						nMenu6 = 0;
						Menu_backupCursor();
						Menu_setCursor(nMenu5+59);
		
						Status.m_pHotKey[15].m_nType = nType&0xff; // 物品类型
						Status.m_pHotKey[15].m_nIndex = key13;
						Status.m_pHotKey[15].m_nNum = nMenu3;
						
						// 物品图标
						int idx = nMenu3%24;
						Item.m_pImgIcon[40] = Item.m_pImgIcon[idx];
					}
				}
			}
		}
		else if (nType == 11) { //宝石 
			
			// 在该区域地图内不可使用
			if (cGame.nMapCurr >= 102 && cGame.nMapCurr <= 111) {
				// 弹出对话框提示无法使用
				cGame.Layer_setPopupMessage(127, false);
				return (true);
			}
			
			
		int p = key13;
		//  宝石镶嵌
		if (nIndex >= 21) {
			Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[p][nMenu3]);
			Status.m_pEnchant[0].m_nPrt = nMenu3;
			
			nMenu2 = 3;
			nMenu5 = 0;
			nMenu4 = 0;
			nMenu6 = 1;
			Menu_backupCursor();
			Menu_setCursor(nMenu6+56);
			
			nIndex = -1;
		}
		// 强化
		else if (nIndex >= 12) {
			Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[p][nMenu3]);
			Status.m_pEnchant[0].m_nPrt = nMenu3;

			nMenu2 = 2;
			nMenu5 = 0;
			nMenu6 = 0;
			nMenu4 = 1;
			Menu_backupCursor();
			Menu_setCursor(nMenu4+52);

			nIndex = -1;
		}
		
		// 清空强化栏
		if (nIndex < 0) {

			// 清空强化栏物品
			Status.m_pEnchant[1].init();
			Status.m_pEnchant[2].init();
			Status.m_pEnchant[3].init();

			// 物品图标
			int idx = nMenu3%24;
			Item.m_pImgIcon[40] = Item.m_pImgIcon[idx];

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

		// bResult is never set, so this path always returns false.
		return (bResult);
	}
    

	/**
	 * 속성설명
	 * @param type 클러스터값
	 * @param index 아이템의 인덱스값, 속성클러스터인 경우 인챈트번호
	 * @param num 선택한 아이템이 놓여진 칸번호
	 */
    boolean Popup_ProcWearUseInItem(int type, int index, int num)
    {
        // The return value is true only when the map 102..111 message below handles a type 11
        // item. Every other path returns false.
        boolean bOk = false;
        // A slot number of zero or less is rejected. A hero whose nClass is 0 cannot open types 4
        // and 5 here.
        if(num <= 0 || cGame.s_hero.nClass == 0 && (type == 5 || type == 4))
            return bOk;
        
        if(type <= 3)
        {
            nMenu2 = 5;
            nMenu7 = 0;
            // The cursor is saved before the screen changes so the inventory can restore it later.
            Menu_backupCursor();
            resetScroll();
            isDrawEasyButton = false;
            TSystem.setCurScreen(10);
        } else
        if(type <= 5)
        {	//일반아이템(해당칸을 클릭하여 나타난 팝업으로 선택한 경우)
            if(type == 4 && index >= 0 && index <= 29)
            {	//키클러스터가 4이고 아이템인덱스가 0~29번 사이면 사용하기 설명을 띄우지 않고 바로 쓸수 있어야 한다.
                nMenu2 = 5;
                nMenu7 = 0;
                Menu_backupCursor();
                resetScroll();
                isDrawEasyButton = true;
                TSystem.setCurScreen(54);
                nMenu4 = 0;
                // This makes the class zero-based, so nClass 3 gives nMenu5 = 2. Class 0 stays at
                // 0.
                nMenu5 = cGame.s_hero.nClass != 0 ? cGame.s_hero.nClass - 1 : 0;
                nMenu6 = 0;
                // Hotkey entry 15 records the pending item (type, key13, slot). Only the low 8
                // bits of type are kept.
                Status.m_pHotKey[15].m_nType = type & 0xff;
                Status.m_pHotKey[15].m_nIndex = key13;
                Status.m_pHotKey[15].m_nNum = nMenu3;
                // Icon slot 40 takes the selected item's icon. Icons are kept per page of 24, so
                // slot 30 uses icon 6.
                Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3 % 24];
            } else
            if(type == 4 && index >= 30 && index <= 33)
            {
            	if(index == 33)//영웅의 표 상자
            		isTicket = true;
            	else
            		isTicket = false;
                nMenu2 = 5;
                nMenu7 = 0;
                Menu_backupCursor();
                resetScroll();
                isDrawEasyButton = false;
                TSystem.setCurScreen(10);
            } else
            if(type == 4 && index >= 34 && index <= 41){
                nMenu2 = 5;
                nMenu7 = 0;
                Menu_backupCursor();
                resetScroll();
                isDrawEasyButton = false;
                TSystem.setCurScreen(10);
            } else if(type == 4 && index == 41) {
                nMenu2 = 5;
                nMenu7 = 0;
                Menu_backupCursor();
                resetScroll();
                isDrawEasyButton = false;
                TSystem.setCurScreen(10);
                nMenu5 = 0;
                nMenu6 = 0;
                Status.m_pHotKey[15].m_nType = type & 0xff;
                Status.m_pHotKey[15].m_nIndex = key13;
                Status.m_pHotKey[15].m_nNum = nMenu3;
                // The item is already saved in hotkey 15 at this point. The inventory position is
                // then reset to the first page before the icons are redrawn.
                key13 = 0;
                nMenu3 = 0;
                Menu_backupCursor();
                Menu_setCursor(m_pPopup.pMainMenu[2][6]);
                Popup_IconChange(key13, nMenu3);
            }  else
            if(type == 4)
            {
                if(index == 45)
                {
                    nMenu2 = 211;
                    nMenu7 = 0;
                    nMenu5 = 0;
                    Menu_backupCursor();
                } else
                if(index == 43)
                {
                    nMenu2 = 5;
                    nMenu7 = 0;
                    Menu_backupCursor();
                    resetScroll();
                    isDrawEasyButton = false;
                    TSystem.setCurScreen(10);
                } else
                if(index == 42)
                {
                    nMenu2 = 5;
                    nMenu7 = 0;
                    Menu_backupCursor();
                    resetScroll();
                    isDrawEasyButton = false;
                    TSystem.setCurScreen(10);
                }
            } else
            {
                // The index parameter is replaced by the index of the item stored at
                // [key13][nMenu3].
                index = Status.m_pItem[key13][nMenu3].m_nIndex;
                if(type == 4 && (index == 43 || index == 46))
                {
                    SoundPlayer.Sound_setNextSound(21);
                } else
                if(cGame.s_hero.nClass != 0)
                {
                    nMenu2 = 5;
                    nMenu7 = 0;
                    Menu_backupCursor();
                    resetScroll();
                    isDrawEasyButton = true;
                    TSystem.setCurScreen(54);
                    nMenu4 = 0;
                    nMenu5 = cGame.s_hero.nClass != 0 ? cGame.s_hero.nClass - 1 : 0;
                    nMenu6 = 0;
                    Status.m_pHotKey[15].m_nType = type & 0xff;
                    Status.m_pHotKey[15].m_nIndex = key13;
                    Status.m_pHotKey[15].m_nNum = nMenu3;
                    Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3 % 24];
                }
            }
        } else
        if(type == 11)
        {
            // On maps 102..111 a type 11 item only shows message 127 and reports success.
            if(cGame.nMapCurr >= 102 && cGame.nMapCurr <= 111)
            {
                cGame.Layer_setPopupMessage(127, false);
                bOk = true;
            } else
            {
                if(index >= 21)
                {
                    // The chosen item is copied into enchant slot 0. m_nPrt keeps its inventory
                    // slot number.
                    Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[key13][nMenu3]);
                    Status.m_pEnchant[0].m_nPrt = nMenu3;
                    nMenu2 = 3;
                    nMenu5 = 0;
                    nMenu4 = 0;
                    nMenu6 = 1;
                    Menu_backupCursor();
                    // Cursor 56 + nMenu6, which is 57 here.
                    Menu_setCursor(nMenu6 + 56);
                    // Setting index to -1 makes the 0..11 check below fail. The index < 0 block
                    // then clears enchant slots 1 to 3.
                    index = -1;
                    TSystem.setCurScreen(44);
                } else
                if(index >= 12)
                {
                    Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[key13][nMenu3]);
                    Status.m_pEnchant[0].m_nPrt = nMenu3;
                    nMenu2 = 2;
                    nMenu5 = 0;
                    nMenu6 = 0;
                    nMenu4 = 1;
                    Menu_backupCursor();
                    // Cursor 52 + nMenu4, which is 53 here.
                    Menu_setCursor(nMenu4 + 52);
                    // Same as above: -1 skips the 0..11 branch and runs the enchant slot reset.
                    index = -1;
                    TSystem.setCurScreen(47);
                }
                // Only a type 11 item with an index from 0 to 11 still matches here, so it gets
                // the plain description screen.
                if(index >= 0 && index < 12)
                {
                    nMenu2 = 5;
                    nMenu7 = 0;
                    Menu_backupCursor();
                    resetScroll();
                    isDrawEasyButton = false;
                    TSystem.setCurScreen(10);
                }
                if(index < 0)
                {
                    Status.m_pEnchant[1].init();
                    Status.m_pEnchant[2].init();
                    Status.m_pEnchant[3].init();
                    Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3 % 24];
                    if(Item.m_pImgIcon[41] != null)
                        Item.m_pImgIcon[41] = null;
                    if(Item.m_pImgIcon[42] != null)
                        Item.m_pImgIcon[42] = null;
                    if(Item.m_pImgIcon[43] != null)
                        Item.m_pImgIcon[43] = null;
                }
            }
        }
        return bOk;
    }

    /**
     * This method carries out the chosen action. It equips gear, uses potions or food, or enters
     * the hotkey and enchant screens. It returns true when a message or a state switch has taken
     * over.
     */
    boolean Popup_NewProcWearUse(int type, int index, int num)
    {
        boolean bOk = false;
        if(num <= 0 || cGame.s_hero.nClass == 0 && (type == 5 || type == 4))
            return bOk;
        
        if(type <= 3)  //장비
        {
            Item.Item_Wear(0, type, key13, nMenu3);
            nMenu2 = 0;
            nMenu7 = 0;
            nMenu5 = 0;
            Menu_restoreCursor();
            TSystem.setCurScreen(9);
            // Both the scroll position and the icon page come back from before the popup. For
            // example, scroll 2 redraws from slot 48.
            scrollCurrent = getPreviousScroll();
            Popup_IconChange(key13, scrollCurrent * 24);
        }
        else if(type <= 5)   //일반
        {
            if(type == 4 && index >= 34 && index <= 40)
            {
            	Item.Item_usePortion(key13, nMenu3);
			    bRefresh = true;
	            isDrawEasyButton = false;
            }
            else if(type == 4 && index == 41){
                nMenu5 = 0;
                nMenu6 = 0;
                nMenu4 = 200;
                Status.m_pHotKey[15].m_nType = type & 0xff;
                Status.m_pHotKey[15].m_nIndex = key13;
                Status.m_pHotKey[15].m_nNum = nMenu3;
                key13 = 0;
                nMenu3 = 0;
                Menu_backupCursor();
                Menu_setCursor(m_pPopup.pMainMenu[2][6]);
                Popup_IconChange(key13, nMenu3);
            }
            else if(type == 4 && index == 45)
            {
                nMenu2 = 211;
                nMenu7 = 0;
                nMenu5 = 0;
                Menu_backupCursor();
            }
            else if(TSystem.IsKeyRelease(1048608)){
            	if(type == 4)
            	{
	            	if(type != 4 || index != 43)
	            	{
	                    // While a quest timer is running, items 31 and 32 are refused with message
	                    // 121. The return happens before the item is consumed.
	                    if(cGame.pQuestTimer != null && type == 4 && (index == 31 || index == 32))
	                    {
	                        SoundPlayer.Sound_setNextSound(21);
	                        cGame.Layer_setPopupMessage(121, false);
	                        return true;
	                    }
	                    
	            		Item.Item_usePortion(key13, nMenu3);
	            		
	                    // Outside maps 102..111, using item 31 or 32 closes the popup and switches
	                    // to state 6. The early return skips the menu reset below.
	                    if(type == 4 && (index == 31 || index == 32))
	                    {
	                        if(cGame.nMapCurr < 102 || cGame.nMapCurr > 111)
	                        {
	                            cGame.bPopup = false;
	                            cGame.switchState(6);
	                            return true;
	                        }
	                    }
	            	}
            	}
            	else if(type == 5)
            	{
            		Item.Item_useFood(key13, nMenu3);
            	}
                // A type 4 item with index 30 or more keeps the current screen. All other cases go
                // back to the inventory screen 9.
                if(type != 4 || index < 30){
                    nMenu2 = 0;
                    nMenu7 = 0;
                    nMenu5 = 0;
                    Menu_restoreCursor();
                    scrollCurrent = getPreviousScroll();
                    TSystem.setCurScreen(9);
                }
                bRefresh = true;
            } else
            {
                index = Status.m_pItem[key13][nMenu3].m_nIndex;
                if(type == 4 && (index == 43 || index == 46))
                    SoundPlayer.Sound_setNextSound(21);
                else
                if(cGame.s_hero.nClass != 0)
                {
                    nMenu2 = 4;
                    nMenu4 = 0;
                    nMenu5 = cGame.s_hero.nClass != 0 ? cGame.s_hero.nClass - 1 : 0;
                    nMenu6 = 0;
                    Menu_backupCursor();
                    // The cursor is placed at 59 plus the zero-based class.
                    Menu_setCursor(nMenu5 + 59);
                    Status.m_pHotKey[15].m_nType = type & 0xff;
                    Status.m_pHotKey[15].m_nIndex = key13;
                    Status.m_pHotKey[15].m_nNum = nMenu3;
                    Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3 % 24];
                }
            }
        } else
        if(type == 11)
        {
            if(cGame.nMapCurr >= 102 && cGame.nMapCurr <= 111)
            {
                cGame.Layer_setPopupMessage(127, false);
                bOk = true;
            } else
            {
                if(index >= 21)
                {
                    Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[key13][nMenu3]);
                    Status.m_pEnchant[0].m_nPrt = nMenu3;
                    nMenu2 = 3;
                    nMenu5 = 0;
                    nMenu4 = 0;
                    nMenu6 = 1;
                    Menu_backupCursor();
                    Menu_setCursor(nMenu6 + 56);
                    index = -1;
                    TSystem.setCurScreen(44);
                } else
                if(index >= 12)
                {
                    Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[key13][nMenu3]);
                    Status.m_pEnchant[0].m_nPrt = nMenu3;
                    nMenu2 = 2;
                    nMenu5 = 0;
                    nMenu6 = 0;
                    nMenu4 = 1;
                    Menu_backupCursor();
                    Menu_setCursor(nMenu4 + 52);
                    index = -1;
                    TSystem.setCurScreen(47);
                }
                if(index < 0)
                {
                    Status.m_pEnchant[1].init();
                    Status.m_pEnchant[2].init();
                    Status.m_pEnchant[3].init();
                    Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3 % 24];
                    if(Item.m_pImgIcon[41] != null)
                        Item.m_pImgIcon[41] = null;
                    if(Item.m_pImgIcon[42] != null)
                        Item.m_pImgIcon[42] = null;
                    if(Item.m_pImgIcon[43] != null)
                        Item.m_pImgIcon[43] = null;
                }
            }
        }
        return bOk;
    }

	//----------------------------------------------------------
	void Popup_Proc() {
		MenuPopup pPopup = m_pPopup;
		ASprite pSpr = m_pSprMain;
		int nCount;
		//-----------------------------
		//更新按键
		if (cGame.nScriptCode == 8) { //脚本过程中暂停
			// A script pause ends on any key release after 10 frames, or by itself after 50.
			if ((TSystem.IsAnyKeyRelease() && cGame.nScriptCount > 10)
					|| ++cGame.nScriptCount > 50) {
				cGame.nScriptCode = 0;
				cGame.pScriptStr = null;
			}
		} else {
			if (nMenu2 >= 211) {
				// At box-open levels, this release clears all keys so no handler below reacts to
				// it this frame.
				if (TSystem.IsKeyRelease(10))
					TSystem.clearAllKey();
			}
			// The mask keeps the timer non-negative when it wraps.
			cGame.nMainTimer2 = (cGame.nMainTimer2 + 1) & 0x7FFFFFFF;
			//关于按键判定
			if ((nMenu1 == 2 || nMenu1 == 3) && nMenu2 == 4) {
				if (TSystem.IsKeyRelease(2)) {
					// nMenu5 cycles over 0..2.
					if (--nMenu5 < 0)
						nMenu5 = 2;
				} else if (TSystem.IsKeyRelease(8)) {
					if (++nMenu5 > 2)
						nMenu5 = 0;
				}
			} else if (nMenu1 == 12
					|| (nMenu1 == 4 && (nMenu4 == 13))) {
				cGame.Map_keyProcMiniMap();
				SoundPlayer.Sound_NextSoundPlay();
				return;
			} else if (nMenu1 >= 2 && nMenu1 <= 5 && nMenu2 != 5 && nMenu4 == 0
					&& nMenu6 == 0) {
				if (TSystem.IsKeyRelease(2)) {
					nMenu3 = 0;
					if (--key13 < 0)
						key13 = pPopup.pMainMenu[nMenu1][2] - 1;
					Popup_IconChange(key13, nMenu3);
				} else if (TSystem.IsKeyRelease(8)) {
					nMenu3 = 0;
					if (++key13 >= pPopup.pMainMenu[nMenu1][2])
						key13 = 0;
					Popup_IconChange(key13, nMenu3);
				} else if (TSystem.IsKeyRelease(1048608)
						&& nMenu1 == 5) {
					// Pet skills are capped at 99.
					if (cGame.m_pPet.nSkillPoint > 0
							&& cGame.m_pPet.nSkill[key13] < 99) {
						cGame.m_pPet.nSkillPoint--;
						cGame.m_pPet.nSkill[key13]++;
					}
				}
			}
			if (nMenu2 == 0) { //弹窗第0级菜单
				if (TSystem.IsTouchKeyRelease(117)) {
					nMenu1 = 15;
					nMenu2 = 1;
					StoreManager.init();
				} else if (TSystem.IsKeyRelease(32768)) { //返回游戏
					cGame.bPopup = false;
					if (cGame.pScriptData == null)
						cGame.switchState(6);
					// The skill-name sprite is reloaded for the hero's class, and the old one is
					// destroyed first.
					if (cGame.s_hero.nClass > 0) {
						if(cGame.pSkillName!=null)
						{
							cGame.pSkillName.destroy();
							cGame.pSkillName = null;
						}
						String str = "skill_name"+(cGame.s_hero.nClass-1);
						cGame.pSkillName = cGame.Sprite_load(str);
					}
				} else if (TSystem.IsKeyRelease(262160)) {
					--nMenu1;
					if (nMenu1 < 0)
						nMenu1 = pPopup.nMainMenu - 1 - 1;
					Menu_setCursor(0);
					key13 = 0;
					nMenu3 = 0;
					bRefresh = true;
					if (nMenu1 == 4 || nMenu1 == 3) { //任务或者技能菜单
						if (nMenu1 == 4) {
							// Quest pages are scanned from 3 down to 0, and the highest page whose
							// first quest has repeat value 11 wins. If none matches, nCount ends
							// at -1 and the page is chosen by the current map.
							for (nCount = 3; nCount >= 0; nCount--) {
								if (cGame.pQuest[Status.m_pQuest[nCount][0].m_nQuestNum].m_nRepeat == 11) {
									key13 = nCount;
									break;
								}
							}
							if (nCount < 0) { //按当前地图选择分页
								if (cGame.m_nOption[27] == 2)
									key13 = 0;
								else if (cGame.m_nOption[27] == 23)
									key13 = 1;
								else if (cGame.m_nOption[27] == 61)
									key13 = 2;
								else if (cGame.m_nOption[27] == 68)
									key13 = 3;
								else
									key13 = 0;
							}
						} else if (nMenu1 == 3) {
							key13 = cGame.s_hero.nClass;
						}
					}
					Popup_IconChange(key13, nMenu3);
				} else if (TSystem.IsKeyRelease(524352)) {
					++nMenu1;
					// The bound matches the backward wrap, which also leaves the last entry out.
					if (nMenu1 >= pPopup.nMainMenu - 1)
						nMenu1 = 0;
					Menu_setCursor(0);
					key13 = 0;
					nMenu3 = 0;
					bRefresh = true;
					if (nMenu1 == 4 || nMenu1 == 3) { //任务或者技能菜单
						if (nMenu1 == 4) {
							for (nCount = 3; nCount >= 0; nCount--) {
								if (cGame.pQuest[Status.m_pQuest[nCount][0].m_nQuestNum].m_nRepeat == 11) {
									key13 = nCount;
									break;
								}
							}
							if (nCount < 0) { //按当前地图选择分页
								if (cGame.m_nOption[27] == 2)
									key13 = 0;
								else if (cGame.m_nOption[27] == 23)
									key13 = 1;
								else if (cGame.m_nOption[27] == 61)
									key13 = 2;
								else if (cGame.m_nOption[27] == 68)
									key13 = 3;
								else
									key13 = 0;
							}
						} else if (nMenu1 == 3) {
							key13 = cGame.s_hero.nClass;
						}
					}
					Popup_IconChange(key13, nMenu3);
				} else if (TSystem.IsKeyRelease(1179936)
						&& pPopup.pMainMenu[nMenu1][6] != 0
						&& (nMenu1 != 4 || (nMenu1 == 4 && Status.m_pQuest[key13][0].m_bQuest))) {
					nScroll = 0;
					nMenu2++;
					nMenu6 = 0;
					nMenu3 = 0;
					Menu_setCursor(pPopup.pMainMenu[nMenu1][6]);
					//-----------------------------------------
					//技能需要复制一份
					if (nMenu1 == 3) {
						// Skill levels and points are backed up before editing so the changes can
						// be reverted.
						Status.m_nSkillPointBackup = Status.m_nSkillPoint;
						for (int i = 0; i < 4; i++) {
							for (int j = 0; j < Status.getSkillNum(i); j++) {
								Status.m_pSkill[i][j].m_nPrt = Status.m_pSkill[i][j].m_nNum;
							}
						}
					}
				}
			} else if (nMenu2 == 1) { //弹窗第1级菜单
				if (TSystem.IsTouchKeyRelease(117)) {
					nMenu1 = 15;
					nMenu2 = 1;
					StoreManager.init();
				}
				if (nMenu1 != 14 && TSystem.IsKeyRelease(32768)) {
					if (nMenu1 != 14) {
						nMenu2--;
						nMenu3 = 0;
						Menu_setCursor(0);
						Popup_IconChange(key13, nMenu3);
						if (nMenu1 == 2) { //升级道具处理
							if (nMenu4 != 0 || nMenu6 != 0) {
								nMenu6 = 0;
								nMenu4 = 0;
							}
						} else if (nMenu1 == 6) {
							nMenu6 = 0;
							nMenu4 = 0;
						}
					}
				} else {
					int type;
					switch (nMenu1) {
					case 1: //人物界面
						// There are 8 equipment slots: 1..3 and 4..6 form two rows that wrap on
						// left and right, and 0 and 7 sit above and below them. For example, up
						// from 5 goes to 2.
						if (TSystem.IsKeyRelease(262160)) {
							if (nMenu3 == 1 || nMenu3 == 4)
								nMenu3 += 2;
							else {
								if (nMenu3 != 0 && nMenu3 != 7)
									nMenu3--;
							}
						} else if (TSystem.IsKeyRelease(524352)) {
							if (nMenu3 == 3 || nMenu3 == 6)
								nMenu3 -= 2;
							else {
								if (nMenu3 != 0 && nMenu3 != 7)
									nMenu3++;
							}
						} else if (TSystem.IsKeyRelease(65540)) {
							if (nMenu3 > 6)
								nMenu3 -= 2;
							else if (nMenu3 > 3)
								nMenu3 -= 3;
							else if (nMenu3 > 0)
								nMenu3 = 0;
							else
								nMenu3 = 7;
						} else if (TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(131328)) {
							if (nMenu3 < 1)
								nMenu3 += 2;
							else if (nMenu3 < 4)
								nMenu3 += 3;
							else if (nMenu3 < 7)
								nMenu3 = 7;
							else
								nMenu3 = 0;
						} else if (TSystem.IsKeyRelease(1049632)) {
							nMenu1 = 14;
							nMenu7 = nMenu3;
							nMenu3 = 0;
							Menu_setCursor(pPopup.pMainMenu[7][6]); // 装备对比
							bRefresh = true;
							Popup_IconChange(key13, nMenu7);
						} else if (TSystem.IsKeyRelease(2048)) { // 精力
							if (Status.m_pEquipItem[nMenu3].m_nNum > 0) {
								nMenu2 = 5;
								nMenu7 = 0;
								Menu_backupCursor();
								nScroll = cGame.String_getPage(
										m_pStr[m_pMenuOpt[nMenu4][3]], nOffset,
										0, 152, 126, 14);
							}
						}
						break;
					case 2: { //道具界面
						type = Status.m_pItem[key13][nMenu3].m_nType;
						int num = Status.m_pItem[key13][nMenu3].m_nNum;
						int index = Status.m_pItem[key13][nMenu3].m_nIndex;
						if (TSystem.IsKeyRelease(262160)) {
							// The bag holds 48 cells, 6 per row, in two pages of 24. Left and
							// right wrap within a row.
							if ((nMenu3 % 6) == 0)
								nMenu3 += 5;
							else {
								if (--nMenu3 < 0)
									nMenu3 = 47;
							}
						} else if (TSystem.IsKeyRelease(524352)) {
							if ((nMenu3 % 6) == 5)
								nMenu3 -= 5;
							else {
								if (++nMenu3 > 47)
									nMenu3 = 0;
							}
						} else if (TSystem.IsKeyRelease(65540)) {
							nMenu3 -= 6;
							// Icons are refreshed when the cursor lands on the first page or wraps
							// around. The down branch does the same for the second page.
							if (nMenu3 < 0) { //翻页
								nMenu3 += 48;
								Popup_IconChange(key13, nMenu3);
							} else {
								if (nMenu3 < 24)
									Popup_IconChange(key13, nMenu3);
							}
						} else if (TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(131328)) {
							nMenu3 += 6;
							if (nMenu3 > 47) { //翻页
								nMenu3 -= 48;
								Popup_IconChange(key13, nMenu3);
							} else {
								if (nMenu3 >= 24)
									Popup_IconChange(key13, nMenu3);
							}
						} else if (TSystem.IsKeyRelease(1)) {
							// This only acts outside strengthen mode and enchant steps above 1, on
							// a non-empty cell that is not type 4 index 46. Type 4 index 33 shows
							// a message instead.
							if (nMenu4 <= 0 && nMenu6 <= 1
									&& !(Status.m_pItem[key13][nMenu3].m_nType == 4 && Status.m_pItem[key13][nMenu3].m_nIndex == 46)
									&& num > 0) {
								if ((Status.m_pItem[key13][nMenu3].m_nType == 4 && Status.m_pItem[key13][nMenu3].m_nIndex == 33)) {
									cGame.setPopupMessage(cGame.s_Text[2510]);
								} else {
									cGame.Layer_setEffectScreen(210, 0);
									cGame.switchState(9);
								}
							}
						} else if (TSystem.IsKeyRelease(1049632)) { //物品使用/装备穿戴
							// This mode sets the equipment to 2000, the value the roll percentages
							// are measured against. It uses up one of the bag 1 items referenced
							// by staging hotkey 15, and shifts that entry out when none are left.
							if (nMenu4 == 200) {
								if (Status.m_pItem[0][nMenu3].m_nNum > 0) {
									Status.m_pItemEquip[nMenu3].m_nEndure = 2000;
									if (--Status.m_pItem[1][Status.m_pHotKey[15].m_nNum].m_nNum == 0)
										Item.Item_shiftItem(1, Status.m_pHotKey[15].m_nNum);
									nMenu4 = 0;
									cGame.Layer_setPopupMessage(122, false);
								} else {
									SoundPlayer.Sound_setNextSound(21);
									return;
								}
							} else {
								// A handler that returns true ends this frame's processing.
								if (nMenu4 > 0) { //强化
									if (Popup_ProcStrengthen())
										return;
								} else if (nMenu6 > 0) {
									if (Popup_ProcEnchant())
										return;
								} else {
									if (Popup_ProcWearUse(type, index, num))
										return;
								}
							}
						} else if (TSystem.IsKeyRelease(2048)) { //精力
							if (num > 0) {
								nMenu2 = 5; //查看物品精力
								nMenu7 = 0;
								Menu_backupCursor();
							}
						}
						break;
					}
					case 3: //技能界面
						if (TSystem.IsKeyRelease(1024)) {
							// Hotkey editing needs a class page, meaning key13 is not 0, and a
							// skill level above 1. Slot 15 and icon 40 hold the staged skill, and
							// the cursor id is 59 plus the row.
							if (key13 != 0 && Item.m_nItemNum[nMenu3] > 1) {
								nMenu2 = 4;
								nMenu4 = 0;
								nMenu5 = key13 == 0 ? 0 : (key13 - 1);
								nMenu6 = 0;
								Menu_backupCursor();
								Menu_setCursor(nMenu5 + 59);
								Status.m_pHotKey[15].m_nType = 6;
								Status.m_pHotKey[15].m_nIndex = key13;
								Status.m_pHotKey[15].m_nNum = nMenu3;
								Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3];
							}
						} else if (TSystem.IsKeyRelease(2048)) {
							if (Status.m_pSkill[key13][nMenu3].m_nNum > 0) {
								nMenu2 = 5;
								nMenu7 = 0;
								Menu_backupCursor();
							}
						}
						//-----------------------------------------------------
						if (key13 == 0) {
							if (TSystem.IsKeyRelease(262160)) {
								// The first page has 9 slots. Slots 0..2 cycle vertically, for
								// example up takes 0 to 2. Slots 3..5 and 6..8 toggle into each
								// other, and left and right link them to 0/1 and 2. These skills
								// cap at 11.
								if (nMenu3 < 2)
									nMenu3 = 5;
								else if (nMenu3 == 2)
									nMenu3 = 8;
								else if (nMenu3 == 3)
									nMenu3 = 0;
								else if (nMenu3 == 6)
									nMenu3 = 2;
								else
									--nMenu3;
							} else if (TSystem.IsKeyRelease(524352)) {
								if (nMenu3 < 2)
									nMenu3 = 3;
								else if (nMenu3 == 2)
									nMenu3 = 6;
								else if (nMenu3 == 5)
									nMenu3 = 0;
								else if (nMenu3 == 8)
									nMenu3 = 2;
								else
									++nMenu3;
							} else if (TSystem.IsKeyRelease(65540)) {
								if (nMenu3 > 5) {
									nMenu3 -= 3;
								} else if (nMenu3 > 2) {
									nMenu3 += 3;
								} else
									nMenu3 = (nMenu3 + 5) % 3;
							} else if (TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(131328)) {
								if (nMenu3 > 5) {
									nMenu3 -= 3;
								} else if (nMenu3 > 2) {
									nMenu3 += 3;
								} else
									nMenu3 = (nMenu3 + 4) % 3;
							} else if (TSystem.IsKeyRelease(1048608)) { //技能加点
								if (Status.m_nSkillPoint > 0 && isSkillActive(key13, nMenu3)) {
									if (Status.m_pSkill[key13][nMenu3].m_nNum < 11) {
										Status.m_pSkill[key13][nMenu3].m_nNum++;
										Item.m_nItemNum[nMenu3]++;
										Status.m_nSkillPoint--;
									}
								}
							}
						} else if (key13 == 1) {
							if (TSystem.IsKeyRelease(262160)) {
								if ((nMenu3 & 3) == 0)
									nMenu3 += 3;
								else
									--nMenu3;
							} else if (TSystem.IsKeyRelease(524352)) {
								if ((nMenu3 & 3) == 3)
									nMenu3 -= 3;
								else
									++nMenu3;
							} else if (TSystem.IsKeyRelease(65540)) {
								// This page has 12 slots in rows of 4. (n+20)%12 moves up one row
								// with wrap, for example 2 to 10, and (n+16)%12 moves down.
								nMenu3 = (nMenu3 + 4 * 5) % 12;
							} else if (TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(131328)) {
								nMenu3 = (nMenu3 + 16) % 12;
							} else if (TSystem.IsKeyRelease(1048608)) { //技能加点
								if (Status.m_nSkillPoint > 0 && isSkillActive(key13, nMenu3)) {
									if (Status.m_pSkill[key13][nMenu3].m_nNum < 6) {
										Status.m_pSkill[key13][nMenu3].m_nNum++;
										Item.m_nItemNum[nMenu3]++;
										Status.m_nSkillPoint--;
										// When a skill first reaches level 2, it goes into the
										// first empty hotkey in its class row. The icon is copied
										// only when that row is the hero's current class.
										if (Status.m_pSkill[key13][nMenu3].m_nNum == 2) {
											//放入第一个空的快捷键
											int nStart = (key13 - 1) * 5;
											for (int i = 0; i < 5; i++) {
												int nHotKey = nStart + i;
												if (Status.m_pHotKey[nHotKey].m_nIndex == 0) {
													Status.m_pHotKey[nHotKey].m_nType = 6;
													Status.m_pHotKey[nHotKey].m_nIndex = key13;
													Status.m_pHotKey[nHotKey].m_nNum = nMenu3;
													if (cGame.s_hero.nClass == key13) {
														Item.m_pImgIcon[nHotKey + 25] = Item.m_pImgIcon[nMenu3];
														bRefresh = true;
													}
													break;
												}
											}
										}
									}
								}
							}
						} else {
							if (TSystem.IsKeyRelease(262160)) {
								if ((nMenu3 & 3) == 0)
									nMenu3 += 3;
								else
									--nMenu3;
							} else if (TSystem.IsKeyRelease(524352)) {
								if ((nMenu3 & 3) == 3)
									nMenu3 -= 3;
								else
									++nMenu3;
							} else if (TSystem.IsKeyRelease(65540)) {
								// With 8 slots in two rows of 4, both up and down flip the row,
								// for example 1 becomes 5 and 5 becomes 1.
								nMenu3 = (nMenu3 + 4) % 8;
							} else if (TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(131328)) {
								nMenu3 = (nMenu3 + 8 * 3 / 2) % 8;
							} else if (TSystem.IsKeyRelease(1048608)) { //技能加点
								if (Status.m_nSkillPoint > 0 && isSkillActive(key13, nMenu3)) {
									if (Status.m_pSkill[key13][nMenu3].m_nNum < 6) {
										Status.m_pSkill[key13][nMenu3].m_nNum++;
										Item.m_nItemNum[nMenu3]++;
										Status.m_nSkillPoint--;
										if (Status.m_pSkill[key13][nMenu3].m_nNum == 2) {
											//放入第一个空的快捷键
											int nStart = (key13 - 1) * 5;
											for (int i = 0; i < 5; i++) {
												int nHotKey = nStart + i;
												if (Status.m_pHotKey[nHotKey].m_nIndex == 0) {
													Status.m_pHotKey[nHotKey].m_nType = 6;
													Status.m_pHotKey[nHotKey].m_nIndex = key13;
													Status.m_pHotKey[nHotKey].m_nNum = nMenu3;
													if (cGame.s_hero.nClass == key13) {
														Item.m_pImgIcon[nHotKey + 25] = Item.m_pImgIcon[nMenu3];
														bRefresh = true;
													}
													break;
												}
											}
										}
									}
								}
							}
						}
						break;
					case 4: //任务界面
						if (TSystem.IsKeyRelease(65540)) {
							// The cursor moves over 10 quests but stays put when the target quest
							// is inactive.
							nCount = nMenu3;
							if (--nMenu3 < 0)
								nMenu3 = 9;
							if (!Status.m_pQuest[key13][nMenu3].m_bQuest)
								nMenu3 = nCount;
						} else if (TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(131328)) {
							nCount = nMenu3;
							if (++nMenu3 > 9)
								nMenu3 = 0;
							if (!Status.m_pQuest[key13][nMenu3].m_bQuest)
								nMenu3 = nCount;
						} else if (TSystem.IsKeyRelease(1024)) {
							if (Status.m_pQuest[key13][nMenu3].m_bQuest) {
								nMenu4 = 13;
								cGame.Map_initMiniMap();
							}
						} else if (TSystem.IsKeyRelease(1050656)) {
							if (Status.m_pQuest[key13][nMenu3].m_bQuest) {
								nMenu2 = 5;
								nMenu7 = 0;
								Menu_backupCursor();
							}
						}
						break;
					case 6: //游戏设置与附加信息
						if (TSystem.IsKeyRelease(65540)) {
							if (--nMenu3 < 0)
								nMenu3 = 6 - 1;
							Menu_setCursor(pPopup.pMainMenu[nMenu1][6]);
						} else if (TSystem.IsKeyRelease(131328)) {
							if (++nMenu3 > 6 - 1)
								nMenu3 = 0;
							Menu_setCursor(pPopup.pMainMenu[nMenu1][6]);
						} else if (TSystem.IsKeyRelease(1048608)) {
							if (nMenu3 == 0) {
								Intent intent = new Intent(MainActivity.instance,
										PublicSoftWareListActivity.class);
								intent.addFlags(800000256);
								MainActivity.instance.startActivity(intent);
							} else if (nMenu3 > 0) {
								int[] cmds = { 2, 3, 5, 6, 4 };
								//部分场景不能使用该功能
								if ((cGame.nMapCurr == 1 || (cGame.nMapCurr >= 102 && cGame.nMapCurr <= 111))
										&& cmds[nMenu3 - 1] == 6) {
									cGame.Layer_setPopupMessage(
											(cGame.nMapCurr == 1 ? 187 : 230), false);
									return;
								}
								nMenu2 = 6;
								nMenu4 = cmds[nMenu3 - 1];
								Menu_backupCursor();
								nCursor2[2] = 2;
								if (nMenu4 == 2) {
									Menu_setCursor(49);
									nMenu6 = 0;
								} else if (nMenu4 == 3) {
									Menu_setCursor(50);
								} else {
									Menu_setCursor(51);
								}
								if (nMenu4 == 4) {
									nMenu5 = 1;
								}
								if (cGame.m_nOption[0] == 0) {
									SoundPlayer.Sound_setNextSound(26);
								}
							}
						}
						break;
					case 14: { //装备对比界面
						int m_nType = Status.m_pItem[key13][nMenu3].m_nType;
						int m_nNum = Status.m_pItem[key13][nMenu3].m_nNum;
						int m_nIndex = Status.m_pItem[key13][nMenu3].m_nIndex;
						if (TSystem.IsKeyRelease(262160)) {
							if (nMenu3 % 6 == 0) {
								nMenu3 += 5;
							} else {
								if (--nMenu3 < 0)
									nMenu3 = 47;
							}
						} else if (TSystem.IsKeyRelease(524352)) {
							if (nMenu3 % 6 == 5) {
								nMenu3 -= 5;
							} else {
								if (++nMenu3 > 47)
									nMenu3 = 0;
							}
						} else if (TSystem.IsKeyRelease(65540)) {
							nMenu3 -= 6;
							if (nMenu3 < 0) { // 翻页
								nMenu3 += 48;
								Popup_IconChange(key13, nMenu7);
							} else {
								if (nMenu3 < 24)
									Popup_IconChange(key13, nMenu7);
							}
						} else if (TSystem.IsKeyRelease(131328)) {
							nMenu3 += 6;
							if (nMenu3 > 47) { // 翻页
								nMenu3 -= 48;
								Popup_IconChange(key13, nMenu7);
							} else {
								if (nMenu3 >= 24)
									Popup_IconChange(key13, nMenu7);
							}
						} else if (TSystem.IsKeyRelease(1049632)) { // 装备穿戴
							// j is the cell within the current page. It must be below the shown
							// icon count, and m_nItemNum[j + 24] gives its bag 0 index.
							int j = nMenu3 % 24;
							if (j < Item.m_nIcon) {
								j += 24;
								int index = Item.m_nItemNum[j];
								if (Status.m_pItem[0][index].m_nNum > 0) {
									// Slots 1 and 4 take type 0, slot 3 takes type 3, and every
									// other slot takes type 1.
									if (nMenu7 == 1 || nMenu7 == 4)
										type = 0;
									else if (nMenu7 == 3)
										type = 3;
									else
										type = 1;
									if (Status.m_pItem[0][index].m_nType == type
											&& Item.Item_Wear(0, type, 0, index)) {
										nMenu1 = 1;
										nMenu3 = nMenu7;
										nMenu7 = 0;
										Menu_setCursor(pPopup.pMainMenu[nMenu1][6]);
										bRefresh = true;
										Popup_IconChange(key13, nMenu3);
									}
								}
							}
						} else if (TSystem.IsKeyRelease(2048)) {
							int j = nMenu3 % 24;
							if (j < Item.m_nIcon) {
								nMenu2 = 5;
								// nMenu6 keeps the compared slot while the detail page is open,
								// and it is restored on return.
								nMenu6 = nMenu7;
								nMenu7 = 0;
								Menu_backupCursor();
							}
						} else if (TSystem.IsKeyRelease(32768)) { // 取消
							nMenu1 = 1;
							nMenu3 = nMenu7;
							nMenu7 = 0;
							Menu_setCursor(pPopup.pMainMenu[nMenu1][6]);
							bRefresh = true;
							Popup_IconChange(key13, nMenu3);
						}
						break;
					}
					case 15: //触屏商店
						StoreManager.update();
						break;
					case 16: //提示是否消费
						if (TSystem.IsTouchKeyRelease(103)) {
							if (cGame.isBuyTicket) {
								//发送支付请求
								int result = ServerManager.sendMessage_Pay(4,
										33, 1);
								// 提示充值消息
								if (result == 0) { //支付成功
									StoreManager.buyLataleTicket();
									cGame.m_pMenu.chargeInfo = MainActivity.resources
											.getString(R.string.QQ_SMS_SUCCESS_MSG);
								} else if (result == -106112
										|| result == -106113
										|| result == -106114) {
									cGame.m_pMenu.chargeInfo = cGame.s_Text[25];
								} else if (result == 100) {
									cGame.m_pMenu.chargeInfo = cGame.s_Text[27];
								} else if (result == -1) {
									cGame.m_pMenu.chargeInfo = cGame.s_Text[21];
								} else {
									cGame.m_pMenu.chargeInfo = cGame.s_Text[26];
								}
								cGame.m_pMenu.nMenu1 = 19;
								TSystem.setCurScreen(66);
							} else {
								cGame.bPopup = true;
								cGame.m_pMenu.bRefresh = true;
								cGame.m_pMenu.Menu_InitParam();
								cGame.m_pMenu.Menu_setCursor(0);
								// Keys are cleared so the nested call sees no release and only
								// reinitializes the popup state.
								TSystem.clearAllKey();
								cGame.m_pMenu.Popup_Proc();
								if (cGame.pScriptData == null) {
									cGame.switchState(8);
									TSystem.setCurScreen(4);
									nMenu1 = 15;
									cGame.m_pMenu.isFromGameShop = true;
									nMenu2 = 1;
									StoreManager.init();
									StoreManager.changeSubState(4);
									if (StoreManager.curPage[4] == 0) {
										StoreManager.nextPage();
									}
									StoreManager.updateCurItem(
											4, 1, 0);
								}
								cGame.nMainTimer2 = 0;
								StoreManager.gotoCharge();
							}
						} else if (TSystem.IsTouchKeyRelease(104)) {
							cGame.bPopup = false;
							nMenu4 = 0;
							nMenu6 = 0;
							cGame.switchState(9);
							cGame.isShowCharge = false;
						}
						break;
					case 17: //充值提示
						if (TSystem.IsTouchKeyRelease(103)) {
							MainActivity.SMSCharge();
							cGame.m_pMenu.nMenu1 = 18;
							cGame.m_pMenu.chargeInfo = MainActivity.resources
									.getString(R.string.QQ_SMS_SEND_MSG);
						} else if (TSystem.IsTouchKeyRelease(104)) {
							cGame.bPopup = false;
							nMenu4 = 0;
							nMenu6 = 0;
							cGame.switchState(9);
							cGame.isShowCharge = false;
						}
						break;
					case 19: //充值反馈界面
						if (TSystem.IsTouchKeyRelease(104)) {
							cGame.bPopup = false;
							nMenu4 = 0;
							nMenu6 = 0;
							cGame.switchState(9);
							cGame.isShowCharge = false;
						}
						break;
					}
				}
			} else if (TSystem.IsKeyRelease(32768) && nMenu2 < 211) { //返回上一级
				if (nMenu1 == 14) { //装备对比
					nMenu2 = 1;
					nMenu7 = nMenu6;
					nMenu6 = 0;
					return;
				}
				if (nMenu2 == 6) {
					if (nMenu4 >= 11 && nMenu4 <= 22) {
						nMenu6 = nMenu7;
					} else if (nMenu4 == 3) {
						// Leaving command 3 writes the 64 option values to file 0.
						Util.Util_FileSave(0, cGame.m_nOption, 64);
					}
				}
				if (nMenu2 == 5) {
					nMenu2 = 1;
					nMenu7 = 0;
					nMenu5 = 0;
					Menu_restoreCursor();
				} else if (nMenu4 >= 11 && nMenu4 != 26) {
					if (nMenu4 == 23 || nMenu4 == 29)
						nMenu6 = 1;
					nMenu4 = 2;
					nScroll = 0;
					Menu_setCursor(49);
				} else {
					if (nMenu2 != 5 && nMenu2 != 6 && (nMenu6 > 0 || nMenu4 > 0)) {
						nMenu6 = 0;
						nMenu4 = 0;
						nMenu3 = 0;
						for (int i = 0; i < 4; i++) {
							Status.m_pEnchant[i].init();
						}
						Popup_IconChange(key13, nMenu3);
					}
					nMenu2 = 1;
					nMenu6 = 0;
					nMenu5 = 0;
					Menu_restoreCursor();
				}
			} else if (nMenu2 == 2) { //弹窗第2级菜单
				// The strengthen roll runs once the animation counter passes 50 frames. The
				// success threshold is the equipment's endurance as a percent of 2000, with a
				// floor of 20 below 400 (for example, 1500 gives 75). The roll succeeds when
				// nTemp2 is below that threshold, and the roll cannot fail on map 1.
				if (nMenu4 == 4) {
					if (++nCursor[5] > 50) {
						int nTemp = Util.getRandom(100);
						nCursor[2] = 0;
						nCursor[3] = -1;
						int nTemp1;
						int nTemp2;
						if (Status.m_pItemEquip[nMenu3].m_nEndure < 400)
							nTemp1 = 20;
						else
							nTemp1 = Status.m_pItemEquip[nMenu3].m_nEndure
									* 100 / 2000;
						// When the low two bits of nMainTimer are both set, the roll range is
						// halved, which makes a success more likely on those frames.
						if ((cGame.nMainTimer & 3) == 3)
							nTemp2 = Util.getRandom(100 / 2);
						else
							nTemp2 = Util.getRandom(100);
						if (nTemp2 >= nTemp1 && cGame.nMapCurr != 1) {
							nMenu4 = 6;
							// On a failed roll, nTemp above 30 also passes the target's bag index
							// to Item_sortItem. That same nTemp later picks popup message 126
							// instead of 125.
							if (nTemp > 30) {
								Item.Item_sortItem(0, Status.m_pEnchant[1].m_nPrt);
							}
						} else if (Item.Item_strengthenUpgrade(
								Status.m_pEnchant[0], Status.m_pEnchant[1],
								null)) {
							nMenu4 = 5;
							int nIndex = Status.m_pItem[0][Status.m_pEnchant[1].m_nPrt].m_nIndex;
							// Equipment icons of type 0 with index 60 and above share one icon per
							// block of ten (for example, 75 maps to 61).
							if (Status.m_pEnchant[1].m_nType == 0
									&& nIndex >= 60)
								nIndex = (nIndex - 60)
										/ 10 + 60;
							Item.m_pImgIcon[43] = Item.Item_LoadIconImage(
									Status.m_pEnchant[1].m_nType, nIndex);
							Item.m_pImgIcon[(Status.m_pEnchant[0].m_nPrt % 24)] = Item.m_pImgIcon[43];
						} else {
							nMenu4 = 6;
						}
						//修改耐久
						Status.m_pItemEquip[nMenu3].m_nEndure -= Status.m_pItemEquip[nMenu3].m_nEndure * 10 / 100;
						if (Status.m_pItemEquip[nMenu3].m_nEndure < 0)
							Status.m_pItemEquip[nMenu3].m_nEndure = 0;
						//更改强化卷轴数值
						nMenu3 = Status.m_pEnchant[0].m_nPrt;
						// When the last scroll is removed, later bag entries shift down by one.
						// The saved index of the second consumed stack must shift with them, or it
						// would point at the wrong item.
						if (Status.m_pItem[2][nMenu3].m_nNum == 1) {
							if (nMenu3 < Status.m_pEnchant[2].m_nPrt)
								Status.m_pEnchant[2].m_nPrt--;
							Item.Item_sortItem(2, nMenu3);
						} else
							Status.m_pItem[2][nMenu3].m_nNum--;
						Status.m_pEnchant[0].init();
						nMenu3 = Status.m_pEnchant[2].m_nPrt;
						// The second stack is consumed by the whole count recorded in
						// m_pEnchant[2], not by one.
						if (Status.m_pItem[2][nMenu3].m_nNum == Status.m_pEnchant[2].m_nNum) {
							Item.Item_sortItem(2, nMenu3);
						} else
							Status.m_pItem[2][nMenu3].m_nNum -= Status.m_pEnchant[2].m_nNum;
						Status.m_pEnchant[2].init();
						if (Item.m_pImgIcon[40] != null)
							Item.m_pImgIcon[40] = null;
						if (Item.m_pImgIcon[41] != null)
							Item.m_pImgIcon[41] = null;
						if (Item.m_pImgIcon[42] != null)
							Item.m_pImgIcon[42] = null;
						if (nMenu4 != 5) {
							if (nTemp > 30) {
								if (Item.m_pImgIcon[43] != null)
									Item.m_pImgIcon[43] = null;
								cGame.Layer_setPopupMessage(126, false);
							} else
								cGame.Layer_setPopupMessage(125, false);
						}
						// Progress is never saved while on map 1.
						if (cGame.nMapCurr != 1) {
							Util.Util_SaveData();
						}
					}
				} else if (nMenu4 != 4) {
					// Cursor animation 41 starts at frame -1 so the first update shows frame 0.
					// The looping sound plays only when option 1 is on.
					if (TSystem.IsKeyRelease(1049632) && nMenu4 == 3) { //开始强化，强化动画
						nMenu4 = 4;
						nCursor[2] = 41;
						nCursor[3] = -1;
						nCursor[5] = 0;
						if (cGame.m_nOption[1] != 0) {
							SoundPlayer.Sound_setNextSound(24);
							SoundPlayer.Sound_setNextSoundLoop(true);
						}
						// The start and leave key masks share bits. Clearing the keys stops this
						// same release from also firing the leave branch just below in this frame.
						TSystem.clearAllKey();
					}
					if (TSystem.IsKeyRelease(1050656)) {
						key13 = 0;
						nMenu2 = 1;
						nMenu6 = nMenu3;
						nMenu5 = 0;
						nMenu3 = 0;
						Menu_restoreCursor();
						Popup_IconChange(key13, nMenu3);
						// A value of 5 or more means a result is on screen, so the strengthen
						// state and its result icons are dropped.
						if (nMenu4 >= 5) {
							nMenu6 = 0;
							nMenu4 = 0;
							if (Item.m_pImgIcon[41] != null)
								Item.m_pImgIcon[41] = null;
							if (Item.m_pImgIcon[43] != null)
								Item.m_pImgIcon[43] = null;
						}
					}
				}
			} else if (nMenu2 == 3) { //弹窗第3级菜单 附魔概率计算，附魔按钮判定
				// The enchant roll uses the same odds as strengthening. Success sets nMenu6 to 4,
				// and failure sets it to 5.
				if (nMenu6 == 3) { //开始附魔
					if (++nCursor[5] > 50) {
						int nTemp = Util.getRandom(100);
						nCursor[2] = 0;
						nCursor[3] = -1;
						int nTemp1;
						int nTemp2;
						if (Status.m_pItemEquip[nMenu3].m_nEndure < 400)
							nTemp1 = 20;
						else
							nTemp1 = Status.m_pItemEquip[nMenu3].m_nEndure
									* 100 / 2000;
						if ((cGame.nMainTimer & 3) == 3)
							nTemp2 = Util.getRandom(100 / 2);
						else
							nTemp2 = Util.getRandom(100);
						if (nTemp2 >= nTemp1 && cGame.nMapCurr != 1) {
							nMenu6 = 5;
							if (nTemp > 30) {
								Item.Item_sortItem(0, Status.m_pEnchant[1].m_nPrt);
							}
						} else {
							nMenu6 = 4;
							Item.Item_enchantUpgrade(Status.m_pEnchant[0],
									Status.m_pEnchant[1], null);
						}
						//修改耐久
						Status.m_pItemEquip[nMenu3].m_nEndure -= Status.m_pItemEquip[nMenu3].m_nEndure * 10 / 100;
						if (Status.m_pItemEquip[nMenu3].m_nEndure < 0)
							Status.m_pItemEquip[nMenu3].m_nEndure = 0;
						//更改附魔卷轴数值
						nMenu3 = Status.m_pEnchant[0].m_nPrt;
						if (Status.m_pItem[2][nMenu3].m_nNum == 1) {
							Item.Item_sortItem(2, nMenu3);
						} else
							Status.m_pItem[2][nMenu3].m_nNum--;
						if (Item.m_pImgIcon[40] != null)
							Item.m_pImgIcon[40] = null;
						if (Item.m_pImgIcon[41] != null)
							Item.m_pImgIcon[41] = null;
						if (nMenu6 != 4) {
							if (nTemp > 30) {
								if (Item.m_pImgIcon[42] != null)
									Item.m_pImgIcon[42] = null;
								cGame.Layer_setPopupMessage(124, false);
							} else
								cGame.Layer_setPopupMessage(123, false);
						}
						if (cGame.nMapCurr != 1) {
							Util.Util_SaveData();
						}
					}
				} else if (nMenu6 != 3) {
					if (TSystem.IsKeyRelease(1049632) && nMenu6 == 2) {
						nMenu6 = 3;
						nCursor[2] = 41;
						nCursor[3] = -1;
						nCursor[5] = 0;
						if (cGame.m_nOption[1] != 0) {
							SoundPlayer.Sound_setNextSound(24);
							SoundPlayer.Sound_setNextSoundLoop(true);
						}
						TSystem.clearAllKey();
					}
					if (TSystem.IsKeyRelease(1050656)) {
						// nCount keeps the old nMenu6 because it is overwritten before the result
						// check.
						nCount = nMenu6;
						key13 = 0;
						nMenu2 = 1;
						nMenu5 = 0;
						nMenu3 = 0;
						nMenu6 = 2;
						Menu_restoreCursor();
						Popup_IconChange(key13, nMenu3);
						if (nCount >= 4) {
							nMenu6 = 0;
							nMenu4 = 0;
							if (Item.m_pImgIcon[41] != null)
								Item.m_pImgIcon[41] = null;
							if (Item.m_pImgIcon[42] != null)
								Item.m_pImgIcon[42] = null;
						}
					}
				}
			} else if (nMenu2 == 4) { //快捷键编辑 第四级菜单
				if (TSystem.IsKeyRelease(262160)) {
					if (--nMenu6 < 0)
						nMenu6 = 5 - 1;
				} else if (TSystem.IsKeyRelease(524352)) {
					if (++nMenu6 > 5 - 1)
						nMenu6 = 0;
				} else if (TSystem.IsKeyRelease(1049632)) {
					Item pHotKey = new Item();
					boolean bActive = true;
					// This reduces to nMenu1 == 3. A skill may only go into the hotkey row of its
					// own class, where the row is the class index minus 1.
					if (nMenu1 != 2 && nMenu1 == 3) {
						if (Status.m_pHotKey[15].m_nType == 6 && Status.m_pHotKey[15].m_nIndex != nMenu5 + 1)
							bActive = false;
					}
					if (bActive) {
						// Each hotkey row has 5 slots starting at row * 5. Any existing copy of
						// the staged entry in this row is cleared first, so a row never holds it
						// twice.
						nCount = nMenu5 * 5;
						for (int i = 0; i < 5; i++) {
							if (Status.m_pHotKey[nCount + i].m_nType == Status.m_pHotKey[15].m_nType
									&& Status.m_pHotKey[nCount + i].m_nIndex == Status.m_pHotKey[15].m_nIndex
									&& Status.m_pHotKey[nCount + i].m_nNum == Status.m_pHotKey[15].m_nNum) {
								Status.m_pHotKey[nCount + i].init();
								if (Item.m_pImgIcon[nCount + 25 + i] != null)
									Item.m_pImgIcon[nCount + 25 + i] = null;
								break;
							}
						}

						// This swaps the chosen slot with staging slot 15 through pHotKey, and
						// swaps their icons with icon 40 to match.
						nCount += nMenu6;
						Util.memcpyCItemToCItem(pHotKey, Status.m_pHotKey[nCount]);
						Util.memcpyCItemToCItem(Status.m_pHotKey[nCount], Status.m_pHotKey[15]);
						Util.memcpyCItemToCItem(Status.m_pHotKey[15], pHotKey);
						Image pImg1 = Item.m_pImgIcon[25 + nCount];
						Item.m_pImgIcon[25 + nCount] = Item.m_pImgIcon[40];
						Item.m_pImgIcon[40] = pImg1;
						bRefresh = true;
					}

				}
			} else if (nMenu2 == 5) { //查看物品精力 第五级菜单
				if (TSystem.IsTouchKeyRelease(117)) {
					nMenu1 = 15;
					nMenu2 = 1;
					StoreManager.init();
				} else {
					if (TSystem.IsKeyRelease(1048608)) { //返回
						if (nMenu1 == 14) { //装备对比
							nMenu2 = 1;
							nMenu7 = nMenu6;
							nMenu6 = 0;
							return;
						}
						if (nMenu4 < 11) {
							nMenu2 = 1;
							nMenu5 = 0;
							Menu_restoreCursor();
						} else { //返回强化动画的判断
							nMenu4 = 2;
							nScroll = 0;
							Menu_setCursor(49);
						}
					} else {
						if (nScroll != 0) { // 可以滚动
							if (TSystem.IsKeyRelease(65540)) {
								// nScroll is the last page index of the text, and nMenu7 wraps
								// over 0..nScroll.
								if (--nMenu7 < 0)
									nMenu7 = nScroll;
							} else if (TSystem.IsKeyRelease(131328)) {
								if (++nMenu7 > nScroll)
									nMenu7 = 0;
							}

						}
					}
				}
			} else if (nMenu2 == 6) {
				Menu_ProcSub();
			} else if (nMenu2 >= 211) {
				Popup_procBoxOpenMenu(); //宝箱开启菜单
			}

			//-----------------------------
			//动画更新
			if (nMenu2 <= 4) {
				// This advances the cursor animation. When animation 2 finishes, it chains into
				// animation 3.
				if (++nCursor[3] >= pSpr._CSprAni_m_nCnt[nCursor[2]]) {
					nCursor[3] = 0;
					if (nCursor[2] == 2) {
						nCursor[2]++;
					}
				}
			}
			SoundPlayer.Sound_NextSoundPlay();
		}
	}

	// update igm title
	boolean updateIGMTitle() {
		boolean bUpdate = false;

		// Only the first released key in this order is handled per call; the result reports
		// whether any was.
		if (TSystem.IsTouchKeyRelease(0)) {
			TSystem.setCurScreen(6);
			nMenu1 = 0;
			bUpdate = true;
		} else if (TSystem.IsTouchKeyRelease(1)) {
			TSystem.setCurScreen(7);
			nMenu1 = 1;
			bUpdate = true;
		} else if (TSystem.IsTouchKeyRelease(2)) {
			TSystem.setCurScreen(9);
			nMenu1 = 2;
			bUpdate = true;
			resetScroll();
		} else if (TSystem.IsTouchKeyRelease(3)) {
			TSystem.setCurScreen(11);
			nMenu1 = 3;
			bUpdate = true;
			resetScroll();
		} else if (TSystem.IsTouchKeyRelease(4)) {
			TSystem.setCurScreen(13);
			nMenu1 = 4;
			bUpdate = true;
			resetScroll();
		} else if (TSystem.IsTouchKeyRelease(5)) {
			TSystem.setCurScreen(15);
			nMenu1 = 5;
			bUpdate = true;
		} else if (TSystem.IsTouchKeyRelease(6)) {
			TSystem.setCurScreen(16);
			nMenu1 = 6;
			bUpdate = true;
		} else if (TSystem.IsTouchKeyRelease(117)) {
			nMenu1 = 15;
			StoreManager.init();
			bUpdate = true;
		}
		return bUpdate;
	}
	
	
	// get item price; an unknown type is returned unchanged
	int getItemPrice(int nType, int nItem) {
		int nPrice = nType;
		// Item
		if (nType == 0) {
			nPrice = cGame.pItemArm[nItem].m_nPrice;
		} else if (nType == 1) {
			nPrice = cGame.pItemShield[nItem].m_nPrice;
		} else if (nType == 3) {
			nPrice = cGame.pItemStone[nItem].m_nPrice;
		} else if (nType == 4) {
			nPrice = cGame.pItemPortion[nItem].m_nPrice;
		} else if (nType == 5) {
			nPrice = cGame.pItemFood[nItem].m_nPrice;
		} else if (nType == 10) {
			nPrice = cGame.pItemMob[nItem].m_nPrice;
		} else if (nType == 11) {
			nPrice = cGame.pItemEtc[nItem].m_nPrice;
		}
		return nPrice;
	}
	
	
	// number draw mini
	void drawNumberMini(int x, int y, int num, int nPal) {
		Image pImg = m_pImgCount[nPal];
		// Right-aligned at x, at most three digits; n holds hundreds, then tens, e.g. 47 draws 4
		// at x - 4 and 7 at x.
		int n = num / 100;
		if (num > 99) cGame.drawRegion(pImg, x - 8, y, 5, 7, 5 * n, 0, 0);
		if (num > 9) {
			n = (num - n * 100) / 10;
			cGame.drawRegion(pImg, x - 4, y, 5, 7, 5 * n, 0, 0);
		}
		cGame.drawRegion(pImg, x, y, 5, 7, 5 * (num % 10), 0, 0);
	}
	
	
	// number draw mini
	void drawNewNumberMini(int x, int y, int num, int nPal) {
		Image pImg = m_pImgCount[nPal];
		int n = num / 100;
		// Same layout as drawNumberMini at double size: 10 x 14 glyphs stepped 8 px apart.
		if (num > 99) cGame.drawRegion(pImg, x - 16, y, 10, 14, 10 * n, 0, 0);
		if (num > 9) {
			n = (num - n * 100) / 10;
			cGame.drawRegion(pImg, x - 8, y, 10, 14, 10 * n, 0, 0);
		}
		cGame.drawRegion(pImg, x, y, 10, 14, 10 * (num % 10), 0, 0);
	}
	
	
	// draw string
	void drawString(String str, int x, int y, int anchor) {
		cGame.drawString(str, x, y, anchor, cGame.PIC_FONT_SMALL, 0);
	}
	
	
	// num draw 2
	void drawNumber2(int x, int y, int num, int nAnchor, int nPal) {
		// The initial f is overwritten by every branch below; only n and f from the matching
		// branch are used.
		int n, f, dx;

		dx = 7;
		f = 244 * nPal;
		// Picks digit count n and leading place value f, e.g. 345 gives n = 3, f = 100.
		if (num > 99999999) {
			n = 9;
			f = 100000000;
		} else if (num > 9999999) {
			n = 8;
			f = 10000000;
		} else if (num > 999999) {
			n = 7;
			f = 1000000;
		} else if (num > 99999) {
			n = 6;
			f = 100000;
		} else if (num > 9999) {
			n = 5;
			f = 10000;
		} else if (num > 999) {
			n = 4;
			f = 1000;
		} else if (num > 99) {
			n = 3;
			f = 100;
		} else if (num > 9) {
			n = 2;
			f = 10;
		} else {
			n = 1;
			f = 1;
		}
		
		// Anchor 1 ends the number at x; anchor 2 centres it, e.g. 3 digits with dx 7 start 7 px
		// left.
		if (nAnchor == 1) {
			x -= (n - 1) * dx;
		} else if (nAnchor == 2) {
			x -= ((n - 1) * dx) >> 1;
		}

		// Paints one digit per pass, from the highest place down; each digit is module 439 plus
		// its value.
		do {
			n = num / f;
			m_pSprMain.paintModule(cGame.s_g, n + 439, 0, 0, x, y, 0);
			num += -f * n;
			f /= 10;
			x += dx;
		} while (f > 0);
	}

	
	// num draw
	void drawNumber(int x, int y, int num, int nAnchor) {
		drawNumber2(x, y, num, nAnchor, 0);
	}
/**
 * Builds the name line (bName) or the description of an item, skill or quest into cGame.m_pStr and
 * draws it at x, y. nPrt selects an equipped slot (0, nType is the slot), an item of type nType
 * (1), a skill (2) or a quest (3).
 */
void Popup_drawString(int nType,int nIndex,int x,int y,int nItem,int nPrt,boolean bName)
	{
		String[]	pStr	= m_pStr;
		// This is the base offset into cGame.pSkillA for each skill type; an active skill is
		// pSkillA[nSkill[nType] + nIndex]. Example: type 2, index 5 reads pSkillA[17]. Entry 0
		// adds nothing to the pSkillP lookups.
		int[]		nSkill	= new int[]{ 0, 0, 12, 20 };		// first active skill of each skill type
		boolean		bEquip	= false;
		int			i, j;
		int			n;
		int			nWea	= 0;
		int			nAtt;
		int			nItemIndex;
		Item		pArm;
		Item		pShield;
		Item		pItemStone;
		Item		pItemPortion;
		Item		pItemFood;
		Item		pItemEtc;
		Item[]		pEquip;
		
		nItemIndex = nMenu3;
		// In menu 14 the cursor is mapped through Item.m_nItemNum from entry 24 onward, 24 entries
		// per page, so nMenu3 5 and nMenu3 29 both read m_nItemNum[29]. nItem is overwritten as
		// well, so endurance and stats read the same entry.
		if (nMenu1 == 14)
		{
			nItemIndex = Item.m_nItemNum[(nItemIndex % 24) + 24];
			nItem = nItemIndex;
		}
		
		// An empty equipment slot returns before anything is written or drawn, so cGame.m_pStr
		// keeps its previous contents.
		if (nPrt == 0)
		{	// equipped item: map the equipment slot to its item type
			if (Status.m_pEquipItem[nType].m_nNum == 0)
			{
				return;
			}
			
			bEquip	= true;
			nPrt	= 1;
			nIndex	= Status.m_pEquipItem[nType].m_nIndex;
			// Slots 0, 2, 5, 6 and 7 are drawn as shields (type 1), slots 1 and 4 as weapons (type
			// 0), and slot 3 as a stone (type 3). Any other slot number passes through unchanged.
			if(nType == 0)	nType = 1;
			else
			if(nType == 1 || nType == 4)	nType = 0;
			else
			if(nType == 2)	nType = 1;
			else
			if(nType == 3)	nType = 3;
			else
			if(nType == 5)	nType = 1;
			else
			if(nType == 6)	nType = 1;
			else
			if(nType == 7)	nType = 1;
		}
		
		// This picks where per-item stats and endurance come from. Menu 1 and equipped slots read
		// Status.m_pEquip, menu 23 reads Status.m_pSaveItemStat, and everything else reads
		// Status.m_pItemEquip.
		if(nMenu1 == 1)			pEquip = Status.m_pEquip;
		else if(nMenu1 == 23)	pEquip = Status.m_pSaveItemStat;
		else if(bEquip)			pEquip = Status.m_pEquip;
		else					pEquip = Status.m_pItemEquip;
	
		if (nPrt == 1)
		{	// equipment
			if (nType == 0)
			{	// weapon
				pArm = cGame.pItemArm[nIndex];
				if (bName)
				{
					if(cGame.nScriptCode != 51)
					{	// count the extra stats of the item, at most 4
						// The number of non-zero extra stats, capped at 4, picks the name prefix
						// pStr[249] to pStr[252]. Under script 51 nothing is counted and the plain
						// name is shown.
						for(i = 0; i < 15; ++ i)
						{
							if(pEquip[nItemIndex].m_nStat[i] != 0)
							{
								nWea ++;
							}
						}
						
						if(nWea > 4)
							nWea = 4;
					}
					if(nWea > 0)
					{
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, pStr[nWea + 248], 0, 0);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pArm.name, pArm.name.length() >> 1);
					}
					else
					{
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, pArm.name, 0, 0);
					}
					
					// The level suffix on the name is added only for weapons that have help text.
					if(pArm.help != null)
					{
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[59], 3);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pArm.m_nLevel);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
					}
				}
				else
				{
					if(pArm.help!=null)
						cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pArm.help, 0, 0);
					else
					{	// no help text: describe the weapon by its update states
						// Without help text, the weapon index range decides which m_nUpdateState
						// entries are listed. Below 70 it lists entries 1 and 2, below 80 entries
						// 5 and 6, below 100 entry 0, and below 110 none. Otherwise it lists
						// entries 3 and 4.
						i = nIndex;
						if (i < 70)
						{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[401], m_pStr[401].length()>>1);
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[405], m_pStr[405].length()>>1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[i].m_nUpdateState[1]);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], 1);
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[406], m_pStr[406].length()>>1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[i].m_nUpdateState[2]);
						}
						else if (i < 80)
						{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[409], m_pStr[409].length()>>1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[i].m_nUpdateState[5]);
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[410], m_pStr[410].length()>>1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[i].m_nUpdateState[6]);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], 1);
						}
						else if (i < 90)
						{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[402], m_pStr[402].length()>>1);
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[411], m_pStr[411].length()>>1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[i].m_nUpdateState[0]);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], 1);
						}
						else if (i < 100)
						{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[411], m_pStr[411].length()>>1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[i].m_nUpdateState[0]);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], 1);
						}
						else if (i < 110)
						{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[403], m_pStr[403].length()>>1);
						}
						else 
						{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[404], m_pStr[404].length()>>1);
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[407], m_pStr[407].length()>>1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[i].m_nUpdateState[3]);
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[408], m_pStr[408].length()>>1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[i].m_nUpdateState[4]);
						}
					}
				}
				
				if (!bName)
				{
					// pStr[85] is put between the help text and the stats only when some text
					// precedes it.
					if(cGame.m_pStr.length() != 0)
					{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					}
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[60], 4);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pArm.m_nMinAtt);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[24], 1);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pArm.m_nMaxAtt);
					
					if(cGame.nScriptCode != 51)
					{	// endurance
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[86], 4);
						// Endurance is read at nItem, while the extra stats are read at nItemIndex
						// (nMenu3); the two coincide when menu 14 has set both.
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
					}
				
					cGame.m_pStr	= cGame.m_pStr + "\n";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[87], 5);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pArm.m_nLevel);
					
					// Extra stats are left out only when script 51 and submenu 5 both hold.
					if(cGame.nScriptCode != 51 || nMenu2 != 5)
					{	// extra stats of the item with their bonus
						for(i = 0, j = 0; i < 15; ++ i)
						{
							nAtt = pEquip[nItemIndex].m_nStat[i];
							if(nAtt != 0)
							{
								// Both branches append a newline, so every stat starts on its own
								// line.
								if(j ++ == 0)
								{
									cGame.m_pStr	= cGame.m_pStr + "\n";
								}
								else
								{
									cGame.m_pStr	= cGame.m_pStr + "\n";
								}
								
								// stat name
								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[i + 297], 3);
								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[i + 91], pStr[i + 91].length() >> 1);
								
								// bonus of the stat level, in tenths
								nAtt = cGame.pPuzzle[i].m_nStatLevel[nAtt - 1];
								if(i < 4)nAtt *= 10;
								
								cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, nAtt / 10);
								nAtt %= 10;
								if(nAtt != 0)
								{
									cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[12], 1 );
									cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, nAtt);
								}

								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], 1);
							}
						}
					}
				}
			}
			else if (nType == 1)
			{	// shield
				pShield = cGame.pItemShield[nIndex];
				if(bName)
				{
					if(cGame.nScriptCode != 51)
					{	// count the extra stats of the item, at most 4
						for(i = 0; i < 15; ++ i)
						{
							if(pEquip[nItemIndex].m_nStat[i] != 0)
							{
								nWea ++;
							}
						}
						
						if(nWea > 4)
							nWea = 4;
					}
					if(nWea > 0)
					{
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, pStr[nWea + 248], 0, 0);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pShield.name, pShield.name.length() >> 1);
					}
					else
					{
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, pShield.name, 0, 0);
					}

					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[59], 3);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pShield.m_nLevel);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
					}
				else			
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pShield.help, 0, 0);
				
				if (!bName)
				{
					// Shield descriptions always get pStr[85] first, even when the help text is
					// empty.
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[105], 4);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pShield.m_nDef);
					
					if(cGame.nScriptCode != 51)
					{	// endurance
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[86], 4);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
					}
				
					cGame.m_pStr	= cGame.m_pStr + "\n";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[87], 5);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pShield.m_nLevel);
					
					if(cGame.nScriptCode != 51 || nMenu2 != 5)
					{	// extra stats of the item with their bonus
						for(i = 0, j = 0; i < 15; ++ i)
						{
							nAtt = pEquip[nItemIndex].m_nStat[i];
							if(nAtt != 0)
							{
								if(j ++ == 0)
								{
									cGame.m_pStr	= cGame.m_pStr + "\n";
								}
								else
								{
									cGame.m_pStr	= cGame.m_pStr + "\n";
								}
								
								// stat name
								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[i + 297], 3);
								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[i + 91], pStr[i + 91].length() >> 1);
								
								// bonus of the stat level, in tenths
								nAtt = cGame.pPuzzle[i].m_nStatLevel[nAtt - 1];
								if(i < 4)nAtt *= 10;
								
								cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, nAtt / 10);
								nAtt %= 10;
								if(nAtt != 0)
								{
									cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[12], 1 );
									cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, nAtt % 10);
								}

								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], 1);
							}
						}
					}
				}
				}
			else if (nType == 3)
			{	// stone
				pItemStone = cGame.pItemStone[nIndex];
				if(bName)
				{
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pItemStone.name, 0, 0);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[166], 1);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[59], 3);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pItemStone.m_nLevel);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[167], 1);
				}
				else
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pItemStone.help, 0, 0);
				
				if (!bName)
				{
					// These are the label strings of the six stone stats in m_nStat order. Stats
					// from index 2 onward also get the pStr[63] suffix.
					int nURStr[] =	{ 95, 96, 91, 94, 93, 92 };	// string of each stone stat
					
					// Script 51 omits stone endurance. On both paths pStr[85] is appended once
					// more before the level.
					if(cGame.nScriptCode != 51)
					{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[86], 4);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
						cGame.m_pStr	= cGame.m_pStr + "\n";
					}
					else
					{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					}
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[87], 5);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pItemStone.m_nLevel);
					
					for(i = 0; i < 6; ++ i)
					{
						nAtt = pItemStone.m_nStat[i];
						if(nAtt != 0)
						{
							if(i == 0)
							{
								cGame.m_pStr	= cGame.m_pStr + "\n";
							}
							else
							{
								cGame.m_pStr	= cGame.m_pStr + "\n";
							}
							
							cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[nURStr[i]], pStr[nURStr[i]].length() >> 1);
							cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, nAtt);
							
							if(i > 1)
							{
								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[63], 4);
							}
						}
					}
				}
			}
			else if(nType == 4)
			{	// potion
				pItemPortion = cGame.pItemPortion[nIndex];
				if(bName)
				{
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pItemPortion.name, 0, 0);
				}
				else
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pItemPortion.help, 0, 0);
				
				if (!bName)
				{
					// pStr[85] is added only when at least one of HP and SP follows it.
					if(pItemPortion.m_nHP != 0 || pItemPortion.m_nSP != 0)
					{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					}
					
					if(pItemPortion.m_nHP != 0)
					{	// HP
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[301], 3);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[95], 3);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pItemPortion.m_nHP);
						cGame.m_pStr	= cGame.m_pStr + "\n";
					}
					
					if(pItemPortion.m_nSP != 0)
					{	// SP
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[302], 3);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[96], 3);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pItemPortion.m_nSP);
						cGame.m_pStr	= cGame.m_pStr + "\n";
					}
				}
			}
			else if (nType == 5)
			{	//food
				pItemFood = cGame.pItemFood[nIndex];
				if(bName)
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pItemFood.name, 0, 0);
				else
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pItemFood.help, 0, 0);
				
				if (!bName)
				{
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					// The effect label is pStr[238 + m_nEffect]. Effects above 1 get pStr[244]
					// after the tick value.
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[pItemFood.m_nEffect + 238], pStr[pItemFood.m_nEffect + 238].length() >> 1);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pItemFood.m_nTickValue);
					if(pItemFood.m_nEffect > 1)
					{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[244], pStr[244].length() >> 1);
					}
				}
			}
			else if(nType == 10)
			{	// mob item
				if(bName)
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, cGame.pItemMob[nIndex].name, 0, 0);
				else
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, cGame.pItemMob[nIndex].help, 0, 0);
			}
			else if (nType == 11)
			{	// others
				pItemEtc = cGame.pItemEtc[nIndex];
				if(bName)
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pItemEtc.name, 0, 0);
				else
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pItemEtc.help, 0, 0);
			}
		}
		else if(nPrt == 2)
		{	// Skill
			if(bName)
			{
				if(nType == 0)
				{
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillP[nIndex].name, 0, 0);
					if(nMenu2 != 5)
					{
					j = Status.m_pSkill[nType][nMenu3].m_nNum - 1;
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[87], 4);
						i =	getSkillLevelBoundary(nType, nIndex);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, i);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
											
						cGame.m_pStr	= cGame.m_pStr + "\n";
										// The passive name line names the previous passive skill
										// for indices above 2, except 3 and 6.
										if(nIndex > 2 && nIndex != 3 && nIndex != 6)
								{
								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[148], 7);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.pSkillP[nIndex - 1].name, cGame.pSkillP[nIndex - 1].name.length() >> 1);
								}
								}
				}
				else
				{
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillA[nSkill[nType] + nIndex].name, 0, 0);
					if(nMenu2 != 5)
					{
						j = Status.m_pSkill[nType][nMenu3].m_nNum - 1;
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[166], 1);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[87], 4);
					i =	getSkillLevelBoundary(nType, nIndex);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, i);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[167], 1);
							cGame.m_pStr	= cGame.m_pStr + "\n";
					// Within a type, indices that are multiples of 4 have no predecessor. Every
					// other index names the pSkillA entry one lower as the skill required first.
					if(( nIndex  & 3) != 0){
							cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[148], 7);
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.pSkillA[nIndex- 1 + nSkill[nType]].name, cGame.pSkillA[nIndex- 1 + nSkill[nType]].name.length() >> 1);
					}
								}
				}
			}
			else
			{
				if (nType == 0)
				{	// passive
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, cGame.pSkillP[nIndex].help, 0, 0);
					cGame.m_pStr 	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					
					// sort of stat the skill raises
					n = cGame.pSkillP[nIndex].m_nTypeStat;
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[n+298], 3 );
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[n+204], pStr[n+204].length()>>1 );
					
					// m_nNum 1 shows 0. Otherwise the current value is m_nStat[m_nNum - 2], so
					// m_nNum 4 shows m_nStat[2].
					if(Status.m_pSkill[0][nIndex].m_nNum == 1)
						n = 0;
					else
						n = cGame.pSkillP[nIndex].m_nStat[Status.m_pSkill[0][nIndex].m_nNum - 2];
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, n);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length()>>1 );
										
					// The next-level value is m_nStat[m_nNum - 1], shown while m_nNum - 2 is below
					// 9. So m_nNum 1 previews m_nStat[0], and the last preview, at m_nNum 10,
					// reads m_nStat[9].
					if(Status.m_pSkill[0][nIndex].m_nNum - 2 < 9)
					{	// value of the next level
						cGame.m_pStr	= cGame.m_pStr + "\n";
						n = cGame.pSkillP[nIndex].m_nStat[Status.m_pSkill[0][nIndex].m_nNum - 2 +  1];
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.s_Text[68], cGame.s_Text[68].length() >> 1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, n);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length()>>1 );
					}

					cGame.m_pStr 	= Util.String_strcat(cGame.m_pStr, pStr[287], 3);
					cGame.m_pStr	= cGame.m_pStr + "\n";
					
					// required level
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[87], 5);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[64], 1);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[0], 1);
					i = getSkillLevelBoundary(nType, nIndex);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, i);
					cGame.m_pStr	= cGame.m_pStr + "\n";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.s_Text[65], cGame.s_Text[65].length() >> 1);					
					// The value after s_Text[65] is a fixed 10 here, not read from skill data;
					// active skills use 5.
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, 10);
								// The description names the previous passive skill for indices
								// above 2 that are not multiples of 3, so 3, 6, 9 and so on have
								// none.
								if(nIndex > 2 && nIndex % 3 != 0)
								{	// previous skill required
							cGame.m_pStr	= cGame.m_pStr + "\n";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[236], pStr[236].length()>>1);
							cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.pSkillP[nIndex - 1 + nSkill[nType]].name, cGame.pSkillP[nIndex - 1 + nSkill[nType]].name.length() >> 1);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[167], 1);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[0], 1);	
					
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, 10);
							cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[237], pStr[237].length()>>1);
								}
				}
				else
				{	// active
					int index;
					// j is the m_nStat1 row of the current level. m_nNum 1 and 2 both give row 0,
					// and m_nNum 3 gives row 1. Columns that must show 0 for an unlearned skill
					// therefore test m_nNum == 1 on their own.
					if(Status.m_pSkill[nType][nIndex].m_nNum == 1)
						j = 0;
					else
						j = Status.m_pSkill[nType][nIndex].m_nNum - 2;			
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, cGame.pSkillA[nSkill[nType] + nIndex].help, 0, 0);

					cGame.m_pStr 	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);

						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[298], 3);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[211], pStr[211].length()>>1);
						n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[j][0];
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, n);
						cGame.m_pStr	= cGame.m_pStr + "\n";

					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[299], 3);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[212], pStr[212].length() >> 1);	
							if(Status.m_pSkill[nType][nIndex].m_nNum == 1)
						n = 0;
							else
						n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[j][1];
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, n);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);
					
					n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[j][2];
							if(Status.m_pSkill[nType][nIndex].m_nNum != 1){
								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[0], pStr[0].length() >> 1);
								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[58], pStr[58].length() >> 1);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, n);
									}
							
					// The next-level preview reads row j + 1, or row 0 when m_nNum is 1 (index
					// -1). It is shown only while j is below 4, so row 4 is the highest row read.
					// Example: m_nNum 3 shows row 1 and previews row 2.
					if(j < 4){
					// values of the next level
					cGame.m_pStr	= cGame.m_pStr + "\n";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.s_Text[64], cGame.s_Text[64].length() >> 1);
					if(Status.m_pSkill[nType][nIndex].m_nNum == 1) index = -1;
					else index = j;
					n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[index + 1][1];
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, n);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);
							n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[index + 1][2];
							cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[0], pStr[0].length() >> 1);
							cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[58], pStr[58].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
						}
						
					cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[300], 3);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[213], pStr[213].length() >> 1);
					// Column 3 is not zeroed for m_nNum 1; like the other columns it reads row 0.
					n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[j][3];
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, n);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[287], 3);
									
					cGame.m_pStr 	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);

						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[87], 5);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[64], 1);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[0], 1);
					
						
					i =	getSkillLevelBoundary(nType, nIndex);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, i);					
					cGame.m_pStr	= cGame.m_pStr + "\n";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.s_Text[65], cGame.s_Text[65].length() >> 1);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, 5);
										if(nIndex % 4 != 0)
								{	// previous skill required
						cGame.m_pStr	= cGame.m_pStr + "\n";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[236], pStr[236].length()>>1);
							cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.pSkillA[nIndex - 1 + nSkill[nType]].name, cGame.pSkillA[nIndex - 1 + nSkill[nType]].name.length() >> 1);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[167], 1);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[0], 1);	
					
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, 5);
							cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[237], pStr[237].length()>>1);
								}
				}			
			}
		}
		else if (nPrt == 3)
		{	// quest
			CQuest	pQuest;
			Item	pQuestInfo, pItem;
			
			pQuest		= Status.m_pQuest[nType][nIndex];
			pQuestInfo	= cGame.pQuest[pQuest.m_nQuestNum];
			pItem		= pQuestInfo.m_nRewardItem;
			
			if(bName)
			{
				cGame.m_pStr	= Util.String_copy(cGame.m_pStr, cGame.pQuest[pQuest.m_nQuestNum].name, 0, 0);
			}
			else
			{
				cGame.m_pStr	= Util.String_copy(cGame.m_pStr, cGame.pQuest[pQuest.m_nQuestNum].help, 0, 0);
				
				if(pQuest.m_nQuestType == 1)
				{	// collect item
					// Quest m_nIndex is 1-based, hence the - 1 in item and monster lookups.
					cGame.m_pStrTemp = cGame.getString(-1, null, pQuest.m_nIndex - 1, pQuest.m_nType);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length() >> 1);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[64], 1);
					// Item types below 10 are looked up in bag 1, all others in bag 2. Inside the
					// loop j is the bag index and becomes the owned count only at the break. No
					// match in the 48 slots gives 0.
					if(pQuest.m_nType < 10)	
					   j = 1;
					else 
					   j = 2;
					for(i = 0; i < 48; ++ i)
					{
						if(Status.m_pItem[j][i].m_nType == pQuest.m_nType &&
							Status.m_pItem[j][i].m_nIndex == pQuest.m_nIndex - 1)
						{
							j = Status.m_pItem[j][i].m_nNum;
							break;
						}
					}
					if(i == 48)
						j = 0;
					cGame.m_pStrTemp = j + "";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, j);		// owned count
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[69], 1);
					n = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;
					// pStr[288] before the required count marks that the owned count has reached
					// it.
					if(j >= n)	// enough items collected
					   cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[288], 3);
					cGame.m_pStrTemp = n + "";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);

				}
				else if(pQuest.m_nQuestType == 3)
				{	// hunting
					Item pMonster = cGame.pMonster[pQuest.m_nIndex - 1];
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pMonster.name, pMonster.name.length() >> 1);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[64], 1);
					// The quest's m_nNum counts what is still to hunt, so the shown count is
					// required minus remaining. Example: 10 required with 3 left prints 7,
					// pStr[69], then 10. pStr[288] goes before the total once nothing is left.
					n = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum - pQuest.m_nNum;
					cGame.m_pStrTemp = n + "";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);		// hunted count
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[69], 1);
					if(pQuest.m_nNum == 0)
					   cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[288], 3);
					n = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;
					cGame.m_pStrTemp = n + "";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);
				}
				
				// The reward block appears only when experience, Ely or an item is set.
				// m_nRewardItem is dereferenced here, so it must not be null.
				if(pQuestInfo.m_nExp != 0 || pQuestInfo.m_nEly != 0 || pItem.m_nNum != 0)
				{	// reward
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[312], 3);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[88], 4);
					if(pQuestInfo.m_nExp != 0)
					{
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[37], 4);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pQuestInfo.m_nExp);
					}
					if(pQuestInfo.m_nEly != 0)
					{
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[38], 4);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pQuestInfo.m_nEly);
					}
					if(pItem.m_nNum != 0)
					{
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[39], 6);
						cGame.m_pStrTemp = cGame.getString(pItem.m_nType, null, pItem.m_nIndex - 1, 0);	// items
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length() >> 1);
					}
				}
			}
		}
		
		if (bName)
		{
			// nType is checked after slot remapping, so equipped slots mapped to type 0 also take
			// this path. For type 0 with index 60 or more, the name moves down 3 pixels and sprite
			// frame 110 is drawn at x - 4, y - 8.
			if(nType == 0 && nIndex >= 60)
			{
				y += 3;
				cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 110, 0, x - 4, y - 8);
			}
			nScroll = cGame.String_getPage(cGame.m_pStr, nOffset, 0, 160, 108, 16);
			cGame.Graphics_drawCharLines(cGame.m_pStr, x, y, 14, NONE, cGame.PIC_FONT_SMALL, 0);
		}
		else 
		{
			nScroll = cGame.String_getPage(cGame.m_pStr, nOffset, 0, 140, 108, 16);
			// The text is clipped to the 140 by 108 box. When the text scrolls, it is shifted up
			// one 108-pixel page per nMenu7 step. setClipNormal must follow the draw so later
			// drawing is not clipped.
			cGame.s_g.setClip(x, y - 5, 140, 108);
			if(nScroll != 0)
			{
				y -= nMenu7 * 108;
			}
			
			cGame.Graphics_drawCharLines(cGame.m_pStr, x, y, 16, NONE, cGame.PIC_FONT_SMALL, 0);
			cGame.setClipNormal();
			
			if(nScroll != 0)
			{	// scroll bar
				x = menuX;
				// The bar offset is nMenu7 * 63 / nScroll with integer division; nMenu7 1 and
				// nScroll 3 put it 21 pixels below menuY. The nScroll check guards this division.
				y = menuY + nMenu7 * 63 / nScroll;
				cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 6, 0, x, y);
			}
		}
	}

	/**
	* 描述信息
	* @param nType 对象类别
	* @param nIndex 对象编号
	* @param nItem 物件列表编号
	* @param nPrt 文本类型 1：物品 2：技能 3：任务
	* @param bName 名称
	*/
	void Popup_drawNewString(int nType, int nIndex, int x, int y, int nItem, int nPrt, boolean bName) {
		// Builds the name (bName true) or description (bName false) for an item (nPrt 1), skill
		// (nPrt 2) or quest (nPrt 3), then draws it. nPrt 0 means nType is an equipment slot and
		// is resolved to an item first.
		String[] pStr = this.m_pStr;
		int n = 0;
		int nStat = 0;
		// Offsets into cGame.pSkillA per skill type. Type 1 starts at 0, type 2 at 12 and type 3
		// at 20, so type 2 index 3 reads pSkillA[15]. Type 0 uses cGame.pSkillP instead.
		int[] nSkill = new int[]{0, 0, 12, 20};
		int nItemIndex = this.nMenu3;
		// On menu 14 the cursor is remapped through the upper half of Item.m_nItemNum. nMenu3 = 5
		// reads m_nItemNum[29], and nMenu3 = 30 reads m_nItemNum[30], so the result always comes
		// from entries 24 to 47. The nItem argument is replaced, so stats and durability use the
		// same slot.
		if (this.nMenu1 == 14) {
			nItemIndex = Item.m_nItemNum[nItemIndex % 24 + 24];
			nItem = nItemIndex;
		}

		// An empty slot (m_nNum 0) draws nothing, not even the frame. n = 1 records that this path
		// ran, so the stat source below becomes Status.m_pEquip.
		if (nPrt == 0) {
			if (Status.m_pEquipItem[nType].m_nNum == 0) {
				return;
			}

			n = 1;
			nPrt = 1;
			nIndex = Status.m_pEquipItem[nType].m_nIndex;
			// Maps a slot number to an item table. Slots 1 and 4 use the arm table (0), slot 3
			// uses the stone table (3), and slots 0, 2, 5, 6 and 7 use table 1. Any other slot
			// number is kept as the item type.
			if (nType == 0) {
				nType = 1;
			} else if (nType != 1 && nType != 4) {
				if (nType == 2) {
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
			} else {
				nType = 0;
			}
		}

		Item[] pEquip;
		// Chooses which array supplies m_nStat and m_nEndure. Menu 1 and menu 23 take priority
		// over the equipped-slot path.
		if (this.nMenu1 == 1) {
			pEquip = Status.m_pEquip;
		} else if (this.nMenu1 == 23) {
			pEquip = Status.m_pSaveItemStat;
		} else if (n != 0) {
			pEquip = Status.m_pEquip;
		} else {
			pEquip = Status.m_pItemEquip;
		}

		int i;
		int j;
		Item pItem;
		Item pMonster;
		int index;
		if (nPrt == 1) {
			if (nType == 0) {
				Item pArm = cGame.pItemArm[nIndex];
				if (bName) {
					if (cGame.nScriptCode != 51) {
						// Counts non-zero extra stats, capped at 4, to pick a name prefix from
						// pStr[249] to pStr[252]. Six non-zero stats still give pStr[252]. With
						// script code 51 the count stays 0 and the plain name is shown.
						for (i = 0; i < 15; ++i) {
							if (pEquip[nItemIndex].m_nStat[i] != 0) {
								++nStat;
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
					// An arm with no help text gets a generated description chosen by index band:
					// below 70, 70–79, 80–89, 90–99, 100–109 and 110 upward. Each band reads
					// different m_nUpdateState entries; index 75, for example, shows entries 5 and
					// 6.
					if (pArm.help != null) {
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, pArm.help, 0, 0);
					} else {
						j = nIndex;
						cGame.m_pStr = "";
						if (j < 70) {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[401], this.m_pStr[401].length() >> 1);
							cGame.m_pStr = cGame.m_pStr + "\n";
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[405], this.m_pStr[405].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[1]);
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
							cGame.m_pStr = cGame.m_pStr + "\n";
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[406], this.m_pStr[406].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[2]);
						} else if (j < 80) {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[409], this.m_pStr[409].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[5]);
							cGame.m_pStr = cGame.m_pStr + "\n";
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[410], this.m_pStr[410].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[6]);
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
						} else if (j < 90) {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[402], this.m_pStr[402].length() >> 1);
							cGame.m_pStr = cGame.m_pStr + "\n";
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[411], this.m_pStr[411].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[0]);
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
						} else if (j < 100) {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[411], this.m_pStr[411].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[0]);
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
						} else if (j < 110) {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[403], this.m_pStr[403].length() >> 1);
						} else {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[404], this.m_pStr[404].length() >> 1);
							cGame.m_pStr = cGame.m_pStr + "\n";
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[407], this.m_pStr[407].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[3]);
							cGame.m_pStr = cGame.m_pStr + "\n";
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[408], this.m_pStr[408].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[4]);
						}
					}

					if (!bName) {
						// The separator is added only when some text came before it. Text without
						// help gets three spaces instead of pStr[85].
						if (cGame.m_pStr.length() != 0) {
							if (pArm.help != null) {
								cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
							} else {
								cGame.m_pStr = cGame.m_pStr + "   ";
							}
						}

						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[60], 4);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pArm.m_nMinAtt);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[24], 1);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pArm.m_nMaxAtt);
						if (cGame.nScriptCode != 51) {
							cGame.m_pStr = cGame.m_pStr + "\n";
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
							// Durability is read through nItem, while extra stats are read through
							// nItemIndex. Both name the same slot only when the caller passes
							// nMenu3 or the menu-14 remap has run.
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
						}

						cGame.m_pStr = cGame.m_pStr + "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pArm.m_nLevel);
						if (cGame.nScriptCode != 51 || this.nMenu2 != 5) {
							j = 0;

							for (i = 0; i < 15; ++i) {
								int jNext;
								n = pEquip[nItemIndex].m_nStat[i];
								if (n != 0) {
									jNext = j + 1;
									if (j == 0) {
										cGame.m_pStr = cGame.m_pStr + "\n";
									} else {
										cGame.m_pStr = cGame.m_pStr + "\n";
									}

									cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[i + 297], 3);
									cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[i + 91], pStr[i + 91].length() >> 1);
									// m_nStat holds a 1-based level that selects from
									// cGame.pPuzzle[i].m_nStatLevel. Stats 0–3 are whole numbers
									// and are scaled by 10; the rest are stored in tenths. A value
									// of 25 prints "2", pStr[12], "5". A value of 20 prints "2"
									// alone. For i < 4, a value of 7 becomes 70 and prints "7".
									n = cGame.pPuzzle[i].m_nStatLevel[n - 1];
									if (i < 4) {
										n *= 10;
									}

									cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n / 10);
									n %= 10;
									if (n != 0) {
										cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[12], 1);
										cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
									}

									cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
								} else {
									jNext = j;
								}

								j = jNext;
							}
						}
					}
				}
			} else if (nType == 1) {
				// Shields always show the level bracket and always copy help, unlike arms, which
				// handle a missing help text.
				pItem = cGame.pItemShield[nIndex];
				if (bName) {
					if (cGame.nScriptCode != 51) {
						for (i = 0; i < 15; ++i) {
							if (pEquip[nItemIndex].m_nStat[i] != 0) {
								++nStat;
								if (nStat > 4) {
									nStat = 4;
								}
							}
						}
					}

					if (nStat > 0) {
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, pStr[nStat + 248], 0, 0);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pItem.name, pItem.name.length() >> 1);
					} else {
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.name, 0, 0);
					}

					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[59], 3);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem.m_nLevel);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
				} else {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.help, 0, 0);
				}

				if (!bName) {
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[105], 4);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem.m_nDef);
					if (cGame.nScriptCode != 51) {
						cGame.m_pStr = cGame.m_pStr + "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
					}

					cGame.m_pStr = cGame.m_pStr + "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem.m_nLevel);
					if (cGame.nScriptCode != 51 || this.nMenu2 != 5) {
						j = 0;

						for (i = 0; i < 15; ++i) {
							int jNext;
							n = pEquip[nItemIndex].m_nStat[i];
							if (n != 0) {
								jNext = j + 1;
								if (j == 0) {
									cGame.m_pStr = cGame.m_pStr + "\n";
								} else {
									cGame.m_pStr = cGame.m_pStr + "\n";
								}

								cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[i + 297], 3);
								cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[i + 91], pStr[i + 91].length() >> 1);
								n = cGame.pPuzzle[i].m_nStatLevel[n - 1];
								if (i < 4) {
									n *= 10;
								}

								cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n / 10);
								n %= 10;
								if (n != 0) {
									cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[12], 1);
									cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n % 10);
								}

								cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
							} else {
								jNext = j;
							}

							j = jNext;
						}
					}
				}
			} else if (nType == 3) {
				pItem = cGame.pItemStone[nIndex];
				if (bName) {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.name, 0, 0);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[59], 3);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem.m_nLevel);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
				} else {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.help, 0, 0);
				}

				if (!bName) {
					// indices into pStr of the stat labels for each stone stat
					int[] statNameIndex = new int[]{95, 96, 91, 94, 93, 92};
					if (cGame.nScriptCode != 51) {
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
					} else {
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					}

					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem.m_nLevel);

					// Only non-zero stone stats are listed. Stat 0 is preceded by pStr[85] and
					// later stats by a newline, so if stat 0 is zero the list starts with a
					// newline. Stats from index 2 upward get the pStr[63] suffix.
					for (i = 0; i < 6; ++i) {
						n = pItem.m_nStat[i];
						if (n != 0) {
							if (i == 0) {
								cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
							} else {
								cGame.m_pStr = cGame.m_pStr + "\n";
							}

							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[statNameIndex[i]], pStr[statNameIndex[i]].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
							if (i > 1) {
								cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[63], 4);
							}
						}
					}
				}
			} else if (nType == 4) {
				pItem = cGame.pItemPortion[nIndex];
				if (bName) {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.name, 0, 0);
				} else {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.help, 0, 0);
				}

				if (!bName) {
					// Adds the separator only if at least one HP or SP line follows it.
					if (pItem.m_nHP != 0 || pItem.m_nSP != 0) {
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					}

					if (pItem.m_nHP != 0) {
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[301], 3);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[95], 3);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem.m_nHP);
						cGame.m_pStr = cGame.m_pStr + "\n";
					}

					if (pItem.m_nSP != 0) {
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[302], 3);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[96], 3);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem.m_nSP);
						cGame.m_pStr = cGame.m_pStr + "\n";
					}
				}
			} else if (nType == 5) {
				pItem = cGame.pItemFood[nIndex];
				if (bName) {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.name, 0, 0);
				} else {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.help, 0, 0);
				}

				if (!bName) {
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					// m_nEffect selects the label pStr[238 + m_nEffect], so it must stay within
					// the table. Effects above 1 also get the pStr[244] suffix.
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[238 + pItem.m_nEffect], pStr[238 + pItem.m_nEffect].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem.m_nTickValue);
					if (pItem.m_nEffect > 1) {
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
				pItem = cGame.pItemEtc[nIndex];
				if (bName) {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.name, 0, 0);
				} else {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.help, 0, 0);
				}
			}
		} else if (nPrt == 2) {
			if (bName) {
				if (nType == 0) {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillP[nIndex].name, 0, 0);
					if (this.nMenu2 != 5) {
						index = Status.m_pSkill[nType][this.nMenu3].m_nNum - 1;
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 4);
						int nBoundary = this.getSkillLevelBoundary(nType, nIndex);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, nBoundary);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
						cGame.m_pStr = cGame.m_pStr + "\n";
						// Passive skills 4, 5, 7, 8 and up name skill nIndex - 1 as a
						// prerequisite; skills 0 to 3 and 6 show none.
						if (nIndex > 2 && nIndex != 3 && nIndex != 6) {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[148], 7);
							String pStrTemp = cGame.pSkillP[nIndex - 1].name;
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStrTemp, pStrTemp.length() >> 1);
						}
					}
				} else {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillA[nSkill[nType] + nIndex].name, 0, 0);
					if (this.nMenu2 != 5) {
						index = Status.m_pSkill[nType][this.nMenu3].m_nNum - 1;
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 4);
						int nBoundary = this.getSkillLevelBoundary(nType, nIndex);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, nBoundary);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
						cGame.m_pStr = cGame.m_pStr + "\n";
						// Active skills form groups of four. Every index that is not a multiple of
						// 4 names the skill before it as its prerequisite.
						if ((nIndex & 3) != 0) {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[148], 7);
							String pStrTemp = cGame.pSkillA[nIndex - 1 + nSkill[nType]].name;
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStrTemp, pStrTemp.length() >> 1);
						}
					}
				}
			} else {
				int k;
				if (nType == 0) {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillP[nIndex].help, 0, 0);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					n = cGame.pSkillP[nIndex].m_nTypeStat;
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[298 + n], 3);
					String pStrTemp = pStr[204 + n];
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStrTemp, pStrTemp.length() >> 1);
					// m_nNum is the 1-based skill level. At level 1 the current value shows 0;
					// otherwise it reads m_nStat[level - 2].
					if (Status.m_pSkill[0][nIndex].m_nNum == 1) {
						n = 0;
					} else {
						n = cGame.pSkillP[nIndex].m_nStat[Status.m_pSkill[0][nIndex].m_nNum - 2];
					}

					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);
					// A next-level line is shown while level - 2 < 9 and reads m_nStat[level - 1].
					// Level 1 previews m_nStat[0]. Level 11 shows no preview, so m_nStat needs at
					// least 10 entries.
					if (Status.m_pSkill[0][nIndex].m_nNum - 2 < 9) {
						cGame.m_pStr = cGame.m_pStr + "\n";
						k = Status.m_pSkill[0][nIndex].m_nNum - 2;
						n = cGame.pSkillP[nIndex].m_nStat[k + 1];
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[68], cGame.s_Text[68].length() >> 1);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);
					}

					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[287], 3);
					cGame.m_pStr = cGame.m_pStr + "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);
					int nBoundary = this.getSkillLevelBoundary(nType, nIndex);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, nBoundary);
					cGame.m_pStr = cGame.m_pStr + "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[65], cGame.s_Text[65].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 10);
					if (nIndex > 2 && nIndex % 3 != 0) {
						cGame.m_pStr = cGame.m_pStr + "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[236], pStr[236].length() >> 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr = Util.String_strcat(cGame
										.m_pStr,
								cGame.pSkillP[nIndex - 1 + nSkill[nType]].name,
								cGame.pSkillP[nIndex - 1 + nSkill[nType]].name.length()
										>> 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 10);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[237], pStr[237].length() >> 1);
					}
				} else {
					// k is the row of m_nStat1 for the current level, clamped to 0 at level 1. At
					// level 1, field 1 shows 0 and field 2 is hidden.
					if (Status.m_pSkill[nType][nIndex].m_nNum == 1) {
						k = 0;
					} else {
						k = Status.m_pSkill[nType][nIndex].m_nNum - 2;
					}

					cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillA[nSkill[nType] + nIndex].help, 0, 0);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[298], 3);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[211], pStr[211].length() >> 1);
					n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[k][0];
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
					cGame.m_pStr = cGame.m_pStr + "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[299], 3);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[212], pStr[212].length() >> 1);
					if (Status.m_pSkill[nType][nIndex].m_nNum == 1) {
						n = 0;
					} else {
						n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[k][1];
					}

					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);
					n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[k][2];
					if (Status.m_pSkill[nType][nIndex].m_nNum != 1) {
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], pStr[0].length() >> 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[58], pStr[58].length() >> 1);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
					}

					// Preview of the next level while k < 4. At level 1, index is -1 so row 0 is
					// previewed. Level 6 gives k = 4 and no preview, so at least rows 0–4 must
					// exist.
					if (k < 4) {
						cGame.m_pStr = cGame.m_pStr + "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[64], cGame.s_Text[64].length() >> 1);
						if (Status.m_pSkill[nType][nIndex].m_nNum == 1) {
							index = -1;
						} else {
							index = k;
						}

						n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[index + 1][1];
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);
						n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[index + 1][2];
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], pStr[0].length() >> 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[58], pStr[58].length() >> 1);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
					}

					cGame.m_pStr = cGame.m_pStr + "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[300], 3);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[213], pStr[213].length() >> 1);
					n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[k][3];
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[287], 3);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);
					k = this.getSkillLevelBoundary(nType, nIndex);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, k);
					cGame.m_pStr = cGame.m_pStr + "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[65], cGame.s_Text[65].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 5);
					if (nIndex % 4 != 0) {
						cGame.m_pStr = cGame.m_pStr + "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[236], pStr[236].length() >> 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr = Util
								.String_strcat(cGame.m_pStr, cGame.pSkillA[nIndex - 1 + nSkill[nType]].name, cGame
										.pSkillA[nIndex - 1 + nSkill[nType]].name.length() >> 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 5);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[237], pStr[237].length() >> 1);
					}
				}
			}
		} else if (nPrt == 3) {
			// Quest m_nIndex values are 1-based, so every lookup subtracts 1.
			CQuest pQuest = Status.m_pQuest[nType][nIndex];
			Item pQuestInfo = cGame.pQuest[pQuest.m_nQuestNum];
			pItem = pQuestInfo.m_nRewardItem;
			if (bName) {
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pQuest[pQuest.m_nQuestNum].name, 0, 0);
			} else {
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pQuest[pQuest.m_nQuestNum].help, 0, 0);
				if (pQuest.m_nQuestType == 1) {
					cGame.m_pStrTemp = cGame.getString(-1, null, pQuest.m_nIndex - 1, pQuest.m_nType);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length() >> 1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
					// Item types below 10 are counted in bag 1 and the rest in bag 2. Each bag is
					// searched over 48 slots, and an item that is not found counts as 0.
					if (pQuest.m_nType < 10) {
						j = 1;
					} else {
						j = 2;
					}

					n = 0;
					for (i = 0; i < 48; ++i) {
						if (Status.m_pItem[j][i].m_nType == pQuest.m_nType && Status.m_pItem[j][i].m_nIndex == pQuest.m_nIndex - 1) {
							n = Status.m_pItem[j][i].m_nNum;
							break;
						}
					}

					if (i == 48) {
						n = 0;
					}

					cGame.m_pStrTemp = n + "";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[69], 1);
					j = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;
					// pStr[288] is placed before the required count once the collected count
					// reaches it.
					if (n >= j) {
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[288], 3);
					}

					cGame.m_pStrTemp = j + "";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, j);
				} else if (pQuest.m_nQuestType != 2) {
					if (pQuest.m_nQuestType == 3) {
						pMonster = cGame.pMonster[pQuest.m_nIndex - 1];
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pMonster.name, pMonster.name.length() >> 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
						// For this quest type m_nNum is the number still remaining, so the shown
						// progress is required minus remaining. Required 10 with 3 remaining shows
						// "7" then "10". The marker appears when nothing remains.
						n = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum - pQuest.m_nNum;
						cGame.m_pStrTemp = n + "";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[69], 1);
						if (pQuest.m_nNum == 0) {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[288], 3);
						}

						n = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;
						cGame.m_pStrTemp = n + "";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);
					} else if (pQuest.m_nQuestType == 4) {
					}
				}

				// The reward block appears only if experience, ely or the reward item count is
				// non-zero.
				if (pQuestInfo.m_nExp != 0 || pQuestInfo.m_nEly != 0 || pItem.m_nNum != 0) {
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[312], 3);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[88], 4);
					if (pQuestInfo.m_nExp != 0) {
						cGame.m_pStr = cGame.m_pStr + "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[37], 4);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pQuestInfo.m_nExp);
					}

					if (pQuestInfo.m_nEly != 0) {
						cGame.m_pStr = cGame.m_pStr + "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[38], 4);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pQuestInfo.m_nEly);
					}

					if (pItem.m_nNum != 0) {
						cGame.m_pStr = cGame.m_pStr + "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[39], 6);
						cGame.m_pStrTemp = cGame.getString(pItem.m_nType, null, pItem.m_nIndex - 1, 0);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length() >> 1);
					}
				}
			}
		}

		if (bName) {
			// Uses the remapped nType, so any entry with type 0 and index 60 or above gets sprite
			// frame 110 behind its name, and the text moves down 3 pixels.
			if (nType == 0 && nIndex >= 60) {
				y += 3;
				cGame.Sprite_drawSprite(this.m_pSprMain, this.m_pPal, 110, 0, x - 4, y - 8);
			}

			// Wraps the text into a 498 by 184 box with 26-pixel lines. nOffset receives the line
			// offsets, and nScroll is nonzero when more than one page results.
			this.nScroll = String_getLine(cGame.m_pStr, this.nOffset, 0, 498, 184, 26);
			cGame.Graphics_drawCharLines(cGame.m_pStr, x, y, 26, NONE, cGame.PIC_FONT_BIG, 0);
		} else {
			this.nScroll = String_getLine(cGame.m_pStr, this.nOffset, 0, 498, 184, 26);
			// Clips to the text box, starting 5 pixels above y, so lines of other pages are not
			// drawn.
			cGame.s_g.setClip(x, y - 5, 498, 184);
			index = this.nScroll;
			if (index != 0) {
				// Scrolls by whole pages of 184 pixels. Menu 14 uses scrollCurrent and other menus
				// use nMenu7; page 2 moves the text up by 368.
				if (this.nMenu1 == 14) {
					y -= this.scrollCurrent * 184;
				} else {
					y -= this.nMenu7 * 184;
				}
			}

			cGame.Graphics_drawCharLines(cGame.m_pStr, x, y, 26, NONE, cGame.PIC_FONT_BIG, 0);
			// Restores the full-screen clip so later drawing in the frame is not cut off.
			cGame.s_g.setClip(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
		}

	}

	/**
	 * Resolves the kind (nPrt), type and index of the entry under the cursor for the current menu,
	 * then passes them on with nMenu3 as the slot. Menus not listed leave everything 0.
	 */
	void drawItemInfo(int x, int y, int width, int height) {
		int nType = 0;
		int nIndex = 0;
		int nPrt = 0;
		switch (this.nMenu1) {
			case 1:
				nPrt = 1;
				nType = Status.m_pEquipItem[this.nMenu3].m_nType;
				nIndex = Status.m_pEquipItem[this.nMenu3].m_nIndex;
				break;
			case 2:
			case 20:
			case 22:
				nPrt = 1;
				nType = Status.m_pItem[this.key13][this.nMenu3].m_nType;
				nIndex = Status.m_pItem[this.key13][this.nMenu3].m_nIndex;
				break;
			case 3:
				nPrt = 2;
				nType = this.key13;
				nIndex = this.nMenu3;
				break;
			case 4:
				nPrt = 3;
				nType = this.key13;
				nIndex = this.nMenu3;
				break;
			case 14:
				nPrt = 1;
				// Same remap as in Popup_drawNewString. nMenu3 = 5 reads m_nItemNum[29], which
				// selects a slot of Status.m_pItem[0].
				nIndex = Item.m_nItemNum[this.nMenu3 % 24 + 24];
				nType = Status.m_pItem[0][nIndex].m_nType;
				nIndex = Status.m_pItem[0][nIndex].m_nIndex;
				break;
			case 21:
				nPrt = 1;
				// Shop entries come from the NPC named by cGame.nScript, not from the player's
				// bags.
				nType = cGame.pNPC[cGame.nScript].m_pItem[this.nMenu3].m_nType;
				nIndex = cGame.pNPC[cGame.nScript].m_pItem[this.nMenu3].m_nIndex;
				break;
			case 23:
				nPrt = 1;
				nType = Status.m_pSaveItem[0][this.nMenu3].m_nType;
				nIndex = Status.m_pSaveItem[0][this.nMenu3].m_nIndex;
		}

		this.popup_drawItemInformation(nType, nIndex, x, y, this.nMenu3, nPrt, width, height);
	}

	/**
	 * This builds cGame.m_pStr for an item (logic 1), a skill (2) or a quest (3) and draws it in a
	 * box bw by bh at x, y. Logic 0 reads an equipped slot and is then handled as an item. For
	 * item types other than 0, 1, 3, 4, 5, 10 and 11, cGame.m_pStr keeps its previous contents.
	 */
	void popup_drawItemInformation(int type, int index, int x, int y, int width, int logic, int bw, int bh)
	{
		int pos = 0;
		int nNul[] =
		{ 0, 0, 12, 20 };
		int m_nIndex = nMenu3;
		String str[] = m_pStr;
		boolean isE = false;
		
		if( nMenu1 == 14 )
			{
				// Menu 14 maps the cursor into entries 24-47 of m_nItemNum, for example nMenu3 30
				// gives entry 30. The result also replaces width, because width is the slot whose
				// endurance is read below.
				m_nIndex = Item.m_nItemNum[m_nIndex % 24 + 24];
				width = m_nIndex;
			}
		
		/* equipped slot: read the item from the equipment and map the slot to its item kind */
		if( logic == 0 )
		{
			// An empty equipment slot draws nothing and leaves cGame.m_pStr unchanged.
			if (Status.m_pEquipItem[type].m_nNum == 0)
				return;
			logic = 1;
			index = Status.m_pEquipItem[type].m_nIndex;
			isE = true;
			// Equipment slots 1 and 4 show weapon data (type 0), slot 3 shows stone data (type 3),
			// and slots 0, 2, 5, 6 and 7 show shield data (type 1). Any other slot keeps its
			// number.
			if( type == 0 )
			{
				type = 1;
			}
			else if( type == 1 || type == 4)
			{
				type = 0;
			}
			else if( type == 2 )
			{
				type = 1;
			}
			else if( type == 3 )
			{
				type = 3;
			}
			else if( type == 5 )
			{
				type = 1;
			}
			else if( type == 6 )
			{
				type = 1;
			}
			else if( type == 7 )
			{
				type = 1;
			}
		}
		Item[] pItem;
		// The menu checks come first, so menus 1 and 23 use their own arrays even when isE is set.
		if (nMenu1 == 1)
			pItem = Status.m_pEquip;
		else if (nMenu1 == 23)
			pItem = Status.m_pSaveItemStat;
		else if( isE )
			pItem = Status.m_pEquip;
		else
			pItem = Status.m_pItemEquip;
		/* item information */
		if (logic == 1)
		{
			if( type == 0 )
			{
				Item item1 = cGame.pItemArm[index];
				if (item1.help != null)
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, item1.help, 0, 0);
				else
				{
				// With no help text, the description is picked by bands of ten weapon indices,
				// with 50 and above as the last band.
				if (index < 10)
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[401], str[401].length() >> 1);
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[405],
							str[405].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,
							cGame.pItemArm[index].m_nUpdateState[1]);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[90], 1);
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[406],
							str[406].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,
							cGame.pItemArm[index].m_nUpdateState[2]);

				} else if (index < 20)
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[409],
							str[409].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,
							cGame.pItemArm[index].m_nUpdateState[5]);
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[410],
							str[410].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,
							cGame.pItemArm[index].m_nUpdateState[6]);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[90], 1);

				} else if (index < 30)
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[402],
							str[402].length() >> 1);
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[411],
							str[411].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,
							cGame.pItemArm[index].m_nUpdateState[0]);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[90], 1);
				} else if (index < 40)
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[411],
							str[411].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,
							cGame.pItemArm[index].m_nUpdateState[0]);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[90], 1);
				} else if (index < 50)
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[403],
							str[403].length() >> 1);
				} else
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[404],
							str[404].length() >> 1);
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[407],
							str[407].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,
							cGame.pItemArm[index].m_nUpdateState[3]);
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[408],
							str[408].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,
							cGame.pItemArm[index].m_nUpdateState[4]);
				}
				}
				// The separator is added only when some text already precedes it.
				if( cGame.m_pStr.length() != 0 )
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
				cGame.m_pStr = Util
						.String_strcat(cGame.m_pStr, str[60], 4);
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item1.m_nMinAtt);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[24], 1);
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item1.m_nMaxAtt);
				// Script 51 hides the endurance line.
				if (cGame.nScriptCode != 51)
				{
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,
							str[86], 4);
					// Endurance is read from slot width, while stat bonuses are read from slot
					// m_nIndex. The two are the same only when nMenu1 is 14.
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem[width].m_nEndure);
				}
				cGame.m_pStr += "\n";
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[87], 5);
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item1.m_nLevel);
				
				// Stat bonuses are hidden only when script 51 and menu 5 coincide.
				if( cGame.nScriptCode != 51 || nMenu2 != 5 )
				{
					int npos = 0;
					for (int i = 0; i < 15; i++)
					{
					    pos = pItem[m_nIndex].m_nStat[i];
					    if(pos != 0)
					  {
						npos++;
						if( npos == 0 )
							cGame.m_pStr += "\n";
						else
							cGame.m_pStr += "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[297+i], 3);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[91+i], str[91+i].length()>>1);
						// Each stat is stored as a 1-based level, 0 meaning none, and the
						// displayed value comes from the matching pPuzzle table. Stats 0-3 are
						// multiplied by 10 so they print as whole numbers. Later stats are in
						// tenths: a table value of 25 prints 2, then str[12], then 5.
						pos = cGame.pPuzzle[i].m_nStatLevel[pos - 1];
						if( i < 4 )
							pos *= 10;
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pos / 10);
						pos %= 10;
						if( pos != 0 )
						{
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[12],1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,pos);
						}
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[90],1);
					  }
					}
				}
				      
			} else if( type == 1 )
			{
				Item item2 = cGame.pItemShield[index];
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, item2.help, 0, 0);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[105], 4);
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item2.m_nDef);
				
				if( cGame.nScriptCode != 51 )
				{
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[86], 4);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem[width].m_nEndure);
				}
				
				cGame.m_pStr += "\n";
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[87], 5);
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item2.m_nLevel);

				if( cGame.nScriptCode != 51 || nMenu2 != 5 )
				{
					int npos = 0;
					for (int i = 0; i < 15; i++)
					{
					    pos = pItem[m_nIndex].m_nStat[i];
					    if(pos != 0)
					  {
						npos++;
						if( npos == 0 )
							cGame.m_pStr += "\n";
						else
							cGame.m_pStr += "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[297+i], 3);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[91+i], str[91+i].length()>>1);
						// Same conversion as the weapon stats. Stats 0-3 are scaled by 10 so the
						// remainder is zero and no fraction part is printed.
						pos = cGame.pPuzzle[i].m_nStatLevel[pos - 1];
						if( i < 4 )
							pos *= 10;
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pos / 10);
						pos %= 10;
						if( pos != 0 )
						{
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[12],1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,pos % 10);
						}
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[90],1);
					  }
					}
				}
			} else if( type == 3 )
			{
				Item item3 = cGame.pItemStone[index];
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, item3.help, 0, 0);
				int N_ITEM_STAT_NAME[] =
				{ 95, 96, 91, 94, 93, 92 };
				if (cGame.nScriptCode != 51)
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[86], 4);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem[width].m_nEndure);
					cGame.m_pStr += "\n";
				} else
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
					
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[87], 5);
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item3.m_nLevel);
	
				for (int i = 0; i < 6; i++)
				{
					pos = item3.m_nStat[i];
					if (pos != 0)
					{
						if (i == 0)
							cGame.m_pStr += "\n";
						else
							cGame.m_pStr += "\n";
						// N_ITEM_STAT_NAME gives the label for each of the six stone stats. Stats
						// 2-5 are followed by the str[63] suffix.
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr,
								str[N_ITEM_STAT_NAME[i]],
								str[N_ITEM_STAT_NAME[i]].length() >> 1);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pos);
						if (i > 1)
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[63], 4);
					}
				}
			} else if( type == 4 )
			{
				Item item4 = cGame.pItemPortion[index];
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, item4.help, 0, 0);
				// The separator is added only if at least one of HP or SP is shown, and each line
				// appears only when its value is non-zero.
				if (item4.m_nHP != 0 || item4.m_nSP != 0)
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
				if (item4.m_nHP != 0)
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[301], 3);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[95], 3);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item4.m_nHP);
					cGame.m_pStr += "\n";
				}
				if (item4.m_nSP != 0)
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[302], 3);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[96], 3);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item4.m_nSP);
					cGame.m_pStr += "\n";
				}
			} else if( type == 5 )
			{
				Item item5 = cGame.pItemFood[index];
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, item5.help, 0, 0);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);

				// The effect label is str[238 + m_nEffect], so m_nEffect must keep that index
				// inside m_pStr. Effects above 1 also get str[244].
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 238 + item5.m_nEffect ], ( str[ 238 + item5.m_nEffect ].length() >> 1 ) );
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item5.m_nTickValue );
				
				if( item5.m_nEffect > 1 )
				{
					cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 244 ], ( str[ 244 ].length() >> 1 ) );
				}
			} else if (type == 10)
			{
				Item item10 = cGame.pItemMob[index];
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, item10.help, 0, 0);
			} else if (type == 11)
			{
				Item item11 = cGame.pItemEtc[index];
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, item11.help, 0, 0);
			}
		/* skill information */
		} else if( logic == 2 )
		{
			if( type == 0 )
			{
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillP[index].help, 0, 0);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
				pos = cGame.pSkillP[index].m_nTypeStat;
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[298+pos], 3);
				String posStr = str[pos+204];
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, posStr, posStr.length()>>1);				
				// An unlearned passive skill shows 0; otherwise m_nNum 3 reads m_nStat[1].
				if( Status.m_pSkill[0][index].m_nNum == 1)
					pos = 0;
				else pos = cGame.pSkillP[index].m_nStat[Status.m_pSkill[0][index].m_nNum-2];                
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pos);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[90], str[90].length()>>1);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[287], 3);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[87], 5);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[64], 1);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[0], 1);
				pos = getSkillLevelBoundary(type, index);
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pos);
                
				/* required previous skill */
				if( index > 2 && index % 3 != 0 )
				{
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[236], str[236].length()>>1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[166], 1);
					// Passive skills 3 and up require the skill before them at level 10, except
					// every third one. Index 4 requires skill 3, while indices 0-3 and 6 require
					// nothing.
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,cGame.pSkillP[index-1+nNul[type]].name, cGame.pSkillP[index-1+nNul[type]].name.length()>>1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[167], 1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[0], 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,10);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[237], str[237].length()>>1);
				}
			}
			else
			{
				int level = 0;
				// m_nNum is the skill level plus one, so 1 means not learned. Both 1 and 2 read
				// row 0, and only the second stat is forced to 0 for an unlearned skill.
				if( Status.m_pSkill[type][index].m_nNum == 1)
					level = 0;
				else level = Status.m_pSkill[type][index].m_nNum-2;
				int num = 0;
				// Active skills are looked up at index plus the nNul offset for the type: type 1
				// starts at 0, type 2 at 12 and type 3 at 20. Type 0 never reaches this branch.
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillA[index+nNul[type]].help, 0, 0);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[298], 3);
                
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[211], str[211].length()>>1);
				pos = cGame.pSkillA[index+nNul[type]].m_nStat1[level][0];
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pos);
				cGame.m_pStr += "\n";
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[299], 3);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[212], str[212].length()>>1);
				if( Status.m_pSkill[type][index].m_nNum == 1)
					pos = 0;
				else pos = cGame.pSkillA[index+nNul[type]].m_nStat1[level][1];
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pos);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[90], str[90].length()>>1);
                
				num = cGame.pSkillA[index+nNul[type]].m_nStat1[level][2];
				if( num != 0 )
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[0], str[0].length()>>1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[58], str[58].length()>>1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, num);
				}
                
				cGame.m_pStr += "\n";                
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[300], 3);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[213], str[213].length()>>1);
				num = cGame.pSkillA[index+nNul[type]].m_nStat1[level][3];
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, num);

				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[287], 3);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[87], 5);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[64], 1);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[0], 1);
				pos = getSkillLevelBoundary(type, index);
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pos);
				/* required previous skill */
				if( index % 4 != 0 )
				{
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[236], str[236].length()>>1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[166], 1);
					// Active skills require the previous skill in the same table at level 5,
					// except the first of each group of four. For type 2 at index 5 this names
					// pSkillA[16].
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,cGame.pSkillA[index-1+nNul[type]].name, cGame.pSkillA[index-1+nNul[type]].name.length()>>1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[167], 1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[0], 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,5);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[237], str[237].length()>>1);
				}
			}
		/* quest information */
		} else if( logic == 3)
		{
			CQuest pQuest = Status.m_pQuest[type][index];
			Item pQuestData = cGame.pQuest[ pQuest.m_nQuestNum ];
			Item pReward = pQuestData.m_nRewardItem;
			
			cGame.m_pStr = Util.String_copy( cGame.m_pStr, cGame.pQuest[ pQuest.m_nQuestNum ].help, 0, 0 );
			
			/* collect items: owned count / required count */
			if( pQuest.m_nQuestType == 1 )
			{
				cGame.m_pStrTemp = cGame.getString( -1, null, pQuest.m_nIndex - 1, pQuest.m_nType );

				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 85 ], 6 );
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length()>>1 );
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[64], 1 );
				int type_ = 0;
				// Quest item types below 10 are searched in inventory page 1, others in page 2.
				// m_nIndex is 1-based, and an item not found counts as 0.
				if( pQuest.m_nType < 10 )
					type_ = 1;
				else type_ = 2;
				
				int num = 0;
				for( pos = 0; pos < 48; pos++ )
				{
					if( Status.m_pItem[type_][pos].m_nType == pQuest.m_nType &&
						Status.m_pItem[type_][pos].m_nIndex == pQuest.m_nIndex - 1 )
					{ num = Status.m_pItem[type_][pos].m_nNum; break; }
				}
				if( pos == 48 ) num = 0;
					
				cGame.m_pStrTemp = "" + num;
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, cGame.m_pStrTemp, num );
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[69], 1 );

				int need = cGame.pQuest[ pQuest.m_nQuestNum ].m_nConditionItem.m_nNum;
				
				// The done marker goes between the owned count and the required count.
				if( num >= need )
					cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[288], 3 );

				cGame.m_pStrTemp = "" + need;
				
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, cGame.m_pStrTemp, need );
			}
			else if( pQuest.m_nQuestType == 2 )
			{
				
			}
			/* hunt monsters: killed count / required count */
			else if( pQuest.m_nQuestType == 3 )
			{
				Item pSrc = cGame.pMonster[pQuest.m_nIndex-1];
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 85 ], 6 );
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, pSrc.name, pSrc.name.length()>>1 );
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[64], 1 );
				// m_nNum holds the kills still needed, so the count shown is the kills done. With
				// 20 required and 5 remaining this shows 15 / 20, and the done marker appears once
				// m_nNum reaches 0.
				int num = cGame.pQuest[ pQuest.m_nQuestNum ].m_nConditionItem.m_nNum - pQuest.m_nNum;
				cGame.m_pStrTemp = "" + num;
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, cGame.m_pStrTemp, num );
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[69], 1 );

				if( pQuest.m_nNum == 0 )
					cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[288], 3 );
				
				num = cGame.pQuest[ pQuest.m_nQuestNum ].m_nConditionItem.m_nNum;
				cGame.m_pStrTemp = "" + num;
				
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, cGame.m_pStrTemp, num );
			}
			else if( pQuest.m_nQuestType == 4 ) {}
			
			/* rewards */
			if( pQuestData.m_nExp != 0 || pQuestData.m_nEly != 0 || pReward.m_nNum != 0 )
			{
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 312 ], 3 );
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 85 ], 6 );
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 88 ], 4 );
				
				if( pQuestData.m_nExp != 0 )
				{
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 37 ], 4 );
					cGame.m_pStr = Util.String_strcat3( cGame.m_pStr, pQuestData.m_nExp );
				}
				if( pQuestData.m_nEly != 0 )
				{
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 38 ], 4 );
					cGame.m_pStr = Util.String_strcat3( cGame.m_pStr, pQuestData.m_nEly );
				}

				if( pReward.m_nNum != 0 )
				{
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 39 ], 6 );
					cGame.m_pStrTemp = cGame.getString( pReward.m_nType, null, pReward.m_nIndex - 1, 0);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length()>>1);
				}
			}
		}
		// The same 26 goes to String_getLine and to Graphics_drawCharLines, so the line layout
		// used for scrolling matches what is drawn.
		nScroll = String_getLine(cGame.m_pStr, nOffset, 0, bw, bh, 26);

		// The clip starts 5 pixels above y, and it is reset to the full screen after drawing so
		// later drawing is not cut off.
		cGame.s_g.setClip(x, y - 5, bw, bh);
		pos = y;
		// When the text scrolls, it is moved up by nMenu7 whole boxes. With nMenu7 2 and bh 100 it
		// starts at y - 200.
		if (nScroll != 0)
			pos = (pos - (nMenu7 * bh));

		cGame.Graphics_drawCharLines(cGame.m_pStr, x, pos, 26, NONE, cGame.PIC_FONT_BIG, 0);
				
		cGame.s_g.setClip(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
	}

	static int String_getLine(String src, int[] offsets, int offsetCount,
			int maxWidth, int maxHeight, int maxFontLengthForLine) {
		return cGame.String_getPage(src, offsets, offsetCount, maxWidth,
				maxHeight, maxFontLengthForLine, cGame.PIC_FONT_BIG);
	}

	void Popup_drawInfoBoxTxt(int x, int y) {
		int itemType = 0;
		int itemNum = 0;
		int nRt = 0;
		// nRt is 1 for item slots. Cases 3 and 4 use key13 and nMenu3 directly as type and index.
		// Any other nMenu1 draws with type, index and nRt all 0.
		switch (nMenu1) {
		case 1:
			nRt = 1;
			itemType = Status.m_pEquipItem[nMenu3].m_nType;
			itemNum = Status.m_pEquipItem[nMenu3].m_nIndex;
			break;
		case 2:
		case 20:
		case 22:
			nRt = 1;
			itemType = Status.m_pItem[key13][nMenu3].m_nType;
			itemNum = Status.m_pItem[key13][nMenu3].m_nIndex;
			break;
		case 3:
			nRt = 2;
			itemType = key13;
			itemNum = nMenu3;
			break;
		case 4:
			nRt = 3;
			itemType = key13;
			itemNum = nMenu3;
			break;
		case 14:
			nRt = 1;
			// Uses the upper 24 entries of Item.m_nItemNum, e.g. nMenu3 30 reads entry 30. The
			// result is a slot in bag 0, not an item index.
			itemNum = Item.m_nItemNum[24 + nMenu3 % 24];
			itemType = Status.m_pItem[0][itemNum].m_nType;
			itemNum = Status.m_pItem[0][itemNum].m_nIndex;
			break;
		case 21:
			nRt = 1;
			itemType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
			itemNum = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
			break;
		case 23:
			nRt = 1;
			itemType = Status.m_pSaveItem[0][nMenu3].m_nType;
			itemNum = Status.m_pSaveItem[0][nMenu3].m_nIndex;
			break;
		}
		// The first call draws the header with a zero slot. The second call draws the body for
		// slot nMenu3.
		Popup_drawString(itemType, itemNum, x - 74, y - 67, 0, nRt, true);
		Popup_drawString(itemType, itemNum, x - 72, y - 45, nMenu3, nRt,
				false);
	}

	void Popup_drawNewInfoBoxTxt(int x, int y) {
		int itemType = 0;
		int itemNum = 0;
		int nRt = 0;
		switch (nMenu1) {
		case 1:
			nRt = 1;
			itemType = Status.m_pEquipItem[nMenu3].m_nType;
			itemNum = Status.m_pEquipItem[nMenu3].m_nIndex;
			break;
		case 2:
		case 20:
		case 22:
			nRt = 1;
			itemType = Status.m_pItem[key13][nMenu3].m_nType;
			itemNum = Status.m_pItem[key13][nMenu3].m_nIndex;
			break;
		case 3:
			nRt = 2;
			itemType = key13;
			itemNum = nMenu3;
			break;
		case 4:
			nRt = 3;
			itemType = key13;
			itemNum = nMenu3;
			break;
		case 14:
			nRt = 1;
			itemNum = Item.m_nItemNum[24 + nMenu3 % 24];
			itemType = Status.m_pItem[0][itemNum].m_nType;
			itemNum = Status.m_pItem[0][itemNum].m_nIndex;
			break;
		case 21:
			nRt = 1;
			itemType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
			itemNum = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
			break;
		case 23:
			nRt = 1;
			itemType = Status.m_pSaveItem[0][nMenu3].m_nType;
			itemNum = Status.m_pSaveItem[0][nMenu3].m_nIndex;
			break;
		}
		Popup_drawNewString(itemType, itemNum, x + 85, y, 0, nRt, true);
		Popup_drawNewString(itemType, itemNum, x, y + 42, nMenu3, nRt, false);
	}

	// whether the item is already registered in this bag's hotkey row
	boolean isHotKeyRegisted(int type, int bag, int num) {
		boolean r = false;
		// bag is 1-based, so bag 3 checks slots 10 to 14. A slot matches only if type, bag and
		// item number all agree.
		int pos = (bag - 1) * 5;
		for (int i = 0; i < 5; i++) {
			if (Status.m_pHotKey[pos + i].m_nType == type
					&& Status.m_pHotKey[pos + i].m_nIndex == bag
					&& Status.m_pHotKey[pos + i].m_nNum == num) {
				return true;
			}
		}
		return r;
	}

	static void Popup_drawCoolTime(int x, int y, int index, int i, boolean skill) {
		int r = 17;
		int arc = 360;
		final int[] DELAY_BASE = { 0, 0, 12, 20 };
		boolean fill = false;

		// index is 1-based and each index owns a row of 5 hotkey slots, so index 2 with i 3 reads
		// slot 8. DELAY_BASE below still uses the 1-based value.
		index -= 1;
		i += index * 5;

		if (skill) {
			// skill
			if (Status.m_pSkillCoolTime[Status.m_pHotKey[i].m_nIndex - 1][Status.m_pHotKey[i].m_nNum] != 0) {
				Item item = Status.m_pSkill[index + 1][Status.m_pHotKey[i].m_nNum];
				int total = cGame.pSkillA[DELAY_BASE[index + 1]
						+ Status.m_pHotKey[i].m_nNum].m_nStat1[item.m_nNum - 2][3];
				int br = Status.m_pSkillCoolTime[Status.m_pHotKey[i].m_nIndex - 1][Status.m_pHotKey[i].m_nNum]
						* (r - 9) / total;

				// The remaining cooldown scales the 360-degree sweep, e.g. 10 left of 40 total
				// gives 90.
				arc = Status.m_pSkillCoolTime[Status.m_pHotKey[i].m_nIndex - 1][Status.m_pHotKey[i].m_nNum]
						* arc / total;
				fill = true;
			}
		} else {
			// Portion
			if (Status.m_pItem[Status.m_pHotKey[i].m_nIndex][Status.m_pHotKey[i].m_nNum].m_nType == 4) {
				int num = Status.m_pItem[Status.m_pHotKey[i].m_nIndex][Status.m_pHotKey[i].m_nNum].m_nIndex;
				if (num != 30) {
					// The potion timer runs out of 60, so 30 left gives 180 degrees. Item index 30
					// gets no timer sweep here.
					arc = Status.m_nPortionCoolTime * arc / 60;
					fill = true;
				}
				// On maps 102 to 111, items 30 to 32 always show a fixed 19-degree sweep. This
				// overrides the timer arc above.
				if (cGame.nMapCurr >= 102
						&& cGame.nMapCurr <= 111
						&& (num >= 30 && num <= 32)) {
					arc = 19;
					fill = true;
				}
			} else if (Status.m_pItem[Status.m_pHotKey[i].m_nIndex][Status.m_pHotKey[i].m_nNum].m_nType == 5) {
				// food
				int num = Status.m_pItem[Status.m_pHotKey[i].m_nIndex][Status.m_pHotKey[i].m_nNum].m_nIndex;
				num = cGame.pItemFood[num].m_nEffect;
				if (cGame.CLayerUI_nBuf[num][1] > 0) {
					// Food buff time runs out of 1000, so 250 left gives 90 degrees.
					arc = cGame.CLayerUI_nBuf[num][1] * arc / 1000;
					fill = true;
				}
			}

		}

		if (fill) {
			cGame.fillArcAlpha(x, y, r, arc, 39, 0, 27, 3);
		}
	}

	/**
	 * Draws the popup for the current menu state: only the map menu (nMenu1 == 12) draws here,
	 * the mini map when nMenu2 is 0 and the world map otherwise.
	 */
	void Popup_drawMenuPopup() {
		if (this.nMenu1 != 12) {
			return;
		}
		if (this.nMenu2 == 0) {
			cGame.Map_drawMiniMap();
			return;
		}
		cGame.Map_drawWorldMap();
	}

	void Popup_drawBoxOpenMenu() {
		int x = this.menuX;
		int y = this.menuY;
		int menu2 = nMenu2;
		ASprite pSpr = m_pSprMain;
		int pal = m_pPal;
		int m = 0;
		if (menu2 == 211) {
			cGame.Sprite_drawSprite(pSpr, pal, 95, m, x, y);
			cGame.Sprite_drawSprite(pSpr, pal, 77, m, x + 4 + 1, y + 4 + 18
					* nMenu5);
			// outlined title
			cGame.s_g.setColor(0xffffff);
			drawString(m_pStr[352], x - 77, y - 57, NONE);
			drawString(m_pStr[352], x - 75, y - 57, NONE);
			drawString(m_pStr[352], x - 76, y - 58, NONE);
			drawString(m_pStr[352], x - 76, y - 56, NONE);
			cGame.s_g.setColor(146, 97, 86);
			drawString(m_pStr[352], x - 76, y - 57, NONE);
			cGame.s_g.setColor(0x7b554a);
			drawString(m_pStr[353], x - 76, y - 33, NONE);
			for (int i = 0; i < 3; i++) {
				drawString(m_pStr[354 + i], x - 31, y - 5 + 18 * i, NONE);
				drawString(m_pStr[357 + i], x - 17, y - 5 + 18 * i, NONE);
			}
		} else if (menu2 <= 214) {
			cGame.Sprite_drawSprite(pSpr, pal, 96, m, x, y);
			int i = menu2 - 212;
			// outlined title
			cGame.s_g.setColor(255, 255, 255);
			drawString(m_pStr[i + 357], x - 77, y - 67, NONE);
			drawString(m_pStr[i + 357], x - 75, y - 67, NONE);
			drawString(m_pStr[i + 357], x - 76, y - 68, NONE);
			drawString(m_pStr[i + 357], x - 76, y - 66, NONE);
			cGame.s_g.setColor(146, 97, 86);
			drawString(m_pStr[i + 357], x - 76, y - 67, NONE);

			cGame.s_g.setColor(123, 85, 74);
			if (nMenu7 < 0xf0) {
				cGame.Sprite_drawSprite(pSpr, pal, nMenu7 + 79, m, x, y + 55);
				// This fills nOffset with line start offsets. nOffset needs ln+1 entries because
				// each line reads the next start.
				int ln = cGame.String_getLine(m_pStr[i + 360],
						this.nOffset, 0, 172, 14, 13);
				for (int j = 0; j < ln; j++) {
					cGame.m_pStrTemp = Util.String_copyLength(cGame.m_pStrTemp,
							m_pStr[i + 360], 0, this.nOffset[j],
							this.nOffset[j + 1] - this.nOffset[j]);
					drawString(cGame.m_pStrTemp, x, y - 47 + 15 * j, HCENTER);
				}
				drawString(m_pStr[363], x, y + 44, HCENTER);

				drawString(m_pStr[2], x + 44, y + 63, HCENTER);
				cGame.m_pStrTemp = Util.String_copy(cGame.m_pStrTemp,
						m_pStr[1], 0, 0);
				cGame.m_pStrTemp = Util.String_strcat2(cGame.m_pStrTemp, "*", 1);
				drawString(cGame.m_pStrTemp, x - 45, y + 63, HCENTER);

			} else if (nMenu7 == 0xff) {
				cGame.m_pStrTemp = Util.String_copy(cGame.m_pStrTemp,
						m_pStr[119], 0, 0);
				// Inserts 1, 3 or 5 for i 0, 1 or 2.
				cGame.m_pStrTemp = Util.String_strcat3(cGame.m_pStrTemp,
						i * 2 + 1);
				cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp,
						m_pStr[120], m_pStr[120].length());
				cGame.s_g.setClip(x - 74, y - 39, 153, 100);
				drawString(cGame.m_pStrTemp, x - 74, y - 39, NONE);
				cGame.setClipNormal();
			}

		} else if (menu2 == 215 || menu2 == 216) {
			cGame.Sprite_drawSprite(pSpr, pal, 95, m, x, y);
			cGame.Sprite_drawSprite(pSpr, pal, 108, m, x, y);
			// outlined title
			cGame.s_g.setColor(0xffffff);
			// The dialog title follows the network command, not menu2.
			int i = cGame.m_pNetwork.m_nCmd + 357;
			drawString(m_pStr[i], x - 77, y - 57, NONE);
			drawString(m_pStr[i], x - 75, y - 57, NONE);
			drawString(m_pStr[i], x - 76, y - 58, NONE);
			drawString(m_pStr[i], x - 76, y - 56, NONE);
			cGame.s_g.setColor(146, 97, 86);
			drawString(m_pStr[i], x - 76, y - 57, NONE);
			// Result text appears only in net state 5; other states show progress.
			if (cGame.m_pNetwork.m_nNetState != 5) {
				cGame.m_pNetwork.Net_DrawNetState(x, y - 7);
			} else {
				cGame.s_g.setClip(x - 74, y - 37, 153, 100);
				if (menu2 == 216
						&& cGame.m_pNetwork.m_nNetError == 0) {
					if (cGame.m_pNetwork.m_nCmd < 2) {
						// Commands 0 and 1 list 1 or 3 entries from hotkey slots 15 onward. Types
						// other than 0, 4 and 11 show only the prefix.
						int lv = cGame.m_pNetwork.m_nCmd * 2 + 1;
						for (i = 0; i < lv; i++) {
							cGame.m_pStrTemp = Util.String_copy(
									cGame.m_pStrTemp, m_pStr[288], 0, 0);
							if (Status.m_pHotKey[i + 15].m_nType == 0) {
								cGame.m_pStrTemp = Util.String_strcat(
										cGame.m_pStrTemp,
										cGame.pItemArm[Status.m_pHotKey[i
												+ 15].m_nIndex].name,
										cGame.pItemArm[Status.m_pHotKey[i
												+ 15].m_nIndex].name
												.length());
							} else if (Status.m_pHotKey[i + 15].m_nType == 4) {
								cGame.m_pStrTemp = Util
										.String_strcat(
												cGame.m_pStrTemp,
												cGame.pItemPortion[Status.m_pHotKey[i
														+ 15].m_nIndex].name,
												cGame.pItemPortion[Status.m_pHotKey[i
														+ 15].m_nIndex].name
														.length());
							} else if (Status.m_pHotKey[i + 15].m_nType == 11) {
								cGame.m_pStrTemp = Util
										.String_strcat(
												cGame.m_pStrTemp,
												cGame.pItemEtc[Status.m_pHotKey[i
														+ 15].m_nIndex].name,
												cGame.pItemEtc[Status.m_pHotKey[i
														+ 15].m_nIndex].name
														.length());
							}
							cGame.m_pStrTemp = Util.String_strcat(
									cGame.m_pStrTemp, m_pStr[287], 3);
							cGame.m_pStrTemp = Util.String_strcat(
									cGame.m_pStrTemp, m_pStr[89],
									m_pStr[89].length() / 2);
							drawString(cGame.m_pStrTemp, x - 74, y - 17 + i
									* 15, NONE);
						}
					} else {
						cGame.Graphics_drawStringLines(m_pStr[364],
								x - 74, y + 3, 15, NONE);
						cGame.m_pStrTemp = Util.String_copy(cGame.m_pStrTemp,
								m_pStr[288], 0, 0);
						cGame.m_pStrTemp = ""
								+ (int) cGame.m_pNetwork.pPacket.data[5];

						cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp,
								m_pStr[287], 3);
						cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp,
								m_pStr[89], m_pStr[89].length() / 2);
						drawString(cGame.m_pStrTemp, x - 74, y - 17, NONE);
					}
				} else {
					drawString(m_pStr[cGame.m_pNetwork.m_nNetError], x - 74,
							y - 37, NONE);
				}
				// Restores the clip set for the result text.
				cGame.setClipNormal();
			}

		} else if (menu2 == 217) {
		}
	}

	public static void drawNewNumber(int x, int y, int num, int nType) {
		drawNewNumber2( x, y, num, nType, 0 );
	}

	// nType: 1 = right aligned, 2 = centered, otherwise left aligned
	public static void drawNewNumber2(int x, int y, int num, int nType,int sy) {
		int dx = 20;
		int i = sy * 244;
		int n;
		int dec;
		// Digit count n and leading place value dec, e.g. 4560 gives n=4, dec=1000.
		if ( num > 99999999 ) {
			n = 9;
			dec = 100000000;
		} else if ( num > 9999999 ) {
			n = 8;
			dec = 10000000;
		} else if ( num > 999999 ) {
			n = 7;
			dec = 1000000;
		} else if ( num > 99999 ) {
			n = 6;
			dec = 100000;
		} else if ( num > 9999 ) {
			n = 5;
			dec = 10000;
		} else if ( num > 999 ) {
			n = 4;
			dec = 1000;
		} else if ( num > 99 ) {
			n = 3;
			dec = 100;
		} else if ( num > 9 ) {
			n = 2;
			dec = 10;
		} else {
			n = 1;
			dec = 1;
		}
		// Right alignment puts the last digit at x, e.g. 4 digits start 60 pixels left. Centering
		// shifts by half of that.
		if ( nType == 1 ) x -= (n-1) * dx;
		else if ( nType == 2 ) x -= ((n-1) * dx) >> 1;
		do {
			int num2 = num / dec;
			// Digit sprites sit at 37 to 46, one per digit value. Zeros inside the number are
			// still drawn because dec steps down to 1.
			cGame.s_Sprite[37 + num2].draw(cGame.s_g,x,y,(byte) 0 );
			num -= num2 * dec;
			dec /= 10;
			x += dx;
		} while ( dec > 0 );
	}

	private void drawSkillButton() {
		int i,dx,n,x,y,k,j;
		if(key13==0||Item.m_nItemNum[nMenu3]<=0){
			return;
		}
		if(cGame.s_skillKeyIsEffect){
			for(i=0;i<5;i++){
				cGame.s_Sprite[4+i].draw(cGame.s_g,cGame.s_skillPosX, 42+48*i, (byte) 0 );
			}
		}
		k = nMenu5;
		// Each hotkey page holds five entries starting at nMenu5*5. Their icons are stored 25
		// entries further on in Item.m_pImgIcon.
		j=k*5;
		n=j+25;
		x=cGame.SCREEN_WIDTH-47;
		y=42;
		for(i=0;i<5;i++){
			// Entry 0 is drawn lowest, 192 pixels below y, and entry 4 is drawn at y.
			dx=(4-i)*48;
			if(Status.m_pHotKey[j+i].m_nIndex!=0){
				cGame.drawImage(Item.m_pImgIcon[n+i],x,y+dx,3);
				// Only types 4 and 5 show a count, taken from the m_pItem[1] slot the hotkey
				// points to.
				if(Status.m_pHotKey[j+i].m_nType==5||Status.m_pHotKey[j+i].m_nType==4){
					Item p=Status.m_pItem[1][Status.m_pHotKey[j+i].m_nNum];
					cGame.m_pMenu.drawNumberMini(x+6,y+dx+6,p.m_nNum,0);
				}
			// Every filled entry gets a cooldown overlay. It is drawn as a skill only for type 6.
			if(Status.m_pHotKey[j+i].m_nType==6)
				Popup_drawCoolTime(x,y+dx,k+1,i,true);
			else
				Popup_drawCoolTime(x,y+dx,k+1,i,false);
			}

			if(cGame.s_hero.nState==1)
				cGame.fillRectAlpha( x+dx, 60, 18 , 18, 0x00, 0x00, 0x00, 3);
		}

	}

	// index of the highest set bit of nKey
	int getKeyNum(int nKey) {
		// For example 8 gives 3 and 1 gives 0. Zero also gives 0 because the loop runs once.
		int i=-1;
		do{
			nKey= nKey>>1;
			i++;
		}while(nKey>0);
		return i;
	}

	public boolean Popup_procSelling() {
		int nKey = TSystem.m_nKeyRelease;
		
		// A pressed key, if any, takes precedence over the released key.
		if(MainActivity.pressedKeys!=0) {
			nKey = MainActivity.pressedKeys;
		}
		
		
		return Popup_procSelling(nKey);
	}
	
	public boolean Popup_procSelling(int nKey) {
		boolean bLoop = false;
		// nMenu2 values: 1 = item grid, 2 = sell count, 4 = storage or Ely entry, 5 = scrolling
		// view.
		if (nMenu2 == 1) {
			if ( TSystem.IsKeyRelease(32768) ) {
				if ( cGame.nScriptCode == 50 ) {
					nMenu6 = 2;
					nMenu1 = 0;
			
					TSystem.setCurScreen(5);
				} else if ( cGame.nScriptCode == 52 ) {
					nMenu6 = 1;
					nMenu1 = 0;
			
					TSystem.setCurScreen(5);
				}
				cGame.nScriptCode = 20;
				nScroll = 0;
				bLoop = true;
				bRefresh = true;
			} else if ( TSystem.IsKeyRelease(2) ) {
				if ( --key13 < 0 ) key13 = 2;
				nMenu3 = 0;
				Popup_IconChange( key13, nMenu3 );
			} else if ( TSystem.IsKeyRelease(8) ) {
				if ( ++key13 > 2 ) key13 = 0;
				nMenu3 = 0;
				Popup_IconChange( key13, nMenu3 );
			} else if ( TSystem.IsKeyRelease(262160) ) {
				if(nMenu3!=128)
				{
					// The grid has 48 slots in rows of six. Left from column 0 wraps to column 5
					// of the same row.
					if(nMenu3%6==0)
						nMenu3+=5;
					else if ( --nMenu3 < 0 ) nMenu3 = 47;
				}
			} else if ( TSystem.IsKeyRelease(524352) ) {
				if(nMenu3!=128)
				{
					if(nMenu3%6==5)
						nMenu3-=5;
					else if ( ++nMenu3 > 47 )
				    nMenu3 = 0;
				}
			} else if ( TSystem.IsKeyRelease(65540) ) {

				if(nMenu3==128)
				{
					nMenu3=42;
					Popup_IconChange( key13, nMenu3 );
				}
				else
				nMenu3 -= 6;
				// Leaving the top row wraps to the bottom row with script 50. With script 52 it
				// goes to the Ely entry at 128.
				if ( nMenu3 < 0 ){
					if ( cGame.nScriptCode == 50 ) 
						nMenu3 += 48;
					else if ( cGame.nScriptCode == 52 ) 
						nMenu3=128;
					Popup_IconChange( key13, 47 );
				}
				else if ( nMenu3 <24)
				Popup_IconChange( key13, nMenu3 );
			} else if ( TSystem.IsKeyRelease(131328) ) {
																
				if(nMenu3==128)
				{
					nMenu3=0;
					Popup_IconChange( key13, nMenu3 );
				}
				else
				nMenu3 += 6;

				if(nMenu3==128){
					nMenu3-=49;
					Popup_IconChange( key13, nMenu3 );
				}
				else if ( nMenu3 > 47 ){
					if ( cGame.nScriptCode == 50 ) {
						nMenu3 -= 48;
						Popup_IconChange( key13, nMenu3 );
					} else if ( cGame.nScriptCode == 52 ) 
						nMenu3=128;

				}
				else if (nMenu3>=24)
				Popup_IconChange( key13, nMenu3 );
			} else if ( TSystem.IsKeyRelease(1049632) ) {
				// This item is refused with sound 21 and is neither sold nor stored.
				if(Status.m_pItem[key13][nMenu3].m_nType==4&&Status.m_pItem[key13][nMenu3].m_nIndex==46)
				{
					SoundPlayer.Sound_setNextSound(21);
				}
				else
				{
				if ( cGame.nScriptCode == 50 ) {
					if(Status.m_pItem[key13][nMenu3].m_nNum>0){
					nMenu2 = 2;
					nMenu6 = 1;
					}
				} else if ( cGame.nScriptCode == 52 ) {
					// slot 128 is the Ely deposit entry
					if(nMenu3==128){
				nMenu2 = 4;
				nMenu5 = 0;
				nMenu6 = 1;
					}					
					else {
						if(Status.m_pItem[key13][nMenu3].m_nNum>0) {

							int i, c = 0;

							nMenu2 = 4;

							// c: slot of the same stored item, 240 = not stored yet, 255 = storage full
							if(Status.m_pItem[key13][nMenu3].m_nType>=4){
								// The search includes index m_nSaveItem[0]. When nothing matches,
								// i ends at m_nSaveItem[0]+1, so i==49 means all 48 slots are
								// used.
								c = 255;
								for(i=0;i<=Status.m_nSaveItem[0];i++){
									if(Status.m_pItem[key13][nMenu3].m_nType==Status.m_pSaveItem[0][i].m_nType&&
									   Status.m_pItem[key13][nMenu3].m_nIndex==Status.m_pSaveItem[0][i].m_nIndex){
										c=i;
										break;
									}
								}

								if(i==49)
									c = 255;
								else if ( c == 255 )
									c = 240;
							}

							// Types below 4 always take a new slot together with their stats.
							// Other types either take a new slot (c==240) or add to the matching
							// stack.
							if(Status.m_nSaveItem[0]<48&&c!=255){
								nMenu6 = 2;
								if(Status.m_pItem[key13][nMenu3].m_nType<4){
									Util.memcpyItemEquipToItemEquip( Status.m_pSaveItemStat[Status.m_nSaveItem[0]], Status.m_pItemEquip[nMenu3]);
									Util.memcpyCItemToCItem( Status.m_pSaveItem[0][Status.m_nSaveItem[0]], Status.m_pItem[key13][nMenu3] );
									Status.m_nSaveItem[0]++;
								} else if ( c == 240 ) {

									Status.Status_checkQuestItem(key13,nMenu3,0);
									Util.memcpyCItemToCItem( Status.m_pSaveItem[0][Status.m_nSaveItem[0]], Status.m_pItem[key13][nMenu3] );
									Status.m_nSaveItem[0]++;
								} else {
									// stacks are capped at 250
									if((Status.m_pSaveItem[0][c].m_nNum + Status.m_pItem[key13][nMenu3].m_nNum) > 250 )
									{
										// Example: stored 200 plus carried 80 leaves 250 stored
										// and 30 carried. The early return skips sorting because
										// the slot is not empty.
										Status.Status_checkQuestItem(key13,nMenu3,250-Status.m_pSaveItem[0][c].m_nNum);
										Status.m_pItem[key13][nMenu3].m_nNum -= (250-Status.m_pSaveItem[0][c].m_nNum);
										Status.m_pSaveItem[0][c].m_nNum = 250;
										return bLoop;
									}
									Status.Status_checkQuestItem(key13,nMenu3,0);
									Status.m_pSaveItem[0][c].m_nNum += Status.m_pItem[key13][nMenu3].m_nNum;
								}
								Item.Item_sortItem(key13,nMenu3);
								bRefresh=true;
							} else {
								// nMenu6 = 0 marks storage as full.
								Status.m_nSaveItem[0]=48;
								nMenu6 = 0;
							}
						}
					}
				}
				}
			} else if ( TSystem.IsKeyRelease(2048) ) {
				if (!( cGame.nScriptCode == 52 && nMenu3 == 128 )
					&&  	Status.m_pItem[key13][nMenu3].m_nNum > 0 ) {
					nMenu2 = 5;
					nMenu7 = 0;	
				}
			}
		} else if ( nMenu2 == 2 ) {
			int ItemType  = Status.m_pItem[key13][nMenu3].m_nType;
			int ItemIndex = Status.m_pItem[key13][nMenu3].m_nIndex;
			int n = nMenu3 % 24;
			if ( TSystem.IsKeyRelease(32768) ) {
				nMenu2 = 1;
				nScroll = 0;
				bRefresh = true;
			} else if ( TSystem.IsKeyRelease(65540) ) {
				nMenu6 += 10;
				// Item.m_nItemNum is indexed by nMenu3 % 24.
				if ( nMenu6 > Item.m_nItemNum[n] )
					nMenu6 = Item.m_nItemNum[n];
			} else if ( TSystem.IsKeyRelease(131328) ) {
				nMenu6 -= 10;
				if ( nMenu6 < 1 ) nMenu6 = 1;
			} else if ( TSystem.IsKeyRelease(262160) ) {
				if ( --nMenu6 < 1 ) nMenu6 = Item.m_nItemNum[n];
			} else if ( TSystem.IsKeyRelease(524352) ) {
				if ( ++nMenu6 > Item.m_nItemNum[n] ) nMenu6 = 1;
			} else if ( TSystem.IsKeyRelease(1049632) ) {
				if( ItemType == 11 && ItemIndex > 11 ) {
					Status.m_nEly += nMenu6*1000;
				} else {
					// The division happens before the multiplication, so a price of 123 pays 24
					// per unit.
					Status.m_nEly += nMenu6 * (getItemPrice(ItemType,ItemIndex)/5);
				}
				// Selling the whole stack sorts the slot away. Otherwise only the count is
				// reduced.
				if ( nMenu6 == Status.m_pItem[key13][nMenu3].m_nNum ) {
					Status.Status_checkQuestItem(key13,nMenu3,0);
					Item.Item_sortItem(key13,nMenu3);
					Popup_IconChange( key13, nMenu3 );
				}else {
					Status.Status_checkQuestItem(key13,nMenu3,nMenu6);
					Item.m_nItemNum[n] -= nMenu6;
					Status.m_pItem[key13][nMenu3].m_nNum = Item.m_nItemNum[n];
				}
				nMenu2 = 1;
				bRefresh = true;
				SoundPlayer.Sound_setNextSound( 8 );
			}
		} else if ( nMenu2 == 4 ) {
			if ( nKey >= 1 && nKey <= 512 ) {// digit keys, one bit per digit
				if(nMenu3==128)
				{
					int n = getKeyNum(nKey);
					// Each digit is appended to nMenu5, so 12 followed by the key for bit 5 gives
					// 125. Amounts above the carried Ely are refused.
					if ( nMenu5 != 0 )	n += nMenu5 * 10;
					if(n<=Status.m_nEly)
					{
						nMenu5 = n;
					} else SoundPlayer.Sound_setNextSound( 21 );
				}
			} else if ( TSystem.IsKeyRelease(1048608) ) {
				if(nMenu3==128)	{

					// nMenu6 = 3 marks a completed deposit.
					if ( nMenu6 == 1 && nMenu5 > 0 ) {
						nMenu6 = 3;
						Status.m_nSaveEly += nMenu5;
						Status.m_nEly -= nMenu5;
					} else  {
						nMenu2 = 1;
						nMenu6 = 0;
						nMenu4 = nMenu5 = 0;
					}
				}
				else {
					nMenu2 = 1;
					nMenu6 = 0;
					nMenu4 = nMenu5 = 0;
				}
			} else if ( TSystem.IsKeyRelease(32768) ) {
				if(nMenu3==128)	{
					// Going back deletes the last digit, and exits only when the amount is 0.
					if ( nMenu5 > 0 )	nMenu5 /= 10;
					else {
						nMenu2 = 1;
						nMenu6 = 0;
						nMenu4 = nMenu5 = 0;
					}
				} else {
					nMenu2 = 1;
					nMenu6 = 0;
					nMenu4 = nMenu5 = 0;
				}
			}
		} else if ( nMenu2 == 5 ) {
			if ( TSystem.IsKeyRelease(1081376) ) {
				nMenu2 = 1;
				nMenu6 = 0;
				nScroll = 0;
				bRefresh = true;
			} else if ( TSystem.IsKeyRelease(65540) ) {
				// nMenu7 wraps within 0 to nScroll.
				if ( --nMenu7 < 0 ) nMenu7 = nScroll;
			} else if ( TSystem.IsKeyRelease(131328) ) {
				if ( ++nMenu7 > nScroll ) nMenu7 = 0;
			}
		} 
		return bLoop;
	}

    /**
     * Handles one frame of the shop item popup. nMenu2 picks the state: 1 is the item grid, 2 is
     * choosing a sell quantity, 4 and 5 are the storage screens. It returns true only when key 7
     * closes the grid.
     */
    public boolean Popup_NewProcSelling(int nKey) {
        boolean bLoop = false;
        boolean bFlag = false;
        int objIndex = 0;
        if (this.nMenu2 == 1) {
            if (TSystem.IsTouchKeyRelease(7)) {
                // Before leaving, nMenu6 records which script opened the popup: 1 for code 52, 2
                // for code 50.
                switch (cGame.nScriptCode) {
                    case 52: {
                        this.nMenu6 = 1;
                        break;
                    }
                    case 50: {
                        this.nMenu6 = 2;
                        break;
                    }
                }
                cGame.nScriptCode = 20;
                this.nScroll = 0;
                this.bRefresh = true;
                bLoop = true;
                this.nMenu1 = 0;
                TSystem.setCurScreen(5);
            }
            // Keys 17 to 19 pick tab key13 0 to 2 and reset the selection to the first cell. The
            // else-if chain handles at most one tab or cell key per frame.
            if (TSystem.IsTouchKeyRelease(17)) {
                this.nMenu3 = 0;
                this.key13 = 0;
                this.Popup_IconChange(this.key13, this.nMenu3);
                this.resetScroll();
            } else if (TSystem.IsTouchKeyRelease(18)) {
                this.nMenu3 = 0;
                this.key13 = 1;
                this.Popup_IconChange(this.key13, this.nMenu3);
                this.resetScroll();
            } else if (TSystem.IsTouchKeyRelease(19)) {
                this.nMenu3 = 0;
                this.key13 = 2;
                this.Popup_IconChange(this.key13, this.nMenu3);
                this.resetScroll();
            } else if (TSystem.IsTouchKeyRelease(20)) {
                objIndex = 0;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(21)) {
                objIndex = 1;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(22)) {
                objIndex = 2;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(23)) {
                objIndex = 3;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(24)) {
                objIndex = 4;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(25)) {
                objIndex = 5;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(26)) {
                objIndex = 6;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(27)) {
                objIndex = 7;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(28)) {
                objIndex = 8;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(29)) {
                objIndex = 9;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(30)) {
                objIndex = 10;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(31)) {
                objIndex = 11;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(32)) {
                objIndex = 12;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(33)) {
                objIndex = 13;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(34)) {
                objIndex = 14;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(35)) {
                objIndex = 15;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(36)) {
                objIndex = 16;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(37)) {
                objIndex = 17;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(38)) {
                objIndex = 18;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(39)) {
                objIndex = 19;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(40)) {
                objIndex = 20;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(41)) {
                objIndex = 21;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(42)) {
                objIndex = 22;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(43)) {
                objIndex = 23;
                bFlag = true;
            }
            // scrollCurrent is clamped to 0 or 1, so the grid spans two pages and the first index
            // shown is 0 or 24.
            if (TSystem.IsTouchKeyRelease(141)) {
                this.scrollCurrent++;
                if (this.scrollCurrent > 1) {
                    this.scrollCurrent = 1;
                }
                this.Popup_IconChange(this.key13, this.scrollCurrent * 24);
            } else if (TSystem.IsTouchKeyRelease(140)) {
                this.scrollCurrent--;
                if (this.scrollCurrent < 0) {
                    this.scrollCurrent = 0;
                }
                this.Popup_IconChange(this.key13, this.scrollCurrent * 24);
            }
            if (bFlag) {
                // The cell index is combined with the page after any scroll key in this same
                // frame. For example, page 1 and key 22 give 24 + 2 = 26, and the index stays
                // within 0 to 47.
                this.nMenu3 = (this.scrollCurrent * 24) + objIndex;
            }
            if (bFlag) {
                this.Popup_IconChange(this.key13, this.nMenu3);
                if (cGame.nScriptCode == 52) {
                    // A cell with no items is ignored, so an empty slot never opens the next
                    // screen.
                    if (Status.m_pItem[this.key13][this.nMenu3].m_nNum > 0) {
                        this.nMenu2 = 5;
                        this.nMenu7 = 0;
                        this.bRefresh = true;
                        this.resetScroll();
                        TSystem.setCurScreen(34);
                    }
                } else if (cGame.nScriptCode == 50 && Status.m_pItem[this.key13][this.nMenu3].m_nNum > 0) {
                    this.nMenu2 = 2;
                    this.nMenu6 = 1;
                    this.bRefresh = true;
                    this.resetScroll();
                    TSystem.setCurScreen(42);
                }
            }
        } else if (this.nMenu2 == 2) {
            int nType3 = Status.m_pItem[this.key13][this.nMenu3].m_nType;
            int nIndex3 = Status.m_pItem[this.key13][this.nMenu3].m_nIndex;
            if (this.nScroll != 0) {
                if (TSystem.IsTouchKeyRelease(141)) {
                    this.scrollCurrent++;
                    if (this.scrollCurrent > 1) {
                        this.scrollCurrent = 1;
                    }
                } else if (TSystem.IsTouchKeyRelease(140)) {
                    this.scrollCurrent--;
                    if (this.scrollCurrent < 0) {
                        this.scrollCurrent = 0;
                    }
                }
                this.nMenu7 = this.scrollCurrent;
            }
            // The count table is indexed by the cell's position on its page. For example, nMenu3
            // 26 gives slot 2.
            int slot = this.nMenu3 % 24;
            // The quantity wraps within 1 to the stack count. Going down from 1 jumps to the
            // maximum, and going up past it returns to 1.
            if (TSystem.IsTouchKeyRelease(132)) {
                this.nMenu6--;
                if (this.nMenu6 < 1) {
                    this.nMenu6 = Item.m_nItemNum[slot];
                }
            } else if (TSystem.IsTouchKeyRelease(131)) {
                this.nMenu6++;
                if (this.nMenu6 > Item.m_nItemNum[slot]) {
                    this.nMenu6 = 1;
                }
            } else if (TSystem.IsTouchKeyRelease(7)) {
                this.nScroll = 0;
                this.nMenu2 = 1;
                this.bRefresh = true;
                this.scrollCurrent = this.getPreviousScroll();
                this.Popup_IconChange(this.key13, this.scrollCurrent * 24);
                TSystem.setCurScreen(33);
            } else if (TSystem.IsTouchKeyRelease(130)) {
                // Type 11 items with an index above 11 sell for a flat 1000 each. All others pay a
                // fifth of the price, with integer division, per unit. For example, 3 units at
                // price 120 give 3 * 24 = 72, and a price under 5 pays nothing.
                if (nType3 == 11 && nIndex3 > 11) {
                    Status.m_nEly += this.nMenu6 * 1000;
                } else {
                    int price = this.getItemPrice(nType3, nIndex3);
                    Status.m_nEly += this.nMenu6 * (price / 5);
                }
                // The quest check runs while the slot still holds the item being sold. Selling the
                // whole stack passes 0 and sorts the slot away. A partial sale passes the count
                // sold.
                if (this.nMenu6 == Status.m_pItem[this.key13][this.nMenu3].m_nNum) {
                    Status.Status_checkQuestItem(this.key13, this.nMenu3, 0);
                    Item.Item_sortItem(this.key13, this.nMenu3);
                    this.Popup_IconChange(this.key13, this.nMenu3);
                } else {
                    Status.Status_checkQuestItem(this.key13, this.nMenu3, this.nMenu6);
                    // Both counters are reduced together so the count table and the item record
                    // stay equal.
                    Item.m_nItemNum[slot] -= this.nMenu6;
                    Status.m_pItem[this.key13][this.nMenu3].m_nNum = Item.m_nItemNum[slot];
                }
                this.nMenu2 = 1;
                this.bRefresh = true;
                SoundPlayer.Sound_setNextSound(8);
                this.scrollCurrent = this.getPreviousScroll();
                this.Popup_IconChange(this.key13, this.scrollCurrent * 24);
                TSystem.setCurScreen(33);
            }
        } else if (this.nMenu2 == 4) {
            if (TSystem.IsTouchKeyRelease(103)) {
                // nMenu3 128 is never produced by the grid, which yields at most 47. It selects
                // the money entry instead of an item.
                if (this.nMenu3 == 128) {
                    if (this.nMenu6 == 1 && this.nMenu5 > 0) {
                        this.nMenu6 = 3;
                        // Moves the amount in nMenu5 from carried money to stored money, and
                        // nMenu6 3 marks the deposit as done.
                        Status.m_nSaveEly += this.nMenu5;
                        Status.m_nEly -= this.nMenu5;
                    } else {
                        this.nMenu2 = 1;
                        this.nMenu6 = 0;
                        this.nMenu5 = 0;
                        this.nMenu4 = 0;
                    }
                } else {
                    this.nMenu2 = 1;
                    this.nMenu6 = 0;
                    this.nMenu5 = 0;
                    this.nMenu4 = 0;
                    TSystem.setCurScreen(33);
                }
            } else if (TSystem.IsKeyRelease(32768)) {
                if (this.nMenu3 == 128 && this.nMenu5 > 0) {
                    // Drops the last digit of the amount being entered. For example, 1234 becomes
                    // 123.
                    this.nMenu5 /= 10;
                } else {
                    this.nMenu2 = 1;
                    this.nMenu6 = 0;
                    this.nMenu5 = 0;
                    this.nMenu4 = 0;
                }
            }
        } else if (this.nMenu2 == 5) {
            if (TSystem.IsTouchKeyRelease(141)) {
                // The page index wraps within 0 to nScroll in both directions.
                this.nMenu7++;
                if (this.nMenu7 > this.nScroll) {
                    this.nMenu7 = 0;
                }
            } else if (TSystem.IsTouchKeyRelease(140)) {
                this.nMenu7--;
                if (this.nMenu7 < 0) {
                    this.nMenu7 = this.nScroll;
                }
            }
            if (TSystem.IsTouchKeyRelease(7)) {
                this.nMenu6 = 0;
                this.nScroll = 0;
                this.nMenu2 = 1;
                this.bRefresh = true;
                TSystem.setCurScreen(33);
            } else if (TSystem.IsTouchKeyRelease(45)) {
                // A type 4 item with index 46 is refused. Only sound 21 plays and nothing moves.
                if (Status.m_pItem[this.key13][this.nMenu3].m_nType == 4 && Status.m_pItem[this.key13][this.nMenu3].m_nIndex == 46) {
                    SoundPlayer.Sound_setNextSound(21);
                } else if (cGame.nScriptCode == 52) {
                    if (this.nMenu3 == 128) {
                        this.nMenu2 = 4;
                        this.nMenu5 = 0;
                        this.nMenu6 = 1;
                    } else if (Status.m_pItem[this.key13][this.nMenu3].m_nNum > 0) {
                        this.nMenu2 = 4;
                        // saveSlot: index of a matching stored stack, 240 for a new stack, 255 when storage is full
                        int saveSlot = 0;
                        int i = 0;
                        // Only types 4 and up are looked up for an existing stored stack. Lower
                        // types keep saveSlot 0 and always go to a new entry.
                        if (Status.m_pItem[this.key13][this.nMenu3].m_nType >= 4) {
                            saveSlot = 255;
                            for (i = 0; i <= Status.m_nSaveItem[0]; ++i) {
                                if (Status.m_pItem[this.key13][this.nMenu3].m_nType == Status.m_pSaveItem[0][i].m_nType && Status.m_pItem[this.key13][this.nMenu3].m_nIndex == Status.m_pSaveItem[0][i].m_nIndex) {
                                    saveSlot = i;
                                    break;
                                }
                            }
                            // An i of 49 sets 255 even if the loop matched at that index.
                            if (i == 49) {
                                saveSlot = 255;
                            } else if (saveSlot == 255) {
                                saveSlot = 240;
                            }
                        }
                        // Storage holds at most 48 entries, and the counter is the index of the
                        // next free one.
                        if (Status.m_nSaveItem[0] < 48 && saveSlot != 255) {
                            this.nMenu6 = 2;
                            if (Status.m_pItem[this.key13][this.nMenu3].m_nType < 4) {
                                // Lower types copy the equipment stats as well as the item record,
                                // into the same new index.
                                Util.memcpyItemEquipToItemEquip(Status.m_pSaveItemStat[i = Status.m_nSaveItem[0]++], Status.m_pItemEquip[this.nMenu3]);
                                Util.memcpyCItemToCItem(Status.m_pSaveItem[0][i], Status.m_pItem[this.key13][this.nMenu3]);
                            } else if (saveSlot != 240) {
                                // A stored stack is capped at 250. For example, with 200 stored
                                // and 80 carried, 50 move, 30 stay carried and the stored stack
                                // becomes 250. The early return skips the sort and refresh because
                                // the slot still holds items.
                                if (Status.m_pSaveItem[0][saveSlot].m_nNum + Status.m_pItem[this.key13][this.nMenu3].m_nNum > 250) {
                                    Status.Status_checkQuestItem(this.key13, this.nMenu3, 250 - Status.m_pSaveItem[0][saveSlot].m_nNum);
                                    Status.m_pItem[this.key13][this.nMenu3].m_nNum -= 250 - Status.m_pSaveItem[0][saveSlot].m_nNum;
                                    Status.m_pSaveItem[0][saveSlot].m_nNum = 250;
                                    return bLoop;
                                }
                                // The whole carried stack merges into the stored one, so the quest
                                // check gets 0 as for a full removal.
                                Status.Status_checkQuestItem(this.key13, this.nMenu3, 0);
                                Status.m_pSaveItem[0][saveSlot].m_nNum += Status.m_pItem[this.key13][this.nMenu3].m_nNum;
                            } else {
                                Status.Status_checkQuestItem(this.key13, this.nMenu3, 0);
                                Util.memcpyCItemToCItem(Status.m_pSaveItem[0][i = Status.m_nSaveItem[0]++], Status.m_pItem[this.key13][this.nMenu3]);
                            }
                            Item.Item_sortItem(this.key13, this.nMenu3);
                            this.bRefresh = true;
                            TSystem.setCurScreen(35);
                        } else {
                            // On refusal the counter is clamped back to 48, and nMenu6 0 marks
                            // that nothing was stored.
                            Status.m_nSaveItem[0] = 48;
                            this.nMenu6 = 0;
                        }
                    }
                }
            }
        }
        return bLoop;
    }

    boolean Popup_procBuying() {
        // A key recorded in MainActivity.pressedKeys takes precedence over the key released this
        // frame.
        int nKey = TSystem.m_nKeyRelease;
        if (MainActivity.pressedKeys != 0) {
            nKey = MainActivity.pressedKeys;
        }
        return this.Popup_procBuying(nKey);
    }
	
	/**
	 * Handles key input for the buy and storage popup. nMenu2 selects the sub-state: 1 item grid,
	 * 2 buy quantity, 4 storage result or money amount, 5 item info, 6 not enough money.
	 */
	boolean Popup_procBuying(int nKey)
    {
        boolean bRet = false;

        if ( nMenu2 == 1 )
        {
            if ( TSystem.IsKeyRelease( 32768 ) )
            {
                if ( cGame.nScriptCode == 51 )
                {
                    nMenu6 = 1;        // 售卖初始菜单选项Option(selling)
                    nMenu1 = 0;
                    TSystem.setCurScreen(5);
                }
                else if ( cGame.nScriptCode == 53 )
                {
                    nMenu6 = 2;        // 扔弃初始菜单选项Option(throwing away)
                    nMenu1 = 0;
                    TSystem.setCurScreen(5);
                }

                // 0x14 is stored on leaving the grid, and this is the only path that returns true.
                cGame.nScriptCode = 0x14;
                bRet = true;
                nScroll = 0;
                bRefresh = true;
            }
            else if ( TSystem.IsKeyRelease( 262160 ) )
            {
                // Left and right wrap inside the current row of six: slot 12 going left becomes
                // 17, and slot 17 going right becomes 12. The money slot, 128, ignores both keys.
                if ( nMenu3 != 128 )
                {
                    if ( nMenu3 % 6 == 0 )
                    {
                        nMenu3 += 5;
                    }
                    else
                    {
                        nMenu3--;
                        if ( nMenu3 < 0 )
                        {
                            nMenu3 = 47;
                        }
                    }
                }
            }
            else if ( TSystem.IsKeyRelease( 524352 ) )
            {
                if ( nMenu3 != 128 )
                {
                    if ( nMenu3 % 6 == 5 )
                    {
                        nMenu3 -= 5;
                    }
                    else
                    {
                        nMenu3++;
                        if ( nMenu3 > 47 )
                        {
                            nMenu3 = 0;
                        }
                    }
                }
            }
            else if ( TSystem.IsKeyRelease( 65540 ) )
            {
                // Up from the money slot lands on 42, the first slot of the last row.
                if ( nMenu3 == 128 )
                {
                    nMenu3 = 42;
                    Popup_IconChange( key13, nMenu3 );
                }
                else
                {
                    nMenu3 -= 6;
                }

                // Moving above the top row wraps to the last row in scripts 51 and 53, e.g. 3 - 6
                // + 48 = 45. Popup_IconChange is given 47 whatever column the cursor is in.
                if ( nMenu3 < 0 )
                {
                    if ( cGame.nScriptCode == 51 || cGame.nScriptCode == 53 )
                    {
                        nMenu3 += 48;            // 如果在选择携带货币，
                    }                // 则光标移动到最下方
                    Popup_IconChange( key13, 47 );
                }
                else if ( nMenu3 < 24 )
                {
                    Popup_IconChange( key13, nMenu3 );
                }
            }
            else if ( TSystem.IsKeyRelease( 131328 ) )
            {
                // Down from the money slot lands on slot 0.
                if ( nMenu3 == 128 )
                {
                    nMenu3 = 0;
                    Popup_IconChange( key13, nMenu3 );
                }
                else
                {
                    nMenu3 += 6;
                }

                if ( nMenu3 == 128 )
                {
                    nMenu3 -= 49;
                    Popup_IconChange( key13, nMenu3 );
                }
                else if ( nMenu3 > 47 )
                {
                    if ( cGame.nScriptCode == 51 || cGame.nScriptCode == 53 )
                    {
                        nMenu3 -= 48;            // 如果在选择销毁携带货币，
                        Popup_IconChange( key13, nMenu3 );      // 则光标移动到最上方
                    }
                }
                else if ( nMenu3 >= 24 )
                {
                    Popup_IconChange( key13, nMenu3 );
                }
            }
            else if ( TSystem.IsKeyRelease( 2048 ) )
            {
                // The info popup opens only on an occupied slot: an NPC list entry in script 51,
                // or a stored item with a positive count in script 53.
                if ( cGame.nScriptCode == 51 )
                {
                    if ( cGame.pNPC[cGame.nScript].m_nItem > nMenu3 )
                    {
                        nMenu2 = 5;            // 选中物品的信息展示菜单选项Option(item's information(Buying))
                        nMenu7 = 0;
                    }
                }
                else if ( cGame.nScriptCode == 53 )
                {
                    if ( Status.m_pSaveItem[0][nMenu3].m_nNum > 0 )
                    {
                        nMenu2 = 5;            // 选中物品的信息展示菜单选项Option(item's information(Saving))
                        nMenu7 = 0;
                    }
                }
            }
            else if ( TSystem.IsKeyRelease( 1049632 ) )
            {
                if ( cGame.nScriptCode == 51 )
                {
                    if ( nMenu3 < cGame.pNPC[cGame.nScript].m_nItem )
                    {
                        nMenu2 = 2;            // 购买数量菜单(buying)
                        nMenu6 = 1;

                        // Item_isGetItem returns three values in order: key13, nMenu4 and nMenu5.
                        // nMenu5 is the upper bound the quantity menu clamps to.
                        int[] temp
                            = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].Item_isGetItem( key13, nMenu4, nMenu5 );

                        key13 = temp[0];
                        nMenu4 = temp[1];
                        nMenu5 = temp[2];

                        // Nothing can be bought, so the starting quantity is 0 instead of 1.
                        if ( nMenu5 == 0 )
                        {
                            nMenu6 = 0;
                        }
                    }
                }
                else if ( cGame.nScriptCode == 53 )
                {
                    if ( nMenu3 == 128 )
                    {
                        nMenu2 = 4;
                        nMenu5 = 0;
                        nMenu6 = 1;
                    }
                    else if ( Status.m_pSaveItem[0][nMenu3].m_nNum > 0 )
                    {
                        Item pSaveItem = Status.m_pSaveItem[0][nMenu3];
                        int  m;

                        int i;
                        int n;
                        if ( pSaveItem.m_nType < 4 )
                        {
                            // Types below 4 do not stack. Each one needs its own empty slot in bag
                            // 0, and its equip stats are copied under the same slot index.
                            for ( i = 0; i < 48; i++ )
                            {
                                if ( Status.m_pItem[0][i].m_nNum == 0 )
                                {
                                	Util.memcpyCItemToCItem(Status.m_pItem[0][i],
                                            Status.m_pSaveItem[0][nMenu3]);
                                	Util.memcpyItemEquipToItemEquip(Status.m_pItemEquip[i],
                                            Status.m_pSaveItemStat[nMenu3]);
                                    break;
                                }
                            }

                            nMenu2 = 4;            // 拿取菜单选项(Selecting)

                            // i reaches 48 only when the loop ran through without a break, meaning
                            // no empty slot was found.
                            if ( i == 48 )
                            {
                                nMenu6 = 0;
                            }
                            else
                            {
                                nMenu6 = 2;
                                Item.Item_sortItemSave( key13, nMenu3 );
                            }
                        }
                        else
                        {
                            // Stackable stored items go to bag 1 for types 4 to 7, and to bag 2
                            // for type 8 and up.
                            if ( pSaveItem.m_nType < 8 )
                            {
                                n = 1;
                            }
                            else
                            {
                                n = 2;
                            }

                            m = 0;
                            for ( i = 0; i < 48; i++ )
                            {
                                if ( Status.m_pItem[n][i].m_nType == pSaveItem.m_nType
                                        && Status.m_pItem[n][i].m_nIndex == pSaveItem.m_nIndex )
                                {
                                    // A matching stack already at the 250 cap sets i to 48, so the
                                    // result below is the same as finding no room in the bag.
                                    if ( Status.m_pItem[n][i].m_nNum == 250 )
                                    {
                                        i = 48;
                                    }
                                    else
                                    {
                                        m = Status.m_pItem[n][i].m_nNum + pSaveItem.m_nNum;

                                        if ( m > 250 )
                                        {
                                            Status.m_pItem[n][i].m_nNum = 250;
                                            pSaveItem.m_nNum = m - 250;
                                        }
                                        else
                                        {
                                            Status.m_pItem[n][i].m_nNum += pSaveItem.m_nNum;
                                        }
                                    }
                                    break;
                                }

                                // The scan stops at the first empty slot, so a matching stack is
                                // looked for only in the slots before it.
                                if ( Status.m_pItem[n][i].m_nNum == 0 )
                                {
                                    break;
                                }
                            }

                            nMenu2 = 4;            // 拿取菜单选项(Selecting)

                            if ( i == 48 )
                            {
                                nMenu6 = 0;
                            }
                            else if ( i < 48 )
                            {
                                // m is still 0 only when the scan stopped at an empty slot,
                                // because a matched stack gives m above 0 while the stored count
                                // is positive. In that case the whole stored item is copied into
                                // the empty slot.
                                if ( m == 0 )
                                {
                                	Util.memcpyCItemToCItem(Status.m_pItem[n][i],
                                            Status.m_pSaveItem[0][nMenu3]);
                                    nMenu6 = 2;
                                    Item.Item_sortItemSave( key13, nMenu3 );

                                    Status.Status_checkQuestItem( n, i, 0 );
                                }
                                else
                                {
                                    if ( m <= 250 )
                                    {
                                        nMenu6 = 2;
                                        Item.Item_sortItemSave( key13, nMenu3 );

                                        Status.Status_checkQuestItem( n, i, 0 );
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if ( TSystem.IsKeyRelease( 2048 ) )
            {
                if ( Status.m_pSaveItem[0][nMenu3].m_nNum > 0 )
                {
                    nMenu2 = 5;            // 选中物品的信息展示菜单选项Option(item's information(Saving))
                    nMenu7 = 0;
                }
            }
        }
        else if ( nMenu2 == 2 )
        {
            // nMenu3 indexes the NPC item list here. State 1 enters this state only after checking
            // that nMenu3 is below m_nItem.
            int ItemType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
            int ItemIndex = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;

            // With a maximum quantity of 0 nothing can be bought, so any key leaves the quantity
            // menu before the keys below are read.
            if ( nMenu5 == 0 && nKey != 0 )
            {
                nMenu6 = 0;
                nScroll = 0;
                nMenu2 = 1;
                bRefresh = true;
                return bRet;
            }

            if ( TSystem.IsKeyRelease( 32768 ) )
            {
                nMenu6 = 0;
                nScroll = 0;
                nMenu2 = 1;
                bRefresh = true;
            }
            else if ( TSystem.IsKeyRelease( 65540 ) )
            {
                // These two keys step by 10 and clamp to the range 1 to nMenu5. The next two step
                // by 1 and wrap around the same range. With nMenu5 at 0 the quantity stays 0.
                nMenu6 = nMenu6 + 10;
                if ( nMenu6 > nMenu5 )
                {
                    nMenu6 = nMenu5;
                }
            }
            else if ( TSystem.IsKeyRelease( 131328 ) )
            {
                nMenu6 = nMenu6 - 10;
                if ( nMenu6 < 1 )
                {
                    if ( nMenu5 == 0 )
                    {
                        nMenu6 = 0;
                    }
                    else
                    {
                        nMenu6 = 1;
                    }
                }
            }
            else if ( TSystem.IsKeyRelease( 262160 ) )
            {
                nMenu6--;
                if ( nMenu6 < 1 )
                {
                    nMenu6 = nMenu5;
                }
            }
            else if ( TSystem.IsKeyRelease( 524352 ) )
            {
                nMenu6++;
                if ( nMenu6 > nMenu5 )
                {
                    if ( nMenu5 == 0 )
                    {
                        nMenu6 = 0;
                    }
                    else
                    {
                        nMenu6 = 1;
                    }
                }
            }
            else if ( TSystem.IsKeyRelease( 1049632 ) )
            {
                // 购买道具
                if ( Status.m_nEly >= nMenu6 * getItemPrice( ItemType, ItemIndex ) )
                {
                    // Money is taken only when key13 is below 3 and the maximum is positive. If
                    // the money suffices but this check fails, the key does nothing.
                    if ( key13 < 3 && nMenu5 > 0 )
                    {
                        Status.m_nEly -= nMenu6 * getItemPrice( ItemType, ItemIndex );

                        nMenu2 = 1;
                        bRefresh = true;

                        // For bags other than 0 the bought count is added to what the target slot
                        // already holds. In bag 0 the count replaces it.
                        if ( key13 != 0 && Status.m_pItem[key13][nMenu4].m_nNum > 0 )
                        {
                            nMenu6 = Status.m_pItem[key13][nMenu4].m_nNum + nMenu6;
                        }

                        Item pItem = Status.m_pItem[key13][nMenu4];
                        pItem.m_nType = ItemType;
                        pItem.m_nIndex = ItemIndex;
                        pItem.m_nNum = nMenu6;
                        pItem.m_nPrt = 0;

                        // Endurance is reset by slot index nMenu4 alone, whichever bag key13
                        // names.
                        Status.m_pItemEquip[nMenu4].m_nEndure = 1000;

                        SoundPlayer.Sound_setNextSound( 8 );
                    }
                }
                else
                {
                    // Not enough money: state 6 plays sound 21 and returns to the quantity menu on
                    // the next key.
                    nMenu2 = 6;
                    SoundPlayer.Sound_setNextSound( 21 );
                }

            }
        }
        else if ( nMenu2 == 4 )
        {
            // nKey values 1 to 512 are read as number keys, and only while the money slot is
            // selected.
            if ( nKey >= 1 && nKey <= 512 )
            {
                if ( nMenu3 == 128 )
                {
                    int n = getKeyNum( nKey );

                    if ( nMenu5 != 0 )
                    {
                        // Each number from getKeyNum is appended as the last decimal digit: an
                        // amount of 12 followed by 3 gives 123. The new amount is kept only if
                        // storage holds at least that much money.
                        n += nMenu5 * 10;
                    }

                    if ( n <= Status.m_nSaveEly )
                    {
                        nMenu5 = n;
                    }
                    else
                    {
                        SoundPlayer.Sound_setNextSound( 21 );
                    }
                }
            }
            else if ( TSystem.IsKeyRelease( 1048608 ) )
            {
                if ( nMenu3 == 128 )
                {
                    // Money moves only from the entry screen and only for a positive amount.
                    // nMenu6 then becomes 3 so the moved result is drawn, and the next confirm
                    // takes the else branch and closes.
                    if ( nMenu6 == 1 && nMenu5 > 0 )
                    {
                        nMenu6 = 3;        // 道具移动是否成功菜单选项(result of moving)
                        Status.m_nEly += nMenu5;
                        Status.m_nSaveEly -= nMenu5;
                    }
                    else
                    {
                        nMenu2 = 1;            // 提取菜单选项(saving)
                        nMenu6 = 0;
                        nMenu5 = 0;
                        nMenu4 = 0;
                    }
                }
                else
                {
                    nMenu2 = 1;            // 提取菜单选项(saving)
                    nMenu6 = 0;
                    nMenu5 = 0;
                    nMenu4 = 0;
                }
            }
            else if ( TSystem.IsKeyRelease( 32768 ) )
            {
                if ( nMenu3 == 128 && nMenu5 > 0 )
                {
                    // While a money amount is being entered, back drops the last digit, so 123
                    // becomes 12. Otherwise back closes the popup.
                    nMenu5 /= 10;
                }
                else
                {
                    nMenu2 = 1;        // 提取菜单选项(saving)
                    nMenu6 = 0;
                    nMenu5 = 0;
                    nMenu4 = 0;
                }
            }
        }
        else if ( nMenu2 == 5 )
        {
            // info Popup
            if ( TSystem.IsKeyRelease( 1081376 ) )
            {
                nMenu6 = 0;
                nScroll = 0;
                nMenu2 = 1;
                bRefresh = true;
            }
            else if ( TSystem.IsKeyRelease( 65540 ) )
            {
                // Info pages wrap between 0 and nScroll.
                nMenu7--;
                if ( nMenu7 < 0 )
                {
                    nMenu7 = nScroll;
                }
            }
            else if ( TSystem.IsKeyRelease( 131328 ) )
            {
                nMenu7++;
                if ( nMenu7 > nScroll )
                {
                    nMenu7 = 0;
                }
            }
        }
        else if ( nMenu2 == 6 )
        {
            if ( nKey != 0 )
            {
                nMenu2 = 2;            // 购买数量菜单(Buying)
            }
        }

        return bRet;
    }
	
	/**
	 * Draws the popup for the current nMenu2 state, anchored at menuX and menuY. It also advances
	 * the cursor animation and the blink toggle, so each call counts as one frame.
	 */
	void Popup_drawSelling()
    {
        MenuPopup pPopup = m_pPopup;
        ASprite   pSpr = m_pSprMain;
        int       pPal = m_pPal;
        int       x = menuX;
        int       y = menuY;

        cGame.Sprite_drawSpriteFullFrame( pSpr, pPal, 45, x, y );

        if ( cGame.nScriptCode == 52 && nMenu3 == 128 )
        {
            cGame.Sprite_drawSprite( pSpr, pPal, 70, 0, x, y );
        }

        drawString( m_pStr[47], ( x + 55 ), ( y + 84 ), NONE );

        if ( Status.m_pItem[key13][nMenu3].m_nType != 4 || Status.m_pItem[key13][nMenu3].m_nIndex != 46 )
        {
            cGame.Sprite_drawSprite( pSpr, pPal, 71, 0, ( x - 82 ), ( y + 84 ) );

            if ( cGame.nScriptCode == 50 )
            {
                drawString( m_pStr[56], ( x - 70 ), ( y + 84 ), NONE );
            }
            else
            {
                cGame.Sprite_drawSprite( pSpr, pPal, 65, 0, x - 5, y );
            }
        }
        // Frame 13 is drawn 57 pixels lower while the cursor is on slots 24 and up.
        cGame.Sprite_drawSprite( pSpr, pPal, 13, 0, x, ( y + ( nMenu3 < 24 ? 0 : 57 ) ) );

        if ( nMenu2 == 1 )
        {
            cGame.Sprite_drawSprite( pSpr, pPal, ( 10 + key13 ), 0, x, y );
            drawNumber( ( x + 34 ), ( y + 47 ), Status.m_nEly, 1 );

            int tx = x + pPopup.pCursor[2][0] + 2;
            int ty = y + pPopup.pCursor[2][1] + 2;

            for ( int i = 0; i < Item.m_nIcon; i++ )
            {
                if ( Item.m_nItemNum[i] > 0 )
                {
                    // Icons sit on a 24 by 23 pixel grid, six per row: icon 13 is drawn 24 right
                    // and 46 down from the grid origin.
                    int a = tx + i % 6 * 24;
                    int b = ty + i / 6 * 23;

                    cGame.drawImage( Item.m_pImgIcon[i], a, b, NONE );
                    // Counts are drawn only for bags other than 0.
                    if ( key13 != 0 )
                    {
                        drawNumberMini( ( a + 12 ), ( b + 10 ), Item.m_nItemNum[i], 0 );
                    }
                }
            }

            // No cursor is drawn while the money slot is selected in script 52.
            if ( !( cGame.nScriptCode == 52 && nMenu3 == 128 ) )
            {
                int tx1 = nMenu3 % 6 * 24;
                int ty1 = nMenu3 / 6 * 23;

                // Slots 24 to 47 reuse the four shown rows: slot 30 is row 5, drawn at 5 * 23 - 92
                // = 23.
                if ( nMenu3 > 23 )
                {
                    ty1 -= 23 * 4;
                }

                // The cursor animation advances one frame per draw and wraps at the frame count of
                // animation nCursor[2].
                if ( ++( nCursor[3] ) >= pSpr._CSprAni_m_nCnt[nCursor[2]] )
                {
                    nCursor[3] = 0;
                }

                cGame.Sprite_drawSprite( pSpr, pPal, nCursor[2], nCursor[3], ( x + tx1 + nCursor[0] ),
                        ( y + ty1 + nCursor[1] ) );

                cGame.s_g.setColor( 0, 0, 0 );

                // item info tips
                if ( Status.m_pItem[key13][nMenu3].m_nNum > 0 )
                {
                    int ItemType = Status.m_pItem[key13][nMenu3].m_nType;
                    int ItemIndex = Status.m_pItem[key13][nMenu3].m_nIndex;

                    Popup_drawString( ItemType, ItemIndex, ( x - 76 ), y + 63, 0, 1, true );
                }
            }
        }
        else if ( nMenu2 == 2 )
        {
            cGame.Sprite_drawSprite( pSpr, pPal, 57, 0, x, y );

            cGame.Sprite_drawSprite( pSpr, pPal, 46, 0, x, y );

            drawNumber( ( x + 20 ), ( y - 27 ), nMenu6, 2 );

            int ItemType = Status.m_pItem[key13][nMenu3].m_nType;
            int ItemIndex = Status.m_pItem[key13][nMenu3].m_nIndex;

            // Type 11 with an index above 11 sells for a flat 1000 each. Otherwise the fifth is
            // taken per unit before multiplying, so a price of 99 gives 19 each and 3 units show
            // 57.
            if ( ItemType == 11 && ItemIndex > 11 )
            {
                drawNumber( ( x + 40 ), ( y + 8 ), nMenu6 * 1000, 1 );
            }
            else
            {
                // total price: a fifth of the item price per unit
                drawNumber( ( x + 40 ), ( y + 8 ), nMenu6 * ( getItemPrice( ItemType, ItemIndex ) / 5 ), 1 );
            }

            // Icons exist only for the 24 slots shown, hence the index modulo 24.
            cGame.drawScale( Item.m_pImgIcon[nMenu3 % 24], x - 68, y - 25, NONE, 2.0f );

            cGame.s_g.setColor( 0, 0, 0 );
            cGame.m_pStrTemp = cGame.getString( -1, null, ItemIndex, ItemType );
            drawString( cGame.m_pStrTemp, x - 70, y + 29, NONE );                        // *****(name)

            cGame.s_g.setColor( 0, 0, 0 );
            drawString( m_pStr[56], x - 65, y + 53, NONE );
        }
        else if ( nMenu2 == 4 )
        {
            cGame.Sprite_drawSprite( pSpr, pPal, ( 10 + key13 ), 0, x, y );
            drawNumber( ( x + 34 ), ( y + 47 ), Status.m_nEly, 1 );

            int tx = pPopup.pCursor[2][0] + x + 2;
            int ty = pPopup.pCursor[2][1] + y + 2;

            for ( int i = 0; i < Item.m_nIcon; i++ )
            {
                if ( Item.m_nItemNum[i] > 0 )
                {
                    int a = tx + i % 6 * 24;
                    int b = ty + i / 6 * 23;

                    cGame.drawImage( Item.m_pImgIcon[i], a, b, NONE );
                    if ( key13 != 0 )
                    {
                        drawNumberMini( a + 12, b + 10, Item.m_nItemNum[i], 0 );
                    }
                }
            }

            cGame.Sprite_drawSprite( pSpr, pPal, 57, 0, x, y );
            cGame.Sprite_drawSprite( pSpr, pPal, 58, 0, x, y );
            cGame.Sprite_drawSprite( pSpr, pPal, 63, 0, x, y );

            // nMenu6 picks the message: 0 when no slot took the stored item, 1 money amount entry,
            // 2 item moved, 3 money moved.
            if ( nMenu6 == 0 )
            {
                drawString( m_pStr[174], x, y - 22, HCENTER );
            }
            else if ( nMenu6 == 1 )
            {
                drawString( m_pStr[176], x, y - 28, HCENTER );
                cGame.Sprite_drawSprite( pSpr, pPal, 67, 0, x, y - 2 );
                drawNumber( ( x + 44 ), ( y - 13 ), nMenu5, 1 );

                // nMenu4 doubles as a 0/1 blink toggle here and flips on every draw. The handler
                // sets it back to 0 when the popup closes.
                nMenu4 = ( ( ++nMenu4 ) & 1 );

                cGame.Sprite_drawSprite( pSpr, pPal, 66, nMenu4, x + 50, y - 3 );
            }
            else if ( nMenu6 == 2 )
            {
                int a = 178;
                drawString( m_pStr[a], x, y - 20, HCENTER );
            }
            else if ( nMenu6 == 3 )
            {
                int a = 181;
                drawString( m_pStr[a], x, y - 20, HCENTER );
            }
        }
        else if ( nMenu2 == 5 )
        {
            cGame.Sprite_drawSprite( pSpr, pPal, ( 57 ), 0, x, y );

            cGame.Sprite_drawSprite( pSpr, pPal, 4, 0, x, y );
            cGame.Sprite_drawSprite( pSpr, pPal, 5, 0, x, y );
            Popup_drawInfoBoxTxt( x, y );
        }
    }
	
	/**
	 * Saves the current scroll for getPreviousScroll, then starts again at 0.
	 */
	public void resetScroll() {
		previousScroll = scrollCurrent;
		scrollCurrent = 0;
	}
	
	public int getPreviousScroll() {
		return this.previousScroll;
	}
	
	/**
	 * Handles touch input for the current nMenu2 state. It returns true only when key 7 is
	 * released in the list state, which closes the popup.
	 */
	boolean Popup_NewProcBuying(int nKey) {
		boolean		bExit	= false;
		boolean		bHitSelectKey = false;
		int key = 0;
		if(nMenu2 == 1) {
			if(TSystem.IsTouchKeyRelease(7)) {
				// nMenu6 records which script was open (1 for 51, 2 for 53) before nScriptCode is
				// overwritten with 20 below.
				if (cGame.nScriptCode == 51){
					nMenu6 = 1;
				}
				else if (cGame.nScriptCode == 53){
					nMenu6 = 2;
				}
				cGame.nScriptCode = 20;
				bExit 				= true;
				nScroll				= 0;
				bRefresh		= true;
				nMenu1				= 0;
				TSystem.setCurScreen(5);
			}
			// touch keys 20..43 are the 24 visible item slots
			else 
			if(TSystem.IsTouchKeyRelease(20))
			{
				key = (0);
				bHitSelectKey = true;
			}
			else 
				if(TSystem.IsTouchKeyRelease(21))
				{
					key = (1);
					bHitSelectKey = true;
				}
			else if(TSystem.IsTouchKeyRelease(22))
			{
				key = (2);
				bHitSelectKey =true;
			}
			else if(TSystem.IsTouchKeyRelease(23))
			{
				key = (3);
				bHitSelectKey =true;
			}
			else if(TSystem.IsTouchKeyRelease(24))
			{
				key = (4);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(25))
			{
				key = (5);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(26))
			{
				key = (6);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(27))
			{
				key = (7);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(28))
			{
				key = (8);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(29))
			{
				key = (9);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(30))
			{
				key = (10);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(31))
			{
				key = (11);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(32))
			{
				key = (12);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(33))
			{
				key = (13);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(34))
			{
				key = (14);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(35))
			{
				key = (15);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(36))
			{
				key = (16);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(37))
			{
				key = (17);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(38))
			{
				key = (18);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(39))
			{
				key = (19);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(40))
			{
				key = (20);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(41))
			{
				key = (21);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(42))
			{
				key = (22);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(43))
			{
				key = (23);
				bHitSelectKey = true;
			}
			if(TSystem.IsTouchKeyRelease(141)) {
				scrollCurrent++;
				if (scrollCurrent > 1)
					scrollCurrent = 1;
				// scrollCurrent is clamped to 0..1, so there are two pages of 24 slots each. Page
				// 1 starts at item 24.
				Popup_IconChange(key13, scrollCurrent*(3*8));
				
			} else if(TSystem.IsTouchKeyRelease(140)) {
				scrollCurrent--;
				if (scrollCurrent < 0)
					scrollCurrent = 0;
				Popup_IconChange(key13, scrollCurrent*(3*8));
				
			} 
			if (bHitSelectKey) {
				// Turns the slot on screen into an absolute item index. For example, slot 5 on
				// page 1 gives 5 + 1*24 = 29.
				nMenu3 = key + scrollCurrent*(3*8);
			}
			if (bHitSelectKey)
				if (cGame.nScriptCode == 51) {
					// Slots past the NPC's item count are ignored.
					if (cGame.pNPC[cGame.nScript].m_nItem > nMenu3) {
					        nMenu7 = 0;					// last cursor position
							nMenu2				= 2;		// switch state
							nMenu6				= 1;		// number to buy
							
							// Item_isGetItem returns three values: key13, nMenu4 and nMenu5. An
							// nMenu5 of 0 means nothing can be bought, and screen 60 is shown.
							int[]  getTemp=cGame.pNPC[cGame.nScript].m_pItem[nMenu3].Item_isGetItem(key13, nMenu4, nMenu5);
							key13 =   getTemp[0];
							nMenu4 = getTemp[1];
							nMenu5 = getTemp[2];
							if ( nMenu5  == 0 ) {
								nMenu6			= 0;//buy failed
								TSystem.setCurScreen(60);
							}
							else
								TSystem.setCurScreen(40);
							resetScroll();
					}
				}
				else if (cGame.nScriptCode == 53) {
					
					// Storage entries are taken only from saved bag 0.
					if (Status.m_pSaveItem[0][nMenu3].m_nNum > 0) {
						nMenu2				= 5;		// switch state
						nMenu7 = 0;					// last cursor position
						resetScroll();
						TSystem.setCurScreen(37);
					}
				}
		}
		else if(nMenu2 == 2) {						// buying
			int	ItemType	= cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
			int	ItemIndex	= cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
			
			// A nonzero nScroll means the info text has a second page. nMenu7 follows the page
			// shown.
			if ( nScroll != 0 ) {
				if(TSystem.IsTouchKeyRelease(141)) {
					
					scrollCurrent++;
					if (scrollCurrent > 1)
						scrollCurrent = 1;
				} else if(TSystem.IsTouchKeyRelease(140)) {
					
					scrollCurrent--;
					if (scrollCurrent < 0)
						scrollCurrent = 0;
				} 
				nMenu7 = scrollCurrent;
			}
			
			if(TSystem.IsTouchKeyRelease(7)) {
				key13 			 = 0;
				nMenu6			 = 0;
				nScroll			 = 0;
				nMenu2			 = 1;
				bRefresh		 = true;
				
				// Restores the list page that was open before this state, then reloads its icons.
				scrollCurrent = getPreviousScroll();
				Popup_IconChange(key13, scrollCurrent*(3*8));
				
				TSystem.setCurScreen(52);
			} else if(TSystem.IsTouchKeyRelease(132)) {	
				// The quantity wraps around. Going down from 1 gives nMenu5, and going up past
				// nMenu5 gives 1, or 0 when nMenu5 is 0.
				if (--nMenu6 < 1) {
					nMenu6 = nMenu5;
				}
			} else if(TSystem.IsTouchKeyRelease(131)) {
				if (++nMenu6 > nMenu5) {
                    if(nMenu5 == 0) nMenu6 = 0; 
                    else nMenu6 = 1;
				}
			} else if(TSystem.IsTouchKeyRelease(130)) {										//  trade
				
		      	// The total cost is nMenu6 times the unit price. For example, 3 at 150 costs 450.
		      	// Money is taken only when key13 < 3 and nMenu5 > 0.
		      	if (Status.m_nEly >= nMenu6 * getItemPrice(ItemType, ItemIndex)) {
                    if(key13 < 3 && nMenu5 > 0) {                  //  not full 
						Status.m_nEly	-= nMenu6 * getItemPrice(ItemType, ItemIndex);
						nMenu2			= 1;
						bRefresh		= true;
						
						// In bags other than 0, the bought amount is added to the stack already
						// there. For example, 4 held + 3 bought sets m_nNum to 7.
						if (key13 != 0 && Status.m_pItem[key13][nMenu4].m_nNum > 0) {
							nMenu6 += Status.m_pItem[key13][nMenu4].m_nNum;
						}
							
						{
							Item pItem	= Status.m_pItem[key13][nMenu4];
							pItem.m_nType				= ItemType;
							pItem.m_nIndex				= ItemIndex;
							pItem.m_nNum				= nMenu6;
							pItem.m_nPrt				= 0;
							
		                	Status.m_pItemEquip[nMenu4].m_nEndure		= 1000;
						}
						key13 			 = 0;
						scrollCurrent = getPreviousScroll();
						Popup_IconChange(key13, scrollCurrent*(3*8));
						TSystem.setCurScreen(52);
						SoundPlayer.Sound_setNextSound(8);
                    }
                }
				else {
					nMenu2			= 6;
					SoundPlayer.Sound_setNextSound(21);
					TSystem.setCurScreen(41);					// Don't have enough money
				}
			}
		}
		else if(nMenu2 == 4) {
			if (TSystem.IsTouchKeyRelease(103)) {
				// nMenu3 == 128 is the money entry. With nMenu6 == 1 and nMenu5 > 0, nMenu5 moves
				// from saved ely to carried ely, and nMenu6 = 3 selects the confirmation text.
				if ((nMenu3 == 128)) {
					if (nMenu6 == 1 && nMenu5 > 0) {
						nMenu6 = 3;
						Status.m_nEly	+= nMenu5;
						Status.m_nSaveEly -= nMenu5;
					}
					else {
						nMenu2		= 1;
						nMenu5		= nMenu6 = nMenu4 = 0;
					}
				}
				else {
					nMenu2		= 1;
					nMenu5		= nMenu6 = nMenu4 = 0;
					TSystem.setCurScreen(36);
				}
			}
		}
		else if(nMenu2 == 5) {
			if(TSystem.IsTouchKeyRelease(141)) {
				// nMenu7 wraps between 0 and nScroll in both directions.
				if (++nMenu7 > nScroll) {
					nMenu7 = 0;
				}
			} else if(TSystem.IsTouchKeyRelease(140)) {
				if (--nMenu7 < 0) {
					nMenu7 = nScroll;
				}
			}
			
			if(TSystem.IsTouchKeyRelease(7)) {
				nMenu6				= 0;
				nScroll				= 0;
				nMenu2				= 1;
				bRefresh		= true;
				TSystem.setCurScreen(36);
			} else if(TSystem.IsTouchKeyRelease(45)) {
				if (cGame.nScriptCode == 53) {
					if (nMenu3 == 128) {
						nMenu2		= 4;
						nMenu5		= 0;
						nMenu6		= 1;
					}
					else if (Status.m_pSaveItem[0][nMenu3].m_nNum > 0) {
						Item pItem	= Status.m_pSaveItem[0][nMenu3];
						// Types below 4 take one whole free slot in bag 0. i reaching 48 means no
						// empty slot was found.
						if (pItem.m_nType < 4) {
							int		i;
							for (i = 0; i < 48; ++i) {
								if (Status.m_pItem[0][i].m_nNum == 0) {
									Util.memcpyCItemToCItem(Status.m_pItem[0][i], Status.m_pSaveItem[0][nMenu3] );
									Util.memcpyItemEquipToItemEquip(Status.m_pItemEquip[i], Status.m_pSaveItemStat[nMenu3]);
									break;
								}
							}
							nMenu2		= 4;
							if (i == 48)
								nMenu6	= 0;				// full
							else {
								nMenu6	= 2;
								Item.Item_sortItemSave(key13, nMenu3);
								TSystem.setCurScreen(38);
							}
						}
						else {
							int		nToBagType, nNum = 0, i;
							// Types 4..7 go to bag 1, and types from 8 up go to bag 2.
							if (pItem.m_nType < 8)
								nToBagType	= 1;
							else
								nToBagType	= 2;
							for (i = 0; i < 48; ++i) {
								// The loop stops at the first stack with the same type and index,
								// or at the first empty slot, whichever comes first.
								if( ( Status.m_pItem[nToBagType][i].m_nType == pItem.m_nType ) && ( Status.m_pItem[nToBagType][i].m_nIndex == pItem.m_nIndex)){
									// a full stack counts as no room
									if(Status.m_pItem[nToBagType][i].m_nNum == 250){
										// Forcing i to 48 makes the code after the loop treat this
										// as "full".
										i = 48;
									}else{
										nNum	= Status.m_pItem[nToBagType][i].m_nNum + pItem.m_nNum;
										// Stacks are capped at 250. For example, 200 + 80 leaves
										// the stack at 250.
										if (nNum > 250) {
											Status.m_pItem[nToBagType][i].m_nNum = 250;
											pItem.m_nNum = nNum - 250;
										}
										else
											Status.m_pItem[nToBagType][i].m_nNum += pItem.m_nNum;
									}
									break;
								}
								else if (Status.m_pItem[nToBagType][i].m_nNum == 0)
									break;
							}
							nMenu2		= 4;
							if (i == 48)
								nMenu6	= 0;
							else if (i < 48) {
								// nNum stays 0 only when an empty slot was found, so the whole
								// item is copied into that slot.
								if (nNum == 0) {
									Util.memcpyCItemToCItem(Status.m_pItem[nToBagType][i], Status.m_pSaveItem[0][nMenu3] );
									nMenu6	= 2;
									Item.Item_sortItemSave(key13, nMenu3);
									Status.Status_checkQuestItem(nToBagType, i, 0);
									TSystem.setCurScreen(38);
								}
								else if (nNum <= 250) {
									nMenu6	= 2;
									Item.Item_sortItemSave(key13, nMenu3);
									Status.Status_checkQuestItem(nToBagType, i, 0);
									TSystem.setCurScreen(38);
								}
							}
						}
					}
				}
			}
		}
		else if(nMenu2 == 6) {
			if (TSystem.IsTouchKeyRelease(103)) {
				nMenu2		= 2;
				TSystem.setCurScreen(40);
			}
		}
		return(bExit);
	}
	
	/**
	 * Draws the popup for the current nMenu2 state. key13 picks the bag tab, and nMenu3 is the
	 * selected item.
	 */
	void Popup_NewDrawSelling() {
		int		i;
		int	ItemType;
		int	ItemIndex;
		
			MenuPopup	pPopup = m_pPopup;
			ASprite		pSpr = m_pSprMain;
			int		pPal = m_pPal;
			
			int x = cGame.SCREEN_WIDTH_HALF;
			int y = cGame.SCREEN_HEIGHT_HALF;
			
			cGame.s_Sprite[105].draw(cGame.s_g, x, y, (byte) 0);
			// The tab highlight is placed by bag: key13 0, 1 and 2 map to x offsets -271, -132 and
			// +6.
			if ( key13 == 0 ) {
				cGame.s_Sprite[61].draw(cGame.s_g, x-271, y-116, (byte) 0);
			} else if ( key13 == 1 ) {
				cGame.s_Sprite[61].draw(cGame.s_g, x-132, y-116, (byte) 0);
			}else if ( key13 == 2 ) {
				cGame.s_Sprite[61].draw(cGame.s_g, x+6, y-116, (byte) 0);
			}
			
			if ( cGame.nScriptCode == 52 && nMenu3 == 128 ) {
				cGame.Sprite_drawSprite(pSpr, pPal, 60 + 10, 0, x, y);
			}
			
			if ( Status.m_pItem[key13][nMenu3].m_nType == 4 && Status.m_pItem[key13][nMenu3].m_nIndex == 46 || cGame.nScriptCode == 50 ) {
				
			}
			
			cGame.s_Sprite[136].draw(cGame.s_g, x+184, y-42, (byte) 0);
			cGame.s_Sprite[137].draw(cGame.s_g, x+184, y+39, (byte) 0);
			
			//TIMES BUY
			drawNewNumber(x+230,y-98, scrollCurrent == 0? 1:2,1);			
			cGame.s_Sprite[50].draw(cGame.s_g, x+230+20,y-98, (byte) 0);
			drawNewNumber(x+230+20+20,y-98, 2,0);
			
			if (nMenu2 == 1) {
				cGame.s_Sprite[164].draw(cGame.s_g, x+10, y+147, (byte) 0);
				drawNewNumber(x+215, y+154, Status.m_nEly, 1);	
				
				int tx = x - 266;
				int ty = y - 76;
				
				// Icons are laid out in 6 columns on a 76 x 57 pixel grid. For example, icon 7 is
				// at (tx+76, ty+57).
				for (i = 0; i < Item.m_nIcon; ++i) {
					int ix  = tx + i%6*76;
					int iy  = ty + i/6*57;
					
					cGame.s_Sprite[127].draw(cGame.s_g, ix-5, iy-5, (byte) 0);
					if (Item.m_nItemNum[i] > 0) {
						// m_pImgIcon[24] is drawn as the slot background under each icon.
						cGame.drawRegion(Item.m_pImgIcon[24], ix-4, iy-4, 53, 53, 0, 0, NONE );
						cGame.drawImage(Item.m_pImgIcon[i], ix-4, iy-4, NONE );
						
						// Counts are shown only for bags other than 0, where items stack.
						if (key13 != 0)
							drawNumberMini(ix+12, iy+10, Item.m_nItemNum[i], 0);
					}
				}
				
			}
			else if (nMenu2 == 2) {
				//----------------------Draw BG----------------------------
				

				cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, -1324873720);
				
				cGame.s_Sprite[108].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);
				
				if ( key13 == 0 ) {
					cGame.fillRect(x+13, y-108, 190, 38, -1065340);
				}
				
				//--------------------Draw Items---------------------------
				cGame.s_Sprite[164].draw(cGame.s_g, x-86, y+105, (byte) 0);
				drawNewNumber(x-11, y+107, Status.m_nEly, 0);
				
				if (nScroll != 0 ) {
					cGame.s_Sprite[136].draw(cGame.s_g, x+243, y-44, (byte) 0 );
					cGame.s_Sprite[137].draw(cGame.s_g, x+243, y+40, (byte) 0 );
					
					drawNewNumber(x+189,y+28, scrollCurrent == 0? 1:2,1);			
					cGame.s_Sprite[50].draw(cGame.s_g, x+189+16,y+28, (byte) 0);
					drawNewNumber(x+189+16+16,y+28, 2,0);
				} 
				
				drawNewNumber(x+107,y-100, nMenu6,2);
				
				ItemType	= Status.m_pItem[key13][nMenu3].m_nType;
				ItemIndex	= Status.m_pItem[key13][nMenu3].m_nIndex;
				
				// Type 11 with index above 11 uses a fixed 1000. Every other item shows price/5,
				// so an item priced 150 shows 30 each.
				if ( ItemType == 11 && ItemIndex > 11 ) {
					drawNewNumber(x+188,y-29, nMenu6*1000,1);
					drawNewNumber(x-79,y-43, 1000,1);
				}else {
					drawNewNumber(x+188,y-29, nMenu6*(getItemPrice(ItemType, ItemIndex)/5),1);
					drawNewNumber(x-79,y-43, getItemPrice(ItemType, ItemIndex)/5,1);
				}
				
				// nMenu3%24 turns the absolute index into the icon slot on the loaded page. For
				// example, 29 becomes 5.
				cGame.drawScale( Item.m_pImgIcon[nMenu3%24], x-170, y-184, NONE, 2.0F);
				drawNumberMini(x-87, y-93, Item.m_nItemNum[nMenu3%24], 0);
				cGame.s_g.setColor(0,0,0);
				cGame.m_pStrTemp = cGame.getString(-1, null, ItemIndex, ItemType);
				drawString(cGame.m_pStrTemp, x-33, y-166, NONE);
				
				drawItemInfo(x-184, y+8, 360, 82);
				
				cGame.s_Sprite[56].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 220, cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
				cGame.s_Sprite[59].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF + 121, cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
				
			}
			else if (nMenu2 == 4) {
				cGame.Sprite_drawSprite(pSpr, pPal, key13+10, 0, x, y);
				
				drawNumber(x+34, y+47, Status.m_nEly, 1);
				
				int tx = pPopup.pCursor[2][0] + x + 2;
				int ty = pPopup.pCursor[2][1] + y + 2;
				
				for (i = 0; i < Item.m_nIcon; ++i) {
					if (Item.m_nItemNum[i] > 0) {
						// This state uses a smaller grid of 24 x 23 pixels, starting at cursor box
						// 2.
						int ix  = tx + i%6*24;
						int iy  = ty + i/6*23;
						cGame.drawImage(Item.m_pImgIcon[i], ix, iy, NONE);
						if (key13 != 0)
							drawNumberMini(ix+12, iy+12, Item.m_nItemNum[i], 0);
					}
				}
				
				cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, -1324873720);
				
				cGame.s_Sprite[60].draw(cGame.s_g, x, y, (byte) 0);
				cGame.s_Sprite[81].draw(cGame.s_g, x + 70, y + 20, (byte) 0);
                int strIndex = 0;
                
                cGame.s_Sprite[81].update();
				if (nMenu6 == 0) {
                    strIndex = 174;
                    drawString(m_pStr[strIndex], x, y-22, HCENTER);
				}
				else if (nMenu6 == 1) {
                    strIndex = 176;
                    drawString(m_pStr[strIndex], x, y-28, HCENTER);
					cGame.Sprite_drawSprite(pSpr, pPal, 67, 0, x, y-2);
					drawNumber(x+44, y-13, nMenu5, 1);
					
				    // nMenu4 switches between 0 and 1 on each frame, alternating the sprite frame
				    // drawn next.
				    nMenu4 = ( nMenu4 + 1 ) & 1;
					cGame.Sprite_drawSprite(pSpr, pPal, 67-1, nMenu4, x+50, y-3);
				}
				else if (nMenu6 == 2) {
                    strIndex = 178;
                    drawString(m_pStr[strIndex], x, y-20, HCENTER);
                }
				else if (nMenu6 == 3) {
                    strIndex = 181;
                    drawString(m_pStr[strIndex], x, y-20, HCENTER);
                }
			}
			else if (nMenu2 == 5) {
				cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, -1324873720);
				
				cGame.s_Sprite[58].draw(cGame.s_g, x, y, (byte) 0);
				
					cGame.s_Sprite[52].draw(cGame.s_g, x-241, y+146, (byte) 0);
					cGame.s_Sprite[59].draw(cGame.s_g, x+136, y+146, (byte) 0);
				Popup_drawNewInfoBoxTxt(x-230, y-106);
				
				// The page indicator and arrows appear only when the info text has a second page.
				if (nScroll != 0 ) {
					drawNewNumber(x+243,y-105, scrollCurrent == 0? 1:2,1);			
					cGame.s_Sprite[50].draw(cGame.s_g, x+243+20,y-105, (byte) 0);
					drawNewNumber(x+243+20+20,y-105, 2,0);
					
					cGame.s_Sprite[136].draw(cGame.s_g, x+320, y-44, (byte) 0 );
					cGame.s_Sprite[137].draw(cGame.s_g, x+320, y+40, (byte) 0 );
					
				} 
				
			}
	}

    /**
     * Draws the buy (script 51) or deposit (script 53) popup. nMenu2 picks the sub-screen: 1 is
     * the grid, 2 and 6 the quantity dialog, 4 the message box, and 5 the info box.
     */
    void Popup_drawBuying() {

        MenuPopup pPopup = this.m_pPopup;
        ASprite pSpr = this.m_pSprMain;
        int pPal = this.m_pPal;
        Item pItem=null;
        int x = this.menuX, y = this.menuY, a, b;
        if (cGame.nScriptCode == 51) {
            //购买物品界面

            cGame.Sprite_drawSpriteFullFrame(pSpr, pPal, 43, x, y);
            cGame.s_g.setColor(0, 0, 0);
            drawString(m_pStr[57], x - 70, y + 84, NONE);
        } else if (cGame.nScriptCode == 53) {
            //	存入物品界面
            cGame.Sprite_drawSpriteFullFrame(pSpr, pPal, 68, x, y);
            if (cGame.nScriptCode == 53 && nMenu3 == 128) {
                cGame.Sprite_drawSprite(pSpr, pPal, 69, 0, x, y);
            }
            cGame.Sprite_drawSprite(pSpr, pPal, 64, 0, x - 5, y);
        }
        drawString(m_pStr[47], x + 55, y + 84, NONE);
        // The selection frame drops 57 pixels once the cursor is on the second page (index 24 and
        // up).
        cGame.Sprite_drawSprite(pSpr, pPal, 13, 0, x, y + (nMenu3 < 24 ? 0 : 57));
        if (nMenu2 == 1) {
            drawNumber(x + 52, y - 68, Status.m_nEly, 1);
            int tx = pPopup.pCursor[2][0] + x + 2, ty = pPopup.pCursor[2][1] + y + 2;
            int j,i;
            // j is 0 on the first page of 24 slots and 24 on the second. It is only used to index
            // the saved items in storage mode.
            if (nMenu3 < 24) {
                j = 0;
            } else {
                j = 24;
            }
            for (i = 0; i < Item.m_nIcon; i++) {
                if (Item.m_nItemNum[i] > 0) {
                    // The grid has six columns, with cells 24 wide and 23 high. For example, i = 7
                    // lands at column 1, row 1, an offset of (24, 23).
                    a = tx + (i % 6) * 24;
                    b = ty + (i / 6) * 23;
                    //画道具图标Canvas
                    cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
                    if (cGame.nScriptCode == 53 && Status.m_pSaveItem[0][i + j].m_nType >= 4) {
                        drawNumberMini(a + 12, b + 10, Status.m_pSaveItem[0][i + j].m_nNum, 0);
                    }
                }
            }


            // In storage mode a cursor value of 128 takes no grid slot. The cursor and item text
            // are skipped and frame 69 is drawn instead.
            if (cGame.nScriptCode != 53 || nMenu3 != 128) {
                // Slots 24 to 47 fold back by 92, which is four rows of 23, so the second page
                // reuses the first page's rows. For example, nMenu3 = 31 gives column 1, row 5, so
                // ty1 = 115 - 92 = 23.
                int tx1 = (nMenu3 % 6) * 24, ty1 = (nMenu3 / 6) * 23;
                if (nMenu3 > 23) {
                    ty1 -= 92;
                }
                // Each call advances the cursor animation by one frame and wraps at the frame
                // count of animation nCursor[2]. Drawing this popup twice in one tick makes the
                // cursor run twice as fast.
                if (++nCursor[3] >= pSpr._CSprAni_m_nCnt[nCursor[2]]) {
                    nCursor[3] = 0;
                }
                //购买物品Canvas
                cGame.Sprite_drawSprite(pSpr, pPal, nCursor[2], nCursor[3], nCursor[0] + x + tx1, nCursor[1] + y + ty1);
                // The description and price appear only when the slot's position on its page has
                // an icon.
                if (Item.m_nIcon > nMenu3 % 24) {
                    cGame.s_g.setColor(0, 0, 0);
                    if (cGame.nScriptCode == 53) {
                        // Storage reads bag key13 at the raw nMenu3, not nMenu3 % 24. The shop
                        // reads the NPC list only when nMenu3 is below its item count.
                        pItem = Status.m_pSaveItem[key13][nMenu3];
                    } else {
                        if (nMenu3 < cGame.pNPC[cGame.nScript].m_nItem) {
                            pItem = cGame.pNPC[cGame.nScript].m_pItem[nMenu3];
                        }
                    }

                    int ItemType = pItem.m_nType, ItemIndex = pItem.m_nIndex;

                    if (pItem.m_nNum > 0) {
                        //道具说明
                        Popup_drawString(ItemType, ItemIndex, x - 76, y + 63, 0, 1, true);
                    }
                    if (cGame.nScriptCode == 51) {
                        //道具所需Ely
                        drawNumber(x + 34, y + 47, getItemPrice(ItemType, ItemIndex), 1);
                    }
                }
            }
            return;

        } else if (nMenu2 == 2 || nMenu2 == 6) {
            drawNumber(x + 52, y - 68, Status.m_nEly, 1);
            //背景
            cGame.Sprite_drawSprite(pSpr, pPal, 57, 0, x, y);
            // Everything below this point in the quantity dialog is placed relative to the shifted
            // y.
            y += 10;
            cGame.Sprite_drawSprite(pSpr, pPal, 44, 0, x, y);
            drawNumber(x + 20, y - 27, nMenu6, 2);
            //道具所需Ely
            int ItemType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType, ItemIndex = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
            // The total is quantity times unit price, so 3 items at 150 show 450.
            drawNumber(x + 40, y + 8, nMenu6 * getItemPrice(ItemType, ItemIndex), 1);
            //道具Canvas
            cGame.drawScale(Item.m_pImgIcon[(nMenu3 % 24)], x - 68, y - 25, NONE, 2.0f);
            //道具说明
            Popup_drawString(ItemType, ItemIndex, x - 70, y + 29, 0, 1, true);
            cGame.s_g.setColor(0, 0, 0);
            drawString(m_pStr[57], x - 65, y + 53, NONE);
            // Both overlays can draw in the same frame, with message 184 on top of 175.
            if (nMenu5 == 0) {
                cGame.Layer_PaintMessagePopup(m_pStr[175], x, y + 18);
            }
            if (nMenu2 == 6) {
                cGame.Layer_PaintMessagePopup(m_pStr[184], x, y + 18);
            }
        } else if (nMenu2 == 4) {
            drawNumber(x + 52, y - 68, Status.m_nEly,1);
            a = pPopup.pCursor[2][0] + x + 2;
            b = pPopup.pCursor[2][1] + y + 2;
            for (int i = 0; i < Item.m_nIcon; i++) {
                if (Item.m_nItemNum[i] > 0) {
                    int tx = a + (i % 6) * 24, ty = b + (i / 6) * 23;
                    cGame.drawImage(Item.m_pImgIcon[i], tx, ty, NONE);
                    // Stack counts appear only when key13 is nonzero.
                    if (key13 != 0) {
                        drawNumberMini(tx + 12, ty + 10, Item.m_nItemNum[i], 0);
                    }
                }
            }
            cGame.Sprite_drawSprite(pSpr, pPal, 57, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 58, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 63, 0, x, y);
            cGame.s_g.setColor(0, 0, 0);
            a = 175;
            if (this.nMenu6 == 0) {
                // This fills nOffset with break positions in string 175. The two lines below are
                // cut from [0..1] and [1..2] into the shared cGame.m_pStr buffer.
                cGame.String_getLine(this.m_pStr[a], nOffset, 0, 162, 14, 13);
                cGame.m_pStr = Util.String_copyLength(cGame.m_pStr, this.m_pStr[a], 0, this.nOffset[0], (this.nOffset[1] - this.nOffset[0]));
                drawString(cGame.m_pStr, x, y - 28, HCENTER);
                cGame.m_pStr = Util.String_copyLength(cGame.m_pStr, this.m_pStr[a], 0, this.nOffset[1], (this.nOffset[2] - this.nOffset[1]));
                drawString(cGame.m_pStr, x, y - 15, HCENTER);
            } else if (this.nMenu6 == 1) {
                drawString(this.m_pStr[177], x, y - 28, HCENTER);
                cGame.Sprite_drawSprite(pSpr, pPal, 67, 0, x, y - 2);
                drawNumber(x + 44, y - 13, this.nMenu5, 1);
                // The addition binds before &, so nMenu4 alternates 0, 1, 0 on every draw, which
                // makes frame 66 blink.
                this.nMenu4 = this.nMenu4 + 1 & 1;
                cGame.Sprite_drawSprite(pSpr, pPal, 66, this.nMenu4, x + 50, y - 3);
            } else if (this.nMenu6 == 2) {
                drawString(this.m_pStr[182], x, y - 22, HCENTER);
            } else if (this.nMenu6 == 3) {
                drawString(this.m_pStr[183], x, y - 22, HCENTER);
            }

        } else if (nMenu2 == 5) {
            cGame.Sprite_drawSprite(pSpr, pPal, 57, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 4, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);
            Popup_drawInfoBoxTxt(x, y);
        }

    }

    /**
     * This is the same sub-screen set as Popup_drawBuying, laid out around the screen centre with
     * larger 76 by 57 cells.
     */
    void Popup_NewDrawBuying() {
        MenuPopup pPopup = m_pPopup;
        ASprite pSpr = m_pSprMain;
        int pPal = m_pPal;
        int x = cGame.SCREEN_WIDTH_HALF, y = cGame.SCREEN_HEIGHT_HALF, tx, ty, a, b;
        if (cGame.nScriptCode == 51) {
            cGame.s_Sprite[104].draw(cGame.s_g, x, y, (byte) 0);
            cGame.s_Sprite[136].draw(cGame.s_g, x + 184, y - 42, (byte) 0);
            cGame.s_Sprite[137].draw(cGame.s_g, x + 184, y + 39, (byte) 0);
            // The page indicator reads 1/2 or 2/2 from scrollCurrent.
            drawNewNumber(x + 230, y - 98, scrollCurrent == 0 ? 1 : 2, 1);
            cGame.s_Sprite[50].draw(cGame.s_g, x + 230 + 20, y - 98, (byte) 0);
            drawNewNumber(x + 230 + 20 + 20, y - 98, 2, 0);
            cGame.s_Sprite[164].draw(cGame.s_g, x + 27, y + 146, (byte) 0);
            drawNewNumber(x + 234, y + 152, Status.m_nEly, 1);
        } else if (cGame.nScriptCode == 53) {
            cGame.s_Sprite[139].draw(cGame.s_g, x, y, (byte) 0);
            cGame.s_Sprite[136].draw(cGame.s_g, x + 184, y - 42, (byte) 0);
            cGame.s_Sprite[137].draw(cGame.s_g, x + 184, y + 39, (byte) 0);
            drawNewNumber(x + 230, y - 98, scrollCurrent == 0 ? 1 : 2, 1);
            cGame.s_Sprite[50].draw(cGame.s_g, x + 230 + (20), y - 98, (byte) 0);
            drawNewNumber(x + 230 + (20) + (20), y - 98, 2, 0);
            cGame.s_Sprite[164].draw(cGame.s_g, x - 176, y + 139, (byte) 0);
            drawNewNumber(x + 139, y + 144, Status.m_nEly, 1);
        }
        if (nMenu2 == 1) {
            tx = x - 266;
            ty = y - 100;
            int j;
            int i;
            if (nMenu3 < 24) {
                j = 0;
            } else {
                j = 24;
            }
            // All 24 slot frames are drawn first, so empty slots on the page still show a frame.
            for (i = 0; i < 24; i++) {
                a = tx + (i % 6) * 76;
                b = ty + (i / 6) * 57;
                cGame.s_Sprite[127].draw(cGame.s_g, a - 5, b - 5, (byte) 0);
            }
            for (i = 0; i < Item.m_nIcon; i++) {
                a = tx + (i % 6) * 76;
                b = ty + (i / 6) * 57;
                cGame.s_Sprite[127].draw(cGame.s_g, a - 5, b - 5, (byte) 0);
                if (Item.m_nItemNum[i] > 0) {
                    //购买物品 物品背包Canvas
                    cGame.drawRegion(Item.m_pImgIcon[24], a - 3, b - 3, 53, 53, 0, 0, NONE);
                    cGame.drawImage(Item.m_pImgIcon[i], a - 3, b - 5, NONE);
                    if (key13 != 0) {
                        drawNumberMini(a + 12, b - 3 + 12, Item.m_nItemNum[i], 0);
                    }
                }
            }
            if (cGame.nScriptCode != 53 || nMenu3 != 128) {
                int tx1 = (nMenu3 % 6) * 24, ty1 = (nMenu3 / 6) * 23;
                if (nMenu3 > 23) {
                    ty1 -= 92;
                }
                // The cursor animation still advances here, matching the older layout's timing.
                if (++nCursor[3] >= pSpr._CSprAni_m_nCnt[nCursor[2]]) {
                    nCursor[3] = 0;
                }
            }
        } else if (nMenu2 == 2 || nMenu2 == 6) {
            // dim the screen behind the popup
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, -1324873720);
            cGame.s_Sprite[108].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);
            // The highlight strip appears only while nMenu5 is 1.
            if (nMenu5 == 1) {
                cGame.fillRect(x + 13, y - 108, 190, 38, -1065340);
            }
            cGame.s_Sprite[164].draw(cGame.s_g, x - 86, y + 105, (byte) 0);
            drawNewNumber(x - 11, y + 107, Status.m_nEly, 0);
            if (nScroll != 0) {
                cGame.s_Sprite[136].draw(cGame.s_g, x + 243, y - 44, (byte) 0);
                cGame.s_Sprite[137].draw(cGame.s_g, x + 243, y + 40, (byte) 0);
                drawNewNumber(x + 189, y + 28, scrollCurrent == 0 ? 1 : 2, 1);
                cGame.s_Sprite[50].draw(cGame.s_g, x + 189 + (16), y + 28, (byte) 0);
                drawNewNumber(x + 189 + (16) + (16), y + 28, 2, 0);
            }
            drawNewNumber(x + 107, y - 100, nMenu6, 2);
            int ItemType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType, ItemIndex = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
            drawNewNumber(x + 188, y - 29, nMenu6 * getItemPrice(ItemType, ItemIndex), 1);
            drawNewNumber(x - 89, y - 43, getItemPrice(ItemType, ItemIndex), 1);
            cGame.drawScale(Item.m_pImgIcon[(nMenu3 % 24)], x - 170, y - 184, NONE, 2f);
            Popup_drawString(ItemType, ItemIndex, x - 33, y - 166, 0, 1, true);
            drawItemInfo(x - 184, y + 8, 360, 82);
            cGame.s_Sprite[54].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 220, cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
            cGame.s_Sprite[59].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF + 121, cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
            if (nMenu5 == 0) {
                // A second dim layer goes over the quantity dialog, so the confirmation message
                // stands above it. Each extra fill darkens the screen further.
                cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, -1324873720);
                cGame.Layer_NewPaintMessagePopup(m_pStr[175], x, y);
                cGame.s_Sprite[138].draw(cGame.s_g, x + 187, y + 100, (byte) 0);
            }
            if (nMenu2 == 6) {
                cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, -1324873720);
                cGame.Layer_NewPaintMessagePopup(m_pStr[184], x, y);
                cGame.s_Sprite[81].draw(cGame.s_g, x + 70, y + 20, (byte) 0);
                // Each draw advances sprite 81 by one step.
                cGame.s_Sprite[81].update();
            }
        } else if (nMenu2 == 4) {
            drawNumber(x + 52, y - 68, Status.m_nEly,1);
            tx = x - 264;
            ty = y - 70;
            for (int i = 0; i < Item.m_nIcon; i++) {
                if (Item.m_nItemNum[i] > 0) {
                    a = tx + (i % 6) * 76;
                    b = ty + (i / 6) * 57;
                    cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
                    if (key13 != 0) {
                        drawNumberMini(a + 12, b + 10, Item.m_nItemNum[i], 0);
                    }
                }
            }
            // The dim layer goes over the grid just drawn, so the message box stands out.
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, -1324873720);
            cGame.s_Sprite[60].draw(cGame.s_g, x, y, (byte) 0);
            cGame.s_Sprite[81].draw(cGame.s_g, x + 70, y + 20, (byte) 0);
            cGame.s_Sprite[81].update();
            cGame.s_g.setColor(0, 0, 0);
            a = 175;
            if (this.nMenu6 == 0) {
                cGame.String_getLine(this.m_pStr[a], nOffset, 0, 162, 14, 13);
                cGame.m_pStr = Util.String_copyLength(cGame.m_pStr, this.m_pStr[a], 0, this.nOffset[0], (this.nOffset[1] - this.nOffset[0]));
                drawString(cGame.m_pStr, x, y - 28, HCENTER);
                cGame.m_pStr = Util.String_copyLength(cGame.m_pStr, this.m_pStr[a], 0, this.nOffset[1], (this.nOffset[2] - this.nOffset[1]));
                drawString(cGame.m_pStr, x, y - 15, HCENTER);
            } else if (this.nMenu6 == 1) {
                drawString(this.m_pStr[177], x, y - 28, HCENTER);
                cGame.Sprite_drawSprite(pSpr, pPal, 67, 0, x, y - 2);
                drawNumber(x + 44, y - 13, this.nMenu5, 1);
                this.nMenu4 = this.nMenu4 + 1 & 1;
                cGame.Sprite_drawSprite(pSpr, pPal, 66, this.nMenu4, x + 50, y - 3);
            } else if (this.nMenu6 == 2) {
                drawString(this.m_pStr[182], x, y - 22, HCENTER);
            } else if (this.nMenu6 == 3) {
                drawString(this.m_pStr[183], x, y - 22, HCENTER);
            }
        } else if (nMenu2 == 5) {
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, -1324873720);
            cGame.s_Sprite[58].draw(cGame.s_g, x, y, (byte) 0);
            cGame.s_Sprite[52].draw(cGame.s_g, x - 241, y + 146, (byte) 0);
            cGame.s_Sprite[59].draw(cGame.s_g, x + 136, y + 146, (byte) 0);
            Popup_drawNewInfoBoxTxt(x - 230, y - 106);
            if (nScroll != 0) {
                drawNewNumber(x + 243, y - 105, scrollCurrent == 0 ? 1 : 2, 1);
                cGame.s_Sprite[50].draw(cGame.s_g, x + 243 + (20), y - 105, (byte) 0);
                drawNewNumber(x + 243 + (20) + (20), y - 105, 2, 0);
                cGame.s_Sprite[136].draw(cGame.s_g, x + 320, y - 44, (byte) 0);
                cGame.s_Sprite[137].draw(cGame.s_g, x + 320, y + 40, (byte) 0);
            }
        }
    }}
