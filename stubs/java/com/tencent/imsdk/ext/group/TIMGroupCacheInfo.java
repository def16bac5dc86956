// Stand-in for Tencent IM's TIMGroupCacheInfo: one group of the local group cache.
package com.tencent.imsdk.ext.group;

public class TIMGroupCacheInfo {
}
