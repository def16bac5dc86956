/*
 * Supplies the rows of an adapter view with followed courses. Each row is inflated from a course
 * item layout and its child views are cached in a view holder kept in the row's tag, so recycled
 * rows skip the lookups. Each bound row shows the entry's cover image, loaded through the shared
 * ImageLoader, and its title.
 */
package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.home.model.HomeCourseFollowModel;
import com.util.ImageOptions;
import com.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CourseFollowAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list reference, so later edits to
     * that list appear once notifyDataSetChanged is called.
     */
    private List<HomeCourseFollowModel.DatainfoBean.RowsBean> items = new ArrayList<>();

    public CourseFollowAdapter(Context context,
                               List<HomeCourseFollowModel.DatainfoBean.RowsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view stays empty instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids hold only while the list order does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseFollowViewHolder holder;
        // With no recycled view, a new row is inflated with attachToRoot false, so the parent's
        // layout params apply but the adapter view still adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                .inflate(R.layout.item_layout_course_follow_list, parent, false);

            holder = new CourseFollowViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.ivCourseCover);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvCourseName);
            holder.chargeView = (TextView) convertView.findViewById(R.id.tvCharge);
            // Keeping the holder in the tag lets the else branch reuse the looked-up children.
            convertView.setTag(holder);
        } else {
            holder = (CourseFollowViewHolder) convertView.getTag();
        }

        HomeCourseFollowModel.DatainfoBean.RowsBean entity = items.get(position);
        Logger.getInstance().log("111 pos=" + position + " entity=" + entity);
        // Only a non-null entry has its image and title bound.
        if (entity != null) {
            ImageLoader.getInstance()
                .displayImage(entity.getImg(), holder.cover, ImageOptions.getDefaultOptions());
            holder.nameView.setText(entity.getTitle());
        }
        return convertView;
    }

    /**
     * Holds one row's child views, filled once when the row is inflated.
     */
    public static class CourseFollowViewHolder {
        private ImageView cover;
        private TextView nameView;
        private TextView chargeView;
    }
}
