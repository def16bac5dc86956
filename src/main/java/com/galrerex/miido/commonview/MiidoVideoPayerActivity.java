/*
 * Plays one video in a VideoView with standard media controls. Type 1 supplies the title and, when
 * no url is given, a built-in intro video address. The video starts as soon as the screen is set
 * up and is paused whenever the screen leaves the foreground.
 */
package com.galrerex.miido.commonview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.api.ApiUrls2;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.galrerex.miido.R;

/**
 * 视频播放（type 1：觅豆机介绍视频）
 */
public class MiidoVideoPayerActivity extends BaseActivity3 {

    private VideoView videoView;

    /**
     * @param type 1 觅豆机介绍视频
     * @param url  视频地址，为空时播放 type 对应的视频
     */
    public static void start(Context context, int type, String url) {
        // type and url go into the intent and are read back in onInit. A null url is allowed and
        // is handled there.
        Intent intent = new Intent(context, MiidoVideoPayerActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_miido_video_player;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // A missing type reads as 0, which gets neither a title nor a fallback address.
        int type = getIntent().getIntExtra("type", 0);
        String url = getIntent().getStringExtra("url");
        // A given url always wins. Only an empty url with type 1 falls back to the intro video;
        // any other type keeps an empty url.
        if (TextUtils.isEmpty(url) && type == 1) {
            url = ApiUrls2.miidoIntroVideoUrl;
        }
        titleText.setText(type == 1 ? getString(R.string.miido_intro_video) : "");
        videoView = (VideoView) findViewById(R.id.vv_miido_video);
        // Gives the user play, pause and seek controls over the VideoView.
        videoView.setMediaController(new MediaController(this));
        // With no address at all, nothing is loaded and the screen stays empty.
        if (!TextUtils.isEmpty(url)) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the screen leaves the foreground. Nothing here resumes it
        // afterwards.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
    }
}
