/*
 * Base class for drawable images: it holds the bitmap, its size, a resource path, the dynamic load
 * state and a request-sent flag. The static factories pick BitmapImage or GLImage from AppConfig's
 * render mode and return null for any other mode. Subclasses supply load and getGraphics.
 */
package com.gartaro.engine.grapics2d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gartaro.engine.AppConfig;
import com.gartaro.engine.res.DynamicLoadManager;
import com.gartaro.engine.res.IAsynReceiver;
import com.gartaro.engine.res.RefObject;

import java.io.InputStream;

public abstract class Image extends RefObject implements IAsynReceiver
{
	protected	Bitmap		bitmap=null;
	protected	int 		bitmapW=0;
	protected	int 		bitmapH=0;
	protected	String		resourcePath="";
	protected	DynamicLoadManager.LoadState	loadState=DynamicLoadManager.LoadState.PrepareLoad;
	private		boolean		sendFlag;
	
	/**
	 * Recycles and drops the bitmap in both branches. freeBitmap already skips null or recycled
	 * bitmaps.
	 */
	@Override
	protected void destroy()
	{
		if(AppConfig.isSuppportDynamicLoad())
		{
			//释放bitmap
			Image.freeBitmap(bitmap);
			bitmap=null;
		}else 
		{
			//释放bitmap
			if(bitmap!=null)
			{
				Image.freeBitmap(bitmap);
				bitmap=null;
			}
		}
	}
	public int getWidth()
	{
		return bitmapW;
	}
	public int getHeight()
	{
		return bitmapH;
	}
	protected static void freeBitmap(Bitmap bitmap)
	{
		if(bitmap!=null&&!bitmap.isRecycled())
		{
			bitmap.recycle();
		}
	}
	
	public static BitmapImage createBitmapImage(int width,int height)
	{
		Bitmap bitmap=Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		return new BitmapImage(bitmap);
	}
	/**
	 * Wraps a blank ARGB bitmap of the given size to match the render mode. In GL mode the image
	 * releases the bitmap once it is uploaded.
	 */
	public static Image createImage(int width,int height)
	{
		Bitmap bitmap=Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		return createImage(bitmap);
	}
	public static Image createImage(Bitmap bitmap)
	{
		if(AppConfig.RenderMode.RENDER_MODE_2D==AppConfig.getRendMode()){
			return new BitmapImage(bitmap);
		}else if(AppConfig.RenderMode.RENDER_MODE_OPENGL==AppConfig.getRendMode()){
			return new GLImage(bitmap);
		}
		return null;
	}

	/**
	 * If decoding fails, a null bitmap is passed on, giving an image with no bitmap. The stream is
	 * not closed here.
	 */
	public static Image createImage(InputStream stream) throws Exception{
		//根据InputStream对象生成bitmap实例
		Bitmap bitmap=BitmapFactory.decodeStream(stream);
		return createImage(bitmap);
	}

	/**
	 * Path-only image in PrepareLoad state, to be decoded later through load.
	 */
	public static Image createSuperficialImage(String resPath)
	{
		if(AppConfig.RenderMode.RENDER_MODE_2D==AppConfig.getRendMode()){
			return BitmapImage.createSuperficialBitmapImage(resPath);
		}else if(AppConfig.RenderMode.RENDER_MODE_OPENGL==AppConfig.getRendMode()){
			return GLImage.createSuperficialGLImage(resPath);
		}
		return null;
	}
	
	@Override
	public boolean hasSendResquestAlready() {
		return sendFlag;
	}

	@Override
	public  synchronized void  setSendRequestFlag(boolean flag) {
		sendFlag=flag;
	}
	public abstract void load();
	public abstract Graphics getGraphics();
	public final DynamicLoadManager.LoadState getLoadState()
	{
		return loadState;
	}
}
