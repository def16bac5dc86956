/*
 * Fills one row of the class leave list for each leave request, using the item_leave_teacher
 * layout. The base adapter supplies the context and view holder and calls bindItem for each
 * position.
 */
package com.dalvivan.leave.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalvivan.leave.model.LeaveTeacherModel;
import com.galrerex.miido.R;
import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;

import java.util.List;

/**
 * 班级请假列表：学生、请假起止时间、事由和处理状态（"0" 未处理、"1" 已处理）
 */
public class LeaveAdapter extends BaseListAdapter<LeaveTeacherModel.DatainfoBean.RowsBean> {

    /**
     * The arguments come list first, but the base constructor wants the context first.
     */
    public LeaveAdapter(List<LeaveTeacherModel.DatainfoBean.RowsBean> list, Context context) {
        super(context, list, R.layout.item_leave_teacher);
    }

    @Override
    public void bindItem(ViewHolder viewHolder, LeaveTeacherModel.DatainfoBean.RowsBean item, int position) {
        ((TextView) viewHolder.getView(R.id.ID_TV_NAME)).setText(item.getName());
        ((TextView) viewHolder.getView(R.id.ID_TV_TIME)).setText(
                context.getString(R.string.teacher_leave_time, item.getStarttime(), item.getEndtime()));
        ((TextView) viewHolder.getView(R.id.ID_TV_CONTENT)).setText(item.getReason());
        TextView stateView = (TextView) viewHolder.getView(R.id.ID_TV_STATE);
        // "0".equals avoids a null pointer when state is missing; null and any value other than
        // "0" show as handled, in gray.
        if ("0".equals(item.getState())) {
            stateView.setText(R.string.teacher_leave_state_pending);
            stateView.setTextColor(context.getResources().getColor(R.color.teacher_absence));
        } else {
            stateView.setText(R.string.teacher_leave_state_done);
            stateView.setTextColor(context.getResources().getColor(R.color.text_gray_color));
        }
    }
}
