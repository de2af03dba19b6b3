/*
 * Turns Android touch events and game key queries into per-frame button input for a set of
 * on-screen button screens. onTouchEvent only moves the shared point between states 0 (idle), 1
 * (down), 2 (drag) and 3 (up). Once per frame, updateKey reads that state and finds the button
 * under the point on curScreen. It stores that button in actionBtn and copies its Id into the
 * m_nKeyPress, m_nKeyHold and m_nKeyRelease bit fields, which the Is... queries test together with
 * MainActivity's physical key state. Screens are kept in TScreens and looked up by Id, and only
 * curScreen receives input; all of this state is static and shared.
 */
package com.belromex.game.latale.small;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.Vector;

public class TSystem implements IKey
{
    /**
     * When null, both updateKey and onTouchEvent do nothing.
     */
    public static TScreen       curScreen   = null;
    /**
     * Registered screens; add never inserts the same screen twice, and lookups by Id stop at the
     * first match.
     */
    public static Vector<TScreen>        TScreens    = new Vector();
    /**
     * The single touch point written by the event handlers and consumed by updateKey; its state is
     * 0 idle, 1 just pressed, 2 dragged, 3 released.
     */
    public static TPoint        point       = new TPoint();
    
    /** 用于指定三游戏中定点击的按钮对象 */
    public static TButton       actionBtn;
    
    /**
     * Set while isPressedAnim plays a button's effect animation; updateKey skips all work while it
     * is true, so actionBtn and the key bits keep their values.
     */
    public static boolean       isCheckAnim;
    
    /**
     * Hold is set from actionState 0 or 1, press only from 0 and release only from 2; updateKey
     * clears all three first, so they describe the current frame only.
     */
    public static int       	m_nKeyHold;
    public static int       	m_nKeyPress;
    public static int       	m_nKeyRelease;
    
    public static int moveStartX = -1;
	public static int moveStartY = -1;
	public static int moveEndX = -1;
	public static int moveEndY = -1;
	public static int moveDistanceY = -1; // as move offset
	public static int moveDistanceX = -1; // as move offset

	private static Paint paint = new Paint();
	
	/** 是否禁止按键触摸 */
	public static boolean s_forbid_key_touch = false;

	/**
	 * 按键极判断
	 * @param gameKey
	 * @return
	 */
	public static boolean IsKeyHoldRelease(int gameKey) {
		// True on every frame from the press through the frame of the release.
		return TSystem.IsKeyHold(gameKey)
				|| TSystem.IsKeyRelease(gameKey);
	}
	/**
	 * 当按键处于按下状态时返回true，否则返回false.
	 * @param gameKey
	 * @return
	 */
	public static boolean IsKeyHold(int gameKey) {
		// 如果触摸没处理，就尝试用老按键系统处理
		return ((m_nKeyHold & gameKey) != 0)
				|| MainActivity.isKeyHeld(gameKey);
	}

	/**
	 * 检测相关键是否松开
	 * @param gameKey
	 * @return
	 */
	public static boolean IsKeyRelease(int gameKey) {
		boolean nKey = false;
		if ((m_nKeyRelease & gameKey) != 0) {
			System.out.println("aaa");
		}
		// A touch release bit or a key reported by MainActivity.isKeyPressed both count.
		return ((m_nKeyRelease & gameKey) != 0)
				|| (nKey || MainActivity.isKeyPressed(gameKey));
	}

	/**
	 * 检测虚拟三游戏中的有没有定点击相应的技能键
	 */
	public static boolean IsTouchKeyRelease(int touchID) {

		// Compares Id with == rather than as a bit mask, unlike isReleaseKey; true only while
		// actionBtn is in the released action state 2.
		return (actionBtn != null)
				&& actionBtn.Id == touchID
				&& actionBtn.state == 5
				&& actionBtn.actionState == 2;
	}

	/**
	 * like above
	 * @param gameKey
	 * @return
	 */
	public static boolean IsPhysicsKeyRelease(int gameKey) {
		return (MainActivity.isKeyPressed(gameKey));
	}
	
	/**
	 * 按键是否处于第一次按下的状态
	 * @param gameKey
	 * @return
	 */
	public static boolean IsKeyPress(int gameKey) {
		// m_nKeyPress is only set on the frame that handles point state 1, so this is true once
		// per touch.
		return ((m_nKeyPress & gameKey) != 0);
	}
	
