/*
 * Plays music, sound effects and vibration through the static Sound and DeviceManager calls, with
 * all state held in static fields shared by every caller. Sound_setNextSound and
 * Sound_setNextVibrate only queue a request, and each call to Sound_NextSoundPlay acts on it. That
 * call plays a queued effect, counts down m_nEffCount to restart the remembered music, and fires a
 * queued vibration only on a call that played nothing. Volume zero, or a zero in the matching
 * cGame.m_nOption slot, silences playback.
 */
package com.belromex.game.latale.large;

public class SoundPlayer {
	static int m_nVolume;
	static int m_nPlayBGM;
	static int m_nPlaySnd;
	static int m_nEffCount;
	static boolean m_bEffectLoop;
	/**
	 * Holds the single queued effect id; -1 means nothing is queued.
	 */
	static int m_nNextSnd = -1;
	static int m_nNextVibrate;
	static int m_nVibCount;
	public static final int BGM_SOUND = 10;
	public static final int SOUND_ATTACK = 0;
	public static final int SOUND_JUMP = 1;
	public static final int SOUND_LAND = 2;
	public static final int SOUND_MOBDEAD = 3;
	public static final int SOUND_DIG = 4;
	public static final int SOUND_SELECT = 5;
	public static final int SOUND_PORTION = 6;
	public static final int SOUND_LEVELUP = 7;
	public static final int SOUND_STORE = 8;
	public static final int SOUND_BOXOPEN = 9;
	public static final int SOUND_DAMAGE1 = 10;
	public static final int SOUND_DAMAGE2 = 11;
	public static final int SOUND_DAMAGE3 = 12;
	public static final int SOUND_WEAR = 20;
	public static final int SOUND_ERROR = 21;
	public static final int SOUND_SPRING = 22;
	public static final int SOUND_DEAD = 23;
	public static final int SOUND_INCHANT = 24;
	public static final int SOUND_QUEST_RECEIVE = 25;
	public static final int SOUND_MENUSELECT = 26;
	public static final int SOUND_PORTAL = 27;
	public static final int SOUND_QUEST_COMPLETE = 28;
	public static final int MAX_SOUND = 20;
	public static final int VIBRATE_DELAY_LONG = 200;
	public static final int VIBRATE_DELAY_MEDIUM = 100;
	public static final int VIBRATE_DELAY_SHORT = 50;
	public static final int VIBRATE_LEVEL_STRONG = 100;
	public static final int VIBRATE_LEVEL_WEAK = 50;
	public static final int VIBRATE_TYPE_1 = 1;
	public static final int VIBRATE_TYPE_2 = 2;
	public static final int VIBRATE_TYPE_3 = 3;
	public static final int VIBRATE_TYPE_4 = 4;

	static void Sound_Stop() {
		Sound.stop();
	}

	static void Sound_StopBGM() {
		Sound.stopMusic();
	}

	static void Sound_StopFX() {
		Sound.stopSFX();
	}

	void Sound_new()
	{
		// Setting m_nPlayBGM to -1 makes the first Sound_BGM call always load its track.
		m_nVolume = 0;
		m_nPlayBGM = -1;
		m_nPlaySnd = -1;
		m_nEffCount = 0;
		m_bEffectLoop = false;
	}

	static void Sound_Release() {
		Sound_Stop();
		Sound.release();
	}

	public static void Sound_LoadBGM(int nSound) {
		Sound.loadBGMSound(nSound);
	}

	public static void Sound_LoadFX(int nSound) {
		Sound.loadFXSound(nSound);
	}

	public static void Sound_BGM(int nSound) {
		if (Sound.getSoundResourceID(Sound.getSoundBGMID(nSound)) == -1)
			return;
		Sound_StopBGM();

		if (m_nPlayBGM != nSound)
			Sound_LoadBGM(nSound);
		// The track id is kept even when volume or option 0 blocks playback, so the m_nEffCount
		// countdown can restart it later.
		m_nPlayBGM = nSound;
		if ((m_nVolume != 0) && (cGame.m_nOption[0] != 0)) {
			Sound.changeMusicVolume(m_nVolume);
			Sound.play(Sound.getSoundBGMID(nSound), false);
		}
	}

	public static void Sound_FX(int nSound) {
		if ((m_nVolume == 0) || (cGame.m_nOption[1] == 0)) {
			return;
		}
		if (Sound.getSoundResourceID(Sound.getSoundSFXID(nSound)) == -1)
			return;
		// A different effect is stopped and loaded. The same effect still playing is left alone
		// rather than restarted over itself.
		if (m_nPlaySnd != nSound) {
			Sound_StopFX();
			Sound_LoadFX(nSound);

			m_nPlaySnd = nSound;
		} else {
			if (Sound.isSFXPlaying()) {
				return;
			}
			Sound_StopFX();
		}

		Sound.changeSFXVolume(m_nVolume);
		Sound.play(Sound.getSoundSFXID(nSound), m_bEffectLoop);
	}

	public static void Sound_setNextSound(int nSnd) {
		if ((m_nVolume == 0) || (cGame.m_nOption[1] == 0))
			return;
		// While SOUND_LEVELUP (7) is queued, no later request replaces it.
		if (m_nNextSnd == 7) {
			return;
		}

		// In hero state 6 with nAni below 154, ids under 101 are dropped, and ids from 101 up are
		// kept only on frame 0.
		if ((cGame.s_hero.nState == 6) && (cGame.s_hero.nAni < 154)
				&& ((nSnd < 101) || (cGame.s_hero.nFrame > 0))) {
			return;
		}
		m_nNextSnd = nSnd;
		// Clears looping, so Sound_setNextSoundLoop must be called after this to make the queued
		// effect loop.
		m_bEffectLoop = false;
	}

	public static void Sound_setNextSoundLoop(boolean loop) {
		m_bEffectLoop = loop;
	}

	public static void Sound_setVolume(int nVolume) {
		m_nVolume = nVolume;
		Sound.changeMusicVolume(m_nVolume);
		Sound.changeSFXVolume(m_nVolume);
	}

	public static void Sound_Vibrate(int level, int time) {
		DeviceManager.setVibrator(time);
	}

	public static void Sound_setNextVibrate(int type) {
		m_nNextVibrate = type;
		// Count 2 allows up to two Sound_NextSoundPlay calls for the vibration to find one that
		// played nothing.
		m_nVibCount = 2;
	}

	public static void Sound_NextSoundPlay() {
		int delay[] = { 200, 150, 110, 80 };
		boolean played = false;
		if (m_nNextSnd >= 0) {
			Sound_FX(m_nNextSnd);
			m_nNextSnd = -1;
			played = true;
		}
		// Effect type 200 puts the count back to 1, so the music restart is retried on the next
		// call.
		if ((m_nEffCount > 0) && (--m_nEffCount == 0)) {
			if (cGame.CEffectScreen_nType != 200) {
				Sound_BGM(m_nPlayBGM);
				played = true;
			} else {
				++m_nEffCount;
			}
		}
		if ((m_nVibCount < 0) || (--m_nVibCount < 0) || (played == true))
			return;
		// Type becomes a delay index: type 1 vibrates 200, type 4 vibrates 80.
		--m_nNextVibrate;
		Sound_Vibrate(VIBRATE_LEVEL_STRONG, delay[m_nNextVibrate]);
		m_nVibCount = -1;
	}
}
