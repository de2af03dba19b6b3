/*
 * Wraps an Android GLSurfaceView as an ICanvas, with an inner renderer that sets up 2D GL state
 * when the surface is created or resized. Each frame it hands the GL context to GLHelper, applies
 * texture deletions and uploads queued from other threads, clears the buffers, creates or
 * refreshes the shared GLGraphics and resets its clip to the full screen. It then runs the owner's
 * loop and sleeps for whatever remains of CanvasView.FRESH_INTERVAL.
 */
package com.gartaro.engine.grapics2d;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.View;

import com.gartaro.engine.AppConfig;
import com.gartaro.engine.debug.Debug;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLCanvas implements ICanvas{
	private GLSurfaceView glView=null;
	private GLRender glRender=null;
	private GLGraphics graphics=null;
	private CanvasView owner=null;
	public GLCanvas(CanvasView owner)
	{
		glView=new GLSurfaceView(AppConfig.getContext());
		glRender=new GLRender(this);
		glView.setRenderer(glRender);
		this.owner=owner;
	}
	/**
	 * Null until the first onDrawFrame, because the GLGraphics is built there from that frame's GL
	 * object.
	 */
	public Graphics getGraphics()
	{
		return graphics;
	}
	public View getView()
	{
		return glView;
	}

	private class GLRender  implements GLSurfaceView.Renderer
	{
		private GLCanvas canvas=null;
		public GLRender(GLCanvas canvas)
		{
			this.canvas=canvas;
		}
		public void onDrawFrame(GL10 gl)
		{
			//起始时间
			long frameStart=System.currentTimeMillis();
			// The GL context and the render thread are registered again each frame, so GLHelper
			// treats this thread as the one allowed to call GL directly.
			GLHelper.setGLContext(gl);
			
			// Work queued by other threads is applied here, while the context is current on this
			// thread.
			GLHelper.batchDeleteTextures();
			GLHelper.batchLoadNeedTextures();

			gl.glDisable(GL10.GL_DITHER);
	        
			/*=====透明度====*/
			gl.glEnable(GL10.GL_BLEND);   //支持混合
	        gl.glEnable(GL10.GL_ALPHA_TEST);
			
	    	//清除颜色缓冲和深度缓冲
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			
			//重置坐标原点
			gl.glLoadIdentity();
			
			//指定三角形的正面为逆时针方向CCW
			gl.glFrontFace(GL10.GL_CCW);

			// The GLGraphics is created once and afterwards only given the current GL object.
			if(canvas.graphics==null)
			{
				canvas.graphics=new GLGraphics(gl);
			}else
			{
				canvas.graphics.gl=gl;
			}
			//重置裁剪
			canvas.graphics.setClip(0, 0, AppConfig.getScreenWidth(), AppConfig.getScreenHeight());

			canvas.owner.runLoop();
			
			long frameEnd=System.currentTimeMillis();
			// For example, with a 33 ms interval and a 20 ms frame, the thread sleeps 13 ms. A
			// frame that runs over gets no sleep.
			long sleepTime=CanvasView.FRESH_INTERVAL-(frameEnd-frameStart);
			// The FPS comes from work time alone, before the sleep, so a 20 ms frame reports 50.
			Debug.setFPS(1000.0f/(frameEnd-frameStart));
			
			if(sleepTime>0)
			{
				try {
					Thread.sleep(sleepTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * The viewport covers the real surface, but the projection uses AppConfig's screen size,
		 * so drawing is scaled if the two differ. Passing height as bottom and 0 as top puts the
		 * origin at the top left, with y growing downward.
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			GLHelper.setGLContext(gl);
			//绘制视口
			gl.glViewport(0, 0, width, height);
	    	gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

			//投影矩阵
	    	gl.glMatrixMode(GL10.GL_PROJECTION);
	    	
	    	//重置投影坐标系
	    	gl.glLoadIdentity();

	    	//修改投影坐标系，并变换坐标系，内部对投影矩阵直接变换
	    	GLU.gluOrtho2D(gl, 0, AppConfig.getScreenWidth(), AppConfig.getScreenHeight(),0);
	    	
	    	gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
	        
		}
		/**
		 * One-time 2D state: depth test and lighting off, 2D texturing on, and source-alpha
		 * blending so transparent texels let what is already drawn show through.
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config) 
		{
			GLHelper.setGLContext(gl);
			
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
			
			//设置光滑模式，平滑着色
			gl.glShadeModel(GL10.GL_SMOOTH);
			
			//关闭深度测试
			gl.glDisable(GL10.GL_DEPTH_TEST);

			//设置对纹理的处理
			gl.glEnable(GL10.GL_TEXTURE_2D);
			
			//设置混合模式
			gl.glEnable(GL10.GL_BLEND); 
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			//关闭抖动
			gl.glDisable(GL10.GL_DITHER);
			
			//关闭光照
			gl.glDisable(GL10.GL_LIGHTING);
	        
	        //纹理环境模式设为调制
	        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE); 
	        
			//设置绘制目标矩阵为模型矩阵
	    	gl.glMatrixMode(GL10.GL_MODELVIEW);
	    	
	    	//重置模型坐标系
	    	gl.glLoadIdentity();

		}
	}

}
