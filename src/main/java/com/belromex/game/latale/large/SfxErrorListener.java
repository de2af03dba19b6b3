/*
 * Error callback for the sound-effect player: sets both managers' current-effect markers to -1 and
 * returns true to mark the error handled.
 */
package com.belromex.game.latale.large;

import android.media.MediaPlayer;

final class SfxErrorListener
        implements android.media.MediaPlayer.OnErrorListener {
    public final boolean onError(MediaPlayer mediaplayer, int i, int j) {

        String tip = "MediaPlayer SFX ERROR : " + i;
        DebugLog.start();
        SoundManager2.currentSound = -1;
        SoundManager.currentSfxId = -1;
        return true;
    }
}
