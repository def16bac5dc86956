/*
 * Shows a home-page section of HomeGrowplanModel items in a RecyclerView that scrolls on its own
 * and never runs out of rows. GrowplanAdapter reports Integer.MAX_VALUE items and maps each
 * adapter position onto the real list with a modulo, so the list repeats. After setData, a Handler
 * message fires every delayMillis and scrolls the list by a fixed 94 dp, counting steps in
 * position, and then queues the next message. setData and cancelNext remove pending messages,
 * scheduleNext only queues one while the section is visible, and scrollToCurrent jumps back to the
 * counted position and restarts the cycle. Taps on a row report the index of the item bound to it.
 */
package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.home.model.HomeGrowplanModel;
import com.galrerex.miido.lib.R;
import com.common.MessageHelper;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class LayoutEducation2 extends LinearLayout {
    private Context context;
    private int typeId = -1;
    private LayoutCallback callback;
    private TextView typeNameView;
    private String title;
    private LinearLayout contentLayout;
    private LinearLayout lookMoreLayout;
    private RecyclerViewEducation recyclerView;
    private GrowplanAdapter adapter;
    private List<HomeGrowplanModel.GrowplanModel> items = new ArrayList<>();
    /**
     * Delay in milliseconds between automatic scroll steps.
     */
    private int delayMillis = 3500;
    /**
     * Counts auto-scroll steps and is used by scrollToCurrent as an adapter position; setData does
     * not reset it.
     */
    private int position = 0;

    public LayoutEducation2(Context context) {
        super(context);
        initView(context);
    }

    public LayoutEducation2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LayoutEducation2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setCallBack(LayoutCallback callback) {
        this.callback = callback;
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_layout_education2, this, true);
        contentLayout = (LinearLayout) findViewById(R.id.llAll);
        lookMoreLayout = (LinearLayout) findViewById(R.id.llLookMore);
        lookMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onMoreClick(typeId);
                }
            }
        });
        typeNameView = (TextView) findViewById(R.id.tvTypeName);
        recyclerView = (RecyclerViewEducation) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public void setData(int typeId, String title, List<HomeGrowplanModel.GrowplanModel> list) {
        // Removes any queued step first, so a running cycle from the previous data does not keep
        // firing alongside the new one.
        cancelNext();
        this.typeId = typeId;
        this.title = title;
        // A fresh list is built rather than the old one being cleared, so the previous adapter
        // keeps its own list until it is replaced below.
        items = new ArrayList<>();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        // A new adapter is created on every call, and the RecyclerView rebinds from scratch over
        // the new list.
        adapter = new GrowplanAdapter(items);
        recyclerView.setAdapter(adapter);
        if (items != null && items.size() > 0) {
            contentLayout.setVisibility(VISIBLE);
            typeNameView.setText(TextUtils.isEmpty(this.title) ? "" : this.title);
            // The first step is queued only when there are items, because scheduleNext requires
            // the section to be visible.
            scheduleNext();
        } else {
            contentLayout.setVisibility(GONE);
        }
    }

    /**
     * Jumps straight to the adapter position equal to the step count and queues another step,
     * without first removing any step already queued.
     */
    public void scrollToCurrent() {
        // items is assigned a new list in setData and is never set to null, so this always passes.
        if (items != null) {
            recyclerView.scrollToPosition(position);
            scheduleNext();
        }
    }

    class GrowplanAdapter extends RecyclerView.Adapter<GrowplanAdapter.GrowplanViewHolder> {
        private List<HomeGrowplanModel.GrowplanModel> items;

        public GrowplanAdapter(List<HomeGrowplanModel.GrowplanModel> items) {
            this.items = items;
        }

        /**
         * The click listener is attached once per created view; because views are recycled, it
         * reads the item index from the view's tag, which bindHolder updates on every bind.
         */
        public GrowplanViewHolder createHolder(ViewGroup parent, int viewType) {
            View view;
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_layout_education2_list, parent, false);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // The tag holds the index into items set in bindHolder, not the adapter
                        // position; for example, adapter position 7 over 3 items reports 1.
                        callback.onRangeSelected(typeId, (int) v.getTag());
                    }
                }
            });
            return new GrowplanViewHolder(view);
        }

        public void bindHolder(GrowplanViewHolder holder, int position) {
            // With no items nothing is bound, and the tag stays unset.
            if (items.size() > 0) {
                // Wraps the huge adapter position onto the real list; with 3 items, position 7
                // gives 7 % 3 = 1, so the second item is shown.
                HomeGrowplanModel.GrowplanModel item = items.get(position % items.size());
                holder.titleView.setText(item.getTitle());
                ImageLoader.getInstance().displayImage(item.getPicture(), holder.image, ImageOptions.getDefaultOptions());
                holder.commentView.setText(item.getCommentcount() + "评论");
                holder.looksView.setText(item.getPv() + "浏览");
                if (TextUtils.isEmpty(item.getTag())) {
                    holder.tipsView.setText("");
                } else {
                    // Commas in the tag text are replaced by a full-width space before display.
                    holder.tipsView.setText(item.getTag().replaceAll(",", "　"));
                }
                holder.itemView.setTag(position % items.size());
            }
        }

        // Endless list: positions wrap around the items
        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public void onBindViewHolder(GrowplanViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public GrowplanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public class GrowplanViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private TextView titleView, tipsView, commentView, looksView;

            public GrowplanViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.ivImage);
                titleView = (TextView) itemView.findViewById(R.id.tvTitle);
                tipsView = (TextView) itemView.findViewById(R.id.tvTips);
                commentView = (TextView) itemView.findViewById(R.id.tvComment);
                looksView = (TextView) itemView.findViewById(R.id.tvLooks);
            }
        }
    }

    public void scheduleNext() {
        // No step is queued while the section is hidden, so an empty section never starts
        // scrolling.
        if (contentLayout.getVisibility() == VISIBLE) {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }

    public void cancelNext() {
        handler.removeMessages(0);
    }

    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that builds
     * this view, and handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Converts 94 dp to pixels for the current screen and scrolls the list
                    // vertically by that distance.
                    recyclerView.smoothScrollBy(0, MessageHelper.dp2px(context, 94.0F));
                    position = position + 1;
                    // Removing queued steps before adding one keeps at most one step pending, even
                    // if scrollToCurrent queued an extra one.
                    cancelNext();
                    scheduleNext();
                    break;
            }
        }
    };
}
