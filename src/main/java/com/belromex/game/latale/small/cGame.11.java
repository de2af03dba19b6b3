package com.belromex.game.latale.small;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {

    public static int LCDH;
    public static int LCDW;

    public static int SCREEN_HEIGHT;
    public static int SCREEN_HEIGHT_HALF;

    public static int SCREEN_WIDTH;
    public static int SCREEN_WIDTH_HALF;

    public static Graphics s_g;

    public static String s_Text[];

    public static int nMainTimer2;// 动态人像的帧计时

    static Menu m_pMenu;
    static ASprite pSpr[];
    static int nStrCount;
    static int nStrOffset;
    static Item pNPC[];
    static short[] _warpTextInfo;
    static Item pQuest[];
    static int nQuestTimerIndex[] = new int[2];
    static Image pImgFace;
    static int nFaceNum;
    static int nScriptStrPage;
    static int nScriptState;
    static int nScriptBack;
    public static int nLCDX, nLCDY, nLCDW, nLCDH;
    static int nScriptStrName;
    static int nScriptStrLine;
    static int nScriptMenu;
    static int nScriptCode;
    static int nScriptCount;
    static short nScriptDx;
    static int nScript;
    static int CEffectScreen_nType;
    static boolean bPopup;

    static String m_pStr;

    static int m_nCountMsg;
    static int m_nCountMsg2;
    static int m_nStrMsg;
    public static int PIC_FONT_SMALL = 0;//小号字体
    public static int PIC_FONT_BIG = PIC_FONT_SMALL + 1;//正常字体
    boolean script_dialog_drawIcon = false;//是否绘制对话翻页图标
    static String pScriptStr;
    static String pScriptString[];
    public static AnimationPlayer[] s_Sprite;

    static Image CLayerUI_pImg;
    static Image CLayerUI_pImgFace;

    static Image CScript_pImg;

    static boolean isShowAchievement = false;

    //绘制剧情对话框、选择框以及买卖弹窗
    void Layer_PaintScript() {
        int x = m_pMenu.menuX;
        int y = m_pMenu.menuY, ty;
        int i;
        boolean bRefresh = false;

        // A value of 0xffff in nStrCount turns the whole script layer off: no popup, dialog,
        // screen effect or corner UI is drawn.
        if (nStrCount == 0xffff) {
            return;
        }

        if (bPopup) {
            Layer_Popup();
            return;
        }

        // Codes below 50 with no dialog box repaint the layer every frame. Code 8 also draws the
        // message popup from pScriptString[nStrOffset].
        if ((nScriptCode < 50) && (nScriptBack == 0)) {
            Layer_Paint();
            if (nScriptCode == 8) {
                Layer_PaintMessagePopup(pScriptString[nStrOffset], x, y);
            }
        } else {
            // In this branch the layer is repainted and dimmed only on frames where bRefresh is
            // set. Codes 50 and up are shop popups.
            if (m_pMenu.bRefresh) {
                Layer_Paint();
                if (nScriptCode < 50) {
                    // This darkens everything above the 45-pixel dialog band at the bottom of the
                    // screen.
                    fillRectAlpha(0, 0, LCDW, LCDH - 45, 0x00, 0x03);
                }
            }
            if (nScriptBack != 0 && (nScriptCode < 50 || m_pMenu.bRefresh))
            {
                y = LCDH - 45;

                fillRect(0, y, LCDW, 45, 0x000000);//填充窗口

                //横线
                i = 10;
                // The do-while draws at least one tile. Tiles go every 8 px from x=10 until
                // LCDW-10; with LCDW 240 that gives i = 10..226, or 28 tiles.
                do {
                    Sprite_drawSprite(m_pMenu.m_pSprMain, 0x67, 0 , i, LCDH);
                    i += 8;
                } while (i < LCDW - 10);
                //左下方图片
                Sprite_drawSprite(m_pMenu.m_pSprMain, 0x65, 0 , 0, LCDH);
                //右下方图片
                Sprite_drawSprite(m_pMenu.m_pSprMain, 0x66, 0 , LCDW, LCDH);

                // A name of -2 shows the UI face image above the band, with no NPC face and no
                // name box.
                if (nScriptStrName == -2)
                {
                    drawImage(CLayerUI_pImgFace, 0, y - CLayerUI_pImgFace.getHeight(), 0);
                } else {
                    ty = 0;
                    if (pImgFace != null)//显示人像
                    {
                        if (nFaceNum > 66)//动态图
                        {
                            // An animated face keeps bRefresh true, so m_pMenu.bRefresh is not
                            // cleared further down and the layer is fully repainted every frame.
                            bRefresh = true;
                            int tx = LCDW - pImgFace.getWidth();
                            y -= pImgFace.getHeight();
                            // 每3行像素按波形左右偏移
                            for (i = 0; i < pImgFace.getHeight(); i += 3) {
                                ty = 0;
                                // The phase runs 0..17, so nearby 3-row strips get different
                                // offsets of 0, 1 or 2 px. Phases below 9 pass their offset
                                // through Util.INV.
                                int line = (nMainTimer2 + (i / 3)) % 18;
                                switch (line) {
                                    case 9:
                                    case 17:
                                    case 0:
                                        ty = 0;
                                        break;
                                    case 6:
                                    case 15:
                                    case 2:
                                    case 11:
                                    case 7:
                                    case 16:
                                    case 1:
                                    case 10:
                                        ty = 1;
                                        break;
                                    case 14:
                                    case 5:
                                    case 13:
                                    case 4:
                                    case 12:
                                    case 3:
                                        ty = 2;
                                        break;
                                }
                                if (line < 9) {
                                    ty = Util.INV(ty);
                                }
                                // Each strip is 3 rows tall, except that a strip starting on the
                                // last row is 1 row tall.
                                drawRegion(pImgFace, tx + ty, y + i, pImgFace.getWidth(), i != pImgFace.getHeight() - 1 ? 3 : 1, 0, i, 0);
                            }
                            // The face shifted y upward, so y is reset to the band top to keep the
                            // name box on the band and not above the face.
                            x = m_pMenu.menuX;
                            y = LCDH - 45;
                            // This is one step per paint, wrapping at 18 to match the phase range
                            // above.
                            nMainTimer2++;// 时间计数器
                            if (nMainTimer2 >= 18) {
                                nMainTimer2 = 0;
                            }
                        } else {
                            drawImage(pImgFace, LCDW - pImgFace.getWidth(), y - pImgFace.getHeight(), 0);
                        }
                    }

                    if (nScriptStrName >= 0)//对话人名框
                    {
                        int m;
                        // With a name 40 px wide, m is 36, the box is 50 wide and the text is
                        // centred at 26.
                        m = String_getWidth(pNPC[nScriptStrName].name) - 4;
                        setColor(0, 0, 0);
                        fillRect(0, y - 18, m + 14, 18);
                        int a = 7;
                        do {
                        	// Middle tiles go every 5 px from x=7 up to m+7, drawn at least once.
                        	Sprite_drawSprite(m_pMenu.m_pSprMain, 0x6A, 0 , a, y+1);//人名中间部分
                        	a += 5;
                        } while (a < m + 7);
                        Sprite_drawSprite(m_pMenu.m_pSprMain, 0x68, 0 , 0, y+1);//人名框左边框线
                        Sprite_drawSprite(m_pMenu.m_pSprMain, 0x69, 0 , m + 14, y+1);//人名框右边框线
                        drawString(pNPC[nScriptStrName].name, (m >> 1) + 8, y - 13, 1);
                    }
                }

                if (pScriptStr != null) {
                    x = 12;
                    y = LCDH - 36;
                    // The clip shows two 16-px lines. Each nScriptStrLine step scrolls the text up
                    // by 32 px, which is one page.
                    setClip(x, y - 4, LCDW - 24, 32);
                    Graphics_drawCharLines(pScriptStr, x, y - 32 * nScriptStrLine, 16, nStrCount);
                    setClipNormal();

                    if (script_dialog_drawIcon) {
                        // When nScriptStrPage equals nScriptStrLine, the icon uses frame set 0x54
                        // instead of 0x53.
                        if (nScriptStrPage == nScriptStrLine) {
                            ty = 0x54;
                        } else {
                            ty = 0x53;
                        }
                        // The icon frame counter wraps at the frame count of the chosen set.
                        m_pMenu.nMenu7++;
                        if (m_pMenu.nMenu7 >= m_pMenu.m_pSprMain.Sprite_getFrameCount(ty)) {
                            m_pMenu.nMenu7 = 0;
                        }
                        Sprite_drawSprite(m_pMenu.m_pSprMain, ty, m_pMenu.nMenu7 , LCDW - 14, LCDH - 4);
                    }
                }

                // This early return also skips the choice box, the shop popups, the bRefresh
                // reset, the 0x0B effects and the corner UI.
                if (((nScriptCode == 0x14) || (nScriptCode == 0x9)) && nScriptCount > 0) {
                    return;
                }
                //选择框
                if ((nScriptMenu != 0) && (nScriptCode < 50)) {
                    x = nLCDW >> 1;
                    y = nLCDH >> 1;
                    int tm;
                    // Four options use frame 0x61 and other counts use 0x63. The cursor frame
                    // (tm+1) moves 14 px for each nMenu6.
                    if (nScriptMenu == 4) {
                        tm = 0x61;
                    } else {
                        tm = 0x63;
                    }

                    Sprite_drawSprite(m_pMenu.m_pSprMain, tm, 0 , x, y);
                    Sprite_drawSprite(m_pMenu.m_pSprMain, tm + 1, 0 , x, y + m_pMenu.nMenu6 * 14);

                    // A two-option box is shifted 13 px down.
                    if (nScriptMenu == 2) {
                        y += 13;
                    }

                    x -= 13;
                    // Code 9 reads its options from pScriptString and code 0x14 reads them from
                    // m_pMenu.m_pStr.
                    for (i = 0; i < nScriptMenu; i++) {
                        if (nScriptCode == 9) {
                            drawString(pScriptString[nStrOffset + i], x, y - 25 + i * 14, 0);
                        } else if (nScriptCode == 0x14) {
                            drawString(m_pMenu.m_pStr[nStrOffset + i], x, y - 25 + i * 14, 0);
                        }
                    }
                }
            }
            if (nScriptCode >= 50) {
                if (m_pMenu.bRefresh) {
                    setClipNormal();
                    fillRectAlpha(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
                }
                // Codes 50 and 52 draw the selling popup; codes 51 and 53 draw the buying popup.
                if (nScriptCode == 50) {
                    m_pMenu.Popup_drawSelling();
                } else if (nScriptCode == 51) {
                    m_pMenu.Popup_drawBuying();
                } else if (nScriptCode == 52) {
                    m_pMenu.Popup_drawSelling();
                } else if (nScriptCode == 53) {
                    m_pMenu.Popup_drawBuying();
                }
            }
            // bRefresh is cleared only when no animated face was drawn this frame.
            if (m_pMenu.bRefresh && !bRefresh) {
                m_pMenu.bRefresh = false;
            }
        }

        switch (nScriptCode) {
            case 0x0B:
                if (nScriptState <= 11) {
                    y = 0;
                    if (nScriptState == 10) {
                        x = nScriptCount;
                    } else if (nScriptState == 11) {
                        x = LCDW - nScriptCount;
                    }
                    // These are 78-px bands: a right-aligned strip on the top 39 rows and a
                    // left-aligned strip on the lower 39. State 10 widens them with nScriptCount
                    // and state 11 narrows them.
                    do {
                        fillRectAlpha(LCDW - x, y, x, 39, 0x00, 0x02);
                        fillRectAlpha(0, y + 39, x, 39, 0x00, 0x02);
                        y += 78;
                    } while (y < LCDH);

                } else if (nScriptState <= 13) {
                    // State 12 uses alpha level 8-nScriptCount and state 13 uses nScriptCount.
                    if (nScriptState == 12) {
                        y = 8 - nScriptCount;
                    } else {
                        y = nScriptCount;
                    }
                    fillRectAlpha(0, 0, LCDW, LCDH, 0x00, y);
                } else if (nScriptState == 14) {
                    // State 14 timeline: counts 0-5 give x 0, 6-11 give x 0..5, 12-17 give x 6,
                    // and 18-23 give x 5..0 (23-18=5).
                    x = 0;
                    if (nScriptCount >= 6) {
                        if (nScriptCount < 12) {
                            x = nScriptCount - 6;
                        } else if (nScriptCount < 18) {
                            x = 6;
                        } else if (nScriptCount < 24) {
                            x = 23 - nScriptCount;
                        }
                    }
                    if (x != 0) {
                        i = x;
                        // At full level, even counts fill white and odd counts fill black, which
                        // makes a flash.
                        if ((x == 6) && ((nScriptCount & 1) == 0)) {
                            fillRectAlpha(0, 0, LCDW, LCDH, 0xffffff, i);
                        } else {
                            fillRectAlpha(0, 0, LCDW, LCDH, 0x00, i);
                        }
                    }
                    x = m_pMenu.nMenu1 - nLCDX;
                    y = m_pMenu.nMenu2 - nLCDY;

                    if (nScriptCount < 6) {
                        pSpr[0].setCurrentSpritePal(7);
                        // Frame nScriptCount is repeated upward every 30 px until y drops below 0,
                        // always drawn at least once.
                        do {
                            Sprite_drawSprite(pSpr[0], 15, nScriptCount , x, y);
                            y -= 30;
                        } while (y >= 0);
                    } else if (nScriptCount >= 12 && nScriptCount < 18) {
                        if (CScript_pImg != null) {
                            x -= CScript_pImg.getWidth() >> 1;
                            y -= CScript_pImg.getHeight();
                            drawImage(CScript_pImg, x, y, 0);
                        }
                    }
                }
                break;
        }

        setClipNormal();
        //右上角的UI图片
        if (((nScript >= 0x42) && (nScript <= 0x4D) || (nScript >= 120) && (nScript <= 0x7d))
                && ((nScript < 0x42) || (nScript > 0x4D) || (nScriptDx >= 0))
                && ((nScriptCode != 0x0B) || (nScriptState != 0x0D))
                && (nScriptCode != 0x13)
                && (nScriptCode != 8)) {
            // Only a 59x19 window of CLayerUI_pImg is visible, selected by the negative offsets
            // below.
            setClip(LCDW - 59, 0, 59, 19);
            drawImage(CLayerUI_pImg, LCDW - 99 - 59, -48, 0);
            setClipNormal();
        }
    }

    void Layer_Popup() {
        if (m_pMenu.bRefresh) {
            Layer_Paint();
            // The dim overlay is drawn once per refresh, while Layer_ProcBuf and the popup run
            // every frame.
            Util.fillRectAlpha(s_g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
            m_pMenu.bRefresh = false;
        }
        Layer_ProcBuf();

        m_pMenu.Popup_drawMenuPopup();

        if (nScriptCode == 8)//跳出消息对话框时的下行显示部分
        {
        	Layer_PaintMessagePopup(pScriptStr, m_pMenu.menuX, m_pMenu.menuY + 18);
        }
    }

    static void Layer_PaintMessagePopup(String pStr, int x, int y) {
        int i = y - 16;
        // This compares references, so only that exact m_pStr entry gets the white frame. An equal
        // string from elsewhere takes the sprite branch.
        if (pStr == m_pMenu.m_pStr[128])
        {
            fillRectAlpha(x - 80, i - 34, 160, 35, 0x000000, 0x000000, 0x000000, 0x02);
            setColor(255, 255, 255);
            fillRect(x - 78, i - 32, 156, 1);
            fillRect(x - 78, i - 2, 156, 1);
            fillRect(x - 78, i - 32, 1, 31);
            fillRect(x + 77, i - 32, 1, 31);
        } else {
            Sprite_drawSpriteFullFrame(m_pMenu.m_pSprMain, m_pMenu.m_pPal, 0x3A, x, i);
            setColor(0, 0, 0);
        }

        if (pStr == m_pMenu.m_pStr[233])
        {
            // For entry 233 the current timed quest's name is drawn above the message.
            int n = Status.m_pQuest[nQuestTimerIndex[0]][nQuestTimerIndex[1]].m_nQuestNum;
            i -= 28;
            drawString(pQuest[n].name, x, i, 1, PIC_FONT_SMALL, 2);
            drawString(pStr, x, i + 13, 1, PIC_FONT_SMALL, 2);
        } else {
            i -= 28;
            m_pStr = pStr;
            Wraptext(m_pStr, 162);
            // When _warpTextInfo[0] is 1 after wrapping to 162 px, the text moves 8 px down.
            if (_warpTextInfo[0] == 1)//根据换行结果调整y
            {
                i += 8;
            }
            if (isShowAchievement) {
                // The achievement text replaces the message and is wrapped again at the same
                // width.
                String tStr = s_Text[2503];
                Wraptext(tStr, 162);
                Graphics_drawCharLines(tStr, x, _warpTextInfo[0] == 1 ? i + 8 : i, 16, 1, PIC_FONT_SMALL,0);
            } else {
                Graphics_drawCharLines(m_pStr, x, i, 16, 1, PIC_FONT_SMALL,0);
            }
        }
    }

    /**
     * This is the big-font variant: wrap width 270, 26-px line height, and a frame centred on the
     * screen whatever x and y are.
     */
    static void Layer_NewPaintMessagePopup(String pStr, int x, int y) {
        int i = y - 16;
        if (pStr == m_pMenu.m_pStr[128]) {
            fillRectAlpha(x - 80, i - 34, 160, 35, 0x000000, 0x000000, 0x000000, 0x02);
            setColor(255, 255, 255);
            fillRect(x - 78, i - 32, 156, 1);
            fillRect(x - 78, i - 2, 156, 1);
            fillRect(x - 78, i - 32, 1, 31);
            fillRect(x + 77, i - 32, 1, 31);
        } else {
            s_Sprite[60].draw(s_g, SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF, (byte) 0);
        }

        if (pStr == m_pMenu.m_pStr[233]) {
            int n = Status.m_pQuest[nQuestTimerIndex[0]][nQuestTimerIndex[1]].m_nQuestNum;
            i -= 28;
            drawString(pQuest[n].name, x, i, 1, PIC_FONT_BIG, 2);
            drawString(pStr, x, i + 13, 1, PIC_FONT_BIG, 2);
        } else {
            m_pStr = pStr;
            Wraptext(m_pStr, 270, PIC_FONT_BIG);
            Graphics_drawCharLines(m_pStr, x, i, 26, 1, PIC_FONT_BIG,0);
        }
    }

    //设置弹出消息
    static void Layer_setPopupMessage(int nStr, boolean bChange) {
        pScriptStr = m_pMenu.m_pStr[nStr];
        // Code 8 makes the paint methods draw pScriptStr as the message popup.
        nScriptCode = 0x08;
        nScriptCount = 0;
        
        m_nStrMsg = 0;
        m_nCountMsg2 = 0;

        // Only bChange starts effect 201 and switches to state 9.
        if (bChange) {
            Layer_setEffectScreen(201, 0);
            switchState(9);
        }
    }

    static void setPopupMessage(String str) {
        pScriptStr = str;
        nScriptCode = 0x08;
        nScriptCount = 0;
        
        m_nStrMsg = 0;
        m_nCountMsg2 = 0;
    }

    /**
     * This only stores values and does not touch pScriptStr or nScriptCode.
     */
    static void Layer_setPopupMessage2(int nStr, int nCount) {
        m_nCountMsg2 = nCount;
        m_nCountMsg = 0;
        m_nStrMsg = nStr;
    }

    void Layer_RunScreen() {

        if (CEffectScreen_nType < 200) {
            // Types below 200 block key and touch input while the layer and effect update. The
            // flag is always cleared at the end.
            TSystem.s_forbid_key_touch = true;
        }
        // These types still run their screen effect but freeze the layer.
        if ((cGame.CEffectScreen_nType == 207) || (cGame.CEffectScreen_nType == 205) || (cGame.CEffectScreen_nType == 200)) {
            ;// 这些效果类型不更新图层
        } else {
            Layer_Run();
        }
        Layer_RunScreenEffect();

        TSystem.s_forbid_key_touch = false;
    }

    void Layer_NewRunScreen() {

        if (CEffectScreen_nType < 200) {
            TSystem.s_forbid_key_touch = true;
        }
        if ((cGame.CEffectScreen_nType == 207) || (cGame.CEffectScreen_nType == 205) || (cGame.CEffectScreen_nType == 200)) {
            ;// 这些效果类型不更新图层
        } else {
            Layer_Run();
        }
        Layer_NewRunScreenEffect();

        TSystem.s_forbid_key_touch = false;
    }


    //绘制屏幕效果及弹出消息
    void Layer_PaintScreen() {
        // Types 200 and up, other than 201, repaint the layer only while bRefresh is set. This
        // method never clears bRefresh.
        if ((CEffectScreen_nType < 200) || (CEffectScreen_nType == 201) || ((CEffectScreen_nType >= 200) && (m_pMenu.bRefresh))) {
            Layer_Paint();
            if ((CEffectScreen_nType == 209) || (CEffectScreen_nType == 210)) {
                m_pMenu.Popup_drawMenuPopup();
            }
        }
        Layer_PaintScreenEffect();

        if (nScriptCode == 8)//跳出消息对话框时的下行显示部分
        {
            Layer_PaintMessagePopup(pScriptStr, m_pMenu.menuX, m_pMenu.menuY + 18);
        }
    }

}
