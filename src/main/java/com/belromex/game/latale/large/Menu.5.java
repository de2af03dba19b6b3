package com.belromex.game.latale.large;

/**
 * Menu paints the title menu and its sub-screens. Menu_Paint picks the screen from nMenu1 ranges:
 * below 10 is the main cursor, 10 to 39 are sub-menus, 40 is the hero preview, 50 to 59 are
 * network lists, and 60 to 69 are other panels.
 */
public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite,
        IAnimationID, IKey, IMenu {
    public static String aboutText;
    public static Image moreGame;
    public static Image updateGame;
    private static int NONE = 0;
    private static int HMIRROR = 17;
    boolean bChangeHero;
    int heroGenderIndex;
    int heroHairColorIndex;
    int heroHairStyleIndex;
    int heroSkinColorIndex;
    int[] nCursor;
    int[] nCursor2;
    int nMenu1;
    int nMenu2;
    int nMenu3;
    int nMenu4;
    ASprite m_pSprSub;
    String[] m_pStr;
    ASprite m_pSprMain;
    int m_pPal;
    int menuX;
    int menuY;

    /**
     * Draws a number as text one pixel lower. Callers pass a digit byte minus 48, so byte 55 draws
     * 7.
     */
    void drawNumChar(int x, int y, int index) {
        cGame.drawString("" + index, x, y + 1, NONE);
    }

    /**
     * Object counters are reset before the layers paint, because the layer painting refills them.
     */
    void Menu_drawMap() {
        cGame.nMapObjIndex = 0;
        cGame.nMobObjIndex = 0;
        for (int i = 0; i < cGame.nLayerHero; i++) {
            cGame.s_cGame_instance.layerPaint(cGame.CLayer_nLayerType[i]);
        }
        // scroll the background back and forth between the map bounds
        cGame.nLCDX += cGame.nDX[0];
        // The scroll bounces between the bounds. Past a bound, the position is clamped and the
        // step reversed, so the next frame moves back. Negation gives an int, which is why it is
        // cast back to short.
        if (cGame.nLCDX < cGame.nLCDBX1) {
            cGame.nLCDX = cGame.nLCDBX1;
            cGame.nDX[0] = (short) -cGame.nDX[0];
        } else if (cGame.nLCDX > cGame.nLCDBX2) {
            cGame.nLCDX = cGame.nLCDBX2;
            cGame.nDX[0] = (short) -cGame.nDX[0];
        }
    }

    /**
     * Returns a copy of res from offsetIndex to the end. Passing offsetIndex equal to the length
     * gives an empty array, and a larger value throws NegativeArraySizeException.
     */
    private byte[] atArray(byte[] res, int offsetIndex) {
        byte[] data = new byte[res.length - offsetIndex];
        System.arraycopy(res, offsetIndex, data, 0, data.length);
        return data;
    }

    /**
     * Returns a copy of row rew from column col onward.
     */
    private Item[] at2DArray(Item[][] res, int rew, int col) {
        Item[] data = new Item[res[rew].length - col];
        System.arraycopy(res[rew], col, data, 0, data.length);
        return data;
    }

    /**
     * Option slots 5 to 8 hold gender, hair style, hair color and skin color, in that order.
     */
    public void loadSelectHero() {
        heroGenderIndex = cGame.m_nOption[5];
        heroHairStyleIndex = cGame.m_nOption[6];
        heroHairColorIndex = cGame.m_nOption[7];
        heroSkinColorIndex = cGame.m_nOption[8];
    }

    /**
     * Touch keys come in pairs, one to step down and one to step up: 107/111 for gender (0..1),
     * 108/112 for style (0..4), 109/113 for hair color (0..6), 110/114 for skin (0..2). Each value
     * wraps at both ends, and only one key is handled per call.
     */
    void updateSelectHero() {
        if (TSystem.IsTouchKeyRelease(107)) {
            heroGenderIndex--;
            if (heroGenderIndex < 0) {
                heroGenderIndex = 1;
            }
            bChangeHero = true;
        } else if (TSystem.IsTouchKeyRelease(111)) {
            heroGenderIndex++;
            if (heroGenderIndex > 1) {
                heroGenderIndex = 0;
            }
            bChangeHero = true;
        } else if (TSystem.IsTouchKeyRelease(108)) {
            heroHairStyleIndex--;
            if (heroHairStyleIndex < 0) {
                heroHairStyleIndex = 4;
            }
            bChangeHero = true;
        } else if (TSystem.IsTouchKeyRelease(112)) {
            heroHairStyleIndex++;
            if (heroHairStyleIndex > 4) {
                heroHairStyleIndex = 0;
            }
            bChangeHero = true;
        } else if (TSystem.IsTouchKeyRelease(109)) {
            heroHairColorIndex--;
            if (heroHairColorIndex < 0) {
                heroHairColorIndex = 6;
            }
            bChangeHero = true;
        } else if (TSystem.IsTouchKeyRelease(113)) {
            heroHairColorIndex++;
            if (heroHairColorIndex > 6) {
                heroHairColorIndex = 0;
            }
            bChangeHero = true;
        } else if (TSystem.IsTouchKeyRelease(110)) {
            heroSkinColorIndex--;
            if (heroSkinColorIndex < 0) {
                heroSkinColorIndex = 2;
            }
            bChangeHero = true;
        } else if (TSystem.IsTouchKeyRelease(114)) {
            heroSkinColorIndex++;
            if (heroSkinColorIndex > 2) {
                heroSkinColorIndex = 0;
            }
            bChangeHero = true;
        } else if (TSystem.IsTouchKeyRelease(103)) {
            // confirm: store the chosen look and start the game
            cGame.m_nOption[5] = (byte) heroGenderIndex;
            cGame.m_nOption[6] = (byte) heroHairStyleIndex;
            cGame.m_nOption[7] = (byte) heroHairColorIndex;
            cGame.m_nOption[8] = (byte) heroSkinColorIndex;
            cGame.s_Sprite[123].clearCache();
            cGame.nDX[0] = 0;
            cGame.nLCDY = 0;
            // The options must be written into m_nOption before the 64-byte save, and the save
            // must finish before the state switch.
            Util.Util_FileSave(0, cGame.m_nOption, 64);
            Util.Util_SaveData();
            cGame.switchState(9);
        }
        if (bChangeHero) {
            Hero.Hero_ChangeBody(heroGenderIndex);
            // Heads are grouped five per gender, so gender 1 with style 2 uses head 7.
            Hero.Hero_ChangeHead(heroGenderIndex * 5 + heroHairStyleIndex);
            Hero.Hero_ChangePalHead(heroHairColorIndex);
            Hero.Hero_ChangePalBody(heroSkinColorIndex);
            FaceChange(heroGenderIndex, heroHairStyleIndex);
        }
    }

    void drawSelectHero() {
        cGame.s_Sprite[123].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);
        cGame.drawScale(cGame.CLayerUI_pImgFace, cGame.SCREEN_WIDTH_HALF + 172, cGame.SCREEN_HEIGHT_HALF - 19, 3, 2.0F);
        cGame.s_Sprite[81].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF + 242, cGame.SCREEN_HEIGHT_HALF + 81, (byte) 0);
        cGame.s_Sprite[81].update();
        if (heroGenderIndex == 0) {
            cGame.s_Sprite[125].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 37, cGame.SCREEN_HEIGHT_HALF - 105, (byte) 0);
        } else {
            cGame.s_Sprite[124].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 37, cGame.SCREEN_HEIGHT_HALF - 105, (byte) 0);
        }
        // Addition runs before concatenation, so style index 2 shows "3/5".
        drawString(heroHairStyleIndex + 1 + "/5", cGame.SCREEN_WIDTH_HALF - 26, cGame.SCREEN_HEIGHT_HALF - 37, HMIRROR);
        drawString(heroHairColorIndex + 1 + "/7", cGame.SCREEN_WIDTH_HALF - 26, cGame.SCREEN_HEIGHT_HALF + 21, HMIRROR);
        drawString(heroSkinColorIndex + 1 + "/3", cGame.SCREEN_WIDTH_HALF - 26, cGame.SCREEN_HEIGHT_HALF + 82, HMIRROR);
    }

    public static void initMoreGame() {
        moreGame = Image.createImage("more.png");
    }

    public static void initUpdateGame() {
        updateGame = Image.createImage("updateGame.png");
    }

    public static void initAbout() {
        aboutText = cGame.s_Text[69].replace("X.X.X", DeviceManager.getVersionName());
        // Wrap width is three quarters of the screen. A half width of 240 gives 240+120 = 360.
        cGame.Wraptext(aboutText, cGame.SCREEN_WIDTH_HALF + (cGame.SCREEN_WIDTH_HALF >> 1), cGame.PIC_FONT_SMALL);
        TSystem.setCurScreen(67);
    }

    public static void drawAbout() {
        cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0, 3);
        // Text starts one eighth in, so a 480 px screen starts at x=60.
        int x = cGame.SCREEN_WIDTH >> 3;
        int y = 20;
        cGame.Graphics_drawCharLines(cGame.s_g, aboutText, x, y, 14, 4, cGame.PIC_FONT_SMALL, 1);
    }

    void Menu_Paint() {
        ASprite pSpr = m_pSprMain;
        int pPal = m_pPal;
        int i = 0;
        int dy = 0;
        int x = menuX;
        int y = menuY;
        // Resets the clip to the full LCD so a clip left over from an earlier draw does not cut
        // the map.
        cGame.s_g.setClip(0, 0, cGame.LCDW, cGame.LCDH);
        Menu_drawMap();
        int nMenu = nMenu2;
        // On channel 12 the frame is not drawn for the about screen (67), where drawAbout fills
        // the view.
        if (ChannelManager.isChannel(12)) {
            if (nMenu1 != 67) {
                cGame.Sprite_drawSprite(pSpr, pPal, nMenu, 0, x, y + 6);
            }
        } else {
            cGame.Sprite_drawSprite(pSpr, pPal, nMenu, 0, x, y + 6);
        }
        if (nMenu1 < 10) {
            // When the cursor animation reaches its frame count, the frame restarts. Animations 0
            // and 1 then move to 2 and 3, and animations 2 and above repeat.
            if (++nCursor[3] >= m_pSprSub._CSprAni_m_nCnt[nCursor[2]]) {
                nCursor[3] = 0;
                if (nCursor[2] < 2) {
                    nCursor[2] += 2;
                }
            }
            cGame.Sprite_drawSprite(m_pSprSub, m_pPal, nCursor[2], nCursor[3], nCursor[0], nCursor[1]);
        } else if (nMenu1 < 40) {
            Menu_NewDrawMainSub(nMenu1 - 10);
        } else if (nMenu1 == 40) {
            x += 11;
            cGame.Sprite_drawSprite(cGame.s_hero.pSprShadow, m_pPal, 0, 0, x - 45, y - 3);
            cGame.Sprite_drawSprite(cGame.s_hero.pSpr, m_pPal, 1, nMenu4, x - 45, y - 3);
            // nMenu4 cycles 0 to 3 as the walk frame of hero animation 1.
            if (++nMenu4 > 3) {
                nMenu4 = 0;
            }
            cGame.s_g.drawImage(cGame.CLayerUI_pImgFace, x - 4, y - 56, HMIRROR);
            cGame.s_g.setColor(158, 60, 147);
            drawString(m_pStr[83], x - 69, y - 67, NONE);
            cGame.Sprite_drawSprite(m_pSprMain, m_pPal, nCursor[2], nCursor[3], nCursor[0], nCursor[1]);
            int tx = x + 23;
            int ty = y + 11;
            for (i = 0; i < 4; i++) {
                if (i == nMenu3) {
                    cGame.s_g.setColor(255, 255, 255);
                } else {
                    cGame.s_g.setColor(97, 107, 27);
                }
                drawString(m_pStr[i + 26], x - 58, ty, NONE);
                if (i == 0) {
                    int n = nCursor2[0] + 30;
                    cGame.m_pStr = m_pStr[n];
                } else if (i == 1) {
                    cGame.m_pStr = nCursor2[1] + 1 + "/5";
                } else if (i == 2) {
                    cGame.m_pStr = nCursor2[2] + 1 + "/7";
                } else {
                    cGame.m_pStr = nCursor2[3] + 1 + "/3";
                }
                // nMenu is reused as the text width to center the value on tx. A width of 20 draws
                // at tx-10.
                nMenu = cGame.String_getWidth(cGame.m_pStr);
                drawString(cGame.m_pStr, tx - (nMenu >> 1), ty, NONE);
                ty += 18;
            }
        } else {
            int j;
            if (nMenu1 == 53) {
                cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 29, 0, x, y + 6);
                cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x, y + 4);
                if (cGame.m_pNetwork.m_nNetState != 5) {
                    cGame.m_pNetwork.Net_DrawNetState(x, y);
                } else {
                    cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 31, 0, x, y + 4);
                    cGame.s_g.setColor(0, 0, 0);
                    int n = nMenu4 + 1;
                    cGame.m_pStrTemp = "" + n;
                    n = cGame.String_getWidth(cGame.m_pStrTemp);
                    drawString(cGame.m_pStrTemp, x + 63 - n, y - 66, NONE);
                    // Page total is the entry count / 6, plus one. With 13 entries, 13/6 = 2, so
                    // it shows 3.
                    n = cGame.m_nOption[52] / 6;
                    cGame.m_pStrTemp = "" + (n + 1);
                    drawString(cGame.m_pStrTemp, x + 53, y - 66, NONE);
                    cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 32, 0, x, y + 4 + nMenu3 * 18);
                    // Each page holds 6 entries of 16 bytes, so 96 bytes. This copy starts at the
                    // current page, so page 2 starts at byte 192.
                    byte[] data = new byte[cGame.m_pEvent.data.length - nMenu4 * 96];
                    for (i = 0; i < data.length; i++) {
                        data[i] = cGame.m_pEvent.data[nMenu4 * 96 + i];
                    }
                    int dataIndex = 0;
                    // six entries per page, 16 digit bytes each
                    for (i = 0; i < 6; i++) {
                        cGame.Sprite_drawSprite(m_pSprMain, m_pPal, nMenu3 == i ? 33 : 34, 0, x, y + 4 + i * 18);
                        // Only rows for entries that exist are filled. A row is filled when the
                        // global index nMenu4*6+i is below the entry count in m_nOption[52].
                        if (cGame.m_nOption[52] > 0 && nMenu4 * 6 + i < cGame.m_nOption[52]) {
                            if (nMenu3 == i) {
                                cGame.s_g.setColor(255, 255, 255);
                            } else {
                                cGame.s_g.setColor(129, 129, 129);
                            }
                            for (j = 0; j < 4; j++) {
                                // The 16 ASCII digits are drawn as four groups of four. Groups are
                                // 30 px apart and digits 6 px apart, and subtracting 48 turns a
                                // digit byte into its value.
                                drawNumChar(x - 56 + j * 6, y - 33 + i * 18, data[dataIndex + j] - 48);
                                drawNumChar(x - 26 + j * 6, y - 33 + i * 18, data[dataIndex + j + 4] - 48);
                                drawNumChar(x + 4 + j * 6, y - 33 + i * 18, data[dataIndex + j + 8] - 48);
                                drawNumChar(x + 34 + j * 6, y - 33 + i * 18, data[dataIndex + j + 12] - 48);
                            }
                            dataIndex += 16;
                        }
                    }
                }
                cGame.Sprite_drawSprite(m_pSprSub, m_pPal, cGame.m_pNetwork.m_nNetState == 5 ? 6 : 5, 0, x, y - 34);
            } else if (nMenu1 < 60) {
                i = nMenu1 - 50;
                cGame.Sprite_drawSprite(m_pSprMain, m_pPal, i + 24, 0, x, y + 6);
                cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x, y + 4);
                if (cGame.m_pNetwork.m_nNetState != 5) {
                    cGame.m_pNetwork.Net_DrawNetState(x, y);
                } else {
                    cGame.Sprite_drawSprite(m_pSprMain, m_pPal, i + 20, 0, x, y + 4);
                    cGame.m_pStrTemp = "" + (nMenu4 + 1);
                    cGame.s_g.setColor(0, 0, 0);
                    drawString(cGame.m_pStrTemp, x + 51, y - 66, NONE);
                    if (nMenu1 != 52) {
                        byte[] data = new byte[cGame.m_pNetwork.pPacket.data.length - 1];
                        for (i = 0; i < data.length; i++) {
                            data[i] = cGame.m_pEvent.data[i + 1];
                        }
                        cGame.s_g.setColor(51, 21, 97);
                        int n = Util.Byte_Int(data, 0);
                        cGame.m_pStrTemp = "" + n;
                        drawString(cGame.m_pStrTemp, x - 41, y + 63, NONE);
                        n = Util.Byte_Int(data, 4);
                        if (nMenu1 == 50) {
                            String str = "" + n;
                            // Stops at 10 digits, at the end of the string, or at the first '0'
                            // character. A value of 1205 draws only 1 and 2.
                            for (j = 0; j < 10 && j < str.length() && str.charAt(j) != '0'; j++) {
                                drawNumChar(x + 18 + j * 6, y + 63, str.charAt(j) - 48);
                            }
                        } else {
                            // Keeps the last four decimal digits and draws them as two pairs. For
                            // example, 123456 becomes 3456, which draws "34" and "56".
                            n %= 10000;
                            cGame.m_pStrTemp = "" + n / 100;
                            drawString(cGame.m_pStrTemp, x + 31, y + 63, NONE);
                            cGame.m_pStrTemp = "" + n % 100;
                            drawString(cGame.m_pStrTemp, x + 46, y + 63, NONE);
                        }
                        // four records of 12 bytes per page
                        data = atArray(cGame.m_pNetwork.pPacket.data, nMenu4 * 4 * 12 + 9);
                        int dataOffsetIndex = 0;
                        for (i = 0; i < 4; i++) {
                            cGame.s_g.setColor(22, 74, 144);
                            cGame.m_pStrTemp = "" + (i + 1 + nMenu4 * 4);
                            drawString(cGame.m_pStrTemp, x - 36, y - 50 + i * 25, NONE);
                            n = Util.Byte_Int(data, 8);
                            if (nMenu1 == 50) {
                                String str = "" + n;
                                for (j = 0; j < 10 && j < str.length() && str.charAt(j) != '0'; j++) {
                                    drawNumChar(x + 18 + j * 6, y + 63, str.charAt(j) - 48);
                                }
                            } else {
                                n %= 10000;
                                cGame.m_pStrTemp = "" + n / 100;
                                drawString(cGame.m_pStrTemp, x + 35, y - 50 + i * 25, NONE);
                                cGame.m_pStrTemp = "" + n % 100;
                                drawString(cGame.m_pStrTemp, x + 50, y - 50 + i * 25, NONE);
                            }
                            cGame.s_g.setColor(56, 138, 27);
                            for (j = 0; j < 4; j++) {
                                n = Util.Byte_Int(data, 0);
                                // data[7] chooses the digit source. When it is zero, digits come
                                // from bytes 3 to 6, otherwise from bytes 4 to 7. A zero byte
                                // draws 0, and any other byte is an ASCII digit, so 55 draws 7.
                                if (j != 3 || data[7] != 0 || n == 0) {
                                    cGame.m_pStrTemp = "x";
                                    drawString(cGame.m_pStrTemp, x - 29 + j * 6, y - 38 + i * 25, NONE);
                                }
                                if (data[7] == 0) {
                                    if (data[j + 3] == 0) {
                                        n = 0;
                                    } else {
                                        n = data[j + 3] - 48;
                                    }
                                } else if (data[j + 4] == 0) {
                                    n = 0;
                                } else {
                                    n = data[j + 4] - 48;
                                }
                                cGame.m_pStrTemp = "" + n;
                                drawString(cGame.m_pStrTemp, x + 5 + j * 6, y - 38 + i * 25, NONE);
                            }
                            dataOffsetIndex += 12;
                            data = atArray(data, dataOffsetIndex);
                        }
                    }
                }
                cGame.Sprite_drawSprite(m_pSprSub, m_pPal, cGame.m_pNetwork.m_nNetState == 5 ? 6 : 5, 0, x, y - 34);
            } else if (nMenu1 < 70) {
                cGame.s_g.setColor(125, 85, 77);
                if (!ChannelManager.isChannel(12)) {
                    if (nMenu1 != 60) {
                        cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x, y + 4);
                    }
                } else if (nMenu1 != 67) {
                    cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x, y + 4);
                }
                switch (nMenu1) {
                    case 65:
                        // Sprite 17 shows only inside a 112x46 box above y. The clip is restored
                        // before the cursors draw.
                        cGame.s_g.setClip(x - 56, y - 46, 112, 46);
                        cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 17, 0, x, y + 4);
                        cGame.setClipNormal();
                        break;
                    case 66:
                        cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 25, 0, x, y + 6);
                        cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x, y + 4);
                        cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 23, 0, x, y + 10);
                        // Page nMenu4 shows 5 - nMenu4 rows, with names taken from pMap[102 +
                        // nMenu4*5 + i]. Page 1 starts at map 107.
                        for (i = 0; i < 5 - nMenu4; i++) {
                            cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x + 10, i * 20 + (y + 53));
                            drawString(cGame.pMap[i + 102 + nMenu4 * 5].name, x - 38, y - 17 + i * 20, NONE);
                        }
                        cGame.m_pStrTemp = "" + (nMenu4 + 1);
                        cGame.s_g.setColor(0, 0, 0);
                        drawString(cGame.m_pStrTemp, x + 51, y - 66, NONE);
                        // marks that the paged frame is shown
                        i = 255;
                        break;
                    case 67:
                        drawAbout();
                        break;
                    default:
                        break;
                }
                if (++nCursor[3] >= m_pSprSub._CSprAni_m_nCnt[nCursor[2]]) {
                    nCursor[3] = 0;
                    if (nCursor[2] < 2) {
                        nCursor[2] += 2;
                    }
                }
                if (ChannelManager.isChannel(12)) {
                    if (nMenu1 != 67) {
                        cGame.Sprite_drawSprite(m_pSprSub, m_pPal, nCursor[2], nCursor[3], nCursor[0], nCursor[1] + dy);
                        // Frame 6 is used only when case 66 set i to 255. Every other path leaves
                        // i at 0, so frame 5 is drawn.
                        cGame.Sprite_drawSprite(m_pSprSub, m_pPal, i != 255 ? 5 : 6, 0, x, y - 34);
                    }
                } else {
                    cGame.Sprite_drawSprite(m_pSprSub, m_pPal, nCursor[2], nCursor[3], nCursor[0], nCursor[1] + dy);
                    cGame.Sprite_drawSprite(m_pSprSub, m_pPal, i != 255 ? 5 : 6, 0, x, y - 34);
                }
            }
        }
        // The second cursor runs only outside the 20 to 59 range. When animation 2 ends it steps
        // back to animation 1.
        if (nMenu1 < 20 || nMenu1 >= 60) {
            if (++nCursor2[3] >= m_pSprSub._CSprAni_m_nCnt[nCursor2[2]]) {
                nCursor2[3] = 0;
                if (nCursor2[2] == 2) {
                    nCursor2[2]--;
                }
            }
            if (ChannelManager.isChannel(12)) {
                if (nMenu1 != 67) {
                    cGame.Sprite_drawSprite(pSpr, pPal, nCursor2[2], nCursor2[3], nCursor2[0], nCursor2[1]);
                }
            } else {
                cGame.Sprite_drawSprite(pSpr, pPal, nCursor2[2], nCursor2[3], nCursor2[0], nCursor2[1]);
            }
        }
    }
}
