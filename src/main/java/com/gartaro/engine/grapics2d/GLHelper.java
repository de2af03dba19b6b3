/*
 * Static GL helper that keeps the engine's single GL10 reference and mirrors several GL states in
 * fields, so its enable, disable, bind and set calls reach GL only when a value changes. Direct GL
 * work is tied to the thread that last called setGLContext. bindTexture(GLImage) uploads at once
 * on that thread; from any other thread it queues the image instead. deleteTexture only records
 * ids, from any thread. The renderer drains both queues at the start of each frame through
 * batchDeleteTextures and batchLoadNeedTextures. init must run before anything is queued.
 */
package com.gartaro.engine.grapics2d;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.gartaro.engine.res.DynamicLoadManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class GLHelper 
{
	/**
	 * GLImage uses this value for an image with no texture and does not queue it for deletion. GL
	 * also reserves name 0 as the default texture.
	 */
	protected final static byte INVALID_TEXTID=0;//删除纹理时候，0索引为无效内容
	private final static short INITIAL_TEXT_ID_CAPACITY=128;	//待删除纹理列表的初始容量
	
	protected static GL10 gl=null;//当前游戏渲染管理的GL上下文
	/**
	 * One-slot buffer for single glGenTextures calls, used only on the context thread.
	 */
	protected static int[] idArray=null;	//缓存一个整型数组，用于申请纹理id
	
	//记录当前GL状态
	private static boolean glColorArray=false;
	private static boolean glScissorTest=false;
	private static boolean glTexCoordArray=false;
	private static boolean glTexture2D=false;
	private static boolean glVertexArray=false;
	/**
	 * Reset to 0 when this texture is deleted, so a reused id is bound again rather than skipped.
	 */
	private static int boundTextureId=0;
	
	/**
	 * Ids sit at indices 1..deleteTextIds[0], so the array holds at most length-1 ids before it
	 * grows.
	 */
	private static int[] deleteTextIds=null;	//待删除的纹理index列表，计数放在[0]位上
	/**
	 * Reused across frames and only replaced when the pending queue is larger.
	 */
	private static int[] needBindTextIds=null;	//批量绑定时申请的纹理id
	private static ArrayList<GLImage> needBindImages=null;
	/**
	 * Only this thread makes GL calls directly; all other threads queue their work.
	 */
	private static Thread gameWorkThread=null;
	/**
	 * Guards deleteTextIds. The upload queue locks on needBindImages itself.
	 */
	private static Object deleteSyncObj=new Object();

	//RenderState,GL状态机
	private static int[] blendFunc={-1,-1};
	/**
	 * -1 is not a GL enum, so the cached values start as unset.
	 */
	private static int glEnvMode=-1;
	private static int color=0xff000000;
	private static boolean hasSetColor=false;
	private static boolean hasSetMode=false;
	
	/**
	 * deleteTexture and both bindTexture paths use these arrays and the list without null checks,
	 * so this must run first.
	 */
	public static void init()
	{
		deleteTextIds=new int[INITIAL_TEXT_ID_CAPACITY];
		deleteTextIds[0]=INVALID_TEXTID;
		needBindTextIds=new int[INITIAL_TEXT_ID_CAPACITY];
		needBindImages=new ArrayList<GLImage>();
		idArray=new int[1];
	}
	/**
	 * Drops queued work and cached flags. Clearing hasSetColor and hasSetMode forces the next
	 * colour and env-mode calls through to GL. After this, init is needed again before queueing.
	 */
	public static void destroy()
	{
		deleteTextIds=null;
		needBindTextIds=null;
		needBindImages.clear();
		needBindImages=null;
		idArray=null;
		gl=null;
		glColorArray=false;
		glScissorTest=false;
		glTexCoordArray=false;
		glTexture2D=false;
		glVertexArray=false;
		boundTextureId=0;
		hasSetColor=false;
		hasSetMode=false;
	}
	
	/**
	 * @brief	绑定bitmap给GLUtils,绑定OpenGL的纹理器
	 * */
	protected static void texImage2D(int texId,Bitmap bitmap)
	{
		// The texture is bound through the cache first, so the upload and parameters apply to
		// texId. The bitmap becomes mip level 0.
		bindTexture(texId);
		//将位图信息绑定到纹理器
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0,bitmap, 0);  
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);  
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);  
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);  
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);  
	}
	
	/**
	 * On the context thread, this generates an id, uploads the bitmap and marks the image LoadOK.
	 * From another thread, it marks the image Loading and queues it for the next frame. A missing
	 * or recycled bitmap only clears the field and leaves loadState unchanged.
	 */
	protected static void bindTexture(GLImage tImage)
	{
		if(tImage.bitmap==null||tImage.bitmap.isRecycled())
		{
			tImage.bitmap=null;
			return;
		}
		if(checkGLContextVailid())
		{
        	enableTextures();
        	/*申请纹理索引*/
        	gl.glGenTextures(1, idArray,0);
        	tImage.textureId=idArray[0];
			/*将图像数据添加到纹理对象里*/
        	texImage2D(tImage.textureId, tImage.bitmap);
        	// The CPU copy is recycled once GL holds the pixels.
        	if(tImage.releaseBitmap)
        	{
				Image.freeBitmap(tImage.bitmap);
				tImage.bitmap=null;
        	}
        	
			/*设置状态*/
			tImage.loadState=DynamicLoadManager.LoadState.LoadOK;
		}else
		{
			/*非法线程加入，等待渲染线程绑定时候加载(图片已准备好)*/
			synchronized (needBindImages) 
			{
				/*设置状态*/
				tImage.loadState=DynamicLoadManager.LoadState.Loading;
				needBindImages.add(tImage);
			}
		}
	}
	
	/**
	 * Example: with 128 slots, ids fill indices 1..127. The next id grows the array to 138 slots
	 * and lands at index 128.
	 */
	protected static void deleteTexture(int textureId)
	{
		synchronized (deleteSyncObj) 
		{
			if(deleteTextIds[0]<deleteTextIds.length-1)
			{
				//添加一个删除的索引
				deleteTextIds[++deleteTextIds[0]]=textureId;
			}else
			{
				//重新分配内存空间
				int[] newIds=new int[deleteTextIds.length+10];
				//拷贝原始数据
				System.arraycopy(deleteTextIds, 0, newIds, 0, deleteTextIds.length);
				//重新分配内存
				deleteTextIds=null;
				deleteTextIds=newIds;
				newIds=null;
				deleteTextIds[++deleteTextIds[0]]=textureId;
			}
		}
	}
	
	/**
	 * Does nothing off the context thread. One glGenTextures call makes an id per queued image,
	 * and images are popped in order so image i gets needBindTextIds[i].
	 */
	protected static void batchLoadNeedTextures()
	{
		if(checkGLContextVailid())
		{
			synchronized (needBindImages) 
			{
				int size=needBindImages.size();
				// Grows to exactly the queue size: 200 pending images replace the 128-slot array
				// with a 200-slot one.
				if(size>needBindTextIds.length)
				{
					needBindTextIds=null;
					needBindTextIds=new int[size];
				}
				if(size>0)
				{
					enableTextures();
					gl.glGenTextures(size, needBindTextIds, 0);
					for(int i=0;i<size;i++)
					{
						// Popping from the front size times empties the queue within the lock.
						GLImage tImage=needBindImages.remove(0);
						if(tImage==null)
						{
							continue;
						}
						if(tImage.bitmap==null||tImage.bitmap.isRecycled())
						{
							tImage.bitmap=null;
							tImage.loadState=DynamicLoadManager.LoadState.PrepareLoad;
							// The image lost its bitmap, so the id made for it is deleted and the
							// image goes back to PrepareLoad.
							gl.glDeleteTextures(1, needBindTextIds, i);
							continue;
						}else
						{
							tImage.textureId=needBindTextIds[i];
							texImage2D(tImage.textureId, tImage.bitmap);
							if(tImage.releaseBitmap)
							{
								Image.freeBitmap(tImage.bitmap);
								tImage.bitmap=null;
							}
							//加载完毕
							tImage.loadState=DynamicLoadManager.LoadState.LoadOK;
							
						}
					}
				}
			}
		}
	}
	
	/**
	 * Called from onDrawFrame right after setGLContext, so it uses gl without a thread check.
	 * Deleting from offset 1 keeps the counter in slot 0 from being passed as an id.
	 */
	protected static void batchDeleteTextures()
	{
		synchronized (deleteSyncObj) 
		{
			//按照索引[1]~I所对应的纹理，进行删除
			//想一想，如果删掉索引0所对应的text，就不是我们想要的结果了
			if(deleteTextIds[0]>0)
			{
				gl.glDeleteTextures(deleteTextIds[0], deleteTextIds, 1);
				for(int i=1;i<=deleteTextIds[0];i++)
				{
					if(deleteTextIds[i]==boundTextureId)
					{
						boundTextureId=INVALID_TEXTID;
					}
				}
				deleteTextIds[0]=0;
			}
		}
	}
	
	/**
	 * False while no context is set or on any thread other than the one that last set it.
	 */
	protected static boolean checkGLContextVailid()
	{
		return gl!=null&&gameWorkThread==Thread.currentThread();
	}
	
	/**
	 * Each enable/disable pair calls GL only when its cached flag changes. The flag goes stale if
	 * the same state is changed with direct gl calls.
	 */
	public static void enableColourArray()
	{
		if(!glColorArray)
		{
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			glColorArray=true;
		}
	}
	
	public static void disableColourArray()
	{
		if(glColorArray)
		{
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			glColorArray=false;
		}
	}
	
	public static void enableScissorTest()
	{
		if(!glScissorTest)
		{
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			glScissorTest=true;
		}
	}
	
	public static void disableScissorTest()
	{
		if(glScissorTest)
		{
			gl.glDisable(GL10.GL_SCISSOR_TEST);
			glScissorTest=false;
		}
	}
	
	/**
	 * Also records the caller as the GL thread. The renderer calls this at the start of each
	 * callback.
	 */
	public static void setGLContext(GL10 gl)
	{
		GLHelper.gl=gl;
		gameWorkThread=Thread.currentThread();
	}

	public static void enableVertexArray()
	{
		if(!glVertexArray)
		{
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			glVertexArray=true;
		}
	}
	
	public static void disableVertexArray()
	{
		if(glVertexArray)
		{
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			glVertexArray=false;
		}
	}
	
	public static void enableTexCoordArray()
	{
		if(!glTexCoordArray)
		{
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			glTexCoordArray=true;
		}
	}
	
	public static void disableTexCoordArray()
	{
		if(glTexCoordArray)
		{
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			glTexCoordArray=false;
		}
	}
	
	public static void enableTextures()
	{
		if(!glTexture2D)
		{
			gl.glEnable(GL10.GL_TEXTURE_2D);
			glTexture2D=true;
		}
		
	}
	
	public static void disableTextures()
	{
		if(glTexture2D)
		{
			gl.glDisable(GL10.GL_TEXTURE_2D);
			glTexture2D=false;
		}
	}
	
	/**
	 * glBindTexture is skipped when the cache says this id is already bound.
	 */
	public static void bindTexture(int textureId)
	{
		if(GLHelper.boundTextureId!=textureId)
		{
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			GLHelper.boundTextureId=textureId;
		}
	}
	
	/**
	 * The hasSetMode check forces the first call after destroy through, even when mode equals the
	 * cached value.
	 */
	public static void setGLEnvMode(int mode)
	{
		if(glEnvMode!=mode||!hasSetMode)
		{
			glEnvMode=mode;
			hasSetMode=true;
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, glEnvMode);
		}
	}
	
	/**
	 * glBlendFunc is sent when the pair differs from the last pair sent or when hasSetMode is
	 * false.
	 */
	public static void setBlendFunc(int srcFunc,int dstFunc)
	{
		if(blendFunc[0]!=srcFunc||blendFunc[1]!=dstFunc||!hasSetMode)
		{
			blendFunc[0]=srcFunc;
			blendFunc[1]=dstFunc;
			hasSetMode=false;
			gl.glBlendFunc(blendFunc[0],blendFunc[1]);
		}
	}
	
	/**
	 * Unpacks ARGB: 0x80FF0000 gives red 1.0, green 0, blue 0 and alpha 128/255, about 0.5.
	 */
	public static void setColor(int c)
	{
		if(color!=c||!hasSetColor)
		{
			color=c;
			hasSetColor=true;
			gl.glColor4f(
					((color>>>16)&0xFF)/255.0f, 
					((color>>>8)&0xFF)/255.0f, 
					(color&0xFF)/255.0f,
					((color>>>24)&0xFF)/255.0f);
		}
	}
	
}
