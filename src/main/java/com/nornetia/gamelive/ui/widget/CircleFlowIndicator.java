/*
 * Draws a row of page dots for a ViewFlow, one dot per view, and marks the current page. It uses
 * two drawable bitmaps when they decode, and green outlined and filled circles when they don't.
 * The flow registers through onFlowAttached; after that, onPageSelected stores the index,
 * refreshes the cached width and redraws. onDraw and onMeasure take the dot count from the flow,
 * or 3 before one is attached. Both branch on the same bitmap-or-circle choice, so their geometry
 * must change together.
 */
package com.nornetia.gamelive.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.ui.profile.EditPortraitActivity;

public class CircleFlowIndicator extends View implements ViewFlowListener {
    /**
     * Told to refresh its buttons on every page change; may stay null.
     */
    EditPortraitActivity editActivity;

    private float dotSize = 5;

    /**
     * Gap between bitmap dots only; circle mode uses dotSize as the gap instead.
     */
    private float dotSpacing = 5;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int currentIndex = 0;

    private ViewFlow viewFlow;

    /**
     * Only compared with zero: while it is zero, the selected marker is drawn on the first slot.
     */
    private int pageWidth = 0;

    Bitmap normalBitmap;

    Bitmap selectedBitmap;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Any decode exception leaves both bitmaps null, which selects circle mode in drawing and
        // measuring.
        try {
            normalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gl_indicator);
            selectedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gl_indicator_selected);
        } catch (Exception e) {
            normalBitmap = null;
            selectedBitmap = null;
        }
        // Without the bitmaps the indicator falls back to drawn circles
        if (normalBitmap != null) {
            // In bitmap mode dotSize is the bitmap height, also used as each dot's width; in
            // circle mode it is a radius.
            dotSize = normalBitmap.getHeight();
        } else {
            dotSize = 5.0f;
        }

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.GREEN);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.GREEN);
    }

    @Override
    public final void onPageSelected(int position) {
        this.currentIndex = position;
        // Reads the flow stored by onFlowAttached, which must have run first.
        pageWidth = viewFlow.getWidth();
        if (editActivity != null) {
            editActivity.updateButtons();
        }
        invalidate();
    }

    public final void setEditActivity(EditPortraitActivity activity) {
        this.editActivity = activity;
    }

    @Override
    public final void onFlowAttached(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
        pageWidth = this.viewFlow.getWidth();
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Three placeholder dots until a flow is attached.
        int count = 3;
        if (viewFlow != null) {
            count = viewFlow.getViewsCount();
        }

        if (normalBitmap != null) {
            for (int iLoop = 0; iLoop < count; iLoop++) {
                // Dot i's left edge is paddingLeft + i*(dotSize+dotSpacing); with a 10-pixel
                // bitmap and spacing 5 that gives 0, 15 and 30 past the padding.
                canvas.drawBitmap(normalBitmap, getPaddingLeft() + iLoop * (dotSize + dotSpacing), getPaddingTop(), strokePaint);
            }

            float cx = 0;

            if (pageWidth != 0) {
                cx = currentIndex * (dotSize + dotSpacing);
            }

            // The selected bitmap is drawn over the normal dot in the same slot.
            canvas.drawBitmap(selectedBitmap, cx + getPaddingLeft(), getPaddingTop(), strokePaint);
        } else {
            strokePaint.setColor(Color.GREEN);
            for (int iLoop = 0; iLoop < count; iLoop++) {
                // Circles of radius dotSize step by 3*dotSize, leaving a one-radius gap; with
                // dotSize 5, the centres sit at 5, 20 and 35 past the padding.
                canvas.drawCircle(getPaddingLeft() + dotSize + iLoop * (dotSize * 2 + dotSize), getPaddingTop() + dotSize, dotSize, strokePaint);
            }

            float cx = 0;

            if (pageWidth != 0) {
                cx = currentIndex * (dotSize * 2 + dotSize);
            }

            fillPaint.setColor(Color.GREEN);
            // Filled circle drawn over the outlined one at the current index.
            canvas.drawCircle(getPaddingLeft() + dotSize + cx, getPaddingTop() + dotSize, dotSize, fillPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth;

        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        // EXACTLY takes the parent's size; otherwise the width is computed to fit every dot and
        // then clamped under AT_MOST.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSpecSize;
        } else {
            int count = 3;
            if (viewFlow != null) {
                count = viewFlow.getViewsCount();
            }

            if (normalBitmap != null) {
                // For 3 dots 10 wide with spacing 5: 30 + 10 + 1 = 41, plus padding, before
                // truncation to int.
                measuredWidth = (int) (dotSize * count + getPaddingLeft() + getPaddingRight() + (count - 1) * dotSpacing + 1);
            } else {
                // Three circles of radius 5: diameters 30, plus two one-radius gaps of 10, plus 1,
                // gives 41 plus padding.
                measuredWidth = (int) (dotSize * 2 * count + getPaddingLeft() + getPaddingRight() + (count - 1) * dotSize + 1);
            }
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                measuredWidth = Math.min(measuredWidth, widthSpecSize);
            }
        }

        int measuredHeight;
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSpecSize;
        } else {

            if (normalBitmap != null) {
                // One bitmap height here, or one diameter below, plus vertical padding and 1.
                measuredHeight = (int) (dotSize + getPaddingTop() + getPaddingBottom() + 1);
            } else {
                measuredHeight = (int) (dotSize * 2 + getPaddingTop() + getPaddingBottom() + 1);
            }
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                measuredHeight = Math.min(measuredHeight, heightSpecSize);
            }
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
