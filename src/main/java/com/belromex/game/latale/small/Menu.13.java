package com.belromex.game.latale.small;

/**
 * Draws popup content for menus: item info boxes, hotkey cooldown overlays and box-opening
 * dialogs. nMenu1 to nMenu7 and key13 select what is shown.
 */
public class Menu implements IDef, ILayer, IGameState, IHero, ISound,
		IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {
	private static int NONE = 0;
	private static int HCENTER = 1;
	int key13;
	int nMenu1;
	int nMenu2;
	int nMenu3;
	int nMenu5;
	int nMenu7;
	String[] m_pStr;
	ASprite m_pSprMain;
	int m_pPal;
	int menuX;
	int menuY;
	int[] nOffset;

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

}
