package com.belromex.game.latale.large;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript,
		INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {
	int nMenu1;
	int nMenu2;
	int nMenu3;
	int nMenu4;
	int nMenu5;
	int nMenu6;
	int nMenu7;
	int key13;

	boolean bRefresh;

	int nScroll;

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
		if (MainActivity.s_keyPressed != 0) {
			nKey = MainActivity.s_keyPressed;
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
}
