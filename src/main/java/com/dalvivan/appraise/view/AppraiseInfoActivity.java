/*
 * Shows one class's appraisal screen: the head teacher's name and phone, grids of the other
 * teachers and of the students, a morning-check tile, and a list of student groups, with dialogs
 * that start reward, points, guardian-phone or call actions. start() passes the class id, name and
 * status as extras; initViews reads them, wires the views, builds the more-actions popup and calls
 * loadClassInfo, whose answer returns through onExecute, onError or onNetworkError. Group data is
 * fetched only once the group tab is chosen. The three list dialogs are built once and reused,
 * reading selectedStudent, selectedTeacher or groupStudentIds, which are set just before each
 * dialog is shown. A failed load shows a blocking dialog that either retries or closes the screen.
 */
package com.dalvivan.appraise.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.R;
import com.dalvivan.appraise.adapter.GroupListAdapter;
import com.dalvivan.appraise.adapter.JudgeTypeAdapter;
import com.dalvivan.appraise.adapter.StudentListAdapter;
import com.dalvivan.appraise.adapter.TeacherListAdapter;
import com.dalvivan.appraise.presenter.AppraisePresenter;
import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.appraise.model.AppraiseModel;
import com.dalvivan.appraise.model.StudentGroupModel;
import com.dalvivan.grade.view.GuardiansPhoneActivity;
import com.dalvivan.leave.view.LeaveTeacherActivity;
import com.dalvivan.questions.view.ClassQuestionActivity;
import com.dalvivan.release.view.IntegralAdjustActivity;
import com.dalvivan.release.view.RewardActivity;
import com.util.JsonUtils;
import com.util.PhoneUtils;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.gridview.MiidoGridView;
import com.syvaza.listview.MiidoListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 评价详情
 *
 */
public class AppraiseInfoActivity extends BaseActivity3 implements AdapterView.OnItemClickListener, GroupListAdapter.OnGroupClickListener {

