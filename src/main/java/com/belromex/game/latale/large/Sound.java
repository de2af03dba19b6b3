/*
 * Plays the game's background music and sound effects through two Android MediaPlayer channels,
 * one for music and one for effects, all held in static state. Script sound numbers are turned
 * into internal sound IDs, and each ID is turned into a raw resource. The call that resolves a
 * resource also records whether the ID is music, and that record decides the channel. The needed
 * order is initSound, then a load call that resets the channel and attaches the resource, then
 * play, which prepares and starts it. A separate six-slot pool can also create one MediaPlayer per
 * sound ID.
 */
package com.belromex.game.latale.large;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.belromex.game.latale.R;

public class Sound
{
	/**
	 * Holds the two channels, indexed by SOUND_PLAYER_MUSIC and SOUND_PLAYER_SFX. It stays null
	 * until initSound runs and is set back to null by release.
	 */
	private static MediaPlayer[]		player		= null;
	/**
	 * Holds a music-or-effect flag for each internal ID, sized SOUND_ID_MAX. It is allocated
	 * lazily, and a flag is written only when getSoundResourceID sees that ID. An ID never
	 * resolved reads false and is treated as an effect.
	 */
	private static boolean[]			isMusicSound = null;

	private static final int PLAYER_POOL_MAX = 6;
	/**
	 * Sound IDs and their players sit at the same index, with the newest entry at index 0. Until a
	 * slot is filled it holds ID 0 with a null player, so a pool lookup for ID 0 matches an empty
	 * slot.
	 */
	private static int[]				soundIDPool	= new int[PLAYER_POOL_MAX];
	private static MediaPlayer[]		playerPool	= new MediaPlayer[PLAYER_POOL_MAX];
	
	/**
	 * Set to the ID that play last sent to the music channel and reset to -1 by stop, by release
	 * and by the music error listener. The stop, pause and volume calls check it before touching
	 * the player.
	 */
	static int curMusicSoundID = -1;
	private static int curSFXSoundID = -1;
	/**
	 * These are set by play to the matching channel. Until play runs they are null, so the stop,
	 * pause and playing checks do nothing or return false.
	 */
	private static MediaPlayer musicPlayer;
	private static MediaPlayer SFXPlayer;

	private static final float MAX_VOLUME = 100f;
	private static final float MIN_VOLUME = 0f ;
	/**
	 * Scales the 0 to 100 volume range to MediaPlayer's 0.0 to 1.0 gain range, so 40 becomes 0.4.
	 */
	private static final float VOLUME_OFFSET = 0.01f;

	/**
	 * Both gains start at full volume. They are read by play and rewritten by the change volume
	 * calls.
	 */
	public static float musicVolume = 1f;
	public static float sfxVolume = 1f;

	public static final int	SOUND_ID_NULL			= -1;

	public static final int	MUSIC_ID_BG0					= 0;
	public static final int	MUSIC_ID_MAINMENU_BG1			= 1;
	public static final int	MUSIC_ID_BG2					= 2;
	public static final int	MUSIC_ID_BG3					= 3;
	public static final int	MUSIC_ID_BG4					= 4;
	public static final int	MUSIC_ID_BG5					= 5;
	public static final int	MUSIC_ID_BG6					= 6;
	public static final int	MUSIC_ID_BG7					= 7;
	public static final int	MUSIC_ID_GAME_BG8	= 8;
	public static final int	MUSIC_ID_BG9		= 9;
	public static final int	MUSIC_ID_BG10		= 10;
	public static final int	MUSIC_ID_BG11		= 11;
	public static final int	MUSIC_ID_BG12			= 12;
	public static final int	MUSIC_ID_BG13	= 13;
	public static final int	MUSIC_ID_BG14			= 14;
	public static final int	MUSIC_ID_BG15= 15;
	public static final int	MUSIC_ID_BG16= 16;

