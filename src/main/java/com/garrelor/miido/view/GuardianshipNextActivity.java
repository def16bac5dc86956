/*
 * Lists the members handed over by the caller, and after the user confirms one, sends
 * submitGuardianship with that member's user id and "1". The members arrive as a Serializable
 * intent extra under "model" and fill a MemberAdapter. The caller's request code is passed through
 * unchanged, so its onActivityResult can tell which action was picked.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.garrelor.miido.adapter.MemberAdapter;
import com.garrelor.miido.request.ServerApi;
import com.garrelor.miido.model.GuardianshipModel;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.util.JsonUtils;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.headprotrait.CircleImageView;

import java.io.Serializable;
import java.util.List;

public class GuardianshipNextActivity extends BaseActivity3 {
    private CircleImageView avatarView;
    private ListView listView;
    private MemberAdapter memberAdapter;
    private List<GuardianshipModel.DatainfoEntity> members;
    private GuardianshipModel.DatainfoEntity selectedMember;
    private ConfirmDialog.AlertDialogBuilder dialogBuilder;
    private ServerApi miidoRepo = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);

    /**
     * The list is cast to Serializable, so the list and every entity in it must be serializable,
     * or putExtra fails at runtime. GuardianshipActivity passes an ArrayList.
     */
    public static void start(Activity activity, List<GuardianshipModel.DatainfoEntity> members, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, GuardianshipNextActivity.class);
        intent.putExtra("model", (Serializable) members);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guardianshipnext_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // The status bar is set up before the base class initialises the layout.
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        selectedMember = new GuardianshipModel.DatainfoEntity();
        initTitle();
        avatarView = (CircleImageView) findViewById(R.id.guarImage);
        listView = (ListView) findViewById(R.id.guarList);
        initList();
    }

    private void initTitle() {
        titleText.setText("成员列表");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initList() {
        //取出列表展示
        members = (List<GuardianshipModel.DatainfoEntity>) getIntent().getSerializableExtra("model");
        memberAdapter = new MemberAdapter(getCallback(), members);
        listView.setAdapter(memberAdapter);//将list注册到对应adapter
        //监听每项的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list has no header view, so row position i maps directly to members.get(i).
                showTransferDialog(members.get(i).getFriendShipName(), members.get(i).getFriendUserID()).show();
            }
        });
    }
    /**
     * A new builder is made on each call. The chosen user id is captured as a final parameter, so
     * the ok click sends the id of the row that opened the dialog.
     */
    private ConfirmDialog showTransferDialog(String nickName, final String selectedUserId) {
        try {
            dialogBuilder = new ConfirmDialog.AlertDialogBuilder(this);
            dialogBuilder.setTitleVisible(false);
            dialogBuilder.setMessageVisible(true);
            String content = "确定将管理权限转移给" + nickName + "吗？";
            dialogBuilder.setMessage(content);
            dialogBuilder.setNegativeButton(R.string.give_up,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialogBuilder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showLoading();
                            // The activity itself is passed as the callback, so the reply returns
                            // to onExecute below.
                            miidoRepo.submitGuardianship((GuardianshipNextActivity) getCallback(), selectedUserId, "1");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialogBuilder.create();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }

    /**
     * Every reply is handled as the transfer result, since submitGuardianship is the only request sent
     * here. Code 0 sets RESULT_OK before finishing so the caller receives it.
     */
    @Override
    public void onExecute(int requestCode, String data) {
        if (!isPageClosed()) {
            hideLoading();
            BaseModel baseModel = JsonUtils.fromJson(data, BaseModel.class, new BaseModel());
            if (baseModel.code == 0) {
                Toast.makeText(this, R.string.operation_success, Toast.LENGTH_SHORT).show();
                // The result is set before finish() so the caller's onActivityResult receives
                // RESULT_OK with its request code.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, R.string.operation_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 移交管理权事件处理
     * @param friendUserID
     * @param friendShipName
     */
    public void confirmTransfer(String friendUserID, String friendShipName) {
        showTransferDialog(friendShipName, friendUserID).show();
    }
}
