/*
 * Shows the signed-in user's seedling nursery. The screen has a header with avatar, name and
 * counts, a horizontally scrolling row of tabs built from the overview's user entries, and a
 * pull-to-refresh list of the plants under the selected tab. loadData requests the overview
 * through seedPresenter, and replies come back into onExecute. onExecute dispatches on the request
 * code (221 overview, 222 removal, 310 star flag) and updates plantList and userList, which both
 * adapters read. Long-pressing a plant in a type-2 tab opens an operation dialog whose choice
 * either starts planting or asks for delete confirmation, both keyed by pendingDeleteIndex.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.api.ServiceType;
import com.net.api.callback.ResponseCallback;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.seed.adapter.SeedPlantAdapter;
import com.galrerex.miido.seed.adapter.UserTabAdapter;
import com.galrerex.miido.seed.model.ActionModel;
import com.galrerex.miido.seed.model.SeedMyHomeModel;
import com.galrerex.miido.seed.request.PlantRequest;
import com.dalvivan.appraise.adapter.JudgeTypeAdapter;
import com.common.MessageHelper;
import com.util.ImageOptions;
import com.util.JsonUtils;
import com.util.Logger;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements PlantClickListener so the plant adapter can call back onPlantClick; view clicks
 * registered with this activity arrive in onClick.
 */
