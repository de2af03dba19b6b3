/*
 * Wraps another drawable and draws it at a width taken as a percentage of its own bounds, but no
 * narrower than the inner drawable's intrinsic width, and at the inner drawable's intrinsic
 * height.
 */
package com.nornetia.gamelive.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 百分比宽度的图片
 * 
 * 用法：<br>
 * Drawable drawable = new PercentWidthDrawable(Drawable, Double);<br>
 * imageView.setImageDrawable(drawable);
 */
public final class PercentWidthDrawable extends Drawable {
    
    private Drawable drawable;
    
    private double percent;
    
    private boolean alignRight;
    
    /**
     * A value of -1 means not yet computed; the width and the inner bounds are worked out on the
     * first draw and reused afterwards.
     */
    private int cachedWidth = -1;
    
    public PercentWidthDrawable(Drawable d, double percent) {
        this(d, percent, false);
    }
    
    /**
     * alignRight can only be set through this private constructor, so the public constructor
     * always aligns left.
     */
    private PercentWidthDrawable(Drawable d, double percent,
            boolean alignRight) {
        this.drawable = d;
        this.percent = percent;
        this.alignRight = alignRight;
    }
    
    @Override
    public final void draw(Canvas canvas) {
        if (cachedWidth == -1) {
            // For example, bounds 200 wide, percent 40 and an intrinsic width of 50 give max(80,
            // 50) = 80, while percent 0 gives 0 whatever the intrinsic width.
            cachedWidth = this.percent == 0 ? 0
                    : Math.max((int) (getBounds().width() * this.percent / 100.0d),
                            this.drawable.getIntrinsicWidth());
            int cacheHeight = this.drawable.getIntrinsicHeight();
            
            if (alignRight == true) {
                int totalWidth = getBounds().width();
                // With a total width of 200 and a width of 80, the inner drawable spans 120 to
                // 200.
                drawable.setBounds(totalWidth - cachedWidth, 0, totalWidth,
                        cacheHeight);
            }
            else {
                drawable.setBounds(0, 0, cachedWidth, cacheHeight);
            }
        }
        
        drawable.draw(canvas);
    }
    
    @Override
    public final int getIntrinsicHeight() {
        return this.drawable.getIntrinsicHeight();
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int alpha) {
        this.drawable.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        this.drawable.setColorFilter(cf);
    }
}
