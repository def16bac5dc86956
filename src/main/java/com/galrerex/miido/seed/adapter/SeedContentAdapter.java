/*
 * Renders a read-only list of seed content rows. One row layout holds a text, a voice, an image
 * and a video view, and bindContent hides all four before showing the one for the item's type.
 * Voice playback state lives in playingUrl: play sets it and starts MediaPlayerUtils, stopPlayer
 * clears it and stops, and both call notifyDataSetChanged so every voice row redraws its playing
 * state by comparing its url. The end of playback and playback errors both go through stopPlayer.
 * release clears the state and stops playback without a refresh.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.MessageHelper;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.seed.model.SeedContentModel;
import com.galrerex.miido.seed.view.AliyunNetworkVideoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvaza.VoicePlayView;
import com.util.DateUtils;
import com.util.ImageOptions;
import com.utils.MediaPlayerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 豆苗介绍内容列表（只读）：type 0 文字、1 语音（remark 为秒数）、2 图片、3 视频（remark 为封面），一行一项。
 * 图片按屏幕宽度和原图宽高比显示；语音点一下播放，再点停止；视频点开播放页。
 */
public class SeedContentAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Kept by reference from the constructor; a null list gives a count of 0.
     */
    protected List<SeedContentModel> contents = new ArrayList<>();
    // 屏幕宽度（像素）
    protected int screenWidth;
    // 正在播放的语音地址
    private String playingUrl;

    public SeedContentAdapter(Context context, List<SeedContentModel> contents, int screenWidth) {
        this.context = context;
        this.contents = contents;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getCount() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentViewHolder holder;
        // A convertView whose tag is not a ContentViewHolder is not reused, and a fresh row is
        // inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof ContentViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_content, parent, false);
            holder = new ContentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }
        bindContent(holder, contents.get(position));
        return convertView;
    }

    /**
     * 按内容类型显示一行
     */
    protected void bindContent(ContentViewHolder holder, final SeedContentModel content) {
        // All four views are hidden first because a recycled row may still show the view of its
        // previous type; an unknown type ends up as an empty row.
        holder.textView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);
        holder.voiceView.setVisibility(View.GONE);
        holder.videoLayout.setVisibility(View.GONE);
        switch (content.getType()) {
            case 0:
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(content.getContent());
                break;
            case 1:
                holder.voiceView.setVisibility(View.VISIBLE);
                // Only a numeric remark is passed on as the duration, and anything else becomes an
                // empty string.
                holder.voiceView.setData(DateUtils.isNumeric(content.getRemark()) ? content.getRemark() : "");
                // A row shows as playing when its content url equals playingUrl; a null url never
                // matches.
                holder.voiceView.setPlaying(context, content.getContent() != null && content.getContent().equals(playingUrl));
                holder.voiceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the playing row stops it. Tapping any other voice row starts
                        // that one and moves playingUrl to it, since playingUrl holds a single
                        // url.
                        if (content.getContent() != null && content.getContent().equals(playingUrl)) {
                            stopPlayer();
                        } else {
                            play(content.getContent());
                        }
                    }
                });
                break;
            case 2:
                holder.imageView.setVisibility(View.VISIBLE);
                // The image width is the screen width minus 30dp; for example, a 1080 px screen
                // where 30dp is 90 px gives 990.
                int width = screenWidth - MessageHelper.dp2px(context, 30);
                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                params.width = width;
                // 没有宽高时按正方形显示
                params.height = content.getWidth() > 0 && content.getHeight() > 0
                        ? width * content.getHeight() / content.getWidth() : width;
                // With width 990 and a 800x600 picture, the height is 990 * 600 / 800 = 742 after
                // integer division, because the multiplication happens before the division. With
                // width 990 and no size, the image shows at 990x990.
                holder.imageView.setLayoutParams(params);
                ImageLoader.getInstance().displayImage(content.getContent(), holder.imageView, ImageOptions.getDefaultOptions());
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the image opens it full size, using the same url.
                        MiidoBigImageActivity.start(context, content.getContent());
                    }
                });
                break;
            case 3:
                holder.videoLayout.setVisibility(View.VISIBLE);
                // For video rows the remark is loaded as the cover image, not the video itself.
                ImageLoader.getInstance().displayImage(content.getRemark(), holder.videoImage, ImageOptions.getDefaultOptions());
                holder.videoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With an empty video url the tap does nothing.
                        if (!TextUtils.isEmpty(content.getContent())) {
                            AliyunNetworkVideoActivity.start(context, 1, content.getContent());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void play(String url) {
        // playingUrl is set before playback starts, so the refresh below already marks this row as
        // playing.
        playingUrl = url;
        MediaPlayerUtils.play(url, new MediaPlayerUtils.PlayerCallback() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Both the natural end and an error go through stopPlayer, which clears the
                // playing state of the row.
                stopPlayer();
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlayer();
                return false;
            }
        });
        notifyDataSetChanged();
    }

    /**
     * 停止正在播放的语音
     */
    public void stopPlayer() {
        // The guard means a second call, for example a completion after a tap already stopped
        // playback, neither stops again nor refreshes.
        if (playingUrl != null) {
            playingUrl = null;
            MediaPlayerUtils.stop();
            notifyDataSetChanged();
        }
    }

    /**
     * 页面离开时停止播放
     */
    public void release() {
        // Unlike stopPlayer, this stops playback every time and skips the list refresh because the
        // page is leaving.
        playingUrl = null;
        MediaPlayerUtils.stop();
    }

    public static class ContentViewHolder {
        TextView textView;
        ImageView imageView;
        VoicePlayView voiceView;
        RelativeLayout videoLayout;
        ImageView videoImage;

        /**
         * The five views are found once per inflated row and reused whenever the row is recycled.
         */
        ContentViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.tvContent);
            imageView = (ImageView) view.findViewById(R.id.ivImage);
            voiceView = (VoicePlayView) view.findViewById(R.id.llVoice);
            videoLayout = (RelativeLayout) view.findViewById(R.id.rlVideo);
            videoImage = (ImageView) view.findViewById(R.id.ivVideo);
        }
    }
}
