/*
 * Loads a sprite set from a binary resource into three tables and draws from them: frames holds
 * images cut from each named source image, ops holds drawing lists of seven ints per entry, and
 * points holds pairs of an op list index and a hold count. draw() and getBounds() look up a
 * point's op list and place each entry's frame at its offset, using the mode taken from column 0
 * of the chosen flips row. Animator walks the points in order, reading the second value of each
 * pair as ticks to hold.
 */
package com.belromex.game.latale.small;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 精灵集序列类
 * 管理由多个图片组成的精灵动作序列，支持翻转和动画播放
 */
public final class SpriteSet2 implements Cloneable {
	
	
	// 图片帧翻转常量定义
	/** 翻转常量表：定义8种基本的图片变换 */
	public static final byte[][] flips = {
		{ 0x0, 0x2, 0x1, 0x3, }, 
		{ 0x1, 0x3, 0x0, 0x2, }, 
		{ 0x2, 0x0, 0x3, 0x1, }, 
		{ 0x3, 0x1, 0x2, 0x0, }, 
		{ 0x4, 0x5, 0x6, 0x7, }, 
		{ 0x5, 0x4, 0x7, 0x6, }, 
		{ 0x6, 0x7, 0x4, 0x5, }, 
		{ 0x7, 0x6, 0x5, 0x4, },
	};

	public String[] names = null;
	private BitmapImage2[][] frames = null;
	/**
	 * Four shorts per frame: x, y, width and height of the crop in its source image.
	 */
	public short[][] bounds = null;
	/**
	 * Per op entry: index 0 is the frame within an image, 1 is the image index into frames and
	 * bounds, 2 is the flips row, then x and y each split into a high and a low signed byte.
	 */
	public int[][] ops = null;
	/**
	 * Pairs per point: op list index, then hold count read by Animator.
	 */
	public short[][] points = null;
	private HashMap cache = new HashMap();
	
	/**
	 * 从数据流读取精灵集合信息
	 * @param in 数据输入流
	 * @param rootPath 根路径前缀
	 */
	private void readData(DataInputStream in, String rootPath) {
		// Reads images, then op lists, then points in that order; an IOException stops reading and
		// leaves the later tables null or partly filled.
		try {
			/**
			 * 读精灵集合动作
			 */
			short count = in.readShort();
			names = new String[count];
			frames = new BitmapImage2[count][];
			bounds = new short[count][];
			for (int i=0; i<count; i++) {
				String name = rootPath + in.readUTF();
				names[i] = name;
				BitmapImage2 img = BitmapImage2.loadFromPath(name);	
				
				int frameNum = in.readUnsignedByte();
				bounds[i] = new short[frameNum<<2];
				for (int j=0, k=0; j<frameNum; j++) {
					bounds[i][k++] = in.readShort();
					bounds[i][k++] = in.readShort();
					bounds[i][k++] = in.readShort();
					bounds[i][k++] = in.readShort();
				}
				frames[i] = new BitmapImage2[frameNum];
				for (int j=0; j<frameNum; j++) {					
					int offset = j<<2;
					short x = bounds[i][offset];
					short y = bounds[i][offset+1];
					short w = bounds[i][offset+2];
					short h = bounds[i][offset+3];
					frames[i][j] = BitmapImage2.cropTransformed(img, x, y, w, h, 0);
				}
				// The source image is recycled once all its frames are cut.
				img.recycle();
			}
			/**
			 * 读精灵集合播放顺序
			 */
			count = in.readShort();
			ops = new int[count][];
			for (int i=0; i<count; i++) {
				int opNum = in.readShort();
				ops[i] = new int[opNum*7];
				for (int j=0, k=0; j<opNum; j++) {
					ops[i][k++] = in.readUnsignedByte();
					ops[i][k++] = in.readUnsignedByte();
					ops[i][k++] = in.readUnsignedByte();
					short x = in.readShort();
					// Example: x = -5 is 0xFFFB, stored as -1 and -5; draw rebuilds it as (-1 <<
					// 8) | (-5 & 0xff) = -256 | 251 = -5.
					ops[i][k++] = (byte)((x >> 8) & 0xff);
					ops[i][k++] = (byte)(x & 0xff);
					short y = in.readShort();
					ops[i][k++] = (byte)((y >> 8) & 0xff);
					ops[i][k++] = (byte)(y & 0xff);
				}
			}
			/**
			 * 读精灵集合关键点数据
			 */
			count = (short)in.readUnsignedByte();
			points = new short[count][];
			for (int i=0; i<count; i++) {
				int k = 0;
				int ptNum = in.readByte();
				points[i] = new short[ptNum<<1];
				for (int j=0; j<ptNum; j++) {
					points[i][k++] = (short)in.readUnsignedByte();
					points[i][k++] = (short)in.readUnsignedByte();
				}
			}
		
		} 
		catch (IOException ex) {
		
			ex.printStackTrace();
		}
	}

