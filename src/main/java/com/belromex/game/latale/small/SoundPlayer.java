/*
 * Plays game music and sound effects, and starts vibration, through static calls to Sound and
 * DeviceManager. The current music, the current effect, a queued effect and a pending vibration
 * are kept in static fields shared by every caller. Sound_setNextSound and Sound_setNextVibrate
 * only record requests. Sound_NextSoundPlay later plays the queued effect, restarts the music when
 * the m_nEffCount countdown reaches zero, and vibrates only on a call where no sound was started.
 * Playback is gated by m_nVolume and by cGame.m_nOption, where index 0 is music and index 1 is
 * effects.
 */
package com.belromex.game.latale.small;

public class SoundPlayer {
    
	/**
	 * 移除所有声音
	 */
	static void Sound_Stop()
	{
		Sound.stop();
	}
	
	/**
	 * 停止背景声音
	 */
	static void Sound_StopBGM()
	{
		Sound.stopMusic(); 
	}
	
	/**
	 * 停止前景声音
	 */
	static void Sound_StopFX()
	{
		Sound.stopSFX();	
	}

	/**
	 * Music id last passed to Sound_BGM with a valid resource, or -1 after Sound_new; Sound_BGM
	 * compares against it to skip reloading.
	 */
	static int m_nPlayBGM;
	static int m_nPlaySnd;
	/**
	 * Countdown that Sound_NextSoundPlay decrements once per call while positive; when it reaches
	 * zero, the music in m_nPlayBGM is started again.
	 */
	static int m_nEffCount;
	/**
	 * Queued effect id, where -1 means nothing is queued; Sound_NextSoundPlay plays it once and
	 * resets it.
	 */
	static int m_nNextSnd = -1;
	static int m_nVolume;
	static boolean m_bEffectLoop;

	static int m_nNextVibrate;
	static int m_nVibCount;
	
	void Sound_new()
	{
		// Although Sound_new is an instance method, it resets the static fields, so the reset
		// applies to every caller.
		m_nNextSnd = -1;
		m_nPlayBGM = -1;	
		m_nPlaySnd = -1; 
		m_nEffCount = 0; 
		m_nVolume = 0; 
		m_bEffectLoop = false;   
	}
	
        /**
         * 免除声音相关资源
         */
	static void Sound_Release()
	{
		
		Sound_Stop(); 
		
		Sound.release();
	}
	
	/**
	 * 加载背景音乐
	 * @param nSound
	 */
	public static void Sound_LoadBGM( int nSound )
	{
		Sound.loadBGMSound(nSound);
	}

      /**
       * 加载音效
       * @param nSound
       */
	public static void Sound_LoadFX( int nSound )
	{
		Sound.loadFXSound(nSound);
	}
	
	/**
	 * 播放背景音乐
	 * @param nSound
	 */
	public static void Sound_BGM( int nSound )
	{ 
		
		// If the music id has no resource, nothing happens and m_nPlayBGM keeps its old value.
		if (Sound.getSoundResourceID(Sound.getSoundBGMID(nSound)) != -1) {
				Sound_StopBGM();
				
			
				// The current music is stopped either way, but the id is loaded again only when it
				// differs from the last one.
				if(m_nPlayBGM != nSound)
				{
					Sound_LoadBGM( nSound ); 
				}
			
				// The id is recorded before the volume and option check, so it is remembered even
				// while music is muted and can be restarted later by Sound_NextSoundPlay.
				m_nPlayBGM = nSound;
				
				if(m_nVolume == 0 ||  cGame.m_nOption[0] == 0) 
					return;
 
				Sound.changeMusicVolume( m_nVolume );
				Sound.play(Sound.getSoundBGMID(nSound) , false );
		}
		
	} 

	/**
	 * 播放音效
	 * @param nSound
	 */
	public static void Sound_FX( int nSound )
	{
		if (m_nVolume == 0 || cGame.m_nOption[1] == 0)
			return;
		
		if (Sound.getSoundResourceID(Sound.getSoundSFXID(nSound)) != -1) {
			// A new id stops the running effect and loads the new one. A repeat of the same id is
			// dropped while that effect is still playing.
			if(m_nPlaySnd != nSound)
			{ 
				Sound_StopFX();
				Sound_LoadFX(nSound);
	 
				m_nPlaySnd = nSound;
			}
			else 
			{
				/** 如果声音没有播放完毕，就不开始播放.声音播放完才能播放 */
				if(Sound.isSFXPlaying())
					return ;
				
				Sound_StopFX(); 
			}
	 
			Sound.changeSFXVolume( m_nVolume );
			Sound.play(Sound.getSoundSFXID(nSound) , false );
		}
		 
	}
		  
	
	/**
	 * 设置要播放的下一个声音
	 * @param nNextSnd
	 */
	public static void Sound_setNextSound( int nNextSnd )
	{
		// 升级音效待播放时不被覆盖
		if (m_nVolume != 0 && cGame.m_nOption[1] != 0
				&& m_nNextSnd != SOUND_LEVELUP
				&& (cGame.s_hero.nState != 6
						|| cGame.s_hero.nAni >= 154
					|| (nNextSnd >= 101
							&& cGame.s_hero.nFrame <= 0)
						))
		{
			// Accepted only when volume and effects are on, no level-up effect is already waiting,
			// and the hero state is not 6, unless nAni is at least 154 or the id is 101 or more
			// with nFrame at or below zero.
			m_nNextSnd = nNextSnd;
			m_bEffectLoop = false;
		}
	}

