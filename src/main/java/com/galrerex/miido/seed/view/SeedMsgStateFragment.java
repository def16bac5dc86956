/*
 * Shows stored seed-state messages in a pull-to-refresh list, with a header row moved out of the
 * layout into the list and footers for the "more" and empty states. loadData replaces the list
 * with the first batch from SeedStateDao, and loadMore appends the batch older than the last
 * item's creation time. Both end in refreshUi, which redraws the adapter and then syncs the
 * footers. The fragment is subscribed to the default EventBus only while its view exists, and
 * reloads on event code 312 when the list is at the top. Tapping an item marks it read and opens a
 * screen chosen by its type.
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
import com.garrelor.database.SeedStateDao;
import com.galrerex.miido.R;
import com.galrerex.miido.fragment.BaseFragment;
import com.galrerex.miido.seed.adapter.MessageSeedStateAdapter;
import com.galrerex.miido.seed.model.PushSeedStateModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 种子状态 fragment
 */

public class SeedMsgStateFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so the layout is inflated and initViews runs only once per
     * fragment instance.
     */
    private View rootView;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private MessageSeedStateAdapter adapter;
    /**
     * The adapter is built over this same list, so it is only cleared and appended in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<PushSeedStateModel.MessageSeedState> items = new ArrayList<>();

    /**
     * Set from the size of the latest batch: 20 or more rows lets loadMore fetch another batch.
     */
    private boolean hasMore;
    /**
     * Id of the tail item whose older batch is being fetched, or -1 when no fetch is under way.
     */
    private long lastLoadedId = -1;
    private View moreFooter, nullFooter;
    /**
     * Record whether each footer is attached, so updateFooters never adds the same footer twice.
     */
    private boolean moreFooterShown = false, nullFooterShown = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check keeps a second onCreateView from registering again, which EventBus refuses
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.seed_msg_state_fragment, container, false);
            initViews(rootView);
        }
        // Queries only when items is empty, so recreating the view keeps the already loaded rows.
        loadIfEmpty();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {}


    @SuppressWarnings("unused")
    public void onEventMainThread(MiidoEventBus event) {
        // Only code 312 is handled, and the reload is skipped unless row 0 is visible, so rows do
        // not shift under a user who has scrolled down.
        switch (event.getStringMsgData()) {
            case 312:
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
        nullFooter = LayoutInflater.from(getActivity()).inflate(R.layout.seed_msg_state_list_null_footer, null);

        ViewGroup rootView = (ViewGroup) v.findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headView = (ViewGroup) v.findViewById(R.id.ID_HEAD_VIEW);
        // The header must leave its layout parent before the list can adopt it, and a list header
        // needs AbsListView layout params.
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
                // Exceptions from marking or launching are printed instead of crashing the screen.
                try {
                    ParentHintManager.setSeedStateRedPoint(false);
                    // List positions include header rows, so with one header position 3 maps to
                    // items.get(2); a tap on the header gives a negative index, which openItem
                    // ignores.
                    openItem(position - listView.getHeaderViewsCount());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new MessageSeedStateAdapter(getActivity(), items);
        pullListView.setAdapter(adapter);
    }

    private void openItem(int position) {

        if (position >= 0) {
            // Marked read in memory first so the row redraws at once, then the same id is marked
            // read in storage.
            items.get(position).setIsRead(1);
            adapter.notifyDataSetChanged();

            SeedStateDao.getInstance().markSeedStateRead(items.get(position).getId());

            int type = items.get(position).getType();
            // Types 1, 7, 8 and 9 open the record detail, 6 the unplanted detail, 2 the fruit
            // list, 10 and 11 nothing, and any other type the planted detail with extId1.
            if (type == 1 || type == 7 || type == 8 || type == 9) {

                SeedRecordDetailActivity.launchForResult(getActivity(), 0,
                        items.get(position).getBeanId(), items.get(position).getExtId1()
                );
            } else if (type == 6) {

                SeedDetailUnPlantActivity.startForResult(getActivity(), 0,
                        items.get(position).getBeanId());
            } else if (type == 2) {
                SeedFruitListActivity.start(getActivity());
            } else if (type != 10 && type != 11) {// 类型10和11不跳转
                SeedDetailPlantActivity.start(getActivity(), 0,
                        items.get(position).getExtId1());
            }
        }
    }

    private void loadIfEmpty() {
        if (items.isEmpty()) {
            loadData();
        }
    }

    public void loadData() {

        List<PushSeedStateModel.MessageSeedState> seedStates = SeedStateDao.getInstance().querySeedStates();
        items.clear();
        items.addAll(seedStates);
        // E.g. 20 rows sets hasMore and 19 clears it.
        if (seedStates.size() >= 20) {
            this.hasMore = true;
        } else {
            this.hasMore = false;
        }
        refreshUi();
        // The spinner is stopped 500 ms later instead of right after the synchronous query.
        pullListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }
        }, 500);
    }

    private void loadMore() {

        if (this.hasMore) {

            // The next query is keyed on the last item's creation time, so an empty list cannot
            // page.
            if (items != null && items.size() > 0) {
                // Skips the fetch when this same tail id is already being loaded.
                if (lastLoadedId != items.get(items.size() - 1).getId()) {
                    lastLoadedId = items.get(items.size() - 1).getId();

                    List<PushSeedStateModel.MessageSeedState> seedStates = SeedStateDao.getInstance()
                            .querySeedStatesBefore(
                                items.get(items.size() - 1).getCreationTime()
                            );
                    pullListView.onRefreshComplete();
                    items.addAll(seedStates);
                    if (seedStates.size() >= 20) {
                        this.hasMore = true;
                    } else {
                        this.hasMore = false;
                    }
                    refreshUi();
                    // Reset so the next loadMore, for the new tail, is not blocked.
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

    /**
     * With items, the empty footer goes and the more footer follows hasMore; with none, only the
     * empty footer is attached.
     */
    public void updateFooters() {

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

            if (moreFooterShown) {
                listView.removeFooterView(moreFooter);
                moreFooterShown = false;
            }

            // null list footer
            if (!nullFooterShown) {
                listView.addFooterView(nullFooter);
                nullFooterShown = true;
            }
        }
    }

    @Override
    public void onExecute(int inputCode, String result) {

        // The response is not parsed here; only the loading indicator is hidden while attached.
        if (!isDetached()) {
            hideLoading();
        }
    }
}
