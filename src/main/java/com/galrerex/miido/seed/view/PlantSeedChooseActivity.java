/*
 * Lets the user pick which child a seed is planted for. It loads the child records for the seed
 * passed in by the caller, lists them, and sends a tap either to planting or to the existing
 * plant's detail screen. The reply arrives in onExecute under request id 202, which refills the
 * shared chooseList and notifies the adapter. Screens started from here report back through
 * onActivityResult: request code 0 is the planting flow and 1 is adding a child, which triggers a
 * reload. The add-child row is detached from the layout at startup so it can be attached as a list
 * footer later.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.home.view.ChildAddActivity;
import com.galrerex.miido.seed.adapter.PlantChooseAdapter;
import com.galrerex.miido.seed.model.PlantChooseObjectModel;
import com.galrerex.miido.seed.request.PlantRequest;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 种下豆苗时选择宝宝
 */

public class PlantSeedChooseActivity extends BaseActivity3 {

    /**
     * Fetched per instance from the service factory under the SEEDNEW type and cast to
     * PlantRequest; the load request goes through it with this activity as the callback.
     */
    private PlantRequest seedService = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);

    private long seedId;
    private String seedName;

    private View addChildView;
    private ListView listView;
    private PlantChooseAdapter adapter;
    /**
     * Backing list handed to the adapter; each successful load clears and refills it in place, so
     * the adapter keeps the same reference.
     */
    private List<PlantChooseObjectModel.DatainfoBean> chooseList = new ArrayList<>();

    /**
     * The caller gets the outcome in its own onActivityResult under the given request code; seedId
     * and seedName travel as extras that initData reads back.
     */
    public static void start(Activity activity, int requestCode, long seedId, String seedName) {
        Intent intent = new Intent();
        intent.setClass(activity, PlantSeedChooseActivity.class);
        intent.putExtra("seedId", seedId);
        intent.putExtra("seedName", seedName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.plant_seed_choose_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);

        initViews();

        initData();
    }

    private void initViews() {
        initTitleBar();

        listView = (ListView) findViewById(R.id.listView);

        addChildView = findViewById(R.id.view_add_child);
        findViewById(R.id.tv_add_child).setOnClickListener(this);

        // The add-child view must leave its layout parent before it can become a ListView footer,
        // because a view can have only one parent.
        ViewGroup everyView = (ViewGroup) findViewById(R.id.view);
        everyView.removeView(addChildView);
    }

    private void initTitleBar() {
        titleText.setText("种下豆苗");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initData() {
        // A missing extra gives seedId 0 and a null seedName; both are passed on unchanged to the
        // request and to the planting screen.
        seedId = getIntent().getLongExtra("seedId", 0);
        seedName = getIntent().getStringExtra("seedName");

        adapter = new PlantChooseAdapter(getCallback(), chooseList, this);
        listView.setAdapter(adapter);

        loadData();
    }

    public void loadData() {
        showLoading();
        seedService.fetchPlantRecord(this, seedId);
    }

    @Override
    public void onExecute(int requestId, String result) {
        if (!isPageClosed()) {
            hideLoading();
            switch (requestId) {
                //宝宝列表
                case 202:
                    PlantChooseObjectModel plantChooseObjectModel = JsonUtils.fromJson(result, PlantChooseObjectModel.class, new PlantChooseObjectModel());
                    if (plantChooseObjectModel.getCode() == 0 && plantChooseObjectModel.getDatainfo() != null) {
                        chooseList.clear();
                        chooseList.addAll(plantChooseObjectModel.getDatainfo());
                        adapter.notifyDataSetChanged();
                        // Removing the footer first keeps a reload from stacking a second one. The
                        // footer then shows only when exactly one child is listed: one record adds
                        // it, while zero or two leave it off.
                        listView.removeFooterView(addChildView);
                        if(chooseList.size() == 1) {
                            listView.addFooterView(addChildView);
                        }
                    } else {
                        // A non-zero code or missing datainfo leaves the previous list in place
                        // and shows the server message.
                        MessageHelper.showMessage(PlantSeedChooseActivity.this, plantChooseObjectModel.getMessage());
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful plant from PlantSeedNewActivity is passed up to this screen's caller before
        // closing. Request code 1 comes from ChildAddActivity and reloads the list whatever its
        // result code.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }else if(requestCode == 1){
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            //种下豆苗
            case R.id.chooseTag:
                // The tapped view's tag is expected to hold the row's position in chooseList as an
                // Integer, which the cast unboxes.
                int position = (int) v.getTag();
                PlantChooseObjectModel.DatainfoBean bean = chooseList.get(position);
                // A plantId of 0 means no plant exists yet for this child. Planting is offered
                // only when canPlant is set; otherwise the tap does nothing.
                if (bean.getPlantId() == 0) {
                    //去种下豆苗
                    if (bean.isCanPlant()) {
                        // The child's id is passed as the plantFor string that
                        // PlantSeedNewActivity submits along with the seed id.
                        PlantSeedNewActivity.start(getCallback(), 0, seedId, bean.getId(), seedName);
                    }
                } else {
                    //已种下
                    SeedDetailPlantActivity.start(getCallback(), 0, bean.getPlantId());
                    // When a plant already exists, this screen opens its detail, then closes at
                    // once and reports RESULT_OK to its caller.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            //添加宝宝
            case R.id.tv_add_child:
                ChildAddActivity.start(this, 1);
                break;
        }
    }
}
