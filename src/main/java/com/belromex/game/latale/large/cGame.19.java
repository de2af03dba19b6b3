package com.belromex.game.latale.large;

import java.io.InputStream;
import java.lang.reflect.Array;

public class cGame implements IDef,IASprite,IScript,ILayer,IHero,IRms,IGameState,IKey,ISound,IMenu,StringID,INet,IAnimationID{
	
	static int nMapCurr;
	public static int PIC_FONT_SMALL = 0;
	
	public static int		nLCDW;
	public static int		nLCDH;
	public static int		LCDW;
	
	public static final String[] PIC_FONTS_FILENAME = {"FL12","FL24"};
	
	public static int	PIC_FONTS = PIC_FONT_BIG+1;
	
	public static PicFont[] s_picFonts = new PicFont[PIC_FONTS];
	
	public static int nTileW, nTileH;
	static short[][] CLayerTile_nAttr;
	static short[][] CLayerTile_nImg;
	
	
	public static Hero m_pHero;
	public static Hero s_hero;
	
	public static Graphics s_g;
	
	public static int nMainTimer;
	
	static int CLayerUI_nStrItem;
	static int CLayerUI_nStrCount;
	static int CLayerUI_nStrIndex;
	static int CLayerUI_nStr;
	static short[] CLayerUI_nItemColor;
	
	
	static  Image CLayerUI_pImg;
	static  Image CLayerUI_pImgFace;
	
	static int CLayerUI_nX, CLayerUI_nY;
	
	static int CLayerUI_nMonHP1;
	static int CLayerUI_nMonHP2;
	
	static int[][] CLayerUI_nBuf;
	
	static Item[] pMap;
	
	static String[] CLayerUI_pString;
	static int[] CLayerUI_nCount;
	
	static Menu m_pMenu;
	static Status m_pStatus;
	static Item[]	pQuest;
	
	static final byte[] CHAR_W_FIX_SC = {4, 4, 4 };
	
	static int _last_text_len;
	
	static byte[] CHAR_H_SC = new byte[3];
	
