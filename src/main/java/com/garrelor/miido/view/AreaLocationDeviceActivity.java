/*
 * Sends the phone's visible Wi-Fi networks, or a device query for miidoId, to the server and hands
 * the returned relation id back to the caller. The screen is a small state machine: showStep
 * records currentStep and chooses which of three layouts and which texts are visible, and the
 * button, title back and back key each act on currentStep. Submitting at the start step or an
 * error step shows a waiting layout and posts a delayed handler message, whose handler calls
 * submitWifiInfo to send the request for the current deviceType. The network callbacks then move
 * to a success step (4 or 5) or an error step (6 or 7). Leaving from a success step returns
 * RESULT_OK with the id.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModelString;
import com.hjq.toast.ToastUtils;
import com.garrelor.miido.request.ServerApi;
import com.garrelor.miido.model.RemoteWifiInfoModel;
import com.galrerex.miido.R;
import com.util.JsonUtils;
import com.util.Logger;

import java.util.List;

public class AreaLocationDeviceActivity extends BaseActivity3 {
	private String miidoId;
	private String addressName;
	private String addressInfo;
	/**
	 * A value of 0 runs the phone path (Wi-Fi upload, steps 2, 4 and 6); any other value runs the
	 * device path (query request, steps 3, 5 and 7).
	 */
	private int deviceType;

	private LinearLayout phoneLayout;
	private LinearLayout miidoLayout;
	private LinearLayout messageLayout;
	private ImageView addressIcon;
	private TextView addressNameView;
	private TextView addressInfoView;
	private TextView titleView;
	private TextView locationSub1Text;
	private TextView locationSub2Text;
	private Button submitButton;

	private ServerApi requestService = (ServerApi) ServiceFactory.getService(ServiceType.MIIDO);
	/**
	 * Taken from the datainfo of a successful response and returned by finishWithResult; it stays
	 * null if the user leaves before any success.
	 */
	private String wifiRelId;
	/**
	 * Text for steps 6 and 7. It is set before those steps are shown, from the server message, the
	 * request-error string, or buildWifiList when no Wi-Fi data exists.
	 */
	private String errorMessage;
	/**
	 * Holds the last showStep argument; onClick and onKeyDown branch on it, so every screen change
	 * must go through showStep.
	 */
	private int currentStep = 0;

	/**
	 * Any message, whatever its what value, triggers submitWifiInfo. scheduleStepAdvance posts
	 * what 0 with a one second delay, and onDestroy removes pending what 0 messages so that no
	 * request starts after the screen is gone.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			submitWifiInfo();
		}
	};
	private WifiManager wifiManager;

	/**
	 * Started for result with request code 5; the caller gets RESULT_OK only through
	 * finishWithResult.
	 */
	public static void launch(Activity activity, String miidoId, String addressName, String addressInfo, int deviceType) {
		Intent intent = new Intent();
		intent.putExtra("miidoId", miidoId);
		intent.putExtra("addressName", addressName);
		intent.putExtra("addressInfo", addressInfo);
		intent.putExtra("deviceType", deviceType);
		intent.setClass(activity, AreaLocationDeviceActivity.class);
		activity.startActivityForResult(intent, 5);
	}

	@Override
	protected ActivityCallback getCallback() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.area_location_device_activity;
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		// initViews must run first, because readIntentData calls isWifiOn and showStep, which need
		// wifiManager and the views found there.
		initViews();
		readIntentData();
	}

	private void initViews() {
		initTitleBar();
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		messageLayout = (LinearLayout) findViewById(R.id.llLocationMessage);
		addressIcon = (ImageView) findViewById(R.id.ivLocationIcon);
		addressNameView = (TextView) findViewById(R.id.tvAddressName);
		addressInfoView = (TextView) findViewById(R.id.tvAreaAddressInfo);
		titleView = (TextView) findViewById(R.id.tvLocationTitle);
		locationSub1Text = (TextView) findViewById(R.id.tvLocationSub1);
		locationSub2Text = (TextView) findViewById(R.id.tvLocationSub2);
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);

		phoneLayout = (LinearLayout) findViewById(R.id.llLocationPhone);
		miidoLayout = (LinearLayout) findViewById(R.id.llLocationMiido);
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
		addressNameView.setText(addressName);
		addressInfoView.setText(addressInfo);
		// A missing extra reads as 0, so the phone path is the default. Only the phone path
		// requires Wi-Fi to be enabled, and it shows step 1 when Wi-Fi is off.
		deviceType = this.getIntent().getIntExtra("deviceType", 0);
		if (deviceType == 0) {
			if (isWifiOn())
				showStep(0);
			else
				showStep(1);
		} else
			showStep(0);
	}

	/**
	 * Steps 0, 1, 4, 5, 6 and 7 show the message layout with their own title, two text lines and
	 * button label; steps 2 and 3 show only the phone or device waiting layout. The second line's
	 * color is set on every message step because the same views are reused between steps. An
	 * unknown step still updates currentStep but changes nothing on screen.
	 */
	private void showStep(int step) {
		currentStep = step;
		switch (step) {
			case 0:
				locationSub2Text.setTextColor(getResources().getColor(R.color.text_content_color_3));
				if (deviceType == 0) {
					titleView.setText(R.string.location_device_start);
					locationSub1Text.setText(R.string.location_device_message_done);
					locationSub2Text.setText(R.string.location_device_start_phone_msg);
				} else {
					titleView.setText(R.string.location_device_start);
					locationSub1Text.setText(R.string.location_device_message_done);
					locationSub2Text.setText(R.string.location_device_start_miido_msg);
				}
				submitButton.setText(R.string.binding_goon);
				messageLayout.setVisibility(View.VISIBLE);
				phoneLayout.setVisibility(View.GONE);
				miidoLayout.setVisibility(View.GONE);

				break;
			case 1:
				// wifi未打开
				locationSub2Text.setTextColor(getResources().getColor(R.color.text_content_color_3));
				titleView.setText(R.string.location_device_start_error);
				locationSub1Text.setText(R.string.location_device_start_error_wifi1);
				locationSub2Text.setText(R.string.location_device_start_error_wifi2);
				submitButton.setText(R.string.retry);
				messageLayout.setVisibility(View.VISIBLE);
				phoneLayout.setVisibility(View.GONE);
				miidoLayout.setVisibility(View.GONE);

				break;
			case 2:
				messageLayout.setVisibility(View.GONE);
				phoneLayout.setVisibility(View.VISIBLE);
				miidoLayout.setVisibility(View.GONE);

				break;
			case 3:
				messageLayout.setVisibility(View.GONE);
				phoneLayout.setVisibility(View.GONE);
				miidoLayout.setVisibility(View.VISIBLE);

				break;
			case 4:
				locationSub2Text.setTextColor(getResources().getColor(R.color.text_content_color_3));
				titleView.setText(R.string.location_device_send_succeed);
				locationSub1Text.setText(R.string.location_device_send_succeed_msg1);
				locationSub2Text.setText(R.string.location_device_send_succeed_msg2);
				submitButton.setText(R.string.done);
				messageLayout.setVisibility(View.VISIBLE);
				phoneLayout.setVisibility(View.GONE);
				miidoLayout.setVisibility(View.GONE);

				break;
			case 5:
				locationSub2Text.setTextColor(getResources().getColor(R.color.text_sub_content_color));
				titleView.setText(R.string.location_device_miido_send_succeed);
				locationSub1Text.setText(R.string.location_device_miido_send_succeed_message1);
				locationSub2Text.setText(R.string.location_device_miido_send_succeed_message2);
				submitButton.setText(R.string.done);
				messageLayout.setVisibility(View.VISIBLE);
				phoneLayout.setVisibility(View.GONE);
				miidoLayout.setVisibility(View.GONE);

				break;
			case 6:
				locationSub2Text.setTextColor(getResources().getColor(R.color.text_content_color_3));
				titleView.setText(R.string.location_device_start_error);
				locationSub1Text.setText(errorMessage);
				locationSub2Text.setText("");
				submitButton.setText(R.string.retry);
				messageLayout.setVisibility(View.VISIBLE);
				phoneLayout.setVisibility(View.GONE);
				miidoLayout.setVisibility(View.GONE);

				break;
			case 7:
				locationSub2Text.setTextColor(getResources().getColor(R.color.text_sub_content_color));
				titleView.setText(R.string.location_device_start_error);
				locationSub1Text.setText(errorMessage);
				locationSub2Text.setText("");
				submitButton.setText(R.string.retry);
				messageLayout.setVisibility(View.VISIBLE);
				phoneLayout.setVisibility(View.GONE);
				miidoLayout.setVisibility(View.GONE);

				break;
			default:
				break;
		}
	}

	@Override
	public void onExecute(int requestCode, String response) {
		// Returns before hideLoading when the page is closed, so no view is touched afterwards.
		if (isPageClosed())
			return;

		hideLoading();

		if (58 == requestCode) {// uploadWifiMacs
			BaseModelString model = JsonUtils.fromJson(response, BaseModelString.class, new BaseModelString());
			// Code 0 counts as success and its datainfo becomes wifiRelId. Any other code shows
			// the server message on the matching error step, together with a failure toast.
			if (model.getCode() == 0) {
				showStep(4);
				wifiRelId = model.getDatainfo();
			} else {
				errorMessage = model.getMessage();
				showStep(6);
				ToastUtils.show(R.string.operation_fail);
			}
		} else if (59 == requestCode) {// queryDevice
			BaseModelString model = JsonUtils.fromJson(response, BaseModelString.class, new BaseModelString());
			if (model.getCode() == 0) {
				showStep(5);
				wifiRelId = model.getDatainfo();
			} else {
				errorMessage = model.getMessage();
				showStep(7);
				ToastUtils.show(R.string.operation_fail);
			}
		}

	}

	/**
	 * Maps a failed request to the same error steps as a non-zero code, but with the fixed
	 * request-error text and no toast.
	 */
	@Override
	public void onError(int requestCode, VolleyError error) {
		super.onError(requestCode, error);
		if (58 == requestCode) {// uploadWifiMacs
			errorMessage = getString(R.string.location_request_error);
			showStep(6);
		} else if (59 == requestCode) {// queryDevice
			errorMessage = getString(R.string.location_request_error);
			showStep(7);
		}
	}

	@Override
	public void onNetworkError(int requestCode) {
		super.onNetworkError(requestCode);
		if (58 == requestCode) {// uploadWifiMacs
			errorMessage = getString(R.string.location_request_error);
			showStep(6);
		} else if (59 == requestCode) {// queryDevice
			errorMessage = getString(R.string.location_request_error);
			showStep(7);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ID_VIEW_TITLE_LEFT:
				// Leaving from a success step returns the id. From any other step the activity
				// finishes without setting a result.
				switch (currentStep) {
					case 4:
					case 5:
						finishWithResult();
						break;
					default:
						finish();
						break;
				}
				break;
			case R.id.submitButton:
				// Submit at step 0 or at error step 6 or 7 starts or retries the request. Step 1
				// only re-checks Wi-Fi, steps 4 and 5 close with the result, and the waiting steps
				// 2 and 3 ignore the button.
				switch (currentStep) {
					case 0:
						scheduleStepAdvance();
						break;
					case 1:
						if (isWifiOn()) {
							showStep(0);
						} else {
							showStep(1);
						}
						break;
					case 4:
						finishWithResult();
						break;
					case 5:
						finishWithResult();
						break;
					case 6:
						scheduleStepAdvance();
						break;
					case 7:
						scheduleStepAdvance();
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeMessages(0);
		}
	}

	private void submitWifiInfo() {
		if (isPageClosed())
			return;

		if (deviceType == 0) {// 手机
			// On the phone path both the connected network and the scan list are read. An empty
			// list string shows step 6 without sending any request, using the text that
			// buildWifiList stored.
			RemoteWifiInfoModel currentModel = currentWifiModel();
			String wifiListString = buildWifiList(currentModel);
			if (TextUtils.isEmpty(wifiListString)) {
				showStep(6);
			} else {
				showLoading();
				String modelString = "";
				// The connected network is sent as its own string only when getDeviceEnable() is
				// true. currentWifiModel sets it false for a frequency above 2500 MHz on API 21 or
				// later, so such a network is sent as an empty string.
				if (currentModel != null && currentModel.getDeviceEnable())
					modelString = "" + currentModel.toString();
				requestService.uploadWifiMacs(this, miidoId, wifiListString, modelString);
			}
		} else {
			showLoading();
			requestService.queryDevice(this, miidoId);
		}
	}

	/**
	 * Shows the waiting layout for the device type, then runs submitWifiInfo one second later
	 * through the handler.
	 */
	private void scheduleStepAdvance() {
		if (deviceType == 0) {
			showStep(2);
		} else {
			showStep(3);
		}
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Always attaches an intent, even when wifiRelId is null, so the caller's onActivityResult
	 * receives non-null data with RESULT_OK.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("WifiRelId", wifiRelId);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and behaves like the title back button; other keys get the
		// default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			switch (currentStep) {
				case 4:
				case 5:
					finishWithResult();
					break;
				default:
					finish();
					break;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isWifiOn() {
		return wifiManager.isWifiEnabled();
	}

	/**
	 * Serializes every scan result with RemoteWifiInfoModel.toString and joins them with '|'; for
	 * example, results A and B give "A|B". With no scan results it falls back to the connected
	 * network passed in. If that is null too, it stores an error text and returns the empty string
	 * that submitWifiInfo treats as failure.
	 */
	private String buildWifiList(RemoteWifiInfoModel model) {
		List<ScanResult> list = wifiManager.getScanResults();
		Logger.getInstance().log("list = " + (list == null ? 0 : list.size()));
		StringBuilder stringBuffer = new StringBuilder();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				ScanResult scanResult = list.get(i);
				RemoteWifiInfoModel remoteWifiInfoModel = new RemoteWifiInfoModel();
				remoteWifiInfoModel.setBssid(scanResult.BSSID);
				remoteWifiInfoModel.setSignal(scanResult.level);
				remoteWifiInfoModel.setSsid(scanResult.SSID.replaceAll("\"", ""));

				if (stringBuffer.toString().length() <= 0) {
					stringBuffer.append(remoteWifiInfoModel.toString());
				} else {
					stringBuffer.append("|" + remoteWifiInfoModel.toString());
				}
			}
		} else {
			if (model == null) {
				errorMessage = getString(R.string.location_device_send_phone_error);
				return "";
			} else
				stringBuffer.append(model.toString());
		}
		return stringBuffer.toString();
	}

	/**
	 * Returns null unless the Wi-Fi network reports connected; otherwise it fills the name, BSSID
	 * and RSSI from the connection info.
	 */
	private RemoteWifiInfoModel currentWifiModel() {
		RemoteWifiInfoModel remoteWifiInfoModel = null;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkInfo.isConnected()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			remoteWifiInfoModel = new RemoteWifiInfoModel();
			// WifiInfo.getSSID wraps UTF-8 names in double quotes, so they are removed and the
			// name is sent bare, as the scan entries are.
			remoteWifiInfoModel.setSsid(wifiInfo.getSSID().replaceAll("\"", ""));
			remoteWifiInfoModel.setBssid(wifiInfo.getBSSID());
			remoteWifiInfoModel.setSignal(wifiInfo.getRssi());
			// getFrequency is in MHz and exists from API 21; values above 2500 lie outside the 2.4
			// GHz band.
			if (Build.VERSION.SDK_INT >= 21 && wifiInfo.getFrequency() > 2500) {
				remoteWifiInfoModel.setDeviceEnable(false);
			}
		}
		return remoteWifiInfoModel;
	}
}
