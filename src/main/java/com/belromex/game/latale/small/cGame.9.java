package com.belromex.game.latale.small;

//-----------------------------------------------------------------------------------------------
public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey,
		ISound, IMenu, StringID, INet, IAnimationID {
	// ----------------------------------------
	public static int nTileW, nTileH;
	public static int nMapW, nMapH;
	public static int SCREEN_WIDTH, SCREEN_HEIGHT; // 屏幕的宽、高
	public static int LCDW, LCDH; // 屏幕的宽、高
	public static int nLCDBX1, nLCDBY1;
	static int[] nQuestTimerIndex = new int[2];

	static boolean bDungeon;
	public static int nDungeonX, nDungeonY;

	static int CEffectScreen_nType;
	static boolean bFillRect = false;

	static short nSkillEffect;
	static Item[] pMap;
	static Item[] pQuest;
	static CQuest pQuestTimer;
	static int nMapCurr, nMapNext;
	static int nQuestTimer;
	public static int nDotTimer;
	public static int nMainTimer;
	static short nKeyCount;
	static short nPortal, nPortalNext;
	static short nLayer, nLayerHero, nLayerPortal;
	static short nSpr;
	static ASprite[] pSpr;
	static cActor[][] pLayerMapObj;
	static cActor[][] pLayerMobObj;
	static int[] CLayer_nLayerType;
	static int[] CLayerUI_nCount;
	static int CLayerUI_nMonHP2;
	static int CLayerUI_nStr;
	static int CLayerUI_nStrCount;
	static int CLayerUI_nStrIndex;
	static String[] CLayerUI_pString;
	static boolean bScript;
	static Menu m_pMenu;
	static Status m_pStatus;

	static int[] map_LayerType = new int[3];
	static int map_LayerType_Index=0;
	static int mob_LayerType_Index=0;
	
	static int[] mob_LayerType=new int[13];
	
	public static Pet m_pPet;
	
	
	public static boolean s_isGODmode=false;
	
	public static boolean isShowCharge=false;
	private int nStageSelect;
	public static boolean s_moveHero=false;
	
	public static int PIC_FONT_BIG = cGame.PIC_FONT_SMALL + 1;

    /**
     * Map object types 2, 4 and 16 read slots 0, 1 and 2; any other type falls back to slot 0.
     */
    static int getLayer_MapObj_Index(int mapobjtype){
    	int mapobj=0;
    	switch(mapobjtype){
		case 2:
			mapobj=map_LayerType[0];
			break;
		case 4:
			mapobj=map_LayerType[1];
			break;
		case 16:
			mapobj=map_LayerType[2];
			break;
			default:
				mapobj=map_LayerType[0];
				break;
    	}
    	return mapobj;
    }
	/**
	 * Mob types map to slots out of order (for example, 9 goes to slot 10 and 17 goes to slot 4),
	 * so this table must stay in step with getLayer_MobObj_Index. An unknown type is only logged
	 * and stores nothing.
	 */
	static void setLayer_mobObj_index(int mobobjtype,int value){
		switch(mobobjtype){
		case 5:
			mob_LayerType[0]=value;
			break;
		case 6:
			mob_LayerType[1]=value;
			break;
		case 7:
			mob_LayerType[2]=value;
			break;
		case 8:
			mob_LayerType[3]=value;
			break;
		case 9:
			mob_LayerType[10]=value;
			break;
		case 10:
			mob_LayerType[7]=value;
			break;
		case 11:
			mob_LayerType[6]=value;
			break;
		case 12:
			mob_LayerType[8]=value;
			break;
		case 13:
			mob_LayerType[9]=value;
			break;
		case 14:
			mob_LayerType[11]=value;
			break;
		case 17:
			mob_LayerType[4]=value;
			break;
		case 18:
			mob_LayerType[5]=value;
			break;
		case 19:
			mob_LayerType[12]=value;
			break;
		default:
			Debug.error(""+mobobjtype);
			break;
		}
	}
	/**
	 * An unknown type returns slot 0, not an error.
	 */
	static int getLayer_MobObj_Index(int mobobjtype){
		int index=0;
		switch(mobobjtype){
		case 5:
			index=mob_LayerType[0];
			break;
		case 6:
			index=mob_LayerType[1];
			break;
		case 7:
			index=mob_LayerType[2];
			break;
		case 8:
			index=mob_LayerType[3];
			break;
		case 9:
			index=mob_LayerType[10];
			break;
		case 10:
			index=mob_LayerType[7];
			break;
		case 11:
			index=mob_LayerType[6];
			break;
		case 12:
			index=mob_LayerType[8];
			break;
		case 13:
			index=mob_LayerType[9];
			break;
		case 14:
			index=mob_LayerType[11];
			break;
		case 17:
			index=mob_LayerType[4];
			break;
		case 18:
			index=mob_LayerType[5];
			break;
		case 19:
			index=mob_LayerType[12];
			break;
		default:
			index=mob_LayerType[0];
			break;
		}
		return index;
	}
	static void Layer_InitLayer() {
		nLayer = nPortal = nSpr = 0;
		nLayerPortal = 255;
		pSpr = null;
		nLayerMapObj = null;
		pLayerMapObj = null;
		nLayerMobObj = null;
		pLayerMobObj = null;

		bNearMob = bNearMobMessage = false;
		s_hero = null;
		nTileH = nTileW = 0;
		nMapH = nMapW = 0;

		bPopup = false;
		bScroll = true;
		if (pSkillName != null) {
			pSkillName.destroy();
			pSkillName = null;
		}
		bDungeon = false;
		nDungeonX = nDungeonY = 0;
		bFillRect = false;
		nSkillEffect = 0xff;
		map_LayerType_Index=0;
		mob_LayerType_Index=0;
	}

	static void TutorialItemInit() {
		Status.m_pEquip[1].m_nEndure = 1000;
		// Clears 10 * 6 = 60 stat entries.
		Util.memset(Status.m_pEquip[1].m_nStat, 0, 10 * 6);
		Util.memcpyItemEquipToItemEquip(Status.m_pEquip[4],
				Status.m_pEquip[1]);
		Status.m_pEquipItem[1].m_nIndex = Status.m_pEquipItem[4].m_nIndex = 0;
		Status.m_pEquipItem[1].m_nNum = Status.m_pEquipItem[4].m_nNum = 1;
		Status.m_pItemEquip[0].m_nEndure = Status.m_pItemEquip[1].m_nEndure = 1000;
		Util.memset(Status.m_pItemEquip[0].m_nStat, 0, 10 * 6);
		Util.memset(Status.m_pItemEquip[1].m_nStat, 0, 10 * 6);
		Status.m_pItem[0][0].m_nIndex = 20;
		Status.m_pItem[0][1].m_nIndex = 40;
		Status.m_pItem[0][0].m_nNum = Status.m_pItem[0][1].m_nNum = 1;
		// Stops at the first empty slot, so items after a gap are left as they are.
		for (int i = 0; i < 24; i++) {
			if (Status.m_pItem[2][i].m_nNum <= 0)
				break;
			Status.m_pItem[2][i].init();
		}

		for (int i = 0; i < 4; i++) {
			for (int j = 0, jj = Status.getSkillNum(i); j < jj; j++) {
				Status.m_pSkill[i][j].m_nNum = 1;
			}
		}
		for (int i = 0; i < 16; i++) {
			Status.m_pHotKey[i].init();
		}

		for (int i = 25; i < 40; i++) {
			if (Item.m_pImgIcon[i] != null) {
				Item.m_pImgIcon[i] = null;
			}
		}
	}

	static void Layer_InitLayerIndex() {
		nMapObjIndex = nMobObjIndex = 0;
	}

	void Layer_Run() {
		if(isShowCharge){
			bPopup=true;
			m_pMenu.bRefresh = true;
			m_pMenu.Menu_InitParam();
		    m_pMenu.Menu_setCursor(0);

		    m_pMenu.nMenu1 = 16;
		    MainActivity.isCharge = true;
		    TSystem.setCurScreen(64);
		    m_pMenu.nMenu2 = 1;
			switchState(8);
		}else{
			MainActivity.isCharge = false;
		}
		// The first key toggles free movement. The second key remembers the current map and
		// switches to state 10.
		if(TSystem.IsKeyRelease(67108864)){
			s_moveHero=!s_moveHero;
		}else if(TSystem.IsKeyRelease(134217728)){
			nStageSelect = nMapCurr;
			switchState(10);
		}
		if(s_moveHero){
			// free movement of the hero across the map
			if(TSystem.IsKeyHoldRelease(262160) ){
				s_hero.Hero_setPosX(s_hero.nX - 20);
			}else if(TSystem.IsKeyHoldRelease(524352) ){
				s_hero.Hero_setPosX(s_hero.nX + 20);
			}else if(TSystem.IsKeyHoldRelease(65540)){
				s_hero.Hero_setPosY(s_hero.nY - 20);
			}else if(TSystem.IsKeyHoldRelease(131328)){
				s_hero.Hero_setPosY(s_hero.nY + 20);
			}
			// Keeps the hero inside [nLCDBX1, nMapW-1] and [nLCDBY1, nMapH-1].
			if(s_hero.nX<nLCDBX1){
				s_hero.Hero_setPosX(nLCDBX1);
			}else if(s_hero.nX>=nMapW){
				s_hero.Hero_setPosX(nMapW-1);
			}
			if(s_hero.nY<nLCDBY1){
				s_hero.Hero_setPosY(nLCDBY1);
			}else if(s_hero.nY>=nMapH){
				s_hero.Hero_setPosY(nMapH-1);
			}
			Map_setLCDPos();
		}else{
			if (CEffectScreen_nType == 0)
				nMainTimer = (nMainTimer + 1) & 0x7FFFFFFF;
			if (nKeyCount > 0) {
				nKeyCount--;
			} else {
				nKeyCount = 0;
			}
	
			if (m_nCountMsg > 0) {
				m_nCountMsg--;
				if (m_nCountMsg == 0) {
					m_nCountMsg2 = 0;
				} else if (TSystem.IsAnyKeyPressed() && m_nCountMsg < 30) {
					m_nCountMsg2 = 0;
					m_nCountMsg = 0;
				}
				// While a message counts down with m_nCountMsg2 at zero, the rest of the frame is
				// skipped.
				if (m_nCountMsg2 == 0) {
					return;
				}
			}
	
			if (nScriptOffset > 0 && !bScript)
				nScriptOffset--;
	
			Map_setLCDPos();
			s_hero.Hero_KeyProc();
			m_pPet.Pet_Proc();//pet procs
			s_hero.Hero_Proc();
	
			// After state 14 has run for more than 7 frames, the hero is reset. Layers and objects
			// are not updated on that frame.
			if (s_hero.nState == 14 && s_hero.nCount > 7) {
				s_hero.Hero_setState(0);
				s_hero.Hero_setAni(151);
			} else {
				Layer_InitLayerIndex();
				for (int i = 0; i < nLayer; i++) {
					layerUpdate(CLayer_nLayerType[i]);
				}
				Object_CheckMining();
				Object_ProcArm();
				Object_ProcEffect1();
				Object_ProcEffect0();
				Layer_ProcCombo();
				Layer_ProcTimer();
				Layer_ProcBuf();
				SoundPlayer.Sound_NextSoundPlay();
	
				// Below a fifth of total HP (for example, under 100 of 500), the pet speaks once
				// every 128 frames.
				if (!bPopup && CEffectScreen_nType == 0 && m_pStatus.m_pStat[0].cStat < (m_pStatus.getTotalHP() / 5)) {
					if ((nMainTimer & 0x7f) == 127)
						m_pPet.Pet_setStr(Util.getRandom(4) + 274, true);
				}
			}
		}
	}

	void Layer_ProcCombo() {
		Hero pHero = s_hero;

		if (pHero.nComboTimer > 0)
			pHero.nComboTimer--;
		else
			pHero.nCombo = 0;
	}

	void Layer_ProcTimer() {
		Hero pLayerHero = cGame.s_hero;
		int n;
		Item pItem;

		// The timer is checked before it is decremented. A value of 1 shows the popup, and on the
		// next frame 0 sends the hero to map 2, portal 56.
		if (nMapCurr >= 97 && nMapCurr <= 99) {
			if (!bPopup && CEffectScreen_nType == 0) {
				if (nQuestTimer == 1)
				{
					Layer_setPopupMessage(118, true);
				} else if (nQuestTimer == 0 && pLayerHero.nState < 12) {
					nMapNext = 2;
					nPortalNext = 56;
					pLayerHero.Hero_setState(14);
					cActor.Object_createEffect(pLayerHero.pSprEffect, 7, 12, -1, 1, pLayerHero.nX, pLayerHero.nY, 0);

					SoundPlayer.Sound_setNextSound(27);
				}

				nQuestTimer--;
				if (nQuestTimer < 0)
					nQuestTimer = 0;
			}
		} else if (nMapCurr >= 102 && nMapCurr <= 111) {
			if (!bPopup && CEffectScreen_nType == 0) {
				nDotTimer++;
				// Capped at 9999 so the displayed count stays at four digits at most.
				if (nDotTimer > 9999) {
					nDotTimer = 9999;
				}
			}
		} else if (pQuestTimer != null) {
			int iType = nQuestTimerIndex[0], iIndex = nQuestTimerIndex[1];
			iIndex = Status.m_pQuest[iType][iIndex].m_nQuestNum;
			pItem = pQuest[iIndex];
			// A timer still at its full value (time limit * 10) has not started. A zero map entry
			// ends the list of up to 6 maps.
			if (nQuestTimer == pItem.m_nTimeLimit * 10) {
				// the timer only starts once the hero is on one of the quest maps
				for (n = 0; n < 6; n++) {
					if (pItem.m_nMap[n] == nMapCurr) {
						break;
					} else if (pItem.m_nMap[n] == 0) {
						return;
					}
				}
			}
			nQuestTimer--;
			if (nQuestTimer < 0) {
				nQuestTimer = 0;
				// At zero the timer stays at 0 and the quest is removed.
				Status.Status_deleteQuest(pQuestTimer.m_nQuestNum);
			}
		}
	}

	//------------------------------------------------------------------------------------------------
	//------------ Paint

	void Layer_Paint() {
		Hero pHero = s_hero;
		// White flash for animation 84 frames 6 and 9, and animation 90 frame 8. After frame 6 the
		// flag stays set for the second flash. Frame 0 of any other animation clears it. A flash
		// frame draws nothing else.
		if (bFillRect) {
			int frame = pHero.nFrame;

			boolean bRender = false;
			if (frame == 0) {
				if (pHero.nAni != 84
						&& pHero.nAni != 90) {
					bFillRect = false;
				}
			} else {
				if (pHero.nAni == 84 && (frame == 6 || frame == 9)
						|| pHero.nAni == 90 && frame == 8) {
					bRender = true;
					if(frame!=6){
						bFillRect=false;
					}
				}
			}

			if (bRender) {
				setColor(0xff, 0xff, 0xff);
				fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				return;
			}
		}
		setClip(0, 0, LCDW, LCDH + 0);

		cGame.Layer_InitLayerIndex();

		int n;

		// Layers below nLayerHero are painted under the pet and hero. The rest are painted over
		// them.
		for (int i = 0; i < nLayerHero; i++) {
			n = CLayer_nLayerType[i];

			layerPaint(n);
			if(n==9){
				Object_drawEffect(1);
				if (pHero.nY >= 0 && pHero.nY < nMapH) {
					n = cGame.Map_getTileAttr(pHero.nX, pHero.nY);
					// Tile 0x36 restores HP and SP every 30 frames by 10 + 30% of the total,
					// capped at the total. For example, total HP 200 gives +70. Sparkles appear
					// while bit 3 of the counter is set.
					if (n == 0x36) {
						if ((CLayerUI_nCount[10] & 0x8) != 0) {
							cActor.Object_createEffect(pHero.pSprEffect,
									7, Util.getRandom(6) + 6, 0, 1, pHero.nX,
									pHero.nY, 0);
						}
						CLayerUI_nCount[10]++;
						if (CLayerUI_nCount[10] > 29) {
							CLayerUI_nCount[10] = 0;
							m_pStatus.m_pStat[0].cStat += 10
									+ (m_pStatus.getTotalHP() * 30 / 100);
							if (m_pStatus.m_pStat[0].cStat > m_pStatus
									.getTotalHP()) {
								m_pStatus.m_pStat[0].cStat = m_pStatus
										.getTotalHP();
							}
							m_pStatus.m_pStat[1].cStat += 10
									+ (m_pStatus.getTotalSP() * 30 / 100);
							if (m_pStatus.m_pStat[1].cStat > m_pStatus
									.getTotalSP()) {
								m_pStatus.m_pStat[1].cStat = m_pStatus
										.getTotalSP();
							}
						}
						// The label is rebuilt only when none is shown or the count has passed 31.
						// Setting the count to 31 keeps it on screen without rebuilding it each
						// frame.
						if (CLayerUI_nStr == 0 || CLayerUI_nStrCount > 31) {
							CLayerUI_pString[0] = Util.String_copy(
									CLayerUI_pString[0], m_pMenu.m_pStr[227], 0,
									0);
							CLayerUI_nStr = 1;
							CLayerUI_nMonHP2 = 0;
						}
						CLayerUI_pString[9] = null;
						CLayerUI_nStrIndex = 0;
						CLayerUI_nStrCount = 31;
					} else if (!pHero.bJump
							&& ((n >= 0x32 && n <= 58) || (n >= 0x3d && n <= 63))) {
						String pString;
						if (CLayerUI_nStr == 0 || CLayerUI_nStrCount > 31) {
							// Tiles 50 to 54 (except 53) use string 223 + (n - 50). Tile 53 picks
							// a map from the x position; for example, nX = 208 gives map index
							// 104. Tiles 61 to 63 read CPortal_nMap[1..3], and tiles 55 to 58 read
							// CPortal_nMap[0..3], each minus 1.
							if (n < 55 && n != 53) {
								n -= 50;
								CLayerUI_pString[0] = Util.String_copy(
										CLayerUI_pString[0],
										m_pMenu.m_pStr[223 + n], 0, 0);
							} else {
								if (n == 53) {
									n = 102 + ((pHero.nX - 112) / 48);
								} else if (n >= 61 && n <= 63) {
									n -= 61;
									n++;
									n = (int) (cGame.CPortal_nMap[n] - 1);
								} else {
									n -= 55;
									n = (int) (cGame.CPortal_nMap[n] - 1);
								}
								pString = cGame.pMap[n].name;
								CLayerUI_pString[0] = m_pMenu.m_pStr[190]
										+ pString;
							}
							CLayerUI_nStr = 1;
							CLayerUI_nMonHP2 = 0;
						}

						CLayerUI_pString[9] = null;
						CLayerUI_nStrIndex = 0;
						CLayerUI_nStrCount = 31;
					}
				}
			}
		}
		m_pPet.Pet_Paint();
		s_hero.Hero_Paint();
		for (int i = nLayerHero; i < nLayer; i++) {
			n = CLayer_nLayerType[i];
			layerPaint(n);
		}

		Object_drawArm();
		Object_drawEffect(0);

		setClipNormal();
		if (nScriptBack == 0) {
			Layer_drawUI();
		}

		Layer_drawTimer();
		Layer_drawMessage();
		drawSkillEffect();
		if(s_isGODmode){
			drawText("GOD MODE", 10, 10, 0, PIC_FONT_BIG, 2);
		}
	}

	static int nScriptBack;
	static int nScriptOffset;

	static int m_nCountMsg, m_nCountMsg2;

	public static Hero s_hero;
	
	static short[] CPortal_nMap;
	static boolean bPopup;
	static boolean bNearMobMessage;

	static boolean bScroll;

	static ASprite pSkillName;

	static short[] nLayerMapObj,nLayerMobObj;
	static int nMapObjIndex, nMobObjIndex;

	public static boolean bNearMob;
}
//-----------------------------------------------------------------------------------------------
