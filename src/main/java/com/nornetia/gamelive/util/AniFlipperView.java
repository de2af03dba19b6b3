/*
 * Shows a list of strings one at a time in a single-line text view inside a view flipper, and
 * scrolls any string wider than the view. setScrollConfig has to run before startScrolling,
 * because it stores the window manager and the list and fixes the start offset at -40 and the
 * dwell time at 7000 ms. startScrolling posts message 10000 to a FlipperHandler, which calls
 * showText for each string in turn and reposts itself. stopScrolling removes that pending message.
 */
package com.nornetia.gamelive.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

public class AniFlipperView extends LinearLayout {
	class AutoScrollText extends TextView {

		private String text;
		private Paint paint;
		public boolean isScroll;
		private float textLength;
		private int viewWidth;
		private int timeDelay;

		public AutoScrollText(Context context) {
			super(context);
			setSingleLine(true);
		}

		public AutoScrollText(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void init(WindowManager windowManager, int textdelaytime) {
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
				setGravity(Gravity.CENTER);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// While isScroll holds, postInvalidate asks for another draw, so each frame advances
			// the scroll. For example, with a start delay of -40 and 500 px of text, nothing moves
			// while timeDelay climbs from -40 to 0. The text then moves one pixel per frame until
			// timeDelay reaches 500, and the reset branch runs.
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
				postInvalidate();
			}
			super.onDraw(canvas);
		}
	}

	private static class CustomAnimationSet extends AnimationSet {
		public CustomAnimationSet() {
			super(false);
		}

		@Override
		public boolean willChangeTransformationMatrix() {
			return true;
		}

		@Override
		public boolean willChangeBounds() {
			return false;
		}
	}

	private static class CustomTranslateAnimation extends TranslateAnimation {
		public CustomTranslateAnimation(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType,
				float fromYValue, int toYType, float toYValue) {
			super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		}

		@Override
		public boolean willChangeTransformationMatrix() {
			return true;
		}

		@Override
		public boolean willChangeBounds() {
			return false;
		}
	}

	private class MyViewFlipper extends ViewFlipper {

		public MyViewFlipper(Context context) {
			super(context);

		}

		@Override
		protected void onDetachedFromWindow() {
			try {
				super.onDetachedFromWindow();
			} catch (IllegalArgumentException e) {
				stopFlipping();
			}

		}
	}

	WindowManager windowManager;
	int textIndex;

	ArrayList texts;

	Handler handler;

	// initial scroll position handed to the text view for every shown text
	int scrollOffset;

	// time in milliseconds each text stays before the next one is shown
	int scrollDelay;

	private SafeViewFlipper flipper;
	private ScrollTextView textView;

	/**
	 * The text view is the flipper's only child, so each showNext wraps back to that same view,
	 * now holding its new text.
	 */
	public AniFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		texts = new ArrayList();
		handler = new FlipperHandler(this);
		textIndex = 0;
		flipper = new SafeViewFlipper(this, context);
		textView = new ScrollTextView(this, context);
		textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		flipper.addView(textView);
		addView(flipper);
	}

	public final void startScrolling() {
		if (!texts.isEmpty()) {
			handler.sendMessage(handler.obtainMessage(10000));
		}
	}

	/**
	 * setText must come before prepare, because prepare measures whatever text the view currently
	 * holds and decides from that whether to scroll.
	 */
	public final void showText(WindowManager windowmanager, int textDelay, String text) {
		textView.setText(text);
		textView.prepare(windowmanager, textDelay);
		flipper.showNext();
	}

	public final void setScrollConfig(WindowManager windowmanager, ArrayList texts)
	{
		windowManager = windowmanager;
		this.texts = texts;
		scrollOffset = -40;
		scrollDelay = 7000;
	}

	/**
	 * Only the pending message is removed and textIndex is kept, so a later startScrolling resumes
	 * with the next text rather than the first.
	 */
	public final void stopScrolling() {
		handler.removeMessages(10000);
	}

	public final void resetTextSize() {
		textView.setTextSize(18);
	}

}
