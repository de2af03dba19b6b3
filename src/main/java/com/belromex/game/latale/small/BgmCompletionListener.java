/*
 * Completion callback for the background-music player: each time a track ends, it sets
 * SoundEffects.delayTicks to 150.
 */
package com.belromex.game.latale.small;

import android.media.MediaPlayer;

final class BgmCompletionListener implements MediaPlayer.OnCompletionListener {
	@Override
	public final void onCompletion(MediaPlayer mediaplayer) {
		SoundEffects.delayTicks = 150;
	}
}
