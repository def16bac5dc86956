/*
 * Lets the user pick their role toward the named person from a grid loaded through UserApi, then
 * returns that choice to the caller. start passes the name and launches for a result. The grid
 * fills when the code-181 result arrives. Roles not marked enabled refuse selection. The next
 * button returns the chosen role under the key "role" with RESULT_OK.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.hjq.toast.ToastUtils;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.garrelor.useraction.model.RoleModel;
import com.garrelor.useraction.request.UserApi;
import com.garrelor.useraction.view.binding.adapter.RoleAdapter;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择角色
 */
public class SettingsIdentity extends BaseActivity3 {


    /**
     * This field hides the base class title. It is bound to tvTopTitleMessage in initViews, while
     * initTitleBar writes the page title through super.titleText.
     */
    private TextView titleText;
    private String userName;
    private Button nextButton;
    private GridView identityGrid;
    private RoleAdapter roleAdapter;
    private UserApi userService = (UserApi) ServiceFactory.getService(ServiceType.USER);
    /**
     * List shared with roleAdapter. It is cleared and refilled in place, never reassigned, so the
     * adapter keeps the same reference.
     */
    private List<RoleModel.DatainfoBean> roles = new ArrayList<>();

    public static void start(Activity activity, String userName, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("name", userName);
        intent.setClass(activity, SettingsIdentity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settingsidentity_activity;
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        initTitleBar();
        // initViews must run before initData, which writes to titleText and sets the adapter on
        // identityGrid.
        initViews();
        initData();
    }

    private void initTitleBar() {
        super.titleText.setText("选择角色");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initViews() {

        titleText = (TextView) findViewById(R.id.tvTopTitleMessage);
        nextButton = (Button) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);

        identityGrid = (GridView) findViewById(R.id.identityGrid);

        identityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only roles with enable equal to 1 can be picked. Any other value keeps the
                // current selection and shows a toast.
                if (roles.get(position).getEnable() == 1) {
                    roleAdapter.setSelectedIndex(position);
                } else {
                    ToastUtils.show("该身份已存在，请您选择其他身份");
                }
            }
        });
    }

    private void initData() {

        userName = getIntent().getStringExtra("name");
        titleText.setText("您是“" + userName + "”的");

        roleAdapter = new RoleAdapter(getCallback(), roles);
        identityGrid.setAdapter(roleAdapter);

        loadRoles();
    }

    private void loadRoles() {
        showLoading();
        // The result comes back through onExecute, which acts only on code 181.
        userService.getGuardianCollection(this, "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;

            case R.id.btnNext:

                // Any negative index is treated as nothing selected, so no result is returned.
                if (roleAdapter.getSelectedIndex() < 0) {
                    ToastUtils.show("请选择身份");
                    return;
                }

                Intent intent = new Intent();
                // The selected index points into roles, the same list the adapter shows.
                intent.putExtra("role", roles.get(roleAdapter.getSelectedIndex()).getRole());
                setResult(Activity.RESULT_OK, intent);
                finish();

                break;
            default:
                break;
        }
    }

    @Override
    public void onExecute(int apiCode, String result) {
        if (isPageClosed()) return;
        hideLoading();

        if (apiCode == 181) {

            RoleModel thisResult = JsonUtils.fromJson(result, RoleModel.class, new RoleModel());

            // On success the list is replaced in place and the grid redrawn. Otherwise the server
            // message is shown and the old roles stay.
            if (thisResult.getCode() == 0 && thisResult.getDatainfo() != null) {
                roles.clear();
                roles.addAll(thisResult.getDatainfo());
                roleAdapter.notifyDataSetChanged();
            } else {
                MessageHelper.showMessage(this, thisResult.getMessage());
            }

        }
    }
}
