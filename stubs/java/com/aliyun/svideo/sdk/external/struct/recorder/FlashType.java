// Stand-in for the Aliyun short-video SDK's com.aliyun.svideo.sdk.external.struct.recorder.FlashType: the flash mode
// while recording. Only the value the app passes.
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum FlashType {
    AUTO
}
