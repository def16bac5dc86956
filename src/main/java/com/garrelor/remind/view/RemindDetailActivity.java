/*
 * Creates or edits a scheduled reminder whose content is either short text or a voice recording,
 * with a date, a time picked on hour and minute wheels, and a repeat rule. initData fills the
 * fields from the intent extras. An entity passed in pre-fills content, time, type and cycle; with
 * no entity the time starts at the current clock time. Clicks, wheel selections, the calendar
 * dialog and the repeat-picker result all write into shared fields (contentType, remindTime,
 * remindType, repeatCycle, currentDate and the voice fields). checkInput validates those fields
 * and submitRemind posts them as a form from a background task. Recording time is counted by a
 * worker thread that reports to a Handler on the main thread and stops at a limit. A successful
 * save shows a dialog whose button returns RESULT_OK and closes the screen.
 */
package com.garrelor.remind.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.ActivityCallback;
import com.config.AppPrefs;
import com.config.BaseActivity3;
import com.hjq.toast.ToastUtils;
import com.manage.UserSession;
import com.garrelor.remind.service.RemindService;
import com.garrelor.remind.model.RemindMiidoModel;
import com.garrelor.remind.model.RemindResultModel;
import com.galrerex.miido.R;
import com.galrerex.miido.home.view.DevicePayActivity;
import com.syvaza.audiobutton.AudioRecordButton;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.calendar.CalendarViewMiido;
import com.syvaza.wheelview.adapter.ArrayWheelAdapter;
import com.syvaza.wheelview.widget.WheelView;
import com.utils.AsyncTaskBase;
import com.util.DateUtils;
import com.util.InputFilters;
import com.util.JsonUtils;
import com.util.Logger;
import com.utils.MediaPlayerUtils;
import com.util.StorageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 添加、修改学生提醒
 *
 */
public class RemindDetailActivity extends BaseActivity3 implements TextWatcher, CalendarViewMiido.OnDateChangeListener {
    private TextView inputCountText;
    private EditText contentEdit;
    private LinearLayout voicePlayLayout;
    private LinearLayout voiceLayout;
    private TextView voiceText;
    private TextView voiceTimeText;
    private ImageView recordAgainView;
    private LinearLayout recordLayout;
    private ProgressBar recordProgress;
    private ImageView recordStartView;
    private ImageView recordFinishView;
    /**
     * Entity passed in when editing; null means a new reminder is being created.
     */
    private RemindMiidoModel.DatainfoBean.RowsBean remindBean;
    /**
     * Server id of the reminder as a string. It comes from the entity when editing and is
     * overwritten from the response after a successful save, so a later submit from this screen
     * sends it as "id".
     */
    private String remindId;

    private RemindService remindApi = (RemindService) ServiceFactory.getService(ServiceType.REMIND);
    /**
     * 0 means text content and any other value means voice. It is set by the radio group or the
     * entity, and read by checkInput, submitRemind and updateContentVisibility.
     */
    private int contentType = 0;
    private int voiceLength = 0;//录音时长,单位：秒
    private String miidoId;
    private String miidoName;
    /**
     * Date in "yyyy-MM-dd" form. updateDate parses it with that pattern, and checkInput joins it
     * with remindTime to get the reminder moment.
     */
    private String currentDate;
    /**
     * Repeat days as a string of the digits 1 to 7 (1 is Monday, 7 is Sunday), e.g. "135" for
     * Monday, Wednesday and Friday. Empty or null means the reminder does not repeat.
     */
    private String repeatCycle;

    private RelativeLayout dateLayout;
    private TextView dateText;
    private TextView todayText;
    private RelativeLayout repeatLayout;
    private TextView repeatText;


    private RadioGroup typeRadioGroup;
    private String textContent;
    /**
     * 语音内容的地址
     */
    private String voiceContent;
    /**
     * Local path of a newly recorded file. It is uploaded as the "file" part only when
     * voiceContent is empty.
     */
    private String recordedVoicePath;

    private RelativeLayout textRemindLayout;
    private RelativeLayout voiceRemindLayout;
    private AudioRecordButton audioButton;
    /**
     * True from the click that starts a recording until resetRecordState. While it is true,
     * neither start button can begin a second recording.
     */
    private boolean recording;
    private AlertDialog dateDialog;
    private CalendarViewMiido calendarView;

