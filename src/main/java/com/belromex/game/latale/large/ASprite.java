/*
 * Parses a packed sprite resource from a byte array into parallel arrays: single pieces cut from
 * one palette-indexed sheet, multi-piece frames, animations, action tables and palettes. Drawing
 * runs from drawSprite to an animation frame, then either to a single piece through
 * paintFrame_Single and paintModule, or to a multi-piece frame through paintFrame or
 * paintFrameHero, paintAFrame and paintModule. paintModule decodes a piece through the current
 * palette into an RGB Image on first use and caches it per palette slot; BuildCacheImages fills a
 * whole slot ahead of time. Load must run first, and pieces must be decoded before FreeCacheData
 * drops the sheet and palette data. _currentPal, the static s_scaleSprite and per-animation frame
 * counters are shared across draw calls, while the _Graphics_ fields feed the scaled decode path.
 */
package com.belromex.game.latale.large;

public class ASprite implements IASprite, IDef {

	/**
	 * When true, drawSprite doubles a single piece's offset and width, and paintFrame forces
	 * enlarge code 1 on every part of a multi frame.
	 */
	public static boolean s_scaleSprite = false;

	private int[][][] _module_image_int;// 存储image_int数据
	/**
	 * The low nibble is the palette count; a nonzero high nibble means the palettes are stored in
	 * this file rather than shared.
	 */
	int img_palInfo;
	int img_width;
	int img_height;
	/**
	 * Palette indices for the sheet, row-major, img_width bytes per row; index 0 is decoded as a
	 * fully transparent pixel.
	 */
	byte[] img_data;
	/**
	 * Written by the scaled DecodeImage; being static, the value is shared by every instance.
	 */
	private static int scale_module_w;
	private static int scale_module_h;
	int[] img_rgb_data;
	/**
	 * Colors per palette, and the stride between palettes inside img_palData; fixed at 256 when
	 * the palette is shared.
	 */
	int img_palColor;
	int img_palNum;
	public short m_nSingle;
	public short m_nMulti;
	public byte m_nSprSetCnt;
	/**
	 * Filled as an identity map by Load, so a piece index is used directly as its id.
	 */
	int[] m_SSpr;
	/**
	 * The per-piece arrays are all indexed by piece id; X/Y are signed draw offsets, W/H are sizes
	 * read as unsigned bytes, StX/StY give the source corner in the sheet or, for fill pieces, the
	 * packed color, and a nonzero Fill marks a solid rectangle.
	 */
	public byte _CSingleSpr_m_nX[];
	public byte _CSingleSpr_m_nY[];
	public short _CSingleSpr_m_nW[];
	public short _CSingleSpr_m_nH[];
	public short _CSingleSpr_m_nStX[];
	public short _CSingleSpr_m_nStY[];
	public byte _CSingleSpr_m_nFill[];
	public short[] _CMultiSpr_m_nX;
	public short[] _CMultiSpr_m_nY;
	public short[] _CMultiSpr_m_nW;
	public short[] _CMultiSpr_m_nH;
	public short[] _CMultiSpr_m_nCnt;
	/**
	 * Identity maps from part slot to part index, built per multi frame in Load.
	 */
	public short _CMultiSpr_m_pMultiInfo[][];
	public short _CMultiInfo_m_nIndex[][];
	public short _CMultiInfo_m_nPosX[][];
	public short _CMultiInfo_m_nPosY[][];
	public byte _CMultiInfo_m_nReverse[][];
	/**
	 * Per part, the low nibble is opacity in eighths (0..8) and bits 4-5 are the enlarge code.
	 */
	public byte _CMultiInfo_m_nAlpha[][];
	int img_size;
	int[] img_palData;

	private Image _module_image_single_image;
	/**
	 * Image cache indexed [palette slot][piece id]; rows and entries are created lazily by
	 * paintModule or BuildCacheImages.
	 */
	private Image[][] _module_image_module_image;
	/**
	 * Palette slot used by paintModule; it always lies in 0..img_palNum-1 once set through
	 * setCurrentSpritePal.
	 */
	int _currentPal;
	int[] m_SprAni;
	public short m_nAni;
	public short[] _CSprAni_m_nCnt;
	public short _CSprAni_m_pAniInfo[][];
	public short _CAniInfo_m_nIndex[][];
	public byte _CAniInfo_m_nReverse[][];
	/**
	 * Next frame to draw for each animation; drawSprite advances it after every call.
	 */
	public int[] _CSprAni_m_nCurrentFrame;
	boolean _isPublicPal;
	byte[] m_pPal;
	int[] m_MSpr;
	public byte m_nEffect;
	/**
	 * One row of action indices per sprite set; the row length depends on m_nEffect.
	 */
	short[][] m_Act;

	// Graphics
	int _Graphics_clipX1 = 0;
	int _Graphics_clipY1 = 0;
	int _Graphics_clipX2 = cGame.SCREEN_WIDTH;
	int _Graphics_clipY2 = cGame.SCREEN_HEIGHT;
	/**
	 * LCD bounds that Graphics_setClip clamps against.
	 */
	int _Graphics_LCDW = cGame.SCREEN_WIDTH;
	int _Graphics_LCDH = cGame.SCREEN_HEIGHT;
	/**
	 * Mask and alpha state read by the scaled DecodeImage; the Backup fields keep a copy for the
	 * matching release calls.
	 */
	public boolean _Graphics_m_bMask;
	public int _Graphics_m_nMask;
	public boolean _Graphics_m_bAlpha;
	public int _Graphics_m_nAlpha;
	public int _Graphics_m_nTAlpha;
	public boolean _Graphics_m_bMaskBackup;
	public int _Graphics_m_nMaskBackup;
	public boolean _Graphics_m_bAlphaBackup;
	public int _Graphics_m_nAlphaBackup;
	public int _Graphics_m_nTAlphaBackup;
	public int _Graphics_m_nColor;
	public int _Graphics_m_nAColor;
	public int _Graphics_m_nColorBackup;

