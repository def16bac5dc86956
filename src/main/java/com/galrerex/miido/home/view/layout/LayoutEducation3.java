/*
 * Shows a home-page section that displays one title from a list of HomeNewEducationModel rows at a
 * time and moves to the next title every four seconds. setData resets index to 0, shows the first
 * title and starts the timer. Each Handler message advances index, wrapping around the list,
 * updates the text and queues the next message. A tap on the title reports the index currently
 * shown to the LayoutCallback, and taps on the look-more row report only the section's typeId.
 */
package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerex.miido.home.model.HomeNewEducationModel;
import com.galrerex.miido.lib.R;

import java.util.ArrayList;
import java.util.List;

public class LayoutEducation3 extends LinearLayout {
    private Context context;
    private int typeId = -1;
    private LayoutCallback callback;
    private TextView typeNameView;
    private String typeName;
    private LinearLayout contentLayout;
    private LinearLayout lookMoreLayout;
    private TextView titleView;
    /**
     * Index of the row whose title is on screen; reset to 0 by setData and kept within the list
     * size by the modulo in handleMessage.
     */
    private int index;
    private List<HomeNewEducationModel.DatainfoBean.RowsBean> items = new ArrayList<>();
    /**
     * Delay in milliseconds between title changes.
     */
    private int delayMillis = 4000;

    public LayoutEducation3(Context context) {
        super(context);
        initView(context);
    }

    public LayoutEducation3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LayoutEducation3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setCallBack(LayoutCallback callback) {
        this.callback = callback;
    }

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_layout_education3, this, true);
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
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRangeSelected(typeId, index);
                }
            }
        });
    }

    public void setData(int typeId, String typeName, List<HomeNewEducationModel.DatainfoBean.RowsBean> list) {
        // Stops the old rotation before the list is cleared, so a queued message cannot run
        // against the list while it is being replaced.
        cancelNext();
        this.typeId = typeId;
        this.typeName = typeName;
        // The header text is set before the emptiness check, so it changes even when the section
        // ends up hidden.
        typeNameView.setText(typeName);
        items.clear();
        // Restarting at 0 keeps index within range of the new, possibly shorter, list.
        index = 0;
        if (list!=null && list.size()>0) {
            items.addAll(list);
        }
        if (items != null && items.size() > 0) {
            contentLayout.setVisibility(VISIBLE);
            showCurrentTitle();
            scheduleNext();
        } else {
            contentLayout.setVisibility(GONE);
        }
    }

    public void showCurrentTitle() {
        // Guards against an index past the end, which leaves the previous text in place.
        if (index < items.size()) {
            titleView.setText(items.get(index).getTitle());
        }
    }

    /**
     * Queues a step without removing one already pending; any duplicate is cleared by cancelNext
     * the next time handleMessage runs.
     */
    public void restartTimer() {
        if (items != null) {
            scheduleNext();
        }
    }

    public void scheduleNext() {
        // Requiring a non-empty list here guarantees that the modulo in handleMessage never
        // divides by zero.
        if (contentLayout.getVisibility() == VISIBLE && items.size()>0) {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }

    public void cancelNext() {
        handler.removeMessages(0);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    index = index + 1;
                    // Wraps back to the first title; with 3 rows, index 2 becomes 3 and then 3 % 3
                    // = 0.
                    index = index % items.size();
                    showCurrentTitle();
                    // Clears any other pending step before queuing the next, so only one is ever
                    // waiting after a tick.
                    cancelNext();
                    scheduleNext();
                    break;
            }
        }
    };
}
