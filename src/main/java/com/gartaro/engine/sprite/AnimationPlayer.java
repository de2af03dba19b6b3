/*
 * Steps through one action of an Animation over repeated update calls and draws its current frame.
 * update counts ticks against each frame's delay and then advances, looping, holding the last
 * frame or stopping at the end depending on the mode flags. draw and update do nothing until play
 * is called.
 */
package com.gartaro.engine.sprite;

import com.gartaro.engine.grapics2d.Graphics;

public class AnimationPlayer
{
	////////////////Animation Player////////////////
	private Animation m_ani = null;
	private int m_actIdx = 0;
	private boolean m_isRuning = false;
	private short m_frameIdx;
	private short m_delayIdx;
	boolean m_bPlayLoop = true;
	
	boolean m_endStop = false;
	boolean m_isEnd = false;
	public AnimationPlayer(Animation ani)
	{
		m_ani = ani;
	}
	
	public void setAnimation(Animation ani)
	{
		stop();
		m_ani = ani;
	}
	
	////设置动画播放模式
	public void setPlayMode(boolean loop)
	{
		m_bPlayLoop = loop; //是否循环播放
	}
	
	public void setEndStop(boolean endStop)
	{
		m_endStop = endStop;   //播放完后停在最后一帧
	}
	
	/**
	 * The frame and delay counters are not reset here.
	 */
	public void setAction(int actionIdx)
	{
		m_actIdx = actionIdx;
	}
	
	public void play()
	{
		m_isRuning = true;
	}
	
	public void stop()
	{
		m_isRuning = false;
		m_frameIdx = 0;
		m_delayIdx = 0;
	}
	
	//Draw function
	public void draw(Graphics g, int x, int y, byte drawMode)
	{
		if (m_isRuning && m_ani != null)
		{
			m_ani.drawFrame(g, x, y, m_actIdx, m_frameIdx, drawMode);
		}
	}
	
	/**
	 * A frame stays for delay+1 calls: with delay 2, m_delayIdx counts 0, 1, 2 and the frame
	 * advances on the third call; an invalid index yields delay -1 and advances at once.
	 */
	public void update()
	{
		if (m_isRuning && m_ani != null)
		{
			int delay = m_ani.getFrameDelay(m_actIdx, m_frameIdx);
			
			if (m_delayIdx < delay)
			{
				m_delayIdx++;
			}
			else
			{
				m_frameIdx++;
				int frameLength = m_ani.getActionFrameNum(m_actIdx);
				if (m_frameIdx >= frameLength)
				{
					if(m_bPlayLoop) 
					{
						m_frameIdx = 0;
					}
					else 
					{
						if (m_endStop)
						{
							m_frameIdx = (short)(frameLength-1);  //停在最后一帧
							m_isEnd = true;
						}
						else
						{
							// The frame index is left past the end; isBegin or stop resets it.
							m_isRuning = false;  //播放完停
							m_isEnd = true;
						}
					}
				}
				m_delayIdx = 0;
			}
		}
	}
	
	public Animation getAnimation()
	{
		return m_ani;
	}
	
	public int getActionIdx()
	{
		return m_actIdx;
	}
	
	public boolean isRunning()
	{
		return m_isRuning;
	}
	
	/**
	 * Rewinds to frame 0 and clears the end flag without changing the running state.
	 */
	public void isBegin()
	{
		m_isEnd = false;
		m_frameIdx = 0;
		m_delayIdx = 0;
	}
	
	public boolean isEnd()
	{
		return m_isEnd;
	}
	
	
	
	public void release()
	{
		if (m_ani != null)
		{
			m_ani.release();
			m_ani = null;
		}
	}
}
