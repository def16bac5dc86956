/*
 * Trampoline activity opened from a push with a data URI. It reads the "command" and "paras" query
 * parameters. A numeric command is forwarded with its paras to PushReceiveActivity; otherwise
 * WelcomeActivity opens. It then finishes itself. Both the launching intent and later intents
 * delivered through onNewIntent are handled the same way.
 */
package com.galrerex.miido.push.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseApplication;
import com.garrelor.useraction.view.WelcomeActivity;
import com.galrerex.miido.R;
import com.util.DateUtils;

/**
 * 华为接收界面
 * */
public class HWPushReceiveActivity extends BaseActivity3 {

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hw_push_receive;
    }

    @Override
    public void onExecute(int threadType, String str) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base class's
        // creation code runs.
        BaseApplication.pushEnabled = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlePushIntent(intent);
    }

    /**
     * 初始化视图
     * */
    @Override
    protected void onInit(Bundle savedInstanceState) {
        handlePushIntent(getIntent());
    }

    /**
     * 处理推送信息
     * */
    private void handlePushIntent(Intent intent){

        // When the intent has no data URI, getData() returns null and the first call throws
        // NullPointerException. The catch then opens WelcomeActivity.
        try {

            // The command is parsed with Integer.parseInt after the numeric check. If parseInt
            // still throws, the catch opens WelcomeActivity. For example, command=57 forwards the
            // int 57 and the raw paras string.
            if(intent.getData().getQueryParameter("command") != null && DateUtils.isNumeric(intent.getData().getQueryParameter("command"))){

                Intent i = new Intent(HWPushReceiveActivity.this, PushReceiveActivity.class);
                i.putExtra("command", Integer.parseInt(intent.getData().getQueryParameter("command")));
                i.putExtra("paras", intent.getData().getQueryParameter("paras"));
                startActivity(i);
            }else{
                openWelcomeActivity();
            }

        }catch (Exception ex){
            ex.printStackTrace();
            openWelcomeActivity();
        }

        // Reached on every path, including after an exception, so this screen always closes after
        // routing.
        HWPushReceiveActivity.this.finish();
    }

    /**
     * 打开欢迎界面
     * */
    private void openWelcomeActivity(){
        Intent i = new Intent(HWPushReceiveActivity.this, WelcomeActivity.class);
        // Only the welcome intent carries NEW_TASK; the forward to PushReceiveActivity sets no
        // flags.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
