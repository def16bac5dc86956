/*
 * Generic ListView adapter for rows that share one layout. getView gets a ViewHolder from
 * ViewHolder.get, which inflates a new row or reuses the recycled one, then passes that holder,
 * the item and its position to the subclass's bindItem. Because recycled rows keep their earlier
 * content, bindItem must set every view on each call.
 */
package com.garrelor.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：每项用同一个布局 layoutId，子类在 bindItem 里填数据
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> dataList;
    protected int layoutId;

    public BaseListAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        this.dataList = dataList;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem indexes dataList directly, so it relies on
        // being asked only for positions below this count.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder stored on a recycled convertView, which skips both inflation and
        // repeated child lookups.
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, layoutId);
        bindItem(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    /**
     * 绑定一项数据
     */
    public abstract void bindItem(ViewHolder viewHolder, T item, int position);
}
