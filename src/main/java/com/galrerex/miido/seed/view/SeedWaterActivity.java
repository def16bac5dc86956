/*
 * Lets the user compose a watering entry for a plant, with text, up to nine images, one voice clip
 * and one video, and submit it through one of three requests chosen by the waterType extra. Each
 * medium is uploaded before submission. Images are compressed and put to OSS. Voice is recorded
 * while a background thread counts seconds, then put to OSS. Video goes through a recorder
 * activity, a cover upload, an OSS put and a server lookup. Finished media collect in
 * imageContents, voiceContent and videoContent, which submitWater assembles, and presenter replies
 * come back to onExecute, switched on their api code.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.AppPrefs;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.config.BaseModelString;
import com.config.BaseModelInteger;
import com.hjq.toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.manage.ImageUploadToOssManager;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.callback.ResponseCallback;
import com.net.api.service.LibServiceLocator;
import com.net.api.factory.ServiceFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoShopWebViewActivity;
import com.galrerex.miido.commonview.MiidoWebViewActivity;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.seed.adapter.RecommendAdapter;
import com.galrerex.miido.seed.adapter.SeedContentAdapter4;
import com.galrerex.miido.seed.bean.IntentPageByTypeModel;
import com.galrerex.miido.seed.bean.RecommendModel;
import com.galrerex.miido.seed.bean.SeedWaterRecordModel;
import com.galrerex.miido.seed.model.SeedContentModel;
import com.galrerex.miido.seed.model.SeedDetailPlantModel;
import com.galrerex.miido.seed.model.SeedWaterReUploadModel;
import com.galrerex.miido.seed.model.SeedWaterUploadModel;
import com.galrerex.miido.seed.model.UploadVideoImageReturnModel;
import com.galrerex.miido.seed.model.UploadVideoReturnModel;
import com.galrerex.miido.seed.model.WaterReturnModel;
import com.galrerex.miido.seed.request.BeanRequest;
import com.galrerex.miido.seed.request.PlantRequest;
import com.utils.AsyncTaskBase;
import com.util.BitmapUtils;
import com.util.DateUtils;
import com.util.ImageOptions;
import com.util.InputFilters;
import com.util.JsonUtils;
import com.util.Logger;
import com.utils.MediaPlayerUtils;
import com.util.StorageUtils;
import com.syvaza.VoicePlayView;
import com.syvaza.audiobutton.AudioRecordButton;
import com.syvaza.dialog.ConfirmDialog;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

/**
 * Also serves as the listener handed to the RecommendAdapter that onExecute builds for the course
 * row, alongside getCallback() as its context.
 */