	/**
	 * 默认构造函数
	 */
	public SpriteSet2() {
	
	}
	
	/**
	 * 根据文件名构造精灵集合
	 * @param path 精灵文件路径
	 */
	public SpriteSet2(String path) {
	
		load(path);
	}
	
	/**
	 * 获取指定索引的关键点X坐标
	 */
	private int getPointX(int spriteId, int index) {
	
		// Returns -1 when points is null or spriteId or index is out of range. Example: with
		// points[2] = {4, 3, 5, 0}, getPointX(2, 1) is 5 and getPointY(2, 1) is 0.
		return spriteId < 0 || spriteId >= (points != null ? points.length : -1)
		        || index < 0 || index >= (spriteId >= 0 && spriteId < (points != null ? points.length : -1)
		                ? points[spriteId].length >> 1 : -1) ? -1
		                : points[spriteId][(index << 1) + 0];
	}
	
	/**
	 * 获取精灵集合中的关键点数量
	 */
	public final int getPointCount(int spriteId) {
	
		// Two shorts per point, so the count is the array length halved; -1 for an unknown id.
		return spriteId < 0 || spriteId >= (points != null ? points.length : -1) ? -1
		        : points[spriteId].length >> 1;
	}
	
	/**
	 * 获取指定索引的关键点Y坐标
	 */
	public final int getPointY(int spriteId, int index) {
	
		return spriteId >= 0 && spriteId < (points != null ? points.length : -1) && index >= 0
		        && index < (spriteId >= 0 && spriteId < (points != null ? points.length : -1)
		                ? points[spriteId].length >> 1 : -1) ? points[spriteId][(index << 1) + 1]
		                : -1;
	}
	
