/*
 * Shows the family members linked to one child account and lets the signed-in user manage them. On
 * start it reads the child id and name from the launch intent and requests the member list.
 * onExecute receives every server response and branches on its request code: it rebuilds the list,
 * reloads after an edit, or closes the page after the user leaves. Row clicks open an action sheet
 * through showListDialog, and destructive choices go through a confirm dialog first. The shared
 * isManager and selfEntity fields are recomputed on each list load and decide which rows, actions
 * and the invite button are offered.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.MessageHelper;
import com.common.WxUtils;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.config.BaseModelInteger;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.garrelor.miido.request.ServerApi;
import com.garrelor.miido.model.GuardianshipModel;
import com.garrelor.miido.view.GuardianshipNextActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.view.layout.MemberModifiedActivity;
import com.util.JsonUtils;
import com.util.Logger;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.linecontrol.MiidoLineControlView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MemberManagerActivity
 * @Description: 成员管理
 */
public class MemberManagerActivity extends BaseActivity3 {

    /**
     * Calls on this service pass the activity as the callback, and their responses arrive in
     * onExecute.
     */
    private ServerApi miidoApi = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);

    private LinearLayout memberLayout;
    private TextView inviteView;
    private GuardianshipModel guardianshipModel;
    /**
     * Holds the filtered member list in server order. Its size and order drive the "delete child"
     * check and the admin-transfer candidate list.
     */
    private List<GuardianshipModel.DatainfoEntity> members = new ArrayList<>();
    private String miidoId;
    private String childName;
    private Dialog dialog;
    /**
     * Set only when the current user's entry has type 1. It is not cleared on reload, so it is
     * only read behind an isManager check.
     */
    private GuardianshipModel.DatainfoEntity selfEntity;
    /**
     * Recomputed from scratch on each successful list response in onExecute.
     */
    private boolean isManager;

    @Override
    protected ActivityCallback getCallback() {
        return self();
    }

    /**
     * The caller's onActivityResult gets RESULT_OK when the user leaves the relationship or
     * deletes the child, because the code-20 success path sets that result before finishing.
     */
    public static void start(Activity activity, int requestCode, String miidoId, String childName) {
        Intent intent = new Intent();
        intent.setClass(activity, MemberManagerActivity.class);
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("childName", childName);
        activity.startActivityForResult(intent, requestCode);
    }

    protected MemberManagerActivity self() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_manager;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);

        initTitleBar();
        initViews();

        loadMembersFromIntent();
    }

    private void initTitleBar() {
        titleText.setText("成员管理");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        memberLayout = (LinearLayout) findViewById(R.id.ll_members);
        inviteView = (TextView) findViewById(R.id.tv_invite);
        inviteView.setOnClickListener(this);
    }

    /**
     * Both extras must be set by start(). miidoId keys every later request, and childName is used
     * in dialogs and the invite title.
     */
    private void loadMembersFromIntent() {
        miidoId = getIntent().getStringExtra("miidoId");
        childName = getIntent().getStringExtra("childName");
        showLoading();
        miidoApi.getUserInfo(this, miidoId);
    }

    /**
     * Rebuilds all rows from members on every call, so it must run after members and isManager are
     * both updated.
     */
    private void refreshMemberList() {
        memberLayout.removeAllViews();
        for (int j = 0; j < members.size(); j++) {
            GuardianshipModel.DatainfoEntity entity = members.get(j);
            MiidoLineControlView lineControlView = new MiidoLineControlView(this);
            lineControlView.setType(MiidoLineControlView.LineType.CONTENT);
            if (1 == entity.getFriendShipType()) {
                // Type 1 marks a manager, whose name gets a manager suffix.
                lineControlView.setContent(entity.getFriendShipName() + "(管理员)");
            } else {
                lineControlView.setContent(entity.getFriendShipName());
            }
            lineControlView.setSummary(entity.getFriendPhoneNumber());
            // Managers can open any row, while other users can open only their own row. Rows
            // without a listener ignore taps.
            if (isManager || entity.getFriendUserID().equals(UserSession.getUserId())) {
                lineControlView.setCanNav(true);
                lineControlView.setOnClickListener(memberClickListener);
            }
            // The click listener reads the member back from this tag.
            lineControlView.setTag(entity);
            memberLayout.addView(lineControlView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT));
        }

        Logger.getInstance().log("isManager1" + isManager);

        // Sharing the invite needs selfEntity, which exists only for managers.
        inviteView.setVisibility(isManager ? View.VISIBLE : View.GONE);
    }

    private View.OnClickListener memberClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            final GuardianshipModel.DatainfoEntity entity = (GuardianshipModel.DatainfoEntity) view.getTag();

            // Three cases are handled. On your own row, a manager gets the full menu and a
            // non-manager gets only "leave" (action 20). On another person's row, a manager gets
            // delete or change role (action 19).
            if (entity.getFriendUserID().equals(UserSession.getUserId())) {//是本人
                Logger.getInstance().log("isManager2" + isManager);
                if (isManager) {//是管理员
                    showMemberActions(entity.getFriendShipName(), entity.getFriendUserID());
                } else {//不是管理员
                    String[] action2 = new String[]{"解除关系"};
                    showItemActions(action2, "解除后您将无法再查看孩子的信息", 20, entity);
                }
            } else {//不是本人
                if (isManager) {//是管理员
                    String[] action = new String[]{"删除家人", "修改角色"};
                    showItemActions(action, "删除后TA将无法再查看孩子信息，确定吗？", 19, entity);
                }
            }
        }
    };

    /**
     * The roleId argument actually receives the member's user id, which is forwarded as the
     * "roleId" extra.
     */
    private void showMemberActions(final String nowName, final String roleId) {
        String[] actions = new String[]{"删除孩子", "修改角色", "转移管理员权限"};
        showListDialog(actions, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                dialog.dismiss();
                if (index == 0) {//删除孩子
                    // For example, with the manager plus one relative listed, the size is 2 and
                    // only a tip is shown. The child can be deleted only when the manager is the
                    // sole listed member, and type-4 entries are not counted.
                    if (members.size() > 1) {
                        showTipDialog("删除其他家人后才可以删除孩子");
                    } else {
                        showLoading();
                        // The answer comes back through the 305 branch of onExecute, which asks
                        // for confirmation only if deletion is allowed.
                        miidoApi.getChildDetail(self(), miidoId);
                    }
                } else if (index == 1) {//修改角色
                    Intent intent = new Intent(self(), MemberModifiedActivity.class);
                    intent.putExtra("name", childName);
                    intent.putExtra("userid", miidoId);
                    intent.putExtra("roleId", roleId);
                    intent.putExtra("nowName", nowName);
                    startActivityForResult(intent, 1);
                } else if (index == 2) {//转移管理员权限
                    if (members.size() <= 1) ToastUtils.show("请先邀请家人加入");
                    else {
                        List<GuardianshipModel.DatainfoEntity> list = new ArrayList<>();
                        // Copies every entry after the first into a new list. The copy is needed
                        // because members is cleared on the next reload, and a subList view would
                        // then break.
                        list.addAll(members.subList(1, members.size()));
                        // Request code 0 is matched in onActivityResult, which saves the device
                        // state and reloads after a successful transfer.
                        GuardianshipNextActivity.start(self(), list, 0);
                    }
                }
            }
        });
    }

    /**
     * The action code is passed unchanged to updateGuardianship. Index 1 can only be chosen from
     * the two-item array, which is offered to managers on other members' rows.
     */
    private void showItemActions(String[] actions, final String message, final int action, final GuardianshipModel
            .DatainfoEntity entity) {

        showListDialog(actions, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                dialog.dismiss();
                if (index == 0) {//删除家人或解除关系
                    showAlert(message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showLoading();
                            // Sends the tapped member's user id with action 19 (remove member) or
                            // 20 (leave). onExecute handles both codes in one branch.
                            miidoApi.updateGuardianship(self(), "", "0", miidoId, entity.getFriendUserID(), action);
                        }
                    });
                } else if (index == 1) {//修改角色
                    Intent intent = new Intent(self(), MemberModifiedActivity.class);
                    intent.putExtra("name", childName);
                    intent.putExtra("userid", miidoId);
                    intent.putExtra("nowName", entity.getFriendShipName());
                    intent.putExtra("roleId", entity.getFriendUserID());
                    // Request code 1 makes onActivityResult reload the list when the role editor
                    // returns RESULT_OK.
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;

            case R.id.tv_invite:
                // This guard keeps selfEntity from being read when it was never set for this user.
                if (isManager) {
                    String title = "来自" + childName + selfEntity.getFriendShipName() + "的邀请";
                    String summary = "我已经创建了孩子的账号，快来和我一起共同关注孩子的成长！";
                    String url = ApiUrls2.inviteUrl + miidoId;
                    WxUtils.shareWebPage(getApplication(), 1, title, summary, url);
                }
                break;
        }
    }

    @Override
    public void onExecute(int requestCode, String jsonString) {
        // Responses that arrive after the page closed are dropped, so no views are touched.
        if (!isPageClosed()) {
            hideLoading();
            if (18 == requestCode) {
                guardianshipModel = JsonUtils.fromJson(jsonString, GuardianshipModel.class, new GuardianshipModel());
                // An error code or an empty list leaves the previous members and manager state
                // unchanged.
                if (guardianshipModel.getCode() == 0 && guardianshipModel.getDatainfo().size() > 0) {
                    // The manager flag is reset and the list cleared before the loop re-derives
                    // them from this response.
                    isManager = false;
                    members.clear();

                    for (int i = 0; i < guardianshipModel.getDatainfo().size(); i++) {
                        // Type 1 is always kept and can mark the user as manager, other types are
                        // kept, and type 4 is dropped. For example, types [1 (self), 2, 4] give
                        // two rows and isManager = true.
                        if (1 == guardianshipModel.getDatainfo().get(i).getFriendShipType()) {
                            members.add(guardianshipModel.getDatainfo().get(i));
                            if (guardianshipModel.getDatainfo().get(i).getFriendUserID().equals(UserSession
                                    .getUserId())) {
                                isManager = true;
                                selfEntity = guardianshipModel.getDatainfo().get(i);
                            }
                        } else if (4 != guardianshipModel.getDatainfo().get(i).getFriendShipType()) {
                            //非管理员且类型不为4的成员
                            members.add(guardianshipModel.getDatainfo().get(i));
                        }
                    }

                    refreshMemberList();
                }
            } else if (19 == requestCode || 20 == requestCode) {
                BaseModel baseModel = JsonUtils.fromJson(jsonString, BaseModel.class, new BaseModel());
                if (baseModel.code == 0) {
                    ToastUtils.show(R.string.operation_success);
                    // Code 20 means the user left the relationship or deleted the child, so local
                    // devices are replaced and the page closes with RESULT_OK. Code 19 only needs
                    // a reload.
                    if (20 == requestCode) {
                        UserSession.replaceDevices(miidoId);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showLoading();
                        miidoApi.getUserInfo(this, miidoId);
                    }
                } else MessageHelper.showMessage(this, baseModel.getMessage());
            } else if (305 == requestCode) {//删除孩子，获取是否可以删除
                BaseModelInteger baseModel = JsonUtils.fromJson(jsonString, BaseModelInteger.class, new
                        BaseModelInteger());
                // A datainfo of 1 allows deletion. The user must then pass two confirm dialogs
                // before the request is sent.
                if (baseModel.code == 0 && baseModel.getDatainfo() == 1) {
                    showAlert("删除后将会清除孩子的所有数据，包括豆苗、觅豆等，确定吗？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                            String message = "删除后" + childName + "的所以数据将都被清除，确定吗？";
                            showConfirmDialog("请再次确认", message, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    showLoading();
                                    // Deletion reuses the leave action 20 with the current user's
                                    // own id, so success goes through the code-20 path and closes
                                    // the page.
                                    miidoApi.updateGuardianship(self(), "", "0", miidoId, UserSession
                                            .getUserId(), 20);
                                }
                            });
                        }
                    });
                } else MessageHelper.showMessage(this, baseModel.getMessage());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 0 returns from the admin transfer. The device is saved with state 2 before the list
        // reloads, and the reload recomputes isManager.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            UserSession.saveDevice(miidoId, 2);
            showLoading();
            miidoApi.getUserInfo(this, miidoId);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            showLoading();
            miidoApi.getUserInfo(this, miidoId);
        }
    }

    /**
     * Stores the new dialog in the shared dialog field, which the item listeners dismiss. Opening
     * another list dialog replaces the reference. The cancel action is shown in the titleView
     * slot.
     */
    private void showListDialog(final String[] actions, AdapterView.OnItemClickListener itemClickListener) {
        dialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_list_dialog, actions);
        TextView cancelBtn = (TextView) dialogView.findViewById(R.id.titleView);
        cancelBtn.setText(R.string.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ListView listView = (ListView) dialogView.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        dialog.show();
        dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void showAlert(String message, DialogInterface.OnClickListener listener) {
        showConfirmDialog("提示", message, listener);
    }

    /**
     * The negative button only dismisses. The positive button runs the given listener, which must
     * dismiss the dialog itself.
     */
    private void showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener) {
        ConfirmDialog.AlertDialogBuilder builder = null;
        try {
            builder = new ConfirmDialog.AlertDialogBuilder(this);
            builder.setTitleVisible(true);
            builder.setTitle(title);
            builder.setCancelable(true);
            builder.setMessage(message);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.ok, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.create().show();
    }

    /**
     * Shows a one-button, title-less notice with no follow-up action.
     */
    private void showTipDialog(String message) {
        ConfirmDialog.AlertDialogBuilder builder = null;
        try {
            builder = new ConfirmDialog.AlertDialogBuilder(this);
            builder.setTitleVisible(false);
            builder.setCancelable(true);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.create().show();
    }
}
