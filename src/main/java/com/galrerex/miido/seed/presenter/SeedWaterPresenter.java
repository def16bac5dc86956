/*
 * Builds the rows of a watering-record list. getView fills a row from a SeedWaterRecordModel,
 * hides each media block the record lacks, and sends like, comment, user and row taps to the
 * ActionCallback given in init, which must run before any getView call. Voice playback is the one
 * piece of state shared across rows: playingPosition marks the row whose clip is playing.
 * playVoice and stopVoice change that mark and ask the DataChangeListener to redraw, so each row
 * picks up its playing state on the next bind. When a clip ends or fails, playCallback runs
 * stopVoice, and release stops playback without a redraw.
 */
package com.galrerex.miido.seed.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.seed.adapter.InnerCommentAdapter;
import com.galrerex.miido.seed.adapter.InnerImageAdapter;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.galrerex.miido.seed.callback.ActionCallback;
import com.galrerex.miido.seed.callback.DataChangeListener;
import com.galrerex.miido.seed.view.AliyunNetworkVideoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvaza.VoicePlayView;
import com.syvaza.gridview.MiidoGridView;
import com.syvaza.headprotrait.CircleImageView;
import com.syvaza.listview.MiidoListView;
import com.util.DateUtils;
import com.util.ImageOptions;
import com.utils.MediaPlayerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 浇水记录列表的行：头像、名字、时间、文字、图片、语音、视频、喜欢和评论。
 * 行里的操作通过 ActionCallback 交给页面，列表刷新通过 DataChangeListener 交给适配器。
 * 最后多出的一行是列表底部的留白。
 */
public class SeedWaterPresenter {
    private Context context;
    private List<SeedWaterRecordModel> records = new ArrayList<>();
    // 当前用户 id，用来认出自己的记录
    private String userId;
    private ActionCallback actionCallback;
    private DataChangeListener listener;
    // 豆苗类型
    private int seedType;
    // 正在播放的语音所在行，-1 为没有
    private int playingPosition = -1;

    /**
     * Must be called before getView. The records list is kept by reference, as the assignment
     * shows, so changes the caller makes to that list appear on the next redraw.
     */
    public void init(Context context, List<SeedWaterRecordModel> records, String userId, ActionCallback actionCallback, int seedType) {
        this.context = context;
        this.records = records;
        this.userId = userId;
        this.actionCallback = actionCallback;
        this.seedType = seedType;
    }

    public void setListener(DataChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces seedType only and does not redraw any row.
     */
    public void setPosition(int seedType) {
        this.seedType = seedType;
    }

    /**
     * count is the total row count including the bottom spacer. With 5 records, count is 6 and
     * position 5 gets the spacer. Any position past the end of records also gets the spacer, so a
     * stale count cannot index out of range.
     */
    public View getView(View convertView, final int position, int count) {
        // 最后一行：底部留白
        if (position == count - 1 || records == null || position >= records.size()) {
            // A recycled record row cannot serve as the spacer, so a new spacer is inflated in
            // that case; any other recycled view is reused as it is.
            if (convertView == null || convertView.getTag() instanceof RecordViewHolder) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_water_record_bottom, null);
                // Tagging the spacer with its position instead of a holder is what lets later
                // calls tell it apart from record rows.
                convertView.setTag(position);
            }
            return convertView;
        }

