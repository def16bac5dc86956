/*
 * Plays one audio source at a time through a single static MediaPlayer. play releases any earlier
 * player, builds a new one on the music stream, and wires listeners that start playback once
 * prepareAsync finishes and pass events to an optional PlayerCallback; only then does it set the
 * source. stop halts playback but keeps the player, while release also frees it and clears the
 * field, so later stop or release calls do nothing until the next play.
 */
package com.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放语音（网络地址或本地文件），同一时间只播放一段
 */
public final class MediaPlayerUtils {

    /**
     * Null before the first play and after release.
     */
    private static MediaPlayer mediaPlayer;

    private MediaPlayerUtils() {
    }

    /**
     * 播放回调，按需覆写
     */
    public abstract static class PlayerCallback implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        /**
         * 准备完成，已开始播放
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    }

    /**
     * 停止正在播放的语音后播放 path
     */
    public static void play(String path, final PlayerCallback callback) {
        release();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepareAsync returns before the source is ready, so playback starts here, and
                // the callback's onPrepared sees a player that is already playing.
                mp.start();
                if (callback != null) {
                    callback.onPrepared(mp);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    callback.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false, with no callback or with one that leaves the error unhandled,
                // tells MediaPlayer the error was not handled, so it goes on to call the
                // completion listener.
                return callback != null && callback.onError(mp, what, extra);
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // The new player is already stored in the field, so release frees it; the callback is
            // still handed that released object.
            release();
            if (callback != null) {
                callback.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * 停止播放
     */
    public static void stop() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止并释放播放器
     */
    public static void release() {
        if (mediaPlayer != null) {
            stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