    //时间轮
    private WheelView hourWheel;
    private WheelView minuteWheel;
    /**
     * Always an "HH:mm" string. setRemindTime rebuilds it whenever either wheel reports a
     * selection.
     */
    private String remindTime = "09:10";
    private int remindType = 0;//0：一次性，1：每天，2：自定义

    private ConfirmDialog successDialog;

    /**
     * Opens this screen with request code 1; pass null as the last argument to create a new
     * reminder. The entity travels as a Serializable extra and is read back in initData.
     */
    public static void start3(Activity context, String miidoId, String miidoName, String date, RemindMiidoModel.DatainfoBean.RowsBean typeDB_Medicine) {
        Intent intent = new Intent();
        intent.putExtra("miidoId", miidoId);
        intent.putExtra("miidoName", miidoName);
        intent.putExtra("currentDate", date);
        intent.putExtra("entity", typeDB_Medicine);
        intent.setClass(context, RemindDetailActivity.class);
        context.startActivityForResult(intent, 1);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.remind_detail_activity;

    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // Resizes the window for the keyboard and keeps the keyboard hidden when the screen opens,
        // so the date, repeat and wheel rows are visible first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager
                .LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Views must be bound before initData runs, because initData writes the entity's values
        // straight into them.
        initViews();
        initData();
    }

    private void initViews() {
        initTitleBar();
        dateLayout = (RelativeLayout) findViewById(R.id.rlDate);
        dateLayout.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.tvDate);
        todayText = (TextView) findViewById(R.id.tvDateToday);
        repeatLayout = (RelativeLayout) findViewById(R.id.rlRepeat);
        repeatLayout.setOnClickListener(this);
        repeatText = (TextView) findViewById(R.id.tvRepeatStr);