        final RecordViewHolder holder;
        // Inflate only when there is no recycled view or the recycled view is the spacer; the
        // holder caches the child lookups for reuse.
        if (convertView == null || !(convertView.getTag() instanceof RecordViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_water_record, null);
            holder = new RecordViewHolder();
            holder.iconView = (CircleImageView) convertView.findViewById(R.id.ivIcon);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            holder.dayText = (TextView) convertView.findViewById(R.id.tvDay);
            holder.contentText = (TextView) convertView.findViewById(R.id.tvContent);
            holder.imageGrid = (MiidoGridView) convertView.findViewById(R.id.gvImage);
            holder.voiceView = (VoicePlayView) convertView.findViewById(R.id.llVoice);
            holder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.rlVideo);
            holder.videoImage = (ImageView) convertView.findViewById(R.id.ivVideo);
            holder.likeImage = (ImageView) convertView.findViewById(R.id.ivLike);
            holder.likeText = (TextView) convertView.findViewById(R.id.tvLike);
            holder.commentText = (TextView) convertView.findViewById(R.id.tvComment);
            holder.commentList = (MiidoListView) convertView.findViewById(R.id.lvComment);
            // The image adapter is created once per row view and refilled through setImages on
            // each bind, so the grid keeps the same adapter across recycling.
            holder.imageAdapter = new InnerImageAdapter(context);
            holder.imageGrid.setAdapter(holder.imageAdapter);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }

        final SeedWaterRecordModel record = records.get(position);
        // Even without an owner, the name and avatar are reset; otherwise a recycled row would
        // keep the previous record's person.
        if (record.getOwnner() != null) {
            holder.nameText.setText(record.getOwnner().getName());
            ImageLoader.getInstance().displayImage(record.getOwnner().getPhoto(), holder.iconView, ImageOptions.getAvatarOptions());
        } else {
            holder.nameText.setText("");
            ImageLoader.getInstance().displayImage(null, holder.iconView, ImageOptions.getAvatarOptions());
        }
        holder.timeText.setText(record.getCreationTime());
        // The streak label is shown only for a positive day count: 3 is formatted into the string,
        // while 0 hides the label.
        if (record.getContinueDay() > 0) {
            holder.dayText.setVisibility(View.VISIBLE);
            holder.dayText.setText(context.getString(R.string.seed_water_continue_day, record.getContinueDay()));
        } else {
            holder.dayText.setVisibility(View.GONE);
        }

        SeedWaterRecordModel.WaterInfoItemsBean items = record.getWaterInfoItems();
        // 文字
        if (items != null && items.getText() != null && !TextUtils.isEmpty(items.getText().getContent())) {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(items.getText().getContent());
        } else {
            holder.contentText.setVisibility(View.GONE);
        }
        // 图片
        if (items != null && items.getPictures() != null && items.getPictures().size() > 0) {
            holder.imageGrid.setVisibility(View.VISIBLE);
            // A single picture gets one column; two or more pictures use three columns, so 4
            // pictures fill one row of 3 and a second row of 1.
            holder.imageGrid.setNumColumns(items.getPictures().size() == 1 ? 1 : 3);
            holder.imageAdapter.setImages(items.getPictures());
        } else {
            holder.imageGrid.setVisibility(View.GONE);
        }
        // 语音，remark 为时长
        if (items != null && items.getVoice() != null) {
            final String voiceUrl = items.getVoice().getContent();
            holder.voiceView.setVisibility(View.VISIBLE);
            // remark is shown as the clip length only when it is numeric; any other value is
            // replaced with an empty string.
            holder.voiceView.setData(DateUtils.isNumeric(items.getVoice().getRemark()) ? items.getVoice().getRemark() : "");
            // The playing state is recomputed from playingPosition on every bind. This is how the
            // redraw requested by playVoice or stopVoice moves the indicator between rows.
            holder.voiceView.setPlaying(context, playingPosition == position);
            holder.voiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is playing stops it. Tapping any other row moves
                    // playingPosition to that row and starts its clip.
                    if (playingPosition == position) {
                        stopVoice();
                    } else {
                        playVoice(position, voiceUrl);
                    }
                }
            });
        } else {
            holder.voiceView.setVisibility(View.GONE);
        }
        // 视频，remark 为封面
        if (items != null && items.getVideo() != null) {
            final String videoUrl = items.getVideo().getContent();
            holder.videoLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(items.getVideo().getRemark(), holder.videoImage, ImageOptions.getDefaultOptions());
            holder.videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes 1 and the clip URL captured at bind time to the player screen.
                    AliyunNetworkVideoActivity.start(context, 1, videoUrl);
                }
            });
        } else {
            holder.videoLayout.setVisibility(View.GONE);
        }

        // 喜欢
        holder.likeImage.setImageResource(record.isLiked() ? R.drawable.seed_water_record_liked : R.drawable.seed_water_record_like);
        holder.likeText.setText(String.valueOf(record.getLikedCount()));
        // One listener serves both the heart and the count. It reads record.isLiked() when tapped,
        // not at bind time, so it follows whatever the model holds at that moment.
        View.OnClickListener likeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionCallback == null) {
                    return;
                }
                if (record.isLiked()) {
                    actionCallback.unlike(position);
                } else {
                    actionCallback.like(position);
                }
            }
        };
        holder.likeImage.setOnClickListener(likeClick);
        holder.likeText.setOnClickListener(likeClick);

        // 评论：直接评论这条记录
        holder.commentText.setText(String.valueOf(record.getMessageCount()));
        holder.commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionCallback != null) {
                    // A direct comment targets the owner's id, or an empty string when there is no
                    // owner, with the generic hint, true and 0. The reply path below passes false
                    // and the message id instead.
                    actionCallback.onReplyClick(position, record.getOwnner() == null ? "" : record.getOwnner().getId(),
                            context.getString(R.string.seed_comment_hint), true, 0);
                }
            }
        });
        final List<SeedWaterRecordModel.MessagesBean> messages = record.getMessages();
        if (messages != null && messages.size() > 0) {
            holder.commentList.setVisibility(View.VISIBLE);
            // A new comment adapter is set on every bind. It also receives the total message count
            // and userId, and this is the only place userId is used in this class.
            holder.commentList.setAdapter(new InnerCommentAdapter(context, messages, record.getMessageCount(), userId));
            holder.commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    if (actionCallback == null) {
                        return;
                    }
                    if (index >= messages.size()) {
                        // "共n条评论>" 一行：打开记录详情
                        actionCallback.onRecordClick(position);
                        return;
                    }
                    // 回复某条评论
                    SeedWaterRecordModel.MessagesBean message = messages.get(index);
                    // A reply targets the comment's author and puts that author's name in the
                    // hint.
                    actionCallback.onReplyClick(position, message.getFrom().getId(),
                            context.getString(R.string.seed_comment_reply_hint, message.getFrom().getName()), false, message.getId());
                }
            });
        } else {
            holder.commentList.setVisibility(View.GONE);
        }

        // 头像、名字：浇水人
        View.OnClickListener userClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionCallback != null) {
                    actionCallback.onUserClick(position);
                }
            }
        };
        holder.iconView.setOnClickListener(userClick);
        holder.nameText.setOnClickListener(userClick);
        // 整行：记录详情
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionCallback != null) {
                    actionCallback.onRecordClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Marks the row before starting playback, then redraws so the list shows it as playing; the
     * shared playCallback clears the mark when the clip ends or fails.
     */
    private void playVoice(int position, String url) {
        playingPosition = position;
        MediaPlayerUtils.play(url, playCallback);
        notifyChanged();
    }

    /**
     * Clears the mark, stops the player and redraws, so no row shows as playing.
     */
    private void stopVoice() {
        playingPosition = -1;
        MediaPlayerUtils.stop();
        notifyChanged();
    }

    /**
     * With no listener set, the state still changes, but rows only catch up on their next redraw.
     */
    private void notifyChanged() {
        if (listener != null) {
            listener.notifyDataChanged();
        }
    }

    /**
     * Completion and error both end in stopVoice, so the indicator does not stay on after the
     * player stops.
     */
    private MediaPlayerUtils.PlayerCallback playCallback = new MediaPlayerUtils.PlayerCallback() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            stopVoice();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            stopVoice();
            return false;
        }
    };

    /**
     * 页面关闭时停止语音
     */
    public void release() {
        // Unlike stopVoice, this does not request a redraw.
        playingPosition = -1;
        MediaPlayerUtils.stop();
    }

    /**
     * Every record row view carries one of these as its tag, and its presence is how getView tells
     * record rows from the spacer.
     */
    static class RecordViewHolder {
        CircleImageView iconView;
        TextView nameText;
        TextView timeText;
        TextView dayText;
        TextView contentText;
        MiidoGridView imageGrid;
        InnerImageAdapter imageAdapter;
        VoicePlayView voiceView;
        RelativeLayout videoLayout;
        ImageView videoImage;
        ImageView likeImage;
        TextView likeText;
        TextView commentText;
        MiidoListView commentList;
    }
}
