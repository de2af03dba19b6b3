package com.belromex.game.latale.large;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {
	// ///////////////////////////////////////////////////////////////////////////////////////
	// // 变量
	// ///////////////////////////////////////////////////////////////////////////////////////
	public static int nLCDW, nLCDH, nLCDX, nLCDBX1, nLCDBX2, nLCDY, nLCDBY1, nLCDBY2;
	public static int nLCDMX1, nLCDMY1, nLCDMX2, nLCDMY2, nBX, nBY, nDungeonX, nDungeonY;
	public static int nMainTimer, nMainTimer2, nDotTimer, nDotTimerBest;
	public static int nTileW, nTileH;
	public static int nMapW, nMapH;
	static ASprite pSkillName;
	public static Hero m_pHero;

	static short nSpr, nPortal, nLayer, nLayerHero, nLayerMap, nLayerMob, nSkillEffect, nKeyCount, nArm;
	static byte[] m_nOption = new byte[64];
	static cActor pArm, pArmLast, pSpecialMob;
	public static Pet m_pPet;

	static short[] nLayerMapType = new short[4], nLayerMobType = new short[12], nEffect = new short[2], CPortal_nMap, CPortal_nPortal, CPortal_nAttr,
			nLayerMapObj, nLayerMobObj;
	static int[] CLayerUI_nCount, CLayer_nLayerType;
	static cActor[][] pLayerMapObj, pLayerMobObj;
	static ASprite[] pSpr;

	static String[] CLayerUI_pString;
	static short CLayerTile_nTile;
	static short[] CLayerSprite_index, CLayerSprite_nSpr, CLayerSprite_nSprFile;
	static int[] CLayerSprite_pPal;
	static short[][] CLayerTile_nImg, CLayerTile_nAttr;
	static Image[][][] CLayerTile_pImg;
	static cActor[] pEffect;
	static int[] nScrollX = new int[3];
	static short[] nDX = new short[3];
	static Item pMap[];
	static Image CLayerBack_pImgBG, CLayerBack_pImg;
	static int m_nCountMsg, m_nCountMsg2, nBossLayer, nBossChild, nBossChildCall;
	static int CLayerUI_nStrItem, CLayerUI_nStrCount, CLayerUI_nStrIndex, CLayerUI_nStr;
	static Menu m_pMenu;
	static int nScriptCode;
	static int nStrCount;
	public static int GAME_WIDTH, GAME_HEIGHT;

	// ///////////////////////////////////////////////////////////////////////////////////////
	// // 关卡处理
	// ///////////////////////////////////////////////////////////////////////////////////////
	static int nScriptCount, nMapCurr, nMapNext, nMapLayer;
	static byte[] pScriptData;
	static int nLockedPortalIndex;
	static cActor pLockedPortal;// 锁住的
	static boolean bDungeon;
	public static Hero s_hero;

	static void Layer_LoadLayer(int nMap) {
		int i, j, k, offset;
		int nIndex;
		byte[] data;

		int[] _CLayerSprite_pPal = new int[30];
		for (i = 0; i < 30; i++) {
			_CLayerSprite_pPal[i] = -1;
		}
		short[] _CLayerSprite_nSpr = new short[30];
		short[] _CLayerSprite_index = new short[30];
		short[] _CLayerSprite_nSprFile = new short[30];
		short[] _nSpr = new short[30];

		nSkillEffect = 255;
		nKeyCount = 0;
		nScriptCode = 0;
		nScriptCount = 0;
		if (nMap == 2 || nMap == 23 || nMap == 61 || nMap == 68) {
			// Option 27 is rewritten, and all 64 option bytes saved, only when it changes.
			if (m_nOption[27] != nMap) {
				m_nOption[27] = (byte) (nMap & 0xFF);
				Util.Util_FileSave(0, m_nOption, 64);
			}
		}
		m_nCountMsg2 = 0;
		m_nCountMsg = 0;
		Layer_InitLayer();
		// Must run before nMapCurr is overwritten below.
		if (nMapCurr == 1 && nMap == 2) {
			TutorialItemInit();
		}
		nMapNext = nMap;
		nMapCurr = nMap;

		// load layer

		String mapName = Util.stringFormat(nMap);

		data = Util.Pack_ReadData(mapName +".mgd");
		offset = 0;
		nLayerHero = 0;
		
		// The header is read in file order: layer count, map-object layer count, mob layer count,
		// portal count with a map/portal byte pair each, then the sprite count. Reordering these
		// reads shifts every later offset.
		nLayer = Util.File_readunsignedbyte(data, offset);
		offset++;
		nLayerMap = Util.File_readunsignedbyte(data, offset);
		offset++;
		nLayerMob = Util.File_readunsignedbyte(data, offset);
		offset++;
		// The counts 8 and 24 equal these arrays' sizes in bytes (4 and 12 shorts).
		Util.memset(nLayerMapType, 0, 8);
		Util.memset(nLayerMobType, 0, 24);
		nPortal = Util.File_readunsignedbyte(data, offset);
		offset++;
		if (nPortal != 0) {
			CPortal_nMap = new short[nPortal];
			CPortal_nPortal = new short[nPortal];
			CPortal_nAttr = new short[nPortal];
			for (i = 0; i < nPortal; i++) {
				CPortal_nMap[i] = Util.File_readunsignedbyte(data, offset);
				offset++;
				CPortal_nPortal[i] = Util.File_readunsignedbyte(data, offset);
				offset++;
			}

		}
		// 读取精灵
		nSpr = Util.File_readunsignedbyte(data, offset);
		offset++;
		if (nSpr != 0) {
			pSpr = new ASprite[nSpr];
			int[] paletteMask = new int[nSpr];
			for (i = 0; i < nSpr; i++) {
				k = -1;
				// Raw byte plus one. Raw 254 or 255 gives j of 255 or more, so the slot gets no
				// sprite and its entry is marked 255.
				j = Util.File_readunsignedbyte(data, offset) + 1;
				offset++;
				_nSpr[i] = 255;
				pSpr[i] = null;
				if (j < 255) {
					int skip;
					int n;
					// Tries file j-1, then j-2 and so on until a load succeeds or an earlier slot
					// already holds that file. k counts the steps back and becomes the palette
					// index. Raw 5 tries file 5 with k 0, then file 4 with k 1.
					do {
						j--;
						k++;
						String layerStrName = Util.stringFormat(j);

						// Check same sprite action
						for (skip = 0; skip < i; skip++) {
							// j set to 255 marks a match. Loaded file numbers never reach 255
							// because j starts at 254 or less.
							if (_nSpr[skip] == j) {
								j = 255;
								break;
							}
						}
						if (j == 255) {
							_nSpr[i] = 255;
							// A shared slot keeps pSpr[i] null. Palette bit k goes on the earlier
							// slot so that slot builds this palette's cache too.
							n = _nSpr[skip];
							paletteMask[skip] |= 1 << k;
							break;
						}
						pSpr[i] = Sprite_load(layerStrName);
						_nSpr[i] = (short) j;
						n = j;
						paletteMask[i] = 1 << k;
					} while (pSpr[i] == null);

					// 作为一个二次取地址的索引
					if (pSpr[i] == null) {
						_CLayerSprite_nSpr[i] = (short) skip;
					} else {
						_CLayerSprite_nSpr[i] = (short) i;
					}
					// Sprites without palette data use fixed palette 8 below file 110, otherwise
					// palette 7, with index 0.
					if (pSpr[_CLayerSprite_nSpr[i]].img_palData == null) {
						if (_nSpr[_CLayerSprite_nSpr[i]] < 110){
							_CLayerSprite_pPal[i] = 8;
							paletteMask[i] = 1 << 8;
						}else {
							_CLayerSprite_pPal[i] = 7;
							paletteMask[i] = 1 << 7;
						}
						_CLayerSprite_index[i] = 0;
					} else {
						if (pSpr[i] != null) {
						}
						_CLayerSprite_pPal[i] = k;
						_CLayerSprite_index[i] = (short) k;
					}
					_CLayerSprite_nSprFile[i] = (short) (n & 0xFF);
				} else {
					_CLayerSprite_nSpr[i] = 255;
				}
			}

			for (i = 0; i < nSpr; i++) {
				if (pSpr[i] != null) {
					int n = 0;
					// Builds one cache per set palette bit. Mask 0b101 builds palettes 0 and 2. An
					// exception is printed so the remaining palettes still build, and the raw data
					// is freed afterwards.
					while (paletteMask[i] >> n != 0) {
						if (((paletteMask[i] >> n) & 1) != 0) {
							try {
								pSpr[i].BuildCacheImages(n);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						n++;
					}
					pSpr[i].FreeCacheData();
				}
			}
			CLayerSprite_pPal = new int[nSpr];
			CLayerSprite_nSpr = new short[nSpr];
			CLayerSprite_index = new short[nSpr];
			CLayerSprite_nSprFile = new short[nSpr];
			for (i = 0; i < nSpr; i++) {
				// Slots marked 255 keep the default 0 in the final arrays.
				if (_CLayerSprite_nSpr[i] != 255) {
					CLayerSprite_nSpr[i] = _CLayerSprite_nSpr[i];
					CLayerSprite_pPal[i] = _CLayerSprite_pPal[i];
					CLayerSprite_index[i] = _CLayerSprite_index[i];
					CLayerSprite_nSprFile[i] = _CLayerSprite_nSprFile[i];
				}
			}
		}
		// ///////////////////////////////////////// 读取各层
		// ///////////////////////////////////////////////////////////////////////////////
		nTileW = Util.File_readShort(data, offset);
		offset += 2;
		nTileH = Util.File_readShort(data, offset);
		offset += 2;
		// tiles are 16 pixels wide and high
		nMapW = nTileW << 4;
		nMapH = nTileH << 4;

		for (i = 0; i < 3; i++) {
			nDX[i] = 0;
			nScrollX[i] = 0;
		}
		if ((nTileW & 1) != 0) {
			nDX[0] = 1;
			nDX[1] = 7;
			nDX[2] = 14;
		}

		CLayer_nLayerType = new int[nLayer];

		int t = offset;

		if (s_hero == null) {
			s_hero = new Hero();
			s_hero.Hero_initHero();
		}

		nMapLayer = 255;
		if (nLayerMap == 0) {
			nLayerMapObj = null;
			pLayerMapObj = null;
		} else {
			nLayerMapObj = new short[nLayerMap];
			pLayerMapObj = new cActor[nLayerMap][];
		}
		if (nLayerMob == 0) {
			nLayerMobObj = null;
			pLayerMobObj = null;
		} else {
			nLayerMobObj = new short[nLayerMob];
			pLayerMobObj = new cActor[nLayerMob][];
		}
		pSpecialMob = null;
		Status.m_nWarpIndex = 255;
		pLockedPortal = null;
		nLockedPortalIndex = 255;
		nBossChildCall = 0;
		nBossChild = 0;
		nBossLayer = 0;

		nLCDW = GAME_WIDTH;
		nLCDH = GAME_HEIGHT;
		
		if (m_pMenu.m_bMainMenu) {
			nLCDH = GAME_HEIGHT;
		}
		nLCDY = 0;
		nLCDX = 0;
		nLCDBX2 = nMapW - 1 - nLCDW;
		nLCDBY1 = 0;
		nLCDBX1 = 0;
		// Clamped so a map shorter than the screen stays at 0. A 10-tile map is 160 px high, and
		// on a 320 px screen the bound would be -161.
		nLCDBY2 = nMapH - 1 - nLCDH;
		if (nLCDBY2 < 0) {
			nLCDBY2 = 0;
		}
		nLCDMX1 = nLCDW >> 1;
		nLCDMX2 = nLCDW >> 1;
		// Vertical band 16 px high around mid-screen plus an offset. On a 320 px screen narrower
		// than 240, map 1 gives 182 to 198.
		int n = nLCDH >> 1;
		if (nLCDW < 240) {
			if (nMap == 1) {
				nIndex = 30;
			} else {
				nIndex = 0;
			}
			nLCDMY1 = n + nIndex - 8;
			nLCDMY2 = n + nIndex + 8;
		} else if (nLCDW > 300) {
			if (nMap == 1) {
				nIndex = 20;
			} else {
				nIndex = 0;
			}
			nLCDMY1 = n + nIndex - 8;
			nLCDMY2 = n + nIndex + 8;
		} else {
			nLCDMY1 = n + 20 - 8;
			nLCDMY2 = n + 20 + 8;
		}
		nBX = nLCDW + 100;
		nBY = nLCDH + 90;
		Layer_InitLayerIndex();
		// install layers until one fails (returns 0)
		for (nIndex = 0; (nIndex < nLayer && (t = Layer_InstallLayer(data, t, nIndex)) != 0); nIndex++) {
			;
		}
		// Not all layers were installed. The camera starts at the bottom on a random side and
		// drifts by nDX, and the return skips effect, UI, pet, music and timer setup.
		if (nIndex < nLayer) {
			if (Util.getRandom(2) == 0) {
				nLCDX = 0;
				nLCDY = nLCDBY2;
				nDX[0] = 2;
				nDX[1] = 0;
			} else {
				nLCDX = nLCDBX2;
				nLCDY = nLCDBY2;

				nDX[0] = -2;
				nDX[1] = 0;
			}
			return;
		}
		// No layer set a hero layer, so it defaults to the layer count.
		if (nLayerHero == 0) {
			nLayerHero = nLayer;
		}
		Layer_InitLayerIndex();
		Util.memset(nEffect, 0, 4);
		pEffect = new cActor[2];
		for (i = 0; i < 2; i++) {
			pEffect[i] = null;
		}
		nArm = 0;
		pArmLast = null;
		pArm = null;
		if (pSpecialMob != null) {
			cActor.Object_createEffect(m_pHero.pSprBuf, m_pHero.pSprBuf._currentPal, (pSpecialMob.nAttr & 0xF) + 18, -1, 6, pSpecialMob.nX,
					pSpecialMob.nY - 30, 0);
			if ((pSpecialMob.nAttr & 0xF) == 3) {
				pSpecialMob.nY += 30;
			}
		}
		CLayerUI_nStrItem = 0;
		CLayerUI_nStrCount = 0;
		CLayerUI_nStrIndex = 0;
		CLayerUI_nStr = 0;
		Util.memset(CLayerUI_nCount, 0, 40);
		for (i = 0; i < 10; i++) {
			CLayerUI_pString[i] = null;
		}
		if (nMap < 121) {
			m_pPet.nStrCount = 0;
			if (m_pPet.nType > 0) {
				m_pPet.Pet_LoadPetSprite();
				m_pPet.Pet_setState(0);
				m_pPet.nX = 10000;
				m_pPet.nY = 0;
			}
		} else {
			// From map 121 on the pet is released instead of placed.
			m_pPet.Pet_Release();
		}
		Map_setLCDPos();
		if (SoundPlayer.m_nNextSnd != 27) {
			// Map numbers are 1-based in pMap.
			SoundPlayer.Sound_BGM(pMap[nMapCurr - 1].nBGM);
		}
		bDungeon = false;
		nDungeonX = nDungeonY = 0;
		nDotTimer = nDotTimerBest = 0;
		nMainTimer2 = nMainTimer = 0;
		if (nMap >= 103 && nMap <= 111) {
			// Maps 103 to 111 map to saved timer slots 0 to 8. A non-positive result counts as no
			// best time.
			nDotTimerBest = Util.Util_LoadDotData(nMap - 103);
			if (nDotTimerBest <= 0) {
				nDotTimerBest = 0;
			}
		}

		if (nMap > 1 && nMap < 121) {
			n = Util.getRandom(34);
			// A roll of 31 becomes 30, so tip 31 is never chosen.
			if (n == 31) {
				n = 30;
			}
			m_pMenu.m_pTip = m_pMenu.m_pStrTip[n];
		} else {
			m_pMenu.m_pTip = null;
		}
	}

	static void Layer_ReleaseLayer(int nIndex) {
		int nType = CLayer_nLayerType[nIndex];
		int i;
		if (nType == 1) {
			if (CLayerBack_pImgBG != null) {
				CLayerBack_pImgBG.destroy();
				CLayerBack_pImgBG = null;
			}
			if (CLayerBack_pImg != null) {
				CLayerBack_pImg.destroy();
				CLayerBack_pImg = null;
			}
		} else if (nType == 3) {
			for (i = nTileH - 1; i >= 0; i--) {
				CLayerTile_nImg[i] = null;
				CLayerTile_nAttr[i] = null;
			}
			CLayerTile_nImg = null;
			CLayerTile_nAttr = null;
			if (CLayerTile_nTile != 0) {
				for (i = CLayerTile_nTile - 1; i >= 0; i--) {
					// Each tile entry holds two image sets, [0] and [1], and both are destroyed.
					for (int j = 0; j < CLayerTile_pImg[i][0].length; j++) {
						CLayerTile_pImg[i][0][j].destroy();
						CLayerTile_pImg[i][0][j] = null;
					}
					CLayerTile_pImg[i][0] = null;
					for (int j = 0; j < CLayerTile_pImg[i][1].length; j++) {
						CLayerTile_pImg[i][1][j].destroy();
						CLayerTile_pImg[i][1][j] = null;
					}
					CLayerTile_pImg[i][1] = null;
				}
				CLayerTile_pImg = null;
			}
		} else if (nType == 15) {
			if (s_hero != null) {
				s_hero = null;
			}
		} else if (nType == 2 || nType == 4 || nType == 16) {
			for (i = 0; i < pLayerMapObj.length; i++) {
				if (pLayerMapObj[i] != null) {
					pLayerMapObj[i] = null;
				}
			}
		} else {
			// Every layer type not handled above clears the mob object rows.
			for (i = 0; i < pLayerMobObj.length; i++) {
				if (pLayerMobObj[i] != null) {
					pLayerMobObj[i] = null;
				}
			}
		}
	}

	static void Layer_Release() {
		int i;
		if (pScriptData != null) {
			pScriptData = null;
		}
		if (pSkillName != null) {
			pSkillName.destroy();
			pSkillName = null;
		}
		if (pEffect != null) {
			// Object_ReleaseEffect returns the next list head, and the loop ends when the head is
			// null.
			while (pEffect[1] != null) {
				pEffect[1] = cActor.Object_ReleaseEffect(pEffect[1], 1);
			}
			while (pEffect[0] != null) {
				pEffect[0] = cActor.Object_ReleaseEffect(pEffect[0], 0);
			}
			pEffect = null;
		}
		// Layers are released in reverse install order.
		for (i = nLayer - 1; i >= 0; i--) {
			Layer_ReleaseLayer(i);
		}
		if (pLayerMobObj != null) {
			pLayerMobObj = null;
			nLayerMobObj = null;
		}
		if (pLayerMapObj != null) {
			pLayerMapObj = null;
			nLayerMapObj = null;
		}
		if (s_hero != null) {
			s_hero = null;
		}
		CLayer_nLayerType = null;
		CLayerSprite_pPal = null;
		CLayerSprite_nSpr = null;
		CLayerSprite_index = null;
		CLayerSprite_nSprFile = null;
		if (pSpr != null) {
			for (i = nSpr - 1; i >= 0; i--) {
				if (pSpr[i] != null) {
					pSpr[i].destroy();
					pSpr[i] = null;
				}
			}
			pSpr = null;
		}
		CPortal_nMap = null;
		CPortal_nPortal = null;
		CPortal_nAttr = null;
		m_pHero.destroy();
		m_pMenu.Menu_Release();
		m_pPet.destroy();
		PicFont.destroy();
	}

	static int getLayerIndex(int nType) {
		int i = -1;
		// Returns the first layer whose mob type matches, or -1 when none does.
		for (i = 0; i < nLayer; i++) {
			if (nLayerMobType[i] == nType) {
				return i;
			}
		}
		return -1;
	}
}
