/*
 * Runs a companion pet that copies its sprite and position from a captured actor (pMob), then
 * follows the hero every tick and draws itself with a speech bubble or an indicator above its
 * head. Pet_ChangePet rolls fresh stats, Pet_Proc moves or teleports the pet and snaps it to the
 * ground via Pet_setLandPos, and Pet_Paint draws it. Pet_SavePetData and Pet_LoadPetData keep the
 * pet in an 80-byte record in save slot 2. A null pSpr makes Proc, Paint, getStat and Save treat
 * the pet as absent, so Pet_LoadPetSprite has to follow Pet_LoadPetData before the restored pet
 * shows.
 */
package com.belromex.game.latale.small;

public class Pet implements ILayer {
    ASprite pSpr;
    /**
     * Stats 0 to 2 grow by dStat on level up; stat 3 is fixed at cStat 1 when rolled.
     */
    CStat[] nStat = new CStat[4];
    int nSkillPoint;
    int nLevel;
    int nIndex;
    int nShadow;
    /**
     * 0 idle, 2 walking toward the hero, 9 running the teleport sequence; 1 is treated like
     * walking when picking the animation.
     */
    int nState;
    /**
     * Frame within the current sprite animation, wrapped in Pet_Proc.
     */
    int nFrame;
    int nAni;
    /**
     * Frame of the indicator animation 32 in the hero's sprite buffer.
     */
    int nFrame2;
    int nStr;
    int pPal;
    /**
     * Ticks left for the speech bubble; it is drawn only while above 10.
     */
    int nStrCount;
    boolean bFlip;
    /**
     * Hero position saved when a teleport starts; the pet reappears there.
     */
    int nOldX;
    int nOldY;
    int[] m_nExp;
    int[] nSkill;
    int nSprFile;
    /**
     * 0 means no pet; otherwise the monster type plus one, so nType - 1 indexes cGame.pMonster.
     */
    int nType;
    int nSprIndex;
    int nHP;
    int nBuf;
    int nCount;
    int nMinute;
    int nX;
    int nY;
    long nTimer;
    cActor pMob;

    Pet() {
        int i;
        for (i = 0; i < 4; i++) {
            nStat[i] = new CStat();
        }
        m_nExp = new int[3];
        nSkill = new int[4];
    }

    /**
     * Returns the pet to the no-pet state; nType 0 makes Pet_Proc and Pet_Paint return at once.
     */
    void Pet_Init() {
        nSkillPoint = 0;
        nLevel = 0;
        nIndex = 0;
        nState = 0;
        nType = 0;
        nStrCount = 0;
        nHP = 0;
        nBuf = 0;
        nCount = 0;
        pSpr = null;

        pMob = null;
    }

    void Pet_Release() {
        destroy();

        pSpr = null;
    }

    /**
     * Releases the current sprite before loading the one named by nSprFile, then uses palette 8
     * for sprites sharing the public palette and the pet's own sprite index otherwise.
     */
    void Pet_LoadPetSprite() {
        Pet_Release();

        pSpr = cGame.Sprite_load(Util.stringFormat(nSprFile));

        if (pSpr.usePublicPal) {
            pPal = 8;
        } else {
            pPal = nSprIndex;
        }

    }


    /**
     * Stats other than 3 are cStat scaled per mille by the matching nSkill, e.g. cStat 50 with
     * nSkill 500 gives 25; stat 3 returns m_nExp[1].
     */
    int Pet_getStat(int _nStat) {
        if (pSpr == null) {
            return 0;
        }

        if (_nStat != 3) {
            return (nStat[_nStat].cStat * nSkill[_nStat]) / 1000;
        } else {
            return m_nExp[1];
        }
    }

    /**
     * Adds each growth value to stats 0 to 2 only; nLevel is left unchanged here.
     */
    void Pet_LevelUP() {
        for (int i = 0; i < 3; i++) {
            nStat[i].cStat += nStat[i].dStat;
        }
    }

