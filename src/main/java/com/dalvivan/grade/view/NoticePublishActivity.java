package com.dalvivan.grade.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.config.AppPrefs;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.utils.AsyncTaskBase;
import com.util.BitmapUtils;
import com.util.ImageOptions;
import com.util.InputFilters;
import com.util.JsonUtils;
import com.util.Logger;
import com.utils.MediaPlayerUtils;
import com.util.StorageUtils;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.MiidoBigImageActivity;
import com.dalvivan.appraise.presenter.AppraisePresenter;
import com.dalvivan.appraise.model.AppraiseModel;
import com.dalvivan.grade.adapter.AppraiseClassAdapter;
import com.dalvivan.release.view.SelectStudent;
import com.syvaza.audiobutton.AudioRecordButton;
import com.syvaza.gridview.MiidoGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Activity class for publishing notices or homework to students/parents.
 */
public class NoticePublishActivity extends BaseActivity3 implements TextWatcher {

    /**
     * Filled by validateInput from the adapter's selected states; index i is read against index i
     * of the loaded class list, so both must keep the same length and order. Being static, the
     * list is shared by every instance of this activity.
     */
    private static List<Boolean> checkedClasses; // selection state of each class

    // UI container views
    private LinearLayout chooseImageLayout;
    private LinearLayout voiceLayout;
    private LinearLayout voicePlayLayout;
    private LinearLayout recordLayout;
    private LinearLayout remindVoiceLayout; // voice reminder area
    private RelativeLayout remindTextLayout; // text reminder area
    /**
     * Hidden when the receiver is students only, so no image can be added in that mode; shown for
     * parents or both.
     */
    private RelativeLayout imageChooseLayout;
    /**
     * Visible only when sendType is 1 (particular students); the class grid takes its place when
     * sendType is 0.
     */
    private RelativeLayout chooseStudentLayout; // choose student
    /**
     * Shows the content length against 400, for example "125/400", updated from onTextChanged.
     */
    private TextView wordCountText;
    private TextView voiceText;
    private TextView voiceTimeText;
    private TextView chooseStudentText;
    private TextView templateView; // opens the notice templates

    /**
     * Visible only in whole-class send mode; its adapter is set in onExecute once the class list
     * arrives.
     */
    private MiidoGridView classGrid;
    private ImageView closeImageView;
    private ImageView chosenImageView;
    private ImageView recordStartView;
    private ImageView recordFinishView;
    private ImageView recordAgainView;
    private RadioGroup typeGroup;
    private RadioGroup receiverGroup; // student, parent or both
    private RadioGroup replyGroup; // whether parents must confirm
    private RadioGroup contentTypeGroup;
    private RadioGroup sendGroup;
    private EditText titleEdit;
    private EditText contentEdit;
    private EditText voiceTitleEdit;
    /**
     * Created in initAudioRecorder; its start listener posts message 1 to uiHandler, which is what
     * starts the timer thread.
     */
    private AudioRecordButton audioButton; // Voice recording button component
    /**
     * Holds a percentage of maxRecordSeconds, from 0 to 100, set by uiHandler message 2 and put
     * back to 0 by resetRecordState.
     */
    private ProgressBar recordProgress;
    private View divider;
    /**
     * Parsed class list from onExecute; validateInput reads class ids from it by the same index as
     * the adapter's selected states, so it must be set before a whole-class send.
     */
    private AppraiseModel appraiseModel;
    private AppraiseClassAdapter classAdapter;

    // Recording state
    private float elapsedSeconds;
    /**
     * True from a tap on start or record-again until resetRecordState; while true, those taps do
     * nothing and a finish tap may stop the recording.
     */
    private boolean recording;
    /**
     * Loop condition of timerRunnable; set by uiHandler message 1 and cleared by resetRecordState
     * or when the time limit is reached, which ends the timer thread.
     */
    private boolean timing;
    private Uri imageUri;
    /**
     * timerRunnable stops recording automatically once elapsedSeconds reaches this, but only while
     * it is above 0; uiHandler also divides by it to get the percentage.
     */
    private int maxRecordSeconds = 60;
    /**
     * Null until the student picker first returns; handed back to the picker as the "ids" extra
     * when it is opened again.
     */
    private HashSet<String> selectedStudentIds; // student id array
    /**
     * Student ids joined with commas, without a trailing comma, built by validateInput and sent as
     * "classid" when sendType is 1.
     */
    private String studentIds;
    /**
     * Selected class ids joined with commas, with a trailing comma kept, for example "3,8,", built
     * by validateInput and sent as "classid" when sendType is 0.
     */
    private String classId;
    /**
     * An empty string means no image; a non-empty value is the source path, from which
     * getCompressedImagePath derives the cached copy that is uploaded.
     */
    private String imagePath = "";
    private String cameraPath; // the file the camera is asked to write, taken as the image once a photo returns
    /**
     * Null or empty until a recording is shown by showRecordedVoice; validateInput needs it in
     * voice mode and buildRequest uploads it as "voice".
     */
    private String voicePath;
    /**
     * Length in whole seconds, sent as "voicelength" and shown with a double-quote suffix such as
     * 12''.
     */
    private int voiceLength;
    /**
     * title, content and voiceTitle are snapshots taken by validateInput on the UI thread and read
     * later by the background task in submitNotice.
     */
    private String title;
    private String content;
    private String voiceTitle;
    /**
     * 0 for a notice, 1 for homework; decides which URL buildRequest posts to and whether the
     * reply choice applies.
     */
    private int noticeType;
    /**
     * 0 parents, 1 students, 2 both, sent as "receiver"; 1 also hides the image area and the reply
     * choice.
     */
    private int receiverType;
    /**
     * 0 sends to whole classes and 1 to chosen students; buildRequest maps these to sendtype "1"
     * and "2".
     */
    private int sendType;

