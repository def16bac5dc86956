/*
 * Makes a ListView measure itself tall enough to show every row at once, so that an enclosing
 * scroll container scrolls the whole list and the list never scrolls on its own.
 */
package com.syvaza.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 在ScrollView里显示全部行的ListView
 */
public class MiidoListView extends ListView {

    public MiidoListView(Context context) {
        super(context);
    }

    public MiidoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiidoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 不滚动: 高度按全部内容测量
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is shifted right by two because MeasureSpec keeps its mode in the top two bits.
        // AT_MOST with the largest size that still fits lets ListView report the summed height of
        // all its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
