/*
 * Scans a QR code through a camera preview and uses the decoded text to look up a device before
 * continuing the binding flow. onInit prepares the camera manager, a finish-on-broadcast receiver
 * and an inactivity timer. onResume forces portrait and opens the camera, either directly or once
 * the preview surface exists. Decoded text reaches handleDecodeResult, which queries the user
 * service; the response lands in onExecute, which opens BindingNextActivity or a failure screen. A
 * result code of 100 coming back from that chain is passed up to this activity's caller.
 */
package com.garrelor.useraction.view.binding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.hjq.toast.ToastUtils;
import com.garrelor.database.DeviceManager;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.useraction.model.BarcodeModel;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.R;
import com.syvaza.zxing.CameraManager;
import com.syvaza.zxing.CaptureHandler;
import com.syvaza.zxing.InactivityTimer;
import com.syvaza.zxing.ViewfinderView;
import com.util.JsonUtils;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class BarcodeActivity extends BaseActivity3 implements SurfaceHolder.Callback, View.OnClickListener {

	private TextView titleView;
	private LinearLayout leftLayout;
	private ImageView leftImage;

	private CaptureHandler cameraHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True while the preview surface exists: surfaceCreated sets it and surfaceDestroyed clears
	 * it. onResume reads it to decide whether to open the camera now or wait for surfaceCreated.
	 */
	private boolean hasSurface;
	/**
	 * Both this and characterSet are reset to null on every resume before being handed to a new
	 * CaptureHandler in initCamera.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private UserApi userService = (UserApi) ServiceFactory.getService(ServiceType.USER);
	private NoCameraReceiver receiver;
	/**
	 * Keeps the last decoded text so onExecute can still pass it to BindingNextActivity after the
	 * asynchronous lookup returns.
	 */
	private String resultText;

	@Override
	protected int getLayoutId() {
		return R.layout.barcodecamer_activity;
	}
	
	@Override
	protected ActivityCallback getCallback() {
		return this;
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {

		initTitleBar();

		// Registered here and unregistered in onDestroy; a broadcast with the action below closes
		// this screen.
		receiver = new NoCameraReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("BarcodeCameraActivity.NoCamear");
		registerReceiver(receiver, filter);

		// Must run before any CameraManager.get() call in initCamera or onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	/**
	 * 屏幕没有Camera 时 发送 finish 指令
	 */
	class NoCameraReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("BarcodeCameraActivity.NoCamear")) {
				finish();
			}
		}

	}

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.title_name);
		leftLayout = (LinearLayout) findViewById(R.id.title_left);
		leftImage = (ImageView) findViewById(R.id.title_leftimg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setBackgroundResource(R.drawable.back);
		leftLayout.setVisibility(View.VISIBLE);
		leftLayout.setOnClickListener(this);
		titleView.setText("扫描二维码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 强制竖屏
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// On the first resume the surface is not ready yet, so the camera is opened later from
		// surfaceCreated. After a pause, if the surface survived, the camera is reopened here
		// instead.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		// Beep only in normal ringer mode; silent or vibrate mode turns it off, while vibration
		// below stays on in every mode.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is stopped before the driver closes and then nulled, so initCamera builds a
		// fresh one on the next resume.
		if (cameraHandler != null) {
			cameraHandler.quit();
			cameraHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (beepPlayer != null) {
			beepPlayer.release();
			beepPlayer = null;
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * Restarts the inactivity timer and gives sound and vibration feedback. It then sends the
	 * decoded text to getDeviceInfo; the reply arrives in onExecute.
	 */
	public void handleDecodeResult(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		resultText = rawResult.getText();

		if (resultText.equals("") || resultText == null) {
			startFailActivity("", "");
		} else {
			userService.getDeviceInfo(BarcodeActivity.this, resultText);
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	/**
	 * If opening the driver throws, a toast asks for camera permission and the activity finishes
	 * before any handler is created. While cameraHandler is non-null it is reused rather than
	 * rebuilt.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			ToastUtils.show("请打开相机调用权限");
			finish();
			return;
		} catch (RuntimeException e) {
			ToastUtils.show("请打开相机调用权限");
			finish();
			return;
		}

		if (cameraHandler == null) {
			cameraHandler = new CaptureHandler(this, decodeFormats, characterSet);
		}
	}

	/**
	 * Builds the player only when beeping is allowed and none exists yet, so later resumes reuse
	 * the prepared one. If loading the raw resource fails, the player is released and left null,
	 * and playBeepAndVibrate then plays no sound.
	 */
	private void initBeepSound() {
		if (playBeep && beepPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				beepPlayer.setVolume(0.1f, 0.1f);
				beepPlayer.prepare();
			} catch (IOException e) {
				beepPlayer.release();
				beepPlayer = null;
			}
		}
	}

	/**
	 * Rewinds after each play so the next start() sounds the whole beep again.
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public Handler getHandler() {
		return cameraHandler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public void onExecute(int type, String json) {
		if (!isPageClosed()) {
			hideLoading();
			BarcodeModel barcodeModel = JsonUtils.fromJson(json, BarcodeModel.class, new BarcodeModel());
			// Code 0 goes on to binding. Code 51 formats the server message into a dedicated
			// string. Any other code shows the server message under the bind error title.
			if (barcodeModel.getCode() == 0) {

				// 已绑定的设备不再重复绑定
				String mUserId = barcodeModel.getDatainfo().getUserId();
				List<DeviceEntity> deviceList = DeviceManager.getInstance().queryDevices();

				// Rejects a device whose returned user ID equals the friend user ID of any locally
				// stored device. For example, a returned ID "u7" and a stored friend ID "u7" open
				// the already-bound failure screen and stop here.
				if (deviceList != null && deviceList.size() > 0) {
					for (int i = 0; i < deviceList.size(); i++) {
						if (mUserId.equals(deviceList.get(i).getFriendUserID())) {
							startFailActivity(getString(R.string.bind_error), getString(R.string.bind_error_detail_already));
							return;
						}
					}
				}

				// The guardian flag is passed as the status argument. BindingNextActivity.start
				// uses request code 1, which onActivityResult below checks.
				BindingNextActivity.start(this, resultText, barcodeModel.getDatainfo().getHasMajorGuardian(), barcodeModel.getDatainfo().getUserName(), barcodeModel.getDatainfo().getUserId());
			} else if (barcodeModel.getCode() == 51) {
				startFailActivity(getString(R.string.bind_error), getString(R.string.binding_device_phone_num_address_diff, barcodeModel.getMessage()));
			} else {
				startFailActivity(getString(R.string.bind_error), barcodeModel.getMessage());
			}
		}

	}

	/**
	 * The first argument becomes the "title" extra and the second becomes the "message" extra of
	 * the failure screen.
	 */
	private void startFailActivity(String message, String msg) {
		Intent intent = new Intent(this, DiscernFailActivity.class);
		intent.putExtra("title", message);
		intent.putExtra("message", msg);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 100 from the binding chain is forwarded to this screen's caller, and this screen
		// then closes.
		if (requestCode == 1 && resultCode == 100) {
			setResult(100);
			finish();
		}
	}

}
