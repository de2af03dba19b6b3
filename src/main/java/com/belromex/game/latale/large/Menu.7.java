package com.belromex.game.latale.large;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {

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
				}else if (TSystem.IsKeyRelease(1048608)) {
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

	boolean bRefresh;
	int nMenu1, nMenu2, nMenu3, nMenu4, nMenu5, nMenu6, nMenu7;
	int key13;
	public int scrollCurrent;

	public boolean isDrawEasyButton;
	
	MenuPopup m_pPopup;
	
	void Popup_Proc() {
	}
	
};