    /**
     * A second release must arrive within 20 ticks of checkDoubleKey after the first one for
     * isDoublePressedKey to report a double press.
     */
    private static final int DOUBLE_KEY_DURATION_FRAME = 20;
    private static int       doubleKyeFrame;
    private static boolean   isDoubleKey;
    private static int       doubleKeyCnt;
    
    /**
     * 按模拟正常的双击操作
     * @param gameKey
     * @return
     */
    public static boolean IsKeyDoublePressed(int gameKey)
    {
    	return false;
    }
    
    /**
     * 模拟任意键的按住状态
     * @return
     */
    public static boolean IsAnyKeyHold()
    {
    	return false;
    }
    
    /**
     * mouse or touch
     */
    public static boolean IsAnyKeyPressed()
    {
    	boolean nKey = false;
        // True if any touch bit is set for this frame or MainActivity reports any held key.
        return nKey || m_nKeyPress != 0 || m_nKeyHold != 0 || m_nKeyRelease != 0 || MainActivity.hasAnyKeyHeld();
    }
    
    public static boolean IsAnyKeyRelease() {
		return m_nKeyRelease != 0;
	}

	/**
	 * 根据触摸点状态，进行触摸按键状态更新
	 */
	public static void updateKey() {
		// clearKey runs before the switch so only this frame's touch sets bits; while isCheckAnim
		// is set nothing here runs, including the clear.
		if (curScreen != null && !isCheckAnim) {
			clearKey();
			if (point.state != 0) {
				
				// Each case looks the button up again at the point's current position, so dragging
				// off a button sets buttionID to -1 for that frame.
				switch (point.state) {
				// 按键按下
				case 1:
					// 获得当前接触点位于哪个动作按钮
					actionBtn = curScreen.getTBtn(point.ox, point.oy);
					if (actionBtn != null) {
						point.buttionID = actionBtn.Id;
						actionBtn.state = 5;
						actionBtn.actionState = 0;
						actionBtn.actionDown(point.ox, point.oy);
						TScreen.isAnyKeyPressed = true;
					} else {
						point.buttionID = -1;
					}
					// After one frame a press becomes a drag even without a move event, which
					// limits m_nKeyPress to a single frame.
					point.state = 2;
					break;
				// 按键拖动
				case 2:
					// 获得当前接触点位于哪个动作按钮
					actionBtn = curScreen.getTBtn(point.ox, point.oy);
					if (actionBtn != null) {
						point.buttionID = actionBtn.Id;
						actionBtn.state = 5;
						actionBtn.actionState = 1;
						TScreen.isAnyKeyPressed = true;
					} else {
						point.buttionID = -1;
					}
					break;
				// 按键松开
				case 3:
					// 获得当前接触点位于哪个动作按钮
					actionBtn = curScreen.getTBtn(point.ox, point.oy);
					if (actionBtn != null) {
						point.buttionID = actionBtn.Id;
						actionBtn.state = 5;
						actionBtn.actionState = 2;
						actionBtn.actionUP(point.ox, point.oy);
						TScreen.isAnyKeyPressed = true;
					}
					// 将触摸点还原到初始状态
					point.buttionID = -1;
					// Back to idle so processActionDown will accept the next touch; buttionID is
					// reset whether or not a button was hit.
					point.state = 0;
					break;
				}

			}
			
			// Advances the double-press window once per frame.
			checkDoubleKey();
			// Must follow the switch because it reads the actionState that the switch has just
			// set.
			updateOldKeySystem();
			
			MainActivity.updateKeyState();
		}
	}
    
    /**
     * Id is assigned, not ORed, so only one button sets bits per frame. For example, a released
     * button with Id 4 sets m_nKeyRelease to 4, so IsKeyRelease(6) is true because 4 & 6 is 4.
     */
    private static void updateOldKeySystem()
    {
    	// 根据相关键的动作类型，更新相关旧的键值
        if (actionBtn != null && actionBtn.state == 5)
        {
            if (actionBtn.actionState == 2)
            {
                m_nKeyRelease = actionBtn.Id;
            }
            else 
            {
                if (actionBtn.actionState == 0 // 点击
                        || actionBtn.actionState == 1)// 拖动
                {
                    if (actionBtn.actionState == 0)
                    {
                        m_nKeyPress = actionBtn.Id;
                    }
                    m_nKeyHold = actionBtn.Id;
                }
            }
        }
    }
    
