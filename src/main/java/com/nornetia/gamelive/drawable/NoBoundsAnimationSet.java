/*
 * AnimationSet that reports changing only the transformation matrix and never the bounds, and
 * whose children keep their own interpolators.
 */
package com.nornetia.gamelive.drawable;

import android.view.animation.AnimationSet;

final class NoBoundsAnimationSet extends AnimationSet {
    @Override
    public final boolean willChangeBounds() {
    	return false;
    }
    
    @Override
    public final boolean willChangeTransformationMatrix() {
    	return true;
    }
    
    public NoBoundsAnimationSet() {
        super(false);
    }
}
