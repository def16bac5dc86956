/*
 * Lists the current device's safe areas and lets the user add, open or remove them. On init it
 * builds the title bar, the add-menu popup and the pull-to-refresh list, then creates the adapter
 * and loads the list. The list reloads on a pull, on every restart and after a successful reply to
 * a removal. Replies arrive in onExecute and update areaModel, the shared state that the adapter,
 * item clicks, item deletes and the add menu all read. Item clicks and the menu entries open
 * AreaInfoActivity, and a delete asks for confirmation first.
 */
package com.garrelor.miido.view;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.manage.UserSession;
import com.garrelor.miido.adapter.AreaAdapter;
import com.garrelor.miido.request.ServerApi;
import com.garrelor.miido.model.AreaModel;
import com.galrerex.miido.R;
import com.util.JsonUtils;
import com.syvaza.dialog.ConfirmDialog;

/**
 * 安全区域
 *
 */
public class AreaActivity extends BaseActivity3 implements AreaAdapter.ItemListener {

    private ServerApi miidoApi = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);

    private TextView emptyView;
    private RelativeLayout listLayout;

    private PullToRefreshListView listView;
    private AreaAdapter areaAdapter;

    private PopupWindow popupWindow;
    private ConfirmDialog.AlertDialogBuilder deleteDialog;

    /**
     * Starts as an empty model rather than null, so the add menu can pass it to AreaInfoActivity
     * before the first list reply; only a reply whose datainfo is not null replaces it.
     */
    private AreaModel areaModel = new AreaModel();
    private String friendUserId; // 当前设备ID

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.area_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // initViews must run before initAdapter, because the adapter is attached to listView,
        // which initPullRefresh looks up.
        super.onInit(savedInstanceState);
        initViews();
        initAdapter();
    }

    private void initViews() {
        initTitleBar();

        emptyView = findViewById(R.id.nodata);
        listLayout = findViewById(R.id.rlList);

        initPopup();
        initPullRefresh();
    }

    private void initTitleBar() {
        titleText.setText("安全区域");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("添加");
    }

    private void initPullRefresh() {
        listView = findViewById(R.id.pullToRefreshListView);
        listView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        loadAreas();
                    }
                });
        // Only a pull down from the top starts a reload.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initAdapter() {
        friendUserId = UserSession.getCurrentDevice().getFriendUserID();
        // The screen width in pixels goes to the adapter, with this activity passed as both of the
        // first two arguments.
        DisplayMetrics m = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(m);
        areaAdapter = new AreaAdapter(this, this, m.widthPixels);
        listView.setAdapter(areaAdapter);
        loadAreas();
    }

    private void loadAreas() {
        // Each load shows the loading indicator; onExecute hides it and also ends the pull
        // animation.
        showLoading();
        miidoApi.getAreaList(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // showAsDropDown puts the popup's left edge at the anchor's left plus the x
                    // offset, so its right edge lands at the anchor's centre plus xoff; for
                    // example, an anchor 120 px wide, a popup 300 px wide and an xoff of 20 give
                    // 60 − 300 + 20 = −220.
                    int xoff = getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);
                    popupWindow.showAsDropDown(
                            titleRightLayout, (titleRightLayout.getWidth() / 2 - popupWindow.getWidth()) + xoff, 0);
                }
                break;
            case R.id.ID_VIEW_ADD_AREA_HOME: // 家的区域
                // The last argument is 1 for the home entry and 0 for the other entry and for item
                // clicks; null stands where onItemClick passes the tapped area.
                AreaInfoActivity.start(getCallback(), friendUserId, null, areaModel, 1);
                dismissPopup(); // 关闭添加区域菜单
                break;
            case R.id.ID_VIEW_ADD_AREA_OTHER: // 其他区域
                AreaInfoActivity.start(getCallback(), friendUserId, null, areaModel, 0);
                dismissPopup(); // 关闭添加区域菜单
                break;
        }
    }

    @Override
    public void onExecute(int requestId, String response) {
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        // The refresh animation is stopped for every reply, not only for list replies.
        listView.onRefreshComplete();
        if (21 == requestId) { // 获取安全区域列表
            AreaModel model = JsonUtils.fromJson(response, AreaModel.class, new AreaModel());
            // A reply without datainfo leaves the current list and views untouched; an empty list
            // swaps the list layout for the empty view.
            if (model.getDatainfo() != null) {
                areaModel = model;
                if (areaModel.getDatainfo().size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                    areaAdapter.setData(areaModel.getDatainfo());
                } else {
                    listLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                refreshAdapter();
            }
        }
        if (23 == requestId) { // 删除安全区域
            BaseModel baseModel = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());
            if (baseModel.code == 0) {
                ToastUtils.show(R.string.operation_success);
                // On success the whole list is requested again instead of removing the row
                // locally.
                loadAreas();
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onError(int requestId, VolleyError error) {
        super.onError(requestId, error);
        if (isPageClosed()) {
            return;
        }
        // For a failed list request only the pull animation is ended and the adapter redrawn; the
        // rows already shown stay.
        if (21 == requestId) {
            listView.onRefreshComplete();
            refreshAdapter();
        }
    }

    @Override
    public void onNetworkError(int requestId) {
        super.onNetworkError(requestId);
        if (isPageClosed()) {
            return;
        }
        if (21 == requestId) { // 联网过程中出错
            listView.onRefreshComplete();
            refreshAdapter();
        }
    }

    private void refreshAdapter() {
        if (areaAdapter != null) {
            areaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading on restart picks up areas added or changed in AreaInfoActivity when the user
        // comes back.
        loadAreas();
    }

    // 点击事件
    @Override
    public void onItemClick(int position) {
        // position indexes areaModel's datainfo, the same list given to the adapter in setData, so
        // positions line up because areaModel is only replaced together with a setData call.
        AreaInfoActivity.start(
                getCallback(),
                friendUserId,
                areaModel.getDatainfo().get(position),
                areaModel,
                0); // 启动編輯界面
    }

    // 删除事件
    @Override
    public void onItemDelete(int position) {
        showDeleteConfirm(areaModel.getDatainfo().get(position).getId()).show();
    }

    // 右上角菜单-----------------------------------------------------
    public void initPopup() {
        View menuView = LayoutInflater.from(getCallback()).inflate(R.layout.popup_add_area_layout, titleRightLayout, false);
        // Measuring with UNSPECIFIED gives the menu's natural size, which sets the popup's width
        // and height and feeds the offset calculation in onClick.
        menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 创建一个PopupWindow对象
        popupWindow =
                new PopupWindow(
                        menuView,
                        menuView.getMeasuredWidth(),
                        menuView.getMeasuredHeight());
        // 设置点击窗口外边窗口消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // A focusable popup takes touch and key input, so the back key closes it.
        popupWindow.setFocusable(true);

        View homeAreaButton = menuView.findViewById(R.id.ID_VIEW_ADD_AREA_HOME);
        // Both menu entries go to this activity's onClick, which also closes the popup after
        // starting AreaInfoActivity.
        homeAreaButton.setOnClickListener(this);
        View otherAreaButton = menuView.findViewById(R.id.ID_VIEW_ADD_AREA_OTHER);
        otherAreaButton.setOnClickListener(this);

    }

    // 关闭添加区域菜单
    private void dismissPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    private ConfirmDialog showDeleteConfirm(final String areaId) {
        // A new builder is made for each delete, so the positive button captures the current area
        // id.
        deleteDialog = new ConfirmDialog.AlertDialogBuilder(this);
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setTitle("您确定删除这个安全区域吗？");
        deleteDialog.setMessage(
                "所有监护人将不再收到 <"
                        + UserSession.getCurrentDevice().getFriendUserName()
                        + "> 的觅豆进出安全区域时的安全提醒");
        deleteDialog.setPositiveButton(
                "删除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is closed before the request goes out with the captured area
                        // id, and the reply is handled in onExecute.
                        miidoApi.getAreaDetail((AreaActivity) AreaActivity.this.getCallback(), areaId);
                        showLoading();
                    }
                });
        deleteDialog.setNegativeButton(
                "保留",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        ConfirmDialog dialog = deleteDialog.create();
        return dialog;
    }
}
