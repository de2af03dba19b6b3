/*
 * Plays one action of an Animation: update advances a delay counter and the frame position, and
 * draw renders the current frame. Each frame is held for its delay plus one update calls, so a
 * delay of 2 shows it for three updates. At the action's end it wraps when looping, holds the last
 * frame when m_endStop is set, or else stops running; both non-looping cases set m_isEnd. Nothing
 * is drawn or advanced until play sets the running flag.
 */
package com.belromex.game.latale.large;

public class AnimationPlayer {

	private Animation m_ani = null;

	private int m_actIdx = 0;

	private short m_frameIdx, m_delayIdx;
	private boolean m_isRuning = false;

	boolean m_bPlayLoop = true;
	boolean m_endStop = false;

	boolean m_isEnd = false;

	public AnimationPlayer(Animation ani) {
		m_ani = ani;
	}

	/**
	 * Starts at once, playing the action one time and holding its last frame.
	 */
	public AnimationPlayer(Animation ani, int action) {
		m_ani = ani;
		m_actIdx = action;
		m_bPlayLoop = false;
		m_endStop = true;
		play();
	}

	public AnimationPlayer(Animation ani, int action, boolean bLoop,
			boolean endStop) {
		m_ani = ani;
		m_actIdx = action;
		m_bPlayLoop = bLoop;
		m_endStop = endStop;
		play();
	}

	public void setAnimation(Animation ani) {
		stop();

		m_ani = ani;
	}

	public void setPlayMode(boolean bLoop) {
		m_bPlayLoop = bLoop;
	}

	public void setEndStop(boolean endStop) {
		m_endStop = endStop;
	}

	public void setAction(int idx) {
		setAction(idx, true);
	}

	/**
	 * With force false and the same action, the current position is kept.
	 */
	public void setAction(int idx, boolean force) {
		if (force || m_actIdx != idx) {
			m_actIdx = idx;
			isBegin();
		}
	}

	public void play() {
		isBegin();
		m_isRuning = true;
	}

	/**
	 * Leaves m_isEnd as it was; play must be called to run again.
	 */
	public void stop() {
		m_isRuning = false;

		m_delayIdx = m_frameIdx = 0;
	}

	public void draw(Graphics g, int x, int y, byte drawMode) {
		if (m_isRuning && m_ani != null) {
			m_ani.drawFrame(g, x, y, m_actIdx, m_frameIdx, drawMode);
		}
	}

	public void update() {
		if (m_isRuning && m_ani != null) {
			int delay = m_ani.getFrameDelay(m_actIdx, m_frameIdx);

			if (m_delayIdx < delay) {
				m_delayIdx++;
			} else {
				m_frameIdx++;
				int frameLength = m_ani.getActionFrameNum(m_actIdx);
				if (m_frameIdx >= frameLength) {
					if (m_bPlayLoop) {
						m_frameIdx = 0;
					} else {
						if (m_endStop) {
							m_frameIdx = (short) (frameLength - 1);
							m_isEnd = true;
						} else {
							m_isRuning = false;
							m_isEnd = true;
						}
					}
				}

				m_delayIdx = 0;
			}
		}
	}

	public Animation getAnimation() {
		return m_ani;
	}

	public int getActionIdx() {
		return m_actIdx;
	}

	public boolean isRunning() {
		return m_isRuning;
	}

	public void isBegin() {
		m_isEnd = false;
		m_frameIdx = m_delayIdx = 0;
	}

	public boolean isEnd() {
		return m_isEnd;
	}

	/**
	 * Destroys the shared Animation itself, so other players holding it lose its images.
	 */
	public void destroy() {
		m_ani.destroy();
		m_ani = null;
	}

	public void clearCache() {
		m_ani.clearCache();
	}

}
