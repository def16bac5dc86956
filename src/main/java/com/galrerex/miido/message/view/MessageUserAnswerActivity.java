/*
 * Lists the current user's saved Q&A messages, newest first. onResume clears the Q&A flag, reloads
 * the list from UserAnswerStore and refreshes the adapter. The adapter and the click listener read
 * the same messages list, so a clicked position maps to the row shown. Clicking a question type
 * opens the question, an answer type opens the answer, and any other type does nothing.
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
import com.galrerex.miido.answer.view.AnswerDetailActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.message.model.MessageUserAnswerModel;
import com.galrerex.miido.message.store.UserAnswerStore;
import com.manage.SystemMessageFlags;
import com.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答消息（推送 350 点开）：本地存的问答消息，新消息在前；type 1、3 点开问题，2、4、5 点开回答，负数（撤销类）不跳转
 */
public class MessageUserAnswerActivity extends ActivityCallback {

    private ListView messageList;
    private TextView emptyText;
    /**
     * Shared by the adapter and the click handler; only onResume replaces its contents.
     */
    private List<MessageUserAnswerModel.UserAnswer> messages = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.message_list_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        titleText.setText(R.string.message_user_answer_title);
        messageList = (ListView) findViewById(R.id.message_list);
        emptyText = (TextView) findViewById(R.id.message_empty);
        messageList.setEmptyView(emptyText);
        // The adapter field is set when the activity object is constructed, before onInit runs, so
        // it is non-null here.
        messageList.setAdapter(adapter);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageUserAnswerModel.UserAnswer message = messages.get(position);
                // Types 1 and 3 open the question by questionid, and types 2, 4 and 5 open the
                // answer by answerid. Negative or other types match neither branch, so a type -2
                // row does nothing when tapped.
                if (message.getType() == 1 || message.getType() == 3) {
                    QuestionDetailActivity.start(getCallback(), message.getQuestionid());
                } else if (message.getType() == 2 || message.getType() == 4 || message.getType() == 5) {
                    AnswerDetailActivity.start(getCallback(), 0, message.getAnswerid());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 看过即清除“收到问答”的标记
        SystemMessageFlags.setUserAnswerFlag(false);
        // Reloading on every resume shows messages saved while the screen was in the background.
        // Clearing first keeps rows from being added twice.
        messages.clear();
        messages.addAll(UserAnswerStore.getInstance().getMessages());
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
            // The row id is only the position, not the message id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when one is given; both texts are set below, so no old
            // content remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
            }
            // creationTime is passed as its decimal string to DateUtils.formatDate with the
            // pattern yyyy-MM-dd HH:mm.
            MessageUserAnswerModel.UserAnswer message = messages.get(position);
            ((TextView) convertView.findViewById(R.id.message_item_content)).setText(message.getContent());
            ((TextView) convertView.findViewById(R.id.message_item_time)).setText(
                    DateUtils.formatDate(String.valueOf(message.getCreationTime()), "yyyy-MM-dd HH:mm"));
            return convertView;
        }
    };
}
