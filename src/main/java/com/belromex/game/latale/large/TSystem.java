/*
 * Keeps the game's global input and screen state: one touch point filled from Android
 * MotionEvents, a registry of TScreen objects with one current screen, and key bit fields.
 * onTouchEvent only records the latest position and phase in point (1 down, 2 move, 3 up).
 * updateKey hit-tests that point against the current screen's buttons, stores the hit button in
 * actionBtn, and turns its actionState into press, hold and release bits. Queries such as
 * IsKeyRelease combine those bits with MainActivity's physical key state, so they reflect the last
 * updateKey call. All state is static and shared.
 */
package com.belromex.game.latale.large;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.Vector;

/**
 * 游戏逻辑控制单元，主要控制各个界面的切换，创建，隐藏和显示。
 * 以及按键状态的维护。
 * */
public class TSystem implements IKey {

	/**
	 * Touch bit fields rebuilt by each updateKey. They are zeroed first and then set to the active
	 * button's Id, so at most one button's Id is present at a time; queries test them with a
	 * bitwise AND.
	 */
	public static int m_nKeyPress;
	public static int m_nKeyRelease;
	public static int m_nKeyHold;
	
	/**
	 * curScreen normally refers to an entry of TScreens, but setCurScreen(TScreen) can point it at
	 * a screen that was never added.
	 */
	public static TScreen curScreen = null;
	public static Vector<TScreen> TScreens = new Vector<TScreen>();
	/**
	 * Single touch point shared by the touch handler and updateKey. Its state goes 0 idle, 1 down,
	 * 2 moving, 3 up, and returns to 0 only when updateKey consumes the up or on ACTION_CANCEL.
	 */
	public static TPoint point = new TPoint();
	/** 动画播放中，不接受键盘处理了 */
	public static boolean isCheckAnim = false;
	/**
	 * Count of updateKey calls during which a second release still counts as a double tap. The
	 * window closes once the counter passes 20.
	 */
	private static final int DOUBLE_KEY_DURATION_FRAME = 20;//双击时间间隔
	/**是否双击按键**/
	private static boolean isDoubleKey;
	/**双击按键间隔有效帧**/
	private static int doubleKyeFrame;
	/**双击按键计数 目前只记录两次按键**/
	private static int doubleKeyCnt;
	/**
	 * Button under the touch point as of the last updateKey that saw an active touch, or null if
	 * that touch missed. It stays set while the point is idle, and clearKey calls its clear() on
	 * every cycle.
	 */
	public static TButton actionBtn;
	
	public static int moveStartX = -1;
	public static int moveStartY = -1;
	public static int moveEndX = -1;
	public static int moveEndY = -1;
	public static int moveDistanceY = -1;
	public static int moveDistanceX = -1;
	
	private static Paint paint = new Paint();
	/**是否禁用触摸界面*/
	public static boolean s_forbid_key_touch = false;
	
	/**
	 * True both while the key is held and when it is released, so callers can react to the drag
	 * and to the lift.
	 */
	public static boolean IsKeyHoldRelease( int key ) {
		return IsKeyHold(key) || IsKeyRelease(key);
	}
	public static boolean IsKeyHold( int key ) {
		// Combines the touch bit field with MainActivity's physical key state for the same code.
		return ( m_nKeyHold & key ) != 0 || MainActivity.isKeyHeld(key);
	}
	public static boolean IsKeyRelease( int key ) {
		boolean isSensorContorl = false;
		return ( m_nKeyRelease & key ) != 0 || isSensorContorl
				|| MainActivity.isPendingKey(key);
	}
    /*** 处理点击按钮抬起时响应 * * @param key * 键 * @return 是否触发 */
    public static boolean IsTouchKeyRelease(int key) {
        // Checks only the current touch button, by exact Id equality rather than a bitmask. State
        // 5 marks it active, and actionState 2 is the lift set in the up branch of updateKey.
        return actionBtn != null && actionBtn.Id == key
                && actionBtn.state == 5
                && actionBtn.actionState == 2;
    }
	/**
	 * Ignores touch input and asks MainActivity only.
	 */
	public static boolean IsPhysicsKeyRelease( int key ) {
		return MainActivity.isPendingKey(key);
	}
	public static boolean IsKeyPress( int key ) {
		// Touch only, and never set by moves: updateOldKeySystem sets it only when the active
		// button's actionState is 0, the down phase.
		return ( m_nKeyPress & key ) != 0 ;
	}

