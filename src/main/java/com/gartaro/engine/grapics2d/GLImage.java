/*
 * GL-backed image that pads its bitmap to power-of-two dimensions and hands it to GLHelper for
 * upload. It keeps the bitmap's size in bitmapW/bitmapH and the padded size in textureW/textureH.
 * An image can also be made from a resource path alone, in PrepareLoad state, and filled in later
 * by load. destroy queues the texture for deletion on the render thread. getGraphics returns null,
 * so these images cannot be drawn into.
 */
package com.gartaro.engine.grapics2d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.gartaro.engine.io.Connector;
import com.gartaro.engine.res.DynamicLoadManager;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

	/**
	 * @brief 用于OpenGL绑定图片
	 * @warm bindTexture方法在其他线程调的时候(包括异步线程调用)必须是图片数据准备好了才能调用
	 * 否则最好不要出现这种数据错乱
	 * */
	public class GLImage extends Image{
		/**
		 * Padded texture size, equal to the bitmap size when that size is already a power of two.
		 */
		protected int 		textureW=0;
		protected int 		textureH=0;

		//用作纹理绘制的时候，OpenGL的混合模式设置
		protected int[]		blendFunc={GL10.GL_MODULATE,GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA};
		/**
		 * 绑定完image成为GL纹理后，是否释放bitmap
		 * */
		protected boolean	releaseBitmap=false;

		protected int textureId = 0; //纹理id
		
		/**
		 * A null or recycled bitmap leaves the image with no texture and zero sizes.
		 */
		protected GLImage(Bitmap bitmap,boolean releaseBitmap)
		{
			if(bitmap==null||bitmap.isRecycled())
			{
				textureId=GLHelper.INVALID_TEXTID;
			}else
			{
				bindTexture(bitmap,releaseBitmap);
			}
		}
		
		private GLImage(String resPath)
		{
			resourcePath=resPath;
			loadState=DynamicLoadManager.LoadState.PrepareLoad;
		}
		
		/**
		 * Only the path is stored; load must run before the image has a bitmap or texture.
		 */
		public static GLImage createSuperficialGLImage(String resPath)
		{
			return new GLImage(resPath);
		}
		
		/**
		 * The stream is closed whether or not decoding throws. If decoding fails, textureId stays
		 * invalid and loadState is not changed. A decoded bitmap is released after upload.
		 */
		@Override
		public void load()
		{
			//load bitmap
			InputStream is=Connector.openAssertDataInputStream(resourcePath);			
			//根据InputStream对象生成bitmap实例
			Bitmap bitmap;
			try
			{
				bitmap=BitmapFactory.decodeStream(is);
			}finally
			{
				try
				{
					if(is!=null)
						is.close();
				}catch(IOException e)
				{
				}
			}
			if(bitmap==null)
			{
				textureId=GLHelper.INVALID_TEXTID;
				return;
			}
			//bind Text
			bindTexture(bitmap, true);
		}

		/**
		 * Example: a 100x60 bitmap gets a 128x64 texture. The bitmap is drawn at the top left of a
		 * new ARGB bitmap and then recycled, so the caller's bitmap is unusable afterwards.
		 */
		private void bindTexture(Bitmap bmp,boolean releaseBitmap)
		{
			bitmap=bmp;
			bitmapW=bitmap.getWidth();
			bitmapH=bitmap.getHeight();
			textureW=moreThan2Pow(bitmapW);
			textureH=moreThan2Pow(bitmapH);
			// Cleared before upload. GLHelper sets the real id when the texture is generated,
			// either now or on a later frame.
			textureId=GLHelper.INVALID_TEXTID;
			this.releaseBitmap=releaseBitmap;
			if(textureW!=bitmapW||textureH!=bitmapH)//尺寸不是2的次幂，纹理变换
			{
				//push一份按照2的次幂的纹理数据，并且保持显示质量
				Bitmap textBitmap=Bitmap.createBitmap(textureW, textureH, Bitmap.Config.ARGB_8888);
				//创建一张画布
				Canvas canvas=new Canvas(textBitmap);
				//保存画布
				canvas.save();
				//画图
				canvas.drawBitmap(bitmap, 0, 0, null);
				//释放bitmap
				freeBitmap(bitmap);
				bitmap=textBitmap;
			}
			GLHelper.bindTexture(this);
		}
		
		public GLImage(Bitmap bitmap)
		{
			this(bitmap,true);
		}
		
		// 算出大于位图的2次幂数值
		 private static int moreThan2Pow( int value )
		 {
			 int i = 1; //来源于2^0
			 while ( value > i )
			 {
				 i = i << 1;
			 }
			 
			 return i;
		 }
		 
		 protected int getTextureHeight()
		 {
			return textureH;
		 }
		 protected int getTextureWidth()
		 {
			return textureW; 
		 }
		 protected int getTextureId()
		 {
			 return textureId;
		 }
	    
		@Override
		protected void destroy() 
		{
			super.destroy();
			// The field is cleared before queueing, so a second destroy does not queue the same id
			// again.
			if(textureId!=GLHelper.INVALID_TEXTID)
			{
				int id=textureId;
				textureId=GLHelper.INVALID_TEXTID;
				GLHelper.deleteTexture(id);
			}
		}
		
		@Override
		public Graphics getGraphics()
		{
			return null;
		}
		
		public int[] getBlendFunc()
		{
			return blendFunc;
		}
		
		/**
		 * Index 0 holds a texture env mode, and 1 and 2 hold the source and destination blend
		 * factors, in the same layout as the defaults.
		 */
		public void setBlendFunc(int mode,int srcFunc,int dstFunc)
		{
			blendFunc[0]=mode;
			blendFunc[1]=srcFunc;
			blendFunc[2]=dstFunc;
		}
	}
