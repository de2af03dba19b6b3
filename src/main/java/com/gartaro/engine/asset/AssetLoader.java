/*
 * Opens named engine assets as DataInputStreams, using the engine's asset manager.
 */
package com.gartaro.engine.asset;

import com.gartaro.engine.EngineSettings;

import java.io.DataInputStream;
import java.io.InputStream;

public final class AssetLoader {
	/**
	 * Any exception is printed and null is returned, so callers must check the result.
	 */
	public final static DataInputStream open2(final String name) {
		DataInputStream dis = null;
		try {
			final InputStream res = (EngineSettings.getAssetManager().open(name));
			dis = new DataInputStream(res);
			return dis;
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
