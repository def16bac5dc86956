/*
 * Shows one exam's per-subject scores as grid cells, each with a subject name and a score. getView
 * reuses cells through a holder stored in the view's tag and prints whole-number scores without a
 * decimal part.
 */
package com.galrerex.miido.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.home.model.StudentScoreModel;

import java.util.ArrayList;
import java.util.List;

public class CourseScoreAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor's list, which is kept by reference; a null list gives zero cells
     * through getCount.
     */
    private List<StudentScoreModel.DatainfoBean.DataBean> scores = new ArrayList<>();

    public CourseScoreAdapter(Context context, List<StudentScoreModel.DatainfoBean.DataBean> data) {
        this.context = context;
        this.scores = data;
    }

    @Override
    public int getCount() {
        return null != scores ? scores.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Assumes position is below getCount; there is no bounds check here.
        return scores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CourseScoreViewHolder holder = null;

        // A new cell is inflated and its two text views are looked up once; a recycled cell gets
        // the holder back from its tag instead.
        if (null == convertView) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_student_score_inner, parent, false);
            holder = new CourseScoreViewHolder();
            holder.course = convertView.findViewById(R.id.tvCourse);
            holder.score = convertView.findViewById(R.id.tvScore);
            convertView.setTag(holder);

        } else {

            holder = (CourseScoreViewHolder) convertView.getTag();

        }

        final StudentScoreModel.DatainfoBean.DataBean score = scores.get(position);
        holder.course.setText(score.getSubjectName());
        // x % 1 is the fractional part: a score of 90.0 gives 0.0 and prints as "90", while 87.5
        // gives 0.5 and prints as "87.5".
        if (score.getScore() % 1 == 0.0) {
            holder.score.setText(((int) score.getScore()) + "");
        } else {
            holder.score.setText(score.getScore() + "");
        }

        return convertView;
    }

    public static class CourseScoreViewHolder {
        private TextView course;
        private TextView score;
    }

}