	public static boolean IsKeyDoublePressed(int key){
		return false;
	}
	
	public static boolean IsAnyKeyHold() {
		return false;
	}
	
	public static boolean IsAnyKeyPressed()	{
		boolean isSensorContorl = false;
		return isSensorContorl || m_nKeyPress != 0 || m_nKeyHold != 0 || m_nKeyRelease != 0
				|| MainActivity.hasKeyInput();
	}
	
	public static boolean IsAnyKeyRelease()	{
		return ( m_nKeyRelease ) != 0;
	}
	/**
	 * Order matters. Last cycle's key state is cleared first, then the pending touch phase becomes
	 * button state, then the double-tap timer ticks, then the bit fields are derived, and
	 * MainActivity advances its physical keys last. Nothing runs while no screen is current or an
	 * isPressedAnim effect is playing, so touches recorded meanwhile wait in point.
	 */
	public static void updateKey() {
        if (curScreen != null && !isCheckAnim) {
            clearKey();
			if (point.state != 0) {
				switch (point.state) {
				// Down: hit-test the point, mark the button active (state 5) with actionState 0,
				// and forward the down to the button.
				case 1:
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
					break;
				case 2:
					// Move: hit-test again at the new position. Sliding off every button leaves
					// actionBtn null and buttionID -1, without calling actionUP on the old button.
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
				case 3:
					// Up: the button under the lift point gets actionState 2 and actionUP. The
					// point always returns to idle here, so the next ACTION_DOWN is accepted.
					actionBtn = curScreen.getTBtn(point.ox, point.oy);
					if (actionBtn != null) {
						point.buttionID = actionBtn.Id;
						actionBtn.state = 5;
						actionBtn.actionState = 2;
						actionBtn.actionUP(point.ox, point.oy);
						TScreen.isAnyKeyPressed = true;
					}
					point.buttionID = -1;
					point.state = 0;
					break;
				}
			}
            checkDoubleKey();
            updateOldKeySystem();
            MainActivity.advanceKeyState();
        }
	}
	
	/**
	 * actionState 2 gives a release, 0 gives press plus hold, and 1 gives hold only. For example,
	 * a button with Id 8 that was just touched down sets both m_nKeyPress and m_nKeyHold to 8.
	 */
	private static void updateOldKeySystem()
	{
		if( actionBtn != null && actionBtn.state == 5 )
		{
			if( actionBtn.actionState == 2 )
			{
				m_nKeyRelease = actionBtn.Id;
			}
			else if( actionBtn.actionState == 0 ||
					 actionBtn.actionState == 1 )
			{
				if( actionBtn.actionState == 0 ) {
					m_nKeyPress = actionBtn.Id;
				}
				
				m_nKeyHold = actionBtn.Id;
			}
		}
	}
	
	private static void clearOldKeySystem()
	{
		m_nKeyRelease = m_nKeyHold = m_nKeyPress = 0;
	}
	
