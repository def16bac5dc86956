// Stand-in for AMap's com.amap.api.services.cloud.CloudSearch (cloud-map search). The app only implements its
// listener interface and never searches, so the stand-in holds just that interface.
package com.amap.api.services.cloud;

public class CloudSearch {

    public interface OnCloudSearchListener {
        void onCloudSearched(CloudResult result, int rCode);

        void onCloudItemDetailSearched(CloudItemDetail item, int rCode);
    }
}
