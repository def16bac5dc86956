/*
 * Welcome page shown before the seed area. start stores the child's id, name and guardian type in
 * the intent, and onInit reads them back into fields. A tap on tvEnter records that the seed area
 * was entered, opens MiidoSeedHomeActivity with the same three values and closes this page. Other
 * clicks go to the base class.
 */
package com.garrelor.seed.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.config.ActivityCallback;
import com.config.AppPrefs;
import com.galrerex.miido.R;

/**
 * 第一次进入种子乐园时的欢迎页：点“进入种子乐园”带着同样的孩子信息打开 MiidoSeedHomeActivity。
 */
public class SeedWelcomeActivity extends ActivityCallback {
    private String miidoId;
    private String name;
    private int guardianType;

    public static void start(Context context, String miidoId, String name, int guardianType) {
        Intent intent = new Intent(context, SeedWelcomeActivity.class);
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("name", name);
        intent.putExtra("guardianType", guardianType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_welcome;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        miidoId = getIntent().getStringExtra("miidoId");
        name = getIntent().getStringExtra("name");
        // A missing extra gives 2, which is then passed on unchanged.
        guardianType = getIntent().getIntExtra("guardianType", 2);
        findViewById(R.id.tvEnter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvEnter) {
            // The entered flag is stored before the home page opens. finish then removes this
            // page, so pressing back on the home page does not return here.
            AppPrefs.setEnteredSeed();
            MiidoSeedHomeActivity.start(this, miidoId, name, guardianType);
            finish();
        } else {
            super.onClick(v);
        }
    }
}
