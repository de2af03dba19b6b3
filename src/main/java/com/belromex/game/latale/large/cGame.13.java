package com.belromex.game.latale.large;

// This file is an excerpt from the cGame class. It holds the effect-screen
// handling, which runs per-frame effect types and reacts to key input.
// Members used here but declared elsewhere in the class:
//   void releaseGuideRes()
//   static void switchState(int state)
//   static void Layer_ChangeLayerState()
//   static void Layer_LoadScript(int nNum, boolean bNPC)
//   void Layer_ReleaseScript()
//   static void Layer_setPopupMessage(int nStr, boolean bChange)
//   static void Layer_setEffectScreen(int nType, int nPause)
//   int getWarpMapCode(int nIndex)
//   void checkWarpState(int nMap)
public class cGame
    implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {

    static byte[] m_nOption = new byte[64];
    public static int LCDW;
    public static int LCDH;
    /**
     * Grid for the tile effects, indexed [row][column], with nH rows and nW columns. A 0 marks an
     * open cell and a 1 a covered one.
     */
    static byte[][] CEffectScreen_pRect;
    static int CEffectScreen_nParam;
    static int CEffectScreen_nType;
    static int CEffectScreen_nPause;
    static int CEffectScreen_nW;
    static int CEffectScreen_nH;
    static int CEffectScreen_nCount;
    static boolean bScript;
    static int nScriptCode;
    static int nScriptOffset;
    static int nScriptCount;
    static String pScriptStr;
    static short nPortalNext;
    static int nMapNext;
    static int nMapCurr;
    static int nQuestTimer;
    static CQuest pQuestTimer;
    public static Hero s_hero;
    static boolean bPopup;
    public static Pet m_pPet;
    public static AnimationPlayer[] s_Sprite;
    static Item[] pQuest;
    static Menu m_pMenu;
    boolean isClick = false;
    private long guideShowTime;
    private int guideSubState;

    /**
     * Advances the current screen effect by one frame. Types up to 109 are timed transitions. Even
     * types finish by changing the layer; odd types finish by loading the current map's script or
     * opening prompt 205. Types from 200 up are prompts driven by key releases.
     */
    void Layer_NewRunScreenEffect() {
        int nNext = 0;
        CEffectScreen_nCount++;
        if (CEffectScreen_nType <= 101) {
            // Fades get a second step here, so they advance two counts per frame.
            CEffectScreen_nCount += 1;
            if (CEffectScreen_nPause != 0)
                if ((CEffectScreen_nType & 1) != 0) {
                    if (CEffectScreen_nCount < CEffectScreen_nPause)
                        CEffectScreen_nCount = CEffectScreen_nPause;
                } else if (CEffectScreen_nCount > CEffectScreen_nPause) {
                    CEffectScreen_nCount = CEffectScreen_nPause;
                    nNext = 1;
                }
            if (CEffectScreen_nCount > CEffectScreen_nParam)
                nNext = 1;
        } else if (CEffectScreen_nType <= 105) {
            // Sweeps move 39 pixels per count. With an LCDW of 240 the screen is covered at count
            // 7, since 6 × 39 is only 234.
            int k = 39;
            if (CEffectScreen_nType < 104) {
                if (CEffectScreen_nCount * k >= LCDW)
                    nNext = 1;
            } else if (CEffectScreen_nCount * k >= LCDH)
                nNext = 1;
            if (nNext != 0) {
                // Once the screen is covered, the sweep holds for further frames and finishes only
                // when nParam reaches 14.
                if (++CEffectScreen_nParam < 14)
                    nNext = 0;
            }
        } else if (CEffectScreen_nType <= 107) {
            // The count was already raised above, so this seed runs only when it entered at -1.
            if (CEffectScreen_nCount == 0) {
                CEffectScreen_pRect[0][0] = 1;
            } else {
                int i;
                int j;
                // Finds the first open column in the top row. If the whole row is covered, the
                // walk continues down the last column instead. That cell starts the next
                // anti-diagonal.
                for (i = 0, j = 0; i < CEffectScreen_nW;) {
                    if (CEffectScreen_pRect[0][i] != 0) {
                        i++;
                        continue;
                    }
                    break;
                }

                if (i == CEffectScreen_nW) {
                    j++;
                    for (i--; j < CEffectScreen_nH;)
                        if (CEffectScreen_pRect[j][i] == 0)
                            break;
                        else
                            j++;

                }
                // Every diagonal is covered; wait out more than 8 further frames before finishing.
                if (j == CEffectScreen_nH) {
                    if (++CEffectScreen_nParam > 8)
                        nNext = 1;
                } else if (i < CEffectScreen_nW) {
                    // Covers one anti-diagonal per frame, going down and to the left. On a 3×2
                    // grid the frames cover (0,0), then (0,1),(1,0), then (0,2),(1,1), then (1,2).
                    CEffectScreen_pRect[j][i] = 1;
                    j++;
                    for (i--; i >= 0 && j < CEffectScreen_nH;) {
                        CEffectScreen_pRect[j][i] = 1;
                        j++;
                        i--;
                    }

                }
            }
        } else if (CEffectScreen_nType <= 109) {
            int count = 0;
            for (int row = 0; row < CEffectScreen_nH; row++) {
                // Clearing the sign bit keeps the remainders below non-negative.
                int i = Util.Util_getRandom() & Integer.MAX_VALUE;
                int x = i % CEffectScreen_nW;
                int y = i % CEffectScreen_nH;
                // Probes along the row, wrapping at nW, until an open cell turns up.
                for (int tries = 0; tries < CEffectScreen_nW; tries++)
                    if (CEffectScreen_pRect[y][x] == 0) {
                        CEffectScreen_pRect[y][x] = 1;
                        count++;
                        // Here nNext only flags that three cells were covered this frame. It is
                        // cleared below so the frame does not finish.
                        if (count > 2) {
                            nNext = 1;
                            break;
                        }
                        // Restarts the row scan to place the next cell.
                        row = -1;
                        break;
                    } else {
                        x++;
                        if (x >= CEffectScreen_nW)
                            x = 0;
                    }

                if (nNext != 0)
                    break;
                y++;
                if (y >= CEffectScreen_nH)
                    ;
            }

            // The count is reset whenever a frame covers three cells. The dissolve therefore
            // finishes after more than 6 frames in a row that each found fewer.
            if (nNext == 0) {
                if (CEffectScreen_nCount > 6)
                    nNext = 1;
            } else {
                nNext = 0;
                CEffectScreen_nCount = 0;
            }
        } else if (CEffectScreen_nType == 200) {
            if (nScriptCode == 8) {
                // While a message is showing, a key closes it only after more than 5 frames, and
                // it closes by itself after 40.
                if ((TSystem.IsAnyKeyPressed() && nScriptCount > 5) || ++nScriptCount > 40) {
                    nScriptCode = 0;
                    pScriptStr = null;
                    m_pMenu.bRefresh = true;
                }
                return;
            }
            // Either key flips the choice between 0 and 1; + binds tighter than &.
            if (TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(65540))
                CEffectScreen_nParam = CEffectScreen_nParam + 1 & 1;
            else if (TSystem.IsKeyRelease(1048608))
                if (CEffectScreen_nParam == 0) {
                    if (nMapCurr >= 97 && nMapCurr <= 99) {
                        nQuestTimer = 0;
                        pQuestTimer = null;
                    }
                    nMapCurr = 200;
                    if (m_nOption[28] == 0) {
                        int k;
                        // Searches quest slots from 3 down for one whose quest has repeat value
                        // 11, and that slot picks the map. Type 202 holds the reverse of this
                        // table, so the two must change together.
                        for (k = 3; k >= 0 && pQuest[Status.m_pQuest[k][0].m_nQuestNum].m_nRepeat != 11; k--)
                            ;
                        if (k >= 0) {
                            if (k == 0)
                                m_nOption[27] = 2;
                            else if (k == 1)
                                m_nOption[27] = 23;
                            else if (k == 2)
                                m_nOption[27] = 61;
                            else if (k == 3)
                                m_nOption[27] = 68;
                        } else {
                            m_nOption[27] = 2;
                        }
                    }
                    // A stored map of 0 falls back to map 2.
                    if (m_nOption[27] == 0)
                        nMapNext = 2;
                    else
                        nMapNext = m_nOption[27];
                    nPortalNext = 55;
                    Layer_setEffectScreen(100, 0);
                    // Starts the fade at count 6 rather than 0, which shortens it.
                    CEffectScreen_nCount = 6;
                } else {
                    int i;
                    // Looks for item type 4, index 43 among the 48 slots of bag 1; ending at 48
                    // means none was found.
                    for (i = 0; i < 48 && (Status.m_pItem[1][i].m_nType != 4 || Status.m_pItem[1][i].m_nIndex != 43); i++)
                        ;
                    if (i == 48) {
                        Layer_setPopupMessage(231, false);
                    } else {
                        Item.Item_usePortion(1, i);
                        s_hero.Hero_setState(0);
                        Layer_setEffectScreen(101, 0);
                        CEffectScreen_nCount = 2;
                        Util.Util_SaveData();
                    }
                }
        } else if (CEffectScreen_nType == 201) {
            if (nScriptCode == 8) {
                if ((TSystem.IsAnyKeyPressed() && nScriptCount > 5) || ++nScriptCount > 40) {
                    nScriptCode = 0;
                    pScriptStr = null;
                    Layer_setEffectScreen(0, 0);
                    switchState(6);
                }
                return;
            }
            if (TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(65540)) {
                CEffectScreen_nParam = CEffectScreen_nParam + 1 & 1;
            } else if (TSystem.IsKeyRelease(1048608)) {
                if (CEffectScreen_nParam == 0) {
                    Util.Util_SaveData();
                    Layer_setPopupMessage(32, false);
                }
            } else if (TSystem.IsKeyRelease(32768)) {
                Layer_setEffectScreen(0, 0);
                switchState(6);
            }
        } else if (CEffectScreen_nType == 206) {
            if (nScriptCode == 8) {
                if ((TSystem.IsAnyKeyPressed() && nScriptCount > 5) || ++nScriptCount > 40) {
                    nScriptCode = 0;
                    pScriptStr = null;
                    Layer_setEffectScreen(0, 0);
                    switchState(6);
                }
                return;
            }
            isClick = false;

            if (TSystem.IsKeyRelease(262160)) {
                isClick = true;
                CEffectScreen_nParam = 0;
            } else if (TSystem.IsKeyRelease(524352)) {
                isClick = true;
                CEffectScreen_nParam = 1;
            }

            if (isClick) {
                if (CEffectScreen_nParam == 0) {
                    checkWarpState(nMapCurr);
                    Util.Util_SaveGameData();
                    Layer_setPopupMessage(32, false);
                } else {
                    Layer_setEffectScreen(0, 0);
                    switchState(6);
                }

            } else if (TSystem.IsKeyRelease(32768)) {
                Layer_setEffectScreen(0, 0);
                switchState(6);
            }

        } else if (CEffectScreen_nType == 203) {
            if (TSystem.IsKeyRelease(65540)) {
                // The warp choice wraps over 11 entries, 0 to 10.
                if (--CEffectScreen_nParam < 0)
                    CEffectScreen_nParam = 10;
            } else if (TSystem.IsKeyRelease(131328)) {
                if (++CEffectScreen_nParam > 10)
                    CEffectScreen_nParam = 0;
            } else if (TSystem.IsKeyRelease(1048608)) {
                if (Status.m_nWarpActive[CEffectScreen_nParam] == 1) {
                    int i;
                    // With no pause set, one item of index 30 is consumed. The bag is re-sorted
                    // only when that stack reaches 0.
                    if (CEffectScreen_nPause == 0)
                        for (i = 0; i < 48; i++)
                            if (Status.m_pItem[1][i].m_nIndex == 30 && --Status.m_pItem[1][i].m_nNum == 0) {
                                Item.Item_sortItem(1, i);
                                break;
                            }
                    // Picks an odd sweep, diagonal or dissolve type, so the layer change leads
                    // into the new map's script. For getRandom(4) in 0..3 this gives 103, 105, 107
                    // or 109.
                    CEffectScreen_nType = (Util.getRandom(4) << 1) + 103;
                    CEffectScreen_nPause = 0;
                    i = getWarpMapCode(CEffectScreen_nParam);
                    nMapCurr = 0;
                    // Only the low byte of the warp code is the map.
                    nMapNext = i & 255;
                    nPortalNext = 51;
                    Layer_ChangeLayerState();
                    SoundPlayer.Sound_setNextSound(27);
                    return;
                }
            } else if (TSystem.IsKeyRelease(32768)) {
                Layer_setEffectScreen(0, 0);
                if (bPopup) {
                    switchState(8);
                    m_pMenu.isDrawEasyButton = false;
                    TSystem.setCurScreen(10);
                } else {
                    switchState(6);
                }
            }
        } else if (CEffectScreen_nType == 205) {
            isClick = false;
            if (TSystem.IsKeyRelease(262160)) {
                CEffectScreen_nParam = 0;
                isClick = true;
            } else if (TSystem.IsKeyRelease(524352)) {
                CEffectScreen_nParam = 1;
                isClick = true;
            }
            if (isClick) {
                isClick = false;
                if (CEffectScreen_nParam == 0) {
                    Layer_setEffectScreen(0, 0);
                    switchState(13);
                    TSystem.setCurScreen(43);
                    guideSubState = 0;
                    guideShowTime = System.currentTimeMillis();
                } else {
                    // Sprite 168 is freed and its slot cleared before the guide resources are
                    // released.
                    if (s_Sprite[168] != null) {
                        s_Sprite[168].destroy();
                        s_Sprite[168] = null;
                    }
                    releaseGuideRes();
                    nMapNext = 121;
                    nPortalNext = 55;
                    int i = Util.getRandom(4) << 1;
                    // An even transition, so it ends by changing the layer toward map 121.
                    Layer_setEffectScreen(102 + i, 0);
                    switchState(9);
                }
            }
        } else if (CEffectScreen_nType == 202) {
            if (TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(65540))
                CEffectScreen_nParam = CEffectScreen_nParam + 1 & 1;
            else if (TSystem.IsKeyRelease(1048608)) {
                bPopup = true;
                m_pMenu.bRefresh = true;
                m_pMenu.Menu_InitParam();
                if (CEffectScreen_nParam == 0)
                    m_pMenu.nMenu1 = 3;
                else
                    m_pMenu.nMenu1 = 5;
                m_pMenu.Menu_setCursor(0);
                TSystem.clearAllKey();
                m_pMenu.Popup_Proc();
                m_pMenu.key13 = 0;
                int i;
                if (CEffectScreen_nParam == 0) {
                    if (m_nOption[28] == 0) {
                        for (i = 3; i >= 0; i--) {
                            if (pQuest[Status.m_pQuest[i][0].m_nQuestNum].m_nRepeat != 11)
                                continue;
                            m_pMenu.key13 = i;
                            break;
                        }

                    } else {
                        // Marks that no quest matched, so the stored map decides the slot below.
                        // When the loop above finds nothing, i also ends at -1.
                        i = -1;
                    }
                    if (i < 0) {
                        if (m_nOption[27] == 2)
                            m_pMenu.key13 = 0;
                        else if (m_nOption[27] == 23)
                            m_pMenu.key13 = 1;
                        else if (m_nOption[27] == 61)
                            m_pMenu.key13 = 2;
                        else if (m_nOption[27] == 68)
                            m_pMenu.key13 = 3;
                        else
                            m_pMenu.key13 = 0;
                    }
                }
                switchState(8);
                TSystem.setCurScreen(6);
                Layer_setEffectScreen(0, 0);
            } else if (TSystem.IsKeyRelease(4227072)) {
                Layer_setEffectScreen(0, 0);
                switchState(6);
            }
        } else if (CEffectScreen_nType == 207) {
            // Values 10 to 19 act as a 10-frame cooldown, after which input is read again.
            if (CEffectScreen_nParam >= 10) {
                if (++CEffectScreen_nParam == 20)
                    CEffectScreen_nParam = 0;
                return;
            }

            isClick = false;
            if (TSystem.IsKeyRelease(262160)) {
                isClick = true;
                CEffectScreen_nParam = 0;
            } else if (TSystem.IsKeyRelease(524352)) {
                isClick = true;
                CEffectScreen_nParam = 1;
            }

            if (isClick) {
                // pMob is set to state 8 and goes through the pet change before it is cleared.
                m_pPet.pMob.Object_setState(8);
                if (CEffectScreen_nParam == 0)
                    m_pPet.Pet_ChangePet();
                Layer_setEffectScreen(0, 0);
                switchState(6);
                m_pPet.pMob = null;
            }
        } else if (CEffectScreen_nType == 208) {
            isClick = false;
            if (TSystem.IsKeyRelease(262160)) {
                CEffectScreen_nParam = 0;
                isClick = true;
            } else if (TSystem.IsKeyRelease(524352)) {
                CEffectScreen_nParam = 1;
                isClick = true;
            }

            if (isClick) {
                if (CEffectScreen_nParam == 0) {
                    // The scan stops at the first empty slot, so items after a gap are not found.
                    for (int i = 0; i < 48 && Status.m_pItem[1][i].m_nNum != 0; i++) {
                        if (Status.m_pItem[1][i].m_nType == 4 && Status.m_pItem[1][i].m_nIndex == 44) {
                            Item.Item_sortItem(1, i);
                            SoundPlayer.Sound_setNextSound(6);
                            break;
                        }
                    }

                    // The counter stops at 5.
                    if (m_nOption[28] < 5) {
                        m_nOption[28]++;
                    }
                    nMapNext = 2;
                    nPortalNext = 255;
                    Layer_setEffectScreen((Util.getRandom(4) << 1) + 102, 0);
                    switchState(9);

                    SoundPlayer.Sound_setNextSound(6);
                } else {
                    Layer_setEffectScreen(0, 0);
                    switchState(6);
                }
            }
        } else if (CEffectScreen_nType == 209) {
            isClick = false;
            if (TSystem.IsKeyRelease(262160)) {
                isClick = true;
                CEffectScreen_nParam = 0;
            } else if (TSystem.IsKeyRelease(524352)) {
                isClick = true;
                CEffectScreen_nParam = 1;
            }

            if (isClick) {
                if (CEffectScreen_nParam == 0) {//cancel
                } else if (CEffectScreen_nParam == 1) { // yes
                    // Undoes pending skill changes across all 4 trees: points come from the backup
                    // and each level from m_nPrt.
                    Status.m_nSkillPoint = Status.m_nSkillPointBackup;
                    int i, k;
                    for (i = 0; i < 4; i++) {
                        for (k = 0; k < Status.getSkillNum(i); k++) {
                            Status.m_pSkill[i][k].m_nNum = Status.m_pSkill[i][k].m_nPrt;
                        }

                    }
                    k = m_pMenu.key13;
                    for (i = 0; i < Status.getSkillNum(k); i++) {
                        Item.m_nItemNum[i] = Status.m_pSkill[k][i].m_nNum;
                    }

                    // The 15 hotkey slots map to icons 25 to 39. A skill hotkey whose skill is
                    // back at level 1 is cleared along with its icon.
                    for (i = 0; i < 15; i++) {
                        if (Status.m_pHotKey[i].m_nType == 6 && Status.m_pSkill[Status.m_pHotKey[i].m_nIndex][Status.m_pHotKey[i].m_nNum].m_nNum == 1) {
                            Status.m_pHotKey[i].init();
                            if (Item.m_pImgIcon[i + 25] != null) {
                                Item.m_pImgIcon[i + 25] = null;
                            }
                        }
                    }
                }

                m_pMenu.nMenu2--;
                m_pMenu.Menu_setCursor(0);
                m_pMenu.nCursor[3] = 0;
                m_pMenu.bRefresh = true;

                Layer_setEffectScreen(0, 0);
                switchState(8);
                TSystem.setCurScreen(6);
            }
        } else if (CEffectScreen_nType == 210) {
            isClick = false;
            if (TSystem.IsKeyRelease(262160)) {
                isClick = true;
                CEffectScreen_nParam = 0;
                m_pMenu.scrollCurrent = m_pMenu.getPreviousScroll();
                // Restores the previous scroll page; each page offsets the icons by 24.
                m_pMenu.Popup_IconChange(m_pMenu.key13, m_pMenu.scrollCurrent * 24);
            } else if (TSystem.IsKeyRelease(524352)) {
                isClick = true;
                CEffectScreen_nParam = 1;
            }
            if (isClick) {
                isClick = false;
                if (CEffectScreen_nParam == 0) {
                    Status.Status_checkQuestItem(m_pMenu.key13, m_pMenu.nMenu3, 0);
                    Item.Item_sortItem(m_pMenu.key13, m_pMenu.nMenu3);
                    m_pMenu.nMenu2 = 0;
                    m_pMenu.nMenu5 = 0;
                    m_pMenu.nMenu7 = 0;
                    m_pMenu.Menu_restoreCursor();
                    TSystem.setCurScreen(9);
                } else if (CEffectScreen_nParam == 1) {
                    m_pMenu.nMenu2 = 5;
                    m_pMenu.nMenu7 = 0;
                    m_pMenu.Menu_backupCursor();
                    m_pMenu.isDrawEasyButton = true;
                    TSystem.setCurScreen(54);
                }
                Layer_setEffectScreen(0, 0);
                switchState(8);
            }
        }
        if (nNext != 0) {
            if ((CEffectScreen_nType & 1) == 0) {
                // A hero in state 24 either resets and changes layer, or, when a pause is set,
                // gets prompt 200 with pause 10.
                if (s_hero.nState == 24) {
                    if (CEffectScreen_nPause == 0) {
                        s_hero.Hero_setState(0);
                        Layer_ChangeLayerState();
                    } else {
                        Layer_setEffectScreen(200, 10);
                        TSystem.setCurScreen(5);
                    }
                } else {
                    if (bScript) {
                        bScript = false;
                        nScriptCode = 0;
                        nScriptOffset = 10;
                        Layer_ReleaseScript();
                        // Leaving the script on map 121 sends play to map 2, with map 1 as the
                        // current map.
                        if (nMapCurr == 121) {
                            nMapCurr = 1;
                            nMapNext = 2;
                        }
                    }
                    Layer_ChangeLayerState();
                }
            } else if (nMapCurr == 1) {
                Layer_setEffectScreen(205, 0);
            } else {
                if (nScriptCode == 8) {
                    // Starting at 30 leaves 11 frames before type 201 closes the message by
                    // itself.
                    nScriptCount = 30;
                    Layer_setEffectScreen(201, 0);
                    // Returning here skips the resets below.
                    return;
                }

                CEffectScreen_nType = 0;
                Layer_LoadScript(nMapCurr, false);
            }
            // These resets also apply to any effect set just above, including its pause.
            CEffectScreen_nPause = 0;
            CEffectScreen_nParam = 0;
            CEffectScreen_nCount = 0;
        }
    }

}
