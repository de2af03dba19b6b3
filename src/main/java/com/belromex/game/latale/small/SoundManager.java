/*
 * Plays background music and sound effects through two MediaPlayers: index 0 for music and index 1
 * for effects. Game ids pass through mapBgmId or mapFxId to an internal sound index from 0 to 72.
 * getResourceId turns that index into a raw resource and records in playerIsBgm which player it
 * uses. Playback takes two calls: playBgm or playFx resets the matching player and loads the
 * resource, then playSound with that internal index prepares and starts it. initPlayers must run
 * before either call, and releasePlayers tears both players down until the next initPlayers.
 */
package com.belromex.game.latale.small;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.belromex.game.latale.R;

public final class SoundManager {
	private static MediaPlayer bgmPlayer;
	private static MediaPlayer fxPlayer;
	/**
	 * Internal index of the music last started by playSound. stopBgm, setBgmVolume and the error
	 * listener treat -1 as nothing playing.
	 */
	static int bgmId = -1;
	static int fxId = -1;
	/**
	 * Range 0.0–1.0, applied by playSound and setBgmVolume.
	 */
	public static float bgmVolume = 1.0F;
	public static float fxVolume = 1.0F;
	private static MediaPlayer[] players;
	/**
	 * Created with 73 slots by getResourceId and indexed by internal sound index; true selects
	 * player 0 and false selects player 1.
	 */
	private static boolean[] playerIsBgm;

	private static int[] channelIds = new int[6];
	private static MediaPlayer[] channelPlayers = new MediaPlayer[6];

