/*
 * Shows a list of SeedContentModel images as a grid of thumbnails, each with a close icon wired to
 * the listener the page passes in. The close icon's tag is rewritten with the row position on
 * every bind. That tag is how the shared listener learns which image to remove. Tapping a
 * thumbnail opens MiidoBigImageViewPagerActivity over every image's full content path, starting at
 * the tapped one.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoBigImageViewPagerActivity;
import com.galrerex.miido.seed.model.SeedContentModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 浇水页已选图片的九宫格。右上角的删除键（R.id.ivClose，tag 为位置）交给页面的点击监听处理。
 */
public class SeedContentAdapter4 extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this default with the caller's own list, so later changes to that
     * list show after a refresh; a null list gives zero cells.
     */
    private List<SeedContentModel> images = new ArrayList<>();
    private View.OnClickListener closeListener;

    public SeedContentAdapter4(Context context, List<SeedContentModel> images, View.OnClickListener closeListener) {
        this.context = context;
        this.images = images;
        this.closeListener = closeListener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_water_image, parent, false);
            holder = new ImageViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.closeImage = (ImageView) convertView.findViewById(R.id.ivClose);
            // Set once per inflated view since the listener never changes; only the tag below
            // varies per row.
            holder.closeImage.setOnClickListener(closeListener);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        // Must run on every bind, recycled views included, or the close icon would report a stale
        // position.
        holder.closeImage.setTag(position);
        // 有缩略图时显示缩略图；本地图片用 file:// 地址显示
        String path = TextUtils.isEmpty(images.get(position).getRemark()) ? images.get(position).getContent() : images.get(position).getRemark();
        if (path != null && path.startsWith("/")) {
            path = "file://" + path;
        }
        ImageLoader.getInstance().displayImage(path, holder.image, ImageOptions.getDefaultOptions());
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> photos = new ArrayList<>();
                for (SeedContentModel image : images) {
                    String url = image.getContent();
                    photos.add(url != null && url.startsWith("/") ? "file://" + url : url);
                }
                MiidoBigImageViewPagerActivity.start(context, position, photos);
            }
        });
        return convertView;
    }

    static class ImageViewHolder {
        ImageView image;
        ImageView closeImage;
    }
}