	public static final int	SFX_ID_TURN_ON			= 17;			// 开机
	public static final int SFX_ID_SFX003 = 18;
	public static final int SFX_ID_SFX004 = 19;
	public static final int SFX_ID_SFX005 = 20;
	public static final int SFX_ID_SFX006 = 21;
	public static final int SFX_ID_SFX007_LEVEL_UP = 22;
	public static final int	SFX_ID_SFX008		= 23;
	public static final int SFX_ID_SFX009 = 24;
	public static final int SFX_ID_SFX011 = 25;
	public static final int SFX_ID_SFX012 = 26;
	public static final int SFX_ID_SFX013 = 27;
	public static final int SFX_ID_SFX020 = 28;
	public static final int SFX_ID_SFX021 = 29;
	public static final int SFX_ID_SFX022 = 30;
	public static final int SFX_ID_SFX023 = 31;
	public static final int SFX_ID_SFX024 = 32;
	public static final int SFX_ID_SFX025 = 33;
	public static final int SFX_ID_SFX026 = 34;
	public static final int SFX_ID_SFX027 = 35;
	public static final int SFX_ID_SFX028 = 36;
	public static final int SFX_ID_SFX030 = 37;
	public static final int SFX_ID_SFX031 = 38;
	public static final int SFX_ID_SFX032 = 39;
	public static final int SFX_ID_SFX033 = 40;
	public static final int SFX_ID_SFX090_BOXING = 41;
	public static final int SFX_ID_SFX091_SWORD = 42;
	public static final int SFX_ID_SFX092_LANCE = 43;
	public static final int SFX_ID_SFX101 = 44;
	public static final int SFX_ID_SFX102 = 45;
	public static final int SFX_ID_SFX103 = 46;
	public static final int SFX_ID_SFX104 = 47;
	public static final int SFX_ID_SFX105 = 48;
	public static final int SFX_ID_SFX106 = 49;
	public static final int SFX_ID_SFX107 = 50;
	public static final int SFX_ID_SFX108 = 51;
	public static final int SFX_ID_SFX109 = 52;
	public static final int SFX_ID_SFX110 = 71;
	public static final int SFX_ID_SFX111 = 53;
	public static final int SFX_ID_SFX112 = 72;
	public static final int SFX_ID_SFX201 = 54;
	public static final int SFX_ID_SFX202 = 55;
	public static final int SFX_ID_SFX203 = 56;
	public static final int SFX_ID_SFX204 = 57;
	public static final int SFX_ID_SFX205 = 58;
	public static final int SFX_ID_SFX206 = 59;
	public static final int SFX_ID_SFX207 = 60;
	public static final int SFX_ID_SFX208 = 61;
	public static final int SFX_ID_SFX210 = 62;
	public static final int SFX_ID_SFX301 = 63;
	public static final int SFX_ID_SFX303 = 64;
	public static final int SFX_ID_SFX304 = 65;
	public static final int SFX_ID_SFX305 = 66;
	public static final int SFX_ID_SFX306 = 67;
	public static final int SFX_ID_SFX307 = 68;
	public static final int SFX_ID_SFX308 = 69;
	public static final int SFX_ID_SFX310 = 70;

	/**
	 * The highest ID is SFX_ID_SFX112 at 72, not the last constant listed, so the flag array gets
	 * 73 entries covering IDs 0 to 72.
	 */
	public static final int SOUND_ID_MAX = SFX_ID_SFX112 + 1;

	public static final int	SOUND_PLAYER_MUSIC	= 0;
	public static final int	SOUND_PLAYER_SFX	= 1;
	public static final int	SOUND_PLAYER_MAX	= 2;