    private static void clearOldKeySystem()
    {
        m_nKeyRelease = 0;
        m_nKeyHold = 0;
        m_nKeyPress = 0;
    }
    
    /**
     * 清除所有按键
     */
    public static void clearAllKey()
    {
    	// 清除触摸按键
        clearKey();
        
        // 清除老的按键系统
        MainActivity.resetKeyState();
    }

    /**
     * 清除触摸按键
     */
    public static void clearKey()
    {
        if (actionBtn != null)
        {
            actionBtn.clear();
        }
        
        // Cleared with the bits so a frame with no touch reports no key.
        TScreen.isAnyKeyPressed = false;
        clearOldKeySystem();
    }

    /**
     * 触屏事件处理
     * 
     * @param event
     */
    public static boolean onTouchEvent(MotionEvent event) {
		// 如果屏幕对象为空，则禁止触屏调用
		if (curScreen == null)
			return true;

		// A hidden screen (state 0) consumes touches without changing the point.
		if (curScreen.state == 0)
			return true;

		boolean isHandle = false;
		//获取事件类型
		final int action = event.getAction();
		// getAction is compared unmasked, so secondary-pointer actions match none of these
		// branches and the method returns false.
		if (action == MotionEvent.ACTION_DOWN) {
			//获取触摸点x坐标
			int x = (int) event.getX();
			//获取触摸点y坐标
			int y = (int) event.getY();
			//处理按下事件
			processActionDown(x, y);
			isHandle = true;
		} else if (action == MotionEvent.ACTION_MOVE) {
			//获取历史事件数量
			final int historySize = event.getHistorySize();
			// Batched intermediate positions are replayed in order before the latest one, so the
			// point ends at the newest position.
			if (historySize > 0) {
				for (int i = 0; i < historySize; i++) {
					int historyX = (int) event.getHistoricalX(i);
					int historyY = (int) event.getHistoricalY(i);
					//处理移动事件
					processActionMove(historyX, historyY);
				}
			}
			//获取最新移动事件的x坐标
			int x = (int) event.getX();
			//获取最新移动事件的y坐标
			int y = (int) event.getY();
			//处理拖动事件
			processActionMove(x, y);
			isHandle = true;
		} else if (action == MotionEvent.ACTION_UP) {
			//获取触摸点x坐标
			int x = (int) event.getX();	
			//获取触摸点y坐标
			int y = (int) event.getY();	
			//处理释放事件
			processActionUP(x, y);		
			isHandle = true;
		} 
		else if (action == MotionEvent.ACTION_CANCEL) {
			// Cancelling drops the touch without a release, so no button reports actionState 2.
			point.buttionID = -1;
			point.state = 0;
			isHandle = true;
		}
		
		return isHandle;
	}

    /**
     * 按键按下
     * @param x
     * @param y
     */
    private static void processActionDown(int x, int y)
    {
        // 判断当前的点坐标是否为初始状态
        if (point.state == 0)
        {
            // A down while an earlier touch is still pending (state not 0) is ignored.
            point.update(x, y);
            point.state = 1;
        }
    }
    
    /**
     * 按钮拖动事件
     * @param x
     * @param y
     */
    private static void processActionMove(int x, int y)
    {
    	// 判断当前的点坐标是否为点击或拖动状态
        if (point.state == 1 // 点击
                || point.state == 2)// 拖动
        {
            // A move before updateKey has consumed state 1 overwrites it with 2, so that touch
            // reaches updateKey as a drag and never sets m_nKeyPress.
            updatePoint(x, y, 2);
        }
    }
    
    /**
     * 按键释放处理
     * @param x
     * @param y
     */
    private static void processActionUP(int x, int y)
    {
    	// 如果为点击或拖动状态，点或触摸点对象为释放状态
        if (point.state == 1 // 点击
                || point.state == 2) // 拖动
        {
            // An up replaces any pending down or drag state, so a quick tap between two updateKey
            // calls arrives directly as a release.
            updatePoint(x, y, 3);
        }
    }
    
