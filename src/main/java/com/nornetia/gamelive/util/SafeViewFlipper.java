/*
 * ViewFlipper that catches an IllegalArgumentException thrown while detaching from its window and
 * stops flipping instead of letting it propagate.
 */
package com.nornetia.gamelive.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public final class SafeViewFlipper extends ViewFlipper {

	/**
	 * The AniFlipperView argument is ignored; only the context reaches ViewFlipper.
	 */
	public SafeViewFlipper(AniFlipperView aniflipperview, Context context) {
		super(context);
	}

	public SafeViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			stopFlipping();
		}

	}
}
