/*
 * Lists exam results, one row per exam, with its name, its date and a grid of per-subject scores.
 * Each bind builds a new CourseScoreAdapter over that exam's subject list and sets it on the row's
 * LineGridView. The nested grid therefore matches the current item even on recycled rows.
 */
package com.galrerex.miido.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.commonview.LineGridView;
import com.galrerex.miido.home.model.StudentScoreModel;

import java.util.ArrayList;
import java.util.List;

public class StudentScoreAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor's list and kept by reference; null gives zero rows.
     */
    private List<StudentScoreModel.DatainfoBean> scores = new ArrayList<>();

    public StudentScoreAdapter(Context context, List<StudentScoreModel.DatainfoBean> data) {
        this.context = context;
        this.scores = data;
    }

    @Override
    public int getCount() {
        return null != scores ? scores.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return scores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StudentScoreViewHolder holder = null;

        // Views are looked up only for a newly inflated row; recycled rows reuse the holder from
        // the tag.
        if (null == convertView) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_student_score, parent, false);
            holder = new StudentScoreViewHolder();
            holder.examName = convertView.findViewById(R.id.tvScoreName);
            holder.examTime = convertView.findViewById(R.id.tvScorePublishTime);
            holder.gridView = convertView.findViewById(R.id.scoreGridView);
            convertView.setTag(holder);

        } else {

            holder = (StudentScoreViewHolder) convertView.getTag();

        }

        final StudentScoreModel.DatainfoBean score = scores.get(position);
        holder.examName.setText(score.getExamTypeName());
        // The date is prefixed with a fixed Chinese label.
        holder.examTime.setText("考试时间：" + score.getDate());
        // A null or empty subject list hides the grid for this row.
        if (null != score.getData() && score.getData().size() > 0) {
            holder.gridView.setVisibility(View.VISIBLE);
            int column;
            // Columns equal the subject count, up to three: 2 subjects give 2 columns, and 5 give
            // 3 columns over two rows.
            if (score.getData().size() <= 3) {
                column = score.getData().size();
            } else {
                column = 3;
            }
            holder.gridView.setNumColumns(column);
            // A fresh adapter on each bind binds the grid to this exam's subjects, not to those of
            // the row's previous item.
            CourseScoreAdapter adapter = new CourseScoreAdapter(context, score.getData());
            holder.gridView.setAdapter(adapter);
        } else {
            holder.gridView.setVisibility(View.GONE);
        }

        return convertView;

    }

    public static class StudentScoreViewHolder {
        private TextView examName;
        private TextView examTime;
        private LineGridView gridView;
    }

}
