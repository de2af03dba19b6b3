/*
 * Plays game audio on two MediaPlayers, slot 0 for music and slot 1 for sound effects. toBgmIndex
 * and toSfxIndex map game sound codes to a sound index from 0 to 72. getSoundResource turns that
 * index into a raw resource and records in playerBusy whether it is music. loadAndPrepare resets
 * the matching player and points it at the resource. playSound, called with the same index,
 * prepares and starts it. init must create the players before anything loads, and release2 frees
 * them and clears the shared state.
 */
package com.belromex.game.latale.large;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.belromex.game.latale.R;

public final class SoundManager {

    /**
     * Sound index of the music last started by playSound, or -1 when there is none; stopBgm,
     * stopAll and setBgmVolume act on the music player only while this is set, and
     * BgmErrorListener resets it.
     */
    static int currentBgmId = -1;
    /**
     * Same as currentBgmId for the effect player; SfxErrorListener resets it.
     */
    static int currentSfxId = -1;

    /**
     * Volumes run from 0.0 to 1.0. setBgmVolume and setSfxVolume set them from a 0–100 percentage,
     * and playSound applies them each time it starts a sound.
     */
    public static float bgmVolume = 1.0F;
    public static float sfxVolume = 1.0F;

    private static int soundIds[] = new int[6];

    /**
     * playSound sets these to the slot it last started, so the query, volume and stop methods do
     * nothing until a sound of that kind has played.
     */
    private static MediaPlayer sfxPlayer;
    private static MediaPlayer bgmPlayer;
    /**
     * Index 0 plays music and index 1 plays effects; the array is null until init and after
     * release2.
     */
    private static MediaPlayer players[];
    private static MediaPlayer unusedPlayers[] = new MediaPlayer[6];
    /**
     * Indexed by sound index and true when that index is music, which plays on players[0].
     * getSoundResource fills it lazily. Its size of 73 covers indices 0–72.
     */
    private static boolean playerBusy[];