        textRemindLayout = (RelativeLayout) findViewById(R.id.rlRemindText);
        voiceRemindLayout = (RelativeLayout) findViewById(R.id.rlRemindVoice);
        typeRadioGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS);
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the text button counts as voice (1).
                contentType = checkedId == R.id.ID_RB_REMIND_TEXT ? 0 : 1;
                updateContentVisibility();
            }
        });
        inputCountText = (TextView) findViewById(R.id.tvInputCount);
        contentEdit = (EditText) findViewById(R.id.etRemindText);
        // Caps typed input at 15 characters, which matches the "/15" counter in onTextChanged.
        contentEdit.setFilters(InputFilters.maxLength(15));//最大输入字数
        contentEdit.addTextChangedListener(this);
        voicePlayLayout = (LinearLayout) findViewById(R.id.llVoicePlay);
        voiceLayout = (LinearLayout) findViewById(R.id.llVoice);
        voiceLayout.setOnClickListener(this);
        voiceText = (TextView) findViewById(R.id.tvVoice);
        voiceTimeText = (TextView) findViewById(R.id.tvVoiceTime);
        recordAgainView = (ImageView) findViewById(R.id.ivRecordAgain);
        recordAgainView.setOnClickListener(this);
        recordLayout = (LinearLayout) findViewById(R.id.llRecord);
        recordProgress = (ProgressBar) findViewById(R.id.pbReCord);
        recordStartView = (ImageView) findViewById(R.id.ivRecordStart);
        recordStartView.setOnClickListener(this);
        recordFinishView = (ImageView) findViewById(R.id.ivRecordFinish);
        recordFinishView.setOnClickListener(this);
        initAudioButton();
    }

    private void initTitleBar() {
        titleText.setText(R.string.remind_name);
        titleBar.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);

        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.done);
    }

    private void initData() {
        miidoId = getIntent().getStringExtra("miidoId");
        miidoName = getIntent().getStringExtra("miidoName");
        currentDate = getIntent().getStringExtra("currentDate");
        // A missing or non-matching extra leaves remindBean null, and the screen then behaves as a
        // new reminder.
        remindBean = (RemindMiidoModel.DatainfoBean.RowsBean) getIntent().getSerializableExtra("entity");

        if (remindBean == null) {
            // With no entity the wheels open on the current time, e.g. at 14:05 they show hour 14
            // and minute 05.
            remindTime = DateUtils.getCurrentDate("HH:mm");
        } else {
            remindId = remindBean.getId() + "";
            contentType = remindBean.getContentType();
            if (contentType == 0) {
                textContent = remindBean.getContent();
                contentEdit.setText(textContent);
                // Moves the cursor to the end of the pre-filled text.
                contentEdit.setSelection(contentEdit.length());
            } else {
                voiceContent = remindBean.getContent();
                voiceLength = remindBean.getLength();
                // A stored voice reminder opens in playback mode, with its length shown, rather
                // than in recording mode.
                recordLayout.setVisibility(View.GONE);
                voicePlayLayout.setVisibility(View.VISIBLE);
                voiceTimeText.setText(voiceLength + "''");
            }
            remindTime = remindBean.getSetTime();
            remindType = remindBean.getRemindType();
            repeatCycle = remindBean.getCycle();
        }

        // updateDate parses currentDate. A string it cannot parse shows today's date instead,
        // because the parsed value keeps its new Date() default.
        updateDate(currentDate);
        updateContentVisibility();
        // If this changes the checked button, the change listener runs again, recomputes
        // contentType from the button and refreshes visibility.
        typeRadioGroup.check(contentType == 0 ? R.id.ID_RB_REMIND_TEXT : R.id.ID_RB_REMIND_VOICE);
        updateRepeatText();

        // The wheels are built last because they start from remindTime, which was decided above.
        initWheels(remindTime);
    }


    @Override
    public void onExecute(int rspCode, String cmd) {
        // The loading indicator is hidden only while the page is still open.
        if (!isPageClosed()) {
            hideLoading();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Submits only after the content, and for one-time reminders the date, pass
                // validation.
                if (checkInput()) {
                    submitRemind();
                }
                break;
            case R.id.ivRecordAgain:
                // Cancels any recording in progress before the state is cleared for a fresh one.
                audioButton.cancelRecord();
                if (!recording && audioButton.canRecord()) {
                    recording = true;
                    // Stops any playback of the previous voice before it is discarded.
                    MediaPlayerUtils.stop();
                    voiceText.setBackgroundResource(R.drawable.told_voice_load3);
                    // Clearing both voiceContent and recordedVoicePath discards the stored voice
                    // as well. Until a new recording finishes, checkInput rejects voice content.
                    recordedVoicePath = null;
                    voiceLength = 0;
                    voiceContent = null;
                    recordLayout.setVisibility(View.VISIBLE);
                    voicePlayLayout.setVisibility(View.GONE);
                    recordStartView.setVisibility(View.GONE);
                    recordFinishView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ivRecordFinish:
                try {
                    if (recording) {
                        // timerRunning becomes true only after the recorder reports its start
                        // through handler message 1, so a tap before that does nothing.
                        if (timerRunning) {
                            // Taps under one second are ignored and recording goes on; e.g. at 0.7
                            // s nothing happens, while at 1.0 s the recording is stopped and kept.
                            if (recordSeconds < 1) {//小于1秒当作误触,不作处理
                                //不做处理
                            } else {
                                audioButton.stopRecord();
                                // Seconds are truncated to a whole number, e.g. 4.9 s is stored as
                                // length 4.
                                setRecordedVoice(audioButton.getRecordPath(), (int) recordSeconds);
                                resetRecordState();
                            }
                        }
                    } else {
                        // When nothing is recording, this button only resets the counters and
                        // shows the idle recording controls again.
                        resetRecordState();
                        recordLayout.setVisibility(View.VISIBLE);
                        voicePlayLayout.setVisibility(View.GONE);
                        recordStartView.setVisibility(View.VISIBLE);
                        recordFinishView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivRecordStart:
                // Same state setup as the re-record button, but it neither cancels a recording nor
                // stops playback first.
                if (!recording && audioButton.canRecord()) {
                    recording = true;
                    voiceText.setBackgroundResource(R.drawable.told_voice_load3);
                    recordedVoicePath = null;
                    voiceLength = 0;
                    voiceContent = null;
                    recordLayout.setVisibility(View.VISIBLE);
                    voicePlayLayout.setVisibility(View.GONE);
                    recordStartView.setVisibility(View.GONE);
                    recordFinishView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.llVoice:
                // A stored voice address takes precedence over a local recording; it is empty only
                // after a re-record or for new reminders.
                if (!TextUtils.isEmpty(voiceContent)) {
                    playVoice(voiceContent);
                } else if (!TextUtils.isEmpty(recordedVoicePath)) {
                    playVoice(recordedVoicePath);
                }
                break;
            case R.id.rlDate://选择日期
                showDatePicker();
                break;
            case R.id.rlRepeat://选择重复
                // The chosen days come back through onActivityResult with request code 1.
                ChooseRepeatActivity.start(this, repeatCycle);
                break;
        }
    }

    /**
     * 检查输入
     */
    private boolean checkInput() {
        // Text content must be non-empty after trimming, so input of only spaces is rejected.
        if (contentType == 0) {
            if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                ToastUtils.show("请输入要叮嘱的内容");
                return false;
            }
        } else {
            // Voice content is accepted if either a stored voice or a newly recorded file is
            // present.
            if (TextUtils.isEmpty(voiceContent) && TextUtils.isEmpty(recordedVoicePath)) {
                ToastUtils.show("请先录制您要叮嘱的语音内容");
                return false;
            }
        }

        // Only one-time reminders must lie in the future; daily and custom ones skip this check.
        if (remindType == 0) {//一次性
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = new Date();
            try {
                // A date that cannot be parsed falls back to the moment of the new Date() above.
                // That moment is no later than the clock read in the comparison below.
                date = dateFormat.parse(currentDate + " " + remindTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Example: a reminder for today at 08:00, made while the clock shows 09:10, is
            // rejected with a toast.
            if (date.getTime() < System.currentTimeMillis()) {
                ToastUtils.show("觅豆精灵没有时光机，只能在将来的时间点提醒哟~");
                return false;
            }
        }

        return true;
    }

    /**
     * 没有设备提示框
     */
    private void showNoDeviceDialog(String msg) {
        // The negative button only dismisses the dialog. The positive button opens the payment
        // screen for the current device, and only when one exists.
        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(getCallback());
        builder.setMessage(msg);
        builder.setTitle(null);
        builder.setIconVisible(false);
        builder.setCancelable(true);
        builder.setNegativeButton(getString(R.string.not_has_device_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(getString(R.string.not_has_device_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (UserSession.getCurrentDevice() != null) {
                            DevicePayActivity.start(getCallback(), UserSession.getCurrentDevice());
                        }
                    }
                });
        ConfirmDialog dialog = builder.create();
        // Overrides the builder's cancelable setting, so back presses and outside taps do not
        // close the dialog; only its buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void submitRemind() {
        // A current device whose hasDevice is 0 blocks the submit and shows the dialog. A null
        // current device lets the submit go ahead.
        if (UserSession.getCurrentDevice() != null && UserSession.getCurrentDevice().getHasDevice() == 0) {
            showNoDeviceDialog("请您先绑定觅豆，才可以叮嘱孩子哟");
            return;
        }

        showLoading();
        // The post runs in doInBackground. onPostExecute and onError each hide the loading
        // indicator and report the outcome.
        new AsyncTaskBase<Void, Object, String>() {
            @Override
            protected String doInBackground(Void... params) throws JSONException {
                Map<String, String> map = new HashMap<String, String>();
                // Only edits carry an id; a post without one creates a new reminder.
                if (!TextUtils.isEmpty(remindId)) {
                    map.put("id", remindId);
                }
                map.put("miidoid", miidoId);
                map.put("date", currentDate);
                // cycle stays null for one-time reminders that never had a repeat chosen.
                map.put("cycle", repeatCycle);
                map.put("type", remindType + "");
                map.put("time", remindTime);
                map.put("contenttype", contentType + "");
                String model = "";

                if (contentType == 0) {//文字
                    // The text is read and trimmed again at submit time, so it matches what
                    // checkInput validated.
                    textContent = contentEdit.getText().toString().trim();
                    map.put("content", textContent);
                    model = remindApi.post(ApiUrls2.setHelpTaskUrl, map, null);
                } else {//录音
                    map.put("length", voiceLength + "");
                    // A new recording is uploaded as the "file" part. With a stored voice and no
                    // new recording, the post carries no file and no "content" entry, only the
                    // length and the other fields.
                    if (TextUtils.isEmpty(voiceContent)) {
                        Map<String, String> files = new HashMap<String, String>();
                        Logger.getInstance().log("mVoicePath = " + recordedVoicePath);
                        files.put("file", recordedVoicePath);
                        model = remindApi.post(ApiUrls2.setHelpTaskUrl, map, files);
                    } else {
                        model = remindApi.post(ApiUrls2.setHelpTaskUrl, map, null);
                    }
                }
                return model;
            }

            @Override
            protected void onPostExecute(String model) {
                hideLoading();
                Logger.getInstance().log("onPostExecute model = " + model);
                // An empty response counts as failure. The toast depends on whether the network is
                // connected.
                if (TextUtils.isEmpty(model)) {
                    if (AppPrefs.isNetworkConnected(getCallback())) {
                        ToastUtils.show(R.string.operation_fail);
                    } else {
                        ToastUtils.show(R.string.net_error);
                    }
                } else {
                    RemindResultModel uploadModel = JsonUtils.fromJson(model, RemindResultModel.class, new RemindResultModel());
                    // Code 0 means the save succeeded; any other code shows the server's message.
                    if (uploadModel.getCode() == 0) {
                        // Keeps the returned id, so a later save from this screen updates this
                        // reminder instead of creating another.
                        remindId = uploadModel.getDatainfo().getId() + "";
                        // The server's set time can differ from the chosen one; showSuccessDialog
                        // compares the two.
                        showSuccessDialog(uploadModel.getDatainfo().getSetTime());
                    } else {
                        ToastUtils.show(uploadModel.getMessage());
                    }
                }
            }

            @Override
            protected void onError(Exception e) {
                hideLoading();
                if (AppPrefs.isNetworkConnected(getCallback())) {
                    ToastUtils.show(R.string.operation_fail);
                } else {
                    ToastUtils.show(R.string.net_error);
                }
            }
        }.execute();
    }

    /**
     * 更新界面显示
     */
    private void updateContentVisibility() {
        if (contentType == 0) {//文字
            textRemindLayout.setVisibility(View.VISIBLE);
            voiceRemindLayout.setVisibility(View.GONE);
        } else {
            // Hides the keyboard when switching to voice, because the text field is being hidden.
            hideKeyboard(contentEdit);
            textRemindLayout.setVisibility(View.GONE);
            voiceRemindLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化录音组件
     */
    private void initAudioButton() {
        // Recordings are written into the app's audio directory from StorageUtils.
        audioButton = AudioRecordButton.create(StorageUtils.getAudioDir(this));
        audioButton.setRecordStartListener(new AudioRecordButton.RecordStartListener() {
            @Override
            public void onRecordStart() {
                // The timer starts only when the recorder reports an actual start, not when the
                // start button is clicked.
                timerHandler.sendEmptyMessage(1);
            }
        });
    }

    ///////////////////计时功能////////////////////

    /**
     * 标识是否计时
     */
    private boolean timerRunning = false;

    /**
     * Elapsed recording time in seconds. The worker thread raises it by 0.1 on each tick, and
     * resetRecordState sets it back to 0.
     */
    private float recordSeconds = 0;

    /**
     * 最长录制时间（秒）
     */
    private int maxRecordSeconds = 10;

    /**
     * Created when the activity is constructed, so it runs on the main thread. Message 1 starts
     * the timer thread, message 2 updates the progress bar, and message 3 handles the time limit.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    timerRunning = true;
                    recordSeconds = 0;
                    new Thread(timerTask).start();
                    break;
                case 2:
                    if (timerRunning) {
                        // Progress is in tenths of a second, e.g. 3.5 s sets 35, and the 10 s
                        // limit reaches 100.
                        recordProgress.setProgress((int) (recordSeconds * 10));
                    }
                    break;
                case 3:
                    onRecordTimeout();
            }
        }
    };

    /**
     * Ticks about every 100 ms until timerRunning turns false, which happens here at the limit or
     * in resetRecordState. A limit of zero or less disables the timeout.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            while (timerRunning) {
                try {
                    Thread.sleep(100);
                    recordSeconds += 0.1f;
                    timerHandler.sendEmptyMessage(2);
                    if (maxRecordSeconds > 0 && recordSeconds >= maxRecordSeconds) {
                        //超过最长计时
                        timerRunning = false;
                        timerHandler.sendEmptyMessage(3);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 录音达到计时上限
     */
    private void onRecordTimeout() {
        //震动提示
        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        // With this pattern the device waits 100 ms, then vibrates for 300 ms, once.
        vibrator.vibrate(new long[]{100, 300},//等待和震动交替的时长
                -1);//-1，不循环震动；  0，一直震动，直到方法cancel()被调用
        //终止录音
        audioButton.stopRecord();
        // The length at timeout is the truncated counter, e.g. 10.0 becomes 10.
        setRecordedVoice(audioButton.getRecordPath(), (int) recordSeconds);
        resetRecordState();
    }

    /**
     * 重置录音状态
     */
    private void resetRecordState() {
        // Clearing timerRunning also ends the worker loop at its next check. The progress bar goes
        // back to 0.
        timerRunning = false;
        recording = false;
        recordSeconds = 0;
        recordProgress.setProgress((int) recordSeconds);
    }

    /**
     * 设置录音控件相关内容
     *
     * @param voicePath
     * @param timeInSeconds
     */
    private void setRecordedVoice(String voicePath, int timeInSeconds) {
        // Stores the new file and its length, then switches from the recording controls to the
        // playback row.
        recordedVoicePath = voicePath;
        voiceLength = timeInSeconds;
        voicePlayLayout.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.GONE);
        recordStartView.setVisibility(View.VISIBLE);
        recordFinishView.setVisibility(View.GONE);
        // Shown as whole seconds followed by two apostrophes, e.g. "4''".
        voiceTimeText.setText(voiceLength + "''");
    }

    /**
     * 播放语音提醒
     *
     * @param voiceUrl
     */
    private void playVoice(String voiceUrl) {
        // Accepts either a stored voice address or a local file path. The animation starts once
        // the player is prepared, and the static icon returns on completion.
        MediaPlayerUtils.play(voiceUrl, new MediaPlayerUtils.PlayerCallback() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    startPlayAnimation(voiceText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    voiceText.setBackgroundResource(R.drawable.told_voice_load3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    /**
     * 播放动画
     */
    private void startPlayAnimation(TextView view) {
        // The cast below needs this drawable to be an AnimationDrawable.
        view.setBackgroundResource(R.drawable.play_voice_remind_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) view.getBackground();
        animationDrawable.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the repeat picker. Empty days make the reminder one-time (0), exactly seven
        // characters make it daily (1), and anything else is custom (2). e.g. "135" gives type 2.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            repeatCycle = data.getStringExtra("days");
            if (TextUtils.isEmpty(repeatCycle)) {
                remindType = 0;
            } else if (repeatCycle.length() == 7) {//每天
                remindType = 1;
            } else {
                remindType = 2;
            }

            updateRepeatText();
        }
    }

    private void updateRepeatText() {
        // Shows "Never" for type 0, "Every day" for type 1, and the list of weekday names for type
        // 2.
        switch (remindType) {
            case 0:
                repeatText.setText("永不");
                break;
            case 1:
                repeatText.setText("每天");
                break;
            case 2:
                repeatText.setText(formatRepeatDays(repeatCycle));
                break;
        }
    }

    /**
     * 格式化周天显示
     *
     * @return
     */
    private String formatRepeatDays(String days) {
        // Returns the weekday names for the digits 1 to 7 found in the string, e.g. "135" gives
        // "周一 周三 周五". Other characters are ignored, repeated digits appear once, and a string with
        // no such digit gives the "Never" text.
        if (TextUtils.isEmpty(days)) {
            return "永不";
        } else {
            // Only the exact string "1234567" gets the daily text; "7654321" goes through the loop
            // and lists all seven names.
            if (days.equals("1234567")) {
                return "每天";

            }
            StringBuffer sb = new StringBuffer();
            //0周天，1周一，2周二...
            for (int i = 1; i <= 7; ++i) {
                if (days.contains(String.valueOf(i))) {
                    sb.append(getWeekdayName(i) + " ");
                }
            }
            return sb.toString().length() > 0 ? sb.toString().trim() : "永不";
        }
    }

    /**
     * 周天显示模式1
     *
     * @return
     */
    private String getWeekdayName(int indexDay) {
        // 7 % 7 is 0, so index 7 maps to Sunday. The callers pass only 1 to 7, so the 0 case is
        // reached only through 7.
        switch (indexDay % 7) {
            case 1:
                return "周一";
            case 2:
                return "周二";
            case 3:
                return "周三";
            case 4:
                return "周四";
            case 5:
                return "周五";
            case 6:
                return "周六";
            case 0:
                return "周日";
        }
        // Any other remainder, which only a negative index can give, also yields Sunday.
        return "周日";
    }

    /**
     * 周天显示模式2
     *
     * @return
     */
    private String formatRepeatSummary(String days) {
        // Builds the same day list as formatRepeatDays, but with single characters and a prefix,
        // e.g. "135" gives "每周：一 三 五". Empty input, or no digit from 1 to 7, gives "".
        if (TextUtils.isEmpty(days)) {
            return "";
        } else {
            if (days.equals("1234567")) {
                return "每天";
            }
            StringBuffer sb = new StringBuffer();
            //0周天，1周一，2周二...
            for (int i = 1; i <= 7; ++i) {
                if (days.contains(String.valueOf(i))) {
                    sb.append(getWeekdayChar(i) + " ");
                }
            }
            return sb.toString().length() > 0 ? "每周：" + sb.toString().trim() : "";
        }
    }

    /**
     * 周天显示模式2
     *
     * @return
     */
    private String getWeekdayChar(int indexDay) {
        // Same mapping as getWeekdayName, with single characters; index 7 gives Sunday.
        switch (indexDay % 7) {
            case 1:
                return "一";
            case 2:
                return "二";
            case 3:
                return "三";
            case 4:
                return "四";
            case 5:
                return "五";
            case 6:
                return "六";
            case 0:
                return "日";
        }
        return "日";
    }

    private void updateDate(String date) {
        // Stores the date and shows it together with its weekday.
        currentDate = date;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = new Date();
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dateText.setText(getString(R.string.remind_date_week, DateUtils.formatDate(d.getTime()), DateUtils.getWeekName(d)));

        // The "today" label is shown only when the formatted chosen date equals the formatted
        // current date; the two are compared as strings.
        if (DateUtils.formatDate(d.getTime()).equals(DateUtils.formatDate(System.currentTimeMillis()))) {
            todayText.setVisibility(View.VISIBLE);
        } else {
            todayText.setVisibility(View.GONE);
        }
    }

    private void showDatePicker() {
        // The first call builds the dialog and keeps it. Later calls only reset the calendar to
        // currentDate, or to now if it is empty, and show it again.
        if (dateDialog == null) {
            dateDialog = new AlertDialog.Builder(this).create();
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.calendar_dialog, null);
            calendarView = (CalendarViewMiido) layout.findViewById(R.id.calendarDialog);
            calendarView.setChangeDateListener(this);
            if (TextUtils.isEmpty(currentDate)) {
                calendarView.setDate(System.currentTimeMillis());
            } else {
                calendarView.setDate(currentDate);
            }

            dateDialog.setCanceledOnTouchOutside(true);
            dateDialog.show();
            // The dialog is shown first, then the calendar layout is added. The window is pinned
            // to the top at full width, lowered by a dimension resource.
            dateDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dateDialog.getWindow();
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            window.setGravity(Gravity.TOP);
            window.getDecorView().setPadding(0, 0, 0, 0);
            localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            localLayoutParams.y = getResources().getDimensionPixelSize(R.dimen.calendar_dialog_remind_top_margin);
            window.setAttributes(localLayoutParams);

        } else {
            if (TextUtils.isEmpty(currentDate)) {
                calendarView.setDate(System.currentTimeMillis());
            } else {
                calendarView.setDate(currentDate);
            }
            dateDialog.show();
        }
    }

    @Override
    public void onDateChanged(String dateStr, long dateLong) {
        // Closes the calendar and passes the picked day through updateDate, which also refreshes
        // the "today" label.
        if (dateDialog != null) {
            dateDialog.dismiss();
        }
        updateDate(DateUtils.formatDate(dateLong));
    }

    private void setRemindTime(int hourIndex, int minuteIndex) {
        // Pads each value to two digits, e.g. hour 7 and minute 5 give "07:05". Wheel positions
        // equal the values because the lists start at 00.
        String hourString = hourIndex + "";
        if (hourIndex < 10) {
            hourString = "0" + hourString;
        }
        String minuteString = minuteIndex + "";
        if (minuteIndex < 10) {
            minuteString = "0" + minuteString;
        }
        remindTime = hourString + ":" + minuteString;
    }

    private void restoreWheelSelection(String timeStr) {
        // A string that does not split into two parts selects 00:00. Non-numeric parts throw
        // NumberFormatException from Integer.parseInt.
        String[] hhmms = timeStr.split(":");
        int hourIndex = 0;
        int minuteIndex = 0;
        if (hhmms != null && hhmms.length == 2) {
            hourIndex = Integer.parseInt(hhmms[0]);
            minuteIndex = Integer.parseInt(hhmms[1]);
        }

        hourWheel.setSelection(hourIndex);
        minuteWheel.setSelection(minuteIndex);
    }

    private void initWheels(String timeStr) {
        String[] hhmms = timeStr.split(":");
        // A malformed time string opens the wheels at 09:00. Otherwise the parts are used as
        // positions, e.g. "09:10" gives hour 9 and minute 10.
        int hourIndex = 9;
        int minuteIndex = 0;
        if (hhmms != null && hhmms.length == 2) {
            hourIndex = Integer.parseInt(hhmms[0]);
            minuteIndex = Integer.parseInt(hhmms[1]);
        }

        hourWheel = (WheelView) findViewById(R.id.wheel_hour);
        // Looping wheels let the hour roll from 23 back to 00 and the minute from 59 to 00.
        hourWheel.setLoop(true);
        minuteWheel = (WheelView) findViewById(R.id.wheel_minute);
        minuteWheel.setLoop(true);

        // One style object is shared by both wheels.
        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
        wheelViewStyle.selectedTextColor = getResources().getColor(R.color.text_content_color);
        wheelViewStyle.textColor = getResources().getColor(R.color.text_content_color_3);
        wheelViewStyle.selectedTextSize = 16;
        wheelViewStyle.holoBorderColor = getResources().getColor(R.color.bg_positive_color);
        wheelViewStyle.textSize = 16;

        hourWheel.setWheelAdapter(new ArrayWheelAdapter(this));
        hourWheel.setSkin(WheelView.Skin.Holo);
        hourWheel.setWheelData(getHourList());
        hourWheel.setStyle(wheelViewStyle);
        hourWheel.setSelection(hourIndex);
        hourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {//小时
                // Reads the minute wheel's current position, so remindTime always combines both
                // wheels.
                setRemindTime(position, minuteWheel.getCurrentPosition());
            }
        });

        minuteWheel.setWheelAdapter(new ArrayWheelAdapter(this));
        minuteWheel.setSkin(WheelView.Skin.Holo);
        minuteWheel.setWheelData(getMinuteList());
        minuteWheel.setStyle(wheelViewStyle);
        minuteWheel.setSelection(minuteIndex);
        minuteWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {//分钟
                // Reads the hour wheel's current position for the same reason.
                setRemindTime(hourWheel.getCurrentPosition(), position);
            }
        });
    }

    private ArrayList<String> getHourList() {
        // Yields "00" to "23", so a list index equals the hour.
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                data.add("0" + i);
            } else {
                data.add(i + "");
            }
        }
        return data;
    }

    private ArrayList<String> getMinuteList() {
        // Yields "00" to "59", so a list index equals the minute.
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                data.add("0" + i);
            } else {
                data.add(i + "");
            }
        }
        return data;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter uses the trimmed length, so spaces at either end are not counted, e.g. " ab
        // " shows 2/15.
        int len = contentEdit.getText().toString().trim().length();
        if (len <= 70) {
            inputCountText.setText(len + "/15");
        } else {
            ToastUtils.show(R.string.leave_input_to_max);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void hideKeyboard(EditText editText) {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the timer flag stops the worker thread, and the pending recording is cancelled
        // when the screen is destroyed.
        if (audioButton != null) {
            resetRecordState();
            audioButton.cancelRecord();
        }
        // Stops any playback so audio does not outlive the screen.
        MediaPlayerUtils.stop();
    }

    public void showSuccessDialog(String setTime) {
        StringBuffer sb = new StringBuffer();
        // The message starts with the time the server actually set.
        sb.append("叮嘱时间 " + setTime);

        //恢复时间到实际设置的时间
        if (!remindTime.equals(setTime)) {
            restoreWheelSelection(setTime);
            sb.append("（最近的课间）");
        }

        sb.append("\n觅豆精灵会帮您提醒小朋友哦");

        // Repeating reminders also show their day summary, e.g. "每周：一 三 五".
        if (remindType != 0) {
            sb.append("\n" + formatRepeatSummary(repeatCycle));
        }

        ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
        builder.setIconVisible(true);
        builder.setCancelable(true);
        builder.setTitle(getResources().getString(R.string.remind_succeed));
        builder.setMessage(sb.toString());
        builder.setPositiveButton(getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Returns RESULT_OK to the screen that called start3, then closes this one.
                setResult(RESULT_OK);
                finish();
            }
        });
        successDialog = builder.create();
        // Back presses and outside taps cannot close the dialog, so the OK button is the only way
        // out.
        successDialog.setCancelable(false);
        successDialog.setCanceledOnTouchOutside(false);
        successDialog.show();
    }


}
