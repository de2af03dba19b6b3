package com.belromex.game.latale.large;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {

    static public int nLCDW;
    static public int nLCDH;

    static short nLayerMobObj[];
    static short nLayerPortal;
    static cActor pLayerMobObj[][];
    static byte m_nOption[] = new byte[64];
    static int CLayer_nLayerType[];
    static short nLayer;
    static int CEffectScreen_nType;
    static int CLayerUI_nBuf[][];
    static int nTemp;
    static int nQuestTimer;
    static int[] nQuestTimerIndex = new int[2];
    static int CLayerUI_nBufNum;
    static Item pQuest[];
    static int nMapCurr;
    static int nMapNext;
    static short nPortalNext;
    static boolean bScriptMiss;
    static boolean bScriptScroll;
    static boolean bScript;
    static int nScriptCode;
    static int nScript;
    static Image CScript_pImg;
    static int nStr;
    static int nScriptOffset;
    static byte pScriptData[];
    static String[] pScriptString;
    static int nScriptBack;
    static int nScriptLCDState;
    static int nScriptLCDCnt;
    static boolean bPopup;

    public static Hero s_hero;
    public static Image[] s_image;
    static Image pImgFace;
    static CQuest pQuestTimer;
    static ASprite pSkillName;
    static short nSkillEffect;
    static public int nLCDX; // pixel
    static public int nLCDY; // pixel

    static public Hero m_pHero;
    static public Pet m_pPet;
    static Menu m_pMenu;
    static Status m_pStatus;
    public static boolean isShowCharge = false;
    public static boolean isBuyTicket = false;

    void drawSkillEffect() {
        if (nSkillEffect == 255) {
            return;
        }
        int i;
        int j;
        int k;
        int px;
        int py;
        int dx;
        int dy;
        int nx;
        int ny;
        setClip(0, 0, nLCDW, nLCDH);

        // Screen position of the hero, lifted 20 pixels so the effect is centred above the feet.
        nx = s_hero.nX - nLCDX;
        ny = s_hero.nY - nLCDY - 20;
        // The low nibble drives the line burst. It is drawn only for values 0 to 7, and the alpha
        // fades 4, 3, 2, 1 over the first four frames, then holds at 1.
        i = (nSkillEffect & 0x000f);
        if (0 <= i && i < 8) {
            if (i < 4) {
                setAlpha(4 - i);
            } else {
                setAlpha(1);
            }
            setColor(126, 208, 250);
            for (j = 0; j < 7; j++) {
                k = j * 10;
                // Each of the 7 rays uses 10 entries of pSkillEffectPos. The first pair is a start
                // point, scaled by 3. The end point is the pair at offset 0, 2, 4 or 6, or at 8
                // from frame 4 on. For example, frame 2 reads entries j*10+4 and j*10+5.
                px = m_pHero.pSkillEffectPos[k + 0];
                py = m_pHero.pSkillEffectPos[k + 1];
                if (i < 4) {
                    k = i << 1;
                } else {
                    k = 8;
                }
                dx = nx + m_pHero.pSkillEffectPos[j * 10 + k + 0];
                dy = ny + m_pHero.pSkillEffectPos[j * 10 + k + 1];

                if ((j == 0) && (j == 3) && (j == 5)) {
                    drawLine(px * 3 + nx, py * 3 + ny, dx, dy);
                    drawLine(px * 3 + nx + 1, py * 3 + ny, dx + 1, dy);
                } else {
                    drawLine(px * 3 + nx, py * 3 + ny, dx, dy);
                    drawLine(px * 3 + nx, py * 3 + ny + 1, dx, dy + 1);
                    drawLine(px * 3 + nx, py * 3 + ny + 2, dx, dy + 2);
                }
            }
        }
        // The counter runs in two phases. Values 0 to 8 play the opening, and 9 ends it as 255.
        // Values 16 to 22 fall to the else branch, where masking with 0x000f gives 0 to 6, and 23
        // ends it.
        i = (nSkillEffect & 0x001f);
        if (0 <= i && i < 15) {
            if (i < 3) {
                Sprite_drawSprite(m_pHero.pSprSkillEffect[0], 7, 0, i, nx, ny);
            } else if (i == 3) {
                Sprite_drawSprite(m_pHero.pSprSkillEffect[1], 7, 0, 0, nx, ny);
            } else if (i < 6) {
                Sprite_drawSprite(m_pHero.pSprSkillEffect[2], 7, 0, i - 4, nx, ny);
            } else if (i < 8) {
                i -= 6;

                // After i -= 6, i is 0 or 1, so the 12 x and y offsets start at 94/106 or 70/82.
                px = (1 - i) * 24 + 70;
                py = (1 - i) * 24 + 82;
                for (j = 0; j < 12; j++) {
                    Sprite_drawSprite(m_pHero.pSprSkillEffect[3], 7, i, j, nx + m_pHero.pSkillEffectPos[px + j], ny + m_pHero.pSkillEffectPos[py + j]);
                }
            }
            nSkillEffect++;
            if (nSkillEffect > 8) {
                nSkillEffect = 255;
            }
        } else if (0 <= i && i < 31) {
            i &= 0x000f;
            if (i < 2) {
                // The second phase mirrors the first: i of 0 reads 70/82 with frame 1, and i of 1
                // reads 94/106 with frame 0.
                px = i * 24 + 70;
                py = i * 24 + 82;
                for (j = 0; j < 12; j++) {

                    Sprite_drawSprite(m_pHero.pSprSkillEffect[3], 7, 1 - i, j, nx + m_pHero.pSkillEffectPos[px + j], ny + m_pHero.pSkillEffectPos[py + j]);
                }
            } else if (i < 4) {
                Sprite_drawSprite(m_pHero.pSprSkillEffect[2], 7, 1, i - 2, nx, ny);
            } else if (i == 4) {
                Sprite_drawSprite(m_pHero.pSprSkillEffect[1], 7, 0, i - 4, nx, ny);
            } else if (i == 5) {
                Sprite_drawSprite(m_pHero.pSprSkillEffect[0], 7, 1, i - 5, nx, ny);
            }
            nSkillEffect++;
            if (nSkillEffect > 22) {
                nSkillEffect = 255;

            }
        }
        setClipNormal();
    }

    static void Layer_ChangeLayerState() {
        byte j;
        String strMap;

        int i = 0;

        int warpIndex;
        boolean bFlip = s_hero.bFlip;
        Hero pLayerHero = s_hero;

        boolean bPGet = false;
        strMap = "stage" + nMapNext + ".msd";
        // A portal of 255 means return on revive. It enters at portal 55, and bPGet triggers the
        // revive and save below.
        if (nPortalNext == 255) {
            j = (byte) nMapCurr;
            nPortalNext = 55;
            // Only the low 8 bits of nMapCurr survive. For example, 300 becomes 44.
            nMapCurr = j & 0xff;
            bPGet = true;
        }

        // This keeps the map being left, because later tests compare it with nMapNext.
        int jj = nMapCurr;
        int nPortal = nPortalNext;
        // A changed map reloads the layers. Map 102 always reloads, even when re-entered.
        if ((nMapCurr != nMapNext) || (nMapCurr == 102)) {
            m_pMenu.Menu_setCursor(0);
            Layer_Release();
            Layer_LoadLayer(nMapNext);
            if (bPGet) {
                m_pStatus.Status_InitRevive();
                bFlip = pLayerHero.bFlip;
            }

            Layer_CheckPortalActive();

            // Going from map 1 to map 2 clears all quests and warp flags, sets option 10, places
            // the hero at y 232, and saves.
            if ((nMapNext == 2) && (jj == 1)) {
                for (i = 0; i < 48 && Status.m_pItem[1][i].m_nNum != 0; i++) {
                }
                for (int k = 0; k < 4; k++) {
                    for (int l = 0; l < 10; l++) {
                        Status.m_pQuest[k][l].init();
                    }
                }
                Status.m_pQuestLast = null;
                m_nOption[10] = 2;
                for (i = 0; i < 11; i++) {
                    Status.m_nWarpActive[i] = 0;
                }
                Util.Util_FileSave(0, m_nOption, 64);
                pLayerHero.nY = 232;
                Util.Util_SaveGameData();
            }

            if (bPGet) {
                Util.Util_SaveData();
            }
        } else if (nMapCurr == 1) {
            i = getLayerIndex(5);
            nLayerMobObj[i] = 5;
        }

        Status.Status_checkQuestComplete(4, 12, nMapNext, 0);

        CreateQuesteIcon();

        Item.Item_LoadSkillIconImage();
        if (pLayerHero.nClass > 0) {
            if (pSkillName != null) {
                pSkillName.destroy();
                pSkillName = null;
            }
            if (nMapCurr < 121) {
                if (!m_pMenu.bStage) {
                    i = pLayerHero.nClass - 1;
                } else {
                    i = nTemp - 1;
                }
            } else {
                i = 0;
            }
            pSkillName = Sprite_load("skill_name" + i);
        }

        // An HP of 0 means the hero died. The penalty is 5% of exp and of Ely, using integer
        // division: exp 1000 drops to 950, but exp 19 loses nothing.
        if (m_pStatus.m_pStat[0].cStat == 0) {
            Layer_setPopupMessage2(246, 7 * 5 + 5);


            i = (m_pStatus.m_nExp[1] * 5) / 100;
            i = (int) m_pStatus.m_nExp[1] - i;
            if (i < 0) {
                m_pStatus.m_nExp[1] = 0;
            } else {
                m_pStatus.m_nExp[1] = i;
            }

            i = Status.m_nEly - (Status.m_nEly * 5) / 100;
            if (i < 0) {
                Status.m_nEly = 0;
            } else {
                Status.m_nEly = i;
            }

            // Reviving clears every buff and refills HP and SP before positioning.
            CLayerUI_nBufNum = 0;
            for (i = 0; i < 6; i++) {
                Util.memset(CLayerUI_nBuf[i], 0, 8);
            }
            m_pStatus.m_pStat[0].cStat = m_pStatus.getTotalHP();
            m_pStatus.m_pStat[1].cStat = m_pStatus.getTotalSP();
            m_pPet.nBuf = 0;
            s_hero.Hero_InitPos(bFlip, nPortal);

            Util.Util_SaveData();
        } else {
            s_hero.Hero_InitPos(bFlip, nPortal);
        }

        if (CLayerUI_nBufNum > 0) {
            cActor.Object_createEffect(pLayerHero.pSprEffect, 7, 7, -1, 0, 60, 234, 0);
        }

        // Staying on the same map skips the screen transition, unless effect 100 is pending.
        if ((jj == nMapNext) && (nMapCurr != 102)) {
            if (CEffectScreen_nType == 100) {
                i = 101;
                Layer_setEffectScreen(i, 0);
                switchState(9);
            } else {
                switchState(6);
            }
        } else {

            // This forces the effect type to odd, so 4 becomes 5 and 5 stays 5. It also drops bits
            // above 16.
            i = (CEffectScreen_nType & 0xfffe) + 1;
            Layer_setEffectScreen(i, 0);
            switchState(9);
            if (pQuestTimer != null) {
                i = nQuestTimerIndex[0];
                warpIndex = nQuestTimerIndex[1];
                i = (int) Status.m_pQuest[i][warpIndex].m_nQuestNum;
                // If the timed quest timer still equals its full limit (limit*10 ticks) and this
                // map is one of the quest's six maps, the popup is shown and the ticket check is
                // skipped.
                if (nQuestTimer == (pQuest[i].m_nTimeLimit) * 10) {
                    boolean bq = false;
                    for (warpIndex = 0; warpIndex < 6; warpIndex++) {
                        if (pQuest[i].m_nMap[warpIndex] == nMapCurr) {
                            bq = true;
                            break;
                        }
                    }

                    if (bq) {
                        Layer_setPopupMessage2(233, 50);
                        return;
                    }
                }
            }


        }

        // Maps 1 to 4 and 121 never ask for a ticket. Elsewhere, a balance of at least 200 offers
        // the purchase popup with three item names and icons.
        if (nMapNext != 1
                && nMapNext != 2
                && nMapNext != 3
                && nMapNext != 4
                && nMapNext != 121) {
            isShowCharge = false;
            if (!Item.checkTicketExist()) {
                isShowCharge = true;
                isBuyTicket = false;
                if ((AccountManager.getBalance() >= 200)) {
                    isBuyTicket = true;
                    StoreManager.popupMSG = "";
                    StoreManager.popupMSG += getString(-1, null, 31, 0) + "\n";
                    StoreManager.popupMSG += getString(-1, null, 40, 4) + "\n";
                    StoreManager.popupMSG += getString(-1, null, 42, 4) + "\n";
                    StoreManager.cashItemImage[0] = Item.Item_LoadIconImage(0, 31);
                    StoreManager.cashItemImage[1] = Item.Item_LoadIconImage(4, 40);
                    StoreManager.cashItemImage[2] = Item.Item_LoadIconImage(4, 42);
                } else {
                    isBuyTicket = false;
                }
            }
        }

    }

    static void Layer_CheckPortalActive() {

        int k = nLayerPortal;
        for (int i = 0; i < nLayerMobObj[k]; i++) {
            pLayerMobObj[k][i].CheckPortalActive(i);
        }
    }

    static void Layer_LoadScript(int nNum, boolean bNPC) {

        String strMap;
        if (bNPC) {
            strMap = Util.stringFormat(nNum);
            strMap = "npc_" + strMap + ".scd";
        } else {
            // While a memorium warp is active, the warp script replaces the requested one. For
            // example, warp index 3 loads npc script 70.
            if ((Status.m_nMemorium > 0) && (Status.m_nWarpIndex != 255)) {
                nNum = Status.m_nWarpIndex + 67;
                strMap = Util.stringFormat(nNum);
                strMap = "npc_" + strMap + ".scd";
            } else {
                // Map scripts exist only from 121 up. Lower numbers return straight to state 6.
                if (nNum < 121) {
                    Debug.plog("no this script   " + nNum);
                    bScript = false;
                    switchState(6);
                    return;
                }
                strMap = Util.stringFormat(nNum);
                strMap = strMap + ".scd";
            }
        }

        if (Script_LoadScript(strMap)) {
            bScript = true;
            bScriptMiss = false;
            // nScript is stored zero-based.
            nScript = nNum - 1;

            if (nMapCurr == 1) {
                Status.Status_checkQuestComplete(2, 7, nScript + 1, 0);
            }
            switchState(7);

            m_pMenu.bRefresh = true;

        } else {
            bScript = false;
            switchState(6);
        }
    }

    void Layer_ReleaseScript() {
        int i;

        nScriptLCDCnt = 0;
        nScriptLCDState = 0;
        // Images and strings are released only while script data is held.
        if (pScriptData != null) {
            if (CScript_pImg != null) {
                CScript_pImg.destroy();
                CScript_pImg = null;
            }
            if (pImgFace != null) {
                pImgFace.destroy();
                pImgFace = null;
            }
            if (pScriptString != null) {
                for (i = nStr - 1; i >= 0; i--) {
                    pScriptString[i] = null;
                }
                pScriptString = null;
            }
            pScriptData = null;
        }
    }

    void Layer_EndScript() {
        bScript = false;
        nScriptCode = 0;
        // The script read position restarts at 10.
        nScriptOffset = 10;

        Layer_ReleaseScript();
        if (nMapCurr < 121) {
            switchState(6);
        } else {
            // Leaving script map 121 continues as a move from map 1 to map 2, which runs the
            // first-entry reset in Layer_ChangeLayerState.
            if (nMapCurr == 121) {
                nMapCurr = 1;
                nMapNext = 2;
            }
            Layer_ChangeLayerState();
        }
    }

    void Layer_RunScript() {
        int key = 0;
        key = Script_Proc();
        TSystem.clearAllKey();
        // The key returned by the script becomes the only key released this frame.
        TSystem.m_nKeyRelease = key;
        // While the script scrolls, the camera is left where the script put it.
        if (!bScriptScroll) {
            Map_setLCDPos();
        }

        if (bPopup) {
            m_pMenu.Popup_Proc();
        } else if (nScriptBack == 0) {

            s_hero.Hero_KeyProc();
            s_hero.Hero_Proc();
            // Hero state 14 ends after 7 frames. That frame skips layer updates and sound.
            if (s_hero.nState == 14
                    && s_hero.nCount > 7) {
                s_hero.Hero_setState(0);
                return;
            }
            Layer_InitLayerIndex();
            for (int i = 0; i < nLayer; i++) {
                layerUpdate(CLayer_nLayerType[i]);
            }
            Object_CheckMining();
            Object_ProcEffect1();
            Object_ProcEffect0();
            Layer_ProcBuf();
        }


        SoundPlayer.Sound_NextSoundPlay();

    }

    void Layer_ProcBuf() {

    }

    void Layer_PaintBuf() {

        int i, j, dx, dy;
        int nCount = 0;
        int h, w;

        i = nMapCurr;
        // Buff icons are hidden on maps 102 to 111 and from 121 on.
        if (((i < 102) || (i > 111))
                && (i < 121)) {
            // Icons are square cells of the sheet's height, and icon i sits at source x i*w.
            h = s_image[nCount].getHeight();
            w = h;
            dx = 1;
            dy = 1;
            j = 0;
            for (i = 0; i < 7; i++) {
                if (i == (6)) {
                    if (Item.isUseDoubleEXP) {

                        drawRegion(s_image[nCount], (w + 1) * j + dx, dy, w, h, i * w, 0, 0);
                    }
                } else if (CLayerUI_nBuf[i][1] > 0) {

                    // Active buffs are packed left with a 1-pixel gap. With h 12, the third shown
                    // icon is drawn at x 27.
                    drawRegion(s_image[nCount], (w + 1) * j + dx, dy, w, h, i * w, 0, 0);
                    j++;
                }
            }
        }
    }

}
