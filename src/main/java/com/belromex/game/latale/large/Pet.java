/*
 * Keeps one companion pet that follows the hero. Pet_ChangePet adopts a map actor (pMob) as the
 * pet, rolls random starting stats and loads its sprite. Pet_Proc runs once per tick to move the
 * pet, pick its state and teleport it when it falls too far behind. Pet_Paint draws the pet, its
 * shadow and either a small indicator or a speech box above its head, and Pet_SavePetData and
 * Pet_LoadPetData keep the pet in an 80-byte record in save slot 2. nType is 0 when there is no
 * pet and otherwise the monster type plus one, so methods either return early or index
 * cGame.pMonster with nType - 1.
 */
package com.belromex.game.latale.large;

public class Pet implements ILayer {

    int nHP;
    int nSkillPoint;
    /**
     * Four stats: indexes 0 to 2 grow on level-up, index 3 is set to 1 by Pet_ChangePet, and
     * Pet_getStat reports experience in its place.
     */
    CStat[] nStat = new CStat[4];
    int nLevel;
    int[] m_nExp;
    int nIndex;
    int nState;
    int nType;
    /**
     * Ticks left for the speech box; Pet_Paint shows string nStr while this is above 10.
     */
    int nStrCount;
    ASprite pSpr;
    cActor pMob;
    int nX, nY;
    int nSprIndex;
    int pPal;
    int nAni;
    /**
     * nFrame steps through the pet's own animation, and nFrame2 steps through animation 32 of the
     * hero sprite, which is drawn as the indicator over the pet.
     */
    int nFrame, nFrame2;
    int nShadow;

    boolean bFlip;
    int nBuf, nCount;
    int nStr;
    int nMinute;
    long nTimer;
    int[] nSkill;
    int nSprFile;
    /**
     * Hero position saved when a teleport (state 9) starts; the pet reappears there.
     */
    int nOldX, nOldY;

    /**
     * Allocates the arrays the save record expects: four stats, four skill values and three
     * experience values.
     */
    Pet() {
        for (int i = 0; i < nStat.length; i++)
            nStat[i] = new CStat();
        m_nExp = new int[3];
        nSkill = new int[4];
    }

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

    /**
     * Frees the sprite through destroy and drops the reference; runs before each sprite load.
     */
    void Pet_Release() {

        destroy();
        pSpr = null;
    }

    /**
     * Frees the old sprite first, so a pet swap never holds two sprites; a sprite with a public
     * palette is drawn with palette 8, any other with palette nSprIndex.
     */
    void Pet_LoadPetSprite() {
        Pet_Release();
        String str = Util.stringFormat(nSprFile);
        {
            pSpr = cGame.Sprite_load(str);
            if (pSpr._isPublicPal)
                pPal = 8;
            else {
                pPal = nSprIndex;
            }
        }
    }

    /**
     * Stats 0 to 2 are scaled by the skill value in thousandths, e.g. cStat 50 and nSkill 200 give
     * 50 * 200 / 1000 = 10. Stat 3 returns m_nExp[1] instead, and with no sprite loaded every stat
     * reads 0.
     */
    int Pet_getStat(int _nStat) {
        if (pSpr == null)
            return 0;
        if (_nStat != 3)
            return (nStat[_nStat].cStat * nSkill[_nStat] / 1000);
        else
            return m_nExp[1];
    }

    void Pet_LevelUP() {
        for (int i = 0; i < 3; i++) {
            nStat[i].cStat += nStat[i].dStat;
        }
    }

