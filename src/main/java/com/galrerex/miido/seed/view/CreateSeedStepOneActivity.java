/*
 * Hosts the first step of creating a seed: the user picks a style, name, optional date window,
 * watering count, upper limit, tip, type and allowed content. Pressing the right title button runs
 * validateInput, which copies the form into fields, then sends the name to the server through
 * presenter.submitName. onExecute reads that reply and, only on code 0, launches
 * CreateSeedStepTwoActivity with those fields and request code 0. onActivityResult finishes this
 * page once step two returns RESULT_OK, and also takes the tip chosen on another screen. Date
 * picks, the date toggle and the result-count watcher share startDate, endDate, isTimeSet and
 * resultCount.
 */
package com.galrerex.miido.seed.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.common.utils.ToastUtil;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.config.BaseModel;
import com.hjq.toast.ToastUtils;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.seed.adapter.SeedStyleAdapter;
import com.galrerex.miido.seed.bean.ContentIsSelectModel;
import com.galrerex.miido.seed.bean.SeedContentSelectModel;
import com.galrerex.miido.seed.dialog.ContentSelectDialog;
import com.galrerex.miido.seed.dialog.SeedTypeDialog;
import com.galrerex.miido.seed.model.SeedContentModel;
import com.galrerex.miido.seed.request.PlantRequest;
import com.util.DateUtils;
import com.util.InputFilters;
import com.util.JsonUtils;
import com.util.Logger;
import com.syvaza.calendar.CalendarViewMiido;
import com.syvaza.dialog.ConfirmDialog;
import com.syvaza.gridview.MiidoGridView;

import java.util.ArrayList;
import java.util.List;