	static void Map_drawMiniMap()
	{
		ASprite pSpr = m_pHero.pSprShadow;
		int hx = 0;
		int hy = 0;
		
		int pPal = 7;
		
		int w = 160;
		int h = 80;
		
		int x = (nLCDW - w) >> 1;
		int y = ((nLCDH - h) >> 1) + 9;
		
		boolean bHero = false;
		
		// Each tile is a 2x2 pixel dot, so the 160x80 window shows 80x40 tiles. A map 30 tiles
		// high gives oh = 60, so the window shrinks to 60 and moves down by 10.
		int oh = nTileH << 1;
		if(oh < h){
			h = oh;
			y += (80 - oh) >> 1;
		}
		
		setColor(0x30, 0x55, 0xAD);
		fillRect(x, y, w, h);
		
		setColor(0x30, 0x55, 0xAD);
		fillRect(x - 2, y - 24, 164, 24);
		fillRect(x - 2, y + h, 164, 5);
		
		fillRect(x - 5, y - 21, 5, h + 23);
		fillRect(x + w, y - 21, 5, h + 23);
		
		setColor(0xFF, 0xFF, 0xFF);
		fillRect(x +2, y - 21, 156, 18);
		fillRect(x, y - 19, 2, 14);
		fillRect(x + w - 2, y - 19, 2, 14);
		
		// nMapCurr is one-based.
		String pStr = pMap[nMapCurr-1].name;
		int ox = String_getWidth(pStr);
		drawString(pStr, x + (80 - (ox>>1)),y-18, 0, PIC_FONT_SMALL, 0);
		
		Sprite_drawSprite(pSpr, pPal, 6, 0, x + 160 - 16, y - 18);
		Sprite_drawSprite(pSpr, pPal, 15, 0, x + 4, y - 20);
		
		setClip(x - 1, y - 1, 162, h + 2);
		
		// Narrowing happens only after the title bar is drawn, so the bar keeps its full 164 px
		// width.
		int ow = nTileW << 1;
		if(ow < w){
			w = ow;
			x += (160 - ow) >> 1;
		}
				
		ox = x;
		ow = w;
		int i = ow >> 1;
		
		int oy = y;
		oh = h;
		int i1 = oh >> 1;
		
		
		setColor(0, 0, 0);
		fillRect(ox - 1, oy - 1, ow + 2, oh + 2);
		
		
		
		int nAttr;
		int nAttrBak = 0;
		
		// The end tile is exclusive and clamped to the map size. The do-while loops read at least
		// one tile, so miniX and miniY must lie inside the map.
		w = m_pMenu.miniX + 80;
		h = m_pMenu.miniY + 40;
		
		if(w > nTileW)
			w = nTileW;
		
		if(h > nTileH)
			h = nTileH;
		
		
		int sx, sy;
		sy = m_pMenu.miniY;
		do{			
			x = ox;
			sx = m_pMenu.miniX;
			do{
				nAttr = CLayerTile_nAttr[sy][sx];
				nAttr &= 0x3f;
				// A tile with no image is still dotted when its attribute is in 20..59, unless the
				// tile read just before had attribute 60. nAttrBak is not reset at row ends.
				// Attribute 19 is never dotted.
				if(CLayerTile_nImg[sy][sx] != 255
					|| (
							!(nAttr < 20 || nAttr >= 60 )
						&& nAttrBak != 60
						)
				){
					if(nAttr >= 20){
						setColor(0xFC, 0xB0, 0x02);
					}else{
						setColor(81, 77, 95);
					}
					if(nAttr != 19)
						fillRect(x, y, 2, 2);
				}
				nAttrBak = nAttr;
				x+=2;
			}while(++sx < w);
			y+=2;
		}while(++sy < h);		
		
		
		
		// A second pass draws the markers over all dots, so tiles drawn later cannot cover them.
		sy = m_pMenu.miniY;
		y = oy;
		do{			
			x = ox;
			sx = m_pMenu.miniX;
			do{
				
				nAttr = CLayerTile_nAttr[sy][sx];
				nAttr &= 0x3f;
				if(nAttr == 51)
				{
					Sprite_drawSprite(pSpr, pPal, 7, 0, x, y + 1);
				}else 
				if(nAttr >= 55
						&& nAttr <= 58
				)
				{
					Sprite_drawSprite(pSpr, pPal, 10, 0, x, y + 1);
				}
				
				// Hero position is shifted by 4 to get tile indices, so there are 16 units per
				// tile.
				if(sx == (s_hero.nX >> 4) 
					&& sy == (s_hero.nY >> 4))
				{
					bHero = true;
					hx = x;
					hy = y + 1;
				}
				
				x+=2;
			}while(++sx < w);
			y+=2;
		}while(++sy < h);
		
		// The hero is drawn last so no marker covers it.
		if(bHero)
			Sprite_drawSprite(pSpr, pPal, 9, 0, hx, hy + 1);
		
		// Arrows appear only where more map lies past the 80x40 view.
		if(m_pMenu.miniX > 0) {
			Sprite_drawSprite(pSpr, pPal, 11, m_pMenu.nMenu6, ox, oy + (oh >> 1));
		}
		if(m_pMenu.miniX < nTileW - 80) {
			Sprite_drawSprite(pSpr, pPal, 12, m_pMenu.nMenu6, ox + ow, oy + (oh >> 1));
		}
		if(m_pMenu.miniY > 0) {
			Sprite_drawSprite(pSpr, pPal, 13, m_pMenu.nMenu6, ox + (ow >> 1), oy);
		}
		if(m_pMenu.miniY< nTileH - 40) {
			Sprite_drawSprite(pSpr, pPal, 14, m_pMenu.nMenu6, ox + (ow >> 1), oy + oh);
		}		
		
		// The shared animation counter cycles 0..15 and feeds the arrow frames.
		if(++m_pMenu.nMenu6 > 15) {
			m_pMenu.nMenu6 = 0;
		}
		
		setClipNormal();
	}
	
