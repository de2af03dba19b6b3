package com.gartaro.engine.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gartaro.engine.AppConfig;
import com.gartaro.engine.MainActivity;
import com.gartaro.engine.grapics2d.BitmapImage;
import com.gartaro.engine.grapics2d.Image;
import com.gartaro.engine.sprite.Animation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceManagerTest {

  private static final String HERO = "engine/hero.png";

  private static ResourceManager start(boolean asyn) {
    Robolectric.buildActivity(MainActivity.class).setup();
    AppConfig.setEngineProperty(false, AppConfig.RenderMode.RENDER_MODE_2D, asyn, false);
    return AppConfig.getResourceManager();
  }

  @After
  public void tearDown() {
    if (AppConfig.getResourceManager() != null) {
      AppConfig.destroy();
    }
  }

  @Test
  public void imagesAreSharedUntilTheLastReleaseFreesThem() {
    ResourceManager rm = start(false);
    BitmapImage hero = (BitmapImage) rm.getImage(HERO);
    assertEquals(8, hero.getWidth());
    assertSame(hero, rm.getImage(HERO));
    assertEquals(2, hero.getRef());

    hero.release();
    assertNotNull(hero.getBitmap());
    hero.release();
    assertNull(hero.getBitmap());
    assertNull(rm.getObject(HERO));
    // Asked again, the image is read from the assets anew.
    Image again = rm.getImage(HERO);
    assertTrue(again != hero && again.getRef() == 1);

    assertNull(rm.getImage("engine/none.png"));
    assertNull(rm.getObject("engine/none.png"));
  }

  @Test
  public void destroyReleasesWhatIsStillHeld() {
    ResourceManager rm = start(false);
    BitmapImage hero = (BitmapImage) rm.getImage(HERO);
    Animation ani = rm.getAnimation("engine/hero.anm");
    assertEquals(2, hero.getRef());
    AppConfig.destroy();
    assertEquals(0, ani.getRef());
    assertNull(hero.getBitmap());
  }

  @Test
  public void theLoaderThreadFillsAnImageAskedForAsynchronously() throws InterruptedException {
    ResourceManager rm = start(true);
    Image hero = rm.getImageByAsynMode(HERO);
    assertSame(hero, rm.getImageByAsynMode(HERO));
    for (int i = 0; i < 500 && hero.getLoadState() != DynamicLoadManager.LoadState.LoadOK; i++) {
      Thread.sleep(20);
    }
    assertEquals(DynamicLoadManager.LoadState.LoadOK, hero.getLoadState());
    assertEquals(4, hero.getHeight());
    assertEquals(0xffff0000, ((BitmapImage) hero).getBitmap().getPixel(0, 0));

    hero.release();
    hero.release();
    assertNull(rm.getObject(HERO));
  }
}
