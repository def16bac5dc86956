/*
 * Merges two sources into one ListView list. Content rows come first and are drawn by an inner
 * SeedContentAdapter; water-record rows and a final blank row follow and are drawn by
 * SeedWaterPresenter. Positions below the content count belong to content, and the rest are
 * shifted down by that count before they reach the presenter. Refreshes of the inner adapter and
 * data-change callbacks from the presenter both end in this adapter's notifyDataSetChanged.
 */
package com.galrerex.miido.seed.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.galrerex.miido.seed.callback.ActionCallback;
import com.galrerex.miido.seed.callback.DataChangeListener;
import com.galrerex.miido.seed.model.SeedContentModel;
import com.galrerex.miido.seed.presenter.SeedWaterPresenter;
import com.manage.UserSession;

import java.util.List;

/**
 * 未种下的豆苗详情：上面是豆苗介绍内容，下面接着公开的浇水记录，最后一行底部留白。
 * 内容行由 SeedContentAdapter 画，记录行由 SeedWaterPresenter 画。
 */
public class SeedContentAdapter2 extends BaseAdapter implements DataChangeListener {
    /**
     * Two view types keep content rows and record rows from being recycled into each other.
     */
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_RECORD = 1;

    private List<SeedContentModel> contents;
    private List<SeedWaterRecordModel> records;
    private SeedContentAdapter contentAdapter;
    private SeedWaterPresenter presenter = new SeedWaterPresenter();

    public SeedContentAdapter2(Context context, List<SeedContentModel> contents, int screenWidth,
                               List<SeedWaterRecordModel> records, ActionCallback callback) {
        this.contents = contents;
        this.records = records;
        // The inner adapter shares the same contents list, so both agree on the content count.
        this.contentAdapter = new SeedContentAdapter(context, contents, screenWidth);
        // 语音播放状态变化时刷新整个列表
        this.contentAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
        // The presenter gets the same records list object, so the records it draws are the ones
        // counted here.
        presenter.init(context, records, UserSession.getUserId(), callback, 0);
        presenter.setListener(this);
    }

    /**
     * 豆苗类型
     */
    public void setType(int type) {
        // The seed type is forwarded to the presenter's setPosition as it is.
        presenter.setPosition(type);
    }

    private int contentCount() {
        return contents == null ? 0 : contents.size();
    }

    private int recordCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * With 3 content items and 2 records, the count is 6: positions 0 to 2 are content, 3 and 4
     * are records, and 5 is the blank row.
     */
    @Override
    public int getCount() {
        // 记录部分和 SeedWaterRecordAdapter 一样多出一行底部留白
        return contentCount() + recordCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position < contentCount()) {
            return contents.get(position);
        }
        int index = position - contentCount();
        // The blank last row has no data behind it, so it returns null.
        return index < recordCount() ? records.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The blank row also counts as the record type, so the presenter draws it.
        return position < contentCount() ? TYPE_CONTENT : TYPE_RECORD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For example, with 3 contents, position 5 reaches the presenter as index 2 with a total
        // of recordCount() + 1 = 3, which makes it the blank row.
        if (position < contentCount()) {
            return contentAdapter.getView(position, convertView, parent);
        }
        // 记录行的位置从 0 开始，回调给页面的也是记录的下标
        return presenter.getView(convertView, position - contentCount(), recordCount() + 1);
    }

    @Override
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * 页面暂停时停止语音
     */
    public void pause() {
        // Stops voice playback without a list refresh, then releases the presenter.
        contentAdapter.release();
        presenter.release();
    }
}
