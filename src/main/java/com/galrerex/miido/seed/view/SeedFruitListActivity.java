/*
 * Shows a one-page list of the user's harvested fruits, loaded from the plant service. onInit
 * builds the title bar and the list, then requests the data. onExecute refills the shared fruits
 * list that the adapter reads from. It shows a total-count label only when the server reports more
 * than zero, and it adds or removes an empty-list footer to match whether any fruits came back.
 * The error and network-failure callbacks only clear the loading state and end any refresh
 * animation.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.seed.adapter.FruitListAdapter;
import com.galrerex.miido.seed.model.SeedFruitListModel;
import com.galrerex.miido.seed.request.PlantRequest;
import com.util.JsonUtils;

import java.util.ArrayList;

public class SeedFruitListActivity extends BaseActivity3 {
    private PullToRefreshListView pullToRefreshListView;
    private ListView fruitListView;
    private TextView fruitCountView;
    /**
     * Requests are made with this activity as the callback, so results come back through
     * onExecute, onError or onNetworkError below.
     */
    private PlantRequest presenter = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);

    /**
     * The adapter is built on this same list instance, so responses clear and refill it in place
     * instead of replacing it.
     */
    private ArrayList<SeedFruitListModel.DatainfoBean.ResultsBean> fruits = new ArrayList<>();
    private View footerView;
    /**
     * Tracks whether footerView is attached, so updateFooter never adds it twice or removes it
     * when it is absent.
     */
    private boolean footerAdded = false;
    private FruitListAdapter adapter;
    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, SeedFruitListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_friut_list;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        initViews();
        loadData();
    }

    private void initViews() {
        initTitleBar();
        initListView();
        fruitCountView = (TextView) findViewById(R.id.tvFruitCount);
    }

    private void initTitleBar() {
        titleText.setText("我家的果实");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initListView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        fruitListView = pullToRefreshListView.getRefreshableView();
        ViewGroup rootView = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headView = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);

        // The header view is moved out of the root layout and into the list, so it scrolls with
        // the rows. A ListView header needs AbsListView.LayoutParams, so its params are replaced
        // before adding it.
        rootView.removeView(headView);
        headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer is inflated once with no parent and then reused by every later updateFooter
        // call.
        footerView = LayoutInflater.from(this).inflate(R.layout.seed_water_fruit_list_null_footer,null);
        fruitListView.addHeaderView(headView);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });
        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        // Pull gestures are turned off, so on this screen data is loaded only by loadData from
        // onInit.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new FruitListAdapter(this, fruits);
        pullToRefreshListView.setAdapter(adapter);

    }

    private void loadData() {
        refreshData();
    }


    private void refreshData() {
        showLoading();
        presenter.fetchRank(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }

    @Override
    public void onExecute(int requestCode, String result) {
        // Skips all UI work if the page has already closed by the time the response arrives.
        if (isPageClosed()) return;
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        // Other request codes are ignored, but the loading indicator and refresh state have
        // already been cleared above.
        if (ApiUrls2.userBeanResultsCode == requestCode) {
            SeedFruitListModel model = JsonUtils.fromJson(result, SeedFruitListModel.class, new SeedFruitListModel());
            if(model.getCode()==0&&model.getDatainfo()!=null){

                // For example, a total of 5 shows the label with 5, and a total of 0 hides it.
                if(model.getDatainfo().getTotalCount()>0){
                    fruitCountView.setVisibility(View.VISIBLE);
                    fruitCountView.setText("我收获了" + model.getDatainfo().getTotalCount() + "颗果实");
                }else{
                    fruitCountView.setVisibility(View.GONE);
                }

                fruits.clear();
                fruits.addAll(model.getDatainfo().getResults());
                adapter.notifyDataSetChanged();
                // Called after the list is refilled, so the footer reflects the new size.
                updateFooter();
            }else{
                if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        if (isPageClosed()) return;
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * Shows the empty-state footer exactly when the list is empty. For example, 3 fruits with the
     * footer attached removes it and clears the flag, and 0 fruits with no footer adds it and sets
     * the flag. Any other combination changes nothing.
     */
    public void updateFooter() {
        if (fruits!=null&&fruits.size()>0) {
            if (footerAdded) {
                fruitListView.removeFooterView(footerView);
                footerAdded = false;
            }
        } else {
            if (!footerAdded) {
                fruitListView.addFooterView(footerView);
                footerAdded = true;
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (isPageClosed()) return;
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
    }
}
