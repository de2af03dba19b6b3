/*
 * Parses a packed sprite resource and draws its animations through a BitmapPainter. Sprites are
 * either rectangles cut from one indexed-color pixel sheet or solid color fills; groups place
 * several sprites with offsets, scale and alpha; animations list elements that point at a sprite
 * or a group. parse must run first, since it allocates every array the draw methods index. Sheet
 * sprites become ARGB textures per palette through mapPixels and are kept in imageCache, filled
 * lazily by drawCachedSprite or a row at a time by loadPalette, and recycled by release. Palettes
 * come embedded in the data or, when useCachedPalette is set, from GameScreen.palettes.
 */
package com.belromex.game.latale.large;

public final class SpriteAtlas {
	/**
	 * Screen sizes are copied from GameScreen when the atlas is built and do not follow later
	 * changes.
	 */
	int screenHeight = GameScreen.screenHeight;
	int savedWidth = GameScreen.screenWidth;
	int[] scratchBuffer;
	int savedHeight = GameScreen.screenHeight;
	boolean useCachedPalette;
	public byte[][] blendModes;
	/**
	 * Static, so it affects every atlas: drawGroup and drawFrame then use scale 1, which doubles
	 * offsets and widths.
	 */
	public static boolean fastMode;
	/**
	 * Indexed by palette, then sprite; a null entry is built on first draw.
	 */
	private Texture[][] imageCache;
	private Texture cachedImage;
	public short animationCount;
	public byte sequenceFlag;
	/**
	 * One row per sequence, holding six or seven step values depending on sequenceFlag.
	 */
	short[][] sequenceSteps;
	byte[] sequenceDelays;
	public byte[] spriteKinds;
	public short[] spriteOrigins;
	public short[] spriteExtra;
	public short[] spriteWidths;
	public short[] spriteHeights;
	public short[] groupMode;
	public short[] groupSequence;
	public short[][] frameOrder;
	public short[][] sequenceOrder_;
	public byte sequenceCount;
	public short[][] frameSpriteIds;
	public byte[] spriteOffsetY;
	public short[][] frameY;
	/**
	 * Bytes per row of the pixel sheet, used to step from one sprite row to the next.
	 */
	int rowStride;
	int currentPalette;
	int paletteCount;
	public byte[] spriteOffsetX;
	int offsetX = 0;
	int offsetY = 0;
	int imageHeight;
	public short[] frameCounts;
	public short[] elementCounts;
	public short[][] frameX;
	public short[] groupAnchorX;
	public short[] groupHeight;
	public short spriteCount;
	int paletteLength;
	public short groupCount;
	byte[] pixels;
	int screenWidth = GameScreen.screenWidth;
	public int[] elementRefs;
	int pixelCount;
	/**
	 * Embedded palettes laid end to end, paletteLength entries each; null when the shared palettes
	 * are used.
	 */
	int[] palettes;
	public short[][] elementTargets;

	/**
	 * Draws every frame of a group in frameOrder. Frame flags hold alpha in bits 0–3 and a scale
	 * code in bits 4–5. Codes 0, 1, 2 and 3 shift offsets and width by 0, 1, 1 and 2, and code 2
	 * then adds the original once more, giving ×1, ×2, ×3 and ×4. Example: code 2 and frameX 5
	 * give 10 + 5 = 15.
	 */
	private void drawGroup(final BitmapPainter painter, final int group, final int screenX, final int screenY, final byte effectId) {
		for (int i = 0; i < this.frameCounts[group]; ++i) {
			final int frame = this.frameOrder[group][i];
			final int spriteId = this.spriteIndex[this.frameSpriteIds[group][frame]];
			final int scale = SpriteAtlas.fastMode ? 1 : ((this.frameFlags[group][frame] & 0x30) >> 4);
			final int scaleFlag = (scale >> 1) + (scale & 0x1);
			int x = this.frameX[group][frame] << scaleFlag;
			int y = this.frameY[group][frame] << scaleFlag;
			int w = this.spriteWidths[spriteId] << scaleFlag;
			// mode 2 draws at three times the size
			if (scale == 2) {
				x += this.frameX[group][frame];
				y += this.frameY[group][frame];
				w += this.spriteWidths[spriteId];
			}
			// bit 0 mirrors horizontally, bit 1 vertically
			if ((effectId & 0x1) != 0x0) {
				// ~x + 1 is -x, so the result is -x - w and the sprite's span mirrors around the
				// anchor: x 15 and w 30 give -45.
				x = (~x + 1 - w);
			}
			if ((effectId & 0x2) != 0x0) {
				// Vertical mirroring reflects inside the group height: height 40, y 5 and sprite
				// height 10 give 25.
				y = this.groupHeight[group] - y - this.spriteHeights[spriteId];
			}
			// The element effect is XORed with the frame's blend mode and passed on as a
			// single-bit key, 1 << effect, for GameScreen.keyToIndex.
			final int spriteEffectId = effectId ^ this.blendModes[group][frame];
			final int spriteAlpha = this.frameFlags[group][frame] & 0xF;
			// Alpha 0–8 maps to 0–255, e.g. 4 gives 127; parse keeps it at most 8. It is reset to
			// 255 after each frame so later draws stay opaque.
			final int alpha = spriteAlpha * 255 / 8;
			painter.setAlpha(alpha);
			final byte[] pixelData = this.pixels;
			this.drawSpriteTinted(painter, spriteId, screenX + x, screenY + y, 1 << spriteEffectId, scale, alpha);
			painter.setAlpha(255);
		}
	}

