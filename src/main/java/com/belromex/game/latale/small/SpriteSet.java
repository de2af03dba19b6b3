/*
 * Loads a packed sprite sheet from one byte array and draws its frames. Sprites are rectangles cut
 * from a palette-indexed pixel sheet, or solid-colour fills. Blocks combine sprites as parts with
 * offsets, scale, flip and alpha, and groups list frames whose refs name a sprite below
 * spriteCount or a block at or above it. drawFrame and drawFrameParts resolve a frame to a sprite,
 * drawn by drawPartScaled, or to a block, drawn part by part through drawPart. Image sprites end
 * in drawCachedPart, which builds one palette-expanded bitmap per palette and sprite on first use
 * and keeps it in imageCache, the store that buildCache also fills and release empties. load must
 * run first.
 */
package com.belromex.game.latale.small;

import java.lang.reflect.Array;

public final class SpriteSet {
    /**
     * When true, drawParts forces every part to scale mode 1, and drawFrame doubles a sprite's
     * origin and width before flipping.
     */
    public static boolean halfSize = false;
    public byte[][] flipFlags;
    public byte[][] partInfo;
    public short[] groupCounts;
    public short[][] groupOrder;
    public int[] blockIds;
    public short[][] groupRefs;
    public byte[][] groupFlags;
    int headerFlags;
    int stride;
    int height;
    int pixelCount;
    byte[] pixels;
    int[] scratchInts;
    int paletteSize;
    int[] paletteData;
    int paletteCount;
    int paletteIndex;
    boolean defaultPalette;
    private BitmapImage2 fullImage;
    public short spriteCount;
    /**
     * Rows are palettes and columns are sprite indices; entries are built lazily or by buildCache
     * and recycled by release.
     */
    private BitmapImage2[][] imageCache;
    public short blockCount;
    public short groupCount;
    int[] spriteIndex;
    int[] blockIndex;
    int[] groupIndex;
    public byte frameSetCount;
    public byte frameMode;
    /**
     * One row per frame set with 6 + frameMode entries; PlayerState.setMoveType reads columns 0
     * and 1 as frame speeds.
     */
    short[][] frameTable;
    byte[] frameDurations;
    public byte[] spriteFlags;
    public short[] spriteLeft;
    public short[] spriteTop;
    public short[] spriteWidth;
    public short[] spriteHeight;
    public byte[] originX;
    public byte[] originY;
    public short[] partCounts;
    public short[][] partIndices;
    public short[] blockPivotX;
    public short[] blockHeight;
    public short[] blockPivotY;
    public short[] blockAnchor;
    public short[][] partSpriteIds;
    public short[][] partX;
    public short[][] partY;
    int drawStateA = 0;
    int drawStateB = 0;
    int defaultWidth = GameScreen.screenWidth;
    int defaultHeight = GameScreen.screenHeight;
    int screenWidth = GameScreen.screenWidth;
    int screenHeight = GameScreen.screenHeight;

    /**
     * Draws each part of a block in table order, relative to (x, y). Bit 0 of flags mirrors parts
     * horizontally about x, and bit 1 mirrors them vertically within blockHeight. Each part's own
     * flipFlags are XORed in, and the result reaches the bitmap draw as a single set bit, 1 <<
     * flip.
     */
    private void drawParts(CanvasPainter painter, int block, int x, int y, byte flags) {
        for (int part = 0; part < this.partCounts[block]; part++) {
            short partIndex = this.partIndices[block][part];
            int spriteIdx = this.spriteIndex[this.partSpriteIds[block][partIndex]];
            int scaleMode = halfSize ? 1 : (this.partInfo[block][partIndex] & 48) >> 4;
            // scale mode: 0 = 1x, 1 = 2x, 2 = 3x, 3 = 4x
            int shift = (scaleMode >> 1) + (scaleMode & 1);
            int px = this.partX[block][partIndex] << shift;
            int py = this.partY[block][partIndex] << shift;
            int pw = this.spriteWidth[spriteIdx] << shift;
            // Mode 2 uses a shift of 1 plus one more copy, giving 3x: partX 10 becomes 20 + 10 =
            // 30.
            if (scaleMode == 2) {
                px += this.partX[block][partIndex];
                py += this.partY[block][partIndex];
                pw += this.spriteWidth[spriteIdx];
            }
            // Mirrors the part's span across x: px 4 with width 8 becomes -4 + 1 - 8 = -11.
            if ((flags & 1) != 0) {
                px = ((-px) + 1) - pw;
            }
            if ((flags & 2) != 0) {
                py = (this.blockHeight[block] - py) - this.spriteHeight[spriteIdx];
            }
            int flip = flags ^ this.flipFlags[block][partIndex];
            // load caps the low nibble at 8, so alpha runs from 0 to 255; a nibble of 4 gives 1020
            // / 8 = 127. Alpha is reset to 255 after each part so later draws stay opaque.
            int alpha = ((this.partInfo[block][partIndex] & 15) * 255) / 8;
            painter.setAlpha(alpha);
            byte[] pixelsRef = this.pixels;
            drawPart(painter, spriteIdx, x + px, y + py, 1 << flip, scaleMode, alpha);
            painter.setAlpha(255);
        }
    }