	/**
	 * Creates the two channels once; later calls do nothing while the array exists. After release
	 * it can rebuild them.
	 */
	public static void initSound()
	{
		if (player == null)
		{
			player = new MediaPlayer[SOUND_PLAYER_MAX];
			player[SOUND_PLAYER_MUSIC] = new MediaPlayer();
			player[SOUND_PLAYER_SFX] = new MediaPlayer();

			// When a music track finishes, this sets a counter in SoundPlayer to 150.
			player[SOUND_PLAYER_MUSIC].setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

				@Override
				public void onCompletion(MediaPlayer mp) {
					SoundPlayer.m_nEffCount = 150;
				}
				
			});
			// Returning true marks the error as handled, so MediaPlayer does not go on to call the
			// completion listener. Clearing the current ID makes later stop, pause and volume
			// calls skip this channel.
			player[SOUND_PLAYER_MUSIC].setOnErrorListener(new MediaPlayer.OnErrorListener(){
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Debug.debug("MediaPlayer BG ERROR : " + what);
					SoundPlayer.m_nPlayBGM = -1;
					curMusicSoundID = -1;
					return true;
				}
				
			});
			player[SOUND_PLAYER_SFX].setOnErrorListener(new MediaPlayer.OnErrorListener(){
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Debug.debug("MediaPlayer SFX ERROR : " + what);
				SoundPlayer.m_nPlaySnd = -1;
				curSFXSoundID = -1;
				return true;
			}
				
			});
		}
	}

	/**
	 * Returns the pooled player for the ID on a hit. On a miss it creates one through pushIndex. A
	 * hit does not move its entry forward, so players leave the pool in the order they were
	 * created, not by last use.
	 */
	private static MediaPlayer getPlayer(int soundID)
	{
		int poolIndex = -1;
		boolean isInPool = false;
		for (int i = 0; i < PLAYER_POOL_MAX; ++i)
		{
			if (soundID == soundIDPool[i])
			{
				poolIndex = i;
				isInPool = true;
				break;
			}
		}

		return isInPool?  playerPool[poolIndex] : pushIndex(soundID);
	}

	/**
	 * Evicts the last slot, shifts the other five entries up by one and puts the new player at
	 * index 0. With IDs [a,b,c,d,e,f], pushing g stops f's player and leaves [g,a,b,c,d,e]. The
	 * new slot's player may be null if creation failed.
	 */
	private static MediaPlayer pushIndex(int soundID)
	{
		soundIDPool[PLAYER_POOL_MAX - 1] = -1;
		if (playerPool[PLAYER_POOL_MAX - 1] != null)
		{
			playerPool[PLAYER_POOL_MAX - 1].stop();
		}
		playerPool[PLAYER_POOL_MAX - 1] = null;

		for (int i = PLAYER_POOL_MAX - 2; i >= 0; --i)
		{
			soundIDPool[i + 1] = soundIDPool[i];
			playerPool[i + 1] = playerPool[i];
		}

		soundIDPool[0] = soundID;
		playerPool[0] = createPlayer(soundID);

		return playerPool[0];
	}
	
	/**
	 * MediaPlayer.create returns an already prepared player, unlike the load path, which only
	 * attaches a data source. This returns null both when the ID has no resource and when creation
	 * fails.
	 */
	public static MediaPlayer createPlayer(int soundID)
	{
		int rID = getSoundResourceID(soundID);

		MediaPlayer tempPlayer = null;

		if (rID < 0)
		{
			System.out.println("WARNING: No have SoundID:" + soundID);
		}
		else
		{
			try
			{
				tempPlayer = MediaPlayer.create(MainActivity.instance, rID);
			}
			catch (Exception e)
			{
				System.out.println("" + e.toString());
			}

			if (tempPlayer == null)
			{
				System.out.println("ERROR: creating player is null!");
			}

		}

		return tempPlayer;
	}

	/**
	 * Returns the raw resource for an internal ID, or -1. As a side effect it records the ID's
	 * music flag, which isMusicPlayer and play later read. Some listed IDs get a flag but no
	 * resource, such as MUSIC_ID_BG0, SFX_ID_TURN_ON, the SFX003 to SFX033 range except SFX007 and
	 * SFX310, so they return -1. An ID outside the switch returns -1 and leaves its flag
	 * untouched.
	 */
	public static int getSoundResourceID(int soundID)
	{
		int resouceID = -1;

		if (isMusicSound == null)
		{
			isMusicSound = new boolean[SOUND_ID_MAX];
		}

		switch (soundID)
		{
			case MUSIC_ID_BG0:
				isMusicSound[soundID] = true;
				break;
			case MUSIC_ID_MAINMENU_BG1:
				resouceID = R.raw.music_menu;
				isMusicSound[soundID] = true;
				break;
			case MUSIC_ID_BG2:
				resouceID = R.raw.music_instant_dungeon;
				isMusicSound[soundID] = true;
				break;
			case MUSIC_ID_BG3:
				resouceID = R.raw.music_mountain_areas;
				isMusicSound[soundID] = true;
				break;
			case MUSIC_ID_BG4:
				resouceID = R.raw.music_belos;
				isMusicSound[soundID] = true;
				break;
			case MUSIC_ID_BG5:
				resouceID = R.raw.music_pluton_temple;
				isMusicSound[soundID] = true;
				break;
			case MUSIC_ID_BG6:
				resouceID = R.raw.music_channel;
				isMusicSound[soundID] = true;
				break;
			case MUSIC_ID_BG7:
				resouceID = R.raw.music_iris;
				isMusicSound[soundID] = true;
				break;
			case MUSIC_ID_GAME_BG8:
				resouceID = R.raw.music_dragon_nest;
				isMusicSound[soundID] = true;
				break;
			case MUSIC_ID_BG9:
				resouceID = R.raw.music_hill;
				isMusicSound[soundID] = true;
				break;
			case MUSIC_ID_BG10:
				resouceID = R.raw.music_elfa_city;
				isMusicSound[soundID] = true;
				break;
			case MUSIC_ID_BG11:
				resouceID = R.raw.music_coal;
				isMusicSound[soundID] = true;
				break;
			case MUSIC_ID_BG12:
				resouceID = R.raw.music_travel_hotel;
				isMusicSound[soundID] = true;
				break;
			case MUSIC_ID_BG13:
				resouceID = R.raw.music_dark_forest;
				isMusicSound[soundID] = true;
				break;
			case MUSIC_ID_BG14:
				resouceID = R.raw.music_tall_tree;
				isMusicSound[soundID] = true;
				break;
			case MUSIC_ID_BG15:
				resouceID = R.raw.music_dotnuri;
				isMusicSound[soundID] = true;
				break;
			case MUSIC_ID_BG16:
				resouceID = R.raw.music_ktuka;
				isMusicSound[soundID] = true;
				break;
			case SFX_ID_TURN_ON			:			// 开机
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX003:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX004:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX005:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX006:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX007_LEVEL_UP:
				resouceID = R.raw.uplevel;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX008:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX009:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX011:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX012:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX013:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX020:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX021:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX022:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX023:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX024:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX025:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX026:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX027:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX028:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX030:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX031:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX032:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX033:
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX090_BOXING:
				resouceID = R.raw.boxing;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX091_SWORD:
				resouceID = R.raw.sword;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX092_LANCE:
				resouceID = R.raw.lance;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX101:
				resouceID = R.raw.skill_zhengti;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX102:
				resouceID = R.raw.skill_erduanti;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX103:
				resouceID = R.raw.skill_fanlijiao;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX104:
				resouceID = R.raw.skill_wuying;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX105:
				resouceID = R.raw.skill_baochong;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX106:
				resouceID = R.raw.skill_moqiwan;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX107:
				resouceID = R.raw.skill_julizhang;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX108:
				resouceID = R.raw.skill_shengwangquan;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX109:
				resouceID = R.raw.skill_zhengquan;
				isMusicSound[soundID] = false;
				break;
			// SFX_ID_SFX110 (71) and SFX_ID_SFX111 (53) resolve to the same resource.
			case SFX_ID_SFX110:
				resouceID = R.raw.skill_bengquan;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX111:
				resouceID = R.raw.skill_bengquan;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX112:
				resouceID = R.raw.skill_shuangjizhang;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX201:
				resouceID = R.raw.skill_zhongyuezhan;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX202:
				resouceID = R.raw.skill_yinzhan;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX203:
				resouceID = R.raw.skill_dianren;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX204:
				resouceID = R.raw.skill_shunzhan;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX205:
				resouceID = R.raw.skill_zonghengzhan;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX206:
				resouceID = R.raw.skill_erduanzhan;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX207:
				resouceID = R.raw.skill_sandaoliu;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX208:
				resouceID = R.raw.skill_piaoyuezhan;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX210:
				resouceID = R.raw.skill_tuci;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX301:
				resouceID = R.raw.skill_langzhua;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX303:
				resouceID = R.raw.skill_zhuiyingci;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX304:
				resouceID = R.raw.skill_dibengci;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX305:
				resouceID = R.raw.skill_jifeng;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX306:
				resouceID = R.raw.skill_xuanfeng;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX307:
				resouceID = R.raw.skill_wuming;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX308:
				resouceID = R.raw.skill_longteng;
				isMusicSound[soundID] = false;
				break;
			case SFX_ID_SFX310:
				isMusicSound[soundID] = false;
				break;
		}

		return resouceID;
	}

	/**
	 * Maps a script background number to an internal music ID. Numbers 1 to 16 map to the equal
	 * ID, while 0 and anything else give -1.
	 */
	public static int getSoundBGMID(int nSound)
	{
		int soundBGMid = -1;
		switch (nSound)
		{
		case 1:
			soundBGMid = MUSIC_ID_MAINMENU_BG1;
			break;
		case 2:
			soundBGMid = MUSIC_ID_BG2;
			break;
		case 3:
			soundBGMid = MUSIC_ID_BG3;
			break;
		case 4:
			soundBGMid = MUSIC_ID_BG4;
			break;
		case 5:
			soundBGMid = MUSIC_ID_BG5;
			break;
		case 6:
			soundBGMid = MUSIC_ID_BG6;
			break;
		case 7:
			soundBGMid = MUSIC_ID_BG7;
			break;
		case 8:
			soundBGMid = MUSIC_ID_GAME_BG8;
			break;
		case 9:
			soundBGMid = MUSIC_ID_BG9;
			break;
		case 10:
			soundBGMid = MUSIC_ID_BG10;
			break;
		case 11:
			soundBGMid = MUSIC_ID_BG11;
			break;
		case 12:
			soundBGMid = MUSIC_ID_BG12;
			break;
		case 13:
			soundBGMid = MUSIC_ID_BG13;
			break;
		case 14:
			soundBGMid = MUSIC_ID_BG14;
			break;
		case 15:
			soundBGMid = MUSIC_ID_BG15;
			break;
		case 16:
			soundBGMid = MUSIC_ID_BG16;
			break;
		}
		return soundBGMid;
	}

	/**
	 * Maps a script effect number to an internal ID, so 110 gives 71 and 201 gives 54. Numbers
	 * with no case, such as 1, 10 or 209, give -1.
	 */
	public static int getSoundSFXID(int nSound)
	{
		int soundFXID = -1;
		switch (nSound)
		{
		case 3:
			soundFXID = SFX_ID_SFX003;
			break;
		case 4:
			soundFXID = SFX_ID_SFX004;
			break;
		case 5:
			soundFXID = SFX_ID_SFX005;
			break;
		case 6:
			soundFXID = SFX_ID_SFX006;
			break;
		case 7:
			soundFXID = SFX_ID_SFX007_LEVEL_UP;
			break;
		case 8:
			soundFXID = SFX_ID_SFX008;
			break;
		case 9:
			soundFXID = SFX_ID_SFX009;
			break;
		case 11:
			soundFXID = SFX_ID_SFX011;
			break;
		case 12:
			soundFXID = SFX_ID_SFX012;
			break;
		case 13:
			soundFXID = SFX_ID_SFX013;
			break;
		case 20:
			soundFXID = SFX_ID_SFX020;
			break;
		case 21:
			soundFXID = SFX_ID_SFX021;
			break;
		case 22:
			soundFXID = SFX_ID_SFX022;
			break;
		case 23:
			soundFXID = SFX_ID_SFX023;
			break;
		case 24:
			soundFXID = SFX_ID_SFX024;
			break;
		case 25:
			soundFXID = SFX_ID_SFX025;
			break;
		case 26:
			soundFXID = SFX_ID_SFX026;
			break;
		case 27:
			soundFXID = SFX_ID_SFX027;
			break;
		case 28:
			soundFXID = SFX_ID_SFX028;
			break;
		case 30:
			soundFXID = SFX_ID_SFX030;
			break;
		case 31:
			soundFXID = SFX_ID_SFX031;
			break;
		case 32:
			soundFXID = SFX_ID_SFX032;
			break;
		case 33:
			soundFXID = SFX_ID_SFX033;
			break;
		case 90:
			soundFXID = SFX_ID_SFX090_BOXING;
			break;
		case 91:
			soundFXID = SFX_ID_SFX091_SWORD;
			break;
		case 92:
			soundFXID = SFX_ID_SFX092_LANCE;
			break;
		case 101:
			soundFXID = SFX_ID_SFX101;
			break;
		case 102:
			soundFXID = SFX_ID_SFX102;
			break;
		case 103:
			soundFXID = SFX_ID_SFX103;
			break;
		case 104:
			soundFXID = SFX_ID_SFX104;
			break;
		case 105:
			soundFXID = SFX_ID_SFX105;
			break;
		case 106:
			soundFXID = SFX_ID_SFX106;
			break;
		case 107:
			soundFXID = SFX_ID_SFX107;
			break;
		case 108:
			soundFXID = SFX_ID_SFX108;
			break;
		case 109:
			soundFXID = SFX_ID_SFX109;
			break;
		case 110:
			soundFXID = SFX_ID_SFX110;
			break;
		case 111:
			soundFXID = SFX_ID_SFX111;
			break;
		case 112:
			soundFXID = SFX_ID_SFX112;
			break;
		case 201:
			soundFXID = SFX_ID_SFX201;
			break;
		case 202:
			soundFXID = SFX_ID_SFX202;
			break;
		case 203:
			soundFXID = SFX_ID_SFX203;
			break;
		case 204:
			soundFXID = SFX_ID_SFX204;
			break;
		case 205:
			soundFXID = SFX_ID_SFX205;
			break;
		case 206:
			soundFXID = SFX_ID_SFX206;
			break;
		case 207:
			soundFXID = SFX_ID_SFX207;
			break;
		case 208:
			soundFXID = SFX_ID_SFX208;
			break;
		case 210:
			soundFXID = SFX_ID_SFX210;
			break;
		case 301:
			soundFXID = SFX_ID_SFX301;
			break;
		case 303:
			soundFXID = SFX_ID_SFX303;
			break;
		case 304:
			soundFXID = SFX_ID_SFX304;
			break;
		case 305:
			soundFXID = SFX_ID_SFX305;
			break;
		case 306:
			soundFXID = SFX_ID_SFX306;
			break;
		case 307:
			soundFXID = SFX_ID_SFX307;
			break;
		case 308:
			soundFXID = SFX_ID_SFX308;
			break;
		case 310:
			soundFXID = SFX_ID_SFX310;
			break;
		}
		return soundFXID;
	}

	/**
	 * Resolving first both checks that a resource exists and writes the music flag that the
	 * channel choice below reads. It does not prepare the player; play does that.
	 */
	public static void loadSound(int soundID)
	{
		int rID = getSoundResourceID(soundID);
		if (rID < 0)
		{
			System.out.println("WARNING: No have SoundID:" + soundID);

		}
		else
		{
			int playerChannel = SOUND_PLAYER_SFX;
			if (isMusicPlayer(soundID))
			{
				playerChannel = SOUND_PLAYER_MUSIC;
			}
			
			try
			{
				// Resetting returns the channel to the idle state, so any track playing on it
				// stops. This also makes setDataSource legal again after an earlier load. If
				// initSound has not run, the null array throws here and the catch only prints it.
				player[playerChannel].reset();

				// The raw resource is read through its descriptor's offset and length. The player
				// keeps its own reference to the data, so closing the descriptor afterwards is
				// allowed. If the descriptor is null, the channel stays idle and the prepare in
				// play fails.
				AssetFileDescriptor afd = MainActivity.instance.getResources().openRawResourceFd(rID);
				if (afd != null)
				{
					player[playerChannel].setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					player[playerChannel].setAudioStreamType(AudioManager.STREAM_MUSIC);
					afd.close();
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads script background number nSound. Unknown numbers are only logged, so the channel keeps
	 * its previous data source.
	 */
	public static void loadBGMSound( int nSound )
	{
		int soundBGMID = getSoundBGMID(nSound);
		if (soundBGMID < 0)
		{
			System.out.println("loadBGMSound NO Sound:" + nSound);

		}
		else
		{
			loadSound(soundBGMID);
		}
	}

	public static void loadFXSound( int nSound )
	{
		int soundFXID = getSoundSFXID(nSound);
		if (soundFXID < 0)
		{
			System.out.println("loadFXSound NO Sound:" + nSound);

		}
		else
		{
			loadSound(soundFXID);
		}
	}

	/**
	 * Reads the flag written by getSoundResourceID. It throws if the flags were never allocated or
	 * were cleared by release, and for IDs outside 0 to 72.
	 */
	public static boolean isMusicPlayer(int soundID) {
		return isMusicSound[soundID];
	}

	/**
	 * Plays whatever the last load attached to the channel chosen by the ID's flag; the ID itself
	 * only picks the channel and the gain. The current ID is recorded before prepare, so it stays
	 * set even if prepare or start fails.
	 */
	public static void play(int soundID, boolean loop)
	{
		Debug.debug("SoundID: " + soundID);
		if (soundID == SOUND_ID_NULL)
			return;

		// After release the flags and channels are null, so play quietly does nothing until
		// initSound and a load run again.
		if (isMusicSound == null || player == null)
			return;

		if ( isMusicPlayer(soundID) )
		{
			if (player[SOUND_PLAYER_MUSIC] == null )
				return;
		}
		else
		{
			if (player[SOUND_PLAYER_SFX] == null)
				return;
		}

		MediaPlayer tPlayer = null;
		// Effects use sfxVolume by default, and the music branch swaps in musicVolume.
		float tVolume = sfxVolume;
		if ( isMusicPlayer(soundID) )
		{
			musicPlayer = player[SOUND_PLAYER_MUSIC];
			curMusicSoundID = soundID;
			tPlayer = musicPlayer;
			tVolume = musicVolume;
		}
		else
		{
			SFXPlayer= player[SOUND_PLAYER_SFX];
			curSFXSoundID = soundID;
			tPlayer = SFXPlayer;
		}

		try 
		{
			tPlayer.setVolume(tVolume, tVolume);
			tPlayer.setLooping(loop);
			// prepare is synchronous and is only valid from the initialized or stopped state.
			// Playing the same channel again after it has started or completed needs a fresh load
			// or a stop first; otherwise the exception is caught and printed.
			tPlayer.prepare();

			tPlayer.start();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * Stops only when a music ID is current, then clears it, so a second call does nothing. A
	 * stopped channel can be prepared and started again by play without reloading.
	 */
	public static void stopMusic() {
		if (musicPlayer != null && curMusicSoundID != -1)
		{
			musicPlayer.stop();
			curMusicSoundID = -1;
		}
	}
	
	public static void stopSFX() {
		if (SFXPlayer != null && curSFXSoundID != -1)
		{
			try {
				SFXPlayer.stop();
				// A short pause after stopping the effect, inside the same try so its interruption
				// is caught too.
				Thread.sleep(5);
			} catch (Exception e) {
				e.printStackTrace();
			}
			curSFXSoundID = -1;
		}
	}
	
	public static void stop() {
		stopMusic();
		stopSFX();
	}
	
	/**
	 * Pausing keeps the current ID, so volume changes still reach a paused channel and start can
	 * resume it.
	 */
	public static void pauseMusic() {
		if ( curMusicSoundID != SOUND_ID_NULL && musicPlayer != null && musicPlayer != null)
		{
			musicPlayer.pause();
		}
	}
	
	public static void pauseSFX() {
		if ( curSFXSoundID != SOUND_ID_NULL && SFXPlayer != null && SFXPlayer != null)
		{
			SFXPlayer.pause();
		}
	}
	
	/**
	 * The argument is not read. Both channels are paused.
	 */
	public static void pause(int soundId) {
		pauseMusic();
		pauseSFX();
	}
	
	/**
	 * Accepts 0 to 100 and ignores anything outside that range. For example, 75 stores 0.75. The
	 * new gain reaches the player right away only while a music ID is current; otherwise play
	 * applies it next time.
	 */
	public static void changeMusicVolume(int volume) {
		if ( (MIN_VOLUME <= volume) && (volume <= MAX_VOLUME) )
		{
			// set current volume
			musicVolume = volume * VOLUME_OFFSET;
			// change music volume
			if (curMusicSoundID != SOUND_ID_NULL && musicPlayer != null)
			{
				musicPlayer.setVolume(musicVolume, musicVolume);
			}			
		}
	}
	
	public static void changeSFXVolume(int volume) {
		if ( (MIN_VOLUME <= volume) && (volume <= MAX_VOLUME) )
		{
			// set current volume
			sfxVolume = volume * VOLUME_OFFSET;
			// change sfx volume
			if (curSFXSoundID != SOUND_ID_NULL && SFXPlayer != null)
			{
				SFXPlayer.setVolume(sfxVolume, sfxVolume);
			}			
		}
	}
	
	/**
	 * Applies the same 0 to 100 level to both music and effects.
	 */
	public static void changeVolume(int volume) {
		changeMusicVolume(volume);
		changeSFXVolume(volume);
	}

	/**
	 * Needs initSound to have run, because it reads the channel array's length. It frees both
	 * native players and clears the flags and current IDs, so later play calls return early until
	 * initSound and a load run again. Pooled players are not touched here.
	 */
	public static void release()
	{
		for(int i=0; i<player.length; i++) {
			player[i].release();
			player[i] = null;
		}
		
		player = null;
		isMusicSound = null;
		musicPlayer = null;
		SFXPlayer = null;
		curMusicSoundID = SOUND_ID_NULL;
		curSFXSoundID = SOUND_ID_NULL;
	}

	public static void changeSystemVolume()
	{
		AudioManager localAudioManager = (AudioManager)MainActivity.instance.getSystemService(Context.AUDIO_SERVICE);

		// Sets the system music stream to fixed index 2 with no flags, so no volume UI is shown.
		localAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);

	}

	/**
	 * This returns false before the first play and after release, because the music alias is null
	 * then.
	 */
	public static boolean isMusicPlaying() {
		if (musicPlayer == null)
		{
			return false;
		}
		return musicPlayer.isPlaying();
	}
	
	public static boolean isSFXPlaying() {
		if (SFXPlayer == null)
		{
			return false;
		}
		return SFXPlayer.isPlaying();
	}
}
