/*
 * Shows a student's honor record list in a pull-to-refresh RecyclerView, topped by a header with
 * the name, a term selector and a score count, themed by whether viewType is 13 or not. onInit
 * wires views and then reads the launch extras, which fire the first loadPage. Each server reply
 * arrives in onExecute, which merges the page into the shared row lists and advances pageIndex
 * through updateLoadMore. A school list overlay restarts this activity for another school, and a
 * title-bar dialog, shown only when viewType is 1, opens the reward and adjustment screens.
 */
package com.garrelor.honor.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.MessageHelper;
import com.config.ActivityCallback;
import com.config.BaseActivity3;
import com.hjq.toast.ToastUtils;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.garrelor.honor.HonorAdapter;
import com.garrelor.honor.adapter.SchoolListAdapter;
import com.garrelor.honor.data.RedPointManager;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.galrerex.miido.dialog.TermPickerDialog;
import com.short_video.view.CustomRefreshFooter;
import com.dalvivan.appraise.adapter.JudgeTypeAdapter;
import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.honor.model.HonorModel;
import com.dalvivan.honor.service.TeacherHonorService;
import com.dalvivan.release.view.IntegralAdjustActivity;
import com.dalvivan.release.view.RewardActivity;
import com.util.JsonUtils;
import com.syvaza.CustomTextView;
import com.syvaza.HeaderViewAdapter;
import com.syvaza.HeaderViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.header.ClassicHeader;

public class HonorActivity extends BaseActivity3 {

  private View backgroundView;
  private TextView titleView;
  private TextView honorTitleView;
  private ImageView titleImage;
  private TextView titleRightView;
  private RelativeLayout titleLeftLayout;
  private RelativeLayout titleRightLayout;

  private View headerView;
  private View emptyView;
  private RecyclerView recordList;
  private HonorAdapter recordAdapter;
  private HeaderViewAdapter headerAdapter;

  private ImageView avatarView;
  private TextView schoolNameView;
  private TextView evaluationView;
  private TextView scoreTypeView;
  private CustomTextView schoolCountView;
  private RelativeLayout schoolNameLayout;
  private RelativeLayout honorLayout;
  private RelativeLayout evaluationLayout;
  private RelativeLayout titleHonorLayout;
  private TextView honorNameView;

  private Dialog pickerDialog;
  private SchoolListAdapter schoolAdapter;
  private RelativeLayout schoolListLayout;

  /**
   * viewType decides both the theme and which request loadPage sends; it is overwritten from the
   * intent in initIntentData.
   */
  private int viewType = 1;
  private int lookType = 13;
  /**
   * schoolTerm is the term code sent to the server, and schoolTermLabel is the picker's display
   * text; loadPage uses the label's length to choose the selector margin.
   */
  private String schoolId, schoolTerm, schoolTermLabel;
  private String startDate, endDate;

  private HonorModel honorModel;

  /**
   * rows is the list handed to the adapter; pageRows gathers every page received since the last
   * page-1 load, and rows is rebuilt from it after each reply.
   */
  private List<HonorModel.DatainfoEntity.RowsEntity> rows = new ArrayList<>();
  private List<HonorModel.DatainfoEntity.RowsEntity> pageRows = new ArrayList<>();
  /**
   * Backs schoolAdapter directly, so it is cleared and refilled in place rather than replaced.
   */
  private ArrayList<HonorModel.DatainfoEntity.SchoolItemEntity> schoolItems = new ArrayList<>();

  /**
   * The page number of the next request; it starts at 1, is reset to 1 on swipe refresh, term
   * change or a RESULT_OK return, and is incremented after each successful page.
   */
  private int pageIndex = 1;

  private TeacherHonorService presenter =
      (TeacherHonorService) ServiceFactory.getService(ServiceType.HONOR);
  /**
   * Holds only the device id and name from the launch extras; it is passed to the reward and
   * adjustment screens and used in every request.
   */
  private AppraiseInfoModel.DatainfoEntity.StudentsEntity student =
      new AppraiseInfoModel.DatainfoEntity.StudentsEntity();

  private SmoothRefreshLayout refreshLayout;

