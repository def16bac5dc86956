/*
 * Wraps another adapter and places header views before its items. Positions below the header count
 * are headers, and every later position is passed to the inner adapter shifted down by that count.
 * Header view types are Integer.MIN_VALUE plus the header index, so the inner adapter's types must
 * stay outside that small range. Any change reported by the inner adapter becomes a full refresh
 * of the wrapper.
 */
package com.syvaza;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 给RecyclerView.Adapter加上头部View的包装Adapter
 */
public class HeaderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 头部的viewType从这个值往下数, 不和被包装的Adapter冲突
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;

    private final RecyclerView.Adapter adapter;
    private final List<View> headerViews = new ArrayList<>();

    public HeaderViewAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // 被包装的Adapter刷新时整体刷新
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // A full refresh is needed because every inner item moves down by one position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            // With two headers, position 1 maps to Integer.MIN_VALUE + 1, which onCreateViewHolder
            // maps back to headerViews.get(1).
            return TYPE_HEADER_BASE + position;
        }
        // With two headers, position 5 asks the inner adapter about its item 3.
        return adapter.getItemViewType(position - headerViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types in the header range are headers; anything else belongs to the inner adapter.
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
            View header = headerViews.get(viewType - TYPE_HEADER_BASE);
            // A header without layout params gets full width and its own height; existing params
            // are kept.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the header
            // view.
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers need no binding because each view already holds its content; only inner
        // positions are shifted and bound.
        if (position >= headerViews.size()) {
            adapter.onBindViewHolder(holder, position - headerViews.size());
        }
    }
}
