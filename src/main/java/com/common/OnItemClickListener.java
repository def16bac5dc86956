package com.common;

import android.view.View;

/**
 * 列表项点击
 */
public interface OnItemClickListener {

    /**
     * @param view     被点击的视图
     * @param position 位置
     * @param item     该位置的数据
     * @param type     点击的类型（由适配器定义）
     */
    void onItemClick(View view, int position, Object item, int type);
}
