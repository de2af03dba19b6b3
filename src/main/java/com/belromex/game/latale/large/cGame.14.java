package com.belromex.game.latale.large;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID,
		INet, IAnimationID {
	// Hero Object
	public static Hero s_hero, m_pHero;
	// Layer Info
	public static int nLCDY;
	public static int nLCDX;
	public static int LCDW;
	public static int LCDH;
	// LAYER - Effect
	static cActor[] pLastEffect = new cActor[2];
	// LAYER - BG Parrallax
	static int[] nScrollX = new int[3];
	static boolean isGoScript, isCurrentNpc, isSwitchActivate;

	static int nMapLayer;
	static cActor[][] pLayerMapObj;
	static cActor[][] pLayerMobObj;
	static short[] nLayerMapObj;
	static short[] nLayerMobObj;
	//-- MOB_NPC
	static boolean bNearMob;

	// Text
	static int //
			CLayerUI_nStr, CLayerUI_nStrCount, CLayerUI_nStrIndex, CLayerUI_nMonHP1;

	static String CLayerBack_pStr;
	static int CLayerBack_nTimer;

	static String[] CLayerUI_pString;

	static byte CEffectScreen_pRect[][];
	static int CEffectScreen_nType, CEffectScreen_nCount, CEffectScreen_nW, CEffectScreen_nH,
			CEffectScreen_nParam, CEffectScreen_nPause;

	// GAME
	static String m_pStr;
	static String m_pStrTemp;

	// ITEM
	static Item pMap[];

	// MENU
	static Menu m_pMenu;

	// SmallFont
	public static int PIC_FONT_SMALL;

	/** Paint Screen Effect */
	void Layer_PaintScreenEffect() {
		// Effect types by range: up to 0x65 fade, 0x66-0x67 horizontal scroll, 0x68-0x69 vertical
		// scroll, 0x6a-0x6b egg cells, 0x6c-0x6d wipe, 0xc8 and up menu boxes. In each pair the
		// even type darkens the screen and the odd type starts black and clears. Type 0xc9 paints
		// nothing.
		int k, i, n;
		ASprite pSpr;
		int pPal;
		int x, y;

		pSpr = m_pMenu.m_pSprMain;
		pPal = m_pMenu.m_pPal;

		i = 0;
		k = 0;
		// -- Paint
		if (CEffectScreen_nType == 0xc9)
			return;

		setClip(0, 0, LCDW, LCDH);

		//-- Paint Effect
		//-- Fade In/Out Paint
		if (CEffectScreen_nType <= 0x65) {
			// -- Calc Tran
			if (CEffectScreen_nType == 0x64)
				n = CEffectScreen_nCount >> 1;
			else
				n = (CEffectScreen_nParam - CEffectScreen_nCount) >> 1;
			// -- limit
			if (n > 8)
				n = 8;
			else if (n < 0)
				n = 0;
			fillRectAlpha(0, 0, LCDW, LCDH, 0, 0, 0, n);
		}
		// Scroll X
		else if (CEffectScreen_nType <= 0x67) {
			// Columns are 39 px wide. Each column's value grows by 3 per frame, and when it
			// reaches 9 the next column is seeded with 3, so columns start three frames apart.
			// Alpha is value/4 capped at 8, and the value is capped at 39.
			int d = 0x27;
			for (i = 0; i < CEffectScreen_nW; i++) {
				// -- calc X
				x = d * i;
				if (CEffectScreen_nType == 0x67)
					x = LCDW - (x + d);
				// -- init
				k = CEffectScreen_pRect[0][i];
				if (k != 0) {
					// -- calc alpha
					n = CEffectScreen_pRect[0][i] >> 2;
					if (n > 8)
						n = 8;
					// -- close
					if ((CEffectScreen_nType & 1) != 0) {
						// Odd types invert both alpha and width, so a strip narrows as it fades:
						// at value 12 it is 27 px wide at alpha 5.
						n = 8 - n;
						k = (0x27 - k);
					}
					// -- fill
					fillRectAlpha(x, 0, k, LCDH, 0, 0, 0, n);

					// -- update
					CEffectScreen_pRect[0][i] += 3;
					if (CEffectScreen_pRect[0][i] == 9 && i < (CEffectScreen_nW - 1))
						CEffectScreen_pRect[0][i + 1] = 3;
					else if (CEffectScreen_pRect[0][i] > 0x27)
						CEffectScreen_pRect[0][i] = 0x27;
				} else {
					if ((CEffectScreen_nType & 1) != 0) {
						setColor(0, 0, 0);
						fillRect(x, 0, d, LCDH);
					}
				}
			}
		}
		// Scroll Y
		else if (CEffectScreen_nType <= 0x69) {
			int d = 0x27;
			for (i = 0; i < CEffectScreen_nH; i++) {
				// -- calc Y
				y = d * i;
				if (CEffectScreen_nType == 0x69)
					y = LCDH - (y + d);
				// -- init
				k = CEffectScreen_pRect[0][i];
				if (k != 0) {
					// -- calc alpha
					n = CEffectScreen_pRect[0][i] >> 2;
					if (n > 8)
						n = 8;
					// -- close
					if ((CEffectScreen_nType & 1) != 0) {
						n = 8 - n;
						k = (0x27 - k);
					}
					// -- fill
					fillRectAlpha(0, y, LCDW, k, 0, 0, 0, n);

					// -- update
					CEffectScreen_pRect[0][i] += 3;
					if (CEffectScreen_pRect[0][i] == 9 && i < CEffectScreen_nW)
						CEffectScreen_pRect[0][i + 1] = 3;
					else if (CEffectScreen_pRect[0][i] > 0x27)
						CEffectScreen_pRect[0][i] = 0x27;
				} else {
					if ((CEffectScreen_nType & 1) != 0) {
						setColor(0, 0, 0);
						fillRect(0, y, LCDW, d);
					}
				}
			}
		}
		// Egg Anim
		else if (CEffectScreen_nType <= 0x6b) {
			// -- init
			x = y = 0;
			// Cells are 30x30. Odd types step by -30 from the bottom-right cell, so the grid is
			// filled in reverse screen order.
			n = 0x1e;
			// -- close ?
			if ((CEffectScreen_nType & 1) != 0) {
				n = -n;
				x = LCDW + n;
				y = LCDH + n;
			}
			// -- paint
			for (i = 0; i < CEffectScreen_nH; i++) {
				x = 0;
				if ((CEffectScreen_nType & 1) != 0)
					x = LCDW + n;
				// Cell values climb by one per frame to 9. Alpha is value-1 for 0x6a and 9-value
				// for 0x6b, both within 0..8.
				for (int y1 = 0; y1 < CEffectScreen_nW; y1++) {
					// -- paint
					if (CEffectScreen_pRect[i][y1] != 0) {
						// -- alpha
						if (CEffectScreen_nType == 0x6b)
							k = 9 - CEffectScreen_pRect[i][y1];
						else
							k = CEffectScreen_pRect[i][y1] - 1;
						// -- fill
						fillRectAlpha(x, y, 30, 30, 0, 0, 0, k);
						// -- update
						if (++CEffectScreen_pRect[i][y1] > 9)
							CEffectScreen_pRect[i][y1] = 9;
					} else {
						if (CEffectScreen_nType == 0x6b) {
							setColor(0, 0, 0);
							fillRect(x, y, 30, 30);
						}
					}
					x += n;
				}
				y += n;
			}

		}
		// WIPE
		else if (CEffectScreen_nType <= 0x6d) {
			// Wipe cells are 30x30. Values climb by 4 to a cap of 17, giving alpha (value-1)/2: 1,
			// 5, 9, 13, 17 map to 0, 2, 4, 6, 8, inverted for 0x6d.
			y = x = 0;
			for (i = 0; i < CEffectScreen_nH; i++) {
				x = 0;
				for (n = 0; n < CEffectScreen_nW; n++) {
					if (CEffectScreen_pRect[i][n] != 0) {
						// -- alpha
						k = (CEffectScreen_pRect[i][n] - 1) >> 1;
						if ((CEffectScreen_nType & 1) != 0)
							k = 8 - k;
						// -- fill
						fillRectAlpha(x, y, 30, 30, 0, 0, 0, k);
						// -- update
						CEffectScreen_pRect[i][n] += 4;
						if (CEffectScreen_pRect[i][n] > 17)
							CEffectScreen_pRect[i][n] = 17;
					} else {
						if (CEffectScreen_nType == 0x6d) {
							setColor(0, 0, 0);
							fillRect(x, y, 30, 30);
						}
					}
					x += 30;
				}
				y += 30;
			}
		}

		// Effect with Menu
		x = m_pMenu.menuX;
		y = m_pMenu.menuY;
		// -- refresh
		if (CEffectScreen_nType >= 0xc8 && m_pMenu.bRefresh) {
			// bRefresh is cleared here, so the dimming runs only on the first frame after the box
			// is set.
			fillRectAlpha(0, 0, LCDW, LCDH, 0, 0, 0, 3);
			m_pMenu.bRefresh = false;
		}
		if (CEffectScreen_nType >= 0xc8) {
			// Frame 76 is the default box, and types 203 and 208 use frame 4. n is later reused
			// for the frame drawn on top at the end.
			n = 76;
			if (CEffectScreen_nType == 203)
				n = 4;
			else if (CEffectScreen_nType == 208)
				n = 4;

			//-- Draw box
			Sprite_drawSprite(pSpr, pPal, n, 0, x, y);

			int d = 0;
			// Types 200-202 are two-choice boxes: i and k are the string ids of the two lines and
			// d stays 0. Types 205-210 set d to a single message string id.
			if (CEffectScreen_nType == 200) {
				i = 192;
				k = 193;
				n = 78;
			} else if (CEffectScreen_nType == 201) {
				i = 194;
				k = 195;
				n = 81;
			} else if (CEffectScreen_nType == 202) {
				i = 202;
				k = 201;
				n = 82;

			} else if (CEffectScreen_nType == 203) // Teleport
			{
				// nParam 0..10 picks a warp slot. Slots 0-5 are on the first page and 6-10 on the
				// second, with k as the first slot and d as the row count. Example: nParam 8 is
				// page 1, highlight row 2 at y+36.
				if (CEffectScreen_nParam < 6)
					n = 0;
				else
					n = 1;

				//-- Chon
				Sprite_drawSprite(pSpr, pPal, 75, 0, x, y + (CEffectScreen_nParam % 6) * 18);

				//-- Mui ten trai phai
				Sprite_drawSprite(pSpr, pPal, 73, 0, x, y);
				Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);

				// Move Hand
				Sprite_drawSprite(pSpr, pPal, 6, 0, x, y + n * 63);
				if (CEffectScreen_nParam < 6)
					k = 0;
				else
					k = 6;

				if (CEffectScreen_nParam < 6)
					d = 6;
				else
					d = 5;

				//-- List Map
				for (i = 0; i < d; i++) {
					int pal;
					// Slots not set in Status.m_nWarpActive are drawn with palette 7 instead of 0.
					if (Status.m_nWarpActive[k + i] == 1)
						pal = 0;
					else
						pal = 7;

					m_pStr = m_pMenu.m_pStr[166] + getWarpMapName(k + i) + m_pMenu.m_pStr[167];
					drawString(m_pStr, x - 63, y - 42 + i * 18, 0, PIC_FONT_SMALL, pal);
				}
				n = 74;

			} else if (CEffectScreen_nType == 205) {
				d = 188;
				n = 85;
			} else if (CEffectScreen_nType == 206) {
				d = 196;
				n = 81;
			} else if (CEffectScreen_nType == 207) {
				d = 203;
				n = 82;
			} else if (CEffectScreen_nType == 208) {
				d = 253;
				n = 88;
			} else if (CEffectScreen_nType == 209) {
				d = 129;
				n = 89;
			} else if (CEffectScreen_nType == 210) {
				d = 342;
				n = 93;
			}

			if (d == 0) {
				// -- Draw Mui ten trai phai
				Sprite_drawSprite(pSpr, pPal, 77, 0, x, y - 1 + CEffectScreen_nParam * 18);
				// -- Draw Text Yes/No
				drawString(m_pMenu.m_pStr[i], x - 65, y - 10, 0, PIC_FONT_SMALL, 0);
				drawString(m_pMenu.m_pStr[k], x - 65, y + 8, 0, PIC_FONT_SMALL, 0);
			} else {
				if (CEffectScreen_nType == 208) {
					//-- Draw Buttons
					if (CEffectScreen_nParam < 10) {
						// Button frames are 79 + nParam, shown only while nParam is below 10.
						Sprite_drawSprite(pSpr, pPal, CEffectScreen_nParam + 79, 0, x, y + 41);
						drawString(m_pMenu.m_pStr[1], x - 44, y + 50, 1, PIC_FONT_SMALL, 0);
						drawString(m_pMenu.m_pStr[2], x + 44, y + 50, 1, PIC_FONT_SMALL, 0);
					}
					// -- Draw Text
					y -= 32;
					// Type 208 wraps its message to 150 px and draws it 32 px higher with 16 px
					// line spacing.
					Wraptext(m_pMenu.m_pStr[d], 150);
					Graphics_drawCharLines(m_pMenu.m_pStr[d], x - 70, y - 12, 16, 0, PIC_FONT_SMALL, 0);
				} else {

					if (CEffectScreen_nType != 203) {
						//-- Draw Buttons
						if (CEffectScreen_nParam < 10) {
							Sprite_drawSprite(pSpr, pPal, CEffectScreen_nParam + 79, 0, x, y);
							drawString(m_pMenu.m_pStr[1], x - 44, y + 9, 1, PIC_FONT_SMALL, 0);
							drawString(m_pMenu.m_pStr[2], x + 44, y + 9, 1, PIC_FONT_SMALL, 0);
						}
						// -- Draw Text
						drawString(m_pMenu.m_pStr[d], x - 65, y - 10, 0, PIC_FONT_SMALL, 0);
					}
				}
			}

			// Drawn last so the type's overlay frame sits over the text and buttons.
			Sprite_drawSprite(m_pMenu.m_pSprMain, m_pMenu.m_pPal, n, 0, x, y);
		}
	}

	/**
	 * Resets the counter to -1 and nParam to 0 before per-type setup. Fade types get nParam 16, so
	 * (16 - nCount)/2 starts at 8. Scroll types clear only row 0 and seed column 0 with 3 to start
	 * the wave, while egg and wipe clear all nH rows. Every menu type except 0xc9 requests one dim
	 * pass.
	 */
	static void Layer_setEffectScreen(int nType, int nPause) {
		CEffectScreen_nType = nType;
		CEffectScreen_nCount = -1;
		CEffectScreen_nParam = 0;
		CEffectScreen_nPause = nPause;

		// Type
		if (nType <= 0x65) {
			// Fade In/Out
			CEffectScreen_nParam = 0x10;
		} else if (nType <= 0x69) {
			// Scroll X/Y
			Util.memset(CEffectScreen_pRect[0], 0, CEffectScreen_nW * 1);
			CEffectScreen_pRect[0][0] = 3;
		} else if (nType <= 0x6d) {
			// Egg Anim / Wipe
			for (int i = 0; i < CEffectScreen_nH; i++)
				Util.memset(CEffectScreen_pRect[i], 0, CEffectScreen_nW * 1);
		}

		if (nType >= 0xc8 && nType != 0xc9) {
			m_pMenu.bRefresh = true;
		}

		if (nType == 203) {
			TSystem.setCurScreen(5);
		} else if (nType == 208) {
			TSystem.setCurScreen(46);
		} else if (nType == 200 || (nType >= 205 && nType <= 210)) {
			TSystem.setCurScreen(2);
		}
	}

	/**
	 * Maps warp slot 0..10 to a map code, and any other value is returned unchanged. Slot 2 gives
	 * map 23.
	 */
	int getWarpMapCode(int nIndex) {

		switch (nIndex) {
			case 0:
				nIndex = 2;
				break;

			case 1:
				nIndex = 5;
				break;

			case 2:
				nIndex = 23;
				break;

			case 3:
				nIndex = 18;
				break;

			case 4:
				nIndex = 61;
				break;

			case 5:
				nIndex = 41;
				break;

			case 6:
				nIndex = 52;
				break;

			case 7:
				nIndex = 70;
				break;

			case 8:
				nIndex = 68;
				break;

			case 9:
				nIndex = 79;
				break;

			case 10:
				nIndex = 93;
				break;
			default:
				break;
		}
		return nIndex;
	}

	/**
	 * Marks the first of the 11 warp slots whose map code equals nMap. Maps not in the table
	 * change nothing.
	 */
	void checkWarpState(int nMap) {
		int n = 11;
		for (int i = 0; i < n; i++) {
			if (nMap == getWarpMapCode(i)) {
				Status.m_nWarpActive[i] = 1;
				break;
			}
		}
	}

	/**
	 * Map codes are 1-based while pMap is 0-based, so slot 2 gives code 23 and reads pMap[22].
	 */
	String getWarpMapName(int nIndex) {
		return pMap[getWarpMapCode(nIndex) - 1].name;
	}

	/** Proc Layer Mob Null */
	void Object_ProcMobNull(int nLayerType) {
		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		for (int i = 0; i < nObj; i++)
			p[i].Object_ProcMobNull();
	}

	/** Proc Layer Map */
	void Object_ProcMap(int nLayerType) {
	}

	/** Proc Layer Mob Normal */
	void Object_ProcMob(int nLayerType) {
		// Hits are tested before each mob's own update and collected by index into 10 slots.
		// Damage objects for all hit mobs are created in one call after the loop.
		int i, nDmgMon, pDamage[];

		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		nDmgMon = 0;
		pDamage = new int[10];

		// -- proc
		for (i = 0; i < nObj; i++) {
			// -- check hit
			if (p[i].Object_CheckHeroAttack(nDmgMon))
				pDamage[nDmgMon++] = i;

			p[i].Object_ProcMob(i);
		}

		// -- Insert Damage
		cActor.Object_createObjectDamage(p, pDamage, nDmgMon);
	}

	/** Proc Layer Mob Dot */
	void Object_ProcMobDot(int nLayerType) {
		int i;

		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		// Dot Damage
		for (i = 0; i < nObj; i++)
			p[i].Object_ProcMobDot();
	}

	/** Proc Layer NPC */
	void Object_ProcNPC(int nLayerType) {
		int i;
		// 0xff marks no current NPC. If several NPCs raise isCurrentNpc, the last one wins.
		int nIDNPC = 0x00ff;

		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		for (i = 0; i < nObj; i++)
		{
			// -- Process
			p[i].Object_ProcNPC();

			// -- check status
			if (isCurrentNpc) {
				isCurrentNpc = false;
				nIDNPC = i;
			}

			// -- script started
			if (isGoScript) {
				// A started script ends the pass at once, skipping the remaining NPCs and the
				// label update below.
				isGoScript = false;
				return;
			}
		}

		//-- current NPC found ?
		if (nIDNPC != 255) {
			// - Load String NPC
			if (CLayerUI_nStr == 0 || CLayerUI_nStrCount > 0x1f) {
				// -- name npc
				CLayerUI_pString[0] = getString(6, null, p[nIDNPC].nType - 1, 0);
				m_pStrTemp = getString(7, null, p[nIDNPC].nType - 1, 0);
				CLayerBack_nTimer = 0;
				if (m_pStrTemp != null && m_pStrTemp.length() != 0) {
					// The subtitle timer is set only when string 7 is non-empty.
					CLayerBack_nTimer = 8;
					CLayerBack_pStr = m_pMenu.m_pStr[166] + m_pStrTemp + m_pMenu.m_pStr[167];
				}

				// -- Show
				CLayerUI_nStr = 1;
				CLayerUI_nMonHP1 = -100;
			}

			// Setting the count to 0x1f each frame keeps the next frame from reloading the strings
			// unless the count has since grown past it.
			CLayerUI_nStrIndex = 0;
			CLayerUI_nStrCount = 0x1f;

		}
	}

	/** Proc Layer Process Action */
	void Object_CheckMining() {
		// Only next states 7..9 start mining. Being near a mob cancels the request by clearing
		// nNextState.
		Hero pHero = s_hero;

		// check action
		if (pHero.nNextState < 7 || pHero.nNextState > 9) {
			return;
		}

		// -- cancel when near a mob
		if (bNearMob) {
			pHero.nNextState = 0;
			return;
		}

		int nType = pHero.nNextState - 7;
		pHero.Hero_setState(pHero.nNextState);
		// Mining kind 0..2 selects effect frame 27..29, e.g. next state 8 gives frame 28. The kind
		// is then stored in pLastEffect[0].
		cActor.Object_createEffect(m_pHero.pSprBuf, 0, nType + 27, -1, 5, pHero.nX, pHero.nY, 0);
		pLastEffect[0].nPrt = nType;

		// -- Sound
		if (pHero.nState == 8)
			SoundPlayer.Sound_setNextSound(4);
		else
			SoundPlayer.Sound_setNextSound(24);
	}

	/** Proc Layer Switch */
	void Object_ProcSwitch(int nLayerType) {
		int i;
		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		Hero pHero = s_hero;
		// Switches are checked only while the hero is in state 10, and at most one activates per
		// pass.
		if (pHero.nState != 10)
			return;

		for (i = 0; i < nObj; i++) {
			p[i].Object_ProcSwitch();
			// -- Activate
			if (isSwitchActivate) {
				isSwitchActivate = false;
				return;
			}
		}
	}

	/** Proc Layer Board */
	void Object_ProcBoard(int nLayerType) {
		int i;
		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		for (i = 0; i < nObj; i++)
			p[i].Object_ProcBoard();
	}

	/** Proc Layer Drill */
	void Object_ProcDrill(int nLayerType) {
		int i;
		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		for (i = 0; i < nObj; i++) {
			// -- Process
			p[i].Object_ProcDrill();
		}
	}

	/** Proc Layer JumpVia */
	void Object_ProcJump(int nLayerType) {
		int i;
		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		// Jump objects are skipped while the hero is in state 13.
		if (s_hero.nState == 13)
			return;

		for (i = 0; i < nObj; i++)
			p[i].Object_ProcJump();
	}

	/** Proc Layer Fire */
	void Object_ProcFire(int nLayerType) {
		int i;
		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		for (i = 0; i < nObj; i++)
			p[i].Object_ProcFire();
	}

	/** Proc Layer Ubuntu */
	void Object_ProcUbuntu(int nLayerType) {
		int i, nDmgMon, pDamage[];

		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		nDmgMon = 0;
		pDamage = new int[10];

		// -- Process
		for (i = 0; i < nObj; i++) {
			// -- Check Hit
			if (p[i].Object_CheckHeroAttack(nDmgMon))
				pDamage[nDmgMon++] = i;

			// -- Process
			p[i].Object_ProcUbuntu();
		}

		// -- Insert Damage
		cActor.Object_createObjectDamage(p, pDamage, nDmgMon);
	}

	/** Proc Layer Fly */
	void Object_ProcFly(int nLayerType) {
		int i, nDmgMon, pDamage[];
		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		nDmgMon = 0;
		pDamage = new int[10];

		for (i = 0; i < nObj; i++) {
			// -- Check Hit
			if (p[i].Object_CheckHeroAttack(nDmgMon))
				pDamage[nDmgMon++] = i;

			// -- Process
			p[i].Object_ProcFly(i);
		}

		// -- Insert Damage
		cActor.Object_createObjectDamage(p, pDamage, nDmgMon);
	}

	/** Proc Layer Boss */
	void Object_ProcBOSS(int nLayerType) {
		int i, k, nDmgMon, pDamage[];

		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		nDmgMon = 0;
		pDamage = new int[10];

		boolean bTest = true;
		for (i = 0; i < nObj; i++) {
			// -- Bypass
			nType = p[i].nType;
			// Clearing bit 0 lets paired animation ids share one test, e.g. 12 and 13 for type 74.
			// The listed boss animations suppress the hero's hit check.
			k = p[i].nAni & 0xfe;

			if (p[i].nType == 50) {
				if (k >= 12)
					bTest = false;
			} else if (p[i].nType == 58) {
				if (k == 6)
					bTest = false;
			} else if (p[i].nType == 74) {
				if (k == 12)
					bTest = false;
			} else if (p[i].nType == 75) {
				if (k == 14 || k == 16 || k == 24)
					bTest = false;
			}

			// -- Check Can Collision
			if (bTest && p[i].Object_CheckHeroAttack(nDmgMon))
				pDamage[nDmgMon++] = i;
			p[i].Object_ProcBOSS();
		}

		// - Paint Damage
		cActor.Object_createObjectDamage(p, pDamage, nDmgMon);
	}

	void Object_drawMapObject(int nLayerType) {
		int i;
		int _nLCDX = nLCDX, _nLCDY = nLCDY;

		int nType = getLayer_MapObj_Index(nLayerType);
		int nObj = nLayerMapObj[nType];
		cActor[] p = pLayerMapObj[nType];

		// -- Scroll X
		if (nType != 1) {
			// For parallax, layer 1 is drawn unshifted. Other layers subtract nScrollX[1 <<
			// (nType/2)], so layer 0 uses index 1 and layers 2 and 3 use index 2.
			i = 1 << (nType >> 1);
			_nLCDX -= nScrollX[i];
		}

		// -- Paint
		for (i = 0; i < nObj; i++)
			p[i].Object_drawMapObject(_nLCDX, _nLCDY);

		// -- Draw Skill Background
		if (nMapLayer == nType) {
			// The skill background is painted after the objects of the layer matching nMapLayer,
			// so it covers them.
			Map_drawSkillEffectBackground();
		}
	}

	void Object_drawMobObject(int nLayerType) {
		int i;

		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		// -- Paint
		for (i = 0; i < nObj; i++)
			p[i].Object_drawMobObject();
	}

	void Object_drawNPCObject(int nLayerType) {
		int i;

		int nType = getLayer_MobObj_Index(nLayerType);
		int nObj = nLayerMobObj[nType];
		cActor[] p = pLayerMobObj[nType];

		// -- Paint NPC
		for (i = 0; i < nObj; i++)
			p[i].Object_drawNPCObject();
	}
}
