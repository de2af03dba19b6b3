/*
 * Renders text from a packed bitmap font. load parses one byte array into a sorted character
 * table, optional advance widths and one bit mask per glyph row. drawChar looks a character up,
 * turns its row masks into coloured pixels and draws the bitmap. Glyph bitmaps are shared by all
 * fonts through a static 100-slot ring keyed by colour index, font size and glyph index.
 * resetCache must allocate that ring before anything is cached, and clearCache recycles it.
 */
package com.belromex.game.latale.small;

final class BitmapFont {
    /**
     * Next ring slot to overwrite; it advances modulo 100, so the oldest entry is evicted first.
     */
    public static int cacheCursor = 0;
    /**
     * Parallel to cacheBitmaps; while it is null, drawChar renders every glyph afresh.
     */
    public static int[] cacheKeys = null;
    public static BitmapImage2[] cacheBitmaps = null;
    public static final int[] colorTable = {0, 16777215, 16712704, 16742400, 16443231, 2260489, 65257, 10987431};
    byte version;
    /**
     * Must be sorted ascending for findCharIndex; widths and glyph rows share its indexing.
     */
    char[] charTable;
    boolean noWidthTable;
    byte[] widths;
    int fontSize;
    byte baseline;
    /**
     * Only the array chosen by use16BitGlyphs is filled; each glyph owns fontSize consecutive row
     * masks.
     */
    short[] glyphs16;
    int[] glyphs32;
    boolean use16BitGlyphs;
    int[] glyphBuffer;
    /**
     * Memo for findCharIndex: the last character looked up and its result, whether a hit or a
     * miss.
     */
    char lastChar;
    int lastIndex;
    int colorIndex;
    boolean loaded = false;

    /**
     * Allocates a fresh 100-slot ring and rewinds the cursor.
     */
    public static void resetCache() {
        cacheCursor = 0;
        cacheKeys = new int[100];
        cacheBitmaps = new BitmapImage2[100];
    }

    /**
     * Binary search returning the index of ch, or -(insertion point + 1) when absent, so every
     * miss is negative. With table {'A','C','E'} and ch 'D': mid 1 holds 'C', so low becomes 2;
     * mid 2 holds 'E', so high becomes 1; the loop ends and -(2 + 1) = -3 is returned.
     */
    private int findCharIndex(char ch) {
        int index;
        if (ch != this.lastChar) {
            char[] table = this.charTable;
            int high = table.length - 1;
            int low = 0;
            while (low <= high) {
                index = (low + high) >> 1;
                char current = table[index];
                if (current < ch) {
                    index++;
                    low = index;
                } else {
                    if (current <= ch) {
                        this.lastChar = ch;
                        this.lastIndex = index;
                        return index;
                    }
                    index--;
                    high = index;
                }
            }
            index = -(low + 1);
            this.lastChar = ch;
            this.lastIndex = index;
            return index;
        }
        return this.lastIndex;
    }

    /**
     * Recycles every cached bitmap and nulls cacheKeys, so drawChar stops caching until resetCache
     * runs again; it expects cacheBitmaps to be allocated.
     */
    public static void clearCache() {
        for (int slot = 0; slot < 100; slot++) {
            if (cacheBitmaps[slot] != null) {
                cacheBitmaps[slot].recycle();
                cacheBitmaps[slot] = null;
            }
        }
        cacheCursor = 0;
        cacheKeys = null;
    }

    /**
     * The two listed characters advance by half the font size, so 12 gives 6. With a width table,
     * characters below 256 use their widths entry, or 0 when they are not in charTable, and other
     * characters use fontSize. Without a width table, characters below 256 use baseline and others
     * use fontSize.
     */
    public final int getCharAdvance(char ch) {
        return (ch == 12290 || ch == 65281) ? this.fontSize / 2 : !this.noWidthTable ? ch < 256 ? findCharIndex(ch) < 0 ? 0 : this.widths[findCharIndex(ch)] : this.fontSize : ch < 256 ? this.baseline : this.fontSize;
    }

    /**
     * Clamps only the upper end: any larger index selects the last entry, 7.
     */
    public final void setColorIndex(int index) {
        if (index >= colorTable.length) {
            this.colorIndex = colorTable.length - 1;
        } else {
            this.colorIndex = index;
        }
    }