public class CreateSeedStepOneActivity extends BaseActivity3
    implements CalendarViewMiido.OnDateChangeListener {

  /**
   * Request object whose submitName reply comes back through onExecute with
   * ApiUrls2.nameValidateCode.
   */
  private PlantRequest presenter = (PlantRequest) ServiceFactory.getService(ServiceType.SEEDNEW);
  private int seedType = 0;
  private boolean maxNumEnabled = false;
  /**
   * Starts at 1000 but validateInput resets it to 0, or to the typed limit, before it is passed
   * on.
   */
  private int maxNumValue = 1000;
  private boolean isTimeSet = false;
  private String seedName;
  /**
   * Filled only when request code 0 returns result code 100, then forwarded to step two unchanged.
   */
  private ArrayList<SeedContentModel> contentModels = new ArrayList<>();

  /**
   * 0 selects the punch type and any other flag the content type; a change resets the content
   * choices.
   */
  private int seedTypeIndex = 0;

  private String contentText = "文字、图片、语音";

  /**
   * 允许发送的内容选择集合
   */
  private List<SeedContentSelectModel> selectedContents = new ArrayList<>();

  /**
   * Watering count parsed in validateInput; cleared whenever the date window or toggle changes,
   * because its upper bound depends on the window.
   */
  private int resultCount;

  private ConfirmDialog exitDialog;

  private String startDate;
  private String endDate;
  private String tipId;
  private String tipName;

  private AlertDialog calendarDialog;
  private CalendarViewMiido calendarView;
  private LinearLayout startTimeLayout;
  private TextView startTimeText;
  private LinearLayout endTimeLayout;
  private TextView endTimeText;

  /**
   * Date the calendar opens on, paired with isPickingStart so onDateChanged knows which end of the
   * window it is setting.
   */
  private String pendingDate;
  private boolean isPickingStart;

  private MiidoGridView styleGrid;
  private SeedStyleAdapter styleAdapter;

  private EditText nameEdit;

  private CheckBox maxNumCheck;

  private RelativeLayout maxNumLayout;
  private EditText maxNumEdit;

  private LinearLayout tipsLayout;
  private TextView tipsText;

  private LinearLayout typeLayout;
  private LinearLayout contentLayout;
  private TextView seedTypeText;

  private EditText resultEdit;

  private TextView allowContentText;
  /**
   * All five flags start false and are replaced wholesale by ContentSelectDialog or reset when the
   * seed type changes.
   */
  private ContentIsSelectModel contentSelectModel;
  private boolean allContentSelected = false;

  private String defaultContentText = "文字、图片、语音";

  public static void start(Activity activity, int requestCode) {
    Intent intent = new Intent();
    intent.setClass(activity, CreateSeedStepOneActivity.class);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected ActivityCallback getCallback() {
    // The activity itself is the callback handed to the adapter, the next-page launchers and the
    // request.
    return this;
  }

  @Override
  protected void onInit(Bundle savedInstanceState) {
    // Status bar setup runs before super.onInit and the soft input mode hides the keyboard on
    // entry while letting the layout resize when it does open.
    StatusBarHelper.setStatusBar(this);
    super.onInit(savedInstanceState);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    initViews();
    initData();
  }

  public void hideKeyboard() {
    InputMethodManager imm =
        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // Uses the name field's window token, since that is the field most likely to hold focus.
    imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    nameEdit.clearFocus();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_new_create_seed_step_one;
  }

  private void initViews() {
    initTitleBar();
    styleGrid = (MiidoGridView) findViewById(R.id.gridViewSeedStyle);
    styleAdapter = new SeedStyleAdapter(getCallback());
    styleGrid.setAdapter(styleAdapter);
    styleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        styleAdapter.setSelected(position);
      }
    });

    nameEdit = (EditText) findViewById(R.id.editSeedName);
    // Names are capped at 20 characters by the input filter.
    nameEdit.setFilters(InputFilters.maxLength(20));
    nameEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text.length() > 0) {
          if (text.charAt(0) == ' ') {
            // Drops one leading space; setText fires this watcher again, so a run of leading
            // spaces is removed one per pass until the first character is not a space.
            nameEdit.setText(text.substring(1, text.length()));
          }
        }
      }
    });

    startTimeLayout = (LinearLayout) findViewById(R.id.ll_seed_start_time);
    startTimeLayout.setOnClickListener(this);
    startTimeText = (TextView) findViewById(R.id.tv_seed_start_time);
    endTimeLayout = (LinearLayout) findViewById(R.id.ll_seed_end_time);
    endTimeLayout.setOnClickListener(this);
    endTimeText = (TextView) findViewById(R.id.tv_seed_end_time);


    maxNumCheck = (CheckBox) findViewById(R.id.cbMaxNum);
    maxNumLayout = (RelativeLayout) findViewById(R.id.rl_max_num);
    maxNumEdit = (EditText) findViewById(R.id.editMaxNum);
    maxNumCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The limit field is shown only while the box is checked; validateInput reads the box
        // state, not the visibility.
        if (isChecked) {
          maxNumLayout.setVisibility(View.VISIBLE);
        } else {
          maxNumLayout.setVisibility(View.GONE);
        }
      }
    });
    final CheckBox timeCheck = (CheckBox) findViewById(R.id.cbSetTime);

    tipsLayout = (LinearLayout) findViewById(R.id.ll_tips);
    tipsLayout.setOnClickListener(this);
    tipsText = (TextView) findViewById(R.id.tv_tips);

    typeLayout = (LinearLayout) findViewById(R.id.layout_seed_type);
    contentLayout = (LinearLayout) findViewById(R.id.layout_seed_content);
    seedTypeText = (TextView) findViewById(R.id.tv_seed_type);
    typeLayout.setOnClickListener(this);
    contentLayout.setOnClickListener(this);

    resultEdit = (EditText) findViewById(R.id.et_seed_result);

    allowContentText = (TextView) findViewById(R.id.tv_allow_content);
    allowContentText.setText(defaultContentText);

    timeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggling the date window clears the count, since the allowed maximum changes with the
        // window.
        resultEdit.setText("");
        resultCount = 0;
        if (isChecked) {
          setTimeVisible(true);
        } else {
          setTimeVisible(false);
        }
      }
    });

    resultEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

        Logger.getInstance().log(before + "aaa" + count);
        if (!TextUtils.isEmpty(s)) {
          String str = resultEdit.getText().toString().trim();

          // Parses the whole text, so each keystroke is checked against the current window.
          int current = Integer.valueOf(s.toString());
          // Zero is rejected at once; the setText("") re-enters this watcher with empty text,
          // which the isEmpty check skips.
          if (current == 0) {
            ToastUtil.showToast(CreateSeedStepOneActivity.this, "豆苗结果次数不能为0");
            resultEdit.setText("");


          } else if (isTimeSet) {

            long timeDis =
                DateUtils.parseDate(endDate) - DateUtils.parseDate(startDate);
            // Day count is inclusive: dates seven days apart give 7 + 1 = 8 days.
            long numDis = timeDis / (24 * 60 * 60 * 1000) + 1;
            if (current > numDis) {
              // An over-limit entry drops the last typed digit; with an 8-day window, typing "12"
              // leaves "1" and moves the cursor to the end.
              if (str.length() == 1) {
                resultEdit.setText("");
              } else {
                int num = str.length() - 1;
                resultEdit.setText(str.substring(0, num));
                resultEdit.setSelection(
                    resultEdit.getText().toString().trim().length());
              }
              ToastUtils.show(
                  "浇水结果时间不能大于" + ((timeDis / (24 * 60 * 60 * 1000)) + 1) + "天");
            }
          }
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  private void initTitleBar() {
    titleText.setText("创建豆苗（1/2）");
    backLayout.setVisibility(View.VISIBLE);
    titleLeftImage.setImageResource(R.drawable.back_new);
    titleRightText.setVisibility(View.VISIBLE);
    titleRightIcon.setVisibility(View.VISIBLE);
    titleRightText.setText("下一步");
  }

  private void initData() {

    // Starts with no content allowed and the date window hidden; the default window runs from
    // today to seven days later, eight days inclusive.
    contentSelectModel = new ContentIsSelectModel(false, false, false, false, false);
    setTimeVisible(false);
    startDate = DateUtils.formatDate(System.currentTimeMillis());
    startTimeText.setText(startDate);
    endDate = DateUtils.formatDate(System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000);
    endTimeText.setText(endDate);
    maxNumCheck.setChecked(false);
  }

  private void setTimeVisible(boolean isVisible) {
    // isTimeSet mirrors visibility and decides whether the count watcher and validateInput apply
    // date limits.
    isTimeSet = isVisible;
    if (isTimeSet) {
      startTimeLayout.setVisibility(View.VISIBLE);
      endTimeLayout.setVisibility(View.VISIBLE);
    } else {
      startTimeLayout.setVisibility(View.GONE);
      endTimeLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onExecute(int requestType, String response) {

    // Skips the reply once the page is closed, so no UI is touched after finishing; hideLoading
    // pairs with the showLoading in onClick.
    if (!isPageClosed()) {
      hideLoading();
      if (requestType == ApiUrls2.nameValidateCode) {
        BaseModel baseModel = JsonUtils.fromJson(response, BaseModel.class, new BaseModel());

        // Code 0 means the name is free: step two starts with request code 0, whose outcome is
        // handled in onActivityResult.
        if (baseModel.getCode() == 0) {
          CreateSeedStepTwoActivity.launch(getCallback(), 0, seedType, seedName, isTimeSet, startDate,
              endDate, maxNumEnabled, maxNumValue, tipId, tipName, contentModels, seedTypeIndex,
              contentSelectModel, contentText, resultCount);
          return;
        } else if (baseModel.getCode() == 1) {
          ToastUtils.show("该豆苗名称已存在，请重新输入");
        } else {
          if (TextUtils.isEmpty(baseModel.getMessage())) {
            ToastUtils.show(R.string.operation_fail);
          } else {
            ToastUtils.show(baseModel.getMessage());
          }
        }
      }
    }
  }

  private void showExitConfirm() {
    ConfirmDialog.AlertDialogBuilder builder = new ConfirmDialog.AlertDialogBuilder(this);
    builder.setCancelable(true);
    builder.setCanceledOnTouchOutside(true);
    builder.setCancelable(false);
    builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
      }
    });
    builder.setNegativeButton("留在此页", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.setMessage("放弃当前的编辑？");
    // The created dialog is made cancelable and closable by an outside touch; only the positive
    // button finishes the page.
    exitDialog = builder.create();
    exitDialog.setCancelable(true);
    exitDialog.setCanceledOnTouchOutside(true);
    exitDialog.show();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed and routed to the same confirmation as the title back button, so the page
    // never closes without asking.
    if (keyCode == KeyEvent.KEYCODE_BACK) {

      showExitConfirm();

      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.ID_VIEW_TITLE_LEFT:
        hideKeyboard();
        showExitConfirm();
        break;
      case R.id.ID_VIEW_TITLE_RIGHT:
        hideKeyboard();
        if (validateInput()) {
          showLoading();
          // The name is sent only after every local check passes; the next step waits for
          // onExecute.
          presenter.submitName(this, seedName);
        }
        break;
      case R.id.ll_seed_start_time:
        // Each date row seeds the calendar with its current value and records which end is being
        // picked.
        pendingDate = startDate;
        isPickingStart = true;
        showCalendar();
        break;
      case R.id.ll_seed_end_time:
        pendingDate = endDate;
        isPickingStart = false;
        showCalendar();
        break;
      case R.id.ll_tips:
        ChooseSeedTipsActivity.start(getCallback(), 1);
        break;
      case R.id.layout_seed_type:

        showSeedTypeDialog();
        break;
      case R.id.layout_seed_content:
        showContentDialog();
        break;
    }
  }

  private void showSeedTypeDialog() {
    SeedTypeDialog dialog = new SeedTypeDialog();
    dialog.setOnTypeSelectedListener(new SeedTypeDialog.OnTypeSelectedListener() {
      @Override
      public void onTypeSelected(int typeFlag) {
        // Re-picking the same type keeps the current content choices; a new type clears them
        // because allowed content depends on type.
        if (seedTypeIndex != typeFlag) {
          contentText = defaultContentText;
          selectedContents.clear();
          allowContentText.setText(contentText);
          seedTypeIndex = typeFlag;
          contentSelectModel = new ContentIsSelectModel(false, false, false, false, false);
          allContentSelected = false;
          if (typeFlag == 0) {
            seedTypeText.setText(getString(R.string.punch_type));
          } else {
            seedTypeText.setText(getString(R.string.content_type));
          }
        }
      }
    });
    dialog.show(getSupportFragmentManager(), "");
  }

  private void showContentDialog() {
    // Passes the current selection and the all-selected flag so the dialog reopens in its last
    // state.
    ContentSelectDialog dialog =
        ContentSelectDialog.newInstance(seedTypeIndex, selectedContents, false, allContentSelected);
    dialog.setOnContentSelectedListener(new ContentSelectDialog.OnContentSelectedListener() {
      @Override
      public void onContentSelected(ContentIsSelectModel model, String contentText, List<SeedContentSelectModel> selectModels, boolean isCancel, boolean isContentAll) {
        // The callback overwrites the flags, label, list and all-selected flag together, keeping
        // them consistent for step two.
        contentSelectModel = model;
        allowContentText.setText(contentText);
        CreateSeedStepOneActivity.this.contentText = contentText;
        selectedContents = selectModels;
        allContentSelected = isContentAll;
      }
    });
    dialog.show(getSupportFragmentManager(), "");
  }

  /**
   * Checks run in order and stop at the first failure with a toast; on success the fields
   * seedType, seedName, resultCount, maxNumEnabled and maxNumValue hold the values step two
   * receives.
   */
  private boolean validateInput() {
    boolean result = false;
    seedType = styleAdapter.getSelected();
    // A negative value from the adapter is treated as no style selected.
    if (seedType < 0) {
      ToastUtils.show("请选择豆苗种类");
      return result;
    }
    seedName = nameEdit.getText().toString().trim();
    if (TextUtils.isEmpty(seedName)) {
      ToastUtils.show("请输入豆苗名称");
      return result;
    }

    resultCount = 0;

    if (TextUtils.isEmpty(resultEdit.getText().toString().trim())) {
      ToastUtils.show("请输入结出果实所需浇水天数");
      return result;
    } else {
      resultCount = Integer.parseInt(resultEdit.getText().toString().trim());

      if (resultCount == 0) {
        ToastUtils.show("浇水结果次数不能为0");
        return result;
      }
    }

    if (isTimeSet) {
      long timeDis = DateUtils.parseDate(endDate) - DateUtils.parseDate(startDate);
      long numDis = timeDis / (24 * 60 * 60 * 1000) + 1;
      // Repeats the watcher's inclusive day limit, so a count typed before the dates changed is
      // still caught.
      if (resultCount > numDis) {
        ToastUtils.show("浇水结果时间不能大于" + ((timeDis / (24 * 60 * 60 * 1000)) + 1) + "天");
        return result;
      }
      if (TextUtils.isEmpty(startDate)) {
        ToastUtils.show("请选择开始日期");
        return result;
      }
      if (TextUtils.isEmpty(endDate)) {
        ToastUtils.show("请选择结束日期");
        return result;
      }
      // Start and end are compared as formatted strings, against today's date formatted the same
      // way.
      if (startDate.compareTo(DateUtils.formatDate(System.currentTimeMillis())) < 0) {
        ToastUtils.show("开始日期不能早于当前日期");
        return result;
      }
      if (startDate.compareTo(endDate) > 0) {
        ToastUtils.show("结束日期不能早于开始日期");
        return result;
      }
    }

    maxNumEnabled = maxNumCheck.isChecked();
    maxNumValue = 0;
    if (maxNumEnabled) {
      if (TextUtils.isEmpty(maxNumEdit.getText().toString().trim())) {
        ToastUtils.show("豆苗种植上限不能为空");
        return result;
      }
      maxNumValue = Integer.parseInt(maxNumEdit.getText().toString().trim());
      if (maxNumValue <= 0) {
        ToastUtils.show("豆苗种植上限不能为0");
        return result;
      }
    }
    result = true;
    return result;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Step two finished with RESULT_OK, so this page passes the result to its own caller and
    // closes.
    if (requestCode == 0 && resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
      return;
    }
    if (requestCode == 0 && resultCode == 100) {
      //保存内容选择
      contentModels.clear();
      contentModels.addAll((ArrayList<SeedContentModel>) data.getSerializableExtra("listData"));
    }
    // Request code 1 comes from ChooseSeedTipsActivity; the chosen id and name are kept for step
    // two and the label is recolored.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      tipId = data.getStringExtra("id");
      tipName = data.getStringExtra("name");
      tipsText.setTextColor(getResources().getColor(R.color.text_9));
      tipsText.setText(tipName);
    }
  }

  private void showCalendar() {
    // The dialog and calendar view are built once and reused; later calls only reset the date and
    // show it again.
    if (calendarDialog == null) {
      calendarDialog = new AlertDialog.Builder(this).create();
      View dialog = LayoutInflater.from(this).inflate(R.layout.calendar_dialog, null);
      calendarView = (CalendarViewMiido) dialog.findViewById(R.id.calendarDialog);
      calendarView.setChangeDateListener(this);
      if (TextUtils.isEmpty(pendingDate))
        calendarView.setDate(System.currentTimeMillis());
      else
        calendarView.setDate(pendingDate);
      calendarDialog.setCanceledOnTouchOutside(true);
      // The dialog is shown before its content is added and its window adjusted, and decor padding
      // is cleared so the calendar spans the full width.
      calendarDialog.show();
      calendarDialog.addContentView(dialog, new ViewGroup.LayoutParams(-1, -2));
      Window window = calendarDialog.getWindow();

      WindowManager.LayoutParams lp = window.getAttributes();
      window.setGravity(Gravity.CENTER);
      //去除默认边距设置
      View decor = window.getDecorView();
      decor.setPadding(0, 0, 0, 0);

      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(lp);
    } else {
      if (TextUtils.isEmpty(pendingDate))
        calendarView.setDate(System.currentTimeMillis());
      else
        calendarView.setDate(pendingDate);
      calendarDialog.show();
    }
  }

  @Override
  public void onDateChanged(String date, long date_time) {
    //当前日期和文字日期
    resultCount = 0;
    resultEdit.setText("");

    if (isPickingStart) {
      // A start after the end, or an end before the start, only shows a toast and leaves the
      // dialog open so another date can be picked.
      if (!TextUtils.isEmpty(endDate)
          && date_time > DateUtils.parseDate(endDate)) {
        Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
      } else {
        // Accepted dates are stored in formatted form and the dialog closes.
        startDate = DateUtils.formatDate(date_time);
        startTimeText.setText(startDate);
        if (calendarDialog != null)
          calendarDialog.dismiss();
      }
    } else {
      if (!TextUtils.isEmpty(startDate)
          && date_time < DateUtils.parseDate(startDate)) {
        Toast.makeText(this, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
      } else {
        endDate = DateUtils.formatDate(date_time);
        endTimeText.setText(endDate);
        if (calendarDialog != null)
          calendarDialog.dismiss();
      }
    }
  }
}
