/*
 * Lets a teacher add or deduct miido for one preset student or for several picked students, giving
 * a reason and an optional tag, and submits the change through ReleaseApi. A null student in the
 * launch intent switches the screen to multi-select, where SelectStudent returns ids and names
 * through onActivityResult. All network replies arrive in onExecute, which caches reason templates
 * and tags, opens the matching picker dialog and finishes with RESULT_OK once the submission
 * succeeds. onClick validates the form in a fixed order before it sends anything.
 */
package com.dalvivan.release.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.hjq.toast.ToastUtils;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.galrerex.miido.R;
import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.release.adapter.PopAdapter;
import com.dalvivan.release.api.ReleaseApi;
import com.dalvivan.release.model.PopModel;
import com.dalvivan.release.model.TagModel;
import com.util.DateUtils;
import com.util.InputFilters;
import com.util.JsonUtils;
import com.syvaza.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 增减米豆
 */

public class IntegralAdjustActivity extends BaseActivity3 implements TextWatcher {
    /**
     * Requests made here pass this activity as the callback, so each reply comes back through
     * onExecute.
     */
    private ReleaseApi releaseApi = (ReleaseApi) ServiceFactory.getService(ServiceType.RELEASE);
    /**
     * Together with removeCheckBox this forms an exclusive add/remove switch; the checked one
     * picks the amount limit, the template set and the operation type.
     */
    private CheckBox addCheckBox;
    private CheckBox removeCheckBox;

    /** 调整对象,选择学生 */
    private RelativeLayout studentLayout;

    private TextView adjustObject;
    private TextView studentName;
    private TextView studentNames;
    private ImageView rightIcon;
    /** 选择的学生信息 */
    private AppraiseInfoModel.DatainfoEntity.StudentsEntity student;

    /** 选择的学生Ids,多选传过来 */
    private HashSet<String> selectedIds;

    /** 调整的米豆 */
    private TextView adjustMiido;

    /**
     * Amount field, capped at 5 characters, so a digit-only value stays far below the int range
     * when parsed.
     */
    private EditText adjustMiidoNum;

    /** 调整的理由 */
    private TextView adjustCause;
    private TextView adjustCauseNum;
    private EditText adjustCauseInput;
    /**
     * Cached reason templates per direction; null means not loaded yet or the last load failed,
     * and the next tap on the reason field requests them again.
     */
    private PopModel addPopModel = null;
    private PopModel removePopModel = null;
    /**
     * Built on first use and reused afterwards, so their lists keep the templates that were loaded
     * at that time.
     */
    private Dialog addReasonDialog;
    private Dialog removeReasonDialog;
    private RelativeLayout tagLayout;           //标签
    private TextView tagText;                   //标签的内容

    // 界面参数标签
    private int personType = 1;
    /**
     * Derived in initData from whether a student was passed, not from the default value.
     */
    private int mode = 1;// 1单选 2多选

    //adjustCauseInput的最大长度
    private int causeMaxLength = 60;
    /**
     * Largest amount allowed per submission when adding; removeMax is the limit when deducting.
     */
    private int addMax = 50;
    private int removeMax = 100;
    /**
     * Created once and shown on open only when personType is 1.
     */
    private ConfirmDialog exitDialog;
    /**
     * Null until the tag request succeeds; a failed reply resets it to null so the next tap on the
     * tag row asks again.
     */
    private TagModel tagModel = null;           //标签数据
    private Dialog tagDialog;                   //标签显示
    private String selectedTag;                 //选中的标签内容
    /** 为了防止 点击标签的时候  等待获取标签的返回 */
    private boolean awaitingTags = false;

