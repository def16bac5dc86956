/*
 * Single no-argument callback; implementers decide what to redraw when it is called.
 */
package com.galrerex.miido.seed.callback;

/**
 * 行数据变了（展开/收起、播放状态）时通知列表刷新。
 */
public interface DataChangeListener {

    void notifyDataChanged();
}
