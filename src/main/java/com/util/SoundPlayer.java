/*
 * Plays a raw resource once and releases the player when playback completes.
 */
package com.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放 res/raw 下的短音效，播完释放
 */
public final class SoundPlayer {

    private SoundPlayer() {
    }

    public static void play(Context context, int rawRes) {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        // MediaPlayer.create returns null when the resource cannot be prepared, and then nothing
        // plays.
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Released only in the completion callback, which frees the player after a normal
                // finish.
                mp.release();
            }
        });
        player.start();
    }
}
