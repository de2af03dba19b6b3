/*
 * Stores a touch point at ox, oy together with a fixed 260 by 220 box centred on it. update
 * recomputes both. For example, update(300,200) gives left 170, right 430, top 90 and bottom 310.
 */
package com.belromex.game.latale.large;

public class TPoint {
	public static final int ST_NONE = 0;
	public static final int ST_DOWN = 1;
	public static final int ST_MOVE = 2;
	public static final int ST_UP   = 3;  

	public static final int ACTION_HEIGHT = 220;
	public static final int ACTION_WIDTH = 260;

	public static final int ACTION_HELF_HEIGHT = 110;
	public static final int ACTION_HELF_WIDTH = 130;

	public int left;
	public int right;
	public int top;
	public int bottom;
	public int ox;
	public int oy;
	public int state;
	public int buttionID = -1;
	public void update(int x, int y){
		ox = x;
		oy = y;
		left = x - ACTION_HELF_WIDTH;
		right = x + ACTION_HELF_WIDTH;
		top = y - ACTION_HELF_HEIGHT;
		bottom = y + ACTION_HELF_HEIGHT;
	}
}
