// Stand-in for AMap's com.amap.api.services.cloud.CloudItemDetail (one cloud-map item). Only the listener's
// signature names it; nothing makes one here.
package com.amap.api.services.cloud;

public class CloudItemDetail {
}
