package com.belromex.game.latale.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host part (test side, not the app's code): gives a SurfaceView a surface under Robolectric, which
 * never creates one. Register it with {@code @Config(shadows = SurfaceShadow.class)}. While the view
 * is attached, shown and laid out, its holder holds a bitmap of the view's size: it fires
 * surfaceCreated and surfaceChanged at the first drawing pass that finds it so, surfaceDestroyed when
 * it is hidden or detached. lockCanvas() hands out a Canvas over the bitmap (null while there is no
 * surface), unlockCanvasAndPost() posts it, and drawing the window draws the last posted picture in
 * the view's place. One thread draws a surface at a time, as the game's threads do.
 */
@Implements(SurfaceView.class)
public class SurfaceShadow extends ShadowSurfaceView {

    @RealObject
    SurfaceView view;

    final Holder holder = new Holder();
    private boolean watched;

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        view.getViewTreeObserver().addOnPreDrawListener(() -> {
            holder.update(true);
            return true;
        });
        if (!watched) {
            watched = true;
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    holder.update(false);
                }
            });
        }
    }

    @Implementation
    public void draw(Canvas canvas) {
        holder.show(canvas);
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        holder.show(canvas);
    }

    /** The view's surface: a bitmap the game draws on, and a copy of its last posted frame. */
    final class Holder implements SurfaceHolder {
        final List<Callback> callbacks = new CopyOnWriteArrayList<>();
        private final Rect frame = new Rect();
        private int format = PixelFormat.RGB_565;
        private int fixedWidth;
        private int fixedHeight;
        private volatile Bitmap surface;
        private volatile Bitmap posted;

        /** Creates, resizes or destroys the surface to match the view, firing the callbacks. */
        void update(boolean attached) {
            boolean shown = attached && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
            int w = fixedWidth > 0 ? fixedWidth : view.getWidth();
            int h = fixedHeight > 0 ? fixedHeight : view.getHeight();
            if (surface != null && !shown) {
                for (Callback c : callbacks) {
                    c.surfaceDestroyed(this);
                }
                surface = null;
            } else if (shown && (surface == null || w != frame.width() || h != frame.height())) {
                boolean created = surface == null;
                frame.set(0, 0, w, h);
                surface = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                for (Callback c : callbacks) {
                    if (created) {
                        c.surfaceCreated(this);
                    }
                    c.surfaceChanged(this, format, w, h);
                }
            }
        }

        void show(Canvas canvas) {
            Bitmap frame = posted;
            if (frame != null) {
                canvas.drawBitmap(frame, null, new Rect(0, 0, view.getWidth(), view.getHeight()), null);
            }
        }

        @Override
        public void addCallback(Callback callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
            fixedWidth = width;
            fixedHeight = height;
        }

        @Override
        public void setSizeFromLayout() {
            fixedWidth = 0;
            fixedHeight = 0;
        }

        @Override
        public void setFormat(int format) {
            this.format = format;
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            Bitmap bitmap = surface;
            if (bitmap == null) {
                return null;
            }
            Canvas canvas = new Canvas(bitmap);
            if (dirty != null) {
                canvas.clipRect(dirty);
            }
            return canvas;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            Bitmap bitmap = surface;
            if (bitmap != null) {
                posted = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(frame);
        }

        @Override
        public Surface getSurface() {
            return null;
        }
    }
}
