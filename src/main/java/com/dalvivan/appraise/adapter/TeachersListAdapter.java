/*
 * Shows the school's teachers as a letter-grouped multi-select list. Rows with type 1 show a
 * letter header. A tap anywhere on the row flips the entry's own selected flag and then the
 * checkbox, so the selection lives on the model objects the caller passed in.
 */
package com.dalvivan.appraise.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalvivan.appraise.model.teachersModel;
import com.galrerex.miido.R;
import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;

import java.util.List;

/**
 * 选择老师：按首字母分组（type 为 1 的行显示字母），点一行切换选中
 */
public class TeachersListAdapter extends BaseListAdapter<teachersModel.DatainfoEntity> {

    public TeachersListAdapter(Context context, List<teachersModel.DatainfoEntity> list) {
        super(context, list, R.layout.item_select_student_letter);
    }

    @Override
    public void bindItem(ViewHolder viewHolder, final teachersModel.DatainfoEntity item, int position) {
        TextView letterView = (TextView) viewHolder.getView(R.id.title_letter);
        if (item.getType() == 1) {
            letterView.setVisibility(View.VISIBLE);
            // Header rows need a non-empty sortName, since its first character is read; e.g.
            // "zhang" shows "Z".
            letterView.setText(item.getSortName().toUpperCase().charAt(0) + "");
        } else {
            letterView.setVisibility(View.GONE);
        }
        ((TextView) viewHolder.getView(R.id.tname)).setText(item.getName());
        final CheckBox checkBox = (CheckBox) viewHolder.getView(R.id.tcheck);
        checkBox.setChecked(item.isSelected());
        // 勾选框不单独接收点击，整行点击切换
        checkBox.setClickable(false);
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is changed first and the checkbox is set from it, so a later bind of
                // the same entry shows the same state.
                item.setSelected(!item.isSelected());
                checkBox.setChecked(item.isSelected());
            }
        });
    }
}
