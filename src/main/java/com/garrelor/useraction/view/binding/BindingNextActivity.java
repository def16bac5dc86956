/*
 * Shows the scanned device's name and explanatory texts chosen by its status, lets the user toggle
 * a guardian description, and continues to SettingsIdentity. Callers launch it through start with
 * request code 1. A result of 100 coming back is forwarded with setResult(100) before finishing,
 * so the whole binding chain closes up to the first screen.
 */
package com.garrelor.useraction.view.binding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.R;

public class BindingNextActivity extends BaseActivity3 {
	private LayoutInflater layoutInflater;
	private TextView titleView;
	private LinearLayout titleLeftLayout;

	private ImageView leftImage;

	private int devicesStatus;
	private String recode;
	private String deviceName;
	private TextView deviceNameView;
	private TextView deviceDetailsView;
	private TextView showWhatDesView;
	private LinearLayout guardianDesLayout;
	private TextView guardianDesView1;
	private TextView guardianDesView2;
	private TextView guardianDesView3;
	private int guardian;
	private Button nextButton;
	private LinearLayout showWhatLayout;
	private UserApi userService = (UserApi) ServiceFactory.getService(ServiceType.USER);
	private String deviceId;

	/**
	 * Packs the scan text, status, name and ID into extras whose keys onInit reads back. It starts
	 * the screen for result with code 1.
	 */
	public static void start(Activity activity, String recode, int status, String deviceName, String deviceId) {
		Intent intent = new Intent();
		intent.putExtra("recode", recode);
		intent.putExtra("devicesStatus", status);
		intent.putExtra("devicesName", deviceName);
		intent.putExtra("devicesid", deviceId);
		intent.setClass(activity, BindingNextActivity.class);
		activity.startActivityForResult(intent, 1);
	}

	@Override
	protected ActivityCallback getCallback() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bindingnext_activity;
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		layoutInflater = LayoutInflater.from(this);
		titleView = (TextView) findViewById(R.id.title_name);
		titleView.setText(R.string.binding_device_welcome);
		titleLeftLayout = (LinearLayout) findViewById(R.id.title_left);
		titleLeftLayout.setVisibility(View.VISIBLE);
		titleLeftLayout.setOnClickListener(this);
		leftImage = (ImageView) findViewById(R.id.title_leftimg);
		leftImage.setBackgroundResource(R.drawable.back);

		recode = getIntent().getStringExtra("recode");
		deviceId = getIntent().getStringExtra("devicesid");
		// Defaults to 3 when the extra is missing; only statuses 0 and 1 fill the texts below, and
		// any other value leaves the layout's own text.
		devicesStatus = getIntent().getIntExtra("devicesStatus", 3);
		deviceName = getIntent().getStringExtra("devicesName");
		// start never sets this extra, so when launched through start the value is -1.
		guardian = getIntent().getIntExtra("guardian", -1);

		nextButton = (Button) findViewById(R.id.btnFindedDeviceNext);
		nextButton.setOnClickListener(this);

		showWhatLayout = (LinearLayout) findViewById(R.id.llShowWhat);
		showWhatLayout.setOnClickListener(this);

		deviceNameView = (TextView) findViewById(R.id.devicesName);
		deviceDetailsView = (TextView) findViewById(R.id.devicesDetails);
		showWhatDesView = (TextView) findViewById(R.id.tvShowWhatDes);
		guardianDesLayout = (LinearLayout) findViewById(R.id.llGuardianDes);
		guardianDesView1 = (TextView) findViewById(R.id.tvGuardianDes1);
		guardianDesView2 = (TextView) findViewById(R.id.tvGuardianDes2);
		guardianDesView3 = (TextView) findViewById(R.id.tvGuardianDes3);

		deviceNameView.setText(getString(R.string.binding_device_name, deviceName));
		if (devicesStatus == 0) {
			showWhatDesView.setText(getString(R.string.binding_device_what_is1));
			deviceDetailsView.setText(getString(R.string.binding_device_finish_des1));
			guardianDesView1.setText(getString(R.string.binding_device_what_is1_hint1));
			guardianDesView2.setText(getString(R.string.binding_device_what_is1_hint2));
			guardianDesView3.setText(getString(R.string.binding_device_what_is1_hint3));
		} else if (devicesStatus == 1) {
			showWhatDesView.setText(getString(R.string.binding_device_what_is2));
			deviceDetailsView.setText(getString(R.string.binding_device_finish_des2));
			guardianDesView1.setText(getString(R.string.binding_device_what_is2_hint1));
			guardianDesView2.setText(getString(R.string.binding_device_what_is2_hint2));
			guardianDesView3.setText(getString(R.string.binding_device_what_is2_hint3));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:// 返回
			finish();
			break;
		case R.id.llShowWhat:
			// Each tap flips the guardian description between visible and gone.
			if (guardianDesLayout.getVisibility() == View.VISIBLE) {
				guardianDesLayout.setVisibility(View.GONE);
			} else {
				guardianDesLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnFindedDeviceNext:// 下一步
			// Always passes an empty guardian string; the status comes from the field read in
			// onInit.
			goToSettingsIdentity(recode, deviceId, deviceName, "");
			break;
		default:
			break;
		}
	}

	/**
	 * No request is made from this screen, so there are no replies to handle.
	 */
	@Override
	public void onExecute(int type, String json) {

	}

	private void goToSettingsIdentity(String recode, String deviceId, String deviceName, String deviceGuardian) {
		SettingsIdentity.start(this, devicesStatus, recode, deviceId, deviceName, deviceGuardian);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the finish signal of the binding chain to BarcodeActivity, which forwards it in
		// turn.
		if (requestCode == 1 && resultCode == 100) {
			setResult(100);
			finish();
		}
	}

}