    /**
     * Packs the class id, class name and status under the keys that initViews reads back, then
     * opens this screen from the given context.
     */
    public static void start(Context context, String classId, String className, int status) {
        Intent intent = new Intent();
        intent.putExtra("classid", classId);
        intent.putExtra("classname", className);
        intent.putExtra("status", status);
        intent.setClass(context, AppraiseInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Drop-down opened from the title's right area; built once in initPopupWindow and reused, and
     * it also owns applyNumView.
     */
    private PopupWindow morePopupWindow;
    private TextView titleView, userNameView, userPhoneView, studentCountView, absenceTextView, absenceNumView;
    private TextView applyNumView;
    private LinearLayout titleLeftLayout;
    private ImageView titleLeftImage, titleRightImage;
    private ViewGroup titleRightLayout;
    private TextView titleRightTipView;
    /**
     * Last parsed class-info response. Members who are head teachers are removed from its teacher
     * list, so this list and teacherAdapter hold only the remaining teachers.
     */
    private AppraiseInfoModel appraiseInfo;

    private AppraisePresenter presenter;

    private MiidoGridView studentGrid, teacherGrid;
    private TeacherListAdapter teacherAdapter;
    private StudentListAdapter studentAdapter;

    private String classId, className;
    private View absenceView, allView;
    private int attendanceType = 0; // 晨检类型（1迟到，4未到校）
    private TextView editSubTeacherView;
    /**
     * Taken from the extras, or -1 when absent; only the value 1 shows the sub-teacher button, the
     * absence tile and the popup's class-teacher entry.
     */
    private int status;
    private Dialog studentDialog;
    /**
     * Student that the student dialog's choices act on; set on every call to showStudentDialog, so
     * the shared dialog always acts on the latest click.
     */
    private AppraiseInfoModel.DatainfoEntity.StudentsEntity selectedStudent;
    private AppraiseInfoModel.DatainfoEntity.TeachersEntity selectedTeacher;
    private RadioGroup radioGroup;
    private LinearLayout studentListLayout, groupListLayout;
    /**
     * True while the all-students tab is checked; updateListVisibility reads it to pick which list
     * layout is shown.
     */
    private boolean isAllStudents = true;
    private MiidoListView groupListView;
    private GroupListAdapter groupAdapter;
    /**
     * Null until the first group response arrives; a null value or a non-zero code makes
     * updateListVisibility ask for the groups again.
     */
    private StudentGroupModel groupData;
    /**
     * Backing list shared with groupAdapter; it is refilled in place rather than replaced, so the
     * adapter keeps seeing the same list object.
     */
    private List<StudentGroupModel.DatainfoBean> groupItems = new ArrayList<>();

    private Dialog groupDialog, teacherDialog;
    /**
     * Miidoid values of the students in the last clicked group. Being a set, a repeated id is kept
     * only once. Cleared and refilled on each group click, then read by groupDialogListener.
     */
    private HashSet<String> groupStudentIds;

    public AppraiseInfoActivity() {
        // Fetches the presenter registered under ServiceType.RAISE and casts it; every load on
        // this screen goes through it.
        presenter = (AppraisePresenter) ServiceFactory.getService(ServiceType.RAISE);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.appraiseinfo_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_name);
        titleLeftLayout = (LinearLayout) findViewById(R.id.title_left);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(this);
        titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);
        titleLeftImage.setBackgroundResource(R.drawable.back);
        titleRightImage = (ImageView) findViewById(R.id.title_rightimg);
        titleRightImage.setBackgroundResource(R.drawable.ic_more);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightLayout = (ViewGroup) findViewById(R.id.title_right);
        titleRightLayout.setOnClickListener(this);

        titleRightTipView = (TextView) findViewById(R.id.title_righttex);
        titleRightTipView.setBackgroundResource(R.drawable.ic_remind_s);
        titleRightTipView.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleRightTipView.getLayoutParams();
        // The red dot is sized to 8dp square with a 12dp top margin; on a display with density 2.0
        // that gives 16px and 24px, and the int cast drops any fraction.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, this.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, this.getResources().getDisplayMetrics());
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, this.getResources().getDisplayMetrics());
        layoutParams.gravity = Gravity.RIGHT;
        userNameView = (TextView) findViewById(R.id.userName);
        userPhoneView = (TextView) findViewById(R.id.userPhone);
        studentCountView = (TextView) findViewById(R.id.ID_TV_STU_COUNT);
        teacherGrid = (MiidoGridView) findViewById(R.id.tGridView);
        studentGrid = (MiidoGridView) findViewById(R.id.sGridView);
        teacherGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        studentGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        studentGrid.setOnItemClickListener(this);
        // Teacher clicks are handled here and not by this activity's onItemClick, which indexes
        // the student list.
        teacherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showTeacherDialog(position);
            }
        });
        editSubTeacherView = (TextView) findViewById(R.id.ID_BT_EDIT_SUB_TEACHER);
        editSubTeacherView.setOnClickListener(this);
        allView = findViewById(R.id.ID_VIEW_ALL);

        // Extras must be read before initPopupWindow, because the popup uses status to decide
        // which entries to show.
        classId = getIntent().getStringExtra("classid");
        className = getIntent().getStringExtra("classname");
        titleView.setText(className);
        status = getIntent().getIntExtra("status", -1);

        absenceTextView = (TextView) findViewById(R.id.ID_TV_ABSENCE_TEXT);
        absenceNumView = (TextView) findViewById(R.id.ID_TV_ABSENCE_NUM);

        absenceView = findViewById(R.id.ID_VIEW_ABSENCE);
        absenceView.setOnClickListener(this);

        initPopupWindow();

        editSubTeacherView.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        absenceView.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        // The title's right area and the main content stay hidden until showAttendance runs after
        // a successful class-info load.
        titleRightLayout.setVisibility(View.GONE);
        allView.setVisibility(View.GONE);

        radioGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS);
        studentListLayout = (LinearLayout) findViewById(R.id.ID_VIEW_STU_LIST);
        groupListLayout = (LinearLayout) findViewById(R.id.ID_VIEW_STU_GROUP);
        groupListView = (MiidoListView) findViewById(R.id.groupGridView);

        groupAdapter = new GroupListAdapter(getCallback(), groupItems, this);
        groupListView.setAdapter(groupAdapter);

        // Syncs the radio group with the field before the listener is attached, so this first
        // check does not go through the listener; with the default of true no group load starts
        // here.
        radioGroup.check(isAllStudents ? R.id.ID_RB_STUDENT_ALL : R.id.ID_RB_STUDENT_GROUP);
        updateListVisibility();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isAllStudents = checkedId == R.id.ID_RB_STUDENT_ALL;
                updateListVisibility();
            }
        });
        // An empty class id skips the first request, so the hidden parts stay hidden.
        if (!classId.isEmpty()) {
            loadClassInfo(true);
        }
    }

    /**
     * Shows one of the two list layouts. Choosing the group tab starts a group load only when no
     * successful group response is held yet, so switching tabs back and forth does not refetch.
     */
    private void updateListVisibility() {
        if (isAllStudents) {
            groupListLayout.setVisibility(View.GONE);
            studentListLayout.setVisibility(View.VISIBLE);
        } else {
            groupListLayout.setVisibility(View.VISIBLE);
            studentListLayout.setVisibility(View.GONE);
            if (groupData == null || groupData.getCode() != 0) {
                // After a successful response onExecute calls this method again; groupData then
                // has code 0, so the call only shows the layout and does not loop.
                loadGroupInfo(true);
            }
        }
    }

    //获取班级详情
    private void loadClassInfo(boolean isShowLoading) {
        if (isShowLoading) {
            showLoading();
        }
        // The answer comes back through onExecute, onError or onNetworkError with
        // ApiUrls2.CLASS_INFO as the request code.
        presenter.getClassInfo(this, classId);
    }

    /**
     * 加载分组列表信息
     *
     * @param isShowLoading
     */
    private void loadGroupInfo(boolean isShowLoading) {
        if (isShowLoading) {
            showLoading();
        }
        // Its answer is handled in onExecute, onError and onNetworkError under request code 109,
        // whose failures offer a retry through this method.
        presenter.getStudentGroups(this, classId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_BT_EDIT_SUB_TEACHER:
                //代班老师
                TeachersList.start(this, appraiseInfo, classId);
                break;
            case R.id.ID_VIEW_ABSENCE:
                //晨检
                AttendanceInfoActivity.start(this, classId, className, attendanceType);
                break;
            case R.id.ID_VIEW_ANSWER:
                // Popup entries close the popup before starting the next screen, so it is not
                // still open on return.
                morePopupWindow.dismiss();
                ClassQuestionActivity.start(this, classId, className);
                break;
            case R.id.ID_VIEW_APPLY_VACATION:
                morePopupWindow.dismiss();
                LeaveTeacherActivity.start(this, classId, className);
                break;
            case R.id.ID_VIEW_ATTENDANCE:
                morePopupWindow.dismiss();
                // The popup's attendance entry always passes 0 as the type, unlike the absence
                // tile.
                AttendanceInfoActivity.start(this, classId, className, 0);
                break;
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                if (morePopupWindow.isShowing()) {
                    morePopupWindow.dismiss();
                } else {
                    // The x offset puts the popup's right edge at the anchor's horizontal centre
                    // plus the dimen. For example, with a dimen of 10px, an anchor 48px wide and a
                    // popup 200px wide, x = 10 + 24 - 200 = -166, so the popup starts 166px left
                    // of the anchor's left edge.
                    int offection = getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);
                    morePopupWindow.showAsDropDown(titleRightLayout, offection + titleRightLayout.getWidth() / 2 - morePopupWindow.getWidth(), 0);
                }
                break;
        }
    }

    @Override
    public void onExecute(int requestCode, String jsonStr) {
        // Responses that arrive after the page is closed are dropped, so views of a finished
        // activity are not touched.
        if (!isPageClosed()) {
            hideLoading();
            if (requestCode == ApiUrls2.CLASS_INFO) {
                // The third argument is the model used when parsing does not yield one; the code
                // below reads getCode on the result without a null check.
                appraiseInfo = JsonUtils.fromJson(jsonStr, AppraiseInfoModel.class, new AppraiseInfoModel());
                if (appraiseInfo.getCode() == 0) {
                    // Any teacher whose isteacher equals 1 fills the header and is removed. The
                    // i-- makes the next loop step check the element that shifted into the same
                    // slot. Example: with [A(head), B], A is removed at i=0, i becomes -1 and then
                    // 0 again, so B is still checked. If several teachers match, the last one's
                    // name and phone stay in the header.
                    for (int i = 0; i < appraiseInfo.getDatainfo().getTeachers().size(); i++) {
                        if (1 == appraiseInfo.getDatainfo().getTeachers().get(i).getIsteacher()) {
                            userNameView.setText(appraiseInfo.getDatainfo().getTeachers().get(i).getName());
                            userPhoneView.setText(appraiseInfo.getDatainfo().getTeachers().get(i).getPhonenum());
                            appraiseInfo.getDatainfo().getTeachers().remove(i--);
                        }
                    }
                    // New adapters are built on each successful load, including the silent reload
                    // from onRestart, so the grids show fresh lists.
                    teacherAdapter = new TeacherListAdapter(this, appraiseInfo.getDatainfo().getTeachers());
                    studentAdapter = new StudentListAdapter(this, appraiseInfo.getDatainfo().getStudents());
                    studentGrid.setAdapter(studentAdapter);
                    teacherGrid.setAdapter(teacherAdapter);
                    studentCountView.setText(String.format(getString(R.string.teacher_stu_number), appraiseInfo.getDatainfo().getStudents().size()));

                    showAttendance(appraiseInfo.getDatainfo().getAttinfo());
                } else {
                    showErrorDialog(0);
                }
            } else if (requestCode == 109) {
                // Code 109 is handled as the student-group response.
                groupData = JsonUtils.fromJson(jsonStr, StudentGroupModel.class, new StudentGroupModel());
                if (groupData.getCode() == 0) {
                    groupItems.clear();
                    groupItems.addAll(groupData.getDatainfo());
                    groupAdapter.notifyDataSetChanged();
                    updateListVisibility();
                } else {
                    showErrorDialog(1);
                }
            }
        }
    }

    /**
     * Fills the morning-check tile and the leave-request markers from the attendance block. When
     * both counts are zero the tile is hidden; otherwise absences (wd) win over late arrivals
     * (cd). For example, wd=2 and cd=5 shows 2 with an absence label and sets attendanceType to 4.
     */
    private void showAttendance(AppraiseModel.DatainfoEntity.AttInfo attinfoEntity) {
        if (attinfoEntity.getCd() == 0 && attinfoEntity.getWd() == 0) {
            absenceView.setVisibility(View.GONE);
        } else {
            // Picks the afternoon or morning form of the label.
            Boolean isPm = MessageHelper.isAfternoon();
            int textId;
            int num;
            if (attinfoEntity.getWd() > 0) {
                // 未出勤的需要显示
                textId = isPm ? R.string.teacher_absence_pm : R.string.teacher_absence_am;
                num = attinfoEntity.getWd();
                attendanceType = 4;
            } else {
                // 迟到需要显示
                textId = isPm ? R.string.teacher_late_pm : R.string.teacher_late_am;
                num = attinfoEntity.getCd();
                attendanceType = 1;
            }
            // 显示出勤的信息
            String attText = getString(textId);
            // Splits the label after its second character, so a four-character label "ABCD"
            // becomes "AB\nCD"; the label must have at least four characters, or append throws an
            // IndexOutOfBoundsException.
            attText = new StringBuilder().append(attText, 0, 2).append("\n").append(attText, 2, 4).toString();
            absenceTextView.setText(attText);
            absenceNumView.setText(String.valueOf(num));
        }
        // 显示请假申请
        if (attinfoEntity.getQjsq() > 0) {
            applyNumView.setVisibility(View.VISIBLE);
            applyNumView.setText(String.valueOf(attinfoEntity.getQjsq()));
            titleRightTipView.setVisibility(View.VISIBLE);
        } else {
            applyNumView.setVisibility(View.GONE);
            titleRightTipView.setVisibility(View.GONE);
        }
        // Reveals the parts that initViews hid, now that class data exists.
        titleRightLayout.setVisibility(View.VISIBLE);
        allView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same student list that the student adapter was built from.
        showStudentDialog(appraiseInfo.getDatainfo().getStudents().get(position));
    }

    private void showStudentDialog(AppraiseInfoModel.DatainfoEntity.StudentsEntity student) {
        selectedStudent = student;
        if (studentDialog == null) {
            // The dialog is built on the first call only. show() comes before addContentView so
            // that the dialog's window exists when the list view is added; later calls just show
            // it again.
            studentDialog = new AlertDialog.Builder(AppraiseInfoActivity.this).create();
            View view_child = LayoutInflater.from(AppraiseInfoActivity.this).inflate(R.layout.layer_list_diaolog, null);
            TextView titleText = (TextView) view_child.findViewById(R.id.titleView);
            titleText.setText(com.m7.imkfsdk.R.string.cancel);
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    studentDialog.dismiss();
                }
            });
            String[] strings = getResources().getStringArray(R.array.teacher_judgeType);
            ListView listView = (ListView) view_child.findViewById(android.R.id.list);
            listView.setAdapter(new JudgeTypeAdapter(AppraiseInfoActivity.this, Arrays.asList(strings)));
            // The list entries come from R.array.teacher_judgeType, and their positions are what
            // studentDialogListener switches on.
            listView.setOnItemClickListener(studentDialogListener);
            studentDialog.show();
            studentDialog.addContentView(view_child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            studentDialog.show();
        }
    }

    AdapterView.OnItemClickListener studentDialogListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0 and 1 both open RewardActivity for the selected student, differing only
            // in the fourth argument (1 or 2). Position 2 opens points adjustment, position 3 does
            // nothing and position 4 opens the guardian-phone screen.
            studentDialog.dismiss();
            switch (position) {
                case 0:
                    RewardActivity.launchFromActivity(getCallback(), selectedStudent, 13, 1, null, null);
                    break;
                case 1:
                    RewardActivity.launchFromActivity(getCallback(), selectedStudent, 13, 2, null, null);
                    break;
                case 2:
                    IntegralAdjustActivity.start(getCallback(), selectedStudent, 13);
                    break;
                case 3:
                    break;
                case 4:
                    //监护人电话
                    GuardiansPhoneActivity.start(getCallback(), selectedStudent.getName(), selectedStudent.getMiidoid(), null, -1);
                    break;
            }
        }
    };


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the class data without the spinner each time the screen comes back to the front,
        // so changes made on screens it opened show up.
        loadClassInfo(false);
    }

    public void initPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwin_class_info_layout, titleRightLayout, false);
        // A measure spec of 0 is UNSPECIFIED with size 0, so the view reports its natural size,
        // which then becomes the popup's fixed width and height.
        view.measure(0, 0);
        morePopupWindow = new PopupWindow(view, view.getMeasuredWidth(), view.getMeasuredHeight());
        // With a background, outside-touchable and focusable set, a tap outside the popup or the
        // back key closes it.
        morePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        morePopupWindow.setOutsideTouchable(true);
        morePopupWindow.setFocusable(true);
        view.findViewById(R.id.ID_VIEW_ATTENDANCE).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_APPLY_VACATION).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_ANSWER).setOnClickListener(this);


        if (status == 1) {
            view.findViewById(R.id.ID_VIEW_CLASS_TEACHER).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ID_VIEW_CLASS_TEACHER).setVisibility(View.GONE);

        }
        // The leave-request count view lives inside the popup, so it is only available after this
        // method has run; initViews calls it before any response can reach showAttendance.
        applyNumView = (TextView) view.findViewById(R.id.ID_TV_APPLY_NUM);


    }

    @Override
    public void onNetworkError(int requestCode) {
        // Both failure callbacks call the base class first, then clear the spinner and offer a
        // retry for the request that failed.
        super.onNetworkError(requestCode);
        if (!isPageClosed()) {
            hideLoading();

            if (requestCode == ApiUrls2.CLASS_INFO) {
                showErrorDialog(0);
            } else if (requestCode == 109) {
                showErrorDialog(1);
            }
        }
    }


    @Override
    public void onError(int requestCode, VolleyError volleyError) {
        super.onError(requestCode, volleyError);
        if (!isPageClosed()) {
            hideLoading();

            if (requestCode == ApiUrls2.CLASS_INFO) {
                showErrorDialog(0);
            } else if (requestCode == 109) {
                showErrorDialog(1);
            }
        }
    }

    /**
     * A type of 0 concerns class info and any other value concerns groups. The dialog cannot be
     * cancelled by back or an outside tap, so the user must either leave the screen or retry the
     * same load with the spinner shown.
     */
    private void showErrorDialog(final int type) {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setMessageVisible(true);
        builder.setTitleVisible(true);
        builder.setTitle(getResources().getString(R.string.questions_detail_error_dialog_title));

        if (type == 0) {
            builder.setMessage(getResources().getString(R.string.teacher_get_class_info_error_content));

        } else {
            builder.setMessage(getResources().getString(R.string.teacher_get_class_stu_group_info_error_content));
        }

        builder.setNegativeButton(getResources().getString(R.string.seed_home_detail_remove_dialog_back), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (type == 0) {
                    loadClassInfo(true);
                } else {
                    loadGroupInfo(true);
                }
            }
        });
        ConfirmDialog confirmDialog = builder.create();
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    @Override
    public void onStudentClick(AppraiseInfoModel.DatainfoEntity.StudentsEntity student) {
        showStudentDialog(student);
    }

    @Override
    public void onGroupClick(int index) {
        // A group whose student list is null or empty only shows a toast, and no dialog opens.
        if (groupItems.get(index).getGroupStudent() != null && groupItems.get(index).getGroupStudent().size() > 0) {

            // The set is created once and reused, so the instance that groupDialogListener reads
            // is always current.
            if (groupStudentIds == null) {
                groupStudentIds = new HashSet<>();
            }
            groupStudentIds.clear();
            for (AppraiseInfoModel.DatainfoEntity.StudentsEntity student : groupItems.get(index).getGroupStudent()) {
                groupStudentIds.add(student.getMiidoid());
            }
            showGroupDialog();
        } else {
            ToastUtils.show(R.string.teacher_class_group_size_null);
        }
    }

    /**
     * Built lazily and reused, the same way as the student dialog, but from
     * R.array.teacher_judgeType_group; groupDialogListener handles its positions.
     */
    private void showGroupDialog() {
        if (groupDialog == null) {
            groupDialog = new AlertDialog.Builder(AppraiseInfoActivity.this).create();
            View view_child = LayoutInflater.from(AppraiseInfoActivity.this).inflate(R.layout.layer_list_diaolog, null);
            TextView titleText = (TextView) view_child.findViewById(R.id.titleView);
            titleText.setText(com.m7.imkfsdk.R.string.cancel);
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupDialog.dismiss();
                }
            });
            String[] strings = getResources().getStringArray(R.array.teacher_judgeType_group);
            ListView listView = (ListView) view_child.findViewById(android.R.id.list);
            listView.setAdapter(new JudgeTypeAdapter(AppraiseInfoActivity.this, Arrays.asList(strings)));
            listView.setOnItemClickListener(groupDialogListener);
            groupDialog.show();
            groupDialog.addContentView(view_child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            groupDialog.show();
        }
    }


    AdapterView.OnItemClickListener groupDialogListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions 0 and 1 launch RewardActivity with no single student and the group's id
            // set, using the same 1 or 2 modes as the student dialog; any other position does
            // nothing.
            groupDialog.dismiss();
            switch (position) {
                case 0:
                    RewardActivity.launchFromActivity(getCallback(), null, 13, 1, groupStudentIds, null);
                    break;
                case 1:
                    RewardActivity.launchFromActivity(getCallback(), null, 13, 2, groupStudentIds, null);
                    break;
            }
        }
    };

    /**
     * The nested checks skip the dialog until class data with a teacher list has loaded. The index
     * comes from the teacher grid, whose adapter holds this same list with the head teachers
     * removed.
     */
    private void showTeacherDialog(int index) {
        if (appraiseInfo != null) {
            if (appraiseInfo.getDatainfo() != null) {
                if (appraiseInfo.getDatainfo().getTeachers() != null) {
                    // Stored before the dialog is shown so that teacherDialogListener calls the
                    // teacher who was just tapped, even though the dialog is reused.
                    selectedTeacher = appraiseInfo.getDatainfo().getTeachers().get(index);

                    if (teacherDialog == null) {
                        teacherDialog = new AlertDialog.Builder(AppraiseInfoActivity.this).create();
                        View view_child = LayoutInflater.from(AppraiseInfoActivity.this).inflate(R.layout.layer_list_diaolog, null);
                        TextView titleText = (TextView) view_child.findViewById(R.id.titleView);
                        titleText.setText(com.m7.imkfsdk.R.string.cancel);
                        titleText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                teacherDialog.dismiss();
                            }
                        });
                        String[] strings = getResources().getStringArray(R.array.teacher_dialog);
                        ListView listView = (ListView) view_child.findViewById(android.R.id.list);
                        listView.setAdapter(new JudgeTypeAdapter(AppraiseInfoActivity.this, Arrays.asList(strings)));
                        listView.setOnItemClickListener(teacherDialogListener);
                        teacherDialog.show();
                        teacherDialog.addContentView(view_child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else {
                        teacherDialog.show();
                    }
                }
            }
        }
    }

    AdapterView.OnItemClickListener teacherDialogListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only position 0 of R.array.teacher_dialog does anything: it places a call to the
            // selected teacher's phone number.
            teacherDialog.dismiss();
            switch (position) {
                case 0:
                    PhoneUtils.call(getCallback(), selectedTeacher.getPhonenum());
                    break;
            }
        }
    };
}
