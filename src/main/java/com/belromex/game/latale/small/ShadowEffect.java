/*
 * Adds a one-pixel shadow or outline to a square glyph bitmap. shadow copies the size×size ARGB
 * input into a shared static buffer one pixel in from each edge, then colors neighboring cells
 * chosen by shadowType. Callers read the result from _shadowBuf.
 */
package com.belromex.game.latale.small;

import android.graphics.Color;

class ShadowEffect {
	public static final int SHADOW_DOWNRIGHT = 0;
	public static final int SHADOW_DOWNLEFT = 1;
	public static final int SHADOW_UPLEFT = 2;
	public static final int SHADOW_UPRIGHT = 3;
	public static final int SHADOW_SURROUND = 4;
	public static final int SHADOW_NONE = -1;

	/**
	 * This is the row stride and side length of the square buffer. The two extra pixels leave a
	 * one-pixel margin so that neighbor writes stay inside the array.
	 */
	static int _shadowBufferSize;
	static int[] _shadowBuf;
	
	static int _shadowColor = Color.BLACK;
	
	public static void setupShadowBuffer(int fontSize) {
		_shadowBufferSize = fontSize + 2;
		_shadowBuf = new int[_shadowBufferSize * _shadowBufferSize];
	}
	/**
	 * 在原始字体数组基础上, 添加阴影, 结果写入 _shadowBuf
	 * 
	 * @param inBuffer
	 *            原始字体数组
	 * @param size
	 *            字体大小
	 * @param shadowType
	 *            阴影类型 DOWNRIGHT=下右, DOWNLEFT=下左, UPLEFT=上左, UPRIGHT=上右, SURROUND=仿边框
	 */
	public static void shadow(int[] inBuffer, int size, int shadowType) {
		if (_shadowBuf == null) {
			setupShadowBuffer(size);
		}
		// The buffer is reallocated only when it is too small. A larger buffer is kept, so the
		// stride can exceed size+2; for example, a setup with 16 gives stride 18, which a later
		// size of 12 still uses.
		if (_shadowBufferSize < size + 2) {
			_shadowBuf = null;
			setupShadowBuffer(size);
		}
		// The buffer is reused between calls, so it must be cleared to remove the previous glyph.
		for (int i = 0; i < _shadowBuf.length; i++)
			_shadowBuf[i] = 0;

		int seek1 = 0;
		// The output starts at row 1, column 1. With stride 18 that is index 19.
		int seek2 = 0 + _shadowBufferSize + 1;
		for (int j = 0; j < size; j++) {
			for (int i = 0; i < size; i++) {
				if (inBuffer[i + seek1] != Color.TRANSPARENT) {
					_shadowBuf[seek2 + i] = inBuffer[i + seek1];
					// SURROUND marks the four orthogonal neighbors, and each corner type marks one
					// diagonal neighbor. SHADOW_NONE or any unknown type only copies the glyph.
					if (shadowType == SHADOW_SURROUND) {
						setShadowColor(seek2 + i - 1);
						setShadowColor(seek2 + i + 1);
						setShadowColor(seek2 + i - _shadowBufferSize);
						setShadowColor(seek2 + i + _shadowBufferSize);
					} else if (shadowType == SHADOW_DOWNRIGHT)
						setShadowColor(seek2 + i + _shadowBufferSize + 1);
					else if (shadowType == SHADOW_DOWNLEFT)
						setShadowColor(seek2 + i + _shadowBufferSize - 1);
					else if (shadowType == SHADOW_UPLEFT)
						setShadowColor(seek2 + i - _shadowBufferSize - 1);
					else if (shadowType == SHADOW_UPRIGHT)
						setShadowColor(seek2 + i - _shadowBufferSize + 1);
				}

			}
			seek1 += size;
			seek2 += _shadowBufferSize;
		}
	}

	static void setShadowColor(int seek) {
		// Only cells with zero alpha get the shadow color, so glyph pixels already copied are
		// kept. A glyph pixel copied later still overwrites shadow placed there earlier.
		if ((_shadowBuf[seek] & 0xff000000) == 0)
			_shadowBuf[seek] = _shadowColor;
	}

};
