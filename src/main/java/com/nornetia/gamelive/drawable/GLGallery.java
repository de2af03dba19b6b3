/*
 * Gallery subclass whose fling handler returns false without calling the superclass, so a fast
 * swipe does not start momentum scrolling; both constructors only forward to Gallery.
 */
package com.nornetia.gamelive.drawable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * GLGallery 画廊
 * 
 * 说明： 本版本禁止fling事件。
 * 
 */
public class GLGallery extends Gallery {

	public GLGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
		
	}
}
