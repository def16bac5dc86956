/*
 * Grid view that grows to the full height of all its rows and, after its children are drawn,
 * strokes divider lines in the text_21 color along cell edges. Each cell gets a bottom line, a
 * right line or both, depending on whether it ends a row and whether it sits in an incomplete last
 * row.
 */
package com.galrerex.miido.commonview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.galrerex.miido.R;

/**
 * 带横竖分割线的GridView
 */

public class LineGridView extends GridView {


    public LineGridView(Context context) {
        super(context);
    }


    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes the grid measure every row instead of clipping to the
        // parent, so all children show when it is placed in a scrolling container; the shift by 2
        // keeps the value inside the size bits of a MeasureSpec, whose top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Without children there is no cell width to derive a column count from.
        if (getChildCount() == 0) {
            return;
        }
        View localView = getChildAt(0);
        // Column count comes from the first child's width and assumes equal cells, e.g. a 300 px
        // grid with 100 px cells gives 3.
        int columns = getWidth() / localView.getWidth();
        int childCount = getChildCount();
        Paint localPaint;
        localPaint = new Paint();
        localPaint.setStyle(Paint.Style.STROKE);
        localPaint.setColor(getContext().getResources().getColor(R.color.text_21));
        for (int i = 0; i < childCount; i++) {
            View cellView = getChildAt(i);
            // The last cell of a row gets only a bottom line, so nothing is drawn on the grid's
            // right edge.
            if ((i + 1) % columns == 0) {
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), localPaint);//画横线
            } else if ((i + 1) > (childCount - (childCount % columns))) {
                canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), localPaint);//画竖线
            } else {
                // Interior cells get both a right and a bottom line, so rows and columns join into
                // a grid.
                canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), localPaint);//画竖线
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), localPaint);//画横线
            }
        }
    }
}
