/*
 * Lists the current user's saved reply messages, newest first. Each onResume clears the reply
 * flag, reloads from UserReplyStore and notifies the adapter. The click handler indexes the same
 * messages list the adapter draws from, and it opens a web page only for replies whose type is
 * above 0.
 */
package com.galrerex.miido.message.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.message.model.MessageUserReplyModel;
import com.galrerex.miido.message.store.UserReplyStore;
import com.manage.SystemMessageFlags;
import com.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复我的消息（推送 330 点开）：本地存的回复消息，新消息在前；type 大于 0 的消息内容是网页地址，点开网页
 */
public class MessageUserReplyActivity extends ActivityCallback {

    private ListView messageList;
    private TextView emptyText;
    /**
     * Backs both the adapter and the click handler; its contents are replaced only in onResume.
     */
    private List<MessageUserReplyModel.UserReply> messages = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.message_list_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        titleText.setText(R.string.message_user_reply_title);
        messageList = (ListView) findViewById(R.id.message_list);
        emptyText = (TextView) findViewById(R.id.message_empty);
        messageList.setEmptyView(emptyText);
        // The adapter field is initialized at construction, before onInit, so it is already
        // non-null here.
        messageList.setAdapter(adapter);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageUserReplyModel.UserReply message = messages.get(position);
                // Only a type above 0 opens a page, with content as the address. For example, a
                // type 1 row opens its content in the web view, while a type 0 row is plain text
                // and a tap does nothing.
                if (message.getType() > 0) {
                    MiidoWebViewActivity.openWithOptions(getCallback(), "", true, message.getContent(), false, false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 看过即清除“收到回复”的标记
        SystemMessageFlags.setUserReplayFlag(false);
        // Reloading on each resume picks up replies stored while this screen was hidden. The clear
        // prevents duplicate rows.
        messages.clear();
        messages.addAll(UserReplyStore.getInstance().getMessages());
        adapter.notifyDataSetChanged();
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position stands in for the row id; it is not the message id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row only when none is recycled; both texts are overwritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
            }
            // The timestamp is turned into its decimal string and formatted as yyyy-MM-dd HH:mm.
            MessageUserReplyModel.UserReply message = messages.get(position);
            ((TextView) convertView.findViewById(R.id.message_item_content)).setText(message.getContent());
            ((TextView) convertView.findViewById(R.id.message_item_time)).setText(
                    DateUtils.formatDate(String.valueOf(message.getCreationTime()), "yyyy-MM-dd HH:mm"));
            return convertView;
        }
    };
}
