/*
 * Chat screen for one conversation. start packs the conversation id and type into the Intent, and
 * onInit reads them back, sets the title and attaches an empty view to the message list.
 */
package com.galrerex.miido.im.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.galrerex.miido.R;
import com.tencent.imsdk.TIMConversationType;

/**
 * 腾讯 IM 聊天界面：与一个好友（C2C）或群（Group）的会话，标题为会话 id
 */
public class ChatActivity extends ActivityCallback {

    private String identify;
    private TIMConversationType type;

    /**
     * @param identify 好友 id 或群 id
     * @param type     会话类型
     */
    public static void start(Context context, String identify, TIMConversationType type) {
        // The extra keys "identify" and "type" must match the keys read in onInit. The type enum
        // travels as a Serializable extra and is cast back on read.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        // Group chats get a fixed title string. Any other type, including a null type when the
        // extra is absent, shows the raw id.
        titleText.setText(type == TIMConversationType.Group ? getString(R.string.chat_title_group) : identify);
        ListView messageList = (ListView) findViewById(R.id.chat_message_list);
        messageList.setEmptyView((TextView) findViewById(R.id.chat_empty));
    }
}
