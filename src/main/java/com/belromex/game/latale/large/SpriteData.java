/*
 * Loads a packed sprite file into three tables and draws or measures one animation step from them.
 * Frame sets hold textures cropped from a source image, one per listed rectangle. Draw-op blocks
 * say which frame to place, where, and with which flip value. Sequences list block and duration
 * pairs. Drawing a step looks up its block and draws each op, rotating a temporary copy when
 * needed; getBounds uses the same lookup to compute the box covering all ops.
 */
package com.belromex.game.latale.large;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SpriteData implements Cloneable {
	/**
	 * One source image path per frame set, with the load prefix prepended.
	 */
	public String[] names;
	/**
	 * frames[set][r] is the texture cropped from that set's image at rectangle r.
	 */
	private Texture[][] frames;
	/**
	 * Four shorts per rectangle (x, y, width, height), so rectangle r of a set starts at index r *
	 * 4.
	 */
	public short[][] frameRects;
	/**
	 * Seven ints per op: frame index, frame-set index, flip value, then the x and y offsets, each
	 * stored as a high byte and a low byte.
	 */
	public int[][] drawOps;
	/**
	 * Two entries per step: the draw-op block index, then its duration in ticks.
	 */
	public short[][] sequences;
	private HashMap cache = new HashMap();

	public SpriteData() {
		names = null;
		frames = null;
		frameRects = null;
		drawOps = null;
		sequences = null;
	}

	public SpriteData(final String path) {
		names = null;
		frames = null;
		frameRects = null;
		drawOps = null;
		sequences = null;

		loadFile(path);
	}

	private void readData(final DataInputStream in, final String prefix) {
		try {
			int i, j;

			// The three sections are read back to back with no markers, so the file must follow
			// this exact order and these counts.
			final short numFrames = in.readShort();
			names = new String[numFrames];
			frames = new Texture[numFrames][];
			frameRects = new short[numFrames][];

			for (i = 0; i < numFrames; ++i) {
				names[i] = prefix + in.readUTF();
				// The whole image is loaded once per set, cut into one texture per rectangle, and
				// recycled once every crop exists.
				final Texture data = Texture.loadFromPath(names[i]);

				final int numRects = in.readUnsignedByte();
				// Shifting by 2 gives four shorts per rectangle, so 3 rectangles take 12 entries.
				frameRects[i] = new short[numRects << 2];
				for (int i4 = j = 0; i4 < numRects; ++i4) {
					frameRects[i][j++] = in.readShort();
					frameRects[i][j++] = in.readShort();
					frameRects[i][j++] = in.readShort();
					frameRects[i][j++] = in.readShort();
				}

				frames[i] = new Texture[numRects];
				for (int i4 = 0; i4 < numRects; ++i4) {
					final int k = i4 << 2;
					final short x = frameRects[i][k];
					final short y = frameRects[i][k + 1];
					final short w = frameRects[i][k + 2];
					final short h = frameRects[i][k + 3];

					frames[i][i4] = Texture.cropRotated(data, x, y, w, h, 0);
				}

				data.recycle();
			}

			final short numBlocks = in.readShort();
			drawOps = new int[numBlocks][];
			for (i = 0; i < numBlocks; ++i) {
				final short operationCount = in.readShort();
				// Seven ints per op, laid out as described for drawOps.
				drawOps[i] = new int[operationCount * 7];
				for (int k = j = 0; k < operationCount; ++k) {
					drawOps[i][j++] = in.readUnsignedByte();
					drawOps[i][j++] = in.readUnsignedByte();
					drawOps[i][j++] = in.readUnsignedByte();

					final short v = in.readShort();
					// Each 16-bit offset is split into two sign-extended bytes, so -5 (0xFFFB) is
					// stored as -1 and -5.
					drawOps[i][j++] = (byte) (v >> 8 & 255);
					drawOps[i][j++] = (byte) (v & 255);
					final short v2 = in.readShort();
					drawOps[i][j++] = (byte) (v2 >> 8 & 255);
					drawOps[i][j++] = (byte) (v2 & 255);
				}
			}

			final int numAnimations = in.readUnsignedByte();
			sequences = new short[numAnimations][];
			for (i = 0; i < numAnimations; ++i) {
				final short animLen = (short) in.readUnsignedByte();
				// Shifting by 1 gives two entries per step.
				sequences[i] = new short[animLen << 1];
				int k;
				for (k = j = 0; k < animLen; ++k) {
					sequences[i][j++] = (short) in.readUnsignedByte();
					sequences[i][j++] = (short) in.readUnsignedByte();
				}
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the block index at entry 2 * frameIndex, or -1 when no sequences are loaded or
	 * either index is out of range. With sequences[0] = {3, 2, 5, 4}, frame 1 gives block 5.
	 */
	private int getSequenceFrame(final int animationId, final int frameIndex) {
		return animationId >= 0 && animationId < (sequences != null ? sequences.length : -1) && frameIndex >= 0
				&& frameIndex < (animationId >= 0 && animationId < (sequences != null ? sequences.length : -1) ? sequences[animationId].length >> 1 : -1) ? sequences[animationId][(frameIndex << 1) + 0] : -1;
	}

	public final int getSequenceLength(final int animationId) {
		// Each step takes two entries, so the length is half the array length; {3, 2, 5, 4} gives
		// 2.
		return animationId >= 0 && animationId < (sequences != null ? sequences.length : -1) ? sequences[animationId].length >> 1 : -1;
	}

	public final int getSequenceDuration(final int animationId, final int frameIndex) {
		// Reads the odd entry of the step, so frame 1 of {3, 2, 5, 4} lasts 4 ticks; out of range
		// gives -1.
		return animationId >= 0 && animationId < (sequences != null ? sequences.length : -1) && frameIndex >= 0
				&& frameIndex < (animationId >= 0 && animationId < (sequences != null ? sequences.length : -1) ? sequences[animationId].length >> 1 : -1) ? sequences[animationId][(frameIndex << 1) + 1] : -1;
	}

	/**
	 * Recycles cached textures and then every frame texture, nulling each entry. It expects frames
	 * to be loaded, and a second call skips the sets already nulled.
	 */
	public final void release() {
		{
			if (!cache.isEmpty()) {
				for (final Map.Entry element : (Set<Map.Entry>) cache.entrySet()) {
					final Texture tex = (Texture) element.getValue();
					if (tex != null) {
						tex.recycle();
					}
				}
				cache.clear();
			}
		}

		for (int i = 0; i < frames.length; ++i) {
			if (frames[i] != null) {
				for (int k = 0; k < frames[i].length; ++k) {
					frames[i][k].recycle();
					frames[i][k] = null;
				}
				frames[i] = null;
			}
		}
	}

	public final void draw(final BitmapPainter g, final int left, final int top, final int animationId, final int frameIndex) {
		final int blockId = getSequenceFrame(animationId, frameIndex);
		if (blockId < 0) {
			return;
		}
		if (blockId < 0 || blockId >= (drawOps != null ? drawOps.length : -1)) {
			return;
		}
		// Seven entries per op, so j always equals i * 7.
		final int opCount = drawOps[blockId].length / 7;
		for (int i = 0, j = 0; i < opCount; i++, j += 7) {
			final int frameSetId = drawOps[blockId][j + 1];
			final int frameId = drawOps[blockId][j + 0];

			Texture srcImg, viewImg;

			srcImg = frames[frameSetId][frameId];
			if (srcImg != null) {
				viewImg = srcImg;

				// Column 0 of each FLIP_TABLE row equals the row index, so this is the op's own
				// flip value, which must be 0 to 7.
				final byte flipRot = FLIP_TABLE[drawOps[blockId][i * 7 + 2]][0 + 0];
				if (flipRot != 0) {
					// A nonzero flip builds a new texture for each op on each draw call, and it is
					// recycled right after drawing.
					viewImg = Texture.cropRotated(viewImg, 0, 0, viewImg.getWidth(), viewImg.getHeight(), flipRot);
				}

				// Rejoins the split bytes: a high byte of -1 and a low byte of -5 give -256 | 251
				// = -5.
				final int xPos = (drawOps[blockId][j + 3] << 8 | drawOps[blockId][j + 4] & 255) & ~0;
				final int yPos = (drawOps[blockId][j + 5] << 8 | drawOps[blockId][j + 6] & 255) & ~0;

				final int stepX = left + xPos;
				final int stepY = top + yPos;

				// The drawImage mode depends on the flip value; flips 0 and 4, 1 and 6, 2 and 5,
				// and 3 and 7 share a mode.
				int mode = 20;
				switch (flipRot) {
				case 0:
					mode = 20;
					break;
				case 1:
					mode = 36;
					break;
				case 2:
					mode = 24;
					break;
				case 3:
					mode = 40;
					break;
				case 4:
					mode = 20;
					break;
				case 5:
					mode = 24;
					break;
				case 6:
					mode = 36;
					break;
				case 7:
					mode = 40;
					break;
				}

				g.drawImage(viewImg, stepX, stepY, mode);

				if (flipRot != 0) {
					viewImg.recycle();
				}
			}
		}
	}

	/**
	 * Any exception is printed to standard output and leaves the tables as readData left them; the
	 * stream is closed in every case.
	 */
	public final void loadFile(final String filename) {
		DataInputStream input = null;
		try {
			input = new DataInputStream(DataFileManager.openStream(filename));
			readData(input, "");
			return;
		} catch (final Exception ex) {
			System.out.println("ERROR: " + ex.toString());
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Recycles and empties only the cached textures; the frame textures are kept.
	 */
	public final void clearCache() {
		{
			if (!cache.isEmpty()) {
				for (final Map.Entry element : (Set<Map.Entry>) cache.entrySet()) {
					final Texture tex = (Texture) element.getValue();
					if (tex != null) {
						tex.recycle();
					}
				}
				cache.clear();
			}
		}
	}

	/**
	 * Returns the box covering every op of the sequence's first step as x, y, width, height
	 * relative to the draw origin, or null when that step's block is unknown or out of range.
	 */
	public final short[] getBounds(final int animationId) {
		final int b = getSequenceFrame(animationId, 0);

		if (b < 0 || b >= (drawOps != null ? drawOps.length : -1)) {
			return null;
		}

		final short blockId = (short) b;
		short[] outBounds = new short[4];
		if (outBounds.length != 4) {
			outBounds = new short[4];
		} else {
			outBounds[3] = 0;
			outBounds[2] = 0;
			outBounds[1] = 0;
			outBounds[0] = 0;
		}

		final int opCount = drawOps[blockId].length / 7;
		for (int i = 0, j = 0; i < opCount; i++, j += 7) {
			final int frameSetId = drawOps[blockId][j + 1];
			final int frameId = drawOps[blockId][j + 0];

			final int rectBase = frameId << 2;
			// The casts keep each rejoined offset in the signed 16-bit range, the same values draw
			// uses.
			int xPos = (short) (((short) ((drawOps[blockId][j + 3] << 8) | (drawOps[blockId][j + 4] & 255))) & 65535);
			int yPos = (short) (((short) ((drawOps[blockId][j + 5] << 8) | (drawOps[blockId][j + 6] & 255))) & 65535);
			// The size comes from the stored rectangle, not the texture, so it is the size of the
			// unrotated crop.
			final int width = frameRects[frameSetId][rectBase + 2];
			final int height = frameRects[frameSetId][rectBase + 3];
			int minX = 0;
			int minY = 0;
			int maxX = 0;
			int maxY = 0;
			// Flips 0 to 3 keep the width and height and shift the box left or up; 4 to 7 swap
			// them. An op at (10, 20) with a 30x40 frame and flip 2 spans (-20, 20) to (10, 60).
			switch (FLIP_TABLE[drawOps[blockId][j + 2]][0]) {
			case 0:
				minX = xPos;
				minY = yPos;
				maxX = minX + width;
				maxY = minY + height;
				break;
			case 1:
				minX = xPos;
				minY = yPos - height;
				maxX = minX + width;
				maxY = minY + height;
				break;
			case 2:
				minX = xPos - width;
				minY = yPos;
				maxX = minX + width;
				maxY = minY + height;
				break;
			case 3:
				minX = xPos - width;
				minY = yPos - height;
				maxX = minX + width;
				maxY = minY + height;
				break;
			case 4:
				minX = xPos;
				minY = yPos;
				maxX = minX + height;
				maxY = minY + width;
				break;
			case 5:
				minX = xPos - height;
				minY = yPos;
				maxX = minX + height;
				maxY = minY + width;
				break;
			case 6:
				minX = xPos;
				minY = yPos - width;
				maxX = minX + height;
				maxY = minY + width;
				break;
			case 7:
				minX = xPos - height;
				minY = yPos - width;
				maxX = minX + height;
				maxY = minY + width;
				break;
			}
			// The first op seeds the box and later ops only widen it; a block with no ops returns
			// all zeros.
			if (i == 0) {
				outBounds[0] = (short) minX;
				outBounds[1] = (short) minY;
				outBounds[2] = (short) maxX;
				outBounds[3] = (short) maxY;
			} else {
				if (outBounds[0] > minX) {
					outBounds[0] = (short) minX;
				}
				if (outBounds[1] > minY) {
					outBounds[1] = (short) minY;
				}
				if (outBounds[2] < maxX) {
					outBounds[2] = (short) maxX;
				}
				if (outBounds[3] < maxY) {
					outBounds[3] = (short) maxY;
				}
			}
		}

		// Calculate the width and height
		outBounds[2] -= outBounds[0];
		// Boxes (0, 0)-(10, 10) and (-5, 2)-(8, 20) join to (-5, 0)-(10, 20), returned as {-5, 0,
		// 15, 20}.
		outBounds[3] -= outBounds[1];
		return outBounds;
	}

	/**
	 * Eight rows of four, each row starting with its own index; this class reads only column 0.
	 */
	public static final byte[][] FLIP_TABLE = { { 0, 2, 1, 3 }, { 1, 3, 0, 2 }, { 2, 0, 3, 1 }, { 3, 1, 2, 0 }, { 4, 5, 6, 7 }, { 5, 4, 7, 6 }, { 6, 7, 4, 5 }, { 7, 6, 5, 4 } };
}
