/*
 * Touch target with a rectangle at x, y, w, h that its constructors register into
 * TSystem.curScreen, whose getTBtn hit-tests it. The rectangle comes from a bound animation frame,
 * a bound image, or setTouchBox. actionDown, actionMove and actionUP record the start and end
 * points, clamped into an optional limit box. They also compute the travel distances the getters
 * return and switch the bound animation between its effect and check-area actions.
 */
package com.belromex.game.latale.large;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class TButton {
  
  /** 按钮优先级-低 */
  public static final int RIGHT_LOW = 0;
  /** 按钮优先级-中 */
  public static final int RIGHT_MIDDLE = 1;
  /** 按钮优先级-高 */
  public static final int RIGHT_HIGH = 2;
  
  public static final int STATE_HIDE = 0;
  public static final int STATE_IDLE = 1;
  public static final int STATE_PRESSED = 5;

  public static final int ACTION_STATE_UP = 2;
  public static final int ACTION_STATE_MOVE = 1;
  public static final int ACTION_STATE_DOWN = 0;

  /** 动画移动类型-双向移动 */
  public static final int ANIM_MOVE_BOTH = 0;
  /** 动画移动类型-水平移动 */
  public static final int ANIM_MOVE_HORIZONTAL = 1;
  /** 动画移动类型-垂直移动 */
  public static final int ANIM_MOVE_VERTICAL = 2;

  /**
   * Frame rectangle of the check-area action at frame 0: entries 0 and 1 are the offset, 2 and 3
   * the size.
   */
  public short[] animBox;
  private int animMoveType;
  private boolean isBindingAnim;
  private boolean isMoveTouch;
  private boolean isLimitBox;
  public int state;
  public int actionState;
  public AnimationPlayer animPlayer;
  public Animation anim;
  public int animDx;
  public int animDy;
  public int actionID_checkArea;
  public int actionID_effectAnim;
  public int Id;
  /** touch x */
  public int x;
  /** touch y */
  public int y;
  /** touch width */
  public int w;
  /** touch height */
  public int h;
  public int touchStartX;
  public int touchStartY;
  public int touchEndX;
  public int touchEndY;
  public int limitBoxLeft;
  public int limitBoxTop;
  public int limitBoxRight;
  public int limitBoxBottom;
  /**
   * Priority from 0 to 2. When buttons overlap, getTBtn returns the highest, and the earlier-added
   * one on a tie.
   */
  public int right;
  public int distanceX;
  public int distanceY;
  /** distance of touch end x from limit box left */
  public int distanceLimitX;
  /** distance of touch end y from limit box top */
  public int distanceLimitY;
  private Image image;

  /**
   * TSystem.curScreen must be set before construction. The touch box stays zero-sized until set.
   */
  public TButton(int id) {
    Id = id;
    initButtonProperty();
    TSystem.curScreen.add(this);
  }

  public TButton(int id, int dx, int dy, int width, int height) {
    Id = id;
    x = dx;
    y = dy;
    w = width;
    h = height;
    initButtonProperty();
    TSystem.curScreen.add(this);
  }

  private void initButtonProperty() {
    state = STATE_IDLE;
    right = RIGHT_MIDDLE;
    animMoveType = ANIM_MOVE_BOTH;
    isBindingAnim = false;
    isLimitBox = false;
    isMoveTouch = false;
  }

  /**
   * 设置按钮优先级
   * 
   * @param value
   *          1:middle 0:low 2:high
   */
  public void setRight(int value) {
    // Clamps into range, for example 5 becomes 2 and -1 becomes 0.
    if (value <= 0)
      right = 0;
    else if (value >= 2)
      right = 2;
    else
      right = 1;
  }

  /**
   * Out-of-range values fall back to moving on both axes.
   */
  public void setAnimMoveType(int value) {
    if ((value >= 0) && (value <= 2))
      animMoveType = value;
    else
      animMoveType = ANIM_MOVE_BOTH;
  }

  /**
   * clear button status
   */
  public void clear() {
    state = STATE_IDLE;
  }

  public void destroy() {
    if (isBindingAnim) {
    }
  }

  /** draw touch area */
  public void debug(Canvas C, Paint P) {
    switch (state) {
    case STATE_HIDE:
      P.setColor(Color.GRAY);
      break;
    case STATE_IDLE:
      P.setColor(Color.GREEN);
      break;
    case STATE_PRESSED:
      P.setColor(Color.RED);
      break;
    }
    C.drawRect(x, y, x + w, y + h, P);

    P.setColor(Color.BLUE);
    C.drawRect(limitBoxLeft, limitBoxTop, limitBoxRight, limitBoxBottom, P);

    // Zero marks cleared points, so a stroke touching coordinate 0 is not drawn.
    if (touchStartX > 0 && touchStartY > 0 && touchEndX > 0 && touchEndY > 0) {
      P.setColor(Color.RED);
      C.drawLine(touchStartX, touchStartY, touchEndX, touchEndY, P);
    }
  }

  public void setAnim(int actionID) {
    if (isBindingAnim) {
      animPlayer.setAction(actionID);
      animPlayer.setPlayMode(true);
      animPlayer.play();
    }
  }

  /**
   * Draws at the caller's dx, dy rather than at animDx, animDy.
   */
  public void paint(Graphics g, int dx, int dy) {
    if (isBindingAnim == false)
      return;

    animPlayer.draw(g, dx, dy, (byte) 0);
  }

  public void paint(Graphics g) {
    if (image == null)
      return;
    g.drawImage(image, x, y, 0);
  }

  /**
   * binding animation
   * 
   * @param effect
   *          animation instance
   * @param actionIDForCheckArea
   *          action used to check touch area
   * @param actionIDForEffect
   *          action used to effect
   * @param dx
   *          x offset of the touch area
   * @param dy
   *          y offset of the touch area
   */
  public void bindingAnim(Animation effect, int actionIDForCheckArea,
      int actionIDForEffect, int dx, int dy) {
    anim = effect;
    animPlayer = new AnimationPlayer(anim);
    actionID_checkArea = actionIDForCheckArea;
    actionID_effectAnim = actionIDForEffect;
    // Touch box is the frame rectangle shifted by dx, dy. For example, frame (-20,-10,40,20) with
    // dx 100 and dy 50 gives x 80, y 40, w 40, h 20.
    animBox = anim.getAnimationFrameRect(actionID_checkArea, 0,
        (byte) 0);
    animDx = dx;
    animDy = dy;
    x = animBox[0] + dx;
    y = animBox[1] + dy;
    w = animBox[2];
    h = animBox[3];
    state = STATE_IDLE;
    animPlayer.setAction(actionID_checkArea);
    animPlayer.setPlayMode(true);
    animPlayer.play();
    isBindingAnim = true;
  }

  /**
   * Leaves isBindingAnim unchanged, so paint(Graphics) draws this image at the touch box origin.
   */
  public void bindingImage(Image button, int dx, int dy) {
    image = button;
    x = dx;
    y = dy;
    w = button.getWidth();
    h = button.getHeight();
  }

  /** if it is true, effect follows touch move */
  public void setMoveTouch(boolean isMove) {
    isMoveTouch = isMove;
  }

  /**
   * Only the axes allowed by animMoveType take the touch position.
   */
  public void updateAnimPosition(int tx, int ty) {
    switch (animMoveType) {
    case ANIM_MOVE_BOTH:
      animDx = tx;
      animDy = ty;
      break;
    case ANIM_MOVE_HORIZONTAL:
      animDx = tx;
      break;
    case ANIM_MOVE_VERTICAL:
      animDy = ty;
      break;
    default:
      animDx = tx;
      animDy = ty;
      break;
    }
  }

  /**
   * A negative coordinate leaves that axis unchanged, so one axis can be moved alone.
   */
  public void updateTouchBox(int tx, int ty) {
    if (tx >= 0)
      x = tx;
    if (ty >= 0)
      y = ty;
  }

  public void actionDown(int tx, int ty) {
    // Clearing first keeps points and distances from the previous gesture out of this one.
    actionClear();
    if (isLimitBox) {
      int p[] = checkLimitBox(tx, ty);
      tx = p[0];
      ty = p[1];
    }
    saveStartPoint(tx, ty);
    if (isBindingAnim) {
      // Switches to the effect action while pressed; actionUP switches back to the check-area
      // action.
      this.animPlayer.setAction(actionID_effectAnim);
      if (isMoveTouch) {
        updateAnimPosition(tx, ty);
      }
    }
  }

  public void actionMove(int tx, int ty) {
    if (isLimitBox) {
      int p[] = checkLimitBox(tx, ty);
      tx = p[0];
      ty = p[1];
    }
    saveEndPoint(tx, ty);
    // Distances are measured from the down point on every move, not from the last move.
    calcMoveDistance();
    if (isBindingAnim && isMoveTouch) {
      updateAnimPosition(tx, ty);
    }
  }

  public void actionUP(int tx, int ty) {
    if (isLimitBox) {
      int p[] = checkLimitBox(tx, ty);
      tx = p[0];
      ty = p[1];
    }
    // Points are not cleared on release, so the distances stay readable until the next actionDown.
    saveEndPoint(tx, ty);
	calcMoveDistance();
    if (isBindingAnim) {
      this.animPlayer.setAction(actionID_checkArea);
      if (isMoveTouch) {
        updateAnimPosition(tx, ty);
      }
    }
  }

  public void actionClear() {
    clearSaveStartAndEndPoint();
  }

  private void saveStartPoint(int tx, int ty) {
    touchStartX = tx;
    touchStartY = ty;
  }

  private void saveEndPoint(int tx, int ty) {
    touchEndX = tx;
    touchEndY = ty;
  }

  private void clearSaveStartAndEndPoint() {
    this.touchStartX = 0;
    this.touchStartY = 0;
    this.touchEndX = 0;
    this.touchEndY = 0;
  }

  public void setTouchBox(int x, int y, int w, int h) {
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
  }

  /**
   * Stored as edges, so right is x + w and bottom is y + h. Once set, clamping stays on for every
   * later touch.
   */
  public void setLimitBox(int x, int y, int w, int h) {
    limitBoxLeft = x;
    limitBoxRight = x + w;
    limitBoxTop = y;
    limitBoxBottom = y + h;
    isLimitBox = true;
  }

  private void calcMoveDistance() {
    distanceX = 0;
    distanceY = 0;
    distanceX = Math.abs(this.touchEndX - this.touchStartX);
    distanceY = Math.abs(this.touchEndY - this.touchStartY);
    if (isLimitBox) {
      // Only updated while a limit box exists. For example, left edge 100 and end x 160 give 60.
      distanceLimitX = Math.abs(this.touchEndX - this.limitBoxLeft);
      distanceLimitY = Math.abs(this.touchEndY - this.limitBoxTop);
    }
  }

  public int getPointDistanceX() {
    return distanceX;
  }

  public int getPointDistanceY() {
    return distanceY;
  }

  public int getAbsDistanceX() {
    return distanceLimitX;
  }

  public int getAbsDistanceY() {
    return distanceLimitY;
  }

  /**
   * Clamps each axis to the limit box edges, for example tx 30 with left edge 50 becomes 50.
   */
  private int[] checkLimitBox(int tx, int ty) {
    int[] result = new int[2];
    result[0] = tx;
    result[1] = ty;
    if (tx < limitBoxLeft) {
      tx = limitBoxLeft;
    } else if (tx > limitBoxRight) {
      tx = limitBoxRight;
    }
    if (ty < limitBoxTop) {
      ty = limitBoxTop;
    } else if (ty > limitBoxBottom) {
      ty = limitBoxBottom;
    }
    result[0] = tx;
    result[1] = ty;
    return result;
  }

}
