/*
 * Shows the student details for the device in the intent and then hands control back to the
 * caller. On init it shows a loading state and asks the user service for the student info of the
 * device_id extra, passing itself as the callback. The reply arrives in onExecute, which fills
 * four text views from the parsed data. Back and the done handler both end the screen with result
 * code 100, which SettingsIdentity turns into RESULT_OK for request 6.
 */
package com.garrelor.useraction.view.binding;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.hjq.toast.ToastUtils;
import com.garrelor.useraction.model.MiidoEntity;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.R;
import com.util.JsonUtils;

public class DeviceInfoActivity extends BaseActivity3 {
    private UserApi userApi = (UserApi) ServiceFactory.getService(ServiceType.USER);

    @Override
    protected ActivityCallback getCallback() {
        return getSelf();
    }

    protected DeviceInfoActivity getSelf() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_info;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.title_name)).setText(R.string.binding_device_welcome_finish);
        showLoading();
        // The activity is the callback here, so the reply comes back through onExecute, which also
        // clears the loading state shown just above.
        userApi.getStudentInfo(this, getIntent().getStringExtra("device_id"));
    }

    @Override
    public void onClick(View v) {
    }

    public void onDoneClicked(View v) {
        setResult(100);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is routed through the done handler, so leaving by key still reports 100;
                // returning true keeps the default back handling from running.
                onDoneClicked(null);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onExecute(int method, String json) {
        // Replies can arrive after the screen has closed; skipping them avoids touching the views
        // of a finished activity.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        // Only reply 993 is parsed; any other method id just clears the loading state.
        if (method == 993) {
            MiidoEntity resultModel = JsonUtils.fromJson(json, MiidoEntity.class, new MiidoEntity());
            if (resultModel.getCode() == 0) {
                MiidoEntity.Data data = resultModel.getDatainfo();
                showDeviceInfo(data);
            } else {
                // On a nonzero code the fields keep the text from the layout and only a failure
                // toast is shown.
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    private void showDeviceInfo(MiidoEntity.Data data) {
        ((TextView) findViewById(R.id.ID_TV_NAME)).setText(data.getName());
        ((TextView) findViewById(R.id.ID_TV_SEX)).setText(data.getSex());
        ((TextView) findViewById(R.id.ID_TV_SCHOOL)).setText(data.getSchoolname());
        ((TextView) findViewById(R.id.ID_TV_CLASSROOM)).setText(data.getClassname());
    }
}
