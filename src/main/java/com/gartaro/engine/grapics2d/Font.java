package com.gartaro.engine.grapics2d;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 字体：一个带字体和字号的画笔，以及它的度量。
 */
public class Font {

  /** 默认字号，与 GLGraphics 字符缓存的栅格字号相同。 */
  private static final float DEFAULT_SIZE = 24;

  /** 当前画笔的字体度量。 */
  public Paint.FontMetricsInt fontMetricsInt = null;

  private Paint typefacePaint = null;

  Font(Typeface typeface, float size) {
    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
    p.setTypeface(typeface);
    setTypefacePaint(p, size);
  }

  /** A new font of the default typeface at the default size. */
  public static Font getDefaultFont() {
    return new Font(Typeface.DEFAULT, DEFAULT_SIZE);
  }

  /** Ascent, descent and leading. */
  public int getHeight() {
    return fontMetricsInt.descent - fontMetricsInt.ascent + fontMetricsInt.leading;
  }

  /** The distance from the top of the text to its baseline. */
  public int getBaselinePosition() {
    return -fontMetricsInt.ascent;
  }

  public int stringWidth(String str) {
    return (int) Math.ceil(typefacePaint.measureText(str));
  }

  public int charWidth(char ch) {
    return stringWidth(String.valueOf(ch));
  }

  public Paint getTypefacePaint() {
    return typefacePaint;
  }

  /** Takes the paint at the given text size and measures it again. */
  public void setTypefacePaint(Paint paint, float size) {
    typefacePaint = paint;
    paint.setTextSize(size);
    fontMetricsInt = paint.getFontMetricsInt();
  }
}
