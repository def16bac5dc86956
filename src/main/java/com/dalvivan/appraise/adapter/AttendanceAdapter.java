/*
 * Lists per-student attendance entries. Each row shows the student's name and a status label,
 * taken from a string array using the entry's type as the index.
 */
package com.dalvivan.appraise.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalvivan.appraise.model.AttendanceModel;
import com.galrerex.miido.R;
import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;

import java.util.List;

/**
 * 考勤明细：学生名字和考勤状态
 */
public class AttendanceAdapter extends BaseListAdapter<AttendanceModel.ModifyInfo> {

    private String[] statusNames;

    public AttendanceAdapter(Context context, List<AttendanceModel.ModifyInfo> list) {
        super(context, list, R.layout.item_attendance);
        // 下标即考勤类型：0正常、1迟到、2早退、3请假、4缺席
        statusNames = context.getResources().getStringArray(R.array.attend_status);
    }

    @Override
    public void bindItem(ViewHolder viewHolder, AttendanceModel.ModifyInfo item, int position) {
        ((TextView) viewHolder.getView(R.id.ID_TV_NAME)).setText(item.getName());
        // A type outside the array's bounds shows an empty label instead of throwing; with the
        // five labels above, a type of 5 or -1 gives "".
        int type = item.getType();
        ((TextView) viewHolder.getView(R.id.ID_TV_STATUS)).setText(
                type >= 0 && type < statusNames.length ? statusNames[type] : "");
    }
}
