package com.gartaro.engine.sprite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.gartaro.engine.AppConfig;
import com.gartaro.engine.MainActivity;
import com.gartaro.engine.grapics2d.BitmapGraphics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * engine/hero.anm: one action of two frames over hero.png (8x4, columns red red red green | blue
 * blue blue yellow). Frame 0 (delay 1) shows module 0, the left half, at (0, 0); frame 1 (delay 0)
 * shows module 1, the right half, mirrored (transform 2) with its right edge at x + 4.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationTest {

  private Animation ani;

  @Before
  public void setUp() {
    Robolectric.buildActivity(MainActivity.class).setup();
    AppConfig.setEngineProperty(false, AppConfig.RenderMode.RENDER_MODE_2D, false, false);
    ani = AppConfig.getResourceManager().getAnimation("engine/hero.anm");
  }

  @After
  public void tearDown() {
    AppConfig.destroy();
  }

  private Bitmap draw(AnimationPlayer player, byte drawMode) {
    Bitmap screen = Bitmap.createBitmap(16, 4, Bitmap.Config.ARGB_8888);
    player.draw(new BitmapGraphics(screen), 8, 0, drawMode);
    return screen;
  }

  @Test
  public void parsesTheFileAndPlaysItFrameByFrame() {
    assertEquals(1, ani.getAnimationActionNum());
    assertEquals(2, ani.getActionFrameNum(0));
    assertEquals(1, ani.getFrameDelay(0, 0));
    assertEquals(-1, ani.getFrameDelay(0, 2));
    assertFalse(ani.needLoad());
    assertArrayEquals(new short[] {0, 0, 4, 4}, ani.getAnimationFrameRect(0, 0, Animation.DRAW_MODE_FLIP_NONE));
    assertArrayEquals(new short[] {0, 0, 4, 4}, ani.getAnimationFrameRect(0, 1, Animation.DRAW_MODE_FLIP_NONE));

    AnimationPlayer player = new AnimationPlayer(ani);
    player.play();
    Bitmap frame0 = draw(player, Animation.DRAW_MODE_FLIP_NONE);
    assertEquals(Color.RED, frame0.getPixel(8, 0));
    assertEquals(Color.GREEN, frame0.getPixel(11, 3));
    assertEquals(0, frame0.getPixel(12, 0));

    player.update();
    assertEquals(Color.RED, draw(player, Animation.DRAW_MODE_FLIP_NONE).getPixel(8, 0));
    player.update();
    // Module 1 mirrored: yellow first, then blue, from x 8 to 12.
    Bitmap frame1 = draw(player, Animation.DRAW_MODE_FLIP_NONE);
    assertEquals(Color.YELLOW, frame1.getPixel(8, 0));
    assertEquals(Color.BLUE, frame1.getPixel(11, 0));
    assertEquals(0, frame1.getPixel(12, 0));
    // Drawn mirrored, the frame turns back and lies left of x.
    Bitmap flipped = draw(player, Animation.DRAW_MODE_FLIP_X);
    assertEquals(Color.BLUE, flipped.getPixel(4, 0));
    assertEquals(Color.YELLOW, flipped.getPixel(7, 0));
    assertEquals(0, flipped.getPixel(8, 0));

    player.update();
    assertEquals(Color.RED, draw(player, Animation.DRAW_MODE_FLIP_NONE).getPixel(8, 0));
    assertFalse(player.isEnd());
  }

  @Test
  public void aPlayerThatDoesNotLoopStopsOrHoldsTheLastFrame() {
    AnimationPlayer player = new AnimationPlayer(ani);
    player.setPlayMode(false);
    player.play();
    player.update();
    player.update();
    player.update();
    assertTrue(player.isEnd());
    assertFalse(player.isRunning());

    player.stop();
    player.isBegin();
    player.setEndStop(true);
    player.play();
    for (int i = 0; i < 5; i++) {
      player.update();
    }
    assertTrue(player.isEnd() && player.isRunning());
    assertEquals(Color.YELLOW, draw(player, Animation.DRAW_MODE_FLIP_NONE).getPixel(8, 0));
  }
}
