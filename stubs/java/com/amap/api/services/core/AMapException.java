// Stand-in for AMap's com.amap.api.services.core.AMapException: the checked error of the search services. The
// stand-in services never throw it; it exists because callers catch it.
package com.amap.api.services.core;

public class AMapException extends Exception {
}
