/*
 * Shows one class's attendance for a chosen date and half-day, with per-type counts and a student
 * list, and lets the teacher change a record. start passes the class id, name and type code;
 * initData reads them and calls loadAttendance through the presenter. In onExecute, a
 * saveModifyRequest reply becomes attendanceModel and is drawn by refreshAttendanceInfo for the
 * half chosen by isPm, while a noticeStateRequest reply triggers a reload. Tapping a row stores
 * selectedModifyInfo and opens the edit menu, whose revert and status entries set newStatusType
 * and end in showCommentDialog, which sends the change. attendType, selectedDate and isPm drive
 * every reload and redraw.
 */
package com.dalvivan.appraise.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.R;
import com.dalvivan.appraise.adapter.AttendStatusAdapter;
import com.dalvivan.appraise.adapter.AttendanceAdapter;
import com.dalvivan.appraise.presenter.AppraisePresenter;
import com.dalvivan.appraise.model.AppraiseModel;
import com.dalvivan.appraise.model.AttendStatusModel;
import com.dalvivan.appraise.model.AttendanceModel;
import com.dalvivan.grade.view.GuardiansPhoneActivity;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.calendar.CalendarViewMiido;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级考勤明细
 */

public class AttendanceInfoActivity extends BaseActivity3 implements CalendarViewMiido.OnDateChangeListener{
    /**
     * 上下午选择
     */
    private RadioGroup periodGroup;
    /**
     * 下午Radio
     */
    private RadioButton pmRadio;
    /**
     * 日历Icon
     */
    private ImageView calendarButton;
    /**
     * 上午缺席或迟到提示
     */
    private TextView redHintView;
    /**
     * 顶部考勤状态标题
     */
    private TextView attendStatusText;
    /**
     * 出勤班级人数
     */
    private TextView totalText;
    /**
     * 正常班级人数
     */
    private TextView normalText;
    /**
     * 考勤日期
     */
    private TextView dateText;
    /**
     * 缺席View
     */
    private View absenceView;
    /**
     * 请假View
     */
    private View vacationView;
    /**
     * 迟到View
     */
    private View lateView;
    /**
     * 早退View
     */
    private View leaveEarlyView;
    /**
     * 缺席人数
     */
    private TextView absenceCountView;
    /**
     * 请假人数
     */
    private TextView vacationCountView;
    /**
     * 迟到人数
     */
    private TextView lateCountView;
    /**
     * 早退人数
     */
    private TextView leaveEarlyCountView;
    /**
     * 操作学生里类型
     */
    private TextView actionStuView;
    /**
     * 操作人数
     */
    private TextView actionCountView;
    /**
     * 考勤列表
     */
    private PullToRefreshListView attendanceList;
    /**
     * 考勤信息列表适配器
     */
    private AttendanceAdapter attendanceAdapter;
    /**
     * 选择的modifyinfo
     */
    private AttendanceModel.ModifyInfo selectedModifyInfo;
    /**
     * 考勤信息列表
     */
    private List<AttendanceModel.ModifyInfo> modifyInfoList = new ArrayList<>();
    /**
     * 当前选择的日期
     */
    private String selectedDate;
    /**
     * 班级id
     */
    private String classId;
    /**
     * 班级名称
     */
    private String className;
    /**
     * 当前选择的类型：0正常、1迟到、2早退、3请假、4缺席 {@link #loadAttendance(int, String)}
     */
    private int attendType;
    /**
     * 上下午选择
     */
    private boolean isPm;
    /**
     * 考勤状态对话框
     */
    private Dialog statusDialog;
    /**
     * 考勤状态Adapter
     */
    private AttendStatusAdapter statusAdapter;
    /**
     * 新的考勤状态
     */
    private int newStatusType;
    /**
     * 考勤状态List
     */
    private List<AttendStatusModel> statusList = new ArrayList<>();
    /**
     * 编辑对话框
     */
    private Dialog editDialog;
    /**
     * 日历对话框
     */
    private AlertDialog calendarDialog;
    /**
     * 考勤详情model
     */
    private AttendanceModel attendanceModel;
    /**
     * Presenter
     */
    private AppraisePresenter presenter
            = (AppraisePresenter) ServiceFactory.getService(ServiceType.RAISE);

    /**
     * Hands the base class this activity, through getView, as its ActivityCallback.
     */
    @Override
    protected ActivityCallback getCallback() {
        return getView();
    }

