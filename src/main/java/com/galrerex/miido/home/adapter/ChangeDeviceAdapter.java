/*
 * Draws the child-switch list, with one row per child showing the child's name. The row whose
 * friend user ID matches the selected ID given at construction is highlighted. A red dot appears
 * when any pending hint exists for that child. Hint state is read from ParentHintManager and
 * AppPrefs at bind time, so the dots reflect whatever those hold when the row is drawn or redrawn;
 * rows are recycled via a ViewHolder in the view tag.
 */
package com.galrerex.miido.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.AppPrefs;
import com.manage.ParentHintManager;
import com.garrelor.home.model.DeviceEntity;
import com.galrerex.miido.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 儿童切换
 */

public class ChangeDeviceAdapter extends BaseAdapter {
    private Context context;
    private String selectedUserId;

    /**
     * Replaced by the constructor argument; the caller's list is used directly.
     */
    private List<DeviceEntity> devices = new ArrayList<DeviceEntity>();

    /**
     * 初始化
     *
     * @param context
     */
    public ChangeDeviceAdapter(Context context, List<DeviceEntity> devices, String selectedUserId) {
        this.context = context;
        this.devices = devices;
        this.selectedUserId = selectedUserId;
    }

    @Override
    public int getCount() {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        DeviceEntity item = devices.get(position);

        ViewHolder holder = null;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_change_device, parent, false);

            holder = new ViewHolder();
            holder.root = (RelativeLayout) itemView.findViewById(R.id.rl_bg);
            holder.redPointView = (TextView) itemView.findViewById(R.id.tvRedPoint);
            holder.nameText = (TextView) itemView.findViewById(R.id.tv_miido_name);

            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        holder.nameText.setText(item.getFriendUserName());
        // An empty or null selected ID highlights no row. Both branches set the background and
        // text colour because a recycled row may carry the other state.
        if (!TextUtils.isEmpty(selectedUserId) && selectedUserId.equals(item.getFriendUserID())) {
            holder.root.setBackgroundResource(R.drawable.tab_home_change_device_item_act);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_25));
        } else {
            holder.root.setBackgroundResource(R.drawable.tab_home_change_device_item_normal);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_24));
        }

        // Counts hint categories, but only whether the total is above zero is used, so one pending
        // hint of any kind is enough to show the dot.
        int hintCount = 0;
        if (ParentHintManager.hasLeaveApplyHint(item.getFriendUserID())) {
            hintCount++;
        }

        if (ParentHintManager.hasScoreDealHint(item.getFriendUserID())) {
            hintCount++;
        }

        if (ParentHintManager.hasNoticeHint(item.getFriendUserID())) {
            hintCount++;
        }

        if (ParentHintManager.hasHonorHint(item.getFriendUserID())) {
            hintCount++;
        }

        // Device-related hints (unread count, stored remind messages, sport or question hints)
        // count only when hasDevice is 1, and together they add at most one. A child with any
        // other hasDevice value shows the dot only for leave, score, notice or honor hints.
        if (item.getHasDevice() == 1
                && (item.getNotread() > 0
                || AppPrefs.getRemindMessageCount(item.getFriendUserID()) > 0
                || ParentHintManager.hasSportDealHint(item.getFriendUserID())
                || ParentHintManager.hasQuestionDealHint(item.getFriendUserID()))) {
            hintCount++;
        }

        // GONE in the else branch clears a dot left over from the row's previous child.
        if (hintCount > 0) {
            holder.redPointView.setVisibility(View.VISIBLE);
        } else {
            holder.redPointView.setVisibility(View.GONE);
        }

        return itemView;
    }

    public static class ViewHolder {
        private TextView nameText;
        private TextView redPointView;
        private RelativeLayout root;
    }
}
