/*
 * Abstract, reference-counted, loadable image that carries its asset path, size, bitmap and load
 * stage.
 */
package com.gartaro.engine.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gartaro.engine.EngineSettings;
import com.gartaro.engine.RenderModeKind;
import com.gartaro.engine.resource.LoadState;
import com.gartaro.engine.resource.Loadable;
import com.gartaro.engine.resource.RefCounted;

import java.io.InputStream;

public abstract class Texture extends RefCounted implements Loadable {
	protected String path = "";
	protected int width;
	protected int height;
	protected Bitmap bitmap;
	protected LoadState loadState = LoadState.PrepareLoad;
	
	public abstract void load();
	public final LoadState getLoadState() {
		return loadState;
	}
	/**
	 * Decodes the stream once, then picks the subclass from the engine render mode: Image2D for
	 * 2D, PowerOfTwoTexture for OpenGL, and null for any other mode.
	 */
	public static Texture create(InputStream is) {
		Bitmap bmp = BitmapFactory.decodeStream(is);
		if(RenderModeKind.RENDER_MODE_2D == EngineSettings.getRenderMode()) {
			return new Image2D(bmp);
		}
		else if(RenderModeKind.RENDER_MODE_OPENGL == EngineSettings.getRenderMode()) {
			return new PowerOfTwoTexture(bmp);
		}
		else {
			return null;
		}
	}
}