    void Pet_ChangePet() {
        // nType holds the mob type plus one, so the reset below runs only when a different kind of
        // monster is adopted; adopting the same kind keeps level and stats.
        if (nType - 1 != pMob.nType) {
            nSprFile = cGame.CLayerSprite_nSprFile[pMob.nSpr];
            nSprIndex = cGame.CLayerSprite_index[pMob.nSpr];
            nType = pMob.nType + 1;

            int i = cGame.CLayerSprite_index[pMob.nSpr];
            nIndex = i;
            nState = 0;
            nShadow = pMob.nShadow;
            nX = pMob.nX;
            nY = pMob.nY;
            nLevel = 1;
            nAni = 0;
            nFrame = 0;
            bFlip = cGame.s_hero.nX > pMob.nX;
            nSkillPoint = 1;
            Util.memset(cGame.m_pPet.nSkill, (byte) 0, 4 * 4);
            Util.memset(cGame.m_pPet.m_nExp, (byte) 0, 4 * 3);
            for (i = 0; i < 4; i++) {
                cGame.m_pPet.nStat[i].init();
                // With a non-negative roll, stat 0 starts at 40, 50, 60 or 70 and grows 8 to 15
                // per level, stat 1 starts at 11 to 21 and grows 4 to 10, and stat 2 starts at 30
                // to 50 and grows 5 to 10. For example, j = 13 gives stat 0 a growth of 13 % 8 + 8
                // = 13 and a start of 13 % 4 * 10 + 40 = 50.
                int j = Util.Util_getRandom();
                if (i == 0) {
                    cGame.m_pPet.nStat[i].dStat = j % 8 + 8;
                    cGame.m_pPet.nStat[i].cStat = j % 4 * 10 + 40;
                } else if (i == 1) {
                    cGame.m_pPet.nStat[i].dStat = j % 7 + 4;
                    cGame.m_pPet.nStat[i].cStat = j % 11 + 11;
                } else if (i == 2) {
                    cGame.m_pPet.nStat[i].dStat = j % 6 + 5;
                    cGame.m_pPet.nStat[i].cStat = j % 21 + 30;
                } else if (i == 3) {
                    cGame.m_pPet.nStat[i].dStat = 0;
                    cGame.m_pPet.nStat[i].cStat = 1;
                }
            }

            Pet_LoadPetSprite();
        }
        // Runs even when no reset happened, moving the adopted actor off screen so that only the
        // pet is drawn for it.
        pMob.nX = -100;
        nBuf = 0;

    }

    /**
     * Moves nY onto the ground under the pet by tile attribute, first looking one 16-pixel tile up
     * or down for attributes 18 and 19. Returns true only for attribute 11 or less, where nX is
     * moved by Map_setStopPos instead; attributes 12 to 17 leave the position unchanged.
     */
    boolean Pet_setLandPos() {
        boolean ret = false;
        int attr = cGame.Map_getTileAttr(nX, nY);
        int tx = nX, ty = nY;
        if (attr == 18) {
            ty -= 16;
            attr = cGame.Map_getTileAttr(tx, ty);
        } else if (attr == 19) {
            ty += 16;
            attr = cGame.Map_getTileAttr(tx, ty);
        }

        if (attr >= 20 && attr < 23) {
            // Aligns to the top of the 16-pixel tile and adds an offset chosen by attribute: 20,
            // 21 and 22 pick entries 0, 1 and 2. For example, ty 37 with attribute 21 gives 32 +
            // 13 = 45.
            nY = ty & 0xfff0;
            nY += new int[]{8, 13, 4}[attr & 3];
        } else if (attr > 30) {
            ty = cGame.Map_getLandPosY(tx, ty);
            nY = ty;
        } else if (attr >= 23 && attr <= 30) {
            // Attributes 23 to 26 become 0 to 3 and use n = 1, so nY changes by half the
            // horizontal distance from the tile base; 27 to 30 become 4 to 7 with n = 0, a
            // one-to-one slope. The bit of value 2 picks the direction; e.g. attribute 24 gives 1,
            // so nY = ty - ((nX - tx) >> 1).
            attr -= 23;
            tx = cGame.Map_getBaseTileX(attr, tx);
            ty = cGame.Map_getBaseTileY(attr, ty);
            int n = 1 - (attr >> 2);
            if ((attr & 2) != 0) nY = ty + (nX - tx >> n);
            else nY = ty - (nX - tx >> n);
        } else if (attr < 10 || attr == 10 || attr == 11) {
            nX = cGame.Map_setStopPos(nX, bFlip);
            ret = true;
        }

        return ret;
    }

    void Pet_setState(int _nState) {
        // Only the low byte is kept; states 1 and 2 use the pet's second action, any other state
        // its first.
        nState = _nState & 0xff;
        nFrame = 0;
        if (nState == 1 || nState == 2)
            nAni = pSpr.m_Act[nIndex][1];
        else
            nAni = pSpr.m_Act[nIndex][0];
    }

    /**
     * With bStr true, a string already on show is kept; otherwise the new string is shown for 40
     * ticks.
     */
    void Pet_setStr(int _nStr, boolean bStr) {
        if (!bStr || nStrCount == 0) {
            nStr = _nStr;
            nStrCount = 40;
        }
    }

