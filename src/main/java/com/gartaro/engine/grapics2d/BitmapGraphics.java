/*
 * Implements the engine's Graphics drawing calls on an android.graphics.Canvas using the inherited
 * paint. Anchors and clip trims become Canvas coordinates, and methods that need another paint
 * style or text alignment set it and put it back. The owner swaps the canvas field each frame, and
 * the constructor's save and setClip's restore-then-save expect one saved level under the working
 * state. Static helpers crop, transform or flip image pixels into new images.
 */
package com.gartaro.engine.grapics2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 默认的使用Android本身引擎的2D绘图类。
 */
public class BitmapGraphics extends Graphics {

  /** 图像变换时，使用的矩阵 */
  private static Matrix matrix = null;

  private int tx;

  private int ty;

  /** 绘图的画布对象。 */
  protected Canvas canvas = null;

  /** 保存原有色彩滤镜。 */
  private ColorFilter savedColorFilter = null;

  /** 绘图时使用的路径对象。 */
  private Path path = null;

  /** 裁剪时，使用的矩形对象。 */
  private Rect clipRect1 = null;

  /** 裁剪时，使用的矩形对象。 */
  private RectF clipRect2 = null;

  /**
   * 构造绘图引擎。
   *
   * @param canvas - 使用的画布对象。
   * @param bitmap - 画布对应的位图（未使用）。
   */
  public BitmapGraphics(Canvas canvas, Bitmap bitmap) {
    /* [说明] 默认字体。 */
    super.setFont(Font.getDefaultFont());
    this.canvas = canvas;
    clipRect1 = new Rect();
    clipRect2 = new RectF();
    // The matrix is static: each new instance replaces the one all instances share, and
    // getTransBitMap uses it, so at least one instance must exist first.
    matrix = new Matrix();
    path = new Path();

    /* [说明] 创建Canvas后，自动保存当前环境。 */
    canvas.save();
  }

  /**
   * 使用bitmap构造绘图引擎。
   */
  public BitmapGraphics(Bitmap bitmap) {
    this(new Canvas(bitmap), bitmap);
  }

  @Override
  public int getClipHeight() {
    return canvas.getClipBounds().height();
  }

  @Override
  public int getClipWidth() {
    return canvas.getClipBounds().width();
  }

  @Override
  public int getClipX() {
    return canvas.getClipBounds().left;
  }

  @Override
  public int getClipY() {
    return canvas.getClipBounds().top;
  }

  /*
   * (non-Javadoc)
   * @see com.gartaro.engine.grapics2d.Graphics#setGrayMode(boolean)
   */
  @Override
  public void setGrayMode(boolean grayMode) {
    // The guard stops a second switch-on from saving the gray filter over the original, so
    // switching off restores the filter that was active before gray mode.
    if (isGrayMode != grayMode) {
      if (grayMode) {
          savedColorFilter = paint.getColorFilter();
          ColorMatrix grayMatrix = new ColorMatrix();
          grayMatrix.setSaturation(0.0f);
          paint.setColorFilter(new ColorMatrixColorFilter(grayMatrix));
      } else {
          paint.setColorFilter(savedColorFilter);
      }

      isGrayMode = grayMode;
    }
  }

  /*
   * (non-Javadoc)
   * @see com.gartaro.engine.grapics2d.Graphics#restore()
   */
  @Override
  public void restore() {
    canvas.restore();
  }

  @Override
  public void setScale(float xScale, float yScale) {
    // Saves first so that one restore undoes the scale; calls stack, so scaling by 2 and then by 3
    // draws at 6 times the size.
    canvas.save();
    canvas.scale(xScale, yScale);
  }

  /*
   * (non-Javadoc)
   * @see com.gartaro.engine.grapics2d.Graphics#clipRect(int, int, int, int)
   */
  @Override
  public void clipRect(int x, int y, int w, int h) {
    // (10, 20, 30, 40) becomes left 10, top 20, right 40, bottom 60; this intersects the current
    // clip, so it can only shrink it.
    canvas.clipRect(x, y, x + w, y + h);
  }

