/*
 * Shows the paged list of seeds the user has looked at, with an empty-state label when there are
 * none. load records the page it asks for. onExecute keeps only responses with request code 311;
 * on success it takes the recorded page, replaces the list on page 1 or appends otherwise, then
 * updates the total, the empty label and the adapter. Pulling down reloads page 1, reaching the
 * end asks for the next page while fewer items than the total are held, and tapping an item opens
 * the seed detail screen with its id.
 */
package com.galrerex.miido.seed.view.footprint;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.api.ServiceType;
import com.config.BaseActivity3;
import com.galrerex.miido.R;
import com.galrerex.miido.seed.request.BeanRequest;
import com.galrerex.miido.seed.view.SeedDetailUnPlantActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.net.api.callback.LatestRequest;
import com.net.api.service.LibServiceLocator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 豆苗足迹：看过的豆苗（page 接口，分页），点一项进豆苗详情。
 * datainfo 为 {totalCount, items: [{id, name, cover}]}。
 */
public class SeedFootPrintActivity extends BaseActivity3 {
    private BeanRequest seedApi = (BeanRequest) LibServiceLocator.getService(ServiceType.SEEDNEW);
    private PullToRefreshListView refreshListView;
    private View emptyView;
    private List<JSONObject> beans = new ArrayList<>();
    private FootPrintAdapter adapter;
    private int page = 1;
    /**
     * The page last requested; page becomes this value only after a successful response.
     */
    private int loadingPage = 1;
    private int totalCount = 0;
    // 刷新或再次到底后，旧的分页请求的返回不再处理
    private LatestRequest pages = new LatestRequest(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_foot_print;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        titleText.setText(R.string.seed_foot_print_title);
        backLayout.setVisibility(View.VISIBLE);
        emptyView = findViewById(R.id.tvEmpty);
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                load(1);
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // For example, with 10 items against a total of 30 and page at 1, this fetches
                // page 2.
                if (beans.size() < totalCount) {
                    load(page + 1);
                }
            }
        });
        adapter = new FootPrintAdapter();
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull list's header count is subtracted; positions that land outside the
                // items are ignored.
                int index = position - refreshListView.getRefreshableView().getHeaderViewsCount();
                if (index >= 0 && index < beans.size()) {
                    SeedDetailUnPlantActivity.start(SeedFootPrintActivity.this, beans.get(index).getLongValue("id"));
                }
            }
        });
        showLoading();
        load(1);
    }

    private void load(int page) {
        // Stored before the call so the response can be matched to its page.
        this.loadingPage = page;
        seedApi.fetchPage(pages.next(), page);
    }

    @Override
    public void onExecute(int requestCode, String response) {
        if (isPageClosed()) {
            return;
        }
        // The spinner and the pull header end for any response, before the request code is
        // checked.
        hideLoading();
        refreshListView.onRefreshComplete();
        // Responses under any other request code are ignored.
        if (requestCode != 311) {
            return;
        }
        JSONObject result;
        try {
            result = JSON.parseObject(response);
        } catch (Exception e) {
            result = null;
        }
        // An unparsable or non-zero response only shows a toast; the list, page and empty label
        // stay unchanged.
        if (result == null || result.getIntValue("code") != 0) {
            String message = result == null ? null : result.getString("message");
            if (TextUtils.isEmpty(message)) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(message);
            }
            return;
        }
        page = loadingPage;
        if (page == 1) {
            beans.clear();
        }
        JSONObject datainfo = result.getJSONObject("datainfo");
        if (datainfo != null) {
            totalCount = datainfo.getIntValue("totalCount");
            JSONArray items = datainfo.getJSONArray("items");
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    beans.add(items.getJSONObject(i));
                }
            }
        }
        // Set after the items are merged, so an empty first page shows the label and any loaded
        // item hides it.
        emptyView.setVisibility(beans.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private class FootPrintAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Uses the shop's seed row layout; name and cover are rebound each time.
                convertView = LayoutInflater.from(SeedFootPrintActivity.this).inflate(R.layout.item_seed_shop_bean, parent, false);
            }
            JSONObject bean = beans.get(position);
            ((TextView) convertView.findViewById(R.id.tvName)).setText(bean.getString("name"));
            ImageLoader.getInstance().displayImage(bean.getString("cover"), (ImageView) convertView.findViewById(R.id.ivCover),
                    ImageOptions.getDefaultOptions());
            return convertView;
        }
    }
}
