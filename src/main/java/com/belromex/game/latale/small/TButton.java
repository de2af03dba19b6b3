package com.belromex.game.latale.small;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * button 基本事件
 *
 */
public class TButton {
    //----------------------------
    //渲染Button的2种方法，bindingAnim: 绑定一个动画控制。bindingImage: 绑定一个图片
    //----------------------------
    //更新 touchBox ---> updateTouchBox(int x, int y)
    //更新 anim 的位置 ---> updateAnimPosition(int x, int y)
	//Button的显示隐藏状态
    public static final int STATE_HIDE = 0;
    /**
     * TScreen.getTBtn skips STATE_HIDE buttons when hit testing; the other states are still hit.
     */
    public static final int STATE_IDLE = 1; //初始状态
    public static final int STATE_PRESSED = 5;

	public static final int ANIM_MOVE_BOTH = 0;
	public static final int ANIM_MOVE_HORIZONTAL = 1;
	public static final int ANIM_MOVE_VERTICAL = 2;

	private int animMoveType;
	
	public static final int RIGHT_LOW = 0;
	public static final int RIGHT_MIDDLE = 1;
	public static final int RIGHT_HIGH = 2;

	/**
	 * 用于TScreen的OnTouch多Button事件中<br>
	 * 	默认为1, 可根据实际情况设置<br>
	 *	多个按钮重叠时取值最大的按钮
	 */
	public int right;
	
	public int Id;
	public int state;
	
	public Animation anim;
	public AnimationPlayer animPlayer;
	public int actionID_checkArea;
	public int actionID_effectAnim;
	public short[] animBox;
	
	private Image image;
	
	private boolean isBindingAnim;
	
	//控制 Touch Area
	/** touch area left. */
	public int x;
	/** touch area top. */
	public int y;
	/** touch area width. */
	public int w;
	/** touch area height. */
	public int h;

	/** effect animation player pos. */
	public int animDx;
	public int animDy;
	
	/** 动画是否跟随手指移动一起显示效果.<br> */
	private boolean isMoveTouch;
	
	//--------------------
	//for slide, moveDistance
	public int limitBoxLeft;
	public int limitBoxTop;
	public int limitBoxRight;
	public int limitBoxBottom;
	
	/** the distance moved when sliding.<br> */
	public int	distanceX;
	public int	distanceY;
	
	public static final int ACTION_STATE_DOWN = 0;
	public static final int ACTION_STATE_MOVE = 1;
	public static final int ACTION_STATE_UP = 2;
	
	public int actionState;
	
	/** the distance from the limit box's left top to the touch end point. */
	public int distanceLimitX;
	public int distanceLimitY;
	
	public int touchStartX;
	public int touchStartY;
	public int touchEndX;
	public int touchEndY;
	
	private boolean isLimitBox;
	
	/**
	 * Registers with TSystem.curScreen, which must already exist when a button is created.
	 */
	public TButton(int ID, int x, int y, int w, int h)
	{
		this.Id = ID;

		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		
		initButtonProperty();
		
		TSystem.curScreen.add(this);
	}

	/**
	 * The touch box stays 0,0,0,0 until setTouchBox, bindingImage or bindingAnim sets it.
	 */
	public TButton(int ID)
	{
		this.Id = ID;

		initButtonProperty();
		
		TSystem.curScreen.add(this);
	}
	
	private void initButtonProperty() {
		this.state = STATE_IDLE;
		
		this.right = RIGHT_MIDDLE;
		
		this.animMoveType = ANIM_MOVE_BOTH;
		this.isBindingAnim = false;
		this.isLimitBox = false;
		this.isMoveTouch = false;
	}
	
	
	public void setRight(int right)
	{
		// Clamps any int into 0..2, e.g. 7 becomes RIGHT_HIGH and -3 becomes RIGHT_LOW.
		if (right <= RIGHT_LOW) {
			this.right = RIGHT_LOW;
		}
		else if (right >= RIGHT_HIGH) {
			this.right = RIGHT_HIGH;
		}
		else {
			this.right = RIGHT_MIDDLE;
		}

	}
	
	public void setAnimMoveType(int moveType)
	{
		// Out-of-range values fall back to ANIM_MOVE_BOTH instead of being rejected.
		if (moveType >= ANIM_MOVE_BOTH && moveType <= ANIM_MOVE_VERTICAL) {
			this.animMoveType = moveType;
		}
		else {
			this.animMoveType = ANIM_MOVE_BOTH;
		}
	}
	
	
/////////////////////Begin基本方法
	
	public void clear()
	{
		this.state = STATE_IDLE;
	}

