/*
 * Binds student groups. Each row shows the group name, a student count and a nested grid of that
 * group's students. Tapping the group header reports the row position through onGroupClick.
 * Tapping a grid cell reports that student through onStudentClick. Both go to the listener given
 * to the constructor and are skipped when it is null.
 */
package com.dalvivan.appraise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.appraise.model.StudentGroupModel;
import com.galrerex.miido.R;
import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.syvaza.gridview.MiidoGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级的学生分组：点组名对整组操作，点组里的学生对单个学生操作
 */
public class GroupListAdapter extends BaseListAdapter<StudentGroupModel.DatainfoBean> {

    private OnGroupClickListener listener;

    public GroupListAdapter(Context context, List<StudentGroupModel.DatainfoBean> list, OnGroupClickListener listener) {
        super(context, list, R.layout.item_student_group);
        this.listener = listener;
    }

    @Override
    public void bindItem(ViewHolder viewHolder, StudentGroupModel.DatainfoBean item, final int position) {
        // A null student list is replaced by an empty one, so the count reads 0 and the grid is
        // empty instead of failing.
        final List<AppraiseInfoModel.DatainfoEntity.StudentsEntity> students =
                item.getGroupStudent() == null ? new ArrayList<AppraiseInfoModel.DatainfoEntity.StudentsEntity>() : item.getGroupStudent();
        ((TextView) viewHolder.getView(R.id.ID_TV_GROUP_NAME)).setText(item.getGroupName());
        ((TextView) viewHolder.getView(R.id.ID_TV_GROUP_COUNT)).setText(
                context.getString(R.string.teacher_stu_number, students.size()));
        viewHolder.getView(R.id.ID_VIEW_GROUP_HEAD).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupClick(position);
                }
            }
        });

        MiidoGridView gridView = (MiidoGridView) viewHolder.getView(R.id.ID_GV_GROUP_STUDENT);
        // A transparent selector removes the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A new nested adapter is created on every bind, so a reused row always shows the current
        // group's students.
        gridView.setAdapter(new StudentListAdapter(context, students));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (listener != null) {
                    // The grid index matches the students list because that same list backs the
                    // nested adapter.
                    listener.onStudentClick(students.get(index));
                }
            }
        });
    }

    public interface OnGroupClickListener {
        /**
         * 点了组里的一个学生
         */
        void onStudentClick(AppraiseInfoModel.DatainfoEntity.StudentsEntity student);

        /**
         * 点了组名，index 为组的位置
         */
        void onGroupClick(int index);
    }
}