public class SeedMyHomeActivity extends BaseActivity3 implements SeedPlantAdapter.PlantClickListener{
    private TextView myFruitText;
    private View emptyFooterView;
    private ListView listView;
    private PullToRefreshListView pullToRefreshListView;
    private SeedPlantAdapter plantAdapter;
    private CircleImageView avatarView;
    private TextView userNameText;
    private TextView seedCountText;
    private TextView likeCountText;
    private HorizontalScrollView scrollView;
    private GridView tabGridView;
    private UserTabAdapter tabAdapter;
    /**
     * A single request object serves the whole screen, obtained from ServiceFactory for
     * ServiceType.SEEDNEW and cast. Every call passes this activity as the callback, so replies
     * land in onExecute, onError or onNetworkError.
     */
    private PlantRequest seedPresenter = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);
    private LinearLayout createQueryLayout;
    private ImageView createQueryIcon;
    private TextView createQueryText;
    /**
     * This is the same list instance handed to SeedPlantAdapter in initListView. The index-based
     * lookups for detail, long press, star and delete all read it, so its order must match what
     * the adapter shows.
     */
    private ArrayList<SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean> plantList = new ArrayList<>();
    /**
     * Cleared and refilled from each overview reply; each entry is one tab in the grid and carries
     * its own plant list and type.
     */
    private ArrayList<SeedMyHomeModel.DatainfoBean.UserBeansBean> userList = new ArrayList<>();
    private int selectedPlantIndex; // 记录选中豆苗的索引
    private int sortOrder = 0; // 排序方式 0:正序 1:倒序
    /**
     * Orders plants by creation time, newest first, and is used when sortOrder is 0; a null
     * creation time makes the sort throw.
     */
    private Comparator<SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean> newestFirstComparator = new Comparator<SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean>() {
        @Override
        public int compare(SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean plant1, SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean plant2) {
            return plant2.getBean().getCreationTime().compareTo(plant1.getBean().getCreationTime());
        }
    };
    /**
     * Orders by creation time, oldest first, and is used when sortOrder is 1.
     */
    private Comparator<SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean> oldestFirstComparator = new Comparator<SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean>() {
        @Override
        public int compare(SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean plant1, SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean plant2) {
            return plant1.getBean().getCreationTime().compareTo(plant2.getBean().getCreationTime());
        }
    };
    private ConfirmDialog confirmDialog;
    private Dialog operationDialog;
    private List<String> operationLabels = new ArrayList<>();
    /**
     * Row index captured when the operation dialog opens. The plant action, the delete request and
     * the 222 success handling all read this same index, so it must stay unchanged from long press
     * to reply.
     */
    private int pendingDeleteIndex;
    /**
     * Picks the action by comparing the tapped label text with the two string resources, so
     * operationLabels must hold exactly those strings.
     */
    AdapterView.OnItemClickListener operationItemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id)
        {
            operationDialog.dismiss();
            // The plant choice launches PlantSeedChooseActivity with the pending plant's bean id
            // and name. The delete choice only opens the confirmation and sends no request yet.
            if (operationLabels.get(position).equals(getString(R.string.seed_create_operation_plant))) {
                PlantSeedChooseActivity.start(getCallback(),0, plantList.get(pendingDeleteIndex).getBean().getId(), plantList.get(pendingDeleteIndex).getBean().getName());
            } else if (operationLabels.get(position).equals(getString(R.string.seed_create_operation_delete))) {
                showDeleteDialog();
            }
        }
    };

    /**
     * Plain launch helper with no extras, since the screen loads its own data in initData.
     */
    public static void start(Activity fromActivity){
        Intent in = new Intent();
        in.setClass(fromActivity, SeedMyHomeActivity.class);
        fromActivity.startActivity(in);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_my_home;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Views are looked up before initData runs, because initData writes into avatarView and
        // userNameText.
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitle();
        initListView();
        avatarView = (CircleImageView) findViewById(R.id.ivUserIcon);
        userNameText = (TextView) findViewById(R.id.tvUserName);
        seedCountText = (TextView) findViewById(R.id.tvUserSeedAll);
        myFruitText = (TextView) findViewById(R.id.tvMyFruit);
        // Tapping the fruit count opens the fruit list through onClick.
        myFruitText.setOnClickListener(this);
        likeCountText = (TextView) findViewById(R.id.tvMyLike);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll);
        tabGridView = (GridView) findViewById(R.id.gridViewTab); // 初始化 GRIDVIEW
        // The adapter shares userList, so refilling that list in onExecute and then notifying the
        // adapter refreshes the tabs.
        tabAdapter = new UserTabAdapter(this, userList);
        tabGridView.setAdapter(tabAdapter); // 设置适配器
        createQueryLayout  =(LinearLayout)findViewById(R.id.llCreateQuery);
        createQueryIcon=(ImageView)findViewById(R.id.ivCreateQuery);
        createQueryIcon.setOnClickListener(this);
        createQueryText=(TextView)findViewById(R.id.tvCreateQuery);
        createQueryText.setOnClickListener(this);
    }
    private void initTitle() {
        //标题文字
        titleText.setText("我家的苗圃");
        //左边按钮
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
        //右边按钮
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("创建豆苗");
    }

    private void initListView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        listView = pullToRefreshListView.getRefreshableView();
        // ListView添加空视图
        emptyFooterView = LayoutInflater.from(this).inflate(R.layout.answer_detail_list_null_footer,null);
        TextView emptyView = (TextView) emptyFooterView.findViewById(R.id.tv_empty);
        emptyView.setText(getString(R.string.no_data));
        // The profile header sits in the activity layout and is moved into the list as a header
        // row, so it scrolls together with the plants.
        ViewGroup viewAllView = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headView = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        // The view must be detached from its parent first, because a view that still has a parent
        // cannot be added to the list.
        viewAllView.removeView(headView);
        // ListView rows need AbsListView.LayoutParams, so the params from the old parent are
        // replaced.
        headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(headView);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows, so the header count is subtracted. For example,
                // with one header, position 3 is plant index 2. A tap on the header gives a
                // negative index, which openPlantDetail ignores.
                openPlantDetail(position - listView.getHeaderViewsCount());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                onPlantLongClick(position - listView.getHeaderViewsCount());
                // Returning true consumes the long press, so an item click does not also fire.
                return true;
            }
        });
        // Only pull-down refresh is enabled; there is no loading of more items from the end.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 设置下拉刷新模式
        plantAdapter = new SeedPlantAdapter(this, plantList);
        plantAdapter.setOnPlantClickListener(this);
        pullToRefreshListView.setAdapter(plantAdapter);
    }

    /**
     * Tracks whether emptyFooterView is attached, so it is added or removed only once; adding it
     * twice would show two empty notices.
     */
    private boolean footerShown = false;
    // 列表为空时显示空数据底部视图，否则移除
    public void updateEmptyFooter(List<SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean> dataList){
        // A null or empty list attaches the footer, and any plants detach it.
        if(dataList != null && dataList.size()>0){
            if (footerShown) {
                listView.removeFooterView(emptyFooterView);
                footerShown = false;
            }
        } else {
            if (!footerShown) {
                listView.addFooterView(emptyFooterView);
                footerShown = true;
            }
        }
    }

    private void initData() {
        // The avatar is loaded only when the session holds a photo address; otherwise the view
        // keeps its layout default.
        if(!TextUtils.isEmpty(UserSession.getPhoto())){
            ImageLoader.getInstance().displayImage(UserSession.getPhoto(),avatarView, ImageOptions.getDefaultOptions());
        }
        userNameText.setText(UserSession.getRealName());
        loadData();
    }

    /**
     * Used for the first load, for pull-to-refresh, after a successful removal and on every
     * onRestart; the loading indicator stays until a callback hides it.
     */
    private void loadData() {
        showLoading();
        seedPresenter.fetchOverview(this);
    }

    @Override
    public void onExecute(int what, String response) {
        // Replies can arrive after the screen has closed; returning early keeps them from touching
        // the views of a finished activity.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        // Runs for every reply code, so a removal or star reply also ends a running refresh
        // animation.
        pullToRefreshListView.onRefreshComplete();
        if (221 == what) {
            SeedMyHomeModel myHomeModel = JsonUtils.fromJson(response, SeedMyHomeModel.class, new SeedMyHomeModel());
            if (myHomeModel.getCode() == 0 && myHomeModel.getDatainfo() != null) {
                seedCountText.setText("豆苗总棵数：" +myHomeModel.getDatainfo().getBeansCount()+"棵");
                myFruitText.setText(myHomeModel.getDatainfo().getBeanResultsCount()+"");
                likeCountText.setText(myHomeModel.getDatainfo().getCollectedBeansCount()+"");
                // userList is refilled in place rather than replaced, because the tab adapter
                // holds this list instance.
                userList.clear();
                userList.addAll(myHomeModel.getDatainfo().getUserBeans());
                setupTabGrid();
                if(userList != null && userList.size()>0){
                    // Reselects the index the tab adapter already had, so a reload keeps the user
                    // on the same tab.
                    selectTab(tabAdapter.getSelectedIndex());
                }
            }else{
                if (TextUtils.isEmpty(myHomeModel.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(myHomeModel.getMessage());
                }
            }
        } else if(222==what){
            BaseModel model = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
            if (model.getCode() == 0) {
                // Removes the row at pendingDeleteIndex from the shown list and keeps the removed
                // bean. The next step removes that object from the selected tab's own plant list,
                // so the two lists agree until the reload.
                SeedMyHomeModel.DatainfoBean.UserBeansBean.PlantBeansBean deletedPlant = plantList.remove(pendingDeleteIndex);
                plantAdapter.notifyDataSetChanged();
                userList.get(tabAdapter.getSelectedIndex()).getPlantBeans().remove(deletedPlant);
                tabAdapter.notifyDataSetChanged();
                // A full reload then refreshes the counts and tabs from the server.
                loadData();
            } else {
                if (TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(model.getMessage());
                }
            }
        } else if (310 == what) {
            hideLoading();
            ActionModel model = JsonUtils.fromJson(response, ActionModel.class, new ActionModel());
            if (model.getCode() == 0) {
                if (model.isDatainfo()) {
                    Toast.makeText(this, "该豆苗将在首页优先展示", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "已取消优先展示", Toast.LENGTH_SHORT).show();
                }
                // isDatainfo carries the new star state, which is written to the row recorded by
                // onPlantClick; the toast above tells whether it was set or cleared.
                plantList.get(selectedPlantIndex).setStar(model.isDatainfo());
                plantAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(int what, VolleyError volleyError) {
        super.onError(what, volleyError);
        // The base class handles the error first; here only the loading and refresh states are
        // reset, unless the page has already closed.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onNetworkError(int what) {
        super.onNetworkError(what);
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * Sizes the tab grid as one fixed-width column per user, so the row can be wider than the
     * screen and the HorizontalScrollView scrolls it. For example, three users give a grid width
     * of 3 × dp2px(115).
     */
    private void setupTabGrid() {
        int numColumns = userList.size();
        // With no users only the adapter is notified, and the grid keeps its previous size and
        // click listener.
        if (numColumns <= 0) {
            tabAdapter.notifyDataSetChanged();
        } else {
            int itemWidth = MessageHelper.dp2px(this, 115.0F);

            // 设置GridView的LayoutParams
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth * numColumns, ViewGroup.LayoutParams.FILL_PARENT);
            tabGridView.setLayoutParams(params);

            // 设置列宽
            tabGridView.setColumnWidth(itemWidth);
            // 设置水平间距
            tabGridView.setHorizontalSpacing(0);
            // NO_STRETCH keeps each column at the set width instead of spreading the columns to
            // fill the grid.
            tabGridView.setStretchMode(GridView.NO_STRETCH);
            // 设置列数
            tabGridView.setNumColumns(numColumns);
            // 通知适配器数据改变
            tabAdapter.notifyDataSetChanged();
            // 实现点击事件
            tabGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectTab(position);
                }
            });
        }
    }

    /**
     * Hands the plants of tab index to plantAdapter along with the tab type. The sort control is
     * shown, and sorting applied, only for non-empty type-2 tabs; then the empty footer is
     * updated. index must be valid for userList.
     */
    private void selectTab(int index) {
        tabAdapter.setSelectedIndex(index); // 设置选中的索引

        Logger.getInstance().log("aaa" + userList.get(index).getType());
        plantAdapter.updatePlants(userList.get(index).getPlantBeans(), userList.get(index).getType());
        if (userList.get(index).getPlantBeans() == null || userList.get(index).getPlantBeans().size() == 0) {
            createQueryLayout.setVisibility(View.GONE);
        } else {
            // Type 2 is the only tab type with the sort control; the current sortOrder is applied
            // again so switching tabs keeps the chosen direction.
            if (userList.get(index).getType() == 2) {
                applySortOrder(sortOrder);
                createQueryLayout.setVisibility(View.VISIBLE);
            } else {
                createQueryLayout.setVisibility(View.GONE);
            }
        }
        plantAdapter.notifyDataSetChanged();
        updateEmptyFooter(userList.get(index).getPlantBeans());
    }

    /**
     * Stores the order, swaps the icon and label, and sorts plantList in place. Callers must
     * notify the adapter afterwards, as selectTab and onClick do. sortOrder 0 puts the newest
     * creation time first, under the label 正序.
     */
    private void applySortOrder(int i) {
        sortOrder = i;
        if (sortOrder == 0) {
            createQueryIcon.setImageResource(R.drawable.seed_my_home_query_down);
            createQueryText.setText("正序");
            Collections.sort(plantList, newestFirstComparator);
        } else {
            createQueryIcon.setImageResource(R.drawable.seed_my_home_query_up);
            createQueryText.setText("倒序");
            Collections.sort(plantList, oldestFirstComparator);
        }
    }

    private void onPlantLongClick(int position) {
        // Header and footer rows map to indices outside plantList and are ignored.
        if (position < 0 || position >= plantList.size()) {
            return;
        }
        if (plantAdapter.getSelectedTab() == 2) {
            // The dialog opens only for type-2 plants whose status is empty or "0"; for other
            // plants the long press is still consumed but does nothing.
            if (TextUtils.isEmpty(plantList.get(position).getBean().getStatus()) || plantList.get(position).getBean().getStatus().equals("0")) {
                showOperationDialog(position);
            }
        }
    }

    private void openPlantDetail(int position) {
        if (position >= 0 && plantList != null && position < plantList.size()) {
            if (plantAdapter.getSelectedTab() == 2) {
                // Type-2 tabs open the unplanted detail by bean id. Other tabs open the planted
                // detail by plant record id, so their rows need a plant record.
                SeedDetailUnPlantActivity.startForResult(getCallback(), 0, plantList.get(position).getBean().getId());
            } else {
                SeedDetailPlantActivity.start(getCallback(), 0, plantList.get(position).getPlantRecord().getId());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_RIGHT:
                CreateSeedStepOneActivity.start(getCallback(), 0);
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.tvCreateQuery:
            case R.id.ivCreateQuery:
                // Toggles between 0 and 1, sorts again and redraws the list.
                int i = sortOrder == 0 ? 1 : 0;
                applySortOrder(i);
                plantAdapter.notifyDataSetChanged();
                break;
            case R.id.tvMyFruit:
                SeedFruitListActivity.start(getCallback());
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new dialog on each long press. The labels are rebuilt so that position 0 is plant
     * and position 1 is delete.
     */
    private void showOperationDialog(int position) {
        pendingDeleteIndex = position;
        operationLabels.clear();
        operationLabels.add(getString(R.string.seed_create_operation_plant));
        operationLabels.add(getString(R.string.seed_create_operation_delete));
        operationDialog = new AlertDialog.Builder(this).create();
        View localView = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
        TextView titleView = (TextView) localView.findViewById(R.id.titleView);
        titleView.setText(R.string.cancel);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operationDialog.dismiss();
            }
        });
        // The cancel title is hidden, so the dialog closes by back, by an outside touch or by
        // picking an option.
        titleView.setVisibility(View.GONE);
        ListView listView = (ListView) localView.findViewById(android.R.id.list);
        listView.setAdapter(new JudgeTypeAdapter(this, operationLabels));
        listView.setOnItemClickListener(operationItemClickListener);
        operationDialog.setCancelable(true);
        operationDialog.setCanceledOnTouchOutside(true);
        operationDialog.show();
        // Content is added after show(), once the dialog window exists; -1 and -2 give full width
        // and content-sized height.
        operationDialog.addContentView(localView, new ViewGroup.LayoutParams(-1, -2));
    }

    /**
     * Asks for confirmation before the request for the plant at pendingDeleteIndex.
     */
    private void showDeleteDialog() {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(false);
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                showLoading();
                // Sends the bean id of the pending row; the 222 branch of onExecute removes that
                // same index on success.
                seedPresenter.fetchBeanDetail((ResponseCallback) getCallback(), plantList.get(pendingDeleteIndex).getBean().getId());
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setMessage("真的要删除这个豆苗吗？");
        confirmDialog = builder.create();
        // These final settings make the dialog ignore back and outside touches, so only the two
        // buttons close it.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    /**
     * Reloads whenever the user returns from another screen, such as the create, plant or detail
     * screens started from here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadData();
    }

    @Override
    public void onPlantClick(int position) {
        selectedPlantIndex = position;
        submitPlant(plantList.get(position).getPlantRecord().getId());
    }

    /**
     * Shows loading until onExecute, onError or onNetworkError hides it.
     */
    private void submitPlant(long id) {
        showLoading();
        seedPresenter.submitPlant(this, id);
    }
}
