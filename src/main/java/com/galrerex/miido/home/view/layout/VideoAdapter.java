/*
 * Binds a list of short-video entries to horizontal cards that show a title and a cover loaded
 * through the shared ImageLoader. Cards are inflated from item_home_video, and a tap passes the
 * card's adapter position to the listener set with setOnItemClickListener.
 */
package com.galrerex.miido.home.view.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.short_video.net.model.VideoInfoVo;

import java.util.List;

/**
 * 首页短视频横向列表：封面和标题，点击交给 OnItemClickListener
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    public interface OnItemClickListener {
        void openVideo(int position);
    }

    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so changes to it show up on the next
     * bind.
     */
    private List<VideoInfoVo> videos;
    private OnItemClickListener listener;

    public VideoAdapter(Context context, List<VideoInfoVo> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_video, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, final int position) {
        VideoInfoVo video = videos.get(position);
        holder.titleView.setText(video.getTitle());
        ImageLoader.getInstance().displayImage(video.getCoverUrl(), holder.coverView);
        // The listener field is read when the card is tapped, so a listener set after binding
        // still gets clicks. With no listener set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the value captured when this card was bound.
                    listener.openVideo(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows nothing instead of failing.
        return videos == null ? 0 : videos.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView titleView;

        VideoHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.ivVideoCover);
            titleView = (TextView) itemView.findViewById(R.id.tvVideoTitle);
        }
    }
}
