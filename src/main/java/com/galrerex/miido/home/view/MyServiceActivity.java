/*
 * Shows the customer-service page, where one row opens an online chat for the current user and
 * another dials the hotline number from a string resource. The activity is its own callback, so
 * BaseActivity3 uses getLayoutId and onInit to build the screen and sends clicks on both rows back
 * to onClick.
 */
package com.galrerex.miido.home.view;

import android.os.Bundle;
import android.view.View;

import com.common.CustomerServiceChat;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.manage.UserSession;
import com.util.PhoneUtils;

/**
 * 我的客服：在线客服、拨打客服电话
 */
public class MyServiceActivity extends BaseActivity3 {

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_service;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        titleText.setText(R.string.my_service_title);
        titleLeftImage.setImageResource(R.drawable.back_new);
        findViewById(R.id.ll_service_online).setOnClickListener(this);
        findViewById(R.id.ll_service_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_service_online:
                CustomerServiceChat chat = new CustomerServiceChat(this, "YOUR_CHANNEL_ID");
                // The chat starts with the session's real name plus a parent label as the display
                // name, and the session user id as the identity.
                chat.startChat("YOUR_GROUP_ID", UserSession.getRealName() + "(家长)", UserSession.getUserId());
                break;
            case R.id.ll_service_phone:
                PhoneUtils.call(this, getString(R.string.service_hotline));
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Left empty because this page sends no network requests.
     */
    @Override
    public void onExecute(int requestCode, String response) {
    }
}
