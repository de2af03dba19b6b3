package com.belromex.game.latale.small;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms,
		IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {

	/**
	 * Actions 0 to 15 map to 1 << action. Actions 16 to 20 map to values that are not a single
	 * bit, so a shift cannot replace this switch. Unlisted actions (23, negatives, above 25) come
	 * back unchanged.
	 */
	int getKeyCode(int action) {
		switch (action) {
		case 0:
			action = 1;
			break;
		case 1:
			action = 2;
			break;
		case 2:
			action = 4;
			break;
		case 3:
			action = 8;
			break;
		case 4:
			action = 16;
			break;
		case 5:
			action = 32;
			break;
		case 6:
			action = 64;
			break;
		case 7:
			action = 128;
			break;
		case 8:
			action = 256;
			break;
		case 9:
			action = 512;
			break;
		case 10:
			action = 1024;
			break;
		case 11:
			action = 2048;
			break;
		case 12:
			action = 4096;
			break;
		case 13:
			action = 8192;
			break;
		case 14:
			action = 16384;
			break;
		case 15:
			action = 32768;
			break;
		case 16:
			action = 65540;
			break;
		case 17:
			action = 131328;
			break;
		case 18:
			action = 262160;
			break;
		case 19:
			action = 524352;
			break;
		case 20:
			action = 1048608;
			break;
		case 21:
			action = 2097152;
			break;
		case 22:
			action = 4194304;
			break;
		case 24:
			action = 16777216;
			break;
		case 25:
			action = 33554432;
		}
		return action;
	}

	/**
	 * Builds one fresh quest-marker effect per NPC. Later refreshes pass true so the existing
	 * effects are reused instead.
	 */
	static void CreateQuesteIcon() {
		checkQuestIcon(false);
	}

	/**
	 * Only the first layer whose mob type is 5 is handled. If that layer's first object has nType
	 * 100 or more, no markers are touched. With isExist true, the effect chain from pEffect[1] is
	 * walked in step with the NPC index, so it must hold one effect per NPC in creation order.
	 */
	static void checkQuestIcon(boolean isExist) {
		cActor _pEffect = null;
		int layer;
		for (layer = 0; layer < nLayer; layer++) {
			if (nLayerMobType[layer] != 5) {
				continue;
			}
			if (pLayerMobObj[layer][0].nType >= 100) {
				return;
			}
			break;
		}
		if (layer != nLayer) {
			for (int i = 0; i < nLayerMobObj[layer]; i++) {
				cActor pObj = pLayerMobObj[layer][i];
				if (!isExist) {
					cActor.Object_createEffect(pSpr[0], 7, 4, -1, 36, pObj.nX,
							pObj.nY, 1);
					// Object_createEffect leaves the new effect in pLastEffect[1]. The 255 values
					// remain until a quest claims the marker.
					_pEffect = pLastEffect[1];
					_pEffect.nCount = 255;
					_pEffect.nPrt = 255;
				} else if (i == 0) {
					_pEffect = pEffect[1];
				} else {
					_pEffect = _pEffect.pNextObj;
				}
				if (_pEffect.nType == 36) {
					for (int j = 0; j < CScript_nQuest; j++) {
						if (pObj.nType == pQuest[j].m_nFinishNPC) {
							if (CScript_pQuestState[j] == 4) {
								_pEffect.nType = 35;
								_pEffect.Object_setAni(2);
								// Packs layer and NPC index into one value, e.g. layer 2, NPC 3
								// gives 35. NPC indices must stay below 16.
								_pEffect.nPrt = (layer << 4) | i;
								_pEffect.nCount = j;
								break;
							} else if (pQuest[j].m_nQuest == 2) {
								if (CScript_pQuestState[j] == 3) {
									_pEffect.nType = 35;
									_pEffect.Object_setAni(2);
									_pEffect.nPrt = (layer << 4) | i;
									_pEffect.nCount = j;
								}
								if (CScript_pQuestState[j] != 5) {
									break;
								}
							} else if (CScript_pQuestState[j] == 3) {
								_pEffect.nCount = j;
								break;
							}
						}
						if (pObj.nType == pQuest[j].m_nStartNPC) {
							if (pQuest[j].m_nLevel <= m_pStatus.m_nLevel
									&& CScript_pQuestArray[j] != 0) {
								if (CScript_pQuestState[j] == 0) {
									// a timed quest cannot be offered while another timer runs
									if (pQuest[j].m_nTimeLimit != 0
											&& pQuestTimer != null) {
										// While any timer runs, a timed quest gets no start
										// marker.
										break;
									}
									_pEffect.nType = 34;
									_pEffect.Object_setAni(3);
									_pEffect.nPrt = (layer << 4) | i;
									_pEffect.nCount = j;
									break;
								}
								if (CScript_pQuestState[j] == 3
										|| CScript_pQuestState[j] == 4) {
									break;
								}
							}
						}
					}
				} else if (_pEffect.nType == 34) {
					if (pQuestTimer == null
							|| pQuest[_pEffect.nCount].m_nTimeLimit == 0) {
						continue;
					}
					_pEffect.nType = 36;
					_pEffect.Object_setAni(4);
					_pEffect.nCount = 0;
					_pEffect.nFrame = 0;
				} else if (_pEffect.nType == 35
						&& pQuest[_pEffect.nCount].m_nTimeLimit > 0
						&& CScript_pQuestState[_pEffect.nCount] >= 4) {
					_pEffect.nType = 36;
					_pEffect.Object_setAni(4);
					_pEffect.nCount = 0;
					_pEffect.nFrame = 0;
				}
			}
		}
	}

	void layerUpdate(int _nLayerType) {
		switch (_nLayerType) {
		case 1:
			Map_ProcBackground();
			return;
		case 2:
		case 4:
		case 16:
			Object_ProcMap(_nLayerType);
			return;
		case 3:
			Map_ProcTile();
			return;
		case 15:
			return;
		default:
			switch (_nLayerType) {
			case 5:
				Object_ProcNPC(_nLayerType);
				break;
			case 6:
				Object_ProcSwitch(_nLayerType);
				break;
			case 7:
				Object_ProcBoard(_nLayerType);
				break;
			case 8:
				Object_ProcJump(_nLayerType);
				break;
			case 10:
				Object_ProcUbuntu(_nLayerType);
				break;
			case 11:
				// Maps 102 to 111 drive mob layers with the dot variant.
				if (nMapCurr < 102 || nMapCurr > 111) {
					Object_ProcMob(_nLayerType);
					break;
				} else {
					Object_ProcMobDot(_nLayerType);
					break;
				}
			case 12:
				Object_ProcFly(_nLayerType);
				break;
			case 13:
				Object_ProcBOSS(_nLayerType);
				break;
			case 17:
				Object_ProcDrill(_nLayerType);
				break;
			case 18:
				Object_ProcFire(_nLayerType);
				break;
			default:
				// Unlisted layer types, such as 9 and 14, fall through to the null handler.
				Object_ProcMobNull(_nLayerType);
				break;
			}
		}
	}

	void layerPaint(int _nLayerType) {
		switch (_nLayerType) {
		case 1:
			Map_drawBackground();
			return;
		case 2:
		case 4:
		case 16:
			Object_drawMapObject(_nLayerType);
			return;
		case 3:
			Map_drawTile();
			return;
		case 15:
			return;
		default:
			if (_nLayerType == 5) {
				Object_drawNPCObject(_nLayerType);
			} else if (_nLayerType == 13) {
				Object_drawBossObject(_nLayerType);
			} else {
				// Every layer type other than 5 and 13 is drawn as mobs.
				Object_drawMobObject(_nLayerType);
			}
		}
	}

	/**
	 * Keeps the top two bits, which Map_drawTile reads as the image set, and replaces the low six.
	 * nAttr must fit in 0x3F.
	 */
	static void Map_setTileAttr(int x, int y, int nAttr) {
		CLayerTile_nAttr[y >> 4][x >> 4] &= 192;
		CLayerTile_nAttr[y >> 4][x >> 4] |= nAttr;
	}

	/**
	 * Snaps to a tile edge with a 2 px margin. x=37 gives 30 when flipped, otherwise 50.
	 */
	static int Map_setStopPos(int x, boolean bFlip) {
		if (bFlip) {
			return (x & 0xfff0) - 2;
		} else {
			return (x + 16 & 0xfff0) + 2;
		}
	}

	/**
	 * Positions off the map read as attribute 0.
	 */
	static int Map_getTileAttr(int x, int y) {
		int i = 0;
		if (x >= 0 && y >= 0) {
			int tileX = x >> 4;
			int tileY = y >> 4;
			if (tileX < nTileW && tileY < nTileH) {
				i = 0x3f & CLayerTile_nAttr[tileY][tileX];
			}
		}
		return i;
	}

	/**
	 * index & 3 picks the snap offset, and the full index picks the nudge, so index must be 0 to
	 * 7. index 5, x=37 gives 48 - 8 = 40.
	 */
	static int Map_getBaseTileX(int index, int x) {
		return ((new short[] { 0, 16, 16, 0 }[index & 3] + x & 0xfff0) + (new short[] { 0,
				0, 0, 0, 8, -8, -8, 8 }[index]));
	}

	static int Map_getBaseTileY(int index, int y) {
		return (new short[] { 16, 0, 16, 0 }[index & 3] + y & 0xfff0);
	}

	/**
	 * Scans row oy in 16 px steps, first left and then right of ox. ox itself is never tested.
	 * Attributes 20 to 22 give row top plus 8, 13 or 4 (oy=37, type 21 gives 45). Attribute 60, or
	 * a below-20 tile on the right pass, gives row top plus 8. Rows below the map read as 0.
	 */
	static int Map_getLandPosY(int ox, int oy) {
		int x = ox;
		short[] dy = { 8, 13, 4 };
		short dx = -16;
		while (true) {
			x += dx;
			int nType;
			if (oy < 0) {
				nType = 254;
			} else if (oy >= nMapH) {
				nType = 0;
			} else {
				nType = Map_getTileAttr(x, oy);
			}
			if (nType >= 20 && nType <= 22) {
				return (oy & 0xfff0) + dy[nType & 3];
			} else if (nType == 60) {
				return (oy & 0xfff0) + dy[0];
			} else if (nType < 20) {
				// search left first, then right, then give up
				if (dx <= 0) {
					x = ox;
					dx = 16;
				} else {
					return (oy & 0xfff0) + dy[0];
				}
			}
		}
	}

	/**
	 * Moves the camera only when the hero leaves the MX/MY dead zone, then clamps it to the B
	 * bounds. Horizontal tracking happens only while bScroll is set.
	 */
	static void Map_setLCDPos() {
		int x = nLCDX;
		int y = nLCDY;
		if (bScroll) {
			if (s_hero.nX < nLCDX + nLCDMX1) {
				x = s_hero.nX - nLCDMX1;
			} else {
				if (s_hero.nX > nLCDX + nLCDMX2) {
					x = s_hero.nX - nLCDMX2;
				}
			}
			if (x < nLCDBX1) {
				x = nLCDBX1;
			} else {
				if (x > nLCDBX2) {
					x = nLCDBX2;
				}
			}
			nLCDX = x;
		}
		if (s_hero.nY < nLCDY + nLCDMY1) {
			y = s_hero.nY - nLCDMY1;
		} else {
			if (s_hero.nY > nLCDY + nLCDMY2) {
				y = s_hero.nY - nLCDMY2;
			}
		}
		if (y < nLCDBY1) {
			y = nLCDBY1;
		} else {
			if (y > nLCDBY2) {
				y = nLCDBY2;
			}
		}
		nLCDY = y;
	}

	void Map_ProcBackground() {
		if (CLayerBack_pImg != null) {
			int nBgW = CLayerBack_pImg.getWidth();
			if (nDX[0] > 0) {
				nScrollX[0] -= nDX[0];
				// Layer 0 wraps by one image width. Layers 1 and 2 restart at the view's right
				// edge once they have passed its left edge by nMapW. All three move only while
				// nDX[0] > 0.
				if (nScrollX[0] <= -nBgW) {
					nScrollX[0] += nBgW;
				}
				nScrollX[1] -= nDX[1];
				if (nScrollX[1] + nMapW <= nLCDX) {
					nScrollX[1] = nLCDX + nLCDW;
				}
				nScrollX[2] -= nDX[2];
				if (nScrollX[2] + nMapW <= nLCDX) {
					nScrollX[2] = nLCDX + nLCDW;
				}
			}
		}
	}

	void Map_ProcTile() {
	}

	void Map_drawBackgroundImage() {
		if (CLayerBack_pImg != null) {
			Image pImage = CLayerBack_pImg;
			int nDX = pImage.getWidth();
			pImage.getHeight();

			// Scrolls at a quarter of camera speed. Java's % keeps x between -nDX and nDX, and the
			// loop below always draws at least once.
			int x = (nScrollX[0] - (nLCDX >> 2)) % nDX;
			int y;
			// Maps 25 and 111 follow the camera vertically. The others stay pinned to the bottom
			// bound.
			if (nMapCurr == 25 || nMapCurr == 111) {
				y = CLayerBack_nY - nLCDY;
			} else {
				y = CLayerBack_nY - nLCDBY2;
			}
			if (nKeyCount > 0) {
				// nKeyCount indexes these 6-entry shake tables, so it must stay at 5 or below.
				x += new int[] { -2, 2, -1, -1, 2, -1 }[nKeyCount];
				y += new int[] { 1, 1, -2, 2, -1, 0 }[nKeyCount];
			}
			do {
				s_g.drawImage(pImage, x, y, 0);
				x += nDX;
			} while (x < GAME_WIDTH);
		}
	}

	void Map_drawFillRect() {
		Image pFillImg = null;
		int y, x, h;
		int w = nLCDW;
		int i, j;
		if (CLayerBack_pImgBG == null) {
			// The color 255,0,255 fills nothing.
			if (CLayerBack_nR == 255 && CLayerBack_nG == 0
					&& CLayerBack_nB == 255) {
			} else {
				s_g.setColor(CLayerBack_nR, CLayerBack_nG, CLayerBack_nB);
				if (nMapCurr == 25 || nMapCurr == 111) {
					i = CLayerBack_nY1 - nLCDY;
					j = CLayerBack_nY2 - nLCDY;
				} else {
					i = CLayerBack_nY1 - nLCDBY2;
					j = CLayerBack_nY2 - nLCDBY2;
				}
				h = CLayerBack_nH1;
				s_g.fillRect(0, i, w, h);

				h = CLayerBack_nH2;
				s_g.fillRect(0, j, w, h);
			}
		} else {
			pFillImg = CLayerBack_pImgBG;
			if (nMapCurr == 25 || nMapCurr == 111) {
				h = CLayerBack_nY - nLCDY;
			} else {
				h = CLayerBack_nY - nLCDBY2;
			}
			i = CLayerBack_nPalInfo;

			// Stacks 421 px strips upward until the previous strip's top goes above the screen.
			y = h - 421;
			do {
				i--;
				if (h < 0) {
					break;
				}
				if (y < GAME_HEIGHT) {
					x = 0;
					do {
						s_g.drawImage(pFillImg, x, y, 0);
						x += 10;
					} while (x < GAME_WIDTH);
				}
				h = y;
				y -= 421;
			} while (true);
		}

	}

	void Map_drawBackground() {
		if (!bDungeon) {
			Map_drawFillRect();
			Map_drawBackgroundImage();
		} else {
			s_g.setColor(0, 0, 0);
			s_g.fillRect(0, 0, nLCDW, nLCDH);
		}
	}

	void Map_drawSkillEffectBackground() {
		// Phases 0-3 and 16-19 darken at level 4, 4 and 20-21 at level 3, and 5-6 and 22 whiten.
		// Phase 31 and the others draw nothing.
		int i = nSkillEffect & 0x1f;
		if (i < 15) {
			if (i < 4) {
				fillRectAlpha(0, 0, LCDW, LCDH, 0, 0, 0, 4);
			} else if (i == 4) {
				fillRectAlpha(0, 0, LCDW, LCDH, 0, 0, 0, 3);
			} else if (i < 7) {
				fillRectAlpha(0, 0, LCDW, LCDH, 255, 255, 255, 3);
			}
		} else {
			if (i >= 31) {
				return;
			}
			i &= 15;
			if (i < 4) {
				fillRectAlpha(0, 0, LCDW, LCDH, 0, 0, 0, 4);
			} else if (i < 6) {
				fillRectAlpha(0, 0, LCDW, LCDH, 0, 0, 0, 3);
			} else if (i == 6) {
				fillRectAlpha(0, 0, LCDW, LCDH, 255, 255, 255, 3);
			}
		}
	}

	void Map_drawTile() {
		int x, ox, bx, sx;
		int y, sy, temp;
		int lcd_w, lcd_h;

		// The camera is offset by one pixel. nLCDX=36 gives start tile 2 drawn at x=-5.
		sx = (nLCDX + 1) >> 4;
		sy = (nLCDY + 1) >> 4;
		x = (sx << 4) - (nLCDX + 1);
		y = (sy << 4) - (nLCDY + 1);

		ox = x;
		bx = sx;
		lcd_w = nLCDW;
		lcd_h = nLCDH;

		if (nKeyCount > 0) {
			int[] dx = new int[] { -2, 2, -1, -1, 2, -1 };
			int[] dy = new int[] { 1, 1, -2, 2, -1, 0 };
			ox += dx[nKeyCount];
			y += dy[nKeyCount];
			lcd_w += dx[nKeyCount];
			lcd_h += dy[nKeyCount];
		}
		do {
			x = ox;
			sx = bx;
			do {
				// 255 marks an empty cell.
				if (CLayerTile_nImg[sy][sx] != 255) {
					// the top bit of the tile image selects the flipped set
					temp = 1 << (CLayerTile_nImg[sy][sx] >> 7);
					if (temp == 1) {
						temp = 0;
					} else {
						temp = 1;
					}

					s_g.drawImage(CLayerTile_pImg[(CLayerTile_nAttr[sy][sx] >> 6)][temp][(0x7f & CLayerTile_nImg[sy][sx])],
							x, y, 0);

				}
				x += 16;
				sx++;
			} while (x < lcd_w);
			y += 16;
			sy++;
			// Rows past the bottom repeat the last row.
			if (sy >= (CLayerTile_nImg.length - 1)) {
				sy = CLayerTile_nImg.length - 1;
			}
		} while (y < lcd_h);

		if (nMapLayer == 255) {
			Map_drawSkillEffectBackground();
		}
	}

	/**
	 * Centers an 80 by 40 tile window on the hero. The second clamp covers maps smaller than the
	 * window.
	 */
	static void Map_initMiniMap() {
		m_pMenu.miniX = (s_hero.nX >> 4) - 40;
		m_pMenu.miniY = (s_hero.nY >> 4) - 20;
		if (m_pMenu.miniX < 0) {
			m_pMenu.miniX = 0;
		} else if (m_pMenu.miniX > (nTileW - 80)) {
			m_pMenu.miniX = nTileW - 80;
		}
		if (m_pMenu.miniY < 0) {
			m_pMenu.miniY = 0;
		} else if (m_pMenu.miniY > (nTileH - 40)) {
			m_pMenu.miniY = nTileH - 40;
		}

		if (m_pMenu.miniX < 0) {
			m_pMenu.miniX = 0;
		}
		if (m_pMenu.miniY < 0) {
			m_pMenu.miniY = 0;
		}

		// Skips two leading entries plus a pWorldMap[0]*pWorldMap[1] block, then takes two entries
		// per map from map 1 upward. With 4*3 and map 2, n is 16.
		int n = (m_pHero.pWorldMap[0] * m_pHero.pWorldMap[1]) + 2
				+ ((nMapCurr - 1) << 1);
		m_pMenu.worldX = m_pHero.pWorldMap[n + 0];
		m_pMenu.worldY = m_pHero.pWorldMap[n + 1];
	}

	static short CScript_nQuest;
	static byte CScript_pQuestArray[];
	static byte CScript_pQuestState[];
	static Item pQuest[];
	static Status m_pStatus;
	static CQuest pQuestTimer;
	static cActor pEffect[];
	static cActor pLastEffect[] = new cActor[2];
	static short nLayerMobType[] = new short[12];
	static short nLayerMobObj[];
	static cActor pLayerMobObj[][];
	static ASprite pSpr[];
	public static Graphics s_g;
	static boolean bDungeon;
	static boolean bScroll;
	static short nKeyCount;
	public static Hero s_hero;
	public static int LCDW;
	public static int LCDH;
	public static int GAME_WIDTH;
	public static int GAME_HEIGHT;
	public static int nLCDW;
	public static int nLCDH;
	public static int nLCDX;
	public static int nLCDY;
	public static int nLCDBX1;
	public static int nLCDBY1;
	public static int nLCDBX2;
	public static int nLCDBY2;
	public static int nLCDMX1;
	public static int nLCDMY1;
	public static int nLCDMX2;
	public static int nLCDMY2;
	static short nLayer;
	static short nSkillEffect;
	public static Hero m_pHero;
	static Menu m_pMenu;
	static int nMapCurr;
	static int nMapLayer;
	public static int nMapW;
	public static int nMapH;
	public static int nTileW;
	public static int nTileH;
	static short[][] CLayerTile_nImg;
	static short[][] CLayerTile_nAttr;
	static Image[][][] CLayerTile_pImg;
	static short[] nDX = new short[3];
	static int[] nScrollX = new int[3];
	static short CLayerBack_nR;
	static short CLayerBack_nG;
	static short CLayerBack_nB;
	static short CLayerBack_nPalInfo;
	static int CLayerBack_nY;
	static int CLayerBack_nH1;
	static int CLayerBack_nH2;
	static int CLayerBack_nY1;
	static int CLayerBack_nY2;
	static Image CLayerBack_pImgBG;
	static Image CLayerBack_pImg;
}
