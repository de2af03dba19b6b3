package com.gartaro.engine.grapics2d;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * 绘图引擎的基类：BitmapGraphics（Android 2D）和 GLGraphics（OpenGL）。
 * 锚点取 J2ME 的取值，0 视为 TOP | LEFT。
 */
public abstract class Graphics {

  public static final int HCENTER = 1;
  public static final int VCENTER = 2;
  public static final int LEFT = 4;
  public static final int RIGHT = 8;
  public static final int TOP = 16;
  public static final int BOTTOM = 32;
  public static final int BASELINE = 64;

  /** 绘图使用的画笔：颜色、样式、文字大小。 */
  protected Paint paint = new Paint();

  /** 当前字体。 */
  protected Font font = null;

  /** 是否为灰度模式。 */
  protected boolean isGrayMode = false;

  /** Takes the font, and its typeface and size for the paint that draws text. */
  public void setFont(Font font) {
    this.font = font;
    paint.setTypeface(font.getTypefacePaint().getTypeface());
    paint.setTextSize(font.getTypefacePaint().getTextSize());
  }

  /** Switches to a font of the current typeface at the new size. */
  public void setTextSize(float newSize) {
    setFont(new Font(paint.getTypeface(), newSize));
  }

  /**
   * The offset from the anchor point to the top-left corner of a width x height box: RIGHT gives
   * -width and HCENTER -width/2, BOTTOM -height and VCENTER -height/2.
   */
  public static Point getAnchor(int width, int height, int anchor) {
    Point p = new Point(0, 0);
    if ((anchor & RIGHT) != 0) {
      p.x = -width;
    } else if ((anchor & HCENTER) != 0) {
      p.x = -(width / 2);
    }
    if ((anchor & BOTTOM) != 0) {
      p.y = -height;
    } else if ((anchor & VCENTER) != 0) {
      p.y = -(height / 2);
    }
    return p;
  }

  public abstract int getClipX();

  public abstract int getClipY();

  public abstract int getClipWidth();

  public abstract int getClipHeight();

  public abstract void setGrayMode(boolean grayMode);

  public abstract void restore();

  public abstract void setScale(float xScale, float yScale);

  public abstract void clipRect(int x, int y, int w, int h);

  public abstract void setClip(int x, int y, int w, int h);

  public abstract void setColor(int rgb);

  public abstract void drawImage(Image image, int x, int y, int anchor);

  public abstract void drawRegion(Image src, int x_src, int y_src, int width, int height,
      int x_dst, int y_dst, int anchor);

  public abstract void drawScale(Image image, Rect srcRect, Rect destRect);

  public abstract void drawString(String str, int x, int y, int anchor);

  public abstract void drawLine(int x1, int y1, int x2, int y2);

  public abstract void drawRect(int x, int y, int width, int height);

  public abstract void fillRect(int x, int y, int width, int height);

  public abstract void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);
}
