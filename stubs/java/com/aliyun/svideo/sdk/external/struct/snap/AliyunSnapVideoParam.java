// Stand-in for the Aliyun short-video SDK's com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam: the
// settings of a recording (durations in milliseconds). Here a plain holder filled by its Builder.
package com.aliyun.svideo.sdk.external.struct.snap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;

/**
 * Keeps the recording settings that the nested Builder sets, and declares no getters for them.
 * build() returns the Builder's one instance, not a copy, so a setter called after build() still
 * changes the object already returned, and every build() on the same Builder returns that same
 * object.
 */
public class AliyunSnapVideoParam {
    private int resolutionMode;
    private int ratioMode;
    private int recordMode;
    private int beautyLevel;
    private boolean beautyStatus;
    private CameraType cameraType;
    private FlashType flashType;
    private boolean needClip;
    private int maxDuration;
    private int minDuration;
    private VideoQuality videoQuality;
    private int gop;
    private int videoBitrate;
    private int sortMode;
    private int minVideoDuration;
    private int maxVideoDuration;
    private int minCropDuration;
    private int frameRate;
    private VideoDisplayMode cropMode;

    public static class Builder {
        private final AliyunSnapVideoParam param = new AliyunSnapVideoParam();

        public Builder setResulutionMode(int mode) {
            param.resolutionMode = mode;
            return this;
        }

        public Builder setRatioMode(int mode) {
            param.ratioMode = mode;
            return this;
        }

        public Builder setRecordMode(int mode) {
            param.recordMode = mode;
            return this;
        }

        public Builder setBeautyLevel(int level) {
            param.beautyLevel = level;
            return this;
        }

        public Builder setBeautyStatus(boolean status) {
            param.beautyStatus = status;
            return this;
        }

        public Builder setCameraType(CameraType type) {
            param.cameraType = type;
            return this;
        }

        public Builder setFlashType(FlashType type) {
            param.flashType = type;
            return this;
        }

        public Builder setNeedClip(boolean needClip) {
            param.needClip = needClip;
            return this;
        }

        public Builder setMaxDuration(int duration) {
            param.maxDuration = duration;
            return this;
        }

        public Builder setMinDuration(int duration) {
            param.minDuration = duration;
            return this;
        }

        public Builder setVideQuality(VideoQuality quality) {
            param.videoQuality = quality;
            return this;
        }

        public Builder setGop(int gop) {
            param.gop = gop;
            return this;
        }

        public Builder setVideoBitrate(int bitrate) {
            param.videoBitrate = bitrate;
            return this;
        }

        public Builder setSortMode(int mode) {
            param.sortMode = mode;
            return this;
        }

        public Builder setMinVideoDuration(int duration) {
            param.minVideoDuration = duration;
            return this;
        }

        public Builder setMaxVideoDuration(int duration) {
            param.maxVideoDuration = duration;
            return this;
        }

        public Builder setMinCropDuration(int duration) {
            param.minCropDuration = duration;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            param.frameRate = frameRate;
            return this;
        }

        public Builder setCropMode(VideoDisplayMode mode) {
            param.cropMode = mode;
            return this;
        }

        public AliyunSnapVideoParam build() {
            return param;
        }
    }
}
