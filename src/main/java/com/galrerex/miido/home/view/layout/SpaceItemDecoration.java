/*
 * Sets horizontal item offsets from each item's adapter position and the total item count.
 */
package com.galrerex.miido.home.view.layout;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向列表的间距：条目之间 space，第一条左边和最后一条右边 edge（像素）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int edge;

    public SpaceItemDecoration(int space, int edge) {
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With three items, position 0 gets edge on the left and space on the right, 1 gets space
        // on both sides, and 2 gets space on the left and edge on the right. A single item gets
        // edge on both sides. Neighbours end up 2 × space apart.
        outRect.left = position == 0 ? edge : space;
        outRect.right = position == count - 1 ? edge : space;
    }
}