	/**
	 * Kind 0 sprites draw through the texture cache, with the rotation turned into a one-bit key.
	 * Other kinds fill a rectangle at the unscaled sprite size, so scale only reaches the texture
	 * path.
	 */
	private void drawSprite(final BitmapPainter painter, final int spriteId, final int x, final int y, final int rotation, int scale) {
		if (this.spriteKinds[spriteId] == 0) {
			this.drawCachedSprite(painter, spriteId, 1 << rotation, scale, x, y);
		}
		else {
			// solid rectangle; the color is packed into the origin fields
			final int red = this.spriteOrigins[spriteId] & 0xFF;
			final int green = this.spriteOrigins[spriteId] >> 8 & 0xFF;
			final int blue = this.spriteExtra[spriteId] & 0xFF;
			final short drawW = this.spriteWidths[spriteId];
			final short drawH = this.spriteHeights[spriteId];
			painter.setRgb(red, green, blue);
			painter.fillRect(x, y, drawW, drawH);
		}
	}

	/**
	 * Same split as drawSprite, but the rotation already arrives as a key, and fills use the group
	 * scale rules and the given alpha, e.g. width 10 at scale code 3 fills 40 pixels.
	 */
	private void drawSpriteTinted(final BitmapPainter painter, final int spriteId, final int x, final int y, final int rotation, final int scale, final int alpha) {
		if (this.spriteKinds[spriteId] == 0) {
			this.drawCachedSprite(painter, spriteId, rotation, scale, x, y);
		}
		else {
			final int red = this.spriteOrigins[spriteId] & 0xFF;
			final int green = this.spriteOrigins[spriteId] >> 8 & 0xFF;
			final int blue = this.spriteExtra[spriteId] & 0xFF;
			int drawW = this.spriteWidths[spriteId] << (scale >> 1) + (scale & 0x1);
			int drawH = this.spriteHeights[spriteId] << (scale >> 1) + (scale & 0x1);
			if (scale == 2) {
				drawW += this.spriteWidths[spriteId];
				drawH += this.spriteHeights[spriteId];
			}
			painter.setArgb(alpha, red, green, blue);
			painter.fillRect(x, y, drawW, drawH);
		}
	}

	/**
	 * Copies the w × h rectangle at (originX, originY) out of the sheet row by row, stepping
	 * rowStride, then maps each byte, read as 0–255, through the palette. Index 0 stays 0, fully
	 * transparent. Example: origin (4, 2) with stride 64 starts at byte 132.
	 */
	private int[] mapPixels(final int spriteId, final int[] paletteArray) {
		final short originX = this.spriteOrigins[spriteId];
		final short originY = this.spriteExtra[spriteId];
		final short w = this.spriteWidths[spriteId];
		final short h = this.spriteHeights[spriteId];
		final int total = w * h;
		final byte[] arrayB = new byte[total];
		int baseOff = originX + originY * this.rowStride;
		int off = 0;
		for (int j = 0; j < h; ++j) {
			System.arraycopy(this.pixels, baseOff, arrayB, off, w);
			off += w;
			baseOff += this.rowStride;
		}
		final int[] result = new int[total];
		for (int k = 0; k < total; ++k) {
			if (arrayB[k] != 0) {
				result[k] = paletteArray[arrayB[k] & 0xFF];
			}
		}
		return result;
	}

