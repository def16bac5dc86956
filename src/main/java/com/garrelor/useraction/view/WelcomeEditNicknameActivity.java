/*
 * Asks the user for a nickname, then opens the app through AppNavigator.launchApp. A logout_flag
 * of 1, on the first intent or on a new one, skips the form and relaunches at once. The public
 * static editingNickname is true from onInit until onDestroy. The screen is also subscribed to the
 * default EventBus for that span, unless it closes at once. Confirm sends the trimmed nickname
 * with changeRealName. A reply with request code 13 and code 0 stores the nickname in UserSession
 * before leaving.
 */
package com.garrelor.useraction.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.config.MiidoEventBus;
import com.hjq.toast.ToastUtils;
import com.manage.AppNavigator;
import com.manage.UserSession;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.garrelor.useraction.request.UserApi;
import com.galrerex.miido.R;
import com.util.InputFilters;

import de.greenrobot.event.EventBus;

/**
 * Des:首次进入编辑昵称
 */
public class WelcomeEditNicknameActivity extends BaseActivity3 {
    private EditText nicknameEdit;
    private Button confirmButton;
    //业务接口
    private UserApi userService = (UserApi) ServiceFactory.getService(ServiceType.USER);
    /**
     * Other code can read this while the screen is alive. onInit sets it and onDestroy clears it.
     */
    public static boolean editingNickname = false;
    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welcome_edit_nickname_activity;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles the flag on an instance that already exists, matching the check in onInit.
        int logoutFlag = intent.getIntExtra("logout_flag",0);
        if(logoutFlag ==1){
            AppNavigator.launchApp(this);
            finish();
        }
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Set before the logout check, so it is true even when the screen closes at once.
        editingNickname = true;
        int logoutFlag = getIntent().getIntExtra("logout_flag",0);
        if(logoutFlag ==1){
            AppNavigator.launchApp(this);
            finish();
        }else{
            // Guarded because registering the same subscriber twice throws in EventBus.
            if(!EventBus.getDefault().isRegistered(getCallback())){
                EventBus.getDefault().register(getCallback());
            }
            initTitleBar();
            initViews();
        }

    }

    private void initViews() {
        nicknameEdit = (EditText) findViewById(R.id.ID_EDIT);
        // Caps nicknames at 20 characters while the user types.
        nicknameEdit.setFilters(InputFilters.maxLength(20));
        confirmButton = (Button) findViewById(R.id.btnUse);
        confirmButton.setOnClickListener(this);
    }

    private void initTitleBar() {

        titleText.setText(R.string.welcome);
        backLayout.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);

        titleLeftImage.setBackgroundResource(R.drawable.back);
        titleRightText.setText(R.string.binding_logout);
    }

    @Override
    public void onExecute(int requestCode, String content) {
        if (!isPageClosed()) {
            hideLoading();
            if (13 == requestCode) {
                BaseModel model = com.util.JsonUtils.fromJson(content, BaseModel.class, new BaseModel());
                if (model.code==0) {
                    // Stores the text read from the field when the reply arrives, trimmed the same
                    // way as when it was sent.
                    UserSession.setRealName(nicknameEdit.getEditableText().toString().trim());
                    finish();
                    AppNavigator.launchApp(getCallback());
                }else{
                    // Unlike other screens, this shows the server message directly, with no
                    // fallback string.
                    ToastUtils.show(model.getMessage());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Logging out first clears the session before launchApp runs.
                UserSession.onLogout();
                AppNavigator.launchApp(this);
                finish();
                break;
            case R.id.btnUse:
                String nickname = nicknameEdit.getEditableText().toString().trim();
                // Whitespace-only input trims to empty and gets the prompt instead of a request.
                if (nickname.isEmpty()) {
                    ToastUtils.show(R.string.user_hint_please_input_nickname);
                } else {
                    showLoading();
                    userService.changeRealName(this, nickname);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed after finish. Every other key goes to the superclass.
        boolean retVal = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;

            default:
                retVal = super.onKeyDown(keyCode, event);
                break;
        }
        return retVal;
    }
    /**
     * EventBus 2 finds handlers by the onEvent name prefix. This one runs on the main thread and
     * only reads the message.
     */
    public void onEventMainThread(MiidoEventBus event) {
        event.getStringMsgData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        editingNickname = false;
        // Pairs with the guarded register in onInit. The check skips unregistering when onInit
        // closed early without registering.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
       }
}