	/**
	 * Index 0 and the silent effect slots 17–21, 23–40 and 70 return -1 but still record their
	 * player; 53 and 71 share one resource. Ids outside 0–72 match no case and return -1 without
	 * touching the array. The array is created here, so playSound does nothing until some index
	 * has been looked up.
	 */
	public static int getResourceId(int id) {
		int res = -1;

		if (playerIsBgm == null) {
			playerIsBgm = new boolean[73];
		}
		switch (id) {
		case 0:
			res = -1;
			playerIsBgm[id] = true;
			break;

		case 1:
			res = R.raw.music_menu;
			playerIsBgm[id] = true;
			break;

		case 2:
			res = R.raw.music_instant_dungeon;
			playerIsBgm[id] = true;
			break;

		case 3:
			res = R.raw.music_mountain_areas;
			playerIsBgm[id] = true;
			break;

		case 4:
			res = R.raw.music_belos;
			playerIsBgm[id] = true;
			break;

		case 5:
			res = R.raw.music_pluton_temple;
			playerIsBgm[id] = true;
			break;

		case 6:
			res = R.raw.music_channel;
			playerIsBgm[id] = true;
			break;

		case 7:
			res = R.raw.music_iris;
			playerIsBgm[id] = true;
			break;

		case 8:
			res = R.raw.music_dragon_nest;
			playerIsBgm[id] = true;
			break;

		case 9:
			res = R.raw.music_hill;
			playerIsBgm[id] = true;
			break;

		case 10:
			res = R.raw.music_elfa_city;
			playerIsBgm[id] = true;
			break;

		case 11:
			res = R.raw.music_coal;
			playerIsBgm[id] = true;
			break;

		case 12:
			res = R.raw.music_travel_hotel;
			playerIsBgm[id] = true;
			break;

		case 13:
			res = R.raw.music_dark_forest;
			playerIsBgm[id] = true;
			break;

		case 14:
			res = R.raw.music_tall_tree;
			playerIsBgm[id] = true;
			break;

		case 15:
			res = R.raw.music_dotnuri;
			playerIsBgm[id] = true;
			break;

		case 16:
			res = R.raw.music_ktuka;
			playerIsBgm[id] = true;
			break;

		case 17:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 18:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 19:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 20:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 21:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 22:
			res = R.raw.uplevel;
			playerIsBgm[id] = false;
			break;

		case 23:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 24:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 25:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 26:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 27:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 28:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 29:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 30:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 31:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 32:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 33:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 34:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 35:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 36:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 37:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 38:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 39:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 40:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 41:
			res = R.raw.boxing;
			playerIsBgm[id] = false;
			break;

		case 42:
			res = R.raw.sword;
			playerIsBgm[id] = false;
			break;

		case 43:
			res = R.raw.lance;
			playerIsBgm[id] = false;
			break;

		case 44:
			res = R.raw.skill_zhengti;
			playerIsBgm[id] = false;
			break;

		case 45:
			res = R.raw.skill_erduanti;
			playerIsBgm[id] = false;
			break;

		case 46:
			res = R.raw.skill_fanlijiao;
			playerIsBgm[id] = false;
			break;

		case 47:
			res = R.raw.skill_wuying;
			playerIsBgm[id] = false;
			break;

		case 48:
			res = R.raw.skill_baochong;
			playerIsBgm[id] = false;
			break;

		case 49:
			res = R.raw.skill_moqiwan;
			playerIsBgm[id] = false;
			break;

		case 50:
			res = R.raw.skill_julizhang;
			playerIsBgm[id] = false;
			break;

		case 51:
			res = R.raw.skill_shengwangquan;
			playerIsBgm[id] = false;
			break;

		case 52:
			res = R.raw.skill_zhengquan;
			playerIsBgm[id] = false;
			break;

		case 53:
		case 71:
			res = R.raw.skill_bengquan;
			playerIsBgm[id] = false;
			break;

		case 54:
			res = R.raw.skill_zhongyuezhan;
			playerIsBgm[id] = false;
			break;

		case 55:
			res = R.raw.skill_yinzhan;
			playerIsBgm[id] = false;
			break;

		case 56:
			res = R.raw.skill_dianren;
			playerIsBgm[id] = false;
			break;

		case 57:
			res = R.raw.skill_shunzhan;
			playerIsBgm[id] = false;
			break;

		case 58:
			res = R.raw.skill_zonghengzhan;
			playerIsBgm[id] = false;
			break;

		case 59:
			res = R.raw.skill_erduanzhan;
			playerIsBgm[id] = false;
			break;

		case 60:
			res = R.raw.skill_sandaoliu;
			playerIsBgm[id] = false;
			break;

		case 61:
			res = R.raw.skill_piaoyuezhan;
			playerIsBgm[id] = false;
			break;

		case 62:
			res = R.raw.skill_tuci;
			playerIsBgm[id] = false;
			break;

		case 63:
			res = R.raw.skill_langzhua;
			playerIsBgm[id] = false;
			break;

		case 64:
			res = R.raw.skill_zhuiyingci;
			playerIsBgm[id] = false;
			break;

		case 65:
			res = R.raw.skill_dibengci;
			playerIsBgm[id] = false;
			break;

		case 66:
			res = R.raw.skill_jifeng;
			playerIsBgm[id] = false;
			break;

		case 67:
			res = R.raw.skill_xuanfeng;
			playerIsBgm[id] = false;
			break;

		case 68:
			res = R.raw.skill_wuming;
			playerIsBgm[id] = false;
			break;

		case 69:
			res = R.raw.skill_longteng;
			playerIsBgm[id] = false;
			break;

		case 70:
			res = -1;
			playerIsBgm[id] = false;
			break;

		case 72:
			res = R.raw.skill_shuangjizhang;
			playerIsBgm[id] = false;
			break;

		}

		return res;
	}

	/**
	 * Does its work only while players is null; only player 0 gets a completion listener, and each
	 * player gets its own error listener.
	 */
	public static void initPlayers() {
		if (players == null) {
			players = new MediaPlayer[2];
			players[0] = new MediaPlayer();
			players[1] = new MediaPlayer();
			players[0].setOnCompletionListener(new BgmCompletionListener());
			players[0].setOnErrorListener(new BgmErrorListener());
			players[1].setOnErrorListener(new SfxErrorListener());
		}
	}

