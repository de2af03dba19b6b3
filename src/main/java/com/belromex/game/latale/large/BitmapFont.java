/*
 * Loads a bitmap font from a byte array and draws its glyphs through a BitmapPainter. load fills a
 * sorted table of char codes, an optional per-glyph width table and fontSize bitmask rows per
 * glyph, then sets ready, which drawChar needs. drawChar finds the glyph by binary search, turns
 * its rows into a texture of opaque and transparent pixels in the colorPalette color chosen by
 * renderLevel, and draws it. Built textures go into a static 100-slot ring shared by every font,
 * keyed by level, size and glyph index. initCache must run before that ring is used, and
 * clearCache recycles the textures and turns caching off again.
 */
package com.belromex.game.latale.large;

final class BitmapFont {
	int renderLevel;
	char[] charCodes;
	int fontSize;
	byte defaultWidth;
	short[] IDX1;
	int[] IDX2;
	byte version;
	boolean fixedWidth;
	byte[] widthTable;
	char lastChar;
	int secondIndex;
	public static int cacheCursor;
	public static int[] cacheKeys;
	public static Texture[] cacheImages;
	public static final int[] colorPalette;
	boolean ready;
	int[] rowBuffer;
	boolean useShortPixels;

	BitmapFont() {
		this.ready = false;
	}

	public static void initCache() {
		BitmapFont.cacheCursor = 0;
		BitmapFont.cacheKeys = new int[100];
		BitmapFont.cacheImages = new Texture[100];
	}

	/**
	 * Binary search over charCodes, which must be sorted ascending. Returns the index, or
	 * -(insertion point + 1) when the char is absent, so any negative result means missing. The
	 * last char and its result are remembered, so the second lookup in getCharWidth skips the
	 * search.
	 */
	private int findCharIndex(final char ch) {
		int idx;
		if (ch != this.lastChar) {
			int i = 0;
			int n = this.charCodes.length - 1;
			while (i <= n) {
				idx = i + n >> 1;
				final char c = this.charCodes[idx];
				if (c < ch) {
					i = idx + 1;
				}
				else if (c > ch) {
					n = idx - 1;
				}
				else {
					this.lastChar = ch;
					this.secondIndex = idx;
					return idx;
				}
			}
			// Example: codes {'A','C'} searched for 'B' end with i = 1, giving -2.
			idx = -(i + 1);
		}
		else {
			idx = this.secondIndex;
		}
		this.lastChar = ch;
		this.secondIndex = idx;
		return idx;
	}

	/**
	 * Expects initCache to have run first. Once cacheKeys is null, drawChar neither looks up nor
	 * stores textures until initCache runs again.
	 */
	public static void clearCache() {
		for (int i = 0; i < 100; ++i) {
			if (BitmapFont.cacheImages[i] != null) {
				BitmapFont.cacheImages[i].recycle();
				BitmapFont.cacheImages[i] = null;
			}
		}
		BitmapFont.cacheCursor = 0;
		BitmapFont.cacheKeys = null;
	}

	/**
	 * U+3002 and U+FF01 take half the font size, e.g. 8 at size 16. Fixed-width fonts give
	 * defaultWidth below U+0100 and fontSize above it. Proportional fonts read widthTable below
	 * U+0100, or 0 for a char not in the font, and fontSize above it.
	 */
	public final int getCharWidth(final char ch) {
		return (ch != '\u3002' && ch != '\uff01') ? (this.fixedWidth ? ((ch < '\u0100') ? this.defaultWidth : this.fontSize) : ((ch < '\u0100') ? ((this.findCharIndex(ch) < 0) ? 0 : this.widthTable[this.findCharIndex(ch)]) : this.fontSize)) : (this.fontSize / 2);
	}

	/**
	 * Levels past the palette clamp to its last index, 7; negative levels are stored as given.
	 */
	public final void setRenderLevel(final int level) {
		if (level >= BitmapFont.colorPalette.length) {
			this.renderLevel = BitmapFont.colorPalette.length - 1;
		}
		else {
			this.renderLevel = level;
		}
	}

