/*
 * Fills each row of item_text_list with one string from the list as its only text.
 */
package com.dalvivan.appraise.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galrerex.miido.R;
import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;

import java.util.List;

/**
 * 选择对话框里的文字列表（如排序方式）
 */
public class TextListAdapter extends BaseListAdapter<String> {

    public TextListAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_text_list);
    }

    /**
     * position is unused; the row shows the given string as is.
     */
    @Override
    public void bindItem(ViewHolder viewHolder, String item, int position) {
        ((TextView) viewHolder.getView(R.id.ID_TV_TEXT)).setText(item);
    }
}
