package com.belromex.game.latale.small;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {
    static short nSkillEffect;
    static String[] CLayerUI_pString;
    static int nStrCount;
    static short nLayerMap;
    static byte[] m_nOption;
    static short nLayer;
    static short[] nLayerMapObj;
    static cActor[][] pLayerMapObj;
    static cActor pArmLast;
    static int nBossChild;
    static int nLockedPortalIndex;
    static cActor pSpecialMob;
    static boolean bDungeon;
    public static int nBY;
    public static int nBX;
    public static int nLCDY;
    public static int nLCDX;
    public static int nLCDW;
    public static int nLCDH;
    public static int nDotTimerBest;
    public static int nDotTimer;
    public static int nMapH;
    public static int nMapW;
    public static int nLCDBY1;
    public static int nLCDBX2;
    public static int nLCDBX1;
    public static int nLCDBY2;
    public static int nLCDMY2;
    public static int nLCDMY1;
    public static int nLCDMX2;
    public static int nLCDMX1;
    public static int GAME_HEIGHT;
    public static int GAME_WIDTH;
    public static int nDungeonX;
    public static int nDungeonY;
    public static int nTileW;
    public static int nTileH;
    static int nBossLayer;
    static short[] CPortal_nMap;
    static short[] CLayerSprite_nSpr;
    static short nArm;
    static short[] CLayerSprite_index;
    static int m_nCountMsg;
    static short nSpr;
    static short[] CPortal_nAttr;
    static int CLayerUI_nCount[];
    static short nLayerHero;
    static ASprite[] pSpr;
    static Image CLayerBack_pImg;
    static int[] CLayerSprite_pPal;
    static int CLayer_nLayerType[];
    static short[] nEffect;
    static int CLayerUI_nStrIndex;
    static short[] CLayerSprite_nSprFile;
    static Menu m_pMenu;
    public static Hero s_hero;
    public static Pet m_pPet;
    static Item[] pMap;
    static short[][] CLayerTile_nImg;
    static Image[][][] CLayerTile_pImg;
    static ASprite pSkillName;
    static short[] CPortal_nPortal;
    static short[] nDX;
    static int m_nCountMsg2;
    static short nKeyCount;
    static int nScriptCount;
    static int nMapNext;
    static int nScrollX[];
    static int nMapCurr;
    public static int nMainTimer;
    static cActor pArm;
    public static Hero m_pHero;
    static short nLayerMob;
    static short[][] CLayerTile_nAttr;
    static short nLayerMobObj[];
    static cActor pLockedPortal;
    static byte[] pScriptData;
    static short nLayerMobType[];
    static short nPortal;
    static int nBossChildCall;
    static int nScriptCode;
    static int CLayerUI_nStrItem;
    static short CLayerTile_nTile;
    public static int s_stateCurrent;
    public static int nMainTimer2;
    static Image CLayerBack_pImgBG;
    static cActor[] pEffect;
    static short[] nLayerMapType;
    static cActor[][] pLayerMobObj;
    static int CLayerUI_nStr;
    static int CLayerUI_nStrCount;
    static int nMapLayer;


    static void Layer_LoadLayer(int nMap)
    {
        int k;
        int i, j, n;
        int[] _CLayerSprite_pPal = new int[30];
        for (k = 0; k < 30; ++k) {
            _CLayerSprite_pPal[k] = -1;
        }
        short[] _CLayerSprite_nSpr = new short[30];
        short[] _CLayerSprite_index = new short[30];
        short[] _CLayerSprite_nSprFile = new short[30];
        short[] _nSpr = new short[30];
        cGame.nSkillEffect = 255;
        cGame.nKeyCount = 0;
        cGame.nScriptCode = 0;
        cGame.nScriptCount = 0;
        if (nMap == 2 || nMap == 23 || nMap == 61 || nMap == 68) {
            // The option byte is written to storage only when it changes, so re-entering the same
            // one of these maps does no file write.
            if (cGame.m_nOption[27] != (byte) nMap) {
                cGame.m_nOption[27] = (byte) nMap;
                Util.Util_FileSave(0, cGame.m_nOption, 64);
            }
        }
        cGame.m_nCountMsg2 = 0;
        cGame.m_nCountMsg = 0;
        Layer_InitLayer();
        // This is checked before nMapCurr is overwritten below, so it fires only when stepping
        // from map 1 to map 2.
        if (cGame.nMapCurr == 1 && nMap == 2) {
            TutorialItemInit();
        }
        cGame.nMapNext = nMap;
        cGame.nMapCurr = nMap;
        String mapName = Util.stringFormat(nMap);
        byte[] data = Util.Pack_ReadData(mapName + ".mgd");
        int offset = 0;

        cGame.nLayerHero = 0;

        cGame.nLayer = Util.File_readunsignedbyte(data, offset);
        offset++;
        cGame.nLayerMap = Util.File_readunsignedbyte(data, offset);
        offset++;
        cGame.nLayerMob = Util.File_readunsignedbyte(data, offset);
        offset++;
        // These clear the type tables before the layers fill them. The byte sizes 8 and 24 are
        // twice the short-array lengths 4 and 12.
        Util.memset(cGame.nLayerMapType, 0, 8);
        Util.memset(cGame.nLayerMobType, 0, 24);
        cGame.nPortal = Util.File_readunsignedbyte(data, offset);
        offset++;
        if (cGame.nPortal != 0) {
            // Each portal record is two bytes, the target map then the target portal.
            // CPortal_nAttr is only allocated here.
            cGame.CPortal_nMap = new short[cGame.nPortal];
            cGame.CPortal_nPortal = new short[cGame.nPortal];
            cGame.CPortal_nAttr = new short[cGame.nPortal];
            for (k = 0; k < cGame.nPortal; k++) {
                cGame.CPortal_nMap[k] = (short) Util.File_readunsignedbyte(data, offset);
                offset++;
                cGame.CPortal_nPortal[k] = (short) Util.File_readunsignedbyte(data, offset);
                offset++;
            }
        }

        cGame.nSpr = Util.File_readunsignedbyte(data, offset);
        offset++;
        if (cGame.nSpr != 0) {
            cGame.pSpr = new ASprite[cGame.nSpr];
            int[] pPalLoaded = new int[cGame.nSpr];
            for (k = 0; k < cGame.nSpr; ++k) {
                j = -1;
                // A stored byte of 254 or 255 gives n of 255 or more, which means the slot has no
                // sprite and gets 255 in _CLayerSprite_nSpr. Any other byte is tried first as
                // sprite id byte+0, since the loop decrements before the first attempt.
                n = Util.File_readunsignedbyte(data, offset) + 1;
                offset++;

                _nSpr[k] = 255;
                cGame.pSpr[k] = null;
                if (n < 255) {
                    // Walk down the sprite ids until one loads or an earlier slot already holds it;
                    // each step down selects the next palette for that sprite.
                    do {
                        n--;
                        j++;
                        String layerStrName = Util.stringFormat(n);
                        i = 0;
                        while (i < k) {
                            if (_nSpr[i] == n) {
                                n = 255;
                                break;
                            }
                            i++;
                        }
                        if (n == 255) {
                            _nSpr[k] = 255;
                            n = _nSpr[i];
                            // The earlier slot i owns the sprite, so it also builds a cache for
                            // palette j. For example, if slot 0 loaded sprite 11 and slot 2 stores
                            // 12 but sprite 12 fails to load, slot 2 reaches id 11 at j=1. Slot 2
                            // then points at slot 0, and slot 0's mask becomes 1|2.
                            pPalLoaded[i] |= 1 << j;
                            break;
                        }
                        cGame.pSpr[k] = Sprite_load(layerStrName);
                        _nSpr[k] = (short) n;
                        // This overwrites the mask on every attempt, so only the bit of the
                        // attempt that loaded survives.
                        pPalLoaded[k] = 1 << j;
                    } while (cGame.pSpr[k] == null);
                    if (cGame.pSpr[k] == null) {
                        _CLayerSprite_nSpr[k] = (short) i;
                    } else {
                        _CLayerSprite_nSpr[k] = (short) k;
                    }
                    // A sprite without palette data uses fixed palette 8 (mask 256) for ids below
                    // 110 and palette 7 (mask 128) otherwise. This mask is set even when slot k
                    // points at another slot; the cache loop skips such slots because pSpr[k] is
                    // null.
                    if (cGame.pSpr[_CLayerSprite_nSpr[k]].img_palData == null) {
                        if (_nSpr[_CLayerSprite_nSpr[k]] < 110) {
                            _CLayerSprite_pPal[k] = 8;
                            pPalLoaded[k] = 256;
                        } else {
                            _CLayerSprite_pPal[k] = 7;
                            pPalLoaded[k] = 128;
                        }
                        _CLayerSprite_index[k] = 0;
                    } else {
                        if (cGame.pSpr[k] != null) {
                        }
                        _CLayerSprite_pPal[k] = j;
                        _CLayerSprite_index[k] = (short) j;
                    }
                    _CLayerSprite_nSprFile[k] = (short) (n & 255);
                } else {
                    _CLayerSprite_nSpr[k] = 255;
                }
            }
            // Build the image cache for every palette bit set on each loaded sprite
            for (k = 0; k < cGame.nSpr; ++k) {

                if (cGame.pSpr[k] != null) {
                    j = 0;
                    // Every set bit is a palette index. A failure on one palette is printed and
                    // the remaining bits are still built.
                    while ((pPalLoaded[k] >> j) != 0) {
                        if (((pPalLoaded[k] >> j) & 1) != 0) {
                            try {
                                cGame.pSpr[k].BuildCacheImages(j);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        j++;
                    }
                    // This runs once per sprite, only after all of its palettes have been built.
                    cGame.pSpr[k].FreeCacheData();
                }
            }

            cGame.CLayerSprite_pPal = new int[cGame.nSpr];
            cGame.CLayerSprite_nSpr = new short[cGame.nSpr];
            cGame.CLayerSprite_index = new short[cGame.nSpr];
            cGame.CLayerSprite_nSprFile = new short[cGame.nSpr];
            for (k = 0; k < cGame.nSpr; ++k) {
                // Empty slots stay at the array default of 0 here, not 255.
                if (_CLayerSprite_nSpr[k] != 255) {
                    cGame.CLayerSprite_nSpr[k] = (short) _CLayerSprite_nSpr[k];
                    cGame.CLayerSprite_pPal[k] = _CLayerSprite_pPal[k];
                    cGame.CLayerSprite_index[k] = (short) _CLayerSprite_index[k];
                    cGame.CLayerSprite_nSprFile[k] = (short) _CLayerSprite_nSprFile[k];
                }
            }
        }
        cGame.nTileW = Util.File_readShort(data, offset);
        offset += 2;
        cGame.nTileH = Util.File_readShort(data, offset);

        offset += 2;
        // Tiles are 16 pixels wide, so 40 tiles give a 640-pixel map.
        cGame.nMapW = cGame.nTileW << 4;
        cGame.nMapH = cGame.nTileH << 4;
        for (i = 0; i < 3; ++i) {
            cGame.nScrollX[i] = cGame.nDX[i] = 0;
        }
        // Maps with an odd tile width start with nonzero scroll offsets.
        if ((cGame.nTileW & 1) != 0) {
            cGame.nDX[0] = 1;
            cGame.nDX[1] = 7;
            cGame.nDX[2] = 14;
        }

        cGame.CLayer_nLayerType = new int[cGame.nLayer];
        // The hero survives map loads and is only rebuilt after Layer_Release or
        // Layer_ReleaseLayer on a type 15 layer has cleared it.
        if (cGame.s_hero == null) {
            cGame.s_hero = new Hero();
            s_hero.Hero_initHero();
        }

        cGame.nMapLayer = 255;
        if (cGame.nLayerMap == 0) {
            cGame.nLayerMapObj = null;
            cGame.pLayerMapObj = null;
        } else {
            cGame.nLayerMapObj = new short[cGame.nLayerMap];
            cGame.pLayerMapObj = new cActor[cGame.nLayerMap][];
        }
        if (cGame.nLayerMob == 0) {
            cGame.nLayerMobObj = null;
            cGame.pLayerMobObj = null;
        } else {
            cGame.nLayerMobObj = new short[cGame.nLayerMob];
            cGame.pLayerMobObj = new cActor[cGame.nLayerMob][];
        }

        cGame.pSpecialMob = null;
        Status.m_nWarpIndex = 255;
        cGame.pLockedPortal = null;
        cGame.nLockedPortalIndex = 255;
        cGame.nBossLayer = 0;
        cGame.nBossChild = 0;
        cGame.nBossChildCall = 0;


        cGame.nLCDW = GAME_WIDTH;
        cGame.nLCDH = GAME_HEIGHT;
        if (cGame.m_pMenu.m_bMainMenu) {
            cGame.nLCDH = GAME_HEIGHT;
        }
        cGame.nLCDY = cGame.nLCDX = 0;
        cGame.nLCDBX1 = cGame.nLCDBY1 = 0;
        cGame.nLCDBX2 = cGame.nMapW - 1 - cGame.nLCDW;
        // A map no taller than the screen gives a negative bound, which is clamped to 0. For
        // example, 320 - 1 - 320 = -1 becomes 0.
        cGame.nLCDBY2 = cGame.nMapH - 1 - cGame.nLCDH;
        if (cGame.nLCDBY2 < 0) {
            cGame.nLCDBY2 = 0;
        }
        cGame.nLCDMX1 = cGame.nLCDW >> 1;
        cGame.nLCDMX2 = cGame.nLCDW >> 1;
        // The vertical scroll dead zone is 16 pixels around half the screen height, shifted down
        // by j. With a height of 320 on a wide screen, map 2 gives 152..168 and map 1 gives
        // 172..188.
        n = cGame.nLCDH >> 1;

        if (cGame.nLCDW < 240) {
            if (nMap == 1) {
                j = 30;
            } else {
                j = 0;
            }
            cGame.nLCDMY1 = (n + j) - 8;
            cGame.nLCDMY2 = (n + j) + 8;
        } else {
            if (cGame.nLCDW > 300) {
                if (nMap == 1) {
                    j = 20;
                } else {
                    j = 0;
                }
                cGame.nLCDMY1 = (n + j) - 8;
                cGame.nLCDMY2 = (n + j) + 8;
            } else {
                // Screen widths from 240 to 300 always get the 20-pixel shift, whatever the map.
                cGame.nLCDMY1 = (n + 20) - 8;
                cGame.nLCDMY2 = (n + 20) + 8;
            }
        }


        cGame.nBX = cGame.nLCDW + 100;
        cGame.nBY = cGame.nLCDH + 90;

        Layer_InitLayerIndex();
        j = offset;
        for (k = 0; k < cGame.nLayer; k++) {
            // Layer_InstallLayer returns the offset of the next layer record, and 0 stops loading.
            j = Layer_InstallLayer(data, j, k);
            if (j == 0) {
                // Layer install stopped: place the view at a random bottom corner and scroll from there
                if (Util.getRandom(2) == 0) {
                    cGame.nLCDY = cGame.nLCDX = 0;
                    cGame.nLCDY = cGame.nLCDBY2;
                    cGame.nDX[0] = 1 + 1;
                    cGame.nDX[1] = 0;
                } else {
                    cGame.nLCDX = cGame.nLCDBX2;
                    cGame.nLCDY = cGame.nLCDBY2;
                    cGame.nDX[0] = -2;
                    cGame.nDX[1] = 0;
                }
                // Returning here skips everything below, so effects, arms, pet, BGM, timers and
                // the tip are not reset for this map.
                return;
            }
        }
        // If no layer set the hero layer during install, it defaults to one past the last layer.
        if (cGame.nLayerHero == 0) {
            cGame.nLayerHero = cGame.nLayer;
        }
        Layer_InitLayerIndex();
        Util.memset(cGame.nEffect, 0, 4);
        cGame.pEffect = new cActor[2];
        for (i = 0; i < 2; i++) {
            cGame.pEffect[i] = null;
        }
        cGame.nArm = 0;
        cGame.pArmLast = null;
        cGame.pArm = null;

        // pSpecialMob was cleared above, so only a layer installed in this call can set it. Its
        // low nibble picks an effect id from 18; nibble 3 gives effect 21 and also moves the mob
        // 30 pixels down.
        if (cGame.pSpecialMob != null) {
            n = (cGame.pSpecialMob.nAttr & 0xF) + 18;
            cActor.Object_createEffect(cGame.m_pHero.pSprBuf, cGame.m_pHero.pSprBuf._currentPal, n, -1, 6, cGame.pSpecialMob.nX, cGame.pSpecialMob.nY - 30, 0);
            if ((cGame.pSpecialMob.nAttr & 0xF) == 3) {
                cGame.pSpecialMob.nY += 30;
            }
        }
        cGame.CLayerUI_nStrItem = 0;
        cGame.CLayerUI_nStrCount = 0;
        cGame.CLayerUI_nStrIndex = 0;
        cGame.CLayerUI_nStr = 0;
        Util.memset(cGame.CLayerUI_nCount, 0, 40);
        for (k = 0; k < 10; k++) {
            cGame.CLayerUI_pString[k] = null;
        }
        // Maps 121 and above run without a pet. On other maps a pet with a type is reloaded and
        // starts at x 10000.
        if (nMap < 121) {

            cGame.m_pPet.nStrCount = 0;
            if (cGame.m_pPet.nType > 0) {

                m_pPet.Pet_LoadPetSprite();
                m_pPet.Pet_setState(0);
                m_pPet.nX = 10000;
                m_pPet.nY = 0;
            }
        } else {
            m_pPet.Pet_Release();
        }
        Map_setLCDPos();
        if (SoundPlayer.m_nNextSnd != 27 && cGame.s_stateCurrent != 1) {
            // Map numbers start at 1, so map n reads its BGM from pMap[n - 1].
            SoundPlayer.Sound_BGM(cGame.pMap[cGame.nMapCurr - 1].nBGM);
        }
        cGame.bDungeon = false;
        cGame.nDungeonY = cGame.nDungeonX = 0;
        cGame.nDotTimerBest = cGame.nDotTimer = cGame.nMainTimer2 = cGame.nMainTimer = 0;
        if (nMap >= 103 && nMap <= 111) {
            // Maps 103..111 use best-time slots 0..8. A non-positive stored time counts as no
            // record.
            cGame.nDotTimerBest = Util.Util_LoadDotData(nMap - 103);
            if (cGame.nDotTimerBest <= 0) {
                cGame.nDotTimerBest = 0;
            }
        }
        if (nMap > 1 && nMap < 121) {
            n = Util.getRandom(34);
            // A roll of 31 shows tip 30 instead. Only maps 2..120 get a tip.
            if (n == 31) {
                n = 30;
            }
            cGame.m_pMenu.m_pTip = cGame.m_pMenu.m_pStrTip[n];
        } else {
            cGame.m_pMenu.m_pTip = null;
        }
    }

    /**
     * Releases the shared storage that layer k's type points at: 1 background images, 3 tile
     * tables and tile images, 15 the hero, 2, 4 and 16 map objects, and any other type mob
     * objects. This reads CLayer_nLayerType, so it must run before that array is cleared.
     */
    static void Layer_ReleaseLayer(int k) {
        int i;
        int nLayerType = cGame.CLayer_nLayerType[k];
        if (nLayerType == 1) {
            if (cGame.CLayerBack_pImgBG != null) {
                cGame.CLayerBack_pImgBG.destroy();
                cGame.CLayerBack_pImgBG = null;
            }
            if (cGame.CLayerBack_pImg != null) {
                cGame.CLayerBack_pImg.destroy();
                cGame.CLayerBack_pImg = null;
            }
        } else {
            if (nLayerType == 3) {
                for (i = cGame.nTileH - 1; i >= 0; i--) {
                    cGame.CLayerTile_nImg[i] = null;
                    cGame.CLayerTile_nAttr[i] = null;
                }
                cGame.CLayerTile_nImg = null;
                cGame.CLayerTile_nAttr = null;
                if (cGame.CLayerTile_nTile != 0) {
                    for (i = cGame.CLayerTile_nTile - 1; i >= 0; i--) {
                        int j;
                        // Each tile holds two image sets, [0] and [1], and both are destroyed.
                        for (j = 0; j < cGame.CLayerTile_pImg[i][0].length; j++) {
                            cGame.CLayerTile_pImg[i][0][j].destroy();
                            cGame.CLayerTile_pImg[i][0][j] = null;
                        }
                        cGame.CLayerTile_pImg[i][0] = null;
                        for (j = 0; j < cGame.CLayerTile_pImg[i][1].length; j++) {
                            cGame.CLayerTile_pImg[i][1][j].destroy();
                            cGame.CLayerTile_pImg[i][1][j] = null;
                        }
                        cGame.CLayerTile_pImg[i][1] = null;
                    }
                    cGame.CLayerTile_pImg = null;
                }
            } else {
                if (nLayerType == 15) {
                    if (cGame.s_hero != null) {
                        cGame.s_hero = null;
                    }
                } else {
                    if (nLayerType == 2 || nLayerType == 4 || nLayerType == 16) {
                        for (i = 0; i < cGame.pLayerMapObj.length; i++) {
                            if (cGame.pLayerMapObj[i] != null) {
                                cGame.pLayerMapObj[i] = null;
                            }
                        }
                    } else {
                        for (i = 0; i < cGame.pLayerMobObj.length; i++) {
                            if (cGame.pLayerMobObj[i] != null) {
                                cGame.pLayerMobObj[i] = null;
                            }
                        }
                    }
                }
            }
        }
    }

    static void Layer_Release() {
        int k;
        if (cGame.pScriptData != null) {
            cGame.pScriptData = null;
        }
        if (cGame.pSkillName != null) {
            cGame.pSkillName.destroy();
            cGame.pSkillName = null;
        }
        if (cGame.pEffect != null) {
            cActor p;
            // Object_ReleaseEffect returns the next effect in the list, so each list is drained
            // until it is empty.
            while (cGame.pEffect[1] != null) {
                p = cGame.pEffect[1];

                cGame.pEffect[1] = cActor.Object_ReleaseEffect(p, 1);
            }
            while (cGame.pEffect[0] != null) {
                p = cGame.pEffect[0];

                cGame.pEffect[0] = cActor.Object_ReleaseEffect(p, 0);
            }
            cGame.pEffect = null;
        }
        // Layers are released in reverse order while CLayer_nLayerType is still set. Sprites are
        // destroyed only after that.
        for (k = cGame.nLayer - 1; k >= 0; k--) {

            Layer_ReleaseLayer(k);
        }
        if (cGame.pLayerMobObj != null) {
            cGame.pLayerMobObj = null;
            cGame.nLayerMobObj = null;
        }
        if (cGame.pLayerMapObj != null) {
            cGame.pLayerMapObj = null;
            cGame.nLayerMapObj = null;
        }

        if (cGame.s_hero != null) {
            cGame.s_hero = null;
        }
        cGame.CLayer_nLayerType = null;
        cGame.CLayerSprite_pPal = null;
        cGame.CLayerSprite_nSpr = null;
        cGame.CLayerSprite_index = null;
        cGame.CLayerSprite_nSprFile = null;

        if (cGame.pSpr != null) {
            for (k = cGame.nSpr - 1; k >= 0; k--) {
                // Slots that point at another slot's sprite hold null, so each sprite is destroyed
                // once.
                if (cGame.pSpr[k] != null) {
                    cGame.pSpr[k].destroy();
                    cGame.pSpr[k] = null;
                }
            }
            cGame.pSpr = null;
        }
        cGame.CPortal_nMap = null;
        cGame.CPortal_nPortal = null;
        cGame.CPortal_nAttr = null;
        // The hero, menu, pet and font are destroyed whether or not a map was loaded.
        cGame.m_pHero.destroy();
        cGame.m_pMenu.Menu_Release();
        cGame.m_pPet.destroy();
        PicFont.destroy();
    }

    /**
     * Returns the first index below nLayer whose mob-layer type matches, or -1 if none does.
     * nLayer must not exceed 12, the length of nLayerMobType.
     */
    static int getLayerIndex(int nLayerType) {
        int layerIndex = -1;
        for (int i = 0; i < nLayer; i++) {
            if (cGame.nLayerMobType[i] == nLayerType) {
                layerIndex = i;
                break;
            }
        }
        return layerIndex;
    }

    static {
        m_nOption = new byte[64];
        nLayerMapType  = new short[4];
        nLayerMobType = new short[12];
        nEffect = new short[2];
        nScrollX = new int[3];
        nDX = new short[3];
    }
}
