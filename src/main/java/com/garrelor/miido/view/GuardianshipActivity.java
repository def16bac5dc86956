/*
 * Shows the guardians of one device: a header card for the entry with friendship type 1, and a
 * list of the other members, loaded from the server and reloaded after each successful change.
 * onInit reads the launch extras, sets isAdmin, moves the header card into the list and asks for
 * the data. onExecute sorts each reply by its request code: it rebuilds the member lists, reloads
 * the data or finishes the page. Click handlers open dialogs that send updateGuardianship or
 * respondToGuardian, or start GuardianshipNextActivity, whose result comes back through
 * onActivityResult. selectedUserId and requestType carry the chosen member and action from a
 * dialog to its server call.
 */
package com.garrelor.miido.view;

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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.miido.adapter.GuardianAdapter;
import com.garrelor.miido.request.ServerApi;
import com.garrelor.miido.model.GuardianshipModel;
import com.garrelor.service.repositories.GuardianRepository;
import com.galrerex.miido.R;
import com.util.JsonUtils;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.headprotrait.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own ActivityCallback (getCallback returns this), so server replies come back
 * to onExecute, onError and onNetworkError here.
 */
public class GuardianshipActivity extends BaseActivity3 {
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView phoneView;
    private TextView typeView;
    private LinearLayout homeSchoolLayout;//家校守护状态设置

