/*
 * Feeds a PinnedSectionListView from one flat list of StudentEntity rows, where each row's type
 * picks its layout. Type 0 rows are class headers with a name, a selected-of-total count and a
 * checkbox; type 1 rows are students with a checkbox; type 2 rows are blank spacers. Only headers
 * are pinned. A checkbox click flips that entity's select flag in the shared list and reports the
 * entity and its class index to the listener given at construction, which may be null.
 */
package com.dalvivan.release.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hb.views.PinnedSectionListView;
import com.galrerex.miido.R;
import com.dalvivan.release.model.StudentEntity;

import java.util.List;

public class ClassStudentAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context context;
    private List<StudentEntity> students;
    private OnSelectChangeListener listener;

    public ClassStudentAdapter(Context context, List<StudentEntity> students, OnSelectChangeListener listener) {
        this.context = context;
        this.students = students;
        this.listener = listener;
    }

    /**
     * Type 0 is StudentEntity.TYPE_CLASSNAME, so only class header rows stick to the top while
     * scrolling.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    /**
     * Three types cover TYPE_CLASSNAME, TYPE_STUDENT and TYPE_SPACE (0, 1, 2). getItemViewType
     * returns the entity's type directly, so every type must stay in the range 0 to 2 that list
     * recycling expects.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return students.get(position).getType();
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = students.get(position).getType();
        // The list view hands back only a convertView of the same view type, so each layout and
        // its holder are built once per recycled slot; spacer rows keep an empty holder.
        if (convertView == null) {
            ClassStudentHolder holder = new ClassStudentHolder();
            if (type == StudentEntity.TYPE_CLASSNAME) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_class, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.class_name);
                holder.selectedView = (TextView) convertView.findViewById(R.id.class_selected);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.class_check);
                // The handler reads the position from the checkbox tag instead of capturing it,
                // because the view is reused for other rows and getView rewrites the tag on every
                // bind.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        StudentEntity entity = students.get(pos);
                        // Only the flag changes here. The adapter neither redraws nor updates the
                        // header's selected count, so that is left to the listener.
                        entity.setSelect(!entity.isSelect());

                        if (listener != null) {
                            listener.onSelectChanged(entity, entity.getClassIndex());
                        }
                    }
                });
            } else if (type == StudentEntity.TYPE_STUDENT) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_selectstudent, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.student_name);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.student_check);
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        StudentEntity entity = students.get(pos);
                        entity.setSelect(!entity.isSelect());

                        if (listener != null) {
                            listener.onSelectChanged(entity, entity.getClassIndex());
                        }
                    }
                });
            } else if (type == StudentEntity.TYPE_SPACE) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_space, null);
            }
            convertView.setTag(holder);
        }
        ClassStudentHolder holder = (ClassStudentHolder) convertView.getTag();
        StudentEntity entity = students.get(position);
        if (type == StudentEntity.TYPE_CLASSNAME) {
            holder.nameView.setText(entity.getName());
            // The template string receives the selected count and then the total, e.g. 3 and 20
            // fill its two placeholders in that order.
            String selected = String.format(context.getResources().getString(R.string.teacher_stu_have_select), entity.getSelected(), entity.getTotal());
            holder.selectedView.setText(selected);
            holder.checkBox.setChecked(entity.isSelect());
            // Set on every bind so that a recycled checkbox's click handler resolves to this row.
            holder.checkBox.setTag(position);
        } else if (type == StudentEntity.TYPE_STUDENT) {
            holder.nameView.setText(entity.getName());
            holder.checkBox.setChecked(entity.isSelect());
            holder.checkBox.setTag(position);
        }
        return convertView;
    }

    public final static class ClassStudentHolder {
        TextView nameView;
        TextView selectedView;
        CheckBox checkBox;
    }

    public interface OnSelectChangeListener {
        void onSelectChanged(StudentEntity select, int index);
    }

}
