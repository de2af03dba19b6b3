/*
 * Plays the game's background music and sound effects through two Android MediaPlayer channels,
 * one for music and one for effects, using integer sound IDs that map to raw resources. The order
 * the code needs is: initSound creates the channels; getSoundBGMID or getSoundSFXID turns a game
 * sound number into a sound ID; loadSound resets the matching channel and attaches the raw
 * resource; play then prepares and starts it. All state is static and shared, including the
 * channel array, the music flag table that is filled while resources are resolved, the current
 * sound IDs and the two volumes. A fixed pool of separately created players, keyed by sound ID,
 * sits alongside the channels.
 */
package com.belromex.game.latale.small;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.belromex.game.latale.R;

public class Sound {
	/**
	 * Indexes into the player array; play and loadSound pick one of these channels from the
	 * sound's music flag.
	 */
	public static final int SOUND_PLAYER_MUSIC = 0;
	public static final int SOUND_PLAYER_SFX   = 1;
	
	/**
	 * Music sound IDs run from 0 to 16, and each equals the game BGM number that getSoundBGMID
	 * maps to it.
	 */
	public static final int MUSIC_ID_BG0 			    = 0;
	public static final int MUSIC_ID_MAINMENU_BG1 		= 1;
	public static final int MUSIC_ID_BG2 			    = 2;
	public static final int MUSIC_ID_BG3 			    = 3;
	public static final int MUSIC_ID_BG4 			    = 4;
	public static final int MUSIC_ID_BG5 			    = 5;
	public static final int MUSIC_ID_BG6 			    = 6;
	public static final int MUSIC_ID_BG7 			    = 7;
	public static final int MUSIC_ID_GAME_BG8  			= 8;
	public static final int MUSIC_ID_BG9 			    = 9;
	public static final int MUSIC_ID_BG10 			    = 10;
	public static final int MUSIC_ID_BG11 			    = 11;
	public static final int MUSIC_ID_BG12 			    = 12;
	public static final int MUSIC_ID_BG13 			    = 13;
	public static final int MUSIC_ID_BG14 			    = 14;
	public static final int MUSIC_ID_BG15 			    = 15;
	public static final int MUSIC_ID_BG16 			    = 16;

	/**
	 * Effect sound IDs fill 17 to 72 and are not in the numeric order of their names, for example
	 * SFX110 is 71 while SFX111 is 53.
	 */
	public static final int SFX_ID_TURN_ON 		=17;
	public static final int SFX_ID_SFX003 		=18;
	public static final int SFX_ID_SFX004 		=19;
	public static final int SFX_ID_SFX005 		=20;
	public static final int SFX_ID_SFX006 		=21;
	public static final int SFX_ID_SFX007_LEVEL_UP = 22;
	public static final int SFX_ID_SFX008 		=23;
	public static final int SFX_ID_SFX009 		=24;
	public static final int SFX_ID_SFX011 		=25;
	public static final int SFX_ID_SFX012 		=26;
	public static final int SFX_ID_SFX013 		= 27;
	public static final int SFX_ID_SFX020		= 28;
	public static final int SFX_ID_SFX021     	= 29;
	public static final int SFX_ID_SFX022     	= 30;
	public static final int SFX_ID_SFX023     	= 31;
	public static final int SFX_ID_SFX024     	= 32;
	public static final int SFX_ID_SFX025     	= 33;
	public static final int SFX_ID_SFX026       = 34;
	public static final int SFX_ID_SFX027     	= 35;
	public static final int SFX_ID_SFX028     	= 36;
	public static final int SFX_ID_SFX030		= 37;
	public static final int SFX_ID_SFX031       = 38;
	public static final int SFX_ID_SFX032       = 39;
	public static final int SFX_ID_SFX033       = 40;
	public static final int SFX_ID_SFX090_BOXING= 41;
	public static final int SFX_ID_SFX091_SWORD = 42;
	public static final int SFX_ID_SFX092_LANCE = 43;
	public static final int SFX_ID_SFX101       = 44;
	public static final int SFX_ID_SFX102       = 45;
	public static final int SFX_ID_SFX103       = 46;
	public static final int SFX_ID_SFX104       = 47;
	public static final int SFX_ID_SFX105       = 48;
	public static final int SFX_ID_SFX106       = 49;
	public static final int SFX_ID_SFX107       = 50;
	public static final int SFX_ID_SFX108       = 51;
	public static final int SFX_ID_SFX109       = 52;
	public static final int SFX_ID_SFX110       = 71;
	public static final int SFX_ID_SFX111       = 53;
	public static final int SFX_ID_SFX112       = 72;
	public static final int SFX_ID_SFX201       = 54;
	public static final int SFX_ID_SFX202       = 55;
	public static final int SFX_ID_SFX203       = 56;
	public static final int SFX_ID_SFX204       = 57;
	public static final int SFX_ID_SFX205       = 58;
	public static final int SFX_ID_SFX206       = 59;
	public static final int SFX_ID_SFX207       = 60;
	public static final int SFX_ID_SFX208       = 61;
	public static final int SFX_ID_SFX210       = 62;
	public static final int SFX_ID_SFX301       = 63;
	public static final int SFX_ID_SFX303       = 64;
	public static final int SFX_ID_SFX304 		= 65;
	public static final int SFX_ID_SFX305 = 66;
	public static final int SFX_ID_SFX306 		= 67;
	public static final int SFX_ID_SFX307       = 68;
	public static final int SFX_ID_SFX308       = 69;
	public static final int SFX_ID_SFX310       = 70;



