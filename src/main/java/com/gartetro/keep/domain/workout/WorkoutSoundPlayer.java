/*
 * Holds one MediaPlayer together with a volume and an on/off flag that are loaded from
 * SoundPreferences at construction and written back on release, optionally storing the flag
 * inverted.
 */
package com.gartetro.keep.domain.workout;

import android.media.MediaPlayer;

public class WorkoutSoundPlayer {
    private final String volumeKey;
    private final String backSoundKey;
    private final boolean invertBackSound;
    protected MediaPlayer player;
    protected float volume;
    protected boolean backSoundOn;
    private boolean paused;
    private boolean skipSave;

    protected WorkoutSoundPlayer(String volumeKey, String backSoundKey, float defaultVolume, boolean invertBackSound) {
        this.volumeKey = volumeKey;
        this.backSoundKey = backSoundKey;
        this.invertBackSound = invertBackSound;

        player = new MediaPlayer();
        // The flag defaults to on only when the key is shouldbacksound; other keys default to off
        // before inversion.
        boolean defaultSettings = "shouldbacksound".equals(backSoundKey);

        backSoundOn = SoundPreferences.Companion.getSharedPreferences().getBoolean(backSoundKey, defaultSettings);

        if (invertBackSound) {
            backSoundOn = !backSoundOn;
        }
        loadVolume(volumeKey, defaultVolume);
    }

    public float getVolume() {
        return volume;
    }

    private void loadVolume(String volumeKey, float defaultVolume) {
        volume = SoundPreferences.Companion.getSharedPreferences().getFloat(volumeKey, -1);

        // -1 marks a volume that was never stored, so the default is used instead.
        if (volume == -1) {
            volume = defaultVolume;
        }
        setVolume(volume);
    }

    public void setVolume(float volume) {
        this.volume = volume;

        if (player != null) player.setVolume(volume, volume);
    }

    protected void setBackSoundOn(boolean backSoundOn) {
        this.backSoundOn = backSoundOn;
    }

    public boolean isBackSoundOn() {
        return backSoundOn;
    }

    public void release() {
        if (!skipSave) {
            // Saving invertBackSound != backSoundOn reverses the inversion applied on load: with
            // inversion, a true flag is stored as false and is read back as true.
            SoundPreferences.Companion.getSharedPreferences().edit().putFloat(volumeKey, volume).putBoolean(backSoundKey, invertBackSound != backSoundOn).apply();
        }

        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        paused = true;
        if (player != null && player.isPlaying()) player.pause();
    }

    /**
     * Starts the player whether or not the flag is on; subclasses decide whether to stop it again.
     */
    protected void resume() {
        paused = false;
        if (player != null) {
            player.start();
        }
    }
}
