/*
 * Plays background tracks and sound effects through SoundManager and drives the device vibrator.
 * scheduleEffect stores an effect id in pendingEffect, and update, called each tick, plays it,
 * counts delayTicks down to resume the track held in muted, and fires a queued vibration.
 * soundEnabled is passed as the volume, and zero turns playback off; saveData[0] gates tracks,
 * saveData[1] effects and saveData[3] vibration.
 */
package com.belromex.game.latale.small;

import android.content.Context;
import android.os.Vibrator;

public final class SoundEffects {
    /**
     * muted holds the last requested track id, used again to resume it; currentAlt holds the last
     * effect id; a negative pendingEffect means nothing is queued.
     */
    static int delayTicks, vibrateCountdown, vibrateIndex, currentAlt, muted, pendingEffect, soundEnabled;
    static boolean silenced;

    public static void mute() {
        silenced = true;
    }

    public static void playEffect(int id) {
        if (SoundManager.getResourceId(SoundManager.mapBgmId(id)) == -1) {
            return;
        }
        SoundManager.stopBgm();
        // The track only restarts when the id changes, but the id is recorded either way.
        if (muted != id) {
            SoundManager.playBgm(id);
        }
        muted = id;
        if (soundEnabled == 0 || GameScreen.saveData[0] == 0) {
            return;
        }
        SoundManager.setBgmVolume(soundEnabled);
        SoundManager.playSound(SoundManager.mapBgmId(id));
    }

    public static void update() {
        int[] durations = {200, 150, 110, 80};
        boolean played = false;
        if (pendingEffect >= 0) {
            playSound(pendingEffect);
            pendingEffect = -1;
            played = true;
        }
        if (delayTicks > 0) {
            delayTicks--;
            if (delayTicks == 0) {
                // When contactFlag is 200 the counter goes back to 1, so the resume is retried
                // next tick.
                if (GameScreen.contactFlag != 200) {
                    playEffect(muted);
                    played = true;
                } else {
                    delayTicks++;
                }
            }
        }
        if (vibrateCountdown >= 0) {
            vibrateCountdown--;
            // No vibration fires on a tick that played a sound. vibrateIndex is decremented before
            // use, so it must be 1 to 4; for example, 2 selects 150 ms.
            if (vibrateCountdown >= 0 && !played) {
                vibrateIndex--;
                long duration = durations[vibrateIndex];
                if (GameScreen.saveData[3] != 0) {
                    ((Vibrator) MainActivity.instance.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(duration);
                }
                vibrateCountdown = -1;
            }
        }
    }

    public static void playSound(int id) {
        if (soundEnabled == 0 || GameScreen.saveData[1] == 0) {
            return;
        }
        if (SoundManager.getResourceId(SoundManager.mapFxId(id)) == -1) {
            return;
        }
        // A new effect replaces the current one, a finished repeat is restarted, and a repeat that
        // is still playing is left alone.
        if (currentAlt != id) {
            SoundManager.stopFx();
            SoundManager.playFx(id);
            currentAlt = id;
        } else if (!SoundManager.isFxPlaying()) {
            SoundManager.stopFx();
        } else {
            return;
        }
        SoundManager.setFxVolume(soundEnabled);
        SoundManager.playSound(SoundManager.mapFxId(id));
    }

    public static void scheduleEffect(int id) {
        // While effect 7 is pending, every later request is ignored until update plays it; some
        // player states also suppress effects.
        if (soundEnabled == 0 || GameScreen.saveData[1] == 0 || pendingEffect == 7) {
            return;
        }
        if (GameScreen.player.state == 6 && GameScreen.player.animId < 154 && (id < 101 || GameScreen.player.animFrame > 0)) {
            return;
        }
        pendingEffect = id;
        silenced = false;
    }
}
