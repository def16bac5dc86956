/*
 * Lets a teacher publish a reward (judgeType 1) or a punishment (judgeType 2), either for one
 * student passed in the intent or for a set of student ids chosen here or in SelectStudent. onInit
 * binds the views, then initData reads the extras, adapts the screen to the judge type and
 * prefetches reason templates and tags through releaseRepo. Every server reply comes back through
 * onExecute. It stores the template and tag models, opens a dialog only if a click is waiting for
 * one, and closes the screen with RESULT_OK after a successful submission. Clicks, the rating bar,
 * the dialogs and the text watcher all fill the fields that the publish button reads.
 */
package com.dalvivan.release.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.util.InputFilters;
import com.util.JsonUtils;
import com.util.SoundPlayer;
import com.hjq.toast.ToastUtils;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.release.adapter.PopAdapter;
import com.dalvivan.release.adapter.StringAdapter;
import com.dalvivan.release.api.ReleaseApi;
import com.dalvivan.release.model.PopModel;
import com.dalvivan.release.model.TagModel;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 老师发布奖惩界面
 */

public class RewardActivity extends BaseActivity3 implements TextWatcher {

    //标题栏
    private TextView titleView, titleRightText;
    private LinearLayout titleLeftLayout;
    private ImageView titleLeftImage;
    private View titleRightLayout;


    private ImageView judgeImage;
    private View judgeStuView;
    private TextView studentLabel, stuNameView, beansView;
    private TextView alertView;
    private RatingBar prideBar;

    private TextView reasonView;
    private EditText reasonEdit;
    private TextView inputCountView;
    private RelativeLayout tagLayout;
    private TextView tagText;

    /**
     * Student and class ids from the launching intent or from SelectStudent. When no single
     * student is given, publish joins stuIds into the request.
     */
    private HashSet<String> stuIds, classIds;

    /**
     * Used both as the input filter limit on reasonEdit and as the denominator of the character
     * counter.
     */
    private int maxReasonLength = 50; // 奖惩原因的最大输入长度

    /**
     * Each dialog is built the first time it is shown and reused after that.
     */
    private Dialog templateDialog, tagDialog;
    /**
     * Holds the last successful template reply. It is reset to null on failure, so the next tap on
     * the reason label fetches again.
     */
    private PopModel popModel = null;
    private ReleaseApi releaseRepo = (ReleaseApi) ServiceFactory.getService(ServiceType.RELEASE);
    /**
     * Set when a template is picked and sent with the submission; it stays 0 if none is picked.
     */
    private int templateId;// 选中的模板ID
    private int judgeType = 1;//奖惩 1:奖,2:惩
    /**
     * Taken from the "view_type" extra and passed unchanged to every releaseRepo request.
     */
    private int viewType = 1;
    /**
     * Set only when a tap on the reason label finds no templates yet. The reply to that request
     * then opens the dialog, while the prefetch reply does not.
     */
    private boolean waitingForTemplate = false;

    private AppraiseInfoModel.DatainfoEntity.StudentsEntity student;


    // 标签模块
    private TagModel tagModel = null;
    /**
     * Same role as waitingForTemplate, for the tag dialog.
     */
    private boolean waitingForTag = false;
    /**
     * Sent with the submission; null until a tag is chosen.
     */
    private String selectedTag;// 选中的标签

    /**
     * Packs the student, view type, judge type and id sets into extras, then starts this screen
     * for a result with request code 0. The fragment therefore receives RESULT_OK after a
     * successful publish.
     */
    static
    public void launchFromFragment(
            final Fragment fragment,
            final AppraiseInfoModel.DatainfoEntity.StudentsEntity data,
            final int viewType,
            final int judgeType,
            final HashSet<String> mCurStuIds,
            final HashSet<String> mCurClassIds) {
        final Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.putExtra("view_type", viewType);
        intent.putExtra("judge_type", judgeType);
        intent.putExtra("mCurStuIds", mCurStuIds);
        intent.putExtra("mCurClassIds", mCurClassIds);
        intent.setClass(fragment.getActivity(), RewardActivity.class);
        fragment.startActivityForResult(intent, 0);
    }

