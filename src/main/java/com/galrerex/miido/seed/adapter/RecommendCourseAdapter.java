/*
 * Shows recommended courses in a horizontal RecyclerView, each row holding a cover and a title,
 * and opens a page for a course when its row is tapped. The list is kept by reference from the
 * constructor. Each bind sets the title, loads the cover through the shared ImageLoader and sets a
 * new click listener that passes the bound item to Navigator.openPage with false. Lookups of the
 * two views happen once, when the holder is created.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.Navigator;
import com.galrerex.miido.R;
import com.galrerex.miido.seed.bean.IntentPageByTypeModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 豆苗详情里横向滑动的推荐课程：封面和标题，点一项按它的跳转类型打开页面。
 */
public class RecommendCourseAdapter extends RecyclerView.Adapter<RecommendCourseAdapter.CourseViewHolder> {

    /**
     * 页面的点击监听（页面即是 View.OnClickListener）；项的点击由本适配器按跳转类型处理
     */
    public interface OnCourseClickListener extends View.OnClickListener {
    }

    private Context context;
    /**
     * The constructor argument replaces this empty list, and a null argument makes getItemCount
     * return 0.
     */
    private List<IntentPageByTypeModel> items = new ArrayList<>();

    public RecommendCourseAdapter(Context context, List<IntentPageByTypeModel> items, OnCourseClickListener listener) {
        this.context = context;
        this.items = items;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_seed_recommend_course, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        // It is captured as final so a tap opens the item bound here, even after the holder is
        // rebound to another position.
        final IntentPageByTypeModel item = items.get(position);
        holder.titleText.setText(item.getTitle());
        ImageLoader.getInstance().displayImage(item.getCover(), holder.coverImage, ImageOptions.getDefaultOptions());
        // Rebinding replaces this listener, so a recycled holder never opens its old item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openPage(context, item, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class CourseViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView titleText;

        /**
         * Each holder finds its cover and title views once, and binds only change their contents.
         */
        CourseViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.ivCover);
            titleText = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }
}
