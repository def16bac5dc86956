/*
 * Wraps one inflated row view and caches its child views by id. The private constructor inflates
 * the row once and stores the holder as the view's tag. get returns that tag for recycled rows,
 * and getView(id) finds a child on first use and serves it from the SparseArray afterwards.
 */
package com.garrelor.message.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项视图缓存：一个列表项布局一个 ViewHolder，getView(id) 查找过的子视图只找一次
 */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the row is recycled, so nothing else may
        // replace the row's tag.
        convertView.setTag(this);
    }

    /**
     * 复用 convertView 的 ViewHolder，没有时新建一个
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // layoutId is ignored for recycled views, so a convertView must come from the same layout
        // to hold the expected children.
        return (ViewHolder) convertView.getTag();
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A lookup that finds nothing is stored as null, so that id is searched again on every
        // call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }
}
