/*
 * Implements the engine's Graphics drawing calls on OpenGL ES 1.x, mapping screen-pixel
 * coordinates to normalized device coordinates and texture pixels to 0..1 texture coordinates.
 * Textured draws (images, regions, flipped images and text) are not drawn at once. Each one
 * appends a quad's four corners and six indices to shared direct buffers, and flush draws the
 * whole queue in one glDrawElements call when the texture id, blend triple, color, clip, scale or
 * gray mode changes. Untextured shapes first flush the queue and then draw at once from the start
 * of the same vertex buffer. Text comes from an inner glyph cache that renders each character into
 * a 32-pixel cell of a 1024x512 atlas texture. Queued quads stay in the buffers until flush runs.
 */
package com.gartaro.engine.grapics2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.opengl.GLUtils;

import com.gartaro.engine.AppConfig;
import com.gartaro.engine.debug.Debug;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds one pending batch at a time: the texture id in lastDrawTextId, the blend triple in
 * blendFunc and the tint in color apply to every quad queued since the last flush.
 */
public class GLGraphics extends Graphics {
    /* 二维坐标需要占用的数组长度*/
    private static final byte VERTEX_POINT_2D_SIZE = 2;

    /**
     * Scale factors used only by drawImage, drawRegion and drawRegionGL on destination position
     * and size; 1 means unscaled.
     */
    private float xScaleRate = 1;
    private float yScaleRate = 1;

    /**
     * Write cursors for the pending batch: vertex positions at two floats per corner, texture
     * coordinates in the same corner order, and triangle indices; resetBuffer rewinds all three to
     * 0.
     */
    private FloatBuffer vertexBuffer = null;
    private FloatBuffer texCoorBuffer = null;
    private ShortBuffer vIndexBuffer = null;

    /**
     * Glyph cache that drawString takes texture corners from.
     */
    private CharacterAltas characterAltas = null;
    /**
     * Texture id of the pending batch; 0 means nothing is pending, and flush sets it back to 0
     * whether or not it drew.
     */
    private int lastDrawTextId = 0;
    /**
     * Tint passed to GLHelper.setColor for a flushed batch and for untextured shapes; image draws
     * overwrite it with white directly.
     */
    private int color = Color.BLACK;

    /* 保存当前的裁剪区域 */
    private Rect clipRect = new Rect();
    /**
     * Texture env mode, source factor and destination factor of the pending batch; each textured
     * draw compares it element by element with its image's own triple, and any difference forces a
     * flush.
     */
    private int[] blendFunc = {GL10.GL_MODULATE, GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA};

    protected GL10 gl = null;

    /**
     * Needs a live GL10 context, because the glyph atlas created at the end allocates bitmaps and
     * a GLImage.
     */
    public GLGraphics(GL10 gl) {
        setFont(Font.getDefaultFont());
        this.gl = gl;

        // At 327680 bytes each float buffer holds 81920 floats, that is 40960 corners or 10240
        // quads; the 163840-byte index buffer holds 81920 shorts, enough for 13653 quads at six
        // indices each.
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(327680);
        byteBuf.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuf.asFloatBuffer();

        byteBuf = ByteBuffer.allocateDirect(327680);
        byteBuf.order(ByteOrder.nativeOrder());
        texCoorBuffer = byteBuf.asFloatBuffer();

        byteBuf = ByteBuffer.allocateDirect(163840);
        byteBuf.order(ByteOrder.nativeOrder());
        vIndexBuffer = byteBuf.asShortBuffer();

        characterAltas = new CharacterAltas();
    }

    /**
     * Maps a pixel x to normalized device x with the screen center at 0: on an 800-pixel-wide
     * screen halfWidth is 400, so x=0 gives -1, 400 gives 0 and 800 gives 1. The cast applies to
     * the numerator, so the division is done in floating point.
     */
    private float translateToXCoord(int x) {
        /* x and Y's initial coordinate system i set the origin in the screen 's center*/
        int halfWidth = AppConfig.getScreenWidth() >>> 1;
        return (float) (x - halfWidth) / halfWidth;
    }

    /**
     * Same mapping for y but negated, since screen y grows downward while GL y grows upward: with
     * a 480-pixel height, y=0 gives 1 and y=480 gives -1.
     */
    private float translateToYCoord(int y) {
        /* x and Y's initial coordinate system i set the origin in the screen 's center*/
        int halfHeight = AppConfig.getScreenHeight() >>> 1;
        return (float) -(y - halfHeight) / halfHeight;
    }

    /**
     * Converts a texel x to a 0..1 texture coordinate, for example 32 in a 1024-wide texture gives
     * 0.03125; the Y version does the same along the height with no flip.
     */
    private float translateTextXCood(int x, int imgWidth) {
        return (float) x / imgWidth;
    }

    private float translateTextYCood(int y, int imgHeight) {
        return (float) y / imgHeight;
    }

    /**
     * Appends two corners and no indices; only drawLine uses it, drawing with glDrawArrays.
     */
    private void updateVertexBuffer2(int x1, int y1, int x2, int y2) {
        vertexBuffer.put(translateToXCoord(x1));
        vertexBuffer.put(translateToYCoord(y1));
        vertexBuffer.put(translateToXCoord(x2));
        vertexBuffer.put(translateToYCoord(y2));
    }

    /**
     * Appends three corners and no indices; only fillTriangle uses it.
     */
    private void updateVertexBuffer3(int x1, int y1, int x2, int y2, int x3, int y3) {
        vertexBuffer.put(translateToXCoord(x1));
        vertexBuffer.put(translateToYCoord(y1));
        vertexBuffer.put(translateToXCoord(x2));
        vertexBuffer.put(translateToYCoord(y2));
        vertexBuffer.put(translateToXCoord(x3));
        vertexBuffer.put(translateToYCoord(y3));
    }

