/*
 * Shows one student's honor records as a paged, pull-to-refresh list, either the school view
 * (viewType 13, school request with school id and date range) or the family view (viewType 1,
 * family request). The view and filters come from intent extras written by launch/launchDetailed.
 * onInit builds the title bar, header, school switcher and list, then reads the extras and calls
 * reloadData. Responses arrive in onExecute, which appends to loadedRows; updateRows then rebuilds
 * displayRows for TrajectoryAdapter, adding load-more and filler rows. loadingPage and
 * reloadPending keep at most one page request in flight and defer a reload until the pending
 * request ends. Picking a school or family entry starts a new instance with new extras and
 * finishes this one.
 */
package com.garrelor.honor.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.api.ApiUrls2;
import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.common.DeviceEvaluateEntity;
import com.config.ActivityCallback;
import com.config.ActivityStack;
import com.config.AppPrefs;
import com.config.BaseActivity3;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.ToastUtils;
import com.garrelor.honor.adapter.SchoolListAdapter;
import com.garrelor.honor.adapter.TrajectoryAdapter;
import com.garrelor.honor.data.RedPointManager;
import com.garrelor.seed.view.MiidoSeedHomeActivity;
import com.garrelor.seed.view.SeedWelcomeActivity;
import com.galrerex.miido.R;
import com.galrerex.miido.commonview.StatusBarHelper;
import com.dalvivan.appraise.adapter.JudgeTypeAdapter;
import com.dalvivan.appraise.model.AppraiseInfoModel;
import com.dalvivan.honor.model.HonorModel;
import com.dalvivan.honor.model.HonorModel.DatainfoEntity;
import com.dalvivan.honor.model.HonorModel.DatainfoEntity.RowsEntity;
import com.dalvivan.honor.model.HonorModel.DatainfoEntity.SchoolItemEntity;
import com.dalvivan.honor.service.TeacherHonorService;
import com.dalvivan.release.view.IntegralAdjustActivity;
import com.dalvivan.release.view.RewardActivity;
import com.dalvivan.release.view.TeachersReleaseInfoActivity;
import com.util.DateUtils;
import com.util.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HonorParentsActivity extends BaseActivity3
{
    /**
     * Extra keys written by launchDetailed and read by initIntentData and initSchoolList, so both
     * sides must stay in step. The "guardianType" extra read in initIntentData is not among them,
     * so a launch through these helpers always gets its default of 2.
     */
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_NAME = "device_name";

    public static final String SCHOOL_ID = "school_id";
    public static final String SCHOOL_NAME = "school_name";
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
    public static final String VIEW_TYPE = "view_type";
    public static final String LOOK_TYPE = "look_type";


    /**
     * Dismisses actionDialog, then acts only on position 0 in the school view: it opens the family
     * view (1, 1) for the same student and finishes this screen. Other positions and views only
     * close the dialog.
     */
    AdapterView.OnItemClickListener dropdownItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            actionDialog.dismiss();
            switch (position) {
                case 0:
                    if (viewType == 13) {
                        HonorParentsActivity.launch(getCallback(), 1, 1, student.getMiidoid(), student.getName());
                        finish();
                    }
                    break;

                case 1:
                    if (viewType == 1){

                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 启动数字链页面
     *
     * @param context    上下文
     * @param viewType   视角类型
     * @param lookType   查看类型
     * @param deviceId   设备ID
     * @param deviceName 设备名称
     * @see #launchDetailed(Context, int, int, String, String, String, String,String,String)
     */
    public static void launch(Context context, int viewType, int lookType, String deviceId, String deviceName) {
        // Passes empty school id, school name and dates. With empty dates, updateGradeInfo shows
        // the current-term label instead of a date range.
        launchDetailed(context, viewType, lookType, deviceId, deviceName, "", "", "", "");
    }

    /**
     * Builds an explicit intent carrying all eight extras. The callers in this class pass the
     * activity itself (getCallback returns this), so no new-task flag is set here.
     */
    public static void launchDetailed(Context context, int viewType, int lookType, String deviceId, String deviceName, String schoolId, String schoolName, String startDate,
                                      String endDate) {
        Intent intent;
        intent = new Intent();
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(LOOK_TYPE, lookType);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra(DEVICE_NAME, deviceName);
        intent.putExtra(SCHOOL_ID, schoolId);
        intent.putExtra(SCHOOL_NAME, schoolName);
        intent.putExtra(START_DATE, startDate);
        intent.putExtra(END_DATE, endDate);
        intent.setClass(context, HonorParentsActivity.class);
        context.startActivity(intent);
    }

    private ImageView studentBoardingImage;

    private TextView userNameText;

    private RelativeLayout titleRightLayout;//title_right

    private RelativeLayout titleLeftLayout;//title_left

    private TextView titleText;

    private View headView;

    private TextView beansText;

    private ImageView topBgImage;

    private TextView boardingText;

    private TextView termDateText;

    private TextView honorRecordText;

    private TextView encourageText;

    private View dividerView;

    private View noDataView;

    private TextView newHonorTitleText;

    private View gradeHintView;

    private View newGradeView;

    private TextView itemTitleText;

    private TextView tagText;
    private TextView itemBeanText;

    private TextView itemTimeText;

    private TextView itemContentText;

    private LinearLayout allLayout;//整体布局

    /**
     * Defaults only. initIntentData overwrites viewType and lookType from the extras, and
     * loadPage, onClick and updateGradeInfo branch on them.
     */
    private int viewType = 1;
    private RelativeLayout seedDoorLayout;
    private TextView seedCountText;

    private ImageView seedDoorImage;


    private ImageView titleImage;

    private TextView titleRightText;
    private ImageView titleRightImage;

    private PopupWindow termPopup;
    private CheckBox schoolRadio;

    private CheckBox homeRadio;

    /**
     * Requests are sent with this activity as listener, so results come back through onExecute,
     * onError or onNetworkError, keyed by request id.
     */
    private TeacherHonorService honorService = (TeacherHonorService) ServiceFactory.getService(ServiceType.HONOR);

    private Dialog actionDialog;
    private Dialog termDialog;

    private HonorModel honorModel;

    private View newHintView;
    private View schoolListContainer;
    private ListView schoolListView;
    private SchoolListAdapter schoolAdapter;
    private TextView realNameText;

    /**
     * The same list instance is handed to SchoolListAdapter. updateSchoolList clears and refills
     * it in place rather than replacing it, so the adapter keeps seeing the current items.
     */
    private ArrayList<SchoolItemEntity> schoolItems = new ArrayList<>();

    /**
     * Starts empty. initIntentData fills its id and name from the extras, and that id then keys
     * red points, page requests and every screen launched from here.
     */
    private AppraiseInfoModel.DatainfoEntity.StudentsEntity student = new AppraiseInfoModel.DatainfoEntity.StudentsEntity();

    /**
     * 列表控件
     */
    private PullToRefreshListView refreshListView;

    /**
     * The inner ListView of the pull-to-refresh wrapper. Header views are added to it, and its
     * header count turns click positions into row indexes.
     */
    private ListView refreshableListView;

    /**
     * 当前已加载的页码
     */
    private int pageIndex = 1;

    /**
     * 已经加载了多少行数据
     */
    private int loadedCount = 0;

    /**
     * 总共有多少行数据
     */
    private int totalCount = 0;

    /**
     * Copied from the extras and passed unchanged with each school-view page request.
     * updateGradeInfo shows a range only when both dates are non-empty.
     */
    private String endDate;

    private String startDate;

    private String schoolId;

    /**
     * 显示的内容
     */
    private List<RowsEntity> displayRows = new ArrayList<RowsEntity>();

    /**
     * 列表适配器
     */
    private TrajectoryAdapter recordAdapter;

    /**
     * 已加载的所有内容
     */
    private List<RowsEntity> loadedRows = new ArrayList<RowsEntity>();

    /**
     * Synthetic rows reused on every rebuild. headerItem (type -1) is appended as the last row
     * while more pages remain. footerItem (type -2) is a filler whose score holds a pixel height.
     * Their negative types make openReleaseInfo ignore taps on them.
     */
    private RowsEntity headerItem = new RowsEntity();
    private RowsEntity footerItem = new RowsEntity();

    /**
     * 为谁查看数字链
     */
    private int lookType = 13;
    /**
     * Forwarded unchanged to the seed screens, defaulting to 2 when the extra is absent.
     */
    private int guardianType;

    /**
     * 是否需要刷新
     */
    private boolean needRefresh = false;

    /**
     * 是否有页面请求未返回
     */
    private boolean loadingPage = false;

    /**
     * 请求返回后是否需要重新加载
     */
    private boolean reloadPending = false;

    @Override
    protected ActivityCallback getCallback() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.honor_parents_activity;
    }

    /**
     * Order matters. initIntentData uses views found by initHeaderViews and initSchoolList, and
     * the headView prepared by initListView. reloadData runs last because loadPage needs viewType,
     * schoolId and the dates that initIntentData reads.
     */
    @Override
    protected void onInit(Bundle savedInstanceState) {
        StatusBarHelper.setStatusBar(this);
        initTitleBar();
        initHeaderViews();
        initSchoolList();
        initListView();
        initIntentData();
        initPopupWindow();
        reloadData();
    }

    private void initTitleBar() {
        titleLeftLayout = (RelativeLayout) findViewById(R.id.title_left);
        titleRightLayout = (RelativeLayout) findViewById(R.id.title_right);

        titleLeftLayout.setOnClickListener(this);
        titleRightLayout.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.ID_TV_TITLE);
        titleText.setOnClickListener(this);

        titleImage = (ImageView) findViewById(R.id.ID_TV_TITLE_IMAGE);
        titleImage.setOnClickListener(this);

        titleRightText = (TextView) findViewById(R.id.ID_TV_TITLE_RIGHT);

        titleRightImage = (ImageView) findViewById(R.id.ID_IV_TITLE_RIGHT);
    }

    private void initHeaderViews() {
        studentBoardingImage = (ImageView) findViewById(R.id.studentboarding);
        userNameText = (TextView) findViewById(R.id.userName);
        boardingText = (TextView) findViewById(R.id.boardingv);

        schoolRadio = (CheckBox) findViewById(R.id.radioschool);
        homeRadio = (CheckBox) findViewById(R.id.radiohome);
        schoolRadio.setOnClickListener(this);
        homeRadio.setOnClickListener(this);
        schoolRadio.setOnClickListener(this);
        homeRadio.setOnClickListener(this);

        beansText = (TextView) findViewById(R.id.beans);
        termDateText = (TextView) findViewById(R.id.termDate);

        honorRecordText = (TextView) findViewById(R.id.ID_TV_TEXT_HONOR_RECORD);
        encourageText = (TextView) findViewById(R.id.ID_TV_ENCOURAGE);

        dividerView = findViewById(R.id.divider2);

        noDataView = findViewById(R.id.ID_VIEW_NO_DATA);

        newHonorTitleText = (TextView) findViewById(R.id.tvNewHonorTitle);
        gradeHintView = findViewById(R.id.ID_VIEW_GRADE_HINT);
        newGradeView = findViewById(R.id.ID_VIEW_NEW_GRADE);

        itemTitleText = (TextView) findViewById(R.id.ID_TV_ITEM_TITLE);
        itemBeanText = (TextView) findViewById(R.id.ID_TV_ITEM_BEAN);
        tagText = (TextView) findViewById(R.id.tvTag);
        itemTimeText = (TextView) findViewById(R.id.ID_TV_ITEM_TIME);
        itemContentText = (TextView) findViewById(R.id.ID_TV_ITEM_CONTENT);

        allLayout = (LinearLayout) findViewById(R.id.ID_VIEW_ALL);

        topBgImage = (ImageView) findViewById(R.id.ID_IMAGE_TOP_BG);

        seedDoorLayout = (RelativeLayout) findViewById(R.id.rlSeedDoor);
        seedCountText = (TextView) findViewById(R.id.tvSeedCount);
        seedDoorLayout.setOnClickListener(this);
        seedDoorImage = (ImageView) findViewById(R.id.ivSeedDoor);
        // Starts the seed-door scale animation 2000 ms after setup, posted through the image
        // view's message queue.
        seedDoorImage.postDelayed(new Runnable() {
			@Override
			public void run() {
		    	Animation scaleAnim = AnimationUtils.loadAnimation(getCallback(), R.anim.honor_seed_scale_repeat);
		    	seedDoorImage.startAnimation(scaleAnim);
			}
		}, 2000);

        realNameText = (TextView) findViewById(R.id.tv_real_name);
    }

    private void initSchoolList() {
        schoolListView = (ListView) findViewById(R.id.list_school);
        schoolListContainer = findViewById(R.id.view_school_list);

        // Tapping the container background closes the school list overlay. The title views and
        // newHintView open it.
        schoolListContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                schoolListContainer.setVisibility(View.GONE);
            }
        });

        newHintView = findViewById(R.id.tv_new_hint);

        newHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newHintView.setVisibility(View.GONE);
                schoolListContainer.setVisibility(View.VISIBLE);
            }
        });

        // Gives the adapter the student id from the extras when it is created, before the student
        // entity is filled in initIntentData.
        String currentDeviceId = getIntent().getStringExtra(DEVICE_ID);
        schoolAdapter = new SchoolListAdapter(this, schoolItems, currentDeviceId);
        schoolListView.setAdapter(schoolAdapter);

        schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clears the red point for the tapped school before switching, so the relaunched
                // screen does not show the new-item hint for it again.
                SchoolItemEntity schoolItem = schoolItems.get(position);
                RedPointManager.getInstance().clearRedPoint(student.getMiidoid(), schoolItem.getId());
                openSchool(schoolItem);
            }
        });
    }

    private void initListView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.ID_LIST_VIEW);

        refreshableListView = refreshListView.getRefreshableView();

        //==============  把头部布局放到listView中，便于与item统一滚动和处理  ==============
        ViewGroup all = (ViewGroup) findViewById(R.id.ID_VIEW_ALL);
        ViewGroup head = (ViewGroup) findViewById(R.id.ID_HEAD_VIEW);
        all.removeView(head);
        head.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headView = head;

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                reloadData();
            }
        });
        // Requests the next page only when more rows remain and no page request is in flight.
        // Without the loadingPage check, repeated last-item callbacks while scrolling would
        // request pages twice.
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore() && !loadingPage) {
                    loadNextPage();
                }
            }
        });
        // Subtracting the list's real header count maps a list position to a displayRows index,
        // whatever headers the list holds. Example: with one header, position 0 gives -1 (ignored)
        // and position 3 gives row 2.
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCount = refreshableListView.getHeaderViewsCount();
                int contentPosition = position - headerCount;
                openReleaseInfo(contentPosition);
            }
        });
        // Only pull-down refresh is enabled. Paging relies on the last-item listener instead of a
        // pull-up gesture.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initIntentData() {
        schoolId = getIntent().getStringExtra(SCHOOL_ID);
        startDate = getIntent().getStringExtra(START_DATE);
        endDate = getIntent().getStringExtra(END_DATE);

        viewType = getIntent().getIntExtra(VIEW_TYPE, 1);
        lookType = getIntent().getIntExtra(LOOK_TYPE, 13);
        guardianType = getIntent().getIntExtra("guardianType", 2);
        if (viewType != 1 || lookType != 1) {
            // The seed entry is shown only in the family view, where its count is filled.
            seedDoorLayout.setVisibility(View.GONE);
        }
        // The grade hint is hidden only when both the view and the look type are 13.
        if (viewType == 13 && lookType == 13) {
            gradeHintView.setVisibility(View.GONE);
        }
        // The header is added before the adapter is set, which is the order older Android versions
        // require for header views.
        refreshableListView.addHeaderView(headView);
        // The adapter holds displayRows itself, so updateRows mutates that list in place and then
        // notifies the adapter.
        recordAdapter = new TrajectoryAdapter(getCallback(), displayRows, viewType);
        refreshListView.setAdapter(recordAdapter);
        student.setMiidoid(getIntent().getStringExtra(DEVICE_ID));
        student.setName(getIntent().getStringExtra(DEVICE_NAME));
        if (viewType == 13) {
            schoolRadio.setChecked(true);
            homeRadio.setVisibility(View.GONE);
            schoolRadio.setVisibility(View.GONE);
            titleText.setText(R.string.honor_stu_info);
            titleRightText.setVisibility(View.GONE);
            titleRightImage.setVisibility(View.VISIBLE);
            allLayout.setBackgroundColor(getResources().getColor(R.color.theme_honor_color));
            refreshListView.setBackgroundColor(getResources().getColor(R.color.theme_honor_color));
            refreshableListView.setBackgroundColor(getResources().getColor(R.color.theme_honor_color));
            topBgImage.setImageResource(R.drawable.bg_honor_title);
        } else {
            termDateText.setVisibility(View.GONE);
            allLayout.setBackgroundColor(getResources().getColor(R.color.text_4));
            refreshableListView.setBackgroundColor(getResources().getColor(R.color.text_4));
            refreshListView.setBackgroundColor(getResources().getColor(R.color.text_4));
            topBgImage.setImageResource(R.drawable.bg_honor_title_blue);
        }

        if (viewType == 13 && lookType == 1) {
            titleRightLayout.setVisibility(View.GONE);//Title右边入口屏蔽
        }

        userNameText.setText(student.getName());
        headerItem.setType(-1);
        footerItem.setType(-2);

        honorRecordText.setVisibility(View.GONE);
        encourageText.setVisibility(View.GONE);

        dividerView.setVisibility(View.GONE);

        // 显示学校信息
        if (viewType == 13) {
            realNameText.setVisibility(View.VISIBLE);
            realNameText.setText(getIntent().getStringExtra(SCHOOL_NAME));
        }

        // 去掉小红点
        RedPointManager.getInstance().clearRedPoint(student.getMiidoid(), schoolId);

        if (RedPointManager.getInstance().hasRedPoint(student.getMiidoid())) {
            newHintView.setVisibility(View.VISIBLE);
        }
        // Runs before any page has loaded, so the list shows at most the filler row until the
        // first response arrives.
        updateRows();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list from memory whenever the screen returns to the foreground; no new
        // request is made here.
        notifyRowsChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
            // 只有家庭视角才进行刷新
            if (needRefresh && viewType == 1 && lookType == 1) {
                needRefresh = false;
                reloadData();
            }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ID_TV_TITLE:
            case R.id.ID_TV_TITLE_IMAGE:
                // Both the title text and its image open the school list overlay.
                schoolListContainer.setVisibility(View.VISIBLE);
                break;

            case R.id.title_left: {
                finish();
                ActivityStack.getInstance().removeActivity(getCallback());
                break;
            }
            // Both popup entries dismiss the popup and reload with the same stored filters;
            // neither changes schoolId or the dates.
            case R.id.ID_VIEW_1: {
                termPopup.dismiss();
                reloadData();
            } break;
            case R.id.ID_VIEW_0: {
                termPopup.dismiss();
                reloadData();
            } break;
            case R.id.title_right: {
                // The family view opens the judge-type dialog. The school view toggles the
                // dropdown popup, whose x offset is offset + anchorWidth/2 - popupWidth. Example:
                // offset 10, anchor 100, popup 150 gives -90, so the popup's right edge sits 10 px
                // right of the anchor's centre.
                if (viewType == 1){
                    showTermDialog();
                }else{
                    if (termPopup.isShowing()) {
                        termPopup.dismiss();
                    } else {
                        int offest = getResources().getDimensionPixelSize(R.dimen.home_right_window_offest);
                        termPopup.showAsDropDown(titleRightLayout, offest + titleRightLayout.getWidth() / 2
                                - termPopup.getWidth(), 0);
                    }
                }
                break;
            }
            // The two checkboxes act as an exclusive pair: checking one unchecks the other. The
            // rows are then rebuilt from already loaded data, without a request.
            case R.id.radiohome:
                if (schoolRadio.isChecked()) {
                    schoolRadio.setChecked(false);
                }
                updateRows();
                break;
            case R.id.radioschool:
                if (homeRadio.isChecked()) {
                    homeRadio.setChecked(false);
                }
                updateRows();
                break;
            case R.id.rlSeedDoor: {
                // 进入种子乐园
                needRefresh = true;
                if (AppPrefs.hasEnteredSeed()) {
                    MiidoSeedHomeActivity.start(getCallback(), student.getMiidoid(), student.getName(), guardianType);
                } else {
                    SeedWelcomeActivity.start(getCallback(), student.getMiidoid(), student.getName(), guardianType);
                }
                break;
			}
            default:
                break;
        }
    }

    private void openSchool(SchoolItemEntity schoolItem) {

        // The entry with id "#" stands for the family view; any other id opens that school with
        // empty dates. finish() runs in both cases so the old instance leaves the stack.
        if (schoolItem.getId().equals("#")) {
            // 进入家庭
            launch(getCallback(), 1, 1,
                    student.getMiidoid(),
                    student.getName());
        } else {
            // 进入学校
            launchDetailed(getCallback(), 13, 1,
                    student.getMiidoid(),
                    student.getName(),
                    schoolItem.getId(),
                    schoolItem.getName(),
                    "",
                    "");
        }

        finish();
    }

    /**
     * 刷新数据
     */
    public void reloadData() {
        // Shows loading even when deferring. If a page request is in flight, only reloadPending is
        // set, and onExecute or onPageFailed restarts the reload when that request ends. Otherwise
        // loadedRows is cleared and page 1 is requested, while totalCount and loadedCount keep
        // their old values until that page returns.
        showLoading();
        if (loadingPage) {
            reloadPending = true;
            return;
        }
        loadedRows.clear();
        pageIndex = 1;
        loadPage(pageIndex);
    }

    /**
     * 是否还有更多
     */
    public boolean hasMore() {
        return loadedCount < totalCount;
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // Increments pageIndex before requesting. onExecute and onPageFailed decrement it again if
        // the page fails, so the next scroll retries the same page.
        loadPage(++pageIndex);
    }

    /**
     * 加载指定页的数据
     */
    public void loadPage(int page) {
        // Sets loadingPage only when a request is actually sent. A viewType other than 1 or 13
        // sends nothing and leaves the flag clear.
        if (viewType == 13) {
            loadingPage = true;
            honorService.getSchoolHonorRecords(this, student.getMiidoid(), 13, page, schoolId,
                    startDate, endDate);
        } else if (viewType == 1){
            loadingPage = true;
            honorService.getFamilyHonorRecords(this, student.getMiidoid(), 1, page);
        }
    }


    /**
     * 打开评价信息
     */
    public void openReleaseInfo(int pos) {
        // A negative index means a header was tapped, and a negative type marks the load-more or
        // filler rows. Only real records open the detail screen.
        if (pos < 0) {
            // 头部不处理
            return;
        }
        RowsEntity entity = displayRows.get(pos);
        if (entity.getType() < 0) {
            // 底部也不处理
            return;
        }
        TeachersReleaseInfoActivity.start(this,viewType,entity.getType(), entity);
    }

    @Override
    public void onExecute(int id, String result) {
        // Every request reports here. The closed-page check comes first, while hideLoading and
        // onRefreshComplete run for any request id.
        if (isPageClosed()) {
            return;
        }
        hideLoading();
        refreshListView.onRefreshComplete();

        if (ApiUrls2.HONOR_RECORD == id) {
            loadingPage = false;
            // A reload was asked for while this page was in flight. The response is dropped and
            // reloadData starts from page 1 with the current state.
            if (reloadPending) {
                reloadPending = false;
                reloadData();
                return;
            }
            honorModel = JsonUtils.fromJson(result, HonorModel.class, new HonorModel());
            // A failed page after the first is rolled back so it is requested again. Page 1 stays
            // at 1.
            if (honorModel.getCode() != 0 && pageIndex > 1) {
                pageIndex--;
            }
            if (honorModel.getCode() == 0) {
                // Rows are appended in arrival order. Example: total 25 and 10 rows per page gives
                // loadedCount 10, then 20, then 25, after which hasMore is false and the load-more
                // row disappears.
                loadedRows.addAll(honorModel.getDatainfo().getRows());
                totalCount = honorModel.getDatainfo().getTotal();
                loadedCount = loadedRows.size();

                updateGradeInfo(honorModel.getDatainfo());
                updateRows();
                updateSchoolList();
            } else if (1 == honorModel.getCode()){
                ToastUtils.show(R.string.home_school_notice_to_end);
            }else {
                ToastUtils.show(R.string.operation_fail);
            }
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        super.onError(requestCode, error);
        // Both failure paths reduce to onPageFailed, so paging state is restored the same way.
        onPageFailed(requestCode);
    }

    @Override
    public void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        onPageFailed(requestCode);
    }

    /**
     * 页面请求失败：允许再次加载，失败的页下次重新请求
     */
    private void onPageFailed(int id) {
        // Ignores other request ids and closed pages. Clearing loadingPage lets scrolling request
        // pages again, and a pending reload takes priority over rolling back pageIndex.
        if (isPageClosed() || ApiUrls2.HONOR_RECORD != id) {
            return;
        }
        loadingPage = false;
        if (reloadPending) {
            reloadPending = false;
            reloadData();
        } else if (pageIndex > 1) {
            pageIndex--;
        }
    }

    private void updateSchoolList() {
        schoolItems.clear();
        // The school list is replaced from each successful page response, not only the first.
        schoolItems.addAll(honorModel.getDatainfo().getSchoolscore());
        schoolAdapter.notifyDataSetChanged();
    }


    /**
     * 更新显示内容
     */
    private void updateRows() {
        // Rebuilt from loadedRows on every call. Because the load-more row is appended last, it is
        // the list's final item while more pages remain.
        displayRows.clear();
        displayRows.addAll(loadedRows);
        if (hasMore())// 加入加载更多按钮
        {
            displayRows.add(headerItem);
        }
        // 计数内容是否可以填满屏幕
        Rect outRect = new Rect();
        HonorParentsActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int statusBarHeight = outRect.top;
        // The estimate uses a fixed item height per row, including the load-more row, rather than
        // measured row heights.
        int itemsContentHeight = getResources().getDimensionPixelSize(R.dimen.list_item_height) * displayRows.size()/*item总高度*/;
        int headContentHeight = headView.getHeight();//头部高度
        // Example: 1920 px screen, 96 title, 63 status bar, 600 header and 4 rows of 150 gives
        // 1920-96-63-600-600 = 561, so the filler row is added with score 561.
        int footHeight = getResources().getDisplayMetrics().heightPixels
                - getResources().getDimensionPixelSize(R.dimen.title_height)//标题栏高度
                - statusBarHeight //状态栏高度
                - headContentHeight//内容头部高度
                - itemsContentHeight;//内容item总高度

        if (footHeight > 0) {
            // 不能填满屏幕，加入底部空内容填满屏幕
            footerItem.setScore(footHeight);
            displayRows.add(footerItem);
        }

        notifyRowsChanged();
    }

    /**
     * 通知adapter进行刷新
     */
    public void notifyRowsChanged() {
        // Skips closed pages. The null check covers calls made before initIntentData creates the
        // adapter.
        if (isPageClosed()) {
            return;
        }
        if (recordAdapter != null) {
            recordAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 更新年级信息和最新的评价
     *
     */
    private void updateGradeInfo(DatainfoEntity datainfo) {

        // Returns without touching the header when grade info is missing, so the previous values
        // stay visible.
        if (datainfo == null || datainfo.getGradeinfo() == null) {
            return;
        }
        if (viewType == 13) {
            // The school view shows the school total. The family view shows the family total and
            // also fills the seed count from the bean count.
            beansText.setText(getString(R.string.school) + getString(R.string.beans) + "总数\n" + datainfo.getGradeinfo().getSchoolCount() + "个");
        } else if (viewType == 1){
            beansText.setText(getString(R.string.home) + getString(R.string.beans) + "总数\n" + datainfo.getGradeinfo().getFamilyCount() + "个");
            seedCountText.setText(getString(R.string.honor_seed_count, "" + datainfo.getBeanCount()));
        }
        String start = startDate;
        String end = endDate;
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            termDateText.setText("本学期");
        } else {
            termDateText.setText(start + "\n-" + end);
        }
        final DeviceEvaluateEntity newGrade = datainfo.getNewgrade();
        // The latest evaluation fills the preview card. A type of 1 gets a "+" before the score
        // and the highlight colour; other types show the raw score in the sub-content colour.
        if (newGrade != null) {
            noDataView.setVisibility(View.GONE);
            newHonorTitleText.setVisibility(View.VISIBLE);
            String callName = "";
            if (!TextUtils.isEmpty(newGrade.getCallname())) {
                callName = newGrade.getCallname();
            }
            itemTitleText.setText(String.format(getString(R.string.honor_get_whose_beans), newGrade.getSendname()) + getString(R.string.teacher_appraise_2));
            itemBeanText = (TextView) findViewById(R.id.ID_TV_ITEM_BEAN);
            String type = viewType == 13 ? getString(R.string.school) : getString(R.string.home);
            itemBeanText.setText(type + getString(R.string.beans) + " " + (newGrade.getType() == 1 ? "+" : "") + newGrade.getScore());

            if (newGrade.getType() == 1){
                itemBeanText.setTextColor(getResources().getColor(R.color.honor_text_color));
            }else{
                itemBeanText.setTextColor(getResources().getColor(R.color.text_sub_content_color));
            }

            itemTimeText.setText(DateUtils.formatDate(newGrade.getAddtime(), "yyyy-MM-dd HH:mm"));
            itemContentText.setText(newGrade.getContent());
            if (TextUtils.isEmpty(newGrade.getTag())) {
                tagText.setText("");
                tagText.setVisibility(View.GONE);
            } else {
                tagText.setText(newGrade.getTag());
                tagText.setVisibility(View.VISIBLE);
            }
        } else {
            // With no latest evaluation, the encouragement text is shown instead of the card.
            encourageText.setVisibility(View.VISIBLE);
        }
        if (newGrade != null) {
            // The card opens the same detail screen as a list row, passing the evaluation's type
            // and entity.
            newGradeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeachersReleaseInfoActivity.start(HonorParentsActivity.this, viewType, newGrade.getType(),newGrade);
                }
            });

        }
        honorRecordText.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
    }

    /**
     * 奖惩对话框
     */
    private void showTermDialog() {
        // The dialog is built once and reused. Content is added after show() because the dialog
        // sets up its own layout when first shown, which would replace a view added earlier. The
        // title and divider are hidden so only the list shows.
        if (termDialog == null) {
            termDialog = new AlertDialog.Builder(this).create();
            View termPickerView = LayoutInflater.from(this).inflate(R.layout.layer_list_diaolog, null);
            TextView viewTitle = (TextView) termPickerView.findViewById(R.id.titleView);
            viewTitle.setText(com.m7.imkfsdk.R.string.cancel);
            viewTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    termDialog.dismiss();
                }
            });

            viewTitle.setVisibility(View.GONE);
            termPickerView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);

            // Item positions in this array must match the switch in termItemListener: 0, 1, 2.
            String[] judgetypes = getResources().getStringArray(R.array.honor_judgeType);

            ListView dialogLv = (ListView) termPickerView.findViewById(android.R.id.list);
            dialogLv.setAdapter(new JudgeTypeAdapter(this, Arrays.asList(judgetypes)));

            dialogLv.setOnItemClickListener(termItemListener);

            termDialog.show();
            termDialog.addContentView(termPickerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            termDialog.show();
        }
    }

    AdapterView.OnItemClickListener termItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            termDialog.dismiss();
            switch (position) {
                case 0:
                    // Positions 0 and 1 open RewardActivity with mode 1 or 2. Position 2 opens the
                    // integral adjustment screen.
                    RewardActivity.launchFromActivity(getCallback(), student, viewType, 1,null,null);
                    break;
                case 1:
                    RewardActivity.launchFromActivity(getCallback(), student, viewType, 2,null,null);
                    break;
                case 2:
                    IntegralAdjustActivity.start(getCallback(), student, viewType);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK refetches from page 1; other results leave the list
        // as it is.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // 刷新数据
            pageIndex = 1;
            showLoading();
            reloadData();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the school list overlay, and only otherwise leaves the screen.
        if (schoolListContainer.getVisibility() == View.VISIBLE) {
            schoolListContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void initPopupWindow() {
        View popContent = LayoutInflater.from(this).inflate(R.layout.popwin_term_layout, titleRightLayout,
                false);
        // Measuring with zero (unspecified) specs gives the content's natural size. That size
        // becomes the popup size, which onClick uses for the dropdown offset.
        popContent.measure(0, 0);
        termPopup = new PopupWindow(popContent, popContent.getMeasuredWidth(), popContent.getMeasuredHeight());
        // The background drawable together with outside-touchable and focusable lets a tap outside
        // the popup dismiss it.
        termPopup.setBackgroundDrawable(new BitmapDrawable());
        termPopup.setOutsideTouchable(true);
        termPopup.setFocusable(true);
        popContent.findViewById(R.id.ID_VIEW_0).setOnClickListener(this);
        popContent.findViewById(R.id.ID_VIEW_1).setOnClickListener(this);
    }
}
