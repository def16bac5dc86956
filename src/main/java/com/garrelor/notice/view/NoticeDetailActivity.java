/*
 * Shows one notice (viewType 0) or homework item (viewType 1) as a web page and lets the user
 * confirm it, report it read and step to the previous or next item. onInit sends a detail request
 * through noticeApi with this activity as callback. Every server reply comes back through
 * onExecute, which branches on the request code to bind the page, apply a read report, apply a
 * confirmation or refresh the counts. A confirmation that must finish before leaving or switching
 * is parked in pendingReplyMode and pendingPosition and completed by the matching state response.
 * Page scripts reach the activity through JsBridge, and link clicks are diverted by
 * shouldHandleUrl.
 */
package com.garrelor.notice.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.common.FileOpener;
import com.common.WxUtils;
import com.config.ActivityCallback;
import com.config.AppPrefs;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.config.MiidoEventBus;
import com.hjq.toast.ToastUtils;
import com.garrelor.notice.model.NoticeDetailModel;
import com.garrelor.notice.model.NoticeModel;
import com.garrelor.notice.model.NoticeReplyParentModel;
import com.garrelor.notice.request.NoticeApi;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.galrerex.miido.commonview.MiidoBigImageViewPagerActivity;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.manage.UserSession;
import com.util.JsonUtils;
import com.util.Logger;
import com.utils.MediaPlayerUtils;
import com.syvaza.dialog.ConfirmDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Relies on the inherited titleBar, titleText, backLayout, handler, showLoading and hideLoading,
 * and on the onClick and onExecute callbacks. It must be started with the extras that start2
 * writes.
 */
public class NoticeDetailActivity extends BaseActivity3 {

    private TextView titleView;
    private TextView timeView;
    private TextView senderView;
    private TextView contentView;
    private TextView previousView;
    private TextView nextView;
    private TextView replyView;
    private TextView readReplyView;

    /**
     * Id of the item on screen. It is replaced by the server's id after each successful load, so
     * previous, next and reply requests target the item currently shown.
     */
    private String noticeId;
    private String deviceId;

    /**
     * The last successful detail response. It stays null until the first one arrives, which is why
     * clicks, switching and back handling check it before reading it.
     */
    private NoticeDetailModel noticeModel;

    private int viewType;//0--通知 1--作业

    private NoticeApi noticeApi = (NoticeApi) ServiceFactory.getService(ServiceType.NOTICE);

    private View bottomView;
    private View allView;

    /**
     * mode=1，表示回退
     * mode=0, 表示查看前后切换公告
     */
    private static int MODE_AGREE = 0;
    private static int MODE_BACK = 1;

    /**
     * Registered under the name miido, so page scripts call for example miido.playAudio(url).
     * WebView runs these methods off the UI thread, so any work that touches views or starts
     * screens is posted back to the UI thread.
     */
    class JsBridge {

        /**
         * Shared by openImage and openImages. It is set when an open is scheduled and cleared when
         * that open runs, so calls arriving within the 100 ms window are dropped instead of
         * opening several viewers.
         */
        public boolean doing = false;