    /**
     * spriteFlags 0 marks an image sprite, which is drawn from the bitmap cache at the given
     * scale. Any other value is a rectangle filled with the packed colour at the part's alpha,
     * sized by the same shift-plus-copy scaling as drawParts.
     */
    private void drawPart(CanvasPainter painter, int spriteIndex, int x, int y, int flags, int scale, int alpha) {
        if (this.spriteFlags[spriteIndex] == 0) {
            drawCachedPart(painter, spriteIndex, flags, scale, x, y);
            return;
        }
        // non-image sprites are filled rectangles; the colour is packed into left/top
        int red = this.spriteLeft[spriteIndex] & 255;
        int green = (this.spriteLeft[spriteIndex] >> 8) & 255;
        int blue = this.spriteTop[spriteIndex] & 255;
        int drawW = this.spriteWidth[spriteIndex] << ((scale >> 1) + (scale & 1));
        int drawH = this.spriteHeight[spriteIndex] << ((scale >> 1) + (scale & 1));
        if (scale == 2) {
            drawW += this.spriteWidth[spriteIndex];
            drawH += this.spriteHeight[spriteIndex];
        }
        painter.setArgb(alpha, red, green, blue);
        painter.drawRect(x, y, drawW, drawH);
    }

    /**
     * Cuts the sprite's width by height rectangle out of the shared pixel sheet row by row and
     * maps each byte through the palette as an unsigned index. Index 0 stays pixel 0, which is
     * transparent, so palette entry 0 is never read.
     */
    private int[] expandPixels(int spriteIndex, int[] palette) {
        int index = 0;
        short left = this.spriteLeft[spriteIndex];
        short top = this.spriteTop[spriteIndex];
        short width = this.spriteWidth[spriteIndex];
        short height = this.spriteHeight[spriteIndex];
        int count = width * height;
        byte[] packed = new byte[count];
        // Sheet rows are stride bytes apart: left 4 and top 2 with stride 64 start at byte 132.
        int srcPos = left + top * this.stride;
        int dstPos = 0;
        for (int row = 0; row < height; row++) {
            System.arraycopy(this.pixels, srcPos, packed, dstPos, width);
            dstPos += width;
            srcPos += this.stride;
        }
        int[] result = new int[count];
        while (index < count) {
            if (packed[index] != 0) {
                result[index] = palette[packed[index] & 255];
            }
            index++;
        }
        return result;
    }

    /**
     * Like drawPart but at full opacity. Image sprites get flagBit turned into a one-bit direction
     * mask, while colour sprites ignore scale and are filled at their stored size.
     */
    private void drawPartScaled(CanvasPainter painter, int spriteIndex, int x, int y, int flagBit, int scale) {
        if (this.spriteFlags[spriteIndex] == 0) {
            drawCachedPart(painter, spriteIndex, 1 << flagBit, scale, x, y);
            return;
        }
        int red = this.spriteLeft[spriteIndex] & 255;
        int green = (this.spriteLeft[spriteIndex] >> 8) & 255;
        int blue = this.spriteTop[spriteIndex] & 255;
        short drawW = this.spriteWidth[spriteIndex];
        short drawH = this.spriteHeight[spriteIndex];
        painter.setRgb(red, green, blue);
        painter.drawRect(x, y, drawW, drawH);
    }

    /**
     * Refs at or above spriteCount name a block, and its first part's scale bits are returned.
     * Every other ref returns 1.
     */
    final int getFrameMode(int group, int frame) {
        // Indexes groupRefs directly by group and frame, without the groupIndex and groupOrder
        // mapping that drawFrame applies.
        short ref = this.groupRefs[group][frame];
        if (ref >= this.spriteCount) {
            return (this.partInfo[ref - this.spriteCount][0] & 48) >> 4;
        }
        return 1;
    }