    /**
     * Does nothing until load succeeds, or when ch is missing from charTable; any exception while
     * drawing is printed and swallowed.
     */
    public final void drawChar(CanvasPainter painter, char ch, int x, int y) {
        int drawY = y - 2;
        if (this.loaded) {
            int index = findCharIndex(ch);
            if (index >= 0) {
                int size = this.fontSize * 1;
                try {
                    int offset = index * size * 1;
                    // The listed characters are nudged left by 3, and the first three are also
                    // moved down by 3.
                    if (ch == 12290 || ch == 65292 || ch == 12289) {
                        x -= 3;
                        drawY += 3;
                    } else if (ch == 65281) {
                        x -= 3;
                    }
                    int glyphIndex = offset / this.fontSize;
                    int slot;
                    if (cacheKeys == null || cacheBitmaps == null) {
                        slot = -1;
                    } else {
                        // cache key: colour in the top byte, font size next, glyph index low
                        int key = (this.colorIndex & 255) << 24 | (this.fontSize & 255) << 16 | (glyphIndex & 65535);
                        // Linear scan of the ring; colour 2, size 12 and glyph 5 give key
                        // 0x020C0005.
                        int[] keys = cacheKeys;
                        slot = 0;
                        while (true) {
                            if (slot >= keys.length) {
                                slot = -1;
                                break;
                            } else if (keys[slot] == key) {
                                break;
                            } else {
                                slot++;
                            }
                        }
                        // Unwritten slots hold key 0 with a null bitmap, so such a match counts as
                        // a miss.
                        if (slot < 0 || cacheBitmaps[slot] == null) {
                            slot = -1;
                        }
                    }
                    if (slot >= 0) {
                        painter.drawImage(cacheBitmaps[slot], x, drawY, 0);
                        return;
                    }
                    int color = colorTable[this.colorIndex] | (-16777216);
                    int pos = 0;
                    // Bit col of a row mask lights column col, so bit 0 is leftmost. Mask 0b101
                    // lights columns 0 and 2, and clear bits stay 0, which is transparent.
                    for (int row = offset; row < this.fontSize + offset; row++) {
                        int bits = this.use16BitGlyphs ? this.glyphs16[row] : this.glyphs32[row];
                        for (int col = 0; col < this.fontSize; col++) {
                            this.glyphBuffer[pos + col] = ((1 << col) & bits) != 0 ? color : 0;
                        }
                        pos += this.fontSize;
                    }
                    BitmapImage2 bitmap = BitmapImage2.createFromPixels(this.glyphBuffer, this.fontSize, this.fontSize);
                    int cacheKeyIndex = offset / this.fontSize;
                    // The cursor slot's old bitmap is recycled before the slot is reused.
                    // cacheKeyIndex equals glyphIndex, so the stored key matches the lookup.
                    if (cacheBitmaps != null && cacheKeys != null) {
                        int cursor = cacheCursor;
                        if (cacheBitmaps[cursor] != null) {
                            cacheBitmaps[cursor].recycle();
                            cacheBitmaps[cursor] = null;
                        }
                        cacheKeys[cursor] = ((this.colorIndex & 255) << 24) | ((this.fontSize & 255) << 16) | (cacheKeyIndex & 65535);
                        cacheBitmaps[cursor] = bitmap;
                        cacheCursor = (cacheCursor + 1) % 100;
                    }
                    painter.drawImage(bitmap, x, drawY, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads, in order: a version byte; a flag byte; a 4-byte big-endian fontSize; a baseline byte;
     * a 4-byte big-endian character count; count width bytes unless noWidthTable is set; count
     * big-endian 2-byte characters; then fontSize * count glyph rows. Rows take 2 bytes when
     * fontSize is at most 16 and 4 bytes otherwise, so 12 pixels and 100 characters need 1200
     * rows, or 2400 bytes. A short array throws inside the try and is printed.
     */
    public final void load(byte[] data) {
        boolean z = true;
        try {
            this.version = data[0];
            this.noWidthTable = (data[1] & 1) != 0;
            this.fontSize = ((data[2] & 255) << 24) + ((data[3] & 255) << 16) + ((data[4] & 255) << 8) + (data[5] & 255);
            if (this.fontSize > 16) {
                z = false;
            }
            this.use16BitGlyphs = z;
            this.baseline = data[6];
            int high = ((data[7] & 255) << 24) + ((data[8] & 255) << 16);
            int countMid = ((data[9] & 255) << 8) + high;
            int pos = 11;
            int charCount = countMid + (data[10] & 255);
            if (!this.noWidthTable) {
                this.widths = new byte[charCount];
                int w = 0;
                while (w < charCount) {
                    this.widths[w] = data[pos];
                    w++;
                    pos++;
                }
            }
            System.out.println("version=0x" + Integer.toHexString(this.version) + ",fontSize=" + this.fontSize + ",charCount=" + charCount);
            this.charTable = new char[charCount];
            int index = 0;
            while (index < charCount) {
                char[] cArr = this.charTable;
                int nextPos = pos + 1;
                cArr[index] = (char) (((data[pos] & 255) << 8) + (data[nextPos] & 255));
                index++;
                pos = nextPos + 1;
            }
            int total = this.fontSize * 1 * charCount;
            if (this.use16BitGlyphs) {
                this.glyphs16 = new short[total];
            } else {
                this.glyphs32 = new int[total];
            }
            for (int i6 = 0; i6 < total; i6++) {
                if (this.use16BitGlyphs) {
                    short[] sArr = this.glyphs16;
                    int p1 = pos + 1;
                    int hiByte = (data[pos] & 255) << 8;
                    pos = p1 + 1;
                    sArr[i6] = (short) (hiByte + (data[p1] & 255));
                } else {
                    int[] iArr = this.glyphs32;
                    int p1 = pos + 1;
                    int b3 = (data[pos] & 255) << 24;
                    int p2 = p1 + 1;
                    int b2 = b3 + ((data[p1] & 255) << 16);
                    int p3 = p2 + 1;
                    int b1 = ((data[p2] & 255) << 8) + b2;
                    pos = p3 + 1;
                    iArr[i6] = (data[p3] & 255) + b1;
                }
            }
            this.glyphBuffer = new int[this.fontSize * this.fontSize];
            // Set last, so a failed parse leaves drawChar inert.
            this.loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int getFontSize() {
        return this.fontSize;
    }
}
