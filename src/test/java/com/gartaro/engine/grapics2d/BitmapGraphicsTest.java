package com.gartaro.engine.grapics2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapGraphicsTest {

  private Bitmap screen;
  private BitmapGraphics g;

  @Before
  public void setUp() {
    screen = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    g = new BitmapGraphics(screen);
  }

  /** A 4x2 image, red on its left half and blue on its right, drawn through its own Graphics. */
  private static BitmapImage redBlue() {
    BitmapImage img = Image.createBitmapImage(4, 2);
    Graphics ig = img.getGraphics();
    ig.setColor(0xff0000);
    ig.fillRect(0, 0, 2, 2);
    ig.setColor(0x0000ff);
    ig.fillRect(2, 0, 2, 2);
    return img;
  }

  @Test
  public void drawImagePlacesTheAnchorPoint() {
    g.drawImage(redBlue(), 8, 6, Graphics.RIGHT | Graphics.BOTTOM);
    assertEquals(Color.RED, screen.getPixel(4, 4));
    assertEquals(Color.BLUE, screen.getPixel(7, 5));
    assertEquals(0, screen.getPixel(8, 6));
    assertEquals(0, screen.getPixel(3, 4));

    g.drawImage(redBlue(), 0, 0, 0);
    assertEquals(Color.RED, screen.getPixel(0, 0));

    g.drawImage(redBlue(), 5, 9, Graphics.HCENTER | Graphics.VCENTER);
    assertEquals(Color.RED, screen.getPixel(3, 8));
    assertEquals(Color.BLUE, screen.getPixel(6, 9));
    assertEquals(0, screen.getPixel(2, 8));
  }

  @Test
  public void drawRegionOfATransformedImage() {
    BitmapImage mirrored = BitmapImage.createImage2D(redBlue(), 0, 0, 4, 2, 2);
    // The mirror puts blue on the left: its first two columns land left of x 6.
    g.drawRegion(mirrored, 0, 0, 2, 2, 6, 0, Graphics.TOP | Graphics.RIGHT);
    assertEquals(Color.BLUE, screen.getPixel(4, 0));
    assertEquals(Color.BLUE, screen.getPixel(5, 1));
    assertEquals(0, screen.getPixel(6, 0));
    assertEquals(0, screen.getPixel(3, 0));

    // A destination left of the screen cuts the same columns from the source.
    g.drawRegion(mirrored, 0, 0, 4, 2, -1, 4, Graphics.TOP | Graphics.LEFT);
    assertEquals(Color.BLUE, screen.getPixel(0, 4));
    assertEquals(Color.RED, screen.getPixel(1, 4));
    assertEquals(Color.RED, screen.getPixel(2, 5));
    assertEquals(0, screen.getPixel(3, 4));

    // Transform 5 turns the image a quarter: 4x2 becomes 2x4 with red on top.
    BitmapImage turned = BitmapImage.createImage2D(redBlue(), 0, 0, 4, 2, 5);
    assertEquals(2, turned.getWidth());
    assertEquals(4, turned.getHeight());
    g.drawImage(turned, 8, 6, 0);
    assertEquals(Color.RED, screen.getPixel(8, 6));
    assertEquals(Color.BLUE, screen.getPixel(9, 9));
  }

  @Test
  public void setClipReplacesTheClipBeforeIt() {
    g.setClip(0, 0, 2, 2);
    g.setColor(0xff0000);
    g.fillRect(0, 0, 10, 10);
    assertEquals(Color.RED, screen.getPixel(1, 1));
    assertEquals(0, screen.getPixel(2, 2));

    g.setClip(5, 5, 2, 3);
    assertEquals(5, g.getClipX());
    assertEquals(3, g.getClipHeight());
    g.setColor(0x0000ff);
    g.fillRect(0, 0, 10, 10);
    assertEquals(Color.BLUE, screen.getPixel(6, 7));
    assertEquals(Color.RED, screen.getPixel(0, 0));
    assertEquals(0, screen.getPixel(7, 7));

    // clipRect narrows the clip in force instead.
    g.clipRect(0, 0, 6, 6);
    g.setColor(0x00ff00);
    g.fillRect(0, 0, 10, 10);
    assertEquals(Color.GREEN, screen.getPixel(5, 5));
    assertEquals(Color.BLUE, screen.getPixel(6, 6));
  }

  @Test
  public void colorsAndGrayMode() {
    g.setColor(0x80ff0000);
    g.fillRect(0, 0, 1, 1);
    assertEquals(0x80, Color.alpha(screen.getPixel(0, 0)));

    g.setGrayMode(true);
    g.setGrayMode(true);
    g.setColor(0xff0000);
    g.fillRect(1, 0, 1, 1);
    int gray = screen.getPixel(1, 0);
    assertEquals(Color.red(gray), Color.green(gray));
    assertEquals(Color.green(gray), Color.blue(gray));

    g.setGrayMode(false);
    g.fillRect(2, 0, 1, 1);
    assertEquals(Color.RED, screen.getPixel(2, 0));
  }

  @Test
  public void shapesOutlineAndFill() {
    g.setColor(0x00ff00);
    g.drawRect(1, 1, 6, 6);
    g.fillRect(8, 8, 2, 2);
    g.fillTriangle(0, 9, 4, 9, 0, 5);
    assertNotEquals(0, screen.getPixel(1, 4));
    assertEquals(0, screen.getPixel(4, 4));
    assertEquals(Color.GREEN, screen.getPixel(9, 9));
    assertEquals(Color.GREEN, screen.getPixel(1, 8));
    assertEquals(0, screen.getPixel(4, 8));
  }

  @Test
  public void drawStringAnchorsTheTextBox() {
    Font font = Font.getDefaultFont();
    Bitmap big = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    BitmapGraphics bg = new BitmapGraphics(big);
    bg.setColor(0x000000);
    bg.drawString("WW", 50, 50, Graphics.TOP | Graphics.LEFT);
    assertTrue(Rows.of(big, 0, 100) > 0);
    assertEquals(Rows.of(big, 50, 50 + font.getHeight()), Rows.of(big, 0, 100));
    big.eraseColor(0);
    bg.drawString("WW", 50, 50, Graphics.BOTTOM | Graphics.RIGHT);
    assertEquals(Rows.of(big, 50 - font.getHeight(), 50), Rows.of(big, 0, 100));
    assertEquals(0, Rows.columnsFrom(big, 50));
  }

  /** Counts the painted pixels of a band of rows, or of the columns right of x. */
  private static final class Rows {
    static int of(Bitmap b, int top, int bottom) {
      int n = 0;
      for (int y = Math.max(0, top); y < Math.min(b.getHeight(), bottom); y++) {
        for (int x = 0; x < b.getWidth(); x++) {
          n += b.getPixel(x, y) != 0 ? 1 : 0;
        }
      }
      return n;
    }

    static int columnsFrom(Bitmap b, int left) {
      int n = 0;
      for (int y = 0; y < b.getHeight(); y++) {
        for (int x = left; x < b.getWidth(); x++) {
          n += b.getPixel(x, y) != 0 ? 1 : 0;
        }
      }
      return n;
    }
  }

  @Test
  public void flipImageTurnsARegionOfOddHeight() {
    Image turned = BitmapGraphics.getFlipImage(redBlue(), 0, 0, 4, 1, 3);
    g.drawImage(turned, 0, 0, 0);
    assertEquals(Color.BLUE, screen.getPixel(0, 0));
    assertEquals(Color.RED, screen.getPixel(3, 0));
  }
}