	/**
	 * Builds a texture at most once per (currentPalette, sprite) and reuses it afterwards. The
	 * cache array and any missing row are allocated on first use with full rows.
	 */
	private void drawCachedSprite(final BitmapPainter painter, final int spriteId, final int rotation, final int scale, final int x, final int y) {
		final short w = this.spriteWidths[spriteId];
		final short h = this.spriteHeights[spriteId];
		if (this.imageCache == null) {
			this.imageCache = new Texture[this.paletteCount][this.spriteCount];
		}
		if (this.imageCache[this.currentPalette] == null) {
			this.imageCache[this.currentPalette] = new Texture[this.spriteCount];
		}
		if (this.imageCache[this.currentPalette][spriteId] == null) {
			int[] paletteArray = new int[this.paletteLength];
			// With shared palettes, currentPalette indexes GameScreen.palettes directly and the
			// fresh array is dropped.
			if (this.useCachedPalette) {
				paletteArray = GameScreen.palettes[this.currentPalette];
			}
			else {
				System.arraycopy(this.palettes, this.currentPalette * this.paletteLength, paletteArray, 0, this.paletteLength);
			}
			final int[] pixels = this.mapPixels(spriteId, paletteArray);
			this.imageCache[this.currentPalette][spriteId] = Texture.createFromPixels(pixels, w, h);
		}
		painter.drawImageTransformed(this.imageCache[this.currentPalette][spriteId], x, y, GameScreen.keyToIndex(rotation), scale);
	}

	/**
	 * Returns the scale bits of the first frame of the targeted group. It returns 1 when the
	 * target is below spriteCount.
	 */
	final int getFrameMode(final int group, final int element) {
		final short elementId = this.elementTargets[group][element];
		return (elementId >= this.spriteCount) ? ((this.frameFlags[elementId - this.spriteCount][0] & 0x30) >> 4) : 1;
	}

	/**
	 * Recycles the single cached image and every cached texture and nulls the entries, but keeps
	 * the arrays, so drawCachedSprite rebuilds sprites on their next draw.
	 */
	public final void release() {
		if (this.cachedImage != null) {
			this.cachedImage.recycle();
			this.cachedImage = null;
		}
		if (this.imageCache != null) {
			for (int i = 0; i < this.imageCache.length; ++i) {
				if (this.imageCache[i] != null) {
					for (int j = 0; j < this.imageCache[i].length; ++j) {
						if (this.imageCache[i][j] != null) {
							this.imageCache[i][j].recycle();
							this.imageCache[i][j] = null;
						}
					}
				}
			}
		}
	}

