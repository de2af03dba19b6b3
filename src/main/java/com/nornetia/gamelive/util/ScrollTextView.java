package com.nornetia.gamelive.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A single-line text view that scrolls itself one pixel per draw while its text is wider than its
 * parent.
 */
final class ScrollTextView extends TextView {

	private String text;
	private Paint paint;
	public boolean isScroll;
	private float textLength;
	private int viewWidth;
	private int timeDelay;

	public ScrollTextView(AniFlipperView aniflipperview, Context context) {
		super(context);
		setSingleLine(true);
	}

	/**
	 * Call after setText, once the view has a parent. textdelaytime is the number of draws to
	 * wait; e.g. -40 waits 40 draws.
	 */
	public final void prepare(WindowManager windowManager, int textdelaytime) {
		timeDelay = textdelaytime;
		paint = getPaint();
		text = getText().toString();
		textLength = paint.measureText(text);
		viewWidth = ((View) getParent()).getWidth();
		// fall back to the screen width when the parent has not been laid out yet
		if (viewWidth <= 0 && windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            viewWidth = display.getWidth();
        }
		// only scroll text that does not fit into the view
		if (textLength > viewWidth) {
			isScroll = true;
		} else {
			isScroll = false;
			// Short text is centered and never scrolls.
			setGravity(Gravity.CENTER);
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (isScroll) {
			// move one pixel per frame; negative delays wait before scrolling starts
			if (timeDelay < (int) textLength) {
				timeDelay += 1;
				if (timeDelay >= 0) {
					scrollBy(1, 0);
				}
			} else {
				// restart from the right edge
				scrollTo(-viewWidth, 0);
				timeDelay = -viewWidth;
			}
			// Keeps requesting redraws for as long as scrolling is on, which drives the one-pixel
			// steps.
			postInvalidate();
		}
		super.onDraw(canvas);
	}
}