	public ASprite() {};

	public void Load(byte[] file) {// 参数是文件数据
		// Read cursor; each read advances it by exactly the field's width, so the reads must stay
		// in this order.
		int off = 0;

		// load _CSprInfo
		m_nSingle = File_readShort(file, off);
		off += 2;
		m_nMulti = File_readShort(file, off);
		off += 2;
		m_nAni = (File_readunsignedbyte(file, off));
		off += 1;
		m_SSpr = new int[m_nSingle];// 单独数据
		_CSingleSpr_m_nFill = new byte[m_nSingle];
		_CSingleSpr_m_nStX = new short[m_nSingle];
		_CSingleSpr_m_nStY = new short[m_nSingle];
		_CSingleSpr_m_nW = new short[m_nSingle];
		_CSingleSpr_m_nH = new short[m_nSingle];
		_CSingleSpr_m_nX = new byte[m_nSingle];
		_CSingleSpr_m_nY = new byte[m_nSingle];
		// Each single-piece record is 9 bytes: fill 1, StX 2, StY 2, W 1, H 1, X 1, Y 1.
		for (int i = 0; i < m_nSingle; i++) {
			m_SSpr[i] = i;
			_CSingleSpr_m_nFill[i] = File_readbyte(file, off);
			off++;
			_CSingleSpr_m_nStX[i] = File_readShort(file, off);
			off += 2;
			_CSingleSpr_m_nStY[i] = File_readShort(file, off);
			off += 2;
			_CSingleSpr_m_nW[i] = File_readunsignedbyte(file, off);
			off += 1;
			_CSingleSpr_m_nH[i] = File_readunsignedbyte(file, off);
			off += 1;
			_CSingleSpr_m_nX[i] = File_readbyte(file, off);
			off += 1;
			_CSingleSpr_m_nY[i] = File_readbyte(file, off);
			off += 1;
		}
		// _CMultiSpr[]
		if (m_nMulti > 0) {
			m_MSpr = new int[m_nMulti];
			_CMultiSpr_m_pMultiInfo = new short[m_nMulti][];// 2维数组
			_CMultiInfo_m_nIndex = new short[m_nMulti][];// 2维数组
			_CMultiInfo_m_nPosX = new short[m_nMulti][];// 2维数组
			_CMultiInfo_m_nPosY = new short[m_nMulti][];// 2维数组
			_CMultiInfo_m_nReverse = new byte[m_nMulti][];// 2维数组
			_CMultiInfo_m_nAlpha = new byte[m_nMulti][];// 2维数组
			_CMultiSpr_m_nCnt = new short[m_nMulti];
			_CMultiSpr_m_nX = new short[m_nMulti];
			_CMultiSpr_m_nY = new short[m_nMulti];
			_CMultiSpr_m_nW = new short[m_nMulti];
			_CMultiSpr_m_nH = new short[m_nMulti];
		}

		// Each multi record holds a part count byte, then 7 bytes per part (index 2, posX 2, posY
		// 1, reverse 1, alpha 1), then 1 byte each for X, Y, W and H.
		for (int i = 0; i < m_nMulti; i++) {
			m_MSpr[i] = i;
			_CMultiSpr_m_nCnt[i] = File_readbyte(file, off);
			off++;
			_CMultiSpr_m_pMultiInfo[i] = new short[_CMultiSpr_m_nCnt[i]];
			_CMultiInfo_m_nIndex[i] = new short[_CMultiSpr_m_nCnt[i]];
			_CMultiInfo_m_nPosX[i] = new short[_CMultiSpr_m_nCnt[i]];
			_CMultiInfo_m_nPosY[i] = new short[_CMultiSpr_m_nCnt[i]];
			_CMultiInfo_m_nReverse[i] = new byte[_CMultiSpr_m_nCnt[i]];
			_CMultiInfo_m_nAlpha[i] = new byte[_CMultiSpr_m_nCnt[i]];
			for (int j = 0; j < _CMultiSpr_m_nCnt[i]; j++) {
				_CMultiSpr_m_pMultiInfo[i][j] = (short) j;
				_CMultiInfo_m_nIndex[i][j] = File_readShort(file, off);
				off += 2;
				_CMultiInfo_m_nPosX[i][j] = File_readShort(file, off);
				off += 2;
				_CMultiInfo_m_nPosY[i][j] = File_readbyte(file, off);
				off += 1;
				_CMultiInfo_m_nReverse[i][j] = File_readbyte(file, off);
				off += 1;
				_CMultiInfo_m_nAlpha[i][j] = File_readbyte(file, off);
				off += 1;
				// An opacity nibble above 8 replaces the whole byte with 8, which also clears the
				// enlarge bits; for example 0x2A has nibble 10 and becomes 8, so its enlarge code
				// 2 becomes 0.
				if ((_CMultiInfo_m_nAlpha[i][j] & 0x0F) > 8) {
					_CMultiInfo_m_nAlpha[i][j] = 8;
				}
			}
			_CMultiSpr_m_nX[i] = File_readbyte(file, off);
			off += 1;
			_CMultiSpr_m_nY[i] = File_readbyte(file, off);
			off += 1;
			_CMultiSpr_m_nW[i] = File_readbyte(file, off);
			off += 1;
			_CMultiSpr_m_nH[i] = (File_readbyte(file, off));
			off += 1;
		}

		// _CSprAni
		m_SprAni = new int[m_nAni];
		_CSprAni_m_nCnt = new short[m_nAni];
		_CSprAni_m_pAniInfo = new short[m_nAni][];
		_CAniInfo_m_nIndex = new short[m_nAni][];
		_CAniInfo_m_nReverse = new byte[m_nAni][];
		_CSprAni_m_nCurrentFrame = new int[m_nAni];
		// Each animation record holds a frame count byte, then 3 bytes per frame (index 2, reverse
		// 1). Indices below m_nSingle name single pieces, and the rest name multi frame index -
		// m_nSingle.
		for (int i = 0; i < m_nAni; i++) {
			m_SprAni[i] = i;
			_CSprAni_m_nCnt[i] = File_readbyte(file, off);
			off++;

			_CSprAni_m_pAniInfo[i] = new short[_CSprAni_m_nCnt[i]];
			_CAniInfo_m_nIndex[i] = new short[_CSprAni_m_nCnt[i]];
			_CAniInfo_m_nReverse[i] = new byte[_CSprAni_m_nCnt[i]];
			for (int j = 0; j < _CSprAni_m_nCnt[i]; j++) {
				_CSprAni_m_pAniInfo[i][j] = (short) j;
				_CAniInfo_m_nIndex[i][j] = File_readShort(file, off);
				off += 2;
				_CAniInfo_m_nReverse[i][j] = File_readbyte(file, off);
				off++;
			}
		}
		// _CActInfo
		m_nSprSetCnt = File_readbyte(file, off);
		off++;
		m_nEffect = File_readbyte(file, off);
		off++;
		m_Act = new short[m_nSprSetCnt][];
		// The row length works out to 6 + m_nEffect: 6 entries when m_nEffect is 0, 7 when it is
		// 1.
		int num = 7 - (1 - m_nEffect);
		for (int i = 0; i < m_nSprSetCnt; i++) {
			m_Act[i] = new short[num];
			for (int j = 0; j < num; j++) {
				m_Act[i][j] = File_readunsignedbyte(file, off);
				off++;
			}
		}

		// _CPalInfo
		m_pPal = new byte[m_nSprSetCnt];
		for (int i = 0; i < m_nSprSetCnt; i++) {
			m_pPal[i] = File_readbyte(file, off);
			off++;
		}
		// _CSingleImg
		img_palInfo = File_readShort(file, off);
		off += 2;
		img_width = File_readShort(file, off);
		off += 2;
		img_height = File_readShort(file, off);
		off += 2;
		img_size = img_width * img_height;
		img_data = new byte[img_size];
		img_data = File_readFully(file, off, img_size);
		off += img_size;
		img_size = (img_size);
		int pal_size = 0;// 调色板

		// Embedded palettes take 3 bytes per color; pal_size/2 equals palColor*palNum ints. For 16
		// colors and 2 palettes, this reads 96 bytes and fills 32 ints.
		if ((img_palInfo & 0xF0) != 0) {
			img_palColor = File_readShort(file, off);
			off += 2;
			img_palNum = (img_palInfo & 0x0F); // 调色板数
			pal_size = (img_palColor * 2 * img_palNum);
			int palSizebyte = (img_palColor * img_palNum * 3);
			byte[] pal_data = new byte[palSizebyte]; // 调色板
			pal_data = File_readFully(file, off, palSizebyte);

			off += palSizebyte;
			img_palData = new int[pal_size / 2];
			cGame.LoadPaletteData(img_palData, pal_data, img_palColor * img_palNum);
			_isPublicPal = false;

		} else {// 是公用调色板

			// Shared case: no palette bytes are read, colors come from cGame.m_pPal when drawing,
			// and img_palNum = 2 sizes the cache's first dimension.
			img_palColor = 256;
			img_palNum = (2);

			img_palData = null;

			_isPublicPal = true;
		}
	}

