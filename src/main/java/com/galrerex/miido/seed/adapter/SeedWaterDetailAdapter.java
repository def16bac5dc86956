/*
 * Binds the full comment list of a watering record: each row shows the sender avatar, a name line,
 * the time and the content text. The name line starts with the sender's name, decorated through
 * MessageHelper for type 13 users. For messages not addressed to the base record, it appends the
 * reply marker and the recipient's name, with the marker in a separate color.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.MessageHelper;
import com.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SeedWaterDetailAdapter extends BaseAdapter {
    private List<SeedWaterRecordModel.MessagesBean> messages = new ArrayList<>();
    private Context context;
    private String keyword;

    public SeedWaterDetailAdapter(Context context, List<SeedWaterRecordModel.MessagesBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeedDetailViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_water_record_detail_list, parent, false);
            holder = new SeedDetailViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.ivFromIcon);
            holder.name = (TextView) convertView.findViewById(R.id.tvFromName);
            holder.time = (TextView) convertView.findViewById(R.id.tvFromTime);
            holder.more = (ImageView) convertView.findViewById(R.id.ivMore);
            holder.content = (TextView) convertView.findViewById(R.id.tvContentText);
            convertView.setTag(holder);
        } else {
            holder = (SeedDetailViewHolder) convertView.getTag();
        }
        SeedWaterRecordModel.MessagesBean message = messages.get(position);
        // Both branches call the loader, so the avatar view of a recycled row is rebound for this
        // message.
        if (!TextUtils.isEmpty(message.getFrom().getPhoto())) {
            ImageLoader.getInstance().displayImage(message.getFrom().getPhoto(), holder.avatar, ImageOptions.getAvatarOptions());
        } else {
            ImageLoader.getInstance().displayImage("", holder.avatar, ImageOptions.getAvatarOptions());
        }
        SpannableStringBuilder actions = new SpannableStringBuilder();
        // Type 13 senders go through decorateName and toSpannable; other names are appended as
        // plain text.
        if (message.getFrom().getType() == 13) {
            actions.append(MessageHelper.toSpannable(context, MessageHelper.decorateName(message.getFrom().getName())));
        } else {
            actions.append(message.getFrom().getName());
        }
        holder.time.setText(message.getTime());
        holder.content.setText(message.getContent());

        // Only replies to another message get the reply part; a message to the base record shows
        // the sender alone.
        if (!message.isToBase()) {
            int beginLength = context.getResources().getColor(R.color.text_content_color_4);
            // The label starts with " 回复 ", four characters including both spaces, which is the
            // range colored below.
            String nameStr = " 回复 " + message.getTo().getName();
            if (message.getTo().getType() == 13) {
                // For a type 13 recipient the whole label, marker included, is passed to
                // decorateName.
                nameStr = MessageHelper.decorateName(nameStr);
            }
            SpannableString beRecallString = MessageHelper.toSpannable(context, nameStr);
            // Colors offsets 0 to 4, the reply marker, with the content color resolved above; any
            // styling of the recipient's name is left to toSpannable.
            beRecallString.setSpan(new ForegroundColorSpan(beginLength), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actions.append(beRecallString);
        }
        // The name line is set last, after any reply part has been appended.
        holder.name.setText(actions);
        return convertView;
    }


    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    public static class SeedDetailViewHolder {
        private CircleImageView avatar;
        private TextView name;
        private TextView time;
        private ImageView more;
        private TextView content;
    }
}
