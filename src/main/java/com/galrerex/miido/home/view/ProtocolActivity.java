/*
 * Shows the user-agreement screen. Two rows open agreement pages in a web view, and a checkbox
 * records whether the user agrees. On start it shows the loading view and sends a request through
 * the home service; the type 298 reply arrives in onExecute and sets the checkbox. Ticking the box
 * stores the new choice in agreed and reports it through AdController. A type 299 reply with a
 * non-zero code puts the box back and shows the server message, and both replies are dropped once
 * the page is closed.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModelString;
import com.galrerex.miido.R;
import com.galrerex.miido.ad.controller.AdController;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.api.HomeApi;
import com.util.JsonUtils;

public class ProtocolActivity extends BaseActivity3 {

    /**
     * Requests made through this service are given this activity as their callback, and their
     * replies are handled in onExecute by numeric type.
     */
    private HomeApi homeService = (HomeApi) ServiceFactory
            .getService(ServiceType.HOME_NEW);


    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ProtocolActivity.class);
        // Launched for a result with request code 1, so the caller's onActivityResult sees it when
        // this screen finishes.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        initTitle();
        initViews();
        initData();
    }

    private void initTitle() {
        titleText.setText("用户协议");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }



    private CheckBox agreeCheckBox;
    /**
     * Holds the last choice sent to the server. A failed type 299 reply sets the checkbox to the
     * opposite of this value, which undoes the click.
     */
    private boolean agreed;

    private void initViews() {
        findViewById(R.id.ll_protocol).setOnClickListener(this);
        findViewById(R.id.ll_protocol_business).setOnClickListener(this);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree_protocol);
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // isChecked already holds the new state here, because a CheckBox toggles itself
               // before its click listener runs.
               updateAgreement(agreeCheckBox.isChecked());
            }
        });
    }

    private void initData() {
        showLoading();
        homeService.getSchoolAll(this);
    }

    private void updateAgreement(boolean isChecked) {
        showLoading();
        // The choice is reported as 1 for checked and 0 for unchecked. The loading view stays up
        // until onExecute hides it.
        agreed = isChecked;
        ((AdController) AdController.getInstance()).reportAdChoice(this, isChecked ? 1 : 0);
    }


    @Override
    public void onExecute(int type, String s) {
        if (!isPageClosed()) {
            this.hideLoading();
            if (298 == type) {
                BaseModelString json = JsonUtils.fromJson(s,
                        BaseModelString.class, new BaseModelString());
                if (0 == json.code) {
                    // Only the exact string "1" ticks the box; any other value unticks it.
                    if (json.getDatainfo().equals("1")) {
                        agreeCheckBox.setChecked(true);
                    } else {
                        agreeCheckBox.setChecked(false);
                    }
                }else {
                    MessageHelper.showMessage(this, json.getMessage());
                }
            }else if (299 == type) {
                BaseModelString json = JsonUtils.fromJson(s, BaseModelString.class, new BaseModelString());
                if (0 != json.code) {
                    // invert back
                    agreeCheckBox.setChecked(agreed ? false : true);
                    MessageHelper.showMessage(this, json.getMessage());
                }

            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ll_protocol:
                MiidoWebViewActivity.openWithTitle(this, getResources().getString(R.string.about_user_agreement), ApiUrls2.privacyUrl);
                break;
            case R.id.ll_protocol_business:
                MiidoWebViewActivity.openWithTitle(this, "通讯订阅选项", ApiUrls2.businessUrl);
                break;
            default:
                break;

        }
    }
}