	/**
	 * Also resets MainActivity's physical key state; clearKey alone touches only touch-derived
	 * state.
	 */
	public static void clearAllKey() {
		clearKey();
		MainActivity.resetKeyState();
	}
	/**
	 * 清除所有键状态，以便重新设定。
	 * */
	public static void clearKey() {
		if (actionBtn != null) {
			actionBtn.clear();
		}
		TScreen.isAnyKeyPressed = false;
		clearOldKeySystem();
	}
	/**
	 * 处理触摸事件。
	 * */
	public static boolean onTouchEvent(MotionEvent event) {
		// With no current screen, or a hidden one, the event is reported as handled but not
		// recorded. Otherwise only down, move, up and cancel return true, and any other action
		// returns false.
		boolean ret = false;
		if (curScreen == null) {
			ret = true;
		} else if (curScreen.state == 0) {//隐藏时，不处理touch事件
			ret = true;
		} else {
			ret = false;
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				int ox = (int) event.getX();
				int oy = (int) event.getY();

				processActionDown(ox, oy);
				ret = true;
			} else if (action == MotionEvent.ACTION_MOVE) {
				// Batched intermediate positions are replayed first so the newest coordinates are
				// applied last. point keeps only one position, so only the final one reaches
				// updateKey.
				int history = event.getHistorySize();
				if (history > 0) {
					for (int i = 0; i < history; i++) {
						int historyX = (int) event.getHistoricalX(i);
						int historyY = (int) event.getHistoricalY(i);

						processActionMove(historyX, historyY);
					}
				}
				int ox = (int) event.getX();
				int oy = (int) event.getY();
				processActionMove(ox, oy);
				ret = true;
			} else if (action == MotionEvent.ACTION_UP) {
				int ox = (int) event.getX();
				int oy = (int) event.getY();

				processActionUP(ox, oy);
				ret = true;
			} else if (action == MotionEvent.ACTION_CANCEL) {
				// Cancel resets the point without calling actionUP on any button.
				point.buttionID = -1;
				point.state = 0;
				ret = true;
			}
		}
		return ret;
	}

	private static void processActionDown(int ox, int oy) {
		// A new down is ignored until updateKey has consumed the previous up and reset the state
		// to 0.
		if (point.state == 0) {
			point.update(ox, oy);
			point.state = 1;
		}
	}

	private static void processActionMove(int ox, int oy) {
		// Moves and lifts are accepted only after a recorded down, so a lift without a down is
		// dropped.
		if (point.state == 1 || point.state == 2) {
			updatePoint(ox, oy, 2);
		}
	}

	private static void processActionUP(int ox, int oy) {
		if (point.state == 1 || point.state == 2) {
			updatePoint(ox, oy, 3);
		}
	}

	public static void updatePoint(int ox, int oy, int state) {
		point.update(ox, oy);
		point.state = state;
	}
	/**
	 * 判断是否放开该键，即响应一次该键
	 * */
	public static boolean isReleaseKey(int id)
	{
		// Unlike IsTouchKeyRelease, this tests Id with a bitwise AND, so id may combine several
		// key bits. For example, id 6 matches a button whose Id is 2 or 4.
		return actionBtn != null
				&& (actionBtn.Id & id) != 0 
				&& actionBtn.state == 5
				&& actionBtn.actionState == 2;
	}
	
	public static boolean isPressKey(int id) {
		return actionBtn != null
				&& (actionBtn.Id & id) != 0
				&& actionBtn.state == 5
				&& (actionBtn.actionState == 0 || actionBtn.actionState == 1);
	}
	
	public static boolean isHoldKey(int id) {
		return actionBtn != null
				&& (actionBtn.Id & id) != 0
				&& actionBtn.state == 5
				&& (actionBtn.actionState == 0 || actionBtn.actionState == 1);
	}
	
	/*
	 * 只要检测到两次release按键就认为是双击
	 * **/
	public static boolean isDoublePressedKey(int id){
		// Releases are counted only when this method is called in the cycle they occur. The first
		// release sets isDoubleKey, which starts the timer in checkDoubleKey; a second release
		// within the window returns true and resets everything. The counter is shared by all ids.
		if(isReleaseKey(id)){
			if(doubleKeyCnt == 0){ //第一次触发设置标志
				isDoubleKey = true;
			}
			doubleKeyCnt ++;
			if(doubleKeyCnt > 1){ //检测到第二次就清空
				isDoubleKey = false;
				doubleKeyCnt = 0;
				doubleKyeFrame = 0;
				return true;
			}
		}
		return false;
	}
	
	public static void checkDoubleKey(){
		// Ticks once per updateKey after a first release. The 21st tick pushes the counter past 20
		// and drops the pending first tap.
		if(isDoubleKey){
			doubleKyeFrame++;
			if(doubleKyeFrame > DOUBLE_KEY_DURATION_FRAME){
				isDoubleKey = false;
				doubleKeyCnt = 0;
				doubleKyeFrame = 0;
			}
		}
	}
	
	/**
	 * 判断某个动画是否被释放
	 * */
	public static boolean isPressedAnim(int id) {
		// The first release starts the button's effect animation and sets isCheckAnim, which
		// freezes updateKey so actionBtn cannot change while it plays. Later calls advance the
		// animation and return true once, at its end, after restoring actionID_checkArea. Only
		// this method clears isCheckAnim, so it must keep being called.
		if(!isCheckAnim && IsTouchKeyRelease(id)){
			isCheckAnim = true;
			actionBtn.animPlayer.setAction(actionBtn.actionID_effectAnim);
			actionBtn.animPlayer.setPlayMode(false);
		}
		if(isCheckAnim){
			if( actionBtn.animPlayer.isEnd() ) {
				isCheckAnim = false;
				actionBtn.animPlayer.setAction(actionBtn.actionID_checkArea);
				actionBtn.animPlayer.setPlayMode(true);
				actionBtn.animPlayer.play();
				return true;
			}else{
				actionBtn.animPlayer.update();
			}
		}
		return false;
	}
	/**
	 * 设置当前画面里按键位置和长高，暂时不改变其状态。
	 * **/
	public static void setBtn(int key, int x, int y, int w, int h) {
		// Changes the first button with a matching Id on the current screen only; nothing happens
		// if none matches. curScreen must not be null.
		for (int i = 0; i < curScreen.Btns.size(); i++) {
			TButton btn = curScreen.Btns.elementAt(i);
			if (btn.Id == key) {
				btn.x = x;
				btn.y = y;
				btn.w = w;
				btn.h = h;
				return;
			}
		}
	}

	public static void setCurScreen(int Id) {
		// An Id that is not registered leaves curScreen unchanged.
		if (curScreen != null && curScreen.Id == Id)
			curScreen.state = 1;
		else {
			for (int i = 0; i < TScreens.size(); i++) {
				TScreen Screen = TScreens.elementAt(i);
				if (Screen.Id == Id) {
					curScreen = Screen;
					curScreen.state = 1;
					return;
				}
			}
		}
	}

	public static void setCurScreen(TScreen Screen) {
		curScreen = Screen;
		Screen.state = 1;
	}
	
	public static void add(TScreen screen)
	{
		// The first added screen becomes current, and each later new screen also becomes current.
		// Re-adding a registered screen changes nothing.
		if (curScreen == null && TScreens.isEmpty()) 
		{
			curScreen = screen;
			TScreens.add(screen); //把初始的游戏界面加入队列
		} 
		else
		{
			if (!TScreens.contains(screen))
			{
				curScreen = screen;
				TScreens.add(screen);
			}
		}
	}

	public static void remove(int Id) {
		// Removing the current screen leaves no screen current, so updateKey and onTouchEvent
		// ignore input until another is set.
		TScreen newScreen = null;
		if (curScreen != null && curScreen.Id == Id)
			newScreen = curScreen;
		else {
			for (int i = 0; i < TScreens.size(); i++) {
				newScreen = TScreens.elementAt(i);
				if (newScreen.Id == Id)
					break;
				newScreen = null;
			}
		}
		// contains(null) is false, so an unknown Id falls through to the warning.
		if (TScreens.contains(newScreen)) {
			newScreen.destroy();
			TScreens.remove(newScreen);
			if (newScreen == curScreen)
				curScreen = null;
		} else {
			System.out.println("Warning: remove, Reason:NO have screen id:"
					+ Id);
		}
	}

	/**
	 * 销毁所有界面，彻底清除触摸屏
	 */
	public static void destroy() {
		// Destroys every registered screen before emptying the list and clearing curScreen.
		if (!TSystem.TScreens.isEmpty()) {
			for (int i = 0; i < TSystem.TScreens.size(); ++i) {
				TScreen ts = TSystem.TScreens.elementAt(i);
				ts.destroy();
			}

			TSystem.TScreens.removeAllElements();
			curScreen = null;
		}
	}

	public static void setBtnHide(TButton btn) {
		btn.state = 0;
	}

	public static void setBtnShow(TButton btn) {
		btn.state = 1;
	}

	public static void setBtnHide(int Id) {
		// Delegates to curScreen, which must be set.
		curScreen.setBtnHide(Id);
	}

	public static void setBtnShow(int Id) {
		curScreen.setBtnShow(Id);
	}

	public static void setScreenHide() {
		if (curScreen != null)
			curScreen.state = 0;
	}

	public static void setScreenShow() {
		if (curScreen != null)
			curScreen.state = 1;
	}

	public static void setScreenHide(int Id) {
		TScreen newScreen = null;
		// A hidden screen (state 0) makes onTouchEvent ignore touches while it is current.
		if (curScreen != null && curScreen.Id == Id) 
			newScreen = curScreen;
		else {
			for (int i = 0; i < TScreens.size(); i++) {
				newScreen = TScreens.elementAt(i);
				if (newScreen.Id == Id)
					break;
				newScreen = null;
			}
		}
		if (newScreen != null)
			newScreen.state = 0;
	}

	public static void setScreenShow(int Id) {
		TScreen newScreen = null;
		if (curScreen != null && curScreen.Id == Id)
			newScreen = curScreen;
		else {
			for (int i = 0; i < TScreens.size(); i++) {
				newScreen = TScreens.elementAt(i);
				if (newScreen.Id == Id)
					break;
				newScreen = null;
			}
		}
		if (newScreen != null)
			newScreen.state = 1;
	}
	public static void debug(Canvas c) {

	}
	
}
