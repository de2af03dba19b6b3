package com.belromex.game.latale.large;

import com.belromex.game.latale.R;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {

    public static Graphics s_g;
    public static String[] s_Text;
    public static int LCDW, LCDH;
    public static int SCREEN_WIDTH;

    public static int PIC_FONT_SMALL = 0;
    public static PicFont[] s_picFonts = new PicFont[PIC_FONTS];
    public static Pet m_pPet;

    static final byte CHAR_W_FIX_SC[] = {
        4,
        4,
        4
    };
    static short _warpTextInfo[];

    /*------------------------------------------------------
     * 将调色板的数据转换成int形。 每个element均为24位RGB颜色 不是32位的 也就是不包含alpha
     * 预处理 转换 调用后 dst_data 包含 24位 颜色 但是每个1int 包含8位alpha 所以最终是32位 int
    --------------------------------------------------------*/
    static void LoadPaletteData(int[] dst_data, byte[] src_data, int size) {
        // src_data holds packed r, g, b triples, so it needs 3 * size bytes. Each byte is masked
        // to undo sign extension and the result is made opaque: 0x12, 0x34, 0x56 becomes
        // 0xFF123456.
        for (int i = 0, index = 0; i < size; i++) {
            byte r = src_data[index++];
            byte g = src_data[index++];
            byte b = src_data[index++];
            dst_data[i] = 0xFF000000
                    | ((0x0000FF & r) << 16)
                    | ((0x0000FF & g) << 8)
                    | ((0x0000FF & b));
        }
    }

    /*------------------------------------------------------
     * 	加载sprite
    --------------------------------------------------------*/
    public static ASprite Sprite_load(String sprName) {
        return Sprite_load(sprName, 1, false, false);
    }

    public static ASprite Sprite_load(String sprName, int mode, boolean isBuildCache, boolean isFree) {
        ASprite sprt;
        byte file_data[];
        sprt = new ASprite();
        if ((file_data = Util.Pack_ReadData(sprName + ".msd")) != null) {
            // 加载数据
            sprt.Load(file_data);
            if (isBuildCache) {
                int m = mode;
                // -1 表示为所有调色板创建 cache
                if (m == -1) {
                    // i = m = 0 clears the -1 before setting one bit per palette, so 3 palettes
                    // give 7.
                    for (int i = m = 0; i < sprt.img_palNum; i++) {
                        m |= (1 << i);
                    }
                }
                // mode is a palette bit mask, lowest bit first, so mode 5 builds caches for
                // palettes 0 and 2. It is only read when isBuildCache is true, and isFree only
                // takes effect after caches were built.
                for (int i = 0; (m >> i) != 0; i++) {
                    if (((m >> i) & 1) != 0) {
                        // 创建 cache 数据
                        sprt.BuildCacheImages(i);
                    }
                }
                if (isFree) {
                    sprt.FreeCacheData();
                }
            }
        } else {
            // A missing .msd file yields null, so callers must check the result.
            sprt = null;
        }
        return sprt;
    }

    /**
     * 读取文字资源
     */
    static String[] String_Load(String fileName) {
        int len = 0;
        byte[] byteIn = null;
        String[] strBuff = null;

        byteIn = Util.Pack_ReadData(fileName + ".bin");
        len = Util.File_readShort(byteIn, 0);
        int index = 0;
        index += 2;

        // The file supplies only the leading count. The text itself comes from s_Text, which must
        // be filled first. For menu text the count is fixed at 454 and the file's count is
        // ignored.
        if (fileName.indexOf("menutxt") != -1) {
            index = R.string.Memu0000;
            len = 454;
        } else {
            index = R.string.Tip01;
        }

        strBuff = new String[len];
        for (int i = 0; i < len; i++) {
            // 资源 id 换算为 s_Text 中的下标
            strBuff[i] = s_Text[index + i - 2131230969];
        }
        return strBuff;
    }

    //扩展方法------------------------------------------------------------
    static final void setClip(int x, int y, int w, int h) {
        s_g.setClip(x, y, w, h);
    }

    static final void setClipNormal() {
        setClip(0, 0, LCDW, LCDH);
    }

    static final void fillRect(int x, int y, int w, int h) {
        s_g.fillRect(x, y, w, h);
    }

    static final void fillRect(int x, int y, int w, int h, int rgb) {
        fillRect(s_g, x, y, w, h, rgb);
    }

    static final void fillRect(Graphics g, int x, int y, int w, int h, int rgb) {
        g.setColor(rgb);
        g.fillRect(x, y, w, h);
    }

    static final void drawRect(int x, int y, int w, int h) {
        s_g.drawRect(x, y, w, h);
    }

    static final void setColor(int rgb) {
        s_g.setColor(rgb);
    }

    static final void setColor(int r, int g, int b) {
        s_g.setColor(r, g, b);
    }

    static final void fillRectAlpha(int x, int y, int w, int h, int aColor) {
        Util.fillRectAlpha(s_g, x, y, w, h, aColor);
    }

    static final void fillRectAlpha(int x, int y, int w, int h, int rgb, int a) {
        Util.fillRectAlpha(s_g, x, y, w, h, rgb, a);
    }

    static final void fillRectAlpha(int x, int y, int w, int h, int r, int g, int b, int a) {
        Util.fillRectAlpha(s_g, x, y, w, h, r, g, b, a);
    }

    static final void fillCircleAlpha(int x, int y, int r, int red, int green, int blue, int alpha) {
        Util.fillCircleAlpha(s_g, x, y, r, red, green, blue, alpha);
    }

    static final void fillArcAlpha(int x, int y, int r, int a, int red, int green, int blue, int alpha) {
        Util.fillArcAlpha(s_g, x, y, r, a, red, green, blue, alpha);
    }

    /**
     * Scales level by 31 and keeps the low 8 bits. Levels 0 to 8 give 0 to 248, while 9 wraps to
     * 23.
     */
    static final void setAlpha(int level) {
        level &= 255;
        level *= 31;
        level &= 255;
        s_g.setAlpha(level);
    }

    /**
     * Uses the same level scaling as setAlpha(int).
     */
    static final void setAlpha(int level, int aColor) {
        level &= 255;
        level *= 31;
        level &= 255;
        s_g.setAColor(level, aColor);
    }

    static final void drawImage(Image i, int x, int y, int anchor) {
        drawImage(s_g, i, x, y, anchor);
    }

    static final void drawImage(Graphics g, Image i, int x, int y, int anchor) {
        g.drawImage(i, x, y, anchor);
    }

    static final void drawScale(Image srcImg, int dstCenterX, int dstCenterY, int nWidth, float rate) {
        s_g.drawScale(srcImg, dstCenterX, dstCenterY, nWidth, rate);
    }

    static final void drawRegion(Image image, int x_dest, int y_dest, int width, int height, int x_src, int y_src, int trans) {
        // Callers pass the destination first, but the Graphics call takes source coordinates
        // first. The anchor is always 0.
        s_g.drawRegion(image, x_src, y_src, width, height, trans, x_dest, y_dest, 0);
    }

    static final void drawLine(int x1, int y1, int x2, int y2) {
        s_g.drawLine(x1, y1, x2, y2);
    }

    static void Sprite_drawSpriteFullFrame(ASprite spr, int pal, int act, int mx, int my) {
        int nCnt = spr._CSprAni_m_nCnt[act]; //帧数
        int nFrame = 0;
        // The do-while draws frame 0 even if the action reports no frames. All frames are drawn at
        // the same position.
        do {
            //绘制 act 动作的第 nFrame 帧
            Sprite_drawSprite(spr, pal, act, nFrame, mx, my);
        } while (++nFrame < nCnt);
    }

    static final void Sprite_drawSpriteScale(ASprite spr, int nAction, int nFrame, int mx, int my, int nEnlarge) {
        Sprite_drawSprite(spr, nAction, nFrame, mx, my);
    }

    static final void Sprite_drawSprite(ASprite spr, int pal, int nAction, int nFrame, int mx, int my) {
        // A null sprite is skipped here, unlike in the overload without a palette.
        if (spr != null) {
            spr.setCurrentSpritePal(pal);
            spr.drawSprite(s_g, nAction, nFrame, mx, my);
        }
    }

    static final void Sprite_drawSprite(ASprite spr, int nAction, int nFrame, int mx, int my) {
        spr.drawSprite(s_g, nAction, nFrame, mx, my);
    }

    static final void Sprite_drawSpriteHero(ASprite spr, int nAction, int nFrame, int mx, int my) {
        spr.drawSpriteHero(s_g, nAction, nFrame, mx, my);
    }

    /**
     * 释放精灵缓存
     */
    static final void Sprite_free(ASprite sprt) {
        // AND 不需要释放资源 
    }

    /**
     * 图象反转
     */
    static int DecodeTransform(int wipiTransform) {
        // Maps the single flag values 1, 2, 4 and 8 to 0, 2, 1 and 3. Any other value, including
        // combined flags, gives 0.
        int temp = 0;
        switch (wipiTransform) {
            case 1:
                temp = 0;
                break;
            case 2:
                temp = 2;
                break;
            case 4:
                temp = 1;
                break;
            case 8:
                temp = 3;
                break;
        }
        return temp;
    }

    //---------------------------------------------------------------------------------
    // UTF8  UNICODE 编码转换 3个字节的中文 和1个字节的英文
    // UTF8, UNICODE 编码转换 函数 
    //---------------------------------------------------------------------------------
    static String Text_FromUTF8(byte[] International_tx, int offset, int nSize) {
        // Every character consumes at least one byte, so nSize chars is always enough room.
        char International_tx_b2[] = new char[nSize];
        char ch;
        int index = 0;
        for (int i = offset, end = offset + nSize; i < end;) {
            if ((International_tx[i] & 0x80) == 0) {
                International_tx_b2[index++] = (char) International_tx[i++];
            } else if (((International_tx[i] & 0xE0) == 0xE0) && (i + 2 < end) && ((International_tx[i + 1] & 0xC0) == 0x80) && ((International_tx[i + 2] & 0xC0) == 0x80)) {
                ch = (char) (((International_tx[i++] & 0x0f) << 12)
                        | ((International_tx[i++] & 0x3f) << 6)
                        | ((International_tx[i++] & 0x3f)));
                International_tx_b2[index++] = ch;
            } else if (((International_tx[i] & 0xC0) == 0xC0) && (i + 1 < end) && (International_tx[i + 1] & 0xC0) == 0x80) {
                ch = (char) (((International_tx[i++] & 0x1f) << 6)
                        | (International_tx[i++] & 0x3f));
                International_tx_b2[index++] = ch;
            } else {
                return "";
            }
        }
        return new String(International_tx_b2, 0, index);
    }

    static String Text_FromUNICODE(byte[] International_tx, int offset, int nSize) {
        // Bytes are little-endian UTF-16, low byte first, so 2D 4E gives 0x4E2D. nSize is a byte
        // count, and an odd last byte is ignored.
        char International_tx_b2[] = new char[nSize >> 1];
        char ch;
        for (int i = offset, index = 0; index < nSize >> 1; index++) {
            // The low byte is masked so that sign extension of a negative byte cannot fill the
            // high bits.
            ch = (char) ((International_tx[i++] & 0x00ff) | ((International_tx[i++] << 8) & 0xff00));
            International_tx_b2[index] = ch;
        }
        return new String(International_tx_b2, 0, nSize >> 1);
    }

    static String String_new(byte[] ptr, int start, int len) {
        String pStr;
        // Returns null for a null array or a zero length.
        if ((ptr != null) && (len != 0)) {
            pStr = Text_FromUNICODE(ptr, start, len);
        } else {
            pStr = null;
        }
        return pStr;
    }

    static final int String_getWidth(String pStr, int nFont) {
        return getImageStringLen(pStr, nFont);
    }

    static final int String_getWidth(String pStr) {
        return getImageStringLen(pStr, PIC_FONT_SMALL);
    }

    static int String_getPage(String pStr, int[] offsets, int start, int nSize, int poi, int maxLine) {
        return String_getPage(pStr, offsets, start, nSize, poi, maxLine, PIC_FONT_SMALL);
    }

    static int String_getPage(String pStr, int[] offsets, int start, int nSize, int poi, int maxLine, int nFont) {
        Wraptext(pStr, nSize, nFont);
        int m_pp = _warpTextInfo[0];
        int pctPages = (poi / maxLine);
        int n = ((m_pp - 1) / pctPages);
        for (int i = 0; i <= n; i++) {
            offsets[i] = _warpTextInfo[1 + i * pctPages * 2];
        }
        return n;
    }

    static int String_getLine(String pStr, int[] offsets, int start, int nSize, int poi, int maxLine) {
        Wraptext(pStr, nSize);
        // Copies the start and end of the first five lines, so offsets needs 10 slots. The return
        // value is the line count.
        for (int i = 0; i < 10; i++) {
            offsets[i] = _warpTextInfo[1 + i];
        }
        return _warpTextInfo[0];

    }

    static final void drawString(String pStr, int x, int y, int anchor) {
        drawString(pStr, x, y, anchor, PIC_FONT_SMALL, 1);
    }

    static final void drawString(String pStr, int x, int y, int anchor, int fontSize, int aColor) {
        if (pStr != null) {
            drawText(s_g, pStr, 0, pStr.length(), x, y, anchor, fontSize, aColor);
        }
    }

    static final void Graphics_drawString(String pStr, int x, int y, int anchor) {
        // Does not wrap first, so it draws from whatever the last Wraptext call left in
        // _warpTextInfo.
        Graphics_drawCharLines(pStr, x, y, 16, anchor, PIC_FONT_SMALL, 1);
    }

    static final void Graphics_drawStringLines(String pStr, int x, int y, int lineF, int anchor) {
        Wraptext(pStr, LCDW - 24);
        Graphics_drawCharLines(pStr, x, y, lineF, anchor, PIC_FONT_SMALL, 1);
    }

    static final void Graphics_drawCharLines(String text, int x, int y, int lineF, int nCount) {
        // Only the first nCount characters are wrapped and drawn, always with anchor 0.
        String str = text.substring(0, nCount);
        Wraptext(str, LCDW - 24);
        Graphics_drawCharLines(str, x, y, lineF, 0, PIC_FONT_SMALL, 1);
    }

    static void Graphics_drawCharLines(String text, int x, int y, int lineF, int anchor, int nFont, int aColor) {
        Graphics_drawCharLines(s_g, text, x, y, lineF, anchor, nFont, aColor);
    }

    static void Graphics_drawCharLines(Graphics g, String text, int x, int y, int lineF, int anchor, int nFont, int aColor) {
        if (_warpTextInfo == null) {
            Debug.error("you must wraptext before drawCharLines");
        } else {
            int lines = _warpTextInfo[0];
            int nFontIndex = getPicFonts(nFont);
            // The colour is set once and applies to every line drawn below.
            s_picFonts[nFontIndex].setColor(aColor);

            for (int i = 0; i < lines; i++) {
                int start = _warpTextInfo[1 + i * 2];
                int nCount = _warpTextInfo[1 + i * 2 + 1];
                drawText(g, text, start, nCount, x, y + (lineF * i), anchor, nFont);
            }
        }
    }

    static final void Wraptext(String ptr, int nSize) {
        Wraptext(ptr, nSize, PIC_FONT_SMALL);
    }

    // _warpTextInfo[0] 为行数, 之后每行依次存放起始和结束位置
    static void Wraptext(String ptr, int nSize, int nFont) {
        // Fills the shared _warpTextInfo buffer, which Graphics_drawCharLines, String_getPage and
        // String_getLine read later, so any other wrap in between replaces the result. Each line
        // takes a start and an end index, and with 50 shorts at most 24 lines fit.
        if (_warpTextInfo == null) {
            _warpTextInfo = new short[50];
        }
        int lines = 1;
        int nEnd = ptr.length();
        int current = 0;
        int linePtr;
        int np = current;

        for (linePtr = current; linePtr < nEnd; linePtr++) {
            char ch = ptr.charAt(linePtr);
            if (ch == '\n') {
                _warpTextInfo[lines++] = (short) current;
                _warpTextInfo[lines++] = (short) (linePtr);
                current = linePtr + 1;
                np = 0;
            } else if (ch == '\\') {
                // A backslash followed by 'n' breaks the line like a newline. A backslash followed
                // by anything else skips both characters without adding width.
                if (ptr.charAt(++linePtr) == 'n') {
                    _warpTextInfo[lines++] = (short) current;
                    _warpTextInfo[lines++] = (short) (linePtr);
                    current = linePtr + 1;
                    np = 0;
                }
            } else {
                int charWidth;
                // Normal glyphs add their width plus 2 pixels of spacing. Space and the marker
                // characters ^ | ~ $ add only the fixed per-font width, so nFont must index
                // CHAR_W_FIX_SC (0 to 2).
                if ((ch != ' ') && (ch != '^') && (ch != '|') && (ch != '~') && (ch != '$')) {
                    charWidth = (s_picFonts[nFont].charWidth(ch));
                    np += charWidth + 2;
                } else {
                    charWidth = CHAR_W_FIX_SC[nFont];
                    np += charWidth;
                }
                // The overflowing character closes the line before it. Stepping linePtr back makes
                // the loop measure that character again as the first one of the next line.
                if (np > nSize) {
                    _warpTextInfo[lines++] = (short) current;
                    _warpTextInfo[lines++] = (short) (linePtr);
                    current = linePtr;
                    linePtr--;
                    np = 0;
                }
            }
        }
        _warpTextInfo[lines++] = (short) current;
        _warpTextInfo[lines++] = (short) nEnd;
        // lines ends at 1 + 2 * count, so halving it gives the count. For "ab", a newline, then
        // "cd", the pairs are (0,2) and (3,5), lines is 5 and the count is 2.
        _warpTextInfo[0] = (short) (lines / 2);
    }

    static String getString(int sortid, Item item, int id, int mode) {
        String str = "";
        // A negative sortid is replaced according to mode, and mode 10 selects the mob items (9).
        // Other modes leave sortid negative, and any unlisted sortid returns an empty string.
        if (sortid < 0) {
            switch (mode) {
                case 0:
                    sortid = 0;
                    break;
                case 1:
                    sortid = 1;
                    break;
                case 2:
                    sortid = 2;
                    break;
                case 3:
                    sortid = 3;
                    break;
                case 4:
                    sortid = 4;
                    break;
                case 5:
                    sortid = 5;
                    break;
                case 10:
                    sortid = 9;
                    break;
                case 11:
                    sortid = 11;
                    break;
                case 20:
                    sortid = 20;
                    break;
                case 21:
                    sortid = 21;
                    break;
            }
        }
        switch (sortid) {
            case 0:
                str = pItemArm[id].name;
                break;
            case 1:
                str = pItemShield[id].name;
                break;
            case 3:
                str = pItemStone[id].name;
                break;
            case 4:
                str = pItemPortion[id].name;
                break;
            case 5:
                str = pItemFood[id].name;
                break;
            case 6:
                str = pNPC[id].name;
                break;
            case 7:
                str = pNPC[id].store;
                break;
            case 8:
                {
                    // Uses item rather than id, and overwrites the shared m_pStr. The level shown
                    // is the pet's in a popup and is doubled in a dungeon.
                    str = item.name;
                    str = str + m_pMenu.m_pStr[82];

                    if (bPopup) {
                        m_pStr = "" + m_pPet.nLevel;
                    } else {
                        if (!bDungeon) {
                            m_pStr = "" + item.nLevel;
                        } else {
                            m_pStr = "" + (item.nLevel << 1);
                        }
                    }
                    str = str + m_pStr;
                    break;
                }
            case 9:
                str = pItemMob[id].name;
                break;
            case 11:
                str = pItemEtc[id].name;
                break;
            case 20:
                str = m_pMenu.m_pStr[215] + id;
                break;
            case 21:
                str = m_pMenu.m_pStr[216] + id;
                break;
        }
        return str;
    }
    // 效果层
    static int CEffectScreen_nPause;
    static int CEffectScreen_nType;
    static int CEffectScreen_nParam;
    static int CEffectScreen_nW;
    static int CEffectScreen_nH;
    static byte[][] CEffectScreen_pRect;

    // ---------------------------------------------------------------------
    // 菜单
    // ---------------------------------------------------------------------
    static boolean bDungeon = false;
    static boolean bPopup = false;
    static Menu m_pMenu;
    static String m_pStr;
    // item
    static Item[] pItemArm;
    static Item[] pItemShield;
    static Item[] pItemPortion;
    static Item[] pItemStone;
    static Item[] pItemFood;
    static Item[] pItemEtc;
    static Item[] pItemMob;
    static Item[] pNPC;


    private void Layer_InitEffectScreen() {
        int n;

        CEffectScreen_nPause = 0;
        CEffectScreen_nParam = 0;
        CEffectScreen_nParam = 0;
        CEffectScreen_nType = 0;

        // init rect
        int i = SCREEN_WIDTH % 30;
        // The effect grid uses 30-pixel cells and rounds up, so a width of 240 gives 8 columns and
        // 250 gives 9. Width comes from SCREEN_WIDTH, height from LCDH.
        n = SCREEN_WIDTH / 30;
        if (i != 0) {
            n += 1;
        }
        CEffectScreen_nW = n;

        i = LCDH % 30;
        n = LCDH / 30;
        if (i != 0) {
            n += 1;
        }
        CEffectScreen_nH = n;
        CEffectScreen_pRect = new byte[CEffectScreen_nH][CEffectScreen_nW];
    }

    // 随机读取 map
    void Layer_LoadRandomMap() {
        // Picks one of eight fixed map ids. A result outside 0 to 7 would be passed to
        // Layer_LoadLayer unchanged.
        int n = Util.getRandom(8);
        switch (n) {
            case 0:
                n = 19;
                break;
            case 1:
                n = 25;
                break;
            case 2:
                n = 41;
                break;
            case 3:
                n = 71;
                break;
            case 4:
                n = 77;
                break;
            case 5:
                n = 91;
                break;
            case 6:
                n = 98;
                break;
            case 7:
                n = 57;
                break;
        }

        Layer_LoadLayer(n);
    }
}