  /*
   * (non-Javadoc)
   * @see com.gartaro.engine.grapics2d.Graphics#drawImage(com.gartaro.engine.grapics2d.Image, int, int, int)
   */
  @Override
  public void drawImage(Image image, int x, int y, int anchor) {
    int newx = x;
    int newy = y;

    int width = image.getWidth();
    int height = image.getHeight();

    if (anchor == 0) {
      anchor = TOP | LEFT;
    }

    // RIGHT wins over HCENTER and BOTTOM over VCENTER; a 40×20 image anchored RIGHT|BOTTOM at
    // (100, 100) draws from (60, 80), and halves use integer division.
    if ((anchor & RIGHT) != 0) {
      newx -= width;
    } else if ((anchor & HCENTER) != 0) {
      newx -= (width / 2);
    }

    if ((anchor & BOTTOM) != 0) {
      newy -= height;
    } else if ((anchor & VCENTER) != 0) {
      newy -= (height / 2);
    }

    // The image must be a BitmapImage; when getBitmap yields null, for example while no reference
    // is held, nothing is drawn.
    BitmapImage bmpImage = (BitmapImage) image;
    Bitmap bitmap = bmpImage.getBitmap();
    if (bitmap != null) {
      synchronized (bitmap) {
        canvas.drawBitmap(bitmap, newx, newy, paint);
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see com.gartaro.engine.grapics2d.Graphics#drawRegion(com.gartaro.engine.grapics2d.Image, int, int, int, int, int, int, int)
   */
  @Override
  public void drawRegion(Image src, int x_src, int y_src, int width,
      int height, int x_dst, int y_dst, int anchor) {

    // The anchor offset comes from the untrimmed size and is added to the destination only after
    // the trims below.
    Point srcP = getAnchor(width, height, anchor);

    /* [说明] 修正参数。 */
    if (x_dst < 0) {
      // A negative destination cuts the hidden part from the source: x_src 5 and width 30 at x_dst
      // -10 become x_src 15 and width 20 at 0.
      x_src = x_src - x_dst;
      width = width + x_dst;
      x_dst = 0;
    }
    if (y_dst < 0) {
      y_src = y_src - y_dst;
      height = height + y_dst;
      y_dst = 0;
    }

    if (x_src < 0) {
      // A negative source origin moves the destination instead: x_src -4 and width 30 at x_dst 10
      // become x_src 0 and width 26 at 14.
      x_dst = x_dst - x_src;

      width = width + x_src;
      x_src = 0;
    }

    if (y_src < 0) {
      y_dst = y_dst - y_src;

      height = height + y_src;
      y_src = 0;
    }

    clipRect1.set(x_src, y_src, x_src + width, y_src + height);
    clipRect2.set(srcP.x + x_dst, srcP.y + y_dst, srcP.x + x_dst + width,
        srcP.y + y_dst + height);

    BitmapImage bmpImage = (BitmapImage) src;
    Bitmap bitmap = bmpImage.getBitmap();
    if (bitmap != null) {
      synchronized (bitmap) {
        canvas.drawBitmap(bitmap, clipRect1, clipRect2, paint);
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see com.gartaro.engine.grapics2d.Graphics#drawString(java.lang.String, int, int, int)
   */
  @Override
  public void drawString(String str, int x, int y, int anchor) {
    if (anchor == 0) {
      anchor = TOP | LEFT;
    }

    // Only a lone HCENTER or RIGHT changes the alignment; any other combination keeps left
    // alignment, which every call restores at its end.
    switch (anchor & (LEFT | HCENTER | RIGHT)) {
    case HCENTER:
      paint.setTextAlign(Paint.Align.CENTER);
      break;
    case RIGHT:
      paint.setTextAlign(Paint.Align.RIGHT);
      break;
    default:
      break;
    }

    if (font == null) {
      font = Font.getDefaultFont();
    }

    // drawText takes the baseline, so each case moves y onto it: with baseline position 12 and
    // height 16, TOP at 0 and BOTTOM at 16 both draw at 12. Mixed vertical flags leave y as given.
    switch (anchor & (VCENTER | TOP | BOTTOM | BASELINE)) {
    case VCENTER:
      y -= ((font.getHeight() - font.getBaselinePosition()) >> 1);
      break;
    case TOP:
      y += font.getBaselinePosition();
      break;
    case BOTTOM:
      y -= (font.getHeight() - font.getBaselinePosition());
      break;
    case BASELINE:
      y += font.fontMetricsInt.leading / 2;
      break;
    default:
      break;
    }

    /* [说明] 坐标参数，是Y + ascent，而不是Y */
    canvas.drawText(str, x, y, paint);
    paint.setTextAlign(Paint.Align.LEFT);
  }

  /*
   * (non-Javadoc)
   * @see com.gartaro.engine.grapics2d.Graphics#fillTriangle(int, int, int, int, int, int)
   */
  @Override
  public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
    // The shared path is reset and closed back to the first corner; the paint's current style is
    // used, unlike fillRect, which forces FILL.
    path.reset();
    path.moveTo(x1, y1);
    path.lineTo(x2, y2);
    path.lineTo(x3, y3);
    path.lineTo(x1, y1);
    canvas.drawPath(path, paint);
  }

  /*
   * (non-Javadoc)
   * @see com.gartaro.engine.grapics2d.Graphics#setClip(int, int, int, int)
   */
  @Override
  public void setClip(int x, int y, int w, int h) {
    // Returning to the saved level and saving again makes each setClip replace the previous clip
    // instead of intersecting it; this also drops any active setScale.
    canvas.restore();
    canvas.save();
    canvas.translate(tx, ty);
    canvas.clipRect(x, y, x + w, y + h);
  }

  /*
   * (non-Javadoc)
   * @see com.gartaro.engine.grapics2d.Graphics#setColor(int)
   */
  @Override
  public void setColor(int rgb) {
    /* [说明] 因为Graphics使用的是不带透明度的0x00123456格式，而图形对象使用
     * 带透明度的0xff123456格式，必须进行转换。
     */
    int alpha = rgb >>> 24 & 0xff;
    // Alpha 0 is read as an opaque color: 0x00123456 becomes 0xff123456 while 0x80123456 stays as
    // it is, so a fully transparent color cannot be set here.
    if (alpha == 0) { /* 透明质为0，视为Graphics的颜色格式。 */
      rgb |= 0xff000000;
    }
    paint.setColor(rgb);
  }

  /*
   * (non-Javadoc)
   * @see com.gartaro.engine.grapics2d.Graphics#drawLine(int, int, int, int)
   */
  @Override
  public void drawLine(int x1, int y1, int x2, int y2) {
    canvas.drawLine(x1, y1, x2, y2, paint);
  }

  /*
   * (non-Javadoc)
   * @see com.gartaro.engine.grapics2d.Graphics#drawRect(int, int, int, int)
   */
  @Override
  public void drawRect(int x, int y, int width, int height) {
    Paint.Style oldStyle = paint.getStyle();
    paint.setStyle(Paint.Style.STROKE);
    canvas.drawRect(x, y, x + width, y + height, paint);
    paint.setStyle(oldStyle);
  }

  protected static Bitmap getTransBitMap(Bitmap bmp, int x, int y,
      int width, int height, int transform) {
      // Each code picks a mirror, a rotation or both for the cropped area, and any other code
      // throws; the new bitmap's size follows the rotation.
      matrix.reset();
      switch (transform) {
      case 0:
          break;
      case 1:
          matrix.postScale(-1, 1);
          matrix.postRotate(180);
          break;
      case 2:
          matrix.postScale(-1, 1);
          break;
      case 3:
          matrix.postRotate(180);
          break;
      case 4:
          matrix.postScale(-1, 1);
          matrix.postRotate(270);
          break;
      case 5:
          matrix.postRotate(90);
          break;
      case 6:
          matrix.postRotate(270);
          break;
      case 7:
          matrix.postScale(-1, 1);
          matrix.postRotate(90);
          break;
      default:
          throw new IllegalArgumentException("Bad transform");
      }
      return Bitmap.createBitmap(bmp, x, y, width, height, matrix,
          true);
  }

  public void fillRoundRect(int x, int y, int width, int height, int rx, int ry) {
    Paint.Style oldStyle = paint.getStyle();
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRoundRect(new RectF(x, y, x + width, y + height), rx, ry, paint);
    paint.setStyle(oldStyle);
  }


  public static Image getFlipImage(Image src, int x_src, int y_src,
      int width, int height, int flipFlag) {
      // Returns null for a null source, a negative origin or size, or a rectangle that runs past
      // the image edge.
      if (src == null || ((x_src + width) > src.getWidth()) ||
          ((y_src + height) > src.getHeight()) ||
          (width < 0) || (height < 0) || (x_src < 0) || (y_src < 0)) {
      return null;
      }
      // Rows are stored one after another, so pixel (c, r) sits at r * width + c.
      int[] rgb = new int[height * width];
      BitmapImage bmpImage = (BitmapImage) src;
      bmpImage.getRGB(rgb, 0, width, x_src, y_src, width, height);
      // Flag 1 mirrors each row by XOR swaps over halfWidth columns, so a middle column is never
      // swapped with itself, which would zero it: width 5 swaps 0 with 4 and 1 with 3 and leaves
      // 2.
      if (1 == flipFlag) {
      int halfWidth = width >> 1;
      int rowStart = 0;
      for (int r = 0; r < height; r++, rowStart += width) {
        for (int c = 0; c < halfWidth; c++) {
          rgb[rowStart + c] ^= rgb[rowStart + width - 1 - c];
          rgb[rowStart + width - 1 - c] ^= rgb[rowStart + c];
          rgb[rowStart + c] ^= rgb[rowStart + width - 1 - c];
        }
      }
      } else if (2 == flipFlag) {
        // Flag 2 swaps top and bottom rows through tempbuf; an odd middle row stays in place.
        int topIdx = 0;
        int bottomIdx = rgb.length - width;
        int halfHeight = height >>> 1;

        // Allocates buffer to hold row data
        int[] tempbuf = new int[width];

        for (int r = 0; r < halfHeight; r++, topIdx += width, bottomIdx -= width) {
            System.arraycopy(rgb, bottomIdx, tempbuf, 0, width);
            System.arraycopy(rgb, topIdx, rgb, bottomIdx, width);
            System.arraycopy(tempbuf, 0, rgb, topIdx, width);
        }
        tempbuf = null;
      } else if (3 == flipFlag) {
        // Flag 3 reverses the whole array, which turns the image by 180 degrees: the first loop
        // swaps halfHeight rows of pixels from both ends, and the second reverses an odd middle
        // row until the indices meet. Width 2 and height 3 swap 0 with 5, 1 with 4, then 2 with 3.
        int halfHeight = height >>> 1;
        int leftIdx = 0;
        int rightIdx = rgb.length - 1;
        for (int r = 0; r < halfHeight; r++) {
            for (int c = 0; c < width; c++) {
              rgb[leftIdx] ^= rgb[rightIdx];
              rgb[rightIdx] ^= rgb[leftIdx];
              rgb[leftIdx++] ^= rgb[rightIdx--];
            }
        }
        for (; leftIdx < rightIdx; leftIdx++, rightIdx--) {
            rgb[leftIdx] ^= rgb[rightIdx];
            rgb[rightIdx] ^= rgb[leftIdx];
            rgb[leftIdx] ^= rgb[rightIdx];
        }
      }
      // Any other flag value gives an unflipped copy; the result keeps alpha as ARGB_4444.
      Image ret = BitmapImage.createRGBImage(rgb, width, height, true);
      rgb = null;
      return ret;
  }

  @Override
  public void fillRect(int x, int y, int width, int height) {
    Paint.Style oldStyle = paint.getStyle();
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(x, y, x + width, y + height, paint);
    paint.setStyle(oldStyle);
  }

  @Override
  public void drawScale(Image image, Rect srcRect, Rect destRect) {
    BitmapImage bitmapImage = (BitmapImage)image;
    Bitmap bitmap = bitmapImage.getBitmap();
    if (bitmap != null) {
      synchronized (bitmap) {
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
      }
    }
  }

}
