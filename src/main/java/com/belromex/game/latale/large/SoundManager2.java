/*
 * Keeps game-level sound state on top of SoundManager. soundEnabled serves as both the on switch
 * and the volume, and configBytes entries gate music, effects and vibration. queueSound holds one
 * pending effect, which update plays on its next call. update also counts down a delayed track
 * restart and a vibration timer.
 */
package com.belromex.game.latale.large;

import android.content.Context;
import android.os.Vibrator;

public final class SoundManager2 {
    /**
     * Counted down once per update call; when it reaches 0, currentTrack is played again.
     */
    static int trackDelay;
    static boolean dirty;
    static int currentTrack;
    static int currentSound;
    /**
     * update plays this when it is 0 or more, then sets it to -1.
     */
    static int pendingSound;
    static int vibrateTimer;
    static int soundEnabled;
    /**
     * Decremented before it is read, so it must be between 1 and 4 to index the four durations in
     * update.
     */
    static int vibrateIndex;

    public static void markDirty() {
        dirty = true;
    }

    /**
     * Does nothing if the track has no resource. SoundManager.play runs only when trackID differs
     * from the last track. Volume and playback run only when soundEnabled and configBytes[0] are
     * nonzero.
     */
    public static void playTrack(int trackID) {
        boolean samePlaying = true;
        if (SoundManager.getSoundResource(SoundManager.toBgmIndex(trackID)) != -1) {
            SoundManager.stopBgm();
            if (currentTrack != trackID) {
                samePlaying = false;
            }
            if (!samePlaying) {
                SoundManager.play(trackID);
            }
            currentTrack = trackID;
            if (soundEnabled != 0 && GameScreen.configBytes[0] != 0) {
                SoundManager.setBgmVolume(soundEnabled);
                SoundManager.playSound(SoundManager.toBgmIndex(trackID));
            }
        }
    }

    public static void update() {
        // Set to 1 when a sound or track starts this call; that blocks the vibration below.
        int volumeLevel = 0;
        int[] volumes = new int[]{200, 150, 110, 80};
        if (pendingSound >= 0) {
            playSound(pendingSound);
            pendingSound = -1;
            volumeLevel = 1;
        }
        // When the delay hits 0 while currentScript is 200, it is set back to 1 so the restart is
        // retried on the next call.
        if (trackDelay > 0 && (trackDelay = trackDelay - 1) == 0) {
            if (GameScreen.currentScript != 200) {
                volumeLevel = 1;
                playTrack(currentTrack);
            } else {
                trackDelay++;
            }
        }
        // vibration only fires when no sound was started this tick
        if (vibrateTimer >= 0 && (vibrateTimer = vibrateTimer - 1) >= 0 && volumeLevel == 0) {
            // Example: vibrateIndex 1 becomes 0 and selects 200 ms, while 4 becomes 3 and selects
            // 80 ms.
            vibrateIndex--;
            long vibrateMs = (long) volumes[vibrateIndex];
            if (GameScreen.configBytes[3] != 0) {
                ((Vibrator) MainActivity.instance.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(vibrateMs);
            }
            // Setting the timer to -1 makes each vibration fire only once.
            vibrateTimer = -1;
        }
    }

    /**
     * A new id stops the current effect and starts the new one. The same id restarts only if it
     * has stopped playing; if it is still playing, the call returns without change.
     */
    public static void playSound(int soundID) {
        if (soundEnabled != 0 && GameScreen.configBytes[1] != 0 && SoundManager.getSoundResource(SoundManager.toSfxIndex(soundID)) != -1) {
            if (currentSound != soundID) {
                SoundManager.stopSfx();
                SoundManager.play2(soundID);
                currentSound = soundID;
            } else if (!SoundManager.isSfxPlaying()) {
                SoundManager.stopSfx();
            } else {
                return;
            }
            SoundManager.setSfxVolume(soundEnabled);
            SoundManager.playSound(SoundManager.toSfxIndex(soundID));
        }
    }

    public static void queueSound(int soundID) {
        // Pending sound 7 cannot be replaced. While the player is in state 6, a sound is taken
        // only if animId is at least 154, or if the id is 101 or higher with animFrame at or below
        // 0.
        if (soundEnabled != 0 && GameScreen.configBytes[1] != 0 && pendingSound != 7 && (GameScreen.player.state != 6 || GameScreen.player.animId >= 154 || (soundID >= 101 && GameScreen.player.animFrame <= 0))) {
            pendingSound = soundID;
            dirty = false;
        }
    }
}
