/*
 * Backs a RecyclerView whose first item is a theme header with buy and seed links, followed by one
 * video cover per item. Adapter position 0 is always the header, and position n maps to videos
 * index n - 1, which is why every video lookup subtracts one. In a GridLayoutManager the header
 * spans the full row and each cover takes one span. Clicks go to a HeaderListener set through
 * setHeaderListener.
 */
package com.galrerex.miido.home.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.MessageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.short_video.net.model.VideoInfoVo;
import com.util.ImageOptions;
import com.syvaza.loader.NineGridImageLoader;

import java.util.List;

/**
 * 视频列表，首项为主题头部
 */

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<VideoInfoVo> videos;
    private HeaderListener headerListener;

    /**
     * Ordinals serve as view types: header 0, video 1.
     */
    public enum ItemType {
        ITEM_TYPE_Theme,
        ITEM_TYPE_Video
    }

    public VideoListAdapter(Context context, List<VideoInfoVo> videos) {
        super();

        this.context = context;
        this.videos = videos;
    }

    public void setHeaderListener(HeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Only the two types from getItemViewType reach here; any other value yields a null
        // holder.
        if (viewType == ItemType.ITEM_TYPE_Theme.ordinal()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_miido_video, parent, false);
            holder = new ThemeViewHolder(view);
        } else if (viewType == ItemType.ITEM_TYPE_Video.ordinal()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_miido_video, parent, false);
            holder = new VideoViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header listeners read headerListener when clicked, so setting it after binding still
        // takes effect for the header.
        if (holder instanceof ThemeViewHolder) {
            ((ThemeViewHolder) holder).buyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headerListener != null) {
                        headerListener.onBuyClick();
                    }
                }
            });

            ((ThemeViewHolder) holder).seedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headerListener != null) {
                        headerListener.onSeedClick();
                    }
                }
            });
        } else if (holder instanceof VideoViewHolder) {
            // Adapter position 1 maps to videos index 0; a missing cover shows a flat colour.
            if (TextUtils.isEmpty(videos.get(position - 1).getCoverUrl())) {
                ((VideoViewHolder) holder).frameImage.setImageResource(R.color.color_ececec);
            } else {
                // URLs containing "https" have every occurrence replaced with "http" and load
                // through NineGridImageLoader. Other URLs get an OSS image-processing query
                // appended that fits the image to 360 pixels wide at quality 20, and load through
                // Universal Image Loader.
                if (videos.get(position - 1).getCoverUrl().contains("https")) {
                    String httpUrl = videos.get(position - 1).getCoverUrl().replace("https", "http");
                    NineGridImageLoader.getInstance().displayImage(context, ((VideoViewHolder) holder).frameImage, httpUrl);
                } else {
                    ImageLoader.getInstance().displayImage((videos.get(position - 1).getCoverUrl()) + "?x-oss-process=image/resize,m_lfit,w_360/quality,q_20", ((VideoViewHolder) holder).frameImage, ImageOptions.getDefaultOptions());
                }
            }

            // Unlike the header, video rows get a click listener only if headerListener exists at
            // bind time, so rows bound before setHeaderListener stay unclickable until rebound.
            if (headerListener != null) {
                ((VideoViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        headerListener.onVideoClick(position - 1);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header, so an empty video list still shows it.
        return videos.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ItemType.ITEM_TYPE_Theme.ordinal();
        }

        return ItemType.ITEM_TYPE_Video.ordinal();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the span lookup; with other managers the header is laid
        // out like any other item.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // For example, with a span count of 3 the header takes all 3 spans and each
                    // video takes 1.
                    return getItemViewType(position) == ItemType.ITEM_TYPE_Theme.ordinal() ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout frameLayout;
        private final ImageView frameImage;

        public VideoViewHolder(View itemView) {
            super(itemView);

            frameImage = (ImageView) itemView.findViewById(R.id.iv_frame_pic);
            frameLayout = (RelativeLayout) itemView.findViewById(R.id.layout_frame_pic);
            // Height keeps a 125:165 width-to-height ratio using integer division; for example,
            // width 250 gives height 330.
            int width = MessageHelper.getItemSize(context, 0, 2, 3);
            int height = (width * 165) / 125;
            frameLayout.getLayoutParams().width = width;
            frameLayout.getLayoutParams().height = height;
        }
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        private final TextView buyText;
        private final TextView seedText;

        public ThemeViewHolder(View itemView) {
            super(itemView);

            buyText = (TextView) itemView.findViewById(R.id.tv_miido_buy);
            seedText = (TextView) itemView.findViewById(R.id.tv_miido_seed);
        }
    }

    /**
     * onVideoClick receives the index into the videos list, already shifted past the header.
     */
    public interface HeaderListener {
        public void onVideoClick(int position);

        public void onSeedClick();

        public void onBuyClick();
    }
}
