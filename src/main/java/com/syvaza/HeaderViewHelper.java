/*
 * Adds a header through the RecyclerView's current adapter, which must already be a
 * HeaderViewAdapter.
 */
package com.syvaza;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给已设置HeaderViewAdapter的RecyclerView加头部
 */
public class HeaderViewHelper {

    public static void addHeaderView(RecyclerView recyclerView, View view) {
        ((HeaderViewAdapter) recyclerView.getAdapter()).addHeaderView(view);
    }
}
