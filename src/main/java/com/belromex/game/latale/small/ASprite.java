/*
 * Parses a packed sprite resource into parallel arrays for single frames (rectangles cut from one
 * palette-indexed atlas), multi frames (lists of singles with offsets, flip bits, alpha and
 * enlarge bits) and animations (lists of single or multi indices), then draws them. Load must run
 * first: it fills every array, the indexed atlas imgData and, when the resource carries its own
 * palettes, imgPalData. Drawing runs from drawSprite or drawSpriteHero to paintFrame_Single, or to
 * paintFrame or paintFrameHero and then paintAFrame, ending in paintModule. paintModule decodes a
 * module with DecodeImage on first use under currentPalIndex and keeps it in moduleImages.
 * Per-animation frame counters live in _CSprAni_m_nCurrentFrame, and destroy releases the cached
 * images.
 */
package com.belromex.game.latale.small;

import java.lang.reflect.Array;

public class ASprite implements IASprite, IDef {

    /**
     * Written by the scaling DecodeImage overload to hold the size of its last output; being
     * static, they are shared by every instance.
     */
    private static int scale_module_w;
    private static int scale_module_h;

    public short m_nSingle;
    public short m_nMulti;
    /**
     * Read as an unsigned byte, so at most 255 animations.
     */
    public short m_nAni;
    /**
     * Frame counter per animation; the cycling drawSprite overload clamps it before drawing and
     * increments it afterwards.
     */
    public int[] _CSprAni_m_nCurrentFrame; //sprite动画当前的帧数组
    public short[] _CSprAni_m_nCnt; // 每个动画有几个图片信息
    /**
     * Load fills this as an identity map ([i][j] = j), so frame j of an animation reads entry j of
     * the index and reverse arrays.
     */
    public short[] _CSprAni_m_pAniInfo[];
    public short[] _CAniInfo_m_nIndex[]; // 每个图片的id

    public byte[] _CAniInfo_m_nReverse[]; // 动画是否翻转
    public short[] _CSingleSpr_m_nW; // 单个图片宽
    public short[] _CSingleSpr_m_nH; // 单个图片高
    public short[] _CSingleSpr_m_nStX; // 单个图片内坐标x
    public short[] _CSingleSpr_m_nStY; // 单个图片内坐标Y
    public byte[] _CSingleSpr_m_nX; // 单个图片位置在动画中的位置偏移x
    public byte[] _CSingleSpr_m_nY; // 单个图片位置在动画中的位置偏移y
    /**
     * Zero means the single is cut from the atlas; nonzero means a solid rectangle whose colour is
     * packed into StX (red in the low byte, green in the high byte) and StY (blue in the low
     * byte).
     */
    public byte[] _CSingleSpr_m_nFill;

    public short[] _CMultiSpr_m_nW; // multi动画宽
    public short[] _CMultiSpr_m_nH;
    public short[] _CMultiSpr_m_nX;
    public short[] _CMultiSpr_m_nY;

    public short[] _CMultiSpr_m_nCnt; // 每个图片的单个图片个数
    public short[][] _CMultiInfo_m_nIndex; // 每个图片的单个图片的ID
    /**
     * Identity map filled by Load, like _CSprAni_m_pAniInfo.
     */
    public short[][] _CMultiSpr_m_pMultiInfo;
    public short[][] _CMultiInfo_m_nPosX; // 每个图片的单个图片位置在动画中的位置偏移X
    public short[][] _CMultiInfo_m_nPosY; // 每个图片的单个图片位置在动画中的位置偏移Y
    public byte[][] _CMultiInfo_m_nReverse; // 每个图片的单个图片是否翻转
    /**
     * Low nibble is alpha in eighths (0..8); bits 4-5 hold an enlarge code 0..3 that paintFrame
     * turns into a scale of 1x to 4x.
     */
    public byte[][] _CMultiInfo_m_nAlpha; // 每个图片的单个图片的透明度(低4位)和放大倍数(0x30)

    /**
     * Identity tables (id i maps to i) filled by Load; drawing code routes every index through
     * them.
     */
    int[] sprAniIds;
    int[] singleSprIds;
    int[] multiSprIds;

    public byte m_nSprSetCnt;
    public byte m_nEffect;
    /**
     * One row per sprite set, each 6 + m_nEffect entries long.
     */
    short[][] actions;
    byte[] palIndexes; // 动作集调色板索引
    public boolean _Graphics_m_bMask, _Graphics_m_bMaskBackup;
    public int _Graphics_m_nMask, _Graphics_m_nMaskBackup;
    public boolean _Graphics_m_bAlpha, _Graphics_m_bAlphaBackup;
    public int _Graphics_m_nAlpha, _Graphics_m_nAlphaBackup;
    public int _Graphics_m_nTAlpha, _Graphics_m_nTAlphaBackup;
    public int _Graphics_m_nColor, _Graphics_m_nColorBackup;
    public int _Graphics_m_nAColor;
    /**
     * Cache of decoded module images indexed [palette][single id]; a null slot is decoded on
     * demand by paintModule.
     */
    private Image[][] moduleImages;
    private int[][][] moduleImageInts;
    private Image singleImage;
    /**
     * Clip rectangle stored as edges, so clipX2/clipY2 are right and bottom coordinates rather
     * than sizes.
     */
    int clipX1 = 0;
    int clipY1 = 0;
    int clipX2 = cGame.SCREEN_WIDTH;
    int clipY2 = cGame.SCREEN_HEIGHT;
    int lcdW = cGame.SCREEN_WIDTH;
    int lcdH = cGame.SCREEN_HEIGHT;
    byte[] imgData; // 图片数据
    int imgRgbData[]; // 图片数据(RGB)
    int imgSize; // 图片数据大小
    int imgWidth; // 图片数据的宽
    int imgHeight; // 图片数据的高
    /**
     * High nibble nonzero means palettes are embedded in the resource; the low nibble is then the
     * palette count.
     */
    int imgPalInfo; // 调色板信息
    int imgPalColor; // 调色板大小
    int imgPalNum; // 调色板个数