	public void destroy()
	{
		if (isBindingAnim) {
			//TODO release animation resource
			
		}
	}
	
	/**
	 * 渲染按钮触摸区
	 * @param canvas
	 * @param paint
	 */
	public void debug(Canvas canvas, Paint paint)
	{
		switch (this.state) {
		case STATE_HIDE:
			paint.setColor(Color.GRAY);
			break;
		
		case STATE_IDLE:
			paint.setColor(Color.GREEN);
			break;
			
		case STATE_PRESSED:
			paint.setColor(Color.RED);
			break;
		}

		canvas.drawRect(x, y, x + w, y + h, paint);

		paint.setColor(Color.BLUE);
		canvas.drawRect(limitBoxLeft, limitBoxTop, limitBoxRight, limitBoxBottom, paint);

		// Cleared points are 0, so the drag line is drawn only when all four coordinates are
		// positive. A touch on the 0 edge draws nothing.
		if (this.touchStartX > 0 && this.touchStartY > 0 && this.touchEndX > 0 && this.touchEndY > 0) {
			paint.setColor(Color.RED);
			canvas.drawLine(this.touchStartX, this.touchStartY, this.touchEndX, this.touchEndY, paint);
		}
	}
	
	/**
	 * Does nothing until bindingAnim has created animPlayer.
	 */
	public void setAnim(int actionID)
	{	
		if (isBindingAnim) {
			animPlayer.setAction(actionID);
			animPlayer.setPlayMode(true);
			animPlayer.play();
		}
		
	}
	
	/**
	 * Draws at the given position; animDx and animDy are not applied here.
	 */
	public void paint(Graphics g, int x, int y)
	{
		if (isBindingAnim) {
			animPlayer.draw(g, x, y, (byte) 0);
		}
	}
	
	/**
	 * 绘制绑定的图片
	 * @param g
	 */
	public void paint(Graphics g)
	{
		if (this.image != null) {
			g.drawImage(this.image, x , y, 0);
		}
	}
	
	
	/**
	 * @param srcImage 渲染原图片.<br>
	 * @param x 渲染X坐标<br>
	 * @param y 渲染Y坐标<br>
	 */
	public void bindingImage(Image srcImage, int x, int y) {
		this.image = srcImage;
		
		this.x = x;
		this.y = y;
		// The touch box takes the image size; srcImage must not be null.
		this.w = srcImage.getWidth();
		this.h = srcImage.getHeight();
	}
	
	/**
	 * 将动画跟TButton绑定在一起，便于统一管理。<br>
	 * 动画Action改变后，需要自行更新响应heightlight的touchBox。
	 */
	public void bindingAnim(Animation effect, int actionID_checkArea, int actionID_effectAnim, int dx, int dy) {
		this.anim = effect;
		this.animPlayer = new AnimationPlayer(this.anim);
		
		this.actionID_checkArea = actionID_checkArea;
		this.actionID_effectAnim = actionID_effectAnim;
	
		//get AnimationFrame, 那么若 TButton animfrome包括多个矩形区域的话<br>
        //需要自行更新 touchBox <使用updateTouchBox函数>
		this.animBox = this.anim.getAnimationFrameRect(this.actionID_checkArea, 0, (byte) 0);
		this.animDx = dx;
		this.animDy = dy;
		this.x = animBox[0] + dx;
		this.y = animBox[1] + dy;
		this.w = animBox[2];
		this.h = animBox[3];
		
		this.state = STATE_IDLE;
		
		animPlayer.setAction(this.actionID_checkArea);
		animPlayer.setPlayMode(true);
		animPlayer.play();
		
		isBindingAnim = true;
	}
	

	//---------------------------
	//for SlideTouchButton
	/**
	 * set moved touch actionAnim.<br>
	 * 是否将效果动画移动手指一起显示效果.<br>
	 * 必须先显示调用<br>
	 * 
	 * setMoveTouch(true);
	 */
	public void  setMoveTouch(boolean isMoveTouch) {
		this.isMoveTouch = isMoveTouch;
	}
	
	/**
	 * change animation rendering pos.
	 */
	public void updateAnimPosition(int x, int y) {
		switch (this.animMoveType) {
		case ANIM_MOVE_BOTH:
			this.animDx = x;
			this.animDy = y;
			break;

		case ANIM_MOVE_HORIZONTAL:
			this.animDx = x;
			break;
			
		case ANIM_MOVE_VERTICAL:
			this.animDy = y;
			break;

		default:
			this.animDx = x;
			this.animDy = y;
			break;
		}
	}
	
