/*
 * Animation listener that reacts only to an animation finishing, by asking its AdvertView to
 * refresh its indicators; start and repeat events are ignored.
 */
package com.nornetia.gamelive.drawable;

import android.view.animation.Animation;

final class AdvertAnimEndListener implements Animation.AnimationListener {
	
	final AdvertView advertView;
	
	AdvertAnimEndListener(AdvertView av) {
		this.advertView = av;
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {}
	@Override
	public final void onAnimationStart(Animation animation) {}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		advertView.updateIndicators();
	}
}
