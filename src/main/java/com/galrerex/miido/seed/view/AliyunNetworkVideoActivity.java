/*
 * Decides how a video is played and hands it to AliyunVideoPlayerActivity. Type 0 launches the
 * player straight away with the given url. Type 1 first requests playback credentials from one of
 * two services, and onExecute fills the credential fields from a reply with status 232 or 315
 * before launching. Any other type, or a failed or rejected request, closes this screen without
 * playing. The screen also closes right after it launches the player, so it only ever acts as a
 * short step between the caller and the player.
 */
package com.galrerex.miido.seed.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.hjq.toast.ToastUtils;
import com.api.ServiceType;
import com.net.api.service.LibServiceLocator;
import com.galrerex.miido.lib.R;
import com.galrerex.miido.association.request.AssociationRequest;
import com.galrerex.miido.seed.bean.AliyunVideoAuthModel;
import com.galrerex.miido.seed.request.BeanRequest;
import com.short_video.net.model.GetTokenInfo;
import com.common.MessageHelper;
import com.util.JsonUtils;

public class AliyunNetworkVideoActivity extends BaseActivity3 {
	/**
	 * Both services take this activity as their callback. Their replies arrive in onExecute,
	 * onNetworkError or onError, keyed by status code.
	 */
	BeanRequest seedApi = (BeanRequest) LibServiceLocator.getService(ServiceType.SEEDNEW);
	AssociationRequest associationApi = (AssociationRequest) LibServiceLocator.getService(ServiceType.ASSOCIATION);

	/**
	 * Chooses which service requestAuth calls. It is false unless the screen was opened through
	 * startByToken with true.
	 */
	private boolean isByToken;
	private int type;
	/**
	 * The three credentials stay null until a successful 232 or 315 reply sets them. launchPlayer
	 * reads them only when type is not 0.
	 */
	private String videoUrl, accessKeyId, accessKeySecret, securityToken;

	@Override
	protected ActivityCallback getCallback() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aliyun_network_video_player_activity;
	}

	/**
	 * 跳转至播放器页面
	 */
	public static void start(Context context, int type, String url) {
		Intent intent = new Intent();
		intent.setClass(context, AliyunNetworkVideoActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * 跳转至播放器页面
	 */
	public static void startByToken(Context context, int type, String url,boolean isByToken) {
		Intent intent = new Intent();
		intent.setClass(context, AliyunNetworkVideoActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("url", url);
		intent.putExtra("isByToken", isByToken);
		context.startActivity(intent);
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		// Local type 0 skips the network check; every other type shows the toast and closes when
		// offline.
		if (getIntent().getIntExtra("type", 0) == 0 || MessageHelper.isNetworkAvailable(getCallback())) {
			// A missing type extra reads as 0, so a bare intent is treated as a local video.
			type = getIntent().getIntExtra("type", 0);
			videoUrl = getIntent().getStringExtra("url");
			isByToken = getIntent().getBooleanExtra("isByToken",false);
			if (type == 0) {//播放本地视频
				playVideo();
			} else if (type == 1) {//播放网络视频
				requestAuth();
			} else {
				finish();
			}
		} else {
			ToastUtils.show("当前无网络，无法播放视频");
			finish();
		}
	}

	/**
	 * The loading indicator shown here is hidden by whichever callback receives the reply.
	 */
	public void requestAuth() {
		showLoading();
		if (isByToken) {
			associationApi.requestToken(this);
		} else {
			seedApi.fetchUserInfo(this);
		}
	}

	private void playVideo() {
		launchPlayer();
	}

	/**
	 * For type 0 the url goes to the player as a plain url. For other types the same string is
	 * passed as the vid argument of startWithSts together with the three credentials.
	 */
	private void launchPlayer() {
		if (type == 0) {
			AliyunVideoPlayerActivity.startWithUrl(getCallback(),videoUrl);
		} else {
			AliyunVideoPlayerActivity.startWithSts(getCallback(),videoUrl, accessKeyId, accessKeySecret, securityToken);
		}
		// Finishing here removes this screen from the back stack, so leaving the player returns
		// straight to the caller.
		finish();
	}

	@Override
	public void onExecute(int statusCode, String jsonRet) {
		// A reply can arrive after the screen has finished; the check stops the UI work and a
		// second launch.
		if (!isPageClosed()) {
			hideLoading();
			// Both the 232 and 315 replies close this screen when credentials are missing or the
			// code is nonzero.
			if (statusCode == 232) { //授权
				final AliyunVideoAuthModel model = JsonUtils.fromJson(jsonRet, AliyunVideoAuthModel.class, new AliyunVideoAuthModel());
				// A zero code alone is not enough; without datainfo there are no credentials to
				// pass on, so the screen closes.
				if (model.getCode() == 0 && model.getDatainfo() != null) {//有权
					this.accessKeyId = model.getDatainfo().getAccessKeyId();
					this.accessKeySecret = model.getDatainfo().getAccessKeySecret();
					this.securityToken = model.getDatainfo().getSecurityToken();
					playVideo();
				} else {//没有权限
					ToastUtils.show("授权失败");
					finish();
				}
			} else if (statusCode == 315) {
				GetTokenInfo model = JsonUtils.fromJson(jsonRet, GetTokenInfo.class,
						new GetTokenInfo());
				if (model.code == 0 && model.getDatainfo() != null) {
					accessKeyId = model.getDatainfo().getAccessKeyId();
					accessKeySecret = model.getDatainfo().getAccessKeySecret();
					securityToken = model.getDatainfo().getSecurityToken();
					playVideo();
				} else {
					ToastUtils.show("授权失败");
					finish();
				}
			}
		}
	}

	@Override
	public void onNetworkError(int statusCode) {
		// The base handling runs first; this class then only adds the closing of screens that were
		// waiting for credentials.
		super.onNetworkError(statusCode);
		if (!isPageClosed()) {
			hideLoading();
			// The 232 and 315 requests close the screen on error. Other status codes just hide the
			// loading indicator.
			if (statusCode == 232 || statusCode == 315) {
				finish();
			}
		}
	}

	@Override
	public void onError(int statusCode, VolleyError error) {
		super.onError(statusCode, error);
		if (!isPageClosed()) {
			hideLoading();
			if (statusCode == 232 || statusCode == 315) {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
	}
}