    /**
     * Appends a quad's four corners and the six indices of its two triangles (0,1,2 and 2,3,0).
     * idx is the vertex number of the first new corner, the float position divided by two floats
     * per corner: after one quad the position is 8, so the next quad gets indices 4,5,6,6,7,4.
     */
    private void updateVertexBuffer4(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        int idx = vertexBuffer.position() / 2;
        vertexBuffer.put(translateToXCoord(x1));
        vertexBuffer.put(translateToYCoord(y1));
        vertexBuffer.put(translateToXCoord(x2));
        vertexBuffer.put(translateToYCoord(y2));
        vertexBuffer.put(translateToXCoord(x3));
        vertexBuffer.put(translateToYCoord(y3));
        vertexBuffer.put(translateToXCoord(x4));
        vertexBuffer.put(translateToYCoord(y4));

        vIndexBuffer.put((short) (idx + 0));
        vIndexBuffer.put((short) (idx + 1));
        vIndexBuffer.put((short) (idx + 2));

        vIndexBuffer.put((short) (idx + 2));
        vIndexBuffer.put((short) (idx + 3));
        vIndexBuffer.put((short) (idx + 0));
    }

    /**
     * Appends four texture corners in the order updateVertexBuffer4 writes its corners, so the Nth
     * pair goes with the Nth corner; imgWidth and imgHeight are the texture's size, not the
     * image's.
     */
    private void updatedCoorBuffer4(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4, int imgWidth, int imgHeight) {
        texCoorBuffer.put(translateTextXCood(x1, imgWidth));
        texCoorBuffer.put(translateTextYCood(y1, imgHeight));
        texCoorBuffer.put(translateTextXCood(x2, imgWidth));
        texCoorBuffer.put(translateTextYCood(y2, imgHeight));
        texCoorBuffer.put(translateTextXCood(x3, imgWidth));
        texCoorBuffer.put(translateTextYCood(y3, imgHeight));
        texCoorBuffer.put(translateTextXCood(x4, imgWidth));
        texCoorBuffer.put(translateTextYCood(y4, imgHeight));
    }

    /**
     * Rewinds the cursors without clearing data. It runs before buffers go to GL, because GL reads
     * from a buffer's current position, and again after drawing so the next batch overwrites from
     * the start.
     */
    private void resetBuffer() {
        ((Buffer) texCoorBuffer).position(0);
        ((Buffer) vertexBuffer).position(0);
        ((Buffer) vIndexBuffer).position(0);
    }

    /**
     * Returns true only when a different, non-zero texture is pending; otherwise it adopts textId
     * as pending and returns false. Example: pending 0 adopts 5 and returns false; pending 5 with
     * textId 5 returns false; pending 5 with textId 7 returns true and leaves 5 pending, so the
     * caller must flush and set the new id itself.
     */
    private boolean sendBatchCommandAviable(int textId) {
        boolean result = false;
        if ((lastDrawTextId != textId) && (0 != lastDrawTextId)) {
            /* 上次绘制的纹理和准备绘制的纹理不同，则必须先将就得数据Flush后，才能放入新的数据*/
            result = true;
        } else {
            /* 新的纹理取代旧的纹理*/
            lastDrawTextId = textId;
        }
        return result;
    }

    /**
     * Draws every quad queued since the last rewind with the pending texture, color and blend
     * triple, then rewinds. Nothing is drawn if any buffer is empty or no texture is pending.
     */
    protected void flush() {
        if ((vIndexBuffer.position() > 0) && (vertexBuffer.position() > 0) &&
                (texCoorBuffer.position() > 0) && (lastDrawTextId != 0)) {
            // Vertices are stored already mapped to -1..1, and the modelview matrix is reset to
            // identity so no earlier transform is applied to them.
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
            GLHelper.enableTextures();

            gl.glPushMatrix();
                GLHelper.bindTexture(lastDrawTextId);
                // In gray mode only a warning is logged: neither color nor blend triple is set, so
                // the GL state left from earlier calls applies.
                if (isGrayMode) {
                    Debug.LogW("Engine-module GLGraphics", "unimplement interface");
                } else {
                    GLHelper.setColor(this.color);
                    GLHelper.setGLEnvMode(blendFunc[0]);
                    GLHelper.setBlendFunc(blendFunc[1], blendFunc[2]);
                }

                // The index count must be read before resetBuffer sets the position to 0; for
                // three quads it is 18.
                int cnt = vIndexBuffer.position();

                resetBuffer();

                /* 绑定纹理数据 顶点*/
                gl.glTexCoordPointer(VERTEX_POINT_2D_SIZE, GL10.GL_FLOAT, 0, texCoorBuffer);
                /* 生成顶点行数组*/
                gl.glVertexPointer(VERTEX_POINT_2D_SIZE, GL10.GL_FLOAT, 0, vertexBuffer);

                GLHelper.enableVertexArray();
                GLHelper.enableTexCoordArray();
                /* 绘制最后得顶点*/
                gl.glDrawElements(GL10.GL_TRIANGLES, cnt, GL10.GL_UNSIGNED_SHORT, vIndexBuffer);
                /* 重置*/
            gl.glPopMatrix();

            resetBuffer();
        }
        lastDrawTextId = 0;
    }