	/**
	 * A negative resource only prints a warning and leaves both players as they were.
	 */
	private static void prepareSound(int id) {
		int bgm = getResourceId(id);

		if (bgm < 0) {
			System.out.println(new StringBuilder().append("WARNING: No have SoundID:").append(id).toString());
		} else {
			// player 0 plays background music, player 1 plays effects
			int w = playerIsBgm[id] ? 0 : 1;
			try {
				// reset returns the player to the idle state, the only state in which
				// setDataSource is accepted, so a player that has played before can load a new
				// sound.
				players[w].reset();
				AssetFileDescriptor afd = MainActivity.instance.getResources().openRawResourceFd(bgm);
				if (afd != null) {
					// The descriptor covers the packaged file, so the offset and length select the
					// raw resource within it; MediaPlayer allows the caller to close the
					// descriptor as soon as setDataSource returns.
					players[w].setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					players[w].setAudioStreamType(AudioManager.STREAM_MUSIC);
					afd.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the same number for 1–16, the music slots of getResourceId; any other id, including
	 * 0, gives -1.
	 */
	public static int mapBgmId(int id) {
		int res = -1;

		switch (id) {
		case 1:
			res = 1;
			break;

		case 2:
			res = 2;
			break;

		case 3:
			res = 3;
			break;

		case 4:
			res = 4;
			break;

		case 5:
			res = 5;
			break;

		case 6:
			res = 6;
			break;

		case 7:
			res = 7;
			break;

		case 8:
			res = 8;
			break;

		case 9:
			res = 9;
			break;

		case 10:
			res = 10;
			break;

		case 11:
			res = 11;
			break;

		case 12:
			res = 12;
			break;

		case 13:
			res = 13;
			break;

		case 14:
			res = 14;
			break;

		case 15:
			res = 15;
			break;

		case 16:
			res = 16;
			break;

		}

		return res;
	}

	/**
	 * A sparse map from game effect ids to internal indexes 18–72; e.g. 110 maps to 71 and 111
	 * maps to 53, which getResourceId resolves to the same resource. Ids not listed return -1, so
	 * playFx prints a message and loads nothing.
	 */
	public static int mapFxId(int id) {

		int res = -1;

		switch (id) {
		case 3:
			res = 18;
			break;

		case 4:
			res = 19;
			break;

		case 5:
			res = 20;
			break;

		case 6:
			res = 21;
			break;

		case 7:
			res = 22;
			break;

		case 8:
			res = 23;
			break;

		case 9:
			res = 24;
			break;

		case 11:
			res = 25;
			break;

		case 12:
			res = 26;
			break;

		case 13:
			res = 27;
			break;

		case 20:
			res = 28;
			break;

		case 21:
			res = 29;
			break;

		case 22:
			res = 30;
			break;

		case 23:
			res = 31;
			break;

		case 24:
			res = 32;
			break;

		case 25:
			res = 33;
			break;

		case 26:
			res = 34;
			break;

		case 27:
			res = 35;
			break;

		case 28:
			res = 36;
			break;

		case 30:
			res = 37;
			break;

		case 31:
			res = 38;
			break;

		case 32:
			res = 39;
			break;

		case 33:
			res = 40;
			break;

		case 90:
			res = 41;
			break;

		case 91:
			res = 42;
			break;

		case 92:
			res = 43;
			break;

		case 101:
			res = 44;
			break;

		case 102:
			res = 45;
			break;

		case 103:
			res = 46;
			break;

		case 104:
			res = 47;
			break;

		case 105:
			res = 48;
			break;

		case 106:
			res = 49;
			break;

		case 107:
			res = 50;
			break;

		case 108:
			res = 51;
			break;

		case 109:
			res = 52;
			break;

		case 110:
			res = 71;
			break;

		case 111:
			res = 53;
			break;

		case 112:
			res = 72;
			break;

		case 201:
			res = 54;
			break;

		case 202:
			res = 55;
			break;

		case 203:
			res = 56;
			break;

		case 204:
			res = 57;
			break;

		case 205:
			res = 58;
			break;

		case 206:
			res = 59;
			break;

		case 207:
			res = 60;
			break;

		case 208:
			res = 61;
			break;

		case 210:
			res = 62;
			break;

		case 301:
			res = 63;
			break;

		case 303:
			res = 64;
			break;

		case 304:
			res = 65;
			break;

		case 305:
			res = 66;
			break;

		case 306:
			res = 67;
			break;

		case 307:
			res = 68;
			break;

		case 308:
			res = 69;
			break;

		case 310:
			res = 70;
			break;

		}

		return res;
	}

	/**
	 * Only loads the track into player 0; it starts when playSound receives the mapped index, e.g.
	 * playBgm(4) followed by playSound(4).
	 */
	public static void playBgm(int id) {

		int music = mapBgmId(id);
		if (music < 0) {
			System.out.println(new StringBuilder().append("loadBGMSound NO Sound:").append(id).toString());
		} else {
			prepareSound(music);
		}
	}

	public static void stopBgm() {
		// Does nothing until playSound has started music, or once the error listener has cleared
		// bgmId.
		if (bgmPlayer != null && bgmId != -1) {
			bgmPlayer.stop();
			bgmId = -1;
		}
	}

	public static void playFx(int id) {

		int music = mapFxId(id);
		if (music < 0) {
			System.out.println(new StringBuilder().append("loadFXSound NO Sound:").append(id).toString());
		} else {
			prepareSound(music);
		}
	}

	/**
	 * The player is stopped and then the thread pauses for 5 ms; an exception is printed, and fxId
	 * is still cleared.
	 */
	public static void stopFx() {
		if (SoundManager.fxPlayer != null && fxId != -1) {
			try {
				SoundManager.fxPlayer.stop();
				Thread.sleep(5);
			} catch (Exception e) {
				e.printStackTrace();
			}
			fxId = -1;
		}
	}

	/**
	 * Requires initPlayers to have run; afterwards playSound returns without playing until
	 * initPlayers runs again.
	 */
	public static void releasePlayers() {
		for (int i = 0; i < players.length; i++) {
			players[i].release();
			players[i] = null;
		}
		players = null;
		playerIsBgm = null;
	}

	public static void stopAll() {
		stopBgm();
		stopFx();
	}

	/**
	 * soundId is an internal index from mapBgmId or mapFxId, within 0–72, that playBgm or playFx
	 * has loaded into the matching player. Nothing happens for -1, before any getResourceId call,
	 * or after releasePlayers.
	 */
	public static void playSound(int soundId) {
		StringBuffer sb = new StringBuffer();
		sb.append("SoundID: ");
		sb.append(soundId);
		Log2.clear();

		if ((soundId != -1) && (playerIsBgm != null)) {
			if (players != null) {
				boolean isBgm = playerIsBgm[soundId];
				if ((isBgm) ? (players[0] != null) : (players[1] != null)) {
					MediaPlayer player;
					float vol;
					if (isBgm) {
						player = players[0];
						bgmPlayer = player;
						vol = SoundManager.bgmVolume;
						bgmId = soundId;
					} else {
						player = players[1];
						SoundManager.fxPlayer = player;
						vol = SoundManager.fxVolume;
						fxId = soundId;
					}
					try {
						player.setVolume(vol, vol);
						// Playback runs once; when a music track ends, player 0's completion
						// listener fires.
						player.setLooping(false);
						// prepare runs synchronously on the calling thread before start; any state
						// or I/O error is printed and swallowed.
						player.prepare();
						player.start();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					return;
				}
			}
		}
	}

	public static boolean isBgmPlaying() {
		// False until playSound has started music at least once.
		return (bgmPlayer == null) ? false : bgmPlayer.isPlaying();
	}

	/**
	 * Accepts 0–100 and stores volume / 100, e.g. 40 gives 0.4; values outside that range are
	 * ignored. The new level applies at once only while music is tracked as playing, otherwise
	 * from the next playSound.
	 */
	public static void setBgmVolume(int volume) {
		if (0 <= volume && volume <= 100) {
			bgmVolume = ((float) volume) * 0.01F;
			if (SoundManager.bgmId == -1) {
				return;
			}
			if (SoundManager.bgmPlayer == null) {
				return;
			}
			SoundManager.bgmPlayer.setVolume(SoundManager.bgmVolume,
					SoundManager.bgmVolume);
		}
	}

	public static boolean isFxPlaying() {
		return (fxPlayer == null) ? false : fxPlayer.isPlaying();
	}

	/**
	 * Same scaling and range as setBgmVolume, applied to the effects player and fxId.
	 */
	public static void setFxVolume(int volume) {
		if (0 <= volume && volume <= 100) {
			fxVolume = ((float) volume) * 0.01F;
			if (SoundManager.fxId == -1) {
				return;
			}
			if (SoundManager.fxPlayer == null) {
				return;
			}
			SoundManager.fxPlayer.setVolume(SoundManager.fxVolume,
					SoundManager.fxVolume);
		}
	}
}
