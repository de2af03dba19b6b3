package com.belromex.game.latale.large;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite,
		IAnimationID, IKey, IMenu
{
	private static int NONE = 0, HCENTER = 1;

	int nMenu2, nMenu3, nMenu4, nMenu5, nMenu6;

	public int scrollCurrent;
	String m_pStr[];
	int nScroll;
	ASprite m_pSprMain;
	int m_pPal;

	int key13;
	int nCursor[];
	MenuPopup m_pPopup;
	int menuX, menuY;
	int nOffset[];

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

	/**
	 * Popup state. pCursor[2] holds the item-grid origin relative to the menu position, and the
	 * grid icons are drawn 2 px inside it.
	 */
	class MenuPopup {
		int nMainMenu, nMainCfg;
		int nPopup;

		int[] pPopup;

		int nCursor;
		int[][] pCursor, pMainMenu;
	}

}