	/**
	 * Decodes every non-fill piece for one palette. pal < 0 does nothing; pal > 6 selects shared
	 * palette pal - 7 (pal 8 gives cache slot 1 from cGame.m_pPal[1]), and smaller values take a
	 * slice of the embedded palettes. A mismatch with _isPublicPal is only logged, and decoding
	 * still runs.
	 */
	public void BuildCacheImages(int pal) {
		boolean mpal = false;
		if (pal >= 0) {
			if (pal > 6) {

				mpal = true;

			}
			if (mpal != _isPublicPal) {
				Debug.error("pal is wrong!!!! pls change the buildCacheImage pal");
			}

			int[] _pal = new int[img_palColor];
			if (_module_image_module_image == null) {
				_module_image_module_image = new Image[img_palNum][]; // 建立调色板

			}

			int _module_image_module_image_index = pal;

			if (mpal) {
				_module_image_module_image_index = pal - 7;

				_pal = cGame.m_pPal[_module_image_module_image_index];

			} else {

				// The embedded palettes are laid out back to back, so slot k starts at k *
				// img_palColor.
				System.arraycopy(img_palData, img_palColor * _module_image_module_image_index, _pal, 0, img_palColor);

			}
			// A fresh row replaces whatever this slot held; fill pieces stay null because they are
			// drawn as rectangles.
			_module_image_module_image[_module_image_module_image_index] = new Image[m_nSingle]; // 调用色板建立单数组

			for (int i = 0; i < m_nSingle; i++) {

				if (_CSingleSpr_m_nFill[i] == 0) {
					try {
						// create images of singles
						int[] temp = DecodeImage(i, _pal);
						_module_image_module_image[_module_image_module_image_index][i] = Image.createRGBImage(temp,
								_CSingleSpr_m_nW[i], _CSingleSpr_m_nH[i], true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * After this call only already cached images can be drawn, because decoding reads img_data and
	 * img_palData.
	 */
	public void FreeCacheData() {
		img_data = null;
		img_rgb_data = null;
		img_palData = null;

	}

	/**
	 * Uses the same mapping as BuildCacheImages: values above 6 lose 7. Out-of-range results are
	 * ignored and the previous slot is kept; for example 9 becomes 2 and is accepted only if
	 * img_palNum > 2.
	 */
	public void setCurrentSpritePal(int pal) {
		if (pal > 6) {
			pal -= 7;
		}
		if (pal >= 0 && pal < img_palNum) {
			_currentPal = pal;

		}
	}

	public void drawSprite(Graphics g, int nAction, int mx, int my) {
		drawSprite(g, nAction, mx, my, true);
	}

	/**
	 * Both modes draw and then increment the counter. Looping resets to 0 past the last frame,
	 * while holding clamps back to the last frame; with 4 frames, loop draws 0,1,2,3,0 and hold
	 * draws 0,1,2,3,3.
	 */
	public void drawSprite(Graphics g, int nAction, int mx, int my, boolean isRe) {
		if (isRe) {

			if (_CSprAni_m_nCurrentFrame[nAction] > (getFrameCount(nAction) - 1)) {
				_CSprAni_m_nCurrentFrame[nAction] = 0;
			}

			drawSprite(g, nAction, _CSprAni_m_nCurrentFrame[nAction], mx, my);
			_CSprAni_m_nCurrentFrame[nAction]++;
		} else {
			if (_CSprAni_m_nCurrentFrame[nAction] > (getFrameCount(nAction) - 1)) {
				_CSprAni_m_nCurrentFrame[nAction] = getFrameCount(nAction) - 1;
			}
			drawSprite(g, nAction, _CSprAni_m_nCurrentFrame[nAction], mx, my);
			_CSprAni_m_nCurrentFrame[nAction]++;
		}

	}

	public void drawSprite(Graphics g, int nAction, int nFrame, int mx, int my) {
		// Negative frames clamp to 0; there is no upper clamp here.
		if (nFrame < 0) {
			nFrame = 0;
		}

		int cSprAni_ID = m_SprAni[nAction];
		int cAniInfo_ID = _CSprAni_m_pAniInfo[cSprAni_ID][nFrame];
		short index = _CAniInfo_m_nIndex[cSprAni_ID][cAniInfo_ID];
		// Indices below m_nSingle are single pieces; larger ones select multi frame index -
		// m_nSingle.
		if ((index < m_nSingle)) {

			int cSingleSpr_ID = m_SSpr[index];

			int nEnlarge = (s_scaleSprite) ? 1 : 0;
			int nPosX = (_CSingleSpr_m_nX[cSingleSpr_ID]) << nEnlarge;
			int nPosY = (_CSingleSpr_m_nY[cSingleSpr_ID]) << nEnlarge;

			int nW = (_CSingleSpr_m_nW[cSingleSpr_ID]) << nEnlarge;

			// Reverse bit 0 mirrors horizontally: ~x + 1 is -x, so the piece moves to -x - w. For
			// x = 5 and w = 20, the span [5,25) becomes [-25,-5).
			if ((_CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID] & 0x1) != 0) {
				nPosX = (~nPosX + 1 - nW);
			}

			if ((_CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID] & 0x2) != 0) {
				nPosY = _CSingleSpr_m_nY[cSingleSpr_ID] - nPosY - _CSingleSpr_m_nH[cSingleSpr_ID];
			}
			// The raw reverse code is passed on, and paintFrame_Single converts it to a one-hot
			// flag.
			paintFrame_Single(g, cSingleSpr_ID, mx + nPosX, my + nPosY, _CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID],
					nEnlarge);
		} else {
			paintFrame(g, m_MSpr[index - m_nSingle], mx, my, _CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID]);
		}

	}

	public void paintFrame_Single(Graphics g, int cSingleSpr_ID, int px, int py, int nReverse, int nEnlarge) {
		if (_CSingleSpr_m_nFill[cSingleSpr_ID] == 0) {
			// 1 << nReverse turns the reverse code into the single-bit form that
			// cGame.DecodeTransform receives.
			paintModule(g, cSingleSpr_ID, 1 << nReverse, nEnlarge, px, py, 0);
		} else {
			// 填充块: 颜色存在 StX/StY 中, 直接画纯色矩形
			int red = _CSingleSpr_m_nStX[cSingleSpr_ID] & 0x000000ff;
			int green = _CSingleSpr_m_nStX[cSingleSpr_ID] >> 8 & 0x000000ff;
			int blue = _CSingleSpr_m_nStY[cSingleSpr_ID] & 0x000000ff;
			int w = _CSingleSpr_m_nW[cSingleSpr_ID];
			int h = _CSingleSpr_m_nH[cSingleSpr_ID];
			// Fill rectangles are drawn at their stored size; nEnlarge is not applied on this
			// path.
			g.setColor(red, green, blue);
			g.fillRect(px, py, w, h);
		}
	}

	void setPixelShort(int color, int[] pDest, int pDestIndex) {
		pDest[pDestIndex] = (color);
	}

	void setPixelAlphaShort(int color, int[] pDest, int pDestIndex) {
		int alphaColor = setAlphaColor(color);
		pDest[pDestIndex] = (alphaColor);
	}

	/**
	 * Places 31 * _Graphics_m_nAlpha in the top byte and keeps the RGB, so alpha 8 gives 248 and
	 * alpha 0 gives a fully transparent pixel.
	 */
	int setAlphaColor(int color) {
		int alph = 31;
		alph = alph * _Graphics_m_nAlpha;
		alph <<= 24;
		return (color & 0x00ffffff) | alph;
	}

	void getMaskAlphaColorForground(int color) {
	}

	void getMaskAlphaColorBackground(int color) {
	}

	void setPixelMaskShort(int color, int[] pDest, int pDestIndex) {
		pDest[pDestIndex] = _Graphics_m_nMask;
	}

	/**
	 * Uses the complementary level from Graphics_setAlpha instead of _Graphics_m_nAlpha.
	 */
	void setPixelAlphaMaskShort(int color, int[] pDest, int pDestIndex) {
		int alph = (31);
		alph = alph * _Graphics_m_nTAlpha;
		alph <<= 24;
		pDest[pDestIndex] = (color & 0x00ffffff) | alph;
	}

	/**
	 * Fills a scale x scale block whose top-left corner is (x, y).
	 */
	void setScaleNormal(int color, int[] pDest, int pDestW, int pDestH, int x, int y, int scale, boolean isAlphaDot) {

		for (int i = scale; i > 0; i--) {
			for (int j = scale; j > 0; j--) {
				setDotColor(color, pDest, pDestW, pDestH, x + j - 1, y + i - 1, isAlphaDot);
			}
		}

	}

	void setScaleNoramlAlpha(int color, int[] pDest, int pDestW, int pDestH, int x, int y, int scale,
			boolean isAlphaDot) {
		int i = scale;
		// setAlphaColor only rewrites the top byte, so setDotColor applying it again when
		// isAlphaDot gives the same value.
		color = setAlphaColor(color);

		while (i-- > 0) {
			int j = scale;
			while (j-- > 0) {
				setDotColor(color, pDest, pDestW, pDestH, x + j, y + i, isAlphaDot);
			}
		}

	}

	void setScaleMask(int color, int[] pDest, int pDestW, int pDestH, int x, int y, int scale, boolean isAlphaDot) {
		int i = scale;
		while (i-- > 0) {
			int j = scale;
			while (j-- > 0) {
				// The source color is ignored, and every dot gets the mask color.
				setDotColor(_Graphics_m_nMask, pDest, pDestW, pDestH, x + j, y + i, isAlphaDot);
			}
		}

	}

	void setScaleMaskAlpha(int color, int[] pDest, int pDestW, int pDestH, int x, int y, int scale, boolean isAlphaDot) {
		int i = scale;
		color = setAlphaColor(color);
		while (i-- > 0) {
			int j = scale;
			while (j-- > 0) {
				setDotColor(color, pDest, pDestW, pDestH, x + j, y + i, isAlphaDot);
			}
		}
	}

	/**
	 * Writes at y * pDestW + x; pDestH is not read, so callers keep x and y inside the block.
	 */
	void setDotColor(int color, int[] pDest, int pDestW, int pDestH, int x, int y, boolean isAlpha) {

		if (isAlpha) {
			color = setAlphaColor(color);
			pDest[y * pDestW + x] = color;
		} else {
			pDest[y * pDestW + x] = color;
		}

	}

	int getFrameCount(int nAni) {
		// Masking with 0xFF reads the stored count as unsigned.
		return (_CSprAni_m_nCnt[m_SprAni[nAni]] & 0xFF);
	}

	void paintAFrame(Graphics g, int cSingleSpr_ID, byte[] imgData, int mx, int my, int nReverse, int nEnlarge,
			int alpha) {
		if (_CSingleSpr_m_nFill[cSingleSpr_ID] == 0) { // module

			paintModule(g, cSingleSpr_ID, nReverse, nEnlarge, mx, my, 0);

		} else {
			int red = _CSingleSpr_m_nStX[cSingleSpr_ID] & 0x000000ff;
			int green = _CSingleSpr_m_nStX[cSingleSpr_ID] >> 8 & 0x000000ff;
			int blue = _CSingleSpr_m_nStY[cSingleSpr_ID] & 0x000000ff;
			// The enlarge code maps to a scale factor: the shift (e >> 1) + (e & 1) gives 1x, 2x,
			// 2x, 4x for codes 0..3, and code 2 then adds one more size to reach 3x.
			int w = (_CSingleSpr_m_nW[cSingleSpr_ID]) << ((nEnlarge >> 1) + (nEnlarge & 1));
			int h =(_CSingleSpr_m_nH[cSingleSpr_ID]) << ((nEnlarge >> 1) + (nEnlarge & 1));
			if (nEnlarge == 2) {
				w += (_CSingleSpr_m_nW[cSingleSpr_ID]);
				h += (_CSingleSpr_m_nH[cSingleSpr_ID]);
			}

			// Fill rectangles take the part's alpha through setAColor.
			g.setAColor(alpha, red, green, blue);
			g.fillRect(mx, my, w, h);

		}

	}

	// 主要区别是多了个缩放
	public void paintFrameHero(Graphics g, int cMultiSpr_ID, int mx, int my, byte nReverse) {
		int i, j;
		int cSingleSpr_ID, cMulti_ID;
		int nPosX, nPosY, nW;
		int alpha;
		int n;
		int anchor;
		// Unlike paintFrame, the enlarge code always comes from the part's bits, so s_scaleSprite
		// has no effect here.
		int nEnlarge = s_scaleSprite ? 1 : 0;
		for (i = 0; i < _CMultiSpr_m_nCnt[cMultiSpr_ID]; i++) {
			j = cMulti_ID = _CMultiSpr_m_pMultiInfo[cMultiSpr_ID][i];
			cSingleSpr_ID = m_SSpr[_CMultiInfo_m_nIndex[cMultiSpr_ID][j]];

			nEnlarge = (_CMultiInfo_m_nAlpha[cMultiSpr_ID][j] & 0x30) >> 4;// 获取缩放比例
			n = (nEnlarge >> 1) + (nEnlarge & 1);
			nPosX = _CMultiInfo_m_nPosX[cMultiSpr_ID][j] << n;
			nPosY = _CMultiInfo_m_nPosY[cMultiSpr_ID][j] << n;

			// Pieces with StX below 101 and StY below 57 are forced to enlarge code 1 and centred
			// on the part position without scaling it, for example posX 40 with width 10 gives 35.
			if (_CSingleSpr_m_nStX[cSingleSpr_ID] < 101 && _CSingleSpr_m_nStY[cSingleSpr_ID] < 57) {
				nEnlarge = 1;
				n = 0 + 1;
				nPosX = _CMultiInfo_m_nPosX[cMultiSpr_ID][j] - (_CSingleSpr_m_nW[cSingleSpr_ID] >> 1);
				nPosY = _CMultiInfo_m_nPosY[cMultiSpr_ID][j] - (_CSingleSpr_m_nH[cSingleSpr_ID] >> 1);
			}

			nW = (_CSingleSpr_m_nW[cSingleSpr_ID]) << n;
			// Code 2 adds one unscaled copy to the doubled values, making 3x; posX 10 becomes 20 +
			// 10 = 30.
			if (nEnlarge == 2) {
				nPosX += _CMultiInfo_m_nPosX[cMultiSpr_ID][j];
				nPosY += _CMultiInfo_m_nPosY[cMultiSpr_ID][j];
				nW += (_CSingleSpr_m_nW[cSingleSpr_ID]);
			}

			if ((nReverse & 0x1) != 0) {// 进行x镜象
				nPosX = (~nPosX + 1 - nW);

			}
			if ((nReverse & 0x2) != 0) {// 进行y镜象
				nPosY = (_CMultiSpr_m_nY[cMultiSpr_ID] - nPosY - _CSingleSpr_m_nH[cSingleSpr_ID]);
			}
			// XOR combines the frame-level and part-level flips, so two flips on the same axis
			// cancel.
			anchor = nReverse ^ _CMultiInfo_m_nReverse[cMultiSpr_ID][j];// 得到锚点
			// Opacity in eighths becomes 0..255 through integer division: 8 gives 255 and 4 gives
			// 127.
			alpha = ((_CMultiInfo_m_nAlpha[cMultiSpr_ID][j] & 0x0f)) * 255 / 8;
			// 有该值则有alpha混合添加
			g.setAlpha(alpha);
			paintAFrame(g, cSingleSpr_ID, img_data, mx + nPosX, my + nPosY, 1 << anchor, nEnlarge, alpha);
			// Opaque is restored after each part so later draws on g are not faded.
			g.setAlpha(0xff);
		}

	}

	public void paintFrame(Graphics g, int cMultiSpr_ID, int mx, int my, byte nReverse) {
		int i, j;
		int cSingleSpr_ID, cMulti_ID;
		int nPosX, nPosY, nW;
		int alpha;
		int n;
		int anchor;
		// This initial value is overwritten for every part below.
		int nEnlarge = s_scaleSprite ? 1 : 0;
		for (i = 0; i < _CMultiSpr_m_nCnt[cMultiSpr_ID]; i++) {

			j = cMulti_ID = _CMultiSpr_m_pMultiInfo[cMultiSpr_ID][i];
			cSingleSpr_ID = m_SSpr[_CMultiInfo_m_nIndex[cMultiSpr_ID][j]];

			// s_scaleSprite overrides the part's own enlarge bits with code 1.
			nEnlarge = s_scaleSprite ? 1 : ((_CMultiInfo_m_nAlpha[cMultiSpr_ID][j] & 0x30) >> 4);// 获取缩放比例
			n = (nEnlarge >> 1) + (nEnlarge & 1);
			nPosX = _CMultiInfo_m_nPosX[cMultiSpr_ID][j] << n;
			nPosY = _CMultiInfo_m_nPosY[cMultiSpr_ID][j] << n;

			nW = (_CSingleSpr_m_nW[cSingleSpr_ID]) << n;
			if (nEnlarge == 2) {
				nPosX += _CMultiInfo_m_nPosX[cMultiSpr_ID][j];
				nPosY += _CMultiInfo_m_nPosY[cMultiSpr_ID][j];
				nW += (_CSingleSpr_m_nW[cSingleSpr_ID]);
			}

			if ((nReverse & 0x1) != 0) {
				nPosX = (~nPosX + 1 - nW);
			}

			if ((nReverse & 0x2) != 0) {
				nPosY = (_CMultiSpr_m_nY[cMultiSpr_ID] - nPosY - _CSingleSpr_m_nH[cSingleSpr_ID]);
			}

			anchor = nReverse ^ _CMultiInfo_m_nReverse[cMultiSpr_ID][j];// 得到锚点
			alpha = ((_CMultiInfo_m_nAlpha[cMultiSpr_ID][j] & 0x0f)) * 255 / 8;
			// 有该值则有alpha混合添加
			g.setAlpha(alpha);
			paintAFrame(g, cSingleSpr_ID, img_data, mx + nPosX, my + nPosY, 1 << anchor, nEnlarge, alpha);
			g.setAlpha(0xff);
		}

	}

	// 画单个图片
	void paintModule(Graphics g, int module_ID, int nReverse, int nEnlarge, int px, int py, int anchor) {

		Image temp = null;

		// The cache is filled lazily at three levels (palette array, row, image), so a row left
		// null by BuildCacheImages is still created here.
		int module_w = _CSingleSpr_m_nW[module_ID];
		int module_h = _CSingleSpr_m_nH[module_ID];

		if (_module_image_module_image == null) {
			_module_image_module_image = new Image[img_palNum][m_nSingle];
		}
		if (_module_image_module_image[_currentPal] == null) {
			_module_image_module_image[_currentPal] = new Image[m_nSingle];
		}
		// Each piece is decoded once per palette slot; later calls reuse the cached Image.
		if (_module_image_module_image[_currentPal][module_ID] == null) {
			int pal[] = new int[img_palColor];
			if (_isPublicPal) {
				// _currentPal is already reduced by setCurrentSpritePal, so the shared palette is
				// indexed directly.
				pal = cGame.m_pPal[_currentPal];
			} else {
				System.arraycopy(img_palData, _currentPal * img_palColor, pal, 0, img_palColor);
			}

			int[] module_data = DecodeImage(module_ID, pal);
			_module_image_module_image[_currentPal][module_ID] = Image.createRGBImage(module_data, module_w, module_h,
					true);

		}

		temp = _module_image_module_image[_currentPal][module_ID];
		// The enlarge code goes to drawImageFlip unchanged, and the one-hot flip flag is converted
		// first.
		g.drawImageFlip(temp, px, py, cGame.DecodeTransform(nReverse), nEnlarge);
	}

	int[] DecodeImage(int module_ID, int[] pal) {
		int module_x = _CSingleSpr_m_nStX[module_ID];
		int module_y = _CSingleSpr_m_nStY[module_ID];
		int module_w = _CSingleSpr_m_nW[module_ID];
		int module_h = _CSingleSpr_m_nH[module_ID];
		int module_size = module_w * module_h;

		byte[] module_data = new byte[module_size];

		int data_off = 0;
		// Rows are copied one sheet row apart; in a 128-wide sheet, a piece at (16,4) starts at
		// 528, then 656.
		int moduleData_start = module_x + img_width * module_y;
		for (int i = 0; i < module_h; i++) {
			System.arraycopy(img_data, moduleData_start, module_data, data_off, module_w);
			data_off += module_w;
			moduleData_start += img_width;

		}

		int[] module_RGB = new int[module_size];

		for (int i = 0; i < module_size; i++) {
			// Index 0 stays as int 0, which createRGBImage with alpha enabled treats as
			// transparent; other indices are read unsigned.
			if (module_data[i] != 0) {
				int index = module_data[i] & 0xFF;

				module_RGB[i] = pal[index];

			}

		}

		return (module_RGB);

	}

	/**
	 * Same row copy as the other overload, but each source pixel becomes a scale x scale block
	 * drawn by the mode the mask and alpha flags select.
	 */
	int[] DecodeImage(int module_ID, int[] pal, int scale, int reverse) {
		int module_x = _CSingleSpr_m_nStX[module_ID];
		int module_y = _CSingleSpr_m_nStY[module_ID];
		int module_w = _CSingleSpr_m_nW[module_ID];
		int module_h = _CSingleSpr_m_nH[module_ID];
		int module_size = module_w * module_h;

		byte[] module_data = new byte[module_size];

		int data_off = 0;
		int moduleData_start = module_x + img_width * module_y;
		for (int i = 0; i < module_h; i++) {
			System.arraycopy(img_data, moduleData_start, module_data, data_off, module_w);
			data_off += module_w;
			moduleData_start += img_width;

		}

		scale_module_w = module_w * scale;
		scale_module_h = module_h * scale;
		int scale_module_size = scale_module_w * scale_module_h;
		int[] scale_module_data = new int[scale_module_size];

		int nAlpha = 0;// 是否透明
		int nMask = 0;// 颜色替换
		if (_Graphics_m_bAlpha) {
			nAlpha = 1;
		}
		if (_Graphics_m_bMask) {
			nMask = 1;
		}
		// The mask flag and alpha flag form an index 0..3 into CommandsScale.
		int drawMode = CommandsScale[((nMask << 1) + nAlpha)];
		boolean isAlphaDot = false;
		if (!_Graphics_m_bAlpha) {
			isAlphaDot = false;
		} else {
			isAlphaDot = true;
		}

		int module_start = 0;
		int color;
		int scale_module_data_row_num = 0;
		int scale_module_data_x = 0;
		for (int i = 0; i < module_h; i++) {
			scale_module_data_x = 0;
			for (int j = 0; j < module_w; j++) {
				if (module_data[module_start + j] != 0) {
					int index = module_data[module_start + j] & 0xFF;
					color = pal[index];
					switch (drawMode) {
					case 0:// 默认
						setScaleNormal(color, scale_module_data, scale_module_w, scale_module_h, scale_module_data_x,
								scale_module_data_row_num, scale, isAlphaDot);
						break;
					case 1:// 透明
						setScaleNoramlAlpha(color, scale_module_data, scale_module_w, scale_module_h, scale_module_data_x,
								scale_module_data_row_num, scale, isAlphaDot);
						break;
					case 2:// 遮罩
						setScaleMask(color, scale_module_data, scale_module_w, scale_module_h, scale_module_data_x,
								scale_module_data_row_num, scale, isAlphaDot);
						break;
					case 3:
						setScaleMaskAlpha(color, scale_module_data, scale_module_w, scale_module_h, scale_module_data_x,
								scale_module_data_row_num, scale, isAlphaDot);
						break;
					default:
						break;

					}

				}
				// Output coordinates advance by scale for every source pixel, drawn or not, so
				// transparent pixels leave zero blocks.
				scale_module_data_x += scale;
			}
			scale_module_data_row_num += scale;
			module_start += module_w;
		}
		return (scale_module_data);

	}

	/**
	 * Thin static wrappers over Util; Load uses them to read each field at a given offset.
	 */
	static byte File_readbyte(byte[] file, int offset) {

		return (Util.File_readbyte(file, offset));

	}

	static short File_readunsignedbyte(byte[] file, int offset) {
		return (Util.File_readunsignedbyte(file, offset));
	}

	static short File_readShort(byte[] file, int offset) {
		return (Util.File_readShort(file, offset));
	}

	static byte[] File_readFully(byte[] file, int offset, int len) {

		return (Util.File_readFully(file, offset, len));
	}

	void Graphics_setMask(boolean bIndex) {
		_Graphics_m_bMask = bIndex;
	}

	/**
	 * Builds an RGB value from entry n of the DEFINE color tables.
	 */
	void Graphics_setMaskColor(int n) {
		_Graphics_m_nMask = (DEFINERED[n] << 16) | (DEFINEGREEN[n] << 8) | (DEFINEBLUE[n]);
	}

	/**
	 * Backup and release work as a pair: save the state, change it temporarily, then restore it.
	 */
	void Graphics_backupMask() {
		_Graphics_m_bMaskBackup = _Graphics_m_bMask;
		_Graphics_m_nMaskBackup = _Graphics_m_nMask;
	}

	void Graphics_releaseMask() {
		_Graphics_m_bMask = _Graphics_m_bMaskBackup;
		_Graphics_m_nMask = _Graphics_m_nMaskBackup;
	}

	public void Graphics_backupAlpha() {
		_Graphics_m_bAlphaBackup = _Graphics_m_bAlpha;
		_Graphics_m_nAlphaBackup = _Graphics_m_nAlpha;
		_Graphics_m_nTAlphaBackup = _Graphics_m_nTAlpha;
	}

	void Graphics_setAlpha(int alpha) {
		// Alpha 8 means opaque and turns the flag off. The complementary level keeps the low 3
		// bits of ~alpha: alpha 3 gives 4, and alpha 8 gives 7.
		_Graphics_m_bAlpha = (alpha == 8) ? false : true;
		_Graphics_m_nAlpha = alpha;
		_Graphics_m_nTAlpha = (~alpha & 7);
	}

	void Graphics_releaseAlpha() {
		_Graphics_m_bAlpha = _Graphics_m_bAlphaBackup;
		_Graphics_m_nAlpha = _Graphics_m_nAlphaBackup;
		_Graphics_m_nTAlpha = _Graphics_m_nTAlphaBackup;
	}

	void Graphics_setClip(int x, int y, int width, int height) {
		// Width and height become right and bottom edges. Each axis takes one clamp, either
		// raising a negative origin to 0 or capping the far edge; x = -10 with width 50 yields 0
		// to 40.
		int xx = x + width;
		int yy = y + height;
		if (x < 0) {
			x = 0;
		} else if (xx > _Graphics_LCDW) {
			xx = _Graphics_LCDW;
		}
		if (y < 0) {
			y = 0;
		} else if (yy > _Graphics_LCDH) {
			yy = _Graphics_LCDH;
		}
		_Graphics_clipX1 = x;
		_Graphics_clipY1 = y;
		_Graphics_clipX2 = xx;
		_Graphics_clipY2 = yy;
	}

	short Sprite_getActionIndex(int nClass, int index) {
		return (m_Act[nClass][index]);
	}

	int Sprite_getFrameCount(int nAni) {
		// Unlike getFrameCount, nAni is used directly without the m_SprAni map.
		return (_CSprAni_m_nCnt[nAni] & 0xFF);
	}

	int Sprite_getSpriteEnlarge(int nAction, int nFrame) {
		int nMulti;
		// nAction indexes the animation directly. A multi frame reports its first part's enlarge
		// bits, and a single piece reports 1.
		int index = _CAniInfo_m_nIndex[nAction][nFrame];
		if (index >= m_nSingle) {
			nMulti = _CMultiInfo_m_nAlpha[index - m_nSingle][0];
			return ((nMulti & 0x30) >> 4);
		}
		return (1);
	}

	void drawSpriteHero(Graphics g, int nAction, int nFrame, int mx, int my) {// 仅用于英雄动画

		// Unlike drawSprite, singles are never scaled, and multi frames go to paintFrameHero only
		// when cGame.m_pPet.nBuf is nonzero.
		int cSprAni_ID = m_SprAni[nAction];
		int cAniInfo_ID = _CSprAni_m_pAniInfo[cSprAni_ID][nFrame];
		short index = _CAniInfo_m_nIndex[cSprAni_ID][cAniInfo_ID];
		if ((index < m_nSingle)) {
			int cSingleSpr_ID = m_SSpr[index];
			int nPosX = _CSingleSpr_m_nX[cSingleSpr_ID];
			int nPosY = _CSingleSpr_m_nY[cSingleSpr_ID];
			int nW = _CSingleSpr_m_nW[cSingleSpr_ID];
			if ((_CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID] & 0x1) != 0) {
				nPosX = (~nPosX + 1 - nW);
			}
			if ((_CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID] & 0x2) != 0) {
				nPosY = _CSingleSpr_m_nY[cSingleSpr_ID] - nPosY - _CSingleSpr_m_nH[cSingleSpr_ID];
			}
			paintFrame_Single(g, cSingleSpr_ID, mx + nPosX, my + nPosY,
			_CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID], 0);
			
		} else {
			if (cGame.m_pPet.nBuf == 0) {
				paintFrame(g, m_MSpr[index - m_nSingle], mx, my, _CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID]);
			} else {
				paintFrameHero(g, m_MSpr[index - m_nSingle], mx, my, _CAniInfo_m_nReverse[cSprAni_ID][cAniInfo_ID]);
			}
		}
	}

	/**
	 * Destroys every cached Image and nulls its entry while keeping the arrays, so paintModule can
	 * decode again if img_data is still present.
	 */
	public void destroy() {
		if (_module_image_single_image != null) {
			_module_image_single_image.destroy();
			_module_image_single_image = null;
		}
		if (_module_image_module_image != null) {
			for (int i = 0; i < _module_image_module_image.length; i++) {
				if (_module_image_module_image[i] != null) {
					for (int j = 0; j < _module_image_module_image[i].length; j++) {
						if (_module_image_module_image[i][j] != null) {
							_module_image_module_image[i][j].destroy();

							_module_image_module_image[i][j] = null;
						}
					}
				}
			}
		}
	}

}