    void Pet_ChangePet() {
        // nType stores type plus one, so a pet is rebuilt only when the captured actor's type
        // differs; otherwise only the actor is hidden and nBuf cleared.
        if (nType - 1 != pMob.nType) {            
            nSprFile = cGame.CLayerSprite_nSprFile[pMob.nSpr];

            nSprIndex = cGame.CLayerSprite_index[pMob.nSpr];
            nType = pMob.nType + 1;

            nIndex = cGame.CLayerSprite_index[pMob.nSpr];
            nState = 0;
            nShadow = pMob.nShadow;
            nX = pMob.nX;
            nY = pMob.nY;
            nLevel = 1;
            nAni = 0;
            nFrame = 0;
            bFlip = (cGame.s_hero.nX > pMob.nX);
            nSkillPoint = 1;
            // 16 and 12 bytes cover all four skill ints and all three experience ints.
            Util.memset(cGame.m_pPet.nSkill, 0, 16);
            Util.memset(cGame.m_pPet.m_nExp, 0, 12);
            int n;
            for (int i = 0; i < 4; i++) {
                cGame.m_pPet.nStat[i].init();

                n = Util.Util_getRandom();

                // For non-negative n: stat 0 grows 8 to 15 from a base of 40, 50, 60 or 70; stat 1
                // grows 4 to 10 from 11 to 21; stat 2 grows 5 to 10 from 30 to 50.
                if (i == 0) {
                    cGame.m_pPet.nStat[i].dStat = (n % 8) + 8;
                    cGame.m_pPet.nStat[i].cStat = ((n % 4) * 10) + 40;
                } else if (i == 1) {
                    cGame.m_pPet.nStat[i].dStat = (n % 7) + 4;
                    cGame.m_pPet.nStat[i].cStat = (n % 11) + 11;
                } else if (i == 2) {
                    cGame.m_pPet.nStat[i].dStat = (n % 6) + 5;
                    cGame.m_pPet.nStat[i].cStat = (n % 21) + 30;
                } else if (i == 3) {
                    cGame.m_pPet.nStat[i].dStat = 0;
                    cGame.m_pPet.nStat[i].cStat = 1;
                }
            }
            Pet_LoadPetSprite();
        }
        // Moves the captured actor off screen whether or not the pet changed.
        pMob.nX = -100;


        nBuf = 0;
    }

    /**
     * Places nY on the ground under the pet from the tile attribute, and returns true only when
     * the tile blocks, after clamping nX with Map_setStopPos.
     */
    boolean Pet_setLandPos() {
        int n = cGame.Map_getTileAttr(nX, nY);
        int nx = nX, ny = nY;

        boolean bStop = false;
        // Attributes 18 and 19 redirect the check one 16-pixel tile up or down; the later branches
        // then test that tile's attribute.
        if (n == 18) {
            ny -= 16;
            n = cGame.Map_getTileAttr(nx, ny);
        } else if (n == 19) {
            ny += 16;
            n = cGame.Map_getTileAttr(nx, ny);
        }

        if (n >= 20 && n < 23) {
            // Flat tiles 20 to 22 take a fixed offset inside the tile: 8, 13 or 4; e.g. ny 100 and
            // attribute 21 give 96 + 13 = 109.
            nY = (ny & 0xfff0) + new int[]{8, 13, 4}[n & 3];
        } else if (n > 30) {
            nY = cGame.Map_getLandPosY(nx, ny);
        } else if (n >= 23 && n <= 30) {
            n -= 23;

            nx = cGame.Map_getBaseTileX(n, nx);
            ny = cGame.Map_getBaseTileY(n, ny);

            // Slopes 23 to 30 become 0 to 7; values 0 to 3 shift by 1 for a half-steep slope, 4 to
            // 7 by 0 for a full one, and bit 1 picks rising or falling. For n 2, nY = base + (nX -
            // baseX) / 2.
            int slope = 1 - (n >> 2);
            if ((n & 2) != 0) {
                nY = ny + ((nX - nx) >> slope);
            } else {
                nY = ny - ((nX - nx) >> slope);
            }
        } else if (n < 10 || n == 10 || n == 11) {
            nX = cGame.Map_setStopPos(nX, bFlip);
            bStop = true;
        }

        return bStop;
    }

    /**
     * Resets the frame and picks the base animation: action slot 1 for states 1 and 2, slot 0
     * otherwise; Pet_Paint adds 1 for the flipped copy.
     */
    void Pet_setState(int _nState) {
        nState = (_nState & 0xff);
        nFrame = 0;
        if (nState == 1 || nState == 2) {
            nAni = pSpr.actions[nIndex][1];
        } else {
            nAni = pSpr.actions[nIndex][0];
        }
    }

    /**
     * With bStr true a bubble still showing is kept; false always replaces it. Callers that set
     * nStrCount to 18 afterwards get 8 visible ticks (18 down to 11).
     */
    void Pet_setStr(int _nStr, boolean bStr) {
        if (!bStr || nStrCount == 0) {
            nStr = _nStr;
            nStrCount = 40;
        }
    }

