/*
 * Renders the short comment list shown under a watering record, with one TextView per message. An
 * optional last row shows the total comment count when more comments exist than were loaded. A
 * message to the base record is shown as the sender name, a colon and the content. A reply is
 * shown as sender, reply marker, recipient, colon and content, with both names passed to
 * MessageHelper for blue styling and the marker given a separate color. Names of type 13 users go
 * through MessageHelper.decorateName first.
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
import android.widget.TextView;

import com.common.MessageHelper;
import com.util.Logger;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;

import java.util.ArrayList;
import java.util.List;

public class InnerCommentAdapter extends BaseAdapter {
    private List<SeedWaterRecordModel.MessagesBean> messages = new ArrayList<>();
    private Context context;
    /**
     * Recomputed for each reply row before it is used, so no value carries meaning from one row to
     * the next.
     */
    private int nameLength;
    /**
     * Total number of comments on the record as given by the caller; when it exceeds the loaded
     * messages, getCount adds a footer row.
     */
    private int totalCount = 0;
    private String sourceTag;

    public InnerCommentAdapter(Context context, List<SeedWaterRecordModel.MessagesBean> messages, int totalCount, String sourceTag) {
        this.context = context;
        this.messages = messages;
        this.totalCount = totalCount;
        this.sourceTag = sourceTag;
    }


    @Override
    public int getCount() {
        if (messages == null) {
            return 0;
        } else {
            // Adds a footer row only when some messages are loaded and more exist; for example, 3
            // loaded with totalCount 10 gives 4 rows, and 0 loaded shows nothing even if
            // totalCount is positive.
            if (messages.size() > 0 && totalCount > messages.size()) {
                return messages.size() + 1;
            } else {
                return messages.size();
            }
        }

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
        CommentViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seed_water_record_inner_comment, parent, false);
            holder = new CommentViewHolder();
            holder.commentText = (TextView) convertView.findViewById(R.id.tvComment);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        Logger.getInstance().log("message" + position + "bb" + (getCount() - 1) + "cc" + (totalCount) + "aa" + messages.size());
        // The last row is the footer exactly when getCount added one; using the same condition as
        // getCount keeps the two in step.
        if (position == getCount() - 1 && totalCount > messages.size()) {
            SpannableString s1 = new SpannableString("共" + totalCount + "条评论" + ">");
            s1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_31)), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.commentText.setText(s1);
        } else {
            SeedWaterRecordModel.MessagesBean message = messages.get(position);
            // Holds a resolved color int from resources, used below to color the reply marker.
            int beginLength = context.getResources().getColor(R.color.text_content_color_4);
            SpannableStringBuilder actions = new SpannableStringBuilder();
            // Base-record message: only the sender is named, followed by a full-width colon and
            // the content.
            if (message.isToBase()) {
                String names = message.getFrom().getName();
                if (message.getFrom().getType() == 13) {
                    names = MessageHelper.decorateName(names);
                }
                names = names + "：";
                SpannableString destStr = MessageHelper.toSpannable(context, names);
                // Passes the full label and the raw sender name to MessageHelper.applySpan with
                // the blue text style.
                destStr = MessageHelper.applySpan(context, MessageHelper.SpanType.SpanBlueText_31, destStr, names, message.getFrom().getName());

                SpannableString destStr2 = new SpannableString(message.getContent());

                actions.append(destStr);
                actions.append(destStr2);

                holder.commentText.setText(actions);
            } else {
                String names = message.getFrom().getName();
                if (message.getFrom().getType() == 13) {
                    names = MessageHelper.decorateName(names);
                }
                // The sender name's length marks where " 回复 " begins. If the name is empty it
                // is 0.
                nameLength = TextUtils.isEmpty(names) ? 0 : names.length();
                names += " 回复 ";
                names += message.getTo().getName();

                if (message.getTo().getType() == 13) {
                    names = MessageHelper.decorateName(names);
                }
                SpannableString destStr = MessageHelper.toSpannable(context, names);
                destStr = MessageHelper.applySpan(context, MessageHelper.SpanType.SpanBlueText_31, destStr, names, message.getFrom().getName());
                destStr = MessageHelper.applySpan(context, MessageHelper.SpanType.SpanBlueText_31, destStr, names, message.getTo().getName());
                // Colors the four characters of " 回复 " (space, marker, space) that start right
                // after the sender name; for example, an undecorated sender "Amy" gives offsets 3
                // to 7.
                destStr.setSpan(new ForegroundColorSpan(beginLength), nameLength, nameLength + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The colon is prefixed to the content here, unlike the base case, where it ends
                // the name string.
                SpannableString destStr2 = new SpannableString("：" + message.getContent());
                actions.append(destStr);
                actions.append(destStr2);

                holder.commentText.setText(actions);
            }
        }
        holder.commentText.setTag(position);

        return convertView;
    }

    public static class CommentViewHolder {
        private TextView commentText;
    }

}
