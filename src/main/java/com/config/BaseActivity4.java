/*
 * Base class for pull-to-refresh list screens. onInit looks up the list view. The subclass
 * supplies the layout shown when the list is empty; it is inflated on first use and attached as
 * the list's empty view. Later calls only toggle that view's visibility.
 */
package com.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.galrerex.miido.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新列表界面的基类：分页页码、列表控件和空数据布局
 */
public abstract class BaseActivity4 extends BaseActivity3 {

    // 当前页码，从 0 开始
    protected int page;

    protected PullToRefreshListView pullListView;

    private View emptyView;

    /**
     * 列表为空时显示的布局
     */
    protected abstract int getEmptyLayoutRes();

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // The lookup runs after super.onInit, so the content layout must already contain
        // ID_LIST_VIEW. Calling showEmptyState before onInit would find pullListView still null.
        pullListView = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
    }

    /**
     * 列表为空时显示空数据布局（enabled 为 false 时不显示）
     */
    protected void showEmptyState(boolean isEmpty, boolean enabled) {
        if (emptyView == null) {
            emptyView = LayoutInflater.from(this).inflate(getEmptyLayoutRes(), null);
            pullListView.setEmptyView(emptyView);
        }
        // The empty layout is visible only when both flags are true; for example, isEmpty true
        // with enabled false hides it.
        emptyView.setVisibility(isEmpty && enabled ? View.VISIBLE : View.GONE);
    }
}
