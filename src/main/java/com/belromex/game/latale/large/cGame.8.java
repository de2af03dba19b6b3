package com.belromex.game.latale.large;

public class cGame implements IDef,IASprite,IScript,ILayer,IHero,IRms,IGameState,IKey,ISound,IMenu,StringID,INet,IAnimationID
{
	static short CLayerBack_nB;
	static short CLayerBack_nG;
	static int CLayerBack_nH1;
	static int CLayerBack_nH2;
	static short CLayerBack_nPalInfo;
	static int CLayerBack_nQuest;
	static short CLayerBack_nR;
	static int CLayerBack_nTimer;
	static int CLayerBack_nY;
	static int CLayerBack_nY1;
	static int CLayerBack_nY2;
	static Image CLayerBack_pImg;
	static Image CLayerBack_pImgBG;
	static String CLayerBack_pStr;
	static short[] CLayerSprite_index;
	static short[] CLayerSprite_nSpr;
	static short CLayerTile_nTile;
	static int[] CLayer_nLayerType;
	static short[] CPortal_nAttr;
	static Menu m_pMenu;
	static int map_LayerType_Index;
	static int mob_LayerType_Index;
	static int nBossChild;
	static int nBossLayer;
	static short nLayerHero;
	static short[] nLayerMapObj;
	static short[] nLayerMobObj;
	static short nLayerPortal;
	static int nMapCurr;
	public static int nMapH;
	static int nMapLayer;
	static int nMapObjIndex;
	static int nMobObjIndex;
	static short nSpr;
	public static int nTileH;
	public static int nTileW;
	static cActor[][] pLayerMapObj;
	static cActor[][] pLayerMobObj;
	static Item[] pMap;
	static Item[] pMonster;
	static ASprite[] pSpr;
	public static Hero s_hero;
	static short[][] CLayerTile_nAttr;
	static short[][] CLayerTile_nImg;
	static Image[][][] CLayerTile_pImg;
	public static boolean isPublicPal0 = false;
	static byte[] m_nOption = new byte[64];
	static short[] nLayerMapType = new short[4];
	static short[] nLayerMobType = new short[12];
	static short[] CLayerTile_nTileSet = new short[4];
	static int[] map_LayerType = new int[3];
	static int[] mob_LayerType = new int[13];
	/**
	 * Reads one layer record starting at nOff, whose first byte is the layer type, and returns the
	 * offset just past it so the caller can read the next record.
	 */
	static int Layer_InstallLayer(byte[] data, int nOff, int nLay)
    {
        byte nCount[] = new byte[3];
        nCount[0] = 0;
        nCount[1] = 10;
        nCount[2] = 5;
        CLayer_nLayerType[nLay] = (short)Util.File_readunsignedbyte(data, nOff++);
        // In the main menu the first type above 4 ends the reading: its index becomes the hero
        // layer and 0 is returned instead of an offset.
        if(m_pMenu.m_bMainMenu && CLayer_nLayerType[nLay]> 4)
        {
            nLayerHero = (short)nLay;
            nOff = 0;
        } else
        {
            // Zero means no hero layer yet, so only the first layer of type 15 or above is taken.
            // A type 15 layer is the hero record itself, and the stored index is moved one past
            // it.
            if(CLayer_nLayerType[nLay]>= 15 && nLayerHero == 0)
            {
                nLayerHero = (short)nLay;
                if(CLayer_nLayerType[nLay]== 15)
                    nLayerHero++;
            }
            switch(CLayer_nLayerType[nLay])
            {
            case 1: // '\001'
                CLayerBack_pStr = pMap[nMapCurr - 1].name;
                CLayerBack_nQuest = 0;
                // Map numbers are 1-based, as pMap is read at nMapCurr - 1. Maps 121 and above
                // start with a zero timer.
                if(nMapCurr < 121)
                    CLayerBack_nTimer = 50;
                else
                    CLayerBack_nTimer = 0;
                int nID = Util.File_readunsignedbyte(data, nOff++);
                int nPal = 1;
                // Ids 255 and 8 mean no background image. Otherwise the requested id is tried
                // first, then each lower id down to 0, with palette 1, 2, 3 and so on per attempt.
                if(nID != 255 && nID != 8)
                {
                    // try lower-numbered backgrounds until one loads
                    do
                    {
                        String pStr = Util.stringFormat(nID--) + "_bg.bm";
                        // The flag is raised only around the load and cleared right after, so
                        // later loads see it false.
                        isPublicPal0 = true;
                        CLayerBack_pImg = Image_createImagePal(pStr, nPal++);
                        isPublicPal0 = false;
                        if(CLayerBack_pImg != null)
                            break;
                    } while(nID >= 0);
                } else
                {
                    CLayerBack_pImg = null;
                }
                CLayerBack_pImgBG = null;
                // After the fallback loop nID sits one below the id that loaded, so adding 1
                // recovers it: a request for 4 that loads at once leaves nID 3 and nBgIndex 4. If
                // nothing loads the index is 0. Ids 255 and 8 never enter the loop and give 256
                // and 9, so no second backdrop is made for them.
                int nBgIndex = nID + 1;
                // Background ids 0 to 5 also get the shared 100_bg.bm backdrop: id 5 uses palette
                // info 10, ids 2 and 3 use 11, the rest 9. The load palette is one more than that.
                if(nBgIndex < 6)
                {
                    if(nBgIndex == 5)
                        CLayerBack_nPalInfo = 10;
                    else
                    if(nBgIndex == 2 || nBgIndex == 3)
                        CLayerBack_nPalInfo = 11;
                    else
                        CLayerBack_nPalInfo = 9;
                    String pStr = "100_bg.bm";
                    CLayerBack_pImgBG = Image_createImagePal(pStr, CLayerBack_nPalInfo + 1);
                }
                // The record continues with a 2-byte top Y and three colour bytes.
                CLayerBack_nY = Util.File_readShort(data, nOff);
                nOff += 2;
                CLayerBack_nR = (short)Util.File_readunsignedbyte(data, nOff++);
                CLayerBack_nG = (short)Util.File_readunsignedbyte(data, nOff++);
                CLayerBack_nB = (short)Util.File_readunsignedbyte(data, nOff++);
                CLayerBack_nY1 = 0;
                CLayerBack_nH1 = 0;
                // The band above the image is nY tall. With id 8 and no positive Y the band spans
                // the whole map.
                if(CLayerBack_nY > 0)
                    CLayerBack_nH1 = CLayerBack_nY;
                else
                if(nID == 8)
                    CLayerBack_nH1 = nMapH;
                // The band below runs from the image bottom to the map bottom: nY 40, image height
                // 120 and map height 240 give nY2 160 and nH2 80. Without an image, or when the
                // image reaches the map bottom, there is no lower band.
                if(CLayerBack_pImg != null && CLayerBack_nY + CLayerBack_pImg.getHeight() < nMapH)
                {
                    CLayerBack_nY2 = CLayerBack_nY + CLayerBack_pImg.getHeight();
                    CLayerBack_nH2 = nMapH - CLayerBack_nY2;
                } else
                {
                    CLayerBack_nH2 = 0;
                    CLayerBack_nY2 = 0;
                }
                break;

            case 2: // '\002'
            case 4: // '\004'
            case 16: // '\020'
                // nMapLayer keeps the slot of the type 4 layer, which must be taken before
                // nMapObjIndex advances.
                if(CLayer_nLayerType[nLay] == 4)
                    nMapLayer = nMapObjIndex;
                int nMapIdx = nMapObjIndex++;
                nLayerMapType[nMapIdx] = (short)CLayer_nLayerType[nLay];
                nLayerMapObj[nMapIdx] = (short)Util.File_readunsignedbyte(data, nOff++);
                pLayerMapObj[nMapIdx] = new cActor[nLayerMapObj[nMapIdx]];
                setLayer_MapObj_Index(CLayer_nLayerType[nLay], map_LayerType_Index);
                
                map_LayerType_Index = map_LayerType_Index + 1;
                // Each map object is 6 bytes: sprite, animation, 2-byte X, 2-byte Y.
                for(int i = 0; i < nLayerMapObj[nMapIdx]; i++)
                {
                    pLayerMapObj[nMapIdx][i] = new cActor();
                    pLayerMapObj[nMapIdx][i].nSpr = Util.File_readunsignedbyte(data, nOff++);
                    pLayerMapObj[nMapIdx][i].Object_setAni(Util.File_readunsignedbyte(data, nOff++));
                    pLayerMapObj[nMapIdx][i].nX = Util.File_readShort(data, nOff);
                    nOff += 2;
                    pLayerMapObj[nMapIdx][i].nY = Util.File_readShort(data, nOff);
                    nOff += 2;
                    pLayerMapObj[nMapIdx][i].nFrame = 0;
                }

                // On map 102, objects from index 24 on are tied to bits of m_nOption[50]: object
                // 24 to bit 0, object 26 to bit 2. A clear bit advances that object's animation by
                // one.
                if(nMapCurr == 102)
                {
                    for(int m = 24; m < nLayerMapObj[nMapIdx]; m++)
                    {
                        int v = 1 << m - 24;
                        if((m_nOption[50] & v) == 0)
                            pLayerMapObj[nMapIdx][m].Object_setAni(pLayerMapObj[nMapIdx][m].nAni + 1);
                    }

                }
                break;

            case 3: // '\003'
                CLayerTile_nTile = 0;

                for(int j = 0; j < 4; j++)
                {
                    CLayerTile_nTileSet[j] = (short)Util.File_readunsignedbyte(data, nOff++);
                    if(CLayerTile_nTileSet[j] != 255)
                        CLayerTile_nTile++;
                }

                CLayerTile_pImg = new Image[CLayerTile_nTile][][];
                // Only the first nTile entries of the tile set table are read, so unused (255)
                // entries have to come after the used ones.
                for(int j = 0; j < CLayerTile_nTile; j++)
                {
                    int nIndex = 1;
                    int nSet = CLayerTile_nTileSet[j];
                    // try lower-numbered tile sets until one loads
					while(true)
					{
                        // As with the background, each failed load falls back to the next lower
                        // set id while the palette index advances by one.
                        String pStr = Util.stringFormat(nSet--) + "_tile.bm";
                        isPublicPal0 = true;
                        Image pImg = Image_createImagePal(pStr, nIndex++);
                        isPublicPal0 = false;
                        if(pImg != null)
                        {
                            // The strip is cut into 16-pixel tiles, so a 160-pixel-wide strip
                            // yields 10. Row 0 holds the tiles as drawn, and row 1 holds the same
                            // tiles cut with transform 2.
                            int l = pImg.getWidth() >> 4;
                            CLayerTile_pImg[j] = new Image[2][l];
                            for(int k = 0; k < l; k++)
                            {
                                CLayerTile_pImg[j][0][k] = Image.createImage(pImg, k << 4, 0, 16, 16, 0);
                                CLayerTile_pImg[j][1][k] = Image.createImage(pImg, k << 4, 0, 16, 16, 2);
                            }
                            pImg.destroy();
                            if(CLayerTile_pImg[j] == null)
                                Debug.plog("WARRING ***LAYER_TILE*** CLayerTile_pImg[" + j + "] == null, Need load next!");
                            break;
                        }
	                }

                }

                // The grid needs nTileW and nTileH set before this layer. Each cell is two bytes,
                // image then attribute, read row by row.
                CLayerTile_nImg = new short[nTileH][nTileW];
                CLayerTile_nAttr = new short[nTileH][nTileW];
                for(int j = 0; j < nTileH; j++)
                {
                    for(int x = 0; x < nTileW; x++)
                    {
                        CLayerTile_nImg[j][x] = (short)Util.File_readunsignedbyte(data, nOff++);
                        CLayerTile_nAttr[j][x] = (short)Util.File_readunsignedbyte(data, nOff++);
                    }

                }

                // This reads the lower band set by the background layer, so that layer must be
                // installed before the tile layer.
                if(CLayerBack_nH2 == 0)
                    break;
                for(int j = CLayerBack_nY2 >> 4; j < nTileH; j++)
                {
                    int x;
                    for(x = 0; x < nTileW && CLayerTile_nImg[j][x] != 255; x++)
                    {
                    }

                    if(x != nTileW)
                        break;
                    if(x == nTileW && j == nTileH)
                    {
                        CLayerBack_nH2 = 0;
                        CLayerBack_nY2 = 0;
                    }
                }

                break;

            case 15: // '\017'
                if(s_hero == null)
                    s_hero = new Hero();
                s_hero.Hero_setAni(Util.File_readunsignedbyte(data, nOff++));
                s_hero.bFlip = false;
                // Position is reset first so a hero with animation 255 does not keep the previous
                // map's position. Such a record has no coordinates and is only one byte long.
                s_hero.nOldX = s_hero.nOldY = 0;
                s_hero.Hero_setPos(s_hero.nOldX, s_hero.nOldY);
                if(s_hero.nAni != 255)
                {
                    s_hero.nOldX = Util.File_readShort(data, nOff);
                    nOff += 2;
                    s_hero.nOldY = Util.File_readShort(data, nOff);
                    nOff += 2;
                    s_hero.Hero_setPos(s_hero.nOldX, s_hero.nOldY);
                }
                break;

            default:
                int nMobIdx = nMobObjIndex++;
                nLayerMobType[nMobIdx] = (short)CLayer_nLayerType[nLay];
                setLayer_mobObj_index(CLayer_nLayerType[nLay], mob_LayerType_Index);
                mob_LayerType_Index++;
                int nRand = Util.getRandom(100);
                nLayerMobObj[nMobIdx] = (short)Util.File_readunsignedbyte(data, nOff++);
                pLayerMobObj[nMobIdx] = new cActor[nLayerMobObj[nMobIdx]];
                // Each mob object is 8 bytes: sprite, animation, 2-byte X, 2-byte Y, attribute and
                // type.
                for(int i = 0; i < nLayerMobObj[nMobIdx]; i++)
                {
                    pLayerMobObj[nMobIdx][i] = new cActor();
                    pLayerMobObj[nMobIdx][i].nSpr = Util.File_readunsignedbyte(data, nOff++);
                    pLayerMobObj[nMobIdx][i].Object_setAni(Util.File_readunsignedbyte(data, nOff++));
                    pLayerMobObj[nMobIdx][i].nX = Util.File_readShort(data, nOff);
                    nOff += 2;
                    pLayerMobObj[nMobIdx][i].nY = Util.File_readShort(data, nOff);
                    nOff += 2;
                    pLayerMobObj[nMobIdx][i].nOldX = pLayerMobObj[nMobIdx][i].nX;
                    pLayerMobObj[nMobIdx][i].nOldY = pLayerMobObj[nMobIdx][i].nY;
                    pLayerMobObj[nMobIdx][i].nAttr = (short)Util.File_readunsignedbyte(data, nOff++);
                    pLayerMobObj[nMobIdx][i].nType = (short)Util.File_readunsignedbyte(data, nOff++);
                    pLayerMobObj[nMobIdx][i].nState = 0;
                    pLayerMobObj[nMobIdx][i].nFrame = 0;
                    pLayerMobObj[nMobIdx][i].nHP = 0;
                    pLayerMobObj[nMobIdx][i].nIndex = 0;
                    pLayerMobObj[nMobIdx][i].nCount = 0;
                    pLayerMobObj[nMobIdx][i].bFlip = false;
                    pLayerMobObj[nMobIdx][i].nShadow = 128;
                    if(pLayerMobObj[nMobIdx][i].nY > nMapH)
                        pLayerMobObj[nMobIdx][i].nState = 100;
                    if(CLayer_nLayerType[nLay]>= 10 && CLayer_nLayerType[nLay] <= 13)
                    {
                        // Monster types are one-based in the data and used as zero-based pMonster
                        // indices; 0 stays 0.
                        if(pLayerMobObj[nMobIdx][i].nType > 0)
                            pLayerMobObj[nMobIdx][i].nType--;
                        pLayerMobObj[nMobIdx][i].nFrame = -1;
                        pLayerMobObj[nMobIdx][i].nCount = 253;
                        pLayerMobObj[nMobIdx][i].nHP = pMonster[pLayerMobObj[nMobIdx][i].nType].nHP;
                        // Attribute 128 on a type 11 or 12 layer parks the monster off-screen at x
                        // -100 in state 8.
                        if(pLayerMobObj[nMobIdx][i].nAttr == 128 && (CLayer_nLayerType[nLay] == 11 || CLayer_nLayerType[nLay] == 12))
                        {
                            pLayerMobObj[nMobIdx][i].nState = 8;
                            pLayerMobObj[nMobIdx][i].nX = -100;
                            pLayerMobObj[nMobIdx][i].nAttr = 0;
                        }
                        // Type 12 monsters keep their position and get count 254. Other monsters
                        // are moved by Object_setLandPos, and nOldY follows so the move is not
                        // read as motion.
                        if(CLayer_nLayerType[nLay] == 12)
                        {
                            pLayerMobObj[nMobIdx][i].nCount = 254;
                        } else
                        {
                            pLayerMobObj[nMobIdx][i].Object_setLandPos();
                            pLayerMobObj[nMobIdx][i].nOldY = pLayerMobObj[nMobIdx][i].nY;
                            if(CLayer_nLayerType[nLay] == 13)
                            {
                                nBossLayer = (short)(nMobObjIndex - 1);
                                if(pLayerMobObj[nMobIdx][i].nType == 50)
                                {
                                    nBossChild = 4;
                                } else
                                if(pLayerMobObj[nMobIdx][i].nType == 58)
                                    nBossChild = 12;
                            } else
                            if(nRand == 1 && nMapCurr > 1)
                                nRand = 0;
                        }
                        int mobObj_SprID = pLayerMobObj[nMobIdx][i].nSpr;
                        int layerSpr_ID = CLayerSprite_nSpr[mobObj_SprID];
                        ASprite _pSpr = pSpr[layerSpr_ID];
                        int layerSpr_index = CLayerSprite_index[mobObj_SprID];
                        short _nAni = _pSpr.m_Act[layerSpr_index][0];
                        // The object's animation is either the first animation of its action set
                        // or the one after it. Matching the first means unflipped, anything else
                        // flipped: with a set starting at 10, animation 11 gives a flipped object.
                        pLayerMobObj[nMobIdx][i].bFlip = pLayerMobObj[nMobIdx][i].nAni - _nAni != 0;
                        // An animation more than one past the base belongs to another action set,
                        // so every set is searched for one whose base or base + 1 matches.
                        if(pLayerMobObj[nMobIdx][i].nAni - _nAni > 1)
                        {
                            for(int n = 0; n < _pSpr.m_nSprSetCnt; n++)
                            {
                                _nAni = _pSpr.m_Act[n][0];
                                if(pLayerMobObj[nMobIdx][i].nAni != _nAni && pLayerMobObj[nMobIdx][i].nAni != _nAni + 1)
                                    continue;
                                // The found set is written back per sprite id, so later objects
                                // sharing this sprite start from it.
                                CLayerSprite_index[mobObj_SprID] = (short)(n & 255);
                                pLayerMobObj[nMobIdx][i].nIndex = CLayerSprite_index[mobObj_SprID];
                                _nAni = _pSpr.m_Act[CLayerSprite_index[mobObj_SprID]][0];
                                pLayerMobObj[nMobIdx][i].bFlip = pLayerMobObj[nMobIdx][i].nAni - _nAni != 0;
                                break;
                            }

                        } else
                        {
                            pLayerMobObj[nMobIdx][i].nIndex = CLayerSprite_index[mobObj_SprID];
                        }
                    } else
                    if(CLayer_nLayerType[nLay] == 9)
                    {
                        nLayerPortal = (short)(nMobObjIndex - 1);
                        CPortal_nAttr[i] = (short)Map_getTileAttr(pLayerMobObj[nMobIdx][i].nX, pLayerMobObj[nMobIdx][i].nY);
                        int nBtmAttr = 0;
                        // A portal tile with attribute 0 takes the attribute of the tile 16 pixels
                        // below, but only when that tile is inside the map and its attribute is
                        // 51.
                        if(CPortal_nAttr[i] == 0 && pLayerMobObj[nMobIdx][i].nY + 16 < nMapH)
                        {
                            nBtmAttr = Map_getTileAttr(pLayerMobObj[nMobIdx][i].nX, pLayerMobObj[nMobIdx][i].nY + 16);
                            if(nBtmAttr == 51)
                                CPortal_nAttr[i] = (short)(nBtmAttr & 255);
                        }
                        // For an attribute 51 portal, the first object of the layer from
                        // getLayerIndex(5) selects a warp entry by its type minus 67. If that warp
                        // is inactive, the portal tile copies the attribute of its left neighbour;
                        // when the 51 came from the tile below, that tile is changed instead. The
                        // portal then switches to animation 7 and the object's type becomes 78.
                        // Otherwise the object moves off-screen.
                        if(CPortal_nAttr[i] == 51)
                        {
                            int nObj = getLayerIndex(5);
                            if(Status.m_nWarpActive[pLayerMobObj[nObj][0].nType - 67] == 0)
                            {
                                Status.m_nWarpIndex = pLayerMobObj[nObj][0].nType - 67;
                                if(nBtmAttr == 0)
                                    Map_setTileAttr(pLayerMobObj[nMobIdx][i].nX, pLayerMobObj[nMobIdx][i].nY, Map_getTileAttr(pLayerMobObj[nMobIdx][i].nX - 16, pLayerMobObj[nMobIdx][i].nY));
                                else
                                    Map_setTileAttr(pLayerMobObj[nMobIdx][i].nX, pLayerMobObj[nMobIdx][i].nY + 16, Map_getTileAttr(pLayerMobObj[nMobIdx][i].nX - 16, pLayerMobObj[nMobIdx][i].nY + 16));
                                pLayerMobObj[nMobIdx][i].Object_setAni(7);
                                pLayerMobObj[nObj][0].nType = 78;
                            } else
                            {
                                pLayerMobObj[nObj][0].nX = -100;
                            }
                        }
                    }
                    // Monster shadow follows nHalf: up to 30 gives 0, up to 40 gives 1, and above
                    // that 2. nType + 1 is the type byte as read, and the listed ids keep the
                    // default 128.
                    if(CLayer_nLayerType[nLay]>= 11 && CLayer_nLayerType[nLay] <= 13)
                    {
                        int nHp = pMonster[pLayerMobObj[nMobIdx][i].nType].nHalf;
                        if(nHp <= 30)
                            pLayerMobObj[nMobIdx][i].nShadow = 0;
                        else
                        if(nHp <= 40)
                            pLayerMobObj[nMobIdx][i].nShadow = 1;
                        else
                            pLayerMobObj[nMobIdx][i].nShadow = 2;
                        nHp = pLayerMobObj[nMobIdx][i].nType + 1;
                        if(nHp >= 77 && nHp <= 79)
                            pLayerMobObj[nMobIdx][i].nShadow = 128;
                        else
                        if(nHp == 18 || nHp == 25 || nHp == 31 || nHp >= 54 && nHp <= 56 || nHp == 83 || nHp == 84)
                            pLayerMobObj[nMobIdx][i].nShadow = 128;
                    } else
                    if(CLayer_nLayerType[nLay] == 5)
                    {
                        int nHp = pLayerMobObj[nMobIdx][i].nType + 1;
                        if(nHp < 67)
                            pLayerMobObj[nMobIdx][i].nShadow = 0;
                    }
                    int nType = pLayerMobObj[nMobIdx][i].nType;
                    if(CLayer_nLayerType[nLay] == 7)
                    {
                        if(nType >= 20 && nType < 30 || nType >= 40 && nType < 60)
                        {
                            pLayerMobObj[nMobIdx][i].bFlip = true;
                            // OR with 3 sets the low two bits, so animation 8 becomes 11.
                            if(nType >= 50)
                                pLayerMobObj[nMobIdx][i].Object_setAni(pLayerMobObj[nMobIdx][i].nAni | 3);
                        }
                    } else
                    if(CLayer_nLayerType[nLay] == 17)
                    {
                        // Types 120 to 129 are flipped when their attribute is 0, and the
                        // attribute is then cleared, so their count below comes from entry 0.
                        if(nType >= 120 && nType < 130)
                        {
                            pLayerMobObj[nMobIdx][i].bFlip = pLayerMobObj[nMobIdx][i].nAttr == 0;
                            pLayerMobObj[nMobIdx][i].nAttr = 0;
                        }
                        // nCount holds 0, 10 and 5 by attribute, so only attributes 0 to 2 index
                        // it.
                        if(pLayerMobObj[nMobIdx][i].nAni == 1)
                            pLayerMobObj[nMobIdx][i].nCount = nCount[pLayerMobObj[nMobIdx][i].nAttr];
                    }
                }

                break;
            }
        }
        return nOff;
    }
	static void setLayer_MapObj_Index(int nMapLayer,int nIndex)
    {
        switch(nMapLayer)
        {
        case 2: // '\002'
            map_LayerType[0] = nIndex;
            break;

        case 4: // '\004'
            map_LayerType[1] = nIndex;
            break;

        case 16: // '\020'
            map_LayerType[2] = nIndex;
            break;
        }
    }
	/**
	 * Types other than 2, 4 and 16 fall back to the slot of type 2.
	 */
	static int getLayer_MapObj_Index(int nMapLayer)
    {
        int index = 0;
        switch(nMapLayer)
        {
        case 2: // '\002'
            index = map_LayerType[0];
            break;

        case 4: // '\004'
            index = map_LayerType[1];
            break;

        case 16: // '\020'
            index = map_LayerType[2];
            break;

        default:
            index = map_LayerType[0];
            break;
        }
        return index;
    }
	/**
	 * Mob layer types 10 and 11 go to entries 7 and 6. getLayer_MobObj_Index must use the same
	 * mapping. Unknown types are logged and not recorded.
	 */
	static void setLayer_mobObj_index(int nMobObjLayer,int nIndex)
    {
        switch(nMobObjLayer)
        {
        default:
            Debug.error("" + nMobObjLayer);
            break;

        case 14: // '\016'
            mob_LayerType[11] = nIndex;
            break;

        case 17: // '\021'
            mob_LayerType[4] = nIndex;
            break;

        case 5: // '\005'
            mob_LayerType[0] = nIndex;
            break;

        case 6: // '\006'
            mob_LayerType[1] = nIndex;
            break;

        case 7: // '\007'
            mob_LayerType[2] = nIndex;
            break;

        case 8: // '\b'
            mob_LayerType[3] = nIndex;
            break;

        case 18: // '\022'
            mob_LayerType[5] = nIndex;
            break;

        case 10: // '\n'
            mob_LayerType[7] = nIndex;
            break;

        case 11: // '\013'
            mob_LayerType[6] = nIndex;
            break;

        case 12: // '\f'
            mob_LayerType[8] = nIndex;
            break;

        case 13: // '\r'
            mob_LayerType[9] = nIndex;
            break;

        case 9: // '\t'
            mob_LayerType[10] = nIndex;
            break;

        case 19: // '\023'
            mob_LayerType[12] = nIndex;
            break;
        }
    }
	/**
	 * Unknown types fall back to the entry of type 5.
	 */
	static int getLayer_MobObj_Index(int nMobObjLayer)
    {
        int index = 0;
        switch(nMobObjLayer)
        {
        case 9: // '\t'
            index = mob_LayerType[10];
            break;

        case 17: // '\021'
            index = mob_LayerType[4];
            break;

        case 5: // '\005'
            index = mob_LayerType[0];
            break;

        case 6: // '\006'
            index = mob_LayerType[1];
            break;

        case 7: // '\007'
            index = mob_LayerType[2];
            break;

        case 8: // '\b'
            index = mob_LayerType[3];
            break;

        case 18: // '\022'
            index = mob_LayerType[5];
            break;

        case 10: // '\n'
            index = mob_LayerType[7];
            break;

        case 11: // '\013'
            index = mob_LayerType[6];
            break;

        case 12: // '\f'
            index = mob_LayerType[8];
            break;

        case 13: // '\r'
            index = mob_LayerType[9];
            break;

        case 14: // '\016'
            index = mob_LayerType[11];
            break;

        case 19: // '\023'
            index = mob_LayerType[12];
            break;

        default:
            index = mob_LayerType[0];
            break;
        }
        return index;
    }
}
