/*
 * GridView that measures its full content height, so it can sit inside a scrolling parent without
 * scrolling itself.
 */
package com.syvaza.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在ScrollView里显示全部行的GridView
 */
public class MiidoGridView extends GridView {

    public MiidoGridView(Context context) {
        super(context);
    }

    public MiidoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiidoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 不滚动: 高度按全部内容测量
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the mode bits of a
        // MeasureSpec; AT_MOST lets the grid size itself to all its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
