/*
 * Shows one class's leave requests in two modes chosen by a radio group: every request, or only
 * those on a picked date. Each mode has its own page counter, loaded count, total, last reply
 * model and saved row list. The shared displayedRows list is what the adapter shows. refresh and
 * loadMore send page requests through the presenter. onExecute, onError and onNetworkError take
 * the replies, drop those for the mode no longer shown, append rows, update the header numbers and
 * footer, and undo the page step on failure. Tapping a row opens a dialog that handles the request
 * or calls the person, depending on the row's state.
 */
package com.dalvivan.leave.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.R;
import com.api.ServiceType;
import com.net.api.callback.LatestRequest;
import com.net.api.factory.ServiceFactory;
import com.dalvivan.leave.adapter.LeaveAdapter;
import com.dalvivan.leave.presenter.LeavePresenter;
import com.dalvivan.leave.model.LeaveTeacherModel;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.util.PhoneUtils;
import com.syvaza.calendar.CalendarViewMiido;

import java.util.ArrayList;
import java.util.List;

//老师请假
public class LeaveTeacherActivity extends BaseActivity3 implements CalendarViewMiido.OnDateChangeListener{

    //今日缺勤展示
    private boolean dayMode;
    /**
     * Dialog for rows already handled, offering only the call action. It is built on first use and
     * kept.
     */
    private Dialog otherDialog;
    //今日请假人数
    private TextView leaveNormalNumView;
    private ImageView calendarImageView;
    //日历
    private AlertDialog calendarDialog;
    private RadioGroup radioGroup;
    //请假列表 数据
    private LeavePresenter leavePresenter = (LeavePresenter) ServiceFactory.getService(ServiceType.LEAVETEACHER);
    /**
     * Last parsed reply for the all mode. Its total and wcl numbers refill the header when the
     * user switches back to this mode.
     */
    private LeaveTeacherModel allLeaveModel=new LeaveTeacherModel();//所有人的
    /**
     * Last parsed reply for the date mode. onDateChanged replaces it with an empty model when the
     * date changes.
     */
    private LeaveTeacherModel dayLeaveModel=new LeaveTeacherModel();//当前日期的
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View footerView;
    private boolean footerAdded;
    private LeaveAdapter leaveAdapter;
    //选中的日期
    private String selectedDate;
    //当前班级ID
    private String classId;
    //总
    private TextView totalView;
    private TextView totalNumView;
    private String className;
    //日期
    private TextView attendDateView;
    //类型文本
    private TextView leaveNormalTextView;

    //提示语
    private TextView hintView;
    private Dialog editDialog;
    /**
     * The list the adapter is built over. It is cleared on refresh, appended by each page reply,
     * and refilled from allRows or dayRows when the mode changes.
     */
    private List<LeaveTeacherModel.DatainfoBean.RowsBean> displayedRows = new ArrayList<>();//正在显示的数据
    /**
     * Copy of every row loaded so far in the all mode. It is restored into displayedRows on a mode
     * switch without a new request.
     */
    private List<LeaveTeacherModel.DatainfoBean.RowsBean> allRows = new ArrayList<>();//所有
    private List<LeaveTeacherModel.DatainfoBean.RowsBean> dayRows = new ArrayList<>();//当前日期

    //一般分页
    //分页page
    private int allPage = 1;
    //已加载的总条数
    private int allLoadedCount = 0;
    //总记录数
    private int allTotal = 0;
    //考勤page
    private int dayPage = 1;
    //已加载的总条数
    private int dayLoadedCount = 0;
    //总记录数
    private int dayTotal = 0;
    //需要加载
    private boolean allNeedLoad = true;
    /**
     * Both flags start true, so the first visit to each mode loads it. A reply for that mode
     * clears its flag. A dropped reply or a handled request sets it again, so the next visit
     * reloads.
     */
    private boolean dayNeedLoad = true;
    // 是否有分页请求尚未返回
    private boolean loadingPage;
    // 每个模式刷新或换日期后，它旧的分页请求的返回不再处理
    private LatestRequest allPages = new LatestRequest(this);
    private LatestRequest dayPages = new LatestRequest(this);

