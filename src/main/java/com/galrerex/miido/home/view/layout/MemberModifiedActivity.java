/*
 * Lets a member change role. The user id, current role name and role id come from the launching
 * intent. The activity requests the role list, shows it in a grid without the current role and
 * picks a header background from the current role's place in that list. The user picks an enabled
 * role and confirms it in a dialog, which sends the change request. Both requests show a loading
 * indicator, and their replies arrive in onExecute keyed by action code. A successful change
 * returns RESULT_OK and closes the screen.
 */
package com.galrerex.miido.home.view.layout;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.model.RoleModel;
import com.garrelor.useraction.request.UserApi;
import com.garrelor.useraction.view.binding.adapter.RoleAdapter;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.util.JsonUtils;
import com.syvaza.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class MemberModifiedActivity extends BaseActivity3 {
    /**
     * The service is fetched from the factory at field initialisation and cast to UserApi.
     */
    private UserApi userAction = (UserApi) ServiceFactory.getService(ServiceType.USER);
    private TextView titleText;
    private RoleAdapter adapter;
    private GridView identityGrid;
    /**
     * The same list instance is given to RoleAdapter, so it is changed in place and the adapter is
     * then notified.
     */
    private List<RoleModel.DatainfoBean> roles = new ArrayList<>();
    private Button nextButton;
    private String userId;
    private String nowName;
    private String roleId;
    private String name;
    private ImageView bgImage;
    private TextView nowRoleText;

    @Override
    protected ActivityCallback getCallback() {
        // The activity itself receives clicks and request results through onClick and onExecute.
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_modified;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        StatusBarHelper.setStatusBar(this);
        // initView must run before initData, because initData sets the adapter on the grid found
        // in initView.
        initView();
        initData();
    }

    private void initTitleBar() {
        // This writes the base class's title view, not the titleText field declared here, which
        // shadows it.
        super.titleText.setText("修改角色");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initData() {
        name = getIntent().getStringExtra("name");
        userId = getIntent().getStringExtra("userid");
        nowName = getIntent().getStringExtra("nowName");
        roleId = getIntent().getStringExtra("roleId");
        adapter = new RoleAdapter(getCallback(), roles);
        identityGrid.setAdapter(adapter);
        // The request uses the userId read from the intent above, so it must come after the reads.
        requestRoles();
    }

    private void initView() {
        initTitleBar();
        titleText = (TextView) findViewById(R.id.tvTopTitleMessage);
        nextButton = (Button) findViewById(R.id.btnNext);
        bgImage = (ImageView) findViewById(R.id.iv_now_bg);
        nowRoleText = (TextView) findViewById(R.id.tv_now_role);
        nextButton.setOnClickListener(this);
        identityGrid = (GridView) findViewById(R.id.identityGrid);
        identityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only roles whose enable value is 1 can be selected. Any other role shows a toast
                // and leaves the selection unchanged.
                if (roles.get(position).getEnable() == 1) {
                    adapter.setSelectedIndex(position);
                } else {
                    ToastUtils.show("该身份已存在，请您选择其他身份");
                }
            }
        });
    }

    private void requestRoles() {
        showLoading();
        userAction.getGuardianCollection(this, userId);
    }

    private void requestModify(String ch) {
        showLoading();
        userAction.changeRole(this, ch, userId, roleId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.btnNext:
                // A negative selected index means no role has been picked yet.
                if (adapter.getSelectedIndex() < 0) {
                    ToastUtils.show("请选择身份");
                } else {
                    // The chosen role's name is shown in the confirm dialog and then sent with the
                    // change request.
                    final String ch = roles.get(adapter.getSelectedIndex()).getRole();
                    showConfirmDialog(ch);
                }
                break;
        }
    }

    @Override
    public void onExecute(int action, String data) {
        // Replies that arrive after the page has closed are dropped, so no views are touched.
        if (!isPageClosed()) {
            hideLoading();
            // Action 181 is parsed as the role list, and 307 as the result of the role change.
            if (action == 181) {
                RoleModel result =
                    JsonUtils.fromJson(data, RoleModel.class, new RoleModel());
                if (result.getCode() == 0 && result.getDatainfo() != null) {
                    roles.clear();
                    roles.addAll(result.getDatainfo());
                    // The background is chosen before the current role is removed, so its index
                    // refers to the full list the server returned.
                    showCurrentBackground(roles);
                    // the current role is not offered as a choice
                    for (RoleModel.DatainfoBean ch : result.getDatainfo()) {
                        if (ch.getRole().equals(nowName)) {
                            roles.remove(ch);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    MessageHelper.showMessage(this, result.getMessage());
                }
            } else if (action == 307) {
                BaseModel result =
                    JsonUtils.fromJson(data, BaseModel.class, new BaseModel());
                if (result.getCode() == 0) {
                    // RESULT_OK tells the launching screen that the role changed.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The server's message is shown if present; otherwise a generic failure text
                    // appears.
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        ToastUtils.show(result.getMessage());
                    } else {
                        ToastUtils.show("操作失败");
                    }
                }
            }
        }
    }

    /**
     * Picks the header background from the index of the current role: indexes 0–1, 2–3 and 4–5
     * each share a drawable. From index 6 on, the last index gets its own drawable and all others
     * share one. With 8 roles, a current role at index 7 gets color_parents_last and one at index
     * 6 gets color_parents_other. roles.size() equals the size of the given list here, because
     * roles was just filled from the same data.
     */
    private void showCurrentBackground(List<RoleModel.DatainfoBean> datainfo) {
        nowRoleText.setText(nowName);
        for (int i = 0; i < datainfo.size(); i++) {
            if (datainfo.get(i).getRole().equals(nowName)) {
                switch (i) {
                    case 0:
                    case 1:
                        bgImage.setBackgroundResource(R.drawable.color_parents_0);
                        break;
                    case 2:
                    case 3:
                        bgImage.setBackgroundResource(R.drawable.color_parents_2);
                        break;
                    case 4:
                    case 5:
                        bgImage.setBackgroundResource(R.drawable.color_parents_4);
                        break;
                    default:
                        if (i == roles.size() - 1) {
                            bgImage.setBackgroundResource(R.drawable.color_parents_last);
                        } else {
                            bgImage.setBackgroundResource(R.drawable.color_parents_other);
                        }
                }
            }
        }
    }

    private void showConfirmDialog(final String ch) {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(true);
        builder.setMessage("确认将角色修改为“" + ch + "”吗？");
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // The change request is sent only from the positive button, after the dialog is
                // dismissed.
                requestModify(ch);
            }
        });

        builder.create().show();
    }
}