    void Pet_Proc() {
        if (nType < 1) return;
        int pet = nType - 1;
        Item p = cGame.pMonster[pet];
        Hero h = cGame.s_hero;
        boolean b = h.nX > nX;
        if (nBuf > 0)
            nBuf--;


        if (pSpr != null) {
            int i, j;

            // The speech timer pauses while a popup or screen effect is active.
            if (!cGame.bPopup && cGame.CEffectScreen_nType == 0) {

                if (nStrCount > 0) nStrCount--;
                else nStrCount = 0;
            }

            if (pSpr._CSprAni_m_nCnt[nAni] <= ++nFrame)
                nFrame = 0;
            if (cGame.m_pHero.pSprBuf._CSprAni_m_nCnt[32] <= ++nFrame2)
                nFrame2 = 0;

            // Distances in 16-pixel tiles: j across, i vertical.
            j = (h.nX >> 4) - (nX >> 4);
            j = Util.ABS(j);
            i = (h.nY >> 4) - (nY >> 4);
            i = Util.ABS(i);

            // From idle, a gap of more than three tiles starts walking toward the hero.
            if (nState <= 1 && j > 3) {
                Pet_setState(2);
                bFlip = b;
            }

            // A teleport starts only when the pet is not already teleporting and the hero is in an
            // ordinary standing state, and then only if the gap exceeds six tiles across or two
            // tiles vertically.
            if (nState != 9 && !h.bJump && h.nState < 15 && h.ptr == null && h.nState != 5 && !(h.nState == 12 && h.nState != 5)) {
                if (j > 6 || i > 2) {
                    nOldX = h.nX;
                    nOldY = h.nY;
                    Pet_setState(9);
                    nCount = 0;
                    cActor.Object_createEffect(cGame.m_pHero.pSprBuf, 7, 30, -1, 3, nX, nY, 0);
                    Pet_setStr(338, false);
                    // Overrides the 40 ticks set by Pet_setStr, so this message disappears sooner.
                    nStrCount = 18;
                }
            }

            switch (nState) {
                // Teleport timeline: at tick 8 the pet vanishes, at tick 13 an effect plays at the
                // saved hero spot, and at tick 20 the pet appears there idle and shows string 339.
                case 9:
                    nCount++;
                    if (nCount == 8) nX = -100;
                    else if (nCount == 13)
                        cActor.Object_createEffect(cGame.m_pHero.pSprBuf, 7, 30, -1, 3, nOldX, nOldY, 0);
                    else if (nCount == 20) {
                        Pet_setState(0);
                        nCount = 0;
                        nX = nOldX;
                        nY = nOldY;
                        Pet_setStr(339, false);
                        nStrCount = 18;
                    }
                    break;
                case 0:
                    bFlip = b;
                    break;
                case 2:
                    byte speed = p.nWalkMove[nFrame];
                    // Passes a step of 6 and the hero's side b to Util.TRIM to move nX.
                    i = 6;
                    nX = Util.TRIM(b, nX, i);
                    bFlip = b;

                    // The stopping distance shrinks as nHalf grows: above 50 it is 68, above 40 it
                    // is 58, otherwise 48. For example, nHalf 45 makes the pet stop once within 58
                    // units of the hero.
                    if (p.nHalf > 50)
                        i = 78 - 10;
                    else if (p.nHalf > 40)
                        i = 78 - 20;
                    else
                        i = 78 - 30;

                    if (Util.ABS(h.nX - nX) < i)
                        Pet_setState(0);
                    break;
            }

            // Skipped while the pet is hidden at x = -100 during a teleport.
            if (nX > 0 && nY != 0)
                Pet_setLandPos();
        }

    }