	/**
	 * Marks "no current sound"; play returns at once for it, and stop, pause and volume changes
	 * skip a channel whose current ID equals it.
	 */
	public static final int SOUND_ID_NULL = -1;
	
	/**
	 * Length of the isMusicSound table, so every sound ID that gets flagged must lie in 0 to 72.
	 */
	public static final int SOUND_ID_MAX = 73;	
	
	/**
	 * Per-ID channel flag, written only as a side effect of getSoundResourceID and read by
	 * isMusicPlayer, so an ID must be resolved before play can route it.
	 */
	private static boolean[] isMusicSound;	
	private static MediaPlayer[] player;
	/**
	 * Set only by play, so before the first music play the stop, pause, volume and isMusicPlaying
	 * calls find null and do nothing or return false.
	 */
	private static MediaPlayer musicPlayer;
	private static MediaPlayer SFXPlayer;
	/**
	 * Set by play; reset to -1 by stopMusic, the music error listener and release, which makes a
	 * second stop a no-op.
	 */
	static int curMusicSoundID=SOUND_ID_NULL;
	private static int curSFXSoundID=SOUND_ID_NULL;
	public static final int SOUND_PLAYER_MAX = 2;
	
	/**
	 * Creates the two channel players and their listeners; it must run before loadSound or play,
	 * which index the player array directly.
	 */
	public static void initSound(){
		// Repeated calls do nothing until release sets the array back to null.
		if (player == null){
			player = new MediaPlayer[SOUND_PLAYER_MAX];
			player[SOUND_PLAYER_MUSIC] = new MediaPlayer();
			player[SOUND_PLAYER_SFX] = new MediaPlayer();

			player[SOUND_PLAYER_MUSIC].setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Fires only when a non-looping music track reaches its end, because a looping
					// MediaPlayer does not report completion.
					SoundPlayer.m_nEffCount = 150;
				}
			});
			player[SOUND_PLAYER_MUSIC].setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer paramMediaPlayer, int what,
						int extra)
				{
					// Returning true tells MediaPlayer the error is handled, so the completion
					// listener is not also called; clearing the IDs makes stop, pause and volume
					// skip this channel.
					Debug.debug("MediaPlayer BG ERROR : " + what);
					SoundPlayer.m_nPlayBGM = -1;
					curMusicSoundID = -1;
					return true;
				}
			});
			player[SOUND_PLAYER_SFX].setOnErrorListener(new MediaPlayer.OnErrorListener() {  
				@Override  
				public boolean onError(MediaPlayer paramMediaPlayer, int what, int extra) 
				{  
					// Same handling as the music channel: the effect ID is cleared so later stop
					// and pause calls skip the failed player.
					Debug.debug("MediaPlayer SFX ERROR : " + what);
					SoundPlayer.m_nPlaySnd = -1;
					curSFXSoundID = -1;
					return true;
				}
			});

		}
	}
	
	/**
	 * The pool keeps up to six players created by createPlayer, each paired with the sound ID at
	 * the same index in soundIDPool.
	 */
	private static final int PLAYER_POOL_MAX = 6;
	private static int[] soundIDPool = new int[PLAYER_POOL_MAX];
	private static MediaPlayer[] playerPool = new MediaPlayer[PLAYER_POOL_MAX];

	// Returns the pooled player for this sound, creating and pooling one if absent
	private static MediaPlayer getPlayer(int soundID)
	{
		// A linear search over the pool; a hit returns that player without moving it, so eviction
		// follows insertion order and not last use.
		int poolIndex = -1;
		boolean isInPool = false;
		for (int i = 0; i < PLAYER_POOL_MAX; i++){
			if (soundID == soundIDPool[i]){
				poolIndex = i;
				isInPool = true;
				break;
			}
		}
		return isInPool ? playerPool[poolIndex] : pushIndex(soundID);
	}

	/**
	 * Inserts a new player at the front, dropping the last slot. For example, pool IDs
	 * [a,b,c,d,e,f] plus g becomes [g,a,b,c,d,e], and f's player is stopped.
	 */
	private static MediaPlayer pushIndex(int soundID)
	{
		soundIDPool[PLAYER_POOL_MAX-1] = -1;
		
		if (playerPool[PLAYER_POOL_MAX-1] != null){
			// The evicted player is stopped before its reference is dropped.
			playerPool[PLAYER_POOL_MAX-1].stop();
		}
		playerPool[PLAYER_POOL_MAX-1] = null;
		
		// Copies from the back towards the front so that each entry moves one slot down before its
		// own slot is overwritten.
		for (int i = PLAYER_POOL_MAX-2; i >= 0; i--){
			soundIDPool[i+1] = soundIDPool[i];
			playerPool[i+1] = playerPool[i];
		}
		
		soundIDPool[0] = soundID;
		
		// If creation fails this stores null under the ID, and later getPlayer calls for that ID
		// return that null from the pool.
		playerPool[0] = createPlayer(soundID);
		
		return playerPool[0];
	}

	/**
	 * MediaPlayer.create returns a player that is already prepared, or null on failure, so callers
	 * get null for an unknown ID, a creation error or a thrown exception.
	 */
	public static MediaPlayer createPlayer(int soundID) {
		int rID = getSoundResourceID(soundID);
		MediaPlayer tempPlayer = null;
		
		if (rID < 0) {
			System.out.println("WARNING: No have SoundID:" + soundID);
		}else {
			try {
				// Uses the activity's static instance as the Context, so it must exist before any
				// player is created.
				tempPlayer = MediaPlayer.create(MainActivity.instance, rID);
			} catch (Exception e) {
				System.out.println("" + e.toString());
			}
			
			if (tempPlayer == null){
				System.out.println("ERROR: creating player is null!");
			}
		}
		return tempPlayer;
	}

	/**
	 * Returns the raw resource for a sound ID, or -1, and records whether that ID belongs on the
	 * music channel. Some IDs, such as MUSIC_ID_BG0, SFX_ID_TURN_ON and SFX_ID_SFX310, return -1
	 * but still get their flag set.
	 */
	public static int getSoundResourceID(int soundID){
		int resouceID = -1;
		// Allocated on first use with all entries false; after release nulls it, the next call
		// starts a fresh table.
		if (isMusicSound == null){
			isMusicSound = new boolean[SOUND_ID_MAX];
		}
		
		switch (soundID) {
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
		case SFX_ID_TURN_ON:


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
		// Unknown IDs, including -1 and anything from 73 up, fall here, leave the table untouched
		// and return -1.
		default:
			break;
		}
		
		return resouceID;
	}
	/**
	 * Maps a game BGM number to its music sound ID. For example, 8 gives MUSIC_ID_GAME_BG8, which
	 * is also 8, while 0, 17 or any other number gives -1.
	 */
	public static  int getSoundBGMID(int nSound){
		int soundBGMid=-1;
		switch (nSound) {
			case 1:
				soundBGMid = Sound.MUSIC_ID_MAINMENU_BG1;
				break;
			case 2:
				soundBGMid = Sound.MUSIC_ID_BG2;
				break;
			case 3:
				soundBGMid = Sound.MUSIC_ID_BG3;
				break;
			case 4:
				soundBGMid = Sound.MUSIC_ID_BG4;
				break;
			case 5:
				soundBGMid = Sound.MUSIC_ID_BG5;
				break;
			case 6:
				soundBGMid = Sound.MUSIC_ID_BG6;
				break;
			case 7:
				soundBGMid = Sound.MUSIC_ID_BG7;
				break;
			case 8:
				soundBGMid = Sound.MUSIC_ID_GAME_BG8;
				break;
			case 9:
				soundBGMid = Sound.MUSIC_ID_BG9;
				break;
			case 10:
				soundBGMid = Sound.MUSIC_ID_BG10;
				break;
			case 11:
				soundBGMid=Sound.MUSIC_ID_BG11;
				break;
			case 12:
				soundBGMid=Sound.MUSIC_ID_BG12;
				break;
			case 13:
				soundBGMid=Sound.MUSIC_ID_BG13;
				break;
			case 14:
				soundBGMid=Sound.MUSIC_ID_BG14;
				break;
			case 15:
				soundBGMid=Sound.MUSIC_ID_BG15;
				break;
			case 16:
				soundBGMid=Sound.MUSIC_ID_BG16;
				break;
		}
		return soundBGMid;
	}
	/**
	 * Maps a game effect number to its sound ID. For example, 101 gives SFX_ID_SFX101 (44) and 310
	 * gives SFX_ID_SFX310 (70), while unlisted numbers such as 10, 29, 209 or 302 give -1.
	 */
	public static  int getSoundSFXID(int nSound){
		int soundFXID = -1;
		switch (nSound) {
			case 3:
				soundFXID= Sound.SFX_ID_SFX003;
				break;
			case 4:
				soundFXID=Sound.SFX_ID_SFX004;
				break;
			case 5:
				soundFXID=Sound.SFX_ID_SFX005;
				break;
			case 6:
				soundFXID=Sound.SFX_ID_SFX006;
				break;
			case 7:
				soundFXID=Sound.SFX_ID_SFX007_LEVEL_UP;
				break;
			case 8:
				soundFXID=Sound.SFX_ID_SFX008;
				break;
			case 9:
				soundFXID=Sound.SFX_ID_SFX009;
				break;
			case 11:
				soundFXID=Sound.SFX_ID_SFX011;
				break;
			case 12:
				soundFXID=Sound.SFX_ID_SFX012;
				break;
			case 13:
				soundFXID=Sound.SFX_ID_SFX013;
				break;
			case 20:
				soundFXID=Sound.SFX_ID_SFX020;
				break;
			case 21:
				soundFXID=Sound.SFX_ID_SFX021;
				break;
			case 22:
				soundFXID=Sound.SFX_ID_SFX022;
				break;
			case 23:
				soundFXID=Sound.SFX_ID_SFX023;
				break;
			case 24:
				soundFXID=Sound.SFX_ID_SFX024;
				break;
			case 25:
				soundFXID=Sound.SFX_ID_SFX025;
				break;
			case 26:
				soundFXID=Sound.SFX_ID_SFX026;
				break;
			case 27:
				soundFXID=Sound.SFX_ID_SFX027;
				break;
			case 28:
				soundFXID=Sound.SFX_ID_SFX028;
				break;
			case 30:
				soundFXID=Sound.SFX_ID_SFX030;
				break;
			case 31:
				soundFXID=Sound.SFX_ID_SFX031;
				break;
			case 32:
				soundFXID=Sound.SFX_ID_SFX032;
				break;
			case 33:
				soundFXID=Sound.SFX_ID_SFX033;
				break;
			case 90:
				soundFXID=Sound.SFX_ID_SFX090_BOXING;
				break;
			case 91:
				soundFXID=Sound.SFX_ID_SFX091_SWORD;
				break;
			case 92:
				soundFXID=Sound.SFX_ID_SFX092_LANCE;
				break;
			case 101:
				soundFXID=Sound.SFX_ID_SFX101;
				break;
			case 102:
				soundFXID=Sound.SFX_ID_SFX102;
				break;
			case 103:
				soundFXID=Sound.SFX_ID_SFX103;
				break;
			case 104:
				soundFXID=Sound.SFX_ID_SFX104;
				break;
			case 105:
				soundFXID=Sound.SFX_ID_SFX105;
				break;
			case 106:
				soundFXID=Sound.SFX_ID_SFX106;
				break;
			case 107:
				soundFXID=Sound.SFX_ID_SFX107;
				break;
			case 108:
				soundFXID=Sound.SFX_ID_SFX108;
				break;
			case 109:
				soundFXID=Sound.SFX_ID_SFX109;
				break;
			case 110:
				soundFXID=Sound.SFX_ID_SFX110;
				break;
			case 111:
				soundFXID=Sound.SFX_ID_SFX111;
				break;
			case 112:
				soundFXID=Sound.SFX_ID_SFX112;
				break;
			case 201:
				soundFXID=Sound.SFX_ID_SFX201;
				break;
			case 202:
				soundFXID=Sound.SFX_ID_SFX202;
				break;
			case 203:
				soundFXID=Sound.SFX_ID_SFX203;
				break;
			case 204:
				soundFXID=Sound.SFX_ID_SFX204;
				break;
			case 205:
				soundFXID=Sound.SFX_ID_SFX205;
				break;
			case 206:
				soundFXID=Sound.SFX_ID_SFX206;
				break;
			case 207:
				soundFXID=Sound.SFX_ID_SFX207;
				break;
			case 208:
				soundFXID=Sound.SFX_ID_SFX208;
				break;
			case 210:
				soundFXID=Sound.SFX_ID_SFX210;
				break;
			case 301:
				soundFXID=Sound.SFX_ID_SFX301;
				break;
			case 303:
				soundFXID=Sound.SFX_ID_SFX303;
				break;
			case 304:
				soundFXID=Sound.SFX_ID_SFX304;
				break;
			case 305:
				soundFXID=Sound.SFX_ID_SFX305;
				break;
			case 306:
				soundFXID=Sound.SFX_ID_SFX306;
				break;
			case 307:
				soundFXID=Sound.SFX_ID_SFX307;
				break;
			case 308:
				soundFXID=Sound.SFX_ID_SFX308;
				break;
			case 310:
				soundFXID=Sound.SFX_ID_SFX310;
				break;
			}
		return soundFXID;
	}
	/**
	 * Prepares a channel for play by resetting it and attaching the sound's raw resource; play
	 * must follow, because the channel is left unprepared here.
	 */
	public static void loadSound(int soundID){
		// Resolving the resource first is what fills this ID's music flag, which isMusicPlayer
		// reads just below.
		int rID = getSoundResourceID(soundID);
		
		if (rID < 0) {
			System.out.println("WARNING: No have SoundID:" + soundID);
		}else {
			int playerChannel;
			if (Sound.isMusicPlayer(soundID)){
				playerChannel = SOUND_PLAYER_MUSIC;
			}else{
				playerChannel = SOUND_PLAYER_SFX;
			}

			try {
				// reset returns the player to its idle state, the only state in which
				// setDataSource is allowed, whatever was playing before.
				player[playerChannel].reset();
				// A raw resource is stored inside the APK, so it is opened as a file descriptor
				// plus a start offset and length rather than as a path.
				AssetFileDescriptor afd = MainActivity.instance.getResources().openRawResourceFd(rID);
				if(afd != null) {
					player[playerChannel].setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					// Routes the channel through the media stream, the same stream that
					// changeSystemVolume adjusts.
					player[playerChannel].setAudioStreamType(AudioManager.STREAM_MUSIC);
					afd.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Logs and skips numbers that getSoundBGMID does not know; otherwise it loads the matching
	 * music ID.
	 */
	public static void loadBGMSound(int  nSound){
		int soundBGMID=getSoundBGMID(nSound);
		if(soundBGMID<0) {
			  System.out.println("loadBGMSound NO Sound:" + nSound);
	    }
	    else{
			loadSound(soundBGMID);
	    }
	}
	/**
	 * Logs and skips numbers that getSoundSFXID does not know; otherwise it loads the matching
	 * effect ID.
	 */
	public static  void loadFXSound(int  nSound){
		int soundFXID=getSoundSFXID(nSound);
		if(soundFXID<0) {
			System.out.println("loadFXSound NO Sound:" + nSound);
		}
		else{
			loadSound(soundFXID);
		}
	}
	/**
	 * Needs the flag table to exist and the ID to lie within 0 to 72; an in-range ID that has
	 * never been resolved reads false and goes to the effects channel.
	 */
	public  static boolean isMusicPlayer(int  soundID){
		return isMusicSound[soundID];
	}
	/**
	 * Starts the sound most recently loaded into the sound's channel, using the stored volume for
	 * that channel and the given looping mode.
	 */
	public static void play(int soundID, boolean loop){
		Debug.debug("SoundID: " + soundID);
		if (soundID == SOUND_ID_NULL || isMusicSound == null || player == null ||
				(isMusicPlayer(soundID)?player[0] == null:player[1] == null)) return;//没有声音、没有加载、没有播放器都返回

		MediaPlayer tPlayer;
		
		float tVolume;
		// Records the channel player and the current ID, which stop, pause and the volume methods
		// later check.
		if (Sound.isMusicPlayer(soundID)){
			musicPlayer = player[SOUND_PLAYER_MUSIC];
			tPlayer = musicPlayer;
			tVolume = Sound.musicVolume;
			curMusicSoundID=soundID;
		}else{
			SFXPlayer = player[SOUND_PLAYER_SFX];
			tPlayer = SFXPlayer;
			tVolume = Sound.sfxVolume;
			curSFXSoundID=soundID;
		}
		
		try {
			tPlayer.setVolume(tVolume, tVolume);
			tPlayer.setLooping(loop);
			// A synchronous prepare is needed after loadSound's reset and setDataSource, and again
			// after a stop, before start will work.
			tPlayer.prepare();
			tPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stops music only when a music ID is current, then clears the ID; the next play prepares the
	 * player again.
	 */
	public static void stopMusic(){
	     if(musicPlayer != null &&  Sound.curMusicSoundID != SOUND_ID_NULL){
			musicPlayer.stop();
			curMusicSoundID=-1;
		}
	}
	/**
	 * Same pattern as stopMusic for the effects channel, with a 5 ms sleep after stopping; any
	 * exception is printed and the ID is still cleared.
	 */
	public static void stopSFX(){
		if(SFXPlayer != null && Sound.curSFXSoundID != SOUND_ID_NULL){
			try {
				SFXPlayer.stop();
				Thread.sleep(5);
			}catch (Exception e){
				e.printStackTrace();
			}
			curSFXSoundID=-1;
		}
	}
	/**
	 * Stops both channels; each one is skipped if it has no current sound.
	 */
	public static void stop(){
		stopMusic();
		stopSFX();
	}
	public static void  pauseMusic(){
		// Pausing keeps curMusicSoundID set, so a later stopMusic or volume change still reaches
		// this player.
		if(curMusicSoundID != SOUND_ID_NULL && musicPlayer != null&&musicPlayer != null){
			musicPlayer.pause();
			}
	}
	public static void pauseSFX(){
		// Pausing keeps curSFXSoundID set, so a later stopSFX or volume change still reaches this
		// player.
		if( curSFXSoundID != SOUND_ID_NULL && SFXPlayer != null&&SFXPlayer != null){
			SFXPlayer.pause();
		}
	}
	/**
	 * Pauses whichever channels have a current sound.
	 */
	public  static  void pause(int soundId){
		pauseMusic();
		pauseSFX();
	}
	/**
	 * Takes a percentage from 0 to 100 and stores it as a 0.0 to 1.0 gain, the range
	 * MediaPlayer.setVolume uses. For example, 50 becomes 0.5, while -1 or 101 is ignored.
	 */
	public static void changeMusicVolume(int volume){
		if (!(0.0f <= volume && volume <= Sound.MAX_VOLUME)) return;
		
		// Stored even when nothing is playing, so the next play of a music sound uses it.
		Sound.musicVolume = Sound.VOLUME_OFFSET * volume;
		
		if (Sound.curMusicSoundID != SOUND_ID_NULL && !(musicPlayer == null)){
			musicPlayer.setVolume(Sound.musicVolume, Sound.musicVolume);
		}
	}
	
	/**
	 * Same scaling and range as changeMusicVolume, applied to the effects gain and the current
	 * effects player.
	 */
	public static void changeSFXVolume(int volume){
		if (!(0.0f <= volume && volume <= Sound.MAX_VOLUME)) return;
		
		Sound.sfxVolume = Sound.VOLUME_OFFSET * volume;
		
		if (Sound.curSFXSoundID != SOUND_ID_NULL && !(SFXPlayer == null)){
			SFXPlayer.setVolume(Sound.sfxVolume, Sound.sfxVolume);
		}
	}
	
	/**
	 * Sets both channels to the same percentage; an out-of-range value is ignored by both.
	 */
	public static void changeVolume(int volume){
		Sound.changeMusicVolume(volume);
		Sound.changeSFXVolume(volume);
	}
	
	private static final float MIN_VOLUME = 0.0f;
	private static final float MAX_VOLUME = 100.0f;
	/**
	 * Converts a 0 to 100 percentage into a gain, so 100 × 0.01 gives the full gain of 1.0.
	 */
	private static final float VOLUME_OFFSET = 0.01f;
	/**
	 * Both gains start at full volume until a change method runs.
	 */
	public static float musicVolume = 1.0f;
	public static float sfxVolume = 1.0f;
	
	/**
	 * Frees both channel players and clears the shared channel state, so initSound and a new
	 * loadSound are needed before play works again. The player array must exist, since it is read
	 * without a null check.
	 */
	public static void release(){
		for (int i = 0; i < player.length; i++){
			player[i].release();
			player[i] = null;
		}
		player = null;
		musicPlayer = null;
		SFXPlayer = null;
		curMusicSoundID = SOUND_ID_NULL;
		curSFXSoundID = SOUND_ID_NULL;
		// With the flag table gone, play returns early until a later resource lookup rebuilds it.
		isMusicSound = null;
	}
	
	/**
	 * Sets the system media stream to volume index 2; flags of 0 mean no volume UI is shown.
	 */
	public static void changeSystemVolume()
	{
		((AudioManager)MainActivity.instance.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC , 2, 0);
	}
	
	/**
	 * Reports false until play has assigned a music player, and false after release.
	 */
	public static boolean isMusicPlaying(){
		if (musicPlayer==null) return false;
		return musicPlayer.isPlaying();
	}
	
	/**
	 * Reports false until play has assigned an effects player, and false after release.
	 */
	public static boolean isSFXPlaying(){
		if (SFXPlayer==null) return false;
		return SFXPlayer.isPlaying();
	}
}
