/*
 * Hosts a web page in the base WebView activity and exposes a JavaScript bridge so page scripts
 * can start native work: WeChat payment and mini-program launch, sharing to WeChat or in-app chat,
 * opening native screens, logout, update checks and saving a location. Each bridge method hops
 * onto the UI thread with runOnUiThread, because JavascriptInterface calls arrive on a WebView
 * background thread. Payment outcomes reach the page as MiidoEventBus events, which are turned
 * into javascript: calls. Action results arrive in onExecute keyed by an action code. The seedId
 * set by gotoSeedDetail is read again in onExecute case 303, and a toast stored by case 324 waits
 * in pendingToast until the next onResume.
 */
package com.galrerex.miido.commonview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.aliyun.common.utils.ToastUtil;
import com.common.MessageHelper;
import com.common.Navigator;
import com.common.WxUtils;
import com.config.AppPrefs;
import com.config.BaseModelString;
import com.config.MiidoApplication;
import com.config.MiidoEventBus;
import com.net.api.service.LibServiceLocator;
import com.net.api.factory.ServiceFactory;
import com.api.ServiceType;
import com.util.BitmapUtils;
import com.util.DateUtils;
import com.util.JsonUtils;
import com.util.Logger;
import com.util.PrefsUtil;
import com.hjq.toast.ToastUtils;
import com.manage.AppNavigator;
import com.manage.UpdateManager;
import com.manage.UserSession;
import com.garrelor.home.model.DeviceEntity;
import com.garrelor.honor.view.HonorActivity;
import com.garrelor.honor.view.HonorParentsActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.answer.view.AnswerHomeActivity;
import com.galrerex.miido.answer.view.QuestionDetailActivity;
import com.galrerex.miido.comment.view.CourseCommentActivity;
import com.galrerex.miido.comment.view.ProductCommentActivity;
import com.galrerex.miido.home.api.HomeApi;
import com.galrerex.miido.home.api.RecordApi;
import com.galrerex.miido.home.model.GetScoreByShareVo;
import com.galrerex.miido.home.model.JumpRecommendModel;
import com.galrerex.miido.home.view.HomeTabActivity;
import com.galrerex.miido.home.view.MiidoListenActivity;
import com.galrerex.miido.home.view.PersonalInfoActivity;
import com.galrerex.miido.home.view.SchoolMedalRecordActivity;
import com.galrerex.miido.im.model.ShareSeedModel;
import com.galrerex.miido.im.model.ShopShareDetailModel;
import com.galrerex.miido.im.view.ChooseImObjectActivityApp;
import com.galrerex.miido.seed.bean.IntentPageByTypeModel;
import com.galrerex.miido.seed.view.SeedMyHomeActivity;
import com.galrerex.miido.seed.view.SeedShopCategoryActivity;
import com.short_video.VideoListActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syvaza.dialog.ConfirmDialog;

import de.greenrobot.event.EventBus;

import org.json.JSONException;

public class MiidoWebViewActivity extends MiidoWebViewBaseActivity {

    /**
     * Passed as the tag argument by every open helper in this class.
     */
    public static String pageTag = "com.galrerex.miido.webview";
    /**
     * Zero until a page calls gotoSeedDetail; read back in onExecute case 303, so an earlier
     * gotoSeedDetail call decides which id goes to Navigator.openPlant.
     */
    private long seedId;
    private boolean isFirstLoad = true;

    /**
     * Field initializers run when the activity object is constructed, so all three services are
     * fetched before initContent.
     */
    private com.garrelor.home.request.HomeApi oldHomeService =
        (com.garrelor.home.request.HomeApi) ServiceFactory.getService(ServiceType.HOME_OLD);

    private HomeApi newHomeService =
        (HomeApi) ServiceFactory.getService(ServiceType.HOME_NEW);

    RecordApi libHomeService =
        (RecordApi) LibServiceLocator.getService(ServiceType.HOME_LIB);

    /**
     * Defaults are an empty title, auto-changing title on, and menu and WeChat share off.
     */
    public static void open(Context context, String url) {
        open(context, pageTag, "", true, url, false, false);
    }

