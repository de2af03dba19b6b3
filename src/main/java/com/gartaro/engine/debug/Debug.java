/*
 * Holds static debug switches and helpers. Callers set an FPS value that can be drawn on demand.
 * The Android log wrappers write only while debug mode is on, and the warning and error wrappers
 * also print a stack trace.
 */
package com.gartaro.engine.debug;

import android.util.Log;

import com.gartaro.engine.grapics2d.Graphics;

public class Debug {
	private static boolean isDebugMode = false;
	private static float FPS = 0;
	private static boolean isShowFPS = true;
	private static String engineVersion = "1.0.0";
	
	public static boolean isShowFPS() {
		return isShowFPS;
	}

	public static void setShowFPS(boolean isShowFPS) {
		Debug.isShowFPS = isShowFPS;
	}
	
	public static void setFPS(float fps) {
		FPS = fps;
	}
	
	public static void drawFPS(Graphics g) {
		if(isShowFPS == true) {
			// 0xff << 16 gives 0x00FF0000, which sets the red channel.
			g.setColor(0xff << 16);
			g.drawString("fps: "+FPS, 5, 100, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	public static void setDebugMode(boolean mode) {
		Debug.isDebugMode = mode;
	}
	
	public static final void LogW(String tag, String message) {
		if(isDebugMode == true) {
			Log.w(tag, message);
			// The exception is never thrown; it exists only so printStackTrace shows where the
			// message was logged.
			Exception e = new Exception("tag: "+ tag + "detail Message: "+message);
			e.printStackTrace();
		}
	}
	
	public static final void LogI(String tag, String message) {
		if(isDebugMode == true) {
          Log.i(tag, message);
		}
	}
	
	public static final void LogE(String tag, String message) {
		if(isDebugMode == true) {
		   Log.e(tag, message);
		   Exception e = new Exception("tag: "+ tag + "detail Message: "+message);
		   e.printStackTrace();
		}
	}
	
	public static final void LogD(String tag, String message) {
		if(isDebugMode == true) {
		  Log.d(tag, message);
		}
	}
	
	public static final void LogV(String tag, String message) {
		if(isDebugMode == true) {
		  Log.v(tag, message);
		}
	}

	public static final String getVersion() {
		return Debug.engineVersion;
	}
	
	public static final boolean isDebug() {
		return Debug.isDebugMode;
	}
}
