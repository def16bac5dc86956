/*
 * Screen for entering a child's profile in one of two modes taken from the "mode" extra. Mode 0
 * collects nickname, birthday, sex and role and submits them together through updateProfile. Mode
 * 1 shows the ChildInfo passed as the "info" extra and saves each birthday or sex change at once
 * through updateChildInfo. Server replies arrive in onExecute keyed by action number; a successful
 * 302 reply stores the new miidoId and chains getUserBasic, whose device list goes into
 * UserSession before the member manager screen opens. Name edits go to ChildEditNameActivity and
 * come back through onActivityResult with request code 3.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.home.model.MiidoFriendListEntity;
import com.garrelor.miido.request.ServerApi;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.model.ChildInfoModel;
import com.galrerex.miido.home.model.CreateChildModel;
import com.galrerex.miido.im.messaging.DateUtils;
import com.util.JsonUtils;
import com.syvaza.calendar.CalendarViewMiido;
import com.syvaza.linecontrol.MiidoLineControlView;

import java.text.SimpleDateFormat;

/**
 * 孩子信息编辑
 * 创建孩子账号
 */
public class ChildSetInfoActivity extends BaseActivity3 implements CalendarViewMiido.OnDateChangeListener {

    /**
     * Services are fetched once per instance; homeModel serves getUserBasic, miidoService serves
     * both profile creation and single-field updates.
     */
    private HomeApi homeModel = (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);
    private ServerApi miidoService = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);
    private MiidoLineControlView nicknameLine, realNameLine, birthdayLine, sexLine, roleLine;
    private TextView nextButton;
    /**
     * birthday holds "yyyy-MM-dd" once picked; role is only ever set from the "role" extra
     * returned under request code 1.
     */
    private String birthday, role;
    /**
     * 0 counts as unset: the submit check treats an empty sex label as not chosen, and the picker
     * only ever assigns 1 or 2.
     */
    private int sex = 0;
    /**
     * Last birthday and sex the server accepted in edit mode.
     */
    private String savedBirthday;
    private int savedSex;
    private int mode;  // 0 为创建 1 为编辑
    /**
     * The dialog and its calendar are built on first use and reused, so calendarView must be kept
     * to reset its date on each later show.
     */
    private AlertDialog birthdayDialog;
    private CalendarViewMiido calendarView;
    private Dialog sexDialog;
    /**
     * Only filled in mode 1; every mode-1 branch (name edits, birthday, sex, rollback) reads and
     * mutates this same object.
     */
    private ChildInfoModel.ChildInfo childInfo;
    /**
     * Set from a successful 302 reply and later handed to MemberManagerActivity.
     */
    private String miidoId;

    @Override
    protected ActivityCallback getCallback() {
        return getActivity();
    }

    /**
     * Sends a null "info" extra, which only suits mode 0 because initData reads childInfo from
     * that extra in mode 1.
     */
    public static void start(Activity activity, int requestCode, int mode) {
        start(activity, requestCode, mode, null);
    }

    /**
     * Started for result; the caller gets RESULT_OK when request 2 returns, or when a real-name
     * edit finishes this screen (with the result code left as set).
     */
    public static void start(Activity activity, int requestCode, int mode, ChildInfoModel.ChildInfo info) {
        Intent intent = new Intent();
        intent.setClass(activity, ChildSetInfoActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("info", info);
        activity.startActivityForResult(intent, requestCode);
    }

    protected ChildSetInfoActivity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_child_set_info;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        // A missing extra defaults to 0, i.e. the create flow.
        mode = getIntent().getIntExtra("mode", 0);
        initTitle();
        initViews();
        initData();
    }

    private void initTitle() {
        // A mode other than 0 or 1 leaves the title text untouched.
        if(mode == 0) {
            titleText.setText("创建孩子账号");
        }else if(mode == 1){
            titleText.setText("编辑孩子资料");
        }

        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        nicknameLine = (MiidoLineControlView) findViewById(R.id.line_nickname);
        nicknameLine.setOnClickListener(this);
        // Nickname input is capped at 20 characters.
        nicknameLine.setEditFilterMaxLength(20);
        realNameLine = (MiidoLineControlView) findViewById(R.id.line_real_name);
        realNameLine.setOnClickListener(this);
        birthdayLine = (MiidoLineControlView) findViewById(R.id.line_birthday);
        birthdayLine.setOnClickListener(this);
        sexLine = (MiidoLineControlView) findViewById(R.id.line_sex);
        sexLine.setOnClickListener(this);
        roleLine = (MiidoLineControlView) findViewById(R.id.line_role);
        roleLine.setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
    }

    private void initData() {
        // Create mode hides the real-name line; edit mode hides the role line instead, since the
        // role is only sent by updateProfile.
        if(mode == 0){
            realNameLine.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
        }else if( mode == 1){
            roleLine.setVisibility(View.GONE);
            childInfo = (ChildInfoModel.ChildInfo) getIntent().getSerializableExtra("info");
            birthday = childInfo.getBirthday();
            sex = childInfo.getSex();
            // Snapshot of the values the screen opened with, used by the 303 handler to roll back
            // a rejected change.
            savedBirthday = birthday;
            savedSex = sex;
            String nickName;
            // In edit mode the name lines display content and navigate rather than accept typing;
            // empty names show a "not filled" placeholder.
            nicknameLine.setType(MiidoLineControlView.LineType.CONTENT);
            nickName = TextUtils.isEmpty(childInfo.getNickName()) ? "未填写" : childInfo.getNickName();
            nicknameLine.setContent(nickName,true);
            nicknameLine.setCanNav(true);
            String realName;
            realNameLine.setType(MiidoLineControlView.LineType.CONTENT);
            realName = TextUtils.isEmpty(childInfo.getRealName()) ? "未填写" : childInfo.getRealName();
            realNameLine.setContent(realName,true);
            realNameLine.setCanNav(true);
            String nbirthday = TextUtils.isEmpty(birthday) ? "请选择生日" : birthday;
            birthdayLine.setContent(nbirthday,true);
            // A null label means sex is not one the helper recognises, so a prompt is shown
            // instead.
            String sexStr = MessageHelper.getSexLabel(sex)==null ?
                    "请选择性别" :  MessageHelper.getSexLabel(sex);
            sexLine.setContent(sexStr,true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.line_nickname:
                // Name lines only react in edit mode; in create mode the nickname is read straight
                // from the input with getInputText.
                if(mode == 1){
                    // Uses request code 3; the returned "type" extra of 0 updates the nickname,
                    // any other value the real name.
                    ChildEditNameActivity.start(this,3, 0,childInfo);
                }
                break;
            case R.id.line_real_name:
                if(mode == 1){

                    // Real-name editing needs the child's device and its school info. It is
                    // refused only when school state is above 1, a real name already exists and
                    // class state is 2 or 4; the break skips opening the editor. A missing device
                    // or school info shows a toast instead.
                    DeviceEntity deviceEntity = UserSession.getDeviceById(childInfo.getMiidoId());
                    if(deviceEntity != null && deviceEntity.getSchoolInfo() != null){
                        DeviceEntity.SchoolInfo schoolInfo = deviceEntity.getSchoolInfo();
                        if (schoolInfo.getState() > 1 && !TextUtils.isEmpty(childInfo.getRealName())) {
                            // 孩子已加入公立学校时不能修改真实姓名
                            if(schoolInfo.getClassState() == 2 || schoolInfo.getClassState() == 4){
                                ToastUtils.show("孩子已加入公立学校，不可修改，如需修改请联系老师");
                                break;
                            }
                        }

                        ChildEditNameActivity.start(this,3, 1,childInfo);
                    }else{
                        ToastUtils.show("无孩子信息");
                    }
                }
                break;
            case R.id.line_role:
                // The role screen needs a nickname first and receives it as an argument.
                String childUserName = nicknameLine.getInputText();
                if (!TextUtils.isEmpty(childUserName)) {
                    SettingsIdentity.start(getActivity(), childUserName, 1);
                } else {
                    ToastUtils.show("请输入孩子昵称");
                }
                break;
            case R.id.line_birthday:
                showBirthdayDialog();
                break;
            case R.id.line_sex:
                showSexDialog();
                break;
            case R.id.tv_next:
                // Checks run in order nickname, birthday, sex, role; the first failure toasts and
                // stops, and only when all pass is loading shown and the profile submitted.
                String userName = nicknameLine.getInputText();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.show("请输入孩子昵称");
                    break;
                }
                if (TextUtils.isEmpty(birthday)) {
                    ToastUtils.show("请选择出生日期");
                    break;
                }
                if (TextUtils.isEmpty(MessageHelper.getSexLabel(sex))) {
                    ToastUtils.show("请选择性别");
                    break;
                }
                if (TextUtils.isEmpty(role)) {
                    ToastUtils.show("请选择角色");
                    break;
                }
                showLoading();
                miidoService.updateProfile(this, userName, birthday, sex, role);
                break;
        }
    }

    @Override
    public void onExecute(int action, String result) {
        // Replies that land after the page closed are dropped before touching any view.
        if (isPageClosed()) {
            return;
        }
        // Loading is hidden for every reply because each request here is preceded by showLoading.
        hideLoading();
        if (302 == action) {
            CreateChildModel createChildModel = JsonUtils.fromJson(result, CreateChildModel.class, new CreateChildModel());
            if (createChildModel.getCode() == 0) {
                // Loading is shown again because a second request is chained straight after the
                // first succeeds.
                miidoId = createChildModel.getDatainfo().getMiidoId();
                showLoading();
                homeModel.getUserBasic(this);
            } else {
                MessageHelper.showMessage(this, createChildModel.getMessage());
            }
        } else if (2 == action) {
            MiidoFriendListEntity resultModel = JsonUtils.fromJson(result, MiidoFriendListEntity.class, new MiidoFriendListEntity());
            // On failure or empty data nothing else happens; the loading indicator is already
            // hidden.
            if (resultModel.getCode() == 0 && resultModel.getDatainfo() != null) {
                UserSession.setDeviceList(resultModel.getDatainfo());
                // Request code 2: whatever that screen returns, onActivityResult sets RESULT_OK
                // and closes this one.
                MemberManagerActivity.start(this,2,miidoId,nicknameLine.getInputText());
            }
        } else if (303 == action) {
            // Failure shows the message and restores the last accepted birthday and sex.
            BaseModel baseResult = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
            // Both the birthday and sex pickers end here, so success re-snapshots both fields and
            // failure restores both. Example: saved birthday 2015-03-01, user picks 2016-05-02,
            // which is written into childInfo before the request; success makes 2016-05-02 the
            // saved value, failure puts 2015-03-01 back into the field, childInfo and the label.
            if (baseResult.getCode() == 0) {
                savedBirthday = childInfo.getBirthday();
                savedSex = childInfo.getSex();
                ToastUtils.show("修改成功");
            } else {
                birthday = savedBirthday;
                sex = savedSex;
                childInfo.setBirthday(birthday);
                childInfo.setSex(sex);
                birthdayLine.setSummary(TextUtils.isEmpty(birthday) ? "请选择生日" : birthday);
                sexLine.setSummary(MessageHelper.getSexLabel(sex) == null ? "请选择性别" : MessageHelper.getSexLabel(sex));
                MessageHelper.showMessage(this, baseResult.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The role is stored in any mode but only shown on the line in create mode, where that
        // line is visible.
        if(requestCode == 1){
            if (resultCode == Activity.RESULT_OK) {
                role = data.getStringExtra("role");
                if(mode == 0){
                    roleLine.setContent(role);
                }
            }
        }else if(requestCode == 2){
            // Request 2 ends this screen regardless of its result code.
            setResult(Activity.RESULT_OK);
            finish();
        }else if(requestCode == 3){
            if(resultCode == RESULT_OK){
                String name = data.getStringExtra("name");
                // A missing "type" extra is treated as a nickname edit.
                int type = data.getIntExtra("type",0);
                if(type == 0){
                    childInfo.setNickName(name);
                    nicknameLine.setSummary(name);
                    // The device name follows the nickname only while no real name exists, so a
                    // real name takes precedence for the device's name.
                    if(TextUtils.isEmpty(childInfo.getRealName())){
                        UserSession.updateDeviceNames(childInfo.getMiidoId(), name);
                    }
                }else{
                    childInfo.setRealName(name);
                    realNameLine.setSummary(name);
                    UserSession.updateDeviceNames(childInfo.getMiidoId(), name);
                    // A completed real-name edit also closes this screen.
                    finish();
                }
            }
        }
    }

    private void showBirthdayDialog() {
        // First call builds the dialog; later calls only reset the calendar date and show it
        // again.
        if (birthdayDialog == null) {
            birthdayDialog = new AlertDialog.Builder(this).create();
            View lView = LayoutInflater.from(this).inflate(R.layout.calendar_dialog, null);
            calendarView = (CalendarViewMiido) lView.findViewById(R.id.calendarDialog);
            calendarView.setSelectType(1);
            calendarView.setChangeDateListener(this);
            // With no birthday yet the calendar opens on today; otherwise on the stored
            // "yyyy-MM-dd" string.
            if (TextUtils.isEmpty(birthday)) {
                calendarView.setDate(System.currentTimeMillis());
            } else {
                calendarView.setDate(birthday);
            }
            birthdayDialog.setCanceledOnTouchOutside(true);
            birthdayDialog.show();
            // The content view is added after show(), then the window is centred, unpadded and
            // stretched to full screen width.
            birthdayDialog.addContentView(lView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = birthdayDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        } else {
            if (TextUtils.isEmpty(birthday)) {
                calendarView.setDate(System.currentTimeMillis());
            } else {
                calendarView.setDate(birthday);
            }
            birthdayDialog.show();
        }
    }

    @Override
    public void onDateChanged(String date, long time) {
        if (birthdayDialog != null) {
            // The dialog closes before the value is processed so a slow update request does not
            // leave it on screen.
            birthdayDialog.dismiss();
        }
        // The stored value is rebuilt from the millisecond time, not the date string, so it always
        // has the "yyyy-MM-dd" form, e.g. 2 May 2016 gives "2016-05-02".
        birthday = DateUtils.format(time, new SimpleDateFormat("yyyy-MM-dd"));
        if (mode == 0) {
            birthdayLine.setContent(birthday);
        } else if (mode == 1) {
            birthdayLine.setSummary(birthday);
            showLoading();
            childInfo.setBirthday(birthday);
            miidoService.updateChildInfo(this, "Birthday", childInfo);
        }

    }

    private void showSexDialog() {
        if (sexDialog == null) {
            sexDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            // The list comes from a string array; position 0 maps to sex 1 and position 1 to sex
            // 2, and any other position is ignored.
            String[] teacher_sexs = getResources().getStringArray(R.array.teacher_sex_list);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_list_dialog, teacher_sexs);
            TextView title = (TextView) view.findViewById(R.id.titleView);
            // The dialog's title view is turned into a cancel control that just dismisses.
            title.setText(R.string.cancel);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sexDialog.dismiss();
                }
            });
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(sexItemClickListener);
            sexDialog.show();
            sexDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            sexDialog.show();
        }

    }

    /**
     * Shared by the sex dialog's list; in create mode it only updates the label, in edit mode it
     * also writes childInfo and sends the "Sex" update.
     */
    AdapterView.OnItemClickListener sexItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            sexDialog.dismiss();
            switch (position) {
                case 0:
                    sex = 1;
                    if (mode == 0) {
                        sexLine.setContent(MessageHelper.getSexLabel(sex));
                    } else if (mode == 1) {
                        sexLine.setSummary(MessageHelper.getSexLabel(sex));
                        childInfo.setSex(sex);
                        showLoading();
                        miidoService.updateChildInfo(getActivity(), "Sex", childInfo);
                    }
                    break;
                case 1:
                    sex = 2;
                    if (mode == 0) {
                        sexLine.setContent(MessageHelper.getSexLabel(sex));
                    } else if (mode == 1) {
                        sexLine.setSummary(MessageHelper.getSexLabel(sex));
                        childInfo.setSex(sex);
                        showLoading();
                        miidoService.updateChildInfo(getActivity(), "Sex", childInfo);
                    }
                    break;
                default:
                    break;
            }
        }

    };

}
