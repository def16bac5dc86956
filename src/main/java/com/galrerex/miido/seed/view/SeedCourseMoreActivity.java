/*
 * Shows the courses and goods linked to a seed under a header with a school's picture, name and
 * description. loadData requests the watering detail for the seedId extra. The reply under request
 * id 242 fills the header, stores the school's link in url and refills goodsList. A tap on the
 * school name, or a course choice through onCourseSelected, goes to openCourse, which saves the
 * link in redirectUrl and asks for user info. The reply under id 139001 supplies a base address,
 * and the encoded link is appended to it before a web view opens.
 */
package com.galrerex.miido.seed.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.BaseActivity3;
import com.config.ActivityCallback;
import com.config.BaseModelString;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.seed.adapter.SeedCourseAdapter;
import com.galrerex.miido.seed.model.SeedCourseProModel;
import com.galrerex.miido.seed.model.SeedGoodsModel;
import com.galrerex.miido.seed.request.PlantRequest;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.Logger;
import com.syvaza.headprotrait.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 文件名: SeedCourseMoreActivity
 * 功能描述: 查看其他课程的列表
 *
 */
public class SeedCourseMoreActivity extends BaseActivity3 implements SeedCourseAdapter.CourseSelectListener {

    //种植服务请求业务
    private PlantRequest seedService = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);

    //加载下拉刷新
    private PullToRefreshListView refreshListView;
    //内部列表控件
    private ListView listView;
    //推荐商品数据适配器
    private SeedCourseAdapter adapter;
    private CircleImageView schoolIcon;
    private LinearLayout nameLayout;
    private TextView schoolNameView;
    private TextView schoolDesView;

    //关联跳转链接
    private String url;

    //豆苗id
    private long seedId;

    //推荐商品列表数据
    private ArrayList<SeedGoodsModel.DatainfoBean.GoodsBean> goodsList = new ArrayList<>();

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_course_more;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);

        super.onInit(savedInstanceState);

        initViews();

        initData();
    }

    //初始化控件
    private void initViews() {
        initTitleBar();

        initListView();

        schoolIcon = (CircleImageView) findViewById(R.id.ivIcon);
        nameLayout = (LinearLayout) findViewById(R.id.llName);
        schoolNameView = (TextView) findViewById(R.id.tvName);
        schoolDesView = (TextView) findViewById(R.id.tvDes);
        nameLayout.setOnClickListener(this);
    }

    //设置标题
    private void initTitleBar() {
        titleText.setText("相关推荐");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    //加载列表控件
    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = refreshListView.getRefreshableView();
        // The header block is taken out of its layout parent and given list layout params (full
        // width, wrapped height) so the ListView can own it as a header that scrolls with the
        // rows.
        ViewGroup everyView = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup topView = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        everyView.removeView(topView);
        topView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(topView);

        // Pull to refresh is disabled below, so this listener reloads only if the mode is switched
        // on.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        // Row taps are ignored here; course choices reach the activity through the adapter's
        // CourseSelectListener instead.
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // The activity is handed to the adapter, which is how the CourseSelectListener callback
        // reaches onCourseSelected.
        adapter = new SeedCourseAdapter(this, goodsList, this);
        refreshListView.setAdapter(adapter);
    }

    /*
     * 初始化业务数据
     */
    private void initData() {
        // A missing seedId extra gives 0, which is sent as it is.
        seedId = getIntent().getLongExtra("seedId", 0);

        loadData();
    }

    /**
     * 查看其他课程
     */
    private void loadData() {
        showLoading();
        seedService.fetchWateringDetail(this, seedId);
    }

    //关联课程跳转
    public void openCourse(String url) {
        // redirectUrl is shared with the 139001 reply handler. A second call before that reply
        // arrives replaces the link that will be opened.
        redirectUrl = url;
        showLoading();
        ((HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW)).getUserInfoDetail(this);
    }

    @Override
    public void onCourseSelected(String url) {
        openCourse(url);
    }

    /**
     * Set by openCourse and read when the user info reply arrives; it stays null until a course is
     * opened.
     */
    private String redirectUrl;

    @Override
    public void onExecute(int requestId, String result) {
        if (!isPageClosed()) {
            hideLoading();
            // Ends any refresh animation for every reply, whichever request it answers.
            refreshListView.onRefreshComplete();
            switch (requestId) {
                //获取 豆苗相关商品列表
                case 242:
                    SeedCourseProModel seedCourseProModel = JsonUtils.fromJson(result, SeedCourseProModel.class, new SeedCourseProModel());
                    if (seedCourseProModel.getCode() == 0 && seedCourseProModel.getDatainfo() != null) {

                        // Stored for the school name tap, which does nothing while url is empty.
                        url = seedCourseProModel.getDatainfo().getUrl();
                        ImageLoader.getInstance().displayImage(seedCourseProModel.getDatainfo().getSchoolPicture(), schoolIcon, ImageOptions.getDefaultOptions());
                        schoolNameView.setText(seedCourseProModel.getDatainfo().getSchoolName());
                        schoolDesView.setText(seedCourseProModel.getDatainfo().getDescription());

                        goodsList.clear();
                        // A null goods list leaves the list empty after the clear, so no stale
                        // rows remain.
                        if (seedCourseProModel.getDatainfo().getGoods() != null)
                            goodsList.addAll(seedCourseProModel.getDatainfo().getGoods());
                        adapter.notifyDataSetChanged();
                    } else if (TextUtils.isEmpty(seedCourseProModel.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(seedCourseProModel.getMessage());
                    }
                    break;
                case 139001:
                    BaseModelString datainfo = JsonUtils.fromJson(result, BaseModelString.class, new BaseModelString());
                    if (datainfo.getCode() == 0) {
                        try {
                            // The link is URL-encoded and appended as the redirect query value, so
                            // its own characters cannot break the outer address; for example, a
                            // b&c becomes a+b%26c.
                            String redirect = datainfo.getDatainfo() + "&redirect=" + URLEncoder.encode(redirectUrl, "UTF-8");
                            Logger.getInstance().log(redirect);
                            MiidoShopWebViewActivity.start(this, "", true, redirect, false, false);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Replies to any other request id show the generic failure text.
                default:
                    ToastUtils.show(R.string.operation_fail);
                    break;
            }
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        // The base handling runs first. Hiding the loading and refresh states is skipped once the
        // page is closed.
        super.onError(requestId, error);
        if (!isPageClosed()) {
            hideLoading();
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onNetworkError(int requestId) {
        super.onNetworkError(requestId);
        if (!isPageClosed()) {
            hideLoading();
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            //课程跳转
            case R.id.llName:
                // The school tap works only after a successful load has stored a non-empty url.
                if(!TextUtils.isEmpty(url)) {
                    openCourse(url);
                }
                break;
        }
    }

}
