/*
 * Supplies the 2D renderer's SurfaceView drawing surface and keeps its SurfaceHolder. getGraphics
 * locks a Canvas from that holder and hands it out inside one reused BitmapGraphics, and
 * unLockCanvas posts that Canvas back, so calls go getGraphics then unLockCanvas.
 */
package com.gartaro.engine.grapics2d;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * 默认的使用Android本身2D渲染引擎的画布类。
 */
public class BitmapCanvas implements ICanvas {

  private CanvasView canvasView = null;
  private BitmapGraphics graphics = null;
  protected SurfaceHolder holder = null;

  /**
   * 生成一个画布对象。
   *
   * @param context - 画布对象需要的Context对象。
   */
  public BitmapCanvas(Context context) {
    canvasView = new CanvasView(context);
    holder = canvasView.getHolder();
    canvasView.setId(10000);
  }

  /*
   * (non-Javadoc)
   * @see com.gartaro.engine.grapics2d.ICanvas#getView()
   */
  @Override
  public View getView() {
    return canvasView;
  }

  /*
   * (non-Javadoc)
   * @see com.gartaro.engine.grapics2d.ICanvas#getGraphics()
   */
  @Override
  public Graphics getGraphics() {
    // Returns null when there is no holder or when lockCanvas yields no canvas, as before the
    // surface exists.
    BitmapGraphics graphics = null;
    if (holder != null) {
      Canvas aCanvas = holder.lockCanvas(null);
      if (aCanvas != null) {
        if (this.graphics == null) {
          this.graphics = new BitmapGraphics(aCanvas, null);
        } else {
          // The first lock relies on the BitmapGraphics constructor to save the canvas; later
          // locks save here, so setClip's restore always has a saved level to return to.
          aCanvas.save();
          this.graphics.canvas = aCanvas;
        }
        graphics = this.graphics;
      }
    }
    return graphics;
  }

  /**
   * Must follow a successful getGraphics, whose canvas it posts to the screen.
   */
  protected void unLockCanvas() {
    if (graphics.canvas != null) {
        holder.unlockCanvasAndPost(graphics.canvas);
    }
  }

  private class CanvasView extends SurfaceView {

    public CanvasView(Context context) {
      super(context);

      setFocusable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      invalidate();
    }

    /* (non-Javadoc)
     * @see android.view.View#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Consumes every key-down event, while key-up events get the default handling.
      return true;
    }

    /* (non-Javadoc)
     * @see android.view.View#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
      return super.onKeyUp(keyCode, event);
    }

  }

}
