/*
 * Adapter over plain strings that puts the string at each position into the row's only text view.
 * It uses the same row layout as AttendStatusAdapter.
 */
package com.dalvivan.appraise.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;

import java.util.List;

/**
 * 底部操作对话框的选项，每行一段文字
 */
public class JudgeTypeAdapter extends BaseListAdapter<String> {

    public JudgeTypeAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_judge_type);
    }

    @Override
    public void bindItem(ViewHolder viewHolder, String item, int position) {
        ((TextView) viewHolder.getView(R.id.ID_TV_TEXT)).setText(item);
    }
}
