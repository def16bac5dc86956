/*
 * Shows a student's guardians in a list and can mark each one with a read state. A caller opens
 * the screen through start, which puts the title name, the student id, an optional read map and a
 * role into the intent. onInit reads these back, builds the adapter over the shared guardians list
 * and sends the user-info request, passing this activity as the callback. The reply arrives in
 * onExecute, which refills that same list in place, then refreshes the adapter and the empty hint.
 */
package com.dalvivan.grade.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.api.ServiceType;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.dalvivan.grade.adapter.GuardianPhoneAdapter;
import com.galrerex.miido.R;
import com.garrelor.miido.model.GuardianshipModel;
import com.garrelor.miido.request.ServerApi;
import com.hjq.toast.ToastUtils;
import com.net.api.factory.ServiceFactory;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 学生的监护人电话：每个监护人一行，点电话图标拨打；带阅读状态时（readMap 不为空）显示每人的已读/确认状态
 */
public class GuardiansPhoneActivity extends BaseActivity3 {

    /**
     * Comes from the service factory and is cast here; onInit hands this activity to getUserInfo,
     * so the reply returns through onExecute.
     */
    private ServerApi serverApi = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);
    /**
     * The adapter holds this exact list, so a reply clears and refills it instead of replacing it;
     * a new list object would leave the adapter showing old rows.
     */
    private List<GuardianshipModel.DatainfoEntity> guardians = new ArrayList<>();
    private GuardianPhoneAdapter adapter;
    private TextView emptyView;
    private String miidoId;

    /**
     * @param name    学生名字（标题）
     * @param readMap 监护人 userid -> 阅读状态，为 null 时不显示状态
     * @param role    阅读状态的含义，见 GuardianPhoneAdapter
     */
    public static void start(Context context, String name, String miidoId, HashMap<String, Integer> readMap, int role) {
        Intent intent = new Intent(context, GuardiansPhoneActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("miidoid", miidoId);
        // HashMap is Serializable, so it travels as a serializable extra; null is allowed and
        // turns the status display off.
        intent.putExtra("read_map", readMap);
        intent.putExtra("role", role);
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guardians_phone_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
        titleText.setText(getString(R.string.teacher_guardians_phone_title, getIntent().getStringExtra("name")));

        miidoId = getIntent().getStringExtra("miidoid");
        emptyView = (TextView) findViewById(R.id.ID_TV_EMPTY);
        ListView listView = (ListView) findViewById(R.id.ID_LV_GUARDIAN);
        // The role defaults to -1 when the caller did not put the extra.
        adapter = new GuardianPhoneAdapter(this, guardians, getIntent().getIntExtra("role", -1));
        listView.setAdapter(adapter);
        // The cast is unchecked; the read map is applied only when the caller passed one.
        HashMap<String, Integer> readMap = (HashMap<String, Integer>) getIntent().getSerializableExtra("read_map");
        if (readMap != null) {
            adapter.setReadMap(readMap);
        }

        // onExecute hides the loader before it checks the request code, so any callback dismisses
        // it.
        showLoading();
        serverApi.getUserInfo(this, miidoId);
    }

    @Override
    public void onExecute(int requestCode, String response) {
        // Does nothing once the page is closed, so the views of a finished screen are never
        // touched.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        // Only request code 18 fills the list; other codes just hide the loader.
        if (18 == requestCode) {
            GuardianshipModel model = JsonUtils.fromJson(response, GuardianshipModel.class, new GuardianshipModel());
            // Success needs code 0 and a non-null data list; an empty list still counts as success
            // and shows the empty hint instead of the failure toast.
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                guardians.clear();
                guardians.addAll(model.getDatainfo());
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(guardians.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }
}