    /**
     * Same extras as launchFromFragment; the result goes back to the given activity.
     */
    static public void launchFromActivity(
            final Activity activity,
            final AppraiseInfoModel.DatainfoEntity.StudentsEntity data,
            final int viewType,
            final int judgeType,
            final HashSet<String> mCurStuIds,
            final HashSet<String> mCurClassIds) {
        final Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.putExtra("view_type", viewType);
        intent.putExtra("judge_type", judgeType);
        intent.putExtra("mCurStuIds", mCurStuIds);
        intent.putExtra("mCurClassIds", mCurClassIds);
        intent.setClass(activity, RewardActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reward_activity;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBarColor(this, R.color.bg_positive_color);
        // Keeps the keyboard hidden on entry and resizes the window when it does appear, so the
        // reason field stays visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // initViews must run first, because initData registers listeners on the views it binds and
        // writes text into them.
        initViews();
        initData();
    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.title_name);
        titleLeftLayout = (LinearLayout) findViewById(R.id.title_left);
        titleLeftImage = (ImageView) findViewById(R.id.title_leftimg);
        titleRightLayout = findViewById(R.id.title_right);
        titleRightText = (TextView) findViewById(R.id.title_righttex);
        titleRightText.setText(R.string.publish);

        judgeImage = (ImageView) findViewById(R.id.ID_HONOR_JUDGE_IM);
        judgeStuView = findViewById(R.id.ID_HONOR_VIEW_JUDGE_STU);
        studentLabel = (TextView) findViewById(R.id.ID_HONOR_JUDGE_TV_STUDENT);
        stuNameView = (TextView) findViewById(R.id.ID_HONOR_JUDGE_TV_STU_NAME);
        beansView = (TextView) findViewById(R.id.ID_HONOR_JUDGE_TV_BEANS);
        alertView = (TextView) findViewById(R.id.ID_HONOR_JUDGE_TV_ALERT);
        prideBar = (RatingBar) findViewById(R.id.ID_HONOR_JUDGE_RB_PRIDE);
        prideBar.setOnClickListener(this);
        reasonView = (TextView) findViewById(R.id.ID_HONOR_JUDGE_TV_REASON);
        reasonEdit = (EditText) findViewById(R.id.ID_HONOR_JUDGE_ET_REASON);
        // Caps the typed or template text at maxReasonLength characters.
        reasonEdit.setFilters(InputFilters.maxLength(maxReasonLength));
        inputCountView = (TextView) findViewById(R.id.ID_HONOR_JUDGE_TV_INPUT_COUNT);
        tagLayout = (RelativeLayout) findViewById(R.id.ID_RL_TAG);
        tagText = (TextView) findViewById(R.id.ID_TV_TAG);
    }

