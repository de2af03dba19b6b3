package com.belromex.game.latale.small;

import javax.microedition.lcdui.Image;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms
		, IGameState, IKey,  ISound, IMenu, StringID, INet,IAnimationID{
	static cActor[][] pLayerMobObj;
	static short[] nLayerMobObj;
	static short nSkillEffect;
	static short nLayer;
	static short nLayerPortal;
	static short nPortalNext;
	static int nStr;
	static byte[] m_nOption = new byte[64];
	public static Hero s_hero;
	static ASprite pSkillName;
	static String[] pScriptString;
	static int nScript;
	static int nScriptCode;
	public static Hero m_pHero;
	static Menu m_pMenu;
	public static int nLCDX;
	public static int nLCDY;
	public static int nLCDW;
	public static int nLCDH;
	static int m_nCountMsg;
	static int m_nCountMsg2;
	static int m_nStrMsg;
	static String m_pStrMsg;
	static Image pImgFace;
	static int CLayerUI_nY;
	static int CEffectScreen_nType;
	static boolean bScript;
	static boolean bScriptMiss;
	static byte[] pScriptData;
	static Image CScript_pImg;
	static int nScriptOffset;
	static int nScriptBack;
	static int nScriptLCDCnt;
	static int nScriptLCDState;
	static boolean bScriptScroll;
	public static int nDotTimer;
	public static int nDotTimerBest;
	static Image CLayerUI_pImg;
	static int[][] CLayerUI_nBuf;
	static int CLayerUI_nBufNum;
	static int[] CLayer_nLayerType;
	static int nQuestTimer;
	static int[] nQuestTimerIndex = new int[2];
	static CQuest pQuestTimer;

	public static Image s_image[];
	public static int LCDW;

	static Status m_pStatus;
	public static Pet m_pPet;

	public static boolean isShowCharge = false;	//是否显示收费状态
	public static boolean isBuyTicket = false;	//是否购买时空票
	
	static int nMapCurr, nMapNext;
	static int nTemp;
	static boolean bPopup;
	static Item[] pQuest;


	void Layer_drawTimer() {
		Hero pHero = m_pHero;
		ASprite pSpr = pHero.pSprBuf;
		int pPal = 0;
		int x = m_pMenu.menuX;
		int y;
		int nTimer;
		int n, i;
		// Maps 102 to 111 show the current and best dot timers as mm:ss; map 102 shows nothing.
		// Seconds split as 125 -> "02" and "05".
		if(nMapCurr >=102 && nMapCurr <=111) {
			if(nMapCurr != 102) {
				nTimer = nDotTimer;
				x = LCDW - 115;
				y = CLayerUI_nY + 9;
				drawRegion(CLayerUI_pImg, x+55, y, 1, 29, CLayerUI_pImg.getWidth()-2, 9, 0);
				drawRegion(CLayerUI_pImg, x+56, y, 1, 29, CLayerUI_pImg.getWidth()-2, 9, 0);
				drawRegion(CLayerUI_pImg, x+57, y, 1, 29, CLayerUI_pImg.getWidth()-2, 9, 0);
				setColor(0, 0, 0);
				for(i=0; i<2; i++) {
					fillRect(i*58+x, y, 55-i, 29);
					fillRect(i*58+x-1, y+1, 1, 27);
					fillRect(i*58+x+(55-i), y+1, 1, 27);
				}
				x = x + 63;
				y = y + 7;
				n = nTimer / 60;
				Sprite_drawSprite(pSpr, pPal, n/10, 0, x, y);
				Sprite_drawSprite(pSpr, pPal, n%10, 0, x+12, y);
				n = nTimer % 60;
				Sprite_drawSprite(pSpr, pPal, n/10, 0, x+31, y);
				Sprite_drawSprite(pSpr, pPal, n%10, 0, x+43, y);
				Sprite_drawSprite(pSpr, pPal, 10, 0, x+22, y+1);
				Sprite_drawSprite(pSpr, pPal, 38, 0, x-4, y-4);
				x -= 58;
				n = nDotTimerBest / 60;
				pPal = 1;
				Sprite_drawSprite(pSpr, pPal, n/10, 0, x, y);
				Sprite_drawSprite(pSpr, pPal, n%10, 0, x+12, y);
				n = nDotTimerBest % 60;
				Sprite_drawSprite(pSpr, pPal, n/10, 0, x+31, y);
				Sprite_drawSprite(pSpr, pPal, n%10, 0, x+43, y);
				Sprite_drawSprite(pSpr, pPal, 10, 0, x+22, y+1);
				Sprite_drawSprite(pSpr, pPal, 37, 0, x-4, y-4);
			}
		}
		else {
			if(nMapCurr >= 97  && nMapCurr <= 99) {
				nTimer = nQuestTimer;
			}
			else {
				// Quest timer is kept in tenths of a second, so nQuestTimer/10 is seconds.
				if(pQuestTimer == null) {
					return;
				}
				n = nQuestTimerIndex[0];
				i = nQuestTimerIndex[1];
				n = Status.m_pQuest[n][i].m_nQuestNum;
				// A timer still at its full limit has not started and is shown only on one of the
				// quest's up to six maps; a 0 entry ends that list.
				if(nQuestTimer == pQuest[n].m_nTimeLimit*10) {
					for(i=0; i<6; i++) {
						if(pQuest[n].m_nMap[i] == nMapCurr) {
							break;
						}
						if(pQuest[n].m_nMap[i] == 0) {
							return;
						}
					}
				}
				nTimer = nQuestTimer/10;
			}
			if(nTimer >= 0) {
				// Under 100 seconds the digits switch to palette 1; a negative timer draws
				// nothing.
				if(nTimer < 100) {
					pPal = 1;
				}
				Sprite_drawSprite(pSpr, pPal, 11, 0, x, 0);
				Sprite_drawSprite(pSpr, pPal, 10, 0, x, 1);
				n = nTimer/60;
				Sprite_drawSprite(pSpr, pPal, n/10, 0, x-22, 0);
				Sprite_drawSprite(pSpr, pPal, n%10, 0, x-10, 0);
				n = nTimer%60;
				Sprite_drawSprite(pSpr, pPal, n/10, 0, x+9, 0);
				Sprite_drawSprite(pSpr, pPal, n%10, 0, x+21, 0);
			}
		}
	}

	void Layer_drawMessage() {
		int x = m_pMenu.menuX;
		int y = m_pMenu.menuY;
		if(m_nCountMsg > 0) {
			Layer_PaintMessagePopup(m_pStrMsg , x, y);
		}
		else if(m_nCountMsg2 > 0) {
			Layer_PaintMessagePopup(m_pMenu.m_pStr[m_nStrMsg], x, y);
			// Only the second counter runs down here, and reaching zero clears the string index.
			if(--m_nCountMsg2==0) {
				m_nStrMsg = 0;
			}
		}
	}

	void drawSkillEffect() {
		// 255 means no effect. Values 0 to 8 play the first sequence and 16 to 22 the second; the
		// last value of each draws nothing and then resets to 255.
		if(nSkillEffect != 255) {
			setClip(0, 0, nLCDW, nLCDH);
			int x = s_hero.nX - nLCDX;
			int y = s_hero.nY - nLCDY - 20;
			int px, py, dx, dy;
			int i = nSkillEffect & 0x0f;
			int j, k;
			if(i < 8) {
				// Line alpha falls 4, 3, 2, 1 over frames 0 to 3, then stays at 1.
				setAlpha(i<4 ? 4-i : 1);
				setColor(126, 208, 250);
				for(j=0; j<7; ++j) {
					k = j * 10;
					// Each row of pSkillEffectPos holds 10 entries: a start point scaled by 3,
					// then end pairs at offset 2*i for frames below 4 and at offset 8 after. Frame
					// 2 reads entries j*10+4 and j*10+5.
					px = m_pHero.pSkillEffectPos[k + 0];
					py = m_pHero.pSkillEffectPos[k + 1];
					if(i < 4) {
						k = i << 1;
					}
					else {
						k = 8;
					}
					dx = x + m_pHero.pSkillEffectPos[j * 10 + k];
					dy = y + m_pHero.pSkillEffectPos[j * 10 + k + 1];
					if(j == 0 && j == 3 && j == 5) {
						drawLine(px * 3 + x, py * 3 + y, dx, dy);
						drawLine(px * 3 + x + 1, py * 3 + y, dx + 1, dy);
					}
					else {
						drawLine(px * 3 + x, py * 3 + y, dx, dy);
						drawLine(px * 3 + x, py * 3 + y + 1, dx, dy + 1);
						drawLine(px * 3 + x, py * 3 + y + 2, dx, dy + 2);
					}
				}
			}
			i = nSkillEffect & 0x1f;
			if(i < 15) {
				if(i < 3) {
					Sprite_drawSprite(m_pHero.pSprSkillEffect[0], 7, 0, i, x, y);
				}
				else if(i == 3) {
					Sprite_drawSprite(m_pHero.pSprSkillEffect[1], 7, 0, 0, x, y);
				}
				else if(i < 6) {
					Sprite_drawSprite(m_pHero.pSprSkillEffect[2], 7, 0, i - 4, x, y);
				}
				else if(i < 8) {
					i -= 6;
					// Frame 6 reads positions from 94 and 106, frame 7 from 70 and 82; the second
					// sequence walks them in reverse order.
					px = (1 - i) * 24 + 70;
					py = (1-i) * 24 + 82;
					for(j=0; j<12; ++j) {
						Sprite_drawSprite(m_pHero.pSprSkillEffect[3], 7, i, j, x + m_pHero.pSkillEffectPos[px + j], y + m_pHero.pSkillEffectPos[py + j]);
					}
				}
				if(++nSkillEffect > 8) {
					nSkillEffect = 255;
				}
			}
			else if(i < 31) {
				i &= 0x0f;
				if(i < 2) {
					px = i * 24 + 70;
					py = i * 24 + 82;
					for(j=0; j<12; ++j) {
						Sprite_drawSprite(m_pHero.pSprSkillEffect[3], 7, 1 - i, j, x + m_pHero.pSkillEffectPos[px + j], y + m_pHero.pSkillEffectPos[py + j]);
					}
				}
				else if(i < 4) {
					Sprite_drawSprite(m_pHero.pSprSkillEffect[2], 7, 1, i - 2, x, y);
				}
				else if(i == 4) {
					Sprite_drawSprite(m_pHero.pSprSkillEffect[1], 7, 0, i - 4, x, y);
				}
				else if(i == 5) {
					Sprite_drawSprite(m_pHero.pSprSkillEffect[0], 7, 1, i - 5, x, y);
				}
				if(++nSkillEffect > 22) {
					nSkillEffect = 255;
				}
			}
			setClipNormal();
		}
	}
	static void Layer_ChangeLayerState() {
		boolean bSave = false;
		boolean bFlip = s_hero.bFlip;
		Hero pLayerHero = s_hero;
		String s = "stage" + cGame.nMapNext +".msd";
		// 255 marks a respawn: enter by portal 55, keep only the low byte of the map and save
		// afterwards.
		if(nPortalNext == 255) {
			nPortalNext = 55;
			nMapCurr &= 0xff;
			bSave = true;
		}
		int nMapNext = cGame.nMapNext;
		int nMapPrev = nMapCurr;
		int nPortal = nPortalNext;
		// Staying on the same map, except 102, skips reloading.
		if(nMapCurr == cGame.nMapNext && nMapCurr != 102) {
			if(nMapCurr == 1) {
				int i = getLayerIndex(5);
				nLayerMobObj[i] = 5;
			}
		}
		else {
			m_pMenu.Menu_setCursor(0);
			Layer_Release();
			Layer_LoadLayer(cGame.nMapNext);
			if(bSave) {
				m_pStatus.Status_InitRevive();
				bFlip = pLayerHero.bFlip;
			}
			Layer_CheckPortalActive();
			// The first move from map 1 to map 2 resets quests, warp flags and option 10 before
			// saving.
			if(cGame.nMapNext == 2 && nMapPrev == 1) {
				int i;
				for(i=0; i<48; ++i) {
					if(Status.m_pItem[1][i].m_nNum == 0) break;
				}
				for(i=0; i<4; ++i) {
					for(int j=0; j<10; ++j) {
						Status.m_pQuest[i][j].init();
					}
				}
				Status.m_pQuestLast = null;
				m_nOption[10] = 2;
				for(i=0; i<11; ++i) {
					Status.m_nWarpActive[i] = 0;
				}
				Util.Util_FileSave(0, m_nOption, 64);
				pLayerHero.nY = 232;
				Util.Util_SaveGameData();
			}
			if(bSave) {
				Util.Util_SaveData();
			}
		}
		Status.Status_checkQuestComplete(4, 12, cGame.nMapNext, 0);
		CreateQuesteIcon();
		Item.Item_LoadSkillIconImage();
		if(pLayerHero.nClass > 0) {
			if(pSkillName != null) {
				pSkillName.destroy();
				pSkillName =  null;
			}
			int i;
			if(nMapCurr < 121) {
				if(!m_pMenu.bStage) {
					i = pLayerHero.nClass-1;
				}
				else {
					i = nTemp-1;
				}
			}
			else {
				i = 0;
			}
			pSkillName = Sprite_load("skill_name"+i);
		}
		int n;
		// Zero HP on arrival costs 5% of exp and ely, truncated: 1000 becomes 950, and under 20
		// nothing is lost. HP and SP are then refilled and buffs cleared.
		if(m_pStatus.m_pStat[0].cStat == 0) {
			Layer_setPopupMessage2(246, 5*8);
			int i = m_pStatus.m_nExp[1] * 5/100;
			n = m_pStatus.m_nExp[1] - i;
			if(n < 0) {
				m_pStatus.m_nExp[1] = 0;
			}
			else {
				m_pStatus.m_nExp[1] = n;
			}
			n = Status.m_nEly - Status.m_nEly * 5/100;
			if(n < 0) {
				Status.m_nEly = 0;
			}
			else {
				Status.m_nEly = n;
			}
			CLayerUI_nBufNum = 0;
			for(i=0; i<6; ++i) {
				Util.memset(CLayerUI_nBuf[i], 0, 8);
			}
			m_pStatus.m_pStat[0].cStat = m_pStatus.getTotalHP();
			m_pStatus.m_pStat[1].cStat = m_pStatus.getTotalSP();
			m_pPet.nBuf = 0;
			s_hero.Hero_InitPos(bFlip, nPortal);
			Util.Util_SaveData();
		}
		else {
			s_hero.Hero_InitPos(bFlip, nPortal);
		}
		if(CLayerUI_nBufNum > 0) {
			cActor.Object_createEffect(pLayerHero.pSprEffect, 7, 7, -1, 0, 60, 234, 0);
		}


		if(nMapPrev == cGame.nMapNext && nMapCurr != 102) {
			if(CEffectScreen_nType == 100) {
				Layer_setEffectScreen(101, 0);
				switchState(9);
			}
			else {
				switchState(6);
			}
		}
		else {
			// Forces an odd effect type: 100 and 101 both give 101.
			Layer_setEffectScreen((CEffectScreen_nType & 0xfffe) + 1, 0);
			switchState(9);
			if(pQuestTimer != null) {
				n = nQuestTimerIndex[0];
				int i = nQuestTimerIndex[1];
				n = Status.m_pQuest[n][i].m_nQuestNum;
				if(nQuestTimer == pQuest[n].m_nTimeLimit*10) {
					for(i=0; i<6; ++i) {
						if(pQuest[n].m_nMap[i] == nMapCurr) {
							Layer_setPopupMessage2(233, 50);
							// Returning here skips the ticket check below.
							return;
						}
					}
				}
			}
		}

		//检测进入地图是否需要收费
		if(cGame.nMapNext != 1 &&
				cGame.nMapNext != 2 &&
				cGame.nMapNext != 3 &&		//这些地图不需要收费
				cGame.nMapNext != 4 &&
				cGame.nMapNext != 121){
				isShowCharge = false;
				if(!Item.checkTicketExist()) {
					//如果无时空票
					isShowCharge = true;
					isBuyTicket = false;
					if(AccountManager.getBalance() >= 200) {
						//余额充足
						isBuyTicket = true;
						//提示
						StoreManager.popupMSG = "";
						StoreManager.popupMSG += cGame.getString(-1, null, 31, 0) + "\n";
						StoreManager.popupMSG += cGame.getString(-1, null, 40, 4) + "\n";
						StoreManager.popupMSG += cGame.getString(-1, null, 42, 4) + "\n";
						StoreManager.cashItemImage[0] = Item.Item_LoadIconImage(0, 0x1F);
						StoreManager.cashItemImage[1] = Item.Item_LoadIconImage(4, 0x28);
						StoreManager.cashItemImage[2] = Item.Item_LoadIconImage(4, 0x2A);
					}else{
						isBuyTicket = false;
					}
				}
			}

	}

	static void Layer_CheckPortalActive() {
		int n = nLayerPortal;
		for(int i=0; i<nLayerMobObj[n]; ++i) {
			pLayerMobObj[n][i].CheckPortalActive(i);
		}
	}

	static void Layer_LoadScript(int nNum, boolean bNPC) {
		String str;
		if(bNPC) {
			str = Util.stringFormat(nNum);
			str = "npc_" + str + ".scd";
		}
		else {
			// With a memorium and a warp set, the warp's NPC script (index + 67) replaces the map
			// script. Map scripts exist only from 121 up.
			if(Status.m_nMemorium > 0 && Status.m_nWarpIndex != 255) {
				nNum = Status.m_nWarpIndex + 67;
				str = Util.stringFormat(nNum);
				str = "npc_" + str + ".scd";
			}
			else if(nNum < 121) {
				Debug.plog("no this script   " + nNum);
				bScript = false;
				switchState(6);
				return;
			}
			else {
				str = Util.stringFormat(nNum);
				str = str + ".scd";
			}
		}
		if(Script_LoadScript(str)) {
			bScript = true;
			bScriptMiss = false;
			// Stored zero-based; quest checks use nScript+1.
			nScript = nNum - 1;
			if(nMapCurr == 1) {
				Status.Status_checkQuestComplete(2, 7, nScript+1, 0);
			}
			switchState(7);
			m_pMenu.bRefresh = true;
		}
		else {
			bScript = false;
			switchState(6);
		}
	}

	void Layer_ReleaseScript() {
		nScriptLCDCnt = 0;
		nScriptLCDState = 0;
		// Resources are released only while script data is loaded.
		if(pScriptData != null) {
			if(CScript_pImg != null) {
				CScript_pImg.destroy();
				CScript_pImg = null;
			}
			if(pImgFace != null) {
				pImgFace.destroy();
				pImgFace = null;
			}
			if(pScriptString != null) {
				for(int i=nStr-1; i>=0; --i) {
					pScriptString[i] = null;
				}
				pScriptString = null;
			}
			pScriptData = null;
		}
	}

	void Layer_EndScript() {
		bScript = false;
		nScriptCode = 0;
		nScriptOffset = 10;
		Layer_ReleaseScript();
		if(nMapCurr < 121) {
			switchState(6);
		}
		else {
			// Ending the map 121 script goes to map 2 as if from map 1, so the first-move reset
			// runs.
			if(nMapCurr == 121) {
				nMapCurr = 1;
				nMapNext = 2;
			}
			Layer_ChangeLayerState();
		}
	}

	void Layer_RunScript() {
		int key = Script_Proc();
		// Player keys are cleared so the hero only sees the key the script produced.
		TSystem.clearAllKey();
		TSystem.m_nKeyRelease = key;
		if(!bScriptScroll) {
			Map_setLCDPos();
		}
		if(bPopup) {
			m_pMenu.Popup_Proc();
		}
		else if(nScriptBack == 0) {
			s_hero.Hero_KeyProc();
			s_hero.Hero_Proc();
			if(s_hero.nState == 14 && s_hero.nCount > 7) {
				s_hero.Hero_setState(0);
				return;
			}
			Layer_InitLayerIndex();
			for(int i=0; i<nLayer; ++i) {
				layerUpdate(CLayer_nLayerType[i]);
			}
			Object_CheckMining();
			Object_ProcEffect1();
			Object_ProcEffect0();
			Layer_ProcBuf();
		}
		SoundPlayer.Sound_NextSoundPlay();
	}

	void Layer_ProcBuf() {
	}

	void Layer_PaintBuf() {
		int n = nMapCurr;
		// No buff icons on maps 102 to 111 or 121 and up.
		if((n >= 102 && n <= 111) || n >= 121) {
			return;
		}
		int dx = 1;
		int h = s_image[0].getHeight();
		int j = 0;
		int w = h;
		// Icons are square, cut from strip slot n, and active ones are packed left with a 1-pixel
		// gap; the double-exp icon goes after the last active buff.
		for(n=0; n<7; ++n) {
			if(n == 6) {
				if(Item.isUseDoubleEXP) {
					drawRegion(s_image[0], dx+j*(w+1), 1, w, h, n*w, 0, 0);
				}
			}
			else if(CLayerUI_nBuf[n][1] > 0) {
				drawRegion(s_image[0], dx+j*(w+1), 1, w, h, n*w, 0, 0);
				++j;
			}
		}
	}
}
