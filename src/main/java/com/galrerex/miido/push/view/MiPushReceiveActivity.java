/*
 * Trampoline for MiPush clicks. The message arrives as a serialized MiPushMessage under the
 * "key_message" extra, and "command" and "paras" are read from its extra map. A numeric command is
 * forwarded to PushReceiveActivity. A missing message, missing map or non-numeric command opens
 * WelcomeActivity. The activity finishes in every case, for both the launching intent and intents
 * delivered through onNewIntent.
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
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;

/**
 * 小米处理界面
 * */
public class MiPushReceiveActivity extends BaseActivity3 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, matching HWPushReceiveActivity, so the flag is set while the
        // base class's creation code runs.
        BaseApplication.pushEnabled = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mi_push_receive;
    }

    @Override
    public void onExecute(int threadType, String str) {

    }

    @Override
    public void onClick(View v) {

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

        try {
            // getSerializableExtra returns null when the extra is absent, and that path reaches
            // the welcome screen without an exception. A value of another type throws
            // ClassCastException, which the catch handles.
            MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
            if(message != null){
                // The runtime cast is to HashMap. If getExtra() returns another Map
                // implementation, ClassCastException is thrown and WelcomeActivity opens.
                HashMap<String, String> dictionary = (HashMap<String, String>)message.getExtra();
                if(dictionary != null){
                    // For extras {command: "78", paras: "..."}, the forwarded intent carries the
                    // int 78 and the paras string unchanged. A missing or non-numeric command goes
                    // to the welcome screen.
                    if(dictionary.get("command") != null && DateUtils.isNumeric(dictionary.get("command"))){
                        Intent i = new Intent(MiPushReceiveActivity.this, PushReceiveActivity.class);
                        i.putExtra("command", Integer.parseInt(dictionary.get("command")));
                        i.putExtra("paras", dictionary.get("paras"));
                        startActivity(i);
                    }else{
                        openWelcomeActivity();
                    }
                }else{
                    openWelcomeActivity();
                }
            }else{
                openWelcomeActivity();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            openWelcomeActivity();
        }

        // Runs after every branch and after the catch, so this activity never remains open.
        MiPushReceiveActivity.this.finish();
    }

    /**
     * 打开欢迎界面
     * */
    private void openWelcomeActivity(){
        Intent i = new Intent(MiPushReceiveActivity.this, WelcomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
