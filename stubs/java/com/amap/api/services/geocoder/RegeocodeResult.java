// Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeResult: the answer to a RegeocodeQuery. Here it holds
// the query and an empty RegeocodeAddress.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
