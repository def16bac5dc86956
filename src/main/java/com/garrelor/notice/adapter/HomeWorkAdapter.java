/*
 * Binds one homework entry per list row into the item layout handed to the base adapter. For each
 * row, bindItem first calls findViews to point the shared view fields at that row's holder. It
 * then fills the title, the publish time and a "subject: sender" line, and shows or hides the
 * unread hint, picture and voice views. The view fields are overwritten on every bind, so they
 * refer only to the row currently being bound.
 */
package com.garrelor.notice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.garrelor.notice.model.HomeWorkModel;
import com.galrerex.miido.R;

import java.util.List;

import com.util.ImageOptions;

public class HomeWorkAdapter extends BaseListAdapter<HomeWorkModel.Content> {

    private TextView timeView;
    private TextView contentView;
    private TextView titleView;
    private TextView hintView;
    private TextView senderView;
    private ImageView picView;
    private ImageView voiceView;

    public HomeWorkAdapter(Context context, List<HomeWorkModel.Content> list) {
        super(context, list, R.layout.list_item_parents_homewrok);
    }

    /**
     * 加载视图
     */
    @Override
    public void bindItem(ViewHolder holder, final HomeWorkModel.Content item, int position) {
        // Nothing is bound while the backing list is empty, even though an item was passed in.
        if (dataList.size() > 0) {
            // Must run before any setter below, because until it runs the fields still point at
            // the previously bound row's views.
            findViews(holder);

            titleView.setText(item.getTitle());
            timeView.setText(context.getString(R.string.publish_time) + " " + item.getPublishtime());
            senderView.setText(item.getTeacherfor() + ": " + item.getSender());

            // A mark of 0 shows the unread hint; any other value hides it.
            if (item.getMark() == 0) {
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setVisibility(View.GONE);
            }

            // An empty or null picture string hides the image view rather than loading a blank.
            if (TextUtils.isEmpty(item.getPic())) {
                picView.setVisibility(View.GONE);
            } else {
                picView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.getPic(), picView, ImageOptions.getDefaultOptions());
            }

            // A voice clip takes precedence over text: the content view then shows a fixed
            // voice-notice string instead of the item's text. The content view is hidden only when
            // there is neither voice nor text.
            if (TextUtils.isEmpty(item.getVoice())) {
                voiceView.setVisibility(View.GONE);

                if (TextUtils.isEmpty(item.getContent())) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(item.getContent());
                }
            } else {
                voiceView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(R.string.home_school_notice_voice_text);
            }
        }
    }

    private void findViews(ViewHolder holder) {

        timeView = (TextView) holder.getView(R.id.ID_TV_TIME);
        contentView = (TextView) holder.getView(R.id.ID_TV_CONTENT);
        titleView = (TextView) holder.getView(R.id.ID_TV_TITLE);
        hintView = (TextView) holder.getView(R.id.ID_TV_HINT);
        senderView = (TextView) holder.getView(R.id.ID_TV_SENDER);

        picView = (ImageView) holder.getView(R.id.ivImage);
        voiceView = (ImageView) holder.getView(R.id.ivVoice);
    }

}
