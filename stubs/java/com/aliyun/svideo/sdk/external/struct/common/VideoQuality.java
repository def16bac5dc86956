// Stand-in for the Aliyun short-video SDK's com.aliyun.svideo.sdk.external.struct.common.VideoQuality: the encoding
// quality. Only the value the app passes.
package com.aliyun.svideo.sdk.external.struct.common;

public enum VideoQuality {
    HD
}
