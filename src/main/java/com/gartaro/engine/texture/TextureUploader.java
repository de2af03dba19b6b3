/*
 * Uploads padded textures to OpenGL and keeps static GL state shared by all textures. An upload
 * happens at once only when a GL handle is set and the caller is the registered upload thread; any
 * other caller queues the texture and marks it Loading. An immediate upload generates a name and
 * binds it. It then sends the bitmap with linear filtering and edge clamping, recycles the source
 * if requested, and marks the texture LoadOK.
 */
package com.gartaro.engine.texture;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.gartaro.engine.resource.LoadState;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class TextureUploader {
	
	protected static GL10 gl = null;
	protected static int[] textureNames = null;
	/**
	 * Caches the last bound texture name so that repeated binds of the same name are skipped.
	 */
	private static int boundTexture = 0;
	private static boolean glEnabled = false;
	private static int[] textureParameters6 = null;
	private static int[] textureParameters = null;
	private static ArrayList pendingUploadTextures = new ArrayList();
	private static Thread asyncUploadTexThread = null;
	private static Object delayRecycleLock = new Object();
	private static int[] viewportRect = { -1, -1 };
	private static int readFbo = -1;
	private static int clearColor = 0xFF000000;
	private static boolean scissorTestEnabled = false;
	private static boolean depthTestEnabled = false;
	
	protected static void uploadTexture(final PowerOfTwoTexture texture) {
		// A missing or recycled bitmap has nothing to upload, so the reference is cleared and the
		// load state is left as it is.
		if(null == texture.bitmap || texture.bitmap.isRecycled()) {
			texture.bitmap = null;
			return;
		}
		boolean onGlThread = null != gl && asyncUploadTexThread == Thread.currentThread();
		if(onGlThread) {
			int textureId;
			// GL_TEXTURE_2D is enabled only once, and the flag remembers this across calls.
			if(! glEnabled) {
				gl.glEnable(GL10.GL_TEXTURE_2D);
				glEnabled = true;
			}
		
			gl.glGenTextures(1, textureNames, 0);
			// The generated GL name is kept in texture.textureName; textureNames only serves as a
			// one-slot array for glGenTextures.
			texture.textureName = textureNames[0];
			textureId = texture.textureName;
			final Bitmap bmp = texture.bitmap;
			if(boundTexture != textureId) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
				boundTexture = textureId;
			}
			
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );

			if(texture.recycleSource) {
				if(null != texture.bitmap && ! texture.bitmap.isRecycled()) {
					texture.bitmap.recycle();
				}
				texture.bitmap = null;
			}
			texture.loadState = LoadState.LoadOK;
		}else {
			// 不在 GL 线程：放入队列等待上传
			synchronized (pendingUploadTextures) {
				pendingUploadTextures.add(texture);
			}
			texture.loadState = LoadState.Loading;
		} 
	}
}
