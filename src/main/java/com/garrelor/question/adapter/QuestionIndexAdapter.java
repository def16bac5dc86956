/*
 * Fills one row per answered question: its number, a right or wrong icon, the child's answer, the
 * correct answer and the class rate. The constructor hands the list and the row layout
 * item_question_index to BaseListAdapter. bindItem fills a holder's views from one RowsBean and
 * its position.
 */
package com.garrelor.question.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.garrelor.question.model.QuestionIndexModel;
import com.galrerex.miido.R;

import java.util.List;

/**
 * 答题宝：当天答过的题，对错、孩子的答案、正确答案和班级正确率
 */
public class QuestionIndexAdapter extends BaseListAdapter<QuestionIndexModel.DatainfoBean.RowsBean> {

    public QuestionIndexAdapter(Context context, List<QuestionIndexModel.DatainfoBean.RowsBean> list) {
        super(context, list, R.layout.item_question_index);
    }

    /**
     * The number shown is position plus one, so the first row reads as question 1. An isright of 1
     * picks the right icon; any other value, including 0, picks the wrong one. Both answers and
     * the int rate go into format strings as they are.
     */
    @Override
    public void bindItem(ViewHolder holder, QuestionIndexModel.DatainfoBean.RowsBean item, int position) {
        ((TextView) holder.getView(R.id.tv_question_no))
                .setText(context.getString(R.string.questions_index_item_no, position + 1));
        ((ImageView) holder.getView(R.id.iv_question_state))
                .setImageResource(item.getIsright() == 1 ? R.drawable.question_index_right : R.drawable.question_index_wrong);
        ((TextView) holder.getView(R.id.tv_commit_answer))
                .setText(context.getString(R.string.questions_index_item_commit, item.getCommitanswer()));
        ((TextView) holder.getView(R.id.tv_right_answer))
                .setText(context.getString(R.string.questions_index_item_right, item.getRightanswer()));
        ((TextView) holder.getView(R.id.tv_question_rate))
                .setText(context.getString(R.string.questions_index_item_rate, item.getRate()));
    }
}
