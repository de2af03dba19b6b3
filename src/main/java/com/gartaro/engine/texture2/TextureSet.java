/*
 * Keeps a group of textures, one per resource path. loadPending fetches each slot that is still
 * empty or waiting to load from the resource manager. In OpenGL mode each fetched texture also
 * gets its color factors from params. Slot writes and clearDirty share this object's lock.
 */
package com.gartaro.engine.texture2;

import com.gartaro.engine.EngineSettings;
import com.gartaro.engine.RenderModeKind;
import com.gartaro.engine.resource.LoadState;
import com.gartaro.engine.resource.Loadable;
import com.gartaro.engine.resource.RefCounted;
import com.gartaro.engine.texture.PowerOfTwoTexture;
import com.gartaro.engine.texture.Texture;

/**
 * 纹理集合对象。
 */
public final class TextureSet extends RefCounted implements Loadable {

  /**
   * 纹理变换查找表。
   */
  public static final byte[][] transforms = new byte[][]{
                    {0, 2, 1, 3},
                    {1, 3, 0, 2},
                    {2, 0, 3, 1},
                    {3, 1, 2, 0},
                    {4, 5, 6, 7},
                    {5, 4, 7, 6},
                    {6, 7, 4, 5},
                    {7, 6, 5, 4}
      };

  private String[] resourcePaths;

  private Texture[] images;

  private int[] params;

  private boolean dirty;

  public final void loadPending() {
    for (int i = 0; i < images.length; i++) {
      // The fetch happens outside the lock, and only storing the texture with its color factors is
      // synchronized; resourcePaths must have an entry for every slot index.
      if (images[i] == null || LoadState.PrepareLoad == images[i].getLoadState()) {

        // load the texture from resource manager.
        Texture texture = EngineSettings.getResourceManager().getTexture(resourcePaths[i]);

        synchronized (this) {
          if (EngineSettings.getRenderMode() == RenderModeKind.RENDER_MODE_OPENGL) {
            // if the render engine is opengl, set the color factors of texture.
            ((PowerOfTwoTexture) texture).setColorFactors(params[0], params[1], params[2]);
          }
          images[i] = texture;
        }

      }
    }
  }

  public synchronized void clearDirty() {
    dirty = false;
  }

}
