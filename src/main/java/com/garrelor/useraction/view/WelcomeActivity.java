/*
 * Runs the splash screen. If it is brought to front with no extras it closes at once; otherwise it
 * registers the IM service and settles storage permission, then checks for updates and starts a
 * one-second splash timer. tryEnterHome opens the home screen only when three shared flags agree:
 * animationDone from the timer, no dialogShowing from the update callbacks, and loadFinished from
 * any answer to request code 108. canEnterMain records that the first two gates passed, so a later
 * 108 answer can finish the navigation. A successful 108 reply whose code is not 18 also starts IM
 * login, statistics and push.
 */
package com.garrelor.useraction.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.aliyun.video.common.utils.ThreadUtils;
import com.android.volley.VolleyError;
import com.common.PhoneBrand;
import com.config.ActivityCallback;
import com.config.BaseApplication;
import com.config.BaseModel;
import com.config.MiidoApplication;
import com.igexin.sdk.PushManager;
import com.manage.AppNavigator;
import com.manage.UpdateManager;
import com.manage.UserSession;
import com.net.api.callback.ResponseCallback;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.im.messaging.ImLoginManager;
import com.galrerex.miido.push.service.GetuiPushService;
import com.galrerex.miido.push.service.MiidoPushIntentService;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;
import com.util.JsonUtils;
import com.util.Logger;
import com.syvaza.dialog.ConfirmDialog;

// 欢迎页
public class WelcomeActivity extends ActivityCallback implements ResponseCallback {


    private ConfirmDialog permissionDialog;
    private String dialogMessage;
    /**
     * Set when the user goes to the system settings from the permission dialog. onResume clears it
     * and checks storage permission again.
     */
    private boolean returnFromSettings;
    /**
     * Becomes true once request code 108 has answered in any way: success, error or network
     * failure.
     */
    private boolean loadFinished;
    /**
     * Becomes true once tryEnterHome has passed the animation and dialog gates. The 108 handlers
     * call tryEnterHome only when it is set.
     */
    private boolean canEnterMain;
    //欢迎页动画是否结束
    private boolean animationDone = false;

    // 更新弹窗是否正在展示（展示期间禁止跳转，避免后台加载完成直接进入主页）
    private boolean dialogShowing = false;