    /**
     * Queues one atlas quad per character. Positions are in screen pixels and are not scaled by
     * xScaleRate or yScaleRate; glyph size follows the atlas scaleRate set through setTextSize.
     */
    @Override
    public void drawString(String str, int x, int y, int anchor) {
        // The atlas image's blend triple uses GL_BLEND as env mode, so switching between text and
        // images whose triple uses GL_MODULATE always flushes.
        boolean mustFlush = sendBatchCommandAviable(characterAltas.charAltasImage.getTextureId());

        /* 由于这里用的是同一份数据，因此是安全的*/
        int[] blendMode = characterAltas.charAltasImage.getBlendFunc();
        // A blend change takes priority: the old batch is flushed, the atlas texture becomes
        // pending, and mustFlush is cleared so the batch is not flushed twice.
        if ((blendFunc[0] != blendMode[0]) || (blendFunc[1] != blendMode[1]) || (blendFunc[2] != blendMode[2])) {
            flush();
            lastDrawTextId = characterAltas.charAltasImage.getTextureId();
            mustFlush = false;

            blendFunc[0] = blendMode[0];
            blendFunc[1] = blendMode[1];
            blendFunc[2] = blendMode[2];
        }
        if(mustFlush){
            flush();
            lastDrawTextId = characterAltas.charAltasImage.getTextureId();
        }

        /* the standard  androi algined reference point is Graphic.LEFT + Graphic.TOP */
        if (anchor == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        }

        // Only the horizontal bits are kept, and for LEFT no width is measured. Widths come from
        // the font at the atlas base size times scaleRate: a 100-pixel string at scaleRate 1.5 is
        // 150 wide, so HCENTER moves x left by 75 and RIGHT by 150.
        int horizontalLayout = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
        if (Graphics.LEFT != horizontalLayout) {
            int stringWidth = (int) (characterAltas.charFont.stringWidth(str) * characterAltas.scaleRate);
            if (Graphics.RIGHT == horizontalLayout) {
                x -= stringWidth;
            } else if (Graphics.HCENTER == horizontalLayout) {
                x -= stringWidth >> 1;
            }
        }

        // Vertical bits are handled the same way, with BASELINE moving y up by the scaled baseline
        // position; a mask matching none of the cases leaves y unchanged.
        int verticalLayout = anchor & (Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM | Graphics.BASELINE);
        if (Graphics.TOP != verticalLayout) {
            int fontHeight = (int) (characterAltas.fontHeight * characterAltas.scaleRate);
            if (Graphics.BOTTOM == verticalLayout) {
                y -= fontHeight;
            } else if (Graphics.VCENTER == verticalLayout) {
                y -= fontHeight >> 1;
            } else if (Graphics.BASELINE == verticalLayout) {
                y -= (int) (characterAltas.charFont.getBaselinePosition() * characterAltas.scaleRate);
            }
        }

        int length = str.length();
        CharacterAltas.Character c;
        // On a cache miss getCharacter renders the new glyph into the atlas texture before its
        // quad is queued.
        for (int i = 0; i < length; i++) {
            c = characterAltas.getCharacter(str.charAt(i));
            // Cached texture corners run bottom-left, bottom-right, top-right, top-left, matching
            // the vertex order passed to updateVertexBuffer4 below.
            texCoorBuffer.put(c.texCorAtCharAltasArray);

            // Width and height are truncated to int after scaling, and the pen advances by the
            // truncated width.
            int width = (int) (c.fontWidth * characterAltas.scaleRate);
            int height = (int) (characterAltas.fontHeight * characterAltas.scaleRate);
            updateVertexBuffer4(x, y + height, x + width, y + height, x + width, y, x, y);

            x += width;
        }
    }

    /**
     * Draws an outline at once, outside the batch: the queue is flushed first so earlier quads are
     * drawn before it, then the corners are written at the buffer start and drawn as a line loop.
     * The indices updateVertexBuffer4 also writes are not used here and are overwritten by the
     * next batch.
     */
    @Override
    public void drawRect(int x, int y, int width, int height) {
        flush();

        GLHelper.disableTextures();
        gl.glLineWidth(1);
        setNonImageEnvMode();
        GLHelper.setColor(this.color);

        // Corners run top-left, top-right, bottom-right, bottom-left, a closed loop.
        updateVertexBuffer4(x, y, x + width, y, x + width, y + height, x, y + height);

        resetBuffer();
        GLHelper.enableVertexArray();

        gl.glVertexPointer(VERTEX_POINT_2D_SIZE, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);

        resetBuffer();
    }

    /**
     * Fills at once with the current color and standard alpha blending; the four corners in loop
     * order make a convex fan of two triangles.
     */
    @Override
    public void fillRect(int x, int y, int width, int height) {
        flush();
        GLHelper.disableTextures();
        setNonImageEnvMode();
        GLHelper.setColor(this.color);

        updateVertexBuffer4(x, y, x + width, y, x + width, y + height, x, y + height);

        resetBuffer();
        gl.glVertexPointer(VERTEX_POINT_2D_SIZE, GL10.GL_FLOAT, 0, vertexBuffer);
        GLHelper.enableVertexArray();
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);

