package com.belromex.game.latale.large;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {

	boolean bRefresh;

	int key13;
	int nMenu1;
	int nMenu2;
	int nMenu3;
	int nMenu4;
	int nMenu5;
	int nMenu6;
	int nMenu7;
	
	MenuPopup m_pPopup;
	
	int   menuX, menuY;
	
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
			
			if(TSystem.IsKeyRelease(65540)) {				
				if(--nMenu5 < 0) {
					nMenu5 = 2;			
				}

			} else if(TSystem.IsKeyRelease(131328)) {				
				if(++nMenu5 > 2) {
					nMenu5 = 0;
				}

			} else if (TSystem.IsKeyRelease(32768)) {
				nMenu2 = 1;
				nMenu7 = 0;
				nMenu5 = 0;

				Menu_restoreCursor();
				
		    } else if (TSystem.IsKeyRelease(1048608)) {	
								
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

			} else if (TSystem.IsKeyRelease(1048608)) {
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
			} else if (TSystem.IsKeyRelease(1048608)) {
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
}
