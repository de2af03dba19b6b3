package com.belromex.game.latale.large;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu{

	public String TEST_VER = "SKT_1.0.012(0520_000)";
	boolean m_bBuildVersion;
	int m_nBuildKey;
	int m_nBuildCounter;
	int m_nKey;
	static private int NONE = 0;
	static private int HCENTER = 1;

	ASprite	m_pSprSub;
	int				m_pPal;

	String[] m_pStr;
	int[][] m_pMenuOpt;
	boolean m_bMainMenu;
	int[] nCursor;

	int nMenu1;
	int nMenu5;
	int nMenu6;
	int menuX;
	int menuY;
	int nScroll;
	int[] nOffset;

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
}
