/*
 * Binds score-record rows into the teacher trajectory layout: formatted add time, content,
 * operator name, a signed and colored bean score, and an optional tag. Each bind first reloads the
 * view fields from the row's holder, then fills them from the entity.
 */
package com.dalvivan.release.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.R;
import com.dalvivan.release.model.ReleaseModel;
import com.util.DateUtils;

import java.util.List;

/**
 * 轨迹列表适配器
 */
public class TrajectoryAdapter extends BaseListAdapter<ReleaseModel.DatainfoEntity.RowsEntity> {
    /**
     * These views are reassigned from the current row's holder on every bindItem, so they only
     * point at the row being bound at that moment.
     */
    private TextView scoreView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private TextView tagView;

    public TrajectoryAdapter(Context context, List<ReleaseModel.DatainfoEntity.RowsEntity> list) {
        super(context, list, R.layout.item_traj_teacher);
    }

    @Override
    public void bindItem(ViewHolder viewHolder, ReleaseModel.DatainfoEntity.RowsEntity entity, int pos) {
        if (dataList.size() > 0) {
            initViews(viewHolder);
            String addTime = DateUtils.formatDate(entity.getAddtime(), "yyyy-MM-dd HH:mm");

            timeView.setText(addTime);
            contentView.setText(entity.getContent());
            nameView.setText(entity.getName());
            if (entity.getType() == 1 || entity.getType() == 3) {
                //1,3 加分
                scoreView.setTextColor(context.getResources().getColor(R.color.honor_text_color));
            } else {
                //其他类型
                scoreView.setTextColor(context.getResources().getColor(R.color.text_content_color_3));
            }
            // The plus sign follows the same types 1 and 3 as the color. E.g. type 1 with score 5
            // gives the school and beans labels, a space, then "+5"; other types show the score as
            // it is.
            String scoreAdd = (entity.getType() == 1 || entity.getType() == 3) ? "+" : "";
            String score = context.getString(R.string.school) + context.getString(R.string.beans) + " " + scoreAdd + entity.getScore();
            scoreView.setText(score);

            // Both text and visibility are reset because row views are reused. An empty or null
            // tag hides the view rather than leaving an earlier row's tag showing.
            if (TextUtils.isEmpty(entity.getTag())) {
                tagView.setText("");
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setText(entity.getTag());
                tagView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must run before any setter in bindItem; until it runs, the fields still point at the last
     * row bound.
     */
    private void initViews(ViewHolder viewHolder) {
        scoreView = (TextView) viewHolder.getView(R.id.trajbeans);
        nameView = (TextView) viewHolder.getView(R.id.trajoperator);
        timeView = (TextView) viewHolder.getView(R.id.trajtime);
        contentView = (TextView) viewHolder.getView(R.id.trajcontent);
        tagView = (TextView) viewHolder.getView(R.id.tvTag);
    }
}
