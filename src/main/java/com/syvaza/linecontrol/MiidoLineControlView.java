/*
 * Builds a settings row in code: a title, a weighted middle slot holding either a text view or an
 * edit box, a summary text and an arrow. The constructor adds the children in that order, then
 * reads the title, hint, type index and arrow flag from XML attributes before applying the type.
 * LineType decides which middle view is visible, and getInputText reads from whichever one matches
 * the current type.
 */
package com.syvaza.linecontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerex.miido.R;

/**
 * 设置页的一行: 标题, 内容(或输入框), 右边的摘要和箭头
 */
public class MiidoLineControlView extends LinearLayout {

    /**
     * Ordinals match the mlc_type attribute value: 0 is CONTENT and 1 is EDIT, via
     * values()[typeIndex].
     */
    public enum LineType {
        // 显示文字
        CONTENT,
        // 可输入
        EDIT
    }

    private TextView titleView;
    private TextView contentView;
    private EditText editView;
    private TextView summaryView;
    private TextView navView;
    /**
     * Overwritten in the constructor by the value read from XML.
     */
    private LineType type = LineType.CONTENT;

    public MiidoLineControlView(Context context) {
        this(context, null);
    }

    public MiidoLineControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        // 15dp serves as both the side padding and the gap before the middle slot.
        int padding = (int) (15 * density);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight((int) (50 * density));

        titleView = createText(context, "#333333");
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Zero width with weight 1 lets the middle slot take the leftover width, pushing the
        // summary and arrow to the end.
        LayoutParams weightParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        weightParams.leftMargin = padding;
        contentView = createText(context, "#333333");
        addView(contentView, weightParams);

        editView = new EditText(context);
        // Removing the background drops the underline so the box looks like plain text.
        editView.setBackground(null);
        editView.setSingleLine(true);
        editView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editView.setTextColor(Color.parseColor("#333333"));
        editView.setHintTextColor(Color.parseColor("#AAAAAA"));
        // A copy gives the edit box the same weight and margin without sharing one params object.
        addView(editView, new LayoutParams(weightParams));

        summaryView = createText(context, "#999999");
        addView(summaryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        navView = createText(context, "#CCCCCC");
        navView.setText("›");
        navView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LayoutParams navParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        navParams.leftMargin = (int) (6 * density);
        addView(navView, navParams);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MiidoLineControlView);
        titleView.setText(a.getString(R.styleable.MiidoLineControlView_mlc_title));
        editView.setHint(a.getString(R.styleable.MiidoLineControlView_mlc_hint));
        // Defaults to 0 (CONTENT); the value must be 0 or 1, or values()[typeIndex] throws.
        int typeIndex = a.getInt(R.styleable.MiidoLineControlView_mlc_type, 0);
        setCanNav(a.getBoolean(R.styleable.MiidoLineControlView_mlc_canNav, false));
        // All attributes have been read, so the array can be recycled before setType.
        a.recycle();
        setType(LineType.values()[typeIndex]);
    }

    private TextView createText(Context context, String color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.parseColor(color));
        textView.setSingleLine(true);
        return textView;
    }

    public void setType(LineType type) {
        this.type = type;
        // Exactly one of the two middle views is visible at any time.
        contentView.setVisibility(type == LineType.EDIT ? View.GONE : View.VISIBLE);
        editView.setVisibility(type == LineType.EDIT ? View.VISIBLE : View.GONE);
    }

    public void setContent(String content) {
        // Always writes to the text view, even in EDIT mode where that view is hidden.
        contentView.setText(content);
    }

    /**
     * @param asSummary true时文字显示在右边的摘要位置
     */
    public void setContent(String content, boolean asSummary) {
        if (asSummary) {
            setSummary(content);
        } else {
            setContent(content);
        }
    }

    public void setSummary(String summary) {
        summaryView.setText(summary);
    }

    public void setCanNav(boolean canNav) {
        navView.setVisibility(canNav ? View.VISIBLE : View.GONE);
    }

    public void setEditFilterMaxLength(int maxLength) {
        // Replaces any filters already on the edit box with this single length limit.
        editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 输入行返回输入的文字, 其它行返回内容文字
     */
    public String getInputText() {
        // Reads from the visible middle view, so the result follows the current type.
        if (type == LineType.EDIT) {
            return editView.getText().toString();
        }
        return contentView.getText().toString();
    }
}
