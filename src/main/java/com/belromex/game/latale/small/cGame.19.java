package com.belromex.game.latale.small;

import java.io.InputStream;

// This file is an excerpt of one large class. It holds the minimap and world map drawing,
// the picture font loading and text drawing helpers, and the UI layer setup. The members
// below are declared in other parts of the class and are used here:
//   public static int PIC_FONT_BIG
//   static void switchState(int state)
//   static Image Image_createImage(String name)
//   static Image Image_createImagePal(String name, int nPal)
//   static final void setClip(int x, int y, int w, int h)
//   static final void setClipNormal()
//   static final void fillRect(int x, int y, int w, int h)
//   static final void setColor(int r, int g, int b)
//   static final void fillRectAlpha(int x, int y, int w, int h, int red, int green, int blue, int alpha)
//   static final void Sprite_drawSprite(ASprite spr, int pal, int nAction, int nFrame, int mx, int my)
//   static final int String_getWidth(String str)
//   static final void drawString(String str, int x, int y, int anchor)
//   static final void drawString(String str, int x, int y, int anchor, int font, int color)
public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID,
        INet, IAnimationID {
	public static final String[] PIC_FONTS_FILENAME = new String[] { "FL12", "FL24"};
	
	public static int PIC_FONT_SMALL = 0;
	/**
	 * Font ids run from 0 to PIC_FONT_BIG.
	 */
	public static int PIC_FONTS = PIC_FONT_BIG + 1;
	public static PicFont[] s_picFonts= new PicFont[PIC_FONTS];
	static byte[] CHAR_H_SC = new byte[3];
	static final byte[] CHAR_W_FIX_SC = new byte[] {4, 4, 4};


	static int _last_text_len;

	public static int nTileW, nTileH;
	static int nMapCurr;
	
	static boolean bPopup;
	public static int nLCDW, nLCDH, LCDW;
	public static Graphics s_g;
	static Menu m_pMenu;
	public static Hero s_hero;
	public static Hero m_pHero;
	static short[][] CLayerTile_nAttr;
	static short[][] CLayerTile_nImg;
	static Item[] pMap;
	static Item[] pQuest;
	static Image CLayerUI_pImg;
	static Image CLayerUI_pImgFace;
	static int CLayerUI_nX, CLayerUI_nY;
	static int CLayerUI_nStrItem;
	static int CLayerUI_nStrCount;
	static int CLayerUI_nStrIndex;
	static int CLayerUI_nStr;
	static short[] CLayerUI_nItemColor;
	static int[] CLayerUI_nCount;
	static String[] CLayerUI_pString;
	static int[][] CLayerUI_nBuf;

	static void Map_keyProcMiniMap()
	{
		Menu pMenu = m_pMenu;

		if (pMenu.nMenu1 == 12 && pMenu.nMenu4 != 13)
		{
			if (!TSystem.IsTouchKeyRelease(117))
			{
				if (TSystem.IsKeyRelease(32768))
				{
					bPopup = false;
					switchState(6);
				}
				else if (TSystem.IsKeyRelease(1048608))
				{
					pMenu.bRefresh = true;
					// This flips nMenu2 between 0 and 1, switching between tile scrolling and
					// world-map stepping below, and restarts the arrow frame.
					pMenu.nMenu2 = (pMenu.nMenu2 + 1) & 1;
					pMenu.nMenu6 = 0;
				}
			}
		}
		else if (TSystem.IsKeyRelease(32768))
		{
			// This branch returns before any scroll handling.
			pMenu.nMenu1 = 4;
			pMenu.nMenu6 = 0;
			pMenu.nMenu4 = 0;
			TSystem.setCurScreen(14);
			return;
		}

		if (pMenu.nMenu2 == 0)
		{
			// Held keys scroll 3 tiles per frame, clamped at both edges.
			if (TSystem.IsKeyHoldRelease(262160))
			{
				pMenu.miniX  -= 3;
				if (pMenu.miniX < 0)
					pMenu.miniX = 0;
			}
			else if (TSystem.IsKeyHoldRelease(524352))
			{
				// The view is 80 tiles wide, so it scrolls right only on a map at least that wide.
				// For example, nTileW 100 lets miniX reach 20.
				if (nTileW >= 80) {
					pMenu.miniX  += 3;
					if (pMenu.miniX > nTileW - 80)
						pMenu.miniX = nTileW - 80;
				}
			}
			else if (TSystem.IsKeyHoldRelease(65540))
			{
				pMenu.miniY  -= 3;
				if (pMenu.miniY < 0)
					pMenu.miniY = 0;
			}
			else if (TSystem.IsKeyHoldRelease(131328))
			{
				if (nTileH >= 40) {
					pMenu.miniY += 3;
					if (pMenu.miniY > nTileH - 40)
						pMenu.miniY = nTileH - 40;
				}

			}
		}
		else
		{
			byte[] pData = m_pHero.pWorldMap;
			int w = m_pHero.pWorldMap[0];
			int h = m_pHero.pWorldMap[1];
			int x = pMenu.worldX;
			int y = pMenu.worldY;
			// The world map bytes hold the width at index 0 and the height at index 1, then the
			// cells row by row from index 2. For example, with w = 9, cell (3, 2) is at 2 + 3 + 18
			// = 23.
			int n = pMenu.worldY * w;

			if (TSystem.IsKeyRelease(262160))
			{
				// The cursor moves two cells at a time, so map nodes sit on even cells and links
				// on the odd cells between them. A horizontal step needs 2 in the link cell, and a
				// vertical step needs 1. Left and down also need a non-zero target cell.
				if (x > 1 && pData[2 + x - 1 + n] == 2 && pData[2 + x - 2 + n] != 0)
					pMenu.worldX -= 2;
			}
			else if (TSystem.IsKeyRelease(524352))
			{
				if (x < w - 2 && pData[2 + x + 1 + n] == 2)
					pMenu.worldX += 2;
			}
			else if (TSystem.IsKeyRelease(65540))
			{
				if (y > 1 && pData[2 + x + n - w] == 1)
					pMenu.worldY -= 2;
			}
			else if (TSystem.IsKeyRelease(131328))
			{
				if (y < h - 2 && pData[2 + x + n + w] == 1 && pData[2 + x + n + (w << 1)] != 0)
					pMenu.worldY += 2;
			}
		}
	}

	static void Map_drawMiniMap()
	{
		ASprite pSpr = m_pHero.pSprShadow;
		int pPal = 7;
		int nAttr;
		int nAttrBak = 0;
		int w = 160;
		int h = 80;
		int x, y;
		int sx, sy;
		int hx = 0, hy = 0;
		boolean bHero = false;
		x = (nLCDW - w) >> 1;
		y = ((nLCDH - h) >> 1) + 9;
		// Each tile is a 2x2 square, so 80x40 tiles fill 160x80. A shorter map shrinks the box and
		// centres it; for example, nTileH 30 gives h 60 and y moves down by 10.
		int oh = nTileH << 1;
		if (oh < h) {
			h = oh;
			y += (80 - oh) >> 1;
		}

		cGame.setColor(48, 85, 173);
		cGame.fillRect(x, y, w, h);
		cGame.setColor(48, 85, 173);
		cGame.fillRect(x - 2, y - 24, 164, 24);
		cGame.fillRect(x - 2, y + h, 164, 5);
		cGame.fillRect(x - 5, y - 21, 5, h+23);
		cGame.fillRect(x + w, y - 21, 5, h+23);
		cGame.setColor(255, 255, 255);
		cGame.fillRect(x + 2, y - 21, 156, 18);
		cGame.fillRect(x, y - 19, 2, 14);
		cGame.fillRect(x + w - 2, y - 19, 2, 14);
		String pStr = pMap[nMapCurr - 1].name;
		int ox;
		ox = String_getWidth(pStr);
		drawString(pStr, x + 80 - (ox >> 1), y - 18, 0, PIC_FONT_SMALL, 0);
		cGame.Sprite_drawSprite(pSpr, pPal, 6, 0, x + 160 - 16, y - 18);
		cGame.Sprite_drawSprite(pSpr, pPal, 15, 0, x + 4, y - 20);

		// The clip is set before the width narrows, so it spans the full 162 px frame.
		cGame.setClip(x - 1, y - 1, 162, h + 2);

		int ow = nTileW << 1;
		if (ow < w) {
			w = ow;
			x += ((160 - ow) >> 1);
		}

		ox = x;
		int oy = y;
		ow = w;
		int oi = ow >> 1;
		oh = h;
		int oj = oh >> 1;
		cGame.setColor(0, 0, 0);
		cGame.fillRect(ox - 1, oy - 1, ow + 2, oh + 2);
		// w and h are now the exclusive end tiles of the view, capped at the map size.
		w = m_pMenu.miniX + 80;
		h = m_pMenu.miniY + 40;
		if (w > nTileW)
			w = nTileW;
		if (h > nTileH)
			h = nTileH;

		for (sy = m_pMenu.miniY; sy < h; sy++, y += 2)
		{
			for (x = ox, sx = m_pMenu.miniX; sx < w; sx++, x += 2)
			{
				nAttr = CLayerTile_nAttr[sy][sx] & 0x3f;

				// A tile is filled if it has an image (not 255), or if its attribute is in 20..59
				// and the tile before was not 60. nAttrBak is not reset at each row start, so the
				// last tile of one row affects the first tile of the next. Attribute 19 is never
				// filled.
				if (CLayerTile_nImg[sy][sx] != 255 || ((nAttr >= 20 && nAttr < 60) && nAttrBak != 60))
				{
					if (nAttr >= 20)
						cGame.setColor(252, 176, 2);
					else
						cGame.setColor(81, 77, 95);
					if (nAttr != 19)
					cGame.fillRect(x, y, 2, 2);
				}

				nAttrBak = nAttr;
			}
		}

		y = oy;
		// This second pass draws the markers over every filled square. The hero position in pixels
		// >> 4 gives its tile; for example, nX 100 is tile 6.
		for (sy = m_pMenu.miniY; sy < h; sy++, y += 2)
		{
			for (x = ox, sx = m_pMenu.miniX; sx < w; sx++, x += 2)
			{
				nAttr = CLayerTile_nAttr[sy][sx] & 0x3f;

				if (nAttr == 51)
                    cGame.Sprite_drawSprite(pSpr, pPal, 7, 0, x, y + 1);
				else if (nAttr >= 55 && nAttr <= 58)
                    cGame.Sprite_drawSprite(pSpr, pPal, 10, 0, x, y + 1);

				if (sx == (s_hero.nX >> 4) && sy == (s_hero.nY >> 4))
				{
					bHero = true;
					hx = x;
					hy = y + 1;
				}
			}
		}

		// The hero is drawn last so no marker covers it.
		if (bHero)
                    cGame.Sprite_drawSprite(pSpr, pPal, 9, 0, hx, hy + 1);
		if (m_pMenu.miniX > 0)
                    cGame.Sprite_drawSprite(pSpr, pPal, 11, m_pMenu.nMenu6, ox, oy + (oh >> 1));
		if (m_pMenu.miniX < nTileW - 80)
                    cGame.Sprite_drawSprite(pSpr, pPal, 12, m_pMenu.nMenu6, ox + ow, oy + (oh >> 1));
		if (m_pMenu.miniY > 0)
                    cGame.Sprite_drawSprite(pSpr, pPal, 13, m_pMenu.nMenu6, ox + (ow >> 1), oy);
		if (m_pMenu.miniY < nTileH - 40)
                    cGame.Sprite_drawSprite(pSpr, pPal, 14, m_pMenu.nMenu6, ox + (ow >> 1), oy + oh);

		// nMenu6 cycles 0..15 and serves as the arrow animation frame.
		if (++m_pMenu.nMenu6 > 15)
			m_pMenu.nMenu6 = 0;

		cGame.setClipNormal();
	}

	static void Map_drawWorldMap()
	{
		ASprite pSpr = m_pHero.pSprShadow;
		int pPal = 7;
		int nAni = 0;
		byte[] pData = m_pHero.pWorldMap;
		int[] nMap = pQuest[(Status.m_pQuest[m_pMenu.key13][m_pMenu.nMenu3]).m_nQuestNum].m_nMap;
		int w, h;
		int x, y;
		int ox, oy;
		int[] qx = new int[6];
		int[] qy = new int[6];
		int nq = 0;
		int i, j, skip;
		int n = 0;
		// The cell value minus 1 indexes pMap.
		int nCurrMap = pData[2 + m_pMenu.worldX + m_pMenu.worldY * pData[0]] - 1;
		boolean bLeft = false;
		boolean bRight = false;
		boolean bUp = false;
		boolean bDown = false;
		m_pMenu.bRefresh = true;
		w = 160;
		h = 130;
		x = (nLCDW - w) >> 1;
		y = ((nLCDH - h) >> 1) + 9;
		if (m_pMenu.nMenu4 == 13)
		{
			y -= 8;
			n = 13;
		}

		int alpha = m_pMenu.nMenu1 == 12 ? 1 : 4;
		cGame.fillRectAlpha(x, y, w, h, 0, 0, 0, alpha);
		cGame.setColor(48, 85, 173);
		cGame.fillRect(x - 2, y - 24, 164, 24);
		cGame.fillRect(x - 2, y + h, 164, n + 5);
		cGame.fillRect(x - 5, y - 21, 5, n + 153);
		cGame.fillRect(x + w, y - 21, 5, n + 153);

		if (m_pMenu.nMenu4 == 13)
		{
			cGame.drawString(m_pMenu.m_pStr[232],x + 10 + 12, y + h + 3, 0);
			cGame.Sprite_drawSprite(m_pMenu.m_pSprMain, pPal, 29, 0, x + 10, y + h + 16);
		}

		cGame.setColor(255, 255, 255);
		cGame.fillRect(x + 2, y - 21, 156, 18);
		cGame.fillRect(x, y - 19, 2, 14);
		cGame.fillRect(x + w - 2, y - 19, 2, 14);
		String pStr = pMap[nCurrMap].name;
		cGame.drawString(pStr, x + 80 - (String_getWidth(pStr) >> 1), y - 19 + 2, 0, PIC_FONT_SMALL, 0);
		cGame.Sprite_drawSprite(pSpr, pPal, 6, 0, x + 160 - 16, y - 18);
		cGame.Sprite_drawSprite(pSpr, pPal, 15, 0, x + 4, y - 20);
		cGame.setClip(x, y, w, h);
		ox = x;
		oy = y;
		// Each cell is 14 px and the view is 160 wide. Near the left edge the map pins at an
		// offset of 13, and past i it pins to the right edge. Otherwise the cursor is centred at
		// 80 and arrows show on both sides. For example, with width 21, i = 214, and worldX 10
		// gives 140, so the cursor lands at ox + 80.
		i = pData[0] * 14 - 80;
		j = w >> 1;
		x = m_pMenu.worldX * 14;
		if (x < j)
		{
			x = ox + 13;
			bRight = true;
		}
		else if (x > i)
		{
			x = ox - i + 80;
			bLeft = true;
		}
		else
		{
			x = ox - (x - 80);
			bRight = true;
			bLeft = bRight;
		}

		// This is the same rule vertically, with half the height being 65.
		i = pData[1] * 14 - 65;
		j = h >> 1;
		y = m_pMenu.worldY * 14;
		if (y < j)
		{
			y = oy + 13;
			bDown = true;
		}
		else if (y > i)
		{
			y = oy - i + 65;
			bUp = true;
		}
		else
		{
			y = oy - (y - 65);
			bDown = true;
			bUp = bDown;
		}

		// origin of the scrolled map
		ox = x;
		oy = y;
		skip = 2;
		j = 0;
		// The cursor frame alternates between 0 and 1 on each draw.
		int nFrame = m_pMenu.nMenu6 & 1;
		do
		{
			i = 0;
			// skip is never reset per row, so it keeps walking the cells in order and always
			// equals 2 + i + j * width.
			for (x = ox; i < pData[0]; skip++, x += 14, i++)
			{
				if (pData[skip] != 0)
				{
					// In quest mode, node cells whose code is in nMap (at most 6 entries, ending
					// at a 0) get a marker. Each cell is recorded once.
					if (m_pMenu.nMenu4 == 13 && (i & 1) == 0 && (j & 1) == 0)
					{
						int nMapCode = pData[i + 2 + pData[0] * j];
						for (int k = 0; k < 6 && nMap[k] != 0; k++)
						{
							if (nMapCode == nMap[k])
							{
								qx[nq] = x;
								qy[nq] = y;
								nq++;
								break;
							}
						}
					}

					// The cursor cell picks the animated icon and even/even cells pick a node
					// icon. Link cells use sprite value + 26, and value 3 draws two sprites 14 px
					// apart.
					if (i == m_pMenu.worldX && j == m_pMenu.worldY)
					{
						if (pData[skip] == 2)
							nAni = 17;
						else if (pData[skip] == 23)
							nAni = 19;
						else if (pData[skip] == 61)
							nAni = 21;
						else if (pData[skip] == 68)
							nAni = 23;
						else
							nAni = 24;
					}
					else if ((i & 1) == 0 && (j & 1) == 0)
					{
						if (pData[skip] == 2)
							n = 16;
						else if (pData[skip] == 23)
							n = 18;
						else if (pData[skip] == 61)
							n = 20;
						else if (pData[skip] == 68)
							n = 22;
						else
							n = 25;

						cGame.Sprite_drawSprite(pSpr, pPal, n, 0, x, y);
					}
					else
					{
						if (pData[skip] == 3)
						{
							cGame.Sprite_drawSprite(pSpr, pPal, 29, 0, x, y + 14);
							cGame.Sprite_drawSprite(pSpr, pPal, 27, 0, x, y);
						}
						else
							cGame.Sprite_drawSprite(pSpr, pPal, pData[skip] + 26, 0, x, y);
					}
				}
			}

			y += 14;
		} while (++j < pData[1]);

		// The cursor is drawn after the grid and quest markers after the cursor, so each stays on
		// top.
		cGame.Sprite_drawSprite(pSpr, pPal, nAni, nFrame, ox + m_pMenu.worldX * 14, oy + m_pMenu.worldY * 14);

		for (i = 0; i < nq; i++)
                    cGame.Sprite_drawSprite(m_pMenu.m_pSprMain, pPal, 29, 0, qx[i], qy[i]);

		// The arrows use the box origin recomputed: it moves 33 down when nMenu1 is not 12 and 8
		// up in quest mode.
		x = (nLCDW - w) >> 1;
		y = ((nLCDH - h) >> 1) + 9;
		if (m_pMenu.nMenu1 != 12)
			y += 33;
		if (m_pMenu.nMenu4 == 13)
			y -= 8;
		if (bLeft)
                    cGame.Sprite_drawSprite(pSpr, pPal, 11, m_pMenu.nMenu6, x, y + 65);
		if (bRight)
                    cGame.Sprite_drawSprite(pSpr, pPal, 12, m_pMenu.nMenu6, x + w - 1, y + 65);
		if (bUp)
                    cGame.Sprite_drawSprite(pSpr, pPal, 13, m_pMenu.nMenu6, x + 80, y);
		if (bDown)
                    cGame.Sprite_drawSprite(pSpr, pPal, 14, m_pMenu.nMenu6, x + 80, y + h - 1);
		if (++m_pMenu.nMenu6 > 15)
			m_pMenu.nMenu6 = 0;
		cGame.setClipNormal();
	}

		private static void LoadPicFonts(int iFont) {
			// The index is taken relative to PIC_FONT_SMALL.
			iFont = iFont - PIC_FONT_SMALL;
			if (PIC_FONTS > iFont) {
				InputStream is = null;
				try {
					is = Util.GetResourceAsStream(PIC_FONTS_FILENAME[iFont]);
					// The whole resource is read into one buffer sized by available().
					int fileLen = is.available();
					byte[] fontData = new byte[fileLen];
					is.read(fontData);
					s_picFonts[iFont] = new PicFont();
					s_picFonts[iFont].load(fontData);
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
			// The line height is the glyph size plus 2 px, stored per font for getCHAR_H.
			CHAR_H_SC[iFont] = (byte) (1 + 1 + s_picFonts[getPicFonts(iFont)].fontSize());
		}

		/**
		 * This clamps the id into 0..PIC_FONTS-1; for example, -1 becomes 0.
		 */
		public static final int getPicFonts(int fontId) {
			if (fontId < 0) {
				fontId = 0;
			} else if (fontId >= PIC_FONTS) {
				fontId = PIC_FONTS - 1;
			}
			return fontId;
		}

		static final byte getCHAR_H(int font)
		{
			return CHAR_H_SC[font];
		}

		
		private static final void drawText(String str, int x, int y, int anchor, int font, int pal)
		{
			drawText(s_g, str, 0, str.length(), x, y, anchor, font, pal);
		}

		public static void drawText(Graphics g, String str, int st, int end, int x, int y,
				int anchor, int font, int pal) {
			int iFont = getPicFonts(font);
			s_picFonts[iFont].setColor(pal);
			drawText(g, str, st, end, x, y, anchor, font);
		}

		public static void drawText(Graphics g, String str, int st, int end, int x, int y, int anchor,
				int font) {
			int iFont = getPicFonts(font);
			int str_h = 1 + 1 + s_picFonts[iFont].fontSize(), str_m_h = str_h - 1;
			// Only the st..end part is measured, and its width is kept in _last_text_len.
			int str_w = getImageStringLen_sc(str.substring(st, end), iFont);
			_last_text_len = str_w;

			// anchor bits: 8 right, 1 horizontal centre, 0x20 bottom, 2 vertical centre
			if ((anchor & 8) != 0) {
				x -= (str_w);
			} else if ((anchor & 1) != 0) {
				x -= (str_w >> 1);
			}
			if ((anchor & 0x20) != 0) {
				y -= (str_h);
			} else if ((anchor & 2) != 0) {
				// Vertical centring uses the height minus 1: a size of 10 gives str_h 12, so the
				// text moves up 5.
				y -= (str_m_h >> 1);
			}
			char ch = '\0';
			for (int i = st; i < end; i++) {
				ch = str.charAt(i);
				if (ch == '\n') {
					continue;
				} else if (ch == '\\') {
					// a backslash and a digit switch the palette
					i++;
					// The digit is read as its character minus '0'. Both characters are consumed,
					// but only values below 8 change the colour.
					int setPal = str.charAt(i) - 48;
					if (setPal < 8)
						s_picFonts[iFont].setColor(setPal);
					continue;
				} else if (ch == ' ') {
					// A space adds only its fixed width, with no 2 px gap.
					x += CHAR_W_FIX_SC[iFont];
					continue;
				} else {
					s_picFonts[iFont].drawChar(g, ch, x, y);
					// The advance is the glyph width plus 2 px, the same as getImageStringLen_sc,
					// so anchoring matches.
					x += 2 + s_picFonts[iFont].charWidth(ch);
				}
			}
		}

		private static int getCharOffset_sc(char ch) {
			// This always looks up font 0, whatever font is in use.
			int index = s_picFonts[0].charIndex(ch);
			return index;
		}


		private static int getImageStringLen_sc(String str, int type) {
			int len = 0;
			int strlen = str.length();
			int iFont = getPicFonts(type);

			for (int i = 0; i < strlen; i++) {
				char ch = str.charAt(i);
				int charWidth;
				// A backslash and the character after it add no width.
				if (ch == '\\') {
					i++;
				} else if (ch == ' ' || ch == '^' || ch == '|' || ch == '~' || ch == '$') {
					charWidth = CHAR_W_FIX_SC[iFont];
					len += charWidth;
				} else {
					len += 2 + s_picFonts[iFont].charWidth(ch);
				}
			}

			return len;
		}

		private static final int getFrameWidth_sc(int font, char ch) {
			int iFont = getPicFonts(font);
			return s_picFonts[iFont].charWidth(ch);
		}

		private static final int getImageStringLen(String str, int type) {
			return getImageStringLen_sc(str, type);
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
		CLayerUI_nBuf = new int[is[0]][is[1]];
	}

	}
