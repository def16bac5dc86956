/*
 * Binds a teacher's classes. Each row shows the class name, a role label, a formatted attendance
 * summary and a badge for pending leave requests, plus three tap targets. Each tap passes that
 * row's entity to one optional OnClassActionListener. The field is read at tap time, so the
 * listener may be set before or after rows are bound.
 */
package com.dalvivan.appraise.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalvivan.appraise.model.AppraiseModel;
import com.galrerex.miido.R;
import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;

import java.util.List;

/**
 * 老师任教的班级：班级名称、是否班主任、今日考勤汇总，以及考勤、请假、评价三个入口
 */
public class ClassListAdapter extends BaseListAdapter<AppraiseModel.DatainfoEntity.ClassesEntity> {

    /**
     * This stays null until setOnClassActionListener is called, and taps do nothing while it is
     * null.
     */
    private OnClassActionListener listener;

    public ClassListAdapter(Context context, List<AppraiseModel.DatainfoEntity.ClassesEntity> list) {
        super(context, list, R.layout.item_teacher_class);
    }

    public void setOnClassActionListener(OnClassActionListener listener) {
        this.listener = listener;
    }

    /**
     * An isteacher value of 1 selects the class-master label; any other value, including 0,
     * selects the subject-teacher label.
     */
    @Override
    public void bindItem(ViewHolder viewHolder, final AppraiseModel.DatainfoEntity.ClassesEntity item, int position) {
        ((TextView) viewHolder.getView(R.id.ID_TV_CLASS_NAME)).setText(item.getName());
        ((TextView) viewHolder.getView(R.id.ID_TV_CLASS_ROLE)).setText(
                item.getIsteacher() == 1 ? R.string.teacher_class_master : R.string.teacher_class_subject);

        // When attInfo is null, the summary is cleared and the badge hidden, so a reused row does
        // not keep another class's values.
        AppraiseModel.DatainfoEntity.AttInfo attInfo = item.getAttInfo();
        TextView attendText = (TextView) viewHolder.getView(R.id.ID_TV_ATTEND_TEXT);
        TextView leaveNumView = (TextView) viewHolder.getView(R.id.ID_TV_APPLY_NUM);
        if (attInfo != null) {
            attendText.setText(context.getString(R.string.teacher_class_attend_summary,
                    attInfo.getZc(), attInfo.getCd(), attInfo.getQj(), attInfo.getWd()));
            // 未处理的请假申请数
            if (attInfo.getQjsq() > 0) {
                // For example, qjsq of 3 shows "3", while 0 or below hides the badge. Both
                // branches set visibility because row views are reused.
                leaveNumView.setVisibility(View.VISIBLE);
                leaveNumView.setText(String.valueOf(attInfo.getQjsq()));
            } else {
                leaveNumView.setVisibility(View.GONE);
            }
        } else {
            attendText.setText("");
            leaveNumView.setVisibility(View.GONE);
        }

        // Each bind replaces the tap listeners. item is final, so each listener reports the entity
        // this row was last bound to.
        viewHolder.getView(R.id.ID_VIEW_ATTENDANCE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAttendanceClick(item);
                }
            }
        });
        viewHolder.getView(R.id.ID_VIEW_APPLY_VACATION).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeaveClick(item);
                }
            }
        });
        viewHolder.getView(R.id.ID_VIEW_APPRAISE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAppraiseClick(item);
                }
            }
        });
    }

    public interface OnClassActionListener {
        void onAttendanceClick(AppraiseModel.DatainfoEntity.ClassesEntity entity);

        void onLeaveClick(AppraiseModel.DatainfoEntity.ClassesEntity entity);

        void onAppraiseClick(AppraiseModel.DatainfoEntity.ClassesEntity entity);
    }
}
