/*
 * Lets the user choose how to check an address: by the phone's own position, by the device, or by
 * neither, and returns a code for the chosen path. The phone path restarts an AMap location client
 * and compares the first good fix with the circle in shapeModel; a fix inside the radius opens
 * AreaLocationDeviceActivity in phone mode. The device path opens the same screen in device mode,
 * and the neither path opens the confirmation screen. onActivityResult turns an OK result from
 * those screens into this activity's own RESULT_OK with code 1 or 2.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.garrelor.miido.model.ShapeModel;
import com.galrerex.miido.R;
import com.syvaza.dialog.ConfirmDialog;

public class AreaLocationVerifyActivity extends BaseActivity3 implements AMapLocationListener {
	private String miidoId;
	private String addressName;
	private String addressInfo;

	private RelativeLayout phoneLayout;
	private RelativeLayout miidoLayout;
	private RelativeLayout noneLayout;
	private ImageView addressIcon;
	private TextView addressNameView;
	private TextView addressInfoView;

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Supplies CenterPoint (Lat, Lon) and Radius for the distance check; it is read from the
	 * intent and must be non-null when a good fix arrives.
	 */
	private ShapeModel shapeModel;
	private Toast locatingToast;
	/**
	 * Counts consecutive error-12 callbacks; it is reset to 0 whenever location is stopped.
	 */
	private int retryCount = 0;
	private ConfirmDialog errorDialog;

	public static void launch(Activity activity, String miidoId, String addressName, String addressInfo, ShapeModel shapeModel) {
		Intent intent = new Intent();
		intent.putExtra("miidoId", miidoId);
		intent.putExtra("addressName", addressName);
		intent.putExtra("addressInfo", addressInfo);
		intent.putExtra("shapeModel", shapeModel);
		intent.setClass(activity, AreaLocationVerifyActivity.class);
		activity.startActivityForResult(intent, 5);
	}

	@Override
	protected ActivityCallback getCallback() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.area_location_verify_activity;
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		initViews();
		readIntentData();
		initLocation();
	}

	private void initViews() {
		initTitleBar();
		addressIcon = (ImageView) findViewById(R.id.ivLocationIcon);
		addressNameView = (TextView) findViewById(R.id.tvAddressName);
		addressInfoView = (TextView) findViewById(R.id.tvAreaAddressInfo);
		phoneLayout = (RelativeLayout) findViewById(R.id.areaLocationPhone);
		phoneLayout.setOnClickListener(this);
		miidoLayout = (RelativeLayout) findViewById(R.id.areaLocationMiido);
		miidoLayout.setOnClickListener(this);
		noneLayout = (RelativeLayout) findViewById(R.id.areaLocationNone);
		noneLayout.setOnClickListener(this);
		locatingToast = Toast.makeText(this, "正在验证手机地理位置信息", Toast.LENGTH_SHORT);
	}

	private void initTitleBar() {
		titleText.setText(R.string.location_high_verify);
		titleBar.setVisibility(View.VISIBLE);
		titleLeftImage.setImageResource(R.drawable.back);
	}

	private void readIntentData() {
		miidoId = this.getIntent().getStringExtra("miidoId");
		addressName = this.getIntent().getStringExtra("addressName");
		addressInfo = this.getIntent().getStringExtra("addressInfo");
		shapeModel = (ShapeModel) this.getIntent().getSerializableExtra("shapeModel");

		addressNameView.setText(addressName);
		addressInfoView.setText(addressInfo);
	}

	@Override
	public void onExecute(int requestCode, String response) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ID_VIEW_TITLE_LEFT:
			finish();
			break;
		case R.id.areaLocationPhone:
			showLoading(false);
			locatingToast.show();
			// Stopping before starting makes a repeated tap restart the client rather than pile
			// onto a running request.
			locationClient.stopLocation();
			locationClient.startLocation();
			break;
		case R.id.areaLocationMiido:
			AreaLocationDeviceActivity.launch(this, miidoId, addressName, addressInfo, 1);
			break;
		case R.id.areaLocationNone:
			AreaLocationNoneActivity.launch(this);
			break;
		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is forwarded. The device screen returns OK only through its
		// finishWithResult, which always supplies an intent, so data is non-null here and keeps
		// its WifiRelId extra next to code 1.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			data.putExtra("code", 1);
			setResult(RESULT_OK, data);
			finish();
		} else if (requestCode == 4 && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			intent.putExtra("code", 2);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The client is destroyed and both fields are cleared; the listener and the dialog retry
		// use locationClient without a null check.
		super.onDestroy();
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	/**
	 * type 0 is used for failed or missing fixes; any other value means the fix was outside the
	 * radius. The retry button calls startLocation without stopping first, which works because
	 * every path that shows this dialog has already stopped the client.
	 */
	private void showErrorDialog(final int type) {
		String errorText;
		if (type == 0)
			errorText = getString(R.string.location_phone_location_error0);
		else
			errorText = getString(R.string.location_phone_location_error1);
		ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
		builder.setTitleVisible(true);
		builder.setTitle(getResources().getString(R.string.location_device_start_error));
		builder.setMessage(errorText);
		builder.setSingleButton(false);
		builder.setNegativeButton(getResources().getString(R.string.seed_home_detail_remove_dialog_back), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showLoading(false);
				locatingToast.show();
				locationClient.startLocation();
			}
		});
		errorDialog = builder.create();
		errorDialog.setCancelable(false);
		errorDialog.setCanceledOnTouchOutside(false);
		errorDialog.show();
	}

	private void initLocation() {
		locationClient = new AMapLocationClient(getApplicationContext());

		locationOption = new AMapLocationClientOption();

		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// Continuous mode delivers a callback every interval, which the error-12 retry counting in
		// onLocationChanged relies on; every exit path there calls stopLocation.
		locationOption.setOnceLocation(false);

		locationClient.setLocationListener(this);
		configureLocationOption();
		locationClient.setLocationOption(locationOption);
	}

	private void configureLocationOption() {
		locationOption.setNeedAddress(true);
		locationOption.setGpsFirst(false);
		locationOption.setLocationCacheEnable(false);
		locationOption.setInterval(2000);
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		if (null == loc) {
			hideLoading();
			locationClient.stopLocation();
			retryCount = 0;
			showErrorDialog(0);
		} else {
			int code = loc.getErrorCode();
			if (code == 0) {
				if (locatingToast != null)
					locatingToast.cancel();
				hideLoading();
				locationClient.stopLocation();
				retryCount = 0;
				// The distance is compared directly with shapeModel.Radius, so both must use the
				// same unit; for example, a distance of 250 against a radius of 200 shows error
				// dialog type 1.
				float distance = AMapUtils.calculateLineDistance(new LatLng(loc.getLatitude(), loc.getLongitude()),
						new LatLng(shapeModel.CenterPoint.Lat, shapeModel.CenterPoint.Lon));
				if (distance > shapeModel.Radius)// 失败
					showErrorDialog(1);
				else// 成功
					AreaLocationDeviceActivity.launch(this, miidoId, addressName, addressInfo, 0);
			} else if (loc.getErrorCode() == 12) {
				// Error 12 is tolerated three times: retryCount goes from 0 to 1, 2 and 3 on the
				// first three, and the fourth in a row stops the client and shows the dialog. Any
				// other non-zero code fails at once.
				if (retryCount >= 3) {
					hideLoading();
					locationClient.stopLocation();
					retryCount = 0;
					showErrorDialog(0);
				} else {
					retryCount++;
				}
			} else {
				hideLoading();
				locationClient.stopLocation();
				retryCount = 0;
				showErrorDialog(0);
			}
		}
	}
}