    /**
     * Recycles the full image and every cached bitmap but keeps the imageCache arrays, so
     * drawCachedPart rebuilds entries on demand afterwards.
     */
    public final void release() {
        if (this.fullImage != null) {
            this.fullImage.recycle();
            this.fullImage = null;
        }
        if (this.imageCache != null) {
            for (int row = 0; row < this.imageCache.length; row++) {
                if (this.imageCache[row] != null) {
                    for (int col = 0; col < this.imageCache[row].length; col++) {
                        if (this.imageCache[row][col] != null) {
                            this.imageCache[row][col].recycle();
                            this.imageCache[row][col] = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds bitmaps for every image sprite under one palette. Ids above 6 select shared
     * GameScreen.palettes entry id - 7 and use that same value as the imageCache row, so id 8 uses
     * palette 1 and row 1. Lower ids copy paletteSize colours from paletteData at offset id *
     * paletteSize. A mismatch with defaultPalette is only logged. Negative ids do nothing, and a
     * sprite that fails to build is printed and left null.
     */
    public final void buildCache(int paletteId) {
        int sprite = 0;
        if (paletteId >= 0) {
            boolean isDefault = paletteId > 6;
            if (isDefault != this.defaultPalette) {
                Log2.error("pal is wrong!!!! pls change the buildCacheImage pal");
            }
            int[] palette = new int[this.paletteSize];
            if (this.imageCache == null) {
                this.imageCache = new BitmapImage2[this.paletteCount][];
            }
            if (isDefault) {
                paletteId -= 7;
                palette = GameScreen.palettes[paletteId];
            } else {
                System.arraycopy(this.paletteData, this.paletteSize * paletteId, palette, 0, this.paletteSize);
            }
            // The whole row for this palette is replaced before it is refilled.
            this.imageCache[paletteId] = new BitmapImage2[this.spriteCount];
            while (sprite < this.spriteCount) {
                if (this.spriteFlags[sprite] == 0) {
                    try {
                        int[] pixelsOut = expandPixels(sprite, palette);
                        this.imageCache[paletteId][sprite] = BitmapImage2.createFromPixels(pixelsOut, this.spriteWidth[sprite], this.spriteHeight[sprite]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sprite++;
            }
        }
    }

    /**
     * Negative frames clamp to 0; group maps through groupIndex, the frame maps through
     * groupOrder, and the resulting ref picks a sprite or a block. For a sprite, bit 0 of the
     * entry's flags mirrors it about x using origin and width, and bit 1 places it against
     * originY. Without halfSize that vertical term reduces to y - spriteHeight; with halfSize the
     * origin and width are doubled and the bitmap is drawn at scale 1.
     */
    public final void drawFrame(CanvasPainter painter, int group, int frame, int x, int y) {
        int clamped = frame < 0 ? 0 : frame;
        int groupIdx = this.groupIndex[group];
        short order = this.groupOrder[groupIdx][clamped];
        short ref = this.groupRefs[groupIdx][order];
        if (ref < this.spriteCount) {
            int sprite = this.spriteIndex[ref];
            int half = halfSize ? 1 : 0;
            int ox = this.originX[sprite] << half;
            int oy = this.originY[sprite] << half;
            int sw = this.spriteWidth[sprite] << half;
            drawPartScaled(painter, sprite,
                    x + ((this.groupFlags[groupIdx][order] & 1) != 0 ? ((-ox) + 1) - sw : ox),
                    y + ((this.groupFlags[groupIdx][order] & 2) != 0 ? (this.originY[sprite] - oy) - this.spriteHeight[sprite] : oy),
                    this.groupFlags[groupIdx][order], half);
            return;
        }
        // Block refs start at spriteCount: with 40 sprites, ref 42 draws block 2.
        drawParts(painter, this.blockIndex[ref - this.spriteCount], x, y, this.groupFlags[groupIdx][order]);
    }

    /**
     * Draws from the bitmap cache for the current paletteIndex, creating the cache arrays, the
     * palette row and the sprite's bitmap as needed. Default-palette sets read GameScreen.palettes
     * at paletteIndex directly, while custom sets copy that palette's slice of paletteData. flags
     * passes through GameScreen.mapDirection before drawScaledImage.
     */
    final void drawCachedPart(CanvasPainter painter, int spriteIndex, int flags, int scale, int x, int y) {
        short width = this.spriteWidth[spriteIndex];
        short height = this.spriteHeight[spriteIndex];
        if (this.imageCache == null) {
            int[] dims = {this.paletteCount, this.spriteCount};
            this.imageCache = (BitmapImage2[][]) Array.newInstance(BitmapImage2.class, dims);
        }
        if (this.imageCache[this.paletteIndex] == null) {
            this.imageCache[this.paletteIndex] = new BitmapImage2[this.spriteCount];
        }
        if (this.imageCache[this.paletteIndex][spriteIndex] == null) {
            int[] palette = new int[this.paletteSize];
            if (this.defaultPalette) {
                palette = GameScreen.palettes[this.paletteIndex];
            } else {
                System.arraycopy(this.paletteData, this.paletteIndex * this.paletteSize, palette, 0, this.paletteSize);
            }
            int[] pixelsOut = expandPixels(spriteIndex, palette);
            this.imageCache[this.paletteIndex][spriteIndex] = BitmapImage2.createFromPixels(pixelsOut, width, height);
        }
        painter.drawScaledImage(this.imageCache[this.paletteIndex][spriteIndex], x, y, GameScreen.mapDirection(flags), scale);
    }

    /**
     * Reads the sheet in one pass, each section starting where the previous one ended. The order
     * is a header of sprite count (2 bytes), block count (2) and group count (1), then sprites,
     * blocks, groups, frame sets, the pixel sheet and optional palettes. Every index array
     * (spriteIndex, blockIndex, partIndices, groupIndex, groupOrder) starts as the identity
     * mapping.
     */
    public final void load(byte[] data) {
        this.spriteCount = GameDataFiles.readShort(data, 0);
        this.blockCount = GameDataFiles.readShort(data, 2);
        this.groupCount = GameDataFiles.readUnsignedByteAsShort(data, 4);
        int pos = 5;
        this.spriteIndex = new int[this.spriteCount];
        this.spriteFlags = new byte[this.spriteCount];
        this.spriteLeft = new short[this.spriteCount];
        this.spriteTop = new short[this.spriteCount];
        this.spriteWidth = new short[this.spriteCount];
        this.spriteHeight = new short[this.spriteCount];
        this.originX = new byte[this.spriteCount];
        this.originY = new byte[this.spriteCount];
        // Sprite record: flag 1, left 2, top 2, width 1, height 1, originX 1 and originY 1 bytes,
        // 10 in all.
        for (int sprite = 0; sprite < this.spriteCount; sprite++) {
            this.spriteIndex[sprite] = sprite;
            this.spriteFlags[sprite] = GameDataFiles.readByte(data, pos);
            pos++;
            this.spriteLeft[sprite] = GameDataFiles.readShort(data, pos);
            int topPos = pos + 2;
            this.spriteTop[sprite] = GameDataFiles.readShort(data, topPos);
            int widthPos = topPos + 2;
            this.spriteWidth[sprite] = GameDataFiles.readUnsignedByteAsShort(data, widthPos);
            int heightPos = widthPos + 1;
            this.spriteHeight[sprite] = GameDataFiles.readUnsignedByteAsShort(data, heightPos);
            int originXPos = heightPos + 1;
            this.originX[sprite] = GameDataFiles.readByte(data, originXPos);
            int originYPos = originXPos + 1;
            this.originY[sprite] = GameDataFiles.readByte(data, originYPos);
            pos = originYPos + 1;
        }
        // With no blocks these arrays stay null, so every group ref must then be below
        // spriteCount.
        if (this.blockCount > 0) {
            this.blockIndex = new int[this.blockCount];
            this.partCounts = new short[this.blockCount];
            this.partIndices = new short[this.blockCount][];
            this.partSpriteIds = new short[this.blockCount][];
            this.partX = new short[this.blockCount][];
            this.partY = new short[this.blockCount][];
            this.flipFlags = new byte[this.blockCount][];
            this.partInfo = new byte[this.blockCount][];
            this.blockPivotX = new short[this.blockCount];
            this.blockHeight = new short[this.blockCount];
            this.blockPivotY = new short[this.blockCount];
            this.blockAnchor = new short[this.blockCount];
        }
        // Block record: a part count byte, 7 bytes per part (sprite id 2, x 2, y 1, flip 1, info
        // 1), then pivotX, height, pivotY and anchor bytes.
        for (int block = 0; block < this.blockCount; block++) {
            this.blockIndex[block] = block;
            this.partCounts[block] = (short) GameDataFiles.readByte(data, pos);
            pos++;
            this.partIndices[block] = new short[this.partCounts[block]];
            this.partSpriteIds[block] = new short[this.partCounts[block]];
            this.partX[block] = new short[this.partCounts[block]];
            this.partY[block] = new short[this.partCounts[block]];
            this.flipFlags[block] = new byte[this.partCounts[block]];
            this.partInfo[block] = new byte[this.partCounts[block]];
            for (int part = 0; part < this.partCounts[block]; part++) {
                this.partIndices[block][part] = (short) part;
                this.partSpriteIds[block][part] = GameDataFiles.readShort(data, pos);
                pos += 2;
                this.partX[block][part] = GameDataFiles.readShort(data, pos);
                int yPos = pos + 2;
                this.partY[block][part] = (short) GameDataFiles.readByte(data, yPos);
                int flipPos = yPos + 1;
                this.flipFlags[block][part] = GameDataFiles.readByte(data, flipPos);
                int infoPos = flipPos + 1;
                this.partInfo[block][part] = GameDataFiles.readByte(data, infoPos);
                pos = infoPos + 1;
                // A low nibble above 8 replaces the whole info byte with 8, which also clears the
                // scale bits, so such a part draws at mode 0 and full alpha.
                if ((this.partInfo[block][part] & 15) > 8) {
                    this.partInfo[block][part] = 8;
                }
            }
            this.blockPivotX[block] = (short) GameDataFiles.readByte(data, pos);
            pos++;
            this.blockHeight[block] = (short) GameDataFiles.readByte(data, pos);
            int pivotYPos = pos + 1;
            this.blockPivotY[block] = (short) GameDataFiles.readByte(data, pivotYPos);
            int anchorPos = pivotYPos + 1;
            this.blockAnchor[block] = (short) GameDataFiles.readByte(data, anchorPos);
            pos = anchorPos + 1;
        }
        this.groupIndex = new int[this.groupCount];
        this.groupCounts = new short[this.groupCount];
        this.groupOrder = new short[this.groupCount][];
        this.groupRefs = new short[this.groupCount][];
        this.groupFlags = new byte[this.groupCount][];
        this.blockIds = new int[this.groupCount];
        // Group record: an entry count byte, then 3 bytes per entry, a 2-byte ref and a flag byte.
        for (int group = 0; group < this.groupCount; group++) {
            this.groupIndex[group] = group;
            this.groupCounts[group] = (short) GameDataFiles.readByte(data, pos);
            pos++;
            this.groupOrder[group] = new short[this.groupCounts[group]];
            this.groupRefs[group] = new short[this.groupCounts[group]];
            this.groupFlags[group] = new byte[this.groupCounts[group]];
            for (int entry = 0; entry < this.groupCounts[group]; entry++) {
                this.groupOrder[group][entry] = (short) entry;
                this.groupRefs[group][entry] = GameDataFiles.readShort(data, pos);
                pos += 2;
                this.groupFlags[group][entry] = GameDataFiles.readByte(data, pos);
                pos++;
            }
        }
        this.frameSetCount = GameDataFiles.readByte(data, pos);
        int pos2 = pos + 1;
        this.frameMode = GameDataFiles.readByte(data, pos2);
        int framePos = pos2 + 1;
        this.frameTable = new short[this.frameSetCount][];
        // Equals 6 + frameMode: mode 0 gives 6 entries per set and mode 1 gives 7.
        int frameEntries = 7 - (1 - this.frameMode);
        for (int set = 0; set < this.frameSetCount; set++) {
            this.frameTable[set] = new short[frameEntries];
            for (int entry2 = 0; entry2 < frameEntries; entry2++) {
                this.frameTable[set][entry2] = GameDataFiles.readUnsignedByteAsShort(data, framePos);
                framePos++;
            }
        }
        this.frameDurations = new byte[this.frameSetCount];
        for (int set2 = 0; set2 < this.frameSetCount; set2++) {
            this.frameDurations[set2] = GameDataFiles.readByte(data, framePos);
            framePos++;
        }
        // Sheet header: flags, stride and height as 2-byte values, followed by stride * height
        // pixel bytes, so 64 by 32 reads 2048 bytes.
        this.headerFlags = GameDataFiles.readShort(data, framePos);
        int framePos2 = framePos + 2;
        this.stride = GameDataFiles.readShort(data, framePos2);
        int hPos = framePos2 + 2;
        this.height = GameDataFiles.readShort(data, hPos);
        int pixPos = hPos + 2;
        this.pixelCount = this.height * this.stride;
        this.pixels = new byte[this.pixelCount];
        this.pixels = GameDataFiles.copyRange(data, pixPos, this.pixelCount);
        int palPos = pixPos + this.pixelCount;
        int pixelTotal = this.pixelCount;
        // high nibble set: the file carries its own palettes, low nibble is their count
        if ((this.headerFlags & 240) != 0) {
            this.paletteSize = GameDataFiles.readShort(data, palPos);
            int palPos2 = palPos + 2;
            int count = this.headerFlags & 15;
            this.paletteCount = count;
            // The raw palette holds 3 bytes per colour and decodes to paletteSize * count ints
            // (paletteLength / 2): 16 colours in 2 palettes read 96 bytes into 32 ints.
            int paletteLength = this.paletteSize * 2 * count;
            byte[] rawPalette = GameDataFiles.copyRange(data, palPos2, this.paletteSize * count * 3);
            this.paletteData = new int[paletteLength / 2];
            GameScreen.decodeColors(this.paletteData, rawPalette, count * this.paletteSize);
            this.defaultPalette = false;
            return;
        }
        // Without custom palettes, drawing uses 2 shared 256-colour GameScreen palettes.
        this.paletteSize = 256;
        this.paletteCount = 2;
        this.paletteData = null;
        this.defaultPalette = true;
    }

    /**
     * Like drawFrame, but with no frame clamping and no halfSize handling. Block refs go to
     * drawParts when GameScreen.pet.mode is 0. Otherwise the loop below repeats drawParts with one
     * change for sprites at small sheet positions.
     */
    final void drawFrameParts(CanvasPainter painter, int groupId, int frame, int x, int y) {
        int group = this.groupIndex[groupId];
        short order = this.groupOrder[group][frame];
        short ref = this.groupRefs[group][order];
        if (ref < this.spriteCount) {
            int sprite = this.spriteIndex[ref];
            // The shift pair keeps the signed byte value of the origin.
            int ox = this.originX[sprite] << 24 >> 24;
            int oy = this.originY[sprite] << 24 >> 24;
            short sw = this.spriteWidth[sprite];
            drawPartScaled(painter, sprite,
                    x + ((this.groupFlags[group][order] & 1) != 0 ? ((-ox) + 1) - sw : ox),
                    y + ((this.groupFlags[group][order] & 2) != 0 ? (this.originY[sprite] - oy) - this.spriteHeight[sprite] : oy),
                    this.groupFlags[group][order], 0);
            return;
        }
        if (GameScreen.pet.mode == 0) {
            drawParts(painter, this.blockIndex[ref - this.spriteCount], x, y, this.groupFlags[group][order]);
            return;
        }
        int block = this.blockIndex[ref - this.spriteCount];
        byte flags = this.groupFlags[group][order];
        for (int part = 0; part < this.partCounts[block]; part++) {
            short partIndex = this.partIndices[block][part];
            int sprite = this.spriteIndex[this.partSpriteIds[block][partIndex]];
            int scaleMode = (this.partInfo[block][partIndex] & 48) >> 4;
            int shift = (scaleMode >> 1) + (scaleMode & 1);
            int px = this.partX[block][partIndex] << shift;
            int py = this.partY[block][partIndex] << shift;
            // Sprites whose left is below 101 and top below 57 are forced to 2x and offset by half
            // their size. For example, partX 20 with width 10 gives px 15 and a drawn width of 20.
            if (this.spriteLeft[sprite] < 101 && this.spriteTop[sprite] < 57) {
                scaleMode = 1;
                shift = 1;
                px = this.partX[block][partIndex] - (this.spriteWidth[sprite] >> 1);
                py = this.partY[block][partIndex] - (this.spriteHeight[sprite] >> 1);
            }
            int pw = this.spriteWidth[sprite] << shift;
            if (scaleMode == 2) {
                px += this.partX[block][partIndex];
                py += this.partY[block][partIndex];
                pw += this.spriteWidth[sprite];
            }
            if ((flags & 1) != 0) {
                px = ((-px) + 1) - pw;
            }
            if ((flags & 2) != 0) {
                py = (this.blockHeight[block] - py) - this.spriteHeight[sprite];
            }
            int flip = flags ^ this.flipFlags[block][partIndex];
            int alpha = ((this.partInfo[block][partIndex] & 15) * 255) / 8;
            painter.setAlpha(alpha);
            byte[] pixelsRef = this.pixels;
            drawPart(painter, sprite, x + px, y + py, 1 << flip, scaleMode, alpha);
            painter.setAlpha(255);
        }
    }
}
