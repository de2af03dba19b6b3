/*
 * Draws text from a packed bitmap font in which each glyph is m_fontSize rows of bit masks, with
 * bit j as column j. load parses the font, drawChar finds a glyph by binary search in the sorted
 * m_chars, renders it to an ARGB image with optional gradient and shadow, and draws it. Plain
 * renderings are cached in a static ring of 100 images keyed by colour, size and glyph, shared by
 * every PicFont. initFontPool must run first, or the cache stays off, and drawChar draws nothing
 * until a load has succeeded.
 */
package com.belromex.game.latale.small;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class PicFont
{
    static final int BF_FIXED_WIDTH = 1;
    static final boolean DEBUG_LOAD = true;
    char[] m_chars;
    /**
     * Rows are shorts for fonts up to 16 pixels and ints above, one bit per column.
     */
    short[] m_fontMapShort;
    int[] _fontMapInt;
    /**
     * Scratch ARGB buffer of size by size pixels, overwritten for each glyph drawn.
     */
    int[] m_fontImgBuf;

    boolean m_bFontMapUseShort;
    /**
     * Per-glyph widths, present only for proportional fonts.
     */
    byte[] m_widths;
    boolean m_bFixedWidth;
    byte m_flag;
    byte m_version;
    int m_fontSize;

    byte m_fixedWidth;

    int m_fontColor;
    int _lastIndex;
    char _lastChar;

    boolean _loaded = false;

    public static int m_fontPoolIndex;
    public static final int PIC_CHAR_OFF_Y = 2 ;
    public static final int PIC_FONT_SIGN_OFF_X = -3;
    public static final int PIC_FONT_SIGN_OFF_Y = 3;

    public static final int MAX_POOL_SIZE = 100;
    public static Image m_fontImages[];
    public static int m_fontPool[];
    /**
     * RGB values without alpha; drawCharImg adds full opacity.
     */
    public static final int PIC_FONT_COLOR[] = new int[]{
        0x000000, 0xffffff, 0xff0400, 0xff7800, 0xfae75f, 0x227e09, 0x00fee9, 0xa7a7a7
    };

    public static void initFontPool()
    {
        m_fontPoolIndex = 0;
        m_fontPool = new int[MAX_POOL_SIZE];
        m_fontImages = new Image[MAX_POOL_SIZE];
    }

    /**
     * Returns the pool slot holding this glyph in the current colour and size, or -1. The key
     * packs colour into the top byte, size into the next and the glyph index into the low 16 bits,
     * e.g. colour 1, size 12, glyph 5 gives 0x010C0005.
     */
    public int inPool(int charId)
    {
        int pid;
        if (m_fontPool == null || m_fontImages == null)
        {
            pid = -1;
        }
        else
        {
            int keyValue = ((m_fontColor & 0xff) << 24) | ((m_fontSize & 0xff) << 16) | ((0xffff) & charId);
            pid = lineSearch(m_fontPool, keyValue);
            if (pid < 0 || m_fontImages[pid] == null)
            {
                pid = -1;
            }
        }
        return pid;
    }

    /**
     * Writes to the next ring slot, destroying the image it held, so the 101st entry overwrites
     * slot 0. Returns false when the pool is not set up.
     */
    public boolean addToPool(int charId, Image img)
    {
        boolean res = true;
        if (m_fontImages == null || m_fontPool == null)
        {
            res = false;
        }
        else
        {
            int crtIndex = m_fontPoolIndex;
            if (m_fontImages[crtIndex] != null)
            {
                m_fontImages[crtIndex].destroy();
                m_fontImages[crtIndex] = null;
            }
            m_fontPool[crtIndex] = ((m_fontColor & 0xff) << 24) | ((m_fontSize & 0xff) << 16) | ((0xffff) & charId);
            m_fontImages[crtIndex] = img;
            m_fontPoolIndex = (++m_fontPoolIndex) % MAX_POOL_SIZE;
        }
        return res;
    }

    /**
     * Takes an index into PIC_FONT_COLOR; indices of 8 or more clamp to 7.
     */
    public void setColor(int clr)
    {
        if (clr >= PIC_FONT_COLOR.length)
        {
            m_fontColor = PIC_FONT_COLOR.length - 1;
            return;
        }
        m_fontColor = clr;
    }

    public int getColor()
    {
        return m_fontColor;
    }

    public int fontSize()
    {
        return m_fontSize;
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks before parsing.
     */
    public void load(InputStream is) throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = is.read(buf)) != -1)
        {
            bos.write(buf, 0, n);
        }
        load(bos.toByteArray());
    }

    /**
     * Layout, all big-endian: version byte, flag byte (bit 0 fixed width), 4-byte size,
     * fixed-width byte, 4-byte count, one width byte per glyph for proportional fonts, 2-byte
     * chars, then count times size rows of 2 or 4 bytes. Any exception, such as truncated data, is
     * printed and _loaded is not set.
     */
    public void load(byte[] data)
    {
        try
        {
            int p_off = 0;
            m_version = data[p_off++];
            byte flag = data[p_off++];
            m_bFixedWidth = (flag & 1) != 0;
            m_fontSize = (data[p_off++] & 0xff) << 24;
            m_fontSize += (data[p_off++] & 0xff) << 16;
            m_fontSize += (data[p_off++] & 0xff) << 8;
            m_fontSize += (data[p_off++] & 0xff);

            m_bFontMapUseShort = (m_fontSize <= 16);

            m_fixedWidth = data[p_off++];

            int charCount = (data[p_off++] & 0xff) << 24;
            charCount += (data[p_off++] & 0xff) << 16;
            charCount += (data[p_off++] & 0xff) << 8;
            charCount += (data[p_off++] & 0xff);

            if (!m_bFixedWidth)
            {
                m_widths = new byte[charCount];
                for (int i = 0; i < charCount; i++)
                {
                    m_widths[i] = data[p_off++];
                }
            }

            if (DEBUG_LOAD)
            {
                System.out.println("version=0x" + Integer.toHexString(m_version) + ",fontSize=" + m_fontSize + ",charCount=" + charCount);
            }

            m_chars = new char[charCount];
            for (int i = 0; i < charCount; i++)
            {
                char c = (char) (((data[p_off++] & 0xff) << 8) + (data[p_off++] & 0xff));
                m_chars[i] = c;
            }

            int fontMapSize = charCount * m_fontSize;
            if (m_bFontMapUseShort)
            {
                m_fontMapShort = new short[fontMapSize];
            }
            else
            {
                _fontMapInt = new int[fontMapSize];
            }


            for (int i = 0; i < fontMapSize; i++)
            {
                if (m_bFontMapUseShort)
                {
                    m_fontMapShort[i] = (short) (((data[p_off++] & 0xff) << 8) + (data[p_off++] & 0xff));
                }
                else
                {
                    _fontMapInt[i] = ((data[p_off++] & 0xff) << 24) + ((data[p_off++] & 0xff) << 16) + ((data[p_off++] & 0xff) << 8) + (data[p_off++] & 0xff);
                }
            }

            m_fontImgBuf = new int[m_fontSize * m_fontSize];

            _loaded = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills each run of set bits in a row as one 1-pixel-high rectangle; a run ends at a clear bit
     * or at the last column.
     */
    private void drawLine(Graphics g, int pixelBytes, int x, int y)
    {
        int offsetX = 0;
        int len = 0;
        for (int i = 0; i < m_fontSize; i++)
        {
            int mask = (1 << i);
            boolean outLine = (mask & pixelBytes) == 0;
            if (outLine)
            {
                if (len > 0)
                {
                    g.fillRect(x + offsetX, y, len, 1);
                }
                len = 0;
                continue;
            }

            len++;
            if (len == 1)
            {
                offsetX = i;
            }

            if (i >= m_fontSize - 1)
            {
                g.fillRect(x + offsetX, y, len, 1);
            }
        }

    }

    private void drawCharLine(Graphics g, int start, int x, int y)
    {
        for (int i = start; i < (start + m_fontSize); i++)
        {
            final int pixelBytes = (m_bFontMapUseShort ? m_fontMapShort[i] : _fontMapInt[i]);
            drawLine(g, pixelBytes, x, y++);
        }
    }

    private void drawCharImg(Graphics g, int start, int x, int y, int gradualType, int shadowType)
    {
        // The key holds only the glyph index, current colour and size, not the gradient or shadow
        // settings, so only renderings without gradient or shadow are cached.
        final boolean plain = gradualType <= 0 && shadowType <= -1;
        // start is the glyph's first row, glyph index times size, so dividing by size recovers the
        // index for the key.
        final int pid = plain ? inPool(start / m_fontSize) : -1;
        if (pid >= 0)
        {
            g.drawImage(m_fontImages[pid], x, y, 0);
        }
        else
        {
            final int color = (PIC_FONT_COLOR[m_fontColor] | 0xff000000);
            int pos = 0;
            for (int i = start; i < (start + m_fontSize); i++)
            {
                int pixelBytes;
                if (m_bFontMapUseShort)
                {
                    pixelBytes = m_fontMapShort[i];
                }
                else
                {
                    pixelBytes = _fontMapInt[i];
                }


                for (int j = 0; j < m_fontSize; j++)
                {
                    // Clear bits become 0, fully transparent, since the image is created with
                    // alpha.
                    m_fontImgBuf[pos + j] = (((1 << j) & pixelBytes) != 0 ? color : 0);
                }
                pos += m_fontSize;
            }
            int img[] = m_fontImgBuf;
            int size = m_fontSize;

            if (gradualType > 0)
            {
                GradualEffect.gradualEffect(m_fontImgBuf, m_fontSize, m_fontSize, color, gradualType);
            }

            if (shadowType > -1)
            {
                ShadowEffect.shadow(m_fontImgBuf, m_fontSize, shadowType);
                // The shadow pass returns its own larger square buffer, which replaces the glyph
                // buffer.
                size = ShadowEffect._shadowBufferSize;
                img = ShadowEffect._shadowBuf;
            }


            Image fontImage = Image.createRGBImage(img, size, size, true);
            if (plain)
            {
                addToPool(start / m_fontSize, fontImage);
            }
            g.drawImage(fontImage, x, y, 0);
        }
    }

    static int lineSearch(int[] arr, int key)
    {
        int value = -1;
        for (int i = 0; i < arr.length; i++)
        {
            if (arr[i] == key)
            {
                value = i;
                break;
            }
        }
        return value;
    }

    /**
     * Needs arr sorted ascending; a missing key returns minus the insertion point minus one, so
     * callers test for a negative result.
     */
    static int binarySearch(char[] arr, char key)
    {
        int low = 0;
        int high = arr.length - 1;

        while (low <= high)
        {
            int mid = (low + high) >> 1;
            char midVal = arr[mid];

            if (midVal < key)
            {
                low = mid + 1;
            }
            else if (midVal > key)
            {
                high = mid - 1;
            }
            else
            {
                return mid;
            }
        }
        return -(low + 1);
    }

    /**
     * Reuses the previous result when the same character is asked again, as when charWidth looks
     * it up twice.
     */
    int charIndex(char c)
    {
        int ret;
        if (c == _lastChar)
        {
            ret = _lastIndex;
        }
        else
        {
            ret = binarySearch(m_chars, c);
        }
        _lastChar = c;
        _lastIndex = ret;
        return ret;
    }

    /**
     * The full-width full stop and exclamation mark count as half the font size, e.g. 6 for size
     * 12. Other characters from 256 up are full size, and those below use the fixed width or their
     * table width, 0 when missing.
     */
    public int charWidth(char c)
    {
        if (c == '。' || c == '！')
        {
            return m_fontSize / 2;
        }
        int w;
        if (m_bFixedWidth)
        {
            if (c < 256)
            {
                w = m_fixedWidth;
            }
            else
            {
                w = m_fontSize;
            }
        }
        else
        {
            if (c < 256)
            {
                w = charIndex(c) < 0 ? 0 : m_widths[charIndex(c)];
            }
            else
            {
                w = m_fontSize;
            }
        }
        return w;
    }

    public void drawChar(Graphics g, char c, int x, int y, int gradualType, int shadowType)
    {
        if (_loaded)
        {
            final int charIndex = charIndex(c);
            if (charIndex >= 0)
            {
                int start = charIndex * m_fontSize;
                // These punctuation marks sit 3 pixels left and 3 down; the exclamation mark moves
                // only left.
                if (c == '。' || c == '，' || c == '、')
                {
                    x = x + PIC_FONT_SIGN_OFF_X;
                    y = y + PIC_FONT_SIGN_OFF_Y;
                }
                else if (c == '！')
                {
                    x = x + PIC_FONT_SIGN_OFF_X;
                }
                try
                {

                    drawCharImg(g, start, x, y, gradualType, shadowType);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Raises the glyph by PIC_CHAR_OFF_Y and turns off gradient and shadow, so the rendering can
     * be cached.
     */
    public void drawChar(Graphics g, char c, int x, int y)
    {
        drawChar(g, c, x, y - PIC_CHAR_OFF_Y, 0, -1);
    }

    /**
     * Must follow initFontPool. It frees every pooled image and drops the key array, so caching
     * stays off until initFontPool runs again.
     */
    public static void destroy()
    {
        for (int i = 0; i < MAX_POOL_SIZE; i++)
        {
            if (m_fontImages[i] != null)
            {
                m_fontImages[i].destroy();
                m_fontImages[i] = null;
            }
        }
        m_fontPoolIndex = 0;
        m_fontPool = null;        
    }
}