    /**
     * Maps a sound index to its raw resource ID, or to -1 when the index has no sound. It also
     * records in playerBusy whether the index is music (0–16) or an effect (17–72). An index
     * outside 0–72 matches no case, so it returns -1 and leaves playerBusy untouched.
     */
    public static int getSoundResource(int id) {
        int ret = -1;

        // Allocated on the first lookup, so playSound returns early until some sound has been
        // loaded.
        if (playerBusy == null)
            playerBusy = new boolean[73];

        switch (id) {
            // Index 0 counts as music yet has no resource, so loading it stops at the warning in
            // loadAndPrepare.
            case 0:
                ret = -1;
                playerBusy[id] = true;
                break;

            case 1:
                ret = R.raw.music_menu;
                playerBusy[id] = true;
                break;

            case 2:
                ret = R.raw.music_instant_dungeon;
                playerBusy[id] = true;
                break;

            case 3:
                ret = R.raw.music_mountain_areas;
                playerBusy[id] = true;
                break;

            case 4:
                ret = R.raw.music_belos;
                playerBusy[id] = true;
                break;

            case 5:
                ret = R.raw.music_pluton_temple;
                playerBusy[id] = true;
                break;

            case 6:
                ret = R.raw.music_channel;
                playerBusy[id] = true;
                break;

            case 7:
                ret = R.raw.music_iris;
                playerBusy[id] = true;
                break;

            case 8:
                ret = R.raw.music_dragon_nest;
                playerBusy[id] = true;
                break;

            case 9:
                ret = R.raw.music_hill;
                playerBusy[id] = true;
                break;

            case 10:
                ret = R.raw.music_elfa_city;
                playerBusy[id] = true;
                break;

            case 11:
                ret = R.raw.music_coal;
                playerBusy[id] = true;
                break;

            case 12:
                ret = R.raw.music_travel_hotel;
                playerBusy[id] = true;
                break;

            case 13:
                ret = R.raw.music_dark_forest;
                playerBusy[id] = true;
                break;

            case 14:
                ret = R.raw.music_tall_tree;
                playerBusy[id] = true;
                break;

            case 15:
                ret = R.raw.music_dotnuri;
                playerBusy[id] = true;
                break;

            case 16:
                ret = R.raw.music_ktuka;
                playerBusy[id] = true;
                break;

            // Indices 17 to 40 are effect slots with no resource, apart from index 22 below.
            case 17:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 18:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 19:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 20:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 21:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 22:
                ret = R.raw.uplevel;
                playerBusy[id] = false;
                break;

            case 23:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 24:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 25:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 26:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 27:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 28:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 29:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 30:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 31:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 32:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 33:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 34:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 35:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 36:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 37:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 38:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 39:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 40:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 41:
                ret = R.raw.boxing;
                playerBusy[id] = false;
                break;

            case 42:
                ret = R.raw.sword;
                playerBusy[id] = false;
                break;

            case 43:
                ret = R.raw.lance;
                playerBusy[id] = false;
                break;

            case 44:
                ret = R.raw.skill_zhengti;
                playerBusy[id] = false;
                break;

            case 45:
                ret = R.raw.skill_erduanti;
                playerBusy[id] = false;
                break;

            case 46:
                ret = R.raw.skill_fanlijiao;
                playerBusy[id] = false;
                break;

            case 47:
                ret = R.raw.skill_wuying;
                playerBusy[id] = false;
                break;

            case 48:
                ret = R.raw.skill_baochong;
                playerBusy[id] = false;
                break;

            case 49:
                ret = R.raw.skill_moqiwan;
                playerBusy[id] = false;
                break;

            case 50:
                ret = R.raw.skill_julizhang;
                playerBusy[id] = false;
                break;

            case 51:
                ret = R.raw.skill_shengwangquan;
                playerBusy[id] = false;
                break;

            case 52:
                ret = R.raw.skill_zhengquan;
                playerBusy[id] = false;
                break;

            case 54:
                ret = R.raw.skill_zhongyuezhan;
                playerBusy[id] = false;
                break;

            case 55:
                ret = R.raw.skill_yinzhan;
                playerBusy[id] = false;
                break;

            case 56:
                ret = R.raw.skill_dianren;
                playerBusy[id] = false;
                break;

            case 57:
                ret = R.raw.skill_shunzhan;
                playerBusy[id] = false;
                break;

            case 58:
                ret = R.raw.skill_zonghengzhan;
                playerBusy[id] = false;
                break;

            case 59:
                ret = R.raw.skill_erduanzhan;
                playerBusy[id] = false;
                break;

            case 60:
                ret = R.raw.skill_sandaoliu;
                playerBusy[id] = false;
                break;

            case 61:
                ret = R.raw.skill_piaoyuezhan;
                playerBusy[id] = false;
                break;

            case 62:
                ret = R.raw.skill_tuci;
                playerBusy[id] = false;
                break;

            case 63:
                ret = R.raw.skill_langzhua;
                playerBusy[id] = false;
                break;

            case 64:
                ret = R.raw.skill_zhuiyingci;
                playerBusy[id] = false;
                break;

            case 65:
                ret = R.raw.skill_dibengci;
                playerBusy[id] = false;
                break;

            case 66:
                ret = R.raw.skill_jifeng;
                playerBusy[id] = false;
                break;

            case 67:
                ret = R.raw.skill_xuanfeng;
                playerBusy[id] = false;
                break;

            case 68:
                ret = R.raw.skill_wuming;
                playerBusy[id] = false;
                break;

            case 69:
                ret = R.raw.skill_longteng;
                playerBusy[id] = false;
                break;

            // Index 70 has no resource, so effect code 310, which toSfxIndex maps here, plays
            // nothing.
            case 70:
                ret = -1;
                playerBusy[id] = false;
                break;

            case 71:
                ret = R.raw.skill_bengquan;
                playerBusy[id] = false;
                break;

            case 72:
                ret = R.raw.skill_shuangjizhang;
                playerBusy[id] = false;
                break;

            // Index 53 shares the skill_bengquan resource with index 71; its place at the end of
            // the switch changes nothing.
            case 53:
                ret = R.raw.skill_bengquan;
                playerBusy[id] = false;
                break;
        }
        return ret;
    }

    /**
     * Creates the two players once; later calls keep the existing ones until release2 clears them.
     * Only the music player gets a completion listener.
     */
    public static void init() {
        if (players == null) {
            players = new MediaPlayer[2];
            players[0] = new MediaPlayer();
            players[1] = new MediaPlayer();
            players[0].setOnCompletionListener(new MusicCompletionListener());
            players[0].setOnErrorListener(new BgmErrorListener());
            players[1].setOnErrorListener(new SfxErrorListener());
        }
    }

    /**
     * Music codes 1–16 map to the same index; every other code, including 0, gives -1, which play
     * reports as having no sound.
     */
    public static int toBgmIndex(int i) {
        int j = -1;
        switch (i) {
            case 1:
                j = 1;
                break;

            case 2:
                j = 2;
                break;

            case 3:
                j = 3;
                break;

            case 4:
                j = 4;
                break;

            case 5:
                j = 5;
                break;

            case 6:
                j = 6;
                break;

            case 7:
                j = 7;
                break;

            case 8:
                j = 8;
                break;

            case 9:
                j = 9;
                break;

            case 10:
                j = 10;
                break;

            case 11:
                j = 11;
                break;

            case 12:
                j = 12;
                break;

            case 13:
                j = 13;
                break;

            case 14:
                j = 14;
                break;

            case 15:
                j = 15;
                break;

            case 16:
                j = 16;
                break;

            default:
                j = -1;
                break;
        }
        return j;
    }

