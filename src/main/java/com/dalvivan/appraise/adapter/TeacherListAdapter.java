/*
 * Binds each teacher entry of a class-detail model into a cell of item_class_teacher; the layout
 * id goes to BaseListAdapter, which hands each bind a ViewHolder.
 */
package com.dalvivan.appraise.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.galrerex.miido.R;
import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;

import java.util.List;

/**
 * 班级详情里的任课老师格子：头像和名字，点击由所在的 GridView 处理（打电话）
 */
public class TeacherListAdapter extends BaseListAdapter<AppraiseInfoModel.DatainfoEntity.TeachersEntity> {

    public TeacherListAdapter(Context context, List<AppraiseInfoModel.DatainfoEntity.TeachersEntity> list) {
        super(context, list, R.layout.item_class_teacher);
    }

    /**
     * Only the name is bound; the phone number and head-teacher flag of the entry are not shown by
     * this adapter.
     */
    @Override
    public void bindItem(ViewHolder viewHolder, AppraiseInfoModel.DatainfoEntity.TeachersEntity item, int position) {
        ((TextView) viewHolder.getView(R.id.ID_TV_NAME)).setText(item.getName());
    }
}
