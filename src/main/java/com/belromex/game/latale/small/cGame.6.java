package com.belromex.game.latale.small;

import com.belromex.game.latale.R;
import java.lang.reflect.Array;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {
    static int CEffectScreen_nH;
    static int CEffectScreen_nParam;
    static int CEffectScreen_nPause;
    static int CEffectScreen_nType;
    static int CEffectScreen_nW;
    static byte[][] CEffectScreen_pRect;
    public static int LCDH;
    public static int LCDW;
    public static int SCREEN_WIDTH;
    static short[] _warpTextInfo;
    static boolean bDungeon;
    static boolean bPopup;
    static Menu m_pMenu;
    public static Pet m_pPet;
    static String m_pStr;
    static Item[] pItemArm;
    static Item[] pItemEtc;
    static Item[] pItemFood;
    static Item[] pItemMob;
    static Item[] pItemPortion;
    static Item[] pItemShield;
    static Item[] pItemStone;
    static Item[] pNPC;
    public static String[] s_Text;
    public static Graphics s_g;
    public static int PIC_FONT_SMALL = 0;
    public static PicFont[] s_picFonts = new PicFont[PIC_FONTS];
    static final byte[] CHAR_W_FIX_SC = {4, 4, 4};

    // Converts packed RGB byte triplets into opaque ARGB colors.
    static void LoadPaletteData(int[] dst_data, byte[] src_data, int size) {
        int index = 0;
        for (int i = 0; i < size; i++) {
            byte red = src_data[index++];
            byte green = src_data[index++];
            byte blue = src_data[index++];
            // Each palette entry takes three source bytes, so src_data must hold at least 3 * size
            // bytes. The & 0xff masks stop negative bytes from sign-extending into the other
            // channels. For example, the bytes 0xFF, 0x80, 0x00 become 0xFFFF8000.
            dst_data[i] = 0xff000000 | (red & 0xff) << 16 | (green & 0xff) << 8 | blue & 0xff;
        }
    }

    static void Sprite_free(ASprite aSprite) {
    }

    static int String_getPage(String str, int[] offset, int nMaxStrLen, int x, int y, int lineH, int nFollowType) {
        Wraptext(str, x, nFollowType);
        int nLineNum = y / lineH;
        int re = (_warpTextInfo[0] - 1) / nLineNum;
        for (int i = 0; i <= re; i++) {
            offset[i] = _warpTextInfo[((i * nLineNum) * 2) + 1];
        }
        return re;
    }

    static int String_getPage(String str, int[] offset, int nMaxStrLen, int x, int y, int lineH) {
        return String_getPage(str, offset, nMaxStrLen, x, y, lineH, PIC_FONT_SMALL);
    }

    private void Layer_InitEffectScreen() {
        CEffectScreen_nPause = 0;
        CEffectScreen_nParam = 0;
        CEffectScreen_nParam = 0;
        CEffectScreen_nType = 0;
        // Rounds up to whole 30-pixel cells. A width of 240 gives 8 columns and 250 gives 9. The
        // rectangle array is indexed [row][column].
        int mod = SCREEN_WIDTH % 30;
        int t = SCREEN_WIDTH / 30;
        if (mod != 0) {
            t++;
        }
        CEffectScreen_nW = t;
        int mod2 = LCDH % 30;
        int t2 = LCDH / 30;
        if (mod2 != 0) {
            t2++;
        }
        CEffectScreen_nH = t2;
        CEffectScreen_pRect = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{CEffectScreen_nH, CEffectScreen_nW});
    }

    static int DecodeTransform(int tranform) {
        // Maps only the single flags 1, 2, 4 and 8. Any other value, including combined flags,
        // gives 0.
        switch (tranform) {
            case 1:
                return 0;
            case 2:
                return 2;
            case 4:
                return 1;
            case 8:
                return 3;
            default:
                return 0;
        }
    }

    public static ASprite Sprite_load(String filename) {
        return Sprite_load(filename, 1, false, false);
    }

    public static ASprite Sprite_load(String filename, int paletteMask, boolean useCache, boolean freeCacheData) {
        ASprite img = new ASprite();
        byte[] data = Util.Pack_ReadData(filename + ".msd");
        if (data != null) {
            img.Load(data);
            if (useCache) {
                // A mask of -1 selects every palette the sprite has. Otherwise the loop stops
                // after the highest set bit, so mask 5 builds caches for palettes 0 and 2 only.
                if (paletteMask == -1) {
                    paletteMask = 0;
                    for (int i = 0; i < img.img_palNum; i++) {
                        paletteMask |= 1 << i;
                    }
                }
                for (int i2 = 0; (paletteMask >> i2) != 0; i2++) {
                    if (((paletteMask >> i2) & 1) != 0) {
                        img.BuildCacheImages(i2);
                    }
                }
                if (freeCacheData) {
                    img.FreeCacheData();
                }
            }
        } else {
            // Returns null when the pack entry cannot be read.
            img = null;
        }
        return img;
    }

    static String[] String_Load(String fileName) {
        byte[] data = Util.Pack_ReadData(fileName + ".bin");
        int Offset = 0;
        int mun = Util.File_readShort(data, Offset);
        int Offset2 = Offset + 2;
        int start = 0;
        if (fileName.indexOf("menutxt") != -1) {
            start = R.string.Memu0000;
            // The file only supplies the count, and for menu text that count is overridden with a
            // fixed 454. The strings themselves come from s_Text, indexed by resource ID minus a
            // fixed base, so start through start + mun - 1 must fall inside s_Text.
            mun = 454;
        } else {
            start = R.string.Tip01;
        }
        String[] ts = new String[mun];
        for (int i = 0; i < mun; i++) {
            ts[i] = s_Text[(start + i) - 2131230969];
        }
        return ts;
    }

    static final void setClip(int x, int y, int w, int h) {
        s_g.setClip(x, y, w, h);
    }

    static final void setClipNormal() {
        setClip(0, 0, LCDW, LCDH);
    }

    static final void fillRect(int x, int y, int w, int h) {
        s_g.fillRect(x, y, w, h);
    }

    static final void fillRect(int x, int y, int w, int h, int color) {
        fillRect(s_g, x, y, w, h, color);
    }

    static final void fillRect(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    static final void drawRect(int x, int y, int w, int h) {
        s_g.drawRect(x, y, w, h);
    }

    static final void setColor(int color) {
        s_g.setColor(color);
    }

    static final void setColor(int r, int g, int b) {
        s_g.setColor(r, g, b);
    }

    static final void fillRectAlpha(int x, int y, int w, int h, int color) {
        Util.fillRectAlpha(s_g, x, y, w, h, color);
    }

    static final void fillRectAlpha(int x, int y, int w, int h, int color, int alpha) {
        Util.fillRectAlpha(s_g, x, y, w, h, color, alpha);
    }

    static final void fillRectAlpha(int x, int y, int w, int h, int r, int g, int b, int alpha) {
        Util.fillRectAlpha(s_g, x, y, w, h, r, g, b, alpha);
    }

    static final void fillCircleAlpha(int x, int y, int radius, int r, int g, int b, int alpha) {
        Util.fillCircleAlpha(s_g, x, y, radius, r, g, b, alpha);
    }

    static final void fillArcAlpha(int x, int y, int radius, int angle, int r, int g, int b, int alpha) {
        Util.fillArcAlpha(s_g, x, y, radius, angle, r, g, b, alpha);
    }

    static final void setAlpha(int alpha) {
        // Alpha is scaled by 31 and wrapped to a byte, so only 0 to 8 stay monotonic. A value of 8
        // gives 248, but 9 wraps to 23.
        s_g.setAlpha((alpha * 31) & 255);
    }

    static final void setAlpha(int alpha, int rgb) {
        s_g.setAColor((alpha * 31) & 255, rgb);
    }

    static final void drawImage(Image img, int x, int y, int anchor) {
        drawImage(s_g, img, x, y, anchor);
    }

    static final void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    static final void drawScale(Image image, int x, int y, int anchor, float scale) {
        s_g.drawScale(image, x, y, anchor, scale);
    }

    static final void drawRegion(Image src_image, int x, int y, int width, int height, int x_src, int y_src, int transform) {
        // Puts the arguments into Graphics.drawRegion order, with the source rectangle first, and
        // always uses anchor 0.
        s_g.drawRegion(src_image, x_src, y_src, width, height, transform, x, y, 0);
    }

    static final void drawLine(int x1, int y1, int x2, int y2) {
        s_g.drawLine(x1, y1, x2, y2);
    }

    static void Sprite_drawSpriteFullFrame(ASprite aSprite, int palette, int act, int x, int y) {
        int frame = 0;
        int frameNum = aSprite._CSprAni_m_nCnt[act];
        // All frames are drawn on top of each other at the same position. Because this is a
        // do-while, frame 0 is drawn even when the action has no frames.
        do {
            Sprite_drawSprite(aSprite, palette, act, frame, x, y);
            frame++;
        } while (frame < frameNum);
    }

    static final void Sprite_drawSpriteScale(ASprite aSprite, int act, int frame, int x, int y, int nEnlarge) {
        Sprite_drawSprite(aSprite, act, frame, x, y);
    }

    static final void Sprite_drawSprite(ASprite aSprite, int palette, int act, int frame, int x, int y) {
        if (aSprite != null) {
            aSprite.setCurrentSpritePal(palette);
            aSprite.drawSprite(s_g, act, frame, x, y);
        }
    }

    /**
     * Draws with whatever palette was last set on the sprite. Unlike the palette overload, it does
     * not check for a null sprite.
     */
    static final void Sprite_drawSprite(ASprite aSprite, int act, int frame, int x, int y) {
        aSprite.drawSprite(s_g, act, frame, x, y);
    }

    static final void Sprite_drawSpriteHero(ASprite aSprite, int act, int frame, int x, int y) {
        aSprite.drawSpriteHero(s_g, act, frame, x, y);
    }

    static String Text_FromUTF8(byte[] utf, int offset, int len) {
        int next = 0;
        // There is at most one char per input byte, so len chars is always enough.
        char[] chars = new char[len];
        int p = offset;
        int end = p + len;
        while (p < end) {
            if ((utf[p] & 128) == 0) {
                chars[next++] = (char) utf[p];
                p++;
            } else if ((utf[p] & 224) == 224 && p + 2 < end && (utf[p + 1] & 192) == 128 && (utf[p + 2] & 192) == 128) {
                chars[next++] = (char) (((utf[p] & 15) << 12) | ((utf[p + 1] & 63) << 6) | (utf[p + 2] & 63));
                p += 3;
            } else if ((utf[p] & 192) == 192 && p + 1 < end && (utf[p + 1] & 192) == 128) {
                chars[next++] = (char) (((utf[p] & 31) << 6) | (utf[p + 1] & 63));
                p += 2;
            } else {
                // malformed sequence
                return "";
            }
        }
        return new String(chars, 0, next);
    }

    static String Text_FromUNICODE(byte[] unicode, int offset, int len) {
        int next = offset;
        char[] chars = new char[(len >> 1)];
        for (int i = 0; i < (len >> 1); i++) {
            int next2 = next + 1;
            int low = unicode[next] & 255;
            int next3 = next2 + 1;
            // Each character is two bytes with the low byte first. For example, 0x41 0x00 gives
            // 'A'. An odd len drops the last byte.
            chars[i] = (char) (((unicode[next2] << 8) & 65280) | low);
            next = next3;
        }
        return new String(chars, 0, len >> 1);
    }

    static String String_new(byte[] pData, int offset, int nLen) {
        // Returns null for missing data or zero length, rather than an empty string.
        if (pData == null || nLen == 0) {
            return null;
        }
        return Text_FromUNICODE(pData, offset, nLen);
    }

    static final int String_getWidth(String str, int nFollowType) {
        return getImageStringLen(str, nFollowType);
    }

    static final int String_getWidth(String str) {
        return getImageStringLen(str, PIC_FONT_SMALL);
    }

    static int String_getLine(String str, int[] start, int words, int width, int height, int lineHeight) {
        Wraptext(str, width);
        // Copies the start/end pairs for the first five lines, so start must hold 10 entries.
        // Returns the line count.
        for (int i = 0; i < 10; i++) {
            start[i] = _warpTextInfo[1 + i];
        }
        return _warpTextInfo[0];
    }

    static final void drawString(String str, int x, int y, int anchor) {
        drawString(str, x, y, anchor, PIC_FONT_SMALL, 1);
    }

    static final void drawString(String str, int x, int y, int anchor, int ifollowtype, int type) {
        if (str != null) {
            drawText(s_g, str, 0, str.length(), x, y, anchor, ifollowtype, type);
        }
    }

    static final void Graphics_drawString(String str, int x, int y, int anchor) {
        // The line ranges come from the last Wraptext call, so str must be the string that was
        // wrapped last.
        Graphics_drawCharLines(str, x, y, 16, anchor, PIC_FONT_SMALL, 1);
    }

    static final void Graphics_drawStringLines(String str, int x, int y, int padding, int anchor) {
        Wraptext(str, LCDW - 24);
        Graphics_drawCharLines(str, x, y, padding, anchor, PIC_FONT_SMALL, 1);
    }

    static final void Graphics_drawCharLines(String str, int x, int y, int padding, int len) {
        // Only the first len characters are wrapped and drawn. A len longer than the string throws
        // StringIndexOutOfBoundsException.
        String str2 = str.substring(0, len);
        Wraptext(str2, LCDW - 24);
        Graphics_drawCharLines(str2, x, y, padding, 0, PIC_FONT_SMALL, 1);
    }

    static void Graphics_drawCharLines(String str, int x, int y, int padding, int anchor, int ifollowtype, int type) {
        Graphics_drawCharLines(s_g, str, x, y, padding, anchor, ifollowtype, type);
    }

    static void Graphics_drawCharLines(Graphics g, String str, int x, int y, int padding, int anchor, int ifollowtype, int type) {
        if (_warpTextInfo == null) {
            Debug.error("you must wraptext before drawCharLines");
            return;
        }
        int i = 0;
        int iLineNum = _warpTextInfo[0];
        int pfInx = getPicFonts(ifollowtype);
        PicFont s_picFont = s_picFonts[pfInx];
        s_picFont.setColor(type);
        // Line i is drawn at y + i * padding using its start/end pair from the wrap table.
        while (i < iLineNum) {
            drawText(g, str, _warpTextInfo[(i * 2) + 1], _warpTextInfo[(i * 2) + 1 + 1], x, y + (i * padding), anchor, ifollowtype);
            i++;
        }
    }

    static final void Wraptext(String str, int nMaxWidth) {
        Wraptext(str, nMaxWidth, PIC_FONT_SMALL);
    }

    // Fills _warpTextInfo: [0] holds the line count, followed by a start/end index pair per line.
    static void Wraptext(String str, int nMaxWidth, int nFollowType) {
        if (_warpTextInfo == null) {
            _warpTextInfo = new short[50];
        }
        int nLineSp = 1;
        int cStartIndex = 0;
        int nW = 0;
        int maxLineW = nMaxWidth;
        int nTxtLen = str.length();
        int i = 0;
        while (i < nTxtLen) {
            char nChar = str.charAt(i);
            if (nChar == 10) {
                // A newline ends the current line. The newline itself is excluded from the line's
                // range, the next line starts just after it, and the measured width resets.
                _warpTextInfo[nLineSp] = (short) cStartIndex;
                _warpTextInfo[nLineSp + 1] = (short) i;
                nLineSp = nLineSp + 2;
                cStartIndex = i + 1;
                nW = 0;
            } else if (nChar == '\\') {
                // A backslash and the character after it are never measured. Only a following 'n'
                // ends the line.
                i++;
                if (str.charAt(i) == 'n') {
                    _warpTextInfo[nLineSp] = (short) cStartIndex;
                    _warpTextInfo[nLineSp + 1] = (short) i;
                    nLineSp = nLineSp + 2;
                    cStartIndex = i + 1;
                    nW = 0;
                }
            } else {
                // These characters use the fixed per-font width from CHAR_W_FIX_SC, so nFollowType
                // must be 0 to 2. Every other character adds its glyph width plus 2 pixels of
                // spacing.
                if (nChar == ' ' || nChar == '^' || nChar == '|' || nChar == '~' || nChar == '$') {
                    nW += CHAR_W_FIX_SC[nFollowType];
                } else {
                    nW += s_picFonts[nFollowType].charWidth(nChar) + 2;
                }
                if (nW > maxLineW) {
                    _warpTextInfo[nLineSp] = (short) cStartIndex;
                    _warpTextInfo[nLineSp + 1] = (short) i;
                    // The character that overflowed becomes the first character of the new line.
                    // The i-- undoes the i++ below, so that character is measured again against
                    // the fresh line width.
                    cStartIndex = i;
                    i--;
                    nLineSp = nLineSp + 2;
                    nW = 0;
                }
            }
            i++;
        }
        _warpTextInfo[nLineSp] = (short) cStartIndex;
        _warpTextInfo[nLineSp + 1] = (short) nTxtLen;
        // nLineSp points at the last pair written, so the line count is (nLineSp + 2) / 2. One
        // line gives 3 / 2 = 1 and two lines give 5 / 2 = 2. The 50-entry table holds at most 24
        // line pairs.
        _warpTextInfo[0] = (short) ((nLineSp + 2) / 2);
    }

    static String getString(int nKind, Item pMon, int nAttr, int dir) {
        String pStr = "";
        if (nKind < 0) {
            // A negative kind is derived from dir, where dir 10 maps to kind 9. Any other dir
            // leaves the kind negative, and then the empty string is returned. Kind 2 and any kind
            // not listed below also return "".
            switch (dir) {
                case 0:
                    nKind = 0;
                    break;
                case 1:
                    nKind = 1;
                    break;
                case 2:
                    nKind = 2;
                    break;
                case 3:
                    nKind = 3;
                    break;
                case 4:
                    nKind = 4;
                    break;
                case 5:
                    nKind = 5;
                    break;
                case 10:
                    nKind = 9;
                    break;
                case 11:
                    nKind = 11;
                    break;
                case 20:
                    nKind = 20;
                    break;
                case 21:
                    nKind = 21;
                    break;
            }
        }
        switch (nKind) {
            case 0:
                pStr = pItemArm[nAttr].name;
                break;
            case 1:
                pStr = pItemShield[nAttr].name;
                break;
            case 3:
                pStr = pItemStone[nAttr].name;
                break;
            case 4:
                pStr = pItemPortion[nAttr].name;
                break;
            case 5:
                pStr = pItemFood[nAttr].name;
                break;
            case 6:
                pStr = pNPC[nAttr].name;
                break;
            case 7:
                pStr = pNPC[nAttr].store;
                break;
            case 8:
                pStr = pMon.name;
                pStr = pStr + m_pMenu.m_pStr[82];
                if (!bPopup) {
                    if (!bDungeon) {
                        m_pStr = pMon.nLevel + "";
                    } else {
                        // Inside a dungeon the displayed level is doubled, so level 15 shows as
                        // 30. In a popup, the pet's level is shown instead.
                        m_pStr = (pMon.nLevel << 1) + "";
                    }
                    if (pMon.nLevel > 99 || pMon.nLevel > 9) {
                    }
                } else {
                    m_pStr = m_pPet.nLevel + "";
                    if (m_pPet.nLevel > 99 || m_pPet.nLevel > 9) {
                    }
                }
                pStr = pStr + m_pStr;
                break;
            case 9:
                pStr = pItemMob[nAttr].name;
                break;
            case 11:
                pStr = pItemEtc[nAttr].name;
                break;
            case 20:
                pStr = m_pMenu.m_pStr[215] + nAttr;
                break;
            case 21:
                pStr = m_pMenu.m_pStr[216] + nAttr;
                break;
        }
        return pStr;
    }

    void Layer_LoadRandomMap() {
        // Each result from 0 to 7 maps to one of eight fixed layer IDs.
        int h = Util.getRandom(8);
        switch (h) {
            case 0:
                h = 19;
                break;
            case 1:
                h = 25;
                break;
            case 2:
                h = 41;
                break;
            case 3:
                h = 71;
                break;
            case 4:
                h = 77;
                break;
            case 5:
                h = 91;
                break;
            case 6:
                h = 98;
                break;
            case 7:
                h = 57;
                break;
        }
        Layer_LoadLayer(h);
    }
}
