/*
 * Hosts the game's drawing surface and its frame loop. The constructor allocates an offscreen
 * RGB565 texture at the game's view size and a rect covering the activity's screen, registers for
 * surface callbacks and resets the game view. Creating the surface starts one RenderThread2, and
 * destroying it after MainActivity.isAlive goes false joins and drops that thread. The inner
 * CanvasThread loop paces frames and calls game.update and then doDraw. doDraw paints the level
 * into the offscreen bitmap, stretches it onto the locked screen canvas and lets game.draw paint
 * over it. When the loop ends, the texture and painters are freed.
 */
package com.belromex.game.latale.large;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CanvasView extends SurfaceView implements SurfaceHolder.Callback {

	public static int screenWidth;
	public static int screenHeight;
	/** Frame period in ms of the render loop. */
	public static int INTERVAL_TIME;
	/** Frames run since the render loop or the game last reset it. */
	public static int s_currentFrame;
	
    /**
     * Screen canvas locked from the holder for the current frame; it is posted back in doDraw's
     * finally block.
     */
    Canvas canvas;
    GameScreen game;
    SurfaceHolder holder = null;
    /**
     * Selects the doDraw path: true paints the level offscreen and scales it, false paints it
     * straight onto the screen canvas.
     */
    boolean isReady = false;

    /**
     * Time the last frame's sleep ended, used to subtract work time from the next sleep; it starts
     * at 0, so the first frame sleeps only 1 ms.
     */
    long lastFrameTime;
    int frameCount;
    int tickCount;

    /**
     * Painter over the screen canvas, built from the first locked canvas and rebound to each later
     * one instead of being recreated.
     */
    BitmapPainter gameRenderer;

    private RenderThread2 renderThread;
    
    Texture resources;
    BitmapPainter background;
    Bitmap bitmap;
    Rect screenRect;
    Paint paint;

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DebugLog.stop();
        game = MainActivity.gameEngine;
        isReady = true;

        if(isReady)
        {
            // The buffer is sized by GameScreen.viewWidth2/viewHeight, not by the device, so level
            // painting stays independent of screen size.
            resources = Texture.createRgb565(GameScreen.viewWidth2, GameScreen.viewHeight);
            background = resources.getPainter();

            bitmap = resources.getBitmap();

            // Destination of the scaled offscreen buffer, sized to the activity's screen rather
            // than the buffer.
            screenRect = new Rect(0, 0, MainActivity.screenWidth, MainActivity.screenHeight);
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        else
        {
            screenRect = new Rect(0, 0, MainActivity.screenWidth, MainActivity.screenHeight);
        }

        // enable the screen to stay on during the exec
        setKeepScreenOn(true);
        // obtain the surface holder to get notified of updates
        holder = getHolder();
        holder.addCallback(this);
        GameScreen.switchState(5);
        game.resetView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        DebugLog.stop();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        DebugLog.stop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.stop();
        // The null check keeps a recreated surface from starting a second thread while one is
        // still held; focusLost and the alive flag are reset before starting.
        if (renderThread == null) {
            MainActivity.focusLost = false;
            MainActivity.setAlive(true);
            renderThread = new RenderThread2(this);
            renderThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.stop();
        // wait for the render thread to finish
        if (!MainActivity.isAlive){
            if (renderThread.isAlive()) {
                try {
                    renderThread.join();
                } catch (InterruptedException e) {
                	e.printStackTrace();
                }
            }
            renderThread = null;
        }
    }
 
    /** Thread for running the 2D tickers */
    private final class CanvasThread extends Thread {

        public CanvasThread() {
            setName("CanvasThread");
        }

        @Override
        public void run() {
            try {
            	 // 62 ms per frame gives about 16 frames per second.
            	 INTERVAL_TIME = 62;

                while (MainActivity.isAlive) {
                    // While focus is lost the loop wakes once a second without updating or
                    // drawing.
                    if(MainActivity.focusLost) {
                    	sleep(1000);
                    	continue;
                    }
                    try {
                        long curTime = System.currentTimeMillis();

                        frameCount++;
                        s_currentFrame++;
                        tickCount++;

                        // Sleeps out the rest of the frame period, at least 1 ms: 20 ms since the
                        // last frame gives 62 - 20 = 42 ms, while 80 ms gives 1 ms.
                        sleep(Math.max(1L, INTERVAL_TIME
                                - (curTime - lastFrameTime)));

                        lastFrameTime = System.currentTimeMillis();

                        // tick the current game fragment
                        game.update();

                        // render the screen
                        doDraw();
                    } catch (Exception e) {
                    	// A failure in one frame is logged and the loop goes on to the next frame.
                    	e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
                // clean up resources
                destroy();
            }
        }

        /** Performs the game rendering */
        public final void doDraw() {
            try {
                // The whole surface is locked each frame, because the full buffer is redrawn.
                canvas = holder.lockCanvas(null);

                if (canvas != null) {
                    if (gameRenderer == null) {
                        gameRenderer = new BitmapPainter(canvas, null);
                    }
                    else
                    {
                        gameRenderer.canvas = canvas;
                    }
                    if(isReady) {
                        // The level goes into the offscreen buffer and is scaled up. draw
                        // below draws straight onto the screen canvas on top of it.
                        game.paint(background);

                        // A null source rect draws the entire buffer, stretched to screenRect.
                        canvas.drawBitmap(bitmap, null, screenRect, paint);
                    } else {
                        game.paint(gameRenderer);
                    }
                    game.draw(gameRenderer);
                }
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
                // Unlocking sits in finally, so the surface is posted even when painting throws.
                if (null != canvas)
                    holder.unlockCanvasAndPost(canvas);
            }
        }

        /**
         * Each resource is nulled after release, so a second call does nothing.
         */
        public void destroy(){
            if(null != resources) {
                resources.recycle();
                resources = null;
            }

            bitmap = null;

            if(null != background) {
                background.release();
                background = null;
            }

            if(null != gameRenderer) {
                gameRenderer.release();
                gameRenderer = null;
            }
        }

    }
}
