/*
 * Plays one video in a portrait, screen-on player view, either from a local url or from a vid with
 * credentials. Both launch paths come from the static start methods, which write the intent extras
 * that setupSource reads back. Playback is set to cache, start automatically and loop, and the
 * activity passes its lifecycle and key events on to the player. Player events reach the activity
 * through static listener classes that hold it only weakly, and each one forwards to a private
 * handler method; some of these handlers are empty.
 */
package com.galrerex.miido.seed.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.lib.R;
import com.util.StorageUtils;

import java.lang.ref.WeakReference;

public class AliyunVideoPlayerActivity extends BaseActivity3 {
	/**
	 * Set in initPlayer. The lifecycle and key methods check it for null because they can run
	 * before it is set.
	 */
	private AliyunVodPlayerView player;

	@Override
	protected ActivityCallback getCallback() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_aliyun_video_player;
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		// Keeps the display awake for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initPlayerOrientation();
		this.initPlayer();
	}

	private void initPlayerOrientation() {
		initPlayerExtras();
	}

	private void initPlayerExtras() {
	}

	private void initPlayer() {
		// Listeners are registered before setupSource sets the source, so preparation and
		// first-frame events cannot be missed.
		player = (AliyunVodPlayerView) findViewById(R.id.video_view);
		player.setOnPreparedListener(new PreparedListener(this));
		player.setOnCompletionListener(new CompletionListener(this));
		player.setOnFirstFrameStartListener(new FirstFrameListener(this));
		player.setOnChangeQualityListener(new QualityChangeListener(this));
		player.setOnStoppedListener(new StoppedListener(this));
		player.disableNativeLog();
		setupNothing();

		setupSource();
	}

	private void setupSource() {
		// Enables playback caching into the app's cache directory. The two numeric limits are
		// passed to the player as they stand.
		player.setPlayingCache(true, StorageUtils.getCacheDir(getCallback()), 300, 500L);
		player.setAutoPlay(true);
		// With looping on, the player restarts after the last frame instead of staying stopped.
		player.setCirclePlay(true);
		//如果想播放本地视频，setLocalSource
		if (getIntent().getIntExtra("type", 0) == 0) {
			AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
			asb.setSource(getIntent().getStringExtra("url"));
			asb.setTitle(" ");
			AliyunLocalSource mAliyunLocalSource = asb.build();
			player.setLocalSource(mAliyunLocalSource);
		} else {
			// These keys must match the ones written in startWithSts exactly. A mismatched key
			// yields null and the source is built without that value.
			String vid = getIntent().getStringExtra("vid");
			String akId = getIntent().getStringExtra("akId");
			String akSceret = getIntent().getStringExtra("akSecret");
			String secToken = getIntent().getStringExtra("scuToken");
			AliyunVidSts aliyunVidSts = new AliyunVidSts();
			aliyunVidSts.setVid(vid);
			aliyunVidSts.setAcId(akId);
			aliyunVidSts.setAkSceret(akSceret);
			aliyunVidSts.setSecurityToken(secToken);
			aliyunVidSts.setTitle(" ");
			player.setVidSts(aliyunVidSts);
		}
	}


	@Override
	public void onExecute(int statusCode, String jsonRet) {
		// No request is sent from this screen; the override only hides a loading indicator if one
		// is showing.
		if (!isPageClosed()) {
			hideLoading();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ID_VIEW_TITLE_LEFT:
				finish();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (player != null) {
			player.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (player != null) {
			player.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		// The player is torn down before the activity's own destroy, while its view is still
		// attached.
		if (player != null) {
			player.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//activity传递给player
		if (player != null && !player.onKeyDown(keyCode, event)) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, with a weak reference, so the player holding this listener does not keep a finished
	 * activity in memory. If the activity is already collected, the callback does nothing.
	 */
	private static class PreparedListener implements IAliyunVodPlayer.OnPreparedListener {
		private WeakReference<AliyunVideoPlayerActivity> activityWeakReference;

		public PreparedListener(AliyunVideoPlayerActivity activity) {
			activityWeakReference = new WeakReference<>(activity);
		}

		@Override
		public void onPrepared() {
			AliyunVideoPlayerActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.handlePrepared();
			}
		}
	}

	private void handlePrepared() {//视频源已就绪
	}

	private static class CompletionListener implements IAliyunVodPlayer.OnCompletionListener {
		private WeakReference<AliyunVideoPlayerActivity> activityWeakReference;

		public CompletionListener(AliyunVideoPlayerActivity activity) {
			activityWeakReference = new WeakReference<>(activity);
		}

		@Override
		public void onCompletion() {
			AliyunVideoPlayerActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.handleCompletion();
			}
		}
	}

	private void handleCompletion() {//播放结束

	}

	private static class FirstFrameListener implements IAliyunVodPlayer.OnFirstFrameStartListener {
		private WeakReference<AliyunVideoPlayerActivity> activityWeakReference;

		public FirstFrameListener(AliyunVideoPlayerActivity activity) {
			activityWeakReference = new WeakReference<>(activity);
		}

		@Override
		public void onFirstFrameStart() {
			AliyunVideoPlayerActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.handleFirstFrame();
			}
		}
	}

	private void handleFirstFrame() {//视频首帧显示出来

	}

	private static class QualityChangeListener implements IAliyunVodPlayer.OnChangeQualityListener {
		private WeakReference<AliyunVideoPlayerActivity> activityWeakReference;

		public QualityChangeListener(AliyunVideoPlayerActivity activity) {
			activityWeakReference = new WeakReference<>(activity);
		}

		@Override
		public void onChangeQualitySuccess(String finalQuality) {
			AliyunVideoPlayerActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.handleQualitySuccess(finalQuality);
			}
		}

		@Override
		public void onChangeQualityFail(int code, String msg) {
			AliyunVideoPlayerActivity activity = activityWeakReference.get();
			if (activity != null) {
				activity.handleQualityFail(code, msg);
			}
		}
	}


	private void handleQualitySuccess(String finalQuality) {//切换清晰度成功
		ToastUtils.show("切换清晰度成功");
	}

	private void handleQualityFail(int code, String msg) {//切换清晰度失败
		ToastUtils.show("切换清晰度失败");
	}

	/**
	 * Follows the same weak-reference pattern as the other listeners. Every stop event shows a
	 * toast through handleStopped.
	 */
	private static class StoppedListener implements IAliyunVodPlayer.OnStoppedListener {
		private WeakReference<AliyunVideoPlayerActivity> activityRef;

		public StoppedListener(AliyunVideoPlayerActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onStopped() {
			AliyunVideoPlayerActivity activity = activityRef.get();
			if (activity != null) {
				activity.handleStopped();
			}
		}
	}

	private void handleStopped() {//播放停止
		ToastUtils.show("播放停止");
	}

	private void setupNothing() {

	}

	/**
	 * Always writes type 1, which sends setupSource down the credential path.
	 */
	public static void startWithSts(Context context, String vid, String akId, String akSecrect, String secToken) {
		Intent intent = new Intent();
		intent.setClass(context, AliyunVideoPlayerActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("vid", vid);
		intent.putExtra("akId", akId);
		intent.putExtra("akSecret", akSecrect);
		intent.putExtra("scuToken", secToken);
		context.startActivity(intent);
	}

	/**
	 * Always writes type 0, which sends setupSource down the local-source path.
	 */
	public static void startWithUrl(Context context, String url) {
		Intent intent = new Intent();
		intent.setClass(context, AliyunVideoPlayerActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
