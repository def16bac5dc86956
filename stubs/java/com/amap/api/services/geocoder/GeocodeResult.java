// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeResult (address -> coordinates). The stand-in
// GeocodeSearch never makes one; the type exists for the listener's signature.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
