/*
 * Supplies the rows of an adapter view with new courses. Rows are inflated from a course list item
 * layout, and their children are cached in a view holder kept in the row's tag. Each row shows the
 * entry's cover, loaded through the shared ImageLoader, and its title.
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
import com.galrerex.miido.home.model.HomeNewCourseModel;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends BaseAdapter {

    private Context context;
    private List<HomeNewCourseModel.DatainfoBean.RowsBean> items = new ArrayList<>();

    public CourseListAdapter(Context context, List<HomeNewCourseModel.DatainfoBean.RowsBean> items) {
        this.context = context;
        // Keeps the caller's list reference in place of the default empty list, so the caller's
        // edits show after notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they hold only while the order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        // A null convertView means no row is available for reuse. A new one is inflated without
        // attaching, and its children are looked up once.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_layout_course_list, parent, false);

            holder = new CourseViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.ivCourseCover);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvCourseName);
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }

        // The entry is used without a null check, so every element must be non-null.
        HomeNewCourseModel.DatainfoBean.RowsBean entity = items.get(position);
        ImageLoader.getInstance().displayImage(entity.getImg(), holder.cover,
            ImageOptions.getDefaultOptions());
        holder.nameView.setText(entity.getTitle());
        return convertView;
    }

    /**
     * Caches the cover and title views of one row.
     */
    public static class CourseViewHolder {
        private ImageView cover;
        private TextView nameView;
    }
}
