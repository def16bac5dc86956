/*
 * Shows a confirmation screen: submit finishes with RESULT_OK and no data, and the title back
 * button finishes without setting a result.
 */
package com.garrelor.miido.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.galrerex.miido.R;

public class AreaLocationNoneActivity extends BaseActivity3 {

	private Button submitButton;

	/**
	 * Uses request code 4, which the caller's onActivityResult tells apart from the device
	 * screen's code 5.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, AreaLocationNoneActivity.class);
		activity.startActivityForResult(intent, 4);
	}

	@Override
	protected ActivityCallback getCallback() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.area_location_none_activity;
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		initViews();
		initData();
	}

	private void initViews() {
		initTitleBar();
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
	}

	private void initTitleBar() {
		titleText.setText(R.string.location_high_verify);
		titleBar.setVisibility(View.VISIBLE);
		titleLeftImage.setImageResource(R.drawable.back);
	}

	private void initData() {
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
		case R.id.submitButton:
			// No intent is attached, because the caller builds its own result data for this case.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;

		}
	}

}