    /**
     * Created on the UI thread, so the delayed splash runnable runs there. onDestroy removes it.
     */
    private final Handler splashHandler = new Handler();

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welcome_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setting the flag before super.onCreate puts it in place before any base-class setup
        // runs.
        BaseApplication.pushEnabled = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // 在后台线程初始化短视频模块
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                com.short_video.manager.ShortVideoManager.getInstance().init();
            }
        });
        StatusBarHelper.setTranslucent(this);
        // A launch that only brings an existing task forward and carries no extras closes here
        // without starting anything else.
        if (isMatrixRoot() && bundleIsEmpty()) {
            finish();
        } else {
            initImService();
            boolean sdCardWritePermission = hasStoragePermission();
            Logger.getInstance().debug("sdCardWritePermission=" + sdCardWritePermission
                    + " phoneSatePermission=");
            // Runtime permission requests exist from API 23 (M). Older devices, and devices where
            // the permission is already granted, go straight to the update check and the splash
            // timer.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission) {
                writeExternalStorage();
            } else {

                // 检测应用版本更新
                checkUpdate();
                enterAfterSplash();
            }
        }
    }

    /**
     * 检测应用版本
     */
    private void checkUpdate() {
        UpdateManager.getInstance().setShowPrompt(true);      // 欢迎页需要弹窗提示
        UpdateManager.getInstance().attach(new UpdateManager.UpdateCallback() {
            @Override
            public void onCheckResult(boolean hasUpdate) {
                // 记录弹窗是否正在展示，防止后台加载完成直接跳转主页
                dialogShowing = hasUpdate;
            }

            @Override
            public void onUpdateAccepted() {
            }

            @Override
            public void onExitChoice(boolean updatePermission) {
                // True closes the splash. False clears the dialog gate and retries navigation,
                // which the dialog may have held back.
                if (updatePermission) {
                    finish();
                } else {
                    dialogShowing = false;
                    tryEnterHome();
                }
            }

            @Override
            public void onDownloadResult(boolean force, boolean download) {
                // Only declining an update that is not forced lets startup continue. Downloading
                // or a forced update closes the splash.
                if (!download && !force) {
                    dialogShowing = false;
                    tryEnterHome();
                } else {
                    finish();
                }
            }
        }, this);
        UpdateManager.getInstance().checkUpdateForced(false);
    }

    private boolean hasStoragePermission() {
        // Reads the granted state without prompting the user. onInit uses it, and so does onResume
        // after a return from settings.
        boolean sdCardWritePermission = getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        return sdCardWritePermission;
    }

    /**
     * 启动参数是否为空
     *
     * @return
     */
    private boolean bundleIsEmpty() {
        // True when the launch intent carries no extras bundle.
        return !(getIntent().getExtras() != null);
    }

    /**
     * 启动意图是否带有 FLAG_ACTIVITY_BROUGHT_TO_FRONT
     */
    private boolean isMatrixRoot() {
        // Tests only this flag bit and ignores any other flags on the intent.
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
    }


    /**
     * 欢迎页停留一秒进入主页
     */
    private void enterAfterSplash() {
        Logger.getInstance().info("准备去首页");
        Animation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(1 * 1000);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationDone = true;
                tryEnterHome();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // After 1000 ms the splash gate opens and navigation is tried. The home screen still waits
        // for loadFinished and for no open update dialog.
        splashHandler.postDelayed(new Runnable() {
            public void run() {
                animationDone = true;
                tryEnterHome();
            }
        }, 1000);
    }

    private void initPush(){
        //个推初始化
        PushManager.getInstance().initialize(getApplicationContext(), GetuiPushService.class);
        // 注册接收个推消息的IntentService
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), MiidoPushIntentService.class);
        // The current login user id is bound only after the push SDK and its intent service are
        // registered.
        MiidoApplication.bindUserId(UserSession.getLoginUserId());
        //判断登录用户和手机厂商
        if(UserSession.isLoggedIn() && MiidoApplication.getPhoneBrand()== PhoneBrand.BrandType.EMUI){
            MiidoApplication.initHuaweiPush();
        }
    }
    private void initStatistics(){
        // IM login runs before the statistics service. A failure to start statistics is only
        // logged and does not stop startup.
        ImLoginManager.getInstance().loginIm();
        try{
            // 第二个参数为腾讯分析的appkey
            StatService.startStatService(this, "YOUR_MTA_APP_KEY", "3.4.2");
            android.util.Log.d("Miido", "MTA初始化成功");
        }catch (MtaSDkException e) {
            android.util.Log.d("Miido", "MTA初始化失败" + e);
        }

    }

    private void initImService() {
        com.galrerex.miido.im.request.ImApi imService =
                (com.galrerex.miido.im.request.ImApi) com.net.api.service.LibServiceLocator.getService(com.api.ServiceType.IM);
        imService.register(this); //为模块初始化IM服务
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a return from settings. If permission is still missing it asks again
        // through writeExternalStorage; if it is granted, startup continues.
        if (returnFromSettings) {
            returnFromSettings = false;
            if (!hasStoragePermission()) {
                writeExternalStorage();
            } else {
                checkUpdate();
                enterAfterSplash();
            }
        }
        // Retried on every resume. It does nothing until animationDone is set and no update dialog
        // is open.
        tryEnterHome();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching ends the update callbacks, and removing the handler messages drops the pending
        // splash runnable. Neither can then call tryEnterHome or finish on a destroyed screen.
        UpdateManager.getInstance().detach();
        splashHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 跳转主页，欢迎动画、请求数据均结束且无弹窗展示时才跳转
     */
    private void tryEnterHome() {
        // 有弹窗展示时直接返回，等待用户操作后触发再次调用
        if (!animationDone || dialogShowing) {
            return;
        }
        // The two gates have passed, even if loading is still running. For example, a 108 reply at
        // 400 ms sets loadFinished and the 1000 ms timer then launches. A reply at 2 s instead
        // finds canEnterMain set and launches itself.
        canEnterMain = true;
        if (loadFinished) {
            // finish follows launchApp, so the splash does not stay on the back stack.
            AppNavigator.launchApp(this);
            finish();
        }
    }


    /**
     * 动态申请存储写入权限
     */
    @com.ninetripods.aopermission.permissionlib.a.a_2(a = Manifest.permission.WRITE_EXTERNAL_STORAGE, b = 40)
    private void writeExternalStorage() {
        // Runs the same startup as the granted branch of onInit. The annotation carries the
        // storage permission and the number 40, which cancel and dealPermission compare against.
        checkUpdate();
        enterAfterSplash();
    }

    @com.ninetripods.aopermission.permissionlib.a.b_2//权限申请取消时提示
    public void cancel(com.ninetripods.aopermission.permissionlib.c.a_2 request) {
        // Acts only for a request carrying 40. Passing false shows the dialog whose button asks
        // for permission again.
        if (request != null && request.a() == 40) {
            showPermissionDialog(false);
        }
    }

    @com.ninetripods.aopermission.permissionlib.a.c_2//权限被拒绝时引导去设置
    public void dealPermission(com.ninetripods.aopermission.permissionlib.c.b_2 request) {
        // For 40, passing true shows the dialog that sends the user to settings and sets
        // returnFromSettings.
        if (request != null && request.a() == 40) {
            showPermissionDialog(true);
        }
    }

    /**
     * When otherPermission is false, the "Got it" button runs writeExternalStorage again. When it
     * is true, the "Go to settings" button sets returnFromSettings before leaving, so onResume
     * checks again on return.
     */
    private void showPermissionDialog(final boolean otherPermission) {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        if (!otherPermission) {
            dialogMessage = "我知道了";
        } else {
            dialogMessage = "去设置";
        }
        builder.setPositiveButton(dialogMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!otherPermission) {
                    writeExternalStorage();
                } else {
                    returnFromSettings = true;
                    com.ninetripods.aopermission.permissionlib.f.b_2.a(getCallback());
                }
            }
        });
        if (!otherPermission) {
            // Both messages insert the app name from DateUtils.getAppName.
            builder.setMessage(String.format(getString(R.string.splash_open_setting), com.util.DateUtils.getAppName(this)));
        } else {
            builder.setMessage(String.format(getString(R.string.splash_open_setting_other), com.util.DateUtils.getAppName(this)));
        }

        permissionDialog = builder.create();
        // Neither back nor a tap outside dismisses the dialog, so its single button is the only
        // way forward.
        permissionDialog.setCancelable(false);
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.show();
    }



    @Override
    public void onExecute(int requestCode, String content) {
        if (requestCode == 108) {
            // loadFinished is set before parsing, so navigation is no longer held back whatever
            // code the reply carries.
            loadFinished = true;
            BaseModel response  = JsonUtils.fromJson(content, BaseModel.class, new BaseModel(),false);
            // Any code other than 18 starts IM login, statistics and push. Code 18 skips all
            // three.
            if(response.getCode() != 18){
                initStatistics();
                initPush();
            }
            if (canEnterMain) {
                tryEnterHome();
            }

        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        if (requestCode == 108) {
            // Errors count as loaded too, so startup never waits on a failed 108 request. Network
            // failures below do the same.
            loadFinished = true;
            if (canEnterMain) {
                tryEnterHome();
            }
        }
    }

    @Override
    public void onNetworkError(int requestCode) {
        if (requestCode == 108) {
            loadFinished = true;
            if (canEnterMain) {
                tryEnterHome();
            }
        }
    }


}
