/*
 * Single-choice list adapter for string options. The caller sets selectedIndex; the row at that
 * index is drawn with white text on the checked background, and every other row gets the normal
 * text colour and background.
 */
package com.garrelor.useraction.view.binding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrerex.miido.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>问题列表适配器</p>
 */
public class QuestionAdapter extends BaseAdapter {

    //问题列表
    private List<String> questions = new ArrayList<>();

    //上下文
    private Context context;

    /**
     * -1 means nothing is selected, since no row position equals it.
     */
    private int selectedIndex = -1;

    //type 为 1 时在选项后追加“老师”
    private int type = 0;

    public QuestionAdapter(Context context, List<String> questions, int type) {
        this.context = context;
        this.questions = questions;
        this.type = type;
    }

    /**
     * Calls notifyDataSetChanged so the highlight moves to the new row at once; any index is
     * stored without a range check, and -1 clears the highlight.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override
    public int getCount() {
        return null == questions ? 0 : questions.size();
    }

    @Override
    public Object getItem(int i) {
        return questions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        String model = questions.get(i);
        QuestionViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .binding_student_info_item_question, viewGroup, false);
            holder = new QuestionViewHolder();
            // The text view id comes from the com.m7.imkfsdk R class, not from the app's own R
            // that supplies the layout.
            holder.textView = convertView.findViewById(com.m7.imkfsdk.R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (QuestionViewHolder) convertView.getTag();
        }
        if (type == 1) {
            holder.textView.setText(model + "老师");
        } else {
            holder.textView.setText(model);
        }

        // Both branches set the colour and the background because a recycled row may still carry
        // the selected styling from another position.
        if (i == selectedIndex) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.white));
            holder.textView.setBackgroundResource(R.drawable.bind_question_text_bg_check);
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color
                    .text_content_color_2));
            holder.textView.setBackgroundResource(R.drawable.bind_question_text_bg_normal);
        }
        return convertView;
    }

    public static class QuestionViewHolder {
        private TextView textView;
    }
}