	/**
	 * change touchBox x,y coordinate.<br>
	 * if you want static x or y, no pass it.
	 */
	public void updateTouchBox(int x, int y) {
		// A negative value keeps the current coordinate, so the box cannot be moved to negative
		// positions here.
		if (x >= 0) {
			this.x = x;
		}
		
		if (y >= 0) {
			this.y = y;
		}
	}
//////////////////////Begin事件假设输入的x,y为相对于 active Area 的绝对坐标

	/**
	 * if the x, y out of valid Box, adjust to the valid Box-coordinate<br>
	 * 如果按钮有限定的Box,并且点击点落在所在Box之外, 那么对其进行调整坐标
	 */
	public void actionDown(int x, int y) {
		// Only a press clears the old points; move and release update the end point against this
		// start.
		this.actionClear();
		
		if (isLimitBox) {
			int[] array = checkLimitBox(x, y);
			x = array[0];
			y = array[1];
		}
		
		//userAction
		saveStartPoint(x, y);
		
		if (isBindingAnim) {
			//upadte animation state
			animPlayer.setAction(actionID_effectAnim);
			
			if (isMoveTouch) {
				updateAnimPosition(x, y);
			}
		}
	}
	
	/**
	 * if the x, y out of valid Box, adjust to the valid Box-coordinate<br>
	 * 如果按钮有限定的Box,并且点击点落在所在Box之外, 那么对其进行调整坐标
	 */
	public void actionMove(int x, int y) {
		if (isLimitBox) {
			int[] array = checkLimitBox(x, y);
			x = array[0];
			y = array[1];
		}
		
		//userAction
		saveEndPoint(x, y);
		calcMoveDistance();
		
		if (isBindingAnim) {
			
			
			if (isMoveTouch) {
				updateAnimPosition(x, y);
			}
			
		}
	}
	
	/**
	 * if the x, y out of valid Box, adjust to the valid Box-coordinate<br>
	 * 如果按钮有限定的Box,并且点击点落在所在Box之外, 那么对其进行调整坐标
	 */
	public void actionUP(int x, int y) {
		if (isLimitBox) {
			int[] array = checkLimitBox(x, y);
			x = array[0];
			y = array[1];
		}
		
		//userAction
		saveEndPoint(x, y);
		calcMoveDistance();
		
		if (isBindingAnim) {
			
			// checkArea
			animPlayer.setAction(actionID_checkArea);
			
			if (isMoveTouch) {
				updateAnimPosition(x, y);
			}
			
		}
	}
	
	/**
	 * clear the saved start and end points.
	 */
	public void actionClear() {
		clearSaveStartAndEndPoint();
		
	}
///////////////////////////////////////////////////////////////////
	private void saveStartPoint(int x, int y) {
		this.touchStartX = x;
		this.touchStartY = y;
	}
	
	private void saveEndPoint(int x, int y) {
		this.touchEndX = x;
		this.touchEndY = y;
	
	}
	
	
	private void clearSaveStartAndEndPoint() {
		this.touchStartX = 0;
		this.touchStartY = 0;
	
		this.touchEndX = 0;
		this.touchEndY = 0;
		
	}
	
	/**
	 * 更新 touchBox.<br>
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public void setTouchBox(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
	
	/**
	 * 配置 limitBox.<br>
	 * 限制 touch rect move Rect.<br>
	 */
	public void setLimitBox(int x, int y, int w, int h) {
		// Stored as edges; clamping in checkLimitBox includes both edges.
		this.limitBoxLeft = x;
		this.limitBoxRight = x + w;
		this.limitBoxTop = y;
		this.limitBoxBottom = y + h;
		
		isLimitBox = true;
	}
	
	private void calcMoveDistance() {
		this.distanceX = 0;
		this.distanceY = 0;
		
		// Example: start (10,10) and end (4,30) give distanceX 6 and distanceY 20.
		this.distanceX = Math.abs(this.touchEndX - this.touchStartX);
		this.distanceY = Math.abs(this.touchEndY - this.touchStartY);
		
		//--------
		//如果被限定在一个Box内
		if (isLimitBox) {
			// Updated only when a limit box is set; otherwise the last values remain.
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

	private int[] checkLimitBox(int x, int y) {
		int[] array = new int[2];
	
		// Example: with left 0 and right 100, x = 130 becomes 100 and x = -5 becomes 0.
		if (x < this.limitBoxLeft) {
			x = this.limitBoxLeft;
		}
		else if (x > this.limitBoxRight) {
			x = this.limitBoxRight;
		}
	
		if (y < this.limitBoxTop) {
			y = this.limitBoxTop;
		}
		else if (y > this.limitBoxBottom) {
			y = this.limitBoxBottom;
		}
		
		array[0] = x;
		array[1] = y;
		
		return array;
	}
}