    void Pet_Proc() {
        if (nType < 1) {
            return;
        }

        Item pMon = cGame.pMonster[nType - 1];
        Hero pHero = cGame.s_hero;

        int dx, dy, dw;

        boolean bDir = (pHero.nX > nX);

        if (nBuf > 0) {
            nBuf--;
        }

        if (pSpr != null) {
            // The bubble timer pauses while a popup or screen effect is active.
            if (!cGame.bPopup && cGame.CEffectScreen_nType == 0) {
                if (nStrCount > 0) {
                    nStrCount--;
                } else {
                    nStrCount = 0;
                }
            }

            if (pSpr._CSprAni_m_nCnt[nAni] <= ++nFrame) {
                nFrame = 0;
            }

            if (cGame.m_pHero.pSprBuf._CSprAni_m_nCnt[32] <= ++nFrame2) {
                nFrame2 = 0;
            }

            // Distances are in 16-pixel tiles.
            dx = (pHero.nX >> 4) - (nX >> 4);
            dx = Util.ABS(dx);

            dy = (pHero.nY >> 4) - (nY >> 4);
            dy = Util.ABS(dy);

            // Idle or state 1 switches to walking once the hero is more than 3 tiles away
            // horizontally.
            if (nState <= 1 && dx > 3) {
                Pet_setState(2);
                bFlip = bDir;
            }

            if (nState != 9) {
                if (!pHero.bJump && (pHero.nState < 15 && pHero.ptr == null)) {
                    // In effect this requires a hero state other than 5 and 12. With the hero
                    // grounded and free, a gap over 6 tiles across or 2 tiles down starts the
                    // teleport.
                    if ((pHero.nState != 5) && ((pHero.nState != 12) || (pHero.nState == 5))) {
                        if (dx > 6 || dy > 2) {
                            nOldX = pHero.nX;
                            nOldY = pHero.nY;
                            Pet_setState(9);
                            nCount = 0;
                            cActor.Object_createEffect(cGame.m_pHero.pSprBuf, 7, 30, -1, 3, nX, nY, 0);
                            Pet_setStr(338, false);
                            nStrCount = 18;
                        }
                    }
                }
            }

            switch (nState) {
                case 0:
                    bFlip = bDir;
                    break;
                case 2:
                    byte b = pMon.nWalkMove[nFrame];
                    nX = Util.TRIM(bDir, nX, 6);
                    bFlip = bDir;
                    // Stop distance grows with the monster's nHalf: above 50 gives 68 pixels,
                    // above 40 gives 58, else 48.
                    if (pMon.nHalf > 50) {
                        dw = 68;
                    } else if (pMon.nHalf > 40) {
                        dw = 58;
                    } else {
                        dw = 48;
                    }

                    if (Util.ABS(pHero.nX - nX) < dw) {
                        Pet_setState(0);
                    }
                    break;
                case 9:
                    // Teleport timeline: tick 8 hides the pet at x -100, which also skips painting
                    // and ground snapping; tick 13 plays the effect at the saved spot; tick 20
                    // reappears there idle with bubble 339.
                    if (++nCount == 8) {
                        nX = -100;
                    } else if (nCount == 13) {
                        cActor.Object_createEffect(cGame.m_pHero.pSprBuf, 7, 30, -1, 3, nOldX, nOldY, 0);
                    } else if (nCount == 20) {
                        Pet_setState(0);
                        nCount = 0;
                        nX = nOldX;
                        nY = nOldY;
                        Pet_setStr(339, false);
                        nStrCount = 18;
                    }
                    break;
            }
            if (nX > 0 && nY != 0) {
                Pet_setLandPos();
            }
        }
    }