public class SeedWaterActivity extends BaseActivity3 implements RecommendAdapter.OnRecommendClickListener {
    /**
     * Used for the three submit calls, the patch-date lookup, the multipart cover upload and the
     * video lookup after an OSS upload.
     */
    private PlantRequest waterPresenter = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);
    /**
     * Used only by loadSeedDetail to fetch the seed's position data when the page opens.
     */
    BeanRequest seedPresenter = (BeanRequest) LibServiceLocator.getService(ServiceType.SEEDNEW);
    private TextView waterButton;
    private ImageView pictureButton;
    private ImageView videoButton;
    private ImageView voiceButton;
    private long seedId;

    private long plantId;
    private int restrictionType;
    private boolean acceptVideo;
    private String seedName;
    /**
     * Backing list shared with imageAdapter, so adding or removing here and then calling
     * notifyDataSetChanged is how the grid changes. Every item is built by addImageContent with
     * type 2. The nine-item cap is kept by refreshPictureButton disabling the button and by
     * openGallery2 limiting the selection.
     */
    private List<SeedContentModel> imageContents = new ArrayList<>();
    private EditText contentEdit;
    private GridView imageGrid;
    private SeedContentAdapter4 imageAdapter;
    private LinearLayout videoLayout;
    private RelativeLayout playVideoLayout;
    private ImageView videoImageView;
    private ImageView videoCloseView;
    private LinearLayout patchHintLayout;
    private TextView scoreRuleView;
    private TextView patchDateView;
    /**
     * Chooses the submit request in submitWater: 0 uses submitJson, 1 uses submitJsonLog with the
     * re-upload model, and 2 uses submitJsonPlantLog with the repair date. Value 1 with a record
     * offers to prefill that record, and value 2 requires the score to be loaded before
     * submitting.
     */
    private int waterType;
    private String patchWaterDate;
    /**
     * Score from a 2498 response, shown in the score-rule text and in the confirmation message
     * before a patch submit.
     */
    private int patchScore;
    /**
     * Filled from the numeric datainfo of a 2499 response with code 2, and only used to format the
     * failure dialog message.
     */
    private long patchScoreLoadTime;

    private LinearLayout courseLayout;
    private LinearLayout noticeLayout;
    private TextView noticeNameView;
    private TextView noticeDateView;
    private ImageView noticeImageView;
    /**
     * Optional notice from the launching page. When it is null the notice row stays hidden and
     * clicks on it do nothing.
     */
    private SeedDetailPlantModel.DatainfoBean.NoticeBean notice;
    private LinearLayout courseMoreLayout;
    private RecyclerView courseRecycler;
    private RecommendModel recommendModel;
    /**
     * Existing record passed for waterType 1, read by fillWaterContent only when the user chooses
     * to keep the old content.
     */
    private SeedWaterRecordModel.WaterInfoItemsBean waterInfoItem;
    private LinearLayout contentHintLayout;
    private TextView contentHintView;

    /**
     * Set only on a successful 2498 response. Until then a water tap for waterType 2 re-requests
     * patch data instead of showing the confirmation.
     */
    private boolean scoreLoaded;

    private int restrictionValue = 0;

    /**
     * Reused list handed to the RecommendAdapter. It is cleared and refilled on each successful
     * 313 response rather than replaced.
     */
    private ArrayList<IntentPageByTypeModel> recommendItems = new ArrayList<>();
    private TextView courseMoreView;
    /**
     * URL-encoded with UTF-8 and appended as the redirect parameter to the URL returned by a
     * 139001 response.
     */
    private String redirectUrl;
    private ConfirmDialog dialog;

    /**
     * Non-null only between a prepared playback and its stop, so the voice row click acts as a
     * play/stop toggle based on it.
     */
    private String playingVoicePath;
    private LinearLayout voicePlayLayout;
    private VoicePlayView voicePlayView;
    private Button deleteRecordButton;
    /**
     * The single voice item, type 1, holding the file URL in content and the duration in seconds
     * as text in remark. Null means no voice, and the voice button is enabled again.
     */
    private SeedContentModel voiceContent;
    /**
     * Path and duration of the last finished recording. They are kept in fields because the upload
     * reads them later, inside asynchronous callbacks.
     */
    private String recordPath;
    private int recordSeconds = 0;
    /**
     * OSS client and upload parameters for voice files. They are fetched once through
     * ImageUploadToOssManager and then reused for later recordings.
     */
    private OSS ossClient;
    private ImageUploadToOssManager.OssManagerModel.Param ossParam;

    /**
     * Record dialog and its two time labels. recordStopTimeView only becomes visible in the last
     * ten seconds.
     */
    private Dialog recordDialog;
    private TextView recordTimeView;
    private TextView recordStopTimeView;

    /**
     * Recorder writing into the app's audio directory. Its start callback is what starts the
     * seconds counter.
     */
    private AudioRecordButton audioButton;
    /**
     * True while the counter thread should keep counting. It is set by message 1, cleared by
     * resetRecord, and cleared by the counter itself at the limit.
     */
    private boolean recordingFlag;
    /**
     * Volatile so the counter thread sees a replacement made on the UI thread and exits instead of
     * counting twice.
     */
    private volatile Thread timerThread;
    /**
     * Seconds recorded so far. The counter thread increments it and the UI thread reads it and
     * resets it to 0.
     */
    private int elapsedSeconds;
    /**
     * True from opening the record dialog until a cancel or finish resets it. It blocks a second
     * dialog and tells onDestroy to cancel a recording still in progress.
     */
    private boolean recording;

    /**
     * 15 * 60 = 900 seconds, the point where the counter stops the recording by itself.
     */
    private final int maxRecordSeconds = 15 * 60;
    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, which is the
     * activity's UI thread. That lets the counter thread hand UI work over through messages 1
     * (start counting), 2 (tick) and 3 (limit reached).
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Starting a new thread overwrites timerThread, so an older counter still
                    // asleep sees the mismatch when it wakes and exits without incrementing.
                    recordingFlag = true;
                    elapsedSeconds = 0;
                    timerThread = new Thread(timerRunnable);
                    timerThread.start();
                    break;
                case 2:
                    // Ticks can be queued just before a stop. The flag check keeps such a late
                    // tick from overwriting the 00:00 that resetRecord just wrote.
                    if (recordingFlag) {
                        updateRecordTime(elapsedSeconds);
                    }
                    break;
                // Sent once by the counter when elapsedSeconds reaches 900.
                case 3:
                    autoStopRecord();
                    break;
            }
        }
    };
    /**
     * Counts whole seconds on a background thread until recordingFlag is cleared or a newer counter
     * thread replaces it. At the limit it clears the flag itself, which ends the loop, and asks the
     * UI thread to stop the recording.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            while (recordingFlag) {
                try {
                    Thread.sleep(1000);
                    // For example, if a recording is stopped and a new one started within the same
                    // second, the old thread wakes with recordingFlag true again. This identity
                    // check is what makes it exit.
                    if (Thread.currentThread() != timerThread) {
                        break;
                    }
                    elapsedSeconds++;
                    timerHandler.sendEmptyMessage(2);
                    // At elapsedSeconds 900 the flag is cleared here, so this thread's loop ends,
                    // and message 3 makes the UI thread stop and upload the recording.
                    if (elapsedSeconds >= maxRecordSeconds) {
                        recordingFlag = false;
                        timerHandler.sendEmptyMessage(3);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Chooser dialog built on first use and shown again afterwards. photoUri is the output target
     * handed to the camera app.
     */
    private Dialog pictureDialog;
    private Uri photoUri;

    /**
     * OSS client and parameters for images, fetched lazily by the first camera or gallery upload
     * and shared by both.
     */
    private ImageUploadToOssManager.OssManagerModel.Param imageOssParam;
    private OSS imageOssClient;
    /**
     * Absolute path of the file the camera app is told to write. onActivityResult reads this path,
     * not the result intent.
     */
    private String cameraPath;

    /**
     * Local video file and the path of the cover frame extracted from it, kept across the
     * asynchronous cover upload.
     */
    private String videoPath;
    private String videoCoverPath;

    /**
     * The single video item, type 3, holding the video URL in content and the cover URL in remark.
     * Null means no video.
     */
    private SeedContentModel videoContent;
    /**
     * Progress dialog for the video upload. uploadProgressView is its message view, rewritten by
     * progressHandler, and uploadTask is cancelled by the dialog's cancel button.
     */
    private Dialog uploadDialog;
    private TextView uploadProgressView;
    private OSSAsyncTask uploadTask;

    /**
     * Coalesces grid resizes. While a delayed adjustGridHeight is pending, further
     * refreshPictureButton calls do not post another one.
     */
    private boolean imageGridScheduled;

    /**
     * Plain entry point, forwarding waterType 0, an empty patch date and no existing record.
     */
    public static void start(Activity activity, int requestCode, long seedId, long plantId, int restrictionType,
            boolean acceptVideo, String seedName, SeedDetailPlantModel.DatainfoBean.NoticeBean noticeBean,
            String waterHint) {
        startWithPatchDate(activity, requestCode, seedId, plantId, restrictionType, acceptVideo, seedName, noticeBean,
                0, "", waterHint, null);
    }

    /**
     * Forwards the caller's waterType and existing record with an empty patch date. With waterType
     * 1 and a non-null record, initData offers to keep that record's content.
     */
    public static void startWithWaterInfo(Activity activity, int requestCode, long seedId, long plantId,
            int restrictionType, boolean acceptVideo, String seedName,
            SeedDetailPlantModel.DatainfoBean.NoticeBean noticeBean, int waterType, String waterHint,
            SeedWaterRecordModel.WaterInfoItemsBean waterInfoItem) {
        startWithPatchDate(activity, requestCode, seedId, plantId, restrictionType, acceptVideo, seedName, noticeBean,
                waterType, "", waterHint, waterInfoItem);
    }

    /**
     * Packs every argument into intent extras read back by initData under the same keys. The
     * notice and record travel as Serializable extras, and the result reaches the caller's
     * onActivityResult under requestCode.
     */
    public static void startWithPatchDate(Activity activity, int requestCode, long seedId, long plantId,
            int restrictionType, boolean acceptVideo, String seedName,
            SeedDetailPlantModel.DatainfoBean.NoticeBean noticeBean, int waterType, String patchWaterDate,
            String waterHint, SeedWaterRecordModel.WaterInfoItemsBean waterInfoItem) {
        Intent intent = new Intent();
        intent.setClass(activity, SeedWaterActivity.class);
        intent.putExtra("seedId", seedId);
        intent.putExtra("plantId", plantId);
        intent.putExtra("restrictionType", restrictionType);
        intent.putExtra("acceptVideo", acceptVideo);
        intent.putExtra("seedName", seedName);
        intent.putExtra("noticeBean", noticeBean);
        intent.putExtra("waterType", waterType);
        intent.putExtra("patchWaterDate", patchWaterDate);
        intent.putExtra("waterHint", waterHint);
        intent.putExtra("waterInfoItemsBean", waterInfoItem);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The activity acts as its own callback. Callers use it as a Context, and fetchVideo casts it
     * to ResponseCallback.
     */
    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.seed_water_activity;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.getInstance().debug("onConfigurationChanged");
    }

    /**
     * Views must exist before initData, which writes into them. The window flags keep the keyboard
     * closed on entry, resize the layout when it opens, and keep the screen on until onStop clears
     * that flag.
     */
    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        super.onInit(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initTitleBar sets a default title, and initData later overwrites it with the seed name.
        initTitleBar();
        initViews();
        initData();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }

    private void initTitleBar() {
        titleText.setText("浇水");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
    }

    private void initViews() {
        initVoiceViews();
        contentEdit = (EditText) findViewById(R.id.etTextContent);
        // Caps the text at 1000 characters.
        contentEdit.setFilters(InputFilters.maxLength(1000));
        // While a finger is down on the text box, the parent is told not to intercept touches, so
        // the box can scroll its own text instead of the page scrolling. Returning false leaves
        // normal cursor and focus handling in place.
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        imageGrid = (GridView) findViewById(R.id.gridViewImage);
        // The adapter shares imageContents. The third argument is this activity, whose onClick
        // handles ivClose using the position stored in the view's tag.
        imageAdapter = new SeedContentAdapter4(this, imageContents, this);
        imageGrid.setAdapter(imageAdapter);

        waterButton = (TextView) findViewById(R.id.tvWater);
        waterButton.setOnClickListener(this);

        pictureButton = (ImageView) findViewById(R.id.iv_picture);
        pictureButton.setOnClickListener(this);

        videoButton = (ImageView) findViewById(R.id.iv_video);
        videoButton.setOnClickListener(this);

        voiceButton = (ImageView) findViewById(R.id.iv_voice);
        voiceButton.setOnClickListener(this);

        videoLayout = (LinearLayout) findViewById(R.id.llAddVideoAll);
        playVideoLayout = (RelativeLayout) findViewById(R.id.rlPlayVideo);
        playVideoLayout.setOnClickListener(this);

        videoImageView = (ImageView) findViewById(R.id.ivVideoImage);
        videoCloseView = (ImageView) findViewById(R.id.ivVideoClose);
        videoCloseView.setOnClickListener(this);

        courseLayout = (LinearLayout) findViewById(R.id.llCourse);

        courseMoreLayout = (LinearLayout) findViewById(R.id.llCourseMore);
        courseMoreView = (TextView) findViewById(R.id.tv_more);
        courseMoreView.setOnClickListener(this);

        noticeLayout = (LinearLayout) findViewById(R.id.llNotice);
        noticeLayout.setOnClickListener(this);
        noticeNameView = (TextView) findViewById(R.id.tvNoticeName);
        noticeDateView = (TextView) findViewById(R.id.tvNoticeDate);
        noticeImageView = (ImageView) findViewById(R.id.ivNoticeImage);

        courseRecycler = (RecyclerView) findViewById(R.id.rcy_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        courseRecycler.setLayoutManager(linearLayoutManager);

        patchHintLayout = (LinearLayout) findViewById(R.id.llPatchWaterHint);
        patchDateView = (TextView) findViewById(R.id.tvPatchDate);
        scoreRuleView = (TextView) findViewById(R.id.tvScoreRule);
        scoreRuleView.setOnClickListener(this);

        contentHintLayout = (LinearLayout) findViewById(R.id.llContentHint);
        contentHintView = (TextView) findViewById(R.id.tvContentHint);
    }

    /**
     * Missing extras fall back to 0, false or null. The steps run in order because the patch
     * branch below overrides the notice row visibility set just above it.
     */
    private void initData() {
        seedId = getIntent().getLongExtra("seedId", 0);
        plantId = getIntent().getLongExtra("plantId", 0);
        restrictionType = getIntent().getIntExtra("restrictionType", 0);
        acceptVideo = getIntent().getBooleanExtra("acceptVideo", false);
        seedName = getIntent().getStringExtra("seedName");

        waterType = getIntent().getIntExtra("waterType", 0);
        patchWaterDate = getIntent().getStringExtra("patchWaterDate");

        notice = (SeedDetailPlantModel.DatainfoBean.NoticeBean) getIntent().getSerializableExtra("noticeBean");
        waterInfoItem = (SeedWaterRecordModel.WaterInfoItemsBean) getIntent().getSerializableExtra("waterInfoItemsBean");
        // The keep-content dialog is offered only when re-uploading with an existing record, and
        // it runs after initViews so fillWaterContent can write into the views.
        if (waterType == 1 && waterInfoItem != null) {
            showKeepContentDialog();
        }
        if (notice == null) {
            noticeLayout.setVisibility(View.GONE);
        } else {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeNameView.setText(notice.getTitle());
            noticeDateView.setText(notice.getTargetTime());
            ImageLoader.getInstance().displayImage(notice.getPicture(), noticeImageView, ImageOptions.getDefaultOptions());
        }

        titleText.setText(seedName);

        // Without video support both the video preview area and the add-video button are hidden.
        if (acceptVideo) {
            videoLayout.setVisibility(View.VISIBLE);
            videoButton.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.GONE);
            videoButton.setVisibility(View.GONE);
        }

        contentEdit.setHint(R.string.seed_edit_type1);

        // A patch entry hides the notice row, shows the target date and requests the patch score,
        // which scoreLoaded gates before any submit.
        if (waterType == 2) {
            noticeLayout.setVisibility(View.GONE);
            patchHintLayout.setVisibility(View.VISIBLE);
            patchDateView.setText(String.format(getString(R.string.seed_patch_date), patchWaterDate));
            loadPatchDetail();
        }

        // An optional hint is formatted into a fixed string and shown above the text box. An empty
        // or missing hint leaves that row hidden.
        String waterHint = getIntent().getStringExtra("waterHint");
        if (!TextUtils.isEmpty(waterHint)) {
            contentHintLayout.setVisibility(View.VISIBLE);
            contentHintView.setText(String.format(getString(R.string.seed_patch_water_content), waterHint));
        }

        loadSeedDetail();
    }

    private void fillWaterContent() {
        // The old text is restored, with the cursor at its end, unless it is empty or equals a
        // fixed placeholder sentence.
        if (waterInfoItem.getText() != null && !TextUtils.isEmpty(waterInfoItem.getText().getContent())
                && !waterInfoItem.getText().getContent().equals("这个人今天什么也没有说...")) {
            contentEdit.setText(waterInfoItem.getText().getContent());
            contentEdit.setSelection(waterInfoItem.getText().getContent().length());
        }

        // Recreates the voice and video items from the record's URLs and remarks, so the form
        // shows them as already uploaded and they are resubmitted without a new upload.
        if (waterInfoItem.getVoice() != null && !TextUtils.isEmpty(waterInfoItem.getVoice().getContent())) {
            setVoiceContent(waterInfoItem.getVoice().getContent(), waterInfoItem.getVoice().getRemark());
        }

        if (waterInfoItem.getPictures() != null && waterInfoItem.getPictures().size() > 0) {
            // Pictures arrive as content items and are rebuilt as this page's image
            // items.
            for (com.galrerex.miido.seed.model.SeedContentModel picture : waterInfoItem.getPictures()) {
                // addImageContent posts each addition to the UI thread, so the grid fills after
                // this loop returns.
                addImageContent(picture.getContent(), picture.getRemark());
            }
        }

        if (waterInfoItem.getVideo() != null && !TextUtils.isEmpty(waterInfoItem.getVideo().getContent())) {
            setVideoContent(waterInfoItem.getVideo().getContent(), waterInfoItem.getVideo().getRemark());
        }
    }

    /**
     * Drops replies that arrive after the page has closed. Every code except 241 hides the loading
     * indicator first, and each branch then parses the JSON into the model that code expects.
     */
    @Override
    public void onExecute(int apiCode, String responseJson) {
        if (isPageClosed()) return;
        if (apiCode != 241) {
            hideLoading();
        }
        // A plain submit succeeds only with code 0 and a datainfo. It returns RESULT_OK with
        // isGotResult and closes the page. Otherwise the server message is shown and the form
        // stays.
        if (apiCode == 210) {
            WaterReturnModel model = JsonUtils.fromJson(responseJson, WaterReturnModel.class, new WaterReturnModel());
            if (model.getCode() == 0 && model.getDatainfo() != null) {
                Intent intent = new Intent();
                intent.putExtra("isGotResult", model.getDatainfo().isGotResult());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                MessageHelper.showMessage(this, model.getMessage());
            }
        } else if (apiCode == 248) {
            // A re-upload succeeds on code 0 alone, and returns RESULT_OK with no extras.
            WaterReturnModel model = JsonUtils.fromJson(responseJson, WaterReturnModel.class, new WaterReturnModel());
            if (model.getCode() == 0) {
                ToastUtils.show("重传浇水成功");
                setResult(RESULT_OK);
                finish();
            } else {
                MessageHelper.showMessage(this, model.getMessage());
            }

        } else if (apiCode == 2499) {
            // Parsed first as a BaseModel just to read the code. Code 0 re-parses as
            // WaterReturnModel and returns the patch date with isGotResult. Code 2 re-parses as
            // BaseModelInteger and shows the failure dialog with its number.
            BaseModel model = JsonUtils.fromJson(responseJson, BaseModel.class, new BaseModel());
            if (model.getCode() == 0) {
                WaterReturnModel returnModel = JsonUtils.fromJson(responseJson, WaterReturnModel.class, new WaterReturnModel());
                if (returnModel.getDatainfo() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("patchWaterDate", patchWaterDate);
                    intent.putExtra("isGotResult", returnModel.getDatainfo().isGotResult());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    MessageHelper.showMessage(this, model.getMessage());
                }
            } else if (model.getCode() == 2) {
                BaseModelInteger tmpModel = JsonUtils.fromJson(responseJson, BaseModelInteger.class, new BaseModelInteger());
                patchScoreLoadTime = tmpModel.getDatainfo();
                showPatchFailDialog(patchScoreLoadTime);
            } else {
                MessageHelper.showMessage(this, model.getMessage());
            }
        } else if (ApiUrls2.uploadVideoNotifyCode == apiCode) {
            // Turns the looked-up video and cover URLs into the video item, which shows the
            // preview and disables the video button.
            UploadVideoReturnModel videoModel = JsonUtils.fromJson(responseJson, UploadVideoReturnModel.class, new UploadVideoReturnModel());
            if (videoModel.getCode() == 0 && videoModel.getDatainfo() != null) {
                setVideoContent(videoModel.getDatainfo().getVideoUrl(), videoModel.getDatainfo().getCoverUrl());
            } else {
                MessageHelper.showMessage(this, videoModel.getMessage());
            }
        } else if (313 == apiCode) {
            // An empty item list hides the course section, and the isMore flag alone decides
            // whether the more link is shown.
            recommendModel = JsonUtils.fromJson(responseJson, RecommendModel.class, new RecommendModel());
            if (recommendModel.getCode() == 0 && recommendModel.getDatainfo() != null && recommendModel.getDatainfo().getItems() != null) {
                recommendItems.clear();
                recommendItems.addAll(recommendModel.getDatainfo().getItems());
                if (recommendItems.size() <= 0) {
                    courseLayout.setVisibility(View.GONE);
                } else {
                    courseLayout.setVisibility(View.VISIBLE);
                    courseRecycler.setAdapter(new RecommendAdapter(getCallback(), recommendItems, this));
                }
                if (recommendModel.getDatainfo().isMore()) {
                    courseMoreView.setVisibility(View.VISIBLE);
                } else {
                    courseMoreView.setVisibility(View.GONE);
                }
            } else {
                MessageHelper.showMessage(this, recommendModel.getMessage());
            }
        } else if (139001 == apiCode) {
            // With code 0, the returned URL plus the encoded redirect opens in the shop web view.
            // Any other code is ignored silently.
            BaseModelString model = JsonUtils.fromJson(responseJson, BaseModelString.class, new BaseModelString());
            if (model.getCode() == 0) {
                try {
                    String url = model.getDatainfo() + "&redirect=" + URLEncoder.encode(redirectUrl, "UTF-8");
                    Logger.getInstance().debug(url);
                    MiidoShopWebViewActivity.start(this, "", true, url, false, false);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (2498 == apiCode) {
            // Stores the score, marks it loaded for the water button, and fills the score-rule
            // text.
            BaseModelInteger model = JsonUtils.fromJson(responseJson, BaseModelInteger.class, new BaseModelInteger());
            if (model.getCode() == 0) {
                scoreLoaded = true;
                patchScore = model.getDatainfo();
                scoreRuleView.setText(String.format(getString(R.string.seed_patch_scroe_rule), "" + patchScore));
            } else {
                MessageHelper.showMessage(this, model.getMessage());
            }
        }
    }

    private void loadSeedDetail() {
        // The reply arrives in onExecute like the other presenter calls.
        seedPresenter.fetchPosition(this, seedId);
    }

    private void loadPatchDetail() {
        // Shows loading before the request, and onExecute hides it when the reply arrives.
        showLoading();
        waterPresenter.fetchRepairByDate(this, plantId, patchWaterDate);
    }

    @Override
    public void onClick(View v) {
        // Most media actions hide the keyboard first so the dialog or activity that follows is not
        // covered.
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                handleBack();
                break;
            case R.id.iv_picture:
                showImageChooser();
                break;
            case R.id.iv_video:
                hideKeyboard();
                // On mobile data a warning comes first, and continuing from it reaches the same
                // permission-gated camera(0).
                if (DateUtils.isMobileNetwork(getCallback())) {
                    warnNonWifiRecord();
                } else {
                    camera(0);
                }
                break;
            case R.id.iv_voice:
                hideKeyboard();
                audio();
                break;
            case R.id.btnDeleteRecord:
                hideKeyboard();
                clearVoice();
                break;
            case R.id.llVoice:
                hideKeyboard();
                if (!TextUtils.isEmpty(playingVoicePath)) {
                    stopVoicePlay();
                } else if (voiceContent != null) {
                    playVoiceFile(voiceContent.getContent());
                }
                break;
            case R.id.ivClose:
                // The close icon carries its item's index as an Integer tag. Removing by that
                // index and then notifying keeps the grid and the list in step.
                int position = (Integer) v.getTag();
                imageContents.remove(position);
                refreshPictureButton();
                imageAdapter.notifyDataSetChanged();
                break;
            case R.id.rlPlayVideo:
                hideKeyboard();
                if (videoContent != null) {
                    AliyunNetworkVideoActivity.start(getCallback(), 1, videoContent.getContent());
                }
                break;
            case R.id.ivVideoClose:
                hideKeyboard();
                clearVideo();
                break;
            case R.id.tvWater:
                // For patch entries the confirmation needs patchScore, so until it has loaded the
                // tap re-requests it instead of submitting.
                if (waterType == 2) {
                    if (!scoreLoaded) {
                        showLoading();
                        loadPatchDetail();
                    } else {
                        showPatchConfirmDialog();
                    }
                } else {
                    submitWater();
                }
                break;
            case R.id.tvScoreRule:
                MiidoWebViewActivity.open(this, ApiUrls2.scoreRuleUrl);
                break;
            case R.id.llNotice:
                if (notice != null) {
                    hideKeyboard();
                    SeedNoticeDetailActivity.start(getCallback(), 4, 2, seedId, notice.getId());
                }
                break;
            case R.id.tv_more:
                // Only opens when the last recommendation reply carried a non-empty more link.
                if (recommendModel != null && !TextUtils.isEmpty(recommendModel.getDatainfo().getMoreUrl())) {
                    MiidoShopWebViewActivity.open(getCallback(), recommendModel.getDatainfo().getMoreUrl());
                }
                break;
        }
    }

    /**
     * Builds one item list shared by both request models, in this order: text (type 0), images
     * (type 2), voice (type 1), video (type 3). For example, text plus two images plus a voice
     * clip gives four items. Only waterType 0, 1 and 2 send a request.
     */
    private void submitWater() {
        SeedWaterReUploadModel reUploadModel = new SeedWaterReUploadModel();
        reUploadModel.setRestrictionType(restrictionValue);
        reUploadModel.setWateringid(plantId);
        SeedWaterUploadModel model = new SeedWaterUploadModel();
        model.setBeanid(seedId);
        model.setPlantid(plantId);
        model.setRestrictionType(restrictionValue);
        List<SeedContentModel> seedContents = new ArrayList<>();
        String content = contentEdit.getText().toString();
        // An empty text box adds no text item, so a form with no media submits an empty list.
        if (!TextUtils.isEmpty(content)) {
            SeedContentModel contentModel = new SeedContentModel();
            contentModel.setType(0);
            contentModel.setContent(content);
            seedContents.add(contentModel);
        }
        if (imageContents.size() > 0) {
            seedContents.addAll(imageContents);
        }
        if (voiceContent != null) {
            seedContents.add(voiceContent);
        }
        if (videoContent != null) {
            seedContents.add(videoContent);
        }
        model.setWaterInfoItems(seedContents);
        reUploadModel.setWaterInfoItems(seedContents);
        hideKeyboard();
        showLoading();
        if (waterType == 0) {
            waterPresenter.submitJson(this, JsonUtils.toJson(model));
        } else if (waterType == 1) {
            // The re-upload model identifies the record by plantId as wateringid and carries no
            // seed id.
            waterPresenter.submitJsonLog(this, JsonUtils.toJson(reUploadModel));
        } else if (waterType == 2) {
            // The repair date is set only on the patch path, after the shared items are in place.
            model.setRepairdate(patchWaterDate);
            waterPresenter.submitJsonPlantLog(this, JsonUtils.toJson(model));
        }
    }

    private void showPatchConfirmDialog() {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(true);
        builder.setTitle(R.string.hint);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface w, int which) {
                w.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface w, int which) {
                w.dismiss();
                submitWater();
            }
        });
        // The message combines the patch date and the loaded score. Only the positive button
        // submits.
        builder.setMessage(String.format(getString(R.string.seed_patch_water_hint), patchWaterDate, "" + patchScore));
        dialog = builder.create();
        // The dialog is made non-cancelable after creation, so only its buttons close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The message shows the number taken from the 2499 code-2 reply. The positive button opens the
     * score-rule web page.
     */
    private void showPatchFailDialog(long patchScroeLoadTime) {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(true);
        builder.setTitle("补浇水失败 ");
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface w, int which) {
                w.dismiss();
            }
        });
        builder.setPositiveButton(R.string.seed_patch_water_go_scroe_rule, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface w, int which) {
                w.dismiss();
                MiidoWebViewActivity.open(getCallback(), ApiUrls2.scoreRuleUrl);
            }
        });
        builder.setMessage(String.format(getString(R.string.seed_patch_water_fail), String.valueOf(patchScroeLoadTime)));
        Dialog failDialog = builder.create();
        failDialog.setCancelable(false);
        failDialog.setCanceledOnTouchOutside(false);
        failDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to the discard confirmation instead of closing the page
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        hideKeyboard();
        showBackConfirmDialog();
    }

    /**
     * The negative button finishes without calling setResult, so the caller receives
     * RESULT_CANCELED. The positive button only dismisses, leaving the form as it was.
     */
    private void showBackConfirmDialog() {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(SeedWaterActivity.this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(false);
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface w, int which) {
                w.dismiss();
                finish();
            }
        });
        builder.setPositiveButton("留在当前页", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface w, int which) {
                w.dismiss();
            }
        });
        builder.setMessage("返回会丢失当前已输入的内容，真的要返回吗？");
        // The dialog is stored in the shared dialog field, replacing any earlier one.
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * A recording still in progress is cancelled, and its dialog closed, so the recorder is not
     * left running. Pending timer messages, including a queued auto-stop, are dropped.
     * progressHandler is nulled so later OSS progress callbacks find nothing to post to.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recording) {
            if (recordDialog != null) {
                recordDialog.dismiss();
            }
            cancelRecord();
        }
        timerHandler.removeCallbacksAndMessages(null);
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback whenever the page leaves view, including when camera, gallery or recorder
        // activities cover it.
        stopVoicePlay();
        // Deletes the cache directory that holds compressed images and the video cover frame. This
        // also happens when another activity covers the page, so those cached files do not survive
        // such a launch.
        StorageUtils.deleteFile(new File(StorageUtils.getCacheDir(getCallback())));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initVoiceViews() {
        voicePlayLayout = (LinearLayout) findViewById(R.id.llVoice);
        voicePlayLayout.setOnClickListener(this);
        voicePlayView = (VoicePlayView) findViewById(R.id.id_play_view);
        // The play view starts in its idle state, and the voice row stays hidden until
        // voiceContent is set.
        voicePlayView.setPlaying(this, false);
        deleteRecordButton = (Button) findViewById(R.id.btnDeleteRecord);
        deleteRecordButton.setOnClickListener(this);
        initAudioButton();
    }

    /**
     * true restores the empty state. false shows the player and disables the record button only
     * when voiceContent exists.
     */
    private void updateVoiceButton(boolean isEmpty) {
        if (isEmpty) {
            voiceButton.setImageResource(R.drawable.icon_voice1);
            voiceButton.setEnabled(true);
            voicePlayLayout.setVisibility(View.GONE);
        } else {
            if (voiceContent != null) {
                voiceButton.setImageResource(R.drawable.icon_voice2);
                voiceButton.setEnabled(false);
                voicePlayLayout.setVisibility(View.VISIBLE);
                // A numeric remark is passed through Integer.parseInt before display, and any
                // other remark shows an empty label.
                if (DateUtils.isNumeric(voiceContent.getRemark())) {
                    voicePlayView.setData("" + Integer.parseInt(voiceContent.getRemark()));
                } else {
                    voicePlayView.setData("");
                }
            }
        }
    }

    protected void startVoicePlayAnim() {
        voicePlayView.setPlaying(this, true);
    }

    protected void stopVoicePlayAnim() {
        voicePlayView.setPlaying(this, false);
    }

    /**
     * playingVoicePath is set only once the player is prepared, so a second tap before that point
     * starts another play instead of stopping.
     */
    private void playVoiceFile(String content) {
        MediaPlayerUtils.play(content, new MediaPlayerUtils.PlayerCallback() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    // The content is re-checked on prepare because the voice may have been deleted
                    // while the file was loading.
                    if (mp != null && voiceContent != null) {
                        playingVoicePath = voiceContent.getContent();
                        startVoicePlayAnim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    stopVoicePlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Any playback error resets the play state and animation the same way a completion
            // does.
            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                stopVoicePlay();
                return false;
            }

        });
    }

    /**
     * Safe to call with nothing playing, which is why onStop and clearVoice call it
     * unconditionally.
     */
    public void stopVoicePlay() {
        playingVoicePath = null;
        stopVoicePlayAnim();
        MediaPlayerUtils.stop();
    }

    /**
     * Playback must stop before the item is dropped, otherwise the animation would keep running on
     * a hidden row.
     */
    private void clearVoice() {
        voiceContent = null;
        stopVoicePlay();
        updateVoiceButton(true);
    }

    /**
     * remark holds the duration text: recordSeconds for new recordings, or the old remark when
     * prefilling.
     */
    private void setVoiceContent(String content, String remark) {
        voiceContent = new SeedContentModel();
        voiceContent.setType(1);
        voiceContent.setContent(content);
        voiceContent.setRemark(remark);
        updateVoiceButton(false);
    }

    private void initAudioButton() {
        // Counting starts on the recorder's start callback, not when the dialog opens, so the
        // counter only covers actual recording time.
        audioButton = AudioRecordButton.create(StorageUtils.getAudioDir(this));
        audioButton.setRecordStartListener(new AudioRecordButton.RecordStartListener() {
            @Override
            public void onRecordStart() {
                timerHandler.sendEmptyMessage(1);
            }
        });
    }

    private void onRecordReady() {
        // The flag prevents a second dialog while one is open. If the recorder reports that it
        // cannot record, nothing happens.
        if (!recording && audioButton.canRecord()) {
            recording = true;
            showRecordDialog();
        }
    }

    /**
     * Discards the recorder's output and then clears all timer state. Exceptions are only printed.
     */
    private void cancelRecord() {
        try {
            audioButton.cancelRecord();
            resetRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A recording is kept only if the counter ran and reached at least one second. Stopping at
     * elapsedSeconds 0 cancels it with a toast, while stopping at 1 uploads a one-second clip.
     */
    private void finishRecord() {
        try {
            if (!recording) {
                resetRecord();
            } else {
                if (recordingFlag && elapsedSeconds >= 1) {
                    audioButton.stopRecord();
                    onRecordFinished(audioButton.getRecordPath(), elapsedSeconds);
                    resetRecord();
                } else {
                    ToastUtils.show("语音录制时间有点短哦");
                    cancelRecord();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRecordDialog() {
        // Non-cancelable, so the recording can only end through the exit button, the next button
        // or the 900-second auto-stop.
        recordDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.create_seed_content_voice_input_dialog, null);
        recordTimeView = (TextView) view.findViewById(R.id.tvRecordTime);
        recordTimeView.setText("00:00");
        recordStopTimeView = (TextView) view.findViewById(R.id.tvRecordStopTime);
        recordStopTimeView.setText("");
        recordStopTimeView.setVisibility(View.INVISIBLE);
        Button exitDialog = (Button) view.findViewById(R.id.dialogExit);
        exitDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordDialog != null) {
                    recordDialog.dismiss();
                }
                cancelRecord();
            }
        });
        Button nextDialog = (Button) view.findViewById(R.id.dialogNext);
        nextDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordDialog != null) {
                    recordDialog.dismiss();
                }
                finishRecord();
            }
        });
        recordDialog.setCancelable(false);
        recordDialog.setCanceledOnTouchOutside(false);
        recordDialog.show();
        // The custom view is added after show(), once the dialog has set up its own content.
        recordDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Runs on the UI thread through message 2 and resetRecord. The countdown label appears from 10
     * seconds left: 890 elapsed gives 10 and shows it, while 889 gives 11 and hides it.
     */
    private void updateRecordTime(int seconds) {
        if (recordTimeView != null) {
            recordTimeView.setText(DateUtils.formatSeconds(seconds));
        }
        if (recordStopTimeView != null) {
            int leftTime = maxRecordSeconds - seconds;
            if (leftTime <= 10) {
                recordStopTimeView.setText("还可以录制" + (leftTime) + "S");
                recordStopTimeView.setVisibility(View.VISIBLE);
            } else {
                recordStopTimeView.setText("");
                recordStopTimeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reached through message 3 at the time limit, so the one-second minimum check in finishRecord
     * is not needed here.
     */
    private void autoStopRecord() {
        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {100, 300};
        // The pattern waits 100 ms and then vibrates for 300 ms. -1 means it does not repeat.
        vibrator.vibrate(pattern, -1);
        if (recordDialog != null) {
            recordDialog.dismiss();
        }
        // Stops and uploads exactly as a manual finish would, using the 900 counted seconds as the
        // duration.
        audioButton.stopRecord();
        onRecordFinished(audioButton.getRecordPath(), elapsedSeconds);
        resetRecord();
    }

    private void resetRecord() {
        // Clearing recordingFlag ends the counter thread after its current sleep. The time label
        // returns to 00:00 and the countdown hides, since 900 seconds remain.
        recordingFlag = false;
        recording = false;
        elapsedSeconds = 0;
        updateRecordTime(elapsedSeconds);
    }

    /**
     * Stores the path and duration in fields because the OSS callbacks read them after the
     * asynchronous upload completes.
     */
    private void onRecordFinished(String path, int recordSeconds) {
        this.recordPath = path;
        this.recordSeconds = recordSeconds;
        Logger.getInstance().debug("path = " + path);
        Logger.getInstance().debug("time = " + recordSeconds);
        prepareVoiceUpload();
    }

    private OSS getOssClient() {
        return ossClient;
    }

    /**
     * Missing or absent files stop with a toast. The first upload fetches voice OSS credentials,
     * and later ones reuse the stored client and parameters.
     */
    private void prepareVoiceUpload() {
        if (TextUtils.isEmpty(recordPath)) {
            ToastUtils.show("录制文件出错");
            return;
        }
        File file = new File(recordPath);
        if (!file.exists()) {
            ToastUtils.show("录制文件出错");
            return;
        }
        if (getOssClient() == null) {
            // On failure hideLoading runs even though no loading was shown on this path.
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.UploadType.TYPE_VOICE_FILE, new ImageUploadToOssManager.OssUploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param param, OSS oss) {
                    ossClient = oss;
                    ossParam = param;
                    uploadVoiceFile(recordPath);
                }

                @Override
                public void onFailure(int apiCode, String reason) {
                    hideLoading();
                    ToastUtils.show(reason);
                }
            });
        } else {
            uploadVoiceFile(recordPath);
        }
    }

    private void uploadVoiceFile(String path) {
        showLoading(false);
        // Object key is the server prefix, a random UUID, a dot and the file's extension: an .aac
        // recording gives prefix + uuid + ".aac". The same key appended to resultPrefix becomes
        // the stored URL.
        String objectKey = ossParam.getKeyPrefix() + UUID.randomUUID() + "." + MessageHelper.getFileExtension(path);
        PutObjectRequest put = new PutObjectRequest(ossParam.getBucket(), objectKey, path);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        // The item is created only on success. A failure leaves no voice item, so the record
        // button stays available.
        getOssClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                hideLoading();
                final String fileUrl = ossParam.getResultPrefix() + request.getObjectKey();
                Logger.getInstance().info("fileUrl:" + fileUrl);
                // The completion callback runs on an OSS worker thread, so view updates are posted
                // to the UI thread. recordSeconds is read when the upload finishes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setVoiceContent(fileUrl, "" + recordSeconds);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The toast text depends on whether the network is available at the moment of
                // failure.
                if (MessageHelper.isNetworkAvailable(getCallback())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(R.string.net_error);
                }
                hideLoading();
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("Miido", "Error uplaod file to oss code=" + serviceException.getErrorCode());
                }
            }
        });

    }

    /**
     * Under nine images the picture button stays enabled. At nine it is disabled and greyed out.
     */
    private void refreshPictureButton() {
        if (imageContents.size() < 9) {
            pictureButton.setImageResource(R.drawable.icon_picture1);
            pictureButton.setEnabled(true);
        } else {
            pictureButton.setImageResource(R.drawable.icon_picture2);
            pictureButton.setEnabled(false);
        }
        // The grid is resized 100 ms later so the adapter's new rows exist. Several additions
        // within that window produce a single resize.
        if (!imageGridScheduled) {
            imageGridScheduled = true;
            pictureButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustGridHeight(imageGrid);
                }
            }, 100);
        }
    }

    /**
     * Called from OSS worker callbacks and from fillWaterContent. The list and the adapter are
     * only touched on the UI thread. remark carries the thumbnail URL.
     */
    private void addImageContent(String content, String remark) {
        final SeedContentModel model = new SeedContentModel();
        model.setType(2);
        model.setContent(content);
        model.setRemark(remark);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageContents.add(model);
                imageAdapter.notifyDataSetChanged();
                refreshPictureButton();
            }
        });
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Position 0 opens the permission-gated camera and position 1 the gallery, following
            // the order of R.array.choose_image.
            pictureDialog.dismiss();
            switch (position) {
                case 0:
                    camera(1);
                    break;
                case 1:
                    openGallery2();
                    break;
            }
        }
    };

    private void showImageChooser() {
        // The dialog is built and its view added only once. Later calls re-show the same instance.
        if (pictureDialog == null) {
            pictureDialog = new AlertDialog.Builder(this).create();
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.layer_list_diaolog, null);
            String[] array = getResources().getStringArray(R.array.choose_image);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_list_dialog_blue, array);
            TextView titleView = (TextView) view.findViewById(R.id.titleView);
            titleView.setText(R.string.cancel);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pictureDialog.dismiss();
                }
            });
            ListView listView = (ListView) view.findViewById(android.R.id.list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            pictureDialog.show();
            pictureDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            pictureDialog.show();
        }
    }

    // Woven by the permission aspect: runs only once RECORD_AUDIO is granted.
    @com.ninetripods.aopermission.permissionlib.a.a_2(a = "android.permission.RECORD_AUDIO", b = 20)
    private void audio() {
        // Opens the record dialog unless one is already open.
        onRecordReady();
    }

    // Woven by the permission aspect: runs only once CAMERA is granted.
    @com.ninetripods.aopermission.permissionlib.a.a_2(a = "android.permission.CAMERA", b = 10)
    private void camera(int type) {
        // Type 0 is used by the video paths and starts the recorder. Any other value, as from the
        // image chooser, takes a photo.
        if (type == 0) {
            startVideoRecord();
        } else {
            takePhoto();
        }
    }

    /**
     * Called with the permission result. A null argument is ignored; otherwise b() is called on it
     * and the value of a() goes to handlePermission.
     */
    @com.ninetripods.aopermission.permissionlib.a.c_2
    public void dealPermission(com.ninetripods.aopermission.permissionlib.c.b_2 methodInfoBase) {
        if (methodInfoBase == null) return;
        methodInfoBase.b();

        handlePermission(methodInfoBase.a());
    }

    private void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        String directory = StorageUtils.getPhotoDir(getCallback());
        // An empty photo directory means storage is unavailable, so the camera is not launched.
        if (!directory.equals("")) {
            // Named by the current time in milliseconds, so photos taken one after another do not
            // overwrite each other.
            String filename = System.currentTimeMillis() + ".jpg";
            File cameraFile = new File(directory, filename);
            cameraPath = cameraFile.getAbsolutePath();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri
                photoUri = FileProvider.getUriForFile(SeedWaterActivity.this, getApplicationContext().getPackageName() + ".fileprovider", cameraFile);
            } else {
                photoUri = Uri.fromFile(cameraFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra("orientation", 0);
            // With EXTRA_OUTPUT set, the photo is written to cameraPath, and onActivityResult for
            // 17 works from that path alone.
            startActivityForResult(intent, 17);
        } else {
            ToastUtils.show("存储空间异常，无法启动相机");
        }
    }

    private void openGallery2() {
        // Limits the selection to the remaining slots: with six images in the grid, at most three
        // more can be picked. Results return under 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9 - imageContents.size())
                .isCamera(false)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the camera request from takePhoto, 188 the gallery from openGallery2, and 2001 the
        // recorder from startVideoRecord. Cancelled results do nothing.
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.getInstance().debug("cameraPath = " + cameraPath);
                uploadCameraPhoto();
            }
        } else if (requestCode == 188) {
            if (resultCode == Activity.RESULT_OK) {
                uploadSelectedImages(PictureSelector.obtainMultipleResult(data));
            }
        } else if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int resultType = data.getIntExtra("result_type", 0);
                // Both result types carry a video path, under different extra keys. Any other type
                // is ignored.
                if (resultType == 4001) {
                    String path = data.getStringExtra("crop_path");
                    handleVideoFile(path);
                } else if (resultType == 4002) {
                    String path = data.getStringExtra("output_path");
                    handleVideoFile(path);
                }
            }
        }
    }

    private OSS getImageOssClient() {
        return imageOssClient;
    }

    private void uploadSelectedImages(final List<LocalMedia> images) {
        // An empty selection only shows a toast.
        if (images.size() == 0) {
            ToastUtils.show("请先选择照片吧！");
            return;
        }
        // The first image upload fetches the image OSS credentials, and later ones reuse them.
        // Each picture is then compressed and uploaded on its own.
        if (getImageOssClient() == null) {
            showLoading();
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.UploadType.TYPE_SEED, new ImageUploadToOssManager.OssUploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param param, OSS oss) {
                    hideLoading();
                    imageOssClient = oss;
                    imageOssParam = param;
                    // Items join the grid as each upload completes, so their order follows
                    // completion order, not the order of selection.
                    for (LocalMedia image : images) {
                        compressImage(image.getPath());
                    }
                }

                @Override
                public void onFailure(int apiCode, String reason) {
                    hideLoading();
                    ToastUtils.show(reason);
                }
            });
        } else {
            for (LocalMedia image : images) {
                compressImage(image.getPath());
            }
        }
    }

    private void uploadCameraPhoto() {
        if (TextUtils.isEmpty(cameraPath)) {
            ToastUtils.show("请先拍一张照片吧！");
            return;
        }
        // Shares the lazily created image client with gallery uploads.
        if (getImageOssClient() == null) {
            showLoading();
            ImageUploadToOssManager.getInstance().upload(ImageUploadToOssManager.UploadType.TYPE_SEED, new ImageUploadToOssManager.OssUploadCallback() {
                @Override
                public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param param, OSS oss) {
                    hideLoading();
                    imageOssClient = oss;
                    imageOssParam = param;
                    compressImage(cameraPath);
                }

                @Override
                public void onFailure(int apiCode, String reason) {
                    hideLoading();
                    ToastUtils.show(reason);
                }
            });
        } else {
            compressImage(cameraPath);
        }
    }

    private void compressImage(final String image) {
        // Compressed files go to the cache directory, which onStop deletes. Images under the
        // ignoreBy threshold of 100 are left uncompressed.
        Luban.with(this)
                .load(image)
                .ignoreBy(100)                                  // 忽略不压缩图片的大小
                .setTargetDir(StorageUtils.getCacheDir(this))                        // 设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                        Logger.getInstance().debug("onStart");
                        // Loading is shown per image, and uploadImage or onError hides it.
                        showLoading();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Logger.getInstance().debug("onSuccess file = " + file.getAbsolutePath());
                        uploadImage(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用

                        hideLoading();
                        ToastUtils.show("无效的图片文件");
                        Logger.getInstance().debug("onError = " + e.getMessage());
                    }
                }).launch();
    }

    private void uploadImage(String imagePath) {
        showLoading(false);
        // The key is formed like voice keys: prefix, random UUID, and the extension of the
        // compressed file.
        String objectKey = imageOssParam.getKeyPrefix() + UUID.randomUUID() + "." + MessageHelper.getFileExtension(imagePath);
        PutObjectRequest put = new PutObjectRequest(imageOssParam.getBucket(), objectKey, imagePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        getImageOssClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                hideLoading();
                String imagePath = imageOssParam.getResultPrefix() + request.getObjectKey();
                // content is the full image URL. remark is the same URL with the thumbnail style
                // suffix.
                addImageContent(imagePath, imagePath + ImageUploadToOssManager.thumbnailStyle);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (MessageHelper.isNetworkAvailable(getCallback())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(R.string.net_error);
                }
                hideLoading();
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("Miido", "Error uplaod to oss code=" + serviceException.getErrorCode());
                }
            }
        });
    }

    /**
     * Drops only the reference and restores the add-video button. No server call is made.
     */
    private void clearVideo() {
        videoContent = null;
        updateVideoView(false);
    }

    /**
     * The cover URL in remark is what updateVideoView loads into the preview image.
     */
    private void setVideoContent(String content, String cover) {
        videoContent = new SeedContentModel();
        videoContent.setType(3);
        videoContent.setContent(content);
        videoContent.setRemark(cover);
        updateVideoView(true);
    }

    /**
     * true shows the preview, and disables adding, only when videoContent exists. false hides the
     * preview and enables the video button.
     */
    private void updateVideoView(boolean isExist) {
        if (isExist) {
            if (videoContent != null) {
                videoButton.setImageResource(R.drawable.icon_camera2);
                videoButton.setEnabled(false);
                playVideoLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(videoContent.getRemark(), videoImageView, ImageOptions.getDefaultOptions());
            }
        } else {
            videoButton.setImageResource(R.drawable.icon_camera1);
            videoButton.setEnabled(true);
            playVideoLayout.setVisibility(View.GONE);
        }
    }

    private void startVideoRecord() {
        // Durations are in milliseconds: 10 * 1000 and 2 * 1000 bound recording, 4 * 1000 to 29 *
        // 1000 bound an imported video, and 3 * 1000 is the crop minimum.
        AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                .setResulutionMode(1)
                .setRatioMode(0)
                .setRecordMode(2)
                .setBeautyLevel(80)
                .setBeautyStatus(true)
                .setCameraType(CameraType.BACK)
                .setFlashType(FlashType.AUTO)
                .setNeedClip(true)
                .setMaxDuration(10 * 1000)
                .setMinDuration(2 * 1000)
                .setVideQuality(VideoQuality.HD)
                .setGop(5)
                .setVideoBitrate(2000)
                .setSortMode(0)
                .setMinVideoDuration(4 * 1000)
                .setMaxVideoDuration(29 * 1000)
                .setMinCropDuration(3 * 1000)
                .setFrameRate(25)
                .setCropMode(VideoDisplayMode.SCALE)
                .build();
        // The result returns to onActivityResult under request code 2001.
        AliyunVideoRecorder.startRecordForResult(this, 2001, recordParam);
    }

    /**
     * Shown only on mobile data. Continuing opens the recorder through the camera permission check.
     */
    private void warnNonWifiRecord() {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface w, int which) {
                w.dismiss();
            }
        });
        builder.setPositiveButton("继续添加", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface w, int which) {
                w.dismiss();
                camera(0);
            }
        });
        builder.setTitle("温馨提示");
        builder.setMessage("您正在使用非WiFi网络，是否继续添加视频？");
        // Made non-cancelable after creation, so only its two buttons close it.
        ConfirmDialog warningDialog = builder.create();
        warningDialog.setCancelable(false);
        warningDialog.setCanceledOnTouchOutside(false);
        warningDialog.show();
    }

    private void handleVideoFile(String path) {
        // A missing path or file only shows a toast.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(path);
            // A frame from the video becomes its cover image. The retriever is released right
            // away, and release is wrapped because it declares IOException.
            Bitmap bitmap = media.getFrameAtTime();
            try {
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A fixed file name, so each new video's cover overwrites the previous one.
            String picturePath = StorageUtils.getCacheDir(getCallback()) + File.separator + "videoPicture.jpg";
            BitmapUtils.saveBitmap(bitmap, picturePath);
            // Checking for the file after saving catches a save that produced nothing.
            if (!new File(picturePath).exists()) {
                ToastUtils.show("文件不存在");
            } else {
                videoPath = path;
                videoCoverPath = picturePath;
                uploadVideoCover();
            }
        } else {
            ToastUtils.show("文件不存在");
        }
    }

    /**
     * First of three stages: upload the cover, upload the video to the address returned for it,
     * then look the video up by id so onExecute can set the item.
     */
    private void uploadVideoCover() {
        if (TextUtils.isEmpty(videoCoverPath)) {
            ToastUtils.show("封面不存在");
        } else {
            showLoading(false);
            new AsyncTaskBase<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) throws JSONException {
                    Map<String, String> fileParams = new HashMap<String, String>();
                    Logger.getInstance().debug("mVideoImage = " + videoCoverPath);
                    fileParams.put("pic", videoCoverPath);
                    // Runs on a background thread. The multipart call returns the raw JSON, or an
                    // empty result that onPostExecute treats as a failure.
                    return waterPresenter.uploadMultipart(ApiUrls2.uploadVideoUrl, null, fileParams);
                }

                @Override
                protected void onPostExecute(String result) {
                    Logger.getInstance().debug("onPostExecute model = " + result);
                    hideLoading();
                    if (TextUtils.isEmpty(result)) {
                        if (AppPrefs.isNetworkConnected(getCallback())) {
                            ToastUtils.show(R.string.operation_fail);
                        } else {
                            ToastUtils.show(R.string.net_error);
                        }
                    } else {
                        UploadVideoImageReturnModel model = JsonUtils.fromJson(result, UploadVideoImageReturnModel.class, new UploadVideoImageReturnModel());
                        // A successful reply supplies the endpoint, temporary credentials, bucket,
                        // object name and video id for the video upload.
                        if (model.getCode() == 0 && model.getDatainfo() != null) {
                            uploadVideo(model.getDatainfo().getUploadAddress().getEndpoint(),
                                    model.getDatainfo().getUploadAuth().getAccessKeyId(), model.getDatainfo().getUploadAuth().getAccessKeySecret(),
                                    model.getDatainfo().getUploadAuth().getSecurityToken(), model.getDatainfo().getUploadAddress().getBucket(),
                                    model.getDatainfo().getUploadAddress().getFileName(), model.getDatainfo().getVideoId(), videoPath);
                        } else {
                            ToastUtils.show(model.getMessage());
                        }
                    }
                }

                @Override
                protected void onError(Exception ex) {
                    hideLoading();
                    if (AppPrefs.isNetworkConnected(getCallback())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(R.string.net_error);
                    }
                }
            }.execute();
        }
    }

    private void uploadVideo(String endpoint, String ak, String sk, String token, String bucket, String filename, final String videoId, String videoPath) {
        // A new client is built for each video, from the temporary credentials of the cover reply,
        // with 15 s connect and 60 s socket timeouts.
        OSSStsTokenCredentialProvider stsTokenCredentialProvider = new OSSStsTokenCredentialProvider(ak, sk, token);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(60 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSS oss = new OSSClient(getApplicationContext(), endpoint, stsTokenCredentialProvider, conf);
        PutObjectRequest put = new PutObjectRequest(bucket, filename, videoPath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Message message = new Message();
                message.what = 0;
                // Percent computed in double before the cast: 512 of 2048 bytes gives 25.
                message.arg1 = (int) ((double) currentSize / totalSize * 100);
                // The field is copied to a local first, so onDestroy nulling it between the check
                // and the send cannot cause a failure.
                Handler handler = progressHandler;
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        });
        // The dialog must exist before the upload starts, since progress messages write into its
        // message view.
        showUploadProgressDialog();
        uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.getInstance().debug("UploadSuccess");
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                // The upload only stores the file. The video and cover URLs arrive through the
                // lookup reply in onExecute.
                waterPresenter.fetchVideo((ResponseCallback) getCallback(), videoId);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                ToastUtils.show("上传失败");
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Logger.getInstance().debug("ErrorCode = " + serviceException.getErrorCode());
                    Logger.getInstance().debug("RequestId = " + serviceException.getRequestId());
                    Logger.getInstance().debug("HostId = " + serviceException.getHostId());
                    Logger.getInstance().debug("RawMessage = " + serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * Cancel dismisses the dialog and cancels the running OSS task if there is one. The message
     * view is kept so progress can rewrite it.
     */
    private void showUploadProgressDialog() {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(getCallback());
        builder.setTitle("视频上传中");
        builder.setMessage("上传进度......0%");
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface w, int which) {
                uploadDialog.dismiss();
                if (uploadTask != null) {
                    uploadTask.cancel();
                }
            }
        });
        uploadDialog = builder.create();
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setCancelable(false);
        uploadProgressView = builder.getMessageView();
        uploadDialog.show();
    }

    /**
     * Bound to the UI thread's Looper when the activity is constructed, so progress sent from the
     * OSS worker thread updates the dialog text safely. Only what = 0 is handled.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    uploadProgressView.setText("上传进度......" + msg.arg1 + "%");
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Sizes the grid to fit all rows so it does not scroll inside the page, using the first item's
     * layout params as the cell size.
     */
    public void adjustGridHeight(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter != null) {
            int colNum = gridView.getNumColumns();
            int viewWidth = 0;
            int viewHeight = 0;
            int horizontalSpacing = gridView.getHorizontalSpacing();
            int verticalSpacing = gridView.getVerticalSpacing();
            int totalHeight;

            int rowNum = 0;
            // Rows are the item count divided by columns, rounded up: 7 items in 4 columns give 2
            // rows.
            if (adapter.getCount() % colNum > 0) {
                rowNum = adapter.getCount() / colNum + 1;
            } else {
                rowNum = adapter.getCount() / colNum;
            }

            if (rowNum > 0) {
                // The first item is built only to read its layout width and height. With no items,
                // both stay 0.
                View temp = adapter.getView(0, null, gridView);
                viewWidth = temp.getLayoutParams().width;
                viewHeight = temp.getLayoutParams().height;
            }

            totalHeight = viewHeight * rowNum;
            int totalWidth = viewWidth * colNum;
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            // Spacing is counted between rows and columns only: 2 rows of 100 px with 10 px
            // spacing give 210 px.
            params.height = totalHeight + (rowNum - 1) * verticalSpacing;
            params.width = totalWidth + (colNum - 1) * horizontalSpacing;
            gridView.setLayoutParams(params);
            // Clearing the flag lets the next refreshPictureButton schedule another resize.
            imageGridScheduled = false;
        }
    }

    /**
     * The keep button copies the old record into the form. The discard button leaves the form
     * empty, and the submit still uses the re-upload request.
     */
    private void showKeepContentDialog() {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(true);
        builder.setMessage("需要保留原浇水内容？");
        builder.setPositiveButton("保留", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                fillWaterContent();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("不保留", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