    void Pet_Paint() {
        Hero h = cGame.m_pHero;
        Menu m = cGame.m_pMenu;
        // Nothing is drawn without a sprite, without a pet, or while the pet is hidden at a
        // negative x.
        if (this.pSpr == null || nType < 1 || nX <= 0) return;
        int tx = nX - cGame.nLCDX;
        int ty = nY - cGame.nLCDY;

        // A shadow index of 128 or more draws no shadow.
        if (nShadow < 128) {
            cGame.Sprite_drawSprite(cGame.s_hero.pSprShadow, 7, nShadow, 0, tx, ty);

        }

        cGame.Sprite_drawSprite(this.pSpr, pPal, nAni + (bFlip ? 1 : 0), nFrame, tx, ty);

        int nHeight = cGame.pMonster[nType - 1].nHeight;
        ty -= nHeight;

        {
            // Once the speech timer is 10 or less, only the looping indicator from the hero sprite
            // is drawn.
            if (nStrCount <= 10) {
                cGame.Sprite_drawSprite(h.pSprBuf, h.pSprBuf._currentPal, 32, nFrame2, tx, ty);
            } else {
                // The box is centred on the pet and 18 pixels tall above its head; e.g. a string
                // 40 pixels wide gives dx 50, so the box runs from tx - 25 to tx + 25.
                int dx = cGame.String_getWidth(m.m_pStr[nStr]) + 10;
                int dx_half = (dx >> 1);
                cGame.fillRectAlpha((tx - dx_half), (ty - 18), dx, 18, 0, 0, 0, 5);
                // border lines
                cGame.setColor(255, 255, 255);
                cGame.drawLine((tx - dx_half), (ty + (-17)), (tx + dx_half), (ty + (-17)));
                cGame.drawLine((tx - dx_half), (ty + (-2)), (tx + dx_half), (ty + (-2)));
                // left & right
                cGame.Sprite_drawSprite(h.pSprBuf, h.pSprBuf._currentPal, 35, 0, (tx - dx_half) + 1, ty);
                cGame.Sprite_drawSprite(h.pSprBuf, h.pSprBuf._currentPal, 36, 0, (tx + dx_half) - 1, ty);
                {
                    // Frame 34 or 33, chosen by which side of the hero the pet is on.
                    cGame.Sprite_drawSprite(h.pSprBuf, h.pSprBuf._currentPal, nX < cGame.s_hero.nX ? 34 : 33, 0, tx, ty);
                }
                cGame.drawString(m.m_pStr[nStr], tx, ty - 14, 1, cGame.PIC_FONT_SMALL, 2);
            }
        }
    }

    void Pet_SavePetData() {
        // Record layout: seven single bytes, four skill bytes, the experience values, then cStat,
        // tStat and dStat for each of the four stats. Each single byte keeps only the low 8 bits
        // of its field. Without a sprite, the record is written as all zeros, which
        // Pet_LoadPetData treats as no pet.
        byte buf[] = new byte[20 * 4];
        int pos = 0;

        Util.memset(buf, (byte) 0, buf.length);
        if (pSpr != null) {
            buf[pos++] = (byte) nType;
            buf[pos++] = (byte) nLevel;
            buf[pos++] = (byte) nIndex;
            buf[pos++] = (byte) nShadow;
            buf[pos++] = (byte) nSkillPoint;
            buf[pos++] = (byte) nSprFile;
            buf[pos++] = (byte) nSprIndex;

            for (int i = 0; i < 4; i++)
                buf[pos++] = (byte) nSkill[i];

            pos = Util.memcpy(buf, m_nExp, pos, 3);

            for (int i = 0; i < 4; i++) {
                pos = Util.memcpy(buf, nStat[i].cStat, pos);
                pos = Util.memcpy(buf, nStat[i].tStat, pos);
                pos = Util.memcpy(buf, nStat[i].dStat, pos);
            }
        }

        Util.Util_FileSave(2, buf, buf.length);
    }

    void Pet_LoadPetData() {

        byte data[] = Util.Util_FileLoad(2);
        int pos = 0;
        // A zero first byte (nType) means no pet was saved, so every field is left untouched.
        if (data != null && data[pos] > 0) {
            nType = Util.File_readunsignedbyte(data, pos++);
            nLevel = Util.File_readunsignedbyte(data, pos++);
            nIndex = Util.File_readunsignedbyte(data, pos++);
            nShadow = Util.File_readunsignedbyte(data, pos++);
            nSkillPoint = Util.File_readunsignedbyte(data, pos++);
            nSprFile = Util.File_readunsignedbyte(data, pos++);
            nSprIndex = Util.File_readunsignedbyte(data, pos++);

            for (int i = 0; i < 4; i++)
                nSkill[i] = Util.File_readunsignedbyte(data, pos++);

            pos = Util.memcpy(m_nExp, data, pos, 3);

            // Reads each stat as three 4-byte ints in the order Pet_SavePetData wrote them.
            for (int i = 0; i < 4; i++) {
                nStat[i].cStat = Util.File_readInt(data, pos);
                pos += 4;
                nStat[i].tStat = Util.File_readInt(data, pos);
                pos += 4;
                nStat[i].dStat = Util.File_readInt(data, pos);
                pos += 4;
            }
        }

    }

    void destroy() {
        if (pSpr != null) {
            pSpr.destroy();
        }

    }
}
