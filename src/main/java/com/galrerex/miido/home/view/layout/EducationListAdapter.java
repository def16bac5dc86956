/*
 * Supplies the rows of an adapter view with education articles. Each row shows a title, a list
 * image, a read count, an optional comment count and the tag text. The type given at construction
 * decides for every row whether the comment count is shown. Child views are cached in a view
 * holder stored in the row's tag, so recycled rows are rebound without new lookups.
 */
package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.home.model.HomeNewEducationModel;
import com.galrerex.miido.lib.R;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class EducationListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Set once in the constructor; getView compares it with 59 and 109 to decide whether the
     * comment count appears.
     */
    private int type;
    private List<HomeNewEducationModel.DatainfoBean.RowsBean> items = new ArrayList<>();

    public EducationListAdapter(Context context,
                                List<HomeNewEducationModel.DatainfoBean.RowsBean> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EducationViewHolder holder;
        // Only a missing convertView triggers inflation and the findViewById lookups; a recycled
        // row takes its holder from the tag.
        if (convertView == null) {
            convertView =
                LayoutInflater.from(context).inflate(R.layout.item_layout_education_list, parent, false);

            holder = new EducationViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tipsView = (TextView) convertView.findViewById(R.id.tvTips);
            holder.commentView = (TextView) convertView.findViewById(R.id.tvComment);
            holder.looksView = (TextView) convertView.findViewById(R.id.tvLooks);
            convertView.setTag(holder);
        } else {
            holder = (EducationViewHolder) convertView.getTag();
        }

        HomeNewEducationModel.DatainfoBean.RowsBean entity = items.get(position);
        holder.titleView.setText(entity.getTitle());
        ImageLoader.getInstance()
            .displayImage(entity.getListimg1(), holder.cover, ImageOptions.getDefaultOptions());
        // For type 59 or 109 the comment view is set to GONE, so its space collapses. Any other
        // type shows it with the count and its label. Both branches set the visibility explicitly.
        if (type != 59 && type != 109) {
            holder.commentView.setVisibility(View.VISIBLE);
            holder.commentView.setText(entity.getCommentcount() + "评论");
        } else {
            holder.commentView.setVisibility(View.GONE);
        }

        // The read count is shown raw, with a label appended and no formatting.
        holder.looksView.setText(entity.getReadcount() + "浏览");

        // A null or empty tag clears the text, so a recycled row does not keep the previous
        // entry's tags.
        if (TextUtils.isEmpty(entity.getTag())) {
            holder.tipsView.setText("");
        } else {
            holder.tipsView.setText(entity.getTag().replaceAll(",", "　"));
        }
        return convertView;
    }

    /**
     * Holds the five child views of one row.
     */
    public static class EducationViewHolder {
        private ImageView cover;
        private TextView titleView;
        private TextView tipsView;
        private TextView commentView;
        private TextView looksView;
    }
}