	static void Map_drawWorldMap()
	{
		ASprite pSpr = m_pHero.pSprShadow;
		int pPal = 7;
		
		byte[] pData = m_pHero.pWorldMap;
		
		int[] nMap = pQuest[Status.m_pQuest[m_pMenu.key13][m_pMenu.nMenu3].m_nQuestNum].m_nMap;
			
		int w = 160;
		int h = 130;
		
		int x = (nLCDW - w) >> 1;
		int y = ((nLCDH - h) >> 1) + 9;
		
		int[] qx = new int[6];
		int[] qy = new int[6];
		int nq = 0;	
		
		// World map data holds the width at [0] and the height at [1], then one byte per cell row
		// by row from index 2. Map numbers stored there are one-based, hence the decrement below.
		int nCurrMap = pData[(m_pMenu.worldX + 2) + m_pMenu.worldY * pData[0]];
		
		nCurrMap -= 1;
		
		boolean bLeft = false;
		boolean bRight = false;
		
		boolean bUp = false;
		boolean bDown = false;
		
		m_pMenu.bRefresh = true;
		
		
		int n = 0;
		
		int nAni = 0;
		
		// With nMenu4 at 13 the frame grows by 13 px below for a text line and marker, and moves
		// up 8 px.
		if(m_pMenu.nMenu4 == 13){
			y -= 8;
			n = 13;
		}
		
		int alpha;
		
		if(m_pMenu.nMenu1 == 12){
			alpha = 1;
		}else{
			alpha = 4;
		}
				
		fillRectAlpha(x, y, w, h, 0, 0, 0, alpha);
		
		setColor(0x30, 0x55, 0xAD);
		fillRect(x - 2, y - 24, 164, 24);
		fillRect(x - 2, y + h, 164, n + 5);
		
		fillRect(x - 5, y - 21, 5, h + n + 23);
		fillRect(x + w, y - 21, 5, h + n + 23);
		
		if(m_pMenu.nMenu4 == 13){
			drawString(m_pMenu.m_pStr[232], x + 22, y + h + 3, 0);
			Sprite_drawSprite(m_pMenu.m_pSprMain, pPal, 29, 0, x + 10, y + h + 16);
		}
		
		
		setColor(0xFF, 0xFF, 0xFF);
		fillRect(x +2, y - 21, 156, 18);
		fillRect(x, y - 19, 2, 14);
		fillRect(x + w - 2, y - 19, 2, 14);
		
		
		String pStr = pMap[nCurrMap].name;
		
		int skip = String_getWidth(pStr);
		
		drawString(pStr, x + (80 - (skip>>1)), y-17, 0, PIC_FONT_SMALL, 0);
		
		Sprite_drawSprite(pSpr, pPal, 6, 0, x + 160 - 16, y - 18);
		Sprite_drawSprite(pSpr, pPal, 15, 0, x + 4, y - 20);
		
		setClip(x, y, w, h);
		
		
		int ox = x;
		int oy = y;
		
		
		// The view keeps the cursor 80 px from the left and 65 px from the top, and stops
		// scrolling near an edge. A map 20 cells wide gives i = 280 - 80 = 200, so cursor columns
		// 0..5 pin the left edge and 15 on pin the right edge.
		int i = (pData[0] * 14) - 80;
		int j = w >> 1;
		x = m_pMenu.worldX * 14;
		
		if(x < j) {
			x = ox + 13;
			bRight = true;
		}else if(x > i) {
			x = ox - i + 80;
			bLeft = true;
		}else {
			x = ox - (x - 80);
			bRight = true;
			// In the middle both arrows are shown, since more map lies on each side.
			bLeft = bRight;
		}
		
		
		
		i = (pData[1] * 14) - 65;
		j = h >> 1;
		y = m_pMenu.worldY * 14;
		
		if(y < j) {
			y = oy + 13;
			bDown = true;
		}else if(y > i) {
			y = oy - i + 65;
			bUp = true;
		}else {
			y = oy - (y - 65);
			bDown = true;
			bUp = bDown;
		}
		
		// From here ox and oy hold the scrolled position of cell (0,0), not the frame corner. The
		// frame corner is recomputed before the arrows are drawn.
		ox = x;
		oy = y;
		
		skip = 2;
		
		j = 0;
		int nFrame = m_pMenu.nMenu6 & 1;
		do
		{			
			
			i = 0;
			x = ox;
			do
			{
				
				
					
				if(pData[skip] != 0)
				{
					
					// Quest targets are matched only on even cells. nMap lists up to six map codes
					// and ends at the first zero.
					if(m_pMenu.nMenu4 == 13
						&& (i & 1) == 0
						&& (j & 1) == 0
					){
						int nMapCode = pData[(i + 2) + (pData[0] * j)];
						for(int k = 0; k < 6; k++){
							if(nMap[k] == 0){
								break;
							}
							if(nMapCode == nMap[k]){
								qx[nq] = x;
								qy[nq] = y;
								nq++;
								break;
							}
						}						
					}
					
					
					// The cursor cell only picks its animation here. It is drawn after the loop so
					// it lies above every cell.
					if(i == m_pMenu.worldX
						&&	j == m_pMenu.worldY	
					) /* 인물아이콘*/
					{
						if(pData[skip] == 2){
							nAni = 17;
						}else if(pData[skip] == 23){
							nAni = 19;
						}else if(pData[skip] == 61){
							nAni = 21;
						}else if(pData[skip] == 68){
							nAni = 23;
						}else{
							nAni = 24;
						}
					}else
					if((i & 1) == 0
						&&	(j & 1) == 0
					) /* 도시 타일 아이콘 */
					{
						
					
						// Cells with even column and row are towns; the other cells are path tiles
						// between them.
						if(pData[skip] == 2){
							n = 16;
						}else
						if(pData[skip] == 23){
							n = 18;
						}else
						if(pData[skip] == 61){
							n = 20;
						}else
						if(pData[skip] == 68){
							n = 22;
						}else{
							n = 25;
						}
						Sprite_drawSprite(pSpr, pPal, n, 0, x, y);
					}else
					/* 맵 타일 아이콘 */
					if(pData[skip]	== 3)
					{
						Sprite_drawSprite(pSpr, pPal, 29, 0, x, y + 14);
						Sprite_drawSprite(pSpr, pPal, 27, 0, x, y);
					}
					else
					{
						// Other path codes map to sprite frames offset by 26.
						Sprite_drawSprite(pSpr, pPal, pData[skip] + 26, 0, x, y);
					}
					
				}
					
				x += 14;
				skip++;
			}
			while(++i < pData[0]);
			y+=14;
		}while(++j < pData[1]);
		
		Sprite_drawSprite(pSpr, pPal, nAni, nFrame, ox + (m_pMenu.worldX * 14), oy + (m_pMenu.worldY * 14));
		
		for(i = 0; i<nq; i++)
		{	
			Sprite_drawSprite(m_pMenu.m_pSprMain, pPal, 29, 0, qx[i] , qy[i]);
		}
		
		// Reset to the fixed frame corner, because the arrows follow the window and not the
		// scrolled grid.
		x = (nLCDW - w) >> 1;
		y = ((nLCDH - h) >> 1) + 9;
		
		if(m_pMenu.nMenu1 != 12) {
			y += 33;
		}
		if(m_pMenu.nMenu4 == 13){
			y -= 8;
		}
		
		
		if(bLeft)
			Sprite_drawSprite(pSpr, pPal, 11, m_pMenu.nMenu6, x, y + 65);
		
		if(bRight)
			Sprite_drawSprite(pSpr, pPal, 12, m_pMenu.nMenu6, x + w - 1, y + 65);
		
		if(bUp)
			Sprite_drawSprite(pSpr, pPal, 13, m_pMenu.nMenu6, x + 80, y);
		
		if(bDown)
			Sprite_drawSprite(pSpr, pPal, 14, m_pMenu.nMenu6, x + 80, y + h - 1);
		
		
		if(++m_pMenu.nMenu6 > 15) {
			m_pMenu.nMenu6 = 0;
		}
		
		setClipNormal();
	}
	
	
	private static void LoadPicFonts(int iFont) {
		// The index is relative to the smallest font, and it also indexes PIC_FONTS_FILENAME and
		// CHAR_H_SC.
		int i = iFont - PIC_FONT_SMALL;
		if(PIC_FONTS > i){
			InputStream is = null;
			try {
				is = Util.GetResourceAsStream(PIC_FONTS_FILENAME[i]);
				// The whole file is read in one call, sized by available().
				int fileLen = is.available();
				byte[] fontData = new byte[fileLen];
				is.read(fontData);
				
				s_picFonts[i] = new PicFont();
				s_picFonts[i].load(fontData);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}
		}
		
		// Line height is glyph size plus 2 px of spacing, the same as drawText uses.
		CHAR_H_SC[i] = (byte)(s_picFonts[cGame.getPicFonts(i)].fontSize() + 2);
	}

