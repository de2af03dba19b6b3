/*
 * When the music player finishes a track, sets SoundManager2's track delay to 150.
 */
package com.belromex.game.latale.large;

import android.media.MediaPlayer;

final class MusicCompletionListener
        implements android.media.MediaPlayer.OnCompletionListener {
    public final void onCompletion(MediaPlayer mediaplayer) {
        SoundManager2.trackDelay = 150;
    }
}
