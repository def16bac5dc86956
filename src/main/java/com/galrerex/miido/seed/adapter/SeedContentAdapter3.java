/*
 * Turns a list of SeedContentModel items into editable rows. It extends SeedContentAdapter, which
 * supplies the content list, the binding, the view holder and the player. When preview is false,
 * one extra add row follows the content rows. The add row's four buttons and each row's edit and
 * delete icons report through the SeedContentCallback passed to setCallback. Positions below the
 * base count are content rows and index contents directly, so getCount, getItemViewType and
 * getView must all agree on that split. Clicks that arrive before setCallback is called are
 * dropped.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.galrerex.miido.seed.model.SeedContentModel;

import java.util.List;

/**
 * 创建豆苗时编辑介绍内容：每项可修改、删除，最后一行是添加文字/图片/语音/视频的按钮。
 * preview 为 true 时只显示内容，不带编辑按钮和添加行。
 */
public class SeedContentAdapter3 extends SeedContentAdapter {

    /**
     * 内容编辑操作，由创建页处理
     */
    public interface SeedContentCallback {
        void onAddText();

        /**
         * The position is the row's adapter position, which equals its index in contents because
         * the add row always comes last.
         */
        void onEditText(int position);

        void onAddImage();

        void onEditImage(int position);

        void onAddAudio();

        void onAddVideo();

        /**
         * Only the position is reported; this adapter does not change the list itself.
         */
        void onDeleteContent(int position);
    }

    /**
     * Set once at construction; it decides both whether the add row exists and whether the edit
     * and delete icons show.
     */
    private boolean preview;
    private SeedContentCallback callback;

    public SeedContentAdapter3(Context context, List<SeedContentModel> contents, boolean preview) {
        // Passes the screen width in pixels as the base adapter's third argument.
        super(context, contents, context.getResources().getDisplayMetrics().widthPixels);
        this.preview = preview;
    }

    public void setCallback(SeedContentCallback callback) {
        this.callback = callback;
    }

    /**
     * 删除前调用：删除的是正在播放的语音时先停止播放
     */
    public void remove(SeedContentModel content) {
        // Only type 1 items call stopPlayer; other types and null do nothing. The list is not
        // changed here.
        if (content != null && content.getType() == 1) {
            stopPlayer();
        }
    }

    @Override
    public int getCount() {
        // Example: three contents in edit mode give 4 rows, with the add row at position 3; in
        // preview the count stays 3.
        return super.getCount() + (preview ? 0 : 1);
    }

    @Override
    public int getViewTypeCount() {
        // Two types are declared even in preview, where only type 0 occurs, so a recycled add row
        // is never handed to a content position or the reverse.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the add row, which exists only at the last position and only outside preview.
        return position < super.getCount() ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position >= super.getCount()) {
            // 添加行
            if (convertView == null) {
                // Listeners are attached only on inflation: addClick is shared and dispatches on
                // the clicked view's id, so a recycled add row needs no rebinding.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_content_add, parent, false);
                convertView.findViewById(R.id.tvAddText).setOnClickListener(addClick);
                convertView.findViewById(R.id.tvAddImage).setOnClickListener(addClick);
                convertView.findViewById(R.id.tvAddAudio).setOnClickListener(addClick);
                convertView.findViewById(R.id.tvAddVideo).setOnClickListener(addClick);
            }
            return convertView;
        }
        EditViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_content_edit, parent, false);
            holder = new EditViewHolder(convertView);
            holder.editImage = (ImageView) convertView.findViewById(R.id.ivEdit);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.ivDelete);
            convertView.setTag(holder);
        } else {
            // The tag is always an EditViewHolder, because the add layout is kept apart by its own
            // view type.
            holder = (EditViewHolder) convertView.getTag();
        }
        // Final so the click listeners below can capture it.
        final SeedContentModel content = contents.get(position);
        bindContent(holder, content);
        // Edit is shown only for types 0 and 2, the two the edit listener routes to onEditText and
        // onEditImage; other types get delete only.
        int editVisible = !preview && (content.getType() == 0 || content.getType() == 2) ? View.VISIBLE : View.GONE;
        holder.editImage.setVisibility(editVisible);
        holder.deleteImage.setVisibility(preview ? View.GONE : View.VISIBLE);
        // Fresh listeners are set on every bind because a recycled row would otherwise report the
        // position and content it showed before.
        holder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    return;
                }
                if (content.getType() == 0) {
                    callback.onEditText(position);
                } else if (content.getType() == 2) {
                    callback.onEditImage(position);
                }
            }
        });
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDeleteContent(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Initialised with the instance, before the constructor body runs, so it is never null when
     * getView attaches it.
     */
    private View.OnClickListener addClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.tvAddText) {
                callback.onAddText();
            } else if (id == R.id.tvAddImage) {
                callback.onAddImage();
            } else if (id == R.id.tvAddAudio) {
                callback.onAddAudio();
            } else if (id == R.id.tvAddVideo) {
                callback.onAddVideo();
            }
        }
    };

    static class EditViewHolder extends ContentViewHolder {
        ImageView editImage;
        ImageView deleteImage;

        EditViewHolder(View view) {
            super(view);
        }
    }
}
