/*
 * Listener that has its AdvertView update its indicators once an animation ends, so they change
 * after the transition has finished; start and repeat callbacks do nothing.
 */
package com.nornetia.gamelive.drawable;

import android.view.animation.Animation;

final class AdvertAnimSwitchListener implements Animation.AnimationListener {
	
	final AdvertView advertView;
	
	AdvertAnimSwitchListener(AdvertView av) {
		this.advertView = av;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		advertView.updateIndicators();
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
