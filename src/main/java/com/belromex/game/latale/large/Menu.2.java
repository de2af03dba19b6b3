package com.belromex.game.latale.large;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite,
		IAnimationID, IKey, IMenu {
	private static int NONE = 0x00;
	private static int HCENTER = 1;

	boolean bQuit;
	boolean m_bBuildVersion;
	int m_nBuildCounter;
	int m_nBuildKey;
	int m_nKey;
	int[] nCursor;
	int nMenu1;
	int nMenu2;
	int nMenu4;
	int nMenu5;
	int nMenu6;
	int nMenu7;
	public String TEST_VER = "SKT_1.0.012(0520_000)";
	int[][] m_pMenuOpt;
	ASprite m_pSprSub;
	String[] m_pStr;
	int m_pPal;
	int menuX;
	int menuY;

	int nScroll;
	int[] nOffset;

	void Menu_NewProcSub() {
		switch (nMenu4) {
		case 2: {
			if (TSystem.IsTouchKeyRelease(105)) {
				nMenu6 = (nMenu6 + 1) & 1;
				nMenu5 = 0;
				Menu_setCursor(49);
			} else if (TSystem.IsTouchKeyRelease(106)) {
				nMenu6 = (nMenu6 + 1) & 1;
				nMenu5 = 0;
				Menu_setCursor(49);
			}

			boolean isSelectHelp = false;

			if (TSystem.IsTouchKeyRelease(89)) {
				nMenu5 = 0;
				isSelectHelp = true;
				TSystem.setCurScreen(25);
			} else if (TSystem.IsTouchKeyRelease(90)) {
				nMenu5 = 1;
				isSelectHelp = true;
				TSystem.setCurScreen(25);
			} else if (TSystem.IsTouchKeyRelease(91)) {
				nMenu5 = 2;
				isSelectHelp = true;
				TSystem.setCurScreen(25);
			} else if (TSystem.IsTouchKeyRelease(92)) {
				nMenu5 = 3;
				isSelectHelp = true;
				TSystem.setCurScreen(25);
			} else if (TSystem.IsTouchKeyRelease(93)) {
				nMenu5 = 4;
				isSelectHelp = true;
				TSystem.setCurScreen(25);
			} else if (TSystem.IsTouchKeyRelease(94)) {
				nMenu5 = 5;
				isSelectHelp = true;
				TSystem.setCurScreen(25);
			} else if (TSystem.IsTouchKeyRelease(95)) {
				nMenu5 = 6;
				isSelectHelp = true;
				TSystem.setCurScreen(25);
			}

			if (isSelectHelp) {
			// The seventh item on page 1 goes to submenu 29. It takes its text from string 446 and
			// wraps at 155 instead of 152, so Menu_DrawMainSub widens the clip to match.
			if (nMenu6 == 1 && nMenu5 == 6) {
				nMenu4 = 29;
					nScroll = cGame.String_getPage(m_pStr[446], nOffset, 0, 155,
							126, m_pMenuOpt[nMenu4][2]);
			} else {
					// The help index maps to a submenu: page 0 items 0-6 give 11-17 and page 1
					// items 0-5 give 18-23. For example, page 1 item 2 gives 2 + 7 = 9, so submenu
					// 20. nScroll only holds this index until String_getPage overwrites it below.
					nScroll = nMenu5 + nMenu6 * 7;
					nMenu4 = nScroll + 11;
					nScroll = cGame.String_getPage(
							m_pStr[m_pMenuOpt[nMenu4][3]], nOffset, 0, 152,
							126, m_pMenuOpt[nMenu4][2]);
			}
			// The help page is kept in nMenu7, and nMenu6 restarts at 0 so the chosen text opens
			// on its first page.
			nMenu7 = nMenu6;
			nMenu6 = 0;
				if (cGame.m_nOption[0] == 0)
				SoundPlayer.Sound_setNextSound(26);
			}
		}
			break;
		case 3:
			if (TSystem.IsTouchKeyRelease(96)) {
				nMenu5 = 0;
				cGame.m_nOption[0] = 0;
				SoundPlayer.Sound_StopBGM();
			} else if (TSystem.IsTouchKeyRelease(97)) {
				nMenu5 = 0;
				// The music restarts only when it was off, so repeated taps do not restart the
				// track.
				if (cGame.m_nOption[0] == 0) {
					cGame.m_nOption[0] = 1;
					SoundPlayer.Sound_BGM(SoundPlayer.m_nPlayBGM);
				}
			} else if (TSystem.IsTouchKeyRelease(98)) {
				nMenu5 = 1;
				cGame.m_nOption[1] = 0;
				SoundPlayer.Sound_StopFX();
			} else if (TSystem.IsTouchKeyRelease(99)) {
				nMenu5 = 1;
				if (cGame.m_nOption[1] == 0) {
					cGame.m_nOption[1] = 1;
					SoundPlayer.Sound_FX(5);
				}
			} else if (TSystem.IsTouchKeyRelease(100)) {
				nMenu5 = 3;
				cGame.m_nOption[3] = 0;
			} else if (TSystem.IsTouchKeyRelease(101)) {
				nMenu5 = 3;
				cGame.m_nOption[3] = 1;
				SoundPlayer.Sound_Vibrate(50, 200);
			}
			else if( TSystem.IsTouchKeyRelease(102))
			{
				nMenu5 = 2;
				// Each tap moves the level one step toward the touch side, kept within 1-4, so the
				// volume is 25-100. A touch exactly on the current position leaves the level
				// unchanged but still reapplies it.
				if(cGame.optionVolume.touchEndX > cGame.currentVolumeX)
				{
					cGame.m_nOption[2]++;
					if(cGame.m_nOption[2] >4)
					{
						cGame.m_nOption[2] = 4;
					}
				}else if(cGame.optionVolume.touchEndX < cGame.currentVolumeX)
				{
					cGame.m_nOption[2]--;
					if(cGame.m_nOption[2] < 1)
					{
						cGame.m_nOption[2] = 1;
					}
				}
				SoundPlayer.Sound_setVolume(cGame.m_nOption[2]*25);
			}
			break;
		case 4:
			if (TSystem.IsTouchKeyRelease(103)) {
				bQuit = true;
				nMenu4 = 7;
				nMenu6 = 0;
				nMenu5 = 0;
			} else if (TSystem.IsTouchKeyRelease(104)) {
				nMenu2 = 0;
				nMenu5 = 0;
				nMenu4 = 0;
				nMenu6 = 0;
				TSystem.setCurScreen(16);
			}
			break;
		case 5:
			if (TSystem.IsTouchKeyRelease(103)) {
				nMenu4 = 7;
				nMenu6 = 0;
				nMenu5 = 0;
			} else if (TSystem.IsTouchKeyRelease(104)) {
				nMenu2 = 0;
				nMenu5 = 0;
				nMenu4 = 0;
				nMenu6 = 0;
				TSystem.setCurScreen(16);
			}
			break;
		case 6:
			if (TSystem.IsTouchKeyRelease(103)) {
				Util.Util_SaveData();
				nMenu4 = 26;
				nMenu6 = 0;
				nMenu5 = 0;
				TSystem.setCurScreen(27);
			} else if (TSystem.IsTouchKeyRelease(104)) {
				nMenu2 = 0;
				nMenu5 = 0;
				nMenu4 = 0;
				nMenu6 = 0;
				TSystem.setCurScreen(16);
			}

			break;
		case 7:
			if (TSystem.IsTouchKeyRelease(103)
					|| TSystem.IsTouchKeyRelease(104)) {
				if (bQuit) {
					MainActivity.instance.cHandler
							.sendEmptyMessage(9);
				}
				// Key 103 saves before leaving. Key 104 leaves without saving.
				if (TSystem.IsTouchKeyRelease(103)) {
					Util.Util_SaveData();
				}

				SoundPlayer.m_nEffCount = -1;
				SoundPlayer.Sound_Stop();
				nMenu5 = 0;
				// With bQuit set, the app exits. Otherwise the menu resets and control passes back
				// through message 1.
				if (bQuit) {
					cGame.level_destroy();
					MainActivity.setRunning(false);
					MainActivity.instance.exit();
				} else {
					nMenu4 = 0;
					nMenu6 = 0;
					MainActivity.setRunning(false);
					MainActivity.instance.cHandler
							.sendEmptyMessage(1);
				}

			}
			break;
		case 26:
			if (TSystem.IsTouchKeyRelease(103)) {
				nMenu2 = 0;
				nMenu4 = 0;
				nMenu6 = 0;
				nMenu5 = 0;
				Menu_restoreCursor();
				TSystem.setCurScreen(16);

			}
			break;
		case 11:
			if (TSystem.IsKeyRelease(786512)) {
				nMenu6 = (nMenu6 + 1) & 1;
			}
			break;

		case 13:
		case 14:
		case 15:
		case 17:
		case 18:
			if (TSystem.IsKeyRelease(786512)) {
				nMenu6 = (nMenu6 + 1) & 1;
			}
			break;
		case 29:
			if (TSystem.IsKeyRelease(786512)) {
				nMenu6 = (nMenu6 + 1) & 1;
			}
			break;
		}
	}

	void Menu_DrawMainSub(int submenu) {
		ASprite pSpr = m_pSprSub;
		int pPal = m_pPal;
		int[] pOpt = m_pMenuOpt[submenu];
		int i = 0;
		int x = menuX;
		int y = menuY - 34;
		int ty = 0;

		if(nMenu1 == 11 && cGame.m_nOption[10]==-1)
		{
			pOpt = m_pMenuOpt[25];
		}
		if (submenu == 2) {
			if (nMenu6 != 0)
				pOpt = m_pMenuOpt[28];
		} else if (submenu == 12) {
			if (nMenu6 != 0)
				pOpt = m_pMenuOpt[24];
		}

		// The clip width of 152 matches the wrap width used by String_getPage.
		cGame.s_g.setClip(x - 76, y - 40, 152, 154);
		cGame.s_g.setColor(125, 85, 77);

		if (pOpt[7] != 0 && pOpt[7] == 1) {
			cGame.Wraptext(m_pStr[pOpt[8]], 142,
					cGame.PIC_FONT_SMALL);
			cGame.Graphics_drawCharLines(m_pStr[pOpt[8]], pOpt[9] + x, pOpt[10]
					+ y, 18, 0, cGame.PIC_FONT_SMALL, 0);
		}

		int stringId;
		if (submenu == 29) {
			stringId = 446;
			cGame.s_g.setClip(x - 76, y - 40, 155, 154);
		} else {
			stringId = pOpt[3];
			// Table entries above 127 are stored negative. Adding 256 restores them, so -56
			// becomes 200.
			if (stringId < 0)
				stringId += 256;
		}

		if (nScroll != 0) {
			if (submenu == 29)
				cGame.m_pStr = Util.String_copy(cGame.m_pStr,
						m_pStr[stringId], 0, nOffset[nMenu6]);
			else
				cGame.m_pStr = Util.String_copy(cGame.m_pStr,
						m_pStr[stringId], 0, nOffset[nMenu6] - nMenu6 * 8);
			Graphics_drawStringLines(cGame.m_pStr, pOpt[4] + x, pOpt[5] + y
					+ pOpt[2] * i, pOpt[2], NONE);
		} else {
			if (stringId == 117 || stringId == 118)
				cGame.s_g.setColor(255, 255, 255);
			for (; i < pOpt[0]; i++) {
				// Page 1 of submenu 2 shows string 447 as its seventh entry, to match the redirect
				// to submenu 29.
				if (submenu == 2 && nMenu6 == 1 && i == 6) {
					Graphics_drawStringLines(m_pStr[447], pOpt[4] + x + pOpt[1]
							* i, y + ty + pOpt[5] + pOpt[2] * i, pOpt[2], NONE);
				} else {
					String refStr = m_pStr[stringId + i];
					if (submenu == 22 && AccountManager.s_autoRL) {
						refStr += "\n"
								+ cGame.s_Text[11]
								+ AccountManager.s_userName
								+ "\n"
								+ cGame.s_Text[12]
								+ AccountManager.s_passWord;
					}
					Graphics_drawStringLines(refStr, pOpt[4] + x + pOpt[1] * i,
							y + ty + pOpt[5] + pOpt[2] * i, pOpt[2], NONE);
				}
			}
			if (stringId == 117) {
				cGame.s_g.setColor(125, 85, 77);
				for (i = 0; i < 5; i++) {
					drawString(m_pStr[314 + i], x, y + 7 + i * 18, HCENTER);
				}
				// A fixed key sequence toggles the build version display
				if (m_nKey != 0) {
					if (m_nBuildCounter > 10) {
						m_nBuildCounter = 0;
						m_nBuildKey = 0;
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
							m_nBuildCounter = 0;
							m_nBuildKey = 0;
							m_bBuildVersion = false;
						}
					} else if (m_nBuildCounter == 0) {
						if (TSystem.IsKeyRelease(16384)) {
							m_nBuildCounter++;
							m_nBuildKey = 16384;
						}
					}
					m_nKey = 0;
				}
				if (m_bBuildVersion) {
					cGame.s_g.setColor(0, 0, 0);
					cGame.m_pStrTemp = TEST_VER;
					// After the loop, i is 5, so the build text goes on the sixth row at y + 97.
					drawString(cGame.m_pStrTemp, x, y + 7 + i * 18, HCENTER);
				}
			}
		}
		cGame.setClipNormal();

		if (submenu == 12 && nMenu6 != 0) {
		}

		// When an animation ends, its frame wraps to 0. Animations 0 and 1 then move to 2 and 3,
		// while 2 and above just loop.
		if (++nCursor[3] >= pSpr._CSprAni_m_nCnt[nCursor[2]]) {
			nCursor[3] = 0;
			if (nCursor[2] < 2) {
				nCursor[2] += 2;
			}
		}
		if (submenu < 11) {
			if (submenu == 3) {//display volume
				int iAdj = 0;
				// Level 1-4 selects frames 13-16. For the toggles, 11 + 1 - option gives frame 11
				// when on and frame 12 when off. Rows at 0, 20, 40 and 60 match nMenu5 values 0,
				// 1, 2 and 3.
				cGame.Sprite_drawSprite(pSpr, pPal, 12
						+ cGame.m_nOption[2], 0, x, y + ty + 2 + 40 - iAdj);
				cGame.Sprite_drawSprite(pSpr, pPal, 11 + 1
						- cGame.m_nOption[0], 0, x, y + ty + 2 + 0 - iAdj);
				cGame.Sprite_drawSprite(pSpr, pPal, 11 + 1
						- cGame.m_nOption[1], 0, x, y + ty + 2 + 20 - iAdj);
				cGame.Sprite_drawSprite(pSpr, pPal, 11 + 1
						- cGame.m_nOption[3], 0, x, y + ty + 2 + 60 - iAdj);
			}
			cGame.Sprite_drawSprite(pSpr, pPal, nCursor[2], nCursor[3],
					nCursor[0] + x + nMenu5 * pOpt[1], y + ty + nCursor[1] + nMenu5
							* pOpt[2]);
		}

		if (pOpt[11] == 0) {
			cGame.Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);
		} else {
			cGame.Sprite_drawSprite(pSpr, pPal, 6, 0, x, y);
			// Pages are shown counting from 1.
			cGame.m_pStr = "" + (nMenu6 + 1);
			cGame.s_g.setColor(0, 0, 0);
			drawString(cGame.m_pStr, x + 51, y - 32, NONE);
		}
	}

}
