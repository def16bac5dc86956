/*
 * Shows the outcome of a payment and turns the user's choice into a result for the screen that
 * opened it. The state extra picks one of three looks, and any value other than 0 or 1 is shown as
 * a failure. type 1 changes only the success hint. Leaving through OK, the back arrow or the back
 * key goes through onDone, which reports RESULT_OK only for a success, while the pay-again button
 * reports 10001.
 */
package com.galrerex.miido.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.galrerex.miido.R;

/**
 * 支付结果：state 0 成功，1 未完成（取消），2 失败；type 1 为购买 / 申领订单。
 * 调用方以请求码 1 启动：成功返回 RESULT_OK，“重新支付”返回 10001。
 */
public class AccountPayResultActivity extends BaseActivity3 {

    /**
     * Defaults type to 0, which selects the general success hint.
     */
    public static void start(Activity activity, String miidoId, String miidoName, String account, int state) {
        start(activity, miidoId, miidoName, account, state, 0);
    }

    public static void start(Activity activity, String miidoId, String miidoName, String account, int state,
                             int type) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("miidoName", miidoName);
        intent.putExtra("account", account);
        intent.putExtra("state", state);
        intent.putExtra("type", type);
        intent.setClass(activity, AccountPayResultActivity.class);
        // Request code 1 lets the caller tell this result apart from those of other screens it
        // starts.
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Kept as a field because onDone needs it after onInit has returned.
     */
    private int state;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_pay_result;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        titleText.setText(R.string.pay_result_title);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);

        // A missing state defaults to 2, so a caller that leaves it out sees the failure view.
        state = getIntent().getIntExtra("state", 2);
        int type = getIntent().getIntExtra("type", 0);

        ImageView stateImage = (ImageView) findViewById(R.id.iv_pay_state);
        TextView stateText = (TextView) findViewById(R.id.tv_pay_state);
        TextView hintText = (TextView) findViewById(R.id.tv_pay_hint);
        TextView nameText = (TextView) findViewById(R.id.tv_pay_miido_name);
        TextView accountText = (TextView) findViewById(R.id.tv_pay_account);
        Button okButton = (Button) findViewById(R.id.btn_pay_ok);
        Button againButton = (Button) findViewById(R.id.btn_pay_again);
        okButton.setOnClickListener(this);
        againButton.setOnClickListener(this);

        nameText.setText(getString(R.string.pay_result_miido_name, getIntent().getStringExtra("miidoName")));
        accountText.setText(getString(R.string.pay_result_account, getIntent().getStringExtra("account")));

        if (state == 0) {
            stateImage.setImageResource(R.drawable.pay_icon_success);
            stateText.setText(R.string.pay_result_success);
            // Only type 1 gets the purchase hint; any other value, including the default 0, gets
            // the general one.
            hintText.setText(type == 1 ? R.string.pay_result_success_hint_buy : R.string.pay_result_success_hint);
            // No retry after a success, so every exit from this state reports RESULT_OK.
            againButton.setVisibility(View.GONE);
        } else if (state == 1) {
            stateImage.setImageResource(R.drawable.pay_icon_time);
            stateText.setText(R.string.pay_result_unfinished);
            hintText.setText(R.string.pay_result_unfinished_hint);
            againButton.setVisibility(View.VISIBLE);
        } else {
            stateImage.setImageResource(R.drawable.pay_icon_error);
            stateText.setText(R.string.pay_result_fail);
            hintText.setText(R.string.pay_result_fail_hint);
            againButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This page starts no requests, so there is no reply to handle.
     */
    @Override
    public void onExecute(int requestCode, String response) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow and OK share onDone, so both report success when state is 0.
            case R.id.ID_VIEW_TITLE_LEFT:
            case R.id.btn_pay_ok:
                onDone();
                break;
            case R.id.btn_pay_again:
                // 收银台收到 10001 后重新下单
                setResult(10001);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onDone();
    }

    private void onDone() {
        // Unfinished and failed states finish without setting a result, so the caller receives
        // Android's default RESULT_CANCELED.
        if (state == 0) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }
}
