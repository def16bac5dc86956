/*
 * Shows a paged ranking list for one seed, with a participant total above it. onInit connects
 * pull-to-refresh to loadRankingData and reaching the list end to a next-page fetch, then starts
 * the first load. A subclass's loadRankingData override resets paging here and then calls
 * requestRanking or requestTeamRanking. Every response arrives in onExecute, which uses
 * loadingMore to decide whether it is a next page or a fresh first page, then rebuilds items and
 * hasMore and refreshes the adapter. A tap maps the list position back to an item and passes it,
 * together with the ranking's bean, to openUserWater.
 */
package com.galrerex.miido.seed.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.config.BaseActivity3;
import com.galrerex.miido.R;
import com.galrerex.miido.seed.bean.SeedRankingModel;
import com.galrerex.miido.seed.request.PlantRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.net.api.callback.LatestRequest;
import com.net.api.factory.ServiceFactory;
import com.api.ServiceType;
import com.api.ApiUrls2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvaza.headprotrait.CircleImageView;
import com.util.ImageOptions;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 豆苗排行榜的底：标题、参与总数、按浇水次数排的名单（个人或团队），点一行看那个人的浇水记录。
 * 子类给出豆苗、标题和点击后的去向，并在 loadRankingData 里选个人或团队排行。
 */
public abstract class SeedRankingBaseActivity extends BaseActivity3 {
    private PlantRequest seedService = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);
    /**
     * 0 个人排行，2 团队排行
     */
    protected int rankingType = 0;
    /**
     * page is the last page shown; it advances only after a next-page response succeeds.
     */
    private int page = 1;
    /**
     * Recomputed from the server total on each successful response.
     */
    private boolean hasMore = false;
    /**
     * While true, no second next-page request is sent; it is cleared when the response arrives or
     * the request fails.
     */
    private boolean loadingMore = false;
    // 刷新后，旧的分页请求的返回不再处理
    private LatestRequest pages = new LatestRequest(this);
    private SeedRankingModel.DatainfoBean.Bean rankingBean;
    private List<SeedRankingModel.DatainfoBean.ItemsBean> items = new ArrayList<>();
    private PullToRefreshListView refreshListView;
    private TextView totalText;
    private RankingAdapter adapter;

    public abstract String getTitleText();

    public abstract long getSeedId();

    public abstract long getTotalCount();

    public abstract int getSeedType();

    /**
     * 点了名单里的一行
     */
    public abstract void openUserWater(SeedRankingModel.DatainfoBean.ItemsBean beanItems, SeedRankingModel.DatainfoBean.Bean beanType);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_ranking;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        backLayout.setVisibility(View.VISIBLE);
        updateTitle();
        totalText = (TextView) findViewById(R.id.tvTotal);
        // Shows the subclass's count until the first response replaces it with the server total.
        showTotal(getTotalCount());
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRankingData();
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore && !loadingMore) {
                    loadingMore = true;
                    // Asks for page + 1 using rankingType, without changing page; onExecute
                    // advances page once this response succeeds.
                    seedService.fetchRanking(pages.next(), getSeedId(), rankingType, page + 1);
                }
            }
        });
        adapter = new RankingAdapter();
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表有下拉头，位置减去头部数
                int index = position - refreshListView.getRefreshableView().getHeaderViewsCount();
                // Nothing opens until a response has supplied rankingBean.
                if (index >= 0 && index < items.size() && rankingBean != null) {
                    openUserWater(items.get(index), rankingBean);
                }
            }
        });
        // Because onInit ends by calling loadRankingData, the subclass's choice of ranking applies
        // to the first load as well as to each pull.
        showLoading();
        loadRankingData();
    }

    /**
     * 从第一页重新加载；子类在这之后选个人或团队排行
     */
    protected void loadRankingData() {
        page = 1;
        // Clearing loadingMore here also makes onExecute treat the next ranking response as page
        // 1.
        loadingMore = false;
    }

    /**
     * 子类可改标题
     */
    protected void updateTitle() {
        titleText.setText(getTitleText());
    }

    protected void requestRanking() {
        // Fetches the current page value, which is 1 right after loadingRankingData has run;
        // requestTeamRanking does the same with type 2.
        seedService.fetchRanking(pages.next(), getSeedId(), 0, page);
    }

    protected void requestTeamRanking() {
        seedService.fetchRanking(pages.next(), getSeedId(), 2, page);
    }

    private void showTotal(long total) {
        totalText.setText(getString(R.string.seed_ranking_total, total));
    }

    @Override
    public void onExecute(int requestCode, String response) {
        // Responses that arrive after the page has closed are dropped before any view is touched.
        if (isPageClosed()) {
            return;
        }
        // The spinner and the pull header are ended for every request code.
        hideLoading();
        refreshListView.onRefreshComplete();
        if (requestCode == ApiUrls2.beanRankingCode) {
            SeedRankingModel model = JsonUtils.fromJson(response, SeedRankingModel.class, new SeedRankingModel());
            // loadingMore is read before it is cleared. If it was true, this is a next-page
            // response: page advances, for example from 1 to 2, and items are appended. If it was
            // false, page stays 1 and items are cleared first.
            boolean more = loadingMore;
            loadingMore = false;
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                if (more) {
                    page++;
                }
                rankingBean = model.getDatainfo().getBean();
                if (page == 1) {
                    items.clear();
                }
                if (model.getDatainfo().getItems() != null) {
                    items.addAll(model.getDatainfo().getItems());
                }
                // For example, 20 items against a total of 45 leaves hasMore true; at 45 of 45,
                // reaching the end stops fetching.
                hasMore = items.size() < model.getDatainfo().getTotalCount();
                showTotal(model.getDatainfo().getTotalCount());
                adapter.notifyDataSetChanged();
            } else if (TextUtils.isEmpty(model.getMessage())) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(model.getMessage());
            }
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        if (requestCode == ApiUrls2.beanRankingCode) {
            // Clearing the flag on failure lets the next scroll to the end try again.
            loadingMore = false;
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (requestCode == ApiUrls2.beanRankingCode) {
            loadingMore = false;
        }
    }

    private class RankingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Child views are looked up on each bind, and every field is set each time, so no
            // stale values remain in a recycled row.
            if (convertView == null) {
                convertView = LayoutInflater.from(SeedRankingBaseActivity.this).inflate(R.layout.item_seed_ranking, parent, false);
            }
            SeedRankingModel.DatainfoBean.ItemsBean item = items.get(position);
            ((TextView) convertView.findViewById(R.id.tvRank)).setText(String.valueOf(item.getRank()));
            // 团队排行显示创建人，个人排行显示浇水的人
            SeedRankingModel.DatainfoBean.UserBean user = rankingType == 2 && item.getCreator() != null ? item.getCreator() : item.getUser();
            TextView nameText = (TextView) convertView.findViewById(R.id.tvName);
            CircleImageView iconView = (CircleImageView) convertView.findViewById(R.id.ivIcon);
            if (user != null) {
                nameText.setText(user.getName());
                ImageLoader.getInstance().displayImage(user.getPhoto(), iconView, ImageOptions.getAvatarOptions());
            } else {
                nameText.setText("");
                ImageLoader.getInstance().displayImage(null, iconView, ImageOptions.getAvatarOptions());
            }
            ((TextView) convertView.findViewById(R.id.tvCount)).setText(getString(R.string.seed_ranking_water_count, item.getWateringCount()));
            return convertView;
        }
    }
}