	/**
	 * Negative values are ignored, and a mismatch with useCachedPalette is only logged before
	 * loading goes on. Builds a fresh row of textures for every kind 0 sprite. A sprite whose
	 * build throws is printed and left null, for drawCachedSprite to build later. Example: pal 8
	 * selects shared palette 1 and fills imageCache[1].
	 */
	public final void loadPalette(int pal) {
		if (pal < 0) {
			return;
		}
		// palettes above 6 come from the shared palette cache
		final boolean cached = pal > 6;
		if (cached != this.useCachedPalette) {
			DebugLog.error("pal is wrong!!!! pls change the buildCacheImage pal");
		}
		int[] paletteArray = new int[this.paletteLength];
		// A cache created here starts with null rows, each filled by one call.
		if (this.imageCache == null) {
			this.imageCache = new Texture[this.paletteCount][];
		}
		if (cached) {
			pal -= 7;
			paletteArray = GameScreen.palettes[pal];
		}
		else {
			System.arraycopy(this.palettes, this.paletteLength * pal, paletteArray, 0, this.paletteLength);
		}
		this.imageCache[pal] = new Texture[this.spriteCount];
		for (int j = 0; j < this.spriteCount; ++j) {
			if (this.spriteKinds[j] == 0) {
				try {
					final int[] pixels = this.mapPixels(j, paletteArray);
					this.imageCache[pal][j] = Texture.createFromPixels(pixels, this.spriteWidths[j], this.spriteHeights[j]);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Negative frames are clamped to 0. The frame picks an element through sequenceOrder_, and
	 * elementTargets gives its sprite or group.
	 */
	public final void drawFrame(final BitmapPainter painter, final int animId, int frame, final int x, final int y) {
		if (frame < 0) {
			frame = 0;
		}
		final int group = this.animIndex[animId];
		final int elementIndex = this.sequenceOrder_[group][frame];
		final short element = this.elementTargets[group][elementIndex];
		// targets below the sprite count are single sprites, the rest are groups
		if (element < this.spriteCount) {
			final int sId = this.spriteIndex[element];
			final int scale = SpriteAtlas.fastMode ? 1 : 0;
			// fastMode makes scale 1, which doubles offsets and width.
			final int sx = this.spriteOffsetX[sId] << scale;
			final int sy = this.spriteOffsetY[sId] << scale;
			final int sw = this.spriteWidths[sId] << scale;
			// Flag bit 0 places the sprite at -sx - sw, e.g. offset 3 and width 10 give x - 13.
			// Bit 1 gives spriteOffsetY - sy - height, which is -height at scale 0. The whole flag
			// byte is also passed on as the rotation.
			this.drawSprite(painter, sId, x + (((this.elementFlags[group][elementIndex] & 0x1) != 0x0) ? (~sx + 1 - sw) : sx), y + (((this.elementFlags[group][elementIndex] & 0x2) != 0x0) ? (this.spriteOffsetY[sId] - sy - this.spriteHeights[sId]) : sy), this.elementFlags[group][elementIndex], scale);
		}
		else {
			// Targets at or above spriteCount are group numbers offset by spriteCount.
			this.drawGroup(painter, this.groupIndex[element - this.spriteCount], x, y, this.elementFlags[group][elementIndex]);
		}
	}

	/**
	 * Reads the resource in order: sprite count and group count as shorts, the animation count as
	 * one byte, then sprites, groups, animations, sequences, the pixel sheet and optional
	 * palettes.
	 */
	public final void parse(final byte[] data) {
		int offset = 0;
		this.spriteCount = DataFileManager.readShort(data, offset);
		offset += 2;
		this.groupCount = DataFileManager.readShort(data, offset);
		offset += 2;
		this.animationCount = DataFileManager.readByteAsShort(data, offset);
		++offset;
		// spriteIndex, groupIndex, animIndex and the order arrays are filled as identity maps, so
		// ids index the tables directly.
		this.spriteIndex = new int[this.spriteCount];
		this.spriteKinds = new byte[this.spriteCount];
		this.spriteOrigins = new short[this.spriteCount];
		this.spriteExtra = new short[this.spriteCount];
		this.spriteWidths = new short[this.spriteCount];
		this.spriteHeights = new short[this.spriteCount];
		this.spriteOffsetX = new byte[this.spriteCount];
		this.spriteOffsetY = new byte[this.spriteCount];
		// Each sprite takes 9 bytes: kind, origin short, extra short, width, height, x offset and
		// y offset.
		for (int i = 0; i < this.spriteCount; ++i) {
			this.spriteIndex[i] = i;
			this.spriteKinds[i] = DataFileManager.readUnsignedByte(data, offset);
			++offset;
			this.spriteOrigins[i] = DataFileManager.readShort(data, offset);
			offset += 2;
			this.spriteExtra[i] = DataFileManager.readShort(data, offset);
			offset += 2;
			this.spriteWidths[i] = DataFileManager.readByteAsShort(data, offset);
			++offset;
			this.spriteHeights[i] = DataFileManager.readByteAsShort(data, offset);
			++offset;
			this.spriteOffsetX[i] = DataFileManager.readUnsignedByte(data, offset);
			++offset;
			this.spriteOffsetY[i] = DataFileManager.readUnsignedByte(data, offset);
			++offset;
		}
		// Group arrays exist only when groupCount is positive.
		if (this.groupCount > 0) {
			this.groupIndex = new int[this.groupCount];
			this.frameOrder = new short[this.groupCount][];
			this.frameSpriteIds = new short[this.groupCount][];
			this.frameX = new short[this.groupCount][];
			this.frameY = new short[this.groupCount][];
			this.blendModes = new byte[this.groupCount][];
			this.frameFlags = new byte[this.groupCount][];
			this.frameCounts = new short[this.groupCount];
			this.groupMode = new short[this.groupCount];
			this.groupHeight = new short[this.groupCount];
			this.groupAnchorX = new short[this.groupCount];
			this.groupSequence = new short[this.groupCount];
		}
		// Each group has a frame count byte and 7 bytes per frame (sprite short, x short, y, blend
		// mode, flags), then 4 bytes of mode, height, anchor X and sequence.
		for (int i = 0; i < this.groupCount; ++i) {
			this.groupIndex[i] = i;
			this.frameCounts[i] = (short) DataFileManager.readUnsignedByte(data, offset);
			++offset;
			this.frameOrder[i] = new short[this.frameCounts[i]];
			this.frameSpriteIds[i] = new short[this.frameCounts[i]];
			this.frameX[i] = new short[this.frameCounts[i]];
			this.frameY[i] = new short[this.frameCounts[i]];
			this.blendModes[i] = new byte[this.frameCounts[i]];
			this.frameFlags[i] = new byte[this.frameCounts[i]];
			for (int j = 0; j < this.frameCounts[i]; ++j) {
				this.frameOrder[i][j] = (short)j;
				this.frameSpriteIds[i][j] = DataFileManager.readShort(data, offset);
				offset += 2;
				this.frameX[i][j] = DataFileManager.readShort(data, offset);
				offset += 2;
				this.frameY[i][j] = (short) DataFileManager.readUnsignedByte(data, offset);
				++offset;
				this.blendModes[i][j] = DataFileManager.readUnsignedByte(data, offset);
				++offset;
				this.frameFlags[i][j] = DataFileManager.readUnsignedByte(data, offset);
				++offset;
				// An alpha above 8 replaces the whole flags byte with 8, which also clears the
				// scale bits.
				if ((this.frameFlags[i][j] & 0xF) > 8) {
					this.frameFlags[i][j] = 8;
				}
			}
			this.groupMode[i] = (short) DataFileManager.readUnsignedByte(data, offset);
			++offset;
			this.groupHeight[i] = (short) DataFileManager.readUnsignedByte(data, offset);
			++offset;
			this.groupAnchorX[i] = (short) DataFileManager.readUnsignedByte(data, offset);
			++offset;
			this.groupSequence[i] = (short) DataFileManager.readUnsignedByte(data, offset);
			++offset;
		}
		this.animIndex = new int[this.animationCount];
		this.elementCounts = new short[this.animationCount];
		this.sequenceOrder_ = new short[this.animationCount][];
		this.elementTargets = new short[this.animationCount][];
		this.elementFlags = new byte[this.animationCount][];
		this.elementRefs = new int[this.animationCount];
		// Each animation has an element count byte, then 3 bytes per element: a target short and a
		// flags byte.
		for (int j = 0; j < this.animationCount; ++j) {
			this.animIndex[j] = j;
			this.elementCounts[j] = (short) DataFileManager.readUnsignedByte(data, offset);
			++offset;
			this.sequenceOrder_[j] = new short[this.elementCounts[j]];
			this.elementTargets[j] = new short[this.elementCounts[j]];
			this.elementFlags[j] = new byte[this.elementCounts[j]];
			for (int k = 0; k < this.elementCounts[j]; ++k) {
				this.sequenceOrder_[j][k] = (short)k;
				this.elementTargets[j][k] = DataFileManager.readShort(data, offset);
				offset += 2;
				this.elementFlags[j][k] = DataFileManager.readUnsignedByte(data, offset);
				++offset;
			}
		}
		this.sequenceCount = DataFileManager.readUnsignedByte(data, offset);
		++offset;
		this.sequenceFlag = DataFileManager.readUnsignedByte(data, offset);
		++offset;
		this.sequenceSteps = new short[this.sequenceCount][];
		// 7 - (1 - flag) is 6 + flag: flag 0 gives 6 steps per sequence, flag 1 gives 7.
		final int seqLength = 7 - (1 - this.sequenceFlag);
		for (int k = 0; k < this.sequenceCount; ++k) {
			this.sequenceSteps[k] = new short[seqLength];
			for (int l = 0; l < seqLength; ++l) {
				this.sequenceSteps[k][l] = DataFileManager.readByteAsShort(data, offset);
				++offset;
			}
		}
		// One delay byte per sequence follows the step table.
		this.sequenceDelays = new byte[this.sequenceCount];
		for (int k = 0; k < this.sequenceCount; ++k) {
			this.sequenceDelays[k] = DataFileManager.readUnsignedByte(data, offset);
			++offset;
		}
		// Next come headBlock, rowStride and imageHeight as shorts, then rowStride × imageHeight
		// sheet bytes, e.g. 128 × 64 gives 8192.
		this.headBlock = DataFileManager.readShort(data, offset);
		offset += 2;
		this.rowStride = DataFileManager.readShort(data, offset);
		offset += 2;
		this.imageHeight = DataFileManager.readShort(data, offset);
		offset += 2;
		this.pixelCount = this.rowStride * this.imageHeight;
		this.pixels = new byte[this.pixelCount];
		this.pixels = DataFileManager.copyRange(data, offset, this.pixelCount);
		offset += this.pixelCount;
		int posReset = this.pixelCount;
		// the high nibble marks embedded palettes, the low nibble holds their count
		if ((this.headBlock & 0xF0) != 0x0) {
			this.paletteLength = DataFileManager.readShort(data, offset);
			offset += 2;
			this.paletteCount = (this.headBlock & 0xF);
			// Palette data takes 3 bytes per entry, and palettes gets paletteLength × paletteCount
			// entries. Example: length 16 and count 3 read 144 bytes into 48 entries.
			posReset = this.paletteLength * 2 * this.paletteCount;
			final byte[] paletteData = DataFileManager.copyRange(data, offset, this.paletteLength * this.paletteCount * 3);
			this.palettes = new int[posReset / 2];
			GameScreen.decodePalette(this.palettes, paletteData, this.paletteCount * this.paletteLength);
			this.useCachedPalette = false;
		}
		else {
			// Without embedded palettes the atlas uses two shared palettes of 256 entries.
			this.paletteLength = 256;
			this.paletteCount = 2;
			this.palettes = null;
			this.useCachedPalette = true;
		}
	}

	/**
	 * Like drawFrame, but single sprites are always drawn at scale 0, without fastMode.
	 */
	final void drawElement(final BitmapPainter painter, final int animId, final int elementIndex, final int x, final int y) {
		final int group = this.animIndex[animId];
		final int element = this.sequenceOrder_[group][elementIndex];
		final short elementId = this.elementTargets[group][element];
		if (elementId < this.spriteCount) {
			final int sId = this.spriteIndex[elementId];
			final int sx = this.spriteOffsetX[sId];
			final int sy = this.spriteOffsetY[sId];
			final short sw = this.spriteWidths[sId];
			this.drawSprite(painter, sId, x + (((this.elementFlags[group][element] & 0x1) != 0x0) ? (~sx + 1 - sw) : sx), y + (((this.elementFlags[group][element] & 0x2) != 0x0) ? (this.spriteOffsetY[sId] - sy - this.spriteHeights[sId]) : sy), this.elementFlags[group][element], 0);
		}
		else if (GameScreen.playerState.idleTime == 0) {
			this.drawGroup(painter, this.groupIndex[elementId - this.spriteCount], x, y, this.elementFlags[group][element]);
		}
		else {
			final int gId = this.groupIndex[elementId - this.spriteCount];
			final byte effectId = this.elementFlags[group][element];
			for (int i = 0; i < this.frameCounts[gId]; ++i) {
				final int frame = this.frameOrder[gId][i];
				int spriteId = this.spriteIndex[this.frameSpriteIds[gId][frame]];
				int scale = (this.frameFlags[gId][frame] & 0x30) >> 4;
				int xx = this.frameX[gId][frame] << (scale >> 1) + (scale & 0x1);
				int yy = this.frameY[gId][frame] << (scale >> 1) + (scale & 0x1);
				// small sprites near the sheet origin are drawn centered at normal size
				if (this.spriteOrigins[spriteId] < 101 && this.spriteExtra[spriteId] < 57) {
					scale = 1;
					// Forced to scale 1, the frame offset becomes the sprite's center: width 20 at
					// frameX 30 starts at 20, and the width used for mirroring becomes 40.
					xx = this.frameX[gId][frame] - (this.spriteWidths[spriteId] >> 1);
					yy = this.frameY[gId][frame] - (this.spriteHeights[spriteId] >> 1);
				}
				int w = this.spriteWidths[spriteId] << (scale >> 1) + (scale & 0x1);
				if (scale == 2) {
					xx += this.frameX[gId][frame];
					yy += this.frameY[gId][frame];
					w += this.spriteWidths[spriteId];
				}
				if ((effectId & 0x1) != 0x0) {
					xx = (~xx + 1 - w);
				}
				if ((effectId & 0x2) != 0x0) {
					yy = this.groupHeight[gId] - yy - this.spriteHeights[spriteId];
				}
				final int spriteEffectId = effectId ^ this.blendModes[gId][frame];
				final int spriteAlpha = this.frameFlags[gId][frame] & 0xF;
				final int alpha = spriteAlpha * 255 / 8;
				painter.setAlpha(alpha);
				final byte[] pixelData = this.pixels;
				this.drawSpriteTinted(painter, spriteId, x + xx, y + yy, 1 << spriteEffectId, scale, alpha);
				painter.setAlpha(255);
			}
		}
	}

	public byte[][] frameFlags;
	int[] spriteIndex;
	int[] groupIndex;
	int[] animIndex;
	public byte[][] elementFlags;
	int headBlock;
}