	/**
	 * 设置循环播放
	 * @param bLoop
	 */
	public static void Sound_setNextSoundLoop( boolean bLoop)
	{
		// Call this after Sound_setNextSound, because an accepted request sets the loop flag back
		// to false.
		m_bEffectLoop = bLoop;
	}

	/**
	 * 设置播放音量
	 * @param nVolume
	 */
	public static void Sound_setVolume (int nVolume)
	{
		// A volume of zero also makes Sound_BGM and Sound_FX return without playing.
		m_nVolume = nVolume;

		Sound.changeMusicVolume( m_nVolume );
		Sound.changeSFXVolume( m_nVolume );
	}

	/**
	 * 振动,nLevel振动强度，nTimeOut持续时间
	 * 
	 * @param nLevel
	 * @param nTimeOut
	 */
	public static void Sound_Vibrate(int nLevel, int nTimeOut)
	{
	    // nLevel is not passed on; only the duration reaches the device.
	    DeviceManager.setVibrator(nTimeOut);
	}

	/**
	 * 下次播放类型
	 * @param nNextVibrate
	 */
	public static void Sound_setNextVibrate (int nNextVibrate)
	{
		m_nNextVibrate = nNextVibrate;
		// Two calls are allowed: a call that starts a sound uses up one attempt without vibrating,
		// and after two such calls the request is dropped.
		m_nVibCount = 2;
	}

	/**
	 * 播放下一个声音
	 */
	public static void Sound_NextSoundPlay ()
	{
		// 振动时间列表
		int []nTimeOut = new int[]{ 200, 150, 110,80};
		boolean bPlay = false;
		
		if (m_nNextSnd >= 0)
		{
			// 并不是背景音乐，设置了下次播放声音
			Sound_FX(m_nNextSnd);
			m_nNextSnd = -1;
			bPlay = true;
		}
		
		// The countdown is only touched while positive, so zero means no music restart is pending.
		if (m_nEffCount > 0 && --m_nEffCount == 0)
		{
			if(cGame.CEffectScreen_nType != 200){   //屏幕效果类型为200时，推迟恢复背景音乐
				Sound_BGM(m_nPlayBGM);
 				bPlay = true;
			} else{
				// While screen effect type 200 is active, the count goes back to 1, so the restart
				// is tried again on the next call.
				m_nEffCount++;
			}
		}

		if(m_nVibCount>=0)
		{
			if(--m_nVibCount >=0)
			{
					if(bPlay==false)
					{
						// Converts the type to an index into nTimeOut; for example, VIBRATE_TYPE_2
						// becomes index 1, which is 150 ms.
						m_nNextVibrate--;
						 Sound_Vibrate(100, nTimeOut[m_nNextVibrate]);
						 m_nVibCount = -1;
					}
			}
		}
		 
	}
	
	public static final int MAX_SOUND = 20		;
	public static final int BGM_SOUND = 10		;
	
	public static final int SOUND_ATTACK =      0		;//攻击声
	public static final int SOUND_JUMP	=        1	;//跳跃
	public static final int SOUND_LAND	=        2	;//着地
	public static final int SOUND_MOBDEAD	=    3	;//怪物死亡
	public static final int SOUND_DIG	=        4	;//采集
	public static final int SOUND_SELECT	=    5	;//选择
	public static final int SOUND_PORTION	=    6	;//使用药水
	/**
	 * While this id waits in m_nNextSnd, Sound_setNextSound refuses to replace it.
	 */
	public static final int SOUND_LEVELUP	=    7	;//升级
	public static final int SOUND_STORE	=        8	;//商店买卖物品
	public static final int SOUND_BOXOPEN	=    9	;//开宝箱
	public static final int SOUND_DAMAGE1	=    10	;//主角受伤
	public static final int SOUND_DAMAGE2	=    11	;//主角受伤
	public static final int SOUND_DAMAGE3	=    12	;//主角受伤
	public static final int SOUND_WEAR	=     20		;//装备
	public static final int SOUND_ERROR	=     21		;//错误
	public static final int SOUND_SPRING	=    22		;//弹簧
	public static final int SOUND_DEAD	=       23		;//角色死亡
	public static final int SOUND_INCHANT	=    24		;
	public static final int SOUND_QUEST_RECEIVE= 25		;//接受任务
	public static final int SOUND_MENUSELECT	= 26		;//选择物品
	public static final int SOUND_PORTAL	=   27		;//传送门
	public static final int SOUND_QUEST_COMPLETE= 28	;//完成任务

	public static final int VIBRATE_DELAY_LONG = 200;
	public static final int VIBRATE_DELAY_MEDIUM = 100;
	public static final int VIBRATE_DELAY_SHORT = 50;
	public static final int VIBRATE_LEVEL_STRONG = 100;
	public static final int VIBRATE_LEVEL_WEAK = 50;
	/**
	 * Types 1 to 4 select the 200, 150, 110 and 80 ms durations in Sound_NextSoundPlay.
	 */
	public static final int VIBRATE_TYPE_1 = 1;
	public static final int VIBRATE_TYPE_2 = 2;
	public static final int VIBRATE_TYPE_3 = 3;
	public static final int VIBRATE_TYPE_4 = 4;

}
