/*
 * Click listener for one indicator that switches the AdvertView's flipper to the child at the
 * index given when the listener was created.
 */
package com.nornetia.gamelive.drawable;

import android.view.View;

final class IndicatorClickListener implements View.OnClickListener {
    
    final AdvertView advertView;
    final int index;
    
    IndicatorClickListener(AdvertView av, int idx) {
        
        this.advertView = av;
        this.index = idx;
    }
    
    @Override
    public final void onClick(View v) {
        
        advertView.flipper.setDisplayedChild(index);
    }
}
