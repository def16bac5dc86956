/*
 * Settings screen with a single checkbox that turns homework notifications on or off for the
 * device id passed in the device_id extra. The value is read from and written to AppPrefs.
 */
package com.garrelor.notice.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.config.ActivityCallback;
import com.config.AppPrefs;
import com.config.BaseActivity3;
import com.galrerex.miido.R;

public class NotificationSetActivity extends BaseActivity3 {


	private String deviceId;
	
	@Override
	protected ActivityCallback getCallback() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_notification_set;
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		
		titleBar.setVisibility(View.VISIBLE);
		backLayout.setBackgroundResource(R.drawable.back);
		titleText.setText(R.string.home_school_hint_set);

		deviceId = getIntent().getStringExtra("device_id");
		
		CheckBox checkBox = (CheckBox) findViewById(R.id.ID_CB_SWITCH);
		// The listener is attached before setChecked, so restoring a stored true value fires it
		// once and writes the same value back.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				AppPrefs.setHomeworkNotificationOn(deviceId, checked);
			}
		});
		
		checkBox.setChecked(AppPrefs.isHomeworkNotificationOn(deviceId));
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.ID_VIEW_TITLE_LEFT:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * This screen sends no requests, so there is nothing to handle.
	 */
	@Override
	public void onExecute(int requestCode, String resultResponse) {
	}

}
