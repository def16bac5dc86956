/*
 * Feeds a ListView with one row per question, showing title, content and answer count. Rows are
 * inflated once and then reused through a ViewHolder kept in the view's tag, so each call only
 * rebinds the texts.
 */
package com.galrerex.miido.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.answer.model.QuestionModel;

import java.util.List;

/**
 * 问答列表：问题标题、内容和回答数
 */
public class QuestionAdapter extends BaseAdapter {

    private Context context;
    private List<QuestionModel.DatainfoBean.RowsBean> rows;

    /**
     * Keeps a reference to the caller's list rather than a copy, so changes to that list show up
     * once notifyDataSetChanged is called.
     */
    public QuestionAdapter(Context context, List<QuestionModel.DatainfoBean.RowsBean> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public QuestionModel.DatainfoBean.RowsBean getItem(int position) {
        // Reads the list directly with no null or range guard. It is meant to be called only for
        // positions below getCount.
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free for reuse: inflate one and cache its three
        // TextViews in the tag so later reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tvQuestionTitle);
            holder.contentView = (TextView) convertView.findViewById(R.id.tvQuestionContent);
            holder.answerCountView = (TextView) convertView.findViewById(R.id.tvAnswerCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row is rebound on every call, because a reused view still shows the texts of
        // whatever row it held before.
        QuestionModel.DatainfoBean.RowsBean row = rows.get(position);
        holder.titleView.setText(row.getTitle());
        holder.contentView.setText(row.getContent());
        // The answer count goes through a format string resource. For a count of 3, the resource's
        // placeholder receives 3.
        holder.answerCountView.setText(context.getString(R.string.question_answer_count, row.getAnswerCount()));
        return convertView;
    }

    static class ViewHolder {
        TextView titleView;
        TextView contentView;
        TextView answerCountView;
    }
}
