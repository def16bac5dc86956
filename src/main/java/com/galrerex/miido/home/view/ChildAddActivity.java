/*
 * Shows the add-child screen. Its button opens ChildSetInfoActivity, and when a result with
 * request code 0 comes back as RESULT_OK this screen closes as well. It sets no result of its own,
 * so its caller gets the activity default, RESULT_CANCELED.
 */
package com.galrerex.miido.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;

/**
 * 添加孩子
 */
public class ChildAddActivity extends BaseActivity3{

    /**
     * The caller chooses the request code its result will come back under.
     */
    public static void start(Activity activity, int requestCode){
        Intent intent = new Intent();
        intent.setClass(activity,ChildAddActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_child;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        initTitleBar();
        findViewById(R.id.tv_create_account).setOnClickListener(this);
    }

    private void initTitleBar(){
        titleText.setText("添加孩子");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.tv_create_account:
                // The 0 passed here matches the request code checked in onActivityResult.
                ChildSetInfoActivity.start(this,0,0);
                break;
        }
    }

    /**
     * No network requests are sent from this screen.
     */
    @Override
    public void onExecute(int requestId, String value) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK, so only a completed creation closes this screen, and a cancelled one
        // leaves the user here.
        if(requestCode == 0 && resultCode == -1){
            finish();
        }
    }
}
