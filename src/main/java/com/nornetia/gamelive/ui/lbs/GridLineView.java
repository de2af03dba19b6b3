/*
 * A custom view that paints a background colour and a square grid of hairlines sized from the
 * given width and height. The constructor sets the size and builds the line array once, and onDraw
 * only replays that array. Changing lineWidth, lineHeight or cellCount later therefore needs
 * another buildGrid call.
 */
package com.nornetia.gamelive.ui.lbs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

final class GridLineView extends View {
    private Paint           paint     = new Paint();
    private float[]         gridLines;

    float                   lineWidth = 450;

    float                   lineHeight = 550;

    public int              cellCount = 12;

    public GridLineView(Context context, int w, int h) {
        super(context);
        lineWidth = w;
        lineHeight = h;
        buildGrid();
    }

    // fills gridLines with vertical then horizontal line segments (x0, y0, x1, y1)
    public final void buildGrid() {
        // Cells are square: the width is split into cellCount columns, and the rows are the whole
        // cells that fit in the height. The defaults of 450 by 550 with 12 cells give a cell size
        // of 37.5 and 14 rows, so 13 vertical and 15 horizontal lines, or 112 floats.
        float cellSize = lineWidth / cellCount;
        int count_v = (int) (lineHeight / cellSize);
        gridLines = new float[(cellCount + 2 + count_v) * 2 * 2];
        float offset = 0.0F;
        for (int i = 0; i <= cellCount; i++) {
            gridLines[i * 4 + 0] = offset;
            gridLines[i * 4 + 1] = 0.0F;
            gridLines[i * 4 + 0 + 2] = offset;
            gridLines[i * 4 + 1 + 2] = lineHeight;
            offset += cellSize;
        }
        float rowOffset = 0.0F;
        for (int i = cellCount + 1, j = cellCount + count_v + 1; i <= j; i++) {

            gridLines[i * 4 + 0] = 0.0F;
            gridLines[i * 4 + 1] = rowOffset;
            gridLines[i * 4 + 0 + 2] = lineWidth;
            gridLines[i * 4 + 1 + 2] = rowOffset;
            rowOffset += cellSize;

        }

    }

    @Override
    protected final void onDraw(Canvas canvas) {
        Paint paint = this.paint;
        canvas.drawColor(Color.parseColor("#ffffcc"));
        paint.setColor(Color.parseColor("#ebded0"));
        paint.setStrokeWidth(0.0F);
        canvas.drawLines(gridLines, paint);
    }
}
