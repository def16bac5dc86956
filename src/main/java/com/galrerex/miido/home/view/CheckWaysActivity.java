/*
 * Lets the user choose how to verify before a phone change: old phone, WeChat, or customer
 * service. The masked phone number comes from UserSession, and the bind and follow flags come from
 * the intent built by start. The WeChat option shows only when both flags are true. When a child
 * screen reports verification through request code 102 with RESULT_OK, this screen passes
 * RESULT_OK to its own caller and closes.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.common.utils.StringUtils;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.manage.UserSession;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;

public class CheckWaysActivity extends BaseActivity3 {

    private LinearLayout phoneCheckLayout;
    private TextView phoneCheckText;
    private LinearLayout weixinCheckLayout;
    private TextView weixinCheckText;
    private View weixinCheckLine;
    private LinearLayout customerCheckLayout;
    private String weChatName;
    private boolean isWeChat;
    private boolean isService;

    /**
     * The extra keys here must match the ones read in initData. The caller receives this screen's
     * result under request code 102.
     */
    public static void start(Activity activity, String weChatName, boolean isWeChat, boolean isService) {
        Intent intent = new Intent();
        intent.setClass(activity, CheckWaysActivity.class);
        intent.putExtra("weChatName", weChatName);
        intent.putExtra("isWeChat", isWeChat);
        intent.putExtra("isService", isService);
        activity.startActivityForResult(intent, 102);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_check_ways;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();

        phoneCheckLayout = (LinearLayout) findViewById(R.id.ll_phone_check);
        phoneCheckText = (TextView) findViewById(R.id.tv_phone_check);
        phoneCheckLayout.setOnClickListener(this);

        weixinCheckLayout = (LinearLayout) findViewById(R.id.ll_weixin_check);
        weixinCheckLine = findViewById(R.id.view_weixin_check_line);
        weixinCheckText = (TextView) findViewById(R.id.tv_weixin_check);
        weixinCheckLayout.setOnClickListener(this);

        customerCheckLayout = (LinearLayout) findViewById(R.id.ll_customer_check);
        customerCheckLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_phone_check:
                //跳转到原手机验证
                OldPhoneCheckActivity.start(this);
                break;
            case R.id.ll_weixin_check:
                //跳转到微信验证
                PhoneChangeByWeChatActivity.start(this);
                break;
            case R.id.ll_customer_check:
                //跳转到人工服务
                Intent intent = new Intent(getCallback(), MyServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
        }
    }

    /**
     * This screen sends no network requests, so no reply ids need handling.
     */
    @Override
    public void onExecute(int requestId, String value) {

    }

    private void initData() {
        // Masking needs at least 11 characters, and substring throws on anything shorter.
        // Characters past the eleventh are dropped, for example "12345678901" becomes
        // "123****8901".
        String phone = UserSession.getUserName();
        if (!StringUtils.isEmpty(phone)) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7, 11);
            phoneCheckText.setText(phone);
        }
        weChatName = getIntent().getStringExtra("weChatName");
        isWeChat = getIntent().getBooleanExtra("isWeChat", false);
        isService = getIntent().getBooleanExtra("isService", false);
        //如果绑定过微信与关注公众号才显示微信验证
        if (isWeChat && isService) {
            weixinCheckLayout.setVisibility(View.VISIBLE);
            weixinCheckLine.setVisibility(View.VISIBLE);
            weixinCheckText.setText(weChatName);
        } else {
            weixinCheckLayout.setVisibility(View.GONE);
            weixinCheckLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the screen, and exit() calls finish again.
        super.onBackPressed();
        exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key finishes the screen here before the default key handling runs.
                exit();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK. Forwarding it lets the screen that started this one with code 102 learn
        // that verification succeeded.
        if (requestCode == 102 && resultCode == -1) {
            //已验证
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initTitleBar() {
        titleText.setText("选择验证方式");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }
}
