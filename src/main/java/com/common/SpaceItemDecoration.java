/*
 * Adds a fixed gap after every item except the last. For a horizontal LinearLayoutManager the gap
 * goes on the right, and for any other layout it goes at the bottom. The size is given in pixels
 * or converted from dp through MessageHelper.dp2px.
 */
package com.common;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的间距：横向列表在项的右侧留白，其它在项的下方留白，最后一项不留
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    /**
     * @param spacePx 间距（像素）
     */
    public SpaceItemDecoration(int spacePx) {
        this.space = spacePx;
    }

    /**
     * @param spaceDp 间距（dp）
     */
    public SpaceItemDecoration(Context context, int spaceDp) {
        this(MessageHelper.dp2px(context, spaceDp));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items, positions 0 to 3 get the gap and position 4 gets none. Views without an
        // adapter position, such as ones being removed, also get zero offsets.
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || position == count - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so a horizontal grid also gets right-hand
        // gaps.
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, space, 0);
        } else {
            outRect.set(0, 0, 0, space);
        }
    }
}
