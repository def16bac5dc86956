/*
 * Profile screen that shows the stored phone and real name from UserSession, with the title and
 * labels chosen by the type extra. Rows open the nickname editor and the password screen. The
 * logout button asks for confirmation, clears the session and devices, and finishes with result
 * 101. The identity-switch button would finish with result 100, but it is hidden at init. A
 * nickname edit that returns on request code 1 updates the name text.
 */
package com.garrelor.useraction.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.manage.UserSession;
import com.galrerex.miido.R;
import com.syvaza.dialog.ConfirmDialog;

/**
 * 个人信息
 */
public class UserInfoActivity extends ActivityCallback {


    private TextView phoneNumberText;
    private Button checkUserButton;
    private Button exitButton;
    private TextView nickNameText;
    private TextView nameText;
    private TextView titleName;

    private View nickNameRow;

    private LinearLayout titleLeftLayout;

    private ImageView titleLeftImage;

    /**
     * Read from the intent in onInit and defaulting to 0; any value other than 0 or 1 leaves the
     * title and labels as the layout defines them.
     */
    private int type = 0;

    /**
     * @param type    0:家长 1:老师
     */
    public static void start(Activity context, int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(context, UserInfoActivity.class);
        // The launcher gets result 100 for an identity switch or 101 for logout.
        context.startActivityForResult(intent, 1);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.userinfo_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        titleLeftLayout = findViewById(R.id.title_left);
        titleLeftImage = findViewById(R.id.title_leftimg);
        titleName = findViewById(R.id.title_name);
        checkUserButton = findViewById(R.id.checkUser);
        exitButton = findViewById(R.id.exitUser);
        exitButton.setOnClickListener(this);
        checkUserButton.setOnClickListener(this);
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setBackgroundResource(R.drawable.back);
        titleLeftLayout.setOnClickListener(this);

        phoneNumberText = findViewById(R.id.phonenumber_set);
        // The phone row shows the user name held by UserSession.
        phoneNumberText.setText(UserSession.getUserName());
        nickNameRow = findViewById(R.id.ID_VIEW_NIKE_NAME);
        nickNameText = findViewById(R.id.ID_USER_INFO_NIKE_NAME);
        nameText = findViewById(R.id.ID_USER_INFO_NAME);
        nickNameRow.setOnClickListener(this);
        findViewById(R.id.ID_VIEW_PWD).setOnClickListener(this);
        // Hidden for both types, although its label is still set below.
        checkUserButton.setVisibility(View.GONE);
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            titleName.setText(R.string.user_info);
            checkUserButton.setText(R.string.user_to_teacher);
            nickNameText.setText(R.string.user_nike_name);
        } else if (type == 1) {
            titleName.setText(R.string.teacher_info);
            checkUserButton.setText(R.string.teacher_to_user);
            nickNameText.setText(R.string.user_name);
        }
        // The real name fills nameText whatever the type.
        nameText.setText(UserSession.getRealName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.checkUser:    //切换身份
                // Result 100 tells the launcher that the user wants to switch identity; it is set
                // before finish so the caller receives it.
                setResult(100);
                finish();
                break;
            case R.id.exitUser:
                showLogoutDialog();
                break;
            case R.id.ID_VIEW_NIKE_NAME:  //修改昵称
                // The editor is given the current real name, and its reply is handled in
                // onActivityResult.
                EditNicknameActivity.start(this, UserSession.getRealName());
                break;
            case R.id.ID_VIEW_PWD:        //修改密码
                BackPasswordActivity.start(this, 2, null);
                break;
        }
    }

    public void showLogoutDialog() {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        // The back key cannot dismiss the dialog, but a touch outside it can.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(true);
        builder.setMessage(R.string.user_hint_logout);
        builder.setNegativeButton(com.m7.imkfsdk.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The session and devices are cleared before result 101 is set, so the launcher
                // sees the logout only after both calls have run.
                UserSession.onLogout();
                UserSession.clearDevices();
                setResult(101);
                finish();
            }
        }).create().show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; the "nikename" extra replaces the text in
        // nameText.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String userName = data.getStringExtra("nikename");
            nameText.setText(userName);
        }
    }
}