    /**
     * 更新按钮坐标
     * 
     * @param x
     * @param y
     * @param state
     */
    public static void updatePoint(int x, int y, int state)
    {
        point.update(x, y);
        point.state = state;
    }
    
    public static boolean isReleaseKey(int key)
    {
        // Bit test against key, so a mask of 6 matches buttons with Id 2 or 4.
        return actionBtn != null && (actionBtn.Id & key) != 0 && actionBtn.state == 5
                && actionBtn.actionState == 2;
    }
    
    public static boolean isPressKey(int key)
    {
        return actionBtn != null && (actionBtn.Id & key) != 0 && actionBtn.state == 5
                && (actionBtn.actionState == 0 || actionBtn.actionState == 1);
    }
    
    public static boolean isHoldKey(int key)
    {
        // Same test as isPressKey: both the press and the drag action states count as held.
        return actionBtn != null && (actionBtn.Id & key) != 0 && actionBtn.state == 5
                && (actionBtn.actionState == 0 || actionBtn.actionState == 1);
    }
    
    public static boolean isDoublePressedKey(int key)
    {
        // The first release sets the count to 1 and opens the window. A second release, for
        // example 10 frames later, makes the count 2, resets everything and returns true. If
        // checkDoubleKey ticks more than 20 times first, the count is reset. The caller must call
        // this on each release frame.
        if (isReleaseKey(key))
        {
            if (doubleKeyCnt == 0) isDoubleKey = true;

            if (++doubleKeyCnt > 1)
            {
                isDoubleKey = false;
                doubleKeyCnt = 0;
                doubleKyeFrame = 0;
                return true;
            }
        }
        return false;
    }
    
    public static void checkDoubleKey()
    {
        if (isDoubleKey)
        {
            // The window closes on the 21st tick, because the test is greater than 20.
            if (++doubleKyeFrame > DOUBLE_KEY_DURATION_FRAME)
            {
                isDoubleKey = false;
                doubleKeyCnt = 0;
                doubleKyeFrame = 0;
            }
        }
    }
    
    /**
     * 是否当前按键结束
     * 
     * @param key
     * @return
     */
    public static boolean isPressedAnim(int key)    
    {
        // On the release frame of the given button this starts its effect animation once. Each
        // later call advances that animation until it ends, then restores the looping checkArea
        // action and returns true. While this runs, updateKey is frozen, so actionBtn remains that
        // button.
        if (!isCheckAnim)
        {
            if (IsTouchKeyRelease(key))
            {
                isCheckAnim = true;
                
                TSystem.actionBtn.animPlayer.setAction(TSystem.actionBtn.actionID_effectAnim);
                TSystem.actionBtn.animPlayer.setPlayMode(false);
            }
        }
        
        if (isCheckAnim)
        {
            if (actionBtn.animPlayer.isEnd())
            {
                isCheckAnim = false;
                actionBtn.animPlayer.setAction(actionBtn.actionID_checkArea);
                actionBtn.animPlayer.setPlayMode(true);
                actionBtn.animPlayer.play();
                return true;
            }
            else
            {
                actionBtn.animPlayer.update();
            }
        }
        return false;
    }

    /**
     * 页面设置
     * @param dx
     * @param dy
     * @param dw
     * @param dh
     */
    public static void setBtn(int btnID, int dx, int dy, int dw, int dh)
    {
        // Requires a non-null curScreen; only the first button with a matching Id is moved and
        // resized.
        int btnCnt = curScreen.Btns.size();
        for (int i = 0; i < btnCnt; i++)
        {
            TButton btn = curScreen.Btns.elementAt(i);
            if (btn.Id == btnID)
            {
                btn.x = dx;
                btn.y = dy;
                btn.w = dw;
                btn.h = dh;
                break;
            }
        }
    }
    
    /**
     * 设置当前页面
     */
    public static void setCurScreen(int mask)
    {
        // If no registered screen has the Id, curScreen stays as it was and is not marked visible.
        if (curScreen.Id != mask)
        {
            int cnt = TScreens.size();
            for (int i = 0; i < cnt; i++)
            {
                TScreen s = TScreens.elementAt(i);
                if (s.Id == mask)
                {
                    curScreen = s;
                    curScreen.state = 1;
                    break;
                }
            }
        }
        else
        {
            curScreen.state = 1;
        }
    }
    