    public static boolean s_scaleSprite = false;
    /**
     * Palette row used by paintModule; starts at 0 and is changed only through
     * setCurrentSpritePal.
     */
    int currentPalIndex;
    /**
     * True when the resource has no palette section; rows of cGame.m_pPal are then used in place
     * of imgPalData.
     */
    boolean usePublicPal;
    int imgPalData[]; // 调色板数据(RGB)

    /**
     * Reads the buffer strictly in order, moving offset by each field's width; a section is
     * located only by the sizes of those before it, so any change to one record layout shifts
     * every later read. The header is 5 bytes: single count, multi count, animation count.
     */
    public void Load(byte[] sprBuff) {

        int offset = 0;
        this.m_nSingle = File_readShort(sprBuff, offset);
        offset += 2;
        this.m_nMulti = File_readShort(sprBuff, offset);
        offset += 2;
        this.m_nAni = File_readunsignedbyte(sprBuff, offset);
        offset += 1;

        this.singleSprIds = new int[this.m_nSingle];
        _CSingleSpr_m_nFill = new byte[m_nSingle];
        this._CSingleSpr_m_nStX = new short[this.m_nSingle];
        this._CSingleSpr_m_nStY = new short[this.m_nSingle];
        this._CSingleSpr_m_nW = new short[this.m_nSingle];
        this._CSingleSpr_m_nH = new short[this.m_nSingle];
        this._CSingleSpr_m_nX = new byte[this.m_nSingle];
        this._CSingleSpr_m_nY = new byte[this.m_nSingle];
        // Each single record is 9 bytes: fill, source x and y (2 each), width and height (unsigned
        // bytes, 0..255), then signed x and y draw offsets.
        for (int i = 0; i < this.m_nSingle; i++) {
            this.singleSprIds[i] = i;
            _CSingleSpr_m_nFill[i] = File_readbyte(sprBuff, offset);
            offset += 1;
            this._CSingleSpr_m_nStX[i] = File_readShort(sprBuff, offset);
            offset += 2;
            this._CSingleSpr_m_nStY[i] = File_readShort(sprBuff, offset);
            offset += 2;
            this._CSingleSpr_m_nW[i] = File_readunsignedbyte(sprBuff, offset);
            offset += 1;
            this._CSingleSpr_m_nH[i] = File_readunsignedbyte(sprBuff, offset);
            offset += 1;
            this._CSingleSpr_m_nX[i] = File_readbyte(sprBuff, offset);
            offset += 1;
            this._CSingleSpr_m_nY[i] = File_readbyte(sprBuff, offset);
            offset += 1;
        }

        // The multi arrays are allocated only when the count is positive; otherwise the loop below
        // runs zero times and they stay null.
        if (this.m_nMulti > 0) {
            this.multiSprIds = new int[this.m_nMulti];
            this._CMultiSpr_m_pMultiInfo = new short[this.m_nMulti][];
            this._CMultiInfo_m_nIndex = new short[this.m_nMulti][];
            this._CMultiInfo_m_nPosX = new short[this.m_nMulti][];
            this._CMultiInfo_m_nPosY = new short[this.m_nMulti][];
            this._CMultiInfo_m_nReverse = new byte[this.m_nMulti][];
            this._CMultiInfo_m_nAlpha = new byte[this.m_nMulti][];
            this._CMultiSpr_m_nCnt = new short[this.m_nMulti];
            this._CMultiSpr_m_nX = new short[this.m_nMulti];
            this._CMultiSpr_m_nY = new short[this.m_nMulti];
            this._CMultiSpr_m_nW = new short[this.m_nMulti];
            this._CMultiSpr_m_nH = new short[this.m_nMulti];
        }

        for (int i = 0; i < this.m_nMulti; i++) {
            this.multiSprIds[i] = i;
            // The part count is a signed byte, so only 0..127 produces a valid array size.
            this._CMultiSpr_m_nCnt[i] = File_readbyte(sprBuff, offset);
            offset += 1;

            this._CMultiSpr_m_pMultiInfo[i] = new short[this._CMultiSpr_m_nCnt[i]];
            this._CMultiInfo_m_nIndex[i] = new short[this._CMultiSpr_m_nCnt[i]];
            this._CMultiInfo_m_nPosX[i] = new short[this._CMultiSpr_m_nCnt[i]];
            this._CMultiInfo_m_nPosY[i] = new short[this._CMultiSpr_m_nCnt[i]];
            this._CMultiInfo_m_nReverse[i] = new byte[this._CMultiSpr_m_nCnt[i]];
            this._CMultiInfo_m_nAlpha[i] = new byte[this._CMultiSpr_m_nCnt[i]];
            // Each part is 7 bytes: single index (2), x offset (2), signed y offset (1), flip bits
            // (1), alpha/enlarge byte (1).
            for (int j = 0; j < this._CMultiSpr_m_nCnt[i]; j++) {
                this._CMultiSpr_m_pMultiInfo[i][j] = (short) j;
                this._CMultiInfo_m_nIndex[i][j] = File_readShort(sprBuff, offset);
                offset += 2;
                this._CMultiInfo_m_nPosX[i][j] = File_readShort(sprBuff, offset);
                offset += 2;
                this._CMultiInfo_m_nPosY[i][j] = File_readbyte(sprBuff, offset);
                offset += 1;
                this._CMultiInfo_m_nReverse[i][j] = File_readbyte(sprBuff, offset);
                offset += 1;
                this._CMultiInfo_m_nAlpha[i][j] = File_readbyte(sprBuff, offset);
                offset += 1;
                // An alpha nibble above 8 replaces the whole byte with 8, which also clears the
                // enlarge bits; for example 0x1A becomes 0x08, fully opaque at scale 1.
                if ((this._CMultiInfo_m_nAlpha[i][j] & 0xf) > 8) {
                    this._CMultiInfo_m_nAlpha[i][j] = 8;
                }
            }
            // Four signed bytes follow the parts: x, y, width, height. Only the y value is read by
            // the vertical flip in paintFrame and paintFrameHero.
            this._CMultiSpr_m_nX[i] = File_readbyte(sprBuff, offset);
            offset += 1;
            this._CMultiSpr_m_nY[i] = File_readbyte(sprBuff, offset);
            offset += 1;
            this._CMultiSpr_m_nW[i] = File_readbyte(sprBuff, offset);
            offset += 1;
            this._CMultiSpr_m_nH[i] = File_readbyte(sprBuff, offset);
            offset += 1;
        }

        this.sprAniIds = new int[this.m_nAni];
        this._CSprAni_m_nCnt = new short[this.m_nAni];
        this._CSprAni_m_pAniInfo = new short[this.m_nAni][];
        this._CAniInfo_m_nIndex = new short[this.m_nAni][];
        this._CAniInfo_m_nReverse = new byte[this.m_nAni][];
        this._CSprAni_m_nCurrentFrame = new int[this.m_nAni];

        // Each animation is a signed count byte followed by 3 bytes per frame: frame index (2) and
        // flip bits (1).
        for (int i = 0; i < this.m_nAni; i++) {
            this.sprAniIds[i] = i;
            this._CSprAni_m_nCnt[i] = File_readbyte(sprBuff, offset);
            offset += 1;

            this._CSprAni_m_pAniInfo[i] = new short[this._CSprAni_m_nCnt[i]];
            this._CAniInfo_m_nIndex[i] = new short[this._CSprAni_m_nCnt[i]];
            this._CAniInfo_m_nReverse[i] = new byte[this._CSprAni_m_nCnt[i]];
            for (int j = 0; j < this._CSprAni_m_nCnt[i]; j++) {
                this._CSprAni_m_pAniInfo[i][j] = (short) j;
                this._CAniInfo_m_nIndex[i][j] = File_readShort(sprBuff, offset);
                offset += 2;
                this._CAniInfo_m_nReverse[i][j] = File_readbyte(sprBuff, offset);
                offset += 1;
            }
        }

        this.m_nSprSetCnt = File_readbyte(sprBuff, offset);
        offset += 1;
        this.m_nEffect = File_readbyte(sprBuff, offset);
        offset += 1;

        this.actions = new short[this.m_nSprSetCnt][];
        // Equals 6 + m_nEffect, so an effect byte of 0 gives 6 action bytes per set and 1 gives 7.
        int n = 7 - (1 - this.m_nEffect);
        for (int i = 0; i < this.m_nSprSetCnt; i++) {
            this.actions[i] = new short[n];
            for (int j = 0; j < n; j++) {
                this.actions[i][j] = File_readunsignedbyte(sprBuff, offset);
                offset += 1;
            }
        }

        this.palIndexes = new byte[this.m_nSprSetCnt];
        for (int i = 0; i < this.m_nSprSetCnt; i++) {
            this.palIndexes[i] = File_readbyte(sprBuff, offset);
            offset += 1;
        }

        // Image header of three shorts, then one index byte per atlas pixel, so width 64 and
        // height 32 read 2048 bytes.
        this.imgPalInfo = File_readShort(sprBuff, offset);
        offset += 2;
        this.imgWidth = File_readShort(sprBuff, offset);
        offset += 2;
        this.imgHeight = File_readShort(sprBuff, offset);
        offset += 2;

        this.imgSize = this.imgWidth * this.imgHeight;
        this.imgData = new byte[this.imgSize];
        this.imgData = File_readFully(sprBuff, offset, this.imgSize);
        offset += this.imgSize;

        int n2 = this.imgSize;
        byte[] pPalBuff = null;
        // Embedded palettes start with a colour count, then 3 bytes per colour for every palette;
        // imgPalData gets one int per colour. For example, info 0x12 with 16 colours reads 96
        // bytes into 32 ints, and palette k occupies ints 16k to 16k+15.
        if ((this.imgPalInfo & 0xf0) != 0) {
            this.imgPalColor = File_readShort(sprBuff, offset);
            offset += 2;

            n = (this.imgPalInfo & 0xf);
            this.imgPalNum = n;
            n *= this.imgPalColor * 2;
            n2 = this.imgPalColor * this.imgPalNum * 3;
            pPalBuff = new byte[n2];

            pPalBuff = File_readFully(sprBuff, offset, n2);
            offset += n2;

            this.imgPalData = new int[n / 2];
            cGame.LoadPaletteData(this.imgPalData, pPalBuff, this.imgPalColor * this.imgPalNum);
            usePublicPal = false;
        } else {
            // Without a palette section the code assumes 256 colours and 2 palettes taken from
            // cGame.m_pPal.
            this.imgPalColor = 256;
            this.imgPalNum = 2;
            this.imgPalData = null;
            usePublicPal = true;
        }
    }

