package com.belromex.game.latale.large;

// This file is an excerpt of the cGame class. It holds the screen-effect handling and the
// key-driven state changes that follow from it. The members used here but declared elsewhere in the class are:
//   static void switchState(int state)
//   static void Layer_ChangeLayerState()
//   static void Layer_LoadScript(int nNum, boolean bNPC)
//   void Layer_ReleaseScript()
//   static void Layer_setPopupMessage(int nStr, boolean bChange)
//   static void Layer_setEffectScreen(int nType, int nPause)
//   int getWarpMapCode(int nIndex)
//   void checkWarpState(int nMap)
public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {
	public static int LCDW, LCDH;
	
	public static Hero s_hero;
	public static Pet m_pPet;
	
	static byte m_nOption[] = new byte[64];
	
	static Menu			m_pMenu;
	static boolean		bPopup;
	
	static Item[]	pQuest;
	static CQuest			pQuestTimer;
	static int				nQuestTimer;
	
	static boolean		bScript;
	static int			nScriptOffset,
						nScriptCode,
						nScriptCount;
	static String		pScriptStr;
	
	static int	nMapCurr,
				nMapNext,
				CEffectScreen_nType,
				CEffectScreen_nPause,
				CEffectScreen_nParam,
				CEffectScreen_nCount,
				CEffectScreen_nW,
				CEffectScreen_nH;
	static short nPortalNext;
	static byte		CEffectScreen_pRect[][];
	
	boolean isClick=false;
	
	/**
	 * Runs one frame of the current screen effect. Types up to 109 are timed transitions that set
	 * nResult04 when they end; types 200 and up are prompts driven by key releases. Even
	 * transition types end in a layer change, odd ones end by loading the map script.
	 */
	void Layer_RunScreenEffect() {
		int i, j, n, nResult04;

		nResult04 = 0;
		CEffectScreen_nCount++;
		if (CEffectScreen_nType <= 101) {
			// The second increment makes these types advance two steps per frame.
			CEffectScreen_nCount++;
			if (CEffectScreen_nPause != 0) {
				// Odd types jump straight to at least nPause. Even types stop at nPause and end
				// there.
				if ((CEffectScreen_nType & 1) != 0) {
					if (CEffectScreen_nCount < CEffectScreen_nPause) {
						CEffectScreen_nCount = CEffectScreen_nPause;
					}
				}
				else if (CEffectScreen_nCount > CEffectScreen_nPause) {
					CEffectScreen_nCount = CEffectScreen_nPause;
					nResult04 = 1;
				}
			}
			if (CEffectScreen_nCount > CEffectScreen_nParam) {
				nResult04 = 1;
			}
		}
		else if (CEffectScreen_nType <= 105) {
			int nScale = 39;
			if (CEffectScreen_nType < 104) {
				// Types 102 and 103 sweep across the width, 104 and 105 down the height. With LCDW
				// 240 the sweep covers the screen at count 7, because 7 * 39 = 273.
				if ((CEffectScreen_nCount * nScale) >= LCDW)
					nResult04 = 1;
			}
			else if ((CEffectScreen_nCount * nScale) >= LCDH)
				nResult04 = 1;
			
			// After the sweep is full, the effect holds until nParam has been raised to 14, so 14
			// more frames from zero.
			if ((nResult04 != 0) && (++CEffectScreen_nParam < 14)) {
				nResult04 = 0;
			}
		}
		else if (CEffectScreen_nType <= 107) {
			if (CEffectScreen_nCount == 0) {
				CEffectScreen_pRect[0][0] = 1;
			}
			else {
				// Fills the nW by nH grid in diagonals. It finds the first empty cell along row 0,
				// then down the last column, and marks the down-left diagonal from there.
				i = 0;
				j = 0;
				for (; i < CEffectScreen_nW; i++) {
					if (CEffectScreen_pRect[0][i] == 0)
						break;
				}
				if (i == CEffectScreen_nW) {
					j++;
					i--;
					for (; j < CEffectScreen_nH; j++) {
						if (CEffectScreen_pRect[j][i] == 0)
							break;
					}
				}
				if (j == CEffectScreen_nH) {
					// Once the grid is full, the effect ends on the ninth further frame.
					if (++CEffectScreen_nParam > 8)
						nResult04 = 1;
				}
				else if (i < CEffectScreen_nW) {
					CEffectScreen_pRect[j][i] = 1;
					i--;
					for (j++; i >= 0; i--) {
						if (j >= CEffectScreen_nH)
							break;
						CEffectScreen_pRect[j++][i] = 1;
					}
				}
			}
		}
		else if (CEffectScreen_nType <= 109) {
			int n2, nX, nY;
			
			n2 = 0;
			for (j = 0; j < CEffectScreen_nH; j++) {
				// Clearing the sign bit keeps both modulo results non-negative.
				n = Util.Util_getRandom() & 0x7FFFFFFF;
				nX = n % CEffectScreen_nW;
				nY = n % CEffectScreen_nH;
				for (i = 0; i < CEffectScreen_nW; i++) {
					if (CEffectScreen_pRect[nY][nX] != 0) {
						if (++nX >= CEffectScreen_nW)
							nX = 0;
						continue;
					}
					// Up to three random empty cells are marked per frame. Setting j to -1
					// restarts the row scan for the next cell.
					CEffectScreen_pRect[nY][nX] = 1;
					n2++;
					if (n2 > 2)
						nResult04 = 1;
					else
						j = -1;
					break;
				}
				if (nResult04 != 0)
					break;
				if (++nY >= CEffectScreen_nH)
					nY = 0;
			}
			if (nResult04 == 0) {
				if (CEffectScreen_nCount > 6)
					nResult04 = 1;
			}
			else {
				// Three cells were marked, so the effect goes on and the idle count restarts. Once
				// fewer than three are found, it ends when the count passes 6.
				nResult04 = 0;
				CEffectScreen_nCount = 0;
			}
		}
		else if (CEffectScreen_nType == 200) {
			if (nScriptCode == 8) {
				// A key only dismisses the message after 5 frames. Without a key it clears on its
				// own after 40.
				if (((TSystem.IsAnyKeyPressed() != false) && (nScriptCount > 5)) || (++nScriptCount > 40)) {
					nScriptCode = 0;
					pScriptStr = null;
					m_pMenu.bRefresh = true;
				}
			}
			else if ((TSystem.IsKeyRelease(131328) != false) || (TSystem.IsKeyRelease(65540) != false)) {
				// Either key toggles the choice between 0 and 1.
				CEffectScreen_nParam = (CEffectScreen_nParam + 1) & 1;
			}
			else if (TSystem.IsKeyRelease(1048608) != false) {
				if (CEffectScreen_nParam == 0) {
					if ((nMapCurr >= 97) && (nMapCurr <= 99)) {
						nQuestTimer = 0;
						pQuestTimer = null;
					}
					
					nMapCurr = 200;
					if (m_nOption[28] == 0) {
						// Takes the highest quest slot whose repeat value is 11. If none matches,
						// i ends at -1.
						for (i = 3; (i >= 0) && (pQuest[Status.m_pQuest[i][0].m_nQuestNum].m_nRepeat != 11); i--) {
						}
						if (i >= 0) {
							// Slot to map: 0 to 2, 1 to 23, 2 to 61, 3 to 68. The type 202 branch
							// maps these back and must stay in step.
							if (i == 0) {
								m_nOption[27] = 2;
							}
							else if (i == 1) {
								m_nOption[27] = 23;
							}
							else if (i == 2) {
								m_nOption[27] = 61;
							}
							else if (i == 3) {
								m_nOption[27] = 68;
							}
						}
						else {
							m_nOption[27] = 2;
						}
					}
					if(m_nOption[27]==0){
						nMapNext = 2;
					}else{
						nMapNext = m_nOption[27];
					}
					nPortalNext = 55;
					Layer_setEffectScreen(100, 0);
					// Assigned after the call, so the new effect starts counting from 6.
					CEffectScreen_nCount = 6;
				}
				else {
					// Searches the 48 slots of item page 1 for type 4, index 43. Reaching 48 means
					// none was found, and a message is shown instead.
					for (i = 0; (i < 48) && ((Status.m_pItem[1][i].m_nType != 4) || (Status.m_pItem[1][i].m_nIndex != 43)); i++) {
					}
					if (i == 48) {
						Layer_setPopupMessage(231, false);
					}
					else {
						Item.Item_usePortion(1,i);
						s_hero.Hero_setState(0);
						Layer_setEffectScreen(101, 0);
						CEffectScreen_nCount = 2;
						Util.Util_SaveData();
					}
				}
			}
		}
		else if (CEffectScreen_nType == 201) {
			if (nScriptCode == 8) {
				if (((TSystem.IsAnyKeyPressed() != false) && (nScriptCount > 5)) || (++nScriptCount > 40)) {
					nScriptCode = 0;
					pScriptStr = null;
					Layer_setEffectScreen(0, 0);
					switchState(6);
				}
			}
			else if ((TSystem.IsKeyRelease(131328) != false) || (TSystem.IsKeyRelease(65540) != false)) {
				CEffectScreen_nParam = (CEffectScreen_nParam + 1) & 1;
			}
			else if (TSystem.IsKeyRelease(1048608) != false) {
				if (CEffectScreen_nParam == 0) {
					Util.Util_SaveData();
					Layer_setPopupMessage(32, false);
				}
			}
			else if (TSystem.IsKeyRelease(32768) != false) {
				Layer_setEffectScreen(0, 0);
				switchState(6);
			}
		}
		else if (CEffectScreen_nType == 206) {
			if (nScriptCode == 8) {
				if (((TSystem.IsAnyKeyPressed() != false) && (nScriptCount > 5)) || (++nScriptCount > 40)) {
					nScriptCode = 0;
					pScriptStr = null;
					Layer_setEffectScreen(0, 0);
					switchState(6);
				}
			}else{
				isClick = false;
				if (TSystem.IsKeyRelease(262160) != false) {
					isClick = true;
					CEffectScreen_nParam = 0;
				}
				else if (TSystem.IsKeyRelease(524352) != false) {
					isClick = true;
					CEffectScreen_nParam = 1;
				}
				if(isClick){
					isClick = false;
					if(CEffectScreen_nParam==0){
						checkWarpState(nMapCurr);
						Util.Util_SaveGameData();
						Layer_setPopupMessage(32,false);
					}else{
						Layer_setEffectScreen(0, 0);
						switchState(6);
					}
				}else if (TSystem.IsKeyRelease(32768) != false) {
					Layer_setEffectScreen(0, 0);
					switchState(6);
				}
			}
		}
		else if (CEffectScreen_nType == 203) {
			if (TSystem.IsKeyRelease(65540) != false) {
				// The warp choice wraps within 0 to 10.
				if (--CEffectScreen_nParam < 0) {
					CEffectScreen_nParam = 10;
				}
			}
			else if (TSystem.IsKeyRelease(131328) != false) {
				if (++CEffectScreen_nParam > 10) {
					CEffectScreen_nParam = 0;
				}
			}
			else if (TSystem.IsKeyRelease(1048608) != false) {
				if (Status.m_nWarpActive[CEffectScreen_nParam] == 1) {
					// An item is spent only when nPause is 0.
					if (CEffectScreen_nPause == 0) {
						for (i = 0; i < 48; i++) {
							if ((Status.m_pItem[1][i].m_nIndex == 30) && (--Status.m_pItem[1][i].m_nNum == 0)) {
								Item.Item_sortItem(1,i);
								break;
							}
						}
					}
					// Adding an even value keeps the type odd, so the transition ends by loading a
					// script.
					CEffectScreen_nType = 103 + (Util.getRandom(4) << 1);
					CEffectScreen_nPause = 0;
					n = getWarpMapCode(CEffectScreen_nParam);
					nMapCurr = 0;
					// Only the low 8 bits of the warp code are the map.
					nMapNext = n & 255;
					nPortalNext = 51;
					Layer_ChangeLayerState();
					SoundPlayer.Sound_setNextSound(27);
					// Returns before the end-of-effect reset would clear the new transition.
					return;
				}
			}
			else if (TSystem.IsKeyRelease(32768) != false) {
				Layer_setEffectScreen(0, 0);
				if (bPopup) {
					switchState(8);
				}
				else {
					switchState(6);
				}
			}
		}
		else if (CEffectScreen_nType == 205) {
			isClick = false;
			if (TSystem.IsKeyRelease(262160) != false) {
				CEffectScreen_nParam = 0;
				isClick = true;
			}
			else if (TSystem.IsKeyRelease(524352) != false) {
				CEffectScreen_nParam = 1;
				isClick = true;
			}
			if(isClick){
				isClick = false;
				if (CEffectScreen_nParam == 0) {
					Layer_setEffectScreen(0, 0);
					switchState(6);
				}
				else {
					nMapNext = 121;
					nPortalNext = 55;
					i = Util.getRandom(4) << 1;
					// 102 plus an even value gives an even type, so this transition ends in a
					// layer change.
					Layer_setEffectScreen(102 + i, 0);
					switchState(9);
				}
			}
			return;
		}
		else if (CEffectScreen_nType == 202) {
			if ((TSystem.IsKeyRelease(131328) != false) || (TSystem.IsKeyRelease(65540) != false)) {
				CEffectScreen_nParam = (CEffectScreen_nParam + 1) & 1;
			}
			else if (TSystem.IsKeyRelease(1048608) != false) {
				bPopup = true;
				m_pMenu.bRefresh = true;
				m_pMenu.Menu_InitParam();
				if (CEffectScreen_nParam == 0) {
					m_pMenu.nMenu1 = 3;
				}
				else
					m_pMenu.nMenu1 = 5;
				m_pMenu.Menu_setCursor(0);
				// Cleared so the release that confirmed here is no longer pending when Popup_Proc
				// runs.
				TSystem.clearAllKey();
				m_pMenu.Popup_Proc();
				m_pMenu.key13 = 0;
				if (CEffectScreen_nParam == 0) {
					if (m_nOption[28] == 0) {
						for (i = 3; i >= 0; i--) {
							if (pQuest[Status.m_pQuest[i][0].m_nQuestNum].m_nRepeat == 11) {
								m_pMenu.key13 = i;
								break;
							}
						}
					}
					else
						i = -1;
					if (i < 0) {
						if (m_nOption[27] == 2) {
							m_pMenu.key13 = 0;
						}
						else if (m_nOption[27] == 23) {
							m_pMenu.key13 = 1;
						}
						else if (m_nOption[27] == 61) {
							m_pMenu.key13 = 2;
						}
						else if (m_nOption[27] == 68) {
							m_pMenu.key13 = 3;
						}
						else
							m_pMenu.key13 = 0;
					}
				}
				switchState(8);
				Layer_setEffectScreen(0, 0);
			}
			else if (TSystem.IsKeyRelease(4227072) != false) {
				Layer_setEffectScreen(0, 0);
				switchState(6);
			}
		}
		else if (CEffectScreen_nType == 207) {
			// Values 10 to 19 are a wait of ten frames that ignores input. The choice returns to 0
			// at 20.
			if(CEffectScreen_nParam>=10){
				if(++CEffectScreen_nParam==20)
					CEffectScreen_nParam = 0;
				return;
			}
			isClick = false;
			if (TSystem.IsKeyRelease(262160) != false) {
				isClick = true;
				CEffectScreen_nParam = 0;
			}
			else if (TSystem.IsKeyRelease(524352) != false) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if(isClick){
				isClick = false;
				// The mob state is set before the pet change, and the reference is dropped only
				// afterwards.
				m_pPet.pMob.Object_setState(8);
				if (CEffectScreen_nParam == 0) {
					m_pPet.Pet_ChangePet();
				}
				Layer_setEffectScreen(0, 0);
				switchState(6);
				m_pPet.pMob = null;
			}
			return;
		}
		else if (CEffectScreen_nType == 208) {
			isClick = false;
			if (TSystem.IsKeyRelease(262160) != false) {
				isClick = true;
				CEffectScreen_nParam = 0;
			}
			else if (TSystem.IsKeyRelease(524352) != false) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if(isClick){
				if (CEffectScreen_nParam == 0) {
					// The scan stops at the first empty slot.
					for (i = 0; (i < 48) && (Status.m_pItem[1][i].m_nNum != 0); i++) {
						if ((Status.m_pItem[1][i].m_nType == 4) && (Status.m_pItem[1][i].m_nIndex == 44)) {
							Item.Item_sortItem(1,i);
							SoundPlayer.Sound_setNextSound(6);
							break;
						}
					}
					// Option 28 is capped at 5.
					if(m_nOption[28]<5)
						m_nOption[28]++;
					nMapNext = 2;
					nPortalNext = 0xFF;
					i = Util.getRandom(4) << 1;
					Layer_setEffectScreen(102 + i, 0);
					switchState(9);
					SoundPlayer.Sound_setNextSound(6);
					return;
				}
				else {
					Layer_setEffectScreen(0, 0);
					switchState(6);
				}
			}
			return;
		}
		else if (CEffectScreen_nType == 209) {
			isClick = false;
			if (TSystem.IsKeyRelease(262160) != false) {
				isClick = true;
				CEffectScreen_nParam = 0;
			}
			else if (TSystem.IsKeyRelease(524352) != false) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if(isClick){
				isClick = false;
				if (CEffectScreen_nParam != 0) {
					if (CEffectScreen_nParam == 1) {
						// Restore the backed-up skill points
						Status.m_nSkillPoint = Status.m_nSkillPointBackup;
						for (i = 0; i < 4; i++) {
							for (j=0; j < Status.getSkillNum(i); j++) {
								Status.m_pSkill[i][j].m_nNum = Status.m_pSkill[i][j].m_nPrt;
							}
						}
						// Copies the restored values of the skill tab in key13 into the shown item
						// list.
						j = m_pMenu.key13;
						for (i = 0; i < Status.getSkillNum(j); i++) {
							Item.m_nItemNum[i] = Status.m_pSkill[j][i].m_nNum;
						}
						for (i = 0; i < 15; i++) {
							// Clears hotkeys bound to skills whose count is back to 1, together
							// with their cached icons.
							if ((Status.m_pHotKey[i].m_nType == 6) && ((Status.m_pSkill[Status.m_pHotKey[i].m_nIndex][Status.m_pHotKey[i].m_nNum].m_nNum == 1))) {
								Status.m_pHotKey[i].init();
								if (Item.m_pImgIcon[i + 25] != null) {
									Item.m_pImgIcon[i + 25] = null;
								}
							}
						}
					}
				}
				m_pMenu.nMenu2--;
				m_pMenu.Menu_setCursor(0);
				m_pMenu.nCursor[3] = 0;
				m_pMenu.bRefresh = true;
				TSystem.setCurScreen(4);
				Layer_setEffectScreen(0, 0);
				switchState(8);
			}
			return;
		}
		else if (CEffectScreen_nType == 210) {
			isClick = false;
			if (TSystem.IsKeyRelease(262160) != false) {
				isClick = true;
				CEffectScreen_nParam = 0;
			}
			else if (TSystem.IsKeyRelease(524352) != false) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if(isClick){
				isClick = false;
				if (CEffectScreen_nParam == 0) {
					Status.Status_checkQuestItem(m_pMenu.key13, m_pMenu.nMenu3, 0);
					Item.Item_sortItem(m_pMenu.key13, m_pMenu.nMenu3);
				}
				TSystem.setCurScreen(4);
				Layer_setEffectScreen(0, 0);
				switchState(8);
			}
			return;
		}
		if (nResult04 != 0) {
			if ((CEffectScreen_nType & 1) == 0) {
				// When the hero is in state 24 with a pause set, prompt 200 opens with pause 10
				// instead of changing layers.
				if (s_hero.nState == 24) {
					if (CEffectScreen_nPause == 0) {
						s_hero.Hero_setState(0);
						Layer_ChangeLayerState();
					}
					else {
						Layer_setEffectScreen(200, 0x0A);
						TSystem.setCurScreen(5);
					}
				}
				else {
					if (bScript) {
						bScript = false;
						nScriptCode = 0;
						nScriptOffset = 0x0A;
						Layer_ReleaseScript();
						// Map 121 ends by moving to map 1 with map 2 next.
						if (nMapCurr == 121) {
							nMapCurr = 1;
							nMapNext = 2;
						}
					}
					Layer_ChangeLayerState();
				}
			}
			else {
				if (nMapCurr == 1) {
					Layer_setEffectScreen(205, 0);
				}else {
					if (nScriptCode == 8) {
						nScriptCount = 30;
						Layer_setEffectScreen(201, 0);
						// Returns before the reset so the values for prompt 201 stay as set.
						return;
					}
					CEffectScreen_nType = 0;
					Layer_LoadScript(nMapCurr, false);
				}
			}
			
			// These are cleared on every finished transition that has not returned early.
			CEffectScreen_nPause = 0;
			CEffectScreen_nParam = 0;
			CEffectScreen_nCount = 0;
		}//end nResult04
	}
	
}
