/*
 * Central dispatcher for notification clicks. It takes an int command and a JSON paras string from
 * the trampoline activities, decodes paras into a model chosen by the command, and opens the home
 * tab plus, for most commands, a detail screen on top. Each intent is handled once, and the
 * activity then finishes whether the branch succeeded or threw. An exception or unknown command
 * opens WelcomeActivity instead. On creation it also logs in to IM and starts the MTA StatService.
 */
package com.galrerex.miido.push.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseApplication;
import com.manage.ParentHintManager;
import com.manage.UserSession;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.leave.view.LeaveActivity;
import com.garrelor.message.view.MessageActivity;
import com.garrelor.notice.view.NoticeActivity;
import com.garrelor.useraction.view.WelcomeActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.answer.view.AnswerDetailActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.association.ui.AssociationMainActivity;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.home.view.ChildInfoActivity;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.galrerex.miido.im.messaging.ImLoginManager;
import com.galrerex.miido.message.view.MessageUserAnswerActivity;
import com.galrerex.miido.message.view.MessageUserReplyActivity;
import com.galrerex.miido.push.model.ParasDeviceMsgModel;
import com.galrerex.miido.push.model.ParasLeaveModel;
import com.galrerex.miido.push.model.ParasMessageAnswerModel;
import com.galrerex.miido.push.model.ParasMessageReplyModel;
import com.galrerex.miido.push.model.ParasNoticeModel;
import com.galrerex.miido.push.model.ParasSystemMsgModel;
import com.galrerex.miido.seed.view.SeedMessageActivity;
import com.short_video.my_video.MyUploadAndLikeActivity;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;
import com.util.JsonUtils;
import com.util.PrefsUtil;

/**
 * 通知点击接收
 * */
