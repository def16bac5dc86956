/*
 * Adapts a list of watering records whose row views are built by a SeedWaterPresenter. At
 * construction the adapter passes its context, records, title, callback and position to the
 * presenter. It also registers itself as the presenter's DataChangeListener, so the presenter can
 * trigger notifyDataSetChanged. getCount is one more than the record count, and the presenter
 * receives that count with each row.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.galrerex.miido.seed.presenter.SeedWaterPresenter;
import com.galrerex.miido.seed.callback.ActionCallback;
import com.galrerex.miido.seed.callback.DataChangeListener;

import java.util.ArrayList;
import java.util.List;

public class SeedWaterRecordAdapter extends BaseAdapter implements DataChangeListener {
    private List<SeedWaterRecordModel> records = new ArrayList<>();
    private Context context;
    private String title;
    private ActionCallback listener;
    private SeedWaterPresenter presenter = new SeedWaterPresenter();
    private int position = 0;

    public SeedWaterRecordAdapter(Context context, List<SeedWaterRecordModel> records, String title, ActionCallback listener) {
        this.context = context;
        this.records = records;
        this.title = title;
        this.listener = listener;
        presenter.init(context, records, title, listener, position);
        presenter.setListener(this);
    }

    @Override
    public int getCount() {
        // The extra row exists even when records is null, giving a count of 1.
        return records != null ? records.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return presenter.getView(convertView, position, getCount());
    }

    /**
     * Updates both the local copy and the presenter, since the presenter only saw position 0 at
     * construction.
     */
    public void setPosition(int position) {
        this.position = position;
        presenter.setPosition(position);
    }

    @Override
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }


    public void release() {
        presenter.release();
    }
}
