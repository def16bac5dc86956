/*
 * Binds watering notifications to ListView rows. Each row shows the sender's avatar, a colored
 * name line, the time, the bean name, an optional reply and an unread hint. The row content splits
 * on the notification type: type 0 shows a like line with an inline drawable, and any other type
 * shows the sender's text. The name line depends on whether the notification targets the signed-in
 * user from UserSession: if it does, only the sender is named; otherwise the sender and recipient
 * names are joined.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.MessageHelper;
import com.util.DateUtils;
import com.util.ImageOptions;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.seed.model.PushWaterStateModel;
import com.tencent.qcloud.ui.EmojiSpan;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 浇水 通知适配器
 */
public class WaterStateAdapter extends BaseAdapter {

    private Context context;
    /**
     * After construction this is the caller's list reference, and getCount treats a null list as
     * empty.
     */
    private List<PushWaterStateModel.MessageWaterState> waterStates = new ArrayList<>();


    public WaterStateAdapter(Context context, List<PushWaterStateModel.MessageWaterState> waterStates){
        this.context = context;
        this.waterStates = waterStates;
    }

    @Override
    public int getCount() {
        return waterStates == null ? 0 : waterStates.size();
    }

    @Override
    public Object getItem(int position) {
        return waterStates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaterStateViewHolder holder = null;
        // Views are inflated and looked up once per new row; recycled rows reuse the holder stored
        // in the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_seed_water_state_list,parent,false);
            holder = new WaterStateViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.ivFromIcon);
            holder.fromName = (TextView) convertView.findViewById(R.id.tvFromName);
            holder.time = (TextView) convertView.findViewById(R.id.tvTime);
            holder.fromMessage = (TextView) convertView.findViewById(R.id.tvFromMessage);
            holder.fromLike = (TextView) convertView.findViewById(R.id.tvFromLike);
            holder.seedName = (TextView) convertView.findViewById(R.id.tvSeedName);
            holder.lines = (TextView) convertView.findViewById(R.id.tvLines);
            holder.toMessage = (TextView) convertView.findViewById(R.id.tvToMessage);
            holder.hint = (TextView) convertView.findViewById(R.id.ID_TV_HINT);
            convertView.setTag(holder);
        }else{
            holder = (WaterStateViewHolder) convertView.getTag();
        }

        PushWaterStateModel.MessageWaterState waterState = waterStates.get(position);

        // The avatar loads through ImageLoader with the avatar display options, which replaces
        // whatever image a recycled row showed.
        ImageLoader.getInstance().displayImage(waterState.getFromUserPhoto(),holder.avatar, ImageOptions.getAvatarOptions());
        String name = waterState.getFromUserName();
        // user type 13 gets a formatted display name
        if (waterState.getFromUserType() == 13) {
            name = MessageHelper.decorateName(name);
        }
        // Type 0 is the like form; every other type value takes the message form in the else
        // branch.
        if(waterState.getType() == 0){
            // getToUserId must be non-null because equals is called on it. When it matches the
            // session user id, only the sender's name is shown.
            if(waterState.getToUserId().equals(UserSession.getUserId())){
                String nameT = name + "";
                SpannableString spannableString = MessageHelper.toSpannable(context, nameT);
                // Colors part of nameT through MessageHelper. The text to match is the raw sender
                // name, while nameT holds the name that may have been decorated.
                spannableString = MessageHelper.applySpan(context, MessageHelper.SpanType.SpanTextContentColor, spannableString,
                        nameT, waterState.getFromUserName());
                holder.fromName.setText(spannableString);
            }else{
                // When the notification targets someone else, the sender and recipient names are
                // joined with nothing between them, and each name gets the content color in turn.
                String nameT = name + "" + waterState.getToUserName();
                SpannableString spannableString = MessageHelper.toSpannable(context, nameT);
                spannableString = MessageHelper.applySpan(context, MessageHelper.SpanType.SpanTextContentColor, spannableString,
                        nameT, waterState.getFromUserName());
                spannableString = MessageHelper.applySpan(context, MessageHelper.SpanType.SpanTextContentColor, spannableString,
                        nameT, waterState.getToUserName());
                holder.fromName.setText(spannableString);
            }
            // The like and message views are toggled in both branches, so a recycled row never
            // shows both at once.
            holder.fromLike.setVisibility(View.VISIBLE);
            holder.fromMessage.setVisibility(View.GONE);
            SpannableString spannableString = new SpannableString("image 赞");
            EmojiSpan emojiSpan = new EmojiSpan(context, R.drawable.seed_detail_list_like_no);
            // The span covers characters 0 to 5, the word "image", so the drawable is drawn in
            // place of that word and the text after it stays visible.
            spannableString.setSpan(emojiSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.fromLike.setText(spannableString);
        }else{
            // Builds the same name line as the type-0 branch; only the like and message views
            // below differ.
            if(waterState.getToUserId().equals(UserSession.getUserId())){
                String nameT = name + "";
                SpannableString spannableString = MessageHelper.toSpannable(context, nameT);
                spannableString = MessageHelper.applySpan(context, MessageHelper.SpanType.SpanTextContentColor, spannableString,
                        nameT, waterState.getFromUserName());
                holder.fromName.setText(spannableString);
            }else{
                String nameT = name + "" + waterState.getToUserName();
                SpannableString spannableString = MessageHelper.toSpannable(context, nameT);
                spannableString = MessageHelper.applySpan(context, MessageHelper.SpanType.SpanTextContentColor, spannableString,
                        nameT, waterState.getFromUserName());
                spannableString = MessageHelper.applySpan(context, MessageHelper.SpanType.SpanTextContentColor, spannableString,
                        nameT, waterState.getToUserName());
                holder.fromName.setText(spannableString);
            }
            holder.fromLike.setVisibility(View.GONE);
            holder.fromMessage.setVisibility(View.VISIBLE);
            holder.fromMessage.setText(waterState.getFromContent());
        }
        // The creation time is passed to DateUtils.formatTime as given by the model.
        holder.time.setText(DateUtils.formatTime(waterState.getCreationTime()));
        holder.seedName.setText(waterState.getBeanName());
        // An empty or null reply hides both the reply and its separator line and clears the text,
        // so nothing from a recycled row shows through.
        if(TextUtils.isEmpty(waterState.getToContent())){
            holder.toMessage.setVisibility(View.GONE);
            holder.lines.setVisibility(View.GONE);
            holder.toMessage.setText("");
        }else{
            holder.toMessage.setVisibility(View.VISIBLE);
            holder.lines.setVisibility(View.VISIBLE);
            holder.toMessage.setText(waterState.getToContent());
        }

        // isRead 0 marks the notification as unread and shows the hint; any other value hides it.
        if ( waterState.getIsRead() == 0){
            holder.hint.setVisibility(View.VISIBLE);
        }else{
            holder.hint.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Caches the row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    public static class WaterStateViewHolder{
        private CircleImageView avatar;
        private TextView fromName;
        private TextView time;
        private TextView fromMessage;
        private TextView fromLike;
        private TextView seedName;
        private TextView lines;
        private TextView toMessage;
        private TextView hint;
    }
}