        /**
         * 分享到微信
         */
        @JavascriptInterface
        public void shareWeixin(final int target, final String title, final String digest, final String url, final String imgUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareWeixin2(target, title, digest, url, imgUrl);
                }
            });
        }

        @JavascriptInterface
        public void alertApp(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(msg);
                }
            });
        }

        /**
         * 查看图片
         */
        @JavascriptInterface
        public void openImage(final String imageUrl) {

            if (!doing) {
                doing = true;

                // The delay posts the start through the inherited handler and also sets the length
                // of the window in which repeat calls are ignored.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doing = false;
                        if(!TextUtils.isEmpty(imageUrl)) {
                            MiidoBigImageActivity.start(getCallback(), imageUrl);
                        }
                    }
                }, 100);
            }
        }

        /**
         * 查看多张图片
         */
        @JavascriptInterface
        public void openImages(final String imageUrls[], final int index) {

            if (!doing) {
                doing = true;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doing = false;

                        if(imageUrls != null && imageUrls.length > 0) {

                            // Copied into an ArrayList because the pager takes a list. index is
                            // passed through as given.
                            ArrayList<String> images = new ArrayList<>();
                            images.addAll(Arrays.asList(imageUrls));
                            MiidoBigImageViewPagerActivity.start(getCallback(), index, images);
                        }

                    }
                }, 100);
            }
        }

        /**
         * 播放音频
         */
        @JavascriptInterface
        public void playAudio(final String audioUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(audioUrl)) {
                        playVoice(audioUrl);
                    }
                }
            });
        }

        /**
         * 打开新页面
         */
        @JavascriptInterface
        public void opennew(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(url)) {
                        MiidoWebViewActivity.openWithOptions(getCallback(), "", true, url, false, false);
                    }
                }
            });
        }


        @JavascriptInterface
        public void openfile(final String url, final String fileName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.getInstance().info("openfile " + url + " filename=" + fileName);
                    if (!TextUtils.isEmpty(url)) {
                        FileOpener.open(getCallback(), url, fileName);
                    }
                }
            });
        }
    }

    //音频
    private LinearLayout voiceLayout;
    private TextView voiceText;
    private TextView voiceTimeText;
    private String voiceUrl;
    private String imageUrl;

    //图片
    private ImageView imageView;

    /**
     * Writes the same three extras that onInit reads: id, view_type and device_id.
     */
    public static void start2(Context context, int viewType, String noticeId, String deviceId) {
        Intent intent = new Intent();
        intent.putExtra("id", noticeId);
        intent.putExtra("view_type", viewType);
        intent.putExtra("device_id", deviceId);
        intent.setClass(context, NoticeDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setTranslucent(this);
        super.onInit(savedInstanceState);

        titleBar.setVisibility(View.VISIBLE);
        backLayout.setBackgroundResource(R.drawable.back_new);
        titleView = (TextView) findViewById(R.id.ID_TV_TITLE);
        timeView = (TextView) findViewById(R.id.ID_TV_TIME);
        senderView = (TextView) findViewById(R.id.ID_TV_SENDER);
        contentView = (TextView) findViewById(R.id.ID_TV_CONTENT);

        previousView = (TextView) findViewById(R.id.ID_TV_PREVIOUS);
        nextView = (TextView) findViewById(R.id.ID_TV_NEXT);
        replyView = (TextView) findViewById(R.id.ID_TV_REPLY);

        previousView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        replyView.setOnClickListener(this);

        readReplyView = (TextView) findViewById(R.id.tvReadReply);
        readReplyView.setOnClickListener(this);

        bottomView = findViewById(R.id.ID_VIEW_BOTTOM);
        allView = findViewById(R.id.ID_VIEW_ALL);
        // A missing view_type defaults to 0, which selects the notice title and the notice
        // requests.
        viewType = getIntent().getIntExtra("view_type", 0);
        deviceId = getIntent().getStringExtra("device_id");
        noticeId = getIntent().getStringExtra("id");
        if (viewType == 1) {
            titleText.setText(R.string.teacher_homework_detail);
        } else {
            titleText.setText(R.string.teacher_notice_detail);
        }

        // The content area and reply button stay hidden until a successful detail is bound, and
        // bindReplyState decides whether the button appears.
        allView.setVisibility(View.GONE);
        replyView.setVisibility(View.GONE);

        initVoiceViews();
        initImageView();
        initWebView();
        showLoading();
        // Both requests report back through onExecute, whose first branch accepts the notice and
        // work codes as well as the join codes.
        if (viewType == 0) {
            noticeApi.getNoticeDetail(NoticeDetailActivity.this, noticeId, deviceId);
        } else {
            noticeApi.getWorkDetail(NoticeDetailActivity.this, noticeId, deviceId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The title-bar back follows the same rule as the hardware back key. When a
            // confirmation is outstanding, checkNeedReply shows the dialog and the page stays
            // open.
            case R.id.ID_VIEW_TITLE_LEFT:

                if(!checkNeedReply(MODE_BACK)) {
                    finish();
                }

                break;
            // The values -1 and 1 are sent to the server as the direction to move from noticeId.
            case R.id.ID_TV_PREVIOUS:
                switchNotice(-1);
                break;
            case R.id.ID_TV_NEXT:
                switchNotice(1);
                break;
            case R.id.ID_TV_REPLY:
                // Only items with a non-zero iscall react. For an already confirmed item (state
                // 1), only notices send checkNoticeRead. Otherwise a confirmation is sent.
                // pendingReplyMode is normally -1 at this point, so its success takes the plain
                // reply-success path in onExecute.
                if (noticeModel != null && noticeModel.getDatainfo().getIscall() != 0) {
                    if (noticeModel.getDatainfo().getState() == 1) {
                        if (viewType == 0) {
                            showLoading();
                            noticeApi.checkNoticeRead(NoticeDetailActivity.this, deviceId, noticeModel.getDatainfo().getId());
                        }
                    } else {
                        showLoading();
                        if (viewType == 0) {
                            noticeApi.setNoticeRecited(NoticeDetailActivity.this, deviceId, noticeId);
                        } else {
                            noticeApi.setWorkRecited(NoticeDetailActivity.this, deviceId, noticeId);
                        }
                    }
                }
                break;
            // Opens the reply list for the shown item, passing its id, title and iscall.
            case R.id.tvReadReply: {
                if (noticeModel != null && noticeModel.getDatainfo() != null)
                    ReadReplyActivity.start(NoticeDetailActivity.this, noticeModel.getDatainfo().getId(), noticeModel.getDatainfo().getTitle(), noticeModel.getDatainfo().getIscall(), deviceId);
            }
            break;

            case R.id.llVoice:
                if (!TextUtils.isEmpty(voiceUrl)) {
                    playVoice(voiceUrl);
                }
                break;

            case R.id.ivImage:
                if (!TextUtils.isEmpty(imageUrl)) {
                    MiidoBigImageActivity.start(this, imageUrl);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Records which caller is waiting on a confirmation. MODE_BACK finishes after success,
     * MODE_AGREE then moves by pendingPosition, and -1 is the reply-button path. Both fields are
     * reset after a successful state response or by the dialog's negative button.
     */
    private int pendingReplyMode = -1;//-1表示没有待处理的回复操作
    private int pendingPosition = 0;

    /**
     * Moving away from an item that still needs confirmation (iscall 1, state not 1) is held back.
     * The direction is parked in pendingPosition and the dialog asks first. Once the server
     * accepts the confirmation, onExecute sends the join request with that parked direction.
     */
    private void switchNotice(int position) {
        if (noticeModel != null) {
            if (noticeModel.getDatainfo().getIscall() == 1 && noticeModel.getDatainfo().getState() != 1) {
                pendingPosition = position;
                checkNeedReply(MODE_AGREE);
            } else {
                showLoading();
                if (viewType == 0) {
                    noticeApi.joinNotice(NoticeDetailActivity.this, deviceId, noticeId, position);
                } else {
                    noticeApi.joinWork(NoticeDetailActivity.this, deviceId, noticeId, position);
                }
            }
        }
    }


    @Override
    public void onExecute(int requestCode, String resultResponse) {
        // Responses can arrive after the page has closed, so return before touching views or the
        // model.
        if (isPageClosed())
            return;

        // Hidden for every request code, including read reports that never showed it.
        hideLoading();
        if (requestCode == ApiUrls2.noticeCode || requestCode == ApiUrls2.workCode
                || requestCode == ApiUrls2.joinNoticeCode || requestCode == ApiUrls2.joinWorkCode) {

            NoticeDetailModel model = JsonUtils.fromJson(resultResponse, NoticeDetailModel.class, new NoticeDetailModel());

            // A successful load becomes the current item, and its id replaces noticeId so the next
            // previous or next step starts from it.
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                bindContent(model.getDatainfo());
                noticeId = model.getDatainfo().getId();
                allView.setVisibility(View.VISIBLE);
                noticeModel = model;

                // A mark of 0 triggers a read report. Its result is handled in the read-report
                // branch below, which raises the yd count.
                if (model.getDatainfo().getMark() == 0) {
                    if (viewType == 0) {
                        noticeApi.setNoticeRead(NoticeDetailActivity.this, deviceId, noticeId);
                    } else {
                        noticeApi.setWorkRead(NoticeDetailActivity.this, deviceId, noticeId);
                    }
                }
            } else {
                // Failed join requests show their own message, separate from the one for a failed
                // detail load.
                if (requestCode == ApiUrls2.joinNoticeCode || requestCode == ApiUrls2.joinWorkCode) {
                    ToastUtils.show(R.string.home_school_notice_to_end);
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        } else if (requestCode == ApiUrls2.setWorkStateCode || requestCode == ApiUrls2.workStateCode49) {
            // Result of a confirmation request sent from the reply button or the dialog. What
            // follows depends on pendingReplyMode.
            BaseModel model2 = JsonUtils.fromJson(resultResponse, BaseModel.class, new BaseModel());
            if (model2.getCode() == 0) {
                // The page is leaving, so the model is not updated and listeners receive yqr + 1
                // directly. For example, a yqr of 4 posts 5.
                if (pendingReplyMode == MODE_BACK) {
                    // 回复成功
                    EventBus.getDefault().post(new MiidoEventBus(10011, noticeModel.getDatainfo().getId(), noticeModel.getDatainfo().getExtend().getYqr() + 1));
                    finish();
                } else if (pendingReplyMode == MODE_AGREE) {
                    // Marks the item confirmed locally, raises yqr, refreshes the label and
                    // button, then resumes the switch the dialog interrupted, using the parked
                    // direction.
                    noticeModel.getDatainfo().setState(1);

                    noticeModel.getDatainfo().getExtend().setYqr(noticeModel.getDatainfo().getExtend().getYqr() + 1);
                    bindReplyState(noticeModel.getDatainfo());
                    EventBus.getDefault().post(new MiidoEventBus(10011, noticeModel.getDatainfo().getId(), noticeModel.getDatainfo().getExtend().getYqr()));

                    setReplyButtonText(false);

                    showLoading();
                    if (viewType == 0) {
                        noticeApi.joinNotice(NoticeDetailActivity.this, deviceId, noticeId, pendingPosition);
                    } else {
                        noticeApi.joinWork(NoticeDetailActivity.this, deviceId, noticeId, pendingPosition);
                    }

                } else {
                    // Reply-button path: the same local update as above, followed by a success
                    // toast instead of navigation.
                    noticeModel.getDatainfo().setState(1);
                    noticeModel.getDatainfo().getExtend().setYqr(noticeModel.getDatainfo().getExtend().getYqr() + 1);
                    bindReplyState(noticeModel.getDatainfo());
                    EventBus.getDefault().post(new MiidoEventBus(10011, noticeModel.getDatainfo().getId(), noticeModel.getDatainfo().getExtend().getYqr()));
                    setReplyButtonText(false);
                    ToastUtils.show(R.string.home_school_reply_success);
                }

                // Cleared only on success. After a failure the mode stays set until the dialog is
                // shown again or dismissed.
                pendingReplyMode = -1;
                pendingPosition = 0;

            } else {
                ToastUtils.show(R.string.operation_fail);
            }

        } else if (requestCode == ApiUrls2.workStateCode48 || requestCode == ApiUrls2.setNoticeStateCode) {
            //已读状态上报结果
            BaseModel baseModel = JsonUtils.fromJson(resultResponse, BaseModel.class, new BaseModel());
            // yd is capped at classCount. With yd 29 and classCount 30 it becomes 30, and at 30 it
            // stays 30.
            if (baseModel.getCode() == 0) {
                if (noticeModel.getDatainfo().getExtend().getYd() < noticeModel.getDatainfo().getExtend().getClassCount()) {
                    noticeModel.getDatainfo().getExtend().setYd(noticeModel.getDatainfo().getExtend().getYd() + 1);
                }

                bindReplyState(noticeModel.getDatainfo());
                EventBus.getDefault().post(new MiidoEventBus(10010, noticeModel.getDatainfo().getId(), noticeModel.getDatainfo().getExtend().getYd()));
            }
        } else if (requestCode == 61) {
            // A toast with the friendship name and read time appears only for a successful
            // response with a non-empty name.
            NoticeReplyParentModel replyModel = JsonUtils.fromJson(resultResponse, NoticeReplyParentModel.class, new NoticeReplyParentModel());
            if (replyModel.getCode() == 0) {
                if (replyModel != null && replyModel.getDatainfo() != null && !TextUtils.isEmpty(replyModel.getDatainfo().getFriendShipName())) {
                    ToastUtils.show("该条消息已由" + replyModel.getDatainfo().getFriendShipName() + "确认。时间：" +
                            replyModel.getDatainfo().getReadTime());
                }
            }
        } else if (requestCode == ApiUrls2.noticeDetailCode2) {
            NoticeDetailModel model = JsonUtils.fromJson(resultResponse, NoticeDetailModel.class, new NoticeDetailModel());
            // Ignored unless it belongs to the item still on screen, so a late reply after
            // switching cannot overwrite the newer model.
            if (model.getCode() == 0 && model.getDatainfo() != null && noticeId.equals(model.getDatainfo().getId())) {

                // Events are posted only for counts that changed. Afterwards only the labels are
                // rebound, and the web content is not reloaded.
                if (noticeModel.getDatainfo().getExtend().getYqr() != model.getDatainfo().getExtend().getYqr()) {
                    EventBus.getDefault().post(new MiidoEventBus(10011, noticeModel.getDatainfo().getId(), model.getDatainfo().getExtend().getYqr()));
                }
                if (noticeModel.getDatainfo().getExtend().getYd() != model.getDatainfo().getExtend().getYd()) {
                    EventBus.getDefault().post(new MiidoEventBus(10010, noticeModel.getDatainfo().getId(), model.getDatainfo().getExtend().getYd()));
                }
                noticeModel = model;
                bindReplyState(noticeModel.getDatainfo());


            }

        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Notices only: refetches the detail each time the stopped activity comes back, provided a
        // first load has succeeded.
        if (viewType == 0 && noticeModel != null && noticeModel.getDatainfo() != null) {
            noticeApi.getVoiceNoticeDetail(NoticeDetailActivity.this, noticeId, deviceId);
        }
    }

    /**
     * An item with iscall 1 shows the reply button and the yqr count. Any other value hides the
     * button and shows the yd count instead.
     */
    private void bindReplyState(NoticeModel.Content content) {
        if (content.getIscall() == 1) {
            replyView.setVisibility(View.VISIBLE);
            readReplyView.setText("已确认" + content.getExtend().getYqr());
        } else {
            replyView.setVisibility(View.GONE);
            readReplyView.setText("已读" + content.getExtend().getYd() );
        }
    }

    /**
     * Binds the counts, picks the button text from state, then loads the item's page with the
     * access token header.
     */
    private void bindContent(NoticeModel.Content content) {
        bindReplyState(content);
        if (content.getState() == 1) {
            setReplyButtonText(false);
        } else {
            setReplyButtonText(true);
        }
        loadWebUrl(webView, content.getUrl(), true);
    }

    /**
     * true selects the agree text, used while the item is unconfirmed (state not 1). false selects
     * the ok text, used after confirmation.
     */
    private void setReplyButtonText(boolean agree) {
        if (agree) {
            replyView.setText(R.string.home_school_already_reply_agree);
        } else {
            replyView.setText(R.string.home_school_already_reply_ok);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back is consumed when checkNeedReply opened the dialog. Otherwise the default
            // handling runs and closes the page.
            case KeyEvent.KEYCODE_BACK:
                if (checkNeedReply(MODE_BACK)) {
                    result = true;
                    return result;
                }
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    /**
     * 需要回复公告的，回退后提示
     */
    private boolean checkNeedReply(int mode) {
        // Returns true when a confirmation is outstanding and the dialog was shown. It stores the
        // caller's mode so the later state response knows whether to finish or to switch.
        if (noticeModel != null && noticeModel.getDatainfo().getIscall() == 1 && noticeModel.getDatainfo().getState() != 1) {
            pendingReplyMode = mode;
            showReplyDialog();
            return true;
        }

        return false;
    }

    /**
     * The negative button keeps the user on the page and drops the pending action. The positive
     * button sends the confirmation.
     */
    private void showReplyDialog() {
        final ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(NoticeDetailActivity.this);
        builder.setMessage(R.string.home_school_notice_need_reply);
        builder.setHint(R.string.home_school_notice_reply_reason);
        builder.setNegativeButton(R.string.home_school_notice_reply_look, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                pendingReplyMode = -1;
                pendingPosition = 0;
            }
        });
        builder.setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The response lands in onExecute's state branch, which reads the pendingReplyMode
                // set by checkNeedReply.
                dialogInterface.dismiss();
                showLoading();
                if (viewType == 0) {
                    noticeApi.setNoticeRecited(NoticeDetailActivity.this, deviceId, noticeId);
                } else {
                    noticeApi.setWorkRecited(NoticeDetailActivity.this, deviceId, noticeId);
                }
            }
        });

        builder.create().show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the player that playVoice uses, so audio does not outlive the page.
        MediaPlayerUtils.release();
    }

    private void initVoiceViews() {
        voiceLayout = (LinearLayout) findViewById(R.id.llVoice);
        voiceLayout.setOnClickListener(this);
        voiceText = (TextView) findViewById(R.id.tvVoice);
        voiceTimeText = (TextView) findViewById(R.id.tvVoiceTime);
    }

    private void playVoice(String url) {
        // Used both by the voice row and by page scripts through playAudio. The callbacks animate
        // voiceText while playing and reset it when playback finishes.
        MediaPlayerUtils.play(url, new MediaPlayerUtils.PlayerCallback() {
            @Override
            public void onPrepared(MediaPlayer player) {
                try {
                    startVoiceAnim(voiceText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompletion(MediaPlayer player) {
                try {
                    voiceText.setBackgroundResource(R.drawable.told_voice_load3);
                    // Calls the page's global playFinish function so the page script knows
                    // playback ended.
                    webView.loadUrl("javascript:playFinish()");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                return false;
            }
        });
    }

    /**
     * The resource must be an AnimationDrawable, otherwise the cast throws. onPrepared catches
     * that exception.
     */
    private void startVoiceAnim(TextView textView) {
        textView.setBackgroundResource(R.drawable.play_voice_remind_anim);
        AnimationDrawable anim = (AnimationDrawable) textView.getBackground();
        anim.start();
    }

    private void initImageView() {
        imageView = (ImageView) findViewById(R.id.ivImage);
        imageView.setOnClickListener(this);
    }

    private WebView webView;

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webviews);
        // Appends a marker to the default user agent so loaded pages can recognise this app.
        String oldAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(oldAgent + ";ramnovaweb_android");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Downloads are not handled in the WebView. The URL is handed to whatever app answers
        // ACTION_VIEW, and failures are only logged.
        webView.setDownloadListener(new DownloadStartListener());

        // 让HTTPS网页加载HTTP图片
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode exists only from API 21, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webView.getSettings().setDatabaseEnabled(true);
        // Geolocation permissions are stored under the app's private files directory.
        webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());

        // The network state is checked once at setup. Offline, only cached responses are used.
        if (AppPrefs.isNetworkConnected(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows is diverted. shouldHandleUrl always returns true, so
                // this WebView stays on the loaded item.
                return shouldHandleUrl(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants location only when the requesting origin matches the loaded page. The
                // false flag means the decision is not remembered, so each request is checked
                // again.
                callback.invoke(origin, isPageOrigin(origin), false);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // The JavaScript name miido is what page scripts use to call JsBridge.
        webView.addJavascriptInterface(new JsBridge(), "miido");
    }

    private boolean isPageOrigin(String origin) {
        String pageUrl = webView.getUrl();
        if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri originUri = Uri.parse(origin);
        Uri pageUri = Uri.parse(pageUrl);
        String originScheme = originUri.getScheme();
        String originHost = originUri.getHost();
        return originScheme != null && originScheme.equalsIgnoreCase(pageUri.getScheme())
                && originHost != null && originHost.equalsIgnoreCase(pageUri.getHost())
                && originUri.getPort() == pageUri.getPort();
    }

    private void shareWeixin2(int target, String title, String digest, String url, String imgUrl) {
        WxUtils.shareToWeixin(getApplication(), target, title, digest, url, imgUrl);
    }

    /**
     * Opens the download URL with ACTION_VIEW. Parse or start errors are printed and otherwise
     * ignored.
     */
    private class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * tel links open the dialer, sms and smsto links open messaging, and any other URL opens in a
     * separate web screen titled as notice detail. Prefixes are matched in lower case, so TEL: is
     * treated like tel:. Returns true in every case.
     */
    protected boolean shouldHandleUrl(WebView webView, String url) {
        Logger.getInstance().info("shouldOverrideUrl url = " + url);
        Uri uri = Uri.parse(url);

        if (url.toLowerCase().startsWith("tel:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                ToastUtils.show(getResources().getString(R.string.phone_module_disable));
            } catch (Exception e) {
                ToastUtils.show(getResources().getString(R.string.phone_module_disable));
            }
        }
        else if (url.toLowerCase().startsWith("smsto:") || url.toLowerCase().startsWith("sms:")) {
            try {
                Intent intent=new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                ToastUtils.show(getResources().getString(R.string.phone_module_disable));
            }
        }
        else {
            MiidoWebViewActivity.openWithOptions(getCallback(), getString(R.string.teacher_notice_detail), false, url, false, false);
        }

        return true;
    }


    /**
     * The bearer header is attached only when addToken is set and a token exists, and it applies
     * to this one request only.
     */
    private void loadWebUrl(WebView webView, String url, boolean addToken) {
        String token = UserSession.getAccessToken();
        if (addToken && token != null) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put(ApiUrls2.AUTH_HEADER, "bearer " + token);
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }
    }
}