    /**
     * A Handler made with no Looper argument binds to the thread that builds the activity, so
     * these cases run on the UI thread: 1 starts the timer, 2 updates progress and 3 ends a
     * recording that hit the limit.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // timing must be true before the thread starts, or timerRunnable's while loop
                    // would end at once.
                    timing = true;
                    elapsedSeconds = 0;
                    new Thread(timerRunnable).start();
                    break;
                case 2:
                    // Ticks still queued after resetRecordState has cleared timing are ignored, so
                    // the bar stays at 0 after a reset.
                    if (timing) {
                        // For example, 15.0 of 60 seconds gives (15/60)*100 = 25 percent.
                        int progress = (int) ((elapsedSeconds / maxRecordSeconds) * 100);
                        Log.e("dddd", "progress = " + progress);
                        recordProgress.setProgress(progress);
                    }
                    break;
                case 3:
                    finishRecording();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on its own thread, waking every 100 ms while timing is true to add a tenth of a second
     * and post a progress tick.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            while (timing) {
                try {
                    Thread.sleep(100);
                    // After ten ticks elapsedSeconds is about 1.0, the minimum the finish tap
                    // accepts.
                    elapsedSeconds += 0.1f;
                    uiHandler.sendEmptyMessage(2);
                    // At the limit the loop clears timing so that it ends, and posts message 3 so
                    // that stopping and showing the clip happen on the UI thread.
                    if (maxRecordSeconds > 0 && elapsedSeconds >= maxRecordSeconds) {
                        timing = false;
                        uiHandler.sendEmptyMessage(3);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Receives results from the image worker threads on the UI thread; each case hides the loading
     * indicator that onActivityResult showed.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 17: // Camera image processed
                    // Shows the camera file at imagePath, not the compressed copy, once rotation
                    // and compression are done.
                    ImageLoader.getInstance().displayImage("file://" + imagePath, chosenImageView, ImageOptions.getDefaultOptions());
                    hideLoading();
                    break;
                case 18: // Image processing finished
                    hideLoading();
                    break;
                case 20: // Out of memory error
                    hideLoading();
                    ToastUtils.show("手机内存不足");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Positions follow the order of the R.array.choose_image entries used by
     * showImageChooseDialog: 0 opens the camera and 1 the gallery; any other position only closes
     * the dialog.
     */
    AdapterView.OnItemClickListener chooseItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> viewParent, View view, int position, long id) {
            // The dialog is closed before either intent starts, so it is not left open behind the
            // camera or the picker.
            chooseDialog.dismiss();
            switch (position) {
                case 0: // Open camera
                    startCamera();
                    break;
                case 1: // Pick image from gallery
                    pickImage();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Filled with every loaded class id in onExecute and replaced by the "classIds" extra when the
     * student picker returns.
     */
    private HashSet<String> classIdSet = new HashSet<>();
    /**
     * Starts this screen for a result with request code 0; "view_type" becomes noticeType in
     * onInit, where 0 means notice and any other value homework.
     */
    public static void launch(Fragment fragment, int type) {
        Intent intent = new Intent();
        intent.putExtra("view_type", type);
        intent.setClass(fragment.getActivity(), NoticePublishActivity.class);
        fragment.startActivityForResult(intent, 0);
    }

    /**
     * The activity is its own ActivityCallback, and that callback is what StorageUtils, AppPrefs
     * and BitmapUtils receive as context here.
     */
    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.noticesend_activity;
    }

    /**
     * Binds views and listeners, then checks the default radio buttons, whose listeners set the
     * type, receiver and send-mode fields, and finally requests the class list.
     */
    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);

        // Keeps the keyboard hidden when the screen opens and resizes the window when it does
        // appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        remindTextLayout = (RelativeLayout) findViewById(R.id.rlRemindText);
        remindVoiceLayout = (LinearLayout) findViewById(R.id.rlRemindVoice);

        contentTypeGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS_CONTENT);
        contentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the text button counts as voice mode.
                contentMode = checkedId == R.id.ID_RB_REMIND_TEXT ? CONTENT_TEXT : CONTENT_VOICE;
                switchContentMode();
            }
        });

        // Both init calls must run before the default checks below, because the receiver listener
        // touches imageChooseLayout, which initImageViews looks up.
        initVoiceViews();
        initImageViews();

        titleLeftImage.setBackgroundResource(R.drawable.back);
        backLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.publish);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);

        titleEdit = (EditText) findViewById(R.id.sendnoticetitle);
        // Titles are capped at 40 characters and the content at 400, the same limit the word
        // counter shows.
        titleEdit.setFilters(InputFilters.maxLength(40));

        voiceTitleEdit = (EditText) findViewById(R.id.sendVoiceTitle);
        voiceTitleEdit.setFilters(InputFilters.maxLength(40));

        contentEdit = (EditText) findViewById(R.id.sendnoticecontext);
        contentEdit.setFilters(InputFilters.maxLength(400));

        classGrid = (MiidoGridView) findViewById(R.id.sendnoticeappraise);
        // A fully transparent selector removes the grid's press highlight.
        classGrid.setSelector(new ColorDrawable(0));

        // The activity itself is the TextWatcher that keeps the word counter up to date.
        contentEdit.addTextChangedListener(this);
        wordCountText = (TextView) findViewById(R.id.sendnoticecout);

        chooseStudentLayout = (RelativeLayout) findViewById(R.id.ID_RL_CHOOSE_STUDENT);
        // The activity's onClick handles this view and the others by id.
        chooseStudentLayout.setOnClickListener(this);

        chooseStudentText = (TextView) findViewById(R.id.ID_TV_CHOOSE_STUDENT);

        templateView = (TextView) findViewById(R.id.templateNotice);
        templateView.setOnClickListener(this);

        typeGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS_TYPE);
        receiverGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS_TO);
        replyGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS_REPLY);
        sendGroup = (RadioGroup) findViewById(R.id.ID_VIEW_RADIOS_SEND);

        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.ID_RB_NOTICE) {
                    noticeType = 0;
                    titleText.setText(R.string.teacher_notice_send);
                } else if (checkedId == R.id.ID_RB_HOMEWORK) {
                    noticeType = 1;
                    titleText.setText(R.string.teacher_homework_send);
                }
                // Reply visibility depends on both noticeType and receiverType, so both listeners
                // refresh it.
                refreshReplyVisibility();
            }
        });
        //switch parent, student, or both
        receiverGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // A student-only receiver also makes validateInput require both a title and a
                // content in text mode.
                if (checkedId == R.id.ID_RB_STU) {
                    imageChooseLayout.setVisibility(View.GONE);
                    receiverType = 1; // student
                } else if (checkedId == R.id.ID_RB_PARENT) {
                    imageChooseLayout.setVisibility(View.VISIBLE);
                    receiverType = 0; // parent
                } else if (checkedId == R.id.ID_RB_STU_AND_PARENT) {
                    imageChooseLayout.setVisibility(View.VISIBLE);
                    receiverType = 2; // both student and parent
                }
                refreshReplyVisibility();
            }
        });

        // Moves confirmMode from 2 (not chosen) to 1 or 0; once chosen it stays 0 or 1 for the
        // rest of the screen's life, and each choice shows a toast explaining it.
        replyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.ID_RB_NEED) {
                    confirmMode = 1; // true
                    ToastUtils.show("家长阅读消息后，需要手动确认，表明”已收到“");
                } else {
                    confirmMode = 0; // false
                    ToastUtils.show("将会统计家长的阅读情况");
                }
            }
        });

        sendGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Swaps the class grid for the student chooser; the ids validateInput builds come
                // from whichever one is active.
                if (checkedId == R.id.ID_RB_SEND_CLASS) {
                    sendType = 0; // send to whole class
                    classGrid.setVisibility(View.VISIBLE);
                    chooseStudentLayout.setVisibility(View.GONE);
                } else {
                    sendType = 1;//send to particular students
                    classGrid.setVisibility(View.GONE);
                    chooseStudentLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Must be found before typeGroup.check below, whose listener calls refreshReplyVisibility,
        // which sets the divider's visibility.
        divider = findViewById(R.id.divider);


        //接收传过来的类型 Receiving the type that has been passed
        noticeType = getIntent().getIntExtra("view_type", 0);
        // Set first as the notice title; the homework listener replaces it when the homework
        // button gets checked.
        titleText.setText(R.string.teacher_notice_send);
        // noticeType comes straight from the "view_type" extra; checking a button fires the type
        // listener, which then sets noticeType to exactly 0 or 1.
        if (noticeType == 0) {
            typeGroup.check(R.id.ID_RB_NOTICE);
        } else {
            typeGroup.check(R.id.ID_RB_HOMEWORK);
        }

        // These checks fire their listeners, setting receiverType to 2 and sendType to 0 as the
        // starting state.
        receiverGroup.check(R.id.ID_RB_STU_AND_PARENT);
        sendGroup.check(R.id.ID_RB_SEND_CLASS);
        // The loading indicator stays up until onExecute handles the class list reply and hides
        // it.
        showLoading();
        appraisePresenter.loadClasses(NoticePublishActivity.this);
    }

    /**
     * The confirmation choice only applies to notices that reach parents; homework or student-only
     * notices hide it, which matches validateInput skipping the check and buildRequest sending
     * iscall 0 or none at all.
     */
    private void refreshReplyVisibility(){
        if(noticeType==1){
            replyGroup.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }else{
            if(receiverType==1){
                replyGroup.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }else{
                replyGroup.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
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
                // validateInput also stores title, content, voiceTitle and the id strings that
                // submitNotice reads, so it must succeed first.
                if (validateInput()) {
                    showLoading();
                    submitNotice();
                }
                break;

            case R.id.ivChooseImage:
                // Opens a full-screen view of the chosen image only when one is set.
                if (!TextUtils.isEmpty(imagePath))
                    MiidoBigImageActivity.start(this, "file://" + imagePath);
                break;
            case R.id.ivCloseChoose:
                // With the path empty, buildRequest sends no "pic" file and validation then needs
                // the content in text mode.
                imagePath = "";
                switchImageState(IMAGE_CHOOSE);
                break;
            case R.id.ivRecordAgain:
                // Like the start tap, but it first cancels any recording in progress and stops
                // playback; the timer starts only when audioButton's start listener posts message
                // 1.
                audioButton.cancelRecord();
                // Does nothing while a recording is marked active or when audioButton reports that
                // recording is not possible.
                if (recording || !audioButton.canRecord()) break;
                recording = true;
                MediaPlayerUtils.stop();
                voiceText.setBackgroundResource(R.drawable.told_voice_load3);
                voicePath = null;
                voiceLength = 0;
                recordLayout.setVisibility(View.VISIBLE);
                voicePlayLayout.setVisibility(View.GONE);
                recordStartView.setVisibility(View.GONE);
                recordFinishView.setVisibility(View.VISIBLE);
                break;
            case R.id.ivRecordFinish:
                // While recording, a tap stops only once the timer has run at least one second; a
                // tap at 0.6 seconds is ignored and recording goes on. When not recording, the tap
                // resets the state and shows the start control again.
                try {
                    if (recording) {
                        // Only stop once at least one second has been recorded
                        if (timing && elapsedSeconds >= 1) {
                            audioButton.stopRecord();
                            showRecordedVoice(audioButton.getRecordPath(), (int) elapsedSeconds);
                            resetRecordState();
                        }
                    } else {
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
                // Clears any earlier clip and swaps the start control for the finish control; the
                // timer waits for audioButton's start callback.
                if (recording || !audioButton.canRecord()) break;
                recording = true;
                voiceText.setBackgroundResource(R.drawable.told_voice_load3);
                voicePath = null;
                voiceLength = 0;
                recordLayout.setVisibility(View.VISIBLE);
                voicePlayLayout.setVisibility(View.GONE);
                recordStartView.setVisibility(View.GONE);
                recordFinishView.setVisibility(View.VISIBLE);
                break;
            case R.id.llChooseImage:
                // Hides the keyboard before the dialog opens.
                hideKeyboard(titleEdit);
                showImageChooseDialog();
                break;
            case R.id.llVoice:
                // Plays only when a recorded clip exists.
                if (!TextUtils.isEmpty(voicePath))
                    playVoice(voicePath);
                break;
            case R.id.templateNotice:
                // Request code 2; onActivityResult puts the chosen template text into the content
                // field.
                Intent intent = new Intent(this, NoticeTemplateActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.ID_RL_CHOOSE_STUDENT:
                // Request code 1; when no students are chosen yet, a null "ids" extra is sent.
                startActivityForResult(new Intent(this, SelectStudent.class).putExtra("ids",
                        selectedStudentIds == null ? null : new ArrayList<>(selectedStudentIds)), 1);
                break;
        }
    }

    /**
     * Checks the rules in order (reply choice, recipients, content), shows a toast for the first
     * one that fails and returns false; along the way it stores the field snapshots and id strings
     * that buildRequest sends.
     */
    private boolean validateInput() {
        title = titleEdit.getText().toString();
        content = contentEdit.getText().toString();
        voiceTitle = voiceTitleEdit.getText().toString();

        // confirmMode 2 means no choice has been made yet. A choice is required for notices, unless
        // the notice goes to students only.
        if (noticeType == 0 && receiverType != 1 && confirmMode == 2) {
            ToastUtils.show("该消息是否需要家长确认？");
            return false;
        }
        if (sendType == 0) {
            StringBuffer ids = new StringBuffer();
            // With no class list loaded, no class counts as selected.
            checkedClasses = classAdapter == null ? new ArrayList<Boolean>() : classAdapter.getSelectedStates();
            for (int i = 0; i < checkedClasses.size(); i++) {
                if (checkedClasses.get(i)) {
                    // Class i is taken when selected state i is true; states [true, false, true]
                    // over classes 3, 5 and 8 give "3,8,".
                    ids.append(appraiseModel.getDatainfo().getClasses().get(i).getClassid());
                    ids.append(",");
                }
            }
            // An empty buffer means no class was selected.
            if (ids.length() == 0) {
                ToastUtils.show(R.string.teacher_hint_select_class);
                return false;
            }
            classId = ids.toString();
        } else {
            // Null before the picker has returned, or empty if it returned no students.
            if (selectedStudentIds == null || selectedStudentIds.size() <= 0) {
                ToastUtils.show(R.string.teacher_hint_select_student);
                return false;
            }
            int len;
            StringBuffer ids = new StringBuffer();
            // HashSet order is not fixed, so the order of ids in the string can differ between
            // runs.
            for (String id : selectedStudentIds) {
                ids.append(id);
                ids.append(",");
            }
            studentIds = ids.toString();
            len = studentIds.length();
            // Drops the trailing comma: {"12", "40"} gives "12,40," and then "12,40".
            if (!studentIds.isEmpty()) {
                studentIds = studentIds.substring(0, len - 1);
            }
        }
        // Text mode to students only needs both a title and a content; to parents or both, an
        // image or a content is enough and the title may be empty. Voice mode needs only a
        // recording, and the voice title is not checked.
        if (contentMode == CONTENT_TEXT) {
            if (receiverType == 1) {
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.show(R.string.teacher_hint_input_title);
                    return false;
                }

                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(R.string.teacher_hint_input_content);
                    return false;
                }
            } else {
                if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(content)) {
                    ToastUtils.show(R.string.teacher_hint_image_content);
                    return false;
                }
            }

        } else {
            if (TextUtils.isEmpty(voicePath)) {
                ToastUtils.show(R.string.teacher_hint_voice_content);
                return false;
            }
        }
        return true;
    }

    /**
     * Taken from ServiceFactory under ServiceType.RAISE when the activity object is built, so it
     * already exists when onInit requests the class list.
     */
    private AppraisePresenter appraisePresenter = (AppraisePresenter) ServiceFactory.getService(ServiceType.RAISE);
    /**
     * Sends the form on a background task: buildRequest runs off the UI thread and its String
     * reply, or null, goes to the String overload of onPostExecute on the UI thread.
     */
    private void submitNotice() {

        new AsyncTaskBase(){
            @Override
            protected Object doInBackground(Void... voids) throws JSONException {
                return buildRequest(voids);
            }

            @Override
            protected void onPostExecute(Object s) {
                // Forwards to the String overload below; buildRequest returns the presenter's
                // reply, which may be null.
                onPostExecute((String) s);
            }
            // Builds the form map and the file map; the file map becomes null when there is no
            // image in text mode or no recording in voice mode.
            protected String buildRequest(Void... params) throws JSONException {
                Map<String, String> map = new HashMap<String, String>();
                Map<String, String> fileParams = new HashMap<String, String>();

                if (contentMode == CONTENT_TEXT) {
                    map.put("title", title);
                    map.put("content", content);
                    if (!TextUtils.isEmpty(imagePath)) {
                        Logger.getInstance().log("cameraPath = " + getCompressedImagePath(imagePath));
                        // Uploads the compressed copy, not the source; getCompressedImagePath
                        // gives the same name that onActivityResult wrote, so /photos/1234.jpg
                        // maps to the cache directory's 1234.jpg.
                        fileParams.put("pic", getCompressedImagePath(imagePath));
                    } else {
                        fileParams = null;
                    }
                } else {
                    // Voice mode sends the voice title as "title" and sends no "content" field.
                    map.put("title", voiceTitle);
                    if (!TextUtils.isEmpty(voicePath)) {
                        map.put("voicelength", voiceLength + "");
                        Logger.getInstance().log("mVoicePath = " + voicePath);
                        fileParams.put("voice", voicePath);
                    } else {
                        fileParams = null;
                    }
                }
                // The "classid" key carries class ids or student ids depending on the mode;
                // sendtype is "1" for classes and "2" for students, one more than sendType.
                if (sendType == 0) {
                    map.put("classid", classId);
                    map.put("sendtype", "1");
                } else {
                    map.put("classid", studentIds);
                    map.put("sendtype", "2");
                }
                String model=null;
                if (noticeType == 0) {
                    map.put("receiver", receiverType + "");
                    // Student-only notices always send iscall 0 whatever confirmMode holds;
                    // homework sends no iscall at all.
                    if (receiverType==1) map.put("iscall", "0");
                    else map.put("iscall", confirmMode+"");
                    // The request runs synchronously on this background thread and its reply
                    // string is handed to onPostExecute.
                    model=appraisePresenter.request(ApiUrls2.sendNoticeUrl, map, fileParams);
                } else {
                    map.put("receiver", receiverType + "");
                    model=appraisePresenter.request(ApiUrls2.sendHomeWorkUrl, map, fileParams);
                }
                return model;
            }

            // An empty reply is treated as failure, with the toast chosen by whether the network
            // is connected.
            protected void onPostExecute(String s) {
                hideLoading();
                Logger.getInstance().log("onPostExecute model = " + s);
                if(TextUtils.isEmpty(s)){
                    if(AppPrefs.isNetworkConnected(getCallback())){
                        ToastUtils.show(R.string.operation_fail);
                    }else{
                        ToastUtils.show(R.string.net_error);
                    }
                    return;
                }
                // A reply that cannot be parsed falls back to a new BaseModel; only code 0 counts
                // as success.
                BaseModel baseModel = JsonUtils.fromJson(s, BaseModel.class, new BaseModel());
                if (baseModel.code == 0) {
                    // Clears the list getSelectedStates returns and hands RESULT_OK to the caller
                    // that started this screen for a result.
                    if (classAdapter != null) classAdapter.getSelectedStates().clear();
                    ToastUtils.show(R.string.operation_success);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }

            @Override
            protected void onError(Exception e) {
                hideLoading();
                if(AppPrefs.isNetworkConnected(getCallback())){
                    ToastUtils.show(R.string.operation_fail);
                }else{
                    ToastUtils.show(R.string.net_error);
                }
            }
        }.execute();
    }

    @Override
    public void onExecute(int requestType, String result) {
        if (!isPageClosed()) {
            hideLoading();
            if (ApiUrls2.attendTotalRequest == requestType) {
                appraiseModel = JsonUtils.fromJson(result, AppraiseModel.class, new AppraiseModel());
                if (appraiseModel.getCode() == 0) {
                    classAdapter = new AppraiseClassAdapter(this, appraiseModel.getDatainfo().getClasses());
                    classGrid.setAdapter(classAdapter);
                    // Ids are collected only when the reply has a non-empty class list.
                    if(appraiseModel.getDatainfo()!=null &&
                            appraiseModel.getDatainfo().getClasses()!=null &&
                            appraiseModel.getDatainfo().getClasses().size()>0){
                        for(AppraiseModel.DatainfoEntity.ClassesEntity classesEntity: appraiseModel.getDatainfo().getClasses()){
                            classIdSet.add(classesEntity.getClassid());
                        }
                    }
                }
            }
            // Same outcome as the AsyncTask path: clear the selection, report success and finish
            // with RESULT_OK, or show a failure toast.
            if (ApiUrls2.sendHomeWorkRequest == requestType || ApiUrls2.teacherStudentRequest == requestType) {
                BaseModel baseModel = JsonUtils.fromJson(result, BaseModel.class, new BaseModel());
                if (baseModel.code == 0) {
                    if (classAdapter != null) classAdapter.getSelectedStates().clear();
                    ToastUtils.show(R.string.operation_success);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(R.string.operation_fail);
                }
            }
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shows the current length against 400, such as "37/400"; above 400 it shows the limit toast
     * and leaves the counter as it was.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (contentEdit.getText().toString().length() <= 400)
            wordCountText.setText(contentEdit.getText().toString().length() + "/" + 400);
        else
            ToastUtils.show(R.string.honor_reason_to_max);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Set by contentTypeGroup; decides what validateInput requires and which fields buildRequest
     * sends.
     */
    private int contentMode = CONTENT_TEXT; // text or voice mode
    private static final int CONTENT_TEXT = 0; // constants
    private static final int CONTENT_VOICE = 1;
    private int confirmMode = 2;  // 1 parents must confirm, 0 no confirmation, 2 not chosen yet

    /**
     * Switch between text and voice content modes
     */
    private void switchContentMode() {
        if (contentMode == CONTENT_TEXT) {
            if (!TextUtils.isEmpty(voiceTitleEdit.getText().toString())) {
                titleEdit.setText(voiceTitleEdit.getText().toString());
                titleEdit.setSelection(titleEdit.length());
            } else
                titleEdit.setText("");
            hideKeyboard(titleEdit);
            remindTextLayout.setVisibility(View.VISIBLE);
            remindVoiceLayout.setVisibility(View.GONE);
            wordCountText.setVisibility(View.VISIBLE);
            templateView.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
                voiceTitleEdit.setText(titleEdit.getText().toString());
                voiceTitleEdit.setSelection(voiceTitleEdit.length());
            } else
                voiceTitleEdit.setText("");
            hideKeyboard(titleEdit);
            remindTextLayout.setVisibility(View.GONE);
            remindVoiceLayout.setVisibility(View.VISIBLE);
            wordCountText.setVisibility(View.GONE);
            templateView.setVisibility(View.GONE);
        }
    }

    /**
     * Initialize voice-related UI components
     */
    private void initVoiceViews() {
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
        initAudioRecorder();
    }

    /**
     * Only the start callback is hooked; stopping comes from the finish tap or from the time limit
     * through message 3.
     */
    private void initAudioRecorder() {
        // Recordings are written under the directory from StorageUtils.getAudioDir.
        audioButton = AudioRecordButton.create(StorageUtils.getAudioDir(this));
        audioButton.setRecordStartListener(new AudioRecordButton.RecordStartListener() {
            @Override
            public void onRecordStart() {
                // Posting through uiHandler makes the timer start on the UI thread, whichever
                // thread the callback runs on.
                uiHandler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Runs when the time limit is reached: a vibration with pattern {100, 300} waits 100 ms and
     * then vibrates for 300 ms once (repeat index -1), and then the clip is stopped, shown and the
     * state reset.
     */
    private void finishRecording() {
        Vibrator vibrator = (Vibrator) getApplicationContext()
                .getSystemService(Service.VIBRATOR_SERVICE);
        long[] pattern = {100, 300};
        vibrator.vibrate(pattern, -1);
        audioButton.stopRecord();
        showRecordedVoice(audioButton.getRecordPath(), (int) elapsedSeconds);
        resetRecordState();

    }
    /**
     * Clearing timing ends the timer loop at its next check; the progress bar goes back to 0.
     */
    private void resetRecordState() {
        timing = false;
        recording = false;
        elapsedSeconds = 0;
        recordProgress.setProgress((int) elapsedSeconds);
    }

    /**
     * The parameter has the same name as the field, so this.voicePath is what stores it; the play
     * view replaces the recording view, for example showing 12''.
     */
    private void showRecordedVoice(String voicePath, int length){
        this.voicePath = voicePath;
        voiceLength = length;
        voicePlayLayout.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.GONE);
        recordStartView.setVisibility(View.VISIBLE);
        recordFinishView.setVisibility(View.GONE);
        voiceTimeText.setText(voiceLength + "''");
    }

    /**
     * Starts the wave animation once the player is prepared and puts back the static frame when
     * playback completes; exceptions from either view update are printed and ignored.
     */
    private void playVoice(String voicePath) {
        MediaPlayerUtils.play(voicePath, new MediaPlayerUtils.PlayerCallback() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    startVoiceAnimation(voiceText);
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
     * The play_voice_remind_anim background must be an AnimationDrawable for this cast to work;
     * the caller catches any exception.
     */
    private void startVoiceAnimation(TextView voiceAnimation) {
        voiceAnimation.setBackgroundResource(R.drawable.play_voice_remind_anim);
        AnimationDrawable ad = (AnimationDrawable) voiceAnimation.getBackground();
        ad.start();
    }

    /**
     * Binds the image preview, remove button and pick area, with the first three wired to onClick.
     */
    private void initImageViews() {
        chosenImageView = (ImageView) findViewById(R.id.ivChooseImage);
        chosenImageView.setOnClickListener(this);

        closeImageView = (ImageView) findViewById(R.id.ivCloseChoose);
        closeImageView.setOnClickListener(this);

        chooseImageLayout = (LinearLayout) findViewById(R.id.llChooseImage);
        chooseImageLayout.setOnClickListener(this);

        imageChooseLayout = (RelativeLayout) findViewById(R.id.rlOutImageChoose);
    }

    /**
     * IMAGE_CHOOSE shows the pick area; IMAGE_CHOSEN shows the preview and its remove button.
     */
    private static final int IMAGE_CHOOSE = 1;
    private static final int IMAGE_CHOSEN = 2;

    private void switchImageState(int state) {
        switch (state) {
            case IMAGE_CHOOSE:
                chosenImageView.setVisibility(View.GONE);
                closeImageView.setVisibility(View.GONE);
                chooseImageLayout.setVisibility(View.VISIBLE);
                break;
            case IMAGE_CHOSEN:
                chosenImageView.setVisibility(View.VISIBLE);
                closeImageView.setVisibility(View.VISIBLE);
                chooseImageLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Request system camera to take a photo.
     * The captured image is saved to the image directory and the absolute path is stored.
     */
    private void startCamera() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // An empty directory string means no usable storage, and the camera is not started.
        String imageDir = StorageUtils.getPhotoDir(getCallback());
        if (!imageDir.equals("")) {
            // The file is named by the current time in milliseconds, such as 1700000000000.jpg.
            File toFile = new File(imageDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
            // The path is stored before the camera starts. onActivityResult code 17 makes it the
            // image only when a photo comes back, so a cancelled camera keeps the earlier image.
            cameraPath = toFile.getAbsolutePath();

            // For Android N+, use FileProvider to share URIs securely
            if (Build.VERSION.SDK_INT >= 24) {
                // The authority is the package name plus ".fileprovider", which must match a
                // FileProvider declared in the app's manifest.
                imageUri = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".fileprovider",
                        toFile);
            } else {
                imageUri = Uri.fromFile(toFile);
            }
            camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            camera.putExtra("orientation", 0);
            // Request code 17; onActivityResult handles the returned photo.
            startActivityForResult(camera, 17);
        } else
            ToastUtils.show("存储空间异常，无法启动相机");
    }

    /**
     * Pick image from local photo list
     */
    private void pickImage() {
        // Below API 19 a GET_CONTENT picker is used with request code 19, otherwise a PICK intent
        // with code 18; onActivityResult handles both the same way.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 19);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 18);
        }
    }

    /**
     * Convert URI to real file path
     *
     * @param uri image file URI
     * @return image file path
     */
    protected String getImagePathFromUri(Uri uri) {
        String imagePath = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // Asks the content resolver for the DATA column, which holds the file path of a
        // media-store image.
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String str = cursor.getString(cursor.getColumnIndex(projection[0]));
            cursor.close();
            // Both a null value and the literal text "null" count as no path; the user sees the
            // invalid-image toast and null is returned.
            if (str != null && !str.equals("null")) { //有的 str 为null 坑爹
                imagePath = str;
            } else {
                showInvalidImageToast();
            }
        } else {
            // With no cursor, the URI's own path is tried as a file path and accepted only if that
            // file exists.
            File file = new File(uri.getPath());
            if (!file.exists()) {
                showInvalidImageToast();
            } else {
                imagePath = file.getAbsolutePath();
            }
        }
        return imagePath;
    }

    private void showInvalidImageToast() {
        ToastUtils.show("请选择正确的图片");
    }

    /**
     * Build the path of the compressed copy of an image in the cache directory
     *
     * @param fromPath source image path
     * @return compressed image path
     */
    private String getCompressedImagePath(String fromPath) {
        String cacheDir = StorageUtils.getCacheDir(getCallback());
        String fileName = fromPath.substring(fromPath.lastIndexOf("/") + 1, fromPath.lastIndexOf("."));
        return cacheDir + File.separator + fileName + ".jpg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The picker returns the chosen ids, their class ids and the display names shown on
            // the chooser row.
            selectedStudentIds = (HashSet<String>) data.getSerializableExtra("ids");
            classIdSet = (HashSet<String>) data.getSerializableExtra("classIds");
            chooseStudentText.setText(data.getStringExtra("names"));
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // The template replaces the whole content, and the cursor moves to its end.
            contentEdit.setText(data.getStringExtra("templateStr"));
            contentEdit.setSelection(contentEdit.getText().length());
        } else {

            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 17: // Camera
                        // The camera path set in startCamera becomes the image only now that a
                        // photo has come back.
                        imagePath = cameraPath;
                        switchImageState(IMAGE_CHOSEN);
                        Logger.getInstance().log("=====================start");
                        showLoading(false);
                        // Rotation and compression run off the UI thread; message 17 or 20 then
                        // updates the view and hides the loading indicator.
                        new Thread() {
                            public void run() {
                                super.run();
                                try {
                                    // 修正部分手机相机旋转的问题
                                    int degree = BitmapUtils.getRotationDegree(imagePath);
                                    // Only 90, 180 and 270 degrees need rotating; any other value
                                    // skips straight to compression.
                                    boolean isFlipping = (degree == 90 || degree == 270 || degree == 180);
                                    if (isFlipping) {
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // A sample size of 4 decodes a quarter of the width and
                                        // height, so a 4000x3000 photo becomes 1000x750 before it
                                        // is rotated.
                                        options.inSampleSize = 4;
                                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                                        Matrix matrix = new Matrix();
                                        int w = bitmap.getWidth();
                                        int h = bitmap.getHeight();
                                        Logger.getInstance().log("图片的宽为："+ bitmap.getWidth() + "\n图片的高为：" + bitmap.getHeight());
                                        matrix.setRotate(degree);
                                        // Rotate the bitmap
                                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                                        // Save the rotated picture
                                        BitmapUtils.saveBitmap(getCallback(), bitmap,
                                                imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.lastIndexOf(".")) + ".jpg", 80);
                                        // The rotated bitmap is recycled once it has been saved,
                                        // to free its memory.
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                        }
                                    }

                                    try {
                                        // Camera images pass 600 to compressToFile and gallery
                                        // images pass 300; the copy goes to the same path
                                        // submitNotice uploads.
                                        String targetPath = getCompressedImagePath(imagePath);
                                        BitmapUtils.compressToFile(BitmapUtils.readBitmap(imagePath), targetPath, 600);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Posted even when compression threw an IOException, so the
                                    // preview still appears and the loading indicator is hidden.
                                    imageHandler.sendEmptyMessage(17);
                                    Logger.getInstance().log("=====================end");
                                }catch (OutOfMemoryError e){
                                    imageHandler.sendEmptyMessage(20);
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                        break;
                    case 18: // Pick from album
                    case 19:
                        // The preview state is set before the path is known and is reverted
                        // whenever the path turns out unusable.
                        switchImageState(IMAGE_CHOSEN);
                        Logger.getInstance().log("=====================start");
                        showLoading(false);
                        if (data != null) {
                            Uri trueUri = data.getData();
                            if (trueUri != null) {
                                Logger.getInstance().log(data.getData().toString());
                                String path = getImagePathFromUri(trueUri);
                                imagePath = path;
                                Logger.getInstance().log("caremaPath = " + imagePath);
                                if (TextUtils.isEmpty(imagePath)) {
                                    // No usable path; the invalid-image toast was already shown
                                    switchImageState(IMAGE_CHOOSE);
                                    imagePath = "";
                                    imageHandler.sendEmptyMessage(18);
                                    // Leaves the switch without starting compression or display.
                                    break;
                                }

                                // Compress selected image
                                new Thread() {
                                    public void run() {
                                        super.run();
                                        try {
                                            String targetPath = getCompressedImagePath(imagePath);
                                            // Compresses the gallery image into the cache copy,
                                            // then message 18 hides the loading indicator.
                                            BitmapUtils.compressToFile(BitmapUtils.readBitmap(imagePath), targetPath, 300);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        imageHandler.sendEmptyMessage(18);
                                        Logger.getInstance().log("=====================end");
                                    }
                                }.start();

                                // Display selected image
                                ImageLoader.getInstance().displayImage("file://" + imagePath, chosenImageView, ImageOptions.getDefaultOptions(), new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        // A failed or cancelled preview load clears the selection
                                        // as though the image were invalid.
                                        resetImageSelection();
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        resetImageSelection();
                                    }
                                });
                            } else {
                                // Reached when the result holds no URI; a result with no data at
                                // all is handled the same way below.
                                resetImageSelection();
                            }

                        } else {
                            resetImageSelection();
                        }
                        break;
                    default:
                        break;
                }
            }

        }


    }

    /**
     * Reset image selection state to default (show choose button).
     */
    private void resetImageSelection() {
        // Also posts message 18 so the loading indicator from onActivityResult is hidden.
        showInvalidImageToast();
        switchImageState(IMAGE_CHOOSE);
        imagePath = "";
        imageHandler.sendEmptyMessage(18);
    }

    /**
     * Built on first use by showImageChooseDialog and reused after that.
     */
    private Dialog chooseDialog;

    /**
     * The first call builds the list dialog and shows it, then adds its content view; later calls
     * only show it again.
     */
    private void showImageChooseDialog() {
        if (chooseDialog == null) {
            chooseDialog = new AlertDialog.Builder(this).create();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            String[] choose = getResources().getStringArray(R.array.choose_image);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_list_dialog_blue, choose);
            TextView title = (TextView) dialogView.findViewById(R.id.titleView);
            // The title view acts as a cancel button that only closes the dialog.
            title.setText(com.m7.imkfsdk.R.string.cancel);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseDialog.dismiss();
                }
            });
            ListView chooseList = (ListView) dialogView.findViewById(android.R.id.list);
            chooseList.setAdapter(adapter);
            chooseList.setOnItemClickListener(chooseItemListener);
            chooseDialog.show();
            chooseDialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else
            chooseDialog.show();
    }

    /**
     * Hides the keyboard using the edit's window token; flag 0 asks for no special hiding
     * behavior.
     */
    public void hideKeyboard(EditText editText) {
        // Force hide software keyboard
        InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioButton != null) {
            resetRecordState();
            audioButton.cancelRecord();
        }
        MediaPlayerUtils.stop();
        StorageUtils.deleteFile(new File(StorageUtils.getCacheDir(getCallback())));
    }
}
