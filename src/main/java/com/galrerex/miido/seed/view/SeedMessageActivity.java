/*
 * Hosts three message tabs over one container. The launch type, clamped to 0..2, picks the first
 * tab, and tab taps switch through showType. showType highlights the chosen tab, builds that tab's
 * fragment the first time it is opened and swaps it into the container. Fragments are kept in an
 * array indexed by type, so returning to a tab reuses the same instance.
 */
package com.galrerex.miido.seed.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.galrerex.miido.R;

/**
 * 豆苗消息：三个页签，按 type 打开——0 通知（SeedNoticeFragment）、1 浇水动态（SeedMsgWaterStateFragment）、
 * 2 豆苗动态（SeedMsgStateFragment）。
 */
public class SeedMessageActivity extends ActivityCallback {
    private TextView[] tabTexts;
    private Fragment[] fragments = new Fragment[3];
    private int currentType = -1;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SeedMessageActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seed_message;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        titleText.setText(R.string.seed_message_title);
        backLayout.setVisibility(View.VISIBLE);
        tabTexts = new TextView[]{(TextView) findViewById(R.id.tvTabNotice), (TextView) findViewById(R.id.tvTabWater),
                (TextView) findViewById(R.id.tvTabState)};
        for (TextView tab : tabTexts) {
            tab.setOnClickListener(this);
        }
        // A missing extra, or any value outside 0..2 such as 5, opens tab 0.
        int type = getIntent().getIntExtra("type", 0);
        if (type < 0 || type > 2) {
            type = 0;
        }
        showType(type);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvTabNotice) {
            showType(0);
        } else if (id == R.id.tvTabWater) {
            showType(1);
        } else if (id == R.id.tvTabState) {
            showType(2);
        } else {
            // Any view other than the three tabs goes to the parent handler.
            super.onClick(v);
        }
    }

    private void showType(int type) {
        // currentType starts at -1, so the first call always goes through; tapping the tab that is
        // already open does nothing.
        if (type == currentType) {
            return;
        }
        currentType = type;
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setSelected(i == type);
        }
        if (fragments[type] == null) {
            if (type == 0) {
                fragments[type] = new SeedNoticeFragment();
            } else if (type == 1) {
                fragments[type] = new SeedMsgWaterStateFragment();
            } else {
                fragments[type] = new SeedMsgStateFragment();
            }
        }
        // commitAllowingStateLoss lets the swap go ahead even after the activity state has been
        // saved; the cost is that this change may not be restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragments[type]).commitAllowingStateLoss();
    }
}
