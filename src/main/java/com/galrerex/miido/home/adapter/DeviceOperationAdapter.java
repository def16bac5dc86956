/*
 * Backs the list of operations for one child, where each entry supplies its text, icon and type
 * and some types carry a badge. setItems replaces the entries, and setUserBadge sets the child's
 * user ID and message count; both trigger a redraw. When a row is bound, Message shows the stored
 * count, while Remind, Sport and Question show a red dot based on AppPrefs or ParentHintManager
 * for that user ID. With no user ID set, no badge appears.
 */
package com.galrerex.miido.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.AppPrefs;
import com.manage.ParentHintManager;
import com.galrerex.miido.R;
import com.galrerex.miido.home.model.DeviceOptItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备操作列表
 */

public class DeviceOperationAdapter extends BaseAdapter {
    private Context context;
    private String userId;
    private int messageCount = 0;

    /**
     * Owned by the adapter: setItems copies entries into this list rather than keeping the
     * caller's list.
     */
    private List<DeviceOptItemEntity> items = new ArrayList<DeviceOptItemEntity>();

    /**
     * 初始化
     *
     * @param context
     */
    public DeviceOperationAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<DeviceOptItemEntity> items) {
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list; changing it directly is not followed by a redraw.
     */
    public List<DeviceOptItemEntity> getItems() {
        return items;
    }

    /**
     * The count is used only by the Message entry, while the ID also keys the remind, sport and
     * question lookups.
     */
    public void setUserBadge(String userId, int messageCount) {
        this.userId = userId;
        this.messageCount = messageCount;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        DeviceOptItemEntity item = items.get(position);

        ViewHolder holder = null;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_device_all_operation, parent, false);

            holder = new ViewHolder();
            holder.iconView = (ImageView) itemView.findViewById(R.id.operation_img);
            holder.nameText = (TextView) itemView.findViewById(R.id.operation_name);
            holder.redPointView = (TextView) itemView.findViewById(R.id.tv_operation_red_point);
            holder.messageCountView = (TextView) itemView.findViewById(R.id.tvMessageNotReadNum);

            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        holder.nameText.setText(item.getTextResId());
        holder.iconView.setBackgroundResource(item.getImageResId());

        // Both badges are hidden first so a recycled row never keeps a badge from an earlier type;
        // types with no case below stay badge-free.
        holder.redPointView.setVisibility(View.GONE);
        holder.messageCountView.setVisibility(View.GONE);

        switch (item.getType()) {
            case Message:
                if (!TextUtils.isEmpty(userId) && messageCount > 0) {
                    holder.messageCountView.setVisibility(View.VISIBLE);
                    // Single-digit counts use the small round background, and larger ones use the
                    // wider one.
                    if (messageCount < 10) {
                        holder.messageCountView.setBackground(context.getResources().getDrawable(R.drawable.ic_red_point_new));
                    } else {
                        holder.messageCountView.setBackground(context.getResources().getDrawable(R.drawable.ic_red_point_bg_new));
                    }

                    // Counts above 99 show a fixed string resource instead of the number. For
                    // example, 7 shows "7" on the small background, 42 shows "42" on the wide one,
                    // and 150 shows the resource text on the wide one.
                    if (messageCount > 99) {
                        holder.messageCountView.setText(context.getString(R.string.tencent_im_demo_ui_time_more));
                    } else {
                        holder.messageCountView.setText(String.valueOf(messageCount));
                    }
                } else {
                    holder.messageCountView.setVisibility(View.GONE);
                }
                break;
            case Remind:
                // The stored remind count is used only as a yes/no flag for the dot.
                if (!TextUtils.isEmpty(userId) && AppPrefs.getRemindMessageCount(userId) > 0) {
                    holder.redPointView.setVisibility(View.VISIBLE);
                } else {
                    holder.redPointView.setVisibility(View.GONE);
                }
                break;
            case Sport:
                if (!TextUtils.isEmpty(userId)
                        && ParentHintManager.hasSportDealHint(userId)) {
                    holder.redPointView.setVisibility(View.VISIBLE);
                } else {
                    holder.redPointView.setVisibility(View.GONE);
                }
                break;
            case Question:
                if (!TextUtils.isEmpty(userId)
                        && ParentHintManager.hasQuestionDealHint(userId)) {
                    holder.redPointView.setVisibility(View.VISIBLE);
                } else {
                    holder.redPointView.setVisibility(View.GONE);
                }
                break;
        }

        return itemView;
    }

    public static class ViewHolder {
        private ImageView iconView;
        private TextView nameText;
        private TextView redPointView;
        private TextView messageCountView;
    }
}
