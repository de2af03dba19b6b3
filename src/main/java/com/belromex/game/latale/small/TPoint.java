package com.belromex.game.latale.small;

public class TPoint { 

	public static final int ST_NONE = 0;
	public static final int ST_DOWN = 1;
	public static final int ST_MOVE = 2;
	public static final int ST_UP = 3;

	public static final int ACTION_WIDTH = 260;
	public static final int ACTION_HEIGHT = 220;

	/**
	 * 130 by 110, half of the action area.
	 */
	public static final int ACTION_HELF_WIDTH = ACTION_WIDTH >> 1;
	public static final int ACTION_HELF_HEIGHT = ACTION_HEIGHT >> 1;

	// array index:0-3
	public int state;
	// touch begin point now
	public int ox;
	public int oy;
	public int left;
	public int right;
	public int top;
	public int bottom;

	// the control button index (pressed on the button)
	public int buttionID = -1;// if -1, the touch point pressed not on control
								// button
    
	// update touch area by using specialPoint(up,down,move)'s coordinate
	// use class field':ox,oy' to store point-position
	public void update(int x, int y)
	{
		ox = x;
		oy = y;
		// The action area is 260x220 centred on the touch, e.g. (300,200) gives left 170, right
		// 430, top 90, bottom 310.
		left = x - ACTION_HELF_WIDTH;
		right = x + ACTION_HELF_WIDTH;
		top = y - ACTION_HELF_HEIGHT;
		bottom = y + ACTION_HELF_HEIGHT;
	}

}
