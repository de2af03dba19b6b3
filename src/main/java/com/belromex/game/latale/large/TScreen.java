/*
 * Screen that holds the buttons TButton constructors register into it, and registers itself with
 * TSystem when built. getTBtn hit-tests those buttons and picks one by priority. Show and hide
 * calls switch button state between STATE_IDLE and STATE_HIDE.
 */
package com.belromex.game.latale.large;

import java.util.Vector;

public class TScreen {
  public static final int STATE_HIDE = 0;
  public static final int STATE_DISPLAY = 1;
  /** all buttons */
  public Vector<TButton> Btns;
  /** 储存在触摸状态下的按钮列表 */
  private Vector<TButton> onTouchBtns;
	/**
	 * Static, so shared by every screen; this class only ever sets it to true.
	 */
	static boolean isAnyKeyPressed = false;
  /** Screen state */
  public int state;
  /** Screen id */
  public int Id;
  public TScreen(int id) {
    Btns = new Vector<TButton>();
    onTouchBtns = new Vector<TButton>();
    Id = id;
	state = STATE_HIDE;
    TSystem.add(this);
  }
  public void clear() {}
	public boolean isAnyKeyPressed() {
			return isAnyKeyPressed;
	}
  public TButton getTBtn(int tx, int ty) {
    if (Btns.isEmpty())
      return null;
    for (int i = 0; i < Btns.size(); i++) {
      TButton btn = Btns.elementAt(i);
      // Edges are inclusive: a button at x 10 with w 20 accepts tx from 10 to 30. Hidden buttons
      // are skipped.
      if (tx >= btn.x && tx <= (btn.x + btn.w) && ty >= btn.y
          && ty <= (btn.y + btn.h)) {
        if (btn.state != TButton.STATE_HIDE) {
          onTouchBtns.add(btn);
        }
      }
    }
    if (!onTouchBtns.isEmpty()) {
      isAnyKeyPressed = true;
      if (onTouchBtns.size() >= 2) {
        TButton btn = onTouchBtns.elementAt(0);
        for (int j = 1; j < onTouchBtns.size(); j++) {
          TButton tBtn2 = onTouchBtns.elementAt(j);
          // A strict comparison keeps the earlier-added button when priorities are equal.
          if (tBtn2.right > btn.right) {
            btn = tBtn2;
          }
        }
        onTouchBtns.removeAllElements();
        return btn;
      } else {
        TButton btn = onTouchBtns.elementAt(0);
        onTouchBtns.removeAllElements();
        return btn;
      }
    }
    return null;
  }
  public void add(TButton btn) {
    // Adding a button already present does nothing.
    if (Btns.isEmpty()) {
      Btns.add(btn);
    } else {
      if (Btns.contains(btn) == false) {
        Btns.add(btn);
      }
    }
  }
  public void remove(TButton btn) {
    if (Btns.contains(btn)) {
      Btns.remove(btn);
    } else {
      System.out
          .println("Warning---removeBtn---NO have button id:" + btn.Id);
    }
  }
  /**
   * Lets each button release itself, then empties the list.
   */
  public void destroy() {
    if (Btns.isEmpty() == false) {
      for (int i = 0; i < Btns.size(); i++) {
        TButton btn = Btns.elementAt(i);
        btn.destroy();
      }
      Btns.removeAllElements();
    }
  }
  public void setBtnHide(int btnId) {
    for (int i = 0; i < Btns.size(); i++) {
      TButton btn = Btns.elementAt(i);
      // Only the first button with this Id is changed.
      if (btn.Id == btnId) {
        btn.state = TButton.STATE_HIDE;
        break;
      }
    }
  }
  public void setBtnShow(int btnId) {
    for (int i = 0; i < Btns.size(); i++) {
      TButton btn = Btns.elementAt(i);
      if (btn.Id == btnId) {
        btn.state = TButton.STATE_IDLE;
        break;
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
