/*
 * Fills notice rows from SeedDetailNoticeModel items with a title, a target time and an optional
 * picture loaded by ImageLoader. Views are recycled through NoticeViewHolder. Every bind must
 * therefore set all three views, including the picture's visibility.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.seed.model.SeedDetailNoticeModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 豆苗的通知列表：标题、日期、配图（没有配图时不显示）。
 */
public class SeedNoticeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor argument, which may be a list the caller keeps changing.
     */
    private List<SeedDetailNoticeModel.DatainfoBean.ItemsBean> notices = new ArrayList<>();

    public SeedNoticeAdapter(Context context, List<SeedDetailNoticeModel.DatainfoBean.ItemsBean> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than an exception.
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_notice, parent, false);
            holder = new NoticeViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.image = (ImageView) convertView.findViewById(R.id.ivNotice);
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }
        SeedDetailNoticeModel.DatainfoBean.ItemsBean notice = notices.get(position);
        holder.titleText.setText(notice.getTitle());
        // The target time string is shown as received, with no formatting here.
        holder.timeText.setText(notice.getTargetTime());
        // Both branches set visibility because a recycled row may have been hidden for an earlier
        // notice with no picture. A null or empty picture hides the image and skips loading.
        if (TextUtils.isEmpty(notice.getPicture())) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(notice.getPicture(), holder.image, ImageOptions.getDefaultOptions());
        }
        return convertView;
    }

    static class NoticeViewHolder {
        TextView titleText;
        TextView timeText;
        ImageView image;
    }
}
