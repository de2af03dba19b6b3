/*
 * Loads a sprite animation from a binary stream, then draws and measures its frames. load cuts
 * each named sheet image into module images and fills three tables: module rectangles per image,
 * frames as lists of seven-int sprite records, and actions as lists of (frame index, delay) steps.
 * The draw and bounds methods first map an action and step to a frame index through the action
 * table. They then combine each sprite's stored transform with the caller's draw mode through
 * FLIP_CONTANST_DATA. Until load runs the tables are null and the count methods return -1.
 */
package com.belromex.game.latale.small;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Animation implements Cloneable {
    /**
     * Indexed as [sprite's stored transform][drawMode]; the entry is the one transform actually
     * applied when drawing or measuring, so a flipped draw also changes each sprite's own
     * transform. Rows run 0 to 7 and columns 0 to 3, so drawMode must be one of the four DRAW_MODE
     * constants.
     */
    public static final byte[][] FLIP_CONTANST_DATA = {{0, 2, 1, 3}, {1, 3, 0, 2}, {2, 0, 3, 1}, {3, 1, 2, 0},
            {4, 5, 6, 7,}, {5, 4, 7, 6}, {6, 7, 4, 5}, {7, 6, 5, 4}};
    public static final byte DRAW_MODE_FLIP_NONE = 0;//正常-无变换
    public static final byte DRAW_MODE_FLIP_X = 1;        //X轴翻转
    public static final byte DRAW_MODE_FLIP_Y = 2;        //Y轴翻转
    public static final byte DRAW_MODE_FLIP_XY = 3;//180度翻转
    public String[] m_strNames = null; //图片名称
    /**
     * Indexed [image][module], holding the images cut from each sheet during load; module indexes
     * match those of m_moduleData.
     */
    private Image[][] m_imgs = null;    //图片集合
    /**
     * Per sheet image, four shorts per module: x, y, width and height within the sheet, so module
     * n starts at index n * 4.
     */
    public short[][] m_moduleData = null;
    /**
     * Per frame, seven ints per sprite: module index, image index, stored transform, then the high
     * and low bytes of the signed X offset and of the signed Y offset.
     */
    public int[][] m_frameData = null;
    /**
     * Per action, two shorts per step: the frame index, then the delay that AnimationPlayer counts
     * in update calls.
     */
    public short[][] m_actionData = null;
    /**
     * Emptied, with each image destroyed, by both destroy and clearCache.
     */
    private HashMap<String, Image> m_cacheimages = new HashMap<String, Image>();

    public Animation() {
    }

    public Animation(String fullfile) {
        load(fullfile);
    }

    /**
     * Returns null when opening the asset throws, so callers must check the result before reading
     * from it.
     */
    public final static DataInputStream openAssertDataInputStream(String name) {
        DataInputStream is = null;
        try {
            InputStream in = MainActivity.assetManager.open(name);
            is = new DataInputStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    //加载动画
    public void load(String fullfile) {
        // Any exception from opening or parsing is printed and swallowed, leaving whatever tables
        // were built so far; the finally block closes the stream in every case.
        DataInputStream in = null;
        try {
            in = new DataInputStream(Util.GetResourceAsStream(fullfile));
            // An empty path means image names are used exactly as stored in the stream.
            load(in, "");
        } catch (Exception e) {
            System.out.println("ERROR: " + e.toString());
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
     * Reads the whole animation in one pass in a fixed order: sheet images with their modules,
     * then frames, then actions, each count coming before its entries. path is prepended to every
     * stored image name. An IOException stops reading and is printed, so the tables filled before
     * it remain.
     */
    public void load(DataInputStream input, String path) {
        try {
            int i, j, pos;
            int x, y, w, h;
            // Sheet count is a signed short and sizes all three per-image arrays.
            int picNum = input.readShort();
            m_strNames = new String[picNum];    //加载图片
            m_imgs = new Image[picNum][];
            m_moduleData = new short[picNum][];
            for (i = 0; i < picNum; i++) {
                String name = input.readUTF();
                name = path + name;
                m_strNames[i] = name;
                // The full sheet is only needed while modules are cut from it and is destroyed at
                // the end of this iteration.
                Image tempImage = Image.createImage(name); // 创建图片

                // Module count is an unsigned byte, 0 to 255, and the array holds four shorts per
                // module.
                int moduleNum = input.readUnsignedByte();
                m_moduleData[i] = new short[moduleNum << 2];
                pos = 0;
                for (j = 0; j < moduleNum; j++) {
                    m_moduleData[i][pos++] = input.readShort();
                    m_moduleData[i][pos++] = input.readShort();
                    m_moduleData[i][pos++] = input.readShort();
                    m_moduleData[i][pos++] = input.readShort();
                }

                // One cut image per module, so this row lines up with the module rectangles just
                // read.
                m_imgs[i] = new Image[moduleNum];
                for (int n = 0; n < moduleNum; n++) {
                    x = m_moduleData[i][(n << 2) + 0];
                    y = m_moduleData[i][(n << 2) + 1];
                    w = m_moduleData[i][(n << 2) + 2];
                    h = m_moduleData[i][(n << 2) + 3];
                    // Each module becomes its own image cut with transform 0; flips are applied
                    // later, at draw time.
                    m_imgs[i][n] = Image.createImage(tempImage, x, y, w, h, 0);
                }
                tempImage.destroy();
            }

            short frameNum = input.readShort();        //加载舞台
            m_frameData = new int[frameNum][];

            for (i = 0; i < frameNum; i++) {
                short spriteNum = input.readShort();
                // Seven ints per sprite record, filled in the order they are read.
                m_frameData[i] = new int[spriteNum * 7];
                pos = 0;
                for (j = 0; j < spriteNum; j++) {
                    m_frameData[i][pos++] = input.readUnsignedByte();
                    m_frameData[i][pos++] = input.readUnsignedByte();
                    m_frameData[i][pos++] = input.readUnsignedByte();

                    // Each offset is read as one signed short and stored as two bytes, the high
                    // byte keeping its sign through the byte cast. Example: -3 (0xFFFD) is stored
                    // as -1 and -3, and later (-1 << 8) | (-3 & 0xff) = -256 | 253 = -3 restores
                    // it.
                    short valueX10 = input.readShort();
                    m_frameData[i][pos++] = (byte) ((valueX10 >> 8) & 0xFF);
                    m_frameData[i][pos++] = (byte) (valueX10 & 0xFF);
                    short valueY10 = input.readShort();
                    m_frameData[i][pos++] = (byte) ((valueY10 >> 8) & 0xFF);
                    m_frameData[i][pos++] = (byte) (valueY10 & 0xFF);
                }

            }

            // Action count is an unsigned byte, so at most 255 actions.
            int actionNum = input.readUnsignedByte();   //加载动作
            m_actionData = new short[actionNum][];

            for (i = 0; i < actionNum; i++) {
                // Frame count is an unsigned byte, with two entries per frame.
                frameNum = (short) input.readUnsignedByte();
                m_actionData[i] = new short[frameNum << 1];
                pos = 0;
                for (j = 0; j < frameNum; j++) {
                    // First the frame index, then the delay; both unsigned bytes, so each lies in
                    // 0 to 255.
                    m_actionData[i][pos++] = (short) input.readUnsignedByte();
                    m_actionData[i][pos++] = (short) input.readUnsignedByte();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /// 返回指定动作数量, -1 表示未初始化
    public int getAnimationActionNum() {
        return (m_actionData != null) ? m_actionData.length : -1;
    }


    /**
     * Expects load to have run and frameIdx to be a valid frame index, since nothing here checks
     * bounds.
     */
    public int getSpriteNum(int frameIdx) {
        return m_frameData[frameIdx].length / 7;
    }

    /// 指定帧数量, -1 表示未初始化
    public int getAnimationFrameNum() {
        return (m_frameData != null) ? m_frameData.length : -1;
    }

    /// 根据动作索引和帧索引绘制精灵
    public void drawFrame(Graphics g, int x, int y, int actId, int frameId, byte drawMode) {
        // getFrameIdx returns -1 for any bad action or step, which skips drawing entirely.
        int fIdx = getFrameIdx(actId, frameId);
        if (fIdx >= 0) {
            drawFrame(g, x, y, fIdx, drawMode);
        }
    }

    /// 根据帧索引绘制精灵
    public void drawFrame(Graphics g, int x, int y, int frameId, byte drawMode) {
        // Also covers the unloaded case, where the frame count is -1.
        if (frameId < 0 || frameId >= getAnimationFrameNum()) {
            return;
        }
        // Sprites are drawn one by one in the order their records are stored.
        int spriteNum = m_frameData[frameId].length / 7;
        for (int i = 0, offset = 0; i < spriteNum; i++, offset += 7) {
            int imgId = m_frameData[frameId][offset + 1];
            int moduleId = m_frameData[frameId][offset + 0];
            // Image index picks the sheet row and module index the cut image within it.
            Image img = m_imgs[imgId][moduleId];
            if (img != null) {
                // Combines the sprite's own transform with the requested draw mode through the
                // lookup table.
                byte trans = FLIP_CONTANST_DATA[m_frameData[frameId][i * 7 + 2]][drawMode];
                moduleId <<= 2;//乘以4
                // Rebuilds each signed 16-bit offset from its two stored bytes.
                int offsetX = (m_frameData[frameId][offset + 3] << 8) | (m_frameData[frameId][offset + 4] & 0xff);
                int offsetY = (m_frameData[frameId][offset + 5] << 8) | (m_frameData[frameId][offset + 6] & 0xff);
                int anchor = 20;
                if (trans != 0) {
                    // A transformed copy is made for each sprite on each draw and destroyed right
                    // after being drawn.
                    img = Image.createImage(img, 0, 0, img.getWidth(), img.getHeight(), trans);
                }
                offsetX &= ~0;
                offsetY &= ~0;
                // Mirroring the frame also mirrors each sprite's offset around the draw point.
                switch (drawMode) {
                    case Animation.DRAW_MODE_FLIP_X:
                        offsetX = -offsetX;
                        break;
                    case Animation.DRAW_MODE_FLIP_XY:
                        offsetX = -offsetX;
                        offsetY = -offsetY;
                        break;
                    case Animation.DRAW_MODE_FLIP_Y:
                        offsetY = -offsetY;
                        break;
                    default:
                        break;
                }
                int destX = x + offsetX;
                int destY = y + offsetY;

                // 按变换类型选择锚点
                switch (trans) {
                    case 0:
                        anchor = 20;
                        break;
                    case 1:
                        anchor = 36;
                        break;
                    case 2:
                        anchor = 24;
                        break;
                    case 3:
                        anchor = 40;
                        break;
                    case 4:
                        anchor = 20;
                        break;
                    case 5:
                        anchor = 24;
                        break;
                    case 6:
                        anchor = 36;
                        break;
                    case 7:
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

    /// 获取指定动作的帧延迟, -1 表示失败
    public int getFrameDelay(int actIdx, int frameIdx) {
        // Returns the stored delay for that step, or -1 for any out-of-range action or step;
        // AnimationPlayer treats -1 as no wait.
        return ((actIdx >= 0) &&
                (actIdx < getAnimationActionNum()) &&
                (frameIdx >= 0) &&
                (frameIdx < getActionFrameNum(actIdx))) ?
                m_actionData[actIdx][(frameIdx << 1) + 1] : -1;
    }

    /// 获取动作中指定帧索引的帧
    public int getFrameIdx(int actIdx, int frameIdx) {
        // The frame index comes straight from the action data; drawFrame bounds-checks it before
        // drawing.
        return (actIdx >= 0) &&
                (actIdx < getAnimationActionNum()) &&
                (frameIdx >= 0) &&
                (frameIdx < getActionFrameNum(actIdx)) ?
                m_actionData[actIdx][(frameIdx << 1) + 0] : -1;
    }

    /// 获取指定动作的帧数量, -1 表示未初始化
    public int getActionFrameNum(int actIdx) {
        // Two entries per step, so the step count is the array length halved.
        return (actIdx >= 0) && (actIdx < getAnimationActionNum()) ? (m_actionData[actIdx].length >> 1) :
                -1;
    }

    /// 获取指定动作帧的边框
    public short[] getAnimationFrameRect(int actIdx, int fId, byte drawMode) {
        // Null when the action or step is invalid; otherwise a new array of x, y, width and height
        // for that frame under drawMode.
        short[] rect;
        int fIdx = getFrameIdx(actIdx, fId);
        if (fIdx < 0) {
            rect = null;
        } else {
            rect = getFrameRect((short) fIdx, drawMode);
        }
        return rect;
    }

    /// 返回指定帧的边框
    private short[] getFrameRect(short frameIdx, byte drawMode) {
        short[] rect = new short[4];
        return getFrameRect(frameIdx, rect, drawMode);
    }

    /// 返回指定帧的边框
    private short[] getFrameRect(short frameIdx, short[] rect, byte drawMode) {
        // Reuses the caller's array when it has exactly four entries, zeroing it so a frame with
        // no sprites yields an all-zero box; otherwise allocates a new one.
        if ((rect != null) && (rect.length == 4)) {
            rect[3] = 0;
            rect[2] = 0;
            rect[1] = 0;
            rect[0] = 0;
        } else {
            rect = new short[4];
        }
        int minX, minY, maxX, maxY;
        int spriteNum = m_frameData[frameIdx].length / 7;
        for (int i = 0, offset = 0; i < spriteNum; i++, offset += 7) {
            int imgId = m_frameData[frameIdx][offset + 1];
            int moduleId = m_frameData[frameIdx][offset + 0];
            moduleId <<= 2;
            int x = (m_frameData[frameIdx][offset + 3] << 8) | (m_frameData[frameIdx][offset + 4] & 0xff);
            int y = (m_frameData[frameIdx][offset + 5] << 8) | (m_frameData[frameIdx][offset + 6] & 0xff);
            x = (short) (x & 0xFFFF);
            y = (short) (y & 0xFFFF); // 截取为有符号16位值
            // Width and height come from the module's rectangle in m_moduleData, not from the cut
            // image.
            short w = m_moduleData[imgId][moduleId + 2];
            short h = m_moduleData[imgId][moduleId + 3];
            minX = minY = maxX = maxY = 0;
            // Same transform combination as drawFrame, so the box matches what is drawn.
            int trans = (int) (FLIP_CONTANST_DATA[m_frameData[frameIdx][offset + 2]][drawMode]);
            switch (drawMode) {
                case Animation.DRAW_MODE_FLIP_X:
                    x = -x;
                    break;
                case Animation.DRAW_MODE_FLIP_XY:
                    x = -x;
                    y = -y;
                    break;
                case Animation.DRAW_MODE_FLIP_Y:
                    y = -y;
                    break;
                default:
                    break;
            }
            // Each case puts the module box on the side of the point implied by the anchor that
            // drawFrame uses for that transform; cases 4 to 7 swap width and height. Example:
            // transform 3 at (10, 5) with a 20 by 8 module gives min (-10, -3) and max (10, 5).
            switch (trans) {
                case 0:
                    minX = x;
                    minY = y;
                    maxX = x + w;
                    maxY = y + h;
                    break;
                case 1:
                    minX = x;
                    minY = y - h;
                    maxX = x + w;
                    maxY = y;
                    break;
                case 2:
                    minX = x - w;
                    minY = y;
                    maxX = minX + w;
                    maxY = minY + h;
                    break;
                case 3:
                    minX = x - w;
                    minY = y - h;
                    maxX = x;
                    maxY = y;
                    break;
                case 4:
                    minX = x;
                    minY = y;
                    maxX = x + h;
                    maxY = y + w;
                    break;
                case 5:
                    minX = x - h;
                    minY = y;
                    maxX = x;
                    maxY = y + w;
                    break;
                case 6:
                    minX = x;
                    minY = y - w;
                    maxX = x + h;
                    maxY = y;
                    break;
                case 7:
                    minX = x - h;
                    minY = y - w;
                    maxX = x;
                    maxY = y;
                    break;
            }
            // The first sprite seeds the box and each later sprite can only widen it.
            if (i == 0) {
                rect[0] = (short) minX;
                rect[1] = (short) minY;
                rect[2] = (short) maxX;
                rect[3] = (short) maxY;
            } else {
                if (rect[0] > minX)
                    rect[0] = (short) minX;
                if (rect[1] > minY)
                    rect[1] = (short) minY;
                if (rect[2] < maxX)
                    rect[2] = (short) maxX;
                if (rect[3] < maxY)
                    rect[3] = (short) maxY;
            }
        }
        // Converts the far edges into width and height. Example: a box from (-10, -3) to (10, 5)
        // becomes [-10, -3, 20, 8].
        rect[2] -= rect[0];
        rect[3] -= rect[1];
        return rect;
    }

    /// 获取动作选段
    public short[] getAnimationRegion(int actIdx, byte drawMode) {
        // rect starts at zeros, so the union always includes the origin; a frame lying wholly to
        // the right of it still yields x = 0.
        short[] rect = new short[4];
        short[] rect2 = new short[4];
        int fIdx;

        // Only a negative action returns null; an index past the last action gives a step count of
        // -1, so no frames are read and the all-zero box is returned.
        if (actIdx < 0) {
            rect = null;
        } else {
            int frameNum = getActionFrameNum(actIdx);
            for (short i = 0; i < frameNum; i++) {
                fIdx = getFrameIdx(actIdx, i);
                if (fIdx >= 0) {
                    // rect2 is reused across frames and comes back as x, y, width and height, so
                    // each far edge is rebuilt by adding x or y back.
                    rect2 = getFrameRect((short) fIdx, rect2, drawMode); // 获取单帧选段
                    if (rect2[0] < rect[0]) {
                        rect[0] = rect2[0];
                    }
                    if (rect2[1] < rect[1]) {
                        rect[1] = rect2[1];
                    }
                    // Example: a frame box [-10, -3, 20, 8] raises the right edge to 10 and the
                    // bottom edge to 5.
                    if (rect2[2] + rect2[0] > rect[2]) {
                        rect[2] = (short) (rect2[2] + rect2[0]);
                    }
                    if (rect2[3] + rect2[1] > rect[3]) {
                        rect[3] = (short) (rect2[3] + rect2[1]);
                    }
                }
            }
            // Turns the accumulated far edges into width and height, the same layout getFrameRect
            // returns.
            rect[2] -= rect[0];
            rect[3] -= rect[1];
        }
        return rect;
    }

    /**
     * Releases all images: cached ones first, then each module image, nulling the slots as it
     * goes. The number tables remain, but every m_imgs row is null afterwards.
     */
    public void destroy() {
        if (!m_cacheimages.isEmpty()) {
            Map.Entry<?, ?> entry = null;
            Iterator<?> iter = m_cacheimages.entrySet().iterator();
            while (iter.hasNext()) {
                entry = (Map.Entry<?, ?>) iter.next();
                Object value = entry.getValue();
                if (value != null) {
                    Image image = (Image) value;
                    image.destroy();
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

    //清理前半部分
    public void clearCache() {
        // Same cache release as the first half of destroy, leaving module images and tables in
        // place so the animation can still be drawn.
        if (!m_cacheimages.isEmpty()) {
            Map.Entry<?, ?> entry = null;
            Iterator<?> iter = m_cacheimages.entrySet().iterator();
            while (iter.hasNext()) {
                entry = (Map.Entry<?, ?>) iter.next();
                Object value = entry.getValue();
                if (value != null) {
                    Image image = (Image) value;
                    image.destroy();
                }
            }
            m_cacheimages.clear();
        }
    }

}
