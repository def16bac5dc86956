/*
 * Shows stored watering-state messages in a pull-to-refresh list, with a header row moved into the
 * list and footers for the "more" and empty states. loadData replaces the list with the first
 * batch from WaterStateDao, and loadMore appends rows older than the last item's creation time.
 * Both end in refreshUi, which redraws the adapter and then syncs the footers. While the view
 * exists the fragment listens on the default EventBus and reloads on code 311 if the list is at
 * the top. Every tapped item is marked read and opens the record detail with its bean id and
 * wateringId.
 */
package com.galrerex.miido.seed.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.config.MiidoEventBus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.manage.ParentHintManager;
import com.garrelor.database.WaterStateDao;
import com.galrerex.miido.R;
import com.galrerex.miido.fragment.BaseFragment;
import com.galrerex.miido.seed.adapter.WaterStateAdapter;
import com.galrerex.miido.seed.model.PushWaterStateModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 浇水状态 fragment
 */

public class SeedMsgWaterStateFragment extends BaseFragment {
    /**
     * Reused on later onCreateView calls, so initViews wires listeners and the adapter only once.
     */
    private View rootView;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private WaterStateAdapter adapter;
    /**
     * Shared with the adapter, so it is changed in place and never reassigned.
     */
    private List<PushWaterStateModel.MessageWaterState> items = new ArrayList<>();
    /**
     * True when the latest batch had 20 or more rows.
     */
    private boolean hasMore;
    /**
     * Tail id currently being paged from, -1 when idle; stops a repeated fetch for the same tail.
     */
    private long lastLoadedId = -1;
    private View moreFooter, nullFooter;
    /**
     * Attachment flags that keep updateFooters from adding a footer twice or removing one that is
     * absent.
     */
    private boolean moreFooterShown = false, nullFooterShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is skipped if already registered, since EventBus rejects a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.seed_msg_water_state_fragment, container, false);
            initViews(rootView);
        }
        // Loads only when no rows are held yet.
        loadIfEmpty();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so no event reaches listView after the view
        // is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {}


    @SuppressWarnings("unused")
    public void onEventMainThread(MiidoEventBus event) {
        switch (event.getStringMsgData()) {
            case 311:
                // Reloads only when row 0 is visible, leaving a scrolled list untouched.
                if (listView != null && listView.getFirstVisiblePosition() == 0) {
                    loadData();
                }
                break;
        }
    }

    private void initViews(View v) {

        pullListView = (PullToRefreshListView) v.findViewById(R.id.ID_LIST_VIEW);
        listView = pullListView.getRefreshableView();

        moreFooter = LayoutInflater.from(getActivity()).inflate(R.layout.widget_footer_more, null);
        nullFooter = LayoutInflater.from(getActivity()).inflate(R.layout.seed_msg_water_state_list_null_footer, null);

        ViewGroup rootView = (ViewGroup) v.findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headView = (ViewGroup) v.findViewById(R.id.ID_HEAD_VIEW);
        // The header is removed from its parent so the list can take it as a header row with
        // AbsListView params.
        rootView.removeView(headView);
        headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(headView);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadMore();
            }
        });

        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ParentHintManager.setSeedWaterStateRedPoint(false);
                    // Header rows are subtracted so the index matches items; the header itself
                    // gives a negative index that openItem skips.
                    openItem(position - listView.getHeaderViewsCount());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new WaterStateAdapter(getActivity(), items);
        pullListView.setAdapter(adapter);
    }

    private void openItem(int position) {
        if (position >= 0) {
            // Redrawn as read at once, then marked read in storage by the same id.
            items.get(position).setIsRead(1);
            adapter.notifyDataSetChanged();

            WaterStateDao.getInstance().markWaterStateRead(items.get(position).getId());

            SeedRecordDetailActivity.launchForResult(getActivity(), 0,
                    items.get(position).getBeanId(), items.get(position).getWateringId()
            );
        }
    }

    private void loadIfEmpty() {
        if (items.isEmpty()) {
            loadData();
        }
    }

    public void loadData() {
        List<PushWaterStateModel.MessageWaterState> waterStates = WaterStateDao.getInstance().queryWaterStates();
        items.clear();
        items.addAll(waterStates);
        // A full batch of 20 or more keeps paging on; 19 or fewer ends it.
        if (waterStates.size() >= 20) {
            this.hasMore = true;
        } else {
            this.hasMore = false;
        }
        refreshUi();
        // The spinner stops 500 ms after the query instead of immediately.
        pullListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }
        }, 500);
    }

    private void loadMore() {

        if (this.hasMore) {

            // An empty list has no tail creation time to page from.
            if (items != null && items.size() > 0) {
                // Stores the tail id before querying, so a call for the same tail is skipped.
                if (lastLoadedId != items.get(items.size() - 1).getId()) {
                    lastLoadedId = items.get(items.size() - 1).getId();

                    List<PushWaterStateModel.MessageWaterState> waterStates = WaterStateDao.getInstance()
                            .queryWaterStatesBefore(
                                items.get(items.size() - 1).getCreationTime()
                            );
                    pullListView.onRefreshComplete();
                    // Appended after the existing rows; the batch size then decides whether
                    // another page may follow.
                    items.addAll(waterStates);
                    if (waterStates.size() >= 20) {
                        this.hasMore = true;
                    } else {
                        this.hasMore = false;
                    }
                    refreshUi();
                    // Cleared so the next loadMore, for the new tail, can run.
                    lastLoadedId = -1;
                }
            }
        }
    }

    public void refreshUi() {
        if (!isDetached()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            updateFooters();
        }
    }

    public void updateFooters() {

        // Exactly one footer state is kept: rows plus an optional more footer, or the empty footer
        // alone.
        if (items != null && items.size() > 0) {

            // 有数据时候，隐藏null footer
            if (nullFooterShown) {
                listView.removeFooterView(nullFooter);
                nullFooterShown = false;
            }
            if (this.hasMore) {
                if (!moreFooterShown) {
                    listView.addFooterView(moreFooter);
                    moreFooterShown = true;
                }
            } else {
                if (moreFooterShown) {
                    listView.removeFooterView(moreFooter);
                    moreFooterShown = false;
                }
            }

        } else {

            // 隐藏more footer
            if (moreFooterShown) {
                listView.removeFooterView(moreFooter);
                moreFooterShown = false;
            }

            // 显示null footer
            if (!nullFooterShown) {
                listView.addFooterView(nullFooter);
                nullFooterShown = true;
            }
        }
    }

    @Override
    public void onExecute(int inputCode, String resutl) {
        // Nothing is parsed; the loading indicator is hidden only while attached.
        if (!isDetached()) {
            hideLoading();
        }
    }
}
