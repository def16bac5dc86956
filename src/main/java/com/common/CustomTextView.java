/*
 * Builds one horizontal row in code from five children in a fixed order: like icon, name, type
 * icon, count text and a "、" separator. Only the name starts visible. The setters fill in content,
 * while the two getters let callers change the like icon and the count view directly.
 */
package com.common;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 点赞名单中的一项：[点赞图标] 名字 [身份图标] [等 N 人] [、]
 */
public class CustomTextView extends LinearLayout {

    // 老师的用户类型
    private static final int TYPE_TEACHER = 13;

    private final ImageView ivLike;
    private final TextView nameText;
    private final ImageView typeIcon;
    private final TextView likeCount;
    private final TextView separator;

    public CustomTextView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int iconSize = MessageHelper.dp2px(context, 14);
        int gap = MessageHelper.dp2px(context, 2);

        ivLike = new ImageView(context);
        LayoutParams likeParams = new LayoutParams(iconSize, iconSize);
        likeParams.rightMargin = gap;
        addView(ivLike, likeParams);
        ivLike.setVisibility(View.GONE);

        nameText = createText(context);
        addView(nameText);

        typeIcon = new ImageView(context);
        LayoutParams typeParams = new LayoutParams(iconSize, iconSize);
        typeParams.leftMargin = gap;
        addView(typeIcon, typeParams);
        typeIcon.setVisibility(View.GONE);

        likeCount = createText(context);
        addView(likeCount);
        likeCount.setVisibility(View.GONE);

        separator = createText(context);
        separator.setText("、");
        addView(separator);
        separator.setVisibility(View.GONE);
    }

    private TextView createText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.parseColor("#4A6A9A"));
        textView.setSingleLine(true);
        return textView;
    }

    public ImageView getIvLike() {
        return ivLike;
    }

    public TextView getLikeCount() {
        return likeCount;
    }

    /**
     * Sets only the image. The icon stays GONE until a caller shows it through getIvLike().
     */
    public void setIvLike(int drawableRes) {
        ivLike.setImageResource(drawableRes);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    /**
     * 老师显示身份图标，其他人不显示
     */
    public void setTypeIcon(int drawableRes, int type) {
        // Only type 13 shows the icon and any other value hides it, so calling this on a reused
        // row clears an earlier teacher icon.
        if (type == TYPE_TEACHER) {
            typeIcon.setImageResource(drawableRes);
            typeIcon.setVisibility(View.VISIBLE);
        } else {
            typeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 点赞总人数
     */
    public void setLikedCount(int count) {
        // For example, 5 gives "等5人". The text stays hidden until a caller makes it visible
        // through getLikeCount().
        likeCount.setText("等" + count + "人");
    }

    /**
     * Nothing in this class hides the separator again, so a reused row keeps it once shown.
     */
    public void showSeparator() {
        separator.setVisibility(View.VISIBLE);
    }
}