    //选中的请假项
    private LeaveTeacherModel.DatainfoBean.RowsBean selectedRow;
    /**
     * Positions follow the order of the string array teacher_leave_edit_status loaded in
     * showEditDialog. Position 0 sends the handle request, and its reply comes back as code 29 in
     * onExecute. Position 1 calls the phone of the row picked in onRowClick.
     */
    AdapterView.OnItemClickListener editItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //隐藏弹窗
            editDialog.dismiss();

            switch (position) {
                case 0:
                    showLoading();
                    // The cast holds because getCallback returns this activity. showLoading is
                    // paired with the hideLoading call at the top of onExecute.
                    leavePresenter.handleLeave((LeaveTeacherActivity) getCallback(),selectedRow.getId(),"","1");
                    break;
                case 1:
                    PhoneUtils.call(getCallback(),selectedRow.getPhone());
                    break;

            }
        }
    };

    //显示内容 for请假处理后的数据，去掉审批
    AdapterView.OnItemClickListener otherItemListener = new AdapterView.OnItemClickListener() {

        // Same as editItemListener, but the list comes from teacher_leave_edit_status_other, so
        // position 0 is the call action.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //隐藏弹窗
            otherDialog.dismiss();

            switch (position) {

                case 0:
                    PhoneUtils.call(getCallback(),selectedRow.getPhone());
                    break;

            }
        }
    };

    /**
     * 启动
     */
    public static void start(Context context, String classId, String className) {
        // The extra keys must match the ones read back in initData.
        Intent intent = new Intent();
        intent.putExtra("class_id", classId);
        intent.putExtra("class_name", className);
        intent.setClass(context, LeaveTeacherActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leave_teacher_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        //标题
        initTitleBar();
        radioGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS);
        //宽度
        radioGroup.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels / 4 * 3 - getResources().getDimensionPixelSize(R.dimen.title_content_margin_left);
        classNameView = (TextView) findViewById(R.id.ID_TV_CLASS_NAME);
        //上部
        //总记录数
        totalView = (TextView) findViewById(R.id.ID_TV_LEAVE_TOTAL);
        //总数字
        totalNumView = (TextView) findViewById(R.id.ID_TV_LEAVE_TOTAL_NUM);
        //正常
        leaveNormalTextView = (TextView) findViewById(R.id.ID_TV_LEAVE_NORMAL);
        //正常数字
        leaveNormalNumView = (TextView) findViewById(R.id.ID_TV_LEAVE_NORMAL_NUM);
        //日期
        attendDateView = (TextView) findViewById(R.id.ID_TV_ATTEND_DATE);
        //提示语
        hintView = (TextView) findViewById(R.id.ID_TV_HINT);
        //日历
        calendarImageView = (ImageView) findViewById(R.id.ID_IV_CALENDAR);
        // The activity is the click listener, so taps arrive in onClick, which opens the calendar
        // only in date mode.
        calendarImageView.setOnClickListener(this);
        //列表
        initListView();
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {
        titleText.setText(R.string.teacher_class_leave_info);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
    }

    //班级名称
    private TextView classNameView;

    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);

        // The header block is taken out of its original parent because a view can have only one
        // parent. It is then given AbsListView params so the ListView can host it as a scrolling
        // header above the rows.
        ViewGroup all = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup head = (ViewGroup) findViewById(R.id.ID_VIEW_HEAD);
        all.removeView(head);
        //重写布局
        head.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = refreshListView.getRefreshableView();

        // Inflated once with no parent. updateFooter adds or removes this same instance, and
        // footerAdded tracks whether it is attached.
        footerView = LayoutInflater.from(this).inflate(R.layout.widget_footer_more, null);

        listView.addHeaderView(head);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // loadingPage stops a second page request while one is still pending, since this
                // listener can fire again as the last row stays visible.
                if (hasMoreData() && !loadingPage) {
                    loadMore();
                }
            }
        });
        //列表点击item
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views first. With one header, a tap on the first
                // data row gives position 1, which becomes index 0. The footer and headers map
                // outside displayedRows and are rejected in onRowClick.
                int headerViewCount = listView.getHeaderViewsCount();
                onRowClick(position - headerViewCount);
            }
        });
        // Only pull-down refresh is enabled. Further pages load through the last-item listener,
        // not a pull from the end.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initData() {
        //日期初始化
        selectedDate = DateUtils.getCurrentDate("yyyy-MM-dd");
        //设置日期
        attendDateView.setText(selectedDate);

        // If the class name extra is absent, an empty string is shown.
        classId = getIntent().getStringExtra("class_id");
        className = getIntent().getStringExtra("class_name");
        classNameView.setText(className == null ? "" : className);
        //和布局对应
        radioGroup.check(dayMode ? R.id.ID_RB_LEAVE_DAY : R.id.ID_RB_LEAVE_ALL);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //切换数据通过点击RadioGroup
                dayMode = checkedId == R.id.ID_RB_LEAVE_DAY;

                if (dayMode) {
                    //日期
                    attendDateView.setVisibility(View.VISIBLE);
                    //按钮状态
                    calendarImageView.setBackgroundResource(R.drawable.calendar_button_selector);
                    //切换显示状态
                    totalView.setText(getString(R.string.teacher_class_leave_list_day_total));
                    // Header numbers come from the mode's last reply, so they appear right away,
                    // even before a new load finishes.
                    totalNumView.setText("" + dayLeaveModel.getDatainfo().getTotal());
                    leaveNormalNumView.setText("" + dayLeaveModel.getDatainfo().getWcl());
                    hintView.setText(getResources().getString(R.string.teacher_class_leave_hint3));
                    //是否加载判断
                    if (dayNeedLoad) {
                        // A mode shown for the first time, or marked stale, reloads from page 1.
                        // Otherwise its saved rows are copied back, and the footer is rechecked
                        // against that mode's counters.
                        refresh();
                    } else {
                        displayedRows.clear();
                        displayedRows.addAll(dayRows);
                        updateListView();
                    }
                } else {
                    //日期
                    attendDateView.setVisibility(View.INVISIBLE);
                    //按钮状态
                    calendarImageView.setBackgroundResource(R.drawable.ic_calendar_forbidden);

                    //切换显示状态
                    totalView.setText(getString(R.string.teacher_class_leave_list_total));
                    totalNumView.setText("" + allLeaveModel.getDatainfo().getTotal());
                    leaveNormalNumView.setText("" + allLeaveModel.getDatainfo().getWcl());
                    hintView.setText(getResources().getString(R.string.teacher_class_leave_hint1));
                    //是否加载判断
                    if (allNeedLoad) {
                        refresh();
                    } else {
                        displayedRows.clear();
                        displayedRows.addAll(allRows);
                        updateListView();
                    }

                }

            }
        });
        //adapter
        leaveAdapter=new LeaveAdapter(displayedRows,this);
        // The adapter holds displayedRows, which is changed in place and then announced with
        // notifyDataSetChanged.
        refreshListView.setAdapter(leaveAdapter);
        //加载数据
        refresh();
    }

    /**
     * 刷新
     */
    public void refresh() {
        // The list is emptied and notified before the request, so the rows of the other mode or
        // the old date never show during loading. Only the current mode's page is reset to 1. Its
        // loaded count is rebuilt from displayedRows when the reply comes.
        showLoading();
        if (dayMode) {
            displayedRows.clear();
            leaveAdapter.notifyDataSetChanged();
            dayPage = 1;
            //根据日期
            loadPageByDate(dayPage, selectedDate);
        } else {
            displayedRows.clear();
            leaveAdapter.notifyDataSetChanged();
            allPage = 1;
            loadPage(allPage);
        }
    }

    /**
     * 是否有更多数据
     */
    public boolean hasMoreData() {
        // Example: total 25 with 20 loaded gives true, so the footer stays and the last-item
        // listener may load more. At 25 of 25 it gives false.
        if (dayMode) {
            return dayLoadedCount < dayTotal;
        } else {
            return allLoadedCount < allTotal;
        }
    }

    public void loadMore() {
        // The page is raised before the request is sent. restorePage lowers it again if the
        // request fails, so a retry asks for the same page.
        if (dayMode) {
            //根据日期
            loadPageByDate(++dayPage, selectedDate);
        } else {
            loadPage(++allPage);
        }
    }


    /**
     * 根据页码分页获取
     */
    public void loadPage(int allPage) {
        // The parameter is the page to fetch and shadows the field of the same name. The reply
        // arrives in onExecute, where loadingPage is cleared.
        loadingPage = true;
        leavePresenter.loadLeaveList(allPages.next(),classId,allPage);
    }

    /**
     * 根据日期时间加载
     * @param allPage
     * @param date
     */
    public void loadPageByDate(int allPage, String date) {
        // Despite its name, the parameter carries dayPage. Each call draws a new token from
        // dayPages, separate from the all mode's token source.
        loadingPage = true;
        leavePresenter.loadLeaveListByDate(dayPages.next(),classId,allPage,date);
    }

    /**
     * 更新
     */
    public void updateListView() {
        // Failure callbacks and replies may arrive after the page is closed, so view updates stop
        // here.
        if (isPageClosed()) {
            return;
        }
        if (leaveAdapter != null)
            leaveAdapter.notifyDataSetChanged();
        updateFooter();
    }

    public void updateFooter() {
        // The footer is added only while the current mode has more rows than it has loaded. The
        // flag prevents adding the same view twice.
        if (hasMoreData()) {
            if (!footerAdded) {
                listView.addFooterView(footerView);
                footerAdded = true;
            }
        } else {
            if (footerAdded) {
                listView.removeFooterView(footerView);
                footerAdded = false;
            }
        }
    }

    /**
     * 失败时回退页码：31 为按日期的请求，30 为全部
     */
    private void restorePage(int code) {
        // Clearing loadingPage lets the last-item listener ask again. Any code other than 31 rolls
        // back allPage. Page 1 is never lowered, so a failed first page stays at 1 instead of
        // going to 0.
        loadingPage = false;
        if (31 == code) {
            if (dayPage > 1) dayPage--;
        } else if (allPage > 1) {
            allPage--;
        }
    }

    /**
     * 错误处理
     */
    @Override
    public void onError(int requestCode, VolleyError error) {
        // The base handling runs before the closed-page check. Only list replies restore the page
        // and refresh the footer.
        super.onError(requestCode, error);
        if (isPageClosed()) {
            return;
        }
        // Only the list requests (30, and 31 by date) need the pull animation ended and the footer
        // re-evaluated on failure.
        if (30 == requestCode || 31 == requestCode) {
            refreshListView.onRefreshComplete();
            restorePage(requestCode);
            updateListView();
        }
    }

    /**
     * 网络错误
     */
    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (isPageClosed()) {
            return;
        }
        // Same steps as onError, so a lost connection also ends the pull animation and undoes the
        // page step.
        if (30 == requestCode || 31 == requestCode) {
            refreshListView.onRefreshComplete();
            restorePage(requestCode);
            updateListView();
        }
    }

    /**
     * 内容
     */
    @Override
    public void onExecute(int code, String result) {
        if (isPageClosed()) {
            return;
        }
        // Loading and the pull animation end for every reply code, including the dropped ones
        // below.
        hideLoading();
        refreshListView.onRefreshComplete();
        if (30 == code || 31 == code) {//请假列表
            loadingPage = false;
            // Day mode asks with 31 and the all mode with 30. A reply for the mode that is no
            // longer shown is dropped, and that mode loads again when it is chosen.
            if ((31 == code) != dayMode) {
                if (31 == code) dayNeedLoad = true; else allNeedLoad = true;
                return;
            }
            if (dayMode) {
                // The third argument is the fallback model used by JsonUtils.fromJson. The flag is
                // cleared before the code check, so a reply with a nonzero code still counts as
                // loaded.
                dayLeaveModel= JsonUtils.fromJson(result,LeaveTeacherModel.class,new LeaveTeacherModel());
                //是否懒加载
                dayNeedLoad = false;
                //数据加载
                if(dayLeaveModel.getCode()==0){
                    // An empty page still updates the header numbers, dayRows and both counters.
                    //刷新列表头数字
                    totalNumView.setText("" + dayLeaveModel.getDatainfo().getTotal());
                    leaveNormalNumView.setText("" + dayLeaveModel.getDatainfo().getWcl());
                    // Rows are appended, not replaced. refresh empties displayedRows before page
                    // 1, so the list grows page by page.
                    if (dayLeaveModel.getDatainfo().getRows().size() > 0) {
                        displayedRows.addAll(dayLeaveModel.getDatainfo().getRows());
                    }
                    //当天屏幕数据
                    dayRows.clear();
                    // dayRows becomes a full copy of every row shown so far for this date. The
                    // loaded count is also taken from displayedRows. Example: pages of 10 with a
                    // total of 25 give 10, 20, then 25, and the footer goes away at 25.
                    dayRows.addAll(displayedRows);
                    //总条数
                    dayTotal = dayLeaveModel.getDatainfo().getTotal();
                    //加载的总条页
                    dayLoadedCount = displayedRows.size();
                }else{
                    // A nonzero code undoes the page step, leaves the rows and counters as they
                    // were, and shows a failure toast.
                    restorePage(code);
                    ToastUtils.show(R.string.operation_fail);
                }

            } else {
                allLeaveModel = JsonUtils.fromJson(result, LeaveTeacherModel.class, new LeaveTeacherModel());
                //是否懒加载
                allNeedLoad = false;
                if(allLeaveModel.getCode()==0){
                    //数据加载
                    //刷新列表头数字
                    totalNumView.setText("" + allLeaveModel.getDatainfo().getTotal());
                    leaveNormalNumView.setText("" + allLeaveModel.getDatainfo().getWcl());
                    if (allLeaveModel.getDatainfo().getRows().size() > 0) {
                        displayedRows.addAll(allLeaveModel.getDatainfo().getRows());
                    }
                    //所有数据
                    allRows.clear();

                    // allRows is cleared and refilled with everything now shown. This keeps it
                    // equal to displayedRows after each page in the all mode.
                    allRows.addAll(displayedRows);
                    //总条数
                    allTotal = allLeaveModel.getDatainfo().getTotal();
                    //加载的总条页
                    allLoadedCount = displayedRows.size();
                }else{
                    restorePage(code);
                    ToastUtils.show(R.string.operation_fail);
                }

            }
            // Runs after any list reply that was not dropped, including failed ones, so the footer
            // matches the counters again.
            updateListView();
        }else if(29 == code) { //请假处理
            BaseModel model = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
            // After a request is handled, both modes are marked stale. The mode shown reloads from
            // page 1, and the other mode reloads when next chosen.
            if (model.code == 0) {
                //重新刷新下
                dayNeedLoad = true;
                allNeedLoad = true;
                refresh();
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            // In the all mode the icon has the forbidden background, and taps are ignored.
            case R.id.ID_IV_CALENDAR:
                //仅支持日期查询
                if (dayMode) {
                    showCalendarDialog();
                }
                break;

        }
    }

    /**
     * 列表项目点击
     * @param position
     */
    private void onRowClick(int position){
        //底部"更多"视图不是数据项
        if(position<0 || position>=displayedRows.size())
            return;
        selectedRow=displayedRows.get(position);
        // The state string is parsed as a number. 0 opens the handling dialog, 1 opens the
        // call-only dialog, and any other value opens nothing.
        int index= Integer.parseInt(selectedRow.getState());
        switch (index){
            //未处理时 0弹出 修改选择 审批，拨打电话
            case 0:
                showEditDialog();
                break;
            //处理过后，弹出电话拨打
            case 1:
                showOtherDialog();
                break;
        }
    }

    /**
     * 请假处理
     */
    private void showEditDialog(){
        // Built once and kept in the field, so later calls only show it again, with the same
        // adapter and listeners. The content view is added after the first show().
        if (editDialog == null) {
            editDialog = new AlertDialog.Builder(this).create();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            String[] items=LeaveTeacherActivity.this.getResources().getStringArray(R.array.teacher_leave_edit_status);
            ArrayAdapter<String> adapter=new ArrayAdapter<>(this,R.layout.item_list_dialog_blue,
                    items);
            TextView txtCancel = (TextView) dialogView.findViewById(R.id.titleView);
            // The cancel text comes from the R class of another package, not this app's R.
            txtCancel.setText(com.m7.imkfsdk.R.string.cancel);
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐藏
                    editDialog.dismiss();
                }
            });
            ListView listView=(ListView)dialogView.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(editItemListener);

            editDialog.show();
            editDialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        } else {
            editDialog.show();
        }
    }

    /**
     * 只有拨打
     */
    private void showOtherDialog(){
        // Same lazy build as showEditDialog, but with the call-only string array and
        // otherItemListener.
        if (otherDialog == null) {
            otherDialog = new AlertDialog.Builder(this).create();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            String[] items=LeaveTeacherActivity.this.getResources().getStringArray(R.array.teacher_leave_edit_status_other);
            ArrayAdapter<String> adapter=new ArrayAdapter<>(this,R.layout.item_list_dialog_blue,
                    items);
            TextView txtCancel = (TextView) dialogView.findViewById(R.id.titleView);
            txtCancel.setText(com.m7.imkfsdk.R.string.cancel);
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐藏
                    otherDialog.dismiss();
                }
            });
            ListView listView=(ListView)dialogView.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(otherItemListener);

            otherDialog.show();
            otherDialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
        } else {
            otherDialog.show();
        }
    }

    /**
     * 日期变更
     * @param input
     * @param msTime
     */
    @Override
    public void onDateChanged(String input, long msTime) {
        //隐藏日历
        if (calendarDialog != null) {
            calendarDialog.dismiss();
        }
        // selectedDate is updated even when the date is unchanged. A request is only made when the
        // shown date text differs from the new value.
        selectedDate = DateUtils.formatDate(msTime);

        if (!attendDateView.getText().toString().trim().equals(selectedDate)) {
            attendDateView.setText(selectedDate);
            if (dayMode) {
                // A fresh model resets the header numbers for the new date before its first page
                // arrives. dayRows is emptied so a later mode switch cannot bring back the old
                // date's rows.
                dayLeaveModel = new LeaveTeacherModel();
                dayRows.clear();

                totalNumView.setText("" + dayLeaveModel.getDatainfo().getTotal());
                leaveNormalNumView.setText("" + dayLeaveModel.getDatainfo().getWcl());
                hintView.setText(getResources().getString(R.string.teacher_class_leave_hint3));

                // Only date mode reloads. The calendar opens only in that mode, so this is the
                // usual path.
                refresh();
            }

        }
    }

    //日历弹窗
    private void showCalendarDialog() {
        // The listener is the activity itself, so a picked date arrives in onDateChanged, which
        // closes this dialog.
        if (calendarDialog == null) {
            calendarDialog = new AlertDialog.Builder(this).create();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.calendar_dialog, null);
            CalendarViewMiido calendarView = (CalendarViewMiido) dialogView.findViewById(R.id.calendarDialog);
            calendarView.setChangeDateListener(this);
            calendarDialog.setCanceledOnTouchOutside(true);
            calendarDialog.show();
            calendarDialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            //位置
            Window dialogWindow = calendarDialog.getWindow();
            // The window is placed after show() and addContentView. The layout changes apply when
            // setAttributes is called with the edited params.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            //上部
            dialogWindow.setGravity(Gravity.TOP);
            //去掉边框
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
            // The dialog spans the full width, sits at the top, and is pushed down by the
            // calendar_dialog_top_margin dimension.
            lp.y = getResources().getDimensionPixelSize(R.dimen.calendar_dialog_top_margin);
            dialogWindow.setAttributes(lp);

        } else {
            calendarDialog.show();
        }
    }
}