    private void initData() {
        titleLeftLayout.setVisibility(View.VISIBLE);
        titleLeftLayout.setOnClickListener(this);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setBackgroundResource(R.drawable.back);
        titleRightLayout.setOnClickListener(this);
        reasonView.setOnClickListener(this);
        judgeStuView.setOnClickListener(this);
        reasonEdit.addTextChangedListener(this);
        tagLayout.setOnClickListener(this);

        // The single student chosen by the caller. It is null when the caller passed a set of ids
        // instead.
        student = (AppraiseInfoModel.DatainfoEntity.StudentsEntity)
                getIntent().getSerializableExtra("data");
        judgeType = getIntent().getIntExtra("judge_type", 1);
        viewType = getIntent().getIntExtra("view_type", 1);
        viewType = getIntent().getIntExtra("view_type", 1);

        stuIds = (HashSet<String>) getIntent().getSerializableExtra("mCurStuIds");
        classIds = (HashSet<String>) getIntent().getSerializableExtra("mCurClassIds");

        // 已指定学生时隐藏选择学生的视图
        findViewById(R.id.ID_HONOR_VIEW_JUDGE_STU).setVisibility(
                student != null || stuIds != null ? View.GONE : View.VISIBLE
        );


        // For a punishment, the reward bar is hidden and prideBar is repointed at the punishment
        // bar. The listener, the initial value and the rating read at publish then all use the
        // visible bar.
        if (judgeType == 2) {//惩
            titleView.setText(R.string.honor_punish);
            judgeImage.setImageResource(R.drawable.img_punishment);
            studentLabel.setText(R.string.honor_punish_student);
            beansView.setText(R.string.honor_punish_beans);
            reasonView.setText(R.string.honor_punish_select_reason);
            reasonEdit.setHint(R.string.honor_punish_please_input);
            prideBar.setVisibility(View.INVISIBLE);
            prideBar = (RatingBar) findViewById(R.id.ID_HONOR_JUDGE_RB_PUNISH);
            prideBar.setVisibility(View.VISIBLE);
            alertView.setText(getString(R.string.miido_honor_punish_count1_text));
        } else {//奖
            titleView.setText(R.string.honor_pride);
            alertView.setText(getString(R.string.miido_honor_reward_count1_text));
        }

        // Maps the whole part of the rating to one of five labels for the current judge type. For
        // example, a rating of 3.5 casts to 3 and shows the count3 text, while any rating below 1
        // leaves the label empty.
        prideBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                String label = "";
                if (judgeType == 2) {
                    switch ((int) rating) {
                        case 1:
                            label = getString(R.string.miido_honor_punish_count1_text);
                            break;
                        case 2:
                            label = getString(R.string.miido_honor_punish_count2_text);
                            break;
                        case 3:
                            label = getString(R.string.miido_honor_punish_count3_text);
                            break;
                        case 4:
                            label = getString(R.string.miido_honor_punish_count4_text);
                            break;
                        case 5:
                            label = getString(R.string.miido_honor_punish_count5_text);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch ((int) rating) {
                        case 1:
                            label = getString(R.string.miido_honor_reward_count1_text);
                            break;
                        case 2:
                            label = getString(R.string.miido_honor_reward_count2_text);
                            break;
                        case 3:
                            label = getString(R.string.miido_honor_reward_count3_text);
                            break;
                        case 4:
                            label = getString(R.string.miido_honor_reward_count4_text);
                            break;
                        case 5:
                            label = getString(R.string.miido_honor_reward_count5_text);
                            break;
                        default:
                            break;
                    }
                }
                alertView.setText(label);
            }
        });
        // Gives the active bar a non-zero starting value, set after the listener so the label
        // follows it.
        prideBar.setProgress(1);

        // 获取模板列表
        releaseRepo.requestByTypeAndUsefor(this, viewType, judgeType);

        // 获取标签列表
        releaseRepo.requestByType(this, viewType);

        // With a set of students, the name label shows their count instead of names. Publish later
        // reads this label to check that a student is chosen.
        if (stuIds != null) {
            stuNameView.setText(getString(R.string.teacher_choose_student_count, "" + stuIds.size()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_HONOR_JUDGE_TV_REASON:
                // Templates are not loaded yet, or the last load failed. Show loading, fetch
                // again, and let onExecute open the dialog when the reply arrives.
                if (popModel == null) {
                    waitingForTemplate = true;
                    showLoading();
                    releaseRepo.requestByTypeAndUsefor(this, viewType, judgeType);
                } else {
                    showReasonDialog();
                }
                break;
            case R.id.ID_RL_TAG:
                // Same lazy flow for tags: fetch on demand if the prefetch has not succeeded.
                if (tagModel == null) {
                    waitingForTag = true;
                    showLoading();
                    releaseRepo.requestByType(this, viewType);
                } else {
                    showTagDialog();
                }
                break;
            case R.id.ID_HONOR_VIEW_JUDGE_STU:
                // SelectStudent reads "ids" as a List, so the set is copied into an ArrayList.
                // Request code 1 brings the choice back through onActivityResult.
                startActivityForResult(new Intent(this, SelectStudent.class).putExtra("ids",
                        stuIds == null ? null : new ArrayList<>(stuIds)), 1);
                break;
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                // Publish checks a student name, a non-empty trimmed reason and a rating above
                // zero, in that order, and stops with a toast at the first one that fails.
                final String content = reasonEdit.getText().toString().trim();

                String miidoid;
                String stuName;
                // Without a single student, the label text is checked instead of a name. It holds
                // either the names returned by SelectStudent or the count text set in initData.
                if (student == null) {
                    stuName = stuNameView.getText().toString().trim();
                } else {
                    stuName = student.getName();
                }
                if ((stuName == null) || (stuName.isEmpty())) {
                    ToastUtils.show(R.string.honor_hint_stu_is_empty);
                    break;
                }
                if ((content == null) || (content.isEmpty())) {
                    ToastUtils.show(R.string.honor_hint_reason_is_empty);
                    break;
                }

                // The rating is truncated to an int when sent, so 2.5 is submitted as 2.
                final float amount = prideBar.getRating();
                if (amount <= 0) {
                    ToastUtils.show("豆豆数量不能为0");
                    break;
                }
                if (student != null) {
                    miidoid = student.getMiidoid();
                } else {
                    // Joins the ids with commas and drops the trailing comma, so a set of "a" and
                    // "b" becomes "a,b" or "b,a", since HashSet order is unspecified.
                    final StringBuffer stuIdsString = new StringBuffer();
                    for (final String sid : stuIds) {
                        stuIdsString.append(sid).append(",");
                    }
                    miidoid = stuIdsString.toString();
                    if (!miidoid.isEmpty()) {
                        miidoid = miidoid.substring(0, miidoid.length() - 1);
                    }
                }

                // The loading indicator is hidden again in onExecute when the submission reply
                // arrives.
                showLoading();
                // 发布奖惩
                releaseRepo.submitEvaluation(this, viewType, judgeType, miidoid,
                        content, (int) amount, templateId, selectedTag);
                break;
            default:
                break;
        }
    }

    @Override
    public void onExecute(int id, String json) {
        // Replies that arrive after the screen has closed are ignored. Any other reply hides the
        // loading indicator, whichever request it answers.
        if (isPageClosed()) return;
        hideLoading();
        if (id == ApiUrls2.evaluateRequest) {
            popModel = JsonUtils.fromJson(json, PopModel.class, new PopModel());
            // Code 0 keeps the model. The dialog opens only if a tap is waiting, so a prefetch
            // reply is just stored.
            if (popModel.getCode() == 0) {
                if (waitingForTemplate) {
                    waitingForTemplate = false;
                    showReasonDialog();
                }
            } else {
                ToastUtils.show(R.string.honor_error_get_template);
                popModel = null;
            }
        } else if (id == ApiUrls2.gradeRequest135) {
            // Submission reply. On code 0 it plays the good or bad sound for the judge type, shows
            // success and finishes with RESULT_OK. Otherwise it shows the server message, if there
            // is one, and stays open.
            final BaseModel model = JsonUtils.fromJson(json, BaseModel.class, new BaseModel());
            if (model.code == 0) {
                if (judgeType == 1) {
                    SoundPlayer.play(getCallback(), R.raw.honor_good);
                } else {
                    SoundPlayer.play(getCallback(), R.raw.honor_bad);
                }
                ToastUtils.show(R.string.operation_success);
                RewardActivity.this.setResult(RESULT_OK);
                finish();
            } else {
                if (!TextUtils.isEmpty(model.getMessage())) {
                    ToastUtils.show(model.getMessage());
                }
            }
        } else if (id == 150) {
            // Tag reply follows the template flow, except that a failure clears the model without
            // a toast.
            tagModel = JsonUtils.fromJson(json, TagModel.class, new TagModel());
            if (tagModel.getCode() == 0) {
                if (waitingForTag) {
                    waitingForTag = false;
                    showTagDialog();
                }
            } else {
                tagModel = null;
            }
        }
    }

    private void showReasonDialog() {
        // Built once, with the template list held at that time; later calls only show the same
        // dialog again. The content view is added right after show() on the created dialog.
        if (null == templateDialog) {
            templateDialog = new AlertDialog.Builder(this).create();
            final View dialogView = LayoutInflater.from(this).inflate(
                    R.layout.layer_list_template_diaolog, null);
            final TextView titleView = (TextView)dialogView.findViewById(R.id.titleView);
            // Rewards keep the layout's title; punishments get the punishment title.
            if (judgeType == 2) {
                titleView.setText(R.string.honor_punish_reason);
            }
            final ListView lvTemplate = (ListView) dialogView.findViewById(android.R.id.list);
            final PopAdapter popAdapter = new PopAdapter(this, popModel.getDatainfo());
            lvTemplate.setAdapter(popAdapter);
            lvTemplate.setOnItemClickListener(reasonItemListener);
            templateDialog.show();
            templateDialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            templateDialog.show();
        }
    }

    private void showTagDialog() {
        if (null == tagDialog) {
            tagDialog = new AlertDialog.Builder(this).create();
            final View view = LayoutInflater.from(this).inflate(
                    R.layout.layer_list_template_diaolog, null);
            final TextView tv = (TextView) view.findViewById(R.id.titleView);
            // The tag dialog reuses the template dialog layout with its own title.
            tv.setText(R.string.honor_punish_tag);
            final ListView lvTag = (ListView) view.findViewById(android.R.id.list);

            final StringAdapter stringAdapter = new StringAdapter(this, tagModel.getDatainfo());
            lvTag.setAdapter(stringAdapter);
            lvTag.setOnItemClickListener(tagItemListener);
            tagDialog.show();
            tagDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            tagDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any RESULT_OK replaces both id sets. It also writes the
        // joined names into the label that publish treats as the student name.
        if (resultCode == RESULT_OK) {
            stuIds = (HashSet<String>) data.getSerializableExtra("ids");
            classIds = (HashSet<String>) data.getSerializableExtra("classIds");
            final String stuNames = data.getStringExtra("names");
            stuNameView.setText(stuNames);
        }
    }

    /**
     * Copies the picked template's id and content into the form. Content longer than
     * maxReasonLength is cut by the input filter, and the cursor moves to the end of the trimmed
     * text.
     */
    AdapterView.OnItemClickListener reasonItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            templateId = popModel.getDatainfo().get(position).getId();
            reasonEdit.setText(popModel.getDatainfo().get(position).getContent());
            reasonEdit.setSelection(reasonEdit.getText().toString().trim().length());
            templateDialog.dismiss();
        }
    };

    /**
     * Stores the picked tag for publish and shows it on the tag row.
     */
    AdapterView.OnItemClickListener tagItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedTag = tagModel.getDatainfo().get(position);
            tagText.setText(selectedTag);
            tagDialog.dismiss();
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the trimmed length over the maximum; for example, "  hi " shows 2/50. The toast
        // branch runs only when the trimmed text is longer than the limit.
        if (reasonEdit.getText().toString().trim().length() <= maxReasonLength) {
            inputCountView.setText(reasonEdit.getText().toString().trim().length()
                    + "/" + maxReasonLength);
        } else {
            ToastUtils.show(R.string.honor_reason_to_max);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