	/**
	 * An out-of-range font id is clamped to the nearest valid one, e.g. -1 becomes 0.
	 */
	public static final int getPicFonts(int fontId) {
		if (fontId < 0)
			fontId = 0;
		else if (fontId >= cGame.PIC_FONTS)
			fontId = cGame.PIC_FONTS - 1;

		return fontId;
	}
	
	static final byte getCHAR_H(int font) {
		
		
		return CHAR_H_SC[font];
	}
	
	private static final void drawText(String str, int x, int y, int anchor, int font, int pal) {
		drawText(s_g, str, 0, str.length(), x, y, anchor, font, pal);
	}
	
	public static void drawText(Graphics g, String str, int start, int end, int x, int y, int anchor, int font, int pal) {
		int iFont = getPicFonts(font);

		s_picFonts[iFont].setColor(pal);

		drawText(g, str, start, end, x, y, anchor, font);
	}
	public static void drawText(Graphics g, String str, int start, int end, int x, int y, int anchor, int font) {
		int iFont = getPicFonts(font);
		
		int fontH = s_picFonts[iFont].fontSize() + 2;

		int str_h = fontH;
		int str_m_h = fontH - 1;

		int str_w = getImageStringLen_sc(str.substring(start, end), iFont);
		
		_last_text_len = str_w;
		
		// anchor bits: 8 right, 1 horizontal centre, 0x20 bottom, 2 vertical centre
		if ((anchor & 8) != 0)
			x -= str_w;
		else if ((anchor & 1) != 0)
			x -= str_w >> 1;

		if ((anchor & 0x20) != 0)
			y -= str_h;
		else if ((anchor & 2) != 0)
			y -= str_m_h >> 1;

		for (int i = start; i < end; i++) {
			char ch = str.charAt(i);

			if (ch == '\n') {
				// line breaks are not drawn
			} else if (ch == '\\') {
				// A backslash takes the next character as a palette digit 0..7 and consumes it.
				// Any other value leaves the colour unchanged.
				int setpal = str.charAt(++i) - '0';
				if (setpal < 8)
					s_picFonts[iFont].setColor(setpal);
			} else if (ch == ' ') {
				x += CHAR_W_FIX_SC[iFont];
			} else {
				s_picFonts[iFont].drawChar(g, ch, x, y);
				x += s_picFonts[iFont].charWidth(ch) + 2;
			}

		}

	}

