// Stand-in for the Aliyun short-video SDK's com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode: how a clip
// is fitted when cropped. Only the value the app passes.
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoDisplayMode {
    SCALE
}
