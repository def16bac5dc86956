/*
 * Binds pop-up list entries into the list-dialog row layout and shows each entry's content text.
 */
package com.dalvivan.release.adapter;

import android.content.Context;
import android.widget.TextView;

import com.garrelor.message.adapter.BaseListAdapter;
import com.garrelor.message.adapter.ViewHolder;
import com.galrerex.miido.R;
import com.dalvivan.release.model.PopModel;

import java.util.List;

public class PopAdapter extends BaseListAdapter<PopModel.DatainfoEntity> {
    private TextView textView;

    public PopAdapter(Context context, List<PopModel.DatainfoEntity> list) {
        super(context, list, R.layout.item_templat_list_dialog);
    }

    @Override
    public void bindItem(ViewHolder viewHolder, PopModel.DatainfoEntity entity, int pos) {
        // Rows are filled only while the backing list is non-empty.
        if (dataList.size() > 0) {
            initViews(viewHolder);
            textView.setText(entity.getContent());
        }
    }

    /**
     * Looks the text view up by an id from another library's R class. The stored field then points
     * at the row being bound.
     */
    private void initViews(ViewHolder viewHolder) {
        textView = (TextView) viewHolder.getView(com.m7.imkfsdk.R.id.text);

    }
}
