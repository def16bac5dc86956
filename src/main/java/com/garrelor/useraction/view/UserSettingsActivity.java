/*
 * Settings screen with four notification toggles, an about row and an exit row, all routed through
 * the single onClick of the activity. The title bar shows a back control and a right-hand save
 * label. The back control and the exit row each finish the activity. Each toggle case reads the
 * checked state of its switch but does nothing further.
 */
package com.garrelor.useraction.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.config.ActivityCallback;
import com.galrerex.miido.R;

/**
 * 设置
 */
public class UserSettingsActivity extends ActivityCallback {

    /**
     * These four switches are push messages, security, electricity and contact-phone reminders,
     * matching the cases in onClick.
     */
    private ToggleButton pushSwitch;
    private ToggleButton securitySwitch;
    private ToggleButton electricitySwitch;
    private ToggleButton contactSwitch;

    private RelativeLayout aboutAppRow;
    private RelativeLayout exitRow;

    private TextView titleName;
    private LinearLayout titleLeftLayout;
    private ImageView titleLeftImage;
    private View titleRightLayout;
    private TextView titleRightText;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.usersettings_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        pushSwitch = findViewById(R.id.pushMessage);
        securitySwitch = findViewById(R.id.SecurityReminder);
        electricitySwitch = findViewById(R.id.ElectricityReminder);
        contactSwitch = findViewById(R.id.ContactReminder);
        aboutAppRow = findViewById(R.id.aboutApp);
        exitRow = findViewById(R.id.userExit);
        // getCallback returns this activity, so these listeners are the same onClick as the title
        // views that are given this directly.
        pushSwitch.setOnClickListener(getCallback());
        securitySwitch.setOnClickListener(getCallback());
        electricitySwitch.setOnClickListener(getCallback());
        contactSwitch.setOnClickListener(getCallback());
        aboutAppRow.setOnClickListener(getCallback());
        exitRow.setOnClickListener(getCallback());

        titleName = findViewById(R.id.title_name);
        // The title and the right-hand label are fixed Chinese strings, not resources.
        titleName.setText("设置");
        titleLeftLayout = findViewById(R.id.title_left);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(this);
        titleLeftImage = findViewById(R.id.title_leftimg);
        titleLeftImage.setBackgroundResource(R.drawable.back);
        // The right-hand title area is shown and receives clicks, but onClick has no case for it.
        titleRightLayout = findViewById(R.id.title_right);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightLayout.setOnClickListener(this);
        titleRightText = findViewById(R.id.title_righttex);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText("保存");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            // The exit row only closes this screen, in the same way as the back control.
            case R.id.userExit: //退出用户信息
                finish();
                break;
            case R.id.pushMessage:  //推送消息
                // A ToggleButton flips its state before the click listener runs, so isChecked
                // reports the new state.
                if (pushSwitch.isChecked()) {

                }
                break;
            case R.id.SecurityReminder: //安全提醒
                if (securitySwitch.isChecked()) {
                }
                break;
            case R.id.ElectricityReminder: //用电提醒
                if (electricitySwitch.isChecked()) {
                }
                break;
            case R.id.ContactReminder:      //联系电话提醒
                if (contactSwitch.isChecked()) {
                }
                break;
        }
    }


}