  /**
   * 启动荣誉页（不带学校信息）
   */
  public static void start(Context context, int viewType, int lookType, String miidoid,
      String name) {
    // Passes empty strings for the school id, school name, dates and term, so initIntentData finds
    // an empty term and leaves the term label unset.
    start(context, viewType, lookType, miidoid, name, "", "", "", "", "");
  }

  /**
   * 启动荣誉页
   */
  public static void start(Context context, int viewType, int lookType, String miidoid,
      String name, String schoolId, String schoolName, String startDate, String endDate,
      String schoolterm) {
    // These extra keys must match the ones read in initIntentData and initSchoolList.
    Intent intent = new Intent();
    intent.putExtra("view_type", viewType);
    intent.putExtra("look_type", lookType);
    intent.putExtra("device_id", miidoid);
    intent.putExtra("device_name", name);
    intent.putExtra("school_id", schoolId);
    intent.putExtra("school_name", schoolName);
    intent.putExtra("start_date", startDate);
    intent.putExtra("end_date", endDate);
    intent.putExtra("schoolterm", schoolterm);
    intent.setClass(context, HonorActivity.class);
    context.startActivity(intent);
  }

  @Override protected ActivityCallback getCallback() {
    return this;
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_honor;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_left:
        finish();
        break;
      // The operation dialog opens only when viewType is 1; the right title layout is also made
      // visible only in that case.
      case R.id.title_right:
        if (viewType == 1) {
          showOperationDialog();
        }
        break;
      case R.id.ID_TV_TITLE:
      case R.id.ID_TV_TITLE_IMAGE:
        // Shows the school list overlay; it is hidden again by tapping the overlay or by pressing
        // back.
        schoolListLayout.setVisibility(View.VISIBLE);
        break;
      case R.id.tv_evaluation:
        // The picker is built from the school terms in the last reply, so it cannot open before a
        // reply has been parsed.
        if (honorModel != null && honorModel.getDatainfo() != null) {
          showTermPicker();
        }
        break;
    }
  }

  private void showTermPicker() {
    TermPickerDialog termPicker =
        TermPickerDialog.newInstance(honorModel.getDatainfo().getSchoolterm());
    termPicker.setOnTermSelectedListener(new TermPickerDialog.OnTermSelectedListener() {
      // A new term restarts paging at page 1, so the page-1 branch of onExecute clears the rows
      // gathered for the previous term.
      @Override public void onTermSelected(String term, String label) {
        evaluationView.setText(label);
        pageIndex = 1;
        schoolTerm = term;
        schoolTermLabel = label;
        loadPage(pageIndex);
      }
    });
    termPicker.show(getSupportFragmentManager(), "");
  }

  /**
   * The order matters: initTitleBar and initHeaderView must find their views before initIntentData
   * uses titleRightLayout, evaluationView and honorNameView and then sends the first request.
   */
  @Override protected void onInit(Bundle savedInstanceState) {
    super.onInit(savedInstanceState);
    initTitleBar();
    initTitleAndList();
    initHeaderView();
    initIntentData();
    initSchoolList();
  }

  private void initHeaderView() {
    // Inflated with no parent because it is attached later as a RecyclerView header through
    // HeaderViewHelper.
    headerView = LayoutInflater.from(this).inflate(R.layout.honor_info, null);
    honorLayout = (RelativeLayout) headerView.findViewById(R.id.layout_honor);
    schoolNameLayout = (RelativeLayout) headerView.findViewById(R.id.layout_honor_school_name);
    schoolNameView = (TextView) headerView.findViewById(R.id.tv_honor_school_name);
    evaluationView = (TextView) headerView.findViewById(R.id.tv_evaluation);
    evaluationLayout = (RelativeLayout) headerView.findViewById(R.id.layout_evaluation);
    scoreTypeView = (TextView) headerView.findViewById(R.id.tv_score_type);
    schoolCountView = (CustomTextView) headerView.findViewById(R.id.tv_school_numbers);
    honorNameView = (TextView) headerView.findViewById(R.id.tv_honor_name);
    evaluationView.setOnClickListener(this);
  }

  private void initTitleAndList() {
    honorTitleView = (TextView) findViewById(R.id.ID_TV_TITLE);
    honorTitleView.setOnClickListener(this);
    findViewById(R.id.ID_TV_TITLE_IMAGE).setOnClickListener(this);
    findViewById(R.id.title_left).setOnClickListener(this);

    backgroundView = findViewById(R.id.view_bg);
    emptyView = findViewById(R.id.view_empty);
    avatarView = (ImageView) findViewById(R.id.iv_honor_avatar);
    titleHonorLayout = (RelativeLayout) findViewById(R.id.title_honor);
    recordList = (RecyclerView) findViewById(R.id.lv_honor_record);
    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setSmoothScrollbarEnabled(true);
    manager.setAutoMeasureEnabled(true);

    recordList.setLayoutManager(manager);
    recordList.setNestedScrollingEnabled(false);
    // The list is given the screen width minus 30dp, centred, with a 56dp top margin.
    recordList.setHasFixedSize(true);
    recordList.setFocusable(false);
    refreshLayout = (SmoothRefreshLayout) findViewById(R.id.smooth_refresh_layout);
    RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_avatar);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        MessageHelper.getScreenWidth(this) - MessageHelper.dp2px(this, 30.0f), RelativeLayout.LayoutParams.MATCH_PARENT);
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    params.topMargin = MessageHelper.dp2px(this, 56.0f);
    recordList.setLayoutParams(params);
    setupRefreshLayout();
    // When a is called with isSwipe true, paging restarts at 1; when it is false, loadPage is sent
    // with the current pageIndex, which is already the next page.
    refreshLayout.setOnRefreshListener(new SmoothRefreshLayout.h() {
      @Override public void a(boolean isSwipe) {
        if (isSwipe) {
          pageIndex = 1;
        }
        loadPage(pageIndex);
      }

      @Override public void b(boolean isSwipe) {
        // Calls refreshLayout.a(0, false) only when getState() reports a non-zero state.
        if (refreshLayout.getState() != 0) {
          refreshLayout.a(0, false);
        }
      }
    });
  }

  private void initIntentData() {
    schoolId = getIntent().getStringExtra("school_id");
    startDate = getIntent().getStringExtra("start_date");
    endDate = getIntent().getStringExtra("end_date");
    schoolTerm = getIntent().getStringExtra("schoolterm");
    viewType = getIntent().getIntExtra("view_type", 1);
    lookType = getIntent().getIntExtra("look_type", 13);
    student.setMiidoid(getIntent().getStringExtra("device_id"));
    student.setName(getIntent().getStringExtra("device_name"));
    // Turns a stored term code into display text by replacing a trailing "-01" or "-02" with the
    // matching term label; a code with any other ending leaves the selector text unchanged.
    if (!TextUtils.isEmpty(schoolTerm)) {
      if (schoolTerm.endsWith("-01")) {
        evaluationView.setText(schoolTerm.replace("-01", "上学期"));
      } else if (schoolTerm.endsWith("-02")) {
        evaluationView.setText(schoolTerm.replace("-02", "下学期"));
      }
    }
    honorNameView.setText(student.getName());
    if (viewType == 1) {
      titleRightLayout.setVisibility(View.VISIBLE);
    }
    // Both branches set a 108dp height; only when viewType is not 1 does the header block also get
    // a 25dp bottom margin.
    if (viewType == 1) {
      RelativeLayout.LayoutParams params =
          new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
              MessageHelper.dp2px(this, 108.0f));
      honorLayout.setLayoutParams(params);
    } else {
      RelativeLayout.LayoutParams params =
          new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
              MessageHelper.dp2px(this, 108.0f));
      params.bottomMargin = MessageHelper.dp2px(this, 25.0f);
      honorLayout.setLayoutParams(params);
    }
    applyViewTypeStyle();

    // Clears the red-point marker for this device and school as soon as the page opens.
    RedPointManager.getInstance().clearRedPoint(student.getMiidoid(), schoolId);

    recordAdapter = new HonorAdapter(this, viewType);
    recordAdapter.setData(rows);
    // The record adapter is wrapped so the header view can be added as the first row; the header
    // must be added after setAdapter.
    headerAdapter = new HeaderViewAdapter(recordAdapter);
    recordList.setAdapter(headerAdapter);
    HeaderViewHelper.addHeaderView(recordList, headerView);
    loadPage(pageIndex);
  }

  private void applyViewTypeStyle() {
    // viewType 13 uses the school colours, avatar, background and score label, and shows the
    // school name from the extras; any other value gets the family variants.
    if (viewType == 13) {
      evaluationView.setVisibility(View.VISIBLE);
      titleView.setText(R.string.honor_stu_info);
      StatusBarHelper.setStatusBarColor(this, R.color.theme_honor_school);
      titleHonorLayout.setBackgroundColor(getResources().getColor(R.color.theme_honor_school));
      scoreTypeView.setTextColor(getResources().getColor(R.color.theme_honor_school));
      scoreTypeView.setText("学校豆豆");
      schoolCountView.setSolidColor(getResources().getColor(R.color.theme_honor_school));
      avatarView.setImageResource(R.drawable.ic_honor_school_avatar);
      schoolNameLayout.setVisibility(View.VISIBLE);
      schoolNameView.setText(getIntent().getStringExtra("school_name"));
      backgroundView.setBackground(getResources().getDrawable(R.drawable.honor_bg_school));
    } else {
      StatusBarHelper.setStatusBarColor(this, R.color.theme_honor_famliy);
      titleHonorLayout.setBackgroundColor(getResources().getColor(R.color.theme_honor_famliy));
      scoreTypeView.setTextColor(getResources().getColor(R.color.theme_honor_famliy));
      scoreTypeView.setText("家庭豆豆");
      schoolCountView.setSolidColor(getResources().getColor(R.color.theme_honor_famliy));
      avatarView.setImageResource(R.drawable.ic_honor_famliy_avatar);
      backgroundView.setBackground(getResources().getDrawable(R.drawable.honor_bg_famliy));
    }
  }

  @Override public void onExecute(int tag, String resultMsg) {
    // Replies that arrive after the page has closed are dropped before any view is touched.
    if (isPageClosed()) return;
    hideLoading();
    if (ApiUrls2.miidoGradeRequest == tag) {
      // A default HonorModel is passed as the fallback for fromJson.
      honorModel = JsonUtils.fromJson(resultMsg, HonorModel.class, new HonorModel());
      // Code 0 carries data, code 1 shows the end-of-list notice, and any other code shows the
      // generic failure message; each of these paths ends by calling finishRefresh.
      if (honorModel.getCode() == 0) {
        if (honorModel.getDatainfo() != null && honorModel.getDatainfo().getRows() != null) {
          // Only the first page toggles the empty view and drops previously gathered rows, so
          // later pages append. For example, 20 rows on page 1 and then 5 on page 2 leave 25 rows
          // shown.
          if (pageIndex == 1) {
            if (honorModel.getDatainfo().getRows().size() == 0) {
              emptyView.setVisibility(View.VISIBLE);
            } else {
              emptyView.setVisibility(View.GONE);
            }
            pageRows.clear();
          }
          rows.clear();
          pageRows.addAll(honorModel.getDatainfo().getRows());
          rows.addAll(pageRows);
          recordAdapter.setData(rows);
          updateSchoolScores();
          updateFamilyCount();
          // The size of this page alone, not the total, decides whether loading more stays
          // enabled.
          updateLoadMore(honorModel.getDatainfo().getRows().size());
        } else {
          finishRefresh();
        }
        if (honorModel.getDatainfo() != null) {
          updateSchoolScores();
        }
      } else if (1 == honorModel.getCode()) {
        finishRefresh();
        ToastUtils.show(R.string.home_school_notice_to_end);
      } else {
        finishRefresh();
        ToastUtils.show(R.string.operation_fail);
      }
    }
  }

  /**
   * The count shown is the family count when viewType is 1 and the school count otherwise,
   * followed by the unit "个".
   */
  private void updateFamilyCount() {
    schoolCountView.setVisibility(View.VISIBLE);
    if (viewType == 1) {
      schoolCountView.setText(honorModel.getDatainfo().getGradeinfo().getFamilyCount() + "个");
    } else {
      schoolCountView.setText(honorModel.getDatainfo().getGradeinfo().getSchoolCount() + "个");
    }
  }

  private void initTitleBar() {
    titleLeftLayout = (RelativeLayout) findViewById(R.id.title_left);
    titleRightLayout = (RelativeLayout) findViewById(R.id.title_right);

    titleLeftLayout.setOnClickListener(this);
    titleRightLayout.setOnClickListener(this);

    titleView = (TextView) findViewById(R.id.ID_TV_TITLE);
    titleView.setOnClickListener(this);
    titleImage = (ImageView) findViewById(R.id.ID_TV_TITLE_IMAGE);
    titleImage.setOnClickListener(this);
    titleRightView = (TextView) findViewById(R.id.ID_TV_TITLE_RIGHT);
  }

  private void updateSchoolScores() {
    // Refills the shared list in place so the adapter created in initSchoolList sees the new
    // school scores.
    schoolItems.clear();
    schoolItems.addAll(honorModel.getDatainfo().getSchoolscore());
    schoolAdapter.notifyDataSetChanged();
  }

  /**
   * The parameter shadows the field, so callers pass the page they want, and the field is advanced
   * only in updateLoadMore.
   */
  public void loadPage(int pageIndex) {
    showLoading();
    if (viewType == 13) {
      // The selector gets a 30dp right margin when there is no term at all or the label is under 6
      // characters, and 5dp otherwise. For example, a 4-character label gets 30dp.
      if ((TextUtils.isEmpty(schoolTerm) && TextUtils.isEmpty(schoolTermLabel)) || (
          !TextUtils.isEmpty(schoolTermLabel) && schoolTermLabel.length() < 6)) {
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = MessageHelper.dp2px(this, 30.0f);
        evaluationLayout.setLayoutParams(params);
      } else {
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = MessageHelper.dp2px(this, 5.0f);
        evaluationLayout.setLayoutParams(params);
      }
      // Only viewType 13 sends the school id and term; viewType 1 requests by device and page
      // only, and other values send no request.
      presenter.loadHonorRecords(this, student.getMiidoid(), 13, pageIndex,
          schoolId, schoolTerm);
    } else if (viewType == 1) {
      presenter.loadHonorRecords(this, student.getMiidoid(), 1, pageIndex);
    }
  }

  private void initSchoolList() {
    ListView listView = (ListView) findViewById(R.id.list_school);
    schoolListLayout = (RelativeLayout) findViewById(R.id.view_school_list);
    schoolListLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        schoolListLayout.setVisibility(View.GONE);
      }
    });
    // Reads the device id straight from the intent because this method uses it for the adapter,
    // separately from the student object.
    String miidoId = getIntent().getStringExtra("device_id");
    schoolAdapter = new SchoolListAdapter(this, schoolItems, miidoId);
    listView.setAdapter(schoolAdapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped school's red point is cleared before switching, and the position indexes
        // schoolItems because the adapter is backed by that list.
        HonorModel.DatainfoEntity.SchoolItemEntity item = schoolItems.get(position);
        RedPointManager.getInstance().clearRedPoint(student.getMiidoid(), item.getId());
        onSchoolSelected(item);
      }
    });
  }

  private void onSchoolSelected(HonorModel.DatainfoEntity.SchoolItemEntity item) {
    // The id "#" restarts the page with viewType 1 and no school; any other id restarts it with
    // viewType 13, that school's id and name, and empty dates and term.
    if (item.getId().equals("#")) {
      HonorActivity.start(getCallback(), 1, 1, student.getMiidoid(),
          student.getName());
    } else {
      HonorActivity.start(getCallback(), 13, 1, student.getMiidoid(),
          student.getName(), item.getId(), item.getName(), "", "", "");
    }
    // The current instance finishes, so switching schools replaces this screen instead of stacking
    // a new copy.
    finish();
  }

  @Override public void onBackPressed() {
    // Back first closes an open school overlay and only leaves the page when the overlay is
    // hidden.
    if (schoolListLayout.getVisibility() == View.VISIBLE) {
      schoolListLayout.setVisibility(View.GONE);
    } else {
      super.onBackPressed();
    }
  }

  private void showOperationDialog() {
    // The dialog and its list are built on first use and reused afterward, so the item listener is
    // attached only once.
    if (pickerDialog == null) {
      pickerDialog = new AlertDialog.Builder(this).create();
      View titlePick = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
      TextView titleText = (TextView) titlePick.findViewById(R.id.titleView);
      titleText.setText(com.m7.imkfsdk.R.string.cancel);
      titleText.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          pickerDialog.dismiss();
        }
      });
      // The cancel text and divider are hidden, so the dialog is dismissed by choosing an item or
      // by the dialog's own cancel handling.
      titleText.setVisibility(View.GONE);
      titlePick.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
      String[] judgeArray = getResources().getStringArray(R.array.honor_judgeType);

      ListView listView = (ListView) titlePick.findViewById(android.R.id.list);
      listView.setAdapter(new JudgeTypeAdapter(this, Arrays.asList(judgeArray)));
      listView.setOnItemClickListener(pickerItemListener);
      pickerDialog.show();
      // The content view is added after show(), once the AlertDialog has set up its window
      // content.
      pickerDialog.addContentView(titlePick, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    } else {
      pickerDialog.show();
    }
  }

  /**
   * The positions must follow the order of R.array.honor_judgeType: 0 and 1 open RewardActivity
   * with types 1 and 2, 2 opens IntegralAdjustActivity, and any other position only dismisses the
   * dialog.
   */
  AdapterView.OnItemClickListener pickerItemListener = new AdapterView.OnItemClickListener() {

    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
      pickerDialog.dismiss();
      switch (position) {
        case 0:
          RewardActivity.launchFromActivity(getCallback(), student, viewType,
              1, null, null);
          break;
        case 1:
          RewardActivity.launchFromActivity(getCallback(), student, viewType,
              2, null, null);
          break;
        case 2:
          IntegralAdjustActivity.start(getCallback(), student, viewType);
          break;
        default:
          break;
      }
    }
  };

  public void updateLoadMore(int size) {
    // A page with fewer than 20 rows is taken as the last one. For example, 20 rows keep loading
    // more enabled and move pageIndex from 1 to 2, while 7 rows disable it.
    if (20 > size) {
      refreshLayout.setDisableLoadMore(true);
    } else {
      refreshLayout.setDisableLoadMore(false);
    }
    finishRefresh();
    pageIndex = pageIndex + 1;
  }

  /**
   * Finish refresh.
   */
  protected void finishRefresh() {
    // The null check allows calls before initTitleAndList has found the layout.
    if (refreshLayout != null) {
      refreshLayout.a(500L);
    }
  }

  /**
   * Setup refresh layout.
   */
  protected void setupRefreshLayout() {
    if (refreshLayout != null) {
      refreshLayout.setDisableRefresh(false);
      // Loading more starts disabled and is enabled only after updateLoadMore sees a full page of
      // 20 rows.
      refreshLayout.setDisableLoadMore(true);
      ClassicHeader header = new ClassicHeader(this);
      header.setTitleTextColor(Color.WHITE);
      refreshLayout.setHeaderView(header);
      refreshLayout.setFooterView(new CustomRefreshFooter(this));
      refreshLayout.setEnableKeepRefreshView(true);
      refreshLayout.setRatioOfHeaderHeightToRefresh(1f);
      refreshLayout.setOffsetRatioToKeepRefreshViewWhileLoading(1f);
      /*
       * Footer height ratio that triggers load more.
       */
      refreshLayout.setRatioOfFooterHeightToRefresh(0.1f);
      refreshLayout.setEnableScrollToBottomAutoLoadMore(false);
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A RESULT_OK result from a launched screen reloads from page 1, so the list is rebuilt to
    // show the change.
    if (resultCode == Activity.RESULT_OK) {
      pageIndex = 1;
      loadPage(pageIndex);
    }
  }
}
