package com.belromex.game.latale.large;

import javax.microedition.lcdui.Graphics;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID,
        INet, IAnimationID {
    public static AnimationPlayer[] s_Sprite;

    public static Graphics s_g;

    public static int s_stateCurrent;

    public static int PIC_FONT_SMALL = 0;

    public static int LCDW;

    public static int LCDH;

    public static int SCREEN_WIDTH_HALF;

    public static int SCREEN_HEIGHT_HALF;

    static Menu m_pMenu;

    static int CEffectScreen_nType;

    static Status m_pStatus;

    static Item[] pNPC;

    static int nScriptCode;

    static int nScript;

    static String m_pStrTemp;

    static short nPortalNext;

    static int nMapCurr;

    static int nMapNext;

    public static int SCREEN_HEIGHT;

    public static int SCREEN_WIDTH;

    void drawIGM_ITEM() {
        s_Sprite[32].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF, (byte) 0);
    }

    void drawIGM_SKILL() {
        s_Sprite[34].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF, (byte) 0);
    }

    void drawIGM_QUEST() {
        s_Sprite[33].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF, (byte) 0);
    }

    void drawIGM_PET() {
        s_Sprite[35].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF, (byte) 0);
    }

    void drawIGM_OPTION() {
        s_Sprite[36].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF, (byte) 0);
    }

    void updateIGM() {
        if (s_stateCurrent == 8)
            m_pMenu.Popup_NewProc();
    }

    void updateIGM_Status() {
    }

    /**
     * Touch keys 8..14 map to equipment slots 0, 2, 5, 7, 1, 3 and 6. No touch key selects slot 4.
     */
    void updateIGM_EQUIP() {
        boolean isTouch = false;
        if (TSystem.IsTouchKeyRelease(8)) {
            m_pMenu.nMenu3 = 0;
            isTouch = true;
        } else if (TSystem.IsTouchKeyRelease(9)) {
            m_pMenu.nMenu3 = 2;
            isTouch = true;
        } else if (TSystem.IsTouchKeyRelease(10)) {
            m_pMenu.nMenu3 = 5;
            isTouch = true;
        } else if (TSystem.IsTouchKeyRelease(11)) {
            m_pMenu.nMenu3 = 7;
            isTouch = true;
        } else if (TSystem.IsTouchKeyRelease(12)) {
            m_pMenu.nMenu3 = 1;
            isTouch = true;
        } else if (TSystem.IsTouchKeyRelease(13)) {
            m_pMenu.nMenu3 = 3;
            isTouch = true;
        } else if (TSystem.IsTouchKeyRelease(14)) {
            m_pMenu.nMenu3 = 6;
            isTouch = true;
        }
        // An occupied slot opens the detail view and saves the cursor before computing the
        // description page count. An empty slot switches to menu 14 to pick an item for that slot.
        if (isTouch)
            if (Status.m_pEquipItem[m_pMenu.nMenu3].m_nNum > 0) {
                m_pMenu.nMenu2 = 5;
                m_pMenu.nMenu7 = 0;
                m_pMenu.Menu_backupCursor();
                m_pMenu.nScroll = String_getPage(m_pMenu.m_pStr[m_pMenu.m_pMenuOpt[m_pMenu.nMenu4][3]], m_pMenu.nOffset, 0, 152, 126, 14);
            } else {
                m_pMenu.nMenu1 = 14;
                // This must run before nMenu3 is reset, because nMenu3 still holds the touched
                // slot that nMenu7 needs to keep.
                m_pMenu.nMenu7 = m_pMenu.nMenu3;
                m_pMenu.nMenu3 = 0;
                m_pMenu.Menu_setCursor(m_pMenu.m_pPopup.pMainMenu[7][6]);
                m_pMenu.bRefresh = true;
                m_pMenu.Popup_IconChange(m_pMenu.key13, m_pMenu.nMenu7);
            }
    }

    /**
     * Each state chooses its overlay differently: state 8 by menu, state 9 by effect type, and
     * state 7 by script code. Any other state draws no overlay.
     */
    void drawIGM_UI() {
        if (s_stateCurrent == 8) {
            drawIGMButton();
        } else if (s_stateCurrent == 9) {
            if (CEffectScreen_nType == 201) {
                drawNewUI();
            } else if (CEffectScreen_nType == 203 || CEffectScreen_nType == 200)
                drawScriptUI();
        } else if (s_stateCurrent == 7) {
            if (nScriptCode == 20 || nScriptCode >= 50) {
                drawScriptUI();
            } else if (nScriptCode == 8) {
                drawNewUI();
            } else if (nScriptCode == 9)
                drawScriptUI();
        }
    }

    /**
     * Buttons whose x position is derived from SCREEN_WIDTH stay anchored to the right edge.
     * Sprites 21 and 22 appear only when the selected slot holds something.
     */
    public static void drawScriptUI() {
        Item pItem2, pItem;
        switch (m_pMenu.nMenu1) {
            case 20:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                s_Sprite[19].draw(s_g, SCREEN_WIDTH - 648, 111, (byte) 0);
                // The animation advances once for each draw call, so it only moves while this menu
                // is on screen.
                s_Sprite[19].update();
                s_Sprite[20].draw(s_g, SCREEN_WIDTH - 207, 111, (byte) 0);
                s_Sprite[20].update();
                if (Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nNum > 0) {
                    s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                    s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                }
                break;
            case 21:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                // Checks the cursor against the NPC's item count before indexing, because the NPC
                // list can be shorter than the cursor range.
                if (m_pMenu.nMenu3 < pNPC[nScript].m_nItem) {
                    pItem2 = pNPC[nScript].m_pItem[m_pMenu.nMenu3];
                    if (pItem2.m_nNum > 0) {
                        s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                        s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                    }
                }
                break;
            case 22:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                s_Sprite[19].draw(s_g, SCREEN_WIDTH - 648, 111, (byte) 0);
                s_Sprite[19].update();
                s_Sprite[20].draw(s_g, SCREEN_WIDTH - 207, 111, (byte) 0);
                s_Sprite[20].update();
                if (Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nNum > 0) {
                    s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                    s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                }
                break;
            case 23:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                // Reads the saved-item list rather than the carried items, even though the layout
                // is the same as cases 20 and 22.
                pItem = Status.m_pSaveItem[m_pMenu.key13][m_pMenu.nMenu3];
                if (pItem.m_nNum > 0) {
                    s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                    s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                }
                break;
            default:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 155, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 155, SCREEN_HEIGHT - 170, (byte) 0);
                break;
        }
    }

    private void drawIGMButton() {
        switch (m_pMenu.nMenu1) {
            case 0:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                break;
            case 1:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                if (m_pMenu.nMenu2 != 0) {
                    s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                    if (Status.m_pEquipItem[m_pMenu.nMenu3].m_nNum > 0)
                        s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                }
                break;
            case 2:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                s_Sprite[19].draw(s_g, SCREEN_WIDTH - 648, 111, (byte) 0);
                s_Sprite[19].update();
                s_Sprite[20].draw(s_g, SCREEN_WIDTH - 207, 111, (byte) 0);
                s_Sprite[20].update();
                if (Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nNum > 0 && m_pMenu.nMenu2 > 0) {
                    s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                    // Sprite 28 is skipped when nMenu4 or nMenu6 is past its limit, and for the
                    // item with type 4 and index 46.
                    if (m_pMenu.nMenu4 <= 0 && m_pMenu.nMenu6 <= 1 && (Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nType != 4 || Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nIndex != 46))
                        s_Sprite[28].draw(s_g, SCREEN_WIDTH - 188, 209, (byte) 0);
                    s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                }
                break;
            case 3:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                s_Sprite[19].draw(s_g, SCREEN_WIDTH - 648, 111, (byte) 0);
                s_Sprite[19].update();
                s_Sprite[20].draw(s_g, SCREEN_WIDTH - 207, 111, (byte) 0);
                s_Sprite[20].update();
                if (Status.m_pQuest[m_pMenu.key13][m_pMenu.nMenu3].m_bQuest && m_pMenu.nMenu2 != 0) {
                    s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                    s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                }
                break;
            case 4:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                s_Sprite[19].draw(s_g, SCREEN_WIDTH - 648, 111, (byte) 0);
                s_Sprite[19].update();
                s_Sprite[20].draw(s_g, SCREEN_WIDTH - 207, 111, (byte) 0);
                s_Sprite[20].update();
                // Sprite 22 needs key13 to be non-zero and more than one entry in m_nItemNum for
                // the cursor. Sprite 21 is always drawn.
                if (m_pMenu.key13 != 0 && Item.m_nItemNum[m_pMenu.nMenu3] > 1)
                    s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                break;
            case 5:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                s_Sprite[19].draw(s_g, SCREEN_WIDTH - 648, 111, (byte) 0);
                s_Sprite[19].update();
                s_Sprite[20].draw(s_g, SCREEN_WIDTH - 207, 111, (byte) 0);
                s_Sprite[20].update();
                break;
            case 6:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                break;
            case 14:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                // The cursor wraps every 24 entries and reads the second block of 24 in
                // m_nItemNum. For example, cursor 30 gives index 6, which reads m_nItemNum[30].
                // The lookup is skipped when m_nIcon is not above that index.
                iIndex = m_pMenu.nMenu3 % 24;
                if (Item.m_nIcon > iIndex) {
                    iIndex = Item.m_nItemNum[iIndex + 24];
                    if (Status.m_pItem[0][iIndex].m_nNum > 0) {
                        s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                        s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                    }
                }
                break;
            case 20:
                s_Sprite[28].draw(s_g, SCREEN_WIDTH - 188, 209, (byte) 0);
                s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                s_Sprite[19].draw(s_g, SCREEN_WIDTH - 648, 111, (byte) 0);
                s_Sprite[19].update();
                s_Sprite[20].draw(s_g, SCREEN_WIDTH - 207, 111, (byte) 0);
                s_Sprite[20].update();
                break;
            // Cases 21 and 23 draw the same three buttons as case 20, but without the animated
            // sprites 19 and 20.
            case 21:
            case 23:
                s_Sprite[28].draw(s_g, SCREEN_WIDTH - 188, 209, (byte) 0);
                s_Sprite[21].draw(s_g, SCREEN_WIDTH - 188, 429, (byte) 0);
                s_Sprite[22].draw(s_g, SCREEN_WIDTH - 188, 319, (byte) 0);
                break;
            case 22:
                s_Sprite[16].draw(s_g, 93, 220, (byte) 0);
                s_Sprite[17].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 270, (byte) 0);
                s_Sprite[18].draw(s_g, SCREEN_WIDTH - 80, SCREEN_HEIGHT - 170, (byte) 0);
                s_Sprite[19].draw(s_g, SCREEN_WIDTH - 648, 111, (byte) 0);
                s_Sprite[19].update();
                s_Sprite[20].draw(s_g, SCREEN_WIDTH - 207, 111, (byte) 0);
                s_Sprite[20].update();
                break;
        }
    }


    void Layer_RunStageSelect() {
        Status.m_nSkillPoint = 999;
        Status.m_nEly = 999999;
        String str;
        // Debug stage selector. Skill points and Ely are overwritten with fixed values on every
        // frame this runs, so spending them here has no lasting effect. Only the first matching
        // released key in the if-chain is handled each frame.
        if (TSystem.IsKeyRelease(50364416)) {
            switchState(6);
        } else if (TSystem.IsKeyRelease(2)) {
            // Decrement, then clamp so the level never drops below 1; the level stays within
            // 1..250.
            if (--m_pStatus.m_nLevel <= 1)
                m_pStatus.m_nLevel = 1;
        } else if (TSystem.IsKeyRelease(8)) {
            if (++m_pStatus.m_nLevel > 250)
                m_pStatus.m_nLevel = 250;
        } else if (TSystem.IsKeyRelease(128)) {
            m_pStatus.m_nLevel -= 10;
            if (m_pStatus.m_nLevel < 1)
                m_pStatus.m_nLevel = 1;
        } else if (TSystem.IsKeyRelease(512)) {
            m_pStatus.m_nLevel += 10;
            if (m_pStatus.m_nLevel > 250)
                m_pStatus.m_nLevel = 250;
        } else if (TSystem.IsKeyRelease(262160)) {
            // Single steps wrap around the 1..199 range, e.g. 1 - 1 goes to 199 and 199 + 1 goes
            // back to 1.
            if (--nStageSelect < 1) {
                nStageSelect = 199;
            }
        } else if (TSystem.IsKeyRelease(524352)) {
            if (++nStageSelect > 199) {
                nStageSelect = 1;
            }
        } else if (TSystem.IsKeyRelease(65540)) {
            // Steps of ten clamp at the ends instead of wrapping, e.g. 195 + 10 becomes 199.
            nStageSelect += 10;
            if (nStageSelect > 199) {
                nStageSelect = 199;
            }
        } else if (TSystem.IsKeyRelease(131328)) {
            nStageSelect -= 10;
            if (nStageSelect < 1) {
                nStageSelect = 1;
            }
        } else if (TSystem.IsKeyRelease(1048608)) {
            // Picking the current map does not reload it; it just switches to state 6.
            if (nStageSelect != nMapCurr) {
                str = Util.stringFormat(nStageSelect) + ".mgd";
                // The map changes only if a resource named from the formatted stage number plus
                // ".mgd" exists. Otherwise the key is ignored.
                if (Util.Util_isResExist(str)) {
                    nMapNext = nStageSelect;
                    nPortalNext = 55;
                    // The screen effect type is always even and starts at 102. For example, a
                    // random value of 2 gives 106.
                    CEffectScreen_nType = (Util.getRandom(4) << 1) + 102;
                    Layer_ChangeLayerState();
                }
            } else {
                switchState(6);
            }
        }
        // Re-applies the upper bound after whichever branch ran.
        if (nStageSelect > 199)
            nStageSelect = 199;
    }

    void Layer_PaintStageSelect() {
        setColor(0, 0, 0);
        fillRect(0, 0, LCDW, LCDH);
        int color;
        m_pStrTemp = "level: " + (int) m_pStatus.m_nLevel;
        drawString(m_pStrTemp, (LCDW >> 1) - 6, (LCDH >> 1) - 10, 0);
        // Uses the same resource check as the selector, so the map number is drawn in colour 7
        // when no file exists and in colour 1 when it does.
        String str = Util.stringFormat(nStageSelect) + ".mgd";
        if (!Util.Util_isResExist(str)) {
            color = 7;
        } else {
            color = 1;
        }
        m_pStrTemp = "map: " + nStageSelect;
        drawString(m_pStrTemp, (LCDW >> 1) - 6, (LCDH >> 1) + 10, 0, PIC_FONT_SMALL, color);
    }

    /**
     * Scratch value used only by the menu 14 drawing and overwritten on each use.
     */
    private int iIndex;
    /**
     * Kept within 1..199 by Layer_RunStageSelect.
     */
    private int nStageSelect;
}
