package com.belromex.game.latale.large;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID,
        INet, IAnimationID {
    static short nKeyCount;

    // Maps a key index to its bit mask; any other value is returned unchanged.
    int getKeyCode(int i) {
        switch (i) {
            case 0:
                return 1 << 0;
            case 1:
                return 1 << 1;
            case 2:
                return 1 << 2;
            case 3:
                return 1 << 3;
            case 4:
                return 1 << 4;
            case 5:
                return 1 << 5;
            case 6:
                return 1 << 6;
            case 7:
                return 1 << 7;
            case 8:
                return 1 << 8;
            case 9:
                return 1 << 9;
            case 10:
                return 1 << 10;
            case 11:
                return 1 << 11;
            case 12:
                return 1 << 12;
            case 13:
                return 1 << 13;
            case 14:
                return 1 << 14;
            case 15:
                return 1 << 15;
            case 16:
                // Indices 16 to 20 also set a lower key bit. Index 16, for example, gives 0x10004
                // (65540), which is the mask Map_keyProcMiniMap tests for up. Index 23 has no case
                // and comes back as 23.
                return 1 << 16 | 1 << 2;
            case 17:
                return 1 << 17 | 1 << 8;

            case 18:
                return 1 << 18 | 1 << 4;
            case 19:
                return 1 << 19 | 1 << 6;
            case 20:
                return 1 << 20 | 1 << 5;
            case 21:
                return 1 << 21;
            case 22:
                return 1 << 22;
            case 24:
                return 1 << 24;
            case 25:
                return 1 << 25;
        }
        return i;
    }

    public static int LCDW, LCDH;
    public static int GAME_HEIGHT;
    public static int GAME_WIDTH;
    static boolean bDungeon;

    static boolean bPopup;
    public static Hero m_pHero;
    static Menu m_pMenu;
    static Status m_pStatus;
    static int nMapCurr;

    static ASprite[] pSpr;
    public static int nTileW, nTileH;

    static short nLayer;

    static short[] nLayerMobType = new short[12];
    static short[] nLayerMobObj;
    static int nMapLayer;
    static cActor[][] pLayerMobObj;
    static cActor[] pEffect;
    static cActor[] pLastEffect = new cActor[2];

    static CQuest pQuestTimer;

    static short nSkillEffect;
    static short CScript_nQuest;
    static byte[] CScript_pQuestState;
    static byte[] CScript_pQuestArray;
    static Item[] pQuest;
    public static int nMapW, nMapH;

    public static Hero s_hero;
    static public Graphics s_g;

    static boolean bScroll;
    public static int nLCDX, nLCDY, nLCDW, nLCDH;
    public static int nLCDMX1, nLCDMX2, nLCDMY1, nLCDMY2;
    public static int nLCDBX1, nLCDBX2, nLCDBY1, nLCDBY2;

    static void CreateQuesteIcon() {
        checkQuestIcon(false);
    }

    /**
     * Finds the first layer of type 5 and gives each of its objects one bubble effect. When bClear
     * is false, new bubbles are created. Otherwise the existing chain from pEffect[1] is walked,
     * one link per object. That walk relies on the chain holding exactly one effect per object, in
     * object order. Types: 36 is waiting or no icon, 34 is the start bubble (ani 3), 35 is the
     * finish bubble (ani 2).
     */
    static void checkQuestIcon(boolean bClear) {
        int i, j, k;
        cActor pObj;
        cActor pNext = null;
        for (i = 0; i < nLayer; i++) {
            if (nLayerMobType[i] == 5) {
                // A first object with nType of 100 or more means this layer gets no quest icons at
                // all.
                if (pLayerMobObj[i][0].nType >= 100) {
                    return;
                }
                break;
            }
        }

        if (i != nLayer) {

            for (j = 0; j < nLayerMobObj[i]; j++) {
                pObj = pLayerMobObj[i][j];
                if (!bClear) {
                    cActor.Object_createEffect(pSpr[0], 7, 4, -1, 36, pObj.nX, pObj.nY, 1);
                    // The bubble just created is read back from pLastEffect[1]. 255 in nCount and
                    // nPrt marks it as not yet tied to any quest.
                    pNext = pLastEffect[1];
                    pNext.nCount = 255;
                    pNext.nPrt = 255;

                } else {
                    if (j == 0) {
                        pNext = pEffect[1];
                    } else {
                        pNext = pNext.pNextObj;
                    }
                }

                if (pNext.nType == 36) {
                    for (k = 0; k < CScript_nQuest; k++) {

                        if (pObj.nType == pQuest[k].m_nFinishNPC) {

                            // 如果是完成任务状态
                            if (CScript_pQuestState[k] == 4) {
                                pNext.nType = 35;
                                pNext.Object_setAni(2);
                                // This packs the layer above the low four bits and the object
                                // below them: i=3, j=5 gives 53. A j above 15 would spill into the
                                // layer bits.
                                pNext.nPrt = (i << 4) | j;
                                pNext.nCount = k;
                                break;
                            } else if (pQuest[k].m_nQuest == 2) { // 物品任务
                                if (CScript_pQuestState[k] == 3) {
                                    pNext.nType = 35;
                                    pNext.Object_setAni(2);
                                    pNext.nPrt = (i << 4) | j;
                                    pNext.nCount = k;
                                }
                                // 失败状态
                                if (CScript_pQuestState[k] == 5) {
                                } else
                                    break;
                            } else {
                                // For other quest kinds, state 3 records the quest index but
                                // leaves the bubble as type 36 with no icon.
                                if (CScript_pQuestState[k] == 3) {
                                    pNext.nCount = k;
                                    break;
                                }
                            }

                        }

                        // 任务未开始
                        if (pObj.nType == pQuest[k].m_nStartNPC && pQuest[k].m_nLevel <= m_pStatus.m_nLevel) {
                            // A start bubble needs a nonzero quest array entry and enough hero
                            // level, and the quest must not be started (state 0).
                            if (CScript_pQuestArray[k] != 0) {
                                if (CScript_pQuestState[k] == 0) {

                                    // 有任务时间限制并且任务时间限制器不为空时，不显示气泡图标，只显示倒计时
                                    if ((pQuest[k].m_nTimeLimit != 0) && (pQuestTimer != null)) {
                                        break;
                                    } else {
                                        // 第一层气泡
                                        pNext.nType = 34;
                                        pNext.Object_setAni(3);
                                        pNext.nPrt = (i << 4) | j;
                                        pNext.nCount = k;
                                        break;
                                    }

                                } else if (CScript_pQuestState[k] == 3 || CScript_pQuestState[k] == 4) {
                                    // 接到任务
                                    break;
                                }
                            }
                        }
                    }
                } else if (pNext.nType == 34) {
                    // 加入等待进度
                    if (pQuestTimer != null && pQuest[pNext.nCount].m_nTimeLimit != 0) {

                        pNext.nType = 36;
                        pNext.Object_setAni(4);
                        pNext.nCount = 0;
                        pNext.nFrame = 0;
                    }
                } else if (pNext.nType == 35) {
                    // A finish bubble for a timed quest reverts to the countdown once the quest
                    // state reaches 4 or more.
                    if ((pQuest[pNext.nCount].m_nTimeLimit > 0) && (CScript_pQuestState[pNext.nCount] >= 4)) {

                        pNext.nType = 36;
                        pNext.Object_setAni(4);
                        pNext.nCount = 0;
                        pNext.nFrame = 0;
                    }
                }

            }
        }
    }

    void layerUpdate(int nLayerType) {
        switch (nLayerType) {
            case 1:
                Map_ProcBackground();
                break;
            case 2:
            case 4:
            case 16:
                Object_ProcMap(nLayerType);
                break;
            case 3:
                Map_ProcTile();
                break;
            case 15:
                break;
            case 5:
                Object_ProcNPC(nLayerType);
                break;
            case 6:
                Object_ProcSwitch(nLayerType);
                break;
            case 7:
                Object_ProcBoard(nLayerType);
                break;
            case 8:
                Object_ProcJump(nLayerType);
                break;
            case 10:
                Object_ProcUbuntu(nLayerType);
                break;
            case 11:
                if (nMapCurr >= 102 && nMapCurr <= 111) {
                    Object_ProcMobDot(nLayerType);
                } else
                    Object_ProcMob(nLayerType);
                break;
            case 12:
                Object_ProcFly(nLayerType);
                break;
            case 13:
                Object_ProcBOSS(nLayerType);
                break;
            case 17:
                Object_ProcDrill(nLayerType);
                break;
            case 18:
                Object_ProcFire(nLayerType);
                break;
            default:
                Object_ProcMobNull(nLayerType);
                break;
        }

    }

    void layerPaint(int nLayerType) {
        switch (nLayerType) {
            case 1:
                Map_drawBackground();
                break;
            case 5:
                Object_drawNPCObject(nLayerType);
                break;
            case 2:
            case 16:
            case 4:
                Object_drawMapObject(nLayerType);
                break;
            case 15:
                break;
            case 3:
                Map_drawTile();
                break;
            case 13:
                Object_drawBossObject(nLayerType);
                break;
            default:
                Object_drawMobObject(nLayerType);
                break;
        }
    }

    static short[][] CLayerTile_nImg;
    static short[][] CLayerTile_nAttr;
    static Image[][][] CLayerTile_pImg;

    static Image CLayerBack_pImgBG; // 背景大图片
    static Image CLayerBack_pImg; // 平铺背景
    static int CLayerBack_nY1;
    static int CLayerBack_nY2;
    static int CLayerBack_nH1;
    static int CLayerBack_nH2;
    static short CLayerBack_nR;
    static short CLayerBack_nG;
    static short CLayerBack_nB;
    static short CLayerBack_nPalInfo;
    static int CLayerBack_nY;

    static int[] nScrollX = new int[3];
    static short[] nDX = new short[3];

    static void Map_setTileAttr(int x, int y, int nAttr) {
        // Bits 6 and 7 hold the tile image bank and are kept. Only the low six attribute bits are
        // replaced, so nAttr must fit in 0x3f.
        CLayerTile_nAttr[y >> 4][x >> 4] &= 0xc0;
        CLayerTile_nAttr[y >> 4][x >> 4] |= nAttr;
    }

    static int Map_setStopPos(int nAttr, boolean bSign) {
        int offx;
        if (bSign) {
            // This snaps to 16-pixel tiles: with 37, true gives 32-2=30 and false gives 48+2=50,
            // two pixels outside the tile edge.
            offx = (nAttr & 0xfff0) - 2;
        } else {
            offx = ((nAttr + 16) & 0xfff0) + 2;

        }
        return offx;
    }

    static int Map_getTileAttr(int x, int y) {
        int bx, by;
        if ((x < 0) || (y < 0))
            return 0;
        bx = x >> 4;
        by = y >> 4;

        if ((bx >= nTileW) || (by >= nTileH))
            return 0;
        // Only the low six bits are returned. Positions left of, above or past the map read as 0.
        return CLayerTile_nAttr[by][bx] & 0x3f;
    }

    static int Map_getBaseTileX(int f, int x) {
        short[] baseX = { 0, 16, 16, 0 };
        short[] offsetX = { 0, 0, 0, 0, 8, -8, -8, 8 };
        // f selects the corner. The low two bits pick the base column, and f 4 to 7 also shift by
        // half a tile. f must be 0 to 7, or offsetX throws. Example: f=4, x=37 gives 32+8=40.
        return ((x + baseX[f & 3]) & 0xfff0) + offsetX[f];
    }

    static int Map_getBaseTileY(int f, int y) {
        short[] baseY = { 16, 0, 16, 0 };
        return ((y + baseY[f & 3]) & 0xfff0);
    }

    static int Map_getLandPosY(int bx, int by) {
        int x, y, dx;
        short TILE_TABLE_HEIGHT[] = { 8, 13, 4 };
        x = bx;
        dx = -16;
        // search left of the start first, then right of it
        for (;;) {
            x += dx;
            if (by < 0)
                y = 0xfe;
            else if (by >= nMapH)
                y = 0;
            else
                y = Map_getTileAttr(x, by);

            if (y >= 20 && y <= 22) {
                // Slopes 20, 21 and 22 land 8, 13 and 4 pixels into the tile row, and attribute 60
                // lands at 8. Those are also the default.
                return (by & 0xfff0) + TILE_TABLE_HEIGHT[y & 3];
            }
            if (y == 60) {
                return (by & 0xfff0) + TILE_TABLE_HEIGHT[0];
            }
            if (y >= 20) {
                continue;
            }
            if (dx > 0) {
                break;
            }
            x = bx;
            dx = 16;
        }
        return (by & 0xfff0) + TILE_TABLE_HEIGHT[0];
    }

    static void Map_setLCDPos() {
        int x = nLCDX;
        int y = nLCDY;
        if (bScroll) {

            // The camera moves only when the hero leaves the dead zone [nLCDMX1, nLCDMX2]. The
            // result is then clamped to the scroll bounds, and horizontal scrolling happens only
            // when bScroll is set.
            if (s_hero.nX < nLCDX + nLCDMX1)
                x = s_hero.nX - nLCDMX1;
            else if (s_hero.nX > nLCDX + nLCDMX2)
                x = s_hero.nX - nLCDMX2;
            if (x < nLCDBX1) {
                nLCDX = nLCDBX1;
            } else if (x > nLCDBX2) {
                nLCDX = nLCDBX2;
            } else {
                nLCDX = x;
            }
        }

        if (s_hero.nY < nLCDY + nLCDMY1)
            y = s_hero.nY - nLCDMY1;
        else if (s_hero.nY > nLCDY + nLCDMY2)
            y = s_hero.nY - nLCDMY2;
        if (y < nLCDBY1) {
            nLCDY = nLCDBY1;
        } else if (y > nLCDBY2) {
            nLCDY = nLCDBY2;
        } else {
            nLCDY = y;
        }

    }

    void Map_ProcBackground() {
        Image pImg = CLayerBack_pImg;
        int width;
        if (pImg != null) {
            width = pImg.getWidth();
            // Layers 1 and 2 advance only while layer 0 has a positive speed. Once a layer is
            // wholly past the left of the view, it restarts at the right edge.
            if (nDX[0] > 0) {
                if ((nScrollX[0] -= nDX[0]) <= -width) {
                    nScrollX[0] += width;
                }
                if ((nScrollX[1] -= nDX[1]) + nMapW <= nLCDX)
                    nScrollX[1] = nLCDX + nLCDW;
                if ((nScrollX[2] -= nDX[2]) + nMapW <= nLCDX)
                    nScrollX[2] = nLCDX + nLCDW;
            }
        }
    }

    void Map_ProcTile() {
    }

    void Map_drawBackgroundImage() {
        Image pImg = CLayerBack_pImg;
        if (pImg != null) {
            int width, sx, sy;
            width = pImg.getWidth();
            sy = pImg.getHeight();

            // The background moves at a quarter of the camera speed. Java's % can return a
            // negative value, so the do-while may start left of the screen and always draws at
            // least once.
            sx = (nScrollX[0] - (nLCDX >> 2)) % width;
            if (nMapCurr == 25 || nMapCurr == 111) {
                // Maps 25 and 111 follow the camera vertically. All others anchor to nLCDBY2, so
                // their background stays fixed vertically.
                sy = CLayerBack_nY - nLCDY;
            } else {
                sy = CLayerBack_nY - nLCDBY2;
            }
            if (nKeyCount > 0) {
                // Shake offsets apply only for nKeyCount 1 to 5. A value of 6 or more throws.
                sx += (new int[] { -2, 2, -1, -1, 2, -1 })[nKeyCount];
                sy += (new int[] { 1, 1, -2, 2, -1, 0 })[nKeyCount];
            }
            do {
                s_g.drawImage(pImg, sx, sy, 0);
                sx += width;
            } while (sx < (GAME_WIDTH));

        }
    }

    void Map_drawFillRect() {
        int sy, ch, cw, x, y;
        short i;

        cw = nLCDW;
        if (CLayerBack_pImgBG == null) {
            // The colour 255,0,255 turns the two fill bands off.
            if ((CLayerBack_nR != (short) 0xff) || (CLayerBack_nG != 0) || (CLayerBack_nB != (short) 0xff)) {
                int sy2;

                s_g.setColor(CLayerBack_nR, CLayerBack_nG, CLayerBack_nB);
                if (nMapCurr == 25 || nMapCurr == 111) {
                    sy = CLayerBack_nY1 - nLCDY;
                    sy2 = CLayerBack_nY2 - nLCDY;
                } else {
                    sy = CLayerBack_nY1 - nLCDBY2;
                    sy2 = CLayerBack_nY2 - nLCDBY2;
                }
                s_g.fillRect(0, sy, cw, CLayerBack_nH1);
                s_g.fillRect(0, sy2, cw, CLayerBack_nH2);
            }
        } else {
            if (nMapCurr == 25 || nMapCurr == 111) {
                sy = CLayerBack_nY - nLCDY;
            } else {
                sy = CLayerBack_nY - nLCDBY2;
            }
            ch = sy;
            i = CLayerBack_nPalInfo;
            // tile the background image upwards in 421-pixel rows
            for (y = ch - 421; ch >= 0; y -= 421) {
                if (y < GAME_HEIGHT) {
                    x = 0;
                    do {
                        s_g.drawImage(CLayerBack_pImgBG, x, y, 0);
                        x += 10;
                    } while (x < GAME_WIDTH);
                }
                i--;
                ch = y;
            }

        }
    }

    void Map_drawBackground() {
        if (bDungeon) {
            s_g.setColor(0, 0, 0);
            s_g.fillRect(0, 0, nLCDW, nLCDH);
        } else {

            Map_drawFillRect();
            Map_drawBackgroundImage();

        }
    }

    void Map_drawSkillEffectBackground() {
        // Only the low five bits count. 0-3 give black at level 4, 4 gives black at level 3, and
        // 5-6 give white at level 3. From 15 to 30, the low four bits pick the same way: 20 gives
        // 4 and so black at level 3. 7-14, 15 and 31 draw nothing.
        short nSkID = (short) (nSkillEffect & 0x1f);
        if (nSkID < 15) {
            if (nSkID < 4) {
                fillRectAlpha(0, 0, LCDW, LCDH, 0x0, 0x0, 0x0, 4);
            } else if (nSkID == 4) {
                fillRectAlpha(0, 0, LCDW, LCDH, 0x0, 0x0, 0x0, 3);
            } else if (nSkID < 7) {
                fillRectAlpha(0, 0, LCDW, LCDH, 0xFF, 0xFF, 0xFF, 3);
            }

        } else if (nSkID < 31) {
            nSkID &= 0xf;
            if (nSkID < 4) {
                fillRectAlpha(0, 0, LCDW, LCDH, 0x0, 0x0, 0x0, 4);
            } else if (nSkID < 6) {
                fillRectAlpha(0, 0, LCDW, LCDH, 0x0, 0x0, 0x0, 3);
            } else if (nSkID == 6) {
                fillRectAlpha(0, 0, LCDW, LCDH, 0xFF, 0xFF, 0xFF, 3);
            }
        }

    }

    void Map_drawTile() {
        int sx, startBx, bx, by;
        int id, id2, tw, fl;
        int tx, ty, anchor;
        int w, h;

        bx = ((nLCDX) + 1) >> 4;
        by = ((nLCDY) + 1) >> 4;
        // This is the pixel offset of the first tile: nLCDX=37 gives bx=2, tx=32-38=-6.
        tx = (bx << 4) - ((nLCDX) + 1);
        ty = (by << 4) - ((nLCDY) + 1);
        sx = (tx);
        startBx = bx;
        w = nLCDW;
        h = nLCDH;

        if (nKeyCount > 0) {
            sx += (new int[] { -2, 2, -1, -1, 2, -1 })[nKeyCount];
            ty += (new int[] { 1, 1, -2, 2, -1, 0 })[nKeyCount];
            w += (new int[] { -2, 2, -1, -1, 2, -1 })[nKeyCount];
            h += (new int[] { 1, 1, -2, 2, -1, 0 })[nKeyCount];
        }
        do {
            tx = sx;
            bx = startBx;
            do {
                // 255 marks an empty cell. Bit 7 picks the flipped image set, and the attribute's
                // top two bits pick the bank.
                if (CLayerTile_nImg[by][bx] != 255) {
                    id = (short) (CLayerTile_nImg[by][bx] & 0x7f);
                    id2 = (CLayerTile_nAttr[by][bx] >> 6);
                    fl = (CLayerTile_nImg[by][bx] >> 7);
                    tw = 0;
                    anchor = (1 << fl);

                    if (anchor == 1) {
                        tw = 0;
                    } else {
                        tw = 1;
                    }
                    s_g.drawImage(CLayerTile_pImg[id2][tw][id], tx, ty, 0);
                }
                bx++;
                tx += 16;
            } while (tx < w);
            by++;
            // Rows past the map repeat the last row instead of reading out of bounds. Columns are
            // not clamped.
            if (by >= CLayerTile_nImg.length - 1) {
                by = (CLayerTile_nImg.length - 1);
            }
            ty += 16;
        } while (ty < h);

        if (nMapLayer == 255) {
            Map_drawSkillEffectBackground();
        }
    }

    static void Map_initMiniMap() {
        // The mini map shows 80 by 40 tiles centred on the hero.
        m_pMenu.miniX = (s_hero.nX >> 4) - 40;
        m_pMenu.miniY = (s_hero.nY >> 4) - 20;
        if (m_pMenu.miniX < 0) {
            m_pMenu.miniX = 0;
        } else if (m_pMenu.miniX > nTileW - 80) {
            m_pMenu.miniX = nTileW - 80;
        }

        if (m_pMenu.miniY < 0) {
            m_pMenu.miniY = 0;
        } else if (m_pMenu.miniY > nTileH - 40) {
            m_pMenu.miniY = nTileH - 40;
        }
        // On maps smaller than 80 or 40 tiles, the upper clamp goes negative, so 0 is applied
        // again.
        if (m_pMenu.miniX < 0)
            m_pMenu.miniX = 0;
        if (m_pMenu.miniY < 0)
            m_pMenu.miniY = 0;

        // The world map data holds width and height in bytes 0 and 1, then the w*h grid, then an
        // x,y pair per map starting with map 1. With w=10, h=8 and map 3, n is 80+2+4=86.
        int n = m_pHero.pWorldMap[0] * m_pHero.pWorldMap[1] + 2 + ((nMapCurr - 1) << 1);
        m_pMenu.worldX = m_pHero.pWorldMap[n];
        m_pMenu.worldY = m_pHero.pWorldMap[n + 1];

    }

    static void Map_keyProcMiniMap() {
        if (m_pMenu.nMenu1 == 12 && m_pMenu.nMenu4 != 13) {
            // 32768 is 1<<15, and 1048608 is 1<<20|1<<5, the mask for key index 20.
            if (TSystem.IsKeyRelease(32768)) {
                bPopup = false;
                switchState(6);
            } else if (TSystem.IsKeyRelease(1048608)) {
                m_pMenu.bRefresh = true;
                // This parses as (nMenu2+1)&1 and toggles between the mini map and the world map.
                m_pMenu.nMenu2 = m_pMenu.nMenu2 + 1 & 1;
                m_pMenu.nMenu6 = 0;
            }
        } else {
            if (TSystem.IsKeyRelease(32768)) {
                m_pMenu.nMenu1 = 3;
                m_pMenu.nMenu6 = 0;
                m_pMenu.nMenu4 = 0;
                TSystem.setCurScreen(14);
                return;
            }
        }

        if (m_pMenu.nMenu2 == 0) {
            // MiniMap
            if (TSystem.IsKeyHoldRelease(262160)) {
                m_pMenu.miniX -= 3;
                if (m_pMenu.miniX < 0)
                    m_pMenu.miniX = 0;
            } else if (TSystem.IsKeyHoldRelease(524352)) {
                // Maps narrower than 80 tiles, or shorter than 40, cannot scroll that way. The
                // method returns.
                if (nTileW < 80)
                    return;
                m_pMenu.miniX += 3;
                if (m_pMenu.miniX > nTileW - 80)
                    m_pMenu.miniX = nTileW - 80;
            } else if (TSystem.IsKeyHoldRelease(65540)) {
                m_pMenu.miniY -= 3;
                if (m_pMenu.miniY < 0)
                    m_pMenu.miniY = 0;
            } else if (TSystem.IsKeyHoldRelease(131328)) {
                if (nTileH < 40)
                    return;
                m_pMenu.miniY += 3;
                if (m_pMenu.miniY > nTileH - 40)
                    m_pMenu.miniY = nTileH - 40;
            }
        } else {
            // Scroll WorldMap
            byte[] pData = m_pHero.pWorldMap;
            int i = 2;
            int w = m_pHero.pWorldMap[0];
            int h = m_pHero.pWorldMap[1];
            int ox = m_pMenu.worldX;
            int oy = m_pMenu.worldY;
            // The grid starts at byte 2. Cells valued 2 join nodes horizontally and 1 vertically.
            // Nodes sit two cells apart, so each move steps by 2.
            i = oy * w;
            if (TSystem.IsKeyRelease(262160)) {
                if (ox > 1) {

                    if (pData[2 + ox - 1 + i] == 2 && pData[2 + ox - 2 + i] != 0) {
                        m_pMenu.worldX -= 2;
                    }
                }
            } else if (TSystem.IsKeyRelease(524352)) {
                if (ox < w - 2) {
                    if (pData[2 + ox + 1 + i] == 2) {
                        m_pMenu.worldX += 2;
                    }
                }
            } else if (TSystem.IsKeyRelease(65540)) {
                if (oy > 1) {
                    if (pData[2 + ox + i - w] == 1) {
                        m_pMenu.worldY -= 2;
                    }
                }
            } else if (TSystem.IsKeyRelease(131328)) {
                if (oy < h - 2) {
                    if (pData[2 + ox + i + w] == 1 && pData[2 + ox + i + w * 2] != 0) {
                        m_pMenu.worldY += 2;
                    }

                }
            }
        }
    }

}
