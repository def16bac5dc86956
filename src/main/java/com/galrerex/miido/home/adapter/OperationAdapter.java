/*
 * Builds the home screen grid of feature entries, each with an icon, a label and, optionally, a
 * red dot or an unread-count badge. getView first hides both markers, then switches on the item
 * type. Most types ask ParentHintManager whether a hint is pending, IM uses the unread count, and
 * Listen uses a stored click date and the clock. setUserId and setUnreadCount store shared state
 * for these checks and call notifyDataSetChanged, so the visible rows are rebound.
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

import com.manage.ParentHintManager;
import com.galrerex.miido.R;
import com.galrerex.miido.home.model.OperationItemEntity;
import com.util.DateUtils;
import com.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OperationAdapter extends BaseAdapter {

    private Context context;
    private List<OperationItemEntity> items = new ArrayList<>();
    /**
     * When this is null or empty, the Notice, Rewards, Leave and Score dots stay hidden, because
     * those checks are keyed by user.
     */
    private String userId;
    /**
     * Drives only the IM badge; zero or a negative value hides it.
     */
    private long unreadCount = 0;

    public OperationAdapter(Context context, List<OperationItemEntity> data) {
        this.context = context;
        this.items = data;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        notifyDataSetChanged();
    }

    public void setUnreadCount(long count) {
        unreadCount = count;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null != items ? items.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        OperationViewHolder holder = null;

        final OperationItemEntity item = items.get(position);

        if (null == convertView) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_new_operation, parent, false);
            holder = new OperationViewHolder();
            holder.icon = convertView.findViewById(R.id.operation_img);
            holder.name = convertView.findViewById(R.id.operation_name);
            holder.redPoint = convertView.findViewById(R.id.tv_operation_red_point);
            holder.unreadBadge = convertView.findViewById(R.id.tvMessageNotReadNum);
            convertView.setTag(holder);

        } else {

            holder = (OperationViewHolder) convertView.getTag();

        }

        holder.name.setText(item.getTextResId());
        holder.icon.setBackgroundResource(item.getImageResId());
        // Both markers are hidden first because a recycled row may come from another type; only
        // the matching case below can show one.
        holder.redPoint.setVisibility(View.GONE);
        holder.unreadBadge.setVisibility(View.GONE);
        // Types with no case fall to default and keep both markers hidden.
        switch (item.getType()) {
            case Notice:
                if (!TextUtils.isEmpty(userId) && ParentHintManager.hasNoticeHint(userId)) {
                    holder.redPoint.setVisibility(View.VISIBLE);
                } else {
                    holder.redPoint.setVisibility(View.GONE);
                }
                break;
            case IM:
                if (unreadCount > 0) {
                    holder.unreadBadge.setVisibility(View.VISIBLE);
                    // Counts 1 to 9 use the small round background and 10 or more use the wider
                    // one. Above 99, a fixed string resource replaces the number, so 7 shows "7",
                    // 42 shows "42" and 150 shows the overflow text.
                    if (unreadCount < 10) {
                        holder.unreadBadge.setBackground(context.getResources().getDrawable(R.drawable.ic_red_point_new));
                    } else {
                        holder.unreadBadge.setBackground(context.getResources().getDrawable(R.drawable.ic_red_point_bg_new));
                    }
                    if (unreadCount > 99) {
                        holder.unreadBadge.setText(context.getString(R.string.tencent_im_demo_ui_time_more));
                    } else {
                        holder.unreadBadge.setText(String.valueOf(unreadCount));
                    }
                } else {
                    holder.unreadBadge.setVisibility(View.GONE);
                }
                break;
            case Rewards:
                if (!TextUtils.isEmpty(userId) && ParentHintManager.hasHonorHint(userId)) {
                    holder.redPoint.setVisibility(View.VISIBLE);
                } else {
                    holder.redPoint.setVisibility(View.GONE);
                }
                break;
            case Leave:
                if (!TextUtils.isEmpty(userId) && ParentHintManager.hasLeaveApplyHint(userId)) {
                    holder.redPoint.setVisibility(View.VISIBLE);
                } else {
                    holder.redPoint.setVisibility(View.GONE);
                }
                break;
            case Score:
                if (!TextUtils.isEmpty(userId) && ParentHintManager.hasScoreDealHint(userId)) {
                    holder.redPoint.setVisibility(View.VISIBLE);
                } else {
                    holder.redPoint.setVisibility(View.GONE);
                }
                break;
            // The Seed and Association checks take no user id, so they can show a dot even before
            // setUserId is called.
            case Seed:
                if (ParentHintManager.hasAnySeedRedPoint()) {
                    holder.redPoint.setVisibility(View.VISIBLE);
                } else {
                    holder.redPoint.setVisibility(View.GONE);
                }
                break;
            case Listen:
                // The Listen dot stays hidden once the stored "listen_clicked_date" equals
                // DateUtils.getCurrentDate(). Otherwise it depends on the time of day.
                boolean isClicked = PrefsUtil.getString(context, "listen_clicked_date").equals(DateUtils.getCurrentDate());
                if (isClicked) {
                    holder.redPoint.setVisibility(View.GONE);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minutes = calendar.get(Calendar.MINUTE);
                    // Compares minutes since midnight with 1110 (18:30): at 18:29 the value is
                    // 1109 and the dot stays hidden; from 18:30 until midnight it shows.
                    if (hour * 60 + minutes >= 18 * 60 + 30) {
                        holder.redPoint.setVisibility(View.VISIBLE);
                    } else {
                        holder.redPoint.setVisibility(View.GONE);
                    }
                }
                break;
            case Association:
                if (ParentHintManager.hasAssociationRedPoint()) {
                    holder.redPoint.setVisibility(View.VISIBLE);
                } else {
                    holder.redPoint.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }


        return convertView;

    }

    public static class OperationViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView redPoint;//红点
        private TextView unreadBadge;//未读消息数量
    }
}