    /**
     * 加分跳转
     */
    public static void start(Fragment fragment, AppraiseInfoModel.DatainfoEntity.StudentsEntity student,int type) {
        // Passing a null student opens multi-select mode; the caller receives RESULT_OK under
        // request code 0 after a successful submission.
        Intent intent = new Intent();
        intent.putExtra("data", student);
        intent.putExtra("person_type",type);
        intent.setClass(fragment.getActivity(), IntegralAdjustActivity.class);
        fragment.startActivityForResult(intent, 0);
    }
    /**
     * 加分跳转
     */
    public static void start(Activity activity, AppraiseInfoModel.DatainfoEntity.StudentsEntity student,int type) {
        Intent intent = new Intent();
        intent.putExtra("data", student);
        intent.putExtra("person_type",type);
        intent.setClass(activity, IntegralAdjustActivity.class);
        activity.startActivityForResult(intent, 0);
    }
    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_adjust;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // Keeps the keyboard hidden on open and resizes the layout when it appears, so the reason
        // field is not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
        initData();
        // personType is only read from the intent in initData, so this check must run after
        // initData.
        if(personType == 1){
            showExitDialog();
        }
    }

    private void initViews() {
        initTitleBar();
        // All click listeners point at this activity, and onClick dispatches on the view id.
        addCheckBox = (CheckBox) findViewById(R.id.cbAdd);
        addCheckBox.setOnClickListener(this);
        removeCheckBox = (CheckBox) findViewById(R.id.cbRemove);
        removeCheckBox.setOnClickListener(this);
        studentLayout = (RelativeLayout) findViewById(R.id.rlAdjustStudent);
        studentLayout.setOnClickListener(this);
        adjustObject = (TextView) findViewById(R.id.tvAdjustObject);
        studentName = (TextView) findViewById(R.id.tvStudentName);
        studentNames = (TextView) findViewById(R.id.tvStudentNames);
        adjustMiido = (TextView) findViewById(R.id.tvAdjustMiido);
        adjustCause = (TextView) findViewById(R.id.tvAdjustCause);
        adjustCause.setOnClickListener(this);
        adjustCauseNum = (TextView) findViewById(R.id.tvAdjustCauseNum);
        rightIcon = (ImageView) findViewById(R.id.ivRight);
        adjustMiidoNum = (EditText) findViewById(R.id.etAdjustMiidoNum);
        adjustMiidoNum.setFilters(InputFilters.maxLength(5));
        adjustCauseInput = (EditText) findViewById(R.id.etAdjustCause);
        // The same causeMaxLength drives the counter text in onTextChanged.
        adjustCauseInput.setFilters(InputFilters.maxLength(causeMaxLength));
        adjustCauseInput.addTextChangedListener(this);
        /** 标签 */
        tagLayout = (RelativeLayout) findViewById(R.id.ID_RL_TAG);
        tagText = (TextView) findViewById(R.id.ID_TV_TAG);
        tagLayout.setOnClickListener(this);

    }

    private void initTitleBar() {
        titleText.setText(R.string.honor_integral_adjust);
        titleBar.setVisibility(View.VISIBLE);
        titleLeftImage.setImageResource(R.drawable.back);
        // The right title item is the publish button, handled as ID_VIEW_TITLE_RIGHT in onClick.
        titleRightText.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.publish);
    }

    /**
     * Also sends a tag request with awaitingTags false, so the reply only fills the cache and
     * opens no dialog.
     */
    private void initData() {
        student = (AppraiseInfoModel.DatainfoEntity.StudentsEntity) getIntent().getSerializableExtra("data");
        personType = getIntent().getIntExtra("person_type",1);
        // Single mode requires a non-null student, so setting the name in that branch cannot hit a
        // null student.
        mode = student == null ? 2 : 1;
        if (mode == 1) {
            // 单选
            studentNames.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);
            studentName.setVisibility(View.VISIBLE);
            studentLayout.setBackgroundResource(R.drawable.list_item_normal);
            studentName.setText(student.getName());

        } else {
            // 多选
            studentNames.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
            studentName.setVisibility(View.GONE);
            studentLayout.setBackgroundResource(R.drawable.list_item_selector);
        }
        /** 获取标签数据 */
     releaseApi.requestByType(this,personType);
    }

    @Override
    public void onExecute(int requestType, String result) {
        // Ignores replies that arrive after the page is closed, so no views or dialogs are
        // touched.
        if (isPageClosed()) {
            return;
        }
        // Every reply clears the spinner, including tag replies that were sent without one.
        hideLoading();
        if (requestType == ApiUrls2.evaluateRequest) {
            // Template replies are stored by which checkbox is checked when the reply arrives, not
            // when the request was sent.
            if (addCheckBox.isChecked()) {
                addPopModel = JsonUtils.fromJson(result, PopModel.class ,new PopModel());
                if (addPopModel.getCode() == 0) {
                    showAddReasonDialog();
                } else {
                    ToastUtils.show(R.string.honor_error_get_template);
                    addPopModel = null;
                }

            } else {
                removePopModel = JsonUtils.fromJson(result, PopModel.class ,new PopModel());
                if (removePopModel.getCode() == 0) {
                    showRemoveReasonDialog();
                } else {
                    ToastUtils.show(R.string.honor_error_get_template);
                    removePopModel = null;
                }
            }
        }
        else if(requestType == ApiUrls2.gradeRequest135){

            // Submission reply: on code 0 the result and finish tell the launching screen to
            // refresh; otherwise the server message is shown if there is one.
            BaseModel disCodeModel = JsonUtils.fromJson(result, BaseModel.class ,new BaseModel());
            if (disCodeModel.code == 0) {
                ToastUtils.show(R.string.operation_success);
                setResult(RESULT_OK);
                finish();
            } else {
                if(!TextUtils.isEmpty(disCodeModel.getMessage())){
                    ToastUtils.show(disCodeModel.getMessage());
                }
            }
        }else if(requestType == 150){
            tagModel = JsonUtils.fromJson(result, TagModel.class ,new TagModel());
            if(tagModel.getCode() == 0){
                // Opens the dialog only when the user tapped the tag row while the data was
                // missing, then clears the flag so later replies only cache.
                if(awaitingTags){
                    awaitingTags = false;
                    showTagDialog();
                }
            }else{
                tagModel = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_VIEW_TITLE_LEFT:
                finish();
                break;
            case R.id.rlAdjustStudent:
                // Sends the current selection so the picker can start with it; null on the first
                // visit.
                startActivityForResult(new Intent(this, SelectStudent.class).putExtra("ids",
                        selectedIds == null ? null : new ArrayList<>(selectedIds)), 1);
                break;
            // A CheckBox toggles itself before this listener runs. Tapping add while remove is
            // checked leaves add checked and clears remove. Tapping add again while it is already
            // checked toggles it off, and the else branch turns it back on, so once a direction is
            // chosen one box always stays checked.
            case R.id.cbAdd:
                if (removeCheckBox.isChecked()) {
                    removeCheckBox.setChecked(false);
                } else {
                    addCheckBox.setChecked(true);
                }
                break;
            case R.id.cbRemove:
                if (addCheckBox.isChecked()) {
                    addCheckBox.setChecked(false);
                } else {
                    removeCheckBox.setChecked(true);
                }
                break;
            case R.id.ID_VIEW_TITLE_RIGHT:
                // Validation order: direction, students, numeric amount, non-zero, per-direction
                // limit, reason. Each failure shows a toast and returns before anything is sent.
                if (!addCheckBox.isChecked() && !removeCheckBox.isChecked()) {
                    ToastUtils.show(R.string.honor_choose_add_or_remove);
                    return;
                }
                String names;
                // In multi mode the names come from the picker result shown in studentNames, so an
                // empty label means no students were chosen.
                if (student == null) {
                    names = studentNames.getText().toString().trim();
                } else {
                    names = student.getName();
                }
                if (names == null || names.isEmpty()) {
                    ToastUtils.show(R.string.honor_hint_stu_is_empty);
                    return;
                }

                String bonusNum = adjustMiidoNum.getText().toString().trim();
                if(!DateUtils.isNumeric(bonusNum)){
                    ToastUtils.show(R.string.honor_add_null_alert);
                    return;
                }

                // Example: the text "60" parses to 60; in add mode it exceeds addMax 50 and the
                // toast shows "50", while in remove mode it passes because it is at most 100.
                int miidoBonus = Integer.parseInt(bonusNum);
                if(miidoBonus == 0){
                    ToastUtils.show(R.string.honor_miido_count_zero);
                    return;
                }
                if(addCheckBox.isChecked()){
                    if(miidoBonus > addMax){
                        ToastUtils.show(getResources().getString(R.string.honor_add_max_alert,""+addMax));
                        return;
                    }
                }else{
                    if(miidoBonus > removeMax){
                        ToastUtils.show(getResources().getString(R.string.honor_remove_max_alert,""+removeMax));
                        return;
                    }
                }

                // 调整的理由
                String reason = adjustCauseInput.getText().toString().trim();
                // Reads the free text field, which a template choice also fills, so either source
                // satisfies this check.
                if (reason == null || reason.isEmpty()) {
                    ToastUtils.show(R.string.honor_adjust_reason_is_empty);
                    return;
                }
                // 学生的IDS数组
                String ids;
                if (student != null) {
                    ids = student.getMiidoid();
                } else {
                    // Joins the chosen ids with commas and drops the trailing one, e.g. {"7","9"}
                    // becomes "7,9," and then "7,9". The order follows HashSet iteration.
                    StringBuffer sb = new StringBuffer();
                    Iterator<String> it = selectedIds.iterator();
                    while (it.hasNext()) {
                        sb.append(it.next());
                        sb.append(",");
                    }
                    ids = sb.toString();
                    if (!ids.isEmpty()) {
                        ids = ids.substring(0, ids.length() - 1);
                    }
                }
                // hideLoading in onExecute clears this spinner when the reply arrives.
                showLoading();
                int optType;
                // Add maps to operation type 3 and remove to 4.
                if(addCheckBox.isChecked()){
                   optType = 3;
                }else {
                    optType = 4;
                }
                // selectedTag is null unless a tag was picked in the tag dialog.
                releaseApi.submitEvaluation(this,personType, optType,ids, reason, miidoBonus,0, selectedTag);

                break;
            case R.id.tvAdjustCause:
                // Nothing happens until a direction is chosen, because the template set depends on
                // it. Cached templates open their dialog directly; otherwise the request uses
                // usefor 1 for add or 2 for remove, and onExecute opens the dialog when the reply
                // arrives.
                if (addCheckBox.isChecked()||removeCheckBox.isChecked()) {
                    if(addCheckBox.isChecked()){
                        if (addPopModel == null) {
                            showLoading();
                            releaseApi.requestByTypeAndUsefor(this, personType,1);
                        } else {
                            showAddReasonDialog();
                        }
                    }else{
                        if (removePopModel == null) {
                            showLoading();
                            releaseApi.requestByTypeAndUsefor(this, personType,2);
                        } else {
                            showRemoveReasonDialog();
                        }
                    }

                }
                break;
            case R.id.ID_RL_TAG:
                // With no cached tags the flag makes the coming reply open the dialog; otherwise
                // the cached list is shown at once.
                if (null == tagModel) {
                    awaitingTags = true;
                    showLoading();
                    releaseApi.requestByType(this,personType);

                } else {
                    showTagDialog();
                }
                break;
        }
    }
    private void showTagDialog() {
        // The adapter is bound to the tag list present at first creation; later openings reuse
        // that view.
        if (null == tagDialog) {
            tagDialog = new AlertDialog.Builder(this).create();
            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_template_diaolog, null);
            ((TextView) view.findViewById(R.id.titleView)).setText(R.string.honor_punish_tag);
            ListView list = (ListView) view.findViewById(android.R.id.list);
            list.setAdapter(new com.dalvivan.release.adapter.StringAdapter(this, tagModel.getDatainfo()));
            list.setOnItemClickListener(tagItemListener);
            tagDialog.show();
            tagDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            tagDialog.show();
        }
    }
    AdapterView.OnItemClickListener tagItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stores the chosen tag text for submission and shows it in the tag row.
            selectedTag = tagModel.getDatainfo().get(position);
            tagText.setText(selectedTag);
            tagDialog.dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only SelectStudent is started for a result here, so any OK result is treated as a
        // student selection, replacing both the ids and the label.
        if (resultCode == RESULT_OK) {
            selectedIds = (HashSet<String>) data.getSerializableExtra("ids");
            studentNames.setText(data.getStringExtra("names"));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts trimmed text, e.g. "  abc " shows "3/60"; the length filter normally keeps the
        // text within the limit.
        if(adjustCauseInput.getText().toString().trim().length()<=causeMaxLength){
            adjustCauseNum.setText(adjustCauseInput.getText().toString().trim().length() + "/" + causeMaxLength);
        }else {
            ToastUtils.show(R.string.honor_reason_to_max);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void showAddReasonDialog() {
        // Built once from addPopModel, which onExecute or the tap handler has already checked to
        // be non-null.
        if (addReasonDialog == null) {
            addReasonDialog = new AlertDialog.Builder(this).create();

            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_template_diaolog, null);
            TextView titleView = (TextView) view.findViewById(R.id.titleView);
            titleView.setText(R.string.honor_adjust_reason);
            ListView list = (ListView) view.findViewById(android.R.id.list);
            list.setAdapter(new PopAdapter(this, addPopModel.getDatainfo()));
            list.setOnItemClickListener(addReasonListener);
            addReasonDialog.show();// 必须在addContentView()方法调用之前调用
            addReasonDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            addReasonDialog.show();
        }
    }

    private void showRemoveReasonDialog() {
        // Same construction as the add dialog, but backed by removePopModel and
        // removeReasonListener.
        if (removeReasonDialog == null) {
            removeReasonDialog = new AlertDialog.Builder(this).create();

            View view = LayoutInflater.from(this).inflate(R.layout.layer_list_template_diaolog, null);
            TextView titleView = (TextView) view.findViewById(R.id.titleView);
            titleView.setText(R.string.honor_adjust_reason);
            ListView list = (ListView) view.findViewById(android.R.id.list);
            list.setAdapter(new PopAdapter(this, removePopModel.getDatainfo()));
            list.setOnItemClickListener(removeReasonListener);
            removeReasonDialog.show();// 必须在addContentView()方法调用之前调用
            removeReasonDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            removeReasonDialog.show();
        }
    }

    AdapterView.OnItemClickListener addReasonListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Copies the chosen template's content into the editable reason field, so the user can
            // still edit it, and moves the cursor to the end.
            adjustCauseInput.setText(addPopModel.getDatainfo().get(position).getContent());
            adjustCauseInput.setSelection(adjustCauseInput.getText().toString().trim().length());
            addReasonDialog.dismiss();
        }
    };

    AdapterView.OnItemClickListener removeReasonListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same as the add listener, reading from removePopModel.
            adjustCauseInput.setText(removePopModel.getDatainfo().get(position).getContent());
            adjustCauseInput.setSelection(adjustCauseInput.getText().toString().trim().length());
            removeReasonDialog.dismiss();
        }
    };

    private void showExitDialog(){
        // Built once and reused across calls.
        if(exitDialog==null){
            ConfirmDialog.AlertDialogBuilder mBuilder = new ConfirmDialog.AlertDialogBuilder(this);
            mBuilder.setTitleVisible(true);
            mBuilder.setShowCancel(true);
            // 设置大标题
            mBuilder.setTitle(getResources().getString(R.string.honor_adjust_dialog_title));
            // 设置提示文案
            mBuilder.setMessage(getResources().getString(R.string.honor_adjust_dialog_content));
            // 设置取消按钮
            mBuilder.setNegativeButton(getResources().getString(R.string.honor_adjust_dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The negative button closes the whole screen, not just the dialog.
                            finish();
                        }
                    });
            // 设置确定按钮
            mBuilder.setPositiveButton(getResources().getString(R.string.honor_adjust_dialog_enter),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            exitDialog = mBuilder.create();
            // Back and outside taps are disabled, so the user must press one of the two buttons.
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
        }

        exitDialog.show();
    }
}
