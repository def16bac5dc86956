/*
 * Loads in two stages. onInit asks for the category menu; the menu response selects the first
 * category and fetches page 1 of its seeds, and tapping a category rebuilds the menu and fetches
 * page 1 of the new category. In onExecute, seed pages either replace or extend the list,
 * depending on the page recorded when the request was sent. Both kinds of response are raw JSON
 * read with fastjson, and a failure in either only shows a toast. Tapping a seed opens the detail
 * screen with its id.
 */
package com.galrerex.miido.seed.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.config.BaseActivity3;
import com.galrerex.miido.R;
import com.galrerex.miido.seed.request.PlantRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.net.api.callback.LatestRequest;
import com.net.api.factory.ServiceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 豆苗商店：上面是分类（marketMenu），下面是所选分类的豆苗（marketBeans，分页），点豆苗进豆苗详情。
 * 分类：datainfo 为 [{type, name}]；豆苗：datainfo 为 {totalCount, items: [{id, name, cover}]}。
 */
public class SeedShopCategoryActivity extends BaseActivity3 {
    private PlantRequest seedService = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);
    private LinearLayout menuLayout;
    private PullToRefreshListView refreshListView;
    private List<JSONObject> menus = new ArrayList<>();
    private List<JSONObject> beans = new ArrayList<>();
    private BeanAdapter adapter;
    /**
     * Stays -1 until the menu arrives; loadBeans sends nothing while it is negative.
     */
    private int currentType = -1;
    private int page = 1;
    /**
     * The page last asked for. page takes this value only when a seed response succeeds, so a
     * failed request leaves page unchanged.
     */
    private int requestPage = 1;
    /**
     * Server total for the current category; it decides whether reaching the list end fetches
     * more.
     */
    private int totalCount = 0;
    // 刷新、换分类或再次到底后，旧的分页请求的返回不再处理
    private LatestRequest pages = new LatestRequest(this);

    public static void start(Context context) {
        Intent intent = new Intent(context, SeedShopCategoryActivity.class);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_shop_category;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        titleText.setText(R.string.seed_shop_title);
        backLayout.setVisibility(View.VISIBLE);
        menuLayout = (LinearLayout) findViewById(R.id.llMenu);
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadBeans(1);
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // For example, with 20 seeds loaded of 25, this fetches page + 1; once all 25 are
                // loaded, nothing is sent.
                if (beans.size() < totalCount) {
                    loadBeans(page + 1);
                }
            }
        });
        adapter = new BeanAdapter();
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - refreshListView.getRefreshableView().getHeaderViewsCount();
                // The header count is subtracted first; positions outside the seed list, such as
                // the pull header, are ignored.
                if (index >= 0 && index < beans.size()) {
                    SeedDetailUnPlantActivity.start(SeedShopCategoryActivity.this, beans.get(index).getLongValue("id"));
                }
            }
        });
        showLoading();
        // The activity itself receives the menu response through onExecute.
        seedService.fetchSummary(this);
    }

    private void loadBeans(int page) {
        if (currentType < 0) {
            // With no category chosen there is nothing to fetch, but the pull header still has to
            // be closed.
            refreshListView.onRefreshComplete();
            return;
        }
        // Recorded before sending, so onExecute knows which page the response belongs to.
        requestPage = page;
        seedService.fetchByType(pages.next(), currentType, page);
    }

    private void showMenus() {
        // The whole menu row is rebuilt each time, so the selected state follows currentType.
        menuLayout.removeAllViews();
        for (final JSONObject menu : menus) {
            TextView menuText = (TextView) LayoutInflater.from(this).inflate(R.layout.item_seed_shop_menu, menuLayout, false);
            menuText.setText(menu.getString("name"));
            menuText.setSelected(menu.getIntValue("type") == currentType);
            menuText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type is set before the rebuild so that the tapped entry is the one shown
                    // as selected.
                    currentType = menu.getIntValue("type");
                    showMenus();
                    showLoading();
                    loadBeans(1);
                }
            });
            menuLayout.addView(menuText);
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        refreshListView.onRefreshComplete();
        JSONObject result;
        try {
            result = JSON.parseObject(response);
        } catch (Exception e) {
            result = null;
        }
        // An unparsable body or a non-zero code ends here for menus and seeds alike, with the
        // server message or a generic failure text.
        if (result == null || result.getIntValue("code") != 0) {
            String message = result == null ? null : result.getString("message");
            if (TextUtils.isEmpty(message)) {
                ToastUtils.show(R.string.operation_fail);
            } else {
                ToastUtils.show(message);
            }
            return;
        }
        if (requestCode == ApiUrls2.marketMenuCode) {
            menus.clear();
            JSONArray array = result.getJSONArray("datainfo");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    menus.add(array.getJSONObject(i));
                }
            }
            // 默认打开第一个分类
            if (menus.size() > 0) {
                // currentType is set before showMenus, so the first entry appears selected. An
                // empty menu leaves currentType at -1, and no seeds load.
                currentType = menus.get(0).getIntValue("type");
                showLoading();
                loadBeans(1);
            }
            showMenus();
        } else if (requestCode == ApiUrls2.marketBeansCode) {
            JSONObject datainfo = result.getJSONObject("datainfo");
            // Page 1 replaces the list, which covers both a refresh and a category change; later
            // pages are appended.
            page = requestPage;
            if (page == 1) {
                beans.clear();
            }
            if (datainfo != null) {
                // If datainfo is missing, the old total is kept, and a page-1 response still
                // leaves the list cleared.
                totalCount = datainfo.getIntValue("totalCount");
                JSONArray items = datainfo.getJSONArray("items");
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        beans.add(items.getJSONObject(i));
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private class BeanAdapter extends BaseAdapter {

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
            // Child views are looked up on each bind, and name and cover are set every time.
            if (convertView == null) {
                convertView = LayoutInflater.from(SeedShopCategoryActivity.this).inflate(R.layout.item_seed_shop_bean, parent, false);
            }
            JSONObject bean = beans.get(position);
            ((TextView) convertView.findViewById(R.id.tvName)).setText(bean.getString("name"));
            ImageLoader.getInstance().displayImage(bean.getString("cover"), (ImageView) convertView.findViewById(R.id.ivCover),
                    ImageOptions.getDefaultOptions());
            return convertView;
        }
    }
}