	/**
	 * 释放所有图片资源
	 */
	public final void releaseAll() {
	
		BitmapImage2 value = null;
		// 释放缓存中的图片
		if (!cache.isEmpty()) {
			for (Iterator it = cache.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry)it.next();
				value = (BitmapImage2)entry.getValue();
				if (value != null) {
					value.recycle();
				}
			}
			cache.clear();
		}
		// 释放所有帧图片
		for (int i=0; frames != null && i<frames.length; i++) {
			if (frames[i] != null) {
				// Every frame element must be non-null here, as recycle is called without a check;
				// rows already set to null are skipped on a second call.
				for (int j=0; j<frames[i].length; j++) {
					frames[i][j].recycle();
					frames[i][j] = null;
				}
				frames[i] = null;
			}
		}
	}
	
	/**
	 * 绘制指定的精灵动作
	 * @param graphics 图形对象
	 * @param x X坐标
	 * @param y Y坐标
	 * @param spriteId 精灵ID
	 * @param index 关键点索引
	 */
	public final void draw(CanvasPainter graphics, int x, int y, int spriteId, int index) {
	
		// The point's first value selects the op list; an unknown point gives -1 and nothing is
		// drawn.
		int opIndex = getPointX(spriteId, index);
		if (opIndex >= 0 && opIndex >= 0
		        && opIndex < (ops != null ? ops.length : -1)) {
			int opCount = ops[opIndex].length / 7;
			for (int i = 0, offset = 0; i < opCount; i++, offset += 0x7) {
				int flipId = ops[opIndex][offset + 0x1];
				int frameId = ops[opIndex][offset + 0x0];
				BitmapImage2 img = frames[flipId][frameId];
				if (img != null) {
					// A nonzero mode draws a transformed copy made for this call, which is
					// recycled right after drawing; mode 0 draws the stored frame itself.
					byte flipMode = flips[ops[opIndex][(i * 0x7) + 0x2]][0];
					if (flipMode != 0) {
						img = BitmapImage2.cropTransformed(img, 0x0, 0x0
						        , img.getWidth(), img.getHeight(), flipMode);
					}
					// 当前OP相对于绘制点的偏移
					int drawX = x + (((ops[opIndex][offset + 0x3]) << 8 | (ops[opIndex][offset + 0x4] & 0xff)) & ~0);
					int drawY = (((ops[opIndex][offset + 0x5]) << 8 | (ops[opIndex][offset + 0x6] & 0xff)) & ~0) + y;
					CanvasPainter g = graphics;
					// Each mode passes one of four fixed values as drawImage's last argument;
					// modes 4 to 7 reuse the same four values in a different order.
					switch ((int)flipMode) {
					case 0:
					default:
						g.drawImage(img, drawX, drawY, 0x14);
						break;
					case 1:
						g.drawImage(img, drawX, drawY, 0x24);
						break;
					case 2:
						g.drawImage(img, drawX, drawY, 0x18);
						break;
					case 3:
						g.drawImage(img, drawX, drawY, 0x28);
						break;
					case 4:
						g.drawImage(img, drawX, drawY, 0x14);
						break;
					case 5:
						g.drawImage(img, drawX, drawY, 0x18);
						break;
					case 6:
						g.drawImage(img, drawX, drawY, 0x24);
						break;
					case 7:
						g.drawImage(img, drawX, drawY, 0x28);
						break;
					}
					if (flipMode != 0) {
						img.recycle();
					}
				}
			}
		}
	}
	
	/**
	 * 从文件加载精灵集合
	 * @param path 精灵文件路径
	 */
	public final void load(String path) {
	
		// Exceptions other than the IOException handled in readData are printed here and leave the
		// set partly loaded; the stream is closed either way.
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(GameDataFiles.openResource(path));
			readData(dis, "");
		} 
		catch (Exception ex) {
			System.out.println("ERROR: " + ex.toString());
		} 
		finally {
			if (dis != null) {
				try {
					dis.close();
				} 
				catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 清除缓存中的图片
	 */
	public final void clearCache() {
	
		BitmapImage2 value = null;
		if (!cache.isEmpty()) {
			for (Iterator it = cache.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry)it.next();
				value = (BitmapImage2)entry.getValue();
				if (value != null) {
					value.recycle();
				}
			}
			cache.clear();
		}
	}
	
	/**
	 * 获取指定精灵动作的边界矩形
	 * @param spriteId 精灵ID
	 * @return 边界数组[x, y, width, height]
	 */
	public final short[] getBounds(int spriteId) {
	
		// Bounds use the set's first point only; a missing point returns null.
		int index = getPointX(spriteId, 0);
		short[] bnd = null;
		if (index >= 0) {
			short infoId = (short)index;
			// 分配4个元素的边界数组
			if ((bnd = new short[4]).length != 4) {
				// 如果长度不符，重新分配
				bnd = new short[0x4];
			} else {
				// 初始化为0
				bnd[0x0] = bnd[0x1] = bnd[0x2] = bnd[0x3] = 0;
			}
			int opCount = ops[infoId].length / 7;
			for (int i = 0, offset = 0; i < opCount; i++, offset += 0x7) {
				// 获取当前操作的索引
				int flipId = ops[infoId][offset + 0x1];
				// 获得当前操作的实际位置，确定边界信息的所在
				int frameId = ops[infoId][offset + 0x0] << 0x2;
				// 当前OP的位置
				short x = (short)(((ops[infoId][offset + 0x3]) << 8 | (ops[infoId][offset + 0x4] & 0xff)) & 0xffff);
				short y = (short)(((ops[infoId][offset + 0x5]) << 8 | (ops[infoId][offset + 0x6] & 0xff)) & 0xffff);
				// 当前OP的大小
				short w = bounds[flipId][frameId + 0x2];
				short h = bounds[flipId][frameId + 0x3];
				// 获取变换状态
				byte flipState = flips[ops[infoId][(i * 0x7) + 0x2]][0];
				// 左上点
				int x1 = 0;
				int y1 = 0;
				// 右下点
				int x2 = 0;
				int y2 = 0;
				// The offset is the corner named by the mode: for 0 to 3 top-left, bottom-left,
				// top-right, bottom-right; for 4 to 7 top-left, top-right, bottom-left,
				// bottom-right, with width and height swapped.
				switch ((int)flipState) {
				case 0:
					x1 = x;
					y1 = y;
					x2 = x1 + w;
					y2 = y1 + h;
					break;
				case 1:
					x1 = x;
					y2 = y;
					x2 = x1 + w;
					y1 = y2 - h;
					break;
				case 2:
					x2 = x;
					y1 = y;
					x1 = x2 - w;
					y2 = y1 + h;
					break;
				case 3:
					x2 = x;
					y2 = y;
					x1 = x2 - w;
					y1 = y2 - h;
					break;
				case 4:
					x1 = x;
					y1 = y;
					x2 = x1 + h;
					y2 = y1 + w;
					break;
				case 5:
					x2 = x;
					y1 = y;
					x1 = x2 - h;
					y2 = y1 + w;
					break;
				case 6:
					x1 = x;
					y2 = y;
					x2 = x1 + h;
					y1 = y2 - w;
					break;
				case 7:
					x2 = x;
					y2 = y;
					x1 = x2 - h;
					y1 = y2 - w;
					break;
				}
				if (i == 0) {
					bnd[0x0] = (short)x1;
					bnd[0x1] = (short)y1;
					bnd[0x2] = (short)x2;
					bnd[0x3] = (short)y2;
				} 
				else {
					if (bnd[0x0] > x1) {
						bnd[0x0] = (short)x1;
					}
					if (bnd[0x1] > y1) {
						bnd[0x1] = (short)y1;
					}
					if (bnd[0x2] < x2) {
						bnd[0x2] = (short)x2;
					}
					if (bnd[0x3] < y2) {
						bnd[0x3] = (short)y2;
					}
				}
			}
			// Right and bottom become width and height. Example: ops at (0,0) size 10x20 and at
			// (-5,4) size 8x8, both mode 0, give {-5, 0, 15, 20}.
			bnd[0x2] -= bnd[0x0];
			bnd[0x3] -= bnd[0x1];
		}
		return bnd;
	}
}
