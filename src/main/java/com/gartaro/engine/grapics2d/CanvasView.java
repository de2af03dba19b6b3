/*
 * Ties the engine's frame loop to the screen. The constructor picks a BitmapCanvas or a GLCanvas
 * from the configured render mode, makes its view focused and the activity's content, and routes
 * key and touch events to this object. In 2D mode, start runs runLoop on a background thread paced
 * to one frame per FRESH_INTERVAL. repaint draws a frame through paint on whichever canvas is
 * active.
 */
package com.gartaro.engine.grapics2d;

import android.graphics.Canvas;
import android.view.View;

import com.gartaro.engine.AppConfig;
import com.gartaro.engine.debug.Debug;

public abstract class CanvasView implements View.OnKeyListener, View.OnTouchListener {

  /** 每帧间隔的时间。 */
  public static final int FRESH_INTERVAL = 1000 / 20;

  /** 画布类。 */
  private ICanvas canvas = null;

  /** 画布应用的绘图引擎类。*/
  private Graphics graphics = null;

  /** 2D 模式下的循环线程。 */
  private Thread loopThread = null;

  /** 初始化一个画框。 */
  protected CanvasView() {
    if (AppConfig.RenderMode.RENDER_MODE_2D == AppConfig.getRendMode()) {
      canvas = new BitmapCanvas(AppConfig.getContext());
    } else if (AppConfig.RenderMode.RENDER_MODE_OPENGL == AppConfig.getRendMode()) {
      canvas = new GLCanvas(this);
    }
    View view = canvas.getView();
    view.setFocusable(true);
    view.setFocusableInTouchMode(true);
    view.requestFocus();
    view.setOnKeyListener(this);
    view.setOnTouchListener(this);
    AppConfig.getMainActivity().setContentView(view);
  }

  public final void start() {
    if (AppConfig.RenderMode.RENDER_MODE_2D == AppConfig.getRendMode()) {
      // The old thread is interrupted before it is replaced, so repeated start calls leave only
      // the newest loop running once the old one sees the interrupt.
      if (loopThread != null) {
        loopThread.interrupt();
      }
      loopThread = new Thread(new Runnable () {
        @Override
        public void run() {
          while (!Thread.currentThread().isInterrupted()) {
            long startTime = System.currentTimeMillis();
            CanvasView.this.runLoop();
            long endTime = System.currentTimeMillis();
            // Sleeps only for the rest of the 50 ms frame: a 30 ms runLoop sleeps 20 ms and
            // reports 1000/30, about 33 FPS, because the rate counts work time only.
            long sleepTime = FRESH_INTERVAL - (endTime - startTime);
            Debug.setFPS(1000f / (endTime - startTime));
            if (sleepTime > 0) {
              try {
                Thread.sleep(sleepTime);
              } catch (InterruptedException e) {
                return;
              }
            }
          }
        }
      });
      loopThread.start();
    } else if (AppConfig.RenderMode.RENDER_MODE_OPENGL == AppConfig.getRendMode()) {
      // OpenGL 模式下不启动循环线程。
    }
  }

  public final void repaint() {
    if (AppConfig.RenderMode.RENDER_MODE_2D == AppConfig.getRendMode()) {
      // Locks the holder directly and reuses one BitmapGraphics, saving each new canvas so that
      // setClip can restore to it; the finally block posts the canvas even when paint throws, and
      // such exceptions go no further.
      BitmapCanvas bitmapCanvas = (BitmapCanvas) canvas;
      Canvas aCanvas = bitmapCanvas.holder.lockCanvas(null);
      if (aCanvas != null) {
        try {
          BitmapGraphics bitmapGraphics = (BitmapGraphics)graphics;
          if (bitmapGraphics == null) {
            graphics = new BitmapGraphics(aCanvas, null);
          } else {
            aCanvas.save();
            bitmapGraphics.canvas = aCanvas;
          }
          paint(graphics);
          Debug.drawFPS(graphics);
        } catch (Exception ex) {
          ex.toString();
        } finally {
          if (aCanvas != null) {
            bitmapCanvas.holder.unlockCanvasAndPost(aCanvas);
          }
        }
      }
    } else if (AppConfig.RenderMode.RENDER_MODE_OPENGL == AppConfig.getRendMode()) {
      graphics = canvas.getGraphics();
      paint(graphics);
      Debug.drawFPS(graphics);

      ((GLGraphics) graphics).flush();
    }
  }

  public Graphics getGraphics() {
    return graphics;
  }

  /**
   * 每帧绘制过程，由paint调用。
   *
   * @param g - 绘制的引擎类。
   */
  public abstract void paint(Graphics g);

  public abstract void runLoop();

}
