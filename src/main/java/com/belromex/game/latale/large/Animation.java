/*
 * Loads a sprite animation from a binary stream and draws or measures its frames. load reads sheet
 * images and cuts each into module images by x, y, width and height rectangles. It then reads
 * frames, each a group of sprites with module, image, flip and offset, and actions, each a
 * sequence of frame index and delay pairs. Draw and bounding-box calls map an action and frame
 * position through m_actionData to a frame index, then through m_frameData to module images in
 * m_imgs and sizes in m_moduleData. A flip asked for at draw time is combined with each sprite's
 * stored flip through FLIP_CONTANST_DATA; load must run first, and destroy releases the images.
 */
package com.belromex.game.latale.large;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Animation implements Cloneable {
	public static final byte DRAW_MODE_FLIP_NONE = 0;
	public static final byte DRAW_MODE_FLIP_X = 1;
	public static final byte DRAW_MODE_FLIP_Y = 2;
	public static final byte DRAW_MODE_FLIP_XY = 3;
	/**
	 * The row is a sprite's stored flip code, which must be 0 to 7, and the column is the draw
	 * mode 0 to 3; the entry is the transform actually applied, so a sprite stored with 1 and
	 * drawn with DRAW_MODE_FLIP_X gets 3.
	 */
	public static final byte FLIP_CONTANST_DATA[][] = { { 0, 2, 1, 3 },
			{ 1, 3, 0, 2 }, { 2, 0, 3, 1 }, { 3, 1, 2, 0 }, { 4, 5, 6, 7 },
			{ 5, 4, 7, 6 }, { 6, 7, 4, 5 }, { 7, 6, 5, 4 } };

	/**
	 * Full sheet names, each the path argument prefixed to the name read from the stream.
	 */
	public String[] m_strNames = null;
	/**
	 * Module images cut from each sheet, indexed by image index, then module index.
	 */
	private Image[][] m_imgs = null;

	/**
	 * Per sheet, four shorts per module (x, y, width, height); module n starts at slot n * 4.
	 */
	public short[][] m_moduleData = null;
	/**
	 * Per frame, seven ints per sprite: module index, image index and flip code, then the X and Y
	 * offsets, each split into a sign-extended high byte and a low byte.
	 */
	public int[][] m_frameData = null;
	/**
	 * Per action, pairs of frame index and delay; position n of an action uses slots 2n and 2n +
	 * 1.
	 */
	public short[][] m_actionData = null;

	private HashMap<String, Image> m_cacheimages = new HashMap<String, Image>();

	public Animation() {

	}

	public Animation(String fullfile) {
		load(fullfile);
	}

	
	/**
	 * Opens the named asset through MainActivity.assetManager; if the open throws, the stack trace
	 * is printed and null is returned, so callers must check for null.
	 */
	public static final DataInputStream openAssertDataInputStream(String name){
		
		InputStream in;
		DataInputStream is = null;
		
		try {
			in = MainActivity.assetManager.open(name);
			is = new DataInputStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return is;		
	}
	
	/**
	 * Uses an empty path prefix, so image names are used as stored; any exception is printed, not
	 * rethrown, and the stream is closed in the finally block either way.
	 */
	public void load(String fullfile) {
		DataInputStream in = null;
		try {
			try {
				in = new DataInputStream(Util.GetResourceAsStream(fullfile));
				load(in, "");
			} catch (Exception e) {
				System.out.println("ERROR: " + e.toString());
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stream layout: a short sheet count, then per sheet a UTF name, an unsigned byte module count
	 * and four shorts per module; a short frame count, then per frame a short sprite count and,
	 * per sprite, three unsigned bytes and two shorts; an unsigned byte action count, then per
	 * action an unsigned byte frame count and two unsigned bytes per frame. An IOException is only
	 * printed, which leaves later arrays null or partly filled.
	 */
	public void load(DataInputStream in, String path) {
		try {

			int i, j, k, picNum = in.readShort();
			m_strNames = new String[picNum];

			m_imgs = new Image[picNum][];
			m_moduleData = new short[picNum][];

			for (i = 0; i < picNum; i++) {
				String name = in.readUTF();
				name = path + name;

				m_strNames[i] = name;

				// The whole sheet is loaded only to be cut into modules, and it is destroyed once
				// its modules exist.
				Image tempImage = Image.createImage(name);

				// MODULE文件
				int moduleNum = in.readUnsignedByte();
				m_moduleData[i] = new short[moduleNum << 2];
				for (j = k = 0; j < moduleNum; j++) {
					m_moduleData[i][k++] = in.readShort();
					m_moduleData[i][k++] = in.readShort();
					m_moduleData[i][k++] = in.readShort();
					m_moduleData[i][k++] = in.readShort();
				}

				// 处理每个大图里的小模块
				m_imgs[i] = new Image[moduleNum];
				for (int n = 0; n < moduleNum; ++n) {
					int index = n << 2;
					int x = m_moduleData[i][index];
					int y = m_moduleData[i][index + 1];
					int w = m_moduleData[i][index + 2];
					int h = m_moduleData[i][index + 3];
					// 处理成小图片（切割)
					m_imgs[i][n] = Image.createImage(tempImage, x, y, w, h, 0);
				}

				// 销毁Image
				tempImage.destroy();
			}

			// SPRITE文件
			short frameNum = in.readShort();

			m_frameData = new int[frameNum][];
			for (i = 0; i < frameNum; i++) {
				short spriteNum = in.readShort();

				// Seven ints per sprite, so a frame of 3 sprites takes 21 slots; getSpriteNum and
				// the draw and rect loops divide by 7 to undo this.
				m_frameData[i] = new int[spriteNum * 7];
				for (j = k = 0; j < spriteNum; j++) {
					// 模块索引
					m_frameData[i][k++] = in.readUnsignedByte();
					// 图片索引
					m_frameData[i][k++] = in.readUnsignedByte();
					// 翻转方式
					m_frameData[i][k++] = in.readUnsignedByte();
					// X transOffset
					short v = in.readShort();
					// The byte casts keep the high byte signed, so high << 8 | low & 0xff restores
					// negative offsets; -5 is stored as -1 and -5 and rebuilds as -256 | 251 = -5.
					m_frameData[i][k++] = (byte) (v >> 8 & 0xff);
					m_frameData[i][k++] = (byte) (v & 0xff);
					// Y transOffset
					v = in.readShort();
					m_frameData[i][k++] = (byte) (v >> 8 & 0xff);
					m_frameData[i][k++] = (byte) (v & 0xff);
				}
			}

			// ACTION文件
			int actionNum = in.readUnsignedByte();
			m_actionData = new short[actionNum][];
			for (i = 0; i < actionNum; i++) {
				// frameNum is reused here for each action's frame count, read as an unsigned byte,
				// so an action holds at most 255 frames.
				frameNum = (short) in.readUnsignedByte();
				m_actionData[i] = new short[frameNum << 1];
				for (j = k = 0; j < frameNum; j++) {
					m_actionData[i][k++] = (short) in.readUnsignedByte();
					m_actionData[i][k++] = (short) in.readUnsignedByte();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getAnimationActionNum() {
		// -1 means no action data has been loaded.
		return m_actionData != null ? m_actionData.length : -1;
	}

	public int getSpriteNum(int frameIdx) {
		// frameIdx is not range checked here.
		return m_frameData[frameIdx].length / 7;
	}

	public int getAnimationFrameNum() {
		return m_frameData != null ? m_frameData.length : -1;
	}

	public void drawFrame(Graphics g, int x, int y, int actId, int frameId,
			byte drawMode) {
		// getFrameIdx gives -1 for an out-of-range action or position, and then nothing is drawn.
		int fIdx = getFrameIdx(actId, frameId);
		if (fIdx >= 0) {
			drawFrame(g, x, y, fIdx, drawMode);
		}
	}

	public void drawFrame(Graphics g, int x, int y, int frameId, byte drawMode) {
		// getAnimationFrameNum is -1 before load, so this check then rejects every frame index.
		if (frameId < 0 || frameId >= getAnimationFrameNum()) {
			return;
		}

		int i, k;
		int spriteNum = m_frameData[frameId].length / 7;
		for (i = 0, k = 0; i < spriteNum; i++, k += 7) {
			int imgId = m_frameData[frameId][k + 1];
			int moduleId = m_frameData[frameId][k + 0];
			Image img = m_imgs[imgId][moduleId];

			if (img != null) {
				
				int anchor = 20;
				
				// 2 + i * 7 equals k + 2, the sprite's flip code; combined with drawMode it gives
				// the final transform.
				byte trans = FLIP_CONTANST_DATA[m_frameData[frameId][2 + i * 7]][drawMode];

				int moduleOffset = moduleId << 2;

				if (trans != 0) {
					// A transformed copy is made for each sprite on every draw and destroyed right
					// after drawing, so no transformed image is kept.
					img = Image.createImage(img, 0, 0, img.getWidth(), img.getHeight(), trans);
				}

				// Rebuilds the signed 16-bit offset from its two stored bytes; & binds tighter
				// than |, so only the low byte is masked.
				int offsetX = ((m_frameData[frameId][k + 3] << 8) | (m_frameData[frameId][k + 4] & 0xff) & 0xffff);
				int offsetY = ((m_frameData[frameId][k + 5] << 8) | (m_frameData[frameId][k + 6] & 0xff) & 0xffff);

				// Flipping the whole frame mirrors each sprite's offset around (x, y).
				switch (drawMode) {
				case DRAW_MODE_FLIP_X:
					offsetX = -offsetX;
					break;

				case DRAW_MODE_FLIP_Y:
					offsetY = -offsetY;
					break;

				case DRAW_MODE_FLIP_XY:
					offsetX = -offsetX;
					offsetY = -offsetY;
					break;
				}

				int destX = x + offsetX;
				int destY = y + offsetY;

				// The anchor passed to drawImage depends on the final transform; transforms 0 and
				// 4 keep the default.
				switch (trans) {
				case 1: // Sprite.TRANS_MIRROR_ROT180:
					anchor = 36;
					break;
				case 2: // Sprite.TRANS_MIRROR:
					anchor = 24;
					break;
				case 3: // Sprite.TRANS_ROT180:
					anchor = 40;
					break;
				case 4: // Sprite.TRANS_MIRROR_ROT270:
					anchor = 20;
					break;
				case 5: // Sprite.TRANS_ROT90:
					anchor = 24;
					break;
				case 6: // Sprite.TRANS_ROT270:
					anchor = 36;
					break;
				case 7: // Sprite.TRANS_MIRROR_ROT90:
					anchor = 40;
					break;
				}

				g.drawImage(img, destX, destY, anchor);
				
				if (trans != 0) {
					img.destroy();
				}
			}
		}
	}

	/**
	 * The delay sits in the odd slot of the pair; with action data {4, 2, 5, 3}, position 1 reads
	 * slot 3 and returns 3. Out-of-range input returns -1.
	 */
	public int getFrameDelay(int actIdx, int frameIdx) {
		return actIdx >= 0 && actIdx < getAnimationActionNum()
				&& frameIdx >= 0 && frameIdx < getActionFrameNum(actIdx) ? m_actionData[actIdx][(frameIdx << 1) + 1]
				: -1;
	}

	/**
	 * Same lookup as getFrameDelay but reads the even slot, so position 1 of {4, 2, 5, 3} gives
	 * frame 5.
	 */
	public int getFrameIdx(int actIdx, int frameIdx) {
		return actIdx >= 0 && actIdx < getAnimationActionNum()
				&& frameIdx >= 0 && frameIdx < getActionFrameNum(actIdx) ? m_actionData[actIdx][(frameIdx << 1)]
				: -1;
	}

	public int getActionFrameNum(int actIdx) {
		// Halves the pair array length; -1 for an out-of-range action or before load.
		return actIdx >= 0 && actIdx < getAnimationActionNum() ? m_actionData[actIdx].length >> 1
				: -1;
	}

	/**
	 * null for an out-of-range action or position, otherwise x, y, width and height of the frame's
	 * box relative to the draw point.
	 */
	public short[] getAnimationFrameRect(int actIdx, int fId, byte drawMode) {
		int fIdx = getFrameIdx(actIdx, fId);
		return fIdx < 0 ? null : getFrameRect((short) fIdx, drawMode);
	}

	private short[] getFrameRect(short frameIdx, byte drawMode) {
		short[] rect = new short[4];
		return getFrameRect(frameIdx, rect, drawMode);
	}

	/**
	 * Reuses rect when it has length 4, zeroing it first, else allocates one; it unions each
	 * sprite's box under its final transform, then turns the far corner into width and height. A
	 * frame with no sprites gives all zeros.
	 */
	private short[] getFrameRect(short frameIdx, short[] rect, byte drawMode) {
		if (null == rect || rect.length != 4) {
			rect = new short[4];
		} else {
			rect[0] = rect[1] = rect[2] = rect[3] = 0;
		}

		int i, k;
		int spriteNum = m_frameData[frameIdx].length / 7;

		for (i = 0, k = 0; i < spriteNum; i++, k += 7) {
			int imgId = m_frameData[frameIdx][k + 1];
			int moduleId = m_frameData[frameIdx][k + 0];

			moduleId <<= 2;

			// Same signed 16-bit rebuild as in drawFrame, with the short cast giving the sign.
			int x = (short) ((m_frameData[frameIdx][k + 3] << 8 | m_frameData[frameIdx][k + 4] & 0xff) & 0xffff);
			int y = (short) ((m_frameData[frameIdx][k + 5] << 8 | m_frameData[frameIdx][k + 6] & 0xff) & 0xffff);
			short w = m_moduleData[imgId][moduleId + 2];
			short h = m_moduleData[imgId][moduleId + 3];
			int minX = 0;
			int minY = 0;
			int maxX = 0;
			int maxY = 0;

			int trans = FLIP_CONTANST_DATA[m_frameData[frameIdx][k + 2]][drawMode];

			switch (drawMode) {
			case DRAW_MODE_FLIP_X:
				x = -x;
				break;

			case DRAW_MODE_FLIP_Y:
				y = -y;
				break;

			case DRAW_MODE_FLIP_XY:
				x = -x;
				y = -y;
				break;
			}

			// Transforms 4 to 7 turn the module by a quarter, so width and height swap: a 16 by 8
			// module at (10, 0) under transform 4 spans x 10 to 18 and y 0 to 16.
			switch (trans) {
			case 0: // Sprite.TRANS_NONE:
				minX = x;
				minY = y;
				maxX = x + w;
				maxY = y + h;
				break;
			case 1: // Sprite.TRANS_MIRROR_ROT180:
				minX = x;
				minY = y - h;
				maxX = x + w;
				maxY = y;
				break;
			case 2: // Sprite.TRANS_MIRROR:
				minX = x - w;
				minY = y;
				maxX = minX + w;
				maxY = minY + h;
				break;
			case 3: // Sprite.TRANS_ROT180:
				minX = x - w;
				minY = y - h;
				maxX = x;
				maxY = y;
				break;
			case 4: // Sprite.TRANS_MIRROR_ROT270:
				minX = x;
				minY = y;
				maxX = x + h;
				maxY = y + w;
				break;
			case 5: // Sprite.TRANS_ROT90:
				minX = x - h;
				minY = y;
				maxX = x;
				maxY = y + w;
				break;
			case 6: // Sprite.TRANS_ROT270:
				minX = x;
				minY = y - w;
				maxX = x + h;
				maxY = y;
				break;
			case 7: // Sprite.TRANS_MIRROR_ROT90:
				minX = x - h;
				minY = y - w;
				maxX = x;
				maxY = y;
				break;
			}

			if (i == 0) {
				rect[0] = (short) minX;
				rect[1] = (short) minY;
				rect[2] = (short) maxX;
				rect[3] = (short) maxY;
			} else {
				if (rect[0] > minX) {
					rect[0] = (short) minX;
				}

				if (rect[1] > minY) {
					rect[1] = (short) minY;
				}

				if (rect[2] < maxX) {
					rect[2] = (short) maxX;
				}

				if (rect[3] < maxY) {
					rect[3] = (short) maxY;
				}
			}
		}

		// Sprites spanning x -10 to 6 and -4 to 12 give rect[0] -10 and rect[2] 12, so the width
		// is 22.
		rect[2] -= rect[0];
		rect[3] -= rect[1];

		return rect;
	}

	/**
	 * Unions the boxes of every frame in the action; rect starts at zeros, so the result always
	 * contains the origin. A negative action gives null, and an action past the end gives all
	 * zeros because the frame count is -1.
	 */
	public short[] getAnimationRegion(int actIdx, byte drawMode) {
		short i, frameNum;
		int fIdx;
		short[] rect = new short[4];
		short[] frameRect = new short[4];
		if (actIdx < 0) {
			rect = null;
		} else {
			frameNum = (short) getActionFrameNum(actIdx);
			for (i = 0; i < frameNum; i++) {
				fIdx = getFrameIdx(actIdx, i);
				if (fIdx >= 0) {
					// frameRect is reused across frames; its width and height are added back to x
					// and y to compare far edges.
					frameRect = getFrameRect((short) fIdx, frameRect, drawMode);
					if (frameRect[0] < rect[0]) {
						rect[0] = frameRect[0];
					}
					if (frameRect[1] < rect[1]) {
						rect[1] = frameRect[1];
					}
					if (frameRect[2] + frameRect[0] > rect[2]) {
						rect[2] = (short) (frameRect[2] + frameRect[0]);
					}
					if (frameRect[3] + frameRect[1] > rect[3]) {
						rect[3] = (short) (frameRect[3] + frameRect[1]);
					}
				}
			}
			rect[2] -= rect[0];
			rect[3] -= rect[1];
		}
		return rect;
	}

	/**
	 * Destroys the cached images, then every module image, and nulls the slots, so the animation
	 * must be loaded again before drawing.
	 */
	public void destroy() {
		if (!m_cacheimages.isEmpty()) {
			Iterator<?> iter = m_cacheimages.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
				Image value = (Image) entry.getValue();
				if (value != null) {
					value.destroy();
				}
			}
			m_cacheimages.clear();
		}

		for (int i = 0; i < m_imgs.length; i++) {
			if (m_imgs[i] != null) {
				for (int j = 0; j < m_imgs[i].length; j++) {
					m_imgs[i][j].destroy();
					m_imgs[i][j] = null;
				}
				m_imgs[i] = null;
			}
		}
	}

	/**
	 * Releases only the cached images; module images stay usable.
	 */
	public void clearCache() {
		if (!m_cacheimages.isEmpty()) {
			Iterator<?> iter = m_cacheimages.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iter.next();
				Image value = (Image) entry.getValue();
				if (value != null) {
					value.destroy();
				}
			}
			m_cacheimages.clear();
		}
	}

}
