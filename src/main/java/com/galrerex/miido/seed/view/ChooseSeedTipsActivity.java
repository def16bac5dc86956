/*
 * Lets the user pick one tag and returns it to the screen that asked for it. On start it requests
 * the tag list once, appends the reply to the list shared with the grid adapter, and refreshes the
 * grid. Tapping a cell returns that tag's id and name with RESULT_OK. Back and the title's left
 * button finish without setting a result.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.hjq.toast.ToastUtils;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.seed.adapter.SeedTipsAdapter;
import com.galrerex.miido.seed.model.SeedTipsModel;
import com.galrerex.miido.seed.request.PlantRequest;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择标签
 */

public class ChooseSeedTipsActivity extends BaseActivity3 {
	private PlantRequest seedTipsApi = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);

	private GridView gridView;
	private SeedTipsAdapter adapter;
	/**
	 * The same list instance is held by the adapter, so it is filled in place and the adapter is
	 * told of the change, never replaced.
	 */
	private List<SeedTipsModel.DatainfoBean> seedTips = new ArrayList<>();

	public static void start(Activity activity, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, ChooseSeedTipsActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected ActivityCallback getCallback() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.choose_seed_tips_activity;
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		StatusBarHelper.setStatusBar(this);
		// The status bar is set before the base init runs.
		super.onInit(savedInstanceState);

		initViews();
		loadSeedTips();
	}

	private void initViews() {
		initTitleBar();

		gridView = (GridView) findViewById(R.id.gridView);
		adapter = new SeedTipsAdapter(this, seedTips);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position indexes seedTips directly, which holds because the grid has no
				// header cells.
				intent.putExtra("id", seedTips.get(position).getId());
				intent.putExtra("name", seedTips.get(position).getName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initTitleBar() {
		titleText.setText("选择标签");
		backLayout.setVisibility(View.VISIBLE);
		titleLeftImage.setImageResource(R.drawable.back_new);
	}

	private void loadSeedTips() {
		showLoading();
		seedTipsApi.fetchStatus(this);
	}

	@Override
	public void onExecute(int statusCode, String jsonRet) {
		if (!isPageClosed()) {
			hideLoading();

			// Replies with any other status code are ignored apart from hiding the loading
			// indicator.
			if (statusCode == ApiUrls2.beanTagCode) {
				SeedTipsModel model = JsonUtils.fromJson(jsonRet, SeedTipsModel.class, new SeedTipsModel());
				if (model.getCode() == 0 && model.getDatainfo() != null) {
					// The data is added without clearing the list first, which is correct only
					// because loadSeedTips runs once, from onInit.
					seedTips.addAll(model.getDatainfo());
					adapter.notifyDataSetChanged();
				} else {
					// A rejected reply shows the server's message, or a generic failure string
					// when the message is empty or null.
					if (TextUtils.isEmpty(model.getMessage())) {
						ToastUtils.show(R.string.operation_fail);
					} else {
						ToastUtils.show(model.getMessage());
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue;
		switch (keyCode) {
			// Back is consumed here. Since no result is set, the caller receives the default
			// cancelled result.
			case KeyEvent.KEYCODE_BACK:
				finish();
				retValue = true;
				break;
			default:
				retValue = super.onKeyDown(keyCode, event);
				break;
		}
		return retValue;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ID_VIEW_TITLE_LEFT: {
				finish();
				break;
			}
		}
	}
}
