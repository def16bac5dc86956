/*
 * Shows the outcome of adding a guardian: the added phone number, plus a headline and a function
 * description chosen by resultCode, all read from the Intent that start fills. The back key, the
 * title back button and the result button all set RESULT_OK before finishing, so
 * AddGuardianActivity, which opens this screen with request code 5, closes as well.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.galrerex.miido.R;

/**
 * 附加监护人Activity
 *
 */
public class AddGuardianResultActivity extends BaseActivity3 {

    private TextView titleView;
    private TextView functionView, functionInfoView;
    private TextView phoneView;
    private Button resultButton;

    /**
     * Filled from the Intent extras in initData; alertMsg carries the server message from the
     * caller.
     */
    private String deviceName, addPhone, relation, alertMsg;
    private int resultCode;

    /**
     * The extra keys written here must match the ones read in initData, and request code 5 is the
     * value the caller's onActivityResult checks.
     */
    public static void start(
            Activity activity,
            int resultCode,
            String deviceName,
            String addPhoneNum,
            String relation,
            String msg) {
        Intent goIntent = new Intent();
        goIntent.putExtra("resultCode", resultCode);
        goIntent.putExtra("deviceName", deviceName);
        goIntent.putExtra("addPhoneNum", addPhoneNum);
        goIntent.putExtra("relation", relation);
        goIntent.putExtra("alertMsg", msg);
        goIntent.setClass(activity, AddGuardianResultActivity.class);
        activity.startActivityForResult(goIntent, 5);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_guardian_result_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();

        phoneView = findViewById(R.id.tvAddUserPhone);
        functionView = findViewById(R.id.tvAddUserFunction);
        functionInfoView = findViewById(R.id.tvAddUserFunctionInfo);
        titleView = findViewById(R.id.tvTopTitleMessage);
        resultButton = findViewById(R.id.result_button);

        resultButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleText.setText(R.string.guardian_main_add_other);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
    }

    private void initData() {
        deviceName = getIntent().getStringExtra("deviceName");
        addPhone = getIntent().getStringExtra("addPhoneNum");
        relation = getIntent().getStringExtra("relation");
        // A missing resultCode extra defaults to 0, the same value as the error case below.
        resultCode = getIntent().getIntExtra("resultCode", 0);
        alertMsg = getIntent().getStringExtra("alertMsg");
        phoneView.setText(getString(R.string.guardian_main_add_user_info_phone_num, addPhone));

        // Codes 0, 1 and 2 choose the headline and texts: 0 and 1 share the first function text
        // and 2 uses the second set, while any other value leaves these views as laid out.
        if (resultCode == 0) {
            titleView.setText(getString(R.string.guardian_main_add_user_error, deviceName, relation));
            functionView.setText(getString(R.string.guardian_main_add_user_function1));
            functionInfoView.setText(getString(R.string.guardian_main_add_user_function_hint1));
        } else if (resultCode == 1) {
            titleView.setText(getString(R.string.guardian_main_add_user_finish1, deviceName, relation));
            functionView.setText(getString(R.string.guardian_main_add_user_function1));
            functionInfoView.setText(getString(R.string.guardian_main_add_user_function_hint1));
        } else if (resultCode == 2) {
            titleView.setText(getString(R.string.guardian_main_add_user_finish2, deviceName, relation));
            functionView.setText(getString(R.string.guardian_main_add_user_function2));
            functionInfoView.setText(getString(R.string.guardian_main_add_user_function_hint2));
        }
        titleView.setText(alertMsg);

    }

    @Override
    public void onExecute(int requestId, String response) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_OK);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.result_button:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

}