    private ListView listView;
    private GuardianAdapter memberAdapter;
    private View mainView;
    private View divider1;
    private View divider2;
    private Dialog dealDialog;
    private String miidoId; //设备Id
    private String miidoName;//小宝贝姓名
    private int fromType;//来源入口1：设备设置页面，2：设备推荐入口 0：数据不对拒绝访问
    /**
     * Holds the last reply parsed under request code 18.
     */
    private GuardianshipModel response;
    /**
     * Starts as an empty entity in onInit and is replaced by the type-1 entry of each reply; if a
     * reply has no type-1 entry, the previous value stays.
     */
    private GuardianshipModel.DatainfoEntity mainGuardian;
    private GuardianRepository notificationRepo = (GuardianRepository) ServiceFactory.getService(ServiceType.NOTIFI);
    /**
     * The list the adapter shows: normal members first, then pending members, which are added only
     * when the current user is the main guardian.
     */
    private List<GuardianshipModel.DatainfoEntity> allMembers = new ArrayList<>();
    /**
     * Also decides what a click on guarType does: when it is empty there is no one to hand rights
     * to, so the main guardian's own action dialog opens instead.
     */
    private List<GuardianshipModel.DatainfoEntity> normalMembers = new ArrayList<>();
    private List<GuardianshipModel.DatainfoEntity> pendingMembers = new ArrayList<>();
    /**
     * Set in showMemberActions and read later inside dialog callbacks, so a cached dialog listener
     * acts on the latest selection.
     */
    private String selectedUserId;
    private ServerApi miidoRepo = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);
    private ConfirmDialog.AlertDialogBuilder confirmDialogBuilder;
    private boolean isAdmin = false;//管理员
    private DeviceEntity currentDevice;

    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * @param activity
     * @param miidoId
     * @param miidoName
     * @param fromType  1：设备设置页面，2：设备推荐入口
     */
    public static void start(Activity activity, String miidoId, String miidoName, int fromType) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("miidoName", miidoName);
        // The key "fromTpye" must match the key read in onInit character for character, or the
        // type arrives as 0 and the page closes.
        intent.putExtra("fromTpye", fromType);
        intent.setClass(activity, GuardianshipActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guardianship_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        miidoId = getIntent().getStringExtra("miidoId");
        miidoName = getIntent().getStringExtra("miidoName");
        // A default of 0 stands for a missing extra, which the check below treats as invalid.
        fromType = getIntent().getIntExtra("fromTpye", 0);
        // Launches without a device id, a name or a known source are closed at once; the return
        // keeps the view setup below from running.
        if (TextUtils.isEmpty(miidoId) || TextUtils.isEmpty(miidoName) || fromType == 0) {
            finish();
            return;
        }
        if (fromType == 1) {
            // From the settings page, rights come from the session's current device: friendship
            // type 1 makes this user admin. From the recommendation entry (type 2) the user is
            // always admin.
            currentDevice = UserSession.getCurrentDevice();
            if (currentDevice.getFriendShipType() == 1) {
                isAdmin = true;
            } else {
                isAdmin = false;
            }
        } else if (fromType == 2) {
            isAdmin = true;
        }
        // initHeader reads isAdmin, so it must run after the branch above.
        initHeader();
        avatarView = (CircleImageView) findViewById(R.id.guarImage);
        nameView = (TextView) findViewById(R.id.guarName);
        phoneView = (TextView) findViewById(R.id.guarPhone);
        typeView = (TextView) findViewById(R.id.guarType);
        listView = (ListView) findViewById(R.id.guarList);
        mainView = (View) findViewById(R.id.ID_GUARDIAN_MAIN_VIEW);
        divider1 = (View) findViewById(R.id.ID_DIVIDER_1);
        divider2 = (View) findViewById(R.id.ID_DIVIDER_2);
        homeSchoolLayout = (LinearLayout) findViewById(R.id.llHomeSchoolSetting);
        typeView.setOnClickListener(this);
        mainView.setVisibility(View.GONE);
        divider1.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);
        mainGuardian = new GuardianshipModel.DatainfoEntity();
        // A view can have only one parent, so the header card is removed from its layout before it
        // is added to the list. It then scrolls with the rows and needs AbsListView.LayoutParams
        // as a list child.
        ViewGroup root = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        root.removeView(mainView);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mainView.setLayoutParams(param);
        listView.addHeaderView(mainView);
        // First load; the header card stays hidden until a reply with code 0 sets it visible.
        showLoading();
        miidoRepo.getUserInfo(this, miidoId);
    }

    private void initHeader() {
        if (fromType == 1) {
            titleText.setText(getString(R.string.guardian));
        } else {
            // For the recommendation entry the title is built from the child's name plus the
            // Chinese suffix for "guardian".
            titleText.setText(miidoName + "的监护人");
        }
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
        // Only admins get the right-hand "add" button, whose click reaches the ID_VIEW_TITLE_RIGHT
        // case.
        if (isAdmin) {
            titleRightLayout.setVisibility(View.VISIBLE);
            titleRightText.setVisibility(View.VISIBLE);
            titleRightText.setText("添加");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                AddGuardianActivity.start(getCallback(), miidoId);
                break;
            case R.id.guarType:
                // With no normal members, no one can take over management, so the main guardian's
                // own cancel dialog is offered.
                if (normalMembers.isEmpty()) {
                    //家长点击主监护人弹管理窗口
                    if (mainGuardian != null) {
                        showMemberActions(mainGuardian);
                    }
                } else {
                    showRightChangeDialog(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            rightChangeDialog.dismiss();
                            //点击放弃管理权限确认处理
                            if (2 == position) {
                                String content = String.format(getResources().getString(R.string.guardian_make_sure_cancel_all), miidoName);
                                showConfirmDialog(content, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        showLoading();
                                        miidoRepo.updateGuardianship((GuardianshipActivity) getCallback(), "", "0", miidoId, UserSession.getUserId(), 20);
                                    }
                                }).show();
                            } else {//点击移交管理权跳转不同的二级页面
                                // The menu position (0 or 1) is passed as the request code. On
                                // RESULT_OK, onActivityResult then either saves the device with
                                // type 2 (code 0) or removes it from the session (code 1), and
                                // finishes in both cases.
                                GuardianshipNextActivity.start(getCallback(), normalMembers, position);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        // A failed code 64 call still refreshes the adapter so the row's swipe state is reset.
        if (64 == requestCode) {
            if (memberAdapter != null) {
                memberAdapter.notifyDataSetChanged();//取消右滑删除刷新option view
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        if (64 == requestCode) {
            if (memberAdapter != null) {
                memberAdapter.notifyDataSetChanged();//取消右滑删除刷新option view
            }
        }
    }

    @Override
    public void onExecute(int requestCode, String data) {
        // Replies that arrive after the page has closed are ignored; otherwise the loading
        // indicator is hidden whatever the code.
        if (!isPageClosed()) {
            hideLoading();
            if (7 == requestCode) {
                BaseModel baseModel = JsonUtils.fromJson(data, BaseModel.class, new BaseModel());
                // Code 7 succeeds with code 0 and then reloads the member list; any other code
                // only shows a failure toast.
                if (baseModel.code == 0) {
                    ToastUtils.show(R.string.operation_success);
                    showLoading();
                    miidoRepo.getUserInfo(this, miidoId);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
            if (19 == requestCode || 20 == requestCode) {//解除关系和取消管理权
                BaseModel baseModel = JsonUtils.fromJson(data, BaseModel.class, new BaseModel());
                if (baseModel.code == 0) {
                    ToastUtils.show(R.string.operation_success);
                    // Code 20 means the current user left this device, so the device is dropped
                    // from the session and the page closes. Code 19 removed another member, so the
                    // list is reloaded instead.
                    if (20 == requestCode) {
                        UserSession.replaceDevices(miidoId);
                        finish();
                    } else {
                        showLoading();
                        miidoRepo.getUserInfo(this, miidoId);
                    }
                } else {
                    String message = baseModel.getMessage();
                    String defaultMessage = getString(R.string.operation_fail);
                    // The server's message is preferred, and the generic failure text is used only
                    // when it is empty.
                    ToastUtils.show(TextUtils.isEmpty(message) ? defaultMessage : message);
                }
            }

            if (18 == requestCode) {
                response = JsonUtils.fromJson(data, GuardianshipModel.class, new GuardianshipModel());
                if (response.getCode() == 0) {
                    // The lists are cleared before refilling so that repeated reloads do not
                    // duplicate entries.
                    allMembers.clear();
                    normalMembers.clear();
                    pendingMembers.clear();
                    //找出主监护人对象、正常成员对象，提示中成员对象，显示处理
                    if (response.getDatainfo().size() > 0) {
                        // Each entry is sorted by friendship type: 1 goes to mainGuardian, 4 to
                        // pendingMembers, and all others to normalMembers. Example: types [1, 2,
                        // 4, 3] give mainGuardian = the first entry, normal = [2, 3] and pending =
                        // [4]. If there are several type-1 entries, the last one wins.
                        for (int i = 0; i < response.getDatainfo().size(); i++) {
                            if (1 == response.getDatainfo().get(i).getFriendShipType()) {
                                mainGuardian = response.getDatainfo().get(i);
                            } else if (4 == response.getDatainfo().get(i).getFriendShipType()) {//提示中成员对象
                                pendingMembers.add(response.getDatainfo().get(i));
                            } else {
                                normalMembers.add(response.getDatainfo().get(i));//正常成员对象
                            }
                        }
                        if (!normalMembers.isEmpty()) {
                            allMembers.addAll(normalMembers);
                        }
                    }

                    //家长点击监护人信息只能编辑自己，主监护人点击可编辑其他成员的关系
                    if (UserSession.getUserId() != null && mainGuardian != null && mainGuardian.getFriendUserID().equals(UserSession.getUserId())) {
                        typeView.setVisibility(View.VISIBLE);
                        typeView.setText(R.string.guardian_adjust);
                        //若主监护人是自己且有提示中成员，那么提示中成员显示在监护人关系管理最后一行，点击处理
                        if (!pendingMembers.isEmpty()) {
                            // Only the first pending entry gets the flag, which marks where that
                            // group starts in allMembers, after the normal members.
                            pendingMembers.get(0).setIsTypeFirst(1);
                            allMembers.addAll(pendingMembers);
                        }
                        homeSchoolLayout.setVisibility(View.GONE);
                    } else {
                        // For anyone else the adjust control is hidden and made unclickable, so
                        // onClick's guarType case cannot run.
                        typeView.setVisibility(View.GONE);
                        typeView.setText(R.string.guardian_main);
                        typeView.setTextColor(getResources().getColor(R.color.text_sub_content_color));
                        typeView.setClickable(false);
                        homeSchoolLayout.setVisibility(View.GONE);
                    }
                    nameView.setText(mainGuardian.getFriendShipName() + " (主监护人)");
                    phoneView.setText(mainGuardian.getFriendPhoneNumber());
                    // A new adapter is built on every load, so allMembers must be fully rebuilt
                    // before this point.
                    memberAdapter = new GuardianAdapter(this, allMembers);
                    listView.setAdapter(memberAdapter);
                    mainView.setVisibility(View.VISIBLE);
                    // divider2 shows only when there are member rows under the header; divider1
                    // stays hidden in both branches.
                    if (memberAdapter.getCount() > 0) {
                        divider1.setVisibility(View.GONE);
                        divider2.setVisibility(View.VISIBLE);
                    } else {
                        divider1.setVisibility(View.GONE);
                        divider2.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }

            if (64 == requestCode) {
                BaseModel baseModel = JsonUtils.fromJson(data, BaseModel.class, new BaseModel());
                // On success the whole list is requested again instead of being patched locally.
                if (baseModel.code == 0) {
                    showLoading();
                    //重新请求主页数据
                    miidoRepo.getUserInfo(this, miidoId);
                } else {
                    if (memberAdapter != null) {
                        memberAdapter.notifyDataSetChanged();//取消右滑删除刷新option view
                    }
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }

    /**
     * The dialog is built once and cached, so only the listener from the first call is attached.
     * This works because that listener reads selectedUserId when the item is clicked.
     */
    private void showDealDialog(AdapterView.OnItemClickListener leftListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (dealDialog == null) {
            dealDialog = builder.create();
            View viewContent = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            String[] deals = getResources().getStringArray(R.array.guardian_deal);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_list_dialog, deals);
            TextView textView = (TextView) viewContent.findViewById(R.id.titleView);
            textView.setText(com.m7.imkfsdk.R.string.cancel);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealDialog.dismiss();
                }
            });
            ListView listView = (ListView) viewContent.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(leftListener);
            dealDialog.show();
            dealDialog.addContentView(viewContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            dealDialog.show();
        }
    }

    /**
     * 显示确认对话框
     *
     * @param msg
     */
    private ConfirmDialog showConfirmDialog(String msg, DialogInterface.OnClickListener positiveClickListener) {
        // Builds a new ConfirmDialog on each call, with a cancel button that only dismisses and an
        // ok button that runs the caller's listener. The dialog is returned unshown, and callers
        // call show().
        try {
            confirmDialogBuilder = new ConfirmDialog.AlertDialogBuilder(this);
            confirmDialogBuilder.setTitleVisible(false);
            confirmDialogBuilder.setMessageVisible(true);
            confirmDialogBuilder.setMessage(msg);
            confirmDialogBuilder.setNegativeButton(com.m7.imkfsdk.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            confirmDialogBuilder.setPositiveButton(R.string.ok,
                    positiveClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return confirmDialogBuilder.create();
    }

    public void showMemberActions(final GuardianshipModel.DatainfoEntity entity) {
        selectedUserId = entity.getFriendUserID();//获取当前选择成员用户id
        // A pending member (type 4) gets the accept/decline menu: item 0 sends respondToGuardian
        // with 1, item 1 sends it with 0, for the selected user and this device.
        if (entity.getFriendShipType() == 4) {
            showDealDialog(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    dealDialog.dismiss();
                    showLoading();
                    if (i == 0) {
                        notificationRepo.respondToGuardian(GuardianshipActivity.this, 1, selectedUserId, miidoId);
                    } else if (i == 1) {
                        notificationRepo.respondToGuardian(GuardianshipActivity.this, 0, selectedUserId, miidoId);
                    }
                }
            });
        } else {
            String nickName = entity.getFriendShipName();
            String content = "";
            // When the selected member is the current user, the request is type 20 (leave, which
            // finishes the page on success). Otherwise it is type 19 (remove that member, then
            // reload).
            if (UserSession.getUserId() != null && selectedUserId != null && selectedUserId.equals(UserSession.getUserId())) {
                //关注人取消监护关系
                content = String.format(getResources().getString(R.string.guardian_make_sure_cancel), miidoName);
                requestType = 20;
            } else {
                //成员取消监护
                content = String.format(getResources().getString(R.string.guardian_make_sure_cancel_2), nickName);
                requestType = 19;
            }
            showConfirmDialog(content, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    showLoading();
                    // requestType is read when ok is clicked and doubles as the request code that
                    // onExecute checks.
                    miidoRepo.updateGuardianship((GuardianshipActivity) getCallback(), "", "0", miidoId, selectedUserId, requestType);
                }
            }).show();
        }
    }

    /**
     * Cached the same way as dealDialog; the listener from its first call is the one that stays
     * attached.
     */
    private Dialog rightChangeDialog;
    private int requestType;

    /**
     * Builds the rights menu from the guardian_right_change array once; its item positions drive
     * the branches in onClick's guarType case.
     */
    private void showRightChangeDialog(AdapterView.OnItemClickListener leftListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (rightChangeDialog == null) {
            rightChangeDialog = builder.create();
            View viewContent = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            final String[] sexChoices = getResources().getStringArray(R.array.guardian_right_change);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_list_dialog, sexChoices);
            TextView textView = (TextView) viewContent.findViewById(R.id.titleView);
            textView.setText(com.m7.imkfsdk.R.string.cancel);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightChangeDialog.dismiss();
                }
            });
            ListView listView = (ListView) viewContent.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(leftListener);
            rightChangeDialog.show();
            rightChangeDialog.addContentView(viewContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            rightChangeDialog.show();
        }
    }

    /**
     * 编辑某进入一个成员的关系，需传入该成员对象
     *
     * @param entity
     */
    public void changeFriendType(GuardianshipModel.DatainfoEntity entity, int type) {
        // The loading indicator is hidden again in onExecute when the reply for this request
        // arrives.
        showLoading();
        miidoRepo.setUserUsage(this, entity.getFriendUserID(), miidoId, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0 and 1 are the menu positions passed to GuardianshipNextActivity.start in
        // onClick.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            UserSession.saveDevice(miidoId, 2);
            finish();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            UserSession.replaceDevices(miidoId);
            finish();
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            // Request code 5 only reloads the member list and keeps the page open.
            showLoading();
            miidoRepo.getUserInfo(GuardianshipActivity.this, miidoId);
        }
    }
}
