/*
 * Confirms planting a seed for a chosen child. The screen shows the seed name and two buttons, one
 * for the child and one for the parent, and both must be tapped before the plant request is sent.
 * Each tap sets its flag, restyles its button, refreshes the hook image through updateHook and
 * calls trySubmit, which sends only once both flags are true. The reply arrives in onExecute as
 * request id 203. On success the new plant's detail screen opens, and this screen finishes with
 * RESULT_OK so its caller can close too.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.BaseActivity3;
import com.config.ActivityCallback;
import com.config.BaseModelLong;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.R;
import com.galrerex.miido.seed.request.PlantRequest;
import com.util.JsonUtils;

/**
 * 新建豆苗
 *
 */
public class PlantSeedNewActivity extends BaseActivity3 {

    private PlantRequest seedService = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);

    private long seedId;
    private TextView nameView;
    private TextView parentView;
    private TextView childView;
    private ImageView hookView;

    private String plantFor;
    private String seedName;    //豆子名称

    /**
     * Both flags start false and nothing on this screen clears them, so the order of the two taps
     * does not matter.
     */
    private boolean isChildChecked = false;
    private boolean isParentChecked = false;

    /**
     * The extra keys beanid, PlantFor and seedName must match the ones read in initData; plantFor
     * carries the chosen child's id as a string.
     */
    public static void start(Activity activity, int requestCode, long seedId, String plantFor, String seedName) {
        Intent intent = new Intent();
        intent.putExtra("beanid", seedId);
        intent.putExtra("PlantFor", plantFor);
        intent.putExtra("seedName", seedName);
        intent.setClass(activity, PlantSeedNewActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.plant_seed_new_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        initViews();

        initData();
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.tvSeedName);
        hookView = (ImageView) findViewById(R.id.ivHold);

        childView = (TextView) findViewById(R.id.tvSeedChild);
        childView.setOnClickListener(this);
        parentView = (TextView) findViewById(R.id.tvSeedParent);
        parentView.setOnClickListener(this);
    }

    private void initData() {
        seedId = getIntent().getLongExtra("beanid", 0);
        plantFor = getIntent().getStringExtra("PlantFor");
        seedName = getIntent().getStringExtra("seedName");
        // seedName fills the placeholder of the seed_plant_content string.
        nameView.setText(getString(R.string.seed_plant_content, seedName));
    }

    /**
     * 符合提交的条件则提交
     */
    private synchronized void trySubmit() {
        // Nothing is sent until both taps have happened; tapping the child button alone only
        // changes the hook image.
        if (isChildChecked && isParentChecked) {
            showLoading();
            seedService.submitPlantFor(this, seedId, plantFor);
        }
    }

    @Override
    public void onExecute(int requestId, String result) {
        if (!isPageClosed()) {
            hideLoading();
            switch (requestId) {
                //添加豆苗
                case 203:
                    // The reply's datainfo is read as a long and used as the new plant's id for
                    // the detail screen.
                    BaseModelLong datainfo = JsonUtils.fromJson(result, BaseModelLong.class, new BaseModelLong());
                    if (datainfo.getCode() == 0) {
                        SeedDetailPlantActivity.start(getCallback(), 0, datainfo.getDatainfo());
                        setResult(RESULT_OK);
                        finish();
                    } else if (TextUtils.isEmpty(datainfo.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(datainfo.getMessage());
                    }
                    break;
            }
        }
    }

    /**
     * Picks one of four hook images from the two flags. Both set takes priority over either one
     * alone, and neither set shows the empty hook.
     */
    private void updateHook() {
        if (isParentChecked && isChildChecked) {
            hookView.setBackgroundResource(R.drawable.seed_hook_complete);
        } else if (isParentChecked) {
            hookView.setBackgroundResource(R.drawable.seed_hook_parent);
        } else if (isChildChecked) {
            hookView.setBackgroundResource(R.drawable.seed_hook_children);
        } else {
            hookView.setBackgroundResource(R.drawable.seed_hook_no);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //我是孩子
            case R.id.tvSeedChild:
                // The flag must be set before updateHook and trySubmit run, since both of them
                // read it.
                isChildChecked = true;
                childView.setTextColor(getResources().getColor(R.color.text_29));
                childView.setBackgroundResource(R.drawable.seed_plant_btn_bg_normal);
                updateHook();
                trySubmit();
                break;
            //我是父母
            case R.id.tvSeedParent:
                isParentChecked = true;
                parentView.setTextColor(getResources().getColor(R.color.text_29));
                parentView.setBackgroundResource(R.drawable.seed_plant_btn_bg_normal);
                updateHook();
                trySubmit();
                break;
        }
    }
}
