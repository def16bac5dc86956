/*
 * Lets the user build an ordered list of seed content items (text, images, voice clips and short
 * videos), preview it, and submit it as JSON. Each adapter callback sets editIndex (-1 to append,
 * a list position to edit or delete) and then opens a text dialog, the image picker, the voice
 * recorder or the video recorder. Captured media goes through an upload chain. Images are
 * compressed and sent to OSS with cached credentials. Voice is timed by a counter thread that
 * reports through timerHandler, then uploaded. Video has its cover posted to the server, which
 * returns upload credentials, and is then put to OSS with a progress dialog. Each chain ends in a
 * save*Content method, which changes contentList and refreshes the adapter. Submission runs when
 * the preview screen returns RESULT_OK, and Back hands the current list to the caller with result
 * code 100.
 */
package com.galrerex.miido.seed.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.AppPrefs;
import com.config.BaseActivity3;
import com.config.BaseModelLong;
import com.hjq.toast.ToastUtils;
import com.manage.ImageUploadToOssManager;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.callback.ResponseCallback;
import com.net.api.factory.ServiceFactory;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.seed.adapter.SeedContentAdapter3;
import com.galrerex.miido.seed.adapter.SeedContentAdapter3.SeedContentCallback;
import com.galrerex.miido.seed.bean.ContentIsSelectModel;
import com.galrerex.miido.seed.model.CreateSeedModel;
import com.galrerex.miido.seed.model.SeedContentModel;
import com.galrerex.miido.seed.model.UploadVideoImageReturnModel;
import com.galrerex.miido.seed.model.UploadVideoReturnModel;
import com.galrerex.miido.seed.request.PlantRequest;
import com.utils.AsyncTaskBase;
import com.util.BitmapUtils;
import com.util.DateUtils;
import com.util.InputFilters;
import com.util.JsonUtils;
import com.util.Logger;
import com.util.StorageUtils;
import com.syvaza.audiobutton.AudioRecordButton;
import com.syvaza.dialog.ConfirmDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 创建种子第二步，填写内容
 */