    /**
     * A fixed title, so automatic title changes are turned off.
     */
    public static void openWithTitle(Context context, String title, String url) {
        open(context, pageTag, title, false, url, false, false);
    }

    public static void openWithOptions(Context context, String title, boolean isAutoChangeTitle, String url, boolean showMenu, boolean isShowWxShare) {
        open(context, pageTag, title, isAutoChangeTitle, url, showMenu, isShowWxShare);
    }

    /**
     * Same as openWithOptions plus isNewTaskFlags, for callers whose context may not be an
     * activity.
     */
    public static void openWithFlags(Context context, String title, boolean isAutoChangeTitle, String url, boolean isNewTaskFlags, boolean showMenu, boolean isShowWxShare) {
        open(context, pageTag, title, isAutoChangeTitle, url, isNewTaskFlags, showMenu, isShowWxShare);
    }

    /**
     * The requestCode comes back in the caller's onActivityResult; the page can end the screen
     * with RESULT_OK through the bridge's agree(0).
     */
    public static void openForResult(Activity activity, int requestCode, String url) {
        open(activity, pageTag, requestCode, "", true, url, false, false);
    }

    public static void openForResultWithTitle(Activity activity, int requestCode, String title, String url) {
        open(activity, pageTag, requestCode, title, false, url, false, false);
    }

