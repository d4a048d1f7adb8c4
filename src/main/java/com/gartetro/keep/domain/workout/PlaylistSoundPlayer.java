/*
 * Plays workout background music from a shuffled list of downloaded tracks that pass a hash check,
 * using the MediaPlayer, volume and on/off flag held by WorkoutSoundPlayer. playCurrent resets the
 * player and prepares the track at currentIndex asynchronously. onPrepared starts the track only
 * while sound is on. Each completion calls next, so the list loops. togglePlayback either releases
 * at once or fades out and releases two seconds later.
 */
package com.gartetro.keep.domain.workout;

import android.media.MediaPlayer;
import android.os.Handler;

import com.gartetro.keep.common.utils.CollectionUtils;
import com.gartetro.keep.data.model.training.MusicPlaylistEntity.KeepMusicsEntity;
import com.gartetro.keep.data.model.training.MusicPlaylistEntity.MusicsItemData;
import com.gartetro.keep.domain.utils.file.FilePaths;
import com.gartetro.keep.domain.utils.file.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class PlaylistSoundPlayer extends WorkoutSoundPlayer {
    /**
     * Index into playlist of the track being played; next and previous wrap it at both ends.
     */
    private int currentIndex;
    private int fadeStep;

    private boolean preferLocal;
    private List<MusicsItemData> playlist = new ArrayList<>();

    public PlaylistSoundPlayer(KeepMusicsEntity musicList) {
        // Reads the volume from key bgmusic_volume with a default of 0.5, and the on flag from
        // shouldbacksound, which the base class defaults to on.
        super("bgmusic_volume", "shouldbacksound", 0.5f, false);

        loadPlaylist(musicList);
    }

    public String getCurrentName() {
        return CollectionUtils.isEmpty(playlist) ? "" : playlist.get(currentIndex).getName();
    }

    public void togglePlayback() {
        if (!backSoundOn) {
            release();
        } else {
            fadeStep = 0;
            fadeOut();
            // Sixteen fade steps at 100 ms take 1.6 s, so releasing after 2000 ms lets the fade
            // finish first; once released, player is null and any pending fade step returns.
            new Handler().postDelayed(this::release, 2000);
        }
    }

    public boolean hasMultipleTracks() {
        return playlist.size() > 1;
    }

    private void fadeOut() {
        if (player == null || fadeStep >= 16) {
            return;
        }

        fadeStep++;
        // Volume drops by a sixteenth of the stored volume each step: with volume 0.5, step 1
        // gives 0.46875 and step 16 gives 0. The volume field itself is left unchanged, so release
        // still saves the pre-fade level.
        float v = volume - (volume / 16.0f) * fadeStep;
        player.setVolume(v, v);
        new Handler().postDelayed(this::fadeOut, 100);
    }

    private void loadPlaylist(KeepMusicsEntity musicList) {
        preferLocal = musicList.isPreferLocal();

        // Only tracks whose mp3 path passes the hash check are kept; with none left,
        // getCurrentName returns an empty string and the playback methods return without playing.
        playlist = StreamSupport.stream(musicList.getMusics())
                .filter(this::isFileAvailable)
                .collect(Collectors.toList());

        Collections.shuffle(playlist);
    }

    private boolean isFileAvailable(MusicsItemData musicData) {
        return FileUtils.checkFileHash(FilePaths.getMp3Path(musicData.getId(), preferLocal), musicData.getHash());
    }

    @Override
    public void setBackSoundOn(boolean backSoundOn) {
        // Ignores a repeat of the current state so a track already playing is not restarted from
        // the beginning.
        if (backSoundOn == this.backSoundOn) {
            return;
        }
        super.setBackSoundOn(backSoundOn);
        if (backSoundOn) {
            playCurrent();
        } else if (player != null) {
            player.reset();
        }
    }

    public void resumeIfEnabled() {
        if (backSoundOn) {
            playCurrent();
        }
    }

    private void playCurrent() {
        if (isPlaylistEmpty()) {
            return;
        }

        if (player == null) {
            player = new MediaPlayer();
        }
        player.reset();
        player.setLooping(false);

        if (currentIndex >= playlist.size() || currentIndex < 0) {
            currentIndex = 0;
        }

        MusicsItemData current = playlist.get(currentIndex);

        try {
            prepareTrack(FilePaths.getMp3Path(current.getId(), preferLocal));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean isPlaylistEmpty() {
        return CollectionUtils.isEmpty(this.playlist);
    }

    private void prepareTrack(String path) throws IOException {
        player.reset();
        // If setDataSource throws IllegalStateException, the player is replaced with a fresh one
        // and the path is set again.
        try {
            player.setDataSource(path);
        } catch (IllegalStateException e) {
            player.release();
            player = null;
            player = new MediaPlayer();
            player.reset();
            try {
                player.setDataSource(path);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        try {
            player.prepareAsync();
            player.setVolume(volume, volume);

            // onPrepared starts playback only if sound is still on, since it may have been
            // switched off while the track was preparing.
            player.setOnPreparedListener(this::onPrepared);
            player.setOnCompletionListener(this::onTrackCompleted);
        } catch (IllegalStateException ignored) {
        }
    }

    private void onPrepared(MediaPlayer mp) {
        if (backSoundOn) {
            player.start();
            player.seekTo(0);
        }
    }

    private void onTrackCompleted(MediaPlayer mp) {
        next();
    }

    public void next() {
        if (!backSoundOn) {
            return;
        }

        if (isPlaylistEmpty()) {
            return;
        }

        currentIndex++;

        if (currentIndex >= playlist.size()) {
            currentIndex = 0;
        }
        playCurrent();
    }

    public void previous() {
        if (!backSoundOn) {
            return;
        }

        if (isPlaylistEmpty()) {
            return;
        }

        currentIndex--;

        if (currentIndex < 0) {
            currentIndex = playlist.size() - 1;
        }

        playCurrent();
    }

    @Override
    public void resume() {
        super.resume();
        // The base resume starts the player regardless of the flag, so with sound off the player
        // is reset again to stay silent.
        if (!backSoundOn && player != null) {
            player.reset();
        }
    }

    @Override
    public void pause() {
        super.pause();
    }
}