public class PushReceiveActivity extends BaseActivity3{

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_receive;
    }

    @Override
    public void onExecute(int threadType, String str) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * 初始化视图
     * */
    @Override
    protected void onInit(Bundle savedInstanceState) {
        handleIntent(getIntent());
        // Runs after handleIntent has already called finish(). finish only schedules the close, so
        // the IM login and statistics start still run.
        initStatistics();
    }

    private void initStatistics() {
        ImLoginManager.getInstance().loginIm();

        // Only MtaSDkException is caught here; a failure is logged at debug level and the activity
        // carries on.
        try{
            StatService.startStatService(this, "YOUR_MTA_APP_KEY", "3.4.2");
            Log.d("Miido","MTA初始化成功");
        }catch (MtaSDkException e){

            Log.d("Miido","MTA初始化失败" + e);
        }
    }

    /**
     * 处理Intent
     * */
    private void handleIntent(Intent intent){
        // A missing command defaults to 0, which has no case and so goes to WelcomeActivity. paras
        // may be null, and the branches that use it check it with TextUtils.isEmpty before
        // parsing.
        int command = intent.getIntExtra("command", 0);
        String paras = intent.getStringExtra("paras");
        try{
            // Most branches call openHomeTab before starting a detail screen. Later starts stack
            // on top, so leaving the detail screen returns to home.
            switch (command){
                case 10:
                case 11:
                case 42:
                case 41:
                case 40:
                case 54:
                case 64:
                case 63:
                case 211:
                case 221:
                case 233:
                    openHomeTab();
                    // For example, command 40 with paras holding a device id opens the home tab
                    // and then that device's messages via MessageActivity.start. With empty paras,
                    // only the home tab opens.
                    if(!TextUtils.isEmpty(paras)){
                        // If parsing throws or yields null, getDeviceId() throws. The catch then
                        // opens WelcomeActivity on top of the home tab that was already started.
                        ParasDeviceMsgModel model = JsonUtils.fromJson(paras, ParasDeviceMsgModel.class);
                        MessageActivity.start(this, model.getDeviceId());
                    }
                    break;
                case 59:
                case 49:
                case 48:
                case 67:
                case 68:
                case 471:
                    // These commands open HomeTabActivity directly, as openHomeTab does, with no
                    // detail screen.
                    startActivity(new Intent(PushReceiveActivity.this, HomeTabActivity.class));
                    break;
                case 57:
                    openHomeTab();
                    if(!TextUtils.isEmpty(paras)){
                        ParasLeaveModel model = JsonUtils.fromJson(paras, ParasLeaveModel.class);
                        Intent intent1 = new Intent();
                        intent1.setClass(getApplicationContext(), LeaveActivity.class);
                        intent1.putExtra("device_id", model.getDeviceId());
                        intent1.putExtra("device_name", model.getDeviceName());
                        startActivity(intent1);
                        // The leave-apply hint for that device is cleared only after the leave
                        // screen has been started.
                        ParentHintManager.clearLeaveApplyHint(model.getDeviceId());
                    }
                    break;
                case 65:
                    if(!TextUtils.isEmpty(paras)){
                        openHomeTab();
                        // The raw paras string is passed to ChildInfoActivity unparsed, with 0 as
                        // the second argument.
                        ChildInfoActivity.start(getCallback(), 0, paras);
                    }else{
                        openHomeTab();
                    }
                    break;
                case 78:
                    openHomeTab();
                    if(!TextUtils.isEmpty(paras)){
                        ParasNoticeModel model = JsonUtils.fromJson(paras, ParasNoticeModel.class);
                        Intent intent1 = new Intent();
                        intent1.setClass(PushReceiveActivity.this, NoticeActivity.class);
                        intent1.putExtra("device_id", model.getDeviceId());
                        startActivity(intent1);
                        // The notice hint for the device is cleared after NoticeActivity is
                        // started.
                        ParentHintManager.clearNoticeHint(model.getDeviceId());
                    }
                    break;
                case 79:
                    openHomeTab();
                    break;
                case 223:
                    if(!TextUtils.isEmpty(paras)){
                        ParasDeviceMsgModel model = JsonUtils.fromJson(paras, ParasDeviceMsgModel.class);
                        String id = model.getDeviceId();
                        // Command 223 opens a screen only if the id maps to a device known to
                        // UserSession. In that case it selects the device and stores HOME_TO_TAB =
                        // 2 before opening home. With empty paras, an empty id or an unknown
                        // device, nothing opens and the activity just finishes.
                        if(!TextUtils.isEmpty(id)){
                            DeviceEntity device = UserSession.getDeviceById(id);
                            if(device != null){
                                UserSession.setCurrentDevice(device);
                                PrefsUtil.put(PushReceiveActivity.this, "HOME_TO_TAB", 2);
                                openHomeTab();
                            }
                        }
                    }
                    break;
                case 111:
                    openHomeTab();
                    Intent userIntent = new Intent(getCallback(), MyUploadAndLikeActivity.class);
                    // The current user's id, photo and name come from UserSession; paras is not
                    // read for this command.
                    userIntent.putExtra("user_id", UserSession.getUserId());
                    userIntent.putExtra("user_photo", UserSession.getPhoto());
                    userIntent.putExtra("user_name", UserSession.getRealName());
                    startActivity(userIntent);
                    break;
                case 250:
                    openHomeTab();
                    break;
                case 270:
                    openHomeTab();
                    break;
                case 310:
                    openHomeTab();
                    Intent i = new Intent();
                    i.setClass(getApplicationContext(), SeedMessageActivity.class);
                    // Commands 310, 311 and 312 differ only in the type extra passed to
                    // SeedMessageActivity: 0, 1 and 2.
                    i.putExtra("type", 0);
                    startActivity(i);
                    break;
                case 311:
                    openHomeTab();
                    Intent i1 = new Intent();
                    i1.setClass(getApplicationContext(), SeedMessageActivity.class);
                    i1.putExtra("type", 1);
                    startActivity(i1);
                    break;
                case 312:
                    openHomeTab();
                    Intent i2 = new Intent();
                    i2.setClass(getApplicationContext(), SeedMessageActivity.class);
                    i2.putExtra("type", 2);
                    startActivity(i2);
                    break;
                case 340:
                    openHomeTab();
                    if(!TextUtils.isEmpty(paras)){
                        // paras is only checked for emptiness and not parsed;
                        // AssociationMainActivity opens without it.
                        startActivity(new Intent(getCallback(), AssociationMainActivity.class));
                    }
                    break;
                case 330:
                    if(!TextUtils.isEmpty(paras)){
                        ParasMessageReplyModel model = JsonUtils.fromJson(paras, ParasMessageReplyModel.class);
                        openHomeTab();
                        // A type above 0 opens the reply content in MiidoWebViewActivity with an
                        // empty title. A type of 0 or below opens the reply list.
                        if(model.getType() > 0){
                            MiidoWebViewActivity.openWithOptions(getCallback(), "", true, model.getContent(), false, false);
                        }else{
                            startActivity(new Intent(getCallback(), MessageUserReplyActivity.class));
                        }
                    }else{
                        openHomeTab();
                    }
                    break;
                case 350:
                    if(!TextUtils.isEmpty(paras)){
                        ParasMessageAnswerModel model = JsonUtils.fromJson(paras, ParasMessageAnswerModel.class);
                        openHomeTab();
                        if(model.getType() > 0){
                            // Types 1 and 3 open the question by its question id, and types 2, 4
                            // and 5 open the answer by its answer id. Any other positive type
                            // stops at the home tab. A type of 0 or below opens the answer list.
                            if(model.getType() == 1 || model.getType() == 3){
                                QuestionDetailActivity.start(getCallback(), model.getQuestionid());
                            }else if(model.getType() == 2 || model.getType() == 4 || model.getType() == 5){
                                AnswerDetailActivity.start(getCallback(), 0, model.getAnswerid());
                            }
                        }else{
                            startActivity(new Intent(getCallback(), MessageUserAnswerActivity.class));
                        }
                    }else{
                        openHomeTab();
                    }
                    break;
                case 400:
                    if(!TextUtils.isEmpty(paras)){
                        ParasSystemMsgModel model = JsonUtils.fromJson(paras, ParasSystemMsgModel.class);
                        openHomeTab();
                        // Only type 1 opens the content in a web view titled with
                        // home_right_message; other types stop at the home tab.
                        if(model.getType() == 1){
                            MiidoWebViewActivity.openWithOptions(getCallback(), getString(R.string.home_right_message), false, model.getContent(), false, false);
                        }
                    }else{
                        openHomeTab();
                    }
                    break;
                default:
                    // Unknown commands, including the default 0, go to the welcome screen rather
                    // than the home tab.
                    openWelcomeActivity();
                    break;
            }
        }catch (Exception ex){
            ex.printStackTrace();
            // An exception partway through a branch can leave the home tab already started, with
            // WelcomeActivity opened above it.
            openWelcomeActivity();
        }

        // Always reached, so each click intent is routed once and this invisible screen closes.
        PushReceiveActivity.this.finish();
    }

    /**
     * Starts HomeTabActivity with no flags; callers start it before any detail screen so that
     * screen sits above it.
     */
    private void openHomeTab(){
        startActivity(new Intent(PushReceiveActivity.this, HomeTabActivity.class));
    }

    /**
     * 打开欢迎界面
     * */
    private void openWelcomeActivity(){
        Intent i = new Intent(PushReceiveActivity.this, WelcomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
