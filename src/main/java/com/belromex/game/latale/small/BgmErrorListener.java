/*
 * Error callback for the background-music player: it sets SoundEffects.muted and
 * SoundManager.bgmId to -1, so stopBgm and setBgmVolume skip the player, and it returns true so
 * MediaPlayer treats the error as handled and does not call the completion listener.
 */
package com.belromex.game.latale.small;

import android.media.MediaPlayer;

final class BgmErrorListener implements MediaPlayer.OnErrorListener {
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		StringBuffer sb = new StringBuffer();
		sb.append("MediaPlayer BG ERROR : ");
		sb.append(what);
		Log2.clear();
		SoundEffects.muted = -1;
		SoundManager.bgmId = -1;
		return true;
	}
}
