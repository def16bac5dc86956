// Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeAddress: the address found for a point. The stand-in
// search answers with an empty one (no city).
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private String city = "";

    public String getCity() {
        return city;
    }
}
