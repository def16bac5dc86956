/*
 * Binds a grid of record images, each loaded by URL through ImageLoader into a square container. A
 * single image is shown at 150dp, while otherwise each cell is sized by MessageHelper.getItemSize.
 * Tapping any image opens MiidoBigImageViewPagerActivity with all image URLs and the tapped index.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.util.DateUtils;
import com.util.ImageOptions;
import com.common.MessageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.commonview.MiidoBigImageViewPagerActivity;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.model.SeedContentModel;

import java.util.ArrayList;
import java.util.List;

public class InnerImageAdapter extends BaseAdapter {
    /**
     * Starts empty so the one-argument constructor has a list; setImages may replace it with null,
     * which getCount treats as zero.
     */
    private List<SeedContentModel> images = new ArrayList<>();
    private Context context;

    public InnerImageAdapter(Context context) {
        this.context = context;
    }

    public InnerImageAdapter(Context context, List<SeedContentModel> list) {
        this.context = context;
        this.images = list;
    }

    /**
     * Replaces the list reference rather than copying it, then refreshes the grid.
     */
    public void setImages(List<SeedContentModel> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final InnerImageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_water_record_inner_image, parent, false);
            holder = new InnerImageViewHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.llHeight);
            holder.image = (ImageView) convertView.findViewById(R.id.ivImage);
            // Attached once per inflated view and kept after recycling, so it reads the row from
            // the view's tag and builds the URL list from the adapter's current list at click
            // time.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> photos = new ArrayList<>();
                    for (SeedContentModel image : images) {
                        photos.add(image.getContent());
                    }
                    MiidoBigImageViewPagerActivity.start(context, (int) v.getTag(), photos);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (InnerImageViewHolder) convertView.getTag();
        }

        // Must be refreshed on every bind, because the click listener above was created for
        // whichever row first inflated this view.
        holder.image.setTag(position);
        // With exactly one image the cell is a 150dp square; with two or more, width and height
        // both use the computed item size.
        if (getCount() == 1) {
            holder.container.getLayoutParams().height = MessageHelper.dp2px(context, 150.0F);
            holder.container.getLayoutParams().width = MessageHelper.dp2px(context, 150.0F);
        } else {
            holder.container.getLayoutParams().height = MessageHelper.getItemSize(context, 75, 6, 3);
            holder.container.getLayoutParams().width = MessageHelper.getItemSize(context, 75, 6, 3);
        }
        ImageLoader.getInstance().displayImage(images.get(position).getContent(), holder.image, ImageOptions.getDefaultOptions());
        return convertView;
    }

    public static class InnerImageViewHolder {
        private ImageView image;
        private LinearLayout container;
    }
}