	public final void drawChar(final BitmapPainter painter, final char ch, int x, int y) {
		y -= 2;
		if (!this.ready) {
			return;
		}
		int charIdx = this.findCharIndex(ch);
		if (charIdx < 0) {
			return;
		}
		// Each glyph owns fontSize consecutive rows, so this turns the glyph index into the index
		// of its first row.
		charIdx *= this.fontSize;
		final int pixelW = this.fontSize;
		final int pixelH = pixelW;
		try {
			// full-width punctuation is shifted to sit closer to the previous glyph
			if (ch == '\u3002' || ch == '\uff0c' || ch == '\u3001') {
				x -= 3;
				y += 3;
			}
			else if (ch == '\uff01') {
				x -= 3;
			}
			final int cKey = charIdx / this.fontSize;
			int imgIdx = -1;
			if (BitmapFont.cacheKeys != null && BitmapFont.cacheImages != null) {
				// key packs color level, font size and glyph index
				final int key = (this.renderLevel & 0xFF) << 24 | (pixelW & 0xFF) << 16 | (cKey & 0xFFFF);
				// Example: level 2, size 16 and glyph 5 give key 0x02100005; only the low 8, 8 and
				// 16 bits of the three parts count.
				final int[] cacheKeys = BitmapFont.cacheKeys;
				int i = 0;
				while (i < cacheKeys.length) {
					// A matching key whose texture slot is empty is treated as a miss, and the
					// glyph is rebuilt.
					if (cacheKeys[i] == key) {
						imgIdx = i;
						if (imgIdx >= 0 && BitmapFont.cacheImages[imgIdx] == null) {
							imgIdx = -1;
						}
						break;
					}
					else {
						++i;
					}
				}
			}
			if (imgIdx >= 0) {
				painter.drawImage(BitmapFont.cacheImages[imgIdx], x, y, 0);
			}
			else {
				// Set bits take the palette color with full alpha; clear bits stay 0, fully
				// transparent.
				final int rgb = BitmapFont.colorPalette[this.renderLevel] | 0xFF000000;
				int bufPtr = 0;
				for (int row = charIdx; row < pixelW + charIdx; ++row) {
					int rowData = this.useShortPixels ? this.IDX1[row] : this.IDX2[row];
					for (int col = 0; col < pixelW; ++col) {
						// Bit col counts from the least significant bit, so bit 0 is the left
						// column. Example: a row value of 5 lights columns 0 and 2.
						this.rowBuffer[bufPtr + col] = (((1 << col & rowData) != 0x0) ? rgb : 0);
					}
					bufPtr += pixelW;
				}
				// rowBuffer is reused for every glyph and holds fontSize × fontSize pixels.
				final Texture bmp = Texture.createFromPixels(this.rowBuffer, pixelW, pixelH);
				final int storeKey = charIdx / this.fontSize;
				if (BitmapFont.cacheImages != null && BitmapFont.cacheKeys != null) {
					// The cursor advances one slot per new texture and wraps at 100, so an
					// occupied slot has its old texture recycled before reuse.
					final int slot = BitmapFont.cacheCursor;
					if (BitmapFont.cacheImages[slot] != null) {
						BitmapFont.cacheImages[slot].recycle();
						BitmapFont.cacheImages[slot] = null;
					}
					BitmapFont.cacheKeys[slot] = ((this.renderLevel & 0xFF) << 24 | (pixelW & 0xFF) << 16 | (storeKey & 0xFFFF));
					BitmapFont.cacheImages[slot] = bmp;
					BitmapFont.cacheCursor = (BitmapFont.cacheCursor + 1) % 100;
				}
				painter.drawImage(bmp, x, y, 0);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Byte layout: 0 version; bit 0 of byte 1 fixed width; 2–5 big-endian fontSize; 6 default
	 * width; 7–10 big-endian glyph count. Then one width byte per glyph for proportional fonts
	 * only, 2-byte big-endian char codes, and count × fontSize rows of 2 bytes when fontSize is at
	 * most 16, else 4 bytes. Example: proportional, 2 glyphs, size 12 needs 11 + 2 + 4 + 48 = 65
	 * bytes. A short array throws, is printed and leaves ready false.
	 */
	public final void load(final byte[] data) {
		try {
			this.version = data[0];
			this.fixedWidth = ((data[1] & 0x1) != 0x0);
			this.fontSize = ((data[2] & 0xFF) << 24) + ((data[3] & 0xFF) << 16) + ((data[4] & 0xFF) << 8) + (data[5] & 0xFF);
			this.useShortPixels = (this.fontSize <= 16);
			this.defaultWidth = data[6];
			int offset = 11;
			final int charCount = ((data[7] & 0xFF) << 24) + ((data[8] & 0xFF) << 16) + ((data[9] & 0xFF) << 8) + (data[10] & 0xFF);
			if (!this.fixedWidth) {
				this.widthTable = new byte[charCount];
				for (int k = 0; k < charCount; ++k) {
					this.widthTable[k] = data[offset];
					++offset;
				}
			}
			System.out.println("version=0x" + Integer.toHexString(this.version) + ",fontSize=" + this.fontSize + ",charCount=" + charCount);
			this.charCodes = new char[charCount];
			for (int k = 0; k < charCount; ++k) {
				this.charCodes[k] = (char)(((data[offset] & 0xFF) << 8) + (data[offset + 1] & 0xFF));
				offset += 2;
			}
			final int pixelTotal = charCount * this.fontSize;
			if (this.useShortPixels) {
				this.IDX1 = new short[pixelTotal];
			}
			else {
				this.IDX2 = new int[pixelTotal];
			}
			for (int k = 0; k < pixelTotal; ++k) {
				if (this.useShortPixels) {
					this.IDX1[k] = (short)(((data[offset] & 0xFF) << 8) + (data[offset + 1] & 0xFF));
					++offset;
					++offset;
				}
				else {
					this.IDX2[k] = (((data[offset] & 0xFF) << 24) + ((data[offset + 1] & 0xFF) << 16) + ((data[offset + 2] & 0xFF) << 8) + (data[offset + 3] & 0xFF));
					offset += 4;
				}
			}
			this.rowBuffer = new int[this.fontSize * this.fontSize];
			this.ready = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int getFontSize() {
		return this.fontSize;
	}

	static {
		// Eight RGB colors with no alpha byte, indexed by renderLevel.
		colorPalette = new int[] {0, 16777215, 16712704, 16742400, 16443231, 2260489, 65257, 10987431};
	}
}
