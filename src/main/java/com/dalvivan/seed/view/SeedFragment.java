/*
 * Teacher home-page fragment with two entries into seed pages and a message handler for the
 * title-bar publish action. When attached, it hands its handler to TeachersHomeActivity, which
 * forwards title-bar clicks as messages; message 6 opens the first step of creating a seed. Taps
 * on the two entry views open the seed home or the user's own seed page.
 */
package com.dalvivan.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.config.BaseFragment;
import com.dalvivan.TeachersHomeActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.seed.view.CreateSeedStepOneActivity;
import com.galrerex.miido.seed.view.NewSeedHomeActivity;
import com.galrerex.miido.seed.view.SeedMyHomeActivity;

/**
 * 老师首页第四页：种豆苗的入口（豆苗乐园、我的豆苗），标题栏“发布豆苗”发来消息 6 时创建豆苗
 */
public class SeedFragment extends BaseFragment {

    /**
     * 由 TeachersHomeActivity 转发标题栏点击：6 发布豆苗
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getActivity() is null once the fragment is detached, so a late message is dropped
            // instead of crashing.
            if (msg.what == 6 && getActivity() != null) {
                CreateSeedStepOneActivity.start(getActivity(), 0);
            }
        }
    };

    /**
     * The host must be TeachersHomeActivity; any other activity makes the cast below throw
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((TeachersHomeActivity) activity).setSeedHandler(handler);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher_seed;
    }

    @Override
    protected void initViews(View view) {
        // The fragment itself is the listener, and onClick picks the target by view id.
        view.findViewById(R.id.ID_VIEW_SEED_HOME).setOnClickListener(this);
        view.findViewById(R.id.ID_VIEW_SEED_MINE).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_SEED_HOME:
                startActivity(new Intent(getActivity(), NewSeedHomeActivity.class));
                break;
            case R.id.ID_VIEW_SEED_MINE:
                SeedMyHomeActivity.start(getActivity());
                break;
        }
    }

    @Override
    public void onExecute(int requestCode, String response) {
    }
}