        resetBuffer();
    }

    /**
     * Sets GL_MODULATE with standard alpha blending for untextured shapes; blendFunc is not
     * updated, so the next image draw still compares against the last batch's triple.
     */
    public void setNonImageEnvMode() {
        GLHelper.setGLEnvMode(GL10.GL_MODULATE);
        GLHelper.setBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Draws one segment at once; unlike drawRect and fillRect it does not call setNonImageEnvMode,
     * so the blend mode left by the last flush applies.
     */
    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        flush();
        GLHelper.disableTextures();
        gl.glLineWidth(1);
        GLHelper.setColor(this.color);

        updateVertexBuffer2(x1, y1, x2, y2);

        resetBuffer();
        GLHelper.enableVertexArray();
        gl.glVertexPointer(VERTEX_POINT_2D_SIZE, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 2);

        resetBuffer();
    }

    /**
     * Computed from the stored edges: setClip(10, 20, 100, 50) stores right 110 and bottom 70, so
     * width is 100 and height 50.
     */
    @Override
    public int getClipHeight() {
        return clipRect.bottom - clipRect.top;
    }

    @Override
    public int getClipWidth() {
        return clipRect.right - clipRect.left;
    }

    @Override
    public int getClipX() {
        return clipRect.left;
    }

    @Override
    public int getClipY() {
        return clipRect.top;
    }

    /**
     * Flushes before switching so quads queued under the old mode are drawn with it.
     */
    @Override
    public void setGrayMode(boolean grayMode) {
        if (isGrayMode != grayMode) {
            flush();
            isGrayMode = grayMode;
        }
    }

    /**
     * Resets only the scale to 1; clip, color and gray mode stay as they are.
     */
    @Override
    public void restore() {
        setScale(1, 1);
    }

    /**
     * Flushes on a change; the new factors affect only quads queued afterward, since scaling is
     * applied when corners are written.
     */
    @Override
    public void setScale(float xScale, float yScale) {
        if ((xScaleRate != xScale) || (yScaleRate != yScale)) {
            flush();
        }

        xScaleRate = xScale;
        yScaleRate = yScale;
    }

    /**
     * Replaces the clip through setClip instead of intersecting it with the current one.
     */
    @Override
    public void clipRect(int x, int y, int w, int h) {
        setClip(x, y, w, h);
    }

    /**
     * Queues the whole image as one quad. Position and size are both multiplied by the scale, and
     * the anchor offset is taken from the scaled size.
     */
    @Override
    public void drawImage(Image image, int x, int y, int anchor) {
        GLImage tImage = (GLImage) image;

        int newx = (int) (x * xScaleRate);
        int newy = (int) (y * yScaleRate);
        int width = (int) (image.getWidth() * xScaleRate);
        int height = (int) (image.getHeight() * yScaleRate);

        /* the standard  android alignment reference point is Graphic.LEFT + Graphic.TOP */
        if (anchor == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        }
        // RIGHT is tested before HCENTER and BOTTOM before VCENTER, so if both bits are set the
        // first wins; BASELINE has no effect here.
        if ((anchor & Graphics.RIGHT) != 0) {
            newx -= width;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            newx -= width / 2;
        }

        if ((anchor & Graphics.BOTTOM) != 0) {
            newy -= height;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            newy -= height / 2;
        }

        // Same three-step batch check as drawString: texture test, blend comparison, then a flush
        // if the texture alone differs.
        boolean mustFlush = sendBatchCommandAviable(tImage.getTextureId());

        int[] imgBlendFunc = tImage.getBlendFunc();
        if ((blendFunc[0] != imgBlendFunc[0]) || (blendFunc[1] != imgBlendFunc[1]) || (blendFunc[2] != imgBlendFunc[2])) {
            flush();

            mustFlush = false;
            lastDrawTextId = tImage.getTextureId();

            blendFunc[0] = imgBlendFunc[0];
            blendFunc[1] = imgBlendFunc[1];
            blendFunc[2] = imgBlendFunc[2];
        }
        imgBlendFunc = null;

        if(mustFlush){
            flush();
            lastDrawTextId = tImage.getTextureId();
        }

        // Assigned directly rather than through setColor, so no flush happens; the white tint
        // applies at flush time to every quad in the pending batch.
        color = Color.WHITE;

        // Vertex corners start at the screen bottom-left (newy + height) and run bottom-right,
        // top-right, top-left.
        updateVertexBuffer4(newx, newy + height, newx + width, newy + height, newx + width, newy, newx, newy);
        // Texture corners use the image's size over the texture's size: a 100x50 image in a 128x64
        // texture spans u 0..0.78125 and v 0..0.78125.
        updatedCoorBuffer4(0, image.getHeight(), image.getWidth(), image.getHeight(), image.getWidth(), 0, 0, 0,
                tImage.getTextureWidth(), tImage.getTextureHeight());
    }

    /**
     * Queues the source rectangle at the destination. The anchor offset from Graphics.getAnchor is
     * computed from the unclipped size and added to the destination before scaling.
     */
    @Override
    public void drawRegion(Image src, int x_src, int y_src, int width, int height, int x_dst, int y_dst, int anchor) {
        Point srcP = Graphics.getAnchor(width, height, anchor);
        // Clips at the left and top screen edges by moving the source start inward: x_dst -10,
        // x_src 0 and width 50 become x_src 10, width 40, x_dst 0.
        if (x_dst < 0) {
            x_src -= x_dst;
            width += x_dst;
            x_dst = 0;
        }
        if (y_dst < 0) {
            y_src -= y_dst;
            height += y_dst;
            y_dst = 0;
        }

        // Negative source coordinates are clipped the same way in reverse, shifting the
        // destination right or down by the amount cut off.
        if (x_src < 0) {
            x_dst -= x_src;
            width += x_src;
            x_src = 0;
        }
        if (y_src < 0) {
            y_dst -= y_src;
            height += y_src;
            y_src = 0;
        }

        int vx = (int) ((srcP.x + x_dst) * xScaleRate);
        int vy = (int) ((srcP.y + y_dst) * yScaleRate);

        GLImage tImage = (GLImage) src;

        boolean mustFlush = sendBatchCommandAviable(tImage.getTextureId());

        int[] imgBlendFunc = tImage.getBlendFunc();
        if ((blendFunc[0] != imgBlendFunc[0]) || (blendFunc[1] != imgBlendFunc[1]) || (blendFunc[2] != imgBlendFunc[2])) {
            flush();

            mustFlush = false;
            lastDrawTextId = tImage.getTextureId();

            blendFunc[0] = imgBlendFunc[0];
            blendFunc[1] = imgBlendFunc[1];
            blendFunc[2] = imgBlendFunc[2];
        }
        imgBlendFunc = null;

        if(mustFlush){
            flush();
            lastDrawTextId = tImage.getTextureId();
        }

        color = Color.WHITE;

        // Texture corners use the unscaled source size; width and height are scaled only afterward
        // for the vertex quad.
        updatedCoorBuffer4(x_src, y_src + height, x_src + width, y_src + height, x_src + width, y_src, x_src, y_src,
                tImage.getTextureWidth(), tImage.getTextureHeight());

        width = (int) (width * xScaleRate);
        height = (int) (height * yScaleRate);
        updateVertexBuffer4(vx, vy + height, vx + width, vy + height, vx + width, vy, vx, vy);
    }

    /**
     * Draws one filled triangle at once; a fan of three vertices is a single triangle.
     */
    @Override
    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        flush();
        GLHelper.disableTextures();
        setNonImageEnvMode();
        GLHelper.setColor(this.color);

        updateVertexBuffer3(x1, y1, x2, y2, x3, y3);

        resetBuffer();
        GLHelper.enableVertexArray();
        gl.glVertexPointer(VERTEX_POINT_2D_SIZE, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);

        resetBuffer();
    }

    /**
     * Only a change in some edge flushes and touches GL, so setting the same clip again does
     * nothing. The queued batch is flushed first so it is cut by the old scissor box.
     */
    @Override
    public void setClip(int x, int y, int w, int h) {
        if ((clipRect.left != x) ||
                ((w + x) != clipRect.right) ||
                (clipRect.top != y) ||
                ((y + h) != clipRect.bottom)) {

            flush();
            clipRect.left = x;
            clipRect.top = y;
            clipRect.right = x + w;
            clipRect.bottom = y + h;

            // A clip equal to the full screen turns the scissor test off instead of setting a
            // full-size box.
            if ((x == 0) && (w == AppConfig.getScreenWidth()) &&
                    (y == 0) && (h == AppConfig.getScreenHeight())) {
                GLHelper.disableScissorTest();
            } else {
                GLHelper.enableScissorTest();
                // glScissor counts y from the bottom, so the top-down clip is converted: on a
                // 480-pixel screen y 20 and h 50 give bottom 70 and a scissor y of 410.
                gl.glScissor(x, AppConfig.getScreenHeight() - clipRect.bottom, w, h);
            }
        }
    }

    /**
     * A zero alpha byte is treated as fully opaque, so 0x00FF0000 becomes 0xFFFF0000. The batch is
     * flushed only when the stored color changes, because flush applies one color to the whole
     * batch.
     */
    @Override
    public void setColor(int rgb) {
        int alpha = (rgb >>> 24) & 0xFF;

        if (alpha == 0) {
            rgb |= 0xFF000000;
        }

        if (color != rgb) {
            flush();
            this.color = rgb;
        }
    }

    /**
     * Queues a region mirrored by flipFlag at (dstX, dstY) without scale or anchor. It does
     * nothing in 2D render mode, for a null image, or when the region is negative or runs past the
     * image's size.
     */
    public void drawFlipImage(int dstX, int dstY, Image src, int x_src, int y_src,
                              int width, int height, int flipFlag) {
        if ((AppConfig.RenderMode.RENDER_MODE_2D != AppConfig.getRendMode()) && (src != null) &&
                ((x_src + width) <= src.getWidth()) &&
                ((y_src + height) <= src.getHeight()) &&
                (width >= 0) &&
                (height >= 0) &&
                (x_src >= 0) && (y_src >= 0)) {
            // Corners run bottom-left, bottom-right, top-right, top-left as in the other quad
            // draws; flipping changes only which texture corner goes to each.
            int vx1 = dstX;
            int vy1 = dstY + height;
            int vx2 = dstX + width;
            int vy2 = dstY + height;
            int vx3 = dstX + width;
            int vy3 = dstY;
            int vx4 = dstX;
            int vy4 = dstY;

            int tx1, ty1, tx2, ty2, tx3, ty3, tx4, ty4;

            /* flipFlag selects the order of the texture corners */
            switch (flipFlag) {
                // 1 swaps left and right (horizontal mirror), 2 swaps top and bottom (vertical
                // mirror), 3 swaps both (a half turn), and any other value draws unflipped.
                case 1:
                    tx1 = x_src + width;
                    ty1 = y_src + height;
                    tx2 = x_src;
                    ty2 = y_src + height;
                    tx3 = x_src;
                    ty3 = y_src;
                    tx4 = x_src + width;
                    ty4 = y_src;
                    break;
                case 2:
                    tx1 = x_src;
                    ty1 = y_src;
                    tx2 = x_src + width;
                    ty2 = y_src;
                    tx3 = x_src + width;
                    ty3 = y_src + height;
                    tx4 = x_src;
                    ty4 = y_src + height;
                    break;
                case 3:
                    tx1 = x_src + width;
                    ty1 = y_src;
                    tx2 = x_src;
                    ty2 = y_src;
                    tx3 = x_src;
                    ty3 = y_src + height;
                    tx4 = x_src + width;
                    ty4 = y_src + height;
                    break;
                default:
                    tx1 = x_src;
                    ty1 = y_src + height;
                    tx2 = x_src + width;
                    ty2 = y_src + height;
                    tx3 = x_src + width;
                    ty3 = y_src;
                    tx4 = x_src;
                    ty4 = y_src;
                    break;
            }

            GLImage tImage = (GLImage) src;

            boolean mustFlush = sendBatchCommandAviable(tImage.getTextureId());

            int[] imgBlendFunc = tImage.getBlendFunc();
            // A blend change flushes the queued quads with the old blend state before the new one
            // is recorded, and the texture id is set after that flush.
            if ((blendFunc[0] != imgBlendFunc[0]) || (blendFunc[1] != imgBlendFunc[1]) || (blendFunc[2] != imgBlendFunc[2])) {
                flush();

                mustFlush = false;
                lastDrawTextId = tImage.getTextureId();

                blendFunc[0] = imgBlendFunc[0];
                blendFunc[1] = imgBlendFunc[1];
                blendFunc[2] = imgBlendFunc[2];
            }
            imgBlendFunc = null;

            if(mustFlush){
                flush();
                lastDrawTextId = tImage.getTextureId();
            }

            color = Color.WHITE;

            updatedCoorBuffer4(tx1, ty1, tx2, ty2, tx3, ty3, tx4, ty4, tImage.getTextureWidth(),
                    tImage.getTextureHeight());

            updateVertexBuffer4(vx1, vy1, vx2, vy2, vx3, vy3, vx4, vy4);
        }
    }

    /**
     * Like drawRegion with a transform chosen by trans, and only in OpenGL render mode. The
     * destination quad is always drawWidth by drawHeight; trans only reassigns texture corners to
     * it.
     */
    public void drawRegionGL(Image src, int x_src, int y_src, int width, int height,
                             int x_dst_left, int y_dst_top, int trans, int anchor) {
        if ((AppConfig.RenderMode.RENDER_MODE_OPENGL == AppConfig.getRendMode())) {
            Point srcP = Graphics.getAnchor(width, height, anchor);
            if (x_dst_left < 0) {
                x_src -= x_dst_left;
                width += x_dst_left;
                x_dst_left = 0;
            }
            if (y_dst_top < 0) {
                y_src -= y_dst_top;
                height += y_dst_top;
                y_dst_top = 0;
            }

            if (x_src < 0) {
                x_dst_left -= x_src;
                width += x_src;
                x_src = 0;
            }
            if (y_src < 0) {
                y_dst_top -= y_src;
                height += y_src;
                y_src = 0;
            }

            int drawWidth = (int) (width * xScaleRate);
            int drawHeight = (int) (height * yScaleRate);
            int vx1, vx2, vx3, vx4, vy1, vy2, vy3, vy4;

            // vy3 is the top edge and the bottom corners lie drawHeight below it: srcP (0, 0),
            // y_dst_top 100, height 40 and scale 1.5 give top 150 and bottom 210.
            vx1 = (int) ((srcP.x + x_dst_left) * xScaleRate);
            vy3 = (int) ((srcP.y + y_dst_top) * yScaleRate);
            vy1 = vy3 + drawHeight;
            vx2 = vx1 + drawWidth;
            vy2 = vy3 + drawHeight;
            vx3 = vx1 + drawWidth;
            vx4 = vx1;
            vy4 = vy3;

            GLImage tImage = (GLImage) src;
            int tw = tImage.getTextureWidth();
            int th = tImage.getTextureHeight();
            int tx1, ty1, tx2, ty2, tx3, ty3, tx4, ty4;

            /* trans selects the order of the texture corners */
            switch (trans) {
                // 1 is a vertical mirror, 2 a horizontal mirror, 3 a half turn. 5 puts the source
                // top-left at the destination top-right (clockwise quarter turn), 6 puts it at the
                // bottom-left (counterclockwise quarter turn), and 7 mirrors across the
                // bottom-left to top-right diagonal. 4 and all other values keep the source as is.
                case 1:
                    tx1 = x_src;
                    ty1 = y_src;
                    tx2 = x_src + width;
                    ty2 = y_src;
                    tx3 = x_src + width;
                    ty3 = y_src + height;
                    tx4 = x_src;
                    ty4 = y_src + height;
                    break;
                case 2:
                    tx1 = x_src + width;
                    ty1 = y_src + height;
                    tx2 = x_src;
                    ty2 = y_src + height;
                    tx3 = x_src;
                    ty3 = y_src;
                    tx4 = x_src + width;
                    ty4 = y_src;
                    break;
                case 3:
                    tx1 = x_src + width;
                    ty1 = y_src;
                    tx2 = x_src;
                    ty2 = y_src;
                    tx3 = x_src;
                    ty3 = y_src + height;
                    tx4 = x_src + width;
                    ty4 = y_src + height;
                    break;
                case 5:
                    tx1 = x_src + width;
                    ty1 = y_src + height;
                    tx2 = x_src + width;
                    ty2 = y_src;
                    tx3 = x_src;
                    ty3 = y_src;
                    tx4 = x_src;
                    ty4 = y_src + height;
                    break;
                case 6:
                    tx1 = x_src;
                    ty1 = y_src;
                    tx2 = x_src;
                    ty2 = y_src + height;
                    tx3 = x_src + width;
                    ty3 = y_src + height;
                    tx4 = x_src + width;
                    ty4 = y_src;
                    break;
                case 7:
                    tx1 = x_src;
                    ty1 = y_src + height;
                    tx2 = x_src;
                    ty2 = y_src;
                    tx3 = x_src + width;
                    ty3 = y_src;
                    tx4 = x_src + width;
                    ty4 = y_src + height;
                    break;
                case 4:
                default:
                    tx1 = x_src;
                    ty1 = y_src + height;
                    tx2 = x_src + width;
                    ty2 = y_src + height;
                    tx3 = x_src + width;
                    ty3 = y_src;
                    tx4 = x_src;
                    ty4 = y_src;
                    break;
            }

            boolean mustFlush = sendBatchCommandAviable(tImage.getTextureId());

            int[] imgBlendFunc = tImage.getBlendFunc();
            if ((blendFunc[0] != imgBlendFunc[0]) || (blendFunc[1] != imgBlendFunc[1]) || (blendFunc[2] != imgBlendFunc[2])) {
                flush();

                mustFlush = false;
                lastDrawTextId = tImage.getTextureId();

                blendFunc[0] = imgBlendFunc[0];
                blendFunc[1] = imgBlendFunc[1];
                blendFunc[2] = imgBlendFunc[2];
            }
            imgBlendFunc = null;

            if(mustFlush){
                flush();
                lastDrawTextId = tImage.getTextureId();
            }

            color = Color.WHITE;

            updatedCoorBuffer4(tx1, ty1, tx2, ty2, tx3, ty3, tx4, ty4, tw, th);
            updateVertexBuffer4(vx1, vy1, vx2, vy2, vx3, vy3, vx4, vy4);
        }
    }

    /**
     * Glyphs stay rendered at the atlas base size; only the atlas scaleRate changes, so other
     * sizes stretch the cached bitmaps.
     */
    @Override
    public void setTextSize(float newSize) {
        super.setTextSize(newSize);
        characterAltas.setFontSize(newSize);
    }

    /**
     * Releases the atlas and drops the buffers and clip; every draw method dereferences these, so
     * none can be called afterward.
     */
    public void destroy() {
        characterAltas.destroy();
        characterAltas = null;

        vertexBuffer = null;
        texCoorBuffer = null;
        vIndexBuffer = null;

        clipRect = null;
    }

    /**
     * Maps srcRect in texture pixels onto destRect in screen pixels with no scale factor or
     * anchor. Unlike the other image draws it sets white through setColor, which flushes if the
     * stored color differed.
     */
    @Override
    public void drawScale(Image image, Rect srcRect, Rect destRect) {
        GLImage tImage = (GLImage) image;
        setColor(Color.WHITE);
        boolean mustFlush = sendBatchCommandAviable(tImage.getTextureId());

        int[] imgBlendFunc = tImage.getBlendFunc();
        if ((blendFunc[0] != imgBlendFunc[0]) || (blendFunc[1] != imgBlendFunc[1]) || (blendFunc[2] != imgBlendFunc[2])) {
            flush();

            mustFlush = false;
            lastDrawTextId = tImage.getTextureId();

            blendFunc[0] = imgBlendFunc[0];
            blendFunc[1] = imgBlendFunc[1];
            blendFunc[2] = imgBlendFunc[2];
        }
        imgBlendFunc = null;
        if(mustFlush){
            flush();
            lastDrawTextId = tImage.getTextureId();
        }

        // Destination corners run bottom-left, bottom-right, top-right, top-left, paired with the
        // source corners in the same order below.
        updateVertexBuffer4(
                destRect.left, destRect.bottom,
                destRect.right, destRect.bottom,
                destRect.right, destRect.top,
                destRect.left, destRect.top);

        updatedCoorBuffer4(srcRect.left, srcRect.bottom, srcRect.right, srcRect.bottom, srcRect.right, srcRect.top,
                srcRect.left, srcRect.top, tImage.getTextureWidth(), tImage.getTextureHeight());
    }

    /**
     * Glyph cache: each character is rendered once into a 32x32 cell of a 1024x512 texture and
     * later drawn from there by its texture corners. Cells are handed out row by row from a
     * cursor; once that runs out, the in-use entry with the lowest reference count is evicted and
     * its cell reused.
     */
    private class CharacterAltas {
        private final byte CHAR_TEXTURE_WIDTH = 32;
        private final byte CHAR_TEXTURE_HEIGHT = 32;
        /**
         * Shifting by 5 multiplies or divides by 32, the cell size: column 3 starts at pixel x 96.
         */
        private final byte ROW_BIT_SHIFT_OFFSET = 5;
        private final byte COLUMN_BIT_SHIFT_OFFSET = 5;

        private final int CHAR_ALTAS_TEXTURE_WIDTH = 1024;
        private final int CHAR_ALTAS_TEXTURE_HEIGTH = 512;
        private final int DEFAULT_TEXT_SIZE = 24;

        /**
         * 1024 >> 5 gives 32 columns and 512 >> 5 gives 16 rows, 512 cells in all.
         */
        private final short maxCol = CHAR_ALTAS_TEXTURE_WIDTH >> COLUMN_BIT_SHIFT_OFFSET;
        private final short maxRow = CHAR_ALTAS_TEXTURE_HEIGTH >> ROW_BIT_SHIFT_OFFSET;

        private final CharacterCompareor compareor = new CharacterCompareor();

        private Bitmap charAltasBitmap = null;
        private Bitmap characterBitmap = null;

        private GLImage charAltasImage = null;

        private HashMap<Integer, Character> characterTable = null;
        private ArrayList<Character> characterArray = null;
        private Canvas characterCanvas = null;

        /**
         * Cell of the next fresh allocation; getCharacter advances it and eviction moves it.
         */
        private short firstFreeRowId = 0;
        private short firstFreeColumnId = 0;

        private Paint charPaint = null;
        private Font charFont = null;

        private char[] drawCharArray = null;

        /**
         * Per-cell reference counts that order eviction and per-cell flags read when choosing a
         * victim, both indexed [row][column].
         */
        private int[][] refCntArray = null;
        private boolean[][] isUsingArray = null;

        /**
         * Glyph height at the base size, kept in a byte; scaleRate is the requested text size
         * divided by the base size 24.
         */
        private byte fontHeight = 0;
        public float scaleRate = 1;

        public CharacterAltas() {
            charAltasBitmap = Bitmap.createBitmap(CHAR_ALTAS_TEXTURE_WIDTH, CHAR_ALTAS_TEXTURE_HEIGTH, Bitmap.Config.ARGB_8888);

            // The atlas texture uses GL_BLEND with standard alpha factors, the triple drawString
            // compares against.
            charAltasImage = new GLImage(charAltasBitmap, false);
            charAltasImage.setBlendFunc(GL10.GL_BLEND, GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

            // Scratch bitmap one cell large; each glyph is drawn here and then copied into the
            // atlas.
            characterBitmap = Bitmap.createBitmap(CHAR_TEXTURE_WIDTH, CHAR_TEXTURE_HEIGHT, Bitmap.Config.ARGB_8888);
            characterCanvas = new Canvas(characterBitmap);
            characterCanvas.save();

            characterTable = new HashMap<Integer, Character>();
            characterArray = new ArrayList<Character>();

            charFont = Font.getDefaultFont();

            charPaint = charFont.getTypefacePaint();
            // scaleRate is read from the paint's size before setTypefacePaint is called with the
            // base size: a 36-pixel default gives 1.5.
            scaleRate = charPaint.getTextSize() / DEFAULT_TEXT_SIZE;
            charFont.setTypefacePaint(charPaint, DEFAULT_TEXT_SIZE);

            charPaint.setColor(Color.BLACK);
            fontHeight = (byte) charFont.getHeight();

            drawCharArray = new char[1];
            // 16 rows of 32 counters and 16 rows of 32 flags, one per cell.
            refCntArray = new int[CHAR_ALTAS_TEXTURE_HEIGTH >> ROW_BIT_SHIFT_OFFSET][];
            for (int i = 0; i < refCntArray.length; i++) {
                refCntArray[i] = new int[CHAR_ALTAS_TEXTURE_WIDTH >> COLUMN_BIT_SHIFT_OFFSET];
            }
            isUsingArray = new boolean[CHAR_ALTAS_TEXTURE_HEIGTH >> ROW_BIT_SHIFT_OFFSET][];
            for (int i = 0; i < isUsingArray.length; i++) {
                isUsingArray[i] = new boolean[CHAR_ALTAS_TEXTURE_WIDTH >> COLUMN_BIT_SHIFT_OFFSET];
            }
        }

        /**
         * Recycles both bitmaps and releases the atlas GLImage; the cache cannot be used
         * afterward.
         */
        public void destroy() {
            charAltasBitmap.recycle();
            charAltasBitmap = null;

            characterBitmap.recycle();
            characterBitmap = null;

            charAltasImage.release();
            charAltasImage = null;

            characterTable.clear();
            characterTable = null;

            characterArray.clear();
            characterArray = null;

            characterCanvas = null;
            charPaint = null;
            charFont = null;

            drawCharArray = null;

            for (int i = 0; i < refCntArray.length; i++) {
                refCntArray[i] = null;
            }
            refCntArray = null;

            for (int i = 0; i < isUsingArray.length; i++) {
                isUsingArray[i] = null;
            }
            isUsingArray = null;
        }

        /**
         * Non-positive sizes fall back to 24, giving scaleRate 1; a size of 12 gives 0.5.
         */
        public void setFontSize(float fontSize) {
            fontSize = fontSize <= 0 ? DEFAULT_TEXT_SIZE : fontSize;
            this.scaleRate = fontSize / DEFAULT_TEXT_SIZE;
        }

        /**
         * True while the cursor is before the last cell (15, 31), that is column below 31 or row
         * below 15. Eviction parks the cursor on that cell, so it stays false from then on.
         */
        public boolean isFree() {
            return ((firstFreeColumnId < maxCol - 1) || (firstFreeRowId < maxRow - 1));
        }

        /**
         * Cache hits are returned as they are, without changing reference counts.
         */
        public Character getCharacter(char ch) {
            Character c = null;

            if (characterTable.containsKey((int) ch)) {
                c = characterTable.get((int) ch);
            } else {
                if (isFree()) {
                    // A new entry takes the cursor cell; the column then advances and wraps at 32,
                    // so after (0, 31) the cursor moves to (1, 0).
                    c = new Character(firstFreeRowId, firstFreeColumnId, ch);
                    firstFreeColumnId++;
                    if (firstFreeColumnId == maxCol) {
                        firstFreeRowId++;
                        firstFreeColumnId = 0;
                    }
                } else {
                    // The cache is full: an entry is evicted, its cell is redrawn with ch, the
                    // cursor is parked on the last cell, and all counts are zeroed, so afterward
                    // only the new entry has a count of 1.
                    c = getNotRecentlyUsedCharacter();
                    if (c == null) {
                        // The exception is thrown and caught at once, so only a stack trace is
                        // printed and the method goes on.
                        try {
                            throw new Exception("本次绘制的字符太多了，整个缓存都不够使用的！！");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    c.setChar(firstFreeRowId, firstFreeColumnId, ch);
                    firstFreeRowId = (short) (maxRow - 1);
                    firstFreeColumnId = (short) (maxCol - 1);
                    for (int i = 0; i < refCntArray.length; i++) {
                        for (int j = 0; j < refCntArray[0].length; j++) {
                            refCntArray[i][j] = 0;
                        }
                    }
                }

                // The entry goes into both the list sorted for eviction and the map keyed by
                // character code.
                characterArray.add(c);
                characterTable.put(c.searchKey, c);

                refCntArray[c.rowId][c.columnId]++;
                isUsingArray[c.rowId][c.columnId] = true;
            }

            return c;
        }

        /**
         * Sorts entries by ascending reference count and takes the first whose cell is flagged in
         * use. That entry is removed from list and map, and the cursor is set to its cell, where
         * getCharacter then redraws.
         */
        public Character getNotRecentlyUsedCharacter() {
            Collections.sort(characterArray, compareor);
            Character c = null;
            int i, size;
            size = characterArray.size();
            for (i = 0; i < size; i++) {
                c = characterArray.get(i);
                if (isUsingArray[c.rowId][c.columnId]) {
                    break;
                }
            }

            if ((c != null) && (i < size)) {
                characterArray.remove(i);
                characterTable.remove(c.searchKey);

                firstFreeRowId = c.rowId;
                firstFreeColumnId = c.columnId;
            }

            return c;
        }

        /**
         * One cache entry: its cell, its character code as an int key, its width at the base size,
         * and eight texture coordinates.
         */
        private class Character {
            public short rowId = -1;
            public short columnId = -1;
            public int searchKey = 0;
            public float[] texCorAtCharAltasArray = null;
            public byte fontWidth = 0;

            public Character(int rowId, int columnId, char ch) {
                texCorAtCharAltasArray = new float[8];
                setChar(rowId, columnId, ch);
            }

            /**
             * Points the entry at a cell and renders ch there; it binds the atlas texture, so the
             * current GL texture binding changes as a side effect.
             */
            public void setChar(int rId, int cId, char ch) {
                searchKey = ch;
                rowId = (short) rId;
                columnId = (short) cId;

                fontWidth = (byte) charFont.charWidth(ch);

                // The texture quad covers only the glyph width and font height inside the cell:
                // column 3, row 2, width 14 and height 28 give x 96..110 and y 64..92, that is u
                // 0.09375..0.107421875 and v 0.125..0.1796875.
                int x1 = columnId << COLUMN_BIT_SHIFT_OFFSET;
                int y1 = (rowId << ROW_BIT_SHIFT_OFFSET) + fontHeight;

                int x2 = (columnId << COLUMN_BIT_SHIFT_OFFSET) + fontWidth;
                int y2 = (rowId << ROW_BIT_SHIFT_OFFSET) + fontHeight;

                int x3 = (columnId << COLUMN_BIT_SHIFT_OFFSET) + fontWidth;
                int y3 = rowId << ROW_BIT_SHIFT_OFFSET;

                int x4 = columnId << COLUMN_BIT_SHIFT_OFFSET;
                int y4 = rowId << ROW_BIT_SHIFT_OFFSET;

                // Stored bottom-left, bottom-right, top-right, top-left, the order drawString uses
                // for its vertices.
                texCorAtCharAltasArray[0] = translateTextXCood(x1, CHAR_ALTAS_TEXTURE_WIDTH);
                texCorAtCharAltasArray[1] = translateTextYCood(y1, CHAR_ALTAS_TEXTURE_HEIGTH);
                texCorAtCharAltasArray[2] = translateTextXCood(x2, CHAR_ALTAS_TEXTURE_WIDTH);
                texCorAtCharAltasArray[3] = translateTextYCood(y2, CHAR_ALTAS_TEXTURE_HEIGTH);
                texCorAtCharAltasArray[4] = translateTextXCood(x3, CHAR_ALTAS_TEXTURE_WIDTH);
                texCorAtCharAltasArray[5] = translateTextYCood(y3, CHAR_ALTAS_TEXTURE_HEIGTH);
                texCorAtCharAltasArray[6] = translateTextXCood(x4, CHAR_ALTAS_TEXTURE_WIDTH);
                texCorAtCharAltasArray[7] = translateTextYCood(y4, CHAR_ALTAS_TEXTURE_HEIGTH);

                charPaint.setTextAlign(Paint.Align.LEFT);
                drawCharArray[0] = ch;

                characterCanvas.save();
                // Clearing to transparent removes the previous glyph, and the whole 32x32 bitmap
                // is uploaded, so the cell's earlier contents are fully replaced.
                characterCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // The glyph's baseline is placed getBaselinePosition below the cell top.
                characterCanvas.drawText(drawCharArray, 0, 1, 0, charFont.getBaselinePosition(), charPaint);
                characterCanvas.restore();

                GLHelper.bindTexture(charAltasImage.getTextureId());
                // Copies the scratch bitmap into the atlas at the cell's pixel offset, column
                // times 32 and row times 32.
                GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, (columnId << COLUMN_BIT_SHIFT_OFFSET), (rowId << ROW_BIT_SHIFT_OFFSET), characterBitmap);
            }

            /**
             * Drops the coordinate array; the entry cannot be drawn afterward.
             */
            public void clean() {
                texCorAtCharAltasArray = null;
            }
        }

        /**
         * Orders characters by ascending reference count; a null first argument sorts first.
         */
        private class CharacterCompareor implements Comparator<Character> {
            @Override
            public int compare(Character object1, Character object2) {
                // Counts are read from refCntArray at each comparison, so the order reflects
                // counts at the moment getNotRecentlyUsedCharacter sorts.
                int ret;

                if (object1 == null) {
                    ret = -1;
                } else if ((object2 == null) ||
                        (refCntArray[object1.rowId][object1.columnId] >
                                refCntArray[object2.rowId][object2.columnId])) {
                    ret = 1;
                } else if (refCntArray[object1.rowId][object1.columnId] <
                        refCntArray[object2.rowId][object2.columnId]) {
                    ret = -1;
                } else {
                    ret = 0;
                }
                return ret;
            }
        }
    }
}
