// Stand-in for AMap's com.amap.api.services.cloud.CloudResult (cloud-map search results). Only the listener's
// signature names it; nothing makes one here.
package com.amap.api.services.cloud;

public class CloudResult {
}