public class CreateSeedStepTwoActivity extends BaseActivity3 implements SeedContentCallback {
    /**
     * Service used for three server calls: the final JSON submit, the multipart video-cover
     * upload, and the fetch after a video upload. Their answers arrive through onExecute or the
     * AsyncTask callbacks.
     */
    private PlantRequest presenter = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);
    private ListView listView;
    /**
     * This same instance is handed to the adapter, so changing it and calling notifyDataSetChanged
     * is enough to update the screen. It is also what Back returns, what the preview shows and
     * what the submit JSON carries.
     */
    private ArrayList<SeedContentModel> contentList = new ArrayList<>();
    private SeedContentAdapter3 contentAdapter;

    /**
     * -1 means the next saved item is appended. Any other value is an index into contentList for
     * the item being edited or deleted. Each adapter callback sets it before opening its dialog,
     * so a later save reads the value chosen by the last callback.
     */
    private int editIndex = -1;

    private ConfirmDialog deleteDialog;
    private Dialog textInputDialog;

    //拍照和选图相关
    private Dialog pickDialog;
    /**
     * Both are set by takePhoto before the camera starts. onActivityResult then reads photoPath
     * for request code 17, because the camera writes to the given URI and returns no data.
     */
    private Uri photoUri;
    private String photoPath;

    /**
     * Credentials and client for image uploads. Both stay null until the first
     * ImageUploadToOssManager success and are reused after that, so later images skip the
     * credential fetch.
     */
    private ImageUploadToOssManager.OssManagerModel.Param ossParam;
    private OSS oss;

    //语音按钮相关
    private AudioRecordButton audioButton;
    private Dialog voiceDialog;
    private TextView recordTimeView;
    private TextView recordStopTimeView;
    /**
     * Cap in seconds (900 = 15 minutes). The counter thread checks maxRecordSeconds > 0 first, so
     * a value of 0 would turn the cap off.
     */
    private int maxRecordSeconds = 900;
    /**
     * Set by startRecord and cleared by resetRecordState. While true, a second startRecord returns
     * early and onDestroy cancels the recording.
     */
    private boolean voiceStarted;
    /**
     * Becomes true only when timerHandler gets message 1, which is when the recorder reports that
     * it has started. finishRecord uses it to reject a stop that came before recording began.
     */
    private boolean recordTimerRunning = false;
    private int recordSeconds = 0;
    /**
     * Volatile so that each counter thread sees the latest assignment made on the main thread and
     * can tell when it has been replaced.
     */
    private volatile Thread timerThread;
    /**
     * Created on the thread that builds the activity, so it runs on the main looper. Message 1
     * starts the counter, 2 refreshes the displayed time, and 3 ends the recording at the cap. The
     * counter thread can only touch views through messages 2 and 3.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recordTimerRunning = true;
                    // The count restarts at zero on every recording start, even if an earlier
                    // counter thread is still asleep.
                    recordSeconds = 0;
                    // Replacing timerThread makes any older thread fail its identity check after
                    // its next sleep and leave the loop, so only one thread keeps counting.
                    timerThread = new Thread(timerTask);
                    timerThread.start();
                    break;
                case 2:
                    // A tick can still be queued after resetRecordState. Skipping it keeps the
                    // display at 00:00 instead of showing a stale count.
                    if(recordTimerRunning) {
                        updateRecordTime(recordSeconds);
                    }
                    break;
                case 3:
                    onRecordTimeout();
                    break;
            }
        }
    };

    /**
     * Counter loop, one tick per second. Each tick posts message 2, and at the cap it clears the
     * running flag and posts message 3.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // The loop ends when resetRecordState or the cap clears recordTimerRunning. The check
            // only happens after a sleep, so a stopped thread can live up to one more second.
            while (recordTimerRunning) {
                try {
                    Thread.sleep(1000);
                    // A newer counter thread has replaced this one.
                    if (Thread.currentThread() != timerThread) {
                        break;
                    }
                    // For example, with the cap at 900 the 900th tick makes recordSeconds 900.
                    // That satisfies 900 >= 900, so message 3 is sent.
                    recordSeconds += 1;
                    timerHandler.sendEmptyMessage(2);
                    if(maxRecordSeconds > 0 && recordSeconds >= maxRecordSeconds) {
                        // The flag is cleared before message 3 is posted, so this thread leaves
                        // the loop and posts no more ticks.
                        recordTimerRunning = false;
                        timerHandler.sendEmptyMessage(3);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Path and length of the last finished recording. onVoiceRecorded sets them, and the upload
     * callbacks read them later, possibly after an asynchronous credential fetch.
     */
    private String voicePath;
    private int voiceSeconds = 0;
    /**
     * Voice uploads use their own client and parameters, fetched with TYPE_VOICE_FILE and cached
     * the same way as the image pair.
     */
    private OSS voiceOss;
    private ImageUploadToOssManager.OssManagerModel.Param voiceOssParam;

    //小视频相关
    private String videoPath;
    private String videoCoverPath;
    /**
     * Kept so the cancel button in the progress dialog can cancel the running OSS put.
     */
    private OSSAsyncTask uploadTask;
    private Dialog uploadDialog;
    private TextView uploadProgressView;

    /**
     * Receives progress messages from the OSS callback thread and writes them into the dialog text
     * on the main thread. Message what 0 carries the percent in arg1.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    uploadProgressView.setText("上传进度......" + msg.arg1 + "%");
                    break;
            }
        }
    };

    /**
     * The activity acts as its own callback. Helpers take it as a Context, and fetchVideo casts it
     * to ResponseCallback so that the answer comes back through onExecute.
     */
    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_create_seed_step_two;
    }

    /**
     * Only logs the change. The base class handles everything else.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.getInstance().debug("onConfigurationChanged");

    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Status bar styling is applied before the base init runs.
        StatusBarHelper.setStatusBar(CreateSeedStepTwoActivity.this);
        super.onInit(savedInstanceState);
        // The keyboard stays hidden when the screen opens. The window resizes when the keyboard
        // appears, so the list is not covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The screen stays on during long recordings and uploads. onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Order matters here. initContentList creates contentAdapter, and readIntentData then
        // fills contentList and calls notifyDataSetChanged on that adapter.
        initVoiceButton();
        initContentList();
        readIntentData();
    }

    private void initContentList() {
        initTitleBar();

        // The header is taken out of its place in the layout and added to the list, so it scrolls
        // with the items. A view can have only one parent, which is why removeView must come
        // first.
        listView = (ListView) findViewById(R.id.list_content);

        ViewGroup parent = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup headerView = (ViewGroup) findViewById(R.id.ID_VIEW_HEAD);
        parent.removeView(headerView);
        // The 109 dp height is converted to pixels for the current screen density, because
        // AbsListView.LayoutParams takes pixels.
        AbsListView.LayoutParams layoutBar = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MessageHelper.dp2px(CreateSeedStepTwoActivity.this.getCallback(), 109));
        headerView.setLayoutParams(layoutBar);
        // With isSelectable false, taps on the header do not count as item clicks.
        listView.addHeaderView(headerView, null, false);
        // The adapter gets contentList itself, not a copy, and setCallback routes the item actions
        // back to the on* methods below.
        contentAdapter = new SeedContentAdapter3(CreateSeedStepTwoActivity.this.getCallback(), contentList, false);
        contentAdapter.setCallback(this);
        listView.setAdapter(contentAdapter);
    }

    private void initTitleBar() {
        // The title bar views come from BaseActivity3. The right-hand text opens the preview
        // through onClick.
        titleText.setText("创建豆苗（2/2）");
        backLayout.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back_new);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText("预览");
    }

    /**
     * Copies of the step-one choices. They are only passed on unchanged, to the preview and into
     * the submitted CreateSeedModel.
     */
    private int seedStyle;
    private String seedName;
    private boolean isActiveSeed;
    private String startTimeActive;
    private String endTimeActive;
    private boolean isMaxNum;
    private int maxNum;
    private String seedTipsId;
    private String seedTipsName;
    private int seedType;
    private ContentIsSelectModel contents;
    private String seedResult;
    private int resultLimit;

    /**
     * Defaults apply when an extra is missing: seedStyle 1, maxNum 1, seedType -1 and resultLimit
     * 0. The list is cleared and then refilled from "listData", so the caller's items are the
     * starting content.
     */
    private void readIntentData() {
        seedStyle = getIntent().getIntExtra("seedStyle", 1);
        seedName = getIntent().getStringExtra("seedName");
        isActiveSeed = getIntent().getBooleanExtra("isActiveSeed", false);
        startTimeActive = getIntent().getStringExtra("startTimeActive");
        endTimeActive = getIntent().getStringExtra("endTimeActive");
        isMaxNum = getIntent().getBooleanExtra("isMaxNum", false);
        maxNum = getIntent().getIntExtra("maxNum", 1);
        seedTipsId = getIntent().getStringExtra("seedTipsId");
        seedTipsName = getIntent().getStringExtra("seedTipsName");
        seedType = getIntent().getIntExtra("seedType", -1);
        contents = (ContentIsSelectModel) getIntent().getSerializableExtra("contents");
        seedResult = getIntent().getStringExtra("seedResult");
        resultLimit = getIntent().getIntExtra("resultLimit", 0);
        contentList.clear();
        ArrayList<SeedContentModel> List = (ArrayList<SeedContentModel>) getIntent().getSerializableExtra("listData");
        contentList.addAll(List);
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * Puts every argument under the same key that readIntentData reads. The screen is started for
     * a result, so the caller gets RESULT_OK after a successful submit, or 100 with the edited
     * list after Back.
     */
    public static void launch(Activity activity, int requestCode, int seedStyle, String seedName, boolean isActiveSeed, String startTimeActive,
                              String endTimeActive, boolean isMaxNum, int maxNum, String seedTipsId, String seedTipsName, ArrayList<SeedContentModel> listdata
            , int type, ContentIsSelectModel contentIsSelectModel, String seedResult, int resultLimit) {
        Intent intent = new Intent();
        intent.setClass(activity, CreateSeedStepTwoActivity.class);
        intent.putExtra("seedStyle", seedStyle);
        intent.putExtra("seedName", seedName);
        intent.putExtra("isActiveSeed", isActiveSeed);
        intent.putExtra("startTimeActive", startTimeActive);
        intent.putExtra("endTimeActive", endTimeActive);
        intent.putExtra("isMaxNum", isMaxNum);
        intent.putExtra("maxNum", maxNum);
        intent.putExtra("seedTipsId", seedTipsId);
        intent.putExtra("seedTipsName", seedTipsName);
        intent.putExtra("listData", listdata);
        intent.putExtra("seedType", type);
        intent.putExtra("contents", contentIsSelectModel);
        intent.putExtra("seedResult", seedResult);
        intent.putExtra("resultLimit", resultLimit);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the submit body from the intent fields and the current list, then serializes it with
     * JsonUtils. For example, seedStyle 3 becomes picture "3", and isActiveSeed true becomes
     * restrictionType 1.
     */
    private String buildCreateSeedModel() {
        CreateSeedModel model = new CreateSeedModel();
        model.setPicture(seedStyle + "");
        model.setName(seedName);
        model.setRestrictionType(isActiveSeed ? 1 : 0);
        model.setBeginDate(startTimeActive);
        model.setEndDate(endTimeActive);
        model.setHasPlantLimit(isMaxNum);
        model.setMaxPlant(maxNum);
        model.setTag(seedTipsId);
        // The list is passed as it is, so the JSON keeps the on-screen order and the current
        // edits.
        model.setContentItems(contentList);
        // These values are fixed for every submit: published, plant scope 0, empty scope list and
        // version 1.
        model.setPublish(true);
        model.setPlantScope(0);
        model.setScopeList("");
        model.setType(seedType);
        model.setResultLimit(resultLimit);
        model.setVersion(1);
        model.setWateringRestriction(contents);
        return JsonUtils.toJson(model);
    }

    /**
     * Single entry point for the server answers. Answers that arrive after the page has closed are
     * dropped, and the loading indicator is hidden before either branch is parsed.
     */
    @Override
    public void onExecute(int code, String result) {
        if (!isPageClosed()) {
            hideLoading();

            if (code == 223) {
                // The third argument to fromJson is the value used when parsing yields nothing, so
                // bml can be read without a null check.
                BaseModelLong bml = JsonUtils.fromJson(result, BaseModelLong.class, new BaseModelLong());
                if (bml.getCode() == 0) {
                    // When the code is 0, the next screen gets the returned datainfo and the seed
                    // name. RESULT_OK then tells the caller that the seed was created.
                    PlantSeedChooseActivity.start(CreateSeedStepTwoActivity.this.getCallback(), 0, bml.getDatainfo(), seedName);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // A generic failure string is shown when the server sends no message text.
                    if (TextUtils.isEmpty(bml.getMessage())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(bml.getMessage());
                    }
                }
            } else if (ApiUrls2.uploadVideoNotifyCode == code) {
                // The video answer supplies the playable URL and the cover URL. They are stored as
                // the content and the remark of a new type-3 item.
                UploadVideoReturnModel model = JsonUtils.fromJson(result, UploadVideoReturnModel.class, new UploadVideoReturnModel());
                if (model.getCode() == 0 && model.getDatainfo() != null) {
                    saveVideoContent(model.getDatainfo().getVideoUrl(), model.getDatainfo().getCoverUrl());
                } else {
                    if (TextUtils.isEmpty(model.getMessage()))
                        ToastUtils.show(R.string.operation_fail);
                    else
                        ToastUtils.show(model.getMessage());
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the edited list with result code 100 instead of just closing. Returning
        // true consumes the key, so the default finish does not run a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("listData", contentList);
            setResult(100, intent);
            CreateSeedStepTwoActivity.this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left title button behaves exactly like the hardware Back key.
            case R.id.ID_VIEW_TITLE_LEFT:
                Intent intent = new Intent();
                intent.putExtra("listData", contentList);
                setResult(100, intent);
                CreateSeedStepTwoActivity.this.finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // The preview opens only when there is at least one item. It uses request code 2,
                // and a RESULT_OK for that code triggers the submit in onActivityResult.
                if (contentList.size() <= 0) {
                    ToastUtils.show("请填写豆苗详情");
                } else {
                    CreateSeedPreviewActivity.start(CreateSeedStepTwoActivity.this.getCallback(), 2, seedStyle, seedName, isActiveSeed, startTimeActive, endTimeActive, isMaxNum,
                            maxNum, seedTipsId, seedTipsName, contentList, seedType, contents, seedResult, resultLimit);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops any voice item the adapter is playing once the screen is no longer in front.
        // startRecord does the same before recording.
        contentAdapter.stopPlayer();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still in progress is closed and canceled, so the recorder is released with
        // the screen.
        if (voiceStarted) {
            if (voiceDialog != null) {
                voiceDialog.dismiss();
            }
            cancelRecord();
        }
        // Drops queued tick and timeout messages, so none of them reaches a destroyed activity.
        timerHandler.removeCallbacksAndMessages(null);
        // The cache directory holds the compressed images and the extracted video cover, and it is
        // passed to StorageUtils.deleteFile on exit.
        StorageUtils.deleteFile(new File(StorageUtils.getCacheDir(CreateSeedStepTwoActivity.this.getCallback())));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 增加文本内容
     */
    @Override
    public void onAddText() {
        // -1 makes saveTextContent append, and the empty string opens the dialog in add mode.
        editIndex = -1;
        showTextInputDialog("");
    }

    /**
     * 编辑文本内容
     *
     * @param position
     */
    @Override
    public void onEditText(int position) {
        // The position is used directly as an index into contentList, so the adapter has to report
        // list indices, not ListView rows (which count the header).
        editIndex = position;
        showTextInputDialog(contentList.get(position).getContent());
    }

    /**
     * 增加图片
     */
    @Override
    public void onAddImage() {
        // The picker result goes through uploadImage, and saveImageContent appends because
        // editIndex is -1.
        editIndex = -1;
        showPickDialog();
    }

    /**
     * 修改图片
     *
     * @param position
     */
    @Override
    public void onEditImage(int position) {
        // The new upload replaces the URL, remark and size of the item at this position instead of
        // adding a new one.
        editIndex = position;
        showPickDialog();
    }

    /**
     * 添加语音
     */
    @Override
    public void onAddAudio() {
        // audio() carries the microphone permission annotation and then calls startRecord.
        editIndex = -1;
        audio();
    }

    /**
     * 添加视频
     */
    @Override
    public void onAddVideo() {
        editIndex = -1;

        // On a mobile network the user must confirm first. Otherwise camera(0) goes straight to
        // the video recorder.
        if (DateUtils.isMobileNetwork(CreateSeedStepTwoActivity.this.getCallback())) {
            showNonWifiDialog();
        } else {
            camera(0);
        }
    }

    /**
     * 删除内容
     *
     * @param position
     */
    @Override
    public void onDeleteContent(int position) {
        // The position is kept for the dialog's positive button, which deletes that index once the
        // user confirms.
        editIndex = position;
        showDeleteDialog();
    }

    /**
     * The dialog is rebuilt on each call. The final setCancelable(true) and
     * setCanceledOnTouchOutside(true) on the created dialog are the settings that take effect.
     */
    private void showDeleteDialog() {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The item is looked up while editIndex is still valid.
                // contentList.remove(editIndex) then shifts every later item down by one.
                contentAdapter.remove(contentList.get(editIndex));
                contentList.remove(editIndex);
                contentAdapter.notifyDataSetChanged();
            }
        });
        builder.setMessage("确认删除？");
        deleteDialog = builder.create();
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }

    /**
     * 保存文字内容
     *
     * @param content
     */
    private void saveTextContent(String content) {
        // Text items use type 0. An empty string is accepted and saved, which the input hint
        // describes as a blank line.
        if (editIndex < 0) {
            SeedContentModel model = new SeedContentModel();
            model.setType(0);
            model.setContent(content);
            contentList.add(model);
            contentAdapter.notifyDataSetChanged();
        } else {
            contentList.get(editIndex).setContent(content);
            contentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 保存图片内容
     *
     * @param content
     */
    private void saveImageContent(String content, String remark, int width, int height) {
        // Image items use type 2, and the remark holds the thumbnail URL. The only caller passes
        // width and height as 0.
        if (editIndex < 0) {
            SeedContentModel model = new SeedContentModel();
            model.setType(2);
            model.setContent(content);
            model.setRemark(remark);
            model.setWidth(width);
            model.setHeight(height);
            contentList.add(model);
        } else {
            contentList.get(editIndex).setContent(content);
            contentList.get(editIndex).setRemark(remark);
            contentList.get(editIndex).setWidth(width);
            contentList.get(editIndex).setHeight(height);
        }
        // The adapter is only told on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 保存音频内容
     *
     * @param content
     */
    private void saveAudioContent(String content, String remark) {
        // Audio items use type 1, and the remark holds the duration in seconds as text, for
        // example "37".
        if (editIndex < 0) {
            SeedContentModel model = new SeedContentModel();
            model.setType(1);
            model.setContent(content);
            model.setRemark(remark);
            contentList.add(model);
            contentAdapter.notifyDataSetChanged();
        } else {
            contentList.get(editIndex).setContent(content);
            contentList.get(editIndex).setRemark(remark);
            contentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 保存小视频内容
     *
     * @param content
     */
    private void saveVideoContent(String content, String remark) {
        // Video items use type 3 and are always appended. editIndex is ignored, so a video cannot
        // replace an existing item.
        SeedContentModel model = new SeedContentModel();
        model.setType(3);
        model.setContent(content);
        model.setRemark(remark);
        contentList.add(model);
        contentAdapter.notifyDataSetChanged();
    }

    private void showTextInputDialog(String content) {
        // A new dialog is built on every call. The field points to the newest one, and that is
        // what the button listeners dismiss.
        textInputDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.create_seed_content_text_input_dialog, null);

        TextView titleView = (TextView) view.findViewById(R.id.tv_send_title);
        final EditText editText = (EditText) view.findViewById(R.id.editContent);
        editText.setHint("输入文字(最多1000字)\n或保存空白内容以插入空行");
        // Input is limited to 1000 characters, matching the limit in the hint.
        editText.setFilters(InputFilters.maxLength(1000));
        // A tap on the field clears the input-method flag again. This covers a tap that comes
        // before the delayed clear below has run.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textInputDialog != null)
                    textInputDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        // An empty content string selects add mode. Otherwise the existing text is filled in and
        // the cursor is put after its last character.
        if (TextUtils.isEmpty(content)) {
            titleView.setText("添加文字");
        } else {
            titleView.setText("编辑文字");
            editText.setText(content);
            editText.setSelection(content.length());
        }
        Button cancelBtn = (Button) view.findViewById(R.id.dialogExit);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textInputDialog != null) {
                    textInputDialog.dismiss();
                }
            }
        });
        Button okBtn = (Button) view.findViewById(R.id.dialogNext);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before saving, so input made only of spaces or newlines is
                // saved as an empty item.
                String text = editText.getText().toString().trim();
                saveTextContent(text);
                if (textInputDialog != null) {
                    textInputDialog.dismiss();
                }
            }
        });
        // The dialog can only be left through its two buttons. Neither Back nor a tap outside
        // closes it.
        textInputDialog.setCancelable(false);
        textInputDialog.setCanceledOnTouchOutside(false);
        textInputDialog.show();
        // The custom view is added only after show(), once the AlertDialog has built its own
        // window content in onCreate.
        textInputDialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        //延时清除对话框的 FLAG_ALT_FOCUSABLE_IM 标志，使软键盘可以弹出
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (textInputDialog != null) {
                    textInputDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        }, 300);
    }

    /**
     * Row 0 opens the camera through camera(1), which takes a photo. Row 1 opens the gallery. The
     * rows follow the order of R.array.choose_image.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            pickDialog.dismiss();
            switch (position) {
                case 0:
                    camera(1);
                    break;
                case 1:
                    pickImage();
                    break;
            }
        }
    };

    private void showPickDialog() {
        // The picker dialog is built once and cached, and later calls only show it again.
        if (null == pickDialog) {
            pickDialog = new AlertDialog.Builder(this).create();
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.layer_list_diaolog, null);

            String[] list = getResources().getStringArray(R.array.choose_image);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_list_dialog_blue, list);

            TextView titleView = (TextView) view.findViewById(R.id.titleView);
            titleView.setText(R.string.cancel);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickDialog.dismiss();
                }
            });

            ListView listView1 = (ListView) view.findViewById(android.R.id.list);
            listView1.setAdapter(adapter);
            listView1.setOnItemClickListener(itemClickListener);
            pickDialog.show();
            pickDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            pickDialog.show();
        }
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // An empty directory string means storage cannot be used, so a toast is shown instead of
        // starting the camera.
        String cameraSavePath = StorageUtils.getPhotoDir(CreateSeedStepTwoActivity.this.getCallback());
        if (!cameraSavePath.equals("")) {
            // The file is named after the current time in milliseconds, for example
            // 1700000000000.jpg, which keeps each capture separate.
            File file = new File(cameraSavePath, String.valueOf(System.currentTimeMillis()) + ".jpg");
            photoPath = (file.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= 24) {
                photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", file);
            } else {
                photoUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra("orientation", 0);
            startActivityForResult(intent, 17);
        } else {
            ToastUtils.show("存储空间异常，无法启动相机");
        }
    }

    private void pickImage() {
        // Below API 19 the GET_CONTENT picker is used with request code 19, and from 19 on
        // ACTION_PICK is used with code 18. onActivityResult handles both codes the same way.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 19);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 18);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns no data for code 17. The photo is at the photoPath that takePhoto
        // stored before starting it.
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.getInstance().debug("cameraPath = " + photoPath);
                uploadImage(photoPath);
            }
        } else if (requestCode == 18 || requestCode == 19) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // The returned URI is resolved to a file path, and only a non-empty path
                        // that MessageHelper treats as an image goes on to upload. Each other case
                        // shows the invalid-image toast.
                        String path = MessageHelper.getPathFromUri(CreateSeedStepTwoActivity.this.getCallback(), uri);
                        if (!TextUtils.isEmpty(path) && MessageHelper.isImageFile(path)) {
                            photoPath = path;
                            Logger.getInstance().debug("selectPath = " + photoPath);
                            uploadImage(photoPath);
                        } else {
                            MessageHelper.showInvalidImageToast(CreateSeedStepTwoActivity.this.getCallback());
                        }
                    } else {
                        MessageHelper.showInvalidImageToast(CreateSeedStepTwoActivity.this.getCallback());
                    }
                } else {
                    MessageHelper.showInvalidImageToast(CreateSeedStepTwoActivity.this.getCallback());
                }
            }
        } else if (requestCode == 0) {
            // For request code 0, RESULT_OK is passed up to the caller and this screen closes.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestCode == 2001) {
            // The recorder started with code 2001 returns result_type. For 4001 the "crop_path"
            // extra is read, and for 4002 the "output_path" extra. Either path then goes to cover
            // extraction.
            if (resultCode == Activity.RESULT_OK && data != null) {
                int resultType = data.getIntExtra("result_type", 0);
                if (resultType == 4001) {
                    String cropPath = data.getStringExtra("crop_path");
                    extractVideoCover(cropPath);
                } else if (resultType == 4002) {
                    String outputPath = data.getStringExtra("output_path");
                    extractVideoCover(outputPath);
                }
            }
        } else if (requestCode == 2) {
            // The preview opened with code 2 returned RESULT_OK, so the current state is
            // serialized and submitted. The answer is handled in onExecute.
            if (resultCode == Activity.RESULT_OK) {
                showLoading();
                String json = buildCreateSeedModel();
                Logger.getInstance().debug(json);
                presenter.submitJsonData(this, json);
            }
        }
    }

    private OSS getImageOss() {
        // Returns null until the first successful credential fetch in uploadImage.
        return oss;
    }

    private void uploadImage(final String path) {
        // An empty path shows a prompt and uploads nothing.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show("请先拍一张照片吧！");
        } else {
            // The first upload fetches OSS credentials for TYPE_SEED and caches the client and
            // parameters. Later uploads go straight to compression.
            if (getImageOss() == null) {
                showLoading();
                ImageUploadToOssManager manager = ImageUploadToOssManager.getInstance();
                manager.upload(ImageUploadToOssManager.UploadType.TYPE_SEED, new ImageUploadToOssManager.OssUploadCallback() {
                    @Override
                    public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param param, OSS oss) {
                        hideLoading();
                        CreateSeedStepTwoActivity.this.oss = oss;
                        ossParam = param;
                        compressImage(path);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        hideLoading();
                        ToastUtils.show(message);
                    }
                });
            } else {
                compressImage(path);
            }
        }
    }

    private void compressImage(String path) {
        // Luban writes the compressed copy into the cache directory, which onDestroy removes.
        // ignoreBy(100) leaves files under 100 KB uncompressed.
        Luban.with(this)
                .load(path)    // 传入原图
                .ignoreBy(100)
                .setTargetDir(StorageUtils.getCacheDir(CreateSeedStepTwoActivity.this))               // 设置压缩后的图片路径
                .setCompressListener(new OnCompressListener() {

                    @Override
                    public void onStart() {
                        // 压缩开始前调用，启动 loading UI
                        Logger.getInstance().debug("onStart");
                        showLoading();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Logger.getInstance().debug("onSuccess file = " + file.getAbsolutePath());

                        // The loading indicator started in onStart stays up until the OSS put
                        // finishes or fails.
                        uploadImageToOss(file.getAbsolutePath());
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

    private void uploadImageToOss(String filePath) {
        showLoading(false);
        String ext = MessageHelper.getFileExtension(filePath);
        // The object key is the server prefix, a random UUID, a dot and the original extension.
        // For example, prefix p/ and extension jpg give p/<uuid>.jpg, so two uploads never share a
        // key.
        String key = ossParam.getKeyPrefix() + UUID.randomUUID() + "." + ext;

        PutObjectRequest put = new PutObjectRequest(ossParam.getBucket(), key, filePath);
        // 异步上传，可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        getImageOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                hideLoading();
                // The public URL is the result prefix plus the object key. The thumbnail URL adds
                // ImageUploadToOssManager.thumbnailStyle to that and is stored as the item's
                // remark.
                final String imgUrl = ossParam.getResultPrefix() + request.getObjectKey();
                final String thumbnailUrl = imgUrl + ImageUploadToOssManager.thumbnailStyle;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Width and height are stored as 0 because no image sizes are read here.
                        saveImageContent(imgUrl, thumbnailUrl, 0, 0);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The toast depends on connectivity at failure time: a generic failure when
                // online, and a network error when offline.
                if (MessageHelper.isNetworkAvailable(CreateSeedStepTwoActivity.this.getCallback())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(R.string.net_error);
                }

                hideLoading();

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

    /* 录制语音部分 */
    private void initVoiceButton() {
        // The button records into the audio directory. Its start listener posts message 1, so the
        // second counter begins only once recording has really started.
        audioButton = AudioRecordButton.create(StorageUtils.getAudioDir(this));
        audioButton.setRecordStartListener(new AudioRecordButton.RecordStartListener() {
            @Override
            public void onRecordStart() {
                timerHandler.sendEmptyMessage(1);
            }
        });
    }

    private void startRecord() {
        // A second start while one is running, or one the button refuses, does nothing.
        if (voiceStarted || !audioButton.canRecord()) return;
        voiceStarted = true;

        // Any playing voice item is stopped before the recording dialog opens.
        contentAdapter.stopPlayer();
        showVoiceDialog();
    }

    private void cancelRecord() {
        try {
            // Exceptions from the recorder are only printed, and the state is reset only when
            // cancelRecord succeeds.
            audioButton.cancelRecord();
            resetRecordState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishRecord() {
        try {
            // A finish with nothing started just resets the state.
            if (!voiceStarted) {
                resetRecordState();
                return;
            }

            // A stop before the counter started, or before its first tick, is treated as too
            // short. For example, pressing OK at 0 seconds shows the toast and cancels the
            // recording.
            if (!recordTimerRunning || recordSeconds < 1) {
                ToastUtils.show("语音录制时间有点短哦");
                cancelRecord();
                return;
            }

            audioButton.stopRecord();
            // The path and seconds are handed over before the reset, because resetRecordState sets
            // recordSeconds back to 0.
            onVoiceRecorded(audioButton.getRecordPath(), recordSeconds);
            resetRecordState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVoiceDialog() {
        // A new dialog is built for each recording, starting at 00:00 with the countdown line
        // hidden. Cancel discards the recording, and OK keeps it through finishRecord.
        voiceDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.create_seed_content_voice_input_dialog, null);

        recordTimeView = (TextView) view.findViewById(R.id.tvRecordTime);
        recordTimeView.setText("00:00");
        recordStopTimeView = (TextView) view.findViewById(R.id.tvRecordStopTime);
        recordStopTimeView.setText("");
        recordStopTimeView.setVisibility(View.INVISIBLE);

        Button cancelBtn = (Button) view.findViewById(R.id.dialogExit);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceDialog != null) {
                    voiceDialog.dismiss();
                }
                cancelRecord();
            }
        });
        Button okBtn = (Button) view.findViewById(R.id.dialogNext);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceDialog != null) {
                    voiceDialog.dismiss();
                }
                finishRecord();
            }
        });
        // Back and taps outside cannot close the dialog, so every recording ends through cancel,
        // OK or the timeout.
        voiceDialog.setCancelable(false);
        voiceDialog.setCanceledOnTouchOutside(false);
        voiceDialog.show();
        voiceDialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void updateRecordTime(int recordTime) {
        if (null != recordTimeView) {
            recordTimeView.setText(DateUtils.formatSeconds(recordTime));
        }

        if (null != recordStopTimeView) {
            // The countdown shows in the last ten seconds. For example, at 892 of 900 seconds, 900
            // - 892 = 8, which is at most 10, so the text reads 8 seconds left.
            if ((maxRecordSeconds - recordTime) <= 10) {
                recordStopTimeView.setText("还可以录制" + (maxRecordSeconds - recordTime) + "秒");
                recordStopTimeView.setVisibility(View.VISIBLE);
            } else {
                recordStopTimeView.setText("");
                recordStopTimeView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void onRecordTimeout() {
        // Vibration marks the timeout. In the pattern {100, 300} the first value is the delay
        // before vibrating and the second is how long to vibrate, both in milliseconds, and -1
        // means no repeat.
        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {100, 300};
        vibrator.vibrate(pattern, -1);

        if (null != voiceDialog) {
            voiceDialog.dismiss();
        }
        // Unlike finishRecord there is no minimum-length check here, because this path only runs
        // after the cap has been reached.
        audioButton.stopRecord();
        onVoiceRecorded(audioButton.getRecordPath(), recordSeconds);
        resetRecordState();
    }

    private void resetRecordState() {
        // Clearing the running flag also stops the counter thread after its current sleep.
        // updateRecordTime(0) puts the display back to 00:00.
        recordTimerRunning = false;
        voiceStarted = false;
        recordSeconds = 0;
        updateRecordTime(recordSeconds);
    }

    private void onVoiceRecorded(String path, int timeSeconds) {
        // The values are kept in fields because the upload may first wait for the credential
        // callback.
        voicePath = path;
        voiceSeconds = timeSeconds;
        Logger.getInstance().debug("path = " + path);
        Logger.getInstance().debug("time = " + timeSeconds);
        uploadVoice();
    }

    private OSS getVoiceOss() {
        return voiceOss;
    }

    private void uploadVoice() {
        // A missing path or a missing file shows the same error toast and stops the upload.
        if (TextUtils.isEmpty(voicePath)) {
            ToastUtils.show("录制文件出错");
        } else {
            File voiceFile = new File(voicePath);
            if (!voiceFile.exists()) {
                ToastUtils.show("录制文件出错");
            } else {
                // The first voice upload fetches TYPE_VOICE_FILE credentials. The callback caches
                // them and uploads from voicePath.
                if (getVoiceOss() == null) {
                    ImageUploadToOssManager manager = ImageUploadToOssManager.getInstance();
                    manager.upload(ImageUploadToOssManager.UploadType.TYPE_VOICE_FILE, new ImageUploadToOssManager.OssUploadCallback() {
                        @Override
                        public void onSuccess(ImageUploadToOssManager.OssManagerModel.Param param, OSS oss) {
                            voiceOss = oss;
                            voiceOssParam = param;
                            uploadVoiceToOss(voicePath);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            hideLoading();
                            ToastUtils.show(message);
                        }
                    });
                } else {
                    uploadVoiceToOss(voicePath);
                }
            }
        }
    }

    private void uploadVoiceToOss(String filePath) {
        showLoading(false);
        String ext = MessageHelper.getFileExtension(filePath);
        // The key is built the same way as for images: prefix, random UUID, a dot and the
        // extension of the recorded file.
        String key = voiceOssParam.getKeyPrefix() + UUID.randomUUID() + "." + ext;

        PutObjectRequest put = new PutObjectRequest(voiceOssParam.getBucket(), key, filePath);
        // 异步上传，可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        getVoiceOss().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                hideLoading();
                // The public URL is the voice result prefix plus the object key. No thumbnail is
                // made for voice.
                final String fileUrl = voiceOssParam.getResultPrefix() + request.getObjectKey();
                Logger.getInstance().info("fileUrl:" + fileUrl);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The duration is read from voiceSeconds when this runs, and stored as the
                        // remark text.
                        saveAudioContent(fileUrl, "" + voiceSeconds);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (MessageHelper.isNetworkAvailable(CreateSeedStepTwoActivity.this.getCallback())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(R.string.net_error);
                }

                hideLoading();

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

    /* 录制视频部分 */
    private void startVideoRecord() {
        // Opens the recorder with request code 2001, which onActivityResult handles. The duration
        // arguments are in milliseconds: 5 * 60 * 1000 = 300000 for the maximum recording and 2000
        // for the minimum. Clips are kept between 4000 and 29000, and crops are at least 3000.
        AliyunVideoRecorder.startRecordForResult(this, 2001, new AliyunSnapVideoParam.Builder()
                .setResulutionMode(1)
                .setRatioMode(0)
                .setRecordMode(2)
                .setBeautyLevel(80)
                .setBeautyStatus(true)
                .setCameraType(CameraType.BACK)
                .setFlashType(FlashType.AUTO)
                .setNeedClip(true)
                .setMaxDuration(5 * 60 * 1000)
                .setMinDuration(2000)
                .setVideQuality(VideoQuality.HD)
                .setGop(5)
                .setVideoBitrate(2000)
                .setSortMode(0)
                .setMinVideoDuration(4000)
                .setMaxVideoDuration(29000)
                .setMinCropDuration(3000)
                .setFrameRate(25)
                .build());
    }

    /**
     * The warning dialog for mobile networks. Continuing calls camera(0) for the video recorder,
     * and cancel only closes it.
     */
    private void showNonWifiDialog() {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("继续添加", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                camera(0);
            }
        });
        builder.setTitle("温馨提示");
        builder.setMessage("您正在使用非WiFi网络，是否继续添加视频？");
        ConfirmDialog confirmDialog = builder.create();
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    /**
     * 抽取视频缩略图，传到服务器
     *
     * @param path
     */
    private void extractVideoCover(String path) {
        // A missing path or file stops here with a toast, before the retriever is opened.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            ToastUtils.show("文件不存在");
            return;
        }

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            media.setDataSource(path);
            // With no time argument, the retriever picks a representative frame to use as the
            // cover.
            bitmap = media.getFrameAtTime();
        } finally {
            try {
                // The retriever is released in finally, so it is freed even if reading the frame
                // throws.
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The cover always goes to the same file name in the cache directory, so each new video
        // overwrites the previous cover.
        String videoPicture = StorageUtils.getCacheDir(CreateSeedStepTwoActivity.this.getCallback()) + File.separator + "videoPicture.jpg";
        BitmapUtils.saveBitmap(bitmap, videoPicture);
        // Saving is checked by whether the file exists afterwards. If it does not, the upload
        // chain stops.
        if (!new File(videoPicture).exists()) {
            ToastUtils.show("文件不存在");
            return;
        }

        videoPath = path;
        videoCoverPath = videoPicture;
        uploadVideoCover();
    }

    /**
     * Step two of the video chain. The cover is posted in the background under the form field
     * "pic", and the answer supplies the OSS endpoint, bucket, file name, STS credentials and
     * video id used by uploadVideo.
     */
    private void uploadVideoCover() {
        if (TextUtils.isEmpty(videoCoverPath)) {
            ToastUtils.show("封面不存在");
        } else {
            showLoading(false);

            new AsyncTaskBase() {
                @Override
                protected String doInBackground(Void... arg0) throws JSONException {
                    Map<String, String> fileMap = new HashMap<>();
                    Logger.getInstance().debug("mVideoImage = " + videoCoverPath);
                    fileMap.put("pic", videoCoverPath);

                    return presenter.uploadMultipart(ApiUrls2.uploadVideoUrl, null, fileMap);
                }

                @Override
                protected void onPostExecute(Object response) {
                    String result = (String) response;
                    hideLoading();
                    Logger.getInstance().debug("onPostExecute model = " + result);

                    // An empty answer means the request did not go through. The toast then depends
                    // on whether the device is online.
                    if (TextUtils.isEmpty(result)) {
                        if (AppPrefs.isNetworkConnected(CreateSeedStepTwoActivity.this.getCallback())) {
                            ToastUtils.show(R.string.operation_fail);
                        } else {
                            ToastUtils.show(R.string.net_error);
                        }
                    } else {
                        UploadVideoImageReturnModel model = JsonUtils.fromJson(result, UploadVideoImageReturnModel.class, new UploadVideoImageReturnModel());
                        if (model.getCode() == 0 && model.getDatainfo() != null) {
                            // Every upload value is taken from the answer, and the local video
                            // file is the one stored earlier by extractVideoCover.
                            uploadVideo(model.getDatainfo().getUploadAddress().getEndpoint(),
                                    model.getDatainfo().getUploadAuth().getAccessKeyId(),
                                    model.getDatainfo().getUploadAuth().getAccessKeySecret(),
                                    model.getDatainfo().getUploadAuth().getSecurityToken(),
                                    model.getDatainfo().getUploadAddress().getBucket(),
                                    model.getDatainfo().getUploadAddress().getFileName(), model.getDatainfo().getVideoId(),
                                    videoPath);
                        } else {
                            ToastUtils.show(model.getMessage());
                        }
                    }
                }

                @Override
                protected void onError(Exception result) {
                    hideLoading();
                    if (AppPrefs.isNetworkConnected(CreateSeedStepTwoActivity.this.getCallback())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(R.string.net_error);
                    }
                }
            }.execute();
        }
    }

    /**
     * Step three of the video chain. A fresh OSS client is built from the temporary STS
     * credentials for each upload, instead of reusing a cached one.
     */
    private void uploadVideo(String endPoint, String accessId, String accessKey, String token, String bucketName, String objectKey
                            , final String videoId, String path) {
        OSSStsTokenCredentialProvider credentialProvider =
                new  OSSStsTokenCredentialProvider(accessId, accessKey, token);

        ClientConfiguration conf = new ClientConfiguration();
        // Timeouts are in milliseconds: 15 * 1000 = 15000 to connect and 5 * 60 * 1000 = 300000
        // for a socket to stay idle, which gives large files time. At most 5 requests run at once,
        // with up to 2 retries.
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(5 * 60 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        OSS oss = new OSSClient(getApplicationContext(), endPoint, credentialProvider, conf);

        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, path);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Message message = new Message();
                message.what = 0;
                // For example, 512000 of 2048000 bytes gives 0.25 * 100, so the value sent is 25.
                // The callback runs off the main thread, so the value goes to uploadHandler in a
                // message.
                message.arg1 = (int) ((double) currentSize / (double) totalSize * 100);
                uploadHandler.sendMessage(message);
            }
        });

        // The dialog is shown before the put starts, so the first progress message has a view to
        // update.
        showUploadProgress();
        uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Logger.getInstance().debug("UploadSuccess");
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                        }
                        // After the file is stored, the server is asked about the video by its id.
                        // The answer reaches onExecute, which adds the video item.
                        presenter.fetchVideo((ResponseCallback) CreateSeedStepTwoActivity.this.getCallback(), videoId);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // 请求异常
                        ToastUtils.show("上传失败");
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                        }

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

    private void showUploadProgress() {
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(CreateSeedStepTwoActivity.this.getCallback());
        builder.setTitle("视频上传中");
        builder.setMessage("上传进度......0%");
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes the dialog and cancels the OSS task that uploadVideo stored.
                uploadDialog.dismiss();

                if (uploadTask != null) {
                    uploadTask.cancel();
                }
            }
        });
        uploadDialog = builder.create();
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setCancelable(false);
        // The builder's message view is kept, so uploadHandler can rewrite the percent text while
        // the dialog is open.
        uploadProgressView = builder.getMessageView();
        uploadDialog.show();
    }

    @com.ninetripods.aopermission.permissionlib.a.a_2(
            a = Manifest.permission.CAMERA,
            b = 10
    )
    private void camera(int type) {
        // The type decides what happens next: 0 opens the video recorder and any other value takes
        // a photo.
        afterCameraPermission(this, type);
    }

    @com.ninetripods.aopermission.permissionlib.a.a_2(
            a = Manifest.permission.RECORD_AUDIO,
            b = 20
    )
    private void audio() {
        // Recording starts through startRecord, which still checks voiceStarted and the button's
        // state.
        afterAudioPermission(this);
    }

    static final void afterCameraPermission(CreateSeedStepTwoActivity target, int type) {
        // Type 0 comes from onAddVideo and the non-WiFi dialog. The pick dialog passes 1 for a
        // photo.
        if (type == 0) {
            target.startVideoRecord();
        } else {
            target.takePhoto();
        }
    }

    static final void afterAudioPermission(CreateSeedStepTwoActivity target) {
        target.startRecord();
    }

    @com.ninetripods.aopermission.permissionlib.a.c_2
    public void dealPermission(com.ninetripods.aopermission.permissionlib.c.b_2 permissionModel) {
        // Nothing happens for a null model.
        if (permissionModel != null) {
            permissionModel.b();
            handlePermission(permissionModel.a());
        }
    }
}
