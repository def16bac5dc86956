/*
 * List adapter that shows each school's name and address from the supplied list, reusing recycled
 * rows through a holder kept in the view tag. The list is stored by reference, and a null list
 * reports zero rows.
 */
package com.garrelor.useraction.view.binding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrelor.useraction.model.SchoolInfoModel;
import com.galrerex.miido.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>学生学校列表适配器</p>
 */
public class SchoolAdapter extends BaseAdapter {

    //学校列表
    private List<SchoolInfoModel.DatainfoBean> schools = new ArrayList<>();

    //上下文
    private Context context;

    public SchoolAdapter(Context context, List<SchoolInfoModel.DatainfoBean> schools) {
        this.schools = schools;
        this.context = context;
    }

    @Override
    public int getCount() {
        return null == schools ? 0 : schools.size();
    }

    @Override
    public Object getItem(int position) {
        return schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the row position, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SchoolViewHolder holder;
        // A new row is inflated and its two text views are looked up once; later calls take them
        // from the tag instead of searching the view tree again.
        if (null == convertView) {
            holder = new SchoolViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.binding_student_school_item, null);
            holder.nameView = convertView.findViewById(R.id.tvSchoolName);
            holder.addressView = convertView.findViewById(R.id.tvSchoolAddress);
            convertView.setTag(holder);
        } else {
            holder = (SchoolViewHolder) convertView.getTag();
        }

        SchoolInfoModel.DatainfoBean model = schools.get(position);
        holder.nameView.setText(model.getName());
        holder.addressView.setText(model.getAddress());

        return convertView;
    }

    public static class SchoolViewHolder {
        //学校名称
        public TextView nameView;
        //学校地址
        private TextView addressView;
    }
}
