/*
 * Lists students for selection in one row layout with a letter heading, avatar, name and checkbox.
 * setStudents swaps in a new list and refreshes the view. Each row's type decides whether the
 * heading shows, and toggling a checkbox writes the checked state back into that student's select
 * flag.
 */
package com.dalvivan.release.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.dalvivan.release.model.StudentEntity;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StudentListAdapter extends BaseAdapter {

    private Context context;
    private List<StudentEntity> students = new ArrayList<>();

    public StudentListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list is ignored and the previous one stays. Otherwise the given list itself is kept,
     * so later changes to it appear on the next refresh.
     */
    public void setStudents(List<StudentEntity> students) {
        if (students != null) {
            this.students = students;
            notifyDataSetChanged();
        }
    }

    /**
     * Types 0 and 1 share one layout. getItemViewType returns the entity's type, which must be 0
     * or 1.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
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
        int type = getItemViewType(position);
        StudentViewHolder holder = null;
        if (convertView == null) {
            holder = new StudentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_student_letter, null);
            holder.letterView = (TextView) convertView.findViewById(R.id.title_letter);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.title_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.tname);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.tcheck);
            convertView.setTag(holder);
        } else {
            holder = (StudentViewHolder) convertView.getTag();
        }
        // Type 0 hides the heading. Type 1 shows the uppercased first character of the short name,
        // e.g. "li" gives "L", so the short name must be non-empty there.
        if (type == 0) {
            holder.letterView.setVisibility(View.GONE);
        } else if (type == 1) {
            holder.letterView.setVisibility(View.VISIBLE);
            String firstName = students.get(position).getShortName();
            holder.letterView.setText(firstName.toUpperCase().charAt(0) + "");
        }
        // The new listener is installed before setChecked, so the call below does not fire a
        // recycled view's old listener and copy this row's state into another student. With the
        // new listener, setChecked just writes back the same value.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                students.get(position).setSelect(isChecked);
            }
        });
        holder.checkBox.setChecked(students.get(position).isSelect());
        holder.nameView.setText(students.get(position).getName());

        return convertView;
    }

    final static class StudentViewHolder {
        private TextView letterView;
        private CircleImageView avatarView;
        private TextView nameView;
        private CheckBox checkBox;
    }
}
