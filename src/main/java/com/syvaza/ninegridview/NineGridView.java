/*
 * Lays out its children as equal square cells, three to a row, with 3dp gaps between them.
 * onMeasure derives the cell size from the given width and measures each child to it exactly, and
 * onLayout then places each child by its index using that measured size. Every child is placed,
 * and rows grow with the child count.
 */
package com.syvaza.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 九宫格: 子View按三列排成正方形格子
 */
public class NineGridView extends ViewGroup {

    private static final int COLUMNS = 3;
    private int gridSpacing;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap is converted from dp to whole pixels; the fraction is dropped.
        gridSpacing = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Splits the width left after padding and two gaps into three cells. A width of 306 with
        // no padding and 3px gaps gives (306 - 6) / 3 = 100.
        int cell = (width - getPaddingLeft() - getPaddingRight() - gridSpacing * (COLUMNS - 1)) / COLUMNS;
        int count = getChildCount();
        // Rounds up to whole rows, so 7 children need 3 rows.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // Three rows of 100 with two gaps of 3 give a height of 306, and no children give 0.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gridSpacing;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The cell size comes from onMeasure's exact child measure. Child 4 goes to column 1,
            // row 1, at left and top 103 when padding is 0.
            int cell = child.getMeasuredWidth();
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gridSpacing);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gridSpacing);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
