/*
 * Shows a list of plain strings in the list-dialog row layout, one string per row.
 */
package com.dalvivan.release.adapter;

import android.content.Context;
import android.widget.TextView;

import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.R;

import java.util.List;

public class StringAdapter extends BaseListAdapter<String> {
    private TextView textView;

    public StringAdapter(Context context, List<String> list) {
        super(context, list, R.layout.item_templat_list_dialog);
    }

    @Override
    public void bindItem(ViewHolder viewHolder, String entity, int pos) {
        if (dataList.size() > 0) {
            initViews(viewHolder);
            textView.setText(entity);
        }
    }

    /**
     * Refreshes the field from the current row's holder before each bind, so it never refers to an
     * earlier row.
     */
    private void initViews(ViewHolder viewHolder) {
        textView = (TextView) viewHolder.getView(com.m7.imkfsdk.R.id.text);
    }

}
