/*
 * Plays one action of an Animation over time: update counts calls against each step's delay and
 * advances the step, and draw renders the current step only while running. At the end of an
 * action, the step wraps when looping. Otherwise it stays on the last step when endStop is set, or
 * else the player stops; isEnd reports both of these outcomes. A player stays idle until play
 * runs, which only the constructors taking an action call.
 */
package com.belromex.game.latale.small;

public class AnimationPlayer {
    boolean m_bPlayLoop;
    boolean m_endStop;
    boolean m_isEnd;
    private Animation m_ani = null;
    private int m_actIdx = 0;
    private boolean m_isRuning = false;
    private short m_frameIdx;
    private short m_delayIdx;

    //构造
    public AnimationPlayer(Animation ani) {
        m_bPlayLoop = true;
        m_endStop = false;
        m_isEnd = false;
        m_ani = ani;
    }

    /**
     * One-shot setup: plays the action once and holds its last step.
     */
    public AnimationPlayer(Animation ani, int action) {
        m_bPlayLoop = true;
        m_endStop = false;
        m_isEnd = false;
        m_ani = ani;
        m_actIdx = action;
        m_bPlayLoop = false;
        m_endStop = true;
        play();
    }

    public AnimationPlayer(Animation ani, int action, boolean bLoop, boolean endStop) {
        m_bPlayLoop = true;
        m_endStop = false;
        m_isEnd = false;
        m_ani = ani;
        m_actIdx = action;
        m_bPlayLoop = bLoop;
        m_endStop = endStop;
        play();
    }

    //设置动画
    public void setAnimation(Animation ani) {
        // Stopping here means play must be called again before anything is drawn with the new
        // animation.
        stop();
        m_ani = ani;
    }

    //设置重复
    public void setPlayMode(boolean bLoop) {
        m_bPlayLoop = bLoop;
    }

    //设置结束停止
    public void setEndStop(boolean endStop) {
        m_endStop = endStop;
    }

    //设置动作
    public void setAction(int idx) {
        setAction(idx, true);
    }

    //设置动作
    public void setAction(int idx, boolean force) {
        // With force false, re-selecting the current action keeps its progress; any other call
        // restarts at step 0.
        if (!force && m_actIdx == idx) {
            return;
        }

        m_actIdx = idx;
        isBegin();
    }

    public void play() {
        isBegin();
        m_isRuning = true;
    }

    public void stop() {
        m_isRuning = false;
        // Leaves m_isEnd as it was; only isBegin clears it.
        m_frameIdx = m_delayIdx = 0;
    }


    public void draw(Graphics g, int x, int y, byte transform) {
        if (!m_isRuning) {
            return;
        }

        if (m_ani != null) {
            m_ani.drawFrame(g, x, y, m_actIdx, m_frameIdx, transform);
        }
    }

    public void update() {
        if (!m_isRuning) {
            return;
        }
        // 无动画数据传入
        if (m_ani == null) {
            return;
        }
        // A step is shown for delay + 1 updates: with delay 2, the first two calls raise the
        // counter to 2 and the third advances. An invalid step gives -1, so it advances on every
        // call.
        int delay = m_ani.getFrameDelay(m_actIdx, m_frameIdx);
        // 等待下一帧
        if (m_delayIdx < delay) {
            m_delayIdx++;
            return;
        }
        // 切换为下一帧
        m_frameIdx++;
        // 超过帧总长度时按播放模式处理
        int frameLength = m_ani.getActionFrameNum(m_actIdx);
        // With endStop set, the player keeps running and every later update clamps back to the
        // last step.
        if (m_frameIdx >= frameLength) {
            if (m_bPlayLoop) {
                m_frameIdx = 0;
            } else if (m_endStop) {
                m_frameIdx = (short) (frameLength - 1);
                m_isEnd = true;
            } else {
                m_isRuning = false;
                m_isEnd = true;
            }
        }
        m_delayIdx = 0;
    }

    /**
     * 返回动画对象
     **/
    public Animation getAnimation() {
        return m_ani;
    }

    /**
     * 返回当前动作
     **/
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
     * Destroys the Animation's images, so any other player sharing the same Animation loses them
     * as well.
     */
    public void destroy() {
        m_ani.destroy();
        m_ani = null;
    }

    //清理前半部分
    public void clearCache() {
        m_ani.clearCache();
    }
}