    /**
     * Decodes every atlas-cut single for one palette and stores the row in moduleImages. Values
     * 0..6 pick an embedded palette, values above 6 pick public palette pal - 7 (8 selects public
     * row 1), and negative values do nothing. The row index must be below imgPalNum, the number of
     * rows in moduleImages.
     */
    public void BuildCacheImages(int pal) { //设置调色板给多张图片

        boolean usePublic = false;
        if (pal < 0) {
            return;
        }
        if (pal > 6) {
            usePublic = true;
        }

        // A mismatch between the requested and the actual palette source is only logged; building
        // continues with the requested source.
        if (usePublic != usePublicPal) {
            Debug.error("pal is wrong!!!! pls change the buildCacheImage pal");
        }

        int[] currentPal = new int[imgPalColor];
        int palIndex;
        if (moduleImages == null) {
            moduleImages = new Image[imgPalNum][];
        }
        // In the public case currentPal becomes the shared cGame.m_pPal row itself rather than a
        // copy.
        if (usePublic) {
            palIndex = pal - 7;
            currentPal = cGame.m_pPal[palIndex];
        } else {
            palIndex = pal;
            System.arraycopy(imgPalData, imgPalColor * palIndex, currentPal, 0, imgPalColor);
        }

        // Any earlier row for this palette is replaced entirely.
        moduleImages[palIndex] = new Image[m_nSingle];
        for (int i = 0; i < this.m_nSingle; i++) {
            // Solid-fill singles get no image; their slot stays null because paintAFrame and
            // paintFrame_Single draw them with fillRect.
            if (this._CSingleSpr_m_nFill[i] == 0) {
                try {
                    int[] temp = DecodeImage(i, currentPal);
                    moduleImages[palIndex][i] = Image.createRGBImage(temp, _CSingleSpr_m_nW[i], _CSingleSpr_m_nH[i], true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * DecodeImage reads imgData, so this should run only after every module that will be drawn has
     * been cached.
     */
    public void FreeCacheData() {
        this.imgData = null;
        this.imgRgbData = null;
        this.imgPalData = null;
    }

    /**
     * Uses the same numbering as BuildCacheImages: values above 6 are shifted down by 7. Values
     * below 0 or at or above imgPalNum are ignored.
     */
    public void setCurrentSpritePal(int pal) {
        if (pal > 6) {
            pal -= 7;
        }
        if (pal < 0 || pal >= imgPalNum) {
            return;
        }
        currentPalIndex = pal;
    }

    /**
     * Draws the current frame of an animation and loops it.
     */
    public void drawSprite(Graphics g, int nAction, int mx, int my) {
        drawSprite(g, nAction, mx, my, true);
    }

    /**
     * Example with 4 frames and a counter of 4: cycling resets it to 0 and draws frame 0 (the
     * counter becomes 1); non-cycling sets it to 3, draws the last frame, and the increment sets
     * it back to 4, so every later call holds on the last frame.
     */
    public void drawSprite(Graphics g, int nAction, int mx, int my, boolean cycle) {
        if (_CSprAni_m_nCurrentFrame[nAction] > this.getFrameCount(nAction) - 1) {
            if (cycle) {
                _CSprAni_m_nCurrentFrame[nAction] = 0;
            } else {
                _CSprAni_m_nCurrentFrame[nAction] = this.getFrameCount(nAction) - 1;
            }
        }
        this.drawSprite(g, nAction, _CSprAni_m_nCurrentFrame[nAction], mx, my);
        _CSprAni_m_nCurrentFrame[nAction]++;
    }

    /**
     * Draws one frame without touching the counter. Negative frames are treated as 0. An index
     * below m_nSingle is a single; anything else is multi frame index - m_nSingle, so with 40
     * singles, index 43 is multi 3.
     */
    public void drawSprite(Graphics g, int nAction, int nFrame, int mx, int my) {

        int i = nFrame < 0 ? 0 : nFrame;
        int cSprAni_ID = this.sprAniIds[nAction];
        int cAniInfo_ID = this._CSprAni_m_pAniInfo[cSprAni_ID][i];
        short index = this._CAniInfo_m_nIndex[cSprAni_ID][cAniInfo_ID];
        if (index < this.m_nSingle) {
            int cSingleSpr_ID = this.singleSprIds[index];
            int nEnlarge = 0;
            // s_scaleSprite doubles offsets and width with a shift of 1.
            if (s_scaleSprite) {
                nEnlarge = 1;
            }
            int nPosX = (this._CSingleSpr_m_nX[cSingleSpr_ID]) << nEnlarge;
            int nPosY = (this._CSingleSpr_m_nY[cSingleSpr_ID]) << nEnlarge;
            int nW = (this._CSingleSpr_m_nW[cSingleSpr_ID]) << nEnlarge;

            if ((this._CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID] & 1) != 0) {
                // 1 + ~x equals -x, so a horizontal flip mirrors the span; with x = 5 and width 20
                // the module moves from 5..25 to -25..-5.
                nPosX = (1 + ~nPosX) - nW;
            }
            if ((this._CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID] & 2) != 0) {
                // With no scaling nPosY equals the stored y, so the two terms cancel and the
                // result is -height.
                nPosY = this._CSingleSpr_m_nY[cSingleSpr_ID] - nPosY - (this._CSingleSpr_m_nH[cSingleSpr_ID]);
            }
            // The raw flip bits are passed on; paintFrame_Single converts them to 1 << bits before
            // calling paintModule.
            this.paintFrame_Single(g, cSingleSpr_ID, mx + nPosX, my + nPosY, this._CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID], nEnlarge);

        } else {
            this.paintFrame(g, this.multiSprIds[(index - this.m_nSingle)], mx, my, this._CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID]);
        }
    }

    /**
     * Solid singles are drawn at their stored size whatever nEnlarge is. Colour example: StX
     * 0x40FF gives red 255 and green 64.
     */
    public void paintFrame_Single(Graphics g, int cSingleSpr_ID, int px, int py, int nReverse,
                           int nEnlarge) {
        if (_CSingleSpr_m_nFill[cSingleSpr_ID] == 0) {
            this.paintModule(g, cSingleSpr_ID, (1 << nReverse), nEnlarge, px, py, 0);
        } else {
            int red = (_CSingleSpr_m_nStX[cSingleSpr_ID] & 0xff);
            int green = (_CSingleSpr_m_nStX[cSingleSpr_ID] >> 8) & 0xff;
            int blue = (_CSingleSpr_m_nStY[cSingleSpr_ID]) & 0xff;
            int w = _CSingleSpr_m_nW[cSingleSpr_ID];
            int h = _CSingleSpr_m_nH[cSingleSpr_ID];
            g.setColor(red, green, blue);
            g.fillRect(px, py, w, h);
        }
    }

    /**
     * Same as paintFrame except that s_scaleSprite is ignored and parts whose source lies at x <
     * 101 and y < 57 in the atlas are forced to scale 2 and centred on their offset; for example
     * an x offset of 30 with width 20 becomes 20.
     */
    public void paintFrameHero(Graphics g, int cMultiSpr_ID, int mx, int my,
                               byte nReverse) {
        for (int i = 0; i < _CMultiSpr_m_nCnt[cMultiSpr_ID]; i++) {
            int pMul = _CMultiSpr_m_pMultiInfo[cMultiSpr_ID][i];
            int pSpr = singleSprIds[_CMultiInfo_m_nIndex[cMultiSpr_ID][pMul]];

            // Enlarge code from bits 4-5 of the alpha byte.
            int nEnlarge = (_CMultiInfo_m_nAlpha[cMultiSpr_ID][pMul] & 0x30) >> 4;

            // Shift per code: 0 to 0, 1 to 1, 2 to 1, 3 to 2. Code 2 then adds one more unscaled
            // amount below, so the four codes scale by 1x, 2x, 3x and 4x (an offset of 10 becomes
            // 10, 20, 30, 40).
            int n = (1 & nEnlarge) + (nEnlarge >> 1);
            int nPosX = _CMultiInfo_m_nPosX[cMultiSpr_ID][pMul] << n, nPosY = _CMultiInfo_m_nPosY[cMultiSpr_ID][pMul] << n;

            if (_CSingleSpr_m_nStX[pSpr] < 101 && _CSingleSpr_m_nStY[pSpr] < 57) {
                nEnlarge = 1;
                n = 1;
                nPosX = _CMultiInfo_m_nPosX[cMultiSpr_ID][pMul] - (_CSingleSpr_m_nW[pSpr] >> 1);
                nPosY = _CMultiInfo_m_nPosY[cMultiSpr_ID][pMul] - (_CSingleSpr_m_nH[pSpr] >> 1);
            }

            int nW = _CSingleSpr_m_nW[pSpr] << n;
            if (nEnlarge == 2) {
                nPosX = nPosX + _CMultiInfo_m_nPosX[cMultiSpr_ID][pMul];
                nPosY = nPosY + _CMultiInfo_m_nPosY[cMultiSpr_ID][pMul];
                nW = nW + _CSingleSpr_m_nW[pSpr];
            }
            if ((nReverse & 1) != 0) {
                nPosX = (1 + ~nPosX) - nW;
            }
            if ((nReverse & 2) != 0) {
                // Vertical flip measures from the multi frame's own y byte, not the part's.
                nPosY = _CMultiSpr_m_nY[cMultiSpr_ID] - nPosY - _CSingleSpr_m_nH[pSpr];
            }
            // XOR lets frame and part flips cancel: a horizontally flipped part inside a
            // horizontally flipped frame draws unflipped.
            int anchor = (nReverse ^ _CMultiInfo_m_nReverse[cMultiSpr_ID][pMul]);
            // Maps alpha eighths to 0..255: 8 gives 255 and 4 gives 127.
            int alpha = (_CMultiInfo_m_nAlpha[cMultiSpr_ID][pMul] & 0xf) * 255 / 8;
            g.setAlpha(alpha);
            paintAFrame(g, pSpr, imgData, mx + nPosX, my + nPosY, (1 << anchor), nEnlarge, alpha);
            // Restoring full alpha keeps later drawing on g from inheriting this part's
            // transparency.
            g.setAlpha(255);
        }
    }

    /**
     * Draws every part of a multi frame relative to (mx, my). When s_scaleSprite is set, every
     * part uses code 1 (2x) regardless of its own enlarge bits.
     */
    public void paintFrame(Graphics g, int cMultiSpr_ID, int mx, int my, byte nReverse) {
        for (int i = 0; i < _CMultiSpr_m_nCnt[cMultiSpr_ID]; i++) {
            int pMul = _CMultiSpr_m_pMultiInfo[cMultiSpr_ID][i];
            int pSpr = singleSprIds[_CMultiInfo_m_nIndex[cMultiSpr_ID][pMul]];
            int nEnlarge = 0;
            if (s_scaleSprite) {
                nEnlarge = 1;
            } else {
                nEnlarge = (_CMultiInfo_m_nAlpha[cMultiSpr_ID][pMul] & 0x30) >> 4;
            }
            int n = (1 & nEnlarge) + (nEnlarge >> 1);
            int nPosX = _CMultiInfo_m_nPosX[cMultiSpr_ID][pMul] << n, nPosY = _CMultiInfo_m_nPosY[cMultiSpr_ID][pMul] << n;
            int nW = _CSingleSpr_m_nW[pSpr] << n;

            if (nEnlarge == 2) {
                nPosX = nPosX + _CMultiInfo_m_nPosX[cMultiSpr_ID][pMul];
                nPosY = nPosY + _CMultiInfo_m_nPosY[cMultiSpr_ID][pMul];
                nW = nW + _CSingleSpr_m_nW[pSpr];
            }
            if ((nReverse & 1) != 0) {
                nPosX = (1 + ~nPosX) - nW;
            }
            if ((nReverse & 2) != 0) {
                nPosY = _CMultiSpr_m_nY[cMultiSpr_ID] - nPosY - _CSingleSpr_m_nH[pSpr];
            }
            int anchor = (nReverse ^ _CMultiInfo_m_nReverse[cMultiSpr_ID][pMul]);
            int alpha = (_CMultiInfo_m_nAlpha[cMultiSpr_ID][pMul] & 0xf) * 255 / 8;
            g.setAlpha(alpha);
            paintAFrame(g, pSpr, imgData, mx + nPosX, my + nPosY, (1 << anchor), nEnlarge, alpha);
            g.setAlpha(255);
        }
    }

    /**
     * nReverse arrives as transform bits (1 << flip). Solid parts are sized with the same shift
     * rule as paintFrame, so code 2 draws a width-10 rectangle 30 wide.
     */
    void paintAFrame(Graphics g, int cSingleSpr_ID, byte[] imgData, int mx, int my, int nReverse,
                     int nEnlarge, int alpha) {
        if (_CSingleSpr_m_nFill[cSingleSpr_ID] == 0) {
            paintModule(g, cSingleSpr_ID, nReverse, nEnlarge, mx, my, 0);
        } else {
            int red = (_CSingleSpr_m_nStX[cSingleSpr_ID] & 0xff);
            int green = (_CSingleSpr_m_nStX[cSingleSpr_ID] >> 8) & 0xff;
            int blue = (_CSingleSpr_m_nStY[cSingleSpr_ID]) & 0xff;
            // + binds tighter than <<, so the shift amount is the sum (nEnlarge >> 1) + (nEnlarge
            // & 1).
            int w = _CSingleSpr_m_nW[cSingleSpr_ID] << (nEnlarge >> 1) + (nEnlarge & 1);
            int h = _CSingleSpr_m_nH[cSingleSpr_ID] << (nEnlarge >> 1) + (nEnlarge & 1);
            if (nEnlarge == 2) {
                w = w + _CSingleSpr_m_nW[cSingleSpr_ID];
                h = h + _CSingleSpr_m_nH[cSingleSpr_ID];
            }
            g.setAColor(alpha, red, green, blue);
            g.fillRect(mx, my, w, h);
        }
    }

    /**
     * Serves an image from the cache, decoding it on a miss with the current palette, then draws
     * it with the flip transform and enlarge code.
     */
    void paintModule(Graphics g, int module_ID, int nReverse, int nEnlarge, int px, int py, int anchor) {
        int module_w = _CSingleSpr_m_nW[module_ID];
        int module_h = _CSingleSpr_m_nH[module_ID];
        // Without BuildCacheImages the whole [imgPalNum][m_nSingle] cache is created here at once.
        if (moduleImages == null) {
            int[] dims = new int[]{imgPalNum, m_nSingle};
            moduleImages = (Image[][]) Array.newInstance(Image.class, dims);
        }
        // Rows made by BuildCacheImages start null until that palette is built, so each row is
        // checked separately.
        if (moduleImages[currentPalIndex] == null) {
            moduleImages[currentPalIndex] = new Image[m_nSingle];
        }
        // 缓存中没有该调色板下的模块图片时先解码生成
        if (moduleImages[currentPalIndex][module_ID] == null) {
            int[] pal = new int[imgPalColor];
            if (usePublicPal) {
                pal = cGame.m_pPal[currentPalIndex];
            } else {
                System.arraycopy(imgPalData, (currentPalIndex * imgPalColor), pal, 0, imgPalColor);
            }
            int[] module_data = DecodeImage(module_ID, pal);
            moduleImages[currentPalIndex][module_ID] = Image.createRGBImage(module_data, module_w, module_h, true);
        }
        Image temp = moduleImages[currentPalIndex][module_ID];
        g.drawImageFlip(temp, px, py, cGame.DecodeTransform(nReverse), nEnlarge);
    }

    /**
     * Copies the module rectangle out of the atlas row by row with stride imgWidth; source x 10
     * and y 2 in a 64-wide atlas starts at index 138 and moves 64 per row. Index 0 is left as ARGB
     * 0, which is transparent; other indices are read unsigned (0..255), so pal must cover the
     * highest index used.
     */
    int[] DecodeImage(int module_ID, int[] pal) {
        int module_x = _CSingleSpr_m_nStX[module_ID];
        int module_y = _CSingleSpr_m_nStY[module_ID];
        int module_w = _CSingleSpr_m_nW[module_ID];
        int module_h = _CSingleSpr_m_nH[module_ID];

        int module_size = module_w * module_h;
        byte[] module_data = new byte[module_size];

        int data_off = 0;
        int moduleData_start = module_x + (imgWidth * module_y);
        for (int i = 0; i < module_h; i++) {
            System.arraycopy(imgData, moduleData_start, module_data, data_off, module_w);
            data_off += module_w;
            moduleData_start += imgWidth;
        }

        int[] module_RGB = new int[module_size];
        for (int i = 0; i < module_size; i++) {
            if (module_data[i] != 0) {
                int index = (module_data[i] & 0xff);
                module_RGB[i] = pal[index];
            }
        }

        return module_RGB;
    }

    /**
     * Masking makes a stored count byte unsigned, so a count such as -1 reads as 255.
     */
    int getFrameCount(int nAni) {
        return (this._CSprAni_m_nCnt[this.sprAniIds[nAni]] & 0xff);
    }

    void Graphics_setMask(boolean bIndex) {
        this._Graphics_m_bMask = bIndex;
    }

    /**
     * Packs entry n of the DEFINERED, DEFINEGREEN and DEFINEBLUE tables into a 0xRRGGBB value.
     */
    void Graphics_setMaskColor(int n) {
        this._Graphics_m_nMask = (DEFINERED[n] << 16) | (DEFINEGREEN[n] << 8) | (DEFINEBLUE[n]);
    }

    /**
     * A single saved level: a second backup overwrites the first.
     */
    void Graphics_backupMask() {
        this._Graphics_m_bMaskBackup = this._Graphics_m_bMask;
        this._Graphics_m_nMaskBackup = this._Graphics_m_nMask;
    }

    void Graphics_releaseMask() {
        this._Graphics_m_bMask = this._Graphics_m_bMaskBackup;
        this._Graphics_m_nMask = this._Graphics_m_nMaskBackup;
    }

    public void Graphics_backupAlpha() {
        this._Graphics_m_bAlphaBackup = this._Graphics_m_bAlpha;
        this._Graphics_m_nAlphaBackup = this._Graphics_m_nAlpha;
        this._Graphics_m_nTAlphaBackup = this._Graphics_m_nTAlpha;
    }

    /**
     * 8 means opaque, so the alpha flag turns off. TAlpha is ~alpha & 7, which is 7 - alpha for
     * 0..7 (3 gives 4) and 7 for 8.
     */
    void Graphics_setAlpha(int alpha) {
        this._Graphics_m_bAlpha = (alpha != 8);
        this._Graphics_m_nAlpha = alpha;
        this._Graphics_m_nTAlpha = ~alpha & 7;
    }

    void Graphics_releaseAlpha() {
        this._Graphics_m_bAlpha = this._Graphics_m_bAlphaBackup;
        this._Graphics_m_nAlpha = this._Graphics_m_nAlphaBackup;
        this._Graphics_m_nTAlpha = this._Graphics_m_nTAlphaBackup;
    }

    /**
     * Takes x, y, width and height and stores edges. The far edge is limited to the screen only
     * when the near edge was not negative: x -5 with width 50 gives a clip from 0 to 45.
     */
    void Graphics_setClip(int x1, int y1, int x2, int y2) {
        int right = x2 + x1;
        int bottom = y2 + y1;
        if (x1 < 0) {
            x1 = 0;
        } else if (right > this.lcdW) {
            right = this.lcdW;
        }
        if (y1 < 0) {
            y1 = 0;
        } else if (bottom > this.lcdH) {
            bottom = this.lcdH;
        }
        this.clipX1 = x1;
        this.clipY1 = y1;
        this.clipX2 = right;
        this.clipY2 = bottom;
    }

    /**
     * nClass must be below m_nSprSetCnt and index below 6 + m_nEffect.
     */
    short Sprite_getActionIndex(int nClass, int index) {
        return this.actions[nClass][index];
    }

    /**
     * Indexes the count array directly; this gives the same value as getFrameCount because
     * sprAniIds is an identity map.
     */
    int Sprite_getFrameCount(int nAni) {
        return (this._CSprAni_m_nCnt[nAni] & 0xff);
    }

    /**
     * Both arguments index _CAniInfo_m_nIndex directly. A multi frame reports the enlarge code of
     * its first part only; a single always reports 1.
     */
    int Sprite_getSpriteEnlarge(int nAction, int nFrame) {
        int index = (_CAniInfo_m_nIndex[nAction][nFrame]);
        if (index >= m_nSingle) {
            int pMul = (_CMultiInfo_m_nAlpha[index - m_nSingle][0]);
            return (pMul & 0x30) >> 4;
        }
        return 1;
    }

    /**
     * Replaces the top byte with 31 times the alpha; alpha 8 gives 248, that is 0xF8000000
     * combined with the colour's RGB.
     */
    int setAlphaColor(int color) {

        int alph = 31;
        alph = (alph * _Graphics_m_nAlpha) << 24;
        return (color & 0xffffff) | alph;
    }

    void getMaskAlphaColorForground(int color) {
    }

    void getMaskAlphaColorBackground(int color) {
    }

    void setPixelShort(int color, int[] pDest, int pDestIndex) {
        pDest[pDestIndex] = color;
    }

    void setPixelAlphaShort(int color, int[] pDest, int pDestIndex) {
        int alphaColor = setAlphaColor(color);
        pDest[pDestIndex] = alphaColor;
    }

    /**
     * The source colour is ignored; the mask colour from Graphics_setMaskColor is written.
     */
    void setPixelMaskShort(int color, int[] pDest, int pDestIndex) {
        pDest[pDestIndex] = _Graphics_m_nMask;
    }

    /**
     * Uses the complementary alpha, so a TAlpha of 4 gives a top byte of 124.
     */
    void setPixelAlphaMaskShort(int color, int[] pDest, int pDestIndex) {
        int alph = 31;
        alph = (alph * _Graphics_m_nTAlpha) << 24;
        pDest[pDestIndex] = (color & 0xffffff) | alph;
    }

    /**
     * Destination is row-major, so the pixel (x, y) is at y * pDestW + x; pDestH is not read.
     */
    void setDotColor(int color, int[] pDest, int pDestW, int pDestH, int x, int y, boolean isAlpha) {
        if (isAlpha) {
            int alphaColor = setAlphaColor(color);
            pDest[y * pDestW + x] = alphaColor;
        } else {
            pDest[y * pDestW + x] = color;
        }
    }

    /**
     * Fills a scale-by-scale block whose top-left is (x, y).
     */
    void setScaleNormal(int color, int[] pDest, int pDestW, int pDestH, int x, int y, int scale, boolean isAlphaDot) {
        int i = scale;
        while (i-- > 0) {
            int j = scale;
            while (j-- > 0) {
                setDotColor(color, pDest, pDestW, pDestH, x + j, y + i, isAlphaDot);
            }

        }
    }

    /**
     * Alpha is applied once before the loop. When isAlphaDot is also set, setDotColor applies it
     * again, but setAlphaColor discards the existing top byte, so the result is unchanged.
     */
    void setScaleNoramlAlpha(int color, int[] pDest, int pDestW, int pDestH, int x, int y, int scale, boolean isAlphaDot) {
        int i = scale, alphaColor = setAlphaColor(color);
        while (i-- > 0) {
            int j = scale;
            while (j-- > 0) {
                setDotColor(alphaColor, pDest, pDestW, pDestH, x + j, y + i, isAlphaDot);
            }

        }
    }

    /**
     * Writes the mask colour into every cell of the block.
     */
    void setScaleMask(int color, int[] pDest, int pDestW, int pDestH, int x, int y, int scale, boolean isAlphaDot) {
        int i = scale;
        while (i-- > 0) {
            int j = scale;
            while (j-- > 0) {
                setDotColor(_Graphics_m_nMask, pDest, pDestW, pDestH, x + j, y + i, isAlphaDot);
            }

        }
    }

    /**
     * Produces the same output as setScaleNoramlAlpha; _Graphics_m_nMask is not read here.
     */
    void setScaleMaskAlpha(int color, int[] pDest, int pDestW, int pDestH, int x, int y, int scale, boolean isAlphaDot) {
        int i = scale, alphaColor = setAlphaColor(color);
        while (i-- > 0) {
            int j = scale;
            while (j-- > 0) {
                setDotColor(alphaColor, pDest, pDestW, pDestH, x + j, y + i, isAlphaDot);
            }

        }
    }

    /**
     * Extracts the module like the two-argument DecodeImage, then expands each nonzero index into
     * a scale-by-scale block, leaving the output size in the static scale fields. A 3x2 module at
     * scale 2 yields 6x4, and source pixel (1,1) fills (2..3, 2..3).
     */
    int[] DecodeImage(int module_ID, int[] pal, int scale, int reverse) {

        int module_x = _CSingleSpr_m_nStX[module_ID];
        int module_y = _CSingleSpr_m_nStY[module_ID];
        int module_w = _CSingleSpr_m_nW[module_ID];
        int module_h = _CSingleSpr_m_nH[module_ID];

        int module_size = module_w * module_h;
        byte[] module_data = new byte[module_size];

        int data_off = 0;
        int moduleData_start = module_x + (imgWidth * module_y);
        for (int i = 0; i < module_h; i++) {
            System.arraycopy(imgData, moduleData_start, module_data, data_off, module_w);
            data_off += module_w;
            moduleData_start += imgWidth;
        }

        scale_module_w = module_w * scale;
        scale_module_h = module_h * scale;
        int scale_module_size = scale_module_w * scale_module_h;
        int[] scale_module_data = new int[scale_module_size];
        int nAlpha = 0;
        int nMask = 0;
        if (_Graphics_m_bAlpha) {
            nAlpha = 1;
        }
        if (_Graphics_m_bMask) {
            nMask = 1;
        }

        // The mask and alpha flags form an index 0..3 into CommandsScale; values 0..3 choose the
        // helpers below, and any other value leaves the pixels transparent.
        int scaleCase = CommandsScale[((nMask << 1) + nAlpha)];
        boolean isAlphaDot = (_Graphics_m_bAlpha) ? true : false;
        int module_start = 0;
        int scale_module_data_row_num = 0;
        for (int i = 0; i < module_h; i++) {
            int scale_module_data_x = 0;
            for (int j = 0; j < module_w; j++) {
                if (module_data[(module_start + j)] != 0) {
                    int index = (module_data[(module_start + j)] & 0xff);
                    int color = pal[index];
                    switch (scaleCase) {
                        case 0:
                            setScaleNormal(color, scale_module_data, scale_module_w, scale_module_h, scale_module_data_x, scale_module_data_row_num, scale, isAlphaDot);
                            break;
                        case 1:
                            setScaleNoramlAlpha(color, scale_module_data, scale_module_w, scale_module_h, scale_module_data_x, scale_module_data_row_num, scale, isAlphaDot);
                            break;
                        case 2:
                            setScaleMask(color, scale_module_data, scale_module_w, scale_module_h, scale_module_data_x, scale_module_data_row_num, scale, isAlphaDot);
                            break;
                        case 3:
                            setScaleMaskAlpha(color, scale_module_data, scale_module_w, scale_module_h, scale_module_data_x, scale_module_data_row_num, scale, isAlphaDot);
                            break;
                        default:
                            ;
                    }
                }
                // The output x advances by scale even for transparent pixels, so columns stay
                // aligned.
                scale_module_data_x += scale;
            }
            scale_module_data_row_num += scale;
            module_start += module_w;
        }
        return scale_module_data;
    }

    /**
     * Like the frame-indexed drawSprite but unscaled, with no clamping of negative frames. A multi
     * frame is drawn through paintFrame when cGame.m_pPet.nBuf is 0 and through paintFrameHero
     * otherwise.
     */
    void drawSpriteHero(Graphics g, int nAction, int nFrame, int mx, int my) {
        int cSprAni_ID = this.sprAniIds[nAction];
        int cAniInfo_ID = this._CSprAni_m_pAniInfo[cSprAni_ID][nFrame];
        short index = this._CAniInfo_m_nIndex[cSprAni_ID][cAniInfo_ID];
        if (index < this.m_nSingle) {
            int cSingleSpr_ID = this.singleSprIds[index];
            int nPosX = (this._CSingleSpr_m_nX[cSingleSpr_ID]);
            int nPosY = (this._CSingleSpr_m_nY[cSingleSpr_ID]);
            int nW = (this._CSingleSpr_m_nW[cSingleSpr_ID]);

            if ((this._CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID] & 1) != 0) {
                nPosX = (1 + ~nPosX) - nW;
            }
            if ((this._CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID] & 2) != 0) {
                nPosY = this._CSingleSpr_m_nY[cSingleSpr_ID] - nPosY - (this._CSingleSpr_m_nH[cSingleSpr_ID]);
            }
            paintFrame_Single(g, cSingleSpr_ID, mx + nPosX, my + nPosY, this._CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID], 0);

        } else if (cGame.m_pPet.nBuf == 0) {
            paintFrame(g, this.multiSprIds[(index - this.m_nSingle)], mx, my, this._CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID]);
        } else {

            paintFrameHero(g, this.multiSprIds[(index - this.m_nSingle)], mx, my, this._CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID]);
        }
    }

    /**
     * Static wrappers over Util; Load's offset steps (1, 1, 2 and length bytes) must match how
     * many bytes each of them reads.
     */
    static byte File_readbyte(byte[] file, int offset) {
        return Util.File_readbyte(file, offset);
    }

    static short File_readunsignedbyte(byte[] file, int offset) {
        return Util.File_readunsignedbyte(file, offset);
    }

    static short File_readShort(byte[] file, int offset) {
        return Util.File_readShort(file, offset);
    }

    static byte[] File_readFully(byte[] file, int offset, int length) {
        return Util.File_readFully(file, offset, length);
    }

    /**
     * Destroys the cached images and nulls their slots but keeps the arrays, so while imgData is
     * present paintModule can decode any slot again on the next draw.
     */
    public void destroy() {
        if (singleImage != null) {
            singleImage.destroy();
            singleImage = null;
        }

        if (moduleImages != null) {
            for (int i = 0; i < moduleImages.length; i++) {
                if (moduleImages[i] != null) {
                    for (int j = 0; j < moduleImages[i].length; j++) {
                        if (moduleImages[i][j] != null) {
                            moduleImages[i][j].destroy();
                            moduleImages[i][j] = null;
                        }
                    }
                }
            }
        }
    }

}