    /**
     * Maps effect codes to sound indices 18–72; for example, 3 gives 18, 90 gives 41, 101 gives
     * 44, 201 gives 54 and 301 gives 63. Codes that are not listed, such as 10, 29, 209 or 302,
     * return -1. No code produces index 17.
     */
    public static int toSfxIndex(int i) {
        int j = -1;
        switch (i) {
            case 3:
                j = 18;
                break;

            case 4:
                j = 19;
                break;

            case 5:
                j = 20;
                break;

            case 6:
                j = 21;
                break;

            case 7:
                j = 22;
                break;

            case 8:
                j = 23;
                break;

            case 9:
                j = 24;
                break;

            case 11:
                j = 25;
                break;

            case 12:
                j = 26;
                break;

            case 13:
                j = 27;
                break;

            case 20:
                j = 28;
                break;

            case 21:
                j = 29;
                break;

            case 22:
                j = 30;
                break;

            case 23:
                j = 31;
                break;

            case 24:
                j = 32;
                break;

            case 25:
                j = 33;
                break;

            case 26:
                j = 34;
                break;

            case 27:
                j = 35;
                break;

            case 28:
                j = 36;
                break;

            case 30:
                j = 37;
                break;

            case 31:
                j = 38;
                break;

            case 32:
                j = 39;
                break;

            case 33:
                j = 40;
                break;

            case 90:
                j = 41;
                break;

            case 91:
                j = 42;
                break;

            case 92:
                j = 43;
                break;

            case 101:
                j = 44;
                break;

            case 102:
                j = 45;
                break;

            case 103:
                j = 46;
                break;

            case 104:
                j = 47;
                break;

            case 105:
                j = 48;
                break;

            case 106:
                j = 49;
                break;

            case 107:
                j = 50;
                break;

            case 108:
                j = 51;
                break;

            case 109:
                j = 52;
                break;

            // Codes 110 and 111 map out of sequence, to 71 and 53; both indices resolve to
            // skill_bengquan.
            case 110:
                j = 71;
                break;

            case 111:
                j = 53;
                break;

            case 112:
                j = 72;
                break;

            case 201:
                j = 54;
                break;

            case 202:
                j = 55;
                break;

            case 203:
                j = 56;
                break;

            case 204:
                j = 57;
                break;

            case 205:
                j = 58;
                break;

            case 206:
                j = 59;
                break;

            case 207:
                j = 60;
                break;

            case 208:
                j = 61;
                break;

            case 210:
                j = 62;
                break;

            case 301:
                j = 63;
                break;

            case 303:
                j = 64;
                break;

            case 304:
                j = 65;
                break;

            case 305:
                j = 66;
                break;

            case 306:
                j = 67;
                break;

            case 307:
                j = 68;
                break;

            case 308:
                j = 69;
                break;

            case 310:
                j = 70;
                break;

            default:
                j = -1;
                break;
        }
        return j;
    }

    /**
     * Only loads music code i onto players[0] through loadAndPrepare; playback starts with a later
     * playSound using the mapped index. For example, play(3) loads index 3, and playSound(3) then
     * starts it.
     */
    public static void play(int i) {
        int j = toBgmIndex(i);
        if (j < 0) {
            System.out.println("loadBGMSound NO Sound:" + i);
        } else {
            loadAndPrepare(j);
        }
    }

    /**
     * Effect counterpart of play: loads onto players[1] and leaves starting to playSound with the
     * index from toSfxIndex.
     */
    public static void play2(int i) {

        int j = toSfxIndex(i);
        if (j < 0) {
            System.out.println("loadFXSound NO Sound:" + i);
        } else {
            loadAndPrepare(j);
        }
    }