    /**
     * Draws the shadow, the pet sprite, and above the monster's height either the indicator
     * animation or, while nStrCount exceeds 10, a speech bubble of text width plus 10 with end
     * caps and a tail toward the hero's side.
     */
    void Pet_Paint() {
        int x;
        int y;
        int nHeight;
        int w, hw;
        Hero m_pHero = cGame.m_pHero;
        Menu m_pMenu = cGame.m_pMenu;

        if (pSpr == null) {
            return;
        }

        if (nType < 1) {
            return;
        }

        if (nX <= 0) {
            return;
        }

        x = nX - cGame.nLCDX;
        y = nY - cGame.nLCDY;

        if (nShadow < 128) {
            cGame.Sprite_drawSprite(cGame.s_hero.pSprShadow, 7, nShadow, 0, x, y);
        }

        cGame.Sprite_drawSprite(pSpr, pPal, nAni + (bFlip ? 1 : 0), nFrame, x, y);


        nHeight = cGame.pMonster[nType - 1].nHeight;
        y -= nHeight;

        if (nStrCount <= 10) {
            cGame.Sprite_drawSprite(m_pHero.pSprBuf, m_pHero.pSprBuf.currentPalIndex, 32, nFrame2, x, y);
        } else {
            w = cGame.String_getWidth(m_pMenu.m_pStr[nStr]) + 10;
            hw = w >> 1;

            cGame.fillRectAlpha(x - hw, y - 18, w, 18, 0, 0, 0, 5);

            cGame.setColor(255, 255, 255);
            cGame.drawLine(x - hw, y - 17, x + hw, y - 17);
            cGame.drawLine(x - hw, y - 2, x + hw, y - 2);

            cGame.Sprite_drawSprite(m_pHero.pSprBuf, m_pHero.pSprBuf.currentPalIndex, 35, 0, x - hw + 1, y);
            cGame.Sprite_drawSprite(m_pHero.pSprBuf, m_pHero.pSprBuf.currentPalIndex, 36, 0, x + hw - 1, y);

            cGame.Sprite_drawSprite(m_pHero.pSprBuf, m_pHero.pSprBuf.currentPalIndex, (nX < cGame.s_hero.nX ? 34 : 33), 0, x, y);

            cGame.drawString(m_pMenu.m_pStr[nStr], x, y - 14, 1, cGame.PIC_FONT_SMALL, 2);
        }
    }

    /**
     * A pet without a sprite saves an all-zero record, which Pet_LoadPetData reads as no pet.
     * Fields are cast to bytes, so only 0 to 255 round-trips, and nType above 127 loads as no pet.
     */
    void Pet_SavePetData() {
        int i, off = 0;
        byte[] m_nData = new byte[80];
        Util.memset(m_nData, 0, m_nData.length);
        if (pSpr != null) {
            m_nData[off++] = (byte) nType;
            m_nData[off++] = (byte) nLevel;
            m_nData[off++] = (byte) nIndex;
            m_nData[off++] = (byte) nShadow;
            m_nData[off++] = (byte) nSkillPoint;
            m_nData[off++] = (byte) nSprFile;
            m_nData[off++] = (byte) nSprIndex;

            for (i = 0; i < 4; i++) {
                m_nData[off++] = (byte) nSkill[i];
            }
            off = Util.memcpy(m_nData, m_nExp, off, m_nExp.length);
            // Pet_LoadPetData reads each stat field as a 4-byte int in this order, so both sides
            // must agree on width and order.
            for (i = 0; i < 4; i++) {
                off = Util.memcpy(m_nData, nStat[i].cStat, off);
                off = Util.memcpy(m_nData, nStat[i].tStat, off);
                off = Util.memcpy(m_nData, nStat[i].dStat, off);
            }
        }

        Util.Util_FileSave(2, m_nData, m_nData.length);
    }

    /**
     * Restores fields only; the sprite is not loaded here.
     */
    void Pet_LoadPetData() {
        int i, p_off = 0;
        byte[] m_nData = Util.Util_FileLoad(2);
        if (m_nData == null || m_nData[0] <= 0) {
            return;
        }

        nType = Util.File_readunsignedbyte(m_nData, p_off++);
        nLevel = Util.File_readunsignedbyte(m_nData, p_off++);
        nIndex = Util.File_readunsignedbyte(m_nData, p_off++);
        nShadow = Util.File_readunsignedbyte(m_nData, p_off++);
        nSkillPoint = Util.File_readunsignedbyte(m_nData, p_off++);
        nSprFile = Util.File_readunsignedbyte(m_nData, p_off++);
        nSprIndex = Util.File_readunsignedbyte(m_nData, p_off++);

        for (i = 0; i < 4; i++) {
            nSkill[i] = Util.File_readunsignedbyte(m_nData, p_off++);
        }
        p_off = Util.memcpy(m_nExp, m_nData, p_off, m_nExp.length);
        for (i = 0; i < 4; i++) {
            nStat[i].cStat = Util.File_readInt(m_nData, p_off);
            p_off += 4;
            nStat[i].tStat = Util.File_readInt(m_nData, p_off);
            p_off += 4;
            nStat[i].dStat = Util.File_readInt(m_nData, p_off);
            p_off += 4;
        }

    }

    /**
     * Frees the sprite's resources but leaves pSpr set; Pet_Release clears it.
     */
    void destroy() {
        if (pSpr != null) {
            pSpr.destroy();
        }
    }
}