    /**
     * 启动此页面
     *
     * @param context   {@link Context}
     * @param classId   班级id
     * @param className 班级名称
     * @param type      考勤类型
     */
    public static void start(Context context, String classId, String className, int type
    ) {
        // Builds the launch Intent. The three extra keys must match the ones initData reads, and a
        // missing "type" falls back to 4 there.
        Intent intent = new Intent();
        intent.putExtra("class_id", classId);
        intent.putExtra("class_name", className);
        intent.putExtra("type", type);
        intent.setClass(context, AttendanceInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns this activity; it is used inside anonymous listeners, where "this" would name the
     * listener instead.
     */
    protected BaseActivity3 getView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attendance_info;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Sets up the title bar and then binds views before initData, because initData uses the
        // list, radio group and type views that bindViews looks up.
        super.onInit(savedInstanceState);
        titleText.setText(R.string.teacher_class_attendance);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);

        bindViews();
        initData();
    }

    /**
     * 绑定控件id
     */
    private void bindViews() {
        attendStatusText = (TextView) findViewById(R.id.ID_TV_ATTEND_TEXT);
        totalText = (TextView) findViewById(R.id.ID_TV_ATTEND_TOTAL);
        normalText = (TextView) findViewById(R.id.ID_TV_ATTEND_NORMAL);
        dateText = (TextView) findViewById(R.id.ID_TV_ATTEND_DATE);
        periodGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int leftMagin = getResources().getDimensionPixelSize(R.dimen.title_content_margin_left);
        // The radio group width is three quarters of the screen minus the left title margin, with
        // integer division done first: a 1080 px screen and a 30 px margin give 1080/4=270,
        // 270*3=810, 810-30=780.
        periodGroup.getLayoutParams().width = screenWidth / 4 * 3 - leftMagin;
        pmRadio = (RadioButton) findViewById(R.id.ID_RB_PM);
        redHintView = (TextView) findViewById(R.id.ID_TV_RED_HINT);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) redHintView
                .getLayoutParams();
        // The red hint sits a quarter of the group's width plus 24 dp from the left; with the 780
        // px group and density 3 that is 195 + 72 = 267 px. It reads the width set just above, so
        // these two steps must stay in this order.
        layoutParams.leftMargin = periodGroup.getLayoutParams().width / 4 +
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                        getResources().getDisplayMetrics()
                        );
        calendarButton = (ImageView) findViewById(R.id.ID_IV_CALENDAR);
        // The calendar icon goes to the activity's onClick, while the four type views share
        // typeClickListener.
        calendarButton.setOnClickListener(this);

        absenceView = findViewById(R.id.ID_VIEW_ABSENCE);
        absenceView.setOnClickListener(typeClickListener);
        vacationView = findViewById(R.id.ID_VIEW_VACATION);
        vacationView.setOnClickListener(typeClickListener);
        lateView = findViewById(R.id.ID_VIEW_LATE);
        lateView.setOnClickListener(typeClickListener);
        leaveEarlyView = findViewById(R.id.ID_VIEW_LEAVE_EARLY);
        leaveEarlyView.setOnClickListener(typeClickListener);
        absenceCountView = (TextView) findViewById(R.id.ID_TV_ABSENCE_NUM);
        vacationCountView = (TextView) findViewById(R.id.ID_TV_VACATION_NUM);
        lateCountView = (TextView) findViewById(R.id.ID_TV_LATE_NUM);
        leaveEarlyCountView = (TextView) findViewById(R.id.ID_TV_LEAVE_EARLY_NUM);
        actionStuView = (TextView) findViewById(R.id.ID_TV_ACTION_STU);
        actionCountView = (TextView) findViewById(R.id.ID_TV_ACTION_NUM);

        attendanceList = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);
        ViewGroup rootViewGroup = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headViewGroup = (ViewGroup) findViewById(R.id.ID_VIEW_HEAD);
        // Moves the summary header out of the page layout and into the list as a header view, so
        // it scrolls with the rows. ListView needs AbsListView.LayoutParams on its headers, hence
        // the replacement params before addHeaderView.
        rootViewGroup.removeView(headViewGroup);
        headViewGroup.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams
                .MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
                            );
        attendanceList.getRefreshableView().addHeaderView(headViewGroup);
        attendanceList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh reloads with the current type and date, and onExecute ends the
                // refresh state when a reply comes back.
                loadAttendance(attendType, selectedDate);
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The adapter is given modifyInfoList itself, and refreshAttendanceInfo refills that same
        // list in place before notifying. The list stays hidden until the first successful load
        // makes it visible.
        attendanceAdapter = new AttendanceAdapter(this, modifyInfoList);
        attendanceList.setAdapter(attendanceAdapter);
        attendanceList.setVisibility(View.GONE);
        attendanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header views first; with one header, tapping position 1
                // gives index 0, the first record.
                int index = position -
                        ((ListView) attendanceList.getRefreshableView()).getHeaderViewsCount();
                // 点击头部时不对应任何考勤项
                if (index < 0 || index >= modifyInfoList.size()) {
                    return;
                }
                selectedModifyInfo = modifyInfoList.get(index);
                showEditDialog();
            }
        });
        // Starts on the afternoon tab when MessageHelper reports afternoon. The change listener is
        // attached only after this check, so the initial selection does not trigger a redraw.
        isPm = MessageHelper.isAfternoon();
        periodGroup.check(isPm ? R.id.ID_RB_PM : R.id.ID_RB_AM);
        periodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isPm = checkedId == R.id.ID_RB_PM;
                refreshAttendanceInfo();
            }
        });
        // selectedDate is kept as yyyy-MM-dd text; onExecute and refreshAttendanceInfo compare it
        // with today's date in the same format.
        selectedDate = DateUtils.getCurrentDate("yyyy-MM-dd");
        classId = getIntent().getStringExtra("class_id");
        className = getIntent().getStringExtra("class_name");
        // Without a "type" extra the page opens on type 4, the absence view.
        attendType = getIntent().getIntExtra("type", 4);
        attendStatusText.setText(
                String.format(getString(R.string.teacher_class_day_attendance), className));
        dateText.setText(selectedDate);
        updateTypeSelection(attendType);
        loadAttendance(attendType, selectedDate);
    }

    @Override
    public void onClick(View v) {
        // Handles the calendar icon and the title bar's left view; other ids do nothing.
        switch (v.getId()) {
            case R.id.ID_IV_CALENDAR:
                showCalendarDialog();
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onExecute(int reqId, String json) {
        // Nothing is touched once the page is closed. Otherwise the loader and pull-refresh state
        // end first, whatever the request id.
        if (!isPageClosed()) {
            hideLoading();
            attendanceList.onRefreshComplete();
            if (reqId == ApiUrls2.saveModifyRequest) {
                AttendanceModel model;
                // JsonUtils is given a fresh AttendanceModel as the fallback. A non-zero code
                // leaves the previous attendanceModel and screen as they were and shows a failure
                // toast.
                model = JsonUtils.fromJson(json, AttendanceModel.class, new AttendanceModel());
                if (model.getCode() == 0) {
                    attendanceModel = model;
                    attendanceList.setVisibility(View.VISIBLE);
                    // When viewing today before the afternoon, the morning tab is forced. If this
                    // changes the selection, the group's listener sets isPm to false and redraws;
                    // the call after it draws again in either case.
                    if (selectedDate.equals(DateUtils.getCurrentDate("yyyy-MM-dd")) &&
                                        !MessageHelper.isAfternoon()) {
                        periodGroup.check(R.id.ID_RB_AM);
                    }
                    refreshAttendanceInfo();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
            if (reqId == ApiUrls2.noticeStateRequest) {
                BaseModel baseModel;
                baseModel = JsonUtils.fromJson(json, BaseModel.class, new BaseModel());
                if (baseModel.getCode() == 0) {
                    // A successful change reloads the same type and date, so the counts and rows
                    // show the edit.
                    loadAttendance(attendType, selectedDate);
                    ToastUtils.show(R.string.edit_success);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }

    /**
     * 重置考勤类型选择
     */
    private void updateTypeSelection(int type) {
        // Clears all four highlights, then highlights the one matching the code; type 0 (normal)
        // or any other value leaves none highlighted.
        absenceView.setSelected(false);
        vacationView.setSelected(false);
        lateView.setSelected(false);
        leaveEarlyView.setSelected(false);
        switch (type) {
            case 1:
                lateView.setSelected(true);
                break;
            case 2:
                leaveEarlyView.setSelected(true);
                break;
            case 3:
                vacationView.setSelected(true);
                break;
            case 4:
                absenceView.setSelected(true);
                break;
        }
    }

    /**
     * 载入考勤信息
     *
     * @param type 考勤类型
     * @param date 日期
     */
    private void loadAttendance(int type, String date) {
        // Shows the loader, which onExecute hides. The type and date are sent with classId, which
        // initData must have read first.
        showLoading();
        presenter.getAttendance(this, classId, type, date);
    }

    /**
     * 刷新考勤信息和明细列表
     */
    private void refreshAttendanceInfo() {
        // There is nothing to draw before the first successful load.
        if (attendanceModel == null) {
            return;
        }
        AttendanceModel model = this.attendanceModel;
        AttendanceModel.AttendInfo attendInfo;
        // isPm picks the afternoon or morning half of the payload. Counts and rows below come from
        // that half, while the class total is shared.
        if (isPm) {
            attendInfo = model.getDatainfo().getAtt_pm();
        } else {
            attendInfo = model.getDatainfo().getAtt_am();
        }
        AppraiseModel.DatainfoEntity.AttInfo attInfo = attendInfo.getAttInfo();
        redHintView.setVisibility(View.GONE);
        // In the afternoon view the red hint appears when the morning half has a non-zero getWd or
        // getCd count; for example, one from getWd and zero from getCd still shows it.
        if (isPm) {
            AppraiseModel.DatainfoEntity.AttInfo pmAttInfo = this.attendanceModel.getDatainfo
                    ().getAtt_am().getAttInfo();
            if (pmAttInfo.getWd() > 0 || pmAttInfo.getCd() > 0) {
                redHintView.setVisibility(View.VISIBLE);
            }
        }
        totalText.setText(
                String.format(getString(R.string.teacher_class_attend_total), model.getDatainfo()
                        .getClasstotal()));
        normalText.setText(String.format(getString(R.string.teacher_class_attend_normal),
                attInfo.getZc()));
        absenceCountView.setText(String.valueOf(attInfo.getWd()));
        vacationCountView.setText(String.valueOf(attInfo.getQj()));
        lateCountView.setText(String.valueOf(attInfo.getCd()));
        leaveEarlyCountView.setText(String.valueOf(attInfo.getZt()));
        // Only the late and absence counts switch color: gray at zero and the teacher_absence
        // color otherwise.
        if (attInfo.getCd() == 0) {
            lateCountView.setTextColor(getResources().getColor(R.color.text_gray_color));
        } else {
            lateCountView.setTextColor(getResources().getColor(R.color.teacher_absence));
        }
        if (attInfo.getWd() == 0) {
            absenceCountView.setTextColor(getResources().getColor(R.color.text_gray_color));
        } else {
            absenceCountView.setTextColor(getResources().getColor(R.color.teacher_absence));
        }
        // The action line names the selected type and gives its count from the same half, through
        // getTypeTitle and getCountByType.
        actionStuView.setText(getTypeTitle(attendType));
        actionCountView.setText(String.valueOf(getCountByType(attendType, attInfo)));
        // Viewing today before the afternoon disables the afternoon tab; any other date, or a
        // later time, enables it.
        if (selectedDate.equals(DateUtils.getCurrentDate("yyyy-MM-dd")) && !MessageHelper.isAfternoon()) {
            pmRadio.setEnabled(false);
        } else {
            pmRadio.setEnabled(true);
        }
        // clear and addAll keep the same list object the adapter was built with, so
        // notifyDataSetChanged shows the new rows.
        modifyInfoList.clear();
        modifyInfoList.addAll(attendInfo.getModifyinfo());
        attendanceAdapter.notifyDataSetChanged();
    }

    /**
     * 根据考勤类型返回操作学生标题
     */
    private String getTypeTitle(int type) {
        // Maps type codes 0 to 4 to label strings and formats the chosen label into the
        // teacher_action_stu template.
        int resId = 0;
        switch (type) {
            case 0:
                resId = R.string.teacher_attend_normal;
                break;
            case 1:
                resId = R.string.teacher_late;
                break;
            case 2:
                resId = R.string.teacher_leave_early;
                break;
            case 3:
                resId = R.string.teacher_vacation_pass;
                break;
            case 4:
                resId = R.string.teacher_absence;
                break;
        }
        return String.format(getString(R.string.teacher_action_stu), getString(resId));
    }

    /**
     * 根据考勤类型返回对应数量
     */
    private int getCountByType(int type, AppraiseModel.DatainfoEntity.AttInfo info) {
        // Picks the count field for the type code: 0 getZc, 1 getCd, 2 getZt, 3 getQj, 4 getWd;
        // other codes give 0.
        int count = 0;
        switch (type) {
            case 0:
                count = info.getZc();
                break;
            case 1:
                count = info.getCd();
                break;
            case 2:
                count = info.getZt();
                break;
            case 3:
                count = info.getQj();
                break;
            case 4:
                count = info.getWd();
                break;
        }
        return count;
    }

    /**
     * 显示状态选择对话框
     */
    private void showStatusDialog() {
        // The dialog, its view and its adapter are built once, on the first call, and reused
        // later. Both branches rebuild the choices without the selected row's current type, so
        // selectedModifyInfo must be set before this runs.
        if (statusDialog == null) {
            statusDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_template_diaolog,
                    null);
            TextView titleView = (TextView) view.findViewById(R.id.titleView);
            titleView.setText(R.string.teacher_select_attend_status);
            LinearLayout.LayoutParams params = (LinearLayout
                    .LayoutParams) titleView.getLayoutParams();
            params.gravity = Gravity.CENTER;
            statusList = buildStatusList(selectedModifyInfo.getType());
            statusAdapter = new AttendStatusAdapter(this, statusList);
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(statusAdapter);
            listView.setOnItemClickListener(statusItemClickListener);
            statusDialog.show();
            statusDialog.addContentView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // buildStatusList refills and returns the same object already held in statusList, so
            // the adapter created on the first call is notified about that object.
            statusList = buildStatusList(selectedModifyInfo.getType());
            statusAdapter.notifyDataSetChanged();
            statusDialog.show();
        }
    }

    /**
     * 重建考勤状态列表
     *
     * @param except 排除此类型
     */
    private List<AttendStatusModel> buildStatusList(int except) {
        // Each array index becomes the type code of its entry. With except 2, indexes 0, 1, 3, 4
        // and any further ones are kept, each with its own index as type, so list positions and
        // types differ after the gap.
        String[] statusArray = getResources().getStringArray(R.array.attend_status);
        List<AttendStatusModel> modelList = statusList;
        // Clearing statusList, rather than making a new list, keeps the list shared with
        // statusAdapter.
        modelList.clear();
        for (int i = 0; i < statusArray.length; i++) {
            if (i != except) {
                modelList.add(
                        new AttendStatusModel(statusArray[i], i));
            }
        }
        return modelList;
    }

    /**
     * 显示编辑列表对话框
     */
    private void showEditDialog() {
        // Built once and reused. The order of the attend_edit_status entries must match the
        // positions handled in editItemClickListener: 0 guardians' phone, 1 revert, 2 change
        // status.
        if (editDialog == null) {
            editDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            String[] statusStrings = getResources().getStringArray(R.array.attend_edit_status);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    R.layout.item_list_dialog_blue, statusStrings);
            TextView titleView = (TextView) view.findViewById(R.id.titleView);
            // The title view also works as a cancel button that dismisses the menu.
            titleView.setText(com.m7.imkfsdk.R.string.cancel);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editDialog.dismiss();
                }
            });
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(editItemClickListener);
            editDialog.show();
            editDialog.addContentView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            editDialog.show();
        }
    }

    /**
     * 显示添加评论对话框
     */
    private void showCommentDialog() {
        // A new comment dialog is built each time. It reads selectedModifyInfo and newStatusType,
        // so one of the edit-menu paths must set them first.
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        String name = String.format(getString(R.string.teacher_whose_comments),
                selectedModifyInfo.getName());
        SpannableString spannableString = new SpannableString(name);
        // Colors the name by offset: the span starts at index 2 and runs for the name's length, so
        // it relies on the formatted title placing the name right after two characters; a
        // three-character name covers indexes 2 to 4.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                            .text_positive_color)), 2, selectedModifyInfo.getName().length() +
                                        2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                   );
        builder.setTitle(spannableString);
        builder.setHint(getString(R.string.comments));
        builder.setNegativeButton(com.m7.imkfsdk.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the typed comment from the builder. An empty comment only shows a toast;
                // dismiss and the request happen only when there is text.
                String comment = builder.getInputText();
                if (!comment.isEmpty()) {
                    dialog.dismiss();
                    showLoading();
                    // newStatusType == -1 comes from the revert entry of the edit menu. That entry
                    // sends the record back from its current type to its before-type. Otherwise
                    // the current type goes to the chosen type. For example, current 4 and chosen
                    // 1 give beforeType 4 and toType 1. With -1, current 1 and before-type 4 give
                    // beforeType 1 and toType 4.
                    int beforeType = selectedModifyInfo.getType();
                    int toType = newStatusType == -1 ? selectedModifyInfo.getBeforetype() : newStatusType;
                    // Sends the current isPm and selectedDate with the change, so it targets the
                    // half and date on screen.
                    presenter.modifyAttendance(getView(), selectedModifyInfo, comment, beforeType, toType, isPm,
                            selectedDate);
                } else {
                    ToastUtils.show(R.string.teacher_hint_comments_not_empty);
                }
            }
        }).create().show();
    }

    @Override
    public void onDateChanged(String date, long dateMills) {
        // Closes the calendar when a date is picked, if the calendar was created.
        if (calendarDialog != null) {
            calendarDialog.dismiss();
        }
        // Formats the new date from dateMills. A reload with the current type follows, and the
        // redraw keeps the current half.
        selectedDate = DateUtils.formatDate(dateMills);
        dateText.setText(selectedDate);
        loadAttendance(attendType, selectedDate);
    }

    /**
     * 显示日历对话框
     */
    private void showCalendarDialog() {
        // Built once. The window is pinned to the top with a vertical offset from
        // calendar_dialog_top_margin and set to full width, and its decor padding is removed so
        // the calendar reaches the screen edges.
        if (calendarDialog == null) {
            calendarDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.calendar_dialog, null);
            CalendarViewMiido calendar = (CalendarViewMiido) view.findViewById(R.id
                    .calendarDialog);
            calendar.setSelectType(1);
            // Registers the activity as the date listener, so picked dates arrive in
            // onDateChanged.
            calendar.setChangeDateListener(this);
            calendarDialog.setCanceledOnTouchOutside(true);
            calendarDialog.show();
            calendarDialog.addContentView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = calendarDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            //设置父容器默认显示位置
            window.setGravity(Gravity.TOP);
            window.getDecorView().setPadding(0, 0, 0, 0);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.y = getResources().getDimensionPixelSize(R.dimen.calendar_dialog_top_margin);
            window.setAttributes(params);
        } else {
            calendarDialog.show();
        }
    }

    /**
     * 考勤选择监听，再次点击已选类型时恢复为正常(0)
     */
    View.OnClickListener typeClickListener = new View.OnClickListener() {
        // pendingType belongs to this listener instance, so a view id not handled below reuses the
        // code from the previous click.
        int pendingType = -1;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ID_VIEW_ABSENCE:
                    pendingType = 4;
                    break;
                case R.id.ID_VIEW_LATE:
                    pendingType = 1;
                    break;
                case R.id.ID_VIEW_VACATION:
                    pendingType = 3;
                    break;
                case R.id.ID_VIEW_LEAVE_EARLY:
                    pendingType = 2;
                    break;
                default:
                    break;
            }
            // Tapping the type already shown switches back to 0, normal: with attendType 4,
            // tapping absence sets 0, and tapping late after that sets 1. Each click reloads.
            attendType = attendType == pendingType ? 0 : pendingType;
            updateTypeSelection(attendType);
            loadAttendance(attendType, selectedDate);
        }
    };

    /**
     * 考勤状态选择监听
     */
    AdapterView.OnItemClickListener statusItemClickListener = new AdapterView
                                                                      .OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The chosen entry's own type, not its position, becomes newStatusType: with type 1
            // excluded, position 1 holds type 2.
            statusDialog.dismiss();
            newStatusType = statusList.get(position).getType();
            showCommentDialog();
        }
    };

    /**
     * 考勤修改列表监听
     */
    AdapterView.OnItemClickListener editItemClickListener = new AdapterView.OnItemClickListener
                                                                    () {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 opens the guardians' phone page for the selected student; 1 sets
            // newStatusType to -1 for a revert and asks for a comment; 2 opens the status list.
            editDialog.dismiss();
            switch (position) {
                case 0:
                    GuardiansPhoneActivity.start(getView(), selectedModifyInfo.getName(),
                            selectedModifyInfo.getMiidoid(), null, -1);
                    break;
                case 1:
                    newStatusType = -1;
                    showCommentDialog();
                    break;
                case 2:
                    showStatusDialog();
                    break;
            }
        }
    };
}