	private static int getCharOffset_sc(char ch) {
		int index = 0;
		index = s_picFonts[0].charIndex(ch);
		return index;
	}

	/**
	 * 이미지폰트의 문자열 길이를 구한다.
	 */
	private static int getImageStringLen_sc(String str, int type) {
		int len = 0;

		int strlen = str.length();

		int iFont = getPicFonts(type);

		for (int i = 0; i < strlen; i++) {

			char ch = str.charAt(i);

			// Measurement must follow drawText's spacing: escapes take no width, and each glyph
			// adds a 2 px gap.
			if (ch == '\\') {
				i++;
			} else if (ch == ' ' || ch == '^' || ch == '|' || ch == '~' || ch == '$') {
				int charWidth = CHAR_W_FIX_SC[iFont];
				len += charWidth;
			} else {
				len += s_picFonts[iFont].charWidth(ch) + 2;
			}

		}

		return len;
	}

	private static final int getFrameWidth_sc(int font, char ch) {
		int iFont = getPicFonts(font);

		return s_picFonts[iFont].charWidth(ch);
	}
	
	private static final int getImageStringLen(String str, int type) {
		return getImageStringLen_sc(str,  type);
	}
	
	
	void Layer_InitUI()
	{

		CLayerUI_pImg = Image_createImage("ui.bm");
		// The UI image is centred horizontally on LCDW.
		CLayerUI_nX = (LCDW - CLayerUI_pImg.getWidth()) >> 1;
		CLayerUI_nY = 0;
		
		
		
		CLayerUI_nStrItem = 0;
		CLayerUI_nStrCount = 0;
		CLayerUI_nStrIndex = 0;
		CLayerUI_nStr = 0;
		
		CLayerUI_nItemColor = new short[10];

		CLayerUI_nCount = new int[11];
		CLayerUI_pString = new String[10];
		
		CLayerUI_pImgFace = Image_createImagePal("ui_face00.bm", 8);
		
		int[] is = {6, 2};
		// Same as new int[6][2].
		CLayerUI_nBuf = (int[][])Array.newInstance(int.class, is);
	}
	