    public static void openForResultWithOptions(Activity activity, int requestCode, String title, boolean isAutoChangeTitle, String url, boolean showMenu, boolean isShowWxShare) {
        open(activity, pageTag, requestCode, title, isAutoChangeTitle, url, showMenu, isShowWxShare);
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The status bar is styled before the base class builds its content.
        StatusBarHelper.setStatusBar(this);
        super.initContent(savedInstanceState);

        // The isRegistered guard keeps a second initContent from registering twice, which EventBus
        // rejects with an exception.
        if(!EventBus.getDefault().isRegistered(getHostContext())) {
            EventBus.getDefault().register(getHostContext());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here keeps payment events from reaching a destroyed activity and its
        // WebView.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * EventBus delivers onEventMainThread handlers on the main thread, so webView.loadUrl can be
     * called directly; codes other than the three below are ignored.
     */
    public void onEventMainThread(MiidoEventBus event) {
        // 微信支付结果回传给网页
        switch (event.getStringMsgData()) {
            // For example a message of 10001 runs payWeixinError() in the page, the same function
            // payWeixin calls when WeChat is not installed.
            case 10000:
                webView.loadUrl("javascript:payWeixinSucceed()");
                break;
            case 10001:
                webView.loadUrl("javascript:payWeixinError()");
                break;
            case 10002:
                webView.loadUrl("javascript:payWeixinCancel()");
                break;
        }
    }

    //返回老版首页
    private void goToOldHome() {
        // Reached from the bridge through gotoNativeModel case 31.
        oldHomeService.openOldHome(this);
    }

    @Override
    protected JsInterface createJsInterface() {
        // Returns the bridge whose @JavascriptInterface methods page scripts can call; the base
        // class receives it as its JsInterface.
        return new JsBridge();
    }

    private void openSeedDetail(long seedId) {
        // Called only from gotoSeedDetail, after the id has been stored in the seedId field.
        newHomeService.getRecommendBean(this, seedId);
    }

    private void runShareAction(int jsonType, int shareType) {
        // Called only from shareThroughApp, for WeChat shares (type 1 or 2) that carry a nonzero
        // shareType.
        libHomeService.reportShare(this, jsonType, shareType);
    }

    /**
     * Handles three action codes, each with a JSON body whose code 0 marks success; any other
     * action code falls to default and does nothing.
     */
    @Override
    public void onExecute(int actionType, String json) {
        switch (actionType) {
            case 139:
                // Case 139: on success the datainfo string is handed to
                // MiidoShopWebViewActivity.start; any other code only shows the operation_fail
                // toast.
                BaseModelString model = JsonUtils.fromJson(json, BaseModelString.class, new BaseModelString());
                if (model.getCode()==0) {
                    MiidoShopWebViewActivity.start(MiidoWebViewActivity.this, "", true, model.getDatainfo(), false, false);
                }else {
                    ToastUtils.show(R.string.operation_fail);
                }
                break;
            case 303:
                JumpRecommendModel jumpRecommendModel = JsonUtils.fromJson(json, JumpRecommendModel.class, new JumpRecommendModel());
                if (jumpRecommendModel.getCode() == 0){
                    // Case 303 combines the plant id and planted flag from the response with the
                    // seedId stored earlier by gotoSeedDetail.
                    Logger.getInstance().log("miidos" + seedId);
                    Navigator.openPlant(getHostContext(),
                            jumpRecommendModel.getDatainfo().getPlantId(),
                            jumpRecommendModel.getDatainfo().isPlanted(),
                            seedId);

                }else {
                    // On failure the server's message text is shown instead of a fixed string.
                    MessageHelper.showMessage(getHostContext(), jumpRecommendModel.getMessage());
                }

                break;

            case 324:
                GetScoreByShareVo vo = JsonUtils.fromJson(json, GetScoreByShareVo.class, new GetScoreByShareVo());
                // Case 324 stores a toast only when both the response code and datainfo state are
                // 0; it is shown on the next onResume, not right away.
                if (vo.getCode() == 0) {
                    if (vo.getDatainfo().getState() == 0) {
                        pendingToast = vo.getDatainfo().getToast();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds at most one toast; a second case 324 before onResume replaces the first text.
     */
    private String pendingToast;

    class JsBridge extends JsInterface {

        @JavascriptInterface
        public void shareThroughApp(final String json) {
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.getInstance().log("jsons：" + json);
                    // Fastjson's getIntValue returns 0 for a missing key, so a payload without
                    // type shares nothing and one without shareType skips the report.
                    JSONObject jsonObject = JSON.parseObject(json);

                    int type = jsonObject.getIntValue("type");
                    String title = jsonObject.getString("title");
                    String summary = jsonObject.getString("content");
                    String url = jsonObject.getString("redirectUrl");
                    String imageUrl = jsonObject.getString("imageUrl");
                    int shareType = jsonObject.getIntValue("shareType");

                    // Type 3 opens the in-app chat picker with request code 105 and the share
                    // model serialized to JSON; other types go to WeChat.
                    if (type == 3) {
                        ShopShareDetailModel detailModel = new ShopShareDetailModel(title, summary, url, imageUrl);
                        ChooseImObjectActivityApp.startForShare(MiidoWebViewActivity.this.getHostContext(), 3, true, 2, 105,
                            JsonUtils.toJson(detailModel));
                    } else if (type == 1) {
                        // Type 1 passes 1 as shareToWeixin's first argument and type 2 passes 0,
                        // so the page's numbering is inverted here.
                        MiidoWebViewActivity.this.shareToWeixin(1, title, summary, url, imageUrl);
                    } else if (type == 2) {
                        MiidoWebViewActivity.this.shareToWeixin(0, title, summary, url, imageUrl);
                    }

                    // Only WeChat shares are reported; for example {"type":2,"shareType":5} calls
                    // shareToWeixin(0, ...) and then runShareAction(2, 5), while type 3 is never
                    // reported whatever its shareType.
                    if (shareType != 0 && type != 3) {
                        runShareAction(type, shareType);
                    }

                }
            });
        }

        @JavascriptInterface
        public void shopShareDetail(final String title, final String summary, final String url, final String imageUrl) {
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ShopShareDetailModel detailModel = new ShopShareDetailModel(title, summary, url, imageUrl);
                    ChooseImObjectActivityApp.startForShare(MiidoWebViewActivity.this.getHostContext(), 3, true, 2, 102,
                        JsonUtils.toJson(detailModel));
                }
            });
        }

        @JavascriptInterface
        public void shopShareSeed(final String title, final String summary, final String url, final String imageUrl) {
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ShareSeedModel detailModel = new ShareSeedModel(title, summary, url, imageUrl);
                    ChooseImObjectActivityApp.startForShare(MiidoWebViewActivity.this.getHostContext(), 3, true, 2, 103,
                        JsonUtils.toJson(detailModel));
                }
            });
        }

        @JavascriptInterface
        public void payWeixin(final String appId, final String partnerId, final String prepayId, final String nonceStr, final String timeStamp, final String packageValue, final String sign) {
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wxApi = WXAPIFactory.createWXAPI(MiidoWebViewActivity.this.getHostContext(), MiidoApplication.getInstance().getWxAppId());
                    wxApi.registerApp(MiidoApplication.getInstance().getWxAppId());
                    // Without WeChat installed the page is told at once through payWeixinError(),
                    // so it is not left waiting for a result.
                    if (!WxUtils.isWxInstalled(wxApi)) {
                        ToastUtils.show(getString(R.string.pay_wx_not_installed));
                        webView.loadUrl("javascript:payWeixinError()");
                    } else {
                        // Every PayReq field comes unchanged from the page's arguments; sendReq
                        // hands the request to WeChat and nothing on this path calls back to the
                        // page.
                        PayReq payReq = new PayReq();
                        payReq.appId = appId;
                        payReq.partnerId = partnerId;
                        payReq.prepayId = prepayId;
                        payReq.nonceStr = nonceStr;
                        payReq.timeStamp = timeStamp;
                        payReq.packageValue = packageValue;
                        payReq.sign = sign;
                        wxApi.sendReq(payReq);
                    }
                }
            });
        }

        @JavascriptInterface
        public void gotoSeedDetail(final long seedId) {
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The id is stored before the request because onExecute case 303 reads the
                    // field, not the argument.
                    MiidoWebViewActivity.this.seedId = seedId;
                    openSeedDetail(MiidoWebViewActivity.this.seedId);
                }
            });
        }

        @JavascriptInterface
        public void gotoQuestionDetail(final String questionIdStr){
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty id opens the answer home list; a numeric id opens that question;
                    // anything else only shows an invalid-id toast.
                    if (TextUtils.isEmpty(questionIdStr))
                        AnswerHomeActivity.start(getHostContext());
                    else {
                        if (DateUtils.isNumeric(questionIdStr))
                            QuestionDetailActivity.start(getHostContext(), Integer.parseInt(questionIdStr));
                        else
                            ToastUtils.show("无效的ID");
                    }
                }
            });
        }

        @JavascriptInterface
        public void gotoNativeModel(final int modelInt) {
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (modelInt) {
                        //听音乐
                        case 20:
                            MiidoListenActivity.start(getHostContext(), 1, -1);
                            break;

                        case 21:
                            PersonalInfoActivity.start(getHostContext());
                            break;

                        case 22:
                            SeedShopCategoryActivity.start(getHostContext());
                            break;

                        case 23:
                            AnswerHomeActivity.startWithTab(getHostContext(), 1);
                            break;

                        //新手教育
                        case 24:
                            // Cases 24, 25 and 27 open a URL saved in preferences under their own
                            // key in a new instance of this activity, and do nothing when nothing
                            // is saved.
                            String educationUrl = PrefsUtil.getString(getHostContext(), "NewEducationUrl");
                            if(!TextUtils.isEmpty(educationUrl)){
                                MiidoWebViewActivity.openWithOptions(getHostContext(), "", true, educationUrl, false, false);
                            }
                            break;

                        case 25:
                            String signUrl = PrefsUtil.getString(getHostContext(), "SignUrl");
                            if(!TextUtils.isEmpty(signUrl)){
                                MiidoWebViewActivity.openWithOptions(getHostContext(), "", true, signUrl, false, false);
                            }
                            break;

                        // Case 26 is accepted but does nothing, so it does not trigger the update
                        // prompt in default.
                        case 26:
                            break;

                        case 27:
                            String testUrl = PrefsUtil.getString(getHostContext(), "MiidoTestUrl");
                            if(!TextUtils.isEmpty(testUrl)){
                                MiidoWebViewActivity.openWithOptions(getHostContext(), "", true, testUrl, false, false);
                            }
                            break;

                        case 28:
                            SeedMyHomeActivity.start(getHostContext());
                            break;

                        //荣誉值
                        case 29:
                            // Without a current child device only a toast is shown; otherwise that
                            // device's friend user id and name go to HonorParentsActivity.
                            if (UserSession.getCurrentDevice() == null) {
                                ToastUtils.show("请先添加孩子");
                            }
                            else {
                                DeviceEntity entity = UserSession.getCurrentDevice();
                                HonorParentsActivity.launch(
                                    getHostContext(), 1,
                                    1, entity.getFriendUserID(), entity.getFriendUserName());
                            }
                            break;

                        //返回首页
                        case 30:
                            // The HOME_TO_TAB preference is written before the activity starts, so
                            // the value is already stored when HomeTabActivity is created.
                            PrefsUtil.put(getHostContext(), "HOME_TO_TAB", 2);
                            Intent intent = new Intent(getHostContext(), HomeTabActivity.class);
                            startActivity(intent);
                            break;
                        //返回老版首页

                        case 31:
                            goToOldHome();
                            break;

                        case 32:
                            Intent intent2 = new Intent(getHostContext(), VideoListActivity.class);
                            // VideoListActivity is started with the isShow extra set to true.
                            intent2.putExtra("isShow", true);
                            startActivity(intent2);
                            break;

                        // 未知模块，提示升级版本
                        default:
                            // The callback's methods are all empty, so the update flow runs
                            // entirely inside UpdateManager with this activity passed as host.
                            UpdateManager.getInstance().checkUpdateWithUrl(getString(R.string.up_version_tips));
                            UpdateManager.getInstance().attach(new UpdateManager.UpdateCallback() {
                                @Override
                                public void onCheckResult(boolean hasUpdate) {

                                }

                                @Override
                                public void onUpdateAccepted() {

                                }

                                @Override
                                public void onExitChoice(boolean accepted) {

                                }

                                @Override
                                public void onDownloadResult(boolean isCompleted, boolean valid) {

                                }
                            }, MiidoWebViewActivity.this);
                            break;
                    }
                }
            });
        }

        @JavascriptInterface
        public void agree(final int result) {
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //同意后返回上一界面
                    if (result == 0){
                        setResult(RESULT_OK);
                        getHostContext().finish();
                    }
                }
            });
        }

        @JavascriptInterface
        public void gotoEvaluateModel(String name, String level,String friendName,String friendId,String careTeacherId,String careDate,String scoreDesc) {
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(name)|| TextUtils.isEmpty(level)||TextUtils.isEmpty(friendName)||TextUtils.isEmpty(friendId)){
                        return;
                    }
                    HonorActivity.start(getHostContext(), 13, 1, friendName, friendId, name, level,careTeacherId,careDate,scoreDesc);
                }
            });
        }

        @JavascriptInterface
        public void logout() {
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLogoutDialog();
                }
            });
        }

        @JavascriptInterface
        public void gotoSchoolMedal(final String addResourceID, final String medalDetailUrl, final String teachResource, final String cTeachLesson, final String learnMode){
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(addResourceID)|| TextUtils.isEmpty(medalDetailUrl)|| TextUtils.isEmpty(teachResource)|| TextUtils.isEmpty(cTeachLesson)|| TextUtils.isEmpty(learnMode)){
                        return;
                    }
                    SchoolMedalRecordActivity.start(getHostContext(), addResourceID, teachResource, medalDetailUrl, cTeachLesson, learnMode);
                }
            });
        }


        /**
         * 去评价 [评价分为课评和商品评价]
         * @param evaluateType 评价类型（1-课程评价,2-商品评价）
         */
        @JavascriptInterface
        public void gotoEvaluate(final String sourceID, final String evaluateType){
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any evaluateType other than "1" or "2" opens nothing.
                    if (evaluateType.equals("2"))
                        ProductCommentActivity.start(getHostContext(), sourceID);
                    else if (evaluateType.equals("1"))
                        CourseCommentActivity.start(getHostContext(), sourceID);
                }
            });
        }

        @JavascriptInterface
        public void gotoadvertising(final String detailJson) {
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Parses the page's JSON into IntentPageByTypeModel and lets
                    // Navigator.openPage choose the destination screen.
                    IntentPageByTypeModel model = JSON.parseObject(detailJson, new TypeReference<IntentPageByTypeModel>() {
                    });
                    Navigator.openPage(getHostContext(), model, false);

                }
            });
        }

        @JavascriptInterface
        public void shareIMImg(final String base64str) {
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If Base64 decoding yields null the share is dropped without feedback;
                    // otherwise the bitmap is saved as shareToIm.jpg at quality 100 and its path
                    // goes to the chat picker.
                    byte[] decodedBytes = WxUtils.decodeBase64(base64str);
                    if (decodedBytes != null) {
                        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                        String bitmapPath = BitmapUtils.saveBitmap(getHostContext(),decodedBitmap , "shareToIm.jpg", 100);
                        ChooseImObjectActivityApp.startWithImage(MiidoWebViewActivity.this.getHostContext(), 3, false, 1, bitmapPath);
                    }
                }
            });
        }

        @JavascriptInterface
        public void gotoWXMiniProgram(final String path,final String extData) {
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wxApi = WXAPIFactory.createWXAPI(MiidoWebViewActivity.this.getHostContext(), MiidoApplication.getInstance().getWxAppId());
                    wxApi.registerApp(MiidoApplication.getInstance().getWxAppId());
                    if (!WxUtils.isWxInstalled(wxApi)) {
                        ToastUtils.show(getString(R.string.pay_wx_not_installed));
                        webView.loadUrl("javascript:payWeixinError()");
                    } else {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.path = path;
                        req.extData = extData;
                        req.userName = "YOUR_MINI_PROGRAM_USERNAME";
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                        wxApi.sendReq(req);
                    }
                }
            });
        }

        @JavascriptInterface
        public void gotoVersionUp(final String url) {
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(TextUtils.isEmpty(url)){
                        return ;
                    }

                    UpdateManager.getInstance().checkUpdateWithUrl(url);
                    UpdateManager.getInstance().attach(new UpdateManager.UpdateCallback() {
                        @Override
                        public void onCheckResult(boolean hasUpdate) {

                        }

                        @Override
                        public void onUpdateAccepted() {

                        }

                        @Override
                        public void onExitChoice(boolean accepted) {

                        }

                        @Override
                        public void onDownloadResult(boolean isCompleted, boolean valid) {

                        }
                    }, MiidoWebViewActivity.this.getHostContext());
                }
            });
        }

        @JavascriptInterface
        public void newLocation(final String json) {
            // This toast is shown from the bridge thread, before the UI-thread work.
            ToastUtils.show(json);
            MiidoWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // org.json's getString throws JSONException for a missing key, so a payload
                    // lacking cityName or cityPosition stores nothing and only prints the stack
                    // trace.
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                        jsonObject.getString("cityName");
                        String cityPosition = jsonObject.getString("cityPosition");

                        // Only cityPosition is kept, under the LOCATION key in AppPrefs.
                        AppPrefs.putValue("LOCATION", cityPosition);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Shows a cancellable confirm dialog; only the positive button logs out, passing true to
     * AppNavigator.logoutAndRestart, while cancel or a touch outside just closes it.
     */
    private void showLogoutDialog() {
        ConfirmDialog.AlertDialogBuilder dialogBuilder = null;
        try {
            dialogBuilder = new ConfirmDialog.AlertDialogBuilder(this);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setTitle("提示");
            dialogBuilder.setCanceledOnTouchOutside(true);
            dialogBuilder.setMessage("退出后，请使用微信登录");
            dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.setPositiveButton(R.string.good, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AppNavigator.logoutAndRestart(getHostContext(), true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogBuilder.create().show();
    }

    @Override
    protected void onResume() {
        // The pending toast from onExecute case 324 is shown once and then cleared, so later
        // resumes do not repeat it.
        super.onResume();

        if (!TextUtils.isEmpty(pendingToast)) {
            ToastUtil.showToast(getHostContext(), pendingToast);
            pendingToast = null;
        }
    }


}
