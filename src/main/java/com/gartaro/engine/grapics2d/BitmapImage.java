/*
 * Wraps an Android Bitmap as an engine Image, built in one of two ways. Images made from pixels or
 * an existing Bitmap are ready at once. Images made from an asset path start in the PrepareLoad
 * state and are decoded later by load. getBitmap hands out the bitmap only while the reference
 * count is positive, and destroy frees it.
 */
package com.gartaro.engine.grapics2d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gartaro.engine.io.Connector;
import com.gartaro.engine.res.DynamicLoadManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * 基于Bitmap的图像对象。
 * <b>
 * 注意：此类不保证线程安全！
 * </b>
 */
public class BitmapImage extends Image {

  private BitmapImage(String resPath) {
    resourcePath = resPath;
    loadState = DynamicLoadManager.LoadState.PrepareLoad;
  }

  protected BitmapImage(Bitmap bitmap) {
    this.bitmap = bitmap;
    bitmapW = bitmap.getWidth();
    bitmapH = bitmap.getHeight();
    loadState = DynamicLoadManager.LoadState.LoadOK;
  }

  /**
   * 获取图形画布
   *
   * @return 绘图对象；没有位图时返回null。
   */
  @Override
  public synchronized Graphics getGraphics() {
    // Each call wraps the same bitmap in a new BitmapGraphics, so drawing through it changes this
    // image's pixels.
    return bitmap == null ? null : new BitmapGraphics(bitmap);
  }

  public synchronized void getRGB(int[] rgb, int offset, int scanlength,
      int x, int y, int width, int height) {

    if (bitmap != null) {
      bitmap.getPixels(rgb, offset, scanlength, x, y, width, height);
    }
  }

  public synchronized Bitmap getBitmap() {
    Bitmap bitmap = null;
    // Yields null while no reference is held, and drops a recycled bitmap so that it is never
    // drawn.
    if (getRef() > 0) {

      if (this.bitmap != null && this.bitmap.isRecycled()) {
        this.bitmap = null;
      }
      bitmap = this.bitmap;
    }
    return bitmap;
  }

  public static final BitmapImage createRGBImage(int[] rgb, int width,
      int height, boolean processAlpha) {
    Bitmap.Config config;
    // With alpha the pixels are stored as ARGB_4444; otherwise they are stored as RGB_565 and
    // alpha is discarded.
    if (processAlpha) {
      config = Bitmap.Config.ARGB_4444;
    } else {
      config = Bitmap.Config.RGB_565;
    }

    Bitmap bitmap = null;
    try {
      bitmap = Bitmap.createBitmap(rgb, width, height, config);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return new BitmapImage(bitmap);
  }

  public static BitmapImage createSuperficialBitmapImage(String resPath) {
    return new BitmapImage(resPath);
  }

  public static synchronized BitmapImage createImage2D(BitmapImage image, int x, int y,
      int width, int height, int transform) {
    Bitmap newBm = BitmapGraphics.getTransBitMap(image.bitmap,
        x, y, width, height, transform);
    return new BitmapImage(newBm);
  }

  @Override
  protected void destroy() {
    if (bitmap != null) {
      freeBitmap(bitmap);
      bitmap = null;
    }
  }

  @Override
  public void load() {
    // loadState becomes LoadOK only when decoding returns a bitmap; otherwise it stays as it was.
    InputStream is = Connector.openAssertDataInputStream(resourcePath);
    try {
      bitmap = BitmapFactory.decodeStream(is);
      is.close();
      if (bitmap != null) {
        bitmapW = bitmap.getWidth();
        bitmapH = bitmap.getHeight();
        loadState = DynamicLoadManager.LoadState.LoadOK;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

}
