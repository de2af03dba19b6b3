/*
 * Keeps a list of buttons that act as tabs and marks one of them as selected. The selected button
 * gets the tab-on image on its left, left-aligned text and the configured padding, while each
 * other button loses the image and is centred. Buttons must be added before hit is called, and
 * padding setters take effect only at the next hit.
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
 * ButtonTab
 */
public class ButtonTab {
    
    /**
     * Loaded in the constructor with bounds set to its minimum size, because setCompoundDrawables
     * needs a drawable whose bounds are already set.
     */
    private Drawable    mHitImg = null;
    /**
     * Tabs in insertion order; hit uses the list position as the tab index.
     */
    private List<Button> btns = new ArrayList<Button>(3);
    
    /**
     * Padding for the selected tab; while all four are zero, hit leaves every button's padding
     * untouched.
     */
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int drawablePadding = 0;
    
    public ButtonTab(Activity act){
    	mHitImg = act.getResources().getDrawable(
				R.drawable.gl_tabon_14x14);
	    mHitImg.setBounds(0, 0, mHitImg.getMinimumWidth(), mHitImg
			.getMinimumHeight());
    }
    
    public void add(Button btn){
    	btns.add(btn);
    }
    
    public void hit(int index){
    	// Out-of-range indexes, including any index on an empty list, are ignored and leave the
    	// current look unchanged.
    	if(index < 0 || index >= btns.size()){
    		return ;
    	}
        
    	for(int i = 0; i < btns.size();i++){
    	    if(i == index){
                btns.get(i).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                btns.get(i).setCompoundDrawables(mHitImg, null, null, null);
                
                // Padding is changed only when some side is configured, so by default buttons keep
                // their layout padding.
                if(paddingLeft != 0 ||
                   paddingTop != 0 ||
                   paddingRight != 0 ||
                   paddingBottom != 0){
                    btns.get(i).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
                if(drawablePadding != 0){
                    btns.get(i).setCompoundDrawablePadding(drawablePadding);
                }
    	    }
    	    else{
    	        btns.get(i).setCompoundDrawables(null, null, null, null);
                
                // Once custom padding is set, unselected tabs are reset to zero padding; for
                // example, with paddingLeft 30, hit(1) gives button 1 a left padding of 30 and
                // button 0 a padding of 0 on all sides.
                if(paddingLeft != 0 ||
                   paddingTop != 0 ||
                   paddingRight != 0 ||
                   paddingBottom != 0){
                    btns.get(i).setPadding(0, 0, 0, 0);
                }
                if(drawablePadding != 0){
                    btns.get(i).setCompoundDrawablePadding(0);
                }
                
                btns.get(i).setGravity(Gravity.CENTER);
    	    }
    	}
    }

    /**
     * @return the paddingLeft
     */
    public int getPaddingLeft() {
        return paddingLeft;
    }

    /**
     * @return the paddingRight
     */
    public int getPaddingRight() {
        return paddingRight;
    }

    /**
     * @return the paddingTop
     */
    public int getPaddingTop() {
        return paddingTop;
    }

    /**
     * @return the paddingBottom
     */
    public int getPaddingBottom() {
        return paddingBottom;
    }

    /**
     * @return the drawablePadding
     */
    public int getDrawablePadding() {
        return drawablePadding;
    }

    /**
     * @param paddingLeft the paddingLeft to set
     */
    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    /**
     * @param paddingRight the paddingRight to set
     */
    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    /**
     * @param paddingTop the paddingTop to set
     */
    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    /**
     * @param paddingBottom the paddingBottom to set
     */
    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    /**
     * @param drawablePadding the drawablePadding to set
     */
    public void setDrawablePadding(int drawablePadding) {
        this.drawablePadding = drawablePadding;
    }
}
