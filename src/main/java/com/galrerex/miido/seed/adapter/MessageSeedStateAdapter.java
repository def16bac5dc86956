package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.seed.model.PushSeedStateModel;
import com.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are seed state push messages. The message type picks the link text and whether the link and
 * divider show, and isRead drives the unread marker.
 */
public class MessageSeedStateAdapter extends BaseAdapter {
    private Context context;
    private List<PushSeedStateModel.MessageSeedState> messageList = new ArrayList<>();

    public MessageSeedStateAdapter(Context context, List<PushSeedStateModel.MessageSeedState> messageList) {
        this.context = context;
        // Held by reference. A null list gives zero rows.
        this.messageList = messageList;
    }

    @Override
    public int getCount() {
        return messageList != null ? messageList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_seed_state_list, parent, false);
            holder = new MessageViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.contentText = (TextView) convertView.findViewById(R.id.tvContent);
            holder.seedNameText = (TextView) convertView.findViewById(R.id.tvSeedName);
            holder.lookText = (TextView) convertView.findViewById(R.id.tvLook);
            holder.hintText = (TextView) convertView.findViewById(R.id.ID_TV_HINT);
            holder.lineView = (TextView) convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        PushSeedStateModel.MessageSeedState messageInfo = messageList.get(position);

        holder.titleText.setText(messageInfo.getTitle());
        holder.timeText.setText(DateUtils.formatTime(messageInfo.getCreationTime()));
        // Null or empty content hides the content line. Both states are set because rows are
        // recycled.
        if (TextUtils.isEmpty(messageInfo.getContent())) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(messageInfo.getContent());
        }
        holder.seedNameText.setText(messageInfo.getBeanName());
        // Types 1, 7, 8 and 9 link to the watering diary, and type 2 links to the fruits. Types 10
        // and 11 show no link. Type 6 and unlisted types use the seedling-details text.
        if (messageInfo.getType() == 1
                || messageInfo.getType() == 7
                || messageInfo.getType() == 8
                || messageInfo.getType() == 9) {
            holder.lookText.setText("点击查看浇水日记 >>");
            holder.lookText.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
        } else if (messageInfo.getType() == 6) {
            holder.lookText.setText("点击查看豆苗详情 >>");
        } else if (messageInfo.getType() == 2) {
            holder.lookText.setText("点击查看我的果实 >>");
            holder.lookText.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
        } else if (messageInfo.getType() == 10 || messageInfo.getType() == 11) {
            // The divider is hidden together with the link, so no dangling separator is left.
            holder.lookText.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lookText.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
            holder.lookText.setText("点击查看豆苗详情 >>");
        }
        // 0 means unread
        if (messageInfo.getIsRead() == 0) {
            // Any nonzero isRead counts as read and hides the marker.
            holder.hintText.setVisibility(View.VISIBLE);
        } else {
            holder.hintText.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class MessageViewHolder {
        private TextView titleText;
        private TextView timeText;
        private TextView seedNameText;
        private TextView contentText;
        private TextView lookText;
        private TextView hintText;
        private TextView lineView;
    }
}
