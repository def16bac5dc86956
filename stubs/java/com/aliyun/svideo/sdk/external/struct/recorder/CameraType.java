// Stand-in for the Aliyun short-video SDK's com.aliyun.svideo.sdk.external.struct.recorder.CameraType: which camera
// records. Only the value the app passes.
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum CameraType {
    BACK
}
