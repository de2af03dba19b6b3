/*
 * Hosts the game's drawing surface: the constructor builds an RGB565 back buffer sized
 * GameScreen.centerX3 by GameScreen.designHeight and switches the game to state 0, and the surface
 * callbacks start or join a RenderThread2 given this view. The inner CanvasThread shows a frame
 * loop that paces itself to INTERVAL_TIME, calls gameState.update and then doDraw. doDraw renders
 * the state into the back buffer, scales it onto the whole screen rectangle and lets
 * gameState.draw paint on top at screen resolution. MainActivity.isActive and
 * MainActivity.focusLost are shared flags that stop or pause the loop.
 */
package com.belromex.game.latale.small;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CanvasView extends SurfaceView implements SurfaceHolder.Callback {
    public static int viewWidth;
    public static int viewHeight;
    // 帧间隔(毫秒)
    static int INTERVAL_TIME;
    /**
     * Incremented once per loop pass; static, so it is shared by every instance of this view.
     */
    static int s_currentFrame;
    private RenderThread2 renderThread;
    SurfaceHolder surfaceHolder = null;
    /**
     * Canvas locked for the frame being drawn; it is valid only between lockCanvas and
     * unlockCanvasAndPost in doDraw.
     */
    Canvas lockedCanvas;
    boolean isInitialized = false;

    /**
     * Time in ms taken right after the pacing sleep, so the next frame's measured gap covers that
     * frame's update and draw work.
     */
    long lastFrameTime;

    int updateCount;
    int drawCount;


    CanvasPainter levelGraphics; //对画布的引用
    BitmapImage2 imageLoader; //可引用后备缓存来获得图像
    CanvasPainter levelView; //可引用后备缓存来获得graphics
    GameScreen gameState; //对游戏状态机的引用
    /**
     * Pixels of the back buffer, stretched into screenRect on every frame.
     */
    Bitmap bitmap;
    Paint paint;
    Rect screenRect;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log2.start();
    }


    public CanvasView(final Context context, AttributeSet attr) {
        super(context, attr);
        Log2.start();
        gameState = MainActivity.gameCore;
        isInitialized = true;
        if (isInitialized) {
            // The back buffer keeps a fixed design size; scaling to the real screen happens only
            // when it is drawn into screenRect.
            imageLoader = BitmapImage2.createRgb565(GameScreen.centerX3, GameScreen.designHeight);
            levelView = imageLoader.createCanvas(); //画布用rgb565格式创建，因此不必担心透明度。
            bitmap = imageLoader.getBitmap();
            screenRect = new Rect(0, 0, MainActivity.screenWidth, MainActivity.screenHeight);
            paint = new Paint();
            paint.setAntiAlias(true);
        } else {
            screenRect = new Rect(0, 0, MainActivity.screenWidth, MainActivity.screenHeight);
        }

        // 保持屏幕常亮
        setKeepScreenOn(true);

        surfaceHolder = getHolder();
        // Registering the callback makes surfaceCreated start the render thread once the surface
        // exists, since before then there is no canvas to lock.
        surfaceHolder.addCallback(this);

        // 开始游戏
        GameScreen.switchState(0);


    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log2.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log2.start();
        // The null check keeps a repeated surfaceCreated from starting a second thread; the
        // reference is cleared only in surfaceDestroyed once the game is inactive.
        if (renderThread == null) {
            MainActivity.focusLost = false;
            MainActivity.setActive(true);
            renderThread = new RenderThread2(this);
            renderThread.start();
        }


    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log2.start();
        // While the game stays active the thread reference is kept; once inactive, join waits for
        // the thread to finish before the reference is dropped.
        if (!MainActivity.isActive) {
            if (renderThread.isAlive()) {
                try {
                    renderThread.join();
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }
            renderThread = null;
        }
    }

    private final class CanvasThread extends Thread {

        public CanvasThread() {
            setName("CanvasThread");
        }

        @Override
        public void run() {
            try {
                // 62 ms per frame gives about 16 frames per second.
                INTERVAL_TIME = 62;

                while (MainActivity.isActive) {
                    // With focus lost the loop idles in one-second steps, with no update or draw,
                    // until focusLost is cleared.
                    if (MainActivity.focusLost) {
                        Thread.sleep(1000);
                        continue;
                    }
                    try {
                        long currentFrameTime = System.currentTimeMillis();
                        updateCount++;
                        s_currentFrame++;
                        drawCount++;
                        //限制频率，如果设备跑得快，就sleep下让下资源，如果设备跑得慢，则尝试尽量跑。
                        Thread.sleep(Math.max(1, INTERVAL_TIME - (currentFrameTime - lastFrameTime)));//确保至少放弃一些时间
                        lastFrameTime = System.currentTimeMillis();
                        // 更新状态
                        gameState.update();

                        // 重新绘制当前状态
                        doDraw();
                    } catch (Exception e) {
                        // An exception in one frame is printed and the loop carries on with the
                        // next frame.
                        e.printStackTrace();
                    }//try
                }//while
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 这里我们做一些清理
                destroy();
            }//finally
        }//public void run()

        /**
         * Each call locks the whole surface, draws one frame and posts it, with the unlock done in
         * finally.
         */
        public final void doDraw() {
            try {
                lockedCanvas = surfaceHolder.lockCanvas(null);//null 锁定整个画布
                //画
                if (lockedCanvas != null) {
                    // The CanvasPainter wrapper is made once and afterwards only has its canvas
                    // swapped, because each lockCanvas call can return a different Canvas.
                    if (levelGraphics == null) {
                        levelGraphics = new CanvasPainter(lockedCanvas, null);
                    } else {
                        levelGraphics.canvas = lockedCanvas;
                    }
                    if (isInitialized) {
                        // 绘制后备缓存
                        gameState.render(levelView);
                        lockedCanvas.drawBitmap(bitmap, null, screenRect, paint);
                    } else {
                        gameState.render(levelGraphics);
                    }
                    // Drawn after the scaled blit, so whatever draw paints ends up on top at full
                    // screen resolution.
                    gameState.draw(levelGraphics);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 改变后务必解锁画布
                if (lockedCanvas != null) surfaceHolder.unlockCanvasAndPost(lockedCanvas);
            }
        }

        /**
         * Runs when the loop exits; each freed field is set to null, so a second call does
         * nothing.
         */
        public void destroy() {
            // clean up the memory
            if (imageLoader != null) {
                imageLoader.recycle();
                imageLoader = null;
            }
            bitmap = null;

            if (levelView != null) {
                levelView.release();
                levelView = null;
            }
            if (levelGraphics != null) {
                levelGraphics.release();
                levelGraphics = null;
            }
        }
    }
}
