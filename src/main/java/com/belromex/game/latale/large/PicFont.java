/*
 * Draws text with a bitmap font parsed from a byte array, where each glyph is a square of rows
 * stored as bit masks. drawChar finds the glyph with a binary search over the sorted character
 * table, paints its rows into an ARGB buffer, optionally applies a gradient and a shadow, and
 * turns the result into an Image. Images go into a static ring cache of 100 entries keyed by
 * color, font size and glyph index, shared by every font instance. initFontPool must run first;
 * otherwise lookups miss and every glyph is rebuilt on each draw.
 */
package com.belromex.game.latale.large;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class PicFont{
    public static Image[] m_fontImages;
    public static int[] m_fontPool;
    public static int m_fontPoolIndex;
    public static final int MAX_POOL_SIZE = 100;
    static final boolean DEBUG_LOAD = true;
    public static final int PIC_CHAR_OFF_Y = 2;
    public static final int PIC_FONT_SIGN_OFF_X = -3;
    public static final int PIC_FONT_SIGN_OFF_Y = 3;
    static final int BF_FIXED_WIDTH = 0x01;

    byte m_version;
    byte m_flag;
    int m_fontSize;
    byte m_fixedWidth;
    /**
     * Must stay sorted for binarySearch.
     */
    char[] m_chars;// sorted
    byte[] m_widths;
    int[] m_fontImgBuf;
    /**
     * Rows are 16-bit when m_fontSize is at most 16 and 32-bit otherwise; only one of the two maps
     * below is filled.
     */
    boolean m_bFontMapUseShort;
    short[] m_fontMapShort;
    int[] _fontMapInt;
    boolean _loaded = false;
    /**
     * One-entry cache for charIndex.
     */
    char _lastChar;
    int _lastIndex;
    public static final int[] PIC_FONT_COLOR = {
        0x000000, // black
        0xFFFFFF, // white
        0xFF0400, // red
        0xFF7800, // orange
        0xFAE75F, // yellow
        0x227E09, // green
        0x00FEE9, // cyan
        0xA7A7A7  // gray
    };
    int m_fontColor;
    boolean m_bFixedWidth;


    public static void initFontPool() {
        m_fontPoolIndex = 0;
        m_fontPool = new int[MAX_POOL_SIZE];
        m_fontImages = new Image[MAX_POOL_SIZE];
    }

    /**
     * Returns the slot holding a cached image for glyph charId in the current color and size, or
     * -1. The key packs the color index into the top byte, the size into the next byte and the
     * glyph index into the low 16 bits; e.g. color 2, size 12 and glyph 5 give 0x020C0005.
     */
    public int inPool(int charId) {
        int pid = -1;
        if ((m_fontPool == null) || (m_fontImages == null)) {
            pid = -1;
        } else {
            // mix color, size and char
            int keyValue = (((m_fontColor & 0xFF) << 24) | (((m_fontSize & 0xFF) << 16)) | (charId & 0xFFFF));
            pid = lineSearch(m_fontPool, keyValue);
            if (pid < 0 || m_fontImages[pid] == null) {
                pid = -1;
            }
        }
        return pid;
    }

    public boolean addToPool(int charId, Image img) {
        if((m_fontImages == null)||(m_fontPool == null)){
            return false;
        }else{
            // Once the ring is full, the oldest entry is overwritten, and its image is destroyed
            // first.
            int crtIndex = m_fontPoolIndex;
            if (m_fontImages[crtIndex] !=null) {
                m_fontImages[crtIndex].destroy();
                m_fontImages[crtIndex] = null;
            }
            // mix color, size and char
            int keyValue = (((m_fontColor & 0xFF) << 24) | (((m_fontSize & 0xFF) << 16)) | (charId & 0xFFFF));
            m_fontPool[crtIndex] = keyValue;
            m_fontImages[crtIndex] = img;
            m_fontPoolIndex = (m_fontPoolIndex + 1) % MAX_POOL_SIZE;
            return true;
        }
    }


    public void setColor(int clr) {
        // Indexes at or past the end of the table become the last entry, 7.
        if (clr >= PIC_FONT_COLOR.length) {
            m_fontColor = (PIC_FONT_COLOR.length - 1);
        } else {
            m_fontColor = clr;
        }
    }

    public int getColor() {
        return m_fontColor;
    }

    public int fontSize() {
        return m_fontSize;
    }


    public void load(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int n;
        // Reads the whole stream into memory in 1 KB chunks before parsing.
        while ((n = is.read(chunk)) != -1) {
            bos.write(chunk, 0, n);
        }
        load(bos.toByteArray());
    }

    /** load a  Bitmap font data file.
     @param data a  Bitmap font data file.
     */
    public void load(byte[] data) {
        // Format: version byte, flag byte (bit 0 means fixed width), big-endian 4-byte size,
        // fixed-width byte, 4-byte glyph count, widths (proportional fonts only), 2-byte character
        // codes, then size rows per glyph. Any exception leaves _loaded false, so drawChar draws
        // nothing.
        try{
            int pos = 0;
            m_version = data[pos++];
            byte flag = data[pos++];
            m_bFixedWidth = ((flag & BF_FIXED_WIDTH) != 0);
            m_fontSize = ((((data[pos++]) & 0xFF) << 24) | (((data[pos++]) & 0xFF) << 16) | (((data[pos++]) & 0xFF) << 8) | ((data[pos++]) & 0xFF));
            m_bFontMapUseShort = m_fontSize <= 16 ? true : false;
            m_fixedWidth = data[pos++];
            int len = ((((data[pos++]) & 0xFF) << 24) | (((data[pos++]) & 0xFF) << 16) | (((data[pos++]) & 0xFF) << 8) | ((data[pos++]) & 0xFF));
            if (!m_bFixedWidth) {
                m_widths = new byte[len];
                for (int i = 0; i < len; i++) {
                    m_widths[i] = data[pos++];
                }
            }
            System.out.println("version=0x"+Integer.toHexString(m_version)+ ",fontSize=" + m_fontSize + ",charCount=" + len);
            m_chars = new char[len];
            for (int i = 0; i < len; i++) {
                m_chars[i] = (char)((((data[pos++]) & 0xFF) << 8) | ((data[pos++]) & 0xFF));
            }
            // For example, size 12 with 100 glyphs gives 1200 rows of 2 bytes each, 2400 bytes.
            int mapSize = (len * m_fontSize);
            if (m_bFontMapUseShort) {
                m_fontMapShort = new short[mapSize];
            } else {
                _fontMapInt = new int[mapSize];
            }
            for (int i = 0; i < mapSize; i++) {
                if (m_bFontMapUseShort) {
                    m_fontMapShort[i] = (short)((((data[pos++]) & 0xFF) << 8) | ((data[pos++]) & 0xFF));
                } else {
                    _fontMapInt[i] = ((((data[pos++]) & 0xFF) << 24) | (((data[pos++]) & 0xFF) << 16) | (((data[pos++]) & 0xFF) << 8) | ((data[pos++]) & 0xFF));
                }
            }
            // Scratch buffer reused for every glyph that is built.
            m_fontImgBuf = new int[m_fontSize * m_fontSize];
            _loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bit 0 is the leftmost pixel, and each run of set bits becomes one rectangle 1 pixel tall.
     * For example, size 4 and mask 0b0110 give one run starting at bit 1 with width 2, drawn when
     * bit 3 is clear as fillRect(x + 1, y, 2, 1).
     */
    private void drawLine(Graphics g, int pixelBytes, int x, int y) {
        int pw = 0;
        int startBitIndex = 0;
        for (int bitIndex = 0; bitIndex < m_fontSize; bitIndex++) {
            int bit = (1 << bitIndex) & pixelBytes;
            if (bit == 0) {
                if (pw > 0) {
                    g.fillRect((x + startBitIndex), y, pw, 1);
                }
                pw = 0;
            } else {
                pw++;
                if (pw == 1) {
                    startBitIndex = bitIndex;
                }
                // A run that reaches the last bit has no clear bit after it, so it is flushed
                // here.
                if (bitIndex >= (m_fontSize - 1)) {
                    g.fillRect((x + startBitIndex), y, pw, 1);
                }
            }
        }
    }

    /**
     * Draws the glyph whose rows start at index start, one row per pixel line.
     */
    private void drawCharLine(Graphics g, int start, int x, int y) {
        for (int i = start; i < (start + m_fontSize); i++) {
            int b = (m_bFontMapUseShort ? m_fontMapShort[i] : _fontMapInt[i]);
            drawLine(g, b, x, y++);
        }
    }

    private void drawCharImg(Graphics g, int start, int x, int y, int gradualType, int shadowType) {
        // start / m_fontSize is the glyph index, used as the cache key.
        int pid = inPool(start / m_fontSize);
        if(pid >= 0) {
            g.drawImage(m_fontImages[pid], x, y, 0);
        } else {
            // Set pixels become the opaque font color; the rest are fully transparent.
            int color = (PIC_FONT_COLOR[m_fontColor] | 0xFF000000);
            int lineStart = 0;
            for (int i = start; i < (start + m_fontSize); i++) {
                int line = (m_bFontMapUseShort ? m_fontMapShort[i] : _fontMapInt[i]);
                for (int bitIndex = 0; bitIndex < m_fontSize; bitIndex++) {
                    m_fontImgBuf[lineStart + bitIndex] = ((1 << bitIndex) & line) != 0 ? color : 0;
                }
                lineStart = lineStart + m_fontSize;
            }
            int[] drawBuff = m_fontImgBuf;
            int drawSize = m_fontSize;
            if(gradualType > 0) {
                GradualEffect.gradualEffect(m_fontImgBuf, m_fontSize, m_fontSize, color, gradualType);
            }
            // A shadow switches drawing to ShadowEffect's own buffer and size.
            if(shadowType > -1) {
                ShadowEffect.shadow(m_fontImgBuf, m_fontSize, shadowType);
                drawSize = ShadowEffect._shadowBufferSize;
                drawBuff = ShadowEffect._shadowBuf;
            }
            Image img = Image.createRGBImage(drawBuff, drawSize, drawSize, true);
            addToPool(start / m_fontSize, img);
            g.drawImage(img, x, y, 0);
        }
    }

    static int lineSearch(int[] arr, int key) {
        int value = -1;
        for (int i = 0; i <arr.length; i++) {
            if(arr[i] == key) {
                value = i;
                break;
            }
        }
        return value;
    }

    static int binarySearch(char[] arr, char key) {
        int low = 0;
        int high = arr.length - 1;
        while (low <= high) {
            // Returns the position if found, otherwise -(insertion point + 1), which is always
            // negative.
            int mid = (low + high) >> 1;
            char midVal = arr[mid];
            if (midVal < key) {
                low = mid + 1;
            } else if (midVal > key) {
                high = mid - 1;
            } else {
                return mid; // key found
            }
        }
        return -(low + 1);  // key not found.
    }

    int charIndex(char c) {
        // A repeated character skips the search.
        int index = (c == _lastChar ? _lastIndex : binarySearch(m_chars, c));
        _lastChar = c;
        _lastIndex = index;
        return index;
    }

    public int charWidth(char c) {
        // Two full-width punctuation marks take half the font size, e.g. 6 for size 12. Codes of
        // 256 and up take the full size, and lower codes take their own width (0 if missing) or
        // the fixed width.
        if ((c == '\u3002') || (c == '\uff01')) {
            return (m_fontSize / 2);
        } else if (!m_bFixedWidth) {
            return (c < 256 ? (charIndex(c) < 0 ? 0 : m_widths[charIndex(c)]) : m_fontSize);
        } else {
            return (c < 256 ? m_fixedWidth : m_fontSize);
        }
    }

    public void drawChar(Graphics g, char c, int x, int y, int gradualType, int shadowType) {
        if(!_loaded){
            return;
        }
        int charIndex = charIndex(c);
        // A character missing from the font draws nothing.
        if (charIndex >= 0) {
            int start = charIndex * m_fontSize;
            // Some full-width punctuation is shifted 3 pixels left, and three of these marks also
            // 3 pixels down.
            if ((c == '\u3002') || (c == '\uff0c') || (c == '\u3001')) {
                x += PIC_FONT_SIGN_OFF_X;
                y += PIC_FONT_SIGN_OFF_Y;
            } else if (c == '\uff01') {
                x += PIC_FONT_SIGN_OFF_X;
            }
            try {
                drawCharImg(g, start, x, y, gradualType, shadowType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void drawChar(Graphics g, char c, int x, int y) {
        // Lifts the glyph by PIC_CHAR_OFF_Y and turns off gradient and shadow; the shadow runs
        // only when shadowType is above -1.
        drawChar(g, c, x, y-PIC_CHAR_OFF_Y,0,-1);
    }

    /**
     * Destroys every cached image; with m_fontPool set to null, inPool and addToPool stop caching
     * until initFontPool runs again.
     */
    public static void destroy() {
        for(int i=0;i<MAX_POOL_SIZE;i++){
            if (m_fontImages[i]!=null) {
                m_fontImages[i].destroy();
                m_fontImages[i] = null;
            }
        }
        m_fontPoolIndex=0;
        m_fontPool=null;
    }

}
