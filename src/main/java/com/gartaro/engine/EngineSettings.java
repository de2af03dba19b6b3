/*
 * Holds engine settings as static state: the screen size, the main activity's assets, resources
 * and clipboard, the render mode, the loader references and two support flags. init records the
 * size and the activity and reads the Android objects from it. The getters only return what their
 * fields hold, which is null for any field that has not been set.
 */
package com.gartaro.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.ClipboardManager;

import com.gartaro.engine.resource.MemoryGuard;
import com.gartaro.engine.resource.ResourceCache;
import com.gartaro.engine.resource.ResourceLoader;

import java.util.Random;

/**
 * 游戏引擎的设置项
 */

public final class EngineSettings {
	private static String worldPath = "world";//场景所在路径
	private static String mapPath = "map";//地图所在路径

	private static ResourceCache resourceManager = null;//资源管理器
	private static ResourceLoader dynamicLoadManager = null;//动态对象加载器
	private static MemoryGuard asynLoader = null;//异步加载器
	private static AssetManager assetManager = null;//资源加载器,asset文件夹下的那个manager
	
	/**
	 * This starts as OpenGL, and getRenderMode returns the value as it stands.
	 */
	private static RenderModeKind renderMode = RenderModeKind.RENDER_MODE_OPENGL;
	
	/**
	 * On a final class, protected only adds access from package com.gartaro.engine.
	 */
	protected static int screenWidth = 0;
	protected static int screenHeight = 0;
	private static MainActivity activity = null;
	private static Resources res = null;
	private static ClipboardManager clipManager = null;
	
	private static Random random = new Random();
	
	/**
	 * Both flags start true, and only the dynamic-load flag has a getter in this class.
	 */
	private static boolean isSupportDynamicLoad = true;
	private static boolean isSupportAsynLoad = true;
	
	/**
	 * Reads assets, resources and clipboard from act, so act must not be null; a second call
	 * replaces all six stored values.
	 */
	protected static void init(final int width, final int height, MainActivity act){
		screenWidth = width;
		screenHeight = height;
		activity = act;
		assetManager = activity.getAssets();
		res = activity.getResources();
		clipManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		
	}
	
	public static final ResourceCache getResourceManager(){ return resourceManager; }
	public static final MemoryGuard getResAsynLoader(){return asynLoader;}
	public static final AssetManager getAssetManager(){ return assetManager; }
	
	public static final boolean isSupportDynamicLoad(){ return isSupportDynamicLoad; }	
	
	public static final RenderModeKind getRenderMode(){ return renderMode;}
	
}
