/*
 * Holds the engine's shared state in static fields: screen size, the main activity with its
 * assets, resources and clipboard, the render mode, the loader flags and the loader objects. init
 * fills in the Android side and setEngineProperty builds the managers, so the matching getters
 * return null until each has run. destroy tears down what setEngineProperty built and clears the
 * loader references, asset manager and random, while the path values and the flags are kept.
 */
package com.gartaro.engine;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.ClipboardManager;

import com.gartaro.engine.debug.Debug;
import com.gartaro.engine.grapics2d.GLHelper;
import com.gartaro.engine.media.SoundPlayer;
import com.gartaro.engine.res.DynamicLoadManager;
import com.gartaro.engine.res.DynamicLoadObj;
import com.gartaro.engine.res.ResAsynLoader;
import com.gartaro.engine.res.ResourceManager;

import java.util.Random;

public class AppConfig {
	public final static String PROTOCOL_HTTP = "http:";
	public final static String PROTOCOL_FILE = "file:";
	public final static String PROTOCOL_SOCKET = "socket:";
	
	private static String WORLD_PATH = "world";
	private static String MAP_PATH = "map";

	private static ResourceManager resourceManager = null;
	private static ResAsynLoader asynLoader = null;
	private static DynamicLoadManager dynamicLoadManager = null;
	private static AssetManager assetManager = null;
	
	private static RenderMode renderMode = RenderMode.RENDER_MODE_OPENGL;
	
	/**
	 * These stay 0 until init stores the size passed in.
	 */
	protected static int screenWidth = 0;
	protected static int screenHeight = 0;
	private static MainActivity activity = null;
	private static Resources res = null;
	private static ClipboardManager clipManager = null;
	public static Activity getMainActivity(){
		return activity;
	}
	
	private static Random random = new Random();
	
	private static boolean isSuppportDynamicLoad = true;
	private static boolean isSuppportAsynLoad = true;
	public enum RenderMode { RENDER_MODE_2D, RENDER_MODE_OPENGL };
	
	/**
	 * Must run before any getter that goes through the activity: the assets, resources and
	 * clipboard are all read from act here, so act must not be null.
	 */
	protected static void init(final int width, final int height, MainActivity act){
		screenWidth = width;
		screenHeight = height;
		activity = act;
		assetManager = getMainActivity().getAssets();
		res = getMainActivity().getResources();
		clipManager = (ClipboardManager)getMainActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		
	}
	
	/**
	 * Each call replaces resourceManager with a new instance, but each loader is only created when
	 * its flag is true; with a flag false, the matching getter keeps whatever it held before,
	 * which is null on a first call.
	 */
	public static void setEngineProperty(final boolean isDebugMode, final RenderMode mode, boolean isSupportAsynLoad, boolean isSupportDynamicLoad){
		resourceManager = new ResourceManager();
		Debug.setDebugMode(isDebugMode);
		renderMode = mode;
		isSuppportAsynLoad = isSupportAsynLoad;
		isSuppportDynamicLoad = isSupportDynamicLoad;
		if(RenderMode.RENDER_MODE_OPENGL == renderMode){
			GLHelper.init();
		}
		
		if(isSuppportDynamicLoad)
			dynamicLoadManager = new DynamicLoadManager();
		
		if(isSuppportAsynLoad)
			asynLoader = new ResAsynLoader();
			
	}
	
	/**
	 * Needs setEngineProperty to have run, since resourceManager is dereferenced without a check;
	 * each loader is only destroyed when its flag says it was created.
	 */
	public static final void destroy(){
		resourceManager.destroy();
		if(isSuppportDynamicLoad)
			dynamicLoadManager.destroy();
		if(isSuppportAsynLoad)
			asynLoader.destroy();
		resourceManager = null;
		asynLoader=null;
		dynamicLoadManager = null;
		assetManager = null;
		// From here on getRandom returns null, as nothing in this class creates a new Random.
		random = null;
		SoundPlayer.closeAll();
	}
	
	public static final Context getContext(){
		return activity;
	}
	public static final ResourceManager getResourceManager(){ return resourceManager; }
	public static final DynamicLoadManager getDynamicLoadManager(){	return dynamicLoadManager;}
	public static final ResAsynLoader getResAsynLoader(){return asynLoader;}
	public static final AssetManager getAssetManager(){ return assetManager; }
	public static final int getScreenWidth(){ return screenWidth; }
	public static final int getScreenHeight(){ return screenHeight; }
	public static final Random getRandom(){ return random; }
	
	public static final boolean isSuppportDynamicLoad(){ return isSuppportDynamicLoad; }	
	public static final boolean isSuppportAsynLoad(){ return isSuppportAsynLoad; }
	
	public static final RenderMode getRendMode(){ return renderMode;}
	
	/**
	 * Replaces both the world and map defaults at once.
	 */
	public static final void setSencePath(String worldpath, String mapPath){
		WORLD_PATH = worldpath;
		MAP_PATH = mapPath;
	}
	public static final String getWorldPath(){ return WORLD_PATH; }
	public static final String getMapPath(){ return MAP_PATH; }
	
	/**
	 * Goes through the stored activity, so init must have run first.
	 */
	public static final DynamicLoadObj getGamePlayer(){
		return activity.getGamePlayer();
	}
	
	public static final Resources getResources(){
		return res;
	}
	
	public static final ClipboardManager getClipboardManager(){
		return clipManager;
	}
}
