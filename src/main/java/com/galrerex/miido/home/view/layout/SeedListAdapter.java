/*
 * Supplies the rows of an adapter view with seeds. Each row shows the seed's name and a cover
 * image loaded from a URL. When the seed has no cover, the row instead shows a built-in style
 * drawable chosen from the seed's picture field. Plant and water totals are passed through
 * DateUtils.formatCount and shown with unit labels. Child views are cached in a view holder kept
 * in the row's tag.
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
import com.galrerex.miido.R;
import com.galrerex.miido.home.model.HomeNewSeedModel;
import com.util.DateUtils;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SeedListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this default with the caller's list reference.
     */
    private List<HomeNewSeedModel.DatainfoBean.BeansBean> items = new ArrayList<>();

    public SeedListAdapter(Context context, List<HomeNewSeedModel.DatainfoBean.BeansBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeedViewHolder holder;
        // Only a missing convertView leads to inflation and the five lookups; otherwise the holder
        // comes from the tag.
        if (convertView == null) {
            convertView =
                LayoutInflater.from(context).inflate(R.layout.item_layout_seed_list, parent, false);

            holder = new SeedViewHolder();
            holder.styleImage = (ImageView) convertView.findViewById(R.id.ivSeedStyle);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.ivSeedCover);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvSeedName);
            holder.plantCountView = (TextView) convertView.findViewById(R.id.tvSeedPlantCount);
            holder.waterCountView = (TextView) convertView.findViewById(R.id.tvSeedWaterCount);
            convertView.setTag(holder);
        } else {
            holder = (SeedViewHolder) convertView.getTag();
        }

        HomeNewSeedModel.DatainfoBean.BeansBean entity = items.get(position);
        holder.nameView.setText(entity.getName());
        // With no cover, the style drawable is shown in its place. Both visibilities are set on
        // each branch because a recycled row may have shown the other image.
        if (TextUtils.isEmpty(entity.getCover())) {
            holder.coverImage.setVisibility(View.GONE);
            holder.styleImage.setVisibility(View.VISIBLE);
            // The picture value is parsed only if DateUtils.isNumeric accepts it. "2" gives style
            // 3, "7" falls to the default style 1, and a non-numeric value also gets style 1.
            if (DateUtils.isNumeric(entity.getPicture())) {
                switch (Integer.parseInt(entity.getPicture())) {
                    case 0:
                        holder.styleImage
                            .setBackgroundResource(R.drawable.ic_seed_new_style1_list10);
                        break;
                    case 1:
                        holder.styleImage
                            .setBackgroundResource(R.drawable.ic_seed_new_style2_list10);
                        break;
                    case 2:
                        holder.styleImage
                            .setBackgroundResource(R.drawable.ic_seed_new_style3_list10);
                        break;
                    case 3:
                        holder.styleImage
                            .setBackgroundResource(R.drawable.ic_seed_new_style4_list10);
                        break;
                    default:
                        holder.styleImage
                            .setBackgroundResource(R.drawable.ic_seed_new_style1_list10);
                        break;
                }
            } else {
                holder.styleImage.setBackgroundResource(R.drawable.ic_seed_new_style1_list10);
            }
        } else {
            // With a cover, the downloaded image replaces the style drawable.
            holder.coverImage.setVisibility(View.VISIBLE);
            holder.styleImage.setVisibility(View.GONE);
            ImageLoader.getInstance()
                .displayImage(entity.getCover(), holder.coverImage, ImageOptions.getDefaultOptions());
        }
        // Totals go through DateUtils.formatCount before their unit labels are appended.
        holder.plantCountView.setText(DateUtils.formatCount(entity.getTotalPlant()) + "人");
        holder.waterCountView.setText(DateUtils.formatCount(entity.getTotalWater()) + "次");
        return convertView;
    }

    /**
     * Holds the five child views of one seed row.
     */
    public static class SeedViewHolder {
        private ImageView styleImage;
        private ImageView coverImage;
        private TextView nameView;
        private TextView plantCountView;
        private TextView waterCountView;
    }
}
