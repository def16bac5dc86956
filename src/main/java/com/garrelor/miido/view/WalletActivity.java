/*
 * Sets up the wallet screen's title bar with a back action and looks up its time, balance, top-up
 * and list views; no data is put into those views here.
 */
package com.garrelor.miido.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.galrerex.miido.R;

/**
 * 作用：钱包界面
 */

public class WalletActivity extends ActivityCallback {
    private TextView timeView;//时间
    private TextView balanceView;//余额
    private TextView balanceNumberView;//余额数字
    private TextView topupView;//充值
    private Button balanceButton;//余额按钮
    private ListView walletList;//钱包列表

    private LinearLayout leftLayout;
    private ImageView leftIcon;
    private TextView titleView;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_activity;
    }

    @Override
    protected void onInit(final Bundle savedInstanceState) {

        // The views are only looked up; their content stays as inflated from the layout.
        timeView = (TextView) findViewById(R.id.walletTime);
        balanceView = (TextView) findViewById(R.id.walletBalance);
        balanceNumberView = (TextView) findViewById(R.id.walletBalanceNumber);
        topupView = (TextView) findViewById(R.id.walletTopup);
        balanceButton = (Button) findViewById(R.id.walletBalanceButton);
        walletList = (ListView) findViewById(R.id.walletList);

        leftLayout = (LinearLayout) findViewById(R.id.title_left);
        leftIcon = (ImageView) findViewById(R.id.title_leftimg);
        leftLayout.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.title_name);
        leftIcon.setBackgroundResource(R.drawable.back);
        // The activity is the listener; onClick handles only title_left, which closes the screen.
        leftLayout.setOnClickListener(this);
        titleView.setText("觅豆钱包");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left://返回键
                finish();
                break;
        }
    }
}
