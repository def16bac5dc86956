// Stand-in for the Aliyun VOD player SDK's com.aliyun.vodplayer.media.IAliyunVodPlayer. Only the listener interfaces
// the app implements; the stand-in player view never fires them (nothing plays).
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnFirstFrameStartListener {
        void onFirstFrameStart();
    }

    interface OnChangeQualityListener {
        void onChangeQualitySuccess(String finalQuality);

        void onChangeQualityFail(int code, String msg);
    }

    interface OnStoppedListener {
        void onStopped();
    }
}
