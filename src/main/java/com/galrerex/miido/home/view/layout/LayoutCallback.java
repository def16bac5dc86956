/*
 * Callbacks that home-page section views use to report taps to their host.
 */
package com.galrerex.miido.home.view.layout;

public interface LayoutCallback {

    void onMoreClick(int position);

    void onRangeSelected(int tabId, int subTabId);

    void onNewVideoClick();

    void onItemClick2(int position);

}
