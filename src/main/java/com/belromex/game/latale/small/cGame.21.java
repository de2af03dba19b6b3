package com.belromex.game.latale.small;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws and updates the in-game HUD and menu buttons. All fields are static, so every instance
 * shares one screen, hero and sprite table.
 */
public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {

    static int CEffectScreen_nType;
    static Image CLayerUI_pImgFace;
    public static int SCREEN_HEIGHT;
    public static int SCREEN_HEIGHT_HALF;
    public static int SCREEN_WIDTH;
    public static int SCREEN_WIDTH_HALF;
    static Menu m_pMenu;
    static Status m_pStatus;
    static int nScriptCode;
    public static AnimationPlayer[] s_Sprite;
    public static int s_UI_Exp_len;
    public static int s_UI_HP_len;
    public static int s_UI_SP_len;
    public static Graphics s_g;
    public static Hero s_hero;
    public static boolean s_isLevelUp;
    public static int s_skillPosX;
    public static int s_stateCurrent;
    /**
     * Starts true, so the skill effect sprites show until something clears this flag.
     */
    public static boolean s_skillKeyIsEffect = true;

    void drawNewUI() {
        if (s_skillKeyIsEffect) {
            for (int i = 0; i < 5; i++) {
                s_Sprite[4 + i].draw(s_g, s_skillPosX, 42 + i * 48, (byte) 0);
            }
        }
        int nClass = s_hero.nClass;
        // Hotkeys come in blocks of five per class: class 1 uses hotkeys 0-4 and icons 25-29,
        // class 2 uses hotkeys 5-9 and icons 30-34. Class 0 would give -5, which is why hotkey
        // lookups sit behind the nClass != 0 check.
        int nClassPos = (nClass - 1) * 5;
        int nClassPos2 = 25 + nClassPos;
        int nClassItemPos = SCREEN_WIDTH - 47;
        int nClassItemPos2 = 42;
        for (int i = 0; i < 5; i++) {
            // Slot 0 goes at the bottom (y 42 + 192 = 234) and slot 4 at the top (y 42). This is
            // the reverse of the effect sprites above, where sprite 4+i sits at 42 + i*48.
            int nKeyNumPos = (4 - i) * 48;
            if (s_hero.nClass != 0) {
                if (Status.m_pHotKey[i + nClassPos].m_nType == 0) {
                    // An empty hotkey slot skips the rest of the loop body, including the dimming
                    // for hero state 1.
                    continue;
                } else {
                    drawImage(Item.m_pImgIcon[nClassPos2 + i], nClassItemPos, nClassItemPos2 + nKeyNumPos, Graphics.HCENTER | Graphics.VCENTER);
                    if (Status.m_pHotKey[i + nClassPos].m_nType == 5 || Status.m_pHotKey[i + nClassPos].m_nType == 4) {
                        // Types 4 and 5 read a stack count from item page 1, so m_nNum must be a
                        // valid index there.
                        Item p = Status.m_pItem[1][Status.m_pHotKey[i + nClassPos].m_nNum];
                        m_pMenu.drawNumberMini(nClassItemPos + 6, (nClassItemPos2 + nKeyNumPos + 6), p.m_nNum, 0);
                    }
                    if (Status.m_pHotKey[i + nClassPos].m_nType == 6) {
                        Menu.Popup_drawCoolTime(nClassItemPos, nClassItemPos2 + nKeyNumPos, nClass, i, true);
                    } else {
                        Menu.Popup_drawCoolTime(nClassItemPos, nClassItemPos2 + nKeyNumPos, nClass, i, false);
                    }
                }
            }
            if (s_hero.nState == 1) {
                // Reached for every slot when nClass is 0, because the hotkey check is skipped in
                // that case.
                fillRectAlpha(nClassItemPos + nKeyNumPos, 60, 18, 18, 0, 0, 0, 3);
            }
        }
        drawGameDirection();
        s_Sprite[9].draw(s_g, SCREEN_WIDTH - 92, SCREEN_HEIGHT - 56, (byte) 0);
        s_Sprite[10].draw(s_g, SCREEN_WIDTH_HALF, (SCREEN_HEIGHT - 24), (byte) 0);
        drawImage(CLayerUI_pImgFace, SCREEN_WIDTH_HALF + 4, SCREEN_HEIGHT - 24 - 2, Graphics.HCENTER | Graphics.VCENTER);
        s_Sprite[11].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 24, (byte) 0);
        // The clip starts s_UI_HP_len pixels left of the HP bar anchor, so the bar shows that many
        // pixels leftward from the anchor. A length of 0 hides it.
        setClip(SCREEN_WIDTH_HALF - 97 - s_UI_HP_len, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        s_Sprite[13].draw(s_g, SCREEN_WIDTH_HALF - 97, SCREEN_HEIGHT_HALF + 131, (byte) 0);
        // The SP bar is revealed rightward: the clip ends s_UI_SP_len pixels past its anchor.
        setClip(0, 0, SCREEN_WIDTH_HALF + 31 + s_UI_SP_len, SCREEN_HEIGHT);
        s_Sprite[14].draw(s_g, SCREEN_WIDTH_HALF + 31, SCREEN_HEIGHT_HALF + 131, (byte) 0);
        setClip(0, 0, SCREEN_WIDTH_HALF + 18 + s_UI_Exp_len, SCREEN_HEIGHT_HALF + 150);
        s_Sprite[23].draw(s_g, SCREEN_WIDTH_HALF + 18, SCREEN_HEIGHT_HALF + 150, (byte) 0);
        // Restore the full clip. Without this, the level digits and everything drawn later would
        // be cut by the bar clip.
        setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        int nLev = m_pStatus.m_nLevel;
        // Each digit is drawn with action 11 + digit. Sprite 24 always shows the ones digit, 25
        // the tens and 26 the hundreds. Example: level 47 puts 7 at x-offset +2 and 4 at -2. Level
        // 123 puts 3 at +4, 2 at 0 and 1 at -4.
        if (nLev < 10) {
            s_Sprite[24].setAction(11 + nLev);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 27, SCREEN_HEIGHT_HALF + 148, (byte) 0);
        } else if (nLev < 100) {
            // In this branch nLev_First holds the tens digit. In the three-digit branch below it
            // holds the ones digit.
            int nLev_Second = nLev % 10;
            int nLev_First = nLev / 10;
            s_Sprite[24].setAction(11 + nLev_Second);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 27 + 2, SCREEN_HEIGHT_HALF + 148, (byte) 0);
            s_Sprite[25].setAction(11 + nLev_First);
            s_Sprite[25].draw(s_g, SCREEN_WIDTH_HALF - 27 - 2, SCREEN_HEIGHT_HALF + 148, (byte) 0);
        } else {
            // nLev / 100 stays a single digit only while the level is below 1000.
            int nLev_Third = nLev / 100;
            nLev %= 100;
            int nLev_Second = nLev / 10;
            int nLev_First = nLev % 10;
            s_Sprite[24].setAction(11 + nLev_First);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 27 + 4, SCREEN_HEIGHT_HALF + 148, (byte) 0);
            s_Sprite[25].setAction(11 + nLev_Second);
            s_Sprite[25].draw(s_g, SCREEN_WIDTH_HALF - 27, SCREEN_HEIGHT_HALF + 148, (byte) 0);
            s_Sprite[26].setAction(11 + nLev_Third);
            s_Sprite[26].draw(s_g, SCREEN_WIDTH_HALF - 27 - 4, SCREEN_HEIGHT_HALF + 148, (byte) 0);
        }
        if (s_isLevelUp) {
            s_Sprite[27].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 24, (byte) 0);
        }
        s_Sprite[15].draw(s_g, SCREEN_WIDTH_HALF - 221, SCREEN_HEIGHT_HALF - 123, (byte) 0);
    }

    /**
     * Same layout as drawNewUI, with two differences: the HP clip starts 65 pixels further right,
     * and the Exp clip runs to the full screen height.
     */
    void drawSmallUI() {
        if (s_skillKeyIsEffect) {
            for (int i = 0; i < 5; i++) {
                s_Sprite[4 + i].draw(s_g, s_skillPosX, 42 + i * 48, (byte) 0);
            }
        }
        int nClass = s_hero.nClass;
        int nClassPos = (nClass - 1) * 5;
        int nClassPos2 = 25 + nClassPos;
        int nClassItemPos = SCREEN_WIDTH - 47;
        int nClassItemPos2 = 42;
        for (int i = 0; i < 5; i++) {
            int nKeyNumPos = (4 - i) * 48;
            if (s_hero.nClass != 0) {
                if (Status.m_pHotKey[i + nClassPos].m_nType == 0) {
                    continue;
                } else {
                    drawImage(Item.m_pImgIcon[nClassPos2 + i], nClassItemPos, nClassItemPos2 + nKeyNumPos, Graphics.HCENTER | Graphics.VCENTER);
                    if (Status.m_pHotKey[i + nClassPos].m_nType == 5 || Status.m_pHotKey[i + nClassPos].m_nType == 4) {
                        Item p = Status.m_pItem[1][Status.m_pHotKey[i + nClassPos].m_nNum];
                        m_pMenu.drawNumberMini(nClassItemPos + 6, (nClassItemPos2 + nKeyNumPos + 6), p.m_nNum, 0);
                    }
                    if (Status.m_pHotKey[i + nClassPos].m_nType == 6) {
                        Menu.Popup_drawCoolTime(nClassItemPos, nClassItemPos2 + nKeyNumPos, nClass, i, true);
                    } else {
                        Menu.Popup_drawCoolTime(nClassItemPos, nClassItemPos2 + nKeyNumPos, nClass, i, false);
                    }
                }
            }
            if (s_hero.nState == 1) {
                fillRectAlpha(nClassItemPos + nKeyNumPos, 60, 18, 18, 0, 0, 0, 3);
            }
        }
        drawGameDirection();
        s_Sprite[9].draw(s_g, SCREEN_WIDTH - 92, SCREEN_HEIGHT - 56, (byte) 0);
        s_Sprite[10].draw(s_g, SCREEN_WIDTH_HALF, (SCREEN_HEIGHT - 24), (byte) 0);
        drawImage(CLayerUI_pImgFace, SCREEN_WIDTH_HALF + 4, SCREEN_HEIGHT - 24 - 2, Graphics.HCENTER | Graphics.VCENTER);
        s_Sprite[11].draw(s_g, SCREEN_WIDTH_HALF, (SCREEN_HEIGHT - 24), (byte) 0);
        setClip(SCREEN_WIDTH_HALF - 97 + 65 - s_UI_HP_len, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        s_Sprite[13].draw(s_g, SCREEN_WIDTH_HALF - 97, SCREEN_HEIGHT_HALF + 131, (byte) 0);
        setClip(0, 0, SCREEN_WIDTH_HALF + 31 + s_UI_SP_len, SCREEN_HEIGHT);
        s_Sprite[14].draw(s_g, SCREEN_WIDTH_HALF + 31, SCREEN_HEIGHT_HALF + 131, (byte) 0);
        setClip(0, 0, SCREEN_WIDTH_HALF + 18 + s_UI_Exp_len, SCREEN_HEIGHT);
        s_Sprite[23].draw(s_g, SCREEN_WIDTH_HALF + 18, SCREEN_HEIGHT_HALF + 150, (byte) 0);
        setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        int nLev = m_pStatus.m_nLevel;
        if (nLev < 10) {
            s_Sprite[24].setAction(11 + nLev);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 27, SCREEN_HEIGHT_HALF + 148, (byte) 0);
        } else if (nLev < 100) {
            int nLev_Second = nLev % 10;
            int nLev_First = nLev / 10;
            s_Sprite[24].setAction(11 + nLev_Second);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 27 + 2, SCREEN_HEIGHT_HALF + 148, (byte) 0);
            s_Sprite[25].setAction(11 + nLev_First);
            s_Sprite[25].draw(s_g, SCREEN_WIDTH_HALF - 27 - 2, SCREEN_HEIGHT_HALF + 148, (byte) 0);
        } else {
            int nLev_Third = nLev / 100;
            nLev %= 100;
            int nLev_Second = nLev / 10;
            int nLev_First = nLev % 10;
            s_Sprite[24].setAction(11 + nLev_First);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 27 + 4, SCREEN_HEIGHT_HALF + 148, (byte) 0);
            s_Sprite[25].setAction(11 + nLev_Second);
            s_Sprite[25].draw(s_g, SCREEN_WIDTH_HALF - 27, SCREEN_HEIGHT_HALF + 148, (byte) 0);
            s_Sprite[26].setAction(11 + nLev_Third);
            s_Sprite[26].draw(s_g, SCREEN_WIDTH_HALF - 27 - 4, SCREEN_HEIGHT_HALF + 148, (byte) 0);
        }
        if (s_isLevelUp) {
            s_Sprite[27].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 24, (byte) 0);
        }
        s_Sprite[15].draw(s_g, SCREEN_WIDTH_HALF - 221, SCREEN_HEIGHT_HALF - 123, (byte) 0);
    }

    void drawGameDirection() {
        s_Sprite[29].draw(s_g, 5, 215, (byte) 0);
    }

    void updateGameDircetion() {
        // Checked in this order, so when several keys are held the first match sets the arrow.
        // Action 0 is used when none are held.
        if (TSystem.IsKeyHold(65540)) {
            s_Sprite[29].setAction(3);
        } else if (TSystem.IsKeyHold(131328)) {
            s_Sprite[29].setAction(7);
        } else if (TSystem.IsKeyHold(262160)) {
            s_Sprite[29].setAction(5);
        } else if (TSystem.IsKeyHold(524352)) {
            s_Sprite[29].setAction(1);
        } else if (TSystem.IsKeyHold(2)) {
            s_Sprite[29].setAction(4);
        } else if (TSystem.IsKeyHold(8)) {
            s_Sprite[29].setAction(2);
        } else {
            s_Sprite[29].setAction(0);
        }
    }

    /**
     * Each button sprite switches to its pressed action on key release and back to its idle action
     * once that animation ends.
     */
    void updateIGM_UI() {
        // Four keys share sprite 16. If several are released in one frame, the last matching check
        // in this order decides the action. The sprite is updated once, after all four checks.
        if (TSystem.IsKeyRelease(65540)) {
            s_Sprite[16].setAction(22);
        } else if (s_Sprite[16].isEnd()) {
            s_Sprite[16].setAction(26);
        }
        if (TSystem.IsKeyRelease(131328)) {
            s_Sprite[16].setAction(25);
        } else if (s_Sprite[16].isEnd()) {
            s_Sprite[16].setAction(26);
        }
        if (TSystem.IsKeyRelease(262160)) {
            s_Sprite[16].setAction(23);
        } else if (s_Sprite[16].isEnd()) {
            s_Sprite[16].setAction(26);
        }
        if (TSystem.IsKeyRelease(524352)) {
            s_Sprite[16].setAction(24);
        } else if (s_Sprite[16].isEnd()) {
            s_Sprite[16].setAction(26);
        }
        s_Sprite[16].update();
        if (TSystem.IsKeyRelease(32768)) {
            s_Sprite[17].setAction(30);
        } else if (s_Sprite[17].isEnd()) {
            s_Sprite[17].setAction(29);
        }
        s_Sprite[17].update();
        if (TSystem.IsKeyRelease(1048608)) {
            s_Sprite[18].setAction(28);
        } else if (s_Sprite[18].isEnd()) {
            s_Sprite[18].setAction(27);
        }
        s_Sprite[18].update();
        if (TSystem.IsKeyRelease(2048)) {
            s_Sprite[21].setAction(36);
        } else if (s_Sprite[21].isEnd()) {
            s_Sprite[21].setAction(35);
        }
        s_Sprite[21].update();
        if (TSystem.IsKeyRelease(1024)) {
            s_Sprite[22].setAction(38);
        } else if (s_Sprite[22].isEnd()) {
            s_Sprite[22].setAction(37);
        }
        s_Sprite[22].update();
        if (TSystem.IsKeyRelease(1)) {
            s_Sprite[28].setAction(52);
        } else if (s_Sprite[28].isEnd()) {
            s_Sprite[28].setAction(51);
        }
        s_Sprite[28].update();
    }

    void loadButtonIGM() {
        // The arrays below are locals dropped on return, so anything that persists comes from the
        // TScreen and TButton constructors. Each screen is created before its buttons.
        new TScreen(4);
        TButton[] pBtnIGM = new TButton[13];
        pBtnIGM[0] = new TButton(262160, SCREEN_WIDTH_HALF - 239, SCREEN_HEIGHT_HALF + 18, 37, 68);
        pBtnIGM[1] = new TButton(524352, SCREEN_WIDTH_HALF - 168, SCREEN_HEIGHT_HALF + 18, 45, 68);
        pBtnIGM[2] = new TButton(65540, SCREEN_WIDTH_HALF - 210, SCREEN_HEIGHT_HALF - 34, 50, 68);
        pBtnIGM[3] = new TButton(131328, SCREEN_WIDTH_HALF - 210, SCREEN_HEIGHT_HALF + 71, 50, 68);
        pBtnIGM[4] = new TButton(1048608, SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF, 56, 56);
        pBtnIGM[5] = new TButton(32768, SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF - 68, 56, 56);
        // slot 6 is left empty
        pBtnIGM[7] = new TButton(2, SCREEN_WIDTH_HALF - 167, SCREEN_HEIGHT_HALF - 121, 56, 56);
        pBtnIGM[8] = new TButton(8, SCREEN_WIDTH_HALF + 111, SCREEN_HEIGHT_HALF - 121, 56, 56);
        pBtnIGM[9] = new TButton(1024, SCREEN_WIDTH_HALF + 123, SCREEN_HEIGHT_HALF + 36, 56, 56);
        pBtnIGM[10] = new TButton(2048, SCREEN_WIDTH_HALF + 123, SCREEN_HEIGHT_HALF + 100, 56, 56);
        pBtnIGM[11] = new TButton(1, SCREEN_WIDTH_HALF + 123, SCREEN_HEIGHT_HALF - 30, 56, 56);
        pBtnIGM[12] = new TButton(117, SCREEN_WIDTH_HALF - 37, SCREEN_HEIGHT_HALF - 159, 95, 83);
        new TScreen(64);
        TButton[] pBtnEx = new TButton[2];
        pBtnEx[0] = new TButton(103, SCREEN_WIDTH_HALF - 172, SCREEN_HEIGHT_HALF + 62, 108, 50);
        pBtnEx[1] = new TButton(104, SCREEN_WIDTH_HALF + 62, SCREEN_HEIGHT_HALF + 62, 108, 50);

        // Screens 64 and 65 get the same two buttons; screen 66 gets only the 104 button.
        new TScreen(65);
        pBtnEx = new TButton[2];
        pBtnEx[0] = new TButton(103, SCREEN_WIDTH_HALF - 172, SCREEN_HEIGHT_HALF + 62, 108, 50);
        pBtnEx[1] = new TButton(104, SCREEN_WIDTH_HALF + 62, SCREEN_HEIGHT_HALF + 62, 108, 50);

        new TScreen(66);
        pBtnEx = new TButton[1];
        pBtnEx[0] = new TButton(104, SCREEN_WIDTH_HALF + 62, SCREEN_HEIGHT_HALF + 62, 108, 50);
    }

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

    void updateIGM_Status() {
    }

    void updateIGM_EQUIP() {
        boolean bOption = false;
        // Touch keys 8-14 map to equip slots out of order: 8→0, 9→2, 10→5, 11→7, 12→1, 13→3, 14→6.
        // Slot 4 is never chosen here.
        if (TSystem.IsTouchKeyRelease(8)) {
            m_pMenu.nMenu3 = 0;
            bOption = true;
        } else if (TSystem.IsTouchKeyRelease(9)) {
            m_pMenu.nMenu3 = 2;
            bOption = true;
        } else if (TSystem.IsTouchKeyRelease(10)) {
            m_pMenu.nMenu3 = 5;
            bOption = true;
        } else if (TSystem.IsTouchKeyRelease(11)) {
            m_pMenu.nMenu3 = 7;
            bOption = true;
        } else if (TSystem.IsTouchKeyRelease(12)) {
            m_pMenu.nMenu3 = 1;
            bOption = true;
        } else if (TSystem.IsTouchKeyRelease(13)) {
            m_pMenu.nMenu3 = 3;
            bOption = true;
        } else if (TSystem.IsTouchKeyRelease(14)) {
            m_pMenu.nMenu3 = 6;
            bOption = true;
        }

        if (bOption) {
            // An occupied slot opens its detail view, saving the cursor first and computing the
            // page count for the description text.
            if (Status.m_pEquipItem[m_pMenu.nMenu3].m_nNum > 0) {
                m_pMenu.nMenu2 = 5;
                m_pMenu.nMenu7 = 0;
                m_pMenu.Menu_backupCursor();
                m_pMenu.nScroll = String_getPage(m_pMenu.m_pStr[m_pMenu.m_pMenuOpt[m_pMenu.nMenu4][3]],
                        m_pMenu.nOffset, 0, 152, 126, 14);
            } else {
                m_pMenu.nMenu1 = 14;
                // The chosen slot must be copied to nMenu7 before nMenu3 is reset, because the
                // icon change below reads nMenu7.
                m_pMenu.nMenu7 = m_pMenu.nMenu3;
                m_pMenu.nMenu3 = 0;
                m_pMenu.Menu_setCursor(m_pMenu.m_pPopup.pMainMenu[7][6]);
                m_pMenu.bRefresh = true;
                m_pMenu.Popup_IconChange(m_pMenu.key13, m_pMenu.nMenu7);
            }
        }
    }

    /**
     * Picks the HUD style from the game state. States other than 7, 8 and 9 draw nothing here.
     */
    void drawIGM_UI() {
        if (s_stateCurrent == 8) {
            drawOLDIGMButton();
        } else if (s_stateCurrent == 9) {
            if (CEffectScreen_nType == 201) {
                drawNewUI();
            } else if (CEffectScreen_nType == 203 || CEffectScreen_nType == 200) {
                drawOldScriptUI();
            }
        } else if (s_stateCurrent == 7) {
            // Script code 20, any code of 50 or more, and code 9 use the old UI. Code 8 uses the
            // new UI. All other codes draw nothing.
            if (nScriptCode == 20 || nScriptCode >= 50) {
                drawOldScriptUI();
            } else {
                if (nScriptCode == 8) {
                    drawNewUI();
                } else if (nScriptCode == 9) {
                    drawOldScriptUI();
                }
            }
        }
    }

}
