/*
 * Binds attendance status options into a one-text-view row, filling each row with the model's
 * name. It uses the same row layout as JudgeTypeAdapter.
 */
package com.dalvivan.appraise.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalvivan.appraise.model.AttendStatusModel;
import com.galrerex.miido.R;
import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;

import java.util.List;

/**
 * 可改成的考勤状态，每行一个状态名
 */
public class AttendStatusAdapter extends BaseListAdapter<AttendStatusModel> {

    public AttendStatusAdapter(Context context, List<AttendStatusModel> list) {
        super(context, list, R.layout.item_judge_type);
    }

    @Override
    public void bindItem(ViewHolder viewHolder, AttendStatusModel item, int position) {
        ((TextView) viewHolder.getView(R.id.ID_TV_TEXT)).setText(item.getName());
    }
}
