package com.gartaro.example;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.gartaro.engine.AppConfig;
import com.gartaro.engine.grapics2d.BitmapGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineExampleTest {

  @Test
  public void theExampleDrawsItsImageAndAnimation() {
    EngineExample example = Robolectric.buildActivity(EngineExample.class).setup().get();
    Bitmap screen = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
    BitmapGraphics g = new BitmapGraphics(screen);
    example.view.paint(g);
    assertEquals(Color.RED, screen.getPixel(0, 0));
    assertEquals(Color.YELLOW, screen.getPixel(7, 3));
    assertEquals(Color.GREEN, screen.getPixel(3, 8));
    assertEquals(Color.BLACK, screen.getPixel(4, 8));

    // Two turns of the loop reach the animation's second frame: the right half, mirrored.
    example.view.runLoop();
    example.view.runLoop();
    example.view.paint(g);
    assertEquals(Color.YELLOW, screen.getPixel(0, 8));
    assertEquals(Color.BLUE, screen.getPixel(3, 8));
    AppConfig.destroy();
  }
}
