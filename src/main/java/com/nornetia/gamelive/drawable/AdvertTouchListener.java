/*
 * Tells swipes from taps by storing the press and move positions in the AdvertView and setting its
 * scrolled flag, which the click listener reads later.
 */
package com.nornetia.gamelive.drawable;

import android.view.MotionEvent;
import android.view.View;

final class AdvertTouchListener implements View.OnTouchListener {
    
    final AdvertView advertView;
    
    AdvertTouchListener(AdvertView av) {
        
        this.advertView = av;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            advertView.downX = event.getRawX();
            advertView.downY = event.getRawY();
            advertView.scrolled = false;
            break;
        
        case MotionEvent.ACTION_MOVE:
            advertView.moveX = event.getRawX();
            advertView.moveY = event.getRawY();
            // Raw screen coordinates are compared, so a move of more than touchSlop pixels along
            // either axis counts as a scroll.
            if (Math.abs(advertView.moveX - advertView.downX) > advertView.touchSlop
            || Math.abs(advertView.moveY - advertView.downY) > advertView.touchSlop) {
                advertView.scrolled = true;
            }
            break;
            
        }
        
        // The event is left unconsumed, so the view's own click handling still runs.
        return false;
    }
}