	static void drawNumberUI(Image pImg, int x, int y, int num, int nArray)
	{
		final int NHEIGHT = 7;
		final int NW = 6;
		int dx = NW;
		int sx = 183;
		int sy = 40;
		
		int n;
		int dec;	
		
		// Finds the digit count and the top power of ten. For example, 345 gives n = 3 and dec =
		// 100.
		if(num > 99999999){
			n = 9;
			dec = 100000000;
		}else if(num > 9999999) {
			n = 8;
			dec = 10000000;
		}else if(num > 999999){
			n = 7;
			dec = 1000000;
		}else if(num > 99999){
			n = 6;
			dec = 100000;
		}else if(num > 9999){
			n = 5;
			dec = 10000;
		}else if(num > 999){
			n = 4;
			dec = 1000;
		}else if(num > 99){
			n = 3;
			dec = 100;
		}else if(num > 9){
			n = 2;
			dec = 10;
		}else{
			n = 1;
			dec = 1;
		}
		
		// nArray 1 puts the last digit at x, and 2 centres the digits. With 345 and mode 1, x
		// moves left by 12.
		if(nArray == 1) {
			x -= (n-1) * (dx);
		}else if(nArray == 2) {
			x -= ((n-1) * dx) >> 1;
		}
		
		int num2;
		do
		{
			num2 = (int)(num / dec);			
			// Digit glyphs are 5 px wide and lie side by side from x 183 in the image. Each digit
			// advances 6 px.
			drawRegion(pImg, x, y, NW - 1, NHEIGHT, sx + (num2 * (NW - 1)), sy, 0);
			num -= (num2 * dec);
			dec /= 10;
			x += dx;
			
		}while(dec > 0);
		
	}
	
	
	static void Layer_drawUIFace(int x, int y, boolean bLevel)
	{
		
		Image pImg = CLayerUI_pImg;
		
		
				
		if(bLevel) {
			drawRegion(pImg, x + 2, y + 26, 44, 12, 196, 49, 0);
		}
		
		
		int n = s_hero.nClass;
		// Class 0 has no icon; class n uses the 15 px column n-1.
		if(n != 0)
			drawRegion(pImg, x, y + 23, 15, 15, (n - 1) * 15, 46, 0);
		
		n = m_pStatus.m_nLevel;
		drawNumberUI(pImg, x + 28, y + 29, n, 0);
		
		pImg = CLayerUI_pImgFace;
		
		// The face image's bottom edge is placed at y + 26.
		drawImage(pImg, x, y + 26 - CLayerUI_pImgFace.getHeight(), 0);
		
	}
	
	
	void Layer_drawUI1(boolean bView)
	{
		
		int x = 0;
		int y = CLayerUI_nY;
		
		Image pImg = CLayerUI_pImg;
		
		int dx = nLCDW - pImg.getWidth();
		int tx  = 49;
		// The middle strip is tiled in 37 px pieces. The end caps drawn next cover any overhang.
		do
		{
			drawRegion(pImg, tx, y, 37, 0, 49, 0, 0);
			tx += 37;
		}while(tx < nLCDW - 123);
		
		drawRegion(pImg, x, y, 49, 0, 0, 0, 0); //왼쪽 시작 부분
		drawRegion(pImg, nLCDW - 123, y, 123, 0, 117, 0, 0); //오른쪽 끝 부분
		
		
		int i, j, m, n;
		
		
		if(bView)
		{
			j = 114;
			// The monster HP bar is up to 114 px long and is drawn leftwards from tx. For example,
			// 30 of 60 HP gives 57 px.
			m = j * (CLayerUI_nMonHP1) / CLayerUI_nMonHP2;
			
			
			if(m != 0)
			{
				tx = x + dx + 237;
				int ty = y + 3; 
				drawRegion(pImg, tx, ty, 1, 3, 72, 46, 0);
				
				
				for(i = 1; i < m - 2; i++)
					drawRegion(pImg, tx - i, ty, 1, 3, 71, 46, 0);
				
				i = 5;
				
				if(i > m)
					i = m;
				
				if(i != 0)
					drawRegion(pImg, tx - m, ty, i, 3, 45, 46, 0);
			}
			
		}
		
		
		
		
		// hp
		
		x += 48;
		y += 8;
		
		// Bars are dx + 70 px long at full value, and always full in stage mode. With dx + 70 =
		// 140 and 50 of 100 HP, m is 70.
		m = dx + 70;
		
		if(m_pMenu.bStage)
		{
			n = m;
		}else{
			n = m_pStatus.m_pStat[0].cStat;
			m = n * m / m_pStatus.getTotalHP();
		}
		
		
		// Each bar is a 1 px left cap, 1 px body columns and a right cap of up to 6 px, shortened
		// for very short bars.
		if(m != 0)
		{
			j = 0;
			
			i = j * 23;
			
			
			
			drawRegion(pImg, x, y, 1, 6, i, 0, 0);
			
			for(i = 1; i < m - 2; i++)
				drawRegion(pImg, i + 48, y, 1, 6, 1, 0, 0);
			
			i = 6;
			
			if(i > m)
				i = m;
			
			if(i != 0)
				drawRegion(pImg, (m + 49 - i), y, i, 6, 23 - i, 0, 0);
		}
		
		
		// sp
		
		m = dx + 70;
		
		
		
		if(m_pMenu.bStage)
		{
			n = m;
		}else{
			n = m_pStatus.m_pStat[1].cStat;
			m = n * m / m_pStatus.getTotalSP();
		}
		
		y += 11;
		
		
		if(m != 0)
		{
			drawRegion(pImg, x, y, 1, 6, 92, 0, 0);
			
			for(i = 1; i < m - 2; i++)
				drawRegion(pImg, i + 48, y, 1, 6, 93, 0, 0);
			
			i = 6;
			
			if(i > m)
				i = m;
			
			if(i != 0)
				drawRegion(pImg, (m + 49 - i), y, i, 6, 115 - i, 0, 0);
		}
		
		
		// exp 
		
		m = dx + 70;
		
		
		
		if(m_pMenu.bStage)
		{
			n = m;
		}else{
			n = m_pStatus.m_nExp[1];
			m = n * m / m_pStatus.m_nExp[2];
		}
		
		
		y += 11;
		
		
		
		if(m != 0)
		{
			drawRegion(pImg, x, y, 1, 6, 115, 0, 0);
			
			for(i = 1; i < m - 2; i++)
				drawRegion(pImg, i + 48, y, 1, 6, 116, 0, 0);
			
			i = 6;
			
			if(i > m)
				i = m;
			
			if(i != 0)
				drawRegion(pImg, (m + 49 - i), y, i, 6, 138 - i, 0, 0);
		}
		
		x =  50;
		
		
		y = 0;
		
		y += CLayerUI_nY;
		
		
		y += 5;
		drawRegion(pImg, x, y, 15, 7, 138, 0, 0);
		y += 11;
		drawRegion(pImg, x, y, 15, 7, 153, 0, 0);
		y += 11;
		drawRegion(pImg, x, y, 15, 7, 168, 0, 0);
		
		
		
		// The skill point notice blinks: it shows for 8 of every 16 ticks.
		if(Status.m_nSkillPoint != 0 && ((nMainTimer & 0xf) < 8))
			drawRegion(pImg, 51, y - 35, 42, 9, 49, 52, 0);
		
	}
}
