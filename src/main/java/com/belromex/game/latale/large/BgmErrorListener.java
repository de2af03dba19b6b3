/*
 * Error callback for the music player: sets both sound managers' current-track markers to -1 and
 * returns true, so MediaPlayer does not call the completion listener for the failed track.
 */
package com.belromex.game.latale.large;

import android.media.MediaPlayer;

final class BgmErrorListener
        implements android.media.MediaPlayer.OnErrorListener {

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        String tip = "MediaPlayer BG ERROR : " + what;
        DebugLog.start();
        SoundManager2.currentTrack = -1;
        SoundManager.currentBgmId = -1;
        return true;
    }
}
