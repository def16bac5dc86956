/*
 * RecyclerView adapter that draws honor records into item_honor_new rows. setData swaps in a new
 * list and redraws; onBindViewHolder picks the score icon, score colour and sign, the reward icon
 * and the tag colours from each record's type, and uses the adapter's own type only to choose
 * between the school and family icons for type 1.
 */
package com.garrelor.honor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.dalvivan.honor.model.HonorModel;
import com.util.DateUtils;
import com.syvaza.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class HonorAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts empty so getItemCount is 0 before setData; setData stores the caller's list itself,
     * not a copy.
     */
    private List<HonorModel.DatainfoEntity.RowsEntity> datas = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Compared with 13 when a record has type 1 to choose the school reward icon over the family
     * one.
     */
    private int type;

    public HonorAdapter(Context context, int type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.type = type;
    }

    public void setData(List<HonorModel.DatainfoEntity.RowsEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HonorViewHolder holder = new HonorViewHolder(inflater.inflate(R.layout.item_honor_new, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HonorModel.DatainfoEntity.RowsEntity honor = datas.get(position);
        HonorViewHolder viewHolder = (HonorViewHolder) holder;

        //标记
        if (honor.getType() == 1 || honor.getType() == 3) {
            //奖励
            viewHolder.scoreIcon.setImageResource(R.drawable.icon_evaluate_reward);
            viewHolder.scoreView.setTextColor(context.getResources().getColor(R.color.color_FECC03));
            viewHolder.scoreView.setText("+" + honor.getScore());
        } else {
            //评价
            viewHolder.scoreIcon.setImageResource(R.drawable.icon_evaluate_default);
            viewHolder.scoreView.setTextColor(context.getResources().getColor(R.color.text_content_color_3));
            viewHolder.scoreView.setText(String.valueOf(honor.getScore()));
        }

        //类型标记
        if (honor.getType() == 3 || honor.getType() == 4) {
            viewHolder.rewardIcon.setImageResource(R.drawable.ic_honor_reward);
            viewHolder.tagView.setSolidColor(context.getResources().getColor(R.color.color_E4F2F0));
            viewHolder.tagView.setTextColor(context.getResources().getColor(R.color.color_0F7D67));
        } else if (honor.getType() == 1) {
            //荣誉
            if (type == 13) {
                viewHolder.rewardIcon.setImageResource(R.drawable.ic_honor_school_reward);
            } else {
                viewHolder.rewardIcon.setImageResource(R.drawable.ic_honor_famliy_reward);
            }
            viewHolder.tagView.setSolidColor(context.getResources().getColor(R.color.color_FFF7E5));
            viewHolder.tagView.setTextColor(context.getResources().getColor(R.color.color_FEAE03));
        } else if (honor.getType() == 2) {
            //警告标记
            viewHolder.rewardIcon.setImageResource(R.drawable.ic_honor_unreward);
            viewHolder.tagView.setSolidColor(context.getResources().getColor(R.color.theme_background));
            viewHolder.tagView.setTextColor(context.getResources().getColor(R.color.text_color_44));
        }

        //发送人
        viewHolder.nameView.setText(honor.getSendname());
        //时间
        viewHolder.timeView.setText(DateUtils.formatDate(honor.getAddtime(), "yyyy-MM-dd HH:mm"));
        //内容
        if (!TextUtils.isEmpty(honor.getContent())) {
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setText(honor.getContent());
        } else {
            // INVISIBLE rather than GONE keeps the content's space, so rows without content keep
            // their height, while an empty tag below is collapsed with GONE.
            viewHolder.contentView.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(honor.getTag())) {
            // Text is cleared as well as hidden so a recycled holder does not carry the previous
            // row's tag.
            viewHolder.tagView.setText("");
            viewHolder.tagView.setVisibility(View.GONE);
        } else {
            viewHolder.tagView.setText(honor.getTag());
            viewHolder.tagView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the row's views once per inflated row so binding does no findViewById calls.
     */
    private class HonorViewHolder extends RecyclerView.ViewHolder {
        //标签
        private CustomTextView tagView;
        //内容
        private TextView contentView;
        //标记
        private ImageView rewardIcon;
        //分数图标
        private ImageView scoreIcon;
        //分数
        private TextView scoreView;
        //时间
        private TextView timeView;
        //发送人名称
        private TextView nameView;

        public HonorViewHolder(View itemView) {
            super(itemView);
            tagView = (CustomTextView) itemView.findViewById(R.id.tv_trajtag);
            contentView = (TextView) itemView.findViewById(R.id.tv_trajcontent);
            rewardIcon = (ImageView) itemView.findViewById(R.id.icon_reward);
            scoreView = (TextView) itemView.findViewById(R.id.tv_score);
            scoreIcon = (ImageView) itemView.findViewById(R.id.iv_score);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
