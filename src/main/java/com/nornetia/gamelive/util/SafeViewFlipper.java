package com.nornetia.gamelive.util;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * Catches IllegalArgumentException raised while detaching and stops flipping instead.
 */
final class SafeViewFlipper extends ViewFlipper {

	public SafeViewFlipper(AniFlipperView aniflipperview, Context context) {
		super(context);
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
