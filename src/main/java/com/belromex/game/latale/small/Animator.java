/*
 * Plays one animation of a SpriteSet2 by stepping through its point list. advance() holds each
 * point for the number of ticks given by the sprite's point Y value, then moves to the next point,
 * and draw() passes the current point index to the sprite. At the end of the list the animation
 * wraps, stops, or stays on the last point, depending on loop and pingPong.
 */
package com.belromex.game.latale.small;

/**
 * 动画的实现类
 * */
public final class Animator {

	private SpriteSet2 sprite = null;
	private int frame = 0;
	/**
	 * 动画是否正在播放
	 */
	private boolean playing = false;
	/**
	 * 动画是否循环
	 */
	boolean loop = true;
	/**
	 * 动画是否往返反复
	 */
	boolean pingPong = false;
	/**
	 * 动画是否结束
	 */
	boolean finished = false;
	/**
	 * 当前动画内的关键Frame
	 */
	private short frameTicks;
	/**
	 * 当前Frame的重复数
	 */
	private short holdTicks;

	/**
	 * 构造函数
	 * */
	public Animator(SpriteSet2 sprite) {

		// Only this constructor leaves playing false, so draw and advance do nothing until reset()
		// is called.
		this.sprite = sprite;
	}

	/**
	 * 构造函数
	 * */
	public Animator(SpriteSet2 sprite, int frame) {

		// 初始化
		this.sprite = sprite;
		this.frame = frame;
		this.loop = false;
		this.pingPong = true;
		this.finished = false;
		this.frameTicks = 0;
		this.holdTicks = 0;
		this.playing = true;
	}

	/**
	 * 构造函数
	 * @param sprite 动画集合Sprite对象
	 * @param frame 在SpriteSet中的动画id
	 * @param loop 动画是否循环
	 * @param pingpong 动画是否往返反复
	 * 
	 * */
	public Animator(SpriteSet2 sprite, int frame, boolean loop, boolean pingpong) {

		// 初始化
		this.sprite = sprite;
		this.frame = frame;
		this.loop = loop;
		this.pingPong = pingpong;
		this.finished = false;
		this.frameTicks = 0;
		this.holdTicks = 0;
		this.playing = true;
	}

	
	/**
	 * 恢复为中立状态
	 * */
	public final void reset() {

		this.finished = false;
		this.frameTicks = 0;
		this.holdTicks = 0;
		this.playing = true;
	}

	/**
	 * 把当前动画设置为给定的id
	 * */

	public final void setFrame(int frame) {

		this.frame = frame;
		this.finished = false;
		this.frameTicks = 0;
		this.holdTicks = 0;
	}

	/**
	 * 绘制当前动画帧
	 * */
	public final void draw(CanvasPainter graphics, int x, int y) {

		if (playing && sprite != null)
			sprite.draw(graphics, x, y, frame, frameTicks);
	}

	/**
	 * 推进动画一个时刻
	 * */
	public final void advance() {

		if (playing && sprite != null) {
			// 当前关键帧需要停留的次数
			int ticks = sprite.getPointY(frame, frameTicks);
			// Example: if the point's Y value is 2, holdTicks goes 0, 1, 2 over three calls and
			// the fourth call moves to the next point; a value of -1 from an out-of-range point
			// never holds.
			if (holdTicks < ticks) {
				++holdTicks;
			} 
			else {
				++frameTicks;
				int points = sprite.getPointCount(frame);
				// 到达关键点后的处理，就是开始或者停止，或者ping-pong
				if (frameTicks >= points) {
					// 循环
					if (loop) {
						frameTicks = 0;
					} 
					else // 一次性，结束
					if (!pingPong) {
						playing = false;
						finished = true;
					} 
					else // Ping-pong
					{
						// In ping-pong mode playing stays true, so the last point keeps being
						// drawn and each later advance ends up back here.
						frameTicks = (short)(points - 1);
						finished = true;
					}
				}
				holdTicks = 0;
			}
		}
	}

	/**
	 * @return 返回当前的Animation Frame id。
	 * */
	public final int getFrame() {

		return frame;
	}

	/**
	 * 释放动画， 避免引起内存泄露。
	 * */
	public final void dispose() {

		sprite.releaseAll();
		sprite = null;
	}

	/**
	 * 清除精灵集合的缓存
	 * */
	public final void update() {

		sprite.clearCache();
	}
}
