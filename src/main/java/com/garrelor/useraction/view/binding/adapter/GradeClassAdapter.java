/*
 * Two-level adapter for an ExpandableListView: each group is a grade from the supplied list, and
 * its children are that grade's class list. Group rows show the grade name with an open or closed
 * tag image chosen by the expanded flag, and child rows show the class name. Both kinds of row
 * reuse recycled views through holders stored in the view tag. The list is kept by reference, so
 * the caller's later changes appear after notifyDataSetChanged.
 */
package com.garrelor.useraction.view.binding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelor.useraction.model.GradeClassModel;
import com.galrerex.miido.R;

import java.util.List;

/**
 * <p>{@link android.widget.ExpandableListView}[{@link android.widget.ExpandableListAdapter}]</p>
 */
public class GradeClassAdapter extends BaseExpandableListAdapter {

    //应用上下文
    private Context context;

    //所有数据
    private List<GradeClassModel.DatainfoBean> groups;

    public GradeClassAdapter(Context context, List<GradeClassModel.DatainfoBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the view renders empty instead of failing.
        return null == groups ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A grade whose class list is null reports zero children, so expanding it shows nothing.
        return null == groups.get(i).getClassList() ? 0 : groups.get(i).getClassList().size();
    }

    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return groups.get(i).getClassList().get(i1);
    }

    /**
     * Every group and child id is 0 and hasStableIds returns false, so the list view cannot track
     * rows by id.
     */
    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout
                    .binding_student_class_item_group, null);
            holder = new GroupViewHolder();
            holder.nameView = view.findViewById(R.id.groupName);
            holder.tagView = view.findViewById(R.id.groupTag);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        // b is the expanded flag passed by the list view: true shows the open drawable and false
        // the closed one. It is set on every call because a recycled row may still carry the other
        // state.
        if (b) {
            holder.tagView.setBackgroundResource(R.drawable.tencent_im_demo_ui_open);
        } else {
            holder.tagView.setBackgroundResource(R.drawable.tencent_im_demo_ui_close);
        }
        holder.nameView.setText(groups.get(i).getGradeName());
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        if (view == null) {
            holder = new ChildViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout
                    .binding_student_class_item_child, null);
            holder.nameView = view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        GradeClassModel.DatainfoBean.ClassListBean child = (GradeClassModel.DatainfoBean
                .ClassListBean) getChild(i, i1);
        holder.nameView.setText(child.getName());
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    //group holder
    class GroupViewHolder {
        public TextView nameView;
        public ImageView tagView;
    }

    //child holder
    class ChildViewHolder {
        public TextView nameView;
    }
}
