/*
 * Lists teacher cover entries as rows with an image, a title and content text. Rows are reused
 * through a holder kept in the view's tag, and on every bind the image is requested through the
 * shared ImageLoader with default options.
 */
package com.galrerex.miido.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.home.model.TeacherCoverModel;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class TeacherCoverAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the constructor's list and kept by reference; a null list gives zero rows.
     */
    private List<TeacherCoverModel.DatainfoBean.RowsBean> rows = new ArrayList<>();

    public TeacherCoverAdapter(Context context, List<TeacherCoverModel.DatainfoBean.RowsBean> data) {
        this.context = context;
        this.rows = data;
    }

    @Override
    public int getCount() {
        return null != rows ? rows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TeacherCoverViewHolder holder = null;

        // Read before any view work, so position must be below getCount.
        final TeacherCoverModel.DatainfoBean.RowsBean item = rows.get(position);

        // Only a new row is inflated and searched for its three views; a recycled row takes its
        // holder from the tag.
        if (null == convertView) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_cover_inner, parent, false);
            holder = new TeacherCoverViewHolder();
            holder.cover = convertView.findViewById(R.id.iv_cover);
            holder.title = convertView.findViewById(R.id.tv_title);
            holder.content = convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);

        } else {

            holder = (TeacherCoverViewHolder) convertView.getTag();

        }

        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        // Requested on every bind, recycled rows included, so a row shows this item's image rather
        // than keeping its previous item's.
        ImageLoader.getInstance().displayImage(item.getImg(), holder.cover, ImageOptions.getDefaultOptions());

        return convertView;
    }

    public static class TeacherCoverViewHolder {
        private ImageView cover;
        private TextView title;
        private TextView content;
    }

}
