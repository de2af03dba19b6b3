/*
 * Error callback for the effects player: it sets SoundEffects.currentAlt and SoundManager.fxId to
 * -1, so stopFx and setFxVolume skip the player, and it returns true so MediaPlayer treats the
 * error as handled.
 */
package com.belromex.game.latale.small;

import android.media.MediaPlayer;

final class SfxErrorListener implements MediaPlayer.OnErrorListener {
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		StringBuffer sb = new StringBuffer();
		sb.append("MediaPlayer SFX ERROR : ");
		sb.append(what);
		Log2.clear();
		SoundEffects.currentAlt = -1;
		SoundManager.fxId = -1;
		return true;
	}
}
