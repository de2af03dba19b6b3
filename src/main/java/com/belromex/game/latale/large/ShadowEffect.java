/*
 * Adds a one-pixel shadow or outline to a square glyph bitmap: shadow copies the font_size by
 * font_size source pixels into the centre of a shared static buffer two pixels wider and taller,
 * then paints the shadow colour into the neighbours chosen by shadowType. The buffer is created on
 * first use and regrown for a larger font, and the result stays in _shadowBuf until the next call
 * clears it.
 */
package com.belromex.game.latale.large;

class ShadowEffect {
	public static final int SHADOW_DOWNRIGHT = 0;
	public static final int SHADOW_DOWNLEFT = 1;
	public static final int SHADOW_UPLEFT = 2;
	public static final int SHADOW_UPRIGHT = 3;
	public static final int SHADOW_SURROUND = 4;
	public static final int SHADOW_NONE = -1;

	static int _shadowBufferSize;
	static int _shadowBuf[];
	static int _shadowColor = 0xff000000;

	// The buffer keeps a one-pixel border around the glyph for the shadow.
	public static void setupShadowBuffer(int font_size) {
		_shadowBufferSize = font_size + 2;
		_shadowBuf = new int[_shadowBufferSize * _shadowBufferSize];
	}

	public static void shadow(int src_buf[], int font_size, int shadowType) {
		if (_shadowBuf == null)
			setupShadowBuffer(font_size);

		// A smaller font reuses the larger buffer, so rows always step by _shadowBufferSize and
		// callers must read the result with that stride.
		if (_shadowBufferSize < font_size + 2) {
			_shadowBuf = null;
			setupShadowBuffer(font_size);
		}

		for (int i = 0; i < _shadowBuf.length; i++)
			_shadowBuf[i] = 0;

		int line_start = 0;
		// Starts at row 1, column 1: for font_size 8 the buffer is 10 wide and source pixel (0,0)
		// lands at index 11.
		int shadow_line_start = _shadowBufferSize + 1;
		for (int i = 0; i < font_size; i++) {
			for (int j = 0; j < font_size; j++) {
				if (src_buf[line_start + j] != 0) {
					int offset = shadow_line_start + j;
					_shadowBuf[offset] = src_buf[line_start + j];
					// The border keeps neighbours in bounds: for font_size 8 the last pixel sits
					// at 88, and its down-right neighbour 99 is the buffer's last index.
					if (shadowType == SHADOW_SURROUND) {
						setShadowColor(offset -1);
						setShadowColor(offset + 1 );
						setShadowColor(offset - _shadowBufferSize);
						setShadowColor(offset + _shadowBufferSize);
					} else if (shadowType == SHADOW_DOWNRIGHT) {
						setShadowColor(_shadowBufferSize + offset + 1);
					} else if (shadowType == SHADOW_DOWNLEFT) {
						setShadowColor(_shadowBufferSize + offset - 1);
					} else if (shadowType == SHADOW_UPLEFT) {
						setShadowColor(offset - _shadowBufferSize - 1);
					} else if (shadowType == SHADOW_UPRIGHT) {
						setShadowColor(offset - _shadowBufferSize + 1);
					}
				}
			}
			line_start += font_size;
			shadow_line_start += _shadowBufferSize;
		}
	}

	// Colours only pixels that have no alpha yet, so glyph pixels stay.
	static void setShadowColor(int offs) {
		if ((_shadowBuf[offs] & 0xff000000) == 0) {
			_shadowBuf[offs] = _shadowColor;
		}

	}
}
