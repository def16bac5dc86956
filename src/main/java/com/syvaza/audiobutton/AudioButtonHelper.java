/*
 * Plays the default notification sound once through the application context; if no Ringtone can be
 * obtained, nothing happens.
 */
package com.syvaza.audiobutton;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 新消息提示音
 */
public class AudioButtonHelper {

    public static void playPrompt(Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
