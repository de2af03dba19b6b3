package com.belromex.game.latale.large;

import android.content.Intent;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.ui.home.HomeActivity;

/*
 * 主游戏类
 */
public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {
    static int CLayerUI_nBufNum;
    static int[][] CLayerUI_nBuf;
    static String[] CLayerUI_pString;
    static String CLayerUI_pStr;
    static Image CLayerUI_pImgFace;
    static int CLayerUI_nY;
    static int CLayerUI_nStr;
    static int CLayerUI_nStrIndex;
    static int CLayerUI_nStrCount;
    static int CLayerUI_nMonHP1;
    static int CLayerUI_nMonHP2;

    static int[] CLayerUI_nCount;
    static short[] CLayerUI_nItemColor;
    static int CLayerUI_nStrItem;
    static String CLayerBack_pStr;
    static int CLayerBack_nTimer;
    static int CLayerBack_nQuest;
    static int CEffectScreen_nType;
    public static Graphics s_g;
    public static int PIC_FONT_SMALL = 0;

    static int nScriptCode;
    static byte[] pScriptData;
    static String pScriptStr;
    static boolean bPopup;
    static Item[] pQuest;
    static Menu m_pMenu;
    static Status m_pStatus;
    public static Hero s_hero;
    public static int nMainTimer;
    public static AnimationPlayer s_Sprite[];
    public static boolean s_skillKeyIsEffect = true;
    public static int s_skillPosX;
    public static int s_stateCurrent;
    public static boolean s_isLevelUp;
    public static int GAME_WIDTH;
    public static int GAME_WIDTH_HALF;
    public static int SCREEN_HEIGHT;
    public static int SCREEN_HEIGHT_HALF;
    public static int SCREEN_WIDTH;
    public static int SCREEN_WIDTH_HALF;
    static boolean s_ui2_switch = false;
    static boolean s_ui2_talk = false;
    void Layer_drawUI() {
        int i, j, k, m, x, y, w, h;
        int[] nSkillNum = new int[]{
                12, 8, 8};
        // Banner cycle: each string shows for 45 frames, and from frame 31 it scrolls up by one
        // pixel per frame for the last 14.
        if (CLayerUI_nStr != 0) {
            if (CLayerUI_nMonHP1 >= 0 && CLayerUI_nMonHP2 > 0) {
            }
            // While a popup is open the counter is held, so the banner freezes instead of
            // advancing.
            if (!bPopup) {
                CLayerUI_nStrCount++;
            }
            if (CLayerUI_nStrCount <= 45) {
                i = 0;
                m = 18;
                // Only the last string shrinks the band: its height m goes from 18 at frame 31
                // down to 4 at frame 45.
                if (CLayerUI_nStrCount >= 31 && CLayerUI_nStrIndex == CLayerUI_nStr - 1) {
                    i = CLayerUI_nStrCount - 31;
                    m -= i;
                }
                CLayerUI_pStr = CLayerUI_pString[CLayerUI_nStrIndex];
                w = String_getWidth(CLayerUI_pStr, PIC_FONT_SMALL);
                j = CLayerUI_nY - i;
                fillRectAlpha(0, 0, GAME_WIDTH, m, 0, 0, 0, 5);
                // For any string but the last, it scrolls down out of view while the next string
                // enters below it.
                if (CLayerUI_nStrIndex != CLayerUI_nStr - 1 && CLayerUI_nStrCount >= 31) {
                    j += CLayerUI_nStrCount - 31;
                }
                drawString(CLayerUI_pStr, GAME_WIDTH - 65 - w, j + 6, 0, PIC_FONT_SMALL, 1);
                if (CLayerUI_nMonHP1 == -100) {
                    x = 50;
                    y = j + 1;
                    drawString(CLayerUI_pString[9], x, y, 0, PIC_FONT_SMALL, 1);

                    y = CLayerUI_nY;
                }
                if (CLayerUI_nStrIndex != CLayerUI_nStr - 1 && CLayerUI_nStrCount >= 31) {
                    CLayerUI_pStr = CLayerUI_pString[CLayerUI_nStrIndex + 1];
                    w = String_getWidth(CLayerUI_pStr);
                    w -= 5;
                    drawString(CLayerUI_pStr, GAME_WIDTH - 65 - w, j + 14 + 1, 0, PIC_FONT_SMALL, 1);
                }
            }

            // At frame 45 the next string starts; past the last one, both index and count drop to
            // 0, which hides the banner.
            if (CLayerUI_nStrCount == 45) {
                CLayerUI_nStrCount = 0;
                if (++CLayerUI_nStrIndex >= CLayerUI_nStr) {
                    CLayerUI_nStrIndex = CLayerUI_nStr = 0;
                }

                // Slot 9 carries an extra line drawn only when nMonHP1 is -100, so it is cleared
                // with each string change.
                CLayerUI_nMonHP1 = 0;
                CLayerUI_pString[9] = null;
            }


        }

        // The tip ticker shows only when no script runs and the screen effect is outside 100..109.
        if (m_pMenu.m_pTip != null && pScriptData == null && (CEffectScreen_nType < 100 || CEffectScreen_nType > 109)) {
            h = 17;
            w = GAME_WIDTH;
            // The tip starts 30 px left of the right edge and moves 2 px per main-timer tick.
            i = w - 30;
            i -= nMainTimer << 1;
            // j is the tip's right edge; once it goes negative the text is off screen.
            j = i + String_getWidth(m_pMenu.m_pTip) - 5;
            if (j >= 0) {
                fillRectAlpha(0, 22, GAME_WIDTH, h, 0, 0, 0, 3);
                drawString(m_pMenu.m_pTip, i, 26, 0, PIC_FONT_SMALL, 1);
            } else {
                // After that the band shrinks by half the overshoot; with h = 17, an overshoot of
                // 34 px gives 0 and ends the tip.
                k = h - (Util.ABS(j) >> 1);
                if (k < 0) {
                    k = 0;
                    m_pMenu.m_pTip = null;
                }

                fillRectAlpha(0, 22, GAME_WIDTH, k, 0, 0, 0, 3);
            }
            y = CLayerUI_nY;
        }

        j = 0;
        k = 1;
        // Item notices fill slots 1..nStrItem; i counts down, so slot 1 is drawn lowest at y = 80
        // + (nStrItem - 1) * 14.
        for (i = CLayerUI_nStrItem; i > 0; i--, k++) {
            if (--CLayerUI_nCount[k] == 0) {
                CLayerUI_nStrItem--;
                // j is only set when notices remain; if the last one expires, nothing needs
                // shifting.
                if (CLayerUI_nStrItem > 0) {
                    j = k + 1;
                }
            }


            m = 5;
            y = 80 + (i - 1) * 14;
            // Four copies offset by one pixel form an outline, then the text is drawn on top in
            // colour 6.
            drawString(CLayerUI_pString[k], 4, y, 0, PIC_FONT_SMALL, 0);
            drawString(CLayerUI_pString[k], 6, y, 0, PIC_FONT_SMALL, 0);
            drawString(CLayerUI_pString[k], m, y - 1, 0, PIC_FONT_SMALL, 0);
            drawString(CLayerUI_pString[k], m, y + 1, 0, PIC_FONT_SMALL, 0);
            drawString(CLayerUI_pString[k], m, y, 0, PIC_FONT_SMALL, 6);
        }

        // Entries from j onward are copied down to start at slot 1, and everything before j is
        // dropped. This keeps the list in expiry order with slot 1 expiring first.
        if (j != 0) {
            for (m = 0; m < CLayerUI_nStrItem; m++) {
                CLayerUI_pString[m + 1] = CLayerUI_pString[j + m];
                CLayerUI_nCount[m + 1] = CLayerUI_nCount[j + m];
                CLayerUI_nItemColor[m + 1] = CLayerUI_nItemColor[j + m];
            }
        }

        // Cooldowns and buffs only tick while no popup or screen effect is active, so they pause
        // during those.
        if (!bPopup && CEffectScreen_nType == 0) {
            // Each of the three skill rows has 12, 8 and 8 cooldown slots (nSkillNum).
            for (i = 0; i < 3; i++) {
                for (j = 0; j < nSkillNum[i]; j++) {
                    if (Status.m_pSkillCoolTime[i][j] != 0) {
                        Status.m_pSkillCoolTime[i][j]--;
                    }
                }
            }

            if (Status.m_nPortionCoolTime > 0) {
                Status.m_nPortionCoolTime--;
            }

            i = 0;
            for (; i < 6; i++) {
                // Each of the 6 buff slots holds an id in [0] and frames left in [1]; 0 frames
                // means the slot is empty.
                if (CLayerUI_nBuf[i][1] > 0) {
                    if (--CLayerUI_nBuf[i][1] == 0) {
                        CLayerUI_nBuf[i][0] = 0;
                        // A buff ending can lower the HP/SP totals, so current values are clamped
                        // to the new totals.
                        if (m_pStatus.m_pStat[0].cStat > m_pStatus.getTotalHP()) {
                            m_pStatus.m_pStat[0].cStat = m_pStatus.getTotalHP();
                        }

                        if (m_pStatus.m_pStat[1].cStat > m_pStatus.getTotalSP()) {
                            m_pStatus.m_pStat[1].cStat = m_pStatus.getTotalSP();
                        }

                        CLayerUI_nBufNum--;
                    }
                }
            }
        }

        if (CLayerBack_nTimer > 0) {
            i = CLayerBack_nTimer - 1;
            // nQuest is 1-based; 0 means no quest is waiting.
            if (--CLayerBack_nTimer == 0 && CLayerBack_nQuest > 0) {
                j = CLayerBack_nQuest - 1;
                // Quests with a time limit, and indexes 90..100, get no follow-up message.
                if (pQuest[j].m_nTimeLimit == 0 && (j < 90 || j > 100)) {
                    CLayerBack_pStr = m_pMenu.m_pStr[301] + pQuest[j].name + m_pMenu.m_pStr[131];
                    // The follow-up message runs for 50 frames and clears the pending quest so it
                    // shows only once.
                    CLayerBack_nTimer = 50;
                    CLayerBack_nQuest = 0;
                }
            }

            Sprite_drawSprite(m_pMenu.m_pSprMain, m_pMenu.m_pPal, 86, 0, GAME_WIDTH_HALF, 35);
            drawString(CLayerBack_pStr, GAME_WIDTH_HALF, 44, 1, PIC_FONT_SMALL, 1);
            // The decrement above is undone while a screen effect runs, so the timer pauses.
            if (CEffectScreen_nType != 0) {
                CLayerBack_nTimer++;
            }
        }

    }

    public static int s_UI_HP_len;
    public static int s_UI_SP_len;
    public static int s_UI_Exp_len;

    private TButton s_buttonGameLive;

    void updateNewUI() {
        int i;
        // A release of touch key 257 opens the GameLive home, or starts the account flow in state
        // 12. The rest of the UI update is skipped that frame.
        if (TSystem.IsTouchKeyRelease(257)) {
            if(GameLive.isLogin()) {
                MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
            } else {
                AccountManager.init();
                AccountManager.isCallFromMenu = false;
                switchState(12);
            }
        } else {

            updateGameDircetion();
            s_Sprite[9].update();
            int anm;
            // A new face animation is picked only once the current one ends. s_ui2_switch stays
            // set, but s_ui2_talk lasts for a single pick.
            if (s_Sprite[9].isEnd()) {
                if (s_ui2_switch && (TSystem.IsKeyRelease(1048608) || s_Sprite[9].getActionIdx() != 18 && s_Sprite[9].getActionIdx() != 19)) {
                    anm = 19;
                } else if (s_ui2_switch) {
                    anm = 18;
                } else if (s_ui2_talk && (TSystem.IsKeyRelease(1048608) || s_Sprite[9].getActionIdx() != 20 && s_Sprite[9].getActionIdx() != 21)) {
                    anm = 21;
                    s_ui2_talk = false;
                } else if (s_ui2_talk) {
                    anm = 20;
                    s_ui2_talk = false;
                } else if (TSystem.IsKeyRelease(1048608)) {
                    anm = 8;
                } else {
                    anm = 7;
                }
                s_Sprite[9].setAction(anm);
            }
            if (s_skillKeyIsEffect) {
                // Skill buttons use sprites 4..8, one key mask each; the pressed animation 10 is
                // chosen only when the previous animation has ended.
                for (i = 0; i < 5; i++) {
                    s_Sprite[i + 4].update();
                    if (!s_Sprite[i + 4].isEnd()) {
                        continue;
                    }
                    boolean iskeypressed = false;
                    switch (i) {
                        case 0:
                            iskeypressed = TSystem.IsKeyRelease(2048);
                            break;
                        case 1:
                            iskeypressed = TSystem.IsKeyRelease(1);
                            break;
                        case 2:
                            iskeypressed = TSystem.IsKeyRelease(1024);
                            break;
                        case 3:
                            iskeypressed = TSystem.IsKeyRelease(512);
                            break;
                        case 4:
                            iskeypressed = TSystem.IsKeyRelease(128);
                            break;
                        default:
                            break;
                    }
                    if (iskeypressed) {
                        anm = 10;
                    } else {
                        anm = 9;
                    }
                    s_Sprite[i + 4].setAction(anm);
                }
            }
            s_Sprite[11].update();
            if (s_Sprite[11].getActionIdx() == 13 && s_Sprite[11].isEnd()) {
                s_Sprite[11].setAction(11);
            }

            s_Sprite[13].update();
            // The HP and SP bars are 134 px wide, e.g. 50 of 200 HP gives 33 px; the totals must
            // be non-zero.
            s_UI_HP_len = m_pStatus.m_pStat[0].cStat * 134 / m_pStatus.getTotalHP();
            s_UI_SP_len = m_pStatus.m_pStat[1].cStat * 134 / m_pStatus.getTotalSP();

            // Experience is a 0..100 width, e.g. 30 of 120 gives 25; m_nExp[2] must be non-zero.
            s_UI_Exp_len = m_pStatus.m_nExp[1] * 100 / m_pStatus.m_nExp[2];
            // Below one third of total HP the gauge switches to animation 16.
            if (m_pStatus.m_pStat[0].cStat < m_pStatus.getTotalHP() / 3) {
                s_Sprite[13].setAction(16, false);
            } else {
                s_Sprite[13].setAction(15, false);
            }
            if (s_isLevelUp) {
                s_Sprite[27].update();
                // The score is submitted once the level-up animation finishes, and the flag is
                // cleared so it happens only once.
                if (s_Sprite[27].isEnd()) {
                    MainActivity.submitScore();
                    s_isLevelUp = false;
                }
            }
        }

    }

    void drawNewUI() {
        //newUI
        updateNewUI();
        int x, y;
        if (s_skillKeyIsEffect) {
            for (int i = 0; i < 5; i++) {
                s_Sprite[i + 4].draw(s_g, s_skillPosX, (i) * 75 + 42, (byte) 0);
            }
        }
        int i, j, k, classIdx;
        // nClass is 1-based with 5 hotkeys per class; the icons for that class start at index 25 +
        // classIdx * 5.
        classIdx = s_hero.nClass - 1;
        k = classIdx * 5;
        j = k + 25;
        x = SCREEN_WIDTH - 47;
        y = 42;
        int dx = 0;
        for (i = 0; i < 5; i++) {
            // Slot 0 is drawn lowest, 300 px below slot 4.
            dx = (4 - i) * 75;
            // Class 0 has no hotkeys, so k and j, which would be negative, are never used.
            if (s_hero.nClass != 0) {
                if (Status.m_pHotKey[k + i].m_nType == 0) {
                    continue;
                }
                drawImage(Item.m_pImgIcon[j + i], x, y + dx, 3);
                // Types 4 and 5 show the stack count of the linked item in m_pItem[1].
                if (Status.m_pHotKey[k + i].m_nType == 5 || Status.m_pHotKey[k + i].m_nType == 4) {
                    Item p = Status.m_pItem[1][Status.m_pHotKey[k + i].m_nNum];
                    m_pMenu.drawNumberMini(x + 17, y + dx + 17, p.m_nNum, 0);
                }
                if (Status.m_pHotKey[k + i].m_nType == 6) {
                    Menu.Popup_drawCoolTime(x, y + dx, classIdx + 1, i, true);
                } else {
                    Menu.Popup_drawCoolTime(x, y + dx, classIdx + 1, i, false);
                }
            }
            if (s_hero.nState == 1) {
                fillRectAlpha(x + dx, 60, 18, 18, 0, 0, 0, 3);
            }
        }

        drawGameDirection();
        s_Sprite[9].draw(s_g, SCREEN_WIDTH - 92, SCREEN_HEIGHT - 56, (byte) 0);//face

        s_Sprite[10].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 40, (byte) 0);//box


        drawScale(CLayerUI_pImgFace, SCREEN_WIDTH_HALF + 4, SCREEN_HEIGHT - 40 - 2, 3, 1.5f);

        s_Sprite[11].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 40, (byte) 0);//界面
        s_Sprite[12].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 40, (byte) 0);//界面

        // The HP bar is revealed from the centre leftwards by s_UI_HP_len px, starting 70 px left
        // of the centre.
        setClip(SCREEN_WIDTH_HALF - 70 - s_UI_HP_len, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        s_Sprite[13].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 40, (byte) 0);//界面
        // SP and experience are revealed rightwards, SP from 70 px and experience from 28 px right
        // of the centre.
        setClip(0, 0, SCREEN_WIDTH_HALF + 70 + s_UI_SP_len, SCREEN_HEIGHT);
        s_Sprite[14].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 40, (byte) 0);//界面
        setClip(0, 0, SCREEN_WIDTH_HALF + 28 + s_UI_Exp_len, SCREEN_HEIGHT);
        s_Sprite[23].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 40, (byte) 0);//界面

        // The clip must be reset before the remaining sprites are drawn.
        setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        // Digit sprites use action 39 + digit; one to three digits are laid out 8 px apart around
        // SCREEN_WIDTH_HALF - 46.
        int lvX3, lvX2, lvX1, lvNum = m_pStatus.m_nLevel;
        if (lvNum < 10) {
            s_Sprite[24].setAction(lvNum + 39);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 46, SCREEN_HEIGHT - 11, (byte) 0);//level
        } else if (lvNum < 100) {
            lvX1 = lvNum % 10;
            lvX2 = lvNum / 10;
            s_Sprite[24].setAction(lvX1 + 39);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 46 + 4, SCREEN_HEIGHT - 11, (byte) 0);//level
            s_Sprite[25].setAction(lvX2 + 39);
            s_Sprite[25].draw(s_g, SCREEN_WIDTH_HALF - 46 - 4, SCREEN_HEIGHT - 11, (byte) 0);//level
        } else {
            lvX3 = lvNum / 100;
            lvNum = lvNum % 100;
            lvX2 = lvNum / 10;
            lvX1 = lvNum % 10;
            s_Sprite[24].setAction(lvX1 + 39);
            s_Sprite[24].draw(s_g, SCREEN_WIDTH_HALF - 46 + 8, SCREEN_HEIGHT - 11, (byte) 0);//level
            s_Sprite[25].setAction(lvX2 + 39);
            s_Sprite[25].draw(s_g, SCREEN_WIDTH_HALF - 46, SCREEN_HEIGHT - 11, (byte) 0);//level
            s_Sprite[26].setAction(lvX3 + 39);
            s_Sprite[26].draw(s_g, SCREEN_WIDTH_HALF - 46 - 8, SCREEN_HEIGHT - 11, (byte) 0);//level
        }

        if (s_isLevelUp) {
            s_Sprite[27].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT - 40, (byte) 0);//界面
        }

        s_Sprite[15].draw(s_g, 37, 57, (byte) 0);//排名按钮

        // This sprite is drawn before it is updated, so it shows last frame's animation step.
        s_Sprite[178].draw(s_g, 112, 57, (byte) 0);//排名按钮
        s_Sprite[178].update();

        if (s_buttonGameLive != null) {
            s_buttonGameLive.paint(s_g);
        }
    }

    void drawGameDirection() {
        s_Sprite[29].draw(s_g, 20, 318, (byte) 0);
    }

    void updateGameDircetion() {
        // The first held mask wins, so the order of these checks sets the direction priority.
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

    void updateIGM_UI() {
        //menu
        if (TSystem.IsKeyRelease(65540)) {
            s_Sprite[16].setAction(22);
        } else if (s_Sprite[16].isEnd()) {
            s_Sprite[16].setAction(26);
        }
        //menu
        if (TSystem.IsKeyRelease(131328)) {
            s_Sprite[16].setAction(25);
        } else if (s_Sprite[16].isEnd()) {
            s_Sprite[16].setAction(26);
        }
        //menu
        if (TSystem.IsKeyRelease(262160)) {
            s_Sprite[16].setAction(23);
        } else if (s_Sprite[16].isEnd()) {
            s_Sprite[16].setAction(26);
        }
        //menu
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

    void drawIGM() {

        if (s_stateCurrent == 8) {
            m_pMenu.Popup_NewDrawMenuPopup();
            if (nScriptCode == 8) {
                Layer_NewPaintMessagePopup(pScriptStr, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF);
            }

        } else if (s_stateCurrent == 7) {

            // Script codes 50 and up dim the whole screen before the shop popup; 50 and 52 show
            // selling, 51 and 53 buying.
            if (nScriptCode >= 50) {
                fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xB1080808);
                if (nScriptCode == 50)
                    m_pMenu.Popup_NewDrawSelling();
                else if (nScriptCode == 51) {
                    m_pMenu.Popup_NewDrawBuying();
                } else if (nScriptCode == 52) {
                    m_pMenu.Popup_NewDrawSelling();
                } else if (nScriptCode == 53) {
                    m_pMenu.Popup_NewDrawBuying();
                }
            }
            if (nScriptCode == 8) {
                drawNewUI();
            } else if (nScriptCode == 9 || nScriptCode == 20) {
                drawScriptUI();
            }

        } else if (s_stateCurrent == 9) {
            if (CEffectScreen_nType == 201) {
                drawNewUI();
            } else if (CEffectScreen_nType == 203) {
                drawScriptUI();
            } else if (CEffectScreen_nType == 200) {
                drawScriptUI();
            }
        }
    }
}