    public static void setCurScreen(TScreen curScreen)
    {
        // The TSystem prefix is needed because the parameter hides the field; a null argument
        // makes the next line throw.
        TSystem.curScreen = curScreen;
        TSystem.curScreen.state = 1;
    }
    
    public static void add(TScreen ts)
    {
        // A newly added screen becomes current; adding one already in the list does not select it
        // again.
        if (curScreen == null && TScreens.isEmpty())
        {
            curScreen = ts;
            TScreens.add(ts);
        }
        else
        {
            if (!TScreens.contains(ts))
            {
                curScreen = ts;
                TScreens.add(ts);
            }
        }
    }
    
    public static void remove(int mask)
    {
        // Stays null when no screen has the Id; contains(null) is then false, so only the warning
        // is printed. curScreen must not be null on entry. Removing the current screen leaves
        // curScreen null, which halts touch input until another screen is set.
        TScreen temScreen = null;
        // 判断参数mask是否与当前页面的 id 值相同
        if (curScreen.Id != mask)
        {
            int screenCount = TScreens.size();
            // 遍历管理的所有页面
            for (int i = 0; i < screenCount; i++)
            {
                // 获取指定索引的页面
                TScreen s = TScreens.elementAt(i);
                // 判断找到的页面是否 与 参数mask 的id值相同
                if (s.Id == mask)
                {
                    // 保存找到的页面
                    temScreen = s;
                    break;
                }
            }
        }
        else
        {
            // 保存当前页面
            temScreen = curScreen;
        }
        
        // 判断”管理的所有页面“是否包含上面找到的要删除的页面
        if (TScreens.contains(temScreen))
        {
        	// 销毁找到的页面
            temScreen.destroy();
            // 从”管理的所有页面“中删除找到的页面
            TScreens.remove(temScreen);
            // 将当前页面标志置空
            if (temScreen == curScreen) curScreen = null;
        }
        else
        {
            System.out.println("Warning: remove, Reason:NO have screen id:" + mask);
        }
    }
    
    public static void destroy()
    {
        // Every screen is destroyed before the list is emptied and curScreen is cleared.
        if (!TScreens.isEmpty())
        {
            int cnt = TScreens.size();
            for (int i = 0; i < cnt; i++)
            {
                TScreen s = TScreens.elementAt(i);
                s.destroy();
            }
            TScreens.removeAllElements();
            curScreen = null;
        }
    }
    
    /**
     * Buttons use state 0 hidden and 1 shown here; updateKey sets 5 on the button it touches.
     */
    public static void setBtnHide(TButton btn)
    {
        btn.state = 0;
    }
    
    public static void setBtnShow(TButton btn)
    {
        btn.state = 1;
    }
    
    public static void setBtnHide(int mask)
    {
        curScreen.setBtnHide(mask);
    }
    
    public static void setBtnShow(int mask)
    {
        curScreen.setBtnShow(mask);
    }
    
    public static void setScreenHide()
    {

        if (curScreen != null)
        {
            curScreen.state = 0;
        }
    }
    
    public static void setScreenShow()
    {
        if (curScreen != null)
        {
            curScreen.state = 1;
        }
    }
    
    public static void setScreenHide(int mask)
    {
    	TScreen tmp = null;
        // Same lookup as remove; an unknown Id leaves every screen unchanged.
        if (curScreen.Id != mask)
        {
            int cnt = TScreens.size();
            for (int i = 0; i < cnt; i++)
            {
                TScreen s = TScreens.elementAt(i);
                if (s.Id == mask)
                {
                	tmp = s;
                    break;
                }
            }
        }
        else
        {
        	tmp = curScreen;
        }
        
        if(tmp != null){
        	tmp.state = 0;
        }
    }
    
    public static void setScreenShow(int mask)
    {
    	TScreen tmp = null;
        // As in setScreenHide, an unknown Id changes nothing.
        if (curScreen.Id != mask)
        {
            int cnt = TScreens.size();
            for (int i = 0; i < cnt; i++)
            {
                TScreen s = TScreens.elementAt(i);
                if (s.Id == mask)
                {
                	tmp = s;
                    break;
                }
            }
        }
        else
        {
        	tmp = curScreen;
        }
        
        if(tmp != null){
        	tmp.state = 1;
        }
    }
    
    public static void debug(Canvas canvas) {
	}

}
