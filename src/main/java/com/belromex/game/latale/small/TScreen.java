/*
 * Keeps a screen's buttons and finds which one a touch point hits. Each screen registers itself
 * with TSystem when it is built. Buttons join through add, which ignores duplicates. getTBtn
 * collects every visible button whose box contains the point, returns the one with the highest
 * right, and empties its scratch list before returning.
 */
package com.belromex.game.latale.small;

import java.util.Vector;

public class TScreen {

	public static final int STATE_HIDE = 0;
	public static final int STATE_DISPLAY = 1;
	
	/**
	 * Static, so it is shared by all screens; getTBtn sets it on any hit, and no shown code sets
	 * it back to false.
	 */
	static boolean isAnyKeyPressed = false;
	
	public int Id;
	public int state;
	
	/** 可更新的按钮 */
	public Vector<TButton> Btns;

    /** 被点中的按钮. */
	private Vector<TButton> onTouchBtns;
	
	
	public void clear() {
	}
	
	public boolean isAnyKeyPressed() {
		return isAnyKeyPressed;
	}
	
	public TScreen(int Id)
	{
		this.Btns = new Vector<TButton>();
		this.onTouchBtns = new Vector<TButton>();
		
		this.Id = Id;
		state = STATE_HIDE;
		
		TSystem.add(this);
	}
	
	public TButton getTBtn(int x, int y) {
		if (!Btns.isEmpty()) {
			for (int i = 0; i < Btns.size(); i++) {
				TButton btn = Btns.elementAt(i);
				
				// Both edges are inclusive, so a button at x 0 with w 10 accepts x from 0 to 10.
				// Hidden buttons are skipped.
				if (x >= btn.x
						&& x <= btn.x + btn.w
						&& y >= btn.y
						&& y <= btn.y + btn.h
						&& btn.state != TButton.STATE_HIDE) {
					
					onTouchBtns.add(btn);
				}
			}

			if (!onTouchBtns.isEmpty()) {
				TButton btn = null;
				
				isAnyKeyPressed = true;
				
				//找到有效范围内,最重要的按钮
				if (onTouchBtns.size() >= 2) {
					btn = onTouchBtns.elementAt(0);
					for (int i = 1; i < onTouchBtns.size(); i++) {
						TButton tBtn2 = onTouchBtns.elementAt(i);

						// The strict comparison keeps the earliest of equal values; for example,
						// rights 1, 2, 2 return the second button.
						if (tBtn2.right > btn.right) {
							btn = tBtn2;
						}
					}
					
					// Emptied so the next call starts from an empty list.
					onTouchBtns.removeAllElements();
					return btn;
				}
				else {
					btn = onTouchBtns.elementAt(0);
					onTouchBtns.removeAllElements();
					return btn;
				}
			}
		}
		
		return null;
	}
	
	public void add(TButton btn) {
		if (Btns.isEmpty()) {
			Btns.add(btn);
		}
		else {
			if (!Btns.contains(btn)) {
				Btns.add(btn);
			}
		}
		
	}
	
	public void remove(TButton btn) {
		if (Btns.contains(btn)) {
			Btns.remove(btn);
		}
		else {
			// Removing a button that is not present only prints a warning.
			System.out.println("Warning---removeBtn---NO have button id:"
					+ btn.Id);
		}
	}
	
	/**
	 * destroy all buttons of this screen.
	 */
	public void destroy()
	{
		if (!Btns.isEmpty()) {
			for (int i = 0; i < Btns.size(); i++) {
				TButton btn = Btns.elementAt(i);
				btn.destroy();
			}
			
			Btns.removeAllElements();
		}
	}
	
	public void setBtnHide(int Id) {
		for (int i = 0; i < Btns.size(); i++) {
			TButton btn = Btns.elementAt(i);
			
			// Only the first button with this Id is changed.
			if (btn.Id == Id ){
				btn.state = TButton.STATE_HIDE;
				return;
			}
		}
	}
	
	public void setBtnShow(int Id) {
		for (int i = 0; i < Btns.size(); i++) {
			TButton btn = Btns.elementAt(i);
			
			if (btn.Id == Id ){
				btn.state = TButton.STATE_IDLE;;
				return;
			}
		}
	}
	
	public void setALLHide() {
		for (int i = 0; i < Btns.size(); i++) {
			TButton btn = Btns.elementAt(i);
			btn.state = TButton.STATE_HIDE;
		}
	}
	
	public void setALLShow() {
		for (int i = 0; i < Btns.size(); i++) {
			TButton btn = Btns.elementAt(i);
			btn.state = TButton.STATE_IDLE;
		}
	}
}
