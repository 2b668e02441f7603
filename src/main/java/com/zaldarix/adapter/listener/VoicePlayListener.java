/*
 * A process-wide singleton that owns at most one MediaPlayer. Playing the path that is already
 * playing stops it, and completion or an IOException releases the player and clears the path.
 */
package com.zaldarix.adapter.listener;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice message at a time; playing the one that is playing stops it.
 */
public class VoicePlayListener implements MediaPlayer.OnCompletionListener {

    private static VoicePlayListener instance;

    private MediaPlayer mediaPlayer;

    private String playingPath;

    public static synchronized VoicePlayListener getInstance() {
        if (instance == null) {
            instance = new VoicePlayListener();
        }
        return instance;
    }

    public void play(String path) {
        // Checked before onDestroy clears playingPath, so a second tap on the same path only stops
        // playback.
        boolean playing = path.equals(playingPath);
        onDestroy();
        if (playing) {
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Set only after start succeeds, so a file that fails to load never counts as playing.
            playingPath = path;
        } catch (IOException e) {
            onDestroy();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onDestroy();
    }

    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingPath = null;
    }
}