    /**
     * Prepares and starts the player that loadAndPrepare set up for this sound index, choosing the
     * music or effect player from playerBusy. It records the index and the player for the stop and
     * volume methods. It returns quietly for -1, before any lookup has allocated playerBusy, or
     * before init. soundId must lie within 0–72 because playerBusy is indexed outside the try
     * block.
     */
    public static void playSound(int soundId) {
        String tip = "SoundID: " + soundId;
        DebugLog.start();
        if (soundId == -1)
            return;
        if (playerBusy == null) {
            return;
        }
        if (players == null) {
            return;
        }
        // the player that would take this sound must exist
        if (playerBusy[soundId] ? players[0] == null : players[1] == null) {
            return;
        }

        MediaPlayer soundPlayer;
        float soundVolume;
        // The player and current index are recorded before prepare, so they point at this sound
        // even if preparing fails.
        if (playerBusy[soundId]) {
            soundPlayer = players[0];
            bgmPlayer = soundPlayer;
            soundVolume = SoundManager.bgmVolume;
            currentBgmId = soundId;
        } else {
            soundPlayer = players[1];
            sfxPlayer = soundPlayer;
            soundVolume = sfxVolume;
            currentSfxId = soundId;
        }
        try {
            soundPlayer.setVolume(soundVolume, soundVolume);
            // Looping is switched off for music as well; when a track ends,
            // MusicCompletionListener sets SoundManager2.trackDelay.
            soundPlayer.setLooping(false);
            // prepare runs synchronously and throws if no data source was set. Such errors are
            // printed, and the player stays unstarted.
            soundPlayer.prepare();
            soundPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * False until playSound has started a music track, and again after release2.
     */
    public static boolean isBgmPlaying() {
        if (bgmPlayer == null)
            return false;
        return bgmPlayer.isPlaying();
    }

    /**
     * Accepts only 0–100, where 40 gives 0.4; out-of-range values are ignored. The new volume
     * reaches the current track at once and applies to later tracks through playSound.
     */
    public static void setBgmVolume(int percentVolume) {
        if (0.0F <= (float) percentVolume && (float) percentVolume <= 100F) {
            bgmVolume = (float) percentVolume * 0.01F;
            if (currentBgmId != -1 && bgmPlayer != null)
                bgmPlayer.setVolume(bgmVolume, bgmVolume);
        }
    }

    /**
     * Does nothing unless a music index is current, so a second call in a row has no effect.
     */
    public static void stopBgm() {
        if (bgmPlayer != null && currentBgmId != -1) {
            bgmPlayer.stop();
            currentBgmId = -1;
        }
    }

    public static boolean isSfxPlaying() {
        if (sfxPlayer == null) {
            return false;
        }
        return sfxPlayer.isPlaying();
    }

    public static void setSfxVolume(int percentVolume) {
        if (0.0F <= (float) percentVolume && (float) percentVolume <= 100F) {
            sfxVolume = (float) percentVolume * 0.01F;
            if (currentSfxId != -1 && sfxPlayer != null)
                sfxPlayer.setVolume(sfxVolume, sfxVolume);
        }
    }

    /**
     * Unlike stopBgm, errors from stopping are caught and printed, and currentSfxId is cleared
     * even if stop threw; the calling thread pauses 5 ms after the stop.
     */
    public static void stopSfx() {
        if (sfxPlayer != null && currentSfxId != -1) {
            try {
                sfxPlayer.stop();
                Thread.sleep(5L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentSfxId = -1;
        }
    }

    /**
     * Stops music with the same check as stopBgm, then stops effects through stopSfx.
     */
    public static void stopAll() {
        if (bgmPlayer != null && currentBgmId != -1) {
            bgmPlayer.stop();
            currentBgmId = -1;
        }
        stopSfx();
    }

    /**
     * Resets the player that playerBusy selects (music to 0, effects to 1). It points that player
     * at the raw resource on the music stream and leaves it unprepared for playSound. An index
     * without a resource only prints a warning and leaves the player as it was. init must have run
     * first; otherwise the failure is caught and printed.
     */
    private static void loadAndPrepare(int soundIndex) {
        // This lookup also fills playerBusy for the index, which the next step reads to pick the
        // player.
        int soundId = getSoundResource(soundIndex);
        if (soundId < 0) {

            System.out.println((new StringBuilder()).append("WARNING: No have SoundID:").append(soundIndex).toString());
            return;
        }
        int playerIndex = 1;
        if (playerBusy[soundIndex]) {
            playerIndex = 0;
        }
        try {
            // reset returns the player to its idle state, so a new data source can be set even
            // while an earlier sound is loaded or playing.
            players[playerIndex].reset();
            AssetFileDescriptor fd = MainActivity.instance.getResources().openRawResourceFd(soundId);
            if (fd != null) {
                players[playerIndex].setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                players[playerIndex].setAudioStreamType(AudioManager.STREAM_MUSIC);
                // setDataSource has already taken the file region it needs, so the descriptor is
                // closed right away.
                fd.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases both players and clears every piece of shared playback state, so init must run
     * again before any further audio use. It needs an existing players array, so call it only
     * after init and not twice in a row.
     */
    public static void release2() {
        for (int i = 0; i < players.length; i++) {
            players[i].release();
            players[i] = null;
        }
        players = null;
        // Clearing playerBusy makes playSound return early until a later lookup allocates it
        // again.
        playerBusy = null;
        bgmPlayer = null;
        sfxPlayer = null;
        currentBgmId = -1;
        currentSfxId = -1;
    }
}
