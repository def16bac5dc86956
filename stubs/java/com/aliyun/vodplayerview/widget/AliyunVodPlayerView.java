// Stand-in for the Aliyun VOD player demo's com.aliyun.vodplayerview.widget.AliyunVodPlayerView (a native video
// player with its own controls). Here a plain FrameLayout with a black background: it keeps the source and settings
// it is given, plays nothing and so fires none of its listeners; onKeyDown leaves every key to the activity.
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

public class AliyunVodPlayerView extends FrameLayout {
    private IAliyunVodPlayer.OnPreparedListener onPreparedListener;
    private IAliyunVodPlayer.OnCompletionListener onCompletionListener;
    private IAliyunVodPlayer.OnFirstFrameStartListener onFirstFrameStartListener;
    private IAliyunVodPlayer.OnChangeQualityListener onChangeQualityListener;
    private IAliyunVodPlayer.OnStoppedListener onStoppedListener;
    private boolean autoPlay;
    private boolean circlePlay;
    private AliyunLocalSource localSource;
    private AliyunVidSts vidSts;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF000000);
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener listener) {
        this.onFirstFrameStartListener = listener;
    }

    public void setOnChangeQualityListener(IAliyunVodPlayer.OnChangeQualityListener listener) {
        this.onChangeQualityListener = listener;
    }

    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener listener) {
        this.onStoppedListener = listener;
    }

    public void disableNativeLog() {
    }

    // 边播边缓存：是否开启、缓存目录、最长时长（秒）、最大空间（MB）
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
    }

    /**
     * Only stores the source and forgets any vidSts; the real view also starts preparing the given
     * source for playback.
     */
    public void setLocalSource(AliyunLocalSource source) {
        this.localSource = source;
        this.vidSts = null;
    }

    public void setVidSts(AliyunVidSts vidSts) {
        this.vidSts = vidSts;
        this.localSource = null;
    }

    /**
     * Empty here, as are onStop and onDestroy, because no player exists; the real view resumes,
     * pauses and releases its player in these.
     */
    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    // 返回 true 表示交给 Activity 处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
