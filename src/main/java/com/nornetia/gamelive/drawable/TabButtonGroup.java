/*
 * Marks one added button as the selected tab, giving it the tab-on image, left alignment and any
 * set padding, and resets the rest to centred text without the image. Padding can only be
 * configured through the two default setters, which fix the left padding and the image gap.
 */
package com.nornetia.gamelive.drawable;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;

import com.belromex.game.latale.R;

import java.util.ArrayList;
import java.util.List;

/**
 * TabButtonGroup 标签组
 */
public final class TabButtonGroup {
	
    private Drawable    hitImage = null;
    
    /**
     * Raw list that is filled only by add, which takes a Button, so the casts in hit hold.
     */
    private List buttons = new ArrayList(3);
    
    private int paddingLeft = 0;
    
    private int paddingRight = 0;
    
    private int paddingTop = 0;
    
    private int paddingBottom = 0;
    
    private int drawablePadding = 0;
    
    public TabButtonGroup(Activity activity){
        this.hitImage = activity.getResources().getDrawable(
                R.drawable.gl_tabon_14x14);
        this.hitImage.setBounds(0, 0, this.hitImage.getMinimumWidth(), this.hitImage
                .getMinimumHeight());
    }
    
    public final void setDefaultPaddingLeft(){
        // Sets only the left padding, to 30; the other sides stay 0, and one non-zero side is
        // enough for hit to apply padding.
        this.paddingLeft = 30;
    }
    
    public final void hit(int index){
        if (index < 0 || index >= this.buttons.size()) {
            return ;
        }
        
        for (int i = 0; i < this.buttons.size(); i++) {
            if (i == index) {
                ((Button)this.buttons.get(i)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                ((Button)this.buttons.get(i)).setCompoundDrawables(this.hitImage, null, null, null);
                
                // Any non-zero side makes hit set padding on every button: the configured values
                // on the selected one and zero on the rest.
                if (this.paddingLeft != 0 || this.paddingTop != 0 || this.paddingRight != 0 || this.paddingBottom != 0) {
                    ((Button)this.buttons.get(i)).setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
                }
                if (this.drawablePadding != 0) {
                    ((Button)this.buttons.get(i)).setCompoundDrawablePadding(this.drawablePadding);
                }
            }
            else {
                ((Button)this.buttons.get(i)).setCompoundDrawables(null, null, null, null);
                
                if (this.paddingLeft != 0 || this.paddingTop != 0 || this.paddingRight != 0 || this.paddingBottom != 0) {
                    ((Button)this.buttons.get(i)).setPadding(0, 0, 0, 0);
                }
                if (this.drawablePadding != 0) {
                    ((Button)this.buttons.get(i)).setCompoundDrawablePadding(0);
                }
                
                ((Button)this.buttons.get(i)).setGravity(Gravity.CENTER);
            }
        }
    }
    
    public final void add(Button button){
        this.buttons.add(button);
    }
    
    public final void setDefaultDrawablePadding() {
        // Sets a gap of 10 between the tab-on image and the text of the selected tab; unselected
        // tabs get 0.
        this.drawablePadding=10;        
    }
}
